/*
 * Backs an edit form for one process definition (a ProcessMode whose EditFields can run a SQL
 * procedure or return a command or link string). It validates field values, runs the process, and
 * keeps the form panel and a shared Properties context in step with the fields. Field edits arrive
 * through vetoableChange. Lookup results are spread across every field that shares the edited
 * field's reference group. Value expressions that mention a changed field are then recomputed. The
 * context is set only through setCtx, and the panel only through setEditPanel; several methods
 * call the panel without a null check, so setEditPanel must come first.
 */
package com.braleria.model.editModel;

import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.editDB.ProcessOperationDB;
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
import com.braleria.model.baseModel.ModelConstant;
import com.braleria.model.baseModel.ModelUtil;
import com.braleria.model.billModel.EditField;
import com.braleria.model.billModel.EditUtil;
import com.braleria.model.billModel.FormModel;
import com.braleria.model.dataCheck.DataCheck;
import com.braleria.model.dataCheck.DataCheckModel;
import com.braleria.model.dataModel.AControlModels;
import com.braleria.model.dataModel.ControlException;
import com.braleria.model.dataModel.ToolBarModel;
import com.braleria.model.iDataSource.IDataSourceField;
import com.braleria.model.lInterface.ILookupModel;
import com.braleria.model.listModel.AListModel;
import com.braleria.model.other.DataRowModel;
import com.braleria.model.process.ProcessMode;
import com.braleria.model.refAndFind.ReferenceModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * Acting as a VetoableChangeListener lets a property change event, whose property name is a field
 * name, be applied to the model through vetoableChange.
 */
public class ProcessOperation extends AEditModel implements VetoableChangeListener
{
    /**
     * Holds field values keyed by field name, written through Env.putValue. It is the same object
     * passed to the process model in setCtx, and it is handed to DataCheck and EditLogicManger
     * when they evaluate rules. It stays null until setCtx is called.
     */
    private Properties ctx = null;

    /**
     * Process definition and its field list; nearly every method reads or writes fields through
     * it.
     */
    private ProcessMode m_ProcessModel = null;

    /**
     * Cache of valueExpressObject entries, one for each field that has a value expression. It is
     * null until the first getValueCol call, which builds it once; later calls reuse it.
     */
    private Vector     m_colExpress;

    /**
     * Supplies the per-field and per-process lists of data-check rules that are passed to
     * DataCheck.checkDataRule.
     */
    private DataCheckModel  m_dataCheckModel;

    /**
     * Panel that displays field values. ExeProces, setMaxMinValue and setValueExpress skip it when
     * it is null, but clearLnkFieldValue, vetoableChange and the lookup variant of setDataValue
     * call it directly.
     */
    private IEditPanel m_formEdit = null;

    /**
     * Stores the process model and loads the data-check model, then fills default values.
     * m_colExpress is left null so the expression list is built lazily.
     */
    public ProcessOperation(ProcessMode model, boolean isLoad)
    {
        super();
        m_dataCheckModel = DataCheckModel.getDataCheckModel();
        m_colExpress = null;
        m_ProcessModel = model;
        // Runs before setCtx can have been called, so the default-value helpers receive a null ctx
        // at this point.
        setDefaultValue();
    }

    /**
     * 执行过程;return String
     */
    public String ExeProces() throws SQLStatementException
    {
        // Returns null for the SQL procedure type and for any type other than the three handled.
        // The CMD and HREF types return the model's command string instead. After any type runs,
        // the panel, if one is set, is refilled from the model so procedure output reaches the
        // form.
        String returnValue = null;
        try
        {
            // A blank or whitespace-only command returns a single space; nothing runs and the
            // panel is not refilled. A null command would throw inside the try and surface as
            // SQLStatementException code 2000.
            if (m_ProcessModel.getProcessCommand().trim().length() == 0)
                return " ";

            // 0: SQL过程 1、2: 返回命令
            if (m_ProcessModel.getTypeProcess() == ProcessMode.TYPE_PROCESS)
            {
                // The lock is keyed by command text plus database type. The finally block releases
                // it even when the procedure throws. If lockProcess itself throws, the try is
                // never entered and no unlock is attempted.
                if (m_ProcessModel.isLock())
                {
                    AControlModels.lockProcess(m_ProcessModel.getProcessCommand(), m_ProcessModel.getTypeDataBase());
                    try
                    {
                        // The procedure's outcome is not captured here, so returnValue stays null
                        // for this type.
                        ProcessOperationDB.exeSQLProcedure(m_ProcessModel, null);
                    }
                    finally
                    {
                        AControlModels.unlockProcess(m_ProcessModel.getProcessCommand(), m_ProcessModel.getTypeDataBase());
                    }
                }
                else
                {
                    ProcessOperationDB.exeSQLProcedure(m_ProcessModel, null);
                }
            }
            else if (m_ProcessModel.getTypeProcess() == ProcessMode.TYPE_CMD)
            {
                // The CMD and HREF types both hand back the same getDosCommand string and leave it
                // to the caller to use.
                returnValue = m_ProcessModel.getDosCommand();
            }
            else if (m_ProcessModel.getTypeProcess() == ProcessMode.TYPE_HREF)
            {
                returnValue = m_ProcessModel.getDosCommand();
            }

            /**
             * ******************写结果********************
             */
            if (null != m_formEdit)
                m_formEdit.fillEditValue(m_ProcessModel, false);
            // Reached after the panel refresh; a null result is a normal outcome, not a failure.
            return returnValue;
        }
        catch (SQLStatementException ex)
        {
            // Rethrown unchanged so that validation and database error codes reach the caller
            // intact.
            throw ex;
        }
        catch (Exception ex)
        {
            // Any other failure, including a runtime exception, is wrapped with code 2000 and its
            // localized message.
            throw new SQLStatementException(ex.getLocalizedMessage(), 2000);
        }
    }

