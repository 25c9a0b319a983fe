/*
 * Models one run of a workflow activity inside a process instance: it loads its row and its
 * incoming links through WFRunDB, holds state, times, memo and work items in memory, and writes
 * them back. save is the main path. It settles completion and overdue values, runs the pre-save
 * trigger actions, writes the run row and runs the post-save actions. It then links the run to its
 * predecessor, stores the current and next work items, starts any sub-process and recursively
 * saves the look-ahead runs that point back to it. suspended, start, saveAbort and saveRollback
 * each check the current state, set a new one and a memo, and persist. On any exception each of
 * them puts the state back to running in memory and rethrows. Triggers fire only after
 * setCurrentStateID has recorded a change, and their #OUTKEYID# output becomes the bill key handed
 * to a started sub-process.
 */
package com.braleria.model.wfRun;

import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.wfDB.WFRunDB;
import com.braleria.model.Util.SystemEnv;
import com.braleria.model.billModel.BillModel;
import com.braleria.model.billModel.EditField;
import com.braleria.model.dataCheck.ActionFactor;
import com.braleria.model.dataCheck.ThirdpartyAction;
import com.braleria.model.editModel.BillBaseOperationModel;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.organ.AUserItem;
import com.braleria.model.wfActivity.ATTrgerItem;
import com.braleria.model.wfActivity.ATTrgerModel;
import com.braleria.model.wfModel.ActivityItem;
import com.braleria.model.wfModel.ConnItem;
import com.braleria.model.wfModel.ConnectModel;
import com.braleria.model.wfModel.WFConstanst;

import java.sql.Connection;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

/**
 * Instances are built either from the database (the int constructors) or empty and filled through
 * setters, as saveRollback does for the replacement runs it creates.
 */
public class WFActivityRunItem {

	//工作项的运行状态 1--挂起,2--运行,3--中止,4,--完成
	private int m_currentstateid = -1; 
	private Date m_creattime; //创建时间
	private Date m_starttime; //开始时间
	private Date m_endtime; //完成时间
	/**
	 * Set to the current time by suspended and cleared by save, saveAbort, saveRollback and start.
	 */
	private Date m_stoptime; 
	//工作项运行后的备注
	private String m_memo = ""; 
	/**
	 * Database key of this run; 0 until assigned, and used as the parent key for work items,
	 * from-links and look-ahead runs.
	 */
	private int m_idkey = 0;
	//工作项在流程中的定义ID
	private int m_defid = 0;
	/**
	 * Whole seconds by which a time-limited run finished after its planned end, filled by
	 * setCompleteValue.
	 */
	private int m_lngTimeOut = 0;
	private boolean m_isLimitTime = false;
	private Date m_planEndTime = null;
	//工作项的限时
	private int m_limitTime = 0;
	/**
	 * m_isEnd can be changed later through setEnd; m_isEndold keeps the value given to initModel
	 * and is only read in save to skip creating a from-link.
	 */
	private boolean m_isEnd; //流程中的结束
	private boolean m_isEndold; //运行结束
	//工作项属性
	private int m_typeActivityID = 0;
	private int m_idProcessRun = 0;
	//返工的业务型关键值
	private int m_outKeyID = 0;
	
	//运行状态是否改变过
	private boolean m_isChangeState = false;
	/**
	 * Set only by setCompleteValue when the run ends after its planned end time.
	 */
	private boolean m_isTimeOut;
	//子流程ID号
	private int m_idSubWF ;
	/**
	 * Key of the work item this run is acting on; refreshed in save from the saved current work
	 * item.
	 */
	private int m_curWorkItemID;
	/**
	 * Key of the preceding run; a positive value makes save create a from-link if one with that
	 * key is not already in m_froms.
	 */
	private int m_fromRunID = 0;
	//是否返工标志
	private boolean m_isRollback = false;
	//工作项上后动动作类型,保存或者删除
	private int m_OperationType = -1;

	/**
	 * Trigger definitions for this activity, loaded once on first use by getTrggerModel.
	 */
	private ATTrgerModel m_wfTrgerModel = null;
	/**
	 * Passed to WFRunFunction when a sub-process is saved and when saveAbort loads the instance's
	 * bill.
	 */
	private IVisit visit = null;
	//下一个工作项的定义ID
	private int m_nextActivityID = -1;
	
	//流程的实例对象
	private WFInstance m_subWF ; 
	/**
	 * Owning process instance; setMyWf also takes its bill models, and saveAbort and saveRollback
	 * create it when absent.
	 */
	private WFInstance m_myWF ; 
	/**
	 * Work items created for the next step; save stamps each with this run's key and the current
	 * time.
	 */
	private Vector m_nextWorkItems = new Vector(2);
	/**
	 * Work item built by initStartWorkItems or loaded by setCurWorkItemID; saved by save, which
	 * then reads back its key.
	 */
	private WFworkItem m_curWorkItem = null;
	
	private ActivityItem m_curActivity = null;
	/**
	 * First error reported by the trigger output check; a non-empty value makes save throw after
	 * the row and post-triggers have been written.
	 */
	private String m_message = "";
	//能否运行自定动作,用工作项未连接，而要执行动作的情况
	private boolean m_isRunAction = true;
	//当前活动有多少人需要完成工作项
	private Boolean m_isMuitWork = null;
	
	/**
	 * save cascades only to look-ahead runs whose from-run is this very object (reference
	 * equality).
	 */
	private WFActivityRunItem m_fromRun  = null ;
	/**
	 * Runs created further along the route; save saves each one that points back here, passing on
	 * the bill models and ctx.
	 */
	private Vector m_lookNextRunActs = new Vector(2);
	
	private boolean m_isAbort = false ;
	//对应的系统操作ID
	private int m_idSystemPlus  = 0;
	private int m_idBillPlus = 0;
	//是否是活动状态
	private boolean m_isActive = true;

