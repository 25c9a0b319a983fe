/*
 * Holds one toolbar button setting for a workflow activity, with a flag saying whether the button
 * is enabled. The flag is written through WFActivityDefDB.saveField. The loading constructor
 * records the flag as a baseline, and save() writes only when the flag differs from it, so only
 * flag changes reach the database.
 */
package com.braleria.model.wfActivity;

import com.braleria.DB.wfDB.WFActivityDefDB;
import com.braleria.model.Util.Log;

public class ATButtonItem
{
	private int m_state = 0;		//0:新增   1:更新  2:删除  3:无变化
	private int m_idkey = 0;
	private int m_activityid = 0;
	private int m_idButton = 0;
	private String m_title = " ";
	private int m_idsystem = 0;
	private String m_name = " ";
	private boolean m_isExists = false;
	/**
	 * Baseline of m_isExists, taken at load or after the last successful save.
	 */
	private boolean m_oldValue = false;
	
	public ATButtonItem(int idKey,
			int activityid,
			int idButton,
			int idsystem,
			String title,
			String name,
			boolean isExists)
	{
		super();

		m_idkey = idKey;
		m_oldValue = isExists;
		m_activityid = activityid; 
		m_idsystem = idsystem;
		m_title = title;
		m_idButton = idButton;
		m_name = name;
		m_isExists = isExists;
		m_state = 3;
	}
	
	public ATButtonItem()
	{
		super();		
	}
	
	public int getActivityID()
	{
		return m_activityid;
	}

	public int getButtonID()
	{
		return m_idButton;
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

	public boolean isExists()
	{
		return m_isExists;
	}

	public void save() throws Exception
	{
		if(m_oldValue != m_isExists)
		{
			try
			{
				// Example: loaded true and then cleared gives state 2 (delete), while loaded false
				// and then set gives 0 (insert). The state is assigned directly, so the guard in
				// setState does not apply.
				if(m_oldValue == true)
					m_state = 2;
				else
					m_state = 0;
				
				WFActivityDefDB.saveField(this);

				m_oldValue = m_isExists;
				// A delete leaves the state at 2, and only inserts and updates return to 3.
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

	public void setButtonID(int value)
	{
		m_idButton = value;
	}

	public void setExists(boolean value)
	{
		m_isExists = value;
	}

	public void setKeyID(int value)
	{
		m_idkey = value;
	}

	public void setName(String value)
	{
		m_name = value;
	}

	public void setState(int value)
	{
		// Once an item is new (0), this setter cannot change its state, so only save() moves it
		// off 0.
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
