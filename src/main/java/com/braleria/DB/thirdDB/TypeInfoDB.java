/*
 * Reads and writes at_infoType entries. Each entry is scoped by user, company and a type string,
 * and carries a name and a memo that the code treats as a title. getNameFromTitle maps a title
 * back to its name, loadModel and loadTypes push matching rows into their models, and saveField
 * applies one item's pending insert, update or delete, chosen by its state. The read methods log
 * failures and fall back to empty results, while saveField rethrows.
 */
package com.braleria.DB.thirdDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.Log;
import com.braleria.thirdModel.define.InfoDefineModel;
import com.braleria.thirdModel.define.TypeInfoItem;
import com.braleria.thirdModel.define.TypeInfoModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class TypeInfoDB {
	/**
	 * Returns the trimmed name of the first row whose trimmed memo equals title, or an empty
	 * string when nothing matches or the query fails. For example, a stored memo '  Home ' matches
	 * the title 'Home'.
	 */
	public static String getNameFromTitle(String title,String type,int idCompany,int userID){
		String strSQL = new StringBuffer("select name from at_infoType ")
		.append(" where iduser=").append(userID).append(" and idCompany=").append(idCompany).append(" and type=?")
		.append(" and  ltrim(rtrim(memo))=?").toString();
		PreparedStatement pstmt = null;
		ResultSet rs = null;	
		String name="";
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL);	
			pstmt.setString(1, String.valueOf(type));
			pstmt.setString(2, String.valueOf(title));
			rs = pstmt.executeQuery();
			if(rs.next()){
				name=rs.getString(1).trim();
			}
					
		} catch (SQLException sqle) {
			Log.error("loadModel", sqle);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, true); // 2,释放数据表
		}
		return name;
	}
	/**
	 * Calls initFieldModel once per row, passing back the requested type, company and user
	 * alongside each row's key, name and untrimmed memo. Rows with idTypeItem 0 or below are
	 * skipped.
	 */
	public static void loadModel(TypeInfoModel model,String type,int idCompany,int userID){
		String strSQL = new StringBuffer("select idTypeItem,name,memo from at_infoType ")
		.append("where idTypeItem>0 and idUser=").append(userID).append(" and idCompany=").append(idCompany).append(" and type=?")
		.toString();
		PreparedStatement pstmt = null;
		ResultSet rs = null;	
		int idkey;
		String name;
		String memo;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL);	
			pstmt.setString(1, String.valueOf(type));
			rs = pstmt.executeQuery();
			while (rs.next()) {
				idkey = rs.getInt(1);
				name=rs.getString(2);
				memo=rs.getString(3);
				model.initFieldModel(idkey,type,name,memo,idCompany,userID);
			}
		} catch (SQLException sqle) {
			Log.error("loadModel", sqle);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, true); // 2,释放数据表
		}
	}
	/**
	 * Passes each row's memo, trimmed, to loadInfoType, so the titles it loads are the same values
	 * getNameFromTitle matches against. Unlike loadModel, it applies no idTypeItem>0 condition.
	 */
	public static void loadTypes(InfoDefineModel model,String type,int idCompany,int userID){
		String strSQL = new StringBuffer("select memo from at_infoType ")
		.append("where iduser=").append(userID).append(" and idCompany=").append(idCompany).append(" and type=?")
		.toString();
		PreparedStatement pstmt = null;
		ResultSet rs = null;	
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL);	
			pstmt.setString(1, String.valueOf(type));
			rs = pstmt.executeQuery();
			while (rs.next()) {
				String title=rs.getString(1).trim();
				model.loadInfoType(type, title);
			}
		} catch (SQLException sqle) {
			Log.error("loadModel", sqle);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, true); // 2,释放数据表
		}
	}
	/**
	 * The item's state selects the statement: 0 inserts, 1 updates by key and 2 deletes by key.
	 * Any other state builds no SQL and does nothing, and a state above 2 does not even fetch a
	 * connection.
	 */
	public static void saveField(TypeInfoItem model) throws SQLStatementException{
		String strSQL="";
		Connection conn =null;
		if(model.getState()<=2){
			conn =DBConnect.getConn();
		}
		int idkey=model.getKeyID();
		if(model.getState()==0){
			// An insert keeps a nonzero key supplied by the caller and draws a new one from
			// DataUtil.getKeyNextNo only when the key is 0.
			if(idkey==0){
				idkey=DataUtil.getKeyNextNo("at_infoType", conn, -1, -1);
			}
			strSQL = new StringBuffer(" insert into at_infoType(idTypeItem,type,name,memo,idCompany,idUser) values (")
			.append(idkey)
			.append(",?")
			.append(",?")
			.append(",?")
			.append(",").append(model.getCompanyID())
			.append(",").append(model.getUserID()).append(")").toString();
		}
		else if(model.getState()==1){
			strSQL = new StringBuffer(" update at_infoType set ")
			.append(" type=?")
			.append(",name=?")
			.append(",memo=?")
			.append(",idCompany=").append(model.getCompanyID())
			.append(",idUser=").append(model.getUserID())
			.append(" where idTypeItem=").append(idkey)
			.toString();
		}
		else if(model.getState()==2){
			// Because idTypeItem>0 is also required, a key of 0 or less deletes nothing.
			strSQL = new StringBuffer(" delete at_infoType where idTypeItem>0")
			.append(" and idTypeItem=").append(model.getKeyID())
			.toString();
		}
		if(strSQL.trim().length()>0){
			PreparedStatement pstmt=null;
			try {
				pstmt = conn.prepareStatement(strSQL);
				// insert and update carry type, name and memo as parameters
				if(model.getState()==0 || model.getState()==1){
					pstmt.setString(1, String.valueOf(model.getType()));
					pstmt.setString(2, String.valueOf(model.getName()));
					pstmt.setString(3, String.valueOf(model.getMemo()));
				}
				pstmt.executeUpdate();
				// The generated key is written back to the item only after the insert succeeds, so
				// a failed insert leaves keyID unchanged.
				if(model.getState()==0){
					model.setKeyID(idkey);
				}
				pstmt.close();
			} catch (SQLException e) {
				DataUtil.clearPK(e, conn);
				// Every failure is rethrown after clearPK as SQLStatementException carrying its code.
				throw new SQLStatementException(e.getLocalizedMessage(),e.getErrorCode());
			}
			finally{
				strSQL=null;
				DBUtil.closeRS(pstmt, null, true);
			}
		}
	}
}