	//进入实例的模型数据
	private BillBaseOperationModel model = null;
	// 保存当前节点需要处理的相关修正信息
	private BillModel billModel = null;
	/**
	 * Context passed to trigger actions and shared by reference with the look-ahead runs in save.
	 */
	private Properties ctx = new Properties();
	/**
	 * User list passed to WFRunFunction.saveSubActivity when save starts a sub-process.
	 */
	private Vector nextusers = null;
	/**
	 * Post-save trigger; returns at once unless the state has changed. Otherwise it runs the
	 * actions whose isSaveAfter() is false and then the third-party action.
	 */
	private void endTrgger(Connection conn) throws Exception {
			if(m_isChangeState ==false)
				return ;
			Vector actions = getActions(false);
			// When the bill model reports a connection ID other than -1, the actions receive a
			// null connection instead of the caller's.
			Connection newconn = conn;

			if(billModel== null)
				System.out.println("dddd");

			if(null != billModel) {
				if(billModel.getConnID()!= -1 ) //第二次
					newconn = null;
			}
			// Edit actions run only when there are matching actions, a bill model and
			// m_isRunAction set. The third-party action after this block runs whenever the state
			// changed, even with a null bill model.
			if (actions.size() > 0 && null != billModel && this.m_isRunAction ) { //不运行自定动作
				Vector outFields = ActionFactor.processEditAction(actions, billModel, ctx, null, null,
						null, newconn);
				//主记录的内容装载
				
				model.loadBillValue(false);
				// After the actions the bill values are reloaded and copied into the context, so
				// the #OUTKEYID# scan below sees the actions' output.
				model.fillValueToCtx();
				//把输出值保存到相应字段
				
				getWFRunBillValue(outFields);
			}
			//运行第三方动作
			ThirdpartyAction.exeThirdActionWF(0,getActivityID(), getProcessRunID(),
					getKeyID(), billModel);
	}
	/**
	 * Splits the trimmed content on "###" and hands each piece to explainField. For example,
	 * "fileName=a.doc###memo=ok" sets m_memo to "ok".
	 */
	private void explainContent(String content) {
		if(content == null || content.trim().length() == 0)
			return ;
		content = content.trim();
		String split = "###";
		String tmpStr ="";
		 // The loop only splits when the separator follows at least one character; text that
		 // starts with "###" is passed on as one piece.
		 while ( content.indexOf(split)>0) {
			int len = content.indexOf(split);
			tmpStr = content.substring( 0, len);
			content = content.substring(len + split.length());
			explainField(tmpStr);
		}
		 explainField(content);
	}
	/**
	 * Only a "memo=" piece changes state, and with several such pieces the last one wins.
	 */
	private void explainField(String tmpStr) {
		//只保留备注,文件名和创建者不处理
		if(tmpStr.startsWith("fileName=")) {
		} else if(tmpStr.startsWith("createor=")) {
		} else if(tmpStr.startsWith("memo="))
			m_memo = tmpStr.substring("memo=".length());
	}

	/**
	 * Selects trigger items for the current operation. The afterTrgger argument is matched against
	 * each item's isSaveAfter() flag.
	 */
	private Vector getActions(boolean afterTrgger) {
			ATTrgerModel tmpTrgModel = getTrggerModel();
			int count = tmpTrgModel.getRowCount();

			ATTrgerItem delItem;
			Vector actions = new Vector(2);
			for (int i = 0; i < count; i++) {
				delItem = tmpTrgModel.getField(i);

				// For operation types 0 and above, items must match the type and the flag. When a
				// next activity is set (greater than 0), the item's next activity must match as
				// well. For example, type 2 with next activity -1 selects every type-2 item with
				// the matching flag.
				if (this.m_OperationType > -1) {  //-1 为迭代使用
					if (this.m_nextActivityID > 0) {
						if (delItem.getTypeOperation() == m_OperationType
								&& delItem.getNextActivityID() == m_nextActivityID
								&& delItem.isSaveAfter() == afterTrgger) {
							actions.add(delItem);
						}
					} else {
						if (delItem.getTypeOperation() == m_OperationType
								&& delItem.isSaveAfter() == afterTrgger) {
							actions.add(delItem);
						}
					}
				} else {
					// With the type still -1, an item is chosen only when afterTrgger and its
					// isSaveAfter() are both true and its operation type is also -1.
					if (delItem.isSaveAfter() & afterTrgger
							&& delItem.getTypeOperation() == m_OperationType) {
						actions.add(delItem);
					}
				}
		}
			return actions;
	}

	public int getActivityID() {
		return this.m_defid;
	}

	public int getBillPlusID( ) {
		return this.m_idBillPlus;
	}
	public int getBillPlusSystemID() {
		return this.m_idSystemPlus;
	}
	public String getContent() {

		String NewLine = "###";
		StringBuffer tmpBuf = new StringBuffer();

		return tmpBuf.toString();
	}

	public Date getCreateTime() {
		return this.m_creattime;
	}
	
	/**
	 * Built once from the activity ID current at the first call; a later setActivityID does not
	 * refresh it.
	 */
	public ActivityItem getCurActivity() {
		if(null == m_curActivity) {
			m_curActivity = new ActivityItem(m_defid);
		}
		return this.m_curActivity;
	}
	
	public int getCurrentStateID() {
		return this.m_currentstateid;
	}

	public Date getEndTime() {
		return this.m_endtime;
	}
	
	public int getFromRunID() {
		return m_fromRunID;
	}
	public WFActivityRunItem getFromRunItem() {
		return m_fromRun;
	}
	public Vector getFroms() {
		return this.m_froms;
	}
	
	public int getKeyID() {
		return this.m_idkey;
	}

	public int getLimitTime() {
		return this.m_limitTime;
	}

	public String getMemo() {
		return this.m_memo;
	}
	//返回我自己的一个工作项ID
	public int getMyWorkItemID(String user) {
		// Looks up the work item of the given user within this run's process-run ID.
		return WFRunDB.getWorkItemID(this.getProcessRunID(),user);
	}
	
	public String getName() {
		return this.m_name;
	}

	public Date getPlanEndTime() {
		return this.m_planEndTime;
	}

	public int getProcessRunID() {
		return this.m_idProcessRun;
	}

	public Date getStartTime() {
		return this.m_starttime;
	}
	/**
	 * setState ignores calls while this is 0. After a successful save, saveAbort, saveRollback,
	 * start or suspended, a value of 0 or 1 becomes 3. The short initModel sets 1 when it is given
	 * a positive key, and the long one sets 3.
	 */
	private int m_state = 0;
	public int getState() {
		return this.m_state;
	}
	public Date getStopTime() {
		return this.m_stoptime;
	}
	
	public int getSubWFID() {
		return this.m_idSubWF;
	
	}
	public int getTimeOutNum() {
		return this.m_lngTimeOut;
	}
	
