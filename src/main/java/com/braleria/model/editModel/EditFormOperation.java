/*
 * Drives a record edit form bound to a list model. It keeps the selected list row and an operation
 * state, and copies the selected row's values into the form model's fields. It runs the configured
 * check rules and unique checks before saves, deletes and button actions, then writes saved values
 * back into the list data source. The form model is fetched lazily from the list model, and the
 * shared Properties context gets the current state under "#IOPERATIONTYPE#" before most rule runs.
 * setCtx and setDataSource must be called before navigation, checks or saves, because those
 * methods dereference the context and the data source. Listeners added through
 * addUpdateDataListener receive "#DATACHANGED#", "#MODELDATASIZE#" and "#CURROW#" events.
 */
package com.braleria.model.editModel;

import com.braleria.DB.editDB.AEditModelDB;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.AEditor;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.EditLogicManger;
import com.braleria.model.Util.Env;
import com.braleria.model.Util.IEditPanel;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.Misc;
import com.braleria.model.Util.SystemEnv;
import com.braleria.model.baseModel.AhTableModel;
import com.braleria.model.baseModel.EditType;
import com.braleria.model.baseModel.FieldModel;
import com.braleria.model.baseModel.ListDataSource;
import com.braleria.model.baseModel.ModelConstant;
import com.braleria.model.baseModel.ModelUtil;
import com.braleria.model.billModel.EditField;
import com.braleria.model.billModel.EditUtil;
import com.braleria.model.billModel.FormModel;
import com.braleria.model.dataCheck.ActionFactor;
import com.braleria.model.dataCheck.DataChckRule;
import com.braleria.model.dataCheck.DataCheck;
import com.braleria.model.dataCheck.DataCheckModel;
import com.braleria.model.dataCheck.EditActionModel;
import com.braleria.model.dataCheck.ThirdpartyAction;
import com.braleria.model.dataModel.ToolBarModel;
import com.braleria.model.extModel.AhColumnLayerRules;
import com.braleria.model.lInterface.ILookupModel;
import com.braleria.model.listModel.AListModel;
import com.braleria.model.other.DataRowModel;
import com.braleria.model.refAndFind.ReferenceModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * 编辑表格与列表模型的交互.主要用户编辑表格数据模型的一些交互事件的处理.
 * 这部分与数据库的存取有关.所以将这些内容放在模型对象中.
 */
public class EditFormOperation extends AEditModel    {
	//	编辑安装的一些操作事件
	private EditActionModel m_EditActionModel;
	/**
	 * Name of the field being changed; vetoableChange replaces it with the event's property name
	 * and looks the edit field up by it.
	 */
	private String m_fieldName = "";
	//	属性集合模型
	protected PropertyChangeSupport m_propertyEnable;
	//	编辑表格模型
	private FormModel m_formModel;
	//	列表中当前选中的行
	private int m_selectRow = -1;
	/**
	 * Operation state as used here: 0 while adding, 1 while a row is loaded or being updated, 2
	 * while deleting, 3 idle. It is copied into ctx under "#IOPERATIONTYPE#" so check rules and
	 * save code can read it.
	 */
	private int m_state = 3;
	/**
	 * Edit panel; it may be null, and every call on it in this class is guarded by a null check.
	 */
	private IEditPanel m_formEdit;
	//	是否数据全部移动到处理后的节点.
	private boolean m_isMoveOut = true;

	//	主数据模型表格
	private AListModel m_model;
	//	列表数据源模型
	private ListTableModelOperation m_dataSource;
	//	用于连接数据
	private DataRowModel m_refModel;
	/**
	 * Column for a button-driven bulk update. When it and m_updateValue are both non-blank,
	 * editSaveButID runs an SQL update per row instead of the ordinary button save; editSaveButID
	 * resets this column to null when it finishes.
	 */
	private String m_updateCol = "";
	/**
	 * Value written by the bulk update; updateARow may replace it with a resolved default value
	 * while processing rows.
	 */
	private String m_updateValue = "";
	//	是否冻结的数据不更改,即原来选中状态不变
	private boolean m_isNotFreeze = false;
	/**
	 * Source of the check rules attached to toolbar buttons, read by checkButValue.
	 */
	private DataCheckModel m_dataCheckModel;
	/**
	 * 用于存储上下文数据
	 */
	private Properties ctx;
	/**
	 * Cache of the combined save rules, built on the first checkSaveValue call and reused by every
	 * later call on this instance.
	 */
	private Vector dataChecks;
	/**
	 * 存储保存之前的face对象，在保存成功后，处理文件
	 */
	private Vector beforeSaveItems;

	
	/**
	 * 构造子.
	 * 
	 * @param modle 主数据列表模型
	 */
	public EditFormOperation(AListModel modle) {
		super();
		// The action and check models come from shared accessors. Everything else except the list
		// model starts null, so the form model is resolved later by getEditModel.
		m_EditActionModel = EditActionModel.getEditActionModel();
		m_dataCheckModel = DataCheckModel.getDataCheckModel();
		this.beforeSaveItems = new Vector(10);
		dataChecks = null;
		this.m_formModel = null;
		m_refModel = null;
		this.m_model = null;
		this.m_dataSource = null;
		this.ctx = null;
		this.m_formEdit = null;
		// The support object uses this instance as event source for all property events fired
		// below.
		m_propertyEnable = new PropertyChangeSupport(this);
		m_model = modle;
	}
	
//	导航相关方法
	public void MoveBottom() {
		// On an empty data source this gives -1, and setEditFieldValue then loads no values.
		m_selectRow = m_dataSource.getRowCount() - 1;
		m_state = 3;
		setEditFieldValue(m_selectRow, false);
	}

	/**
	 * Advances one row but clamps at the last row; with no rows the selection becomes -1.
	 */
	public void MoveNext() {
		if (m_selectRow < m_dataSource.getRowCount() - 1)
			m_selectRow++;
		else
			m_selectRow = m_dataSource.getRowCount() - 1;
		// State 3 is set first because setEditFieldValue turns 3 into 1 on entry, so after any
		// move the state is 1.
		m_state = 3;
		setEditFieldValue(m_selectRow, false);
	}

	/**
	 * Steps back one row and stops at 0; a selection of -1 stays -1.
	 */
	public void MovePre() {
		if (m_selectRow > 0)
			m_selectRow--;
		m_state = 3;
		setEditFieldValue(m_selectRow, false);
	}

	/**
	 * Jumps to the first row without checking the row count; setEditFieldValue loads values only
	 * when the data source has that row.
	 */
	public void MoveTop() {
		m_selectRow = 0;
		m_state = 3;
		setEditFieldValue(m_selectRow, false);
	}

	public void addNew() {
		// Enters add mode: values from the linked row are copied first, then the form model
		// applies its defaults and the panel is refilled and unlocked.
		m_state = 0;
		ctx.put("#IOPERATIONTYPE#", new Integer(m_state));
		if (null != m_refModel)
			setLnkValue();
		getEditModel().setDefaultValue(true, m_formEdit);
		if (null != m_formEdit) {
			m_formEdit.clearTextFieldRef();
			m_formEdit.fillEditValue(getEditModel(), true);
			m_formEdit.setEditState(true);
		}
		// PropertyChangeSupport fires only when the old and new values differ, so the fixed 1 to 2
		// pair makes the change event fire every time.
		m_propertyEnable.firePropertyChange("#DATACHANGED#", 1, 2);
		// Pending file items from the previous record are dropped so saveBeforeObject does not
		// store them with the new record.
		beforeSaveItems.removeAllElements();
	}

	public void addNewRows(Vector dataRow) {
	}

	/**
	 * 用于设置绑定事件.
	 * @param l
	 */
	public synchronized void addUpdateDataListener(PropertyChangeListener l) {
		// Listeners receive every event fired through m_propertyEnable, including data-changed,
		// size and current-row events.
		m_propertyEnable.addPropertyChangeListener(l);
	}

	/**
	 * 取消当前操作,将编辑模型的当前操作状态恢复初值.
	 */
	public void cancelOperation() {
		// Restores idle state and reloads the selected row's values from the data source into the
		// fields, discarding unsaved edits, then locks the panel.
		m_state = 3;
		setEditValue(false);
		if (null != m_formEdit)
			m_formEdit.setEditState(false);
	}

	/**
	 * 执行指定按钮对应的数据检查规则.
	 */
	public void checkButValue(int butID, int idSystem) throws SQLStatementException {
		// Puts the current state into ctx so the button's rules see it, then runs them with check
		// number 0; any rule failure propagates unchanged.
		try {
			ctx.put("#IOPERATIONTYPE#", new Integer(m_state));
			Vector mDataCheck = m_dataCheckModel.getButCheck(butID, idSystem);
			DataCheck.checkDataRule(mDataCheck, getEditModel(), ctx, 0);
		} catch (SQLStatementException ex) {
			throw ex;
		}
	}

