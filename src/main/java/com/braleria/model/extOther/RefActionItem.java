/*
 * Holds one mapping record: ids and names for report, edit, list, find and process fields and for
 * process, find, bill and edit target fields, plus a system id and a destination system id. The
 * full constructor splits its content string on "###", assigns every field through the setters and
 * sets state 3, while the no-arg constructor leaves state at 0. save() writes the item through
 * RefActionDB and then moves state 0 or 1 to 3. setState lets state 0 change only to 3.
 */
package com.braleria.model.extOther;

import com.braleria.DB.extend.RefActionDB;
import com.braleria.DB.utilDB.SQLStatementException;

public class RefActionItem
{
	private int m_idkey;
	private int m_idSystem;
	
	private int m_idRefAction;
	private int m_idReportField;
	private String m_ReportFieldName;
	private int m_idEditField;
	private String m_EditFieldName;
	private String m_ListFieldName;
	private int m_idListField;
	private int m_idFindField;
	private String m_FindFieldName;
	private String m_ProcessFieldName;
	private int m_idProcessField;
	private String m_ProcessTargetFieldName;
	private int m_idProcessTargetField;
	private String m_FindTargetFieldName;
	private int m_idFindTargetField;
	private String m_BillTargetFieldName;
	private int m_idBillTargetField;
	private String m_EditTargetFieldName;
	private int m_idEditTargetField;
	/**
	 * Changed only through setSystemIDTo, which ignores 0, so once it is non-zero it cannot be set
	 * back to 0.
	 */
	private int m_idSystemTo;
	/**
	 * Holds 0 after the no-arg constructor and 3 after the full constructor or a successful
	 * save(); setState keeps 0 until it is given 3.
	 */
	private int m_state;
    
	
	/**
	 * Report and edit field names start as a single space and the other names as empty; m_state is
	 * not assigned and stays 0.
	 */
	public RefActionItem()
	{
		m_idkey = 0;
		m_idRefAction = 0;
		m_idReportField = 0;
		m_ReportFieldName = " ";
		m_idEditField = 0;
		m_EditFieldName = " ";
		m_ListFieldName = "";
		m_idListField = 0;
		m_idFindField = 0;
		m_FindFieldName = "";
		m_ProcessFieldName = "";
		m_idProcessField = 0;
		m_ProcessTargetFieldName = "";
		m_idProcessTargetField = 0;
		m_FindTargetFieldName = "";
		m_idFindTargetField = 0;
		m_BillTargetFieldName = "";
		m_idBillTargetField = 0;
		m_EditTargetFieldName = "";
		m_idEditTargetField = 0;
		m_idSystem = 0;
		m_idSystemTo = 0;
		
	}
	
	
	public RefActionItem(int idkey,int idRefAction,int idReportField,String ReportFieldName
			,int idEditField,String EditFieldName,String ListFieldName,int idListField
			,int idFindField, String FindFieldName,String ProcessFieldName,int idProcessField
			,String ProcessTargetFieldName,int idProcessTargetField,String FindTargetFieldName
			,int idFindTargetField,String BillTargetFieldName,int idBillTargetField
			,String EditTargetFieldName,int idEditTargetField,int idSystem,int idSystemTo,String content)
	{
		
		// Content is split before the setters run; a null content is ignored.
		explainContent(content);
		// Passing 0 for idSystemTo leaves the default 0, since setSystemIDTo skips zero.
		this.setSystemIDTo(idSystemTo);
		this.setSystemID(idSystem );
		this.setKey(idkey);
		this.setRefActionID(idRefAction);
		this.setReportFieldID(idReportField );
		this.setReportFieldName(ReportFieldName);
		this.setEditFieldID(idEditField);
		this.setEditFieldName(EditFieldName);
		this.setListFieldName(ListFieldName);
		this.setListFieldID(idListField);
		this.setFindFieldID(idFindField);
		this.setFindFieldName(FindFieldName);
		this.setProcessFieldID(idProcessField);
		this.setProcessFieldName(ProcessFieldName);
		this.setProcessTargetFieldID(idProcessTargetField);
		this.setProcessTargetFieldName(ProcessTargetFieldName);
		this.setFindTargetFieldID(idFindTargetField);
		this.setFindTargetFieldName(FindTargetFieldName);
		this.setBillTargetFieldID(idBillTargetField);
		this.setBillTargetFieldName(BillTargetFieldName);
		this.setEditTargetFieldID(idEditTargetField);
		this.setEditTargetFieldName(EditTargetFieldName);
		
		// Fully built items start in state 3, the value save() also leaves.
		m_state = 3;
	}
	public int getBillTargetFieldID()
	{
		return m_idBillTargetField;
	}
	/**
	 * Name getters return the stored string unchanged: null stays null and blank is not replaced
	 * by a space.
	 */
	public String getBillTargetFieldName()
	{
		return m_BillTargetFieldName;
	}
	public String getContent()
	{
		StringBuffer content = new StringBuffer();
		String split = "###";

		return content.toString();
	}
	public int getEditFieldID()
	{
		return m_idEditField;
	}
	public String getEditFieldName()
	{
		return m_EditFieldName;
	}
	public int getEditTargetFieldID()
	{
		return m_idEditTargetField;
	}
	public String getEditTargetFieldName()
	{
		return m_EditTargetFieldName;
	}
	public int getFindFieldID()
	{
		return m_idFindField;
	}
	public String getFindFieldName()
	{
		return m_FindFieldName;
	}
	public int getFindTargetFieldID()
	{
		return  m_idFindTargetField;
	}
	public String getFindTargetFieldName()
	{
		return m_FindTargetFieldName;
	}
	public int getKey()
	{
		return m_idkey;
	}
	public int getListFieldID()
	{
		return m_idListField;
	}
	public String getListFieldName()
	{
		return m_ListFieldName;
	}
	public int getProcessFieldID()
	{
		return m_idProcessField;
	}
	public String getProcessFieldName()
	{
		return m_ProcessFieldName;
	}
	public int getProcessTargetFieldID()
	{
		return m_idProcessTargetField;
	}
	public String getProcessTargetFieldName()
	{
		return m_ProcessTargetFieldName;
	}
	public int getRefActionID()
	{
		return m_idRefAction;
	}
	public int getReportFieldID()
	{
		return m_idReportField;
	}
	public String getReportFieldName()
	{
		return m_ReportFieldName;
	}
	public int getState()
	{
		return m_state;
	}
	public int getSystemID()
	{
		return m_idSystem;
	}
public int getSystemIDTo()
{
	return m_idSystemTo;
}


