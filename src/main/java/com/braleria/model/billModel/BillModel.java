/*
 * Holds the definition of a bill (a header-plus-detail entry form) and its print, form and Excel
 * templates, built on FormModel. Construction either copies a cached definition found through
 * ModelManage or loads one from the database through BillDB. Each field carries a location code: 0
 * is the detail body, 1 the footer and 2 the header, and most queries here filter the field list
 * by it. Template files are loaded lazily through AhDesignFileModel into per-instance caches
 * (current form and report records, local File objects) that the clear and set methods reset. The
 * check methods validate keys and link fields before saving.
 */
package com.braleria.model.billModel;

import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.editDB.BillDB;
import com.braleria.DB.utilDB.AOperationDB;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.FileDataUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.FileUtil;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.Misc;
import com.braleria.model.Util.ModelManage;
import com.braleria.model.Util.PLAFFile;
import com.braleria.model.Util.SystemEnv;
import com.braleria.model.baseModel.EditType;
import com.braleria.model.baseModel.ModelConstant;
import com.braleria.model.dataModel.AhColumnSelect;
import com.braleria.model.dataModel.AhTable;
import com.braleria.model.dataModel.ToolBarModel;
import com.braleria.model.designFIle.AhDesignFile;
import com.braleria.model.designFIle.AhDesignFileModel;
import com.braleria.model.extOther.IRefActionModel;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.inputData.BarCodeModels;
import com.braleria.model.mainModel.AhSystemInit;
import com.braleria.model.other.CreatBillPrint;
import com.braleria.report.ioUtil.Export.ReportExportXLS;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

public class BillModel extends FormModel implements IRefActionModel {
    /**
     * Zero (ModelConstant.BILLTYPE_NO) means the bill has no detail body; any other value turns on
     * the header/body split used by the field queries.
     */
    private int m_billType = 0; //表体类型
    private AhTable m_bodyAhTable; //明细表
    private String m_bodyTableName = " "; //表体表名
    private String m_Condition = " "; //查询条件
    private BillEditField fieldItem = null;
    private EditFieldModel editFieldModel = null; //本模型所需的审核模型对象
    protected File bodyFileFrom = null; //表单模板文件
    private Vector m_reportFiles = null; //所有报表模版
    private Vector m_formFiles = null; //所有录入模版
    private Vector m_lngGroupCheckFields = null; //合计行需要统计的列对象集合
    private AhDesignFile m_curDesignFormFile = null; //当前模板文件
    private AhDesignFile m_curDesignReportFile = null; //当前报表文件
    private EditField m_refCheckEditField = null;
    /**
     * Three-state cache for isHaveTotalCheck: null means not computed yet, and initField resets it
     * to null.
     */
    private Boolean m_isHaveTotal = null; //是否有合计行
    /**
     * Boxed; it stays null until initModel(...) or cloneMeObject sets it, and getListID unboxes it
     * without a check.
     */
    private Integer m_listID = null;
    /**
     * Filled from AOperationDB.saveBillLog when a cached definition is copied.
     */
    private int m_lngClickCount = 0;
    private boolean m_isZeroFillNull = false;
    private String m_extendCondtioin = ""; //左面过滤条件
    /**
     * Index into m_reportFiles that getReportFiles prefers; -1 means no explicit choice, so the
     * default or first report is used.
     */
    private int m_ReportNo = -1; //当前打印报表序号
    /**
     * Index into m_formFiles that getFormFiles tries first; clearFormFile resets it to -1.
     */
    private int m_formNo = -1; //当前打印模板序号
    private boolean m_isBatchShow;
    private int m_pageSize = 10;
    private boolean m_isDesign = false;
    private boolean m_isHaveFilter = false; //是否可以过滤
    private boolean m_isSignleTable = false; //是否是单表模式
    private ToolBarModel m_subToolbarmodel = null;
    private boolean m_isFillNullRow = false; //是否自动填充空行

    /**
     * Bare instance with placeholder name and title; no fields or database state are loaded.
     */
    public BillModel() {
        super();
        strName = "Bill_";
        strTitle = "单据_";
    }

    /**
     * Key and system IDs are set first because cloneMeObject looks up the cached definition by
     * them. The design flag and database load apply only when no cached copy exists. A cloned
     * model never sees setDesign, so its fields keep the design flag false.
     */
    public BillModel(int keyID, int idSystem, boolean isDesign) {
        super();
        setKeyID(keyID);
        setSystemID(idSystem);
        boolean isTrue = cloneMeObject();
        if (!isTrue) {
            if (isDesign) {
                setDesign();
            }
            // No cached definition was found, so the header and fields come from the database.
            initModel();
            setExpressNeed();
        }
    }

    /**
     * The visit is stored before cloning so that every cloned field gets this visit through
     * cloneFields.
     */
    public BillModel(int keyID, int idSystem, IVisit visit) {
        super();
        m_visit = visit;
        setKeyID(keyID);
        setSystemID(idSystem);
        boolean isTrue = cloneMeObject();
        if (!isTrue) {
            initModel();
            setExpressNeed();
        }
    }

    /**
     * Builds the model from values already read by the caller. Nothing is loaded from the database
     * and no fields are added.
     */
    public BillModel(int idkey, String name, String title, int parentID,
                     String typeCode, int idToolbar, int typeDataSource,
                     String wholeSQL, String memo,
                     int billType, String tableName, String bodyTableName,
                     boolean isFillNullRow, String formwhere, boolean isSaveLog, boolean isRepeatLoadData,
                     int refID, String refName, String BatchAddCondition, boolean isReportUserConnect,
                     int idMenu, int idSystem, int idSystemRef,
                     boolean isCheckForce, String userCondition, boolean isZeroFillNull,
                     boolean isBatchShow, int pageSize, String extendCondtioin,
                     boolean isHaveFilter, int idConn, String content, int idList) {
        super();
        initModel(idkey, name, title, parentID,
                  typeCode, idToolbar, typeDataSource,
                  wholeSQL, memo,
                  billType, tableName, bodyTableName,
                  isFillNullRow, formwhere, isSaveLog, isRepeatLoadData,
                  refID, refName, BatchAddCondition, isReportUserConnect,
                  idMenu, idSystem, idSystemRef,
                  isCheckForce, userCondition, isZeroFillNull,
                  isBatchShow, pageSize, extendCondtioin,
                  isHaveFilter, idConn, content, idList);
    }

    /**
     * Stores the current report or form as a new template. The working file is first copied to a
     * sibling with "_1" in its name, and that copy is saved as a new record. The template list is
     * then reloaded and its last entry becomes current. saveFormFile reads fileXml or fileFrom
     * without a null check, so the matching file must already be loaded.
     */
    public void addBillFile(String name, String title, boolean isReport) {
        int idCompany = 0;
        if (this.getVisit() != null) {
            idCompany = this.getVisit().getClientID();
        } else {
            idCompany = AhSystemInit.getMy(null).getCompanyID();
        }
        // Must run before the save so that getFormFile or getXmlFile below return the "_1" copy
        // rather than the original file.
        this.saveFormFile(isReport);
        if (!isReport) {
            // Cleared so that saveBillFormXmlFile receives null and creates a new record instead
            // of overwriting the current one.
            m_curDesignFormFile = null;
            m_curDesignFormFile = this.getDesignFileModel().saveBillFormXmlFile(
                    this.getKeyID(),
                    m_curDesignFormFile, this.getFormFile(),
                    name, title, this.getParentID(), false, getSystemID());
            m_formFiles = this.getDesignFileModel().getBillForms(this.getKeyID(),
                    getSystemID());
            // Takes the last element on the assumption that the list returned by getBillForms ends
            // with the record just added.
            m_curDesignFormFile = (AhDesignFile) m_formFiles.get(m_formFiles.size() -
                    1);
        } else {
            m_curDesignReportFile = null;
            m_curDesignReportFile = this.getDesignFileModel().saveBillXmlFile(
                    this.getKeyID(),
                    m_curDesignReportFile, this.getXmlFile(),
                    name, title, this.getParentID(), false, getSystemID());
            // The compiled Jasper file is stored under the key of the newly created report record
            // so that both stay paired.
            this.getDesignFileModel().saveJasper(this.getJaperFile(),
                                                 m_curDesignReportFile.
                                                 getKeyID(),
                                                 getSystemID());
            m_reportFiles = this.getDesignFileModel().getBillReports(this.getKeyID(),
                    getSystemID(), idCompany);
            m_curDesignReportFile = (AhDesignFile) m_reportFiles.get(m_reportFiles.
                    size() - 1);
        }
    }