    /**
     * 判断值:boolean
     */
    public boolean checkEditFieldValue(EditField field, Object value) throws SQLStatementException

    {
        // Returns true or throws; it never returns false. A value equal to the field's old value
        // passes without any checks. Otherwise it runs the uniqueness check, uniqueness for the
        // reference group, then per-field rules with check number 0. It then recomputes
        // expressions that use this field and sets the checked flag only when the value is
        // non-null.
        int idField = field.getKeyID();

        // A null value never takes this shortcut, so null always runs the full checks; checkUnique
        // itself then skips the database query for null.
        if ((null != value) && (value.equals(field.getOldValue())))
            return true;
        try
        {
            // 唯一性检查
            checkUnique(field, value);

            // 是否是参照列
            if (field.getlngRefGroup() > 0)
            {
                // A reference lookup fills a whole group at once, so every field in that group is
                // rechecked for uniqueness using its current value.
                checkRefUnique(field.getName(), field.getlngRefGroup());
            }
            // 输入值检查
            Vector checkDatas = m_dataCheckModel.getProcessFieldCheck(idField, field.getSystemID());

            // 得到自定义checkbook
            DataCheck.checkDataRule(checkDatas, m_ProcessModel, ctx, 0);

            // 栏位有修改时setvalueExpress
            setValueExpress(field.getName());

            // 判断checkbook
            if (ModelUtil.comp(value, null) == 0)
                field.setChecked(false);
            else
                field.setChecked(true);
            // Reached only when every check passed; each failure leaves by exception.
            return true;
        }
        catch (SQLStatementException ex)
        {
            // Propagated unchanged so the caller sees the failing rule's own message and code.
            throw ex;
        }
    }

    /**
     * 判断值
     */
    private String checkEditValue() throws SQLStatementException
    {
        // The returned message is always the empty string; a failing field is reported only by
        // exception, which stops the loop at that field.
        String message = "";

        int size = m_ProcessModel.getFieldCount();
        try
        {
            // Fields are visited in model order, and only visible ones are validated.
            for (int i = 0; i < size; i++)
            {
                EditField field = m_ProcessModel.getField2(i);
                if (field.isShow())
                {
                    // A field already marked checked is skipped. vetoableChange clears the flag on
                    // every edit, so only fields changed since their last successful check run
                    // again.
                    if (!field.isChecked())
                    {
                        Object value = field.getValue();
                        checkEditFieldValue(field, value);
                    }
                }
            }
            return message;
        }
        catch (SQLStatementException ex)
        {
            throw ex;
        }
    }

    /**
     * 判断栏位必须输入
     */
    protected void checkNeedInputField(EditField field) throws SQLStatementException
    {

        // Only fields that are both forbid-flagged and shown are mandatory. They fail when null,
        // numerically zero, the text "null" in any case, or blank after trimming. For example,
        // Integer 0 becomes Double 0.0, compares equal to 0 and fails; a value of three spaces
        // trims to empty and fails.
        boolean isTrue = true;
        if (field.isForbid() && field.isShow())
        {
            Object value = field.getValue();
            if (value == null)
            {
                isTrue = false;
            }
            else if (value instanceof Number)
            {
                // Any Number is compared through its string form, so a BigDecimal "0.00" parses to
                // 0.0 and is treated as missing input.
                Double temp = new Double(value.toString());
                if (ModelUtil.comp(new Double(0), temp) == 0)
                    isTrue = false;
            }
            else if (value.toString().equalsIgnoreCase("null") || value.toString().trim().length() == 0)
                isTrue = false;

        }
        if (! isTrue)
        {
            // The message is the shared mandatory prefix followed by the field title localized
            // through BundleData, thrown with code 400.
            String temp = new StringBuffer(AEditor.strMandatory).append(
                    BundleData.getUserString(field.getTitle())).toString();
            throw new SQLStatementException(temp, 400);
        }
    }

    /**
     * 判断栏位必须输入
     */
    private void checkNeedInputField() throws SQLStatementException
    {
        // Unlike checkEditValue, this covers every field, hidden ones included. Uniqueness is
        // checked before the mandatory test, and the first failure aborts the loop.
        int size = m_ProcessModel.getFieldCount();

        for (int i = 0; i < size; i++)
        {
            EditField field = m_ProcessModel.getField2(i);
            //唯一
            checkUnique(field, field.getValue());
            //输入
            checkNeedInputField(field);
        }
    }

    /**
     * 判断参照
     */
    private void checkRefUnique(String fieldName, int lngRef) throws SQLStatementException
    {
        // 是否是参照列
        int size = m_ProcessModel.getFieldCount();
        // Every field whose group equals lngRef is rechecked with its current value; the field
        // name argument does not narrow the set.
        for (int i = 0; i < size; i++)
        {
            EditField field = m_ProcessModel.getField2(i);
            if (field.getlngRefGroup() == lngRef)
                checkUnique(field, field.getValue());
        }

    }

    /**
     * 卡栏位
     *
     * @param row
     *            主做为行
     * @param checkNo
     *            执行前是0执行后是1
     */
    public void checkSaveValue(int row, int checkNo) throws SQLStatementException

