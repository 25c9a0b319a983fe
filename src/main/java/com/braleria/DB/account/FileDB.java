/*
 * Reads rows of ah_file, joined to ah_type and ah_menu, into a FileModel, and writes one FileItem
 * back as an insert, update or delete chosen by its state. Both loaders use the same
 * sixteen-column select and differ only in the where clause, and each row is passed to
 * model.loadItem in column order. saveItem builds the statement text, binds the two date columns
 * as parameters and runs it on a connection from DBConnect. On a successful insert it writes the
 * newly allocated key back into the item.
 */
package com.braleria.DB.account;

import com.braleria.DB.DBConnect;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.Log;
import com.braleria.model.accountModel.FileItem;
import com.braleria.model.accountModel.FileModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 
 * 文件操作类
 */
public class FileDB {
	/**
	 * Loads only the files for one system, menu-tree node and menu, with the three ints appended
	 * straight into the SQL. Both joins are inner joins, so a file is left out when its idmenutree
	 * has no ah_type row in the same system, or its idmenu has no ah_menu row there.
	 */
	public static void loadModel(FileModel model, int idSystem, int idmenutree,
			int idmenu) {
		StringBuffer strSQL = new StringBuffer();
		strSQL.append("select a.idFile")
				.append(",a.typeFile,a.title,a.filePath,a.memo")
				.append(",a.version,a.creater,a.createdate,a.checker")
				.append(",a.checkdate,a.operationDate,a.idsystem,a.idmenutree")
				.append(",a.idmenu,b.name,c.name")
				.append(" from ah_file a join ah_type b on a.idsystem=b.idsystem and a.idmenutree=b.idtype")
				.append(" join ah_menu c on a.idsystem=c.idsystem and a.idmenu=c.idahmenu")
				.append(" where a.idsystem=")
				.append(idSystem).append(" and a.idmenutree=")
				.append(idmenutree).append(" and a.idmenu=")
				.append(idmenu);
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			// Each row becomes one item, and an empty result leaves the model unchanged. Columns
			// are read by position, so the getter indexes must follow the select list: 15 is the
			// ah_type name, passed as module, and 16 is the ah_menu name, passed as function.
			while (rs.next()) {
				int idkey = rs.getInt(1);
				String typeFile = rs.getString(2);
				String title = rs.getString(3);
				String filePath = rs.getString(4);
				String memo = rs.getString(5);
				String version = rs.getString(6);
				String creater = rs.getString(7);
				java.sql.Date createDate = rs.getDate(8);
				String checker = rs.getString(9);
				java.sql.Date checkDate = rs.getDate(10);
				java.sql.Date operation = rs.getDate(11);
				int idsystem = rs.getInt(12);
				int idMenuTree = rs.getInt(13);
				int idMenu = rs.getInt(14);
				String module = rs.getString(15);
				String function = rs.getString(16);
				model.loadItem(idkey, typeFile, title, filePath, memo, version,
						creater, createDate, checker, checkDate, operation,
						idsystem, idMenuTree, idMenu, module, function);
			}
		} catch (SQLException sqle) {
			// A query failure is only logged, and the model keeps whatever rows were loaded before
			// the error.
			Log.error("loadModel", sqle);
		} finally {
			// Runs after success or failure, so the statement and result set reach closeRS on
			// every path.
			DBUtil.closeRS(pstmt, rs, true);
			strSQL = null;
		}
	}

	/**
	 * Same select as the filtered overload but with no where clause, so it loads every file that
	 * has matching type and menu rows.
	 */
	public static void loadModel(FileModel model) {
		StringBuffer strSQL = new StringBuffer();
		strSQL.append("select a.idFile")
				.append(",a.typeFile,a.title,a.filePath,a.memo")
				.append(",a.version,a.creater,a.createdate,a.checker")
				.append(",a.checkdate,a.operationDate,a.idsystem,a.idmenutree")
				.append(",a.idmenu,b.name,c.name")
				.append(" from ah_file a join ah_type b on a.idsystem=b.idsystem and b.idtype=a.idmenutree")
				.append(" join ah_menu c on a.idsystem=c.idsystem and a.idmenu=c.idahmenu");
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				int idkey = rs.getInt(1);
				String typeFile = rs.getString(2);
				String title = rs.getString(3);
				String filePath = rs.getString(4);
				String memo = rs.getString(5);
				String version = rs.getString(6);
				String creater = rs.getString(7);
				java.sql.Date createDate = rs.getDate(8);
				String checker = rs.getString(9);
				java.sql.Date checkDate = rs.getDate(10);
				java.sql.Date operation = rs.getDate(11);
				int idsystem = rs.getInt(12);
				int idMenuTree = rs.getInt(13);
				int idMenu = rs.getInt(14);
				String module = rs.getString(15);
				String function = rs.getString(16);
				model.loadItem(idkey, typeFile, title, filePath, memo, version,
						creater, createDate, checker, checkDate, operation,
						idsystem, idMenuTree, idMenu, module, function);
			}
		} catch (SQLException sqle) {
			Log.error("loadModel", sqle);
		} finally {
			DBUtil.closeRS(pstmt, rs, true);
			strSQL = null;
		}
	}

	// Builds a SQL string literal with single quotes doubled, or NULL when the value is null.
	private static String quote(Object value) {
		// Example: the title O'Neil is written as 'O''Neil', and the helper supplies the
		// surrounding quotes itself.
		return value == null ? "null" : "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	/**
	 * The state selects the statement: 0 inserts under a freshly allocated key, 1 updates the row
	 * matching getKeyID, and 2 deletes it. Any other state leaves the SQL empty, so no connection
	 * is taken and nothing runs.
	 */
	public static void saveItem(FileItem model) throws SQLStatementException {
		StringBuffer strSQL = new StringBuffer();
		int idkey = 0;
		Connection conn = null;
		if (model.getState() <= 2) {
			conn = DBConnect.getConn();
		}
		if (model.getState() == 0) {
			// The key is taken before the insert runs but is stored on the item only after
			// executeUpdate succeeds, so a failed insert leaves the item's key untouched.
			idkey = DataUtil.getSystemKeyNextNo("ah_file", 0, conn, -1, -1);
			strSQL.append(" insert into ah_file(idFile,typeFile,title")
					.append(",filePath,memo,version,creater,createdate,checker")
					.append(",checkdate,idsystem,idmenutree,idmenu) values (")
					.append(idkey).append(",").append(quote(model.getTypeFile()))
					.append(",").append(quote(model.getTitle()))
					.append(",").append(quote(model.getFilePath()))
					.append(",").append(quote(model.getMemo()))
					.append(",").append(quote(model.getVersion()))
					.append(",").append(quote(model.getCreater()))
					.append(",?").append(",")
					.append(quote(model.getChecker())).append(",?")
					.append(",").append(model.getSystemID()).append(",")
					.append(model.getMenuTreeID()).append(",")
					.append(model.getMenuID()).append(")");
		} else if (model.getState() == 1) {
			strSQL.append(" update ah_file set ")
					.append(" typeFile=").append(quote(model.getTypeFile()))
					.append(",title=").append(quote(model.getTitle()))
					.append(",filePath=")
					.append(quote(model.getFilePath())).append(",memo=")
					.append(quote(model.getMemo())).append(",version=")
					.append(quote(model.getVersion())).append(",creater=")
					.append(quote(model.getCreater()))
					.append(",createdate=?").append(",checker=")
					.append(quote(model.getChecker()))
					.append(",checkdate=?").append(",idsystem=")
					.append(model.getSystemID()).append(",idmenutree=")
					.append(model.getMenuTreeID()).append(",idmenu=")
					.append(model.getMenuID()).append(" where idFile=")
					.append(model.getKeyID());
		} else if (model.getState() == 2) {
			strSQL.append(" delete ah_file where idFile=").append(
					model.getKeyID());
		}
		if (strSQL.length() > 0) {
			PreparedStatement pstmt = null;
			try {
				pstmt = conn.prepareStatement(strSQL.toString());
				// Only inserts and updates contain the two markers; a delete carries none, so it
				// skips this step. Index 1 is the create date and index 2 the check date. A null
				// date is bound as SQL NULL of type DATE, because every marker needs a value
				// before the statement runs.
				if (model.getState() == 0
						|| model.getState() == 1) {
					if (null != model.getCreateDate()) {
						pstmt.setDate(1, new java.sql.Date(model.getCreateDate()
								.getTime()));
					} else {
						pstmt.setNull(1, java.sql.Types.DATE);
					}
					if (null != model.getCheckDate()) {
						pstmt.setDate(2, new java.sql.Date(model.getCheckDate()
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
				// The exception and connection go to DataUtil.clearPK, and then the error is
				// rethrown as SQLStatementException with the driver's message and vendor error
				// code.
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
