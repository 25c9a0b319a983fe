/*
 * Manages editing of one form record. The constructor loads a FormModel. Edits arrive through
 * vetoableChange or through the two fillEditValue variants. These write values into the form model
 * and copy them into the shared Properties context and the attached panel. They then run the
 * linkage actions and return an encoded value/disable string. Before saving, checkSaveValue runs
 * the field checks, the mandatory and unique checks and a cached rule list. saveEditData then
 * stores queued image/file objects, derives the operation state from the key value and writes
 * through AEditModelDB. setCtx must be called before any edit or check, because ctx is used
 * without null checks.
 */
package com.braleria.model.editModel;

import com.braleria.DB.editDB.AEditModelDB;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.AEditor;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.EditLogicManger;
import com.braleria.model.Util.Env;
import com.braleria.model.Util.IEditPanel;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.Misc;
import com.braleria.model.baseModel.AhTableModel;
import com.braleria.model.baseModel.EditType;
import com.braleria.model.baseModel.FieldModel;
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
import com.braleria.model.dataModel.ToolBarModel;
import com.braleria.model.extModel.AhColumnLayerRules;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.lInterface.IEditOperation;
import com.braleria.model.lInterface.ILookupModel;
import com.braleria.model.listModel.AListModel;
import com.braleria.model.other.DataRowModel;
import com.braleria.model.refAndFind.ReferenceModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.sql.SQLException;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * 表单操作处理类，实现表单的加载，表单域值的改变处理，数据校验及保存
 **/
public class EditOperaion extends AEditModel implements IEditOperation
{

    /**
     * Name of the field being edited. vetoableChange replaces it whenever the event's property
     * name differs ignoring case, so it starts empty to be overwritten by the first event. It must
     * stay non-null because equalsIgnoreCase is called on it.
     */
    private String m_fieldName = "";

    /**
     * Shared rule source from a static factory; it supplies the per-field rules (getFieldCheck)
     * and the form-level rules (getEditCheck).
     */
    private DataCheckModel m_dataCheckModel = DataCheckModel.getDataCheckModel();

    /**
     * Supplies the linkage actions attached to a single field and the actions run with the form's
     * save.
     */
    private EditActionModel m_EditActionModel = EditActionModel
            .getEditActionModel();

    /**
     * Image/file objects reported by vetoableChange, each held once. They are only written at save
     * time, when saveBeforeObject stores them and empties the vector.
     */
    private Vector beforeSaveItems = new Vector(10);

    /**
     * Save-time rule list, built on the first checkSaveValue call and reused on every later call.
     * The selection made then, which depends on which fields were still unchecked, is kept for
     * this object's life.
     */
    private Vector dataChecks = null;

    private FormModel m_formModel = null;

    /**
     * Context shared with the form model through setCtx. It holds field values under their field
     * names plus the current operation type under "#IOPERATIONTYPE#".
     */
    private Properties ctx = null;

    /**
     * Optional UI panel. Every use is guarded by a null check, so the model also works without a
     * panel.
     */
    private IEditPanel m_formEdit = null;

    /**
     * Notifies listeners with a "#DATACHANGED#" event. The old and new values are always 1 and 2;
     * because they differ, PropertyChangeSupport never suppresses the event.
     */
    protected PropertyChangeSupport m_propertyEnable = new PropertyChangeSupport(
            this);

    /**
     * Operation state passed to rules and to the save. It is 3 after load, cancel and save, 1 once
     * a change is seen from state 3, and 0 when the key is empty at save time.
     */
    private int m_state = 3;

    /**
     * 初始化操作模式model
     *
     * @param int idsystem 模版所属系统ID
     * @param int idEdit 模版ID
     * @param IVisit visit 连接DB信息
     */
    public EditOperaion(int idsystem, int idEdit, IVisit visit)
    {
        // FormModel takes the edit ID before the system ID, the reverse of this constructor's
        // parameter order.
        m_formModel = new FormModel(idEdit, idsystem, visit);
        try
        {
            // Load failures are logged, leaving an unloaded form model in state 3.
            m_formModel.LoadData();
        }
        catch (Exception ex)
        {
            Log.error("EditOperaion", ex);
        }
        m_state = 3;
    }

    /**
     * 增加编辑模型值改变对象
     *
     * @param l PropertyChangeListener 编辑模型值改变对象
     */
    public synchronized void addUpdateDataListener(PropertyChangeListener l)
    {
        m_propertyEnable.addPropertyChangeListener(l);
    }

    /**
     * Leaves edit mode without saving. The panel is refilled from the form model as it currently
     * stands and made read-only; the form model's values are not reset here.
     */
    public void cancelOperation()
    {
        this.m_state = 3;
        if (null != m_formEdit)
        {
            m_formEdit.fillEditValue(this.m_formModel, true);
        }
        if (null != m_formEdit)
        {
            m_formEdit.setEditState(false);
        }
    }

