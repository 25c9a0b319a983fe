/*
 * Holds one user account's profile, login settings and organisation links, and serves as a tree
 * node labelled with the user's name. All three constructors start from the same field defaults.
 * The long constructor then copies a database row in through initUserItem, which sets the state to
 * 3, while the login and account checks hand the object itself to AUserDB or UserDB. Group links,
 * group models, the company record, menus and QQ info are built lazily from the key, name and
 * company ID current at first access, then cached. A static, lazily built map translates the
 * one-letter workstation-lock codes to display titles and back.
 */
package com.braleria.model.organ;

import com.braleria.DB.otherDB.UserDB;
import com.braleria.DB.utilDB.AUserDB;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.MSystemEnv;
import com.braleria.model.define.ClientDef;
import com.braleria.model.define.ClientFileManage;
import com.braleria.model.define.MachineGather;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.lInterface.ITreeNodeModel;
import com.braleria.model.right.AMenuModel;
import com.braleria.model.right.ARightMenuButModel;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

public class AUserItem implements Serializable, ITreeNodeModel
{
  /**
   * Static map from workstation-lock code to display title, shared by all instances; it stays null
   * until getWebLockMap first fills it.
   */
  private static Map WEBLOCK = null;
  // * 用户与组（部门）关系模型
  private AUserGroupModel m_lnkUserModel;
  //* 所有用户组model
  private AGroupModel m_groupAllModel;
  //* 用户组model
  private AGroupModel m_groupModel;
  
  private ARightMenuButModel m_RightButModel;
  private MSystemEnv m_mSystemEnv;
  private String m_Machine = " ";
  private String m_curMachine;
  private boolean m_isWeb = true;
  private String m_isWebLock;
  private boolean m_isNet = false;
  /**
   * Lifecycle marker: 0 on a freshly built item and 3 after initUserItem or save, which also turns
   * 1 into 3; setState is ignored while the value is 0.
   */
  private int m_state = 0;
  private int m_idKey = 0;
  private int m_lngPWCount = 3;
  private boolean m_isAdmin = false;
  private boolean m_isSuspend;
  private String m_name = " ";
  private String m_account = " ";
  private String m_password = "000000";
  private String m_netAddress = " ";
  private Date m_PWDate = new Date();
  private Date m_InDate = new Date();
  private Date m_OutDate = new Date();
  private int m_idEmployee = 0;
  private int m_idLevel = 0;
  private String m_levelName = "";
  private int m_idlngGroup = 0;
  private String m_lngGroupName = " ";
  private int m_idCompany = 0;
  private int m_lngGroup = 0;
  private int m_LngLevel = 0;
  private int m_idBusiness = 0;
  private String m_businessName = "";
  private String m_companyName = "";
  private boolean m_isTemp = false;
  private boolean m_isWebAdmin = false;
  private ClientItem m_CompanyItem;
  /**
   * Per-user parameters written by putValue under keys wrapped as "##MY_<name>##".
   */
  private Properties m_userPara;
  private String m_Email = " ";
  private String m_EmailPWD = " ";
  private String m_CompanyEmail = " ";
  
  private String m_CompanyEmailPWD = " ";
  private String m_companyUrlCode = "";
  private boolean m_isClientManage = false;
  private String m_employeeName = "";
  private String m_departmentCode = "";
  private String m_mobile = "";
  //*外部链接
  private String m_QQ;
  private String m_msn = " ";
  private String m_typeCode = "";
  private boolean m_isSingle;
  
