/*
 * A node in the organization tree whose code grows by two characters per level, so "01" is a root
 * and "0103" is its child. The code-length helpers derive the parent code and its length, and
 * OrganModel uses them to group children. getAccounts builds the linked account list lazily from
 * this item's key. save writes the item through organDB.saveField and then updates the state.
 */
package com.braleria.model.accountModel;

import com.braleria.DB.account.organDB;
import com.braleria.model.Util.Log;
import com.braleria.model.lInterface.ITreeNodeModel;

import java.util.Vector;

public class OrganItem implements ITreeNodeModel
{
	private int m_idkey;
	private String m_code = "";
	private String m_name = "";
	private String m_memo;
	private int m_state;
	private LnkAccountModel m_model;

	public OrganItem(int keyID, String code, String name, String memo)
	{
		m_memo = "";
		m_idkey = 0;
		m_state = 0;
		m_model = null;

		m_idkey = keyID;
		m_code = code;
		m_name = name;
		m_memo = memo;
		m_state = 3;

	}

	public OrganItem()
	{
		m_memo = "";
		m_idkey = 0;
		m_state = 0;
		m_model = null;
	}

	public Vector getAccounts()
	{
		if (null == m_model)
		{
			// Built on first use from the key held at that moment. A later setKeyID does not
			// rebuild it, so the list stays tied to the first key.
			m_model = new LnkAccountModel(this.m_idkey);
		}
		return m_model.getFields();
	}

	public String getCode()
	{
		return m_code;
	}

	public int getKeyID()
	{
		return m_idkey;
	}

	public String getMemo()
	{
		return m_memo;
	}

	public String getName()
	{
		return m_name;
	}

	public int getState()
	{
		return m_state;
	}

	/**
	 * Strips the last two characters to give the parent code: "0103" gives "01". A code of two or
	 * fewer characters gives " ", which trims to "".
	 */
	public String getTypeCode()
	{
		String temp = m_code;
		if (temp.length() > 2)
		{
			temp = temp.substring(0, temp.length() - 2);

		}
		else
		{
			return " ";
		}
		return temp;

	}

	/**
	 * The argument is ignored. With code "010203" the parent is "0102", giving 4 - 2 = 2. A root
	 * code gives "" and so -2.
	 */
	public int getUpperLen(String upperCode)
	{
		return getTypeCode().trim().length() - 2;
	}

	/**
	 * Length of the parent code: "0103" gives 2, while "01" or "1" gives 0, so root items match an
	 * empty parent code.
	 */
	public int getUpperLen()
	{
		int codeLength = m_code.trim().length();
		if (codeLength > 2)
		{
			return codeLength - 2;
		}
		else
			return 0;
	}

	public boolean isSelect()
	{
		return false;
	}

	/**
	 * After organDB.saveField succeeds, state 0 or 1 becomes 3. A failure is logged and rethrown
	 * without touching the state.
	 */
	public void save() throws Exception
	{
		try
		{
			organDB.saveField(this);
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

	public void setCode(String code)
	{
		m_code = code;
	}

	public void setKeyID(int keyID)
	{
		m_idkey = keyID;
	}

	public void setMemo(String memo)
	{
		m_memo = memo;
	}

	public void setName(String name)
	{
		m_name = name;
	}

	public void setState(int i)
	{
		// A new item (state 0) takes no edit state (1 or 3), but takes a delete.
		if (m_state != 0 || (i != 1 && i != 3))
			m_state = i;
	}

	public void setTypeCode(String typeCode)
	{
	}

	public String toString()
	{
		return m_name;
	}
}
