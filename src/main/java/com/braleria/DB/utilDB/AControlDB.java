/*
 * Keeps a busy flag per resource in the au_control table, so that one user at a time works on a
 * given report, stored procedure or table record. The public lock methods build a WHERE clause and
 * pass it to isExist. isExist reads the matching row: it takes the row over through lock when the
 * row is free, or inserts a new busy row when none exists. The unlock methods go through
 * lock(false, ...) into unlock, which clears only rows held by the given user, while unlockAll and
 * unlockMyAll clear flags in bulk. A single space " " marks an unused name argument and 0 an
 * unused id, and neither adds a filter.
 */
package com.braleria.DB.utilDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.extend.DataUtil;
import com.braleria.model.Util.Log;
import com.braleria.model.define.MachineGather;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AControlDB {

	/**
	 * Operating-system login name of the running JVM. lockProcess and unlockProcess always use it;
	 * the report and table methods use it only when given a blank user name.
	 */
	private static String getCurUserName2() {
		return System.getProperty("user.name");
	}

	/**
	 * Returns "" when the resource was free, has just been claimed, or is already held by
	 * userName2 (compared ignoring case). Otherwise it returns the holder as
	 * "workStation:userName". whereSQL may hold at most one ? placeholder, which is bound to the
	 * resource name.
	 */
	private static String isExist(String whereSQL, String reportName,
			String procedureName, String tableName, int idRecord,
			int idCompany, String userName2) {

		// 如果返回不等于空，表示系统被占用,多用户时登录用户不同，占用用户名
		String userName = "";
		String strSQL = new StringBuffer(
				"select isProcessing,UserName,workStation from au_control ")
				.append(whereSQL).toString();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL);
			// The placeholder gets the first name that is not exactly " ", trying report, then
			// procedure, then table. For example, lockTable passes (" ", " ", "orders"), so
			// "orders" is bound.
			if (strSQL.indexOf('?') >= 0) {
				pstmt.setString(1, !" ".equals(reportName) ? reportName
						: !" ".equals(procedureName) ? procedureName
								: tableName);
			}
			rs = pstmt.executeQuery();
			if (rs.next()) {

				String process = rs.getString(1);

				// Only the first matching row is examined. "Y" means some user holds the resource.
				if (process.equalsIgnoreCase("Y")) {
					userName = rs.getString(2);
					// When the holder is the caller, "" comes back and the row is not touched, so
					// repeated lock calls by one user succeed.
					if (userName2.equalsIgnoreCase(userName)) {
						userName = "";
					}else {
						// A holder bob on workstation PC1 is reported as "PC1:bob".
						userName = new StringBuffer(rs.getString(3))
								.append(":").append(userName).toString();
					}
				} else {
					// 锁定现在的占用
					lock(true, reportName, procedureName, tableName, idRecord,
							idCompany, userName2);
				}
			} else {
				// 没有记录有insert
				int idkey = DataUtil.getKeyNextNo("au_control", conn, -1, -1);				
				// The new row is written already busy ('Y') for this user, so the first caller
				// claims the resource. idRecord and idCompany go in as SQL literals; the other six
				// values are bound in order.
				strSQL = new StringBuffer(
						" insert into au_control(idControl,isProcessing,operationTime")
						.append(",workStation,userName,reportName,procedureName,tableName")
						.append(",idRecord,idCompany) ")
						.append("values(")
						.append(idkey)
						.append(",")
						.append("'Y',?,?,?,?,?,?,")
						.append(idRecord)
						.append(",")
						.append(idCompany)
						.append(")")
						.toString();
				// With autocommit on, the insert is committed at once and needs no explicit
				// commit.
				conn.setAutoCommit(true);
				pstmt = conn.prepareStatement(strSQL);
				pstmt.setTimestamp(1, new Timestamp((new Date())
						.getTime()));
				pstmt.setString(2, MachineGather.getMyMachine());
				pstmt.setString(3, userName2);
				pstmt.setString(4, reportName);
				pstmt.setString(5, procedureName);
				pstmt.setString(6, tableName);
				pstmt.executeUpdate();
			}
		} catch (Exception ex) {
			// 有故障时认为系统可以使用
			DataUtil.clearControl();
			Log.error("isExist", ex);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, true);
		}
		return userName;
	}

	/**
	 * With isProcessing false it hands off to unlock. Otherwise it marks the matching rows busy
	 * with the current time, this machine and userName, without checking for another holder;
	 * isExist does that check before calling it.
	 */
	private static void lock(boolean isProcessing, String reportName,
			String procedureName, String tableName, int idkey, int idCompany,
			String userName) {

		String process = "Y";
		if (!isProcessing) {
			unlock(reportName, procedureName, tableName, idkey, idCompany,
					userName);
			return;
		}

		StringBuffer strSQL = new StringBuffer(
				" update au_control set isProcessing=?,operationTime=?").append(
				" ,workStation=?,userName=?").append(" where 1=1 ");
		List<String> params = new ArrayList<String>();
		// Each blank name or non-positive id drops its condition, so the call from lockProcess
		// filters on procedureName alone. The "where 1=1" base lets every condition start with
		// "and".
		if (idkey > 0) {
			strSQL.append(" and idRecord=").append(idkey);
		}
		if (tableName.trim().length() > 0) {
			strSQL.append(" and tableName=?");
			params.add(tableName);
		}
		if (reportName.trim().length() > 0) {
			strSQL.append(" and reportName=?");
			params.add(reportName);
		}
		if (procedureName.trim().length() > 0) {
			strSQL.append(" and procedureName=?");
			params.add(procedureName);
		}
		if (idCompany > 0) {
			strSQL.append(" and idCompany=").append(idCompany);
		}
		PreparedStatement pstmt = null;
		Connection conn = DBConnect.getConn();
		try {
			conn.setAutoCommit(true);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, process);
			pstmt.setTimestamp(2, new Timestamp((new Date()).getTime()));
			pstmt.setString(3, MachineGather.getMyMachine());
			pstmt.setString(4, userName);
			// Name values follow the four SET parameters, in the table, report, procedure order in
			// which their clauses were appended.
			for (int i = 0; i < params.size(); i++) {
				pstmt.setString(5 + i, params.get(i));
			}
			pstmt.executeUpdate();

		} catch (Exception ex) {
			Log.error("lock", ex);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, null, true);
		}

	}

	/**
	 * 锁定系统中的指定过程。参数为过程名。
	 * 
	 * @param ProcessName
	 *            String
	 */
	public static String lockProcess(String ProcessName) {

		// 锁定系统中的指定过程。参数为过程名
		String whereSql = " where procedureName=?";
		String userName = "";
		// The lookup is by procedure name only, with no company or record filter.
		userName = isExist(whereSql, " ", ProcessName, " ", 0, 0,
				getCurUserName2());
		whereSql = null;
		return userName;
	}

	/**
	 * 锁定系统中的指定报表
	 * 
	 * @param reportName
	 * @param idCompany
	 */
	public static String lockReport(String reportName, int idCompany,
			String userName2) {
		// 锁定系统中的指定报表。
		String whereSql = new StringBuffer(" where REPORTNAME=?").append(
				" and idCompany=").append(idCompany).toString();
		String userName = "";
		if (userName2.trim().length() == 0)
			userName2 = getCurUserName2();
		userName = isExist(whereSql, reportName, " ", " ", 0, idCompany,
				userName2);
		whereSql = null;
		return userName;
	}

	/**
	 * Locks one record of a table within one company. idkey and idCompany are put into the WHERE
	 * text, so an idkey of 0 looks for a row stored with idRecord 0.
	 */
	public static String lockTable(String TableName, int idkey, int idCompany,
			String userName2) {
		// 锁定系统中的指定表。参数为表名和记录主键
		String whereSql = new StringBuffer(" where tableName=?").append(
				" and idRecord=").append(idkey).append(
				" and idCompany=").append(idCompany).toString();
		String userName = "";
		if (userName2.trim().length() == 0)
			userName2 = getCurUserName2();
		userName = isExist(whereSql, " ", " ", TableName, idkey, idCompany,
				userName2);

		whereSql = null;
		return userName;
	}

	/**
	 * Clears the flag only on rows that userName currently holds, so a user cannot release another
	 * user's lock this way. workStation and userName keep their old values, and isExist then reads
	 * the row as free.
	 */
	private static void unlock(String reportName, String procedureName,
			String tableName, int idkey, int idCompany, String userName) {
		String process = "N";
		StringBuffer strSQL = new StringBuffer(
				" update au_control set isProcessing=?,operationTime=?").append(
				" where userName=? and isProcessing='Y'");
		List<String> params = new ArrayList<String>();
		if (idkey > 0) {
			strSQL.append(" and idRecord=").append(idkey);
		}
		if (tableName.trim().length() > 0) {
			strSQL.append(" and tableName=?");
			params.add(tableName);
		}
		if (reportName.trim().length() > 0) {
			strSQL.append(" and reportName=?");
			params.add(reportName);
		}
		if (procedureName.trim().length() > 0) {
			strSQL.append(" and procedureName=?");
			params.add(procedureName);
		}
		if (idCompany > 0) {
			strSQL.append(" and idCompany=").append(idCompany);
		}

		PreparedStatement pstmt = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL.toString());
			conn.setAutoCommit(true);
			pstmt.setString(1, process);
			pstmt.setTimestamp(2, new Timestamp((new Date()).getTime()));
			pstmt.setString(3, userName);
			for (int i = 0; i < params.size(); i++) {
				// Name values start at index 4, after the three fixed placeholders.
				pstmt.setString(4 + i, params.get(i));
			}
			pstmt.executeUpdate();
		} catch (Exception ex) {
			Log.error("lock", ex);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, null, true);
		}
	}

	/**
	 * Releases every held lock of one company, whoever holds it. The no-argument overload does the
	 * same across all companies, and unlockMyAll does it for one user across companies.
	 */
	public static void unlockAll(int idCompany) {
		// 解除系统中的所有报表,表和过程的锁住状态
		String strSQL = new StringBuffer(
				" update au_control set isProcessing='N'").append(
				" where isProcessing='Y'").append(" and idCompany=").append(
				idCompany).toString();

		PreparedStatement pstmt = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL);
			conn.setAutoCommit(true);
			pstmt.executeUpdate();
		} catch (Exception ex) {
			Log.error("lock", ex);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, null, true);
		}

	}

	public static void unlockAll() {
		// 解除系统中的所有报表,表和过程的锁住状态
		String strSQL = new StringBuffer(
				" update au_control set isProcessing='N'").append(
				" where isProcessing='Y'").toString();

		PreparedStatement pstmt = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL);
			conn.setAutoCommit(true);
			pstmt.executeUpdate();
		} catch (Exception ex) {
			Log.error("lock", ex);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, null, true);
		}

	}

	public static void unlockMyAll(String UserName) {
		// 解除系统中的所有报表,表和过程的锁住状态
		String strSQL = new StringBuffer(
				" update au_control set isProcessing='N'").append(
				" where isProcessing='Y'").append(" and USERNAME=?").toString();

		PreparedStatement pstmt = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL);
			conn.setAutoCommit(true);
			pstmt.setString(1, UserName);
			pstmt.executeUpdate();
		} catch (Exception ex) {
			Log.error("lock", ex);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, null, true);
		}
	}

	/**
	 * Passes 0 for record and company, so the release matches on procedure name and the current OS
	 * user only.
	 */
	public static void unlockProcess(String ProcessName) {
		// 在系统中解开被锁的过程名
		lock(false, " ", ProcessName, " ", 0, 0, getCurUserName2());
	}

	public static void unlockReport(String reportName, int idCompany,
			String userName) {
		// 在系统中解开被锁定的报表

		if (userName.trim().length() == 0)
			userName = getCurUserName2();
		lock(false, reportName, " ", " ", 0, idCompany, userName);
	}

	public static void unlockTable(String TableName, int idkey, int idCompany,
			String userName) {
		// 在系统中解开被锁定的表过程名，参数是表名
		if (userName.trim().length() == 0)
			userName = getCurUserName2();
		// A positive idkey restricts the release to that record; 0 releases the table's rows for
		// this user whatever their record.
		lock(false, " ", " ", TableName, idkey, idCompany, userName);
	}
}
