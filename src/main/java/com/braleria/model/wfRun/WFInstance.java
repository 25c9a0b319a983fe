/*
 * Holds one running instance of a workflow process and writes its changes through WFRunDB. An
 * instance is loaded by key (the keyed constructor, initItem) or built with setters. It is then
 * written by saveStart, save or saveAbort, or by the state changes abort, delete, start and
 * suspended. When the current state has changed, trigger actions for the process run before and
 * after the process-run row is written. The current and next activity-run items are then saved
 * with the same bill model, operation model, context and connection. m_state works as a save
 * marker: 0 before loading, 1 or 2 for a write, and reset to 3 after a write when it is 0 or 1.
 */
package com.braleria.model.wfRun;

import com.braleria.DB.DBConnect;
import com.braleria.DB.wfDB.WFProcessDefDB;
import com.braleria.DB.wfDB.WFRunDB;
import com.braleria.model.Util.Log;
import com.braleria.model.billModel.BillModel;
import com.braleria.model.dataCheck.ActionFactor;
import com.braleria.model.dataCheck.ThirdpartyAction;
import com.braleria.model.editModel.BillBaseOperationModel;
import com.braleria.model.wfActivity.ATTrgerItem;
import com.braleria.model.wfActivity.ATTrgerModel;
import com.braleria.model.wfModel.ActivityItem;
import com.braleria.model.wfModel.WFConstanst;

import java.sql.Connection;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

public class WFInstance {

	private BillModel billModel;

	/**
	 * Data context passed to trigger actions and to every saved activity-run item; both
	 * constructors start it as an empty Properties.
	 */
	private Properties ctx;

	private String m_BillCondition;

	private int m_BillkeyValue;

	/**
	 * Connection used by trigger actions and activity-run saves; save, saveAbort, saveStart and
	 * the connection form of initRepValue set it.
	 */
	private Connection m_conn;

	private Date m_createtime;

	private String m_creator;

	/**
	 * Cached definition of the current activity, built lazily by getCurActivity from
	 * m_curActivityID.
	 */
	private ActivityItem m_curActivity;

	/**
	 * 0 means not resolved yet; getCurActivityID then fills it with the start activity of the
	 * process definition.
	 */
	private int m_curActivityID;

	private int m_curRunActivityID;

	/**
	 * Activity-run item saved by save and saveStart; initEndData, setRunActivityName and save
	 * dereference it, so it must be set first.
	 */
	private WFActivityRunItem m_curRunActivityItem;

	private int m_currentstateid;
	/**
	 * 部门标识(默认为启动者所在部门，其他启动也可以指定部门)
	 */
	private int m_departmentID;

	/**
	 * 结束时间
	 */
	private Date m_endtime;

	/**
	 * 流程所控制的单据。流程可以不控制单据，单据也可以同时控制多个流程；
	 */
	private int m_idBill;

	/**
	 * 流程定义标识
	 */
	private int m_idProcess;

	private int m_idProcess_parent;

	/**
	 * 当前任务ID
	 */
	private int m_idWorkItem;

	/**
	 * 流程运行标识（主键）
	 */
	private int m_idkey;

	/**
	 * 系统定义
	 */
	private int m_idsystem;

	/**
	 * if the currentstateid is chage ,then true,or is false
	 */
	private boolean m_isChangeState;

	private boolean m_isContintue;

	/**
	 * 流程是否限制部门
	 */
	private boolean m_isDepartmentFilter;

	/**
	 * if this process contain bill ,this boolean's value is true,or false
	 */
	private boolean m_isHaveBill;

	/**
	 * 流程是否有附件
	 */
	private boolean m_isHaveFile;

	/**
	 * 预计结束时间是否有效(可用)
	 */
	private boolean m_isLimitTime;

	/**
	 * 是否超时
	 */
	private boolean m_isTimeOut;

	/**
	 * Stays null until getItems, which creates it; isExists and loadActivityRunItem use it without
	 * a null check.
	 */
	private Vector m_items;

	private String m_memo;

	private String m_name;

	private String m_nameExpress;

	/**
	 * Activity runs that follow the current one; save writes each of them after the current item.
	 * It starts as an empty vector.
	 */
	private Vector m_nextRunActs;

	/**
	 * 父任务ID
	 */
	private int m_parentactid;

	/**
	 * 流程计划结束时间
	 */
	private Date m_planEndTime;

	/**
	 * 执行后是否更改父对象的对应值 ，0在子流程结束后更新主流程，其他更新
	 */
	private int m_propertyID;

	/**
	 * 启动时间
	 */
	private Date m_starttime;

	/**
	 * 运行状态 0运行中，1完成，2放弃, 3保存
	 */
	private int m_state = 0;

	/**
	 * 超时时间。单位为秒
	 */
	private int m_timeoutnum;

	/**
	 * Cached by getTrggerModel; once built it is not rebuilt, even if the process ID changes
	 * later.
	 */
	private ATTrgerModel m_wfTrgerModel;

