/*
 * Reads and writes the tables that link a source bill to a target bill (ah_business), the field
 * mappings of each link (ah_businessitem) and the toolbar rows tied to those links. Each load
 * method builds SQL text from the model's getters or its arguments and runs it on a connection
 * from DBConnect. It then hands every row to the model through an init or load callback. Query
 * errors are only logged, so the model keeps any rows already handed over. The two saveField
 * methods choose insert, update or delete from the model's state (0, 1 or 2), and delBusiness
 * removes the links in which one bill takes part.
 */
package com.braleria.DB.extend;

import com.braleria.DB.DBConnect;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.CommPro;
import com.braleria.model.Util.Log;
import com.braleria.model.businessCtl.BusinessField;
import com.braleria.model.businessCtl.BusinessFieldModel;
import com.braleria.model.businessCtl.BusinessItem;
import com.braleria.model.businessCtl.BusinessModel;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * All members are static and no state is shared between calls; exeBusinessToToolbar works only on
 * the connection it is given, delBusiness uses the one it is given or fetches one, and every other
 * method fetches its own from DBConnect.
 */
public class BusinessDB {
//	断业务与单据的联系
	public static void delBusiness(int idSystem, int idBill, Connection conn) throws SQLStatementException{
		// A zero bill id means there is nothing to unlink; the idTypeBillFrom>0 and IDTYPEBILLTO>0
		// guards in the SQL also keep rows with a zero bill from matching.
		if (idBill == 0) return;
		// With idSystem=3 and idBill=15 this deletes rows with idSystem=3 and idTypeBillFrom=15,
		// plus rows with IDSYSTEMTO=3 and IDTYPEBILLTO=15.
		StringBuffer strSQL = new StringBuffer("delete from ah_business where (idTypeBillFrom>0 and idSystem=").
				append(idSystem).append(" and idTypeBillFrom=").append(idBill).append(")")
				.append(" or (IDTYPEBILLTO>0 and IDTYPEBILLTO=").append(idBill).append(" and IDSYSTEMTO=")
				.append(idSystem).append(")");
		// Deletes toolbar rows whose IDBUSINESS and idsystemsource point at one of the links
		// matched above, using the same two conditions inside an EXISTS.
		StringBuffer strSQL2 = new StringBuffer("delete ah_toolbarmodel where IDBUSINESS>0 ").
				append(" and exists(select IDBUSINESS from ah_business b ")
				.append("    where ((b.idTypeBillFrom>0 and b.idSystem=").append(idSystem)
				.append(" and b.idTypeBillFrom=").append(idBill)
				.append(") or (b.IDTYPEBILLTO>0 and b.IDTYPEBILLTO=").append(idBill)
				.append("       and b.IDSYSTEMTO=").append(idSystem).append("))")
				.append(" and b.idsystem=ah_toolbarmodel.idsystemsource and b.IDBUSINESS=ah_toolbarmodel.IDBUSINESS")
				.append(")");
		if (idBill == 0) return;
		PreparedStatement pstmt = null;
		// Without a connection from the caller, one is taken from DBConnect.
		if (null == conn){
			conn = DBConnect.getConn();
		}
		try {
			// The toolbar delete must run first because its EXISTS reads ah_business; if the link
			// rows were deleted first, no toolbar row would match and they would be left behind.
			pstmt = conn.prepareStatement(strSQL2.toString());
			pstmt.executeUpdate();				
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.executeUpdate();
	    }
	    catch (SQLException e) {
	      // An SQLException with error code 0 is swallowed, and only nonzero codes reach the
	      // caller as SQLStatementException.
	      if (e.getErrorCode() != 0) throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
	    }
	    finally {
	    	strSQL = null;
	    	strSQL2 = null;
	    	DBUtil.closeRS(pstmt, null, false);
	    }
	}
	
