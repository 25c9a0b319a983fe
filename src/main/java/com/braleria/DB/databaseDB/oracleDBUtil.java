/*
 * Implements the database-specific helpers for Oracle: most methods return Oracle SQL fragments or
 * whole queries as strings, and the rest run catalog queries through a connection from DBConnect
 * and pass the rows to a model object. The catalog methods read the data dictionary, either
 * through user_* views or through the sys.obj$, sys.cdef$, sys.ccol$ and sys.col$ tables. Those
 * sys joins link each constraint column (d) to the column at the same position (f) of the
 * constraint named by c.rcon#, which lets the code move between a table and the table it refers
 * to. Each querying method opens its own PreparedStatement and ResultSet and releases them through
 * DBUtil.closeRS in a finally block. SQL errors are logged and replaced by an empty or default
 * result, so callers never see an SQLException.
 */
package com.braleria.DB.databaseDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.model.Util.Log;
import com.braleria.model.baseModel.ModelConstant;
import com.braleria.model.dataModel.ATableItem;
import com.braleria.model.dataModel.AhRefTable;
import com.braleria.model.dataModel.ProcedureAll;
import com.braleria.model.editModel.AUnionModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Oracle implementation of IDBUtil; it holds no state, so every call depends only on its arguments
 * and the connection it fetches.
 */
public class oracleDBUtil implements IDBUtil{

	/**
	 * Wraps a date column in to_char; for example ("indate", true) gives
	 * to_char(indate,'YYYY-MM-DD') and ("indate", false) adds the HH24:MI:SS time part. A null
	 * field returns null.
	 */
	public String TO_CHARDateField(String dateTimeField,boolean dayOnly)
	{
		if(dateTimeField == null)
			return null;
		StringBuffer dateString = new StringBuffer("to_char(");
		if(dayOnly)
		{
			dateString.append(dateTimeField).append(",'YYYY-MM-DD')");
		}
		else
		{
			dateString.append(dateTimeField).append(",'YYYY-MM-DD HH24:MI:SS')");
		}
		return dateString.toString();
	}

	/**
	 * Formats only the time of day, e.g. "t" becomes TO_char(t,'HH24:MI:SS').
	 */
	public String TO_CHARTimeField(String time)
	{
		StringBuffer dateString = new StringBuffer("TO_char(");
		dateString.append(time).append(",'HH24:MI:SS')");
		return dateString.toString();
	}
	
	/**
	 * Lists the current user's tables as (name, comment or name, 'N'); when isAll is set, views
	 * are appended as (name, name, 'Y'), so the last column marks views.
	 */
	public String getAllTableView(boolean isAll) {
		StringBuffer sql= new StringBuffer("select a.table_name")
		.append(",case when b.comments is null then a.table_name else b.comments end as comments,'N' from user_tables a ")
		.append("join  user_tab_comments b on a.table_name=b.table_name ");
		if(isAll){
			sql.append(" union all ").append(" select view_name,view_name,'Y' from user_views " );
		} 
		// The ORDER BY follows the UNION, so it sorts tables and views together under the first
		// branch's column name.
		sql.append(" order by table_name ");
		return sql.toString();
	}	
	
	/**
	 * Returns the distinct values of field from the given query, sorted; sorting happens inside
	 * the subquery before ROWNUM is applied, so the result is the first 199 sorted values, not any
	 * 199.
	 */
	public String getFindSQL(String field, String sql) {
		String sql2 = new StringBuffer("select * from (select distinct ").append(field)
		.append("  from ( ").append(sql)
		.append(" )a order by ").append(field).append(" ) a where ROWNUM<200").toString();
		
		return sql2;
	}
	
	public String getIsNull() {
		return "nvl";
	}

	public String getLen() {
		return "length";
	}
	