	/**
	 * Reloaded and copied back into the context after trigger actions run, so it must be set
	 * whenever a state change finds matching triggers.
	 */
	private BillBaseOperationModel model;

	public WFInstance(int keyid) {
		m_idkey = 0;
		m_name = " ";
		m_idProcess = 0;
		m_departmentID = 0;
		m_creator = " ";
		m_isLimitTime = false;
		// -1 lies outside the states used here, so the first real state set through
		// setCurrentStateID marks m_isChangeState.
		m_currentstateid = -1;
		m_planEndTime = null;
		m_propertyID = 0;
		m_isTimeOut = false;
		m_timeoutnum = 0;
		m_parentactid = 0;

		m_createtime = null;
		m_starttime = null;
		m_endtime = null;

		m_idsystem = 0;

		m_idBill = 0;
		m_BillkeyValue = 0;
		m_BillCondition = "";
		m_nameExpress = "";
		m_isHaveFile = false;
		m_isHaveBill = false;

		m_memo = "";
		m_isDepartmentFilter = false;

		m_idProcess_parent = 0;

		m_isChangeState = false;

		m_curActivity = null;
		m_curActivityID = 0;
		m_conn = null;
		m_curRunActivityID = 0;
		m_idWorkItem = 0;

		m_curRunActivityItem = null;
		m_nextRunActs = new Vector(2);
		m_wfTrgerModel = null;

		billModel = null;
		ctx = new Properties();
		m_items = null;
		m_isContintue = false;
		model = null;

		// The key is assigned after the defaults and before the load, so values filled in by
		// loadProcessRuns are not overwritten by defaults.
		m_idkey = keyid;
		WFRunDB.loadProcessRuns(this);
	}

	public WFInstance() {
		m_idkey = 0;
		m_name = " ";
		m_idProcess = 0;
		m_departmentID = 0;
		m_creator = " ";
		m_isLimitTime = false;
		m_currentstateid = -1;
		m_planEndTime = null;
		m_propertyID = 0;
		m_isTimeOut = false;
		m_timeoutnum = 0;
		m_parentactid = 0;

		m_createtime = null;
		m_starttime = null;
		m_endtime = null;

		m_idsystem = 0;

		m_idBill = 0;
		m_BillkeyValue = 0;
		m_BillCondition = "";
		m_nameExpress = "";
		m_isHaveFile = false;
		m_isHaveBill = false;

		m_memo = "";
		m_isDepartmentFilter = false;

		m_idProcess_parent = 0;

		m_isChangeState = false;

		m_curActivity = null;
		m_curActivityID = 0;
		m_conn = null;
		m_curRunActivityID = 0;
		m_idWorkItem = 0;

		m_curRunActivityItem = null;
		m_nextRunActs = new Vector(2);
		m_wfTrgerModel = null;

		billModel = null;
		ctx = new Properties();
		m_items = null;
		m_isContintue = false;
		model = null;
	}

	public void abort(String operationUser) throws Exception {
		try {
			// For example, user "li" gives memo "li中止".
			setMemo(new StringBuffer(operationUser).append("中止").toString());

			setCurrentStateID(WFConstanst.PROSTATE_ABORT);

			// setState is ignored while m_state is 0. A loaded instance (state 3) is written with
			// 1. A fresh one is written with 0 and then moved to 3 below.
			setState(1);
			WFRunDB.saveProcessRun(this, null);
			if (getState() == 1
					|| getState() == 0) {
				m_state = 3;
			}
		} catch (Exception ex) {
			Log.error("save", ex);
			throw ex;
		}
	}

	public void delete() throws Exception {
		try {
			// A state of 2 is not reset to 3 after the write, unlike the 0 and 1 cases.
			setState(2);
			WFRunDB.saveProcessRun(this, null);
			if (getState() == 1
					|| getState() == 0) {
				m_state = 3;
			}
		} catch (Exception ex) {
			Log.error("save", ex);
			throw ex;
		}
	}

	private void endTrgger() throws Exception {

		// Runs only when setCurrentStateID has changed the state. Nothing shown clears the flag,
		// so once set it stays set for later saves too.
		if (!m_isChangeState) {
			return;
		}

		ATTrgerModel tempTreggerModel = getTrggerModel();
		int size = tempTreggerModel.getRowCount();

		Vector actions = new Vector(2);
		ATTrgerItem item;
		for (int i = 0; i < size; i++) {
			item = tempTreggerModel.getField(i);
			// Picks the items whose isSaveAfter() is false and whose run type equals the current
			// state; startTrgger picks the opposite group.
			if (!item.isSaveAfter()) {
				// 保存后
				if (item.getRunType() == getCurrentStateID()) {
					actions.add(item);
				}
			}
		}

		Connection newConn = m_conn;
		// billModel must be non-null here. When it reports a connection ID other than -1, a null
		// connection is passed instead of m_conn.
		if (billModel.getConnID() != -1) {
			newConn = null;
		}
		if (actions.size() > 0) {
			ActionFactor.processEditAction(actions, billModel, ctx, null, null,
					null, newConn);
			// The actions may change bill data, so the operation model reloads the bill and
			// refills the context before anything else reads it.
			model.loadBillValue(false);
			model.fillValueToCtx();
		}
		// Third-party workflow actions run after any state change, even when no trigger item
		// matched.
		ThirdpartyAction.exeThirdActionWF(getProcessID(), 0, getKeyID(), 0,
				billModel);
	}

