/*
 * Drives adding, editing, copying, deleting and batch-updating rows of a tree-coded list. An
 * AListModel and its ListDataSource hold the rows, a FormModel of EditFields holds the row being
 * edited, and an optional IEditPanel shows that row. Selecting a row copies list values into the
 * form. Field changes arrive through vetoableChange or the ajax fillEditValue variants, which run
 * rule checks, reference lookups and value expressions. Saving runs code-hierarchy, required and
 * unique checks, writes through AEditModelDB and copies the form back into the data source.
 * m_state is shared by every step and is put into ctx under #IOPERATIONTYPE# before each rule or
 * save call, so setCtx and setDataSource must come before checking or saving.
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
import com.braleria.model.Util.IEditPanel;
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
import com.braleria.model.listModel.ListField;
import com.braleria.model.other.DataRowModel;
import com.braleria.model.refAndFind.ReferenceModel;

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

public class TreeEditOperation extends AEditModel {
	/**
	 * Operation mode: 0 while adding (addNew, copyData), 1 while editing (updateData,
	 * setEditFieldValue, or the first detected change), 2 while deleting, 3 when idle;
	 * saveEditInDataBase and editSaveButID put it back to 3.
	 */
	private int m_state = 3;
	/**
	 * Supplies the configured edit actions, looked up per form, per button and per field.
	 */
	private EditActionModel m_EditActionModel;// 主编辑动作

	/**
	 * Name of the field last reported by vetoableChange; the field lookup there reads this value
	 * rather than the event directly.
	 */
	private String m_fieldName = "";
	/**
	 * Batch-update value; setUpdateValue ignores blank or "null" text, and updateARow may
	 * overwrite it with the resolved default text.
	 */
	private String m_updateValue = "";
	/**
	 * Batch-update column; editSaveButID sets it to null when it finishes, so each batch needs a
	 * fresh setUpdateCol call.
	 */
	private String m_updateCol = "";
	/**
	 * Index in m_dataSource of the row shown in the form; -1 means no row is selected.
	 */
	private int m_selectRow = -1;
	/**
	 * True removes the batch-updated rows from the list after the last row is written; false
	 * writes the new value into the selected list row instead.
	 */
	private boolean m_isMoveOut = true;// 是否移动数据

	/**
	 * Chooses how getChildNodes matches codes: by prefix, which takes the whole subtree, or by
	 * exact case-insensitive match.
	 */
	private boolean m_isAllChildNode = false;// 是否切换所有子节点
	/**
	 * True makes processEditButID update the selected rows together with their ancestors
	 * (getNotFreezeNodes) instead of the code-matched rows.
	 */
	private boolean m_isNoFreeze = false;// 是否不连动节点
	// 模板处理
	public Vector dataChecks = null;

	/**
	 * Shared context that receives form values and the operation type; it is passed to every rule,
	 * action and save call, and it is dereferenced without a null check.
	 */
	private Properties ctx = null;
	/**
	 * Filled lazily from m_model by getEditModel; methods that read m_formModel directly rely on
	 * an earlier getEditModel call, which setCtx makes.
	 */
	private FormModel m_formModel = null;
	private IEditPanel m_formEdit = null;

	private ListDataSource m_dataSource = null;
	/**
	 * Parent or type row; when set, addNew copies its linked values and uses its type code as the
	 * upper code.
	 */
	private DataRowModel m_refModel = null;
	private AListModel m_model = null;
	/**
	 * Source of button, delete, field and form-level rule lists.
	 */
	private DataCheckModel m_dataCheckModel = DataCheckModel.getDataCheckModel();
	/**
	 * ImageAndFileObject values queued by vetoableChange; saveBeforeObject saves them before the
	 * row so their keys can be stored in the form. The lookup form of setDataValue clears the
	 * queue.
	 */
	private Vector beforeSaveItems;
	protected PropertyChangeSupport m_propertyEnable = null;
	/**
	 * Type code taken from m_refModel in addNew; saveEditData passes it to fillNextCode when no
	 * upper code is set.
	 */
	private String m_code = "";
	/**
	 * Last code given to setUpperCode; addNew reuses it when there is no reference row.
	 */
	private String m_upperCode = "";

	/**
	 * 构造函数
	 */
	public TreeEditOperation(AListModel model) {
		super();
		m_EditActionModel = EditActionModel.getEditActionModel();
		// Listeners registered here receive the #DATACHANGED#, #MODELDATASIZE# and #CURROW# events
		// fired later in this class.
		m_propertyEnable = new PropertyChangeSupport(this);
		beforeSaveItems = new Vector(10);
		m_model = model;
	}

	/**
	 * 新增数据
	 */
	public void addNew() {
		// Linked values are copied before the defaults are applied, and both happen before the
		// next code is generated from the upper code.
		m_state = 0;

		// 初始关联字段
		if (null != m_refModel)
			setLnkValue();
		setDefaultValue();

		// With no reference row and a stored upper code, that code is reused; otherwise the
		// reference type code is used, or "" when there is no reference row. Example: m_refModel
		// null and m_upperCode "01" gives setUpperCode("01"), which generates the next child code
		// under 01. Any exception from code generation is dropped, so the form still opens, just
		// without a generated code.
		try {
			// 增加了先选择了类别再加数据，这样就可以直接把父类模型关联进去，不用再填写父类信息
			m_code = "";
			if (null != m_refModel) {
				m_code = m_refModel.getTypeCode();
			}

			if ((null == m_refModel) && (m_upperCode.trim().length() > 0)) {
				setUpperCode(m_upperCode);
			} else {
				setUpperCode(m_code);
			}
		} catch (Exception ex) {
		}

		// Referenced text is cleared before refilling, so values left over from the previous row
		// don't linger in reference controls.
		if (null != m_formEdit) {
			// 首先清空所有控件
			m_formEdit.clearTextFieldRef();
			// 填充新的值
			m_formEdit.fillEditValue(getEditModel(), true);// 清空值
			m_formEdit.setEditState(true);
		}
	}

	/**
	 * 增加数据更新监听
	 *
	 * @param l
	 *            java.beans.PropertyChangeListener
	 */
	public synchronized void addUpdateDataListener(PropertyChangeListener l) {
		m_propertyEnable.addPropertyChangeListener(l);
	}

	/**
	 * 取消操作
	 */
	public void cancelOperation() {
		// Discards the edits by reloading the form from list row m_selectRow, which also resets
		// the old values and checked flags.
		m_state = 3;
		// 当前页面改成原来的值
		setEditValue();

		if (null != m_formEdit) {
			m_formEdit.setEditState(false);
		}
	}

	/**
	 * 按钮规则检查
	 *
	 * @param butID
	 *            int
	 * @param idSystem
	 *            int
	 * @exception SQLStatementException
	 *                规则检查失败
	 */
	public void checkButValue(int butID, int idSystem)
			throws SQLStatementException {
		// The current mode is stored before the rules run, so the rules can branch on the
		// operation type; rule number 0 is passed.
		ctx.put("#IOPERATIONTYPE#", new Integer(m_state));
		try {
			Vector mDataCheck = m_dataCheckModel.getButCheck(butID, idSystem);
			DataCheck.checkDataRule(mDataCheck, getEditModel(), ctx, 0);
		} catch (SQLStatementException ex) {
			throw ex;
		}
	}

	/**
	 * 检查编码及上级编码
	 *
	 * @param fieldName
	 *            java.lang.String
	 * @param value
	 *            java.lang.Object
	 * @exception SQLStatementException
	 *                检查失败
	 */
	private void checkCode(String fieldName, Object value)
			throws SQLStatementException {
		// Takes the code from value, or from the field's current value when value is null, and
		// checks its format against the layer rule. It then asks AhColumnLayerRules to check the
		// code against the other rows of the table.
		EditField field = getEditModel().getField(fieldName);
		try {
			String code = "";
			if (value == null) {
				if (null != field.getValue())
					code = field.getValue().toString();
			} else {
				code = String.valueOf(value);
			}
			AhColumnLayerRules.checkCode(field.getKeyID(), code, field
					.getSystemID());

			// 检查是否有重复的不同的节点编码
			String table = getEditModel().getTableName();
			String codeName = field.getEditColumName();

			EditField keyField = getEditModel().getKeyField();
			// When the form row has no key yet, only the format check above runs and the table
			// check is skipped.
			if (keyField.getValue() == null)
				return;
			Object objValue = keyField.getValue();
			String strValue = String.valueOf(objValue);
			int keyId = 0;
			try {
				// The key is parsed through Double so text such as "15.0" becomes 15; text that
				// can't be parsed leaves keyId at 0.
				keyId = new Double(strValue).intValue();
			} catch (Exception ex) {
			}

			String keyName = keyField.getEditColumName();

			// 检测类帐目所有字段
			AhColumnLayerRules.checkUpperCode(field.getKeyID(), table,
					codeName, code.trim(), keyName, keyId, field.getSystemID(),
					m_formModel.getConnName());
		} catch (SQLStatementException ex) {
			throw ex;
		}
	}

	/**
	 * 删除规则检查
	 *
	 * @param checkNo
	 *            int
	 * @exception SQLStatementException
	 *                规则检查失败
	 */
	public void checkDelValue(int checkNo) throws SQLStatementException {
		// 根据表单找到规则模板
		Vector checkDatas = null;
		try {
			// State 2 is set before the rules run so that delete rules see operation type 2; the
			// state stays 2 after this call.
			checkDatas = m_dataCheckModel.getDelFields(getEditModel().getKeyID(), getEditModel().getSystemID());
			m_state = 2;
			ctx.put("#IOPERATIONTYPE#", new Integer(m_state));
			DataCheck.checkDataRule(checkDatas,getEditModel(), ctx,checkNo);
		} catch (SQLStatementException ex) {
			throw ex;
		}
	}

	/**
	 * 验证字段值是否合法。
	 *
	 * @param field
	 *            EditField
	 * @param value
	 *            java.lang.Object
	 * @exception SQLStatementException
	 *                验证失败
	 */
	public boolean checkEditFieldValue(EditField field, Object value)
			throws SQLStatementException {
		// 根据field item id 找对应的规则
		int idField = field.getKeyID();

		// 优化性能
		if (value != null && value.equals(field.getOldValue())) {
			// A non-null value equal to the old value skips every check, while a null value is
			// always checked.
			return true;
		}

		// 根据表单找到规则模板
		Vector checkDatas = null;
		try {

			// Check order: own uniqueness, uniqueness across the reference group, the tree code,
			// configured field rules, field edit actions, then value expressions. The first
			// SQLStatementException stops the sequence.
			checkUnique(field, value);

			// 涉及参照列的检查是否有在同一参照列中有重复值
			if (field.getlngRefGroup() > 0) {
				checkRefUnique(field.getName(), field.getlngRefGroup());
			}

			// 检查树型录入时页面是否有上下级关系
			checkCode(field.getName(), value);

			checkDatas = m_dataCheckModel.getFieldCheck(idField, getEditModel()
					.getSystemID());

			ctx.put("#IOPERATIONTYPE#", new Integer(m_state));
			DataCheck.checkDataRule(checkDatas, getEditModel(), ctx, 0);

			// Passing a null map means the actions still push changed values to the panel, but no
			// expression text is collected.
			processAndCallOut(field.getKeyID(), null);

			// 数值表达式传递
			setValueExpress(field.getName());
			// The checked flag lets getAllDataCheck skip this field at save time; a value that
			// compares equal to null under ModelUtil.comp leaves it unchecked, so it is validated
			// again then.
			if (ModelUtil.comp(value, null) == 0)
				field.setChecked(false);
			else
				field.setChecked(true);
		} catch (SQLException ex) {
			throw new SQLStatementException(ex.getLocalizedMessage(), ex
					.getErrorCode());
		}
		return true;
	}

	/**
	 * 检查数据是否有更改过。
	 */
	private void checkFieldValueChang() {
		// Compares each field's value with its old value and stops at the first difference.
		int size = getEditModel().getFields().size();
		Object value = null;
		Object oldValue = null;
		EditField field = null;

		boolean isChange = false;
		for (int i = 0; i < size; i++) {
			field = getEditModel().getField2(i);
			value = field.getValue();
			oldValue = field.getOldValue();
			// 如果field的值有更新，则激发事件
			if (ModelUtil.comp(value, oldValue) != 0) {
				isChange = true;
				break;
			}
		}
		if (isChange) {
			// Distinct old and new values (1 and 2) are passed because PropertyChangeSupport fires
			// nothing when they are equal.
			m_propertyEnable.firePropertyChange("#DATACHANGED#", 1,
					2);

			// Only the idle state switches to edit; add (0) and delete (2) are kept, so a change
			// never turns a new row into an update.
			if (m_state == 3) {
				m_state = 1;
			}
		}
	}

	/**
	 * Finds the first field with a layer-rule tip (the tree code field), re-checks its upper code
	 * against the table, then checks for child nodes under the code when deleting or when the code
	 * is new or changed.
	 */
	private void checkHaveNextCode(boolean isDel)
			throws SQLStatementException {
		String table = getEditModel().getTableName();
		String codeName = "";
		String code = "";

		int size = getEditModel().getFieldCount();
		EditField field = null;
		int keyId = 0;
		String keyName = "";
		Object objValue;
		String strValue;
		for (int i = 0; i < size; i++) {
			field = getEditModel().getField2(i);

			String tip = AhColumnLayerRules.getEditFieldTip(field.getKeyID(),
					field.getSystemID());
			// Only the first field with a tip is used; when none has one, codeName and code stay
			// "" and no child check runs.
			if (tip.trim().length() > 0) {
				codeName = field.getEditColumName();
				if (field.getValue() != null)
					code = field.getValue().toString();
				break;
			}
		}
		EditField keyField = getEditModel().getKeyField();
		keyName = keyField.getEditColumName();
		// The upper-code check runs only when the key has a value, with the key parsed through
		// Double as in checkCode.
		if (keyField.getValue() != null) {
			objValue = keyField.getValue();
			strValue = String.valueOf(objValue);
			try {
				keyId = new Double(strValue).intValue();
			} catch (Exception ex) {
			}
			AhColumnLayerRules.checkUpperCode(field.getKeyID(), table,
					codeName, code.trim(), keyName, keyId, field.getSystemID(),
					m_formModel.getConnName());
		}

		// 再检查是否存在下级节点
		if (code.trim().length() > 0) {
			Object oldValue = field.getOldValue();

			// Children are checked when deleting, when there is no old code, or when the code
			// changed; a changed code checks under the old code. Example: old "0102" and new
			// "0103" checks for children of "0102"; equal codes ignoring case skip the check.
			boolean isTrue = false;
			if (oldValue == null)
				isTrue = true;

			if (isDel) {
				isTrue = true;
			} else if ((oldValue != null)
					&& (!oldValue.toString().equalsIgnoreCase(code))) {
				isTrue = true;
				code = field.getOldValue().toString().trim();
			}
			if (isTrue)
				AhColumnLayerRules.checkHaveNextCode(field.getKeyID(), table,
						codeName, code, field.getSystemID(), keyName, keyId,
						isDel, m_formModel.getConnName());
		}
	}

	/**
	 * 校核必须输入字段
	 *
	 * @param field
	 *            EditField
	 * @exception SQLStatementException
	 *                必须输入字段为空
	 */
	protected void checkNeedInputField(EditField field)
			throws SQLStatementException {
		boolean isTrue = true;
		// Only fields flagged isForbid that are also shown are required. A null value, a number
		// equal to 0 (for example 0 read as 0.0), the text "null" or blank text fails the check.
		if (field.isForbid() && field.isShow()) {
			Object value = field.getValue();
			if (value == null)
				isTrue = false;
			else if (value instanceof Number) {
				// 数字类型转成浮点型
				Double temp = new Double(value.toString());
				if (ModelUtil.comp(new Double(0), temp) == 0)
					isTrue = false;
			} else if ((value.toString().equalsIgnoreCase("null"))
					|| (value.toString().trim().length() == 0)) {
				isTrue = false;
			}
		}
		// 返回错误
		if (!isTrue) {
			String temp = new StringBuffer(AEditor.strMandatory).append(
					BundleData.getUserString(field.getTitle())).toString();
			// The message is the mandatory prefix followed by the localized field title, with
			// error code 400.
			throw new SQLStatementException(temp, 400);
		}
	}

	/**
	 * 必须输入字段
	 */
	private void checkNeedInputField() throws SQLStatementException {
		// Image fields are skipped; for each other field, uniqueness is checked before presence,
		// so the first failing field in form order stops the save.
		int size = getEditModel().getFieldCount();
		EditField field = null;
		for (int i = 0; i < size; i++) {
			field = getEditModel().getField2(i);
			// 唯一校核放到保存以前验证
			if (EditType.Image != field.getDisplayType()) {
				checkUnique(field, field.getValue());
				checkNeedInputField(field);
			}
		}
	}

	/**
	 * 涉及参照列的检查是否有在同一参照列中有重复值
	 *
	 * @param fieldName
	 *            java.lang.String
	 * @param lngRef
	 *            int
	 */
	private void checkRefUnique(String fieldName, int lngRef)
			throws SQLStatementException {
		// Applies checkUnique to every field that shares the given reference group, using each
		// field's current value.
		int size = getEditModel().getFieldCount();
		EditField field = null;
		for (int i = 0; i < size; i++) {
			field = getEditModel().getField2(i);
			if (field.getlngRefGroup() == lngRef) {
				checkUnique(field, field.getValue());
			}
		}
	}

	/**
	 * 保存前规则检查
	 *
	 * @param row
	 *            int
	 * @param checkNo
	 *            int
	 */
	public void checkSaveValue(int row ,int checkNo) throws SQLStatementException {
		// 如果更改过相关的值，则要核对数据
		checkFieldValueChang();
		// Field-level rules are gathered only on the first call and cached in dataChecks, so later
		// calls reuse that list until dataChecks is set back to null.
		try {
			// 必须输入字段检查
			checkNeedInputField();
			if (dataChecks == null) {
				// 找到相关规则
				dataChecks = new Vector(10);
				Vector dataTempCheck = getAllDataCheck();
				int size = dataTempCheck.size();
				DataChckRule dataRule = null;

				// 先加入 lngErr 不小于0 的规则
				for (int i = 0; i < size; i++) {
					dataRule = (DataChckRule) dataTempCheck.get(i);
					if (dataRule.getLngErr() > -1)
						dataChecks.add(dataRule);
				}

				// 再加入 lngErr 小于0 的规则
				for (int i = 0; i < size; i++) {
					dataRule = (DataChckRule) dataTempCheck.get(i);
					if (dataRule.getLngErr() < 0)
						dataChecks.add(dataRule);
				}
				dataTempCheck = null;
			}
			ctx.put("#IOPERATIONTYPE#", new Integer(m_state));
			// 根据保存的规则信息进行验证
			DataCheck.checkDataRule(dataChecks, getEditModel(), ctx,checkNo);
		} catch (SQLStatementException ex) {
			throw ex;
		}
	}

	/**
	 * 唯一性校核
	 *
	 * @param field
	 *            EditField
	 * @param value
	 *            java.lang.Object
	 */
	private void checkUnique(EditField field, Object value)
			throws SQLStatementException {
		// Fields not marked unique return at once, without any query.
		if (!field.isUnique())
			return;

		EditField keyField = getEditModel().getKeyField();
		String keyName = keyField.getEditColumName();

		String tableName = getEditModel().getTableName();
		String fieldName = field.getEditColumName();

		int intKeyValue = 0;
		Object keyValue = keyField.getValue();
		try {
			// A missing key makes toString throw, which is caught, so the key value stays 0; text
			// such as "8.0" becomes 8.
			intKeyValue = (new Double(keyValue.toString()).intValue());
		} catch (Exception ex) {
		}

		// 定义唯一条件
		String condition = field.getUniqueCondition();
		// The field's unique condition is expanded against the form values and ctx before
		// DataUtil.checkUnique receives it.
		condition = DataCheck.getCheckRule(condition, getEditModel(), ctx);

		// A null value skips the database uniqueness check.
		if (value != null)
			DataUtil.checkUnique(tableName, fieldName, value.toString(),// 值
					keyName, intKeyValue,// 主键
					condition, field.getTitle(), m_formModel.getConnName());
	}

	/**
	 * 根据字段名清除同一参照组的字段值。
	 *
	 * @param fieldName
	 *            java.lang.String
	 */
	private void clearLnkFieldValue(String fieldName) {
		// Group 0 means the field has no reference group, and nothing is cleared, not even the
		// field itself.
		int size = getEditModel().getFieldCount();
		int lngRefGroup = getEditModel().getField(fieldName).getlngRefGroup();
		if (lngRefGroup == 0)
			return;
		EditField field;
		for (int i = 0; i < size; i++) {
			// Every field in the group is cleared, the source field included, and the panel is
			// told about each one.
			field = getEditModel().getField2(i);
			if (field.getlngRefGroup() == lngRefGroup) {
				field.setValue(null);
				if (null != m_formEdit)
					m_formEdit.setEditValue(field.getName(), field.getValue());
			}
		}
	}

	/**
	 * 清除EditField旧值。
	 */
	private void clearOldValue() {
		// Only edit fields mapped from a list field are reset; list fields whose edit name is
		// null, "null" or blank are skipped.
		int size = m_model.getFieldCount();
		ListField field = null;
		String editField = "";
		EditField editFieldModel = null;

		for (int i = 0; i < size; i++) {
			field = m_model.getField2(i);
			editField = field.getEditFieldName();
			if ((editField == null) || (editField.equalsIgnoreCase("null"))
					|| (editField.trim().length() <= 0))
				continue;

			editFieldModel = getEditModel().getField(editField);
			// With a null old value, checkFieldValueChang treats any non-null value as changed,
			// and the cleared checked flag forces the field rules to run again at save.
			editFieldModel.setOldValue(null);
			editFieldModel.setChecked(false);
		}
	}

	/**
	 * 复制数据
	 */
	public void copyData() throws SQLStatementException {
		// 首先设为增加状态
		m_state = 0;
		// The current values stay but their old values are forgotten; with the key set to 0 and
		// state 0, a later save takes the add path and fillEditAndTableModel appends a new list
		// row.
		clearOldValue();
		// 主键置成0
		getEditModel().getKeyField().setValue(new Integer(0));
		if (null != m_formEdit) {
			// 填充新的值
			m_formEdit.fillEditValue(getEditModel(), true);// 清空值
			// 设置editState状态
			m_formEdit.setEditState(true);
		}

		// The change event fires whether or not any value differs, so listeners see the copied
		// form as modified.
		m_propertyEnable.firePropertyChange("#DATACHANGED#", 1, 2);
	}

	/**
	 * 删除当前选中行
	 */
	public void deleteSelectRow() throws SQLStatementException {
		// The child-node check runs first with isDel true, so a node that has children fails
		// before the state changes or anything is written.
		Vector items = null;

		try {
			// 查是否有下一级类别
			checkHaveNextCode(true);

			m_state = 2;

			items = m_EditActionModel.getEditActions(getEditModel().getKeyID(),
					getEditModel().getSystemID());

			if (saveEditInDataBase(items)) {
				// The list row is removed only when the database delete reports success; after
				// that, the form moves to row 0 if any rows remain.
				m_dataSource.removeRow(m_selectRow);

				if (m_dataSource.getRowCount() > 0) {
					m_selectRow = 0;
					setEditValue();
				}
				// The int overloads fire only when old and new differ, so a row count of 0 or a
				// current row of 0 produces no event here.
				m_propertyEnable.firePropertyChange(
						"#MODELDATASIZE#", 0, m_dataSource
								.getRowCount());
				m_propertyEnable.firePropertyChange("#CURROW#", 0,
						m_selectRow);
			}
		} catch (SQLStatementException ex) {
			throw ex;
		}
	}

	public void disposeBill() throws SQLStatementException {
	}

	/**
	 * 执行按钮动作，必要时批量更新
	 *
	 * @exception SQLStatementException
	 *                执行失败
	 */
	public String editSaveButID(int butID, int idSystem)
			throws SQLStatementException {
		// 如果没有执行动作和没有更新数据，则直接退出返回
		Vector items = m_EditActionModel.getButActions(butID, idSystem);
		// Returns "" at once when there are no button actions and the update column or value is
		// null, which holds after an earlier call until setUpdateCol is used again.
		int count = items.size();
		if ((count == 0) && ((null == m_updateCol) || (null == m_updateValue)))
			return "";

		try {

			// Button rules run before the third-party action, and both run before the current
			// state is stored for the save.
			checkButValue(butID, idSystem);
			// 执行第三方动作
			ThirdpartyAction.exeThirdAction(idSystem, butID, ctx,getEditModel(), m_model.getKeyID(), "列表", m_model.getKeyID(), m_model.getTitle(), m_dataSource);
			ctx.put("#IOPERATIONTYPE#", new Integer(m_state));
			// 判断是否要进行批量更新
			if ((null == m_updateCol) || (null == m_updateValue)
					|| (m_updateValue.trim().length() == 0)
					|| (m_updateCol.trim().length() == 0)) {
				// 单一更新
				if (count > 0)
					AEditModelDB.saveButEditObject(getEditModel(), items, ctx,m_formEdit);
				String returnValue = String.valueOf(count);
				if (count == 0)
					returnValue = "";
				return returnValue;
			}

			// 批量更新
			EditField field = getEditModel().getKeyField();
			String table = getEditModel().getTableName();

			String keyColName = field.getEditColumName();
			String keyname = field.getName();

			int size;
			// edit中的
			EditField codeField = getEditModel().getCodeField();
			String codeName = codeField.getName();
			String codeValue = String.valueOf(codeField.getValue());

			size = m_model.getFieldCount();
			String listCodeName = "";
			// The loop leaves listCodeName at the list field mapped to the code field, or at the
			// last list field when none matches; the key lookup below behaves the same way.
			for (int i = 0; i < size; i++) {
				listCodeName = m_model.getField2(i).getName();
				String editField = m_model.getField2(i).getEditFieldName();
				if ((editField != null) && (editField.equalsIgnoreCase(codeName))
						&& (editField.trim().length() > 0))
					break;
			}

			String listKeyName = "";
			for (int i = 0; i < size; i++) {
				listKeyName = m_model.getField2(i).getName();
				String editField = m_model.getField2(i).getEditFieldName();
				if ((editField != null) && (editField.equalsIgnoreCase(keyname))
						&& (editField.trim().length() > 0))
					break;
			}

			processEditButID(field, table, keyColName, items, codeName,
					codeValue, listCodeName, listKeyName);
		} catch (SQLStatementException ex) {
			throw ex;
		} catch (Exception ex) {
			// Any other failure is wrapped with error code 2000, so callers only see
			// SQLStatementException.
			throw new SQLStatementException(ex.getLocalizedMessage(),
					2000);
		} finally {
			items = null;
			// 判断一下是否是单一更新
			if (count == 0) {
				if ((null != m_updateCol) && (m_updateCol.trim().length() > 0))
					count = 1;
			}
			// The update column is cleared and the state reset on every exit, but m_updateValue is
			// left as it is.
			m_updateCol = null;
			m_state = 3;
			ctx.put("#IOPERATIONTYPE#", new Integer(m_state));
		}
		String returnValue = String.valueOf(count);
		if (count == 0)
			returnValue = "";
		return returnValue;
	}

	/**
	 * 填充数据EDitPanel中和TableModel中的值。
	 */
	private void fillEditAndTableModel() {
		// Form values are shown first; the change event fires with 1 and 0 before the list is
		// touched.
		if (null != m_formEdit)
			// 填充新的值
			m_formEdit.fillEditValue(getEditModel(), true);// 是否清空值
		// 激发改变事件(更新按钮可用)
		m_propertyEnable.firePropertyChange("#DATACHANGED#", 1, 0);

		// 填充到tableModel
		int size = m_model.getFieldCount();
		ListField field = null;
		String name = "";
		String editField = "";
		Object value = null;
		EditField editFieldModel = null;

		// 如果是新增，采取不同方式
		if (m_state == 0) {
			// For a new row, the index is the size of the underlying vector, so setValueAt below
			// writes a row at the end of the data.
			m_selectRow = m_dataSource.getDataSourceVector().size();
		}

		for (int i = 0; i < size; i++) {
			field = m_model.getField2(i);
			name = field.getName();
			editField = field.getEditFieldName();
			if ((editField == null) || (editField.equalsIgnoreCase("null"))
					|| (editField.trim().length() <= 0))
				continue;

			editFieldModel = getEditModel().getField(editField);
			value = editFieldModel.getValue();
			// Each list column mapped to an edit field receives that field's current value in the
			// target row.
			m_dataSource.setValueAt(value, m_selectRow, name);
		}

		m_dataSource.loadData();// 重新装载数据
		// 激发数据更新事件
		if (m_state == 0) {
			m_dataSource.loadData();
			// 如果有筛选，则将行号加入到筛选中
			if (m_dataSource.isFilter())
				m_dataSource.addRowID(m_selectRow);
			// Only an insert announces the size and current row; an update fires just a
			// row-updated event.
			m_dataSource.fireTableRowsInserted(m_selectRow, m_selectRow);
			m_propertyEnable.firePropertyChange(
					"#MODELDATASIZE#", 0, m_dataSource
							.getRowCount());
			m_propertyEnable.firePropertyChange("#CURROW#", 0,
					m_selectRow);
		} else
			m_dataSource.fireTableRowsUpdated(m_selectRow, m_selectRow);

		return;
	}

	/**
	 * 根据参照表模型填充字段值，返回值和控制表达式
	 */
	public StringBuffer fillEditValue(AhTableModel tableModel,
			EditField field, ToolBarModel toolbar, Vector toolbarVector,String pageName) {

		// Builds the expression and enable text for one field from a chosen reference row: copy
		// the reference values, run edit logic and field actions, refresh ctx, then compute the
		// value, enable and condition rules.
		StringBuffer buf = new StringBuffer();
		Map ValueExpress = new HashMap(2);

		// 关联 START
		// 如果是参照且不是树型
		if (field.getDisplayType() == EditType.RefType
				&& field.getRefType() != ModelConstant.REFTYPE_COMBOX) {
			// Only reference fields that are not combo boxes copy values from tableModel; the
			// returned map is not used.
			setDataValue(tableModel, ValueExpress, field," ");
		}
		// 关联 End
		// 表达式
		try {
			// Failures in the expression step are dropped, so enable and disable rules are still
			// computed.
			Vector contexts = getContexts(field);

			EditLogicManger.changeEditValue(contexts, getCtx(), m_formModel,
					null, 0, ValueExpress, 0, null,
					new Vector(2));
			ValueExpress = processAndCallOut(field.getKeyID(), ValueExpress);
		} catch (Exception ex) {
		}
		// ctx is refreshed from every form field after the actions ran, so the logic below sees
		// the new values.
		fillValueToCtx();
		ValueExpress = setEditValueLogic(ValueExpress, field);

		// 控制

		Map DisableExpress = new HashMap(2);

		DisableExpress = EditLogicManger.changeEditEnable(field.getName(), ctx,
				null, m_formModel, DisableExpress, pageName,false);

		DisableExpress = setEditValueLogic(DisableExpress, field);

		EditLogicManger.changeEditCondition(field.getName(), ctx, m_formModel,
				null);

		// When neither map received any entry, the field's own value logic fills ValueExpress as a
		// fallback.
		if ((ValueExpress.size() == 0) && (DisableExpress.size() == 0))
			EditLogicManger.changeEditValue(field, ValueExpress);

		String refvalue = Misc.getExpressDisable(ValueExpress, DisableExpress,
				m_formModel.getFields());
		DisableExpress = null;
		ValueExpress = null;
		return buf.append(refvalue);
	}

	/**
	 * 通过ajax 形式填充后台
	 */
	public StringBuffer fillEditValue(String nameitem, String value,
			ReferenceModel model, ToolBarModel toolbar, Vector toolbarVector,
			String pageName, String refName, String refKeyValue) {
		// Ajax form of the method above: the typed text is resolved to a reference row first, and
		// this variant also applies the filter condition and min/max rules.
		StringBuffer buf = new StringBuffer();
		Map ValueExpress = new HashMap(2);

		EditField field = getEditModel().getField(nameitem);
		// 关联 START
		// 如果是参照且不是树型
		if (field.getDisplayType() == EditType.RefType
				&& field.getRefType() != ModelConstant.REFTYPE_COMBOX) {
			int size = setAjaxRefValue(value, model, ValueExpress, field,
					refName, refKeyValue);
			// More than one match returns a fixed marker string and skips all later logic; no
			// match returns an empty buffer.
			if (size > 1)
				return new StringBuffer("#MUIT#");
			if (size == 0)
				return buf;
		}
		// 关联 End

		// 表达式
		try {
			Vector contexts = getContexts(field);
			EditLogicManger.changeEditValue(contexts, getCtx(), m_formModel,
					null, 0, ValueExpress, 0, null,
					new Vector(2));
			ValueExpress = processAndCallOut(m_formModel.getField(nameitem)
					.getKeyID(), ValueExpress);
		} catch (Exception ex) {
		}
		fillValueToCtx();
		ValueExpress = setEditValueLogic(ValueExpress, field);

		// 控制

		Map DisableExpress = new HashMap(2);
		DisableExpress = EditLogicManger.changeEditEnable(nameitem, ctx, null,
				m_formModel, DisableExpress, pageName,false);

		// 过滤条件
		EditLogicManger.changeEditCondition(field, ctx, m_formModel);
		// 最大值最小值
		EditLogicManger.changeEditMaxMinValue(nameitem, null, m_formModel, ctx,
				false);
		if ((ValueExpress.size() == 0) && (DisableExpress.size() == 0))
			EditLogicManger.changeEditValue(field, ValueExpress);
		String returnvalue = Misc.getExpressDisable(ValueExpress,
				DisableExpress, m_formModel.getFields());
		DisableExpress = null;
		ValueExpress = null;
		return buf.append(returnvalue);
	}

	/**
	 * 自动填充下一个编码
	 *
	 * @exception SQLStatementException
	 *                获取编码失败
	 */
	private void fillNextCode(String value) throws SQLStatementException {
		int size = 0;

		// When the layer rule is not marked auto, the existing code is left untouched.
		boolean isAuto = AhColumnLayerRules.getMyObject().getLayerRule(
				getEditModel().getKeyID(), getEditModel().getSystemID())
				.isAuto();
		if (!isAuto)
			return;

		size = getEditModel().getFieldCount();
		EditField field = null;
		// Only the first field with a tip gets a generated code under value; for example, an empty
		// value asks for a top-level code. The new code goes into the field and the panel.
		for (int i = 0; i < size; i++) {
			field = getEditModel().getField2(i);
			int idField = field.getKeyID(); // 根据字段ID来确定是编码

			String tip = AhColumnLayerRules.getEditFieldTip(idField,
					field.getSystemID());
			tip = tip.trim();
			if (tip.length() <= 0)
				continue;

			// 检测类帐目所有字段
			String table = getEditModel().getTableName();
			String keyName = field.getEditColumName();

			// 获取下一个编码
			try {
				String code = AhColumnLayerRules.getNextCode(idField, value,
						table, keyName, field.getSystemID(), field.getVisit(),
						getEditModel());
				field.setValue(code);

				if (null != m_formEdit)
					m_formEdit.setEditValue(field.getName(), code);
			} catch (SQLStatementException ex) {
				throw ex;
			}

			break;
		}
	}

	/**
	 * 将form中的值放入到ctx中
	 */
	private void fillValueToCtx() {
		// Every form field is written into ctx with its display type, so the expressions and rules
		// can read the current form values.
		int size = m_formModel.getFieldCount();
		EditField field;
		String name = "";
		Object value;
		for (int i = 0; i < size; i++) {
			field = m_formModel.getField2(i);
			name = field.getName();
			value = field.getValue();

			Env.putValue(ctx, name, value, field.getDisplayType());
		}
	}

	protected void finalize() throws Throwable {
		m_dataCheckModel = null;
		m_EditActionModel = null;
		m_propertyEnable = null;
		dataChecks = null;
		m_model = null;
		ctx = null;
		m_formModel = null;
		m_dataSource = null;
		m_refModel = null;
		m_propertyEnable = null;

		m_formEdit = null;
		m_dataSource = null;
		m_refModel = null;
		m_model = null;
		beforeSaveItems = null;
		super.finalize();
	}

	/**
	 * 获得所有数据规则检查。
	 *
	 * @exception SQLStatementException
	 *                检查失败
	 */
	private Vector getAllDataCheck() throws SQLStatementException {
		// Gathers field rules for fields not yet checked, followed by the form-level edit rules.
		// checkCode runs for each such field and throws before any rule is gathered when a code is
		// bad.
		Vector dataCheckAlls = new Vector(10);
		// 没有检查过的EditField才需要进行规则验证
		int size = getEditModel().getFieldCount();
		EditField field = null;

		Vector checkDatas = null;
		for (int i = 0; i < size; i++) {
			field = getEditModel().getField2(i);
			String name = field.getName();

			// 优化性能
			if (field.isChecked())
				continue;

			Object value = field.getValue();

			// 在此执行一次查找code的唯一性和上级存在，如果错误，就不进行下一步了
			checkCode(name, value);

			// 获得相关的规则
			int idField = field.getKeyID();

			// 根据表单找到规则模板
			checkDatas = m_dataCheckModel.getFieldCheck(idField, getEditModel()
					.getSystemID());
			int count = checkDatas.size();
			for (int j = 0; j < count; j++)
				dataCheckAlls.add(checkDatas.get(j));
		}

		// EDIT数据校核
		checkDatas = m_dataCheckModel.getEditCheck(getEditModel().getKeyID(),
				getEditModel().getSystemID());
		int count = checkDatas.size();
		for (int j = 0; j < count; j++)
			dataCheckAlls.add(checkDatas.get(j));

		return dataCheckAlls;
	}

	/**
	 * 获取与编码匹配的节点行号
	 */
	private Vector getChildNodes(String codeName, String codeValue,
			String listKeyName) {
		// Reads codes from the column named by listKeyName, which processEditButID fills with the
		// list code column, and returns the matching row indexes in row order.
		Vector childNodes = new Vector(10);
		int count = m_dataSource.getRowCount();
		Object value;
		String tempCode;
		for (int i = 0; i < count; i++) {
			value = m_dataSource.getValue(i, listKeyName);
			tempCode = String.valueOf(value);
			// Subtree mode matches by case-sensitive prefix, so "01" matches "01", "0101" and
			// "0102"; otherwise only a case-insensitive equal code matches.
			if ((tempCode.indexOf(codeValue) == 0 && m_isAllChildNode)
					|| (tempCode.equalsIgnoreCase(codeValue) && !m_isAllChildNode)) {
				m_dataSource.ClearSelectCol();
				m_dataSource.setSelectCol(i);
				childNodes.add(new Integer(i));
			}
		}
		return childNodes;
	}

	/**
	 * 获取同一参照组的字段名称
	 *
	 * @return java.util.Vector
	 */
	protected Vector getContexts(EditField fieldItem) {
		// Non-reference fields give an empty list; otherwise the names of fields in the same
		// positive reference group, plus any field with the same key ID, are returned.
		Vector contexts = new Vector(2);
		if (fieldItem.getDisplayType() != EditType.RefType)
			return contexts;

		int size = m_formModel.getFieldCount();

		int lngRefGroup = fieldItem.getlngRefGroup();
		for (int i = 0; i < size; i++) {
			EditField field = m_formModel.getField2(i);
			if ((lngRefGroup == field.getlngRefGroup() && lngRefGroup > 0)
					|| (field.getKeyID() == fieldItem.getKeyID())) {
				contexts.add(field.getName());
			}
		}
		return contexts;
	}

	/**
	 * 获取ctx
	 *
	 * @return java.util.Properties
	 */
	public Properties getCtx() {
		return ctx;
	}

	public DataRowModel getCurDataRef() {
		return m_refModel;
	}

	/**
	 * @return int
	 */
	public int getCurSelectRow() {
		return m_selectRow;
	}

	/**
	 * 获取数据模型
	 *
	 * @return FormModel
	 */
	public FormModel getEditModel() {
		if (null == m_formModel)
			m_formModel = m_model.getEditFormModel();
		return m_formModel;
	}

	/**
	 * 根据编码查找相关数据行
	 */
	public int getFieldCode(String code) {
		// 获得树层次编码名称
		int size = getEditModel().getFieldCount();
		EditField field = null;
		String codeName = "";
		for (int i = 0; i < size; i++) {
			field = getEditModel().getField2(i);

			String tip = AhColumnLayerRules.getEditFieldTip(field.getKeyID(),
					field.getSystemID());
			if (tip.trim().length() > 0) {
				codeName = field.getName();
				break;
			}
		}
		// 求列表中对应字段
		size = m_dataSource.getFields().size();
		ListField listField = null;
		int col = -1;
		for (int i = 0; i < size; i++) {
			listField = (ListField) m_dataSource.getField(i);
			if ((null != listField.getEditFieldName())
					&& (listField.getEditFieldName().equalsIgnoreCase(codeName))) {
				col = i;
				break;
			}
		}

		size = m_dataSource.getRowCount();
		Object value;
		for (int i = 0; i < size; i++) {
			value = m_dataSource.getValueAt(i, col);
			// When the data source reports a selection column, the value is read one column to the
			// right of the mapped index.
			if (m_dataSource.isHaveSelect()) {
				value = m_dataSource.getValueAt(i, col + 1);
			}
			// 找到
			if (String.valueOf(value).equalsIgnoreCase(code))
				return i;
		}
		return -1;
	}

	/**
	 * Same lookup as getFieldCode but by the key field. Each value must parse as a number, and it
	 * is compared after truncating to int, so "7.0" matches idkey 7.
	 */
	public int getFieldRow(int idkey) {
		// 获得主键字段名称
		int size = getEditModel().getFieldCount();
		EditField field = null;
		String codeName = "";
		String name = getEditModel().getKeyField().getName();

		// 求列表中对应字段
		size = m_dataSource.getFields().size();
		ListField listField = null;
		int col = -1;
		for (int i = 0; i < size; i++) {
			listField = (ListField) m_dataSource.getField(i);
			if ((null != listField.getEditFieldName())
					&& (listField.getEditFieldName().equalsIgnoreCase(name))) {
				col = i;
				break;
			}
		}

		size = m_dataSource.getRowCount();
		Object value;
		Double obj;
		for (int i = 0; i < size; i++) {
			value = m_dataSource.getValueAt(i, col);
			if (m_dataSource.isHaveSelect()) {
				value = m_dataSource.getValueAt(i, col + 1);
			}
			// 找到
			obj = new Double(value.toString());
			if (obj.intValue() == idkey)
				return i;
		}
		return -1;
	}

	/**
	 * 获取对应的列表数据模型
	 *
	 * @return AListModel
	 */
	public AListModel getListModel() {
		return m_model;
	}

	/**
	 * 获取选中行编码所包含的上级节点行号
	 */
	private Vector getNotFreezeNodes(String codeName, String listCodeName) {
		// For each selected row, adds every row whose code is a prefix of that row's code,
		// including the row itself, without duplicates. Example: selected "010203" collects rows
		// coded "01", "0102" and "010203".
		Vector childNodes = new Vector(10);
		String codeValue = "";
		Object value;
		String tempCode;

		int count = m_dataSource.getRowCount();
		for (int j = 0; j < count; j++) {
			if (m_dataSource.isHaveSelect(j)) {
				value = m_dataSource.getValue(j, listCodeName);
				codeValue = String.valueOf(value);

				for (int i = 0; i < count; i++) {
					value = m_dataSource.getValue(i, listCodeName);
					tempCode = String.valueOf(value);

					if ((codeValue.indexOf(tempCode) == 0)
							&& (!childNodes.contains(new Integer(i))))
						childNodes.add(new Integer(i));
				}
			}
		}
		return childNodes;
	}

	/**
	 * @return int
	 */
	public int getState() {
		return m_state;
	}

	/**
	 * @return boolean
	 */
	public boolean isAllChildNode() {
		return m_isAllChildNode;
	}

	/**
	 * 执行字段的编辑动作
	 */
	private Map processAndCallOut(int idField, Map tempMap) throws SQLException {
		// Runs the edit actions configured for the field. Each field the actions changed is pushed
		// to the panel, and shown ones also add "value@#$" plus their formatted value to tempMap
		// when a map is given.
		EditField field = getEditModel().getFieldFormID(idField);
		Vector items = m_EditActionModel.getFields(idField, field.getSystemID());

		if (items.size() > 0) {
			Vector temp = ActionFactor.processEditAction(items, getEditModel(),
					ctx, field, null, m_formEdit, null);

			// 处理完后执行相应后置取值
			int size = temp.size();

			// 如果有值，则填入
			for (int i = 0; i < size; i++) {
				// Each pass records temp[i], a field changed by the actions.
				field = (EditField) temp.get(i);
				if (field.isShow()) {
					String retValue = EditType.getNumberFormat(field
							.getDisplayType(), field.getValue(), field
							.getFormat());
					String returnValue = new StringBuffer("value").append("@#$")
							.append(retValue).toString();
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
	 * 对选中的节点逐行批量更新
	 */
	private void processEditButID(EditField field, String table,
			String keyColName, Vector items, String codeName, String codeValue,
			String listCodeName, String listkeyName)
			throws SQLStatementException {
		// 批量更新按钮是选中的值还是子树
		Vector childNodes = null;
		// The configured node mode decides the rows to update; each row key is parsed through
		// Double before updateARow.
		if (m_isNoFreeze)
			childNodes = getNotFreezeNodes(codeName, listCodeName);
		else
			childNodes = getChildNodes(codeName, codeValue, listCodeName);

		int size = childNodes.size();
		int row;
		Object keyObject;
		boolean isEnd = false;
		int keyID;
		for (int i = 0; i < size; i++) {
			row = ((Integer) childNodes.get(i)).intValue();
			keyObject = m_dataSource.getValue(row, listkeyName);
			// isEnd is true only on the last row, so the list refresh in updateARow happens once,
			// after every row has been written.
			if (i == size - 1)
				isEnd = true;

			keyID = new Double(String.valueOf(keyObject)).intValue();

			updateARow(keyID, table, keyColName, items, isEnd);
		}
	}

	/**
	 * 删除表格模型中的选中行
	 */
	private void removeDataSourceRow() {
		// 先处理列表中的数据
		m_dataSource.removeSelectRows();
		// 重新筛选
		m_dataSource.repeatFilterTable();
		// 如果还存在值，则默认显示列表数据的第0行
		if ((m_selectRow > 0) && (m_dataSource.getRowCount() > 0)) {
			// The form moves to row 0 only when the current index was above 0; an index of 0 keeps
			// the form unrefreshed.
			m_selectRow = 0;
			setEditValue();
		}
		m_dataSource.loadData();
	}

	/**
	 * 移除数据更新监听
	 *
	 * @param l
	 *            java.beans.PropertyChangeListener
	 */
	public synchronized void removeUpdateDataListener(PropertyChangeListener l) {
		m_propertyEnable.removePropertyChangeListener(l);
	}

	/**
	 * 保存数据以前相关的文件
	 *
	 * @exception SQLStatementException
	 *                保存失败
	 */
	private void saveBeforeObject() throws SQLStatementException {
		// Each queued file object is saved, and its new key is written into the form field it
		// belongs to, so the row save stores that key.
		int size = beforeSaveItems.size();
		Integer value;
		ImageAndFileObject item;
		for (int i = 0; i < size; i++) {
			item = (ImageAndFileObject) beforeSaveItems.get(i);
			// 保存相关对象
			item.save();
			value = new Integer(item.getKeyID());
			getEditModel().getField(item.getEditFieldName())
					.setValue(value);
		}
	}

	/**
	 * 保存数据。
	 */
	public boolean saveEditData() throws SQLStatementException {
		boolean isSave = false;

		Vector items = null;

		try {
			items = m_EditActionModel.getEditActions(getEditModel().getKeyID(),// 元帐目
					getEditModel().getSystemID());

			// 如果是增加的则获得自动编码
			if ((m_state == 0)
					&& (m_upperCode.trim().length() == 0))
				fillNextCode(m_code);

			isSave = saveEditInDataBase(items);

			// The panel leaves edit mode only after a successful save path, since an exception
			// skips this step.
			if (null != m_formEdit)
				m_formEdit.setEditState(false);
		} catch (SQLStatementException ex) {
			throw ex;
		}

		return isSave;
	}

	/**
	 * 保存数据。
	 */
	private boolean saveEditInDataBase(Vector items)
			throws SQLStatementException {
		boolean isSave = false;
		try {
			// Order: code hierarchy check, file saves, storing the state into ctx, the database
			// write, then the list refresh.
			checkHaveNextCode(false);
			// 如果是附件，需要先保存文件
			saveBeforeObject();

			ctx.put("#IOPERATIONTYPE#", new Integer(m_state));
			// 保存数据编辑到对应数据库中
			isSave = AEditModelDB.saveEditValue(getEditModel(), m_state, items,
					ctx, m_formEdit, null);
			// A delete doesn't refresh the list here, because deleteSelectRow removes the row
			// itself; a false result leaves the list untouched, but the state still resets to 3.
			if (isSave) {
				if (m_state != 2) {
					fillEditAndTableModel();
				}
			}
			// 重设状态
			m_state = 3;
		} catch (SQLStatementException ex) {
			throw ex;
		}
		return isSave;
	}

	/**
	 * 根据ajax输入值查找参照并填充，返回匹配行数
	 */
	private int setAjaxRefValue(String value, ReferenceModel model, Map temp,
			EditField field, String refName, String refKeyValue) {

		// Return values: blank input and blank refName clear the group and give 1; input with no
		// reference model gives 0. A tree lookup or exactly one match fills the group from row 0
		// and gives 1.
		if (((null != value) && (value.trim().length() != 0))
				|| (null != refName && refName.trim().length() != 0)) {
			if (null != model) {
				boolean isTrue = model.isTree();
				// 搜寻结果集必须为1行
				// 得到参照表结构
				AhTableModel selectModel = model.getAjaxRefModel(value, field
						.getWholeCondtion(), false, field.getRefFieldName(),
						refName, refKeyValue);

				// For a non-tree lookup: several matches return the count, no match on a field
				// that allows free input keeps the typed text and returns 1, and no match
				// otherwise returns the count, which is 0.
				if ((selectModel.getRowCount() != 1) && !isTrue) {
					if (field.isRefEdit()) {
						if (selectModel.getRowCount() >= 1) {
							return selectModel.getRowCount();
						} else {
							// 是否可以输入新值
							field.setValue(value);
							setDataNullValue(field, temp," ");
							return 1;
						}

					} else
						return selectModel.getRowCount();
				} else {
					setDataValue(selectModel, 0, value, temp,field);
					// 填充到参照模型中
					return 1;
				}
			} else
				return 0;
		} else
			setDataNullValue(field, temp," ");
		return 1;
	}

	/**
	 * @param value
	 *            boolean
	 */
	public void setAllChildNode(boolean value) {
		m_isAllChildNode = value;
	}

	/**
	 * 设置ctx
	 *
	 * @param value
	 *            java.util.Properties
	 */
	public void setCtx(Properties value) {
		// The form model gets the same context, and calling getEditModel here also fills
		// m_formModel for the methods that read it directly.
		ctx = value;
		getEditModel().setCtx(value);
	}

	/**
	 * 填充空值
	 *
	 * @param fieldItem
	 *            EditField
	 * @param ValueExpress
	 *            java.util.Map
	 * @param pageName
	 *            java.lang.String
	 */
	private Map setDataNullValue(EditField fieldItem, Map ValueExpress,
			String pageName) {

		// 缺省值
		EditUtil.setNullDefaultValue(fieldItem, getEditModel(), ctx);
		// Applies the null defaults and edit conditions, then records each shown group member as
		// "value@#$" plus its text; a null value gives just "value@#$".
		int size = getEditModel().getFieldCount();

		int lngRefGroup = fieldItem.getlngRefGroup();
		// 编辑条件
		Misc.setEditConditonLogic(fieldItem.getName(), ctx, m_formModel, false,
				pageName, ValueExpress);

		for (int i = 0; i < size; i++) {
			EditField field = getEditModel().getField2(i);

			// 处理 所有当前字段的值(包括参照列值)
			if ((lngRefGroup == field.getlngRefGroup() && lngRefGroup > 0)
					|| (field.getKeyID() == fieldItem.getKeyID())) {

				if (field.isShow()) {
					String retValue = "";
					Object obj = field.getValue();
					if (null != obj)
						retValue = obj.toString();
					String returnValue = new StringBuffer("value")
							.append("@#$").append(retValue).toString();
					ValueExpress.put(field.getName(), returnValue);
				}
			}
		}
		return ValueExpress;
	}

	/**
	 * 设置关联数据行
	 */
	public void setDataRef(DataRowModel refModel) {
		m_refModel = refModel;
	}

	/**
	 * 设置数据源
	 */
	public void setDataSource(ListDataSource dataSource) {
		m_dataSource = dataSource;
	}

	/**
	 * 根据参照表模型填充数据
	 *
	 * @param tableModel
	 *            AhTableModel
	 * @param temp
	 *            java.util.Map
	 * @param fieldItem
	 *            EditField
	 * @param pageName
	 *            java.lang.String
	 */
	protected Map setDataValue(AhTableModel tableModel, Map temp,
			EditField fieldItem,String pageName) {

		// A null reference model returns null without touching any field.
		if (null == tableModel)
			return null;

		int size = m_formModel.getFieldCount();

		// 根据参照模型改变每个字段的值
		int lngRefGroup = fieldItem.getlngRefGroup();

		// Two passes: the first copies all group values from their reference columns and applies
		// edit conditions; the second formats them, so the text reflects the final values of the
		// whole group.
		for (int i = 0; i < size; i++) {
			EditField field = m_formModel.getField2(i);

			// 处理 所有当前字段的值(包括参照列值)
			if ((lngRefGroup == field.getlngRefGroup() && lngRefGroup > 0)
					|| (field.getKeyID() == fieldItem.getKeyID())) {
				String refFieldName = field.getRefFieldName().trim();

				if ((null != refFieldName) && (refFieldName.length() > 0)) {
					Object value = tableModel.getValue(field.getRefFieldName());
					field.setValue(value);
				}

				// EDITCONDITION 编辑条件
				Misc.setEditConditonLogic(field.getName(), ctx, m_formModel,
						false, pageName, temp);
			}
		}

		// 处理表达式
		for (int i = 0; i < size; i++) {
			EditField field = m_formModel.getField2(i);
			if ((lngRefGroup == field.getlngRefGroup() && lngRefGroup > 0)
					|| (field.getKeyID() == fieldItem.getKeyID())) {
				if (field.isShow() && null != temp) {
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
	 * 根据参照表模型填充字段值
	 */
	private Map setDataValue(AhTableModel tableModel, int keyValue,
			String strValue, Map temp, EditField fieldItem) {

		// 按当前查找参照字段的顺序来

		int size = getEditModel().getFieldCount();
		EditField field = null;

		// 根据参照模型改变每个字段的值
		int lngRefGroup = fieldItem.getlngRefGroup();

		for (int i = 0; i < size; i++) {
			field = getEditModel().getField2(i);

			// 处理 所有当前字段的值(包括参照列值)
			if ((lngRefGroup == field.getlngRefGroup() && lngRefGroup > 0)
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

				// 处理表达式
				if (field.isShow() && null != temp) {
					String retValue = EditType.getNumberFormat(field
							.getDisplayType(), field.getValue(), field
							.getFormat());
					String returnValue = new StringBuffer("value").append("@#$")
							.append(retValue).toString();
					temp.put(field.getName(), returnValue);
				}
			}

			// Every field, not just the group, is written into ctx on each pass.
			Env.putValue(ctx, field.getName(), field.getValue(), field
					.getDisplayType());
		}
		// A completed lookup empties the pending file queue, then the reference row's date and
		// numeric columns set panel limits.
		beforeSaveItems.removeAllElements();
		setMaxMinValue(tableModel);
		return temp;

	}

	/**
	 * 设置相关字段的缺省值
	 */
	private void setDefaultValue() {
		// 取得所有可编辑字段
		Vector fields = getEditModel().getFields();
		// Order: initial defaults, new-row defaults, min/max limits, then value expressions, which
		// can read the defaults through ctx.
		EditUtil.setInitDefaultValue(fields, ctx, m_formModel.getConnName());
		EditUtil.setNewDefaultValue(fields, ctx, m_formModel.getConnName());
		EditUtil.setMaxMinValue(fields, ctx, m_formModel.getConnName());
		setNewValueExpress();
	}

	/**
	 * 设置当前字段名
	 */
	public void setEditFieldName(String value) {
		m_fieldName = value;
	}

	/**
	 * 设置当前选中行并填充编辑值
	 */
	public void setEditFieldValue(int selectRow, boolean isload) {
		// The state becomes 1 even when selectRow is -1; in that case the form is not refilled.
		m_state = 1;
		m_selectRow = selectRow;
		// 做数据变换
		if (m_selectRow > -1) {
			setEditValue();
		}
	}

	/**
	 * 设置编辑面板
	 */
	public void setEditPanel(IEditPanel formEdit) {
		m_formEdit = formEdit;
	}

	/**
	 * 从列表当前行设置编辑值
	 */
	private void setEditValue() {
		// Copies each mapped list column of row m_selectRow into the form as both value and old
		// value and clears the checked flag, so checkFieldValueChang sees no change afterwards.
		int size = m_model.getFieldCount();
		ListField field = null;
		EditField editFieldModel = null;
		Object value;
		String editField = "";

		for (int i = 0; i < size; i++) {
			field = m_model.getField2(i);
			String name = field.getName();
			editField = field.getEditFieldName();

			value = m_dataSource.getValue(m_selectRow, name);

			if ((editField == null) || (editField.equalsIgnoreCase("null"))
					|| (editField.trim().length() <= 0))
				continue;

			editFieldModel = getEditModel().getField(editField);
			editFieldModel.setValue(value);

			// 更改旧值，并且置全部修改过的字段为false
			editFieldModel.setOldValue(value);
			editFieldModel.setChecked(false);
		}

		if (null != m_formEdit)
			m_formEdit.fillEditValue(getEditModel(), true);
		return;
	}

	/**
	 * 处理字段的值逻辑
	 */
	private Map setEditValueLogic(Map ValueExpress, EditField field) {
		//a.		后不带条件 前不带条件
		//b.		后带条件   前不带条件
		//c.		后带条件   前带条件
		FormModel formModel = getEditModel();
		// Applies the value logic of the field against the form and ctx, adding any results to
		// ValueExpress.
		EditLogicManger.changeEditValue(field.getName(), getCtx(), formModel,
				null, 0, ValueExpress, 0, field, false);

		return ValueExpress;
	}

	/**
	 * 设置其他扩展条件
	 */
	public void setExtendCondition(String value) {
		m_model.setExtendCondition(value);
	}

	/**
	 * 设置关联字段的值
	 */
	private void setLnkValue() {
		// Only list fields with both a reference name and an edit name are copied from m_refModel;
		// the values are also stored as old values, so they don't count as a user change.
		int size = m_model.getFieldCount();
		ListField listfield = null;
		EditField editFieldModel = null;
		Object value;
		String lnkEditField = "";
		String editField = "";

		for (int i = 0; i < size; i++) {
			listfield = m_model.getField2(i);
			lnkEditField = listfield.getRefFieldName();
			editField = listfield.getEditFieldName();

			if ((lnkEditField == null)
					|| (lnkEditField.equalsIgnoreCase("null"))
					|| (lnkEditField.trim().length() <= 0))
				continue;

			if ((editField == null) || (editField.equalsIgnoreCase("null"))
					|| (editField.trim().length() <= 0))
				continue;

			value = m_refModel.getValue(lnkEditField);
			editFieldModel = getEditModel().getField(editField);
			editFieldModel.setValue(value);

			// 更改旧值，并且置全部修改过的字段为false
			editFieldModel.setOldValue(value);
			editFieldModel.setChecked(false);
		}
	}

	/**
	 * 设置相应面板的最大、最小值
	 */
	private void setMaxMinValue(AhTableModel tableModel) {
		// Only date and numeric columns of the reference model set limits; nothing happens when
		// there is no panel.
		if (m_formEdit == null)
			return;
		FieldModel field = null;
		String name;
		int size = tableModel.getFields().size();
		for (int i = 0; i < size; i++) {
			field = tableModel.getFieldModel(i);
			if (EditType.isDateType(field.getDisplayType())
					|| EditType.isNumericType(field.getDisplayType())) {
				// 取出字段名称
				name = field.getName();
				// 取出字段值

				Object value = tableModel.getValue(name);

				if (null != m_formEdit)
					m_formEdit.setMaxMinValue(name, value);
			}
		}
	}

	/**
	 * @param value
	 *            boolean
	 */
	public void setMoveOut(boolean value) {
		m_isMoveOut = value;
	}

	/**
	 * 参照值设置 填充数据 注意：参照group数据的处理
	 */
	public String setMuitSelect(AhTableModel tableModel, int keyValue,
			String strValue, Map temp, EditField fieldItem, String pageName) {
		// Fills a group from several reference rows: the first row sets each value, and later rows
		// append ",value", so rows "A", "B", "C" give "A,B,C". Fields without a reference column
		// take keyValue or strValue.
		int size = m_formModel.getFieldCount();

		// 处理所有相关的参照列值
		int lngRefGroup = fieldItem.getlngRefGroup();
		int count = tableModel.getRowCount();

		for (int j = 0; j < count; j++) {
			for (int i = 0; i < size; i++) {
				EditField field = m_formModel.getField2(i);
				// 处理 所有当前字段的值(包括参照列值)
				if ((lngRefGroup == field.getlngRefGroup() && lngRefGroup > 0)
						|| (field.getKeyID() == fieldItem.getKeyID())) {

					String refFieldName = field.getRefFieldName().trim();
					if ((null != refFieldName) && (refFieldName.length() > 0)) {
						Object value = tableModel.getValue(j, field
								.getRefFieldName());
						if (j == 0) {
							field.setValue(value);
						} else {
							String tempStr = new StringBuffer().append(
									String.valueOf(field.getValue())).append(
									",").append(String.valueOf(value))
									.toString();

							field.setValue(tempStr);
						}

					} else if (EditType.isNumericType(field.getDisplayType()))
						field.setValue(new Integer(keyValue));
					else
						field.setValue(strValue);
					// 只有所有记录处理完才填插入值卡片
					if (j == (count - 1)) {
						Misc.setEditConditonLogic(field.getName(), ctx,
								m_formModel, false, pageName, temp);
						if ((field.getFieldLocal() != 0)
								&& (null != m_formEdit)) {
							m_formEdit.setEditValue(field.getName(), field
									.getValue());
						}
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
	 * 初始可以输入值的表达式
	 */
	public Map setNewValueExpress() {
		// 处理表达式
		Vector allfields = m_formModel.getFields();
		// After EditUtil.setValueExpress computes the values, each field with a non-blank
		// expression is put into ctx and recorded as "value@#$" plus its raw value; a null value
		// gives "value@#$null".
		Map temp = new HashMap(2);
		int size = allfields.size();
		EditField exPressfield = null;

		// 首先格式化
		EditUtil.setValueExpress(allfields, ctx, m_formModel.getConnName());
		for (int i = 0; i < size; i++) {
			exPressfield = (EditField) allfields.get(i);
			String express = exPressfield.getValueExpress();
			if ((express != null) && (!express.equalsIgnoreCase("null"))
					&& (express.trim().length() > 0)) {
				Object value = exPressfield.getValue();
				String returnValue = new StringBuffer("value").append("@#$")
						.append(value).toString();
				Env.putValue(ctx, exPressfield.getName(), exPressfield
						.getValue(), exPressfield.getDisplayType());
				temp.put(exPressfield.getName(), returnValue);
			}
		}
		return temp;
	}

	/**
	 * @param value
	 *            boolean
	 */
	public void setNotFreeze(boolean value) {
		m_isNoFreeze = value;
	}

	/**
	 * 设置 state 属性值。
	 *
	 * @param value
	 *            int
	 */
	public void setState(int value) {
		m_state = value;
	}

	/**
	 * @param value
	 *            java.lang.String
	 */
	public void setUpdateCol(String value) {
		// Blank or "null" text is ignored and the previous column is kept, so the column can't be
		// cleared through this setter.
		if ((value != null) && (value.trim().length() > 0)
				&& (!value.equalsIgnoreCase("null"))) {
			m_updateCol = value;
		}
	}

	/**
	 * @param value
	 *            java.lang.String
	 */
	public void setUpdateValue(String value) {
		if ((value != null) && (value.trim().length() > 0)
				&& (!value.equalsIgnoreCase("null"))) {
			m_updateValue = value;
		}
	}

	/**
	 * setUpperCode，设置上级code，用于判断编码
	 */
	public void setUpperCode(String code) throws SQLStatementException {
		// Stores the upper code, then generates the next code beneath it from the trimmed text.
		m_upperCode = code;
		// 然后再获得下一个层次编码
		fillNextCode(code.trim());
	}

	/**
	 * 处理表达式的值
	 */
	private void setValueExpress(Vector colExpress) {

		// Evaluates each expression item: every @FIELD@ token is replaced with that field's
		// current text, SystemEnv constants are applied, and MinDBUtil computes the result.
		int count = colExpress.size();

		EditField field;
		Vector allfields = getEditModel().getFields();
		int size = allfields.size();
		for (int k = 0; k < count; k++) {
			valueExpressObject item = (valueExpressObject) colExpress
					.elementAt(k);
			int col = item.getCol();

			String express = item.getValueExpress();

			// The expression and the field names are upper-cased before tokens are replaced.
			express = express.trim().toUpperCase();

			for (int i = 0; i < size; i++) {
				field = (EditField) allfields.get(i);

				String fieldName = new StringBuffer("@").append(field.getName().toUpperCase())
						.append("@").toString();
				Object value = field.getValue();

				// Dates become "yyyy-MM-dd HH:mm:ss", booleans go through DBUtil unless already
				// text, and other values become trimmed text, with null as "null". Example:
				// "@QTY@*@PRICE@" with 3 and 2.5 becomes "3*2.5".
				String tempValue = "";
				if (value instanceof Date) {
					SimpleDateFormat dataFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					tempValue = dataFormat.format((Date) value);
					dataFormat = null;
				} else if (EditType.isBoolean(field.getDisplayType())) {
					if (value instanceof String)
						tempValue = String.valueOf(value);
					else
						tempValue = DBUtil.getStringBoolean((Boolean) value);
				} else
					tempValue = String.valueOf(value).trim();

				if (express.indexOf(fieldName) > -1) {
					express = express.replace(fieldName, tempValue);
				}
			}

			// 从业务中处理常量并执行表达式
			express = SystemEnv.getMySystemEnv(m_formModel.getVisit())
					.getExpress(express);
			// 表达式本身
			Object value = MinDBUtil.exeArithmeticExpress(express, item
					.isInt(), m_formModel.getConnName());

			// 更新列表中对应列
			if (col > 0) {
				m_dataSource.setStartLoad();
				m_dataSource.setValueAt(value, m_selectRow, col);
				m_dataSource.fireTableCellUpdated(m_selectRow, col);
				m_dataSource.setEndLoad();
			}

			// The target field receives the result, converted to Boolean for boolean fields, and
			// the panel is told.
			if (null != item.getField()) {
				EditField itemfield = (EditField) item.getField();
				if (EditType.isBoolean(itemfield.getDisplayType()))
					value = new Boolean(DBUtil
							.getBoolean(value.toString()));
				itemfield.setValue(value);
				if (m_formEdit != null)
					m_formEdit.setEditValue(itemfield.getName(), itemfield
							.getValue());
			}
		}
	}

	/**
	 * 处理表达式，并更新表头的值
	 */
	private void setValueExpress(String name) {
		int size = getEditModel().getFields().size();
		EditField field = getEditModel().getField(name);
		Vector colExpress;

		// When the field is in a reference group, the expressions listed for every group member
		// are evaluated; otherwise only those for this field name.
		int lngRefGroup = field.getlngRefGroup();
		// 如果为0，无需处理参照组
		if (lngRefGroup != 0) {
			for (int i = 0; i < size; i++) {
				field = getEditModel().getField2(i);
				if (field.getlngRefGroup() == lngRefGroup) {
					String name2 = field.getName();
					colExpress = m_dataSource.getValueCol(name2);
					int count = colExpress.size();
					if (count == 0)
						continue;
					setValueExpress(colExpress);
				}
			}
			return;
		}

		colExpress = m_dataSource.getValueCol(name);
		int count = colExpress.size();
		if (count == 0)
			return;
		setValueExpress(colExpress);
	}

	/**
	 * 更新一行数据
	 *
	 * @param keyValue
	 *            int
	 */
	private void updateARow(int keyValue, String table, String keyColName,
			Vector items, boolean isEnd) throws SQLStatementException {
		// Rows with a key of 0 or less, or an empty update value, are skipped.
		if ((keyValue > 0) && (m_updateValue.trim().length() > 0)
				&& (m_updateValue.trim().length() > 0)) {
			// 只允许改当前表
			if (!isColumnName(m_updateCol))
				throw new SQLStatementException(m_updateCol, 2000);
			String updateColValue = "";

			Object value = null;
			// Numeric text is written unquoted, so "5" gives COL=5. Other text is first resolved
			// through SystemEnv, then quoted with single quotes doubled, so O'Brien gives
			// COL='O''Brien'. The resolved text replaces m_updateValue for the later rows of the
			// batch.
			try {
				Double temp = new Double(m_updateValue);

				updateColValue = new StringBuffer(m_updateCol).append("=")
						.append(m_updateValue).toString();
				value = temp;
			} catch (Exception ex) {
				// 如果是表达式
				m_updateValue = SystemEnv.getMySystemEnv(m_formModel.getVisit())
						.getDefaultValue(m_updateValue, m_formModel, ctx,
								false);
				updateColValue = new StringBuffer(m_updateCol).append("='")
						.append(m_updateValue.replace("'", "''")).append("'").toString();
				value = m_updateValue;
			}
			String sql = new StringBuffer(" update ").append(table).append(
					" set ").append(updateColValue).append(" where ")
					.append(keyColName).append("=").append(keyValue)
					.toString();

			// The button save always runs with operation type 1, whatever m_state is.
			ctx.put("#IOPERATIONTYPE#", new Integer(1));

			// 执行更新
			AEditModelDB.saveButEditObject(getEditModel(), items, ctx, sql,
					updateColValue, m_formEdit);
			// 更新列表数据源
			if (isEnd) {
				if (m_isMoveOut) {
					// 先处理列表中的数据
					removeDataSourceRow();
				} else {
					// 更新列表中表头对应于要更新的字段的值
					EditField editField = getEditModel().getField(m_updateCol);
					if (null != editField) {
						String fieldName = editField.getName();
						if (null != m_formEdit)
							m_formEdit.setEditValue(fieldName, m_updateValue);
						String name = m_model.getListField(fieldName).getName();
						// The values "Y" and "N" are turned into Boolean before being written into
						// the selected list row.
						if (m_updateValue.toString().equalsIgnoreCase("Y")
								|| m_updateValue.toString().equalsIgnoreCase(
										"N")) {
							value = new Boolean(DBUtil
									.getBoolean(m_updateValue));
						}

						m_dataSource.setValueAt(value, m_selectRow, name);
					}
				}
			}
		}
	}

	/**
	 * 判断是否为合法的列名
	 */
	private static boolean isColumnName(String name) {
		// Null or empty names are rejected; Character.isLetterOrDigit also accepts non-ASCII
		// letters, so "NAME_1" passes and "a b" fails.
		if ((name == null) || (name.length() == 0))
			return false;
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (!Character.isLetterOrDigit(c) && (c != '_'))
				return false;
		}
		return true;
	}

	/**
	 * 进入修改状态
	 */
	public void updateData() {
		// Switches to edit mode without reloading values, so edits start from what the form
		// already shows.
		m_state = 1;
		if (null != m_formEdit)
			m_formEdit.setEditState(true);
	}

	/**
	 * 字段值改变时设值。
	 *
	 * @param e
	 *            java.beans.PropertyChangeEvent
	 * @exception PropertyVetoException
	 *                异常说明。
	 */
	public void vetoableChange(PropertyChangeEvent e)
			throws PropertyVetoException {
		// 取值并设值
		if (!m_fieldName.equalsIgnoreCase(e.getPropertyName())
				)
			m_fieldName = e.getPropertyName();
		// The event's property name selects the field, and string values are trimmed before use.
		Object value = e.getNewValue();
		EditField field = getEditModel().getField(m_fieldName);

		if (value instanceof String)
			value = String.valueOf(value).trim();

		// Lookup values take their text and key from a DataRowModel, or from row 0 of an
		// AhTableModel, and then fill the group from the lookup's table model.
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

			setDataValue(tempModel, idkey, strValue, null, field);
		} else if (value instanceof ImageAndFileObject) {
			// File objects are queued once each, by equals, and the form field isn't set until
			// saveBeforeObject runs.
			if (!beforeSaveItems.contains(value))
				beforeSaveItems.add(value);
		} else {
			field.setValue(value);
			Env.putValue(ctx, m_fieldName, value, field.getDisplayType());

			if (null != m_formEdit)
				m_formEdit.setEditValue(field.getName(), field.getValue());
		}

		// 如果参照字段为空，则清除同一参照组的值
		if (value == null || value.toString().trim().length() == 0) {
			// An empty value on a reference field clears every field in its group, so no stale
			// related values remain.
			if (field.getDisplayType() == EditType.RefType) {
				clearLnkFieldValue(m_fieldName);
			}
		}

		// Change detection runs last, so an idle form switches to edit mode and listeners hear
		// #DATACHANGED#.
		checkFieldValueChang();
	}
}
