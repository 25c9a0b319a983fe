/*
 * Writes rows to and deletes rows from the au_datachangelog table, which records who changed which
 * table and key. Each public saveDataChangeLog builds an insert statement, prepares it on the
 * given connection (or a new one from DBConnect when null) and passes it to a private or public
 * overload that binds the values. The statement is returned bound but not executed, so the caller
 * runs and closes it. SQLExceptions with a non-zero error code surface as SQLStatementException;
 * those with code 0 are dropped.
 */
package com.braleria.DB.utilDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.extend.DataUtil;
import com.braleria.model.Util.BundleData;
import com.braleria.model.define.MachineGather;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.mainModel.AhSystemInit;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class DataChangeLogDB {
	
	/**
	 * 删除数据改变日志数据
	 * @param condition 条件，如 where billdate>HUMTOTIME(20091101)
	 */
	public static void deleteLog(String condition){
		// The condition text is appended as is; an empty condition deletes every log row, and a
		// null one throws NullPointerException at trim.
		StringBuffer strSQL = new StringBuffer(" delete from au_datachangelog");
		if (condition.trim().length() >0)
			strSQL.append(" where ").append(condition);
		PreparedStatement pstmt = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement (strSQL.toString());
			pstmt.executeUpdate();
		} catch (SQLException e) {
			// Errors are ignored; closeRS in finally closes the statement and returns its
			// connection to the pool.
			;
		}finally{
			strSQL = null;
			DBUtil.closeRS(pstmt, null, true);
		}
		
	}
	
	private static String getOperationName(int value){
		// Maps the operation code to a label from BundleData: 2 is delete, 1 is modify, any other
		// value is add.
		String strValue = BundleData.getString("新增");
		if (value == 2)
			strValue = BundleData.getString("删除");
		else if(value == 1)
			strValue = BundleData.getString("修改");
		return strValue;
	}
	
	/**
	 * 保存数据改变的备份记录
	 * @param tableName
	 * @param operation
	 * @param keyValue
	 * @param operationValue
	 * @param tableName2
	 * @param keyValue2
	 * @throws SQLStatementException
	 */
	private static PreparedStatement saveDataChangeLog(PreparedStatement pstmt, String tableName, int operation, int keyValue, String operationValue, String tableName2, int keyValue2, IVisit visit, Connection conn) throws SQLStatementException{
		// The log id comes from DataUtil on the same connection. The operation column takes the
		// visit's current operation.
		int keyid = DataUtil.getLogNextNo(conn, -1);
		String tempValue = AhSystemInit.getMy(visit).getCurOperation();
		try {
			String workStation = MachineGather.getMyMachine();
			// The workstation is this machine unless the visit has a user item, in which case the
			// user's current machine is used.
			if(null != visit && null != visit.getUserItem())
				workStation = visit.getUserItem().getCurMachine();
			pstmt.setInt (1, keyid);
			pstmt.setString(2, workStation);
			pstmt.setString(3,  AhSystemInit.getMy(visit).getUserName());
			pstmt.setString(4, tableName);
			pstmt.setString(5, tempValue);
			pstmt.setInt(6, keyValue);
			pstmt.setString(7,  operationValue);
			pstmt.setString(8, tableName2);
			pstmt.setInt(9, keyValue2);
		} catch (SQLException e) {
			// Only a non-zero error code is rethrown; code 0 is dropped and the partly bound
			// statement is returned.
			if (e.getErrorCode() !=0)
				throw new SQLStatementException (e.getLocalizedMessage (), e.getErrorCode());
		}
		return pstmt;
	}
	
	public static PreparedStatement saveDataChangeLog(String tableName, int operation, int keyValue, String operationValue, String tableName2, int keyValue2, IVisit visit, Connection conn) throws SQLStatementException{
		// Nine columns, including the second table name and key, match the nine parameters the
		// private overload binds.
		String strSQL = new StringBuffer("insert into au_datachangelog(")
							.append("iddatachangelog,workstation,username,tablename,OPERATION")
							.append(",keyvalue,operationValue,tablename2,keyvalue2)")
							.append(" values (?,?,?,?,?,?,?,?,?)").toString();
		PreparedStatement pstmt = null;
		if (conn == null)
			conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement (strSQL);	
			pstmt = saveDataChangeLog(pstmt, tableName, operation, keyValue, operationValue, tableName2, keyValue2, visit, conn);
		} catch (SQLException e) {
			if (e.getErrorCode() !=0)
				throw new SQLStatementException (e.getLocalizedMessage (), e.getErrorCode());
		}finally{
			strSQL =null;
		}
		return pstmt;
	}
	
	/**
	 * 保存数据改变的备份记录
	 * @param pstmt
	 * @param tableName
	 * @param operation
	 * @param keyValue
	 * @param operationValue
	 * @param isBut
	 * @param visit
	 * @param conn
	 * @return PreparedStatement pstmt 
	 * @throws SQLStatementException
	 */
	public static PreparedStatement saveDataChangeLog(PreparedStatement pstmt, String tableName, int operation, int keyValue, String operationValue, boolean isBut, IVisit visit, Connection conn) throws SQLStatementException{
		// Binds the first seven parameters only, matching the seven-column insert built by the
		// overload below.
		int keyid = DataUtil.getLogNextNo(conn, -1);
		String tempValue = AhSystemInit.getMy(visit).getCurOperation();
		// When isBut is false the operation column gets the add/modify/delete label for the
		// operation code instead of the visit's current operation.
		if (!isBut){
			tempValue =  getOperationName (operation);
		}
		try {
			String workStation = MachineGather.getMyMachine();
			if(null != visit && null != visit.getUserItem())
				workStation = visit.getUserItem().getCurMachine();
			pstmt.setInt (1, keyid);
			pstmt.setString(2, workStation);
			pstmt.setString(3,  AhSystemInit.getMy(visit).getUserName());
			pstmt.setString(4, tableName);
			pstmt.setString(5, tempValue);
			pstmt.setInt(6, keyValue);
			pstmt.setString(7,  operationValue);
		} catch (SQLException e) {
			if (e.getErrorCode() !=0)
				throw new SQLStatementException (e.getLocalizedMessage (), e.getErrorCode());
		}
		return pstmt;
	}
	
	public static PreparedStatement saveDataChangeLog(String tableName, int operation, int keyValue, String operationValue, boolean isBut, IVisit visit, Connection conn) throws SQLStatementException{
		// The insert has seven columns and leaves the second table and key out, matching the isBut
		// overload above.
		String strSQL = new StringBuffer("insert into au_datachangelog(")
							.append("iddatachangelog,workstation,username,tablename,OPERATION")
							.append(",keyvalue,operationValue) values (?,?,?,?,?,?,?)").toString();
				
		PreparedStatement pstmt = null;
		if (conn == null)
			conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement (strSQL);
			pstmt = saveDataChangeLog( pstmt, tableName, operation, keyValue, operationValue, isBut,visit, conn);
		} catch (SQLException e) {
			if (e.getErrorCode() !=0)
				throw new SQLStatementException (e.getLocalizedMessage (), e.getErrorCode());
		}
		return pstmt;
	}
	
	
}