	/**
	 * Cached with the activity ID current at the first call, like getCurActivity.
	 */
	private ATTrgerModel getTrggerModel() {
		if(null == m_wfTrgerModel) {
			m_wfTrgerModel = new ATTrgerModel(getActivityID(), 0);
		}
		return m_wfTrgerModel;
	}
	public int getTypeActivitID() {
		return this.m_typeActivityID;
	}
	public WFInstance getWFInstance() {
		return m_myWF;
		
	}
	/**
	 * Looks through the action output for a field named #OUTKEYID#, ignoring case, and stores its
	 * value as m_outKeyID. An earlier message is never overwritten.
	 */
	private void getWFRunBillValue(Vector fields) {
		
		String tmpField="#OUTKEYID#";
		int count = fields.size();
		// An empty output list counts as an error and records a message, which makes save throw.
		if(count == 0 && this.m_message.trim().length() == 0) {
			m_message = "子流程无过程输出字段" + tmpField ;
		} else {
			EditField tmpF ;
			for(int i=0;i<count;i++) {
				tmpF = (EditField)fields.get(i);
				if( tmpF.getName().equalsIgnoreCase(tmpField)) {
					// The value is parsed from its text, so "57" gives 57; text that is not an
					// integer throws NumberFormatException. A result of 0 also records a message.
					m_outKeyID = new Integer(tmpF.getValue().toString()).intValue();
					
					if(m_outKeyID == 0  && this.m_message.trim().length() == 0) {
						m_message =  "过程输出的" + tmpField + "为零" ;
					}
					break;
				}
			}
		} 
	}
	public int getWorkItemID() {
		return this.m_curWorkItemID;
	}
	
	/**
	 * Fills a run for a new activity step; upID becomes this run's key. For a sub-process
	 * activity, the sub-process ID is then read from the database using that key.
	 */
	public void initModel(int id,boolean isLimitTime, int processRunID, int limitTime,int typeActivityID,
				int idPlus,int idBillPlus,int upID,boolean isEnd){
			this.m_typeActivityID = typeActivityID;
			this.m_limitTime= limitTime;
			this.m_isLimitTime = isLimitTime;
			this.m_defid= id;
			this.m_idProcessRun = processRunID;
			this.m_idSystemPlus = idPlus;
			this.m_idBillPlus = idBillPlus;
			this.setKeyID(upID) ;
			this.m_isEnd = isEnd;
			this.m_isEndold = isEnd;
			// A positive key moves m_state from 0 to 1, so later setState calls take effect.
			if(upID >0)
				this.m_state = 1;
			//如果是子流程要加载子流程ID
			if(this.getTypeActivitID() == WFConstanst.ACTIVITY_SUB )
				this.m_idSubWF = WFRunDB.getSubWFID(processRunID,this.getKeyID());
	}
	
	
	/**
	 * Fills a run from stored values. The content string is parsed first for the memo; m_state
	 * becomes 3 and isAbort is taken as given.
	 */
	public void initModel(int idkey ,  int id, String name, int currentstateid,boolean isLimitTime,Date planEndTime,
			 int processRunID, boolean isRollback , Date createTime,
			 Date startTime, Date endTime,int limitTime,boolean isEnd,int typeActivityID,boolean isAbort,boolean isActive , String content) {
		
			explainContent(content) ;
			this.m_typeActivityID = typeActivityID;
			this.m_isActive = isActive;
			this.m_isEnd  = isEnd ;
			this.m_isAbort = isAbort ;
			this.m_limitTime = limitTime;
			this.m_isEndold = isEnd;
			this.m_creattime = createTime;
			this.m_starttime = startTime;
			this.m_endtime = endTime;
			this.m_idkey = idkey;
			this.m_isRollback = isRollback;
			this.m_name = name;
			this.m_isLimitTime = isLimitTime;
			this.m_defid= id;
			this.m_currentstateid = currentstateid;
			this.m_planEndTime =  planEndTime ;
			this.m_idProcessRun = processRunID;
			this.m_state = 3;
			
			//如果是子流程要加载子流程ID
			if(this.getTypeActivitID() == WFConstanst.ACTIVITY_SUB )
				this.m_idSubWF = WFRunDB.getSubWFID(this.m_idProcessRun,this.getKeyID());
	}

	//建立工作项的启动工作项
	public void initStartWorkItems(String userName) {
			// Creates the starting work item with the current time as its start. A user name is
			// set only for manual and start activities, and a planned end only when the run is
			// time-limited.
			this.m_curWorkItem = new WFworkItem();
			this.m_curWorkItem.setStartTime(new Date());
			if(this.getTypeActivitID() == WFConstanst.ACTIVITY_MAN || this.getTypeActivitID() == WFConstanst.ACTIVITY_START)
				this.m_curWorkItem.setUserName(userName);
			this.m_curWorkItem.setLimit(this.isLimitTime());
			if(this.isLimitTime())
				this.m_curWorkItem.setPlanEndTime(this.getPlanEndTime());
			this.m_curWorkItem.setCurrentStateID(WFConstanst.WORKITEM_RUNNING);
	}
	
	//根据子流程启动的ID得到当前活动,主要是为了修饰模块
	public void initSubActRunModel() {
		 // Reads the work item for this run's key and builds the process instance from the
		 // process-run ID.
		 this.m_curWorkItemID = WFRunDB.getWorkItemID(getKeyID());
		this.m_myWF = new WFInstance(getProcessRunID());
	}

	public boolean isAbort() {
		return this.m_isAbort ;
	}
	/**
	 * Delegates to WFRunDB with this run's key and its current work item key.
	 */
	public void isAbortOther(Connection conn) {
		WFRunDB.saveAbort( conn,this.getKeyID(),this.m_curWorkItemID);
		
	}
	public boolean isActive() {
		return m_isActive;
	}
	/**
	 * These three completion checks all pass this run's key and current work item key to WFRunDB,
	 * differing only in the threshold (none, a count, a rate).
	 */
	public boolean isCompleteAll() {
		return WFRunDB.isCompleteAll(this.getKeyID(),this.m_curWorkItemID);
		
	}
	public boolean isCompleteNum(int num) {
		return WFRunDB.isCompleteNum(num,this.getKeyID(),this.m_curWorkItemID);
	}
	public boolean isCompleteRate(int rate) {
		return WFRunDB.isCompleteRate(rate, this.getKeyID(),this.m_curWorkItemID);
	}
	public boolean isEnd() {
		return this.m_isEnd;
	}
	/**
	 * The instance fields play no part; only the given run ID is passed to WFRunDB.
	 */
	public boolean isEndBack(int fromID) {
		return WFRunDB.isEndBack(fromID);
	}
	
