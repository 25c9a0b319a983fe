/*
 * Reads and writes list definitions in ah_List and their column definitions in ah_ListField,
 * together with the menu, reference, design-file, find, toolbar, edit-form and bill rows that
 * point at a list. Loading runs one joined SELECT. Y/N text columns are converted with
 * DBUtil.getBoolean, and on Oracle the large text columns are read through PO_LOB. Every value is
 * then passed by position to initListModel, initListAll or initFieldModel of an AListModel or
 * TypeListAll. Saving follows the model's state: 0 inserts with a key from
 * DataUtil.getSystemKeyNextNo, 1 updates and 2 deletes. A successful insert or update sets the
 * state to 3. Deleting a list first clears menus, design-file entries and references on one
 * connection, then removes the ah_List row, then its find and toolbar.
 */
package com.braleria.DB.baseDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.MinDB.PO_LOB;
import com.braleria.DB.editDB.BillDB;
import com.braleria.DB.editDB.EditFormDB;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.CommPro;
import com.braleria.model.Util.Log;
import com.braleria.model.listModel.AListModel;
import com.braleria.model.listModel.ListField;
import com.braleria.model.listModel.TypeListAll;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * @Title: ListDB.java
 * @Description: ahList的数据库操作
 */

public class ListDB{
 
	/**
	 * @title: deleteAllField
	 * @description: 在列表中删除所有字段
	 * @param idList
	 * @param idSystem
	 * @throws SQLStatementException 
	 */
	public static void deleteAllField(int idList,int idSystem) throws SQLStatementException{
		// Only rows with an idListField above zero, for the given list and system, are removed, so
		// ids of 0 or less survive. Both ids are appended as int literals, and no parameters are
		// bound.
		StringBuffer strSQL = new StringBuffer(" delete ah_ListField where idListField>0 and idList=");
		strSQL.append(idList).append(" and idSystem=").append(idSystem);
		PreparedStatement pstmt=null;
		// Takes its own connection from DBConnect instead of accepting one from a caller.
		Connection conn = DBConnect.getConn();
		try {
			pstmt=conn.prepareStatement(strSQL.toString());			
			pstmt.executeUpdate();
			pstmt.close();
		}catch(SQLException e){
			// An SQLException whose vendor error code is 0 is dropped and never reaches the
			// caller. Any other code is rethrown with the same code.
			if(e.getErrorCode()!=0)
				throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
		}finally{					
			// Runs on both success and failure, so the statement is also closed when the throw
			// above leaves the method.
			DBUtil.closeRS(pstmt, null,true);
			strSQL = null;
		}
	}
	/**
	 * @title: deleteList
	 * @description: 删除列表定义
	 * @param model
	 * @param conn
	 * @throws SQLStatementException
	 */
	public static void deleteList(AListModel model,Connection conn)throws SQLStatementException{
		// The idList>0 guard means a model key of 0 or less removes no ah_List row, although
		// several cleanup calls below are still made with that key.
		StringBuffer strSQL = new StringBuffer(" delete ah_List where idList>0 and idList=");
		strSQL.append(model.getKeyID()).append(" and idSystem=").append(model.getSystemID());
		if(strSQL.length()>0){
			PreparedStatement pstmt=null;									
			// Every step shares the caller's connection, and nothing here commits or rolls back.
			// Whether the steps succeed or fail as one unit depends on the auto-commit setting the
			// caller chose.
			try {
				//删除关联
				ReferenceDB.deleteReference(model.getSystemID(), model.getKeyID(),conn);
				// The statement is prepared here but executed only after the menu, design-file and
				// reference steps below. Those rows are therefore dealt with before the ah_List
				// row disappears.
				pstmt=conn.prepareStatement(strSQL.toString());
				// SQL text is logged at level 3, the same level the save methods of this class
				// use.
				Log.outPrint(strSQL.toString(), 3);
				//如果是列表菜单，则删除菜单
				deleteMenuList(model.getKeyID(), model.getSystemID(),conn);
				//删除导航文件里的列表
				DesignFileDB.delListFile(model.getKeyID(), model.getSystemID(),conn);
				// Both DesignFileDB calls take the list key and system id and run on the caller's
				// connection before the list row is removed.
				DesignFileDB.delRefList(model.getKeyID(), model.getSystemID(),conn);
				//置空引用这个列表的字段
				updateReferenceList(model.getKeyID(), model.getSystemID(),conn);				
				// The find, toolbar, edit form and bill are removed after this delete, using ids
				// still held in the model. The model must therefore carry the ids loaded by
				// initListModel, not only its key.
				pstmt.executeUpdate();
				//再删除查询、工具栏、编辑窗体和单据
				FindDB.delFind(model.getSystemID(), model.getFindID(),conn);
				// The toolbar is identified by toolbar id, system, edit id and list key, with 0
				// passed for the other int arguments of delToolbar.
				ToolbarModelDB.delToolbar(model.getToolbarID(), model.getSystemID(),0,model.getEditID(), model.getKeyID(), 0,0, conn);
				// An edit or bill id of 0 means none is attached, so no delete is attempted for
				// it.
				if(model.getEditID()>0)
					EditFormDB.deleteFrom(model.getSystemID(), model.getEditID(), conn);
				if(model.getBillID()>0)
					BillDB.deleteBill(model.getSystemID(), model.getBillID(), conn);
				pstmt.close();
			}catch(Exception e){
				// Any failure, including a non-SQL exception from one of the helpers, becomes an
				// SQLStatementException with the fixed code 2000. The original vendor code is
				// lost.
				throw new SQLStatementException(e.getLocalizedMessage(), 2000);
			}finally{
				strSQL = null;
				// Closing has its own try, so an exception while closing cannot replace the
				// exception thrown from the catch block.
				try{
					DBUtil.closeRS(pstmt, null,true);
				}catch(Exception e){}
			}
		}
	}
	/**
	 * @title: deleteMenuList
	 * @description: 删除引用这个列表的菜单
	 * @param idList
	 * @param idSystem
	 * @throws SQLStatementException 
	 */
	private static void deleteMenuList(int idList,int idSystem,Connection conn) throws SQLStatementException{
		// A list key of 0 means there is nothing to match, so the method returns without touching
		// the database.
		if(idList==0) return;
		// Without a connection it falls back to DBConnect, so it can also run outside a caller's
		// transaction.
		if(null==conn) conn = DBConnect.getConn();
		// Removes every ah_menu row whose IDAHLIST points at this list in the given system. Menu
		// rows with an id of 0 or less are left in place.
		StringBuffer strSQL = new StringBuffer(" delete ah_menu where idAhMenu>0 and IDAHLIST=");
		strSQL.append(idList).append(" and idSystem=").append(idSystem);
		if(strSQL.length()>0){
			PreparedStatement pstmt=null;			
			try {
				pstmt=conn.prepareStatement(strSQL.toString());			
				pstmt.executeUpdate();
				pstmt.close();
			}catch(SQLException e){
				// As elsewhere in this class, a vendor error code of 0 is swallowed and any other
				// code is rethrown.
				if(e.getErrorCode()!=0)
					throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
			}finally{					
				// The third argument is false here, while the public methods of this class pass
				// true. The connection passed to closeRS came from the caller.
				DBUtil.closeRS(pstmt, null,false);
				strSQL = null;
			}
		}		
	}
	
