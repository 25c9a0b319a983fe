/*
 * Saves a form model's edits to its table as an insert, an update or a delete, or runs the edit
 * actions of a form button. saveEditValue picks a builder by state (0 insert, 1 update, 2 delete).
 * The builder turns the model's fields into a parameterised SQL string and ordered AEditField
 * values, both held in an AEditRow. saveEditObject then runs that row in one transaction through
 * saveEditValueInDataBase, adds change and operation logs, reloads the model and runs the
 * after-edit callouts before it commits. The two saveButEditObject overloads run the ActionFactor
 * before, after and callout steps, and the second overload also executes caller-supplied SQL. Each
 * public entry point resets the shared static minKey.
 */
package com.braleria.DB.editDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.MinDB.PO_LOB;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.AOperationLogDB;
import com.braleria.DB.utilDB.AUserDB;
import com.braleria.DB.utilDB.ConnException;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.DataChangeLogDB;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.IEditPanel;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.SystemEnv;
import com.braleria.model.baseModel.EditType;
import com.braleria.model.billModel.EditField;
import com.braleria.model.billModel.FormModel;
import com.braleria.model.dataCheck.ActionFactor;
import com.braleria.model.mainModel.AhSystemInit;
import com.braleria.model.organ.AUserItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

public class AEditModelDB
{
    /**
     * Smallest key seen during the current save. Every public entry point resets it to
     * Integer.MAX_VALUE, and each key parsed can only lower it.
     */
    private static int minKey = Integer.MAX_VALUE;

    /**
     * saveEditObject
     *
     * @param editRow AEditRow
     * @param m_formModel FormModel
     * @param items Vector
     * @param ctx Properties
     * @param state int
     * @param m_formEdit IEditPanel
     * @return boolean
     */
    private static boolean saveEditObject(AEditRow editRow, FormModel m_formModel, Vector items, Properties ctx, int state, IEditPanel m_formEdit,
                                          Connection conn) throws SQLStatementException
    {
        // Declared outside the try so the finally block can close the change-log statement
        // whichever path is taken.
        PreparedStatement pstmtOper = null;
        boolean isSave = false;
        Connection connlog = null;
        try
        {
            if (null == conn)
            {
                conn = DBConnect.getConn(m_formModel.getConnName());
            }
            // The change and operation logs get this connection only when the model uses the SELF
            // connection; otherwise connlog stays null and the logging calls receive null.
            if (m_formModel.getConnName().equalsIgnoreCase(DBConnect.SELF))
            {
                connlog = conn;
            }
            // Auto-commit is switched off so the main statement, logs, callouts and system re-init
            // are committed together at the end or rolled back together.
            conn.setAutoCommit(false);
            isSave = AEditModelDB.saveEditValueInDataBase(editRow, m_formModel, items, ctx, m_formEdit, conn);
            /*接口一：处理日志*/
            if ( (m_formModel.isSaveLog()) && isSave)
            {
                if (m_formModel 
                	.isSaveLog())
                {                	
                    String tableName = m_formModel.getTableName();
                    int keyvalue = 0;
                    Object keyValue = m_formModel.getKeyField().getValue();
                    // The key goes through Double so that a value such as 12.0 or "12.0" becomes
                    // the int 12.
                    keyvalue = (new Double(keyValue.toString())).intValue();
                    pstmtOper = DataChangeLogDB.saveDataChangeLog(tableName, state, keyvalue,
                        editRow.getOperationvalue(), false, m_formModel.getVisit(), connlog);
                    pstmtOper.execute();
                }
            }
            // Records the localized label for the row's state (insert, update or delete) as the
            // visit's current operation before the operation log is written.
            AhSystemInit.getMy(m_formModel.getVisit()).setCurOperation(editRow.getOperation());
            AOperationLogDB.saveLog(editRow.getOperationvalue(), m_formModel.getVisit(), connlog);
            /*接口三：重新加载Model数据*/
            if (m_formModel.isRepeatLoadData() && (state != 2))
            {
                m_formModel.repeatLoadData();
            }
            /*接口四：更新显示面板*/
            if (null != items)
            {
                ActionFactor.afterEditActionCallout(items, m_formModel, ctx, m_formEdit, conn);
            }

            // For system parameter models the system is re-initialised from the visit's user item,
            // or from SystemEnv's user item when the model has no visit.
            if (m_formModel.isSystemParaEdit()) //为系统环境参数保存的Model
            {
                AUserItem item = SystemEnv.getUserItem();
                if (null != m_formModel.getVisit())
                {
                    item = m_formModel.getVisit().getUserItem();
                }
                AUserDB.initSystem(item, m_formModel.getVisit(), null);
            }

            // Commit comes last, so an SQLException from any earlier step, callouts and system
            // init included, rolls back the whole save.
            conn.commit();
        }
        catch (SQLException ex)
        {
            // An SQLException is rolled back, handed to DataUtil.clearPK, and rethrown as an
            // SQLStatementException that keeps the driver's error code. Failures during rollback
            // are swallowed so that the first error is the one reported.
            Log.error(editRow.getSQL());
            try
            {
                conn.rollback();
                DataUtil.clearPK(ex, conn);
            }
            catch (Exception e)
            {}
            throw new SQLStatementException(ex.getLocalizedMessage(), ex.getErrorCode());
        }
        catch (SQLStatementException ex)
        {
            // SQLStatementExceptions from the inner save are rolled back and rethrown unchanged.
            Log.error(editRow.getSQL());
            try
            {
                conn.rollback();
            }
            catch (Exception e)
            {}
            throw ex;
        }
        finally
        {
            try
            {
                // Auto-commit is restored because the connection goes back to its owner: either
                // the caller, or saveEditValue, which frees it.
                conn.setAutoCommit(true);
                DBUtil.closeRS(pstmtOper, null, true);
            }
            catch (Exception e)
            {}            
        }
        return isSave;
    }