    /**
     * 校验游标移动时，校验略过域的正确性。包括唯一性、必填以及预设值正确性校验
     *
     * @param fieldItem
     *        EditField 表单域model
     * @param value
     *        Object 表单域值
     * @throws SQLStatementException
     * @return boolean true
     *         检验公式正常
     */
    public boolean checkEditFieldValue(EditField fieldItem, Object value)
            throws SQLStatementException
    {
        // Checks run in a fixed order: uniqueness of the field, then uniqueness of its whole
        // reference group, then the code layer rules, then the field's rules, then its linkage
        // actions. Any failure surfaces as SQLStatementException, so the method only ever returns
        // true.
        int idField = fieldItem.getKeyID();
        Vector checkDatas = null;
        try
        {
            checkUnique(fieldItem, value);
            if (fieldItem.getlngRefGroup() > 0)
            {
            // 检查引用域的唯一性。
                checkRefUnique(fieldItem.getName(), fieldItem.getlngRefGroup());
            }

            // A null value falls back to the value already stored in the field. For example, a
            // null value while the field holds 12 checks the code "12", and a null value on an
            // empty field checks "".
            String code = "";
            if (value == null)
            {
                if (null != fieldItem.getValue())
                {
                    code = fieldItem.getValue().toString();
                }
            }
            else
            {
                code = String.valueOf(value);
            }
            // 得到几个基础字段的值进行校验
            AhColumnLayerRules.checkCode(fieldItem.getKeyID(), code, fieldItem
                    .getSystemID());
            // 得到数据库校验字段值
            checkDatas = m_dataCheckModel.getFieldCheck(idField, m_formModel
                    .getSystemID());
            // 规则校验
            ctx.put("#IOPERATIONTYPE#", new Integer(m_state));
            // Check number 0 is passed here, unlike checkSaveValue, which passes its caller's
            // checkNo.
            DataCheck.checkDataRule(checkDatas, m_formModel, ctx, 0);
            // 处理联动公式
            this.processAndCallOut(fieldItem.getKeyID(), null);
            // The field is marked as checked only for a non-null value. An empty field stays
            // unchecked, so checkFieldItem and getAllDataCheck will still check it at save.
            if (ModelUtil.comp(value, null) == 0)
            {
                fieldItem.setChecked(false);
            }
            else
            {
                fieldItem.setChecked(true);
            }
        }
        catch (SQLStatementException ex)
        {
            throw ex;
        }

        return true;
    }

    /**
     * Runs the per-field rules for every shown field that has not already passed
     * checkEditFieldValue. The first failing rule throws and stops the loop.
     */
    private void checkFieldItem() throws SQLStatementException
    {
        ctx.put("#IOPERATIONTYPE#", new Integer(m_state));
        int size = this.m_formModel.getFields().size();
        try
        {
            for (int i = 0; i < size; i++)
            {
                EditField fieldItem = m_formModel.getField2(i);
                if (!fieldItem.isShow() || fieldItem.isChecked())
                {
                    continue;
                }

                int idField = fieldItem.getKeyID();
                Vector checkDatas = m_dataCheckModel.getFieldCheck(idField,
                        m_formModel.getSystemID());
                DataCheck.checkDataRule(checkDatas, m_formModel, ctx, 0);
            }
        }
        catch (SQLStatementException ex)
        {
            throw ex;
        }
    }

    /**
     * Only state 3 is promoted to 1 on a change. State 0 is left alone, and the event fires
     * regardless of state.
     */
    private void checkFieldValueChang()
    {
        boolean isChange = m_formModel.isChange();
        if (isChange)
        {
            m_propertyEnable.firePropertyChange("#DATACHANGED#", 1, 2);
            if (this.m_state == 3)
            {
                m_state = 1;
            }
        }
    }

    /**
     * Applies only to fields that are both mandatory (isForbid) and shown. Missing means null, a
     * number equal to zero, the text "null" in any case, or blank text. For example, an Integer 0
     * becomes the Double 0.0 and fails, so a mandatory numeric field cannot hold zero.
     */
    protected void checkNeedInputField(EditField fieldItem)
            throws SQLStatementException
    {
        boolean isTrue = true;
        if (fieldItem.isForbid() && fieldItem.isShow())
        {
            Object value = fieldItem.getValue();
            if (value == null)
            {
                isTrue = false;
            }
            else
            {
                if (value instanceof Number)
                {
                    Double temp = new Double(value.toString());
                    if (ModelUtil.comp(new Double(0.0), temp) == 0)
                    {
                        isTrue = false;
                    }
                }
                else if (value.toString().equalsIgnoreCase("null")
                        || value.toString().trim().length() == 0)
                {
                    isTrue = false;
                }
            }
        }
        if (!isTrue)
        {
            // The message is the mandatory prefix followed by the field's localized title, with
            // error code 400.
            String temp = new StringBuffer(AEditor.strMandatory).append(
                    BundleData.getUserString(fieldItem.getTitle()))
                    .toString();
            throw new SQLStatementException(temp, 400);
        }
    }

    /**
     * 数据校验：校验表单域必填和唯一
     * 
     * @throws SQLStatementException
     */
    private void checkNeedInputField() throws SQLStatementException
    {
        // Image fields are skipped. Each other field gets its unique check before its mandatory
        // check, and the first failure aborts the scan.
        int size = m_formModel.getFieldCount();
        for (int i = 0; i < size; i++)
        {
            EditField fieldItem = m_formModel.getField2(i);
            if (EditType.Image == fieldItem.getDisplayType())
            {
                continue;
            }
            checkUnique(fieldItem, fieldItem.getValue());
            checkNeedInputField(fieldItem);
        }
    }

    /**
     * Runs the unique check on every field sharing the reference group, the originating field
     * included, each with its current stored value.
     */
    private void checkRefUnique(String fieldName, int lngRef)
            throws SQLStatementException
    {
        int size = m_formModel.getFieldCount();
        for (int i = 0; i < size; i++)
        {
            EditField fieldItem = m_formModel.getField2(i);
            if (fieldItem.getlngRefGroup() == lngRef)
            {
                checkUnique(fieldItem, fieldItem.getValue());
            }
        }
    }