	/**
	 * @title: initListField
	 * @description:初始化列表字段模型
	 * @param model
	 */
	public static void initListField(TypeListAll model){
		// Loads the fields of every list in one query rather than one query per list, and hands
		// them to TypeListAll grouped by system and list.
		StringBuffer strSQL = new StringBuffer("select a.idlistfield,a.idlist,a.name,a.title,a.isshow");
		strSQL.append(",a.lngshoworder,a.isfix,a.width,a.format,a.ailgn,a.idtypefield");
		strSQL.append(",a.lngorder,a.isdesc,a.fieldname,a.lngtotal,a.iskey");
		strSQL.append(",a.idEditField,a.refFieldName,a.valueExpress,a.lngOtherTotal");
		strSQL.append(",b.strName,a.lnkLngDisplay,a.idfilterreffield,c.strName,a.idSystem");
		strSQL.append(",a.idSystemTree,A.isFontColor,A.colorCondition,a.isWholeRow,a.VISIBLELOGIC");
		strSQL.append(",a.LNGFIELDLOCAL,a.isCanAdvFind,a.lngGantt,a.idsystemEdit");
		strSQL.append(",a.tableName,a.columnName,a.content");
		strSQL.append(" from ah_listfield a ");
		// Both joins are inner joins. A field is not returned at all when its idEditField and
		// idsystemEdit pair has no ah_editfield row, or when its idfilterreffield and idSystemTree
		// pair has no ah_referencefield row.
		strSQL.append(" join ah_editfield b on a.ideditfield=b.idEditField and a.idsystemEdit=b.idSystem");
		strSQL.append(" join ah_referencefield c on a.idfilterreffield=c.idreferenceField and a.idSystemTree=c.idSystem ");		
		// Only active fields are loaded, and only those with a positive field id and a positive
		// list id.
		strSQL.append(" where a.ISACTIVE='Y' and idListField>0 and a.idlist>0");
		// Within each list, fixed columns come first, then shown columns, then ascending show
		// order. With Y/N flags, descending order puts Y before N. For example, a field (fix N,
		// show Y, order 1) comes after a field (fix Y, show N, order 5).
		strSQL.append(" order by a.idSystem, a.idList,a.isfix desc,a.isshow desc,a.lngshowOrder");
		PreparedStatement pstmt=null;
		ResultSet rs=null;
		Connection conn = DBConnect.getConn();
		// Holds each Y/N text column just long enough to convert it with DBUtil.getBoolean.
		String ynValue;
		try {
			pstmt=conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			// Every column index below must match its position in the SELECT list. Adding or
			// moving a selected column means renumbering every later getInt or getString.
			while(rs.next()){
				// getInt returns 0 for an SQL NULL, so a missing numeric value reaches the model
				// as 0.
				int idKey=rs.getInt(1);
				int idList=rs.getInt(2);
				String name=rs.getString(3);
				String title=rs.getString(4);
				ynValue=rs.getString(5);
				boolean isshow=DBUtil.getBoolean(ynValue);
				int lngshoworder=rs.getInt(6);
				ynValue = rs.getString(7);
				boolean isfix=DBUtil.getBoolean(ynValue);
				int width=rs.getInt(8);
				String forma=rs.getString(9);
				int ailgn=rs.getInt(10);
				int idtypefield=rs.getInt(11);							
				int lngorder=rs.getInt(12);
				ynValue = rs.getString(13);
				boolean isdesc=DBUtil.getBoolean(ynValue);
				String fieldname=rs.getString(14);
				int lngtotal=rs.getInt(15);
				ynValue = rs.getString(16);
				boolean iskey=DBUtil.getBoolean(ynValue);
				int idEditField=rs.getInt(17);
				String refFieldName=rs.getString(18);
				String valueExpress=rs.getString(19);
				int lngOtherTotal=rs.getInt(20);
				// Column 21 is the name from the joined ah_editfield row, and column 24 is the
				// name from the joined ah_referencefield row; neither comes from ah_listfield
				// itself.
				String editfieldname=rs.getString(21);
				int lnkLngDisplay=rs.getInt(22);
				int idFilterRefField=rs.getInt(23);
				String FilterRefFieldName=rs.getString(24);
				int idSystem=rs.getInt(25);
				int idSystemTree=rs.getInt(26);
				ynValue = rs.getString(27);
				boolean isFontColor=DBUtil.getBoolean(ynValue);
				String colorCondition=rs.getString(28);
				ynValue = rs.getString(29);
				boolean isWholeRow =DBUtil.getBoolean(ynValue);
				String visibleLogic=rs.getString(30);
				int fieldLocal=rs.getInt(31);
				ynValue = rs.getString(32);
				boolean isCanAdvFind=DBUtil.getBoolean(ynValue);
				int lngGantt=rs.getInt(33);
				int idsystemEdit=rs.getInt(34);
				String table= rs.getString(35);
				String column= rs.getString(36);
				String content= rs.getString(37);
				// initFieldModel takes its values by position. editfieldname comes before
				// idEditField, and FilterRefFieldName before idFilterRefField, which is the
				// reverse of their order in the result set.
				model.initFieldModel(idKey,idList,name,title,isshow,lngshoworder,isfix,width,forma,ailgn,
						idtypefield,lngorder,isdesc,fieldname,lngtotal,iskey,editfieldname,idEditField,refFieldName,valueExpress,
						lngOtherTotal,lnkLngDisplay,FilterRefFieldName,idFilterRefField,idSystem,idSystemTree,isFontColor,colorCondition,isWholeRow,visibleLogic,
						fieldLocal,isCanAdvFind,lngGantt,idsystemEdit,table,column,content);
			}	
		}catch(SQLException sqle){
			// A query failure is only logged. The model keeps whatever fields were added before
			// the failure, possibly none, and the caller receives no exception.
			Log.error("initListField", sqle);
		}finally{
			DBUtil.closeRS(pstmt, rs,true);
			strSQL = null;
			ynValue = null;
		}
	}
	
