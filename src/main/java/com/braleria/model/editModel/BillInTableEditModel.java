/*
 * Edits a bill's body rows directly inside a table, keeping m_operationVector as one operation
 * record per row alongside the table's data-source rows. A record with state 4 stands for a blank
 * trailing input row. The constructors and initModel load the bill by an id or field value, then
 * process the rows and pass the total vector to the total model. Edits arrive through setValueAt
 * and vetoableChange: typing into the trailing blank row calls addBodyRow to make it a real row,
 * and then value expressions, totals and change events follow. Deleted rows whose state is not 0
 * are collected in m_fieldDel, and property-change events report them.
 */
package com.braleria.model.editModel;

import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.EditLogicManger;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.Misc;
import com.braleria.model.baseModel.AhTableModel;
import com.braleria.model.baseModel.EditType;
import com.braleria.model.baseModel.ModelConstant;
import com.braleria.model.billModel.BillModel;
import com.braleria.model.billModel.EditField;
import com.braleria.model.dataCheck.DataCheck;
import com.braleria.model.dataCheck.DataCheckModel;
import com.braleria.model.lInterface.ILookupModel;
import com.braleria.model.listModel.AListModel;
import com.braleria.model.other.DataRowModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.util.Properties;
import java.util.Vector;

/**
 * <p>Description: 表内卡片编辑模型类</p>
 */
public class BillInTableEditModel extends BillBaseOperationModel {
    /**
     * Shared DataCheckModel used by checkDelBodyValue to fetch delete-check rules; finalize sets
     * it to null.
     */
    private DataCheckModel m_dataCheckModel = DataCheckModel.getDataCheckModel();

    /**
     *
     * @param model BillModel
     */
    public BillInTableEditModel(BillModel model) {
        m_billModel = model;
        setIAReport(m_billModel);
        m_fields = m_billModel.getBodyFields();
        // setFields runs only when the bill has at least one body field; an empty list leaves it
        // uncalled.
        if (m_fields.size() > 0) {
            setFields(m_fields);
        }
    }

    /**
     *
     * @param model BillModel
     * @param idValue Object
     * @param fieldValue String
     * @param isItem boolean
     * @param tempCondition String
     */
    public BillInTableEditModel(BillModel model, Object idValue,
                                String fieldValue, boolean isItem, String
                                tempCondition) {
        m_billModel = model;
        m_tempCondtion = tempCondition;
        m_idValue = idValue;

        m_fieldValue = fieldValue;
        setIAReport(m_billModel);
        m_fields = m_billModel.getBodyFields();
        EditField keyField = m_billModel.getKeyField();
        String keyName = keyField.getName();
        if (m_fields.size() > 0) {
            setFields(m_fields);
        }

        // For the key field, the id is parsed as a number ("12.0" gives 12), and the bill loads
        // only for a positive id or a non-blank temp condition, so id 0 with an empty condition
        // loads nothing. Any other field always loads by its value. A parse or load failure is
        // logged and not thrown.
        try {
            if (fieldValue.equalsIgnoreCase(keyName)) {
            	int idKey=0;
                try{
                	idKey = Double.valueOf(idValue.toString()).intValue();
                	if (idKey > 0 ||
                            m_tempCondtion.trim().length() > 0) {
                          loadBillValue(fieldValue, idValue);
                  }
                }catch(Exception e){
                    Log.error("BillInTableEditModel", e);
              
                }
              
            }else {
                loadBillValue(fieldValue, idValue);
            }
        } catch (Exception ex) {
            Log.error("BillInTableEditModel", ex);
        }


        // For an item, the bill is loaded again by the key field's current value. An unparsable
        // value leaves idKey at 0, so the load then happens only when the temp condition is
        // non-blank.
        if (isItem) {
            Object value = keyField.getValue();
            int idKey=0;
            try{
                idKey = Double.valueOf(value.toString()).intValue();
            }catch(Exception e){
            }
            
            try {
                if (idKey >0|| 
                    m_tempCondtion.trim().length() > 0) {
                    loadBillValue(keyName, new Integer(idKey));
                }
            } catch (Exception ex) {
                Log.error("BillInTableEditModel", ex);
            }
        }

        // Runs after the loads so the processed rows and the total model reflect the data just
        // loaded.
        processDataSource(getDataSourceVector());
        getTotalModel().setDataSourceVector(getTotalVector());
    }

