/*
 * Reads and writes workflow timing data through JDBC. Each loader runs one fixed query and hands
 * every row, column by column, to a model callback: loadBillItem, loadWorkItem, loadWFTime or
 * loadWFRun. changeState and the two save overloads each run a single-row update. Most methods
 * take DBConnect.getConn(); changeState and loadRunStart use connection names taken from the
 * model, and the save overloads use the connection the caller passes in. Every SQLException is
 * logged and swallowed, so a failure shows up as a partly loaded model or a missing update, never
 * as an exception, and statements are released through DBUtil.closeRS in a finally block.
 */
package com.braleria.DB.wfDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.model.Util.Log;
import com.braleria.model.wfRun.WFRunItem;
import com.braleria.model.wfRun.WFRunModel;
import com.braleria.model.wfRun.WFTimeModel;
import com.braleria.model.wfRun.WFTimeWF;
import com.braleria.model.wfRun.WFTimeWorkItem;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

public class WFTimeDB {
	/**
	 * Marks the aw_runProcess row that matches the item's bill key and bill name as ended
	 * (isEnd='Y'), using the item's own named connection. loadRunStart only reads rows with
	 * isEnd='N', so once this update runs, that row is no longer picked up.
	 */
	public static void changeState(WFRunItem model) {
		String strSQL = new StringBuffer(" update aw_runProcess set isEnd='Y'")
				.append(" where keyValue=?")
				.append(" and billName=?").toString();
		if (strSQL.trim().length() > 0) {
			PreparedStatement pstmt = null;
			Connection conn = null;
			try {
				conn = DBConnect.getConn(model.getConnName());
				pstmt = conn.prepareStatement(strSQL);
				// setObject lets the driver choose the SQL type from whatever object getBillKey
				// returns.
				pstmt.setObject(1, model.getBillKey());
				pstmt.setString(2, String.valueOf(model.getBillName()));
				
				pstmt.executeUpdate();
				pstmt.close();
				
			} catch (SQLException e) {
				// On SQLException the error is logged and the method returns.
				Log.error("changeState", e);
				return;
			} finally {
				strSQL = null;
				DBUtil.closeRS(pstmt, null, true);
				
			}
		}
	}
	/**
	 * 获取工作项的任务数
	 */
	public static int getWorkCount(String userName){
		// Returns the single COUNT(*) value, or 0 when no row comes back or the query fails, so a
		// 0 does not tell an error apart from an empty list.
		String strSQL = new StringBuffer("SELECT count(*) FROM V_AW_WORKITEM tbl1 ")
	      .append(" WHERE  CURRENTSTATEID in (2,7) and ACTCURRENTSTATEID=2 and PROCURRENTSTATEID=2 ")
	      .append(" and IDWORKITEM<>0 and USERNAME=?").toString();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		int count = 0;
		try {
			pstmt = conn.prepareStatement(strSQL);
			pstmt.setString(1, userName);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				count = rs.getInt(1);
			}
		} catch (SQLException sqle) {
			Log.error("getWorkCount", sqle);
			// This returns the value read so far, which is still 0 unless the exception came after
			// getInt.
			return count;
		} finally {
			strSQL = null;			
			DBUtil.closeRS(pstmt, rs, true);
		}
		
