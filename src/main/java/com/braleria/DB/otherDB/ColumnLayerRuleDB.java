/*
 * Loads and saves the rules in au_layerrule that set how a field's code is split into layers. Each
 * rule holds an overall maximum length, a layer count, a per-layer maximum and a length for each
 * of up to six layers. loadAllColumnLayer reads only active rules, joined to the edit field to get
 * its name, and passes each row to the model. saveType inserts, updates or deletes one rule
 * according to its state. It logs SQL errors instead of throwing them, and after a successful
 * insert or update it sets the rule's state to 3, so saving the rule again does nothing.
 */
package com.braleria.DB.otherDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.model.Util.Log;
import com.braleria.model.extModel.AhColumnLayerRules;
import com.braleria.model.extModel.ColumnLayerRule;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 改变栏位编码类型的规则
 */
public class ColumnLayerRuleDB
{

	/**
	 * 读表
	 * @param model AhColumnLayerRules
	 */
	public static void loadAllColumnLayer(AhColumnLayerRules model)
	{
		//查询语句
		String strSQL = new StringBuffer("select a.idlayerrule,a.ideditmodel,a.idfield,b.strname").
						append(",a.wholemaxlen,a.maxlayer,a.singlelayermaxlen,a.isautocode").
						append(",a.onelength,a.twolength,a.threelength,a.fourlength,a.fivelength").
						append(",a.sixlength,a.memo,a.name,a.idSystem,a.Condtion ").
						append(" from au_layerrule a ").
						append(" join  ah_editfield b on a.idfield=b.ideditfield and a.idSystem=b.idSystem").
						append(" where a.isactive='Y' and a.idlayerrule>0").toString();
		// Only rows with isactive='Y' and a positive key are read, and the inner join drops any
		// rule whose field has no ah_editfield row in the same system.
		PreparedStatement pstmt = null;
		ResultSet	rs = null;
		Connection conn = DBConnect.getConn();
		try
		{
			pstmt = conn.prepareStatement(strSQL);
			rs = pstmt.executeQuery();
			int idkey, idEdit, idField, idSystem;
			int MaxLength, MaxLayer, SingleLayerMaxLen, OneLength, TwoLength,
					ThreeLength, FourLength, FiveLength, SixLength;
			boolean isAuto;
			String FieldName, Memo, name, Condtion, ynValue;
			while(rs.next())
			{
				idkey = rs.getInt(1);
				idEdit = rs.getInt(2);
				idField = rs.getInt(3);
				FieldName = rs.getString(4);
				MaxLength = rs.getInt(5);
				MaxLayer = rs.getInt(6);
				SingleLayerMaxLen = rs.getInt(7);
				// isautocode is stored as text and is converted to a boolean by DBUtil.getBoolean.
				ynValue = rs.getString(8);
				isAuto = DBUtil.getBoolean(ynValue);
				OneLength = rs.getInt(9);
				TwoLength = rs.getInt(10);
				ThreeLength = rs.getInt(11);
				FourLength = rs.getInt(12);
				FiveLength = rs.getInt(13);
				SixLength = rs.getInt(14);
				Memo = rs.getString(15);
				name = rs.getString(16);
				idSystem = rs.getInt(17);
				Condtion = rs.getString(18);
				// The values are read by position 1 to 18 and passed in select-list order, so
				// adding a column means shifting every index after it.
				model.initColumnLayerModel(idkey, idEdit, idField,
										   FieldName, MaxLength, MaxLayer,
										   SingleLayerMaxLen, isAuto, OneLength,
										   TwoLength, ThreeLength, FourLength,
										   FiveLength, SixLength, Memo, name,
										   idSystem, Condtion);
			}
		}
		catch(SQLException sqle)
		{
			// A failed query is only logged, and the model keeps any rows already added.
			Log.error("loadAllColumnLayer", sqle);
		}
		finally
		{
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, true);
		}
	}

	/**
	 * State 0 inserts, 1 updates and 2 deletes; any other state builds no SQL and does nothing.
	 */
	public static void saveType(ColumnLayerRule model)
	{
		String strSQL = "";
		int keyid = 0;
		Connection conn = null;
		// Only states up to 2 fetch a connection, and only 0, 1 and 2 produce SQL; a negative
		// state fetches a connection but builds no statement.
		if(model.getState() <= 2)
			conn = DBConnect.getConn();
		//插入
		if(model.getState() == 0)
		{
			// The key is numbered per system, so the update and the delete below match on idSystem
			// as well as on idlayerrule.
			keyid = DataUtil.getSystemKeyNextNo("au_layerrule", model.getSystemID(), conn, -1, -1);
			strSQL = new StringBuffer(" insert into au_layerrule(idlayerrule,idEditModel,idField").
					 append(",wholemaxlen,maxlayer,singlelayermaxlen,isAutoCode").
					 append(",onelength,twolength,threelength,fourlength").
					 append(" ,fivelength,sixlength,memo,name,CONDTION,idSystem) values (").
					 append("").
					 append(keyid).
					 append(",").append(model.getEditID()).
					 append(",").append(model.getFieldID()).
					 append(",").append(model.getMaxLength()).
					 append(",").append(model.getMaxLayer()).
					 append(",").append(model.getSingleLayerMaxLen()).
					 append(",'").append(DBUtil.getStringBoolean(model.isAuto())).append("'").
					 append(",").append(model.getOneLength()).
					 append(",").append(model.getTwoLength()).
					 append(",").append(model.getThreeLength()).
					 append(",").append(model.getFourLength()).
					 append(",").append(model.getFiveLength()).
					 append(",").append(model.getSixLength()).
					 append(",?").
					 append(",?").
					 append(",?").
					 append(",").append(model.getSystemID()).
					 append(")").toString();
		}
		else if(model.getState() == 1)//更新
		{
			// The update rewrites every column except idSystem and the key, and isAutoCode is
			// written as a quoted string from DBUtil.getStringBoolean.
			strSQL = new StringBuffer(" update au_layerrule set ").
					 append(" memo=?").
					 append(",name=?").
					 append(",maxlayer=").append(model.getMaxLayer()).
					 append(",singlelayermaxlen=").append(model.getSingleLayerMaxLen()).
					 append(",wholemaxlen=").append(model.getMaxLength()).
					 append(",CONDTION=?").
					 append(",isAutoCode='").append(DBUtil.getStringBoolean(model.isAuto())).append("'").
					 append(",idEditModel=").append(model.getEditID()).
					 append(",idField=").append(model.getFieldID()).
					 append(",onelength=").append(model.getOneLength()).
					 append(",twolength=").append(model.getTwoLength()).
					 append(",threelength=").append(model.getThreeLength()).
					 append(",fourlength=").append(model.getFourLength()).
					 append(",fivelength=").append(model.getFiveLength()).
					 append(",sixlength=").append(model.getSixLength()).
					 append(" where idlayerrule=").append(model.getKeyID()).
					 append(" and idSystem=").append(model.getSystemID()).toString();

		}
		else if(model.getState() == 2)//删除
		{
			// Only positive keys in the rule's own system can be deleted.
			strSQL = new StringBuffer(" delete au_layerrule where idlayerrule=").
					 append(model.getKeyID()).
					 append(" and idlayerrule>0").
					 append(" and idSystem=").append(model.getSystemID()).toString();
		}
		//执行SQL
		if(strSQL.trim().length() > 0)
		{
			PreparedStatement pstmt = null;
			try
			{
				pstmt = conn.prepareStatement(strSQL);
				// The insert and the update each have three placeholders in the same order (memo,
				// name, CONDTION), so one block binds either statement; the delete has no
				// placeholders.
				if(model.getState() == 1 ||
						model.getState() == 0)
				{
					pstmt.setString(1, model.getMemo());
					pstmt.setString(2, model.getName());
					pstmt.setString(3, model.getCondtion());
				}
				pstmt.executeUpdate();
				// The key and the state change only after executeUpdate returns, so a failure
				// leaves both as they were and a later save retries the same operation.
				if(model.getState() == 0)
					model.setKeyID(keyid);
				//保存成功后置为已读取状态
				if(model.getState() == 1 ||
						model.getState() == 0)
					model.setState(3);
			}
			catch (SQLException e)
			{
				// clearPK receives the error and the connection, and then the error is logged but
				// not thrown; after an insert or update, a state still at 0 or 1 is the only sign
				// that the save failed.
				DataUtil.clearPK(e, conn);
				Log.error("saveType", e);
			}
			finally
			{
				strSQL = null;
				// Runs on both paths, so the statement is always released.
				DBUtil.closeRS(pstmt, null, true);
			}
		}
	}
}
