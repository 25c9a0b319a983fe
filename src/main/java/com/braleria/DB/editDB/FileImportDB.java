/*
 * Runs configured stored procedures and writes imported rows into a database table through
 * parameterised statements. Each imported row is a Vector of values matched by position to the
 * model's field list. getInsertRow or getUpdateRow turns that row into an AEditRow, which holds
 * SQL with ? placeholders plus one AEditField per placeholder in the same order, and
 * saveEditValueInDataBase executes it. The Excle2Model path borrows and frees its own connection
 * and only inserts. The BarCodeModel path uses the caller's connection, fills the key column from
 * a caller-supplied id, and retries a duplicate-key insert as an update keyed on the unique
 * columns.
 */
package com.braleria.DB.editDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.extend.ProcedureDB;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.CommPro;
import com.braleria.model.Util.Log;
import com.braleria.model.baseModel.DataSourceConstant;
import com.braleria.model.baseModel.EditType;
import com.braleria.model.billModel.EditField;
import com.braleria.model.billModel.FormModel;
import com.braleria.model.inputData.BarCodeModel;
import com.braleria.model.inputData.BarcodeItem;
import com.braleria.model.inputData.Excle2Model;
import com.braleria.model.inputData.FileExplainModel;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

public class FileImportDB {

    public FileImportDB() {
    }

