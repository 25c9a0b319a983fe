/*
 * Runs SQL through connections taken from DBConnect, either by data-source name or the default,
 * and turns the results into booleans, strings, vectors or model fields. Each query helper follows
 * the same pattern: prepare, execute, read the first row or all rows, then hand the statement and
 * result set to DBUtil.closeRS in a finally block. The check methods throw SQLStatementException
 * with code 100 to reject hierarchical-code, parent-code and uniqueness violations. Keys are
 * allocated by calling the ah_sequence_sys stored procedures. Two static caches, company id by URL
 * code and location by numeric IP, persist between calls until clearMap empties them.
 */
package com.braleria.DB.extend;

import com.braleria.DB.DBConnect;
import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.databaseDB.oracleDBUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.CommPro;
import com.braleria.model.Util.EnvRun;
import com.braleria.model.Util.Log;
import com.braleria.model.baseModel.DataSourceConstant;
import com.braleria.model.billModel.EditUtil;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * 数据辅助类。<br>
 * 可为新建程序提供一些必要的数据库公共方法。
 */
public class DataUtil {

  /**
   * 会话ip地址。
   */
  private static Map<Long, String> m_IPToAddress = null;

  /**
   * 子域名的对应地址。
   */
  private static Map<String, Object> m_urlKey = null;

  /**
   * 判断表达式是否存在。<br>
   * 使用指定数据源判断SQL表达式是否存在。
   * @param express 表达式
   * @param connName 数据源名称
   * @return 存在，返回true，否则返回false。
   */
  public static boolean ExistExpress(String express, String connName) {
    // Runs the text as a query on the named data source and reports only whether a first row
    // exists; no column is read.
    String sql = express;
    ResultSet rs = null;
    PreparedStatement pstmt = null;
    boolean value = false;
    // An SQLException is swallowed, so invalid SQL and an empty result both give false.
    try {
      Connection conn = DBConnect.getConn(connName);
      pstmt = conn.prepareStatement(sql);
      Log.outPrint(sql.toString(), 4);

      rs = pstmt.executeQuery();

      if (rs != null) {
        if (rs.next()) {
          value = true;
        }
      }
    } catch (SQLException sqle) {
    } finally {
      // closeRS runs on both the success and the error path, so the statement is released even
      // when the query fails.
      DBUtil.closeRS(pstmt, rs, true);
      rs = null;
      pstmt = null;
    }
    return value;
  }

  /**
   * 判断SQL表达式是否存在。<br>
   * 判断SQL表达式是否存在,如果存，返回true，否则返回false。
   * @param express SQL表达式
   * @return 如果存，返回true，否则返回false
   */
  public static boolean ExistExpress(String express) {
    // Same test as the named-source overload, but against the connection DBConnect.getConn() gives
    // with no name.
    String sql = express;
    ResultSet rs = null;
    PreparedStatement pstmt = null;
    boolean value = false;
    try {
      Connection conn = DBConnect.getConn();
      pstmt = conn.prepareStatement(sql);
      Log.outPrint(sql.toString(), 4);

      rs = pstmt.executeQuery();

      if (rs != null) {
        if (rs.next()) {
          value = true;
        }
      }
    } catch (SQLException sqle) {
    } finally {
      DBUtil.closeRS(pstmt, rs, true);
    }
    return value;
  }

  /**
   * 获取SQL表达式的结果。<br>
   * 不进行数据库连接检验。
   * @param strSQL SQL表达式
   * @param conn 数据库连接
   * @return 返回SQL表达式的第一行第一个字段的String类型的结果。
   */
  public static String GetExeValue(String strSQL, Connection conn) {
    // Starts as "", which is returned when there is no row, the first column is null, or the query
    // fails.
    String value = "";
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    try {

      // Log level 3 is used here, while most other helpers in this class log at level 4.
      Log.outPrint(strSQL.toString(), 3);
      pstmt = conn.prepareStatement(strSQL);
      rs = pstmt.executeQuery();
      if (null == rs) {
        rs.close();
        rs = null;
      } else if (rs.next()) {
        // Only row 1, column 1 is read, and it is trimmed; a value of "  A01 " comes back as
        // "A01".
        Object temp = rs.getString(1);
        if (null != temp) {
          value = temp.toString().trim();
        }
      }

    } catch (SQLException sqle) {
      Log.error("GetExeValue", sqle);
    } finally {
      // The connection comes from the caller; only the statement and result set are handed to
      // closeRS here.
      DBUtil.closeRS(pstmt, rs, true);
      rs = null;
      pstmt = null;
    }
    return value;
  }

  /**
   * 获取SQL表达式的结果。
   * @param strSQL SQL表达式
   * @param connName 数据源名称。
   * @return 返回SQL表达式的第一行第一个字段的String类型的结果。
   */
  public static String GetExeValue(String strSQL, String connName) {
    // Any Exception, including one from DBConnect.getConn, is dropped and "" is returned.
    String value = "";
    try {
      Connection conn = DBConnect.getConn(connName);

      value = GetExeValue(strSQL, conn);
    } catch (Exception ex) {
    }
    return value;
  }

  /**
   * 查找类编码的下一个号码。<br>
   * 获取类表中以upperCode开头、后接len位字符的编码的最大值。<br>
   * (没有下级记录，则返回null)
   * @param tableName 表名
   * @param keyName 主键
   * @param upperCode 上级编码
   * @param len 长度，如0001，则len=4
   * @param condition 条件
   * @param connName 数据源名称
   * @return 类编码的下一个号码
   */
  public static String GetNextCodeValue(String tableName, String keyName,
      String upperCode, int len, String condition, String connName) {
    // With no matching rows, max() still yields one row holding NULL, so code becomes null rather
    // than "".
    String code = "";
    tableName = tableName.toUpperCase();
    upperCode = upperCode.trim();
    // Only the LIKE pattern is bound; the table, key column and condition are placed into the SQL
    // as text.
    StringBuffer strSQL = new StringBuffer("select max(").append(keyName).append(") from ").append(tableName).append(" where ").append(keyName).append(" like ?");
    StringBuffer likeCode = new StringBuffer();
    // Each "_" matches exactly one character, so with upperCode "01" and len 2 the pattern "01__"
    // matches "0103" but neither "01" nor "010305".
    for (int i = len; i > 0; i--) {
      likeCode.append("_");
    }
    // condition must not be null, because trim() is called before the try block and any exception
    // would escape the method.
    if (condition.trim().length() > 0) {
      strSQL.append(" and ").append(condition);
    }

    PreparedStatement pstmt = null;
    ResultSet rs = null;
    try {
      Connection conn = DBConnect.getConn(connName);
      pstmt = conn.prepareStatement(strSQL.toString());
      pstmt.setString(1, new StringBuffer(upperCode).append(likeCode).toString());
      Log.outPrint(strSQL.toString(), 4);
      rs = pstmt.executeQuery();
      if (null == rs) {
        rs.close();
        rs = null;
      } else if (rs.next()) {
        // The current maximum code is returned as stored, not incremented, so a caller must derive
        // the next number from it.
        code = rs.getString(1);
      }

    } catch (Exception sqle) {
      System.out.println(strSQL);
      Log.error("GetNextCodeValue", sqle);
    } finally {
      DBUtil.closeRS(pstmt, rs, true);
      rs = null;
      pstmt = null;
      strSQL = null;
      likeCode = null;
    }
    return code;
  }

