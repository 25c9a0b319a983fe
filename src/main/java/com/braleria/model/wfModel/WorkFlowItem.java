/*
 * Holds one workflow process definition: its header fields, a mixed list of activity and
 * connection items, a list of items queued for deletion, and a state code that decides how much
 * gets written on save. An instance is filled in one of three ways: by copying a model that
 * ModelManage holds for the same key, by WFProcessDefDB.loadModel, or through initModel. Setters
 * and setItems mark the model modified through setState. save writes the header, the activities,
 * the connections, the queued deletions and the data file inside one transaction on a single
 * pooled connection. Activities are saved before connections, so each connection's end IDs can be
 * found by matching activity names.
 */
package com.braleria.model.wfModel;

import com.braleria.DB.DBConnect;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.FileDataUtil;
import com.braleria.DB.wfDB.WFProcessDefDB;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.ModelManage;
import com.braleria.model.wfActivity.ATTrgerModel;

import java.io.File;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * 工作流程模型.
 */

public class WorkFlowItem implements ITimeWork {
  /**
   * Most of these strings start as a single space rather than null, set here for m_typeName and in
   * the default constructor for the rest, so calls on them such as equalsIgnoreCase in setMemo do
   * not hit a null.
   */
  private String m_Code, m_Name, m_version, m_memo, m_createor, m_updater,
      m_FileName, m_typeCode, m_typeName = " ", m_billName, m_myCode, m_runMemo, m_runNameExpress;
  private int m_idkey, m_idProcessType, m_priorityid, m_limitTime, m_timeUnitid,
      m_billid, m_systemID, m_reminid, m_remintimeunitid, m_remintime, m_lngDay, m_lngHour, m_lngMinute,
      m_reminCount, m_reminGrap, m_runTypeID;
  private Date m_createtime, m_updatetime, m_publishtime;
  private boolean m_isLimittime, m_isRoleDepartment, m_isPublish, m_isHaveFile, m_isselfRepRun, m_isContintue;
  private File m_dataFile;

  /**
   * m_items mixes ActivityItem and ConnItem objects, and every loop over it tells them apart with
   * instanceof. m_delFields collects items that setItems dropped; they stay there until
   * saveDelItems writes them with state 2.
   */
  private Vector m_items, m_delFields;
  // 0:新增 1:修改 2:删除 3:已保存
  private int m_state = 0;
  /**
   * Built lazily by getTrggerModel and kept after that.
   */
  private ATTrgerModel m_atTrgerModel;
  /**
   * Set only inside save and returned to the pool in its finally block; saveItems and saveDelItems
   * hand it to each item, so they are meant to run only from save.
   */
  private Connection conn;

  /**
   * The defaults describe a new, unsaved process. The state stays 0, and m_myCode is empty so that
   * both save and saveMy will generate a code for it.
   */
  public WorkFlowItem() {
    m_Name = "test";
    m_billName = " ";
    m_typeCode = " ";
    m_idkey = 0;
    m_myCode = "";
    m_Code = " ";
    m_idProcessType = 0;
    m_isselfRepRun = false;
    m_isContintue = false;
    m_billid = 0;
    m_systemID = 0;
    m_reminid = 0;
    m_remintimeunitid = 0;
    m_remintime = 0;
    m_reminCount = 1;
    m_reminGrap = 0;
    m_runTypeID = 0;
    m_lngDay = 0;
    m_lngHour = 0;
    m_lngMinute = 0;
    m_version = " ";
    m_memo = " ";
    m_runNameExpress = " ";
    m_priorityid = 0;
    m_createor = " ";
    m_publishtime = null;
    m_isHaveFile = false;
    m_isRoleDepartment = false;
    m_runMemo = " ";
    m_createtime = null;
    m_updatetime = null;
    m_isLimittime = false;
    m_limitTime = 0;
    m_timeUnitid = 0;
    m_isPublish = false;
    m_FileName = " ";
    m_updater = " ";
    m_dataFile = null;
    m_items = new Vector(2);
    m_delFields = new Vector(2);
    m_atTrgerModel = null;
    conn = null;
  }

  /**
   * 根据idkey生成WorkFlowItem.
   * @param idkey idkey
   */
  public WorkFlowItem(int idkey) {
    // this() must run first so every field has its default; the key must be set before cloneMe,
    // because cloneMe looks the model up by that key.
    this();
    m_idkey = idkey;
    boolean isTrue = cloneMe();

    // When no cached model exists for the key, the header is read from storage into this instance
    // instead.
    if (!isTrue) { //从引用模型复制失败时从数据库读取
      WFProcessDefDB.loadModel(this);
    }
  }