    /**
     * 执行服务器端的存储过程
     *
     * @return 返回有值的输出参数
     */
    public static Vector ProcedureAction(String express, FormModel formModel, Properties ctx, Connection conn) throws SQLException {
        String delSQL = "";
        StringBuffer tempValue = new StringBuffer();
        CallableStatement callStmt = null;
        Vector fields = null;
        try {
            String temp = ProcedureDB.getSQL(express);
            // For databases other than SQL Server this unescaped text, for example " call
            // p_x(?,?)", is what gets prepared.
            delSQL = new StringBuffer(" call ").append(temp).toString();
            // For SQL Server the call is wrapped in JDBC escape braces and given the dbo schema
            // unless the name already contains DBO. in any case; for example p_x(?) becomes {call
            // dbo.p_x(?)}, while Dbo.p_x(?) becomes {call Dbo.p_x(?)}.
            if (formModel.getTypeDataBase() == CommPro.DATABASE_SQL) {
                //SQL Server类型
                if (delSQL.indexOf("{") == -1) {
                    String upperSQL = temp.toUpperCase();
                    if (upperSQL.indexOf("DBO.") == -1) {
                        delSQL = new StringBuffer("{call dbo.").append(temp).append("}").toString();
                    } else {
                        delSQL = new StringBuffer("{call ").append(temp).append("}").toString();
                    }
                }
            }
            tempValue = new StringBuffer(delSQL);
            // Parameter descriptors come from the same expression; each one carries its JDBC
            // position in getLngPara, its in/out direction, its display type and its current
            // value.
            Vector paras = ProcedureDB.getPara(express, formModel, ctx);

            callStmt = conn.prepareCall(delSQL);
            EditField para = null;
            int size = paras.size();
            for (int i = 0; i < size; i++) {
                para = (EditField) paras.get(i);
                // A null entry aborts the call before anything executes, with a localised message
                // taken from BundleData.
                if (null == para) {
                    throw new SQLException(BundleData.getString("参数名称输入错误!"));
                }
                int type = DataSourceConstant.changeEditTypeToDataBaseType(para.getDisplayType());
                int paraCol = para.getLngPara();
                // A parameter whose direction is neither the IN nor the OUT constant is neither
                // registered nor bound.
                if (para.getInOutType() == DataSourceConstant.INOUTTYPE_OUT) {
                    callStmt.registerOutParameter(paraCol, type);
                }
                if (para.getInOutType() == DataSourceConstant.INOUTTYPE_IN) {
                    Object value = para.getValue();
                    // Both a real null and the text "null" in any case are replaced: numbers
                    // become 0, dates become the epoch instant Timestamp(0), and everything else
                    // becomes the empty string, which the Boolean branch below sends as Y.
                    if (null == value || value.toString().equalsIgnoreCase("null")) {
                        if (EditType.isNumericType(para.getDisplayType())) {
                            value = new Double(0);
                        } else if (EditType.isDateType(para.getDisplayType())) {
                            value = new Timestamp(0);
                        } else {
                            value = "";
                        }
                    }
                    if (EditType.isNumericType(para.getDisplayType())) {
                        if (value == null) {
                            value = new java.lang.Integer(0);
                        }
                        // The value is parsed from its text form, so a numeric-typed value must
                        // print as a number; for example the String "12.5" binds as 12.5.
                        callStmt.setDouble(paraCol, new Double(String.valueOf(value)).doubleValue());
                        tempValue.append(para.getName()).append("=").append(value).append(",");
                    } else if (EditType.isDateType(para.getDisplayType())) {
                        // The cast requires date-typed values to be java.util.Date instances; the
                        // Timestamp(0) default set above qualifies.
                        Date dateValue = (java.util.Date) value;
                        java.sql.Timestamp times = new java.sql.Timestamp(dateValue.getTime());
                        callStmt.setTimestamp(paraCol, times);
                        tempValue.append(para.getName()).append("=").append(times).append(",");
                    } else if (EditType.isBoolean(para.getDisplayType())) {
                        // Only a Boolean value is converted through DBUtil.getStringBoolean; any
                        // other value, including the empty-string default, is sent as Y.
                        String boolValue = "Y";
                        if (null != value) {
                            if (value instanceof Boolean) {
                                boolValue = DBUtil.getStringBoolean((Boolean) value);
                            }
                        }
                        callStmt.setString(paraCol, boolValue);
                        tempValue.append(para.getName()).append("=").append(boolValue).append(",");
                    } else {
                        if (value == null) {
                            value = " ";
                        }
                        callStmt.setString(paraCol, String.valueOf(value));
                        tempValue.append(para.getName()).append("=").append(value).append(",");
                    }
                }
            }
            // The logged text is the call followed by name=value pairs for the input parameters
            // only.
            Log.outPrint(tempValue.toString(), 3);
            tempValue = null;
            callStmt.execute();

            fields = new Vector(2);
            // Output values are read back after execute at the same positions they were registered
            // at, and are stored on the descriptor objects themselves, which are also what the
            // returned Vector holds.
            for (int i = 0; i < size; i++) {
                para = (EditField) paras.get(i);
                if (para.getInOutType() == DataSourceConstant.INOUTTYPE_OUT) {
                    Object OutValue = callStmt.getObject(para.getLngPara());
                    // Outputs that come back null are left out of the returned Vector, so its size
                    // can be smaller than the number of OUT parameters.
                    if (null != OutValue) {
                        // BigDecimal and BigInteger results are narrowed to Double; for example
                        // BigDecimal 42 is stored as 42.0.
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
                        fields.add(para);
                    }
                }
            }

            return fields;
        } catch (SQLException e) {
            // An SQLException with error code 0 is swallowed: the caller then gets null if it
            // happened before execute finished, or the Vector built so far if it happened while
            // reading outputs.
            if (e.getErrorCode() != 0) {
                throw e;
            }
            return fields;
        } finally {
            //释放资源
            DBUtil.closeRS(callStmt, null, false);
        }
    }

