/*
 * Holds the definition of one workflow node: its identity, bill and toolbar links, time limits and
 * reminders, executor and completion rules, relations to other nodes, and review-opinion options.
 * Every constructor first sets the same defaults. The full constructor then copies its arguments
 * through initModel. The key-only constructor copies a cached item from ModelManage, or falls back
 * to WFProcessDefDB.loadActivityItem. Related nodes, sub-processes, users and helper models are
 * fetched on demand, and the load* methods append entries to the same vectors the getters return.
 * m_state records whether the definition needs saving: setters flag edits and save resets it.
 */
package com.braleria.model.wfModel;

import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.wfDB.WFProcessDefDB;
import com.braleria.DB.wfDB.WFRoleDB;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.ModelManage;
import com.braleria.model.wfActivity.ATButtonModel;
import com.braleria.model.wfActivity.ATFieldModel;
import com.braleria.model.wfActivity.ATTrgerModel;
import com.braleria.model.wfActivity.ATUserItemModel;

import java.sql.Connection;
import java.util.Vector;

/**
 * Every constructor gives the string fields a single space or empty string and creates the four
 * relation vectors, so the getters that clear and reload those vectors never meet null. The helper
 * models, m_allUser and m_upperDefID start null and are filled on first use.
 */
public class ActivityItem implements ITimeWork {

  /**
   * 节点基本信息
   */
  private int m_idkey ;// 节点关键字
  private String m_name ;// 节点名称
  private String m_memo ;// 节点说明
  private int m_typeActivitid ;// 节点类型
  private int m_breanchID ;// 节点的分支方式？此项无用？
  private int m_gatherid ;// 节点的聚集方式？此项无用？
  private int m_priorityID ;// 节点的优先级？此项无用？
  private int m_idParent ;// 项目方案
  private String m_code ;// 节点离散关键字
  private int m_idBill ;// 应用单据
  private int m_idToolbar ;// 单据工具栏
  private String m_title ;// 消息标题
  private boolean m_isActivityCreate ;// 当前活动是否可由多个活动同时创建。
  private boolean m_isFromData ;
  private String m_userData ;// 与userData中“,”分割的字段相对应的显示文本中文名称及字段库表名
  private boolean m_isActivityRole ;// 创建或使用角色活动为true,引用的角色活动为false;
  /**
   * Set together with m_activityRole by setActivityRoleObject, which stores 0 and a single space
   * when it is not given a KeyNameObj.
   */
  private int m_activityRoleID ;// 引用角色活动ID
  private String m_activityRole ;// 引用角色活动名称
  private int m_idsystem ;

  /**
   * 节点跳转到信息：
   */
  private int m_transferID ;// 跳转后的状态？是否有用？
  private String m_subProcess ;// 跳转的流程名称

  /**
   * 节点约束信息
   */
  private boolean m_isRefAssign ;// 是否参照原节点用户定人
  private boolean m_isLimittime ;// 是否有时限
  private boolean m_isAbort ;//是否能撤回
  private boolean m_isAnyBack ;//是否能任意退回
  private int m_limittime ;// 时限(从工作项分配到办理的限时)
  private int m_timeUnitID ;// 时限单位
  private int m_lngStop ;// 挂起时应拖的时间(挂起时暂停时限，时限用户有权重启时限)
  private int m_stopOverTimeWay ;// 超期时的处理方式
  private int m_overTimeType ;// 超期类型
  private String m_overTimeUserName ;// 超期扩选用户名称

  /**
   * 绿灯信息
   */
  private int m_remintime ;// 绿灯时间（在限时过去多少时间前提醒）
  private int m_reminunitID ;// 绿灯时间单位
  private int m_reminid ;// 绿灯动作id
  private int m_reminCount ;
  private int m_reminGrap ;

  /**
   * 节点的执行者信息
   */
  private boolean m_isAllUser ;// 是否所有用户可选
  private boolean m_isWorkUser ;// 是否为办理者进行二次扩选

  private int m_lngWork ;// 工作数量
  private String m_lngWorkExpress ;// 表达式（保存控件ID标识）
  private boolean m_isWorkData ;// 是否采用数据中的工作人数作为数量

  // 完成数量信息（当执行数量达到后，工作项终止）
  private boolean m_isCompleteNum ;
  private int m_comleteNum ;
  private boolean m_isCompleteRate ;
  private int m_comleteNumRate ;

  /**
   * 节点多人执行信息（多人协同，串行，并行等）
   */
  private boolean m_isMuitWork ;//多人处理设置
  private boolean m_isMuitUser ;//节点的再发功能 当有多人执行时为true 单人执行时为false
  private boolean m_isCompletealluser ;//节点的全部执办功能
  private boolean m_isCompleteAnyUser ;//节点的任意执办功能


  /**
   * 节点其他信息
   */
  private String m_abort_Condition ;// 撤回条件
  private boolean m_abortEnable ;// 是否能撤回
  private boolean m_isNeedFree ;// 是否需要领办
  /**
   * Set together with m_subProcess by setSubProcessObject, which stores 0 and a single space when
   * it is not given a KeyNameObj.
   */
  private int m_idProcessSub ;// 相当于param字段
  private boolean m_isCanAbort ;// 是否能撤回（返回操作保存）
  private boolean m_isRunRole ;// 是否需要参与者
  private String m_runNameExpress ;// 参与者用户名称
  /**
   * Save-state code. initModel, cloneMe and a successful save from 0 or 1 leave it at 3.
   * setParentID moves 3 to 1 when the parent changes, and setTitle asks for 1 through setState.
   * setState refuses every change once the value is 0. The no-argument constructor never assigns
   * it, so it starts at 0 there.
   */
  private int m_state ;// 节点操作状态，用于数据保存

  //多人处理人标记
  private boolean m_isRole ;

  //引用单据内容信息
  private int m_idBillPlus ;
  private int m_idSystemPlus ;
  private String m_BillNamePlus ;

  //单据域定义
  /**
   * field
   */
  private ATFieldModel m_atFieldModel ;

  //单据按钮定义
  /**
   * button
   */
  private ATButtonModel m_atButtonModel ;

  //触发器定义
  /**
   * trger
   */
  private ATTrgerModel m_atTrgerModel ;

  //工作项操作人员信息
  /**
   * control
   */
  private ATUserItemModel m_atUserItems ;

