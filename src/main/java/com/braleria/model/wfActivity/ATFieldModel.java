/*
 * A four-column table of a bill's fields for one workflow activity: name and title, which are
 * read-only, plus Show and Editable flags. WFActivityDefDB.loadFields fills it through loadItem,
 * flag edits change the ATField rows in place, and saveItem writes every row under a given
 * activity key. The field member is scratch space shared by loadItem, getValueAt, setValueAt and
 * saveItem, and it holds whichever row was touched last.
 */
package com.braleria.model.wfActivity;

import com.braleria.DB.wfDB.WFActivityDefDB;
import com.braleria.model.Util.BundleData;
import com.braleria.model.iDataSource.ATableModel;
import com.braleria.model.iDataSource.ITableColumn;

import java.util.Vector;

/**
 活动中单据字段的显示与编辑设置表格数据模型类
 */
public class ATFieldModel extends ATableModel {

	private Vector fields = new Vector(10);
	private ATField field = null;
	/**
	 * width, classModel and titles are index-aligned, and width.length defines the column count
	 * for all three lookups.
	 */
	private int[] width = {150, 160, 60, 60};

	private Class[] classModel = { String.class,
			String.class, Boolean.class, Boolean.class };

	private String[] titles = {
			BundleData.getSetString("字段名称"),
			BundleData.getSetString("字段标题"),
			BundleData.getSetString("显示"),
			BundleData.getSetString("可编辑") };

	public ATFieldModel(int activityID, int idBill, int idSystem)
	{
		WFActivityDefDB.loadFields(this, activityID, idBill, idSystem);
		this.fireTableDataChanged();
	}

	public Class getColumnClass(int col)
	{
		if (col >= 0 && col < width.length)
			return classModel[col];
		return Object.class;
	}

	public int getColumnCount()
	{
		return width.length;
	}

	public String getColumnName(int col)
	{
		if (col >= 0 && col < width.length)
			return titles[col];
		return "";
	}

	public ATField getField(int index)
	{
		// Out-of-range indexes return null instead of throwing; getValueAt and setValueAt rely on
		// this to ignore bad rows.
		if(index < 0 || index >= fields.size())
			return null;
		return (ATField)fields.get(index);
	}

	public int getRowCount()
	{
		if (null == fields) return 0;
		return fields.size();
	}

	public ITableColumn getTableColumn(int i)
	{
		return null;
	}

	public Object getValueAt(int row, int col)
	{
		field = getField(row);
		if(null == field)
			return null;
		if (0 == col)
			return field.getName();
		else if (1 == col)
			return field.getTitle();
		else if (2 == col)
			return Boolean.valueOf(field.isShow());
		else if (3 == col)
			return Boolean.valueOf(field.isEdit());
		return null;
	}

	public int getWidth(int col)
	{
		if (col >= 0 && col < width.length)
			return width[col];
		return 0;
	}

	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		// Only the Show (2) and Editable (3) columns accept edits, which matches the two branches
		// in setValueAt.
		return columnIndex == 2 || columnIndex == 3;
	}

	public void loadItem(int idKey,
			int activityid,
			int idEditField,
			int idsystem,
			String title,
			String name,
			int fieldLocal,
			boolean isEdit,
			boolean isShow)
	{
		field = new ATField(idKey, activityid, idEditField, idsystem, title, name, fieldLocal, isEdit, isShow);
		fields.add(field);
	}

	public void saveItem(int idkey) throws Exception
	{
		// Each row is written to the given activity; ATField.save skips unchanged rows.
		int size = fields.size();
		for(int i = 0; i < size; i ++)
		{
			field = (ATField)fields.get(i);
			field.setActivityID(idkey);
			field.save();
		}
	}

	public void setValueAt(Object value, int row, int col)
	{
		field = getField(row);
		if(null == field)
			return;
		// An edit to column 0 or 1 changes nothing but still fires a cell update; for columns 2
		// and 3 the value must be a Boolean or the cast throws.
		if (2 == col) //显示
			field.setShow(((Boolean) value).booleanValue());
		else if (3 == col) //可编辑
			field.setEdit(((Boolean) value).booleanValue());
		this.fireTableCellUpdated(row, col);
	}
}