    /**
     * 描述: 返回新增的sql语句
     *
     * @param row 各字段的值，必须依照tableModel的字段的顺序来放置值
     * @return 新增的语句
     */
    private static AEditRow getInsertRow(Vector row, Excle2Model model) {
        String tableName = model.getTableName();
        //2.新建修改行对象
        AEditRow editRow = new AEditRow(0, 0);
        // getRowCount is used as the number of fields. Values are matched to fields by index, so a
        // row shorter than the field list leaves the remaining fields null.
        int cols = model.getRowCount();
        StringBuffer colNams = new StringBuffer();
        StringBuffer values = new StringBuffer();
        for (int j = 0; j < cols; j++) {
            BarcodeItem field = model.getField(j);
            String fieldName = field.getColumName();
            Object value = null;
            if (j < row.size()) {
                value = row.get(j);
            }
            // A column is left out of the insert when its field name is null, blank or the text
            // "null", or when its value is null, the text "null" in any case, or blank after
            // trimming; the table then supplies whatever it gives an omitted column.
            if (null == fieldName) {
                continue;
            }
            if (fieldName.trim().length() == 0 || fieldName.equalsIgnoreCase("null")) {
                continue;
            }
            if (value == null) {
                continue;
            }
            if (value.toString().equalsIgnoreCase("null")) {
                continue;
            }
            if (value == null) {
                continue;
            }
            if (value.toString().trim().length() == 0) {
                continue;
            }
            // Column name, placeholder and AEditField are appended together, which keeps the n-th
            // ? bound to the n-th field.
            colNams.append(field.getColumName()).append(",");
            values.append("?,");

            AEditField editfield = new AEditField(field.getColumName(), field.getDisplayType(), value);
            editRow.addEditField(editfield);
        }//end for

        if (colNams.length() > 0) {
            colNams = new StringBuffer(colNams.substring(0, colNams.length() - 1));
        }
        if (values.length() > 0) {
            values = new StringBuffer(values.substring(0, values.length() - 1));
        }

        //组建接口的SQL语句
        if (values.length() > 0) {
            // Example: fields A, B, C with row ["x", "", 5] give " insert into T( A,C)
            // values(?,?)" bound to x and 5. A row with no usable values yields null instead of a
            // row.
            String strSQL = new StringBuffer(" insert into ").append(tableName).append("( ").append(colNams).append(") values(").append(values).append(")").toString();
            editRow.setSQL(strSQL);
            return editRow;
        }
        return null;
    }//end getInsertRow

    /**
     * Uses the same filtering as the Excle2Model variant, with three additions: the primary-key
     * field always takes idkey whatever the row holds, Boolean values become the DBUtil string
     * form, and numeric values equal to zero are left out, so an idkey of 0 drops the key column.
     */
    private static AEditRow getInsertRow(Vector row, BarCodeModel model, int idkey) {
        String tableName = model.getTableName();
        //2.新建修改行对象
        AEditRow editRow = new AEditRow(0, 0);
        int cols = model.getRowCount();
        StringBuffer colNams = new StringBuffer();
        StringBuffer values = new StringBuffer();
        StringBuffer logValues = new StringBuffer();

        for (int j = 0; j < cols; j++) {
            BarcodeItem field = model.getField(j);
            String fieldName = field.getColumName();
            Object value = null;
            if (j < row.size()) {
                value = row.get(j);
            }
            if (field.isPK()) {
                value = new Integer(idkey);
            }//isPk
            if (null == fieldName) {
                continue;
            }
            if (fieldName.trim().length() == 0 || fieldName.equalsIgnoreCase("null")) {
                continue;
            }
            if (value == null) {
                continue;
            }
            if (value.toString().equalsIgnoreCase("null")) {
                continue;
            }
            if (null != value &&
                value instanceof Boolean) {
                value = DBUtil.getStringBoolean((Boolean) value);
            }
            if (value == null) {
                continue;
            }
            if (value.toString().trim().length() == 0) {
                continue;
            }
            // Zero is tested as an int for Integer, and for other Number types through their text
            // form parsed to Double; for example BigDecimal 0.00 is dropped.
            if (value instanceof Number) {
                if (value instanceof Integer) {
                    if (((Integer) value).intValue() == 0) {
                        continue;
                    }
                } else {
                    Double temp = new Double(value.toString());
                    if (temp.doubleValue() == 0) {
                        continue;
                    }
                }
            }

            colNams.append(field.getColumName()).append(",");
            values.append("?,");
            // logValues holds the literal values in the same order. It is used only for the readable
            // log text set at setOperationvalue.
            logValues.append(value).append(",");

            AEditField editfield = new AEditField(field.getColumName(), field.getDisplayType(), value);
            editRow.addEditField(editfield);
        }//end for

        if (colNams.length() > 0) {
            colNams = new StringBuffer(colNams.substring(0, colNams.length() - 1));
        }
        if (values.length() > 0) {
            values = new StringBuffer(values.substring(0, values.length() - 1));
        }
        if (logValues.length() > 0) {
            logValues = new StringBuffer(logValues.substring(0, logValues.length() - 1));
        }
        //组建接口的SQL语句
        if (values.length() > 0) {
            // Example with key field ID, fields ID, NAME, QTY, row [null, "Pen", 0] and idkey 17:
            // the SQL is " insert into T( ID,NAME) values(?,?)" and the log text is " insert into
            // T( ID,NAME) values(17,Pen)".
            String strSQL = new StringBuffer(" insert into ").append(tableName).append("( ").append(colNams).append(") values(").append(values).append(")").toString();
            editRow.setSQL(strSQL);
            //返回操作值
            logValues = new StringBuffer(" insert into ").append(tableName).append("( ").append(colNams).append(") values(").append(logValues).append(")");
            editRow.setOperationvalue(logValues.toString());

            return editRow;
        }
        return null;

    }//end getInsertRow

