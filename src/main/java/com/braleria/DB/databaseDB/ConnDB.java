/*
 * Reads and writes database connection definitions kept in the ah_conn table, using the default
 * DBConnect connection in both directions. loadAllLevel selects every row with a positive idkey,
 * decrypts each stored password with Secure and passes the row to AConnModel.initUserModel.
 * saveLevel encrypts the item's password, then picks an insert, update or delete from the item's
 * state and runs that single statement. Statements and result sets are released through
 * DBUtil.closeRS.
 */
package com.braleria.DB.databaseDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.Secure;
import com.braleria.model.mainModel.AConnItem;
import com.braleria.model.mainModel.AConnModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ConnDB {
	public static void loadAllLevel(AConnModel model) {
		// The column order here fixes the result indexes read below, from 1 for idkey through 11
		// for strMemo, so adding a column means shifting those reads.
		StringBuffer strSQL = new StringBuffer(
				"select idkey,NAME,TYPEDATABASE,HOST");

		strSQL.append(",PORT,DBNAME,USERNAME,PWD,MINCONN,MAXCONN,strMemo ");
		strSQL.append(" from ah_conn where idkey>0");

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Connection conn = DBConnect.getConn();
			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				int idkey = rs.getInt(1);
				String name = rs.getString(2);
				int typeDataBase = rs.getInt(3);
				String Host = rs.getString(4);
				int port = rs.getInt(5);
				String dbName = rs.getString(6);
				String userName = rs.getString(7);
				String PWD = rs.getString(8);
				int minConn = rs.getInt(9);
				int maxConn = rs.getInt(10);
				String memo = rs.getString(11);
				// If decryption throws, PWD keeps the stored text and the row is still handed to
				// the model.
				try {
					PWD = Secure.decrypt(PWD);
				} catch (Exception ex) {
				}
				model.initUserModel(idkey, name, typeDataBase, Host, port,
						dbName, userName, PWD, minConn, maxConn, memo);
			}
		} catch (Exception sqle) {
			// Any failure ends the loop and is only logged, so rows already passed to
			// initUserModel stay in the model.
			Log.error("loadAllUser", sqle);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, true);
		}
	}

	// escapes single quotes for use inside a SQL string literal
	private static String quote(Object value) {
		// String.valueOf turns null into the text null, and a value such as O'Neil becomes O''Neil
		// so the surrounding literal stays closed.
		return String.valueOf(value).replace("'", "''");
	}

	public static void saveLevel(AConnItem model) throws SQLStatementException {
		String strSQL = "";
		Connection conn = null;
		String pwd = model.getPWD();
		// If encryption throws, pwd keeps the plain value and that is what gets written.
		try {
			pwd = Secure.encrypt(pwd);
		} catch (Exception ex) {
		}

		// 设置主键
		int idkey = 0;
		// State 0 inserts, 1 updates the row matching getKeyID, and 2 deletes it. Only these
		// states fetch a connection; any other state leaves strSQL empty, so the check further
		// down runs nothing.
		if (model.getState() <= 2) {
			conn = DBConnect.getConn();
		}
		if (model.getState() == 0) {
			// New rows take their key from DataUtil.getSystemKeyNextNo for ah_conn on the same
			// connection, not from the item itself.
			idkey = DataUtil.getSystemKeyNextNo("ah_conn", 0, conn, -1, -1);
			// 新增
			strSQL = new StringBuffer(
					" insert into ah_conn(idkey,NAME,TYPEDATABASE,HOST")
					.append(" ,PORT,DBNAME,USERNAME,PWD,MINCONN,MAXCONN,strMemo)")
					.append(" values (").append(" ").append(idkey)
					.append(",'").append(quote(model.getName())).append("'")
					.append(",").append(model.getTypeDataBase())
					.append(",'").append(quote(model.getHost())).append("'")
					.append(",").append(model.getPort()).append(",'")
					.append(quote(model.getDBName())).append("'").append(",'")
					.append(quote(model.getUserName())).append("'").append(",'")
					.append(quote(pwd)).append("'").append(",")
					.append(model.getMinConn()).append(",")
					.append(model.getMaxConn()).append(",'")
					.append(quote(model.getMemo())).append("'").append(")")
					.toString();
		} else if (model.getState() == 1) {
			// 修改
			strSQL = new StringBuffer(
					" update ah_conn set ").append(" HOST='")
					.append(quote(model.getHost()))
					.append("'")
					.append(",TYPEDATABASE=")
					.append(model.getTypeDataBase())
					.append(",PORT=")
					.append(model.getPort())
					.append(",DBNAME='")
					.append(quote(model.getDBName()))
					.append("'")
					.append(",USERNAME='")
					.append(quote(model.getUserName()))
					.append("'")
					.append(",NAME='")
					.append(quote(model.getName()))
					.append("'")
					.append(",PWD='")
					.append(quote(pwd))
					.append("'")
					.append(",MINCONN=")
					.append(model.getMinConn())
					.append(",MAXCONN=")
					.append(model.getMaxConn())
					.append(",strMemo='")
					.append(quote(model.getMemo()))
					.append("'")
					.append(" where idkey=").append(model.getKeyID())
					.toString();

		} else if (model.getState() == 2) {
			// 删除
			strSQL = new StringBuffer(" delete ah_conn where idkey=")
					.append(model.getKeyID()).toString();
		}
		if (strSQL.trim().length() > 0) {
			PreparedStatement pstmt = null;
			try {
				pstmt = conn.prepareStatement(strSQL);
				pstmt.executeUpdate();
				pstmt.close();
			} catch (SQLException e) {
				// DataUtil.clearPK is given the failing exception and connection before the error
				// is rethrown as SQLStatementException with the driver's message and vendor error
				// code.
				DataUtil.clearPK(e, conn);
				throw new SQLStatementException(e.getLocalizedMessage(), e
						.getErrorCode());
			} finally {
				strSQL = null;
				DBUtil.closeRS(pstmt, null, true);
			}
		}
	}
}
