/*
 * Holds one edit form's definition (its settings, SQL and list of EditField objects) and drives
 * loading, default filling, reference lookup and saving for that form. A model is built either by
 * copying a cached model from ModelManage or by reading the definition through EditFormDB; that
 * second path then runs setExpressNeed. Later calls (LoadData, fillEditValue, setDefaultValue,
 * saveItem) all work on the shared field vector from the base class. Several derived views are
 * built lazily from that vector and cached: expression field lists, EditFieldModel,
 * SimleFieldModel, FormListModel and the table list. initField, save, setFormWhere and setAhTable
 * drop some of these caches so the next getter rebuilds them. setCtx must run before the methods
 * that read m_ctx.
 */
package com.braleria.model.billModel;

import com.braleria.DB.editDB.EditFormDB;
import com.braleria.DB.utilDB.AOperationDB;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.CommPro;
import com.braleria.model.Util.EditLogicManger;
import com.braleria.model.Util.Env;
import com.braleria.model.Util.IEditPanel;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.Misc;
import com.braleria.model.Util.ModelManage;
import com.braleria.model.Util.PLAFFile;
import com.braleria.model.Util.SystemEnv;
import com.braleria.model.baseModel.ABaseModel;
import com.braleria.model.baseModel.ADataSourceModel;
import com.braleria.model.baseModel.AhTableModel;
import com.braleria.model.baseModel.DataSourceConstant;
import com.braleria.model.baseModel.EditType;
import com.braleria.model.baseModel.ModelConstant;
import com.braleria.model.baseModel.ModelUtil;
import com.braleria.model.dataCheck.DataChckRule;
import com.braleria.model.dataCheck.DataCheckModel;
import com.braleria.model.dataCheck.EditActionModel;
import com.braleria.model.dataModel.AhColumnSelect;
import com.braleria.model.dataModel.AhTable;
import com.braleria.model.dataModel.ToolBarModel;
import com.braleria.model.designFIle.AhDesignFileModel;
import com.braleria.model.extModel.AhColumnLayerRules;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.listModel.ListColModel;
import com.braleria.model.refAndFind.ReferenceModel;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * Most search helpers scan getFields() in order and return the first match or null, so duplicate
 * names, titles or keys resolve to the earliest field. The fieldItem member is reused as a scratch
 * variable by many loops, so after any of them it holds whatever field was visited last.
 */
public class FormModel extends ABaseModel
{
    /**
     * 引用主键
     */
    private int m_refID = 0;
    /**
     * 一对多表格信息模型，包括主表与从表信息
     */
    protected FormListModel billFieldModel;
    /**
     * 保存当前记录字段属性模型
     */
    private EditFieldModel editFieldModel;
    /**
     * 简单字段模型
     */
    protected SimleFieldModel m_simpleModel;
    /**
     * 保存当前字段
     */
    private EditField fieldItem;
    /**
     * 引用系统 ID
     */
    private int m_idSystemRef = 0;
    /**
     * 引用名称
     */
    private String m_refName = "";
    /**
     * 批量增加的条件表达式
     */
    private String m_BatchAddCondition = " ";
    /**
     * 表单对应的数据库表名
     */
    protected String m_tableName = " ";
    /**
     * Compared with ModelConstant.EDITTYPE_TREE in initFieldModel to set each new field's tree
     * flag. Set it through setTypeEdit or initModel before fields are built, or the flag is
     * computed from the old value.
     */
    private int m_typeEdit = 0;
    private int m_idSystem = 0;//系统ID
    /**
     * 保存当前系统是否保存操作日志；默认不保存
     */
    private boolean m_isSaveLog = false;
    /**
     * 是否重新查询数据
     */
    private boolean m_isRepeatLoadData = false;
    /**
     * 是否从用户管理连过来，如果是连过来的编辑面板上的确定应该读取持久化系统类
     */
    private boolean m_isReportUserConnect = false;

    /**
     * 连续增加
     */
    private boolean m_isContinute = true;
    /**
     * 保存当前点击次数
     */
    private int m_lngClickCount;
    /**
     * 保存当前字段条件询问
     */
    private Vector m_fieldCondtions;
    /**
     * 保存当前字段可用属性表达式
     */
    private Vector m_fieldEnable;
    /**
     * 保存当前字段隐藏属性表达式
     */
    private Vector m_fieldVisible;
    /**
     * 保存当前字段数值属性表达式
     */
    private Vector m_fieldValue;
    /**
     * 保存当前字段最大值属性表达式
     */
    private Vector m_fieldMaxExpress;
    /**
     * 保存当前字段最小值属性表达式
     */
    private Vector m_fieldMinExpress;
    /**
     * 是否强制校验
     */
    protected boolean m_isCheckForce = false;
    /**
     * Shared instance whose getFields(fieldID, systemID) is checked in setExpressNeed; a field
     * with any action items gets one extra need count.
     */
    private EditActionModel m_EditActionModel = EditActionModel.getEditActionModel();
    /**
     * 获取此系统的IVisit接口
     */
    protected IVisit m_visit = null;
    /**
     * 获取此系统的属性Properties
     */
    protected Properties m_ctx = null;
    /**
     * 保存当前基本编辑字段条件
     */
    private String m_strCondition = " ";

    /**
     * 保存当前单据的菜单ID
     */
    private int m_idMenu = 0;
    /**
     * 保存当前单据的用户编辑,是否为系统参数编辑.
     */
    private boolean m_isSystemParaEdit = false;

    /**
     * 保存当前的表格的表结构信息.
     */
    protected AhTable m_ahTable = null;
    /**
     * 保存当前数据源的表结构信息..
     */
    private Vector tables = null;
    /**
     * 是否已经设置了主键.
     */
    protected boolean m_isSetKey = false;
    /**
     * 工具条对象属性
     */
    private ToolBarModel m_toolbarmodel = null;
    /**
     * 保存当前记录的合法性校验模型..
     */
    private DataCheckModel m_dataCheckModel = DataCheckModel.getDataCheckModel();
    /**
     * 保存当前记录的数据规则..
     */
    private Vector m_dataRules = null;
    /**
     * 保存当前连接对象..
     */
    private int m_connID = 0;
    /**
     * Distinct from m_toolbarmodel above: setToolbarModel and getToolbarModel use this member,
     * while setToolbarMdel writes the other one.
     */
    private ToolBarModel m_toolbarModel;
    private int m_idRootSystem = 0;
    /**
     * Root system and root menu IDs are only stored and returned here through their setters and
     * getters.
     */
    private int m_idRootMenu = 0;
    
    /**
     * Builds a ready form for edit ID and system ID. The visit has to be assigned first, because
     * cloneMeObject and the field setup read it through getVisit.
     */
    public FormModel(int editID, int idSystem, IVisit visit)
    {
        super();
        m_visit = visit;
        setKeyID(editID);
        setSystemID(idSystem);
        //1 先从数据缓冲中取数据,如果有则克隆一个;
        //2 如果没有，则从数据库中初始化
        boolean isTrue = cloneMeObject();
        // No cached model was found: load the form settings, empty the field list, load the fields
        // from the database, then count expression dependencies. The cached path skips
        // setExpressNeed and keeps whatever need values the cloned fields carry.
        if (!isTrue)
        {
            initModel();
            clearAllField();
            EditFormDB.initField(this, true);
            setExpressNeed();
        }//end !isTrue
    }

    /**
     * 构造方法--- 构造一个编辑窗体对象.
     */
    public FormModel()
    {
        super();
        strName = "Edit_";
        strTitle = "编辑_";

    }
    /**
     * Takes every stored form setting and passes it unchanged to initModel, where the values are
     * stored and a non-positive connection ID is replaced by -1.
     */
    public FormModel(
        int idkey,
        String name,
        String title,
        int parentID,
        String typeCode,
        int typeDataSource,
        String wholeSQL,
        String memo,
        String tableName,
        int typeEdit,
        String formWhere,
        boolean isSaveLog,
        boolean isRepeatLoadData,
        int idSystem,
        boolean isCheckForce,
        String strCondition,
        int idMenu,
        int refID,
        int idSystemRef,
        String refName,
        String BatchAddCondition,
        boolean isSystemParaEdit,
        boolean isContinute,
        int idConn,
        String content)
    {
        super();
        initModel(
            idkey,
            name,
            title,
            parentID,
            typeCode,
            typeDataSource,
            wholeSQL,
            memo,
            tableName,
            typeEdit,
            formWhere,
            isSaveLog,
            isRepeatLoadData,
            idSystem,
            isCheckForce,
            strCondition,
            idMenu,
            refID,
            idSystemRef,
            refName,
            BatchAddCondition,
            isSystemParaEdit,
            isContinute,
            idConn,
            content);
    }
    /* 
     * @see com.braleria.model.baseModel.ABaseModel#ClearFixCondtion()
     */
    public void ClearFixCondtion()
    {

    }
    /**
     * Loads the current record for the form and returns what EditFormDB.loadEditData reports. A
     * positive key value wraps the form SQL as "select * from (SQL) a where KEYCOL=n". Otherwise
     * the wrapper filters by the form condition after default values and expressions are resolved.
     * SQL errors are rethrown; any other failure is logged and "" is returned.
     */
    public String LoadData() throws SQLStatementException
    {
        String changeValue = "";
        try
        {
            String strSQL = getWholeSQL();
            String strValue =
                SystemEnv.getMySystemEnv(getVisit()).getDefaultValue(getCondition(), this, null, false);
            strValue = SystemEnv.getMySystemEnv(getVisit()).getExpress(strValue);
            Object tempValue = getKeyField().getValue();
            String colName = getKeyField().getEditColumName();
            int value = 0;
            // The key value may arrive as any type; parsing through Double lets "12.0" become 12,
            // while a null value leaves 0 and selects the condition branch.
            if (null != tempValue)
            {
                value = new Double(tempValue.toString()).intValue();
            }
            // Example: key column ID with value 7 and form SQL "select * from T" gives "select *
            // from (select * from T) a where ID=7".
            if (value > 0)
            {
                strSQL =
                    new StringBuffer("select * from (")
                        .append(strSQL)
                        .append(") a where ")
                        .append(colName)
                        .append("=")
                        .append(value)
                        .toString();
            }
            else
            {
                // With no key value the resolved condition is appended as is. A blank condition
                // comes back from getCondition as " ", which leaves a bare "where" clause.
                strSQL =
                    new StringBuffer("select * from (")
                        .append(strSQL)
                        .append(") a where ")
                        .append(strValue)
                        .toString();
            }
            // The key value goes along with the SQL so the database layer knows which record was
            // asked for (0 when loading by condition).
            changeValue = EditFormDB.loadEditData(this, strSQL, value);
        }
        catch (SQLStatementException e)
        {
            throw e;
        }
        catch (Exception ex)
        {
            // Also catches a NullPointerException when no field is marked as key, because
            // getKeyField then returns null.
            Log.error("repeatLoadData", ex);
        }
        return changeValue;
    }

    /**
     * Appends to m_dataRules, which starts as null; getDataRules replaces that vector with a new
     * one on every call.
     */
    public void addDataRules(DataChckRule obj)
    {
        m_dataRules.add(obj);
    }
    /**
     * Appends the field at the end of the shared field list without clearing any cached expression
     * vectors or field models.
     */
    public void addRow(EditField field)
    {
        getFields().add(field);
    }

