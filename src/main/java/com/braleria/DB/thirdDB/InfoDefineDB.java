/*
 * Loads menu, system, type, button and field metadata used to define info items, and loads and
 * saves at_infodefine rows. Each loader runs one query on the DBConnect connection and passes
 * every row, in result order, to a callback on the given model. It logs SQLExceptions instead of
 * throwing and closes through DBUtil.closeRS. The menu, system and type loaders fill an
 * InfoDefineSetModel, while loadButs, loadFields and both loadModel overloads fill an
 * InfoDefineModel. saveField maps an item's state to an insert, update or delete and rethrows any
 * failure as SQLStatementException.
 */
package com.braleria.DB.thirdDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.Log;
import com.braleria.thirdModel.define.InfoDefineItem;
import com.braleria.thirdModel.define.InfoDefineModel;
import com.braleria.thirdModel.define.InfoDefineSetModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class InfoDefineDB {
	/**
	 * Reads every active menu except id 0 whose type belongs to the same system, ordered by type
	 * and then lngOrder, so the items of one type arrive together. The system id given to the
	 * model is a.idSystemSource, not the a.idSystem used in the join.
	 */
	public static void loadAllMenu(InfoDefineSetModel model) {		
		String strSQL = new StringBuffer("select a.idahmenu,a.TITLE,b.typeCode,c.SYSTEMCODE")
		.append(",a.idSystemSource,a.idtype")
		.append(" from ah_menu a,AH_type b,as_system c ")
		.append(" where a.idType=b.idtype and a.idSystem=b.idSystem")
		.append(" and a.isActive='Y' and b.idsystem=c.idsystem and a.idahmenu!=0")
		.append("  order by a.idtype,a.lngOrder ").toString();
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL);
			rs = pstmt.executeQuery();			
			while (rs.next()) {
				int idMenu = rs.getInt(1);
				String title = rs.getString(2);
				String typeCode = rs.getString(3);
				String systemCode = rs.getString(4);
				int idSystem = rs.getInt(5);
				int idType = rs.getInt(6);
				model.loadMenuItem(idMenu,title,typeCode,systemCode,idSystem,idType);
			}
		} catch (SQLException sqle) {
			Log.error("loadAllMenu", sqle);
		} finally {
			strSQL = null;			
			DBUtil.closeRS(pstmt, rs, true);
		}
	}
	/**
	 * Lists active systems with a positive id that own at least one menu with a positive id, in
	 * systemCode order. Systems without such a menu never reach the model.
	 */
	public static void loadAllSystem(InfoDefineSetModel model) {		
		String strSQL = new StringBuffer("select idSystem,strName,strTitle,systemCode from as_system ")
			.append(" where IDSYSTEM>0 and isActive='Y' and IDSYSTEM in ")
			.append("(select  a.idsystem from ah_menu a where a.IDahMENU>0)")
			.append(" order by systemCode").toString();
		
			
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL);
			rs = pstmt.executeQuery();			
			while (rs.next()) {
				int idSystem = rs.getInt(1);
				String system = rs.getString(2);
				String title = rs.getString(3);
				String code = rs.getString(4);
				model.loadSystemItem(idSystem,system,title,code);
			}
		} catch (SQLException sqle) {
			Log.error("loadAllSystem", sqle);
		} finally {
			strSQL = null;			
			DBUtil.closeRS(pstmt, rs, true);
		}
	}
	/**
	 * Lists each type of an active system that has at least one non-zero menu of that type,
	 * ordered by system id and then the type's lngOrder.
	 */
	public static void loadAllType(InfoDefineSetModel model) {
		
		// DISTINCT removes duplicate type rows. lngOrder is selected but never read, because in
		// standard SQL the ORDER BY columns of a DISTINCT query must appear in the select list.
		String strSQL = new StringBuffer("select distinct b.idtype,b.typeCode,b.name,a.systemcode")
		.append(",a.idSystem").append(",case when exists(select h.typecode from AH_type h ")
		.append(" where h.typecode like b.typeCode").append(MinDBUtil.getLikeTwo(true, -1))
		.append(") then 'Y' else 'N' end dd").append(",b.lngOrder")
		.append(" from AH_type b join as_system a on a.idsystem=b.idsystem")
		.append(" where b.idtype!=0 and a.isActive='Y' ")
		.append(" and exists(select c.idsystem from ah_menu c where c.idahmenu!=0 and c.idsystem=a.idsystem and c.idtype=b.idtype)")
		.append(" order by a.idSystem,b.lngOrder").toString();
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL);
			rs = pstmt.executeQuery();			
			while (rs.next()) {
				int idkey = rs.getInt(1);
				String typeCode = rs.getString(2);
				String name = rs.getString(3);
				String systemCode = rs.getString(4);
				int idSystem = rs.getInt(5);
				// dd is 'Y' when some AH_type code matches this type's code extended by the
				// pattern suffix from MinDBUtil.getLikeTwo. DBUtil.getBoolean then turns it into
				// the isHaveSub flag passed to the model.
				String yn = rs.getString(6);
				boolean isHaveSub = DBUtil.getBoolean(yn);
				model.loadATypeItem(idkey,typeCode,name,systemCode,idSystem,isHaveSub);
			}
		} catch (SQLException sqle) {
			Log.error("loadAllType", sqle);
		} finally {
			strSQL = null;			
			DBUtil.closeRS(pstmt, rs, true);
		}
	}
	/**
	 * Collects the buttons on the toolbar of menu idMenu in system idSystem whose module operation
	 * is -1, -5 or -15 and has iscontrol='Y'. Both ids are concatenated into the SQL, and each
	 * button id and title goes to model.loadButs.
	 */
	public static void loadButs(InfoDefineModel model,int idSystem,int idMenu) {		
		String strSQL = new StringBuffer("select b.idButtonModel,b.title")
			.append(" from ah_menu a")
						.append(" join ah_toolbarmodel b on b.idsystem=a.idsystem and b.idtoolbar=a.idtoolbar")
						.append(" join as_moduleoperation c on c.idModuleoperation=b.idModuleoperation ")
						.append(" where c.idModuleoperation in(-1,-5,-15) and c.iscontrol='Y' and a.idsystem=")
						.append(idSystem).append(" and a.idAhMenu=").append(idMenu).toString();
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL);
			rs = pstmt.executeQuery();			
			while (rs.next()) {
				int idKey = rs.getInt(1);
				String title = rs.getString(2);
				model.loadButs(idKey,title);
			}
		} catch (SQLException sqle) {
			Log.error("loadModel", sqle);
		} finally {
			strSQL = null;			
			DBUtil.closeRS(pstmt, rs, true);
		}
	}
	
	/**
	 * Gathers the titles of shown fields from whichever of the menu's edit bill, list and report
	 * exist. Each union branch requires its link id to be positive, so a menu with none of them
	 * yields no rows. UNION ALL keeps duplicates, so a title present in two of these sources is
	 * passed to loadTitles twice.
	 */
	public static void loadFields(InfoDefineModel model,int idSystem,int idMenu) {
		String strSQL =new StringBuffer(" select b.strtitle")
			.append(" from ah_menu a join ah_editfield b on a.idsystem=b.idsystem and a.idbill=b.idbill")
			.append(" where a.idbill>0 and b.isShow='Y' and a.idahmenu=").append(idMenu)
			.append(" and a.idsystem= ").append(idSystem)
			.append(" union all")
			.append(" select b.title")
			.append(" from ah_menu a join ah_listfield b on a.idsystem=b.idsystem and a.idahlist=b.idlist")
			.append(" where a.idahlist>0 and b.isShow='Y' and a.idahmenu=").append(idMenu)
			.append(" and a.idsystem= ").append(idSystem)
			.append(" union all")
			.append(" select b.title from ah_menu a join ah_reportfield b on a.idsystem=b.idsystem and a.idahreport=b.idreport ")
			.append(" where a.idahreport>0 and b.isShow='Y' and a.idahmenu=").append(idMenu)
			.append(" and a.idsystem=").append(idSystem).toString();
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL);
			rs = pstmt.executeQuery();			
			while (rs.next()) {
				String title =rs.getString(1);
				model.loadTitles(title);
			}
		} catch (SQLException sqle) {
			Log.error("loadFields", sqle);
		} finally {
			strSQL = null;			
			DBUtil.closeRS(pstmt, rs, true);
		}
	}
	
	/***
	 * 初始化 数据
	 * @param model
	 */
	public static void loadModel(InfoDefineModel model) {
		// Has no company filter and no ORDER BY, so rows arrive in database order and idCompany
		// comes from column 10. The inner joins drop any define whose menu or button has no match,
		// while the left join keeps defines without an added bill and leaves BillTitleAdd null for
		// them.
		String strSQL =new StringBuffer("select a.idInfoDefine,a.idsystem,a.idmenu,a.idbuttonmodel")
			.append(",c.title as buttitle,a.InfoType,a.context,a.accepts,a.memo,a.idCompany")
			.append(",b.idtype,a.isHaveAnnex,a.IDWORKFLOW, a.IDACTIVITY,a.condition")
			.append(" ,a.idBillAdd,a.idSystemAdd,f.Title")
			.append(" from at_infodefine a ")
			.append(" join ah_menu b on a.idmenu=b.idahmenu and a.idsystem=b.idsystem ")			
			.append(" join ah_toolbarmodel c on c.idsystem=a.idsystem and c.idButtonModel=a.idbuttonmodel")
			.append(" left join ah_bill f on f.idsystem=a.idsystemadd and f.idbill=a.idbilladd")
			.append(" where a.idInfoDefine>0 ").toString();
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL);
			rs = pstmt.executeQuery();			
			while (rs.next()) {
				int idKey = rs.getInt(1);
				int idSystem = rs.getInt(2);
				int idMenu = rs.getInt(3);
				int idBut = rs.getInt(4);
				String butTitle = rs.getString(5);
				String typeInfo = rs.getString(6);
				String context = rs.getString(7);
				String accepts = rs.getString(8);
				String memo = rs.getString(9);
				int idCompany = rs.getInt(10);
				int idType = rs.getInt(11);
				String yn = rs.getString(12);
				boolean isHaveAnnex = DBUtil.getBoolean(yn);				
				int idworkflow = rs.getInt(13);
				int idActivity = rs.getInt(14);	
				String condition = rs.getString(15);
				int idBillAdd = rs.getInt(16);
				int idSystemAdd = rs.getInt(17);
				String BillTitleAdd = rs.getString(18);
				model.initFieldModel(idKey, idSystem, idMenu, idBut, idCompany, butTitle,typeInfo,
						accepts,context,memo,idType,isHaveAnnex,idworkflow,idActivity,condition,idBillAdd,idSystemAdd,BillTitleAdd);
			}
		} catch (SQLException sqle) {
			Log.error("loadModel", sqle);
		} finally {
			strSQL = null;			
			DBUtil.closeRS(pstmt, rs, true);
		}
	}
	/***
	 * 初始化 数据
	 * @param model
	 */
	public static void loadModel(InfoDefineModel model,int idCompany) {
		// Restricted to one company and ordered by system code, type code, menu order and button
		// order. Because idCompany is not selected, every column from idtype onward sits one
		// position earlier than in the other overload, and the company passed to the model is the
		// argument. The extra inner joins to ah_type and as_system also drop defines whose menu
		// has no matching type or system.
		String strSQL =new StringBuffer("select a.idInfoDefine,a.idsystem,a.idmenu,a.idbuttonmodel")
			.append(",e.title as buttitle,a.InfoType,a.context,a.accepts,a.memo,c.idtype")
			.append(",a.isHaveAnnex,a.IDWORKFLOW, a.IDACTIVITY,a.condition")
			.append(" ,a.idBillAdd,a.idSystemAdd,f.Title")
			.append(" from at_infodefine a ")
			.append(" join ah_menu b on a.idmenu=b.idahmenu and a.idsystem=b.idsystem")
			.append(" join ah_type c on c.idsystem=b.idsystem and c.idtype=b.idtype")
			.append(" join as_system d on c.idsystem=d.idsystem")
			.append(" join ah_toolbarmodel e on e.idsystem=a.idsystem and e.idButtonModel=a.idbuttonmodel")
			.append(" left join ah_bill f on f.idsystem=a.idsystemadd and f.idbill=a.idbilladd")
			.append(" where a.idInfoDefine>0 and a.idcompany=").append(idCompany)
			.append(" order by d.SYSTEMCODE,c.TYPECODE,b.LNGORDER,e.LNGORDER").toString();
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL);
			rs = pstmt.executeQuery();			
			while (rs.next()) {
				int idKey = rs.getInt(1);
				int idSystem = rs.getInt(2);
				int idMenu = rs.getInt(3);
				int idBut = rs.getInt(4);
				String butTitle = rs.getString(5);
				String typeInfo = rs.getString(6);
				String context = rs.getString(7);
				String accepts = rs.getString(8);
				String memo = rs.getString(9);
				int idType = rs.getInt(10);
				String yn = rs.getString(11);
				boolean isHaveAnnex = DBUtil.getBoolean(yn);
				int idWorkFlow = rs.getInt(12);
				int idActivity = rs.getInt(13);
				String condition = rs.getString(14);
				int idBillAdd = rs.getInt(15);
				int idSystemAdd = rs.getInt(16);
				String BillTitleAdd = rs.getString(17);
				model.initFieldModel(idKey,idSystem,idMenu,idBut,idCompany,butTitle,typeInfo,
						accepts,context,memo,idType,isHaveAnnex,idWorkFlow,idActivity,condition,idBillAdd,idSystemAdd,BillTitleAdd);
			}
		} catch (SQLException sqle) {
			Log.error("loadModel", sqle);
		} finally {
			strSQL = null;			
			DBUtil.closeRS(pstmt, rs, true);
		}
	}

	/**
	 * 
	 * 对 子对象进行 进行 保存
	 *
	 */
	public static void saveField(InfoDefineItem model)
			throws SQLStatementException {
		
		// State 0 inserts, 1 updates and 2 deletes. Any other state leaves the SQL empty so
		// nothing runs, and a connection is fetched only when the state is at most 2.
		String strSQL = "";
		Connection conn = null;
		if(model.getState()<=2){
			conn = DBConnect.getConn();	
		}
		int idkey =model.getKeyID();
		if(model.getState()==0){
			// A zero key gets the next at_infodefine number from DataUtil.getKeyNextNo. A preset
			// key is inserted unchanged.
			if(idkey==0){
				idkey =DataUtil.getKeyNextNo("at_infodefine",conn,-1,-1);
			}
			// Ids are concatenated, and the five text fields use placeholders in the order
			// context, accepts, condition, memo, InfoType. isHaveAnnex is written as the quoted
			// string from DBUtil.getStringBoolean.
			strSQL = new StringBuffer(" insert into at_infodefine(idInfoDefine,idsystem")
				.append(",idmenu,idbuttonmodel,idcompany,context,accepts,condition")
				.append(",memo,InfoType,isHaveAnnex,IDWORKFLOW, IDACTIVITY,idBillAdd")
				.append(",idSystemAdd) values (").append(idkey).append(",").append(model.getSystemID())
				.append(",").append(model.getMenuID())
				.append(",").append(model.getButID()).append(",").append(model.getCompanyID())
				.append(",?,?,?")
				.append(",?")
				.append(",?")
				.append(",'").append(DBUtil.getStringBoolean(model.isHaveAnnex())).append("'").append(",").append(model.getWorkFlowID())
				.append(",").append(model.getActivityID())
				.append(",").append(model.getBillIDAdd())
				.append(",").append(model.getSystemIDAdd()).append(")").toString();
		}else if(model.getState()==1){
			strSQL =  new StringBuffer(" update at_infodefine set ")
				.append(" idsystem=").append(model.getSystemID())
				.append(",idmenu=").append(model.getMenuID())
				.append(",idbuttonmodel=").append(model.getButID())
				.append(",idcompany=").append(model.getCompanyID())
				.append(",context=?,accepts=?,condition=?")
				.append(",InfoType=?")
				.append(",memo=?")
				.append(",isHaveAnnex='").append(DBUtil.getStringBoolean(model.isHaveAnnex())).append("'")
				.append(",IDWORKFLOW=").append(model.getWorkFlowID())
				.append(",IDACTIVITY=").append(model.getActivityID())
				.append(",idBillAdd=").append(model.getBillIDAdd())
				.append(",idSystemAdd=").append(model.getSystemIDAdd())
				.append(" where idInfoDefine=").append(idkey).toString();
		}else if(model.getState()==2){
			// The idInfoDefine>0 guard means a key of 0 or below deletes nothing. The delete binds
			// no placeholders.
			strSQL = new StringBuffer(" delete at_infodefine where idInfoDefine>0")
				.append(" and idInfoDefine=").append(model.getKeyID()).toString();
		}
		
		if((strSQL.trim().length() > 0)){
			PreparedStatement pstmt = null;
			try {
				pstmt = conn.prepareStatement(strSQL);
				// Insert and update both put context, accepts and condition first, so those three
				// are bound the same way for either state.
				if(model.getState()==0||model.getState()==1){
					pstmt.setString(1, model.getContext());
					pstmt.setString(2, model.getAccepts());
					pstmt.setString(3, model.getCondition());
				}
				// insert lists memo before InfoType, update lists InfoType before memo
				if(model.getState()==0){
					pstmt.setString(4, model.getMemo());
					pstmt.setString(5, model.getTypeInfo());
				}else if(model.getState()==1){
					pstmt.setString(4, model.getTypeInfo());
					pstmt.setString(5, model.getMemo());
				}

				pstmt.executeUpdate();
				// The key is stored on the item only after the insert succeeds.
				if(model.getState()==0){
					model.setKeyID(idkey);
				}

				pstmt.close();				
			}catch (SQLException e) {
				DataUtil.clearPK(e, conn);
				// Every failure is rethrown after DataUtil.clearPK, whatever its error code.
				throw new SQLStatementException(e.getLocalizedMessage(), e
						.getErrorCode());
			} finally {
				strSQL = null;
				DBUtil.closeRS(pstmt, null, true);
			}
		}		
	}

	
	
}