	/**
	 * Calls the ah_toolbarbusiness procedure so toolbar settings follow a link being inserted (0),
	 * updated (1) or deleted (2). It runs on the caller's connection and so inside the caller's
	 * transaction.
	 */
	private static void exeBusinessToToolbar(int idBusiness, int state, int idSystem, Connection conn) throws SQLException {
	    String sqlSQL = "";
	    CallableStatement cstmt = null;
	    try {
	      sqlSQL = " call ah_toolbarbusiness(?,?,?)";
	      // For the DATABASE_SQL type the call is wrapped in JDBC escape braces, giving "{ call
	      // ah_toolbarbusiness(?,?,?) }"; other database types get the bare call text.
	      if (CommPro.getTypeDataBase() == CommPro.DATABASE_SQL) {
	        sqlSQL = new StringBuffer("{").append(sqlSQL).append(" }").toString();
	      }
	      cstmt = conn.prepareCall(sqlSQL);
	      // The procedure takes state first, then the business id, then the system id, an order
	      // that differs from this method's parameters.
	      cstmt.setInt(1, state);
	      cstmt.setInt(2, idBusiness);
	      cstmt.setInt(3, idSystem);
	      cstmt.execute();
	    }
	    catch (SQLException e) {
	      // Errors with code 0 are dropped; any other SQLException goes back to saveField, which
	      // rolls back.
	      if (e.getErrorCode() != 0) throw e;
	    }
	    finally {
	      DBUtil.closeRS(cstmt, null, true);
	    }
	 }
	