  /**
   * 子流程列表
   */
  private Vector m_subPros ;

  /**
   * 后续节点列表信息
   */
  private Vector m_nextActivitys ;
  /**
   * 退回节点
   */
  private Vector m_backActivitys ;
  /**
   * 其他关联节点
   */
  private Vector m_otherManActivitys ;

  /**
   * 附加信息，如节点的人员列表等
   */
  private Vector m_allUser ;

  /**
   * Null means not yet looked up. getUpperDefID fills it once and keeps the boxed value for every
   * later call.
   */
  private Integer m_upperDefID ;// 上一结点

  /**
   * Separate from m_state. Constructors set it to 0, cloneMe does not copy it, and only
   * setRunState changes it afterwards.
   */
  private int m_runState ;// 节点活动执行时状态，用于判断状态变化

  private String m_checkTitle;
  /**
   * These three review-opinion settings start at true, the default title and false. Only the
   * content string passed to initModel or their own setters replace them. getContent writes them
   * out in the same key=value form that explainContent reads.
   */
  private boolean m_isShowCheck = true;
  private boolean m_isCanEdit = false;
  //************************ GET OR SET METHOD**************************************/

  public String getAbortCondition()
  {
    return m_abort_Condition;
  }

  public String getActivityRole()
  {
    return m_activityRole;
  }

  public int getActivityRoleID()
  {
    return m_activityRoleID;
  }

  /**
   * Queries WFRoleDB on every call with the current role ID. Nothing is cached, and the vector
   * created first is simply replaced by the query result.
   */
  public Vector getActivityRoleUserNames()
  {
    Vector AllVec = new Vector(2) ;
    int roleID = getActivityRoleID() ;
    AllVec = WFRoleDB.getActivityRoleUser(roleID) ;
    return AllVec ;
  }

  /**
   * Loads only once. The first call uses the parent process ID and the given participant set, and
   * every later call returns the same vector whatever idProcessParicipantSet it is passed. The
   * internal vector is returned, so changes made by callers or by loadUserName show up in later
   * calls.
   */
  public Vector getAllUsers(int idProcessParicipantSet)
  {
    if (null == m_allUser)
    {
      int idprocess = getParentID() ;
      m_allUser = WFProcessDefDB.loadUser(idprocess,idProcessParicipantSet);
    }
    return m_allUser;
  }

  /**
   * Built on the first call from the key, toolbar and system IDs current at that moment. Later
   * changes to m_idToolbar, m_idsystem or the key do not rebuild it.
   */
  public ATButtonModel getAtButtonModel()
  {
    if (null == m_atButtonModel)
    {
      m_atButtonModel = new ATButtonModel(getKeyID(),m_idToolbar,m_idsystem) ;
    }
    return m_atButtonModel;
  }

  /**
   * Built on the first call from the key, bill and system IDs current at that moment. Later
   * changes to m_idBill or m_idsystem do not rebuild it.
   */
  public ATFieldModel getAtFieldModel()
  {
    if (null == m_atFieldModel)
    {
      m_atFieldModel = new ATFieldModel(getKeyID(),m_idBill,m_idsystem) ;
    }
    return m_atFieldModel;
  }

  /**
   * Empties the vector before asking WFProcessDefDB to reload back nodes for this key, so entries
   * from an earlier call are dropped. The same vector object is returned each time, so a caller
   * holding an earlier result sees it change.
   */
  public Vector getBackActivitys()
  {
    // 程序要求严谨的获取Back节点
    m_backActivitys.removeAllElements() ;
    WFProcessDefDB.loadBackActivity(this,getKeyID()) ;
    return m_backActivitys;
  }


  public int getBillID()
  {
    return m_idBill;
  }

  public String getBillNamePlus()
  {
    return m_BillNamePlus;
  }

  public int getBillPlusID()
  {
    return m_idBillPlus;
  }

  public int getBillPlusSystemID()
  {
    return m_idSystemPlus;
  }

  public int getBreanchID()
  {
    return m_breanchID;
  }

  public String getCheckTitle()
  {
    return m_checkTitle;
  }

  public String getCode()
  {
    return m_code;
  }

  public int getComleteNum()
  {
    return m_comleteNum;
  }

  public int getComleteNumRate()
  {
    return m_comleteNumRate;
  }

  /**
   * Produces the format explainContent parses: three key=value pieces joined by ###, for example
   * ShowCheck=…###checkTitle=审批意见###CanEdit=…, with the boolean text from DBUtil.getStringBoolean.
   * The check title must not contain ###, or reading it back splits it into extra pieces.
   */
  public String getContent()
  {
    StringBuffer sb = new StringBuffer();
    String split = "###";
    sb.append("ShowCheck=").append(DBUtil.getStringBoolean(m_isShowCheck));
    sb.append(split).append("checkTitle=").append(m_checkTitle);
    sb.append(split).append("CanEdit=").append(DBUtil.getStringBoolean(m_isCanEdit));
    return sb.toString();
  }

  public int getGatherID()
  {
    return m_gatherid;
  }

  public int getKeyID()
  {
    return m_idkey;
  }

  public int getLimitTime()
  {
    return m_limittime;
  }

  public int getLngStop()
  {
    return m_lngStop;
  }


  public int getLngWork()
  {
    return m_lngWork;
  }

  public String getLngWorkExpress()
  {
    return m_lngWorkExpress;
  }

  public String getMemo()
  {
    return m_memo;
  }

  /**
   * 取得message
   * @return String
   */
  public String getMessage()
  {
    // Only sub-process nodes (type WFConstanst.ACTIVITY_SUB) produce a message, taken from the
    // trigger model, which is built on first use. Every other node type returns the empty string.
    String mess = "";
    if (getTypeActivitID() == WFConstanst.ACTIVITY_SUB)
    {
      ATTrgerModel atTrgerModel = getTrggerModel();
      mess = atTrgerModel.checkMessage();
    }
    return mess;
  }

  public String getName()
  {
    return m_name;
  }


  /**
   * Same pattern as getBackActivitys. The list is emptied, refilled through WFProcessDefDB for
   * this key, and the same vector object is returned.
   */
  public Vector getNextActivitys()
  {
    m_nextActivitys.removeAllElements() ;
    WFProcessDefDB.loadNextActivity(this,getKeyID()) ;
    return m_nextActivitys;
  }