    /**
     * 检查文件或图片型字段是否设置了数据库表和数据库字段.
     * @exception Exception
     */
    protected void checkFile() throws Exception
    {
        // An empty field list passes at once. Otherwise each field is cast to EditField, so a
        // non-EditField entry in the list raises ClassCastException.
        int size = getFields().size();
        if (size == 0)
            return;
        for (int i = 0; i < size; i++)
        {
            Object obj = getFields().get(i);
            fieldItem = (EditField) obj;
            // Only file, file-select and image display types are checked; other types may leave
            // table and column blank.
            if ((EditType.File == fieldItem.getDisplayType()
                || EditType.FileSelect == fieldItem.getDisplayType()
                || EditType.Image == fieldItem.getDisplayType()))
            {
                // Either a blank table or a blank column name is enough to fail, and the message
                // names the field by its title.
                if (fieldItem.getTable().trim().length() == 0
                    || fieldItem.getColumnName().trim().length() == 0)
                {
                    String message =
                        new StringBuffer()
                            .append("字段【")
                            .append(fieldItem.getTitle())
                            .append(
                                "】是文件或图片型的字段未设置【数据库表】和【数据库字段】")
                            .toString();
                    throw new Exception(message);
                }
            }//if 70 73 71

        }//for size

    }

    /**
     * Runs after checkUnik in saveItem, so by then at most one key exists and getKeyField returns
     * that single field.
     */
    protected void checkItem() throws Exception
    {

        if (null == getKeyField())
        {
            throw new Exception(BundleData.getString("未设置主键！"));
        }
        String name = getKeyField().getEditColumName();
        if (null == name || name.trim().length() == 0)
        {
            throw new Exception(BundleData.getString("主键应设置数据库字段！"));

        }
        // A key field that belongs to a reference group (group number above 0) is rejected. Group
        // 0 or below means the key has no reference.
        if (null != getKeyField() && getKeyField().getlngRefGroup() > 0)
        {
            throw new Exception(BundleData.getString("主键不能设置参考！"));

        }

    }

    /**
     * 检查集成的对象字段
     */
    protected void checkJVOO() throws Exception
    {

    }
    /**
     * Refuses the title "参考" and the name "ReferenceFrom" (both case-insensitive), so a form must
     * be renamed before it is saved. Error code 2000 goes with both.
     */
    protected void checkNameTitle() throws SQLStatementException
    {
        if (getTitle().equalsIgnoreCase("参考"))
        {
            throw new SQLStatementException(BundleData.getString("请输入本编辑的标题"), 2000);
        }
        if (getName().equalsIgnoreCase("ReferenceFrom"))
        {
            throw new SQLStatementException(
                BundleData.getString("请输入本编辑的名称，应只用字母不用汉字"),
                2000);
        }
    }
    /**
     * Counts fields flagged as key. Exactly one passes and returns 1; zero or two or more keys
     * throw. An empty field list returns 0 without throwing, and checkItem then fails on the
     * missing key.
     */
    protected int checkUnik() throws Exception
    {

        int size = getFields().size();
        int count = 0;
        if (size == 0)
            return 0;
        for (int i = 0; i < size; i++)
        {
            Object obj = getFields().get(i);
            fieldItem = (EditField) obj;
            if (null != fieldItem && fieldItem.isKey())
                count++;
        }
        // Example: fields ID(key), NAME, CODE(key) give a count of 2, so this throws.
        if (count != 1)
        {
            throw new Exception(BundleData.getString("应有唯一一个主键！"));
        }
        return count;

    }

    /**
     * 文件方式关闭,恢复文件为原来文件. 
     */
    public void clearExcleFile()
    {
        
    }

    /**
     * Copies each cached field with cloneMeNew and gives every copy this model's visit, so the
     * copies and the cached fields are separate objects.
     */
    private void cloneFields(FormModel oldModel)
    {
        int size = oldModel.getFields().size();
        for (int i = 0; i < size; i++)
        {
            EditField oldField = oldModel.getField2(i);
            // getField2 returns null for an entry that is not an EditField, so the cached list
            // must hold EditField entries only, or this line throws.
            EditField newField = oldField.cloneMeNew();
            newField.setVisit(getVisit());
            getFields().add(newField);
        }
    }

    /**
     * 先使用key,system查询缓冲，如果不为空，则克隆到当前model
     * @return 查询是否成功
     */
    private boolean cloneMeObject()
    {
        // Looks up a model already held by ModelManage for the same system and key.
        FormModel oldModel = ModelManage.getFormModel(getSystemID(), getKeyID());
        // A cache miss is printed to standard output and returns false, which sends the
        // constructor down the database path.
        if (oldModel == null)
        {
            System.out.println("----FormModel=null --idSystem="
                + getSystemID()
                + "---idkey="
                + getKeyID());
            return false;
        }
        else
        {
            // A cache hit also records an edit-log entry through AOperationDB.saveEditLog and
            // keeps its return value as the open count that getClickCount reports.
            m_lngClickCount =
                AOperationDB.saveEditLog(getSystemID(), getKeyID(),getVisit());
            setConnID(oldModel.getConnID());
            setContinute(oldModel.isContinute());
            setCheckForce(oldModel.isCheckForce());
            setSystemParaEdit(oldModel.isSystemParaEdit());
            setSystemID(oldModel.getSystemID());
            setSaveLog(oldModel.isSaveLog());
            setRepeatLoadData(oldModel.isRepeatLoadData());
            setTypeCode(oldModel.getTypeCode());
            setTypeEdit(oldModel.getTypeEdit());
            setTypeDataSource(oldModel.getTypeDataSource());
            setKeyID(oldModel.getKeyID());
            setMemo(oldModel.getMemo());
            setName(oldModel.getName());
            setParentID(oldModel.getParentID());
            setWholeSQL(oldModel.getWholeSQL());
            setFormWhere(oldModel.getFormWhere());
            setTitle(oldModel.getTitle());
            setTableName(oldModel.getTableName());
            setCondition(oldModel.getCondition());
            setSystemIDRef(oldModel.getSystemIDRef());
            setRefName(oldModel.getRefName());
            setRefID(oldModel.getRefID());
            setBatchAddCondition(oldModel.getBatchAddCondition());
            // Settings are copied before the fields, but the menu ID, report-user flag and the
            // cached views are not copied from the old model.
            cloneFields(oldModel);
        }

        return true;
    }

    /**
     * 解释属性中的内容.
     * @param String 内容参数.
     */
    private void explainContent(String value)
    {
        // Null or blank content has no segments and is ignored.
        if (value == null || value.trim().length() == 0)
        {
            return;
        }
        String content = value.trim();
        // Segments are separated by "###"; for example "fileName=a###createor=b" yields
        // "fileName=a" and then "createor=b".
        String split = "###";
        String segment;
        // The test uses indexOf > 0, so content starting with "###" is not split; the whole string
        // goes to explainField as one segment.
        while (content.indexOf(split) > 0)
        {
            int index = content.indexOf(split);
            segment = content.substring(0, index);
            content = content.substring(index + split.length());
            explainField(segment);
        }
        // The part after the last separator (or the whole string when none exists) is handled
        // here.
        explainField(content);
    }

    /**
     * Recognises the "fileName=" and "createor=" prefixes, but neither branch stores anything;
     * other segments are ignored.
     */
    private void explainField(String segment)
    {

        if (segment.startsWith("fileName="))
        { //file        	
        }

        else if (segment.startsWith("createor="))
        { //作者

        }
    }
    /**
     * 弹出框中填写数据
     * @param nameitem
     * @param value
     * @return
     */
    public StringBuffer fillEditValue(
        String nameitem,
        String value,
        ReferenceModel model,
        String refName,
        String refKeyValue)
    {
        // Handles a value typed into the popup for field nameitem and returns a string built from
        // the value and disable expressions for the page. "#MUIT#" means the lookup matched
        // several rows; an empty result means it matched none. getField must find the field: a
        // null return throws on the next line.
        StringBuffer buf = new StringBuffer();
        Map ValueExpress = new HashMap(2);
        EditField field = getField(nameitem);
        // 根据列号查看表表达式和默认值；
        if (field.getDisplayType() == EditType.RefType
            && (field.getRefType() != ModelConstant.REFTYPE_COMBOX))
        {
            // 返回大于1 表示：表中满足条件的有多条数据
            // 返回等于1 表示：表中满足条件的有一条数据
            // 返回等于0 表示：表中满足条件的没有数据
            int size =
                setAjaxRefValue(value, model, ValueExpress, field, " ", refName, refKeyValue);
            // Only reference fields that are not combo boxes do a lookup. setAjaxRefValue returns
            // 1 after filling the group, so only the 0 and more-than-1 cases stop here.
            if (size > 1)
            {
                return new StringBuffer("#MUIT#");
            }
            else if (size == 0)
            {
                return buf;
            }
        }
        // Collects the names of this field and the fields sharing its reference group; a
        // non-reference field yields an empty list.
        Vector contexts = getContexts(field);
        // The new value goes into the context first, so the condition and value expressions
        // evaluated next see it.
        Env.putValue(getCtx(), field.getName(), field.getValue(), field.getDisplayType());
        // 更改的字段的条件；
        EditLogicManger.changeEditCondition(field, getCtx(), this);
        // 根据字段判断他人必需表达式；
        EditLogicManger.changeEditValue(
            contexts,
            getCtx(),
            this,
            null,
            0,
            ValueExpress,
            0,
            null,
            new Vector(2));
        Map DisableExpress = new HashMap(2);
        // Turns the value map (entries keyed by field name) and an empty disable map into the
        // single string returned to the caller.
        String returnvalue = Misc.getExpressDisable(ValueExpress, DisableExpress, getFields());
        ValueExpress = null;
        DisableExpress = null;
        return buf.append(returnvalue);

    }
    /**
     * Same flow as the popup version but starts from a row model the caller has already chosen, so
     * no lookup and no multiple-match result. It also skips changeEditCondition and copies all
     * field values into the context afterwards.
     */
    public StringBuffer fillEditValue(AhTableModel tableModel, EditField field)
    {
        StringBuffer buf = new StringBuffer();
        Map ValueExpress = new HashMap(2);
        // 根据列号查看表表达式和默认值；
        if ((field.getDisplayType() == EditType.RefType)
            && (field.getRefType() != ModelConstant.REFTYPE_COMBOX))
        {
            // Fills this field and its reference group from the chosen row; a null table model
            // leaves the values unchanged.
            setDataValue(tableModel, ValueExpress, field);

        }
        Vector contexts = getContexts(field);
        Env.putValue(getCtx(), field.getName(), field.getValue(), field.getDisplayType());
        EditLogicManger.changeEditValue(
            contexts,
            getCtx(),
            this,
            null,
            0,
            ValueExpress,
            0,
            null,
            new Vector(2));
        // Copies every field value into m_ctx after the expressions have run, so later expressions
        // see the updated values.
        EditUtil.fillValueToCtx(getFields(), m_ctx);
        Map DisableExpress = new HashMap(2);
        String refvalue = Misc.getExpressDisable(ValueExpress, DisableExpress, getFields());
        ValueExpress = null;
        DisableExpress = null;
        return buf.append(refvalue);
    }
    /**
     * When the layer rule for this form is automatic, gives the first field that has a layer tip
     * the next code from AhColumnLayerRules and pushes it to the panel if one is given. SQL errors
     * from code generation propagate.
     */
    public void fillNextCode(String value, IEditPanel m_formEdit) throws SQLStatementException
    {
        // A form whose rule is not automatic keeps its codes unchanged.
        boolean isAuto =
            AhColumnLayerRules.getMyObject().getLayerRule(getKeyID(), getSystemID()).isAuto();
        if (!isAuto)
        {
            return;
        }
        int size = getFieldCount();
        for (int i = 0; i < size; i++)
        {
            EditField field = getField2(i);
            int idField = field.getKeyID();
            String tip = AhColumnLayerRules.getEditFieldTip(idField, getSystemID()).trim();
            // Fields without a tip are skipped; the trim means a tip of only spaces also counts as
            // none.
            if (tip.length() <= 0)
                continue;
            if (null == value || value.trim().length() == 0)
            {
                value = String.valueOf(field.getValue());
            }
            String table = getTableName();
            String keyName = field.getEditColumName();
            try
            {
                String code =
                    AhColumnLayerRules.getNextCode(
                        idField,
                        "",
                        table,
                        keyName,
                        field.getSystemID(),
                        field.getVisit(),
                        this);
                field.setValue(code);
                if (null != m_formEdit)
                {
                    m_formEdit.setEditValue(field.getName(), code);
                }
            }
            catch (SQLStatementException ex)
            {
                throw ex;
            }

            // Only the first field with a tip gets a code, even if several fields have tips.
            break;
        }
    }
    /**
     * Drops references to fields, cached vectors, sub-models, visit and context before the base
     * class finalizer runs.
     */
    protected void finalize() throws Throwable
    {
        fieldItem = null;
        m_fieldEnable = null;
        m_fieldVisible = null;
        m_fieldValue = null;
        m_fieldCondtions = null;
        m_fieldMaxExpress = null;
        m_fieldMinExpress = null;
        billFieldModel = null;
        editFieldModel = null;
        m_simpleModel = null;
        m_EditActionModel = null;
        m_visit = null;
        m_ctx = null;
        super.finalize();
    }
    /**
     * 取批量增加条件
     */
    public String getBatchAddCondition()
    {
        // Null or blank becomes a single space, so callers always get a non-null string.
        if (null == m_BatchAddCondition || m_BatchAddCondition.trim().length() == 0)
        {
            return " ";
        }
        return m_BatchAddCondition;
    }

