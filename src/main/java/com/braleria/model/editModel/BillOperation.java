/*
 * Runs button-triggered updates on a list of bill rows and hands single-bill editing to a helper
 * edit model chosen on first use. Most methods read m_dataSource, so setDataSource must run before
 * any row-dependent call. editSaveButID runs any third-party action for the button, then either
 * writes one column value to each targeted row through processEditButID and updateARow, or saves
 * the button's configured actions in one batch call, and may then refresh the edit model. The
 * selected row and the not-freeze and batch flags decide which rows are targeted. Printing uses a
 * separate, cached data source built from a SQL query filtered by the keys of the listed rows.
 */
package com.braleria.model.editModel;

import com.braleria.DB.editDB.ABillBatchDB;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.CommPro;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.SystemEnv;
import com.braleria.model.baseModel.AhTableModel;
import com.braleria.model.baseModel.ListDataSource;
import com.braleria.model.baseModel.ModelConstant;
import com.braleria.model.billModel.BillModel;
import com.braleria.model.billModel.EditField;
import com.braleria.model.billModel.FormModel;
import com.braleria.model.dataCheck.EditActionModel;
import com.braleria.model.dataCheck.ThirdpartyAction;
import com.braleria.model.dataModel.ControlException;
import com.braleria.model.iDataSource.ITransactDataSource;
import com.braleria.model.listModel.AListModel;
import com.braleria.model.listModel.ListField;
import com.braleria.model.panel.Waiting;

import java.util.Map;
import java.util.Properties;
import java.util.Vector;

public class BillOperation extends AEditModel
{

    /**
     * Current row index in the list data source; -1 means no row, as set by the constructor and by
     * setDataSource.
     */
    private int m_selectRow;
    /**
     * Column name for a one-column update; set only through setUpdateCol, and editSaveButID sets
     * it back to null at the end of every run.
     */
    private String m_updateCol;
    /**
     * Value for the one-column update; setUpdateValue ignores blank or "null" input, so an earlier
     * value stays until replaced.
     */
    private String m_updateValue;
    /**
     * When true, a single non-batch update removes the updated row from the list; when false,
     * editSaveButID refreshes the edit model instead.
     */
    private boolean m_isMoveOut;
    /**
     * When true, the rows to update are all selection-marked rows, and the batch flag is not
     * consulted when choosing them.
     */
    private boolean m_isNotFreeze;
    private boolean m_isBatch;
    private BillModel m_formModel;
    private ListDataSource m_dataSource;
    private AListModel m_model;
    private BillBaseOperationModel m_billEditModel;
    private EditActionModel m_EditActionModel;
    /**
     * Context shared with the helper, the edit model and the list model through setCtx; updateARow
     * writes the operation type into it before saving.
     */
    private Properties ctx;
    /**
     * Print data source cached by getCurBillDataSource and dropped by setDataSource, so a new list
     * gets a fresh print source.
     */
    private ListDataSource m_printerBatchDataSource;
    /**
     * Row being written, set by processEditButID before each updateARow call so the cell update
     * lands on that row.
     */
    private int m_updateRow;

    /**
     * Creates the helper on first call: BillEditModel for the body-edit bill type or when the bill
     * model has a visit object, BillInTableEditModel for the body type, otherwise the base model.
     * Later calls return the same object unless setBillEditModel replaces it.
     */
    public BillBaseOperationModel getBillEditModel()
    {
        if(null == m_billEditModel)
        {
            if(m_model.getBillModel().getBillType() == ModelConstant.BILLTYPE_BODYEDIT || ((BillModel)getEditModel()).getVisit() != null)
                m_billEditModel = new BillEditModel((BillModel)getEditModel(), m_model);
            else
            if(m_model.getBillModel().getBillType() == ModelConstant.BILLTYPE_BODY)
                m_billEditModel = new BillInTableEditModel((BillModel)getEditModel(), m_model);
            else
                m_billEditModel = new BillBaseOperationModel((BillModel)getEditModel(), m_model);
            // The helper receives whatever data source is set at this moment; setDataSource passes
            // the new one again later.
            m_billEditModel.setDataSource(m_dataSource);
        }
        return m_billEditModel;
    }