		return count;
	}
	/**
	 * 启动业务流程
	 * @param model
	 */
	public static void loadBillStart(WFRunModel model) {
		// Inner joins link each process definition to its bill and the bill's connection, so a
		// definition with no matching bill or connection produces no row. Each row becomes one
		// model.loadBillItem call with connection name, bill name, bill id, system id and process
		// id.
		String strSQL = new StringBuffer("select c.name,b.name,a.BILLID, a.SYSTEMID,a.idProcess ")
        .append(" from aw_def_process a join ah_bill b on a.BILLID=b.idbill and a.SYSTEMID=b.idsystem")
        .append(" join ah_conn c on b.idconn=c.idkey").toString();
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL);
			rs = pstmt.executeQuery();
			while (rs.next()) {				
				String connName = rs.getString(1);				
				String billName = rs.getString(2);
				int idBill = rs.getInt(3);
				int idSystem = rs.getInt(4);
				int idProcess = rs.getInt(5);
												
				model.loadBillItem(connName, billName, idBill, idSystem,idProcess);				
			}
			
		} catch (SQLException sqle) {
			// A failure partway through the scan leaves the bills already passed to the model in
			// place.
			Log.error("loadBillStart", sqle);
		} finally {
			strSQL = null;			
			DBUtil.closeRS(pstmt, rs, true);
		}
	}
	
	
	public static void loadRunStart(WFRunModel model) {
		// Reads every unfinished aw_runProcess row from each distinct connection the model names
		// and tags it with that connection name. For example, names A, B, A give one query on A,
		// one on B, and the third entry is skipped.
		String strSQL = new StringBuffer("select userName,operationtitme,billName")
        .append(" ,keyValue,condition,content from aw_runProcess where isEnd='N'").toString();
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		int size = model.getBillsSize();
		// several bills and processes share a connection; its rows are read once
		Vector connNames = new Vector(2);
		try {
			for(int i=0;i<size;i++){
				String connName = model.getConnName(i);
				if(connNames.contains(connName))continue;
				connNames.add(connName);
				Connection conn = DBConnect.getConn(connName);
				pstmt = conn.prepareStatement(strSQL);
				rs = pstmt.executeQuery();
				while (rs.next()) {
					String userName = rs.getString(1);
		            Date createTime = null;
		            if(null !=rs.getTimestamp(2)){
		                // A NULL operationtitme stays null instead of failing on getTime;
		                // otherwise the millisecond value is wrapped in a java.sql.Date.
		                createTime = new Date(rs.getTimestamp(2).getTime());
		            }
					String billName = rs.getString(3);
					// The keyValue column is read as an int and passed to loadWorkItem in the
					// idBill position.
					int idBill = rs.getInt(4);
					String condition = rs.getString(5);
					String content = rs.getString(6);
					
														
					model.loadWorkItem(connName, userName, createTime, billName, idBill, condition, content);				
					
				}
				// Closing each statement before moving to the next connection, and then nulling
				// the references, stops the finally block from closing them a second time. If one
				// connection's query throws, the connections after it are not read.
				DBUtil.closeRS(pstmt, rs, true);
				pstmt = null;
				rs = null;
			}

			
		} catch (SQLException sqle) {
			Log.error("loadRunStart", sqle);
		} finally {
			strSQL = null;			
			DBUtil.closeRS(pstmt, rs, true);
		}
	}
	/**
	 * 加载运行中的流程,计算用的数据
	 * @param model
	 */
	public static void loadWorkFlowRun(WFTimeModel model){
		// Selects processes flagged ISLIMITTIME='Y' with CURRENTSTATEID=2, joined to the reminder
		// settings of their definition. a.REMINCOUNT comes from the process and reaches loadWFTime
		// as reminCount, and b.REMINCOUNT comes from the definition and arrives as reminSetCount.
		String strSQL = new StringBuffer("select a.IDPROCESSRUN, a.PLANENDTIME, a.REMINDATE, a.REMINCOUNT")
		      .append(",b.REMINID, b.REMINTIMEUNITID, b.REMINTIME, b.REMINCOUNT, b.REMINGRAP")
		      .append(",b.name")
		      .append(" from aw_process a  join aw_def_process b on a.IDPROCESS=b.IDPROCESS ")
		      .append(" where a.ISLIMITTIME='Y' and a.CURRENTSTATEID=2").toString();
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				int idProcessRun = rs.getInt(1);
				Date planEndTime = null;
				// NULL PLANENDTIME or REMINDATE values become null Dates. The getInt columns give
				// 0 for SQL NULL.
				if(null!=rs.getTimestamp(2)){
					planEndTime = new Date(rs.getTimestamp(2).getTime());
				}
				Date remintime = null;
				if(null!=rs.getTimestamp(3)){
					remintime = new Date(rs.getTimestamp(3).getTime());
				}
				
				int reminCount = rs.getInt(4);
				int reminTypeID = rs.getInt(5);
				int reminUnitID = rs.getInt(6);
				
				int reminTime = rs.getInt(7);
				int reminSetCount = rs.getInt(8);
				
				int reminGrap = rs.getInt(9);
				String message = rs.getString(10);
				
				model.loadWFTime(idProcessRun, planEndTime, remintime, reminCount, reminTypeID, reminUnitID, reminTime, reminSetCount, reminGrap,message);
				
			}
			
		} catch (SQLException sqle) {
			Log.error("loadWorkFlowRun", sqle);
		} finally {
			strSQL = null;
			
			DBUtil.closeRS(pstmt, rs, true);
		}
	}
	/**
	 * 加载模板中的流程，需要计算用时的流程
	 * @param model
	 */
	public static void loadWorkFlowTime(WFTimeModel model){
		// Passes each definition with RUNTYPEID>0 to model.loadWFRun along with its duration as
		// separate day, hour and minute values, with no conversion here. Rows whose RUNTYPEID is
		// zero, negative or NULL do not match the filter.
		String strSQL = new StringBuffer("select IDPROCESS, RUNTYPEID, LNGDAY, LNGHOUR, LNGMINUTE")
	      .append(" from aw_def_process where RUNTYPEID>0").toString();

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				int idkey = rs.getInt(1);
				int runTypeID = rs.getInt(2);
				int lngDay = rs.getInt(3);
				int lngHour = rs.getInt(4);
				int lngMinute = rs.getInt(5);
				model.loadWFRun(idkey, runTypeID, lngDay, lngHour, lngMinute);
				
			}
			
		} catch (SQLException sqle) {
			// The log tag is "loadProcessRuns", the same tag the two work-item loaders use, so
			// their failures all appear under one name.
			Log.error("loadProcessRuns", sqle);
		} finally {
			strSQL = null;
			
			DBUtil.closeRS(pstmt, rs, true);
		}
	}
	
	/**
	 * Same columns and model call as loadWorkItemTime; only the filter differs: open work items of
	 * a suspended activity (state 1, the only state with a STOPTIME), not ISLIMITTIME.
	 */
	public static void loadWorkItemStop(WFTimeModel model) {
		// Rows need a non-null STOPTIME, the work item and the process in state 2, and the
		// activity in state 1. The 17 columns are read by position in select order, so the select
		// list and the getX indexes must change together.
		String strSQL = new StringBuffer("select a.IDWORKITEM,a.PLANENDTIME, a.REMINDATE")
		      .append(", a.REMINCOUNT, a.USERNAME, d.REMINTYPEID, d.REMINUNITID,d.REMINTIME")
		      .append(", d.REMINCOUNT as setREMINCOUNT, d.REMINGRAP")
		      .append(",d.LNGSTOP, d.STOPOVERTIMEWAYID, d.OVERTIMETYPEID, d.OVERTIMEUSER")
		      .append(",b.name,b.activityRunID,b.stopTime")
		      .append(" from aw_workitem a join aw_activity b on a.activity_run_id=b.activityRunID")
		      .append(" join aw_process c on b.processrunid=c.idprocessrun")
		      .append(" join aw_def_activity d on b.activityid=d.activityid")
		      .append(" where b.STOPTIME is not null and a.CURRENTSTATEID=2 and b.CURRENTSTATEID=1 and c.CURRENTSTATEID=2").toString();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				int idkey = rs.getInt(1);
				Date planEndTime = null;
				if(null!=rs.getTimestamp(2)){
					planEndTime = new Date(rs.getTimestamp(2).getTime());
				}
				Date remintime = null;
				if(null!=rs.getTimestamp(3)){
					remintime = new Date(rs.getTimestamp(3).getTime());
				}
				int reminCount = rs.getInt(4);
				String userName = rs.getString(5);
				
				int reminTypeID = rs.getInt(6);
				int reminUnitID = rs.getInt(7);
				
				int reminTime = rs.getInt(8);
				int reminSetCount = rs.getInt(9);
				
				int reminGrap = rs.getInt(10);
				
				int lngStop = rs.getInt(11);
				
				int stopOverTimeID = rs.getInt(12);
				int OverTimeID = rs.getInt(13);
				String overTimeUser = rs.getString(14);
				String message = rs.getString(15);
				int activityRunID = rs.getInt(16);
				Date stopTime = null;
				if(null!=rs.getTimestamp(17)){
					stopTime = new Date(rs.getTimestamp(17).getTime());
				}
				model.loadWorkItem(idkey, planEndTime, userName, remintime, reminCount, reminTypeID, 
						reminUnitID, reminTime, reminSetCount, reminGrap, lngStop, stopOverTimeID,
						OverTimeID, overTimeUser, message,activityRunID,stopTime);
				
			
			}
			
		} catch (SQLException sqle) {
			// Failures are logged under the shared "loadProcessRuns" tag.
			Log.error("loadProcessRuns", sqle);
		} finally {
			strSQL = null;
			
			DBUtil.closeRS(pstmt, rs, true);
		}
		
	}
	/**
	 * Loads each work item flagged ISLIMITTIME='Y' whose item, activity and process are all in
	 * state 2, together with the activity definition's reminder and overtime settings.
	 * d.REMINCOUNT is aliased setREMINCOUNT so it does not clash with a.REMINCOUNT, and it is
	 * passed in the reminSetCount position.
	 */
	public static void loadWorkItemTime(WFTimeModel model) {
		String strSQL = new StringBuffer("select a.IDWORKITEM,a.PLANENDTIME, a.REMINDATE")
		      .append(", a.REMINCOUNT, a.USERNAME, d.REMINTYPEID, d.REMINUNITID,d.REMINTIME")
		      .append(", d.REMINCOUNT as setREMINCOUNT, d.REMINGRAP")
		      .append(",d.LNGSTOP, d.STOPOVERTIMEWAYID, d.OVERTIMETYPEID, d.OVERTIMEUSER")
		      .append(",b.name,b.activityRunID,b.stopTime")
		      .append(" from aw_workitem a join aw_activity b on a.activity_run_id=b.activityRunID")
		      .append(" join aw_process c on b.processrunid=c.idprocessrun")
		      .append(" join aw_def_activity d on b.activityid=d.activityid")
		      .append(" where a.ISLIMITTIME='Y' and a.CURRENTSTATEID=2 and b.CURRENTSTATEID=2 and c.CURRENTSTATEID=2").toString();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				int idkey = rs.getInt(1);
				Date planEndTime = null;
				if(null!=rs.getTimestamp(2)){
					planEndTime = new Date(rs.getTimestamp(2).getTime());
				}
				Date remintime = null;
				if(null!=rs.getTimestamp(3)){
					remintime = new Date(rs.getTimestamp(3).getTime());
				}
				int reminCount = rs.getInt(4);
				String userName = rs.getString(5);
				
				int reminTypeID = rs.getInt(6);
				int reminUnitID = rs.getInt(7);
				
				int reminTime = rs.getInt(8);
				int reminSetCount = rs.getInt(9);
				
				int reminGrap = rs.getInt(10);
				
				int lngStop = rs.getInt(11);
				
				int stopOverTimeID = rs.getInt(12);
				int OverTimeID = rs.getInt(13);
				String overTimeUser = rs.getString(14);
				String message = rs.getString(15);
				int activityRunID = rs.getInt(16);
				Date stopTime = null;
				if(null!=rs.getTimestamp(17)){
					stopTime = new Date(rs.getTimestamp(17).getTime());
				}
				model.loadWorkItem(idkey, planEndTime, userName, remintime, reminCount, reminTypeID, 
						reminUnitID, reminTime, reminSetCount, reminGrap, lngStop, stopOverTimeID,
						OverTimeID, overTimeUser, message,activityRunID,stopTime);
				
			
			}
			
		} catch (SQLException sqle) {
			// Uses the same shared log tag as the other loaders.
			Log.error("loadProcessRuns", sqle);
		} finally {
			strSQL = null;
			
			DBUtil.closeRS(pstmt, rs, true);
		}
		
	}
	/**
	 * Writes the reminder count and reminder time back to aw_process, keyed by idprocessrun, on
	 * the connection the caller supplies.
	 */
	public static void save(Connection conn,WFTimeWF model) {
		// WFTimeWF.save reaches here for work items too; their progress belongs to aw_workItem
		if (model instanceof WFTimeWorkItem) {
			// The cast selects the WFTimeWorkItem overload at compile time; without this check a
			// work item would be written to aw_process.
			save(conn, (WFTimeWorkItem) model);
			return;
		}
		String strSQL = new StringBuffer(" update aw_process set REMINCOUNT=?,REMINDATE=?")
				.append(" where idprocessrun=?").toString();
		if (strSQL.trim().length() > 0) {
			PreparedStatement pstmt = null;
			try {
				pstmt = conn.prepareStatement(strSQL);
				pstmt.setInt(1, model.getReminCount());
				// getReminDateTime() must not be null here, because its getTime() is called
				// directly and the resulting NullPointerException would not be caught by the
				// SQLException handler.
				pstmt.setTimestamp(2, new Timestamp(model.getReminDateTime().getTime()));
				// The key is bound with whatever type getKeyID returns.
				pstmt.setObject(3, model.getKeyID());
				pstmt.executeUpdate();
				pstmt.close();
				
			} catch (SQLException e) {
				Log.error("save", e);
				return;
			} finally {
				strSQL = null;
				DBUtil.closeRS(pstmt, null, true);
				
			}
		}
	}
	
	/**
	 * Runs the same update as the process overload, but against aw_workItem keyed by IDWORKITEM.
	 * It is reached either directly or through the instanceof dispatch in the other save.
	 */
	public static void save(Connection conn,WFTimeWorkItem model) {
		String strSQL = new StringBuffer(" update aw_workItem set REMINCOUNT=?,REMINDATE=?")
				.append(" where IDWORKITEM=?").toString();
		if (strSQL.trim().length() > 0) {
			PreparedStatement pstmt = null;
			try {
				pstmt = conn.prepareStatement(strSQL);
				pstmt.setInt(1, model.getReminCount());
				// The reminder time must be non-null for the same reason as in the process
				// overload.
				pstmt.setTimestamp(2, new Timestamp(model.getReminDateTime().getTime()));
				pstmt.setObject(3, model.getKeyID());
				pstmt.executeUpdate();
				pstmt.close();
				
			} catch (SQLException e) {
				Log.error("save", e);
				return;
			} finally {
				strSQL = null;
				DBUtil.closeRS(pstmt, null, true);
				
			}
		}
	}
}