	/**
	 * Linear scan of the loaded from-links by their preceding run key.
	 */
	private boolean isExists(int fromID) {
		int count = this.m_froms.size();
		WFActivityFrom tmpFrom;
		for(int i=0;i<count;i++) {
			tmpFrom = (WFActivityFrom)m_froms.get(i);
			if(tmpFrom.getFromRunID() == fromID)
				return true;
		}
		return false;
	}
	/**
	 * Builds the from-IDs of the loaded links plus froms, then returns true only if every ID in
	 * fromIDs is among them. For example, links {3} with froms 5 accept {3,5} but reject {3,7}; an
	 * empty fromIDs gives true.
	 */
	private boolean isExists(int froms,Vector fromIDs) {
		Vector tmpV  = new Vector(2);
		
		int count = this.m_froms.size();
		
		WFActivityFrom tmpFrom;
		for(int i=0;i<count;i++) {
			tmpFrom = (WFActivityFrom)m_froms.get(i);
			tmpV.add(new Integer(tmpFrom.getFromID()));
		}
		tmpV.add(new Integer(froms));
		
		boolean isEnd = true;
		count = fromIDs.size();
		
		for(int i=0;i<count;i++) {
			Integer item = (Integer)fromIDs.get(i);
			if(!tmpV.contains(item))
				return false;
		}
		return isEnd;
	}
	//数据表的开始ID号
	public boolean isExists(int froms,ConnectModel connModel) {
		// Collects the from-ID of each connection in the model and checks them all against the
		// loaded links plus froms.
		Vector upIDs = connModel.getItems();
		int upCount = upIDs.size();
		Vector tmpIDs = new Vector(upCount);
		ConnItem tmpConn ;
		for(int i=0;i <upCount;i++) {
			tmpConn =(ConnItem) upIDs.get(i);
			tmpIDs.add(new Integer( tmpConn.getFromID()));
		}
		return isExists( froms,tmpIDs);
	}
	/**
	 * Same check, with the required IDs read from the database for this activity and the given
	 * earlier run.
	 */
	public boolean isExistsMuit(int froms,int upRunID) {
		Vector upIDs =WFRunDB.getMuitWorkItemIDs(froms,this.getActivityID(),upRunID);
		return isExists(froms,upIDs);
	}
	public boolean isLimitTime() {
		return this.m_isLimitTime;
	}
	
	/**
	 * Asks the database once whether more than one work item belongs to this run and caches the
	 * answer; later changes to the work items are not seen.
	 */
	public boolean isMuitWork() {
		if( null == this.m_isMuitWork) {
			String sql = new StringBuffer("(select count(IDWORKITEM) from AW_WORKITEM where ACTIVITY_RUN_ID=").append(this.m_idkey).append(")>1").toString();
			boolean isTrue = DataUtil.ExistExpress(sql);
			this.m_isMuitWork = new Boolean(isTrue);
			
		}
		return this.m_isMuitWork.booleanValue();
	}
	public boolean isRollback() {
		return this.m_isRollback;
	}
	public boolean isSaveEnd() {
		if(this.getCurrentStateID() == WFConstanst.ACTVITYSTATE_END)
			return true;
		return false;
	}
	
	
	public boolean isTimeOut() {
		return m_isTimeOut;
	}
	
	public void loadActivityFrom(int  froms,int fromRunID,int fromID) {
			WFActivityFrom tmpFrom = new WFActivityFrom(froms,fromRunID,fromID);
			m_froms.add(tmpFrom);
	}
	
	/**
	 * Although declared below the methods, this initializer runs before any constructor body, so
	 * the list exists when the constructors load links into this object.
	 */
	private Vector m_froms = new Vector(2);
	
	private String m_name = " ";
	
	/**
	 * Always passes false for the abort flag.
	 */
	public WFActivityRunItem(int idkey,int id, String name, int currentstateid,boolean isLimitTime, Date planEndTime,
			 int processRunID, boolean isRollback , Date createTime,
			 Date startTime, Date endTime,int limitTime, boolean isEnd,int typeActivityID,boolean isActive,String content) {
			this.initModel( idkey,  id,  name,  currentstateid, isLimitTime,  planEndTime,
					 processRunID,  isRollback ,  createTime,
					 startTime,  endTime, limitTime,isEnd,typeActivityID,false,isActive,content) ;
	}
	
	/**
	 * A positive key loads the run and then its incoming links, flagged when the activity type is
	 * the end type; a key of 0 or less only sets the key.
	 */
	public WFActivityRunItem(int id) {
			m_idkey = id;
		 if(id >0) { 
				WFRunDB.loadActivityRuns(this,id);
				boolean isEnd = false;
				if(this.getTypeActivitID() == WFConstanst.ACTIVITY_END) {
					isEnd = true;
				}  
				WFRunDB.loadActivityFroms(this,this.getActivityID(),m_idProcessRun,isEnd);
		 }
	}
	public WFActivityRunItem() {
				
	}
	
	/**
	 * Loads the run of the given activity definition within the given process run, then its
	 * incoming links, flagged for the end type.
	 */
	public WFActivityRunItem(int processRunID,int actdefid) {
		
		this.m_idProcessRun = processRunID;
		this.m_defid = actdefid;
		WFRunDB.loadActivityRuns(this,processRunID,m_defid);
		boolean isEnd = false;
		if(this.getTypeActivitID() == WFConstanst.ACTIVITY_END) {
			isEnd = true;
		}  
		WFRunDB.loadActivityFroms(this,actdefid,m_idProcessRun,isEnd);
	}

