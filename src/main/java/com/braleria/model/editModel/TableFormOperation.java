/*
 * Presents one edit form as a two-column Swing table model, with the title and value of each shown
 * field, and drives the record editing cycle over a list data source. Navigation moves m_selectRow
 * through the ListTableModelOperation rows and copies that row into the FormModel fields. addNew
 * and copyData prepare a new record, and vetoableChange takes edits from the view. Field edits
 * pass through uniqueness, layer-code and data-check rules before edit actions and value
 * expressions run. Saving goes through AEditModelDB and writes the form back into the list row.
 * ctx and m_dataSource start null, so setCtx and setDataSource must be called before navigating,
 * checking or saving.
 */
package com.braleria.model.editModel;

import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.editDB.AEditModelDB;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.AEditor;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.EditLogicManger;
import com.braleria.model.Util.Env;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.Misc;
import com.braleria.model.Util.SystemEnv;
import com.braleria.model.baseModel.AhTableModel;
import com.braleria.model.baseModel.EditType;
import com.braleria.model.baseModel.ListDataSource;
import com.braleria.model.baseModel.ModelUtil;
import com.braleria.model.billModel.EditField;
import com.braleria.model.billModel.EditUtil;
import com.braleria.model.billModel.FormModel;
import com.braleria.model.dataCheck.ActionFactor;
import com.braleria.model.dataCheck.DataChckRule;
import com.braleria.model.dataCheck.DataCheck;
import com.braleria.model.dataCheck.DataCheckModel;
import com.braleria.model.dataCheck.EditActionModel;
import com.braleria.model.extModel.AhColumnLayerRules;
import com.braleria.model.iDataSource.ITableColumn;
import com.braleria.model.iDataSource.ITableModel;
import com.braleria.model.lInterface.ILookupModel;
import com.braleria.model.listModel.AListModel;
import com.braleria.model.listModel.ListField;
import com.braleria.model.other.DataRowModel;

import java.sql.SQLException;
import java.util.Map;
import java.util.Vector;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Serves two roles: as a TableModel its rows are the shown form fields and its columns come from
 * the two-entry width array, and as an edit model it keeps the current record, the operation state
 * and the link to the list rows.
 */
public class TableFormOperation extends AEditModel implements TableModel,ITableModel{
	/**
	 * Filled lazily and shared by all instances; the classModel initializer sets both on first
	 * construction, and getColumnClass falls back to objectClass.
	 */
	static Class objectClass;
	static Class stringClass;
	// edit state: 0 new, 1 modify, 2 delete, 3 browse
	private int m_state = 3;
	/**
	 * Name of the field most recently changed through vetoableChange, taken from the event's
	 * property name.
	 */
	private String m_fieldName = "";
	/**
	 * Row index in the data source's visible rows, or -1 when nothing is selected.
	 */
	private int m_selectRow = -1;
	private FormModel m_formModel;
	/**
	 * Both models come from static factory methods, so they are shared by every instance.
	 */
	private DataCheckModel m_dataCheckModel = DataCheckModel.getDataCheckModel();
	private EditActionModel m_EditActionModel = EditActionModel.getEditActionModel();
	/**
	 * Fires "#DATACHANGED#" to listeners registered through addUpdateDataListener; the old and new
	 * ints always differ (1 to 2, or 1 to 0 before a write-back), so PropertyChangeSupport never
	 * suppresses the event.
	 */
	protected java.beans.PropertyChangeSupport m_propertyEnable = new java.beans.PropertyChangeSupport (this);
	/**
	 * Whole-record check rules, built on the first checkSaveValue call and reused by later saves.
	 */
	private Vector dataChecks = null;
	// fields shown in the form table
	private Vector fields = new Vector(10);
	private AListModel m_model = null;
	/**
	 * Properties shared with the form model; it holds field values and "#IOPERATIONTYPE#", which
	 * is set to m_state before each rule or expression runs.
	 */
	private java.util.Properties ctx = null;
	private ListTableModelOperation m_dataSource = null;
	private DataRowModel m_refModel = null;
	/**
	 * Its length of two sets getColumnCount and bounds every per-column lookup: getColumnClass,
	 * getColumnName and getWidth.
	 */
	private int[] width = {100, 200};
	/**
	 * Column 0 holds titles as String, and column 1 holds values of any type as Object.
	 */
	private Class[] classModel = {stringClass == null ? stringClass = classForName("java.lang.String") : stringClass,
	objectClass == null ? objectClass = classForName("java.lang.Object") : objectClass};
	private String[] titles = {BundleData.getString("\u6807\u9898"),BundleData.getString("\u503c")};
	/**
	 * Keeps only fields with isShow, in form order, so table row i is the i-th shown field and not
	 * the i-th form field.
	 */
	public TableFormOperation(AListModel listModel) {
		m_model = listModel;
		m_formModel = listModel.getEditFormModel();
		Vector tempFields = m_formModel.getFields();
		int size = tempFields.size();
		for (int i = 0; i < size; i++){
			EditField field = (EditField) tempFields.get(i);
			if (field.isShow()){
				fields.add(field);
			}
		}
	}
	public void MoveBottom() {
		// With an empty data source this gives -1, and setEditFieldValue then loads nothing.
		m_selectRow =m_dataSource.getRowCount() - 1;
		m_state =  3;
		setEditFieldValue(m_selectRow, false);
	}
	public void MoveNext() {
		// Clamps at the last row: with 5 rows and row 4 selected, the selection stays 4.
		// setEditFieldValue then overrides the state set here and leaves it at 1.
		if (m_selectRow < m_dataSource.getRowCount() - 1) {
			m_selectRow = m_selectRow + 1;
		} else {
			m_selectRow = m_dataSource.getRowCount() - 1;
		}
		m_state = 3;
		setEditFieldValue(m_selectRow, false);
	}
	public void MovePre() {
		// At row 0 or -1 the selection does not move.
		if (m_selectRow > 0) {
			m_selectRow = m_selectRow - 1;
		}
		m_state =  3;
		setEditFieldValue(m_selectRow, false);
	}
	public void MoveTop() {
		m_selectRow = 0;
		m_state = 3;
		setEditFieldValue(m_selectRow, false);
	}
	public void addNew() {
		// Defaults are applied first, and values from the reference row then overwrite the linked
		// fields.
		m_state = 0;
		setDefaultValue();
		if (null != m_refModel) {
			setLnkValue();
		}
		m_propertyEnable.firePropertyChange("#DATACHANGED#", 1, 2);
	}
	public void addNewRows(java.util.Vector data) {
	}

