/*
 * Reads and writes rows of as_controltype, where each positive key ties a system ID to a name and
 * a memo. loadSystemsContrl passes every matching row to a SystemControlTypeModel. saveField
 * inserts, updates or deletes one SystemControlType according to its state code. In saveField,
 * memo and name are bound as parameters, while numeric IDs are spliced into the SQL text.
 */
package com.braleria.DB.otherDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.Log;
import com.braleria.model.extModel.SystemControlType;
import com.braleria.model.extModel.SystemControlTypeModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 模块:系统控制 主要功能:系统编码与组件之间的，在数据库或组件中必须对应
 */
public class SystemControlDB {
	public SystemControlDB() {
	}

	/**
	 * Rows with a key of 0 or below are skipped. SQL errors are logged and the method returns
	 * normally, so the model keeps whatever rows were added before the failure.
	 */
	public static void loadSystemsContrl(SystemControlTypeModel model) {
		String strSQL = new StringBuffer("select as_controltype_id,as_system_id,name,memo ")
				.append(" from as_controltype where as_controltype_id>0").toString();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				int idkey = rs.getInt(1);
				int idSystem = rs.getInt(2);
				String Name = rs.getString(3);
				String memo = rs.getString(4);
				model.initFieldModel(idkey, idSystem, memo, Name);
			}
			return;
		} catch (SQLException sqle) {
			Log.error("loadSystemsContrl", sqle);
			return;
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, true);
		}
	}

	public static void saveField(SystemControlType model) throws SQLStatementException {
		String strSQL = "";
		int idkey = 0;
		Connection conn = null;
		// State 0 inserts, 1 updates and 2 deletes. Any other state builds no SQL and opens no
		// connection, so the method does nothing.
		if (model.getState() <= 2) {
			conn = DBConnect.getConn();
		}
		if (model.getState() == 0) {
			// The key is reserved before the insert runs, but it is copied into the model only
			// after executeUpdate succeeds.
			idkey = DataUtil.getKeyNextNo("as_controltype", conn, -1, -1);
			strSQL = new StringBuffer(" insert into as_controltype(as_controltype_id").append(",as_system_id,memo,name")
					.append(") values (").append(idkey).append(",").append(model.getSystemID()).append(",?,?)")
					.toString();
		} else if (model.getState() == 1) {
			strSQL = new StringBuffer(" update as_controltype set ").append("as_system_id=")
					.append(model.getSystemID()).append(",memo=?,name=?")
					.append(" where as_controltype_id=").append(model.getKey())
					.toString();
		} else if (model.getState() == 2) {
			strSQL = new StringBuffer(" delete as_controltype where as_controltype_id>0").append(" and as_controltype_id=")
					.append(model.getKey()).toString();
		}
		if (strSQL.trim().length() > 0) {
			PreparedStatement pstmt = null;
			try {
				pstmt = conn.prepareStatement(strSQL);
				// Only the insert and update statements have the two placeholders, memo first and
				// then name; the delete statement has none.
				if (model.getState() < 2) {
					pstmt.setString(1, model.getMemo());
					pstmt.setString(2, model.getName());
				}
				pstmt.executeUpdate();
				if (model.getState() == 0) {
					model.setKey(idkey);
				}
				pstmt.close();
			} catch (SQLException e) {
				DataUtil.clearPK(e, conn);
				throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
			} finally {
				strSQL = null;
				DBUtil.closeRS(pstmt, null, true);
			}
		}
	}
}