  /**
   * 构造流程对象model.
   * @param idKey int    主键
   * @param typeCode String    计划类型代码
   * @param typeName String
   * @param Code String    代码
   * @param Name String    名称
   * @param version String    版本
   * @param memo String    备注
   * @param priorityid int    优先级
   * @param isLimittime boolean
   * @param limittime int    限制总时间
   * @param timeUnitid int    时间单位
   * @param reminid int    提醒用户
   * @param remintimeunitid int    时间限制单位
   * @param remintime int    时间限制的时间
   * @param reminCount int    循环次数
   * @param reminGrap int    循环间隔
   * @param isRoleDepartment boolean    角色是否限制部门
   * @param createor String
   * @param createtime Date
   * @param updater String
   * @param updatetime Date
   * @param isPublish boolean
   * @param publishtime Date
   * @param billName String
   * @param idProcessType int    使用单据类型的id
   * @param billid int    使用单据
   * @param systemID int
   * @param FileName String
   * @param runTypeID int    流程运行类型
   * @param lngDay int    天数
   * @param lngHour int    小时
   * @param lngMinute int    分钟
   * @param runMemo String    流程运行说明
   * @param runNameExpress String    流程运行期限说明
   * @param myCode String    我的自编码
   * @param isHaveFile boolean    是否有流程文件
   * @param isselfRepRun boolean    是否为自反复流程
   * @param isContinute boolean    是否为自反复流程时,下箱上续
   * @param content String
   */
  public WorkFlowItem(int idKey, String typeCode, String typeName, String Code, String Name,
                      String version, String memo, int priorityid, boolean isLimittime,
                      int limittime, int timeUnitid, int reminid, int remintimeunitid, int remintime,
                      int reminCount, int reminGrap, boolean isRoleDepartment, String createor,
                      Date createtime, String updater, Date updatetime, boolean isPublish,
                      Date publishtime, String billName, int idProcessType, int billid,
                      int systemID, String FileName, int runTypeID, int lngDay, int lngHour, int lngMinute,
                      String runMemo, String runNameExpress, String myCode, boolean isHaveFile,
                      boolean isselfRepRun, boolean isContinute, String content) {
    // Defaults are applied first; initModel then overwrites nearly every field and marks the model
    // as saved.
    this();
    initModel(idKey, typeCode, typeName, Code, Name, version, memo, priorityid, isLimittime,
              limittime, timeUnitid, reminid, remintimeunitid, remintime, reminCount, reminGrap,
              isRoleDepartment, createor, createtime, updater, updatetime, isPublish, publishtime,
              billName, idProcessType, billid, systemID, FileName, runTypeID, lngDay, lngHour,
              lngMinute, runMemo, runNameExpress, myCode, isHaveFile, isselfRepRun, isContinute,
              content);
  }

  /**
   * 用给定的值初始化模型,初始化后状态为已保存
   */
  public void initModel(int idKey, String typeCode, String typeName, String Code, String Name,
                        String version, String memo, int priorityid, boolean isLimittime,
                        int limittime, int timeUnitid, int reminid, int remintimeunitid, int remintime,
                        int reminCount, int reminGrap, boolean isRoleDepartment, String createor,
                        Date createtime, String updater, Date updatetime, boolean isPublish,
                        Date publishtime, String billName, int idProcessType, int billid,
                        int systemID, String FileName, int runTypeID, int lngDay, int lngHour, int lngMinute,
                        String runMemo, String runNameExpress, String myCode, boolean isHaveFile,
                        boolean isselfRepRun, boolean isContinute, String content) {
    // The extension content is split up before any field is assigned.
    explainContent(content);
    m_idkey = idKey;
    m_isselfRepRun = isselfRepRun;
    m_isContintue = isContinute;
    m_reminCount = reminCount;
    m_reminGrap = reminGrap;
    m_isHaveFile = isHaveFile;
    m_myCode = myCode;
    m_runNameExpress = runNameExpress;
    m_runTypeID = runTypeID;
    m_lngDay = lngDay;
    m_lngHour = lngHour;
    m_lngMinute = lngMinute;
    m_runMemo = runMemo;
    m_typeCode = typeCode;
    m_typeName = typeName;
    m_Code = Code;
    m_Name = Name;
    m_version = version;
    m_memo = memo;
    m_priorityid = priorityid;
    m_isLimittime = isLimittime;
    m_limitTime = limittime;
    m_timeUnitid = timeUnitid;
    m_reminid = reminid;
    m_remintimeunitid = remintimeunitid;
    m_remintime = remintime;
    m_isRoleDepartment = isRoleDepartment;
    m_createor = createor;
    m_createtime = createtime;
    m_updater = updater;
    m_updatetime = updatetime;
    m_isPublish = isPublish;
    m_publishtime = publishtime;
    m_billName = billName;
    m_idProcessType = idProcessType;
    m_billid = billid;
    m_systemID = systemID;
    m_FileName = FileName;
    // State 3 means the model matches storage, so save writes only the header until a setter or
    // setItems marks it modified with setState(1).
    m_state = 3;
  }

