/*
 * Saves list edits to a database table, either by running the configured edit actions for one row
 * or by issuing an UPDATE for one key or for every selected row of a ListDataSource. Each path
 * takes a pooled connection by the data source's connection name and returns it in a finally
 * block. The update paths switch off auto-commit, run before-edit actions, execute the UPDATE,
 * write a data-change log entry and an operation log entry per key, run after-edit actions, pass
 * the smallest key to AListModelDB.updateTableKey and then commit, rolling back on failure. Change
 * and operation logs get the edit connection only when the data source uses DBConnect.SELF.
 */
package com.braleria.DB.editDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.AOperationLogDB;
import com.braleria.DB.utilDB.ConnException;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.DataChangeLogDB;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.Log;
import com.braleria.model.baseModel.ListDataSource;
import com.braleria.model.dataCheck.ActionFactor;
import com.braleria.model.listModel.ListField;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

public class ABillBatchDB {

    /**
     * Runs the before-edit and then the after-edit actions for one row on a shared connection,
     * with no UPDATE of its own, then hands minKeyID to updateTableKey. Actions are skipped when
     * items is null, and a failed connect surfaces as ConnException naming the connection.
     */
    public static boolean ListSaveEditObject(Vector items, Properties ctx,
                                             ListDataSource m_dataSource, int row, String keyValues,
                                             int minKeyID, String table)
            throws SQLStatementException {
        int minKey=Integer.MAX_VALUE;
        Connection conn = null;
        try {
            conn = DBConnect.getConn(m_dataSource.getConnName());
        } catch (Exception ex) {
            throw new ConnException(m_dataSource.getConnName());
        }
        try {
            if (null != items) {
                ActionFactor.beforeEditActionProcess(items, ctx, m_dataSource, row,
                                                     keyValues, null, conn);
            }
            if (null != items) {
                ActionFactor.afterEditActionProcess(items, ctx, m_dataSource, row,
                                                    keyValues, null, conn);
            }
            // minKey starts at Integer.MAX_VALUE, so any smaller minKeyID replaces it; e.g.
            // minKeyID 17 gives 17.
            if (minKey>minKeyID){
                minKey=minKeyID;
            }
            AListModelDB.updateTableKey(table,minKey,conn);
        } finally {
            DBConnect.getConnObject().freeConnection(conn);
        }
        return true;

    }

    /**
     *
     * @param items Vector
     * @param ctx Properties
     * @param table String
     * @param updateValue String  --修改后的值
     * @param keyColName String   --关键字段
     * @param m_dataSource ListDataSource     --数据源
     * @throws SQLStatementException
     * @return boolean
     */

    public static boolean ListSaveEditObject(Vector items, Properties ctx,
                                             String table, String updateColValue, String keyColName,
                                             String keyName, ListDataSource m_dataSource, String updateValue, String keyValues)
            throws SQLStatementException {

        // Batch entry point: resolves which list column holds the key, then leaves the UPDATE of
        // every selected row to exeUpdate.
        try {
            // Edit actions can read the new value from ctx under this marker key; it is only
            // stored when actions will run.
            if (items != null) {
                ctx.put("#BATCHUPDATEVALUE#", updateValue);
            }

            Vector fields = m_dataSource.getFields();
            int size = fields.size();
            String listName = null;

            // Maps the table's key column name to a list column name by comparing each field's
            // edit name case-insensitively, so the last match wins. With no match listName stays
            // null, getKeyValue then yields -1 for every row and exeUpdate returns without
            // touching the database.
            for (int j = 0; j < size; j++) {
                ListField field = (ListField) fields.get(j);
                if (field.getEditFieldName().equalsIgnoreCase(keyName)) {
                    listName = field.getName();
                }
            }



            exeUpdate(items, ctx, table, updateColValue, keyColName, keyName,
                      m_dataSource, updateValue, keyValues, listName);
            return true;
        } catch (SQLStatementException ex) {
            throw ex;
        }
    }

