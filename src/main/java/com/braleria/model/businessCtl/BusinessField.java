/*
 * Holds one mapping row of a business: a source edit field, a reference field, a process parameter
 * and a target field, each as an id and name, plus their system ids. It also holds a state code
 * used with BusinessFieldModel. A new row starts at 0, and a loaded or saved row is 3. The model
 * sets 1 when a stored row is edited and 2 before deleting it. save() writes through BusinessDB
 * and then settles states 0 and 1 to 3.
 */
package com.braleria.model.businessCtl;

import com.braleria.DB.extend.BusinessDB;
import com.braleria.DB.utilDB.SQLStatementException;

public class BusinessField
{
	private String		   m_EditFieldName = "";
	private String		   m_EditFieldNameTo = " ";
	private String		   m_ProcessField = "";
	private String		   m_RefFieldName = " ";
	private int				m_idEditField = 0;
	private int				m_idEditFieldTo = 0;
	private int				m_idkey = 0;
	private int				m_idParent = 0;
	private int				m_idProcessField = 0;
	private int				m_idRefField = 0;
	private int				m_idSystem = 0;
	private int				m_idSystemRef = 0;
	private int				m_idSystemTo = 0;
	private int				m_state = 0;

	public BusinessField(int	idkey,
						 int	idParent,
						 int	idRefField,
						 String refField,
						 int	FieldID,
						 String Field,
						 int	FieldIDTo,
						 String ToField,
						 int	idProcess,
						 String process,
						 int	idsystemID,
						 int	idsystemIDRef,
						 int	idsystemIDTo,
						 String content)
	{
		// The content string is parsed first, before any id or name is set.
		explainContent(content);
		setSystemIDRef(idsystemIDRef);
		setSystemIDTo(idsystemIDTo);
		setSystemID(idsystemID);

		setProcessFieldID(idProcess);
		setProcessFieldName(process);
		setKeyID(idkey);
		setParentID(idParent);
		setRefFieldID(idRefField);
		setRefFieldName(refField);
		setEditFieldID(FieldID);
		setEditFieldName(Field);
		setToEditField(ToField);
		setEditFieldIDTo(FieldIDTo);
		// A row built from stored values starts as 3, so the model treats it as already stored.
		m_state = 3;
	}
	/**
	 * Leaves every id at 0 and the state at 0 (new).
	 */
	public BusinessField()
	{
	}
	/**
	 * Splits the string on "###" and passes each piece to explainField. For example, "a###b###c"
	 * gives "a", "b", then the remainder "c". The loop needs the marker after position 0, so
	 * "###a" is passed whole as one piece.
	 */
	private void explainContent(String content)
	{
		if(null==content)
		{
			return;
		}
		String str		=content.trim();
		if(0==str.length())
		{
			return;
		}
		String filed	="";
		String	tail	="###";
		int		iCount	=0;
		while(str.indexOf(tail)>0)
		{
			iCount=str.indexOf(tail);
			filed=str.substring(0,iCount);
			str=str.substring(iCount+tail.length());
			explainField(filed);
		}
		explainField(str);
	}
	private void explainField(String fields)
	{
		if(fields.startsWith("fileName="))
		{
			return;
		}
		if(fields.startsWith("createor="))
		{
			return;
		}

	}
	public String getContent()
	{
		StringBuffer	sb=new StringBuffer();
		String			tail="###";

		return sb.toString();
	}
	public int getEditFieldID()
	{
		return m_idEditField;
	}
	public int getEditFieldIDTo()
	{
		return m_idEditFieldTo;
	}
	public String getEditFieldName()
	{
		return m_EditFieldName;
	}
	public int getKeyID()
	{
		return m_idkey;
	}
	public int getParentID()
	{
		return m_idParent;
	}
	public int getProcessFieldID()
	{
		return m_idProcessField;
	}
	public String getProcessFieldName()
	{
		return m_ProcessField;
	}
	public int getRefFieldID()
	{
		return m_idRefField;
	}
	public String getRefFieldName()
	{
		return m_RefFieldName;
	}
	public int getState()
	{
		return m_state;
	}
	public int getSystemID()
	{
		return m_idSystem;
	}
	public int getSystemIDRef()
	{
		return m_idSystemRef;
	}
	public int getSystemIDTo()
	{
		return m_idSystemTo;
	}
	public String getToEditField()
	{
		return m_EditFieldNameTo;
	}
	/**
	 * If saveField throws, the state is left as it was and the exception goes to the caller. After
	 * a successful save, states 0 and 1 become 3 while 2 stays, so a deleted row stays marked.
	 */
	public void save() throws SQLStatementException
	{
		try
		{
			BusinessDB.saveField(this);
			if ((m_state == 1)
				|| (m_state == 0))
			{
				m_state = 3;
			}
		}
		catch (SQLStatementException ex)
		{
			throw ex;
		}
	}
	public void setEditFieldID(int id)
	{
		m_idEditField = id;
	}
	public void setEditFieldIDTo(int id)
	{
		m_idEditFieldTo = id;
	}
	public void setEditFieldName(String fieldName)
	{
		m_EditFieldName = fieldName;
	}
	public void setKeyID(int id)
	{
		m_idkey = id;
	}
	public void setParentID(int parentID)
	{
		m_idParent = parentID;
	}
	public void setProcessFieldID(int id)
	{
		m_idProcessField = id;
	}
	public void setProcessFieldName(String fieldName)
	{
		m_ProcessField = fieldName;
	}
	public void setRefFieldID(int id)
	{
		m_idRefField = id;
	}
	public void setRefFieldName(String fieldName)
	{
		m_RefFieldName = fieldName;
	}
	/**
	 * Any change is ignored while the state is 0, so a new row keeps state 0 until save() moves it
	 * to 3.
	 */
	public void setState(int state)
	{
		if (m_state != 0)
		{
			m_state = state;
		}
	}
	public void setSystemID(int SystemID)
	{
		m_idSystem = SystemID;
	}
	public void setSystemIDRef(int systemRef)
	{
		m_idSystemRef = systemRef;
	}
	public void setSystemIDTo(int systemTo)
	{
		m_idSystemTo = systemTo;
	}
	public void setToEditField(String fieldName)
	{
		m_EditFieldNameTo = fieldName;
	}
}