    /**
     * 返回基本字段模型
     * @return 基本字段模型
     */
    public FormListModel getBillFieldModel()
    {
        // Built once and linked to the live field list; initField refreshes the same instance
        // instead of replacing it.
        if (billFieldModel == null)
        {
            billFieldModel = new FormListModel(this.getConnName());
            billFieldModel.setFields(getFields());
            billFieldModel.fireTableDataChanged();
        }
        return billFieldModel;
    }
    /**
     * Returns a query with the form's columns and no rows. The SQL is filtered by the resolved
     * condition when that is non-blank and then wrapped again with "where 1=2". Example: SQL
     * "select * from T" and condition "A=1" give "select * from (select * from (select * from T) a
     * where A=1) a where 1=2".
     */
    public String getCheckSQL()
    {
        String strSQL = getWholeSQL();
       
        String strValue =
            SystemEnv.getMySystemEnv(getVisit()).getDefaultValue(getCondition(), this, null, false);
            strValue = SystemEnv.getMySystemEnv(getVisit()).getExpress(strValue);
        if (strValue.trim().length() > 0)
        {
            strSQL =
                new StringBuffer("select * from (")
                    .append(strSQL)
                    .append(") a where ")
                    .append(strValue)
                    .toString();
        }
        return new StringBuffer("select * from (").append(strSQL).append(") a where 1=2").toString();
    }
    /**
     * 返回单据打开的次数
     */
    public int getClickCount()
    {
        return m_lngClickCount;
    }

    /**
     * Returns the first field whose display type is BigString, or null when none exists.
     */
    public EditField getClobField()
    {
        int size = getFields().size();
        for (int i = 0; i < size; i++)
        {
            Object obj = getFields().get(i);
            if (obj instanceof EditField)
            {
                EditField field = (EditField) obj;
                if (field.getDisplayType() == EditType.BigString)
                {
                    return field;
                }
            }
        }
        return null;

    }
    /**
     * Returns the first field flagged as a layer (code) field, or null. getField2 returns null for
     * a non-EditField entry, and this loop would then throw.
     */
    public EditField getCodeField()
    {
        int size = getFields().size();
        for (int i = 0; i < size; i++)
        {
            EditField field = getField2(i);
            if (field.isLayer())
                return field;
        }
        return null;
    }
    public ListColModel getColModel()
    {
        return null;
    }

    /**
     * 返回当前基本字段条件
     */
    public String getCondition()
    {
        // Normalises null or blank to a single space and stores it, so the condition is never null
        // after this call.
        if (null == m_strCondition || m_strCondition.trim().length() == 0)
        {
            m_strCondition = " ";
        }
        return m_strCondition;

    }
    /**
     * Narrows the cached condition fields to those whose condition text contains the given context
     * string, case-sensitive.
     */
    public Vector getConditionExpressFields(String context)
    {
        Vector contextEnable = new Vector(10);
        Vector buttonEnables = getCondtionExpressField();
        int size = buttonEnables.size();
        EditField fieldItem;
        for (int i = 0; i < size; i++)
        {
            fieldItem = (EditField) buttonEnables.elementAt(i);
            String express = fieldItem.getCondition();
            if (null != express && express.trim().length() > 0 && express.indexOf(context) > -1)
            {
                contextEnable.add(fieldItem);
            }
        }
        return contextEnable;
    }
    /**
     * Reads the value of the first field whose property ID is the condition column. A missing
     * field gives "", and a null value is caught and also gives "".
     */
    public String getConditionValue()
    {
        int size = getFields().size();
        String value = "";
        for (int i = 0; i < size; i++)
        {
            EditField field = getField2(i);
            if (field.getPropertyID() == ModelConstant.PROPERTY_CONDITION_COL)
            {
                try
                {
                    value = field.getValue().toString();
                }
                catch (Exception ex)
                {

                }
                return value;
            }
        }
        return value;
    }

    /**
     * Built on the first call and cached until initField clears it. Every field gets its whole
     * condition set here, but only fields whose condition contains "@" or "#" after position 0 are
     * cached and get the expanded form from getExpress2.
     */
    public Vector getCondtionExpressField()
    {
        if (null == m_fieldCondtions)
        {
            m_fieldCondtions = new Vector(10);
            int size = getFieldCount();
            for (int i = 0; i < size; i++)
            {
                fieldItem = getField2(i);
                String express = fieldItem.getCondition();
                // The checks use indexOf > 0, so a marker at the very start of the condition alone
                // does not mark the field as dependent.
                if (null != express
                    && express.trim().length() > 0
                    && (express.indexOf("@") > 0 || express.indexOf("#") > 0))
                {
                    String value = SystemEnv.getMySystemEnv(getVisit()).getExpress2(express);
                    fieldItem.setWholeConditon(value);
                    m_fieldCondtions.add(fieldItem);
                }
                else
                {
                    fieldItem.setWholeConditon(express);
                }
            }
        }
        return m_fieldCondtions;
    }

    /**
     * 返回连接对象ID
     */
    public int getConnID()
    {
        // A connection ID of 0 or less (initModel stores -1 for those) is resolved again from the
        // connection name and then cached.
        if (m_connID <= 0)
        {
            m_connID = CommPro.getConnID(getConnName());
        }
        return m_connID;
    }

    public String getConnName()
    {
        return CommPro.getTypeDataBase(m_connID);

    }
    /**
     * Always returns an empty string; the separator variable is not used.
     */
    public String getContent()
    {
        StringBuffer content = new StringBuffer();
        String split = "###";

        return content.toString();
    }
    /**
     * Returns the names of every field that is the given field or shares its positive reference
     * group. Example: fields A and B in group 3 and C in group 0 give [A, B] for A. A
     * non-reference field returns an empty vector.
     */
    protected Vector getContexts(EditField fieldItem)
    {
        Vector contexts = new Vector(2);
        if (fieldItem.getDisplayType() != EditType.RefType)
        {
            return contexts;
        }
        int size = getFieldCount();
        EditField field;
        int lngRefGroup = fieldItem.getlngRefGroup();
        for (int i = 0; i < size; i++)
        {
            field = getField2(i);
            // Group 0 or below never links fields, so such a field matches only itself through its
            // key ID.
            if ((lngRefGroup == field.getlngRefGroup() && lngRefGroup > 0)
                || field.getKeyID() == fieldItem.getKeyID())
            {
                contexts.add(field.getName());
            }
        }
        return contexts;
    }

    /**
     * 返回环境变量
     * @return 环境变量内容
     */
    public Properties getCtx()
    {
        return m_ctx;
    }

    /**
     * Always 0 for this model.
     */
    public int getDataRowCount(String value)
    {
        return 0;
    }
    /**
     * Every call leaves m_dataRules as a new empty vector. In design mode with no rules loaded yet
     * it also asks the check model for all edits of this form, but that result is not kept.
     */
    public Vector getDataRules()
    {
        if (PLAFFile.isDesign() && null == m_dataRules)
        {
            m_dataRules = new Vector(2);
            m_dataCheckModel.getAllEdit(getKeyID(), getSystemID());
        }
        else
        {
            m_dataRules = new Vector(2);
        }

        return m_dataRules;
    }
    public Vector getDelFields()
    {
        return m_dataCheckModel.getDelFields(getKeyID(), getSystemID());
    }
    /**
     * Collects only fields marked to be shown; the isBody flag is not used.
     */
    public FormFieldModel getDesignFieldModel(boolean isBody)
    {
        FormFieldModel fromFieldModel = new FormFieldModel();
        int size = getFieldCount();
        EditField fieldItem;
        for (int i = 0; i < size; i++)
        {
            fieldItem = getField2(i);
            if (fieldItem.isShow())
            {
                fromFieldModel.addField(fieldItem);
            }
        }

        return fromFieldModel;
    }
    /**
     * Same as the previous method but also limited to one group ID.
     */
    public FormFieldModel getDesignFieldModel(boolean isBody, int groupID)
    {
        FormFieldModel fromFieldModel = new FormFieldModel();
        int size = getFieldCount();
        EditField fieldItem;
        for (int i = 0; i < size; i++)
        {
            fieldItem = getField2(i);
            if (fieldItem.getGroupFieldID() == groupID && fieldItem.isShow())
            {
                fromFieldModel.addField(fieldItem);
            }
        }

        return fromFieldModel;
    }

    public Vector getEditCheck()
    {
        return m_dataCheckModel.getEditCheck(getKeyID(), getSystemID());
    }
    /**
     * Looks up a field by edit column name, ignoring case; fields whose edit column is null are
     * skipped.
     */
    public EditField getEditFieldCol(String ColName)
    {
        int size = getFields().size();
        for (int i = 0; i < size; i++)
        {
            Object obj = getFields().get(i);
            if (obj instanceof EditField)
            {
                EditField field = (EditField) obj;
                if (null != field.getEditColumName()
                    && field.getEditColumName().equalsIgnoreCase(ColName))
                {
                    return field;
                }
            }
        }
        return null;
    }
    /**
     * Built once from the current fields, the table name and the connection name; initField and
     * save clear it so it is rebuilt after fields change.
     */
    public EditFieldModel getEditFieldModel()
    {
        if (editFieldModel == null)
        {
            editFieldModel = new EditFieldModel(m_tableName, "", getConnName());
            EditField field;
            int size = getFieldCount();
            for (int i = 0; i < size; i++)
            {
                field = getField2(i);
                editFieldModel.addField(field);
            }
        }
        return editFieldModel;
    }
    /**
     * Builds a query with no rows over the form table from the edit column names. Example: edit
     * columns "ID", "NAME" and one blank give "select ID,NAME from T where 1=2".
     */
    public String getEditSQL()
    {
        String tableName = getTableName();
        StringBuffer columns = new StringBuffer();
        Vector fields = getFields();
        String column;
        int size = fields.size();
        for (int i = 0; i < size; i++)
        {
            column = getField2(i).getEditColumName();
            // Fields with a blank edit column, such as the " " set by setFieldAndLocal for
            // unmatched fields, are left out. A null column would throw here.
            if (column.trim().length() > 0)
            {
                if (columns.length() == 0)
                {
                    columns.append(column);
                }
                else
                {
                    columns.append(",").append(column);
                }
            }
        }
        String sql =
            new StringBuffer("select ")
                .append(columns)
                .append(" from ")
                .append(tableName)
                .append(" where 1=2")
                .toString();
        return sql;
    }
    /**
     * Returns the integer value of the first edit-type property field. A missing field, null value
     * or non-integer text such as "2.5" all give 0.
     */
    public int getEditTypeValue()
    {
        int size = getFields().size();
        int value = 0;
        for (int i = 0; i < size; i++)
        {
            EditField field = getField2(i);
            if (field.getPropertyID() == ModelConstant.PROPERTY_EDITTYPE_COL)
            {
                try
                {
                    value = Integer.parseInt(field.getValue().toString());
                }
                catch (Exception ex)
                {

                }
                return value;
            }
        }
        return value;
    }

