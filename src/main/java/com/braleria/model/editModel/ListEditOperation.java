/*
 * Keeps an editable table of rows for a list model's edit form and records what is pending for
 * each row. operationVector holds one ListDataRowModel per data-source row, and its index matches
 * the row's index. setDataSourceVector sets each entry to state 3, added rows get state 0, and an
 * edit sets state 1. Deleted rows move into fieldDel. Loading data through setDataSourceVector
 * also takes a snapshot that cancelOperation restores. checkSaveValue copies each added or edited
 * row into the FormModel fields and runs mandatory, unique, code-layer and rule checks, and
 * saveEditData then passes everything to AListModelDB. Listeners added with addUpdateDataListener
 * receive "#DATACHANGED#" and "#MODELDATASIZE#" events.
 */
package com.braleria.model.editModel;

import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.editDB.AListModelDB;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.AEditor;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.Env;
import com.braleria.model.Util.Misc;
import com.braleria.model.Util.SystemEnv;
import com.braleria.model.baseModel.AhTableModel;
import com.braleria.model.baseModel.EditType;
import com.braleria.model.baseModel.ModelUtil;
import com.braleria.model.billModel.EditField;
import com.braleria.model.billModel.EditUtil;
import com.braleria.model.billModel.FormModel;
import com.braleria.model.dataCheck.DataCheck;
import com.braleria.model.dataCheck.DataCheckModel;
import com.braleria.model.dataCheck.EditActionModel;
import com.braleria.model.extModel.AhColumnLayerRules;
import com.braleria.model.iDataSource.IDataSourceField;
import com.braleria.model.lInterface.IEditOperation;
import com.braleria.model.lInterface.ILookupModel;
import com.braleria.model.listModel.AListModel;
import com.braleria.model.listModel.ListField;
import com.braleria.model.other.DataRowModel;
import com.braleria.model.panel.ITableDisplay;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

//~--- classes ----------------------------------------------------------------
public class ListEditOperation extends AListEditModel implements IEditOperation {

    /**
     * Collects the rows removed by deleteSelectRow, which getDelData returns. saveEditData and
     * cancelOperation empty it. While it holds any entry, isHaveChange reports a change.
     */
    private Vector fieldDel = new Vector(10);
    /**
     * Snapshot of the loaded rows, rebuilt by setDataSourceVector. Each row's cells are copied
     * into a new Vector, so later cell edits do not alter the snapshot; cancelOperation reloads
     * from it.
     */
    private Vector initDataVector = null;
    /**
     * Holds the row-state entries created by the last setDataSourceVector; these are the same
     * objects placed in operationVector, not copies.
     */
    private Vector initOperationVector = null;

    /** Holds value of property operationVector. */
    private Vector operationVector = new Vector(100);
    /**
     * Sends "#DATACHANGED#" with old value 1 and new value 2, so PropertyChangeSupport never drops
     * it as unchanged. Sends "#MODELDATASIZE#" with old value -1 and the current row count.
     */
    protected PropertyChangeSupport m_propertyEnable = new PropertyChangeSupport(this);
    private FormModel                  m_formModel = null;
    private DataCheckModel             m_dataCheckModel = DataCheckModel.getDataCheckModel();
    /**
     * Context of values used to expand check rules, conditions and defaults; setCtx replaces it
     * and shares it with the form model.
     */
    private Properties                 m_ctx = new Properties();
    private EditActionModel            m_EditActionModel = EditActionModel.getEditActionModel();
    private AListModel                 m_model = null;
    /**
     * Data-source index of the row the form fields are bound to; -1 means no row is selected.
     */
    private int                        m_selectRow = -1;
    /**
     * Reference row whose values seed linked fields; while it is null, setLnkValue does nothing.
     */
    private DataRowModel               m_refModel = null;
    /**
     * Value written into the list model's date column for new rows; it may stay null.
     */
    private Date                       m_date = null;
    /**
     * List-layout fields; getListToEdit maps position i here to a form field position by matching
     * names.
     */
    private Vector                     m_listFields = new Vector(2);

    //~--- constructors -------------------------------------------------------

    public ListEditOperation(AListModel model) {
        super();
        // The form model is read from the list model once, so model must be non-null; the table
        // starts undisplayed.
        m_model     = model;
        m_formModel = m_model.getEditFormModel();
        setDisplay(false);
    }

    //~--- methods ------------------------------------------------------------

    public void addNew() {
        // The new index equals the current row count, so the blank row is appended at the end and
        // becomes the selected row. Afterwards every null cell in every row is filled from field
        // defaults. Linked values and the date are then written into both the form fields and the
        // new row.
        int selectIndex = getRowCount();

        addSelectRow(selectIndex);
        this.m_selectRow = selectIndex;

        // The row is read back by index after insertion, which works because insertNewRows appends
        // to this same data-source vector.
        Vector temp = (Vector) this.getDataSourceVector().get(this.m_selectRow);

        setDataSourceDefaultValue();
        setLnkValue(temp);
        setDateValue(temp);
        fireTableDataChanged();
    }

    private void addSelectRow(int selectIndex) {
        // Builds one row holding a null for each column and appends it with a new state-0 entry
        // through insertNewRows; an index past the current size is ignored.
        Vector dataVectors = getDataSourceVector();
        if (selectIndex > dataVectors.size()) {
            return;
        }

        int    size = getColumnCount();
        Vector temp = new Vector(10);
        for (int i = 0; i < size; i++) {
            temp.add(null);
        }
        Vector rows = new Vector(10);
        rows.add(temp);
        insertNewRows(rows);
    }