	private void explainContent(String value) {
		if (value == null || value.trim().length() == 0) {
			return;
		}
		String content = value.trim();

		String split = "###";
		String segment;
		int index;

		// Splits on "###". For example, "a###b###c" sends "a" and "b" in the loop and "c"
		// afterwards. The test is > 0, so text starting with "###" is passed whole as one segment.
		while (content.indexOf(split) > 0) {
			index = content.indexOf(split);
			segment = content.substring(0, index);
			content = content.substring(index + split.length());

			explainField(segment);
		}
		explainField(content);
	}

	private void explainField(String segment) {
		if (segment.startsWith("fileName=")) {
		} else if (segment.startsWith("createor=")) {
		}
	}

	/**
	 * @return Returns the model.
	 */
	public BillBaseOperationModel getBillBaseOperationModel() {
		return model;
	}

	/**
	 * @return Returns the m_BillCondition.
	 */
	public String getBillCondition() {
		return m_BillCondition;
	}

	/**
	 * @return Returns the billID.
	 */
	public int getBillID() {
		return m_idBill;
	}

	/**
	 * @return Returns the billKeyValue.
	 */
	public int getBillKeyValue() {
		return m_BillkeyValue;
	}

	/**
	 * @get 获取单据对象
	 * 
	 * @return Returns the BillModel.
	 */
	public BillModel getBillModel() {
		return billModel;
	}

	public String getContent() {
		StringBuffer content = new StringBuffer();
		String split = "###";

		return content.toString();
	}

	/**
	 * @Description 获取流程运行的创建时间
	 * @return Date 流程运行的创建时间
	 */
	public Date getCreateTime() {
		return m_createtime;
	}

	/**
	 * @Description 获取流程运行的创建人ID
	 * @return String 流程运行的创建人ID
	 */
	public String getCreator() {
		return m_creator;
	}

	/**
	 * @Description 获取流程运行的当前活动信息对象
	 * @return ActivityItem 流程运行的当前活动信息对象
	 */
	public ActivityItem getCurActivity() {
		// Lazy: the definition is built once from the current activity ID (resolved first if still
		// 0) and then reused until initRunActivity reassigns it.
		if (null == m_curActivity) {
			if (m_curActivityID == 0) {
				getCurActivityID();
			}
			m_curActivity = new ActivityItem(m_curActivityID);
		}
		return m_curActivity;
	}

	/**
	 * @Description 获取流程运行当前活动标识
	 * @return int 流程运行当前活动标识
	 */
	public int getCurActivityID() {
		if (0 == m_curActivityID) {
			// getStartActivityKey is asked again on each call while the result stays 0.
			m_curActivityID = WFProcessDefDB.getStartActivityKey(m_idProcess);
		}
		return m_curActivityID;
	}

	/**
	 * @Description 获取流程运行当前活动信息对象
	 * @return WFActivityRunItem 流程运行当前活动信息对象
	 */
	public WFActivityRunItem getCurRunActivity() {
		return m_curRunActivityItem;
	}

	/**
	 * @Description 获取流程运行当前状态标识
	 * @return int 流程运行当前状态标识
	 */
	public int getCurrentStateID() {
		return m_currentstateid;
	}

	/**
	 * @Description 获取流程运行部门标识 ：默认为启动者所在部门，其他启动也可以指定部门
	 * @return int 流程运行部门标识 ：默认为启动者所在部门，其他启动也可以指定部门
	 */
	public int getDepartmentID() {
		return m_departmentID;
	}

	/**
	 * @Description 获取流程运行的结束时间
	 * @return Date 结束时间
	 */
	public Date getEndTime() {
		return m_endtime;
	}

	/**
	 * @Description 获取流程运行中的活动运行列表
	 * @return Vector 流程运行中的活动运行列表
	 */
	public Vector getItems() {
		if (null == m_items) {
			// The vector is created before the load so that loadActivityRunItem, which adds to it,
			// never sees null.
			m_items = new Vector(2);
			WFRunDB.loadActivityRuns(this, getKeyID());
		}
		return m_items;
	}

	/**
	 * @Description 获取流程运行的主键值
	 * @return int 流程运行的主键值
	 */
	public int getKeyID() {
		return m_idkey;
	}

	/**
	 * 获取备注。用于记录状态更改（如：中止，挂起，唤醒，删除）
	 */
	public String getMemo() {
		return m_memo;
	}

	/**
	 * @Description 获取流程运行的名称
	 * @return String 流程运行的名称
	 */
	public String getName() {
		return m_name;
	}