	/**
	 * 用于检查是否需要删除.如果有项目没有通过指定的按钮组ID的检查则不要设置
	 * 删除状态.
	 * @param checkNo
	 */
	public void checkDelValue(int checkNo) throws SQLStatementException {
		// The state is set to 2 before the rules run and stays 2 afterwards, whether the rules
		// pass or throw.
		Vector checkDatas = null;
		try {
			checkDatas = getEditModel().getDelFields();
			m_state = 2;
			ctx.put("#IOPERATIONTYPE#", new Integer(m_state));
			DataCheck.checkDataRule(checkDatas, getEditModel(), ctx, checkNo);
		} catch (SQLStatementException ex) {
			throw ex;
		}
	}

	/**
	 * 检查指定项目数据是否定义的合法性. 主要是针对表格验证. 首先是唯一性验证
	 * 其次是验证是否就只码在限定的区间或可以通过验证SQL语句.如果存在编码对应的方案也一并检查
	 */
	public boolean checkEditFieldValue(EditField field, Object value) throws SQLStatementException {
		// With no selected row and no record being added there is nothing to validate, so the
		// value is accepted as is.
		if ((m_selectRow < 0) && (m_state != 0))
			return true;
		int idField = field.getKeyID();
		Vector checkDatas = null;
		try {
			//				检查唯一性
			checkUnique(field, value);
			//				检查同参照组字段的唯一性
			if (field.getlngRefGroup() > 0)
				checkRefUnique(field.getName(), field.getlngRefGroup());
			// The code checked against the field's layer rules is the new value, or the field's
			// current value when the new value is null. For example, a null value on a field
			// holding 12 is checked as "12".
			String code = "";
			if (value == null) {
				if (null != field.getValue())
					code = field.getValue().toString();
			} else
				code = String.valueOf(value);
			// Validates the code against the layer rules registered for this field key and system;
			// a failing code throws and stops the checks below.
			AhColumnLayerRules.checkCode(field.getKeyID(), code, field.getSystemID());
			checkDatas = getEditModel().getFieldCheck(idField);
			ctx.put("#IOPERATIONTYPE#", new Integer(m_state));
			//				检查数据，用于规则校验
			DataCheck.checkDataRule(checkDatas, getEditModel(), ctx, 0);
			// Runs the field's configured call-out actions with no result map, so only the field
			// values and the panel are updated.
			processAndCallOut(field.getKeyID(), null);
			// A null new value leaves the field unchecked, so checkFieldItem and getAllDataCheck
			// will run its rules again at save time.
			if (ModelUtil.comp(value, null) == 0)
				field.setChecked(false);
			else
				field.setChecked(true);
			return true;
		} catch (SQLException ex) {
			// SQL errors from the call-out actions are rethrown as SQLStatementException with the
			// same message and error code.
			throw new SQLStatementException(ex.getLocalizedMessage(), ex.getErrorCode());
		}
	}

	/**
	 * 针对全部需要检查的项目进行全面检查,当修改全部数据状态时进行检查
	 */
	private void checkFieldItem() throws SQLStatementException {
		// Runs the rules of every shown field not yet marked checked; fields already validated by
		// checkEditFieldValue are skipped.
		ctx.put("#IOPERATIONTYPE#", new Integer(m_state));
		int size = getEditModel().getFields().size();
		try {
			for (int i = 0; i < size; i++) {
				EditField field = getEditModel().getField2(i);
				if (field.isShow() && (!field.isChecked())) {
					int idField = field.getKeyID();
					Vector checkDatas = getEditModel().getFieldCheck(idField);
					DataCheck.checkDataRule(checkDatas, getEditModel(), ctx, 0);
				}
			}
		} catch (SQLStatementException ex) {
			throw ex;
		}
	}

	/**
	 * Only a change reported by the form model has any effect: listeners and ctx are flagged, and
	 * idle state 3 becomes update state 1, while states 0 and 2 are kept.
	 */
	private void checkFieldValueChang() {
		boolean isChange = getEditModel().isChange();
		if (isChange) {
			m_propertyEnable.firePropertyChange("#DATACHANGED#", 1, 2);
			ctx.put("#DATACHANGED#", new Integer(1));
			if (m_state == 3)
				m_state = 1;
			ctx.put("#DATACHANGED#", new Integer(1));
		}
	}

	/**
	 * 保存当前编辑的数据检测数据是否合法.用于一同保存.
	 * @param row
	 * @param checkNo
	 */
	public void checkListExit(int row, int checkNo) throws SQLStatementException {
		// With no row selected, row 0 is selected and loaded first so the list rules have values;
		// nothing is loaded when the data source is empty.
		Vector listChecks = null;
		try {
			if (m_selectRow < 0) {
				m_selectRow = 0;
				setEditValue(false);
			}
			listChecks = getEditModel().getListCheck();
			ctx.put("#IOPERATIONTYPE#", new Integer(m_state));
			DataCheck.checkDataRule(listChecks, getEditModel(), ctx, checkNo);
		} catch (SQLStatementException ex) {
			throw ex;
		}
	}

	/**
	 * check一个字段是否全部填写完全
	 * @param field
	 * @throws SQLStatementException
	 */
	protected void checkNeedInputField(EditField field) throws SQLStatementException {
		// A field is required only when both isForbid and isShow are true. It counts as empty when
		// it is null, a number equal to zero, or text that is blank or reads "null" in any case.
		boolean isTrue = true;
		if (field.isForbid() && field.isShow()) {
			Object value = field.getValue();
			if (value == null) {
				isTrue = false;
			} else {
				if (value instanceof Number) {
					// Numbers are compared through Double, so Integer 0 and 0.0 both count as
					// empty.
					Double temp = new Double(value.toString());
					if (ModelUtil.comp(new Double(0.0), temp) == 0)
						isTrue = false;
				} else {
					if (value.toString().equalsIgnoreCase("null") || (value.toString().trim().length() == 0))
						isTrue = false;
				}
			}
		}
		if (!isTrue) {
			// The message is the mandatory prefix from AEditor followed by the localized field
			// title, and error code 400 marks it as a missing-input failure.
			String temp = new StringBuffer(AEditor.strMandatory).append(BundleData.getUserString(field.getTitle())).toString();
			throw new SQLStatementException(temp, 400);
		}
	}

	/**
	 * 检查各项目是否合法
	 */
	private void checkNeedInputField() throws SQLStatementException {
		// Image fields are skipped. Every other field gets its unique check before its mandatory
		// check, and the first failure stops the loop.
		int size = getEditModel().getFieldCount();
		for (int i = 0; i < size; i++) {
			EditField field = getEditModel().getField2(i);
			if (EditType.Image != field.getDisplayType()) {
				checkUnique(field, field.getValue());
				checkNeedInputField(field);
			}
		}
	}

	/**
	 * 检查同一参照组内各字段的唯一性.
	 */
	private void checkRefUnique(String fieldName, int lngRef) throws SQLStatementException {
		// Every field in the reference group, including the one that changed, is checked for
		// uniqueness against the table.
		int size = getEditModel().getFieldCount();
		for (int i = 0; i < size; i++) {
			EditField field = getEditModel().getField2(i);
			if (field.getlngRefGroup() == lngRef) {
				checkUnique(field, field.getValue());
			}
		}
	}

	/**
	 * 确定是否保存编辑的数据.在保存前进行检查规则处理.
	 * @param row
	 * @param checkNo
	 */
	public void checkSaveValue(int row, int checkNo) throws SQLStatementException {
		// Order matters: change detection first so the state is promoted, then per-field rules,
		// then mandatory and unique checks, then the combined rule list.
		checkFieldValueChang();
		Vector dataTempCheck = null;
		try {
			checkFieldItem();
			checkNeedInputField();
			// The combined list puts rules with getLngErr at or above zero before negative ones.
			// For example, rules with 5, -1 and 0 run in the order 5, 0, -1.
			if (dataChecks == null) {
				dataChecks = new Vector(10);
				dataTempCheck = getAllDataCheck();
				int size = dataTempCheck.size();
				for (int i = 0; i < size; i++) {
					DataChckRule dataRule = (DataChckRule) dataTempCheck.get(i);
					if (dataRule.getLngErr() > -1)
						dataChecks.add(dataRule);
				}
				for (int i = 0; i < size; i++) {
					DataChckRule dataRule = (DataChckRule) dataTempCheck.get(i);
					if (dataRule.getLngErr() < 0)
						dataChecks.add(dataRule);
				}
			}
			// The state is written again because checkFieldValueChang above may have moved it from
			// 3 to 1.
			ctx.put("#IOPERATIONTYPE#", new Integer(m_state));
			DataCheck.checkDataRule(dataChecks, getEditModel(), ctx, checkNo);
		} catch (SQLStatementException ex) {
			throw ex;
		}
	}