	public void addTableModelListener(TableModelListener l) {
	}

	public synchronized void addUpdateDataListener(
			java.beans.PropertyChangeListener l) {
		m_propertyEnable.addPropertyChangeListener(l);
	}

	/**
	 * Reloads the selected row into the form, which discards edits and resets old values and
	 * checked flags.
	 */
	public void cancelOperation() {
		m_state = 3;
		setEditValue();
	}
	public void checkDelValue(int checkNo) throws SQLStatementException {
		java.util.Vector checkDatas = null;
		try {
			checkDatas = m_dataCheckModel.getDelFields(m_formModel.getKeyID(), m_formModel.getSystemID());
			// The state becomes delete before the rules run, so they read 2 from
			// "#IOPERATIONTYPE#"; it stays 2 after this returns.
			m_state = 2;
			ctx.put("#IOPERATIONTYPE#", new Integer(m_state));
			DataCheck.checkDataRule(checkDatas, m_formModel, ctx,checkNo);
		} catch (SQLStatementException ex) {
			throw ex;
		}
	}
	/**
	 * Validates a single field value.
	 */
	public boolean checkEditFieldValue(EditField field,Object value) throws SQLStatementException {
		int idField = field.getKeyID();
		if ( value != null && value.equals(field.getOldValue()) ) return true;
		java.util.Vector checkDatas = null;
		try {
			checkUnique(field,value);
			if ( field.getlngRefGroup() > 0){
				checkRefUnique(field.getName(),field.getlngRefGroup());
			}
			String code="";
			// The layer code check uses the passed value or, when it is null, the field's current
			// value; if both are null it checks "".
			if ( value == null ) {
				if ( null != field.getValue() )
					code = field.getValue().toString();
			}
			else code = String.valueOf(value);
			AhColumnLayerRules.checkCode(field.getKeyID(),code,field.getSystemID());
			checkDatas = m_dataCheckModel.getFieldCheck(idField, m_formModel.getSystemID());
			ctx.put("#IOPERATIONTYPE#", new Integer(m_state));
			DataCheck.checkDataRule(checkDatas, m_formModel,ctx,0);
			processAndCallOut(field.getKeyID());
			setValueExpress(field.getName());
			// A value that ModelUtil.comp treats as equal to null leaves the field unchecked, so
			// checkFieldItem runs its rules again at save time.
			if (ModelUtil.comp(value,null) == 0) {
				field.setChecked(false);
			} else {
				field.setChecked(true);
			}
			return true;
		} catch (java.sql.SQLException ex) {
			throw new SQLStatementException(ex.getLocalizedMessage(),ex
					.getErrorCode());

		}
	}
	/**
	 * Runs the per-field rules only for shown fields that checkEditFieldValue has not already
	 * marked checked.
	 */
	private void checkFieldItem() throws SQLStatementException {
		ctx.put("#IOPERATIONTYPE#", new Integer(m_state));
		int size = m_formModel.getFields().size();
		try {
			for (int i = 0; i < size; i++) {
				EditField field = m_formModel.getField2(i);
				if (field.isShow()) {
					if (!field.isChecked()) {
						int idField = field.getKeyID();
						java.util.Vector checkDatas = m_dataCheckModel
								.getFieldCheck(idField, m_formModel.getSystemID());
						DataCheck
								.checkDataRule(checkDatas, m_formModel, ctx,0);
					}
				}
			}
		} catch (SQLStatementException ex) {
			throw ex;
		}
	}
	
