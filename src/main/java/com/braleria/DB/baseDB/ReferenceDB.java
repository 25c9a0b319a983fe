/*
 * Reads and writes reference definitions stored in ah_Reference, their column rows in
 * ah_referenceField, and the menu, find and toolbar rows tied to them, all through plain JDBC.
 * Loaders build a select, walk the result set and hand each row's values, read by fixed column
 * position, to a model method such as initModel or initFieldModel. Savers pick insert, update or
 * delete from the model's state 0, 1 or 2, and set state 3 after a successful insert or update.
 * Every method that prepares a statement closes it through DBUtil.closeRS in a finally block.
 */
package com.braleria.DB.baseDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.MinDB.PO_LOB;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.CommPro;
import com.braleria.model.Util.Log;
import com.braleria.model.refAndFind.FindModel;
import com.braleria.model.refAndFind.RefColumnModel;
import com.braleria.model.refAndFind.RefItemModel;
import com.braleria.model.refAndFind.RefenceField;
import com.braleria.model.refAndFind.ReferenceModel;
import com.braleria.model.refAndFind.TypeReferenceAll;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The class has no fields and every member is static. Each call gets its own connection from
 * DBConnect unless one is passed in, so work that must share one transaction has to receive the
 * caller's connection, as deleteReference does.
 */