    public void checkDelValue(int idSystem)
        throws SQLStatementException
    {
        getBillEditModel().checkDelValue(idSystem);
    }

    /**
     * Calls the helper field directly, so getBillEditModel must have created it before this method
     * is used.
     */
    public void checkListExit(int row, int checkNo)
        throws SQLStatementException
    {
        try
        {
            m_billEditModel.checkListExit(row, checkNo);
        }
        catch(SQLStatementException e)
        {
            throw e;
        }
    }

    /**
     * Performs no check and returns normally for any row and check number.
     */
    public void checkSaveValue(int row, int checkNo)
        throws SQLStatementException
    {
    }

    /**
     * Only stores the list model; the helper and the data source are attached later by
     * getBillEditModel and setDataSource.
     */
    public BillOperation(AListModel model)
    {
        m_selectRow = -1;
        m_updateCol = "";
        m_updateValue = "";
        m_isMoveOut = true;
        m_isNotFreeze = false;
        m_isBatch = false;
        m_formModel = null;
        m_dataSource = null;
        m_model = null;
        m_billEditModel = null;
        m_EditActionModel = EditActionModel.getEditActionModel();
        ctx = null;
        m_printerBatchDataSource = null;
        m_model = model;
    }

	/**
	 * Collects the target rows: the single selected row by default, the selection-marked rows in
	 * batch mode, or the selection-marked rows when not-freeze is set. Each row whose key cell
	 * holds a Number is passed to updateARow; rows with a null or non-numeric key are skipped.
	 */
	private void processEditButID(EditField keyField, String table, String keyCol, Vector actions, String listKeyName)
        throws SQLStatementException
    {
        Vector rows = new Vector(10);
        if(!m_isNotFreeze)
        {
            if(!m_isBatch)
                rows.add(new Integer(m_selectRow));
            else
                rows = getBatchRows();
        } else
        {
            rows = getNotFreezeNodes();
        }
        int len = rows.size();
        for(int i = 0; i < len; i++)
        {
            int row = ((Integer)rows.get(i)).intValue();
            Object keyObject = m_dataSource.getValue(row, listKeyName);
            int keyValue = 0;
            if(keyObject instanceof Number)
            {
                // The key goes through its string form and a Double, so Integer 12 gives 12 and a
                // decimal 12.7 gives 12.
                keyValue = new Double(String.valueOf(keyObject)).intValue();
                boolean isEnd = false;
                // isEnd is true only for the last index, so updateARow clears the batch selection
                // once rather than per row.
                if(i == len - 1)
                    isEnd = true;
                m_updateRow = row;
                updateARow(keyValue, table, keyCol, actions, listKeyName, isEnd);
            }
        }

        rows = null;
    }

    /**
     * Always reports state 3; setState below ignores its argument.
     */
    public int getState()
    {
        return 3;
    }

    public void setState(int i)
    {
    }

    /**
     * Returns the indices of selection-marked rows in ascending order; an empty list when none are
     * marked.
     */
    private Vector getNotFreezeNodes()
    {
        Vector rows = new Vector(10);
        int rowCount = m_dataSource.getRowCount();
        for(int i = 0; i < rowCount; i++)
            if(m_dataSource.isHaveSelect(i))
                rows.add(new Integer(i));

        return rows;
    }

    /**
     * Same scan as getNotFreezeNodes: ascending indices of every selection-marked row.
     */
    private Vector getBatchRows()
    {
        int allRow = m_dataSource.getRowCount();
        Vector rows = new Vector(10);
        for(int i = 0; i < allRow; i++)
            if(m_dataSource.isHaveSelect(i))
                rows.add(new Integer(i));

        return rows;
    }