  /**
   * 检查能否删除的下一值。<br>
   * 如果存在下一代值，返回true，否则false
   * @param tableName 表名
   * @param codeName 编码字段名
   * @param code 编码
   * @param keyName 主键名
   * @param keyID 主键值
   * @param isDel 是否删除
   * @param connName 数据源名称
   * @return 检查能否删除的下一值
   * @throws SQLStatementException 操作数据库的异常
   */
  public static boolean checkHaveNextCode(String tableName, String codeName,
      String code, String keyName, int keyID, boolean isDel, String connName)
      throws SQLStatementException {
    tableName = tableName.toUpperCase();
    // The keyID filter keeps the record being checked from counting as its own child.
    StringBuffer strSQL = new StringBuffer("select ").append(codeName).append(" from ").append(tableName).append(" where ").append(codeName).append(" like ?").append(" and ").append(keyName).append("!=").append(keyID);

    PreparedStatement pstmt = null;
    ResultSet rs = null;
    boolean isTrue = false;
    try {
      Connection conn = DBConnect.getConn(connName);
      pstmt = conn.prepareStatement(strSQL.toString());
      // code followed by "_%" matches codes at least one character longer that start with code;
      // for "01" it matches "011" and "0102" but not "01".
      pstmt.setString(1, code + "_%");
      rs = pstmt.executeQuery();
      if (null == rs) {
        rs.close();
        rs = null;
      } else if (rs.next()) {
        isTrue = true;
        rs = null;
      }

    } catch (SQLException sqle) {
      // An SQL failure is rethrown as SQLStatementException with the driver's message and code
      // 100.
      Log.error("checkHaveNextCode", sqle);
      throw new SQLStatementException(sqle.getLocalizedMessage(), 100);
    } finally {
      strSQL = null;
      DBUtil.closeRS(pstmt, rs, true);
      rs = null;
      pstmt = null;
    }

    // The message differs for a delete and an edit, chosen by isDel.
    String strTemp = BundleData.getString("有子编码,不能删除!");
    if (!isDel) {
      strTemp = BundleData.getString("有子编码,不能修改!");
    }

    // The method only ever returns false; when a child code exists it throws instead of returning
    // true.
    if (isTrue) {
      throw new SQLStatementException(strTemp, 100);
    } else {
      return isTrue;
    }
  }

  /**
   * 检查SQL语句。<br>
   * 不全。
   * @param sql sql
   * @param connName 数据源名称
   * @return sql语句的错误信息
   */
  public static String checkSql(String sql, String connName) {
    // Executes the statement for real inside a savepoint and then rolls it back, so it tests the
    // SQL against the live schema and returns the exception text, or "" on success.
    PreparedStatement pstmt = null;
    String message = "";
    try {
      Connection conn = DBConnect.getConn(connName);
      pstmt = conn.prepareStatement(sql);

      if (null != pstmt) {
        // The current auto-commit mode is kept so it can be restored; auto-commit must be off for
        // the savepoint and rollback to apply.
        boolean autoCommit = conn.getAutoCommit();
        conn.setAutoCommit(false);
        Savepoint savepoint = conn.setSavepoint();
        try {
          pstmt.execute();
        } finally {
          // The rollback sits in its own try so that auto-commit is restored even when the
          // rollback itself fails.
          try {
            conn.rollback(savepoint);
          } finally {
            conn.setAutoCommit(autoCommit);
          }
        }
      }

    } catch (Exception sqle) {
      message = sqle.getLocalizedMessage();
    } finally {

      DBUtil.closeRS(pstmt, null, true);
      pstmt = null;
    }

    return message;
  }

  /**
   * 检查字段的唯一性。<br>
   * 如果存在判断的字段，返回false,否则true。
   * @param tableName 表名
   * @param fieldName 字段名
   * @param value 值
   * @param keyName 主键名称
   * @param keyID 主键值
   * @param UniqueCondition 判断唯一性条件
   * @param title 提示
   * @param connName 数据源名称
   * @return 检查字段的唯一性
   * @throws SQLStatementException 操作数据库的异常
   */
  public static boolean checkUnique(String tableName, String fieldName,
      String value, String keyName, int keyID, String UniqueCondition,
      String title, String connName) throws SQLStatementException {
    tableName = tableName.toUpperCase();
    // Counts rows that have the same value but a different key, so updating a record to its own
    // current value is not reported as a duplicate.
    StringBuffer strSQL = new StringBuffer("select count(").append(fieldName).append(") from ").append(tableName).append(" where ").append(keyName).append(" <> ").append(keyID).append(" and ").append(fieldName).append("=?");

    // The extra condition is optional; null or blank adds nothing.
    if (null != UniqueCondition && UniqueCondition.trim().length() > 0) {
      strSQL.append(" and ").append(UniqueCondition);
    }
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    boolean isTrue = false;
    try {
      Connection conn = DBConnect.getConn(connName);
      pstmt = conn.prepareStatement(strSQL.toString());
      pstmt.setString(1, value);
      rs = pstmt.executeQuery();
      if (null == rs) {
        rs.close();
        rs = null;
      } else if (rs.next()) {
        // Any count above zero means the value is already taken.
        int returnValue = rs.getInt(1);
        if (returnValue > 0) {
          isTrue = false;
        } else {
          isTrue = true;
        }
      }

    } catch (SQLException sqle) {
      Log.error("checkUnique", sqle);
      throw new SQLStatementException(sqle.getLocalizedMessage(), 100);
    } finally {
      strSQL = null;
      DBUtil.closeRS(pstmt, rs, true);
      rs = null;
      pstmt = null;
    }

    // Throws with the title in brackets; a title of "Code" gives "【Code】" followed by the
    // localized duplicate message. The method only returns true.
    if (!isTrue) {
      String temp = new StringBuffer("【").append(title).append("】").append(
          BundleData.getString("已经有相同的值!")).toString();
      throw new SQLStatementException(temp, 100);
    } else {
      return isTrue;
    }
  }