    /**
     * 校验保存提交前的数据正确性：先校验表单域以及必填和唯一，
     * 再执行全部校验公式，其中错误级别不小于0的公式排在前面。
     * 
     * @throws SQLStatementException
     */
    public void checkSaveValue(int index, int checkNo)
            throws SQLStatementException
    {

        // The operation type is put into ctx first, so that every rule run below, including those
        // in checkFieldItem, sees the current state.
        ctx.put("#IOPERATIONTYPE#", new Integer(this.m_state));
        Vector dataTempCheck = null;
        try
        {
            checkFieldItem();
            checkNeedInputField();
            // Stable partition of the collected rules: those with error level 0 or above keep
            // their relative order and come first, then the negative ones. For example, levels
            // [-1, 2, 0] become [2, 0, -1].
            if (dataChecks == null)
            {
                dataChecks = new Vector(10);
                dataTempCheck = getAllDataCheck();
                int size = dataTempCheck.size();
                for (int i = 0; i < size; i++)
                {
                    DataChckRule dataRule = (DataChckRule) dataTempCheck.get(i);
                    if (dataRule.getLngErr() > -1)
                    {
                        dataChecks.add(dataRule);
                    }
                }
                for (int i = 0; i < size; i++)
                {
                    DataChckRule dataRule = (DataChckRule) dataTempCheck.get(i);
                    if (dataRule.getLngErr() < 0)
                    {
                        dataChecks.add(dataRule);
                    }
                }
            }
            DataCheck.checkDataRule(dataChecks, m_formModel, ctx, checkNo);
        }
        catch (SQLStatementException ex)
        {
            throw ex;
        }
    }

    /**
     * The key value is converted through Double to int, so "15.0" gives 15. A null or non-numeric
     * key throws inside the try and leaves 0.
     */
    private void checkUnique(EditField fieldItem, Object value)
            throws SQLStatementException
    {
        if (!fieldItem.isUnique())
        {
            return;
        }
        String keyName = m_formModel.getKeyField().getEditColumName();
        String tableName = m_formModel.getTableName();
        String fieldName = fieldItem.getEditColumName();
        int intKeyValue = 0;
        Object keyValue = m_formModel.getKeyField().getValue();
        try
        {
            intKeyValue = new Double(keyValue.toString()).intValue();
        }
        catch (Exception ex)
        {
        }
        String condition = fieldItem.getUniqueCondition();
        // The field's unique condition is resolved against the current form values and ctx before
        // it reaches the database check.
        condition = DataCheck.getCheckRule(condition, m_formModel, ctx);
        // A null value is not checked at all, so an empty unique field always passes here.
        if (value != null)
        {
            DataUtil.checkUnique(tableName, fieldName, value.toString(),
                    keyName, intKeyValue, condition, fieldItem.getTitle(),
                    m_formModel.getConnName());
        }
    }

    /**
     * A group number of 0 means the field is not linked. Otherwise every field of the group, the
     * given field included, is set to null and the null is pushed to the panel.
     */
    private void clearLnkFieldValue(String fieldName)
    {
        int size = m_formModel.getFieldCount();
        int lngRefGroup = m_formModel.getField(fieldName).getlngRefGroup();
        if (lngRefGroup == 0)
        {
            return;
        }
        for (int i = 0; i < size; i++)
        {
            EditField fieldItem = m_formModel.getField2(i);
            if (fieldItem.getlngRefGroup() == lngRefGroup)
            {
                fieldItem.setValue(null);
                if (null != m_formEdit)
                {
                    this.m_formEdit.setEditValue(fieldItem.getName(), fieldItem
                            .getValue());
                }
            }
        }
    }

    public void disposeBill()
    {
    }

    /**
     * 填充单个域
     * 
     * @param tableModel
     *            某表单域ID需要引用的表单数据对象
     * @param fieldItem
     *            某表单域
     * @param toolbar
     *            引用表工具条
     * @param toolbarVector
     *            引用表自定义工具条
     * @param pageName
     *            当前弹出页面的名称
     * @return StringBuffer
     */
    public StringBuffer fillEditValue(AhTableModel tableModel,
            EditField fieldItem, ToolBarModel toolbar, Vector toolbarVector,
            String pageName)
    {
        // Used after a reference row is chosen. Non-combo reference fields first copy the row into
        // their group, then linkage, context refresh, value logic, enable logic and condition
        // logic run, and the two maps are merged into the returned string.
        StringBuffer buf = new StringBuffer();
        java.util.Map ValueExpress = new java.util.HashMap(2);
        if (EditType.RefType == fieldItem.getDisplayType()
                && ModelConstant.REFTYPE_COMBOX != fieldItem.getRefType())
        {
            // setDataValue returns null when tableModel is null, but its result is ignored here,
            // so processing continues with the empty map.
            setDataValue(tableModel, ValueExpress, fieldItem, " ");
        }

        try
        {// 处理表单中值的变化，在篡改表单值时，进行联动计算，感应联动效果
            Vector contexts = getContexts(fieldItem);
            EditLogicManger.changeEditValue(contexts, this.getCtx(),
                    m_formModel, null, 0, ValueExpress, 0, null, new Vector(2));
            ValueExpress = processAndCallOut(fieldItem.getKeyID(), ValueExpress);
        }
        catch (Exception ex)
        {
            // Linkage errors are only logged, so the remaining steps still run on whatever values
            // were set before the failure.
            Log.error("fillEditValue", ex);
        }
        // The context is refreshed after linkage so that the value and enable logic below read the
        // values the linkage just produced.
        this.fillValueToCtx();
        ValueExpress = setEditValueLogic(ValueExpress, fieldItem);
        java.util.Map DisableExpress = new java.util.HashMap(2);
        // Enable logic runs twice: first with the flag false and the caller's page name, then
        // through getRefEditLogic with the flag true and a page name of " ".
        DisableExpress = EditLogicManger.changeEditEnable(fieldItem.getName(),
                ctx, null, m_formModel, DisableExpress, pageName, false);
        // 处理在联动操作被激活时的引用表的查询语句
        DisableExpress = getRefEditLogic(DisableExpress, fieldItem, " ");
        EditLogicManger.changeEditCondition(fieldItem.getName(), ctx,
                m_formModel, null);
        // When neither map picked up anything, the field's own value logic fills ValueExpress so
        // the returned string is not empty.
        if (ValueExpress.size() == 0 && DisableExpress.size() == 0)
        {
            EditLogicManger.changeEditValue(fieldItem, ValueExpress);
        }
        String refvalue = Misc.getExpressDisable(ValueExpress, DisableExpress,
                m_formModel.getFields());
        ValueExpress = null;
        DisableExpress = null;
        return buf.append(refvalue);
    }