    {
        // Check number 0 means before execution: the mandatory and per-field checks run first,
        // then the process-level rules. Any other number runs only the process-level rules
        // registered for that number.
        Vector checkDatas = null;
        try
        {
            if (checkNo == 0)
            {
                // 单笔判断栏位必须输入
                checkNeedInputField();
                // 单笔判断值
                checkEditValue();
            }
            // 得到自定义checkbook
            checkDatas = m_dataCheckModel.getProcessCheck(m_ProcessModel.getKeyID(), m_ProcessModel.getSystemID());
            DataCheck.checkDataRule(checkDatas, m_ProcessModel, ctx, checkNo);

        }
        catch (SQLStatementException ex)
        {
            throw ex;
        }
    }

    /**
     * 资料唯一性判断
     *
     * @param field
     *            载入栏位
     * @param value
     *            载入值
     */
    private void checkUnique(EditField field, Object value) throws SQLStatementException
    {
        // Fields not marked unique need no database lookup.
        if (! field.isUnique())
            return; // 唯一
        String keyName = m_ProcessModel.getKeyField().getEditColumName(); // key栏位
        String tableName = m_ProcessModel.getTableName(); // 主资料table

        String fieldName = field.getEditColumName(); // 栏位名称
        // The key defaults to 0 and stays 0 when the key value is null or not numeric, because the
        // parse exception below is swallowed.
        int intKeyValue = 0;// 资料key值
        Object keyValue = m_ProcessModel.getKeyField().getValue();
        try
        {
            // Parsing through Double accepts decimal text and truncates it, so "12.0" gives 12 and
            // "12.9" gives 12.
            intKeyValue = new Double(keyValue.toString()).intValue();
        }
        catch (Exception ex)
        {}

        String condition = field.getUniqueCondition();

        // The field's unique condition is resolved against the model and ctx before it is used in
        // the query.
        condition = DataCheck.getCheckRule(condition, m_ProcessModel, ctx);

        // A null value is never checked against the table, so it cannot fail uniqueness here. The
        // key name and key value are passed along with the condition.
        if (null != value)
        {
            // 资料唯一性判断
            DataUtil.checkUnique(tableName, fieldName, value.toString(), keyName, intKeyValue, condition, field
                    .getTitle(  ), m_ProcessModel.getConnName(  ));
        }
    }

    /**
     * 在删除clear参照值
     */
    private void clearLnkFieldValue(String fieldName)
    {
        // Nulls every field whose group equals the named field's group, the named field included,
        // and pushes each null to the panel. It needs setEditPanel to have been called.
        int size = m_ProcessModel.getFieldCount();
        // lngRefgroup 相同时clear
        int lngRefGroup = m_ProcessModel.getField(fieldName).getlngRefGroup();
        // Group 0 marks a field outside any reference group, so only nonzero groups cause
        // clearing.
        if (lngRefGroup == 0)
            return;
        for (int i = 0; i < size; i++)
        {
            EditField field = m_ProcessModel.getField2(i);
            if (field.getlngRefGroup() == lngRefGroup)
            {
                field.setValue(null);
                m_formEdit.setEditValue(field.getName(), field.getValue());
            }
        }
    }

    /**
     * Nothing to release for a process form.
     */
    public void disposeBill() throws SQLStatementException
    {}

    /**
     * Runs after a row is picked for a reference field. For non-combo reference fields, the row's
     * columns are first copied into the group. The context is then refreshed and value, enable and
     * condition logic run. The resulting changes are encoded by Misc.getExpressDisable as the
     * returned text.
     */
    public StringBuffer fillEditValue(AhTableModel tableModel, EditField field, ToolBarModel toolbar,
            Vector toolbarVector, String pageName)
    {
        StringBuffer buf = new StringBuffer(  );
        // Maps field names to display strings of the form "value@#$" followed by the value text,
        // as written by setDataValue.
        Map ValueExpress = new HashMap(2);
        if ((field.getDisplayType() == EditType.RefType)
                && (field.getRefType() != ModelConstant.REFTYPE_COMBOX))
        {
            // If tableModel is null this returns null without touching ValueExpress. The return
            // value is ignored, so the map simply stays empty.
            setDataValue(tableModel, ValueExpress, field, pageName);
        }
        // The context must hold the newly copied values before the rule evaluations below read it.
        fillValueToCtx(  );
        Vector contexts = getContexts(field);
        EditLogicManger.changeEditValue(contexts,
                getCtx(), m_ProcessModel, null,
                 0, ValueExpress, 0, null, new Vector( 2 ));
        ValueExpress = setEditValueLogic( ValueExpress, field );

        // The empty map only seeds the call; the map that changeEditEnable returns replaces it.
        Map DisableExpress = new HashMap( 2   );
         DisableExpress =EditLogicManger.changeEditEnable( field.getName(  ), ctx, null,
                 m_ProcessModel, DisableExpress, pageName, true);
         DisableExpress = setEditValueLogic( DisableExpress, field );
         EditLogicManger.changeEditCondition( field.getName(  ), ctx, m_ProcessModel, null);
        // The fallback value update runs only when neither value nor enable logic produced any
        // change.
        if (ValueExpress.size() == 0 && DisableExpress.size() == 0)
        {
            EditLogicManger.changeEditValue(  field, ValueExpress );
        }
        // Value and enable changes are combined with the model's field list into the single string
        // returned to the caller.
        String refvalue =Misc.getExpressDisable( ValueExpress, DisableExpress, m_ProcessModel.getFields(  ));
        ValueExpress =null;
        DisableExpress = null;
        return buf.append( refvalue );
    }

