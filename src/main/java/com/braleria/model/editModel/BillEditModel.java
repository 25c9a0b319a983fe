/*
 * Handles edit-time loading, checking and row bookkeeping for a bill's body (detail) rows, on top
 * of the base operation model. The constructors or initModel load the bill by key or by another
 * field, then rebuild the data source and the totals. Edits arrive through vetoableChange, which
 * loads the value into the current body row and flags that row for checking. checkEditFieldValue
 * then runs unique, reference, sequence-code and data-rule checks, recomputes expressions and
 * diverts barcode input. m_operationVector holds one ListDataRowModel per data row and m_BodyRow
 * is the current index; addBodyRow, copyBodyRow, deleteBodyRow and cancelItemOperation keep the
 * two in step. An optional AItemEditPanel mirrors the current row and is refilled whenever the row
 * changes.
 */
package com.braleria.model.editModel;

import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.SystemEnv;
import com.braleria.model.baseModel.AhTableModel;
import com.braleria.model.baseModel.EditType;
import com.braleria.model.baseModel.ModelConstant;
import com.braleria.model.baseModel.ModelUtil;
import com.braleria.model.billModel.BillModel;
import com.braleria.model.billModel.EditField;
import com.braleria.model.dataCheck.DataCheck;
import com.braleria.model.dataCheck.DataCheckModel;
import com.braleria.model.extModel.BillSquenceModel;
import com.braleria.model.lInterface.ILookupModel;
import com.braleria.model.listModel.AListModel;
import com.braleria.model.other.DataRowModel;
import com.braleria.model.panel.AItemEditPanel;
import com.braleria.model.panel.Util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * <p>
 * <li>本类的主要目的是提供单据编辑数据的安全检查
 * 
 */

public class BillEditModel extends BillBaseOperationModel {
    /**
     * Created in each constructor from the bill model and this model; every barcode question (is
     * it a barcode field, auto-save, fill, explain) is delegated to it.
     */
    private BarcodeExplain m_barcodeExplain = null; // 条形码处理类
    /**
     * Taken from the static DataCheckModel accessor and used here only for the delete rules in
     * checkDelBodyValue; field-level rules come from getFieldCheck instead.
     */
    private DataCheckModel m_dataCheckModel = DataCheckModel.getDataCheckModel(); // 数据检查模型
    /**
     * Set by addNew and both updateBodyRow overloads and cleared by cancelItemOperation;
     * checkSaveValue reads it to decide whether the edit values must be copied into the body row
     * before checking.
     */
    private boolean m_isChange = false; // 编辑数据是否改变

    /**
     * Starts true; ExplainBarcode adds a fresh row only when this is false and clears it after
     * filling a row, while vetoableChange sets it back to true when it jumps to a new row.
     */
    private boolean m_isNewRow = true; // 当前行是否为新增

    /**
     * True only while the current row was put into update mode with ListDataRowModel state 1.
     * cancelItemOperation then restores old values instead of deleting the row; addBodyRow and
     * cancelItem clear it.
     */
    private boolean m_isUpdate = false; // 是否一个更改状态的对象

    // 数据修改小界面
    private AItemEditPanel m_itemEdit = null;

    /**
     * 构造函数
     * 
     * @param value
     * @param model
     */
    public BillEditModel(BillModel value, AListModel model) {
        // This constructor loads no bill data itself; only the barcode helper is created here
        // after the superclass receives the bill and list models.
        super(value, model);
        m_barcodeExplain = new BarcodeExplain(value, this);
    }

    public BillEditModel(BillModel model, Object idValue, String fieldValue,
            boolean isItem, String tempCondtion) {
        // m_tempCondtion must be assigned before the key test below, because that test calls trim
        // on it.
        m_idValue = idValue;
        m_fieldValue = fieldValue;
        m_tempCondtion = tempCondtion;
        m_billModel = model;
        int idlist = m_billModel.getListID();
        int idsystem = m_billModel.getSystemID();
        // A new list model is built from the bill's list ID, system ID and visit rather than taken
        // from a caller.
        m_model = new AListModel(idlist, idsystem, model.getVisit());
        m_barcodeExplain = new BarcodeExplain(model, this);
        setIAReport(m_billModel);
        m_fields = m_billModel.getBodyFields();
        // setFields is skipped when the bill has no body fields.
        if (m_fields.size() > 0)
            setFields(m_fields);
        // 加载请求数据
        EditField keyField = m_billModel.getKeyField();
        String keyName = keyField.getName();
        try {
            // A fieldValue that names the key field goes through numeric parsing, so "12.0"
            // becomes key 12. Any other field name loads with the raw idValue and no test. A null
            // fieldValue throws here and is logged by the outer catch.
            if (fieldValue.equalsIgnoreCase(keyName)) {
                int idKey = 0;
                try {
                    idKey = new Double(idValue.toString()).intValue();
                    // Loads only for a positive key or a non-blank temp condition. Any exception
                    // here, including one from loadBillValue or a null m_tempCondtion, is caught
                    // by the inner catch and is logged unless it is a failed number parse.
                    if (idKey > 0 || (m_tempCondtion.trim().length() > 0))
                        loadBillValue(fieldValue, idValue);
                } catch (Exception ex) {
                    if (!(ex instanceof NumberFormatException))
                        Log.error("BillEditModel", ex);
                }
            } else
                loadBillValue(fieldValue, idValue);
        } catch (Exception ex) {
            // Catches failures from the non-key load path as well as a null fieldValue.
            Log.error("BillEditModel", ex);
        }
        // 加载明细数据
        if (isItem) {
            // The detail load re-reads the key field's value, which the header load above may have
            // filled. For example "37.0" parses to 37 and loads with Integer 37. A null or
            // non-numeric value leaves idKey at 0, so the load then runs only for a non-blank temp
            // condition.
            Object value = keyField.getValue();
            int idKey = 0;
            try {
                idKey = new Double(value.toString()).intValue();
            } catch (Exception ex) {
            }
            try {
                if (idKey > 0 || (m_tempCondtion.trim().length() > 0))
                    loadBillValue(keyName, new Integer(idKey));
            } catch (Exception ex) {
                Log.error("BillEditModel", ex);
            }
        }
        // Both load paths end by reprocessing the data source rows and handing the total vector to
        // the totals model, the same finishing steps initModel uses.
        processDataSource(getDataSourceVector());
        getTotalModel().setDataSourceVector(getTotalVector());
    }

