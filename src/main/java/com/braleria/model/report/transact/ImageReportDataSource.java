/*
 * Turns flat report rows into a pivoted data set. setFields keeps a small configured column set:
 * the image-group fields from the group-by vector, one cross field and one total field.
 * processDataSource then replaces the visible fields with one total column per distinct cross
 * value. It reshapes the rows either into one row per group value or into a single row. setFields
 * must run before processDataSource, and within a load setColumnFields must run before setRowDatas
 * because it sets m_isThree.
 */
package com.braleria.model.report.transact;

import com.braleria.model.baseModel.AhTableModel;
import com.braleria.model.baseModel.ListDataSource;
import com.braleria.model.iDataSource.IDataSourceField;
import com.braleria.model.iDataSource.ITransactDataSource;
import com.braleria.model.report.reportField;

import java.util.Properties;
import java.util.Vector;

public class ImageReportDataSource extends ListDataSource {
	/**
	 * Configured fields in order: image-group fields, then at most one cloned cross field, then at
	 * most one total field. They stay intact after processDataSource replaces the visible field
	 * list.
	 */
	private Vector cols;

	private String m_groupName = "";

	/**
	 * Starts at -1; only setSelectRow changes it in this class.
	 */
	private int m_selectRow;

	/**
	 * True when the first data row of the last non-empty load had exactly three values;
	 * setRowDatas picks the pivot layout from it.
	 */
	private boolean m_isThree;

	/**
	 * Given the configured fields and the raw, unpivoted rows in processDataSource, so
	 * getDataTableModel exposes the data before reshaping.
	 */
	protected AhTableModel m_tableModel = new AhTableModel(); // 数据源为table模式

	public ImageReportDataSource() {
		m_selectRow = -1;
	}

	/**
	 * Only the IAReport is passed to the copy; fields, group name and selected row are not copied.
	 */
	public ITransactDataSource cloneMe() {
		ImageReportDataSource newModel = new ImageReportDataSource();
		newModel.setIAReport(getIAReport());
		return newModel;
	}

	protected void finalize() throws Throwable {
		cols = null;
		super.finalize();
	}

	/**
	 * Shallow copy: the outer vector is new but the row objects are shared with the data source
	 * vector.
	 */
	public Vector getAllDataVector() {
		Vector tempVector = new Vector(2);
		Vector source = getDataSourceVector();
		int size = source.size();
		for (int i = 0; i < size; i++) {
			tempVector.add(source.get(i));
		}
		return tempVector;
	}

	/**
	 * isAll is not consulted; returns one name per field in field order, and getTitles does the
	 * same with titles.
	 */
	public Vector getColumns(boolean isAll) {
		Vector columns = new Vector(10);
		int size = getColumnCount();
		for (int i = 0; i < size; i++) {
			columns.add(getField(i).getName());
		}

		return columns;
	}

	/**
	 * Collects the distinct values of column col over getRowCount() rows, in first-seen order,
	 * using equals through contains. For example, values x, y, x give [x, y].
	 */
	private Vector getCrossCol(Vector dataRows, int col) {
		Vector values = new Vector(10);
		Object cellValue;
		Vector oneRow;
		int rows = getRowCount();
		for (int i = 0; i < rows; i++) {
			oneRow = (Vector) dataRows.elementAt(i);
			cellValue = oneRow.elementAt(col);
			if (!values.contains(cellValue)) {
				values.add(cellValue);
			}
		}
		return values;
	}

	public Properties getCtx() {
		return m_reportData.getCtx();
	}

	public AhTableModel getDataTableModel() {
		return m_tableModel;
	}

	public Vector getExportSourceVector() {
		return getPrintDataVector();
	}

	/**
	 * Returns null for a negative or past-the-end id, for an empty list, or when the element is
	 * not an IDataSourceField.
	 */
	public IDataSourceField getField(int id) {
		Object fieldObject;

		if ((id < 0) || (id > getFields().size() - 1)
				|| (getFields().size() == 0)) {
			return null;
		}
		fieldObject = getFields().get(id);

		if (fieldObject instanceof IDataSourceField) {
			return (IDataSourceField) fieldObject;
		} else {
			return null;
		}
	}

	public String getGroupName() {
		return m_groupName;
	}

	/**
	 * Matches columns 0 and 1 by toString, ignoring case, and returns column 2. The matched row is
	 * removed from datas, so each source row fills at most one cell and duplicate pairs are used
	 * up in order. Returns null when nothing matches.
	 */
	private Object getThreeValue(Vector datas, String groupValue, String title) {
		Object value;
		int size = datas.size();
		String rowGroup;
		String rowTitle;
		Vector row;
		for (int i = 0; i < size; i++) {
			row = (Vector) datas.get(i);
			rowGroup = row.get(0).toString();
			rowTitle = row.get(1).toString();
			if (rowGroup.equalsIgnoreCase(groupValue)
					&& rowTitle.equalsIgnoreCase(title)) {
				value = row.get(2);
				datas.remove(i);
				return value;
			}
		}
		return null;
	}

	public Vector getTitles(boolean isAll) {
		IDataSourceField field;
		Vector columns = new Vector(10);
		int size = getColumnCount();
		for (int i = 0; i < size; i++) {
			field = getField(i);
			columns.add(field.getTitle());
		}

		return columns;
	}

	/**
	 * Returns the first field in cols with a positive total model. If there is none,
	 * setColumnFields adds no value columns.
	 */
	private IDataSourceField getTotalField() {
		IDataSourceField field;
		int size = cols.size();
		for (int i = 0; i < size; i++) {
			field = (IDataSourceField) cols.get(i);
			if (field.getTotalModel() > 0) {
				return field;
			}
		}
		return null;
	}