	/**
	 * Only fields flagged unique are checked. The current key is passed so the record can be
	 * excluded from its own duplicate search.
	 */
	private void checkUnique(EditField field, Object value) throws SQLStatementException {
		if (!field.isUnique())
			return;
		String keyName = getEditModel().getKeyField().getEditColumName();
		String tableName = getEditModel().getTableName();
		String fieldName = field.getEditColumName();
		int intKeyValue = 0;
		Object keyValue = getEditModel().getKeyField().getValue();
		try {
			// The key is parsed through Double, so "15.0" gives 15. A null or non-numeric key
			// throws here and falls back to 0, the value used for a record not yet saved.
			intKeyValue = new Double(keyValue.toString()).intValue();
		} catch (Exception ex) {
			intKeyValue = 0;
		}
		String condition = field.getUniqueCondition();
		// The field's unique condition is expanded with the form values and ctx before it is
		// passed to the database check.
		condition = DataCheck.getCheckRule(condition, getEditModel(), ctx);
		// A null value is never checked for duplicates.
		if (value != null)
			DataUtil.checkUnique(tableName, fieldName, value.toString(), keyName, intKeyValue, condition, field.getTitle(), m_formModel.getConnName());
	}

	/**
	 * 当清空一个参照域值时，需要将这些值清空.
	 */
	private void clearLnkFieldValue(String fieldName) {
		// Group 0 means the field belongs to no reference group, so nothing is cleared.
		int size = getEditModel().getFieldCount();
		int lngRefGroup = getEditModel().getField(fieldName).getlngRefGroup();
		if (lngRefGroup == 0)
			return;
		for (int i = 0; i < size; i++) {
			EditField field = getEditModel().getField2(i);
			// Every field of the group is set to null, the emptied field included, and the panel
			// is updated to match.
			if (field.getlngRefGroup() == lngRefGroup) {
				field.setValue(null);
				if (null != m_formEdit)
					m_formEdit.setEditValue(field.getName(), field.getValue());
			}
		}
	}

	/**
	 * 清理原先设置的值.
	 * 
	 */
	private void clearOldValue() {
		// Only list columns mapped to an edit field are touched; clearing old values and checked
		// flags makes the copied values count as new input.
		int size = m_model.getFieldCount();
		for (int i = 0; i < size; i++) {
			m_model.getField2(i).getName();
			String editField = m_model.getField2(i).getEditFieldName();
			if (editField == null || editField.equalsIgnoreCase("null") || editField.trim().length() <= 0)
				continue;
			EditField field = getEditModel().getField(editField);
			field.setOldValue(null);
			field.setChecked(false);
		}
	}

	/**
	 * 完全产生一个新的数据.
	 * 
	 */
	public void copyData() {
		// Copying turns the loaded record into a new one. The old values are cleared, the next
		// code is generated, and the key is set to 0, which saveEditInDataBase reads as an insert.
		m_state = 0;
		clearOldValue();
		try {
			getEditModel().fillNextCode("", m_formEdit);
			if (null != m_formEdit) {
				m_formEdit.fillEditValue(getEditModel(), true);
				m_formEdit.setEditState(true);
			}
			getEditModel().getKeyField().setValue(new Integer(0));
			m_propertyEnable.firePropertyChange("#DATACHANGED#", 1, 2);
		} catch (Exception ex) {
			EditField keyField = getEditModel().getKeyField();
			if (null != keyField)
				keyField.setValue(new Integer(0));
		}
		// The panel is unlocked whether or not code generation succeeded.
		if (null != m_formEdit)
			m_formEdit.setEditState(true);
	}

	/**
	 * 删除当前列表节点的记录.
	 * 
	 */
	public void deleteSelectRow() throws SQLStatementException {
		// State 2 tells saveEditInDataBase and the save actions that this is a delete. The list
		// row is removed only when the save reports success.
		String message = "";
		try {
			m_state = 2;
			Vector items = m_EditActionModel.getEditActions(getEditModel().getKeyID(), getEditModel().getSystemID());
			ctx.put("#IOPERATIONTYPE#", new Integer(m_state));
			if (saveEditInDataBase(items))
				removeDataSourceRow();
		} catch (SQLStatementException ex) {
			throw ex;
		}
	}

	public void disposeBill() throws SQLStatementException {
		//do nothing
	}

	/**
	 * 对编辑的数据按照执行按钮ID的执行操作. 比如保存,删除等动作.
	 * 
	 * @param butID
	 * @param idSystem
	 * @return
	 */
	public String editSaveButID(int butID, int idSystem) throws SQLStatementException {
		// The selected row is reloaded into the form before the button runs, so actions act on the
		// stored values.
		setEditFieldValue(m_selectRow, true);
		Vector items = m_EditActionModel.getButActions(butID, idSystem);
		int count = items.size();
		// With no configured actions and an unset update column or value there is nothing to do,
		// and no checks run.
		if ((count == 0) && ((null == m_updateCol) || (null == m_updateValue)))
			return "";
		try {
			checkButValue(butID, idSystem);
			// Third-party actions run after the button's rules pass and before any save; they
			// receive the list model's key, its title and the data source.
			ThirdpartyAction.exeThirdAction(idSystem, butID, ctx, getEditModel(), m_model.getKeyID(), "列表", m_model.getKeyID(), m_model.getTitle(), m_dataSource);
			ctx.put("#IOPERATIONTYPE#", new Integer(m_state));
			// Without a complete column and value pair, the ordinary button save runs. The return
			// is the action count as text, for example "2", or "" when there are none; this path
			// returns before the reload at the end.
			if ((null == m_updateCol) || (null == m_updateValue) || (m_updateValue.trim().length() == 0)
					|| (m_updateCol.trim().length() == 0)) {
				if (count > 0)
					AEditModelDB.saveButEditObject(getEditModel(), items, ctx, m_formEdit);
				String returnValue = String.valueOf(count);
				if (count == 0)
					returnValue = "";
				return returnValue;
			} else {
				//按指定的更新字段逐行更新
				String table = getEditModel().getTableName();
				EditField field = getEditModel().getKeyField();
				String keyColName = field.getEditColumName();
				String keyname = field.getName();
				//	获取列表对应的关联关系。
				int size = m_model.getFieldCount();
				// Finds the list column whose edit field matches the key field's name, ignoring
				// case. When no column matches, the loop leaves the last list field's name.
				String listKeyName = "";
				for (int i = 0; i < size; i++) {
					listKeyName = m_model.getField2(i).getName();
					String editField = m_model.getField2(i).getEditFieldName();
					if ((editField != null) && (editField.equalsIgnoreCase(keyname)) && (editField.trim().length() > 0))
						break;
				}
				processEditButID(field, table, keyColName, items, listKeyName);
			}
		} catch (SQLStatementException ex) {
			throw ex;
		} catch (Exception ex) {
			// Other exceptions are wrapped with error code 2000.
			throw new SQLStatementException(ex.getLocalizedMessage(), 2000);
		} finally {
			items = null;
			// A bulk update with no actions still counts as one change, so the data below is
			// reloaded. The update column and the state are reset even when an exception is
			// thrown.
			if ((count == 0) && (null != m_updateCol) && (m_updateCol.trim().length() > 0))
				count = 1;
			m_updateCol = null;
			m_state = 3;
			ctx.put("#IOPERATIONTYPE#", new Integer(m_state));
		}
		String value = "";
		if (count > 0)
			//重新加载数据
			value = m_formModel.repeatLoadData();
		return value;
	}

	/**
	 * 保存编辑表格的值，并且将数据填入到列表中，不执行更新动作.
	 * 用于填写编辑域与列表域.
	 */
	private void fillEditAndTableModel() {
		// Refreshes the panel, then clears the changed flag in listeners (1 to 0) and in ctx,
		// because the values are now saved.
		if (null != m_formEdit)
			m_formEdit.fillEditValue(getEditModel(), true);
		m_propertyEnable.firePropertyChange("#DATACHANGED#", 1, 0);
		//	保存之后，数据标志需要清空.
		ctx.put("#DATACHANGED#", new Integer(0));
		int size = m_model.getFieldCount();
		int row = -1;
		// For a new record the target data row is the next index in the underlying vector, and the
		// selection becomes the new visible row. Otherwise the visible row is mapped to its data
		// row.
		if (m_state == 0) {
			row = m_dataSource.getDataSourceVector().size();
			m_selectRow = m_dataSource.getRowCount();
		} else
			row = m_dataSource.getRowIDReadly(m_selectRow);
		// Writes are bracketed by setStartLoad and setEndLoad on the data source.
		m_dataSource.setStartLoad();
		for (int i = 0; i < size; i++) {
			m_model.getField2(i).getName();
			String editField = m_model.getField2(i).getEditFieldName();
			if (editField == null || editField.equalsIgnoreCase("null") || editField.trim().length() <= 0)
				continue;
			EditField field = getEditModel().getField(editField);
			if (null == field)
				continue;
			Object value = field.getValue();
			// The list column is found from the edit field name; with a selection column present
			// the index is reduced by one. For example, column 3 becomes 2.
			int col = m_dataSource.getColFormEditToList(editField);
			//				存在选择列时列号减一
			if (m_dataSource.isHaveSelect())
				col--;
			m_dataSource.setValueAt(value, row, col);
		}
		m_dataSource.setEndLoad();
		// A new row is added to the filtered row set when the list model has a positive filter
		// tree ID. If it is the first row, the data source reloads. Listeners then get insert,
		// size and current-row events.
		if (m_state == 0) {
			if (m_model.getFilterTreeID() > 0)
				m_dataSource.addRowID(row);
			if (row == 0)
				m_dataSource.loadData();
			m_dataSource.fireTableRowsInserted(m_selectRow, m_selectRow);
			m_propertyEnable.firePropertyChange("#MODELDATASIZE#", 0, m_dataSource.getRowCount());
			m_propertyEnable.firePropertyChange("#CURROW#", 0, m_selectRow);
		} else
			m_dataSource.fireTableRowsUpdated(m_selectRow, m_selectRow);
	}

