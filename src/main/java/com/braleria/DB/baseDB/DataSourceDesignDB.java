/*
 * Builds, checks and runs the SQL behind data-source models, then copies the query results into
 * those models. The public entry points branch on the model's data-source type (simple, advanced
 * or stored procedure) and call private counters and loaders. Each loader takes the model's whole
 * or count SELECT and resolves ##...## expressions through getSQL. It then wraps the statement for
 * paging, filtering, a row limit or a column-only probe, runs it on the connection the model
 * names, and passes the ResultSet to loadDataSource(ResultSet, ...). That method matches result
 * columns to the model's fields by name and converts each value by its display type. Advanced
 * sources bind the model's find condition through DBUtil.getStatement, while simple and
 * stored-procedure sources run plain prepared statements.
 */
package com.braleria.DB.baseDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.MinDB.PO_LOB;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.CommPro;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.MSystemEnv;
import com.braleria.model.Util.SystemEnv;
import com.braleria.model.baseModel.ADataSourceModel;
import com.braleria.model.baseModel.DataSourceConstant;
import com.braleria.model.baseModel.EditType;
import com.braleria.model.baseModel.ListDataSource;
import com.braleria.model.iDataSource.IDataSourceField;
import com.braleria.model.iDataSource.ILoadDataSource;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.report.reportModel;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * 数据源设计用数据库操作类。
 */
public class DataSourceDesignDB {

	/**
	 * 检查高级数据源的后缀条件是否正确。
	 * @param model
	 * @throws SQLStatementException
	 */
	public static void checkAdvCondinaton(ILoadDataSource model)
			throws SQLStatementException {
		// 取出全SQL语句，并替换“##”表达式
		String strSQL2 = model.getSelectWhole();
		// Expressions are resolved before wrapping, so the statement sent to the database holds
		// concrete values instead of ## markers.
		strSQL2 = getSQL(strSQL2, model.getVisit());
		StringBuffer strSQL = new StringBuffer();
		PreparedStatement pstmt = null;
		try {

			// 拼装新SQL语句：多加了个 where 1=2，避免查询出大量数据
			if (model.getTypeDataBase() == CommPro.DATABASE_OACLE) {
				// For the Oracle database type the query becomes a subquery with the always-false
				// where 1=2, so the database parses the statement and its bound conditions but
				// returns no rows.
				strSQL.append(" select * from (").append(strSQL2).append(
						") a where 1=2");
			} else {
				// Other database types run the statement unchanged, so on those the check executes
				// the full statement.
				strSQL = strSQL.append(strSQL2);
			}
			Connection conn = DBConnect.getConn(model.getConnName());
			// DBUtil.getStatement binds the model's find condition, and these suffix conditions
			// are what this method validates.
			pstmt = DBUtil.getStatement(strSQL.toString(), model
					.getFindCondition(), conn);
			// The update count is ignored. Success is signalled only by returning without an
			// exception.
			pstmt.executeUpdate();
			pstmt.close();
			// Connection warnings and a closed connection are only logged with the statement text.
			// They never fail the check, and the other query methods below handle them the same
			// way.
			if (conn.getWarnings() != null) {
				Log.error(new StringBuffer(conn.getWarnings().getMessage())
						.append("====").append(strSQL).toString());
			}
			if (conn.isClosed()) {
				Log.error(new StringBuffer("conn.isClosed====").append(strSQL)
						.toString());
			}
		} catch (SQLException ex) {
			Log.error(strSQL.toString());
			String message = ex.getLocalizedMessage();
			// A SQLException whose vendor error code is 0 is logged and swallowed, so the caller
			// sees a passing check. Only non-zero codes surface as a SQLStatementException
			// carrying that code.
			if (ex.getErrorCode() != 0) {
				throw new SQLStatementException(message, ex.getErrorCode());
			}
		} finally {

			// 关闭所有数据库游标对象
			DBUtil.closeRS(pstmt, null, true);
			strSQL = null;
			strSQL2 = null;
		}

	}

	/**
	 * 检查单一数据源的SQL语句是否正确。
	 * @param model
	 * @param sql
	 * @return
	 */
	public static String checkDataSource(ILoadDataSource model, String sql) {

		// Returns an empty string when the SQL runs and otherwise the localized failure message,
		// so callers read the text instead of catching an exception.
		int typeDataSource = model.getTypeDataSource(); // 取得数据源类型
		String message = "";
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {

			// 取得当前连接对象
			Connection conn = DBConnect.getConn(model.getConnName());

			// Simple sources run the caller's sql as is, with no parameter binding.
			if (typeDataSource == DataSourceConstant.DATASOURCE_SIMPLES) {

				try {
					pstmt = conn.prepareStatement(sql);
					rs = pstmt.executeQuery();
				} catch (Exception ex) {
					message = ex.getLocalizedMessage();
				}
			} else if (typeDataSource == DataSourceConstant.DATASOURCE_ADV) {

				try {
					// Advanced sources bind the model's find condition, so sql must contain the
					// placeholders that DBUtil.getStatement fills.
					pstmt = DBUtil.getStatement(sql, model.getFindCondition(),
							conn);
					rs = pstmt.executeQuery();
				} catch (Exception ex) {
					message = ex.getLocalizedMessage();
				}
			} else if (typeDataSource == DataSourceConstant.DATASOURCE_SP) {
				try {

					// 调用通用存储过程操作类，取得全SQL语句
					ProcedureAndSQLDB.getSQLProcedure(model, model);
					// getSQLProcedure receives the model as both arguments and fills its whole
					// SELECT. Only the Oracle type then probes that SELECT with where 1=2. Other
					// database types count as valid once getSQLProcedure returns, and the sql
					// argument is not used on this branch.
					if (model.getTypeDataBase() == CommPro.DATABASE_OACLE) {
						String strSQL2 = model.getSelectWhole();
						strSQL2 = new StringBuffer(" select * from (").append(
								strSQL2).append(") a where 1=2").toString();
						pstmt = conn.prepareStatement(strSQL2.toString());
						rs = pstmt.executeQuery();
					}
				} catch (Exception ex) {
					message = ex.getLocalizedMessage();
				}

			}
		} catch (Exception ex) {
			// A failure outside the per-type blocks, such as while getting the connection, returns
			// ex.toString(). Unlike the localized messages above, this text includes the exception
			// class name.
			return ex.toString();
		} finally {
			// Whatever statement and result set a branch opened are closed here, whether that
			// branch succeeded or failed.
			DBUtil.closeRS(pstmt, rs, true);
		}
		// An unrecognised data-source type falls through with the empty message, which reads the
		// same as success.
		return message;

	}