	/**
	 * Two underscores match exactly two characters in a LIKE pattern; with isLnk the pattern is
	 * appended to an expression, e.g. col||'__'.
	 */
	public String getLikeTwo(boolean isLnk) {
		if(isLnk){
			return "||'__'";
		} else {
			return "__";
		}		
	}

	public String getLnk() {
		return "||";
	}	

	/**
	 * 获得远程连接字段的名字 
	 */	
	public String getLnkColumnName(String BodyTableName, String tableName,String connName){
		 PreparedStatement pstmt=null;
		 ResultSet rs = null;
		 try {
			 Connection conn= DBConnect.getConn(connName);
			
			 StringBuffer strSQL = new StringBuffer("select E.NAME ")
			 .append(" from sys.obj$ a")
			 .append(" left join sys.user$ b on A.owner#=b.user#") 
			 .append(" left join sys.cdef$ c on a.obj#=c.obj# and c.type#=4")
			 .append(" left join sys.ccol$ d on c.con#=d.con#") 
			 .append(" left join sys.col$ e on e.obj#=a.obj# and e.col#=d.col#") 
			 .append(" left join sys.ccol$ f on c.rcon#=f.con# and f.pos#=d.pos#")			
			.append(" left join sys.obj$ h on f.obj#=h.obj# and h.obj#=c.robj# ")
			 .append(" where b.name=?")
			 .append(" and a.name=?")
			 .append(" and h.name=?");
			pstmt = conn.prepareStatement(strSQL.toString());
			// The owner filter uses the connection's own user name, so only objects in that schema
			// are searched.
			pstmt.setString(1, conn.getMetaData().getUserName());
			// Both names are uppercased because the dictionary is matched with =, not
			// case-insensitively.
			pstmt.setString(2, BodyTableName.toUpperCase());
			pstmt.setString(3, tableName.toUpperCase());
			strSQL = null;
			rs = pstmt.executeQuery();	
			if(!rs.next())
				return "";
			String columnname = rs.getString(1);		
			return columnname;
					 
		} catch(SQLException sqle) {
			Log.error("loadRefTable",sqle);
		}
		finally {
			DBUtil.closeRS(pstmt, rs, true);
		}
		return "";
	}
	
	/**
	 * Counts the configured user's INACTIVE sessions that have no program name; the user comes
	 * from DBConnect.getConnObject(), not from conn.
	 */
	public int getLnkWorkstations(Connection conn){
		String sql= new StringBuffer("select count(*) from v$session ")
		.append("where status='INACTIVE' and program is null and username='")
		.append(DBConnect.getConnObject().getUserName().toUpperCase()).append("'").toString();
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		// Stays 3 when the query fails or returns no row.
		int count = 3;			
		try {
			pstmt = conn.prepareStatement(sql);
	        rs = pstmt.executeQuery();
	        if ((rs != null) && (rs.next())){
	        	count = rs.getInt(1);
	        	rs.close();
	            pstmt.close();
	        }
		} catch (SQLException e) {
			Log.error("checkPWD", e);
		} finally {
			sql = null;
			DBUtil.closeRS(pstmt, rs, true);
		}
		return count;
	}

	/**
	 * Caps any query at 20000 rows by wrapping it; ordering inside the wrapped query is kept, so
	 * the first 20000 rows in that order are returned.
	 */
	public String getMaxRowWhereSQL(String sql){
		String strSQL=new StringBuffer("SELECT * FROM (").append(sql).append(") a ")
		.append("  WHERE ROWNUM<=").append(20000)
		.toString();
		return strSQL;
	}