    /**
     * Ajax（查询下拉填充表单，求一个结果，如果有多个结果，则弹出引用表）
     * 
     * @param nameitem
     * @param value
     * @param model
     * @param toolbar
     * @param toolbarVector
     * @param pageName
     * @param refName
     * @param refKeyValue
     * @return StringBuffer
     */
    public StringBuffer fillEditValue(String nameitem, String value,
            ReferenceModel model, ToolBarModel toolbar, Vector toolbarVector,
            String pageName, String refName, String refKeyValue)
    {
        // The text-entry variant. The typed value is first resolved against the reference model,
        // then it follows the same chain as the variant above, plus the max/min value logic.
        StringBuffer buf = new StringBuffer();
        int size = 1;
        Map ValueExpress = new java.util.HashMap(2);
        EditField fieldItem = m_formModel.getField(nameitem);

        // 如果是引用表，并且引用表是不需要选择表，而是直接编辑的表，首先进行取值
        if (EditType.RefType == fieldItem.getDisplayType()
                && ModelConstant.REFTYPE_COMBOX != fieldItem.getRefType())
        {
            size = this.setAjaxRefValue(value, model, ValueExpress, fieldItem,
                    refName, refKeyValue);
            // More than one match returns the marker "#MUIT#" so the caller can offer a choice.
            // Zero matches returns an empty buffer, and no logic runs.
            if (size > 1)
            {
                return new StringBuffer("#MUIT#");
            }
            else if (size == 0)
            {
                return buf;
            }
        }

        try
        {// 处理表单中值的变化，在篡改表单值时，进行联动计算，感应联动效果
            Vector contexts = getContexts(fieldItem);
            EditLogicManger.changeEditValue(contexts, this.getCtx(),
                    m_formModel, null, 0, ValueExpress, 0, null, new Vector(2));
            ValueExpress = processAndCallOut(fieldItem.getKeyID(), ValueExpress);
        }
        catch (Exception ex)
        {
            Log.error("fillEditValue", ex);
        }

        this.fillValueToCtx();
        ValueExpress = setEditValueLogic(ValueExpress, fieldItem);
        java.util.Map DisableExpress = new java.util.HashMap(2);
        DisableExpress = EditLogicManger.changeEditEnable(nameitem, ctx, null,
                m_formModel, DisableExpress, pageName, false);
        // 处理在联动操作被激活时的引用表的查询语句
        DisableExpress = getRefEditLogic(DisableExpress, fieldItem, " ");
        // This variant uses the field-based condition overload, and it also applies max/min value
        // logic, which the table-model variant does not.
        EditLogicManger.changeEditCondition(fieldItem, ctx, m_formModel);
        EditLogicManger.changeEditMaxMinValue(nameitem, null, m_formModel, ctx,
                false);
        if (ValueExpress.size() == 0 && DisableExpress.size() == 0)
        {
            EditLogicManger.changeEditValue(fieldItem, ValueExpress);
        }
        String returnvalue = Misc.getExpressDisable(ValueExpress,
                DisableExpress, m_formModel.getFields());
        ValueExpress = null;
        DisableExpress = null;
        return buf.append(returnvalue);

    }

    /**
     * Copies every field's current value into ctx under the field's name, using its display type.
     * The logic methods that read ctx depend on this.
     */
    private void fillValueToCtx()
    {
        int size = m_formModel.getFieldCount();
        for (int i = 0; i < size; i++)
        {
            EditField field = m_formModel.getField2(i);
            String name = field.getName();
            Object value = field.getValue();
            Env.putValue(ctx, name, value, field.getDisplayType());
        }
    }

    protected void finalize() throws Throwable
    {
        m_dataCheckModel = null;
        m_EditActionModel = null;
        m_propertyEnable = null;
        beforeSaveItems = null;
        dataChecks = null;
        m_formModel = null;
        ctx = null;
        m_formEdit = null;
        m_propertyEnable = null;
        super.finalize();
    }