  /**
   * 适用于交易信息取得,仅流程整体梳理能清楚其他节点关联
   * @return Vector
   */
  public Vector getOtherActivitys()
  {
    // Clearing first matters more here than for the back and next lists, because
    // loadOtherActivitys appends without checking for an existing ID.
    m_otherManActivitys.removeAllElements() ;
    // 取得所有属和流程定义表列和存储他所属的节点中
    WFProcessDefDB.loadOtherActivitys(this);
    return m_otherManActivitys;
  }

  public int getOverTimeType()
  {
    return m_overTimeType;
  }

  public String getOverTimeUserName()
  {
    return m_overTimeUserName;
  }

  public int getParentID()
  {
    return m_idParent;
  }


  public int getPriorityID()
  {
    return m_priorityID;
  }

  /**
   * Reloads the sub-process list through WFProcessDefDB.loadTableColumn after clearing it.
   * loadProcess, which appends to this list, does not check for duplicates either.
   */
  public Vector getProcess()
  {
    m_subPros.removeAllElements() ;
    WFProcessDefDB.loadTableColumn(this) ;
    return m_subPros;
  }

  public int getProcessSubID()
  {
    return m_idProcessSub;
  }

  public int getReminCount()
  {
    return m_reminCount;
  }

  public int getReminGrap()
  {
    return m_reminGrap;
  }

  public int getRemintime()
  {
    return m_remintime;
  }

  public int getRemintimeunitID()
  {
    return m_reminunitID;
  }

  public int getRewminID()
  {
    return m_reminid;
  }

  public String getRunNameExpress()
  {
    return m_runNameExpress;
  }

  public int getRunState()
  {
    return m_runState;
  }

  public int getState()
  {
    return m_state;
  }

  public int getStopOverTimeWay()
  {
    return m_stopOverTimeWay;
  }

  public String getSubProcess()
  {
    return m_subProcess;
  }

  public int getSystemID()
  {
    return m_idsystem;
  }

  public int getTimeUnitID()
  {
    return m_timeUnitID;
  }

  public String getTitle()
  {
    return m_title;
  }

  public int getToolbarID()
  {
    return m_idToolbar;
  }

  public int getTransferID()
  {
    return m_transferID;
  }

  /**
   * 功能:取得静态信息
   * @return ATTrgerModel
   */
  public ATTrgerModel getTrggerModel()
  {
    // Built once with the key and 0 as its second argument, then reused by every caller, including
    // getMessage.
    if (null == m_atTrgerModel)
    {
      m_atTrgerModel = new ATTrgerModel(getKeyID(),0) ;
    }
    return m_atTrgerModel;
  }

  public int getTypeActivitID()
  {
    return m_typeActivitid;
  }

  /**
   * 功能:取得上一结点
   * @return UpperDefID
   */
  public int getUpperDefID()
  {
    //第一次取得时从数据库加载
    if (null == m_upperDefID)
    {
      // The lookup runs only while m_upperDefID is null. Whatever ID comes back, including 0, is
      // boxed and cached, so a later change in the database is not seen by this item.
      int nextID = WFProcessDefDB.getBackActivity(this,getKeyID()) ;
      m_upperDefID = new Integer(nextID) ;
    }
    return m_upperDefID.intValue();
  }

  public String getUserData()
  {
    return m_userData;
  }

  /**
   * Built on the first call from the key and the parent ID. A later setParentID does not rebuild
   * it.
   */
  public ATUserItemModel getUserItemModel()
  {
    if (null == m_atUserItems)
    {
      m_atUserItems = new ATUserItemModel(getKeyID(),getParentID()) ;
    }
    return m_atUserItems;
  }


  /**
   * Copies every argument into its field by position, so callers must pass values in exactly this
   * order. The full constructor passes its boolean limittime to isLimittime and its timeUnit to
   * limittime. Null strings are stored as given, replacing the constructor's blank defaults.
   * m_abortEnable, m_runState, the relation vectors, the helper models, m_allUser and m_upperDefID
   * are not touched and keep their current values.
   */
  public void initModel(int idkey, String code, String name, int typeActivitid,
                        int gatherid, int breanchID, int idParent, String title,
                        String memo, int priorityID, int idsystem, int idBill,
                        int idToolbar, int transferID, int idProcessSub,
                        String subProcess, String runNameExpress,
                        boolean isLimittime, int limittime, int timeUnitID,
                        int reminid, int remintime, int reminunitID,
                        int reminCount, int reminGrap, boolean isRole,
                        boolean isActivityCreate,
                        boolean isActivityRole, int activityRoleID, String activityRole,
                        boolean isFromData, String userData, int lngStop,
                        int stopOverTimeWay, int overTimeType,
                        String overTimeUserName, boolean isMuitWork,
                        boolean isWorkUser, int lngWork, boolean isWorkData,
                        String lngWorkExpress, boolean isAllUser,
                        boolean isCompleteAnyUser, boolean isCompletealluser,
                        boolean isCompleteNum, int comleteNum,
                        boolean isCompleteRate, int comleteNumRate,
                        boolean isAbort, boolean isRefAssign, boolean isRunRole, boolean isNeedFree,
                        boolean isCanAbort, boolean isAnyBack, int idSystemPlus,
                        int idBillPlus, String BillNamePlus, boolean isMuitUser,
                        String abortCondition, String content)
  {
    // Runs before the assignments, none of which touch the three review-opinion fields. Keys
    // missing from content therefore leave those fields at their current values, and a null or
    // blank content changes nothing.
    explainContent(content);
    this.m_isAnyBack = isAnyBack;
    this.m_abort_Condition = abortCondition ;
    this.m_isMuitUser = isMuitUser;
    this.m_idSystemPlus = idSystemPlus ;
    this.m_idBillPlus = idBillPlus ;
    this.m_BillNamePlus = BillNamePlus;
    this.m_overTimeUserName = overTimeUserName;
    this.m_reminCount = reminCount;
    this.m_reminGrap = reminGrap ;
    this.m_lngWork = lngWork;
    this.m_isWorkData = isWorkData;
    this.m_lngWorkExpress = lngWorkExpress;
    this.m_isAbort = isAbort;
    this.m_isRefAssign = isRefAssign;
    this.m_lngStop = lngStop;
    this.m_stopOverTimeWay = stopOverTimeWay;
    this.m_overTimeType = overTimeType ;
    this.m_runNameExpress = runNameExpress;
    this.m_isNeedFree = isNeedFree;
    this.m_isRunRole = isRunRole;
    this.m_comleteNum = comleteNum;
    this.m_isRole = isRole;
    this.m_idkey = idkey;
    this.m_reminid = reminid;
    this.m_title = title;
    this.m_idBill = idBill;
    this.m_idToolbar = idToolbar;
    this.m_code = code;
    this.m_name = name;
    this.m_memo = memo;
    this.m_typeActivitid = typeActivitid;
    this.m_breanchID = breanchID;
    this.m_priorityID = priorityID;
    this.m_idParent = idParent;
    this.m_gatherid = gatherid;
    this.m_subProcess = subProcess;
    this.m_activityRole = activityRole;
    this.m_transferID = transferID;
    this.m_isLimittime = isLimittime;
    this.m_limittime = limittime;
    this.m_timeUnitID = timeUnitID;
    this.m_remintime = remintime;
    this.m_reminunitID = reminunitID;
    this.m_isMuitWork = isMuitWork;
    this.m_isAllUser = isAllUser;
    this.m_isWorkUser = isWorkUser;
    this.m_isCompletealluser = isCompletealluser;
    this.m_isCompleteAnyUser = isCompleteAnyUser;
    this.m_isCompleteNum = isCompleteNum;
    this.m_isCompleteRate = isCompleteRate;
    this.m_comleteNumRate = comleteNumRate;
    this.m_isActivityCreate = isActivityCreate;
    this.m_isFromData = isFromData;
    this.m_userData = userData;
    this.m_isActivityRole = isActivityRole;
    this.m_isCanAbort = isCanAbort;
    this.m_idProcessSub = idProcessSub;
    this.m_activityRoleID = activityRoleID;
    this.m_idsystem = idsystem;

    // Marks the freshly set definition as unchanged, so only later edits through setParentID or
    // setTitle flag it for saving.
    this.m_state = 3;
  }