	/**
	 * 保存当前的工作项数据到数据库
	 * 当进入实体保存时，一定要指出处理后面跟进的工作项数据类型
	 * #OUTKEYID#
	 */
	public void save(Connection conn) throws Exception {
		try{
			// End time and overdue seconds must be settled before the pre-save trigger and the row
			// write, so both see them.
			setCompleteValue() ;
			startTrgger(conn);
			this.setStopTime(null);
			if(this.getStartTime() == null)
				this.setStartTime(new Date());
			if(this.getCreateTime() == null )
				this.setCreateTime(new Date());
			//保存自己的基础信息
			WFRunDB.saveActivityRun(this, conn);
			//后触发执行
			endTrgger(conn);
			// Thrown only after the row and the post-trigger actions have been written; the catch
			// below still resets the state to running in memory.
			if(this.m_message.trim().length() > 0) {
				throw new Exception(m_message);
			}
			
			//下面保存与上一个活动的信息
			if(!this.isExists(this.m_fromRunID) && !this.m_isEndold && this.m_fromRunID > 0) {
				//自己友好型的，自己加进去
				WFActivityFrom tmpFrom ;
				// The new link uses this run's key as read after the row write, and is kept in
				// m_froms so a repeated save does not add it twice.
				tmpFrom = new WFActivityFrom(this.getKeyID(),this.m_fromRunID,0);
				tmpFrom.setState(0);
				m_froms.add(tmpFrom);
				tmpFrom.save(conn);
			}	
			
			
			//保存我的工作项信息m_curWorkItemID
			if(null != m_curWorkItem) {
					// The work item is tied to this run's key, and its key after saving becomes
					// m_curWorkItemID.
					m_curWorkItem.setActivityRunID(this.getKeyID());
					m_curWorkItem.save(conn);
					m_curWorkItemID = m_curWorkItem.getKeyID();
					
			}
			int upID = this.getKeyID(); 
			
			//保存下一个工作的数据列表
			WFworkItem tmpItem ;
			// Each next work item gets this run's key and the current time as its start before
			// being saved.
			int count = m_nextWorkItems.size();
			for(int i=0;i< count;i++) {
				tmpItem= (WFworkItem)m_nextWorkItems.get(i);
				tmpItem.setActivityRunID(upID);
				tmpItem.setStartTime(new Date());
				tmpItem.save(conn);
			}
			
			//子工程的保存动作
			if(null != m_subWF) {
				
				// The sub-process is started as a child of this run and this process run, with the
				// #OUTKEYID# value from the triggers as its bill key.
				m_subWF.setParentActID(this.getKeyID());
				m_subWF.setProcessID_parent(this.getProcessRunID());
				m_subWF.setBillKeyValue(this.m_outKeyID);
				m_subWF.setStartTime(new Date());
				m_subWF.saveStart(conn);
				 
				// Read after saveStart, so this is the work item of the sub-process's first run,
				// which is then given this run as its predecessor.
				int workID = m_subWF.getCurRunActivity().getWorkItemID() ;
				m_subWF.getCurRunActivity().setFromRunID(this.getKeyID());
				//得到人员信息
		
				AUserItem userItem = SystemEnv.getUserItem();
				// Requires a bill model whenever a sub-process is set. The user comes from the
				// bill's visit when there is one, otherwise from SystemEnv.
				if(null != this.billModel.getVisit()) 
					userItem =billModel.getVisit().getUserItem() ;
			
				WFRunFunction.saveSubActivity(m_subWF, visit, workID, conn, userItem, nextusers);
			}
			
			//如果迭代往后一级的数据
			upID = this.getKeyID();
			int k= 0 ;
			count = m_lookNextRunActs.size();
			
			WFActivityRunItem tmpAct;
			// Each matching look-ahead run gets this run's bill models, context and key, then
			// saves itself, which cascades further along its own list.
			for(k=0;k < count;k++) {
				tmpAct = (WFActivityRunItem )m_lookNextRunActs.get(k);
				if(tmpAct.getFromRunItem() == this) {
					tmpAct.setBillModel(this.billModel);
					tmpAct.setBillBaseOperationModel(this.model);
					tmpAct.setCtx(this.ctx);
					tmpAct.setFromRunID(upID);
					tmpAct.save(conn);
				}
			}
			// setState cannot move 0, so this is where a new run leaves 0.
			if(getState()  == 1 || getState()  == 0)
				m_state = 3;
			
		}catch(Exception e) {
			// Any failure leaves the state at running in memory; the exception is rethrown
			// unchanged.
			this.setCurrentStateID(WFConstanst.ACTVITYSTATE_RUN);
			throw e;
		}
		
	}
	
	/**
	 * Aborts this run. Sub-process runs and finished runs are rejected; every work item in the
	 * list WFRunDB returns for the false flag is aborted, then the run and its process instance.
	 */
	public void saveAbort( Connection conn ,String user) throws Exception {
			try{
				if(getTypeActivitID() == WFConstanst.ACTIVITY_SUB)
					throw new Exception("子流程工作项不能中止");
					if(this.getCurrentStateID() ==WFConstanst.ACTVITYSTATE_END) 
						throw new Exception("完成了的活动不需能中止！");
					Vector workItemIDs = WFRunDB.getWorkItemIDs(this.getKeyID(),false);
					Object tmpObj ;
					WFworkItem wfWork;
					int count = workItemIDs.size();
					for(int i=0; i<count;i++) {
						tmpObj = workItemIDs.get(i);
						int tmpID =  Integer.parseInt(tmpObj.toString());
						wfWork = new WFworkItem(tmpID);
						wfWork.saveAbort(conn,user);
					}
					this.setEndTime(new Date());
					// The change to the abort state sets m_isChangeState, so both triggers below
					// can fire.
					this.setCurrentStateID(WFConstanst.ACTVITYSTATE_ABORT);
					this.setState(1);
					startTrgger(conn); //执行前触发
					this.setStopTime(null);
					this.setMemo(new StringBuffer(user).append("中止").toString());
					//保存自己的基础信息
					WFRunDB.saveActivityRun(this, conn);
					//后触发执行
					endTrgger(conn);
					// Without an instance one is created from the process-run ID before the
					// instance itself is aborted.
					if(m_myWF == null) {
						m_myWF = new WFInstance(getProcessRunID());
						// the instance's triggers act on its bill (timed aborts come without one)
						WFRunFunction.getBillEditModel(m_myWF, visit);
					}
					m_myWF.saveAbort(conn,user);
					if(getState()  == 1 || getState()  == 0)
						m_state = 3;
			}catch(Exception e) {
				this.setCurrentStateID(WFConstanst.ACTVITYSTATE_RUN);
				throw e;
			}

		

			
	}
	/**
	 * 从另一个工作项中看从它到自己是否已运行完成	
	 */
	private boolean saveBackUp(Connection conn ,String user, int runID,boolean isRep ) throws Exception{
		// Loads the run with the given key and shares this run's instance with it, so this
		// instance must already be set.
		WFActivityRunItem oldWFA = new WFActivityRunItem(runID);
		oldWFA.setMyWf(this.m_myWF);
		int branchID = oldWFA.getCurActivity().getBreanchID();
		boolean isEnd = true ;
		// For the all and multiple branch types, the earlier run must report its branch finished
		// toward this run. Any other branch type counts as finished.
		if(branchID== WFConstanst.BREANCH_ALL) {
			isEnd = oldWFA.isEndBack(this.getKeyID());
		} else if(branchID== WFConstanst.BREANCH_MUIT) {
			isEnd = oldWFA.isEndBack(this.getKeyID());
		}	
		// Nothing is changed when the branch is not finished; the caller stops its loop on false.
		if(!isEnd)
			return false;
		oldWFA.setActive(false);
		//进行原有数据的屏蔽操作
		oldWFA.setState(1);
		oldWFA.save(conn);


		// A start activity of a process without a parent has nothing further to roll back, so only
		// the deactivation above is kept.
		if(oldWFA.getCurActivity().getTypeActivitID() == WFConstanst.ACTIVITY_START)
		{

			WFInstance wfParent = new WFInstance(oldWFA.getProcessRunID());
			
			if(wfParent.getParentActID() == 0)
				return true;
						
		}
		// Only the last work item ID in the list is kept (0 if it is empty) and handed to the
		// rollback.
		Vector workItemIDs = WFRunDB.getWorkItemIDs(runID,true);
		Object tmpObj ;
		int count = workItemIDs.size();
		int idworkItemold = 0;
		for(int i=0; i<count;i++) {
			tmpObj = workItemIDs.get(i);
			idworkItemold =  Integer.parseInt(tmpObj.toString());
		}
	
		WFRunFunction.RunRollback( oldWFA,idworkItemold, conn, user,isRep);
		return true;
	}

