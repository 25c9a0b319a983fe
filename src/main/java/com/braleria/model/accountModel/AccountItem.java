/*
 * Holds one account record: its code, name, type, version, create and back dates, memo, and the
 * server and database connection settings. Callers fill it through the constructors or setters and
 * persist it with save, which passes the whole item to organDB.saveAccount. An int state moves
 * alongside the data. The two data constructors start it at 3 and the no-argument constructor
 * leaves it at 0. save turns state 0 or 1 into 3 after a successful write, and setState refuses
 * every change while the state is 0.
 */
package com.braleria.model.accountModel;

import com.braleria.DB.account.organDB;
import com.braleria.model.Util.Log;

import java.util.Date;

public class AccountItem
{
	private int m_idkey;	
	private String m_code;
	private String m_name;
	private String m_typename;
	private String m_version;
	private Date m_createDate;
	private Date m_backDate;
	private String m_memo;
	private String m_servername;
	private String m_typedatabase;
	private String m_dataBaseName;
	private String m_databaseUser;
	private String m_databasePWD;
	private String m_databasePath;
	private String m_databaseLog;
	/**
	 * Protected so lnkAccountItem can set it directly. Once it is 0, only save (or a subclass
	 * writing the field) can move it, because setState skips the write at 0.
	 */
	protected int m_state = 0;
	
	
	/**
	 * Key, path and log are not taken here, so they stay 0, "" and "". The blank defaults above
	 * are then overwritten, so a null argument leaves that field null rather than "".
	 */
	public AccountItem(String code,String name,String typename,
			String version,Date createDate,Date backDate,String memo,
			String servername,String typedatabase,String dataBaseName,
			String databaseUser,String databasePWD)
	{
		m_idkey = 0;
		m_code = "";
		m_name = "";
		m_typename = "";
		m_version = "";
		m_createDate = null;
		m_backDate = null;
		m_memo = "";
		m_servername = "";
		m_typedatabase = "";
		m_dataBaseName = "";
		m_databaseUser = "";
		m_databasePWD = "";
		m_databasePath = "";
		m_databaseLog = "";
		m_state = 3;
		
		m_code = code;
		m_name = name;
		m_typename = typename;
		m_version = version;
		m_createDate = createDate;
		m_backDate = backDate;
		m_servername = servername;
		m_typedatabase = typedatabase;
		m_dataBaseName = dataBaseName;
		m_databaseUser = databaseUser;
		m_databasePWD = databasePWD;
		m_memo = memo;		
	}
	
	/**
	 * Same as the shorter constructor but also sets key, path and log. The state is still forced
	 * to 3 whatever the arguments are.
	 */
	public AccountItem(int idkey, String code,String name,String typename,
			String version,Date createDate,Date backDate,String memo,
			String servername,String typedatabase,String dataBaseName,
			String databaseUser,String databasePWD,String databasePath,
			String databaseLog)
	{
		m_idkey = 0;
		m_code = "";
		m_name = "";
		m_typename = "";
		m_version = "";
		m_createDate = null;
		m_backDate = null;
		m_memo = "";
		m_servername = "";
		m_typedatabase = "";
		m_dataBaseName = "";
		m_databaseUser = "";
		m_databasePWD = "";
		m_databasePath = "";
		m_databaseLog = "";
		m_state = 3;
		
		m_idkey = idkey;
		m_code = code;
		m_name = name;
		m_typename = typename;
		m_version = version;
		m_createDate = createDate;
		m_backDate = backDate;
		m_servername = servername;
		m_typedatabase = typedatabase;
		m_dataBaseName = dataBaseName;
		m_databaseUser = databaseUser;
		m_databasePWD = databasePWD;
		m_databasePath = databasePath;
		m_databaseLog = databaseLog;
		m_memo = memo;
	}
	
	/**
	 * m_state is not touched here, so it keeps its initial 0 and setState calls on this item have
	 * no effect until save succeeds.
	 */
	public AccountItem()
	{
		m_idkey = 0;
		m_code = "";
		m_name = "";
		m_typename = "";
		m_version = "";
		m_createDate = null;
		m_backDate = null;
		m_memo = "";
		m_servername = "";
		m_typedatabase = "";
		m_dataBaseName = "";
		m_databaseUser = "";
		m_databasePWD = "";
		m_databasePath = "";
		m_databaseLog = "";
	}
	
	public Date getBackDate()
	{
		return m_backDate;
	}

	public String getCode()
	{
		return m_code;
	}

	public Date getCreateDate()
	{
		return m_createDate;
	}

	public String getDataBaseLog()
	{
		return m_databaseLog;
	}

	public String getDataBaseName()
	{
		return m_dataBaseName;
	}

	public String getDataBasePWD()
	{
		return m_databasePWD;
	}

	public String getDataBasePath()
	{
		return m_databasePath;
	}

	public String getDataBaseUser()
	{
		return m_databaseUser;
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

	public String getServerName()
	{
		return m_servername;
	}

	public int getState()
	{
		return m_state;
	}

	public String getTypeDateBase()
	{
		return m_typedatabase;
	}

	public String getTypeName()
	{
		return m_typename;
	}

	public String getVersion()
	{
		return m_version;
	}
	
	/**
	 * Only states 0 and 1 are promoted to 3 after organDB.saveAccount returns; any other value,
	 * such as 2, is kept. If the call throws, the error is logged and rethrown and the state stays
	 * as it was.
	 */
	public void save() throws Exception
	{		
		try
		{
			organDB.saveAccount(this);
			if(this.getState() == 1||this.getState() == 0)
			{
				m_state = 3;
			}
		}
		catch(Exception ex)
		{
			Log.error("save", ex);
			throw ex;
		}
	}
	
	public void setBackDate(Date value)
	{
		m_backDate = value;
	}

	public void setCode(String code)
	{
		m_code = code;
	}

	public void setCreateDate(Date date)
	{
		m_createDate = date;
	}

	public void setDataBaseLog(String dataBaseLog)
	{
		m_databaseLog = dataBaseLog;
	}

	public void setDataBaseName(String dataBaseName)
	{
		m_dataBaseName = dataBaseName;
	}

	public void setDataBasePWD(String dataBasePWD)
	{
		m_databasePWD = dataBasePWD;
	}

	public void setDataBasePath(String dataBasePath)
	{
		m_databasePath = dataBasePath;
	}

	public void setDataBaseUser(String dataBaseUser)
	{
		m_databaseUser = dataBaseUser;
	}

	public void setKeyID(int keyID)
	{
		m_idkey = keyID;
	}

	public void setMemo(String memo)
	{
		m_memo = memo;
	}

	public void setName(String organName)
	{
		m_name = organName;
	}

	public void setServerName(String serverName)
	{
		m_servername = serverName;
	}

	/**
	 * Guarded on the current value: new AccountItem() followed by setState(2) still reads 0, while
	 * an item built with data (state 3) accepts any value, including 0, after which it is locked
	 * again.
	 */
	public void setState(int i)
	{
		if( m_state != 0 )
			m_state = i;
	}

	public void setTypeDateBase(String typeDateBase)
	{
		m_typedatabase = typeDateBase;
	}

	public void setTypeName(String typeName)
	{
		m_typename = typeName;
	}

	public void setVersion(String version)
	{
		m_version = version;
	}
	/**
	 * A list showing these items displays the name, which is null if the constructor was given a
	 * null name.
	 */
	public String toString()
	{
		return m_name;
	}
}