    /**
     * Builds the list model, barcode helper and fields but loads nothing; initModel performs the
     * same key-based load later with a context.
     */
    public BillEditModel(BillModel model) {
        m_billModel = model;
        int idlist = m_billModel.getListID();
        int idsystem = m_billModel.getSystemID();
        m_model = new AListModel(idlist, idsystem, model.getVisit());
        m_barcodeExplain = new BarcodeExplain(model, this);
        setIAReport(m_billModel);
        m_fields = m_billModel.getBodyFields();
        if (m_fields.size() > 0)
            setFields(m_fields);
    }

    /**
     * 功能：解释条形码
     * 
     * @param fieldID
     * @param field
     * @param barcode
     * @return
     * @throws SQLStatementException
     */
    private boolean ExplainBarcode(int fieldID, EditField field, String barcode)
            throws SQLStatementException {
        // 是否自动保存
        boolean isNew = m_barcodeExplain.isAutoSave(fieldID, getEditModel()
                .getKeyID(), barcode);
        // 添加新行
        if (isNew && !this.m_isNewRow) {
            // When isAutoSave reports a new record and the current row already holds barcode data,
            // a fresh body row is appended first. The table is then told through
            // "#SETTABLESELECTROW#" to select that row.
            addBodyRow();
            m_propertyEnable.firePropertyChange("#SETTABLESELECTROW#", 0,
                    m_BodyRow);
        }
        // 赋值
        m_barcodeExplain.Explain(fieldID, barcode);
        // 加载数据
        if (m_barcodeExplain.isFill(fieldID, barcode)) {
            // The scanned value is loaded into the current row only when the helper says this
            // barcode fills data, after which the row no longer counts as new.
            editloadBillValue(m_BodyRow, field, barcode);
            m_isNewRow = false;
        }
        // The method always ends with this exception, whose code is Util.barcodeFocus, so the
        // declared boolean is never returned. checkEditFieldValue passes the exception on to its
        // caller.
        throw new SQLStatementException(BundleData.getString("条形码激活"),
                Util.barcodeFocus);
    }

    /**
     * 功能：新增一行明细表记录
     */
    public void addBodyRow() {
        // Cleared even when isCanAddRow refuses the new row.
        m_isUpdate = false;
        if (!isCanAddRow())
            return;
        // Held true only while the new row's values are filled and reset before the panels are
        // refreshed.
        m_isLoadChange = true;
        int rowCount = this.getRowCount();
        // 直接使用已存在记录
        m_BodyRow = getDataMaxRows();
        if (rowCount > m_BodyRow + 1) {

            ListDataRowModel listRowModel = (ListDataRowModel) m_operationVector
                    .get(m_BodyRow);
            listRowModel.setOperation(0);
            addCheckRow(listRowModel, false);
        } else if (m_BodyRow < m_operationVector.size()) {
            ListDataRowModel listRowModel = (ListDataRowModel) m_operationVector
                    .get(m_BodyRow);
            listRowModel.setOperation(0);
            addCheckRow(listRowModel, false);
        } else if (m_BodyRow < m_operationVector.size()) {
            ListDataRowModel listRowModel = (ListDataRowModel) m_operationVector
                    .get(m_BodyRow);
            listRowModel.setOperation(0);
            addCheckRow(listRowModel, false);
        } else {
            ListDataRowModel listRowModel = new ListDataRowModel(0);
            m_operationVector.add(listRowModel);
            addCheckRow(listRowModel, false);
        }
        // New-row defaults are filled before the data source is refilled, so the refill sees them.
        fillBodyNewValue();
        editfillDataSourceWidthNull();
        m_isLoadChange = false;
        // The item panel is refilled before setOPerationCur moves the current row, and the main
        // form follows after.
        if (null != m_itemEdit) {
            m_itemEdit.fillEditValue(m_billModel, true);
        }
        // 设置当前行
        setOPerationCur(m_BodyRow, false);
        fillEditValue(m_billModel, true);
    }