    /**
     * 填充值
     */
    public StringBuffer fillEditValue(String nameitem, String value, ReferenceModel model, ToolBarModel toolbar,
            Vector toolbarVector, String pageName, String refName, String refKeyValue)
    {
        // Handles typed input for a field. For a non-combo reference field, the lookup decides the
        // outcome: more than one match returns "#MUIT#", no match returns an empty buffer, and one
        // match continues to the rule evaluation below.
        StringBuffer buf = new StringBuffer(  );
        Map ValueExpress = new HashMap(2);
        EditField fieldItem = getProcessModel(  ).getField( nameitem );
        if ((fieldItem.getDisplayType() == EditType.RefType)
                && (fieldItem.getRefType() != ModelConstant.REFTYPE_COMBOX))
        {
            // The count follows setAjaxRefValue: 1 means the group was filled or cleared, 0 means
            // nothing was found or there was no model, and a larger number is the number of
            // matching rows.
            int size =
                    setAjaxRefValue(value, model, fieldItem, ValueExpress,
                            refName, refKeyValue );
            if (size > 1)
            {
                return new StringBuffer( "#MUIT#" );
            }
            else if (size == 0)
            {
                return buf;
            }
        }
        Properties m_ctx = new Properties(  );
        // Refreshes the shared ctx from every field so the value and enable rules see the lookup
        // result.
        fillValueToCtx(  );

        Vector contexts = getContexts( fieldItem );
        EditLogicManger.changeEditValue( contexts, getCtx(  ), m_ProcessModel,
                null, 0,
                ValueExpress, 0, null, new Vector( 2 ) );
        ValueExpress = setEditValueLogic( ValueExpress, fieldItem );
        Env.putValue( m_ctx, nameitem, fieldItem.getValue(  ),
                fieldItem.getDisplayType() );

        Map DisableExpress = new HashMap( 2 );
        DisableExpress =  EditLogicManger.changeEditEnable( nameitem, ctx, null,
                 getProcessModel(  ), DisableExpress, pageName, true);
         // Condition and max/min logic here take this field's name, not the whole reference group.
         EditLogicManger.changeEditCondition(fieldItem,ctx, getProcessModel(  ));
         EditLogicManger.changeEditMaxMinValue(nameitem, null, getProcessModel(  ),ctx,true);
        if (ValueExpress.size(  ) == 0 && DisableExpress.size() == 0 )
            EditLogicManger.changeEditValue(  fieldItem, ValueExpress );
        String refvalue =Misc.getExpressDisable( ValueExpress, DisableExpress, m_ProcessModel.getFields(  ));
        ValueExpress =null;
        DisableExpress = null;
        return buf.append( refvalue );
    }

    /**
     * 将栏位值填入上下文
     */
    private void fillValueToCtx()
    {
        // Copies every field's current value into the shared ctx under the field name, tagged with
        // its display type. Call it after setCtx so the values go into the context the rules read.
        int size = m_ProcessModel.getFieldCount();
        for (int i = 0; i < size; i++)
        {
            EditField field = m_ProcessModel.getField2(i);
            String name = field.getName();
            Object value = field.getValue();
            Env.putValue(ctx, name, value, field.getDisplayType());
        }
    }

    /**
     * 程式关闭前确认
     *
     * @throws Throwable
     */
    protected void finalize() throws Throwable
    {
        // Drops references to the model, panel, context and cached expressions.
        m_dataCheckModel = null;
        m_formEdit = null;
        m_ProcessModel = null;
        ctx = null;
        m_colExpress = null;
        super.finalize(  );
    }

    /**
     * 取得含有RefName的做为context
     */
    protected Vector getContexts(EditField fieldItem)
    {
        // Non-reference fields get an empty list. Otherwise the list holds, in model order, every
        // field in the same positive group plus the field itself matched by key id. For example,
        // group 3 with fields A, B and C gives [A, B, C], while group 0 gives only the field's own
        // name.
        Vector contexts = new Vector(2);
        if (fieldItem.getDisplayType() != EditType.RefType)
            return contexts;
        int size = m_ProcessModel.getFieldCount();
        int lngRefGroup = fieldItem.getlngRefGroup();

        for (int i = 0; i < size; i++)
        {
            EditField field = m_ProcessModel.getField2(i);
            if (((lngRefGroup == field.getlngRefGroup()) && (lngRefGroup > 0))
                    || (field.getKeyID() == fieldItem.getKeyID()))
                contexts.add(field.getName());

        }
        return contexts;
    }

    /**
     * 取得上下文variable
     *
     * @return java.util.Properties
     */
    public Properties getCtx()
    {
        return ctx;
    }

    /**
     * 取编辑模型
     */
    public FormModel getEditModel()
    {
        // The process model is itself the FormModel, so both getters return the same object.
        return m_ProcessModel;
    }

    /**
     * 取编辑模型
     */
    public AListModel getListModel()
    {
        // A process form has no list view, so null is returned.
        return null;
    }

    /**
     * 取执行过程模型
     */
    public ProcessMode getProcessModel()
    {
        return m_ProcessModel;
    }

    /**
     * 取当前状态
     */
    public int getState()
    {
        // Always 0; setState ignores its argument, so the state never changes.
        return 0;
    }

