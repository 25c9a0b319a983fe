/*
 * Reads and writes info values and their links to info types through JDBC on the connection from
 * DBConnect. The two loadModel overloads each run one query and hand every row to the caller's
 * model through initFieldModel, logging SQL errors instead of throwing them. saveField and
 * saveLnkField turn a state code into one insert, update or delete and, after a successful insert,
 * store the key they used back on the item. A statement failure is passed to DataUtil.clearPK and
 * rethrown as SQLStatementException only when its error code is nonzero.
 */
package com.braleria.DB.thirdDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.Log;
import com.braleria.thirdModel.define.InfoItem;
import com.braleria.thirdModel.define.InfoItemModel;
import com.braleria.thirdModel.define.InfoLnkItem;
import com.braleria.thirdModel.define.InfoLnkModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class InfoDB {
	
	/***
	 * 初始化 数据
	 * @param model
	 */
	public static void loadModel(InfoLnkModel model, String type, int idCompany,
			int userID, int idTypeItem) {
		int idInfoValue = 0;
		String Name = null;
		String infoValue = null;
		int idtypeKey = 0;
		boolean exists = false;
		// Pairs every info value of the same type, company and user with the chosen info type, so
		// one row is returned per value. The subquery returns the link id, or NULL when the pair has
		// no At_infolnkType row.
		String strSQL =new StringBuffer("select a.IDINFOVALUE,a.name,a.infoValue,b.IDTYPEITEM")
				.append(" ,(select IDLNKTYPEINFO from At_infolnkType c where c.IDTYPEITEM=b.IDTYPEITEM and c.IDINFOVALUE=a.IDINFOVALUE) as lnkID")
				.append(" from at_infoValue a,at_infoType b").append(" where a.type=? and a.idcompany=")
				.append(idCompany).append(" and a.IDINFOVALUE>0 and a.idUser=").append(userID)
				.append(" and b.type=? and b.idcompany=").append(idCompany).append(" and b.idUser=").append(userID)
				.append(" and b.IDTYPEITEM=?").toString();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			// Parameters 1 and 2 are both the type: one filters the value table and the other the
			// type table. Company and user are concatenated into the SQL text.
			pstmt = conn.prepareStatement(strSQL);
			pstmt.setString(1, type);
			pstmt.setString(2, type);
			pstmt.setInt(3, idTypeItem);
			rs = pstmt.executeQuery();			
			while (rs.next()) {
				idInfoValue = rs.getInt(1);
				Name = rs.getString(2);
				infoValue = rs.getString(3);
				idtypeKey = rs.getInt(4);				
				// Column 5 is read as an object first because getInt returns 0 for SQL NULL. A
				// non-null value marks the pair as linked, so a value with no At_infolnkType row
				// reaches the model with idLnk 0 and exists false.
				Object  obj = rs.getObject(5);
				int idLnk =0;
				exists = false;
				if(null!=obj){
					idLnk =rs.getInt(5);
					exists = true;
				}
				model.initFieldModel(idLnk, idtypeKey,idInfoValue, exists, Name, infoValue);

			}
		} catch (SQLException sqle) {
			// The error is logged, not rethrown, so the model keeps whatever rows were added
			// before the failure.
			Log.error("loadModel", sqle);
		} finally {
			strSQL = null;			
			DBUtil.closeRS(pstmt, rs, true);
		}
	}

	/***
	 * 初始化 数据
	 * @param model
	 */
	public static void loadModel(InfoItemModel model,String type, int idCompany,
			int userID) {
		// Only the id, name, info and memo columns are read below. The type, company and user
		// given to the model come from the arguments, which the where clause already forces each
		// row to match.
		String strSQL =new StringBuffer("select idInfoValue,infoValue,memo,idCompany,idUser,type,name ")
				.append(" from at_infoValue").append(" where idInfoValue>0").append(" and type=?")
				.append(" and idcompany=").append(idCompany)
				.append(" and idUser=").append(userID).toString();
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL);
			pstmt.setString(1, type);
			rs = pstmt.executeQuery();			
			while (rs.next()) {
				int idkey = rs.getInt(1);
				String Name = rs.getString(7);
				String info = rs.getString(2);
				String memo = rs.getString(3);				
				model.initFieldModel(idkey,type,Name,info,memo,idCompany,userID);
			}
		} catch (SQLException sqle) {
			Log.error("loadModel", sqle);
		} finally {
			strSQL = null;			
			DBUtil.closeRS(pstmt, rs, true);
		}
	}

	/**
	 * State 0 inserts, 1 updates and 2 deletes the row keyed by model.getKeyID(). Any other state
	 * leaves the SQL empty, so nothing runs.
	 */
	public static void saveField(InfoItem model,int state)
			throws SQLStatementException {	
		String strSQL = "";
		Connection conn = null;
		// A connection is fetched only for states up to 2. Negative states also fetch one, but
		// they match no branch and run nothing.
		if(state<=2){
			conn = DBConnect.getConn();	
		}
		int idkey =model.getKeyID();
		if(state==0){
			// A zero key means the item has no id yet, so the next at_infoValue number is
			// allocated. A non-zero key is inserted as given.
			if(idkey==0){
				idkey =DataUtil.getKeyNextNo("at_infoValue",conn,-1,-1);
			}
			// The placeholders are bound in the order info, memo, type, name, while the key,
			// company and user are concatenated into the text.
			strSQL = new StringBuffer(" insert into at_infoValue(idInfoValue,infoValue,memo,idCompany")
					.append(",idUser,type,name) values (").append(idkey).append(",?")
					.append(",?").append(",").append(model.getCompanyID())
					.append(",").append(model.getUserID()).append(",?")
					.append(",?").append(")").toString();
		}else if(state==1){
			// Placeholders are infoValue, type, name, memo.
			strSQL = new StringBuffer(" update at_infoValue set ")
				.append(" infoValue=?").append(",idCompany=")
				.append(model.getCompanyID()).append(",idUser=").append(model.getUserID())
				.append(",type=?").append(",name=?").append(",memo=?")
				.append(" where idInfoValue=")
				.append(idkey).toString();
		}else if(state==2){
			// The idInfoValue>0 guard means a key of 0 or below deletes nothing.
			strSQL = new StringBuffer(" delete at_infoValue where idInfoValue>0")
				.append(" and idInfoValue=").append(idkey).toString();
		}		
		if((strSQL.trim().length() > 0)){
			PreparedStatement pstmt = null;
			try {
				pstmt = conn.prepareStatement(strSQL);	
				if(state==0){
					pstmt.setString(1, model.getInfo());
					pstmt.setString(2, model.getMemo());
					pstmt.setString(3, model.getType());
					pstmt.setString(4, model.getName());
				}else if(state==1){
					pstmt.setString(1, model.getInfo());
					pstmt.setString(2, model.getType());
					pstmt.setString(3, model.getName());
					pstmt.setString(4, model.getMemo());
				}
				pstmt.executeUpdate();
				// The key is stored on the item only after the insert succeeds. A failed insert
				// leaves the item's key as it was, even when a new number was allocated.
				if(state==0){
					model.setKeyID(idkey);
				}
				pstmt.close();
			}catch (SQLException e) {
				DataUtil.clearPK(e, conn);
				// When the error code is 0, the exception is absorbed after clearPK and the caller
				// sees a normal return.
				if (e.getErrorCode() != 0) {
					throw new SQLStatementException(e.getLocalizedMessage(), e
							.getErrorCode());
				} 
			} finally {
				strSQL = null;
				DBUtil.closeRS(pstmt, null, true);
			}
		}		
	}
	
	/**
	 * 保存标签 连接 值
	 * 
	 */
	public static void saveLnkField(InfoLnkItem model)
			throws SQLStatementException {		
		String strSQL = "";
		Connection conn = null;
		// Only state 0 (insert) and state 2 (delete) build a statement. For any other state,
		// including 1, the method returns without touching the database.
		if(model.getState()==0||model.getState()==2){
			conn = DBConnect.getConn();	
		}
		int idkey = model.getLnkID();
		if(model.getState()==0){
			if(idkey==0){
				idkey =DataUtil.getKeyNextNo("At_infolnkType",conn,-1,-1);
			}
			// Every value is concatenated into the text, so this statement has no placeholders to
			// bind.
			strSQL = new StringBuffer(" insert into At_infolnkType(idLnkTypeInfo,idTypeItem")
				.append(",idInfoValue) values (").append(idkey).append(",").append(model.getTypeKeyID())
				.append(",").append(model.getInfoValueID())
				.append(")").toString();
		}else if(model.getState()==2){
			strSQL = new StringBuffer(" delete At_infolnkType where idTypeItem>0")
			.append(" and idLnkTypeInfo=").append(idkey).toString();
		}
		
		if((strSQL.trim().length() > 0)){
			PreparedStatement pstmt = null;
			try {
				pstmt = conn.prepareStatement(strSQL);	
				pstmt.executeUpdate();
				if(model.getState()==0){
					model.setLnkID(idkey);
				}
				pstmt.close();
			}catch (SQLException e) {
				
				DataUtil.clearPK(e, conn);
				if (e.getErrorCode() != 0) {
					throw new SQLStatementException(e.getLocalizedMessage(), e
							.getErrorCode());
				} 
			} finally {
				strSQL = null;
				DBUtil.closeRS(pstmt, null, true);
			}
		}
	}
	
		
}