	/**
	 * @Description 获取流程运行名称的公式定义
	 * @return String 流程运行名称的公式定义
	 */
	public String getNameExpress() {
		return m_nameExpress;
	}

	/**
	 * @Description 获取流程运行所依赖的父任务标识，当流程为子流程时，父流程中的父任务标识
	 * @return int 流程运行所依赖的父任务标识，当流程为子流程时，父流程中的父任务标识
	 */
	public int getParentActID() {
		return m_parentactid;
	}

	/**
	 * @Description 获取流程运行的计划结束时间
	 * @return Date 流程运行的计划结束时间
	 */
	public Date getPlanEndTime() {
		return m_planEndTime;
	}

	/**
	 * @Description 获取流程运行对应的流程定义对象标识
	 * @return int 流程运行对应的流程定义对象标识
	 */
	public int getProcessID() {
		return m_idProcess;
	}

	public int getProcessID_parent() {
		return m_idProcess_parent;
	}

	/**
	 * 执行后更新父对象 0在子流程结束后更新主流程，其他更新
	 */
	public int getPropertyID() {
		return m_propertyID;
	}

	/**
	 * @Description 获取流程运行当前活动对象运行标识
	 * @return int 流程运行当前活动对象运行标识
	 */
	public int getRunActivityID() {
		return m_curRunActivityID;
	}

	/**
	 * @Description 获取流程运行的开始时间
	 * @return Date 流程运行的开始时间
	 */
	public Date getStartTime() {
		return m_starttime;
	}

	/**
	 * 流程的运行状态
	 * 
	 * @return int 1完成，0 运行中，2放弃, 3保存
	 */
	public int getState() {
		return m_state;
	}

	/**
	 * @Description 获取流程运行所属系统的标识
	 * @return int 流程运行所属系统的标识
	 */
	public int getSystemID() {
		return m_idsystem;
	}

	/**
	 * @return int 获取超时时间，单位：秒
	 */
	public int getTimeOutNum() {
		return m_timeoutnum;
	}

	private ATTrgerModel getTrggerModel() {
		if (null == m_wfTrgerModel) {
			// Row 0 is passed together with the process ID; the model is built only on first use.
			m_wfTrgerModel = new ATTrgerModel(0, getProcessID());
		}
		return m_wfTrgerModel;
	}

	public int getWorkItemID() {
		return m_idWorkItem;
	}

	public void initEndData() {
		// Requires a current run item, set through setCurRunActivity, setCurRunActivityID or
		// initRepValue.
		m_curRunActivityItem.setCurrentStateID(WFConstanst.ACTVITYSTATE_END);
	}

	/**
	 * 初始化部分内容
	 */
	public void initItem(int idsystem, int idbill, String nameExpress,
			boolean isHaveFile, boolean isDepartmentFilter, boolean isContinue) {
		// Unlike the full initItem, this leaves m_isHaveBill, the bill key, the state and the
		// timing fields unchanged.
		m_idsystem = idsystem;

		m_isDepartmentFilter = isDepartmentFilter;

		m_isHaveFile = isHaveFile;
		m_nameExpress = nameExpress;

		m_idBill = idbill;
		m_isContintue = isContinue;
	}

	/**
	 * 初始化参数
	 */
	public void initItem(int idkey, String name, int idProcesss,
			int departmentID, int currentstateid, int parentactid,
			String creator, boolean isLimitTime, Date planEndTime,
			Date createtime, Date starttime, Date endtime, int idsystem,
			int idbill, int billKeyValue, String nameExpress,
			boolean isHaveFile, boolean isDepartmentFilter, boolean isHaveBill,
			int parentID, String billCondition, String content) {

		// The content is parsed before any field is assigned.
		explainContent(content);

		m_idsystem = idsystem;

		m_idProcess_parent = parentID;
		m_isHaveBill = isHaveBill;
		m_isDepartmentFilter = isDepartmentFilter;

		m_isHaveFile = isHaveFile;
		m_nameExpress = nameExpress;

		m_idBill = idbill;
		m_BillkeyValue = billKeyValue;
		m_BillCondition = billCondition;

		m_parentactid = parentactid;
		m_createtime = createtime;
		m_starttime = starttime;
		m_endtime = endtime;

		m_idkey = idkey;
		m_creator = creator;
		m_name = name;

		m_isLimitTime = isLimitTime;
		m_departmentID = departmentID;
		// Assigned directly, not through setCurrentStateID, so loading a state does not set
		// m_isChangeState and does not fire triggers.
		m_currentstateid = currentstateid;
		m_planEndTime = planEndTime;
		m_idProcess = idProcesss;
		// Set directly because setState would ignore the change while m_state is still 0;
		// afterwards setState takes effect.
		m_state = 3;
	}