    /**
     * 取载入栏位
     */
    private Vector getValueCol()
    {

        // Built on first call only. A field is included when its trimmed expression is non-empty
        // and not the text "null" in any case. isInt is true only for the Integer display type,
        // and the field's index is kept as the column.
        if (null == m_colExpress)
        {
            m_colExpress = new Vector(10);
            int size = m_ProcessModel.getFields().size();
            for (int i = 0; i < size; i++)
            {
                IDataSourceField field = m_ProcessModel.getFieldModel(i);
                String valueExpress = "";
                if (null != field.getValueExpress())
                    valueExpress = field.getValueExpress().trim();
                if (valueExpress.equalsIgnoreCase("null"))
                    valueExpress = "";
                if (valueExpress.trim().length() > 0)
                {
                    boolean isInt = false;
                    if (field.getDisplayType() == EditType.Integer)
                        isInt = true;
                    valueExpressObject item = new valueExpressObject(i, valueExpress, isInt, field);
                    m_colExpress.add(item);
                }
            }
        }

        return m_colExpress;
    }

    /**
     * 取载入栏位
     *
     * @param value
     *            载入值
     */
    private Vector getValueCol(String value)
    {

        // Returns the cached entries whose expression contains the given text at an index greater
        // than 0, case-sensitively. For example, "@AMOUNT@+@PRICE@" contains "PRICE" at index 10
        // and is included; a match at index 0 is not counted.
        Vector tempValue = getValueCol();
        Vector returnValue = new Vector(10);
        int size = tempValue.size();
        for (int i = 0; i < size; i++)
        {
            valueExpressObject item = (valueExpressObject) tempValue.get(i);
            if (null != item.getValueExpress())
            {
                if (item.getValueExpress().indexOf(value) > 0)
                {
                    returnValue.add(item);
                }
            }
        }
        return returnValue;
    }

    /**
     * 填充参照值
     *
     * @param value
     *            参照值字串
     * @param model
     *            参照模型
     * @return 0没有显示1表示显示一筆2表示有多笔
     */
    private int setAjaxRefValue(String value, ReferenceModel model, EditField fieldItem, Map ValueExpress,
            String refName, String refKeyValue)

    {

        // Runs only when the typed value or refName is non-blank and a model exists. One result
        // row, or any tree model, fills the group and returns 1. For an editable reference field,
        // one or more rows return the row count, and zero rows keep the typed value, clear the
        // group and return 1. A non-editable field returns the row count. Blank input clears the
        // group and returns 1; with no model it returns 0.
        if (((null != value) && (value.trim().length() != 0)) ||
                (null != refName && refName.trim().length() != 0))
        {
            if (null != model)
            {
                // 显示一笔直接switch
                 boolean isTrue =model.isTree(    );
                 // The lookup is filtered by the field's whole condition, its mapped column name,
                 // refName and refKeyValue.
                 AhTableModel selectModel =model.getAjaxRefModel(value, fieldItem.getWholeCondtion(  ), false, fieldItem.getRefFieldName(),  refName,  refKeyValue);
                // A tree model counts as a single choice whatever its row count, so the first
                // branch fills the group directly.
                if ((selectModel.getRowCount(  ) == 1 )||(isTrue))
                {
                    setDataValue(selectModel, fieldItem, ValueExpress,  " " );
                    return 1;
                }
                else
                {
                    if (fieldItem.isRefEdit())
                    {
                        if (selectModel.getRowCount(  ) >= 1)
                            return selectModel.getRowCount(  );
                        // An editable reference field with no match keeps the typed text as its
                        // value before the rest of the group is cleared.
                        fieldItem.setValue(value);
                        setDataNullValue(  fieldItem, ValueExpress, " " );
                        return 1;
                    }
                    else
                    {
                        return selectModel.getRowCount(  );
                    }
                }
            }

        }
        else
        {
            // Both the value and refName are blank, so the group is reset and its display entries
            // are rebuilt.
            setDataNullValue(  fieldItem, ValueExpress, " " );
            return 1;
        }
        // Reached only when the input was non-blank but no reference model was given.
        return 0;
    }

    /**
     * 设定上下文variable
     *
     * @param value
     *            java.util.Properties
     */
    public void setCtx(Properties value)
    {
        // The same Properties object is given to the process model, so values written here are
        // visible to it and the reverse.
        ctx = value;
        m_ProcessModel.setCtx(value);
    }

    /**
     * 当错误时设为null
     *
     */
    private Map setDataNullValue(EditField fieldItem, Map ValueExpress, String pageName)

    {
        //清空值
        //如果是参照看写不写默认值
        EditUtil.setNullDefaultValue(  fieldItem, getProcessModel(  ), ctx );
        // Null defaults are applied first, then condition logic for the field. After that, each
        // visible field in the group gets a "value@#$" entry; a null value gives the bare prefix
        // "value@#$".
        int size = getEditModel().getFieldCount();
        //lngRefgroup 相同时填充
        int lngRefGroup = fieldItem.getlngRefGroup();
        //判断条件
        Misc.setEditConditonLogic(fieldItem.getName(  ), ctx ,  m_ProcessModel, false, pageName, ValueExpress  );     
        for (int i = 0; i < size; i++)
        {
            EditField field = getEditModel().getField2(i);
            if ((((lngRefGroup == field.getlngRefGroup()) && (lngRefGroup > 0))
                    || (field.getKeyID() == fieldItem.getKeyID()))
                    && (field.isShow()))
            {
                String retValue = "";
                Object obj = field.getValue(  );
                if (null != obj)
                    retValue = obj.toString(  );
                String returnValue = new StringBuffer( "value" ).append( "@#$" ).append( retValue ).toString(  );
                ValueExpress.put( field.getName(  ), returnValue );
            }
        }
        return ValueExpress;
    }