  /**
   *
   * @return boolean 是否工作流处于发布状态
   */
  public boolean isPublish() {
    return m_isPublish;
  }

  public boolean isLimittime() {
    return m_isLimittime;
  }

  public int getLimitTime() {
    return m_limitTime;
  }

  public Date getUpdateDate() {
    return m_updatetime;
  }

  public Date getCreateDate() {
    return m_createtime;
  }

  public String getTitle() {
    return m_Name;
  }

  public int getTimeUnitID() {
    return m_timeUnitid;
  }

  /**
   * 取标题二
   * @return String
   */
  public String getTitle2() {
    // The result is the creator followed by four spaces and the creation day as yyyy-MM-dd. A
    // creation date must be set, because SimpleDateFormat.format throws on null.
    SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd");
    String dataFrom = dataFormat.format(getCreateDate());
    String temp = new StringBuffer(getCreateor()).append("    ").append(dataFrom).toString();
    dataFormat = null;
    return temp;
  }

  /**
   * 取扩展属性内容,目前为空
   * @return String
   */
  public String getContent() {
    StringBuffer content = new StringBuffer();
    return content.toString();
  }

  public String getVersoin() {
    return m_version;
  }

  public String getUpdater() {
    return m_updater;
  }

  public String getMemo() {
    return m_memo;
  }

  public String getCreateor() {
    return m_createor;
  }

  public int getKeyID() {
    return m_idkey;
  }

  public String getName() {
    return m_Name;
  }

  public String getCode() {
    return m_Code;
  }

  public void setLimitTime(boolean value) {
    m_isLimittime = value;

  }

  public void setLimitTime(int value) {
    m_limitTime = value;

  }

  public void setUpdateDate(Date value) {
    m_updatetime = value;

  }

  public void setCreateDate(Date value) {
    m_createtime = value;
  }

  public void setTimeUnitID(int value) {
    m_timeUnitid = value;

  }

  public void setVersoin(String value) {
    m_version = value;

  }

  public void setUpdater(String value) {
    m_updater = value;

  }

  public void setMemo(String value) {
    // The model is marked modified only when the text really changes, ignoring case. For example,
    // " " to "Draft" marks it, but "draft" to "DRAFT" does not. A null value never equals the old
    // text, so it marks the change and is stored.
    if(!m_memo.equalsIgnoreCase(value))
      setState(1);
    m_memo = value;
  }

  public void setCreateor(String value) {
    m_createor = value;
  }

  public void setKeyID(int value) {
    m_idkey = value;
  }

  public void setName(String value) {
    m_Name = value;
  }

  public void setCode(String value) {
    m_Code = value;
  }

  public String getFileName() {
    return m_FileName;
  }

  public void setFileName(String value) {
    m_FileName = value;
  }

  /**
   * 所属的单据名称
   * @return String
   */
  public String getBillName() {
    return m_billName;
  }

  /**
   * 所属的单据名称
   * @param value String
   */
  public void setBillName(String value) {
    m_billName = value;
  }

  /**
   * 所属单据主键
   * @return int
   */
  public int getBillID() {
    return m_billid;
  }

  /**
   * 所属单据主键
   * @param value int
   */
  public void setBillID(int value) {
    m_billid = value;
  }

  /**
   * 所属的系统主键
   * @return int
   */
  public int getSystemID() {
    return m_systemID;
  }

  /**
   * 所属系统主键
   * @param value int
   */
  public void setSystemID(int value) {
    m_systemID = value;
  }