public class ReferenceDB {
	/**
	 * Trial-runs a reference's SQL with the model's find condition on the model's named connection
	 * to see whether it executes; the rows are never read. Returns the exception's localized
	 * message on failure, and the initial empty message on success or when sql is empty.
	 */
	static public String checkRefenceData(ReferenceModel model, String sql) {
		StringBuffer strSQL = new StringBuffer(sql);
		String message = "";
		if (strSQL.length() == 0) {
			return message;
		}
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			// 设定table 条件 排序
			FindModel findModel = model.getFindCondition();
			Connection conn = DBConnect.getConn(model.getConnName());
			pstmt = DBUtil.getStatement(strSQL.toString(), findModel, conn);
			rs = pstmt.executeQuery();
		} catch (Exception sqle) {
			// Any exception, from getting the connection through executing the query, becomes the
			// return value. The finally block still runs before this return, so the statement is
			// closed on this path too.
			message = sqle.getLocalizedMessage();
			return message;
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, true);
		}
		return message;
	}

	/**
	 * Removes every field row of one reference in one system, using the default connection. Both
	 * ids are ints appended straight into the SQL, so no quoting is involved. The
	 * idReferenceField>0 term keeps rows whose key is 0 or negative out of the delete.
	 */
	static public void deleteAllField(int idRef, int idSystem)
			throws SQLStatementException {
		StringBuffer strSQL = new StringBuffer(
				" delete ah_referenceField where idReferenceField>0 ")
				.append(" and idReference=").append(idRef)
				.append(" and idSystem=").append(idSystem);

		PreparedStatement pstmt = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.executeUpdate();
		} catch (SQLException e) {
			// Only an exception with a non-zero vendor error code is rethrown, carrying that code.
			// One with code 0 ends the method without an error reaching the caller.
			if (e.getErrorCode() != 0) {
				throw new SQLStatementException(e.getLocalizedMessage(), e
						.getErrorCode());
			}
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, null, true);
		}
	}

	/**
	 * Deletes the ah_menu rows whose IDAHREF points at the given reference. The caller's
	 * connection is used when given, so in saveReferenceModel the menu delete joins the same
	 * uncommitted transaction as the reference delete. A null connection falls back to the default
	 * one.
	 */
	private static void deleteMenuRef(int idRef, int idSystem, Connection conn)
			throws SQLStatementException {
		// A key of 0 returns at once, so this method never deletes menu rows with IDAHREF=0.
		if (idRef == 0) {
			return;
		}
		StringBuffer strSQL = new StringBuffer(
				" delete ah_menu where idAhMenu>0 and IDAHREF=").append(
				idRef).append(" and idSystem=").append(idSystem);
		if (null == conn)
			conn = DBConnect.getConn();
		if (strSQL.length() > 0) {
			PreparedStatement pstmt = null;
			try {
				pstmt = conn.prepareStatement(strSQL.toString());
				pstmt.executeUpdate();
				pstmt.close();
			} catch (SQLException e) {
				if (e.getErrorCode() != 0) {
					throw new SQLStatementException(e.getLocalizedMessage(), e
							.getErrorCode());
				}
			} finally {
				strSQL = null;
				DBUtil.closeRS(pstmt, null, true);
			}
		}
	}

	/**
	 * Deletes the references attached to one list, identified by idList and the list's system,
	 * together with their menu, find and toolbar rows. Everything runs on the caller's connection,
	 * and this method issues no commit or rollback itself. The ReferenceModel built from the two
	 * ids supplies the key, system, find and toolbar ids used by the dependent deletes.
	 */
	static public void deleteReference(int idsystem, int idList,
			Connection conn) throws SQLStatementException {
		StringBuffer strSQL = new StringBuffer(
				" delete ah_Reference where idsystem>0 and idReference>0 and idList=")
				.append(idList).append(" and idSystemList=").append(idsystem);

		if (strSQL.length() > 0) {
			PreparedStatement pstmt = null;
			ReferenceModel model = new ReferenceModel(idList, idsystem);
			try {
				pstmt = conn.prepareStatement(strSQL.toString());
				Log.outPrint(strSQL.toString(), 3);
				// Order: menu rows first, then the reference rows, then the find and toolbar rows.
				// Because every step shares conn, a caller running without autocommit can roll
				// them back together.
				deleteMenuRef(model.getKeyID(), model.getSystemID(), conn);
				pstmt.executeUpdate();
				FindDB.delFind(model.getSystemID(), model.getFindID(), conn);
				ToolbarModelDB.delToolbar(model.getToolbarID(),model.getSystemID(), 0, 0, 0, 0, 0, conn);
				pstmt.close();
			} catch (Exception e) {
				// Every exception, including SQLStatementException from the nested deletes, is
				// rethrown as SQLStatementException with the fixed code 2000. The message is kept,
				// but the original vendor code is not passed on.
				throw new SQLStatementException(e.getLocalizedMessage(), 2000);
			} finally {
				strSQL = null;
				try {
					DBUtil.closeRS(pstmt, null, true);
				} catch (Exception ex) {
				}
			}
		}
	}

	@SuppressWarnings("unused")
	static public void getRefCheck(RefItemModel model, String sql) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(sql);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				String strtype = rs.getString(1);
				String locationRef = rs.getString(2);
				String systemName = rs.getString(3);
				String Name = rs.getString(4);
				String title = rs.getString(5);
				String fieldName = rs.getString(6);
				String fieldTitle = rs.getString(7);
				int type = rs.getInt(8);
				int systemID = rs.getInt(9);
				int idkey = rs.getInt(10);
				model.loadItem(strtype, locationRef, systemName, Name, title,
						fieldName, fieldTitle, type, systemID, idkey);

			}
		} catch (SQLException sqle) {
			Log.error("getRefCheck", sqle);

		} finally {
			DBUtil.closeRS(pstmt, rs, true);
		}
	}

	/**
	 * Loads the active field rows of every reference in one query and passes each to
	 * model.initFieldModel. The inner joins require a matching au_layerrule row and a matching
	 * filter-field row in ah_referencefield, so a field without both is skipped. Rows are grouped
	 * by system and reference; inside a reference, fixed fields come first, then shown fields,
	 * then the rest by lngshowOrder.
	 */
	static public void initAllRefenceField(TypeReferenceAll model) {

		StringBuffer strSQL = new StringBuffer(
				"select a.strname,a.strtitle,a.strfield")
				.append(
						",a.lngwidth,a.idtypefield,a.format,a.lnkLngDisplay,a.lngOrder")
				.append(
						",a.isDesc,a.isfix,a.isshow,a.AILGN,a.idReferenceField")
				.append(
						",a.lngshowOrder,a.isFilterLocal,a.idreference,a.isKey")
				.append(
						",a.idlayerrule,b.NAME,a.idFilterField,c.strname,a.idSystem")
				.append(
						",a.idSystemRef,a.idSystemEdit ,b.idfield,A.isFontColor")
				.append(",A.colorCondition,a.isWholeRow,a.isCanAdvFind,a.content").append(
						" from ah_referencefield a ").append(
						" join au_layerrule b on a.idlayerrule=b.IDLAYERRULE and a.idSystemEdit=b.idSystem")
				.append(
						" join ah_referencefield c on a.idFilterField=c.idReferenceField and a.idSystemRef=c.idSystem ")
				.append(
						" where a.ISACTIVE='Y' and a.idReferenceField<>0 AND a.idreference<>0")
				.append(
						" order by a.idSystem,a.idreference,a.isfix desc,a.isshow desc,a.lngshowOrder");

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			// Column positions below must follow the select list exactly across its 30 columns;
			// for example, position 13 is a.idReferenceField and 19 is b.NAME. Inserting a column
			// into the select shifts every later getXxx index.
			while (rs.next()) {
				String strname = rs.getString(1);
				String strtitle = rs.getString(2);
				String strfield = rs.getString(3);
				int lngwidth = rs.getInt(4);
				int idtypefield = rs.getInt(5);
				String strformat = rs.getString(6);
				int lnkLngDisplay = rs.getInt(7);
				int lngOrder = rs.getInt(8);
				String ynValue = rs.getString(9);
				// Flag columns hold Y/N text. ynValue is reused for each one and converted at once
				// by DBUtil.getBoolean, before the next column overwrites it.
				boolean isDesc = DBUtil.getBoolean(ynValue);
				ynValue = rs.getString(10);
				boolean isfix = DBUtil.getBoolean(ynValue);
				ynValue = rs.getString(11);
				boolean isshow = DBUtil.getBoolean(ynValue);
				int AILGN = rs.getInt(12);
				int keyid = rs.getInt(13);
				int showOrder = rs.getInt(14);
				ynValue = rs.getString(15);
				boolean isFilterLocal = DBUtil.getBoolean(ynValue);
				int idParent = rs.getInt(16);
				ynValue = rs.getString(17);
				boolean isKey = DBUtil.getBoolean(ynValue);
				int layerEditID = rs.getInt(18);
				String layerFieldName = rs.getString(19);
				int idFilterField = rs.getInt(20);
				String FilterFieldName = rs.getString(21);
				int idSystem = rs.getInt(22);
				int idsystemRef = rs.getInt(23);
				int idsystemEdit = rs.getInt(24);
				int idEditField = rs.getInt(25);
				ynValue = rs.getString(26);
				boolean isFontColor = DBUtil.getBoolean(ynValue);
				String colorCondition = rs.getString(27);
				ynValue = rs.getString(28);
				boolean isWholeRow = DBUtil.getBoolean(ynValue);
				ynValue = rs.getString(29);
				boolean isCanAdvFind = DBUtil.getBoolean(ynValue);
				String content =rs.getString(30);

				model.initFieldModel(idtypefield, strformat, strname, strtitle,
						lngwidth, strfield, lnkLngDisplay, lngOrder, isDesc,
						isfix, isshow, AILGN, keyid, showOrder, isFilterLocal,
						idParent, isKey, layerEditID, layerFieldName,
						idFilterField, FilterFieldName, idSystem, idsystemRef,
						idsystemEdit, idEditField, isFontColor, colorCondition,
						isWholeRow,isCanAdvFind,content);

			}
		} catch (SQLException sqle) {
			// The logged tag is initRefenceField, not this method's name, so a failure here
			// appears in the log under that name.
			Log.error("initRefenceField", sqle);

		} finally {
			DBUtil.closeRS(pstmt, rs, true);
			strSQL = null;
		}

	}

	/**
	 * Runs the reference's whole select and loads its rows into the model through
	 * DataSourceDesignDB.loadDataSource. The select is trimmed and, if non-empty, rewritten by
	 * MinDBUtil.getMaxRowWhereSQL for the model's database type. An empty select, before or after
	 * the rewrite, returns without touching the database.
	 */
	static public void initRefenceData(ReferenceModel model) {
		StringBuffer strSQL = new StringBuffer(model.getSelectWhole().trim());
		if (strSQL.length() == 0) {
			return;
		}
		int type = model.getTypeDataBase();
		// getSelectWhole is read a second time here; the first buffer only served the emptiness
		// check.
		strSQL = new StringBuffer(MinDBUtil.getMaxRowWhereSQL(model.getSelectWhole().trim(),type));
		if (strSQL.length() == 0) {
			return;
		}
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			// 设定table 条件 排序
			FindModel findModel = model.getFindCondition();
			Connection conn = DBConnect.getConn(model.getConnName());
			// The statement comes from DBUtil.getStatement with the find condition. It runs on the
			// connection named by the model, not on the default connection that the definition
			// loaders in this class use.
			pstmt = DBUtil.getStatement(strSQL.toString(), findModel, conn);
			rs = pstmt.executeQuery();
			DataSourceDesignDB.loadDataSource(rs,model);
		} catch (SQLException sqle) {
			Log.error(strSQL.toString());
			Log.error("initRefenceData", sqle);
		} catch (SQLStatementException sql) {
			Log.error(strSQL.toString());
			Log.error("initRefenceData", sql);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, true);
		}
	}

	/**
	 * Loads the active fields of one reference, chosen by model.getKeyID() and
	 * model.getSystemID(), using the same 30-column mapping as initAllRefenceField. The inner
	 * joins drop fields lacking a matching layer rule or filter field. Rows arrive fixed first,
	 * then shown, then by lngshowOrder.
	 */
	static public void initRefenceField(ReferenceModel model) {

		StringBuffer strSQL = new StringBuffer(
				"select a.strname,a.strtitle,a.strfield")
				.append(
						",a.lngwidth,a.idtypefield,a.format,a.lnkLngDisplay,a.lngOrder")
				.append(
						",a.isDesc,a.isfix,a.isshow,a.AILGN,a.idReferenceField")
				.append(
						",a.lngshowOrder,a.isFilterLocal,a.idreference,a.isKey")
				.append(
						",a.idlayerrule,b.NAME,a.idFilterField,c.strname,a.idSystem")
				.append(
						",a.idSystemRef,a.idSystemEdit ,b.idfield,A.isFontColor")
				.append(",A.colorCondition,a.isWholeRow,a.isCanAdvFind,a.content").append(
						" from ah_referencefield a ").append(
						" join au_layerrule b on a.idlayerrule=b.IDLAYERRULE and a.idSystemEdit=b.idSystem")
				.append(
						" join ah_referencefield c on a.idFilterField=c.idReferenceField and a.idSystemRef=c.idSystem ")
				.append(
						" where a.ISACTIVE='Y' and a.idReferenceField<>0").append(
						" and a.idreference=?").append(" and a.idSystem=")
				.append(model.getSystemID()).append(
						" order by a.isfix desc,a.isshow desc,a.lngshowOrder");

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL.toString());
			// The reference key is the only bound parameter. The system id is appended into the
			// SQL text, so index 1 is the only setter needed.
			pstmt.setInt(1, model.getKeyID());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				String strname = rs.getString(1);
				String strtitle = rs.getString(2);
				String strfield = rs.getString(3);
				int lngwidth = rs.getInt(4);
				int idtypefield = rs.getInt(5);
				String strformat = rs.getString(6);
				int lnkLngDisplay = rs.getInt(7);
				int lngOrder = rs.getInt(8);
				String ynValue = rs.getString(9);
				boolean isDesc = DBUtil.getBoolean(ynValue);
				ynValue = rs.getString(10);
				boolean isfix = DBUtil.getBoolean(ynValue);
				ynValue = rs.getString(11);
				boolean isshow = DBUtil.getBoolean(ynValue);
				int AILGN = rs.getInt(12);
				int keyid = rs.getInt(13);
				int showOrder = rs.getInt(14);
				ynValue = rs.getString(15);
				boolean isFilterLocal = DBUtil.getBoolean(ynValue);
				int idParent = rs.getInt(16);
				ynValue = rs.getString(17);
				boolean isKey = DBUtil.getBoolean(ynValue);
				int layerEditID = rs.getInt(18);
				String layerFieldName = rs.getString(19);
				int idFilterField = rs.getInt(20);
				String FilterFieldName = rs.getString(21);
				int idSystem = rs.getInt(22);
				int idsystemRef = rs.getInt(23);
				int idsystemEdit = rs.getInt(24);
				int idEditField = rs.getInt(25);
				ynValue = rs.getString(26);
				boolean isFontColor = DBUtil.getBoolean(ynValue);
				String colorCondition = rs.getString(27);
				ynValue = rs.getString(28);
				boolean isWholeRow = DBUtil.getBoolean(ynValue);
				ynValue = rs.getString(29);
				boolean isCanAdvFind = DBUtil.getBoolean(ynValue);
				String content =rs.getString(30);
				model.initFieldModel(idtypefield, strformat, strname, strtitle,
						lngwidth, strfield, lnkLngDisplay, lngOrder, isDesc,
						isfix, isshow, AILGN, keyid, showOrder, isFilterLocal,
						idParent, isKey, layerEditID, layerFieldName,
						idFilterField, FilterFieldName, idSystem, idsystemRef,
						idsystemEdit, idEditField, isFontColor, colorCondition,
						isWholeRow,isCanAdvFind,content);

			}
		} catch (SQLException sqle) {
			Log.error("initRefenceField", sqle);

		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, true);
		}
	}

	@SuppressWarnings("unused")
	static public void initRefenceModel(ReferenceModel model) {
		StringBuffer strSQL = new StringBuffer(
				"select a.idReference,a.FormWhere,a.machingModel")
				.append(
						",a.strmemo,a.strname,a.idTree,a.UserCondition,a.isLocal,a.WHOLESELECT")
				.append(
						",a.idtype,b.typeCode,a.strTitle,a.idToolbar,a.isFilterTree,a.typeDataSource")
				.append(",c.strname,a.idfind,a.idList,d.name,a.isLeafSelect,a.idSystem")
				.append(
						",a.idSystemTree,a.idSystemList,a.isZeroFillNull,a.isNeedLoad,a.idConn,a.content").append(
						" from ah_reference a ").append(
						" join ah_type b on a.idtype=b.idtype and a.idSystem=b.idSystem").append(" join ah_reference c on c.idReference=a.idTree  and a.idSystemTree=c.idSystem").append(
						" join ah_list d on d.idlist=a.idlist  and a.idSystemList=d.idSystem").append(
						" where a.isactive='Y' and a.idReference=").append(
						model.getKeyID()).append(" and a.idSystem=").append(
						model.getSystemID()).append(
						" order by a.idReference desc");
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				int idkey = rs.getInt(1);
				String fromWhere = "";
				// On Oracle the FormWhere column is read as a CLOB and converted with
				// PO_LOB.get_LOB; other databases read it as plain text. WHOLESELECT at position 9
				// is handled the same way.
				if (CommPro.getTypeDataBase() == CommPro.DATABASE_OACLE) {

					fromWhere = String.valueOf(PO_LOB.get_LOB(rs.getClob(2)));
				} else {
					fromWhere = rs.getString(2);
				}
				int machingModel = rs.getInt(3);
				String memo = rs.getString(4);
				String name = rs.getString(5);
				int idTreeID = rs.getInt(6);
				String userCondition = rs.getString(7);
				String ynValue = rs.getString(8);
				boolean isLocal = DBUtil.getBoolean(ynValue);
				String wholeSQL = "";
				if (CommPro.getTypeDataBase() == CommPro.DATABASE_OACLE) {

					wholeSQL = String.valueOf(PO_LOB.get_LOB(rs.getClob(9)));
				} else {
					wholeSQL = rs.getString(9);
				}
				int parentID = rs.getInt(10);
				String typeCode = rs.getString(11);
				String title = rs.getString(12);
				int idToolbar = rs.getInt(13);
				ynValue = rs.getString(14);
				boolean isFilterTree = DBUtil.getBoolean(ynValue);
				int typeDataSource = rs.getInt(15);
				String TreeModelName = rs.getString(16);
				int idfind = rs.getInt(17);
				int idList = rs.getInt(18);
				String listName = rs.getString(19);
				ynValue = rs.getString(20);
				boolean isLeafSelect = DBUtil.getBoolean(ynValue);
				int idSystem = rs.getInt(21);
				int idSystemTree = rs.getInt(22);
				int idSystemList = rs.getInt(23);
				ynValue = rs.getString(24);
				boolean isZeroFillNull = DBUtil.getBoolean(ynValue);
				ynValue = rs.getString(25);
				boolean isNeedLoad = DBUtil.getBoolean(ynValue);
				int idConn =rs.getInt(26);
				String content =rs.getString(27);
				// idtype from column 10 is passed as the parentID argument. This matches
				// saveReferenceModel, which writes getParentID() into idType.
				model.initModel(idkey, fromWhere, machingModel, memo, name,
						idTreeID, userCondition, isLocal, wholeSQL, parentID,
						typeCode, title, idToolbar, isFilterTree,
						typeDataSource, TreeModelName, idfind, idList,
						listName, isLeafSelect, idSystem, idSystemTree,
						idSystemList, isZeroFillNull, isNeedLoad,idConn,content);
			}
		} catch (SQLException sqle) {
			Log.error("initRefenceModel", sqle);

		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, true);
		}
	}

	@SuppressWarnings("unused")
	static public void initRefenceModelFromList(ReferenceModel model) {
		StringBuffer strSQL = new StringBuffer(
				"select a.idReference,a.FormWhere")
				.append(",a.machingModel,a.strmemo,a.strname,a.idTree,a.UserCondition")
				.append(",a.isLocal,a.WHOLESELECT,a.idtype,b.typeCode,a.strTitle")
				.append(
						",a.idToolbar,a.isFilterTree,a.typeDataSource,c.strname")
				.append(",a.idfind,a.idList,d.name,a.isLeafSelect,a.idSystem,a.idSystemTree")
				.append(",a.idSystemList,a.isZeroFillNull,a.isNeedLoad,a.idConn,a.content").append(
						" from ah_reference a ").append(
						" join ah_type b on a.idtype=b.idtype and a.idSystem=b.idSystem").append(" join ah_reference c on c.idReference=a.idTree  and a.idSystemTree=c.idSystem").append(
						" join ah_list d on d.idlist=a.idlist  and a.idSystemList=d.idSystem").append(
						" where a.isactive='Y' and a.idList=").append(
						model.getListID()).append(" and a.idSystemList=")
				.append(model.getSystemIDList()).append(
						" order by a.idReference desc");
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				int idkey = rs.getInt(1);
				String fromWhere = "";
				if (CommPro.getTypeDataBase() == CommPro.DATABASE_OACLE) {

					fromWhere = String.valueOf(PO_LOB.get_LOB(rs.getClob(2)));
				} else {
					fromWhere = rs.getString(2);
				}
				int machingModel = rs.getInt(3);
				String memo = rs.getString(4);
				String name = rs.getString(5);
				int idTreeID = rs.getInt(6);
				String userCondition = rs.getString(7);
				String ynValue = rs.getString(8);
				boolean isLocal = DBUtil.getBoolean(ynValue);
				String wholeSQL = "";
				if (CommPro.getTypeDataBase() == CommPro.DATABASE_OACLE) {

					wholeSQL = String.valueOf(PO_LOB.get_LOB(rs.getClob(9)));
				} else {
					wholeSQL = rs.getString(9);
				}
				int parentID = rs.getInt(10);
				String typeCode = rs.getString(11);
				String title = rs.getString(12);
				int idToolbar = rs.getInt(13);
				ynValue = rs.getString(14);
				boolean isFilterTree = DBUtil.getBoolean(ynValue);
				int typeDataSource = rs.getInt(15);
				String TreeModelName = rs.getString(16);
				int idfind = rs.getInt(17);
				int idList = rs.getInt(18);
				String listName = rs.getString(19);
				ynValue = rs.getString(20);
				boolean isLeafSelect = DBUtil.getBoolean(ynValue);
				int idSystem = rs.getInt(21);
				int idSystemTree = rs.getInt(22);
				int idSystemList = rs.getInt(23);
				ynValue = rs.getString(24);
				boolean isZeroFillNull = DBUtil.getBoolean(ynValue);
				ynValue = rs.getString(25);
				boolean isNeedLoad = DBUtil.getBoolean(ynValue);
				int idConn=rs.getInt(26);
				String content=rs.getString(27);
				model.initModel(idkey, fromWhere, machingModel, memo, name,
						idTreeID, userCondition, isLocal, wholeSQL, parentID,
						typeCode, title, idToolbar, isFilterTree,
						typeDataSource, TreeModelName, idfind, idList,
						listName, isLeafSelect, idSystem, idSystemTree,
						idSystemList, isZeroFillNull, isNeedLoad,idConn,content);
			}
		} catch (SQLException sqle) {
			Log.error("initRefenceModel", sqle);

		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, true);
		}

	}

	/**
	 * Collects the layer rules with a positive IDFIELD that point at an ah_editfield row in the
	 * same system. The id, name and system of each are handed to model.setLayerField.
	 */
	static public void loadAllLayerField(RefColumnModel model) {
		StringBuffer strSQL = new StringBuffer(
				"select a.IDLAYERRULE, a.Name,a.IDSYSTEM ").append(
				" from au_layerrule a ").append(
				" join ah_editfield b on a.IDFIELD=b.ideditField and a.idsystem=b.idsystem")
				.append(" where idfield>0 ");
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				int idKey = rs.getInt(1);
				String name = rs.getString(2);
				int idSystem = rs.getInt(3);
				model.setLayerField(idKey, name, idSystem);
			}
		} catch (SQLException sqle) {
			Log.error("loadAllLayerField", sqle);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, true);
		}
	}

	@SuppressWarnings("unused")
	static public void loadAllReference(TypeReferenceAll model) {
		StringBuffer strSQL = new StringBuffer(
				"select a.idReference,a.FormWhere")
				.append(",a.machingModel,a.strmemo,a.strname,a.idTree,a.UserCondition")
				.append(",a.isLocal,a.WHOLESELECT,a.idtype,b.typeCode,a.strTitle,a.idToolbar")
				.append(",a.isFilterTree,a.typeDataSource,c.strname,a.idfind,a.idList")
				.append(",d.name,a.isLeafSelect,e.systemCode,a.idSystem,a.idSystemTree")
				.append(" ,a.idSystemList,a.isZeroFillNull,a.isNeedLoad,a.idConn,a.content ").append(
						" from ah_reference a ").append(
						" join ah_type b on a.idtype=b.idtype and a.idSystem=b.idSystem").append(" join ah_reference c on c.idReference=a.idTree and c.idSystem=a.idSystemTree").append(
						" join ah_list d on d.idlist=a.idlist and d.idSystem=a.idSystemList").append(" join as_system e on e.idSystem=b.idSystem ").append(
						" where a.isactive='Y' ").append(
						" and a.idReference<>0 ").append(
						" order by a.idReference desc");
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				int idkey = rs.getInt(1);
				String fromWhere = "";
				if (CommPro.getTypeDataBase() == CommPro.DATABASE_OACLE) {

					fromWhere = String.valueOf(PO_LOB.get_LOB(rs.getClob(2)));
				} else {
					fromWhere = rs.getString(2);
				}
				int machingModel = rs.getInt(3);
				String memo = rs.getString(4);
				String name = rs.getString(5);
				int idTreeID = rs.getInt(6);
				String userCondition = rs.getString(7);
				String ynValue = rs.getString(8);
				boolean isLocal = DBUtil.getBoolean(ynValue);
				String wholeSQL = "";
				if (CommPro.getTypeDataBase() == CommPro.DATABASE_OACLE) {
					wholeSQL = String.valueOf(PO_LOB.get_LOB(rs.getClob(9)));
				} else {
					wholeSQL = rs.getString(9);
				}
				int parentID = rs.getInt(10);
				String typeCode = rs.getString(11);
				String title = rs.getString(12);
				int idToolbar = rs.getInt(13);
				ynValue = rs.getString(14);
				boolean isFilterTree = DBUtil.getBoolean(ynValue);
				int typeDataSource = rs.getInt(15);
				String TreeModelName = rs.getString(16);
				int idfind = rs.getInt(17);
				int idList = rs.getInt(18);
				String listName = rs.getString(19);
				ynValue = rs.getString(20);
				boolean isLeafSelect = DBUtil.getBoolean(ynValue);
				String systemCode = rs.getString(21);
				int idSystem = rs.getInt(22);
				int idSystemTree = rs.getInt(23);
				int idSystemList = rs.getInt(24);
				ynValue = rs.getString(25);
				boolean isZeroFillNull = DBUtil.getBoolean(ynValue);
				ynValue = rs.getString(26);
				boolean isNeedLoad = DBUtil.getBoolean(ynValue);
				int idConn=rs.getInt(27);
				String content = rs.getString(28);

				// The type code passed on is prefixed with the system code; for example, system
				// code "AB" and type code "01" give "AB01".
				String fullTypeCode = new StringBuffer(systemCode).append(typeCode)
						.toString();
				typeCode = null;
				systemCode = null;
				model.initRefenceAll(idkey, fromWhere, machingModel, memo,
						name, idTreeID, userCondition, isLocal, wholeSQL,
						parentID, fullTypeCode, title, idToolbar, isFilterTree,
						typeDataSource, TreeModelName, idfind, idList,
						listName, isLeafSelect, idSystem, idSystemTree,
						idSystemList, isZeroFillNull, isNeedLoad,idConn,content);
			}
		} catch (SQLException sqle) {
			Log.error("loadAllReference", sqle);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, true);
		}
	}

	/**
	 * Hands the key and name of every field row of one reference to model.loadTreeField. Unlike
	 * the field loaders above, there is no ISACTIVE filter and no join, so inactive fields are
	 * included. The system passed on is the argument, not a column.
	 */
	static public void loadAllTreeFields(RefColumnModel model, int idkey,
			int idSystem) {
		StringBuffer strSQL = new StringBuffer(
				"select idReferenceField,strname from ah_referencefield ")
				.append("where idreference= ").append(idkey).append(
						" and idSystem=").append(idSystem);
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				int idKey = rs.getInt(1);
				String name = rs.getString(2);
				model.loadTreeField(idKey, name, idSystem);
			}
		} catch (SQLException sqle) {
			Log.error("loadAllTreeFields", sqle);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, true);
		}
	}

	/**
	 * Writes one field row according to model.getState(): 0 inserts with a new key from
	 * DataUtil.getSystemKeyNextNo for the field's system, 1 updates by key and system, and 2
	 * deletes. Any other state builds no SQL, and the method returns without touching the
	 * database. After a successful statement the state becomes 3, and an insert also stores the
	 * new key in the model.
	 */
	static public void saveField(RefenceField model)
			throws SQLStatementException {
		StringBuffer strSQL = new StringBuffer();
		int idkey = 0;
		Connection conn = null;
		// The connection is fetched only for states 0 to 2. For any other state it stays null, and
		// the empty-SQL check below keeps it from being used.
		if (model.getState() <= 2) {
			conn = DBConnect.getConn();
		}
		if (model.getState() == 0) {
			idkey = DataUtil.getSystemKeyNextNo("ah_referenceField", model
					.getSystemID(), conn, -1, -1);
			// Numbers and Y/N flags are appended into the text. The six free-text values go
			// through placeholders in this order: name, title, field, format, color condition,
			// content. The update below uses the same order, which lets one set of setString calls
			// serve both.
			strSQL
					.append(" insert into ah_referenceField(idReferenceField,idReference")
					.append(
							",strName,strTitle,isShow,isFix,lngWidth,lngorder,isDesc")
					.append(",strField,ailgn,lngShoworder,lnkLngDisplay,isfilterlocal,idtypefield")
					.append(",format,isKey,idlayerrule,idFilterField,idSystem,idsystemEdit")
					.append(",idSystemRef,isFontColor,isWholeRow,isCanAdvFind")
					.append(",colorCondition,CONTENT) values (").append(idkey)
					.append(",").append(model.getParentID()).append(",?,?")
					.append(",'").append(
							DBUtil.getStringBoolean(model.isShow())).append("'")
					.append(",'").append(
							DBUtil.getStringBoolean(model.isFix())).append("'")
					.append(",").append(model.getWidth()).append(",").append(
							model.getLngOrder()).append(",'").append(
							DBUtil.getStringBoolean(model.isDesc())).append("'")
					.append(",?").append(",").append(model.getAlign()).append(
							",").append(model.getShowOrder()).append(",")
					.append(model.getLnkLngDisplay()).append(",'").append(
							DBUtil.getStringBoolean(model.isFilterLocal()))
					.append("'").append(",").append(model.getDisplayType())
					.append(",?").append(
							",'").append(
							DBUtil.getStringBoolean(model.isKey())).append("'")
					.append(",").append(model.getLayerEditID()).append(",")
					.append(model.getFilterField()).append(",").append(
							model.getSystemID()).append(",").append(
							model.getSystemIDEdit()).append(",").append(
							model.getSystemIDRef()).append(",'").append(
							DBUtil.getStringBoolean(model.isFontColor()))
					.append("'").append(",'").append(
							DBUtil.getStringBoolean(model.isWholeRow())).append(
							"'").append(",'").append(
							DBUtil.getStringBoolean(model.isCanAdvFind()))
					.append("'").append(",?,?)");
		} else if (model.getState() == 1) {
			strSQL.append(" update ah_referenceField set ").append(
					" idReference=").append(model.getParentID()).append(
					",idFilterField=").append(model.getFilterField()).append(
					",strName=?").append(
					",strTitle=?").append(
					",isShow='").append(
							DBUtil.getStringBoolean(model.isShow())).append("'")
					.append(",isFix='").append(
							DBUtil.getStringBoolean(model.isFix())).append("'")
					.append(",lngWidth=").append(model.getWidth()).append(
							",lngorder=").append(model.getLngOrder()).append(
							",isDesc='").append(
							DBUtil.getStringBoolean(model.isDesc())).append("'")
					.append(",strField=?").append(",ailgn=").append(
							model.getAlign()).append(",lngShoworder=").append(
							model.getShowOrder()).append(",lnkLngDisplay=")
					.append(model.getLnkLngDisplay()).append(",isfilterlocal='")
					.append(
							DBUtil.getStringBoolean(model.isFilterLocal()))
					.append("'").append(",idtypefield=").append(
							model.getDisplayType()).append(",format=?").append(",isKey='")
					.append(DBUtil.getStringBoolean(model.isKey())).append("'")
					.append(",idlayerrule=").append(model.getLayerEditID())
					.append(",idSystemEdit=").append(model.getSystemIDEdit())
					.append(",idSystemRef=").append(model.getSystemIDRef())
					.append(",isFontColor='").append(
							DBUtil.getStringBoolean(model.isFontColor()))
					.append("'").append(",colorCondition=?").append(",CONTENT=?").append(",isWholeRow='")
					.append(DBUtil.getStringBoolean(model.isWholeRow())).append(
							"'").append(",isCanAdvFind='").append(
							DBUtil.getStringBoolean(model.isCanAdvFind()))
					.append("'").append(
							" where idReferenceField>0 and idReferenceField=")
					.append(model.getKeyID()).append(" and idSystem=").append(
							model.getSystemID());
		} else if (model.getState() == 2) {
			strSQL.append(
					" delete ah_referenceField where idReferenceField>0 ")
					.append("and idReferenceField=").append(model.getKeyID())
					.append(" and idSystem=").append(model.getSystemID());
		}

		if (strSQL.length() > 0) {
			PreparedStatement pstmt = null;

			try {
				pstmt = conn.prepareStatement(strSQL.toString());
				Log.outPrint(strSQL.toString(), 3);
				// Indexes 1 to 6 must line up with the placeholder order shared by the insert and
				// the update. A delete has no placeholders, so nothing is bound for state 2. The
				// field text is trimmed before binding.
				if (model.getState() == 0 || model.getState() == 1 ) {
					pstmt.setString(1, model.getName());
					pstmt.setString(2, model.getTitle());
					pstmt.setString(3, model.getField().trim());
					pstmt.setString(4, model.getFormat());
					pstmt.setString(5, model.getColorCondition());
					pstmt.setString(6, model.getContent());
				}
				pstmt.executeUpdate();
				if (model.getState() == 0) {
					model.setKeyID(idkey);
				}
				model.setState(3);
				pstmt.close();
			} catch (SQLException e) {
				// The exception and connection go to DataUtil.clearPK before any rethrow. The
				// state is set to 3 only after a successful update, so a failed row keeps its
				// pending state.
				DataUtil.clearPK(e, conn);
				if (e.getErrorCode() != 0) {
					throw new SQLStatementException(e.getLocalizedMessage(), e
							.getErrorCode());
				}
			} finally {
				strSQL = null;
				DBUtil.closeRS(pstmt, null, true);
			}
		}
	}

	/**
	 * Saves every row of the column model in index order through the single-row saveField. The
	 * first row that throws stops the loop, and rows saved before it are not undone here.
	 */
	static public void saveField(RefColumnModel model)
			throws SQLStatementException {
		try {
			int size = model.getRowCount();
			for (int i = 0; i < size; i++) {
				saveField(model.getField(i));
			}
		} catch (SQLStatementException ex) {
			throw ex;
		}
	}

	/**
	 * Writes only the width of each column back to its ah_referenceField row, one update per
	 * column. A SQLException is logged and ends the loop, so columns after the failing one keep
	 * their old stored width.
	 */
	static public void saveFieldWidth(ReferenceModel model) {
		StringBuffer strSQL = new StringBuffer();
		int size = model.getColumnCount();
		PreparedStatement pstmt = null;
		Connection conn = DBConnect.getConn();
		try {
			for (int i = 0; i < size; i++) {
				strSQL = new StringBuffer(
						" update ah_referenceField set lngwidth=? where idReferenceField=?")
						.append(" and idSystem=").append(model.getSystemID());
				// The SQL is identical on every pass but is rebuilt and prepared per column, and
				// each statement is closed before the next. The finally block covers the one still
				// open when an exception breaks the loop.
				pstmt = conn.prepareStatement(strSQL.toString());
				pstmt.setInt(1, model.getField(i).getWidth());
				pstmt.setInt(2, model.getField(i).getKeyID());
				pstmt.executeUpdate();
				pstmt.close();
			}
		} catch (SQLException sqle) {
			Log.error("saveFieldWidth", sqle);

		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, null, true);
		}
	}

	/**
	 * Stores the text into the FormWhere column through PO_LOB.saveClob. The row is picked by a
	 * where clause built from the ids; for example, key 5 in system 2 gives "idReference=5 and
	 * idSystem=2".
	 */
	static public void saveFormWhere(int idkey, String wholeSQL, int idSystem) {
		StringBuffer whereClause = new StringBuffer("idReference=")
		.append(idkey).append(" and idSystem=").append(idSystem);
		PO_LOB.saveClob("ah_Reference", "FormWhere",whereClause.toString(),wholeSQL);
	}

	/**
	 * Writes one reference header according to model.getState(): 0 inserts with a key from
	 * DataUtil.getSystemKeyNextNo, 1 updates by key and system, and 2 deletes the row with its
	 * menu, find and toolbar rows in one transaction. Unlike saveField, every SQLException is
	 * rethrown with its code. A delete leaves the state unchanged, while insert and update set it
	 * to 3.
	 */
	static public void saveReferenceModel(ReferenceModel model)
			throws SQLStatementException {
		StringBuffer strSQL = new StringBuffer();
		int idkey = 0;
		Connection conn = null;

		if (model.getState() <= 2) {
			conn = DBConnect.getConn();
		}
		if (model.getState() == 0) {
			idkey = DataUtil.getSystemKeyNextNo("ah_Reference", model
					.getSystemID(), conn, -1, -1);
			// Five texts go through placeholders in this order: title, name, user condition, memo,
			// content. The update uses the same order, so the shared setString calls below fit
			// both. Note that isZeroFillNull is filled from model.isInputLoad(), and idType from
			// getParentID().
			strSQL
					.append(" insert into ah_Reference(idReference,strTitle,strName")
					.append(",UserCondition,idTree,machingModel,isLocal,idType")
					.append(
							",strMemo,idToolbar,isFilterTree,typeDataSource,idfind")
					.append(
							",isLeafSelect,idList,idSystem,idSystemTree,idSystemList")
					.append(",isZeroFillNull,isNeedLoad,idConn,content) values (").append(idkey)
					.append(",?")
					.append(",?")
					.append(",?")
					.append(",")
					.append(model.getTreeModelID()).append(",").append(
							model.getMachingModel()).append(",'").append(
							DBUtil.getStringBoolean(model.isLocal())).append(
							"'").append(",").append(model.getParentID())
					.append(",?").append(
							",").append(model.getToolbarID()).append(",'")
					.append(
							DBUtil.getStringBoolean(model.isFilterTree()))
					.append("'").append(",").append(
							model.getTypeDataSource()).append(",").append(
							model.getFindID()).append(",'").append(
							DBUtil.getStringBoolean(model.isLeafSelect()))
					.append("'").append(",").append(model.getListID()).append(
							",").append(model.getSystemID()).append(",")
					.append(model.getSystemIDTree()).append(",").append(
							model.getSystemIDList()).append(",'").append(
							DBUtil.getStringBoolean(model.isInputLoad()))
					.append("'").append(",'").append(
							DBUtil.getStringBoolean(model.isNeedLoad()))
					.append("'").append(",").append(model.getConnID())
					.append(",?)");;
	} else if (model.getState() == 1) {
		strSQL.append(" update ah_Reference set ").append(" strTitle=?")
				.append(",strName=?")
				.append(",UserCondition=?").append(",idTree=")
				.append(model.getTreeModelID()).append(",machingModel=")
				.append(model.getMachingModel()).append(",isLocal='")
				.append(DBUtil.getStringBoolean(model.isLocal()))
				.append("'").append(",idType=").append(model.getParentID())
				.append(",strMemo=?").append(",idToolbar=").append(
						model.getToolbarID()).append(",isFilterTree='")
				.append(
						DBUtil.getStringBoolean(model.isFilterTree()))
				.append("'").append(",typeDataSource=").append(
						model.getTypeDataSource()).append(",idfind=")
				.append(model.getFindID()).append(",idList=").append(
						model.getListID()).append(",isLeafSelect='").append(
						DBUtil.getStringBoolean(model.isLeafSelect()))
				.append("'").append(",isZeroFillNull='").append(
						DBUtil.getStringBoolean(model.isInputLoad())).append(
						"'").append(",isNeedLoad='").append(
						DBUtil.getStringBoolean(model.isNeedLoad())).append(
						"'").append(",idSystemTree=").append(
						model.getSystemIDTree()).append(",idSystemList=")
				.append(model.getSystemIDList()).append(",idConn=").append(
						model.getConnID()).append(",content=?").append(" where idReference=")
				.append(model.getKeyID()).append(" and idSystem=").append(
						model.getSystemID());
	} else if (model.getState() == 2) {
		strSQL.append(
				" delete ah_Reference where idsystem>0 and idReference=")
				.append(model.getKeyID()).append(" and idSystem=").append(
						model.getSystemID());
	}
	// isDel marks that this call switched autocommit off, so the commit and rollback below happen
	// only for deletes.
	boolean isDel = false;
	if (strSQL.length() > 0) {
		PreparedStatement pstmt = null;
		try {
			// For a delete, the menu rows go first, on the same connection and inside the
			// transaction, before the reference row itself.
			if (model.getState() == 2) {
				conn.setAutoCommit(false);
				isDel = true;
				deleteMenuRef(model.getKeyID(), model.getSystemID(), conn);
			}
			pstmt = conn.prepareStatement(strSQL.toString());
			Log.outPrint(strSQL.toString(), 3);
			if (model.getState() < 2) {
				// Title and name are trimmed before binding; the other three values are bound as
				// they are. State 2 is excluded because the delete has no placeholders.
				pstmt.setString(1, model.getTitle().trim());
				pstmt.setString(2, model.getName().trim());
				pstmt.setString(3, model.getUserCondition());
				pstmt.setString(4, model.getMemo());
				pstmt.setString(5, model.getContent());
			}
			pstmt.executeUpdate();

			// Find and toolbar rows are removed only after the reference delete succeeded, on the
			// same connection and before the commit. They therefore belong to the same transaction
			// as the reference delete.
			if (isDel) {
				FindDB
						.delFind(model.getSystemID(), model.getFindID(),
								conn);
				ToolbarModelDB.delToolbar(model.getToolbarID(),
						model.getSystemID(), 0, 0, 0, 0, 0, conn);
			}
			if (model.getState() == 0) {
				model.setKeyID(idkey);
			}
			if (model.getState() == 1 || model.getState() == 0) {
				model.setState(3);
			}
			if (isDel) {
				conn.commit();
			}
			pstmt.close();
		} catch (SQLException e) {
			// Rollback and DataUtil.clearPK run inside their own try, so any error from them is
			// dropped and the original SQLException is the one rethrown.
			try {
				if (isDel) {
					conn.rollback();
				}
				DataUtil.clearPK(e, conn);
			} catch (Exception ex) {
			}
			throw new SQLStatementException(e.getLocalizedMessage(), e
					.getErrorCode());

		} finally {
			strSQL = null;
			try {
				// Autocommit is switched back on in every case, including inserts and updates that
				// never turned it off, so the connection leaves this method in autocommit mode.
				conn.setAutoCommit(true);
				DBUtil.closeRS(pstmt, null, true);
			} catch (Exception ex) {
			}
		}

	}

	}

	@SuppressWarnings("unused")
	static public void saveSelectSQL(int idkey, String wholeSQL, int idSystem) {
		StringBuffer whereClause = new StringBuffer("idReference=")
				.append(idkey).append(" and idSystem=").append(idSystem);

		PO_LOB.saveClob("ah_Reference", "WHOLESELECT",whereClause.toString(),wholeSQL);

	}

}