  private AMenuModel m_userMenus;
  private com.braleria.netModel.Control.QQUserInfo m_qqUserInfo;
  /**
   * Resets every field to the shared defaults, then copies the given row through initUserItem, so
   * the item ends in state 3 rather than 0; the msdn argument is passed on as the msn value.
   */
  public AUserItem(int idKey, String name, String Account,String password, int lngPWCount, boolean isAdmin, boolean isSuspend,
                  Date PWDate, boolean isNet, String Machine, Date InDate, Date OutDate,
                  int idEmployee, int idlevel, String levelName, int idlngGroup,
                  String lngGroupName, String netAddress, boolean isWeb, String WebLock,String msdn,
                  String Email, int lngGroup, int LngLevel, int idBusiness, String businessName,
                  int companyID, String companyName, String email_pwd, String company_email,
                  String company_email_pwd, String companyUrlCode, String employeeName,
                  String typeCode, String mobile, String qq, boolean isSingle)
  {
    m_Machine = " ";
    m_isWeb = true;
    m_state = 0;
    m_idKey = 0;
    m_lngPWCount = 3;
    m_isAdmin = false;
    m_isSuspend = false;
    m_name = " ";
    m_account = " ";
    m_password = "000000";
    m_idEmployee = 0;
    m_idLevel = 0;
    m_levelName = "";
    m_idlngGroup = 0;
    m_lngGroupName = " ";
    m_idCompany = 0;
    m_isWebLock = "N";
    m_netAddress = " ";
    m_PWDate = new Date();
    m_InDate = new Date();
    m_OutDate = new Date();
    m_lngGroup = 0;
    m_LngLevel = 0;
    m_idBusiness = 0;
    m_businessName = "";
    m_companyName = "";
    m_isTemp = false;
    m_isWebAdmin = false;
    m_curMachine = "";
    m_Email = " ";
    m_EmailPWD = " ";
    m_CompanyEmail = " ";
    m_CompanyEmailPWD = " ";
    m_companyUrlCode = "";
    m_isClientManage = false;
    m_employeeName = "";
    m_departmentCode = "";
    m_mobile = "";
    m_msn = " ";
    m_typeCode = "";
    m_groupModel = null;
    m_groupAllModel = null;
    m_lnkUserModel = null;
    m_CompanyItem = null;
    m_userPara = new Properties();
    m_RightButModel = null;
    m_mSystemEnv = null;
    m_isSingle = true;
    m_userMenus = null;
    m_qqUserInfo = null;
    m_QQ = "";
    initUserItem(idKey, name, Account,password, lngPWCount, isAdmin, isSuspend, PWDate, isNet,
                 Machine, InDate, OutDate, idEmployee, idlevel, levelName, idlngGroup, lngGroupName,
                 netAddress, isWeb, WebLock,msdn ,Email, lngGroup, LngLevel, idBusiness, businessName,
                 companyID, companyName, email_pwd, company_email, company_email_pwd, companyUrlCode,
                 employeeName, typeCode, mobile, qq, isSingle);
  }
  
  /**
   * Starts from the shared defaults, stores the name, then passes the object to
   * AUserDB.initUserItem with a null second argument to fill the rest.
   */
  public AUserItem(String name)
  {
    m_Machine = " ";
    m_isWeb = true;
    m_state = 0;
    m_idKey = 0;
    m_lngPWCount = 3;
    m_isAdmin = false;
    m_isSuspend = false;
    m_name = " ";
    m_account = " ";
    m_password = "000000";
    m_idEmployee = 0;
    m_idLevel = 0;
    m_levelName = "";
    m_idlngGroup = 0;
    m_lngGroupName = " ";
    m_idCompany = 0;
    m_isWebLock = "N";
    m_netAddress = " ";
    m_PWDate = new Date();
    m_InDate = new Date();
    m_OutDate = new Date();
    m_lngGroup = 0;
    m_LngLevel = 0;
    m_idBusiness = 0;
    m_businessName = "";
    m_companyName = "";
    m_isTemp = false;
    m_isWebAdmin = false;
    m_curMachine = "";
    m_Email = " ";
    m_EmailPWD = " ";
    m_CompanyEmail = " ";
    m_CompanyEmailPWD = " ";
    m_companyUrlCode = "";
    m_isClientManage = false;
    m_employeeName = "";
    m_departmentCode = "";
    m_mobile = "";
    m_msn = " ";
    m_typeCode = "";
    m_groupModel = null;
    m_groupAllModel = null;
    m_lnkUserModel = null;
    m_CompanyItem = null;
    m_userPara = new Properties();
    m_RightButModel = null;
    m_mSystemEnv = null;
    m_isSingle = true;
    m_userMenus = null;
    m_qqUserInfo = null;
    m_QQ = "";
    m_name = name;
    AUserDB.initUserItem(this, null);
  }
  
