/*
 * Loads and saves the permission levels of one company in AR_RIGHTLEVEL. loadAllLevel passes each
 * row to the model sorted by LNGLEVEL. saveLevel inserts, updates or deletes one level according
 * to its state and writes a new key back to the item.
 */
package com.braleria.DB.otherDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.Log;
import com.braleria.model.organ.ALevelModel;
import com.braleria.model.organ.AlevelItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class RightLevelDB
{
	/**
	 * 加载所有权限级别
	 */
	public static void loadAllLevel(ALevelModel model)
	{
		StringBuffer strSQL = new StringBuffer("select idRIGhTLEVEL, NAME, LNGLEVEL, MEMO")
			.append(" from ").append("AR_RIGHTLEVEL ");
		// Rows with key 0 or below are left out, and only the model's company is loaded.
		strSQL.append(" where idRIGhTLEVEL>0 and idCompany=").append(model.getCompanyID());
		strSQL.append(" order by LNGLEVEL");

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();

		try
		{
			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();

			while (rs.next()){
				int idKey=rs.getInt(1);
				String name=rs.getString(2);				
				int lngLevel=rs.getInt(3);
				String Memo=rs.getString(4);
				
				model.initUserModel(idKey, name, lngLevel,Memo);
					
			}
		}
		catch (SQLException sqle)
		{
			Log.error("loadAllUser", sqle);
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
	public static void saveLevel(AlevelItem model) throws SQLStatementException
	{
		String strSQL = "";
		int keyid = 0;
		Connection conn = null;

		if (model.getState() <= 2)
		{
			conn = DBConnect.getConn();
		}

		if (model.getState() == 0)
		{//新记录
			keyid = DataUtil.getKeyNextNo("AR_RIGHTLEVEL", conn, -1, -1);
			
			// lngLevel and idCompany are concatenated as numbers, while name and memo go through
			// placeholders 1 and 2, which are bound below.
			strSQL = new StringBuffer(" insert into AR_RIGHTLEVEL(idRIGhTLEVEL,Name,lngLevel,Memo,idCompany) values (")
				.append(keyid).append(",")
				.append("?,")
				.append(model.getLngLevel()).append(",")
				.append("?,")
				.append(model.getCompanyID())
				.append(")")
				.toString();
		}
		else if (model.getState() == 1)
		{
			// An update can also move the level to another company, because idCompany is rewritten
			// from the item.
			strSQL = new StringBuffer(" update AR_RIGHTLEVEL set ")
				.append(" Name=?")
				.append(",lngLevel=").append(model.getLngLevel())
				.append(",Memo=?")
				.append(",idCompany=").append(model.getCompanyID())
				.append(" where idRIGhTLEVEL=").append(model.getKeyID())
				.toString();
		}
		else if (model.getState() == 2)
		{
			// As in the loader, the >0 guard means a key of 0 or below is never deleted.
			strSQL = new StringBuffer(" delete AR_RIGHTLEVEL")
				.append(" where idRIGhTLEVEL>0 ")
				.append("and idRIGhTLEVEL=").append(model.getKeyID())
				.toString();
		}

		if (strSQL.trim().length() > 0)
		{
			PreparedStatement pstmt = null;

			try
			{
				pstmt = conn.prepareStatement(strSQL);
				// Both insert and update bind name first and memo second, matching the order of
				// their placeholders.
				if (model.getState() == 0 || model.getState() == 1)
				{
					pstmt.setString(1, model.getName());
					pstmt.setString(2, model.getMemo());
				}
				pstmt.executeUpdate();

				if (model.getState() == 0)
				{
					model.setKeyID(keyid);
				}
				
				pstmt.close();
			}
			catch (SQLException e)
			{
				// Unlike the workstation save, every SQL error is rethrown here, after clearPK has
				// been given the error and the connection.
				DataUtil.clearPK(e, conn);
				throw new SQLStatementException(e.getLocalizedMessage(),e.getErrorCode());
			}
			finally
			{
				strSQL = null;
				DBUtil.closeRS(pstmt, null, true);
			}
		}
	}	
}