    /**
     * saveEditValue
     *
     * @param model FormModel
     * @param state int
     * @param formEdit IEditPanel
     */
    public static boolean saveEditValue(FormModel model, int state, Vector items,
                                        Properties ctx, IEditPanel formEdit, Connection conn) throws
        SQLStatementException
    {
        // The operation state is put into ctx, and ctx is passed on to every ActionFactor step of
        // this save.
        ctx.put("#IOPERATIONTYPE#", new Integer(state));
        minKey = Integer.MAX_VALUE;
        model.getTableName();
        AEditRow editRow = null;
        boolean isSave = false;
        // Tracks who owns the connection. It stays true when the caller supplied one, and becomes
        // false when it was taken here, so the finally block frees only a connection this method
        // acquired.
        boolean isHaveConn = true;
        if (null == conn)
        {
            try
            {
                conn = DBConnect.getConn(model.getConnName());
                isHaveConn = false;
            }
            catch (Exception ex)
            {
                // Any failure to obtain a connection is reported as a ConnException carrying the
                // connection name.
                throw new ConnException(model.getConnName());
            }
        }
        // The result is false without touching the database when the state is not 0, 1 or 2. It is
        // also false when a builder returns null: a delete whose key is 0 or less, an insert with
        // no values, or an update with no changed columns.
        if (state == 2)
        {
            editRow = getDeleteRow(model);
        }
        else if (state == 1)
        {
            editRow = getUpdateRow(model);
        }
        else if (state == 0)
        {
            // Only the insert builder needs the connection, because it allocates the next key
            // number through DataUtil.getKeyNextNo.
            editRow = getInsertRow(model, conn);
        }
        try
        {
            if (editRow != null)
            {
                isSave = saveEditObject(editRow, model, items, ctx, state, formEdit, conn);
            }
        }
        finally
        {
            editRow = null;
            if (!isHaveConn)
            {
                DBConnect.getConnObject().freeConnection(conn);
            }
        }
        return isSave;
    }