  /**
   * 是否能撤回
   * @return boolean
   */
  public boolean isAbort()
  {
    return m_isAbort;
  }

  public boolean isAbortEnable()
  {
    return m_abortEnable;
  }

  /**
   * 当前活动是否可由多个活动同时创建
   * @return boolean
   */
  public boolean isActivityCreate()
  {
    return m_isActivityCreate;
  }

  /**
   * 是否创建或使用角色活动
   * @return boolean
   */
  public boolean isActivityRole()
  {
    return m_isActivityRole;
  }

  public boolean isAllUser()
  {
    return m_isAllUser;
  }

  public boolean isAnyBack()
  {
    return m_isAnyBack;
  }

  public boolean isCanAbort()
  {
    return m_isCanAbort;
  }

  /**
   * 是否可直接编辑
   * @return boolean
   */
  public boolean isCanEdit()
  {
    return m_isCanEdit;
  }

  public boolean isCompleteAnyUser()
  {
    return m_isCompleteAnyUser;
  }

  public boolean isCompleteNum()
  {
    return m_isCompleteNum;
  }

  public boolean isCompleteRate()
  {
    return m_isCompleteRate;
  }

  public boolean isCompletealluser()
  {
    return m_isCompletealluser;
  }

  /**
   * 工作项数据是否为流程控制
   * @return boolean
   */
  public boolean isFromData()
  {
    return m_isFromData;
  }

  public boolean isLimittime()
  {
    return m_isLimittime;
  }

  /**
   * 是否启动多人处理模式
   */

  public boolean isMuitUser()
  {
    return m_isMuitUser;
  }


  /**
   * 是否启动多人处理模式
   * @return boolean
   */
  public boolean isMuitWork()
  {
    return m_isMuitWork;
  }

  public boolean isNeedFree()
  {
    return m_isNeedFree;
  }

  public boolean isRefAssign()
  {
    return m_isRefAssign;
  }
  /**
   * 是否节点操作人员为多人模式
   * @return boolean
   */
  public boolean isRole()
  {
    return m_isRole;
  }

  public boolean isRunRole()
  {
    return m_isRunRole;
  }

  /**
   * 审核填写意见是否显示
   * @return boolean
   */
  public boolean isShowCheck()
  {
    return m_isShowCheck;
  }

  public boolean isWorkData()
  {
    return m_isWorkData;
  }

  public boolean isWorkUser()
  {
    return m_isWorkUser;
  }

  /**
   * Appends a back node unless one with the same column ID is already listed. The first name seen
   * for an ID is kept and later names for it are dropped. The check is a linear scan of the list.
   */
  public void loadBackActivitys(int idColumn, String Activityname)
  {
    boolean isExiteBo = false ;
    KeyNameObj titme = new KeyNameObj(idColumn,Activityname) ;
    int count = m_backActivitys.size() ;
    for (int n= 0; n<count; n++)
    {
      KeyNameObj existing = (KeyNameObj)m_backActivitys.get(n) ;
      if (existing.getColumnID() == idColumn) {
        isExiteBo = true ;
        break ;
      }
    }

    if (false == isExiteBo) {
      m_backActivitys.add(titme) ;
    }
  }

  /**
   * Same duplicate rule as loadBackActivitys: an ID already in the next-node list is skipped, and
   * the name first stored for it stays.
   */
  public void loadNextActivitys(int idColumn, String Activityname)
  {
    boolean isExiteBo = false ;
    KeyNameObj titme = new KeyNameObj(idColumn,Activityname) ;
    int count = m_nextActivitys.size() ;
    for (int n= 0; n<count; n++)
    {
      KeyNameObj existing = (KeyNameObj)m_nextActivitys.get(n) ;
      if (existing.getColumnID() == idColumn) {
        isExiteBo = true ;
        break ;
      }
    }
    if (false == isExiteBo) {
      m_nextActivitys.add(titme) ;
    }

  }

  /**
   * 适用于交易信息取得,仅流程整体梳理能清楚其他节点关联
   * @param  int,String
   */

  public void loadOtherActivitys(int idColumn,String Activityname)
  {
    // Appends without looking for an existing entry, so the same ID can appear more than once if
    // it is added twice between clears.
    KeyNameObj titme = new KeyNameObj(idColumn,Activityname) ;
    m_otherManActivitys.add(titme) ;
  }