  /**
   * 检查上级编码的正确性。<br>
   * upperCode是否存在于表里，如果存在,返回true,否则返回false。
   * @param tableName 表名
   * @param codeName 编码字段名称
   * @param upperCode 上级编码
   * @param keyName 主键名称
   * @param keyID 主键编号
   * @param connName 数据源名称
   * @return 上级编码
   * @throws SQLStatementException 操作数据库的异常
   */
  public static boolean checkUpperCodeValue(String tableName, String codeName,
      String upperCode, String keyName, int keyID, String connName)
      throws SQLStatementException {
    tableName = tableName.toUpperCase();
    // Looks for a row, other than keyID, whose code equals upperCode exactly.
    StringBuffer strSQL = new StringBuffer("select ").append(codeName).append(" from ").append(tableName).append(" where ").append(codeName).append(" = ?").append(" and ").append(keyName).append("!=").append(keyID);

    PreparedStatement pstmt = null;
    ResultSet rs = null;
    boolean isTrue = false;
    try {
      Connection conn = DBConnect.getConn(connName);
      pstmt = conn.prepareStatement(strSQL.toString());
      pstmt.setString(1, upperCode);
      rs = pstmt.executeQuery();
      if (null != rs) {
        if (rs.next()) {
          isTrue = true;
        }
      }

    } catch (SQLException sqle) {
      // An SQL error is only logged, so it ends in the same wrong-parent-code exception as a
      // missing parent.
      Log.error("checkUpperCodeValue", sqle);
    } finally {
      strSQL = null;
      DBUtil.closeRS(pstmt, rs, true);
      rs = null;
      pstmt = null;
    }

    // Returns only true; a missing parent always throws SQLStatementException with code 100.
    if (!isTrue) {
      throw new SQLStatementException(BundleData.getString("上级编码错误!"), 100);
    } else {
      return isTrue;
    }
  }

  /**
   * 清除控制。
   */
  public static void clearControl() {
    // Removes every row of au_control through execSql, using an empty data-source name.
    String sql = " delete from au_control";
    try {
      execSql(sql, "");
    } catch (SQLException e) {
      Log.error("execSql", e);
    }
  }

  /**
   * 清除内置对象MAP中的数据。
   */
  public static synchronized void clearMap() {
    // Synchronized on the class, the same lock getIPAddress takes; getIDFromPrefix does not take
    // it.
    if (null != m_urlKey) {
      m_urlKey.clear();
    }
    if (null != m_IPToAddress) {
      m_IPToAddress.clear();
    }
  }

  /**
   * 清除PK数据。<br>
   * 删除AU_SEQUENCE中的数据。
   * @param conn 数据库连接
   */
  private static void clearPK(Connection conn) {
    String sql = " delete from au_sequence";
    PreparedStatement pstmt = null;
    try {
      // Puts the caller's connection into auto-commit so the delete takes effect at once; the
      // connection stays in that mode afterwards.
      conn.setAutoCommit(true);
      pstmt = conn.prepareStatement(sql);
      if (null != pstmt) {
        // Deletes every row in au_sequence, not just the row for one table.
        pstmt.executeUpdate();
      }
    } catch (SQLException e) {
      Log.error("execSql", e);
    } finally {
      DBUtil.closeRS(pstmt, null, true);
      pstmt = null;
    }

  }

  /**
   * 清除PK数据。<br>
   * 如果主键重复，则执行清除序列表。
   * @param conn 数据库连接
   * @param e 数据库异常信息
   */
  public static void clearPK(SQLException e, Connection conn) {
    String value = e.getMessage();
    // Matches the Oracle unique-constraint code or the text "PRIMARY KEY" in the message. The
    // exception must carry a non-null message, or indexOf throws NullPointerException.
    if (value.indexOf("ORA-00001") > -1 || value.indexOf("PRIMARY KEY") > -1) {
      clearPK(conn);
    }
  }

  /**
   * 执行SQL语句，返回第一列的结果。
   * @param express SQL语句
   * @param connName 数据源名称
   * @return 执行SQL语句
   */
  public static Object exeSQL(String express, String connName) {
    // Returns column 1 of the first row with its JDBC type; null means no row, a NULL value, or a
    // swallowed SQLException.
    String sql = express;
    ResultSet rs = null;
    PreparedStatement pstmt = null;
    Object value = null;
    try {
      Connection conn = DBConnect.getConn(connName);
      pstmt = conn.prepareStatement(sql);
      Log.outPrint(sql.toString(), 4);

      rs = pstmt.executeQuery();

      if (rs != null) {
        if (rs.next()) {
          value = rs.getObject(1);
        }
      }

    } catch (SQLException sqle) {
    } finally {
      DBUtil.closeRS(pstmt, rs, true);
    }

    return value;

  }

  /**
   * SQL语句检验，有返回值，返回true，否则false。<br>
   * 不处理异常。
   * @param express SQL语句
   * @param connName 数据源名
   * @return 如果执行SQL后的ResultSet不为空，并存在第一行，则返回true，否则false
   * @throws SQLException 数据库异常
   */
  public static boolean exeSQLCheck(String express, String connName)
      throws SQLException {
    // With no parameters, the statement runs as given.
    return exeSQLCheck(express, null, connName);
  }

  /**
   * 同 exeSQLCheck，params 依次为语句中 ? 的值。
   */
  public static boolean exeSQLCheck(String express, Vector params, String connName)
      throws SQLException {
    String sql = express;
    ResultSet rs = null;
    PreparedStatement pstmt = null;
    // The connection is obtained before the try block, so a failure there reaches the caller
    // directly.
    Connection conn = DBConnect.getConn(connName);
    boolean value = false;
    try {
      pstmt = conn.prepareStatement(sql);
      // execDB.setValue binds params to the statement's placeholders before the query runs.
      execDB.setValue(pstmt, params);
      Log.outPrint(sql.toString(), 4);

      rs = pstmt.executeQuery();

      if (rs != null) {
        if (rs.next()) {
          value = true;
        }
      }

    } catch (SQLException sqle) {
      // Rethrown after the finally block has released the statement and result set.
      throw sqle;
    } finally {
      DBUtil.closeRS(pstmt, rs, true);
    }

    return value;

  }

