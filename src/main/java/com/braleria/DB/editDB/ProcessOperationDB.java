/*
 * Runs one stored procedure described by a ProcessMode: it normalises the command into a JDBC
 * call, binds the input fields, executes the call and writes output values back onto the model's
 * fields. It works on the caller's connection, or borrows one by the model's connection name and
 * frees only a borrowed one. SQL failures become SQLStatementException carrying the driver's error
 * code.
 */
package com.braleria.DB.editDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.CommPro;
import com.braleria.model.Util.Log;
import com.braleria.model.baseModel.DataSourceConstant;
import com.braleria.model.baseModel.EditType;
import com.braleria.model.process.ProcessField;
import com.braleria.model.process.ProcessMode;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * 描述: 系统的各工作流操作处理
 */

public class ProcessOperationDB {

    public ProcessOperationDB() {
    }

    public static void exeSQLProcedure(ProcessMode model, Connection conn) throws
            SQLStatementException {
        // isDel records that the connection was borrowed here; it is the third argument to
        // DBUtil.closeRS in the finally block.
        boolean isDel = false;
        String delSQL = "";
        StringBuffer tempValue = new StringBuffer();
        CallableStatement callStmt = null;
        try {
            if (conn == null) {
                conn = DBConnect.getConn(model.getConnName());
                isDel = true;
            }
            // Non-zero process types run no SQL at all. The connection is handed back to the pool
            // here only when it was borrowed above.
            if (model.getTypeProcess() != 0) {
                System.out.println("测试Dos命令!");
                if (isDel) {
                    DBConnect.getConnObject().freeConnection(conn);
                }
                return;
            }
            // The command is stripped of braces, trimmed, upper-cased in full and cleared of every
            // "CALL " before a prefix is added back; for example "{call dbo.p_close(?)}" becomes
            // "DBO.P_CLOSE(?)".
            delSQL = model.getProcessCommand();
            delSQL = delSQL.replace('{', ' ');
            delSQL = delSQL.replace('}', ' ').trim();
            delSQL = delSQL.toUpperCase();
            delSQL = delSQL.replaceAll("CALL ", "");
            // Because the braces and CALL were removed above, SQL Server always gets the escape
            // form, for example "{call DBO.P_CLOSE(?)}", or "{call dbo.P(?)}" when no schema was
            // named. Every other database always gets a plain prefix, for example "CALL
            // P_CLOSE(?)".
            if (model.getTypeDataBase() == CommPro.DATABASE_SQL) {
                //SQL Server类型
                if (delSQL.indexOf("{") == -1) {
                    String upperSQL = delSQL.toUpperCase();
                    if (upperSQL.indexOf("DBO.") == -1) {
                        delSQL = new StringBuffer("{call dbo.").append(delSQL).append("}").
                                toString();
                    } else {
                        delSQL = new StringBuffer("{call ").append(delSQL).append("}").toString();
                    }
                }
            } else {
                if (delSQL.indexOf("CALL ") == -1) {
                    delSQL = new StringBuffer("CALL ").append(delSQL).toString();
                }
            }
            tempValue = new StringBuffer(delSQL);
            callStmt = conn.prepareCall(delSQL);
            ProcessField para = null;
            // Fields are taken in model order through getFieldNew, and each field's getLngPara is
            // its JDBC position.
            int size = model.getFieldCount();
            for (int i = 0; i < size; i++) {
                para = model.getFieldNew(i);
                int type = DataSourceConstant.changeEditTypeToDataBaseType(para.
                        getDisplayType());
                int paraCol = para.getLngPara();
                if (para.getInOutType() == DataSourceConstant.INOUTTYPE_OUT) {
                    callStmt.registerOutParameter(paraCol, type);
                }
                if (para.getInOutType() == DataSourceConstant.INOUTTYPE_IN) {
                    Object value = para.getValue();
                    // Only a real null is replaced, not the text "null". Text parameters get a
                    // single space, not "", and an unset Y/N parameter is N.
                    if (null == value) {
                        if (EditType.isNumericType(para.getDisplayType())) {
                            value = new Double(0);
                        } else if (EditType.isDateType(para.getDisplayType())) {
                            value = new Timestamp(0);
                        } else if (EditType.isBoolean(para.getDisplayType())) {
                            value = Boolean.FALSE;
                        } else {
                            value = " ";
                        }
                    }
                    // Numbers are parsed from their text form. A date-typed value that is not a
                    // java.util.Date skips the date branch, goes on to the Boolean check and
                    // otherwise is bound as text.
                    if (EditType.isNumericType(para.getDisplayType())) {
                        callStmt.setDouble(paraCol, new Double(String.valueOf(value)).doubleValue());
                        tempValue.append(para.getName()).append("=").append(value).append(",");
                    } else if (EditType.isDateType(para.getDisplayType()) &&
                               value instanceof java.util.Date) {
                        java.util.Date dateValue = (java.util.Date) value;
                        java.sql.Timestamp times = new java.sql.Timestamp(dateValue.
                                getTime());
                        callStmt.setTimestamp(paraCol, times);
                        tempValue.append(para.getName()).append("=").append(times).append(",");
                    } else if (EditType.isBoolean(para.getDisplayType())) {
                        // Boolean-typed values must be Boolean objects here, because they are cast
                        // before conversion to the DBUtil string form.
                        callStmt.setString(paraCol,
                                           DBUtil.getStringBoolean((Boolean) value));
                        tempValue.append(para.getName()).append("=").append(DBUtil.getStringBoolean((Boolean) value)).append(",");
                    } else {
                        callStmt.setString(paraCol, String.valueOf(value));
                        tempValue.append(para.getName()).append("=").append(value).append(",");
                    }
                }
            }
            // The call text and the input name=value pairs are traced at level 1.
            Log.trace(1, tempValue);
            tempValue = null;
            callStmt.execute();
            // Unlike ProcedureAction in FileImportDB, every OUT field is written back, including
            // null results; BigDecimal and BigInteger results become Double.
            for (int i = 0; i < size; i++) {
                para = model.getFieldNew(i);
                if (para.getInOutType() == DataSourceConstant.INOUTTYPE_OUT) {
                    Object OutValue = callStmt.getObject(para.getLngPara());
                    if (OutValue instanceof java.math.BigDecimal) {
                        BigDecimal bigValue = (BigDecimal) OutValue;
                        Double doubleValue = new Double(bigValue.doubleValue());
                        para.setValue(doubleValue);
                    } else if (OutValue instanceof java.math.BigInteger) {
                        BigInteger bigValue = (BigInteger) OutValue;
                        Double doubleValue = new Double(bigValue.doubleValue());
                        para.setValue(doubleValue);
                    } else {
                        para.setValue(OutValue);
                    }
                }
            }
        } catch (SQLException e) {
            // Errors log the call text and are rethrown with their error code kept.
            Log.error(delSQL);
            throw new com.braleria.DB.utilDB.SQLStatementException(
                    e.getLocalizedMessage(), e.getErrorCode());
        } finally {
            //释放资源
            DBUtil.closeRS(callStmt, null, isDel);
        }
    }

}