    /**
     *
     * @param value BillModel
     * @param model AListModel
     */
    public BillInTableEditModel(BillModel value, AListModel model) {
        // Delegates everything to the parent; unlike the other constructors it neither reads body
        // fields nor loads data here.
        super(value, model);
    }

    /**
     * 在表内编辑卡片模型中，真正完成的增加表体行
     */
    public void addBodyRow() {
        // Adding rows is a no-op when isCanAddRow refuses.
        if (!isCanAddRow()) {
            return;
        }
        // While this flag is set, setValueAt skips its own row-adding branch, so the values that
        // addBodyRow fills in cannot start another addBodyRow.
        m_isLoadChange = true;
        int rowCount = getRowCount();
        // The new row index is the data-row count. If an operation record already exists there,
        // such as a trailing placeholder, it is reused with operation 0. For example, with 3 data
        // rows and a placeholder record at index 3, record 3 is reused.
        m_BodyRow = getDataMaxRows() ;
        if (rowCount > m_BodyRow) {
            ListDataRowModel listRowModel = (ListDataRowModel) m_operationVector.
                                            get(m_BodyRow);
            listRowModel.setOperation(0);
            addCheckRow(listRowModel, false);
        } else if (m_BodyRow < m_operationVector.size()) {
            ListDataRowModel listRowModel = (ListDataRowModel) m_operationVector.
                                            get(m_BodyRow);
            listRowModel.setOperation(0);
            addCheckRow(listRowModel, false);
        }
        else if (m_BodyRow < m_operationVector.size()) {
            ListDataRowModel listRowModel = (ListDataRowModel) m_operationVector.
                                            get(m_BodyRow);
            listRowModel.setOperation(0);
            addCheckRow(listRowModel, false);
        } else {
            // No record exists at the new index, so one is appended to keep one record per row.
            ListDataRowModel listRowModel = new ListDataRowModel(0);
            m_operationVector.add(listRowModel);
            addCheckRow(listRowModel, false);
        }
        fillBodyNewValue();
        editfillDataSourceWidthNull();
        m_isLoadChange = false;
        // Moves the cursor to the row just added.
        setOPerationCur(m_BodyRow, false);

    }

    public void addNewRows(Vector dataRow) {
        super.addNewRows(dataRow);
        // After the parent adds rows, a blank trailing row may be appended when the cursor is near
        // the end of the page.
        fillNewNullRow();
    }

    public void cancelItemOperation() {
        super.cancelItem();
        // Does nothing when the cursor does not point at an existing operation record.
        if (m_BodyRow < 0 || m_BodyRow > m_operationVector.size() - 1) {
            return;
        }
        ListDataRowModel listRowModel = (ListDataRowModel) m_operationVector.
                                        get(m_BodyRow);
        boolean isUpdate = false;
        // A record in state 1 is treated as an updated row whose field values can be reverted.
        if (listRowModel.getState() == 1) {
            isUpdate = true;
        }
        // In model state 3, which also makes every cell non-editable, nothing is reverted.
        if (m_state == 3) {
            return;
        }

        // A row that was new is dropped entirely from both the table and the operation vector, and
        // the cursor steps back one row (row 5 becomes 4).
        if (getCurRowNew(m_BodyRow)) {
            removeRow(m_BodyRow);
            m_operationVector.remove(m_BodyRow);
            editfillDataSourceWidthNull();
            m_BodyRow--;
            fireTableDataChanged();
            return;
        }

        // Only updated rows get their values restored; other states keep their current values.
        if (!isUpdate) {
            return;
        }
        super.cancelItem();
        Vector bodyFields = m_billModel.getBodyFields();
        int size = bodyFields.size();
        // Each field's old value becomes its current value again, its checked flag is cleared, and
        // the cell is written back and repainted.
        for (int i = 0; i < size; i++) {
            EditField field = (EditField) m_fields.get(i);
            String name = field.getName();
            Object value = field.getOldValue();
            field.setValue(value);
            field.setOldValue(value);
            setDataChecked(field, false);
            setValueAt(value, m_BodyRow, name);
            int col = getNameColNum(name);
            if (m_BodyRow >= 0)
                fireTableCellUpdated(m_BodyRow, col);
        }
    }