	/**
	 * Sends the run back. The predecessor runs are deactivated and replaced by new running copies
	 * with copied work items, then this run is closed. isRep selects how sub-process runs are
	 * replayed.
	 */
	public void saveRollback(Connection conn ,String user, boolean isRep) throws Exception {
			try{
			// Without a bill model, the bill is loaded with no visit and stored on both this run
			// and the instance, so every run built below shares it.
			if(null == this.billModel) {
				if(null == m_myWF)
					m_myWF = new WFInstance(getProcessRunID());
				model = WFRunFunction.getBillEditModel(m_myWF,null);
				billModel = (BillModel)model.getEditModel();
				m_myWF.setBillModel(billModel); 
				m_myWF.setBillBaseOperationModel(model);
			}

			int tmpParentID = 0;
			// A finished run may be rolled back only when it is a start activity of a child
			// process; a finished manual run is refused.
			if(this.getCurrentStateID() ==WFConstanst.ACTVITYSTATE_END) {
				if(this.getTypeActivitID() == WFConstanst.ACTIVITY_START){
					WFInstance wfParent = new WFInstance(getProcessRunID());
					tmpParentID = wfParent.getParentActID();
					
					if(tmpParentID == 0 )
						throw new Exception("结束的工作项不能回退！") ;
					
				} else if(getTypeActivitID() == WFConstanst.ACTIVITY_MAN){
					throw new Exception("结束的工作项不能回退！") ;
				}
			} 
			
			int activityID = getActivityID();
			// Setting the end state here marks the state as changed, so the triggers at the end of
			// this method can run.
			this.setRollback(true);
			this.setCurrentStateID(WFConstanst.ACTVITYSTATE_END);
			ActivityItem aItem = new ActivityItem(activityID);
			// A start activity needs the parent run key found above; a start run that was not
			// finished still has 0 here and is refused.
			if(aItem.getTypeActivitID() == WFConstanst.ACTIVITY_START) {
				if(tmpParentID == 0 )
					throw new Exception("是开始，不能再回退！");
				this.saveBackUp( conn , user,tmpParentID, isRep);

			}

			Vector upRunIDs = new Vector(2);
			int i=0 ;
			int count = 0;
			// For an end activity, this run itself is among the runs to be recreated.
			if(aItem.getTypeActivitID() == WFConstanst.ACTIVITY_END) {
				upRunIDs.add(new Integer(this.getKeyID()));
			}
			 
			 Vector fromList = this.getFroms();
			 count = fromList.size();
			 // With no incoming links, the links of the run of the upper activity definition in
			 // the same process run are used instead.
			 if(0 == count) { //没有了就直接变活动抽回
				int activityID2 = getCurActivity().getUpperDefID();
				//得到活动实例ID
				int activityRunOldID = WFRunDB.getActivityRunID(activityID2,getProcessRunID());
				WFActivityRunItem item = new WFActivityRunItem(activityRunOldID);
				item.setMyWf(m_myWF);
				fromList = item.getFroms();
				count = fromList.size();
				
			 }
			 
			 WFActivityFrom tmpFrom;
			 for( i=0;i < count;i++) {
			 	tmpFrom = (WFActivityFrom)fromList.get(i);
			 	upRunIDs.add(new Integer(tmpFrom.getFromRunID()));
			 }
			 
			count = upRunIDs.size();
			 // Each earlier run is deactivated and saved, then replaced by a new run pointing back
			 // to this one.
			 for(i=0;i < count;i++) { // 可以抽回的数据项
					int activityRunOldID= ((Integer)upRunIDs.get(i)).intValue();
					WFActivityRunItem oldWFA = new WFActivityRunItem(activityRunOldID);
					oldWFA.setMyWf(m_myWF);
					oldWFA.setActive(false);
					oldWFA.setState(1);
					oldWFA.save(conn);
					// A start activity whose process has a parent counts as a sub-process run, and
					// its copy is created already finished.
					boolean isSubWF = false;
					if(oldWFA.getTypeActivitID() == WFConstanst.ACTIVITY_START)
					{
						WFInstance wfParent = new WFInstance(oldWFA.getProcessRunID());
						
						if(wfParent.getParentActID() > 0)//有父流程就不是开始的数据了 isSubWF
						{
							isSubWF = true;
						}
								
					}
					int type = oldWFA.getTypeActivitID();
					boolean isRun = true;
					// Runs of other than manual or sub-process type, other than this run, first
					// check their branch with saveBackUp. A false result ends the whole loop, and
					// the remaining earlier runs are skipped.
					if(type != WFConstanst.ACTIVITY_MAN && type != WFConstanst.ACTIVITY_SUB 
									&& activityRunOldID != this.getKeyID() ) {
						isRun = saveBackUp(conn ,user, activityRunOldID,isRep);
						if(!isRun)
							break;
					}
					WFActivityRunItem newWFA = new WFActivityRunItem();
					newWFA.setMyWf(m_myWF);
					
					newWFA.setActivityID(oldWFA.getActivityID());
					newWFA.setTypeActivityID(oldWFA.getTypeActivitID());
					newWFA.setCreateTime(new Date());
					newWFA.setFromRunID(this.getKeyID());
					newWFA.setLimitTime(oldWFA.isLimitTime());
					newWFA.setLimitTime(oldWFA.getLimitTime());
					newWFA.setName(oldWFA.getName());
					newWFA.setStartTime(new Date());
					newWFA.setMemo(new StringBuffer(user).append("回退").toString());
					// The planned end is recalculated from the limit time rather than copied, so
					// the copy gets a fresh deadline.
					if(oldWFA.isLimitTime()) {
							newWFA.setPlanEndTime(WFRunFunction.getPlanEndTime(oldWFA.getLimitTime()));
					}
					newWFA.setProcessRunID(oldWFA.getProcessRunID());
					newWFA.setState(0);
					newWFA.setCurrentStateID(WFConstanst.ACTVITYSTATE_RUN);

					// The copy is created already finished and inactive for a sub-process start
					// run. It is also finished for a non-manual, non-start run that has a
					// sub-process when isRep is false, or has none when isRep is true. For
					// example, a sub-process run with sub ID 12 is finished when isRep is false,
					// and is left running and replayed when isRep is true.
					if( isSubWF || (type !=WFConstanst.ACTIVITY_MAN  && type !=WFConstanst.ACTIVITY_START  
									&&( (!isRep && oldWFA.getSubWFID()>0) || (isRep && oldWFA.getSubWFID() == 0 ) )
									)) {
						newWFA.setCurrentStateID(WFConstanst.ACTVITYSTATE_END);
						newWFA.setEndTime(new Date());
						newWFA.setActive(false);
					}
					// SEND_BACK selects the type-2 trigger items. Custom actions run for every
					// copy except manual ones.
					newWFA.setOperationType(SEND_BACK);
					if(newWFA.getTypeActivitID() != WFConstanst.ACTIVITY_MAN)
						newWFA.setRunAction(true);
					else 
						newWFA.setRunAction(false);
					//保存新数据 的运行部分，工作项，接着处理每项的工作项
					newWFA.save(conn); 
					// With isRep, the old sub-process is replayed and attached to the copy's new
					// key.
					if(type == WFConstanst.ACTIVITY_SUB && oldWFA.getSubWFID() > 0 && isRep) {
							WFRunFunction.repProcess(oldWFA.getSubWFID(),user,conn,isRep,newWFA.getKeyID());
					}
					
					// Each work item of the earlier run is copied to the new run with a fresh
					// start time and deadline. The user is copied only for manual and start runs,
					// and the item is finished under the same rule as the run.
					Vector workItemIDs = WFRunDB.getWorkItemIDs(activityRunOldID,true);
					Object tmpObj ;
					int count2 = workItemIDs.size();
					for(int j=0; j<count2;j++) {
						tmpObj = workItemIDs.get(j);
						int tmpID =  Integer.parseInt(tmpObj.toString());
						WFworkItem wfWork = new WFworkItem(tmpID);
						WFworkItem newworkitem = new WFworkItem();
						newworkitem.setStartTime(new Date());
						newworkitem.setLimit(wfWork.isLimit());
						if(wfWork.isLimit()) {
							newworkitem.setPlanEndTime(WFRunFunction.getPlanEndTime(wfWork.getLimitTime()));
						}
						newworkitem.setActivityRunID(newWFA.getKeyID());
						if(oldWFA.getTypeActivitID() == WFConstanst.ACTIVITY_MAN ||  oldWFA.getTypeActivitID() == WFConstanst.ACTIVITY_START )
							newworkitem.setUserName(wfWork.getUserName());
						newworkitem.setCurrentStateID(WFConstanst.WORKITEM_RUNNING);
						if( isSubWF ||  (type !=WFConstanst.ACTIVITY_MAN  && type !=WFConstanst.ACTIVITY_START
										&&( (!isRep && oldWFA.getSubWFID()>0) || (isRep && oldWFA.getSubWFID() == 0 ) )
								)) {
							newworkitem.setCurrentStateID(WFConstanst.WORKITEM_COMPLETED);
							newworkitem.setEndTime(new Date());
						} 
							newworkitem.save(conn);
					}
			 }
			 //当前工作项完成，其它工作项未完成，都打成当前完成
			this.setCurrentStateID(WFConstanst.ACTVITYSTATE_END);
			this.setState(1); 
			this.setCompleteValue() ;
			this.setStopTime(null);
			startTrgger(conn); //执行前触发
			WFRunDB.saveActivityRun(this, conn);
			endTrgger(conn);
			// After this run's row and triggers, all its work items are marked finished in the
			// database.
			WFRunDB.updateEndWorkItem(getKeyID(), conn);
			if(getState()  == 1 || getState()  == 0)
				m_state = 3;
			}catch(Exception e) {
				setCurrentStateID(WFConstanst.ACTVITYSTATE_RUN);
				throw e;
			}
			
	}

