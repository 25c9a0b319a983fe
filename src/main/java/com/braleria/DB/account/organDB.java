/*
 * Reads and writes the md_account, md_organ and md_lnkOrganAccount tables. Each load method runs a
 * fixed select, walks every row and passes its columns by position to the model's loadItem; a
 * SQLException is logged and ends the loop. Each save method takes an item whose state chooses one
 * of three statements: an insert under a key from DataUtil.getSystemKeyNextNo, an update by key,
 * or a delete by key. The statement runs on a DBConnect connection, and a successful insert copies
 * the new key back to the item. When a save fails, DataUtil.clearPK is given the error first, and
 * the error is then rethrown as SQLStatementException.
 */
package com.braleria.DB.account;

import com.braleria.DB.DBConnect;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.Log;
import com.braleria.model.accountModel.AccountItem;
import com.braleria.model.accountModel.AccountModel;
import com.braleria.model.accountModel.LnkAccountModel;
import com.braleria.model.accountModel.OrganItem;
import com.braleria.model.accountModel.OrganModel;
import com.braleria.model.accountModel.lnkAccountItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 
 * 操作系统表
 */
public class organDB {
	/**
	 * Loads every md_account row with no filter or ordering. The fifteen selected columns map one
	 * to one, in order, onto loadItem's arguments.
	 */
	public static void loadAccountModel(AccountModel model) {
		StringBuffer strSQL = new StringBuffer();
		strSQL.append("select idkey,code,name")
				.append(",typename,version,createdate,backdate")
				.append(",memo").append(",servername").append(",typedatabase")
				.append(",dataBaseName,databaseuse,databasepwd")
				.append(",databasepath,databaselog  from md_account");
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			// Getter indexes follow the select list: 12 and 13 are databaseuse and databasepwd,
			// read into databaseUser and databasePWD. Moving a select column without moving its
			// index would shift every later value.
			while (rs.next()) {
				int idkey = rs.getInt(1);
				String code = rs.getString(2);
				String name = rs.getString(3);
				String typename = rs.getString(4);
				String version = rs.getString(5);
				java.sql.Date createDate = rs.getDate(6);
				java.sql.Date backDate = rs.getDate(7);
				String memo = rs.getString(8);
				String servername = rs.getString(9);
				String typedatabase = rs.getString(10);
				String dataBaseName = rs.getString(11);
				String databaseUser = rs.getString(12);
				String databasePWD = rs.getString(13);
				String databasePath = rs.getString(14);
				String databaseLog = rs.getString(15);
				model.loadItem(idkey, code, name, typename, version, createDate,
						backDate, memo, servername, typedatabase, dataBaseName,
						databaseUser, databasePWD, databasePath, databaseLog);
			}
		} catch (SQLException sqle) {
			Log.error("loadTypeMenu", sqle);
		} finally {
			DBUtil.closeRS(pstmt, rs, true);
			strSQL = null;
		}
	}
	/**
	 * Loads only the organ-account links that exist for one organ. isHave is the constant 'Y'
	 * here, since every row comes from md_lnkOrganAccount itself. The memo column comes from
	 * md_Organ, not from md_account.
	 */
	public static void loadLnkAccountModel(LnkAccountModel model,int organID) {
		StringBuffer strSQL = new StringBuffer();
		strSQL.append("select c.idkey AS IDKEY")
		.append(",'Y' as isHave")
		.append(",b.idkey as accountKey,a.idkey as idorgan")
		.append(",b.code,b.name,typename")
		.append(",version,createdate,backdate")
		.append(",a.memo,servername,typedatabase")
		.append(",dataBaseName,databaseuse,databasepwd")
		.append(" from md_lnkOrganAccount c join md_Organ a on c.IDORGAN=a.IDkey")
		.append(" join md_account b on c.IDACCOUNT=b.idkey ")
		.append(" where  c.IDORGAN= ")
		.append(organID);
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			// The column order matches the no-argument overload below: link key, Y/N flag, account
			// key and organ key, then the account fields. Both methods can therefore share the
			// same loadItem call.
			while (rs.next()) {
				int idkey = rs.getInt(1);
				String ynValue = rs.getString(2);
				boolean isHave = DBUtil.getBoolean(ynValue);
				int idAccount = rs.getInt(3);
				int idOrgan = rs.getInt(4);
				String code = rs.getString(5);
				String name = rs.getString(6);
				String typename = rs.getString(7);
				String version = rs.getString(8);
				java.sql.Date createDate = rs.getDate(9);
				java.sql.Date backDate = rs.getDate(10);
				String memo = rs.getString(11);
				String servername = rs.getString(12);
				String typedatabase = rs.getString(13);
				String dataBaseName = rs.getString(14);
				String databaseUser = rs.getString(15);
				String databasePWD = rs.getString(16);
				model.loadItem(idkey,idOrgan ,idAccount, code, name,typename,
						version, createDate, backDate,memo,servername,typedatabase, dataBaseName, databaseUser,databasePWD,isHave );
			}
		} catch (SQLException sqle) {
			Log.error("loadTypeMenu", sqle);
		} finally {
			DBUtil.closeRS(pstmt, rs, true);
			strSQL = null;
		}
	}
	/**
	 * Builds every organ-account pair by cross joining md_Organ and md_account, then marks each
	 * pair with 'Y' or 'N' according to whether a link row exists. Example: two organs and three
	 * accounts give six rows. For a pair with no link, the IDKEY subquery yields SQL NULL, getInt
	 * reads that as 0, and isHave is 'N'.
	 */
	public static void loadLnkAccountModel(LnkAccountModel model) {
		StringBuffer strSQL = new StringBuffer();
		strSQL.append("select (select c.idkey from md_lnkOrganAccount c where c.IDACCOUNT=B.IDKEY AND C.IDORGAN=A.IDKEY) AS IDKEY")
		.append(" ,CASE WHEN EXISTS(select c.idkey from md_lnkOrganAccount c where c.IDACCOUNT=B.IDKEY AND C.IDORGAN=A.IDKEY) THEN 'Y' else 'N' end as isHave")
		.append(",b.idkey as accountKey,a.idkey as idorgan")
		.append(",b.code,b.name,typename")
		.append(",version,createdate,backdate")
		.append(",a.memo,servername,typedatabase")
		.append(",dataBaseName,databaseuse,databasepwd")
		.append(" from md_Organ a,md_account b ");
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				int idkey = rs.getInt(1);
				String ynValue = rs.getString(2);
				// The Y or N text from column 2 is converted by DBUtil.getBoolean and passed as
				// loadItem's last argument.
				boolean isHave = DBUtil.getBoolean(ynValue);
				int idAccount = rs.getInt(3);
				int idOrgan = rs.getInt(4);
				String code = rs.getString(5);
				String name = rs.getString(6);
				String typename = rs.getString(7);
				String version = rs.getString(8);
				java.sql.Date createDate = rs.getDate(9);
				java.sql.Date backDate = rs.getDate(10);
				String memo = rs.getString(11);
				String servername = rs.getString(12);
				String typedatabase = rs.getString(13);
				String dataBaseName = rs.getString(14);
				String databaseUser = rs.getString(15);
				String databasePWD = rs.getString(16);
				model.loadItem(idkey,idOrgan ,idAccount, code, name,typename,
						version, createDate, backDate,memo,servername,typedatabase, dataBaseName, databaseUser,databasePWD,isHave );
			}
		} catch (SQLException sqle) {
			Log.error("loadTypeMenu", sqle);
		} finally {
			DBUtil.closeRS(pstmt, rs, true);
			strSQL = null;
		}
	}
	/**
	 * Loads every md_organ row with its key, code, name and memo, in the order the database
	 * returns them.
	 */
	public static void loadOrganModel(OrganModel model) {
		String strSQL = "select idkey,code,name,memo from md_organ";
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				int idkey = rs.getInt(1);
				String code = rs.getString(2);
				String name = rs.getString(3);
				String memo = rs.getString(4);
				model.loadItem(idkey, code, name, memo);
			}
		} catch (SQLException sqle) {
			// An error ends the loop and is only logged, and the rows already read stay in the
			// model.
			Log.error("loadTypeMenu", sqle);
		} finally {
			DBUtil.closeRS(pstmt, rs, true);
			strSQL = null;
		}
	}

	// Doubles single quotes so the text can sit inside a SQL string literal.
	private static String quote(Object value) {
		// Unlike FileDB's helper, this one adds no surrounding quotes, so each caller wraps the
		// result in its own quotes. Example: O'Brien becomes O''Brien and is written as
		// 'O''Brien'.
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * State 0 inserts a new md_account row, 1 updates the row whose idkey is getKeyID, and 2
	 * deletes that row. Any other state builds no SQL and does nothing. The insert and the update
	 * both contain two ? markers, createdate and then backdate, which are bound in that order
	 * further down.
	 */
	public static void saveAccount(AccountItem model)
			throws SQLStatementException {
		StringBuffer strSQL = new StringBuffer();
		int idkey = 0;
		Connection conn = null;
		if (model.getState() <= 2) {
			conn = DBConnect.getConn();
		}
		if (model.getState() == 0) {
			// The key is allocated before the statement is built, and it is copied to the item
			// only after executeUpdate succeeds.
			idkey = DataUtil.getSystemKeyNextNo("md_account", 0, conn, -1, -1);
			strSQL
					.append(
							" insert into md_account(idkey,code,name,typename,createdate")
					.append(
							",backdate,version,typedatabase,servername,dataBaseName")
					.append(",databaseuse,databasepwd,databasepath,databaselog,memo) values (")
					.append(idkey).append(",'").append(quote(model.getCode()))
					.append("'").append(",'").append(quote(model.getName())).append(
							"'").append(",'").append(quote(model.getTypeName()))
					.append("'").append(",?").append(",?").append(",'").append(
							quote(model.getVersion())).append("'").append(",'").append(
							quote(model.getTypeDateBase())).append("'").append(",'")
					.append(quote(model.getServerName())).append("'")
					.append(",'").append(quote(model.getDataBaseName())).append("'")
					.append(",'").append(quote(model.getDataBaseUser())).append("'")
					.append(",'").append(quote(model.getDataBasePWD())).append("'")
					.append(",'").append(quote(model.getDataBasePath())).append("'")
					.append(",'").append(quote(model.getDataBaseLog())).append("'")
					.append(",'").append(quote(model.getMemo())).append("'").append(
							")");
		} else if (model.getState() == 1) {
			strSQL.append(" update md_account set ").append("code='").append(
					quote(model.getCode())).append("'").append(",name='").append(
					quote(model.getName())).append("'").append(",typename='").append(
					quote(model.getTypeName())).append("'").append(",createdate=?")
					.append(",backdate=?").append(",version='").append(
							quote(model.getVersion())).append("'").append(
							",typedatabase='").append(quote(model.getTypeDateBase()))
					.append("'").append(",servername='").append(
							quote(model.getServerName())).append("'").append(
							",dataBaseName='").append(quote(model.getDataBaseName()))
					.append("'").append(",databaseuse='").append(
							quote(model.getDataBaseUser())).append("'").append(
							",databasepwd='").append(quote(model.getDataBasePWD()))
					.append("'").append(",databasepath='").append(
							quote(model.getDataBasePath())).append("'").append(
							",databaselog='").append(quote(model.getDataBaseLog()))
					.append("'").append(",memo='").append(quote(model.getMemo()))
					.append("'").append(" where idkey=").append(
							model.getKeyID());
		} else if (model.getState() == 2) {
			strSQL.append(" delete md_account where idkey=").append(
					model.getKeyID());
		}
		if (strSQL.length() > 0) {
			PreparedStatement pstmt = null;
			try {
				pstmt = conn.prepareStatement(strSQL.toString());
				if (model.getState() == 0
						|| model.getState() == 1) {
					// Index 1 is createdate and index 2 is backdate in both statement shapes. A
					// missing date is bound as SQL NULL of type DATE, so every marker has a value.
					if (null != model.getCreateDate()) {
						pstmt.setDate(1, new java.sql.Date(model.getCreateDate()
								.getTime()));
					} else {
						pstmt.setNull(1, java.sql.Types.DATE);
					}
					if (null != model.getBackDate()) {
						pstmt.setDate(2, new java.sql.Date(model.getBackDate()
								.getTime()));
					} else {
						pstmt.setNull(2, java.sql.Types.DATE);
					}
				}
				pstmt.executeUpdate();
				pstmt.close();

				if (model.getState() == 0) {
					model.setKeyID(idkey);
				}
			} catch (SQLException e) {
				// The exception and connection go to DataUtil.clearPK before the error is rethrown
				// with the driver's message and vendor error code. The finally block still passes
				// the statement to closeRS.
				DataUtil.clearPK(e, conn);
				throw new SQLStatementException(e.getLocalizedMessage(), e
						.getErrorCode());
			} finally {
				DBUtil.closeRS(pstmt, null, true);
				strSQL = null;
			}
		}
	}

	/**
	 * Saves one md_organ row by the same state rules as saveAccount. These statements have no
	 * parameters, so nothing is bound before executeUpdate.
	 */
	public static void saveField(OrganItem model)
			throws SQLStatementException {

		StringBuffer strSQL = new StringBuffer();
		int idkey = 0;
		Connection conn = null;
		if (model.getState() <= 2) {
			conn = DBConnect.getConn();
		}

		if (model.getState() == 0) {
			idkey = DataUtil.getSystemKeyNextNo("md_organ", 0, conn, -1, -1);
			strSQL.append(" insert into md_organ(idkey,name,code,memo) values (")
					.append(idkey).append(",'").append(quote(model.getName())).append(
							"'").append(",'").append(quote(model.getCode())).append(
							"'").append(",'").append(quote(model.getMemo())).append(
							"'").append(")");
		} else if (model.getState() == 1) {
			strSQL.append(" update md_organ set ").append(" name='").append(
					quote(model.getName())).append("'").append(",code='").append(
					quote(model.getCode())).append("'").append(",memo='").append(
					quote(model.getMemo())).append("'").append(" where idkey=")
					.append(model.getKeyID());

		} else if (model.getState() == 2) {
			strSQL.append(" delete md_organ where idkey=").append(
					model.getKeyID());
		}

		if (strSQL.length() > 0) {
			PreparedStatement pstmt = null;
			try {
				pstmt = conn.prepareStatement(strSQL.toString());
				pstmt.executeUpdate();
				pstmt.close();

				if (model.getState() == 0) {
					model.setKeyID(idkey);
				}
			} catch (SQLException e) {
				DataUtil.clearPK(e, conn);
				throw new SQLStatementException(e.getLocalizedMessage(), e
						.getErrorCode());
			} finally {
				DBUtil.closeRS(pstmt, null, true);
				strSQL = null;
			}
		}

	}
	/**
	 * Saves one organ-account link by the same state rules. The account and organ IDs are ints
	 * appended directly, so they need no quoting.
	 */
	public static void saveLnkAccount(lnkAccountItem model)
	throws SQLStatementException {
		
		StringBuffer strSQL = new StringBuffer();
		int idkey = 0;
		Connection conn = null;
		if (model.getState() <= 2) {
			conn = DBConnect.getConn();
		}
		
		if (model.getState() == 0) {
			idkey = DataUtil.getSystemKeyNextNo("md_lnkOrganAccount", 0, conn, -1, -1);
			strSQL.append(" insert into md_lnkOrganAccount(idkey,idAccount,idOrgan) values (")
			.append(idkey).append(",").append(model.getAccountID()).
			append(",").append(model.getOrganID()).append(")");
		} else if (model.getState() == 1) {
			strSQL.append(" update md_lnkOrganAccount set ")
			.append("idAccount=").append(model.getAccountID())
			.append(",idOrgan=").append(model.getOrganID())
			.append(" where idkey=").append(model.getKeyID());
			
		} else if (model.getState() == 2) {
			// The delete matches on the link row's own key, not on the account or organ IDs.
			strSQL.append(" delete md_lnkOrganAccount where idkey=").append(
					model.getKeyID());
		}
		
		if (strSQL.length() > 0) {
			PreparedStatement pstmt = null;
			try {
				pstmt = conn.prepareStatement(strSQL.toString());
				pstmt.executeUpdate();
				pstmt.close();
				
				// Only a successful insert writes back the allocated key, and later updates or
				// deletes of this link find it by that key.
				if (model.getState() == 0) {
					model.setKeyID(idkey);
				}
			} catch (SQLException e) {
				DataUtil.clearPK(e, conn);
				throw new SQLStatementException(e.getLocalizedMessage(), e
						.getErrorCode());
			} finally {
				DBUtil.closeRS(pstmt, null, true);
				strSQL = null;
			}
		}
		
	}
}