    /**
     * saveEditValueInDataBase
     *
     * @param editRow AEditRow
     * @param model FormModel
     * @param items Vector
     */
    private static boolean saveEditValueInDataBase(AEditRow editRow, FormModel model, Vector items, Properties ctx,
                                                   IEditPanel m_formEdit, Connection conn) throws SQLStatementException
    {
        boolean isSave = false;
        PreparedStatement pstmt = null;
        try
        {
            // keyID stays 0 when the key cannot be parsed: null or "abc" gives 0, while "15.0"
            // gives 15.
            EditField keyfield = model.getKeyField();
            Object value = keyfield.getValue();
            int keyID = 0;
            try
            {
                keyID = (new Double(value.toString())).intValue();
            }
            catch (Exception ex1)
            {}
            if (minKey > keyID)
            {
                minKey = keyID;
            }
            /*第一阶段完成按钮提交*/
            if (null != items)
            {
                // The before-edit processes return fields whose values overwrite same-named
                // columns in the row through changeValue, so the values bound to the statement are
                // the ones after the actions ran.
                Vector fields = ActionFactor.beforeEditActionProcess(items, model, ctx, null, m_formEdit, true,
                    conn);
                if (null != editRow)
                {
                    editRow.changeValue(fields);
                }
            }
            // DBUtil builds the prepared statement from the row's SQL and its ordered field
            // values.
            pstmt = DBUtil.getStatement(editRow, conn);
            pstmt.execute();
            // A string value longer than 4000 characters was flagged by AEditRow as a CLOB, and it
            // is written in a second step through PO_LOB using the row's getSQL2 statement.
            if (editRow.isHaveColb()) //处理文本类型
            {
                PO_LOB.saveClob(editRow.getSQL2(), editRow.getClobFieldValue());
            }
            if (null != pstmt)
            {
                pstmt.close();
            }
            isSave = true;
            /*第一阶段中的前置按钮提交*/
            if (null != items)
            {
                // The after-edit processes run only after the main statement has executed without
                // error.
                ActionFactor.afterEditActionProcess(items, model, ctx, m_formEdit, true, conn);
            }
            // For an insert, keyID is the key that getInsertRow allocated and stored back into the
            // model.
            AListModelDB.updateTableKey(model.getTableName(), keyID, conn);
        }
        catch (SQLException ex)
        {
        	ex.printStackTrace();
            // When an insert fails, the key field is reset to 0 so the model does not keep the key
            // number that was allocated for the failed row.
            if (editRow.getState() == 0)
            {
                model.getKeyField().setValue(new Integer(0));
            }
            Log.error(editRow.getSQL());
            throw new SQLStatementException(ex.getLocalizedMessage(), ex.getErrorCode());
        }
        finally
        {
            try
            {
                DBUtil.closeRS(pstmt, null, true);
            }
            catch (Exception ex2)
            {}
        }
        return isSave;
    }

    /**
     * saveButEditObject
     *
     * @param m_formModel FormModel
     * @param items Vector
     * @param ctx Properties
     * @param m_formEdit IEditPanel
     */
    public static boolean saveButEditObject(FormModel m_formModel, Vector items, Properties ctx, IEditPanel m_formEdit) throws
        SQLStatementException
    {
        // Runs only the button's ActionFactor steps and issues no SQL of its own. The connection
        // is used as DBConnect returns it, without a transaction being opened here.
        minKey = Integer.MAX_VALUE;
        m_formModel.getTableName();

        Connection conn = null;
        try
        {
            conn = DBConnect.getConn(m_formModel.getConnName());
        }
        catch (Exception ex)
        {
            throw new ConnException(m_formModel.getConnName());
        }
        try
        {
            /*第一阶段完成按钮提交*/
            if (null != items)
            {
                ActionFactor.beforeEditActionProcess(items, m_formModel, ctx, null, m_formEdit, true, conn);
            }
            /*第一阶段中的前置按钮提交*/
            if (null != items)
            {
                ActionFactor.afterEditActionProcess(items, m_formModel, ctx, m_formEdit, true, conn);
            }
            /*第二阶段结束*/
            if (null != items)
            {
                ActionFactor.afterEditActionCallout(items, m_formModel, ctx, m_formEdit, conn);
            }

            // The table key is updated only when the key field has a value, and it is parsed
            // through Double in the same way as the other save paths.
            Object value = m_formModel.getKeyField().getValue();
            if (null != value)
            {
                int keyvalue = (new Double(value.toString())).intValue();
                if (minKey > keyvalue)
                {
                    minKey = keyvalue;
                }
                AListModelDB.updateTableKey(m_formModel.getTableName(), keyvalue, conn);
            }
            return true;
        }
        catch (SQLException ex)
        {
            throw new SQLStatementException(ex.getLocalizedMessage(), ex.getErrorCode());
        }
        finally
        {
            // The connection is freed on every exit, including thrown exceptions.
            DBConnect.getConnObject().freeConnection(conn);
        }
    }

