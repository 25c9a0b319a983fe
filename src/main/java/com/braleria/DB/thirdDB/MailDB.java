/*
 * Stores mail and in-app message records, reads mail-server settings and hands message files to
 * FileUtilDB by message key. Every method runs one SQL statement through a PreparedStatement.
 * Numeric ids are written straight into the SQL text, and text fields are bound as parameters. The
 * two insert methods take the next key from DataUtil.getKeyNextNo before inserting and copy it
 * onto the item only after the insert succeeds. On SQLException the methods log the error, and the
 * write methods also pass the exception and connection to DataUtil.clearPK.
 */
package com.braleria.DB.thirdDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.MinDB.FileUtilDB;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.model.Util.Log;
import com.braleria.thirdModel.mail.MailItem;
import com.braleria.thirdModel.mail.MailServerModel;
import com.braleria.thirdModel.mail.zxMessageItem;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

public class MailDB {
	/**
	 * Looks up the stored file for a message key and file name through FileUtilDB.
	 */
	public static File getFile(int idkey,String fileName){
		return FileUtilDB.getFile_at_message(idkey,fileName);
	}
	/**
	 * Reads each row of at_mailserver, converts the needpwd flag with DBUtil.getBoolean and
	 * registers the row with MailServerModel.loadModel. If a row fails, the error is logged,
	 * loading stops there, and rows already registered stay.
	 */
	public static void loadMailServers() {
		String strSQL = "select mailsuf,mailserver,needpwd from at_mailserver";
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL);
			rs = pstmt.executeQuery();