  /**
   * 增加流程元素条目
   * @param idkey int
   * @param code String
   * @param name String
   * @param typeActivitid int
   * @param gatherid int
   * @param breanchID int
   * @param idParent int
   * @param title String
   * @param memo String
   * @param priorityID int
   * @param idsystem int
   * @param idBill int
   * @param idToolbar int
   * @param transferID int
   * @param idProcessSub int
   * @param subProcess String
   * @param runNameExpress String
   * @param isLimittime boolean
   * @param limittime int
   * @param timeUnitID int
   * @param reminid int
   * @param remintime int
   * @param reminunitID int
   * @param reminCount int
   * @param reminGrap int
   * @param isRole boolean
   * @param isActivityCreate boolean
   * @param isActivityRole boolean
   * @param activityRoleID int
   * @param activityRole String
   * @param isFromData boolean
   * @param userData String
   * @param lngStop int
   * @param stopOverTimeWay int
   * @param overTimeType int
   * @param overTimeUserName String
   * @param isMuitWork boolean
   * @param isWorkUser boolean
   * @param lngWork int
   * @param isWorkData boolean
   * @param lngWorkExpress String
   * @param isAllUser boolean
   * @param isCompleteAnyUser boolean
   * @param isCompletealluser boolean
   * @param isCompleteNum boolean
   * @param comleteNum int
   * @param isCompleteRate boolean
   * @param comleteNumRate int
   * @param isAbort boolean
   * @param isRefAssign boolean
   * @param isRunRole boolean
   * @param isNeedFree boolean
   * @param isCanAbort boolean
   * @param isAnyBack boolean
   * @param idSystemPlus int
   * @param idBillPlus int
   * @param BillNamePlus String
   * @param isMuitUser boolean
   * @param abortCondition String
   * @param content String
   */
  public void loadActivityItem(int idkey, String code, String name, int typeActivitid, int gatherid,
                               int breanchID, int idParent, String title, String memo,
                               int priorityID, int idsystem, int idBill, int idToolbar,
                               int transferID, int idProcessSub,
                               String subProcess, String runNameExpress, boolean isLimittime,
                               int limittime, int timeUnitID, int reminid, int remintime,
                               int reminunitID, int reminCount, int reminGrap, boolean isRole,
                               boolean isActivityCreate,
                               boolean isActivityRole,
                               int activityRoleID, String activityRole,
                               boolean isFromData, String userData, int lngStop, int stopOverTimeWay,
                               int overTimeType, String overTimeUserName,
                               boolean isMuitWork, boolean isWorkUser, int lngWork,
                               boolean isWorkData, String lngWorkExpress, boolean isAllUser,
                               boolean isCompleteAnyUser, boolean isCompletealluser,
                               boolean isCompleteNum, int comleteNum, boolean isCompleteRate,
                               int comleteNumRate, boolean isAbort,
                               boolean isRefAssign, boolean isRunRole, boolean isNeedFree,
                               boolean isCanAbort, boolean isAnyBack,
                               int idSystemPlus, int idBillPlus, String BillNamePlus, boolean isMuitUser,
                               String abortCondition, String content) {
    // Each call appends one new activity without checking for duplicates and without touching
    // m_state, so items loaded from storage do not count as edits.
    ActivityItem item = new ActivityItem(idkey, code, name, typeActivitid, gatherid, breanchID,
                                         idParent, title,
                                         memo, priorityID, idsystem, idBill, idToolbar, transferID,
                                         idProcessSub, subProcess,
                                         runNameExpress, isLimittime, limittime, timeUnitID, reminid,
                                         remintime, reminunitID, reminCount, reminGrap, isRole,
                                         isActivityCreate, isActivityRole, activityRoleID,
                                         activityRole, isFromData, userData,
                                         lngStop, stopOverTimeWay, overTimeType, overTimeUserName,
                                         isMuitWork, isWorkUser, lngWork, isWorkData,
                                         lngWorkExpress, isAllUser, isCompleteAnyUser,
                                         isCompletealluser, isCompleteNum, comleteNum,
                                         isCompleteRate, comleteNumRate, isAbort, isRefAssign,
                                         isRunRole, isNeedFree, isCanAbort, isAnyBack,
                                         idSystemPlus, idBillPlus, BillNamePlus, isMuitUser,
                                         abortCondition, content);
    m_items.add(item);

  }

  public void loadConnItem(int idkey, int fromID, int toID, String name, boolean isDefault,
                           int priorityid, String condition, String memo, int idProcesss,
                           String title, String fromName, String toName, String content) {
    // The fromID and toID given here are not final: when the model is saved, setConnValue replaces
    // them by matching fromName and toName against the activity names.
    ConnItem item = new ConnItem(idkey, fromID, toID, name, isDefault, priorityid, condition,
                                 memo, idProcesss, title, fromName, toName, content);
    m_items.add(item);
  }

  /**
   * 取工作流程元素条目
   * @return Vector
   */
  public Vector getItems() {
    // Returns the live vector. Changes made through it skip the deletion queue and do not mark the
    // model modified.
    return m_items;
  }