	/**
	 * Returns the column comments (or names when there is no comment) of a constraint or index
	 * joined with "+", e.g. columns ID and NAME without comments give "ID+NAME". isFK must not be
	 * null, since equalsIgnoreCase is called on it.
	 */
	public static String getMessage(String value, String isFK) {
		StringBuffer retValue = new StringBuffer();
		StringBuffer sql = new StringBuffer(); 
		// "Y" in any case looks up constraint columns; any other value looks up index columns.
		if (isFK.equalsIgnoreCase("Y")) {
			sql.append("SELECT case when(b.comments is null) then a.column_name else b.comments end as dddd ")
			.append(" FROM user_CONS_COLUMNS a left join user_col_comments b ON a.TABLE_NAME=b.table_name AND a.COLUMN_NAME=b.column_name")
			.append(" WHERE a.CONSTRAINT_NAME=UPPER(?)");
		} else  {	
			sql.append("SELECT case when(b.comments is null) then a.column_name else b.comments end as dddd ")
			.append(" FROM user_ind_columns a left join user_col_comments b ON a.TABLE_NAME=b.table_name AND a.COLUMN_NAME=b.column_name")
			.append(" WHERE a.INDEX_NAME=UPPER(?)");
		} 
		Connection conn = DBConnect.getConn();
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		try {
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setString(1, value);
			rs = pstmt.executeQuery();
			while (rs.next()){
				retValue.append(rs.getString(1)).append("+");
			}
			sql = null;		
			// Removes the trailing "+" left by the loop; with no rows the buffer stays empty and
			// "" is returned.
			if(retValue.toString().trim().length()>0){
				retValue  = new StringBuffer(retValue.toString().substring(0,retValue.length()-1));
			}
		} catch (SQLException e) {
			Log.error("getMessage", e);
		} finally {
			DBUtil.closeRS(pstmt, rs, true);
		}
		return retValue.toString();
	}

	/**
	 * The condition holds for rows whose INDATE is no more than 10 minutes before the current
	 * database time.
	 */
	public String getNUMTODSINTERVAL(){
		return " INDATE+NUMTODSINTERVAL(10,'MINUTE')>=SYSDATE";
	}

	/**
	 * 取得主键字段的查询语句
	 */
	public String getPKsql(String tableName)
	{
		// 'P' selects primary-key constraints in user_constraints; the table name is uppercased
		// inside the SQL, so any case works.
		StringBuffer sql = new StringBuffer("Select b.column_name")
					.append(" From User_ConstraintS a left join user_cons_columns b on a.constraint_name=b.constraint_name")
					.append(" Where Constraint_TYPE='P' and a.table_name=upper('").append(tableName).append("')");
		return sql.toString();
	}
	
	/**
	 * Finds the table and column that ColumnName of tableName points to and builds an existence
	 * check on them, e.g. parent DEPT.DEPT_ID gives "select DEPT_ID from DEPT where isActive='Y'
	 * and DEPT_ID=?". Returns "" when nothing matches or the query fails.
	 */
	public String getParentSQL(String tableName, String ColumnName, String connName){
		 PreparedStatement pstmt=null;
		 String returnSQL = "";
		 ResultSet rs = null;
		 try{
			 Connection conn= DBConnect.getConn(connName);
			 String strSQL= new StringBuffer("select H.NAME,G.NAME ")
			 .append(" from sys.obj$ a")
			 .append(" left join sys.user$ b on A.owner#=b.user#") 
			 .append(" left join sys.cdef$ c on a.obj#=c.obj# and c.type#=4")
			 .append(" left join sys.ccol$ d on c.con#=d.con#") 
			 .append(" left join sys.col$ e on e.obj#=a.obj# and e.col#=d.col#") 
			 .append(" left join sys.ccol$ f on c.rcon#=f.con# and f.pos#=d.pos#")
			 .append(" left join sys.col$ g on  f.obj#=g.obj# and f.col#=g.col#")
			.append(" left join sys.obj$ h on f.obj#=h.obj# and h.obj#=c.robj# ")
			 .append(" where b.name=?")
			 .append(" and A.name=?")
			 .append(" AND e.name=?").toString();
			pstmt = conn.prepareStatement(strSQL);
			pstmt.setString(1, conn.getMetaData().getUserName().trim());
			// Unlike the other lookups, the names are not uppercased here, so callers must pass
			// them in dictionary case.
			pstmt.setString(2, tableName);
			pstmt.setString(3, ColumnName);
			rs = pstmt.executeQuery();	
			if(rs.next()){
				 String table2 = rs.getString(1);
				 String column2 = rs.getString(2);
				 returnSQL = new StringBuffer("select ")
				 .append(column2)
				 .append(" from ")
				 .append(table2)
				 .append(" where isActive='Y' and ").append(column2).append("=?").toString();
			}
		}catch(SQLException sqle){
			Log.error("loadRefTable",sqle);
		}
		finally {	
			DBUtil.closeRS(pstmt, rs, true);
		}
		return returnSQL;
	}
	