  /**
   * Leaves every field at its default, including state 0, which makes setState a no-op for now,
   * and web lock "N".
   */
  public AUserItem()
  {
    m_Machine = " ";
    m_isWeb = true;
    m_state = 0;
    m_idKey = 0;
    m_lngPWCount = 3;
    m_isAdmin = false;
    m_isSuspend = false;
    m_name = " ";
    m_account = " ";
    m_password = "000000";
    m_idEmployee = 0;
    m_idLevel = 0;
    m_levelName = "";
    m_idlngGroup = 0;
    m_lngGroupName = " ";
    m_idCompany = 0;
    m_isWebLock = "N";
    m_netAddress = " ";
    m_PWDate = new Date();
    m_InDate = new Date();
    m_OutDate = new Date();
    m_lngGroup = 0;
    m_LngLevel = 0;
    m_idBusiness = 0;
    m_businessName = "";
    m_companyName = "";
    m_isTemp = false;
    m_isWebAdmin = false;
    m_curMachine = "";
    m_Email = " ";
    m_EmailPWD = " ";
    m_CompanyEmail = " ";
    m_CompanyEmailPWD = " ";
    m_companyUrlCode = "";
    m_isClientManage = false;
    m_employeeName = "";
    m_departmentCode = "";
    m_mobile = "";
    m_msn = " ";
    m_typeCode = "";
    m_groupModel = null;
    m_groupAllModel = null;
    m_lnkUserModel = null;
    m_CompanyItem = null;
    m_userPara = new Properties();
    m_RightButModel = null;
    m_mSystemEnv = null;
    m_isSingle = true;
    m_userMenus = null;
    m_qqUserInfo = null;
    m_QQ = "";
  }
  
  /**
   * Delegates the session check to AUserDB, passing this item so the database layer can read or
   * fill it.
   */
  public boolean CheckAUserItem(String sessionID) throws Exception
  {
    return AUserDB.checkUser(this, sessionID);
  }
  
  public boolean CheckAUserItem(int userID, String sessionID, IVisit visit) throws Exception
  {
    return AUserDB.checkUser(this, userID, sessionID, visit);
  }
  
  /**
   * Stores the account and password on this item before verifying them, so they stay set whatever
   * the check decides; it passes a null visit, a single-space workstation message and false for
   * the last flag.
   */
  public void CheckAUserItem(String accounts, String password, int count, String sessionID) throws Exception
  {
    m_account = accounts;
    m_password = password;
    AUserDB.checkPWD(this, m_account, m_password, count, null, " ", false, sessionID);
  }
  
  /**
   * Same password check as above, but the caller supplies the visit, workstation message and flag,
   * and the session ID is empty.
   */
  public void CheckUserItem(String accounts, String password, int count, IVisit visit,
                            String workStationMessage, boolean istwo) throws Exception
  {
    m_account = accounts;
    m_password = password;
    AUserDB.checkPWD(this, m_account, m_password, count, visit, workStationMessage, istwo, "");
  }
  
  /**
   * Passes this user's own key ID alongside the candidate account to UserDB.CheckAccount.
   */
  public boolean checkAccounts(String account)
  {
    return UserDB.CheckAccount(account, getKeyID());
  }
  
  /**
   * Drops references to the dates, group models, company record and parameters before running the
   * inherited finalizer.
   */
  protected void finalize() throws Throwable
  {
    m_PWDate = null;
    m_InDate = null;
    m_OutDate = null;
    m_groupModel = null;
    m_groupAllModel = null;
    m_lnkUserModel = null;
    m_CompanyItem = null;
    m_userPara = null;
    super.finalize();
  }
  
  /**
   * Unlike the other name-style getters here, the account comes back trimmed; null or blank yields
   * a single space.
   */
  public String getAccount()
  {
    if ((null == m_account) || (m_account.trim().length() == 0)) {
      return " ";
    }
    return m_account.trim();
  }
  
  /**
   * Cached model of all groups in the user's company, built with the company ID current at first
   * call; unlike getGroups it ignores the user's own links.
   */
  public AGroupModel getAllGroups()
  {
    if (null == m_groupAllModel)
    {
      m_groupAllModel = new AGroupModel(m_idCompany, true);
    }
    return m_groupAllModel;
  }
  
  public int getBusinessID()
  {
    return m_idBusiness;
  }
  
  public String getBusinessName()
  {
    return m_businessName;
  }
  