    /**
     * Runs the code layer check for each unchecked field, using "" when the value is null. The
     * form-level rules from getEditCheck are appended after anything gathered from the fields.
     */
    private Vector getAllDataCheck() throws SQLStatementException
    {
        Vector dataCheckAlls = new Vector(10);
        int size = this.m_formModel.getFieldCount();
        for (int i = 0; i < size; i++)
        {
            EditField fieldItem = m_formModel.getField2(i);
            if (fieldItem.isChecked())
            {
                continue;
            }
            Object value = fieldItem.getValue();
            String code = "";
            if (value == null)
            {
                if (null != fieldItem.getValue())
                {
                    code = fieldItem.getValue().toString();
                }
            }
            else
            {
                code = String.valueOf(value);
            }
            // 得到几个基础字段的值进行校验
            AhColumnLayerRules.checkCode(fieldItem.getKeyID(), code, fieldItem
                    .getSystemID());
            int idField = fieldItem.getKeyID();
            Vector checkDatas = m_dataCheckModel.getFieldCheck(idField,
                    m_formModel.getSystemID());
            if (fieldItem.getValue() == value)
            {
                continue;
            }

            int count = checkDatas.size();
            for (int j = 0; j < count; j++)
            {
                dataCheckAlls.add(checkDatas.get(j));
            }
        }
        Vector checkDatas = m_dataCheckModel.getEditCheck(m_formModel
                .getKeyID(), m_formModel.getSystemID());
        int count = checkDatas.size();
        for (int j = 0; j < count; j++)
        {
            dataCheckAlls.add(checkDatas.get(j));
        }
        return dataCheckAlls;

    }

    /**
     * Returns the names of the fields that change together with a reference field: the field
     * itself plus, for a positive group number, every field in that group, in form order. A
     * non-reference field yields an empty vector.
     */
    protected Vector getContexts(EditField fieldItem)
    {
        Vector contexts = new Vector(2);
        if (fieldItem.getDisplayType() != EditType.RefType)
        {
            return contexts;
        }
        int size = m_formModel.getFieldCount();
        int lngRefGroup = fieldItem.getlngRefGroup();
        for (int i = 0; i < size; i++)
        {
            EditField field = m_formModel.getField2(i);
            if ((lngRefGroup == field.getlngRefGroup() && lngRefGroup > 0)
                    || field.getKeyID() == fieldItem.getKeyID())
            {
                contexts.add(field.getName());
            }
        }
        return contexts;
    }

    /**
     * 获取编辑模型上下文。
     * 
     * @return Properties 编辑模型上下文
     */
    public Properties getCtx()
    {
        return ctx;
    }

    public FormModel getEditModel()
    {
        return this.m_formModel;
    }

    /**
     * This model has no list view, so it always returns null.
     */
    public AListModel getListModel()
    {
        return null;
    }

    /**
     * Same enable logic as the first call in fillEditValue, but with the last flag set to true.
     * The given map is filled and returned.
     */
    private Map getRefEditLogic(Map DisableExpress, EditField fieldItem,
            String pageName)
    {
        DisableExpress = EditLogicManger.changeEditEnable(fieldItem.getName(),
                ctx, null, m_formModel, DisableExpress, pageName, true);
        return DisableExpress;
    }

    /**
     * @return 取得界面模式
     */
    public int getState()
    {
        return m_state;
    }

    /**
     * Runs the linkage actions attached to the field. Each field the actions return is pushed to
     * the panel. Shown fields are also encoded as "value@#$" plus their formatted value into
     * tempMap, when the map is non-null. The same map, possibly null, is returned.
     */
    private Map processAndCallOut(int idField, java.util.Map tempMap)
            throws SQLStatementException
    {
        EditField editField = m_formModel.getFieldFormID(idField);
        Vector items = m_EditActionModel.getFields(idField, editField
                .getSystemID());
        try
        {
            if (items.size() > 0)
            {
                Vector temp = ActionFactor.processEditAction(items,
                        m_formModel, this.ctx, editField, null,
                        this.m_formEdit, null);
                int size = temp.size();
                for (int i = 0; i < size; i++)
                {
                    editField = (EditField) temp.get(i);
                    if (editField.isShow())
                    {

                        String retValue = EditType.getNumberFormat(
                                editField.getDisplayType(), editField
                                        .getValue(), editField.getFormat());
                        String returnValue = new StringBuffer("value").append(
                                "@#$").append(retValue).toString();
                        if (null != tempMap)
                        {
                            tempMap.put(editField.getName(), returnValue);
                        }
                    }
                    if (null != m_formEdit)
                    {
                        this.m_formEdit.setEditValue(editField.getName(),
                                editField.getValue());
                    }
                }
            }
        }
        catch (SQLException ex)
        {
            // JDBC errors from the actions are rethrown as SQLStatementException, keeping their
            // message and vendor error code.
            throw new SQLStatementException(ex.getLocalizedMessage(), ex
                    .getErrorCode());
        }
        return tempMap;
    }

    /**
     * 删除编辑模型值改变对象
     * @param e PropertyChangeListener 编辑模型值改变对象
     */
    public synchronized void removeUpdateDataListener(PropertyChangeListener e)
    {
        m_propertyEnable.removePropertyChangeListener(e);
    }

    /**
     * Each queued object is saved first. Its resulting key ID then becomes the value of the form
     * field it belongs to, with the old value cleared and the field unchecked so it is checked
     * again.
     */
    private void saveBeforeObject() throws SQLStatementException
    {
        int size = beforeSaveItems.size();
        for (int i = 0; i < size; i++)
        {
            ImageAndFileObject item = (ImageAndFileObject) beforeSaveItems
                    .get(i);
            item.save();
            Integer value = new Integer(item.getKeyID());
            EditField field = m_formModel.getField(item.getEditFieldName());
            field.setOldValue(null);
            field.setValue(value);
            field.setChecked(false);
        }
        // The queue is cleared only after every item saved. If one save throws, every item,
        // including those already saved, stays queued for the next attempt.
        beforeSaveItems.removeAllElements();
    }