	/**
	 * Returns the database server's host name as reported by utl_inaddr, or "" on error or no row.
	 */
	public String getServerName(){
		String sql = "select utl_inaddr.get_host_name from dual ";
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		Connection conn = DBConnect.getConn();
		String serverName = "";
		try {
			pstmt = conn.prepareStatement(sql);
	        rs = pstmt.executeQuery();
	        if ((rs != null) && (rs.next())){
	        	serverName = rs.getString(1);
	        }
		} catch (SQLException e) {
			Log.error("getServerName", e);
		} finally {
			DBUtil.closeRS(pstmt, rs, true);
		}
		return serverName;
	}
	
	/**
	 * 获取数据库当前日期
	 */
	public String getSysDate(){
		return "sysdate";
	}		
	
	/**
	 * Returns the database's current date formatted with the Oracle pattern express, e.g.
	 * "yyyy-mm-dd"; a blank pattern falls back to that one. express must not be null because
	 * trim() is called on it, and null is returned when the query fails.
	 */
	public String getSystemDate(String express, int from, int len )
	{
		if(express.trim().length() ==0){
			express ="yyyy-mm-dd";
			from = 1;
			len = 10;
		}
		StringBuffer sql = new StringBuffer("select to_char(sysdate,?) from dual");
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		Connection conn = DBConnect.getConn();
		String value = null;
		try {
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setString(1, express);
	        rs = pstmt.executeQuery();
	        if ((rs != null) && (rs.next()))
	        	value = rs.getString(1);
		} catch (SQLException e) {
			Log.error("getSystemDate", e);
		} finally {
			sql = null;
			DBUtil.closeRS(pstmt, rs, true);
		}
		return value;
	}
	
	/**
	 * Builds a query of column name plus iskey, which is 'Y' when the column belongs to a type# 2
	 * constraint on that table owned by the current schema.
	 */
	public String getTableColumn(String table){
		StringBuffer sql = new StringBuffer("select a.column_name ")
					.append(",case when exists(select aoc.name,ao.name,bb.column_name")
					.append("   from sys.con$ aoc,sys.obj$ ao, sys.cdef$ ac,user_cons_columns bb")
					.append("   where aoc.con# = ac.con# and  ac.obj# = ao.obj#")
					.append("   and ao.owner# = userenv('SCHEMAID')")//USERENV('SCHEMAID')==USER
					.append("   and ac.type# = 2")
					.append("   and aoc.name=bb.constraint_name")
					.append("   and ao.name=a.TABLE_NAME and bb.column_name=a.column_name")
					.append("  ) then 'Y' else 'N' end as iskey ")
					.append(" from user_tab_columns a ")
					.append("where a.table_name=upper('").append(table).append("')");
		return sql.toString();
	}
	