  public String getCompanyEmail()
  {
    return m_CompanyEmail;
  }
  
  public String getCompanyEmailPWD()
  {
    return m_CompanyEmailPWD;
  }
  
  public int getCompanyID()
  {
    return m_idCompany;
  }
  
  /**
   * Loads only on first access; after changing the company ID, call loadCompany to replace the
   * cached record.
   */
  public ClientItem getCompanyItem()
  {
    if (null == m_CompanyItem) {
      loadCompany();
    }
    return m_CompanyItem;
  }
  
  public String getCompanyName()
  {
    return m_companyName;
  }
  
  public String getCompanyUrlCode()
  {
    return m_companyUrlCode;
  }
  
  /**
   * A blank current machine is fetched from MachineGather on demand and cached, so the lookup runs
   * again only after setCurMachine stores another blank value.
   */
  public String getCurMachine()
  {
    if (m_curMachine.trim().length() == 0) {
      m_curMachine = MachineGather.getMyMachine();
    }
    return m_curMachine;
  }
  
  public String getDepartmentCode()
  {
    return m_departmentCode;
  }
  
  public String getEmail()
  {
    return m_Email;
  }
  
  public String getEmailPWD()
  {
    return m_EmailPWD;
  }
  
  public int getEmployeeID()
  {
    return m_idEmployee;
  }
  
  public String getEmployeeName()
  {
    return m_employeeName;
  }
  
  /**
   * Builds the user's own group model once: a company group model is created, then the group ID of
   * every row in the user-group link model is passed to moveGroup. The result is cached, so links
   * added afterwards do not show up here.
   */
  public AGroupModel getGroups()
  {
    if (null == m_groupModel)
    {
      m_groupModel = new AGroupModel(m_idCompany, true);
      AUserGroupModel lnkUserModel = getLnkGroup();
      int size = lnkUserModel.getRowCount();
      for (int i = 0; i < size; i++)
      {
        AUserGroup userGroup = lnkUserModel.getField(i);
        m_groupModel.moveGroup(userGroup.getGroupID());
      }
    }
    return m_groupModel;
  }
  
  public Date getInDate()
  {
    return m_InDate;
  }
  
  public int getKeyID()
  {
    return m_idKey;
  }
  
  public int getLevelID()
  {
    return m_idLevel;
  }
  
  public String getLevelName()
  {
    return m_levelName;
  }
  
  public int getLngGroup()
  {
    return m_lngGroup;
  }
  
  public int getLngGroupID()
  {
    return m_idlngGroup;
  }
  
  public String getLngGroupName()
  {
    return m_lngGroupName;
  }
  
  public int getLngLevel()
  {
    return m_LngLevel;
  }
  
  public int getLngPWCount()
  {
    return m_lngPWCount;
  }
  
  /**
   * The link model is created from the key ID, name and company ID at first call; changing those
   * later does not rebuild it.
   */
  public AUserGroupModel getLnkGroup()
  {
    if (null == m_lnkUserModel) {
      m_lnkUserModel = new AUserGroupModel(getKeyID(), 0, getName(), "", 0, "", getCompanyID());
    }
    return m_lnkUserModel;
  }
  
  public MSystemEnv getMSystemEnv()
  {
    return m_mSystemEnv;
  }
  
  /**
   * Null or blank values come back as a single space, and other values come back untrimmed;
   * getMsn, getName, getNetAddress, getPWD and getQQ follow the same rule.
   */
  public String getMachine()
  {
    if ((null == m_Machine) || (m_Machine.trim().length() == 0)) {
      return " ";
    }
    return m_Machine;
  }
  
  public String getMobile()
  {
    return m_mobile;
  }
  
  public String getMsn()
  {
    if ((m_msn == null) || (m_msn.trim().length() == 0)) {
      return " ";
    }
    return m_msn;
  }
  
  public String getName()
  {
    if ((null == m_name) || (m_name.trim().length() == 0)) {
      return " ";
    }
    return m_name;
  }
  
  public String getNetAddress()
  {
    if ((m_netAddress == null) || (m_netAddress.trim().length() == 0)) {
      return " ";
    }
    return m_netAddress;
  }
  
  public Date getOutDate()
  {
    return m_OutDate;
  }
  