    /**
     * Joins the key values of selection-marked rows with commas, skipping unmarked rows and null
     * or blank keys. For example, rows 0 and 2 marked with keys 5 and 9 give "5,9"; no marked rows
     * give "".
     */
    private String getKeyValues()
    {
        String keyName = getEditModel().getKeyField().getName();
        String listKeyName = getListNameFromEditFieldName(keyName);
        int len = m_dataSource.getRowCount();
        StringBuffer sbKey = new StringBuffer();
        for(int i = 0; i < len; i++)
        {
            boolean isChecked = m_dataSource.isHaveSelect(i);
            String keyValue = " ";
            if(isChecked)
            {
                Object temp = m_dataSource.getValue(i, listKeyName);
                if(temp != null)
                    keyValue = temp.toString();
            }
            if(keyValue == null || keyValue.trim().length() <= 0)
                continue;
            if(sbKey.length() > 0)
                sbKey.append(",").append(keyValue);
            else
                sbKey.append(keyValue);
        }

        return sbKey.toString();
    }

    /**
     * Like getKeyValues, but takes the key of every row regardless of selection; getPrintSQL
     * places the result inside an IN list.
     */
    private String getPrintKeyValues()
    {
        String keyName = getEditModel().getKeyField().getName();
        String listKeyName = getListNameFromEditFieldName(keyName);
        int len = m_dataSource.getRowCount();
        StringBuffer sbKey = new StringBuffer();
        for(int i = 0; i < len; i++)
        {
            String keyValue = " ";
            keyValue = m_dataSource.getValue(i, listKeyName).toString();
            if(keyValue == null || keyValue.trim().length() <= 0)
                continue;
            if(sbKey.length() > 0)
                sbKey.append(",").append(keyValue);
            else
                sbKey.append(keyValue);
        }

        return sbKey.toString();
    }

    public int getMaxTreeRow()
    {
        return m_dataSource.getRowCount();
    }

    /**
     * Ignores its argument and returns the current selected row.
     */
    public int getListRow(int row)
    {
        return m_selectRow;
    }

    /**
     * Returns the action count as text after a batch save, or the refresh text after a column
     * update. Any exception from the third-party action is rethrown as SQLStatementException with
     * code 2000 before any other work.
     */
    public String editSaveButID(int butID, int idSystem)
        throws SQLStatementException
    {
        String result = "";
        try
        {
            ThirdpartyAction.exeThirdAction(idSystem, butID, ctx, null, m_dataSource, m_selectRow, m_model, "\u5217\u8868", m_model.getKeyID(), m_model.getTitle());
        }
        catch(Exception e)
        {
            throw new SQLStatementException(e.getLocalizedMessage(), 2000);
        }
        Vector actions = m_EditActionModel.getButActions(butID, idSystem);
        int len = actions.size();
        // m_updateCol is set to null at the end of every run, so a later call for a button with no
        // actions returns here unless setUpdateCol is called again.
        if(len == 0 && (null == m_updateCol || null == m_updateValue))
            return result;
        boolean isColUpdate = false;
        String refreshResult = "";
        try
        {
            String table = m_model.getBillModel().getTableName();
            EditField keyField = m_model.getBillModel().getKeyField();
            Object keyObject = keyField.getValue();
            int keyValue = 0;
            // A key that does not parse leaves keyValue at 0.
            try
            {
                keyValue = (new Double(keyObject.toString())).intValue();
            }
            catch(Exception e) { }
            // Uses the helper field directly, so the helper must already exist.
            m_billEditModel.checkButValue(butID, idSystem);
            // Both column and value must be non-blank for the per-row column update; otherwise the
            // configured actions are saved in one call.
            if(null != m_updateCol && null != m_updateValue && m_updateValue.trim().length() != 0 && m_updateCol.trim().length() != 0)
            {
                String keyCol = keyField.getEditColumName();
                String keyName = keyField.getName();
                int fieldCount = m_model.getFieldCount();
                String listKeyName = "";
                // find the list column bound to the key field; empty if none
                for(int i = 0; i < fieldCount; i++)
                {
                    // The name is assigned before the test so that break keeps it; every
                    // non-matching pass clears it again.
                    listKeyName = m_model.getField2(i).getName();
                    String editField = m_model.getField2(i).getEditFieldName();
                    if(editField != null && editField.equalsIgnoreCase(keyName) && editField.trim().length() > 0)
                        break;
                    listKeyName = "";
                }

                processEditButID(keyField, table, keyCol, actions, listKeyName);
                isColUpdate = true;
            } else
            {
                if(len > 0)
                    ABillBatchDB.saveEditObject(actions, ctx, m_dataSource, m_selectRow, getKeyValues(), table, keyValue);
                result = String.valueOf(len);
                if(len == 0)
                    result = "";
            }
        }
        catch(SQLStatementException e)
        {
            throw e;
        }
        finally
        {
            // Runs before m_updateCol is cleared: a column update with no configured actions
            // counts as one, so the caller gets the refresh text instead of "".
            if(len == 0 && null != m_updateCol && m_updateCol.trim().length() > 0)
                len = 1;
            actions = null;
            m_updateCol = null;
            // The edit model is reloaded only when at most one row is selected and updated rows
            // stay in the list.
            if(!(m_dataSource.getSelectRows().size() > 1) && !m_isMoveOut)
            {
                m_billEditModel.refurbishData(false);
                refreshResult = m_billEditModel.fillEditAndTableModel();
            }
        }
        // Column-update runs return the refresh text, which stays empty when no refresh ran.
        if(isColUpdate)
        {
            if(len == 0)
            {
                return "";
            }
            return refreshResult;
        }
        return result;
    }