  /**
   * 设置工作流程元素条目
   * @param value Vector
   */
  public void setItems(Vector value) {
    // Each old item that the new vector does not contain (compared with equals) is queued for
    // deletion. For example, old [A, B, C] and new [A, C, D] queue only B. The new vector is then
    // used as is, not copied.
    int size = m_items.size();
    Object obj;
    for (int i = 0; i < size; i++) {
      obj = m_items.get(i);
      if (!value.contains(obj)) {
        m_delFields.add(obj);
      }
    }
    m_items = value;
    setState(1);
  }

  /**
   * 从数据库重新加载流程元素条目
   */
  public void loadItems() {
    // Only processes with a stored key are reloaded. The list is emptied first so a reload does
    // not double the items. The deletion queue is left as it is.
    if (getKeyID() > 0) {
      m_items.removeAllElements();
      WFProcessDefDB.loadActivityItem(this);
      WFProcessDefDB.loadConnItem(this); //将Items的项注册到本类
    }
  }

  public int getProcessTypeID() {
    return m_idProcessType;
  }

  public void setProcessTypeID(int value) {
    m_idProcessType = value;
  }

  public String toString() {
    return m_Name;
  }

  public int getPriorityID() {
    return m_priorityid;
  }

  public String getTypeCode() {
    return m_typeCode;
  }

  public String getTypeName() {
    return m_typeName;
  }

  public void setPriorityID(int value) {
    m_priorityid = value;
  }

  public void setPublish(boolean value) {
    m_isPublish = value;
  }

  public void setTypeCode(String value) {
    m_typeCode = value;
  }

  public void setTypeName(String value) {
    m_typeName = value;
  }

  public Date getPublishDate() {
    return m_publishtime;
  }

  public void setPublishDate(Date value) {
    m_publishtime = value;
  }

  public boolean isHaveFile() {
    return m_isHaveFile;
  }

  public void setHaveFile(boolean value) {
    m_isHaveFile = value;
  }

  public boolean isRoleDepartment() {
    return m_isRoleDepartment;
  }

  public void setRoleDepartment(boolean value) {
    m_isRoleDepartment = value;
  }

  public String getRunMemo() {
    return m_runMemo;
  }

  public void setRunMemo(String value) {
    m_runMemo = value;
  }

  public ATTrgerModel getTrggerModel() {
    if (null == m_atTrgerModel) {
      // Built once with 0 and the key current at the first call; a key set later does not reach an
      // existing trigger model.
      m_atTrgerModel = new ATTrgerModel(0, getKeyID());

    }
    return m_atTrgerModel;
  }

  /**
   * 取本流程的自编码
   * @return String
   */
  public String getMyCode() {
    return m_myCode;
  }

  public void setMyCode(String value) {
    m_myCode = value;
  }

  /**
   * 按流程类型生成下一个两位自编码
   */
  private void setMyCode() {
    // Restricts the code lookup to processes of the same process type.
    String condition = new StringBuffer("IDPROCESSTYPE=").append(getProcessTypeID()).
        toString();
    String nextCode = DataUtil.GetNextCodeValue("AW_DEF_PROCESS", "myCode",
                                                "", 2, condition, "");
    // The last two characters of the returned code are parsed and raised by one, then padded back
    // to two digits. For example, "07" gives 8, and "00".substring(0, 1) prefixes a zero to make
    // "08"; "12" gives 13 with no padding. A null or blank result starts the sequence at "01".
    if ( (nextCode != null) && (nextCode.trim().length() != 0)) {
      String subCode = nextCode.substring(nextCode.length() - 2);
      int intCode = (new Integer(subCode)).intValue() + 1;
      nextCode = new StringBuffer("00".substring(0, 2 - String.valueOf(intCode).length())).
          append(
              intCode).toString();
    }
    else {
      nextCode = "01";
    }
    m_myCode = nextCode;
  }

  public boolean isSelfRepRun() {
    return m_isselfRepRun;
  }

  public void setSelfRepRun(boolean value) {
    m_isselfRepRun = value;
  }

  public boolean isContinute() {
    return m_isContintue;
  }

  public void setContinute(boolean value) {
    m_isContintue = value;
  }

  /**
   * 自反复循环流程时的次数
   * @return int
   */
  public int getReminCount() {
    return m_reminCount;
  }

  /**
   * 自反复循环流程时的次数
   * @param value int
   */
  public void setReminCount(int value) {
    m_reminCount = value;
  }

  /**
   * 自反复循环时的时间间隔
   * @return int
   */
  public int getReminGrap() {
    return m_reminGrap;
  }