    /**
     * Caches the fields whose whole enable logic is non-blank; initField resets it to null so the
     * next call rebuilds it.
     */
    public Vector getEnableExpressField()
    {
        if (null == m_fieldEnable)
        {
            m_fieldEnable = new Vector(10);
            int size = getFieldCount();
            for (int i = 0; i < size; i++)
            {
                fieldItem = getField2(i);
                String express = fieldItem.getWholeEnableLogic();
                if (null != express && express.trim().length() > 0)
                {
                    m_fieldEnable.add(fieldItem);
                }
            }
        }
        return m_fieldEnable;
    }
    /**
     * Filters the cached enable fields to those whose logic contains the context string,
     * case-sensitive.
     */
    public Vector getEnableExpressFields(String context)
    {
        Vector contextEnable = new Vector(10);
        Vector buttonEnables = getEnableExpressField();
        int size = buttonEnables.size();
        EditField fieldItem;
        for (int i = 0; i < size; i++)
        {
            fieldItem = (EditField) buttonEnables.elementAt(i);
            String express = fieldItem.getWholeEnableLogic();
            if (null != express && express.trim().length() > 0 && express.indexOf(context) > -1)
            {
                contextEnable.add(fieldItem);
            }
        }
        return contextEnable;
    }
    /**
     * 文件方式打开
     */
    public File getExcleFile()
    {
        return null;
    }
    /**
     * 文件方式打开2
     */
    public File getExcleFile2()
    {
        return null;
    }

    /**
     * 简单解释参考字段的参数表达式
     */
    public String getExpressValue(String express)
    {
        // Expands an expression: system values are first resolved by getExpress, then each
        // "@name@" is replaced with the current value of the field with that name.
        String returnValue = express;
        returnValue = SystemEnv.getMySystemEnv(getVisit()).getExpress(returnValue);
        // 参数表达式
        int index = express.indexOf("@");
        // Without any "@" the resolved text is returned as is.
        if (index < 0)
            return returnValue;
        String paraExpress = express.trim();
        // Parsing runs on the raw expression from its first "@", while replacements go into the
        // already resolved text.
        paraExpress = paraExpress.substring(index);
        int count = 0;
        while (paraExpress.length() > 0)
        {
            index = paraExpress.indexOf("@");
            // 找到下一个"@"
            int index2 = paraExpress.indexOf("@", index + 1);
            String para = "";
            // Example: "@X@ and b=@Y@" gives para X, leaving " and b=@Y@", then para Y; a lone
            // unmatched "@" ends the loop.
            if (index2 > 0)
            {
                para = paraExpress.substring(index + 1, index2);
                // 截取剩余参数表达式字符串
                paraExpress = paraExpress.substring(index2 + 1);
                EditField field = null;

                // getField returns null for an unknown name, so each "@name@" must name an
                // existing field.
                field = getField(para);
                String tempValue = "";
                if (field.getValue() != null)
                {
                    tempValue = field.getValue().toString();
                }
                String tempValue2 = new StringBuffer("@").append(para).append("@").toString();
                // replaceAll treats both its arguments as a regular expression and a replacement
                // pattern, so "$" or "\" in a field value changes the result.
                returnValue = returnValue.replaceAll(tempValue2, tempValue);
            }
            else
            {
                paraExpress = "";
            }
            // Stops after at most 21 passes, which caps the number of parameters replaced.
            if (++count > 20)
                break;
        }
        return returnValue;
    }

    /**
     * Name match ignores case; the first matching field wins and null is returned when none
     * matches.
     */
    public EditField getField(String name)
    {
        int size = getFields().size();
        for (int i = 0; i < size; i++)
        {
            Object obj = getFields().get(i);
            if (obj instanceof EditField)
            {
                EditField field = (EditField) obj;
                if (field.getName().equalsIgnoreCase(name))
                {
                    return field;
                }
            }
        }
        return null;
    }
    /**
     * Returns null for a negative or too large index and for an entry that is not an EditField,
     * instead of throwing.
     */
    public EditField getField2(int index)
    {
        if(index<0 || index >=getFields().size() ||getFields().size()==0 )return null;
        Object obj = getFields().get(index);
        if (obj instanceof EditField)
        {
            return (EditField) obj;
        }
        else
        {
            return null;
        }

    }

    public Vector getFieldCheck(int fieldID)
    {
        return m_dataCheckModel.getFieldCheck(fieldID, getSystemID());

    }
    /**
     * Matches on field key ID. Every entry is cast to EditField, so a non-EditField entry throws
     * here instead of being skipped.
     */
    public EditField getFieldFormID(int id)
    {
        int size = getFields().size();
        for (int i = 0; i < size; i++)
        {
            EditField editField = (EditField) getFields().get(i);
            if (editField.getKeyID() == id)
            {
                return editField;
            }
        }
        return null;
    }
    /**
     * Title match ignores case and returns the first match, or null.
     */
    public EditField getFieldFromTitle(String title)
    {
        int size = getFields().size();
        for (int i = 0; i < size; i++)
        {
            Object obj = getFields().get(i);
            if (obj instanceof EditField)
            {
                EditField field = (EditField) obj;
                if (field.getTitle().equalsIgnoreCase(title))
                {
                    return field;
                }
            }
        }
        return null;
    }
    /**
     * 按分组ID分组,返回每组的第一个字段
     */
    public Vector getFieldGroups()
    {
        // Keeps the first field met for each distinct group ID, in field order. Example: groups
        // 1,1,2,1 return the first and third fields. With no fields the result holds the shared
        // fieldItem member, which may be null.
        Vector FieldGroups = new Vector(10);
        Vector groupFields = new Vector(10);
        int size = getFieldCount();
        EditField fieldItem;
        for (int i = 0; i < size; i++)
        {
            fieldItem = getField2(i);
            int groupTitle = fieldItem.getGroupFieldID();
            if (FieldGroups.contains(new Integer(groupTitle)))
                continue;
            FieldGroups.add(new Integer(groupTitle));
            groupFields.add(fieldItem);
        }
        if (FieldGroups.size() == 0)
        {
            FieldGroups.add(new Integer(0));
            groupFields.add(this.fieldItem);
        }
        return groupFields;
    }
    /**
     * 按分组ID分组,返回分组ID
     */
    public Vector getFieldGroups2()
    {
        // Returns the distinct group IDs in the order first met, or a single 0 when there are no
        // fields.
        Vector FieldGroups = new Vector(10);
        int size = getFieldCount();
        EditField fieldItem;
        for (int i = 0; i < size; i++)
        {
            fieldItem = getField2(i);
            int groupTitle = fieldItem.getGroupFieldID();
            if (FieldGroups.contains(new Integer(groupTitle)))
                continue;
            FieldGroups.add(new Integer(groupTitle));
        }
        if (FieldGroups.size() == 0)
        {
            FieldGroups.add(new Integer(0));
        }
        return FieldGroups;
    }

    /**
     * 取固定字段 个数
     */
    private int getFixCol()
    {
        // Counts fixed fields; saveItem refuses more than 5.
        int size = getFields().size();
        int count = 0;
        for (int i = 0; i < size; i++)
        {
            fieldItem = getField2(i);
            if (null != fieldItem && fieldItem.isFix())
                count++;
        }
        return count;
    }
    /**
     * The cached file is fetched again from the design-file model when it is null or no longer
     * exists on disk.
     */
    public File getFormFile()
    {
        if (null == fileFrom || (!fileFrom.exists()))
        {
            fileFrom =
                AhDesignFileModel.getDesignFileModel().getEditFormXmlFile(
                    getKeyID(),
                    getSystemID());
        }

        return fileFrom;
    }
    /**
     * Adds every field without filtering; isBody is not used.
     */
    public FormFieldModel getFromFieldModel(boolean isBody)
    {
        FormFieldModel fromFieldModel = new FormFieldModel();
        int size = getFieldCount();
        EditField fieldItem;
        for (int i = 0; i < size; i++)
        {
            fieldItem = getField2(i);
            fromFieldModel.addField(fieldItem);
        }

        return fromFieldModel;
    }
    /**
     * Adds every field of the given group, shown or not.
     */
    public FormFieldModel getFromFieldModel(boolean isBody, int groupID)
    {
        FormFieldModel fromFieldModel = new FormFieldModel();
        int size = getFieldCount();
        EditField fieldItem;
        for (int i = 0; i < size; i++)
        {
            fieldItem = getField2(i);
            if (fieldItem.getGroupFieldID() == groupID)
            {
                fromFieldModel.addField(fieldItem);
            }
        }

        return fromFieldModel;
    }
    public File getJaperFile()
    {
        return null;
    }
    /**
     * Returns the first field flagged as key, or null. checkUnik is what enforces that there is
     * exactly one.
     */
    public EditField getKeyField()
    {
        int size = getFields().size();
        for (int i = 0; i < size; i++)
        {
            Object obj = getFields().get(i);
            if (obj instanceof EditField)
            {
                EditField field = (EditField) obj;
                if (field.isKey())
                {
                    return field;
                }
            }
        }
        return null;
    }
    /**
     * Returns the first field that has a non-blank layer tip in AhColumnLayerRules, the same test
     * fillNextCode uses.
     */
    public EditField getLayerField()
    {
        int size = getFields().size();
        for (int i = 0; i < size; i++)
        {
            Object obj = getFields().get(i);
            if (obj instanceof EditField)
            {
                EditField field = (EditField) obj;
                int keyid = (field.getKeyID());
                String tip = AhColumnLayerRules.getEditFieldTip(keyid, getSystemID()).trim();
                if (tip.length() > 0)
                {
                    return field;
                }
            }
        }
        return null;
    }
    /**
     * 取编码提示
     */
    public String getLayerTip()
    {
        // Returns the form-level code tip from AhColumnLayerRules for this form and system.
        return AhColumnLayerRules.getFieldTip(getKeyID(), getSystemID());
    }
    public Vector getListCheck()
    {
        return m_dataCheckModel.getListCheck(getKeyID(), getSystemID());
    }
    /**
     * Returns a new vector holding the same field objects in order, so adding or removing entries
     * does not change the form.
     */
    public Vector getListEditFields()
    {
        Vector editFields = new Vector(10);
        int size = getFieldCount();
        EditField field;
        for (int i = 0; i < size; i++)
        {
            field = getField2(i);
            editFields.add(field);
        }
        return editFields;
    }
    /**
     * Returns the string value of the first lists property field, or "" when no such field exists
     * or its value is null.
     */
    public String getListsValue()
    {
        int size = getFields().size();
        String value = "";
        for (int i = 0; i < size; i++)
        {
            EditField field = getField2(i);
            if (field.getPropertyID() == ModelConstant.PROPERTY_LISTS_COL)
            {
                try
                {
                    value = field.getValue().toString();
                }
                catch (Exception ex)
                {
                }
                return value;
            }
        }
        return value;
    }
    /**
     * Returns the first field that is a link mask key with field location 0.
     */
    public EditField getLnkField()
    {
        int size = getFields().size();
        for (int i = 0; i < size; i++)
        {
            Object obj = getFields().get(i);
            if (obj instanceof EditField)
            {
                EditField field = (EditField) obj;
                if (field.isLnkMaskKey() && field.getFieldLocal() == 0)
                {
                    return field;
                }
            }
        }
        return null;
    }