    /**
     * 保存修改信息
     *
     * @throws SQLStatementException
     * @return boolean true 保存成功 false 保存失败
     */
    public boolean saveEditData() throws SQLStatementException
    {
        // The form-level actions are fetched before saving and passed to the database layer. If
        // the save throws, the panel keeps its edit state.
        boolean isSave = false;
        Vector items = null;
        try
        {
            items = m_EditActionModel.getEditActions(m_formModel.getKeyID(),
                    m_formModel.getSystemID());
            isSave = saveEditInDataBase(items);
            if (null != m_formEdit)
            {
                m_formEdit.setEditState(false);
            }
        }
        catch (SQLStatementException ex)
        {
            throw ex;
        }

        return isSave;
    }

    /**
     * Queued image/file objects are stored first, so their new key IDs are already in the form
     * when the record is written.
     */
    private boolean saveEditInDataBase(Vector items)
            throws SQLStatementException
    {
        boolean isSave = false;
        try
        {
            this.saveBeforeObject();
            EditField KeyField = m_formModel.getKeyField();
            // Derives the state from the key. A null key gives 0. A numeric key of 0 with menu ID
            // 0 gives 0. A positive key while the state is 0 gives 1. For example, key 25 in state
            // 3 stays 3, and a non-numeric, non-null key leaves the state unchanged.
            if (KeyField != null)
            {
                Object keyValue = m_formModel.getKeyField().getValue();
                if (null == keyValue)
                {
                    m_state = 0;
                }
                else if (keyValue instanceof Number)
                {
                    Double douKeyValue = new Double(0);
                    try
                    {
                        // An unparsable key stays at 0.0 and is then treated like a zero key.
                        douKeyValue = new Double(keyValue.toString());
                    }
                    catch (Exception ex)
                    {
                    }
                    if (douKeyValue.intValue() == 0
                            && m_formModel.getMenuID() == 0)
                    {
                        m_state = 0;
                    }
                    if (douKeyValue.intValue() > 0
                            && m_state == 0)
                    {
                        m_state = 1;
                    }
                }
            }
            ctx.put("#IOPERATIONTYPE#", new Integer(m_state));
            isSave = AEditModelDB.saveEditValue(this.m_formModel, this.m_state,
                    items, ctx, m_formEdit, null);
            if (isSave && null != m_formEdit)
            {
                this.m_formEdit.fillEditValue(m_formModel, true);
            }
            // The state returns to 3 whenever the save call returns, even when it reports false.
            // If it throws, the derived state is kept.
            this.m_state = 3;
        }
        catch (SQLStatementException ex)
        {
            throw ex;
        }
        return isSave;
    }

    /**
     * Returns how many reference rows match. 1 means the field was filled, >1 means a choice is
     * needed, and 0 means stop. Blank value and blank refName reset the group to defaults and
     * return 1. A null model returns 0.
     */
    private int setAjaxRefValue(String value, ReferenceModel model,
            Map ValueExpress, EditField fieldItem, String refName,
            String refKeyValue)
    {
        if ((null != value && value.trim().length() != 0)
                || (null != refName && refName.trim().length() != 0))
        {
            if (null != model)
            {
                boolean isTree = model.isTree();
                AhTableModel selectModel = model.getAjaxRefModel(value,
                        fieldItem.getWholeCondtion(), false, fieldItem
                                .getRefFieldName(), refName, refKeyValue);
                // A single row, or any tree model, is copied from row 0 with key value 0. Numeric
                // fields without a reference column therefore receive Integer 0.
                if (selectModel.getRowCount() == 1 || isTree)
                {
                    setDataValue(selectModel, 0, value, ValueExpress,
                            fieldItem);
                    return 1;
                }
                else
                {
                    // For a free-edit reference field with no match, the typed text itself becomes
                    // the value. For example, "abc" with no rows leaves "abc", applies defaults to
                    // the rest and returns 1, so processing continues.
                    if (fieldItem.isRefEdit())
                    {
                        if (selectModel.getRowCount() >= 1)
                        {
                            return selectModel.getRowCount();
                        }
                        else
                        {
                            fieldItem.setValue(value);
                            setDataNullValue(fieldItem, ValueExpress);
                            return 1;
                        }
                    }
                    else
                    {
                        return selectModel.getRowCount();
                    }
                }
            }
            return 0;
        }
        setDataNullValue(fieldItem, ValueExpress);
        return 1;
    }

    /**
     * 保存编辑模型上下文Context
     * 
     * @param value
     *            ctx值
     */
    public void setCtx(Properties value)
    {
        // The same Properties object is shared with the form model, so values written into ctx
        // here are visible to it as well.
        this.ctx = value;
        m_formModel.setCtx(value);
    }

    /**
     * Applies the null default values, runs the condition logic of the source field, then encodes
     * the current values of the group's shown fields. Values are encoded raw with toString,
     * unformatted, so a null value encodes as "value@#$".
     */
    private Map setDataNullValue(EditField fieldItem, Map ValueExpress)
    {
        EditUtil.setNullDefaultValue(fieldItem, this.getEditModel(),
                this.getCtx());
        int size = m_formModel.getFieldCount();
        int lngRefGroup = fieldItem.getlngRefGroup();
        Misc.setEditConditonLogic(fieldItem.getName(), ctx, m_formModel, false,
                " ", ValueExpress);
        for (int i = 0; i < size; i++)
        {
            EditField field = this.m_formModel.getField2(i);
            if (((lngRefGroup == field.getlngRefGroup() && lngRefGroup > 0) || field
                    .getKeyID() == fieldItem.getKeyID())
                    && field.isShow())
            {
                String retValue = "";
                Object obj = field.getValue();
                if (null != obj)
                {
                    retValue = obj.toString();
                }
                String returnValue = new StringBuffer("value").append(
                        "@#$").append(retValue).toString();
                ValueExpress.put(field.getName(), returnValue);
            }
        }
        return ValueExpress;
    }