	/**
	 * @title: initListField
	 * @description:初始化列表字段模型
	 * @param model
	 */
	public static void initListField(AListModel model){
		// Same SELECT as the TypeListAll overload, but limited to one list by the model's key and
		// system id, so the system and list sort keys are dropped.
		StringBuffer strSQL = new StringBuffer("select a.idlistfield,a.idlist,a.name,a.title,a.isshow");
		strSQL.append(",a.lngshoworder,a.isfix,a.width,a.format,a.ailgn,a.idtypefield");
		strSQL.append(",a.lngorder,a.isdesc,a.fieldname,a.lngtotal,a.iskey");
		strSQL.append(",a.idEditField,a.refFieldName,a.valueExpress,a.lngOtherTotal");
		strSQL.append(",b.strName,a.lnkLngDisplay,a.idfilterreffield,c.strName,a.idSystem");
		strSQL.append(",a.idSystemTree,A.isFontColor,A.colorCondition,a.isWholeRow,a.VISIBLELOGIC");
		strSQL.append(",a.LNGFIELDLOCAL,a.isCanAdvFind,a.lngGantt,a.idsystemEdit");
		strSQL.append(",a.tableName,a.columnName,a.content");
		strSQL.append(" from ah_listfield a ");
		strSQL.append(" join ah_editfield b on a.ideditfield=b.idEditField and a.idsystemEdit=b.idSystem");
		strSQL.append(" join ah_referencefield c on a.idfilterreffield=c.idreferenceField and a.idSystemTree=c.idSystem ");		
		// A list with no active fields leaves the model without field entries and raises no error.
		strSQL.append(" where a.ISACTIVE='Y' and idListField>0 and a.idList=").append(model.getKeyID());
		strSQL.append(" and a.idSystem=").append(model.getSystemID());
		strSQL.append(" order by a.isfix desc,a.isshow desc,a.lngshowOrder");
		PreparedStatement pstmt=null;
		ResultSet rs=null;
		Connection conn = DBConnect.getConn();
		String ynValue;
		try {
			pstmt=conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			// Columns are read at the same positions as in the other overload. Keep the two
			// mappings in step whenever the SELECT changes.
			while(rs.next()){
				int idKey=rs.getInt(1);
				int idList=rs.getInt(2);
				String name=rs.getString(3);
				String title=rs.getString(4);
				ynValue=rs.getString(5);
				boolean isshow=DBUtil.getBoolean(ynValue);
				int lngshoworder=rs.getInt(6);
				ynValue = rs.getString(7);
				boolean isfix=DBUtil.getBoolean(ynValue);
				int width=rs.getInt(8);
				String forma=rs.getString(9);
				int ailgn=rs.getInt(10);
				int idtypefield=rs.getInt(11);							
				int lngorder=rs.getInt(12);
				ynValue = rs.getString(13);
				boolean isdesc=DBUtil.getBoolean(ynValue);
				String fieldname=rs.getString(14);
				int lngtotal=rs.getInt(15);
				ynValue = rs.getString(16);
				boolean iskey=DBUtil.getBoolean(ynValue);
				int idEditField=rs.getInt(17);
				String refFieldName=rs.getString(18);
				String valueExpress=rs.getString(19);
				int lngOtherTotal=rs.getInt(20);
				String editfieldname=rs.getString(21);
				int lnkLngDisplay=rs.getInt(22);
				int idFilterRefField=rs.getInt(23);
				String FilterRefFieldName=rs.getString(24);
				int idSystem=rs.getInt(25);
				int idSystemTree=rs.getInt(26);
				ynValue = rs.getString(27);
				boolean isFontColor=DBUtil.getBoolean(ynValue);
				String colorCondition=rs.getString(28);
				ynValue = rs.getString(29);
				boolean isWholeRow =DBUtil.getBoolean(ynValue);
				String visibleLogic=rs.getString(30);
				int fieldLocal=rs.getInt(31);
				ynValue = rs.getString(32);
				boolean isCanAdvFind=DBUtil.getBoolean(ynValue);
				// Column 33, lngGantt, is held as ganttType and passed in the same argument slot
				// that the other overload uses for lngGantt.
				int ganttType=rs.getInt(33);
				int idsystemEdit=rs.getInt(34);
				String table= rs.getString(35);
				String column= rs.getString(36);
				String content= rs.getString(37);
				model.initFieldModel(idKey,idList,name,title,isshow,lngshoworder,isfix,width,forma,ailgn,
						idtypefield,lngorder,isdesc,fieldname,lngtotal,iskey,editfieldname,idEditField,refFieldName,valueExpress,
						lngOtherTotal,lnkLngDisplay,FilterRefFieldName,idFilterRefField,idSystem,idSystemTree,isFontColor,colorCondition,isWholeRow,visibleLogic,
						fieldLocal,isCanAdvFind,ganttType,idsystemEdit,table,column,content);
			}	
		}catch(SQLException sqle){
			// As in the other overload, an SQL failure is logged and not passed on.
			Log.error("initListField", sqle);
		}finally{
			DBUtil.closeRS(pstmt, rs,true);
			strSQL = null;
			ynValue = null;
		}
	}
	/**
	 * @title: initListModel
	 * @description: 初始化列表属性信息
	 * @param model	列表模型
	 */
	public static void initListModel(AListModel model) {
		// Reads one list definition in a single row: its type code, system code, bill and edit
		// names, filter-tree name and several derived values.
		StringBuffer strSQL = new StringBuffer("select a.idlist,a.idtypelist,a.name,a.title,a.isautoload");
		strSQL.append(",a.typedatasource,a.formwhere,a.WHOLESELECT,a.usercondition");
		strSQL.append(",a.idfind,a.isfilladvfindvalue");
		strSQL.append(",a.ishavefind,a.idtoolbar,a.strmemo,a.idbill,a.idedit");
		strSQL.append(",d.name,e.strName,b.typecode,a.idFilterTree,f.strname,a.listtype");
		// The table name depends on listtype. Types 0, 1 and 2 take the edit form's tableName and
		// type 3 takes the bill's; any other type yields NULL, which getString returns as null.
		// For example, listtype 3 with idBill 7 gives the tableName of bill 7.
		strSQL.append(",case when listtype in(");
		strSQL.append(0).append(",").append(2).append(",").append(1).append(") then e.tableName");
		strSQL.append(" when listtype in(").append(3).append(") then d.tableName end ");
		strSQL.append(",a.isCanShow,a.isReportUserConnect,c.systemCode,a.isSystem,");
		// The menu id is the largest IDAHMENU that points at this list and system. When no menu
		// row exists, max yields NULL and rs.getInt(28) gives 0.
		strSQL.append(" (select max(k.IDAHMENU) from ah_menu k where k.IDSYSTEMSOURCE=a.idsystem and k.idahList=a.idlist and k.idahList>0) as idmenu");
		strSQL.append(",a.idSystem,a.idSystemTree,a.isHaveEdit,a.ISMULT");
		// The save-log flag comes from the bill when idbill is positive and otherwise from the
		// edit form. Both lookups use the idsystemEdit system.
		strSQL.append(",case when a.idbill>0 then (select ISSAVELOG from ah_bill g where g.idbill=a.idbill and g.idsystem=a.idsystemEdit)");
		strSQL.append("      else (select ISSAVELOG from ah_edit g where g.IDEDIT=a.IDEDIT and g.idsystem=a.idsystemEdit)");
		strSQL.append(" end as ISSAVELOG,a.isTable,a.ISHAVESELECTCOL,a.isZeroFillNull ");
		strSQL.append(", (select max(k.lngHome) from ah_menu k where k.IDSYSTEMSOURCE=a.idsystem and k.idahList=a.idlist and k.idahList>0) as lngHome");
		// The reference id is the largest ah_reference row that points back at this list, or 0
		// after getInt when none does.
		strSQL.append(",( select max(k.IDREFERENCE) from ah_reference k where k.IDLIST= a.idlist and k.IDSYSTEMLIST=a.idsystem and k.IDLIST>0) as idref");
		strSQL.append(",a.idsystemEdit,a.idConn,a.content ");
		strSQL.append(" from ah_list a");
		// All five joins are inner joins. A list whose type, system, bill, edit or filter-tree row
		// is missing is not found at all, and the model is left unchanged.
		strSQL.append(" join ah_type b on a.idtypelist=b.idtype and a.idSystem=b.idSystem ");
		strSQL.append(" join as_system c on c.idSystem=b.idSystem");
		strSQL.append(" join ah_bill d on d.idBill=a.idBill and a.idsystemEdit=d.idSystem");
		strSQL.append(" join ah_edit e on e.idEdit=a.idEdit and e.idSystem=a.idsystemEdit ");
		strSQL.append(" join ah_reference f on f.idreference=a.idFilterTree and f.idSystem=a.idSystemTree");
		// Key and system are appended as int literals, so no parameter needs binding.
		strSQL.append(" where a.idlist=").append(model.getKeyID()).append(" and a.idSystem=").append(model.getSystemID());
		PreparedStatement pstmt=null;
		ResultSet rs=null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt=conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			// Only the first row is used. With no match, nothing is passed to the model and no
			// error is raised.
			if(rs.next()){
				// Column 1, idlist, is not read; the model's own key is passed back instead.
				int idTypeList=rs.getInt(2);
				String name=rs.getString(3);
				String title=rs.getString(4);
				String ynValue=rs.getString(5);
				boolean isAutoLoad=DBUtil.getBoolean(ynValue);
				int typeDataSource=rs.getInt(6);
				String formwhere="";
				String wholeSQL="";
				//按数据库类型读取大字段
				if(CommPro.getTypeDataBase()==CommPro.DATABASE_OACLE){
					formwhere = String.valueOf(PO_LOB.get_LOB(rs.getClob(7)));
					wholeSQL = String.valueOf(PO_LOB.get_LOB(rs.getClob(8)));
				}else{
					formwhere = rs.getString(7);					
					wholeSQL = rs.getString(8);
				}			

				String userCondition=rs.getString(9);
				int idFind=rs.getInt(10);
				ynValue = rs.getString(11);
				boolean isFillAdvFindValue=DBUtil.getBoolean(ynValue);
				ynValue = rs.getString(12);
				boolean isHaveFind=DBUtil.getBoolean(ynValue);
				int toolbarid=rs.getInt(13);
				String Memo=rs.getString(14);
				int idBill=rs.getInt(15);
				int idedit=rs.getInt(16);
				String BillName=rs.getString(17);
				String EditName=rs.getString(18);
				String typeListCode= rs.getString(19) ; 
				int idFilterTree=rs.getInt(20);
				String FilterTreeName=rs.getString(21);
				int listType=rs.getInt(22);
				//表名根据列表类型取自编辑或单据
				String tableName=rs.getString(23);
				ynValue = rs.getString(24);
				boolean isCanShow=DBUtil.getBoolean(ynValue);
				ynValue = rs.getString(25);
				boolean isReportUserConnect=DBUtil.getBoolean(ynValue);
				String systemCode= rs.getString(26);
				ynValue = rs.getString(27);
				boolean isSystem=DBUtil.getBoolean(ynValue);
				int idMenu=rs.getInt(28);
				int idSystem=rs.getInt(29);
				int idSystemTree=rs.getInt(30);
				ynValue = rs.getString(31);
				boolean isHaveEdit=DBUtil.getBoolean(ynValue);
				ynValue = rs.getString(32);
				boolean isMultSelect=DBUtil.getBoolean(ynValue);
				ynValue = rs.getString(33);
				boolean isSaveLog=DBUtil.getBoolean(ynValue);
				ynValue = rs.getString(34);
				boolean isTable=DBUtil.getBoolean(ynValue);
				ynValue = rs.getString(35);
				boolean isHaveSelectCol=DBUtil.getBoolean(ynValue);
				ynValue = rs.getString(36);
				boolean isZeroFillNull=DBUtil.getBoolean(ynValue);
				int lngHome=rs.getInt(37);
				int idRef=rs.getInt(38);
				int idsystemEdit=rs.getInt(39); 
				int idConn=rs.getInt(40); 
				String content=rs.getString(41); 
				// The full type code is the system code followed by the type code. For example,
				// "AB" and "01" give "AB01".
				String fullTypeCode = new StringBuffer(systemCode).append(typeListCode).toString();
				systemCode=null;
				typeListCode=null;
				// initListModel takes its values by position, in an order that differs from the
				// column order. For example, userCondition comes before wholeSQL, and EditName
				// comes before tableName and BillName. Check the signature before adding a column.
				model.initListModel(model.getKeyID(),name, title,idTypeList,formwhere,userCondition,wholeSQL,typeDataSource,
						isHaveFind,isAutoLoad,idFind,isFillAdvFindValue,toolbarid,Memo,idBill,idedit,EditName,tableName,
						BillName,fullTypeCode,idFilterTree,FilterTreeName,listType,isCanShow,isReportUserConnect,isSystem,
						idMenu,idSystem,idSystemTree,isHaveEdit,isMultSelect,isSaveLog,isTable,isHaveSelectCol,isZeroFillNull,lngHome,idRef,idsystemEdit,idConn,content);
			}
		}catch(SQLException sqle){
			// A query failure is logged only, and the model keeps its previous values.
			Log.error("initListModel", sqle);
		}finally{
			DBUtil.closeRS(pstmt, rs,true);
			strSQL = null;			
		}
	}
	/**
	 * @title: loadAllList
	 * @description: 装载所有列表到内存
	 * @param model
	 */
	public static void loadAllList(TypeListAll model) {
		// Same column list as initListModel, run over every active list so that each row becomes
		// one initListAll call.
		StringBuffer strSQL = new StringBuffer("select a.idlist,a.idtypelist,a.name,a.title,a.isautoload");
		strSQL.append(",a.typedatasource,a.formwhere,a.WHOLESELECT,a.usercondition");
		strSQL.append(",a.idfind,a.isfilladvfindvalue");
		strSQL.append(",a.ishavefind,a.idtoolbar,a.strmemo,a.idbill,a.idedit");
		strSQL.append(",d.name,e.strName,b.typecode,a.idFilterTree,f.strname,a.listtype");
		strSQL.append(",case when listtype in(");
		strSQL.append(0).append(",").append(2).append(",").append(1).append(") then e.tableName");
		strSQL.append(" when listtype in(").append(3).append(") then d.tableName end ");
		strSQL.append(",a.isCanShow,a.isReportUserConnect,c.systemCode,a.isSystem,");
		strSQL.append(" (select max(k.IDAHMENU) from ah_menu k where k.IDSYSTEMSOURCE=a.idsystem and k.idahList=a.idlist and k.idahList>0) as idmenu");
		strSQL.append(",a.idSystem,a.idSystemTree,a.isHaveEdit,a.ISMULT");
		strSQL.append(",case when a.idbill>0 then (select ISSAVELOG from ah_bill g where g.idbill=a.idbill and g.idsystem=a.idsystemEdit)");
		strSQL.append("      else (select ISSAVELOG from ah_edit g where g.IDEDIT=a.IDEDIT and g.idsystem=a.idsystemEdit)");
		strSQL.append(" end as ISSAVELOG,a.isTable,a.ISHAVESELECTCOL,a.isZeroFillNull ");
		strSQL.append(", (select max(k.lngHome) from ah_menu k where k.IDSYSTEMSOURCE=a.idsystem and k.idahList=a.idlist and k.idahList>0) as lngHome");
		strSQL.append(",( select max(k.IDREFERENCE) from ah_reference k where k.IDLIST= a.idlist and k.IDSYSTEMLIST=a.idsystem and k.IDLIST>0) as idref");
		strSQL.append(" ,a.idsystemEdit,a.idConn,a.content");
		strSQL.append(" from ah_list a");
		strSQL.append(" join ah_type b on a.idtypelist=b.idtype and a.idSystem=b.idSystem");
		strSQL.append(" join as_system c on c.idSystem=b.idSystem");
		strSQL.append(" join ah_Bill d on d.idBill=a.idBill and d.idSystem=a.idsystemEdit");
		strSQL.append(" join ah_edit e on e.idEdit=a.idEdit and e.idSystem=a.idsystemEdit");
		strSQL.append(" join ah_reference f on f.idreference=a.idFilterTree and f.idSystem=a.idSystemTree");
		// Selects active lists with positive ids only, grouped by system with higher list ids
		// first within each system.
		strSQL.append(" where a.isactive='Y'").append(" and a.idlist>0 ").append(" order by a.idsystem,a.idlist desc");
		PreparedStatement pstmt=null;
		ResultSet rs=null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt=conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			// Column positions match initListModel one for one, so a change to either SELECT needs
			// the same change in both read loops.
			while(rs.next()){
				int idList=rs.getInt(1);
				int idTypeList=rs.getInt(2);
				String name=rs.getString(3);
				String title=rs.getString(4);
				String ynValue=rs.getString(5);
				boolean isAutoLoad=DBUtil.getBoolean(ynValue);
				int typeDataSource=rs.getInt(6);
				String formwhere="";
				String wholeSQL="";
				//按数据库类型读取大字段
				if(CommPro.getTypeDataBase()==CommPro.DATABASE_OACLE){
					formwhere = String.valueOf(PO_LOB.get_LOB(rs.getClob(7)));
					wholeSQL = String.valueOf(PO_LOB.get_LOB(rs.getClob(8)));
				}else{
					formwhere = rs.getString(7);					
					wholeSQL = rs.getString(8);
				}			

				String userCondition=rs.getString(9);
				int idFind=rs.getInt(10);
				ynValue = rs.getString(11);
				boolean isFillAdvFindValue=DBUtil.getBoolean(ynValue);
				ynValue = rs.getString(12);
				boolean isHaveFind=DBUtil.getBoolean(ynValue);
				int toolbarid=rs.getInt(13);
				String Memo=rs.getString(14);
				int idBill=rs.getInt(15);
				int idedit=rs.getInt(16);
				String BillName=rs.getString(17);
				String EditName=rs.getString(18);
				String typeListCode= rs.getString(19) ; 
				int idFilterTree=rs.getInt(20);
				String FilterTreeName=rs.getString(21);
				int listType=rs.getInt(22);
				String tableName=rs.getString(23);
				ynValue = rs.getString(24);
				boolean isCanShow=DBUtil.getBoolean(ynValue);
				// ynValue holds column 25 while column 26 is read, and it is converted on the next
				// line. Reading in this order yields the same values as reading in column order.
				ynValue = rs.getString(25);
				String systemCode= rs.getString(26);
				boolean isReportUserConnect=DBUtil.getBoolean(ynValue);
				ynValue = rs.getString(27);
				boolean isSystem=DBUtil.getBoolean(ynValue);
				int idMenu=rs.getInt(28);
				int idSystem=rs.getInt(29);
				int idSystemTree=rs.getInt(30);
				ynValue = rs.getString(31);
				boolean isHaveEdit=DBUtil.getBoolean(ynValue);
				ynValue = rs.getString(32);
				boolean isMultSelect=DBUtil.getBoolean(ynValue);
				ynValue = rs.getString(33);
				boolean isSaveLog=DBUtil.getBoolean(ynValue);
				ynValue = rs.getString(34);
				boolean isTable=DBUtil.getBoolean(ynValue);
				ynValue = rs.getString(35);
				boolean isHaveSelectCol=DBUtil.getBoolean(ynValue);
				ynValue = rs.getString(36);
				boolean isZeroFillNull=DBUtil.getBoolean(ynValue);
				int lngHome=rs.getInt(37);
				int idRef=rs.getInt(38);
				int idsystemEdit=rs.getInt(39); 
				int idConn =rs.getInt(40); 
				String content =rs.getString(41); 
				String fullTypeCode = new StringBuffer(systemCode).append(typeListCode).toString();
				systemCode=null;
				typeListCode=null;
				// Unlike initListModel, the list id is taken from column 1, since each row
				// describes a different list.
				model.initListAll(idList, name, title, idTypeList, formwhere, userCondition, wholeSQL, typeDataSource, isHaveFind, isAutoLoad, idFind,
						isFillAdvFindValue, toolbarid, Memo, idBill, idedit, EditName, tableName, BillName, fullTypeCode, idFilterTree, FilterTreeName, listType, 
						isCanShow, isReportUserConnect, isSystem, idMenu, idSystem,idSystemTree, isHaveEdit, isMultSelect, isSaveLog, isTable, isHaveSelectCol, isZeroFillNull, lngHome, idRef,idsystemEdit,idConn,content);
			}
		}catch(SQLException sqle){
			// A failure is logged and the lists loaded before it stay in the model.
			Log.error("loadAllList", sqle);
		}finally{
			DBUtil.closeRS(pstmt, rs,true);
			strSQL = null;			
		}
	}
	/**
	 * @title: saveField
	 * @description: 保存每一个字段信息
	 * @param model 字段模型
	 * @throws SQLStatementException
	 */
	public static void saveField(ListField model)throws SQLStatementException{
		// The SQL depends on getState(): 0 builds an INSERT, 1 an UPDATE and 2 a DELETE. Any other
		// state leaves the buffer empty, and the method then does nothing.
		StringBuffer strSQL=new StringBuffer();
		int idkey=0; 
		Connection conn=null;
		// A connection is fetched only for states 0 to 2. For higher states conn stays null but is
		// never reached, because the buffer stays empty.
		if(model.getState()<=2) //新增、修改或删除
			conn = DBConnect.getConn();
		if(model.getState()==0){ //增加
			 // The new key is reserved before the insert and written into the model only after
			 // executeUpdate succeeds.
			 idkey = DataUtil.getSystemKeyNextNo("ah_ListField", model.getSystemID(), conn,-1,-1);
			 strSQL.append(" insert into ah_ListField(idlistfield,idlist,name,title");
			 strSQL.append(",isshow,lngshoworder,isfix,width,format,ailgn,idtypefield");
			 strSQL.append(",lngorder,isdesc,fieldname,lngtotal,iskey,idEditField");
			 strSQL.append(",refFieldName,valueExpress,lngOtherTotal,lnkLngDisplay");
			 strSQL.append(",idfilterreffield,idSystem,idSystemTree,isFontColor");
			 strSQL.append(",isWholeRow,LNGFIELDLOCAL,isCanAdvFind,lngGantt,idsystemEdit");
			 strSQL.append(",tableName,columnName,colorCondition,VISIBLELOGIC,content) values (");
			 // Numbers and Y/N flags are appended as literals. The eleven text values are ?
			 // placeholders, bound below in this order: name, title, format, fieldname,
			 // refFieldName, valueExpress, tableName, columnName, colorCondition, VISIBLELOGIC,
			 // content.
			 strSQL.append(idkey).append(",").append(model.getParentID()).append(",?");
			 strSQL.append(",?");
			 strSQL.append(",'").append(DBUtil.getStringBoolean(model.isShow())).append("'").append(",").append(model.getShowOrder());
			 strSQL.append(",'").append(DBUtil.getStringBoolean(model.isFix())).append("'").append(",").append(model.getWidth()).append(",?").append(",").append(model.getAlign());
			 strSQL.append(",").append(model.getDisplayType()).append(",").append(model.getLngOrder()).append(",'").append(DBUtil.getStringBoolean(model.isDesc())).append("'").append(",?");				
			 strSQL.append(",").append(model.getTotalModel()).append(",'").append(DBUtil.getStringBoolean(model.isKey())).append("'").append(",").append(model.getEditFieldID());
			 strSQL.append(",?").append(",?").append(",").append(model.getOtherTotal()).append(",").append(model.getLnkLngDisplay());
			 strSQL.append(",").append(model.getFilterRefFieldID()).append(",").append(model.getSystemID()).append(",").append(model.getSystemIDTree()).append(",'").append(DBUtil.getStringBoolean(model.isFontColor())).append("'");					
			 strSQL.append(",'").append(DBUtil.getStringBoolean(model.isWholeRow())).append("'").append(",").append(model.getFieldLocal()).append(",'").append(DBUtil.getStringBoolean(model.isCanAdvFind())).append("'").append(",").append(model.getGanttType()).append(",").append(model.getSystemEditID());
			 strSQL.append(",?").append(",?").append(",?").append(",?").append(",?)");
		}else if(model.getState()==1){  //修改
			 // The update has eleven placeholders in a different order from the insert: name,
			 // title, fieldname, format, refFieldName, valueExpress, colorCondition, VISIBLELOGIC,
			 // content, tableName, columnName. idSystem is not changed and only selects the row.
			 strSQL.append(" update ah_ListField set ").append(" idList=").append(model.getParentID()).append(",name=?");
			 strSQL.append(",title=?").append(",fieldname=?"); 
			 strSQL.append(",idtypefield=").append(model.getDisplayType()).append(",isshow='").append(DBUtil.getStringBoolean(model.isShow())).append("'").append(",isfix='").append(DBUtil.getStringBoolean(model.isFix())).append("'");
			 strSQL.append(",lngshoworder=").append(model.getShowOrder()).append(",width=").append(model.getWidth()).append(",format=?").append(",ailgn=").append(model.getAlign());
			 strSQL.append(",lngorder=").append(model.getLngOrder()).append(",isdesc='").append(DBUtil.getStringBoolean(model.isDesc())).append("'").append(",lngtotal=").append(model.getTotalModel()).append(",iskey='").append(DBUtil.getStringBoolean(model.isKey())).append("'");
			 strSQL.append(",idEditField=").append(model.getEditFieldID()).append(",refFieldName=?").append(",valueExpress=?");
			 strSQL.append(",lngOtherTotal=").append(model.getOtherTotal()).append(",lnkLngDisplay=").append(model.getLnkLngDisplay()).append(",idfilterreffield=").append(model.getFilterRefFieldID());
			 strSQL.append(",idSystemTree=").append(model.getSystemIDTree()).append(",isFontColor='").append(DBUtil.getStringBoolean(model.isFontColor())).append("'").append(",colorCondition=?").append(",VISIBLELOGIC=?"); 
			 strSQL.append(",content=?");
			 strSQL.append(",isWholeRow='").append(DBUtil.getStringBoolean(model.isWholeRow())).append("'").append(",LNGFIELDLOCAL=").append(model.getFieldLocal()).append(",isCanAdvFind='");
			 strSQL.append(DBUtil.getStringBoolean(model.isCanAdvFind())).append("'").append(",lngGantt=").append(model.getGanttType());
			 strSQL.append(",idSystemEdit=").append(model.getSystemEditID()).append(",tableName=?").append(",columnName=?");
			 strSQL.append(" where idListField=").append(model.getKeyID()).append(" and idSystem=").append(model.getSystemID());
		}else if(model.getState()==2)  //删除
			strSQL.append(" delete ah_ListField where idListField>0 and idListField=").append(model.getKeyID()).append(" and idSystem=").append(model.getSystemID());
		if(strSQL.length()>0){
			PreparedStatement pstmt=null;			
			try {
				pstmt=conn.prepareStatement(strSQL.toString());
				Log.outPrint(strSQL.toString(), 3);
				// Indexes follow the placeholder order of the statement built above. That is why
				// the insert and update branches set the same values under different indexes.
				if(model.getState()==0){
					pstmt.setString(1, model.getName());
					pstmt.setString(2, model.getTitle());
					pstmt.setString(3, model.getFormat());
					// The field name is trimmed before it is stored; the other strings are stored
					// as given.
					pstmt.setString(4, model.getField().trim());
					pstmt.setString(5, model.getRefFieldName());
					pstmt.setString(6, model.getValueExpress());
					pstmt.setString(7, model.getTable());
					pstmt.setString(8, model.getColumnName());
					pstmt.setString(9, model.getColorCondition());
					pstmt.setString(10, model.getVisibleLogic());
					pstmt.setString(11, model.getContent());
				}else if(model.getState()==1){
					pstmt.setString(1, model.getName());
					pstmt.setString(2, model.getTitle());
					pstmt.setString(3, model.getField().trim());
					pstmt.setString(4, model.getFormat());
					pstmt.setString(5, model.getRefFieldName());
					pstmt.setString(6, model.getValueExpress());
					pstmt.setString(7, model.getColorCondition());
					pstmt.setString(8, model.getVisibleLogic());
					pstmt.setString(9, model.getContent());
					pstmt.setString(10, model.getTable());
					pstmt.setString(11, model.getColumnName());
				}
				pstmt.executeUpdate();
				// A failed insert throws before this line, so the model's key stays unchanged.
				if(model.getState()==0) model.setKeyID(idkey);
				// After a successful insert or update the state becomes 3, so calling saveField
				// again on the same model does nothing. A delete leaves the state at 2.
				if(model.getState()==1||model.getState()==0)
					model.setState(3); //自己建的数据，提交后状态要相应变化。
			}catch(SQLException e){
				// DataUtil.clearPK receives the exception and the connection before the error code
				// is checked. A code of 0 is then dropped without reaching the caller.
				DataUtil.clearPK(e, conn);
				if(e.getErrorCode()!=0)
					throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
			}finally{					
				DBUtil.closeRS(pstmt, null,true);
				strSQL = null;
			}
		}
	}
	/**
	 * @title: saveFormWhere
	 * @description: 保存列表的whereSQL
	 * @param idkey
	 * @param idSystem
	 * @param wholeSQL
	 */
	public static void saveFormWhere(int idkey,int idSystem,String wholeSQL){
		// Builds only the WHERE condition, for example "idList=12 and idSystem=3" for idkey 12 and
		// idSystem 3. PO_LOB.saveClob then writes the text into ah_List.formwhere for that row.
		StringBuffer sql = new StringBuffer();
		sql.append("idList=").append(idkey);
		sql.append(" and idSystem=").append(idSystem);
		PO_LOB.saveClob("ah_List", "formwhere", sql.toString(), wholeSQL);		
	}			
	
	/**
	 * @title: saveListModel
	 * @description: 保存列表信息
	 * @param model 列表模型
	 * @throws SQLStatementException
	 */
	public static void saveListModel(AListModel model)throws SQLStatementException{
		// Same state rule as saveField: 0 inserts, 1 updates, 2 deletes, and any other state does
		// nothing.
		StringBuffer strSQL=new StringBuffer();
		int idkey=0; 
		Connection conn=null;
		if(model.getState()<=2) //新增、修改或删除
			conn = DBConnect.getConn();
		if(model.getState()==0){ //增加
			idkey = DataUtil.getSystemKeyNextNo("ah_List", model.getSystemID(), conn,-1,-1);
			strSQL.append(" insert into ah_List(idlist,idtypelist,name,title,isautoload");
			strSQL.append(",typedatasource,usercondition,idfind,isfilladvfindvalue");
			strSQL.append(",ishavefind,idtoolbar,strmemo,idbill,idedit,idfiltertree");
			strSQL.append(",listtype,isCanShow,isSystem,idSystem,idSystemTree,isHaveEdit");
			strSQL.append(",isTable,isHaveSelectCol,isZeroFillNull,idsystemEdit,idConn,content) values ("); 
			// Five text values are ? placeholders, bound below in this order: name, title,
			// usercondition, strmemo, content. Everything else is appended as a literal.
			strSQL.append(idkey).append(",").append(model.getParentID()).append(",?");
			strSQL.append(",?").append(",'").append(DBUtil.getStringBoolean(model.isAutoLoad())).append("'");
			strSQL.append(",").append(model.getTypeDataSource()).append(",?").append(",").append(model.getFindID()).append(",'").append(DBUtil.getStringBoolean(model.isWordExport())).append("'");
			strSQL.append(",'").append(DBUtil.getStringBoolean(model.isHaveFind())).append("'").append(",").append(model.getToolbarID()).append(",?").append(",").append(model.getBillID());
			strSQL.append(",").append(model.getEditID()).append(",").append(model.getFilterTreeID()).append(",").append(model.getListType()).append(",'").append(DBUtil.getStringBoolean(model.isCanShow())).append("'");
			strSQL.append(",'").append(DBUtil.getStringBoolean(model.isSystem())).append("'").append(",").append(model.getSystemID()).append(",").append(model.getSystemIDTree()).append(",'").append(DBUtil.getStringBoolean(model.isHaveEdit())).append("'");
			strSQL.append(",'").append(DBUtil.getStringBoolean(model.isTable())).append("'").append(",'").append(DBUtil.getStringBoolean(model.isHaveSelectCol())).append("'")
			.append(",'").append(DBUtil.getStringBoolean(model.isZeroFillNull())).append("'");
			strSQL.append(",").append(model.getSystemEditID()).append(",").append(model.getConnID()).append(",?");
			strSQL.append(")");
		}else if(model.getState()==1){  //修改
			// The update binds name, usercondition, title, strMemo and content, in that order. It
			// also rewrites idSystem with the value already used in the WHERE clause. It sets
			// isReportUserConnect and ISMULT, which the insert leaves out.
			strSQL.append(" update ah_List set idtypelist='").append(model.getParentID()).append("' ,name=?").append(",usercondition=?").append(",idSystem=")
			.append(model.getSystemID()).append(",title=?").append(",isautoload='").append(DBUtil.getStringBoolean(model.isAutoLoad())).append("'")
			.append(",isCanShow='").append(DBUtil.getStringBoolean(model.isCanShow())).append("'").append(",idfind=").append(model.getFindID()).append(",isfilladvfindvalue='").append(DBUtil.getStringBoolean(model.isWordExport())).append("'")
			.append(",isZeroFillNull='").append(DBUtil.getStringBoolean(model.isZeroFillNull())).append("'").append(",isReportUserConnect='").append(DBUtil.getStringBoolean(model.isReportUserConnect())).append("'")
			.append(",ISMULT='").append(DBUtil.getStringBoolean(model.isMuit())).append("'")
			.append(",ishavefind='").append(DBUtil.getStringBoolean(model.isHaveFind())).append("'").append(",idbill=").append(model.getBillID()).append(",idedit=").append(model.getEditID()).append(",strMemo=?")
			.append(",idToolbar=").append(model.getToolbarID()).append(",typeDataSource=").append(model.getTypeDataSource()).append(",idfiltertree=").append(model.getFilterTreeID())
			.append(",listType=").append(model.getListType()).append(",isSystem='").append(DBUtil.getStringBoolean(model.isSystem())).append("'").append(",idSystemTree=").append(model.getSystemIDTree()).append(",isHaveEdit='").append(DBUtil.getStringBoolean(model.isHaveEdit())).append("'")
			.append(",isTable='").append(DBUtil.getStringBoolean(model.isTable())).append("'").append(",isHaveSelectCol='").append(DBUtil.getStringBoolean(model.isHaveSelectCol())).append("'")
			.append(",idSystemEdit=").append(model.getSystemEditID()).append(",idConn=").append(model.getConnID()).append(",content=?");
			strSQL.append(" where idList=").append(model.getKeyID()).append(" and idSystem=").append(model.getSystemID());
		}else if(model.getState()==2)  //删除
			strSQL.append(" delete ah_List where idList>0 and idList=").append(model.getKeyID()).append(" and idSystem=").append(model.getSystemID());
		// Only the delete path runs inside a transaction, so its related cleanup and the ah_List
		// delete are committed or rolled back together.
		boolean isDel = false;
		if(strSQL.length()>0){
			PreparedStatement pstmt=null;
			try {
				try {
					if(model.getState()==2)  { //删除时使用事务
						isDel = true;
						// Auto-commit is turned off only for deletes and is switched back on in
						// the finally block, whatever the outcome.
						conn.setAutoCommit(false);
					}
					pstmt=conn.prepareStatement(strSQL.toString());
					Log.outPrint(strSQL.toString(), 3);
					if(model.getState()==0){
						// Name and title are trimmed before binding, while userCondition, memo and
						// content are stored as given.
						pstmt.setString(1, model.getName().trim());
						pstmt.setString(2, model.getTitle().trim());
						pstmt.setString(3, model.getUserCondition());
						pstmt.setString(4, model.getMemo());
						pstmt.setString(5, model.getContent());
					}else if(model.getState()==1){
						pstmt.setString(1, model.getName().trim());
						pstmt.setString(2, model.getUserCondition());
						pstmt.setString(3, model.getTitle().trim());
						pstmt.setString(4, model.getMemo());
						pstmt.setString(5, model.getContent());
					}
					// Cleanup runs before the delete in the same order as deleteList.
					// ReferenceDB.deleteReference, EditFormDB and BillDB are not called on this
					// path.
					if(isDel){
						ListDB.deleteMenuList(model.getKeyID(),model.getSystemID(),conn);
						DesignFileDB.delListFile(model.getKeyID(),model.getSystemID(),conn);
						DesignFileDB.delRefList(model.getKeyID(),model.getSystemID(),conn);
						ListDB.updateReferenceList(model.getKeyID(),model.getSystemID(),conn);			
					}
					pstmt.executeUpdate();
					// Find and toolbar are removed after the ah_List row, using ids the model must
					// still hold.
					if(isDel){
						FindDB.delFind(model.getSystemID(),model.getFindID(),conn); 
						ToolbarModelDB.delToolbar(model.getToolbarID(),model.getSystemID(),0,model.getEditID(),model.getKeyID(),0, 0, conn); 	
					}					
					if(model.getState()==0) model.setKeyID(idkey);
					if(model.getState()==1||model.getState()==0)
						model.setState(3); //自己建的数据，提交后状态要相应变化。
					// Commit is reached only if every step above succeeded. For inserts and
					// updates auto-commit stays on, so each statement is committed as it runs.
					if(isDel) conn.commit();
					pstmt.close();
				}catch(SQLException e){
					try{
						// Rollback and clearPK have their own try, so a failure there cannot hide
						// the original SQLException. That exception is rethrown with its own
						// vendor code, even when the code is 0.
						if(isDel) conn.rollback();
						DataUtil.clearPK(e, conn);
					}catch(Exception innerE){	}
					throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
				}
			}finally{					
				strSQL = null;
				try{
					// Exceptions from resetting auto-commit or from closing are ignored, so they
					// cannot replace an exception already on its way out.
					conn.setAutoCommit(true);
					DBUtil.closeRS(pstmt, null, true);					
				}catch(Exception e){ }
			}
		}
	}
		
		
	
	/**
	 * @title: saveSelectSQL
	 * @description: 保存列表的完整查询SQL
	 * @param idkey
	 * @param idSystem
	 * @param wholeSQL
	 */
	public static void saveSelectSQL(int idkey,int idSystem,String wholeSQL){
		// Same pattern as saveFormWhere, but writes the WHOLESELECT column. For example, idkey 12
		// with idSystem 3 updates the row matched by "idList=12 and idSystem=3".
		StringBuffer sql = new StringBuffer();
		sql.append("idList=").append(idkey);
		sql.append(" and idSystem=").append(idSystem);
		PO_LOB.saveClob("ah_List", "WHOLESELECT", sql.toString(), wholeSQL);		
	}		
	/**
	 * @title: updateReferenceList
	 * @description: 清空引用这个列表的关联
	 * @param idList
	 * @param idSystem
	 * @throws SQLStatementException 
	 */
	private static void updateReferenceList(int idList,int idSystem,Connection conn) throws SQLStatementException{
		// A list key of 0 has nothing to detach, so the method returns at once.
		if(idList==0) return;
		if(null==conn) conn = DBConnect.getConn();
		// References are detached rather than deleted: idlist and idsystemlist are both set to 0.
		// Because the WHERE clause requires IDLIST>0, rows already detached are not matched again.
		StringBuffer strSQL = new StringBuffer(" update ah_reference set idlist=0,idsystemlist=0 ");
		strSQL.append("where IDLIST>0 and IDLIST=").append(idList).append(" and IDSYSTEMLIST=").append(idSystem);
		if(strSQL.length()>0){
			PreparedStatement pstmt=null;			
			try {
				pstmt=conn.prepareStatement(strSQL.toString());			
				pstmt.executeUpdate();
				pstmt.close();
			}catch(SQLException e){
				// A vendor error code of 0 is swallowed, and any other code is rethrown to the
				// caller.
				if(e.getErrorCode()!=0)
					throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
			}finally{					
				// Passes false, as deleteMenuList does, since the connection here belongs to the
				// caller.
				DBUtil.closeRS(pstmt, null,false);
				strSQL = null;
			}
		}		
	}
}
