/*
 * Loads table, view, column and formula metadata from the database into model objects, and writes
 * formula help text back. The table and column readers first ask CommPro for the database type of
 * the named connection so that MinDBUtil returns SQL for that dialect. They then walk the result
 * rows, read each field by position and hand each row to the model. The formula methods use the
 * default connection from DBConnect.getConn() with fixed SQL against As_Function. Every method
 * logs SQL errors through Log and returns normally, so a model can be left partly filled, and each
 * closes what it opened through DBUtil.closeRS in finally.
 */
package com.braleria.DB.extend;

import com.braleria.DB.DBConnect;
import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.CommPro;
import com.braleria.model.Util.Log;
import com.braleria.model.billModel.FormListModel;
import com.braleria.model.dataModel.AhDataFunction;
import com.braleria.model.dataModel.AhDataFunctionAll;
import com.braleria.model.dataModel.AhTable;
import com.braleria.model.dataModel.AhTableAll;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 表格管理数据操作类
 */
public class TableDB {
    /**
     * 初始化表格数据(主程序中表格信息)
     *
     * @param model    AhTableAll模型
     * @param isAll    是否所有表格
     * @param connName 连接名称
     */
    public static void initTable(AhTableAll model, boolean isAll, String connName) {
        // The database type picks the SQL dialect, and isAll is passed through so that the
        // generated query decides which tables and views are listed.
        int type = CommPro.getTypeDataBase(connName);
        String sql = MinDBUtil.getAllTableView(isAll, type);
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String name;
        String title;
        boolean isView;
        try {
            Connection conn = DBConnect.getConn(connName);
            pstmt = conn.prepareStatement(sql);
            rs = pstmt.executeQuery();
            // Each row is read by position: 1 is the name, 2 the title, and 3 a flag text that
            // DBUtil.getBoolean turns into the view marker. The model receives the title before
            // the name.
            while (rs.next()) {
                name = rs.getString(1);
                title = rs.getString(2);
                isView = DBUtil.getBoolean(rs.getString(3));
                model.initTableModel(title, name, isView);

            }
        } catch (SQLException sqle) {
            // Errors are only logged, so rows already handed to the model stay there.
            Log.error("initTable", sqle);
        } finally {
            DBUtil.closeRS(pstmt, rs, true);
            sql = null;
        }
    }

    /**
     * 初始化字段数据(无关系描述,主程序中表格信息)
     *
     * @param model    AhTable模型
     * @param connName 连接名称
     */
    public static void initTableColumn(AhTable model, String connName) {
        int type = CommPro.getTypeDataBase(connName);
        // The query must return its ten columns in the order read below, since each is fetched by
        // index.
        String sql = MinDBUtil.getTableColumns(model.getName(), type);
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String name;
        String title;
        int typeField;
        int width;
        String minValue;
        String maxValue;
        String format;
        int ailgn;
        int decimals;
        boolean isKey;
        try {
            Connection conn = DBConnect.getConn(connName);
            pstmt = conn.prepareStatement(sql);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                name = rs.getString(1);
                title = rs.getString(2);
                // The title is passed through BundleData.getUserString, so the model receives the
                // text it returns, not the value stored in the column.
                title = BundleData.getUserString(title);
                typeField = rs.getInt(3);
                width = rs.getInt(4);
                minValue = rs.getString(5);
                maxValue = rs.getString(6);
                format = rs.getString(7);
                ailgn = rs.getInt(8);
                decimals = rs.getInt(9);
                isKey = DBUtil.getBoolean(rs.getString(10));
                // name fills two arguments of initFieldModel, and isKey comes from the tenth
                // column through DBUtil.getBoolean.
                model.initFieldModel(typeField, title, name, width, ailgn, format, name, isKey, minValue, maxValue, decimals);
            }
        } catch (SQLException sqle) {
            Log.error("initTableColumn", sqle);
        } finally {
            DBUtil.closeRS(pstmt, rs, true);
        }
    }

    /**
     * 初始化表格字段数据(表格关系使用)
     *
     * @param model     FormListModel
     * @param tableName 表格名称
     * @param connName  连接名称
     */
    public static void initTableColumn(FormListModel model, String tableName, String connName) {
        int type = CommPro.getTypeDataBase(connName);
        // Unlike the AhTable overload, this reads only the first column, the column name, for each
        // row returned for tableName.
        String sql = MinDBUtil.getTableColumn(tableName, type);
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String name;
        try {
            Connection conn = DBConnect.getConn(connName);
            pstmt = conn.prepareStatement(sql);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                name = rs.getString(1);
                model.loadTableColumn(name);
            }
        } catch (SQLException sqle) {
            Log.error("initTableColumn", sqle);
        } finally {
            DBUtil.closeRS(pstmt, rs, true);
        }
    }

    /**
     * 读取公式数据
     * @param model 公式集合模型
     */
    public static void loadFunction(AhDataFunctionAll model) {
        // Ordering by typeFunction and then idFunction hands formulas to the model grouped by
        // type, with ids ascending inside each group.
        StringBuffer strSQL = new StringBuffer("SELECT idFunction,typeFunction,strFunction,")
                    .append("Name,Title,strHelp").append(" from As_Function  ")
                    .append(" order by typeFunction,idFunction");


        PreparedStatement pstmt = null;
        ResultSet rs = null;
        // Uses DBConnect's default connection, not a named one.
        Connection conn = DBConnect.getConn();
        try {
            pstmt = conn.prepareStatement((strSQL.toString()));
            rs = pstmt.executeQuery();
            while (rs.next()) {
                int idkey = rs.getInt(1);
                int typeData = rs.getInt(2);
                String strFunction = rs.getString(3);
                String strName = rs.getString(4);
                String title = rs.getString(5);
                String strHelp = rs.getString(6);
                // Column 2, typeFunction, is passed as the formula's type argument.
                model.initFunciton(idkey, typeData, strFunction, strName, title, strHelp);
            }
        } catch (SQLException sqle) {
            Log.error("loadFunction", sqle);

        } finally {
            strSQL = null;
            DBUtil.closeRS(pstmt, rs, true);
        }
    }

    /**
     * 保存公式帮助信息
     * @param model 公式模型
     */
    public static void saveFunctionHelp(AhDataFunction model) {
        // Only the help text changes. The row is matched on the model's key id, so a key with no
        // row updates nothing and raises no error.
        String strSQL = "update As_Function set strHelp=? where idFunction=?"  ;
        PreparedStatement pstmt = null;
        Connection conn = DBConnect.getConn();
        try {
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setString(1,model.getHelp());
            pstmt.setInt(2,model.getKeyID());
            pstmt.executeUpdate();
        } catch (SQLException sqle) {
            Log.error("saveFunctionHelp", sqle);
        } finally {
            strSQL = null;
            DBUtil.closeRS(pstmt, null, true);
        }
    }
}