	/**
	 * Only fields that are both isForbid and isShow are required. A required field fails when its
	 * value is null, a number equal to zero (Integer 0 compares as 0.0), the text "null" in any
	 * case, or blank text. The error carries code 400 and the mandatory prefix plus the localized
	 * title.
	 */
	protected void checkNeedInputField(EditField field) throws SQLStatementException{
		boolean isTrue = true;
		String temp = "";
		if ( field.isForbid() && field.isShow()){
			Object value = field.getValue();
			if ( value == null) 
				isTrue = false;
			else if (value instanceof Number){
				Double temp2 = new Double(value.toString());
				if ( ModelUtil.comp(new Double(0),temp2) == 0 )
				isTrue = false;
			}
			else if ( value.toString().equalsIgnoreCase("null") || value.toString().trim().length() == 0)
				isTrue = false;
		}
		if (  ! isTrue){
			temp = new StringBuffer(AEditor.strMandatory).append(BundleData.getUserString(field.getTitle())).toString();
			throw new SQLStatementException(temp,400);
		}
	}
	/**
	 * Goes over every form field, hidden ones included: uniqueness first, then the required-value
	 * check.
	 */
	private void checkNeedInputField() throws SQLStatementException{
		int size = m_formModel.getFieldCount();
		for ( int i = 0; i < size; i ++ ){
			EditField field = m_formModel.getField2(i);
			checkUnique(field,field.getValue());
			checkNeedInputField(field);
		}
	}
	/**
	 * Rechecks uniqueness for every field in the given reference group, including the field that
	 * triggered it.
	 */
	private void checkRefUnique(String fieldName, int lngRef) throws SQLStatementException{
		int size = m_formModel.getFieldCount();
		for (int i = 0; i < size; i ++){
			EditField field = m_formModel.getField2(i);
			if ( field.getlngRefGroup() == lngRef)
				checkUnique(field,field.getValue());
		}
	}

	/**
	 * Checks run in order: rules of unchecked fields, uniqueness and required values, then the
	 * whole-record rules. The row argument is not read.
	 */
	public void checkSaveValue(int row, int checkNo) throws SQLStatementException {
		ctx.put("#IOPERATIONTYPE#", new Integer(m_state));
		try {
			checkFieldItem();
			checkNeedInputField();
			// The cached list reflects the checked flags at the first save and is reused
			// afterward.
			if (dataChecks == null) {
				dataChecks = new Vector(10);
				java.util.Vector dataTempCheck = getAllDataCheck();
				int size = dataTempCheck.size();
				// These two passes put rules with lngErr >= 0 first and negative ones last, each
				// kept in its own order: lngErr values [-1, 2, 0] become [2, 0, -1].
				for (int i = 0; i < size; i++) {
					DataChckRule dataRule = (DataChckRule) dataTempCheck.get(i);
					if ( dataRule.getLngErr() > -1 )
					dataChecks.add(dataRule);
				}
				for (int i = 0; i < size; i++) {
					DataChckRule dataRule = (DataChckRule) dataTempCheck.get(i);
					if ( dataRule.getLngErr() < 0 )
					dataChecks.add(dataRule);
				}
				dataTempCheck = null;
			}
			DataCheck.checkDataRule(dataChecks, m_formModel, ctx,checkNo);
		} catch (SQLStatementException ex) {
			throw ex;
		}
	}
	
