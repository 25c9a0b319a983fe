/*
 * Loads and saves the numbering rules kept in au_sequenceno, where each rule is tied to an edit
 * field and a bill within one system. loadSquenceModel reads every rule, joined to its field name
 * and bill title, and passes each row to the model. saveField inserts, updates or deletes one rule
 * according to its state, and it keys rows by both the sequence ID and the system ID. The isauto
 * flag is stored as a string and converted by DBUtil in both directions. New keys are drawn per
 * system from DataUtil and stored on the item after a successful insert.
 */
package com.braleria.DB.otherDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.Log;
import com.braleria.model.extModel.BillSquenceItem;
import com.braleria.model.extModel.BillSquenceModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class BillSquenceDB
{
	/**
	 * Fills the model from every stored rule; it returns nothing and reports failures only through
	 * the log.
	 */
	public static void loadSquenceModel(BillSquenceModel model)
	{
		//查询语句
		String strSQL = new StringBuffer("select a.idsequenceno,a.idfield,a.tablename,a.columnname").
						append(",a.code,a.isauto,a.prefix,a.lnksign,a.dataformat,a.lngstream").
						append(",a.suffix,memo,b.strName,a.idBill,c.title,a.idSystem,strCondtion ").
						append(" from au_sequenceno a ").
						append(" join ah_EditField b  on a.idfield=b.idEditField and a.idSystem=b.idSystem").
						append(" join ah_Bill c  on a.idBill=c.idBill and a.idSystem=c.idSystem").
						append(" where a.idsequenceno>0").toString();
		// The inner joins need a matching edit field and a matching bill in the same system, so a
		// rule whose field or bill is missing is left out; the idsequenceno>0 filter drops keys of
		// 0 and below.
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try
		{
			pstmt = conn.prepareStatement(strSQL);
			rs = pstmt.executeQuery();
			String ynValue;
			String tableName, columName, code, prefix, lnkSign, suffix, memo, editColName, billName, strCondtion;
			int idkey, idField, dataformat, lngstream, idBill, idSystem;
			boolean isAuto;
			while(rs.next())
			{
				idkey = rs.getInt(1);
				idField = rs.getInt(2);
				tableName = rs.getString(3);
				columName = rs.getString(4);
				code = rs.getString(5);
				// isauto is stored as text and is turned into a boolean by DBUtil.getBoolean.
				ynValue = rs.getString(6);
				isAuto = DBUtil.getBoolean(ynValue);
				prefix = rs.getString(7);
				lnkSign = rs.getString(8);
				dataformat = rs.getInt(9);
				lngstream = rs.getInt(10);
				suffix = rs.getString(11);
				memo = rs.getString(12);
				editColName = rs.getString(13);
				idBill = rs.getInt(14);
				billName = rs.getString(15);
				idSystem = rs.getInt(16);
				strCondtion = rs.getString(17);
				// The values are read by index 1 to 17, so these indexes must stay in step with
				// the select list.
				model.initFieldModel(idkey, idField, tableName, columName,
									 code, isAuto, prefix,
									 lnkSign, dataformat, lngstream,
									 suffix, memo, editColName, idBill,
									 billName, idSystem, strCondtion);
			}
		}
		catch(SQLException sqle)
		{
			// The error is logged and swallowed, so the caller may get a partly filled model.
			Log.error("loadSquenceModel", sqle);
		}
		finally
		{
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, true);
		}
	}

	/**
	 * State 0 inserts, 1 updates and 2 deletes; any other state builds no SQL and returns without
	 * touching the database. Failures are rethrown as SQLStatementException.
	 */
	public static void saveField(BillSquenceItem model) throws SQLStatementException
	{
		String strSQL = "";
		int idkey = 0;
		Connection conn = null;
		if(model.getState() >= 0 && model.getState() <= 2)
			conn = DBConnect.getConn();
		//插入
		if(model.getState() == 0)
		{
			// The key is numbered per system ID, which is why the update and the delete also
			// filter on idSystem.
			idkey = DataUtil.getSystemKeyNextNo("au_sequenceno", model.getSystemID(),
												conn, -1, -1);
			strSQL = new StringBuffer(" insert into au_sequenceno(idsequenceno,idfield,tablename").
					 append(",columnname,code,isauto,prefix,lnksign,dataformat,lngstream").
					 append(",suffix,memo,idBill,idSystem,strCondtion) values (").
					 append(idkey).
					 append(",").append(model.getFieldID()).
					 append(",?").
					 append(",?").
					 append(",?").
					 append(",'").append(DBUtil.getStringBoolean(model.isAuto())).append("'").
					 append(",?").
					 append(",?").
					 append(",").append(model.getDataFormat()).
					 append(",").append(model.getLngStream()).
					 append(",?").
					 append(",?").
					 append(",").append(model.getBillID()).
					 append(",").append(model.getSystemID()).
					 append(",?)").toString();
		}
		else if(model.getState() == 1)//更新
		{
			// The update never changes the system ID; it uses the system ID together with the
			// sequence key only to select the row.
			strSQL = new StringBuffer(" update au_sequenceno set ").
					 append(" idfield=").append(model.getFieldID()).
					 append(",tablename=?").
					 append(",columnname=?").
					 append(",code=?").
					 append(",isauto='").append(DBUtil.getStringBoolean(model.isAuto())).append("'").
					 append(",prefix=?").
					 append(",lnksign=?").
					 append(",dataformat=").append(model.getDataFormat()).
					 append(",lngstream=").append(model.getLngStream()).
					 append(",suffix=?").
					 append(",memo=?").
					 append(",idBill=").append(model.getBillID()).
					 append(",strCondtion=?").
					 append(" where idsequenceno=").append(model.getKey()).
					 append(" and idSystem=").append(model.getSystemID()).toString();
		}
		else if(model.getState() == 2)//删除
		{
			// Deletion is limited to positive keys within the item's own system.
			strSQL = new StringBuffer(" delete au_sequenceno ").
					 append("where idsequenceno=").append(model.getKey()).
					 append(" and idsequenceno>0").
					 append(" and idSystem=").append(model.getSystemID()).toString();
		}
		//执行SQL
		if(strSQL.trim().length() > 0)
		{
			PreparedStatement pstmt = null;
			try
			{
				pstmt = conn.prepareStatement(strSQL);
				// The insert and the update each have eight placeholders in the same order
				// (tablename, columnname, code, prefix, lnksign, suffix, memo, strCondtion), so
				// one block binds either statement; the delete has no placeholders.
				if(model.getState() != 2)
				{
					pstmt.setString(1, model.getTableName());
					pstmt.setString(2, model.getColName());
					pstmt.setString(3, model.getCode());
					pstmt.setString(4, model.getPrefix());
					pstmt.setString(5, model.getLnkSign());
					pstmt.setString(6, model.getSuffix());
					pstmt.setString(7, model.getMemo());
					pstmt.setString(8, model.getCondtion());
				}
				pstmt.executeUpdate();
				// The key reaches the item only after the insert succeeds.
				if(model.getState() == 0)
					model.setKey(idkey);
			}
			catch (SQLException e)
			{
				// The stack trace is printed before clearPK runs.
				e.printStackTrace();
				// clearPK is called with the error and the connection before the error is
				// rethrown.
				DataUtil.clearPK(e, conn);
				throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
			}
			finally
			{
				strSQL = null;
				// Releases the statement on success and on failure alike.
				DBUtil.closeRS(pstmt, null, true);
			}
		}
	}
}
