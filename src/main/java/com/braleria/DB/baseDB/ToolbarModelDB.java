/*
 * Reads and maintains toolbar button definitions kept in ah_toolbarmodel and ah_toolbar, joined
 * with as_moduleoperation (operations and groups) and ah_edit. Each read method builds a SELECT
 * with the same 48-column layout, reads every row by column position and passes the values to
 * initButtonModel or initBaseButtonModel, so the column list and the argument order must stay in
 * step. saveButtonModel and saveGroup choose insert, update or delete from the model's state (0,
 * 1, 2) and move it to 3 after a successful insert or update. The delete methods remove edit
 * actions first, because their subquery reads the button rows that are deleted afterwards. Most
 * read and insert paths log SQL errors and return, so callers may get a partly filled model or a
 * missing row without an exception.
 */
package com.braleria.DB.baseDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.extend.BusinessDB;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.extend.RefActionDB;
import com.braleria.DB.extend.StateMangeDB;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.Log;
import com.braleria.model.dataModel.AButtonModel;
import com.braleria.model.dataModel.AllToolbarModel;
import com.braleria.model.dataModel.ToolBarModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能说明：获取工具条信息及维护
 */
public class ToolbarModelDB {

	/**
	 * 功能说明：删除工具条下全部按钮的编辑动作
	 * @param idToolbar：工具条
	 * @param idSystem：系统
	 */
	public static void delButEditAction(int idToolbar,int idSystem,Connection conn) {

		// A zero id returns at once; a negative id passes this check but is stopped later by the
		// idToolbar > 0 test, so SQL runs only for positive ids.
		if (0 == idToolbar)	return;
		
		StringBuffer strSQL = new StringBuffer(" delete from ");
		// Removes edit actions whose IDBUTMODEL is the key of any button on this toolbar in the
		// same system; the subquery needs the ah_toolbarmodel rows to still exist, which is why
		// deleteToolbars calls this before deleting them.
		strSQL.append("ah_editaction").append(" where idSystem=").append(idSystem);
		strSQL.append(" and ").append("IDBUTMODEL");
		strSQL.append(" in (select ").append("IDBUTTONMODEL").append(" from ").append("ah_toolbarmodel");
		strSQL.append(" where idsystem=").append(idSystem);
		strSQL.append(" and ").append("idToolbar").append("=").append(idToolbar);
		strSQL.append(")");
		
		PreparedStatement pstmt = null;

		// Without a caller connection one is fetched here; this method neither commits nor changes
		// auto-commit, so on a caller's connection the delete becomes part of that caller's
		// transaction.
		if(null == conn){
			conn = DBConnect.getConn();
		}

		try {

			if(idToolbar > 0){
				
				pstmt = conn.prepareStatement(strSQL.toString());
				pstmt.executeUpdate();
				pstmt.close();
				
			}

		}
		catch (Exception e) {

			// The failure is logged and not rethrown, so a caller such as deleteToolbars carries
			// on with its own deletes and still commits.
			Log.error("saveButtonModel", e);
		}
		finally{
			strSQL = null;
			DBUtil.closeRS(pstmt, null,false);
		}

	}
	
	/**
	 * 功能说明：删除工具条及其关联的业务、状态、引用动作
	 * @param idToolbar void
	 */
	public static void delToolbar(int idToolbar,int idSystem,int idBill,int idForm,int idList,int idReport,int idProcess,Connection conn) throws SQLException{
			
		// Same zero-id guard as delButEditAction; negative ids skip the two deletes below but
		// still reach the three related deletes.
		if(idToolbar == 0) 
			return;
		
		StringBuffer strSQL = new StringBuffer(" delete from ");
		// The extra idToolbar>0 term keeps the statement from matching any non-positive toolbar
		// even if the id filter is changed.
		strSQL.append("ah_toolbar").append(" where ");
		strSQL.append("idToolbar").append(">0 ");
		strSQL.append("and ").append("idSystem")
		.append("=").append(idSystem).append(" and ");
		strSQL.append("idToolbar").append("=").append(idToolbar);

		//删除明细
		StringBuffer strSQL2 = new StringBuffer(" delete from ");
		// Same edit-action subquery as delButEditAction; this method removes the edit actions and
		// the ah_toolbar row but not the ah_toolbarmodel rows themselves.
		strSQL2.append("ah_editaction").append(" where ").append("idSystem").append("=").append(idSystem);
		strSQL2.append(" and ").append("IDBUTMODEL");
		strSQL2.append(" in (select ").append("IDBUTTONMODEL").append(" from ").append("ah_toolbarmodel");
		strSQL2.append(" where ").append("idsystem").append("=").append(idSystem);
		strSQL2.append(" and ").append("idToolbar").append("=").append(idToolbar);
		strSQL2.append(")");

		PreparedStatement pstmt = null;

		// A caller connection lets this whole sequence share the caller's transaction; nothing
		// here commits.
		if(null == conn){
			conn = DBConnect.getConn();
		}

		try {

			if(idToolbar > 0){
				
				// Edit actions are deleted before the toolbar row, matching the order
				// deleteToolbars uses.
				pstmt = conn.prepareStatement(strSQL2.toString());
				pstmt.executeUpdate();
				pstmt.close();
				
				pstmt = conn.prepareStatement(strSQL.toString());
				pstmt.executeUpdate();
				pstmt.close();
				
			}

			// These three run for any nonzero idToolbar, negative included, on the same
			// connection, so the caller decides when they commit. If a delete above throws, these
			// are skipped too and the error is logged and passed on to the caller.
			BusinessDB.delBusiness(idSystem, idBill,conn);
			
			// The state delete is keyed by system, bill and form, not by the toolbar id.
			StateMangeDB.delState(idSystem, idBill, idForm,conn);
			
			// Reference actions are deleted by system together with the list, bill, report and
			// process ids passed in.
			RefActionDB.delRefAction(idSystem, idList, idBill, idReport, idProcess,conn);
			
		}
		catch (Exception e) {

			Log.error("saveButtonModel", e);
			// Any exception, runtime ones included, is rethrown as SQLException with the original
			// as cause, so the caller can roll back its transaction.
			throw new SQLException(e.getLocalizedMessage(), e);
		}
		finally{
			strSQL = null;
			strSQL2 = null;
			DBUtil.closeRS(pstmt, null,false);
		}

		
	}

