/*
 * Backs a three-column table of toolbar buttons for one activity. The constructor fills the Vector
 * of ATButtonItem through WFActivityDefDB.loadFields, which receives this model, and then fires a
 * data-changed event. Checkbox edits go through setValueAt, which marks the item as updated and
 * notifies PropertyChangeListeners. saveItem later stamps every item with an activity id and saves
 * each one. The field member is a scratch reference that most methods reuse, so it holds whichever
 * item was touched last.
 */
package com.braleria.model.wfActivity;

import com.braleria.DB.wfDB.WFActivityDefDB;
import com.braleria.model.Util.BundleData;
import com.braleria.model.iDataSource.ATableModel;
import com.braleria.model.iDataSource.ITableColumn;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

public class ATButtonModel extends ATableModel {

	private Vector fields = new Vector(10);
	private ATButtonItem field = null;
	private int m_activityID = 0;
	/**
	 * Row chosen by addNew or setCurRow. It is -1 until then, and getCurField returns null for it.
	 */
	private int m_curRow = -1;
	/**
	 * The length of this array, 3, is what getColumnCount reports.
	 */
	private int[] width =	{150, 160, 60};

	private Class[] classModel = { String.class,
			String.class, Boolean.class, Boolean.class };

	private String[] titles = { 
			BundleData.getSetString("工具栏名称"), 
			BundleData.getSetString("工具栏标题"), 
			BundleData.getSetString("可操作") };
	
    protected PropertyChangeSupport m_propertyEnable;


	public ATButtonModel(int activityID, int idToolbar, int idSystem) 
	{
		this.m_propertyEnable=new PropertyChangeSupport(this);

		m_activityID = activityID;
		WFActivityDefDB.loadFields(this, activityID, idToolbar, idSystem);

		this.fireTableDataChanged();
	}


	public ATButtonItem addNew()
	{
		field = new ATButtonItem();
		// A fresh item already has state 0, and setState ignores calls on new items, so this
		// leaves it at 0.
		field.setState(0);
		field.setActivityID(m_activityID);
 
		fields.add(field);
		this.fireTableDataChanged();
		
		// The new row is the last one, so it becomes the current row.
		m_curRow = fields.size() - 1;
		return field;
	}

	public synchronized void addUpdateDataListener(PropertyChangeListener l)
	{
		m_propertyEnable.addPropertyChangeListener(l);
	}

	static Class class$(String name) 
	{
		try {
			return Class.forName(name);
		} 
		catch (ClassNotFoundException e) 
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	public void delete(int index) throws Exception
	{
		field = (ATButtonItem) fields.get(index);
		field.setState(2); //删除
		// save() writes only a change of the exists flag, so clearing it deletes a stored row.
		field.setExists(false);
		// The row leaves the list only after save() returns, so a failed save keeps it in the
		// table.
		field.save();
		fields.remove(field);
		
		this.fireTableDataChanged();
	}

    protected void finalize() throws Throwable
    {
    	fields = null;
    	field = null;
    	titles = null;
    	classModel = null;
    	width = null;

    	m_propertyEnable = null;
        super.finalize();
    }


	public Class getColumnClass(int col) 
	{
		if (col >= 0 && col <= width.length)
			return classModel[col];

		return class$("java.lang.Object"); //$NON-NLS-1$
	}

	public int getColumnCount()
	{
		if (null==fields) return 0;

		return width.length;
	}

	public String getColumnName(int col) 
	{
		if (col >= 0 && col <= width.length)
			return titles[col];
		else
			return ""; //$NON-NLS-1$
	}

	public  ATButtonItem getCurField()
	{
		return getField(m_curRow);
	}


	public ATButtonItem getField(int index)
	{
		if(index < 0 || index >= fields.size())
			return null;
		
		field = (ATButtonItem)fields.get(index);
		return field;
	}

	public Vector getFields()
	{
		return fields;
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
		if(row < 0 || row > fields.size() - 1)
			return null;
		
		Object obj = fields.get(row);
		if(obj instanceof ATButtonItem)
			field = (ATButtonItem)obj;
		else
			return null;

		if (0 == col) 
			return field.getName();
		else if (1 == col)
			return field.getTitle();
		else if (2 == col)
			return new Boolean(field.isExists());
		else			
			return null;
	}


	public int getWidth(int col) {
		if (col >= 0 && col <= width.length)
			return width[col];

		return 0;
	}


	public boolean isCellEditable(int rowIndex, int columnIndex) 
	{
		// Only the third column, the exists checkbox, can be edited, and the name and title stay
		// read-only.
		if (columnIndex == 2) //可操作
			return true;

		return false;
	}

	public void loadItem(int idKey,
			int activityid,
			int idbutton,
			int idsystem,
			String title,
			String name,
			boolean isExists)
	{
		// Loaded items start unchanged (state 3). No event is fired here, so the caller fires one
		// after loading, as the constructor does.
		field = new ATButtonItem(idKey, activityid, idbutton, idsystem, title, name, isExists);
		fields.add(field);
	}

	public void refurbishModel()
	{
		this.fireTableDataChanged();		
	}

	public void remove(ATButtonItem item)
	{
		fields.remove(item);	
		this.fireTableDataChanged();
	}

	public synchronized void removeUpdateDataListener(PropertyChangeListener l)
	{
		m_propertyEnable.removePropertyChangeListener(l);
	}

	public void saveItem(int idkey) throws Exception
	{
		int size = fields.size();
		for(int i = 0; i < size; i ++)
		{
			field = (ATButtonItem)fields.get(i);
			// Each item gets the passed id before saving, which overwrites the id set at load or
			// in addNew.
			field.setActivityID(idkey);
			field.save();
		}
	}

	public void setCurRow(int value)
	{
		m_curRow = value;
	}

	public void setValueAt(Object value, int row, int col) 
	{
		if(row < 0 || row > fields.size() - 1)
			return;
		
		Object obj = fields.get(row);
		if(obj instanceof ATButtonItem)
		{
			field = (ATButtonItem)obj;

			// Only unchanged items move to updated, and a new item keeps state 0.
			if(field.getState() == 3)
				field.setState(1);

			if (2 == col) //可操作
				field.setExists(((Boolean) value).booleanValue());
		}

		this.fireTableCellUpdated(row, col);
		// The old and new values 1 and 2 always differ, so PropertyChangeSupport delivers the
		// event on every edit.
		m_propertyEnable.firePropertyChange("#DATACHANGED#",1,2);
	}

}