  /**
   * 自反复循环时的时间间隔
   * @param value int
   */
  public void setReminGrap(int value) {
    m_reminGrap = value;
  }

  public String getRunNameExpress() {
    return m_runNameExpress;
  }

  public void setRunNameExpress(String value) {
    m_runNameExpress = value;
  }

  /**
   * 取上限时间数量
   * @return int
   */
  public int getLngDay() {
    return m_lngDay;
  }

  public void setLngDay(int value) {
    m_lngDay = value;
  }

  /**
   * 取上限时间
   * @return int
   */
  public int getLngHour() {
    return m_lngHour;
  }

  public void setLngHour(int value) {
    m_lngHour = value;
  }

  /**
   * 取上限时间
   * @return int
   */
  public int getLngMinute() {
    return m_lngMinute;
  }

  public void setLngMinute(int value) {
    m_lngMinute = value;
  }

  /**
   * 取流程上限类型
   * @return int
   */
  public int getRunTypeID() {
    return m_runTypeID;
  }

  public void setRunTypeID(int value) {
    m_runTypeID = value;
  }

  /**
   * 取提醒用户
   * @return int
   */
  public int getRewminID() {
    return m_reminid;
  }

  public void setRewminID(int value) {
    m_reminid = value;
  }

  /**
   * 取提醒时间的单位
   * @return int
   */
  public int getRemintimeunitID() {
    return m_remintimeunitid;
  }

  public void setRemintimeunitID(int value) {
    m_remintimeunitid = value;
  }

  /**
   * 取提醒时间
   * @return int
   */
  public int getRemintime() {
    return m_remintime;
  }

  public void setRemintime(int value) {
    m_remintime = value;
  }

  /**
   * 保存当前的模型,如果数据库中有则更新,无则添加
   * @throws Exception
   */
  public void save() throws Exception {
    // Auto-commit is turned off so the header, items, deletions and file are committed or rolled
    // back together.
    conn = DBConnect.getConn();
    conn.setAutoCommit(false);
    // Kept so a failed save leaves the state as it was, and a retry redoes the same work.
    int oldState = m_state;
    try {
      // Only a new process gets a freshly generated code, and it gets it before the header is
      // written.
      if (getState() == 0) {
        setMyCode();
      }
      // The header is written on every save, even when the state is already 3.
      WFProcessDefDB.saveField(this, conn);
      // Items, deletions and the file are written only for a new or modified model. The state is
      // set to 3 first and put back in the catch block if any step fails.
      if (getState() == 1 || getState() == 0) {
        m_state = 3;
        saveItems(); //保存Items条目
        saveDelItems();
        // Takes the key as it stands after saveField has written the header.
        WFProcessDefDB.saveFile(m_dataFile, getKeyID());
      }
      conn.commit();
    }
    catch (Exception ex) {
      Log.error("save", ex);
      try {
        // A rollback failure is ignored so that the original exception is the one rethrown.
        conn.rollback();
      }
      catch (Exception e) {}
      m_state = oldState;

      throw ex;
    }
    finally {
      try {
        // Whether the save worked or not, auto-commit is restored before the connection goes back
        // to the pool, so the next borrower gets it in its normal mode.
        conn.setAutoCommit(true);
      }
      catch (Exception ex) {}
      DBConnect.getConnObject().freeConnection(conn);

    }
  }

  /**
   * Saves only the header: it passes no connection, opens no transaction, and writes no items,
   * deletions or file. Unlike save, it makes a code whenever m_myCode is blank, whatever the
   * state.
   */
  public void saveMy() throws Exception {
    try {
      if (m_myCode.trim().length() == 0 //如果阶段代码空就生成新的
          ) {
        setMyCode();
      }
      WFProcessDefDB.saveField(this, null);
      if (getState() == 0) {
        // For a new model, the key (now known after saveField) is copied into every item so that
        // later saves link them to this process.
        setKeyID();
      }
      if (getState() == 1 || getState() == 0) {
        m_state = 3;
      }
    }
    catch (Exception ex) {
      Log.error("save", ex);
      throw ex;
    }
  }

  /**
   * 保存删除的条目,将其状态设为删除后逐个保存
   * @throws Exception
   */
  private void saveDelItems() throws Exception {
    // Each queued item is marked deleted (state 2) and saved on the shared connection. The queue
    // is cleared only after every item has been written; if one fails, the whole queue remains for
    // the next save.
    int size = m_delFields.size();
    Object obj;
    for (int i = 0; i < size; i++) {
      obj = m_delFields.get(i);
      if (obj instanceof ActivityItem) {
        ActivityItem item = (ActivityItem) obj;
        item.setState(2);
        item.save(conn);
      }
      else if (obj instanceof ConnItem) {
        ConnItem item = (ConnItem) obj;
        item.setState(2);
        item.save(conn);
      }
    }
    m_delFields.removeAllElements();
  }