	/**
	 * 高级数据源求记录总数。
	 * @param model
	 * @param tableModel
	 * @param filterStr
	 * @return
	 * @throws SQLStatementException
	 */
	private static int getAdvDataCount(ILoadDataSource model,
			ILoadDataSource tableModel, String filterStr)
			throws SQLStatementException {

		// 取得高级数据源的全SQL语句，并替换“##”表达式
		String strSQL2 = model.getSelectCount();
		// A blank count SELECT returns 0 without touching the database.
		if (strSQL2.trim().length() == 0) {
			return 0;
		}
		strSQL2 = getSQL(strSQL2, model.getVisit());

		StringBuffer strSQL = new StringBuffer(strSQL2);

		// 加过滤条件
		if (filterStr.trim().length() > 0) {
			// filterStr must not be null because it is trimmed unchecked. The filter is applied
			// outside the source query, so it can refer to the query's column aliases. For
			// example, NAME='x' gives select * from (<sql>) a where NAME='x'.
			strSQL = new StringBuffer().append(" select * from (").append(
					strSQL).append(") a where ").append(filterStr);
		}

		// 取得记录条数的SQL语句
		strSQL = new StringBuffer("SELECT count(*) FROM (").append(strSQL)
				.append(") a ");
		if (strSQL.length() == 0) {
			return 0;
		}

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		int count = 0;
		try {
			Connection conn = DBConnect.getConn(model.getConnName());
			// The find condition is bound after the filter and count wrapping, so its placeholders
			// must still be in the final text, inside the nested subqueries.
			pstmt = DBUtil.getStatement(strSQL.toString(), model
					.getFindCondition(), conn);

			rs = pstmt.executeQuery();
			// count(*) yields one row, and if no row comes back the method reports 0.
			if (rs.next()) {
				count = rs.getInt(1);
			}

			if (conn.getWarnings() != null) {
				Log.error(new StringBuffer(conn.getWarnings().getMessage())
						.append("====").append(strSQL).toString());
			}
			if (conn.isClosed()) {
				Log.error(new StringBuffer("conn.isClosed====").append(strSQL)
						.toString());
			}
		} catch (SQLException sqle) {
			Log.error(strSQL.toString());
			// Unlike checkAdvCondinaton, this method rethrows every SQLException whatever its
			// error code, after logging the statement.
			throw new SQLStatementException(sqle.getLocalizedMessage(), sqle
					.getErrorCode());
		} finally {
			DBUtil.closeRS(pstmt, rs, true);
			strSQL = null;
			strSQL2 = null;
		}
		return count;

	}

	/**
	 * 构造单据的SQL语句。
	 * @param model
	 * @return
	 */
	public static String getBillSelect(ADataSourceModel model) {
		// Builds ' SELECT [distinct] <columns><from/where>' from the model's field list. Fixed
		// fields come first, then all other fields, each written as field expression AS name.
		StringBuffer strSQL = new StringBuffer();
		StringBuffer strWhole = new StringBuffer();
		String strDesc = "";
		int count = model.getColumnCount();
		IDataSourceField field;

		// 加入固定字段
		for (int i = 0; i < count; i++) {
			field = model.getFieldCol(i);
			if (field.isFix()) {
				// The first column starts a fresh buffer so no leading comma is written, and each
				// later one is prefixed with a comma. For fixed f1 named A and normal f2 named B
				// the list is f1 AS A,f2 AS B.
				if (strSQL.length() > 0) {
					strSQL.append(",").append(field.getField()).append(
							" AS ").append(field.getName());
				} else {
					strSQL = new StringBuffer(field.getField()).append(
							" AS ").append(field.getName());
				}
			}
		}

		// 加入普通字段
		for (int i = 0; i < count; i++) {
			field = model.getFieldCol(i);
			if (!field.isFix()) {
				if (strSQL.length() > 0) {
					strSQL.append(",").append(field.getField()).append(
							" AS ").append(field.getName());
				} else {
					strSQL = new StringBuffer(field.getField()).append(
							" AS ").append(field.getName());
				}
			}
		}
		strDesc = null;	
		// With no fields the method returns an empty string, not a SELECT without columns.
		if (strSQL.length() == 0) {
			return "";
		}
		if (model.getTypeDataSource() != DataSourceConstant.DATASOURCE_SIMPLES) {
			// Every type except simple gets SELECT distinct, so duplicate rows collapse into one.
			// getFormWhere is appended with no separator, so its text must supply the FROM part
			// and its own leading space.
			strWhole = new StringBuffer(" SELECT distinct ").append(strSQL)
					.append(model.getFormWhere());
		} else {
			strWhole = new StringBuffer(" SELECT ").append(strSQL).append(
					model.getFormWhere());
		}

		// 加用户自定义条件
		if (model.getUserCondition().trim().length() > 0) {
			// getUserCondition must not return null since it is trimmed unchecked. A non-blank
			// value becomes a WHERE clause after the from/where text.
			strWhole.append(" WHERE ").append(model.getUserCondition());
		}
		strDesc = strWhole.toString();
		strWhole = null;
		strSQL = null;		
		
		return strDesc;
	}