	/**
	 * @Description 初始化引用值
	 */
	public void initRepValue(int i_idWorkItem, int idActivityRun) {
		m_idWorkItem = i_idWorkItem;
		// setCurRunActivityID builds a new item when the ID differs or none is held yet.
		setCurRunActivityID(idActivityRun);
		// When the item is rebuilt, setCurRunActivityID has already stored this ID; this line
		// assigns it again either way.
		m_curRunActivityID = idActivityRun;
	}

	/**
	 * @Description 初始化引用值（针对子流程是被挂起副流程的情况）
	 * @param Connection
	 *            conn
	 * 
	 * @return
	 */
	public void initRepValue(Connection conn, int activityRunID) {
		m_conn = conn;

		// The stored run is refreshed from the database before being reattached.
		WFRunDB.refProcess(this);
		// The instance is reattached under a new parent activity run with its end time cleared and
		// current state 2. A failed save is logged and rethrown unchecked.
		setEndTime(null);

		setParentActID(activityRunID);

		setCurrentStateID(WFConstanst.PROSTATE_RUN);
		setState(1);
		try {
			WFRunDB.saveProcessRun(this, conn);
		} catch (Exception ex) {
			Log.error("save", ex);
			// Unlike the other save paths, a failure here is rethrown as an unchecked
			// RuntimeException, and the state is not normalized.
			throw new RuntimeException(ex);
		}

		if (getState() == 1
				|| getState() == 0) {
			m_state = 3;
		}
	}

	private void initRunActivity() {
		m_curRunActivityItem = new WFActivityRunItem();
		m_curRunActivityItem.setMyWf(this);
		// The activity ID comes from getCurActivityID, so a run with no current activity starts at
		// the process's start activity.
		m_curRunActivityItem.setActivityID(getCurActivityID());
		m_curRunActivityItem.setCreateTime(new Date());
		m_curRunActivityItem.setStartTime(new Date());
		m_curRunActivityItem.setCurrentStateID(WFConstanst.ACTVITYSTATE_RUN);
		m_curRunActivityItem.setState(0);

		m_curActivity = getCurActivity();
		m_curRunActivityItem.setName(m_curActivity.getTitle());
		if (m_curActivity.isLimittime()) {
			// 时限换算为分钟：0为天，1为小时，其他为分钟
			int time = 0;
			if (m_curActivity.getTimeUnitID() == WFConstanst.TIME_DAY) {
				// Example: a 2-day limit gives 60*24*2 = 2880 minutes, and a 3-hour limit gives
				// 180.
				time = 60 * 24 * m_curActivity.getLimitTime();
			} else if (m_curActivity.getTimeUnitID() == WFConstanst.TIME_HOUR) {
				time = 60 * m_curActivity.getLimitTime();
			} else {
				time = m_curActivity.getLimitTime();
			}
			m_curRunActivityItem.setPlanEndTime(WFRunFunction.getPlanEndTime(time));
		}

		m_curRunActivityItem.setLimitTime(m_curActivity.isLimittime());
	}

	/**
	 * 工作区是否自动保存
	 */
	public boolean isContinute() {
		return m_isContintue;
	}

	/**
	 * @return Returns the m_isDepartmentFilter.
	 */
	public boolean isDepartmentFilter() {
		return m_isDepartmentFilter;
	}