    /**
     * Caches fields that have a non-blank maximum expression, until initField clears it.
     */
    public Vector getMaxValueExpressField()
    {
        if (null == m_fieldMaxExpress)
        {
            m_fieldMaxExpress = new Vector(10);
            int size = getFieldCount();
            for (int i = 0; i < size; i++)
            {
                fieldItem = getField2(i);
                String express = fieldItem.getMaxExpress();
                if (null != express && express.trim().length() > 0)
                {
                    m_fieldMaxExpress.add(fieldItem);
                }
            }
        }
        return m_fieldMaxExpress;
    }
    /**
     * Filters the cached max-expression fields by context text, case-sensitive.
     */
    public Vector getMaxValueExpressFields(String context)
    {
        Vector contextEnable = new Vector(10);
        Vector buttonEnables = getMaxValueExpressField();
        int size = buttonEnables.size();
        EditField fieldItem;
        for (int i = 0; i < size; i++)
        {
            fieldItem = (EditField) buttonEnables.elementAt(i);
            String express = fieldItem.getMaxExpress();
            if (null != express && express.trim().length() > 0 && express.indexOf(context) > -1)
            {
                contextEnable.add(fieldItem);
            }
        }
        return contextEnable;
    }
    public int getMenuID()
    {
        return m_idMenu;
    }
    /**
     * Caches fields that have a non-blank minimum expression, until initField clears it.
     */
    public Vector getMinValueExpressField()
    {
        if (null == m_fieldMinExpress)
        {
            m_fieldMinExpress = new Vector(10);
            int size = getFieldCount();
            for (int i = 0; i < size; i++)
            {
                fieldItem = getField2(i);
                String express = fieldItem.getMinExpress();
                if (null != express && express.trim().length() > 0)
                {
                    m_fieldMinExpress.add(fieldItem);
                }
            }
        }
        return m_fieldMinExpress;
    }
    /**
     * Filters the cached min-expression fields by context text, case-sensitive.
     */
    public Vector getMinValueExpressFields(String context)
    {
        Vector contextEnable = new Vector(10);
        Vector buttonEnables = getMinValueExpressField();
        int size = buttonEnables.size();
        EditField fieldItem;
        for (int i = 0; i < size; i++)
        {
            fieldItem = (EditField) buttonEnables.elementAt(i);
            String express = fieldItem.getMinExpress();
            if (null != express && express.trim().length() > 0 && express.indexOf(context) > -1)
            {
                contextEnable.add(fieldItem);
            }
        }
        return contextEnable;
    }
    /**
     * 返回Card视图字段名称, 默认返回""
     */
    public String getPageFieldName()
    {
        return "";
    }
    /**
     * 返回属性值字段
     */
    public EditField getPropertyValueField()
    {
        // Finds the field whose name equals ModelConstant.JAVOO_VALUE, ignoring case.
        int size = getFields().size();
        for (int i = 0; i < size; i++)
        {
            EditField field = getField2(i);
            if (field.getName().equalsIgnoreCase(ModelConstant.JAVOO_VALUE))
            {
                return field;
            }
        }
        return null;
    }
    /**
     * 返回字段属性列的当前值
     */
    public String getRefFieldValue()
    {
        // Returns the string value of the first field-column property field; a null value gives
        // "".
        int size = getFields().size();
        String value = "";
        for (int i = 0; i < size; i++)
        {
            EditField field = getField2(i);
            if (field.getPropertyID() == ModelConstant.PROPERTY_FIELD_COL)
            {
                try
                {
                    value = field.getValue().toString();
                }
                catch (Exception ex)
                {

                }
                return value;
            }
        }
        return value;
    }
    public int getRefID()
    {
        return m_refID;
    }
    /**
     * Parses the first reference-ID property field as an integer; a missing field, null value or
     * parse error yields 0.
     */
    public int getRefIDValue()
    {
        int size = getFields().size();
        int value = 0;
        for (int i = 0; i < size; i++)
        {
            EditField field = getField2(i);
            if (field.getPropertyID() == ModelConstant.PROPERTY_REFID_COL)
            {
                try
                {
                    value = Integer.parseInt(field.getValue().toString());
                }
                catch (Exception ex)
                {

                }
                return value;
            }
        }
        return value;
    }
    public String getRefName()
    {
        return m_refName;
    }
    /**
     * Same parsing rule as getRefIDValue, for the system-ID property field.
     */
    public int getRefSystemIDValue()
    {
        int size = getFields().size();
        int value = 0;
        for (int i = 0; i < size; i++)
        {
            EditField field = getField2(i);
            if (field.getPropertyID() == ModelConstant.PROPERTY_SYSTEMID_COL)
            {
                try
                {
                    value = Integer.parseInt(field.getValue().toString());
                }
                catch (Exception ex)
                {

                }
                return value;
            }
        }
        return value;
    }
    /**
     * Same parsing rule, for the reference-type property field.
     */
    public int getRefTypeValue()
    {
        int size = getFields().size();
        int value = 0;
        for (int i = 0; i < size; i++)
        {
            EditField field = getField2(i);
            if (field.getPropertyID() == ModelConstant.PROPERTY_REFTYPE_COL)
            {
                try
                {
                    value = Integer.parseInt(field.getValue().toString());
                }
                catch (Exception ex)
                {

                }
                return value;
            }
        }
        return value;
    }
    /**
     * 报表抽象方法--- 返回表体分组字符串数组
     */
    public Vector getReportGroupByVector()
    {
        return null;

    }

    /**
     * 报表抽象方法--- 附加用户定义条件返回打印SQL.
     */
    public String getReportSelectWhole()
    {
        // Appends the report find condition text from getFindCondition(true) directly to the whole
        // SQL, so that text must begin with its own separator or keyword.
        String sql = getSelectWhole();
        String condination = getFindCondition(true).getReportFindCondination(false);
        sql = new StringBuffer(sql).append(condination).toString();
        return sql;
    }
    public int getRootMenuID()
    {
        return m_idRootMenu;
    }
    public int getRootSystemID()
    {
        return m_idRootSystem;
    }
    /**
     * 返回完整的查询SQL语句.
     */
    public String getSelectWhole()
    {
        return getWholeSQL();
    }

    /**
     * Built once with the current key-set flag; initField, save, setFormWhere and setAhTable drop
     * it, so changes to m_isSetKey show only after a rebuild.
     */
    public SimleFieldModel getSimleFieldModel()
    {
        if (m_simpleModel == null)
        {
            m_simpleModel = new SimleFieldModel(m_tableName, "", getConnName());
            m_simpleModel.setKey(m_isSetKey);
            EditField field;
            int size = getFieldCount();
            for (int i = 0; i < size; i++)
            {
                field = getField2(i);
                m_simpleModel.addField(field);
            }
        }
        return m_simpleModel;
    }

    public int getSystemID()
    {
        return m_idSystem;
    }
    public int getSystemIDRef()
    {
        return m_idSystemRef;
    }
    public String getTableName()
    {
        return m_tableName;
    }
    /**
     * 获取表格的条数
     */
    public int getTableRow()
    {
        return 0;
    }
    /**
     * Only a simple data source returns tables, cached until setFormWhere resets them; other
     * source types get a new empty vector, which setAhTable(AhTable) treats as a view.
     */
    public Vector getTables()
    {
        if (getTypeDataSource() == DataSourceConstant.DATASOURCE_SIMPLES)
        {
            if (null == tables)
                tables = ADataSourceModel.getTables(getFormWhere(), getConnName());
            return tables;
        }
        return new Vector(2);
    }
    public ToolBarModel getToolbarModel()
    {
        return m_toolbarModel;
    }
    public int getType()
    {
        return 0;
    }
    /**
     * Derives the database type from the connection name resolved from m_connID.
     */
    public int getTypeDataBase()
    {
        return CommPro.getTypeDataBase(getConnName());
    }
    public int getTypeEdit()
    {
        return m_typeEdit;
    }
    public int getTypeField()
    {
        return 4;
    }
    /**
     * Caches fields that have a non-blank value expression, until initField clears it.
     */
    public Vector getValueExpressField()
    {
        if (null == m_fieldValue)
        {
            m_fieldValue = new Vector(10);
            int size = getFieldCount();
            for (int i = 0; i < size; i++)
            {
                fieldItem = getField2(i);
                String express = fieldItem.getValueExpress();
                if (null != express && express.trim().length() > 0)
                {
                    m_fieldValue.add(fieldItem);
                }
            }
        }
        return m_fieldValue;
    }
    public Vector getValueExpressFields(String context)
    {
        Vector contextEnable = new Vector(10);
        // Both the context and each expression are upper-cased, so this filter ignores case,
        // unlike the other expression filters.
        context = context.toUpperCase();
        Vector buttonEnables = getValueExpressField();
        int size = buttonEnables.size();
        EditField fieldItem;
        for (int i = 0; i < size; i++)
        {
            fieldItem = (EditField) buttonEnables.elementAt(i);
            String express = fieldItem.getValueExpress().toUpperCase();
            if (null != express && express.trim().length() > 0 && express.indexOf(context) > -1)
            {
                contextEnable.add(fieldItem);
            }
        }
        return contextEnable;
    }
    /**
     * Caches fields whose visible logic is non-blank, until initField clears it.
     */
    public Vector getVisibleExpressField()
    {
        if (null == m_fieldVisible)
        {
            m_fieldVisible = new Vector(10);
            int size = getFieldCount();
            for (int i = 0; i < size; i++)
            {
                fieldItem = getField2(i);
                String express = fieldItem.getVisibleLogic();
                if (null != express && express.trim().length() > 0)
                {
                    m_fieldVisible.add(fieldItem);
                }
            }
        }
        return m_fieldVisible;
    }
    public Vector getVisibleExpressFields(String context)
    {
        Vector contextEnable = new Vector(10);
        Vector buttonEnables = getVisibleExpressField();
        int size = buttonEnables.size();
        EditField fieldItem;
        for (int i = 0; i < size; i++)
        {
            fieldItem = (EditField) buttonEnables.elementAt(i);
            String express = fieldItem.getVisibleLogic();
            if (null != express && express.trim().length() > 0 && express.indexOf(context) > -1)
            {
                contextEnable.add(fieldItem);
            }
        }
        return contextEnable;
    }
    public IVisit getVisit()
    {
        return m_visit;
    }