	/**
	 * Trims the value, then cuts it at each "###" and passes every piece before a separator to
	 * explainField; e.g. " x###y " becomes "x" and "y". Null or blank input returns at once.
	 */
	protected void explainContent(String value)
	{
		if (null == value || value.trim().length() == 0)
		{
			return;
		}
		String content = value.trim();
		String split = "###";
		// Requires the separator past position 0: for "###y" the loop never runs and the whole
		// text is passed as one piece.
		while (content.indexOf(split) > 0)
		{
			int index = content.indexOf(split);
			String segment = content.substring(0, index);
			content = content.substring(index + split.length());
			
			explainField(segment);
		}
		// Always passes the remainder, which is empty when the text ends with "###".
		explainField(content);
	}
	private void explainField(String segment)
	{
		if (segment.startsWith("fileName=") || segment.startsWith("createor="))
		{}
	}
	public void save() throws SQLStatementException
	{
			try
			{
				// The write comes first; on an SQLStatementException the exception is rethrown and
				// the state stays as it was.
				RefActionDB.saveField(this);
				if (m_state == 1 || m_state == 0)
				{
					m_state = 3;
				}
			}
			catch (SQLStatementException e)
			{
				throw e;
			}
	}
	
	public void setBillTargetFieldID(int value)
	{
		m_idBillTargetField = value;
	}
	public void setBillTargetFieldName(String value)
	{
		m_BillTargetFieldName = value;
	}
	public void setEditFieldID(int value)
	{
		m_idEditField = value;
	}
	public void setEditFieldName(String value)
	{
		m_EditFieldName = value;
	}
public void setEditTargetFieldID(int value)
{
	m_idEditTargetField = value;
}
public void setEditTargetFieldName(String value)
{
	m_EditTargetFieldName = value;
}
    public void setFindFieldID(int value)
    {
    	m_idFindField = value;
    }
    public void setFindFieldName(String value)
    {
    	m_FindFieldName = value;
    }
    public void setFindTargetFieldID(int value)
    {
    	m_idFindTargetField = value;
    }
    public void setFindTargetFieldName(String value)
    {
    	m_FindTargetFieldName = value;
    }
    public void setKey(int value)
    {
    	m_idkey = value;
    }
    public void setListFieldID(int value)
    {
    	m_idListField = value;
    }
	public void setListFieldName(String value)
	{
		m_ListFieldName = value;
	}
	public void setProcessFieldID(int value)
	{
		m_idProcessField = value;
	}
	public void setProcessFieldName(String value)
	{
		m_ProcessFieldName = value;
	}
 public void setProcessTargetFieldID(int value)
 {
	 m_idProcessTargetField = value;
 }
    public void setProcessTargetFieldName(String value)
    {
    	m_ProcessTargetFieldName = value;
    }	
    public void setRefActionID(int value)
    {
    	m_idRefAction = value;
    }   
public void setReportFieldID(int value)
{
	m_idReportField = value;
}
public void setReportFieldName(String value)
{
	m_ReportFieldName = value;
}
public void setState(int value)
{
	// From state 0 only 3 is accepted: state 0 with setState(1) stays 0, and with setState(3)
	// becomes 3, while from any other state every value is stored.
	if (m_state != 0 || value == 3)
	{
		m_state = value;
	}
}
public void setSystemID(int value)
{
	m_idSystem = value;
}
public void setSystemIDTo(int value)
{
	// Zero is skipped, so setSystemIDTo(5) followed by setSystemIDTo(0) leaves 5.
	if(0 != value)
	m_idSystemTo = value;
}

}
