/*
 * Holds one stored menu grant for a user, group and company, with a key id and a state code that
 * save passes to UserRightDB.saveGroupMenu.
 */
package com.braleria.model.right;

import com.braleria.DB.otherDB.UserRightDB;
import com.braleria.DB.utilDB.SQLStatementException;

public class ARightMenuItem
{

	private int m_idKey = 0; //主键
	private int m_idGroup = 0; //组
	private int m_idMenu = 0; //菜单
	private int m_idSystem = 0; //子系统
	private int m_idCompany = 0; //单位
	private int m_idUser = 0; //用户
	private int m_state = 0;

	/**
	 * Used for stored rows and sets state 3; the no-argument constructor leaves state 0.
	 */
	public ARightMenuItem(int idKey, int idMenu, int idSystem, int iduser,
			int idGroup, int idCompany)
	{
		m_idKey = idKey; //主键
		m_idGroup = idGroup; //组
		m_idMenu = idMenu; //菜单
		m_idSystem = idSystem; //子系统
		m_idUser = iduser;
		m_idCompany = idCompany;
		m_state = 3;
	}

	public ARightMenuItem()
	{

	}

	public int getCompanyID()
	{
		return m_idCompany;
	}

	public int getGroupID()
	{
		return m_idGroup;
	}

	public int getKeyID()
	{
		return m_idKey;
	}

	public int getMenuID()
	{
		return m_idMenu;
	}

	public int getState()
	{
		return m_state;
	}

	public int getSystemID()
	{
		return m_idSystem;
	}

	public int getUserID()
	{
		return m_idUser;
	}

	/**
	 * After a successful save, states 0 and 1 become 3, while other states stay. If saveGroupMenu
	 * throws, the state is unchanged.
	 */
	public void save() throws SQLStatementException
	{
		try
		{
			UserRightDB.saveGroupMenu(this);
			if (m_state == 1 || m_state == 0)
			{
				setState(3);
			}
		}
		catch (SQLStatementException ex)
		{
			throw ex;
		}
	}

	public void setCompanyID(int value)
	{
		m_idCompany = value;
	}

	public void setGroupID(int value)
	{
		m_idGroup = value;
	}

	public void setKeyID(int value)
	{
		m_idKey = value;
	}

	public void setMenuID(int value)
	{
		m_idMenu = value;
	}

	public void setState(int value)
	{
		m_state = value;
	}

	public void setSystemID(int value)
	{
		m_idSystem = value;
	}

	public void setUserID(int value)
	{
		m_idUser = value;
	}
}