	/**
	 * 功能说明：删除工具条及其按钮
	 * @param idsystem
	 * @throws SQLStatementException
	 */
	public static void deleteToolbars(int idTypeToolbar,int idsystem) throws SQLStatementException {

		// Works on its own connection and manages its own transaction, unlike delToolbar which
		// takes one from the caller.
		Connection conn = DBConnect.getConn();
		
		StringBuffer strSQL = new StringBuffer(" delete ");
		strSQL.append("ah_toolbarmodel").append(" where ");
		// The DELETE omits FROM; the button rows of this toolbar are removed only when the id is
		// positive.
		strSQL.append("idtoolbar").append(">0 and ").append("idtoolbar").append("=").append(idTypeToolbar);
		strSQL.append(" and ").append("idSystem").append("=").append(idsystem);
		
		StringBuffer strSQL2 = new StringBuffer(" delete ").append("ah_toolbar");
		strSQL2.append(" where ").append("idtoolbar").append(">0 and ");
		strSQL2.append("idtoolbar").append("=").append(idTypeToolbar);
		strSQL2.append(" and ").append("idSystem").append("=").append(idsystem);

		PreparedStatement pstmt = null;

		try {

			// Auto-commit is off so the edit-action delete, the button delete and the toolbar
			// delete commit or roll back together.
			conn.setAutoCommit(false);
			
			// Runs first on the same connection because its subquery looks up the ah_toolbarmodel
			// rows deleted just below; any error inside it is only logged.
			delButEditAction(idTypeToolbar,idsystem,conn);
			
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.executeUpdate();
			pstmt.close();

			pstmt = conn.prepareStatement(strSQL2.toString());
			// Deletes the ah_toolbar header after its buttons so no button row is left pointing at
			// a removed toolbar within the transaction.
			pstmt.executeUpdate();
			
			pstmt.close();

			conn.commit();
			
			strSQL = null;
			strSQL2 = null;
		}
		catch (SQLException e) {
			
			try {

				// Rolls back all three deletes; errors during rollback or clearPK are ignored so
				// the original SQLException is the one reported.
				conn.rollback();
				DataUtil.clearPK(e,conn);
			}
			catch (Exception ex) {}

			// Only nonzero vendor error codes reach the caller; an SQLException with code 0 is
			// rolled back and the method returns normally.
			if (e.getErrorCode()!=0) {
				throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
			}
		}
		finally{
			strSQL = null;
			strSQL2 = null;
			try {

				// Auto-commit is restored before the statement and connection are released, so the
				// connection goes back in its default mode even after a failure.
				conn.setAutoCommit(true);
				DBUtil.closeRS(pstmt, null,true);
			}
			catch (Exception ex) {}
		} 
	}

	/**功能说明：获取按钮名称
	 * @param idsystem
	 * @param idBut
	 * @return String
	 */
	public static String getButTitle(int idsystem,int idBut){
		// Both ids are ints appended straight into the text, so the query matches one button by
		// key within one system.
		StringBuffer strSQL = new StringBuffer("select "+"title"+" from "+"ah_toolbarmodel"+" ");
		strSQL.append(" where "+"IDBUTTONMODEL"+"="+idBut);
		strSQL.append(" and "+"idsystem"+"="+idsystem);
		
		// The title comes from DataUtil.GetExeValue with "" as its second argument.
		String title = DataUtil.GetExeValue(strSQL.toString(),"");

		return title;
	}

	/**
	 * 功能说明：获取新的工具条ID
	 * @return int
	 */
	public static int getNextToolbarID(int idsystem){
		// The key is reserved with this connection, while setToolbar fetches its own connection
		// for the insert.
		Connection conn = DBConnect.getConn();
		
		// Takes the next ah_toolbar key for this system; the two -1 arguments are passed through
		// unchanged.
		int keyid = DataUtil.getSystemKeyNextNo("ah_toolbar",idsystem,conn,-1,-1);
		// The ah_toolbar row is inserted at once; setToolbar only logs failures, so the new id is
		// returned even if that insert failed.
		setToolbar(keyid,idsystem);
		
		// This connection is handed back through freeConnection rather than DBUtil.closeRS as the
		// other methods do.
		DBConnect.getConnObject().freeConnection(conn);
		
		return keyid;
	}

