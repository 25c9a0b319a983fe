/*
 * Loads and saves each user's own menu picks, kept in AR_usermenu. The first loadMyMenu lists
 * every menu the user may choose and marks the ones already saved; the second returns only the
 * saved menus with a positive order, for AllMenuTree. Both get the user id from the visit when one
 * is present. saveUserMenu writes a single item, with its state choosing the statement: 0 inserts,
 * 1 updates, 2 deletes.
 */
package com.braleria.DB.otherDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.CommPro;
import com.braleria.model.Util.Log;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.mainModel.AhSystemInit;
import com.braleria.model.mainModel.AllMenuTree;
import com.braleria.model.right.UserMenuItem;
import com.braleria.model.right.UserMenuModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * <p>Title: 自定义首页、工作平台菜单</p>
 * <p>Description: 自定义首页、工作平台菜单</p>
 * */
public class UserMenuDB {	
	/**
	 * 加载我的菜单
	 * @param model 我的菜单模型
	 * */
	public static void loadMyMenu(UserMenuModel model)
	{
		// A user id from the visit replaces the one stored on the model.
		int idUser = model.getUserID();
		IVisit visit = model.getVisit();
		if(visit != null)
			idUser = visit.getUserID();
		StringBuffer strSQL = new StringBuffer(
		" select distinct a.strTitle,a.name,a.title,a.idsystem,a.idahmenu");
		// For the DATABASE_SQL database type, the select is rebuilt with top 1000, which caps the
		// result at 1000 rows; other database types have no cap.
		if(CommPro.getTypeDataBase()==CommPro.DATABASE_SQL)
			strSQL=new StringBuffer(
				" select distinct top 1000 a.strTitle,a.name,a.title,a.idsystem,a.idahmenu");		
		// The union joins three sets: menus reached through the user's groups (ar_lnkUserGroup),
		// menus granted to the user directly in Ar_GroupMenu, and a fixed list of menus in system
		// -2 that carry 0 for key, order and home. Because the keys differ, one menu can come back
		// both with a saved key and with 0. Sorting IDUSERMENU in descending order puts the saved
		// row first within each system, type and menu order.
		strSQL.append(",IDUSERMENU,userLngOrder,lngHome,idahList,systemCode,typeLngOrder,lngorder").append(
				" from (").append(
				" select c.strTitle,b.name,a.title,a.idsystem,a.idahmenu,f.IDUSERMENU")
		.append(" ,f.LNGORDER as userLngOrder,f.lngHome,a.idahlist,c.systemCode,b.lngorder as typeLngOrder,a.lngorder").append(
				" from ah_menu a ").append(
				" join ah_TYPE b on a.idTYPE=b.idTYPE and a.idSystem=b.idSystem").append(
				" join as_system c on b.idsystem=c.idsystem").append(
				" join Ar_GroupMenu d on d.Ah_Menu_ID=a.idahmenu  and a.idSystemSource=d.idSystem").append(
				" join ar_lnkUserGroup e on d.ar_group_id=e.ar_group_id ").append(
				" left join ar_usermenu f on  f.idmenu=a.idahmenu  and f.idSystem=a.idSystem and e.ar_user_id=f.IDUSER").append(
				" where typeoperation>1 and a.isActive='Y' and e.ar_user_id=").append(idUser).append(
				" union all ").append(
				" select c.strTitle,b.name,a.title,a.idsystem,a.idahmenu,f.IDUSERMENU").append(
				" ,f.LNGORDER,f.lngHome,a.idahlist,c.systemCode,b.lngorder,a.lngorder").append(
				" from ah_menu a ").append(
				" join ah_TYPE b on a.idTYPE=b.idTYPE and a.idSystem=b.idSystem").append(
				" join as_system c on b.idsystem=c.idsystem").append(
				" join Ar_GroupMenu d on d.Ah_Menu_ID=a.idahmenu  and a.idSystemSource=d.idSystem").append(
				" left join ar_usermenu f on  f.idmenu=a.idahmenu  and f.idSystem=a.idSystem and d.idUser=f.IDUSER").append(
				" where typeoperation>1 and a.isActive='Y' and d.idUser=").append(idUser).append(
				" union all ").append(
				" select c.strTitle,b.name,a.title,a.idsystem,a.idahmenu,0 ").append(
				" ,0,0,a.idahlist,c.systemCode").append(
				" ,b.lngorder as typeLngOrder,a.lngorder ").append(
				" from ah_menu a ").append(
				" join ah_TYPE b on a.idTYPE=b.idTYPE and a.idSystem=b.idSystem ").append(
				" join as_system c on b.idsystem=c.idsystem ").append(
				" where typeoperation>1 and a.idsystem=-2 and a.idahmenu in (-77,-72,-73,-74)").append(
				") a  order by a.systemCode,a.typeLngOrder,a.lngorder,a.IDUSERMENU desc").toString();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL.toString());
			// The complete query text is logged before it runs.
			Log.outPrint(strSQL.toString(), 3);
			rs = pstmt.executeQuery();
			//取得记录 
			while(rs.next()){
				String system = rs.getString(1);
				String module = rs.getString(2);
				String menu = rs.getString(3);
				int idSystem = rs.getInt(4);
				int idMenu = rs.getInt(5);
				boolean isSelect = false;
				int idKey = 0;
				// Columns 6 to 9 come from the left join or from literal zeros, so they are NULL
				// when the user has no saved row; in that case each one stays 0.
				if(null != rs.getObject(6))
					idKey = rs.getInt(6);
				// A row counts as selected only if it has a positive AR_usermenu key. Rows from
				// the fixed-menu branch, whose key is 0, are therefore never selected.
				if(idKey > 0){
					isSelect = true;
				}
				//排序
				int lngOrder = 0;
				if(null != rs.getObject(7))
					lngOrder = rs.getInt(7);
				//主页
				int lngHome = 0;
				if(null != rs.getObject(8))
					lngHome = rs.getInt(8);
				//所选项
				int idList = 0;
				if(null != rs.getObject(9))
					idList = rs.getInt(9);
				model.initModel(system, module, menu, isSelect, idKey, idUser,idSystem,idMenu,lngOrder,lngHome,idList);
			}
		} catch (SQLException sqle) {
			Log.error("loadGroupMenu", sqle);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, true);
		}
	}	
	
	/**
	 * 加载我的菜单
	 * @param model 公司主界面模型
	 * */
	public static void loadMyMenu(AllMenuTree model)
	{
		IVisit visit = model.getvisit();
		int idUser = 0;
		// When there is no visit, the user id is taken from AhSystemInit.getMy, which is called
		// with that null visit.
		if(null == visit)
			idUser = AhSystemInit.getMy(visit).getUserID();
		else
			idUser = visit.getUserID();
		if(visit != null)
			idUser = visit.getUserID();
		StringBuffer strSQL = new StringBuffer(
		" select distinct a.idsystem,a.idahmenu,b.LNGHOME,b.LNGORDER");
		// For the DATABASE_SQL database type, this query is capped at 100 rows.
		if(CommPro.getTypeDataBase()==CommPro.DATABASE_SQL)
			strSQL=new StringBuffer(
				" select distinct top 100 a.idsystem,a.idahmenu,b.LNGHOME,b.LNGORDER");		
		// Only saved rows with LNGORDER>0 are returned, in that order. LNGORDER is part of the
		// select but is not read; only system, menu and home are passed on.
		strSQL.append(
				" from ah_menu a  ").append(
				" join ar_usermenu b on  b.idmenu=a.idahmenu  and b.idSystem=a.idSystem").append(
				" where b.LNGORDER>0 and a.typeoperation>1 and a.isActive='Y' and b.idUser=").append(
				idUser).append(
				" order by b.LNGORDER ").toString();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			//取得记录 
			while(rs.next()){
				int idSystem = rs.getInt(1);
				int idMenu = rs.getInt(2);
				int lngHome = rs.getInt(3);
				model.loadMyMenuItem(idSystem, idMenu,lngHome);
			}
		} catch (SQLException sqle) {
			Log.error("loadGroupMenu", sqle);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, true);
		}
	}
	
	/**
	 * 保存用户菜单数据
	 * @param model UserMenuItem对象
	 * */
	public static void saveUserMenu(UserMenuItem model) throws SQLStatementException {
		String strSQL = "";
		int keyid = 0;
		Connection conn = null;
		// The state dispatch works as in saveLevel: states above 2 get no connection and no
		// statement.
		if (model.getState() <= 2) {
			conn = DBConnect.getConn();
		}
		if (model.getState() == 0) {// 添加 
			// Every value is concatenated into the SQL text, and no parameters are bound. The key
			// reaches the item only after the insert succeeds.
			keyid = DataUtil.getKeyNextNo("AR_usermenu", conn, -1, -1);
			strSQL = new StringBuffer(
					" insert into AR_usermenu(IDUSERMENU").append(
					",IDUSER,IDSYSTEM,IDMENU,LNGORDER,lngHome) values (").append(keyid).append(
					",").append(model.getUserID()).append(
					",").append(model.getSystemID()).append(
					",").append(model.getMenuID()).append(
					",").append(model.getLngOrder()).append(
					",").append(model.getLngHome())
					.append(")").toString();
		} else if (model.getState() == 1) {// 更新
			strSQL = new StringBuffer(" update AR_usermenu set ").append(
					" IDUSER=").append(model.getUserID()).append(",IDSYSTEM=").append(
					model.getSystemID()).append(",IDMENU=").append(model.getMenuID())
					.append(",LNGORDER=").append(model.getLngOrder())
					.append(",lngHome=").append(model.getLngHome())
					.append(" where IDUSERMENU=").append(model.getKeyID())
					.toString();
		} else if (model.getState() == 2) { //删除 
			strSQL = new StringBuffer(" delete AR_usermenu ")
					.append("where IDUSERMENU>0 ").append("and IDUSERMENU=")
					.append(model.getKeyID()).toString();
		}
		if (strSQL.trim().length() > 0) {
			PreparedStatement pstmt = null;
			try {
				pstmt = conn.prepareStatement(strSQL);
				pstmt.executeUpdate();
				//新增则设置主健
				if (model.getState() == 0)
					model.setKeyID(keyid);
			} catch (SQLException e) {
				// clearPK is called on every failure. The error is rethrown only when its vendor
				// code is nonzero; a code-0 failure returns quietly, and an insert then leaves the
				// item's key unset.
				DataUtil.clearPK(e, conn);
				if(e.getErrorCode() != 0)
					throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
			} finally{
				strSQL = null;				
				DBUtil.closeRS(pstmt, (ResultSet) null, true);
			}
		}
	}
}