	/**
	 * Returns one row per column in COLUMN_ID order with its comment, a type code, length, value
	 * range, display format, alignment, scale, key flag and default.
	 */
	public String getTableColumns(String table) {
		//oralce中返回字段的数据类型、字段宽度、小数位
		StringBuffer sql = new StringBuffer("SELECT a.column_name")
				.append(",case when b.comments is null then a.column_name else  b.comments end comments")
				.append(",DECODE(a.data_type,'NUMBER',DECODE(a.DATA_SCALE,0,21,22) ,'FLOAT',22,'DATE',31")
				.append("  ,'NCHAR',DECODE(a.DATA_LENGTH,1,40,2,40,10),'VARCHAR2',DECODE(a.DATA_LENGTH,1,40,2,40,10)")
				.append("  ,'CHAR',DECODE(a.DATA_LENGTH,1,40,2,40,10),'NVARCHAR2',DECODE(a.DATA_LENGTH,1,40,2,40,10)")
				.append("  ,'BLOB',71,10) AS typefield")
				.append(",a.CHAR_LENGTH,0 AS minStrvalue,POWER(10,DATA_PRECISION-a.DATA_SCALE)-1 AS maxStrValue")
				.append(",CASE WHEN a.DATA_SCALE>0 THEN '###0.'||RPAD('0',a.DATA_SCALE,'0') ELSE ' ' END AS FORMAT")
				.append(",DECODE(a.data_type,'NUMBER',4,2) AS AIGN,a.DATA_SCALE")
				.append(",case when exists(select aoc.name,ao.name,bb.column_name")
				.append("   from sys.con$ aoc,sys.obj$ ao, sys.cdef$ ac,user_cons_columns bb")
				.append("   where aoc.con# = ac.con# and  ac.obj# = ao.obj#")
				.append("   and ao.owner# = userenv('SCHEMAID')")//USERENV('SCHEMAID')==USER
				.append("   and ac.type# = 2")
				.append("   and aoc.name=bb.constraint_name")
				.append("   and ao.name=a.TABLE_NAME and bb.column_name=a.column_name")
				.append("  ) then 'Y' else 'N' end as iskey ")
				.append(",A.COLUMN_ID,A.DATA_DEFAULT")
				.append(" FROM user_tab_columns a left join user_col_comments b ON a.TABLE_NAME=b.table_name AND a.COLUMN_NAME=b.column_name")
				.append(" WHERE UPPER(a.TABLE_NAME)=UPPER('").append(table).append("')")
				.append(" ORDER BY A.COLUMN_ID");
		return sql.toString();
	}
	
	/**
	 * 初始化选择控件数据
	 * @param tableName
	 * @param fkColumnName
	 * @param model
	 * @param connName
	 */
	public void initUnionModel(String tableName, String fkColumnName, AUnionModel model, String connName)
	{
		 PreparedStatement pstmt=null;
		 ResultSet rs = null;
		 try{			 
			 Connection conn= DBConnect.getConn(connName);
			 String strSQL = new StringBuffer("select a.name as tablename,e.name as colName ")
			  .append(" from sys.obj$ a")
			  .append(" left join sys.user$ b on A.owner#=b.user#") 
			  .append(" left join sys.cdef$ c on a.obj#=c.obj# and c.type#=4")
			  .append(" left join sys.ccol$ d on c.con#=d.con#") 
			  .append(" left join sys.col$ e on e.obj#=a.obj# and e.col#=d.col#") 
			  .append(" left join sys.ccol$ f on c.rcon#=f.con# and f.pos#=d.pos#")
			  .append(" left join sys.col$ g on  f.obj#=g.obj# and f.col#=g.col#")
			  .append(" left join sys.obj$ h on f.obj#=h.obj# and h.obj#=c.robj# ")
			  .append(" where b.name=?")
			  .append(" and h.name=?").toString();
			 pstmt = conn.prepareStatement(strSQL);
			 pstmt.setString(1, conn.getMetaData().getUserName());
			 pstmt.setString(2, tableName.toUpperCase());
			 rs = pstmt.executeQuery();	
			 while(rs.next()){
				 String tablename = rs.getString(1);//子表				
				 String columnname = rs.getString(2);
				 model.loadUnionItem(tablename,columnname);
			 }
			 strSQL = null;
		}
		catch(SQLException sqle){
			Log.error("loadRefTable",sqle);
		}
		finally {
			DBUtil.closeRS(pstmt, rs, true);
		}
	}
	
