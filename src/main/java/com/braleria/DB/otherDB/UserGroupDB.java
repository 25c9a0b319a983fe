/*
 * Reads and writes user levels in the ar_lnggroup table, one company at a time. loadAllLevel
 * selects the company's rows with a positive IDLNGGROUP, ordered by LNGGROUP, and passes each row
 * to AlngGroupModel.initUserModel. saveLevel picks its statement from the item's state: 0 inserts
 * a row under a key from DataUtil.getKeyNextNo, 1 updates by key, and 2 deletes by key. Name and
 * memo are bound as parameters, while the numeric values are written straight into the SQL text.
 */
package com.braleria.DB.otherDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.Log;
import com.braleria.model.organ.AlngGroupItem;
import com.braleria.model.organ.AlngGroupModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * <p>Title: 用户级别管理类</p>
 * <p>Description: 用户级别管理类,主要用于管理用户级别(非用户)</p>
 * */
public class UserGroupDB{
	
	/**
	 * 取得所有数据
	 * @param model 用户级别管理模型
	 */
	public static void loadAllLevel(AlngGroupModel model) {
		StringBuffer strSQL = new StringBuffer(
				"select IDLNGGROUP, NAME, LNGGROUP, MEMO")
				.append(" from ar_lnggroup a  ");
		// Rows with a zero or negative IDLNGGROUP are left out of the result.
		strSQL.append("where IDLNGGROUP>0 and idCompany=").append(model.getCompanyID());
		strSQL.append(" order by LNGGROUP");
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			//设置数据
			while (rs.next()) {
				int idKey = rs.getInt(1);
				String name = rs.getString(2);
				int lngLevel = rs.getInt(3);
				String memo = rs.getString(4);
				model.initUserModel(idKey, name, lngLevel, memo);
			}
		} catch (SQLException sqle) {
			// Errors are logged and not rethrown, so the model keeps any rows it received before
			// the failure.
			Log.error("ar_lnggroup", sqle);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, true);
		}
	}
	
	/**
	 * 保存数据
	 * @param model 用户级别模型
	 * */
	public static void saveLevel(AlngGroupItem model) throws SQLStatementException {
		String strSQL = "";
		int keyid = 0;
		Connection conn = null;
		// A connection is opened only for states 0 to 2; any other state leaves strSQL empty, and
		// the guard below then skips execution.
		if (model.getState() <= 2) {
			conn = DBConnect.getConn();
		}
		if (model.getState() == 0) {// 添加 
			// The new key is taken before the insert, but it is stored on the item only after
			// executeUpdate succeeds.
			keyid = DataUtil.getKeyNextNo("ar_lnggroup", conn, -1, -1);
			strSQL = new StringBuffer(
					" insert into ar_lnggroup(IDLNGGROUP,Name,LNGGROUP,Memo,idCompany)").append(
					" values (").append(keyid).append(",?").append(",").append(
					model.getLngGroup()).append(",?")
					.append(",").append(model.getCompanyID()).append(")")
					.toString();
		} else if (model.getState() == 1) {// 更新
			strSQL = new StringBuffer(" update ar_lnggroup set ").append(
					" Name=?").append(
					",LNGGROUP=").append(model.getLngGroup()).append(
					",Memo=?").append(
					",idCompany=").append(model.getCompanyID()).append(" where IDLNGGROUP=").append(
					model.getKeyID()).toString();
		} else if (model.getState() == 2) { //删除 
			strSQL = new StringBuffer(" delete ar_lnggroup").append(
					" where IDLNGGROUP>0 and IDLNGGROUP=").append(model.getKeyID())
					.toString();
		}
		// Runs only when one of the three state branches built a statement.
		if (strSQL.trim().length() > 0) {
			PreparedStatement pstmt = null;
			try {
				pstmt = conn.prepareStatement(strSQL);
				//新增与更新时以参数方式传入名称和备注
				if (model.getState() == 0 || model.getState() == 1) {
					pstmt.setString(1, model.getName());
					pstmt.setString(2, model.getMemo());
				}
				pstmt.executeUpdate();
				//新增则设置主健
				if (model.getState() == 0)
					model.setKeyID(keyid);
				pstmt.close();
			} catch (SQLException e) {
				// clearPK runs on every failure, and the error is then rethrown to the caller.
				DataUtil.clearPK(e, conn);
				throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
			} finally{
				strSQL = null;				
				DBUtil.closeRS(pstmt, (ResultSet) null, true);
			}
		}
	}
}
