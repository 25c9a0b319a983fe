/*
 * An account record extended with an account id, an organization id and a boolean flag, stored
 * through organDB.saveLnkAccount instead of saveAccount. It inherits the fields, getters and state
 * lock of AccountItem and writes the protected state directly.
 */
package com.braleria.model.accountModel;

import com.braleria.DB.account.organDB;
import com.braleria.model.Util.Log;

import java.util.Date;

public class lnkAccountItem extends AccountItem
{
	private int m_idAccount;
	private int m_idOrgan = 0;
	private boolean m_isHave;

	/**
	 * super() leaves the state at 0, so setState has no effect here until save succeeds.
	 */
	public lnkAccountItem()
	{
		m_idAccount = 0;
		m_isHave = false;
	}

	public lnkAccountItem(int idkey, int idOrgan, int idAccount, String code,
			String name, String typename, String version, Date createDate,
			Date backDate, String memo, String servername, String typedatabase,
			String dataBaseName, String databaseUser, String databasePWD,
			boolean isHave)
	{
		// The parent constructor already sets the state to 3 and leaves path and log "". The key
		// is set afterwards through setKeyID because this parent constructor takes none.
		super(code, name, typename, version, createDate, backDate, memo,
				servername, typedatabase, dataBaseName, databaseUser,
				databasePWD
				);
		m_idAccount = 0;
		m_isHave = false;

		this.setKeyID(idkey);
		this.m_idOrgan = idOrgan;
		this.m_isHave = isHave;
		this.m_idAccount = idAccount;
		m_state = 3;
	}

	public int getAccountID()
	{
		return m_idAccount;
	}

	public int getOrganID()
	{
		return m_idOrgan;
	}

	public boolean isHave()
	{
		return m_isHave;
	}

	/**
	 * Overrides the parent save so the link table call is used. After success, state 0 or 1
	 * becomes 3. A failure is logged and rethrown.
	 */
	public void save() throws Exception
	{
		try
		{
			organDB.saveLnkAccount(this);
			if (this.getState() == 1
					|| this.getState() == 0)
			{
				m_state = 3;
			}
		}
		catch (Exception ex)
		{
			Log.error("save", ex);
			throw ex;
		}
	}

	public void setAccountID(int accountID)
	{
		m_idAccount = accountID;
	}

	public void setHave(boolean isHave)
	{
		m_isHave = isHave;
	}

	public void setOrganID(int organID)
	{
		m_idOrgan = organID;
	}
}