	/**
	 * 校验是否为有效的年月或日期
	 * @param m_lngCross
	 * @param strValue
	 */
	public boolean isDateFormData(int m_lngCross,String strValue)
	{
		String format = null;
		if(m_lngCross ==ModelConstant.CROSS_MONTH){
			format = "YYYY-MM";
		}
		if(m_lngCross==ModelConstant.CROSS_DAY){
			format = "YYYY-MM-DD";
		}
		if(format == null)
			return false;
		StringBuffer sql = new StringBuffer("select to_date(?,'").append(format).append("') from dual");
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		try{
			Connection conn = DBConnect.getConn();
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setString(1, strValue);
			rs = pstmt.executeQuery();
			rs.next();
			return true;
		}catch(Exception ex){
			return false;
		}finally {
			DBUtil.closeRS(pstmt, rs, true);
		}
	}
	
	/**
	 * 取得主表子表关系
	 * @param tableName 主表表名
	 * @param model 表信息模型
	 */
	public void loadFKTable(String tableName, ATableItem model, String connName)
	{		 
		 PreparedStatement pstmt=null;
		 ResultSet rs = null;
		 try{
			 Connection conn= DBConnect.getConn(connName);
			 StringBuffer strSQL = new StringBuffer("select B.CONSTRAINT_NAME,C.COLUMN_NAME")//name,column_name
			 .append(",a.TABLE_NAME,D.COLUMN_NAME,b.delete_rule")//table_name,column_name
			 .append(" from USER_indexes a,USER_constraints b,user_cons_columns C")
			 .append(" ,user_ind_columns D,user_tab_columns e ")
			 .append(" where B.R_CONSTRAINT_NAME=A.INDEX_NAME(+)")
			 .append(" and B.CONSTRAINT_TYPE='R' AND C.CONSTRAINT_NAME=B.CONSTRAINT_NAME")
			 .append(" AND D.INDEX_NAME=A.INDEX_NAME AND C.POSITION=D.COLUMN_POSITION")
			 .append(" and e.TABLE_NAME=b.TABLE_NAME and e.COLUMN_NAME=c.COLUMN_NAME")
			 .append(" AND b.TABLE_NAME=?") //源表(主数据库)
			 .append(" ORDER BY e.COLUMN_ID");
			 pstmt = conn.prepareStatement(strSQL.toString());
			 pstmt.setString(1, tableName.toUpperCase());
			 rs = pstmt.executeQuery();
			 
			 // i gives each row a 1-based ordinal in column order, so the first foreign-key column
			 // is passed as 1.
			 int i=0;
			 while(rs.next()){
				 i++;
				 String fkName = rs.getString(1);
				 String fromColumName = rs.getString(2);
				 String toTableName = rs.getString(3);
				 String toColumnName = rs.getString(4);
				 
				 String del = rs.getString(5);//级联删除
				 boolean isDelCascade = false;
				 // Only the delete rule CASCADE, in any case, sets the cascade flag; null or other
				 // rules leave it false.
				 if(null!=del&&del.trim().length() >0&&del.equalsIgnoreCase("CASCADE")){
					 isDelCascade = true;
				 }
				 model.initFkTableModel(tableName,fkName,fromColumName, toTableName, toColumnName,isDelCascade,i);
			 }
		 }catch(SQLException sqle){
				Log.error("loadRefTable",sqle);
		 }finally {
				DBUtil.closeRS(pstmt, rs, true);
			}
	}
	