  private void saveItems() throws Exception {
    // Every item gets this process's key before any of them is saved.
    setKeyID();
    int size = m_items.size();
    Vector actiItems = new Vector(2);
    Vector connItems = new Vector(2);
    Object obj;
    // Items are split by type; any other object in the list is skipped and never saved.
    for (int i = 0; i < size; i++) {
      obj = m_items.get(i);
      if (obj instanceof ActivityItem) {
        ActivityItem item = (ActivityItem) obj;
        actiItems.add(item);
      }
      else if (obj instanceof ConnItem) {
        ConnItem item = (ConnItem) obj;
        connItems.add(item);
      }
    }
    // Activities are saved first so their keys are set when the connections look them up by name.
    size = actiItems.size();
    for (int i = 0; i < size; i++) {
      obj = actiItems.get(i);
      if (obj instanceof ActivityItem) {
        ActivityItem item = (ActivityItem) obj;
        item.save(conn);
      }

    }
    //保存连接及从元活动Text中获取元活动主键信息
    setConnValue(connItems, actiItems);
    // Connections are saved last, after their from and to IDs have been resolved.
    size = connItems.size();
    for (int i = 0; i < size; i++) {
      obj = connItems.get(i);
      if (obj instanceof ConnItem) {
        ConnItem item = (ConnItem) obj;

        item.save(conn);
      }
    }
  }

  /**
   * 设置所有元素的工作流id
   */
  private void setKeyID() {
    int size = m_items.size();
    Object obj;
    for (int i = 0; i < size; i++) {
      obj = m_items.get(i);
      if (obj instanceof ActivityItem) {
        ActivityItem item = (ActivityItem) obj;
        item.setParentID(getKeyID());
      }
      else if (obj instanceof ConnItem) {
        ConnItem item = (ConnItem) obj;
        item.setParentID(getKeyID());
      }
    }
  }

  /**
   * For each connection, the stored fromID and toID are replaced by the keys of the activities
   * whose names match fromName and toName. For example, fromName "Approve" takes the key of the
   * activity named "approve" in any case. A name with no match sets the ID to 0.
   */
  private void setConnValue(Vector connItems, Vector actvItems) {
    int size = connItems.size();
    String fromName, toName;
    int fromID, toID;
    Object obj;
    for (int i = 0; i < size; i++) {
      obj = connItems.get(i);
      if (obj instanceof ConnItem) {
        ConnItem item = (ConnItem) obj;
        fromName = item.getFromName();
        fromID = getActiKeyFromName(fromName, actvItems);
        item.setFromID(fromID);
        toName = item.getToName();
        toID = getActiKeyFromName(toName, actvItems);
        item.setToID(toID);
      }
    }
  }

  /**
   * 根据活动名称取主键,找不到时返回0
   * @param name String
   * @param actvItems Vector
   * @return int
   */
  private int getActiKeyFromName(String name, Vector actvItems) {
    int size = actvItems.size();
    Object obj;
    for (int i = 0; i < size; i++) {
      obj = actvItems.get(i);
      if (obj instanceof ActivityItem) {
        ActivityItem item = (ActivityItem) obj;
        // The first activity in list order whose name matches wins, so when two activities share a
        // name, every connection resolves to the earlier one.
        if (item.getName().equalsIgnoreCase(name)) {
          return item.getKeyID();
        }
      }
    }
    return 0;
  }

  public void setState(int value) {
    // A new model (state 0) stays new until saved. So setMemo or setItems on a new process leaves
    // it at 0, and save still generates its code. Any other state takes the value given.
    if (m_state != 0) {
      m_state = value;
    }
  }

  /**
   * 工作流程单元状态
   * @return int
   */
  public int getState() {
    return m_state;
  }

  /**
   * Clears the publish flag and date, then writes only the header through saveMy, which sets the
   * state back to 3 without touching the items.
   */
  public void stop() throws Exception {
    setPublish(false);
    setPublishDate(null);
    setState(1);
    saveMy();
  }

  /**
   * Sets the publish flag and stamps the current time, then writes only the header through saveMy.
   */
  public void publish() throws Exception {
    setPublish(true);
    setPublishDate(new Date());
    setState(1);
    saveMy();
  }