  /**
   * 执行SQL语句，将第一行中的结果赋值给model。
   * @param sql SQL语句
   * @param model 数据实体模式
   * @param connName 数据源名
   */
  public static void execExpress(String sql, EnvRun model, String connName) {
    ResultSet rs = null;
    PreparedStatement pstmt = null;
    try {
      Connection conn = DBConnect.getConn(connName);
      pstmt = conn.prepareStatement(sql);
      Log.outPrint(sql.toString(), 4);

      rs = pstmt.executeQuery();

      if (rs != null) {
        if (rs.next()) {
          // Only the first row is copied; each column goes into the model under the name the
          // driver reports.
          ResultSetMetaData rsData = rs.getMetaData();

          int count = rsData.getColumnCount();
          for (int i = 1; i <= count; i++) {
            String name = rsData.getColumnName(i);
            // getObject(String) returns the first column with that label, so a query with two
            // same-named columns stores the first one's value twice.
            Object value = rs.getObject(name);
            model.setNameValue(name, value);
          }
          rsData = null;
        }
      }

    } catch (SQLException sqle) {
      // On failure the model keeps whatever fields were set before the error, and nothing is
      // thrown.
      System.out.println(sql.toString());
      Log.error(sql);
      sqle.printStackTrace();
    } finally {
      DBUtil.closeRS(pstmt, rs, true);
    }
  }

  /**
   * 执行查列头数据查询。<br>
   * 执行SQL语句，将结果加入到DataValue中，并形成向量返回。
   * @param sql SQL语句
   * @param isAddBlank 是否添加空选项
   * @param connName 数据源
   * @return 返回结果向量
   */
  public static Vector execFindColumn(String sql, boolean isAddBlank,
      String connName) {
    Vector DataValue = new Vector(10);
    ResultSet rs = null;
    PreparedStatement pstmt = null;
    Log.outPrint(sql.toString(), 4);

    // The blank entry is added before the query, so with rows A and B the result is ["", A, B]. If
    // the query fails, the blank entry is still present.
    if (isAddBlank) {
      DataValue.add("");
    }
    try {
      Connection conn = DBConnect.getConn(connName);
      pstmt = conn.prepareStatement(sql);
      rs = pstmt.executeQuery();
      if (rs != null) {
        while (rs.next()) {
          // Only column 1 of each row is collected; extra columns are ignored.
          DataValue.add(rs.getObject(1));
        }
        sql = null;
      }
    } catch (SQLException sqle) {
      Log.error("execFindColumn", sqle);
    } finally {
      DBUtil.closeRS(pstmt, rs, true);
    }
    return DataValue;
  }

  /**
   * 执行查列头数据查询。<br>
   * 执行SQL语句，将查询结果加入到DataValue中，并形成向量返回。
   * @param pstmt PreparedStatement
   * @param isAddBlank 是否添加空选项
   * @return 返回结果向量
   */
  public static Vector execFindColumn(PreparedStatement pstmt,
      boolean isAddBlank) {
    Vector DataValue = new Vector(10);
    ResultSet rs = null;

    if (isAddBlank) {
      DataValue.add("");
    }

    try {

      // The caller prepares the statement and binds its values; this method only executes it and
      // collects column 1.
      rs = pstmt.executeQuery();
      if (rs != null) {
        while (rs.next()) {
          DataValue.add(rs.getObject(1));
        }
      }

    } catch (SQLException sqle) {
      Log.error("execFindColumn", sqle);
      rs = null;
    } finally {
      // The caller's statement is handed to DBUtil.closeRS just like statements created here, so
      // it should not be reused afterwards.
      DBUtil.closeRS(pstmt, rs, true);
      pstmt = null;
    }
    return DataValue;
  }

  /**
   * SQL语句执行，只是执行相应的sql语句，不支持查，查找请使用execFindColumn。<br>
   * 不处理异常。
   * @param sql SQL语句
   * @param connName 数据源名称
   * @throws SQLException sql异常
   */
  public static void execSql(String sql, String connName) throws SQLException {
    PreparedStatement pstmt = null;
    Log.outPrint(sql.toString(), 4);
    try {
      Connection conn = DBConnect.getConn(connName);
      pstmt = conn.prepareStatement(sql);
      if (null != pstmt) {
        // executeUpdate is used, which JDBC does not allow for a statement that returns a result
        // set; queries belong in execFindColumn or execSqlGetData.
        pstmt.executeUpdate();
      }

    } catch (SQLException sqle) {
      // Rethrown unchanged; the statement is still released in finally.
      throw sqle;
    } finally {

      DBUtil.closeRS(pstmt, null, true);
      pstmt = null;
    }
  }

  /**
   * SQL查询，查所有行。<br>
   * 执行SQL查询，以向量形式返回所有行的结果。 参数为true时加入boolean类型的列作为第一列；
   * 只有一列且不加boolean列时，直接加入该列的值。
   * @param sql SQL语句
   * @param isAddBoolean 是否添加boolean项
   * @param connName 数据源名称
   * @return 数据结果向量。
   */
  public static Vector execSqlGetData(String sql, boolean isAddBoolean,
      String connName) {
    Vector DataValue = new Vector(10);
    ResultSet rs = null;
    PreparedStatement pstmt = null;
    try {
      Connection conn = DBConnect.getConn(connName);
      pstmt = conn.prepareStatement(sql);
      Log.outPrint(sql.toString(), 4);
      rs = pstmt.executeQuery();
      if (rs != null) {
        Vector row = null;
        while (rs.next()) {
          // Metadata is read again on each row, but the column count is fixed for the whole
          // result.
          ResultSetMetaData md = rs.getMetaData();
          int columns = md.getColumnCount();
          // Picks the row shape. With isAddBoolean true or more than one column, each row is a
          // Vector; for (5, "x") with the flag it is [false, 5, "x"]. A single column without the
          // flag gives a flat list of the values.
          if (isAddBoolean || columns != 1) {
            row = new Vector(10);
            if (isAddBoolean) {
              row.add(Boolean.FALSE);
            }
            for (int i = 1; i <= columns; i++) {
              row.add(rs.getObject(i));
            }
            DataValue.add(row);
            row = null;
          } else {
            DataValue.add(rs.getObject(1));
          }
          md = null;
        }

      }

    } catch (SQLException sqle) {
      // On error the rows already collected are returned; nothing is thrown.
      Log.error("execSqlGetData", sqle);
      rs = null;
    } finally {
      DBUtil.closeRS(pstmt, rs, true);
    }
    return DataValue;
  }

