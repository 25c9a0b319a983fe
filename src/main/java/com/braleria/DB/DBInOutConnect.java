/*
 * Copies rows from the application's own connection (DBConnect) into a second Oracle database,
 * held in a static connection, for each table that ah_table flags for synchronisation, taking only
 * rows whose key is at or above that table's EDITMINKEY. A caller gets the single instance from
 * getConnObject, sets host, port, database name, user and password, then calls InOutDate, or
 * testDatabase to check the settings. InOutDate opens the target connection and calls the
 * AH_AHDISABLE procedure. It then runs inoutData, which hands each flagged table to inOutOneTable
 * for a delete, a batched insert and a commit, calls AH_AHENABLE and closes the connection.
 */
package com.braleria.DB;

import com.braleria.DB.editDB.AEditField;
import com.braleria.DB.editDB.AEditRow;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.PLAFFile;
import com.braleria.model.baseModel.DataSourceConstant;
import com.braleria.model.define.ClientFileManage;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Properties;

/**
 * 功能描述: 实时数据导入导出 数据库连接类
 * 设计思想: 实现数据库的连接/断开，提供对数据库应用需要的方法
 */

public class DBInOutConnect {
  /**
   * The one instance returned by getConnObject, created on the first request.
   */
  private static DBInOutConnect conObject = null;
  /**
   * Target connection, static and shared by every method here; InOutDate closes it and sets it
   * back to null at the end, so each run connects again.
   */
  private static Connection conn = null;
  private String m_DBName = "" ; // 数据库名称
  private String m_UserName = "" ; // 用户名
  private String m_PWD  = "" ; // 用户密码
  /**
   * Last failure recorded while connecting or syncing; testDatabase clears it first and returns
   * it, so null there means no connection error was recorded.
   */
  private Exception m_dbException = null ; // 异常
  private String m_host = "";
  private String m_port = "";
  /**
   * Private, so instances come only from getConnObject.
   */
  private DBInOutConnect(){
  }

  /**
   * 实时导入导出数据，结束后关闭连接
   */
  public void InOutDate() {
    try{
      if(conn == null){
        conn = initConnect();
      }
      // AH_AHDISABLE runs before the copy and AH_AHENABLE after it; setConstraintTrigger rethrows
      // an SQLException as RuntimeException, which lands in the catch below.
      setConstraintTrigger(false);
      inoutData();
      setConstraintTrigger(true);
    }catch(Exception ex){
      Log.error("InOutDate", ex);
      m_dbException = ex;
      // After a failure the enable procedure is still called, so the disable call is not the last
      // thing the target saw.
      if(conn != null){
        try{
          setConstraintTrigger(true);
        }catch(Exception ex2){
          Log.error("InOutDate", ex2);
        }
      }
    }
    finally{
      // Closing and nulling the static field makes the next InOutDate reconnect through
      // initConnect.
      if(conn != null){
        try {
          conn.close();
          conn = null;
        }
        catch (Exception ex1) {
        }
      }
    }

  }

  /**
   * Drops the shared connection, the instance and the stored exception when this object is
   * finalized.
   */
  protected void finalize() throws Throwable {
    super.finalize();
    conn = null;
    conObject = null;
    m_dbException = null;
  }

  public static DBInOutConnect getConnObject(){
    if(conObject == null)
      conObject = new DBInOutConnect();
    return conObject;
  }


  /**
   * 得到插入语句
   * @param tableName
   * @param rs
   */
  private static AEditRow getInsertRow(String tableName, ResultSet rs) {
    // Builds, from the current row of rs, one AEditField per column: its name, an edit type
    // derived from the JDBC type, display size and scale, and its value. It also builds a
    // parameterised insert, so columns ID and NAME of table T give " insert into T( ID,NAME)
    // values(?,?)". With no columns, or on any exception, it returns null.
    AEditRow editRow = new AEditRow(0,0);
    try{
    ResultSetMetaData rsd = rs.getMetaData();
    int cols = rsd.getColumnCount();
    StringBuffer colNams = new StringBuffer();
    StringBuffer values = new StringBuffer();
    for (int j = 1; j <= cols; j++) {//拼写SQL语句的字段
      String colName = rsd.getColumnName(j);
      int type = rsd.getColumnType(j);
      int width = rsd.getColumnDisplaySize(j);
      int precision = rsd.getScale(j);
      int editType = DataSourceConstant.changeDataBaseTypeToEditType(type,width,precision);
      Object value = rs.getObject(j);
      colNams.append(colName).append(",");
      values.append("?,");
      AEditField editfield = new AEditField(colName,editType, value);
      editRow.addEditField(editfield);
    }
    rsd = null;
    // Drops the trailing comma the loop leaves, so "ID,NAME," becomes "ID,NAME".
    if (colNams.length()>0)
      colNams = new StringBuffer(colNams.substring(0, colNams.length() - 1));
    if (values.length()>0)
      values = new StringBuffer(values.substring(0, values.length() - 1));
    if (values.length() > 0) {
      //构成Insert语句
      String strSQL = new StringBuffer(" insert into ").append(tableName).append("( ").
          append(colNams).append(") values(").append(values).append(")").
          toString();
      editRow.setSQL(strSQL);
    }
    else
      return null;
    }
    catch(Exception ex){
      return null;
    }
    return editRow;
  }

