/*
 * Reads, writes and deletes report definitions (ah_report) and their field rows (ah_reportfield).
 * Two loaders fill either one reportModel or a TypeReportAll from a shared column list, and the
 * model argument being non-null decides both the bound parameters and the target. The save methods
 * pick insert, update or delete from the model's state: 0 adds, 1 updates, 2 deletes, and anything
 * above 2 does nothing. The two CLOB columns formwhere and wholesql are not part of the report
 * insert or update, so they are written separately with saveFormWhere and saveSelectSQL.
 */
package com.braleria.DB.baseDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.MinDB.PO_LOB;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.Log;
import com.braleria.model.report.TypeReportAll;
import com.braleria.model.report.reportField;
import com.braleria.model.report.reportModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * @Title: ReportDB.java
 * @Description: ah_report与ah_reportfield的数据库操作
 */
public class ReportDB {

	/**
	 * The column order here is the column index contract for loadReports, which reads positions 1
	 * to 34 (idreport is 1, content is 34), so adding or moving a column means renumbering there.
	 * The idmenu subquery takes the largest ah_menu id linked to this report in the same system;
	 * with no such menu it yields NULL, which getInt reads as 0. Both joins are inner, so a report
	 * without a matching ah_type row in its system, or whose system has no as_system row, is never
	 * loaded.
	 */
	private static StringBuffer reportSelect() {
		return new StringBuffer("select a.idreport,a.name,a.title,a.typereport,a.formwhere")
			.append(",a.usercondition,a.wholesql,a.typedatasource,a.ishavefind,a.isautoload,a.isfilladvfindvalue")
			.append(",a.memo,b.typecode,a.idtypereport,a.classname,a.isneedrowtotal,a.iscomplextitle,a.idfind")
			.append(",a.idtoolbar,a.issubreport,a.isneedrowaddup,a.iscanshow,a.isreportuserconnect,a.lngcross")
			.append(",a.addcrosstitle,a.addcrossexpress,a.isuserdef,c.systemcode")
			.append(",(select max(k.IDAHMENU) from ah_menu k where k.IDSYSTEMSOURCE=a.idsystem and k.idahReport=a.idreport and k.idahReport>0) as idmenu")
			.append(",a.idsystem,a.isafresh,a.iszerofillnull,a.idconn,a.content")
			.append(" from ah_report a")
			.append(" join ah_type b on a.idtypereport=b.idtype and a.idSystem=b.idSystem")
			.append(" join as_system c on c.idSystem=b.idSystem");
	}

	/**
	 * The 38 columns map one-to-one to the indexes read in loadFields. The WHERE clause is already
	 * open, so callers append either " and ..." filters or an " order by".
	 */
	private static StringBuffer fieldSelect() {
		return new StringBuffer("select a.idtypefield,a.title,a.name,a.fieldname,a.width,a.ailgn")
			.append(",a.format,a.lngshoworder,a.lngorder,a.isdesc,a.isshow,a.isfix,a.idreportfield,a.idreport")
			.append(",a.lnggroupby,a.iscross,a.lngtotal,a.isshowgrouptotal,a.title1,a.title2,a.title3")
			.append(",a.lngothertotal,a.lngfieldlocal,a.valueexpress,a.iscrossdata,a.idsystem,a.isfontcolor")
			.append(",a.colorcondition,a.iswholerow,a.iscanadvfind,a.idinheritfield,a.inheritfieldname")
			.append(",a.issameinherit,a.visiblelogic,a.iskey,a.tablename,a.columnname,a.content")
			.append(" from ah_reportfield a where a.isactive='Y' and a.idreportfield>0");
	}