	/**
	 * 用于当编辑表格字段发生变化时,相应的编辑联系类.处理这些条件的变化.
	 * 
	 * @param tableModel
	 *            值：参照选中的数据
	 * @param field
	 *            值：值变化的字段
	 * @param pageName
	 *            值：当前页面的对象名称
	 * @return 返回值：返回变更的值以及隐藏的字段项.
	 */
	public StringBuffer fillEditValue(AhTableModel tableModel, EditField field,
			ToolBarModel toolbar, Vector toolbarVector, String pageName) {
		// For a reference field other than a combo box, the chosen reference row is copied into
		// its reference group and the map is filled with display values.
		StringBuffer buf = new StringBuffer();
		Map ValueExpress = new HashMap(2);
		if (field.getDisplayType() == EditType.RefType && field.getRefType() != ModelConstant.REFTYPE_COMBOX)
			setDataValue(tableModel, ValueExpress, field, " ");
		try {
			Vector contexts = getContexts(field);
			EditLogicManger.changeEditValue(contexts, getCtx(), m_formModel, null, 0, ValueExpress, 0, null, new Vector(2));
			ValueExpress = processAndCallOut(field.getKeyID(), ValueExpress);
		} catch (Exception ex) {
		}
		// Field values are pushed to ctx here because the value, enable and condition rules below
		// read them from the context.
		fillValueToCtx();
		ValueExpress = setEditValueLogic(ValueExpress, field);
		Map DisableExpress = new HashMap(2);
		DisableExpress = EditLogicManger.changeEditEnable(field.getName(), ctx, null, m_formModel, DisableExpress, pageName, false);
		// getRefEditLogic reruns the enable rules for the same field and merges the result into
		// the same map.
		DisableExpress = getRefEditLogic(DisableExpress, field, pageName);
		EditLogicManger.changeEditCondition(field.getName(), ctx, m_formModel, null);
		// Only when no rule produced a value or an enable change does the field's own value logic
		// run.
		if ((ValueExpress.size() == 0) && DisableExpress.size() == 0)
			EditLogicManger.changeEditValue(field, ValueExpress);
		// The result string is built from both maps and the form's fields; the buffer starts
		// empty, so it holds only that string.
		String refvalue = Misc.getExpressDisable(ValueExpress, DisableExpress, m_formModel.getFields());
		ValueExpress = null;
		DisableExpress = null;
		return buf.append(refvalue);
	}

	/**
	 * 用于当编辑表格字段发生变化时,相应的编辑联系类.处理这些条件的变化.
	 * @param nameitem  值：值变化的字段名称
	 * @param value 值：字段对应的值 
	 * @param model 值：弹出面板的关系对象
	 * @param toolbar 值：工具类对象
	 * @param toolbarVector 值：工具类集合
	 * @param pageName 值：参照的模版表格
	 * @param refName 取值：参照的名称
	 * @param refKeyValue 取值：参照的主键值
	 * @return 返回的是有引用列和有关的值
	 */
	public StringBuffer fillEditValue(String nameitem, String value,
			ReferenceModel model, ToolBarModel toolbar, Vector toolbarVector,
			String pageName, String refName, String refKeyValue) {
		StringBuffer buf = new StringBuffer();
		Map ValueExpress = new HashMap(2);
		// The field is looked up by name, and the typed text is resolved against the reference
		// source before any rules run.
		EditField field = getEditModel().getField(nameitem);
		if (field.getDisplayType() == EditType.RefType && field.getRefType() != ModelConstant.REFTYPE_COMBOX) {
			int size = setAjaxRefValue(value, model, ValueExpress, field, refName, refKeyValue);
			// "#MUIT#" tells the caller the text matched several reference rows. An empty buffer
			// means no match, and no rules run in that case.
			if (size > 1)
				return new StringBuffer("#MUIT#");
			else if (size == 0)
				return buf;
		}
		try {
			Vector contexts = getContexts(field);
			EditLogicManger.changeEditValue(contexts, getCtx(), m_formModel, null, 0, ValueExpress, 0, null, new Vector(2));
			ValueExpress = processAndCallOut(field.getKeyID(), ValueExpress);
		} catch (Exception ex) {
		}
		fillValueToCtx();
		ValueExpress = setEditValueLogic(ValueExpress, field);
		Map DisableExpress = new HashMap(2);
		DisableExpress = EditLogicManger.changeEditEnable(nameitem, ctx, null, m_formModel, DisableExpress, pageName, false);
		DisableExpress = getRefEditLogic(DisableExpress, field, pageName);
		EditLogicManger.changeEditCondition(field, ctx, m_formModel);
		// Unlike the table-model variant, this one also recalculates the field's maximum and
		// minimum values.
		EditLogicManger.changeEditMaxMinValue(nameitem, null, m_formModel, ctx, true);
		if ((ValueExpress.size() == 0) && DisableExpress.size() == 0)
			EditLogicManger.changeEditValue(field, ValueExpress);
		String returnvalue = Misc.getExpressDisable(ValueExpress, DisableExpress, m_formModel.getFields());
		ValueExpress = null;
		DisableExpress = null;
		return buf.append(returnvalue);
	}

	/**用于设置上下文临时数据，动作规则会利用这些信息，所以调用此方法非常重要.
	 * 如果上下文没有这些数据，则会出错.
	 * 这里仅仅为了兼容可执行功能.
	 * 
	 */
	private void fillValueToCtx() {
		// Copies every form field value into ctx with its display type, so action rules can find
		// it; rules run without this step can fail.
		int size = m_formModel.getFieldCount();
		for (int i = 0; i < size; i++) {
			EditField field = m_formModel.getField2(i);
			String name = field.getName();
			Object value = field.getValue();
			Env.putValue(ctx, name, value, field.getDisplayType());
		}
	}

	/**
	 * finalize 方法注解.
	 * @exception Throwable
	 */
	protected void finalize() throws Throwable {
		// 事件关联的监听器属性
		m_EditActionModel = null;
		// Releases the references to the collaborating models before the superclass finalizer
		// runs.
		m_propertyEnable = null;
		beforeSaveItems = null;
		dataChecks = null;
		m_refModel = null;
		dataChecks = null;
		//		主关联的表格模型
		this.m_formModel = null;
		this.m_model = null;
		this.m_dataSource = null;
		this.ctx = null;
		m_propertyEnable = null;
		super.finalize();
	}

	/**
	 * 收集所有未检查字段的检查规则以及编辑表格的检查规则.
	 */
	private Vector getAllDataCheck() throws SQLStatementException {
		// Collects the rules of unchecked fields, checking each field's code against its layer
		// rules on the way, and then appends the form-level edit checks.
		Vector dataCheckAlls = new Vector(10);
		int size = getEditModel().getFieldCount();
		for (int i = 0; i < size; i++) {
			EditField field = getEditModel().getField2(i);
			field.getName();
			if (!field.isChecked()) {
				Object value = field.getValue();
				String code = "";
				if (value == null) {
					if (null != field.getValue())
						code = field.getValue().toString();
				} else
					code = String.valueOf(value);
				AhColumnLayerRules.checkCode(field.getKeyID(), code, field.getSystemID());
				int idField = field.getKeyID();
				Vector checkDatas = getEditModel().getFieldCheck(idField);
				if (field.getValue() != value) {
					int count = checkDatas.size();
					for (int j = 0; j < count; j++) {
						dataCheckAlls.add(checkDatas.get(j));
					}
				}
			}
		}
		// Form-level checks are always appended after the per-field rules.
		Vector checkDatas = getEditModel().getEditCheck();
		int count = checkDatas.size();
		for (int j = 0; j < count; j++) {
			dataCheckAlls.add(checkDatas.get(j));
		}
		return dataCheckAlls;
	}