  public String getPWD()
  {
    if ((null == m_password) || (m_password.trim().length() == 0)) {
      return " ";
    }
    return m_password;
  }
  
  public Date getPWDate()
  {
    return m_PWDate;
  }
  
  public String getQQ()
  {
    if ((m_QQ == null) || (m_QQ.trim().length() == 0)) {
      return " ";
    }
    return m_QQ;
  }
  
  /**
   * Built from the raw QQ field, not from getQQ's single-space substitute, and cached, so a later
   * setQQ does not update it.
   */
  public com.braleria.netModel.Control.QQUserInfo getQQUserInfo()
  {
    if (null == m_qqUserInfo) {
      m_qqUserInfo = new com.braleria.netModel.Control.QQUserInfo(m_QQ);
    }
    return m_qqUserInfo;
  }
  
  public ARightMenuButModel getRightMenuButModel()
  {
    return m_RightButModel;
  }
  
  public int getState()
  {
    return m_state;
  }
  
  /**
   * Reverse lookup from display title to code, ignoring case. It pairs index i of the values array
   * with index i of the keys array, which works because both views of the same unmodified HashMap
   * iterate its entries in the same order. For example, the title stored under "S" returns "S",
   * and an unknown title falls back to "N".
   */
  public static String getTitleToValue(String title)
  {
    Map webLockMap = getWebLockMap();
    int size = webLockMap.size();
    Object[] titles = webLockMap.values().toArray();
    Object[] values = webLockMap.keySet().toArray();
    for (int i = 0; i < size; i++)
    {
      String title2 = String.valueOf(titles[i]);
      if (title2.equalsIgnoreCase(title)) {
        return String.valueOf(values[i]);
      }
    }
    titles = null;
    values = null;
    webLockMap = null;
    return "N";
  }
  
  /**
   * Collects all three titles in map iteration order; the Vector's initial capacity of 2 simply
   * grows on the third add.
   */
  public static Vector getTitles()
  {
    Map webLockMap = getWebLockMap();
    int size = webLockMap.size();
    Object[] titles = webLockMap.values().toArray();
    Vector dataVector = new Vector(2);
    for (int i = 0; i < size; i++) {
      dataVector.add(titles[i]);
    }
    titles = null;
    return dataVector;
  }
  
  public String getTypeCode()
  {
    return m_typeCode;
  }
  
  public int getUpperLen(String code)
  {
    return 0;
  }
  
  /**
   * On first call, creates a menu model and sets it up for this user's key ID as a USER organ,
   * then caches it.
   */
  public AMenuModel getUserMenus()
  {
    if (null == m_userMenus)
    {
      m_userMenus = new AMenuModel(true);
      m_userMenus.setOrgan(getKeyID(), AMenuModel.USER, false);
    }
    return m_userMenus;
  }
  
  public Properties getUserPara()
  {
    return m_userPara;
  }
  
  /**
   * Forward lookup of a code's title; an unknown or null key gives the four-letter string "null",
   * because String.valueOf receives a null Object.
   */
  public static String getValueToTitle(String key)
  {
    return String.valueOf(getWebLockMap().get(key));
  }
  
  public String getWebLock()
  {
    return m_isWebLock;
  }
  
  /**
   * Synchronized so that concurrent first callers build a single map holding the three codes N, Y
   * and S; HashMap grows past its initial capacity of 2 on its own.
   */
  private static synchronized Map getWebLockMap()
  {
    if (null == WEBLOCK)
    {
      WEBLOCK = new HashMap(2);
      WEBLOCK.put("N", "不限制工作站");
      WEBLOCK.put("Y", "限制工作站");
      WEBLOCK.put("S", "固定工作站");
    }
    return WEBLOCK;
  }
  
