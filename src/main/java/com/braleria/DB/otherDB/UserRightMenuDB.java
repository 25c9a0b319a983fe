/*
 * Decides what the current user may reach by querying the menu-rights tables. Two checks answer
 * whether a business or a reference action is reachable through a granted menu, and three loaders
 * fill an AllMenuTree with the permitted menus, systems and menu types. Each method reads the user
 * id, temporary group id and role flags from AhSystemInit.getMy(visit), then lets the visit's own
 * user item override the user id and admin flag. A right exists when an Ar_GroupMenu row names the
 * user directly or names a group linked to the user in ar_lnkUserGroup, or, in group mode, names
 * the temporary group. The loaders take a connection from DBConnect, stream each row into a load
 * method of the model and release the statement and result set in a finally block.
 */
package com.braleria.DB.otherDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.model.Util.Log;
import com.braleria.model.dataModel.ToolBarModel;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.mainModel.AhSystemInit;
import com.braleria.model.mainModel.AllMenuTree;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class UserRightMenuDB {
	public UserRightMenuDB() {
	}

	/**
	 * Returns true when the user may use the business idBusiness in system idSystem. Admins pass
	 * without a query; everyone else needs a granted menu whose bill matches the business's target
	 * bill.
	 */
	public static boolean isCanUserBusiness(int idBusiness,int idSystem, ToolBarModel model) {
		IVisit visit = model.getVisit();
		int idUser = AhSystemInit.getMy(visit).getUserID();
		int idGroup = AhSystemInit.getMy(visit).getTempGroupID();
		boolean isAdmin = AhSystemInit.getMy(visit).isAdmin();
		// When the visit carries a user item, its user id and admin flag replace the AhSystemInit
		// values. The group id always comes from AhSystemInit.
		if( null!=visit && null!= visit.getUserItem() ){
			idUser= visit.getUserID();
			isAdmin = visit.getUserItem().isAdmin();
		}
		if( isAdmin ){
			return true ;
		}
		// The business joins to a menu through a different column depending on TYPEBUSINESS: for
		// -7 the menu's IDBILL must equal IDTYPEBILLTO, for -8 it must equal IDTYPEBILLFROM. The
		// toolbar join ties that menu to the same business id.
		String strSQL = new StringBuffer("select b.IDBILL ")
		.append(" from ah_business a ")
		.append(" join ah_menu b on a.idSystem=b.idSystem " )
		.append("     and ((a.IDTYPEBILLTO=b.IDBILL and  TYPEBUSINESS=-7) or (a.IDTYPEBILLFROM=b.IDBILL and  TYPEBUSINESS=-8) )")	
		.append(" join ah_toolbarmodel c on  b.IDTOOLBAR=c.IDTOOLBAR and  c.idSystem=b.idSystem " )	
		.append("     and c.IDBUSINESS=a.IDBUSINESS and a.idSystem=c.idSystem and c.IDBUSINESS>0")	
		.append(" join Ar_GroupMenu e on b.idsystem=e.idsystem and b.idahmenu=e.AH_MENU_ID")
		
		.append(" where (e.idUser=").append(idUser)
		.append(" or exists(select * from ar_lnkUserGroup d where e.ar_group_id=d.ar_group_id" )
		.append(" and d.ar_user_id=").append(idUser).append("))")
		.append("   and c.IDBUSINESS=").append(idBusiness)
		.append(" and b.idSystem=").append(idSystem)
		.toString();		
		 
		// A positive temporary group overrides the user query built above, so group mode wins here
		// even when a user id is also set, and the user's own rights are then ignored.
		if( idGroup >0 ){
			strSQL=  new StringBuffer("select b.IDBILL ")
			.append(" from ah_business a ")
			.append(" join ah_menu b on a.idSystem=b.idSystem " )
			.append("     and ((a.IDTYPEBILLTO=b.IDBILL and  TYPEBUSINESS=-7) or (a.IDTYPEBILLFROM=b.IDBILL and  TYPEBUSINESS=-8) )")	
			.append(" join ah_toolbarmodel c on  b.IDTOOLBAR=c.IDTOOLBAR and  c.idSystem=b.idSystem " )	
			.append("     and c.IDBUSINESS=a.IDBUSINESS and a.idSystem=c.idSystem and c.IDBUSINESS>0")	
			.append(" join Ar_GroupMenu e on b.idsystem=e.idsystem and b.idahmenu=e.AH_MENU_ID")
			
		    .append(" where c.IDBUSINESS=").append(idBusiness)
		    .append(" and e.AR_GROUP_ID=").append(idGroup)
		    .append(" and b.idSystem=").append(idSystem).toString();
		}
		boolean isExist = false;
		try {
			// Any exception is logged and leaves isExist false, so a failed query counts as no
			// permission.
			isExist = DataUtil.exeSQLCheck( strSQL,"");
		} catch (Exception ex) { 
			strSQL=null; 
			Log.error("isCanUserBusiness", ex);
		}
		
		return isExist;
	}
	
	/**
	 * Returns true when the reference action idRefAction in idSystem is reachable through a
	 * granted menu. Admins pass without a query.
	 */
	public static boolean isCanUserRefAction(int idRefAction, int idSystem,ToolBarModel model) {
		IVisit visit = model.getVisit();
		int idUser = AhSystemInit.getMy(visit).getUserID();
		int idGroup = AhSystemInit.getMy(visit).getTempGroupID();
		boolean isAdmin = AhSystemInit.getMy(visit).isAdmin();
		if( null!=visit && null!= visit.getUserItem() ){
			idUser= visit.getUserID();
			isAdmin = visit.getUserItem().isAdmin();
		}
		String strSQL = "";
		
		if( isAdmin ){
			return true ;
		}
		
		// Unlike isCanUserBusiness, a positive user id takes precedence here and the temporary
		// group is only used when there is no user id.
		if(idUser>0){
			// A menu qualifies only if all four of its targets match the action's: bill, list,
			// process and report.
			strSQL = new StringBuffer("select a.IDREFACTION")
		    .append(" from ah_refaction a ")
		    .append(" join ah_menu b on a.IDBILLTARGET=b.IDBILL and a.idSystem=b.idSystem ")
		    .append("     and a.IDLISTTARGET=b.IDAHLIST and a.idSystem=b.idSystem")
		    .append("     and a.IDPROCESSTARGET=b.IDAHPROCESS  and a.idSystem=b.idSystem")
		    .append("     and a.IDREPORTTARGET=b.IDAHREPORT and a.idSystem=b.idSystem and a.IDREFACTION>0")
		    .append(" join Ar_GroupMenu c on c.AH_MENU_ID=b.IDAHMENU and c.idSystem=b.idSystem ")
		    
		    .append(" where (c.idUser=").append(idUser)
		    .append(" or exists(select * from ar_lnkUserGroup d where c.ar_group_id=d.ar_group_id")
			.append(" and d.ar_user_id=").append(idUser).append("))")
		    .append(" and a.IDREFACTION=").append( idRefAction )
		    .append(" and a.idSystem=").append(idSystem).toString();
		}else if( idGroup > 0){
			strSQL = new StringBuffer("select a.IDREFACTION")
		    .append(" from ah_refaction a ")
		    .append(" join ah_menu b on a.IDBILLTARGET=b.IDBILL and a.idSystem=b.idSystem ")
		    .append("     and a.IDLISTTARGET=b.IDAHLIST and a.idSystem=b.idSystem")
		    .append("     and a.IDPROCESSTARGET=b.IDAHPROCESS  and a.idSystem=b.idSystem")
		    .append("     and a.IDREPORTTARGET=b.IDAHREPORT and a.idSystem=b.idSystem and a.IDREFACTION>0")
		    .append(" join Ar_GroupMenu c on c.AH_MENU_ID=b.IDAHMENU and c.idSystem=b.idSystem ")
		    
		    .append(" where a.IDREFACTION=").append( idRefAction )
		    .append(" and c.AR_GROUP_ID=").append(idGroup)
		    .append("   and a.idSystem=").append(idSystem).toString();
		}
		boolean isExist = false;
		try {
			isExist = DataUtil.exeSQLCheck( strSQL,"");
		} catch (Exception ex) { 
			strSQL=null; 
			Log.error("isCanUserRefAction", ex);
		}
		
		return isExist;
	}

 
	/**
	 * Loads into model every active menu with typeoperation above 1 that the caller may see,
	 * ordered by system code, type order and menu order.
	 */
	public static void loadAllMenu(AllMenuTree model){
		IVisit visit = model.getvisit();
		int idUser = AhSystemInit.getMy(visit).getUserID();
		int idGroup = AhSystemInit.getMy(visit).getTempGroupID();
		boolean isAdmin = AhSystemInit.getMy(visit).isAdmin();
		boolean isManger = AhSystemInit.getMy(visit).isManagerUser();
		boolean isSuper =  AhSystemInit.getMy(visit).isSuperUser() ;
	
		// Super users keep the AhSystemInit values untouched and always reach the unfiltered query
		// below.
		if( !isSuper ){
			if( null!=visit && null!= visit.getUserItem() ){
				idUser= visit.getUserID();
				isAdmin = visit.getUserItem().isAdmin();
			}
			// Admins and managers drop their user id. For example, an admin with temporary group 5
			// ends with idUser 0 and idGroup 5 and gets group 5's menus, while the same admin with
			// group 0 gets every menu.
			if( isAdmin || isManger ){
				idUser = 0;
			}
		}
		
		String strSQL = "";
		// The unfiltered query skips systems 0 and -1 and is the only branch that counts the
		// ah_file rows attached to each menu.
		if( isSuper || (idUser == 0 && idGroup == 0) ){
			strSQL= new StringBuffer("select a.idahmenu,a.title,b.typeCode,c.systemCode")
			.append(",c.strTitle,b.name,a.description,a.idSystem,b.idtype")
			.append(",A.typeoperation	")
			.append(",(select count(d.idsystem) from ah_file d where d.idsystem=a.idsystem and d.IDMENU=a.idahmenu) as fileCount")
			.append(" ,a.IDAHREPORT+a.IDAHLIST+a.IDAHPROCESS+a.IDEDIT as keyValue")
			.append(" ,a.iconName,a.shortTitle,a.idahlist,a.idsystemSource,a.CLASSNAME")
			.append(" from ah_menu a")
			.append(" join ah_type b on a.idtype=b.idtype and a.idSystem=b.idSystem  ")
			.append(" join as_system c on b.idsystem=c.idsystem  ")
			.append(" where a.isActive='Y' and a.idsystem not in (0,-1)")
			
			.append("  and A.typeoperation>1")
			.append(" order by c.systemCode,b.lngorder,a.lngorder").toString();
		}else if( idUser!=0 ){
			// The inner select uses distinct because a menu reachable both directly and through
			// several groups would otherwise repeat. The outer select restores the same column
			// order as the unfiltered query, with fileCount fixed at 0, so a single reading loop
			// serves all three branches.
			strSQL= new StringBuffer("select idahmenu,title,typeCode,systemCode")
		    .append(",strTitle,name,description,idSystem,idtype" )
		    .append(",typeoperation,0 as fileCount,keyValue,iconName,shortTitle")
		    .append(",idahlist,idsystemSource,CLASSNAME from (")
		    .append(" select distinct b.idtype,b.lngorder as lngOrderType,a.lngorder as lngorder,a.IDAHLIST,a.idahprocess" )
		    .append(",a.idahreport,a.idahmenu,a.title,b.typeCode,c.systemCode")
		    .append(",c.strTitle,b.name,a.description,a.idSystem")
		    .append(",a.idtype as idTreeMenu, A.typeoperation,0 as fileCount")
		    .append(" ,a.IDAHREPORT+a.IDAHLIST+a.IDAHPROCESS+a.IDEDIT as keyValue")
		    .append(" ,a.iconName,a.shortTitle,a.idsystemSource,a.CLASSNAME")
		    .append(" from ah_menu a join ah_type b on a.idtype=b.idtype and a.idSystem=b.idSystem ")
		    .append(" join as_system c on (a.IDSYSTEM>0 or a.idsystem=-2) and b.idsystem=c.idsystem ")
		    .append(" join Ar_GroupMenu d on d.Ah_Menu_ID=a.idahmenu  and a.idSystemSource=d.idSystem")
			
            .append(" where a.typeoperation>1 and a.isActive='Y' ")		    
		    .append(" and (d.idUser=").append(idUser)
		    .append("    or exists(select e.ar_group_id from ar_lnkUserGroup e where d.ar_group_id=e.ar_group_id")
			.append(" and e.ar_user_id=").append(idUser).append("))")
		    .append(" ) a order by systemCode,lngOrderType,lngorder").toString();
		}else if( idGroup > 0 ){
			// Group mode keeps only menus granted to the temporary group, limited to systems above
			// 0 or system -2.
			strSQL= new StringBuffer("select idahmenu,title,typeCode,systemCode")
		    .append(",strTitle,name,description,idSystem,idtype" )
		    .append(",typeoperation,0 as fileCount,keyValue,iconName,shortTitle")
		    .append(",idahlist,idsystemSource,CLASSNAME from (")
		    .append(" select distinct b.idtype,b.lngorder as lngOrderType,a.lngorder as lngorder,a.idAhList,a.idahprocess" )
		    .append(",a.idahreport,a.idahmenu,a.title,b.typeCode,c.systemCode")
		    .append(",c.strTitle,b.name,a.description,a.idSystem ")
		    .append(",a.idtype as idTreeMenu,A.typeoperation,0 as fileCount ")
		    .append(" ,a.IDAHREPORT+a.IDAHLIST+a.IDAHPROCESS+a.IDEDIT as keyValue")
		    .append(" ,a.iconName,a.shortTitle,a.idsystemSource,a.CLASSNAME")
		    .append(" from ah_menu a join ah_type b on a.idtype=b.idtype and a.idSystem=b.idSystem")
		    .append(" join as_system c on b.idsystem=c.idsystem")
		    .append(" join Ar_GroupMenu d on d.Ah_Menu_ID=a.idahmenu and a.idSystemSource=d.idSystem ")
		    .append(" where (a.IDSYSTEM>0 or a.idsystem=-2) ")
			.append(" and typeoperation>1  and a.isActive='Y' ")
		    .append(" and d.ar_group_id=").append(idGroup)
		    .append(" ) a order by systemCode,lngOrderType,lngorder").toString();
		}
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();

		try {
			pstmt = conn.prepareStatement(  strSQL );
			
			Log.outPrint(strSQL.toString(), 3);
			rs = pstmt.executeQuery();
			// Columns are read by position, so every query above must keep this exact order of 17
			// columns.
			while (rs.next()) {
				int idMenu = rs.getInt(1);
				String title = rs.getString(2);
				String typeCode = rs.getString(3);
				String systemCode = rs.getString(4);
				String sysName = rs.getString(5);
				String typeName = rs.getString(6);
				String memo = rs.getString(7); 
				int idSystem = rs.getInt(8);
				int idType = rs.getInt(9); 
				int typeoperation  =  rs.getInt(10);
				int fileCount = rs.getInt(11);
				int keyvalue  =  rs.getInt(12);
				String iconName = rs.getString(13);
				String shortTitle = rs.getString(14);
				int idlist = rs.getInt(15);
				int idSystemSource = rs.getInt(16);
				String href =  rs.getString(17);
				
				boolean isHaveFunction = false;
				// keyValue is the sum of the report, list, process and edit ids. For example, 0 +
				// 7 + 0 + 0 = 7 marks the menu as having a function, while a plain folder menu
				// with all four at 0 does not.
				if(keyvalue>0){isHaveFunction=true;}
				model.loadMenuItem(idMenu,  title,  typeCode, 
										systemCode,sysName,typeName,memo,false,idSystem,
										idType, typeoperation,fileCount,isHaveFunction,iconName,shortTitle,idlist,
										idSystemSource,href
										);
			}
		} catch (SQLException sqle) {
			// On an SQL error the statement is printed and logged, and rows loaded before the
			// error stay in the model.
			System.out.println(strSQL);
			Log.error("loadAllMenu",sqle);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, true);
		}
	}
	
	/**
	 * Loads the systems the caller may see into model, ordered by system code.
	 */
	public static void loadAllSystem(AllMenuTree model){
		IVisit visit = model.getvisit();
		int idUser = AhSystemInit.getMy(visit).getUserID();
		int idGroup = AhSystemInit.getMy(visit).getTempGroupID();
		boolean isAdmin = AhSystemInit.getMy(visit).isAdmin();
		boolean isSuper =  AhSystemInit.getMy(visit).isSuperUser() ;
		if( !isSuper ){
			if( null!=visit && null!= visit.getUserItem() ){
				idUser= visit.getUserID();
				isAdmin = visit.getUserItem().isAdmin();
			}
			// Only the admin flag clears the user id here; managers, unlike in loadAllMenu and
			// loadAllType, keep their user id.
			if( isAdmin ){
				idUser = 0;
			}
		}
		// The default query applies when there is neither a user id nor a positive group. It
		// returns active systems above 0 or equal to -2 that own at least one active menu with a
		// non-zero id.
		String strSQL = 
			(new StringBuffer("select idSystem,strName,strTitle,systemCode,fileData,fileImage,0 from as_system "))
			.append(" where isActive='Y' and (IDSYSTEM>0 or idsystem=-2) and IDSYSTEM in ")
			.append("(select  a.idsystem from AH_MENU a where a.idahMenu!=0 ")	
			.append(" and isActive='Y' )")
			.append(" order by systemCode").toString();
		
		// Super users get every active system, and only this branch counts files, namely the
		// ah_file rows with IDMENUTREE 0 and IDMENU 0.
		if(isSuper){
			strSQL = 
			(new StringBuffer("select a.idSystem,a.strName,a.strTitle,a.systemCode,a.fileData,a.fileImage "))
			.append(",(select count(b.idsystem) from ah_file b where a.idsystem=b.idsystem and b.IDMENUTREE=0 and b.IDMENU=0) as fileCount")
			.append(" from as_system a")
			.append(" where a.isActive='Y' and (a.IDSYSTEM>0 or a.idsystem=-2)")
			.append(" order by a.systemCode").toString();
		}else if(idUser!= 0){				
			// The where clause admits a system if any of its menus is granted to the user directly
			// or through one of the user's groups. The active flags are checked in the join
			// condition.
			strSQL = 
				(new StringBuffer("select distinct a.idSystem,a.strName,a.strTitle,a.systemCode,a.fileData,a.fileImage,0"))
				.append(" from as_system a join AH_type b on a.idsystem=b.idsystem and a.isActive='Y' and  b.isActive='Y'")
				.append(" join ah_menu c on c.idtype=b.idtype and b.idSystem=c.idSystem")
				.append(" join Ar_GroupMenu d on c.IDAHMENU=d.AH_MENU_ID  and c.idSystemSource=d.idSystem")
				
				.append(" where d.idUser=").append(idUser)
				.append("  or exists(select * from ar_lnkUserGroup e where e.AR_GROUP_ID=d.AR_GROUP_ID" )
				.append(" and e.AR_USER_ID=").append(idUser).append(")")
				.append(" order by systemCode").toString();
		}else if( idGroup > 0){
		    // Group mode keeps systems having an active type with a menu granted to the temporary
		    // group.
		    strSQL = 
		    (new StringBuffer("select distinct a.idSystem,a.strName,a.strTitle,a.systemCode,a.fileData,a.fileImage,0"))
		    .append(" from as_system a,AH_type b,ah_menu c,Ar_GroupMenu d")
			.append(" where a.isActive='Y' and a.idsystem=b.idsystem and b.isActive='Y'")
			.append(" and b.idtype=c.idtype and b.idSystem=c.idSystem")
			.append(" and  c.IDAHMENU=d.AH_MENU_ID  and c.idSystemSource=d.idSystem")
			.append(" and d.AR_GROUP_ID=").append( idGroup )
		    .append(" order by systemCode").toString();		    	
		}
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();

		try {
			pstmt = conn.prepareStatement(  strSQL );
			Log.outPrint(strSQL.toString(), 3);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				int idSystem = rs.getInt(1);
				String system = rs.getString(2);
				String title = rs.getString(3);
				String code = rs.getString(4);
				String fileData = rs.getString(5);
				String iconName = rs.getString(6);
				// The seventh column is the literal 0 in every branch except the super-user query,
				// where it holds that query's file count.
				int fileCount = rs.getInt(7);
				
				model.loadSystemItem(idSystem,system,title,code, fileData,iconName,fileCount);
			}
		} catch (SQLException sqle) {
			Log.error("loadAllSystem",sqle);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, true);
		}
	}
	
	/**
	 * Loads the menu types the caller may see into model. The same role rules as loadAllMenu
	 * decide idUser before the SQL is built.
	 */
	public static void loadAllType(AllMenuTree model){
		IVisit visit = model.getvisit();
		int idUser = AhSystemInit.getMy(visit).getUserID();
		int idGroup = AhSystemInit.getMy(visit).getTempGroupID();
		boolean isAdmin = AhSystemInit.getMy(visit).isAdmin();
		boolean isManger = AhSystemInit.getMy(visit).isManagerUser();
		boolean isSuper = AhSystemInit.getMy(visit).isSuperUser();
		if( !isSuper ){
			if( null!=visit && null!= visit.getUserItem() ){
				idUser= visit.getUserID();
				isAdmin = visit.getUserItem().isAdmin();
			}
			if(isAdmin || isManger){
				idUser = 0;
			}
		}
		// MinDBUtil.getUserGroupSQL builds the query from the resolved user id, group id and super
		// flag, and the loop below relies on its column positions.
		String strSQL = MinDBUtil.getUserGroupSQL( idUser, idGroup,isSuper);
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();

		try {
			pstmt = conn.prepareStatement(  strSQL );
			rs = pstmt.executeQuery();
			while (rs.next()) {
				int idkey = rs.getInt(1);
				String typeCode = rs.getString(2);
				String name = rs.getString(3);
				String systemCode = rs.getString(4);
				int idSystem = rs.getInt(5);
				// Column 6 is not read, so it is skipped.
				String ynValue = rs.getString(7);
				// DBUtil.getBoolean turns the stored flag into the tree flag that is passed on to
				// loadATypeItem.
				boolean istree = DBUtil.getBoolean(ynValue);
				String fileData = rs.getString(8);
				String iconName = rs.getString(9);
				int fileCount = rs.getInt(10);
				
				model.loadATypeItem(idkey,typeCode,name,systemCode,idSystem, istree, fileData, iconName,fileCount);
			}
		} catch (SQLException sqle) {
			Log.error("loadAllType",sqle);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, true);
		}
	}
	
	 
}