	/**
	 * 取得需要传入规则字段上下文数据
	 * 只有按钮参照字段才需要上下文.
	 * @param fieldItem EditField
	 * @return Vector  所有相关的数据
	 */
	protected Vector getContexts(EditField fieldItem) {
		// Only reference fields get a context. It holds the names of all fields in the same
		// positive reference group plus the field itself. With group 0 it holds only the field's
		// own name.
		Vector contexts = new Vector(2);
		if (fieldItem.getDisplayType() != EditType.RefType)
			return contexts;
		int size = m_formModel.getFieldCount();
		int lngRefGroup = fieldItem.getlngRefGroup();
		for (int i = 0; i < size; i++) {
			EditField field = m_formModel.getField2(i);
			if (((lngRefGroup == field.getlngRefGroup()) && (lngRefGroup > 0)) || (field.getKeyID() == fieldItem.getKeyID()))
				contexts.add(field.getName());
		}
		return contexts;
	}

	public Properties getCtx() {
		return ctx;
	}

	/**
	 * 返回当前选中的行.
	 * 
	 * @return int
	 */
	public int getCurRow() {
		return m_selectRow;
	}

	public DataRowModel getDataRef() {
		return m_refModel;
	}

	/**
	 * 获得主数据关联的编辑表格模型.
	 * 
	 * @return
	 */
	public FormModel getEditModel() {
		// The form model is cached after the first non-null result. Methods that use m_formModel
		// directly rely on this call having run, which setCtx and setDataSource do.
		if (null == m_formModel)
			m_formModel = m_model.getEditFormModel();
		return m_formModel;
	}

	public AListModel getListModel() {
		return m_model;
	}

	public int getListRow(int treeRow) {
		// Returns 0 for any argument.
		return 0;
	}

	public int getListSize() {
		return m_dataSource.getRowCount();
	}

	public int getMaxTreeRow() {
		// Returns 0 in this class.
		return 0;
	}

	/**
	 * 取得没被冻结的节点
	 */
	private Vector getNotFreezeNodes() {
		// Returns, as Integer objects, the indexes of the visible rows for which the data source's
		// isHaveSelect reports true.
		Vector childNodes = new Vector(10);
		int count = m_dataSource.getRowCount();
		for (int j = 0; j < count; j++) {
			if (m_dataSource.isHaveSelect(j))
				childNodes.add(new Integer(j));
		}
		return childNodes;
	}

	/**
	 * 在需要更新参照表时的联动处理
	 * 
	 * @param DisableExpress
	 * @param field1
	 * @param pageName
	 * @return
	 */
	private Map getRefEditLogic(Map DisableExpress, EditField field1, String pageName) {
		// Recomputes enable state for the field into the given map, adding to any entries already
		// there.
		DisableExpress = EditLogicManger.changeEditEnable(field1.getName(), ctx, null, m_formModel, DisableExpress, pageName, false);
		return DisableExpress;
	}

	public int getState() {
		return m_state;
	}

	/**
	 * 触发可执行功能
	 * @param idField
	 * @return
	 */
	private Map processAndCallOut(int idField, Map tempMap) throws SQLException {
		//	把可调用功能也加进去.
		EditField field = getEditModel().getFieldFormID(idField);
		// Runs the field's configured call-out actions. Each changed field that is shown goes into
		// the map as "value", the "@#$" separator and its formatted value. Every changed field is
		// pushed to the panel, shown or not.
		Vector items = m_EditActionModel.getFields(idField, field.getSystemID());
		if (items.size() > 0) {
			Vector temp = ActionFactor.processEditAction(items, getEditModel(), ctx, field, null, m_formEdit, null);
			int size = temp.size();
			for (int i = 0; i < size; i++) {
				field = (EditField) temp.get(i);
				if (field.isShow()) {
					String retValue = EditType.getNumberFormat(field.getDisplayType(), field.getValue(), field.getFormat());
					String returnValue = new StringBuffer("value").append("@#$").append(retValue).toString();
					// A null map is allowed; then only field values and the panel are updated, and
					// null is returned.
					if (null != tempMap)
						tempMap.put(field.getName(), returnValue);
				}
				if (null != m_formEdit)
					m_formEdit.setEditValue(field.getName(), field.getValue());
			}
			return tempMap;
		}
		return tempMap;
	}

	/**
	 * 对没冻结的节点进行逐一的进行处理更新.
	 * @param field
	 * @param table
	 * @param keyColName
	 * @param items
	 * @param listkeyName
	 */
	private void processEditButID(EditField field, String table, String keyColName, Vector items, String listkeyName) throws SQLStatementException {
		// Without m_isNotFreeze only the current row is updated; with it, every row the data
		// source reports selected is updated.
		Vector childNodes = new Vector(10);
		if (!m_isNotFreeze)
			childNodes.add(new Integer(m_selectRow));
		else
			//	取得所有没冻结的节点
			childNodes = getNotFreezeNodes();
		int size = childNodes.size();
		boolean isEnd = false;
		for (int i = 0; i < size; i++) {
			int row = ((Integer) childNodes.get(i)).intValue();
			// Rows below 0 are skipped. m_selectRow follows each processed row, so the last one is
			// what removeDataSourceRow and setDataSource act on.
			if (row > -1) {
				Object keyObject = m_dataSource.getValue(row, listkeyName);
				m_selectRow = row;
				if (i == size - 1)
					isEnd = true;
				if (null != keyObject) {
					// The list key is parsed through Double, so "27.0" gives key 27. A row with a
					// null key is skipped.
					int keyID = (new Double(String.valueOf(keyObject))).intValue();
					updateARow(keyID, table, keyColName, items, isEnd);
				}
			}
		}
		childNodes = null;
	}

	/**
	 * 将编辑表格内容从明细表格中删除.
	 */
	private void removeDataSourceRow() {
		// The visible row is mapped to its data row before removal; the list model's cached row
		// count is cleared after a row is removed.
		int row = m_dataSource.getRowIDReadly(m_selectRow);
		if ((row > -1) && (row < m_dataSource.getRowCount())) {
			m_dataSource.removeRow(row);
			//	删除完成之后清除行数
			m_model.ClearRowCount();
		}
		//重新过滤数据
		m_dataSource.repeatFilterTable();
		// The selection moves back one row, staying at 0, and that row is loaded into the form
		// before the data reloads and listeners are told the new size and row.
		if (m_selectRow > 0)
			m_selectRow--;
		setEditValue(false);
		m_dataSource.loadData();
		m_propertyEnable.firePropertyChange("#MODELDATASIZE#", 0, m_dataSource.getRowCount());
		m_propertyEnable.firePropertyChange("#CURROW#", 0, m_selectRow);
	}

	/**
	 * 移除更新数据的监听事件.
	 * @param l
	 */
	public synchronized void removeUpdateDataListener(PropertyChangeListener l) {
		m_propertyEnable.removePropertyChangeListener(l);
	}

	/**
	 * 保存之前先存储文件对象,并将生成的主键填入对应的编辑字段.
	 * @throws SQLStatementException
	 */
	private void saveBeforeObject() throws SQLStatementException {
		// Each queued file item is stored first so its generated key exists before the record is
		// saved.
		int size = beforeSaveItems.size();
		for (int i = 0; i < size; i++) {
			ImageAndFileObject item = (ImageAndFileObject) beforeSaveItems.get(i);
			item.save();
			//到这里主键就已经生成了.
			Integer value = new Integer(item.getKeyID());
			// The new key goes into the bound field with the old value cleared and the checked
			// flag reset, so the save sees the field as changed.
			EditField field = getEditModel().getField(item.getEditFieldName());
			field.getValue();
			field.setOldValue(null);
			field.setValue(value);
			field.setChecked(false);
		}
		// The queue is emptied only after every item has been saved; if one save throws, the items
		// stay queued.
		beforeSaveItems.removeAllElements();
	}

	/**
	 * 保存编辑表格的数据.
	 * @return
	 */
	public boolean saveEditData() throws SQLStatementException {
		// Uses the form's edit actions and the current state, so the same path serves inserts and
		// updates.
		boolean isSave = false;
		Vector items = null;
		try {
			items = m_EditActionModel.getEditActions(getEditModel().getKeyID(), getEditModel().getSystemID());
			isSave = saveEditInDataBase(items);
			// The changed flag is cleared and the panel locked even when the save returns false;
			// they are left as they are only if an exception is thrown.
			ctx.put("#DATACHANGED#", new Integer(0));
			if (null != m_formEdit)
				m_formEdit.setEditState(false);
			return isSave;
		} catch (SQLStatementException ex) {
			throw ex;
		}
	}