    /**
     * saveButEditObject
     *
     * @param m_formModel FormModel
     * @param items Vector
     * @param ctx Properties
     * @param sql String
     * @param updatevalue String
     * @param m_formEdit IEditPanel
     * @return boolean
     */
    public static boolean saveButEditObject(FormModel m_formModel, Vector items, Properties ctx,
                                            String sql, String updatevalue,
                                            IEditPanel m_formEdit) throws SQLStatementException
    {
        // Executes caller-supplied SQL between the before-edit and after-edit actions, inside one
        // transaction, and then logs it as an update.
        minKey = Integer.MAX_VALUE;
        Connection conn = null;
        try
        {
            conn = DBConnect.getConn(m_formModel.getConnName());
        }
        catch (Exception ex)
        {
            throw new ConnException(m_formModel.getConnName());
        }
        Connection connlog = null;
        if (m_formModel.getConnName().equalsIgnoreCase(DBConnect.SELF))
        {
            connlog = conn;
        }
        PreparedStatement pstmtOper = null;
        PreparedStatement pstmt = null;
        try
        {
            // When sql is empty or blank, the statement, the key update and the logs are skipped.
            // The reload, the callouts and the commit still run.
            if (sql.trim().length() > 0)
            {
                Object value = m_formModel.getKeyField().getValue();
                int keyvalue = (new Double(value.toString())).intValue();
                if (minKey > keyvalue)
                {
                    minKey = keyvalue;
                }

                // Auto-commit is turned off only inside this branch. The commit at the end runs on
                // both paths.
                conn.setAutoCommit(false);
                /*第一阶段完成按钮提交*/
                if (null != items)
                {
                    ActionFactor.beforeEditActionProcess(items, m_formModel, ctx, null, m_formEdit, true, conn);
                }
                
                // The caller's SQL is executed as given, with no parameters bound.
                pstmt = conn.prepareStatement(sql);
                pstmt.executeUpdate();
                if (null != pstmt)
                {
                    pstmt.close();
                }
                /*第一阶段中的前置按钮提交*/
                if (null != items)
                {
                    ActionFactor.afterEditActionProcess(items, m_formModel, ctx, m_formEdit, true, conn);
                }

                AListModelDB.updateTableKey(m_formModel.getTableName(), keyvalue, conn);
                /*接口一：处理日志*/
                if (m_formModel.isSaveLog())
                {
                    String tableName = m_formModel.getTableName();
                    // The key is read from the model again after the actions, instead of reusing
                    // the value parsed earlier.
                    value = m_formModel.getKeyField().getValue();
                    keyvalue = (new Double(value.toString())).intValue();
                    // The change is logged as state 1 (update), with the caller's updatevalue as
                    // its text and the flag set to true.
                    pstmtOper = DataChangeLogDB.saveDataChangeLog(tableName, 1, keyvalue,
                        updatevalue, true, m_formModel.getVisit(), connlog);
                    pstmtOper.execute();
                    // Here the operation log is written only when change logging is enabled,
                    // whereas saveEditObject writes it on every save.
                    AOperationLogDB.saveLog(sql, m_formModel.getVisit(), connlog);
                }
            }
            /*四、接口二：重新加载Model数据*/
            if (m_formModel.isRepeatLoadData())
            {
                m_formModel.repeatLoadData();
            }
            /*五、接口三：更新显示面板*/
            if (null != items)
            {
                ActionFactor.afterEditActionCallout(items, m_formModel, ctx, m_formEdit, conn);
            }
            conn.commit();
        }
        catch (SQLException ex)
        {
            try
            {
                conn.rollback();
                DataUtil.clearPK(ex, conn);
            }
            catch (Exception ex2)
            {}
            Log.error(sql);
            // An SQLException is rolled back and rethrown with the driver's error code kept.
            throw new SQLStatementException(ex.getLocalizedMessage(), ex.getErrorCode());
        }
        finally
        {
            try
            {
                // Auto-commit is restored before the connection is freed back to DBConnect.
                conn.setAutoCommit(true);
                DBUtil.closeRS(pstmt, null, true);
                DBUtil.closeRS(pstmtOper, null, true);
            }
            catch (Exception ex1)
            {}
            DBConnect.getConnObject().freeConnection(conn);
        }
        return true;
    }