    /**
     * Performs the batch update in one transaction over the rows collected in the first loop.
     */
    private static void exeUpdate(Vector items, Properties ctx, String table,
                                  String updateColValue, String keyColName,
                                  String keyName, ListDataSource m_dataSource,
                                  String updateValue, String keyValues,
                                  String listName) throws SQLStatementException {
        int size = m_dataSource.getRowCount();
        PreparedStatement pstmt = null;
        PreparedStatement pstmtOper=null;
        Vector keys = new Vector(2);
        Vector rows = new Vector(2);
        int minKey=Integer.MAX_VALUE;
        // Collects keys and row indices of selected rows whose key is positive, tracking the
        // smallest; e.g. selected keys 8, 3, 5 give minKey 3. Rows where getKeyValue returns -1
        // are dropped.
        for (int i = 0; i < size; i++) {
            int idkey = getKeyValue(i, m_dataSource, listName);
            if (idkey > 0) {

                keys.add(new Integer(idkey));
                rows.add(new Integer(i));
                if (minKey>idkey){
                    minKey=idkey;
                }
            }
        }
        size = keys.size();
        // No qualifying row, so it returns before any connection is taken.
        if (size == 0) {
            return;
        }

        Connection conn = null;
        Connection connlog=null;
        try {
            conn = DBConnect.getConn(m_dataSource.getConnName());
            // Logs share the edit connection, and so its transaction, only for the SELF
            // connection; otherwise connlog stays null when passed to the log helpers.
            if (m_dataSource.getConnName().equalsIgnoreCase(DBConnect.SELF)){
                connlog=conn;
            }
            conn.setAutoCommit(false);

            // The key is the single bind parameter, and the extra keyColName<>0 condition means a
            // row with key 0 is never updated. table, updateColValue and keyColName are
            // concatenated as given.
            StringBuffer sql = new StringBuffer(" update ").append(table).append(
                    " set ").append(updateColValue).append(" where ").
                               append(keyColName).append(" =? ").append(
                    " and ")
                               .append(keyColName).append("<>0");
            // All before-edit actions run for every collected row before any UPDATE executes.
            for (int i = 0; i < size; i++) {
                if (null != items && items.size() > 0) {
                    ActionFactor.beforeEditActionProcess(items, ctx, m_dataSource, ((Integer) rows.get(i)).intValue(), keyValues, null, conn);
                }
            }
            pstmt = conn.prepareStatement(sql.toString());
            for (int i = 0; i < size; i++) {
                int idkey = ( (Integer) keys.get(i)).intValue();
                pstmt.setInt(1, idkey);
                // The first key creates the change-log statement; later keys pass the previous
                // statement into the other saveDataChangeLog overload.
                if (i == 0) {


                    pstmtOper =
                            DataChangeLogDB.saveDataChangeLog(table, 1,
                                                              idkey, updateColValue, false, m_dataSource.getVisit(), connlog);
                } else {
                    pstmtOper =
                            DataChangeLogDB.saveDataChangeLog(pstmtOper, table, 1,
                                                              idkey, updateColValue, false, m_dataSource.getVisit(), connlog);

                }
                pstmt.execute();
                pstmtOper.execute();

                // One operation-log entry per key, each with the same SQL text holding the
                // placeholder rather than the key.
                AOperationLogDB.saveLog(sql.toString(), m_dataSource.getVisit(), connlog);
            }
            // After-edit actions run for each row index of the data source, not only the collected
            // rows.
            size = m_dataSource.getRowCount();
            for (int i = 0; i < size; i++) {
                if (null != items && items.size() > 0) {
                    ActionFactor.afterEditActionProcess(items, ctx,
                            m_dataSource, i,
                            keyValues, null, conn);
                }
            }
            // Passes the smallest updated key inside the same transaction, before commit.
            AListModelDB.updateTableKey(table,minKey,conn);

            conn.commit();
            return;
        } catch (SQLException ex) {
            try {
                conn.rollback();
                DataUtil.clearPK(ex, conn);
            } catch (Exception e) {
            }
            throw new SQLStatementException(ex.getMessage(),
                                            ex.getErrorCode());
        } catch (SQLStatementException ex) {
            try {
                conn.rollback();
            } catch (Exception e) {
            }
            throw ex;
        } catch (RuntimeException ex) {
            try {
                conn.rollback();
            } catch (Exception e) {
            }
            throw ex;
        } finally {
            // Auto-commit is restored before the connection goes back to the pool; failures while
            // restoring or closing are swallowed so freeConnection still runs.
            try {
                conn.setAutoCommit(true);
                DBUtil.closeRS(pstmt, null, true);
                DBUtil.closeRS(pstmtOper, null, true);
            } catch (Exception ex) {
            }
            if (conn != null) {
                DBConnect.getConnObject().freeConnection(conn);
            }
        }
    }

    /**
     * Returns the row's key as int, or -1 when the row is not selected or no key column is known.
     * The value is parsed through Double, so "42.0" and "42" both give 42. A null or non-numeric
     * value becomes SQLStatementException code 2000 with a bundle-looked-up message.
     */
    private static int getKeyValue(int row, ListDataSource dataSource,
                                   String listKeyName) throws
            SQLStatementException {
        if (!dataSource.isHaveSelect(row)) {
            return -1;
        }
        try {
            if (listKeyName==null){
                return -1;
            }
            Object value = dataSource.getValue(row, listKeyName);


            return new Double(value.toString()).intValue();
        } catch (Exception ex) {
            throw new SQLStatementException(BundleData.getString(
                    "未设置主键或主键设置不正确!"), 2000);
        }
    }