    public File getXmlFile()
    {
        return null;
    }
    /**
     * Reloads fields from the database when they were never loaded or when isLoad is true, and
     * keeps any existing list model pointing at the reloaded list. The cached sub-models and
     * expression vectors are cleared on every call, even when nothing was reloaded.
     */
    public void initField(boolean isLoad)
    {
        if (!m_isInitField || isLoad)
        {
            // The list is cleared in place, so holders of the vector, such as the bill field
            // model, see the reload.
            getFields().clear();
            EditFormDB.initField(this, true);
            if (billFieldModel != null)
            {
                billFieldModel.setFields(getFields());
                billFieldModel.fireTableDataChanged();
            }
            m_isInitField = true;
        }
        // Without this reset the getters would keep returning views built from the old fields.
        editFieldModel = null;
        m_simpleModel = null;
        m_fieldEnable = null;
        m_fieldVisible = null;
        m_fieldValue = null;
        m_fieldCondtions = null;
        m_fieldMaxExpress = null;
        m_fieldMinExpress = null;
    }
    /**
     * Builds one EditField from its stored attributes, gives it this model's visit and appends it
     * to the field list.
     */
    public void initFieldModel(
        int idKey,
        int idEdit,
        String name,
        String title,
        boolean isshow,
        int lngshoworder,
        boolean isfix,
        int width,
        String forma,
        int ailgn,
        int idtypefield,
        int lngorder,
        boolean isdesc,
        String fieldname,
        int lngtotal,
        boolean iskey,
        String valeExpress,
        int lngOtherTotal,
        int lngFieldLocal,
        String extChar,
        String ColumName,
        String Maxvalue,
        String Minvalue,
        String DefalutValue,
        String Message,
        int Decimes,
        boolean isForbid,
        boolean isLnkMaskKey,
        int TableIndex,
        String lists,
        int RefType,
        int idRef,
        String condition,
        String RefFieldName,
        boolean isOnlyRead,
        int fieldLenght,
        int idGroupField,
        String visibleLogic,
        String EnableLogic,
        String memo,
        String vFormat,
        String refObject1,
        int lngRefGroup,
        String maxExpress,
        String minExpress,
        boolean isUnique,
        String UniqueCondition,
        boolean isNum,
        boolean isCanSetDefault,
        int idSystem,
        int idSystemRef,
        int idReffieldID,
        boolean isAutoRepeat,
        boolean isFontColor,
        String colorCondition,
        boolean isWholeRow,
        boolean isCanAdvFind,
        boolean isCheckAddRef,
        int lngRowNum,
        int lngColNum,
        int lngRowWidth,
        int lngColWidth,
        int treeeID,
        int idSystemTree,
        String GroupTitle,
        boolean isRefEdit,
        String RefFieldBatch,
        boolean isInputLoad,
        String table,
        String column,
        String content)
    {
        fieldItem = new EditField(
            idKey,
            idEdit,
            name,
            title,
            isshow,
            lngshoworder,
            isfix,
            width,
            forma,
            ailgn,
            idtypefield,
            lngorder,
            isdesc,
            fieldname,
            lngtotal,
            iskey,
            valeExpress,
            lngOtherTotal,
            lngFieldLocal,
            extChar,
            ColumName,
            Maxvalue,
            Minvalue,
            DefalutValue,
            Message,
            Decimes,
            isForbid,
            isLnkMaskKey,
            TableIndex,
            lists,
            RefType,
            idRef,
            condition,
            RefFieldName,
            isOnlyRead,
            fieldLenght,
            idGroupField,
            visibleLogic,
            EnableLogic,
            memo,
            vFormat,
            refObject1,
            lngRefGroup,
            maxExpress,
            minExpress,
            isUnique,
            UniqueCondition,
            isNum,
            isCanSetDefault,
            idSystem,
            idSystemRef,
            idReffieldID,
            isAutoRepeat,
            isFontColor,
            colorCondition,
            isWholeRow,
            isCanAdvFind,
            isCheckAddRef,
            lngRowNum,
            lngColNum,
            lngRowWidth,
            lngColWidth,
            treeeID,
            idSystemTree,
            GroupTitle,
            isRefEdit,
            RefFieldBatch,
            isInputLoad,
            table,
            column,
            content);
        fieldItem.setVisit(getVisit());
        // The tree flag follows the form type at the moment the field is added.
        if (m_typeEdit == ModelConstant.EDITTYPE_TREE)//树形编辑
        {
            fieldItem.setIsTree(true);
        }
        else
        {
            fieldItem.setIsTree(false);
        }
        getFields().add(fieldItem);

    }
    /**
     * 表格编辑，找所有数据
     */
    public void initModel()
    {
        // Loads the form settings through EditFormDB.initEditModel, then sets state 3, as the long
        // initModel overload also does.
        EditFormDB.initEditModel(this);
        setState(3);
    }
    /**
     * Stores every form setting; the connection ID is normalised first and the content string is
     * parsed before the rest are assigned.
     */
    public void initModel(
        int idkey,
        String name,
        String title,
        int parentID,
        String typeCode,
        int typeDataSource,
        String wholeSQL,
        String memo,
        String tableName,
        int typeEdit,
        String formWhere,
        boolean isSaveLog,
        boolean isRepeatLoadData,
        int idSystem,
        boolean isCheckForce,
        String strCondition,
        int idmenu,
        int refID,
        int idSystemRef,
        String refName,
        String BatchAddCondition,
        boolean isSystemParaEdit,
        boolean isContinute,
        int idConn,
        String content)
    {
        // A connection ID of 0 or below is stored as -1, and getConnID later resolves it from the
        // connection name.
        if (idConn <= 0)
        {
            idConn = -1;
        }
        //解释参数表达式
        explainContent(content);
        m_isSystemParaEdit = isSystemParaEdit;
        m_connID = idConn;
        m_isContinute = isContinute;
        m_BatchAddCondition = BatchAddCondition;
        m_refID = refID;
        m_idSystemRef = idSystemRef;
        m_refName = refName;
        m_idMenu = idmenu;
        setCondition(strCondition);
        //赋值；
        setCheckForce(isCheckForce);
        setSystemID(idSystem);
        setSaveLog(isSaveLog);
        setRepeatLoadData(isRepeatLoadData);
        setTypeCode(typeCode);
        setTypeEdit(typeEdit);
        setTypeDataSource(typeDataSource);
        setKeyID(idkey);
        setMemo(memo);
        setName(name);
        setParentID(parentID);
        setWholeSQL(wholeSQL);
        setFormWhere(formWhere);
        setTitle(title);
        // State is set before the table name, so this overload ends with state 3 like the
        // no-argument initModel.
        setState(3);
        setTableName(tableName);
    }

    /**
     * 返回是否允许打开高级查找
     */
    public boolean isCanAdvFind()
    {
        return false;
    }

    /**
     * Returns true as soon as one field's value differs from its old value according to
     * ModelUtil.comp. A field whose old value is null and whose value is an Integer counts only
     * when that integer is above 0. Example: null to 0 is no change, null to 5 is a change.
     */
    public boolean isChange()
    {
        //1 当前表单有多少个字段；
        int size = getFields().size();
        // 2 是否已修改；
        boolean isChange = false;
        for (int i = 0; i < size; i++)
        {
            EditField field = getField2(i);
            Object value = field.getValue();
            Object oldValue = field.getOldValue();
            if (ModelUtil.comp(value, oldValue) != 0)
            {
                // Non-Integer values, such as an empty string against a null old value, count as
                // changed whenever comp reports a difference.
                if (oldValue == null && value instanceof Integer)
                {
                    Integer intValue = (Integer) value;
                    if (intValue.intValue() > 0)
                    {
                        isChange = true;
                    }
                }
                else
                {
                    isChange = true;
                }
                if (isChange)
                {
                    return isChange;
                }
            }
        }
        return isChange;
    }
    /**
     * 是否强制属性
     */
    public boolean isCheckForce()
    {
        return m_isCheckForce;
    }
    /**
     * 返回是否继续增加
     */
    public boolean isContinute()
    {
        return m_isContinute;
    }
    /**
     * 模型是否有Body部分.
     */
    public boolean isHaveBody()
    {
        return false;
    }
    /**
     * For each field in the given positive reference group, adds how many expressions elsewhere
     * mention it; group 0 or below returns 0.
     */
    public int isHaveRef(int lngRefGroup)
    {
        int size = getFields().size();
        int count = 0;
        for (int i = 0; i < size; i++)
        {
            EditField field = getField2(i);
            if (field.getlngRefGroup() == lngRefGroup && lngRefGroup > 0)
            {
                count = isHaveRef(field, count);

            }
        }
        return count;
    }
    /**
     * @param field
     * @return
     */
    private int isHaveRef(EditField field, int count)
    {
        // For each field, adds 1 for each of its enable logic, value expression and condition that
        // contains "@NAME@". So one field adds at most 3 per referenced field, however many times
        // the name appears.
        int size = getFields().size();
        // 与大写后的表达式比较，名称也转为大写
        String name = new StringBuffer("@").append(field.getName().toUpperCase()).append("@").toString();
        for (int i = 0; i < size; i++)
        {
            EditField otherField = getField2(i);
            // Both sides are upper-cased, so "@name@" and "@NAME@" match alike.
            if (otherField.getEnableLogic().toUpperCase().indexOf(name) > -1)
            {
                count++;

            }
            if (otherField.getValueExpress().toUpperCase().indexOf(name) > -1)
            {
                count++;

            }
            if (otherField.getCondition().toUpperCase().indexOf(name) > -1)
            {
                count++;

            }
        }

        return count;
    }
    public boolean isHaveTotal()
    {
        return false;
    }
    /**
     * 是否有统计字段
     */
    public boolean isHaveTotalField()
    {
        return false;
    }
    public boolean isHaveUserDef()
    {
        return false;
    }
    public boolean isRepeatLoadData()
    {
        return m_isRepeatLoadData;
    }
    public boolean isReportUserConnect()
    {
        return m_isReportUserConnect;
    }
    public boolean isSaveLog()
    {
        return m_isSaveLog;
    }

    public boolean isSystemParaEdit()
    {
        return m_isSystemParaEdit;
    }
    /**
     * 业务数据连报表是否控制为空
     */
    public boolean isZeroFillNull()
    {
        return true;
    }
    /**
     * 按主键值重新加载数据
     */
    public String repeatLoadData() throws SQLStatementException
    {
        // Reloads the record by key only: a null key value returns "" with no query. Example:
        // value "7.0" gives "select * from (SQL) a where ID=7". SQL errors are rethrown and other
        // errors are logged.
        String changeValue = "";
        try
        {

            String strSQL = getWholeSQL();
            String colName = getKeyField().getEditColumName();
            Object tempValue = getKeyField().getValue();
            if (null == tempValue)
            {
                return "";
            }
            int value = new Double(tempValue.toString()).intValue();
            strSQL =
                new StringBuffer("select * from (")
                    .append(strSQL)
                    .append(") a where ")
                    .append(colName)
                    .append("=")
                    .append(value)
                    .toString();
            changeValue = EditFormDB.loadEditData(this, strSQL, value);
        }
        catch (SQLStatementException e)
        {
            throw e;
        }
        catch (Exception ex)
        {
            Log.error("repeatLoadData", ex);
        }
        return changeValue;
    }
    /**
     * Forces a reload of the field list from the database and clears every cached view.
     */
    public void repeatLoadFormList()
    {
        initField(true);
    }

    /**
     * 表格编辑，中保存模型的状态保存
     */
    public void save() throws SQLStatementException
    {
        // Saves the form through EditFormDB and then drops the field views so they are rebuilt
        // from saved data. Errors other than SQLStatementException are logged only, and the views
        // stay cached in that case.
        try
        {
            EditFormDB.saveEditModel(this);
            editFieldModel = null;
            m_simpleModel = null;
        }
        catch (SQLStatementException e)
        {
            throw e;
        }
        catch (Exception ex)
        {
            Log.error("save", ex);
        }
    }

    /**
     * 文件方式保存业务的内容
     */
    public void saveExcle(File value)
    {
       
    }

    /**
     * 保存表格数据源的参数
     */
    public void saveFormWhere()
    {
        // Persists only the data-source where text for this form and system.
        EditFormDB.saveFormWhere(getKeyID(), getFormWhere(), getSystemID());
    }

    public void saveFormXml(File file)
    {
        // Keeps the file as the form file before saving, so getFormFile returns it while it still
        // exists.
        fileFrom = file;
        AhDesignFileModel.getDesignFileModel().saveEditFormXmlFile(
            getKeyID(),
            file,
            getName(),
            getTitle(),
            getParentID(),
            getSystemID());
    }

    /**
     * Runs every check in order and stops at the first failure, then lays out the fields and saves
     * each one. Validation failures throw before any field is written.
     */
    public void saveItem() throws Exception
    {
        //校验
        checkNameTitle();
        checkUnik();
        checkItem();
        checkJVOO();
        checkFile();
        // More than 5 fixed columns is rejected; exactly 5 is allowed.
        if (getFixCol() > 5)
        {
            throw new Exception(BundleData.getString("固定列数过多!应不超过5列"));
        }
        // Grid positions are given out before saving, so fields without positions get saved with
        // the new layout.
        setBs();
        int size = getFields().size();
        EditField field;
        for (int i = 0; i < size; i++)
        {
            // Fields are saved one by one in index order; a failure part way leaves the earlier
            // fields saved.
            field = (EditField) getField(i);
            // 每个字段，去保存
            field.save();
        }

    }