	/**
	 * Writes m_updateValue into m_updateCol for one database row and mirrors it in the list. Keys
	 * of 0 or less and blank values are skipped.
	 */
	private void updateARow(int keyValue, String tableName, String keyCol, Vector actions, String listKeyName, boolean isEnd)
        throws SQLStatementException
    {
        if(keyValue <= 0 || m_updateValue.trim().length() <= 0 || m_updateValue.trim().length() <= 0)
            return;
        String updateString = "";
        Object cellValue = m_updateValue;
        try
        {
            // A numeric value goes in unquoted: column "QTY" with value "5" gives "QTY=5", and the
            // cell gets Double 5.0.
            Double dValue = new Double(m_updateValue);
            updateString = (new StringBuffer(m_updateCol)).append("=").append(m_updateValue).toString();
            cellValue = dValue;
        }
        catch(Exception e)
        {
            // A non-numeric value is first resolved through SystemEnv's default-value lookup, then
            // quoted with inner single quotes doubled, so O'Neil becomes NAME='O''Neil'.
            m_updateValue = SystemEnv.getMySystemEnv(m_formModel.getVisit()).getDefaultValue(m_updateValue, m_formModel, ctx, false);
            updateString = (new StringBuffer(m_updateCol)).append("='").append(m_updateValue.replaceAll("'", "''")).append("'").toString();
        }
        // The resolved value can be blank, in which case nothing is saved.
        if(m_updateValue.trim().length() <= 0 || m_updateValue.trim().length() <= 0)
        {
			return;
        }
        // The update column must belong to a field of the form model; otherwise the method stops
        // with code 2000 before saving.
        EditField editField = m_formModel.getFieldCol(m_updateCol);
        if(null == editField)
            throw new SQLStatementException(BundleData.getString("\u672A\u8BBE\u7F6E\u5B57\u6BB5\u4FDD\u5B58\u5B57\u6BB5"), 2000);
		ctx.put("#IOPERATIONTYPE#", new Integer(1));
        ABillBatchDB.saveEditObject(actions, ctx, tableName, updateString, keyCol, listKeyName, m_dataSource, m_updateValue, keyValue, getKeyValues(), m_selectRow);
        String listFieldName = "";
        // The cell is written only when a list field is bound to the edit field; "Y" or "N" in any
        // case is stored as a Boolean so check-box columns show it.
        if(editField != null && null != m_model.getListField(editField.getName()))
        {
            listFieldName = editField.getName();
            listFieldName = m_model.getListField(listFieldName).getName();
            if(m_updateValue.toString().equalsIgnoreCase("Y") || m_updateValue.toString().equalsIgnoreCase("N"))
                cellValue = new Boolean(DBUtil.getBoolean(m_updateValue));
            m_dataSource.setValueAt(cellValue, m_updateRow, listFieldName);
            m_dataSource.setValueExpress(m_updateRow, listFieldName);
        }
        // In single-row move-out mode the updated row leaves the list and the selection steps back
        // one, staying at 0 when already there.
        if(!m_isNotFreeze && m_isMoveOut && !m_isBatch)
        {
            m_dataSource.removeRow(m_selectRow);
            if(m_selectRow > 0)
                m_selectRow--;
            m_dataSource.loadData();
        }
        // In batch mode the marked rows are removed once, after the last row is saved.
        if(m_isBatch && isEnd)
        {
            m_dataSource.removeSelectRows();
            m_dataSource.loadData();
        }
    }