    /**
     * 功能：添加新记录
     */
    public void addNew() {
        // The change flag and default values are set before the superclass creates the record.
        m_isChange = true;
        setDefaultValue(true, true);
        super.addNew();
    }

    /**
     * 功能：放弃明细信息的修改
     * 
     * @return int
     */
    public int cancelItem() {
        // 取消Item操作
        this.cancelItemOperation();
        // The panel is locked here; setBodyRow below refills it and turns editing back on whenever
        // m_BodyRow is not negative.
        if (null != m_itemEdit) {
            m_itemEdit.setEditState(false);
        }
        setBodyRow(m_BodyRow);
        m_isUpdate = false;
        return m_BodyRow;
    }

    /**
     * 功能：取消Item操作
     */
    public void cancelItemOperation() {
        // No current row means there is nothing to cancel.
        if (m_BodyRow < 0 || m_BodyRow > m_operationVector.size() - 1)
            return;
        ListDataRowModel listRowModel = (ListDataRowModel) m_operationVector
                .get(m_BodyRow);
        boolean isUpdate = false;
        // The change flag is cleared even when the method returns early in state 3.
        m_isChange = false;
        if (listRowModel.getState() == 1) {
            isUpdate = true;
        }
        // 如果当前状态为定位时
        if (m_state == 3) {
            return;
        } // 新记录时,撤消操作删除
        // m_MaxNum drops on both the remove and the restore path, but not in state 3.
        m_MaxNum--;
        // A row that getCurRowNew reports as new and that is not in update mode is removed from
        // the table and from the operation vector. The data source is refilled and m_BodyRow steps
        // back one, for example from 5 to 4, or from 0 to -1.
        if (this.getCurRowNew(m_BodyRow) && !m_isUpdate) {
            removeRow(m_BodyRow);
            if (m_BodyRow < m_operationVector.size()) {
                m_operationVector.remove(m_BodyRow);
            }
            editfillDataSourceWidthNull();
            this.fireTableDataChanged();
            m_BodyRow--;
            return;
        } // 更新还原动作
        // Restore path: after the superclass cancel, each body field takes back its old value in
        // both the field object and the table cell.
        super.cancelItem();
        Vector bodyFields = m_billModel.getBodyFields();
        int size = bodyFields.size();
        // The loop count comes from getBodyFields but the loop indexes m_fields; the two loading
        // constructors assign m_fields from that same call.
        for (int i = 0; i < size; i++) {
            EditField field = (EditField) m_fields.get(i);
            String name = field.getName();
            Object value = field.getOldValue();
            field.setValue(value);
            // 填写表格
            setValueAt(value, m_BodyRow, name);
            // table
            int col = getNameColNum(name);
            if (m_BodyRow >= 0) {
                fireTableCellUpdated(m_BodyRow, col);
            }
        }
        setBodyRow(m_BodyRow);
    }

    /**
     * 功能：检查身体表数据删除时的值
     * 
     * @throws SQLStatementException
     */
    public void checkDelBodyValue(int checkNo) throws SQLStatementException {
        try {
            // Fetches the delete rules for this bill's ID and system. The current m_state is
            // stored under "#IOPERATIONTYPE#" so that the rules can read the operation type from
            // m_ctx.
            Vector checkDatas = m_dataCheckModel.getBillItemDelFields(
                    m_billModel.getKeyID(), m_billModel.getSystemID());
            m_ctx.put("#IOPERATIONTYPE#", new Integer(m_state));
            DataCheck.checkDataRule(checkDatas, m_billModel, m_ctx, checkNo);
        } catch (SQLStatementException ex) {
            throw ex;
        }
    }