  /**
   * 功能：加入子流程列表项
   */
  public void loadProcess(int id,String systemID)
  {
    // No duplicate check. Each call adds one entry to the vector that getProcess clears and
    // returns.
    KeyNameObj titme = new KeyNameObj(id,systemID) ;
    m_subPros.add(titme) ;
  }

  /**
   * 功能：加入节点用户名称
   * @param f String
   */
  public void loadUserName(String f)
  {
    // Appends to m_allUser, which every constructor leaves null and only getAllUsers assigns.
    m_allUser.add(f);
  }

  /**
   * 保存
   * @param conn Connection
   * @throws Exception
   */
  public void save(Connection conn) throws Exception
  {
    // After saveActivityItem returns, states 1 and 0 become 3, and any other code is left as it
    // was. If it throws, the error is logged under "save" and rethrown, and this method does not
    // change m_state.
    try
    {
      WFProcessDefDB.saveActivityItem(this,conn) ;
      if (this.getState() == 1 || this.getState() == 0)
      {
        this.m_state = 3 ;
      }
    }
    catch(Exception ex)
    {
      Log.error("save",ex);
      throw ex;
    }
  }

  public void setAbort(boolean isAbort)
  {
    this.m_isAbort = isAbort;
  }

  public void setAbortCondition(String abort_Condition)
  {
    this.m_abort_Condition = abort_Condition;
  }

  public void setAbortEnable(boolean abortEnable)
  {
    this.m_abortEnable = abortEnable;
  }

  public void setActivityCreate(boolean activityCreate)
  {
    this.m_isActivityCreate = activityCreate;
  }

  /**
   * @param activityRole String
   */
  public void setActivityRole(String activityRole)
  {
    this.m_activityRole = activityRole;
  }

  public void setActivityRole(boolean activityRole)
  {
    this.m_isActivityRole = activityRole;
  }

  /**
   * @param activityRoleID int
   */
  public void setActivityRoleID(int activityRoleID)
  {
    this.m_activityRoleID = activityRoleID;
  }

  public void setActivityRoleObject(Object obj)
  {
    // Anything that is not a KeyNameObj, null included, resets the role to ID 0 and a single
    // space, the same blank value the constructors use.
    if (obj instanceof KeyNameObj)
    {
      KeyNameObj role = (KeyNameObj)obj;
      setActivityRoleID(role.getColumnID());
      setActivityRole(role.getName());
    }
    else
    {
      setActivityRoleID(0);
      setActivityRole(" ");
    }
  }

  public void setAllUser(boolean allUser)
  {
    this.m_isAllUser = allUser;
  }

  public void setAnyBack(boolean isAnyBack)
  {
    this.m_isAnyBack = isAnyBack;
  }

  public void setBillNamePlus(String m_BillNamePlus)
  {
    this.m_BillNamePlus = m_BillNamePlus;
  }

  public void setBillPlusID(int idBill)
  {
    this.m_idBillPlus = idBill;
  }

  public void setBillPlusSystemID(int idSystem)
  {
    this.m_idSystemPlus = idSystem;
  }

  public void setBreanchID(int breanchID)
  {
    this.m_breanchID = breanchID;
  }

  public void setCanAbort(boolean canAbort)
  {
    this.m_isCanAbort = canAbort;
  }
  /**
   * 是否可直接编辑
   * @param canedit boolean
   */
  public void setCanEdit(boolean canedit)
  {
    this.m_isCanEdit = canedit;
  }

  /**
   * 审核填写意见的输入框标题。
   */
  public void setCheckTitle(String checkTitle)
  {
    this.m_checkTitle = checkTitle;
  }

  public void setCode(String code)
  {
    this.m_code = code;
  }

  public void setComleteNum(int comleteNum)
  {
    this.m_comleteNum = comleteNum;
  }

  public void setComleteNumRate(int comleteNumRate)
  {
    this.m_comleteNumRate = comleteNumRate;
  }

  public void setCompleteAnyUser(boolean isCompleteAnyUser)
  {
    this.m_isCompleteAnyUser = isCompleteAnyUser;
  }

  public void setCompleteNum(boolean isCompleteNum)
  {
    this.m_isCompleteNum = isCompleteNum;
  }

  public void setCompleteRate(boolean isCompleteRate)
  {
    this.m_isCompleteRate = isCompleteRate;
  }

  public void setCompletealluser(boolean isCompletealluser)
  {
    this.m_isCompletealluser = isCompletealluser;
  }

  /**
   * 工作项数据是否由流程控制
   * @param isFromData boolean
   */
  public void setFromData(boolean isFromData)
  {
    this.m_isFromData = isFromData;
  }


  public void setGatherID(int gatherid)
  {
    this.m_gatherid = gatherid;
  }

  /**
   * The helper models and the cached upper node keep the key that was current at their first use.
   * Changing the key later does not reset them, and it does not change m_state.
   */
  public void setKeyID(int idkey)
  {
    this.m_idkey = idkey;
  }

  /**
   * Overloaded by argument type: this boolean form sets whether a limit applies, and the int form
   * below sets the limit amount.
   */
  public void setLimitTime(boolean limittime)
  {
    this.m_isLimittime = limittime;
  }

  public void setLimitTime(int limittime)
  {
    this.m_limittime = limittime;
  }

  public void setLngWork(int lngWork)
  {
    this.m_lngWork = lngWork;
  }

  public void setLngWorkExpress(String lngWorkExpress)
  {
    this.m_lngWorkExpress = lngWorkExpress;
  }

  public void setMemo(String memo)
  {
    this.m_memo = memo;
  }

  /**
   *  控制人员选择单选多选。
   */

  public void setMuitUser(boolean isMuitUser)
  {
    this.m_isMuitUser = isMuitUser;
  }

  public void setMuitWork(boolean muitWork)
  {
    this.m_isMuitWork = muitWork;
  }

  public void setName(String name)
  {
    this.m_name = name;
  }

  public void setNeedFree(boolean isNeedFree)
  {
    this.m_isNeedFree = isNeedFree;
  }



  public void setOverTimeType(int overTimeType)
  {
    this.m_overTimeType = overTimeType;
  }