	/**
	 * @title: deleteReport
	 * @description: 在调用者的事务中删除报表定义及其字段、子报表、模板、交互、查询和工具栏
	 */
	public static void deleteReport(reportModel model, Connection conn) throws SQLStatementException {
		// Deletes dependents before the ah_report row itself. Everything runs on the caller's
		// connection, and this method never commits, so saveReportModel wraps it in one
		// transaction.
		int idReport = model.getKeyID();
		int idSystem = model.getSystemID();
		String[] sqls = { "delete from ah_reportfield where idreport=? and idsystem=?",
				"delete from ah_subReportItem where idreport=? and idsystem=?",
				"delete from ah_report where idreport>0 and idreport=? and idsystem=?" };
		PreparedStatement pstmt = null;
		try {
			DesignFileDB.delReportFile(idReport, idSystem, conn);
			DesignFileDB.delRefReport(idReport, idSystem, conn);
			// Each statement is closed inside the loop before the next is prepared. The finally
			// block only has to handle the one that was open when an exception left the loop.
			for (int i = 0; i < sqls.length; i++) {
				pstmt = conn.prepareStatement(sqls[i]);
				pstmt.setInt(1, idReport);
				pstmt.setInt(2, idSystem);
				pstmt.executeUpdate();
				pstmt.close();
			}
			// Find and toolbar rows are removed using the ids held in the model, not ids re-read
			// from the database.
			FindDB.delFind(idSystem, model.getFindID(), conn);
			ToolbarModelDB.delToolbar(model.getToolbarID(), idSystem, 0, 0, 0, idReport, 0, conn);
		} catch (SQLException e) {
			// Only SQLException is converted here, and its vendor error code is kept in the new
			// exception.
			throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
		} finally {
			// Passes false where the loaders, which fetch their own connection, pass true.
			DBUtil.closeRS(pstmt, null, false);
		}
	}

	/**
	 * @title: initAllReportField
	 * @description: 装载所有报表字段到已装载的报表
	 */
	public static void initAllReportField(TypeReportAll model) {
		// Null for the single model routes every row to TypeReportAll. The ordering groups rows by
		// system and then by report, and within a report lists fixed fields first, then shown
		// fields, then fields by show order. idReport and idSystem are 0 here because no
		// parameters are bound.
		loadFields(fieldSelect().append(" order by a.idsystem,a.idreport,a.isfix desc,a.isshow desc,a.lngshoworder"), model, null, 0, 0);
	}

	/**
	 * @title: initReportField
	 * @description: 装载一个报表的字段
	 */
	public static void initReportField(int idReport, reportModel model) {
		// Binds idReport and the model's own system id. For a report with no active positive-id
		// fields the model is left unchanged.
		loadFields(fieldSelect().append(" and a.idreport=? and a.idsystem=? order by a.isfix desc,a.isshow desc,a.lngshoworder"),
				null, model, idReport, model.getSystemID());
	}

