/*
 * Loads the complete set of activity and workflow definitions when it is created and registers
 * each definition in the shared ModelManage store. The constructor asks WfAllDefDB to load
 * activities first and then workflows, passing this object so each record can be handed to
 * initActivityItemAll or initWorkFlowAll. Each of these builds one item from the long list of
 * column values and pushes it under its own category key and record id. The class keeps no data of
 * its own; everything it builds is reached through ModelManage.
 */
package com.braleria.model.wfModel;

import com.braleria.DB.wfDB.WfAllDefDB;
import com.braleria.model.Util.ModelManage;

import java.util.Date;

/**
 整个流程的定义的数据模型,用来存储流程中的具体定义
 */
public class AllWfDefModel
{
	public AllWfDefModel()
	{
		// Activity definitions are loaded before the workflow definitions.
		WfAllDefDB.loadActivityItem(this);//初始化环节定义
		WfAllDefDB.loadWorkFlowModel(this);//初始化流程定义
	}//

	/**
	 初始化整个环节中的所有内容
	 */
	public void initActivityItemAll(int idkey, String code, String name,
			int typeActivitid, int gatherid, int breanchID, int idParent,
			String title, String memo, int priorityID, int idsystem,
			int idBill, int idToolbar, int transferID, int idProcessSub,
			String subProcess, String runNameExpress, boolean isLimittime,
			int limittime, int timeUnitID, int reminid, int remintime,
			int reminunitID, int reminCount, int reminGrap, boolean isRole,
			boolean isActivityCreate, boolean isActivityRole,
			int activityRoleID, String activityRole, boolean isFromData,
			String userData, int lngStop, int stopOverTimeWay,
			int overTimeType, String overTimeUserName, boolean isMuitWork,
			boolean isWorkUser, int lngWork, boolean isWorkData,
			String lngWorkExpress, boolean isAllUser,
			boolean isCompleteAnyUser, boolean isCompletealluser,
			boolean isCompleteNum, int comleteNum, boolean isCompleteRate,
			int comleteNumRate, boolean isAbort, boolean isRefAssign,
			boolean isRunRole, boolean isNeedFree, boolean isCanAbort,
			boolean isAnyBack, int idSystemPlus, int idBillPlus,
			String BillNamePlus, boolean isMuitUser, String abortCondition,
			String content)
	{
		// The arguments are passed to ActivityItem in the same order as they are declared here, so
		// adding or moving a column means changing the parameter list, this call and the
		// constructor together.
		ActivityItem model = new ActivityItem(idkey, code, name, typeActivitid,
				gatherid, breanchID, idParent, title, memo, priorityID,
				idsystem, idBill, idToolbar, transferID, idProcessSub,
				subProcess, runNameExpress, isLimittime, limittime, timeUnitID,
				reminid, remintime, reminunitID, reminCount, reminGrap, isRole,
				isActivityCreate, isActivityRole, activityRoleID, activityRole,
				isFromData, userData, lngStop, stopOverTimeWay, overTimeType,
				overTimeUserName, isMuitWork, isWorkUser, lngWork, isWorkData,
				lngWorkExpress, isAllUser, isCompleteAnyUser,
				isCompletealluser, isCompleteNum, comleteNum, isCompleteRate,
				comleteNumRate, isAbort, isRefAssign, isRunRole, isNeedFree,
				isCanAbort, isAnyBack, idSystemPlus, idBillPlus, BillNamePlus,
				isMuitUser, abortCondition, content);
		// The item is stored in the activity category under its key id, so later lookups must use
		// the same category and id.
		ModelManage.pushModel(ModelManage.ACTIVITYITEM, idkey, model);
	}//

	/**
	 初始化整个流程定义
	 */
	public void initWorkFlowAll(int idKey, String typeCode, String typeName,
			String Code, String Name, String version, String memo,
			int priorityid, boolean isLimittime, int limittime,
			int timeUnitid, int reminid, int remintimeunitid, int remintime,
			int reminCount, int reminGrap, boolean isRoleDepartment,
			String createor, Date createtime, String updater,
			Date updatetime, boolean isPublish, Date publishtime,
			String billName, int idProcessType, int billid, int systemID,
			String FileName, int runTypeID, int lngDay, int lngHour,
			int lngMinute, String runMemo, String runNameExpress,
			String myCode, boolean isHaveFile, boolean isselfRepRun,
			boolean isContinute, String content)
	{
		// Like the activity case, the parameter order must match the WorkFlowItem constructor
		// exactly.
		WorkFlowItem model = new WorkFlowItem(idKey, typeCode, typeName, Code,
				Name, version, memo, priorityid, isLimittime, limittime,
				timeUnitid, reminid, remintimeunitid, remintime, reminCount,
				reminGrap, isRoleDepartment, createor, createtime, updater,
				updatetime, isPublish, publishtime, billName,
				idProcessType, billid, systemID, FileName, runTypeID,
				lngDay, lngHour, lngMinute, runMemo, runNameExpress, myCode,
				isHaveFile, isselfRepRun, isContinute, content);
		// Workflow definitions go in a separate category from activities, so the same id can
		// appear in both without clashing.
		ModelManage.pushModel(ModelManage.WORKFLOW, idKey, model);
	}//
}//
