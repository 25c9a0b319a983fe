/*
 * Adds an optional leading selection column to a table model and keeps everything else working
 * around it. When selection is on, column 0 shows a per-row mark, "√" for selected or a blank for
 * not. Every other column index is shifted down by one before it is passed to the parent model.
 * The marks live in a vector that is rebuilt, with every mark cleared, whenever its length no
 * longer equals the row count. Selected rows can be read back as a comma-separated value list, as
 * row vectors or as a new model. Per-field arithmetic expressions are evaluated by substituting
 * the row's values into @FIELD@ tokens.
 */
package com.braleria.model.baseModel;

import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.SystemEnv;
import com.braleria.model.editModel.valueExpressObject;
import com.braleria.model.iDataSource.IDataSourceField;
import com.braleria.model.iDataSource.ITableColumn;
import com.braleria.model.iDataSource.IVisit;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class ASelectTableModel extends AhTableModel
{
	/**
	 * When true, column 0 is the selection column and all data columns are offset by one in every
	 * index-taking method below.
	 */
	private boolean m_isHaveSelect = false;

	/**
	 * One entry per row, holding "√" for selected or " " for not; emptiness after trim is the test
	 * used everywhere.
	 */
	private Vector m_selectColValue = null;
	
	/**
	 * Lazy cache of expression columns built by getValueCol; it is not rebuilt when the fields
	 * change.
	 */
	private Vector m_colExpress;
	
	/**
	 * Lazy cache of total columns built by getTotalCol.
	 */
	private Vector m_colTotal;
	
	public ASelectTableModel()
	{
		super();
		m_colExpress = null;
		m_colTotal = null;
	}

	/**
	 * Blanks every mark and repaints column 0 row by row. getVisit here always returns null, so
	 * the key-value hook always runs.
	 */
	public void ClearSelectCol()
	{
		Vector selectCol = getSelectColValue();
		int size = selectCol.size();
		for(int i=0;i<size;i++)
		{
			selectCol.set(i," ");
			fireTableCellUpdated(i,0);
		}
		
		if(null == this.getVisit())
		{
			setSelectKeyValues();
		}
	}

	/**
	 * Only rows whose row vector is non-null are marked; the hook runs once after the loop, not
	 * per row.
	 */
	public void SelectAllCol()
	{
		int size = getRowCount();
		for(int i=0;i<size;i++)
		{
			Vector row = this.getRow(i);
			if(null != row)
			{
				this.getSelectColValue().set(i,"√");
				fireTableCellUpdated(i,0);;
			}
		}
		setSelectKeyValues();
	}

	static Class stringClass;

	/**
	 * A missing class is rethrown as NoClassDefFoundError, so callers need no checked exception
	 * handling.
	 */
	static Class classForName(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException classnotfoundexception)
		{
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}

	/**
	 * Drops the vector references before the parent's finalize runs.
	 */
	protected void finalize() throws Throwable
	{
		m_selectColValue = null;
		m_colExpress = null;
		m_colTotal = null;
		super.finalize();
	}

	public Class getColumnClass(int col)
	{
		if ((col == 0) && (m_isHaveSelect))
		{
			// The String class is looked up once and cached in stringClass.
			return stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass;
		}
		else
		{
			if ((col > 0) && m_isHaveSelect)
				col--;
			return super.getColumnClass(col);
		}
	}

	/**
	 * Returns the field count plus one for the selection column; falls back to the parent when no
	 * fields are set.
	 */
	public int getColumnCount()
	{
		if (null != this.getFields())
		{
			if (m_isHaveSelect)
			{
				return this.getFields().size() + 1;
			}
			else
			{
				return this.getFields().size();
			}
		}
		else
		{
			return super.getColumnCount();
		}
	}

	public String getColumnName(int col)
	{
		if ((col == 0) && m_isHaveSelect)
		{
			// The header text for the selection column comes from the bundle lookup.
			return (BundleData.getSetString("选择"));
		}
		else
		{
			if ((col > 0) && m_isHaveSelect)
				col--;
			return super.getColumnName(col);
		}
	}

	/**
	 * The empty connection name is what setValueExpress passes to the arithmetic evaluator.
	 */
	public String getConnName()
	{
		return "";
	}

	/**
	 * Converts a field name to a table column index by adding one when selection is on. setValueAt
	 * by name subtracts it again.
	 */
	public int getNameColNum(String pStrColName)
	{
		int col = super.getNameColNum(pStrColName);
		if (m_isHaveSelect)
		{
			col++;
		}
		return col;
	}

	/**
	 * col is a field index. For each selected row, string values are quoted with embedded quotes
	 * doubled, and other values are written as is; the trailing comma is then cut. Example:
	 * selected values O'Neil and 7 give 'O''Neil',7, and no selection gives an empty string.
	 */
	public String getSelectCol(int col)
	{
		StringBuffer selectCol = new StringBuffer();
		int size = this.getRowCount();
		if (m_isHaveSelect)
		{
			col++;
		}
		for (int i = 0; i < size; i++)
		{
			String selectIndex = String.valueOf(this.getSelectColValue().elementAt(i));
			if (selectIndex.trim().length() > 0)
			{
				Object value = this.getValueAt(i, col);
				if ((value instanceof String))
				{
					selectCol.append("'").append(quoteLiteral(String.valueOf(value))).append("',");
				}
				else
				{
					selectCol.append(String.valueOf(value)).append(",");
				}
			}
		}

		if (selectCol.length() > 0)
		{
			selectCol = new StringBuffer(selectCol.substring(0, selectCol.length() - 1));
		}
		return selectCol.toString();
	}

	private static String quoteLiteral(String value)
	{
		return value.replace("'", "''");
	}

	/**
	 * Reading through this getter can discard all marks: a length mismatch with the row count, for
	 * example after rows are added or removed, rebuilds the vector blank.
	 */
	protected Vector getSelectColValue()
	{
		if ((null == m_selectColValue) || (m_selectColValue.size() != this.getRowCount()))
		{
			initSelectColValue();
		}
		return m_selectColValue;
	}

	/**
	 * Same output format as getSelectCol, but the column is the first field whose model reports
	 * isKey.
	 */
	public String getSelectKeyCol()
	{
		StringBuffer selectCol = new StringBuffer();
		int col = -1;

		int size = this.getFields().size();

		for (int i = 0; i < size; i++)
		{
			if (this.getFieldModel(i).isKey())
			{
				col = i;
				break;
			}
		}

		size = getRowCount();
		if (m_isHaveSelect)
		{
			col++;
		}
		for (int i = 0; i < size; i++)
		{
			String selectIndex = String.valueOf(this.getSelectColValue().elementAt(i));
			if (selectIndex.trim().length() > 0)
			{
				Object value = this.getValueAt(i, col);
				if ((value instanceof String))
				{
					selectCol.append("'").append(quoteLiteral(String.valueOf(value))).append("',");
				}
				else
				{
					selectCol.append(value).append(",");
				}
			}
		}

		if (selectCol.length() > 0)
		{
			selectCol = new StringBuffer(selectCol.substring(0, selectCol.length() - 1));
		}
		
		return selectCol.toString();
	}

	/**
	 * Builds an independent model holding only the selected rows, with the same fields and key id,
	 * and loads it before returning.
	 */
	public AhTableModel getSelectModel()
	{
		AhTableModel aTableModel = new AhTableModel();
		aTableModel.setFields(this.getFields());
		aTableModel.setDataSourceVector(getSelectRows());
		aTableModel.setKeyID(this.getKeyID());
		aTableModel.loadData();
		return aTableModel;
	}

	/**
	 * Collects the row vectors of marked rows in table order; the initial capacity of 10 is only a
	 * sizing hint.
	 */
	public Vector getSelectRows()
	{
		Vector result = new Vector(10);
		int size = getRowCount();
		for (int i = 0; i < size; i++)
		{

			String selectIndex = String.valueOf(this.getSelectColValue().elementAt(i));
			if (selectIndex.trim().length() > 0)
			{
				result.add(this.getRow(i));
			}
		}

		return result;
	}

	public ITableColumn getTableColumn(int col)
	{
		if ((col == 0) && (m_isHaveSelect))
		{
			// The selection column has no column descriptor.
			return null;
		}
		else
		{
			if ((col > 0) && (m_isHaveSelect))
				col--;
			return super.getTableColumn(col);
		}
	}
	
	/**
	 * Lists each field whose total model is positive, recording its field index, total model and
	 * whether it displays as an integer.
	 */
	protected Vector getTotalCol()
	{
		if (null == m_colTotal)
		{
			m_colTotal = new Vector(10);
			int size = this.getFields().size();
			for (int i = 0; i < size; i++)
			{
				IDataSourceField aDataSourceField = this.getFieldModel(i);
				if (aDataSourceField.getTotalModel() > 0)
				{
					boolean isInt = false;
					if (aDataSourceField.getDisplayType() == EditType.Integer)
					{
						isInt = true;
					}
					valueExpressObject aValueExpress = new valueExpressObject(i, aDataSourceField.getTotalModel(), isInt);
					m_colTotal.add(aValueExpress);
				}
			}
		}
		return m_colTotal;
	}
	
	/**
	 * Accumulation step for totals; as shown it returns the running total unchanged, and being
	 * protected it can be overridden.
	 */
	protected Object getTotalValue(Object totalObject, Object Onevalue, IDataSourceField field, Object countObject, boolean isSelect)
	{
		return totalObject;
	}


	public Object getValue(int row, String name)
	{
		int col = this.getNameColNum(name);
		return this.getValueAt(row, col);
	}

	public Object getValueAt(int row, int col)
	{
		// Resynchronises the marks before column 0 is read, so a stale vector never yields a wrong
		// row's mark.
		if ((null == m_selectColValue) || (m_selectColValue.size() != this.getRowCount()))
		{
			initSelectColValue();
		}
		if ((col == 0) && (m_isHaveSelect) && (row < getSelectColValue().size()))
		{
			return getSelectColValue().elementAt(row);
		}
		else
		{
			if ((col > 0) && (m_isHaveSelect))
				col--;
			return super.getValueAt(row, col);
		}
	}

	public Vector getValueCol()
	{
		// Builds the expression list once. A missing expression, a blank one or the word null in
		// any case means the field has none.
		if (null == m_colExpress)
		{
			m_colExpress = new Vector(10);
			int size = this.getFields().size();
			for (int i = 0; i < size; i++)
			{
				IDataSourceField aDataSourceField = this.getFieldModel(i);

				String valueExpress = "";
				if (null != aDataSourceField.getValueExpress()) valueExpress = aDataSourceField.getValueExpress().trim();
				if (valueExpress.equalsIgnoreCase("null"))
				{
					valueExpress = "";
				}
				if (valueExpress.trim().length() > 0)
				{
					boolean isInt = false;
					if (aDataSourceField.getDisplayType() == EditType.Integer)
					{
						isInt = true;
					}
					valueExpressObject aValueExpress = new valueExpressObject(i, valueExpress, isInt, aDataSourceField);
					m_colExpress.add(aValueExpress);
				}
			}
		}

		return m_colExpress;
	}

	public Vector getValueCol(String valueName)
	{
		Vector tempValue = getValueCol();
		Vector result = new Vector(10);
		int size = tempValue.size();
		for (int i = 0; i < size; i++)
		{
			valueExpressObject aValue = (valueExpressObject) tempValue.get(i);
			String temp = aValue.getValueExpress();
			String tempValue2 = new StringBuffer("@").append(valueName).append("@").toString();
			tempValue2 = tempValue2.toUpperCase();
			if ((null != temp) && (temp.indexOf(tempValue2) > -1))
			{
				result.add(aValue);
			}
		}
		return result;
	}

	public IVisit getVisit()
	{
		return null;
	}

	public int getWidth(int col)
	{
		if ((col == 0) && (m_isHaveSelect))
		{
			if (m_isHaveSelect)
			{
				// The selection column is 40 wide.
				return 40;
			}
			else
			{
				return 0;
			}
		}
		else
		{
			if ((col > 0) && (m_isHaveSelect))
				col--;
			return super.getWidth(col);
		}
	}

	/**
	 * Every mark starts blank, so a rebuild always clears the selection.
	 */
	private void initSelectColValue()
	{
		m_selectColValue = new Vector(10);
		int size = this.getRowCount();
		for (int i = 0; i < size; i++)
		{
			m_selectColValue.add(" ");
		}
	}

	public boolean isCellEditable(int row, int col)
	{
		if ((col == 0) && (m_isHaveSelect))
		{
			// Column 0 is never edited through the table; marks change only through the
			// setSelectCol methods.
			return false;
		}
		else
		{
			if ((col > 0) && (m_isHaveSelect))
				col = col - 1;
			return getFieldModel(col).isEnable();
		}

	}

	public boolean isHaveSelect()
	{
		return m_isHaveSelect;
	}

	public boolean isHaveSelect(int row)
	{
		// row must be below the mark count, or elementAt throws.
		String selectIndex = String.valueOf(this.getSelectColValue().elementAt(row));
		if (selectIndex.trim().length() == 0)
		{
			return false;
		}
		return true;
	}

	/**
	 * Keeps the unselected rows as the new data. The row count then changes, so the next mark read
	 * rebuilds the vector blank.
	 */
	public void removeSelectRows()
	{
		Vector dataVector2 = new Vector(10);

		int size = getRowCount();
		for (int i = 0; i < size; i++)
		{
			String selectIndex = String.valueOf(this.getSelectColValue().elementAt(i));
			if (selectIndex.trim().length() == 0)
			{
				dataVector2.add(this.getRow(i));
			}
		}
		setDataSourceVector(dataVector2);
	}

	public void setHaveSelect(boolean newIsHaveSelect)
	{
		// Only switching selection off fires a structure change.
		m_isHaveSelect = newIsHaveSelect;
		if (!m_isHaveSelect)
		{
			fireTableStructureChanged();
		}
	}

	public void setSelectCol(int selectIndex)
	{

		// Toggles one row's mark. An index equal to the row count passes this test but is stopped
		// by the size check below, because the vector length matches the row count. Example: row 3
		// blank becomes "√" and column 0 of row 3 is repainted.
		if ((selectIndex < 0) || (selectIndex > this.getRowCount()))
		{
			return;
		}
		else
		{
			if (this.getSelectColValue().size() <= selectIndex)
			{
				return;
			}
			String selectValue = String.valueOf(this.getSelectColValue().elementAt(selectIndex));
			if (selectValue.trim().length() == 0)
			{
				this.getSelectColValue().set(selectIndex, "√");
			}
			else
			{
				this.getSelectColValue().set(selectIndex, " ");
			}
			fireTableCellUpdated(selectIndex, 0);
		}

		if (this.getVisit() == null)
		{
			setSelectKeyValues();
		}
	}

	/**
	 * Replaces the whole selection: everything is cleared first, so an empty vector leaves nothing
	 * selected.
	 */
	public void setSelectCol(Vector selectIndexs)
	{
		ClearSelectCol();

		if (selectIndexs.size() < 1)
		{
			return;
		}

		int size = selectIndexs.size();
		int selectIndex = (Integer) selectIndexs.get(0);

		if (size != 1)
		{
			for (int i = 0; i < size; i++)
			{
				selectIndex = (Integer) selectIndexs.get(i);
				if ((selectIndex <= (this.getSelectColValue().size() - 1)) && (selectIndex <= (getRowCount())))
				{
					this.getSelectColValue().set(selectIndex, "√");
					fireTableCellUpdated(selectIndex, 0);
				}
			}
		}
		else
		{
			// With exactly one index, toggling the just-cleared row selects it.
			setSelectCol(selectIndex);
		}

		setSelectKeyValues();

	}

	/**
	 * A vector whose length differs from the row count is discarded and rebuilt blank on the next
	 * read.
	 */
	protected void setSelectColValue(Vector newSelectColValue)
	{
		m_selectColValue = newSelectColValue;
	}

	/**
	 * Hook run after selection changes; it does nothing here.
	 */
	public void setSelectKeyValues()
	{
	}

	protected void setTotalValue(boolean isSelectValue)
	{
		// When totalling only selected rows with more than one row, the list narrows to the first
		// column whose total model is REPORT_SELECTSUM, if there is one.
		Vector m_totalCol = this.getTotalCol();
		if (isSelectValue && ((getRowCount()) > 1))
		{
			int size = m_totalCol.size();
			for (int i = 0; i < size; i++)
			{
				valueExpressObject totalTemp = (valueExpressObject) m_totalCol.get(i);
				if (totalTemp.getTotalModel() == ModelConstant.REPORT_SELECTSUM)
				{
					m_totalCol = new Vector(10);
					m_totalCol.add(totalTemp);
					break;
				}
			}
		}

		int size = m_totalCol.size();
		if ((size > 0) && ((getRowCount()) > 0))
		{
			Vector totalRow = new Vector(10);
			int count = this.getFields().size();
			for (int i = 0; i < count; i++)
			{
				totalRow.add(null);
			}
			// The loop stops before the last row, so the last row is left out of the accumulation.
			// Example: with 5 rows, rows 0 to 3 are visited.
			count = (getRowCount()) - 1;
			Vector dataVector2 = this.getDataSourceVector();
			for (int i = 0; i < size; i++)
			{
				valueExpressObject totalTemp = (valueExpressObject) m_totalCol.get(i);
				int col = totalTemp.getCol();
				IDataSourceField field = this.getFieldModel(col);
				Object value = null;
				for (int j = 0; j < count; j++)
				{
					Vector rows = (Vector) dataVector2.get(j);
					boolean isSelect = false;
					String selectValue = String.valueOf(this.getSelectColValue().elementAt(j));
					if (selectValue.trim().length() > 0) isSelect = true;
					value = getTotalValue(totalRow.get(col), rows.get(col), field, new Integer(getRowCount()), isSelect);
					totalRow.set(col, value);
				}
			}
			// Expressions are then evaluated for the last row.
			setValueExpress((getRowCount()) - 1);
		}
		m_totalCol = null;
	}

	public void setValueAt(Object value, int row, String strColName)
	{
		int col = this.getNameColNum(strColName);
		// Undoes the offset getNameColNum added, giving a field index.
		if (this.isHaveSelect()) col = col - 1;
		this.setValueAt(value, row, col);
	}


	protected void setValueExpress(int row)
	{
		
		Vector colExpress = getValueCol();

		Vector valueTemp = null;
		Object value = null;
		int count = colExpress.size();
		int size = this.getFields().size();
		for (int k = 0; k < count; k++)
		{
			valueExpressObject aValue = (valueExpressObject) colExpress.elementAt(k);
			int col = aValue.getCol();
			String express = aValue.getValueExpress();
			// Tokens are matched against the upper-cased expression and field names, so matching
			// ignores case.
			express = express.trim().toUpperCase();
			valueTemp = (Vector) this.getDataSourceVector().get(row);

			for (int i = 0; i < size; i++)
			{
				IDataSourceField field = this.getFieldModel(i);
				String fieldName = new StringBuffer("@").append(field.getName().toUpperCase()).append("@").toString();
				value = valueTemp.get(i);
				String tempValue = "";
				// The Date test comes first, so a date is always written as yyyy-MM-dd HH:mm:ss
				// whatever the field's display type.
				if (value instanceof Date)
				{
					SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					tempValue = dataFormat.format((Date) value);
					dataFormat = null;
				}
				else if (EditType.isBoolean(field.getDisplayType()))
				{
					if (value instanceof String)
					{
						tempValue = String.valueOf(value);
					}
					else
					{
						tempValue = DBUtil.getStringBoolean((Boolean) value);
					}
				}
				else
				{
					// A null value is substituted as the text null.
					tempValue = String.valueOf(value).trim();
				}
				if (express.indexOf(fieldName) > -1)
				{
					express = express.replace(fieldName, tempValue);
				}
			}

			express = SystemEnv.getMySystemEnv(this.getVisit()).getExpress(express);
			value = MinDBUtil.exeArithmeticExpress(express, aValue.isInt(), this.getConnName());
			super.setValueAt(value, row, col);
			this.fireTableCellUpdated(row, col);
		}
	}
	
	/**
	 * Same evaluation, limited to expressions that mention the named field; a negative row does
	 * nothing.
	 */
	public void setValueExpress(int row, String name)
	{
		if (row < 0) return;
		Vector colExpress = getValueCol(name);

		Vector valueTemp = null;
		Object value = null;
		int count = colExpress.size();
		int size = this.getFields().size();
		for (int k = 0; k < count; k++)
		{
			valueExpressObject aValue = (valueExpressObject) colExpress.elementAt(k);
			int col = aValue.getCol();
			String express = aValue.getValueExpress();
			express = express.trim().toUpperCase();
			valueTemp = (Vector) this.getDataSourceVector().get(row);

			for (int i = 0; i < size; i++)
			{
				IDataSourceField field = this.getFieldModel(i);
				String fieldName = new StringBuffer("@").append(field.getName().toUpperCase()).append("@").toString();
				value = valueTemp.get(i);
				String tempValue = "";
				if (value instanceof Date)
				{
					SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					tempValue = dataFormat.format((Date) value);
					dataFormat = null;
				}
				else if (EditType.isBoolean(field.getDisplayType()))
				{
					if (value instanceof String)
					{
						tempValue = String.valueOf(value);
					}
					else
					{
						tempValue = DBUtil.getStringBoolean((Boolean) value);
					}
				}
				else
				{
					tempValue = String.valueOf(value).trim();
				}
				if (express.indexOf(fieldName) > -1)
				{
					express = express.replace(fieldName, tempValue);
				}
			}

			express = SystemEnv.getMySystemEnv(this.getVisit()).getExpress(express);
			value = MinDBUtil.exeArithmeticExpress(express, aValue.isInt(), this.getConnName());
			super.setValueAt(value, row, col);
			this.fireTableCellUpdated(row, col);
		}
		colExpress = null;

	}

	public void sort(int column1, boolean flag1, int type1, int column2, boolean flag2, int type2, int column3, boolean flag3, int type3)
	{
		// Only the first sort column is shifted from a table index to a field index.
		if (isHaveSelect()) column1 -= 1;
		super.sort(column1, flag1, type1, column2, flag2, type2, column3, flag3, type3);
	}

}