    /**
     * getDeleteRow
     *
     * @param model FormModel
     * @return AEditRow
     */
    private static AEditRow getDeleteRow(FormModel model) throws
        SQLStatementException
    {
        // Builds " delete T where K=? and K<>0" and an operation text of Title=value pairs for
        // every field that has a column name. A null value is written as a single space, so fields
        // Name "Bob" and Age null give "Name=Bob,Age= ".
        String keyName = null;
        EditField keyfield = model.getKeyField();
        if (keyfield != null)
        {
            keyName = keyfield.getEditColumName();
        }
        String tableName = model.getTableName();
        StringBuffer operationValue = new StringBuffer();
        int size = model.getFieldCount();
        for (int i = 0; i < size; i++)
        {
            EditField field = model.getField2(i);
            String colName = field.getEditColumName();
            Object oldValue = field.getValue();
            String oldTemp = " ";
            if (null != oldValue)
            {
                oldTemp = oldValue.toString();
            }
            if ( (null != colName) && (colName.trim().length() > 0) &&
                !colName.equalsIgnoreCase("null"))
            {
                operationValue.append(field.getTitle()).append("=").append(oldTemp).append(",");
            }
            // the last comma goes once all fields are in
            if (i == (size - 1))
            {
                // On the last field, the trailing comma is cut from the accumulated text.
                if (operationValue.length() > 0)
                {
                    operationValue = new StringBuffer(operationValue.substring(0, operationValue.length() - 1));
                }
            }
        }
        Object keyValue = model.getKeyField().getValue();

        StringBuffer strSQL = new StringBuffer(" delete ").append(tableName).append(" where ").append(
            keyName).append("=?").append(" and ").append(keyName).append("<>0");

        // The row is created with state 2 (delete) and row index 0.
        AEditRow editRow = new AEditRow(2, 0);
        editRow.setSQL(strSQL.toString());
        strSQL = null;
        // The key is bound only when it is a Number and the key column is named. For example, 7.0
        // binds 7, while 0 or a negative key returns null, so saveEditValue deletes nothing.
        if ( ( (keyValue instanceof Number))
            && (null != keyName) && !keyName.equalsIgnoreCase("null"))
        {
            Double douKeyValue = new Double(0);
            try
            {
                douKeyValue = new Double(keyValue.toString());
            }
            catch (Exception ex)
            {
                throw new SQLStatementException(BundleData.getString("未设置主键或主键设置不正确"),
                                                2000);
            }

            int intKeyValue = douKeyValue.intValue();
            if (intKeyValue > 0)
            {
                // The key is bound with display type 21, the same type getUpdateRow uses for its
                // key parameter.
                AEditField field = new AEditField(keyName, 21, new Integer(intKeyValue));
                editRow.addEditField(field);
                editRow.setOperationvalue(operationValue.toString());
            }
            else
            {
                editRow = null;
            }
        }
        return editRow;
    }