    /**
     * Validates keys before saving. Single-table mode skips the parent's check and the link-field
     * rules. A bill with a body must have a body key with a database column, and, unless
     * single-table, a link field with a column. For example, a body key whose edit column is "  "
     * fails with the "should set a database field" message. A body key may never carry a reference
     * group above 0.
     */
    protected void checkItem() throws Exception {
        if (!this.isSignleTable()) {
            super.checkItem();
        }
        if (this.getBillType() != ModelConstant.BILLTYPE_NO) { //有表体

            if (null == this.getBodyKeyField()) {
                throw new Exception(BundleData.getSetString("未设置明细主键！"));
            }

            if (null == this.getLnkField() && !this.isSignleTable()) {
                throw new Exception(BundleData.getSetString("未设置连接字段！"));
            }

            String name = this.getBodyKeyField().getEditColumName();
            if (null == name || name.trim().length() == 0) {
                throw new Exception(BundleData.getSetString("明细主键应设置数据库字段！"));
            }
            if (!this.isSignleTable()) {

                name = this.getLnkField().getEditColumName();
                if (null == name || name.trim().length() == 0) {
                    throw new Exception(BundleData.getSetString("连接字段应设置数据库字段！"));
                }
            }
        }
        if (null != this.getBodyKeyField() &&
            this.getBodyKeyField().getlngRefGroup() > 0) { //明细主键不能设置参考
            throw new Exception(BundleData.getSetString("明细主键不能设置参考！"));
        }

    }
    /**
     * 检查JVOO的产品属性页面是否正确
     * @throws Exception
     */
    protected void checkJVOO() throws Exception
    {
        // With filtering on, the four special columns are forced into the body with location 0.
        // The value column is editable; the other three are read-only. Other fields with a
        // property ID above 0 are counted by distinct ID. The check passes only when at least 7
        // distinct property IDs exist and the four special names were all matched; otherwise the
        // long instruction message is thrown. For example, 6 property columns plus the four names
        // still throws.
        if(this.m_isHaveFilter)
        {
          int size = this.getFields().size();
          Vector temp = new Vector(2);
          Vector tempID = new Vector(2);
          for(int i=0;i<size;i++)
          {
            EditField field = (EditField)this.getField(i);
            String name = field.getName();
            if( name.equalsIgnoreCase(ModelConstant.JAVOO_PCNODE) )
            {
              field.setReadOnly(true);
              field.setFieldLocal(0);
              temp.add(name);
            }else if( name.equalsIgnoreCase(ModelConstant.JAVOO_PHAVE) )
            {
              field.setReadOnly(true);
              field.setFieldLocal(0);
              temp.add(name);
            }
            else if( name.equalsIgnoreCase(ModelConstant.JAVOO_PID) )
            {
              field.setReadOnly(true);
              field.setFieldLocal(0);
              temp.add(name);
            }
            else if( name.equalsIgnoreCase(ModelConstant.JAVOO_VALUE) )
            {
              field.setReadOnly(false);
              field.setFieldLocal(0);
              temp.add(name);
            }else if( field.getPropertyID() >0)
            {
              String tempPID = String.valueOf(field.getPropertyID());
              if( !tempID.contains(tempPID))
              {
                tempID.add(tempPID);
              }
            }
          }

          // Passing requires both conditions; temp counts matches, so a special name appearing on
          // two fields would also raise its count.
          if( tempID.size() >=7 )
          {
            if(temp.size() == 4)
            {
              return;
            }
          }
          // The message lists the required property columns, the four data-source fields with
          // their types and meanings, the sort order and the display order.
          String temp2 = new StringBuffer("在最后一列属性列中应指明下列值【")
              .append("编辑类型列，")
              .append("参考类型列，")
              .append("参考对象列").append(Misc.getCrf())
              .append("，参考字段列，")
              .append("参考ID列，")
              .append("参考系统ID列，")
              .append("参考字段ID列")
              .append("】等必须列")
              .append(Misc.getCrf())
              .append("，还可包括【常量列表列,条件列】")
              .append(Misc.getCrf()).append(Misc.getCrf())
              .append("数据源中应包含【")
              .append(ModelConstant.JAVOO_PID).append(",").append(ModelConstant.JAVOO_PCNODE)
              .append(",").append(ModelConstant.JAVOO_PHAVE)
              .append(",").append(ModelConstant.JAVOO_VALUE)
              .append("】等四个字段")
              .append(Misc.getCrf())
              .append("，他们分别是【Intger,String,Boolean,String】类型")
              .append(Misc.getCrf())
              .append("，它们的含义分别是【产品ID,是否是父项目,是否子项属性有值,对应子项属性值】")
              .append(Misc.getCrf())
              .append("，并以【产品ID、序号】排序")
              .append(Misc.getCrf())
              .append("，它的数据应是在【新增工具栏中定义动作过程】产生的,并输出【一个主键ID】")
              .append(Misc.getCrf())
              .append("，它在单体的显示顺序是【JAVOO_PID,JAVOO_PCNODE,JAVOO_PHAVE】")
              .append(Misc.getCrf())
              .append("，显示顺序是1,2,3列，并显示不可编辑")
              .toString();
            throw new Exception(temp2);
        }

    }

    /**
     * Rejects the default title and name still left in place, comparing case-insensitively, with
     * error code 2000.
     */
    protected void checkNameTitle() throws SQLStatementException {
        if ((this.getTitle()).equalsIgnoreCase("参考")) {

            throw new SQLStatementException(BundleData.getSetString(
                    "请输入本编辑的标题"), 2000);
        }
        if ((this.getName()).equalsIgnoreCase("ReferenceFrom")) {
            throw new SQLStatementException(BundleData.getSetString(
                    "请输入本编辑的名称，应只用字母不用汉字"), 2000);
        }
    }

    /**
     * For a bill with a body, counts header keys (location not 0), body keys (location 0) and body
     * link fields. Exactly one body key is always required. One header key and one link field are
     * required unless single-table mode is set. Returns the link-field count, for example 1, or 0
     * for an empty field list or a bill without a body. The loop leaves fieldItem pointing at the
     * last field.
     */
    protected int checkUnik() throws Exception {
        int count = 0;
        if (this.getBillType() == ModelConstant.BILLTYPE_NO) {
            super.checkUnik();
            return 0;
        }

        // An empty field list returns before any key rule is applied, so no error is raised.
        int size = this.getFields().size();
        if (size == 0) {
            return (0);
        }

        for (int i = 0; i < size; i++) {
            Object obj = this.getFields().get(i);
            this.fieldItem = (BillEditField) obj;
            if (null != fieldItem) {
                if (fieldItem.isKey() && fieldItem.getFieldLocal() != 0) {
                    count++;
                }
            }
        }
        // A count of 0 or 2 both fail here; single-table mode allows any header count.
        if (count != 1 && !this.isSignleTable()) {
            throw new Exception(BundleData.getSetString("在主表中应有唯一一个主键！"));
        }

        size = this.getFields().size();
        count = 0;
        for (int i = 0; i < size; i++) {
            Object obj = this.getFields().get(i);
            this.fieldItem = (BillEditField) obj;
            if (null != fieldItem) {
                if (fieldItem.isKey() && fieldItem.getFieldLocal() == 0) {
                    count++;
                }
            }
        }

        if (count != 1) {
            throw new Exception(BundleData.getSetString("在明细表中应有唯一一个主键！"));
        }

        size = this.getFields().size();
        count = 0;
        for (int i = 0; i < size; i++) {
            Object obj = this.getFields().get(i);
            this.fieldItem = (BillEditField) obj;
            if (null != fieldItem) {
                if (fieldItem.isLnkMaskKey() && fieldItem.getFieldLocal() == 0) {
                    count++;
                }
            }
        }

        if (count != 1 && !this.isSignleTable()) {
            throw new Exception(BundleData.getSetString("在明细表中应有唯一一个连接字段！"));
        }
        // This value is the link-field count; callers of the no-body branch always get 0.
        return count;
    }

    /**
     * Deletes the local Excel design file and clears its stored record, then drops the cached data
     * source.
     */
    public void clearExcleFile() {
        // Called first so that fileDesignExcle and m_ExecleDesignFile are resolved (and a template
        // possibly generated) before they are deleted.
        this.getExcleFile2();
        if (null != this.fileDesignExcle) {
            this.fileDesignExcle.delete();
            this.fileDesignExcle = null;
        }
        // m_ExecleDesignFile is read after getExcleFile2 has assigned it.
        this.getDesignFileModel().clearReportOrExcelFile(this.m_ExecleDesignFile, false);
        this.m_ExecleDesignFile = null;
        dataSource = null;

    }

    /**
     * Removes the current entry template: both local form files are deleted. A stored record (key
     * > 0) gets state 2 and is saved. All caches are dropped so that the next getFormFiles reloads
     * the list.
     */
    public void clearFormFile() {
        // Reset so that the next load selects the default or first form rather than a stale index.
        m_formNo = -1;
        if (null == m_curDesignFormFile) {
            this.getFormFiles();
        }

        if (null != bodyFileFrom) {
            bodyFileFrom.delete();
        }

        if (null != fileFrom) {
            fileFrom.delete();
        }

        // A key of 0 or less means the record was never stored, so there is nothing to save.
        if (null != m_curDesignFormFile && m_curDesignFormFile.getKeyID() > 0) {
            m_curDesignFormFile.setState(2);
            m_curDesignFormFile.save();
            m_curDesignFormFile = null;
        }
        m_formFiles = null;
        dataSource = null;

    }

    /**
     * Report counterpart of clearFormFile: deletes the Jasper and XML files, saves the stored
     * record with state 2 and drops the caches.
     */
    public void clearReportFile() {
        m_ReportNo = -1;
        if (null == m_curDesignReportFile) {
            this.getReportFiles();
        }
        if (null != fileReport) {
            fileReport.delete();
        }
        if (null != fileXml) {
            fileXml.delete();
        }
        if (null != m_curDesignReportFile &&
            m_curDesignReportFile.getKeyID() > 0) {
            m_curDesignReportFile.setState(2);
            m_curDesignReportFile.save();
            m_curDesignReportFile = null;
        }

        m_reportFiles = null;
        dataSource = null;
    }

    /**
     * Appends a clone of every field of the cached model, bound to this instance's visit. It
     * appends without clearing, so it relies on the field list being empty at construction.
     */
    private void cloneFields(BillModel oldModel) {
        int size = oldModel.getFields().size();
        for (int i = 0; i < size; i++) {
            BillEditField oldField = (BillEditField) oldModel.getField2(i);
            BillEditField newField = oldField.cloneMe();
            newField.setVisit(getVisit());
            getFields().add(newField);
        }

    }

    /**
     * Copies a cached definition from ModelManage. Returns false when none exists, which makes the
     * constructors load from the database. On success it writes a usage log entry, stores the
     * returned count and copies the header properties and cloned fields.
     */
    private boolean cloneMeObject() {
        BillModel oldModel = ModelManage.getBillModel(this.getSystemID(),
                this.getKeyID());
        if (oldModel == null) {
            System.out.println(new StringBuffer().append(
                    "----BillModel=null --idSystem=").append(this.getSystemID()).
                               append("---idkey=").append(this.getKeyID()).
                               toString());
            return false;
        }
        // The log entry is written only on this path; a model loaded from the database does not
        // call saveBillLog here.
        m_lngClickCount = AOperationDB.saveBillLog(this.getSystemID(),
                this.getKeyID(), this.getVisit());
        m_listID = new Integer(oldModel.getListID());
        this.setConnID(oldModel.getConnID());
        m_isHaveFilter = oldModel.m_isHaveFilter;
        m_extendCondtioin = oldModel.getExtendCondtion();
        this.setBillType(oldModel.getBillType());
        this.setBodyTableName(oldModel.getBodyTableName());
        this.setCondition(oldModel.getCondition());
        this.setFillNullRow(oldModel.isFillNullRow());
        this.setWholeSQL(oldModel.getWholeSQL());
        this.setPageSize(oldModel.getPageSize());
        this.setCheckForce(oldModel.isCheckForce());
        this.setSystemID(oldModel.getSystemID());
        this.setSaveLog(oldModel.isSaveLog());
        this.setRepeatLoadData(oldModel.isRepeatLoadData());
        this.setTypeCode(oldModel.getTypeCode());
        this.setTypeEdit(oldModel.getTypeEdit());
        this.setTypeDataSource(oldModel.getTypeDataSource());
        this.setKeyID(oldModel.getKeyID());
        this.setMemo(oldModel.getMemo());
        this.setName(oldModel.getName());
        this.setParentID(oldModel.getParentID());
        this.setWholeSQL(oldModel.getWholeSQL());
        this.setFormWhere(oldModel.getFormWhere());
        this.setTitle(oldModel.getTitle());
        this.setTableName(oldModel.getTableName());
        this.setUserCondition(oldModel.getUserCondition());
        this.setSystemIDRef(oldModel.getSystemIDRef());
        this.setRefName(oldModel.getRefName());
        this.setRefID(oldModel.getRefID());
        this.setBatchAddCondition(oldModel.getBatchAddCondition());
        this.setReportUserConnect(oldModel.isReportUserConnect());
        this.setToolbarID(oldModel.getToolbarID());
        setMenuID(oldModel.getMenuID());
        this.setZeroFillNull(oldModel.isZeroFillNull());
        this.m_isCheckForce = oldModel.m_isCheckForce;
        this.m_isBatchShow = oldModel.m_isBatchShow;
        cloneFields(oldModel);
        return true;
    }
    /**
     * Splits the content on "###" and hands each part to explainField. For example, "a###b###c"
     * yields "a", "b", then "c". The loop needs the separator after position 0, so text that
     * begins with "###" is passed whole as one part. Blank or null content is ignored.
     */
    private void explainContent(String value)
    {
      if( value == null || value.trim().length() == 0 )
      {
        return ;
      }
      String content = value.trim();
      String split = "###";
      while(content.indexOf(split) > 0)
      {
        int index = content.indexOf(split);
        String part = content.substring(0,index);
        content = content.substring(index + split.length());
        explainField(part);
      }
     explainField(content);
    }
    private void explainField(String part)
    {
      if( part.startsWith("fileName=") )
      {

      }else if( part.startsWith("createor="))
      {

      }
    }
    protected void finalize() throws Throwable {
        super.finalize();
        this.fieldItem = null;
        this.editFieldModel = null; //本模型所需的审核模型对象
        this.bodyFileFrom = null; //表单模板文件
        this.m_reportFiles = null; //所有报表模版
        this.m_formFiles = null; //所有录入模版
        this.m_lngGroupCheckFields = null; //合计行需要统计的列对象集合
        this.m_curDesignFormFile = null; //当前模板文件
        this.m_curDesignReportFile = null; //当前报表文件
        this.m_refCheckEditField = null;

    }