    /**
     * Returns null when there is no table model. Otherwise the same map is returned after two
     * passes over the fields in the reference group.
     */
    private Map setDataValue(AhTableModel tableModel, Map temp,
            EditField fieldItem, String pageName)
    {
        if (null == tableModel)
        {
            return null;
        }
        int size = this.m_formModel.getFieldCount();
        int lngRefGroup = fieldItem.getlngRefGroup();
        // First pass: copies each group field's reference column from the table model's current
        // row and runs its condition logic. Fields with a blank reference column keep their value.
        for (int i = 0; i < size; i++)
        {
            EditField field = this.m_formModel.getField2(i);
            if ((lngRefGroup == field.getlngRefGroup() && lngRefGroup > 0)
                    || field.getKeyID() == fieldItem.getKeyID())
            {
                String refFieldName = field.getRefFieldName().trim();
                if (null != refFieldName && refFieldName.length() > 0)
                {
                    Object value = tableModel.getValue(field.getRefFieldName());
                    field.setValue(value);
                }
                Misc.setEditConditonLogic(field.getName(), ctx, m_formModel,
                        false, pageName, temp);
            }
        }

        // Second pass: runs only after all the copying and condition logic is done, so the
        // formatted "value@#$" entries reflect the final values.
        for (int i = 0; i < size; i++)
        {
            EditField field = this.m_formModel.getField2(i);
            if (((lngRefGroup == field.getlngRefGroup() && lngRefGroup > 0) || field
                    .getKeyID() == fieldItem.getKeyID())
                    && field.isShow() && null != temp)
            {
                String retValue = EditType.getNumberFormat(field
                        .getDisplayType(), field.getValue(), field.getFormat());
                String returnValue = new StringBuffer("value").append(
                        "@#$").append(retValue).toString();
                temp.put(field.getName(), returnValue);
            }
        }
        return temp;
    }

    /**
     * Fills the reference group from the table model's current row. A field without a reference
     * column gets keyValue as an Integer for numeric types, or strValue otherwise. Each change is
     * pushed to the panel and encoded for shown fields when temp is non-null.
     */
    private Map setDataValue(AhTableModel tableModel, int keyValue,
            String strValue, Map temp, EditField fieldItem)
    {
        int size = this.m_formModel.getFieldCount();
        int lngRefGroup = fieldItem.getlngRefGroup();
        for (int i = 0; i < size; i++)
        {
            EditField field = this.m_formModel.getField2(i);
            if ((lngRefGroup == field.getlngRefGroup() && lngRefGroup > 0)
                    || field.getKeyID() == fieldItem.getKeyID())
            {
                String refFieldName = field.getRefFieldName().trim();
                if (null != refFieldName && refFieldName.length() > 0)
                {
                    Object value = tableModel.getValue(field.getRefFieldName());
                    field.setValue(value);
                }
                else
                {
                    if (EditType.isNumericType(field.getDisplayType()))
                    {
                        field.setValue(new Integer(keyValue));
                    }
                    else
                    {
                        field.setValue(strValue);
                    }
                }
                if (null != this.m_formEdit)
                {
                    this.m_formEdit.setEditValue(field.getName(), field
                            .getValue());
                }
                if (field.isShow() && null != temp)
                {
                    String retValue = EditType.getNumberFormat(field
                            .getDisplayType(), field.getValue(), field
                            .getFormat());
                    String returnValue = new StringBuffer("value").append(
                            "@#$").append(retValue).toString();
                    temp.put(field.getName(), returnValue);
                }
            }
            // This sits outside the group test, so every field of the form is rewritten into ctx,
            // not only the group.
            Env.putValue(this.ctx, field.getName(), field.getValue(), field
                    .getDisplayType());
        }
        // Date and numeric columns of the chosen row are then sent to the panel as value bounds.
        setMaxMinValue(tableModel);
        return temp;
    }

    public void setEditFieldName(String value)
    {
        this.m_fieldName = value;
    }

    /**
     * 设置编辑界面，并用当前表单数据填充
     * 
     * @param formEdit
     *            EditPanel
     */
    public void setEditPanel(IEditPanel formEdit)
    {
        // A null panel is accepted and simply detaches any current panel. A non-null panel is
        // immediately filled from the form model.
        m_formEdit = formEdit;
        if (null != m_formEdit)
        {
            this.m_formEdit.fillEditValue(m_formModel, true);
        }
    }

    /**
     * Runs the value logic of the given field by name, adding its results to ValueExpress.
     */
    private Map setEditValueLogic(Map ValueExpress, EditField fieldItem)
    {
        FormModel formModel = this.m_formModel;
        EditLogicManger.changeEditValue(fieldItem.getName(), getCtx(),
                formModel, null, 0, ValueExpress, 0, fieldItem, false);
        return ValueExpress;
    }

    /**
     * Does nothing without a panel. For each date or numeric column of the table model, its
     * current value is passed to the panel under the column's name.
     */
    private void setMaxMinValue(AhTableModel tableModel)
    {
        if (m_formEdit == null)
        {
            return;
        }
        int size = tableModel.getFields().size();
        for (int i = 0; i < size; i++)
        {
            FieldModel field = tableModel.getFieldModel(i);
            if (EditType.isDateType(field.getDisplayType())
                    || EditType.isNumericType(field.getDisplayType()))
            {
                String name = field.getName();
                Object value = tableModel.getValue(name);
                if (null != m_formEdit)
                {
                    m_formEdit.setMaxMinValue(name, value);
                }
            }
        }
    }