    /**
     * getInsertRow
     *
     * @param model FormModel
     * @return AEditRow
     */
    private static AEditRow getInsertRow(FormModel model, Connection conn)
    {
        String keyName = null;
        EditField keyfield = model.getKeyField();
        if (keyfield != null)
        {
            keyName = keyfield.getEditColumName();
        }
        String tableName = model.getTableName();
        int keyValue = 0;
        // When a key column is named, the next key number is allocated and written back into the
        // model's key field. That value is later read by saveEditValueInDataBase and is also
        // inserted as a column.
        if ( (keyName != null) && !keyName.equalsIgnoreCase("null"))
        {
            keyValue = DataUtil.getKeyNextNo(tableName, conn, model.getTypeDataBase(),
                                             model.getConnID());
            model.getKeyField().setValue(new Integer(keyValue));
        }

        AEditRow editRow = new AEditRow(0, 0);
        editRow.setTablename(tableName);
        editRow.setKeyName(keyName);
        editRow.setKeyValue(keyValue);
        // When the model reports no change, the row is returned with its key data set but without
        // SQL or fields.
        if (!model.isChange())
        {
            return editRow;
        }
        int cols = model.getFieldCount();
        StringBuffer values = new StringBuffer();
        StringBuffer colNams = new StringBuffer();
        StringBuffer operationValue = new StringBuffer();
        for (int j = 0; j < cols; j++)
        {
            EditField field = model.getField2(j);
            String fieldName = field.getEditColumName();

            Object value = null;
            value = field.getValue();

            // Columns without a usable name, and values that are null or the text "null", are left
            // out of both the statement and the operation text.
            if ( (null == fieldName)
                || (fieldName.trim().length() == 0)
                || fieldName.equalsIgnoreCase("null")
                || ( (value == null) || value.toString().equalsIgnoreCase("null")))
            {
                continue;
            }
            String colName = field.getEditColumName();
            Object oldValue = field.getValue();
            String oldTemp = " ";
            if (null != oldValue)
            {
                oldTemp = oldValue.toString();
            }
            if ( (null != colName) && (colName.trim().length() > 0) &&
                !colName.equalsIgnoreCase("null"))
            {
                operationValue.append(field.getTitle()).append("=").append(oldTemp).append(",");
            }
            // Boolean values are converted to their stored string form by DBUtil.getStringBoolean.
            if ( (null != value) && (value instanceof Boolean))
            {
                value = DBUtil.getStringBoolean((Boolean) value);
            }
            // A blank value is not inserted, although it was already added to the operation text
            // above.
            if ( (value == null) || (value.toString().trim().length() == 0))
            {
                continue;
            }
            colNams.append(field.getEditColumName()).append(",");
            values.append("?,");
            AEditField editfield = new AEditField(field.getEditColumName(),
                                                  field.getDisplayType(), value);
            editRow.addEditField(editfield);
        }

        if (colNams.length() > 0)
        {
            colNams = new StringBuffer(colNams.substring(0, colNams.length() - 1));
        }
        if (values.length() > 0)
        {
            values = new StringBuffer(values.substring(0, values.length() - 1));
        }
        if (operationValue.length() > 0)
        {
            if (operationValue.length() > 0)
            {
                operationValue = new StringBuffer(operationValue.substring(0,
                    operationValue.length() - 1));
            }
        }
        editRow.setOperationvalue(operationValue.toString());
        operationValue = null;
        // Two values A and B produce " insert into T( A,B) values(?,?)". When no value survived
        // the filters, the method returns null.
        if (values.length() > 0)
        {
            StringBuffer strSQL = new StringBuffer(" insert into ").append(tableName).
                append("( ").
                append(colNams).append(") values(").append(values).append(")");
            editRow.setSQL(strSQL.toString());
            strSQL = null;
            colNams = null;
            values = null;
            return editRow;
        }
        else
        {
            return null;
        }
    }

