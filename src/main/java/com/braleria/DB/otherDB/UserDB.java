/*
 * Data access for users, groups and user-to-group links stored in ar_user, ar_Group and
 * ar_LnkUserGroup. Each load method runs one query, reads each row column by column and hands it
 * to an init method on the passed model; SQL errors are logged rather than thrown. Each save
 * method lets the item's state code pick insert (0), update (1) or delete (2). Text fields are
 * bound as parameters, while numbers and Y/N flags from DBUtil.getStringBoolean are spliced into
 * the SQL. A new key from DataUtil.getKeyNextNo is set on the item only after its insert runs.
 * Passwords are encrypted with Secure on save and decrypted on load.
 */
package com.braleria.DB.otherDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.Secure;
import com.braleria.model.organ.AGroupItem;
import com.braleria.model.organ.AGroupModel;
import com.braleria.model.organ.AUserGroup;
import com.braleria.model.organ.AUserGroupModel;
import com.braleria.model.organ.AUserItem;
import com.braleria.model.organ.AUserModel;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * 模块：系统管理
 * 主要功能：用户管理
 */
public class UserDB {
	public UserDB() {
	}

	/**
	 * 检查帐户是否同名
	 * @param value String
	 * @param idkey int
	 * @return boolean
	 */
	public static boolean CheckAccount(String value, int idkey) {
		// The input is trimmed and compared case-insensitively with the trimmed accounts of active
		// users only. Single quotes are doubled so the value stays a literal; for example, ab'c
		// becomes 'ab''c'.
		value = value.trim();

		StringBuffer sql = new StringBuffer("select ACCOUNTS from ar_user where isActive='Y' and ");
		sql.append("upper(trim(ACCOUNTS))=upper('").append(value.replace("'", "''")).append("')");

		// Excluding idkey stops a user being edited from clashing with its own account. The
		// finished query goes to DataUtil.isExistRecode, and its result is returned.
		sql.append(" and AR_USER_ID!=").append(idkey);
		return DataUtil.isExistRecode(sql.toString(), "");
	}

