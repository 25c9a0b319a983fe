/*
 * Holds one state-management entry: form and bill ids and names, an XML name with its title, a
 * state value, a column to update with its value, an enable expression, move-out and bill flags,
 * and a system id. The full constructor splits its content string on "###", assigns every field
 * through the setters and sets object state 3, while the no-arg constructor leaves state at 0.
 * Text getters replace null or blank values with a single space. save() writes the entry through
 * StateMangeDB and then moves state 0 or 1 to 3.
 */
package com.braleria.model.extOther;

import com.braleria.DB.extend.StateMangeDB;
import com.braleria.DB.utilDB.SQLStatementException;

public class AstateMangeItem
{
	private int m_idkey;
	private int m_idForm;
	private int m_idBill;
	private String m_Name;//对应的XML名称
	private String m_title;//对应的值，用XML名称对应的标题列出来
	private String m_stateValue;//对应的值，根据各业务代码确定
	private String m_memo;//备注
	private String m_updateCol;//更新的字段
	private String m_updatevalue;//更新的值
	private String m_EnableExpress;//可用表达式
	private String m_billName;
	private String m_FormName;
	private boolean m_isMoveOut;//是否移动出来
	private boolean m_isBill;//是否是单据
	private int m_idSystem;
	private int m_state;//对象状态
	
	/**
	 * Text fields start as a single space or as empty; m_state is not assigned here, so it stays 0
	 * until setState(3) or save() changes it.
	 */
	public AstateMangeItem()
	{
		m_idkey = 0;
		m_idForm = 0;
		m_idBill = 0;
		m_Name = " ";
		m_title = " ";
		m_stateValue = "";
		m_memo = " ";
		m_updateCol = "";
		m_updatevalue = "";
		m_EnableExpress = "";
		m_billName = "";
		m_FormName = "";
		m_isMoveOut = false;
		m_isBill = false;
		m_idSystem = 0;
	}
	public AstateMangeItem(int idkey,int idForm,int idBill,String Name,String title
			,String stateValue,String memo,String updateCol,String updatevalue,String EnableExpress
			,String billName,String FormName,boolean isMoveOut,boolean isBill,int idSystem,String content)
	{
		explainContent(content);
		this.setSystemID(idSystem);
		this.setMoveOut(isMoveOut);
		this.setFormName(FormName);
		this.setBillName(billName);
		this.setFormID(idForm);
		this.setBillID(idBill);
		this.setName(Name);
		this.setTitle(title);
		this.setStateValue(stateValue);
		this.setMemo(memo);
		this.setUpdateCol(updateCol);
		this.setUpdateValue(updatevalue);
		this.setEnableExpress(EnableExpress);
		this.setKey(idkey);
		this.setIsBill(isBill);
		
		// Entries built from the full argument list start in state 3, the same value save() leaves
		// after a write.
		m_state = 3;
	}
	public int getBillID()
	{
		return m_idBill;
	}
	public String getBillName()
	{
		// Returned as stored, so unlike the text getters below, a null set through setBillName
		// comes back as null; getFormName behaves the same way.
		return m_billName;
	}
	public String getContent()
	{
		StringBuffer content = new StringBuffer();
		String split = "###";
	
		return content.toString();
	}
	public String getEnableExpress()
	{
		// Null or whitespace-only values come back as a single space, so this never returns null;
		// e.g. null or "  " both give " ".
		if(null == m_EnableExpress || 0 == m_EnableExpress.trim().length())
			return " ";
		return m_EnableExpress;
	}
	public int getFormID()
	{
		return m_idForm;
	}
	public String getFormName()
	{
		return m_FormName;
	}
	public int getKey()
	{
		return m_idkey;
	}
	public String getMemo()
	{
		if(null == m_memo || 0 == m_memo.trim().length())
			return " ";
		return m_memo;
		
	}
	public String getName()
	{
		if(null == m_Name || 0 == m_Name.trim().length())
			return " ";
		return m_Name;
	}
	public int getState()
	{
		return m_state;
	}
	public String getStateValue()
	{
		if(null == m_stateValue || 0 == m_stateValue.trim().length())
			return " ";
		return m_stateValue;
	}
	public int getSystemID()
	{
		return m_idSystem;
	}
	public String getTitle()
	{
		if(null == m_title || 0 == m_title.trim().length())
			return " ";
		return m_title;
	}
	public String getUpdateCol()
	{
		if(null == m_updateCol || 0 == m_updateCol.trim().length())
			return " ";
		return m_updateCol;
	}
	public String getUpdateValue()
	{
		if(null == m_updatevalue || 0 == m_updatevalue.trim().length())
			return " ";
		
		return m_updatevalue;
	}
	public boolean isBill()
	{
		return m_isBill;
	}
	public boolean isMoveOut()
	{
		return m_isMoveOut;
	}
    	
	/**
	 * Splits the trimmed value on "###" and passes each piece to explainField in order; e.g.
	 * "a=1###b=2###c" yields "a=1", "b=2", then "c". Null or blank input is ignored.
	 */
	protected void explainContent(String value)
	{
		if (null == value || value.trim().length() == 0)
		{
			return;
		}
		String content = value.trim();
		String split = "###";
		// The test is > 0, not >= 0: if the text starts with "###", the loop does not run and the
		// whole string, e.g. "###x", goes to explainField as one piece.
		while (content.indexOf(split) > 0)
		{
			int index = content.indexOf(split);
			String segment = content.substring(0, index);
			content = content.substring(index + split.length());
			
			explainField(segment);
		}
		// The tail after the last separator is always passed, even when empty: "a###" gives "a"
		// and then "".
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
				// The write comes first; if saveField throws, the exception is rethrown below and
				// the state is left unchanged.
				StateMangeDB.saveField(this);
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
	public void setBillID(int value)
	{
		m_idBill = value;
	}
	public void setBillName(String value)
	{
		m_billName = value;
	}
   	public void setEnableExpress(String value)
   	{
   		m_EnableExpress = value;
   	}
   	public void setFormID(int value)
   	{
   		m_idForm = value;
   	}
   	public void setFormName(String value)
   	{
   		m_FormName = value;
   	}
    public void setIsBill(boolean value)
    {
    	m_isBill = value;
    }
    public void setKey(int value)
    {
    	m_idkey = value;
    }
   	public void setMemo(String value)
   	{
   		m_memo = value;
   		
   	}
   	public void setMoveOut(boolean value)
	{
		m_isMoveOut=value;
	}
 	public void setName(String value)
 	{
 		m_Name = value;
 	}
	public void setState(int value)
	{
		// State 0 can only be left for 3: from 0, setState(1) is ignored and setState(3) applies,
		// while from any other state every value is taken.
		if (m_state != 0 || value == 3)
		{
			m_state = value;
		}
	}
   	public void setStateValue(String value)
   	{
   		m_stateValue = value;
   	}
	public void setSystemID(int value)
	{
		m_idSystem = value;
	}

   	public void setTitle(String value)
   	{
   		m_title = value;
   	}
   	public void setUpdateCol(String value)
   	{
   		m_updateCol = value;
   	}
   	public void setUpdateValue(String value)
   	{
   		m_updatevalue = value;
   	}

}