    /**
    * 检查表体删除数据
    * @param checkNo int
    * @throws SQLStatementException
    */
   public void checkDelBodyValue(int checkNo) throws
           SQLStatementException {

       Vector checkDatas = null;

       try {
           // Fetches the delete rules for this bill's key ID and system ID. It stores the current
           // m_state in the context under #IOPERATIONTYPE# so the rules can read it, then
           // evaluates the rules with checkNo. Rule exceptions reach the caller.
           checkDatas = m_dataCheckModel.getBillItemDelFields(m_billModel.
                   getKeyID(), m_billModel.getSystemID());
           m_ctx.put("#IOPERATIONTYPE#", new Integer(m_state));
           DataCheck.checkDataRule(checkDatas, m_billModel, m_ctx, checkNo);

       } catch (SQLStatementException ex) {
           throw ex;
       }
   }

    /**
     * 把当前行的所有的数据都拷贝，然后将初选的Key设置为空
     */
    public void copyBodyRow() {
        // A cursor outside 0..data-row count is clamped to the data-row count.
        int maxRow = getDataMaxRows();
        if (m_BodyRow > maxRow || m_BodyRow < 0) {
            m_BodyRow = maxRow;
        }
        Vector row = getRow(m_BodyRow);
        if (row == null) {
            return;
        }
        int size = row.size();
        Vector newRow = new Vector(size);
        // Builds a new row vector holding the same cell objects as the source row.
        for (int i = 0; i < size; i++) {
            newRow.add(row.get(i));
        }
        int rowCount = getRowCount();
        // If a record already exists at the data-row count (the placeholder), the copy is inserted
        // there and that record is reused with operation 0. Otherwise the copy goes before the
        // last table row and a new record is appended. For example, with 3 data rows and a
        // placeholder record at index 3, the copy is inserted at 3.
        if (maxRow < m_operationVector.size()) {
            insertRow(maxRow, newRow);
            ListDataRowModel listRowModel = (ListDataRowModel) m_operationVector.
                                            get(maxRow);
            listRowModel.setOperation(0);
            addCheckRow(listRowModel, false);
        } else {
        	maxRow = rowCount - 1;
            insertRow(maxRow, newRow);
            ListDataRowModel listRowModel = new ListDataRowModel(0);
            m_operationVector.add(listRowModel);
            addCheckRow(listRowModel, false);
        }
        m_BodyRow = maxRow;
        // The copy's key is cleared, as the method's own comment states, and the cursor moves onto
        // the copy.
        clearKeyValue(maxRow);
        setDataSourceXH(maxRow);
        editfillDataSourceWidthNull();
        setOPerationCur(m_BodyRow, false);
    }

    /**
     * 删除当前表体行
     */

