/*
 * Writes and reads the au_operationLog audit table. The two saveLog overloads insert one row per
 * user action, taking the next key from DataUtil.getKeyNextNo and the system, module and user
 * names from AhSystemInit.getMy(visit). loadOperationLog lists the user's latest entry per menu,
 * loadVision reports the highest VERSION per workstation, and deleteLog removes rows. saveLog can
 * use a connection from the caller; every other method gets one from DBConnect.getConn.
 */
package com.braleria.DB.utilDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.extend.DataUtil;
import com.braleria.model.Util.Log;
import com.braleria.model.define.MachineGather;
import com.braleria.model.extModel.AVisionModel;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.mainModel.AOperationLogModel;
import com.braleria.model.mainModel.AhSystemInit;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class AOperationLogDB {



	/**
	 * Written into the VERSION column of every row that saveLog inserts. loadVision later reads
	 * the largest value per workstation.
	 */
	public static String VERSION = "2010.04.28";


	//删除日志log 删除条件
	public static void deleteLog(String condition){
		StringBuffer strSQL = new StringBuffer(" delete from au_operationLog");
		// condition is appended as raw SQL after "where", so it must be a complete boolean
		// expression with no placeholders. A blank condition deletes every row.
		if (condition.trim().length() >0){
			strSQL.append(" where ").append(condition);
		}
		PreparedStatement pstmt = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.executeUpdate();
		} catch (SQLException e) {
			Log.error("deleteLog", e);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, null, true);
		}
	}

	/**
	 * 提取当前用户最近30天的操作日志记录
	 *
	 */
	public static void loadOperationLog(AOperationLogModel model,IVisit visit){
		// The inner query keeps, for each system/module/menu triple, the highest log id this user
		// wrote in the last 30 days. The join then fetches that row's time, so each menu appears
		// once with its latest use, newest first.
		String strSQL = new StringBuffer("")
		.append("select * from (")
		.append("  select b.systemname,b.modulename,b.menuname")
		.append("  ,b.idkey,")
		.append(MinDBUtil.TO_CHARDateField("a.OPERATIONTIME",false,-1)).append(" as datetime")
		.append("   from(")
		.append("      select systemname,modulename,menuname,max(IDOPERATIONLOG) as idkey")
		.append("      from au_operationLog ")
		//当前的只看30天的
		.append("      where operationtime>")
		.append(MinDBUtil.getSysDate(-1))
		.append("-30  and username=? ")
		.append("      group by systemname,modulename,menuname")
		.append("      ) b join au_operationlog a on a.IDOPERATIONLOG=b.idkey")
		.append("   ) a order by datetime desc")
		.toString();
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL);
			String userName=AhSystemInit.getMy(visit).getUserName();
			pstmt.setString(1, userName);
			rs = pstmt.executeQuery();
			// 枚举记录
			int count=0;
			while (rs.next()) {
				count+=1;
				// count is raised before the test, so the 50th row causes the break and at most 49
				// items reach the model.
				if (count>=50) break;
				// the query gives systemname, modulename, menuname, idkey, datetime; no ids
				int idSystem = 0;
				int idMenu = 0;
				String systemName = rs.getString(1);
				String moduleName = rs.getString(2);
				String menuName = rs.getString(3);
				String dateTime = rs.getString(5);
				model.initItem(idSystem, idMenu,dateTime, systemName, moduleName, menuName);
			}
		} catch (SQLException sqle) {
			Log.error("loadOperationLog", sqle);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, true);
		}
	}

	public static void loadVision(AVisionModel model){
		String strSQL = new StringBuffer("select WORKSTATION,max(VERSION) from au_operationlog")
		.append(" where IDOPERATIONLOG>0 group by WORKSTATION")
		.toString();
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL);
			rs = pstmt.executeQuery();
			// 枚举记录
			while (rs.next()) {
				String workstation = rs.getString(1);
				String vision = rs.getString(2);
				model.initVision(workstation, vision);
			}
			// loadData runs only after every workstation has gone through initVision, and it is
			// skipped if the query throws.
			model.loadData();
		} catch (SQLException sqle) {
			Log.error("loadOperationLog", sqle);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, true);
		}
	}
	//记录日志log
	public static void saveLog(String operationLog,IVisit visit,Connection conn){
		// isDel is true only when the connection is fetched here. It becomes closeRS's third
		// argument: true, as every method that opens its own connection passes, while a
		// caller-supplied connection is passed with false.
		boolean isDel = false; //判断是否需要关闭
		if (null == conn){
			conn = DBConnect.getConn();
			isDel = true;
		}
		// The key is taken on the same connection that runs the insert.
		int keyid = DataUtil.getKeyNextNo("au_operationLog", conn,-1,-1);
		int companyID = 0;
		String workStation = MachineGather.getMyMachine();
		// Without a visit, the company stays 0 and the workstation is this machine's name. With a
		// visit, the client id is used even when getUserItem is null.
		if (null != visit){
			companyID = visit.getClientID();
			if (null != visit.getUserItem())
				 workStation = visit.getUserItem().getCurMachine();
		}
		String strSQL = new StringBuffer("insert into au_operationLog(")
		.append("idoperationlog,systemname,modulename,workstation")
		.append(",username,menuName,operation,VERSION,operationLog,IDCOMPANY) values (")
		.append(keyid)
		.append(",?,?,?,?,?,?,'")
		.append(VERSION)
		.append("',?")
		.append(",")
		.append(companyID)
		.append(")")
		.toString();
		PreparedStatement pstmt = null;
		try {
			pstmt = conn.prepareStatement(strSQL);
			pstmt.setString(1, AhSystemInit.getMy(visit).getSystemName());
			pstmt.setString(2, AhSystemInit.getMy(visit).getCurType());
			pstmt.setString(3, workStation);
			pstmt.setString(4, AhSystemInit.getMy(visit).getUserName());
			pstmt.setString(5, AhSystemInit.getMy(visit).getCurTitle());
			pstmt.setString(6, AhSystemInit.getMy(visit).getCurOperation());
			// Text shorter than 2000 characters is stored as given, except that null or blank
			// becomes a single space. Longer text, such as 2500 characters, is replaced by a
			// single space, not truncated.
			if (null==operationLog || operationLog.length()<2000)
			{
				if (null==operationLog || operationLog.trim().length()==0)
				{
					operationLog=" ";
				}
				pstmt.setString(7, operationLog);
			}
			else pstmt.setString(7, " ");
			pstmt.executeUpdate();
		} catch (SQLException e) {
			// The failing SQL is logged first, then DataUtil.clearPK receives the exception and
			// the connection.
			Log.error(strSQL);
			Log.error("saveLog", e);
			DataUtil.clearPK(e, conn);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, null, isDel);
		}
	}
	/**
	 * modulename fills the menuName column and operation fills the operation column; no
	 * operationLog text is written.
	 */
	public static void saveLog(String modulename,String operation,IVisit visit,Connection conn){
		//记录日志log
		boolean isDel = false;
		if (conn==null){
			conn = DBConnect.getConn();
			isDel = true;
		}
		int keyid = DataUtil.getKeyNextNo("au_operationLog", conn,-1,-1);//下一个主键
		int idcompany = 0;
		String workStation = MachineGather.getMyMachine();
		if (null != visit){
			// Unlike the other overload, the company id is taken only when the visit also has a
			// user item.
			if (null != visit.getUserItem()){
				idcompany = visit.getClientID();
				workStation = visit.getUserItem().getCurMachine();
			}
		}
		String strSQL = new StringBuffer("insert into au_operationLog(idoperationlog")
		.append(",systemname,modulename,workstation")
		.append(",username,menuName,operation,VERSION,IDCOMPANY) values (")
		.append(keyid)
		.append(",?,?,?,?,?,?,'")
		.append(VERSION)
		.append("',")
		.append(idcompany)
		.append(")")
		.toString();
		PreparedStatement pstmt = null;
		try {
			pstmt = conn.prepareStatement(strSQL);
			pstmt.setString(1, AhSystemInit.getMy(visit).getSystemName());
			pstmt.setString(2, AhSystemInit.getMy(visit).getCurType());
			pstmt.setString(3, workStation);
			pstmt.setString(4, AhSystemInit.getMy(visit).getUserName());
			pstmt.setString(5, modulename);
			pstmt.setString(6, operation);
			pstmt.executeUpdate();
		} catch (SQLException e) {
			Log.error("saveLog", e);
			DataUtil.clearPK(e, conn);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, null, isDel);
		}
	}


}