  public String getFile() {
    // The file is looked up in storage only once and then cached. If storage returns none, a path
    // is built from the current name. A later change of name or key does not change a file that is
    // already cached.
    if (m_dataFile == null) {
      m_dataFile = WFProcessDefDB.getFile(getKeyID(), getName());
    }
    if (null == m_dataFile) {

      String file = FileDataUtil.getWorkFlowPath(this.m_Name);
      m_dataFile = new File(file);

    }
    return m_dataFile.getAbsolutePath();
  }

  /**
   * 删除流程实例
   * @throws Exception
   */
  public void deleteProcessRun() throws Exception {
    WFProcessDefDB.deleteProcessRun(this.getKeyID());
  }

  /**
   * 根据对象拷贝模型本身.
   * @return 如果成功(即找到引用对象)复制,则返回true
   */
  private boolean cloneMe() {

    // Copies only header fields from the cached model with the same key. Items, the data file and
    // the trigger model are not copied, and the copy is marked saved (state 3).
    WorkFlowItem oldModel = ModelManage.getWorkFlowItem(this.getKeyID());
    if (oldModel == null) {
      // When called from the int constructor, the printed system ID is still the default 0, since
      // nothing has been loaded yet.
      System.out.println(new StringBuffer().append("----ReferenceModel=null --idSystem=").append(
          this.getSystemID()).append(
          "---idkey=").append(this.getKeyID()).toString());
      return false;
    }
    this.m_isselfRepRun = oldModel.isSelfRepRun();
    this.m_isContintue = oldModel.isContinute();
    this.m_reminCount = oldModel.getReminCount(); //自反复时,提醒的次数
    this.m_reminGrap = oldModel.getReminGrap(); //自反复时,提醒的时间间隔
    this.m_isHaveFile = oldModel.isHaveFile();
    this.m_myCode = oldModel.getMyCode(); //自编号
    this.m_runNameExpress = oldModel.getRunNameExpress(); //运行命名格式
    this.m_runTypeID = oldModel.getRunTypeID(); //限制流程开始到结束的时间
    this.m_lngDay = oldModel.getLngDay(); //天
    this.m_lngHour = oldModel.getLngHour(); //小时
    this.m_lngMinute = oldModel.getLngMinute(); //分钟
    this.m_runMemo = oldModel.getRunMemo();
    this.m_typeCode = oldModel.getTypeCode();
    this.m_typeName = oldModel.getTypeName();
    this.m_Code = oldModel.getCode();
    this.m_Name = oldModel.getName();
    this.m_version = oldModel.getVersoin();
    this.m_memo = oldModel.getMemo();
    this.m_priorityid = oldModel.getPriorityID();
    this.m_isLimittime = oldModel.isLimittime();
    this.m_limitTime = oldModel.getLimitTime();
    this.m_timeUnitid = oldModel.getTimeUnitID();
    this.m_reminid = oldModel.getRewminID();
    this.m_remintimeunitid = oldModel.getRemintimeunitID();
    this.m_remintime = oldModel.getRemintime();
    this.m_isRoleDepartment = oldModel.isRoleDepartment();
    this.m_createor = oldModel.getCreateor();
    this.m_createtime = oldModel.getCreateDate();
    this.m_updater = oldModel.getUpdater();
    this.m_updatetime = oldModel.getUpdateDate();
    this.m_isPublish = oldModel.isPublish();
    this.m_publishtime = oldModel.getPublishDate();
    this.m_billName = oldModel.getBillName();
    this.m_idProcessType = oldModel.getProcessTypeID();
    this.m_billid = oldModel.getBillID();
    this.m_systemID = oldModel.getSystemID();
    this.m_FileName = oldModel.getFileName();
    this.m_state = 3;
    return true;
  }

  /**
   * 解析以"###"分隔的扩展属性
   * @param value String
   */
  private void explainContent(String value) {
    // A null or blank content adds no extension properties.
    if (value == null || value.trim().length() == 0) {
      return;
    }
    String content = value.trim();
    String temp, split = "###";
    int index;
    // Splits on "###" from left to right. For example, "a###b###c" passes "a", then "b", and
    // finally the remainder "c". The test is > 0, so content that starts with "###" leaves the
    // loop at once and is passed whole.
    while (content.indexOf(split) > 0) {

      index = content.indexOf(split);
      temp = content.substring(0, index);
      content = content.substring(index + split.length());
      explainField(temp);
    }
    explainField(content);
  }

  /**
   * 解析单个扩展属性,目前不做处理
   */
  private void explainField(String temp) {

  }


}