    public void deleteBodyRow() {
        super.deleteBodyRow();

        // Any non-zero model state becomes 1 after a delete, and the context is updated to match.
        if (m_state != 0) {
            m_state = 1;
            m_ctx.put("#IOPERATIONTYPE#", new Integer(m_state));
        }
        int maxRows = getDataMaxRows();
        // Clamps the cursor to the data-row count; a still-negative cursor means there is nothing
        // to delete.
        if (m_BodyRow > maxRows || m_BodyRow < 0) {
            m_BodyRow = maxRows;
        }
        if (m_BodyRow < 0) {
            return;
        }


            if (m_BodyRow >= 0 && m_BodyRow < m_operationVector.size()) {
                ListDataRowModel listRow = (ListDataRowModel)
                                           m_operationVector.
                                           get(m_BodyRow);
                // Placeholder rows (state 4) are never deleted.
                if (listRow.getState() == 4) {
                    return;
                }

                m_operationVector.remove(m_BodyRow);
                // Rows whose state is not 0 are saved in m_fieldDel, and listeners receive
                // #DATACHANGED# and #DELDATASIZE# with the count. Rows in state 0 are just
                // dropped. getRow is read before the data-source row is removed below.
                if (listRow.getState() != 0) {
                    Vector row = getRow(m_BodyRow);
                    m_fieldDel.add(row);
                    m_propertyEnable.firePropertyChange(
                            "#DATACHANGED#", 0, 1);
                    m_propertyEnable.firePropertyChange(
                            "#DELDATASIZE#", 0, m_fieldDel.size());
                }

            }
            // The data-source row is removed after its operation record, keeping both lists
            // aligned.
            getDataSourceVector().remove(m_BodyRow);
            fireTableRowsDeleted(m_BodyRow, m_BodyRow);
            // When the last data row was deleted, the cursor now equals the row count and steps
            // back one.
            if (m_BodyRow == getDataMaxRows()) {
                m_BodyRow--;
            }

         editfillDataSourceWidthNull();
    }

    private void fillNewNullRow() {
        // Appends a blank row only when the cursor is at or past pageSize-2; with a page size of
        // 20, that means row 18 or later.
        if( m_BodyRow<m_billModel.getPageSize()-2){
           return;
        }
        int cols = getFields().size();
        Vector row = new Vector(cols);
        for (int j = 0; j < cols; j++) {
            row.add(null);
        }
        getDataSourceVector().add(row);
        // The blank row of nulls, one per column, gets a state-4 record so the other methods treat
        // it as a placeholder.
        ListDataRowModel listRowModel = new ListDataRowModel(4);
        m_operationVector.add(listRowModel);
        if (m_BodyRow >= -1)
            fireTableCellUpdated(m_BodyRow + 1, 0);
    }

    @SuppressWarnings("static-access")
	protected void finalize() throws Throwable {
        m_dataCheckModel = null;
        super.finalize();
    }

    /**
     * 初始化模型信息，并调用父类的模型初始化函数
     *
     * @param idValue Object
     * @param fieldValue String
     * @param tempCondition String
     * @param ctx Properties
     */
    public void initModel(Object idValue,
                          String fieldValue, String tempCondition,
                          Properties ctx) {
       
        // Sets the context first, then loads with the same key-field rules as the five-argument
        // constructor, but with no item reload.
        setCtx(ctx);
        m_tempCondtion = tempCondition;
        m_idValue = idValue;
        m_fieldValue = fieldValue;
        EditField keyField = m_billModel.getKeyField();
        String keyName = keyField.getName();

        try {

            if (fieldValue.equalsIgnoreCase(keyName)) {
            	int idKey=0;
                try{
                	idKey = Double.valueOf(idValue.toString()).intValue();
                	if (idKey > 0 ||
                            m_tempCondtion.trim().length() > 0) {
                          loadBillValue(fieldValue, idValue);
                  }
                }catch(Exception e){
                    Log.error("BillInTableEditModel", e);
              
                }
              
            } else {
                loadBillValue(fieldValue, idValue);
            }
        } catch (Exception ex) {
            Log.error("BillInTableEditModel", ex);
        }

        processDataSource(getDataSourceVector());
        getTotalModel().setDataSourceVector(getTotalVector());
    }