  /**
   * Copies every argument into its field and sets the state to 3. Cached group, link, company,
   * menu and QQ models are left as they were, so re-initialising an item that already built them
   * keeps the old ones.
   */
  public void initUserItem(int idKey, String name, String Account, String password, int lngPWCount, boolean isAdmin,
                           boolean isSuspend, Date PWDate, boolean isNet, String Machine, Date InDate, Date OutDate,
                           int idEmployee, int idlevel, String levelName, int idlngGroup, String lngGroupName,
                           String netAddress, boolean isWeb, String WebLock, String msn, String Email,
                           int lngGroup, int LngLevel, int idBusiness, String businessName, int CompanyID,
                           String companyName, String email_pwd, String company_email, String company_email_pwd,
                           String companyUrlCode, String employeeName, String typeCode, String mobile, String qq,
                           boolean isSingle)
  {
    m_companyUrlCode = companyUrlCode;
    m_isSingle = isSingle;
    m_mobile = mobile;
    m_departmentCode = typeCode;
    m_employeeName = employeeName;
    m_EmailPWD = email_pwd;
    m_CompanyEmail = company_email;
    m_CompanyEmailPWD = company_email_pwd;
    m_companyName = companyName;
    m_businessName = businessName;
    m_idCompany = CompanyID;
    m_msn = msn;
    m_QQ = qq;
    m_Email = Email;
    m_lngGroup = lngGroup;
    m_LngLevel = LngLevel;
    m_idBusiness = idBusiness;
    m_netAddress = netAddress;
    m_isWebLock = WebLock;
    m_isWeb = isWeb;
    m_idlngGroup = idlngGroup;
    m_lngGroupName = lngGroupName;
    m_levelName = levelName;
    m_idLevel = idlevel;
    m_idKey = idKey;
    m_name = name;
    m_account = Account;
    m_password = password;
    m_lngPWCount = lngPWCount;
    m_isAdmin = isAdmin;
    m_isSuspend = isSuspend;
    m_PWDate = PWDate;
    m_PWDate = PWDate;
    m_isNet = isNet;
    m_Machine = Machine;
    m_InDate = InDate;
    m_OutDate = OutDate;
    m_idEmployee = idEmployee;
    m_state = 3;
  }
  
  public boolean isAdmin()
  {
    return m_isAdmin;
  }
  
  public boolean isClientManage()
  {
    return m_isClientManage;
  }
  
  public boolean isNet()
  {
    return m_isNet;
  }
  
  public boolean isSelect()
  {
    return false;
  }
  
  public boolean isSingle()
  {
    return m_isSingle;
  }
  
  public boolean isSuspent()
  {
    return m_isSuspend;
  }
  
  public boolean isTemp()
  {
    return m_isTemp;
  }
  
  public boolean isWeb()
  {
    return m_isWeb;
  }
  
  public boolean isWebAdmin()
  {
    return m_isWebAdmin;
  }
  
  /**
   * Always creates a fresh ClientItem for the current company ID, replacing any cached one.
   */
  public void loadCompany()
  {
    m_CompanyItem = new ClientItem(m_idCompany);
  }
  
  /**
   * Stores non-null values under "##MY_" plus the trimmed name plus "##"; for example, the name "
   * lang " gives the key "##MY_lang##". A null value is not stored, since Properties rejects
   * nulls.
   */
  public void putValue(String name, String value)
  {
    if (null != value)
    {
      StringBuffer buf = new StringBuffer("##MY_");
      buf.append(name.trim());
      buf.append("##");
      m_userPara.put(buf.toString(), value);
    }
    // The title_name check runs even when the value is null, so the client definition's short name
    // is then set to null.
    if (name.equalsIgnoreCase("title_name"))
    {
      ClientDef client = ClientFileManage.getMyObject(null).getClientFileModel().getClient();
      client.setShortName(value);
    }
  }
  
  /**
   * Saves through UserDB, then promotes state 0 or 1 to 3 and points the link model at this user;
   * if the save throws, neither step runs and the exception propagates.
   */
  public void save()
    throws SQLStatementException
  {
    try
    {
      UserDB.saveUesr(this);
      if ((m_state == 1) || (m_state == 0)) {
        m_state = 3;
      }
      getLnkGroup().setCurUser(this);
    }
    catch (SQLStatementException e)
    {
      throw e;
    }
  }
  
  public void setAccount(String value)
  {
    m_account = value;
  }
  
  public void setAdmin(boolean value)
  {
    m_isAdmin = value;
  }
  
  public void setBusinessID(int value)
  {
    m_idBusiness = value;
  }
  
  public void setBusinessName(String value)
  {
    m_businessName = value;
  }
  
  public void setClientManage(boolean value)
  {
    m_isClientManage = value;
  }
  