	/**
	 * When model is non-null, parameters 1 and 2 are bound and rows go to model; otherwise the SQL
	 * must have no placeholders and rows go to all.
	 */
	private static void loadFields(StringBuffer sql, TypeReportAll all, reportModel model, int idReport, int idSystem) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(sql.toString());
			if (null != model) {
				pstmt.setInt(1, idReport);
				pstmt.setInt(2, idSystem);
			}
			rs = pstmt.executeQuery();
			// Y/N-style flag columns are turned into booleans with DBUtil.getBoolean, and
			// everything else is read positionally in fieldSelect's order.
			while (rs.next()) {
				int typeField = rs.getInt(1);
				String title = rs.getString(2);
				String name = rs.getString(3);
				String fieldName = rs.getString(4);
				int width = rs.getInt(5);
				int ailgn = rs.getInt(6);
				String format = rs.getString(7);
				int showOrder = rs.getInt(8);
				int lngOrder = rs.getInt(9);
				boolean isDesc = DBUtil.getBoolean(rs.getString(10));
				boolean isShow = DBUtil.getBoolean(rs.getString(11));
				boolean isFix = DBUtil.getBoolean(rs.getString(12));
				int idKey = rs.getInt(13);
				int idRep = rs.getInt(14);
				int lngGroupby = rs.getInt(15);
				boolean isCross = DBUtil.getBoolean(rs.getString(16));
				int totalModel = rs.getInt(17);
				boolean isShowGroupTotal = DBUtil.getBoolean(rs.getString(18));
				String title1 = rs.getString(19);
				String title2 = rs.getString(20);
				String title3 = rs.getString(21);
				int lngOtherTotal = rs.getInt(22);
				int lngFieldLocal = rs.getInt(23);
				String valueExpress = rs.getString(24);
				boolean isCrossData = DBUtil.getBoolean(rs.getString(25));
				int idSys = rs.getInt(26);
				boolean isFontColor = DBUtil.getBoolean(rs.getString(27));
				String colorCondition = rs.getString(28);
				boolean isWholeRow = DBUtil.getBoolean(rs.getString(29));
				boolean isCanAdvFind = DBUtil.getBoolean(rs.getString(30));
				int inheritFieldID = rs.getInt(31);
				String inheritFieldName = rs.getString(32);
				boolean isSameInherit = DBUtil.getBoolean(rs.getString(33));
				String visibleLogic = rs.getString(34);
				boolean isKey = DBUtil.getBoolean(rs.getString(35));
				String table = rs.getString(36);
				String column = rs.getString(37);
				String content = rs.getString(38);
				if (null != model)
					model.initFieldModel(typeField, title, name, fieldName, width, ailgn, format, showOrder, lngOrder,
							isDesc, isShow, isFix, idKey, idRep, lngGroupby, isCross, totalModel, isShowGroupTotal,
							title1, title2, title3, lngOtherTotal, lngFieldLocal, valueExpress, isCrossData, idSys,
							isFontColor, colorCondition, isWholeRow, isCanAdvFind, inheritFieldID, inheritFieldName,
							isSameInherit, visibleLogic, isKey, table, column, content);
				else
					all.initFieldModel(typeField, title, name, fieldName, width, ailgn, format, showOrder, lngOrder,
							isDesc, isShow, isFix, idKey, idRep, lngGroupby, isCross, totalModel, isShowGroupTotal,
							title1, title2, title3, lngOtherTotal, lngFieldLocal, valueExpress, isCrossData, idSys,
							isFontColor, colorCondition, isWholeRow, isCanAdvFind, inheritFieldID, inheritFieldName,
							isSameInherit, visibleLogic, isKey, table, column, content);
			}
		} catch (SQLException sqle) {
			// The error is logged, not thrown, so callers cannot tell a failed load from an empty
			// one, and rows read before the failure stay in the target.
			Log.error("initReportField", sqle);
		} finally {
			DBUtil.closeRS(pstmt, rs, true);
		}
	}

	/**
	 * @title: initReportModel
	 * @description: 初始化一个报表的属性信息
	 */
	public static void initReportModel(reportModel model) {
		// The report is looked up by the model's key and system id, bound in loadReports. Unlike
		// loadAllReports there is no isactive filter, so an inactive report still loads here.
		loadReports(reportSelect().append(" where a.idreport=? and a.idSystem=?"), null, model);
	}

	/**
	 * @title: loadAllReports
	 * @description: 装载所有报表到内存
	 */
	public static void loadAllReports(TypeReportAll model, boolean includeUserReport) {
		// Only active reports with a positive id are loaded.
		StringBuffer sql = reportSelect().append(" where a.isactive='Y' and a.idreport>0");
		if (!includeUserReport)
			sql.append(" and (a.isuserdef is null or a.isuserdef<>'Y')");
		// Sorted by system, with the newest (highest) report id first within each system.
		loadReports(sql.append(" order by a.idsystem,a.idreport desc"), model, null);
	}

	/**
	 * Follows the same model-or-all rule as loadFields. Columns 5 and 7 are CLOBs read through
	 * getClob; the rest are read in reportSelect's order.
	 */
	private static void loadReports(StringBuffer sql, TypeReportAll all, reportModel model) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(sql.toString());
			if (null != model) {
				pstmt.setInt(1, model.getKeyID());
				pstmt.setInt(2, model.getSystemID());
			}
			rs = pstmt.executeQuery();
			while (rs.next()) {
				int idReport = rs.getInt(1);
				String name = rs.getString(2);
				String title = rs.getString(3);
				int typeReport = rs.getInt(4);
				String formwhere = getClob(rs, 5);
				String userCondition = rs.getString(6);
				String wholeSQL = getClob(rs, 7);
				int typeDataSource = rs.getInt(8);
				boolean isHaveFind = DBUtil.getBoolean(rs.getString(9));
				boolean isAutoLoad = DBUtil.getBoolean(rs.getString(10));
				boolean isFillAdvFindValue = DBUtil.getBoolean(rs.getString(11));
				String memo = rs.getString(12);
				String typeCode = rs.getString(13);
				int idTypeReport = rs.getInt(14);
				String className = rs.getString(15);
				boolean isNeedRowTotal = DBUtil.getBoolean(rs.getString(16));
				boolean isComplexTitle = DBUtil.getBoolean(rs.getString(17));
				int idFind = rs.getInt(18);
				int idToolbar = rs.getInt(19);
				boolean isSubReport = DBUtil.getBoolean(rs.getString(20));
				boolean isNeedRowAddUp = DBUtil.getBoolean(rs.getString(21));
				boolean isCanShow = DBUtil.getBoolean(rs.getString(22));
				boolean isReportUserConnect = DBUtil.getBoolean(rs.getString(23));
				int lngCross = rs.getInt(24);
				String addCrossTitle = rs.getString(25);
				String addCrossExpress = rs.getString(26);
				boolean isUserDef = DBUtil.getBoolean(rs.getString(27));
				String systemCode = rs.getString(28);
				int idMenu = rs.getInt(29);
				int idSystem = rs.getInt(30);
				boolean isAfresh = DBUtil.getBoolean(rs.getString(31));
				boolean isZeroFillNull = DBUtil.getBoolean(rs.getString(32));
				int idConn = rs.getInt(33);
				String content = rs.getString(34);
				if (null != model)
					model.initReportModel(idReport, name, title, typeReport, formwhere, userCondition, wholeSQL,
							typeDataSource, isHaveFind, isAutoLoad, isFillAdvFindValue, memo, typeCode, idTypeReport,
							className, isNeedRowTotal, isComplexTitle, idFind, idToolbar, isSubReport, isNeedRowAddUp,
							isCanShow, isReportUserConnect, lngCross, addCrossTitle, addCrossExpress, isUserDef,
							systemCode, idMenu, idSystem, isAfresh, isZeroFillNull, idConn, content);
				else
					all.initReportModel(idReport, name, title, typeReport, formwhere, userCondition, wholeSQL,
							typeDataSource, isHaveFind, isAutoLoad, isFillAdvFindValue, memo, typeCode, idTypeReport,
							className, isNeedRowTotal, isComplexTitle, idFind, idToolbar, isSubReport, isNeedRowAddUp,
							isCanShow, isReportUserConnect, lngCross, addCrossTitle, addCrossExpress, isUserDef,
							systemCode, idMenu, idSystem, isAfresh, isZeroFillNull, idConn, content);
			}
		} catch (SQLException sqle) {
			// Failures are logged only, as in loadFields.
			Log.error("loadReports", sqle);
		} finally {
			DBUtil.closeRS(pstmt, rs, true);
		}
	}

	private static String getClob(ResultSet rs, int col) throws SQLException {
		Object value = PO_LOB.get_LOB(rs.getClob(col));
		// A null LOB becomes "", so formwhere and wholesql are never null in a loaded model.
		return null == value ? "" : value.toString();
	}

	/**
	 * @title: saveFormWhere
	 * @description: 保存报表的whereSQL
	 */
	public static void saveFormWhere(int idkey, int idSystem, String formWhere) {
		// Builds a WHERE condition from the two ints, e.g. idkey 12 and idSystem 3 give
		// "idReport=12 and idSystem=3", which PO_LOB.saveClob uses to locate the row whose
		// formwhere CLOB it writes.
		StringBuffer sql = new StringBuffer("idReport=").append(idkey).append(" and idSystem=").append(idSystem);
		PO_LOB.saveClob("ah_report", "formwhere", sql.toString(), formWhere);
	}

	/**
	 * @title: saveSelectSQL
	 * @description: 保存报表的完整查询SQL
	 */
	public static void saveSelectSQL(int idkey, int idSystem, String wholeSQL) {
		// Builds the same row condition as saveFormWhere but targets the wholesql column.
		StringBuffer sql = new StringBuffer("idReport=").append(idkey).append(" and idSystem=").append(idSystem);
		PO_LOB.saveClob("ah_report", "wholesql", sql.toString(), wholeSQL);
	}

	/**
	 * @title: saveReportField
	 * @description: 保存一个报表字段,状态0增加,1修改,2删除
	 */
	public static void saveReportField(reportField model) throws SQLStatementException {
		// State 3 and above are ignored, so a field already saved and marked with a higher state
		// is skipped.
		if (model.getState() > 2)
			return;
		Connection conn = DBConnect.getConn();
		int idkey = model.getKeyID();
		StringBuffer sql = new StringBuffer();
		if (model.getState() == 0) {
			// A new field gets its key from the per-system sequence in DataUtil before the insert.
			// The key is written back to the model only after the insert succeeds.
			idkey = DataUtil.getSystemKeyNextNo("ah_reportfield", model.getSystemID(), conn, -1, -1);
			// 36 bound values, then the literal 'Y' for isactive, then the key and the system id
			// as placeholders 37 and 38.
			sql.append("insert into ah_reportfield(idtypefield,title,name,fieldname,width,ailgn,format,lngshoworder")
				.append(",lngorder,isdesc,isshow,isfix,idreport,lnggroupby,iscross,lngtotal,isshowgrouptotal,title1,title2")
				.append(",title3,lngothertotal,lngfieldlocal,valueexpress,iscrossdata,isfontcolor,colorcondition,iswholerow")
				.append(",iscanadvfind,idinheritfield,inheritfieldname,issameinherit,visiblelogic,iskey,tablename,columnname")
				.append(",content,isactive,idreportfield,idsystem) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?")
				.append(",?,?,?,?,?,?,?,?,?,?,?,'Y',?,?)");
		} else if (model.getState() == 1) {
			sql.append("update ah_reportfield set idtypefield=?,title=?,name=?,fieldname=?,width=?,ailgn=?,format=?")
				.append(",lngshoworder=?,lngorder=?,isdesc=?,isshow=?,isfix=?,idreport=?,lnggroupby=?,iscross=?,lngtotal=?")
				.append(",isshowgrouptotal=?,title1=?,title2=?,title3=?,lngothertotal=?,lngfieldlocal=?,valueexpress=?")
				.append(",iscrossdata=?,isfontcolor=?,colorcondition=?,iswholerow=?,iscanadvfind=?,idinheritfield=?")
				.append(",inheritfieldname=?,issameinherit=?,visiblelogic=?,iskey=?,tablename=?,columnname=?,content=?")
				.append(" where idreportfield=? and idsystem=?");
		} else
			sql.append("delete from ah_reportfield where idreportfield>0 and idreportfield=? and idsystem=?");
		PreparedStatement pstmt = null;
		try {
			pstmt = conn.prepareStatement(sql.toString());
			int i = 1;
			// The 36 setters follow the column order shared by the insert and update. For a delete
			// they are skipped, so i stays 1 and the key and system id become parameters 1 and 2.
			if (model.getState() != 2) {
				pstmt.setInt(i++, model.getDisplayType());
				pstmt.setString(i++, model.getTitle());
				pstmt.setString(i++, model.getName());
				pstmt.setString(i++, model.getField());
				pstmt.setInt(i++, model.getWidth());
				pstmt.setInt(i++, model.getAlign());
				pstmt.setString(i++, model.getFormat());
				pstmt.setInt(i++, model.getShowOrder());
				pstmt.setInt(i++, model.getLngOrder());
				pstmt.setString(i++, DBUtil.getStringBoolean(model.isDesc()));
				pstmt.setString(i++, DBUtil.getStringBoolean(model.isShow()));
				pstmt.setString(i++, DBUtil.getStringBoolean(model.isFix()));
				// The field's parent id is stored as its idreport.
				pstmt.setInt(i++, model.getParentID());
				pstmt.setInt(i++, model.getLngGroupBy());
				pstmt.setString(i++, DBUtil.getStringBoolean(model.isCrossTitle()));
				pstmt.setInt(i++, model.getTotalModel());
				pstmt.setString(i++, DBUtil.getStringBoolean(model.isShowGroupTotal()));
				pstmt.setString(i++, model.getTitle1());
				pstmt.setString(i++, model.getTitle2());
				pstmt.setString(i++, model.getTitle3());
				pstmt.setInt(i++, model.getOtherTotal());
				pstmt.setInt(i++, model.getFieldLocal());
				pstmt.setString(i++, model.getValueExpress());
				pstmt.setString(i++, DBUtil.getStringBoolean(model.isCrossData()));
				pstmt.setString(i++, DBUtil.getStringBoolean(model.isFontColor()));
				pstmt.setString(i++, model.getColorCondition());
				pstmt.setString(i++, DBUtil.getStringBoolean(model.isWholeRow()));
				pstmt.setString(i++, DBUtil.getStringBoolean(model.isCanAdvFind()));
				pstmt.setInt(i++, model.getInheritFieldID());
				pstmt.setString(i++, model.getInheritFieldName());
				pstmt.setString(i++, DBUtil.getStringBoolean(model.isSameInherit()));
				pstmt.setString(i++, model.getVisibleLogic());
				pstmt.setString(i++, DBUtil.getStringBoolean(model.isKey()));
				pstmt.setString(i++, model.getTable());
				pstmt.setString(i++, model.getColumnName());
				pstmt.setString(i++, model.getContent());
			}
			// The key and system id are always the last two parameters: 37 and 38 for insert and
			// update, 1 and 2 for delete.
			pstmt.setInt(i++, idkey);
			pstmt.setInt(i, model.getSystemID());
			pstmt.executeUpdate();
			if (model.getState() == 0)
				model.setKeyID(idkey);
		} catch (SQLException e) {
			// The error and connection go to DataUtil.clearPK before the error is rethrown with
			// its vendor code.
			DataUtil.clearPK(e, conn);
			throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
		} finally {
			DBUtil.closeRS(pstmt, null, true);
		}
	}

	/**
	 * @title: saveReportModel
	 * @description: 保存报表信息,状态0增加,1修改,2删除(删除时使用事务)
	 */
	public static void saveReportModel(reportModel model) throws SQLStatementException {
		// State 3, which this method sets after a successful insert or update, makes a repeated
		// call do nothing.
		if (model.getState() > 2)
			return;
		Connection conn = DBConnect.getConn();
		// A delete spans several tables, so it runs with auto-commit off and is committed once.
		// Any failure rolls back all of it.
		if (model.getState() == 2) {
			try {
				conn.setAutoCommit(false);
				deleteReport(model, conn);
				conn.commit();
			} catch (Exception e) {
				try {
					conn.rollback();
				} catch (Exception innerE) {
				}
				// Errors from the rollback are ignored. The original error is rethrown with the
				// fixed code 2000 instead of its vendor code.
				throw new SQLStatementException(e.getLocalizedMessage(), 2000);
			} finally {
				try {
					// Auto-commit is restored before the connection is returned to DBConnect's
					// pool, so the next user of the connection does not inherit the manual-commit
					// mode.
					conn.setAutoCommit(true);
				} catch (Exception e) {
				}
				DBConnect.getConnObject().freeConnection(conn);
			}
			// Returns so the insert/update code below is not reached for a delete.
			return;
		}
		int idkey = model.getKeyID();
		StringBuffer sql = new StringBuffer();
		if (model.getState() == 0) {
			// For an insert, the new key comes from the per-system sequence. There are 27 bound
			// values, the literal 'Y' for isactive, then the key and system id as parameters 28
			// and 29.
			idkey = DataUtil.getSystemKeyNextNo("ah_report", model.getSystemID(), conn, -1, -1);
			sql.append("insert into ah_report(idtypereport,name,title,typereport,usercondition,typedatasource,ishavefind")
				.append(",isautoload,isfilladvfindvalue,memo,classname,isneedrowtotal,iscomplextitle,idfind,idtoolbar")
				.append(",issubreport,isneedrowaddup,iscanshow,isreportuserconnect,lngcross,addcrosstitle,addcrossexpress")
				.append(",isuserdef,isafresh,iszerofillnull,idconn,content,isactive,idreport,idsystem)")
				.append(" values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,'Y',?,?)");
		} else
			sql.append("update ah_report set idtypereport=?,name=?,title=?,typereport=?,usercondition=?,typedatasource=?")
				.append(",ishavefind=?,isautoload=?,isfilladvfindvalue=?,memo=?,classname=?,isneedrowtotal=?")
				.append(",iscomplextitle=?,idfind=?,idtoolbar=?,issubreport=?,isneedrowaddup=?,iscanshow=?")
				.append(",isreportuserconnect=?,lngcross=?,addcrosstitle=?,addcrossexpress=?,isuserdef=?,isafresh=?")
				.append(",iszerofillnull=?,idconn=?,content=? where idreport=? and idsystem=?");
		PreparedStatement pstmt = null;
		try {
			pstmt = conn.prepareStatement(sql.toString());
			int i = 1;
			// The parent id is stored as idtypereport. Name and title are trimmed, so both must be
			// non-null.
			pstmt.setInt(i++, model.getParentID());
			pstmt.setString(i++, model.getName().trim());
			pstmt.setString(i++, model.getTitle().trim());
			pstmt.setInt(i++, model.getTypeReport());
			pstmt.setString(i++, model.getUserCondition());
			pstmt.setInt(i++, model.getTypeDataSource());
			pstmt.setString(i++, DBUtil.getStringBoolean(model.isHaveFind()));
			pstmt.setString(i++, DBUtil.getStringBoolean(model.isAutoLoad()));
			pstmt.setString(i++, DBUtil.getStringBoolean(model.isFillAdvFindValue()));
			pstmt.setString(i++, model.getMemo());
			pstmt.setString(i++, model.getClassName());
			pstmt.setString(i++, DBUtil.getStringBoolean(model.isNeedRowTotal()));
			pstmt.setString(i++, DBUtil.getStringBoolean(model.isComplexTitle()));
			pstmt.setInt(i++, model.getFindID());
			pstmt.setInt(i++, model.getToolbarID());
			pstmt.setString(i++, DBUtil.getStringBoolean(model.isSubReport()));
			pstmt.setString(i++, DBUtil.getStringBoolean(model.isNeedRowAddUp()));
			pstmt.setString(i++, DBUtil.getStringBoolean(model.isCanShow()));
			pstmt.setString(i++, DBUtil.getStringBoolean(model.isReportUserConnect()));
			pstmt.setInt(i++, model.getLngCross());
			pstmt.setString(i++, model.getAddCrossTitle());
			pstmt.setString(i++, model.getAddCrossExpress());
			pstmt.setString(i++, DBUtil.getStringBoolean(model.isUserDef()));
			pstmt.setString(i++, DBUtil.getStringBoolean(model.isAfresh()));
			pstmt.setString(i++, DBUtil.getStringBoolean(model.isZeroFillNull()));
			pstmt.setInt(i++, model.getConnID());
			pstmt.setString(i++, model.getContent());
			pstmt.setInt(i++, idkey);
			pstmt.setInt(i, model.getSystemID());
			// Logs the SQL text with placeholders, not the bound values.
			Log.outPrint(sql.toString(), 3);
			pstmt.executeUpdate();
			if (model.getState() == 0)
				model.setKeyID(idkey);
			// Marks the model as saved; see the state check at the top.
			model.setState(3);
		} catch (SQLException e) {
			DataUtil.clearPK(e, conn);
			throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
		} finally {
			DBUtil.closeRS(pstmt, null, true);
		}
	}
}
