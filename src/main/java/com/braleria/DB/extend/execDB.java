/*
 * Runs parameterised SQL on a named connection and binds the parameters from a Vector. ExecuteSql
 * and getExecuteRS both prepare their statement into the static m_statement field, fill it through
 * setValue and then run it. setValue picks setValueVector when the entries are (value, type) rows
 * and setValueSingle when they are plain values; both bind entry i to parameter i + 1.
 * getProcedureCol reads parameter metadata for a stored procedure. Because m_statement is a single
 * static field, each call replaces the statement held by the previous call.
 */
package com.braleria.DB.extend;

import com.braleria.DB.DBConnect;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.model.Util.Log;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Vector;

/**
 * Execute SQL 执行 SQL
 */
public class execDB {

    /**
     * 当前执行语句
     */
    private static PreparedStatement m_statement = null;

    /**
     * 执行数据库处理对象
     *
     * @param sql      SQL语句
     * @param connName 连接名称
     * @param FieldValue 参数
     * @throws SQLException SQL异常
     */
    public static void ExecuteSql(String sql, Vector FieldValue, String connName) throws SQLException {
        // Null or blank SQL is ignored without error.
        if (sql == null || sql.trim().length() == 0)
            return;
        try {
            Connection conn = DBConnect.getConn(connName);
            m_statement = conn.prepareStatement(sql);
            setValue(m_statement, FieldValue);
            m_statement.executeUpdate();
            m_statement.close();
        } catch (SQLException sqle) {
            // SQL errors reach the caller unchanged, and the finally block still closes the
            // statement.
            throw sqle;
        } finally {
            DBUtil.closeRS(m_statement, null, true);
            FieldValue = null;
        }
    }

    /**
     * 执行数据库查询对象
     *
     * @param sql      SQL语句
     * @param FieldValue 参数
     * @param connName 连接名称
     * @return ResultSet 查询结果
     */
    public static ResultSet getExecuteRS(String sql, Vector FieldValue, String connName) {
        ResultSet retRs = null;
        if (sql == null || sql.trim().length() == 0)
            return retRs;
        try {
            Connection conn = DBConnect.getConn(connName);
            m_statement = conn.prepareStatement(sql);
            setValue(m_statement, FieldValue);
            // On success the statement stays open, because closing it would also close the result
            // set. The caller must close both.
            retRs = m_statement.executeQuery();
        } catch (SQLException sqle) {
            // On failure the error is logged, the statement is closed and null is returned, the
            // same result as for blank SQL.
            Log.error("getExecuteRS", sqle);
            DBUtil.closeRS(m_statement, null, true);
        }
        return retRs;
    }

    /**
     * 获得存储过程参数信息
     *
     * @param Procedure 存储过程名称
     * @param connName 连接名称
     */

    public static Vector getProcedureCol(String Procedure, String connName) {
        Vector data = new Vector(10);
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Vector row;
        try {
            Connection conn = DBConnect.getConn(connName);
            // A null catalog and schema leave those unfiltered. Procedure is a name pattern, and
            // "%" matches every parameter column.
            rs = conn.getMetaData().getProcedureColumns(null, null, Procedure, "%");
            while (rs.next()) {
                row = new Vector(10);
                int size = rs.getMetaData().getColumnCount();
                // Each row copies every metadata column in its JDBC order, indexes 1 to size, so
                // callers read the fields by position.
                for (int i = 1; i < size + 1; i++) {
                    row.add(rs.getObject(i));
                }
                data.add(row);
            }
            // The vector is returned before finally sets data to null. Java has already taken the
            // return value, so the caller still gets the filled vector. On an SQL error null is
            // returned instead.
            return data;
        } catch (SQLException sqle) {
            Log.error("getProcedureCol", sqle);
        } finally {
            DBUtil.closeRS(pstmt, rs, true);
            data = null;
            row = null;
        }
        return null;
    }

    /**
     * 设置语句参数
     *
     * @param ps  预处理语句
     * @param FieldValue 参数
     */
    public static void setValue(PreparedStatement ps, Vector FieldValue) {
        if (FieldValue == null)
            return;
        // The first element decides the layout for the whole vector: a Vector means (value, type)
        // pairs, anything else means plain values. An empty vector binds nothing.
        if (FieldValue.isEmpty())
            return;
        if (FieldValue.get(0) instanceof Vector) {
            setValueVector(ps, FieldValue);
        } else {
            setValueSingle(ps, FieldValue);
        }
    }

