/*
 * Holds account records as a Vector of AccountItem objects, filled by organDB.loadAccountModel
 * during construction; loadItem adds one item per call.
 */
package com.braleria.model.accountModel;

import com.braleria.DB.account.organDB;

import java.util.Date;
import java.util.Vector;

/**
 * 帐套列表: every md_account row as an AccountItem.
 */
public class AccountModel
{
	private Vector m_fields;

	public AccountModel()
	{
		m_fields = new Vector(2);
		// The list is filled before the constructor returns, so every new instance reads the
		// database.
		organDB.loadAccountModel(this);
	}

	public Vector getFields()
	{
		// Returns the live vector, not a copy.
		return m_fields;
	}

	/**
	 * Takes one row's values and appends them as one AccountItem, in the order rows are supplied.
	 */
	public void loadItem(int idkey, String code, String name, String typename,
			String version, Date createDate, Date backDate, String memo,
			String servername, String typedatabase, String dataBaseName,
			String databaseUser, String databasePWD, String databasePath,
			String databaseLog)
	{
		m_fields.add(new AccountItem(idkey, code, name, typename, version,
				createDate, backDate, memo, servername, typedatabase,
				dataBaseName, databaseUser, databasePWD, databasePath,
				databaseLog));
	}
}