  public void setOverTimeUserName(String overTimeUserName)
  {
    this.m_overTimeUserName = overTimeUserName;
  }

  public void setParentID(int parentid)
  {
    // Only an item in the unchanged state 3 is flagged as 1. States 0, 1 or any other value are
    // left alone, and setting the same parent again keeps 3.
    if (parentid != this.m_idParent)
      if (m_state == 3)
      {
        m_state = 1;
      }
    this.m_idParent = parentid;
  }

  public void setPriorityID(int priorityID)
  {
    this.m_priorityID = priorityID;
  }
  public void setProcessSubID(int processSubID)
  {
    this.m_idProcessSub = processSubID;
  }

  public void setRefAssign(boolean isRefAssign)
  {
    this.m_isRefAssign = isRefAssign;
  }

  public void setReminCount(int reminCount)
  {
    this.m_reminCount = reminCount;
  }

  public void setReminGrap(int reminGrap)
  {
    this.m_reminGrap = reminGrap;
  }

  public void setRemintime(int remintime)
  {
    this.m_remintime = remintime;
  }

  public void setRemintimeunitID(int reminunitID)
  {
    this.m_reminunitID = reminunitID;
  }

  /**
   * 绿灯触发action
   * @param reminid int
   */
  public void setRewminID(int reminid)
  {
    this.m_reminid = reminid;
  }

  public void setRole(boolean isRole)
  {
    this.m_isRole = isRole;
  }

  public void setRunNameExpress(String runNameExpress)
  {
    this.m_runNameExpress = runNameExpress;
  }

  public void setRunRole(boolean isRunRole)
  {
    this.m_isRunRole = isRunRole;
  }

  public void setRunState(int runStatus)
  {
    this.m_runState = runStatus;
  }

  /**
   * 审核填写意见是否显示
   * @param isShowCheck boolean
   */
  public void setShowCheck(boolean isShowCheck)
  {
    this.m_isShowCheck = isShowCheck;
  }

  public void setState(int state)
  {
    // Zero locks the state against this setter: while m_state is 0 every call is ignored, and only
    // save moves it on to 3. Any other current value is replaced with no range check.
    if (m_state != 0)
      this.m_state = state;
  }

  public void setStopOverTimeWay(int stopOverTimeWay)
  {
    this.m_stopOverTimeWay = stopOverTimeWay;
  }


  public void setSubProcess(String subProcess)
  {
    this.m_subProcess = subProcess;
  }

  public void setSubProcessObject(Object obj)
  {
    // Anything that is not a KeyNameObj, null included, resets the sub-process to ID 0 and a
    // single space.
    if (obj instanceof KeyNameObj)
    {
      KeyNameObj subProcess = (KeyNameObj)obj;
      setProcessSubID(subProcess.getColumnID());
      setSubProcess(subProcess.getName());
    }
    else
    {
      setProcessSubID(0);
      setSubProcess(" ");
    }
  }

  /**
   * Affects the button and field models only if they have not been built yet, since both read
   * m_idsystem once, at creation.
   */
  public void setSystemID(int levelid)
  {
    this.m_idsystem = levelid;
  }

  public void setTimeUnitID(int timeUnitID)
  {
    this.m_timeUnitID = timeUnitID;
  }

  public void setTitle(String title)
  {
    // m_title is null when initModel was given a null title; every constructor starts it at " ".
    // The comparison ignores case, so a change only in letter case does not mark the item as
    // changed. setState(1) has no effect while m_state is 0.
    if (m_title == null ? title != null : !m_title.equalsIgnoreCase(title))
    {
      setState(1);
    }
    this.m_title = title;
  }

  public void setTransferID(int transferID)
  {
    this.m_transferID = transferID;
  }

  /**
   * @param userData String
   */
  public void setUserData(String userData)
  {
    this.m_userData = userData;
  }

  public void setWorkData(boolean isWorkData)
  {
    this.m_isWorkData = isWorkData;
  }

  public void setWorkUser(boolean isWorkUser)
  {
    this.m_isWorkUser = isWorkUser;
  }


  public void setlngStop(int lngStop)
  {
    this.m_lngStop = lngStop;
  }

  /**
   * Changing the type changes what getMessage returns, because only the sub-process type reads a
   * message from the trigger model.
   */
  public void settypeActivitID(int typeActivitid)
  {
    this.m_typeActivitid = typeActivitid;
  }

  /**
   * Gives a single space for items built without a name, or null if initModel received a null
   * name.
   */
  public String toString()
  {
    return m_name;
  }