    public void saveJasper(File file)
    {
       
    }

    /**
     * 保存查询SQL
     */
    public void saveSelectSQL()
    {
         EditFormDB.saveSelectSQL(getKeyID(), getWholeSQL(), getSystemID());
    }

    /**
     * 文件方式保存业务的内容
     */
    public void saveXml(File file)
    {
       
    }

    /**
     * 取当前Table表结构.
     */
    protected void setAhTable()
    {
        // Picks the table whose name equals the form table name, ignoring case. No match or no
        // tables leaves m_ahTable unchanged.
        Vector tables = getTables();
        if (null != tables)
        {
            String tableName = getTableName();
            int size = tables.size();
            for (int i = 0; i < size; i++)
            {
                AhTable table = (AhTable) tables.get(i);
                if (table.getName().equalsIgnoreCase(tableName))
                {
                    m_ahTable = table;
                    return;
                }
            }
            return;
        }else
        {
            return;
        }
    }

    /**
     * 保存当前表格的表结构信息,并设置主键及保存各字段.
     */
    public void setAhTable(AhTable value)
    {
        
        // Takes the table name from the given structure and, with it, the key and column mapping.
        // The table must not be null, since its name is read at once.
        m_ahTable = value;
        setTableName(m_ahTable.getName());
        boolean isView = false;
        // An empty table list (any data source other than the simple type, or a where clause with
        // no tables) makes the structure count as a view, so fields are matched by name as well.
        if (getTables().size() == 0)
        {
            isView = true;
        }
        // Marks key fields and maps edit columns before saving, so saveItem's key checks see the
        // new mapping.
        setEditKey(isView,false);
        //保存主键及所有字段的各个属性内容；
        try
        {
            // Validation or save errors are ignored here; the caller gets no signal that saving
            // failed.
            saveItem();
        }
        catch (Exception ex)
        {
        }
        m_simpleModel = null;
    }
    /**
     * Looks up reference rows for the typed value and returns how the caller should proceed: 1
     * after filling fields, the row count when several rows matched, or 0 when nothing was filled.
     */
    private int setAjaxRefValue(String value,ReferenceModel model, Map ValueExpress, EditField field,String pageName,String refName,String refKeyValue)
    {
        // A null reference model performs no lookup and returns 0, so fillEditValue returns an
        // empty result.
        if(null!=model){
            boolean isTrue = model.isTree();
            AhTableModel selectModel = model.getAjaxRefModel(value, field.getWholeCondtion(), false,field.getRefFieldName(),refName,refKeyValue);
            // Exactly one row, or any result from a tree reference, fills the group from row 0 and
            // reports 1.
            if (selectModel.getRowCount() == 1 || isTrue) // 如果是树结构 不读取 --选中行
            { //设定行
                setDataValue(selectModel, 0, value, ValueExpress, field);
                return 1;
            }
            else
            { // 当满足的条件的有大于一条数据时候。 或者非编辑模式下小于1条数据时候
                // An editable reference accepts typed text that matched nothing; a non-editable
                // one passes the raw row count back.
                if (field.isRefEdit())
                {
                    // At this point one row was already handled, so a count of 1 or more here
                    // means several matches.
                    if (selectModel.getRowCount() >= 1)
                    {
                        return selectModel.getRowCount();
                    }
                    else
                    {
                        //如果可修改 并且查询的成功
                        field.setValue(value);
                        // The typed value is kept and the rest of the group gets default values
                        // for empty input.
                        setDataNullValue(field, ValueExpress, pageName);
                        return 1;
                    }
                }
                else
                {//不可修改的情况下只能取单个
                    // Returns 0 or a count above 1, which fillEditValue turns into an empty result
                    // or "#MUIT#".
                    return selectModel.getRowCount();
                }
            }
        }
        // Only reached when no reference model was given.
        return 0;
        
    }
    public void setBatchAddCondition(String value)
    {
        m_BatchAddCondition = value;
    }
    /**相同组的字段连在一起,从左到右的数字放在一起..
     * 
     */
    protected void setBs()
    {
        // Assigns grid positions to visible fields, group by group, unless some field already has
        // a row number.
        int size = getFields().size();
        boolean isHave = false;

        HashMap tempMap = new HashMap(2);
        EditField fieldItem;
        for (int i = 0; i < size; i++)
        {
            fieldItem = (EditField) getFields().get(i);
            // The check counts every field, including hidden ones, so one positioned hidden field
            // stops all automatic layout.
            if (fieldItem.getLngRowNum() > 0)
                isHave = true;
            // Hidden fields are left out of the groups and keep their old positions.
            if (!fieldItem.isVisible())
                continue;
            String lngGroup = String.valueOf(fieldItem.getGroupFieldID());
            Object obj = tempMap.get(lngGroup);
            Vector row=null;
            if(obj==null){
                row=new Vector(2);
                tempMap.put(lngGroup, row);
            }else {
                row=(Vector)obj;
            }
            row.add(fieldItem);
        }
        // Existing layouts are never overwritten.
        if (isHave)
            return;
        int row = 1, col = 1;
       Object[] keys= tempMap.keySet().toArray();
       int keyCount=keys.length;
        for(int k=0;k<keyCount;k++)
        {
            Object key=keys[k];
            Vector fields=(Vector)tempMap.get(key);
            int count = fields.size();
            // Each group starts again at row 1, column 1, so the order in which HashMap returns
            // groups does not change the result.
            row = 1;
            col = 1;
            int maxCol = 1;
            // Groups with more than 8 visible fields use two columns; for example 10 fields fill
            // rows 1 to 5 with columns 1 and 2.
            if (count > 8)
                maxCol = 2;
            for (int i = 0; i < count; i++)
            {
                fieldItem = (EditField)fields.get(i);
                if (!fieldItem.isVisible())
                    continue;
                fieldItem.setState(1);
                fieldItem.setLngRowNum(row);
                fieldItem.setLngColNum(col);
                fieldItem.setLngColWidth(1);
                fieldItem.setLngRowWidth(1);
                col++;
                // Moves to the next row once the column passes the maximum, so single-column
                // groups get one field per row.
                if (col > maxCol)
                {
                    col = 1;
                    row++;
                }

            }// for i

        }
    }
    /**
     * 是否是强制属性
     */
    public void setCheckForce(boolean value)
    {
        m_isCheckForce = value;
    }
    /**
     *设置基本表达式..
     */
    public void setCondition(String value)
    {
        m_strCondition = value;
    }
    public void setConnID(int value)
    {
        m_connID = value;
    }
    /**
     * 设置连续属性
     */
    public void setContinute(boolean value)
    {
        m_isContinute = value;
    }
    /**
     * 保存当前系统环境变量
     */
    public void setCtx(Properties value)
    {
        // Stores the context and passes it, together with the current force-check flag, to each
        // field. Set the check-force flag before calling this, or the fields keep the old flag.
        m_ctx = value;
        int size = getFields().size();
        for (int i = 0; i < size; i++)
        {
            EditField field = getField2(i);
            field.setCtx(value);
            field.setCheckForce(m_isCheckForce);
        }
    }
    /**
     * Applies empty-input defaults to the given field, then for each field in its reference group
     * adds a "value@#$" entry for shown fields and re-evaluates that field's condition logic.
     */
    private Map setDataNullValue(EditField fieldItem, Map ValueExpress, String pageName)
    {
        EditUtil.setNullDefaultValue(fieldItem, this, m_ctx);
        int size = getFieldCount();
        EditField field;
        int lngRefGroup = fieldItem.getlngRefGroup();
        for (int i = 0; i < size; i++)
        {
            field = getField2(i);
            // Group membership is the same test as in getContexts: same positive reference group,
            // or the same field by key ID.
            if ((lngRefGroup == field.getlngRefGroup() && lngRefGroup > 0)
                || field.getKeyID() == fieldItem.getKeyID())
            {
                if (field.isShow())
                {
                    String retValue = "";
                    Object obj = field.getValue();
                    if (null != obj)
                    {
                        retValue = obj.toString();
                    }
                    // A null value is written as an empty string after the marker, giving
                    // "value@#$".
                    String returnValue = new StringBuffer("value").append("@#$").append(retValue).toString();
                    ValueExpress.put(field.getName(), returnValue);
                }
                // Runs for hidden group fields too, not only shown ones, so their conditions stay
                // current.
                Misc.setEditConditonLogic(field.getName(), m_ctx, this, false, pageName, ValueExpress);
            }
        }
        return ValueExpress;
    }

    /**
     * 填充表格数据
     * @param tableModel
     * @return
     */
    private Map setDataValue(
        AhTableModel tableModel,
        int keyValue,
        String strValue,
        Map temp,
        EditField fieldItem)
    {
        // Fills the field and its reference group from the selected row. A field with a reference
        // column name takes that column's value; a numeric field without one gets keyValue; any
        // other field gets the typed text. Each shown field then adds a formatted "value@#$"
        // entry.
        int size = getFieldCount();
        EditField field;
        int lngRefGroup = fieldItem.getlngRefGroup();
        //本字段参考字段填充
        for (int i = 0; i < size; i++)
        {
            field = getField2(i);
            if ((lngRefGroup == field.getlngRefGroup() && lngRefGroup > 0)
                || field.getKeyID() == fieldItem.getKeyID())
            {
                //填值
                String refFieldName = field.getRefFieldName().trim();
                // The name was already trimmed, so a name of only spaces counts as absent.
                if (null != refFieldName && refFieldName.length() > 0)
                {
                    Object value = tableModel.getValue(field.getRefFieldName());
                    field.setValue(value);
                }
                else if (EditType.isNumericType(field.getDisplayType()))
                {
                    //是数字型的字段，则给值为主键值
                    field.setValue(new Integer(keyValue));
                }
                else
                {
                    // Example: typed text "abc" for a text field with no reference column sets the
                    // value to "abc".
                    field.setValue(strValue);
                }
                if (field.isShow() && null != temp)
                {
                    // Values are formatted with the field's display type and format before going
                    // into the map, so numbers appear as they are shown on the page.
                    String retValue =
                        EditType.getNumberFormat(
                            field.getDisplayType(),
                            field.getValue(),
                            field.getFormat());
                    String returnValue = new StringBuffer("value").append("@#$").append(retValue).toString();
                    temp.put(field.getName(), returnValue);
                }
            }
        }
        return temp;
    }
    /**
     * 填充表格数据
     * @param tableModel
     * @return
     */
    private Map setDataValue(AhTableModel tableModel, Map temp, EditField fieldItem)
    {
        // Unlike the five-argument version, fields without a reference column keep their current
        // values here.
        if (null == tableModel)
            return null;
        int size = getFieldCount();
        EditField field;
        int lngRefGroup = fieldItem.getlngRefGroup();
        //本字段参考字段填充
        for (int i = 0; i < size; i++)
        {
            field = getField2(i);
            if ((lngRefGroup == field.getlngRefGroup() && lngRefGroup > 0)
                || field.getKeyID() == fieldItem.getKeyID())
            {
                //填值
                String refFieldName = field.getRefFieldName().trim();
                if (null != refFieldName && refFieldName.length() > 0)
                {
                    Object value = tableModel.getValue(field.getRefFieldName());
                    field.setValue(value);
                }

                if (field.isShow() && null != temp)
                {
                    String retValue =
                        EditType.getNumberFormat(
                            field.getDisplayType(),
                            field.getValue(),
                            field.getFormat());
                    String returnValue = new StringBuffer("value").append("@#$").append(retValue).toString();
                    temp.put(field.getName(), returnValue);
                }
            }
        }
        return temp;
    }
    /**
     * Clears each field's reference model, then applies initial, new-record and max/min defaults
     * and the next code. On a new record it also evaluates the value expressions. Code generation
     * errors are logged and do not stop the defaults.
     */
    public void setDefaultValue(boolean isNew, IEditPanel editPanl)
    {
        int size = getFieldCount();
        for (int i = 0; i < size; i++)
        {
            EditField field = this.getField2(i);
            // Clearing the cached reference models makes each reference field build a fresh one
            // after defaults change.
            field.setRefModel(null);
        }
        // The three EditUtil steps run in this order, so new-record and range defaults can build
        // on the initial values.
        EditUtil.setInitDefaultValue(getFields(), m_ctx, getConnName());
        EditUtil.setNewDefaultValue(getFields(), m_ctx, getConnName());
        EditUtil.setMaxMinValue(getFields(), m_ctx, getConnName());
        try
        {
            fillNextCode("", editPanl);
        }
        catch (Exception ex)
        {
            Log.error("setDefaultValue", ex);
        }
        // Value expressions are evaluated only for new records, after the defaults they may depend
        // on are in place.
        if (isNew)//如果是新增，则解析新增表达式
        {
            setNewValueExpress();
        }
    }
    /**
     * 设置字段为编辑字段,并设置主键.
     * @param isView 是否为视图.
     */
    protected void setEditKey(boolean isView, boolean isBody)
    {
    	
        // Without a table structure the form tries to find one by name; if none is found, the key
        // stays unset and no fields change.
        if (null == m_ahTable)
        {
            setAhTable();
            if (null == m_ahTable){
            	m_isSetKey =false;
                 return;
            }
               
        }
        // Reset before the scan so that finding zero keys, or more than one, leaves the flag
        // false.
        m_isSetKey = false;
        if (null != m_ahTable)
        {
            String keyField = m_ahTable.getKeyField();
            Vector fields=getFields();
            int size=fields.size();
            EditField refField;
            int count=0;
            for(int i=0;i<size;i++){
            	Object obj = fields.get(i);
            	if(obj instanceof EditField){
            		refField=(EditField)obj;
            		refField.setState(1);
            		// A field is the key when its source field matches the table key column; for a
            		// view the field name may match instead. All other fields are cleared as key.
            		if(refField.getField().equalsIgnoreCase(keyField) || (isView && refField.getName().equalsIgnoreCase(keyField))){
            			refField.setIsKey(true);
            			count++;
            		}else{
            		    refField.setIsKey(false);
            		}
            	}
            }
            //设置字段对应的列名称
            setFieldAndLocal(isView);
            // The flag is true only when exactly one field matched the key column.
            if(count==1){
            	m_isSetKey=true;
            	return;
            }
           	m_isSetKey =false;
            
        }
        
    }

