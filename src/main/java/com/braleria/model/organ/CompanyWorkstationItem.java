/*
 * Holds one company workstation (key, owning company, name, network address and active flag) and
 * persists it through CompanyWorkstationDB.saveCompanyWorkstation. Its state starts at 0 and
 * becomes 3 when the full constructor is used or after a successful save. setState cannot move it
 * away from 0.
 */
package com.braleria.model.organ;

import com.braleria.DB.otherDB.CompanyWorkstationDB;
import com.braleria.DB.utilDB.SQLStatementException;

public class CompanyWorkstationItem {

	private int m_idKey = 0;
	private int m_idCompany = 0;
	private String m_NetIP = " ";
	private String m_name = " ";
	private boolean m_isActive = true;
	private int m_state = 0;

	public CompanyWorkstationItem(
		int idKey,
		int idComopany,
		String name,
		String netIP,
		boolean isActive)
	{
		super();
		m_idKey = idKey;
		m_idCompany = idComopany;
		m_name = name;
		m_isActive = isActive;
		m_name = name;
		m_NetIP = netIP;
		// State 3 marks a fully constructed item, so save leaves it at 3.
		m_state = 3;

	}

	public CompanyWorkstationItem() {
		super();
	}
	public int getCompanyID() {
		return m_idCompany;
	}
	public int getKeyID() {
		return m_idKey;
	}
	public String getName() {
		if (null == m_name || m_name.trim().length() == 0) {
			return " ";
		}
		return m_name;
	}
	public String getNetIP() {
		if (null == m_NetIP || m_NetIP.trim().length() == 0) {
			return " ";
		}
		return m_NetIP;
	}
	public int getState() {
		return m_state;
	}
	public boolean isActive() {
		return m_isActive;
	}
	public void save() throws SQLStatementException {
		try {
			CompanyWorkstationDB.saveCompanyWorkstation(this);

			// Reached only if the save did not throw, so a failed save keeps the state at 0 or 1.
			if (m_state == 1 || m_state == 0) {
				m_state = 3;

			}
		} catch (SQLStatementException e) {
			throw e;
		}

	}
	public void setActive(boolean value) {
		m_isActive = value;
	}
	public void setCompanyID(int value) {
		m_idCompany = value;
	}
	public void setKeyID(int value) {
		m_idKey = value;
	}
	public void setName(String value) {
		m_name = value;
	}
	public void setNetIP(String value) {
		m_NetIP = value;
	}
	public void setState(int value) {
		// While the state is 0 every value is ignored, so only save or the full constructor can
		// move it off 0.
		if (m_state != 0) {
			m_state = value;
		}
	}
	public String toString() {
		return this.getName();
	}
}