    /**
     * Combines several chosen rows into the reference group. Reference columns are joined with
     * commas in row order, so rows "A", "B", "C" give "A,B,C". A null is joined as "null", for
     * example "null,B". Fields without a reference column get keyValue or strValue as in
     * setDataValue.
     */
    public String setMuitSelect(AhTableModel tableModel, int keyValue,
            String strValue, Map temp, EditField fieldItem, String pageName)
    {
        int size = this.m_formModel.getFieldCount();
        int lngRefGroup = fieldItem.getlngRefGroup();
        int count = tableModel.getRowCount();
        for (int j = 0; j < count; j++)
        {
            for (int i = 0; i < size; i++)
            {
                EditField field = this.m_formModel.getField2(i);
                if (!((lngRefGroup == field.getlngRefGroup() && lngRefGroup > 0) || field
                        .getKeyID() == fieldItem.getKeyID()))
                {
                    continue;
                }
                String refFieldName = field.getRefFieldName().trim();
                if (null != refFieldName && refFieldName.length() > 0)
                {
                    Object value = tableModel.getValue(j, field
                            .getRefFieldName());
                    if (j == 0)
                    {
                        field.setValue(value);
                    }
                    else
                    {
                        String tempStr = new StringBuffer().append(
                                String.valueOf(field.getValue())).append(",")
                                .append(String.valueOf(value)).toString();
                        field.setValue(tempStr);
                    }
                }
                else
                {
                    if (EditType.isNumericType(field.getDisplayType()))
                    {
                        field.setValue(new Integer(keyValue));
                    }
                    else
                    {
                        field.setValue(strValue);
                    }
                }
                // Condition logic and the panel update run only once, on the last row, after the
                // joined value is complete. The panel update is skipped for fields whose
                // getFieldLocal is 0.
                if (j == count - 1)
                {
                    Misc.setEditConditonLogic(field.getName(), ctx, m_formModel,
                            false, pageName, temp);

                    if (field.getFieldLocal() != 0 && null != m_formEdit)
                    {
                        this.m_formEdit.setEditValue(field.getName(), field
                                .getValue());
                    }
                }
            }
        }
        // Returns the source field's value as text, or "" when it is null. With zero rows nothing
        // is changed and the current value is returned.
        String tempValue = "";
        if (null != fieldItem.getValue())
        {
            tempValue = String.valueOf(fieldItem.getValue());
        }
        return tempValue;
    }

    public void setState(int value)
    {
    }

    public void updateData()
    {

    }

    /**
     * 对编辑模型属性的变化进行监听，包括联动效果处理，联动强制等处理
     *
     * @param e PropertyChangeEvent 产生的属性改变事件。
     * @throws PropertyVetoException
     */
    public void vetoableChange(PropertyChangeEvent e)
            throws PropertyVetoException
    {


        // Accepts every change and applies it directly; nothing here throws PropertyVetoException.
        // The field named by the event becomes the current field.
        if (!m_fieldName.equalsIgnoreCase(e.getPropertyName()))
        {
            m_fieldName = e.getPropertyName();
        }

        Object value = e.getNewValue();
        EditField field = m_formModel.getField(m_fieldName);
        if (value instanceof String)
        {
            value = String.valueOf(value).trim();
        }
        // Lookup values carry a whole reference row. A DataRowModel supplies its text and key
        // directly; for an AhTableModel, row 0 is used. Any other lookup type gives "" and 0. The
        // group is filled with a null map, so nothing is encoded.
        if (null != value && value instanceof ILookupModel)
        {
            AhTableModel tempModel = null;
            String strValue = "";
            int idkey = 0;
            if (value instanceof DataRowModel)
            {
                strValue = ((DataRowModel) value).toString();
                idkey = ((DataRowModel) value).getKeyID();
            }

            if (value instanceof AhTableModel)
            {
                DataRowModel dataRow = ((AhTableModel)(value)).changeDataRowModel(0);
                strValue = dataRow.toString();
                idkey = dataRow.getKeyID();
            }
            tempModel = ((ILookupModel) value).getTableModel();
            setDataValue(tempModel, idkey, strValue, null, field);

        }
        else if (value instanceof ImageAndFileObject)
        {
            ImageAndFileObject item = (ImageAndFileObject) value;
            if (!beforeSaveItems.contains(value))
            {
                beforeSaveItems.add(value);
            }
            // A change event fires for any queued object whose state is not 3.
            if (item.getState() != 3)
            {
                m_propertyEnable.firePropertyChange("#DATACHANGED#",
                        1, 2);
            }
        }
        else
        {
            field.setValue(value);
            Env.putValue(ctx, field.getName(), field.getValue(), field
                    .getDisplayType());
            if (null != m_formEdit)
            {
                this.m_formEdit.setEditValue(field.getName(), field.getValue());
            }
        }
        // An emptied reference field also clears the rest of its group. Their values came from the
        // same reference row.
        if ((value == null || value.toString().trim().length() == 0)
                && field.getDisplayType() == EditType.RefType)
        {
            this.clearLnkFieldValue(m_fieldName);
        }
        // Any edit marks the field unchecked again, so its rules are re-run at save.
        field.setChecked(false);
        checkFieldValueChang();
    }

}