    /**
     * 选择后自填动上值
     */
    protected Map setDataValue(AhTableModel tableModel, Map temp, EditField fieldItem, String pageName)
    {
        // Returns null for a null table without touching temp. The first pass copies mapped
        // columns into group fields that have a ref field name and runs their condition logic. The
        // second pass formats the visible group fields into temp, after every value has been set.
        if(null == tableModel) return null;
        int size = m_ProcessModel.getFieldCount(  );
        //lngRefgroup 相同时填充
        int lngRefGroup = fieldItem.getlngRefGroup();
        for (int i = 0; i < size; i++)
        {
            EditField field = m_ProcessModel.getField2(i);
            if ((lngRefGroup == field.getlngRefGroup()) && (lngRefGroup > 0)
                    || (field.getKeyID() == fieldItem.getKeyID()))
            {
                // A group field with no mapped column keeps its current value, but it is still
                // formatted in the second pass.
                String refFieldName = field.getRefFieldName().trim();
                if (null != refFieldName && refFieldName.length() > 0)
                {
                    Object value = tableModel.getValue(field.getRefFieldName());
                    field.setValue(value);
                    //判断条件
                       Misc.setEditConditonLogic(field.getName(  ) ,ctx ,  m_ProcessModel, false, pageName, temp  );                 
                }
            }
        }
        for (int i = 0; i < size; i++)
        {
            EditField field = m_ProcessModel.getField2(i);
            if ((lngRefGroup == field.getlngRefGroup()) && (lngRefGroup > 0)
                    || (field.getKeyID() == fieldItem.getKeyID()))
            {
                if (field.isShow()  && null != temp)
                    {
                    // Numbers and dates are formatted by display type and the field's format
                    // before the "value@#$" prefix is added.
                    String retValue = EditType.getNumberFormat (field.getDisplayType(), field.getValue() , field.getFormat() );
                    String returnValue = new StringBuffer( "value" ).append( "@#$" ).append( retValue ).toString(  );
                    temp.put(field.getName(  ), returnValue);
                }
            }
        }
        return temp;
    }

    /**
     * 选择后自填动上值
     */
    private Map setDataValue(AhTableModel tableModel, EditField fieldItem, Map ValueExpress, String pageName)
    {


        // Unlike the protected variant, this copies the table column for every group field,
        // whether or not it has a mapped name. It writes into ValueExpress without a null check,
        // so the map must not be null.
        int size = getProcessModel().getFieldCount(  );
        EditField field = null;
        //lngRefgroup 相同时填充
        int lngRefGroup = fieldItem.getlngRefGroup();
        for (int i = 0; i < size; i++)
        {
            field = getProcessModel().getField2(i);
            if ((lngRefGroup == field.getlngRefGroup()) && (lngRefGroup > 0)
                    || (field.getKeyID() == fieldItem.getKeyID()))
            {
                // The column is looked up by the field's ref field name, and the result becomes
                // the field's new value.
                Object value = tableModel.getValue(field.getRefFieldName());
                field.setValue(value);
                //判断条件
                 Misc.setEditConditonLogic(field.getName(  ) ,ctx ,  m_ProcessModel, false, pageName, ValueExpress  );                 
            }
        }
        for (int i = 0; i < size; i++)
        {
            field = getProcessModel().getField2(i);
            if ((lngRefGroup == field.getlngRefGroup()) && (lngRefGroup > 0)
                    || (field.getKeyID() == fieldItem.getKeyID()))
            {
                //只填页面上显示的栏位
                if (field.isShow())
                    {
                    String retValue = EditType.getNumberFormat (field.getDisplayType(), field.getValue() , field.getFormat() );
                    String returnValue = new StringBuffer( "value" ).append( "@#$" ).append( retValue ).toString(  );
                    ValueExpress.put(field.getName(  ), returnValue);
                }
            }
        }
        return ValueExpress;

    }

    /**
     * 填充参照值
     */
    private void setDataValue(AhTableModel tableModel, int keyValue, String strValue)
    {
        tableModel.getKeyID();

        // Fills the fields whose group equals the lookup table's group. Mapped fields take the
        // table column. Unmapped fields take the key for numeric types and the display text for
        // others. Each filled field is pushed to the panel, and every field, filled or not, is
        // written to ctx.
        int size = m_ProcessModel.getFieldCount();
        for (int i = 0; i < size; i++)
        {
            EditField field = m_ProcessModel.getField2(i);
            if (field.getlngRefGroup() == tableModel.getLngRefGroup())
            {
                // 此栏位有对映栏位
                String refFieldName = field.getRefFieldName().trim();
                if (null != refFieldName && refFieldName.length() > 0)
                {
                    Object value = tableModel.getValue(field.getRefFieldName());
                    field.setValue(value);
                }
                else
                {
                    // 显示在单据上的值
                    if (EditType.isNumericType(field.getDisplayType()))
                        field.setValue(new Integer(keyValue));
                    else
                        field.setValue(strValue);
                }
                // This needs the panel; it is called without a null check.
                m_formEdit.setEditValue(field.getName(), field.getValue());
            }
            // Written outside the group test so ctx reflects all fields after a lookup.
            Env.putValue(ctx, field.getName(), field.getValue(), field.getDisplayType());
        }
        // Afterwards the lookup table's date and numeric columns are sent to the panel as limits.
        setMaxMinValue(tableModel);
    }