    /* 
     * @see com.braleria.model.baseModel.ABaseModel#setExCondition(java.lang.String)
     */
    public void setExCondition(String value)
    {

    }
    /**
     * 设置解析关联表达式
     */
    public void setExpressNeed()
    {
        // Sets each field's need count: how many other expressions mention "@NAME@", plus
        // reference-group counts, plus 1 for a non-combo reference and 1 when edit actions exist.
        // setToolbarMdel later adds toolbar references on top.
        int size = getFields().size();
        for (int i = 0; i < size; i++)
        {
            EditField field = this.getField2(i);
            // The name is upper-cased and each expression is upper-cased too, so matching ignores
            // case.
            String name = new StringBuffer("@").append(field.getName().toUpperCase()).append("@").toString();
            int count = 0;
            for (int j = 0; j < size; j++)
            {
                EditField otherField = getField2(j);
                if (otherField.getEnableLogic().toUpperCase().indexOf(name) > -1)
                {
                    count++;
                }
                if (otherField.getValueExpress().toUpperCase().indexOf(name) > -1)
                {
                    count++;
                }
                if (otherField.getCondition().toUpperCase().indexOf(name) > -1)
                {
                    count++;
                }
                // This sits inside the inner loop, so the group's reference count is added once
                // per field in the form. Example: 4 fields and a group count of 2 add 8.
                count += this.isHaveRef(field.getlngRefGroup());
            }
            // Non-combo reference fields always count as needed, since parameter expressions rely
            // on them.
            if (field.getDisplayType() == EditType.RefType
                && (field.getRefType() != ModelConstant.REFTYPE_COMBOX))
            {
                //参数表达式需要它
                count++;
            }
            // Edit actions for the field add one no matter how many there are.
            Vector items = m_EditActionModel.getFields(field.getKeyID(), field.getSystemID());
            if (items.size() > 0)
            {
                count++;
            }
            field.setNeed(count);
        }

    }
    /**
     * 按表结构设置字段对应的列名称.
     * @param isView 是否为视图.
     */
    protected void setFieldAndLocal(boolean isView)
    {
        // Rebuilds each field's edit column from the table structure: first every field is reset,
        // then each table column is given to the first field whose source field (or name, for a
        // view) equals the column.
        if (null == m_ahTable)
            return;
        int size = m_ahTable.getRowCount();
        Vector fields=getFields();
        EditField field;
        int count=fields.size();
        // Every entry is cast to EditField, so the list must hold only EditField objects.
        for(int j=0;j<count;j++)
        {
        		field=(EditField)fields.get(j);
        		// Unmatched fields end with a single-space column, which getEditSQL leaves out.
        		field.setEditColumName(" ");
        		field.setState(1);
        }
        AhColumnSelect column;
        for (int i = 0; i < size; i++)
        {
            column = m_ahTable.getAllField(i);
            StringBuffer temp = new StringBuffer("");
            
            // With a table alias the match text is "alias.column"; for example alias "t" and
            // column "ID" give "t.ID".
            if (m_ahTable.getAials().length() > 0)
            {
                temp = new StringBuffer(m_ahTable.getAials()).append(".");
            }

            temp.append(column.getName()).toString();

            for(int j=0;j<count;j++)
            {
            		field=(EditField)fields.get(j);
                // The stored edit column is the bare column name without the alias, and the first
                // matching field wins.
                if (field.getField().equalsIgnoreCase(temp.toString()) || (isView && field.getName().equalsIgnoreCase(temp.toString())))
                {
                    field.setEditColumName(column.getName());
                    field.setState(1);
                    break;
                }
            }
        }
        // Tells an existing simple field model to refresh, since its column mapping changed.
        if (null !=m_simpleModel) m_simpleModel.fireTableDataChanged(); 
    }
    /**
     * Changing the where text drops the cached tables and the simple field model, so both are
     * rebuilt from the new source.
     */
    public void setFormWhere(String value)
    {
        super.setFormWhere(value);
        tables = null;
        m_simpleModel = null;
    }

    public void setHaveFind(boolean value)
    {
    }
    /**
     * 设置单据打开的次数
     * @param value
     */
    public void setLClickCount(int value)
    {
        m_lngClickCount = value;
    }
    /**
     * 保存当前单据的菜单ID
     */
    public void setMenuID(int value)
    {
        m_idMenu = value;
    }
    /**
     * 设置新增表达式
     */
    public Map setNewValueExpress()
    {
        // Evaluates every value expression through EditUtil, then for each field whose expression
        // is non-blank and not "null" writes the result into the context and into the returned map
        // as "value@#$" plus the value.
        Vector allfields = this.getFields();
        Map temp = new HashMap(2);
        int size = allfields.size();
        // Evaluation comes first so that the loop below reads the computed values.
        EditUtil.setValueExpress(allfields,m_ctx, getConnName() );
        for (int i = 0; i < size; i++)
        {
            //取表达式
            EditField exPressfield = (EditField) allfields.get(i);
            String express = exPressfield.getValueExpress();
            // The text "null" in any case counts as no expression.
            if (express != null && (!express.equalsIgnoreCase("null")) && express.trim().length() > 0)
            {
                //快速填充
                Object value = exPressfield.getValue();
                // StringBuffer writes a null value as "null", so such a field adds "value@#$null".
                String returnValue = new StringBuffer("value").append("@#$").append(value).toString();
                Env.putValue(
                    m_ctx,
                    exPressfield.getName(),
                    exPressfield.getValue(),
                    exPressfield.getDisplayType());
                temp.put(exPressfield.getName(), returnValue);
            }
            //endif express
        }//endfor

        return temp;
    }
    public void setRefID(int value)
    {
        m_refID = value;
    }
    public void setRefName(String value)
    {
        m_refName = value;
    }
    public void setRepeatLoadData(boolean value)
    {
        m_isRepeatLoadData = value;

    }
    /**
     * 从用户管理过来，如果是连过来的编辑面板上的确定应该读取持久化系统类.
     */
    public void setReportUserConnect(boolean value)
    {
        m_isReportUserConnect = value;
    }
    public void setRootMenuID(int value)
    {
        m_idRootMenu = value;
    }
    public void setRootSystemID(int value){
        m_idRootSystem = value;
    }
    public void setSaveLog(boolean value)
    {
        m_isSaveLog = value;

    }
    public void setSystemID(int value)
    {
        m_idSystem = value;
    }

    public void setSystemIDRef(int value)
    {
        m_idSystemRef = value;
    }
    /**
     * 赋值是否为系统参数编辑.
     */
    public void setSystemParaEdit(boolean value)
    {
        m_isSystemParaEdit = value;
    }
    public void setTableName(String value)
    {
        m_tableName = value;
    }
    /**
     * 把工具条模型 传递到表单模型
     */
    public void setToolbarMdel(ToolBarModel toolbar)
    {
        // Stores the toolbar in m_toolbarmodel and adds to each field's need count the number of
        // buttons whose enable expression contains "@name@". The match is case-sensitive, unlike
        // setExpressNeed.
        m_toolbarmodel = toolbar;
        //把表达式的字段保存起来
        //工具栏的使用数量

        int size = getFields().size();
        int toos = toolbar.getRowCount();
        for (int i = 0; i < size; i++)
        {
            EditField field = this.getField2(i);
            String name = new StringBuffer("@").append(field.getName()).append("@").toString();
            int count = 0;
            for (int j = 0; j < toos; j++)
            {
                String express = toolbar.getButtonModel(j).getEnableExpress();
                if (express.indexOf(name) > -1)
                {
                    count++;
                }
            }
            // Adds to the existing count, so calling this twice counts toolbar references twice.
            int value = count + field.getNeed();
            field.setNeed(value);
        }

    }
    /**
     * 设置工具条模型
     * @param value
     */
    public void setToolbarModel(ToolBarModel value)
    {
        m_toolbarModel = value;
    }
    /**
     * 保存当前表单类型,是普通编辑面板,还是树状编辑面板..
     * @param value 表单类型
     */
    public void setTypeEdit(int value)
    {
        m_typeEdit = value;
    }
    public void setVisit(IVisit value)
    {
        m_visit = value;
    }
    /**
     * Shows the form by its title, for example in lists and combo boxes.
     */
    public String toString()
    {
        return getTitle();
    }

    /**
     * Small holder for a referenced field's key ID, name and system ID; its string form is the
     * name.
     */
    class RefFied
    {
        private int m_RefFieldID = 0;
        private int m_idSystem = 0;
        private String m_name = "";

        public RefFied(int idkey, String name, int idSystem)
        {
            super();
            m_RefFieldID = idkey;
            m_name = name;
            m_idSystem = idSystem;
        }
        public int getKeyID()
        {
            return m_RefFieldID;
        }
        public String getName()
        {
            return m_name;
        }
        public int getSystemID()
        {
            return m_idSystem;
        }
        public String toString()
        {
            return m_name;
        }
    }
}