    public void updateData()
        throws ControlException
    {
        getBillEditModel().updateData();
    }

    public void addNew()
    {
        getBillEditModel().addNew();
    }

    public AListModel getListModel()
    {
        return m_model;
    }

    /**
     * Caches the list model's bill model on first call; later calls return the cached object.
     */
    public FormModel getEditModel()
    {
        if(null == m_formModel)
            m_formModel = m_model.getBillModel();
        return m_formModel;
    }

    /**
     * Loads the selected row into the edit fields before the helper disposes the bill, so it acts
     * on that row.
     */
    public void disposeBill()
        throws SQLStatementException
    {
        getBillEditModel().setEditFieldValue(m_selectRow, true);
        getBillEditModel().disposeBill();
    }

    public void setBillEditModel(BillBaseOperationModel omodel)
    {
        m_billEditModel = omodel;
    }

    /**
     * Builds the print data source once and reuses it until setDataSource clears it. It is grouped
     * by its key field, totals are on, and it uses the form model's database type and connection.
     * m_formModel is read directly, so getEditModel must have filled it first. A load failure is
     * logged and the partly loaded source is still returned.
     */
    public ITransactDataSource getCurBillDataSource(Waiting waitingAll)
    {
		if (null == m_printerBatchDataSource)
        {
			m_printerBatchDataSource = new ListDataSource();
			m_printerBatchDataSource.setFields(m_formModel.getFields());
            int keyPos = m_printerBatchDataSource.getKeyCol();
			String keyName = m_printerBatchDataSource.getField(keyPos).getName();
			m_printerBatchDataSource.setGroupName(keyName);
			m_printerBatchDataSource.setWholeSQL(getPrintSQL());
			m_printerBatchDataSource.setHaveTotal(true);
            try
            {
				m_printerBatchDataSource.setTypeDataBase(m_formModel.getTypeDataBase());
				m_printerBatchDataSource.setConnName(m_formModel.getConnName());
				m_printerBatchDataSource.setConnID(m_formModel.getConnID());
				m_printerBatchDataSource.loadDataSource(true, waitingAll);
                m_printerBatchDataSource.loadData();
            }
            catch(Exception e)
            {
                Log.error("getCurBillDataSource", e);
            }
        }
		return m_printerBatchDataSource;
    }

	private ListDataSource fillDataSource(ListDataSource fd)
    {
		return fd;
    }

    /**
     * Wraps the form's full select in a subquery filtered by the listed keys. With key ID and keys
     * "3,7" this gives "select * from (...) a where ID in (3,7) order by ID". The page and order
     * columns are appended to the ordering when they are set and not the text "null".
     */
    private String getPrintSQL()
    {
        String keyName = getEditModel().getKeyField().getName();
        StringBuffer sql = new StringBuffer(m_formModel.getSelectWhole());
        if(m_formModel.getTypeDataBase() == CommPro.DATABASE_SQL)
            sql = (new StringBuffer("select  top 100 PERCENT * from (")).append(sql).append(") a where ").append(keyName).append(" in (").append(getPrintKeyValues()).append(") order by ").append(keyName);
        else
            sql = (new StringBuffer("select * from (")).append(sql).append(") a where ").append(keyName).append(" in (").append(getPrintKeyValues()).append(") order by ").append(keyName);
        String pageName = m_formModel.getPageColName();
        if(pageName != null && pageName.trim().length() > 0 && !pageName.equalsIgnoreCase("null"))
            sql.append(",").append(pageName);
        String orderColName = m_formModel.getOrderColName();
        if(orderColName != null && orderColName.trim().length() > 0 && !orderColName.equalsIgnoreCase("null"))
            sql.append(",").append(orderColName);
        return sql.toString();
    }