    /**
     * 填充值
     */
    private void setDefaultValue( )
    {
        // Initial defaults, new-record defaults, max/min limits and finally value expressions are
        // applied in that order to the same field vector, using the model's connection name.
        Vector fields = m_ProcessModel.getFields();
        // 初始化
        EditUtil.setInitDefaultValue(fields, ctx, m_ProcessModel.getConnName());

        // 新增预设设定
        EditUtil.setNewDefaultValue(fields, ctx, m_ProcessModel.getConnName());

        // 填上最大最小值
        EditUtil.setMaxMinValue(fields,ctx,m_ProcessModel.getConnName());
        setNewValueExpress();
    }

    /**
     * 设定编辑面板
     *
     * @param formEdit
     *            编辑面板
     */
    public void setEditPanel(IEditPanel formEdit)
    {
        // Pushes the whole model to the panel as soon as the panel is attached, with the flag set
        // to true where ExeProces passes false.
        m_formEdit = formEdit;
        m_formEdit.fillEditValue( m_ProcessModel,true );
    }

    /**
     * 如果值是动态时修改值
     */
    private Map setEditValueLogic(Map ValueExpress, EditField field)
    {
        // The value logic runs for this field by name and key id, and the same map that was passed
        // in is mutated and returned.
        FormModel formModel = m_ProcessModel;

        EditLogicManger.changeEditValue(field.getName(  ), getCtx(  ), formModel, null, field.getKeyID(  ),
                ValueExpress, 0, field, true);

        return ValueExpress;
    }

    /**
     * 得到最大最小值
     */
    private void setMaxMinValue(AhTableModel tableModel)
    {

        // 有栏位才值
        if (m_formEdit == null)
            return;
        // Walks the lookup table's own fields, not the form's, and sends each date or numeric
        // column's value to the panel under the column name.
        int size = tableModel.getFields().size();
        for (int i = 0; i < size; i++)
        {
            FieldModel field = tableModel.getFieldModel(i);
            // 时间和数字型
            if (EditType.isDateType(field.getDisplayType())
                    || EditType.isNumericType(field.getDisplayType()))
            {
                String name = field.getName();
                Object value = tableModel.getValue(name);
                m_formEdit.setMaxMinValue(name, value);
            }
        }
    }

    /**
     * 设定多笔XX,oo,oo形
     */
    public String setMuitSelect(AhTableModel tableModel, int keyValue, String strValue, Map temp,
            EditField fieldItem, String pageName)
    {
        // Joins values across all rows of the table. A mapped group field takes row 0's value,
        // then ",value" is appended for each later row, so codes A, B and C give "A,B,C", and a
        // null prints as "null". Unmapped fields get the key or the text on every row.
        int size = m_ProcessModel.getFieldCount();
        //lngRefgroup 相同时填充
        int lngRefGroup = fieldItem.getlngRefGroup();
        int count = tableModel.getRowCount();
        for (int j = 0; j < count; j++)
        {
            for (int i = 0; i < size; i++)
            {
                EditField field = m_ProcessModel.getField2(i);

                if ((lngRefGroup == field.getlngRefGroup()) && (lngRefGroup > 0)
                        || (field.getKeyID() == fieldItem.getKeyID()))
                {
                    String refFieldName = field.getRefFieldName().trim();
                    if (null != refFieldName && refFieldName.length() > 0)
                    {
                        Object value = tableModel.getValue(j, field.getRefFieldName());
                        // 显示到值
                        // 栏位有对映栏位

                        if (j == 0)
                        {
                            field.setValue(value);
                        }
                        else
                        {
                            // 相同用,形
                            String tempStr =
                                    new StringBuffer(  ).append( String.valueOf( field.getValue(  )) ).append( "," )
                                            .append( String.valueOf( value ) ).toString(  );
                            field.setValue(tempStr);
                        }
                    }
                    else
                    {
                        // 显示在单据上的值
                        if (EditType.isNumericType(field.getDisplayType()))
                            field.setValue(new Integer(keyValue));
                        else
                            field.setValue(strValue);
                    }
                }
            }
        }
        // Returns the edited field's final value as text, or "" when it is null.
        String tempValue = "";
        if (null != fieldItem.getValue())
        {
            tempValue = String.valueOf(fieldItem.getValue());

        }
        return tempValue;
    }

    /**
     * 设定栏位的值运算式
     */
    public void setNewValueExpress( )
    {
        // Evaluates the value expressions for all fields against ctx and the model's connection.
        Vector allfields = m_ProcessModel.getFields(  );
        EditUtil.setValueExpress(allfields, ctx, m_ProcessModel.getConnName(  ));
    }

    /**
     * 設定狀態
     */
    public void setState(final int value)
    {}