	private boolean isExists(int activityID) {
		// Linear scan by activity ID, not run key, so at most one run per activity is kept.
		int size = m_items.size();
		WFActivityRunItem item;
		for (int i = 0; i < size; i++) {
			item = (WFActivityRunItem) m_items.get(i);
			if (item.getActivityID() == activityID) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return Returns the m_isHaveBill.
	 */
	public boolean isHaveBill() {
		return m_isHaveBill;
	}

	/**
	 * @return Returns the m_isHaveFile.
	 */
	public boolean isHaveFile() {
		return m_isHaveFile;
	}

	/**
	 * @Description 判断流程运行是否有执行时间
	 * @return boolean 有执行时间为true，否则为false
	 */
	public boolean isLimitTime() {
		return m_isLimitTime;
	}

	/**
	 * @Description 判断流程运行是否超时
	 * @return boolean 超时为true，否则为false
	 */
	public boolean isTimeOut() {
		return m_isTimeOut;
	}

	public void loadActivityRunItem(int idkey, int activityID, String name,
			int currentstateid, boolean isLimitTime, Date planEndTime,
			int idProcesssRun, boolean isRollback, Date createtime,
			Date starttime, Date endtime, int limitTime, boolean isEnd,
			int typeActivityID, boolean isActive, String content) {

		// A second run of an activity already in m_items is dropped; the first one loaded wins.
		if (!isExists(activityID)) {
			WFActivityRunItem item = new WFActivityRunItem(idkey, activityID,
					name, currentstateid, isLimitTime, planEndTime,
					idProcesssRun, isRollback, createtime, starttime, endtime,
					limitTime, isEnd, typeActivityID, isActive, content);
			m_items.add(item);
		}
	}

	public void save(Connection conn) throws Exception {
		m_conn = conn;
		// Runs first so the end time and timeout are set before triggers and the process-run write
		// see them.
		setCompleteValue();

		startTrgger();

		WFRunDB.saveProcessRun(this, conn);

		endTrgger();

		// The current item gets the same bill model, operation model and context that the triggers
		// used, then is saved as state 1 with operation type 1.
		m_curRunActivityItem.setBillModel(billModel);
		m_curRunActivityItem.setBillBaseOperationModel(model);
		m_curRunActivityItem.setCtx(ctx);
		m_curRunActivityItem.setState(1);

		m_curRunActivityItem.setOperationType(1);
		m_curRunActivityItem.save(conn);

		int size = m_nextRunActs.size();
		WFActivityRunItem item;
		// Next-activity items are saved after the current one, on the same connection and in list
		// order.
		for (int i = 0; i < size; i++) {
			item = (WFActivityRunItem) m_nextRunActs.get(i);
			item.setBillModel(billModel);
			item.setBillBaseOperationModel(model);
			item.setCtx(ctx);
			item.save(conn);
		}
		if (getState() == 1
				|| getState() == 0) {
			m_state = 3;
		}
	}

	/**
	 * @Description 保存流程流程的中止状态
	 * @param Connection
	 *            conn 用于保存的连接
	 * @return
	 */
	public void saveAbort(Connection conn, String operationUser) throws Exception {
		try {
			m_conn = conn;

			setCurrentStateID(WFConstanst.PROSTATE_ABORT);
			// Unlike abort, this path also stamps the end time and runs both trigger passes.
			setEndTime(new Date());
			setState(1);
			setMemo(new StringBuffer(operationUser).append("中止").toString());
			startTrgger();
			WFRunDB.saveProcessRun(this, conn);
			endTrgger();
			// When this run hangs under a parent activity run, that parent run is aborted too, on
			// the same connection.
			if (getParentActID() > 0) {
				WFActivityRunItem pWfActivityRunItem = new WFActivityRunItem(
						getParentActID());
				pWfActivityRunItem.saveAbort(conn, operationUser);
				pWfActivityRunItem.setMyWf(this);
			}

		} catch (Exception ex) {
			Log.error("save", ex);
			throw ex;
		}
	}

	/**
	 * @Description 保存流程流程的初始化启动状态
	 * @param Connection
	 *            conn
	 *            用于保存的连接；为空时从连接池中获取连接，并由本方法提交或回滚
	 * @return
	 */
	public void saveStart(Connection conn) throws Exception {
		boolean isSelf = false;
		m_conn = conn;

		if (null == m_conn) {
			isSelf = true;
		}
		// Without a caller connection, this method owns the transaction: it borrows a pooled
		// connection, turns off auto-commit, and commits or rolls back itself.
		if (isSelf) {
			m_conn = DBConnect.getConn();
			m_conn.setAutoCommit(false);
		}
		try {
			// 启动触发_前
			startTrgger();

			WFRunDB.saveProcessRun(this, m_conn);

			// 启动触发_后
			endTrgger();

			// The first activity run is saved only after the process-run row, so it can use this
			// run's key.
			saveStartActivity();
			if (getState() == 1
					|| getState() == 0) {
				m_state = 3;
			}

			if (isSelf) {
				m_conn.commit();
			}

		} catch (Exception ex) {
			Log.error("save", ex);
			if (isSelf) {
				try {
					// Rollback errors are swallowed so the original exception is the one rethrown.
					m_conn.rollback();
				} catch (Exception ex2) {
				}
			}
			throw ex;

		} finally {
			if (isSelf) {
				try {
					// Auto-commit is restored before the connection goes back to the pool, on
					// success and on failure.
					m_conn.setAutoCommit(true);
				} catch (Exception ex) {
				}
				DBConnect.getConnObject().freeConnection(m_conn);
			}
		}
	}

	private void saveStartActivity() throws Exception {
		// An existing item is reused; otherwise one is built for the start activity and its work
		// items are created for the creator.
		if (null == m_curRunActivityItem) {
			initRunActivity();
			m_curRunActivityItem.initStartWorkItems(getCreator());
		}

		m_curRunActivityItem.setMyWf(this);
		m_curRunActivityItem.setProcessRunID(getKeyID());

		m_curRunActivityItem.setBillModel(billModel);
		m_curRunActivityItem.setBillBaseOperationModel(model);
		m_curRunActivityItem.setCtx(ctx);

		m_curRunActivityItem.save(m_conn);
		// Read after the save, so it holds the key that the save assigned.
		m_curRunActivityID = m_curRunActivityItem.getKeyID();
	}

	/**
	 * @param value
	 *            The model to set.
	 */
	public void setBillBaseOperationModel(BillBaseOperationModel value) {
		model = value;
	}

	/**
	 * @param value
	 *            The m_BillCondition to set.
	 */
	public void setBillCondition(String value) {
		m_BillCondition = value;
	}

	/**
	 * @param value
	 *            The billID to set.
	 */
	public void setBillID(int value) {
		m_idBill = value;
	}

	/**
	 * @param value
	 *            The billKeyValue to set.
	 */
	public void setBillKeyValue(int value) {
		m_BillkeyValue = value;
	}

	/**
	 * @Description 设置流程运行的单据模型对象
	 * @param value
	 */
	public void setBillModel(BillModel value) {
		billModel = value;
	}

	/**
	 * @Description 设置流程运行的结束属性（结束时间与操作是否超时）
	 */
	private void setCompleteValue() {
		if (getCurrentStateID() == WFConstanst.PROSTATE_END) {
			setEndTime(new Date());
		}
		// Example: plan end 10:00:00 and end 10:05:30 give 330000 ms, which is 330 s, so timeout
		// is true with 330. An end before the plan gives a negative value and no timeout.
		// getPlanEndTime must be non-null when time is limited.
		if (isLimitTime() && getCurrentStateID() == WFConstanst.PROSTATE_END) {
			long lngTime = getEndTime().getTime()
					- getPlanEndTime().getTime();
			long intTime = lngTime / 1000;
			if (intTime > 0) {
				// A difference above Integer.MAX_VALUE seconds makes parseInt throw
				// NumberFormatException.
				int times = Integer.parseInt(String.valueOf(intTime));
				setTimeOut(true);
				setTimeOutNum(times);
			}
		}

	}

	/**
	 * 是否工作区自动保存
	 * 
	 * @param value
	 */
	public void setContinute(boolean value) {
		m_isContintue = value;
	}

	/**
	 * @Description 设置流程运行的创建时间
	 * @param value
	 */
	public void setCreateTime(Date value) {
		m_createtime = value;
	}

	/**
	 * @Description 设置流程运行的创建人
	 * @param value
	 */
	public void setCreator(String value) {
		m_creator = value;
	}

	/**
	 * @Description 设置流程运行的数据上下文对象
	 * @param value
	 */
	public void setCtx(Properties value) {
		ctx = value;
	}

	/**
	 * @Description 设置流程运行的当前活动对象信息
	 * @param value
	 */
	public void setCurRunActivity(WFActivityRunItem value) {
		// value must be non-null; the activity and run IDs are copied from it so later getters
		// agree with the item.
		m_curRunActivityItem = value;
		m_curActivityID = m_curRunActivityItem.getActivityID();
		m_curRunActivityID = m_curRunActivityItem.getKeyID();

		m_curRunActivityItem.setMyWf(this);
	}

	/**
	 * 该函数用于在启动或调用(取出流程时间中，状态不为运行中时调用，先取出该运行流程实例的
	 * 活动实例) 的时候设置当前运行流程的当前活动
	 * 
	 * @Description 设置流程运行的当前活动运行标识
	 * @param value
	 */
	public void setCurRunActivityID(int value) {
		// When the same ID is set again and an item is already held, the item is kept; either way
		// it is marked state 1 below.
		if (m_curRunActivityID != value || null == m_curRunActivityItem) {
			m_curRunActivityID = value;
			m_curRunActivityItem = new WFActivityRunItem(value);
			m_curRunActivityItem.setMyWf(this);
		}

		m_curActivityID = m_curRunActivityItem.getActivityID();
		m_curRunActivityItem.setState(1);
	}

	/**
	 * @Description 设置流程运行的当前状态标识
	 * @param value
	 */
	public void setCurrentStateID(int value) {
		// Setting the state it already has leaves the flag as it was, so no triggers are added by
		// that call.
		if (m_currentstateid != value) {
			m_isChangeState = true;
		}
		m_currentstateid = value;
	}

	/**
	 * @param value
	 *            The m_isDepartmentFilter to set.
	 */
	public void setDepartmentFilter(boolean value) {
		m_isDepartmentFilter = value;
	}

	/**
	 * @Description 设置流程运行的部门标识
	 * @param value
	 */
	public void setDepartmentID(int value) {
		m_departmentID = value;
	}

	/**
	 * @Description 设置流程运行的结束时间
	 * @param value
	 */
	public void setEndTime(Date value) {
		m_endtime = value;
	}

	/**
	 * @param value
	 *            The m_isHaveBill to set.
	 */
	public void setHaveBill(boolean value) {
		m_isHaveBill = value;
	}

	/**
	 * @param value
	 *            The m_isHaveFile to set.
	 */
	public void setHaveFile(boolean value) {
		m_isHaveFile = value;
	}

	/**
	 * @Description 设置流程运行的主键值
	 * @param value
	 */
	public void setKeyID(int value) {
		m_idkey = value;
	}

	/**
	 * @Description 设置流程是否限制（预计）时间
	 * @param value
	 */
	public void setLimitTime(boolean value) {
		m_isLimitTime = value;
	}

	/**
	 * @param value
	 *            The memo to set.
	 */
	public void setMemo(String value) {
		m_memo = value;
	}

	/**
	 * @Description 设置流程运行的名称
	 * @param value
	 */
	public void setName(String value) {
		m_name = value;
	}

	/**
	 * @param value
	 *            The m_nameExpress to set.
	 */
	public void setNameExpress(String value) {
		m_nameExpress = value;
	}

	/**
	 * @Description 设置流程运行的下一步活动对象列表
	 * @param value
	 */
	public void setNextActivitys(Vector value) {
		// Replaces the list that save iterates; a null value would fail there.
		m_nextRunActs = value;
	}

	public void setParentActID(int value) {
		m_parentactid = value;
	}

	/**
	 * @Description 设置流程运行的计划结束时间
	 * @param value
	 */
	public void setPlanEndTime(Date value) {
		m_planEndTime = value;
	}

	/**
	 * @Description 设置流程运行对应的流程定义对象标识
	 * @param value
	 */
	public void setProcessID(int value) {
		m_idProcess = value;
		// The ID is stored before the load because loadProcess receives this instance and can read
		// it.
		WFRunDB.loadProcess(this);
	}

	/**
	 * @param value
	 *            The idProcessID_parent to set.
	 */
	public void setProcessID_parent(int value) {
		m_idProcess_parent = value;
	}

	/**
	 * 执行后更新父对象 0在子流程结束后更新主流程，其他更新
	 * 
	 * @param value
	 */
	public void setPropertyID(int value) {
		m_propertyID = value;
	}

	/**
	 * @Description 设置当前活动运行的名称
	 * @param value
	 */
	public void setRunActivityName(String value) {
		m_curRunActivityItem.setName(value);
	}

	/**
	 * @Description 设置流程运行的开始时间
	 * @param value
	 */
	public void setStartTime(Date value) {
		m_starttime = value;
	}

	/**
	 * 流程的运行状态，状态为0时不更改
	 * 
	 * @param int 1完成，0 运行中，2放弃, 3保存
	 */
	public void setState(int value) {
		// 0 locks the state against this setter; only direct assignments (initItem, the post-save
		// reset) move it away from 0.
		if (m_state != 0) {
			m_state = value;
		}
	}

	/**
	 * @Description 设置流程运行所属系统的标识
	 * @param value
	 */
	public void setSystemID(int value) {
		m_idsystem = value;
	}

	/**
	 * @Description 设置流程运行是否超时
	 * @param value
	 */
	public void setTimeOut(boolean value) {
		m_isTimeOut = value;
	}

	/**
	 * @Description 设置超时时间
	 * @param value
	 *            ，单位：秒
	 */
	public void setTimeOutNum(int value) {
		m_timeoutnum = value;
	}

	/**
	 * @Description 流程的唤醒
	 * @param String
	 *            operationUser
	 * @return
	 */
	public void start(String operationUser) throws Exception {
		try {
			// Resuming is allowed only from the suspended state; any other state throws before
			// memo or state change.
			if (getCurrentStateID() != WFConstanst.PROSTATE_SUSPENDED) {
				throw new Exception("不是被挂起的流程不能唤醒！");
			}
			setMemo(new StringBuffer(operationUser).append("唤醒").toString());
			setCurrentStateID(WFConstanst.PROSTATE_RUN);

			setState(1);
			WFRunDB.saveProcessRun(this, null);
			if (getState() == 1
					|| getState() == 0) {
				m_state = 3;
			}
		} catch (Exception ex) {
			Log.error("save", ex);
			throw ex;
		}
	}

	private void startTrgger() throws Exception {
		if (!m_isChangeState) {
			return;
		}

		ATTrgerModel tempTreggerModel = getTrggerModel();
		int size = tempTreggerModel.getRowCount();

		Vector actions = new Vector(2);
		ATTrgerItem item;
		for (int i = 0; i < size; i++) {
			item = tempTreggerModel.getField(i);
			// Selects items with isSaveAfter() true; these run before the process-run row is
			// written.
			if (item.isSaveAfter()) {
				if (item.getRunType() == getCurrentStateID()) {
					actions.add(item);
				}
			}
		}

		Connection newConn = m_conn;
		// Same connection rule as endTrgger; billModel must be non-null once the state has
		// changed.
		if (billModel.getConnID() != -1) {
			newConn = null;
		}
		if (actions.size() > 0) {
			ActionFactor.processEditAction(actions, billModel, ctx, null, null,
					null, newConn);
			model.loadBillValue(false);
			model.fillValueToCtx();
		}
	}

	/**
	 * @Description 流程的挂起
	 * @param String
	 *            operationUser
	 * @return
	 */
	public void suspended(String operationUser) throws Exception {
		try {
			// Unlike start, this has no precondition on the current state.
			setCurrentStateID(WFConstanst.PROSTATE_SUSPENDED);

			setState(1);
			setMemo(new StringBuffer(operationUser).append("挂起").toString());
			WFRunDB.saveProcessRun(this, null);
			if (getState() == 1
					|| getState() == 0) {
				m_state = 3;
			}
		} catch (Exception ex) {
			Log.error("save", ex);
			throw ex;
		}
	}

	public String toString() {
		// Returns " " for an instance that was never named or loaded.
		return m_name;
	}
}