	/**
	 * 功能说明：初始化全部工具条按钮
	 * @param model void
	 */
	public static void initAllToolbarModel(AllToolbarModel model) {

		// Column positions in this SELECT are read by number below, e.g. column 36 is a.idBusiness
		// and column 47 a.idSystemSource; adding or moving a column means renumbering every getter
		// after it.
		StringBuffer strSQL = new StringBuffer(
			"select b.name,b.actionName,b.actionClass,b.isInitEnable");
		strSQL.append(",b.isSaveLog,a.idButtonModel,a.idToolbar,a.title,a.tip");
		strSQL.append(",a.mnemonic,a.iconName,a.lngOrder,a.idmoduleoperation ");
		strSQL.append(",a.isVisible,a.tabIndex,b.VisibleExpress");
		strSQL.append(",b.EnableExpress,a.EnableExpress,a.isInToolbarShow");
		strSQL.append(",b.lngMenu,a.MenuMnemonic,a.keyStroke,a.keyMask,a.menuText");
		strSQL.append(",a.extendCondition,a.updateCol,a.updateValue,a.idRefAction");
		strSQL.append(",a.idStateAction,a.isMoveOut,a.isAllChild,a.name,a.Message");
		strSQL.append(",a.idModuleGroup,d.title");
		strSQL.append(",a.idBusiness");//返回业务ID
		strSQL.append(",b.isControl,b.isLnkEdit");
		strSQL.append(",a.ispopmenu,a.afterMessage,a.idSystem,a.ISDCLICK,b.ISWEBSHOW");
		strSQL.append(",a.isitem,e.IDEDIT, e.STRTITLE");
		strSQL.append(",a.idSystemSource");//来源系统ID
		strSQL.append(",a.content");//按钮内容
		strSQL.append(" from ah_toolbarmodel a ");
		// Inner joins: a button is loaded only if its operation, its group operation (alias d) and
		// its edit record in the same system all exist.
		strSQL.append(" join as_moduleoperation b on a.idmoduleoperation=b.idmoduleoperation");
		strSQL.append(" join as_moduleoperation d on a.idModuleGroup=d.idmoduleoperation");
		strSQL.append(" join ah_edit e on a.IDEDIT=e.IDEDIT and a.idsystem=e.idsystem");

		// No system filter, so buttons of every system and every positive toolbar go into the one
		// AllToolbarModel.
		strSQL.append(" where a.idToolbar>0");
		// Sorting by system then toolbar gives the model each toolbar's buttons together, grouped
		// by group title descending and then by lngOrder.
		strSQL.append(" order by a.idSystem,a.idToolbar");
		strSQL.append(",d.title desc,a.lngOrder");
		

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();

		try {

			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();

			while (rs.next()) {

				String name = rs.getString(1);
				String actionName = rs.getString(2);
				String actionClass = rs.getString(3);

				String ynValue = rs.getString(4);
				// Flag columns are read as strings and converted through DBUtil.getBoolean.
				boolean isInitEnable = DBUtil.getBoolean(ynValue);

				ynValue = rs.getString(5);
				boolean isSaveLog = DBUtil.getBoolean(ynValue);

				int idkey = rs.getInt(6);
				int idTypeToolbar = rs.getInt(7);
				String title = rs.getString(8);
				String tip = rs.getString(9);
				String temp = rs.getString(10);
				String Mnemonic = "";
				// A null mnemonic becomes "", any other value is trimmed, so " S " arrives as "S".
				if (temp != null)
					Mnemonic = temp.trim();

				String iconName = rs.getString(11);
				int lngOrder = rs.getInt(12);
				int modelOperationID = rs.getInt(13);

				ynValue = rs.getString(14);
				boolean isVisible = DBUtil.getBoolean(ynValue);
				int tabIndex = rs.getInt(15);

				String VisibleExpress = rs.getString(16);
				String BaseEnableExpress = rs.getString(17);
				String EnableExpress = rs.getString(18);

				ynValue = rs.getString(19);
				boolean m_isInToolbarShow = DBUtil.getBoolean(ynValue);

				int m_lngMenu = rs.getInt(20);

				temp = rs.getString(21);

				String m_MenuMnemonic = "";

				if (temp != null)
					m_MenuMnemonic = temp.trim();

				int m_keyStork = rs.getInt(22);
				int m_KeyMask = rs.getInt(23);
				String menuText = rs.getString(24);
				String extendCondtion = rs.getString(25);

				String updateCol = rs.getString(26);
				String updateValue = rs.getString(27);
				int refActionID = rs.getInt(28);
				int idStateAction = rs.getInt(29);

				ynValue = rs.getString(30);
				boolean m_isMoveOut = DBUtil.getBoolean(ynValue);

				ynValue = rs.getString(31);
				boolean m_isAllChild = DBUtil.getBoolean(ynValue);

				// Column 32 is the button's own a.name, whereas column 1 is the operation name
				// b.name.
				String name2 = rs.getString(32);
				String message = rs.getString(33);
				int idToolbarGroup = rs.getInt(34);
				// Column 35 is the title of the group operation, joined through a.idModuleGroup.
				String ToolbarGroup = rs.getString(35);
				int idBusiness = rs.getInt(36);
				
				ynValue = rs.getString(37);
				boolean isControl = DBUtil.getBoolean(ynValue);
				
				ynValue = rs.getString(38);
				boolean isLnkEdit= DBUtil.getBoolean(ynValue);
				
				ynValue = rs.getString(39);
				boolean ispopmenu =DBUtil.getBoolean(ynValue);
				
				String afterMessage = rs.getString(40);
				int idSystem = rs.getInt(41);
				
				ynValue = rs.getString(42);
				boolean isDclick =DBUtil.getBoolean(ynValue);
				
				ynValue = rs.getString(43);
				boolean isWebShow =DBUtil.getBoolean(ynValue);
				
				ynValue = rs.getString(44);
				boolean isitem =DBUtil.getBoolean(ynValue);
				int idEdit = rs.getInt(45);
				String editTitle = rs.getString(46);
				
				int idSystemSource = rs.getInt(47);
				String content = rs.getString(48);//按钮内容

				// One call per row; the arguments follow the column order read above, so this call
				// and the SELECT list change together.
				model.initButtonModel(idTypeToolbar,idkey,name, title, tip, Mnemonic,
								iconName, lngOrder, actionName, actionClass,
								isInitEnable, isVisible, tabIndex,isSaveLog,
								modelOperationID, VisibleExpress,
								BaseEnableExpress, EnableExpress,
								m_isInToolbarShow, m_lngMenu, m_MenuMnemonic,
								m_keyStork, m_KeyMask, menuText, extendCondtion,
								updateCol, updateValue, refActionID,idStateAction, m_isMoveOut,
								m_isAllChild, name2, message,idToolbarGroup,ToolbarGroup,
								idBusiness,isControl,isLnkEdit,
								ispopmenu,afterMessage,idSystem,isDclick,isWebShow,isitem,idEdit,editTitle,
								idSystemSource,content);

			}

		} 
		catch (SQLException sqle) {
			// The loop stops at the first SQL error; buttons already passed to the model stay
			// there.
			Log.error("initToolbarModel", sqle);
		}
		finally{
			strSQL = null;
			DBUtil.closeRS(pstmt, rs,true);
		}

	}
	