    /**
     * 是否可以编辑，只要有此片中的一个字段 不是只读 或 否编辑的字段，就可以
     * @return boolean
     */
    public boolean isCanEdit() {
        // Returns true at the first field that is both shown and not read-only, and false when
        // there are no fields. A hidden field never counts, even when it is editable.
        int size = getFields().size();
        for (int i = 0; i < size; i++) {
            EditField field = (EditField) getFieldModel(i);
            if (field.isShow() && (!field.isReadOnly())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 添加单元格是否被允许编辑的限制
     * @param row int
     * @param col int
     * @return boolean
     */
    public boolean isCellEditable(int row, int col) {
        // Rows at or beyond the data-row count are locked when rows cannot be added.
        int maxRows = getDataMaxRows();
        if (!isCanAddRow() && row >= maxRows) {
            return false;
        }
        if (!isCurRowCanEdit()) {
            return false;
        }

        if (row < 0) {
            return false;
        }

        if (m_state == 3) {
            return false;
        }
        // Querying the row just past the last record appends a state-4 record, so this check can
        // grow m_operationVector by one.
        if (row == m_operationVector.size()) {
            ListDataRowModel listDataModel = new ListDataRowModel(4);
            m_operationVector.add(listDataModel);
        } else if (row > m_operationVector.size()) {
            return false;
        }
        ListDataRowModel listDataModel = (ListDataRowModel) m_operationVector.
                                         get(row);
        // A non-placeholder row is editable when its field is not read-only and isEdit is true.
        if( listDataModel.getState()!=4)
        {
           EditField field = (EditField) getFieldModel(col);
           boolean isReadOnly = !field.isReadOnly();
           isReadOnly = isReadOnly & field.isEdit();
           return isReadOnly;
        }
        
        // A placeholder row is editable only when the row above it is real, so only the first
        // blank row after the data opens. With no cursor in state 0, placeholder row 0 of an empty
        // bill also opens. Every other case returns false.
        if(m_BodyRow>-1 && row>0)
        {
            listDataModel = (ListDataRowModel) m_operationVector.get(row-1);
            if( listDataModel.getState()!=4)
            {
               EditField field = (EditField) getFieldModel(col);
               boolean isReadOnly = !field.isReadOnly();
               isReadOnly = isReadOnly & field.isEdit();
               return isReadOnly;
            }
        }else if(m_state==0 && row==0)
        {
            EditField field = (EditField) getFieldModel(col);
            boolean isReadOnly = !field.isReadOnly();
            isReadOnly = isReadOnly & field.isEdit();
            return isReadOnly;
        }
        return false;
    }

    /**
     * 修改当前行是否被允许编辑的逻辑
     * @return boolean
     */
    public boolean isCurRowCanEdit() {

        // With no current row, editing is allowed.
        if (m_BodyRow < 0) {
            return true;
        }
        boolean value = super.isCurRowCanEdit();
        // The parent's answer is used only when none of the shortcuts below apply; the trailing
        // new row and records in states 0 to 3 are always editable.
        if (m_BodyRow == getDataMaxRows()) {
            return true; // 最后新增行，可以编辑
        }

        if (m_BodyRow < m_operationVector.size()) {
        ListDataRowModel listDataModel = (ListDataRowModel)
                                         m_operationVector.get(m_BodyRow);

        if (listDataModel.getState() <= 3) {
            return true; // 准备选择表中的数据，做为补加的数据
        }
        }
        return value;
    }


    /**
     * 模型的数据和控制内容
     *
     * @param tempValue Object
     * @param row int
     * @param col int
     */
    public void setValueAt(Object tempValue, int row, int col) {
        boolean isLoad = false;
        boolean isValueChanged = false;      
        // Compares old and new values with null handling: null to "" counts as a change, while "a"
        // to "a" does not.
        Object oldValue = getValueAt(row, col);
        if (((oldValue == null) && (tempValue != null)) || ((oldValue != null) && (tempValue == null)) ||
            ((null != oldValue) && (!oldValue.equals(tempValue)))) {
        	 
            isValueChanged = true;
        }
        try {
            if (row < 0) {
                return;
            }

            // In state 3, or before loading has ended, the value is stored directly without any of
            // the edit logic below.
            if (m_state == 3 || (!isEndLoad())) {
                super.setValueAt(tempValue, row, col);
                return;
            }            
            if (null != m_formEdit)
                m_formEdit.getIWindow().getStatusPanel().setMessage("");
            String fieldName = getField(col).getName();
            EditField field = m_billModel.getField(fieldName);
            Object value = tempValue;

            // A reference field that is not ref-editable accepts a value only while m_isRefLoad is
            // set. The flag is reset on every call, so it allows a single write.
            if ((field.getDisplayType() == EditType.RefType) &&
                ( !field.isRefEdit()) ) {
                //对于参照类型施加限制
                if (m_isRefLoad) {
                    super.setValueAt(value, row, col);
                    field.setValue(value);
                    isLoad = true;
                }
            } else {
                super.setValueAt(value, row, col);
                field.setValue(value);
                isLoad = true;
            }

            m_isRefLoad = false;
            boolean isFill = false;
            // Without an operation record for the row, processing stops after the value is stored.
            if (row > m_operationVector.size() - 1) {
                return;
            }
            ListDataRowModel listModel = (ListDataRowModel) m_operationVector.get(
                    row);
            int maxRows = getDataMaxRows();
            // Typing into the placeholder at the data-row count turns it into a real row through
            // addBodyRow and reselects the cell. An earlier row is marked operation 1 instead.
            if (!m_isLoadChange) {
                   if (row == maxRows && listModel.getState() == 4 ) {
	                    isFill = true;
	                    addBodyRow();
	                    if ( null != m_formEdit && null != m_formEdit.getTableDisplay() )
	                   	 m_formEdit.getTableDisplay().getTable().changeSelection(row,col,
	                                 false, false);
	                    if (row >= 0)
	                        fireTableCellUpdated(row, col);
                    
                } else if (row < maxRows) {
                    listModel.setOperation(1);
                }
            }
            if (m_BodyRow != row) 
            	fillBodyValue2(row);

            // For body-type bills outside a load change: a newly filled row reloads bill values
            // and reports the new row count; otherwise #DATACHANGED# fires. Edit expressions run
            // only when a cell editor is active and the value actually changed.
            if (m_billModel.getBillType() == ModelConstant.BILLTYPE_BODY && !m_isLoadChange) {
                if (isFill && isLoad) {
                    editloadBillValue(m_BodyRow, field, value);
                    m_propertyEnable.firePropertyChange("#MODELDATASIZE#", -1, getDataMaxRows());
                 } else {
                    m_propertyEnable.firePropertyChange("#DATACHANGED#", 1, 2);

                }
                if (null != pvTable && pvTable.getCellEditor() != null) {
                    m_expressfields.removeAllElements();
                    if( isValueChanged ){
                        //执行编辑公式
                        setValueExpress(m_BodyRow, fieldName, false);
                    }
                }
                setTotalValue(false);
            }
            setTotalValue(false);
           
        } catch (Exception ex1) {
            // Errors are logged and never reach the table.
            Log.error("setValueAt", ex1);

        }
    }

    /**
     * 当前行被修改了，将当前行上的内容改成 更新
     */
    public void updateBodyRow() {
        // Marks the current row's record with operation 1; an out-of-range cursor does nothing.
        if (m_BodyRow < 0 || m_BodyRow > m_operationVector.size() - 1) {
            return;
        }
        ListDataRowModel listRow = (ListDataRowModel) m_operationVector.get(
                m_BodyRow);
        
        listRow.setOperation(1);
    }


    /**
     * 当表体的值改变后，将默认行的值进行更新
     * @param e PropertyChangeEvent
     * @throws PropertyVetoException
     */
    public void vetoableChange(PropertyChangeEvent e) throws PropertyVetoException {
         // The property name is a field name; fieldLocal 0 marks a body field.
         Object value = e.getNewValue();
         String editField = e.getPropertyName();
         EditField fieldTemp = m_billModel.getField(editField);
         boolean isBodyField = false;
         if( fieldTemp.getFieldLocal()==0)
         {
        	 isBodyField = true;
         }

         if (!m_fieldName.equalsIgnoreCase(editField)) {
             m_fieldName = e.getPropertyName();
         }
         
         // String values are trimmed, so " a " is handled as "a".
         if (value instanceof String)
 	        value = String.valueOf(value).trim();

         // Editing a body field while the cursor sits on a placeholder moves the cursor to the
         // data-row count, fills default values, and may append a further blank row.
         if( m_BodyRow>-1 && m_operationVector.size()>m_BodyRow && isBodyField)
         {
            ListDataRowModel listRowModel =(ListDataRowModel)  m_operationVector.get(m_BodyRow);
            if(listRowModel.getState()==4)
            {
                m_BodyRow = getDataMaxRows() ;
                fillBodyNewValue();
                fillNewNullRow();
            }
         }

		 setItemsUpdate(editField);
         // For lookup values, the id and text come from the DataRowModel itself or from row 0 of
         // an AhTableModel, and are then written with the lookup's table model.
         if ((null !=value) && (value instanceof ILookupModel)) {
             AhTableModel tempModel = null;
             String strValue =  "";
             int idkey = 0;
             if (value instanceof DataRowModel) {
                 strValue =  ( (DataRowModel) value).toString();
                 idkey =  ( (DataRowModel) value).getKeyID();
             }
             if( value instanceof AhTableModel )
             {
            	 DataRowModel dataRow = ((AhTableModel)value).changeDataRowModel(0);
                 strValue =  dataRow.toString();
                 idkey  = dataRow.getKeyID();
             }
             
             tempModel = ((ILookupModel) value).getTableModel();
             setDataValue(tempModel, idkey, strValue, null,  fieldTemp,  " ");
         } else {
        	 // Other values are loaded into the current row. A blank value for a reference field
        	 // also clears its linked fields.
        	 editloadBillValue(m_BodyRow,fieldTemp,value);
             if ((value == null || value.toString().trim().length() == 0) && fieldTemp.getDisplayType()==EditType.RefType  ) {
            	clearLnkFieldValue( editField);
            }
         }
         
		  // A check failure is caught and shown in the status panel, not propagated. The message
		  // uses 1-based positions, so cursor 2 and column 4 give row 3, column 5.
		  try {
			  if( null != m_formEdit )
				  checkEditFieldValue(fieldTemp,value);
	          EditLogicManger.changeEditCondition(fieldTemp.getName(), m_ctx,  m_billModel, m_formEdit);
	      } catch (SQLStatementException ex) {
	          Log.error("setValueAt", ex);
	          int col = getNameColNum(fieldTemp.getName());
			  String statusMessage = Misc.message(ex);
	        String title = "" ; 	
	          if( col>= 0)
	          {
	          title = getField(col).getTitle();
	          
	      	int tempRow = m_BodyRow + 1 ;
	   		int tempCol = col + 1 ;

			statusMessage = new StringBuffer(
		              BundleData.getString("第"))
		              .append(tempRow)
		              .append(BundleData.getString("行,第"))
		              .append(tempCol).append(
		              BundleData.getString("列的")
		              )
		              .append(title).append(BundleData.getString("有"))
		              .append(":").append(Misc.message(ex)).toString();
	        
	          }
	          
	          if( null != m_formEdit )
	              m_formEdit.getIWindow().getStatusPanel().setMessage(statusMessage);
	      }
          
		  // Clears the field's checked flag. Totals are recomputed only for body fields, and
		  // #DATACHANGED# fires unless the model is in state 3.
		  setDataChecked(fieldTemp, false);
		  if( isBodyField)
		      setTotalValue(false);  
         if (m_state != 3)
             m_propertyEnable.firePropertyChange("#DATACHANGED#", 1, 2);

     }
}
