/*
 * Static helpers for JDBC work: quoting values into SQL literals, turning $P{name} markers into
 * positional parameters, binding field values by display type, running one update and releasing
 * statements and pooled connections. For a query, getQueryMap numbers the marker names in text
 * order and getQuery swaps each marker for '?', so parameter i+1 of the prepared statement matches
 * map key i+1. Each name is then looked up in the FindModel and bound by its EditType. Connections
 * come from DBConnect, and closeRS or executeUpdate hands them back through freeConnection.
 */
package com.braleria.DB.utilDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.editDB.AEditField;
import com.braleria.DB.editDB.AEditRow;
import com.braleria.model.Util.Log;
import com.braleria.model.baseModel.EditType;
import com.braleria.model.iDataSource.IDataSourceField;
import com.braleria.model.refAndFind.FindModel;
import com.microsoft.sqlserver.jdbc.SQLServerConnection;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * DB工具类
 */

public class DBUtil {

	public final static int MAXROWS = 20000;
	
	/**
	 * 格式化日期，把日期转化为打印格式的日期
	 * @param day
	 * @param dayOnly
	 * @return
	 */
	public static String TO_DATEString (Timestamp day, boolean dayOnly) {
		// Timestamp.toString gives "yyyy-mm-dd hh:mm:ss.f...", so with dayOnly the first ten
		// characters are kept, e.g. 2009-11-01 08:30:00.0 becomes '2009-11-01'; otherwise the full
		// text is quoted.
		String myDate = day.toString();
		String dataString = "";
		if (dayOnly){
			//只取出日期
			dataString = myDate.substring (0, "1999-11-11".length());
		}else{
			dataString = myDate;
		}
		dataString = new StringBuffer ("'").append(dataString).append("'").toString();
		return dataString;
	}
	