	/**
	 * 功能说明：初始化扩展工具条的基础按钮
	 * @param typeToolbarID
	 * @param model void
	 */
	public static void initExtedToolbarModel(int typeToolbarID,ToolBarModel model) {

		// Reads base operations of one module from as_moduleoperation, with the module id bound as
		// the only parameter.
		StringBuffer strSQL = new StringBuffer("select ");
		strSQL.append("name").append(",");
		strSQL.append("actionName").append(",");
		strSQL.append("actionClass").append(",");
		strSQL.append("isInitEnable").append(",");
		// idmoduleoperation appears twice, as column 5 and column 12, so idkey and
		// modelOperationID receive the same value.
		strSQL.append("idmoduleoperation").append(",");
		// Column 6 idmodule is read as idTypeToolbar, so every button added here carries
		// typeToolbarID as its toolbar.
		strSQL.append("idmodule").append(",");
		strSQL.append("title").append(",");
		strSQL.append("tip").append(",");
		strSQL.append("mnemonic").append(",");
		strSQL.append("iconName").append(",");
		strSQL.append("lngOrder").append(",");
		strSQL.append("idmoduleoperation");
		strSQL.append(" from ").append("as_moduleoperation").append("  ");
		strSQL.append("where ").append("idmodule").append("=?");
		// Ordered by lngOrder only, since these rows have no group title.
		strSQL.append(" order by ").append("lngOrder");

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();

		try {

			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, typeToolbarID);
			rs = pstmt.executeQuery();

			while (rs.next()) {

				String name = rs.getString(1);
				String actionName = rs.getString(2);
				String actionClass = rs.getString(3);

				String ynValue = rs.getString(4);
				boolean isInitEnable = DBUtil.getBoolean(ynValue);

				int idkey = rs.getInt(5);
				int idTypeToolbar = rs.getInt(6);
				String title = rs.getString(7);
				String tip = rs.getString(8);
				String temp = rs.getString(9);
				String Mnemonic = "";
				if (temp != null)
					Mnemonic = temp.trim();

				String iconName = rs.getString(10);
				int lngOrder = rs.getInt(11);
				int modelOperationID = rs.getInt(12);

				//底层模块，仅做基础按钮初始化
				model.initBaseButtonModel(idTypeToolbar,idkey,name, title, tip, Mnemonic,
						iconName, lngOrder, actionName, actionClass,
						isInitEnable,
						modelOperationID);

			}

		} 
		catch (SQLException sqle) {
			// Errors are logged and the model keeps the buttons added before the failure.
			Log.error("initExtedToolbarModel", sqle);
		}
		finally{
			strSQL = null;
			DBUtil.closeRS(pstmt, rs,true);
		}

	}

	/**
	 * 功能说明：初始化工具条中扩展、工具、查询类按钮
	 * @param typeToolbarID
	 * @param model void
	 */
	public static void initToolbarModel(int typeToolbarID, ToolBarModel model) {

		// Same 48-column layout as initAllToolbarModel except column 4, which takes isInitEnable
		// from the button (a) instead of the operation (b).
		StringBuffer strSQL = 
				new StringBuffer("select b.").append("name").append(",");
		strSQL.append("b.").append("actionName").append(",");
		strSQL.append("b.").append("actionClass").append(",");
		strSQL.append("a.").append("isInitEnable");
		strSQL.append(",b.isSaveLog,a.idButtonModel,a.idToolbar,a.title,a.tip");
		strSQL.append(",a.mnemonic,a.iconName,a.lngOrder,a.idmoduleoperation ");
		strSQL.append(",a.isVisible,a.tabIndex,b.VisibleExpress");
		strSQL.append(",b.EnableExpress,a.EnableExpress,a.isInToolbarShow");
		strSQL.append(",b.lngMenu,a.MenuMnemonic,a.keyStroke,a.keyMask,a.menuText");
		strSQL.append(",a.extendCondition,a.updateCol,a.updateValue,a.idRefAction");
		strSQL.append(",a.idStateAction,a.isMoveOut,a.isAllChild,a.name,a.Message");
		strSQL.append(",a.idModuleGroup,d.title");
		strSQL.append(",a.idBusiness");//返回业务ID
		strSQL.append(",b.isControl,b.isLnkEdit");
		strSQL.append(",a.ispopmenu,a.afterMessage,a.idSystem,a.ISDCLICK,b.ISWEBSHOW");
		strSQL.append(",a.isitem,e.idedit, e.strTitle");
		strSQL.append(",a.idSystemSource");//来源系统ID
		strSQL.append(",a.content");//按钮内容
		strSQL.append(" from ah_toolbarmodel a ");
		strSQL.append(" join as_moduleoperation b on a.idmoduleoperation=b.idmoduleoperation");
		strSQL.append(" join as_moduleoperation d on a.idModuleGroup=d.idmoduleoperation");
		strSQL.append(" join ah_edit e on a.IDEDIT=e.IDEDIT and a.idsystem=e.idsystem");

		// Only buttons bound to operation ids -1, -5 or -15 are loaded by this overload.
		strSQL.append(" where a.idModuleoperation in(-1,-5,-15)");
		strSQL.append(" and a.idButtonModel>0 and a.");
		strSQL.append("idToolbar").append("=").append(typeToolbarID);
		strSQL.append(" and a.idSystem").append("=");
		// The system id comes from the model, so it must be set on the model before this call.
		strSQL.append(model.getSystemID());
		
		// With the toolbar fixed, buttons arrive grouped by group title descending, then by
		// lngOrder.
		strSQL.append(" order by d.title desc,a.lngOrder");
		

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();

		try {

			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();

			while (rs.next()) {

				String name = rs.getString(1);
				String actionName = rs.getString(2);
				String actionClass = rs.getString(3);

				String ynValue = rs.getString(4);
				boolean isInitEnable = DBUtil.getBoolean(ynValue);

				ynValue = rs.getString(5);
				boolean isSaveLog = DBUtil.getBoolean(ynValue);

				int idkey = rs.getInt(6);
				int idTypeToolbar = rs.getInt(7);
				String title = rs.getString(8);
				String tip = rs.getString(9);
				String temp = rs.getString(10);
				String Mnemonic = "";
				if (temp != null)
					Mnemonic = temp.trim();

				String iconName = rs.getString(11);
				int lngOrder = rs.getInt(12);
				int modelOperationID = rs.getInt(13);

				ynValue = rs.getString(14);
				boolean isVisible = DBUtil.getBoolean(ynValue);
				int tabIndex = rs.getInt(15);

				String VisibleExpress = rs.getString(16);
				String BaseEnableExpress = rs.getString(17);
				String EnableExpress = rs.getString(18);

				ynValue = rs.getString(19);
				boolean m_isInToolbarShow = DBUtil.getBoolean(ynValue);

				int m_lngMenu = rs.getInt(20);

				temp = rs.getString(21);

				String m_MenuMnemonic = "";

				if (temp != null)
					m_MenuMnemonic = temp.trim();

				int m_keyStork = rs.getInt(22);
				int m_KeyMask = rs.getInt(23);
				String menuText = rs.getString(24);
				String extendCondtion = rs.getString(25);

				String updateCol = rs.getString(26);
				String updateValue = rs.getString(27);
				int refActionID = rs.getInt(28);
				int idStateAction = rs.getInt(29);

				ynValue = rs.getString(30);
				boolean m_isMoveOut = DBUtil.getBoolean(ynValue);

				ynValue = rs.getString(31);
				boolean m_isAllChild = DBUtil.getBoolean(ynValue);

				String name2 = rs.getString(32);
				String message = rs.getString(33);
				int idToolbarGroup = rs.getInt(34);
				String ToolbarGroup = rs.getString(35);
				int idBusiness = rs.getInt(36);
				
				ynValue = rs.getString(37);
				boolean isControl = DBUtil.getBoolean(ynValue);
				
				ynValue = rs.getString(38);
				boolean isLnkEdit= DBUtil.getBoolean(ynValue);
				
				ynValue = rs.getString(39);
				boolean ispopmenu =DBUtil.getBoolean(ynValue);
				
				String afterMessage = rs.getString(40);
				int idSystem = rs.getInt(41);
				
				ynValue = rs.getString(42);
				boolean isDclick =DBUtil.getBoolean(ynValue);
				
				ynValue = rs.getString(43);
				boolean isWebShow =DBUtil.getBoolean(ynValue);
				
				ynValue = rs.getString(44);
				boolean isitem =DBUtil.getBoolean(ynValue);
				int idEdit = rs.getInt(45);
				String editTitle = rs.getString(46);
				
				int idSystemSource = rs.getInt(47);//来源系统ID
				String content = rs.getString(48);//按钮内容

				model.initButtonModel(idTypeToolbar,idkey,name, title, tip, Mnemonic,
								iconName, lngOrder, actionName, actionClass,
								isInitEnable, isVisible, tabIndex,isSaveLog,
								modelOperationID, VisibleExpress,
								BaseEnableExpress, EnableExpress,
								m_isInToolbarShow, m_lngMenu, m_MenuMnemonic,
								m_keyStork, m_KeyMask, menuText, extendCondtion,
								updateCol, updateValue, refActionID,idStateAction, m_isMoveOut,
								m_isAllChild, name2, message,idToolbarGroup,ToolbarGroup,
								idBusiness,isControl,isLnkEdit,
								ispopmenu,afterMessage,idSystem,isDclick,isWebShow,isitem,idEdit,editTitle,
								idSystemSource,content);

			}

		} 
		catch (SQLException sqle) {
			// Logs under the same label as the other overloads; the model keeps whatever was added
			// before the error.
			Log.error("initToolbarModel", sqle);
		}
		finally{
			strSQL = null;
			DBUtil.closeRS(pstmt, rs,true);
		}

	}
	
	/**
	 * 功能说明：初始化工具条按钮；typeToolbarID小于0时读取基础模块按钮，isAll为false时排除受控按钮
	 * @param typeToolbarID
	 * @param model
	 * @param isAll
	 * void
	 */
	public static void initToolbarModel(int typeToolbarID, ToolBarModel model,boolean isAll) {

		// Both branches must yield the same column positions because the single loop below reads
		// them by number.
		StringBuffer strSQL;
		
		// Negative ids read operations straight from as_moduleoperation with idmodule equal to the
		// id, filling columns the button table would supply with literals.
		if(typeToolbarID < 0){
			
			strSQL = new StringBuffer();
			strSQL.append("select ").append("name").append(",");
			strSQL.append("actionName").append(",");
			strSQL.append("actionClass").append(",");
			strSQL.append("isInitEnable");
			strSQL.append(",").append("isSaveLog").append(",");
			// Column 6 (idmoduleoperation) becomes idkey, column 7 (idmodule) becomes
			// idTypeToolbar, and column 13 repeats idmoduleoperation as modelOperationID.
			strSQL.append("idmoduleoperation").append(","+"idmodule");
			strSQL.append(","+"title").append(","+"tip");
			strSQL.append(","+"mnemonic").append(","+"iconName");
			strSQL.append(","+"lngOrder").append(","+"idmoduleoperation");
			// Column 14, the visibility flag, is 'N' only when strmemo upper-cased equals 'N'; 'n'
			// gives 'N', while null or any other text gives 'Y'.
			strSQL.append(",case when upper(strmemo)='N' then 'N' else 'Y'end as dd");
			// Column 15 (tabIndex) is 0 and column 18 (the button's own enable expression) is a
			// single space.
			strSQL.append(",0").append(",visibleExpress");
			strSQL.append(","+"EnableExpress").append(",");
			strSQL.append("' '").append(" ,isInToolbarShow");
			// Column 21 is a space, so the menu mnemonic trims to ""; keyStroke and keyMask come
			// from the operation row.
			strSQL.append(",lngMenu").append(",' ',keyStroke,keyMask,' '");
			// Columns 25 to 31: three spaces for extendCondition, updateCol and updateValue, 0 for
			// the reference and state action ids, 'Y' for isMoveOut and 'N' for isAllChild.
			strSQL.append(",' ',' ',' ',0,0,'Y','N'");
			strSQL.append(","+"name").append(",' '");
			strSQL.append(",0").append(",' '");
			// Column 36 puts 0 in idBusiness; isControl, isLnkEdit and ispopmenu come from the
			// operation row.
			strSQL.append(",0").append(",isControl");
			strSQL.append(",isLnkEdit").append(",ispopmenu");
			strSQL.append(",' '").append(",0");
			// Column 41 puts 0 in idSystem and column 42 passes the string "0" as the double-click
			// flag.
			strSQL.append(",0").append(",ISWEBSHOW");
			strSQL.append(",isItem,0,' '");
			strSQL.append(",0").append(",' '");
			strSQL.append(",' '");//内容
			strSQL.append(" from ").append("as_moduleoperation").append("  ");
			// The id is appended as text, so -5 gives "idmodule=-5".
			strSQL.append("where ").append("idmodule").append("=").append(typeToolbarID);
			
			// With isAll false only rows whose ISCONTROL equals 'N' are kept; rows with a null
			// ISCONTROL are dropped too, since the comparison is not true for null.
			if(!isAll)
				strSQL.append(" and ISCONTROL=").append("'N'");
			strSQL.append(" order by ").append("lngOrder");
			
		}
		else{
			
			// Ids of 0 and above use the button table for the model's system, and isAll has no
			// effect in this branch.
			strSQL = new StringBuffer("select ");
			strSQL.append("b.").append("name").append(",");
			strSQL.append("b.").append("actionName").append(",");
			strSQL.append("b.").append("actionClass").append(",");
			strSQL.append("a.").append("isInitEnable");
			strSQL.append(",b.isSaveLog,a.idButtonModel,a.idToolbar,a.title,a.tip");
			strSQL.append(",a.mnemonic,a.iconName,a.lngOrder,a.idmoduleoperation ");
			strSQL.append(",a.isVisible,a.tabIndex,b.VisibleExpress");
			strSQL.append(",b.EnableExpress,a.EnableExpress,a.isInToolbarShow");
			strSQL.append(",b.lngMenu,a.MenuMnemonic,a.keyStroke,a.keyMask,a.menuText");
			strSQL.append(",a.extendCondition,a.updateCol,a.updateValue,a.idRefAction");
			strSQL.append(",a.idStateAction,a.isMoveOut,a.isAllChild,a.name,a.Message");
			strSQL.append(",a.idModuleGroup,d.title");
			strSQL.append(",a.idBusiness");//返回业务ID
			strSQL.append(",b.isControl,b.isLnkEdit");
			strSQL.append(",a.ispopmenu,a.afterMessage,a.idSystem,a.ISDCLICK,b.ISWEBSHOW");
			strSQL.append(",a.isitem,e.IDEDIT, e.STRTITLE");
			strSQL.append(",a.idSystemSource");//来源系统ID
			strSQL.append(",a.content");//按钮内容
			strSQL.append(" from ah_toolbarmodel a ");
			strSQL.append(" join as_moduleoperation b on a.idmoduleoperation=b.idmoduleoperation");
			strSQL.append(" join as_moduleoperation d on a.idModuleGroup=d.idmoduleoperation");
			strSQL.append(" join ah_edit e on a.IDEDIT=e.IDEDIT and a.idsystem=e.idsystem");

			// idButtonModel>0 leaves out button rows with zero or negative keys.
			strSQL.append(" where a.idButtonModel>0 and a.");
			strSQL.append("idToolbar").append("=").append(typeToolbarID);
			strSQL.append(" and a.idSystem").append("=");
			strSQL.append(model.getSystemID());
			
			strSQL.append(" order by d.title desc,a.lngOrder");
			
		}

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();

		try {

			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();

			while (rs.next()) {

				String name = rs.getString(1);
				String actionName = rs.getString(2);
				String actionClass = rs.getString(3);

				String ynValue = rs.getString(4);
				boolean isInitEnable = DBUtil.getBoolean(ynValue);

				ynValue = rs.getString(5);
				boolean isSaveLog = DBUtil.getBoolean(ynValue);

				int idkey = rs.getInt(6);
				// In the negative-id branch this is idmodule, so every button carries the negative
				// typeToolbarID passed in.
				int idTypeToolbar = rs.getInt(7);
				String title = rs.getString(8);
				String tip = rs.getString(9);
				String temp = rs.getString(10);
				String Mnemonic = "";
				if (temp != null)
					Mnemonic = temp.trim();

				String iconName = rs.getString(11);
				int lngOrder = rs.getInt(12);
				int modelOperationID = rs.getInt(13);

				ynValue = rs.getString(14);
				boolean isVisible = DBUtil.getBoolean(ynValue);
				int tabIndex = rs.getInt(15);

				String VisibleExpress = rs.getString(16);
				String BaseEnableExpress = rs.getString(17);
				String EnableExpress = rs.getString(18);

				ynValue = rs.getString(19);
				boolean m_isInToolbarShow = DBUtil.getBoolean(ynValue);

				int m_lngMenu = rs.getInt(20);

				temp = rs.getString(21);

				String m_MenuMnemonic = "";

				if (temp != null)
					m_MenuMnemonic = temp.trim();

				int m_keyStork = rs.getInt(22);
				int m_KeyMask = rs.getInt(23);
				String menuText = rs.getString(24);
				String extendCondtion = rs.getString(25);

				String updateCol = rs.getString(26);
				String updateValue = rs.getString(27);
				int refActionID = rs.getInt(28);
				int idStateAction = rs.getInt(29);

				ynValue = rs.getString(30);
				boolean m_isMoveOut = DBUtil.getBoolean(ynValue);

				ynValue = rs.getString(31);
				boolean m_isAllChild = DBUtil.getBoolean(ynValue);

				String name2 = rs.getString(32);
				String message = rs.getString(33);
				int idToolbarGroup = rs.getInt(34);
				String ToolbarGroup = rs.getString(35);
				int idBusiness = rs.getInt(36);
				
				ynValue = rs.getString(37);
				boolean isControl = DBUtil.getBoolean(ynValue);
				
				ynValue = rs.getString(38);
				boolean isLnkEdit= DBUtil.getBoolean(ynValue);
				
				ynValue = rs.getString(39);
				boolean ispopmenu =DBUtil.getBoolean(ynValue);
				
				String afterMessage = rs.getString(40);
				int idSystem = rs.getInt(41);
				
				ynValue = rs.getString(42);
				boolean isDclick =DBUtil.getBoolean(ynValue);
				
				ynValue = rs.getString(43);
				boolean isWebShow =DBUtil.getBoolean(ynValue);
				
				ynValue = rs.getString(44);
				boolean isitem =DBUtil.getBoolean(ynValue);
				int idEdit = rs.getInt(45);
				String editTitle = rs.getString(46);
				
				int idSystemSource = rs.getInt(47);//来源系统ID
				String content = rs.getString(48);//按钮内容

				model.initButtonModel(idTypeToolbar,idkey,name, title, tip, Mnemonic,
								iconName, lngOrder, actionName, actionClass,
								isInitEnable, isVisible, tabIndex,isSaveLog,
								modelOperationID, VisibleExpress,
								BaseEnableExpress, EnableExpress,
								m_isInToolbarShow, m_lngMenu, m_MenuMnemonic,
								m_keyStork, m_KeyMask, menuText, extendCondtion,
								updateCol, updateValue, refActionID,idStateAction, m_isMoveOut,
								m_isAllChild, name2, message,idToolbarGroup,ToolbarGroup,
								idBusiness,isControl,isLnkEdit,
								ispopmenu,afterMessage,idSystem,isDclick,isWebShow,isitem,idEdit,editTitle,
								idSystemSource,content);

			}

		} 
		catch (SQLException sqle) {
			// The model keeps buttons added before the error; no exception reaches the caller.
			Log.error("initToolbarModel", sqle);
		}
		finally{
			strSQL = null;
			DBUtil.closeRS(pstmt, rs,true);
		}

	}

	/**
	 * 功能说明：增加、修改、删除
	 * @param model
	 */
	public static void saveButtonModel(AButtonModel model) throws SQLStatementException {

		// Text values are bound through params in the same order as their '?' marks; numbers and
		// Y/N flags are appended into the SQL directly.
		StringBuffer strSQL  = new StringBuffer();
		List<String> params = new ArrayList<String>();
		int keyid = 0;
		Connection conn = null;
		// Only states 0 to 2 fetch a connection; a model in state 3 builds no SQL, so the execute
		// block at the end is skipped.
		if(model.getState() <= 2){
				
			conn = DBConnect.getConn();
			
		}

		if (model.getState()==0) {//增加
			
			// The key is taken from the per-system sequence for ah_toolbarmodel and is stored on
			// the model only after the insert succeeds.
			keyid = DataUtil.getSystemKeyNextNo("ah_toolbarmodel",model.getSystemID(),conn,-1,-1);
			
			strSQL.append(" insert into ").append("ah_toolbarmodel").append("(");
			strSQL.append("idButtonModel").append(",").append("idToolbar");
			strSQL.append(",").append("title");
			strSQL.append(",").append("tip");
			strSQL.append(",").append("mnemonic");
			strSQL.append(",").append("iconName");
			strSQL.append(",").append("lngOrder");
			strSQL.append(",").append("isVisible");
			strSQL.append(",").append("tabIndex");
			strSQL.append(",").append("idmoduleoperation");
			strSQL.append(",").append("EnableExpress");
			strSQL.append(",").append("isInToolbarShow");
			strSQL.append(",").append("MenuMnemonic");
			strSQL.append(",").append("keyStroke").append(",").append("keyMask");
			strSQL.append(",").append("menuText");
			strSQL.append(",").append("extendCondition");
			strSQL.append(",").append("updateCol").append(",").append("updateValue");
			strSQL.append(",").append("idRefAction");
			strSQL.append(",").append("idStateAction");
			strSQL.append(",").append("isMoveOut");
			strSQL.append(",").append("isAllChild");
			strSQL.append(",").append("name");
			strSQL.append(",").append("idBusiness");
			strSQL.append(",").append("idModuleGroup");
			strSQL.append(",").append("ispopmenu");
			strSQL.append(",").append("idSystem");
			strSQL.append(",").append("IDEDIT");
			strSQL.append(",").append("ISDCLICK");
			strSQL.append(",").append("ISITEM");
			strSQL.append(",").append("isInitEnable");
			strSQL.append(",").append("idSystemSource");
			strSQL.append(",").append("content");
			strSQL.append(") values (");
			strSQL.append(keyid);
			strSQL.append(",").append(model.getTypeToolbar());
			strSQL.append(",").append("?");
			// The insert writes neither Message nor afterMessage; those columns are set only by
			// the update branch.
			params.add(model.getTitle());
			strSQL.append(",").append("?");
			params.add(model.getTip());
			strSQL.append(",").append("?");
			params.add(model.getMnemonic());
			strSQL.append(",").append("?");
			params.add(model.getIconName());
			strSQL.append(",").append(model.getLngOrder());
			// Each boolean is turned into text by DBUtil.getStringBoolean and wrapped in quotes.
			strSQL.append(",").append("'").append(DBUtil.getStringBoolean(model.isVisible())).append("'");
			strSQL.append(",").append(model.getTabIndex());
			strSQL.append(",").append(model.getModelOperationID());
			strSQL.append(",").append("?");
			params.add(model.getEnableExpress());
			strSQL.append(",").append("'").append(DBUtil.getStringBoolean(model.isInToolbarShow())).append("'");
			strSQL.append(",").append("?");
			params.add(model.getMenuMnemonic());
			strSQL.append(",").append(model.getMenuKeyStork());
			strSQL.append(",").append(model.getMenuKeyMask());
			strSQL.append(",").append("?");
			params.add(model.getMenuText());
			strSQL.append(",").append("?");
			params.add(model.getExtendCondition());
			strSQL.append(",").append("?");
			params.add(model.getupdateCol());
			strSQL.append(",").append("?");
			params.add(model.getupdateValue());
			strSQL.append(",").append(model.getRefActionID());
			strSQL.append(",").append(model.getStateActionID());
			strSQL.append(",").append("'").append(DBUtil.getStringBoolean(model.isMoveOut())).append("'");
			strSQL.append(",").append("'").append(DBUtil.getStringBoolean(model.isAllChild())).append("'");
			strSQL.append(",").append("?");
			params.add(model.getName());
			strSQL.append(",").append(model.getBusinessID());//业务ID
			strSQL.append(",").append(model.getToolbarGroup());
			strSQL.append(",").append("'").append(DBUtil.getStringBoolean(model.isPopMenu())).append("'");
			strSQL.append(",").append(model.getSystemID());
			strSQL.append(",").append(model.getEditID());
			strSQL.append(",").append("'").append(DBUtil.getStringBoolean(model.isDclick())).append("'");
			strSQL.append(",").append("'").append(DBUtil.getStringBoolean(model.isItem())).append("'");
			strSQL.append(",").append("'").append(DBUtil.getStringBoolean(model.isInitEnable())).append("'");
			strSQL.append(",").append(model.getSystemSourceID());
			strSQL.append(",").append("?");
			params.add(model.getContent());
			strSQL.append(")");
		}
		else if (model.getState()==1) {

			strSQL.append(" update ").append("ah_toolbarmodel");
			strSQL.append(" set ").append("idToolbar").append("=").append(model.getTypeToolbar());
			strSQL.append(",").append("title").append("=?");
			// Title and tip are trimmed on update but stored as given on insert.
			params.add(model.getTitle().trim());
			strSQL.append(",").append("tip").append("=?");
			params.add(model.getTip().trim());
			strSQL.append(",").append("mnemonic").append("=?");
			params.add(model.getMnemonic());
			strSQL.append(",").append("iconName").append("=?");
			params.add(model.getIconName());
			strSQL.append(",").append("lngOrder").append("=").append(model.getLngOrder());
			// The SET also rewrites idSystem to the model's system, which is the same value the
			// WHERE clause matches.
			strSQL.append(",").append("idSystem").append("=").append(model.getSystemID());
			strSQL.append(",").append("idmoduleoperation").append("=").append(model.getModelOperationID());
			strSQL.append("").append(",").append("isVisible").append("=");
			strSQL.append("'").append(DBUtil.getStringBoolean(model.isVisible())).append("'");
			strSQL.append(",").append("tabIndex").append("=").append(model.getTabIndex());

			strSQL.append(",").append("EnableExpress").append("=").append("?");
			params.add(model.getEnableExpress());
			
			strSQL.append(",").append("isInToolbarShow").append("=");
			strSQL.append("'").append(DBUtil.getStringBoolean(model.isInToolbarShow())).append("'");
			strSQL.append(",").append("ispopmenu").append("=");
			strSQL.append("'").append(DBUtil.getStringBoolean(model.isPopMenu())).append("'");
			strSQL.append(",").append("MenuMnemonic").append("=");
			strSQL.append("?");
			params.add(model.getMenuMnemonic());
			strSQL.append(",").append("keyStroke").append("=").append(model.getMenuKeyStork());
			strSQL.append(",").append("keyMask").append("=").append(model.getMenuKeyMask());
			strSQL.append(",").append("menuText").append("=").append("?");
			params.add(model.getMenuText());
			strSQL.append(",").append("extendCondition").append("=").append("?");
			params.add(model.getExtendCondition());
			strSQL.append(",").append("updateCol").append("=").append("?");
			params.add(model.getupdateCol());
			strSQL.append(",").append("updateValue").append("=").append("?");
			params.add(model.getupdateValue());
			strSQL.append(",").append("idRefAction").append("=").append(model.getRefActionID());
			strSQL.append(",").append("idStateAction").append("=").append(model.getStateActionID());
			strSQL.append(",").append("name").append("=").append("?");
			params.add(model.getName());
			
			strSQL.append(",").append("Message").append("=").append("?");
			params.add(model.getBeforeMessage());
			strSQL.append(",").append("afterMessage").append("=").append("?");
			params.add(model.getAfterMessage());
			
			strSQL.append(",").append("isMoveOut").append("=").append("'").append(DBUtil.getStringBoolean(model.isMoveOut())).append("'");
			strSQL.append(",").append("isAllChild").append("=").append("'").append(DBUtil.getStringBoolean(model.isAllChild())).append("'");

			strSQL.append(",").append("idBusiness").append("=").append(model.getBusinessID());
			strSQL.append(",").append("idModuleGroup").append("=").append(model.getToolbarGroup());
			strSQL.append(",").append("isDclick").append("=").append("'").append(DBUtil.getStringBoolean(model.isDclick())).append("'");
			strSQL.append(",").append("isItem").append("=").append("'").append(DBUtil.getStringBoolean(model.isItem())).append("'");
			strSQL.append(",").append("isInitEnable").append("=").append("'").append(DBUtil.getStringBoolean(model.isInitEnable())).append("'");
			strSQL.append(",").append("IDEDIT").append("=").append(model.getEditID());
			
			strSQL.append(",").append("idSystemSource").append("=").append(model.getSystemSourceID());
			strSQL.append(",").append("content").append("=").append("?");//内容
			params.add(model.getContent());
			
			// The row is matched by both button key and system, so the same key in another system
			// is untouched.
			strSQL.append(" where ").append("idButtonModel").append("=").append(model.getKey());
			strSQL.append(" and ").append("idSystem").append("=").append(model.getSystemID());

		}
		else if (model.getState()==2) {

			strSQL.append(" delete ").append("ah_toolbarmodel");
			// The >0 term means a model with key 0 or a negative key deletes nothing; its edit
			// actions are not removed here.
			strSQL.append(" where ").append("idButtonModel").append(">0"); 
			strSQL.append(" and ").append("idButtonModel").append("=").append(model.getKey());
			strSQL.append(" and ").append("idSystem").append("=").append(model.getSystemID());
		}

		// Empty only when the state matched none of 0, 1 or 2, in which case nothing is executed.
		if(strSQL.length()>0 ){

			PreparedStatement pstmt = null;

			try {
				
				pstmt = conn.prepareStatement(strSQL.toString());

				for (int i = 0; i < params.size(); i++) {
					// Parameters are 1-based; for an update the first '?' is title, so index 1
					// gets the trimmed title and index 2 the trimmed tip.
					pstmt.setString(i + 1, params.get(i));
				}
				
				pstmt.executeUpdate();

				// Only after a successful insert does the model take the new key.
				if(model.getState() == 0)
					model.setKey(keyid);

				if (model.getState()==1 || model.getState()==0) {

					// Insert and update move the model to state 3; a delete leaves it at 2.
					model.setState(3);
				}

				pstmt.close();
			}
			catch (SQLException e) {

				// Runs DataUtil.clearPK with the exception and connection before the error is
				// rethrown.
				DataUtil.clearPK(e,conn);

				// The model keeps its state and key, and the error reaches the caller.
				throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());

			}
			finally{
				strSQL = null;
				DBUtil.closeRS(pstmt, null,true);
			}
			
		}

	}

	/**
	 * Saves a toolbar group as an as_moduleoperation row, using the same state rules as
	 * saveButtonModel: 0 inserts, 1 updates, 2 deletes, and 0 or 1 become 3 after success; groups
	 * use the global key sequence of as_moduleoperation rather than a per-system one.
	 */
	public static void saveGroup(AButtonModel model) throws SQLStatementException {

		StringBuffer strSQL  = new StringBuffer();
		List<String> params = new ArrayList<String>();
		int keyid = 0;
		Connection conn = null;
		if(model.getState() <= 2){
				
			conn = DBConnect.getConn();
			
		}

		if (model.getState()==0) {//增加
			
			// Unlike buttons, group keys come from DataUtil.getKeyNextNo, which takes no system
			// id.
			keyid = DataUtil.getKeyNextNo("as_moduleoperation",conn,-1,-1);
			
			strSQL.append(" insert into ").append("as_moduleoperation").append("(");
			strSQL.append("idmoduleoperation").append(",").append("idmodule");
			strSQL.append(",").append("name");
			strSQL.append(",").append("title");
			strSQL.append(",").append("tip");
			strSQL.append(",").append("mnemonic");
			strSQL.append(",").append("iconname");
			strSQL.append(") values (");
			strSQL.append(keyid);
			strSQL.append(",").append(-120);//分组类别模块
			strSQL.append(",").append("?");
			// Parameters follow the placeholder order: name, title, tip, mnemonic, icon name.
			params.add(model.getName());
			strSQL.append(",").append("?");
			params.add(model.getTitle());
			strSQL.append(",").append("?");
			params.add(model.getTip());
			strSQL.append(",").append("?");
			params.add(model.getMnemonic());
			strSQL.append(",").append("?");
			params.add(model.getIconName());
			strSQL.append(")");
		}
		else if (model.getState()==1) {

			// Only the text columns change; idmodule stays as it was at insert.
			strSQL.append(" update ").append("as_moduleoperation");
			strSQL.append(" set ").append(" title").append("=?");
			params.add(model.getTitle().trim());
			strSQL.append(",").append("tip").append("=?");
			params.add(model.getTip().trim());
			strSQL.append(",").append("mnemonic").append("=?");
			params.add(model.getMnemonic());
			strSQL.append(",").append("iconName").append("=?");
			params.add(model.getIconName());
			strSQL.append(",").append("name").append("=?");
			params.add(model.getName());
			// Matched by key alone, with no system or module filter.
			strSQL.append(" where ").append("idmoduleoperation").append("=").append(model.getKey());

		}
		else if (model.getState()==2) {

			strSQL.append(" delete ").append("as_moduleoperation");
			// As for buttons, a non-positive key makes the delete match nothing.
			strSQL.append(" where ").append("idmoduleoperation").append(">0"); 
			strSQL.append(" and ").append("idmoduleoperation").append("=").append(model.getKey());
		}

		if(strSQL.length()>0 ){

			PreparedStatement pstmt = null;

			try {
				
				pstmt = conn.prepareStatement(strSQL.toString());

				for (int i = 0; i < params.size(); i++) {
					pstmt.setString(i + 1, params.get(i));
				}

				pstmt.executeUpdate();

				if(model.getState() == 0)
					model.setKey(keyid);

				if (model.getState()==1 || model.getState()==0) {

					model.setState(3);
				}

				pstmt.close();
			}
			catch (SQLException e) {

				DataUtil.clearPK(e,conn);

				// An SQLException with error code 0 is swallowed; the model then keeps its state
				// and key, and the caller sees a normal return.
				if (e.getErrorCode()!=0) {
					throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
				}

			}
			finally{
				strSQL = null;
				DBUtil.closeRS(pstmt, null,true);
			}
			
		}

	}
	
	/**
	 * 功能说明：增加工具条
	 * @param idToolbar
	 * @param idSystem void
	 */
	public static void setToolbar(int idToolbar,int idSystem){

		// Inserts a bare ah_toolbar row holding only the id and the system.
		StringBuffer strSQL = new StringBuffer(" insert into ").append("ah_toolbar");
		strSQL.append("(").append("idToolbar").append(",").append("idSystem");
		strSQL.append(") values (").append(idToolbar).append(",").append(idSystem).append(")");
		
		PreparedStatement pstmt = null;
		// Uses its own connection, so the insert is not part of any transaction the caller holds.
		Connection conn = DBConnect.getConn();

		try {
			
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.executeUpdate();

			pstmt.close();
		}
		catch (SQLException e) {

			// A failed insert, such as an id already present, is passed to DataUtil.clearPK and
			// logged, and the caller is not told.
			DataUtil.clearPK(e,conn);
			Log.error("saveButtonModel", e);

		}
		finally{
			strSQL = null;
			DBUtil.closeRS(pstmt, null,true);
		}
	}

}
