/*
 * Keeps an editable list table in step with a form model of edit fields and tracks what each row
 * needs when saved. Each data row has a ListDataRowModel tracker at the same index in
 * operationVector: loaded rows start at state 3, inserted rows at 0, and edited cells set 1; only
 * 0 and 1, plus rows queued in fieldDel, count as pending work. Before saving, fillValue copies a
 * row into the form fields, the checks run against the form, and saveEditData sends the trackers,
 * the queued deletes and the edit actions to AListModelDB. Snapshots taken by loadData and
 * setDataSourceVector let cancelOperation restore the data last loaded. Listeners added through
 * addUpdateDataListener receive "#DATACHANGED#" and "#MODELDATASIZE#" events.
 */
package com.braleria.model.editModel;

import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.editDB.ABillBatchDB;
import com.braleria.DB.editDB.AListModelDB;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.AEditor;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.Env;
import com.braleria.model.Util.SystemEnv;
import com.braleria.model.baseModel.AhTableModel;
import com.braleria.model.baseModel.EditType;
import com.braleria.model.baseModel.ModelConstant;
import com.braleria.model.baseModel.ModelUtil;
import com.braleria.model.billModel.EditField;
import com.braleria.model.billModel.EditUtil;
import com.braleria.model.billModel.FormModel;
import com.braleria.model.dataCheck.ActionFactor;
import com.braleria.model.dataCheck.DataCheck;
import com.braleria.model.dataCheck.DataCheckModel;
import com.braleria.model.dataCheck.EditActionModel;
import com.braleria.model.dataCheck.ThirdpartyAction;
import com.braleria.model.extModel.AhColumnLayerRules;
import com.braleria.model.ganttOther.CalendarItem;
import com.braleria.model.iDataSource.IDataSourceField;
import com.braleria.model.iDataSource.ITransactDataSource;
import com.braleria.model.lInterface.IEditOperation;
import com.braleria.model.lInterface.ILookupModel;
import com.braleria.model.listModel.AListModel;
import com.braleria.model.listModel.ListField;
import com.braleria.model.other.DataRowModel;
import com.braleria.model.panel.ITableDisplay;

import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * 列表表格编辑模型<br>
 * 用于列表编辑或存在编辑框时使用
 * 
 */
public class ListTableModelOperation extends AListEditModel implements IEditOperation {

	/**
	 * 删除的数据对象列表
	 */
	private Vector fieldDel = new Vector(10);

	/**
	 * 鼠标所在的点
	 */
	private Point m_point = null;
	/**
	 * 数据对应的本体，用于区分更新、新增
	 */
	private Vector operationVector = new Vector(100);
	/**
	 * 如果该表格允许编辑,则该数据表示初始化的数据
	 */
	private Vector initDataVector = null;
	/**
	 * 如果该表格允许编辑,则该数据表示初始化的数据状态
	 */
	private Vector initOperationVector = null;
	/**
	 * Delivers "#DATACHANGED#" and "#MODELDATASIZE#" events. Every call here passes different old
	 * and new values, so PropertyChangeSupport never drops one as unchanged.
	 */
	protected PropertyChangeSupport m_propertyEnable = new PropertyChangeSupport(this);
	/**
	 * 相关编辑模型实体
	 */
	private FormModel m_formModel = null;
	/**
	 * 数据检测规则模型
	 */
	private DataCheckModel m_dataCheckModel = DataCheckModel.getDataCheckModel();
	/**
	 * Context passed to data checks, edit actions and default-value resolution; setCtx shares the
	 * same Properties object with the form model.
	 */
	private Properties m_ctx = new Properties();
	/**
	 * 编辑模型操作模型
	 */
	private EditActionModel m_EditActionModel = EditActionModel.getEditActionModel();
	/**
	 * List model this table edits; the form model, list type, key id and title are read from it.
	 */
	private AListModel m_model = null;
	/**
	 * Lazily built cache of the form fields that carry a value expression; see getValueCol.
	 */
	private Vector m_colExpress = null;
	/**
	 * Map from form field name to list column, rebuilt and dropped on every getColFormEditToList
	 * call.
	 */
	private Map m_editCol = null;
	/**
	 * Value and column of the direct column update run by editSaveButID; the setters ignore blank
	 * or "null" input, and the column is reset to null after each run.
	 */
	private String m_updateValue = "";
	private String m_updateCol = "";

	/**
	 * Cells are editable only once updateData or addAllNewRows has set this (many-to-many lists
	 * follow their own rule).
	 */
	private boolean m_isUpdate = false;
	/**
	 * Comma-separated key values of the selected rows, refreshed when select-sum totals exist.
	 */
	private String m_keyValues = "";

	/**
	 * Selected view rows in the form ",1,3,"; the leading and trailing commas let isHaveCol match
	 * whole numbers only.
	 */
	private String m_rowValues = "";
	private String m_tableName = "";
	private boolean m_isNewHaveKey = false;
	/**
	 * View row whose values are currently loaded into the form model, or -1 when none is.
	 */
	private int m_selectRow = -1;
	/**
	 * 分组状态下，是否出入更改
	 */
	private boolean m_isUpdateState = false;

	// 将filed的value赋给对应的列表数据
	private DataRowModel m_refModel = null;

	/**
	 * The form model comes from the list model at construction; setFormModel can replace it later,
	 * as cloneMe does.
	 */
	public ListTableModelOperation(String tableName, AListModel model) {
		super();
		m_tableName = tableName;
		m_model = model;
		m_formModel = model.getEditFormModel();

	}

	/**
	 * 清除所有的选择的列
	 * 
	 */
	public void ClearSelectCol() {
		// Dropping the selection also drops the key lists built from it, so isHaveCol matches
		// nothing until getKeysValue runs again.
		super.ClearSelectCol();
		setTotalValue(true);
		m_keyValues = "";
		m_rowValues = "";
	}

	/**
	 * 选择所有的列
	 * 
	 */
	public void SelectAllCol() {
		super.SelectAllCol();
		setTotalValue(true);
	}

	/**
	 * 所有新增加的对象
	 * 
	 */
	private void addAllNewRows(Vector dataRow) {
		// Marks the table editable and replaces every tracker with a new one at state 0, so each
		// row passed in counts as an insert on the next save.
		m_isUpdate = true;
		fieldDel.removeAllElements();
		operationVector.removeAllElements();
		// Requires loadData or setDataSourceVector to have created the snapshot vector first.
		initOperationVector.removeAllElements();
		// A null dataRow leaves both tracker lists empty.
		int size = 0;
		if (dataRow != null) {
			size = dataRow.size();
		}
		for (int i = 0; i < size; i++) {
			operationVector.add(new ListDataRowModel(0));
			initOperationVector.add(new ListDataRowModel(0));
		}
		SelectAllCol();
		fireTableDataChanged();
		m_propertyEnable.firePropertyChange("#DATACHANGED#", 1, 2);
		m_propertyEnable.firePropertyChange("#MODELDATASIZE#", -1, getRowCount());
	}

	public void addNew() {
		// The index equals the current row count, so the blank row is appended at the end.
		int selectIndex = getDataSourceVector().size();
		addSelectRow(selectIndex);
	}

	public void addNewRows(Vector dataRow) {
		this.clearFilter();
		addAllNewRows(dataRow);
		setDataSourceDefaultValue();
		m_propertyEnable.firePropertyChange("#DATACHANGED#", 1, 2);
	}

	/**
	 * 在某行插入一行记录
	 * 
	 */
	public void addSelectRow(int selectIndex) {
		// selectIndex only decides whether to continue: indexes past the end are ignored, and an
		// accepted row is still appended by insertNewRows rather than placed at that index.
		Vector dataVectors = getDataSourceVector();
		if (selectIndex > dataVectors.size()) {
			return;
		}
		// The blank row holds one null per table column.
		int size = getColumnCount();
		Vector row = new Vector(10);
		for (int i = 0; i < size; i++) {
			row.add(null);
		}
		Vector rows = new Vector(10);
		rows.add(row);
		insertNewRows(rows);
	}

	public synchronized void addUpdateDataListener(PropertyChangeListener l) {
		m_propertyEnable.addPropertyChangeListener(l);
	}

	/**
	 * 取消所有操作
	 * 
	 */
	public void cancelOperation() {
		// Does nothing when there are no pending inserts, updates or deletes.
		if (isHaveChange()) {
			fieldDel.removeAllElements();
			// setDataSourceVector copies the snapshot into new working rows and builds new
			// trackers at state 3 plus a new initOperationVector holding those same trackers,
			// which the next line adopts.
			setDataSourceVector(initDataVector);
			operationVector = initOperationVector;
			m_propertyEnable.firePropertyChange("#MODELDATASIZE#", -1, getRowCount());
			// Reapplies the current filter to the restored rows.
			repeatFilterTable();
		}
	}

