/*
 * Holds one stored grant of a button on a menu to a user, group and company, with a key id and a
 * state code that save passes to UserRightDB.saveGroupMenuButs.
 */
package com.braleria.model.right;

import com.braleria.DB.otherDB.UserRightDB;
import com.braleria.DB.utilDB.SQLStatementException;

public class ARightMenuButItem {
	private int m_idKey = 0; //\u4E3B\u952E
	private int m_idGroup = 0; //\u7EC4
	private int m_idMenu = 0; //\u83DC\u5355
	private int m_idBut = 0; //\u6309\u94AE
	private int m_idSystem = 0;
	private int m_idCompany = 0; //\u5355\u4F4D
	private int m_iduser = 0; //\u7528\u6237
	private int m_state = 0;

	/**
	 * Used for rows loaded from storage and sets state 3. The no-argument constructor leaves state
	 * 0, as used for new grants.
	 */
	public ARightMenuButItem(int idKey, int idSystem, int idMenu, int idBut, int iduser, int idGroup,
			int idCompany) {
		m_idKey = idKey; //\u4E3B\u952E
		m_idGroup = idGroup; //\u7EC4
		m_idCompany = idCompany; //\u5355\u4F4D
		m_idMenu = idMenu; //\u83DC\u5355
		m_idBut = idBut; //\u6309\u94AE
		m_idSystem = idSystem;
		m_iduser = iduser; //\u7528\u6237
		m_state = 3;
	}

	public ARightMenuButItem() {

	}

	public int getButID() {
		return m_idBut;
	}

	public int getCompanyID() {
		return m_idCompany;
	}

	public int getGroupID() {
		return m_idGroup;
	}

	public int getKeyID() {
		return m_idKey;
	}

	public int getMenuID() {
		return m_idMenu;
	}

	public int getState() {
		return m_state;
	}

	public int getSystemID() {
		return m_idSystem;
	}

	public int getUserID() {
		return m_iduser;
	}

	/**
	 * After a successful save, states 0 and 1 become 3, while other states such as 2 stay. If the
	 * save throws, the state is unchanged.
	 */
	public void save() throws SQLStatementException {
		try {
			UserRightDB.saveGroupMenuButs(this);
			if (m_state == 1 || m_state == 0) {
				setState(3);
			}
		} catch (SQLStatementException ex) {
			throw ex;
		}
	}

	public void setButID(int value) {
		m_idBut = value;
	}

	public void setCompanyID(int value) {
		m_idCompany = value;
	}

	public void setGroupID(int value) {
		m_idGroup = value;
	}

	public void setKeyID(int value) {
		m_idKey = value;
	}

	public void setMenuID(int value) {
		m_idMenu = value;
	}

	public void setState(int value) {
		m_state = value;
	}

	public void setSystemID(int value) {
		m_idSystem = value;
	}

	public void setUserID(int value) {
		m_iduser = value;
	}
}
