/*
 * Static data-access helpers read menus, systems, types, toolbar buttons, companies, fields and
 * request mappings from the database, and write request field and request map records back. Every
 * loader takes a connection from DBConnect and runs one query. It passes each row to a model
 * callback, logs an SQLException instead of throwing it, and closes the statement and result set
 * in its finally block. The two saveField methods choose insert, update or delete from the item's
 * state, allocate a key when a new item has none, bind the free-text columns as parameters and
 * write the new key back only after the insert succeeds.
 */
package com.braleria.DB.netDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.Log;
import com.braleria.netModel.define.ChangeItem;
import com.braleria.netModel.define.ChangeItemModel;
import com.braleria.netModel.define.ChangeSetModel;
import com.braleria.netModel.define.FieldItem;
import com.braleria.netModel.define.FieldItemModel;
import com.braleria.netModel.define.FromatItemModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The class has no fields, so its methods share no state; each call's results go only into the
 * model the caller passes.
 */
public class ChangeDefDB {

	/**
	 * Passes the model one item per active menu that has a bill or a list (idbill>0 or
	 * idahlist>0), skipping menu 0, ordered by type and then lngOrder.
	 */
	public static void loadAllMenu(ChangeSetModel model) {
		String strSQL = new StringBuffer("select a.idahmenu,a.TITLE,b.typeCode,c.SYSTEMCODE")
				.append(",a.idSystemSource,a.idtype,a.idbill")
				.append(" from ah_menu a,AH_type b,as_system c ")
				.append(" where a.idType=b.idtype and a.idSystem=b.idSystem")
				.append(" and a.isActive='Y' and b.idsystem=c.idsystem and a.idahmenu!=0").append(" and (a.idbill>0 or a.idahlist>0)")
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
				// Column 5 is a.idSystemSource, so the model receives the menu's source system as
				// idSystem, not the system the menu belongs to.
				int idSystem = rs.getInt(5);
				int idType = rs.getInt(6);
				int idbill = rs.getInt(7);
				// Bill menus get a suffix so they can be told apart by title; for example, title
				// "Orders" with idbill 7 reaches the model as "Orders_单据", while a list-only menu
				// (idbill 0) keeps "Orders".
				if (idbill > 0) {
					title = new StringBuffer().append(title).append("_单据").toString();
				}

				model.loadMenuItem(idMenu, title, typeCode, systemCode, idSystem, idType, idbill);
			}
		} catch (SQLException sqle) {
			Log.error("loadAllMenu", sqle);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, true);
		}
	}

	/**
	 * Reads the active systems with id above 0 that own at least one menu with id above 0, sorted
	 * by systemCode.
	 */
	public static void loadAllSystem(ChangeSetModel model) {
		String strSQL = new StringBuffer("select idSystem,strName,strTitle,systemCode from as_system ")
				.append(" where IDSYSTEM>0 and isActive='Y' and IDSYSTEM in ").append("(select  a.idsystem from ah_menu a where a.IDahMENU>0)")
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

				model.loadSystemItem(idSystem, system, title, code);
			}
		} catch (SQLException sqle) {
			Log.error("loadAllSystem", sqle);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, true);
		}
	}

	/**
	 * Reads the distinct types of active systems that have at least one nonzero menu of that type.
	 * Column dd is 'Y' when any type code matches b.typeCode followed by the pattern from
	 * MinDBUtil.getLikeTwo. The query reads rows in system order and then type order.
	 */
	public static void loadAllType(ChangeSetModel model) {
		String strSQL = new StringBuffer("select distinct b.idtype,b.typeCode,b.name,a.systemcode")
				.append(",a.idSystem").append(",case when exists(select h.typecode from AH_type h ")
				.append(" where h.typecode like b.typeCode").append(MinDBUtil.getLikeTwo(true, -1)).append(") then 'Y' else 'N' end dd")
				.append(",b.lngOrder").append(" from AH_type b join as_system a on a.idsystem=b.idsystem")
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
				String yn = rs.getString(6);
				// The Y/N flag from dd becomes the isHaveSub argument; b.lngOrder, column 7, is
				// selected only so that the DISTINCT query can sort on it, and is never read.
				boolean isHaveSub = DBUtil.getBoolean(yn);

				model.loadATypeItem(idkey, typeCode, name, systemCode, idSystem, isHaveSub);
			}
		} catch (SQLException sqle) {
			Log.error("loadAllType", sqle);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, true);
		}
	}

	/**
	 * Returns the buttons on the menu's toolbar whose module operation is -1, -5 or -15 and is
	 * marked iscontrol='Y'. Both int arguments are appended as literals, so no parameters are
	 * bound.
	 */
	public static void loadButs(ChangeItemModel model, int idSystem, int idMenu) {
		String strSQL = new StringBuffer("select b.idButtonModel,b.title").append(" from ah_menu a")
				.append(" join ah_toolbarmodel b on b.idsystem=a.idsystem and b.idtoolbar=a.idtoolbar")
				.append(" join as_moduleoperation c on c.idModuleoperation=b.idModuleoperation ")
				.append(" where c.idModuleoperation in(-1,-5,-15) and c.iscontrol='Y' and a.idsystem=").append(idSystem).append(" and a.idAhMenu=")
				.append(idMenu).toString();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				int idKey = rs.getInt(1);
				String title = rs.getString(2);

				model.loadButs(idKey, title);
			}
		} catch (SQLException sqle) {
			Log.error("loadButs", sqle);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, true);
		}
	}

	/**
	 * Loads every company row with no filter or ordering, passing its id and name to
	 * model.loadCompanys.
	 */
	public static void loadCompany(ChangeItemModel model) {
		String strSQL = "select idcompany,name from aq_company";
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				int idKey = rs.getInt(1);
				String title = rs.getString(2);
				model.loadCompanys(idKey, title);
			}
		} catch (SQLException sqle) {
			Log.error("loadCompany", sqle);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, true);
		}
	}

	/**
	 * Uses UNION ALL to join two result sets: the list fields of the menu's list and the edit
	 * fields of the menu's bill. A menu with both idahlist>0 and idbill>0 returns both sets.
	 * Fields are matched through the menu's idsystemsource, while idSystem filters the menu's own
	 * idsystem.
	 */
	public static void loadField(FieldItemModel model, int idSystem, int idMenu) {
		StringBuffer strSQL = new StringBuffer();
		strSQL.append("select a.idlistfield,a.title,a.name from ah_listfield a")
				.append(" join ah_menu b on a.idsystem=b.idsystemsource and a.idlist=b.idahlist and b.idahlist>0")
				.append(" where b.idsystem=").append(idSystem).append(" and b.idAhMenu=").append(idMenu)
				.append(" union all ")
				.append(" select a.ideditfield,a.strtitle,a.strname from ah_editfield a")
				.append(" join ah_menu b on a.idsystem=b.idsystemsource and a.idbill=b.idbill and b.idbill>0")
				.append(" where b.idsystem=").append(idSystem).append(" and b.idAhMenu=").append(idMenu);

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				int idKey = rs.getInt(1);
				String title = rs.getString(2);
				String name = rs.getString(3);

				// Each list or edit field reaches the model through its three-argument loadButs as
				// id, title and name.
				model.loadButs(idKey, title, name);
			}
		} catch (SQLException sqle) {
			Log.error("loadField", sqle);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, true);
		}
	}

	/**
	 * Lists every list that has an edit form (idedit>0) tagged isBill 'N' and every bill tagged
	 * 'Y'. It sorts by system title, then type name, then the flag, so within a type all lists
	 * come before all bills.
	 */
	public static void loadModel(FromatItemModel model) {
		StringBuffer strSQL = new StringBuffer(" select * from ( ")
				.append("select b.strtitle as systemName,c.name as typeName").append(",a.name,a.title,'N' as isBill,a.idlist,a.idsystem")
				.append(" from ah_list a join as_system b on  a.idsystem=b.idsystem ")
				.append(" join ah_type c on a.idtypelist=c.idtype and c.idsystem=a.idsystem ")
				.append(" where a.idlist>0 and a.idedit>0 and a.idsystem>0").append(" union all ")
				.append(" select b.strtitle,c.name,a.name,a.title,'Y',a.idbill,a.idsystem")
				.append(" from ah_bill a join as_system b on  a.idsystem=b.idsystem")
				.append(" join ah_type c on a.idtypebill=c.idtype and c.idsystem=a.idsystem")
				.append(" where a.idbill>0 and a.idsystem>0 ").append(" ) a order by systemName,typeName,isBill ");
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				String system = rs.getString(1);
				String typeMenu = rs.getString(2);
				String ObjectTitle = rs.getString(3);
				String ObjectName = rs.getString(4);
				String yn = rs.getString(5);
				// Columns 3 and 4 are the object's name and title in that order, and column 6 is
				// the list id or the bill id, depending on isBill.
				boolean isBill = DBUtil.getBoolean(yn);
				int idObject = rs.getInt(6);
				int idSystem = rs.getInt(7);

				model.initFieldModel(system, typeMenu, ObjectTitle, ObjectName, isBill, idSystem, idObject);
			}
		} catch (SQLException sqle) {
			Log.error("loadModel", sqle);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, true);
		}
	}

	/**
	 * Loads the request-field rows whose own field is a list field of the menu's list or an edit
	 * field of the menu's bill. Unlike loadField, the idSystem argument here filters the menu's
	 * idsystemSource, not its idsystem.
	 */
	public static void loadModel(FieldItemModel model, int idSystem, int idMenu) {
		StringBuffer strSQL = new StringBuffer("select a.idkey,a.idparent,a.idsystemmy,a.idfieldmy")
				.append(",b.name,b.title,a.fromfieldName,a.fromtitle,a.valueexpress").append(" from AQ_REQUEST_FIELD a ")
				.append(" join ah_listfield b on a.idsystemmy=b.idsystem and a.idfieldMy=b.idlistfield ")
				.append(" join ah_menu c on c.idahlist=b.idlist and c.idsystemsource=b.idsystem ")
				.append(" where c.idahlist>0 and c.idsystemSource=").append(idSystem).append(" and c.idahmenu=").append(idMenu).append(" union all ")
				.append("select a.idkey,a.idparent,a.idsystemmy,a.idfieldmy").append(",b.strname,b.strtitle,a.fromfieldName,a.fromtitle,a.valueexpress")
				.append(" from AQ_REQUEST_FIELD a").append(" join ah_editfield b on a.idsystemmy=b.idsystem and a.idfieldMy=b.ideditfield ")
				.append(" join ah_menu c on c.idbill=b.idbill and c.idsystemsource=b.idsystem ").append(" where c.idbill>0 and c.idsystemSource=")
				.append(idSystem).append(" and c.idahmenu=").append(idMenu);
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				int idKey = rs.getInt(1);
				int parentID = rs.getInt(2);
				int idSystemMy = rs.getInt(3);
				int idfield = rs.getInt(4);
				String fieldName = rs.getString(5);
				String fieldtitle = rs.getString(6);
				String fromFieldName = rs.getString(7);
				String fromFieldtitle = rs.getString(8);
				String valueExpress = rs.getString(9);
				model.initFieldModel(idKey, parentID, idSystemMy, idfield, fieldName, fieldtitle, fromFieldName, fromFieldtitle, valueExpress);
			}
		} catch (SQLException sqle) {
			Log.error("loadModel", sqle);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, true);
		}
	}

	/**
	 * Loads every request map, joined to its menu and to its toolbar button. The left join keeps
	 * maps whose IDCOMPANYFROM has no company row; for those, companyFrom is null. Maps whose menu
	 * or button is missing are dropped.
	 */
	public static void loadModel(ChangeItemModel model) {
		String strSQL = new StringBuffer("select IDKEY,a.idcompany,a.IDSYSTEMMY")
				.append(",c.idtype,c.idahmenu,C.TITLE,a.idButMY,d.title as buttitle")
				.append(",a.IDCOMPANYFROM,b.name,a.COMMAND,a.SOURCETITLE")
				.append(",a.operationTitle,a.EXISTEXPRESS,a.IDSYSTEM,a.IDOBJECT,c.title")
				.append(",c.idbill,a.lineExistExpress,c.idahlist").append(" from AQ_REQUEST_MAP a left join AQ_COMPANY b on a.IDCOMPANYFROM=b.idcompany")
				.append(" join ah_menu c on a.idsystemMy=c.idsystem and a.idMenuMy=c.idahmenu and c.idahlist>0")
				.append(" join ah_toolbarmodel d on a.idsystemMy=d.idsystem and a.idbutMy=d.IDBUTTONMODEL").append(" union all")
				.append(" select a.IDKEY,a.idcompany,a.IDSYSTEMMY,c.idtype,c.idahmenu").append(",C.TITLE,a.idButMY,d.title as buttitle,a.IDCOMPANYFROM")
				.append(",b.name,a.COMMAND,a.SOURCETITLE,a.operationTitle").append(",a.EXISTEXPRESS,a.IDSYSTEM,a.IDOBJECT,c.title,c.idbill")
				.append(",a.lineExistExpress,c.idahlist").append(" from AQ_REQUEST_MAP a left join AQ_COMPANY b on a.IDCOMPANYFROM=b.idcompany")
				.append(" join ah_menu c on a.idsystemMy=c.idsystem and a.idMenuMy=c.idahmenu and c.idbill>0 ")
				.append(" join ah_toolbarmodel d on a.idsystemMy=d.idsystem and a.idbutMy=d.IDBUTTONMODEL").toString();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				int idKey = rs.getInt(1);
				int idCompany = rs.getInt(2);
				int idSystemMy = rs.getInt(3);
				int idtype = rs.getInt(4);
				int idMenu = rs.getInt(5);
				String ObjectTitleMy = rs.getString(6);
				int idBut = rs.getInt(7);
				String butTitle = rs.getString(8);
				int idCompanyFrom = rs.getInt(9);
				String companyFrom = rs.getString(10);
				String command = rs.getString(11);
				String sourceTitle = rs.getString(12);
				String operationType = rs.getString(13);
				String existExpress = rs.getString(14);
				int idSystem = rs.getInt(15);
				int idObject = rs.getInt(16);
				String menutitle = rs.getString(17);
				int idBill = rs.getInt(18);
				String lineExistExpress = rs.getString(19);
				int idList = rs.getInt(20);

				// The object id and source type default to the menu's list. The choice depends
				// only on idBill, not on which half of the union produced the row. For example,
				// idahlist 5 with idbill 0 gives LIST and 5, while idahlist 0 with idbill 12 gives
				// BILL, 12 and the suffixed menu title.
				int idObjectMy = idList;
				String fromType = "LIST";
				if (idBill > 0) {
					fromType = "BILL";
					menutitle = new StringBuffer().append(menutitle).append("_单据").toString();
					idObjectMy = idBill;
				}

				model.initFieldModel(idKey, idCompany, idSystemMy, idtype, idMenu, ObjectTitleMy, idBut, butTitle, idCompanyFrom, companyFrom, command,
						sourceTitle, operationType, existExpress, idSystem, idObject, menutitle, lineExistExpress, fromType, idObjectMy);
			}
		} catch (SQLException sqle) {
			Log.error("loadModel", sqle);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, true);
		}
	}

	/**
	 * Runs the same query as the no-argument overload, with both halves limited to maps whose
	 * idcompany equals the argument.
	 */
	public static void loadModel(ChangeItemModel model, int idCompany) {
		String strSQL = new StringBuffer("select IDKEY,a.idcompany,a.IDSYSTEMMY,c.idtype")
				.append(",c.idahmenu,C.TITLE,a.idButMY,d.title as buttitle,a.IDCOMPANYFROM")
				.append(",b.name,a.COMMAND,a.SOURCETITLE,a.operationTitle")
				.append(",a.EXISTEXPRESS,a.IDSYSTEM,a.IDOBJECT,c.title,c.idbill,a.lineExistExpress,c.idahlist")
				.append(" from AQ_REQUEST_MAP a left join AQ_COMPANY b on a.IDCOMPANYFROM=b.idcompany")
				.append(" join ah_menu c on a.idsystemMy=c.idsystem and a.idMenuMy=c.idahmenu and c.idahlist>0 ")
				.append(" join ah_toolbarmodel d on a.idsystemMy=d.idsystem and a.idbutMy=d.IDBUTTONMODEL")
				.append(" where a.idcompany=").append(idCompany).append(" union all")
				.append(" select a.IDKEY,a.idcompany,a.IDSYSTEMMY,c.idtype,c.idahmenu")
				.append(",C.TITLE,a.idButMY,d.title as buttitle,a.IDCOMPANYFROM,b.name").append(",a.COMMAND,a.SOURCETITLE,a.operationTitle")
				.append(",a.EXISTEXPRESS,a.IDSYSTEM,a.IDOBJECT,c.title,c.idbill,a.lineExistExpress,c.idahlist")
				.append(" from AQ_REQUEST_MAP a left join AQ_COMPANY b on a.IDCOMPANYFROM=b.idcompany")
				.append(" join ah_menu c on a.idsystemMy=c.idsystem and a.idMenuMy=c.idahmenu and c.idbill>0 ")
				.append(" join ah_toolbarmodel d on a.idsystemMy=d.idsystem and a.idbutMy=d.IDBUTTONMODEL").append(" where a.idcompany=")
				.append(idCompany).toString();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				int idKey = rs.getInt(1);
				// The argument is overwritten by each row's own idcompany, which the where clause
				// keeps equal to the requested value.
				idCompany = rs.getInt(2);
				int idSystemMy = rs.getInt(3);
				int idtype = rs.getInt(4);
				int idMenu = rs.getInt(5);
				String ObjectTitleMy = rs.getString(6);
				int idBut = rs.getInt(7);
				String butTitle = rs.getString(8);
				int idCompanyFrom = rs.getInt(9);
				String companyFrom = rs.getString(10);
				String command = rs.getString(11);
				String sourceTitle = rs.getString(12);
				String operationType = rs.getString(13);
				String existExpress = rs.getString(14);
				int idSystem = rs.getInt(15);
				int idObject = rs.getInt(16);
				String menuTitle = rs.getString(17);
				int idBill = rs.getInt(18);
				String lineExistExpress = rs.getString(19);
				// Here idObjectMy is read straight from column 20 (c.idahlist). Bill menus replace
				// it with idBill, the same as in the unfiltered overload.
				int idObjectMy = rs.getInt(20);

				String fromType = "LIST";
				if (idBill > 0) {
					menuTitle = new StringBuffer().append(menuTitle).append("_单据").toString();
					fromType = "BILL";
					idObjectMy = idBill;
				}
				model.initFieldModel(idKey, idCompany, idSystemMy, idtype, idMenu, ObjectTitleMy, idBut, butTitle, idCompanyFrom, companyFrom, command,
						sourceTitle, operationType, existExpress, idSystem, idObject, menuTitle, lineExistExpress, fromType, idObjectMy);
			}
		} catch (SQLException sqle) {
			Log.error("loadModel", sqle);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, true);
		}
	}

	// state: 0 insert, 1 update, 2 delete
	public static void saveField(FieldItem model) throws SQLStatementException {
		String strSQL = "";
		Connection conn = null;
		// A connection is fetched only for states up to 2. For a larger state the SQL stays empty,
		// so nothing runs and the item is unchanged.
		if (model.getState() <= 2) {
			conn = DBConnect.getConn();
		}
		int idkey = model.getKeyID();
		if (model.getState() == 0) {
			// A key of 0 means the item is new and has no id yet. DataUtil.getKeyNextNo supplies
			// the next key for the table using this connection; a nonzero key is inserted as
			// given.
			if (idkey == 0) {
				idkey = DataUtil.getKeyNextNo("AQ_REQUEST_FIELD", conn, -1, -1);
			}
			// The numeric ids are appended as literals. The three ? marks are, in order,
			// fromfieldName, fromtitle and valueexpress, and the setString calls below must follow
			// that order.
			strSQL = new StringBuffer(" insert into AQ_REQUEST_FIELD(idkey,idparent").append(",idsystemmy,idfieldmy,fromfieldName,fromtitle,valueexpress")
					.append(") values (").append(idkey).append(",").append(model.getParentID()).append(",").append(model.getSystemMyID()).append(",")
					.append(model.getFieldID()).append(",?").append(",?").append(",?").append(")").toString();
		} else if (model.getState() == 1) {
			strSQL = new StringBuffer(" update AQ_REQUEST_FIELD set ").append(" idparent=").append(model.getParentID()).append(",idsystemmy=")
					.append(model.getSystemMyID()).append(",idfieldmy=").append(model.getFieldID()).append(",fromfieldName=?")
					.append(",fromtitle=?")
					.append(",valueexpress=?").append(" where idkey=").append(idkey).toString();
		} else if (model.getState() == 2) {
			// The idkey>0 guard means an item whose key is 0 or negative deletes no row and raises
			// no error.
			strSQL = new StringBuffer(" delete AQ_REQUEST_FIELD where idkey>0").append(" and idkey=").append(model.getKeyID()).toString();
		}
		// The statement is only prepared when a state from 0 to 2 produced SQL.
		if (strSQL.trim().length() > 0) {
			PreparedStatement pstmt = null;
			try {
				pstmt = conn.prepareStatement(strSQL);
				// Delete uses no parameters, so only insert and update bind the three text values.
				if (model.getState() == 0 || model.getState() == 1) {
					pstmt.setString(1, model.getFromFieldName());
					pstmt.setString(2, model.getFromFieldTitle());
					pstmt.setString(3, model.getValueExpress());
				}

				pstmt.executeUpdate();

				// The key is written back only after executeUpdate returns. A failed insert leaves
				// the item with its original key, for example still 0, so the next save tries
				// another insert.
				if (model.getState() == 0) {
					model.setKeyID(idkey);
				}
				pstmt.close();
			} catch (SQLException e) {
				// clearPK receives the exception and the connection before the failure is thrown.
				DataUtil.clearPK(e, conn);
				// Before this throw, clearPK has already received the exception and the
				// connection. Callers see only SQLStatementException.
				throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
			} finally {
				strSQL = null;
				DBUtil.closeRS(pstmt, null, true);
			}
		}
	}

	// state: 0 insert, 1 update, 2 delete
	public static void saveField(ChangeItem model) throws SQLStatementException {
		String strSQL = "";
		Connection conn = null;
		// No connection is taken for states above 2, matching the empty SQL those states leave.
		if (model.getState() <= 2) {
			conn = DBConnect.getConn();
		}
		int idkey = model.getKeyID();
		if (model.getState() == 0) {
			if (idkey == 0) {
				// A new map with key 0 gets the next AQ_REQUEST_MAP key before the insert text is
				// built, so that key is part of the SQL.
				idkey = DataUtil.getKeyNextNo("AQ_REQUEST_MAP", conn, -1, -1);
			}
			// The five ? marks are, in order, COMMAND, SOURCETITLE, operationTitle, EXISTEXPRESS
			// and lineExistExpress. The update below places its placeholders in the same order, so
			// one set of bindings serves both.
			strSQL = new StringBuffer(" insert into AQ_REQUEST_MAP(idkey,idcompany").append(",COMMAND,IDSYSTEMMY,IDMenuMY,idButMY,IDCOMPANYFROM")
					.append(",SOURCETITLE,operationTitle,EXISTEXPRESS").append(",lineExistExpress,IDSYSTEM, IDOBJECT").append(") values (").append(idkey)
					.append(",").append(model.getCompanyID()).append(",?").append(",")
					.append(model.getSystemMyID()).append(",").append(model.getMenuID()).append(",").append(model.getButID()).append(",")
					.append(model.getCompanyFromID()).append(",?").append(",?")
					.append(",?,?").append(",").append(model.getSystemID()).append(",")
					.append(model.getObjectID()).append(")").toString();
		} else if (model.getState() == 1) {
			strSQL = new StringBuffer(" update AQ_REQUEST_MAP set ").append(" idcompany=").append(model.getCompanyID()).append(",COMMAND=?")
					.append(",IDSYSTEMMY=").append(model.getSystemMyID()).append(",IDMenuMY=")
					.append(model.getMenuID()).append(",idButMY=").append(model.getButID()).append(",IDCOMPANYFROM=").append(model.getCompanyFromID())
					.append(",SOURCETITLE=?").append(",operationTitle=?")
					.append(",EXISTEXPRESS=?,lineExistExpress=?").append(",IDSYSTEM=").append(model.getSystemID())
					.append(",IDOBJECT=").append(model.getObjectID()).append(" where idkey=").append(idkey).toString();
		} else if (model.getState() == 2) {
			// Only the key identifies the row to delete. A key of 0 or below matches nothing
			// because of the idkey>0 condition.
			strSQL = new StringBuffer(" delete AQ_REQUEST_MAP where idkey>0").append(" and idkey=").append(model.getKeyID()).toString();
		}
		if (strSQL.trim().length() > 0) {
			PreparedStatement pstmt = null;
			try {
				pstmt = conn.prepareStatement(strSQL);
				// These five bindings must stay in the placeholder order of both the insert and
				// the update; reordering the columns in either SQL string requires reordering
				// these calls.
				if (model.getState() == 0 || model.getState() == 1) {
					pstmt.setString(1, model.getCommand());
					pstmt.setString(2, model.getSourceTitle());
					pstmt.setString(3, model.getOperationTitle());
					pstmt.setString(4, model.getExistExpress());
					pstmt.setString(5, model.getLineExistExpress());
				}

				pstmt.executeUpdate();

				// As with request fields, the generated key reaches the item only after a
				// successful insert.
				if (model.getState() == 0) {
					model.setKeyID(idkey);
				}
				pstmt.close();
			} catch (SQLException e) {
				// clearPK receives the exception and the connection before the failure is thrown.
				DataUtil.clearPK(e, conn);
				// The SQLException is rethrown as SQLStatementException with its localized message
				// and vendor error code, after clearPK has run.
				throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
			} finally {
				strSQL = null;
				DBUtil.closeRS(pstmt, null, true);
			}
		}
	}

}
