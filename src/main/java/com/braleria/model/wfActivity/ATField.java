/*
 * Holds one form field's edit and show settings for a workflow activity and writes them through
 * WFActivityDefDB.saveField. The loading constructor copies both flags into baselines. save()
 * writes only when either flag differs from its baseline: it inserts when there is no key,
 * otherwise it updates, and then it resets the baselines.
 */
package com.braleria.model.wfActivity;

import com.braleria.DB.wfDB.WFActivityDefDB;
import com.braleria.model.Util.Log;

public class ATField
{
	private int m_state = 0;		//0:新增   1:更新 2:删除   3:无变化
	private int m_idkey = 0;
	private int m_activityid = 0;
	private int m_idEditField = 0;
	private String m_title = " ";
	private int m_idsystem = 0;
	private String m_name =  " ";
	private int m_fieldLocal = 0;

	private boolean m_isEdit = false;
	private boolean m_isShow = false;

	/**
	 * Baselines for m_isEdit and m_isShow. The default constructor leaves them false, so a new
	 * field is saved only once a flag is set true.
	 */
	private boolean m_oldEdit = false;
	private boolean m_oldShow = false;

	public ATField(int idKey,
			int activityid,
			int idEditField,
			int idsystem,
			String title,
			String name,
			int fieldLocal,
			boolean isEdit,
			boolean isShow)
	{
		super();

		m_idkey = idKey;
		m_activityid = activityid; 
		m_idsystem = idsystem;
		m_title = title;
		m_idEditField = idEditField;
		m_name = name;
		m_fieldLocal = fieldLocal;

		m_isEdit = isEdit;
		m_isShow = isShow;
		m_state = 3;

		m_oldEdit = m_isEdit;
		m_oldShow = m_isShow;
	}

	public ATField()
	{
		super();		
	}


	public int getActivityID()
	{
		return m_activityid;
	}

	public int getEditFieldID()
	{
		return m_idEditField;
	}

	public int getFieldLocal()
	{
		return m_fieldLocal;
	}

	public int getKeyID()
	{
		return m_idkey;
	}

	public String getName()
	{
		return m_name;
	}

	public int getState()
	{
		return m_state;
	}

	public int getSystemID()
	{
		return m_idsystem;
	}

	public String getTitle()
	{
		return m_title;
	}

	public boolean isEdit()
	{
		return m_isEdit;
	}

	public boolean isShow()
	{
		return m_isShow;
	}

	public void save() throws Exception
	{
		if(m_oldEdit != m_isEdit || m_oldShow != m_isShow)
		{
			try
			{
				// A key of 0 means there is no stored row yet, so the field is inserted. For
				// example, idkey 0 gives state 0 and idkey 12 gives state 1.
				if(m_idkey == 0)
					m_state = 0;
				else
					m_state = 1;
				
				WFActivityDefDB.saveField(this);

				// After a successful write the baselines match again, so a second save() without
				// edits does nothing.
				m_oldEdit = m_isEdit;
				m_oldShow = m_isShow;
				if(getState() == 1 || getState() == 0)
					m_state = 3;
			}
			catch (Exception ex)

			{
				Log.error("save", ex);
				throw ex;
			}
		}
	}

	public void setActivityID(int value)
	{
		m_activityid = value;
	}

	public void setEdit(boolean value)
	{
		m_isEdit = value;
	}

	public void setEditFieldID(int value)
	{
		m_idEditField = value;
	}

	public void setFieldLocal(int value)
	{
		m_fieldLocal = value;
	}

	public void setKeyID(int value)
	{
		m_idkey = value;
	}

	public void setName(String value)
	{
		m_name = value;
	}

	public void setShow(boolean value)
	{
		m_isShow = value;
	}

	public void setState(int value)
	{
		// A new item's state is fixed here, and only save() can move it off 0.
		if(this.m_state == 0)
			return;
		m_state = value;
	}

	public void setSystemID(int value)
	{
		m_idsystem = value;
	}

	public void setTitle(String value)
	{
		m_title = value;
	}

}