	/**
	 * 将编辑表格内容保存之后填入到编辑表格中. 很多动作都需要这个动作.
	 * 
	 * @return  返回：是否保存成功.
	 */
	private boolean saveEditInDataBase(Vector items) throws SQLStatementException {
		boolean isSave = false;
		// When the data source's own saveEditData reports true, this method saves nothing and
		// returns false.
		boolean isHaveSave = m_dataSource.saveEditData();
		if (isHaveSave)
			return false;
		try {
			saveBeforeObject();
			EditField keyField = getEditModel().getKeyField();
			if (keyField != null) {
				// The state follows the key: a null key or a numeric 0 means insert (0), and a
				// positive key while adding means update (1). For example, key 42 with state 0
				// becomes 1. Non-numeric keys leave the state as it is.
				Object keyValue = getEditModel().getKeyField().getValue();
				if (null == keyValue) {
					//	ID为null的时候也是为新增做准备.
					m_state = 0;
				} else if (keyValue instanceof Number) {
					Double douKeyValue = new Double(0);
					try {
						douKeyValue = new Double(keyValue.toString());
					} catch (Exception ex) {
						douKeyValue = new Double(0);
					}
					if (douKeyValue.intValue() == 0)
						m_state = 0;
					if ((douKeyValue.intValue() > 0) && (m_state == 0))
						m_state = 1;
				}
			}
			// Link values are copied only for inserts, so a new record always carries the linked
			// row's values.
			if ((m_state == 0) && (null != m_refModel))
				setLnkValue();
			ctx.put("#IOPERATIONTYPE#", new Integer(m_state));
			isSave = AEditModelDB.saveEditValue(getEditModel(), m_state, items, ctx, m_formEdit, null);
			if (isSave) {
				//将修改或增加的数据填入表格.
				if (m_state != 2)
					fillEditAndTableModel();
				// With a panel this only locks it. Without one, setEditValue takes its other
				// branch and reloads the selected row's values into the fields.
				setEditValue(true);
			}
			// The state always returns to idle after a save attempt that does not throw.
			m_state = 3;
			ctx.put("#IOPERATIONTYPE#", new Integer(m_state));
			return isSave;
		} catch (SQLStatementException ex) {
			throw ex;
		}
	}

	/**
	 * Moves to the next row in update state, or past the last row starts a new record. For
	 * example, with 5 rows and row 4 selected, addNew runs and the selection becomes 5.
	 */
	public int saveMoveNext() {
		if (m_selectRow < m_dataSource.getRowCount() - 1) {
			m_selectRow++;
			setEditFieldValue(m_selectRow, false);
			m_state = 1;
		} else {
			addNew();
			m_selectRow++;
			m_state = 0;
		}
		return m_selectRow;
	}

	/**
	 * 根据输入的值取得参照数据并填入相关字段.
	 * @param field
	 *            值：当前的编辑字段
	 * @return 匹配的记录数
	 */
	private int setAjaxRefValue(String value, ReferenceModel model,
			Map ValueExpress, EditField field, String refName,
			String refKeyValue) {
		// The return value is the match count the caller acts on. Empty text and empty reference
		// name clear the group and count as one match. A null model gives 0.
		if (((null == value) || (value.trim().length() == 0))
				&& ((null == refName) || (refName.trim().length() == 0))) {
			setDataNullValue(field, ValueExpress, " ");
			return 1;
		}
		if (null == model)
			return 0;
		boolean isTrue = model.isTree();
		AhTableModel selectModel = model.getAjaxRefModel(value, field
				.getWholeCondtion(), false, field.getRefFieldName(), refName,
				refKeyValue);
		// One match, or any tree reference, fills the group from row 0. Numeric fields without a
		// reference column get key 0 and text fields get the typed text.
		if ((selectModel.getRowCount() == 1) || isTrue) {
			setDataValue(selectModel, 0, value, ValueExpress, field);
		} else {
			// For fields that allow free input, no match keeps the typed text as the value and
			// clears the linked fields. Otherwise the raw count is returned, for example 3 matches
			// gives 3.
			if (field.isRefEdit()) {
				if (selectModel.getRowCount() >= 1) {
					return selectModel.getRowCount();
				} else {
					field.setValue(value);
					setDataNullValue(field, ValueExpress, " ");
					return 1;
				}
			} else
				return selectModel.getRowCount();
		}
		return 1;
	}

	/**
	 * 用于将大数据字段的时候.如果长度过度限制，那么查询主模型也很慢. 设置其值.
	 */
	public void setBigClob() {
		// The large text column is read separately by key instead of through the list query. A
		// non-numeric or missing key gives 0.
		EditField clobField = m_formModel.getClobField();
		if (null == clobField) return;
		String tableName = m_formModel.getTableName();
		EditField field = m_formModel.getKeyField();
		String keyName = field.getEditColumName();
		String column = clobField.getEditColumName();
		int idkey = 0;
		try {
			Object value = field.getValue();
			idkey = (new Double(value.toString())).intValue();
		} catch (Exception ex) {
		}
		// The query is " select <column> from <table> where <key>=<id>", run on the form model's
		// connection.
		String sql = new StringBuffer(" select ").append(column).append(
				" from ").append(tableName).append(" where ").append(keyName)
				.append("=").append(idkey).toString();
		String value = DataUtil.GetExeValue(sql, m_formModel.getConnName());
		clobField.setValue(value);
	}

	/**
	 * 设置上下文,同时将上下文同步到编辑的面板模型中.
	 * 
	 * @param value
	 *            Properties
	 */
	public void setCtx(Properties value) {
		// The same Properties object is shared with the form model, so changes made by either one
		// are seen by both.
		ctx = value;
		getEditModel().setCtx(value);
	}

	/**
	 * 当清空一个参照字段的时候.原先相关的参照字段都需要加以处理.
	 * @param fieldItem
	 * @return
	 */
	private Map setDataNullValue(EditField fieldItem, Map ValueExpress, String pageName) {
		// Applies the null defaults and the condition logic. Then each shown field of the group
		// goes into the map as "value@#$" plus its raw text, or an empty string for null, with no
		// number formatting.
		EditUtil.setNullDefaultValue(fieldItem, getEditModel(), ctx);
		int size = getEditModel().getFieldCount();
		int lngRefGroup = fieldItem.getlngRefGroup();
		Misc.setEditConditonLogic(fieldItem.getName(), ctx, m_formModel, false, pageName, ValueExpress);
		for (int i = 0; i < size; i++) {
			EditField field = getEditModel().getField2(i);
			if (((lngRefGroup == field.getlngRefGroup()) && (lngRefGroup > 0)) || (field.getKeyID() == fieldItem.getKeyID())) {
				//	只处理显示的字段.
				if (!field.isShow())
					continue;
				String retValue = "";
				Object obj = field.getValue();
				if (null != obj)
					retValue = obj.toString();
				String returnValue = new StringBuffer("value").append("@#$").append(retValue).toString();
				ValueExpress.put(field.getName(), returnValue);
			}
		}
		return ValueExpress;
	}

	public void setDataRef(DataRowModel refModel) {
		// Storing a linked row copies its values into the mapped edit fields at once. Field
		// visibility is then recalculated from ctx, so setCtx must have been called.
		m_refModel = refModel;
		if (null != refModel)
			setLnkValue();
		EditLogicManger.getEditVisible(getCtx(), null, m_formModel.getFields(), "");
	}

	/**
	 * 设置当前主表格数据模型对应的数据源.
	 * 
	 * @param dataSource
	 */
	public void setDataSource(ListDataSource dataSource) {
		// Only a ListTableModelOperation is accepted; any other source is ignored and the previous
		// one is kept.
		if (dataSource instanceof ListTableModelOperation) {
			m_dataSource = (ListTableModelOperation) dataSource;
			m_dataSource.setFormModel(getEditModel());
			m_dataSource.updateData();
		}
	}

	/**
	 * @param editName
	 * @param value
	 */
	private void setDataSource(String editName, Object value) {
		// Writes the value into the current list row under the list column mapped to this edit
		// field, refreshes that cell's expression and updates the panel from the edit field.
		String name = m_model.getListField(editName).getName();
		m_dataSource.setValueAt(value, m_selectRow, name);
		m_dataSource.setValueExpress(m_selectRow, name);
		EditField field = getEditModel().getField(editName);
		if (m_formEdit != null)
			m_formEdit.setEditValue(field.getName(), field.getValue());
	}