    /**
     * Finds and caches the first body field that is hidden, numeric, has a reference group above 0
     * and has the add-ref check on. If none matches, the cache stays null and the list is scanned
     * again on the next call.
     */
    public EditField getAddRowCheckEditField() {
        if (null == m_refCheckEditField) {
            int size = this.getFields().size();
            for (int i = 0; i < size; i++) {
                EditField field = this.getField2(i);
                if (!field.isShow() &&
                    EditType.isNumericType(field.getDisplayType()) &&
                    field.getFieldLocal() == 0 &&
                    (field.getlngRefGroup() > 0) && field.isCheckAddRef()) {
                    m_refCheckEditField = field;
                    break;
                }
            }
        }

        return m_refCheckEditField;
    }

    /**
     * Visible fields for the Excel template: visible body fields, or every visible field when the
     * bill has no body.
     */
    private Vector getAllBodyFields() {
        Vector bodyFields = new Vector(10);
        int size = this.getFields().size();
        for (int i = 0; i < size; i++) {
            BillEditField fieldItem = (BillEditField) this.getFields().get(i);
            if (fieldItem.isShow()) {
                if (fieldItem.getFieldLocal() == 0 || this.getBillType() == ModelConstant.BILLTYPE_NO) {
                    bodyFields.add(fieldItem);
                }
            }
        }
        return bodyFields;

    }

    /**
     * Header and footer fields (location not 0) regardless of visibility, or every field for a
     * bill without a body.
     */
    public Vector getAllTitleFields() {
        Vector titleFields = new Vector(10);
        int size = this.getFields().size();
        for (int i = 0; i < size; i++) {
            BillEditField fieldItem = (BillEditField) this.getFields().get(i);
            if (fieldItem.getFieldLocal() != 0 || this.getBillType() == ModelConstant.BILLTYPE_NO) {
                titleFields.add(fieldItem);
            }
        }
        return titleFields;

    }

    public int getBillType() {
        return m_billType;
    }

    /**
     * Every field with location 0, shown or hidden, in field-list order; most body queries below
     * build on this list.
     */
    public Vector getBodyFields() {
        Vector bodyFields = new Vector(10);
        int size = this.getFieldCount();
        for (int i = 0; i < size; i++) {
            EditField fieldItem = this.getField2(i);
            if (fieldItem.getFieldLocal() == 0) {
                bodyFields.add(fieldItem);
            }
        }
        return bodyFields;
    }

    /**
     * Reloads the body form file when it is missing on disk. m_curDesignFormFile must already be
     * set, for example by getFormFiles, because its key is read without a null check.
     */
    public File getBodyFormFile() {
        if (null == bodyFileFrom || !bodyFileFrom.exists()) {
            bodyFileFrom = this.getDesignFileModel().getBodyXmlFile(m_curDesignFormFile.getKeyID(),
                    getSystemID());
        }

        return bodyFileFrom;
    }