	/**
	 * 返回数据源记录总数。
	 * @param model
	 * @param tableModel
	 * @param filterStr
	 * @return
	 * @throws SQLStatementException
	 */
	public static int getDataSourceRowCount(ILoadDataSource model,
			ILoadDataSource tableModel, String filterStr)
			throws SQLStatementException {
		int count = 0;
		// Stored-procedure and unknown types are not counted and return 0. tableModel is passed
		// on, but both counters build and run their SQL from model alone.
		int typeDataSource = model.getTypeDataSource();
		if (typeDataSource == DataSourceConstant.DATASOURCE_SIMPLES) {
			count = getSimpDataCount(model, tableModel, filterStr);
		} else if (typeDataSource == DataSourceConstant.DATASOURCE_ADV) {
			count = getAdvDataCount(model, tableModel, filterStr);
		}
		return count;
	}

	/**
	 * 取ResultSet中字段和数据字典中定义的字段的位置映射关系。
	 * @param rs
	 * @param model
	 * @return
	 */
	private static Map getFieldMap(ResultSetMetaData rs, ILoadDataSource model) {
		// Maps each 0-based result column index to a ColField that pairs the matching designed
		// field's position with that field. For each column, the designed fields are scanned in
		// order until one has the same name, ignoring case. For example, result columns ID and
		// NAME against fields NAME and ID give {0 -> (1, ID), 1 -> (0, NAME)}.
		ColField tempField;
		Map colMap = new HashMap(10);

		try {
			int cols = rs.getColumnCount();
			for (int j = 0; j < cols; j++) {

				// 获得所取数据的字段名、长度、类型
				String colName = rs.getColumnName(j + 1);
				int size = model.getColumnCount2();
				for (int i = 0; i < size; i++) {
					IDataSourceField field = model.getFieldCol2(i);
					// A null field ends the scan for this column, so no later field is compared
					// and the column stays unmapped.
					if (null == field) { // 查询的字段非数据栏位
						break;
					}
					if (!field.getName().equalsIgnoreCase(colName)) {
						continue;
					}

					// 检查目前所设计的栏位是否匹配
					IDataSourceField fieldItem = model.getFieldModel2(colName);
					// The name match is confirmed through getFieldModel2. If that returns null,
					// the scan continues to later fields, and the column stays unmapped if none
					// confirms.
					if (null == fieldItem) {
						continue;
					}
					tempField = new ColField(i, fieldItem);
					colMap.put(new Integer(j), tempField);
					break;
				}
			}
			rs = null;
		} catch (Exception ex) {
			// A metadata error is logged and the map built so far is returned, so the load goes on
			// with the remaining columns unmapped instead of stopping.
			Log.error("getFieldMap", ex);
		} finally {
			rs = null;
		}
		return colMap;
	}

	/**
	 * 根据条件拼装SQL语句。
	 * @param sql
	 * @param from
	 * @param to
	 * @param filter
	 * @param sort
	 * @return
	 */
	private static String getLocalSql(String sql, int from, int to,
			String filter, String sort) {
		String strSQL2 = sql;
		StringBuffer strSQL = new StringBuffer();
		// The source query becomes a subquery aliased a, so the filter and sort can refer to its
		// output column names.
		strSQL.append("SELECT * FROM (").append(strSQL2).append(") a ");
		if (null != filter && filter.trim().length() > 0) {
			strSQL.append(" where ").append(filter);
		}
		if (null != sort && sort.trim().length() > 0) {
			strSQL.append(" order by ").append(sort);
		}
		// Paging applies only when to > 0 and from >= 0. Otherwise the filtered, sorted query
		// returns all rows. Sorting sits inside the rownum layer, so rows are numbered after
		// ordering. Rows are kept up to to, and when from > 0 an outer layer keeps dd > from. For
		// from=20 and to=40 the result is rows 21 to 40, with the extra leading column dd.
		if (from >= 0 && to > 0) {
			strSQL = new StringBuffer("select rownum as dd,a.* from (").append(
					strSQL).append(") a where rownum<=").append(to);
			if (from > 0) {
				strSQL = new StringBuffer("select * from (")
						.append(strSQL).append(") a where dd>").append(from);
			}
		}
		strSQL2 = strSQL.toString();
		strSQL = null;
		return strSQL2;
	}