    /**
     * 按值的类型设置语句参数
     *
     * @param ps  预处理语句
     * @param FieldValue 参数
     */
    private static void setValueSingle(PreparedStatement ps, Vector FieldValue) {
        if (FieldValue == null)
            return;
        Object tempobj = null;
        try {
            // Entry i binds to parameter i + 1. Only String, Timestamp, Integer and Double are
            // recognised. Any other type, null included, leaves that parameter unbound.
            for (int i = 0; i < FieldValue.size(); i++) {
                tempobj = FieldValue.get(i);
                if (tempobj instanceof String)
                    ps.setString(i + 1, (String) tempobj);
                else if (tempobj instanceof Timestamp)
                    ps.setTimestamp(i + 1, (Timestamp) tempobj);
                else if (tempobj instanceof Integer)
                    ps.setInt(i + 1, ((Integer) tempobj).intValue());
                else if (tempobj instanceof Double)
                    ps.setDouble(i + 1, ((Double) tempobj).doubleValue());
            }
        } catch (Exception sqle) {
            // Errors are logged and not rethrown, so the caller goes on to execute the statement.
            Log.error("setValueSingle", sqle);
        } finally {
            FieldValue = null;
            tempobj = null;
        }
    }

    /**
     * 按SQL类型设置语句参数,每行为(值, 类型)
     *
     * @param ps  预处理语句
     * @param FieldValue 参数
     */
    private static void setValueVector(PreparedStatement ps, Vector FieldValue) {
        if (FieldValue == null)
            return;
        Vector row = null;
        Object tempobj = null;
        int type = -1;
        try {
            for (int i = 0; i < FieldValue.size(); i++) {
                // Each entry must itself be a Vector holding the value and then the type code. The
                // type is parsed from its text, so an Integer 12 and the string "12" both give
                // Types.VARCHAR.
                row = (Vector) FieldValue.get(i);
                tempobj = row.get(0);
                type = new Integer(row.get(1).toString()).intValue();
                // A null text value is bound as a single space, not as SQL NULL.
                if (type == Types.CHAR || type == Types.VARCHAR || type == Types.VARBINARY) {
                    if (tempobj != null)
                        ps.setString(i + 1, tempobj.toString());
                    else
                        ps.setString(i + 1, " ");
                }
                if (type == Types.DATE || type == Types.TIME || type == Types.TIMESTAMP) {
                    // The value must be a Timestamp. A null value, or one whose text is blank, is
                    // bound as a TIMESTAMP null for all three date types.
                    if (tempobj != null && tempobj.toString().trim().length() > 0)
                        ps.setTimestamp(i + 1, (Timestamp) tempobj);
                    else
                        ps.setNull(i + 1, Types.TIMESTAMP);
                }
                if (type == Types.BIGINT || type == Types.INTEGER) {
                    // Any Number value is bound as a long. A null is bound as 1.
                    if (tempobj != null)
                        ps.setLong(i + 1, ((Number) tempobj).longValue());
                    else
                        ps.setInt(i + 1, 1);
                }
                if (type == Types.DECIMAL || type == Types.DOUBLE
                        || type == Types.FLOAT || type == Types.NUMERIC) {
                    // BigInteger, BigDecimal, Integer, Long and Double are bound. BigInteger keeps
                    // its full value. A null is bound as 0.
                    if (tempobj != null) {
                        if (tempobj instanceof BigInteger)
                            ps.setBigDecimal(i + 1, new BigDecimal((BigInteger) tempobj));
                        if (tempobj instanceof Double)
                            ps.setDouble(i + 1, ((Double) tempobj).doubleValue());
                        if (tempobj instanceof Long)
                            ps.setLong(i + 1, ((Long) tempobj).longValue());
                        if (tempobj instanceof BigDecimal)
                            ps.setDouble(i + 1, ((BigDecimal) tempobj).doubleValue());
                        if (tempobj instanceof Integer)
                            ps.setInt(i + 1, ((Integer) tempobj).intValue());

                    } else
                        ps.setDouble(i + 1, 0);
                }
            }
        } catch (Exception sqle) {
            // A type code outside the groups above binds nothing for that entry. Any exception,
            // such as a failed cast, is logged and not thrown, and it stops binding the remaining
            // entries.
            Log.error("setValueVector", sqle);
        } finally {
            FieldValue = null;
            row = null;
            tempobj = null;
        }
    }
}