  /**
   * Replaces the target's copy of one table from EDITMINKEY upward and, after the commit succeeds,
   * sets EDITMINKEY to 9999999999 so the filter in inoutData leaves the table out of later runs.
   * An SQLException in the delete, select or inserts rolls back the target and is not rethrown, so
   * inoutData's loop goes on with the next table.
   */
  private void inOutOneTable(String tableName,String keyName,int editMinKey,String condtion){
      PreparedStatement pstmt = null;
      ResultSet rs = null;
      try {
        // With key ID and EDITMINKEY 500 this gives "delete from T where ID>=500" in the target. The
        // select below reads the same range from the own database, narrowed by INSERTCONDI when that
        // is not blank.
        String delSql = new StringBuffer("delete from ").append(tableName).append(" where ").
            append(keyName).append(">=").append(editMinKey).toString();
        pstmt = conn.prepareStatement(delSql);
        System.out.println(delSql);
        pstmt.executeUpdate();
        if (null!=pstmt) {
          pstmt.close();
          pstmt = null;
        }
        delSql = null;
        String where = new StringBuffer(" where ").append(keyName).append(
            ">=").append(editMinKey).toString();
        // INSERTCONDI is appended as raw SQL, so it has to be a valid condition on the table's
        // columns.
        if (condtion != null && condtion.trim().length() > 0)
          where = new StringBuffer(where).append(" and ").append(condtion).
              toString();
        String selectSQL = new StringBuffer(" select * from ").append(
            tableName).append(where).toString();
        // Rows are read through DBConnect, not through the target conn used for the delete.
        pstmt = DBConnect.getConn().prepareStatement(selectSQL);
        System.out.println(selectSQL);
        rs = pstmt.executeQuery();
        insertOneRecode(tableName, rs);
        selectSQL = null;
        // Commits the delete and the inserts together, since inoutData put the target into manual
        // commit.
        conn.commit();
        String sql = new StringBuffer(" update ah_table set EDITMINKEY=9999999999 ").append(" where tablename='").append(escapeLiteral(tableName)).append("'").toString();
        try{
          DataUtil.execSql(sql,"");
          sql = null;
        }
        catch(Exception ex){

        }

      }catch (SQLException ex) {
        try {
          conn.rollback();
        }
        catch (Exception ex1) {
        }
      }
      finally{
        DBUtil.closeRS(pstmt,rs,true);
      }
  }

  /**
   * 初始化数据库连接
   * @return
   */
  public Connection initConnect() {
    // When no user name has been set, PLAFFile and ClientFileManage are initialised before the URL
    // is built from the fields. For example, host db1, port 1521 and name ORCL give
    // jdbc:oracle:thin:@db1:1521:ORCL.
    if(m_UserName.trim().length()==0){
      PLAFFile.initProperties();
      ClientFileManage.getMyObject(null).loadClientFile(false);
    }

    String connect = new StringBuffer("jdbc:oracle:thin:@").append(m_host).append(":").append(m_port).append(":").
        append(m_DBName).toString();
    String user = m_UserName;
    String password = m_PWD;
    String dirver = "oracle.jdbc.driver.OracleDriver";
    // Cleared first so that a failed attempt returns null, with the cause left in m_dbException,
    // rather than an earlier connection.
    conn = null;
    initConnect(dirver,connect,user,password);
    return conn;
  }

  /**
   * 数据库连接
   *
   * @param driver 数据库驱动类
   * @param connect 连接参数
   * @param user 用户名
   * @param password 用户密码
   * @return
   */
  private boolean initConnect( String driver,String connect,String user,String password) {
    //加载驱动类
    try {
      // If the driver class cannot be loaded, the error is stored and false is returned without
      // trying to connect.
      Class.forName(driver);
    }
    catch (ClassNotFoundException e) {
      m_dbException = e;
      return false;
    }

    //连接数据库
    try {
      Properties pro = new Properties();
      pro.put("useUnicode", "true");
      pro.put("characterEncoding", "gb2312");
      pro.put("user", user); //连接数据库的用户名
      pro.put("password", password); //连接数据库的密码
      pro.put("SelectMethod", "cursor");
      pro.put("charSet", "GBK");
      conn = DriverManager.getConnection(connect, pro);
      conn.setAutoCommit(true);
    }
    catch (SQLException e) {
      Log.error("initConnect", e);
      m_dbException = e;
      return false;
    }
    return true;
  }