			String mailSuf = null, serverName = null, ynValue = null;
			boolean isNeedPwd;
			while (rs.next()) {
				mailSuf = rs.getString(1);
				serverName = rs.getString(2);
				ynValue = rs.getString(3);
				isNeedPwd = DBUtil.getBoolean(ynValue);
				MailServerModel.loadModel(mailSuf, serverName, isNeedPwd);
			}
		} catch (SQLException sqle) {
			Log.error("loadModel", sqle);
		} finally {
			// Runs in finally, so the statement and result set are closed whether the loop ends
			// normally or on an exception.
			DBUtil.closeRS(pstmt, rs,true);
			strSQL = null;
		}

	}
	/**
	 * 保存消息文件
	 * @param file
	 */
	public static void saveFile(File file,int idkey){
		FileUtilDB.saveFile_at_message(file,idkey);
	}
	
	/**
	 * Records the outcome of sending a mail on the row whose mail_id equals the item key: the
	 * error message, the success flag inlined as text from DBUtil.getStringBoolean, and the
	 * current time as endTime. The item key must already hold the mail_id, as saveNewItem sets it.
	 */
	public static void saveItem(MailItem item,Connection conn) {
		String strSQL = new StringBuffer(" update at_mail set ")
				.append(" errorMessage=?")
				.append(",isSucess='").append(DBUtil.getStringBoolean(item.isSucess())).append("'")
				.append(",endTime=?")
				.append(" where mail_id=").append(item.getKeyID()).toString();
		PreparedStatement pstmt = null;

		try {
			pstmt = conn.prepareStatement(strSQL);
			// String.valueOf stores a null message as the text "null", not as SQL NULL.
			pstmt.setString(1, String.valueOf(item.getMessage()));
			java.util.Date date = new java.util.Date();
			pstmt.setTimestamp(2, new Timestamp(date.getTime())); //保存时间
			pstmt.executeUpdate();
			pstmt.close();
		} catch (SQLException e) {
			Log.error("saveItem", e);
		    DataUtil.clearPK(e, conn);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, null,true);
		}
	}
	/**
	 * 增加的消息
	 * @param item
	 */
	public static void saveNewItem(zxMessageItem item,Connection conn) {
		// A null connection is replaced with DBConnect.getConn, so callers may pass null here. The
		// mail variant below has no such fallback.
		if(null==conn)
		{
			conn=DBConnect.getConn();
		}
		
	    
		// The key is reserved before the insert. If the insert fails, the exception goes to
		// DataUtil.clearPK.
		int idkey = DataUtil.getKeyNextNo("at_message", conn,
				-1, -1);
		// Parameters are bound in column order: 1 to 7 are title through strdegree, and 8 is
		// fileName.
		String strSQL = new StringBuffer(
				" insert into at_message(message_id,idCompany,user_id,title")
				.append(
						",context,memo,fromUser,toUser,state,strdegree,idReport,idList,idBill")
				.append(",idEdit,idkey,idsystem,idbuton,fileName,IDPROCESSRUN, IDACTIVITYRUN)")
				.append(" values (")
				.append(idkey).append(",")
				.append(item.getCompanyID()).append(",")
				.append(item.getUserID())
				.append(",?") // title
				.append(",?") // context
				.append(",?") // memo
				.append(",?") // fromUser
				.append(",?") // toUser
				.append(",?") // state
				.append(",?") // strdegree
				.append(",").append(item.getReportID())
				.append(",").append(item.getListID())
				.append(",").append(item.getBillID())
				.append(",").append(item.getEditID())
				.append(",").append(item.getKeyID())
				.append(",").append(item.getSystemID())
				.append(",").append(item.getButID())
				.append(",?") // fileName
				.append(",").append(item.getWorkFolwRunID())
				.append(",").append(item.getActivityRunID()).append(")").toString();
		PreparedStatement pstmt = null;
		try {
			pstmt = conn.prepareStatement(strSQL);
			pstmt.setString(1, String.valueOf(item.getTitle()));
			pstmt.setString(2, String.valueOf(item.getContext()));
			pstmt.setString(3, String.valueOf(item.getMemo()));
			pstmt.setString(4, String.valueOf(item.getFromUser()));
			pstmt.setString(5, String.valueOf(item.getToUser()));
			pstmt.setString(6, String.valueOf(item.getState()));
			pstmt.setString(7, String.valueOf(item.getDegree()));
			pstmt.setString(8, String.valueOf(item.getFileName()));
			pstmt.executeUpdate();
			// Only a successful insert sets the item key. After a failure the item keeps its old
			// key.
			item.setKeyID(idkey);
		} catch (SQLException e) {
		    DataUtil.clearPK(e, conn);
		    Log.error("saveNewItem", e);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, null,true);
		}
	}
	/**
	 * 增加的邮件
	 * @param item
	 */
	public static void saveNewItem(MailItem item,Connection conn) {
		// Uses the caller's connection as given; there is no fallback for null.
		int idkey = DataUtil.getKeyNextNo("at_mail", conn,
				-1, -1);
		// Five text parameters are bound in order: mailaddr, title, context, filePath and memo.
		String strSQL = new StringBuffer(
				" insert into at_mail(mail_id,idCompany,user_id,mailaddr")
				.append(
						",title,context,filePath,memo,idreport,idlist,idbill,idedit,idsystem")
				.append(",idkey,idbutton,IDPROCESSRUN, IDACTIVITYRUN)").append(" values (")
				.append(idkey).append(",")
				.append(item.getCompanyID()).append(",")
				.append(item.getUserID())
				.append(",?") // mailaddr
				.append(",?") // title
				.append(",?") // context
				.append(",?") // filePath
				.append(",?") // memo
				.append(",").append(item.getReportID())
				.append(",").append(item.getListID())
				.append(",").append(item.getBillID())
				.append(",").append(item.getEditID())
				.append(",").append(item.getSystemID())
				.append(",").append(item.getSourceID())
				.append(",").append(item.getButID())
				.append(",").append(item.getWorkFolwRunID())
				.append(",").append(item.getActivityRunID()).append(")").toString();
		PreparedStatement pstmt = null;
		try {
			pstmt = conn.prepareStatement(strSQL);
			pstmt.setString(1, String.valueOf(item.getAddress()));
			pstmt.setString(2, String.valueOf(item.getTitle()));
			pstmt.setString(3, String.valueOf(item.getContext()));
			pstmt.setString(4, String.valueOf(item.getFilePath()));
			pstmt.setString(5, String.valueOf(item.getMemo()));
			pstmt.executeUpdate();
			item.setKeyID(idkey);
		} catch (SQLException e) {
		    DataUtil.clearPK(e, conn);
		    Log.error("saveNewItem", e);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, null,true);
		}
	}
	
	/**
	 * Marks one message as read by setting state to the fixed read text and readtime to now. It
	 * uses its own connection from DBConnect rather than one from the caller.
	 */
	public static void updateMessageState(int idkey) {
		Connection conn = DBConnect.getConn();
		String strSQL = new StringBuffer(
				" update at_message set state='已读',readtime=?")
				.append(" where message_id=").append(idkey).toString();
		PreparedStatement pstmt = null;

		try {
			pstmt = conn.prepareStatement(strSQL);
			java.util.Date date = new java.util.Date();
			pstmt.setTimestamp(1, new Timestamp(date.getTime())); //保存时间
			pstmt.executeUpdate();
			pstmt.close();
		} catch (SQLException e) {
			Log.error("saveItem", e);
		    DataUtil.clearPK(e, conn);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, null,true);
		}
	}
}