	/**
	 * 将参照选中的数据填入同一参照组的字段.
	 * @param tableModel
	 * @param temp
	 * @param fieldItem
	 * @param pageName
	 * @return
	 */
	private Map setDataValue(AhTableModel tableModel, Map temp,
			EditField fieldItem, String pageName) {
		// A null table returns null. The first pass copies reference columns into every group
		// field that has one and runs their condition logic.
		if (null == tableModel) return null;
		int size = m_formModel.getFieldCount();
		int lngRefGroup = fieldItem.getlngRefGroup();
		for (int i = 0; i < size; i++) {
			EditField field = m_formModel.getField2(i);
			if (((lngRefGroup == field.getlngRefGroup()) && (lngRefGroup > 0))
					|| (field.getKeyID() == fieldItem.getKeyID())) {
				String refFieldName = field.getRefFieldName().trim();
				if ((null != refFieldName) && (refFieldName.length() > 0)) {
					Object value = tableModel.getValue(field.getRefFieldName());
					field.setValue(value);
					//	针对编辑表格上的对象进行逻辑运算
					Misc.setEditConditonLogic(field.getName(), ctx,
							m_formModel, false, pageName, temp);
				}
			}
		}
		// Map entries are built only after every group field has been assigned, using number
		// formatting for shown fields.
		for (int i = 0; i < size; i++) {
			EditField field = m_formModel.getField2(i);
			if (((lngRefGroup == field.getlngRefGroup()) && (lngRefGroup > 0))
					|| (field.getKeyID() == fieldItem.getKeyID())) {
				if (!field.isShow())
					continue;
				if (null != temp) {
					String retValue = EditType.getNumberFormat(field
							.getDisplayType(), field.getValue(), field
							.getFormat());
					String returnValue = new StringBuffer("value").append("@#$")
							.append(retValue).toString(); 
					temp.put(field.getName(), returnValue);
				}
			}
		}
		return temp;
	}

	/**
	 * 设置参照与参照关联的数据.
	 */
	private Map setDataValue(AhTableModel tableModel, int keyValue,
			String strValue, Map temp, EditField fieldItem) {
		// Group fields take the reference column when one is named, else the key for numeric
		// types, else the text. Every form field, in the group or not, is pushed into ctx.
		int size = getEditModel().getFieldCount();
		int lngRefGroup = fieldItem.getlngRefGroup();
		for (int i = 0; i < size; i++) {
			EditField field = getEditModel().getField2(i);
			if (((lngRefGroup == field.getlngRefGroup()) && (lngRefGroup > 0))
					|| (field.getKeyID() == fieldItem.getKeyID())) {
				String refFieldName = field.getRefFieldName().trim();
				if ((null != refFieldName) && (refFieldName.length() > 0)) {
					Object value = tableModel.getValue(field.getRefFieldName());
					field.setValue(value);
				} else if (EditType.isNumericType(field.getDisplayType()))
					field.setValue(new Integer(keyValue));
				else
					field.setValue(strValue);
				if (null != m_formEdit)
					m_formEdit.setEditValue(field.getName(), field.getValue());
				if (field.isShow() && null != temp) {
					String retValue = EditType.getNumberFormat(field
							.getDisplayType(), field.getValue(), field
							.getFormat());
					String returnValue = new StringBuffer("value").append("@#$")
							.append(retValue).toString();
					temp.put(field.getName(), returnValue);
				}
			}
			Env.putValue(ctx, field.getName(), field.getValue(), field
					.getDisplayType());
		}
		//将表不同区域的值做一个比较
		setMaxMinValue(tableModel);
		return temp;
	}

	/**
	 * @param value
	 *            java.lang.String
	 */
	public void setEditFieldName(String value) {
		m_fieldName = value;
	}

	public void setEditFieldValue() {
	}

	/**
	 * 设置编辑表格数据模型的值. 将选中行的数据填入编辑表格.
	 * 
	 * @param selectRow
	 *            值；新的主数据模型选中标志
	 * @param isload
	 */
	public void setEditFieldValue(int selectRow, boolean isload) {
		// Idle state becomes update state on entry, and any loaded row also sets state 1. Data
		// source errors are logged and the fields are still refilled.
		if (m_state == 3)
			m_state = 1;
		m_selectRow = selectRow;
		ctx.put("#IOPERATIONTYPE#", new Integer(m_state));
		if (m_selectRow > -1) {
			try {
				//处于更新态.
				m_state = 1;
				m_dataSource.setEditValue(selectRow);
			} catch (Exception ex) {
				Log.error("setEditFieldValue", ex);
			}
			setEditValue(false);
			//				将字段填入到上下文中.
			EditUtil.fillValueToCtx(m_formModel.getFields(), ctx);
		}
	}

	/**
	 * 设置编辑面板.
	 * 
	 * @param formEdit
	 */
	public void setEditPanel(IEditPanel formEdit) {
		// isNew is true only when no panel was attached before, so the full panel fill happens
		// once per attach. Outside add mode the selected row, default 0, is loaded first.
		boolean isNew = false;
		if (null == m_formEdit)
			isNew = true;
		m_formEdit = formEdit;
		if (m_state != 0) {
			if (m_selectRow < 0)
				m_selectRow = 0;
			setEditFieldValue(m_selectRow, false);
			if ((null != m_formEdit) && isNew)
				m_formEdit.fillEditValue(getEditModel(), true);
		} else if ((null != m_formEdit) && isNew)
			m_formEdit.fillEditValue(getEditModel(), true);
	}

	/**
	 * 设置编辑表格的值.
	 */
	private void setEditValue(boolean isNew) {
		// With a panel and isNew set, the panel is only locked. Otherwise an in-range row is
		// copied in, and value and old value are set equal so the field counts as unchanged until
		// edited.
		if (isNew && (null != m_formEdit)) {
			m_formEdit.setEditState(false);
		} else {
			int size = m_model.getFieldCount();
			if ((m_dataSource.getRowCount() > m_selectRow) && (m_selectRow >= 0)) {
				for (int i = 0; i < size; i++) {
					String name = m_model.getField2(i).getName();
					Object value = m_dataSource.getValue(m_selectRow, name);
					String editField = m_model.getField2(i).getEditFieldName();
					if ((editField == null) || (editField.equalsIgnoreCase("null")) || (editField.trim().length() <= 0))
						continue;
					EditField field = getEditModel().getField(editField);
					if (null != field) {
						field.setValue(value);
						field.setOldValue(value);
						field.setChecked(false);
					}
				}
				//将大数据填入.
				setBigClob();
				// The panel is locked while it is refilled and unlocked afterwards.
				if (null != m_formEdit) {
					m_formEdit.setEditState(false);
					m_formEdit.fillEditValue(getEditModel(), true);
					m_formEdit.setEditState(true);
				}
			}
		}
	}

	private Map setEditValueLogic(Map ValueExpress, EditField field) {
		FormModel formModel = getEditModel();
		// Applies the value rules triggered by this field into the given map and returns the same
		// map.
		EditLogicManger.changeEditValue(field.getName(), getCtx(), formModel, null, 0, ValueExpress, 0, field, true);
		return ValueExpress;
	}

	/**
	 * 将编辑表格的值填入上下文,并重新计算字段的可编辑状态.
	 */
	private void setEditable() {
		// Context values are refreshed first because the enable rules, called with an empty field
		// name and no map, read them from ctx.
		fillValueToCtx();
		EditLogicManger.changeEditEnable("", ctx, null, m_formModel, null, " ", false);
	}

	/**
	 * @param value
	 */
	public void setExtendCondition(String value) {
		m_model.setExtendCondition(value);
	}

	/**
	 * 得到编辑行与当前的连接数据.
	 */
	private void setLnkValue() {
		// Copies, for each list field with both a reference name and an edit field, the linked
		// row's value into the edit field. The field is marked linked, its old value matches, and
		// it goes into ctx. Callers check that m_refModel is set.
		int size = m_model.getFieldCount();
		for (int i = 0; i < size; i++) {
			String lnkEditField = m_model.getField2(i).getRefFieldName();
			String editField = m_model.getField2(i).getEditFieldName();
			if ((lnkEditField == null) || (lnkEditField.equalsIgnoreCase("null")) || (lnkEditField.trim().length() <= 0))
				continue;
			if ((editField == null) || (editField.equalsIgnoreCase("null")) || (editField.trim().length() <= 0))
				continue;
			Object value = m_refModel.getValue(lnkEditField);
			EditField field = getEditModel().getField(editField);
			if (null != field) {
				field.setValue(value);
				field.setOldValue(value);
				field.setHaveLnk(true);
				field.setChecked(false);
				Env.putValue(ctx, field.getName(), field.getValue(), field.getDisplayType());
			}
		}
	}

	/**
	 * 将参照数据中日期型与数值型字段的值设置为编辑面板的最大值与最小值.
	 */
	private void setMaxMinValue(AhTableModel tableModel) {
		// Without a panel there is nothing to bound.
		if (m_formEdit == null)
			return;
		int size = tableModel.getFields().size();
		for (int i = 0; i < size; i++) {
			FieldModel field = tableModel.getFieldModel(i);
			if (EditType.isDateType(field.getDisplayType()) || EditType.isNumericType(field.getDisplayType())) {
				String name = field.getName();
				Object value = tableModel.getValue(name);
				if (null != m_formEdit)
					m_formEdit.setMaxMinValue(name, value);
			}
		}
	}