    /**
     * Returns the first body field marked as key, or null; the entries must be BillEditField
     * instances to count.
     */
    public EditField getBodyKeyField() {
        int size = this.getFields().size();
        for (int i = 0; i < size; i++) {
            Object obj = this.getFields().get(i);
            if (obj instanceof BillEditField) {
                BillEditField field = (BillEditField) obj;
                if (field.isKey() && field.getFieldLocal() == 0) {
                    return field;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first body field marked as link to the master key, or null.
     */
    public EditField getBodyLnkField() {
        int size = this.getFields().size();
        for (int i = 0; i < size; i++) {
            Object obj = this.getFields().get(i);
            if (obj instanceof BillEditField) {
                BillEditField field = (BillEditField) obj;
                if (field.isLnkMaskKey() && field.getFieldLocal() == 0) {
                    return field;
                }
            }
        }
        return null;
    }

    /**
     * Subset of getBodyFields whose forbid flag is set.
     */
    public Vector getBodyNeedFields() {
        Vector m_fields = this.getBodyFields();
        Vector temps = new Vector(2);
        int size = m_fields.size();
        EditField field = null;
        for (int i = 0; i < size; i++) {
            field = (EditField) m_fields.get(i);
            if (field.isForbid()) {
                temps.add(field);
            }
        }
        return temps;
    }

    public String getBodyTableName() {
        return m_bodyTableName;
    }

    /**
     * Returns the first group-check field with a total model above 0. getGroupCheckFields appends
     * such a field last, so it is found after the plain summed columns.
     */
    public EditField getCheckTotalField() {
        Vector fields = this.getGroupCheckFields();
        int size = fields.size();
        for (int i = 0; i < size; i++) {
            EditField field = (EditField) fields.get(i);
            if (field.getTotalModel() > 0) {
                return field;
            }
        }
        return null;
    }

    public int getClickCount() {
        return m_lngClickCount;
    }

    public String getCondition() {
        return m_Condition;
    }

    /**
     * Evaluates the extended filter text as an expression in this visit's system environment.
     */
    public String getConditionValue2() {
        String temp = SystemEnv.getMySystemEnv(this.getVisit()).
                      getExpress(m_extendCondtioin);
        return temp;
    }

    public String getContent() {
       StringBuffer content = new StringBuffer();
       String split = "###";

      return  content.toString();
    }

    /**
     * Counts only shown body fields, for example 5 out of 8 when three are hidden.
     */
    public int getCountBodyFields() {
        Vector fields = this.getBodyFields();
        int count = 0;
        int size = fields.size();
        for (int i = 0; i < size; i++) {
            EditField field = (EditField) fields.get(i);
            if (field.isShow()) {
                count++;
            }
        }
        return count;
    }

    public AhDesignFile getCurFormFile() {
        return m_curDesignFormFile;
    }

    /**
     * Unlike getCurFormFile, this loads the form list when no current form is set.
     */
    public AhDesignFile getCurFormNo() {
        if (null == m_curDesignFormFile) {
            this.getFormFiles();
        }
        return m_curDesignFormFile;
    }

    public AhDesignFile getCurReportFile() {
        return m_curDesignReportFile;
    }

    /**
     * Returns the cached report record without loading, so it is null until getReportFiles or a
     * setter has run.
     */
    public AhDesignFile getCurReportNo() {
        return m_curDesignReportFile;
    }

    /**
     * Builds a field model for the layout designer from shown fields only. The body model takes
     * body fields in the given group and is null for a bill without a body. The header model takes
     * every shown field when there is no body, and otherwise the shown non-body fields.
     */
    public FormFieldModel getDesignFieldModel(boolean isBody, int groupID) {
        if (isBody) {
            if (this.getBillType() != ModelConstant.BILLTYPE_NO) {
                FormFieldModel bodyFromFieldModel = new FormFieldModel();
                int size = this.getFieldCount();
                for (int i = 0; i < size; i++) {
                    EditField fieldItem = this.getField2(i);
                    if (fieldItem.getFieldLocal() == 0 &&
                        fieldItem.getGroupFieldID() == groupID &&
                        fieldItem.isShow()) {
                        bodyFromFieldModel.addField(fieldItem);
                    }
                }
                return bodyFromFieldModel;
            }
            return null;
        } else {
            if (this.getBillType() == ModelConstant.BILLTYPE_NO) {
                FormFieldModel bodyFromFieldModel = new FormFieldModel();
                int size = this.getFieldCount();
                for (int i = 0; i < size; i++) {
                    EditField fieldItem = this.getField2(i);
                    if (fieldItem.isShow()) {
                        bodyFromFieldModel.addField(fieldItem);
                    }
                }
                return bodyFromFieldModel;
            }

            FormFieldModel fromFieldModel = new FormFieldModel();
            int size = this.getFieldCount();
            for (int i = 0; i < size; i++) {
                EditField fieldItem = this.getField2(i);
                if (fieldItem.getFieldLocal() != 0 && fieldItem.isShow()) {
                    fromFieldModel.addField(fieldItem);
                }
            }
            return fromFieldModel;
        }
    }

    /**
     * Same as the grouped overload without the group filter: body requests return null when there
     * is no body, and header requests take all shown fields when there is no body.
     */
    public FormFieldModel getDesignFieldModel(boolean isBody) {
        if (isBody) {
            if (this.getBillType() != ModelConstant.BILLTYPE_NO) {
                FormFieldModel bodyFromFieldModel = new FormFieldModel();
                int size = this.getFieldCount();
                for (int i = 0; i < size; i++) {
                    EditField fieldItem = this.getField2(i);
                    if (fieldItem.getFieldLocal() == 0 && fieldItem.isShow()) {
                        bodyFromFieldModel.addField(fieldItem);
                    }
                }
                return bodyFromFieldModel;
            }
            return null;
        } else {
            if (this.getBillType() == ModelConstant.BILLTYPE_NO) {
                FormFieldModel bodyFromFieldModel = new FormFieldModel();
                int size = this.getFieldCount();
                for (int i = 0; i < size; i++) {
                    EditField fieldItem = this.getField2(i);
                    if (fieldItem.isShow()) {
                        bodyFromFieldModel.addField(fieldItem);
                    }
                }
                return bodyFromFieldModel;
            }

            FormFieldModel fromFieldModel = new FormFieldModel();
            int size = this.getFieldCount();
            for (int i = 0; i < size; i++) {
                EditField fieldItem = this.getField2(i);
                if (fieldItem.getFieldLocal() != 0 && fieldItem.isShow()) {
                    fromFieldModel.addField(fieldItem);
                }
            }
            return fromFieldModel;
        }
    }

    private AhDesignFileModel getDesignFileModel() {
        return AhDesignFileModel.getDesignFileModel();
    }

    /**
     * Resolves the current report record. If none is stored, it creates one with no file under
     * this bill's name and title, so the caller always gets a record with a key.
     */
    private AhDesignFile getDesignReportFile() {
        if (null == m_curDesignReportFile) {
            this.getReportFiles();
            if (null == m_curDesignReportFile) {
                m_curDesignReportFile = this.getDesignFileModel().saveBillXmlFile(
                        this.getKeyID(),
                        m_curDesignReportFile, null, this.getName(),
                        this.getTitle(), this.getParentID(), false,
                        getSystemID());

            }
        }
        return m_curDesignReportFile; //报表文件
    }

    /**
     * Lazily built from the current field list and table names; initField and save reset it, so a
     * rebuilt list is picked up on the next call.
     */
    public EditFieldModel getEditFieldModel() {
        if (this.editFieldModel == null) {
            this.editFieldModel = new EditFieldModel(m_tableName,
                    m_bodyTableName, getConnName());
            int size = this.getFieldCount();
            for (int i = 0; i < size; i++) {
                editFieldModel.addField(this.getField2(i));
            }
        }
        return editFieldModel;
    }

    public int getEditID() {
        return getKeyID();
    }

    public String getEditName() {
        return this.getTitle();
    }

    /**
     * Without a body table, the parent SQL is used. Otherwise it selects the header columns from
     * the master table with an always-false condition, so only the column structure returns. For
     * example, header columns code and name on table T give "select code,name from T where 1=2".
     * Fields whose edit column is blank are left out.
     */
    public String getEditSQL() {
        if (this.getBodyTableName().trim().length() == 0) {
            return super.getEditSQL();
        }
        String tableName = this.getTableName();
        StringBuffer columns = new StringBuffer();
        Vector fields = this.getFields();
        int size = fields.size();
        for (int i = 0; i < size; i++) {
            EditField field = this.getField2(i);
            if (field.getFieldLocal() != 0) {
                String column = field.getEditColumName();
                if (column.trim().length() > 0) {
                    if (columns.length() == 0) {
                        columns.append(column);
                    } else {
                        columns.append(",").append(column);
                    }
                }
            }
        }
        String sql = new StringBuffer("select ").append(columns).append(
                " from ").append(tableName).append(" where 1=2").toString();

        return sql;
    }

    /**
     * Body counterpart of getEditSQL: body columns (location 0) from the body table with "where
     * 1=2". It does not check for an empty body table name.
     */
    public String getEditSQL2() {
        String tableName = this.getBodyTableName();
        StringBuffer columns = new StringBuffer();
        Vector fields = this.getFields();
        int size = fields.size();
        for (int i = 0; i < size; i++) {
            EditField field = this.getField2(i);
            if (field.getFieldLocal() == 0) {
                String column = field.getEditColumName();
                if (column.trim().length() > 0) {
                    if (columns.length() == 0) {
                        columns.append(column);
                    } else {
                        columns.append(",").append(column);
                    }
                }
            }
        }
        String sql = new StringBuffer("select ").append(columns).append(
                " from ").append(tableName).append(" where 1=2").toString();

        return sql;
    }

    /**
     * Loads the runtime Excel file when the cached one is missing on disk. It looks up the bill's
     * Excel record for this company (visit client ID, or the system company when there is no
     * visit), then fetches the file by that record's key. It stays null if no record exists.
     */
    public File getExcleFile() {
        if (null == fileExcle || !fileExcle.exists()) {
            if (null == m_curDesignReportFile) { //动态计算当前报表文件
                this.getReportFiles();
            }
            int idCompany = 0;
            if (this.getVisit() != null) {
                idCompany = this.getVisit().getClientID();
            } else {
                idCompany = AhSystemInit.getMy(null).getCompanyID();
            }

            m_ExecleRunFile = this.getDesignFileModel().getBillExecleFile(
                    this.getKeyID(),
                    getSystemID(), idCompany, this.getName(), this.getTitle(),
                    this.getParentID());
            if (null != m_ExecleRunFile) {
                fileExcle = this.getDesignFileModel().getExcleFile(
                        m_ExecleRunFile.getKeyID(),
                        getSystemID());

            }

        }

        return fileExcle;
    }

    /**
     * Loads the Excel design file. When neither the stored file nor a local copy exists, it writes
     * a fresh template from the visible body fields, the header (location 2) and the footer
     * (location 1). For example, bill "Order" with key 7 for company 3 is written to the xls path
     * as "Order_7_3.xls". m_ExecleDesignFile is dereferenced without a check.
     */
    public File getExcleFile2() {
        if (null == fileDesignExcle || !fileDesignExcle.exists()) {
            if (null == m_curDesignReportFile) { //动态计算当前报表文件
                this.getReportFiles();
            }
            int idCompany = 0;
            if (this.getVisit() != null) {
                idCompany = this.getVisit().getClientID();
            } else {
                idCompany = AhSystemInit.getMy(null).getCompanyID();
            }
            // Loads the runtime file first so that m_ExecleRunFile and fileExcle are set alongside
            // the design file.
            this.getExcleFile();
            m_ExecleDesignFile = this.getDesignFileModel().getBillExecleDesignFile(
                    this.getKeyID(),
                    getSystemID(), idCompany, this.getName(), this.getTitle(),
                    this.getParentID());
            fileDesignExcle = this.getDesignFileModel().getExcleFile(m_ExecleDesignFile.
                    getKeyID(),
                    getSystemID());
            // A null result gets the generated path; an existing but missing path is regenerated
            // in place.
            if (null == fileDesignExcle ||
                (fileDesignExcle != null && !fileDesignExcle.exists())) {

                String fileName = "";
                if (fileDesignExcle == null) {
                    fileName = new StringBuffer(FileDataUtil.getFilePath("xls")).
                            append("/").append(this.getName())
                            .append("_").append(this.getKeyID())
                            .append("_").append(idCompany).append(".xls").
                            toString();
                } else {
                    fileName = this.fileDesignExcle.getAbsolutePath();
                }
                fileDesignExcle = new File(fileName);
                // One-element vector holding the body field list, passed as the template's title
                // rows.
                Vector titls = new Vector(2);
                titls.add(this.getAllBodyFields());
                ReportExportXLS.createExcleTemplate(fileName, this.getTitle(),
                        null, titls, this.getAllBodyFields(),
                        0,
                        getTitleFields(), getFooterFields(), true);

            }

        }

        return fileDesignExcle;
    }

    /**
     * A blank filter comes back as a single space rather than an empty string.
     */
    public String getExtendCondtion() {
        if (m_extendCondtioin.trim().length() == 0) {
            return " ";
        }

        return m_extendCondtioin;
    }

    /**
     * Case-insensitive lookup by field name; entries that are not BillEditField are skipped, and
     * null means no match.
     */
    public EditField getField(String name) {
        int size = this.getFields().size();
        for (int i = 0; i < size; i++) {
            Object obj = this.getFields().get(i);
            if (obj instanceof BillEditField) {
                BillEditField field = (BillEditField) obj;
                if ((field.getName()).equalsIgnoreCase(name)) {
                    return field;
                }
            }
        }
        return null;
    }

    /**
     * Case-insensitive lookup by database column name; fields with a null column are skipped.
     */
    public EditField getFieldCol(String name) {
        int size = this.getFields().size();
        for (int i = 0; i < size; i++) {
            Object obj = this.getFields().get(i);
            if (obj instanceof BillEditField) {
                BillEditField field = (BillEditField) obj;
                if (null != field.getEditColumName() &&
                    field.getEditColumName().equalsIgnoreCase(name)) {
                    return field;
                }
            }
        }
        return null;
    }

    /**
     * Shown fields with location 1, the footer area used in the Excel template and setBs.
     */
    private Vector getFooterFields() {
        Vector bodyFields = new Vector(10);
        int size = this.getFields().size();
        for (int i = 0; i < size; i++) {
            BillEditField fieldItem = (BillEditField) this.getFields().get(i);
            if (fieldItem.isShow()) {
                if (fieldItem.getFieldLocal() == 1) {
                    bodyFields.add(fieldItem);
                }
            }
        }
        return bodyFields;
    }

    /**
     * Loads the form file for the current form record when the cached one is missing on disk. It
     * stays null when the bill has no forms.
     */
    public File getFormFile() {
        if (null == fileFrom || !fileFrom.exists()) {
            if (null == m_curDesignFormFile) {
                this.getFormFiles();
            }
            if (null != m_curDesignFormFile) {
                fileFrom = this.getDesignFileModel().getEditXmlFile(
                        m_curDesignFormFile.getKeyID(),
                        getSystemID());
            }
        }

        return fileFrom;
    }

    /**
     * Loads the form list once. It first selects the entry at m_formNo, then the first entry
     * marked default; when neither matches, entry 0 is current. The default loop runs even after
     * an index match. An empty list leaves the current form unchanged.
     */
    public Vector getFormFiles() {
        if (null == m_formFiles) {
            m_formFiles = this.getDesignFileModel().getBillForms(this.getKeyID(),
                    getSystemID());
            if (m_formFiles.size() > 0) {
                int size = m_formFiles.size();
                boolean isHave = false;
                for (int i = 0; i < size; i++) {
                    AhDesignFile temp = (AhDesignFile) m_formFiles.get(i);
                    if (m_formNo == i) {
                        m_curDesignFormFile = temp;
                        isHave = true;
                        this.setFormFileNo(i, false);
                        break;
                    }
                }
                for (int i = 0; i < size; i++) {
                    AhDesignFile temp = (AhDesignFile) m_formFiles.get(i);
                    if (temp.isDefault()) {
                        m_curDesignFormFile = temp;
                        isHave = true;
                        this.setFormFileNo(i, false);
                        break;
                    }
                }
                // This path does not call setFormFileNo, so the cached form files are not cleared
                // here.
                if (!isHave) {
                    m_curDesignFormFile = (AhDesignFile) m_formFiles.get(0);
                }
            }
        }

        return m_formFiles;
    }

    /**
     * Like getDesignFieldModel but hidden fields are included: body fields of one group, or, for a
     * bill without a body, the whole field list.
     */
    public FormFieldModel getFromFieldModel(boolean isBody, int groupID) {
        if (isBody) {
            if (this.getBillType() != ModelConstant.BILLTYPE_NO) {
                FormFieldModel bodyFromFieldModel = new FormFieldModel();
                int size = this.getFieldCount();
                for (int i = 0; i < size; i++) {
                    EditField fieldItem = this.getField2(i);
                    if (fieldItem.getFieldLocal() == 0 &&
                        fieldItem.getGroupFieldID() == groupID) {
                        bodyFromFieldModel.addField(fieldItem);
                    }
                }
                return bodyFromFieldModel;
            }
            return null;
        } else {
            if (this.getBillType() == ModelConstant.BILLTYPE_NO) {
                FormFieldModel bodyFromFieldModel = new FormFieldModel();
                int size = this.getFieldCount();
                for (int i = 0; i < size; i++) {
                    bodyFromFieldModel.addField(this.getField2(i));
                }
                return bodyFromFieldModel;
            }

            FormFieldModel fromFieldModel = new FormFieldModel();
            int size = this.getFieldCount();
            for (int i = 0; i < size; i++) {
                EditField fieldItem = this.getField2(i);
                if (fieldItem.getFieldLocal() != 0) {
                    fromFieldModel.addField(fieldItem);
                }
            }
            return fromFieldModel;
        }
    }

    /**
     * Ungrouped variant: all body fields, or all header fields (every field when there is no
     * body), shown or hidden.
     */
    public FormFieldModel getFromFieldModel(boolean isBody) {

        if (isBody) {
            if (this.getBillType() != ModelConstant.BILLTYPE_NO) {
                FormFieldModel bodyFromFieldModel = new FormFieldModel();
                int size = this.getFieldCount();
                for (int i = 0; i < size; i++) {
                    EditField fieldItem = this.getField2(i);
                    if (fieldItem.getFieldLocal() == 0) {
                        bodyFromFieldModel.addField(fieldItem);
                    }
                }
                return bodyFromFieldModel;
            }
            return null;
        } else {
            if (this.getBillType() == ModelConstant.BILLTYPE_NO) {
                FormFieldModel bodyFromFieldModel = new FormFieldModel();
                int size = this.getFieldCount();
                for (int i = 0; i < size; i++) {
                    bodyFromFieldModel.addField(this.getField2(i));
                }
                return bodyFromFieldModel;
            }

            FormFieldModel fromFieldModel = new FormFieldModel();
            int size = this.getFieldCount();
            for (int i = 0; i < size; i++) {
                EditField fieldItem = this.getField2(i);
                if (fieldItem.getFieldLocal() != 0) {
                    fromFieldModel.addField(fieldItem);
                }
            }
            return fromFieldModel;
        }
    }


    /**
     * Cached list of body columns with a check group above 0, filled only when a total row exists.
     * A column with a total model is held back and appended after the others, and tempField keeps
     * only the last such column seen. For example, groups on A, B (total) and C give [A, C, B].
     */
    public Vector getGroupCheckFields() { //返回参与合计行合计的列
        if (null == m_lngGroupCheckFields) {
            EditField tempField = null;
            m_lngGroupCheckFields = new Vector(2);
            if (this.isHaveTotalCheck()) {
                Vector fields = this.getBodyFields(); //从表体列获取
                int size = fields.size();
                for (int i = 0; i < size; i++) {
                    BillEditField field = (BillEditField) fields.get(i);

                    if (field.getLngCheckGroup() > 0) {
                        if (field.getTotalModel() > 0) {
                            tempField = field;
                        } else {
                            m_lngGroupCheckFields.add(field);
                        }
                    }
                }
            }
            if (tempField != null) {
                m_lngGroupCheckFields.add(tempField);
            }
        }

        return m_lngGroupCheckFields;
    }

    /**
     * Fetches the Jasper file for the current report record; getDesignReportFile creates that
     * record first if none exists.
     */
    public File getJaperFile() {
        if (null == fileReport || !fileReport.exists()) {
            fileReport = this.getDesignFileModel().getJaperFile(this.
                    getDesignReportFile().getKeyID(),
                    getSystemID()); //从数据库获得Jasper报表文件
        }

        return fileReport; //报表文件
    }

    /**
     * Returns the first key field. With no body table any key matches; otherwise only a header key
     * (location not 0) qualifies, so a body key listed first is passed over.
     */
    public EditField getKeyField() {
        int size = this.getFields().size();
        for (int i = 0; i < size; i++) {
            Object obj = this.getFields().get(i);
            if (obj instanceof BillEditField) {
                BillEditField field = (BillEditField) obj;
                if (field.isKey()) {
                    if (m_bodyTableName.trim().length() == 0) {
                        return field;
                    }
                    if (field.getFieldLocal() != 0) {
                        return field;
                    }
                }
            }
        }
        return null;
    }

    /**
     * m_listID must have been set by initModel(...) or cloneMeObject before this is called.
     */
    public int getListID() {
        return m_listID.intValue();
    }


    /**
     * Returns the first body field marked as number, or null; field is reset each pass so that a
     * failed search ends as null.
     */
    public EditField getNumField() {
        //field,参数，标题动行，0表体，1表尾，2，表头
        Vector m_fields = this.getBodyFields();
        int size = m_fields.size();
        EditField field = null;
        for (int i = 0; i < size; i++) {
            field = (EditField) m_fields.get(i);
            if (field.isNum()) {
                break;
            }
            field = null;

        }
        return field;
    }


    /**
     * Builds the ORDER BY list from fields with an order number above 0, sorted ascending by that
     * number, with " Desc" for descending fields. For example, B=1 descending, A=2 and C=3 give "B
     * Desc,A,C". An empty result means no ordering. Fields are looked up in a map keyed by order
     * number.
     */
    public String getOrderBy() {
        int size = getColumnCount();
        StringBuffer orderBy = new StringBuffer();
        Map orderMap = new HashMap(10);
        Vector lngorder = new Vector(10);
        int temp, temp2;

        // Iterates getColumnCount() entries of the field list through getField2 and leaves
        // fieldItem pointing at the last one read.
        for (int i = 0; i < size; i++) {
            fieldItem = (BillEditField) this.getField2(i);
            if (fieldItem.getLngOrder() > 0) {
                orderMap.put(new Integer(fieldItem.getLngOrder()), fieldItem);
                lngorder.add(new Integer(fieldItem.getLngOrder()));
            }
        }
        Object[] objs = lngorder.toArray();
        size = objs.length;
        // Selection sort in place on the boxed order numbers: each later smaller value is swapped
        // into position i.
        for (int i = 0; i < size; i++) {
            temp = ((Integer) objs[i]).intValue();
            for (int j = i + 1; j < size; j++) {
                temp2 = ((Integer) objs[j]).intValue();
                if (temp > temp2) {
                    objs[i] = new Integer(temp2);
                    objs[j] = new Integer(temp);
                    temp2 = temp;
                    temp = ((Integer) objs[i]).intValue();
                }
            }

        }

        for (int i = 0; i < size; i++) {
            fieldItem = (BillEditField) orderMap.get(objs[i]);
            String field = fieldItem.getName();
            if (fieldItem.isDesc()) {
                field = new StringBuffer(field).append(" Desc").toString();
            }
            if (orderBy.length() > 0) {
                orderBy.append(",").append(field);
            } else {
                orderBy.append(field);
            }
        }
        objs = null;
        orderMap = null;
        lngorder = null;
        return orderBy.toString();
    }

    public String getOrderColName() {
        if (null != this.m_curDesignReportFile) {
            return this.m_curDesignReportFile.getOrderField();
        }
        return "";
    }

    /**
     * Reads the current report record without a null check, unlike getOrderColName.
     */
    public String getPageColName() {
        return this.m_curDesignReportFile.getPageFieldName();
    }

    public int getPageSize() {
        return this.m_pageSize;
    }

    /**
     * Collects header and footer values (location not 0) by field name for report parameters.
     * Integer types parse through Double and truncate, so "12.7" becomes 12. Other numerics become
     * Double, dates are cast and booleans go through DBUtil.getBoolean. An empty boolean or any
     * other type falls back to the value's string. When two fields share a name, the first one
     * wins.
     */
    public Map getParamters() {
        //获得参数名称和参数值
        Map paramters = new HashMap(10);
        int size = this.getFieldCount();
        for (int i = 0; i < size; i++) {
            EditField fieldItem = this.getField2(i);
            Object value = fieldItem.getValue();
            if (null != value && fieldItem.getFieldLocal() != 0) { //非表体字段
                Object temp = null;
                // Both the int and numeric tests can apply; the second one excludes int types so
                // that an int value keeps its Integer form.
                if (EditType.isInt(fieldItem.getDisplayType())) {
                    Double temp2 = new Double(value.toString());
                    temp = new Integer(temp2.intValue());
                }
                if (EditType.isNumericType(fieldItem.getDisplayType()) &&
                    !EditType.isInt(fieldItem.getDisplayType())) {
                    temp = new Double(value.toString());
                }
                if (EditType.isDate(fieldItem.getDisplayType())) {
                    temp = (Date) value;
                }
                // An empty boolean leaves temp null, so the check below stores the empty string
                // instead.
                if (EditType.isBoolean(fieldItem.getDisplayType())) {
                    if (String.valueOf(value).trim().length() > 0) {
                        temp = new Boolean(DBUtil.getBoolean(String.valueOf(
                                value)));
                    } else {
                        temp = null;
                    }
                }
                if (null == temp) {
                    temp = String.valueOf(value);
                }
                if (!paramters.containsKey(fieldItem.getName())) {
                    paramters.put(fieldItem.getName(), temp);
                }
            }
        }
        return paramters;
    }

    /**
     * Loads the report list for this company once. It selects the entry at m_ReportNo, otherwise
     * the first default entry, otherwise entry 0. Selecting through setReportNo also drops the
     * cached XML and Jasper files. The company ID is looked up on every call, even when the list
     * is cached.
     */
    public Vector getReportFiles() {
        int idCompany = 0;
        if (this.getVisit() != null) {
            idCompany = this.getVisit().getClientID();
        } else {
            idCompany = AhSystemInit.getMy(null).getCompanyID();
        }
        if (null == m_reportFiles) {
            m_reportFiles = this.getDesignFileModel().getBillReports(this.getKeyID(),
                    getSystemID(), idCompany);
            if (m_reportFiles.size() > 0) {
                int size = m_reportFiles.size();
                boolean isHave = false;
                for (int i = 0; i < size; i++) {
                    AhDesignFile temp = (AhDesignFile) m_reportFiles.get(i);
                    if (m_ReportNo == i) {
                        m_curDesignReportFile = temp;
                        isHave = true;
                        this.setReportNo(i, false);
                        break;

                    }
                }
                // Unlike getFormFiles, the default search runs only when no index matched, so
                // m_ReportNo takes precedence.
                if (!isHave) {
                    for (int i = 0; i < size; i++) {

                        AhDesignFile temp = (AhDesignFile) m_reportFiles.get(i);
                        if (temp.isDefault()) {
                            m_curDesignReportFile = temp;
                            isHave = true;
                            this.setReportNo(i, false);
                            break;
                        }
                    }
                }
                if (!isHave) {
                    m_curDesignReportFile = (AhDesignFile) m_reportFiles.get(0);
                }
            }
        }

        return m_reportFiles;
    }

    /**
     * Cached simple field model; the key flag is captured from m_isSetKey when it is built, and
     * initField drops the cache.
     */
    public SimleFieldModel getSimleFieldModel() {
        if (this.m_simpleModel == null) {
            m_simpleModel = new SimleFieldModel(m_tableName, m_bodyTableName,
                    getConnName());
            m_simpleModel.setKey(m_isSetKey);
            int size = this.getFieldCount();
            for (int i = 0; i < size; i++) {
                m_simpleModel.addField(this.getField2(i));
            }
        }
        return m_simpleModel;
    }

    /**
     * Lazily built from the bill's toolbar ID; later changes to the toolbar ID do not rebuild it.
     */
    public ToolBarModel getSubToolbarModel() {
        if (null == m_subToolbarmodel) {
            m_subToolbarmodel = new ToolBarModel(this.getToolbarID(),
                    getSystemID());
        }
        return m_subToolbarmodel;
    }

    /**
     * Shown fields with location 2, the header area.
     */
    private Vector getTitleFields() {
        Vector bodyFields = new Vector(10);
        int size = this.getFields().size();
        for (int i = 0; i < size; i++) {
            BillEditField fieldItem = (BillEditField) this.getFields().get(i);
            if (fieldItem.isShow()) {
                if (fieldItem.getFieldLocal() == 2) {
                    bodyFields.add(fieldItem);
                }
            }
        }
        return bodyFields;
    }

    public int getTypeField() {
        return 5;
    }

    /**
     * Header or footer fields whose value expression contains the given text. For example, context
     * "qty" matches "qty*price". Candidates come from getValueExpressField.
     */
    public Vector getValueExpressBodyChangeTitleFields(String context) {
        Vector contextEnable = new Vector(10);
        Vector buttonEnables = this.getValueExpressField();
        int size = buttonEnables.size();
        for (int i = 0; i < size; i++) {
            EditField fieldItem = (EditField) buttonEnables.elementAt(i);
            String express = fieldItem.getValueExpress();
            if (null != express && express.trim().length() > 0) {
                if (express.indexOf(context) > -1 &&
                    fieldItem.getFieldLocal() !=
                    0) {
                    contextEnable.add(fieldItem);
                }
            }
        }
        return contextEnable;
    }

    public String getWholeSQL() {
        return super.getWholeSQL();
    }

    /**
     * Fetches the report XML for the current report record. When it is still missing, it generates
     * a print layout with CreatBillPrint at the stored path, or at the xml path as
     * "<name>_<key>.xml", and saves it through saveXml. A failed generation returns the missing or
     * null file.
     */
    public File getXmlFile() {
        if (null == fileXml || !fileXml.exists()) {

            fileXml = this.getDesignFileModel().getXmlFile(this.
                    getDesignReportFile().getKeyID(),
                    getSystemID()); //从数据库获得报表文件
        }
        if (null == fileXml || (fileXml != null && !fileXml.exists())) {
            String fileName = "";
            if (fileXml == null) {
                fileName = new StringBuffer(FileDataUtil.getFilePath("xml")).
                        append("/").append(this.getName())
                        .append("_").append(this.getKeyID()).
                        append(".xml").toString();
            } else {
                fileName = fileXml.getAbsolutePath();
            }

            // The layout is built from this model's fields; isTrue reports whether the file was
            // written.
            CreatBillPrint reportCreate = new CreatBillPrint(fileName, this);
            if (reportCreate.isTrue()) {
                fileXml = new File(fileName);
                this.saveXml(fileXml);
            }
        }
        return fileXml;
    }

    /**
     * Reloads fields from the database only the first time or when isLoad is set, and refreshes
     * the attached field table. The derived caches are always cleared, so a call after editing
     * fields in memory also resets them.
     */
    public void initField(boolean isLoad) {
        if (!this.m_isInitField || isLoad) {
            this.getFields().clear();
            BillDB.initBillField(this,false);
            if (this.billFieldModel != null) {
                billFieldModel.setFields(this.getFields());
                billFieldModel.fireTableDataChanged();
            }
            this.m_isInitField = true;
        }
        this.editFieldModel = null;
        m_lngGroupCheckFields = null; //合计行需要统计的列对象集合
        m_isHaveTotal = null;
        m_simpleModel = null;
    }

    /**
     * Database callback that appends one field. The model's design flag is passed through, and the
     * property ID is set afterwards, so fields appear in the order the loader calls this.
     */
    public void initFieldModel(int idKey,
                               int idBill,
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
                               String fieldname, int lngtotal, boolean iskey,
                               String valeExpress, int lngOtherTotal,
                               int lngFieldLocal, String extChar,
                               String ColumName, String Maxvalue,
                               String Minvalue, String DefalutValue,
                               String Message, int Decimes,
                               boolean isForbid, boolean isLnkMaskKey,
                               int TableIndex, String lists, int RefType,
                               int idRef, String condition, String RefFieldName,
                               boolean isOnlyRead,
                               int fieldLenght, int idGroupField,
                               String visibleLogic, String EnableLogic,
                               String memo, String vFormat, String refObject1,
                               int lngRefGroup, String maxExpress,
                               String minExpress, boolean isUnique,
                               String UniqueCondition, boolean isNum,
                               String RefFieldBatch,
                               boolean isCanSetDefault, int idSystem,
                               int idSystemRef, int idReffieldID,
                               boolean isAutoRepeat, boolean isFontColor,
                               String colorCondition,
                               boolean isWholeRow, int lngCheckGroup,
                               boolean isCanAdvFind, boolean isCheckAddRef,
                               boolean isSaveBeforeAction,
                               int lngRowNum, int lngColNum, int lngRowWidth,
                               int lngColWidth, int treeeID, int idSystemTree,
                               String GroupTitle, boolean isWebEdit,
                               boolean isRefEdit,
                               int propertyID,boolean isInputLoad,String table,String column,String content) {
        fieldItem = new BillEditField(idKey, idBill, name, title, isshow,
                                             lngshoworder, isfix, width, forma,
                                             ailgn, idtypefield, lngorder,
                                             isdesc, fieldname, lngtotal,
                                             iskey, valeExpress, lngOtherTotal,
                                             lngFieldLocal,
                                             extChar,
                                             ColumName, Maxvalue, Minvalue,
                                             DefalutValue, Message,
                                             Decimes, isForbid, isLnkMaskKey,
                                             TableIndex, lists, RefType, idRef,
                                             condition, RefFieldName, isOnlyRead,
                                             fieldLenght, idGroupField,
                                             visibleLogic, EnableLogic, memo,
                                             vFormat, refObject1, lngRefGroup,
                                             maxExpress, minExpress, isUnique,
                                             UniqueCondition, isNum,
                                             RefFieldBatch, isCanSetDefault,
                                             idSystem, idSystemRef, idReffieldID,
                                             isAutoRepeat, isFontColor,
                                             colorCondition, isWholeRow,
                                             lngCheckGroup, isCanAdvFind,
                                             isCheckAddRef, isSaveBeforeAction,
                                             lngRowNum, lngColNum, lngRowWidth,
                                             lngColWidth, treeeID, idSystemTree,
                                             GroupTitle, isWebEdit,
                                             isRefEdit,
                                             m_isDesign,isInputLoad,table,column,content);

        // fieldItem is left pointing at the field just added.
        this.getFields().add(fieldItem);
        fieldItem.setVisit(this.getVisit());
        fieldItem.setPropertyID(propertyID);

    }


    /**
     * Loads the bill header through BillDB. In design mode the field list is cleared and reloaded.
     * The state is then set to 3.
     */
    public void initModel() { //从数据库获得编辑表的字段及内容

        BillDB.initBillModel(this);
        if (PLAFFile.isDesign()) {
            this.clearAllField();
            BillDB.initBillField(this,false);
        }
        this.setState(3);

    }

    /**
     * Assigns the passed header values without touching the database, then calls explainContent on
     * the content text. The list ID is boxed into m_listID.
     */
    public void initModel(int idkey,
                          String name,
                          String title, int parentID, String typeCode,
                          int idToolbar, int typeDataSource,
                          String wholeSQL, String memo, int billType,
                          String tableName, String bodyTableName,
                          boolean isFillNullRow, String formwhere,
                          boolean isSaveLog, boolean isRepeatLoadData,
                          int refID, String refName,
                          String BatchAddCondition, boolean isReportUserConnect,
                          int idMenu, int idSystem, int idSystemRef,
                          boolean isCheckForce, String userCondition,
                          boolean isZeroFillNull, boolean isBatchShow,
                          int pageSize, String extendCondtioin,
                          boolean isHaveFilter,
                          int idConn, String content, int idList) {
        // Connection IDs of 0 or below are stored as -1, so 0 and -5 both become -1.
        if (idConn <= 0) {
            idConn = -1;
        }
        m_listID = new Integer(idList);
        explainContent(content);
        m_isZeroFillNull = isZeroFillNull;
        this.setConnID(idConn);
        m_isHaveFilter = isHaveFilter;
        m_extendCondtioin = extendCondtioin;
        m_pageSize = pageSize;
        m_isBatchShow = isBatchShow;
        this.setUserCondition(userCondition);
        this.m_isCheckForce = isCheckForce; //强制控制 ， 如单位、日期必须录入
        this.setSystemID(idSystem);
        this.setSystemIDRef(idSystemRef);
        this.setFillNullRow(isFillNullRow); //是否自动填充空行
        setMenuID(idMenu);
        this.setBatchAddCondition(BatchAddCondition);
        this.setReportUserConnect(isReportUserConnect);
        this.setRefName(refName);
        this.setRefID(refID);
        this.setSaveLog(isSaveLog);
        this.setTypeCode(typeCode);
        this.setRepeatLoadData(isRepeatLoadData);
        this.setToolbarID(idToolbar);
        this.setTypeDataSource(typeDataSource);
        this.setKeyID(idkey);
        this.setMemo(memo);
        this.setName(name); //系统中使用的名
        this.setParentID(parentID); //选择是所属的分组
        this.setWholeSQL(wholeSQL);
        this.setFormWhere(formwhere);
        this.setTitle(title); //前台显示的汉字标题
        this.setState(3);
        this.setBillType(billType);
        this.setTableName(tableName);
        this.setBodyTableName(bodyTableName);
    }

    /**
     * The batch flag counts only for bills with a reference ID above 0; otherwise it is false.
     */
    public boolean isBatchShow() {
        if (this.getRefID() > 0) {
            return this.m_isBatchShow;
        }
        return false;
    }

    public boolean isDirectReport() { //直接打印
        return false;
    }

    public boolean isExistBarcode() {
        return BarCodeModels.isExistBarcode(this.getKeyID(), this.getSystemID(),"Y");
    }

    public boolean isFillNullRow() { //是否自动填充空行自动填充
        return this.m_isFillNullRow;
    }

    public boolean isHaveBody() {
        if (this.getBillType() != ModelConstant.BILLTYPE_NO) {
            return true;
        }
        return false;
    }

    public boolean isHaveFilter() {
        return m_isHaveFilter; //是否可以过滤
    }

    /**
     * Same test as isHaveTotalCheck (any body field with a total model above 0) but recomputed on
     * every call.
     */
    public boolean isHaveTotal() { //合计行合计星号
        Vector fieldBodys = this.getBodyFields();
        int size = fieldBodys.size();
        for (int i = 0; i < size; i++) {
            EditField field = (EditField) fieldBodys.get(i);
            if (field.getTotalModel() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Cached answer, reset by initField; a field added later is not seen until then.
     */
    private boolean isHaveTotalCheck() { //合计行合计
        if (null == m_isHaveTotal) {
            m_isHaveTotal = Boolean.FALSE;
            Vector fields = this.getBodyFields(); //从表体列获取
            int size = fields.size();
            for (int i = 0; i < size; i++) {
                EditField field = (EditField) fields.get(i);
                if (field.getTotalModel() > 0) {
                    m_isHaveTotal = Boolean.TRUE;
                    break;

                }
            }
        }
        return m_isHaveTotal.booleanValue();
    }

    public boolean isLock() {
        return true;
    }

    public boolean isSignleTable() { //是否是单表模式
        return m_isSignleTable;
    }

    public boolean isZeroFillNull() {
        return m_isZeroFillNull;
    }

    /**
     * Saves the current report record first, then the bill through BillDB. SQLStatementException
     * propagates to the caller, while any other exception is only logged. The edit model cache is
     * cleared only after a successful save.
     */
    public void save() throws SQLStatementException {
        try {
            if (null != m_curDesignReportFile) {
                m_curDesignReportFile.save();
            }
            BillDB.saveBillModel(this);
            this.editFieldModel = null;
        } catch (SQLStatementException e) {
            throw e;
        } catch (Exception ex) {
            Log.error("save", ex);
        }

    }

    /**
     * Stores the body form under the current form record; m_curDesignFormFile is passed as it is.
     */
    public void saveBodyFormXml(File file) { //保存明细录入模板文件
        this.bodyFileFrom = file;
        this.getDesignFileModel().saveBillBodyFormXmlFile(this.getKeyID(),
                this.m_curDesignFormFile, file, this.getName(),
                this.getTitle(), this.getParentID(),
                getSystemID());
    }

    /**
     * Sets both cached Excel files to this file and stores it under the design Excel record, which
     * getExcleFile2 must already have loaded.
     */
    public void saveExcle(File file) { //保存Excle文件
        this.fileExcle = file;
        this.fileDesignExcle = file;
        this.getDesignFileModel().saveExcle(file,
                this.m_ExecleDesignFile.getKeyID(),
                getSystemID());
    }

    /**
     * Copies the current report XML or form file to a sibling named with "_1" before the
     * extension: "bill.xml" becomes "bill_1.xml", and "a.b.xml" becomes "a_1.b.xml". A name
     * without a dot makes substring throw. The parent path is joined with the file separator.
     */
    private void saveFormFile(boolean isReport) {
        File tempFile = null;
        if (isReport) {
            tempFile = fileXml;
        } else {
            tempFile = fileFrom;
        }
        String name = tempFile.getName();
        int index = name.indexOf(".");
        name = name.substring(0, index);
        String extName = tempFile.getName().substring(index);
        name = new StringBuffer(name).append("_1").append(extName).toString();

        String fileName = new StringBuffer(tempFile.getParent()).append(File.separator).
                          append(name).toString();
        File file2 = new File(fileName);
        try {
            FileUtil.copy(tempFile, file2);
            if (isReport) {
                fileXml = file2;
            } else {
                fileFrom = file2;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Writes only the form filter condition for this bill.
     */
    public void saveFormWhere() {
        BillDB.saveFormWhere(this.getKeyID(),
                             getSystemID(), this.getFormWhere());
    }

    /**
     * Stores the form and keeps the returned record as current, so a first save creates the
     * record.
     */
    public void saveFormXml(File file) { //保存录入模板文件
        this.fileFrom = file;
        m_curDesignFormFile = this.getDesignFileModel().saveBillFormXmlFile(this.
                getKeyID(),
                m_curDesignFormFile, file, this.getName(),
                this.getTitle(), this.getParentID(), true,
                getSystemID());


    }

    /**
     * Needs a current report record, since its key is read without a check.
     */
    public void saveJasper(File file) { //保存Jasper报表文件
        this.fileReport = file;
        this.getDesignFileModel().saveJasper(file,
                                             m_curDesignReportFile.getKeyID(),
                                             getSystemID()); //保存Jasper报表文件
    }

    /**
     * Only for bills without a toolbar (ID 0). It builds one from the default template ID, assigns
     * it a type-specific ID for this system and saves it before recording the new ID.
     */
    public void saveNewToolbar() throws Exception {
        if (this.getToolbarID() == 0) {
            int toolbarID = -3000; //单据工具栏缺省ID
            ToolBarModel toolbarModel = new ToolBarModel(toolbarID, 0,
                    this.getSystemID(),true);
            toolbarID = toolbarModel.setTypeToolbarID(this.getSystemID());
            toolbarModel.saveItem();
            this.setToolbarID(toolbarID);
        }
    }

    /**
     * Writes only the whole SQL text for this bill.
     */
    public void saveSelectSQL() {
        BillDB.saveSelectSQL(this.getKeyID(),
                             getSystemID(),
                             this.getWholeSQL());

    }

    /**
     * Stores the report XML and keeps the returned record as current.
     */
    public void saveXml(File file) { //保存报表XML文件
        this.fileXml = file;
        m_curDesignReportFile = this.getDesignFileModel().saveBillXmlFile(this.
                getKeyID(),
                m_curDesignReportFile, file, this.getName(),
                this.getTitle(), this.getParentID(), true,
                   getSystemID());
    }

    public void setBatchShow(boolean value) {
        this.m_isBatchShow = value;
    }

    public void setBillType(int value) { //0表示无表体
        this.m_billType = value;
    }

    /**
     * Looks up the body table by name, case-insensitively, among the current tables. A missing
     * name or null list leaves m_bodyAhTable unchanged.
     */
    protected void setBodyAhTable() {
        Vector tables = this.getTables();
        if (null != tables) {
            String tableName = this.getBodyTableName();
            int size = tables.size();
            for (int i = 0; i < size; i++) {
                AhTable table = (AhTable) tables.get(i);
                if (table.getName().equalsIgnoreCase(tableName)) {
                    m_bodyAhTable = table;
                    return;
                }
            }
        } else {
            return;
        }

    }

    /**
     * Selects a body table, recomputes keys and locations, saves the item and reloads fields from
     * the database. An empty table list is treated as a view, so fields match by name as well.
     * Exceptions are printed and not rethrown. The value must not be null.
     */
    public void setBodyAhTable(AhTable value) {
        this.m_bodyAhTable = value;
        this.setBodyTableName(m_bodyAhTable.getName());
        boolean isView = false;
        if (this.getTables().size() == 0) {
            isView = true;
        }
        this.setEditKey(isView, true);
        try {
            this.saveItem();
            this.clearAllField();
            BillDB.initBillField(this,false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        this.m_simpleModel = null;
    }

    public void setBodyTableName(String value) {
        this.m_bodyTableName = value;
    }

    /**
     * Auto-lays out fields when none has a row number yet. Visible header and footer fields are
     * placed row by row, 3 columns wide, or 4 when either area has more than 12 visible fields.
     * For example, 7 header fields fill (1,1)..(1,3), (2,1)..(2,3), (3,1). Body fields use 1
     * column up to 8, 2 up to 16 and 3 beyond.
     */
    protected void setBs() {

        Vector titleFields = this.getTitleFields();
        Vector footerFields = this.getFooterFields();
        int titleCount = 0;
        int footCount = 0;
        int bodyCount = 0;
        boolean isHave = false;
        int col, row;
        EditField fieldItem;

        int size = titleFields.size();
        for (int i = 0; i < size; i++) {
            fieldItem = (EditField) titleFields.get(i);
            if (fieldItem.getLngRowNum() > 0) {
                isHave = true;
            }
            if (fieldItem.isVisible()) { //取可视的字段
                titleCount++;
            }

        }
        size = footerFields.size();
        for (int i = 0; i < size; i++) {
            fieldItem = (EditField) footerFields.get(i);
            if (fieldItem.getLngRowNum() > 0) {
                isHave = true;
            }
            if (fieldItem.isVisible()) { //取可视的字段
                footCount++;
            }
        }

        // Any header or footer field with a row number marks the whole area as laid out, so
        // neither area is touched.
        if (!isHave) {

            row = 1;
            col = 1;
            int maxCol = 3;
            if (footCount > 12 || titleCount > 12) {
                maxCol = 4;
            }
            int count = titleFields.size();
            for (int i = 0; i < count; i++) {
                fieldItem = (EditField) titleFields.get(i);
                if (fieldItem.isVisible()) { //取可视的字段
                    fieldItem.setState(1);

                    fieldItem.setLngRowNum(row);
                    fieldItem.setLngColNum(col);
                    fieldItem.setLngColWidth(1);
                    fieldItem.setLngRowWidth(1);
                    col++; //先递加
                    if (col > maxCol) {
                        col = 1;
                        row++;
                    }
                }
            }
            col = 1;
            row = 1;
            count = footerFields.size();
            for (int i = 0; i < count; i++) {
                fieldItem = (EditField) footerFields.get(i);
                if (fieldItem.isVisible()) { //取可视的字段

                    fieldItem.setState(1);
                    fieldItem.setLngRowNum(row);
                    fieldItem.setLngColNum(col);
                    fieldItem.setLngColWidth(1);
                    fieldItem.setLngRowWidth(1);
                    col++; //先递加
                    if (col > maxCol) {
                        col = 1;
                        row++;
                    }
                }
            }
        }
        // The body is checked separately, so a laid-out header does not stop body auto-layout.
        isHave = false;
        Vector bodyFields = this.getBodyFields();
        size = bodyFields.size();
        for (int i = 0; i < size; i++) {
            fieldItem = (EditField) bodyFields.get(i);
            if (fieldItem.getLngRowNum() > 0) {
                isHave = true;
            }
            if (fieldItem.isVisible()) { //取可视的字段
                bodyCount++;
            }
        }

        if (!isHave) {
            int maxCol = 1;
            if (bodyCount > 8) {
                maxCol = 2;
            }
            if (bodyCount > 16) {
                maxCol = 3;
            }

            row = 1;
            col = 1;
            int count = bodyFields.size();
            for (int i = 0; i < count; i++) {
                fieldItem = (EditField) bodyFields.get(i);
                if (fieldItem.isVisible()) { //取可视的字段
                    fieldItem.setState(1);
                    fieldItem.setLngRowNum(row);
                    fieldItem.setLngColNum(col);
                    fieldItem.setLngColWidth(1);
                    fieldItem.setLngRowWidth(1);
                    col++; //先递加
                    if (col > maxCol) {
                        col = 1;
                        row++;
                    }
                }
            }
        }


    }

    public void setCondition(String value) {
        this.m_Condition = value;
    }

    /**
     * Pushes the context and the force-check flag to every field.
     */
    public void setCtx(Properties value) {
        m_ctx = value;
        int size = this.getFields().size();
        for (int i = 0; i < size; i++) {
            EditField field = this.getField2(i);
            field.setCtx(value);
            field.setCheckForce(m_isCheckForce);
        }
    }

    public void setDesign() {
        m_isDesign = true;
    }


    /**
     * Marks key and link fields from the master and body table metadata. Without a body table it
     * defers to the parent. Each field is flagged key when its field matches either table's key
     * column, or link when it matches "<body alias>.<link column>". m_isSetKey becomes true only
     * when exactly two key fields were found, for example header id and body id.
     */
    protected void setEditKey(boolean isView, boolean isBody) {
        // May call the parent here and again below when no body table is found; both calls happen
        // on that path.
        if (null == this.m_bodyAhTable) {
            setBodyAhTable();
            if (null == this.m_bodyAhTable) {
                super.setEditKey(isView, isBody);
            }
        }

        if (null == this.m_ahTable) {
            setAhTable();
            if (null == this.m_ahTable) {
                m_isSetKey = false;
            }
        }

        if (null == this.m_bodyAhTable) {
            super.setEditKey(isView, isBody);
            return;
        }


        // Set false before the table checks so that an early return leaves the keys marked as not
        // set.
        m_isSetKey = false;
        if (null == this.m_ahTable || null == this.m_bodyAhTable) {
            return;
        }

        String keyField = this.m_ahTable.getKeyField();
        String bodyKeyField = this.m_bodyAhTable.getKeyField();
        String lnkField = MinDBUtil.getLnkColumnName(this.m_bodyAhTable.getName(),
                                                     this.m_ahTable.getName(),
                                                     getConnName());
        lnkField = new StringBuffer(this.m_bodyAhTable.getAials()).append(".").
                   append(lnkField).toString();
        Vector fields = this.getFields();
        int size = fields.size();

        int count = 0;
        for (int i = 0; i < size; i++) {
            Object obj = fields.get(i);
            if (obj instanceof EditField) {
                BillEditField refField = (BillEditField) obj;
                // Every field is marked changed, because its key flags are rewritten.
                refField.setState(1);
                if (refField.getField().equalsIgnoreCase(keyField) ||
                    refField.getField().equalsIgnoreCase(bodyKeyField) ||
                    (isView && (refField.getName().equalsIgnoreCase(keyField) ||
                                refField.getName().equalsIgnoreCase(bodyKeyField)))) {
                    refField.setIsKey(true);
                    count++;
                }

                else if (refField.getField().equalsIgnoreCase(lnkField) ||
                    (isView && (refField.getName().equalsIgnoreCase(lnkField)))) {
                    refField.setIsLnkMastKey(true);
                    refField.setIsKey(false);
                } else {
                    refField.setIsLnkMastKey(false);
                    refField.setIsKey(false);
                }
            }

        }
        // Locations are recomputed after the key flags, using the same view flag.
        this.setFieldAndLocal(isView);
        if (count == 2) {
            m_isSetKey = true;
        } else {
            m_isSetKey = false;
        }
    }

    public void setExcleFile(File file) { //保存Excle文件
        this.fileExcle = file;
    }

    public void setExtendCondition(String value) {
        this.m_extendCondtioin = value;
    }

    /**
     * Assigns each field's location and database column. Every field is first reset to location 3
     * with a blank column. Fields matching a master column become header (2), and fields matching
     * a body column become body (0). Columns are matched as "alias.column", or the bare name when
     * the alias is blank. In view mode the field name is also accepted.
     */
    protected void setFieldAndLocal(boolean isView) {
        if (null == this.m_bodyAhTable) {
            super.setFieldAndLocal(isView);
            return;
        }

        Vector fields = this.getFields();
        int count = fields.size();
        for (int j = 0; j < count; j++) {
            EditField field = (EditField) fields.get(j);
            // A single space rather than empty; getEditSQL skips such fields because they trim to
            // length 0.
            field.setEditColumName(" ");
            field.setFieldLocal(3);
            field.setState(1);
        }

        if (null == this.m_ahTable || null == this.m_bodyAhTable) {
            return;
        }

        int size = this.m_ahTable.getRowCount();
        for (int i = 0; i < size; i++) {
            AhColumnSelect column = this.m_ahTable.getAllField(i);
            String temp = new StringBuffer(this.m_ahTable.getAials()).append(".").
                          append(column.getName()).toString();
            if (this.m_ahTable.getAials().trim().length() == 0) {
                temp = column.getName();
            }
            for (int j = 0; j < count; j++) {
                EditField field = (EditField) fields.get(j);
                if (field.getField().equalsIgnoreCase(temp) ||
                    (isView && field.getName().equalsIgnoreCase(temp))) {
                    field.setEditColumName(column.getName());
                    field.setState(1);
                    field.setFieldLocal(2);
                    break;
                }
            }
        }
        // Body matching runs after the header pass, so a field matching both tables ends up in the
        // body.
        size = this.m_bodyAhTable.getRowCount();
        for (int i = 0; i < size; i++) {
            AhColumnSelect column = this.m_bodyAhTable.getAllField(i);
            String temp = new StringBuffer(this.m_bodyAhTable.getAials()).append(".").
                          append(column.
                                 getName()).toString();
            if (this.m_bodyAhTable.getAials().trim().length() == 0) {
                temp = column.getName();
            }
            for (int j = 0; j < count; j++) {
                EditField field = (EditField) fields.get(j);
                if (field.getField().equalsIgnoreCase(temp) ||
                    (isView && field.getName().equalsIgnoreCase(temp))) {
                    field.setEditColumName(column.getName());
                    field.setState(1);
                    field.setFieldLocal(0);
                    break;
                }
            }
        }
        if (null != m_simpleModel) {
            m_simpleModel.fireTableDataChanged();
        }

    }

    public void setFillNullRow(boolean value) { //是否自动填充空行自动填充
        this.m_isFillNullRow = value;
    }

    public void setFormDesignFile(AhDesignFile value) {
        this.m_curDesignFormFile = value;
    }

    /**
     * Selects a form by index and clears the cached form files so that they reload for the new
     * record. A negative index only stores the value. Otherwise m_formFiles must be loaded and the
     * index in range. isSave marks the record as default in memory.
     */
    public void setFormFileNo(int formNo, boolean isSave) {
        m_formNo = formNo;
        if (m_formNo < 0) {
            return;
        }

        AhDesignFile temp = (AhDesignFile) m_formFiles.get(m_formNo);
        fileFrom = null;
        bodyFileFrom = null;
        m_curDesignFormFile = temp;
        if (isSave) {
            temp.setDefault(true);
        }
    }

    public void setHaveFilter(boolean value) {
        m_isHaveFilter = value; //是否可以过滤
    }

    public void setLClickCount(int value) {
        this.m_lngClickCount = value;
    }

    /**
     * Sets or clears (ID 0, name " ") the report's order field. It requires a current report
     * record, and the change is stored only when that record is saved.
     */
    public void setOrderField(Object value) {
        this.m_curDesignReportFile.setState(1);
        if (null != value) {
            EditField item = (EditField) value;
            this.m_curDesignReportFile.setOrderFieldID(item.getKeyID());
            this.m_curDesignReportFile.setOrderField(item.getName());
        } else {
            this.m_curDesignReportFile.setOrderFieldID(0);
            this.m_curDesignReportFile.setOrderField(" ");
        }
    }

    /**
     * Page-break counterpart of setOrderField, with the same null handling and the same
     * requirement for a current report record.
     */
    public void setPageField(Object value) {
        this.m_curDesignReportFile.setState(1);
        if (null != value) {
            EditField item = (EditField) value;
            this.m_curDesignReportFile.setPageFieldID(item.getKeyID());
            this.m_curDesignReportFile.setPageFieldName(item.getName());
        } else {
            this.m_curDesignReportFile.setPageFieldID(0);
            this.m_curDesignReportFile.setPageFieldName(" ");
        }
    }

    public void setPageSize(int value) {
        this.m_pageSize = value;
    }

    public void setReportDesignFile(AhDesignFile value) {
        this.m_curDesignReportFile = value;
    }

    /**
     * Stores the index even when it cannot be applied, so a later getReportFiles selects it. With
     * the list loaded and the index in range, it switches the current report and clears the cached
     * XML and Jasper files.
     */
    public void setReportNo(int reportNo, boolean isSave) {
        m_ReportNo = reportNo;
        if (m_ReportNo < 0) {
            return;
        }
        if (null == this.m_reportFiles) {
            return;
        }

        AhDesignFile temp = (AhDesignFile) m_reportFiles.get(m_ReportNo);
        this.fileXml = null;
        fileReport = null;
        m_curDesignReportFile = temp;
        if (isSave) {
            temp.setDefault(true);
        }
    }

    public void setSignleTable(boolean value) {
        m_isSignleTable = value;
    }

    public void setWholeSQL(String value) {
        super.setWholeSQL(value);

    }

    public void setZeroFillNull(boolean value) {
        m_isZeroFillNull = value;
    }

}