    /**
     * 功能：检查EditField，typeEdit，注意有些域不在Field表里
     * 
     * @param field
     * @param value
     * @return boolean
     * @throws SQLStatementException
     */
    public boolean checkEditFieldValue(EditField field, Object value)
            throws SQLStatementException {
        // 加载数据

        field.setValue(value);
        // 检查输入的域值
        checkNeedInputField(field);
        // 判断值是否为条形码值
        int idField = field.getKeyID();
        // A string that the barcode helper recognises for this field goes to ExplainBarcode, which
        // always throws, so the normal checks below do not run for it.
        if ((value instanceof String) && isBarcodeField(idField, ((String) value))) {
            return ExplainBarcode(idField, field, ((String) value));
        } // 普通情况
        else {
            // Checks run in a fixed order: unique, reference group, bill code sequence, totals,
            // data rules, callouts and expressions. The form and panel are refreshed only after
            // every check passes, because any exception leaves the method early.
            try {
                // unique检查
                checkUnique(field, value);
                // 引用完整性检查
                if (field.getlngRefGroup() > 0) {
                    checkRefUnique(field.getName(), field.getlngRefGroup());
                }
                // 检查单据编号是否重复
                String code = "";
                // The sequence code is String.valueOf(value). A null value falls back to the
                // field's current value, and becomes an empty string when that is null too.
                if (value == null) {
                    if (null != field.getValue())
                        code = field.getValue().toString();
                } else
                    code = String.valueOf(value);
                BillSquenceModel.getMyObject().checkCode(field.getKeyID(),
                        code, field.getSystemID(), getVisit());
                // 判断是否需要重设Total
                if (field.getFieldLocal() == 0)
                    setTotalValue(false);
                // 数据检查值特征检查
                Vector checkDatas = this.getFieldCheck(field);
                // Field-level data rules are run with this model and check number 0.
                DataCheck.checkDataRule(checkDatas, m_billModel, m_ctx, field,
                        this, 0);
                // 重新计算编辑域和Body域的数值
                processAndCallOut(field.getKeyID(), null);
                // 数值为0时不重新计算表达式
                boolean isTrue = true;
                Object fieldValue = field.getValue();
                // A numeric field value of zero, such as 0 or 0.0, skips expression recomputation.
                // A non-numeric value, even the string "0", still recomputes.
                if (fieldValue instanceof Number) {
                    Double value3 = new Double(fieldValue.toString());
                    if (value3.doubleValue() == 0)
                        isTrue = false;
                }
                if (isTrue) {
                    // Pending expression fields are cleared before expressions for the current row
                    // and this field are reevaluated.
                    m_expressfields.removeAllElements();
                    setValueExpress(m_BodyRow, field.getName(), false);
                }
                // 更新表单数据
                fillEditValue(m_billModel, false);
                // 更新修改面板
                if (null != m_itemEdit)
                    m_itemEdit.setFillEditValue(field.getName(), field
                            .getValue());
                // ModelUtil.comp against null decides whether the field counts as checked: an
                // empty value leaves it unchecked.
                if (ModelUtil.comp(value, null) == 0) {
                    setDataChecked(field, false);
                } else {
                    setDataChecked(field, true);
                }
                // After a successful check of a barcode field, the row is marked as checked, a new
                // row is added and the barcode-focus exception is thrown. Success therefore also
                // reaches the caller as an exception.
                if (field.isBarCode()) {
                    ListDataRowModel listRowModel = (ListDataRowModel) m_operationVector
                            .get(m_BodyRow);
                    listRowModel.setNeedCheck(false);
                    addBodyRow();
                    throw new SQLStatementException(BundleData
                            .getString("条形码激活"), Util.barcodeFocus);
                }
            } catch (SQLStatementException ex) {
                throw ex;
            } catch (SQLException ex2) {
                // Plain SQL errors are rewrapped with their localized message and error code.
                throw new SQLStatementException(ex2.getLocalizedMessage(), ex2
                        .getErrorCode());
            }
            return true;
        }
    }

    /**
     * 功能：检查单据的Item值是否合法并autosave数据
     * 
     * @param checkNo
     * @param row
     * @throws SQLStatementException
     */
    public void checkEditValueItem(int checkNo, int row)
            throws SQLStatementException {
        // Nothing is checked or saved when m_BodyRow is outside the operation vector.
        if (m_BodyRow >= m_operationVector.size() || m_BodyRow <= -1) {
            return;
        }
        // 更新form数据表
        fillEditValue(m_billModel, true);
        ListDataRowModel listRowModel = (ListDataRowModel) m_operationVector
                .get(m_BodyRow);
        // 检查该行所有必输的域
        checkNeedInputField(listRowModel, m_BodyRow);
        fillBodyEditNewValue();
        // 检查该行是否达到需要检查的要求
        checkField(listRowModel, 0, checkNo);
        // checkItemSave runs only after the required-field and row checks pass.
        checkItemSave(checkNo);
        // The need-check flag is cleared only when every step above succeeded; an exception leaves
        // it set so checkNeedField visits the row again.
        listRowModel.setNeedCheck(false);
    }

    /**
     * 功能：检查所有需要检查的行中的必输项
     * 
     * @param row
     * @throws SQLStatementException
     */
    private void checkNeedField(int row, int checkNo)
            throws SQLStatementException {
        // 取最大的明细行
        int count = getDataMaxRows();
        // Walks the data rows 0 to getDataMaxRows - 1 and handles only those flagged as needing a
        // check. fillBodyValue2 loads each such row into the field objects before its shown fields
        // are rechecked with their own values.
        for (int i = 0; i < count; i++) {
            ListDataRowModel listRowModel = (ListDataRowModel) m_operationVector
                    .get(i);
            if (listRowModel.isNeedCheck()) {
                fillBodyValue2(i);
                Vector fields = m_billModel.getBodyFields();
                int size = fields.size();
                for (int j = 0; j < size; j++) {
                    EditField field = (EditField) fields.get(j);
                    if (field.isShow()) {
                        // 检查该行的所有必输项
                        checkEditFieldValue(field, field.getValue());
                    }
                }
                // 检查该Item数据（循环中）
                checkEditValueItem(checkNo, row);
            }
        }
    }

