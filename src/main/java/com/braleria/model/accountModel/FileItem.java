/*
 * Holds one file record: type, title, version, path, memo, creator and checker with their dates,
 * an operation date, system, menu-tree and menu ids, module and function. save writes the whole
 * item through FileDB.saveItem and then updates an int state. The full constructor sets that state
 * to 3 and the no-argument constructor leaves it at 0. setState ignores every change while the
 * state is 0, so a fresh item only leaves 0 through a successful save. The state field is private,
 * so outside code can only change it through setState and save.
 */
package com.braleria.model.accountModel;

import com.braleria.DB.account.FileDB;
import com.braleria.model.Util.Log;

import java.util.Date;

public class FileItem
{
	private int m_idkey;
	private String m_typeFile;
	private String m_title;
	private String m_version;
	private String m_filePath;
	private String m_memo;
	private Date m_createDate;
	private String m_creater;
	private Date m_checkDate;
	private String m_checker;
	private Date m_operation;
	private int m_idsystem;
	private int m_idMenuTree;
	private int m_idmenu;
	/**
	 * Only save and setState write this after construction; see setState for the 0 lock.
	 */
	private int m_state = 0;
	
	private String m_module;//模块
	private String m_function;//功能
	
	/**
	 * State is left at its initial 0, and m_module and m_function start as "" instead of null.
	 */
	public FileItem( )
	{
		m_idkey = 0;
		m_typeFile = "";
		m_version = "";
		m_createDate = null;
		m_checkDate = null;
		m_memo = "";
		m_title = "";
		m_filePath = "";
		m_creater = "";
		m_checker = "";
		m_operation = null;
		m_idsystem = 0;
		m_idMenuTree = 0;
		m_idmenu = 0;
		
		this.m_module = "";
		this.m_function = "";
	}
	
	/**
	 * Every field is blanked first and then overwritten from the arguments, so a null String
	 * argument ends up as null. The state becomes 3, which lets setState take effect right away.
	 */
	public FileItem( int idkey, String typeFile, String title,
			                       String filePath, String memo, String version,
								   String creater, Date createDate, String checker,
								   Date checkDate, Date operation, int idsystem,
								   int idMenuTree, int idMenu, String module, String function)
	{
		m_idkey = 0;
		m_typeFile = "";
		m_version = "";
		m_createDate = null;
		m_checkDate = null;
		m_memo = "";
		m_title = "";
		m_filePath = "";
		m_creater = "";
		m_checker = "";
		m_operation = null;
		m_idsystem = 0;
		m_idMenuTree = 0;
		m_idmenu = 0;
		
		this.m_module = "";
		this.m_function = "";
		this.m_module = module;
		this.m_function = function;
		
		m_state = 3;
		m_idkey = idkey;
		m_title = title;
		m_filePath = filePath;
		m_typeFile = typeFile;
		m_version = version;
		m_createDate = createDate;
		m_checkDate = checkDate;
		m_creater = creater;
		m_checker = checker;
		m_operation = operation;
		m_idsystem = idsystem;
		m_idMenuTree = idMenuTree;
		m_idmenu = idMenu;
		m_memo = memo;
		
	}

	public Date getCheckDate()
	{
		return m_checkDate;
	}

	public String getChecker()
	{
		return m_checker;
	}

	public Date getCreateDate()
	{
		return m_createDate;
	}

	public String getCreater()
	{
		return m_creater;
	}

	public String getFilePath()
	{
		return m_filePath;
	}

	public int getKeyID()
	{
		return m_idkey;
	}

	public String getMemo()
	{
		return m_memo;
	}

	public int getMenuID()
	{
		return m_idmenu;
	}

	public int getMenuTreeID()
	{
		return m_idMenuTree;
	}

	public Date getOperationDate()
	{
		return m_operation;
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

	public String getTypeFile()
	{
		return m_typeFile;
	}

	public String getVersion()
	{
		return m_version;
	}

	/**
	 * After FileDB.saveItem returns, state 0 or 1 becomes 3 and other values are kept. On an
	 * exception the error is logged and rethrown with the state unchanged.
	 */
	public void save() throws Exception
	{	
		try
		{
			FileDB.saveItem(this);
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
	
	public void setCheckDate(Date value)
	{
		m_checkDate = value;
	}

	public void setChecker(String checker)
	{
		m_checker = checker;
	}

	public void setCreateDate(Date date)
	{
		m_createDate = date;
	}

	public void setCreater(String creater)
	{
		m_creater = creater;
	}

	public void setFilePath(String filePath)
	{
		m_filePath = filePath;
	}

	public void setKeyID(int keyID)
	{
		m_idkey = keyID;
	}

	public void setMemo(String memo)
	{
		m_memo = memo;
	}

	public void setMenuID(int menuID)
	{
		m_idmenu = menuID;
	}

	public void setMenuTreeID(int menuTreeID)
	{
		m_idMenuTree = menuTreeID;
	}

	public void setOperationDate(Date date)
	{
		m_operation = date;
	}

	/**
	 * While the state is 0 the call does nothing, so new FileItem() followed by setState(2) still
	 * reports 0.
	 */
	public void setState(int i)
	{
		if( m_state != 0 )
			m_state = i;
	}

	public void setSystemID(int systemID)
	{
		m_idsystem = systemID;
	}

	public void setTitle(String title)
	{
		m_title = title;
	}

	/**
	 * The only setter for m_typeFile; getTypeFile reads the same field.
	 */
	public void setTypeFifle(String typeFifle)
	{
		m_typeFile = typeFifle;
	}

	public void setVersion(String version)
	{
		m_version = version;
	}
	/**
	 * Display text is the title, so a null title shows as null.
	 */
	public String toString()
	{
		return m_title;
	}

	public String getModule()
	{
		return m_module;
	}

	public void setModule(String module)
	{
		m_module = module;
	}

	public String getFunction()
	{
		return m_function;
	}

	public void setFunction(String function)
	{
		m_function = function;
	}
}