    /**
     * Hands all arguments unchanged to DataUtil.getKeyNextNo and returns its int result.
     */
    public static int getKeys(String tableName, int count, Connection conn, int typeDataBase, int idConn) {
        int keyValue = com.braleria.DB.extend.DataUtil.getKeyNextNo(tableName, count, conn, typeDataBase, idConn);
        return keyValue;
    }


    /**
     * 描述: 返回更新的sql语句
     *
     * @param row 各字段的值，必须依照tableModel的字段的顺序来放置值
     * @return 更新的语句
     */
    private static AEditRow getUpdateRow(Vector row, BarCodeModel model, int idkey) {

        String tableName = model.getTableName();

        //2.新建修改行对象
        AEditRow editRow = new AEditRow(1, 0);

        StringBuffer updateValues = new StringBuffer();
        StringBuffer whereValues = new StringBuffer();
        // Ordinary columns go into updateValues and straight onto the row. Unique columns go into
        // whereValues and are held in updateRows, to be added after the loop. This keeps the
        // binding order as set-values first, then where-values, matching the SQL.
        Vector updateRows = new Vector(2);

        int cols = model.getRowCount();
        for (int j = 0; j < cols; j++) {
            BarcodeItem field = model.getField(j);
            String fieldName = field.getColumName();
            Object value = null;
            if (j < row.size()) {
                value = row.get(j);
            }
            if (null == fieldName) {
                continue;
            }
            if (fieldName.trim().length() == 0 || fieldName.equalsIgnoreCase("null")) {
                continue;
            }
            // Filtering matches the BarCodeModel insert: null, "null", blank and zero values are
            // skipped, so a unique column holding zero never becomes a condition.
            if (value == null) {
                continue;
            }
            if (value.toString().equalsIgnoreCase("null")) {
                continue;
            }
            if (null != value &&
                value instanceof Boolean) {
                value = DBUtil.getStringBoolean((Boolean) value);
            }
            if (value == null) {
                continue;
            }
            if (value.toString().trim().length() == 0) {
                continue;
            }
            if (value instanceof Number) {
                if (value instanceof Integer) {
                    if (((Integer) value).intValue() == 0) {
                        continue;
                    }
                } else {
                    Double temp = new Double(value.toString());
                    if (temp.doubleValue() == 0) {
                        continue;
                    }
                }
            }

            AEditField editfield = new AEditField(field.getColumName(), field.getDisplayType(), value);
            if (field.isUnCol()) { //唯一字段
                whereValues.append(fieldName).append("=?").append(" and ");
                //参数序号递增
                updateRows.add(editfield);
            } else {
                updateValues.append(fieldName).append("=?").append(",");
                //参数序号递增
                editRow.addEditField(editfield);
            }
        } //end for

        if (updateValues.length() > 0) {
            updateValues = new StringBuffer(updateValues.substring(0, updateValues.length() - 1));
        }
        // Four characters are cut from the final " and ", which leaves one harmless trailing
        // space.
        if (whereValues.length() > 0) {
            whereValues = new StringBuffer(whereValues.substring(0,
                whereValues.length() - 4));
        }

        int size = updateRows.size();
        // Without a usable unique-column value there is no where clause, and null is returned.
        // Example: CODE unique, NAME and QTY ordinary, row ["B1", "Pen", 3] gives " update T set
        // NAME=?,QTY=? where CODE=? " bound to Pen, 3, B1.
        if (size > 0) {
            String strSQL = new StringBuffer(" update ").append(tableName).append(" set ").
                append(updateValues).append(" where ").append(whereValues).toString();
            editRow.setSQL(strSQL);
            for (int i = 0; i < size; i++) {
                AEditField editfield = (AEditField) updateRows.get(i);
                editRow.addEditField(editfield);
            }

            return editRow;
        }
        return null;
    }