  /**
   * 执行查询。<br>
   * 执行查询，将各个字段用逗号链接，行与行之间用换行符分隔返回。
   * @param sql SQL语句
   * @param connName 数据源名称
   * @return 执行查询后的链接字符串。
   */
  public static String execString(String sql, String connName) {
    StringBuffer buf = new StringBuffer();
    ResultSet rs = null;
    PreparedStatement pstmt = null;
    try {
      Connection conn = DBConnect.getConn(connName);
      pstmt = conn.prepareStatement(sql);
      Log.outPrint(sql.toString(), 4);
      rs = pstmt.executeQuery();
      if (rs != null) {
        while (rs.next()) {
          String rowString = "";
          ResultSetMetaData md = rs.getMetaData();
          int size = md.getColumnCount();
          for (int i = 0; i < size; i++) {
            if (i == 0) {
              // String.valueOf and StringBuffer.append both turn a NULL column into the text
              // "null", so a row (1, NULL, "a") becomes "1,null,a".
              rowString = String.valueOf(rs.getString(i + 1));
            } else {
              rowString = new StringBuffer(rowString).append(",").append(
                  rs.getString(i + 1)).toString();
            }
          }
          buf.append(rowString);
          // Every row, including the last, ends with "\n"; no rows, or a swallowed SQLException,
          // give "".
          buf.append("\n");
          rowString = null;
        }
      }

    } catch (SQLException sqle) {
    } finally {
      DBUtil.closeRS(pstmt, rs, true);
    }
    return buf.toString();
  }

  /**
   * 查询单列数据。<br>
   * 只有一列时返回第一行的值；多列时将列名与值用@#$分隔，将列与列之间用$#@连接，将行与行之间用$@$连接，作为返回结果。例如：
   * NAME@#$zhangsan$#@age@#$22$@$NAME@#$lisi$#@age@#$23
   * @param express sql语句。
   * @param connName 数据源名称
   * @return 查询字段的值。
   */
  public static String getExecValue(String express, String connName) {
    String sql = express;
    ResultSet rs = null;
    PreparedStatement pstmt = null;
    int i = 0;
    String returnValue = "";
    String rowValue = "";
    try {
      Connection conn = DBConnect.getConn(connName);
      pstmt = conn.prepareStatement(sql);
      Log.outPrint(sql, 3);
      rs = pstmt.executeQuery();
      // Metadata is read before any row, so an empty multi-column result still returns "", and an
      // empty single-column result falls through to the final return of "".
      ResultSetMetaData rsMt = rs.getMetaData();

      int count = rsMt.getColumnCount();
      // With more than one column, every row is joined into one string. A NULL value is written as
      // "null" by StringBuffer.append.
      if (count != 1) {
        while (rs.next()) {
          rowValue = "";
          for (int j = 1; j <= count; j++) {
            String name = rsMt.getColumnName(j);
            // The value is fetched by column label, so duplicate labels repeat the first column's
            // value.
            Object value = rs.getObject(name);
            if (j == 1) {
              rowValue = new StringBuffer(name).append("@#$").append(value).
                  toString();
            } else {
              rowValue = new StringBuffer(rowValue).append("$#@").append(name).
                  append("@#$").append(value).toString();
            }
          }
          // The first row has no leading separator; each later row is prefixed with "$@$".
          if (i == 0) {
            returnValue = rowValue;
          } else {
            returnValue = new StringBuffer(returnValue).append("$@$").append(
                rowValue).toString();
          }
          i++;
        }
        return returnValue;
      } else {
        // With exactly one column, only the first row's value is returned, or "" when it is NULL.
        if (rs.next()) {
          Object value = rs.getObject(1);
          return null == value ? "" : value.toString();
        }
      }
    } catch (SQLException sqle) {
      Log.error(sql);
      Log.error(sqle.getLocalizedMessage());
    } finally {
      DBUtil.closeRS(pstmt, rs, true);
      rs = null;
      pstmt = null;
    }
    return returnValue;
  }

  /**
   * 获取超级链接的标题。<br>
   * 获取连接类型相应的ah_list、ah_report、ah_bill、ah_edit或ah_process表的标题字段,生成返回
   * @param type 连接的类型(HREF_List、HREF_REPORT、HREF_BILL、HREF_EDIT、HREF_PROCESS)
   * @param idsystem 所属系统
   * @param idkey 主键编号
   * @return 超级链接的标题。
   */
  public static String getHrefTitle(int type, int idsystem, int idkey) {
    String title = "";
    String sql = "";
    // The link type chooses the table and its key column; list, report and bill tables use title,
    // while edit and process use strtitle.
    if (type == DataSourceConstant.HREF_List) {
      sql = new StringBuffer().append("select title from ah_list where idsystem=").append(idsystem).append(" and idlist=").append(idkey).toString();
    } else if (type == DataSourceConstant.HREF_REPORT) {
      sql = new StringBuffer().append("select title from ah_report where idsystem=").append(idsystem).append(" and idreport =").append(idkey).toString();
    } else if (type == DataSourceConstant.HREF_BILL) {
      sql = new StringBuffer().append("select title from ah_bill where idsystem=").append(idsystem).append(" and idbill=").append(idkey).toString();
    } else if (type == DataSourceConstant.HREF_EDIT) {
      sql = new StringBuffer().append("select strtitle from ah_edit where idsystem=").append(idsystem).append(" and idedit=").append(idkey).toString();
    } else if (type == DataSourceConstant.HREF_PROCESS) {
      sql = new StringBuffer().append("select strtitle from ah_process where idsystem=").append(idsystem).append(" and idprocess=").append(idkey).toString();
    }
    // An unknown type leaves sql empty, so "" is returned without a query.
    if (sql.trim().length() == 0) {
      return title;
    }
    ResultSet rs = null;
    PreparedStatement pstmt = null;
    try {

      Connection conn = DBConnect.getConn();
      pstmt = conn.prepareStatement(sql);
      Log.outPrint(sql.toString(), 4);

      rs = pstmt.executeQuery();

      if (rs != null) {
        if (rs.next()) {
          // A NULL title column makes the method return null instead of "".
          title = rs.getString(1);
        }
      }

    } catch (SQLException sqle) {
      System.out.println(sql.toString());
      Log.error(sql);
      sqle.printStackTrace();
    } finally {
      DBUtil.closeRS(pstmt, rs, true);
    }
    return title;

  }