	/**
	 * 用于设置列表模型的数据是否全部处理后全部移到被处理的节点. false:不移动,默认true: 移动
	 * 主要是用于处理一些需要更新的动作.
	 * @param value
	 */
	public void setMoveOut(boolean value) {
		m_isMoveOut = value;
	}

	/**
	 * 通用取值方法.经常用于个性处理.多表关联取出数据值.
	 * @param tableModel
	 * @param keyValue
	 * @param strValue
	 * @param temp
	 * @param fieldItem
	 * @param pageName
	 * @return
	 */
	public String setMuitSelect(AhTableModel tableModel, int keyValue, String strValue, Map temp, EditField fieldItem, String pageName) {
		// Fills the reference group from every row of the table. Reference columns are joined with
		// commas, for example rows 3, 7 and 9 give "3,7,9". Other fields get the key or the text.
		int size = m_formModel.getFieldCount();
		int lngRefGroup = fieldItem.getlngRefGroup();
		int count = tableModel.getRowCount();
		for (int j = 0; j < count; j++) {
			for (int i = 0; i < size; i++) {
				EditField field = m_formModel.getField2(i);
				if (((lngRefGroup == field.getlngRefGroup()) && (lngRefGroup > 0)) || (field.getKeyID() == fieldItem.getKeyID())) {
					String refFieldName = field.getRefFieldName().trim();
					if ((null != refFieldName) && (refFieldName.length() > 0)) {
						Object value = tableModel.getValue(j, field.getRefFieldName());
						if (j == 0)
							field.setValue(value);
						else {
							//先得到原先的值
							String tempStr = new StringBuffer().append(String.valueOf(field.getValue())).append(",").append(String.valueOf(value)).toString();
							field.setValue(tempStr);
						}
					} else if (EditType.isNumericType(field.getDisplayType()))
						field.setValue(new Integer(keyValue));
					else
						field.setValue(strValue);
					// Condition logic and panel updates run only once, on the last row, after the
					// joined values are complete; the panel is updated only for fields whose
					// getFieldLocal is non-zero.
					if (j == count - 1) {
						Misc.setEditConditonLogic(field.getName(), ctx, m_formModel, false, pageName, temp);
						if (field.getFieldLocal() != 0 && null != m_formEdit)
							m_formEdit.setEditValue(field.getName(), field.getValue());
					}
				}
			}
		}
		// Returns the triggering field's resulting value as text, or "" when it is null.
		String tempValue = "";
		if (null != fieldItem.getValue())
			tempValue = String.valueOf(fieldItem.getValue());
		return tempValue;
	}

	/**
	 * 用于设置是否认识其主数据在后续处理中关联变更. false:变更 true:不变更
	 * @param value
	 */
	public void setNotFreeze(boolean value) {
		m_isNotFreeze = value;
	}

	public void setState(int value) {
		m_state = value;
	}

	/**
	 * 用于设置编辑表格数据模型中更新的字段.
	 * @param value
	 */
	public void setUpdateCol(String value) {
		// Null, blank or "null" values are ignored, so the previous column is kept.
		if ((value != null) && (value.trim().length() > 0) && !value.equalsIgnoreCase("null"))
			m_updateCol = value;
	}

	/**
	 * 用于设置编辑表格数据模型中更新字段的值.
	 * @param value
	 */
	public void setUpdateValue(String value) {
		// Null, blank or "null" values are ignored, so the previous value is kept.
		if ((value != null) && (value.trim().length() > 0) && !value.equalsIgnoreCase("null"))
			m_updateValue = value;
	}

	public void setUpperCode(String code) {
	}

	/**
	 * 更新一条记录，需要通过一个传入主健.
	 * @param keyValue
	 */
	private void updateARow(int keyValue, String table, String keyColName, Vector items, boolean isEnd) throws SQLStatementException {
		// Rows with a key of 0 or below, or a blank update value, are skipped.
		if ((keyValue <= 0) || m_updateValue.trim().length() <= 0 || m_updateValue.trim().length() <= 0)
			return;
		EditField updateField = getEditModel().getEditFieldCol(m_updateCol);
		if (null == updateField)
			return;
		String updateColName = updateField.getEditColumName();
		String updateColValue = "";
		Object value = null;
		//取值如果全部为数字型.那么按数字型,字符的按照字符型
		try {
			Double temp = new Double(m_updateValue);
			updateColValue = new StringBuffer(updateColName).append("=").append(m_updateValue).toString();
			value = temp;
		} catch (Exception ex) {
			m_updateValue = SystemEnv.getMySystemEnv(m_formModel.getVisit()).getDefaultValue(m_updateValue, m_formModel, ctx, false);
			updateColValue = new StringBuffer(updateColName).append("='").append(m_updateValue.replace("'", "''")).append("'").toString();
			value = m_updateValue;
		}
		String sql = new StringBuffer(" update ").append(table).append(" set ").append(updateColValue).append(" where ").append(keyColName).append("=").append(keyValue).toString();
		// Each row update runs as an update operation (1) regardless of the current state.
		ctx.put("#IOPERATIONTYPE#", new Integer(1));
		AEditModelDB.saveButEditObject(getEditModel(), items, ctx, sql, updateColValue, m_formEdit);
		// After the last row, the row either leaves the list when m_isMoveOut is set, or has its
		// panel field and list cell updated. "Y" and "N" go into the list as Boolean values.
		if (isEnd) {
			if (m_isMoveOut)
				removeDataSourceRow();
			else {
				EditField field = getEditModel().getEditFieldCol(m_updateCol);
				if (null != field) {
					String fieldName = field.getName();
					if (null != m_formEdit)
						m_formEdit.setEditValue(fieldName, m_updateValue);
					if (m_updateValue.toString().equalsIgnoreCase("Y") || m_updateValue.toString().equalsIgnoreCase("N"))
						value = new Boolean(DBUtil.getBoolean(m_updateValue));
					setDataSource(fieldName, value);
				}
			}
		}
	}

	/**
	 * 逻辑将修改状态设置到formEdit中，并且填入原先传入的值
	 */
	public void updateData() {
		// Enters update state, recomputes which fields are editable from the current values, and
		// unlocks the panel.
		m_state = 1;
		ctx.put("#IOPERATIONTYPE#", new Integer(m_state));
		setEditable();
		if (null != m_formEdit)
			m_formEdit.setEditState(true);
	}

	/**
	 * vetoableChange 方法注解. 编辑表格被修改的事件监听.
	 * @param e
	 * @exception PropertyVetoException
	 */
	public void vetoableChange(PropertyChangeEvent e)
			throws PropertyVetoException {
		// The changed field is taken from the event's property name, and string values are trimmed
		// before use.
		if (!m_fieldName.equalsIgnoreCase(e.getPropertyName())) {
			m_fieldName = e.getPropertyName();
		}
		Object value = e.getNewValue();
		EditField field = getEditModel().getField(m_fieldName);
		if(value instanceof String){
			value = String.valueOf(value).trim();
		}
		// Lookup values fill the field's reference group: a DataRowModel gives its text and key,
		// and a table model gives those of its first row. The values come from the lookup's table
		// model, with no result map.
		if ((null != value) && (value instanceof ILookupModel)) {
			AhTableModel tempModel = null;
			String strValue = "";
			int idkey = 0;
			if (value instanceof DataRowModel) {
				strValue = value.toString();
				idkey = ((DataRowModel) value).getKeyID();
			}
			if (value instanceof AhTableModel) {
				DataRowModel dataRow = ((AhTableModel) value)
						.changeDataRowModel(0);
				strValue = dataRow.toString();
				idkey = dataRow.getKeyID();
			}
			tempModel = ((ILookupModel) value).getTableModel();
			setDataValue(tempModel, idkey, strValue, null, field);
		} else if (value instanceof ImageAndFileObject) {
			ImageAndFileObject item = (ImageAndFileObject) value;
			if (!beforeSaveItems.contains(value))
				beforeSaveItems.add(value);
			if (item.getState() != 3)
				m_propertyEnable.firePropertyChange("#DATACHANGED#", 1, 2);
		} else {
			// Plain values are stored on the field, copied to ctx and shown on the panel.
			field.setValue(value);
			Env.putValue(ctx, field.getName(), field.getValue(), field.getDisplayType());
			if (null != m_formEdit)
				m_formEdit.setEditValue(field.getName(), field.getValue());
		}
		//	当清空了一个参照字段时.
		if (((value == null) || value.toString().trim().length() == 0) && field.getDisplayType() == EditType.RefType)
			clearLnkFieldValue(m_fieldName);
		// The field is marked unchecked so its rules run again on save, and the change check may
		// move idle state to update.
		field.setChecked(false);
		checkFieldValueChang();
	}
}