	/**
	 * Looks up the output item (INOUTTYPE=1) of the process chosen on the model's current field,
	 * within the model's system.
	 */
	public static void getProcessOutField(BusinessModel model){
		StringBuffer strSQL = new StringBuffer("select a.idProcessItem,a.itemname,a.idSystem ")
			.append(" from ah_processitem a ").append( " where a.INOUTTYPE=1 and a.idProcess=")
			.append(model.getCurField().getProcessID())
			.append(" and a.idSystem=").append(model.getSystemID());
		
		String fieldName = "";
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			// Only the first matching row is used; if there is none, the model's process field is
			// left unchanged.
			if (rs.next()) {
				int idkey = rs.getInt(1); //第一个字段
				fieldName = rs.getString(2);
				int idSystem = rs.getInt(3);				
				model.setProcessField(idkey, fieldName, idSystem);
			}
		} catch (SQLException sqle) {
			Log.error("getProcessOutField", sqle);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, true);
		}
	}
	
	public static void loadBusinees(BusinessModel model){
		// Every join is an inner join, so a link is skipped unless its source and target bills,
		// process, both references, both edit fields, process item and reference field all exist
		// in their systems. The idbusiness>0 filter excludes rows keyed zero or below.
		StringBuffer strSQL = new StringBuffer("select a.idbusiness,a.typebusiness,a.idtypebillfrom,c.title")
		.append(",a.idtypebillto,d.title,a.isselect,a.isneed,a.isredneed,a.idprocess")
		.append(",b.strTitle,a.isshowtargetbill,a.idref,e.strname,a.idrefitem,f.strname")
		.append(",a.memo,a.idBillFieldLnk,g.strname,a.idProcessField,h.ITEMNAME,a.title")
		.append(",a.EnableExpress,a.idSystem,a.idSystemRef,a.idSystemRefItem,a.idSystemTo")
		.append(",a.REFCONDITION,a.REFITEMCONDITION,a.ValueExpress,a.ISWHOLE,a.isSingleBill")
		.append(",a.IDBILLFIELDFROM,k.strName,a.IDREFERENCEFIELD,m.STRNAME,a.content")
		.append(" from ah_business a ")
		.append(" join ah_bill c on a.idtypebillfrom=c.idbill and a.idSystem=c.idSystem")
		.append(" join ah_Process b on a.idProcess=b.idProcess and a.idSystem=b.idSystem")
		.append(" join ah_bill d on a.idtypebillto=d.idbill and a.idSystemTo=d.idSystem")
		.append(" join ah_reference e on a.idref=e.idreference and a.idSystemRef=e.idSystem")
		.append(" join ah_reference f on a.idrefitem=f.idreference and a.idSystemRefItem=f.idSystem")
		.append(" join ah_EditField g on a.idBillFieldLnk=g.idEditField and a.idSystemTo=g.idSystem")
		.append(" join ah_EditField k on a.idBillFieldFrom=k.idEditField and a.idSystem=k.idSystem")
		.append(" join ah_processitem h on a.idProcessField=h.IDPROCESSITEM and a.idSystem=h.idSystem")
		.append(" join ah_referencefield m on a.IDSYSTEMREFITEM=m.idsystem and a.IDREFERENCEFIELD=m.IDREFERENCEFIELD ")
		.append(" where a.idbusiness>0");
		
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				int idkey = rs.getInt(1); //第一个字段
				int TypeBusiness = rs.getInt(2);
				int idTypeBillForm = rs.getInt(3);
				String FromBillTitle = rs.getString(4);
				int idTypeBillTo = rs.getInt(5);
				String ToBillTitle = rs.getString(6);
				// Yes/no columns are read as strings and turned into booleans by
				// DBUtil.getBoolean, the inverse of the DBUtil.getStringBoolean text that
				// saveField writes.
				String ynValue = rs.getString(7);//7
				boolean isSelect = DBUtil.getBoolean(ynValue);
				
				ynValue = rs.getString(8);//8
				boolean isNeed = DBUtil.getBoolean(ynValue);
				ynValue = rs.getString(9);//9
				boolean isRedNeed = DBUtil.getBoolean(ynValue);
				
				int idProcess = rs.getInt(10);
				String Process = rs.getString(11);				
				ynValue = rs.getString(12);//12
				boolean isShowTargetBill = DBUtil.getBoolean(ynValue);
				int idRef = rs.getInt(13);
				String refName = rs.getString(14);
				
				int idRefItem = rs.getInt(15);
				String refItemName = rs.getString(16);
				String memo = rs.getString(17);				
				// Columns 18 and 19 carry a.idBillFieldLnk and its name resolved against the
				// target system's edit fields; columns 20 and 21 are the process field and its
				// item name.
				int idEditFieldFrom = rs.getInt(18);
				
				String EditFieldFrom = rs.getString(19);				
				int idEditFieldTo = rs.getInt(20);
				String EditFieldTo = rs.getString(21);
				String title = rs.getString(22);
				String enableExpress = rs.getString(23);
				int idSystem = rs.getInt(24);
				int idSystemRef = rs.getInt(25);
				int idSystemRefItem = rs.getInt(26);
				int idSystemTo = rs.getInt(27);
				String refCondition = rs.getString(28);
				String refItemCondition = rs.getString(29);
				String ValueExpress = rs.getString(30);
				ynValue = rs.getString(31);
				boolean isWholeSelect = DBUtil.getBoolean(ynValue);
				ynValue = rs.getString(32);
				boolean isSingleBill = DBUtil.getBoolean(ynValue);
				int idBillFieldFrom = rs.getInt(33);
				String BillFieldForm = rs.getString(34);
				int BodyFieldID = rs.getInt(35);
				String lnkBodyFieldName = rs.getString(36);
				String content = rs.getString(37);
				// The last arguments pass the reference field name (column 36) before its id
				// (column 35), the reverse of the select order, so keep that order if the select
				// changes.
				model.initFieldModel(idkey, TypeBusiness, idTypeBillForm, FromBillTitle, idTypeBillTo, 
						ToBillTitle, isSelect, isNeed, isRedNeed, idProcess, Process, isShowTargetBill,
						idRef, refName, idRefItem, refItemName, memo, idEditFieldFrom, EditFieldFrom,
						idEditFieldTo, EditFieldTo, title, enableExpress, idSystem,
						idSystemRef, idSystemRefItem, idSystemTo, refCondition, refItemCondition,
						ValueExpress, isWholeSelect, isSingleBill, idBillFieldFrom, 
						BillFieldForm, lnkBodyFieldName, BodyFieldID, content);
			}
		} catch (SQLException sqle) {
			// A failure mid-loop leaves the rows already passed to initFieldModel in the model.
			Log.error("loadBusinees", sqle);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, true);
		}
	}
	
	public static void loadBusineesField(BusinessFieldModel model){
		// Loads the field mappings of one link (the model's parent id) in the model's system.
		// Inner joins drop any mapping whose reference field, source edit field, target edit field
		// or process item no longer exists.
		StringBuffer strSQL = new StringBuffer("select a.idbusinessitem,a.idbusiness")
		.append(",a.idrefitemfield,b.strname,a.ideditfield,c.strname,a.ideditfieldto") //7
		.append(",d.strname,a.idprocessField,e.itemName,a.idSystem,a.idSystemRef")
		.append(",a.idSystemTo,a.content")
		.append(" from ah_businessitem a")
		.append(" join ah_referencefield b on a.idrefitemfield=b.idreferencefield and a.idSystemRef=b.idSystem")
		.append(" join ah_editfield c on a.ideditfield=c.ideditfield and a.idSystem=c.idSystem")
		.append(" join ah_editfield d on a.ideditfieldto=d.ideditfield and a.idSystemTo=d.idSystem")
		.append(" join ah_processitem e on a.idProcessField=e.idprocessitem and a.idSystem=e.idSystem")
		.append(" where a.idbusiness=").append(model.getparentID())
		.append(" and a.idSystem=").append(model.getSystemID());

		ResultSet rs = null;
		PreparedStatement pstmt = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				int idkey = rs.getInt(1); //第一个字段
				int idParent = rs.getInt(2);
				int idRefFieldID = rs.getInt(3);
				String RefFieldName = rs.getString(4);
				int idEditField = rs.getInt(5);
				String EditFieldName = rs.getString(6);
				int idEditFieldTo = rs.getInt(7);
				String ToEditFieldName = rs.getString(8);
				int idProcessField = rs.getInt(9);
				String ProcessField = rs.getString(10);
				int idSystem = rs.getInt(11);
				int idSystemRef = rs.getInt(12);
				int idSystemTo = rs.getInt(13);
				String content = rs.getString(14);
				// Each row becomes one mapping entry; idSystem, idSystemRef and idSystemTo come
				// from the row, not from the model.
				model.initFieldModel(idkey, idParent, idRefFieldID, RefFieldName, idEditField,
						EditFieldName, idEditFieldTo, ToEditFieldName, idProcessField, ProcessField, 
						idSystem, idSystemRef, idSystemTo, content);
			}
		} catch (SQLException sqle) {
			Log.error("loadBusineesField", sqle);
		} finally{
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, true);
		}
	}
	
	/**
	 * Lists every edit field of the given bill in the given system as choices for the field model.
	 */
	public static void loadFormBillField(BusinessFieldModel model, int idBill, int idSystem){
		StringBuffer strSQL = new StringBuffer("select a.ideditfield,a.strname,a.idSystem ")
			.append(" from ah_editfield a ").append( " where a.idbill=")
			.append(idBill).append(" and a.idSystem=").append(idSystem);
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		Connection conn = DBConnect.getConn();
		try{	
			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			while(rs.next()){
				int idkey = rs.getInt(1); //第一个字段
				String fieldName = rs.getString(2);
				// The idSystem argument is passed on instead of the selected a.idSystem column;
				// both are equal because of the where clause.
				model.loadFormBillField(idkey, fieldName, idSystem);
			}			
		} catch (SQLException sqle) {
			Log.error("loadFormBillField", sqle);	
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, true);
		}
	}
	
	/**
	 * Lists the edit fields of the link's source bill, looked up in the model's own system.
	 */
	public static void loadFromBillField(BusinessModel model){
		StringBuffer strSQL = new StringBuffer("select a.ideditfield,a.strname from ah_editfield a ")
			.append(" where a.idbill=").append(model.getFromTypeBill())
			.append(" and a.idSystem=").append(model.getSystemID());
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		Connection conn = DBConnect.getConn();
		try{	
			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			while(rs.next()){
				int idkey = rs.getInt(1); //第一个字段
				String fieldName = rs.getString(2);
				model.loadFromBillField(idkey, fieldName, model.getSystemID());
			}
		} catch (SQLException sqle) {
			Log.error("loadToBillField", sqle);
		} finally {
			DBUtil.closeRS(pstmt, rs, true);		
			strSQL = null;
		}		
	}
	
	/**
	 * Only process items with LNGPARAMETER=2 are offered, filtered by the idsystem and idProcess
	 * arguments.
	 */
	public static void loadProcessField(BusinessModel model, int idsystem, int idProcess){
		StringBuffer strSQL = new StringBuffer("select IDPROCESSITEM,itemName from ah_processitem ")
			.append(" where LNGPARAMETER=2 and idprocess=")
			.append(idProcess).append(" and idSystem=").append(idsystem);
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		Connection conn = DBConnect.getConn();
		try{	
			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			while(rs.next()){
				int idkey = rs.getInt(1); //第一个字段
				String fieldName = rs.getString(2);
				// The system id handed to the model is model.getSystemID(), not the idsystem
				// argument used in the query.
				model.loadProcessField(idkey, fieldName, model.getSystemID());
			}
		} catch (SQLException sqle) {
			Log.error("loadToBillField", sqle);
		} finally {
			DBUtil.closeRS(pstmt, rs, true);		
			strSQL = null;
		}		
	}

	/**
	 * Unlike the BusinessModel overload, every item of the model's process is returned, with no
	 * LNGPARAMETER filter.
	 */
	public static void loadProcessField(BusinessFieldModel model){
		StringBuffer strSQL = new StringBuffer("select a.idprocessitem,a.itemname,a.idSystem ")
			.append(" from ah_processitem a ").append(" where a.idProcess=").append(model.getProcessID())
			.append(" and a.idSystem=").append(model.getSystemID());
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		Connection conn = DBConnect.getConn();
		try{	
			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			while(rs.next()){
				int idkey = rs.getInt(1); //第一个字段
				String fieldName = rs.getString(2);
				int idSystem = rs.getInt(3);
				model.loadProcessField(idkey, fieldName, idSystem);
			}
		} catch (SQLException sqle) {
			Log.error("loadProcessField", sqle);
		} finally {
			DBUtil.closeRS(pstmt, rs, true);		
			strSQL = null;
		}		
	}
	
	/**
	 * Lists the fields of one reference in the given system.
	 */
	public static void loadReferenceField(BusinessModel model, int idsystem, int idreference){
		StringBuffer strSQL = new StringBuffer("select IDREFERENCEFIELD, STRNAME from ah_referencefield ")
		.append(" where idsystem=").append(idsystem).append(" and idreference=").append(idreference);
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		Connection conn = DBConnect.getConn();
		try{	
			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			while(rs.next()){
				int idkey = rs.getInt(1); //第一个字段
				String fieldName = rs.getString(2);
				// As in the other BusinessModel loaders, the model's own system id is stored with
				// each field, whatever idsystem was queried.
				model.loadReferenceField(idkey, fieldName, model.getSystemID());
			}			
		} catch (SQLException sqle) {
			Log.error("loadToBillField", sqle);	
		
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, true);	
		}	
	}
	
	/**
	 * The target bill's fields are queried in the target system (getToSystemID), but each one is
	 * handed to the model with model.getSystemID().
	 */
	public static void loadToBillField(BusinessModel model){
		StringBuffer strSQL = new StringBuffer("select a.ideditfield,a.strname from ah_editfield a ")
			.append(" where a.idbill=").append(model.getToTypeBillID())
			.append(" and a.idSystem=").append(model.getToSystemID());
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		Connection conn = DBConnect.getConn();
		try{	
			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			while(rs.next()){
				int idkey = rs.getInt(1); //第一个字段
				String fieldName = rs.getString(2);
				model.loadToBillField(idkey, fieldName, model.getSystemID());
			}
		} catch (SQLException sqle) {
			Log.error("loadToBillField", sqle);
		} finally {
			DBUtil.closeRS(pstmt, rs, true);		
			strSQL = null;
		}		
	}
	
	/**
	 * Fills the model's reference-field choices from the reference item, in the system given by
	 * idSystemItemID.
	 */
	public static void loadTypeRefField(BusinessFieldModel model, int idSystemItemID) {
		StringBuffer strSQL = new StringBuffer("select a.idreferencefield,a.strname,a.idSystem ")
			.append(" from ah_referencefield a ").append( " where a.idreference=").append(model.getRefItemID())
			.append(" and a.idSystem=").append(idSystemItemID);
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		Connection conn = DBConnect.getConn();
		try{	
			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			while(rs.next()){
				int idkey = rs.getInt(1); //第一个字段
				String fieldName = rs.getString(2);
				int idSystem = rs.getInt(3);
				model.loadRefField(idkey, fieldName, idSystem);
			}			
		} catch (SQLException sqle) {
			Log.error("loadTypeRefField", sqle);	
		} finally{
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, true);		
		}	
	}
	
	/**
	 * Writes one link: state 0 inserts under a new key, 1 updates by key and system, 2 deletes.
	 * The row change and the toolbar procedure run in one transaction; on failure it is rolled
	 * back and the error is not passed on.
	 */
	public static void saveField(BusinessItem model) throws SQLStatementException{		
		StringBuffer strSQL = new StringBuffer();
		int idkey = 0;
		Connection conn = null;
		// Any other state gets no connection, and since none of the branches below builds SQL,
		// nothing runs.
		if (model.getState() <= 2) conn = DBConnect.getConn();
		if (model.getState() == 0) {
			// The new key comes from DataUtil.getSystemKeyNextNo for this table and system before
			// the insert runs. It is written into the model only after the insert succeeds.
			idkey = DataUtil.getSystemKeyNextNo("ah_business", model.getSystemID(), conn, -1,-1);
			// Seven values go in as parameters, in this order: memo, title, EnableExpress,
			// REFCONDITION, REFITEMCONDITION, ValueExpress, content. The update branch keeps the
			// same order so one binding block serves both.
			strSQL.append(" insert into ah_business(idbusiness,typebusiness,idtypebillfrom")
			.append(",idtypebillto,ISWHOLE,isSingleBill,isselect,isneed,isredneed")
			.append(",idprocess,isshowtargetbill,idref,idrefitem,memo,idBillFieldLnk")
			.append(",idProcessField,title,idSystem,idSystemRef,idSystemRefItem")
			.append(",idSystemTo,IDBILLFIELDFROM,IDREFERENCEFIELD,EnableExpress") 
			.append(",REFCONDITION,REFITEMCONDITION,ValueExpress,content) values (").append(idkey)
			.append(",").append(model.getTypeBusiness())				
			.append(",").append(model.getTypeBillIDForm()).append(",").append(model.getTypeBillIDTo())
			.append(",'").append(DBUtil.getStringBoolean(model.isWholeSelect())).append("'")
			.append(",'").append(DBUtil.getStringBoolean(model.isSingleBill())).append("'")
			.append(",'").append(DBUtil.getStringBoolean(model.isSelect())).append("'")
			.append(",'").append(DBUtil.getStringBoolean(model.isNeed())).append("'")
			.append(",'").append(DBUtil.getStringBoolean(model.isRedNeed())).append("'")
			.append(",").append(model.getProcessID())
			.append(",'").append(DBUtil.getStringBoolean(model.isShowTargetBill())).append("'")
			.append(",").append(model.getRefID()).append(",").append(model.getRefItemID())
			.append(",?").append(",").append(model.getEditFieldLnkID())
			.append(",").append(model.getProcessFieldID())
			.append(",?")
			.append(",").append(model.getSystemID())
			.append(",").append(model.getSystemIDRef())
			.append(",").append(model.getSystemIDRefItem())
			.append(",").append(model.getSystemIDTo())
			.append(",").append(model.getBillFieldFromID())
			.append(",").append(model.getBodyFieldID())
			.append(",?,?,?,?,?)");
		} else if (model.getState() == 1) {
			// idSystem is only in the where clause, so an update cannot move a link to another
			// system.
			strSQL.append(" update ah_business set ")
			.append(" typebusiness=").append(model.getTypeBusiness())
			.append(",idtypebillfrom=").append(model.getTypeBillIDForm())
			.append(",idtypebillto=").append(model.getTypeBillIDTo())
			.append(",isselect='").append(DBUtil.getStringBoolean(model.isSelect())).append("'")
			.append(",isneed='").append(DBUtil.getStringBoolean(model.isNeed())).append("'")
			.append(",isredneed='").append(DBUtil.getStringBoolean(model.isRedNeed())).append("'")			
			.append(",idProcess=").append(model.getProcessID())
			.append(",isshowtargetbill='").append(DBUtil.getStringBoolean(model.isShowTargetBill())).append("'")			
			.append(",ISWHOLE='").append(DBUtil.getStringBoolean(model.isWholeSelect())).append("'")
			.append(",isSingleBill='").append(DBUtil.getStringBoolean(model.isSingleBill())).append("'")
			.append(",idref=").append(model.getRefID()).append(",idrefitem=")
			.append(model.getRefItemID()).append(",idBillFieldLnk=")
			.append(model.getEditFieldLnkID())
			.append(",idProcessField=").append(model.getProcessFieldID())
			.append(",memo=?")
			.append(",title=?")
			.append(",idSystemRef=").append(model.getSystemIDRef())
			.append(",idSystemRefItem=").append(model.getSystemIDRefItem())
			.append(",idSystemTo=").append(model.getSystemIDTo())
			.append(",IDBILLFIELDFROM=").append(model.getBillFieldFromID())
			.append(",IDREFERENCEFIELD=").append(model.getBodyFieldID())
	.append(",EnableExpress=?").append(",REFCONDITION=?")
	.append(",REFITEMCONDITION=?").append(",ValueExpress=?")
	.append(",content=?")
			.append(" where idbusiness=").append(model.getKeyID()).append(" and idSystem=").append(model.getSystemID());
		} else if (model.getState() == 2) {
			// The idbusiness>0 guard stops a model with key 0 from deleting anything.
			strSQL.append(" delete ah_business where idbusiness=")
			.append(model.getKeyID()).append(" and idbusiness>0 and idSystem=").append(model.getSystemID());
		}
		// An empty buffer means the state matched no branch, and the method returns without
		// touching the database.
		if (strSQL.length() > 0){
			PreparedStatement pstmt = null;
		    try
		    {
		    	pstmt = conn.prepareStatement(strSQL.toString());
		    	
		    	// Only insert and update have placeholders; a delete statement has none to bind.
		    	if (model.getState() < 2){
		    		pstmt.setString(1, model.getMemo());
		    		pstmt.setString(2, model.getTitle());
		    		pstmt.setString(3, model.getEnableExpress());
		    		pstmt.setString(4, model.getRefCondition());
		    		pstmt.setString(5, model.getRefItemCondtion());
		    		pstmt.setString(6, model.getValueExpress());
		    		pstmt.setString(7, model.getContent());
		    	}
		        // Auto-commit is switched off so the row change and the toolbar procedure call
		        // commit or roll back together.
		        conn.setAutoCommit(false);
		        //先删除与业务关联的工具条设置
		        if (model.getState() == 2){
		        	// For a delete the procedure runs before the row is removed, so it can still
		        	// find the link it has to clear.
		        	exeBusinessToToolbar(model.getKeyID(), model.getState(), model.getSystemID(), conn);
		        }
		        pstmt.executeUpdate();	   
		        pstmt.close();
		        // The model gets its new key only once the insert has run, and the toolbar call
		        // below uses that key.
		        if (model.getState() == 0) {
		          model.setKeyID(idkey);
		        }

		        if (model.getState() != 2) {
		          // For insert and update the procedure runs after the row is written, so it sees
		          // the current link.
		          exeBusinessToToolbar(model.getKeyID(), model.getState(), model.getSystemID(), conn);
		        }
		        conn.commit();
		    } catch (SQLException e) {
		    	try {
		            // The rollback undoes the row change and the procedure call, and the error is
		            // then passed to DataUtil.clearPK. Exceptions thrown during this cleanup are
		            // ignored.
		            conn.rollback();
		            DataUtil.clearPK(e, conn);
		          }
		          catch (Exception e2) {
		          }
		     }
		     finally
		     {
		    	 strSQL = null;
		     try
		     {
		       // Auto-commit is turned back on whether the save succeeded or not.
		       conn.setAutoCommit(true);
		       DBUtil.closeRS(pstmt, null, true);
		     }
		     catch (Exception insExp)
		     {
		     }
		   }
		}
	}
	
	/**
	 * Writes one field mapping with the same state codes as the link save, but with no explicit
	 * transaction and no toolbar call. Nonzero database errors reach the caller.
	 */
	public static void saveField(BusinessField model) throws SQLStatementException{
		StringBuffer strSQL = new StringBuffer();
		int idkey = 0;
		Connection conn = null;
		if (model.getState() <= 2) conn = DBConnect.getConn();
		if (model.getState() == 0) {
			// The key is taken from the ah_businessitem sequence of this system and kept in the
			// model only if the insert succeeds.
			idkey = DataUtil.getSystemKeyNextNo("ah_businessitem", model.getSystemID(), conn, -1,-1);
			strSQL.append(" insert into ah_businessitem(idbusinessitem,idbusiness")
			.append(",idrefitemfield,ideditfield,ideditfieldto,idprocessField")	
			.append(",idSystem,idSystemRef,idSystemTo,content")
			.append(") values (").append(idkey).append(",").append(model.getParentID())
			.append(",").append(model.getRefFieldID()).append(",").append(model.getEditFieldID())
			.append(",").append(model.getEditFieldIDTo())
			.append(",").append(model.getProcessFieldID())
			.append(",").append(model.getSystemID())
			.append(",").append(model.getSystemIDRef())
			.append(",").append(model.getSystemIDTo())
			.append(",?)");
		} else if (model.getState() == 1) {
			// The parent link may change on update, while idSystem stays fixed as part of the
			// where clause.
			strSQL.append(" update ah_businessitem set ")
			.append(" idbusiness=").append(model.getParentID())
			.append(",idrefitemfield=").append(model.getRefFieldID())
			.append(",ideditfield=").append(model.getEditFieldID())
			.append(",ideditfieldto=").append(model.getEditFieldIDTo())
			.append(",idprocessField=").append(model.getProcessFieldID())
			.append(",idSystemRef=").append(model.getSystemIDRef())
			.append(",idSystemTo=").append(model.getSystemIDTo())
			.append(",content=?")
			.append(" where idbusinessitem=").append(model.getKeyID())
			.append(" and idSystem=").append(model.getSystemID());
		} else if (model.getState() == 2) {
			// As with links, the idbusinessitem>0 guard keeps a key of 0 from deleting anything.
			strSQL.append(" delete ah_businessitem where idbusinessitem=")
			.append(model.getKeyID()).append(" and idbusinessitem>0 and idSystem=").append(model.getSystemID());
		}
		if (strSQL.length() > 0){
			PreparedStatement pstmt = null;
		    try{			    	
		    	pstmt = conn.prepareStatement(strSQL.toString());
				// content is the only placeholder, in both the insert and the update.
				if (model.getState()==0 || model.getState()==1){ //保存、修改
					pstmt.setString(1, model.getContent());
				}
		    	pstmt.executeUpdate();	    	
		        pstmt.close();		       
		        if (model.getState() == 0) {
					model.setKeyID(idkey);
				}
			} catch (SQLException e) {
				  // Every SQLException goes to DataUtil.clearPK, but only one with a nonzero error
				  // code is rethrown.
				  DataUtil.clearPK(e, conn);				  
				  if (e.getErrorCode() != 0) throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
			} finally{
				strSQL = null;
				DBUtil.closeRS(pstmt, null, true);
			}
		}
	}
}
