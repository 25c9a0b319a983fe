/*
 * Holds an attachment's metadata (owner keys, code, title, keywords, memo, file name, size, path,
 * list order and type) together with an optional local file. setFile copies a file's name, length
 * and absolute path into the metadata and flags the file for saving; without it, getFile loads the
 * file on first use through AttachmentDB. save() writes the metadata with AttachmentDB, writes the
 * file bytes with FileUtilDB when allowed, and then moves state 0 or 1 to 3.
 */
package com.braleria.model.extOther;

import com.braleria.DB.MinDB.FileUtilDB;
import com.braleria.DB.otherDB.AttachmentDB;
import com.braleria.DB.utilDB.SQLStatementException;

import java.io.File;

public class AttachmentItem
{
	private int m_idkey;
	private int m_idSystem;
	private int m_idBill;
	private int m_idForm;
	private int m_idRefKey;
	private String m_Keywords;
	private String m_title;
	private String m_memo;
	private String m_fileName;
	private int m_fileSize;
	private String m_fileUrl;
	private File m_file;
	/**
	 * Set by setFile or setSaveFile; save() recomputes it and writes the file bytes only when it
	 * stays true.
	 */
	private boolean m_isSaveFile;
	private int m_state;
	private String m_code;
	private int m_lngOrder;//列表中的顺序
	private int m_fileType;//类型区别
	
	public AttachmentItem()
	{
		m_idkey = 0;
		m_idForm = 0;
		m_idBill = 0;
		m_idRefKey = 0;
		m_memo = " ";
		m_fileSize = 0;
		m_title = " ";
		m_fileName = " ";
		m_Keywords = " ";
		m_fileUrl = " ";
		m_file = null;
		m_isSaveFile = false;
		m_code = " ";
		m_idSystem = 0;
		m_lngOrder = 0;
		m_fileType = 0;
	}
	
	public AttachmentItem(int idkey,int idSystem,int idBill,int idForm,int refKeyID,String fileUrl,String fileName
			,int fileSize,String code,String title, String Keywords,String memo,int lngOrder,int typeFile)
	{
		m_lngOrder = lngOrder;
		m_fileType = typeFile;
		this.setRefKeyID(refKeyID);
		this.setSystemID(idSystem);
		this.setCode(code);
		this.setTitle(title);
		this.setKeyID(idkey);
		this.setBillID(idBill);
		this.setFileName(fileName );
		this.setFileSize(fileSize);
		this.setFileUrl(fileUrl);
		this.setKeywords(Keywords);
		this.setMemo(memo);
		this.setFormID(idForm);
		
		m_state = 3;
	}
	
	public int getBillID()
	{
		return m_idBill;
	}
	public String getCode()
	{
		if(null == m_code || 0 == m_code.trim().length())
			return " ";
		return m_code;
	}
	public File getFile()
	{
    	// Loaded lazily by key and getFileName(), which is " " for a blank name; the result is
    	// cached, and a null result means the lookup runs again on the next call.
    	if(null == m_file)
    			m_file = AttachmentDB.getAttachmentFile(m_idkey, this.getFileName());
        
		return m_file;
	}
	public String getFileName()
	{
		if(null == m_fileName || 0 == m_fileName.trim().length())
			return " ";
		return m_fileName;
	}
	public int getFileSize()
	{
		return m_fileSize;
	}
	public int getFileType()
	{
		return m_fileType;
	}
	public String getFileUrl()
	{
		if(null == m_fileUrl || 0 == m_fileUrl.trim().length())
			return " ";
		return m_fileUrl;
	}
	public int getFormID()
	{
		return m_idForm;
	}
	public int getKeyID()
	{
		return m_idkey;
	}
	
	public String getKeywords()
	{
		if(null == m_Keywords || 0 == m_Keywords.trim().length())
			return " ";
		return m_Keywords;
	}
	public int getLngOrder()
	{
		return m_lngOrder;
	}
	public String getMemo()
	{
		if(null == m_memo || 0 == m_memo.trim().length())
			return " ";
		
		
		return m_memo;
	}
	public int getRefKeyID()
	{
		return m_idRefKey;
	}
	public int getState()
	{
		return m_state;
	}
	
	public int getSystemID()
	{
		return m_idSystem;
	}
	public String getTitle()
	{
		if(null == m_title || 0 == m_title.trim().length())
			return " ";
		return m_title;
	}
    
	public void save() throws SQLStatementException
	{
			try
			{
				// File bytes are written only in state 0 or 1 with the flag set; otherwise the
				// flag is cleared, so setSaveFile(true) on a state-3 item writes metadata only.
				if((m_state==1 || m_state==0) && m_isSaveFile==true)
				{
					m_isSaveFile = true;
				}
				else
				{
					m_isSaveFile = false;
				}
				AttachmentDB.saveAttachmentModel(this);
				// Runs after the metadata write, so the file is stored under the key as read at
				// that point.
				if(m_isSaveFile)
					FileUtilDB.saveAttachmentFile(m_file, this.getKeyID());
				// Reached only when both writes succeed; a thrown SQLStatementException leaves the
				// state unchanged.
				if(m_state==1 || m_state==0)
				{
					m_state = 3;
				}
			}
			catch (SQLStatementException e)
			{
				throw e;
			}
	}

	public void setBillID(int value)
	{
		m_idBill = value;
	}
	public void setCode(String value)
	{
		m_code = value;
	}
//	添加附件
    public void setFile(File file)
    {
    	m_file = file;
    	// file must be non-null, since getAbsolutePath on null throws a NullPointerException.
    	String fileName = file.getAbsolutePath();
    	int lastPos = fileName.lastIndexOf(".");
        setFileName(file.getName());
    	setBillID(m_idBill);

        // The long length goes through a String into an Integer; a file larger than
        // Integer.MAX_VALUE bytes makes this throw a NumberFormatException.
        setFileSize(new Integer(String.valueOf(file.length())));
        setFileUrl(fileName);
    	

    	m_isSaveFile = true;
    	// On an item from the no-arg constructor the state is 0, so this call is ignored, but
    	// save() still writes the file because state 0 also qualifies.
    	setState(1);  	
    }	
	public void setFileName(String value)
	{
		m_fileName = value;
	}
public void setFileSize(int value)
{
	m_fileSize = value;
}
public void setFileUrl(String value)
{
	m_fileUrl = value;
}
public void setFormID(int value)
{
	m_idForm = value;
}
    public void setKeyID(int value)
    {
    	m_idkey = value;
    }
    public void setKeywords(String value)
    {
    	m_Keywords = value;
    }

    public void setMemo(String value)
    {
    	m_memo = value;
    }
        
    public void setRefKeyID(int value)
    {
    	m_idRefKey = value;
    }
    
    public void setSaveFile(boolean value)
    {
    	m_isSaveFile = value;    	
    }
    
    
    public void setState(int value)
	{
		// Once the state is 0, no value is accepted here; only save() moves it to 3.
		if (m_state != 0)
		{
			m_state = value;
		}
	}
	public void setSystemID(int value)
	{
		m_idSystem = value;
	}

    public void setTitle(String value)
    {
    	m_title = value;
    }
}