    /**
     * Same flow as the row-level ListSaveEditObject: before and after actions for one row, then
     * updateTableKey with minKeyID, and no UPDATE.
     */
    static public boolean saveEditObject(Vector items, Properties ctx,
                                         ListDataSource m_dataSource, int row,
                                         String strKeyValues, String table,
                                         int minKeyID) throws
            SQLStatementException {

        int minKey=Integer.MAX_VALUE;
        Connection conn = null;
        try {
            conn = DBConnect.getConn(m_dataSource.getConnName());
        } catch (Exception ex) {
            throw new ConnException(m_dataSource.getConnName());
        }
        try {
            if (null != items) {
                ActionFactor.beforeEditActionProcess(items, ctx, m_dataSource, row,
                                                     strKeyValues, null, conn);
            }


            if (null != items) {
                ActionFactor.afterEditActionProcess(items, ctx, m_dataSource, row,
                                                    strKeyValues, null, conn);
            }
            if (minKey>minKeyID){
                minKey=minKeyID;
            }
            AListModelDB.updateTableKey(table,minKey,conn);
        } finally {
            DBConnect.getConnObject().freeConnection(conn);
        }
        return true;
    }

    /**
     * @param items Vector
     * @param ctx Properties
     * @param table String
     * @param updateColValue String
     * @param keyColName String
     * @param keyName String
     * @param m_dataSource ListDataSource
     * @param updateValue String
     * @param idkey int
     * @param strKeyValues String
     * @param row int
     * @throws SQLStatementException
     * @return boolean
     */
    public static boolean saveEditObject(Vector items, Properties ctx,
                                         String table, String updateColValue,
                                         String keyColName, String keyName,
                                         ListDataSource m_dataSource,
                                         String updateValue, int idkey,
                                         String strKeyValues, int row) throws
            SQLStatementException {
        // Single-key counterpart of exeUpdate: the key is written into the SQL text instead of
        // bound, and everything runs in one transaction.
        PreparedStatement pstmt = null;
        PreparedStatement pstmtoper = null;
        Connection connlog = null;
        Connection conn = null;
        try {
            conn = DBConnect.getConn(m_dataSource.getConnName());
            if (m_dataSource.getConnName().equalsIgnoreCase(DBConnect.SELF)) {
                connlog = conn;
            }
            int minKey=java.lang.Integer.MAX_VALUE;
            conn.setAutoCommit(false);
            if (items != null) {
                ctx.put("#BATCHUPDATEVALUE#", updateValue);
            }
            // A key of 0 or below skips the actions, the UPDATE and both logs, but updateTableKey
            // and commit still run.
            if (idkey > 0) {
                if (null != items) {
                    ActionFactor.beforeEditActionProcess(items, ctx,
                            m_dataSource, row,
                            strKeyValues, null, conn);
                }

                StringBuffer sql = new StringBuffer(" update ");
                sql.append(table).append(" set ").append(updateColValue).
                        append(" where ").append(keyColName).append(" = ").
                        append(idkey).append(" and ").append(keyColName).
                        append("<>0");

                pstmt = conn.prepareStatement(sql.toString());
                pstmt.executeUpdate();
                pstmtoper =
                        DataChangeLogDB.saveDataChangeLog(table, 1,
                                                          idkey, updateColValue,false, m_dataSource.getVisit(), connlog);
                pstmtoper.execute();

                AOperationLogDB.saveLog(sql.toString(), m_dataSource.getVisit(), connlog);

                sql = null;
                if (null != items) {
                    ActionFactor.afterEditActionProcess(items, ctx,
                            m_dataSource,
                            row,
                            strKeyValues, null, conn);
                }
            }

            // minKey becomes idkey here, including non-positive values; e.g. idkey -1 passes -1 to
            // updateTableKey.
            if (minKey>idkey){
                minKey=idkey;
            }
            AListModelDB.updateTableKey(table,minKey,conn);

            conn.commit();
        } catch (SQLException ex) {
            try {
                conn.rollback();
                DataUtil.clearPK(ex, conn);
            } catch (Exception e) {
            }

            throw new SQLStatementException(ex.getLocalizedMessage(),
                                            ex.getErrorCode());
        } catch (SQLStatementException ex) {
            Log.error("saveEditObject",ex);
            try {
                conn.rollback();
            } catch (Exception e) {
            }
            throw ex;
        } catch (Exception ex) {
            Log.error("saveEditObject",ex);
            try {
                conn.rollback();
            } catch (Exception e) {
            }
            throw new SQLStatementException(ex.getLocalizedMessage(), 0);
        } finally {
            try {


                conn.setAutoCommit(true);
                DBUtil.closeRS(pstmt, null, true);
                DBUtil.closeRS(pstmtoper, null, true);
            } catch (Exception ex) {
            }
            if (conn != null) {
                DBConnect.getConnObject().freeConnection(conn);
            }
        }
        return true;
    }


}