  /**
   * 将数据导入导出数据库表中
   */
  private void inoutData(){

    // Selects each table marked ISSYNCHRO='Y', not a view and not yet marked done, together with
    // its key column. The key column is the smallest STRNAME among the table's primary-key columns
    // in ah_column, so a composite key is compared on that one column only.
    String strSQL = new StringBuffer(" select b.tablename,b.EDITMINKEY,b.INSERTCONDI").
        append(
               ",(select min(STRNAME) from ah_column a where ISPRIMAYKEY='Y' ").
        append("and a.idtable=b.idtable and a.idsystem=b.idsystem) as keyname").
        append(
            " from ah_table b ").append(
                " where ISSYNCHRO='Y' and ISVIEW='N' and EDITMINKEY<9999999999").
                toString();
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    // This local conn comes from DBConnect and hides the field. The ah_table query uses it, while
    // deletes, inserts and their transaction run on the field connection.
    Connection conn = DBConnect.getConn();
    try {
      System.out.println(strSQL);
      pstmt = conn.prepareStatement(strSQL);
      rs = pstmt.executeQuery();
      // Manual commit on the target lets inOutOneTable commit or roll back each table's delete and
      // inserts as one unit.
      DBInOutConnect.conn.setAutoCommit(false);
      while(rs.next()){
        String tablename =  rs.getString(1);
        int minEditKey = rs.getInt(2);
        String condition = rs.getString(3);
        String keyName = rs.getString(4);
        inOutOneTable(tablename,keyName,minEditKey,condition);
      }
    }
    catch (SQLException sqle) {
      // 记录错误信息
      Log.error("loadAttributeModel", sqle);
    }
    finally{
      strSQL = null;
      try{
        // Both connections are put back into autocommit whether the loop finished or failed.
        DBInOutConnect.conn.setAutoCommit(true);
        conn.setAutoCommit(true);
      }catch(Exception ex){}
      DBUtil.closeRS(pstmt,rs,true);
    }

  }

  /**
   * Inserts every remaining row of rs into the target as one batch. The statement is prepared from
   * the first row's SQL only, because every row comes from the same select * and yields the same
   * insert text. An empty rs prepares and executes nothing.
   */
  private void insertOneRecode(String tableName,ResultSet rs) throws SQLException {
    PreparedStatement pstmt = null;
    try {
      int i = 0;
      String insertSQL = "";
      while (rs.next()) {
        AEditRow aeditRow = getInsertRow(tableName, rs);
        insertSQL = aeditRow.getSQL();
        i++;
        if(i == 1)
          pstmt = conn.prepareStatement(insertSQL);
        // each row binds its values, then joins the batch
        pstmt = DBUtil.getStatement(pstmt, aeditRow);
        pstmt.addBatch();
      }
      System.out.println(insertSQL);
      if (null!=pstmt) {
        pstmt.executeBatch();
      }
    }
    catch (SQLException ex) {
      // An SQLException, whatever its vendor error code, reaches inOutOneTable, which calls
      // rollback.
      throw ex;
    }
    finally {
      // only the statement: the target connection is not one of the pool's
      if (null != pstmt)
        pstmt.close();
    }
  }

  /**
   * 设置外键约束
   * @param value boolean,禁用或启用
   */
  private void setConstraintTrigger(boolean value){
    // false calls AH_AHDISABLE and true calls AH_AHENABLE on the target conn; an SQLException
    // becomes a RuntimeException so the caller's catch handles it.
    CallableStatement cstmt = null;
    try{
      String SQL = "{CALL AH_AHDISABLE()}";
      if(value)
        SQL = "{CALL AH_AHENABLE()}";
      cstmt = conn.prepareCall(SQL,
                          ResultSet.TYPE_FORWARD_ONLY,
                          ResultSet.CONCUR_READ_ONLY);
      cstmt.executeUpdate();
      cstmt.close();
      System.out.println(SQL);
    }
    catch(SQLException e){
      throw new RuntimeException(e);
    }
    finally{
     DBUtil.closeRS(cstmt,null,true);
    }
  }

  /**
   * Doubles single quotes for use inside a SQL string literal, so a'b becomes a''b; null stays
   * null.
   */
  private static String escapeLiteral(String value) {
    return value == null ? null : value.replace("'", "''");
  }

  public void setDBName(String value) {
   this.m_DBName = value;
 }

  public void setHost(String value) {
    this.m_host = value;
  }

  public void setPWD(String value) {
   this.m_PWD = value;
 }

 public void setPort(String value) {
   this.m_port = value;
 }

 public void setUserName(String value) {
   this.m_UserName = value;
 }

 /**
  * 测试连接信息是否正确
  * @return Exception
  */
 public Exception testDatabase(){
   // Cleared so the result reflects only this attempt. The connection opened here stays in the
   // static field, so a later InOutDate reuses it instead of reconnecting; a getMetaData failure
   // is logged but not returned.
   m_dbException = null;
   Connection conn = initConnect();
   if(conn != null){
     try{
       conn.getMetaData();
     }
     catch(Exception e) {
       Log.error("testDatabase", e);
       System.err.println(e);
     }
   }
   return m_dbException;
 }
}