	/**
	 * 取SQL语句，如果SQL语句中含有“##***##”表达式，需要将其转换为实际值。
	 */
	private static String getSQL(String strSQL, IVisit visit) {
		// strSQL must not be null. Text without any ## marker is returned trimmed. Otherwise the
		// original, untrimmed text goes to the visit's system environment, and the result of
		// getExpress is returned.
		String temp = strSQL.trim();
		if (strSQL.indexOf("##") == -1) {
			return temp;
		}
		temp = strSQL.trim().toUpperCase();
		MSystemEnv sysMap = SystemEnv.getMySystemEnv(visit);
		temp = sysMap.getExpress(strSQL);
		return temp;
	}

	/**
	 * 根据字段生成多头SQL语句。
	 * @param model
	 * @return
	 */
	public static String getSelect(ADataSourceModel model) {
		// Builds the column list the same way getBillSelect does, fixed fields first. It always
		// uses a plain SELECT, whatever the data-source type.
		StringBuffer strSQL = new StringBuffer();
		StringBuffer strOrder = new StringBuffer();
		StringBuffer strWhole = new StringBuffer();
		String strDesc = "";
		int count = model.getColumnCount();
		IDataSourceField field;

		// 加入固定字段
		for (int i = 0; i < count; i++) {
			field = model.getFieldCol(i);
			if (field.isFix()) {
				if (strSQL.length() > 0) {
					strSQL.append(",").append(field.getField()).append(
							" AS ").append(field.getName());
				} else {
					strSQL = new StringBuffer(field.getField()).append(
							" AS ").append(field.getName());
				}
			}
		}

		// 加入普通字段
		for (int i = 0; i < count; i++) {
			field = model.getFieldCol(i);
			if (!field.isFix()) {
				if (strSQL.length() > 0) {
					strSQL.append(",").append(field.getField()).append(
							" AS ").append(field.getName());
				} else {
					strSQL = new StringBuffer(field.getField()).append(
							" AS ").append(field.getName());
				}
			}
		}

		// 加入排序字段
		for (int i = 0; i < count; i++) {
			field = model.getFieldCol(i);
			// Fields with a positive order number are collected into strOrder together with a Desc
			// marker. strOrder is cleared before assembly, so the returned SQL has no ORDER BY.
			if (field.getLngOrder() > 0) {
				if (field.isDesc()) {
					strDesc = " Desc ";
				}
				if (strOrder.length() > 0) {
					strOrder.append(",").append(field.getField()).append(
							strDesc);
				} else {
					strOrder = new StringBuffer(field.getField())
							.append(strDesc);
				}
			}
		}
		strOrder = null;
		strDesc = null;

		// 拼装SQL语句
		if (strSQL.length() == 0) {
			return "";
		}
		// As in getBillSelect, getFormWhere follows the columns directly, and a non-blank user
		// condition becomes the WHERE clause.
		strWhole = new StringBuffer(" SELECT ").append(strSQL).append(
				model.getFormWhere());

		// 加用户自定义条件
		if (model.getUserCondition().trim().length() > 0) {
			strWhole.append(" WHERE ").append(model.getUserCondition());
		}
		strDesc = strWhole.toString();
		strWhole = null;
		return strDesc;
	}

	/**
	 * 取单一数据源记录总数。
	 * @param model
	 * @param tableModel
	 * @param filterStr
	 * @return
	 * @throws SQLStatementException
	 */
	private static int getSimpDataCount(ILoadDataSource model,
			ILoadDataSource tableModel, String filterStr)
			throws SQLStatementException {

		// 取得单一数据源的全SQL语句，并替换“##”表达式
		String strSQL2 = model.getSelectCount();
		if (strSQL2.trim().length() == 0) {
			return 0;
		}
		strSQL2 = getSQL(strSQL2, model.getVisit());

		StringBuffer strSQL = new StringBuffer(strSQL2);

		// 加过滤条件
		if (filterStr.trim().length() > 0) {
			// Same filter wrapping as getAdvDataCount, and filterStr again must not be null.
			strSQL = new StringBuffer().append(" select * from (").append(
					strSQL).append(") a where ").append(filterStr);
		}

		// 取得记录条数的SQL语句
		strSQL = new StringBuffer("SELECT count(*) FROM (").append(strSQL)
				.append(") a ");
		if (strSQL.length() == 0) {
			return 0;
		}

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		int count = 0;
		try {
			Connection conn = DBConnect.getConn(model.getConnName());
			// The statement is prepared directly, so the count SQL runs without any find-condition
			// binding.
			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			if (rs.next()) {
				count = rs.getInt(1);
			}
			if (conn.getWarnings() != null) {
				Log.error(new StringBuffer(conn.getWarnings().getMessage())
						.append("====").append(strSQL).toString());
			}
			if (conn.isClosed()) {
				Log.error(new StringBuffer("conn.isClosed====").append(strSQL)
						.toString());
			}
		} catch (SQLException sqle) {
			Log.error(strSQL.toString());
			throw new SQLStatementException(sqle.getLocalizedMessage(), sqle
					.getErrorCode());
		} finally {
			DBUtil.closeRS(pstmt, rs, true);
			strSQL = null;
			strSQL2 = null;
		}
		return count;

	}

