/*
 * Keeps user accounts in the ar_user table: it checks logins, changes passwords, resumes sessions
 * and stamps login and logout times. checkPWD sends each login down one path by account. The
 * management account is checked against row -1, the admin account against row -2, a session that
 * carries a temp group goes to checkUserPWD, and every other account gets the full rule chain over
 * ar_user joined to as_company. A successful check calls initSystem, which fills the AUserItem
 * from V_Ar_user and V_AR_USER_PARA, and then saveInTime records the login. The caller's
 * Connection is passed down so that one login uses one connection, and each helper falls back to
 * DBConnect.getConn() when it is given null.
 */
package com.braleria.DB.utilDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.otherDB.CompanyWorkstationDB;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.Secure;
import com.braleria.model.define.ClientFileManage;
import com.braleria.model.define.ClientFileModel;
import com.braleria.model.define.MachineGather;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.mainModel.AhSystemInit;
import com.braleria.model.organ.AUserItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Date;

public class AUserDB {
	/**
	 * Stores the mail address and the encrypted mail password for one user. An SQLException is
	 * logged and rethrown as a RuntimeException, so callers see no checked exception.
	 */
	public static void ChangeMailPWD(int userid, String mailAdd, String pwd) {
		Connection conn = DBConnect.getConn();
		String pwdNew = Secure.encrypt(pwd);
		String strSQL = new StringBuffer("update ar_user set EMAIL=?").append(
				",EMAIL_PWD=?").append(" where AR_USER_ID=").append(userid).toString();
		if (strSQL.trim().length() > 0) {
			PreparedStatement pstmt = null;
			try {
				pstmt = conn.prepareStatement(strSQL);
				pstmt.setString(1, mailAdd);
				pstmt.setString(2, pwdNew);
				pstmt.executeUpdate();
				pstmt.close();
			} catch (SQLException e) {
				Log.error("ChangeMailPWD", e);
				throw new RuntimeException(e.getLocalizedMessage(), e);
			} finally {
				strSQL = null;
				DBUtil.closeRS(pstmt, null, true); 
			}
		}
	}
	/**
	 * A non-blank pwdOld is checked first, by matching its encrypted form against the stored
	 * PASSWORD of this user. Any other path to count 0 throws SQLStatementException code 2000
	 * before anything changes. A blank pwdOld skips that check. The new password is then encrypted
	 * and written. Ids -2 and -1 go to the admin helpers, which create their row if it is missing.
	 */
	public static void ChangePWD(int userid, String PWD, IVisit visit, String pwdOld)
			throws SQLStatementException {
		Connection conn = DBConnect.getConn();
		String pwdNew = "";
		if (pwdOld.trim().length() > 0) {
			pwdNew = Secure.encrypt(pwdOld);
			String sql = new StringBuffer("select * from ar_user ").append("where PASSWORD='").append(pwdNew)
					.append("'").append(" and  AR_USER_ID=").append(userid).toString();
			ResultSet rs = null;
			PreparedStatement pstmt = null;
			// count stays 0 both when no row matches and when the query throws (that error is only
			// logged), so both cases end in the old-password exception below.
			int count = 0;
			try {
				pstmt = conn.prepareStatement(sql);
				rs = pstmt.executeQuery();
				if (rs != null && rs.next()) {
					count++;
					rs.close();
					pstmt.close();
				}
			} catch (SQLException e) {
				Log.error("checkPWD", e);
			} finally {
				sql = null;
				DBUtil.closeRS(pstmt, rs, true);
			}
			if (count == 0) {
				throw new SQLStatementException(BundleData.getString("旧密码不正确!"), 2000);
			}
		}
		pwdNew = Secure.encrypt(PWD);
		// -2 is the admin row and -1 the management row. The connection is handed back to the pool
		// here because these branches return early.
		if (userid == -2) {
			changAdminPWD(pwdNew, conn);
			DBConnect.getConnObject().freeConnection(conn); 
			return;
		}
		if (userid == -1) {
			changSuperAdminPWD(pwdNew, conn);
			DBConnect.getConnObject().freeConnection(conn); 
			return;
		}
		// Resetting ISSUSPEND to 'N' undoes the lock that checkPWD sets after too many attempts.
		// UPDATEPDWDATE gets the database time, which checkPWD adds the company's LNGPDWDATE days
		// to when it decides whether a password change is due.
		String strSQL = new StringBuffer("update ar_user set ISSUSPEND='N',UPDATEPDWDATE=").append(MinDBUtil.getSysDate(-1)).append(",PASSWORD='")
				.append(pwdNew).append("'").append(" where AR_USER_ID=").append(userid).toString();
		if (strSQL.trim().length() > 0) {
			PreparedStatement pstmt = null;
			try {
				pstmt = conn.prepareStatement(strSQL);
				pstmt.executeUpdate();
				pstmt.close();
			} catch (SQLException e) {
				// An SQLException whose vendor error code is 0 is not rethrown, so the method
				// returns normally in that case.
				if (e.getErrorCode() != 0) {
					throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
				}
			} finally {
				strSQL = null;
				DBUtil.closeRS(pstmt, null, true);
			}
		}
	}
	/**
	 * Updates row -2 with the configured admin name and the encrypted password. If executeUpdate
	 * reports 0 rows, as on a fresh database, it inserts row -2 with ACCOUNTS set to the admin
	 * name, so the first password set creates the account.
	 */
	private static void changAdminPWD(String pwdEncrypt, Connection conn) throws SQLStatementException {
		String strSQL = new StringBuffer("update ar_user set name='")
				.append(AhSystemInit.getAdminUser()).append("',PASSWORD='").append(pwdEncrypt).append("'").append(
						" where ar_user_id=-2").toString();
		// A null connection from the caller is replaced with a pooled one.
		if (null == conn) {
			conn = DBConnect.getConn(); 
		}
		if (strSQL.trim().length() > 0) {
			PreparedStatement pstmt = null;
			try {
				pstmt = conn.prepareStatement(strSQL);
				int isTrue = pstmt.executeUpdate();
				if (isTrue == 0) {
					// no admin row yet: create it
					strSQL = new StringBuffer("Insert into ar_user(ar_user_id,name,PASSWORD,ACCOUNTS) values(-2,'")
							.append(AhSystemInit.getAdminUser()).append("','").append(pwdEncrypt).append("','")
							.append(AhSystemInit.getAdminUser()).append("')").toString();
					pstmt.close();
					pstmt = conn.prepareStatement(strSQL);
					pstmt.execute();
					pstmt.close();
				}
			} catch (SQLException e) {
				if (e.getErrorCode() != 0) {
					throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
				}
			} finally {
				strSQL = null;
				DBUtil.closeRS(pstmt, null, false);
			}
		}
	}
	/**
	 * Does the same as changAdminPWD, but for row -1 and the configured management user name,
	 * inserting the row when the update touched none.
	 */
	private static void changSuperAdminPWD(String pwdEncrypt, Connection conn) throws SQLStatementException {
		String strSQL = new StringBuffer("update ar_user set name='")
				.append(AhSystemInit.getManageUser())
				.append("',PASSWORD='").append(pwdEncrypt).append("'").append(" where ar_user_id=-1").toString();
		if (null == conn) {
			conn = DBConnect.getConn(); 
		}
		if (strSQL.trim().length() > 0) {
			PreparedStatement pstmt = null;
			try {
				pstmt = conn.prepareStatement(strSQL);
				int isTrue = pstmt.executeUpdate();
				if (isTrue == 0) {
					// no super admin row yet: create it
					strSQL = new StringBuffer("Insert into ar_user(ar_user_id,name,PASSWORD,ACCOUNTS) values(-1,'")
							.append(AhSystemInit.getManageUser()).append("','")
							.append(pwdEncrypt).append("','").append(AhSystemInit.getManageUser()).append("')").toString();
					pstmt.close();
					pstmt = conn.prepareStatement(strSQL);
					pstmt.execute();
					pstmt.close();
				}
			} catch (SQLException e) {
				if (e.getErrorCode() != 0) {
					throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
				}
			} catch (Exception ex) {

			} finally {
				strSQL = null; 
				DBUtil.closeRS(pstmt, null, true);
			}
		}
	}
	/**
	 * A blank password is replaced by the account name, so an admin whose stored password equals
	 * the account name can log in with an empty password. Reads PASSWORD from row -2 where
	 * ACCOUNTS equals the given (already upper-cased) name and returns 0 on success. Any failure
	 * becomes SQLStatementException code 1000.
	 */
	private static int checkAdminPWD(AUserItem userItem, String userName, String PWD, IVisit visit, String sessionID,
			Connection conn) throws SQLStatementException {

		if (PWD.trim().length() == 0) {
			PWD = userName; 
		}
		String sql = new StringBuffer("select PASSWORD ").append(" from ar_user where ar_user_id=-2 and ACCOUNTS=?").toString();
		ResultSet rs = null;
		int value = 1;
		String m_pwd = "";
		PreparedStatement pstmt = null;
		if (null == conn) {
			conn = DBConnect.getConn(); 
		}
		try {
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, userName);
			rs = pstmt.executeQuery();
			if (rs != null && rs.next()) {
				m_pwd = rs.getString(1);
			}
			rs.close();
			pstmt.close();
			String message = "";
			// If decryption throws, temp keeps the raw stored value. The password is accepted when
			// either the decrypted or the raw value matches, ignoring case. For example, an
			// undecryptable stored "abc" still matches an input of "ABC".
			String temp = m_pwd;
			try {
				temp = Secure.decrypt(m_pwd);
			} catch (Exception ex1) {
				 
			}
			if (!temp.equalsIgnoreCase(PWD)) {
				if (!m_pwd.equalsIgnoreCase(PWD)) {
					message = BundleData.getString("密码错误!");
				}
			}
 
			// The mismatch is thrown as an SQLException inside the try, so the catch below turns
			// it into SQLStatementException code 1000 carrying the same message.
			if (message.trim().length() != 0) { 
				value = 1;
				throw new SQLException(message);
			} else { 
				value = 0;
			}
			if (value == 0) {

				// The key is set to -2 before initSystem, so initUserItem looks the user up by id
				// rather than by name.
				userItem.setKeyID(-2);
				initSystem(userItem, visit, conn);
				saveInTime(-2, sessionID, userItem.getCurMachine(), conn);
			}
		} catch (SQLException e) {
			throw new SQLStatementException(e.getMessage(), 1000);
		} catch (Exception e) {
			throw new SQLStatementException(e.getLocalizedMessage(), 1000);
		} finally {
			sql = null;
			DBUtil.closeRS(pstmt, rs, true);
		} 
		return value;
	}
	/**
	 * This is the main login check. accounts, PWD and sessionID are trimmed, so none may be null.
	 * It returns 0 on success or 1 when the workstation precheck refuses the login, and other
	 * return values come from the delegated checks. Every rule failure throws
	 * SQLStatementException code 1000 with a message. count is the caller's attempt number, istwo
	 * lets a suspended account pass, and a non-null visit marks a web login.
	 */
	public static int checkPWD(AUserItem userItem, String accounts, String PWD, int count, IVisit visit,
			String workStationMessage, boolean istwo, String sessionID) throws SQLStatementException {
		sessionID = sessionID.trim();
		accounts = accounts.trim();
		PWD = PWD.trim();
		Connection conn = DBConnect.getConn();
		// The workstation precheck runs only for calls with no visit and no session id. A false
		// result returns 1 without checking the password, except for the management account.
		if (null == visit && sessionID.trim().length() == 0) {
			boolean isCheck = checkWorkstations(accounts,  visit, conn);
			if (!isCheck && !accounts.equalsIgnoreCase(AhSystemInit.getManageUser())) {
				DBConnect.getConnObject().freeConnection(conn); 
				return 1;
			}
		}
		// The management and admin accounts are matched case-insensitively before the user table
		// is read. Both are passed on upper-cased.
		if (accounts.equalsIgnoreCase(AhSystemInit.getManageUser())) {
			int intTemp = checkSuperAdminPWD(userItem, accounts.toUpperCase(),   PWD, visit, sessionID, conn);
			DBConnect.getConnObject().freeConnection(conn);
			return intTemp;
		}
		if (accounts.equalsIgnoreCase(AhSystemInit.getAdminUser())) {
			return checkAdminPWD(userItem, accounts.toUpperCase(),   PWD, visit, sessionID, conn);
		}
		// When the session carries a temp group name, the login is checked against that group by
		// checkUserPWD instead of the full rule chain below. That path neither loads the user nor
		// saves a login time.
		if (AhSystemInit.getMy(visit).getTempGroup().trim().length() > 0) {
			return checkUserPWD(accounts, PWD, count, visit, conn);
		}
		// The join supplies LNGPDWDATE, the password lifetime in days of the user's company. Only
		// active accounts are read, and the account is matched case-insensitively by upper-casing
		// both sides.
		String sql = new StringBuffer("select a.PASSWORD,a.ISSUSPEND,a.ISNET,a.NETIP,a.PWDATE").append(
				",a.lngpwcount,a.NAME,a.NETADDRESS,a.AR_USER_ID,a.isweb").append(",a.UPDATEPDWDATE,b.LNGPDWDATE,a.ISWEBLOCK,a.IDCOMPANY")
				.append(" from ar_user a").append(" join as_company b on a.IDCOMPANY=b.idcompany").append(
						" where a.isActive='Y' and upper(ACCOUNTS)=upper(?)").toString();
		ResultSet rs = null;
		int value = 1;
		String m_pwd = "";
		String m_pwdDB = "";
		boolean isSupen = false;
		
		boolean isNet = false;
		String machine = "";
		Date pwdDate = null;
		boolean isHaveRecord = false;
		int lngpwCount = 3;
		String netAddress = "";
		boolean isweb = false;
		String iswebLock = "";
		int userid = 0;
		int idCompany = 0;
		PreparedStatement pstmt = null;
		try {
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, accounts);
			rs = pstmt.executeQuery();
			if (rs != null && rs.next()) {
				isHaveRecord = true;
				m_pwdDB = rs.getString(1); // 数据库中的密码
				try {
					// A stored password that cannot be decrypted leaves m_pwd null, and the
					// password test further down always rejects null.
					m_pwd = Secure.decrypt(m_pwdDB);
				} catch (Exception ex2) {
					m_pwd = null;
				}
				String ynValue = rs.getString(2);
				isSupen = DBUtil.getBoolean(ynValue);
				ynValue = rs.getString(3);
				isNet = DBUtil.getBoolean(ynValue);

				machine = rs.getString(4);
				pwdDate = rs.getDate(5);
				lngpwCount = rs.getInt(6);
				netAddress = rs.getString(8);
				if (null != netAddress) {
					netAddress = netAddress.trim();
				}
				userid = rs.getInt(9);
				userItem.setKeyID(userid);
				ynValue = rs.getString(10);
				isweb = DBUtil.getBoolean(ynValue);
				Date pwdUpdateDate = rs.getDate(11);
				Date renDate = new Date();
				int lngPwd = rs.getInt(12);
				iswebLock = rs.getString(13);
				idCompany = rs.getInt(14);

				// If UPDATEPDWDATE plus LNGPDWDATE days lies before now, the session is flagged as
				// needing a password change, but the login still goes on. For example, with an
				// update on day 0 and a lifetime of 30, a login on day 31 gets flagged. A null
				// update date never sets the flag.
				if (null != pwdUpdateDate && pwdUpdateDate.getTime() + lngPwd * 3600 * 24 * 1000L < renDate.getTime()) {
					AhSystemInit.getMy(visit).setNeedChangePWd(true);
				}
			}
			rs.close();
			pstmt.close();
			String message = "";
			// NETADDRESS can come back as SQL null or as the text "null". Both become empty, which
			// the "S" workstation branch treats as not yet bound.
			if (null == netAddress || netAddress.equalsIgnoreCase("null")) {
				netAddress = "";
			}
			// Only the first rule that matches sets the message, in this order: a non-web account
			// on a web call, a missing account, too many attempts, suspension, the web workstation
			// lock, the desktop machine binding, and then the expiry date. The wrong-password
			// message is used only when none of these set one, so the earlier reason wins.
			if (!isweb && null != visit) {
				message = BundleData.getString("非web用户不能使用!");
				value = -1;
			} else if (!isHaveRecord) {
				message = BundleData.getString("无此帐号!");
			} else if (lngpwCount < count) {
				message = BundleData.getString("超过验证次数!");
				String strSQL = new StringBuffer(" update ar_user set ISSUSPEND='Y' ").append(" where AR_USER_ID=?").toString();
				PreparedStatement lockStmt = null;
				try {
					lockStmt = conn.prepareStatement(strSQL);
					lockStmt.setInt(1, userid);
					lockStmt.executeUpdate();
				} catch (SQLException e) {
					Log.error("checkPWD", e);
				} finally {
					DBUtil.closeRS(lockStmt, null, false);
				}
				value = -1;
			} else if (isSupen && !istwo) {
				message = BundleData.getString("帐号被冻结!");
			} else if (visit != null) {
				if (!isweb) {
					message = BundleData.getString("不是BS帐户,不能进入系统!");
				} else if (iswebLock.equalsIgnoreCase("Y")) {
					if (!workstation(visit, workStationMessage.trim(), userid, idCompany, userItem.getCurMachine(),
							iswebLock)) {
						message = BundleData.getString("本工作站不能使用!");
					}
				} else if (iswebLock.equalsIgnoreCase("S")) {
					if (!workstation(workStationMessage.trim(), netAddress.trim(), userid, idCompany, userItem
							.getCurMachine(), iswebLock)) {
						message = BundleData.getString("本工作站不能使用!");
					}
				}
			} else if (isNet && visit == null) {
				if (!machine.equalsIgnoreCase(MachineGather.getMyMachine())) {
					message = BundleData.getString("本工作站不能使用!");
				}
			} else if (null != pwdDate) {
				if (pwdDate.before(new Date())) {
					message = BundleData.getString("帐号过期!");
				}
			}
			// The password is compared with the decrypted stored value, ignoring case.
			if (null == m_pwd || !m_pwd.equalsIgnoreCase(PWD)) {
				if (null == m_pwd || !m_pwd.equalsIgnoreCase(PWD)) {
					if (message.trim().length() == 0) {
						message = BundleData.getString("密码错误!");
					}
				}
			}
			if (message.trim().length() != 0) {
				throw new SQLException(message);
			} else {
				value = 0;
			}
			// Only after every check has passed is the user loaded and the login time and session
			// saved.
			if (value == 0) {
				initSystem(userItem, visit, conn);
				saveInTime(userid, sessionID, userItem.getCurMachine(), conn);
			}
		} catch (SQLException e) {
			throw new SQLStatementException(e.getLocalizedMessage(), 1000);
		} catch (Exception e) {
			Log.error("checkPWD", e);
			throw new SQLStatementException(e.getLocalizedMessage(), 1000);
		} finally {
			sql = null;
			DBUtil.closeRS(pstmt, rs, true);
		}
		return value;
	}
	/**
	 * Mirrors checkAdminPWD for row -1 and the management account. A blank password again falls
	 * back to the account name, and either the decrypted or the raw stored value may match.
	 */
	private static int checkSuperAdminPWD(AUserItem userItem, String userName, String PWD, IVisit visit,
			String sessionID, Connection conn) throws SQLStatementException {

		if (PWD.trim().length() == 0) {
			PWD = userName;
		}
		String sql = new StringBuffer("select PASSWORD ").append(" from ar_user where ar_user_id=-1 and ACCOUNTS=?").toString();
		ResultSet rs = null;
		int value = 1;
		String m_pwd = "";
		PreparedStatement pstmt = null; 
		if (null == conn) {
			conn = DBConnect.getConn();
		}
		try {
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, userName);
			rs = pstmt.executeQuery();
			if (rs != null && rs.next()) {
				m_pwd = rs.getString(1);
			}
			String message = "";
			String temp = m_pwd;
			try {
				temp = Secure.decrypt(m_pwd);
			} catch (Exception ex1) {
				 
			}
			if (!temp.equalsIgnoreCase(PWD)) {
				if (!m_pwd.equalsIgnoreCase(PWD)) {
					message = BundleData.getString("密码错误!");
				}
			}
 
			if (message.trim().length() != 0) { 
				value = 1;
				throw new SQLException(message);
			} else { 
				value = 0;
			}
			if (value == 0) {

				userItem.setKeyID(-1);
				initSystem(userItem, visit, conn);
				saveInTime(-1, sessionID, userItem.getCurMachine(), conn);
			}
		} catch (SQLException e) {
			throw new SQLStatementException(e.getMessage(), 1000);
		} catch (Exception e) {
			Log.error("checkPWD", e);
			throw new SQLStatementException(e.getLocalizedMessage(), 1000);
		} finally {
			sql = null;
			DBUtil.closeRS(pstmt, rs, true);
		}
		return value;
	}
	/**
	 * Resumes a session. It finds a user whose left-trimmed SESSIONID equals the given id and
	 * which also meets the time condition from MinDBUtil.getNUMTODSINTERVAL(), then loads that
	 * user with no visit. A query error is logged and treated as not found. When several rows
	 * match, the first one is used.
	 */
	public static boolean checkUser(AUserItem userItem, String seesionID) {
		boolean isTrue = false;
		seesionID = seesionID.trim();
		Connection conn = DBConnect.getConn();
		String sql = new StringBuffer("select ar_user_id from ar_user ").append(" where ").append(MinDBUtil.getNUMTODSINTERVAL()).append(
				" and  ltrim(SESSIONID)=?").toString();
		boolean isFound = false;
		int userID = 0;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, seesionID);
			rs = pstmt.executeQuery();
			if (rs != null && rs.next()) {
				userID = rs.getInt(1);
				isFound = true;
			}
		} catch (SQLException e) {
			Log.error("checkUser", e);
		} finally {
			DBUtil.closeRS(pstmt, rs, false);
		}
		if (isFound) {
			userItem.setKeyID(userID);
			initSystem(userItem, null, conn);
		}
		sql = null;
		DBConnect.getConnObject().freeConnection(conn); 
		return isFound;
	}

	/**
	 * Does the same as the other checkUser, but also pins the user id and passes the visit on to
	 * initSystem.
	 */
	public static boolean checkUser(AUserItem userItem, int userID, String seesionID, IVisit visit) {

		boolean isTrue = false;
		seesionID = seesionID.trim();
		Connection conn = DBConnect.getConn();
		String sql = new StringBuffer("select ar_user_id from ar_user ").append(" where ").append(MinDBUtil.getNUMTODSINTERVAL()).append(
				" and ar_user_id=").append(userID).append(" and  ltrim(SESSIONID)=?").toString();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, seesionID);
			rs = pstmt.executeQuery();
			isTrue = rs != null && rs.next();
		} catch (SQLException e) {
			Log.error("checkUser", e);
		} finally {
			DBUtil.closeRS(pstmt, rs, false);
		}
		if (isTrue) {
			userItem.setKeyID(userID);
			initSystem(userItem, visit, conn);
		}
		sql = null;
		DBConnect.getConnObject().freeConnection(conn); 
		return isTrue;
	}
	/**
	 * Checks a temp-group login. It reads the temp group (istemp='Y') whose name is in the
	 * session, then the account's password. The checks run in this order: a fixed limit of 3
	 * attempts, a missing group, a wrong password, and then the group's NETIP machine binding when
	 * that is non-blank. On success, only the group id and type are stored in the session state,
	 * and it returns 0.
	 */
	private static int checkUserPWD(String userName, String PWD, int count, IVisit visit, Connection conn)
			throws SQLStatementException {
		String group = AhSystemInit.getMy(visit).getTempGroup(); 
		if (null == conn) {
			conn = DBConnect.getConn(); 
		}
		String sql = new StringBuffer("select netip,ar_group_id,TYPEGROUP").append(" from ar_group where istemp='Y' and name=?")
				.toString();
		ResultSet rs = null;
		int value = 1;
		String machine = "";
		int idTempGroup = 0;
		int typeGroup = 0;
		boolean isHaveRecord = false;
		String m_pwd = null;
		PreparedStatement pstmt = null;
		try {
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, group);
			rs = pstmt.executeQuery();
			if (rs != null && rs.next()) {
				isHaveRecord = true;
				machine = rs.getString(1);
				idTempGroup = rs.getInt(2);
				typeGroup = rs.getInt(3);
			}
			rs.close();
			pstmt.close();
			pstmt = conn.prepareStatement("select PASSWORD from ar_user where isActive='Y' and upper(ACCOUNTS)=upper(?)");
			pstmt.setString(1, userName);
			rs = pstmt.executeQuery();
			if (rs != null && rs.next()) {
				try {
					// A stored password that cannot be decrypted, or a missing account, leaves
					// m_pwd null, which fails the password check.
					m_pwd = Secure.decrypt(rs.getString(1));
				} catch (Exception ex2) {
					m_pwd = null;
				}
			}
			rs.close();
			pstmt.close();
			String message = "";
			if (count > 3) {
				message = BundleData.getString("超过验证次数!");
				value = -1;
			} else if (!isHaveRecord) {
				message = BundleData.getString("无此临时组!");
			} else if (null == m_pwd || !m_pwd.equalsIgnoreCase(PWD)) {
				message = BundleData.getString("密码错误!");
			} else {
				if (machine.trim().length() > 0) {
					if (!machine.equalsIgnoreCase(MachineGather.getMyMachine())) {
						message = BundleData.getString("工作站错误!");
					}
				}
			}
			if (message.trim().length() != 0) {

				throw new SQLStatementException(message, 2000);
			} else {
				value = 0;
			}
			if (value == 0) {
				AhSystemInit.getMy(visit).setTempGroupID(idTempGroup);
				AhSystemInit.getMy(visit).setTypeGroup(typeGroup);
			}
		} catch (SQLException e) {
			System.out.println(sql); 
			rs = null;
			throw new SQLStatementException(e.getLocalizedMessage(), 1000);
		} finally {
			sql = null;
			DBUtil.closeRS(pstmt, rs, true);
		}
		return value;
	}
	/**
	 * A non-blank needWorkStation must equal the reported address, ignoring case. Otherwise this
	 * is the first use: the reported address is stored in NETADDRESS with a leading space
	 * (checkPWD trims it on read), it is registered through CompanyWorkstationDB.isExists, and the
	 * login is accepted. A failed update is only logged.
	 */
	private static boolean checkWorkStation(String needWorkStation, String workAddr, int userID, int idCompany, String machine,
			String iswebLock) {
		if (needWorkStation.trim().length() > 0) {
			if (workAddr.equalsIgnoreCase(needWorkStation)) {
				return true;
			} else {
				return false;
			}
		}
		String sql = new StringBuffer("update ar_user set NETADDRESS=? where AR_USER_ID=")
				.append(userID).toString();
		Connection conn = DBConnect.getConn();
		PreparedStatement pstmt = null;
		try {
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, " " + workAddr);
			pstmt.executeUpdate();
		} catch (SQLException e) {
			Log.error("checkWorkStation", e);
		} finally {
			DBUtil.closeRS(pstmt, null, false);
			DBConnect.getConnObject().freeConnection(conn);
		}
		sql = null;
		CompanyWorkstationDB.isExists(idCompany, workAddr, machine, userID, iswebLock);
		return true;
	}
	private static boolean checkWorkstations(String userName, IVisit visit, Connection conn)
			throws SQLStatementException {
		// The licensed workstation limit comes from the client file model and is compared with the
		// count of linked workstations from MinDBUtil, plus one for this login.
		ClientFileModel clientFileModel = ClientFileManage.getMyObject(visit).getClientFileModel();
		int size = clientFileModel.getClient().getLngWorkstation();
		if (!userName.equalsIgnoreCase(AhSystemInit.getManageUser())) {
			if (null == visit) {
				int count = getWorkstations(conn);
				if (size < count + 1) { 
					BundleData.getString("超过站点数!");
					return true;
				}
				return true;
			}
		}
		return true;
	}
	private static int getWorkstations(Connection conn) {
		return MinDBUtil.getLnkWorkstations(conn); 
	}
	/**
	 * A client-managed item is left untouched. Every other item is loaded from the database.
	 */
	public static void initSystem(AUserItem userItem, IVisit visit, Connection conn) {
		if (userItem.isClientManage()) {
			return;
		} 
		initUserItem(userItem, conn);

	}
	/**
	 * Looks the user up by key id when it is non-zero, and otherwise by upper-cased name, which
	 * makes the match case-insensitive. Row 0 is excluded. The 39 columns are read by position, so
	 * the select list and the getter indexes must stay in the same order. When no row is found, an
	 * error naming the account is logged and the item is left as it was.
	 */
	public static void initUserItem(AUserItem userItem, Connection conn) { 
		StringBuffer strSQL = new StringBuffer(
				"select AR_USER_ID,NAME,ACCOUNTS,PASSWORD,LNGPWCOUNT,ISADMIN").append(
				",ISSUSPEND,PWDATE,ISNET,NETIP,INDATE,OUTDATE,IDEMPLOYEE,IDRIGHTLEVEL").append(
				",RIGHTLEVELNAME,LNGGROUPNAME,IDLNGGROUP,NETADDRESS,ISWEB,ISWEBLOCK").append(
				",msn,EMAIL,LNGGROUP,LNGLEVEL,BUSINESS_ID,BUSINESS,IDCOMPANY").append(
				",companyName,isTemp,isWebAdmin,email_pwd,company_email,company_email_pwd").append(
				" ,COMPANY_URLCODE,employeeName,departmentCode,mobile,qq,isSingle").append(" from V_Ar_user  ").append(
				" where AR_USER_ID<>0 ");

		if (userItem.getKeyID() != 0) {
			strSQL.append(" and AR_USER_ID=").append(userItem.getKeyID()); 
		} else { 
			strSQL.append(" and upper(NAME)=?");
		}
		if (strSQL.length() == 0) {
			return;
		}
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		if (null == conn) {
			conn = DBConnect.getConn();
		}
		try {
			pstmt = conn.prepareStatement(strSQL.toString());
			if (userItem.getKeyID() == 0) {
				pstmt.setString(1, userItem.getName().toUpperCase());
			}
			rs = pstmt.executeQuery();
			String yn = "";
			if (rs.next()) {
				int idKey = rs.getInt(1);
				String name = rs.getString(2);
				String Account = rs.getString(3);
				String password = rs.getString(4);
				// A password that cannot be decrypted keeps its stored form.
				try {
					password = Secure.decrypt(password);
				} catch (Exception ex2) {
					 
				} 
				int lngPWCount = rs.getInt(5);
				yn = rs.getString(6);
				boolean isAdmin = DBUtil.getBoolean(yn); 
				yn = rs.getString(7);
				boolean isSuspend = DBUtil.getBoolean(yn);
				Date PWDate = rs.getDate(8);
				yn = rs.getString(9);
				boolean isNet = DBUtil.getBoolean(yn);
				String Machine = rs.getString(10);
				Date InDate = rs.getDate(11);
				Date OutDate = rs.getDate(12);
				int idEmployee = rs.getInt(13);

				int idlevel = rs.getInt(14);
				String levelName = rs.getString(15);
				String lngGroupName = rs.getString(16);
				int idlngGroup = rs.getInt(17);
				String netAddress = rs.getString(18);
				yn = rs.getString(19);
				boolean isWeb = DBUtil.getBoolean(yn);
				String isWebLock = rs.getString(20);
				String msn = rs.getString(21);
				String Email = rs.getString(22);
				int lngGroup = rs.getInt(23);
				int LngLevel = rs.getInt(24);
				int idBusiness = rs.getInt(25);
				String business = rs.getString(26);
				int companyID = rs.getInt(27);
				String companyName = rs.getString(28);
				yn = rs.getString(29);
				boolean isTemp = DBUtil.getBoolean(yn);
				yn = rs.getString(30);
				boolean isWebAdmin = DBUtil.getBoolean(yn);
				String email_pwd = rs.getString(31);
				String company_email = rs.getString(32);
				String company_email_pwd = rs.getString(33);
				String companyUrlcode = rs.getString(34);
				String employeeName = rs.getString(35);
				String typeCode = rs.getString(36);
				String mobile = rs.getString(37);
				String qq = rs.getString(38);
				boolean isSingle = DBUtil.getBoolean(rs.getString(39));
				// Both decryptions share one try. If the mail password fails to decrypt, the
				// company mail password is skipped, and both keep their stored form.
				try {
					email_pwd = Secure.decrypt(email_pwd);
					company_email_pwd = Secure.decrypt(company_email_pwd);
				} catch (Exception ex1) {
					 
				}
				rs.close();
				pstmt.close();
				// the built-in accounts -1 and -2 are always administrators
				if (idKey < 0) {
					if (idKey > -3) {
						isAdmin = true;

					}
				}

				userItem.initUserItem(idKey, name, Account, password, lngPWCount, isAdmin, isSuspend, PWDate, isNet,
						Machine, InDate, OutDate, idEmployee, idlevel, levelName, idlngGroup, lngGroupName, netAddress,
						isWeb, isWebLock, msn, Email, lngGroup, LngLevel, idBusiness, business, companyID, companyName,
						email_pwd, company_email, company_email_pwd, companyUrlcode, employeeName, typeCode, mobile, qq, isSingle);
				// The item's temp flag is set to the opposite of the ISTEMP column.
				userItem.setTemp(!isTemp);
				userItem.setWebAdmin(isWebAdmin);
				// The company is loaded and the per-user parameters are read only after
				// initUserItem has set the id, because initUserPara queries by getKeyID().
				userItem.loadCompany();
				initUserPara(userItem, conn);
				return;
			} else {
				String temp = new StringBuffer("【").append(userItem.getAccount()).append("】帐号在视图V_Ar_user中找不到，初始化不完整！")
						.toString();
				System.out.println(temp);
				Log.error(temp);
			}
		} catch (SQLException sqle) {
			Log.error("initSystem", sqle);
		} catch (Exception e) {

		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, true);
		}
	}
	 
	/**
	 * Copies every column of the first V_AR_USER_PARA row for the user into the item with
	 * putValue, keyed by column name and skipping AR_USER_ID. Values are taken as strings and may
	 * be null. When no row is found, nothing is set.
	 */
	private static void initUserPara(AUserItem userItem, Connection conn) {
		String strSQL = new StringBuffer("select * from V_AR_USER_PARA  ").append(" where AR_USER_ID=").append(
				userItem.getKeyID()).toString();
		if (strSQL.length() == 0) {
			return;
		}
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		if (null == conn) {
			conn = DBConnect.getConn(); 
		}
		try {
			pstmt = conn.prepareStatement(strSQL);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				ResultSetMetaData rsd = rs.getMetaData();
				int size = rsd.getColumnCount();
				for (int i = 1; i <= size; i++) {
					String colname = rsd.getColumnName(i);
					if (!colname.equalsIgnoreCase("AR_USER_ID")) {
						String value = rs.getString(colname);
						userItem.putValue(colname, value);
					}
				}
				rsd = null;
				return;
			}
		} catch (SQLException sqle) {
			Log.error("initUserPara", sqle);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, true);
		}
	}
	 
	/**
	 * Stamps INDATE with the database time and CURWORKSTATION with the machine. SESSIONID is
	 * written only when the given id is non-blank, so a login without a session keeps the previous
	 * one.
	 */
	private static void saveInTime(int userID, String sessionID, String machine, Connection conn) {
		boolean hasSession = sessionID.trim().length() > 0;
		String strSQL = new StringBuffer("update ar_user set INDATE=").append(MinDBUtil.getSysDate(-1)).append(",CURWORKSTATION=?").append(
				" where AR_USER_ID=?").toString();
		if (hasSession) {
			strSQL = new StringBuffer("update ar_user set INDATE=").append(MinDBUtil.getSysDate(-1)).append(",SESSIONID=?").append(
					",CURWORKSTATION=?").append(" where AR_USER_ID=?").toString();
		}
		if (null == conn) {
			conn = DBConnect.getConn();
		}
		if (strSQL.trim().length() > 0) {
			PreparedStatement pstmt = null;
			try {
				pstmt = conn.prepareStatement(strSQL);
				// The parameter positions shift with the session flag: with a session they are 1
				// session, 2 machine and 3 id, and without one they are 1 machine and 2 id.
				int index = 1;
				if (hasSession) {
					pstmt.setString(index++, sessionID);
				}
				pstmt.setString(index++, machine);
				pstmt.setInt(index, userID);
				pstmt.executeUpdate();
			} catch (SQLException e) {
				Log.error("saveInTime", e);
			} finally {
				strSQL = null;
				DBUtil.closeRS(pstmt, null, true);
			}
		}
	}
	/**
	 * Stamps OUTDATE with the database time on every ar_user row whose NAME equals the session's
	 * user name. The match is by name, not by id.
	 */
	public static void saveOutTime(IVisit visit) {
		String userName = AhSystemInit.getMy(visit).getUserName();
		String strSQL = new StringBuffer("update ar_user set OutDATE=").append(MinDBUtil.getSysDate(-1)).append(" where name=?").toString();
		if (strSQL.trim().length() > 0) {
			PreparedStatement pstmt = null;
			Connection conn = DBConnect.getConn();
			try {
				pstmt = conn.prepareStatement(strSQL);
				pstmt.setString(1, userName);
				pstmt.executeUpdate();
				pstmt.close();
			} catch (SQLException e) {
				Log.error("saveOutTime", e);
			} finally {
				strSQL = null;
				DBUtil.closeRS(pstmt, null, true);
			}
		}
	}
	// scans the CRLF-separated workstation report for the first "MAC Address:" line
	private static boolean workstation(IVisit visit, String value, int userid, int idCompany, String machine, String iswebLock) {
		// The report is consumed one CRLF-terminated line at a time. A final line without a
		// trailing CRLF is never examined, and a report that starts with CRLF (index 0) ends the
		// loop at once.
		Log.outPrint(value, 2);
		String temp = value;
		int index = temp.indexOf("\r\n");
		int index2 = -1;
		String temp1 = "";
		String temp2 = "";
		int length = 0;
		while (index > 0) {
			temp1 = temp.substring(0, index);
			index2 = temp1.indexOf("MAC Address:");
			length = "MAC Address:".length();
			if (index2 >= 0) {
				// The value is the trimmed text after the label, and it is stored in the visit as
				// the IP address before the blank check. For example, "Host: A\r\nMAC Address:
				// AA-BB\r\n" skips the first line and yields "AA-BB", which must be registered for
				// the company. If no MAC line is found, the method returns false, which refuses
				// the workstation.
				temp2 = temp1.substring(index2 + length).trim();
				visit.setIPAddress(temp2);
				if (temp2.trim().length() > 0) {
					return CompanyWorkstationDB.isExists(idCompany, temp2.trim(), machine, userid, iswebLock);
				}
			}
			temp = temp.substring(index + 2);
			index = temp.indexOf("\r\n");
		}
		return false;
	}
	private static boolean workstation(String workStation, String needWorkStation, int userid, int idCompany,
			String machine, String iswebLock) {
		// Scans the report the same way but does not touch the visit. The first non-blank MAC
		// address goes to checkWorkStation, with the stored NETADDRESS as the required value.
		Log.outPrint(workStation, 2);
		String temp = workStation;
		int index = temp.indexOf("\r\n");
		int index2 = -1;
		String temp1 = "";
		String temp2 = "";
		int length = 0;
		while (index > 0) {
			temp1 = temp.substring(0, index);
			index2 = temp1.indexOf("MAC Address:");
			length = "MAC Address:".length();
			if (index2 >= 0) {
				temp2 = temp1.substring(index2 + length).trim();
				if (temp2.trim().length() > 0) {
					return checkWorkStation(needWorkStation, temp2, userid, idCompany, machine, iswebLock);
				}
			}
			temp = temp.substring(index + 2);
			index = temp.indexOf("\r\n");
		}
		return false;
	}
}