	public void setAbort(boolean value) {
		this.m_isAbort = value ;
	}
	public void setActive(boolean isActive) {
		this.m_isActive = isActive;
	}
	public void setActivityID(int id) {
		this.m_defid = id;
	}
	
	public void setBillBaseOperationModel(BillBaseOperationModel value) {
		this.model = value;
	}

	public void setBillModel(BillModel billModel) {
		this.billModel = billModel;
	}
	//单据归档ID
	public void setBillPlusID(int BillPlusID) {
		this.m_idBillPlus = BillPlusID;
	}
	
	//自定系统动作ID
	public void setBillPlusSystemID(int BillPlusSystemID) {
		this.m_idSystemPlus = BillPlusSystemID;
	}
	
	/**
	 * Sets the end time to now for a finished run. For a time-limited one it stores the overdue
	 * seconds. For example, plan 10:00:00 and end 10:02:30 give 150. A limited run needs a planned
	 * end time here, and an overrun beyond int range makes parseInt throw.
	 */
	private void setCompleteValue() {
			if(this.getCurrentStateID()  == WFConstanst.ACTVITYSTATE_END)
				this.setEndTime(new Date());
			int times = 0;
			if(isLimitTime() && this.getCurrentStateID()  == WFConstanst.ACTVITYSTATE_END ) {
				long lngTime =this.getEndTime().getTime() -  this.getPlanEndTime().getTime();
				lngTime = (lngTime / 1000);
				if(lngTime > 0) {
					times = Integer.parseInt(String.valueOf(lngTime)) ;
					this.setTimeOut(true);
					this.setTimeOutNum(times);
				}
			}
	}

	public void setCreateTime(Date Time) {
		this.m_creattime = Time;
	}

	public void setCtx(Properties value) {
		this.ctx = value;
	}

	/**
	 * Reuses the cached work item when its key matches, otherwise loads it; either way it is
	 * marked completed.
	 */
	public void setCurWorkItemID(int curWorkItemID) {
		this.m_curWorkItemID = curWorkItemID;
		if(null == m_curWorkItem  || m_curWorkItem.getKeyID() != curWorkItemID)
			this.m_curWorkItem = new WFworkItem(curWorkItemID);
		m_curWorkItem.setState(1);
		m_curWorkItem.setCurrentStateID(WFConstanst.WORKITEM_COMPLETED);
	}

	/**
	 * Once set, m_isChangeState stays true for the life of the object; it is what lets startTrgger
	 * and endTrgger run.
	 */
	public void setCurrentStateID(int currentstateid) {
		// 当状态改变了就标识一下

		if(this.m_currentstateid!= currentstateid )
			this.m_isChangeState = true;
		this.m_currentstateid = currentstateid;
	}

