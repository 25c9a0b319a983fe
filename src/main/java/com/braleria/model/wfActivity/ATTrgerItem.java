/*
 * Holds one trigger for a workflow activity: the condition text, action expression, run type,
 * order, operation type and next activity. The loading constructor stores these with the state set
 * to unchanged. It then hands the extra content string to explainContent, which splits the string
 * on "###" and passes each segment to explainField. save() always writes through
 * WFActivityDefDB.saveField without checking what changed, and returns the state to unchanged
 * after an insert or update.
 */
package com.braleria.model.wfActivity;

import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.DB.wfDB.WFActivityDefDB;
import com.braleria.model.Util.Log;
import com.braleria.model.dataCheck.EditActionItem;

public class ATTrgerItem extends EditActionItem
{
	
	private int m_state = 0; //0:新增   1:更新  2:删除  3:无变化
	private int m_idkey = 0;
	private int m_typeProcess = 1;
	private String m_conditon = " "; //控制条件
	private String m_Process = " ";
	private int m_lngThreaded = 0; //去向(转下一级)
	private int m_lngOrder = 0;
	private int m_activityid = 0;
	private int m_idProcess = 0;
	private int m_runType = 0; //运行方式
	/**
	 * Read and written by isSaveAfter and setSaveAfter, and defaults to true.
	 */
	private boolean m_isbefore = true; //触发时机
	private int m_typeOperation = 1; //操作类型
	private int m_nextActivityID = 0; //下一步环节ID
	private String m_nextActivityTitle = ""; //下一步环节名称
	

	public ATTrgerItem(int idKey,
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
		super();

		m_idkey = idKey;
		m_typeOperation = typeOperation; //操作类型
		m_nextActivityID = nextActivityID;
		m_nextActivityTitle = nextActivityTitle;
		m_runType = runType;
		m_activityid = activityid;
		m_typeProcess = typeProcess;
		m_conditon = condition;
		m_idProcess = idProcess;
		m_lngThreaded = transferID;
		m_Process = actionexpress;
		m_state = 3;
		m_lngOrder = lngOrder;

		explainContent(content);
	}

	public ATTrgerItem()
	{
		super();		
	}


	private void explainContent(String value)
	{
		if(value == null || value.trim().length() == 0)
			return;

		String content = value.trim();
		String split = "###";
		String field = "";
		int index = 0;
		// The loop runs only while the separator appears after position 0. Example: "a###b###c"
		// yields segments a and b inside the loop and c after it. A string that starts with "###"
		// skips the loop and goes whole to explainField.
		while(content.indexOf(split) > 0)
		{
			index = content.indexOf(split);
			field = content.substring(0, index);
			content = content.substring(index + split.length());
			explainField(field);
		}

		explainField(content);
	}

	private void explainField(String segment)
	{
		if(segment.startsWith("fileName="))
		{
		}
		else if(segment.startsWith("createor="))
		{
		}
	}

	public int getActivityID()
	{
		return m_activityid;
	}

	public String getCondition()
	{
		// Null or blank conditions come back as a single space, never null, and getProcess does
		// the same for the process text.
		if(null == m_conditon || m_conditon.trim().length()==0) return " ";

		return m_conditon;
	}

	public String getContent()
	{
		StringBuffer content = new StringBuffer();
		String split = "###";
		
		return content.toString();
	}

	public int getKeyID()
	{
		return m_idkey;
	}

	public int getLngOrder()
	{
		return m_lngOrder;
	}

	public int getNextActivityID()
	{
		return m_nextActivityID;
	}

	public String getNextActivityTitle()
	{
		return m_nextActivityTitle;
	}

	public String getProcess()
	{
		if(null == m_Process || m_Process.trim().length()==0) return " ";

		return m_Process;
	}

	public int getProcessID()
	{
		return m_idProcess;
	}

	public int getRunType()
	{
		return m_runType;
	}

	public int getState()
	{
		return m_state;
	}

	public int getTypeOperation()
	{
		return m_typeOperation;
	}

	public int getTypeProcess()
	{
		return m_typeProcess;
	}

	public int getlngThreaded()
	{
		return m_lngThreaded;
	}

	public boolean isSaveAfter()
	{
		return m_isbefore;
	}

	public void save() throws SQLStatementException
	{
		try
		{
			WFActivityDefDB.saveField(this);
			// A deleted item keeps state 2 after the write.
			if(getState() == 1 || getState() == 0)
				m_state = 3;
		}
		catch (SQLStatementException ex)
		{
			Log.error("save", ex);
			throw ex;
		}
	}


	public void setActivityID(int value)
	{
		m_activityid = value;
	}

	public void setCondition(String value)
	{
		m_conditon = value;
	}

	public void setKeyID(int value)
	{
		m_idkey = value;
	}

	public void setLngOrder(int value)
	{
		m_lngOrder = value;
	}

	public void setNextActivityID(int value)
	{
		m_nextActivityID = value;
	}

	public void setNextActivityTitle(String value)
	{
		m_nextActivityTitle = value;
	}

	public void setProcess(String value)
	{
		m_Process = value;
	}

	public void setProcessID(int value)
	{
		m_idProcess = value;
	}

	public void setRunType(int value)
	{
		m_runType = value;
	}

	public void setSaveAfter(boolean value)
	{
		m_isbefore = value;
	}

	public void setState(int value)
	{
		// New items keep state 0, because this setter cannot change it.
		if(this.m_state == 0)
			return;
		m_state = value;
	}

	public void setTypeOperation(int value)
	{
		m_typeOperation = value;
	}

	public void setTypeProcess(int value)
	{
		m_typeProcess = value;
	}

	public void setlngThreaded(int value)
	{
		m_lngThreaded = value;
	}

}