	/**
	 * 在编辑状态下，所有按钮在保存以前的数据各式检测
	 * 
	 * @param butID
	 *            按钮ID
	 * @param idSystem
	 *            应用系统
	 * @throws SQLStatementException
	 */
	public void checkButValue(int butID, int idSystem) throws SQLStatementException {
		// Looks up the checks attached to the button and runs them against the form model as it
		// now stands, so the row must already have been loaded with fillValue.
		Vector mDataCheck = null;
		try {
			// 获得该字段的所有相应数据检测
			mDataCheck = m_dataCheckModel.getButCheck(butID, idSystem);
			// 依次检测所有的数据格式
			DataCheck.checkDataRule(mDataCheck, m_formModel, m_ctx, 0);
		} catch (SQLStatementException ex) {
			throw ex;
		}

	}

	/**
	 * @param checkNo
	 * @throws SQLStatementException
	 */
	public void checkDelValue(int checkNo) throws SQLStatementException {

	}

	/**
	 * 检测单个编辑数据的输入正确性
	 * 
	 * @param field
	 *            编辑字段
	 * @param value
	 *            值
	 * @return 成功 true
	 * @throws SQLStatementException
	 */
	public boolean checkEditFieldValue(EditField field, Object value) throws SQLStatementException {
		// Validation order: uniqueness, uniqueness of the reference group, code layering, field
		// data checks, upper/lower code coexistence, then the field's edit actions, which can
		// write values back into the list row.
		int idField = field.getKeyID();
		// 设置编错的相同，不做检测
		if (value != null && value.equals(field.getOldValue())) {
			// An unchanged non-null value skips every check; because fillValue sets the old value
			// equal to the value, each non-null value it loads passes here without being checked
			// again.
			return true;
		}
		Vector checkDatas = null;
		try {
			// 唯一性检测
			checkUnique(field, value);

			// /////////////////////////////////////////////////
			// 同组检测

			if (field.getlngRefGroup() > 0) {
				// Group 0 means the field belongs to no reference group.
				checkRefUnique(field.getName(), field.getlngRefGroup());
			}

			// 编码检测
			String code = "";
			// The code to check is the new value, or the field's current value when no new value
			// is given; e.g. value null and field value 12 gives "12".
			if (value == null) {
				if (null != field.getValue()) {
					code = field.getValue().toString();
				}
			} else {
				code = String.valueOf(value);
			}

			AhColumnLayerRules.checkCode(field.getKeyID(), code, field.getSystemID());
			// 获得该字段的所有相应数据检测
			checkDatas = m_dataCheckModel.getFieldCheck(idField, m_formModel.getSystemID());
			// 依次检测所有的数据格式
			DataCheck.checkDataRule(checkDatas, m_formModel, m_ctx, 0);

			// 大小写共存检测

			String table = m_formModel.getTableName();
			String codeName = field.getEditColumName();
			// The coexistence check needs the record's own key so it can exclude it; the key is
			// parsed through Double, so "12.0" becomes 12.
			if (m_formModel.getKeyField().getValue() != null) {
				Object objValue = m_formModel.getKeyField().getValue();
				String strValue = String.valueOf(objValue);
				int keyId = new Double(strValue).intValue();
				String keyName = m_formModel.getKeyField().getEditColumName();

				AhColumnLayerRules.checkUpperCode(field.getKeyID(), table, codeName, code.trim(), keyName, keyId, m_formModel.getSystemID(),m_formModel.getConnName());
			}

			processAndCallOut(field.getKeyID());
			// A value equal to null leaves the field unchecked, so checkEditValue checks it again
			// on the next save.
			if (ModelUtil.comp(value, null) == 0) {
				field.setChecked(false);
			} else {
				field.setChecked(true);
			}
			return true;
		} catch (SQLException ex) {
			// Database errors from the actions are rethrown as SQLStatementException with the
			// original message and error code.
			throw new SQLStatementException(ex.getLocalizedMessage(), ex.getErrorCode());
		}
	}

	/**
	 * 检测编辑数据的输入正确性
	 * 
	 * @return 成功 true
	 * @throws SQLStatementException
	 */
	private boolean checkEditValue(int state) throws SQLStatementException {
		// Runs the field checks only for fields not yet marked checked, then the checks bound to
		// the whole form.
		int size = m_formModel.getFieldCount();
		Vector checkDatas = null;
		EditField field = null;
		try {
			Object value = null;
			for (int i = 0; i < size; i++) {
				field = m_formModel.getField2(i);
				if (!m_formModel.getField2(i).isChecked()) {
					value = field.getValue();
					checkEditFieldValue(field, value);
				}

			}
			// 获得该字段的所有相应数据检测
			checkDatas = m_dataCheckModel.getEditCheck(m_formModel.getKeyID(), m_formModel.getSystemID());
			// 依次检测所有的数据格式
			DataCheck.checkDataRule(checkDatas, m_formModel, m_ctx, 0);
		} catch (SQLStatementException ex) {
			throw ex;
		}
		return true;
	}

	/**
	 * 检测单个输入字段是否必输入
	 * 
	 * @param field
	 *            编辑字段
	 * @throws SQLStatementException
	 */
	protected void checkNeedInputField(EditField field) throws SQLStatementException {

		// A field is required only when it is both forbidden-empty and shown; hidden fields never
		// fail here.
		boolean isTrue = true;
		// 检查必输项
		if (field.isForbid() && field.isShow()) {
			Object value = field.getValue();

			// Counted as empty: null, a number equal to zero (0 or 0.0), the text "null" in any
			// case, or blank text.
			if (value == null) {
				isTrue = false;
			} else if (value instanceof Number) {
				Double temp = new Double(value.toString());
				if (ModelUtil.comp(new Double(0), temp) == 0) {
					isTrue = false;
				}
			} else if (value.toString().equalsIgnoreCase("null") || value.toString().trim().length() == 0) {
				isTrue = false;
			}

		}

		if (!isTrue) {
			// The message is the mandatory prefix followed by the localized field title; 400 is
			// the error code.
			String message = new StringBuffer(AEditor.strMandatory).append(BundleData.getUserString(field.getTitle())).toString();
			throw new SQLStatementException(message, 400);
		}
	}

	/**
	 * 检测输入项是否必输入
	 * 
	 * @throws SQLStatementException
	 */
	private void checkNeedInputField() throws SQLStatementException {
		// For each form field, in order, uniqueness is checked before the required-input check, so
		// the first failure decides the exception.
		int size = m_formModel.getFieldCount();
		EditField field = null;
		// 遍历
		for (int i = 0; i < size; i++) {
			field = m_formModel.getField2(i);
			checkUnique(field, field.getValue());
			checkNeedInputField(field);
		}
	}

	/**
	 * Rechecks uniqueness for every field sharing the reference group, because a pick in one group
	 * field sets the others too.
	 */
	private void checkRefUnique(String fieldName, int lngRef) throws SQLStatementException {
		int size = m_formModel.getFieldCount();
		EditField field = null;
		// 遍历
		for (int i = 0; i < size; i++) {
			field = m_formModel.getField2(i);
			if (field.getlngRefGroup() == lngRef) {
				checkUnique(field, field.getValue());
			}
		}

	}

	/**
	 * 在编辑状态下，在保存以前的数据各式检测
	 * 
	 * @throws SQLStatementException
	 */
	public void checkSaveValue(int row, int checkNo) throws SQLStatementException {

		// Walks visible rows, maps each to its data index, and validates only rows whose tracker
		// is new (0) or updated (1).
		int count = getRowCount();
		for (int j = 0; j < count; j++) {
			int selectIndex = getRowIDReadly(j);
			ListDataRowModel operationItem = (ListDataRowModel) operationVector.elementAt(selectIndex);
			if (operationItem.getState() == 0 || operationItem.getState() == 1) {
				// 内存数据同步
				fillValue(selectIndex);
				checkNeedInputField();
				// 全部的数据校验
				checkEditValue(operationItem.getState());
			}
		}

	}