    public void copyData()
    {
        getBillEditModel().copyData();
    }

    /**
     * Loads the selected row into the edit fields before the helper deletes it.
     */
    public void deleteSelectRow()
        throws SQLStatementException
    {
        getBillEditModel().setEditFieldValue(m_selectRow, true);
        getBillEditModel().deleteSelectRow();
    }

    public void setNotFreeze(boolean notfreeze)
    {
        m_isNotFreeze = notfreeze;
    }

    public String setMuitSelect(AhTableModel tableModel, int selectRow, String chooseValue, Map vData, EditField ef, String editColumName)
    {
        return "";
    }

    public Properties getCtx()
    {
        return ctx;
    }

    /**
     * The helper is created here if it does not exist yet; the context is then passed to the
     * helper, the edit model and the list model.
     */
    public void setCtx(Properties ctx)
    {
        this.ctx = ctx;
        getBillEditModel().setCtx(ctx);
        getEditModel().setCtx(ctx);
        m_model.setCtx(ctx);
    }

    /**
     * Clamps the requested row: with 5 rows, 2 stays 2 while 4 and 9 both become 4, and an empty
     * list gives -1. The isload argument is ignored, and the helper is reloaded only when the list
     * model's bill ID is above 0.
     */
    public void setEditFieldValue(int selectRow, boolean isload)
    {
        if(m_dataSource.getRowCount() > selectRow + 1)
            m_selectRow = selectRow;
        else
            m_selectRow = m_dataSource.getRowCount() - 1;
        if(m_model.getBillID() > 0)
            getBillEditModel().setEditFieldValue(m_selectRow, false);
    }

    /**
     * A new list drops the print cache and resets the selection to -1, and the helper is told to
     * load row -1.
     */
    public void setDataSource(ListDataSource dataSource)
    {
        m_dataSource = dataSource;
        getBillEditModel().setDataSource(m_dataSource);
        m_printerBatchDataSource = null;
        m_selectRow = -1;
        getBillEditModel().setEditFieldValue(m_selectRow, false);
    }

    public void setUpdateValue(String updateValue)
    {
        if(updateValue != null && updateValue.trim().length() > 0 && !updateValue.equalsIgnoreCase("null"))
            m_updateValue = updateValue;
    }

    /**
     * Blank or "null" input is ignored, leaving the previous column in place.
     */
    public void setUpdateCol(String updateCol)
    {
        if(updateCol != null && updateCol.trim().length() > 0 && !updateCol.equalsIgnoreCase("null"))
            m_updateCol = updateCol;
    }

    public void setMoveOut(boolean isMoveOut)
    {
        m_isMoveOut = isMoveOut;
    }

    public void setIsBatch(boolean isBatch)
    {
        m_isBatch = isBatch;
    }

    protected void finalize()
        throws Throwable
    {
        m_printerBatchDataSource = null;
        m_formModel = null;
        m_dataSource = null;
        m_model = null;
        m_billEditModel = null;
        m_EditActionModel = null;
        ctx = null;
        super.finalize();
    }

    public void setExtendCondition(String extendCondition)
    {
        m_model.setExtendCondition(extendCondition);
    }

    /**
     * Returns the name of the first list field whose edit-field name matches, ignoring case, or
     * null when none matches.
     */
    public String getListNameFromEditFieldName(String editField)
    {
        int len = m_dataSource.getFields().size();
        for(int i = 0; i < len; i++)
        {
            ListField field = (ListField)m_dataSource.getField(i);
            if(null == field.getEditFieldName())
                continue;
            if(field.getEditFieldName().equalsIgnoreCase(editField))
                return field.getName();
        }

        return null;
    }

    public int getReadlyRowCount()
    {
        return m_dataSource.getRowCount();
    }

}
