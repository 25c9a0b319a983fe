/*
 * A read-only three-column table of the triggers (process text, condition, next step) for an
 * activity or a whole process. The constructor stores both IDs and loads the rows through
 * loadItem. addNew and delete change the list and refresh the view, checkMessage looks for a
 * trigger giving #OUTKEYID#, and saveItem writes every row under a new activity or process key.
 */
package com.braleria.model.wfActivity;

import com.braleria.DB.wfDB.WFActivityDefDB;
import com.braleria.model.Util.BundleData;
import com.braleria.model.iDataSource.ATableModel;
import com.braleria.model.iDataSource.ITableColumn;

import java.util.Vector;

/**
 活动或流程的触发动作表格数据模型类
 */
public class ATTrgerModel extends ATableModel {

	private Vector fields = new Vector(10);
	private ATTrgerItem field = null;
	private int m_activityID = 0;
	private int m_processID = 0;
	private int[] width = {200, 150, 120};

	private String[] titles = {
			BundleData.getSetString("处理内容"),
			BundleData.getSetString("控制条件"),
			BundleData.getSetString("下一步环节") };

	/**
	 * activityID above 0 loads that activity's triggers, else those of processID.
	 */
	public ATTrgerModel(int activityID, int processID)
	{
		m_activityID = activityID;
		m_processID = processID;
		WFActivityDefDB.loadFields(this, activityID, processID);
		this.fireTableDataChanged();
	}

	public ATTrgerItem addNew()
	{
		// A new row carries both stored IDs; saveItem later overwrites one of them, depending on
		// whether m_activityID is above 0.
		field = new ATTrgerItem();
		field.setActivityID(m_activityID);
		field.setProcessID(m_processID);
		fields.add(field);
		this.fireTableDataChanged();
		return field;
	}

	/**
	 * A sub-process activity needs a trigger that gives #OUTKEYID#, the key of the sub-process bill.
	 */
	public String checkMessage()
	{
		int size = fields.size();
		for(int i = 0; i < size; i ++)
		{
			field = (ATTrgerItem)fields.get(i);
			// Rows in state 2 are being deleted and don't count. The match ignores case and may
			// fall anywhere in the process text, so "set #outkeyid#" passes. An empty string means
			// the check passed; the message is returned otherwise, including when there are no
			// rows.
			if(field.getState() != 2 && field.getProcess().toUpperCase().indexOf("#OUTKEYID#") >= 0)
				return "";
		}
		return "子流程无过程输出字段#OUTKEYID#";
	}

	public void delete(int index) throws Exception
	{
		field = (ATTrgerItem)fields.get(index);
		// A row in state 0 is only taken out of the list. Any other row is saved with state 2
		// straight away, so the delete reaches the database before saveItem, and a failing save
		// throws before the row leaves the list.
		if(field.getState() != 0)
		{
			field.setState(2); //删除
			field.save();
		}
		fields.remove(field);
		this.fireTableDataChanged();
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

	public ATTrgerItem getField(int index)
	{
		if(index < 0 || index >= fields.size())
			return null;
		return (ATTrgerItem)fields.get(index);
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
			return field.getProcess();
		else if (1 == col)
			return field.getCondition();
		else if (2 == col)
			return field.getNextActivityTitle();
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
		// No cell is edited in the grid; rows change only through addNew, delete and the items
		// that getField returns.
		return false;
	}

	public void loadItem(int idKey,
			int activityid,
			int idProcess,
			int typeProcess,
			String condition,
			int transferID,
			String actionexpress,
			int runType,
			int lngOrder,
			int typeOperation,
			int nextActivityID,
			String nextActivityTitle,
			String content)
	{
		field = new ATTrgerItem(idKey, activityid, idProcess, typeProcess, condition, transferID, actionexpress,
				runType, lngOrder, typeOperation, nextActivityID, nextActivityTitle, content);
		fields.add(field);
	}

	/**
	 * Writes every trigger; an activity's triggers (activityID above 0) move to activity idkey, a
	 * process's to process idkey.
	 */
	public void saveItem(int idkey) throws Exception
	{
		int size = fields.size();
		for(int i = 0; i < size; i ++)
		{
			field = (ATTrgerItem)fields.get(i);
			if(m_activityID > 0)
				field.setActivityID(idkey);
			else
				field.setProcessID(idkey);
			field.save();
		}
	}
}