    /**
     * 功能：检查并保存数值
     * 
     * @param row
     * @param checkNo
     * @throws SQLStatementException
     */
    public void checkSaveValue(int row, int checkNo)
            throws SQLStatementException {
        // Pending edits are copied into the body row first, so the required-field pass checks
        // current values.
        if (m_isChange) {
            fillBodyEditNewValue();
        }
        // 检查所有需要检查的行中的必输项
        checkNeedField(row, checkNo);
        // 检查和保存数据
        super.checkSaveValue(row, checkNo);
    }

    /**
     * 功能：是否在Unique表中
     * 
     * @param field
     * @param value
     * @throws SQLStatementException
     */
    private void checkUnique(EditField field, Object value)
            throws SQLStatementException {
        // Fields not marked unique are not checked.
        if (!field.isUnique())
            return;
        EditField keyField = m_billModel.getKeyField();
        String keyName = keyField.getEditColumName();
        String tableName = m_billModel.getTableName();
        // For bill types other than BILLTYPE_BODY and BILLTYPE_NO, uniqueness is checked in the
        // body table against the body key column.
        if (m_billModel.getBillType() != ModelConstant.BILLTYPE_BODY
                && m_billModel.getBillType() != ModelConstant.BILLTYPE_NO) {
            tableName = m_billModel.getBodyTableName();
            keyField = m_billModel.getBodyKeyField();
            keyName = keyField.getEditColumName();
        }
        String fieldName = field.getEditColumName();
        int intKeyValue = 0;
        Object keyValue = keyField.getValue();
        try {
            // The key is parsed through Double, for example "15.0" to 15; a null or non-numeric
            // key stays 0.
            intKeyValue = new Double(keyValue.toString()).intValue();
        } catch (Exception ex) {
        }
        String condition = field.getUniqueCondition();
        // The field's unique condition is expanded against the bill model and context before it is
        // passed on.
        condition = DataCheck.getCheckRule(condition, m_billModel, m_ctx);
        // A null value skips the database check.
        if (value != null)
            DataUtil.checkUnique(tableName, fieldName, value.toString(),
                    keyName, intKeyValue, condition, field.getTitle(),
                    getConnName());
    }

    /**
     * 功能：将当前行数据复制到新行
     */
    public void copyBodyRow() {
        // The copy goes to the index after the last data row; when there is no current row,
        // nothing happens.
        int maxRow = getDataMaxRows();
        Vector row = getRow(m_BodyRow);
        if (row == null)
            return;
        m_BodyRow = maxRow;
        int size = row.size();
        // The new row holds the same cell objects as the source row.
        Vector newRow = new Vector(size);
        for (int i = 0; i < size; i++) {
            newRow.add(row.get(i));
        }
        int rowCount = getRowCount();
        // With spare table rows, the copy is inserted at maxRow and its operation entry is reused
        // or appended. Otherwise copyRow appends it and maxRow becomes the row count. For example,
        // with 4 table rows and maxRow 4, the else path runs and maxRow stays 4.
        if (rowCount > m_BodyRow) {
            insertRow(m_BodyRow, newRow);
            ListDataRowModel listRowModel = null;
            if (maxRow >= m_operationVector.size()) {
                listRowModel = new ListDataRowModel(0);
                m_operationVector.add(listRowModel);
                addCheckRow(listRowModel, false);
            } else {
                listRowModel = (ListDataRowModel) m_operationVector
                        .get(maxRow);
                listRowModel.setOperation(0);
                addCheckRow(listRowModel, false);
            }
        } else {
            maxRow = rowCount;
            copyRow(newRow);
            if (maxRow < m_operationVector.size()) {
                ListDataRowModel listRowModel = (ListDataRowModel) m_operationVector
                        .get(maxRow);
                listRowModel.setOperation(0);
                addCheckRow(listRowModel, false);
            } else {
                ListDataRowModel listRowModel = new ListDataRowModel(0);
                m_operationVector.add(listRowModel);
                addCheckRow(listRowModel, false);
            }
        }
        m_BodyRow = maxRow;
        // The key value of the new row is cleared and setDataSourceXH is applied to it before the
        // data source is refilled.
        clearKeyValue(maxRow);
        setDataSourceXH(maxRow);
        editfillDataSourceWidthNull();
        setOPerationCur(m_BodyRow, false);
        // The panel is refilled only when the bill has a barcode field.
        if (null != m_itemEdit) {
            if (m_billModel.isExistBarcode()) {
                if (null != m_itemEdit) {
                    m_itemEdit.fillEditValue(m_billModel, true);
                }
            }
        }
    }