    /**
     * getUpdateRow
     *
     * @param model FormModel
     * @return AEditRow
     */
    private static AEditRow getUpdateRow(FormModel model) throws
        SQLStatementException
    {
        String keyName = null;
        Object keyValue = null;
        EditField keyfield = model.getKeyField();
        if (keyfield != null)
        {
            keyName = keyfield.getEditColumName();
            keyValue = keyfield.getValue();
        }
        String tableName = model.getTableName();
        int intKey = 0;
        // A key that is not a Number leaves intKey at 0, and that 0 is stored as the row's key
        // value.
        if (keyValue instanceof Number)
        {
            Double douKey = new Double(0);
            try
            {
                douKey = new Double(keyValue.toString());
                intKey = douKey.intValue();
            }
            catch (Exception ex)
            {
                throw new SQLStatementException(BundleData.getString("未设置主键或主键设置不正确!"),
                                                2000);
            }
        }

        AEditRow editRow = new AEditRow(1, 0); //修改状态
        int cols = model.getFieldCount();
        editRow.setTablename(tableName);
        editRow.setKeyName(keyName);
        editRow.setKeyValue(intKey);
        StringBuffer operationValue = new StringBuffer();

        StringBuffer values = new StringBuffer();
        for (int j = 0; j < cols; j++)
        {
            Object value = null;
            EditField field = model.getField2(j);

            Object valueTemp = field.getValue();
            Object oldvalue = field.getOldValue();

            // For string columns that had an old value, clearing the field turns the new value
            // into a single space, so the change is detected instead of being skipped.
            if (EditType.isString(field.getDisplayType()))
            {
                if ( (oldvalue != null)&&
                    ( (valueTemp == null) || (valueTemp.toString().length() == 0) ||
                     valueTemp.toString().equalsIgnoreCase("null")))
                {
                    valueTemp = " ";
                }

            }
            value = valueTemp;
            /**字段没有变化则不更新字段*/
            if ( ( (value == null) && (oldvalue == null))
                || field.isKey())
            {
                continue;
            }
            if ( ( (value != null) && (oldvalue != null)
                  && value.equals(oldvalue)))
            {
                continue;
            }
            // The operation text records the field's current value, not its old value.
            String colName = field.getEditColumName();
            Object oldValue = field.getValue();
            String oldTemp = " ";
            if (null != oldValue)
            {
                oldTemp = oldValue.toString();
            }
            if ( (null != colName) && (colName.trim().length() > 0) &&
                !colName.equalsIgnoreCase("null"))
            {
                operationValue.append(field.getTitle()).append("=").append(oldTemp).append(",");
            }
            //判断字段串中能否生成更新信息
            String fieldName = field.getEditColumName();
            if ( (null == fieldName) || (fieldName.trim().length() == 0) ||
                fieldName.equalsIgnoreCase("null"))
            {
                continue;
            }
            // The value is read again from the field, so the space substitution above affected
            // only the comparison. Null, empty or "null" values are again written as a single
            // space.
            value = null;
            value = field.getValue();
            if ( (value == null) || (value.toString().length() == 0) ||
                value.toString().equalsIgnoreCase("null"))
            {
                value = " ";
            }
            if (value instanceof Boolean)
            {
                value = DBUtil.getStringBoolean((Boolean) value);
            }
            values.append(field.getEditColumName()).append("=?,");
            AEditField editfield = new AEditField(field.getEditColumName(),
                                                  field.getDisplayType(), value);
            editRow.addEditField(editfield);
        }
        if (values.length() > 0)
        {
            values = new StringBuffer(values.substring(0,
                values.length() - 1));
        }
        if (values.length() > 0)
        {
            StringBuffer strSQL = new StringBuffer(" update ").append(tableName).append(
                " set ").
                append(values).
                append(" where ").append(keyName).append("=?")
                .append(" and ").append(keyName).append("<>0");
            // The key is added last, which matches the final "?" in the WHERE clause. It binds the
            // raw key value rather than intKey. Changing Name and Age gives "update T set
            // Name=?,Age=? where K=? and K<>0" with three parameters.
            AEditField editfield = new AEditField(keyName, 21, keyValue);
            editRow.addEditField(editfield);
            if (operationValue.length() > 0)
            {
                if (operationValue.length() > 0)
                {
                    operationValue = new StringBuffer(operationValue.substring(0,
                        operationValue.length() - 1));
                }
            }
            editRow.setOperationvalue(operationValue.toString());
            editRow.setSQL(strSQL.toString());
            strSQL = null;
            operationValue = null;
            values = null;
            return editRow;
        }
        else
        {
            // When no column changed, the method returns null and saveEditValue skips the save.
            return null;
        }
    }

}
