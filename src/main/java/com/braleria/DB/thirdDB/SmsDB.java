/*
 * Stores SMS and MMS send requests and moves them through the at_sms_request table. saveNewItem
 * queues a request, and the two loadNoOutSms overloads read pending rows into a model. A processed
 * row leaves the pending set in one of three ways: saveClose copies it into at_smsMessage and
 * deletes it in one transaction, saveErr flags it with isError='Y', or deleteItem removes it.
 * saveMMS writes separately to MSG_Outbox. Statements append numeric values straight into the SQL
 * text and bind string values as ? parameters.
 */
package com.braleria.DB.thirdDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.model.Util.Log;
import com.braleria.thirdModel.sms.MmsModel;
import com.braleria.thirdModel.sms.SmsItem;
import com.braleria.thirdModel.sms.SmsRequestModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

public class SmsDB {
	public SmsDB() {
	}

	/**
	 * Removes one pending request by its sms_id. A key that matches no row deletes nothing, and an
	 * SQLException is logged rather than thrown.
	 */
	public static void deleteItem(int idkey) {
		Connection conn = DBConnect.getConn();
		String strSQL = new StringBuffer(" delete from at_sms_request")
				.append(" where sms_id=").append(idkey).toString();
		PreparedStatement pstmt = null;
		try {
			pstmt = conn.prepareStatement(strSQL);
			pstmt.executeUpdate();
		} catch (SQLException e) {
			Log.error("deleteItem", e);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, null, true);
		}
	}

	/**
	 * Hands each pending request to the model through loadItem, one call per row, in context
	 * order. A row qualifies when sms_id is above zero, isError is 'N', the expression built from
	 * MinDBUtil.getLen(-1) followed by (a.context) exceeds 1, and its user_id has a matching
	 * ar_user row, because the inner join drops requests with no user. No company filter is
	 * applied here.
	 */
	public static void loadNoOutSms(MmsModel model) {
		String strSQL = new StringBuffer(
				"select a.sms_id,a.context,a.mobile,a.smsDateTime,a.memo")
				.append(
						",a.user_ID,b.name,a.isError,a.idreport,a.idlist,a.idbill,a.idedit")
				.append(
						",a.idsystem,a.idSource,a.idbutton,a.imageSrc,a.title,a.typeSource")
				.append(
						" from at_sms_request a join ar_user b on a.user_id=b.ar_user_id  ")
				.append(" where a.sms_id>0 and a.ISERROR='N' and ").append(
						MinDBUtil.getLen(-1)).append("(a.context)>1").append(
						" order by a.context ").toString();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		int idkey;
		String sms;
		String mobile;
		java.util.Date date;
		String memo;
		int userID;
		String userName;
		String value;
		boolean isErr;
		int idreport;
		int idlist;
		int idbill;
		int idedit;
		int idsystem;
		String idSource;
		int idbutton;
		String imgSrc;
		String title;
		int typeSource;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL);
			rs = pstmt.executeQuery();
			// The column indexes 1 to 18 follow the order of the select list, so adding or
			// reordering a selected column means renumbering these reads.
			while (rs.next()) {
				idkey = rs.getInt(1);
				sms = rs.getString(2);
				mobile = rs.getString(3);
				date = new java.util.Date(rs.getTimestamp(4).getTime());
				memo = rs.getString(5);
				userID = rs.getInt(6);
				userName = rs.getString(7);
				value = rs.getString(8);
				isErr = DBUtil.getBoolean(value);
				idreport = rs.getInt(9);
				idlist = rs.getInt(10);
				idbill = rs.getInt(11);
				idedit = rs.getInt(12);
				idsystem = rs.getInt(13);
				idSource = rs.getString(14);
				idbutton = rs.getInt(15);
				imgSrc = rs.getString(16);
				title = rs.getString(17);
				typeSource = rs.getInt(18);
				model.loadItem(idkey, mobile, sms, date, memo, userID,
						userName, isErr, idreport, idlist, idbill, idedit,
						idsystem, idSource, idbutton, imgSrc, title,
						typeSource);
			}
		} catch (SQLException sqle) {
			Log.error("loadNoOutSms", sqle);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, true);
		}
	}

	/**
	 * Same query and row mapping as the MmsModel overload, but it fills a SmsRequestModel and
	 * takes an optional company filter. An idCompany of 0 loads every company, and any other value
	 * adds a condition; for example 7 appends ' and a.idCompany=7' before the order by clause.
	 */
	public static void loadNoOutSms(SmsRequestModel model, int idCompany) {
		StringBuffer strSQL = new StringBuffer(
				"select a.sms_id,a.context,a.mobile,a.smsDateTime,a.memo")
				.append(
						",a.user_ID,b.name,a.isError,a.idreport,a.idlist,a.idbill,a.idedit")
				.append(
						",a.idsystem,a.idsource,a.idbutton,a.imageSrc,a.title,a.typeSource")
				.append(
						" from at_sms_request a join ar_user b on a.user_id=b.ar_user_id  ")
				.append(" where a.sms_id>0 and a.ISERROR='N' and ").append(
						MinDBUtil.getLen(-1)).append("(a.context)>1");
		if (idCompany != 0) {
			strSQL.append(" and a.idCompany=").append(idCompany);
		}
		strSQL.append(" order by a.context ");
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		int idkey;
		String sms;
		String mobile;
		java.util.Date date;
		String memo;
		int userID;
		String userName;
		String value;
		boolean isErr;
		int idreport;
		int idlist;
		int idbill;
		int idedit;
		int idsystem;
		String idsource;
		int idbutton;
		String imgSrc;
		String title;
		int typeSource;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				idkey = rs.getInt(1);
				sms = rs.getString(2);
				mobile = rs.getString(3);
				date = new java.util.Date(rs.getTimestamp(4).getTime());
				memo = rs.getString(5);
				userID = rs.getInt(6);
				userName = rs.getString(7);
				value = rs.getString(8);
				isErr = DBUtil.getBoolean(value);
				idreport = rs.getInt(9);
				idlist = rs.getInt(10);
				idbill = rs.getInt(11);
				idedit = rs.getInt(12);
				idsystem = rs.getInt(13);
				idsource = rs.getString(14);
				idbutton = rs.getInt(15);
				imgSrc = rs.getString(16);
				title = rs.getString(17);
				typeSource = rs.getInt(18);
				model.loadItem(idkey, mobile, sms, date, memo, userID,
						userName, isErr, idreport, idlist, idbill, idedit,
						idsystem, idsource, idbutton, imgSrc, title,
						typeSource);
			}
		} catch (SQLException sqle) {
			Log.error("loadNoOutSms", sqle);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, true);
		}
	}

	// Archives a sent request into at_smsMessage and removes it from the request queue in one transaction
	public static void saveClose(SmsItem item, Connection conn) {
		// The archive key is drawn before auto-commit is switched off, so it is obtained outside
		// the transaction that the insert and delete share.
		int idkey = DataUtil.getKeyNextNo("at_smsMessage", conn, -1, -1);
		// Placeholders follow column order: context, mobile, memo, smsDateTime, idsource,
		// imageSrc, title. The numeric ids and typeSource are appended into the text.
		String strSQL = new StringBuffer(
				" insert into at_smsMessage(sms_id,user_id,context,mobile")
				.append(
						",memo,idCompany,smsDateTime,idreport,idlist,idbill,idedit,idsystem")
				.append(
						",idsource,idbutton,imageSrc,title,typeSource) values (").append(
						idkey).append(",").append(item.getUserID()).append(",?")
				.append(",?")
				.append(",?").append(",").append(
						item.getCompanyID()).append(",?").append(",").append(
						item.getReportID()).append(",").append(item.getListID())
				.append(",").append(item.getBillID()).append(",").append(
						item.getEditID()).append(",").append(item.getSystemID())
				.append(",?").append(",")
				.append(item.getButID()).append(",?")
				.append(",?")
				.append(",").append(item.getTypeSource()).append(")")
				.toString();
		// Removes the original request by the item's own key, item.getKeyID(), not by the new
		// archive key.
		String strsql2 = new StringBuffer(
				"delete from at_sms_request where SMS_ID=").append(
				item.getKeyID()).toString();
		PreparedStatement pstmt = null;
		try {
			// With auto-commit off, the insert and delete commit together, and a failure in either
			// reaches the rollback, so both are undone together.
			conn.setAutoCommit(false);
			pstmt = conn.prepareStatement(strSQL);
			pstmt.setString(1, item.getSms());
			pstmt.setString(2, String.valueOf(item.getModile()));
			pstmt.setString(3, String.valueOf(item.getMemo()));
			// item.getDate() must be set, because its getTime() value becomes the smsDateTime
			// timestamp.
			pstmt.setTimestamp(4, new java.sql.Timestamp(item.getDate()
					.getTime()));
			pstmt.setString(5, String.valueOf(item.getSourceID()));
			pstmt.setString(6, String.valueOf(item.getImageSrc()));
			pstmt.setString(7, String.valueOf(item.getTitle()));
			pstmt.executeUpdate();
			pstmt.close();
			pstmt = conn.prepareStatement(strsql2);
			pstmt.executeUpdate();
			conn.commit();
			pstmt.close();
		} catch (SQLException e) {
			Log.error("saveClose", e);
			try {
				// The rollback undoes a half-done insert or delete before DataUtil.clearPK
				// receives the exception; any exception from this cleanup is ignored.
				conn.rollback();
				DataUtil.clearPK(e, conn);
			} catch (Exception ex) {
			}
		} finally {
			strSQL = null;
			try {
				// Auto-commit is restored on the caller's connection in every outcome. closeRS
				// gets false here, whereas every other method in this class passes true.
				conn.setAutoCommit(true);
				DBUtil.closeRS(pstmt, null, false);
			} catch (Exception ex) {
			}
		}
	}
	/**
	 * Flags the request with isError='Y' and stores the message. Both loadNoOutSms overloads and
	 * ThirdDB.isHaveSmsRequest select only isError 'N', so a flagged row is no longer picked up. A
	 * null error is stored as the text null, since String.valueOf(Object) turns null into that
	 * string.
	 */
	public static void saveErr(SmsItem item, Connection conn,String error) {
		
		String strsql = new StringBuffer(
				"update at_sms_request set isError='Y',errorMessage=?").append(
				" where SMS_ID=").append(
						item.getKeyID()).toString();
		PreparedStatement pstmt = null;
		try {
			pstmt = conn.prepareStatement(strsql);
			pstmt.setString(1, String.valueOf(error));
			pstmt.executeUpdate();
			pstmt.close();
		} catch (SQLException e) {
			Log.error("saveErr", e);
			DataUtil.clearPK(e, conn);
		} finally {
			strsql = null;
			DBUtil.closeRS(pstmt, null, true);
		}
	}
	/**
	 * Queues an outbox row with MsgType 1 and MMSContentLocation set to filePath. When filePath is
	 * blank after trimming, it queues a text-only row with MsgType 0 and no content location
	 * instead. For example, filePath '  ' trims to length 0, so the three-parameter statement is
	 * used and parameter 4 is never set.
	 */
	public static void saveMMS(String filePath, String receiver,
			String msgTitle, String idsource, int typeSource) {
		Connection conn = DBConnect.getConn();
		String strSQL = new StringBuffer(
				" insert into MSG_Outbox(Receiver,source_id,typeSource,MsgType,MsgTitle")
				.append(",MMSContentLocation) values (?,?,").append(typeSource)
				.append(",1,?,?)").toString();
		if (filePath.trim().length() == 0) {
			strSQL = new StringBuffer(
					" insert into MSG_Outbox(Receiver,source_id,typeSource,MsgType,MsgTitle) values (?,?,")
					.append(typeSource).append(",0,?)").toString();
		}
		PreparedStatement pstmt = null;
		try {
			pstmt = conn.prepareStatement(strSQL);
			pstmt.setString(1, String.valueOf(receiver));
			pstmt.setString(2, String.valueOf(idsource));
			pstmt.setString(3, msgTitle);
			if (filePath.trim().length() > 0) {
				pstmt.setString(4, filePath);
			}
			pstmt.executeUpdate();
		} catch (SQLException e) {
			// A failure goes only to DataUtil.clearPK; nothing is logged or thrown.
			DataUtil.clearPK(e, conn);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, null, true);
		}
	}

	/**
	 * Queues one request in at_sms_request under a key from DataUtil.getKeyNextNo. It uses the
	 * given connection, or one from DBConnect.getConn() when that argument is null. idWorkFlowRun
	 * is stored in the idProcessRun column.
	 */
	public static void saveNewItem(int userID, String mobile, String sms,
			String memo, int idCompany, int idreport, int idlist, int idbill,
			int idedit, int idsystem, String idSource, int idbutton,
			String imgSrc, String title, int typeSource,int idWorkFlowRun,int idActivityRun,
			Connection conn) {
		if (null == conn) {
			conn = DBConnect.getConn();
		}
		int idkey = DataUtil.getKeyNextNo("at_sms_request", conn, -1, -1);
		String strSQL = new StringBuffer(
				" insert into at_sms_request(sms_id,user_id,mobile,context")
				.append(
						",memo,idCompany,idreport,idlist,idbill,idedit,idsystem,idsource")
				.append(
						",idbutton,imageSrc,title,typeSource,idProcessRun,idActivityRun) values (").append(
						idkey).append(",").append(userID).append(",?").append(",?").append(
						",?,").append(idCompany).append(",").append(
						idreport).append(",").append(idlist).append(",").append(
						idbill).append(",").append(idedit).append(",").append(
						idsystem).append(",?,")
				.append(idbutton).append(",?")
				.append(",?,").append(
						typeSource).append(",").append(idWorkFlowRun).append(",").append(idActivityRun).append(")").toString();
		PreparedStatement pstmt = null;
		try {
			// Parameters bind mobile, context, memo, idsource, imageSrc and title in that order,
			// matching the placeholders in the column list above.
			pstmt = conn.prepareStatement(strSQL);
			pstmt.setString(1, String.valueOf(mobile));
			pstmt.setString(2, sms);
			pstmt.setString(3, String.valueOf(memo));
			pstmt.setString(4, String.valueOf(idSource));
			pstmt.setString(5, String.valueOf(imgSrc));
			pstmt.setString(6, String.valueOf(title));
			pstmt.executeUpdate();
		} catch (SQLException e) {
			// An SQLException is passed only to DataUtil.clearPK, so the caller is not told that
			// the insert failed.
			DataUtil.clearPK(e, conn);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, null, true);
		}
	}
}