	/**
	 * Does nothing for fields not marked unique or for null values.
	 */
	private void checkUnique(EditField field, Object value) throws SQLStatementException {
		if (!field.isUnique()) {
			return;
		}
		String keyName = m_formModel.getKeyField().getEditColumName();
		String tableName = m_formModel.getTableName();
		String fieldName = field.getEditColumName();
		int intKeyValue = 0;
		Object keyValue = m_formModel.getKeyField().getValue();
		try {
			// A missing or non-numeric key leaves 0, which the unique check receives as the record
			// key to exclude.
			intKeyValue = new Double(keyValue.toString()).intValue();
		} catch (Exception ex) {}
		String condition = field.getUniqueCondition();
		// The condition may reference form values, so it is resolved against the form and context
		// first.
		condition = DataCheck.getCheckRule(condition, m_formModel, m_ctx);
		if (value != null) {
			DataUtil.checkUnique(tableName, fieldName, value.toString(), keyName, intKeyValue, condition, field.getTitle(),m_formModel.getConnName());
		}
	}

	private void clearLnkFieldValue(String fieldName) {
		int size = m_formModel.getFieldCount();
		EditField field = null;
		// Fields outside a reference group (group 0) leave the other fields alone.
		int lngRefGroup = m_formModel.getField(fieldName).getlngRefGroup();
		if (lngRefGroup == 0) {
			return;
		}
		// Every field in the same group, including the one named, is set to null.
		for (int i = 0; i < size; i++) {
			field = m_formModel.getField2(i);
			if (field.getlngRefGroup() == lngRefGroup) {
				field.setValue(null);
			}
		}

	}

	/**
	 * 克隆当前模型
	 * 
	 * @return ITransactDataSource
	 */
	public ITransactDataSource cloneMe() {
		// The copy shares the list model, form model, field list and report; its trackers and
		// delete list start empty.
		ListTableModelOperation newModel = new ListTableModelOperation(this.getTableName(), m_model);
		newModel.setFormModel(getEditModel());
		newModel.setFields(getFields());
		newModel.setIAReport(getIAReport());
		return newModel;
	}