    /**
     * 功能：删除一行明细表记录
     */
    public void deleteBodyRow() {
        // After the superclass delete, any non-zero state is forced to 1 and written to the
        // context.
        super.deleteBodyRow();
        if (m_state != 0) {
            m_state = 1;
            m_ctx.put("#IOPERATIONTYPE#", new Integer(m_state));
        }
        int maxRows = getDataMaxRows();
        // An out-of-range current row is clamped to getDataMaxRows; for example, with 3 data rows,
        // row 7 becomes 3.
        if (m_BodyRow > maxRows || m_BodyRow < 0) {
            m_BodyRow = maxRows;
        }
        if (m_BodyRow < 0) {
            return;
        }
        ListDataRowModel listRow = (ListDataRowModel) m_operationVector
                .get(m_BodyRow);
        // Rows in state 4 are left in place.
        if (listRow.getState() == 4) {
            return;
        }
        m_operationVector.remove(m_BodyRow);
        // Rows whose state is not 0 are kept in m_fieldDel, read from the table before the data
        // source drops them. Listeners then get the new deleted count and a data-changed event;
        // state-0 rows are dropped without notice.
        if (listRow.getState() != 0) {
            Vector row = this.getRow(m_BodyRow);
            m_fieldDel.add(row);
            m_propertyEnable.firePropertyChange("#DELDATASIZE#", 0, m_fieldDel
                    .size());
            m_propertyEnable.firePropertyChange("#DATACHANGED#", 0, 1);
        }
        this.getDataSourceVector().remove(m_BodyRow);
        // The current row moves back to the previous row and may become -1.
        m_BodyRow--;
        this.editfillDataSourceWidthNull();
    }

    /**
     * 功能：取数值
     * 
     * @param row
     * @param field
     * @param value
     */
    protected void editloadBillValue(int row, EditField field, Object value) {
        // After the superclass loads the value, expressions for the current row are reevaluated
        // with isLoad true.
        super.editloadBillValue(row, field, value);
        // 设置表达式
        setValueExpress(m_BodyRow, field.getName(), true);
    }

    /**
     * 功能：将console值放入表单域
     * 
     * @param fieldNames
     * @param fieldValues
     */
    protected void fillValueToForm(String fieldNames, Object fieldValues) {
        // Console values are shown only in the item panel, when one is set.
        if (null != m_itemEdit) {
            m_itemEdit.setEditValue(fieldNames, fieldValues);
        }
    }

    /**
     * finalize
     * 
     * @throws Throwable
     */
    protected void finalize() throws Throwable {
        // Drops this class's references before the superclass finalizer runs.
        m_itemEdit = null;
        m_barcodeExplain = null;
        m_dataCheckModel = null;
        super.finalize();
    }

    /**
     * 功能：初始化
     * 
     * @param idValue
     * @param fieldValue
     * @param tempCondtion
     * @param ctx
     */
    public void initModel(Object idValue, String fieldValue,
            String tempCondtion, Properties ctx) {
        // The context is installed before loading, so the load and later rule checks see it.
        m_idValue = idValue;
        this.setCtx(ctx);
        m_fieldValue = fieldValue;
        m_tempCondtion = tempCondtion;
        // 加载请求数据
        EditField keyField = m_billModel.getKeyField();
        String keyName = keyField.getName();
        try {
            if (fieldValue.equalsIgnoreCase(keyName)) {
                int idKey = 0;
                try {
                    idKey = new Double(idValue.toString()).intValue();
                    // For example, idValue "0" with a blank condition loads nothing, and idValue
                    // "abc" ends in an unlogged NumberFormatException.
                    if (idKey > 0 || (m_tempCondtion.trim().length() > 0))
                        loadBillValue(fieldValue, idValue);
                } catch (Exception ex) {
                    if (!(ex instanceof NumberFormatException))
                        Log.error("BillEditModel", ex);
                }
            } else
                loadBillValue(fieldValue, idValue);
        } catch (Exception ex) {
            Log.error("BillEditModel", ex);
        }
        processDataSource(getDataSourceVector());
        getTotalModel().setDataSourceVector(getTotalVector());
    }

    /**
     * 功能：是否条形码字段
     * 
     * @param fieldID
     * @param value
     * @return
     */
    private boolean isBarcodeField(int fieldID, String value) {
        // The edit model's key ID is passed along with the field and value.
        boolean isField = m_barcodeExplain.isBarcodeField(fieldID,
                getEditModel().getKeyID(), value);
        return isField;
    }

    /**
     * isEdit
     * 
     * @return boolean
     */
    public boolean isEdit() {
        // Only state 3 is read-only; every other state counts as editable.
        if (m_state != 3) {
            return true;
        }
        return false;
    }

    /**
     * 功能：是否用了条形码
     * 
     * @return
     */
    public boolean isHaveBarcode() {
        return m_barcodeExplain.isHaveBarcodeField();
    }

    /**
     * 功能：是否为条形码的输入字段
     * 
     * @param fieldID
     * @return
     */
    private boolean isInputBarcodeField(int fieldID) {
        // vetoableChange uses this to ignore string input for barcode input fields.
        boolean isField = m_barcodeExplain.isInputBarcodeField(fieldID,
                getEditModel().getKeyID());
        return isField;
    }

    /**
     * 功能：设置条形码数据
     * 
     * @param field
     * @param value
     */
    public void loadBarcodeValue(EditField field, Object value) {
        // Loads through the superclass method directly, so this class's expression recomputation
        // in editloadBillValue does not run; the panel then shows the field's value.
        int row = m_BodyRow;
        String fieldName = field.getName();
        field.setValue(value);
        super.editloadBillValue(row, field, value);
        if (null != m_itemEdit)
            m_itemEdit.setEditValue(field.getName(), field.getValue());
    }

