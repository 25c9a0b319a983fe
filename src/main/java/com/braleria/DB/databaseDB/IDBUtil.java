/*
 * Declares the per-database pieces that callers use to build and run SQL. These are expression
 * fragments such as date formatting, null test, length, concatenation and current date; whole
 * catalog queries returned as text; and methods that read catalog data on a named connection and
 * fill model objects. SqlDBUtil supplies the SQL Server form.
 */
package com.braleria.DB.databaseDB;

import com.braleria.model.dataModel.ATableItem;
import com.braleria.model.dataModel.AhRefTable;
import com.braleria.model.dataModel.ProcedureAll;
import com.braleria.model.editModel.AUnionModel;

import java.sql.Connection;

public interface IDBUtil {
	public String TO_CHARDateField(String dateTimeField, boolean dayOnly);

	public String TO_CHARTimeField(String time);

	public String getAllTableView(boolean isTableAndView);

	public String getFindSQL(String field, String sql);

	public String getIsNull();

	public String getLen();

	/**
	 * isLnk chooses between a form that is concatenated onto an expression and plain text placed
	 * inside a literal.
	 */
	public String getLikeTwo(boolean isLnk);

	public String getLnk();

	public String getLnkColumnName(String BodyTableName, String tableName,
			String connName);

	public int getLnkWorkstations(Connection conn);

	public String getMaxRowWhereSQL(String sql);

	public String getNUMTODSINTERVAL();

	public String getPKsql(String tableName);

	public String getParentSQL(String BodyTableName, String tableName,
			String connName);
	public String getSysDate();

	public String getServerName() ;

	public String getSystemDate(String express, int from, int len) ;

	public String getTableColumn(String table);

	public String getTableColumns(String table);

	public void initUnionModel(String BodyTableName, String tableName,
			AUnionModel model, String connName);

	/**
	 * Reports whether the server accepts strValue as a date; m_lngCross can change the text before
	 * the check.
	 */
	public boolean isDateFormData(int m_lngCross, String strValue);

	public void loadFKTable(String tableName, ATableItem model, String connName);

	public void loadRefTable(String tableName, AhRefTable model, String connName);

	/**
	 * Loads all stored procedures and their parameters into the model.
	 * 
	 * @param model
	 *            the model
	 * @param connName
	 *            the connection name
	 */
	public void loadSP(ProcedureAll model, String connName);

	/**
	 * The SQL Server form is empty.
	 */
	public void lockParentTable(String BodyTableName, String tableName,
			Connection conn, String connName);

	public String to_char(String value);
}