	/**
	 * 删除选择行
	 * 
	 */
	public void deleteSelectRow(Vector selectRows) throws SQLStatementException {
		Vector dataVector2 = getDataSourceVector();
		Vector dataTemp = new Vector(10);
		Vector operationTemp = new Vector(10);
		// An empty selection deletes nothing and saves nothing.
		if (selectRows.size() < 1) {
			return;
		}

		int size = selectRows.size();
		int selectIndex = 0;
		int dataCount = dataVector2.size();
		boolean isTrue = false;
		// selectRows holds view rows as Integers, mapped to data indexes before comparing; e.g.
		// with data rows 0..4 and a selection mapping to 1 and 3, rows 0, 2 and 4 are kept with
		// their trackers while rows 1 and 3 go to fieldDel.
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
				if (j < dataVector2.size()) {
					dataTemp.add(dataVector2.get(j));
				}
				if (j < operationVector.size()) {
					operationTemp.add(operationVector.get(j));
				}

			} else {
				if (j < dataVector2.size()) {
					fieldDel.add(dataVector2.get(j));
				}

			}
		}

		// Saving runs while the data source still holds every row, then the kept rows replace it;
		// saveEditData also empties fieldDel.
		saveEditData();
		this.clearFilter();
		setDataSourceVector(dataTemp);
		getTotalVector().clear();
		// The kept trackers replace the all-3 ones built by setDataSourceVector, so kept rows
		// retain their pending state.
		operationVector = operationTemp;
		fireTableDataChanged();

	}

	/**
	 * 删除当前所选择所有的行
	 * 
	 */
	public void deleteSelectRows() throws SQLStatementException {
		// A visible row counts as selected when its selection-column value is not blank; inserted
		// rows start with " ", which trims to blank.
		int size = getRowCount();
		Vector dataVectors = new Vector(10);
		Vector operationTemp = new Vector(10);
		for (int i = 0; i < size; i++) {
			String value = String.valueOf(getSelectColValue().elementAt(i));
			int selectIndex = getRowIDReadly(i);
			// View rows that map outside the tracker list are skipped and so are dropped from the
			// data as well.
			if (selectIndex < 0 || selectIndex >= operationVector.size()) {
				continue;
			}
			if (value.trim().length() == 0) {
				dataVectors.add(this.getRow(selectIndex));
				operationTemp.add(operationVector.get(selectIndex));
			} else {
				fieldDel.add(this.getRow(selectIndex));
			}

		}
		// Same order as deleteSelectRow: save first, then keep only the rows that were not
		// selected, with their trackers.
		saveEditData();
		this.clearFilter();
		operationVector = operationTemp;
		setDataSourceVector(dataVectors);
		getTotalVector().clear();
		fireTableDataChanged();
	}

	/**
	 * 释放所有表格资源
	 * 
	 * @throws SQLStatementException
	 */
	public void disposeBill() throws SQLStatementException {

	}

	/**
	 * 保存应用了按钮动作模型
	 * 
	 * @param butID
	 *            按钮ID
	 * @param idSystem
	 *            应用系统
	 * @throws SQLStatementException
	 */
	public String editSaveButID(int butID, int idSystem) throws SQLStatementException {
		try {
			// Third-party actions for the button run first; any failure is wrapped as
			// SQLStatementException with code 2000.
			ThirdpartyAction.exeThirdAction(idSystem, butID, m_ctx, null, this, m_selectRow, m_model, "\u5217\u8868", m_model.getKeyID(), m_model.getTitle());
		} catch (Exception ex) {
			throw new SQLStatementException(ex.getLocalizedMessage(), 2000);
		}
		// 获得需要修改的字段对应的所有的操作模型

		Vector items = m_EditActionModel.getButActions(butID, idSystem);
		int count = items.size();
		// With no button actions and no update column or value, nothing more happens and "" is
		// returned.
		if (count == 0 && (null == m_updateCol || null == m_updateValue)) {
			return "";
		}
		try {
			String table = m_model.getEditFormModel().getTableName();
			EditField field = m_model.getEditFormModel().getKeyField();
			Object value = field.getValue();
			int idkey = 0;
			try {
				// A missing or non-numeric form key leaves idkey at 0.
				idkey = new Double(value.toString()).intValue();
			} catch (Exception ex) {}
			// 首先校验内存中的数据正确性
			checkButValue(butID, idSystem);
			// Without a complete update column and value, only the button actions run, and the
			// result is the action count as text, or "" for none.
			if (null == m_updateCol || null == m_updateValue || m_updateValue.trim().length() == 0 || m_updateCol.trim().length() == 0) {
				if (count > 0) {
					ABillBatchDB.ListSaveEditObject(items, m_ctx, this, m_selectRow, getKeysValue(), idkey, table);
				}
				String returnValue = String.valueOf(count);
				if (count == 0) {
					returnValue = "";
				}

				return returnValue;
			}
			// The call's result is discarded; getKeysValue below recomputes the selection from
			// current row data.
			getRowCount();
			String keyColName = field.getEditColumName();
			String keyName = field.getName();
			String updateColValue = "";
			try {
				// 数值型更新值直接拼接，否则按默认值表达式解析后加引号
				new Integer(m_updateValue);
				updateColValue = new StringBuffer(m_updateCol).append("=").append(m_updateValue).toString();

			} catch (Exception ex) {
				m_updateValue = SystemEnv.getMySystemEnv(this.m_formModel.getVisit()).getDefaultValue(m_updateValue, m_formModel, m_ctx, false);
				updateColValue = new StringBuffer(m_updateCol).append("='").append(m_updateValue.replace("'", "''")).append("'").toString();
			}
			if (m_updateValue.trim().length() > 0 && m_updateValue.trim().length() > 0) {
				// Operation type 1 is passed to the batch save through the context.
				m_ctx.put("#IOPERATIONTYPE#", new Integer(1));
				ABillBatchDB.ListSaveEditObject(items, m_ctx, table, updateColValue, keyColName, keyName, this, m_updateValue, getKeysValue());
				// Rows handled by the direct update are then removed from the table.
				removeSelectRows();
			}

		} catch (SQLStatementException ex) {
			throw ex;
		} finally {
			items = null;
			// A direct update with no button actions still reports "1", so the caller sees that
			// something ran.
			if (count == 0 && null != m_updateCol && m_updateCol.trim().length() > 0) {
				count = 1;
			}
			// Clearing the column means the next call does not repeat this update unless
			// setUpdateCol is called again.
			m_updateCol = null;

		}
		String returnValue = String.valueOf(count);
		if (count == 0) {
			returnValue = "";
		}

		return returnValue;
	}

	/**
	 * Sets the form field, and for fields with field location 0 also writes the value into the
	 * list row through setValueAt, which marks the row as updated.
	 */
	protected void editloadBillValue(int row, String name, Object value) {
		EditField field = m_formModel.getField(name);
		field.setValue(value);
		if (field.getFieldLocal() == 0 && row > -1) {
			int col = this.getColFormEditToList(name);
			this.setValueAt(value, row, col);
			fireTableCellUpdated(row, col);
		}
	}

	/**
	 * 根据当前选择的行对与模型字段值同步
	 * 
	 * @param selectRow
	 *            当前选择的行
	 */
	public void fillValue(int selectRow) {
		// Records the row as current so processAndCallOut and the lookup handlers write back to
		// it.
		m_selectRow = selectRow;
		int size = getFields().size();

		// Only list fields mapped to an edit field are copied; names null, blank or "null" are
		// skipped.
		for (int i = 0; i < size; i++) {
			String editField = ((ListField) getField(i)).getEditFieldName();
			if (editField == null || editField.equalsIgnoreCase("null") || editField.trim().length() <= 0) {
				continue;
			}

			// With a selection column, field i is shown in table column i + 1.
			int tableCol = i;
			if (isHaveSelect()) {
				tableCol = i + 1;
			}
			Object value = getValueAt(selectRow, tableCol);

			EditField fieldTemp = m_formModel.getField(editField);
			if (fieldTemp != null) {
				// Value and old value are set equal and the checked flag cleared, so the row
				// starts the checks unchanged.
				fieldTemp.setValue(value);
				fieldTemp.setOldValue(value);
				fieldTemp.setChecked(false);
			}
		}
	}

	/**
	 * 析构对象
	 * 
	 * @exception java.lang.Throwable
	 */
	protected void finalize() throws Throwable {
		fieldDel = null;
		m_point = null;
		operationVector = null;
		initDataVector = null;
		initOperationVector = null;
		m_propertyEnable = null;
		m_formModel = null;

		m_dataCheckModel = null;
		m_ctx = null;
		m_EditActionModel = null;
		m_model = null;
		m_colExpress = null;
		m_editCol = null;

		super.finalize();

	}

	/**
	 * 获得选择列的列号，无则沪-1
	 * 
	 * @return 选择列的列号
	 */
	public int getCheckCol() {
		// Returns the first shown boolean field in field order, not shifted for a selection
		// column.
		Vector fields = getFields();
		int size = fields.size();
		ListField field;
		for (int i = 0; i < size; i++) {
			field = (ListField) fields.get(i);
			if (field.isShow() && EditType.isBoolean(field.getDisplayType())) {
				return i;
			}
		}
		return -1;
	}

	public int getColFormEditToList(String editField) {
		// The map is built from every form field with a list column; only the first mapping per
		// name is kept.
		if (m_editCol == null) {
			m_editCol = new HashMap(10);
			int size = m_formModel.getFieldCount();
			for (int i = 0; i < size; i++) {
				EditField field = m_formModel.getField2(i);
				String editName = getListNameFromEditFieldName(field.getName());
				int col = getNameColNum(editName);
				if (col >= 0 && !m_editCol.containsKey(field.getName())) {
					m_editCol.put(field.getName(), new Integer(col));
				}

			}
		}
		// The map is discarded on both paths, so each call rebuilds it by walking all form fields.
		if (m_editCol.containsKey(editField)) {
			Object objCol = m_editCol.get(editField);
			int col = ((Integer) objCol).intValue();
			m_editCol = null;
			return col;
		}
		m_editCol = null;
		return -1;
	}

	/**
	 * 环境变量信息
	 * 
	 * @return 环境变量信息
	 */
	public Properties getCtx() {
		return m_ctx;
	}

	/**
	 * 获得已经删除的对象
	 * 
	 * @return 返回已经删除的对象
	 */
	public Vector getDelData() {
		return fieldDel;
	}

	/**
	 * 编辑模型实体
	 * 
	 * @return 编辑模型实体
	 */
	public FormModel getEditModel() {
		return m_formModel;
	}

	/**
	 * 根据甘特图类型获得列号
	 * 
	 * @param type
	 * @return
	 */
	private int getFieldGanttCol(int type) {
		// Returns the index of the first list field with the given gantt type, or -1.
		int size = getFields().size();
		int i;
		for (i = 0; i < size; i++) {
			ListField field = (ListField) getFields().get(i);
			if (field.getGanttType() == type) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 获得当前选择的所有键值
	 * 
	 * @return 当前选择的所有键值
	 */
	public String getKeyValues() {
		return m_keyValues;
	}

	/**
	 * 获得选中的Key值 文也录：<,4,4,5,5,6,>
	 * 
	 * @return 选择的Key值
	 */
	private String getKeysValue() {
		// Also rewrites m_rowValues; e.g. selected view rows 1 and 3 with keys 4 and 6 return
		// "4,6" and leave ",1,3,".
		String editFieldKey = this.getEditModel().getKeyField().getName();
		String listName = getListNameFromEditFieldName(editFieldKey);
		int size = getRowCount();
		StringBuffer keyValues = new StringBuffer();
		String value = null;
		m_rowValues = ",";
		for (int i = 0; i < size; i++) {
			value = String.valueOf(getSelectColValue().elementAt(i));
			// Unselected rows, and selected rows with a null key, keep " " and add nothing to the
			// key list.
			String keyValue = " ";

			if (value.trim().length() > 0) {
				Object temp = getValue(i, listName);
				if (temp != null) {

					keyValue = temp.toString();
				}
				m_rowValues = new StringBuffer(m_rowValues).append(String.valueOf(i)).append(",").toString();
			}
			if (keyValue != null && keyValue.trim().length() > 0) {
				if (keyValues.length() > 0) {
					keyValues.append(",").append(keyValue);
				} else {
					keyValues.append(keyValue);
				}
			}
		}

		return keyValues.toString();
	}

	/**
	 * 获得列表中唯一主键所在的列号
	 * 
	 * @return 列表中唯一主键所在的列号
	 */
	public int getListKeyCol() {
		// Shifted left by one when a selection column exists, so the index is the field position.
		String keyName = m_formModel.getKeyField().getName();
		String editName = this.getListNameFromEditFieldName(keyName);
		int col = this.getNameColNum(editName);
		if (isHaveSelect()) {
			col = col - 1;
		}
		return col;
	}

	public AListModel getListModel() {
		return m_model;
	}

	/**
	 * 根据编辑字段名称，获得列表字段名称
	 * 
	 * @param editFieldName
	 * @return
	 */
	private String getListNameFromEditFieldName(String editFieldName) {
		// Matches edit field names without regard to case and returns the first list field found,
		// or null.
		int size = getFields().size();

		for (int i = 0; i < size; i++) {

			ListField field = (ListField) getField(i);
			if (null != field.getEditFieldName() && field.getEditFieldName().equalsIgnoreCase(editFieldName)) {
				return field.getName();
			}

		}
		return null;
	}

	/**
	 * 获得进行跟踪表格的跟踪模型
	 * 
	 * @return Vector 跟踪模型
	 * @see ListDataRowModel
	 */
	public Vector getOperationData() {
		return operationVector;
	}

	/**
	 * 获得鼠标所在的点
	 * 
	 * @return 鼠标所在的点
	 */
	public Point getPoint() {
		return m_point;
	}

	/**
	 * 获得模型的打印数据
	 * 
	 * @return 模型的打印数据
	 */
	public Vector getPrintDataVector() {
		return super.getPrintDataVector();
	}

	/**
	 * 获得可是录入的记录条数
	 * 
	 * @return 可是录入的记录条数
	 */
	public int getReadlyRowCount() {
		return getRowCount();
	}

	/**
	 * 获得可显示的列的字段对象数组（列次序）
	 * 
	 * @return 可显示的列的字段对象数组（列次序）
	 */
	public Vector getShowFields() {
		Vector fields = getFields();
		int size = fields.size();
		Vector temps = new Vector(2);
		ListField field;

		for (int i = 0; i < size; i++) {
			field = (ListField) fields.get(i);
			if (field.isShow()) {
				temps.add(field);
			}
		}

		return temps;
	}

	/**
	 * 获得表格的状态
	 * 
	 * @return 表格的状态
	 */
	public int getState() {
		// Always reports state 3; setState does nothing.
		return 3;
	}

	/**
	 * 获得表格的唯一表名
	 * 
	 * @return 表格的名称
	 */
	public String getTableName() {
		return m_tableName;
	}

	/**
	 * 获得需要表达式转化的列号
	 * 
	 * @return 需要表达式转化的列号
	 */
	public Vector getValueCol() {
		// Built once, when the form model first exists; until then this returns null and
		// setValueExpress does nothing.
		if (null == m_colExpress && null != m_formModel) {
			m_colExpress = new Vector(10);
			int size = m_formModel.getFields().size();
			for (int i = 0; i < size; i++) {
				IDataSourceField field = m_formModel.getFieldModel(i);
				String valueExpress = "";
				if (null != field.getValueExpress()) {
					valueExpress = field.getValueExpress().trim();
				}
				// Expressions that are blank or the text "null" are left out of the list.
				if (valueExpress.equalsIgnoreCase("null")) {
					valueExpress = "";
				}
				if (valueExpress.trim().length() > 0) {
					boolean isInt = false;
					if (field.getDisplayType() == EditType.Integer) {
						isInt = true;
					}
					// Stores the form field index, which setValueExpress later uses as the column
					// to write the result to.
					valueExpressObject item = new valueExpressObject(i, valueExpress, isInt, field);
					m_colExpress.add(item);
				}
			}
		}
		return m_colExpress;

	}

	/**
	 * 在选择行的下一行插入新行
	 * 
	 */
	private void insertNewRows(Vector newRows) {
		Vector dataVector2 = getDataSourceVector();
		Vector totalRow = null;
		int size = newRows.size();
		// When total columns exist and there is more than one row, the trailing totals row is
		// taken out so new rows go above it and is put back after them.
		if (getTotalCol().size() > 0 && getRowCount() > 1) {
			totalRow = (Vector) dataVector2.get(getRowCount() - 1);
			dataVector2.remove(getRowCount() - 1);
		}
		int rowCount = getRowCount();
		for (int i = 0; i < size; i++) {
			dataVector2.add(newRows.elementAt(i));
			// Each new row starts unselected (" ") with a state-0 tracker.
			getSelectColValue().add(" ");
			operationVector.add(new ListDataRowModel(0));
		}
		if (totalRow != null) {
			dataVector2.add(totalRow);
		}
		// Snapshot of the trackers taken before setDataSourceVector replaces them all.
		Vector states = new Vector(operationVector);
		this.setDataSourceVector(dataVector2);
		// setDataSourceVector sets every tracker to state 3: the rows already there take theirs
		// back, and the appended rows are new again
		for (int i = 0; i < rowCount; i++) {
			operationVector.set(i, states.get(i));
		}
		for (int i = rowCount; i < rowCount + size; i++) {
			((ListDataRowModel) operationVector.get(i)).setOperation(0);
		}
		// Totals are recomputed for the enlarged data.
		setTotalValue(true);
		setTotalValue(false);
		int newRowCount = getRowCount();
		// Afterwards only the newly appended rows are selected.
		ClearSelectCol();
		for (int i = rowCount; i < newRowCount; i++) {
			setSelectCol(i);
		}
		fireTableDataChanged();
		m_propertyEnable.firePropertyChange("#MODELDATASIZE#", -1, getRowCount());
	}

	/**
	 * 指定列是否可以编辑
	 * 
	 */
	public boolean isCellEditable(int row, int col) {
		// In a many-to-many list only the first column is editable, and only while
		// setUpdateState(true) is in effect.
		if (m_model.getListType() == ModelConstant.LISTTYPE_MUITTOMUIT) {
			if (col == 0 && m_isUpdateState) {
				return true;
			} else {
				return false;
			}
		}
		if (!m_isUpdate) {
			return m_isUpdate;
		}
		try {
			// Each editability query also loads the row into the form model; any failure is
			// ignored so the query still answers.
			this.setSelectEditValue(row);
		} catch (Exception ex) {}
		Vector totalCol = getTotalCol();
		// The totals row at the bottom is never editable.
		if (totalCol.size() > 0 && row == getRowCount() - 1) {
			return false;
		}
		return super.isCellEditable(row, col);
	}

	/**
	 * 是否存在插入、更新或删除操作
	 * 
	 * @return 是否存在操作
	 */
	private boolean isHaveChange() {

		int size = operationVector.size();
		boolean isTrue = false;
		// Queued deletes alone count as a change.
		if (fieldDel.size() > 0) {
			return true;
		}
		for (int i = 0; i < size; i++) {
			ListDataRowModel operationItem = (ListDataRowModel) operationVector.elementAt(i);
			if (operationItem.getState() == 0 || operationItem.getState() == 1) {
				isTrue = true;
				break;
			}
		}
		return isTrue;
	}

	public boolean isHaveCol(int value) {
		// Wraps the number in commas, e.g. ",3,", so row 3 does not match inside ",13,".
		String temp = new StringBuffer(",").append(value).append(",").toString();
		if (m_rowValues.indexOf(temp) >= 0) {
			return true;
		}
		return false;
	}

	public boolean isHaveKey() {
		// Only read here; nothing in this class sets it.
		return m_isNewHaveKey;
	}

	/**
	 * 检测当前模型是否有实体总数
	 * 
	 * @return true 有总数
	 */
	private boolean isHaveSelectTotal() {
		int size = this.getFields().size();
		IDataSourceField field;
		boolean isTrue = false;
		for (int i = 0; i < size; i++) {
			field = getField(i);
			// True when any field totals over the selected rows only; setSelectCol then rebuilds
			// the data on each selection change.
			if (field.getTotalModel() == ModelConstant.REPORT_SELECTSUM) {
				return true;
			}

		}
		return isTrue;
	}

	/**
	 * 模型装载数据
	 * 
	 */

	public void loadData() {
		super.loadData();
		// Takes a fresh snapshot for cancelOperation: each row vector is copied, so later cell
		// writes do not reach the snapshot, but the cell objects themselves are shared.
		initDataVector = new Vector(10);
		initOperationVector = new Vector(10);
		Vector row = null, newRow = null;
		int size = 0;
		if (null != getDataSourceVector()) {

			size = getDataSourceVector().size();
		}
		int count;

		for (int i = 0; i < size; i++) {
			row = (Vector) getDataSourceVector().elementAt(i);
			newRow = new Vector(10);
			count = row.size();
			for (int j = 0; j < count; j++) {
				newRow.add(row.get(j));
			}
			initDataVector.add(newRow);

		}
		operationVector.removeAllElements();
		ListDataRowModel rowModel;
		for (int i = 0; i < size; i++) {
			// The same state-3 tracker object goes into both the working list and the snapshot
			// list.
			rowModel = new ListDataRowModel(3);
			operationVector.add(rowModel);
			initOperationVector.add(rowModel);
		}
		m_propertyEnable.firePropertyChange("#MODELDATASIZE#", -1, getRowCount());
		// Old 1 and new 0 signal that loading finished with nothing pending.
		m_propertyEnable.firePropertyChange("#DATACHANGED#", 1, 0);
	}

	/**
	 * Runs the edit actions tied to a field, then copies every mapped form field back into the
	 * list row m_selectRow, so the action's results appear in the table.
	 */
	private void processAndCallOut(int idField) throws SQLException {
		EditField field = m_formModel.getFieldFormID(idField);
		Vector items = m_EditActionModel.getFields(idField, field.getSystemID());
		// Fields without edit actions return without touching the table.
		if (items.size() <= 0) {
			return;
		}
		ActionFactor.processEditAction(items, m_formModel, m_ctx, field, null, null, null);
		int size = getFields().size();

		for (int i = 0; i < size; i++) {
			String name = getField(i).getName();

			String editField = ((ListField) getField(i)).getEditFieldName();
			if (editField == null || editField.equalsIgnoreCase("null") || editField.trim().length() <= 0) {
				continue;
			}
			Object value = m_formModel.getField(editField).getValue();
			this.setValueAt(value, m_selectRow, name);

		}

		// The table is refreshed so the copied values are shown; pending row states are kept.
		fireTableDataChanged();

	}

	public synchronized void removeUpdateDataListener(PropertyChangeListener l) {
		m_propertyEnable.removePropertyChangeListener(l);
	}

	/**
	 * 保全所有值
	 * 
	 */
	public void saveAllValue() throws SQLStatementException {
		// Many-to-many save: column 0 holds a checkbox; a checked row with no key is inserted and
		// an unchecked row with a key is deleted, e.g. checked/no key goes to newRows and
		// unchecked/key 7 goes to delRows.
		int size = this.getRowCount();
		Vector delRows = new Vector(2);
		Vector newRows = new Vector(2);
		int intKeyCol = 0;
		String keyName = this.getEditModel().getKeyField().getName();
		String tableName = this.getEditModel().getTableName();
		// Key column is the list field whose edit field is the form key; it stays 0 if none
		// matches.
		int count = getFields().size();
		for (int i = 0; i < count; i++) {
			ListField field = (ListField) getField(i);
			if (keyName.equalsIgnoreCase(field.getEditFieldName())) {
				intKeyCol = i;
				break;
			}
		}

		for (int i = 0; i < size; i++) {
			Object value = getValueAt(i, 0);
			Vector rows = getDataVector().get(i);
			Object keyValue = rows.get(intKeyCol);
			// Rows whose first column is not a Boolean are neither inserted nor deleted.
			if (value instanceof Boolean) {
				Boolean tempValue = (Boolean) value;
				if (tempValue.booleanValue()) {
					if (keyValue == null) {
						newRows.add(rows);
					}
				} else {
					if (keyValue != null) {
						delRows.add(rows);
					}
				}
			}
		}

		AListModelDB.saveEditValue(this, null, delRows, newRows, intKeyCol, tableName, null);

	}

	public void saveCalendar(Vector datas) throws Exception {

		int size = datas.size();
		Vector newRows = new Vector(2);
		Vector updateRows = new Vector(2);
		Vector delRows = new Vector(2);

		// Calendar item state 2 means delete and 1 means update; any other state is treated as
		// new.
		for (int i = 0; i < size; i++) {
			CalendarItem item = (CalendarItem) datas.get(i);
			if (item.getState() == 2) {
				delRows.add(item.getRows());
			} else if (item.getState() == 1) {
				Vector rows = item.getRows();
				setListRowsValue(rows, item);
				updateRows.add(rows);

			} else {
				Vector rows = item.getRows();
				// A new item without a row gets one of nulls sized to the column count, then takes
				// linked values and calendar values and is appended to the data source.
				if (rows == null) {
					int count = this.getColumnCount();
					rows = new Vector(count);
					for (int k = 0; k < count; k++) {
						rows.add(null);
					}
				}
				setLnkValue(rows);
				setListRowsValue(rows, item);
				newRows.add(rows);
				getDataSourceVector().add(rows);
			}
		}

		String keyName = this.getEditModel().getKeyField().getName();
		String tableName = this.getEditModel().getTableName();
		int count = getFields().size();
		// -1 when no list field maps to the form key.
		int intKeyCol = -1;
		for (int i = 0; i < count; i++) {
			ListField field = (ListField) getField(i);
			if (keyName.equalsIgnoreCase(field.getEditFieldName())) {
				intKeyCol = i;
				break;
			}
		}
		// The database is called only when at least one item changed.
		if (delRows.size() + newRows.size() + updateRows.size() > 0) {
			AListModelDB.saveEditValue(this, null, delRows, newRows, intKeyCol, tableName, updateRows);
		}

	}

	/**
	 * 保存编辑数据
	 * 
	 * @return 更新的记录是否存在
	 * @throws SQLStatementException
	 * @see com.braleria.model.lInterface.IEditOperation#saveEditData()
	 */
	public boolean saveEditData() throws SQLStatementException {
		// Many-to-many lists skip the change check and the edit actions and always report a save.
		if (m_model.getListType() == ModelConstant.LISTTYPE_MUITTOMUIT) {
			saveAllValue();
			return true;
		}
		if (!isHaveChange()) {
			return false;
		}
		Vector items = null;
		boolean isHaveSave = false;
		try {
			items = m_EditActionModel.getEditActions(m_formModel.getKeyID(), m_formModel.getSystemID());
			// Edit actions bound to the form run inside the save; the result says whether any
			// record was updated.
			isHaveSave = AListModelDB.saveEditValue(this, m_formModel.isSaveLog(), items, m_ctx, null);
			fieldDel.removeAllElements();
			return isHaveSave;
		} catch (SQLStatementException ex) {
			throw ex;
		} finally {
			// The delete queue is emptied even when the save throws, so those deletes are not sent
			// again on a retry.
			fieldDel.removeAllElements();
		}
	}

	public void setAllSelect(boolean value) {
		if (value) {
			this.SelectAllCol();
		} else {
			this.ClearSelectCol();
		}
	}

	/**
	 * 环境变量信息
	 * 
	 * @param value
	 *            环境变量信息
	 */
	public void setCtx(Properties value) {
		m_ctx = value;
		// The form model gets the same Properties object, so values set on either side are seen by
		// both.
		m_formModel.setCtx(value);

	}

	public void setDataRef(DataRowModel refModel) {
		m_refModel = refModel;

	}

	/**
	 * Resolves the initial, new-record and max/min defaults on the form fields, then fills them
	 * into the table.
	 */
	private void setDataSourceDefaultValue() {
		int size = m_model.getFieldCount();
		int count = this.getRowCount();

		EditUtil.setInitDefaultValue(m_formModel.getFields(), m_ctx, this.getConnName());
		EditUtil.setNewDefaultValue(m_formModel.getFields(), m_ctx, this.getConnName());
		EditUtil.setMaxMinValue(m_formModel.getFields(), m_ctx, this.getConnName());

		for (int i = 0; i < size; i++) {
			ListField field = m_model.getField2(i);

			// Only row 0 is inspected: when its cell is null and the list field maps to an edit
			// field, the form's default is written to every row.
			int col = this.getNameColNum(field.getName());
			Object mvalue = this.getValueAt(0, col);
			String editField = field.getEditFieldName();

			if (mvalue == null && editField != null && editField.trim().length() > 0) {

				Object value = m_formModel.getField(editField).getValue();
				for (int j = 0; j < count; j++) {
					setValueAt(value, j, col);
				}
			}

		}
	}

	/**
	 * 键入数据动态数据源
	 * 
	 * @param data
	 *            数据源
	 */
	public void setDataSourceVector(Vector data) {
		// Besides setting the data, replaces the cancel snapshot and resets every tracker to a new
		// one at state 3, so callers that must keep pending states restore them afterwards, as
		// insertNewRows and the delete methods do.
		super.setDataSourceVector(data);
		initDataVector = new Vector(10);
		initOperationVector = new Vector(10);
		Vector row = null, newRow = null;
		int size = 0;
		if (null != getDataSourceVector()) {

			size = getDataSourceVector().size();
		}
		int count;

		for (int i = 0; i < size; i++) {
			row = (Vector) getDataSourceVector().elementAt(i);
			newRow = new Vector(10);
			count = row.size();
			for (int j = 0; j < count; j++) {
				newRow.add(row.get(j));
			}
			initDataVector.add(newRow);

		}

		operationVector.removeAllElements();

		for (int i = 0; i < size; i++) {
			operationVector.add(new ListDataRowModel(3));
			if (operationVector.size() > i) {
				initOperationVector.add(operationVector.get(i));
			}

		}
		m_propertyEnable.firePropertyChange("#MODELDATASIZE#", -1, getRowCount());
	}

	/**
	 * Applies a lookup pick to the fields in the lookup's reference group: a field with a
	 * reference field name copies that value from the lookup, a numeric field takes the key, any
	 * other field takes the display text.
	 */
	protected void setDataValue(AhTableModel tableModel, int keyValue, String strValue) {
		int size = m_formModel.getFieldCount();
		for (int i = 0; i < size; i++) {
			EditField field = m_formModel.getField2(i);
			if (field.getlngRefGroup() == tableModel.getLngRefGroup()) {

				String refFieldName = field.getRefFieldName().trim();
				if (null != refFieldName && refFieldName.length() > 0) {

					Object value = tableModel.getValue(field.getRefFieldName());
					field.setValue(value);

				} else if (EditType.isNumericType(field.getDisplayType())) {
					field.setValue(new Integer(keyValue));
				} else {
					field.setValue(strValue);

				}
				// Each changed group field is mirrored into the current list row.
				editloadBillValue(m_selectRow, field.getName(), field.getValue());
			}
			// Every form field, changed or not, is written into the context for later rules and
			// actions.
			Env.putValue(m_ctx, field.getName(), field.getValue(), field.getDisplayType());
		}

	}

	/**
	 * 键入删除的对象
	 * 
	 * @param value
	 *            删除的对象
	 */
	public void setDeleteData(Vector value) {
		fieldDel = value;
	}

	/**
	 * 根据当前选择的行填充模型中的字段值，在重安行的时候快速响应
	 * 
	 * @param selectRow
	 *            当前选择的行
	 */
	public void setEditValue(int selectRow) throws SQLStatementException {
		if (m_formModel != null && selectRow >= 0) {

			// Reloads the form only when the row changes, unlike setSelectEditValue, which always
			// reloads.
			if (m_selectRow != selectRow) {
				m_selectRow = selectRow;
				fillValue(selectRow);
			}

		} else {
			// A negative row or a missing form model leaves no current row.
			m_selectRow = -1;
		}
	}

	public void setExtendCondition(String value) {
		m_model.setExtendCondition(value);
	}

	/**
	 * 编辑模型实体
	 * 
	 * @param value
	 *            编辑模型实体
	 */
	public void setFormModel(FormModel value) {
		m_formModel = value;
	}

	private void setListRowsValue(Vector rows, CalendarItem item) {
		// Each calendar property is written to the column whose list field has the matching gantt
		// type; the row is indexed by field position.
		int len_COL = getFieldGanttCol(ModelConstant.CALENDAR_LEN_COL);
		int alarm_COL = getFieldGanttCol(ModelConstant.CALENDAR_ALARM_COL);
		int date_COL = getFieldGanttCol(ModelConstant.CALENDAR_DATE_COL);
		int text_COL = getFieldGanttCol(ModelConstant.CALENDAR_TEXT_COL);
		int color_COL = getFieldGanttCol(ModelConstant.CALENDAR_COLOR_COL);
		rows.set(len_COL, new Integer(item.getLenMinute()));
		rows.set(alarm_COL, new Integer(item.getAlarm()));
		rows.set(date_COL, item.getDate());
		rows.set(text_COL, item.getContext());
		rows.set(color_COL, item.getStrColor());
	}

	/**
	 * Copies values from the linked parent record into a new row and its form fields; with no
	 * linked record nothing happens.
	 */
	private void setLnkValue(Vector row) {
		if (null == m_refModel) {
			return;
		}

		int size = m_model.getFieldCount();
		for (int i = 0; i < size; i++) {

			String lnkEditField = m_model.getField2(i).getRefFieldName();

			String editField = m_model.getField2(i).getEditFieldName();

			// Both the reference field name and the edit field name must be set, and the form must
			// have that field.
			if (lnkEditField == null || lnkEditField.equalsIgnoreCase("null") || lnkEditField.trim().length() <= 0) {
				continue;
			}

			if (editField == null || editField.equalsIgnoreCase("null") || editField.trim().length() <= 0) {
				continue;
			}

			Object value = m_refModel.getValue(lnkEditField);
			EditField field = this.getEditModel().getField(editField);
			if (null == field) {
				continue;
			}
			field.setValue(value);
			// Value and old value are set equal, the field is flagged as linked and left
			// unchecked.
			field.setOldValue(value);
			field.setHaveLnk(true);
			field.setChecked(false);
			// The row is written at the list field's index i.
			row.set(i, value);
		}
	}

	/**
	 * 数据是否可以拖入
	 * 
	 * @param value
	 *            是否可以拖动
	 */
	public void setMoveOut(boolean value) {
	}

	/**
	 * 多选返回
	 * 
	 * @return 错选的错误信息
	 * @param tableModel
	 *            多选构建模型
	 * @param keyValue
	 *            多选构键值
	 * @param strValue
	 *            多选构建显示值
	 * @param temp
	 *            多选操作数据
	 * @param fieldItem
	 *            多选与编辑模型字段关系
	 * @param pageName
	 *            多选返回模型对像名称
	 */
	public String setMuitSelect(AhTableModel tableModel, int keyValue, String strValue, Map temp, EditField fieldItem, String pageName) {
		return "";
	}

	/**
	 * 列是否需要固定
	 * 
	 * @param value
	 *            是否固定
	 */

	public void setNotFreeze(boolean value) {}

	/**
	 * 键入数据的操作状态数据源
	 * 
	 * @param value
	 *            数据数据源
	 */
	public void setOperationData(Vector value) {
		operationVector = value;
	}

	/**
	 * 指定数据对象的操作状态
	 * 
	 */
	public void setOperationState(int row, int state) {
		// Out-of-range rows are ignored.
		if (row < 0 || row >= operationVector.size()) {
			return;
		}
		ListDataRowModel rowModel = (ListDataRowModel) operationVector.elementAt(row);
		rowModel.setOperation(state);
	}

	/**
	 * 键入鼠标当前的位置
	 * 
	 * @param value
	 *            鼠标当前的位置
	 */
	public void setPoint(Point value) {
		m_point = value;
	}

	/**
	 * 选择指定行
	 * 
	 * @param selectIndex
	 *            选择行
	 */
	public void setSelectCol(int selectIndex) {
		// Accepts -1 through the row count; anything else is ignored.
		if (selectIndex > getRowCount() || selectIndex < -1) {
			return;
		}

		super.setSelectCol(selectIndex);

		// When select-sum totals exist, the data is passed through processDataSource to refresh
		// those totals and the selection is applied again.
		if (this.isHaveSelectTotal()) {
			m_keyValues = this.getKeysValue();
			Vector rowData = this.getDataSourceVector();
			if (null != rowData) {

				Vector rowVector = processDataSource(rowData);
				// Calls the superclass setter directly, so the snapshot and trackers kept by this
				// class's override are not reset.
				super.setDataSourceVector(rowVector);
				setEndLoad();
				super.setSelectCol(selectIndex);
				super.setSelectCol(selectIndex);
			}
		}

	}

	/**
	 * 选择指定列
	 * 
	 * @param selectIndexs
	 *            需要选择的列
	 */
	public void setSelectCol(Vector selectIndexs) {
		// Rejects an empty list or more indexes than rows.
		if (selectIndexs.size() > getRowCount()) {
			return;
		}

		if (selectIndexs.size() == 0) {
			return;
		}

		super.setSelectCol(selectIndexs);
		if (this.isHaveSelectTotal()) {
			String temp = this.getKeysValue();
			// When no selected row has a key, the stored key list is kept and the data is not
			// reprocessed.
			if (temp.trim().length() <= 0) {
				return;
			}
			m_keyValues = temp;

			Vector rowData = this.getDataSourceVector();
			if (null != rowData) {
				Vector rowVector = processDataSource(rowData);
				super.setDataSourceVector(rowVector);
				setEndLoad();
				super.setSelectCol(selectIndexs);
			}
		}
	}

	/**
	 * 进行选择编辑行的编辑状态处理
	 * 
	 * @param selectRow
	 *            选择编辑行
	 * @throws SQLStatementException
	 */
	public void setSelectEditValue(int selectRow) throws SQLStatementException {
		if (m_formModel != null && selectRow >= 0) {
			m_selectRow = selectRow;
			fillValue(selectRow);
		} else {
			m_selectRow = -1;
		}
	}

	public void setStartLoad() {

		super.setStartLoad();
		// Trackers are cleared at load start; setValueAt adds one per row while loading.
		operationVector.clear();
	}

	/**
	 * 设置表格的状态(ROWSELECTION、COLUMNSELECTION、CELLSELECTION)
	 * 
	 * @param value
	 *            表格的状态
	 */

	public void setState(int value) {}

	/**
	 * 链接表格操作模型
	 * 
	 * @param tablePanel
	 *            表格操作模型
	 * @see ITableDisplay
	 */

	public void setTablePanel(ITableDisplay tablePanel) {}

	/**
	 * 设置表达式
	 * 
	 * @param model
	 */

	public void setTreeCondition(AhTableModel model) {
		// Any new tree node leaves grouped update state, so the checkbox column becomes read-only
		// again.
		m_isUpdateState = false;
		// A null node or a list with no fields clears the extra condition and resets the row
		// count.
		if (model == null) {
			if (null != m_model) {
				m_model.setExCondition("");
				m_model.ClearRowCount();
			}
			return;
		}
		Vector felds = m_model.getFields();
		int size = felds.size();
		if (size == 0) {
			m_model.setExCondition("");
			m_model.ClearRowCount();
			return;
		}
		// The condition starts with "1!=1" so it matches nothing unless a filter field adds an OR
		// term; e.g. node value "ab" on field CODE gives "(1!=1  or upper(CODE) like 'AB%')".
		StringBuffer filterCondition = new StringBuffer("(1!=1 ");
		ListField field;

		for (int i = 0; i < size; i++) {
			field = (ListField) felds.get(i);
			String tempName = field.getFilterFieldName().trim();
			if (tempName.length() > 0 && null != model.getValue(tempName)) {
				Object value = model.getValue(tempName);
				String strvalue = value.toString().toUpperCase();
				// Numeric values are truncated through Double, e.g. "12.0" becomes "12", before
				// the prefix match.
				if (EditType.isNumericType(field.getDisplayType())) {
					try {
						Double douValue = new Double(value.toString());
						int intValue = douValue.intValue();
						strvalue = String.valueOf(intValue);

					} catch (Exception ex) {}

				}
				// Single quotes are doubled so the value stays inside its SQL string literal.
				strvalue = strvalue.replace("'", "''");

				filterCondition.append(" or upper(").append(field.getName()).append(") like '").append(strvalue).append("%'");

			}
		}
		filterCondition.append(")");
		m_model.setExCondition(filterCondition.toString());
		m_model.ClearRowCount();
	}

	public void setUpdateCol(String value) {
		if (value == null || value.trim().length() <= 0 || value.equalsIgnoreCase("null")) {
			return;
		}

		m_updateCol = value;
	}

	/**
	 * Copies every reference-group field linked to the given column from selectRow into row,
	 * marking each column on the row's tracker.
	 */
	private void setUpdateLnkValue(int col, int row, int selectRow) {

		// With a selection column, table column col maps to field col - 1.
		if (isHaveSelect()) {
			col = col - 1;
		}

		String editFieldName = ((ListField) getField(col)).getEditFieldName();

		if (null == editFieldName || editFieldName.trim().length() == 0) {
			return;
		}

		int lngRefGroup = m_formModel.getField(editFieldName).getlngRefGroup();
		if (lngRefGroup == 0) {
			return;
		}
		EditField field = null;
		int rowcol;
		Object value = null;
		int size = m_formModel.getFieldCount();
		for (int i = 0; i < size; i++) {
			field = m_formModel.getField2(i);
			if (field.getlngRefGroup() == lngRefGroup) {
				rowcol = getColFormEditToList(field.getName());
				if (rowcol >= 0) {
					ListDataRowModel listRow = (ListDataRowModel) operationVector.get(row);
					listRow.setOperationCol(rowcol);
					value = getValueAt(selectRow, rowcol);

					// The value is read at the mapped column and written one column to the left
					// through the superclass setter, without a state change.
					rowcol = rowcol - 1;

					super.setValueAt(value, row, rowcol);

					fireTableCellUpdated(row, rowcol);

				}

			}
		}

	}

	public void setUpdateState(boolean value) {
		m_isUpdateState = value;
		fireTableDataChanged();

	}

	public void setUpdateValue(String value) {
		if (value == null || value.trim().length() <= 0 || value.equalsIgnoreCase("null")) {
			return;
		}

		m_updateValue = value;
	}

	// 设置列表某行某列的值
	/**
	 * 设置单个单元格的值
	 * 
	 * @param value
	 *            单元格的值
	 * @param rowIndex
	 *            行号
	 */
	public void setValueAt(Object value, int rowIndex, int col) {
		// A cell change in a many-to-many list in update state signals "#DATACHANGED#" at once.
		if (m_model.getListType() == ModelConstant.LISTTYPE_MUITTOMUIT && m_isUpdateState) {
			m_propertyEnable.firePropertyChange("#DATACHANGED#", 0, 1);
		}
		// After loading, table columns include the selection column, so field columns shift left
		// by one; e.g. view column 3 becomes field 2, while column 0 is passed on unshifted.
		if (col > 0 && this.isHaveSelect() && isEndLoad()) {
			col = col - 1;
		}
		int row = rowIndex;
		// After loading, the view row is mapped to its data row, e.g. under a filter or sort.
		if (isEndLoad()) {
			row = getRowIDReadly(rowIndex);
		}
		super.setValueAt(value, row, col);
		if (isEndLoad()) {
			// Dependent expression columns are recomputed from the new row values, and totals are
			// refreshed when the value is not null.
			setValueExpress(row);
			if (value != null) {
				setTotalValue(false);
			}
			if (row >= operationVector.size() || row <= -1 || col <= -1) {
				return;
			}
			int selectIndex = row;
			if (!isEndLoad()) {
				selectIndex = getRowIDReadly(row);
			}
			ListDataRowModel rowModel = (ListDataRowModel) operationVector.get(selectIndex);
			// Marks the row updated and records the changed column.
			rowModel.setOperation(1);
			rowModel.setOperationCol(col);
			fireTableCellUpdated(row, col);
		} else {
			// During loading each new row gets a default tracker, so the trackers grow with the
			// rows.
			if (row > operationVector.size() - 1) {
				operationVector.add(new ListDataRowModel());
			}
		}

	}

	protected void setValueExpress(int row) {
		// For each column with a value expression, replaces @NAME@ tokens with the row's values
		// and evaluates the result; e.g. "@QTY@*@PRICE@" with 3 and 2.5 becomes "3*2.5".
		Vector colExpress = this.getValueCol();
		if (null == colExpress) {
			return;
		}
		valueExpressObject item;
		int count = colExpress.size();
		int size = this.getFields().size();
		IDataSourceField field = null;

		// Rows without a tracker are skipped.
		if (row > operationVector.size() - 1) {
			return;
		}
		Object obj = operationVector.get(row);
		if (obj == null) {
			return;
		}
		ListDataRowModel rowModel = (ListDataRowModel) obj;

		for (int k = 0; k < count; k++) {
			item = (valueExpressObject) colExpress.elementAt(k);
			int col = item.getCol();

			String express = item.getValueExpress();
			// 获得表达式
			express = express.trim().toUpperCase();

			Vector rows = (Vector) getDataSourceVector().get(row);
			for (int i = 0; i < size; i++) {
				field = this.getFieldModel(i);
				// 获得字段名称
				String fieldName = new StringBuffer("@").append(field.getName().toUpperCase()).append("@").toString();
				Object value = rows.get(i);
				String tempValue = "";
				// Dates become "yyyy-MM-dd HH:mm:ss"; boolean fields use DBUtil's text form unless
				// already text; other values are trimmed, with null as "null".
				if (value instanceof Date) {
					SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					tempValue = dataFormat.format((Date) value);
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

				if (express.indexOf(fieldName) > -1) {
					express = express.replace(fieldName, tempValue);
				}

			}
			express = SystemEnv.getMySystemEnv(getVisit()).getExpress(express);
			// 行更新
			Object value = MinDBUtil.exeArithmeticExpress(express, item.isInt(), getConnName());

			if (EditType.isBoolean(item.getField().getDisplayType())) {
				value = new Boolean(DBUtil.getBoolean(value.toString()));
			}

			// Uses the superclass setter so the write does not go back through this class's
			// setValueAt, which would recompute expressions again.
			super.setValueAt(value, row, col);
			rowModel.setOperationCol(col);
			fireTableCellUpdated(row, col);
		}

	}

	public void updateData() {
		m_isUpdate = true;
	}

	/**
	 * 数据行更新
	 * 
	 * @param row
	 *            行号
	 */

	public void updateRow(int row) {

	}

	/**
	 * 获得安字段变动后的事件
	 * 
	 * @param e
	 *            安字段变动后的事件
	 */

	public void vetoableChange(PropertyChangeEvent e) throws PropertyVetoException {

		// The property name is the edit field name; text values are trimmed first.
		String editField = e.getPropertyName();
		Object value = e.getNewValue();
		if (value instanceof String) {
			value = String.valueOf(value).trim();
		}
		// A lookup value carries a key and display text: a DataRowModel gives its own, and a table
		// model gives those of its row 0.
		if (null != value && value instanceof ILookupModel) {
			AhTableModel tempModel = null;
			String strValue = "";
			int idkey = 0;
			if (value instanceof DataRowModel) {
				strValue = ((DataRowModel) value).toString();
				idkey = ((DataRowModel) value).getKeyID();
			}
			if (value instanceof AhTableModel) {
				DataRowModel dataRow = ((AhTableModel) value).changeDataRowModel(0);
				strValue = dataRow.toString();
				idkey = dataRow.getKeyID();
			}
			tempModel = ((ILookupModel) value).getTableModel();

			setDataValue(tempModel, idkey, strValue);

		}
		// 清除同步组的数据
		EditField field = this.getEditModel().getField(editField);
		// Emptying a reference-type field clears every field in its reference group.
		if ((value == null || value.toString().trim().length() == 0) && field.getDisplayType() == EditType.RefType) {
			clearLnkFieldValue(editField);
		}

		// 表达式处理
		this.setValueExpress(m_selectRow, editField);
		m_propertyEnable.firePropertyChange("#DATACHANGED#", 1, 2);

	}
}