    /**
     * 功能：设置明细行
     * 
     * @param value
     */
    public void setBodyRow(int value) {
        // The superclass moves the row first; a negative row skips the panel refresh.
        super.setBodyRow(value);
        if (value < 0)
            return;
        if (null != m_itemEdit) {
            // 不允许再修改
            m_itemEdit.setEditState(false);
            // 填写内容
            m_itemEdit.fillEditValue(m_billModel, true);
            // 允许修改
            m_itemEdit.setEditState(true);
        }
    }

    /**
     * 功能：设置表单数据,从当前明细行中取出值
     */
    public void setEditExit() {
        // The operation cursor is set with true before the fields are filled from the current row.
        setOPerationCur(m_BodyRow, true);
        fillBodyValue2(m_BodyRow);
    }

    /**
     * 功能：设置详细信息修改窗口
     * 
     * @param itemEdit
     */
    public void setItemEditPanel(AItemEditPanel itemEdit) {
        m_itemEdit = itemEdit;
        // The panel is filled only when the current row is within the data rows, and it is left
        // with editing disabled.
        if (null != m_itemEdit && m_BodyRow <= getDataMaxRows()) {
            m_itemEdit.setEditState(false);
            m_itemEdit.fillEditValue(m_billModel, true);
        }
    }

    /**
     * 功能：判断明细行是最后在行字段是否有值如果有值，系统将重新生成一行
     * 
     * @return
     */
    public int setNewAddBody(int value) {
        // In states 0 and 1, asking for the row just after the last data row returns the current
        // row instead. For example, with 5 data rows, value 5 returns m_BodyRow; any other value
        // is returned unchanged.
        if (m_state == 1 || m_state == 0) {
            if (value == this.getDataMaxRows()) {
                // 保存退出的行若等于当前行，不加新行
                return this.m_BodyRow;
            }
        }
        return value;
    }

    /**
     * 功能：设置主属性
     * 
     * @param tempValue
     * @param row
     * @param col
     */
    public void setValueAt(Object tempValue, int row, int col) {
        super.setValueAt(tempValue, row, col);
    }

    /**
     * 功能：设置表达式
     * 
     * @param colExpress
     * @param row
     * @param isLoad
     */
    protected void setValueExpress(Vector colExpress, int row, boolean isLoad) {
        // Each item's expression has every @NAME@ token replaced by that field's value, system
        // variables are expanded, and the result is computed through MinDBUtil. For example,
        // "@QTY@*@PRICE@" with QTY 3 and PRICE 2.5 becomes "3*2.5".
        int count = colExpress.size();
        Vector allfields = m_billModel.getFields();
        int size = allfields.size();
        for (int k = 0; k < count; k++) {
            valueExpressObject item = (valueExpressObject) colExpress
                    .elementAt(k);
            int col = item.getCol();
            String express = item.getValueExpress();
            String tempExpress = express;
            for (int i = 0; i < size; i++) {
                EditField field = (EditField) allfields.get(i);
                String fieldName = new StringBuffer("@").append(field.getName())
                        .append("@").toString();
                Object value = field.getValue();
                String tempValue = "";
                // Dates become "yyyy-MM-dd HH:mm:ss". Boolean display fields keep strings as they
                // are and map other values through DBUtil. Everything else is String.valueOf
                // trimmed, so a null value becomes "null".
                if (value instanceof Date) {
                    SimpleDateFormat dataFormat = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    tempValue = dataFormat.format((java.util.Date) value);
                    dataFormat = null;
                } else if (EditType.isBoolean(field.getDisplayType())) {
                    if (value instanceof String) {
                        tempValue = String.valueOf(value);
                    } else {
                        tempValue = DBUtil.getStringBoolean((Boolean) value);
                    }
                } else {
                    tempValue = String.valueOf(value).trim();
                }
                // The text is uppercased on every pass, so values substituted on earlier passes
                // are uppercased as well.
                express = express.toUpperCase();
                // 表达式已转为大写，字段名同样按大写查找
                if (express.indexOf(fieldName.toUpperCase()) > -1)
                    express = express.replace(fieldName.toUpperCase(),
                            tempValue);
            }
            // 取系统变量
            express = SystemEnv.getMySystemEnv(getVisit())
                    .getExpress(express);
            // 执行表达式
            Object value = MinDBUtil.exeArithmeticExpress(express, item.isInt(),
                    getConnName());
            // A boolean target gets the result parsed by DBUtil.getBoolean; a string target turns
            // a null or "null" result into a single space.
            if (null != item.getField()) {
                EditField itemfield = (EditField) item.getField();
                if (EditType.isBoolean(itemfield.getDisplayType()))
                    value = new Boolean(DBUtil.getBoolean(value.toString()));
                if (EditType.isString(itemfield.getDisplayType())) {
                    if (null == value || value.toString().equalsIgnoreCase("null"))
                        value = " ";
                }
            }
            // Column 0 and negative columns are not written to the table.
            if (col > 0)
                super.setValueAt(value, row, col);
            // 设置console
            if (null != item.getField()) {
                EditField itemfield = (EditField) item.getField();
                itemfield.setValue(value);
                // Header fields (field local not 0) are pushed to the form editor and body fields
                // to the item panel.
                if (itemfield.getFieldLocal() != 0) {
                    if (null != m_formEdit)
                        m_formEdit.setEditValue(itemfield.getName(), itemfield
                                .getValue());
                } else {
                    if (null != m_itemEdit)
                        m_itemEdit.setFillEditValue(itemfield.getName(),
                                itemfield.getValue());
                }
            }
        }
    }