	/**
	 * 格式化表里面的字符串，pos ->maxlength-表的长度，最大长度，如果为0则全部取值
	 */
	public static String TO_STRING (String txt, int maxLength){
		// A null value becomes the unquoted SQL keyword NULL rather than a quoted string.
		if (txt == null)
			return "NULL";
        String text = txt;
        // The cut happens before quotes are doubled, so the result can be longer than maxLength,
        // e.g. "O'Brien" with 3 gives 'O''B'.
        if (maxLength != 0 && text.length() > maxLength) {
        	text = txt.substring(0, maxLength);
        }
        char quote = '\'';
        StringBuffer out = new StringBuffer();
        out.append(quote);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A single quote is written twice so it stays literal inside the SQL string.
            if (c == quote)	//'
                out.append("''");
            else
                out.append(c);
        }
        out.append(quote);
        return out.toString();
	}
	
	/**
	 * 格式化表里面的字符串，全部取值
	 */
	public static String TO_STRING (String txt)
	{
		return TO_STRING (txt, 0);
	}
	
	/**
	 * 格式化时间，把时间转化为打印格式的时间
	 * @param time
	 * @return
	 */
	public static String TO_TIMEString (Timestamp time) {
		// Drops the eleven-character date and space prefix of Timestamp.toString, e.g. 2009-11-01
		// 08:30:00.0 becomes '08:30:00.0'.
		String myDate = new StringBuffer ("'").append(time.toString().substring("1999-11-11 ".length())).append("'").toString();
		return myDate;
	}
	
	/**
	 * 关闭statment结果集
	 * @param pstmt
	 *            preparedstatement？
	 * @param rs
	 *            resultset？
	 * @param isEnd
	 */
	public static void closeRS(PreparedStatement pstmt, ResultSet rs, boolean isEnd) {
		// A SQL Server statement takes a short path: close result set and statement, free the
		// connection and return. Any exception there is swallowed and control falls to the general
		// path below.
		if (null != pstmt) {
			try {
				Connection conn = pstmt.getConnection();
				if (conn instanceof SQLServerConnection) {
					if (null != rs)
						rs.close();
					pstmt.close();
																	// 如果为SQLServer
					if (conn != null) {
						// 将此连接放回连接池	
						DBConnect.getConnObject().freeConnection(conn);
					}
					// 返回
					return;
				}
			}catch (Exception ex) {
				;
			}
		}
		// The general path closes the result set's own statement, then the statement's current
		// result set and its statement, and finally returns the connection found through pstmt to
		// the pool. SQLExceptions are ignored.
		try {
			Connection conn = null;
			if (null != rs) {
				Statement statement = rs.getStatement();
				rs.close();
				if (null != statement) {
					statement.close();
					statement = null;
				}
			}
			if (null != pstmt) {
				conn = pstmt.getConnection();
				ResultSet rs2 = pstmt.getResultSet();
				if (null != rs2) {
					Statement statement = rs2.getStatement();
					statement.close();
					statement = null;	
					rs2.close();
					rs2 = null;
				}
				pstmt.close();
				pstmt = null;
			}
			rs = null;
			// The connection is only known through pstmt, so when only rs is passed nothing goes
			// back to the pool.
			if (conn != null) {
				// 将此连接放回连接池
				DBConnect.getConnObject().freeConnection(conn);
			}
		}catch (SQLException sqlException) {
		}
	}
	
	
	/**
	 * The SQL is run through prepareCall, so a stored-procedure call string works as well as plain
	 * DML.
	 */
	public static int executeUpdate(String sql, String connName) {
		if (sql == null || sql.length() == 0)
			throw new IllegalArgumentException (sql);
		
		// Returns 1 on success and -1 when a SQLException was logged, not the affected row count.
		int no = -1;
		CallableStatement cs = null;
		Connection conn = null;
		try {
			conn = DBConnect.getConn(connName);
			cs = conn.prepareCall(sql);
			cs.executeUpdate();
			no = 1;
		} catch (SQLException e) {
			Log.error ("executeUpdate",  e);
		} finally {
			try {
				if (cs != null)
					cs.close();
			} catch (SQLException e) {
			}
			// Runs in finally, so the connection goes back to the pool on both success and
			// failure.
			DBConnect.getConnObject().freeConnection(conn);
			cs = null;
		}
		return no;
	}
	
	
	/**
	 * 把字串转换为布尔类型
	 * 
	 * @param value
	 * @return
	 */
	public static boolean getBoolean(String value) {
		boolean isTrue = false;
		// Only "Y" or "y" counts as true; null and any other text give false.
		if (value != null && value.equalsIgnoreCase("Y")){
			isTrue = true;
		}
		return isTrue;
	}
	
	
	/**
	 * 返回字段默认值
	 * @param value
	 * @param displayTye -数据类型,参见数据类型定义
	 * @return
	 */
	public static Object getDefaultValue(Object value, int displayTye) {
		// A null value gets a type default: Integer 0 for Integer, Double 0 for other numeric
		// types, the current date for date types, "Y" for booleans and a single space for the
		// rest.
		if (value == null) {
			value = " ";
			if (EditType.isNumericType(displayTye)) {
				if(EditType.Integer == displayTye ){
					value = new Integer(0);
				}else{
					value = new Double(0);
				}
			} else if (EditType.isDateType (displayTye)) {
				value = new java.util.Date();
			}
			else if (EditType.isBoolean (displayTye))
				value = "Y";
		}else if (value.toString().trim().length() ==0){
			// Blank text is normalised to a single space.
			value = " ";
		}
		return value;
	}
	
	
	
	/**
	 * 把SQL语句中用$P{}声明的变量替换为?,用于执行语句
	 * @param query
	 * @return
	 */
	private static String getQuery(String query){
		
		// The loop needs the marker after position 0, so a marker at the very start of the text is
		// left as is. Each pass replaces the first remaining marker, e.g. "a=$P{x} and b=$P{y}"
		// becomes "a=? and b=?".
		while (query.indexOf("$P{") > 0 ){
			int start = query.indexOf("$P{");
			int end = query.indexOf("}", start);
			String name = query.substring(start +3 , end);
			String query1 = query.substring(0, start);
			String query2 = query.substring(end + 1);
			query = new StringBuffer(query1).append("?").append(query2).toString();
		}
		return query;
	}
	
	/**
	 * 从SQL语句中获取用$P{}声明的变量,这些变量有顺序,由MAP返回,MAP key从1开始
	 * @param query
	 * @return
	 */
	private static Map getQueryMap(String query){
		// Uses the same marker scan as getQuery, so key n is the name behind the n-th '?'; a name
		// used twice gets two keys.
		Map map = new HashMap(10);
		int count = 0;
		while (query.indexOf("$P{") > 0 ){
			int start = query.indexOf("$P{");
			int end = query.indexOf("}", start);
			//取得这个变量
			String name = query.substring(start +3 , end);
			String query1 = query.substring(0, start);
			String query2 = query.substring(end + 1);
			query = new StringBuffer(query1).append(query2).toString();
			count = count + 1;
			//加入map中
			map.put(new Integer(count), name);
		}
		return map;
	}
	
	/**
	 * 从SQL语句中获取用$P{}声明的变量,这些变量有顺序,由MAP返回,MAP key从1开始
	 * 同时检查变量是否重复出现,重复出现的变量只记录一次
	 * @param query
	 * @return
	 */
	public static Map getQueryParater(String query){
		Map map = new HashMap(10);
		int count = 0;
		while (query.indexOf("$P{") > 0 ){
			int start = query.indexOf("$P{");
			int end = query.indexOf("}", start);
			//取得这个变量
			String name = query.substring(start +3 , end);
			String query1 = query.substring(0, start);
			String query2 = query.substring(end + 1);
			query = new StringBuffer(query1).append(query2).toString();
			// Unlike getQueryMap, a repeated name is kept once, so keys count distinct names in
			// first-seen order, e.g. $P{a},$P{b},$P{a} gives {1=a, 2=b}.
			if (!map.containsValue(name)){
				count = count + 1;
				//加入map中
				map.put(new Integer(count), name);
				
			}
		}
		return map;
	}
	
	/**
	 * 根据编辑行对象生成对应的Stmt
	 * @param pstmt
	 * @param editRow
	 * @return
	 */
	public static PreparedStatement getStatement(PreparedStatement pstmt, AEditRow editRow){
		//校验数据
		if (editRow.getFields().size() <= 0 || editRow.getSQL() == null || editRow.getSQL().trim().length() <= 0 )
			return pstmt;
		
		// Parameters are bound by field position: field i fills placeholder i+1, so the row's
		// field order must match the '?' order in its SQL. A SQLException stops binding and is
		// only logged.
		try{
			int size = editRow.getFields().size() ;
			for(int i = 0 ; i <size ; i++){
				AEditField field = (AEditField) editRow.getFields().elementAt(i);
				Object parameterValue = field.getValue();
				//根据数据类型分别处理
				if (EditType.isNumericType(field.getDisplayType())){
					//执行INT与FLOAT的SQL语句
					if ( parameterValue == null || parameterValue.toString().trim().length() == 0)
						pstmt.setDouble(i+1, 0);
					else
						pstmt.setDouble(i+1, new Double(String.valueOf(parameterValue)).doubleValue());
				}else if(EditType.isString(field.getDisplayType()) || EditType.isBoolean(field.getDisplayType())){
					//执行string与TEXT的SQL语句
					if (parameterValue == null)
						pstmt.setString(i+1, " ");
					else{
						// Strings of 4000 characters or more are bound as a single space instead
						// of their text.
						if (parameterValue.toString().length() < 4000)
								pstmt.setString(i+1, parameterValue.toString());
						else
							pstmt.setString(i+1, " ");
					}
				}else if(EditType.isDate(field.getDisplayType())){
					//执行DATE的SQL语句
					if (parameterValue != null && parameterValue.toString().trim().length() != 0 && parameterValue instanceof java.util.Date)
						pstmt.setDate(i+1, new java.sql.Date(((java.util.Date) parameterValue).getTime()));
					else
						pstmt.setNull(i+1, java.sql.Types.DATE);
				}else if (EditType.DateTime == field.getDisplayType()){
					//执行DATETIME的SQL语句
					if (parameterValue != null && parameterValue.toString().trim().length() != 0 && parameterValue instanceof java.util.Date)
						pstmt.setTimestamp(i+1, new java.sql.Timestamp(((java.util.Date) parameterValue).getTime()));
					else
						pstmt.setNull(i+1, java.sql.Types.TIMESTAMP);
				}else if (EditType.isTime(field.getDisplayType())){
					//执行TIME的SQL语句
					if (parameterValue != null && parameterValue.toString().trim().length() != 0 && parameterValue instanceof java.util.Date)
						pstmt.setTime(i+1, new java.sql.Time(((java.util.Date)parameterValue).getTime()));
					else
						pstmt.setNull(i+1, java.sql.Types.TIME);
				}else{
					//执行IMG的SQL语句
					if (parameterValue == null)
						pstmt.setNull(i+1, java.sql.Types.JAVA_OBJECT );
					else
						pstmt.setObject(i+1, parameterValue );
				}
			}
							
		}catch (SQLException e) {
			Log.error ("getStatement",  e);
		}
		return pstmt;
	}
	
    /**
     * 根据编辑行对象的SQL语句建立并初始化PreparedStatement
     */
    public static PreparedStatement getStatement (AEditRow editRow,Connection conn){
        // Returns null for a missing row or blank SQL, and also when prepareStatement fails.
        PreparedStatement pstmt = null;
        if(null == editRow || editRow.getSQL()==null || editRow.getSQL().trim().length()<=0)
        	return null;
        try {
            pstmt = conn.prepareStatement(editRow.getSQL());
            
            pstmt = getStatement(pstmt, editRow);
		} catch (SQLException e) {
			Log.error ("getStatement",  e);
		}
        return pstmt;
    }
	
	 /**
     * Creates and initializes a PreparedStatement given an SQL statement that
     * contains host variables marked by dollar signs.
     * INT及FLOAT类型自动转化为DOUBLE计算
     */
    public static PreparedStatement getStatement (String query, FindModel findModel, Connection conn){
        PreparedStatement pstmt = null;
        if(null == query||query.trim().length()<=0)
            return null;
        try {
        	// The map is read before the query text is rewritten because getQuery removes the
        	// marker names.
        	Map parameters = getQueryMap(query);
        	String strSQL = getQuery(query);
        	//t1.给SQL赋值
			Log.outPrint(strSQL, 1);
			String parameterName = "";
			//t2.建立PreparedStatement，设置光标方向等
	        pstmt = conn.prepareStatement(strSQL);
			// Results are read forward only, in batches of 1000 rows per fetch.
			pstmt.setFetchDirection(ResultSet.FETCH_FORWARD);
			pstmt.setFetchSize(1000);
			//增加查询设置参数
			Object parameterValue = null;
			int size = parameters.size();
			
			for (int i=0;i<size;i++){
				parameterName = (String)parameters.get(new Integer(i+1));
				//获取参数值
				IDataSourceField field = findModel.getField(parameterName);
				// A name with no matching FindModel field is skipped, so its '?' is left unbound.
				if (null != field){
					parameterValue = field.getValue();
					//根据数据类型分别处理
					if (EditType.isBoolean(field.getDisplayType())){
						//执行BOOL的SQL语句
						if (parameterValue == null)
							pstmt.setNull(i+1, java.sql.Types.BIT);
						else
							pstmt.setBoolean(i+1, parameterValue instanceof Boolean ? ((Boolean)parameterValue).booleanValue() : getBoolean(parameterValue.toString()));
					}else if (EditType.isNumericType(field.getDisplayType())){
						//执行INT与FLOAT的SQL语句
						if ( parameterValue == null || parameterValue.toString().trim().length() == 0)
							pstmt.setDouble(i+1, 0);
						else{
							// Numbers of any type are bound as double; a value that does not parse
							// throws NumberFormatException, which is not caught here.
							pstmt.setDouble(i+1, new Double(parameterValue.toString()).doubleValue());
						}
					}else if (EditType.isString(field.getDisplayType())){
						//执行string与TEXT的SQL语句
						if (parameterValue == null)
							pstmt.setString(i+1, " ");
						else{
								pstmt.setString(i+1, parameterValue.toString());
						}
					}else if(EditType.isDate(field.getDisplayType())){
						//执行DATE的SQL语句
						if (parameterValue != null && parameterValue.toString().trim().length() != 0 )
							pstmt.setDate(i+1, new java.sql.Date(((java.util.Date) parameterValue).getTime()));
						else
							pstmt.setNull(i+1, java.sql.Types.DATE);
					}else if (EditType.DateTime == field.getDisplayType()){
						//执行DATETIME的SQL语句
						if (parameterValue != null && parameterValue.toString().trim().length() != 0)
							pstmt.setTimestamp(i+1, new java.sql.Timestamp(((java.util.Date) parameterValue).getTime()));
						else
							pstmt.setNull(i+1, java.sql.Types.TIMESTAMP);
					}else if (EditType.isTime(field.getDisplayType())){
						//执行TIME的SQL语句
						if (parameterValue != null && parameterValue.toString().trim().length() != 0)
							pstmt.setTime(i+1, new java.sql.Time(((java.util.Date)parameterValue).getTime()));
						else
							pstmt.setNull(i+1, java.sql.Types.TIME);
					}else{
						//执行IMG的SQL语句
						if (parameterValue == null)
							pstmt.setNull(i+1, java.sql.Types.JAVA_OBJECT );
						else
							pstmt.setObject(i+1, parameterValue );
					}
				
				}
			}
								
		} catch (SQLException e) {
			Log.error(query);
			Log.error ("getStatement",  e);
		}
        return pstmt;
    }
	
	/**
	 * 把布尔类型转换为字串
	 * @param value
	 * @return
	 */
	public static String getStringBoolean(Boolean value){
		// Gives "Y" only for a non-null TRUE; null and FALSE both give "N".
		String isTrue = "N";
		if (value!=null && value.booleanValue())
			isTrue = "Y";
		return isTrue;
	}
	
	/**
	 * 把布尔类型转换为字串
	 * @param value
	 * @return
	 */
	public static String getStringBoolean(boolean value){
		String isTrue = "N";
		if (value)
			isTrue = "Y";
		return isTrue;
	}
	

}
