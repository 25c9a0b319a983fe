/*
 * Holds the account links of one organization as a Vector of lnkAccountItem objects, loaded by
 * organDB.loadLnkAccountModel when constructed; loadItem appends one per call.
 */
package com.braleria.model.accountModel;

import com.braleria.DB.account.organDB;

import java.util.Date;
import java.util.Vector;

/**
 * 组织机构的帐套: the md_lnkOrganAccount rows of one organ as lnkAccountItems.
 */
public class LnkAccountModel
{
	private Vector m_fields;

	public LnkAccountModel(int organID)
	{
		m_fields = new Vector(2);
		// The organization id is passed through to the loader and is not stored in this model.
		organDB.loadLnkAccountModel(this, organID);
	}

	public Vector getFields()
	{
		return m_fields;
	}

	public void loadItem(int idkey, int idOrgan, int idAccount, String code,
			String name, String typename, String version, Date createDate,
			Date backDate, String memo, String servername, String typedatabase,
			String dataBaseName, String databaseUser, String databasePWD,
			boolean isHave)
	{
		// isHave is stored as given, alongside the account's connection details.
		m_fields.add(new lnkAccountItem(idkey, idOrgan, idAccount, code, name,
				typename, version, createDate, backDate, memo, servername,
				typedatabase, dataBaseName, databaseUser, databasePWD, isHave));
	}
}