	public void setEnd(boolean value) {
		this.m_isEnd = value ;
	}

	public void setEndTime(Date Time) {
		this.m_endtime = Time;
	}

	public void setFromRunID(int value) {
		m_fromRunID = value;
	}
	public void setFromRunItem(WFActivityRunItem value) {
		this.m_fromRun = value;
	}
	public void setKeyID(int key) {
		this.m_idkey = key;
	}

	public void setLimitTime(boolean isLimitTime) {
		m_isLimitTime = isLimitTime;
	}

	public void setLimitTime(int time) {
		this.m_limitTime = time;
	}
	
	
	

	public void setLookNextActivitys(Vector v) {
		// Adds to the list, so the work items, end and sub-process of one routing are all kept.
		this.m_lookNextRunActs.addAll(v);
	}
	
	public void setMemo(String memo) {
		m_memo = memo;
	}
	
	
	/**
	 * Takes the bill model and base operation model from the instance, so the instance must not be
	 * null.
	 */
	public void setMyWf(WFInstance instance) {
		m_myWF = instance;
		this.billModel = instance.getBillModel();
		this.model = instance.getBillBaseOperationModel();
	}
	
	
	public void setName(String name) {
		m_name = name;
	}
	
	public void setNextActivityID(int value) {
		this.m_nextActivityID = value;
	}
	
	public void setNextUsers(Vector vector) {
		nextusers = vector;
	}
	
	/**
	 * Replaces the list by reference, so later changes by the caller show up in save.
	 */
	public void setNextWorkItems(Vector nextWorkItems) {
		this.m_nextWorkItems  =nextWorkItems;
	}

	public void setOperationType(int type) {
		this.m_OperationType = type;
	}
	public void setPlanEndTime(Date Time) {
		m_planEndTime = Time;
	}

	public void setProcessRunID(int processRunID) {
		m_idProcessRun = processRunID;
	}
	
	public void setRollback(boolean rback ) {
			this.m_isRollback  = rback;
	}
	/**
	 *我的工作项可以运行自定动作 放如状态的改变，因为从其它活动过过来时工作项内容还有
	 * 所以不运行自定动作
	 */
	public void setRunAction(boolean value) {
		this.m_isRunAction = value;
	}
	
	
	public void setStartTime(Date Time) {
		m_starttime = Time;
	}
	/**
	 * Ignored while m_state is 0, which holds a new run at 0 until a save finishes.
	 */
	public void setState(int value) {
		if(this.m_state != 0)
			this.m_state = value;
	}
	public void setStopTime(Date Time) {
		this.m_stoptime = Time;
	}
	public void setSubWF(WFInstance subWF) {
		this.m_subWF = subWF;
	}
	
	
	public void setTimeOut(boolean timeOut) {
		this.m_isTimeOut = timeOut;
	}
	public void setTimeOutNum(int time) {
		this.m_lngTimeOut= time ;
	}
	
	public void setTypeActivityID(int value) {
		this.m_typeActivityID = value;
	}
	
	
	public void setVisit(IVisit value) {
		this.visit = value;
	}
	
	/**
	 * Changes only the in-memory next work items; they are written by the next save.
	 */
	public void setWorkState(int state) {
		WFworkItem tmpItem ;
		int count = m_nextWorkItems.size();
		for(int i=0;i< count;i++) {
				tmpItem= (WFworkItem)m_nextWorkItems.get(i);
				tmpItem.setCurrentStateID(state);
			}
	}
	
	/**
	 * Resumes a suspended, non-sub-process run and saves the row with a null connection; no
	 * triggers run.
	 */
	public void start(String user) throws Exception {
			try{
				if(this.getTypeActivitID() == WFConstanst.ACTIVITY_SUB)
					throw new Exception("子流程工作项不能唤醒");
				if(getCurrentStateID() !=WFConstanst.ACTVITYSTATE_SUSPENDED )
						throw new Exception("不是被挂起的活动不能唤醒！");
				setCurrentStateID(WFConstanst.ACTVITYSTATE_RUN);
				setState(1);
				setStopTime(null);
				setMemo(new StringBuffer(user).append("唤醒").toString());
				WFRunDB.saveActivityRun(this, null);
				if(getState()  == 1 || getState()  == 0)
					m_state = 3;
			}catch(Exception e) {
				setCurrentStateID(WFConstanst.ACTVITYSTATE_RUN);
				throw e;
			}
			
	}

	/**
	 * Operation type given to runs created by saveRollback, matched against each trigger item's
	 * operation type.
	 */
	private static final int SEND_BACK = 2;
	/**
	 * Pre-save trigger; it mirrors endTrgger but selects items whose isSaveAfter() is true and
	 * runs no third-party action.
	 */
	private void startTrgger(Connection conn) throws Exception {
		if(m_isChangeState == false)
			return ;
		Vector actions = getActions(true);
		Connection newconn = conn;
		
		if(billModel== null)
			System.out.println("dddd");
		
		if(  null != billModel) {
			if(billModel.getConnID()!= -1) //第二次
				newconn = null;
		}
		
		if(actions.size() > 0 && null != billModel && this.m_isRunAction) { //不运行自定动作
			Vector outFields = ActionFactor.processEditAction(actions,billModel,ctx,null,null,null,newconn);
			//主记录的内容装载
			
			model.loadBillValue(false);
			model.fillValueToCtx();
			//把输出值保存到相应字段
			
			getWFRunBillValue(outFields);
		}  
	}
	
	/**
	 * Suspends a running, non-sub-process run, records the stop time and saves the row with a null
	 * connection; no triggers run.
	 */
	public void suspended(String user) throws Exception {
			try{
				
				if(this.getTypeActivitID() == WFConstanst.ACTIVITY_SUB)
					throw new Exception("子流程工作项不能挂起");
				
				if(getCurrentStateID() !=WFConstanst.ACTVITYSTATE_RUN )
						throw new Exception("不是正在运行的活动不能挂起！");
				setCurrentStateID(WFConstanst.ACTVITYSTATE_SUSPENDED);
				setStopTime(new Date());
				setState(1);
				setMemo(new StringBuffer(user).append("挂起").toString());
				WFRunDB.saveActivityRun(this, null);
				if(getState()  == 1 || getState()  == 0)
					m_state = 3;
			}catch(Exception e) {
				setCurrentStateID(WFConstanst.ACTVITYSTATE_RUN);
				throw e;
			}
	}

	/**
	 * Returns the activity name, which defaults to a single space.
	 */
	public String toString() {
		return this.m_name;
	}
}
