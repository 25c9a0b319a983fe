/*
 * Answers two yes-or-no questions: whether at_idCardRequest holds any row, and whether
 * at_sms_request holds a pending row under the same isError and context-length conditions that
 * SmsDB.loadNoOutSms uses. Each method returns true as soon as a first row is found, and false
 * when no row matches or the query throws.
 */
package com.braleria.DB.thirdDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.model.Util.Log;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ThirdDB {
	public static boolean isHaveIDCardRequest(){
		boolean isTrue=false;
		String strSQL="select IDKEY from at_idCardRequest";
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
		Connection conn = DBConnect.getConn();		
		pstmt = conn.prepareStatement(strSQL);
		rs = pstmt.executeQuery();
		strSQL = null;
		if (rs.next()) {
			isTrue=true;
		} 
			pstmt.close();		
		} catch (SQLException e) {
			Log.error("isHaveIDCardRequest",e);
		} finally {
			DBUtil.closeRS(pstmt, rs, true);
		}
		return isTrue;
	}
	/**
	 * Unlike loadNoOutSms, this check does not require sms_id above zero, so a row with key 0 or
	 * below can make it true while the loaders skip that row.
	 */
	public static boolean isHaveSmsRequest(){
		boolean isTrue=false;
		String strSQL=new StringBuffer("select a.SMS_ID from at_sms_request a ")
		.append("join ar_user b on a.user_id=b.ar_user_id  ")
		.append(" where a.ISERROR='N' and ").append(MinDBUtil.getLen(-1)).append("(a.context)>1")
		.toString();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
		Connection conn = DBConnect.getConn();		
		pstmt = conn.prepareStatement(strSQL);
		rs = pstmt.executeQuery();
		strSQL = null;
		if (rs.next()) {
			isTrue=true;
		} 
			pstmt.close();		
		} catch (SQLException e) {
			Log.error("isHaveSmsRequest",e);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, true);
		}
		return isTrue;
	}
}
