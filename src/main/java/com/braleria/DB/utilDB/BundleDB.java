/*
 * Loads message texts for one language into BundleData, with one setProperty call per key/value
 * row. loadMessage reads as_message, picking rows whose issetting is 'Y' or 'N' per the flag, and
 * loadUserMessage reads au_message.
 */
package com.braleria.DB.utilDB;

import com.braleria.DB.DBConnect;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.Log;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class BundleDB {
	public static void loadMessage(String language,boolean isSetting){
		//language 语言    isSetting 是否是编辑页面显示的
		//加载所有系统的提示信息
		String strSQL = new StringBuffer("select massagekey,value from as_message ")
		.append("where idlanguage=?")
		.append(" and issetting='")
		.toString();
		// The flag is put in as a literal that closes the quote opened above, so the language
		// stays the only bound parameter.
		if (isSetting){
			strSQL = new StringBuffer(strSQL)
			.append("Y'")
			.toString();
		}
		else {
			strSQL = new StringBuffer(strSQL)
			.append("N'")
			.toString();
		}
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL);
			pstmt.setString(1, language);
			rs = pstmt.executeQuery();

			// Errors are only logged, so a failing query leaves BundleData with only the keys set
			// before the failure.
			while (rs.next()) {
				String key = rs.getString(1);
				String value = rs.getString(2);
				BundleData.setProperty(key,value);
			}
		} catch (SQLException sqle) {
			Log.error("loadMessage", sqle);
		} finally {
			DBUtil.closeRS(pstmt, rs, true);
			strSQL = null;
		}
	}

	public static void loadUserMessage(String language ){
		String strSQL = new StringBuffer("select massagekey,value from au_message ")
		.append(" where idlanguage=?")
		.toString();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL);
			pstmt.setString(1, language);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				String key = rs.getString(1);
				String value = rs.getString(2);
				BundleData.setProperty(key,value);
			}
		} catch (SQLException sqle) {
			Log.error("loadUserMessage", sqle);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, true);
		}
	}

}