	/**
	 * 加载高级数据源数据，分页。
	 * @param model
	 * @param tableModel
	 * @param from
	 * @param to
	 * @param filter
	 * @param sort
	 * @throws SQLStatementException
	 */
	public static void loadAdvReportData(ILoadDataSource model,
			ILoadDataSource tableModel, int from, int to, String filter,
			String sort) throws SQLStatementException {

		// 取得高级数据源的全SQL语句，并替换“##”表达式
		String strSQL = model.getSelectWhole();
		strSQL = getSQL(strSQL, model.getVisit());

		// An empty resolved statement returns at once and leaves tableModel untouched.
		if (strSQL.length() == 0) {
			return;
		}

		// 数据库类型为1时由ProcedureAndSQLDB分页，否则用SQL语句分页
		if (model.getTypeDataBase() == CommPro.DATABASE_SQL) {
			// For the DATABASE_SQL type, paging, filter and sort are handed to
			// ProcedureAndSQLDB.getDataPage with the resolved SQL and the target model, and the
			// find condition is not bound on this path. Every other type uses the rownum wrapping
			// of getLocalSql.
			ProcedureAndSQLDB.getDataPage(tableModel, strSQL, filter, sort,
					from, to);
			return;
		}

		// 拼装SQL语句
		strSQL = getLocalSql(strSQL, from, to, filter, sort);

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {

			// 取得当前数据源的数据库连接名
			Connection conn = DBConnect.getConn(model.getConnName());
			// The find condition is bound after getLocalSql has wrapped the query, so its
			// placeholders sit inside the subquery and keep their order.
			pstmt = DBUtil.getStatement(strSQL, model.getFindCondition(), conn);

			// 执行SQL语句，取得结果集
			rs = pstmt.executeQuery();

			// 将结果集中的值加载到数据源模型中
			loadDataSource(rs, tableModel);
			if (conn.getWarnings() != null) {
				Log.error(new StringBuffer(conn.getWarnings().getMessage())
						.append("====").append(strSQL).toString());
			}
			if (conn.isClosed()) {
				Log.error(new StringBuffer("conn.isClosed====").append(strSQL)
						.toString());
			}
		} catch (SQLException sqle) {
			throw new SQLStatementException(sqle.getLocalizedMessage(), sqle
					.getErrorCode());
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, true);
		}

	}

	/**
	 * 加载高级数据源数据或加载高级数据源栏位。<br>
	 * 根据加载方式，可以是加载数据源数据或是加载数据源的栏位信息。
	 * @param model 当前数据源模型。
	 * @param isColumn 是否加载栏位，true加载栏位，false加载数据。
	 * @param tableModel 目标数据源模型。
	 * @throws SQLStatementException
	 */
	public static void loadAdvReportData(ILoadDataSource model,
			boolean isColumn, ILoadDataSource tableModel)
			throws SQLStatementException {

		// 取得数据源的全SQL语句，并替换“##”表达式
		String strSQL2 = model.getSelectWhole();
		// Expressions are resolved with tableModel's visit, while the database type, connection
		// and find condition come from model.
		strSQL2 = getSQL(strSQL2, tableModel.getVisit());

		// 根据数据库类型来求记录条数的最大值
		int type = model.getTypeDataBase();
		StringBuffer strSQL = new StringBuffer();
		if (!isColumn) {
			// In data mode the statement is wrapped by MinDBUtil.getMaxRowWhereSQL for the
			// database type. In column mode only the Oracle type gets the where 1=2 probe, and
			// other types run the full statement.
			strSQL = new StringBuffer(MinDBUtil
					.getMaxRowWhereSQL(strSQL2, type));
		} else {
			if (model.getTypeDataBase() == CommPro.DATABASE_OACLE) {
				strSQL.append(" select * from (").append(strSQL2).append(
						") a where 1=2");
			} else {
				strSQL = strSQL.append(strSQL2);
			}
		}

		if (strSQL.length() == 0) {
			return;
		}

		// 执行SQL语句
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			Connection conn = DBConnect.getConn(model.getConnName());
			pstmt = DBUtil.getStatement(strSQL.toString(), model
					.getFindCondition(), conn);
			rs = pstmt.executeQuery();

			// 将结果集中的值加载到数据源模型中
			if (!isColumn) {
				loadDataSource(rs, tableModel);
			} else {
				// Column mode registers the query's columns on model, not on tableModel, using
				// only the result-set metadata.
				loadReportColumn(model, rs.getMetaData());
			}

			if (conn.getWarnings() != null) {
				Log.error(new StringBuffer(conn.getWarnings().getMessage())
						.append("====").append(strSQL).toString());
			}
			if (conn.isClosed()) {
				Log.error(new StringBuffer("conn.isClosed====").append(strSQL)
						.toString());
			}
		} catch (SQLException sqle) {
			Log.error(strSQL.toString());
			throw new SQLStatementException(sqle.getLocalizedMessage(), sqle
					.getErrorCode());
		} finally {
			DBUtil.closeRS(pstmt, rs, true);
			strSQL = null;
			strSQL2 = null;
		}

	}

	/**
	 * 将SQL结果集中数值加载到模型对象中
	 * @param rs
	 * @param model
	 */
	public static void loadDataSource(ResultSet rs, ILoadDataSource model)
			throws SQLStatementException {
		Map colMap = new HashMap(10);// Key为所取字段的序号,Value为字段在设计时的位置+字段对象
		String name = null;
		Object obj = null;
		Vector newRow = null;
		// A null result set returns before setStartLoadData is called, so the model is left as it
		// was.
		if (rs == null) {
			return;
		}

		try {
			// The load runs in this order: setStartLoadData, then setRowSize, then one getNewRow
			// per result row with the mapped values set into it, and finally loadData.
			model.setStartLoadData();
			ResultSetMetaData rsd = rs.getMetaData();
			int count = rsd.getColumnCount();
			colMap = getFieldMap(rsd, model);
			// setRowSize gets the number of matched columns, not the number of result columns. For
			// example, it gets 3 when a query returns 5 columns of which 3 match fields.
			model.setRowSize(colMap.size());
			while (rs.next()) {
				// 设置数据
				newRow = model.getNewRow();
				for (int i = 0; i < count; i++) {
					ColField colField = (ColField) colMap.get(new Integer(i));
					if (null == colField) {
						continue;
					}
					// k is the designed field position from getFieldMap, so values land in the row
					// by field order, not by result-column order.
					int k = colField.getCol();

					IDataSourceField fieldItem = colField.getField();
					int type = fieldItem.getDisplayType();
					name = fieldItem.getName();
					// Values are read by field name and converted by display type. Ints become
					// Integer, amounts Double, booleans go through DBUtil.getBoolean on the string
					// value, Date and DateTime become Timestamp, and anything else stays the raw
					// object. SQL NULL in int or amount columns becomes 0, because getInt and
					// getDouble return 0 for NULL.
					if (EditType.isInt(type)) {
						obj = new Integer(rs.getInt(name));
					} else if (EditType.isAmount(type)) {
						obj = new Double(rs.getDouble(name));
					} else if (EditType.isBoolean(type)) {
						obj = new Boolean(DBUtil.getBoolean(rs.getString(name)));
					} else if (EditType.DateTime == type || EditType.Date == type) {
						obj = rs.getTimestamp(name);
					} else {
						obj = rs.getObject(name);
						// Clob values become strings, through PO_LOB.get_LOB for the Oracle type
						// and otherwise through String.valueOf on the Clob object itself.
						if (obj instanceof Clob) {
							if (model.getTypeDataBase() == CommPro.DATABASE_OACLE) {
								obj = String
										.valueOf(PO_LOB.get_LOB(obj));
							} else {
								obj = String.valueOf(obj);
							}
						}
					}
					newRow.set(k, obj);
				}
			}
			model.loadData();
			rs.close();
		} catch (java.sql.SQLException sql) {
			// Any SQLException during the load is reported as a wrong field type, naming the field
			// last read with fixed code 1000. If the failure comes before any field is read, the
			// name shows as null.
			String temp = new StringBuffer().append("字段【").append(name).append(
					" 】设置的类型不正确！").toString();
			throw new SQLStatementException(temp, 1000);
		} catch (Exception ex) {
			// Other exceptions are logged and rethrown unchecked, so callers catching only
			// SQLStatementException will not catch them.
			Log.error("loadDataSource", ex);
			throw new RuntimeException(ex);
		} catch (OutOfMemoryError ex) {
			// A garbage collection is requested before the OutOfMemoryError is rethrown unchanged.
			System.gc();
			throw ex;
		} finally {
			// Only the result set is closed here. The statement is passed as null and is left for
			// the calling loader to close.
			DBUtil.closeRS(null, rs, true);
			colMap.clear();
			colMap = null;
			name = null;
			obj = null;
			newRow = null;

		}
	}

	/**
	 * 加载数据源数据。<br> 对于不同类型的数据源，采取不同的加载方式。
	 * @param model 当前数据源对象。
	 * @param tableModel 目标数据源对象。
	 * @param from 起始行。
	 * @param to 结束行。
	 * @param filter 过滤条件。
	 * @param sort 排序条件。
	 * @throws SQLStatementException
	 */
	public static void loadDataSource(ILoadDataSource model,
			ILoadDataSource tableModel, int from, int to, String filter,
			String sort) throws SQLStatementException {
		// Stored-procedure sources ignore from, to, filter and sort, and load through
		// loadSpReportData in data mode. An unknown type loads nothing.
		int typeDataSource = model.getTypeDataSource();

		// 简单数据源和高级数据源使用SQL语句分页
		if (typeDataSource == DataSourceConstant.DATASOURCE_SIMPLES) {
			loadSimpReportData(model, tableModel, from, to, filter, sort);
		} else if (typeDataSource == DataSourceConstant.DATASOURCE_ADV) {
			loadAdvReportData(model, tableModel, from, to, filter, sort);
		} else if (typeDataSource == DataSourceConstant.DATASOURCE_SP) {
			loadSpReportData(model, false, tableModel);
		}

	}

	/**
	 * 加载数据源数据。
	 * @param model 当前数据源对象。
	 * @param tableModel 目标数据源对象。
	 * @throws SQLStatementException
	 */
	public static void loadDataSource(ILoadDataSource model,
			ILoadDataSource tableModel) throws SQLStatementException {
		// This is the unpaged form. Advanced sources use loadAdvReportData in data mode, and any
		// other unknown type loads nothing.
		int typeDataSource = model.getTypeDataSource();
		if (typeDataSource == DataSourceConstant.DATASOURCE_SIMPLES) {
			loadSimpReportData(model, tableModel);
		} else if (typeDataSource == DataSourceConstant.DATASOURCE_ADV) {
			loadAdvReportData(model, false, tableModel);
		} else if (typeDataSource == DataSourceConstant.DATASOURCE_SP) {
			loadSpReportData(model, false, tableModel);
		}
	}

	/**
	 * 加载数据源数据。
	 * @param model 当前数据源对象。
	 * @throws SQLStatementException
	 */
	public static void loadDataSource(ILoadDataSource model)
			throws SQLStatementException {
		// The model is both the source of the SQL and the target of the rows.
		int typeDataSource = model.getTypeDataSource();
		if (typeDataSource == DataSourceConstant.DATASOURCE_SIMPLES) {
			loadSimpReportData(model, model);
		} else if (typeDataSource == DataSourceConstant.DATASOURCE_ADV) {
			loadAdvReportData(model, false, model);
		} else if (typeDataSource == DataSourceConstant.DATASOURCE_SP) {
			loadSpReportData(model, false, model);
		}

	}

	/**
	 * 根据SQL语句加载栏位
	 * @param defModel
	 * @param rs
	 */
	public static void loadReportColumn(ILoadDataSource defModel,
			ResultSetMetaData rs) {
		try {

			// Each column's JDBC type, display size and scale are turned into an edit type by
			// DataSourceConstant.changeDataBaseTypeToEditType. The column is then registered with
			// its 1-based index, and the scale is passed in the precision position.
			int cols = rs.getColumnCount();
			for (int i = 1; i <= cols; i++) {
				String colName = rs.getColumnName(i);
				int type = rs.getColumnType(i);
				int width = rs.getColumnDisplaySize(i);
				int precision = rs.getScale(i);
				int editType = DataSourceConstant.changeDataBaseTypeToEditType(
						type, width, precision);
				defModel.addSQLColumn(colName, editType, i);

			}
		} catch (SQLException ex) {
			// A metadata failure is logged and stops registration, so columns before the failing
			// one stay added.
			Log.error("loadReportColumn", ex);
		} finally {
			rs = null;
		}

	}

	/**
	 * 加载简单数据源数据，分页。
	 * @param model
	 * @param tableModel
	 * @param from
	 * @param to
	 * @param filter
	 * @param sort
	 * @throws SQLStatementException
	 */
	private static void loadSimpReportData(ILoadDataSource model,
			ILoadDataSource tableModel, int from, int to, String filter,
			String sort) throws SQLStatementException {

		// 取得单一数据源的全SQL语句，并替换“##”表达式
		String strSQL = model.getSelectWhole();
		strSQL = getSQL(strSQL, model.getVisit());

		if (strSQL.length() == 0) {
			return;
		}

		// 数据库类型为1时由ProcedureAndSQLDB分页
		if (model.getTypeDataBase() == CommPro.DATABASE_SQL) {
			ProcedureAndSQLDB.getDataPage(tableModel, strSQL, filter, sort,
					from, to);
			return;
		}

		//拼SQL语句
		strSQL = getLocalSql(strSQL, from, to, filter, sort);

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {

			// 取得当前数据源的数据库连接名
			Connection conn = DBConnect.getConn(model.getConnName());
			pstmt = conn.prepareStatement(strSQL);
			Log.outPrint(strSQL, 1);
			// 执行SQL语句，取得结果集
			rs = pstmt.executeQuery();

			// 将结果集中的值加载到数据源模型中
			loadDataSource(rs, tableModel);
			if (conn.getWarnings() != null) {
				Log.error(new StringBuffer(conn.getWarnings().getMessage())
						.append("====").append(strSQL).toString());
			}
			if (conn.isClosed()) {
				Log.error(new StringBuffer("conn.isClosed====").append(strSQL)
						.toString());
			}

		} catch (SQLException sqle) {
			Log.error(strSQL);
			throw new SQLStatementException(sqle.getLocalizedMessage(), sqle
					.getErrorCode());
		} finally {
			DBUtil.closeRS(pstmt, rs, true);
			strSQL = null;
		}
	}

	/**
	 * 简单数据源加载数据到模型中。
	 * @param model
	 * @param tableModel
	 * @throws SQLStatementException
	 */
	private static void loadSimpReportData(ILoadDataSource model,
			ILoadDataSource tableModel) throws SQLStatementException {

		// 取得单一数据源的全SQL语句，并替换“##”表达式
		String strSQL2 = model.getSelectWhole();
		// The whole SELECT is wrapped by MinDBUtil.getMaxRowWhereSQL for the model's database type
		// and loaded with no paging, filter or sort.
		strSQL2 = getSQL(strSQL2, model.getVisit());
		int type = model.getTypeDataBase();
		StringBuffer strSQL = new StringBuffer(MinDBUtil.getMaxRowWhereSQL(
				strSQL2, type));

		if (strSQL.length() == 0) {
			return;
		}

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {

			// 取得当前数据源的数据库连接名
			Connection conn = DBConnect.getConn(model.getConnName());
			pstmt = conn.prepareStatement(strSQL.toString());
			Log.outPrint(strSQL.toString(), 1);
			// 执行SQL语句，取得结果集
			rs = pstmt.executeQuery();

			// 将结果集中的值加载到数据源模型中
			loadDataSource(rs, tableModel);

			if (conn.getWarnings() != null) {
				Log.error(new StringBuffer(conn.getWarnings().getMessage())
						.append("====").append(strSQL).toString());
			}
			if (conn.isClosed()) {
				Log.error(new StringBuffer("conn.isClosed====").append(strSQL)
						.toString());
			}
		} catch (SQLException sqle) {
			// On failure the log receives the resolved SQL before wrapping, not the wrapped
			// statement that actually ran.
			Log.error(strSQL2);
			throw new SQLStatementException(sqle.getLocalizedMessage(), sqle
					.getErrorCode());
		} finally {
			DBUtil.closeRS(pstmt, rs, true);
			strSQL = null;
			strSQL2 = null;
		}

	}

	/**
	 * Runs the same steps as the unpaged simple loader but always loads the model's rows into the
	 * model itself, without checking its data-source type.
	 */
	public static void loadSimpleData(ADataSourceModel model)
			throws SQLStatementException {

		// 取得单一数据源的全SQL语句，并替换“##”表达式
		String strSQL2 = model.getSelectWhole();
		strSQL2 = getSQL(strSQL2, model.getVisit());
		int type = model.getTypeDataBase();
		StringBuffer strSQL = new StringBuffer(MinDBUtil.getMaxRowWhereSQL(
				strSQL2, type));
		ILoadDataSource tableModel = model;

		if (strSQL.length() == 0) {
			return;
		}

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {

			// 取得当前数据源的数据库连接名
			Connection conn = DBConnect.getConn(model.getConnName());
			pstmt = conn.prepareStatement(strSQL.toString());
			Log.outPrint(strSQL.toString(), 1);
			// 执行SQL语句，取得结果集
			rs = pstmt.executeQuery();

			// 将结果集中的值加载到数据源模型中
			loadDataSource(rs, tableModel);

			if (conn.getWarnings() != null) {
				Log.error(new StringBuffer(conn.getWarnings().getMessage())
						.append("====").append(strSQL).toString());
			}
			if (conn.isClosed()) {
				Log.error(new StringBuffer("conn.isClosed====").append(strSQL)
						.toString());
			}
		} catch (SQLException sqle) {
			Log.error(strSQL.toString());
			throw new SQLStatementException(sqle.getLocalizedMessage(), sqle
					.getErrorCode());
		} finally {
			DBUtil.closeRS(pstmt, rs, true);
			tableModel = null;
			strSQL = null;
			strSQL2 = null;
		}
	}

	/**
	 * 存储过程数据源加载数据或栏位到模型中。
	 * @param model
	 * @param isColumn
	 * @param tableModel
	 * @throws SQLStatementException
	 */
	public static void loadSpReportData(ILoadDataSource model,
			boolean isColumn, ILoadDataSource tableModel)
			throws SQLStatementException {

		// 取得存储过程数据源的全SQL语句，并替换“##”表达式
		String strSQL2 = model.getSelectWhole();
		// Data mode and column mode work as in loadAdvReportData(model, isColumn, tableModel),
		// except that the statement is prepared directly without the find condition and is written
		// to Log.outPrint.
		strSQL2 = getSQL(strSQL2, model.getVisit());
		int type = model.getTypeDataBase();
		StringBuffer strSQL = new StringBuffer();
		if (!isColumn) {
			strSQL = new StringBuffer(MinDBUtil.getMaxRowWhereSQL(strSQL2, type));
		} else {
			if (model.getTypeDataBase() == CommPro.DATABASE_OACLE) {
				strSQL.append(" select * from (").append(strSQL2).append(
						") a where 1=2");
			} else {
				strSQL = strSQL.append(strSQL2);
			}
		}

		if (strSQL.length() == 0) {
			return;
		}

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {

			// 取得当前数据源的数据库连接名
			Connection conn = DBConnect.getConn(model.getConnName());
			pstmt = conn.prepareStatement(strSQL.toString());
			Log.outPrint(strSQL.toString(), 1);
			// 执行SQL语句，取得结果集
			rs = pstmt.executeQuery();

			// 将结果集中的值加载到数据源模型中
			if (!isColumn) {
				// When model is a reportModel with isAfresh set, its fields are rebuilt with
				// initField(true) and copied to tableModel before loading. In that case tableModel
				// must be a ListDataSource, or the cast throws ClassCastException.
				if (model instanceof reportModel) {
					reportModel report = (reportModel) model;
					if (report.isAfresh()) {
						report.initField(true);
						((ListDataSource) tableModel).setFields(report
								.getFields());
					}
				}
				loadDataSource(rs, tableModel);
			} else {
				// Column mode registers columns on model from the metadata, and no rows are
				// loaded.
				loadReportColumn(model, rs.getMetaData());
			}

			if (conn.getWarnings() != null) {
				Log.error(new StringBuffer(conn.getWarnings().getMessage())
						.append("====").append(strSQL).toString());
			}
			if (conn.isClosed()) {
				Log.error(new StringBuffer("conn.isClosed====").append(strSQL)
						.toString());
			}
		} catch (SQLException sqle) {
			Log.error(strSQL.toString());
			throw new SQLStatementException(sqle.getLocalizedMessage(), sqle
					.getErrorCode());
		} finally {
			DBUtil.closeRS(pstmt, rs, true);
			strSQL = null;
			strSQL2 = null;
		}
	}
}
