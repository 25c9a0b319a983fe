/*
 * Keeps each company's list of registered machines in Ar_CompanyWorkstation, matched by network
 * address. isExists checks for a machine, and when the machine is unknown it registers it and
 * stores the address on the user. loadWorkstations fills a model ordered by key.
 * saveCompanyWorkstation inserts, updates or deletes one entry according to its state.
 */
package com.braleria.DB.otherDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.Log;
import com.braleria.model.organ.CompanyWorkstationItem;
import com.braleria.model.organ.CompanyWorkstationMode;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class CompanyWorkstationDB
{
	/**
	 * 检查计算机是否已登记
	 * 附加功能，登记机器作用
	 * AR_CompanyWorkstation
	 */
	public static boolean isExists(int idCompany,String netIP,String machine,int userID,String iswebLock)
	{
		// Dashes become colons and the parameter is upper-cased, while the SQL trims and
		// upper-cases the stored column. So '00-1a-2b' matches a stored ' 00:1A:2B '.
		netIP=netIP.replace('-', ':');
		String strSQL = new StringBuffer("select idCompany from Ar_CompanyWorkstation ")
			.append(" where ISACTIVE='Y' and idCompany=").append(idCompany)
			.append(" and  upper(rtrim(ltrim(NETADDRESS)))=?")
			.toString();
		boolean isTrue = false;
		Connection conn = DBConnect.getConn();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try
		{
			pstmt = conn.prepareStatement(strSQL);
			pstmt.setString(1, netIP.toUpperCase());
			rs = pstmt.executeQuery();
			isTrue = rs.next();
		}
		catch (SQLException sqle)
		{
			Log.error("isExists", sqle);
			return false;
		}
		finally
		{
			DBUtil.closeRS(pstmt, rs, true);
		}
		// An unknown, non-blank address is registered unless iswebLock is 'Y' in any case. If the
		// insert fails, the method returns false after the user update has already run.
		if(!isTrue&&netIP.trim().length()>0&&!iswebLock.equalsIgnoreCase("Y")){
			String update =new StringBuffer("update ar_user set NETADDRESS=?")
			.append(" where AR_USER_ID=").append(userID)
			.toString();
			PreparedStatement updateStmt = null;
			PreparedStatement insertStmt = null;
			try{
				updateStmt = conn.prepareStatement(update);
				updateStmt.setString(1, netIP);
				updateStmt.executeUpdate();
				//保存当前开机操作到数据库信息
				String inserSQL = new StringBuffer("INSERT INTO Ar_CompanyWorkstation(IDCOMPANYWORKSTATION")
					.append(", IDCOMPANY, MAINENAME, NETADDRESS)")
					.append(" VALUES(").append(DataUtil.getKeyNextNo("AR_COMPANYWORKSTATION", conn, -1, -1)).append(",")
					.append(idCompany).append(",?,?) ").toString();
				insertStmt = conn.prepareStatement(inserSQL);
				insertStmt.setString(1, machine);
				insertStmt.setString(2, netIP);
				insertStmt.executeUpdate();
			}
			catch (Exception ex) 
			{
				return false;
			}
			finally
			{
				DBUtil.closeRS(updateStmt, null, true);
				DBUtil.closeRS(insertStmt, null, true);
			}
			
			strSQL = null;
			// Returns true after registering, so the first call for a new machine reports it as
			// known.
			return true;
		}
		strSQL = null;
		return isTrue;
	}
	public static void loadWorkstations(CompanyWorkstationMode model,int idCompany)
	{
		String strSQL = new StringBuffer("select idCompanyWorkstation,MAINENAME,NETADDRESS,ISACTIVE ")
			.append(" from Ar_CompanyWorkstation where idCompany=").append(idCompany)
			.append(" order by idCompanyWorkstation")
			.toString();

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();

		try
		{
			pstmt = conn.prepareStatement(strSQL);
			rs = pstmt.executeQuery();

			while (rs.next()){
				int idKey=rs.getInt(1);
				String name=rs.getString(2);
				String netIP=rs.getString(3);
				
				boolean isActive=DBUtil.getBoolean(rs.getString(4));				
				model.initModel(idKey,name,netIP,isActive);
			}
		}
		catch (SQLException sqle)
		{
			Log.error("loadGroupMenu", sqle);
		}
		finally
		{
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, true);
		}
	}

	/**
	 * 新增或修改及删除的数据库更新操作
	 *
	 */
	public static void saveCompanyWorkstation(CompanyWorkstationItem model) throws SQLStatementException
	{
		String strSQL = "";
		int keyid = 0;
		Connection conn = null;

		// Only states 0 (new), 1 (update) and 2 (delete) build SQL. Any other state writes
		// nothing.
		if (model.getState() <= 2)
		{
			conn = DBConnect.getConn();
		}

		if (model.getState() == 0)
		{//新记录
			keyid = DataUtil.getKeyNextNo("AR_COMPANYWORKSTATION", conn, -1, -1);
			
			strSQL = new StringBuffer(" insert into AR_COMPANYWORKSTATION(IDCOMPANYWORKSTATION")
				.append(",idCompany,MAINENAME,NETADDRESS,ISACTIVE) values (")
				.append(keyid).append(",")
				.append(model.getCompanyID()).append(",")
				.append("?,")
				.append("?,")
				.append("'").append(DBUtil.getStringBoolean(model.isActive())).append("'")
				.append(")")
				.toString();
		}
		else if (model.getState() == 1)
		{//修改
			strSQL = new StringBuffer(" update AR_COMPANYWORKSTATION set ")
				.append(" MAINENAME=?")
				.append(",NETADDRESS=?")
				.append(",ISACTIVE='").append(DBUtil.getStringBoolean(model.isActive())).append("'")
				.append(" where IDCOMPANYWORKSTATION=").append(model.getKeyID())
				.toString();
		}
		else if (model.getState() == 2)
		{//删除
			// Because of the IDCOMPANYWORKSTATION>0 guard, a key of 0 or below deletes nothing.
			strSQL = new StringBuffer(" delete AR_COMPANYWORKSTATION")
				.append(" where IDCOMPANYWORKSTATION>0 ")
				.append("and IDCOMPANYWORKSTATION=").append(model.getKeyID())
				.toString();
		}

		if (strSQL.trim().length() > 0)
		{
			PreparedStatement pstmt = null;

			try
			{
				pstmt = conn.prepareStatement(strSQL);
				// Only the insert and the update have the two placeholders, name then address; the
				// delete has none.
				if (model.getState() == 0 || model.getState() == 1){
					pstmt.setString(1, model.getName());
					pstmt.setString(2, model.getNetIP());
				}
				pstmt.executeUpdate();
				
				if (model.getState() == 0){
					// The key is written back only after the insert succeeds, so a failed insert
					// leaves the item's key unchanged.
					model.setKeyID(keyid);
				}
			}
			catch (SQLException e)
			{
				DataUtil.clearPK(e, conn);
				// Errors with code 0 are dropped after clearPK, so the caller sees them as
				// success.
				if (e.getErrorCode() != 0){
					throw new SQLStatementException(e.getLocalizedMessage(),e.getErrorCode());
				}
			}
			finally
			{
				strSQL = null;
				DBUtil.closeRS(pstmt, null, true);
			}
		}
	}	
}
