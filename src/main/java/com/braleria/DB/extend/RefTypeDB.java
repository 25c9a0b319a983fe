/*
 * Reads the definitions of reference, find, list and report objects from configuration tables into
 * the given models. The refType value chooses the table and the name column, and any value other
 * than report, find or list is treated as a reference. Both methods use the default connection
 * from DBConnect. They log an SQLException instead of throwing it, so a failed load leaves in the
 * model only the rows added before the failure.
 */
package com.braleria.DB.extend;

import com.braleria.DB.DBConnect;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.model.Util.Log;
import com.braleria.model.baseModel.ModelConstant;
import com.braleria.model.refAndFind.RefObjectModel;
import com.braleria.model.refAndFind.RefTypeModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * <p>Title: 参照类型、查询类型、列表类型、报表类型的公共数据库访问基类 </p>
 * <p>Description:公共数据库访问基类 </p>
 *
 * @see 	RefTypeModel
 * 
 */
public class RefTypeDB	{


	/**
	 * 装载本对象的参照、查询、列表、报表的字段信息
	 * <p>
	 *</p>
	 */
	public static  void  loadRefObjectField(RefObjectModel model, int refType, int refObjectID, int idSystem)	{
		StringBuffer strSQL = new StringBuffer();
		// The integer ids are concatenated directly into the text. The order by column fixes the
		// order in which field names are added to the model, and find fields are limited to fixed
		// entries.
		if (refType == ModelConstant.REFTYPE_REP)	{
			strSQL.append("select name from ah_reportfield ")
				  .append("where idReport=").append(refObjectID)
				  .append(" and idSystem=").append(idSystem)
				  .append(" order by lngOrder");
		}else if (refType == ModelConstant.REFTYPE_FIND)	{
			strSQL.append("select name from ah_findvalue where isFixFind='Y' and idFind=")
				.append(refObjectID)
				.append(" and idSystem=").append(idSystem)
				.append(" order by lngOrder");
		}else if (refType == ModelConstant.REFTYPE_LIST)	{
			strSQL.append("select Name from ah_Listfield where idList=").append(refObjectID).
				append(" and idSystem=").append(idSystem).append(" order by lngShowOrder");
		}else	{
			strSQL.append("select strName from ah_referencefield where idReference=").append(refObjectID)
				.append(" and idSystem=").append(idSystem)
				.append(" order by lngOrder");
		}

		if (strSQL.length() == 0) return ;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		Connection conn = DBConnect.getConn();
		try	{
			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			// Each row adds one field name, so duplicate names in the table give duplicate entries
			// in the model.
			while (rs.next())	{
				String FieldName = rs.getString(1);
				model.addFieldName(FieldName);
				}
			}
		catch(SQLException sqle)	{
			Log.error("loadRefObjectField" ,sqle);
			}
		finally	{
			strSQL = null;
			DBUtil.closeRS(pstmt,rs,true);
			}
		}



	


	/**
	 * 将本表所有的参照、查询、列表、报表信息获取
	 * <p>
	 *</p>
	 */
	public static void loadRefObjects(RefTypeModel model, int refType)	{
		// Loads only active objects with a positive id, newest id first, and passes each one's id,
		// name and system id to the model.
		StringBuffer strSQL = new StringBuffer();
		if (refType == ModelConstant.REFTYPE_REP)	{
			strSQL.append("select idReport,name,idSystem from ah_report")
			.append(" where idReport>0 and isactive='Y' ")
			.append("order by idReport desc ");
		}else if (refType == ModelConstant.REFTYPE_LIST)	{
			strSQL.append("select idList,Name,idSystem from ah_list ")
				.append(" where idList>0 and isactive='Y' ")
				.append(" order by idList desc");
		}else if (refType == ModelConstant.REFTYPE_FIND)	{
			strSQL.append("select idFind,strName,idSystem from ah_find ")
				.append("where idFind>0 and isactive='Y' ")
				.append(" order by idFind desc");
		}else	{
			strSQL.append("select idReference,strName,idSystem from ah_reference ")
			.append(" where idReference>0 and isactive='Y'")
			.append("  order by idReference desc");
			}

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try	{
			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			while (rs.next())	{
				int keyID = rs.getInt(1);
				String strName = rs.getString(2);
				int idSystem = rs.getInt(3);
				model.loadRefObject(keyID,strName,idSystem);
				}
			}
		catch(SQLException sqle)	{
			Log.error("loadRefObjects" ,sqle);
			}
		finally	{
			strSQL = null;
			DBUtil.closeRS(pstmt,rs,true);
			}
		}





}