    /**
     * 如果载入栏位还栏位设定value
     */
    private void setValueExpress(Vector colExpress)
    {
        // @amount@ + @price@
        int count = colExpress.size();
        // For each expression, the whole text is uppercased and each @NAME@ token is replaced with
        // that field's value. Dates use yyyy-MM-dd HH:mm:ss, booleans that are not already strings
        // go through DBUtil.getStringBoolean, and other values use their trimmed text, so null
        // becomes "null". The result is then evaluated and stored in the target field.
        Vector allfields = m_ProcessModel.getFields(  );
        int size = allfields.size();

        for (int k = 0; k < count; k++)
        {
            valueExpressObject item = (valueExpressObject) colExpress.elementAt(k);

            item.getCol();
            String express = item.getValueExpress(  );
            // Because the whole expression is uppercased, literal text inside it is uppercased
            // too. For example, "@amount@ + @price@" with values 3 and 2.5 becomes "3 + 2.5".
            express = express.trim().toUpperCase();
            for (int i = 0; i < size; i++)
            {
                EditField field = (EditField) allfields.get(i);
                String fieldName = new StringBuffer( "@" ).append( field.getName(  ).toUpperCase(  ) ).append( "@" ).toString(  );
                Object value = field.getValue();
                String tempValue = "";
                if (value instanceof Date)
                {
                    SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    tempValue = dataFormat.format((Date) value);
                    dataFormat = null;
                }
                else
                {
                    if (EditType.isBoolean(field.getDisplayType()))
                    {
                        if (value instanceof String)
                        {
                            tempValue = String.valueOf(value);
                        }
                        else
                        {
                            tempValue = DBUtil.getStringBoolean((Boolean) value);
                        }
                    }
                    else
                        tempValue = String.valueOf(value).trim();
                }
                // Every occurrence of the token is replaced, not just the first one.
                if (express.indexOf(fieldName) > - 1)
                {
                    express = express.replace(fieldName, tempValue);
                }
            }
            // System-level substitutions from SystemEnv are applied after the field tokens and
            // before arithmetic evaluation.
            express = SystemEnv.getMySystemEnv(m_ProcessModel.getVisit()).getExpress(express);
            // Evaluated through the model's connection; isInt, set for Integer fields, is passed
            // through to the evaluation.
            Object value = MinDBUtil.exeArithmeticExpress(express, item.isInt(), m_ProcessModel.getConnName());
            // 栏位设定
            if (null != item.getField())
            {
                EditField itemfield = (EditField) item.getField();
                if (EditType.isBoolean(itemfield.getDisplayType()))
                {
                    // Boolean target fields store the result parsed by DBUtil.getBoolean from its
                    // text form.
                    value = new Boolean(DBUtil.getBoolean(value.toString()));
                }
                itemfield.setValue(value);
                // The panel is updated only when one is attached; the model field is set either
                // way.
                if (m_formEdit != null)
                    m_formEdit.setEditValue(itemfield.getName(
                ), itemfield.getValue());
            }

        }

    }

    /**
     * 如果载入栏位还栏位设定value
     */
    private void setValueExpress(String name)
    {
        // For a field in a nonzero group, expressions mentioning any group member are recomputed,
        // once for each member that matches. An expression naming two members therefore runs
        // twice. A field outside any group recomputes only the expressions that mention its own
        // name.
        int size = m_ProcessModel.getFields().size();
        //有多筆相同refgroup 且在refgroup一樣才執行
        EditField field = m_ProcessModel.getField(name);
        int lngRefGroup = field.getlngRefGroup();
        if (lngRefGroup != 0)
        {
            for (int i = 0; i < size; i++)
            {
                field = m_ProcessModel.getField2(i);
                if (field.getlngRefGroup() == lngRefGroup)
                {
                    String name2 = field.getName();
                    Vector colExpress = getValueCol(name2);
                    int count = colExpress.size();
                    if (count == 0)
                        continue;
                    setValueExpress(colExpress);
                }
            }
            return;
        }
        Vector colExpress = getValueCol(name);
        int count = colExpress.size();
        // No expression mentions this field, so nothing is recomputed.
        if (count == 0)
            return; //此栏位无用到value不动作
        setValueExpress(colExpress);
    }

    /**
     * 检查值后更新模型
     */
    public void updateData() throws ControlException
    {}

    /*
     * (non-Javadoc)
     *
     * @see java.beans.VetoableChangeListener#vetoableChange(java.beans.PropertyChangeEvent)
     */
    public void vetoableChange(PropertyChangeEvent e) throws PropertyVetoException
    {

        // Never vetoes. The property name selects the field, and a lookup value fills its
        // reference group through setDataValue. Any other value is stored, written to ctx and
        // shown on the panel. A blank value on a reference field then clears the group, and the
        // checked flag is reset so the next validation includes this field.
        String fieldName = e.getPropertyName();
        EditField field = m_ProcessModel.getField(fieldName);
        // 如果填的是字串去掉前后空白
        Object value = e.getNewValue();
        if (value instanceof String)
        {
            // Surrounding spaces are dropped, so "  abc " is stored as "abc".
            value = String.valueOf(value).trim();
        }
        // A lookup result carries its source table; key and display text come from the single row
        // or, for a table result, from row 0 only.
        if ((null != value) && (value instanceof ILookupModel))
        {
            AhTableModel tempModel = null;
            String strValue = "";
            int idkey = 0;
            //参照table单筆
            if (value instanceof DataRowModel)
            {
                strValue = ((DataRowModel) value).toString();
                idkey = ((DataRowModel) value).getKeyID();
            }
            //多筆
            if (value instanceof AhTableModel)
            {
                //得到选到第一筆
                DataRowModel dataRow = ((AhTableModel) value).changeDataRowModel(0);
                strValue = dataRow.toString();
                idkey = dataRow.getKeyID();
            }
            // This table supplies both the column values and the reference group used by
            // setDataValue.
            tempModel = ((ILookupModel) value).getTableModel();
            setDataValue(tempModel, idkey, strValue);
        }
        else
        {
            field.setValue(value);
            Env.putValue(ctx, fieldName, field.getValue(), field.getDisplayType());
            // This needs the panel; it is called without a null check.
            m_formEdit.setEditValue(field.getName(), field.getValue());
        }
        // For a lookup value, its toString result decides blankness. A blank reference field
        // clears every field in its group, itself included.
        if (((value == null) || (value.toString().trim().length() == 0))
                && (field.getDisplayType() == EditType.RefType))
        {
            clearLnkFieldValue(fieldName);
        }
        // Marks the field for revalidation by checkEditValue.
        field.setChecked(false);
    }

}
