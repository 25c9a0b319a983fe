/*
 * Loads workflow definitions from the database into an AllWfDefModel, one row at a time. Each of
 * the two static loaders runs one fixed join query on the connection from DBConnect. It reads
 * every column by position, turns flag text into booleans with DBUtil.getBoolean, and passes the
 * row's values to the model's matching init method. An SQLException is logged and not rethrown, so
 * rows already handed over stay in the model. The statement and result set are closed in the
 * finally block on every path.
 */
package com.braleria.DB.wfDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.model.Util.Log;
import com.braleria.model.wfModel.AllWfDefModel;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class WfAllDefDB {

	/**
	 * Builds one activity per row of aw_def_activity. Because every join is an inner join, an
	 * activity is skipped when its sub-process, role activity, own process, that process's bill or
	 * its plus bill has no matching row.
	 */
	public static void loadActivityItem(AllWfDefModel model)
	{
		// The select list has 60 columns, and the numeric indexes in the rs.getXxx calls below
		// follow this order. Inserting or moving a column means renumbering every later index.
		String strSQL = new StringBuffer("select a.activityid,a.code,a.name,a.typeActivitid,a.gatherid")
	                     .append(",a.breanchid,a.idProcess,a.title,a.priorityid,a.memo")
	                     .append(",d.idsystem,e.billid ,d.idtoolbar,a.transferID,a.idProcessSub,b.name as subProcess")
	                     .append(",a.isLimittime,a.limittime,a.timeUnitID,a.REMINTYPEID,a.remintime")
	                     .append(",a.reminunitID,a.isRole,a.isActivityCreate,a.isActivityRole,a.activityRoleID")
	                     .append(",c.title as activityRole,a.isFromData,a.userData,a.isMuitWork,a.isAllUser")
	                     .append(",a.isWorkUser,a.isCompleteAnyUser,a.isCompletealluser,a.isCompleteNum")
	                     .append(",a.completeNum,a.isCompleteRate,a.comleteNumRate,a.isCanAbort,a.isNeedFree")
	                     .append(",a.isRunRole,a.runNameExpress,a.lngStop")
	                     .append(",a.stopoverTimewayID,a.overTimeTypeID,a.overTimeUser,a.isRefAssign")
	                     .append(",a.isAbort, a.LNGWORK, a.ISWORKDATA, a.LNGWORKEXPRESS,a.reminCount,a.reminGrap")
	                     .append(",a.isAnyBack, a.idsystemPlus, a.idBillPlus,f.title as BillNamePlus")
	                     .append(",a.isMuitUser,a.ABORTCONDITION,a.content")
	                     .append(" from aw_def_activity a join aw_def_Process b on a.idProcessSub=b.idProcess")
	                     .append(" join aw_def_activity c on a.activityRoleID=c.activityid")
	                     .append(" join aw_def_Process e on a.idProcess=e.idProcess")
	                     .append(" join ah_bill d on e.billid=d.idbill and e.systemid=d.idsystem")
	                     .append(" join ah_bill f on a.idBillPlus=f.idbill and a.idsystemPlus=f.idsystem")
	                     .toString();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try
		{
			pstmt = conn.prepareStatement(strSQL);
			rs = pstmt.executeQuery();
			// These locals are declared once and overwritten for each row. Every one is assigned
			// before the model call, so no value carries over from an earlier row.
			int idkey;
			String code;
			String name;
			int typeActivitid;
			int gatherid;
			int breanchID;
			int idParent;
			String title;
			int priorityID;
			String memo;
			int idsystem;
			int idBill;
			int idToolbar;
			int transferID;
			int idProcessSub;
			String subProcess;
			boolean isLimittime;
			String yn;
			int limittime;
			int limittimeunitID;
			int remintimeID;
			int remintime;
			int remintimeunitID;
			boolean isRole;
			boolean isActivityCreate;
			boolean isActivityRole;
			int activityRoleID;
			String activityRole;
			boolean isFromData;
			String userData;
			boolean isMuitWork;
			boolean isAllUser;
			boolean isWorkUser;
			boolean isCompleteAnyUser;
			boolean isCompletealluser;
			boolean isCompleteNum;
			int comleteNum;
			boolean isCompleteRate;
			int comleteNumRate;
			boolean isCanAbort;
			boolean isNeedFree;
			boolean isRunRole;
			String runNameExpress;
			int limitPass;
			int stopOverTimeWay;
		    int overTimeType;
		    String overTimeUserName;
		    boolean isRefAssign;
		    boolean isAbort;
		    int	   lngWork;
			boolean  isWorkData;//是否指定工作时间
			String  lngWorkExpress;
			int remindCount;
			int remindGrap;
			boolean isAnyBack;
			int idsystemPlus;
			int idBillPlus;
			String BillNamePlus;
			boolean isMuitUser;//多角色性
			String ABORTCONDITION;
			String content;
			while (rs.next())
			{
				// getInt returns 0 for SQL NULL, so a missing id, count or time reaches the model
				// as 0. getString returns null.
				idkey = rs.getInt(1);
				code = rs.getString(2);
				name = rs.getString(3);
				typeActivitid = rs.getInt(4);
				gatherid = rs.getInt(5);
				breanchID = rs.getInt(6);
				idParent = rs.getInt(7);
				title = rs.getString(8);
				priorityID = rs.getInt(9);
				memo = rs.getString(10);
				idsystem = rs.getInt(11);
				idBill = rs.getInt(12);
				idToolbar = rs.getInt(13);
				transferID = rs.getInt(14);
				idProcessSub = rs.getInt(15);
				subProcess = rs.getString(16);

				// yn only holds a flag's raw text between reading the column and converting it to
				// a boolean.
				yn = rs.getString(17);
				isLimittime = DBUtil.getBoolean(yn);
				limittime = rs.getInt(18);
				limittimeunitID = rs.getInt(19);
				remintimeID = rs.getInt(20);
				remintime = rs.getInt(21);
				remintimeunitID = rs.getInt(22);

				isRole = DBUtil.getBoolean(rs.getString(23));
				yn = rs.getString(24);
				isActivityCreate = DBUtil.getBoolean(yn);
				yn = rs.getString(25);
				isActivityRole = DBUtil.getBoolean(yn);
				activityRoleID = rs.getInt(26);
				activityRole = rs.getString(27);
				yn = rs.getString(28);
				isFromData = DBUtil.getBoolean(yn);
				userData = rs.getString(29);
				isMuitWork = DBUtil.getBoolean(rs.getString(30));
				yn = rs.getString(31);
				isAllUser = DBUtil.getBoolean(yn);
				yn = rs.getString(32);
				isWorkUser = DBUtil.getBoolean(yn);
				yn = rs.getString(33);
				isCompleteAnyUser = DBUtil.getBoolean(yn);
				yn = rs.getString(34);
				isCompletealluser = DBUtil.getBoolean(yn);

				yn = rs.getString(35);
				isCompleteNum = DBUtil.getBoolean(yn);
				comleteNum = rs.getInt(36);
				yn = rs.getString(37);
				isCompleteRate = DBUtil.getBoolean(yn);
				comleteNumRate = rs.getInt(38);
				yn = rs.getString(39);
				isCanAbort = DBUtil.getBoolean(yn);
				yn = rs.getString(40);
				isNeedFree = DBUtil.getBoolean(yn);
				yn = rs.getString(41);
				isRunRole = DBUtil.getBoolean(yn);
				runNameExpress = rs.getString(42);
				limitPass = rs.getInt(43);
				stopOverTimeWay = rs.getInt(44);

				overTimeType = rs.getInt(45);
				overTimeUserName = rs.getString(46);
				isRefAssign = DBUtil.getBoolean(rs.getString(47));

				isAbort = DBUtil.getBoolean(rs.getString(48));
				lngWork = rs.getInt(49);
				isWorkData = DBUtil.getBoolean(rs.getString(50));
				lngWorkExpress = rs.getString(51);
				remindCount = rs.getInt(52);
				remindGrap = rs.getInt(53);

				isAnyBack = DBUtil.getBoolean(rs.getString(54));
				idsystemPlus = rs.getInt(55);
				idBillPlus = rs.getInt(56);
				BillNamePlus = rs.getString(57);
				isMuitUser = DBUtil.getBoolean(rs.getString(58));
				ABORTCONDITION = rs.getString(59);
				content = rs.getString(60);

				// The arguments are not in column order: memo comes before priorityID, and
				// runNameExpress is moved ahead of the time fields. Match parameters by name when
				// adding a column.
				model.initActivityItemAll(idkey, code, name, typeActivitid, gatherid,
										 breanchID, idParent, title, memo, priorityID,
										 idsystem, idBill, idToolbar, transferID, idProcessSub,
										 subProcess, runNameExpress, isLimittime, limittime,
										 limittimeunitID, remintimeID, remintime, remintimeunitID,
										 remindCount, remindGrap, isRole, isActivityCreate,
										 isActivityRole, activityRoleID, activityRole,
										 isFromData, userData, limitPass,
										 stopOverTimeWay, overTimeType, overTimeUserName,
										 isMuitWork, isWorkUser, lngWork,
										 isWorkData, lngWorkExpress, isAllUser,
										 isCompleteAnyUser, isCompletealluser, isCompleteNum,
										 comleteNum, isCompleteRate, comleteNumRate,
										 isAbort, isRefAssign, isRunRole, isNeedFree,
										 isCanAbort, isAnyBack, idsystemPlus, idBillPlus,
										 BillNamePlus, isMuitUser, ABORTCONDITION, content);
			}
		}
		catch (SQLException sqle)
		{
			// The exception is only logged, so a caller cannot tell a failed query from an empty
			// table.
			Log.error("loadTypeModel",sqle);
		}
		finally
		{
			strSQL = null;
			// Runs after success and after a caught SQLException alike, so the statement and
			// result set are released either way.
			DBUtil.closeRS(pstmt,rs,true);
		}
	}

	/**
	 * Builds one workflow process per row of aw_def_process. The inner joins drop any process
	 * whose process type, or bill with matching system id, is absent.
	 */
	public static void loadWorkFlowModel(AllWfDefModel model)
	{
		// The select list has 39 columns, and the indexes used below follow this order.
		String strSQL = new StringBuffer("SELECT a.idProcess,b.code as typeCode,b.name as typeName")
	                     .append(",a.Code,a.Name,a.version,a.memo,a.priorityid,a.isLimittime")
	                     .append(",a.limittime,a.timeUnitid,a.reminid,a.remintimeunitid,a.remintime")
	                     .append(",a.isRoleDepartment,a.createor,a.createtime,a.updater,a.updatetime")
	                     .append(",a.isPublish,a.publishtime,d.name as billName,a.idProcessType")
	                     .append(",a.billid,a.systemID,a.FileName,a.runTypeID,a.lngDay,a.lngHour")
	                     .append(",a.lngMinute,a.runMemo,a.runNameExpress,a.myCode,a.isHaveFile")
	                     .append(" ,a.reminCount,a.reminGrap,a.isselfRepRun,a.isContinute,a.content")
	                     .append(" FROM aw_def_process a")
	                     .append(" join aw_def_processtype b on a.idProcessType=b.idProcessType")
	                     .append(" join ah_bill d on d.idBill=a.billid and d.idsystem=a.systemID")
	                     .toString();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try
		{
			pstmt = conn.prepareStatement(strSQL);
			rs = pstmt.executeQuery();
			int idKey;
			String typeCode;
			String typeName;
			String Code;
			String Name;
			String version;
			String memo;
			int priorityid;
			boolean isLimittime;
			String yn;
			int limittime;
			int timeUnitid;
			int reminid;
			int remintimeunitid;
			int remintime;
			boolean isRoleDepartment;
			String createor;
			Date createtime;
			String updater;
			Date updatetime;
			boolean isPublish;
			Date publishtime;
			String billName;
			int idProcessType;
			int billid;
			int systemID;
			String FileName;
			int runTypeID;
			int lngDay;
			int lngHour;
			int lngMinute;
			String runMemo;
			String runNameExpress;
			String myCode;
			boolean isHaveFile;
			int remindCount;
			int remindGrap;
			boolean isselfRepRun;
			boolean isContinue;
			String content;
			while (rs.next())
			{
				idKey = rs.getInt(1);
				typeCode = rs.getString(2);
				typeName = rs.getString(3);
				Code = rs.getString(4);
				Name = rs.getString(5);
				version = rs.getString(6);
				memo = rs.getString(7);
				priorityid = rs.getInt(8);

				yn = rs.getString(9);
				isLimittime = DBUtil.getBoolean(yn);
				limittime = rs.getInt(10);

				timeUnitid = rs.getInt(11);
				reminid = rs.getInt(12);
				remintimeunitid = rs.getInt(13);
				remintime = rs.getInt(14);

				yn = rs.getString(15);
				isRoleDepartment = DBUtil.getBoolean(yn);
				createor = rs.getString(16);
				// Column 17 must not be NULL. Unlike the update and publish times, it is not
				// checked, so getTime would throw a NullPointerException, which the SQLException
				// handler does not catch. The timestamp is turned into a java.sql.Date through its
				// millisecond value.
				createtime = new Date(rs.getTimestamp(17).getTime());
				updater = rs.getString(18);
				// Reset for each row, so a NULL update time leaves null rather than the previous
				// row's date.
				updatetime = null;
				if (null != rs.getTimestamp(19))
				{
				updatetime = new Date(rs.getTimestamp(19).getTime());
				}
				yn = rs.getString(20);
				isPublish = DBUtil.getBoolean(yn);
				publishtime = null;
				if (null != rs.getTimestamp(21))
				{
				publishtime = new Date(rs.getTimestamp(21).getTime());
				}
				billName = rs.getString(22);

				idProcessType = rs.getInt(23);
				billid = rs.getInt(24);
				systemID = rs.getInt(25);
				FileName = rs.getString(26);
				runTypeID = rs.getInt(27);
				lngDay = rs.getInt(28);
				lngHour = rs.getInt(29);
				lngMinute = rs.getInt(30);
				runMemo = rs.getString(31);
				runNameExpress = rs.getString(32);
				myCode = rs.getString(33);

				isHaveFile = DBUtil.getBoolean(rs.getString(34));
				remindCount = rs.getInt(35);
				remindGrap = rs.getInt(36);
				isselfRepRun = DBUtil.getBoolean(rs.getString(37));
				isContinue = DBUtil.getBoolean(rs.getString(38));
				content = rs.getString(39);

				// One model call per result row. An empty table makes no calls and leaves the
				// model unchanged.
				model.initWorkFlowAll(idKey, typeCode, typeName, Code, Name,
									  version, memo, priorityid, isLimittime, limittime,
									  timeUnitid, reminid, remintimeunitid, remintime,
									  remindCount, remindGrap, isRoleDepartment, createor,
									  createtime, updater, updatetime, isPublish,
									  publishtime, billName, idProcessType, billid,
									  systemID, FileName, runTypeID, lngDay,
									  lngHour, lngMinute, runMemo, runNameExpress,
									  myCode, isHaveFile, isselfRepRun, isContinue, content);
			}
		}
		catch (SQLException sqle)
		{
			// As above, the error is logged and the method returns normally with a partly loaded
			// model.
			Log.error("loadModel",sqle);
		}
		finally
		{
			strSQL = null;
			DBUtil.closeRS(pstmt,rs,true);
		}
	}

}