  /**
   * 在URLCode编码的基础上，获取子域名的正确编码。<br>
   * 替换URLCode编码为真正的子域名ID，这样程序不用改，就可以实现子域名功能。
   * @param express SQL语句。
   * @param prefixValue 子域名编码
   * @param prefixCon 表达式中被替换的特征字符串
   * @return 参数化后的SQL语句
   */
  public static String getIDFromPrefix(String express, String prefixValue,
      String prefixCon) {
    String returnValue = express;
    String idcompany = "0";
    // prefixValue must not be null. It is upper-cased so the cache and the comparison with
    // upper(COMPANY_URLCODE) ignore case.
    prefixValue = prefixValue.toUpperCase();
    // A blank prefix skips the lookup and substitutes "0".
    if (prefixValue.trim().length() > 0) {
      // Each prefix is looked up in as_company once and then served from m_urlKey.
      if (null == m_urlKey || !m_urlKey.containsKey(prefixValue)) {
        if (null == m_urlKey) {
          m_urlKey = new HashMap<String, Object>(2);
        }
        // 获取和URLCODE相同的ID
        String sql = new StringBuffer(
            "select IDCOMPANY,upper(COMPANY_URLCODE) from as_company").append(
            " where upper(COMPANY_URLCODE)=?").
            toString();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
          Connection conn = DBConnect.getConn();
          pstmt = conn.prepareStatement(sql);
          pstmt.setString(1, prefixValue);
          rs = pstmt.executeQuery();
          if (rs.next()) {
            String companyid = rs.getString(1);
            String rulcode = rs.getString(2);
            // The cache key is the upper-cased URL code from the row, which equals prefixValue
            // because the WHERE clause matched on it. A prefix with no company is never cached, so
            // it is queried again on every call.
            m_urlKey.put(rulcode, companyid);
          }
        } catch (Exception sqle) {
          Log.error("getIDFromPrefix", sqle);
        } finally {
          DBUtil.closeRS(pstmt, rs, true);
        }
      }

      Object obj = m_urlKey.get(prefixValue);
      // With no cached company, idcompany stays "0".
      if (null != obj) {
        idcompany = String.valueOf(obj);
      }
    }
    // EditUtil.ReplaceAll receives prefixCon as the marker in express to put the company id in
    // place of; with company 12 and marker "#CID#", the SQL receives 12 there.
    returnValue = EditUtil.ReplaceAll(express, prefixCon, idcompany);
    return returnValue;
  }

  /**
   * 获取IP地址。<br>
   * 根据数字字符串获取IP地址所在地，格式为：国家_城市。
   * @param ippath ip的数字字符串
   * @return IP地址
   */
  public static synchronized String getIPAddress(Long ippath) {
    // Without a matching address row, the IP number itself, as text, is the result.
    String returnValue = String.valueOf(ippath);
    if (null == m_IPToAddress || !m_IPToAddress.containsKey(ippath)) {
      if (null == m_IPToAddress) {
        m_IPToAddress = new HashMap<Long, String>(2);
      }
      // MinDBUtil.getLnk(-1) supplies the string-concatenation operator for the database, so the
      // query returns "COUNTRY_CITY" for the range where ip1 <= n <= ip2.
      String sql = new StringBuffer(
          "SELECT COUNTRY").append(MinDBUtil.getLnk( -1)).append("'_'").append(
          MinDBUtil.getLnk( -1)).append(
          " CITY FROM AS_IPADDRESS ").append(" WHERE ip1<=").append(ippath).
          append(" and ip2>=").append(ippath).toString();
      PreparedStatement pstmt = null;
      ResultSet rs = null;
      try {
        Connection conn = DBConnect.getConn();
        pstmt = conn.prepareStatement(sql);
        Log.outPrint(sql.toString(), 4);
        rs = pstmt.executeQuery();
        if (rs.next()) {
          returnValue = rs.getString(1);
        }
        // The result is cached even when no range matched, so a miss is not queried again. After
        // an exception nothing is cached.
        m_IPToAddress.put(ippath, returnValue);
      } catch (Exception sqle) {
        Log.error("getIPAddress", sqle);
      } finally {
        DBUtil.closeRS(pstmt, rs, true);
      }
    }
    if (m_IPToAddress.containsKey(ippath)) {
      // String.valueOf is applied to the cached entry, so a null cached value would come back as
      // "null".
      returnValue = String.valueOf(m_IPToAddress.get(ippath));
    }
    return returnValue;
  }

  /**
   * 获取自增的主键。
   * @param TableName 表名
   * @param count 个数
   * @param conn 数据库连接
   * @param TypeDataBase 数据库类型
   * @param idConn 未使用
   * @param isTran 为true时调用ah_sequence_sysTrg过程
   * @return 自增的主键
   */
  public static int getKeyNextNo(String TableName, int count,
      Connection conn, int TypeDataBase, int idConn, boolean isTran) {
    // Reserves count keys with idSystem 0; idConn is forwarded, but the method it calls does not
    // use it.
    return getSystemKeyNextNo(TableName, count, 0, conn, TypeDataBase, idConn,
        isTran);
  }

  /**
   * 获取自增的主键。
   * @param TableName 表名
   * @param count 个数
   * @param conn 数据库连接
   * @param TypeDataBase 数据库类型
   * @param idConn 数据源编号
   * @return 自增的主键
   */
  public static int getKeyNextNo(String TableName, int count,
      Connection conn, int TypeDataBase, int idConn) {
    // Same as the overload above, using the non-transactional procedure ah_sequence_sys.
    return getSystemKeyNextNo(TableName, count, 0, conn, TypeDataBase, idConn,
        false);
  }

  /**
   * 获取下一个主键的值。
   * @param TableName 表名
   * @param conn 数据库连接
   * @param TypeDataBase 数据库类型
   * @param idConn 数据源编号
   * @return 下一个主键的值
   */
  public static int getKeyNextNo(String TableName, Connection conn,
      int TypeDataBase, int idConn) {
    // Reserves a single key.
    return getKeyNextNo(TableName, 1, conn, TypeDataBase, idConn);
  }

  /**
   * 获取日志表的下一个主键值。
   * @param conn 数据库连接
   * @param TypeDataBase 数据库类型
   * @return 日志表的下一个主键值
   */
  public static int getLogNextNo(Connection conn, int TypeDataBase) {
    // Log keys always come from the au_datachangelog counter through ah_sequence_sysTrg, with
    // idSystem 0.
    return getSystemKeyNextNo("au_datachangelog", 1, 0, conn,
        TypeDataBase, -1, true);
  }

  /**
   * 获取错误信息。<br>
   * 转移接口
   * @param value 数据信息
   * @param isFK 是否为数据库外键
   * @return 错误信息
   * @see com.braleria.DB.databaseDB.oracleDBUtil#getMessage
   */
  public static String getMessage(String value, String isFK) {
    // Delegates to oracleDBUtil whatever the database type.
    return oracleDBUtil.getMessage(value, isFK);
  }

  /**
   * 获取当前在线数量。
   * @return 当前在线数量
   */
  public static int getSeesionCount() {
    if (null != m_IPToAddress) {
      // Counts distinct IP numbers resolved by getIPAddress since the last clearMap, not live
      // sessions. Unlike getIPAddress, this read is not synchronized.
      return m_IPToAddress.size();
    }
    return 0;
  }

  /**
   * 获取自增的主键值。<br>
   * 不检验数据库是否存在件和数据源是否存在。
   * @param TableName 表名
   * @param count 个数
   * @param idSystem 所属系统
   * @param conn 数据库连接
   * @param TypeDataBase 数据库类型
   * @param idConn 数据源编号
   * @param isTran 为true时调用ah_sequence_sysTrg过程
   * @return 自增的主键值
   */
  private static int getSystemKeyNextNo(String TableName, int count,
      int idSystem, Connection conn, int TypeDataBase, int idConn,
      boolean isTran) {
    // A null or empty table name throws before any database work.
    if (TableName == null || TableName.length() == 0) {
      throw new IllegalArgumentException(
          "DataUtil.getKeyNextNo - required parameter missing");
    }
    int retValue = 0;
    CallableStatement cstmt = null;
    if (conn == null) {
      // A null connection is replaced with the default one, and a type of -1 with the configured
      // database type.
      conn = DBConnect.getConn();
    }
    if (TypeDataBase == -1) {
      TypeDataBase = CommPro.getTypeDataBase();
    }

    try {
      // Procedure parameters: upper-cased table name, number of keys, system id, and an INTEGER
      // out value holding the key the procedure returns.
      String SQL = " call ah_sequence_sys(?,?,?,?)";
      if (isTran) {
        SQL = " call ah_sequence_sysTrg(?,?,?,?)";
      }
      // 数据库类型为1时使用JDBC转义语法
      if (TypeDataBase == CommPro.DATABASE_SQL) {
        // The call becomes "{ call ah_sequence_sys(?,?,?,?) }" for this database type; other types
        // get the plain call text.
        SQL = new StringBuffer("{").append(SQL).append(" }").toString();
      }
      cstmt = prepareCall(SQL, conn);
      // prepareCall returns null when the driver rejects the call, and 0 is returned then.
      if (null == cstmt) {
        return retValue;
      }
      cstmt.setString(1, TableName.toUpperCase());
      cstmt.setInt(2, count);
      cstmt.setInt(3, idSystem);
      cstmt.registerOutParameter(4, java.sql.Types.INTEGER);
      cstmt.executeUpdate();
      // 0 is returned on any failure, so callers have to treat 0 as "no key". idConn is not passed
      // to the procedure.
      retValue = cstmt.getInt(4);
    } catch (SQLException e) {
      Log.error("getKeyNextNo", e);
    } finally {
      DBUtil.closeRS(cstmt, null, true);
      cstmt = null;
    }

    return retValue;

  }

  /**
   * 获取自增的主键，1个。<br>
   * 作用可以分类，根据idSystem获取表自增的主键值
   * @param TableName 表名
   * @param idSystem 所属系统
   * @param conn 数据库连接
   * @param TypeDataBase 数据库类型
   * @param idConn 数据源编号
   * @return 自增的主键值
   */
  public static int getSystemKeyNextNo(String TableName, int idSystem,
      Connection conn, int TypeDataBase, int idConn) {
    // One key in the idSystem partition of the table's counter.
    return getSystemKeyNextNo(TableName, 1, idSystem, conn, TypeDataBase,
        idConn, false);
  }

  /**
   * 获取自增的主键值。<br>
   * 作用可以分类，根据idSystem获取表自增的主键值
   * @param TableName 表名
   * @param count 个数
   * @param idSystem 所属系统
   * @param connCur 数据库连接
   * @param TypeDataBase 数据库类型
   * @param idConn 数据源编号
   * @return 自增的主键值
   */
  private static int getSystemKeyNextNo2(String TableName, int count,
      int idSystem, Connection connCur, int TypeDataBase, int idConn) {
    if (TableName == null || TableName.length() == 0) {
      throw new IllegalArgumentException(
          "DataUtil.getKeyNextNo - required parameter missing");
    }
    int nextKey = 0;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    boolean isHaveSystem = false;

    Vector pks = new Vector(2);
    Connection connMy = null;
    if (connCur == null) {
      connCur = DBConnect.getConn();
    }
    connMy = connCur;
    try {
      if (TypeDataBase == -1) {
        TypeDataBase = CommPro.getTypeDataBase();
      }
      // Reads the stored counter for this table, system and data source; the table name is placed
      // into the SQL as text.
      String SQL = new StringBuffer(
          "select currentnext from au_Sequence").append(
          " where upper(tablename)=upper('").append(TableName).append(
          "') and idsystem=").append(idSystem).append(" and idConn=").append(
          idConn).toString();
      pstmt = connMy.prepareStatement(SQL);
      rs = pstmt.executeQuery();
      // If several counter rows match, the last non-NULL value read wins; a NULL or missing row
      // leaves 0.
      while (rs.next()) {
        Object obj = rs.getObject(1);
        if (obj != null) {
          nextKey = rs.getInt(1);
        }
      }
      // With no counter yet, one is seeded from the table's own data.
      if (nextKey == 0) {
        // 查表的主键字段
        SQL = MinDBUtil.getPKsql(TypeDataBase, TableName);
        pstmt = connCur.prepareStatement(SQL);
        rs = pstmt.executeQuery();
        // The IDSYSTEM key column is kept apart, and the other primary-key columns are collected
        // in pks.
        while (rs.next()) {
          String fkName = rs.getString(1);
          if (fkName.equalsIgnoreCase("IDSYSTEM")) {
            isHaveSystem = true;
          } else {
            pks.add(fkName);
          }
        }
        // Only tables with exactly one primary-key column besides IDSYSTEM are handled, plus
        // AS_SYSTEM; anything else returns 0 without creating a counter.
        if (pks.size() != 1 && !TableName.equalsIgnoreCase("AS_SYSTEM")) {
          return 0;
        }

        if (!isHaveSystem) {
          // Tables without an IDSYSTEM key keep their counter under system 0.
          idSystem = 0;
        }
        nextKey = 1;
        String keyName = "";
        if (TableName.equalsIgnoreCase("AS_SYSTEM")) {
          // AS_SYSTEM is keyed by IDSYSTEM itself, so its maximum is taken over the whole table.
          keyName = "IDSYSTEM";
          isHaveSystem = false;
        } else {
          keyName = pks.get(0).toString();
        }

        String sql2 = new StringBuffer("select max(").append(keyName).append(") from ").append(
            TableName).toString();
        if (isHaveSystem) {
          sql2 = new StringBuffer("select max(").append(keyName).append(
              ") from ").append(TableName).append(" where idsystem=").append(
              idSystem).toString();
        }
        pstmt = connCur.prepareStatement(sql2);
        rs = pstmt.executeQuery();
        if (null == rs) {
          rs.close();
          rs = null;
        } else if (rs.next()) {
          // For an empty table max() is NULL, getInt gives 0, and the first key becomes 1. A
          // maximum of 41 gives 42.
          nextKey = rs.getInt(1);
          nextKey++;
        }

        if (nextKey == 0) {
          nextKey = 1;
        }

        int sequenceID = 1;
        // 得到最大的SEQUENCEID

        String sqlKey = new StringBuffer(
            " select max(idsequence) from au_Sequence").append(
            " where idSystem=").append(idSystem).toString();
        pstmt = connMy.prepareStatement(sqlKey);
        rs = pstmt.executeQuery();
        if (null == rs) {
          rs.close();
          rs = null;
        } else if (rs.next()) {
          // The new counter row gets the next idsequence within its system, or 1 if none exists.
          sequenceID = rs.getInt(1) + 1;
        }

        // The counter row is inserted holding nextKey and is then moved forward by the update
        // below.
        String sql3 = new StringBuffer("insert into au_Sequence").append("(idsequence").append(",tablename,description,currentnext,idSystem,idConn)").append(" values(").append(
            sequenceID).append(",'").append(TableName)
            .append("','").append(TableName).append(
            "',").append(nextKey).append(",").append(idSystem).append(",").
            append(idConn).append(")").toString();
        pstmt = connMy.prepareStatement(sql3);
        pstmt.executeUpdate();
      }

      // Reserves count keys from nextKey. With nextKey 42 and count 3, keys 42 to 44 belong to the
      // caller and the stored counter becomes 45.
      int tempKey = nextKey + count;
      SQL = new StringBuffer("update au_Sequence set  currentnext=").append(
          tempKey).append(" where upper(tablename)=upper('").append(TableName).append(
          "') and idSystem=").append(idSystem).append(" and idConn=").append(
          idConn).toString();
      pstmt = connMy.prepareStatement(SQL);
      pstmt.executeUpdate();
    } catch (SQLException e) {
      Log.error("getKeyNextNo", e);
    } finally {
      DBUtil.closeRS(pstmt, rs, true);
      pstmt = null;
      rs = null;
      // connMy is the same object as connCur, so that connection, even one the caller passed in,
      // is handed to freeConnection.
      DBConnect.getConnObject().freeConnection(connCur);
      DBConnect.getConnObject().freeConnection(connMy);
      connCur = null;
      connMy = null;
    }

    return nextKey;
  }

  /**
   * 获取查询时间。<br>
   * 执行查询，返回最后一行第一列的时间值（毫秒）。
   * @param sql SQL语句
   * @return 最后一行第一列的时间值
   */
  public static long getTime(String sql) {
    ResultSet rs = null;
    PreparedStatement pstmt = null;
    long time = 0;
    try {
      Connection conn = DBConnect.getConn();
      pstmt = conn.prepareStatement(sql);
      Log.outPrint(sql.toString(), 4);
      rs = pstmt.executeQuery();

      if (rs != null) {
        // All rows are read and the last non-NULL timestamp wins; for rows t1 and NULL the result
        // is t1's milliseconds, and 0 means no value or an error.
        while (rs.next()) {
          if (null != rs.getTimestamp(1)) {
            time = rs.getTimestamp(1).getTime();
          }
        }
      }

    } catch (SQLException sqle) {
    } finally {
      DBUtil.closeRS(pstmt, rs, true);
      rs = null;
      pstmt = null;
    }
    return time;
  }

  /**
   * 初始化方法。
   */
  public static void initData() {
  }

  /**
   * 判断是否存在某个记录。<br>
   * 根据执行SQL后的查询结果来判断是否存在记录。
   * @param sql SQL语句
   * @param connName 数据源名称
   * @return 存在，返回true，否则false
   */
  public static boolean isExistRecode(String sql, String connName) {
    // Same test as ExistExpress(express, connName); an SQLException gives false.
    ResultSet rs = null;
    PreparedStatement pstmt = null;
    boolean value = false;
    try {
      Connection conn = DBConnect.getConn(connName);
      pstmt = conn.prepareStatement(sql);
      Log.outPrint(sql.toString(), 4);
      rs = pstmt.executeQuery();

      if (rs != null) {
        if (rs.next()) {
          value = true;
        } else {
          value = false;
        }
      }
    } catch (SQLException sqle) {
    } finally {
      DBUtil.closeRS(pstmt, rs, true);
    }
    return value;
  }

  /**
   * 判断是否存在某个记录。<br>
   * 根据执行SQL后的查询结果来判断是否存在记录。查询后只查InValue形成的记录。
   * @param sql SQL语句
   * @param InValue InValue
   * @param connName 数据源
   * @return 存在，返回true，否则false
   */
  public static boolean isExistRecode(String sql, int InValue, String connName) {
    ResultSet rs = null;
    PreparedStatement pstmt = null;
    // Starts as true, so an SQLException, such as a statement with no placeholder, makes this
    // overload return true, unlike the other overload.
    boolean value = true;
    try {
      Connection conn = DBConnect.getConn(connName);
      pstmt = conn.prepareStatement(sql);
      Log.outPrint(sql.toString(), 4);
      // InValue is bound to the first placeholder only.
      pstmt.setInt(1, InValue);

      rs = pstmt.executeQuery();

      if (rs != null) {
        if (rs.next()) {
          value = true;
        } else {
          value = false;
        }
      }
    } catch (SQLException sqle) {
    } finally {
      DBUtil.closeRS(pstmt, rs, true);
    }
    return value;
  }

  /**
   * 创建一个CallableStatement对象。
   * @param RO_SQL SQL语句，为空时抛出IllegalArgumentException。
   * @param conn 数据库连接，为空时抛出IllegalArgumentException。
   * @return 创建一个CallableStatement对象。
   */
  public static CallableStatement prepareCall(String RO_SQL, Connection conn) {
    // A null or empty SQL or a null connection throws IllegalArgumentException with the SQL text
    // in the message.
    if (RO_SQL == null || RO_SQL.length() == 0 || null == conn ) {
      String temp = new StringBuffer("prepareCall" +
                                     " - required parameter missing - ").append(
          RO_SQL).toString();
      throw new IllegalArgumentException(temp);
    }
    try {
      return conn.prepareCall(RO_SQL);
    } catch (SQLException e) {
      Log.error("CallableStatement", e);
      return null;
    }
  }
}
