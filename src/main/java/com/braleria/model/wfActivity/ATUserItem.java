/*
 * Holds one participant assignment for a workflow activity: department, role, role type and user,
 * each stored as an id and name pair where there is a name. The loading constructor marks the item
 * unchanged. save() always writes the item through WFActivityDefDB.saveUserItem and then returns
 * an inserted or updated item to unchanged, while a deleted item stays at 2.
 */
package com.braleria.model.wfActivity;

import com.braleria.DB.wfDB.WFActivityDefDB;
import com.braleria.model.Util.Log;

public class ATUserItem
{
	private int m_state = 0; //0:新增   1:更新  2:删除  3:无变化
	private int m_idkey = 0;
	private int m_departmentID = 0;
	private String m_department = " ";
	private int m_activityid = 0;
	private int m_iduser = 0;
	private int m_idRole = 0;
	private String m_userName = " ";
	/**
	 * Unlike the other name fields, this one defaults to an empty string rather than a space.
	 */
	private String m_roleName = "";
	private int m_idTypeRole = 0;
	
	public ATUserItem(int idKey,
			int activityid,
			int departmentID,
			int idRole,
			int iduser,
			String department,
			String roleName,
			String userName,
			int idtypeRole)
	{
		super();

		m_idkey = idKey;
		m_roleName = roleName;
		m_userName = userName;
		m_activityid = activityid; 
		m_iduser = iduser;
		m_idRole = idRole;
		m_department = department;
		m_departmentID = departmentID;
		m_idTypeRole = idtypeRole;
		m_state = 3;
	}

	public ATUserItem()
	{
		super();		
	}

	public int getActivityID()
	{
		return m_activityid;
	}

	public String getDepartment()
	{
		return m_department;
	}

	public int getDepartmentID()
	{
		return m_departmentID;
	}

	public int getKeyID()
	{
		return m_idkey;
	}

	public int getRoleID()
	{
		return m_idRole;
	}

	public String getRoleName()
	{
		return m_roleName;
	}

	public int getState()
	{
		return m_state;
	}

	public int getTypeRoleID()
	{
		return m_idTypeRole;
	}

	public int getUserID()
	{
		return m_iduser;
	}

	public String getUserName()
	{
		return m_userName;
	}

	public void save() throws Exception
	{
		// No change check is made, so every call writes, whatever the state.
		try
		{
			WFActivityDefDB.saveUserItem(this);
			if(getState() == 1 || getState() == 0)
				m_state = 3;
		}
		catch (Exception ex)
		{
			// The error is logged and rethrown, so the caller still sees the failure and the state
			// is left as it was.
			Log.error("save", ex);
			throw ex;
		}
	}

	public void setActivityID(int value)
	{
		this.m_activityid = value;
	}


	public void setDepartment(String value)
	{
		m_department = value;
	}

	public void setDepartmentID(int value)
	{
		m_departmentID = value;
	}

	public void setKeyID(int value)
	{
		m_idkey = value;
	}

	public void setRoleID(int value)
	{
		m_idRole = value;
	}

	public void setRoleName(String value)
	{
		m_roleName = value;
	}

	public void setState(int value)
	{
		// A default-constructed item starts at 0, and this guard keeps it there.
		if(this.m_state == 0)
			return;
		m_state = value;
	}

	public void setTypeRoleID(int value)
	{
		m_idTypeRole = value;
	}

	public void setUserID(int value)
	{
		m_iduser = value;
	}


	public void setUserName(String value)
	{
		m_userName = value;
	}


}
