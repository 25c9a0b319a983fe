/*
 * Holds one workflow message: its state, codes, next step, user list, attached file and bill
 * links. The keyed constructor sets the key and then passes the object to WFRunDB.initMessage.
 * setModel and setUserID fill the user data through WFRunDB lookups. saveFile stores any attached
 * file and copies its key into the file ID. save writes the message through
 * WFRunDB.saveMessageItem and then moves the state on. getState and setState share the state,
 * which save also changes.
 */
package com.braleria.model.wfRun;

import com.braleria.DB.utilDB.ReferenceSystemDB;
import com.braleria.DB.wfDB.WFRunDB;
import com.braleria.model.Util.Log;
import com.braleria.model.baseModel.AhTableModel;
import com.braleria.model.editModel.ImageAndFileObject;
import com.braleria.model.iDataSource.IBatchAddModel;
import com.braleria.model.iDataSource.IVisit;

import java.sql.Connection;
import java.util.Date;
import java.util.Vector;

public class WFMessageItem implements IBatchAddModel
{
  private Date		m_createtime	   	= null;
  private String  m_creater		  = " ";
  private int	    m_state		     = 0;
  private String	m_code		       = "";
  private String  m_runName	     = " ";
  private String  m_nextOperation = " ";
  private String	m_result		   = "";
  private String	m_message		   = " ";
  private String  m_nextCode		 = " ";
  private String  m_NextName		 = " ";
  private int		m_idkey			     =0;
  private int		m_activityRunID	 =0;
  private int		m_typeOperationID=1;
  private int     m_nextID		     =0;
  private int     m_idUser		     = 0;
  private int	    m_idWorkItem	   = 0;
  private int	    m_idFile	       = 0;
  private int	    m_rollbarckID	   = 0;
  private ImageAndFileObject m_fileObject	= null;
  private int     m_billKeyValue   = 0;
  
  private int			m_idBillPlus   =0;
  private int			m_idSystemPlus =0;
  private String  m_userName	  = "";
  /**
   * Built lazily by getUsers or rebuilt by setModel; it stays null until one of them runs.
   */
  private Vector	m_users;
  private IVisit m_visit =null;
  
  private AhTableModel m_userModel =null;
  /**
   * Null until setModel gets a non-null model. After that it is a comma-joined list of user names,
   * or empty when the model has no rows.
   */
  private String   m_strUsers=null;   
  private String		m_condtion="";

  /**
   * The key is stored before the object goes to WFRunDB.initMessage, so getKeyID already returns
   * it during that call.
   */
  public WFMessageItem(int _idkey)
  {
    m_users =null;
	  m_idkey=_idkey;
    WFRunDB.initMessage(this);
  }
  /**
   * Leaves every field at its default and makes no database call; initModule and the setters fill
   * it in.
   */
  public WFMessageItem()
  {
    m_users =null;
  }
  public int getActivityRunID()
  {
    return this.m_activityRunID;
  }
  public int getBillKeyValue()
  {
    return m_billKeyValue;
  }
  public int getBillPlusID()
  {
    return m_idBillPlus;
  }
  public String getCode()
  {
    return m_code;
  }
  public String getCondition()
  {
    return m_condtion;
  }
  public Date   getCreateTime()
  {
    return m_createtime;
  }
  public String getCreater()
  {
    return m_creater;
  }
  public int    getFileID()
  {
    return m_idFile;
  }
  public int    getKeyID()
  {
    return m_idkey;
  }
  public String getMessage()
  {
    return m_message;
  }
  public String getNextCode()
  {
    return m_nextCode;
  }
  public int    getNextID()
  {
    return m_nextID;
  }
  public String getNextName()
  {
    return m_NextName;
  }
  public String getOperation()
  {
    return m_nextOperation;
  }
  public String getPageName()
  {
    return "";
  }
  public int    getRefID()
  {
     // Looks up the reference ID on every call; nothing is cached in this object.
     return ReferenceSystemDB.getReferenceID(23);
  }
  public int    getRollbackID()
  {
    return m_rollbarckID;
  }
  public String getRunName()
  {
    return m_runName;
  }
  public String getRuselt()
  {
    return m_result;
  }
  public int  getState()
  {
    return m_state;
  }
  public String getStrUsers()
  {
    return this.m_strUsers;
  }
  public int    getSystemIDPlus()
  {
    return m_idSystemPlus;
  }
  public int    getSystemIDRef()
  {
    return -1;
  }
  public int    getTypeOperationID()
  {
    return m_typeOperationID;
  }
  public int    getUserID()
  {
    return m_idUser;
  }
  public String getUserName()
  {
    return m_userName;
  }
  public Vector getUsers()
  {
    // The list is built only on the first call while m_users is null. It holds the current user
    // name when that name is non-blank after trimming, and is empty otherwise. A later setUserID
    // does not change an existing list; only setModel replaces it.
    if(null==m_users)
    {      
    	m_users=new Vector(2);
	    if(m_userName.trim().length()>0)
	    {
	      m_users.add(m_userName);
	    }
    }
    return this.m_users;
  }
  public IVisit getVisit()
  {
    return m_visit;
  }
  public int    getWorkItemID()
  {
    return m_idWorkItem;
  }
  public void    initModule(int _idFile,int _idBillPlus,int _idSystemPlus,int _billKeyValue)
  {
    m_idFile=_idFile;
    m_idBillPlus=_idBillPlus;
    m_idSystemPlus=_idSystemPlus;
    m_billKeyValue=_billKeyValue;    
  }
  public void save(Connection rconn)  throws Exception
  {
    try
    {
      // The state changes only after saveMessageItem returns. If it throws, the error is logged
      // and rethrown and the state stays as it was.
      WFRunDB.saveMessageItem(this,rconn);
      // states 1 and 0 become 3 once saved
      if(this.getState()==1
      ||this.getState()==0)
      {
       m_state=3;
      }
    }
    catch (Exception e)
    {
      Log.error("save",e);
      throw e;
    }
  }