	/**
	 * 取得引用表数据
	 * @param tableName 源表
	 * @param model Arches信息模型
	 */
	public void loadRefTable(String tableName, AhRefTable model, String connName)
	{	 
		 PreparedStatement pstmt=null;
		 ResultSet rs = null;
		 try{
			 Connection conn= DBConnect.getConn(connName);
			 StringBuffer strSQL = new StringBuffer("select a.name as tablename")
			 .append(",case when i.comments is null then a.name else i.comments end")
			 .append(",e.name as colName")
			 .append(",case when k.comments is null then e.name else k.comments end")
			 .append(",h.name as lnkTableName")
			 .append(",case when j.comments is null then h.name else j.comments end")
			 .append(",g.name as lnkColname")
			 .append(",case when l.comments is null then g.name else l.comments end")
			 .append(" from sys.obj$ a")
			 .append(" left join sys.user$ b on A.owner#=b.user#") 
			 .append(" left join sys.cdef$ c on a.obj#=c.obj# and c.type#=4")
			 .append(" left join sys.ccol$ d on c.con#=d.con#") 
			 .append(" left join sys.col$ e on e.obj#=a.obj# and e.col#=d.col#") 
			 .append(" left join sys.ccol$ f on c.rcon#=f.con# and f.pos#=d.pos#")
			 .append(" left join sys.col$ g on  f.obj#=g.obj# and f.col#=g.col#")
			 .append(" left join sys.obj$ h on f.obj#=h.obj# and h.obj#=c.robj# ")
			 .append(" left join user_tab_comments i on i.table_name=a.name")
			 .append(" left join user_tab_comments j on j.table_name=h.name")
			 .append(" left join user_col_comments k ON a.NAME=k.table_name AND e.NAME=k.column_name")
			 .append(" left join user_col_comments l ON h.NAME=l.table_name AND g.NAME=l.column_name")
			 .append(" where b.name=?")
			 .append(" and a.name=?");
			 pstmt = conn.prepareStatement(strSQL.toString());
			 pstmt.setString(1, conn.getMetaData().getUserName());
			 pstmt.setString(2, tableName.toUpperCase());
			 rs = pstmt.executeQuery();
			 while(rs.next()){
				 String tablename = rs.getString(1);//源表 i.comments,a.name as tablename
				 String tableTitle = rs.getString(2);
				 String columnname = rs.getString(3);////源表引用字段    e.name as colName 
				 String columnTitle = rs.getString(4);//k.comments,e.name as colName 
				 String tablenameLnk = rs.getString(5);//h.name as lnkTableName
				 // Column 8 is the referenced column's title and column 7 its name; they are
				 // passed to the model in name-then-title order.
				 String columnTitleLnk = rs.getString(8);
				 String columnnameLnk = rs.getString(7);////源表引用字段     (lnk:selectList)h.name as lnkTableName,g.name as lnkColname
				 model.initRefTableModel(tablename,tableTitle,columnname,columnTitle,
						 tablenameLnk,columnnameLnk,columnTitleLnk);
			 }
			 strSQL = null;
		}
		catch(SQLException sqle){
			Log.error("loadRefTable",sqle);
		}
		finally {
			DBUtil.closeRS(pstmt, rs, true);
		}
	}
	/**
	 * Loads the arguments of the current user's stored objects of type# 7 or 9, ordered by
	 * package, object and argument sequence, into model.initRefTableModel.
	 */
	public void loadSP(ProcedureAll model, String connName)
	{
		 
		 PreparedStatement pstmt=null;
		 ResultSet rs = null;
		 try{
			 Connection conn= DBConnect.getConn(connName);
			 // A row with no procedure$ is a standalone object: its package name is ' ' and its
			 // object name is o.name; otherwise o.name is the package and procedure$ the member.
			 StringBuffer strSQL = new StringBuffer("SELECT decode(a.procedure$,null,' ', o.name) as package_name")
			  .append(",nvl(a.procedure$,o.name) as object_name,a.argument,a.sequence#")
			  .append(",decode(a.pls_type,'NUMBER',decode(a.SCALE,0,21,22) ,'FLOAT',22,'DATE',31")
			  .append("     ,'NCHAR',decode(a.LENGTH,1,40,2,40,10),'VARCHAR2',decode(a.LENGTH,1,40,2,40,10)")
			  .append("   ,'CHAR',decode(a.LENGTH,1,40,2,40,10),'NVARCHAR2',decode(a.LENGTH,1,40,2,40,10)")
			  .append("   ,'BLOB',71,10) as typefield")
			  .append(",decode(in_out,null,'IN',1,'OUT',2,'IN/OUT','Undefined')")
			  .append(" from sys.obj$ o")
			  .append(" left join sys.argument$ a on o.obj# = a.obj# ")
			  .append(" left join sys.user$ u  on o.owner# = u.user#  ")
			  .append(" where (o.type#=7 OR o.type#=9 )  and u.name='").append(conn.getMetaData().getUserName()).append("'")
			  .append(" order by package_name,object_name,a.sequence#");
			 pstmt = conn.prepareStatement(strSQL.toString());
			 rs = pstmt.executeQuery();	
			 while(rs.next()){
				 String packagename = rs.getString(1);
				 String spName = rs.getString(2);
				 String paraName = rs.getString(3);
				 // The argument join is a left join, so an object without arguments still gives a
				 // row; its null sequence reads as 0 through getInt.
				 int sequence = rs.getInt(4);
				 int dataType = rs.getInt(5);
				 String inOut = rs.getString(6);
				 model.initRefTableModel(packagename,spName,paraName,sequence,dataType,inOut);
			 }
		}
		catch(SQLException sqle){
			Log.error("loadSP",sqle);
		}finally {
			DBUtil.closeRS(pstmt, rs, true);
		}
	}
	/**
	 * 锁表
	 * @param tableName
	 * @param ColumnName
	 * @param conn
	 * @param connName
	 */
	public void lockParentTable(String tableName, String ColumnName, Connection conn,String connName){
		 PreparedStatement pstmt=null;
		 String returnSQL = "";
		 ResultSet rs = null;
		 try{
			 if(null==conn)
				 conn= DBConnect.getConn(connName);
			 StringBuffer strSQL = new StringBuffer("select H.NAME,G.NAME ")
			 .append(" from sys.obj$ a")
			 .append(" left join sys.user$ b on A.owner#=b.user#") 
			 .append(" left join sys.cdef$ c on a.obj#=c.obj# and c.type#=4")
			 .append(" left join sys.ccol$ d on c.con#=d.con#") 
			 .append(" left join sys.col$ e on e.obj#=a.obj# and e.col#=d.col#") 
			 .append(" left join sys.ccol$ f on c.rcon#=f.con# and f.pos#=d.pos#")
			 .append(" left join sys.col$ g on  f.obj#=g.obj# and f.col#=g.col#")
			 .append(" left join sys.obj$ h on f.obj#=h.obj# and h.obj#=c.robj# ")
			 .append(" where b.name=?")
			 .append(" and A.name=?")
			 .append(" AND e.name=?");
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, conn.getMetaData().getUserName());
			pstmt.setString(2, tableName);
			pstmt.setString(3, ColumnName);
			rs = pstmt.executeQuery();	
			// Only the first matching row is used, so at most one table is locked per call.
			if(rs.next()){
				 String table2 = rs.getString(1);
				 returnSQL = new StringBuffer("lock table ")
				 .append(table2)
				 .append(" in exclusive mode nowait ").toString();
				// The lock statement goes through DataUtil.execSql rather than through conn.
				DataUtil.execSql(returnSQL,""); 
				 returnSQL = null;
			}
			strSQL = null;
			rs.close();
            pstmt.close();
		}catch(SQLException sqle){
			Log.error("lockParentTable",sqle);
		}	
		finally {
			DBUtil.closeRS(pstmt, rs, false);
		}
	}

	/**
	 * Wraps any expression in to_char without a format, e.g. "amt" becomes to_char(amt).
	 */
	public String to_char(String value) {
		return new StringBuffer("to_char(").
		append(value).append(")").toString();
	}
	
	

}