	/**
	 * The raw rows go to the table model first. setColumnFields then replaces the fields and sets
	 * m_isThree, and setRowDatas relies on both results.
	 */
	protected Vector processDataSource(Vector dataVector) {
		Vector datas;
		m_tableModel.setFields(getFields());
		m_tableModel.setDataSourceVector(dataVector);
		m_tableModel.loadData();

		int size = dataVector.size();
		Vector dataRows = new Vector(size);
		for (int i = 0; i < size; i++) {
			dataRows.add(dataVector.get(i));
		}
		setColumnFields(dataRows);
		datas = setRowDatas(dataRows);
		setPrintDataVector(datas);
		return datas;
	}

	/**
	 * Three-wide rows take their cross values from column 1, other rows from column 0. For
	 * example, rows [A,x,1], [A,y,2], [B,x,3] give the image-group fields followed by clones of
	 * the total field named x and y. Empty input leaves the fields and m_isThree unchanged.
	 */
	private void setColumnFields(Vector dataRows) {
		Vector row;
		int col;
		if (dataRows.size() == 0)
			return;
		row = (Vector) dataRows.get(0);
		col = 0;
		m_isThree = row.size() == 3;
		if (m_isThree)
			col = 1;

		Vector fieldVector = new Vector(10);

		int size = cols.size();
		reportField field;
		for (int i = 0; i < size; i++) {
			field = (reportField) cols.get(i);
			if (field.getImageGroup() > 0) {
				fieldVector.add(field);
			}
		}
		Vector crossCols = getCrossCol(dataRows, col);
		IDataSourceField field2 = getTotalField();

		if (null != crossCols)
			size = crossCols.size();
		else
			size = 0;
		for (int i = 0; i < size && null != field2; i++) {
			IDataSourceField fieldCross = field2.cloneField();
			fieldCross.setName(String.valueOf(crossCols.get(i)));
			fieldCross.setTitle(String.valueOf(crossCols.get(i)));
			fieldVector.add(fieldCross);
		}

		super.setFields(fieldVector);
	}

	public void setCtx(Properties value) {
		m_reportData.setCtx(value);
	}

	/**
	 * value is used only to pick the first cross field and the first total field (each loop
	 * breaks). Group fields come from getGroupByVector, and only those with a positive image group
	 * are kept.
	 */
	public void setFields(Vector value) {
		IDataSourceField field;
		reportField crossField;
		cols = new Vector(10);

		Vector groupsVector = getGroupByVector();

		int size = groupsVector.size();
		reportField reportCol;
		for (int i = 0; i < size; i++) {
			reportCol = (reportField) groupsVector.get(i);
			if (reportCol.getImageGroup() > 0) {
				cols.add(reportCol);
			}
		}

		size = value.size();
		for (int i = 0; i < size; i++) {
			reportCol = (reportField) value.get(i);
			if (reportCol.getImageCross() > 0) {
				crossField = (reportField) reportCol.cloneField();
				crossField.setCrossTitle(true);
				cols.add(crossField);
				break;
			}
		}

		for (int i = 0; i < size; i++) {
			field = (IDataSourceField) value.get(i);
			if (field.getTotalModel() > 0) {
				cols.add(field);
				break;
			}
		}

		super.setFields(cols);
	}

	public void setGroupName(String value) {
		m_groupName = value;
	}

	/**
	 * Returns an empty vector when the inherited dataVector is empty.
	 */
	private Vector setRowDatas(Vector datas) {
		Vector returnDatas = new Vector(2);
		if (dataVector.size() == 0)
			return returnDatas;

		Vector row;
		Object obj;

		// The shape is decided by the width of the data rows that setColumnFields saw, before it
		// widened them to the rebuilt field list.
		if (m_isThree) {
			// Distinct first-column values are read from the inherited dataVector, with the loop
			// bounded by the size of datas.
			int size = datas.size();
			Vector rows = new Vector(2);
			for (int i = 0; i < size; i++) {
				row = dataVector.get(i);
				obj = row.get(0);
				if (!rows.contains(obj)) {
					rows.add(obj);
				}
			}

			size = rows.size();

			Vector oneRow;
			int fieldCount = getFields().size();

			// Cell 0 holds the group value, and cell j is looked up by field j's title. The
			// earlier example gives [A,1,2] and [B,3,null]. Each lookup removes its row from
			// datas.
			for (int i = 0; i < size; i++) {
				oneRow = new Vector(fieldCount);
				for (int j = 0; j < fieldCount; j++) {
					if (j == 0) {
						oneRow.add(rows.get(i));
					} else {
						String groupValue = rows.get(i).toString();
						String title = getField(j).getTitle();
						Object cellValue = getThreeValue(datas, groupValue,
								title);
						oneRow.add(cellValue);
					}
				}
				returnDatas.add(oneRow);
			}

			return returnDatas;

		}

		// Two-wide rows give a single output row made of column 1 of each input row, in input
		// order. For example, [x,5], [y,7] give [5,7].
		int size = datas.size();
		Vector oneRow = new Vector(size);

		Vector rows;
		for (int i = 0; i < size; i++) {
			rows = (Vector) datas.get(i);
			obj = rows.get(1);
			oneRow.add(obj);
		}
		returnDatas.add(oneRow);
		return returnDatas;
	}

	public void setSelectRow(int value) {
		m_selectRow = value;
	}

}