	/**
	 * Marks the user inactive instead of removing the row. saveUesr calls it when a hard delete
	 * fails, and the isActive filter in CheckAccount and loadAllUser then hides that user.
	 */
	private static void deleteUser(int idUser) throws SQLStatementException {
		StringBuffer strSQL = new StringBuffer(" update ar_user set isActive='N' ")
				.append(" where ar_User_ID>0 and ar_User_ID=").append(idUser);
		PreparedStatement pstmt = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.executeUpdate();
			return;
		} catch (SQLException e) {
			Log.error("saveUesr", e);
			throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, null, true);
		}

	}

	/**
	 * Loads entries with ISGROUP='N' that belong either to the model's company or to company 0, so
	 * company-0 rows appear for every company. Unlike loadAllGroup, negative IDs are kept here and
	 * only ID 0 is skipped.
	 */
	public static void loadAllCompanyGroup(AGroupModel model) {
		String strSQL = new StringBuffer(
				"select ar_Group_ID,Name,GroupCode,Memo,typeGroup,netIP,ISGROUP,idCompany")
						.append(" from ar_Group ").append(" where (idcompany=0 or idcompany=")
						.append(model.getCompanyID()).append(") and ar_Group_ID!=0 and ISGROUP='N' ")
						.append("order by idcompany,ar_Group_ID").toString();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				int idKey = rs.getInt(1);
				String name = rs.getString(2);
				String code = rs.getString(3);
				String Memo = rs.getString(4);
				int typeGroup = rs.getInt(5);
				String netIP = rs.getString(6);
				String ynValue = rs.getString(7);
				// The ISGROUP flag is converted by DBUtil.getBoolean and passed in the isUser slot
				// of initUserModel.
				boolean isUser = DBUtil.getBoolean(ynValue);
				int idCompany = rs.getInt(8);
				model.initUserModel(idKey, name, code, Memo, typeGroup, netIP, isUser, idCompany);
			}
			return;
		} catch (SQLException sqle) {
			Log.error("loadAllGroup", sqle);
			return;
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, true);
		}
	}

	/**
	 * Uses the same query and row mapping as loadAllCompanyGroup, but for ISGROUP='Y' entries with
	 * a positive ID.
	 */
	public static void loadAllGroup(AGroupModel model) {
		String strSQL = new StringBuffer(
				"select ar_Group_ID,Name,GroupCode,Memo,typeGroup,netIP,ISGROUP,idCompany")
						.append(" from ar_Group ").append(" where  (idcompany=0 or idcompany=")
						.append(model.getCompanyID()).append(") and ar_Group_ID>0 and ISGROUP='Y' ")
						.append("order by idcompany,ar_Group_ID").toString();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				int idKey = rs.getInt(1);
				String name = rs.getString(2);
				String code = rs.getString(3);
				String Memo = rs.getString(4);
				int typeGroup = rs.getInt(5);
				String netIP = rs.getString(6);
				String ynValue = rs.getString(7);
				boolean isUser = DBUtil.getBoolean(ynValue);
				int idCompany = rs.getInt(8);
				model.initUserModel(idKey, name, code, Memo, typeGroup, netIP, isUser, idCompany);
			}
			return;
		} catch (SQLException sqle) {
			Log.error("loadAllGroup", sqle);
			return;
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, true);
		}
	}

	public static void loadAllUser(AUserModel model) {
		// Column positions 1 to 37 in this select must match the getX indexes in the loop below,
		// so adding a column means renumbering both.
		StringBuffer strSQL = new StringBuffer(
				"select AR_USER_ID,NAME,ACCOUNTS,PASSWORD,LNGPWCOUNT,ISADMIN")
						.append(",ISSUSPEND,PWDATE,ISNET,NETIP,INDATE,OUTDATE,IDEMPLOYEE,IDRIGHTLEVEL")
						.append(",RIGHTLEVELNAME,LNGGROUPNAME,IDLNGGROUP,NETADDRESS,ISWEB,ISWEBLOCK")
						.append(",msn,EMAIL,LNGGROUP,LNGLEVEL,BUSINESS_ID,BUSINESS,IDCOMPANY")
						.append(",companyName,email_pwd,company_email,company_email_pwd,COMPANY_URLCODE")
						.append(",employeeName,departmentCode,mobile,qq,isSingle")
						.append(" from V_Ar_user  ");
		// User row 0 and inactive users are always excluded. The company filter is added only when
		// the model's company ID is positive, so a company ID of 0 loads users of every company.
		strSQL.append(" where AR_USER_ID<>0 and isActive='Y'");
		if (model.getCompanyID() > 0) {
			strSQL.append(" and idCompany=").append(model.getCompanyID());
		}
		String condition = model.getCondition();
		// The model's condition is appended verbatim after ' and ', so it must be a valid
		// predicate on V_Ar_user columns; blank text adds nothing.
		if (condition.trim().length() > 0) {
			strSQL.append(" and ").append(condition);
		}

		strSQL.append(" order by ar_User_ID");
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				// ar_User_ID,NAME
				int idKey = rs.getInt(1);
				String name = rs.getString(2);
				String Account = rs.getString(3);
				String password = rs.getString(4);
				// If decryption throws, the raw stored value read just above is kept, so
				// unreadable or unencrypted passwords still load.
				try {
					password = Secure.decrypt(rs.getString(4));
				} catch (Exception ex) {
				}
				int lngPWCount = rs.getInt(5);
				String ynValue = rs.getString(6);
				boolean isAdmin = DBUtil.getBoolean(ynValue);
				ynValue = rs.getString(7);
				boolean isSuspend = DBUtil.getBoolean(ynValue);
				Date PWDate = rs.getDate(8);
				ynValue = rs.getString(9);
				boolean isNet = DBUtil.getBoolean(ynValue);
				String NetIP = rs.getString(10);
				Date InDate = rs.getDate(11);
				Date OutDate = rs.getDate(12);
				int idEmployee = rs.getInt(13);
				int idlevel = rs.getInt(14);
				String levelName = rs.getString(15);
				String lngGroupName = rs.getString(16);
				int idlngGroup = rs.getInt(17);
				String netAddress = rs.getString(18);
				ynValue = rs.getString(19);
				boolean isWeb = DBUtil.getBoolean(ynValue);
				String isWebLock = rs.getString(20);
				String msn = rs.getString(21);
				String Email = rs.getString(22);
				int lngGroup = rs.getInt(23);
				int LngLevel = rs.getInt(24);
				int idBusiness = rs.getInt(25);
				String business = rs.getString(26);
				int IDCOMPANY = rs.getInt(27);
				String companyName = rs.getString(28);
				String email_pwd = rs.getString(29);
				String company_email = rs.getString(30);
				String company_email_pwd = rs.getString(31);
				String companyUrlCode = rs.getString(32);
				String employeeName = rs.getString(33);
				String typeCode = rs.getString(34);
				String mobile = rs.getString(35);
				String qq = rs.getString(36);
				boolean isSingle = DBUtil.getBoolean(rs.getString(37));
				// Argument order here differs from column order; for example, idlngGroup (column
				// 17) is passed before lngGroupName (column 16).
				model.initUserModel(idKey, name, Account, password, lngPWCount, isAdmin, isSuspend,
						PWDate, isNet, NetIP, InDate, OutDate, idEmployee, idlevel, levelName,
						idlngGroup, lngGroupName, netAddress, isWeb, isWebLock, msn, Email,
						lngGroup, LngLevel, idBusiness, business, IDCOMPANY, companyName,
						email_pwd, company_email, company_email_pwd, companyUrlCode, employeeName,
						typeCode, mobile, qq, isSingle);
			}
			return;
		} catch (SQLException sqle) {
			Log.error("loadAllUser", sqle);
			return;
		} catch (Exception e) {
			Log.error("loadAllUser", e);
			return;
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, true);
		}
	}

	/**
	 * Returns links that match the given group, user or company, and each test has a guard so that
	 * passing 0 turns it off. For example, idUserIn=5 with idGroupIn=0 and idCompanyIn=0 yields
	 * only user 5's links, because group 0 fails a.Ar_Group_ID!=0 and company 0 fails
	 * a.idcompany>0. idCompany is not used in the query; it is only forwarded to the model.
	 */
	public static void loadAllUserGroup(AUserGroupModel model, int idUserIn, int idGroupIn,
			int idCompanyIn, int idCompany) {
		// The inner joins drop any link whose group, user or company row is missing.
		String strSQL = new StringBuffer(
				"select a.idLnkUserGroup,b.Name,c.name,a.ar_User_ID,a.Ar_Group_ID")
						.append(",a.idcompany,d.NAME")
						.append(" from ar_LnkUserGroup a join ar_Group b on a.Ar_Group_ID=b.ar_Group_ID ")
						.append(" join Ar_User c on a.ar_User_ID=c.ar_User_ID")
						.append(" join as_company d on a.idcompany=d.idcompany ").append(" where ")
						.append(" ((a.Ar_Group_ID!=0 and a.Ar_Group_ID=").append(idGroupIn).append(")")
						.append(" or (a.ar_User_ID>0 and a.ar_User_ID=").append(idUserIn)
						.append(")").append(" or (a.idcompany>0 and a.idcompany=")
						.append(idCompanyIn).append("))").toString();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				int idKey = rs.getInt(1);
				String GroupName = rs.getString(2);
				String UserName = rs.getString(3);
				int idUser = rs.getInt(4);
				int idGroup = rs.getInt(5);
				int idCompany2 = rs.getInt(6);
				String companyName = rs.getString(7);
				model.initUserModel(idKey, UserName, GroupName, idUser, idGroup, idCompany2,
						companyName, idCompany);
			}
			return;
		} catch (SQLException sqle) {
			Log.error("loadAllUserGroup", sqle);
			return;
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, true);
		}
	}

	public static void saveGroup(AGroupItem model) throws SQLStatementException {
		String strSQL = "";
		int keyid = 0;
		Connection conn = null;
		// State 0 inserts, 1 updates and 2 deletes; any other state leaves the SQL empty and
		// nothing runs.
		if (model.getState() <= 2) {
			conn = DBConnect.getConn();
		}
		if (model.getState() == 0) {
			// The new key is reserved before the statement runs and written to the model only
			// after executeUpdate returns, so a failed insert leaves the item's key unchanged.
			keyid = DataUtil.getKeyNextNo("ar_Group", conn, -1, -1);
			strSQL = new StringBuffer(" insert into ar_Group(ar_Group_ID,Name,GroupCode,Memo")
					.append(",typeGroup,netIP,idCompany,ISGROUP) values (").append(keyid)
					.append(",?,?,?,").append(model.getTypeGroup()).append(",?,")
					.append(model.getCompanyID())
					.append(",'").append(DBUtil.getStringBoolean(model.isGroup())).append("'")
					.append(")").toString();
		} else if (model.getState() == 1) {
			strSQL = new StringBuffer(" update ar_Group set ").append(" Name=?")
					.append(",GroupCode=?").append(",Memo=?")
					.append(",typeGroup=").append(model.getTypeGroup())
					.append(",netIP=?").append(",idCompany=")
					.append(model.getCompanyID()).append(",ISGROUP='")
					.append(DBUtil.getStringBoolean(model.isGroup())).append("'")
					.append(" where ar_Group_ID=").append(model.getKeyID()).toString();
		} else if (model.getState() == 2) {
			strSQL = new StringBuffer(" delete ar_Group where  ar_Group_ID>0")
					.append(" and ar_Group_ID=").append(model.getKeyID()).toString();
		}
		if (strSQL.trim().length() > 0) {
			PreparedStatement pstmt = null;
			try {
				pstmt = conn.prepareStatement(strSQL);
				// Both insert and update bind name, code, memo and netIP to placeholders 1 to 4 in
				// that order; the delete statement has no placeholders.
				if (model.getState() < 2) {
					pstmt.setString(1, model.getName());
					pstmt.setString(2, model.getCode());
					pstmt.setString(3, model.getMemo());
					pstmt.setString(4, model.getNetIP());
				}
				pstmt.executeUpdate();

				if (model.getState() == 0) {
					model.setKeyID(keyid);
				}
			} catch (SQLException e) {
				DataUtil.clearPK(e, conn);
				// An SQLException with vendor error code 0 is not rethrown, so the caller sees
				// success, and an inserted item's key stays unset.
				if (e.getErrorCode() != 0)
					throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
			} finally {
				strSQL = null;
				DBUtil.closeRS(pstmt, null, true);
			}
		}
	}

	public static void saveUesr(AUserItem model) throws SQLStatementException {
		String strSQL = "";
		int keyid = 0;
		Connection conn = null;
		if (model.getState() <= 2) {
			conn = DBConnect.getConn();
		}
		if (model.getState() == 0) {
			keyid = DataUtil.getKeyNextNo("ar_user", conn, -1, -1);
			strSQL = new StringBuffer(" insert into ar_user(ar_User_ID,Name,ACCOUNTS")
					.append(",PassWord,lngPWCount,isAdmin,isSuspend,isNet,NetIP,PWDate")
					.append(",idRIGhTLEVEL,IDLNGGROUP,idCompany,isWeb,isWebLock,NETADDRESS")
					.append(",msn,EMAIL,BUSINESS_ID,mobile,qq,isSingle) values (").append(keyid)
					.append(",?,?,?,")
					.append(model.getLngPWCount()).append(",'")
					.append(DBUtil.getStringBoolean(model.isAdmin())).append("'").append(",'")
					.append(DBUtil.getStringBoolean(model.isSuspent())).append("'").append(",'")
					.append(DBUtil.getStringBoolean(model.isNet())).append("'").append(",?,?,")
					.append(model.getLevelID()).append(",").append(model.getLngGroupID())
					.append(",").append(model.getCompanyID()).append(",'")
					.append(DBUtil.getStringBoolean(model.isWeb())).append("'").append(",?,?,?,?,")
					.append(model.getBusinessID()).append(",?,?,'")
					.append(DBUtil.getStringBoolean(model.isSingle()))
					.append("'").append(")").toString();
		} else if (model.getState() == 1) {
			strSQL = new StringBuffer(" update ar_user set ").append(" Name=?")
					.append(",mobile=?").append(",idRIGhTLEVEL=")
					.append(model.getLevelID()).append(",IDLNGGROUP=")
					.append(model.getLngGroupID()).append(",ACCOUNTS=?")
					.append(",PassWord=?").append(",lngPWCount=")
					.append(model.getLngPWCount()).append(",isAdmin='")
					.append(DBUtil.getStringBoolean(model.isAdmin())).append("'")
					.append(",isSingle='").append(DBUtil.getStringBoolean(model.isSingle()))
					.append("'").append(",isSuspend='")
					.append(DBUtil.getStringBoolean(model.isSuspent())).append("'")
					.append(",idEmployee=").append(model.getEmployeeID()).append(",isNet='")
					.append(DBUtil.getStringBoolean(model.isNet())).append("'").append(",NetIP=?")
					.append(",PWDate=?").append(",")
					.append("idCompany=").append(model.getCompanyID()).append(",isWeb='")
					.append(DBUtil.getStringBoolean(model.isWeb())).append("'").append(",")
					.append("isWebLock=?").append(",")
					.append("NETADDRESS=?").append(",")
					.append("msn=?").append(",")
					.append("EMAIL=?").append(",")
					.append("BUSINESS_ID=").append(model.getBusinessID()).append(",qq=?")
					.append(" where ar_User_ID=")
					.append(model.getKeyID()).toString();
		} else if (model.getState() == 2) {
			strSQL = new StringBuffer(" delete ar_user where ar_User_ID>0")
					.append(" and ar_User_ID=").append(model.getKeyID()).toString();
		}
		if (strSQL.trim().length() > 0) {
			PreparedStatement pstmt = null;
			try {
				pstmt = conn.prepareStatement(strSQL);
				if (model.getState() < 2) {
					// Placeholder numbers differ between the two statements. The insert binds
					// name, account, password, NetIP, PWDate, weblock, address, msn, email, mobile
					// and qq as 1 to 11. The update moves mobile to 2, which shifts account to 3
					// and PWDate to 6. dateIndex records PWDate's slot so one date branch serves
					// both statements.
					int dateIndex;
					if (model.getState() == 0) {
						pstmt.setString(1, model.getName());
						pstmt.setString(2, model.getAccount());
						// The password is encrypted before it is stored, and loadAllUser decrypts
						// it back.
						pstmt.setString(3, Secure.encrypt(model.getPWD()));
						// The NetIP column is filled from the model's machine value.
						pstmt.setString(4, model.getMachine());
						dateIndex = 5;
						pstmt.setString(6, model.getWebLock());
						pstmt.setString(7, model.getNetAddress());
						pstmt.setString(8, model.getMsn());
						pstmt.setString(9, model.getEmail());
						pstmt.setString(10, model.getMobile());
						pstmt.setString(11, model.getQQ());
					} else {
						pstmt.setString(1, model.getName());
						pstmt.setString(2, model.getMobile());
						pstmt.setString(3, model.getAccount());
						pstmt.setString(4, Secure.encrypt(model.getPWD()));
						pstmt.setString(5, model.getMachine());
						dateIndex = 6;
						pstmt.setString(7, model.getWebLock());
						pstmt.setString(8, model.getNetAddress());
						pstmt.setString(9, model.getMsn());
						pstmt.setString(10, model.getEmail());
						pstmt.setString(11, model.getQQ());
					}
					// 保存时，日期为空 的处理
					java.util.Date date = model.getPWDate();
					// A null password date is stored as SQL NULL instead of failing at getTime.
					if (date != null && date.toString().trim().length() > 0) {
						pstmt.setDate(dateIndex, new Date(date.getTime()));
					} else {
						pstmt.setNull(dateIndex, Types.DATE);
					}
				}
				pstmt.executeUpdate();

				if (model.getState() == 0)
					model.setKeyID(keyid);
			} catch (SQLException e) {
				DataUtil.clearPK(e, conn);
				// If a hard delete fails, the user is soft-deleted instead and the delete's
				// exception is not rethrown. For insert and update, an error with vendor code 0 is
				// likewise swallowed.
				if (model.getState() == 2) {
					deleteUser(model.getKeyID());
				} else if (e.getErrorCode() != 0) {
					throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
				}
			} finally {
				strSQL = null;
				DBUtil.closeRS(pstmt, null, true);
			}
		}
	}

	public static void saveUserGroup(AUserGroup model) throws SQLStatementException {
		String strSQL = "";
		int keyid = 0;
		Connection conn = null;
		if (model.getState() <= 2) {
			conn = DBConnect.getConn();
		}
		if (model.getState() == 0) {
			keyid = DataUtil.getKeyNextNo("ar_LnkUserGroup", conn, -1, -1);
			// Every column is numeric and spliced into the text, so no parameters are bound before
			// executeUpdate.
			strSQL = new StringBuffer(" insert into ar_LnkUserGroup(idLnkUserGroup,ar_User_ID")
					.append(",Ar_Group_ID,idCompany,curCompanyID)").append(" values (").append(keyid)
					.append(",")
					.append(model.getUserID()).append(",").append(model.getGroupID()).append(",")
					.append(model.getCompanyID()).append(",").append(model.getCurCompanyID())
					.append(")").toString();
		} else if (model.getState() == 1) {
			strSQL = new StringBuffer(" update ar_LnkUserGroup set ")
					.append("ar_User_ID=").append(model.getUserID()).append(",Ar_Group_ID=")
					.append(model.getGroupID()).append(",idCompany=").append(model.getCompanyID())
					.append(",curCompanyID=").append(model.getCurCompanyID())
					.append(" where idLnkUserGroup=").append(model.getKeyID()).toString();
		} else if (model.getState() == 2) {
			// The delete removes only the link row; the user and group rows are untouched.
			strSQL = new StringBuffer(" delete ar_LnkUserGroup where idLnkUserGroup>0")
					.append(" and idLnkUserGroup=").append(model.getKeyID()).toString();
		}
		if (strSQL.trim().length() > 0) {
			PreparedStatement pstmt = null;
			try {
				pstmt = conn.prepareStatement(strSQL);
				pstmt.executeUpdate();
				if (model.getState() == 0) {
					model.setKeyID(keyid);
				}
			} catch (SQLException e) {
				DataUtil.clearPK(e, conn);
				// As in saveGroup, errors with vendor code 0 are not rethrown, and a failed insert
				// leaves the model's key unset.
				if (e.getErrorCode() != 0)
					throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
			} finally {
				strSQL = null;
				DBUtil.closeRS(pstmt, null, true);
			}
		}
	}
}