    /**
     * 功能：设置明细行为修改行
     * 
     * @param body
     */
    public void updateBodyRow(int body) {
        // setBodyRow runs first, so the panel is refreshed even when the guard below then returns.
        setBodyRow(body);
        if (m_BodyRow < 0 || m_BodyRow > m_operationVector.size() - 1)
            return;
        m_isChange = true;
        ListDataRowModel listRow = (ListDataRowModel) m_operationVector
                .get(m_BodyRow);
        // Operation 1 marks the row as being modified; m_isUpdate follows whether the row's state
        // is 1.
        listRow.setOperation(1);
        if (listRow.getState() == 1) {
            m_isUpdate = true;
        } else
            m_isUpdate = false;
    }

    /**
     * 功能：设置为修改类型
     */
    public void updateBodyRow() {
        if (m_BodyRow < 0 || m_BodyRow > m_operationVector.size() - 1)
            return;
        m_isChange = true;
        ListDataRowModel listRow = (ListDataRowModel) m_operationVector
                .get(m_BodyRow);
        // Every field check of the row is reset, so all fields are validated again; unlike the
        // other overload, the current row is not changed.
        Vector allChecks = listRow.getEditFields();
        int size = allChecks.size();
        for (int i = 0; i < size; i++) {
            RowFieldCheck item = (RowFieldCheck) allChecks.get(i);
            item.setChecked(false);
        }
        listRow.setOperation(1);
        if (listRow.getState() == 1) {
            m_isUpdate = true;
        } else
            m_isUpdate = false;
    }

    /**
     * 功能：域值改变事件
     * 
     * @param e
     * @throws PropertyVetoException
     */
    public void vetoableChange(PropertyChangeEvent e)
            throws PropertyVetoException {
        // The property name is the edited field's name, used to look up the field in the bill
        // model.
        String editField = e.getPropertyName();
        EditField fieldTemp = m_billModel.getField(editField);
        Object value = e.getNewValue();
        // String input on a barcode input field is ignored here.
        if (value instanceof String && isInputBarcodeField(fieldTemp.getKeyID()))
            return;
        boolean isBodyField = false;
        // Field local 0 marks a body field.
        if (fieldTemp.getFieldLocal() == 0) {
            isBodyField = true;
        }
        if (!m_fieldName.equalsIgnoreCase(editField)) {
            m_fieldName = e.getPropertyName();
        }
        if (value instanceof String) {
            value = String.valueOf(value).trim();
        }
        // A body edit flags the current row for checking. If that row is in state 4, editing moves
        // to a new row after the last data row and fills its defaults; the flag stays on the old
        // row.
        if (m_BodyRow > -1 && m_operationVector.size() > m_BodyRow
                && isBodyField) {
            ListDataRowModel listRowModel = (ListDataRowModel) m_operationVector
                    .get(m_BodyRow);
            listRowModel.setNeedCheck(true);
            if (listRowModel.getState() == 4) {
                m_BodyRow = getDataMaxRows();
                m_isNewRow = true;
                fillBodyNewValue();
            }
        }
        setItemsUpdate(editField);
        // Lookup values supply a display string and key from a DataRowModel, or from row 0 of an
        // AhTableModel, which setDataValue applies with the lookup's table model.
        if ((null != value) && (value instanceof ILookupModel)) {
            AhTableModel tempModel = null;
            String strValue = "";
            int idkey = 0;
            if (value instanceof DataRowModel) {
                strValue = ((DataRowModel) value).toString();
                idkey = ((DataRowModel) value).getKeyID();
            }
            if (value instanceof AhTableModel) {
                DataRowModel dataRow = ((AhTableModel) value)
                        .changeDataRowModel(0);
                strValue = dataRow.toString();
                idkey = dataRow.getKeyID();
            }
            tempModel = ((ILookupModel) value).getTableModel();
            Map temp = new HashMap(2);
            setDataValue(tempModel, idkey, strValue, temp, fieldTemp, " ");
        } else {
            editloadBillValue(m_BodyRow, fieldTemp, value);
        }
        setDataChecked(fieldTemp, false);
        // In state 3 the field-change check is skipped.
        if (m_state != 3) {
            checkFieldValueChang();
        }
        // Clearing a reference-type field also clears the fields linked to it.
        if (((value == null) || value.toString().trim().length() == 0)
                && fieldTemp.getDisplayType() == EditType.RefType) {
            clearLnkFieldValue(editField);
        }
        // The panel's context value is updated only for non-null values.
        if (null != m_itemEdit && value != null)
            m_itemEdit.setFillContextValue(editField, value);
    }
}