  public void setCompanyEmail(String value)
  {
    m_CompanyEmail = value;
  }
  
  public void setCompanyEmailPWD(String value)
  {
    m_CompanyEmailPWD = value;
  }
  
  public void setCompanyID(int value)
  {
    m_idCompany = value;
  }
  
  public void setCompanyName(String value)
  {
    m_companyName = value;
  }
  
  public void setCompanyUrlCode(String value)
  {
    m_companyUrlCode = value;
  }
  
  public void setCurMachine(String value)
  {
    m_curMachine = value;
  }
  
  public void setDepartmentCode(String value)
  {
    m_departmentCode = value;
  }
  
  public void setEmail(String value)
  {
    m_Email = value;
  }
  
  public void setEmailPWD(String value)
  {
    m_EmailPWD = value;
  }
  
  public void setEmployee(int idEmployee)
  {
    m_idEmployee = idEmployee;
  }
  
  public void setEmployeeName(String value)
  {
    m_employeeName = value;
  }
  
  public void setInDate(Date value)
  {
    m_InDate = value;
  }
  
  /**
   * Moves the password date forward 100 days: 100*24*3600*1000 = 8,640,000,000 ms, which is beyond
   * int range, so the factors are long literals.
   */
  public void setInitPWDDate()
  {
    m_PWDate = new Date(m_PWDate.getTime() + 100L * 24L * 3600L * 1000L);
  }
  
  public void setKeyID(int value)
  {
    m_idKey = value;
  }
  
  public void setLevelID(int value)
  {
    m_idLevel = value;
  }
  
  public void setLevelName(String value)
  {
    m_levelName = value;
  }
  
  public void setLngGroup(int value)
  {
    m_lngGroup = value;
  }
  
  public void setLngGroupID(int value)
  {
    m_idlngGroup = value;
  }
  
  public void setLngGroupName(String value)
  {
    m_lngGroupName = value;
  }
  
  public void setLngLevel(int value)
  {
    m_LngLevel = value;
  }
  
  public void setLngPWCount(int value)
  {
    m_lngPWCount = value;
  }
  
  /**
   * Also registers this item with the environment, so the two objects refer to each other; the
   * value must be non-null.
   */
  public void setMSystemEnv(MSystemEnv value)
  {
    m_mSystemEnv = value;
    m_mSystemEnv.setUserItem(this);
  }
  
  public void setMachine(String value)
  {
    m_Machine = value;
  }
  
  public void setMobile(String value)
  {
    m_mobile = value;
  }
  
  public void setMsn(String value)
  {
    m_msn = value;
  }
  
  public void setName(String value)
  {
    m_name = value;
  }
  
  public void setNet(boolean value)
  {
    m_isNet = value;
  }
  
  public void setNetAddress(String value)
  {
    m_netAddress = value;
  }
  
  public void setOutDate(Date value)
  {
    m_OutDate = value;
  }
  
  public void setPWD(String value)
  {
    m_password = value;
  }
  
  public void setPWDate(Date value)
  {
    m_PWDate = value;
  }
  
  public void setQQ(String value)
  {
    m_QQ = value;
  }
  
  public void setRightMenuButModel(ARightMenuButModel value)
  {
    m_RightButModel = value;
  }
  
  public void setSingle(boolean value)
  {
    m_isSingle = value;
  }
  
  /**
   * Writes are ignored while the state is still 0, so a default-constructed item stays at 0 until
   * initUserItem or save moves it to 3.
   */
  public void setState(int value)
  {
    if (m_state != 0) {
      m_state = value;
    }
  }
  
  public void setSuspend(boolean value)
  {
    m_isSuspend = value;
  }
  
  public void setTemp(boolean value)
  {
    m_isTemp = value;
  }
  
  public void setTypeCode(String value)
  {
    m_typeCode = value;
  }
  
  public void setWeb(boolean value)
  {
    m_isWeb = value;
  }
  
  public void setWebAdmin(boolean value)
  {
    m_isWebAdmin = value;
  }
  
  public void setWebLock(String value)
  {
    m_isWebLock = value;
  }
  
  /**
   * Tree and list displays show the name, or a single space if it is blank.
   */
  public String toString()
  {
    return getName();
  }
}