  /**
   * Sets the same defaults as the other constructors, then lets initModel overwrite the configured
   * fields. Only the defaults initModel leaves alone survive, such as m_abortEnable set to true,
   * the review-opinion defaults when content lacks those keys, and the empty relation vectors.
   */
  public ActivityItem(
      int keyid,
      String code,
      String name,
      int typeActivitid,
      int gatherid,
      int breanchID,
      int parentid,
      String title,
      String memo,
      int priorityID,
      int systemid,
      int idBill,
      int idtoolbar,
      int transferID,
      int processSubID,
      String subProcess,
      String runNameExpress,
      boolean limittime,
      int timeUnit,
      int timeUnitID,
      int reminid,
      int reminTime,
      int reminTimeUnitID,
      int reminCount,
      int reminGrap,
      boolean isRole,
      boolean isActivityCreate,
      boolean isActivityRole,
      int activityRoleID,
      String activityRole,
      boolean isFromData,
      String userData,
      int lngStop,
      int stopOverTimeWay,
      int overTimeType,
      String overTimeUserName,
      boolean isMuitWork,
      boolean isWorkUser,
      int lngWork,
      boolean isWorkData,
      String lngWorkExpre,
      boolean isAllUser,
      boolean isCompleteAnyUser,
      boolean isCompletealluser,
      boolean isCompleteNum,
      int comleteNum,
      boolean isCompleteRate,
      int comleteNumRate,
      boolean isAbort,
      boolean isRefAssign,
      boolean isRunRole,
      boolean isNeedFree,
      boolean isCanAbort,
      boolean isAnyBack,
      int idSystemPlus,
      int idBillPlus,
      String BillNamePlus,
      boolean isMuitUser,
      String abortCondition,
      String content

      )
  {
    this.m_name = " ";
    this.m_memo = " ";
    this.m_code = " ";
    this.m_subProcess = " ";
    this.m_activityRole = " ";
    this.m_userData = " ";
    this.m_title = " ";
    this.m_isActivityCreate = true;
    this.m_isWorkUser = true;
    this.m_lngWork = 1;
    this.m_lngWorkExpress = "";
    this.m_isCompleteAnyUser = true;
    this.m_isAbort = true;
    this.m_runNameExpress=" ";
    m_lngStop = 0;
    m_stopOverTimeWay = 0;
    m_overTimeType = 0;
    m_overTimeUserName = "";
    m_isRefAssign = false;
    m_isAnyBack = false;
    m_idSystemPlus = 0;
    m_idBillPlus = 0;
    m_BillNamePlus = "";
    m_subPros = new Vector(2);
    m_backActivitys = new Vector(2) ;
    m_nextActivitys = new Vector(2) ;
    m_otherManActivitys = new Vector(2) ;
    m_atTrgerModel = null ;
    m_atButtonModel = null ;
    m_atFieldModel = null ;
    m_atUserItems = null ;
    m_upperDefID = null ;
    m_runState = 0 ;
    m_allUser = null;
    m_reminCount = 1;
    m_reminGrap = 0;
    m_abort_Condition = " ";
    m_abortEnable = true;
    m_checkTitle = "审批意见";
    m_isShowCheck = true;
    m_isCanEdit = false;

    //调用实际初始化函数
    initModel(keyid,code,name,typeActivitid,gatherid,
        breanchID,parentid,title,memo,priorityID,systemid,idBill,
        idtoolbar,transferID,processSubID,subProcess,
        runNameExpress,limittime,timeUnit,timeUnitID,reminid,reminTime,reminTimeUnitID,
        reminCount,reminGrap,isRole,
        isActivityCreate,isActivityRole,activityRoleID,activityRole,
        isFromData,userData,lngStop,stopOverTimeWay,overTimeType,
        overTimeUserName,
        isMuitWork,isWorkUser,lngWork,isWorkData,lngWorkExpre,
        isAllUser,isCompleteAnyUser,isCompletealluser,
        isCompleteNum,comleteNum,isCompleteRate,comleteNumRate,
        isAbort,
        isRefAssign,
        isRunRole,
        isNeedFree,isCanAbort,isAnyBack,
        idSystemPlus,idBillPlus,BillNamePlus,isMuitUser,
        abortCondition,content);
  }


  /**
   * Leaves the item with defaults only: key 0 and m_state at 0, since m_state is never assigned
   * here. setState calls are therefore ignored and setParentID flags nothing until save turns 0
   * into 3.
   */
  public ActivityItem()
  {
    this.m_name = " ";
    this.m_memo = " ";
    this.m_code = " ";
    this.m_subProcess = " ";
    this.m_activityRole = " ";
    this.m_userData = " ";
    this.m_title = " ";
    this.m_isActivityCreate = true;
    this.m_isWorkUser = true;
    this.m_lngWork = 1;
    this.m_lngWorkExpress = "";
    this.m_isCompleteAnyUser = true;
    this.m_isAbort = true;
    this.m_runNameExpress=" ";
    m_lngStop = 0;
    m_stopOverTimeWay = 0;
    m_overTimeType = 0;
    m_overTimeUserName = "";
    m_isRefAssign = false;
    m_isAnyBack = false;
    m_idSystemPlus = 0;
    m_idBillPlus = 0;
    m_BillNamePlus = "";
    m_subPros = new Vector(2);
    m_backActivitys = new Vector(2) ;
    m_nextActivitys = new Vector(2) ;
    m_otherManActivitys = new Vector(2) ;
    m_atTrgerModel = null ;
    m_atButtonModel = null ;
    m_atFieldModel = null ;
    m_atUserItems = null ;
    m_upperDefID = null ;
    m_runState = 0 ;
    m_allUser = null;
    m_reminCount = 1;
    m_reminGrap = 0;
    m_abort_Condition = " ";
    m_abortEnable = true;
    m_checkTitle = "审批意见";
    m_isShowCheck = true;
    m_isCanEdit = false;


  }

  /**
   * The key must be set before cloneMe, because the cache lookup uses getKeyID. With a cached item
   * the settings are copied and m_state becomes 3. Otherwise WFProcessDefDB.loadActivityItem fills
   * the item, and m_state is whatever that load leaves.
   */
  public ActivityItem(int idDef)
  {
    this.m_name = " ";
    this.m_memo = " ";
    this.m_code = " ";
    this.m_subProcess = " ";
    this.m_activityRole = " ";
    this.m_userData = " ";
    this.m_title = " ";
    this.m_isActivityCreate = true;
    this.m_isWorkUser = true;
    this.m_lngWork = 1;
    this.m_lngWorkExpress = "";
    this.m_isCompleteAnyUser = true;
    this.m_isAbort = true;
    this.m_runNameExpress=" ";
    m_lngStop = 0;
    m_stopOverTimeWay = 0;
    m_overTimeType = 0;
    m_overTimeUserName = "";
    m_isRefAssign = false;
    m_isAnyBack = false;
    m_idSystemPlus = 0;
    m_idBillPlus = 0;
    m_BillNamePlus = "";
    m_subPros = new Vector(2);
    m_backActivitys = new Vector(2) ;
    m_nextActivitys = new Vector(2) ;
    m_otherManActivitys = new Vector(2) ;
    m_atTrgerModel = null ;
    m_atButtonModel = null ;
    m_atFieldModel = null ;
    m_atUserItems = null ;
    m_upperDefID = null ;
    m_runState = 0 ;
    m_allUser = null;
    m_reminCount = 1;
    m_reminGrap = 0;
    m_abort_Condition = " ";
    m_abortEnable = true;
    m_checkTitle = "审批意见";
    m_isShowCheck = true;
    m_isCanEdit = false;

    //加载主键
    this.setKeyID(idDef);

    //首先测试当前模型是否已经被加载
    boolean isTrue = cloneMe() ;
    //如果当前模型没有被加载，则进行模型装载处理
    if (false == isTrue)
      WFProcessDefDB.loadActivityItem(this,idDef) ;

  }

