/*
 * Static facade that hands SQL-fragment building to one of two shared IDBUtil implementations,
 * picked by a database type code, and runs small queries directly. A type of -1 means the current
 * database type, and methods that take a connection name look up that connection's type instead.
 * The expression helpers wrap an expression in a query against dual on a named connection and
 * either report the driver's error message or read back the single value or row. getDate reads the
 * database clock through the default connection, and getUserGroupSQL only builds menu-permission
 * SQL text without running it.
 */
package com.braleria.DB.MinDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.databaseDB.IDBUtil;
import com.braleria.DB.databaseDB.SqlDBUtil;
import com.braleria.DB.databaseDB.oracleDBUtil;
import com.braleria.DB.extend.execDB;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.model.Util.CommPro;
import com.braleria.model.Util.Log;
import com.braleria.model.dataModel.ATableItem;
import com.braleria.model.dataModel.AhRefTable;
import com.braleria.model.dataModel.ProcedureAll;
import com.braleria.model.editModel.AUnionModel;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class MinDBUtil {

	/**
	 * Built once when the class loads and shared by every caller; getDBUtil returns this instance
	 * for the Oracle type code and m_sqlDBUtil for any other code.
	 */
	private static IDBUtil m_oracleDBUtil = new oracleDBUtil();
	private static IDBUtil m_sqlDBUtil = new SqlDBUtil();
	/**
	 * 功能：将日期字段转为只含日期的字符串表达式
	 * @param dayField 日期字段
	 * @param conn 数据库类型，-1为当前数据库
	 * 返回值：String 
	 */
	public static String TO_CHARDateField( String dayField , int conn){
		// dayOnly is true here, so the field is reduced to its date part.
		return TO_CHARDateField(dayField, true , conn);
	}
	public static String TO_CHARTimeField( String time , int conn ){
		return getDBUtil(conn).TO_CHARTimeField(time);
	}	
	/**
	 * @param dateTimeField 日期字段
	 * @param dayOnly true:时间化成日期,false:时间还是时间
	 * @param conn 数据库类型，-1为当前数据库
	 * 返回值：String
	 */
	public static String TO_CHARDateField( String dateTimeField , boolean dayOnly , int conn ){
		return getDBUtil(conn).TO_CHARDateField(dateTimeField, dayOnly);
	}
	public static boolean isString(String dataType){
		// Only the exact names are matched, ignoring case, so "varchar2" matches but "VARCHAR(20)"
		// or "TEXT" does not; a null dataType throws NullPointerException.
		if( dataType.equalsIgnoreCase("CHAR") || dataType.equalsIgnoreCase("NCHAR")
				||dataType.equalsIgnoreCase("NVARCHAR") || dataType.equalsIgnoreCase("VARCHAR")
				||dataType.equalsIgnoreCase("NVARCHAR2") || dataType.equalsIgnoreCase("VARCHAR2")){
			return true;
		}
		return false;
	}
    public static String getMaxRowWhereSQL( String sql,int conn ){
    	return getDBUtil(conn).getMaxRowWhereSQL(sql);
    } 
	/**
	 * 功能：校验一个表达式，返回错误信息，无错误时返回空串
	 * @param express 表达式
	 * @param connName 连接名字
	 * 返回值：String
	 */
	public static String checkExpress( String express,String connName/*凡是公式校验都不加锁..*/ ){
		String message = "";
		// For express "a+1" this builds "select (a+1) from dual"; the parentheses keep the
		// expression as one select item.
		StringBuffer sql = new StringBuffer( "select" ).append( " (" ).append( express )
		.append( ") from " ).append( "dual" );
	    
	    ResultSet rs = null;
	    PreparedStatement pstmt =null;
		try{		
			Connection conn = DBConnect.getConn(connName);		
			pstmt = conn.prepareStatement(sql.toString());		
		    // Running the query is the whole check: the rows are never read, and success is shown
		    // only by no SQLException being thrown.
		    rs = pstmt.executeQuery();
		}catch (SQLException e) {
			// Only SQLException becomes the message, so an empty return means the database
			// accepted the expression.
			message = e.getLocalizedMessage();
		} finally {
		    sql = null;
		    DBUtil.closeRS(pstmt, rs, true);
		}
		return message;
	}
	/**
	 * 功能：校验一个逻辑表达式，返回错误信息，无错误时返回空串
	 * @param express 逻辑表达式
	 * @param connName 连接名字
	 * 返回值：String
	 */
	public static String checkLogicExpress( String express,String connName/*凡是公式校验都不加锁..*/ ){
		String message = "";
		// The expression becomes the where clause, e.g. "select * from dual where 1=2", so the
		// database checks it as a condition rather than as a value.
		StringBuffer sql = new StringBuffer( "select" ).append( " * from " )
		.append( "dual" ).append( " where " ).append( express );
	
	    ResultSet rs = null;
	    PreparedStatement pstmt =null;
		try{		
			Connection conn = DBConnect.getConn(connName);		
			pstmt = conn.prepareStatement(sql.toString());		
		    rs = pstmt.executeQuery();
		}catch (SQLException e) {
			message = e.getLocalizedMessage();
		} finally {
		    sql = null;
		    DBUtil.closeRS(pstmt, rs, true);
		}
		return message;
	}
	/**
	 * 功能：执行一个运算表达式
	 * @param express 表达式
	 * @param isInt 是否取整
	 * @param connName 连接名字
	 * 返回值：Object
	 */
	public static Object exeArithmeticExpress( String express ,boolean isInt , String connName/*凡是公式校验都不加锁..*/ ){
		return exeArithmeticExpress(express, null, isInt, connName);
	}
	/**
	 * 功能：执行一个运算表达式，params 依次为表达式中 ? 的值
	 */
	public static Object exeArithmeticExpress( String express ,Vector params ,boolean isInt , String connName/*凡是公式校验都不加锁..*/ ){
		// With isInt the select is replaced by a round(...,0) form, e.g. "7/2" becomes "select
		// (round(7/2,0)) from dual", so the database does the rounding before getInt reads it.
		StringBuffer sql = new StringBuffer( "select" ).append( " (" ).append( express ).append( ") from " ).append( "dual" );
		if (isInt)
			sql = new StringBuffer( " select" ).append( " (round(" ).append( express ).append(",0" ).append( ")) from " ).append( "dual" );
	    ResultSet rs = null;
	    PreparedStatement pstmt =null;
	    Object value = null;
		try{		
			Connection conn = DBConnect.getConn(connName);		
			pstmt = conn.prepareStatement(sql.toString());	
			// params fill the ? placeholders in order; the overload without params passes null
			// here.
			execDB.setValue(pstmt, params);
			Log.outPrint(sql.toString(), 4);
		    rs = pstmt.executeQuery();
		    if( rs != null && rs.next() ){
		    	// On the non-integer path, numeric results are widened to Double and a
		    	// java.sql.Date is read as such. Any other type, such as a string or a Timestamp,
		    	// is returned as the driver's object.
		    	if (isInt) value = new Integer(rs.getInt(1));
		    	else{
		    		Object obj = rs.getObject(1);
		    		if( obj instanceof Number ){
		    			value = new Double(rs.getDouble(1));
		    		}else if( obj instanceof Date ){
		    			value = rs.getDate(1);
		    		}else 
		    			value = obj ;
		    	}
		    }
		}catch (SQLException e) {
		} finally {
		    sql = null;
		    DBUtil.closeRS(pstmt, rs, true);
		}
		return value;
	}
	/**
	 * 功能：执行一个逻辑表达式
	 * @param express 逻辑表达式
	 * @param connName 连接名字
	 * 返回值：boolean
	 */
	public static boolean exeLogicExpress( String express ,String connName/*凡是公式校验都不加锁..*/ ){
		return exeLogicExpress(express, null, connName);
	}
	/**
	 * 功能：执行一个逻辑表达式，params 依次为表达式中 ? 的值
	 */
	public static boolean exeLogicExpress( String express ,Vector params ,String connName/*凡是公式校验都不加锁..*/ ){
		// dual has one row, so the where clause decides the result: any row returned means the
		// condition held.
		StringBuffer sql = new StringBuffer( "select" ).append( " * from " )
		.append( "dual" ).append( " where " ).append( express );
	    ResultSet rs = null;
	    PreparedStatement pstmt =null;
	    boolean value = false;
		try{		
			Connection conn = DBConnect.getConn(connName);		
			pstmt = conn.prepareStatement(sql.toString());	
			execDB.setValue(pstmt, params);
			Log.outPrint(sql.toString(), 4);
		    rs = pstmt.executeQuery();
		    if( rs != null && rs.next() ){
		    	// A row means the condition is true; no row or an SQLException leaves false.
		    	value = true;
		    }
		}catch (SQLException e) {
		} finally {
		    sql = null;
		    DBUtil.closeRS(pstmt, rs, true);
		}
		return value;
	}
	public static boolean exeLogicExpress2( String express ,String connName/*凡是公式校验都不加锁..*/ ) throws Exception{
		return exeLogicExpress2(express, null, connName);
	}
	/**
	 * Same query as exeLogicExpress, but errors reach the caller. getConn is called outside the
	 * try, and the catch rethrows SQLException after the finally closes the statement.
	 */
	public static boolean exeLogicExpress2( String express ,Vector params ,String connName/*凡是公式校验都不加锁..*/ ) throws Exception{
		StringBuffer sql = new StringBuffer( "select" ).append( " * from " )
		.append( "dual" ).append( " where " ).append( express );
	    ResultSet rs = null;
	    PreparedStatement pstmt =null;
		Connection conn = DBConnect.getConn(connName);	
	    boolean value = false;
		try{		
			pstmt = conn.prepareStatement(sql.toString());			
			execDB.setValue(pstmt, params);
		    rs = pstmt.executeQuery();
		    if( rs != null && rs.next() ){
		    	value = true;
		    }
		}catch (SQLException e) {
			throw e;
		} finally {
		    sql = null;
		    DBUtil.closeRS(pstmt, rs, true);
		}
		return value;
	}
	public static String getAllTableView( boolean isAll,int conn ){
		return getDBUtil(conn).getAllTableView(isAll);
	}	
	// -1 表示使用当前数据库类型，0 为 Oracle，其余为 SQL Server
	private static IDBUtil getDBUtil(int type){
		// -1 is resolved to the current database type before comparing, so callers never need to
		// look it up themselves.
		if( type==-1) type = CommPro.getTypeDataBase();
		if(type==CommPro.DATABASE_OACLE){
			return m_oracleDBUtil;
		}
		else return m_sqlDBUtil;
	}
	/**
	 * 功能：获取数据库当前的时间
	 * @return
	 * 返回值：Date
	 */
	public static java.util.Date getDate(){
		// getSysDate(-1) gives the current database's expression for the server time, which is
		// selected from dual.
		String sql = new StringBuffer( "select " ).append( getSysDate(-1) )
					.append( " from " ).append( "dual " ).toString();
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		java.util.Date sysDate = null;
		try {
			Connection conn = DBConnect.getConn();
			pstmt = conn.prepareStatement( sql );
			Log.outPrint(sql.toString(), 4);
			rs = pstmt.executeQuery();
			if( rs != null && rs.next() ){
				// Read as a Timestamp and rebuilt from its milliseconds, so the time of day is
				// kept and not just the date.
				sysDate = new java.util.Date( rs.getTimestamp(1).getTime() );
			}
		} catch( SQLException e ) {
			// On error the failure is logged and null is returned, as it is when no row comes
			// back.
			Log.error( "getDate" , e );
		} finally {
			DBUtil.closeRS( pstmt , rs , true ); 
		}
		return sysDate;
	} 
	public static String getFindSQL( String field , String sql , int conn ){
		return getDBUtil(conn).getFindSQL(field, sql);
	}
	public static String getIsNull( int conn){
		return getDBUtil(conn).getIsNull();
	}
	public static String getLen( int conn ){
		return getDBUtil(conn).getLen();
 	}
    public static String getLikeTwo(boolean isLnk,int conn){
    	return getDBUtil(conn).getLikeTwo(isLnk);
    }
    public static String getLnk(int conn){
    	return getDBUtil(conn).getLnk();
    }
	public static String getLnkColumnName(String BodyTableName,String tableName,String connName){
		// The type comes from the named connection, not from the current database, so each
		// connection gets the matching implementation. The other connection-name methods below do
		// the same.
		int type = CommPro.getTypeDataBase(connName);
		return getDBUtil(type).getLnkColumnName(BodyTableName, tableName,connName);
	}
    public static int getLnkWorkstations( Connection conn){
		return getDBUtil(-1).getLnkWorkstations(conn);
	}
    public static String getNUMTODSINTERVAL(){
    	return getDBUtil(-1).getNUMTODSINTERVAL();
    }
	public static String getPKsql( int conn ,String tableName){
		return getDBUtil(conn).getPKsql(tableName);
	}
	/**
	 * @param tableName表名
	 * @param ColumnName字段名
	 * @param connName连接名字
	 * 返回值：String
	 */
	public static String getParentSQL( String tableName,String ColumnName,String connName)
	{
		int type = CommPro.getTypeDataBase(connName);
		return getDBUtil(type).getParentSQL(tableName,ColumnName,connName);
	}
	public static String getServerName(){
		String serverName = getDBUtil(-1).getServerName();
		return serverName;
	}
	public static String getSysDate( int conn  ){

		return getDBUtil(conn).getSysDate();
	}	
	/**
	 * @param express 表达式（可以是一个日期）
	 * @return
	 * 返回值：String
	 */
	public static String getSystemDate( String express , int from , int len ){
		return getDBUtil(-1).getSystemDate( express , from , len );
	}
	public static String getTableColumn( String table,int conn ){
		return getDBUtil(conn).getTableColumn(table);
	}
	public static String getTableColumns( String table,int conn){
		return getDBUtil(conn).getTableColumns(table);
	}
	/**
	 * 功能：用户或组的菜单权限
	 * @param idUser 当前用户类型
	 * @param idGroup 当前组类型
	 * @param isSuperuser 是否超级用户
	 * @return
	 * 返回值：String
	 */
	public static String getUserGroupSQL( int idUser , int idGroup , boolean isSuperuser ){
		StringBuffer strSQL = new StringBuffer();
		// Branches are tried in order: superuser, then both ids 0, then any non-zero idUser (its
		// group is ignored), then a positive idGroup. For example idUser 0 and idGroup 3 takes the
		// group branch, while idUser 0 and idGroup -1 matches none and returns an empty string.
		if( isSuperuser ){
			/**
			 * 超级用户拥有所有系统权限
			 */
			strSQL = new StringBuffer( "select distinct b.idtype,b.typeCode,b.name,a.systemcode" )
			 	  .append( ",b.idSystem,b.lngOrder,'N',b.fileData,b.fileImage" )
			 	  .append( ",(select count(c.idsystem) from ah_file c where c.idsystem=b.idsystem and b.idtype=c.idMenuTree and c.IDMENU=0) as fileCount" )
			 	  .append( " from AH_type b join as_system a on a.idsystem=b.idsystem " )
				  .append( " where b.isActive='Y' and a.idsystem not in (0,-1) and b.idtype!=0 " )
				  .append( " order by b.lngOrder ");
		}else if( idUser == 0 && idGroup == 0 ){/* anonymous */
			// The first half lists types that have a menu entry with typeoperation above 1 and
			// flags them 'N'. The second half lists types with no menu entry whose code prefixes a
			// longer code in the same system and flags them 'Y'.
			strSQL = new StringBuffer( "select distinct b.idtype,b.typeCode,b.name,a.systemcode" )
			 .append(" ,b.idSystem as idsystem,b.lngOrder as lngorder,'N',b.fileData,b.fileImage,0" )
			 .append( " from AH_type b join as_system a on a.idsystem=b.idsystem " )
			 .append( " join ah_menu d on d.idtype=b.idtype and d.idsystem=b.idsystem " )
			 .append( "and d.typeoperation>1" )
			 .append( " where b.isActive='Y' and a.idsystem not in (0,-1) and b.idtype!=0 " )
			 .append( " union all" )
			 .append( " select distinct b.idtype,b.typeCode,b.name,a.systemcode" )
			 .append( " ,b.idSystem,b.lngOrder,'Y',b.fileData,b.fileImage,0" )
			 .append( " from AH_type b join as_system a on a.idsystem=b.idsystem " )
			 .append( " where exists(select d.typeCode from AH_type d where d.typeCode like b.typeCode" )
			 .append(getLnk(-1)).append("'__%' and d.idsystem=b.idsystem)" )
			 .append( " and not exists(select d.idsystem from ah_menu d where d.idtype=b.idtype and d.idsystem=b.idsystem)" )
			 .append( " and a.idsystem not in (0,-1) and b.idtype!=0 and b.isActive='Y' " )
			 .append( " order by idSystem,lngOrder" );
		}
		else if( idUser != 0 ){
			// A user's rights come either from a group the user belongs to in ar_lnkUserGroup or
			// from Ar_GroupMenu rows tied directly to the user through d.IDuser.
			strSQL = new StringBuffer( "select distinct b.idtype,b.typeCode,b.name,a.systemcode" ).append(" ,b.idSystem as idsystem,b.lngOrder as lngorder,'N',b.fileData,b.fileImage,0" )
				  .append( " from AH_type b join as_system a on a.idsystem=b.idsystem " )
				  .append( " join ah_menu c on c.idtype=b.idtype and c.idsystem=b.idsystem")
				  .append( " and c.typeoperation>1" )
				  .append( " join Ar_GroupMenu d on c.IDAHMENU=d.AH_MENU_ID and c.idSystemSource=d.idSystem")
				  .append( " where b.isActive='Y' and a.idsystem not in (0,-1) and b.idtype!=0 " )
				  .append( " and (" )
				  .append( "exists(select ar_user_id from  ar_lnkUserGroup e where e.AR_GROUP_ID=d.AR_GROUP_ID and AR_USER_ID=" ).append( idUser ).append(")")
				  .append("   or d.IDuser=").append( idUser)
				  .append(")")
				  .append( " union all" )
				  .append( " select distinct b.idtype,b.typeCode,b.name,a.systemcode" )
				  .append( " ,b.idSystem,b.lngOrder,'Y',b.fileData,b.fileImage,0" )
				  .append( " from AH_type b join as_system a on a.idsystem=b.idsystem " )
				  .append( " where exists(select d.typeCode from AH_type d where d.typeCode like b.typeCode" )
				  .append(getLnk(-1)).append("'__%' and d.idsystem=b.idsystem)" )
				  .append( " and not exists(select d.idsystem from ah_menu d where d.idtype=b.idtype and d.idsystem=b.idsystem)" )
				  .append( " and a.idsystem not in (0,-1) and b.idtype!=0 and b.isActive='Y' " )
				  .append( " order by idSystem,lngOrder" );
		}
		else if( idGroup > 0 ){
			// Rights are limited to the menus linked to the given group through Ar_GroupMenu,
			// joined to ar_lnkUserGroup on the group id.
			strSQL = new StringBuffer( "select distinct b.idtype,b.typeCode,b.name,a.systemcode" )
				  .append( " ,b.idSystem as idsystem,b.lngOrder as lngorder,'N',b.fileData,b.fileImage,0" )
				  .append( " from AH_type b join as_system a on a.idsystem=b.idsystem " )
				  .append( " join ah_menu c on c.idtype=b.idtype and c.idsystem=b.idsystem ")
				  .append( "and c.typeoperation>1" )
				  .append( " join Ar_GroupMenu d on c.IDAHMENU=d.AH_MENU_ID and c.idSystemSource=d.idSystem")
				  .append( " join ar_lnkUserGroup e on   e.AR_GROUP_ID=d.AR_GROUP_ID")
				  .append( " where b.isActive='Y' and a.idsystem not in (0,-1) and b.idtype!=0 " )
				  .append( " and e.AR_GROUP_ID=" ).append( idGroup )
				  .append( " union all" )
				  .append( " select distinct b.idtype,b.typeCode,b.name,a.systemcode" )
				  .append( " ,b.idSystem,b.lngOrder,'Y',b.fileData,b.fileImage,0" )
				  .append( " from AH_type b join as_system a on a.idsystem=b.idsystem " )
				  .append( " where exists(select d.typeCode from AH_type d where d.typeCode like b.typeCode" )
				  .append(getLnk(-1)).append("'__%' and d.idsystem=b.idsystem)" )
				  .append( " and not exists(select d.idsystem from ah_menu d where d.idtype=b.idtype and d.idsystem=b.idsystem)" )
				  .append( " and a.idsystem not in (0,-1) and b.idtype!=0 and b.isActive='Y' " )
				  .append( " order by idSystem,lngOrder" );
		}
		// The text is logged at level 3 before it is returned.
		Log.outPrint(strSQL.toString(), 3);
		return strSQL.toString();
	} 
	public static void initUnionModel(String tableName,String fkColumnName,AUnionModel model,String connName){
		int type = CommPro.getTypeDataBase(connName);
		getDBUtil(type).initUnionModel(tableName, fkColumnName, model,connName);
	}
	/**
	 * 功能：判断是否可将字符串转化为Date类型的数据
	 * @param lngCross 字段所在列
	 * @param strValue 字段值
	 * @return boolean
	 */
	public static boolean isDateFormData( int lngCross , String strValue ){
		// Always uses the current database type.
		return getDBUtil(-1).isDateFormData( lngCross , strValue );
	}
	
	public static String length( String value ){
		// Wraps value in the current database's length function, e.g. "name" becomes the getLen()
		// text followed by "(name)".
		return new StringBuffer( getLen(-1) ).append( "(" ).append( value ).append( ")" ).toString();
	}
	public static void loadFKTable(String tableName,ATableItem model,String connName){
		int type = CommPro.getTypeDataBase(connName);
		getDBUtil(type).loadFKTable(tableName, model, connName);
	}
	public static void loadRefTable(String tableName,AhRefTable model,String connName){
		int type = CommPro.getTypeDataBase(connName);
		getDBUtil(type).loadRefTable(tableName, model,connName );
	}
	/**
	 * 功能：加载一个存储过程
	 * @param model
	 * @param connName
	 * 返回值：void
	 */
	public static void loadSP( ProcedureAll model,String connName ){
		int type = CommPro.getTypeDataBase(connName);
		getDBUtil(type).loadSP(model, connName);
	}
	public static void lockParentTable(String tableName ,String ColumnName,Connection conn,int type,String connName){
		// Unlike the methods around it, the database type comes from the caller's type argument
		// rather than from connName.
		getDBUtil(type).lockParentTable(tableName, ColumnName, conn, connName);
	}
	public static String to_char( String value ){
		return getDBUtil(-1).to_char(value);
	}
}