    public static void loadExistData(String express, FileExplainModel model) {
        ResultSet rs = null;
        PreparedStatement pstmt = null;
        try {
            // The connection is looked up by the name on the model's inner model. The first column
            // of each result row, read as a String, is handed to model.loadExistData in query
            // order.
            Connection conn = DBConnect.getConn(model.getModel().getConnName());
            pstmt = conn.prepareStatement(express);
            Log.outPrint(express, 3);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                String existValue = rs.getString(1);

                model.loadExistData(existValue);

            }
            return;

        } catch (SQLException e) {
            // Query failures are only logged; the caller gets no signal, and the model keeps
            // whatever rows were loaded before the failure.
            Log.error("loadExistData", e);

        } finally {
            //释放资源
            DBUtil.closeRS(pstmt, rs, true);
        }

        return;
    }

    /**
     * 描述: 入库
     *
     * @param editRow 需要执行的修改行
     */
    private static boolean saveEditValueInDataBase(AEditRow editRow, Connection conn) throws Exception {

        boolean isSave = false;
        PreparedStatement pstmt = null;
        try {
            //1.设置sql的参数
            pstmt = DBUtil.getStatement(editRow, conn);

            // Logs the row's operation text, which only the BarCodeModel insert builder sets; the
            // Excle2Model insert builder and the update builder leave it unset.
            Log.outPrint(editRow.getOperationvalue(), 3);
            pstmt.execute();
            pstmt.close();
            isSave = true;
        }catch (SQLException ex) {
            ex.printStackTrace();
            // An SQLException with error code 0 is swallowed and reported as false. Any other code
            // is rethrown, which the BarCodeModel saveLineData relies on to spot duplicate keys.
            if (ex.getErrorCode()!=0){
                throw ex;
            }
        } finally {
            //释放资源
            DBUtil.closeRS(pstmt, null, true);
        }
        return isSave;
    }


    public static boolean saveLineData(Vector row, Excle2Model model) throws Exception {
        boolean isTrue = false;
        AEditRow editRow = null;
        // This overload borrows a connection by the model's name and frees it itself after the
        // save.
        Connection conn = DBConnect.getConn(model.getConnName());
        try {
            editRow = getInsertRow(row, model);
            if (null != editRow) {
                try {
                    // Any failure while saving, including a duplicate key, is reported as false
                    // rather than thrown.
                    isTrue = saveEditValueInDataBase(editRow, conn);
                } catch (Exception ex) {
                    //如果出现插入新增记录错误
                    isTrue = false;
                }
            }
        } catch (Exception ex) {
            throw ex;
        }
        DBConnect.getConnObject().freeConnection(conn);
        editRow = null;
        return isTrue;
    }

    public static boolean saveLineData(Vector row, BarCodeModel model, int idkey, Connection conn) throws Exception {
        boolean isTrue = false;
        AEditRow editRow = null;
        try {
            // Uses the caller's connection and never frees it. Returns true once either the insert
            // or the fallback update has run, and false when the row has nothing to insert or a
            // save reports false.
            editRow = getInsertRow(row, model, idkey);
            if (null != editRow) {
                try {
                    if (!saveEditValueInDataBase(editRow, conn)) {
                        return false;
                    }
                } catch (Exception ex) {
                    //主键冲突时改为更新记录
                    if (ex instanceof SQLException) {
                        String value = ex.getMessage();
                        // The update fallback applies only when the message contains ORA-00001 or
                        // PRIMARY KEY; other SQL errors and all non-SQL exceptions propagate
                        // unchanged.
                        if (value.indexOf("ORA-00001") <= -1 && value.indexOf("PRIMARY KEY") <= -1) {
                            throw ex;
                        }
                        editRow = getUpdateRow(row, model, idkey);
                        if (null == editRow) {
                            // If the row has no unique-column value to build a where clause from,
                            // the original insert error is rethrown.
                            throw ex;
                        }
                        if (!saveEditValueInDataBase(editRow, conn)) {
                            return false;
                        }
                    } else {
                        throw ex;
                    }
                }
                isTrue = true;
            } else {
                isTrue = false;
            }
        } catch (Exception ex) {
            throw ex;
        }
        editRow = null;
        return isTrue;
    }

}