	/**
	 * Fields not marked unique return at once. The key value is parsed through Double, so "12.0"
	 * gives 12; a null or unparsable key leaves 0. The unique condition is expanded by
	 * DataCheck.getCheckRule before the query, and a null value skips the query.
	 */
	private void checkUnique(EditField field,Object value) throws SQLStatementException {
		if (field.isUnique() == false) {
			return;
		}
		EditField keyField = m_formModel.getKeyField();
		String keyName = keyField.getEditColumName();
		String tableName = m_formModel.getTableName();
		String fieldName = field.getEditColumName();
		int intKeyValue = 0;
		Object keyValue = keyField.getValue();
		try {
			intKeyValue = new Double(keyValue.toString()).intValue();
		} catch (java.lang.Exception ex) {
		}

		String condition = field.getUniqueCondition();
		condition = DataCheck.getCheckRule(condition, m_formModel, ctx);
		if ( value != null )
		DataUtil.checkUnique(tableName, fieldName, value.toString(),keyName,
				intKeyValue, condition, field.getTitle(),m_formModel.getConnName());
	}

	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so the static field
	 * initializers can call this.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (java.lang.ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	// clears the values of all fields in the same reference group
	private void clearLnkFieldValue(String fieldName){
		int size = m_formModel.getFieldCount();
		int lngRefGroup = m_formModel.getField(fieldName).getlngRefGroup();
		// Group 0 means the field belongs to no group, so nothing is cleared.
		if ( lngRefGroup == 0 ) return;
		for ( int i = 0; i < size; i ++ ){
			EditField field = m_formModel.getField2(i);
			if ( field.getlngRefGroup() == lngRefGroup ) field.setValue(null);
		}
	}
	/**
	 * Affects only form fields mapped from list fields. A null old value keeps the short-circuit
	 * in checkEditFieldValue from passing, so every mapped field is checked again.
	 */
	private void clearOldValue(){
		int size = m_model.getFieldCount();
		for ( int i = 0; i < size; i ++){
			ListField listField = m_model.getField2(i);
			String editField = listField.getEditFieldName();
			if ( editField != null && !editField.equalsIgnoreCase("null") && editField.trim().length() > 0 ){
				EditField field = m_formModel.getField(editField);
				field.setOldValue(null);
				field.setChecked(false);
			}
		}
	}
	/**
	 * Keeps the current values as a new record; key 0 makes checkUnique compare against key 0, and
	 * state 0 is passed to the save.
	 */
	public void copyData() {
		m_state = 0;
		clearOldValue();
		m_formModel.getKeyField().setValue(new Integer(0));
		m_propertyEnable.firePropertyChange("#DATACHANGED#", 1, 2);
	}
	public void deleteSelectRow() throws SQLStatementException {
		Vector items=null;
		try{
			// The state is set before the actions are fetched, so the save runs as a delete; the
			// row leaves memory only if the save reports success.
			m_state = 2;
			items = m_EditActionModel.getEditActions(m_formModel.getKeyID(), m_formModel.getSystemID());
			if (saveEditInDataBase(items) ){
				removeDataSourceRow();
			}
		}catch (SQLStatementException ex) {
			throw ex;
		}
	}
	public void disposeBill() throws SQLStatementException {

	}
	// copies the edited form values into the list table model
	private void fillEditAndTableModel(){
		int size = m_model.getFieldCount();
		int row = -1;
		m_propertyEnable.firePropertyChange("#DATACHANGED#", 1, 0);
		// A new record is written at raw index equal to the vector size, which is the end of the
		// vector. The selection becomes the old visible row count, and that is the new row's
		// visible index. Existing rows map the visible index to a raw index through
		// getRowIDReadly.
		if ( m_state == 0 ){
			row = m_dataSource.getDataSourceVector().size();
			m_selectRow = m_dataSource.getRowCount();
			m_dataSource.addSelectRow(row);
		}
		else
			row = m_dataSource.getRowIDReadly(m_selectRow);
		// setStartLoad and setEndLoad bracket the per-column writes.
		m_dataSource.setStartLoad();
		for ( int i = 0; i < size; i ++ ){
			m_model.getField2(i).getName();
			String editField = m_model.getField2(i).getEditFieldName();
			if ( editField != null && !editField.equalsIgnoreCase("null") && editField.trim().length() > 0 ){
				Object value = m_formModel.getField(editField).getValue();
				int col = m_dataSource.getColFormEditToList(editField);
				// The list column is shifted left by one when the data source has a select column.
				if ( m_dataSource.isHaveSelect() )col --;
				m_dataSource.setValueAt(value,row,col);
			}
		}
		m_dataSource.setEndLoad();
		// A new row gets a row id only when the list has a filter tree id above 0. It then reloads
		// and fires an insert; an existing row fires an update.
		if ( m_state == 0 ){
			if ( m_model.getFilterTreeID() > 0)
			m_dataSource.addRowID(m_selectRow);
			m_dataSource.loadData();
			m_dataSource.fireTableRowsInserted(m_selectRow, m_selectRow);
		}
		else {
			m_dataSource.loadData();
			m_dataSource.fireTableRowsUpdated(m_selectRow, m_selectRow);
		}
		
	}
	/**
	 * Sets the next generated code on the first field that has a layer rule tip.
	 */
	private void fillNextCode(String value) throws SQLStatementException {
		// Returns at once unless the form's layer rule is automatic.
		boolean isAuto = AhColumnLayerRules.getMyObject().getLayerRule(
				m_formModel.getKeyID(), m_formModel.getSystemID()).isAuto();
		if (!isAuto)
			return;
		int size = m_formModel.getFieldCount();
		for (int i = 0; i < size; i++) {
			EditField field = m_formModel.getField2(i);
			int idField = field.getKeyID();
			String tip = AhColumnLayerRules.getEditFieldTip(idField,
					m_formModel.getSystemID()).trim();
			// The loop breaks after the first field with a non-empty tip, so at most one field
			// receives a generated code.
			if (tip.length() > 0) {
				if (null == value || value.trim().length() == 0)
					value = String.valueOf(field.getValue());
				String table = m_formModel.getTableName();
				String keyName = field.getEditColumName();

				try {
					String code = AhColumnLayerRules
							.getNextCode(idField, "", table, keyName, field
									.getSystemID(), field.getVisit(), this
									.getEditModel());
					field.setValue(code);
				} catch (SQLStatementException ex) {
					throw ex;
				}
				break;
			}
		}
	}
	/**
	 * Clears references before delegating to the superclass finalizer.
	 */
	protected void finalize() throws java.lang.Throwable {
		m_dataCheckModel = null;
		m_EditActionModel = null;
		m_propertyEnable = null;
		dataChecks = null;
		fields = null;
		m_model = null;
		ctx = null;
		m_formModel = null;
		m_dataSource = null;
		m_refModel = null;
		m_propertyEnable = null;
		width = null;
		classModel = null;
		titles = null;

		super.finalize();
	}
	/**
	 * Runs the layer code check for each field not yet marked checked and throws on the first
	 * failure. It then appends the form-level edit rules from getEditCheck. checkSaveValue orders
	 * the result and caches it.
	 */
	private Vector getAllDataCheck() throws SQLStatementException {
		java.util.Vector dataCheckAlls = new java.util.Vector(10);
		int size = m_formModel.getFieldCount();
		java.util.Vector checkDatas;
		for (int i = 0; i < size; i++) {
			EditField field = m_formModel.getField2(i);
			if ( ! field.isChecked() ){
				Object value = field.getValue();
				String code="";
				if ( value == null ) {
					if ( null != field.getValue() )
						code = field.getValue().toString();
				}
				else code = String.valueOf(value);
				AhColumnLayerRules.checkCode(field.getKeyID(),code,field.getSystemID());
				int idField = field.getKeyID();
				checkDatas = m_dataCheckModel.getFieldCheck(idField, m_formModel.getSystemID());
				if ( field.getValue() != value){
					int count = checkDatas.size();
					for (int j = 0; j < count; j ++){
						dataCheckAlls.add(checkDatas.get(j));
					}
				}
			}
		}
		checkDatas = m_dataCheckModel.getEditCheck(m_formModel.getKeyID(), m_formModel.getSystemID());
		int count = checkDatas.size();
		for (int j = 0; j < count; j ++){
			dataCheckAlls.add(checkDatas.get(j));
		}
		return dataCheckAlls;
	}

	public java.lang.Class getColumnClass(int col) {
		// An out-of-range column reports Object rather than failing.
		if (col < 0 || col >= width.length){
			return objectClass == null ? objectClass = classForName("java.lang.Object") : objectClass;
		}
		return classModel[col];
	}
	public int getColumnCount() {
		// fields becomes null only after finalize; until then the count is the length of width.
		if ( null == fields ) return 0;
		return width.length;
	}
	public String getColumnName(int col) {
		if ( col < 0 || col >= width.length){
			return "";
		}
		return titles[col];
	}

	public java.util.Properties getCtx() {
		return ctx;
	}

	public DataRowModel getCurDataRef() {
		return m_refModel;
	}

	public int getCurRow() {
		return m_selectRow;
	}

	public DataRowModel getDataRef() {
		return m_refModel;
	}

	/**
	 * Fetches the form model again from the list model if the reference has been cleared.
	 */
	public FormModel getEditModel() {
		if ( null == m_formModel)
		m_formModel = m_model.getEditFormModel();
		return m_formModel;
	}
	/**
	 * The index refers to shown fields and matches table rows; out-of-range indexes give null.
	 */
	public EditField getField(int i){
		if ( i < 0 || i > fields.size() - 1 ) return null;
		return (EditField)fields.get(i);
	}

	public AListModel getListModel() {
		return m_model;
	}

	/**
	 * Counts list rows, while getRowCount counts shown form fields.
	 */
	public int getListSize() {
		return m_dataSource.getRowCount();
	}
	public int getRowCount() {
		return fields.size();
	}

	public int getState() {
		return m_state;
	}
	public ITableColumn getTableColumn(int i) {
		return null;
	}
	/**
	 * Column 0 gives the title, and any other column gives the value.
	 */
	public Object getValueAt(int row, int col) {
		if ( row < 0 || row > fields.size() - 1 ) return null;
		EditField field = (EditField)fields.get(row);
		if ( col == 0 ) return field.getTitle();
		return field.getValue();
	}
	public int getWidth(int col) {
		if ( col < 0 || col >= width.length){
			return 0;
		}
		
		return width[col];
	}
	/**
	 * The title column and read-only fields are never editable. When a field has enable logic, the
	 * whole expression is evaluated with the current state in ctx, and the result decides.
	 */
	public boolean isCellEditable(int row, int columnIndex) {
		if ( columnIndex == 0) return false;
		if ( row < 0 || row > fields.size() - 1 ) return false;
		EditField field = (EditField)fields.get(row);
		boolean isTrue = ! field.isReadOnly();
		if ( isTrue ) {
			String temp = field.getEnableLogic();
			if ( temp.trim().length() > 0){
				ctx.put("#IOPERATIONTYPE#",new Integer(m_state));
				String express = field.getWholeEnableLogic();
				isTrue =  Env.execExpress(express,ctx,field.getVisit(),m_formModel.getConnName());
			}
		}
		return isTrue;
	}
	/**
	 * Edit actions bound to the field run only when at least one exists.
	 */
	private void processAndCallOut(int idField) throws SQLException {
		EditField field = m_formModel.getFieldFormID(idField);
		Vector items = m_EditActionModel.getFields(idField, field
				.getSystemID());
		if (items.size() > 0)
			ActionFactor.processEditAction(items, m_formModel, ctx, field,null,null,null);
	}
	/**
	 * 
	 *内存删除行
	 */

	private void removeDataSourceRow(){
		// A raw index of -1 skips the removal, but the table is still filtered again. The
		// selection moves up one row unless it is already at the top, and the form reloads from it
		// before the data reloads.
		int row = m_dataSource.getRowIDReadly(m_selectRow);
		if ( row > -1)
		m_dataSource.removeRow(row);
		m_dataSource.repeatFilterTable();
		if ( m_selectRow > 0)   m_selectRow --;
		setEditValue();
		m_dataSource.loadData();
	}

	public void removeTableModelListener(TableModelListener l) {
	}

	public synchronized void removeUpdateDataListener(
			java.beans.PropertyChangeListener l) {
		m_propertyEnable.removePropertyChangeListener(l);
	}
	/**
	 * Saves with whatever state the current operation set; browse is treated as modify inside
	 * saveEditInDataBase.
	 */
	public boolean saveEditData() throws SQLStatementException {
		boolean isSave = false;
		Vector items=null;
		try{
			items = m_EditActionModel.getEditActions(m_formModel.getKeyID(), m_formModel.getSystemID());
			isSave = saveEditInDataBase(items);
			return isSave;
		}catch (SQLStatementException ex) {
			throw ex;
		}
	}
	private boolean saveEditInDataBase(Vector items) throws SQLStatementException {
		boolean isSave = false;
		// The data source saves its pending edits before the form is saved.
		m_dataSource.saveEditData();
		try {
			// Browse is promoted to modify. On success, any state but delete writes the form back
			// into the list. The state returns to browse only when no exception is thrown.
			if ( m_state == 3 ) m_state = 1;
			ctx.put("#IOPERATIONTYPE#",new Integer(m_state));
			isSave = AEditModelDB.saveEditValue(m_formModel, m_state,items,ctx,null,null);
			if ( isSave && m_state != 2)
				fillEditAndTableModel();
			m_state = 3;
		} catch (SQLStatementException ex) {
			throw ex;
		}
		return isSave;
	}
	public void setCtx(java.util.Properties value) {
		// The same Properties object is shared with the form model, so values put by either side
		// are visible to both.
		ctx = value;
		m_formModel.setCtx(value);
	}

	public void setDataRef(DataRowModel refModel) {
		// m_dataSource must already be set, or this throws.
		m_refModel = refModel;
		m_dataSource.setDataRef(refModel);
	}

	public void setDataSource(ListDataSource dataSource) {
		// Other ListDataSource types are ignored and leave m_dataSource unchanged.
		if ( dataSource instanceof ListTableModelOperation ){
			m_dataSource = (ListTableModelOperation)dataSource;
			m_dataSource.setFormModel(this.getEditModel());
			m_dataSource.updateData();
		}
	}

	/**
	 * Unlike the other overload, this does not attach the form model or refresh the data.
	 */
	public void setDataSource(ListTableModelOperation dataSource) {
		m_dataSource = dataSource;
	}
	// fills the fields of the lookup's reference group from the selected row
	private void setDataValue(AhTableModel tableModel,int keyValue,String strValue) {
		int size = m_formModel.getFieldCount();
		for ( int i= 0; i < size; i++){
			EditField field = m_formModel.getField2(i);
			if ( field.getlngRefGroup() == tableModel.getLngRefGroup()){
				// Group members with a reference field name read that column from the lookup.
				// Otherwise numeric fields take the key id and the rest take the display string.
				String refFieldName = field.getRefFieldName().trim();
				if ( null != refFieldName && refFieldName.length() > 0 ){
					Object obj = tableModel.getValue(field.getRefFieldName());
					field.setValue(obj);
				}
				else if ( EditType.isNumericType(field.getDisplayType()))
					field.setValue(new Integer(keyValue));
				else 
					field.setValue(strValue);
			}
			// Every form field, in the group or not, is written into ctx.
			Env.putValue(ctx, field.getName(), field.getValue(), field.getDisplayType());
		}
	}
	private void setDefaultValue() {
		// Order matters: initial defaults, then new-record defaults, then max/min values, then the
		// generated code, and value expressions last so they see all of these.
		EditUtil.setInitDefaultValue(m_formModel.getFields(),ctx,m_formModel.getConnName());
		EditUtil.setNewDefaultValue(m_formModel.getFields(),ctx,m_formModel.getConnName());
		EditUtil.setMaxMinValue(m_formModel.getFields(),ctx,m_formModel.getConnName());
		try {
			fillNextCode("");
		} catch (Exception ex) {
			// A failure to generate a code is logged and does not stop the rest of the defaults.
			Log.error("setDefaultValue",ex);
		}
		setNewValueExpress();
	}
	public void setEditFieldName(String value) {
		m_fieldName = value;
	}

	public void setEditFieldValue(int selectRow,boolean isload) {
		// The state becomes modify even when selectRow is -1; isload is not read.
		m_state = 1;
		m_selectRow = selectRow;
		if (m_selectRow > -1) {
			try{
				// Errors from the data source are logged, and the form still loads.
				m_dataSource.setEditValue(selectRow);
			}catch ( Exception ex){
				Log.error("setEditFieldValue",ex);
			}
			setEditValue();

		}
	}
	private void setEditValue(){
		int size = m_model.getFieldCount();
		for ( int i = 0; i < size; i ++){
			ListField listField = m_model.getField2(i);
			String name = listField.getName();
			Object value = m_dataSource.getValue(m_selectRow,name);
			String editField = listField.getEditFieldName();
			if ( editField != null && !editField.equalsIgnoreCase("null") && editField.trim().length() > 0 ){
				EditField field = m_formModel.getField(editField);
				// The value and old value are set equal, so an unchanged non-null value passes
				// checkEditFieldValue at once.
				field.setValue(value);
				field.setOldValue(value);
				field.setChecked(false);
			}
		}
	}

	public void setExtendCondition(String value) {
		m_model.setExtendCondition(value);
	}
	// copies the linked values from the reference row into the form fields
	private void setLnkValue() {
		int size = m_model.getFieldCount();
		for ( int i = 0; i < size; i ++){
			ListField listField = m_model.getField2(i);
			String lnkEditField = listField.getRefFieldName();
			String editField = listField.getEditFieldName();
			// Both names must be non-empty and not the text "null"; m_refModel must be non-null,
			// which addNew checks.
			if (lnkEditField != null && !lnkEditField.equalsIgnoreCase("null")
					&& lnkEditField.trim().length() > 0
					&& editField != null && !editField.equalsIgnoreCase("null")
					&& editField.trim().length() > 0  ){
				Object value = m_refModel.getValue(lnkEditField);
				EditField field = m_formModel.getField(editField);
				field.setValue(value);
				field.setOldValue(value);
				field.setChecked(false);
			}
		}
	}
	/**
	 * 处理打开网格内容
	 * 
	 * @param tableModel
	 *            AhTableModel
	 */
	public String setMuitSelect(AhTableModel tableModel, int keyValue, String strValue, Map temp, EditField fieldItem, String pageName) {
		int size = m_formModel.getFieldCount();
		int lngRefGroup = fieldItem.getlngRefGroup();
		int count = tableModel.getRowCount();
		for (int j = 0; j < count; j++) {
			for (int i = 0; i < size; i++) {
				EditField field = m_formModel.getField2(i);
				if (lngRefGroup == field.getlngRefGroup() && lngRefGroup > 0
						|| (field.getKeyID() == fieldItem.getKeyID())) {
					String refFieldName = field.getRefFieldName().trim();

					if (null != refFieldName && refFieldName.length() > 0) {
						Object obj = tableModel.getValue(j, field.getRefFieldName());
						if  ( j == 0)
						    field.setValue(obj);
						else {
							String tempStr = new StringBuffer().append(String.valueOf(field.getValue())).append(",").append(String.valueOf(obj)).toString();
							field.setValue(tempStr);
						}
					} else if (EditType.isNumericType(field.getDisplayType()))
						field.setValue(new Integer(keyValue));
					else
						field.setValue(strValue);
					if ( j == count - 1){
						Misc.setEditConditonLogic(field.getName(), ctx, m_formModel,false,pageName,temp);
						Env.putValue(ctx, field.getName(), field
								.getValue(), field.getDisplayType());
					}
				}
			}
		}
		String tempValue = "";
		if (null != fieldItem.getValue())
			tempValue = String.valueOf(fieldItem.getValue());
		return tempValue;
	}
	/**
	 * Evaluates the value expressions of every form field through EditUtil using ctx.
	 */
	public void setNewValueExpress() {
		Vector allfields = m_formModel.getFields();
		EditUtil.setValueExpress(allfields,  ctx,
				m_formModel.getConnName());
	}
	public void setState(int value) {
		m_state = value;
	}
	public void setValueAt(Object obj, int row, int col) {
	}
	// evaluates value expressions with @FIELD@ placeholders replaced by current field values
	private void setValueExpress(Vector colExpress) {
		int count = colExpress.size();
		Vector allfields = m_formModel.getFields();
		int size = allfields.size();
		for (int k = 0; k < count; k++) {
			valueExpressObject item = (valueExpressObject) colExpress
					.elementAt(k);
			int col = item.getCol();
			String express = item.getValueExpress();
			// The expression is uppercased, so @NAME@ placeholders match field names in any case;
			// literal text is uppercased too.
			express = express.trim().toUpperCase();
			for (int i = 0; i < size; i++) {
				EditField field = (EditField) allfields.get(i);
				String fieldName = new StringBuffer("@")
						.append(field.getName().toUpperCase()).append("@").toString();
				Object value = field.getValue();
				String tempValue = "";
				// Dates are formatted as "yyyy-MM-dd HH:mm:ss", booleans go through DBUtil, and
				// other values become trimmed text. For example, "@QTY@*@PRICE@" with 3 and 2.5
				// becomes "3*2.5".
				if ( value instanceof java.util.Date){
					java.text.SimpleDateFormat dataFormat = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					tempValue = dataFormat.format((java.util.Date)value);
					dataFormat = null;
				}
				else if ( EditType.isBoolean(field.getDisplayType()) ){
					if ( value instanceof String )
					tempValue = String.valueOf(value);
					else tempValue = DBUtil.getStringBoolean((Boolean)value);
				}
				else
					tempValue = String.valueOf(value).trim();
				if (express.indexOf(fieldName) > -1) {
					express = express.replace(fieldName,tempValue);
				}
			}
			express = SystemEnv.getMySystemEnv(m_formModel.getVisit()).getExpress(express);
			Object value = MinDBUtil.exeArithmeticExpress(express, item.isInt(),m_formModel.getConnName());
			// Only a column above 0 is written into the selected list row.
			if (col > 0) {
				m_dataSource.setStartLoad();
				m_dataSource.setValueAt(value, m_selectRow, col);
				m_dataSource.fireTableCellUpdated(m_selectRow, col);
				m_dataSource.setEndLoad();
			}
			// A target field receives the result; a boolean field receives it converted through
			// DBUtil.getBoolean.
			if ( null != item.getField() ){
				EditField itemfield = (EditField)item.getField();
				if ( EditType.isBoolean(itemfield.getDisplayType())){
					value = new Boolean(DBUtil.getBoolean(value.toString()));
				}
				itemfield.setValue(value);
			}
		}
	}
	private void setValueExpress (String name ){
		int size = m_formModel.getFields().size();
		EditField field = m_formModel.getField(name);
		int lngRefGroup = field.getlngRefGroup();
		// For a grouped field, every group member with expressions is evaluated; otherwise only
		// the named field's expressions are.
		if ( lngRefGroup != 0){
			for ( int i = 0; i < size; i ++ ){
				field = m_formModel.getField2(i);
				if ( field.getlngRefGroup() == lngRefGroup){
					String name2 = field.getName();
					Vector colExpress = m_dataSource.getValueCol(name2);
					int count = colExpress.size();
					if ( count == 0 ) continue;
					setValueExpress(colExpress);
				}
			}
			return;
		}
		Vector colExpress = m_dataSource.getValueCol(name);
		int count = colExpress.size();
		if ( count == 0 ) return;
		setValueExpress(colExpress);	
	}

	public void updateData() {
		// Marks the form as modify without touching any values.
		m_state = 1;
	}
	public void vetoableChange(java.beans.PropertyChangeEvent e)
			throws java.beans.PropertyVetoException {
		// The property name is the field name, and text values are trimmed.
		Object value = e.getNewValue();
		if ( value instanceof String)
			value = String.valueOf(value).trim();
		m_fieldName = e.getPropertyName();
		EditField field = m_formModel.getField(m_fieldName);
		// Lookup values fill the whole reference group through setDataValue. A DataRowModel
		// supplies the key and text directly, and an AhTableModel supplies them from its first
		// row.
		if ( null != value && value instanceof ILookupModel){
			AhTableModel tempModel = null;
			String strValue = "";
			int idkey = 0;
			if ( value instanceof DataRowModel){
				strValue = ((DataRowModel)value).toString();
				idkey = ((DataRowModel)value).getKeyID();
			}
            if ( value instanceof AhTableModel ){
    			DataRowModel dataRow = ((AhTableModel)value).changeDataRowModel(0);
    			strValue =  dataRow.toString();
    			idkey = dataRow.getKeyID();
            }
			tempModel = ((ILookupModel)value).getTableModel();
			setDataValue(tempModel,idkey,strValue);
		}
		else{
		    field.setValue(value);
		    Env.putValue(ctx, m_fieldName, field.getValue(), field.getDisplayType());
		}
		// Clearing a reference-type field also clears the rest of its group.
		if ( ( value == null || value.toString().trim().length() == 0 ) && field.getDisplayType() == EditType.RefType)
			clearLnkFieldValue(m_fieldName);
		// The field is marked unchecked so its rules run again, then its edit conditions are
		// evaluated again and listeners are notified.
		field.setChecked(false);
		EditLogicManger.changeEditCondition(field.getName(), ctx, m_formModel,null);
		m_propertyEnable.firePropertyChange("#DATACHANGED#", 1, 2);
	}
}