  public void saveFile() throws Exception{
	// Does nothing when no file object was set. Otherwise the file is saved first and its key is
	// then copied into the file ID, so getFileID returns the new key when save runs afterwards.
	if(null != m_fileObject)
	{
		m_fileObject.save();
		setFileID(m_fileObject.getKeyID());
	}
  }
  
  public void    seBillPlusID(int value)
  {
      m_idBillPlus=value;
  }
  public void    seSystemIDPlus(int value)
  {
      m_idSystemPlus=value;
  }
  public void    setActivityRunID(int value)
  {
      m_activityRunID=value;
  }
  public void    setBillKeyValue(int value)
  {
      m_billKeyValue=value;
  }
  public void    setCode(String value)
  {
      m_code=value;
  }
  public void    setCondition(String value)
  {
      m_condtion=value;
  }
  public void    setCreateTime(Date value)
  {
      m_createtime=value;
  }
  public void    setCreater(String value)
  {
      m_creater=value;
  }
  public void    setFileID(int value)
  {
      m_idFile=value;
  }
  public void    setFileObject(Object value)
  {
    // Any value that is not an ImageAndFileObject, null included, is ignored and the earlier file
    // object stays.
    if(value instanceof ImageAndFileObject){
      m_fileObject = (ImageAndFileObject)value;
    }
  }
  public void    setKeyID(int value)
  {
      m_idkey=value;
  }
  public void    setMessage(String value)
  {
      m_message=value;
  }
  public void    setModel(AhTableModel value)
  {
    // A null model is ignored, leaving the user list, user ID and user name unchanged.
    if(null==value)
    {
      return ;
    }
    this.m_userModel=value;
    m_strUsers="";
    StringBuffer tempUsers=new  StringBuffer();
    m_users=new Vector(2);
    int iRows=m_userModel.getRowCount();
    int iCol=m_userModel.getKeyCol();
    // Each row's key column must parse as an int. Otherwise parseInt throws NumberFormatException
    // part way, after the lists were already reset. User ID and name end as those of the last row.
    // Example: keys 5 and 7 with names a and b give m_users [a, b], m_strUsers "a,b", user ID 7
    // and name b.
    for(int i=0;i<iRows;i++)
    {
      Object userIdValue=m_userModel.getValueAt(i,iCol);
      m_idUser=Integer.parseInt(userIdValue.toString());
      String t_userName=WFRunDB.getUserName(m_idUser);
      tempUsers.append(t_userName).append(",");
      m_users.add(t_userName);
      this.m_userName=t_userName;
    }
    // Drops the trailing comma. With no rows m_strUsers stays empty and m_users is an empty list.
    if(tempUsers.length()>0)
    {
      m_strUsers=tempUsers.substring(0, tempUsers.length()-1);
    }
  }
  public void    setNextCode(String value)
  {
      m_nextCode=value;
  }
  public void    setNextID(int value)
  {
      m_nextID=value;
  }
  public void    setNextName(String value)
  {
      m_NextName=value;
  }
  public void    setOperation(String value)
  {
      m_nextOperation=value;
  }
  public void    setRollbackID(int value)
  {
      m_rollbarckID=value;
  }
  public void    setRunName(String value)
  {
      m_runName=value;
  }
  /**
   * Example: a new item has state 0, so setState(2) does nothing. After a successful save the
   * state is 3, and a later setState(2) sets it to 2.
   */
  public void setState(int value)
  {
    // state 0 is kept until save
    if(m_state!=0)
    {
      m_state=value;
    }
  }
  public void    setTypeOperationID(int value)
  {
      m_typeOperationID=value;
  }
  public void    setUserID(int value)
  {
      m_idUser=value;
      // Every call looks the name up in the database; a user list already built by getUsers is not
      // refreshed.
      m_userName=WFRunDB.getUserName(value);
  }
  public void    setVisit(IVisit value)
  {
      m_visit=value;
  }
  public void    setWorkItemID(int value)
  {
      m_idWorkItem=value;
  }
}