  //试用现成得模型：引用方式
  /**
   * @return boolean
   */
  private boolean cloneMe()
  {
    // Copies settings field by field from the cached item and sets m_state to 3 as initModel does.
    // m_runState, m_abortEnable, the relation lists, the lazily built models, m_allUser and
    // m_upperDefID are not copied, so this item keeps its own values for them. A field added to
    // the class must be added here too, or cloned items will miss it.
    ActivityItem oldModel = ModelManage.getActivityItem(getKeyID());

    // With no cached item nothing has been copied. A diagnostic line goes to standard output and
    // false tells the constructor to load from the database. At this point only the key has been
    // set, so the printed system ID is the default 0.
    if (null == oldModel)
    {
      System.out.println("----ReferenceModel=null --idSystem="+getSystemID()+"---idkey="+getKeyID()) ;
      return false ;
    }

    this.m_isAnyBack = oldModel.isAnyBack() ;
    this.m_abort_Condition = oldModel.getAbortCondition() ;
    this.m_isMuitUser = oldModel.isMuitUser() ;
    this.m_idSystemPlus =oldModel.getBillPlusSystemID() ;
    this.m_idBillPlus =oldModel.getBillPlusID() ;
    this.m_BillNamePlus =oldModel.getBillNamePlus() ;
    this.m_overTimeUserName = oldModel.getOverTimeUserName();
    this.m_reminCount = oldModel.getReminCount();
    this.m_reminGrap = oldModel.getReminGrap();
    this.m_lngWork = oldModel.getLngWork();
    this.m_isWorkData = oldModel.isWorkData();
    this.m_lngWorkExpress = oldModel.getLngWorkExpress();
    this.m_isAbort = oldModel.isAbort();
    this.m_isRefAssign = oldModel.isRefAssign();
    this.m_lngStop = oldModel.getLngStop();
    this.m_stopOverTimeWay = oldModel.getStopOverTimeWay();
    this.m_overTimeType = oldModel.getOverTimeType();
    this.m_runNameExpress = oldModel.getRunNameExpress();
    this.m_isNeedFree = oldModel.isNeedFree();
    this.m_isRunRole = oldModel.isRunRole();
    this.m_comleteNum = oldModel.getComleteNum();
    this.m_isRole = oldModel.isRole();
    this.m_reminid = oldModel.getRewminID();
    this.m_title = oldModel.getTitle();
    this.m_idBill = oldModel.getBillID();
    this.m_idToolbar = oldModel.getToolbarID();
    this.m_code = oldModel.getCode();
    this.m_name = oldModel.getName();
    this.m_memo = oldModel.getMemo();
    this.m_typeActivitid = oldModel.getTypeActivitID();
    this.m_breanchID = oldModel.getBreanchID();
    this.m_priorityID = oldModel.getPriorityID();
    this.m_idParent = oldModel.getParentID();
    this.m_gatherid = oldModel.getGatherID();
    this.m_subProcess = oldModel.getSubProcess();
    this.m_activityRole = oldModel.getActivityRole();
    this.m_transferID = oldModel.getTransferID();
    this.m_isLimittime = oldModel.isLimittime();
    this.m_limittime = oldModel.getLimitTime();
    this.m_timeUnitID = oldModel.getTimeUnitID();
    this.m_remintime = oldModel.getRemintime();
    this.m_reminunitID = oldModel.getRemintimeunitID();
    this.m_isMuitWork = oldModel.isMuitWork();
    this.m_isAllUser = oldModel.isAllUser();
    this.m_isWorkUser = oldModel.isWorkUser();
    this.m_isCompletealluser = oldModel.isCompletealluser();
    this.m_isCompleteAnyUser = oldModel.isCompleteAnyUser();
    this.m_isCompleteNum = oldModel.isCompleteNum();
    this.m_isCompleteRate = oldModel.isCompleteRate();
    this.m_comleteNumRate = oldModel.getComleteNumRate();
    this.m_isActivityCreate = oldModel.isActivityCreate();
    this.m_isFromData = oldModel.isFromData();
    this.m_userData = oldModel.getUserData();
    this.m_isActivityRole = oldModel.isActivityRole();
    this.m_isCanAbort = oldModel.isCanAbort();
    this.m_idProcessSub = oldModel.getProcessSubID();
    this.m_activityRoleID = oldModel.getActivityRoleID();
    this.m_idsystem = oldModel.getSystemID();
    this.m_checkTitle = oldModel.getCheckTitle();
    this.m_isShowCheck = oldModel.isShowCheck();
    this.m_isCanEdit = oldModel.isCanEdit();
    this.m_state = 3;
    return true ;
  }

  /**
   * 解析以"###"分割的附加参数
   * @param content String
   */
  private void explainContent(String content)
  {
    if (null == content){
      return;
    }
    // Only the ends are trimmed. Pieces between separators keep their inner spaces, so a piece
    // such as " CanEdit=1" would not match its key.
    String newContent = content.trim() ;
    if (0 == newContent.length() ){
      return;
    }
    String split = "###";
    String piece;
    // The loop runs while a separator appears after position 0. For
    // ShowCheck=a###checkTitle=b###CanEdit=c it passes ShowCheck=a and checkTitle=b to
    // explainField and leaves CanEdit=c for the final call. For A######B it passes A, then stops
    // at the separator now at position 0 and hands ###B over whole, which matches no key.
    while (newContent.indexOf(split)> 0){
      int index = newContent.indexOf(split);
      piece = newContent.substring(0,index);
      newContent = newContent.substring(index+split.length());
      explainField(piece);
    }
    explainField(newContent);
  }

  /**
   * 解析单个key=value参数
   * @param content String
   */
  private void explainField(String content)
  {
    // Keys match case-sensitively by prefix. The value is everything after the =, which starts
    // after 10 characters for ShowCheck=, 11 for checkTitle= and 8 for CanEdit=. Unknown keys are
    // ignored, and when a key repeats the later piece wins.
    if (content.startsWith("ShowCheck="))
    {
      this.m_isShowCheck = DBUtil.getBoolean(content.substring(10));
    }
    else
    if (content.startsWith("checkTitle="))
    {
      // The title is taken as is, so it becomes the empty string when the piece is just
      // checkTitle=.
      this.m_checkTitle = content.substring(11);
    }
    else if (content.startsWith("CanEdit="))
    {
      this.m_isCanEdit = DBUtil.getBoolean(content.substring(8));
    }
  }

}