    public synchronized void addUpdateDataListener(PropertyChangeListener l) {
        m_propertyEnable.addPropertyChangeListener(l);
    }

    public void batchAdd(AhTableModel model) {
        // Form field defaults are recomputed first, so columns without a batch mapping receive
        // fresh default values.
        initField();

        int size     = model.getRowCount();
        if (null != model) {
            size      = model.getRowCount();
        }

        // Target rows are offset by the row count taken before the loop: with 5 existing rows,
        // source row 2 is written to row 7.
        int fielCount = this.getFields().size();
        int rowCount      = this.getRowCount();
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < fielCount; j++) {
                EditField fieldTemp = (EditField) this.getField(j);
                String    refFieldBatch     = fieldTemp.getRefFieldBatch();
                // A non-blank refFieldBatch names the source model column to copy; otherwise the
                // field's current value, such as its default, is used.
                if ((refFieldBatch != null) && (refFieldBatch.trim().length() > 0)) {
                    Object value = null;
                    if (null != model) {
                        value = model.getValue(i, refFieldBatch);
                    }
                    this.setValueAt(value, i + rowCount, j);
                } else {
                    this.setValueAt(fieldTemp.getValue(), i + rowCount, j);
                }
            }
            // Each copied row gets a state-0 entry, which marks it as added for isHaveChange and
            // checkSaveValue.
            ListDataRowModel listRowModel = new ListDataRowModel(0);
            operationVector.add(listRowModel);
        }
        // One more change event follows once all source rows are written.
        m_propertyEnable.firePropertyChange("#DATACHANGED#", 1, 2);
    }

    public void cancelOperation() {
        // Restores only when something changed. fieldDel is emptied first, then reloading the
        // snapshot resets every row state to 3. operationVector then points to the newly built
        // state list, so isHaveChange returns false afterwards. repeatFilterTable runs last.
        if (isHaveChange()) {
            this.fieldDel.removeAllElements();
            this.setDataSourceVector(initDataVector);
            operationVector = initOperationVector;
            m_propertyEnable.firePropertyChange(
                "#MODELDATASIZE#", -1, getRowCount());
            repeatFilterTable();
        }
    }

    /**
     * Performs no check and never throws.
     */
    public void checkDelValue(int checkNo) throws SQLStatementException {}

    public boolean checkEditFieldValue(EditField field,
                                       Object value) throws SQLStatementException {
        // Checks run in order, and the first failure throws SQLStatementException before
        // setChecked is reached. The order is: the field's own uniqueness; uniqueness of its
        // lookup group when the group number is positive; code-layer format; field-level rules;
        // and the upper-code check when the key field has a value.
        int    idField = field.getKeyID();
        Vector checkDatas=null;

        try {
          checkUnique(field, value);

          if (field.getlngRefGroup() > 0) {
              checkRefUnique(field.getName(), field.getlngRefGroup());
          }
          // The code text is the passed value, or the field's stored value when value is null, or
          // "" when both are null.
          String code = "";
          if (value == null) {
              if (null != field.getValue()) {
                  code = field.getValue().toString();
              }
          } else {
              code = String.valueOf(value);
          }
          AhColumnLayerRules.checkCode(field.getKeyID(), code,
                                       field.getSystemID());
          // Field-level rules are fetched by the field's key ID and the form's system ID.
          checkDatas = m_dataCheckModel.getFieldCheck(idField,
                  m_formModel.getSystemID());
          //当前级别验证
          DataCheck.checkDataRule(checkDatas, m_formModel, m_ctx, 0);

          String table = m_formModel.getTableName();
          String codeName  = field.getEditColumName();
          if (m_formModel.getKeyField().getValue() != null) {
              Object objValue = m_formModel.getKeyField().getValue();
              String strValue = String.valueOf(objValue);
              // The key is parsed through Double, so "12.0" and "12" both give 12.
              int    keyId = new Double(strValue).intValue();
              String keyName = m_formModel.getKeyField().getEditColumName();

              AhColumnLayerRules.checkUpperCode(field.getKeyID(), table,
                      codeName, code.trim(), keyName,
                      keyId,
                      m_formModel.getSystemID(),
                      m_formModel.getConnName());
          }
          // A field whose value compares equal to null stays unchecked, so the next checkEditValue
          // pass validates it again; any other value marks it checked.
          if (ModelUtil.comp(value, null) == 0) {
              field.setChecked(false);
          } else {
              field.setChecked(true);

          }
          return true;
        } catch (SQLStatementException ex) {
          throw ex;
        }
    }

    private boolean checkEditValue(int state) throws SQLStatementException {
        // Only fields not yet marked checked are validated; the form-level rules then run once
        // over the whole form.
        int    size         = m_formModel.getFieldCount();
        Vector checkDatas=null;

        try {
          for (int i = 0; i < size; i++) {
              EditField field = m_formModel.getField2(i);

              if (!m_formModel.getField2(i).isChecked()) {
                  Object value = field.getValue();

                  //验证该字段的值
                  checkEditFieldValue(field, value);
              }
          }

          checkDatas = m_dataCheckModel.getEditCheck(
                                                m_formModel.getKeyID(),
                                                m_formModel.getSystemID());

          //表级别验证
          DataCheck.checkDataRule(checkDatas, m_formModel, m_ctx, 0);

          return true;
      } catch (SQLStatementException ex) {
          throw ex;
      }
    }

    /**
     * Метод checkNeedInputField проверка字段是不是空字段.
     *
     * @param field EditField 编辑字段
     *
     * @throws SQLStatementException
     */
    protected void checkNeedInputField(EditField field) throws SQLStatementException {
        // Applies only to fields that are both forbid-flagged and shown. A value counts as missing
        // when it is null, numerically zero (Integer 0 becomes Double 0.0 and compares equal), the
        // text "null" in any case, or blank after trimming.
        boolean isTrue = true;

        if (field.isForbid() && field.isShow()) {
            Object value = field.getValue();

            if (value == null) {
                isTrue = false;
            } else if (value instanceof Number) {
                Double temp = new Double(value.toString());

                if (ModelUtil.comp(new Double(0), temp) == 0) {
                    isTrue = false;
                }
            } else {
                if (value.toString().equalsIgnoreCase("null") ||
                       (value.toString().trim().length() == 0)) {
                    isTrue = false;
                }
            }
        }

        if (!isTrue) {
            // The message is the mandatory prefix followed by the localized field title, and 400
            // is passed as the exception code.
            String temp = new StringBuffer(AEditor.strMandatory).append(BundleData.getUserString(field.getTitle())).toString();
            throw new SQLStatementException(temp, 400);
        }
    }

    private void checkNeedInputField() throws SQLStatementException {
        // Checks every form field against the values filled in now; the first uniqueness or
        // mandatory failure ends the loop.
        int size = m_formModel.getFieldCount();

        for (int i = 0; i < size; i++) {
            EditField field = m_formModel.getField2(i);

            checkUnique(field, field.getValue());
            checkNeedInputField(field);
        }
    }

    private void checkRefUnique(String fieldName, int lngRef)
            throws SQLStatementException {
        // Runs the uniqueness check again for every field in the lookup group, including the field
        // that triggered it.
        int size = m_formModel.getFieldCount();

        for (int i = 0; i < size; i++) {
            EditField field = m_formModel.getField2(i);

            if (field.getlngRefGroup() == lngRef) {
                checkUnique(field, field.getValue());
            }
        }
    }

    /**
     * Метод checkSaveValue  check保存的值.
     *
     * @param row int
     * @param checkNo int
     * @throws SQLStatementException
     */
    public void checkSaveValue(int row, int checkNo)
            throws SQLStatementException {
        // For each displayed row, the state entry is found through getRowIDReadly. Only added (0)
        // or edited (1) rows are copied into the form fields and validated. The first failure
        // stops the loop, and the form is left holding that row's values.
        int      count     = getRowCount();

        for (int j = 0; j < count; j++) {
          int selectIndex = getRowIDReadly(j);
          ListDataRowModel operationItem = (ListDataRowModel) operationVector
                                           .elementAt(selectIndex);
          if ((operationItem.getState() == 0) ||
              (operationItem.getState() == 1)) {
              fillValue(selectIndex);
              checkNeedInputField();
              checkEditValue(operationItem.getState());
          }
        }
    }

    /**
     * Метод checkUnique check控件是否唯一.
     *
     * @param field EditField
     * @param value Object
     * @throws SQLStatementException
     */
    private void checkUnique(EditField field,Object value) throws SQLStatementException {
        if (!field.isUnique()) {
            return;
        }

        // The key column name and the key as an int are passed to the uniqueness query. A null or
        // non-numeric key leaves the int at 0, because the parse error is swallowed.
        String keyName     = m_formModel.getKeyField().getEditColumName();
        String tableName = m_formModel.getTableName();
        String fieldName = field.getEditColumName();
        int    intKeyValue = 0;
        Object keyValue    = m_formModel.getKeyField().getValue();

        try {
            intKeyValue = new Double(keyValue.toString()).intValue();
        } catch (Exception ex) {}
        String condition = field.getUniqueCondition();
        // The unique-condition template is expanded with the form and the context; when value is
        // null, no query is made.
        condition = DataCheck.getCheckRule(condition, m_formModel, m_ctx);
        if (value != null) {
            DataUtil.checkUnique(tableName, fieldName, value.toString(),
                                 keyName, intKeyValue,condition,
                                 field.getTitle(),
                                 m_formModel.getConnName());
        }
    }

    private void clearLnkFieldValue(String fieldName) {
        // Group 0 means the field belongs to no lookup group, so nothing is cleared. Otherwise
        // each field in the group is set to null and that null is written to the selected row,
        // using form field position i as the table column.
        int size = m_formModel.getFieldCount();
        int lngRefGroup = m_formModel.getField(fieldName).getlngRefGroup();
        if (lngRefGroup == 0)
          return ;
        for (int i = 0; i < size; i++) {
            EditField field = m_formModel.getField2(i);

            if (field.getlngRefGroup() == lngRefGroup) {
                field.setValue( null);
                setValueAt(field.getValue(),m_selectRow,i);
            }
        }
    }

    public void copyData() {
        // Copies the selected row's cells into a new Vector, sharing the cell objects, and appends
        // it through copyRow with a state-0 entry; m_selectRow must point to an existing row.
        int      oldSelectRow = m_selectRow;
        Vector   row            = (Vector) this.getDataSourceVector().get(oldSelectRow);
        Vector   newRows        = new Vector(row.size());
        int      size           = row.size();
        for (int i = 0; i < size; i++) {
            newRows.add(row.get(i));
        }

        copyRow(newRows);

        ListDataRowModel listRowModel = new ListDataRowModel(0);
        operationVector.add(listRowModel);
        m_propertyEnable.firePropertyChange(
                "#DATACHANGED#", 1, 2);
    }

    /**
     * Метод deleteSelectRow 删除行.
     *
     * @param selectRows Vector 选择的行
     */
    public void deleteSelectRow(Vector selectRows)
           throws SQLStatementException{
        // Each data row j is kept unless an entry of selectRows, which must be Integers mapped to
        // data indexes with getRowIDReadly, equals j. Example: with rows 0 to 3 and selections
        // mapping to 1 and 3, rows 0 and 2 stay and rows 1 and 3 join fieldDel. The cost grows
        // with rows times selections.
        Vector dataVector2 = getDataSourceVector();
        Vector dataTemp = new Vector(10);
        Vector operationTemp = new Vector(10);
        if (selectRows.size() < 1) {
            return;
        }

        int     size      = selectRows.size();
        int     selectIndex = 0;
        int     dataCount = dataVector2.size();
        boolean isTrue    = false;
        for (int j = 0; j < dataCount; j++) {
            isTrue = false;
            for (int i = 0; i < size; i++) {
              selectIndex = ((Integer) selectRows.get(i)).intValue();
              selectIndex = getRowIDReadly(selectIndex);
              if (selectIndex == j) {
                  isTrue = true;
                  break;
              }
            }
            if (!isTrue) {
                if (j < dataVector2.size())
                    dataTemp.add(dataVector2.get(j));
                if (j < operationVector.size())
                    operationTemp.add(operationVector.get(j));
            } else {
                if (j < dataVector2.size())
                    fieldDel.add(dataVector2.get(j));
            }
        }
        // setDataSourceVector takes a new snapshot and refills operationVector with state 3.
        // Replacing operationVector afterwards with the kept entries keeps the added or edited
        // states of surviving rows.
        setDataSourceVector(dataTemp);
        operationVector = operationTemp;
        m_propertyEnable.firePropertyChange("#DATACHANGED#", 1, 2);
        fireTableDataChanged();
    }

    /**
     * Метод disposeBill 退出整个单据.
     */
    public void disposeBill()  throws SQLStatementException{}

    /**
     * Метод fillEditValue 将值填充到编辑控件模型中.
     *
     * @param selectRow 选择行
     */
    public void fillEditValue(int selectRow) {
        // Writes each edit field's value into the given row, using the field's position as the
        // column; null fields are skipped.
        int size = getFields().size();
        for (int i = 0; i < size; i++) {
            EditField fieldTemp = (EditField) getField(i);

            if (fieldTemp != null) {
                Object value = fieldTemp.getValue();
                setValueAt(value, selectRow, i);
            }
        }
    }

    /**
     * Метод fillValue 将表格值设置到编辑表格模型中.
     *
     * @param selectRow 选择行
     */
    public void fillValue(int selectRow) {
        // Loads each cell into its field as both value and old value, and clears the checked flag
        // so validation runs again for this row.
        int size = getFields().size();
        for (int i = 0; i < size; i++) {
            Object   value     = getValueAt(selectRow, i);
            EditField fieldTemp = (EditField) getField(i);
            if (fieldTemp != null) {
                fieldTemp.setValue(value);
                fieldTemp.setOldValue(value);
                //字段值没有被验证
                fieldTemp.setChecked(false);
            }
        }
    }

    protected void finalize() throws Throwable {
        // Drops the references held by this object when it is finalized.
        fieldDel          = null;
        operationVector       = null;
        initDataVector=null ;
        initOperationVector=null ;
        m_propertyEnable      = null;
        m_formModel       = null;
        m_dataCheckModel  = null;
        m_ctx             = null;
        m_EditActionModel = null;
        m_model = null;
        super.finalize();
    }

    /**
     * Метод getCtx 属性上下文.
     *
     * @return Properties
     */
    public Properties getCtx() {
        return m_ctx;
    }

    public int getCurRow() {
        return this.m_selectRow;
    }

    /**
     * Метод getDelData 得到删除数据.
     *
     * @return Vector
     */
    public Vector getDelData() {
        return fieldDel;
    }

    /**
     * Метод getEditModel
     *
     * @return EditModel
     */
    public FormModel getEditModel() {
        return m_formModel;
    }

    /**
     * Метод getKeyCol 主键列.
     *
     * @return int
     */
    public int getKeyCol() {
        // The column is found from the key field's name through getFieldColFromName.
        String name    = m_formModel.getKeyField().getName();
        return getFieldColFromName(name);
    }

    /**
     * Метод getKeyName 主键列名称
     *
     * @return String
     */
    public String getKeyName() {
        return m_formModel.getKeyField().getEditColumName();
    }

    public AListModel getListModel() {
        return this.m_model;
    }

    private int getListToEdit(int value) {
        // Returns the form field position whose name matches the edit field name of list field
        // number value, ignoring case, or -1 when none matches. Example: list fields [code, name]
        // and form fields [id, name, code] map 0 to 2 and 1 to 1.
        Vector            fields = m_formModel.getFields();
        int               fieldCount = fields.size();
        ListField         field = (ListField) m_listFields.get(value);
        for (int j = 0; j < fieldCount; j++) {
            EditField editField = (EditField) fields.get(j);
             if (field.getEditFieldName().equalsIgnoreCase(editField.getName())) {
                 return j;
            }
        }
        return -1;
    }

    /**
     * Метод getOperationData  获得Operation数据
     *
     * @return Vector元素
     */
    public Vector getOperationData() {
        return operationVector;
    }

    /**
     * Метод getReadlyRowCount 返行有效值
     *
     * @return int 行数
     */
    public int getReadlyRowCount() {
        // Same as getRowCount.
        return getRowCount();
    }

    private Vector getRows(int key) {
        // Linear scan that returns the first row whose key cell, parsed through Double, equals
        // key. Rows with a null key are skipped, and null is returned when none match.
        Vector  dataVectors = getDataSourceVector();
        int     size = dataVectors.size();
        for (int i = 0; i < size; i++) {
            Vector rows = (Vector) dataVectors.get(i);
            int keyCol= getKeyCol();
            Object keyValue = rows.get(keyCol);
            if (keyValue == null) {
                continue;
            }
            int oldKey = new Double(String.valueOf(keyValue)).intValue();
            if (oldKey == key) {
                return rows;
            }
        }
        return null;
    }

    private Vector getRows(Vector dataRows) {
        // Converts list-layout rows into form-layout rows as long as the form field list. Each
        // list cell moves to its matching form position, and unmapped positions stay null. With
        // the mapping above, ["A", "Alpha"] becomes [null, "Alpha", "A"].
        int  size= dataRows.size();
        int count = m_formModel.getFields().size();
        Vector returnValue = new Vector(size) ;
        for (int i = 0; i < size; i++) {
            Vector rows = (Vector) dataRows.get(i);
            Vector newRows = new Vector(count) ;

            for (int j = 0; j < count; j++) {
                newRows.add(null) ;
            }
            int rowCount = rows.size();
            //设置每行的编辑字段位置
            for (int j = 0; j < rowCount; j++) {
                int k = getListToEdit(j);
                if (k > -1) {
                    Object value = rows.get(j);
                    newRows.set(k,value);
                }
            }
            returnValue.add(newRows);
        }
        return returnValue;
    }

    /**
     * Метод getState 状态值
     *
     * @return int 状态值
     */
    public int getState() {
        // Always returns 3, the same value setDataSourceVector gives loaded rows.
        return 3;
    }

    public String getTableName(){
    	return this.m_formModel.getTableName() ;
    }
    /**
     * Метод getlistRows
     *
     * @param key int
     * @return Vector
     */
    public Vector getlistRows(int key) {
        // Builds the list-layout view of the row with the given key; returns an empty Vector when
        // no row has that key.
        int      size = m_listFields.size();
        Vector    listRow = new Vector(size);
        Vector    oldRow = getRows(key);
        if (oldRow == null) {
            return listRow;
        }
        for (int i = 0; i < size; i++) {
            int editCol = getListToEdit(i);
            Object obj = oldRow.get(editCol);
            listRow.add(i,obj);
        }
        return listRow;
    }

    public void getlistRows(int key,Vector listRow) {
        // Writes in place with set, so listRow must already hold at least as many elements as
        // m_listFields; nothing changes when the key is not found.
        int      size = m_listFields.size();
        Vector oldRow = getRows(key);
        if (oldRow == null) {
            return;
        }
        for (int i = 0; i < size; i++) {
            int editCol = getListToEdit(i);
            Object obj = oldRow.get(editCol);
            listRow.set(i,obj);
        }
    }

    private void initField() {
        // Recomputes initial, new-record and min/max values on the form fields. Linked and date
        // values are then applied to the fields only, since no row is passed.
        EditUtil.setInitDefaultValue(m_formModel.getFields(), m_ctx,
                                     m_formModel.getConnName());
        EditUtil.setNewDefaultValue(m_formModel.getFields(), m_ctx,
                                    m_formModel.getConnName());
        EditUtil.setMaxMinValue(m_formModel.getFields(), m_ctx,
                                m_formModel.getConnName());
        setLnkValue(null);
        setDateValue(null);
    }

    //插入到model和operationVector
    private void insertNewRows(Vector newRows) {
        // Each appended row gets a state-0 entry at the same time, so entry i keeps describing row
        // i.
        Vector dataVector2 = getDataSourceVector();
        int  size = newRows.size();
        for (int i = 0; i < size; i++) {
          dataVector2.add(newRows.elementAt(i));
          operationVector.add(new ListDataRowModel(0));
        }
        fireTableDataChanged();
        m_propertyEnable.firePropertyChange("#MODELDATASIZE#", -1, getRowCount());
    }

    // 设置是否可编辑
    public boolean isCellEditable(int row, int col) {
        // Editability depends only on the field at that column; the row is ignored.
        return getField(col).isEdit();
    }

    private boolean isHaveChange() {
        // A pending deletion alone counts as a change; otherwise any row in state 0 or 1 does.
        int size = operationVector.size();
        boolean isTrue = false;
        if (fieldDel.size() > 0)
            return true;
        for (int i = 0; i < size; i++) {
          ListDataRowModel operationItem = (ListDataRowModel) operationVector
                                      .elementAt(i);
          if (
              (operationItem.getState() == 0)
              || (operationItem.getState() == 1)) return true;
        }
        return isTrue;
    }

    public synchronized void removeUpdateDataListener(PropertyChangeListener l) {
        m_propertyEnable.removePropertyChangeListener(l);
    }

    /**
     * Метод saveEditData
     *
     * @return boolean
     * @throws SQLStatementException
     */
    public boolean saveEditData() throws SQLStatementException{
        // Returns false without touching the database when nothing changed. Pending deletions are
        // cleared only after AListModelDB.saveEditValue returns, so a thrown SQLStatementException
        // leaves them in place; row states are not reset here.
        if (!isHaveChange())
            return false;
        try {
            Vector items = m_EditActionModel.getEditActions(
                       m_formModel.getKeyID(), m_formModel.getSystemID());
            boolean isHaveSave =AListModelDB.saveEditValue(this, m_formModel.isSaveLog(), null, items);
            this.fieldDel.removeAllElements();
            return isHaveSave;
        } catch (SQLStatementException ex) {
            throw ex;
         }
    }

    public void setBatchCondtion() {
        // Expands the batch-add condition with the current form values and context, and stores the
        // result as the form's condition.
        String tempValue = m_formModel.getBatchAddCondition();
        tempValue = DataCheck.getCheckRule(tempValue,
                m_formModel, m_ctx);
        m_formModel.setCondition(tempValue);
    }

    /**
     * Метод setCtx 设置Properties
     *
     * @param value Properties
     */
    public void setCtx(Properties value) {
        // The same Properties object is handed to the form model, so both read and write one
        // context.
        m_ctx = value;
        m_formModel.setCtx(value);
    }

    /**
     * Метод setDataRef
     *
     * @param refModel DataRowModel
     */
    public void setDataRef(DataRowModel refModel) {
        this.m_refModel = refModel;
    }

    private void setDataSourceDefaultValue() {
        // Defaults are recomputed once, then only null cells are filled, column by column across
        // all rows. If a field defaults to 1, every null cell in its column becomes 1, while a
        // cell holding 5 stays 5.
        int size = getFields().size();
        int count = getRowCount();
        EditUtil.setInitDefaultValue(m_formModel.getFields(), m_ctx,
                                     m_formModel.getConnName());
        EditUtil.setNewDefaultValue(m_formModel.getFields(), m_ctx,
                                    m_formModel.getConnName());
        EditUtil.setMaxMinValue(m_formModel.getFields(), m_ctx,
                                m_formModel.getConnName());

        for (int i = 0; i < size; i++) {
            EditField fieldTemp = (EditField) getField(i);
            for (int j = 0; j < count; j++) {
                Object mvalue = this.getValueAt(j, i);

                if (null == mvalue) {
                    Object value = fieldTemp.getValue();

                    setValueAt(value, j, i);
                }
            }
        }
    }

    /**
     * Метод setDataSourceVector
     *
     * @param data
     */
    public void setDataSourceVector(Vector data) {
        // After the base class stores the data, each row is copied cell by cell into
        // initDataVector. operationVector is emptied and refilled with one state-3 entry per row,
        // and initOperationVector receives those same entries. A null data source counts as zero
        // rows. Listeners are then told the new row count.
        super.setDataSourceVector(data);
        initDataVector = new Vector(10);
        initOperationVector=new Vector (10);
        int    size = 0;
        if (null != getDataSourceVector()){
           size = getDataSourceVector().size();}
        Vector row = null;
        Vector newRow = null;
        for (int i = 0; i < size; i++) {
            row =(Vector) getDataSourceVector().elementAt(i);
            newRow = new Vector(10);
            int count = row.size();
            for (int j = 0; j < count; j++) {
                newRow.add(row.get(j));
            }
            initDataVector.add(newRow);
        }

        operationVector.removeAllElements();

        for (int i = 0; i < size; i++) {
            operationVector.add(new ListDataRowModel(3));
            if (operationVector.size()>i)
                initOperationVector.add(operationVector.get(i));

        }
        m_propertyEnable.firePropertyChange("#MODELDATASIZE#",-1,getRowCount());
    }

    /**
     * Метод setDataValue 设置数据.
     *
     * @param tableModel AhTableModel
     * @param keyValue int
     * @param strValue String
     */
    private void setDataValue(AhTableModel tableModel, int keyValue,
                              String strValue) {
        // Only fields in the lookup model's group change. A field with a non-blank refFieldName
        // takes that column from the lookup model; otherwise numeric display types take keyValue
        // and others take strValue. Each new value goes into the selected row at column i and into
        // the context.
        int    size     = m_formModel.getFieldCount();

        for (int i = 0; i < size; i++) {
            EditField field = m_formModel.getField2(i);
            if (field.getlngRefGroup() == tableModel.getLngRefGroup()) {
                String refFieldName = field.getRefFieldName().trim();

                if ((null != refFieldName) &&
                    (refFieldName.length() > 0)) {
                    Object value = tableModel.getValue(field.getRefFieldName());
                    field.setValue(value);
                } else {
                    if (EditType.isNumericType(field.getDisplayType())) {
                        field.setValue(new Integer(keyValue));
                    } else {
                        field.setValue(strValue);
                    }
                }
                setValueAt(field.getValue(),m_selectRow,i);
                Env.putValue(m_ctx, field.getName(),
                             field.getValue(), field.getDisplayType());
            }
        }
    }

    /**
     * Метод setDatas 设置模型数据.
     *
     * @param rows Vector元素集合
     */
    public void setDatas(Vector rows) {
        // Fields come from the form model first, so row conversion and column lookups use its
        // layout; null rows load an empty table.
        setFields(m_formModel.getFields());
        if (null != rows) {
          Vector editRows = getRows(rows);
          initDataVector = editRows;
          setDataSourceVector(editRows);
        } else {
          setDataSourceVector( new Vector(2));
        }
    }

    public void setDate(Date date) {
        this.m_date =date;
    }

    private void setDateValue(Vector row) {
        // A getDateCol result of -1 means the list has no date column. Otherwise the list column
        // is mapped to a form position, and m_date goes into that field and, when a row is given,
        // into the row.
        int col = m_model.getDateCol();
        if (col == -1)
            return;
        int k = getListToEdit(col);
        getField(k).setValue(this.m_date);
        if (row != null)
            row.set(k, this.m_date);
    }

    public void setListFields(Vector value) {
        this.m_listFields = value;
    }

    private void setLnkValue(Vector row) {
        // Without a reference row nothing is linked. List fields whose reference name or edit
        // field name is null, blank or the text "null" are skipped. The others copy the reference
        // value into the form field as value and old value, mark it linked and unchecked, and
        // write it into the row when one is given.
        if (null == this.m_refModel)
            return;
        int size = m_model.getFieldCount();
        for (int i = 0; i < size; i++) {
            String lnkEditField = m_model.getField2(i).getRefFieldName();
            String editField = m_model.getField2(i).getEditFieldName();
            if (lnkEditField == null ||
                   lnkEditField.equalsIgnoreCase("null") ||
                   lnkEditField.trim().length() == 0 ||
                   editField == null ||
                   editField.equalsIgnoreCase("null") ||
                   editField.trim().length() == 0) {
                continue;
            }else {
                Object value = m_refModel.getValue(lnkEditField);
                EditField field = getEditModel().getField(editField);
                if (null != field) {
                    field.setValue(value);
                    field.setOldValue(value);
                    field.setHaveLnk(true);
                    field.setChecked(false);
                    if (row != null) {
                        row.set(getFieldColFromName(field.getName()), value);
                    }
                }
            }
        }
    }

    public void setMoveOut(boolean value) {}

    /**
     * Метод setMuitSelect  设置编辑点的值.
     *
     * @param tableModel AhTableModel
     * @param keyValue int
     * @param strValue String
     * @param fieldItem EditField
     * @return String
     */
    public String setMuitSelect(AhTableModel tableModel, int keyValue,
                                String strValue,Map temp,EditField fieldItem,String pageName) {
        // Each lookup row j updates every field in fieldItem's group when that group is positive,
        // plus fieldItem itself. Referenced columns are joined with commas across rows: three
        // selected rows with codes A, B and C give "A,B,C". Fields without a reference column take
        // keyValue or strValue. The edit-condition logic and the write to the selected row happen
        // only at the last row, so with no lookup rows nothing changes.
        int    size     = m_formModel.getFieldCount();
        //当lngGroupRefID = 0的初始条件
        int lngRefGroup = fieldItem.getlngRefGroup();
        int count = tableModel.getRowCount();
        for (int j = 0; j < count; j++) {
            for (int i = 0; i < size; i++) {
                EditField field = m_formModel.getField2(i);
                if ( ((lngRefGroup == field.getlngRefGroup()) &&
                   (lngRefGroup > 0)) || (field.getKeyID() == fieldItem.getKeyID())) {
                    String refFieldName = field.getRefFieldName().trim();

                    if ((null != refFieldName) &&
                        (refFieldName.length() > 0)) {
                        Object value = tableModel.getValue(j,field.getRefFieldName());
                        if (j == 0)
                            field.setValue(value);
                        else{
                            String tempStr = new StringBuffer().append(String.valueOf(field.getValue())).append(",").append(String.valueOf(value)).toString();
                            field.setValue(tempStr);
                        }
                    } else {
                        if (EditType.isNumericType(field.getDisplayType())) {
                            field.setValue(new Integer(keyValue));
                        } else {
                            field.setValue(strValue);
                        }
                    }
                    if (j == count - 1) {
                        Misc.setEditConditonLogic(field.getName(), m_ctx,
                                                  m_formModel, false, pageName,temp);
                        setValueAt(field.getValue(), m_selectRow, i);
                    }

                }
            }
        }
        // Returns fieldItem's value as text, or "" when it is null.
        String tempValue = "";
        if (null != fieldItem.getValue())
        	tempValue = String.valueOf(fieldItem.getValue());
        return tempValue;
    }

    public void setNotFreeze(boolean value) {}

    /**
     * Метод setOperationState 设置Operation状态.
     *
     * @param row int 第几行
     * @param state int 状态
     */
    public void setOperationState(int row, int state) {
        // Rows outside operationVector are ignored instead of throwing.
        if ( row < 0 || row >= operationVector.size()) {
            return;
        } else {
            ( (ListDataRowModel) operationVector.elementAt(row)).
                setOperation(state);
        }
    }

    /**
     * Метод setSelectEditValue  将表格选择行值传到编辑模型中去.
     *
     * @param selectRow int 选择行
     * @throws SQLStatementException
     */
     public void setSelectEditValue(int selectRow)
            throws SQLStatementException {
        // With no form model or a negative row, the selection is cleared and the fields keep their
        // previous values.
        if ((m_formModel == null) || (selectRow < 0)) {
            this.m_selectRow = -1;
            return;
        }
        this.m_selectRow = selectRow;
        //再将新的值传入
        fillValue(selectRow);

    }

    public void setState(int value) {}

    public void setTablePanel(ITableDisplay tablePanel) {}

    /**
     * Метод setValueAt
     *
     * @param value Object
     * @param rowIndex int
     * @param col int
     */
    public void setValueAt(Object value, int rowIndex, int col) {
        // When isHaveSelect and isEndLoad both hold, every column except 0 moves left by one
        // before storing, so column 3 is stored as 2.
        if (col > 0 && isHaveSelect() && isEndLoad())
            col = col - 1;
        int row = rowIndex;
        super.setValueAt(value, row, col);

        // Once loading has ended, an edit recomputes the row's expression columns and sets the row
        // state to 1 with the edited column. This also turns an added row (0) into 1, and state 1
        // is still saved and validated. During loading, a state entry is appended when the row has
        // none yet.
        if (isEndLoad()) {
            setValueExpress(row);
            if (row < operationVector.size() && row > -1 && col > -1) {
                int selectIndex = row;
                if (!isEndLoad()) {
                    selectIndex = getRowIDReadly(row);
                }
                ListDataRowModel rowModel = (ListDataRowModel) operationVector.
                                          get(selectIndex);
                rowModel.setOperation(1);
                rowModel.setOperationCol(col);
                fireTableCellUpdated(row, col);
            }
        } else {
            if (row > operationVector.size() - 1) {
                operationVector.add(new ListDataRowModel());
            }
        }
        // Both events fire on every call, during loading or not, because the old and new values
        // always differ.
        m_propertyEnable.firePropertyChange("#MODELDATASIZE#",-1,getRowCount());
        m_propertyEnable.firePropertyChange(
                "#DATACHANGED#", 1, 2);
    }

    protected void setValueExpress(int row) {
        // Each expression column's formula is upper-cased, and every @FIELD@ token is replaced
        // with that row's cell text. Dates are formatted as yyyy-MM-dd HH:mm:ss, booleans go
        // through DBUtil, and other values are trimmed; String.valueOf gives "null" for a null
        // cell. Example: "@QTY@*@PRICE@" with 3 and 2.5 becomes "3*2.5".
        Vector colExpress = getValueCol();
        if (null == colExpress) {
            return;
        }
        int    count = colExpress.size();
        int fieldCount = getFields().size();

        // Rows without a state entry, or with a null entry, are skipped.
        if (row > operationVector.size() - 1) {
            return;
        }
        Object obj = operationVector.get(row);
        if (obj == null) {
            return;
        }
        ListDataRowModel rowModel = (ListDataRowModel) obj;
        for (int k = 0; k < count; k++) {
            valueExpressObject item = (valueExpressObject) colExpress.
                                      elementAt(k);
            int col = item.getCol();
            String express = item.getValueExpress();
            express = express.trim().toUpperCase();
            // Cells are read by field position i, so the field order must match the row layout.
            Vector rows = (Vector) getDataSourceVector().get(row);
            for (int i = 0; i < fieldCount; i++) {
                IDataSourceField field = (IDataSourceField) getFieldModel(i);
                String fieldName = new StringBuffer("@").append(field.getName().toUpperCase()).append(
                        "@").toString();
                Object value = rows.get(i);
                String tempValue = "";
                if (value instanceof Date) {
                    SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    tempValue = dataFormat.format( (Date) value);
                    dataFormat = null;
                } else {
                    if (EditType.isBoolean(field.getDisplayType())) {
                        if (value instanceof String) {
                            tempValue = String.valueOf(value);
                        } else {
                            tempValue = DBUtil.getStringBoolean( (Boolean) value);
                        }
                    } else {
                        tempValue = String.valueOf(value).trim();
                    }
                }
                if (express.indexOf(fieldName) > -1) {
                    express = express.replace(fieldName, tempValue);
                }
            }
            // The substituted formula passes through the system environment and is evaluated by
            // MinDBUtil, as an integer when the item says so; boolean columns convert the result.
            express = SystemEnv.getMySystemEnv(this.getVisit()).getExpress(express);
            Object value = MinDBUtil.exeArithmeticExpress(express, item.isInt(), m_formModel.getConnName());
            if (EditType.isBoolean( item.getField().getDisplayType())) {
                value = new Boolean(DBUtil.getBoolean(value.toString()));
            }
            // super.setValueAt stores the result without this class's column shift, state change,
            // events or another expression pass.
            super.setValueAt(value, row, col);
            rowModel.setOperationCol(col);
            fireTableCellUpdated(row, col);
        }

    }

    public void updateData() {}

    /**
     * Метод vetoableChange veto改变
     *
     * @param e PropertyChangeEvent
     * @throws PropertyVetoException
     */
    public void vetoableChange(PropertyChangeEvent e)
            throws PropertyVetoException {
        // The property name is the edit field's name and the new value is the edited value; text
        // values are trimmed first.
        String editField = e.getPropertyName();
        Object value     = e.getNewValue();

        if (value instanceof String) {
            value = String.valueOf(value).trim();
        }
        // A lookup value supplies display text and a key, from a DataRowModel directly or from an
        // AhTableModel's first row. The lookup's table model then fills the fields of its group.
        if ((null != value) && (value instanceof ILookupModel)) {
            AhTableModel tempModel = null;
            String    strValue = "";
            int       idkey    = 0;
            if (value instanceof DataRowModel) {
                strValue = ( (DataRowModel) value).toString();
                idkey    = ( (DataRowModel) value).getKeyID();
            }
            if (value instanceof AhTableModel) {
                DataRowModel dataRow = ((AhTableModel)value).changeDataRowModel(0);
                strValue = dataRow.toString();
                idkey    = dataRow.getKeyID();
            }
            tempModel = ( (ILookupModel) value).getTableModel();
            setDataValue(tempModel, idkey, strValue);
        }

        // getField must find the name, since its display type is read next. Emptying a reference
        // field clears every field in its lookup group.
        EditField field = getEditModel().getField(editField);
        //值为空
        if (value == null ||
               value.toString().trim().length() == 0) {
            if (field.getDisplayType() == EditType.RefType) {
                clearLnkFieldValue(editField);
            }
        }
        // Expressions are recalculated for the selected row before listeners hear about the
        // change.
        setValueExpress(this.m_selectRow, editField);
        m_propertyEnable.firePropertyChange("#DATACHANGED#",
                                            1, 2);
    }

}
