/*
 * Holds one report definition (its settings, field list, query conditions and design files) and
 * turns it into SQL and loaded rows. The id-based constructor copies a cached model from
 * ModelManage through cloneMe, or loads from ReportDB through initModel when nothing is cached;
 * the long constructor fills the model directly through initReportModel. SQL moves in stages:
 * getWholeSQL gives the base text, setFindCondination wraps it with WHERE conditions and ORDER BY
 * into m_strSelectWhole, and getSelectWhole adds cross, image or total GROUP BY wrappers.
 * loadDataSource runs the query through DataSourceDesignDB or ProcedureAndSQLDB and caches the row
 * count in m_count. Design files (XML, jasper, Excel, form) come lazily from AhDesignFileModel and
 * are cached in inherited file fields, keyed by the design record chosen in m_curDesignReportFile.
 */
package com.braleria.model.report;

import com.braleria.DB.DBConnect;
import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.baseDB.DataSourceDesignDB;
import com.braleria.DB.baseDB.ProcedureAndSQLDB;
import com.braleria.DB.baseDB.ReportDB;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.AOperationDB;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.FileDataUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.CommPro;
import com.braleria.model.Util.FileUtil;
import com.braleria.model.Util.ITypeToolbar;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.ModelManage;
import com.braleria.model.baseModel.ABaseModel;
import com.braleria.model.baseModel.ADataSourceModel;
import com.braleria.model.baseModel.DataSourceConstant;
import com.braleria.model.baseModel.EditType;
import com.braleria.model.baseModel.ModelConstant;
import com.braleria.model.dataModel.AControlModels;
import com.braleria.model.dataModel.ToolBarModel;
import com.braleria.model.designFIle.AhDesignFile;
import com.braleria.model.designFIle.AhDesignFileModel;
import com.braleria.model.extOther.IRefActionModel;
import com.braleria.model.iDataSource.ICreateForm;
import com.braleria.model.iDataSource.IDataSourceCreateReport;
import com.braleria.model.iDataSource.IDataSourceField;
import com.braleria.model.iDataSource.ILoadDataSource;
import com.braleria.model.iDataSource.ITransactDataSource;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.lInterface.ITableEdit;
import com.braleria.model.listModel.ListColModel;
import com.braleria.model.mainModel.AhSystemInit;
import com.braleria.model.other.CreateReportPrint;
import com.braleria.model.refAndFind.FindModel;
import com.braleria.report.ioUtil.Export.ReportExportXLS;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

public class reportModel extends ABaseModel implements ITableEdit, ICreateForm, IRefActionModel {

    /**
     * Column model for list display, built on first call to getColModel and then reused; only the
     * constructors and finalize set it back to null.
     */
    private ListColModel colModel;
    /**
     * Scratch slot shared by many loops (getCross, getOrderBy, getGroupBy, saveItem, isHaveTotal
     * and others), so after any of them it just holds the last field that loop visited; it carries
     * no meaning between calls.
     */
    private reportField fieldItem;
    //查询属性
    private FindModel findConditionDesign;
    /**
     * Fixed design-time find condition, created by getFindCondition(true); once it exists,
     * getFindCondition(false) returns it as well in place of findConditionDesign.
     */
    private FindModel findConditionDesignFix;
    /**
     * Extra WHERE text from setExCondition; setFindCondination puts it first, ahead of the find
     * condition and the filter string.
     */
    private String m_ExCondition;
    /**
     * Index into m_reportFiles of the chosen design; -2 after construction and -1 after
     * clearReportFile, and a negative value matches no index, so getReportFiles falls back to the
     * default entry or the first one.
     */
    private int m_ReportNo;
    /**
     * Text stored with setAddCrossExpress and copied by cloneMe; it starts as a single space.
     */
    private String m_addCrossExpress;
    private String m_addCrossTitle;
    /**
     * Passed with the report type to AReportDataSourceFactory when getTransactDataSource builds
     * the transact data source.
     */
    private String m_className;
    /**
     * Connection id; values of 0 or below mean not yet resolved and make getConnID look it up
     * through CommPro. initReportModel turns any value of 0 or below into -1.
     */
    private int m_connID;
    //计数，主要用于解决多次计算行数的问题
    private Integer m_count;
    /**
     * Only stored by setCtx and returned by getCtx.
     */
    private Properties m_ctx;
    // 报表设计文件
    private AhDesignFile m_curDesignReportFile;
    /**
     * Filter text handed in by the paged loadDataSource; setFindCondination joins it last with "
     * and ", and it stays in effect until the next paged load replaces it.
     */
    private String m_filterStr;
    /**
     * Written by setFindCondination: the base SQL when there is no condition, otherwise the full
     * wrapped statement, ORDER BY included.
     */
    private String m_getSelectCount;
    /**
     * Built on demand by getTransactDataSource; save and clearExcleFile set it to null so the next
     * call builds a new one.
     */
    private ITransactDataSource m_iTransactionDataSource;
    private int m_idMenu;
    private int m_idRootMenu;
    private int m_idRootSystem;
    /**
     * When true and the source is a stored procedure, loadDataSource reloads the field list after
     * the procedure runs.
     */
    private boolean m_isAfresh;
    /**
     * isAutoLoad ignores this flag and returns true while the find id is 0.
     */
    private boolean m_isAutoLoad = false;
    private boolean m_isCanShow;
    /**
     * isComplexTitle also returns true, whatever this flag holds, when more than one field is
     * cross data.
     */
    private boolean m_isComplexTitle = false;
    private boolean m_isFillAdvFindValue = false;
    //高级查询属性
    private boolean m_isHaveFind = false;
    private boolean m_isNeedAddUpRow = false;
    private boolean m_isNeedRowTotal = false;
    private boolean m_isReportUserConnect;
    private boolean m_isSubReport = false;
    private boolean m_isUserDef;
    private boolean m_isZeroFillNull;
    /**
     * Set in cloneMe from the value AOperationDB.saveReportLog returns for this report.
     */
    private int m_lngClickCount;
    private int m_lngCross = 0;
    /**
     * Design records for this report, system and company as last loaded by getReportFiles;
     * setReportNo indexes into it, so it must be loaded first.
     */
    private Vector m_reportFiles;
    /**
     * Copy of the base SQL used by getFindSql and isCanAdvFind; unlike m_strSelectWhole,
     * setFindCondination never rewrites it.
     */
    private String m_select;
    /**
     * Working SQL: reset from getWholeSQL before each query, then rewritten by setFindCondination
     * and read by getSelectWhole.
     */
    private String m_strSelectWhole;
    private ToolBarModel m_toolbarModel;
    //报表内容分类
    private int m_typeReport = 0;
    private IVisit m_visit;
    /**
     * Built on demand from the find condition's key, system and procedure parameters;
     * initFindCondition sets it back to null.
     */
    private ProcedurePara proceDureParaModel;
    /**
     * Built on demand over the same field vector as the model; initField sets it back to null so
     * it is rebuilt after a reload.
     */
    private ReportFieldTitle reportFieldModel;
    /**
     * Holds the in-body fields; built on demand and set back to null by initField.
     */
    private ReportGroup reportGroup;
    /**
     * Loaded on demand for this report key and system; initField sets it back to null.
     */
    private SubReportModel subReportModel;

    /**
     * Loads report id for a given system and visit: uses the cached copy when ModelManage has one,
     * otherwise reads the definition and fields from the database.
     */
    public reportModel(int id, int idSystem, IVisit visit) {
        super();
        m_isAutoLoad = false;
        m_isFillAdvFindValue = false;
        m_isSubReport = false;
        m_isNeedRowTotal = false;
        m_isComplexTitle = false;
        m_isNeedAddUpRow = false;
        m_isCanShow = true;
        m_isUserDef = false;
        m_isReportUserConnect = false;
        m_lngCross = 0;
        m_typeReport = 0;
        m_idMenu = 0;
        m_className = " ";
        m_strSelectWhole = "";
        m_select = "";
        m_addCrossTitle = " ";
        m_addCrossExpress = " ";
        m_ExCondition = "";
        m_iTransactionDataSource = null;
        m_curDesignReportFile = null;
        colModel = null;
        subReportModel = null;
        m_count = null;
        m_visit = null;
        m_ctx = null;
        m_lngClickCount = 0;
        m_isAfresh = false;
        m_filterStr = "";
        m_isZeroFillNull = false;
        m_reportFiles = null;
        m_ReportNo = -2;
        m_getSelectCount = "";
        m_connID = 0;
        m_toolbarModel = null;
        m_idRootSystem = 0;
        m_idRootMenu = 0;
        // Key, system and visit must be set before cloneMe, which looks up the cached model by
        // system and key and passes the visit to the report log.
        setKeyID(id);
        setSystemID(idSystem);
        setVisit(visit);
        boolean isTrue = this.cloneMe();
        // No cached model was found, so the definition, fields and find state are read from
        // ReportDB.
        if (!isTrue) {
            initModel();
        }

    }

    /**
     * Sets the same defaults as the id-based constructor plus a default name and title prefix, but
     * loads nothing.
     */
    public reportModel() {
        super();
        m_isAutoLoad = false;
        m_isFillAdvFindValue = false;
        m_isSubReport = false;
        m_isNeedRowTotal = false;
        m_isComplexTitle = false;
        m_isNeedAddUpRow = false;
        m_isCanShow = true;
        m_isUserDef = false;
        m_isReportUserConnect = false;
        m_lngCross = 0;
        m_typeReport = 0;
        m_idMenu = 0;
        m_className = " ";
        m_strSelectWhole = "";
        m_select = "";
        m_addCrossTitle = " ";
        m_addCrossExpress = " ";
        m_ExCondition = "";
        m_iTransactionDataSource = null;
        m_curDesignReportFile = null;
        colModel = null;
        subReportModel = null;
        m_count = null;
        m_visit = null;
        m_ctx = null;
        m_lngClickCount = 0;
        m_isAfresh = false;
        m_filterStr = "";
        m_isZeroFillNull = false;
        m_reportFiles = null;
        m_ReportNo = -2;
        m_getSelectCount = "";
        m_connID = 0;
        m_toolbarModel = null;
        m_idRootSystem = 0;
        m_idRootMenu = 0;
        strName = "report_";
        strTitle = "报表_";
    }

    /**
     * Builds a model from one full definition row: this() sets the defaults, then initReportModel
     * overwrites them, the default name and title included.
     */
    public reportModel(int idReport, String name, String title, int typeReport, String formwhere,
                       String userCondition, String wholeSQL, int typeDataSource, boolean isHaveFind,
                       boolean isAutoLoad, boolean isFillAdvFindValue, String Memo, String typeReportCode,
                       int idTypeReport, String className, boolean isNeedRowTotal, boolean isComplexTitle,
                       int idFind, int toolbarid, boolean isSubReport, boolean isNeedRowAddUp, boolean isCanShow,
                       boolean isReportUserConnect, int lngCross, String strAddCrossTitle, String AddCrossExpress,
                       boolean isUserDef, String systemCode, int idMenu, int idSystem, boolean isAfresh, boolean isZeroFillNull,
                       int idConn, String content) {
        this();
        this.initReportModel(idReport, name, title, typeReport, formwhere, userCondition, wholeSQL, typeDataSource, isHaveFind,
                isAutoLoad, isFillAdvFindValue, Memo, typeReportCode, idTypeReport, className,
                isNeedRowTotal, isComplexTitle, idFind, toolbarid, isSubReport, isNeedRowAddUp,
                isCanShow, isReportUserConnect, lngCross, strAddCrossTitle, AddCrossExpress, isUserDef, systemCode, idMenu, idSystem, isAfresh, isZeroFillNull, idConn, content);
    }

    @Override
    public void ClearFixCondtion() {
    }

    /**
     * Clears the cached count so the next getDataRowCount queries again.
     */
    @Override
    public void ClearRowCount() {
        m_count = null;
    }

    /**增加一个报表字段
     */
    public void add() {
        // The new field gets this report's key and system id before it is appended at the end, and
        // listeners are told the table changed.
        reportField field = new reportField();
        field.setParentID(getKeyID());
        field.setSystemID(getSystemID());
        getFields().add(field);
        this.fireTableDataChanged();
    }

    /**
     * Adds a new design entry: copies the current XML to a "_1" file, stores it as a design record
     * with the given name and title, stores the jasper file under that record's key, then reloads
     * the list and makes its last entry current. Company id is 0 when there is no visit.
     */
    public void addListFile(String name, String title, boolean isReport) {
        int idCompany = 0;
        if (getVisit() != null) {
            idCompany = getVisit().getClientID();
        }
        saveFormFile();
        // Null is passed to saveReportXmlFile here in place of the previous record; the record it
        // returns becomes current and its key is used for the jasper file.
        m_curDesignReportFile = null;
        m_curDesignReportFile = getDesignFileModel().saveReportXmlFile(getKeyID(), m_curDesignReportFile, getXmlFile(), name, title, getTypeReport(), getSystemID());
        getDesignFileModel().saveJasper(getJaperFile(), m_curDesignReportFile.getKeyID(), getSystemID());

        // The list is reloaded so the last element, used as the current design next, comes from
        // the stored list.
        m_reportFiles = getDesignFileModel().getReportReports(getKeyID(), getSystemID(), idCompany);
        m_curDesignReportFile = (AhDesignFile) m_reportFiles.get(m_reportFiles.size() - 1);
    }

    @Override
    public IDataSourceField addNewField() {
        reportField field = new reportField();
        field.setParentID(getKeyID());
        field.setSystemID(getSystemID());
        getFields().add(field);
        this.fireTableDataChanged();
        return field;
    }

    /** 增加一个报表字段
     *
     * @param field 报表字段对象
     */
    public void addRow(reportField field) {
        // Unlike add, sets no parent or system id and fires no table change; cloneFields uses it
        // for fields that are already complete copies.
        getFields().add(field);
    }

    /**
     * Save is refused with error code 2000 when the title is exactly 参考 or the name is
     * ReferenceFrom, compared ignoring case.
     */
    private void checkNameTitle() throws SQLStatementException {
        if (getTitle().equalsIgnoreCase("参考")) {
            throw new SQLStatementException(BundleData.getSetString("请输入本报表的标题"), 2000);
        }
        if (getName().equalsIgnoreCase("ReferenceFrom")) {
            throw new SQLStatementException(BundleData.getSetString("请输入本报表的名称，应只用字母不用汉字"), 2000);
        }
    }

    /**
     * getExcleFile2 resolves the design Excel record and file first (and may create a template) so
     * that both can then be removed: the disk file is deleted, the record is cleared through the
     * design model with false, and the transact data source is dropped.
     */
    public void clearExcleFile() {
        this.getExcleFile2();
        if (null != fileDesignExcle) {
            fileDesignExcle.delete();
            fileDesignExcle = null;
        }

        getDesignFileModel().clearReportOrExcelFile(m_ExecleDesignFile, false);
        m_ExecleDesignFile = null;
        fileDesignExcle = null;
        m_iTransactionDataSource = null;
    }

    /**
     * Setting the index to -1 means the refresh below can match no index, so it picks the default
     * or first design; the jasper and XML files are deleted from disk and a stored design record
     * (key above 0) is saved with state 2.
     */
    public void clearReportFile() {
        m_ReportNo = -1;
        if (null != m_curDesignReportFile) {
            // Reloads the list so the design record marked below is the current default or first
            // one.
            this.getReportFiles();
        }

        if (null != fileReport) {
            fileReport.delete();
        }

        if (null != fileXml) {
            fileXml.delete();
        }

        if (null != m_curDesignReportFile && m_curDesignReportFile.getKeyID() > 0) {
            m_curDesignReportFile.setState(2);
            m_curDesignReportFile.save();
            m_curDesignReportFile = null;
        }
        m_reportFiles = null;
        fileXml = null;
        // Dropping the inherited data source forces the next access to rebuild it.
        this.dataSource = null;
    }

    /**
     * Deep-copies each field of the cached model through reportField.cloneMe and binds the copy to
     * this model's visit, keeping field order.
     */
    private void cloneFields(reportModel oldModel) {
        int size = oldModel.getFields().size();

        for (int i = 0; i < size; i++) {
            reportField field = oldModel.getField2(i);
            reportField newField = field.cloneMe();
            newField.setVisit(getVisit());
            this.addRow(newField);
        }
    }

    /**
     * Copies the settings and fields of the cached model and returns true; returns false when no
     * model is cached, which makes the constructor load from the database. Find condition objects
     * and design file caches are not copied, so they are rebuilt on demand.
     */
    private boolean cloneMe() {
        reportModel oldModel = ModelManage.getReportModel(getSystemID(), getKeyID());
        if (oldModel == null) {
            System.out.println("----reportModel=null --idSystem="+getSystemID()+"---idkey="+getKeyID());
            return false;
        }
        // Each cached copy records a report log entry, and the returned value becomes this model's
        // click count.
        m_lngClickCount = AOperationDB.saveReportLog(getSystemID(), getKeyID(), getVisit());

        this.setRootMenuID(oldModel.getRootMenuID());
        this.setRootSystemID(oldModel.getRootSystemID());
        this.setUserDef(oldModel.m_isUserDef);

        this.setConnID(oldModel.getConnID());
        m_idMenu = oldModel.m_idMenu;
        // The system id taken from the cached model replaces the one passed to the constructor.
        this.setSystemID(oldModel.m_idSystem);
        this.setAddCrossTitle(oldModel.getAddCrossTitle());
        this.setAddCrossExpress(oldModel.getAddCrossExpress());

        this.setLngCross(oldModel.m_lngCross);
        this.setReportUserConnect(oldModel.m_isReportUserConnect);
        this.setCanShow(oldModel.m_isCanShow);
        this.setIsSubReport(oldModel.m_isSubReport);
        this.setFindID(oldModel.m_idFind);

        this.setComplexTitle(oldModel.m_isComplexTitle);
        this.setNeedRowTotal(oldModel.m_isNeedRowTotal);
        this.setKeyID(oldModel.getKeyID());
        this.setName(oldModel.getName());
        this.setTitle(oldModel.getTitle());
        this.setTypeReport(oldModel.m_typeReport);
        this.setFormWhere(oldModel.getFormWhere());
        this.setUserCondition(oldModel.getUserCondition());

        this.setWholeSQL(oldModel.getWholeSQL());
        this.setTypeDataSource(oldModel.getTypeDataSource());
        // Both SQL copies start as the cached model's base SQL.
        m_strSelectWhole = oldModel.getWholeSQL();
        m_select = oldModel.getWholeSQL();
        this.setHaveFind(oldModel.m_isHaveFind);
        this.setAutoLoad(oldModel.m_isAutoLoad);
        this.setFillAdvFindValue(oldModel.m_isFillAdvFindValue);
        this.setMemo(oldModel.getMemo());
        this.setTypeCode(oldModel.getTypeCode());
        this.setClassName(oldModel.m_className);
        this.setParentID(oldModel.getTypeReport());
        this.setNeedRowAddUp(oldModel.isNeedRowAddUp());
        this.setToolbarID(oldModel.getToolbarID());
        this.setAfresh(oldModel.isAfresh());
        this.setZeroFillNull(oldModel.isZeroFillNull());
        this.cloneFields(oldModel);
        return true;
    }

    /**
     * Splits the content on "###" and hands each part to explainField; the loop runs only while
     * the separator occurs past position 0. For "a###b###c" the parts are "a", "b", then the rest
     * "c"; for "###x" the loop does not run and the whole text goes through as one part.
     */
    protected void explainContent(String value) {
        if ((value == null) || (value.trim().length() == 0)) {
            return;
        }

        String content = value.trim();
        String split = "###";

        while (content.indexOf(split) > 0) {
            int index = content.indexOf(split);
            String part = content.substring(0, index);
            content = content.substring(index + split.length());
            explainField(part);
        }

        explainField(content);
    }

    private void explainField(String s) {
        if (s.startsWith("fileName=")) {
        } else if (s.startsWith("createor=")) {
        }
    }

    /**
     * Drops references to the child models and cached objects before the superclass finalizer
     * runs.
     */
    protected void finalize() throws Throwable {
        this.fieldItem = null;
        this.proceDureParaModel = null;
        this.m_iTransactionDataSource = null;
        this.findConditionDesign = null;
        this.findConditionDesignFix = null;
        this.m_curDesignReportFile = null;
        this.colModel = null;
        this.reportGroup = null;
        this.reportFieldModel = null;
        this.subReportModel = null;
        super.finalize();
    }

    public String getAddCrossExpress() {
        return m_addCrossExpress;
    }

    public String getAddCrossTitle() {
        return m_addCrossTitle;
    }

    /**
     * Returns "select * from (<sql>) a where 1=2", which yields the column set with no rows.
     * setFindCondination is tried first so the conditions and ordering are inside; if it throws,
     * the exception is ignored and the plain base SQL is used, since m_strSelectWhole is assigned
     * only at its end.
     */
    public String getCheckSQL() {
        m_strSelectWhole = this.getWholeSQL();
        try {
            this.setFindCondination(false);
        } catch (Exception ex) {
        }
        String sql = m_strSelectWhole;
        StringBuffer sb = new StringBuffer("select * from (");
        sb.append(sql).append(") a where 1=2");
        return sb.toString();
    }

    public String getClassName() {
        return m_className;
    }

    public int getClickCount() {
        return m_lngClickCount;
    }

    /**
     * Cross and image reports get an empty column model with no fields and no bill flag set; every
     * other type gets one column per field in field order.
     */
    public ListColModel getColModel() {
        if (colModel == null) {
            colModel = new ListColModel();
            colModel.setType(ModelManage.REPORT);

            if ((getTypeReport() != ModelConstant.REPORTTYPE_CROSS) && (getTypeReport() != ModelConstant.REPORTTYPE_IMAGE)) {
                colModel.setIsBill(false);

                int size = getFieldCount();

                for (int i = 0; i < size; i++) {
                    colModel.addField(getField2(i));
                }
            }
        }

        return colModel;
    }

    @Override
    public int getConnID() {
        // An id of 0 or below is resolved through CommPro from getConnName, which itself maps the
        // current m_connID.
        if (m_connID <= 0) {
            m_connID = CommPro.getConnID(getConnName());
        }
        return m_connID;
    }

    @Override
    public String getConnName() {
        return CommPro.getTypeDataBase(m_connID);
    }

    public String getContent() {
        StringBuffer content = new StringBuffer();
        String split = "###";
        return content.toString();
    }

    /**
     * Builds a comma list of the cross title field followed by the cross data fields whose total
     * model is 0, using column names when isFieldName is true and display names otherwise. If
     * several fields are cross titles, only the last is kept. Example: title "month", data "qty"
     * and "amt" give "month,qty,amt".
     */
    private String getCross(boolean isFieldName) {
        int size = this.getColumnCount();
        String nameTitle = "";
        String nameData = "";
        for (int i = 0; i < size; i++) {
            fieldItem = this.getField2(i);
            if (fieldItem.isCrossTitle()) {
                if (isFieldName) {
                    nameTitle = fieldItem.getField();
                } else {
                    nameTitle = fieldItem.getName();
                }
            } else if (fieldItem.isCrossData()) {
                if (fieldItem.getTotalModel() == 0) {
                    if (isFieldName) {
                        if (nameData.trim().length() == 0) {
                            nameData = fieldItem.getField();
                        } else {
                            nameData = nameData + "," + fieldItem.getField();
                        }
                    } else {
                        if (nameData.trim().length() == 0) {
                            nameData = fieldItem.getName();
                        } else {
                            nameData = nameData + "," + fieldItem.getName();
                        }
                    }
                }
            }
        }

        String temp = nameTitle;
        if (nameData.trim().length() > 0) {
            temp = nameTitle + "," + nameData;
        }
        return temp;
    }

    /**
     * Lists the visible fields that are neither cross nor totalled nor grouped and whose name is
     * not found in the given order, cross or group strings, so the cross query can also select and
     * group by them.
     */
    private String getCrossFields(String orderBy, String crossBy, String groupby) {
        int size = getColumnCount();
        StringBuffer fieldNames = new StringBuffer();
        for (int i = 0; i < size; i++) {
            fieldItem = getField2(i);
            if (fieldItem.isShow() && !(fieldItem.isCrossData()) &&
                    !(fieldItem.isCrossTitle()) && fieldItem.getTotalModel() == 0 &&
                    fieldItem.getLngGroupBy() == 0) {
                // 只取未参与排序、交叉及分组的字段
                String temp = fieldItem.getName();
                if (orderBy.indexOf(temp) == -1 && crossBy.indexOf(temp) == -1 &&
                        groupby.indexOf(temp) == -1) {
                    fieldNames.append(fieldItem.getName()).append(",");
                }
            }
        }
        if (fieldNames.length() > 0) {
            // Drops the trailing comma left by the loop.
            fieldNames = new StringBuffer(fieldNames.substring(0, fieldNames.length() - 1));
        }
        return fieldNames.toString();
    }

    public Properties getCtx() {
        return m_ctx;
    }

    public AhDesignFile getCurReportFile() {
        return m_curDesignReportFile;
    }

    /**
     * Delegates to the cached count; the filter used is whatever m_filterStr holds from the last
     * paged load.
     */
    public int getDataRowCount(String filterStr) {
        return this.getDataRowCount();
    }

    /**取得数据行数
     *
     * @return 数据行数
     */
    @Override
    public int getDataRowCount() {
        if (null == m_count) {
            int count = 0;
            try {
                if (!isHaveTotalGroup()) {
                    m_strSelectWhole = getWholeSQL();
                    this.setFindCondination(m_isSetAdvFixFind);
                    if (getTypeDataSource() == DataSourceConstant.DATASOURCE_SIMPLES) {
                        count = DataSourceDesignDB.getDataSourceRowCount(this, this, m_filterStr);
                    }
                    m_count = new Integer(count);
                }
            } catch (SQLStatementException sql) {
                Log.error("getDataRowCount", sql);
                m_count = new Integer(0);
            } catch (Exception sql) {
                Log.error("getDataRowCount", sql);
                m_count = new Integer(0);
            } finally {
                // For stored-procedure sources the process lock keyed by the current SQL and
                // database type is released.
                if (getTypeDataSource() == DataSourceConstant.DATASOURCE_SP) {
                    AControlModels.unlockProcess(m_strSelectWhole, getTypeDataBase());
                }
            }
        }
        if (null != m_count) {
            return m_count.intValue();
        } else {
            return 0;
        }
    }

    /** 取得数据源设计对象
     *
     * @return 数据源设计对象
     */
    public ADataSourceModel getDataSourceDesignModel() {
        // A new design model wrapping this report is created on every call.
        DataSourceDesignModel m_dataSourceDesignModel = new DataSourceDesignModel();
        m_dataSourceDesignModel.setDataSourceModel(this);
        return m_dataSourceDesignModel;
    }

    /**
     * Loads the design record for this report once, with true passed to the design model, using
     * the visit's client id or, without a visit, the company id from AhSystemInit.
     */
    private AhDesignFile getDesignFile() {
        int idCompany = 0;
        if (getVisit() != null) {
            idCompany = getVisit().getClientID();
        } else {
            idCompany = AhSystemInit.getMy(null).getCompanyID();
        }
        if (null == m_curDesignReportFile) {
            m_curDesignReportFile = getDesignFileModel().getReportDesignModelID(getKeyID(), true, getSystemID(), idCompany);
        }
        return m_curDesignReportFile;
    }

    private AhDesignFileModel getDesignFileModel() {
        return AhDesignFileModel.getDesignFileModel();
    }

    /**
     * When no design is selected, loads the list through getReportFiles; if the list is empty too,
     * a record is created with no XML file, so the jasper and XML getters have a record key to
     * use.
     */
    private AhDesignFile getDesignReportFile() {
        if (null == m_curDesignReportFile) {
            this.getReportFiles();
            if (null == m_curDesignReportFile) {
                m_curDesignReportFile = getDesignFileModel().saveReportXmlFile(getKeyID(), m_curDesignReportFile, null, getName(), getTitle(), getTypeReport(), getSystemID());
            }
        }
        return m_curDesignReportFile;
    }

    @Override
    public int getEditID() {
        return 0;
    }

    @Override
    public String getEditName() {
        return " ";
    }

    /**
     * Runtime Excel file: resolves the runtime design record for this report and company, then its
     * file, and keeps the file while it still exists on disk. Returns the old or null value when
     * no record is found.
     */
    public File getExcleFile() {
        if (null == fileExcle || !fileExcle.exists()) {
            int idCompany = 0;
            if (getVisit() != null) {
                idCompany = getVisit().getClientID();
            } else {
                idCompany = AhSystemInit.getMy(null).getCompanyID();
            }

            m_ExecleRunFile = getDesignFileModel().getReportExcleFile(getKeyID(), getSystemID(),
                    idCompany, getName(), getTitle(), getParentID());
            if (null != m_ExecleRunFile) {
                fileExcle = getDesignFileModel().getExcleFile(m_ExecleRunFile.getKeyID(), getSystemID());
            }
        }
        return fileExcle;
    }

    /**
     * Design Excel file: resolves the runtime file first, creates the design record when missing,
     * then loads its file. If no file exists on disk, a template is written from the title, the
     * current parameters and the fields. Example path for name "sales", key 12, company 3: xls
     * directory + "/sales_12_3.xls".
     */
    public File getExcleFile2() {
        if (null == fileDesignExcle || !fileDesignExcle.exists()) {
            int idCompany = 0;
            if (getVisit() != null) {
                idCompany = getVisit().getClientID();
            } else {
                idCompany = AhSystemInit.getMy(null).getCompanyID();
            }
            this.getExcleFile();
            if (null == m_ExecleDesignFile) {
                m_ExecleDesignFile = getDesignFileModel().getReportExcleDesign(getKeyID(), getSystemID(), idCompany, getName(), getTitle(), getParentID());
            }
            // m_ExecleDesignFile must be non-null here; it is either already set or was just
            // created above.
            fileDesignExcle = getDesignFileModel().getExcleFile(m_ExecleDesignFile.getKeyID(), getSystemID());

            if (null == fileDesignExcle || !fileDesignExcle.exists()) {
                String fileName = "";
                if (fileDesignExcle == null) {
                    fileName = new StringBuffer(FileDataUtil.getFilePath("xls")).append("/").
                            append(getName()).append("_").append(getKeyID()).append("_").append(
                            idCompany).append(".xls").toString();
                } else {
                    // The record points to a file that is absent from disk, so the template is
                    // written at that same path.
                    fileName = fileDesignExcle.getAbsolutePath();
                }

                fileDesignExcle = new File(fileName);
                // A one-element vector whose only element is the field list, passed as the title
                // rows; the last argument is the inverse of isComplexTitle.
                Vector titls = new Vector(2);
                titls.add(getFields());
                ReportExportXLS.createExcleTemplate(fileName, getTitle(), getParamters(),
                        titls, getFields(), 0, null, null, !isComplexTitle());
            }
        }

        return fileDesignExcle;
    }

    /**
     * Returns null for an index outside 0 to size-1 and for entries that are not reportField
     * objects.
     */
    public reportField getField2(int id) {
        if ((id < 0) || (id > (getFields().size() - 1)) || (getFields().size() == 0)) {
            return null;
        }
        Object obj = getFields().get(id);
        if (obj instanceof reportField) {
            reportField refField = (reportField) obj;
            return refField;
        } else {
            return null;
        }
    }

    /** 取得字段的值列表
     *
     * @param fieldName 字段名称
     * @return 字段的值列表
     * @throws SQLException
     */
    public Vector getFindColumValues(String fieldName) throws SQLException {
        Vector valueColumns = new Vector(10);
        String findColumnSql = getFindSql(fieldName);

        if (getTypeDataSource() == DataSourceConstant.DATASOURCE_SIMPLES) {
            valueColumns = DataUtil.execFindColumn(findColumnSql, true, getConnName());
        } else if (getTypeDataSource() == DataSourceConstant.DATASOURCE_ADV) {
            Connection conn = DBConnect.getConn(getConnName());
            try {
                valueColumns = DataUtil.execFindColumn(DBUtil.getStatement(findColumnSql, getFindCondition(), conn), true);
            } finally {
                DBConnect.getConnObject().freeConnection(conn);
            }

        }
        return valueColumns;
    }

    /**
     * Returns the fixed or plain find condition, creating it once. The fixed one is marked as a
     * procedure condition and saved, ignoring save errors; while the find id is still 0 the report
     * is set to state 1 and saved, with errors logged. For the plain request, an existing fixed
     * condition takes priority over the plain one.
     */
    public FindModel getFindCondition(boolean isDesignFixFind) {
        boolean isNeedSave = false;
        if (m_idFind == 0) {
            isNeedSave = true;
            this.setState(1);
        }
        if (isDesignFixFind) {
            if (null == findConditionDesignFix) {
                findConditionDesignFix = new FindModel(this, isDesignFixFind, isUserDef());
                try {
                    findConditionDesignFix.setIsProcedure(true);
                    findConditionDesignFix.save();
                } catch (Exception ex) {
                }
            }
            // This save runs on every fixed-condition call while the find id is 0, not only when
            // the condition was just created.
            if (isNeedSave) {
                try {
                    this.save();
                } catch (Exception ex) {
                    Log.error("getFindCondition", ex);
                }
            }
            return findConditionDesignFix;
        } else {
            if (null == findConditionDesign && findConditionDesignFix == null) {
                findConditionDesign = new FindModel(this, isDesignFixFind, isUserDef());
                if (isNeedSave) {
                    try {
                        this.save();
                    } catch (Exception ex) {
                        Log.error("getFindCondition", ex);
                    }
                }
                return findConditionDesign;
            } else {
                if (null != findConditionDesignFix) {
                    return findConditionDesignFix;
                } else {
                    return findConditionDesign;
                }
            }
        }
    }

    /**
     * Number of fields in the find condition, or 0 when there is none.
     */
    public int getFindCount() {
        int count = 0;
        if (null != getFindCondition()) {
            count = getFindCondition().getFields().size();
        }
        return count;
    }

    /**
     * Strips a table prefix before the first dot, so "t.code" becomes "code" (a dot at position 0
     * is kept), then asks MinDBUtil for a value query over the base SQL; an empty base SQL gives
     * "".
     */
    private String getFindSql(String fieldName) {
        String sql = "";
        String field = "";
        if (fieldName.indexOf(".") > 0) {
            field = fieldName.substring(fieldName.indexOf(".") + 1);
        } else {
            field = fieldName;
        }
        sql = m_select;
        if (sql.trim().length() > 0) {
            sql = MinDBUtil.getFindSQL(field, sql, getTypeDataBase());
        }
        return sql;
    }

    /**
     * Counts the fields flagged fix; saveItem refuses more than 5.
     */
    private int getFixCol() {
        int size = getFields().size();
        int count = 0;
        for (int i = 0; i < size; i++) {
            fieldItem = this.getField2(i);

            if (null != fieldItem && fieldItem.isFix()) {
                count++;
            }
        }
        return count;
    }

    /** 取得表单配置文件
     *
     * @return 表单配置文件
     */
    public File getFormFile() {
        // The form XML file is looked up by report key, system and company and kept while it
        // exists on disk.
        if (null == fileFrom || !fileFrom.exists()) {

            int idCompany = 0;
            if (getVisit() != null) {
                idCompany = getVisit().getClientID();
            } else {
                idCompany = AhSystemInit.getMy(null).getCompanyID();
            }

            fileFrom = getDesignFileModel().getReportFormXmlFile(getKeyID(), getSystemID(), idCompany);
        }
        return fileFrom;
    }

    /**
     * Builds the GROUP BY list: account-report title names first, then grouped fields in ascending
     * rank order, by column name or display name. Example: A with rank 2, B with rank 1 and title
     * field T in an account report give "T,B,A". Two fields with the same rank map to one key, so
     * the later field's name is used for that rank.
     */
    private String getGroupBy(boolean isFieldName) {
        int size = getColumnCount();
        StringBuffer groupBy = new StringBuffer(getTitleNames());

        Map groupMap = new HashMap(10);
        Vector lngGroup = new Vector(10);
        for (int i = 0; i < size; i++) {
            fieldItem = getField2(i);
            if (fieldItem.getLngGroupBy() > 0) {
                if (isFieldName) {
                    groupMap.put(new Integer(fieldItem.getLngGroupBy()), fieldItem.getField());
                } else {
                    groupMap.put(new Integer(fieldItem.getLngGroupBy()), fieldItem.getName());
                }
                lngGroup.add(new Integer(fieldItem.getLngGroupBy()));
            }
        }

        //更换组顺序
        Object[] objs = lngGroup.toArray();
        size = objs.length;
        // Exchange sort: each pass swaps until position i holds the smallest remaining rank.
        // Example [3,1,2]: i=0 swaps to [1,3,2]; i=1 swaps to [1,2,3].
        for (int i = 0; i < size; i++) {
            int temp = ((Integer) objs[i]).intValue();
            for (int j = i + 1; j < size; j++) {
                int next = ((Integer) objs[j]).intValue();
                if (temp > next) {
                    objs[i] = new Integer(next);
                    objs[j] = new Integer(temp);
                    next = temp;
                    temp = ((Integer) objs[i]).intValue();
                }
            }
        }

        for (int i = 0; i < size; i++) {
            // Looks up the name for each rank in sorted order and joins the names with commas
            // after the title names.
            String field = String.valueOf(groupMap.get(objs[i]));
            if (groupBy.length() > 0) {
                groupBy.append(",").append(field);
            } else {
                groupBy.append(field);
            }
        }
        groupMap = null;
        lngGroup = null;
        objs = null;
        return groupBy.toString();
    }

    /**
     * Builds the same string as getGroupBy; getOrder2 uses it as the leading part of the ORDER BY.
     */
    private String getGroupByOrder(boolean isFieldName) {
        int size = getColumnCount();
        StringBuffer groupBy = new StringBuffer(getTitleNames());
        Map groupMap = new HashMap(10);
        Vector lngGroup = new Vector(10);
        for (int i = 0; i < size; i++) {
            fieldItem = getField2(i);
            if (fieldItem.getLngGroupBy() > 0) {
                if (isFieldName) {
                    groupMap.put(new Integer(fieldItem.getLngGroupBy()), fieldItem.getField());
                } else {
                    groupMap.put(new Integer(fieldItem.getLngGroupBy()), fieldItem.getName());
                }
                lngGroup.add(new Integer(fieldItem.getLngGroupBy()));
            }
        }
        //更换组顺序
        Object[] objs = lngGroup.toArray();
        size = objs.length;
        for (int i = 0; i < size; i++) {
            int temp = ((Integer) objs[i]).intValue();
            for (int j = i + 1; j < size; j++) {
                int next = ((Integer) objs[j]).intValue();
                if (temp > next) {
                    objs[i] = new Integer(next);
                    objs[j] = new Integer(temp);
                    next = temp;
                    temp = ((Integer) objs[i]).intValue();
                }
            }
        }
        for (int i = 0; i < size; i++) {
            String field = String.valueOf(groupMap.get(objs[i]));
            if (groupBy.length() > 0) {
                groupBy.append(",").append(field);
            } else {
                groupBy.append(field);
            }
        }
        groupMap = null;
        lngGroup = null;
        objs = null;
        return groupBy.toString();
    }

    /** 为文件导出提供分组信息
     *
     * @return 主从关系向量
     */
    @Override
    public Vector getGroupByVector() {
        int size = getColumnCount();
        Vector groupBy = new Vector(10);

        Map groupMap = new HashMap(10);
        Vector lngGroup = new Vector(10);
        for (int i = 0; i < size; i++) {
            IDataSourceField fieldItem = (IDataSourceField) getFields().get(i);
            if (fieldItem.getLngGroupBy() > 0 && fieldItem.isShow()) {
                // A field already in the map is not added again, so each field appears once among
                // the values.
                if (!groupMap.containsValue(fieldItem)) {
                    groupMap.put(new Integer(fieldItem.getLngGroupBy()), fieldItem);
                    lngGroup.add(new Integer(fieldItem.getLngGroupBy()));
                }
            }
        }

        //更换组顺序
        Object[] objs = lngGroup.toArray();
        size = objs.length;
        for (int i = 0; i < size; i++) {
            int temp = ((Integer) objs[i]).intValue();
            for (int j = i + 1; j < size; j++) {
                int next = ((Integer) objs[j]).intValue();
                if (temp > next) {
                    objs[i] = new Integer(next);
                    objs[j] = new Integer(temp);
                    next = temp;
                    temp = ((Integer) objs[i]).intValue();
                }
            }
        }

        for (int i = 0; i < size; i++) {
            groupBy.add(groupMap.get(objs[i]));
        }
        objs = null;
        groupMap = null;
        lngGroup = null;
        return groupBy;
    }

    /**
     * Name of the first grouped field with an image cross value above 0, or null; used by the
     * image and total SQL.
     */
    private String getImageCross() {
        int size = getColumnCount();
        for (int i = 0; i < size; i++) {
            fieldItem = getField2(i);
            if (fieldItem.getLngGroupBy() > 0 && fieldItem.getImageCross() > 0) {
                return fieldItem.getName();
            }
        }
        return null;
    }

    /**
     * Name of the first grouped field with an image group value above 0, or null.
     */
    private String getImageGroupBy() {
        int size = getColumnCount();
        for (int i = 0; i < size; i++) {
            fieldItem = getField2(i);
            if (fieldItem.getLngGroupBy() > 0 && fieldItem.getImageGroup() > 0) {
                return fieldItem.getName();
            }
        }
        return null;
    }

    /**
     * The jasper file belongs to the current design record; getDesignReportFile creates a record
     * when there is none.
     */
    public File getJaperFile() {
        if (null == fileReport || !fileReport.exists()) {
            fileReport = getDesignFileModel().getJaperFile(getDesignReportFile().getKeyID(), getSystemID());
        }
        return fileReport;
    }

    @Override
    public int getListID() {
        return 0;
    }

    public int getLngCross() {
        return m_lngCross;
    }

    @Override
    public int getMenuID() {
        return m_idMenu;
    }

    /**
     * Builds the ORDER BY clause: group order first, then cross fields, then the explicit order
     * fields, prefixed with " ORDER BY " and "" when all are empty. Example: group "region", cross
     * "month", order "amt Desc" give " ORDER BY region,month,amt Desc".
     */
    private String getOrder2() {
        String groupBy = getGroupBy(false);
        String corssBy = getCross(false);
        String orderBy = getOrderBy();
        String tempOrder = "";
        if (null != groupBy && groupBy.trim().length() > 0) {
            tempOrder = getGroupByOrder(false);
        }

        if (null != orderBy && corssBy.trim().length() > 0) {
            if (tempOrder.trim().length() > 0) {
                tempOrder = new StringBuffer(tempOrder).append(",").append(corssBy).toString();
            } else {
                tempOrder = corssBy;
            }
        }

        if (null != orderBy && orderBy.trim().length() > 0) {
            if (tempOrder.trim().length() > 0) {
                tempOrder = new StringBuffer(tempOrder).append(",").append(orderBy).toString();
            } else {
                tempOrder = orderBy;
            }
        }
        if (tempOrder.trim().length() > 0) {
            tempOrder = new StringBuffer(" ORDER BY ").append(tempOrder).toString();
        }

        return tempOrder;
    }

    /**
     * Lists the fields with an order rank above 0 in ascending rank, adding " Desc" for descending
     * ones. Example: A rank 2 descending and B rank 1 give "B,A Desc".
     */
    private String getOrderBy() {
        int size = getColumnCount();
        StringBuffer orderBy = new StringBuffer();

        Map orderMap = new HashMap(10);
        Vector lngorder = new Vector(10);
        for (int i = 0; i < size; i++) {
            fieldItem = getField2(i);
            if (fieldItem.getLngOrder() > 0) {
                if (!orderMap.containsValue(fieldItem)) {
                    orderMap.put(new Integer(fieldItem.getLngOrder()), fieldItem);
                    lngorder.add(new Integer(fieldItem.getLngOrder()));
                }
            }
        }

        //更换显示顺序
        Object[] objs = lngorder.toArray();
        size = objs.length;
        for (int i = 0; i < size; i++) {
            int temp = ((Integer) objs[i]).intValue();
            for (int j = i + 1; j < size; j++) {
                int next = ((Integer) objs[j]).intValue();
                if (temp > next) {
                    objs[i] = new Integer(next);
                    objs[j] = new Integer(temp);
                    next = temp;
                    temp = ((Integer) objs[i]).intValue();
                }
            }
        }
        // The map is keyed by rank, so each sorted rank retrieves its field.
        for (int i = 0; i < size; i++) {
            fieldItem = (reportField) orderMap.get(objs[i]);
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

        orderMap = null;
        lngorder = null;
        objs = null;
        return orderBy.toString();
    }

    /**
     * Same ordering as getOrderBy but without Desc, so the names can be used as select and group
     * columns in the cross query.
     */
    private String getOrderByName() {
        int size = getColumnCount();
        StringBuffer orderBy = new StringBuffer();

        Map orderMap = new HashMap(10);
        Vector lngorder = new Vector(10);
        for (int i = 0; i < size; i++) {
            fieldItem = getField2(i);
            if (fieldItem.getLngOrder() > 0) {
                if (!orderMap.containsValue(fieldItem)) {
                    orderMap.put(new Integer(fieldItem.getLngOrder()), fieldItem);
                    lngorder.add(new Integer(fieldItem.getLngOrder()));
                }
            }
        }

        //更换显示顺序
        Object[] objs = lngorder.toArray();
        size = objs.length;
        for (int i = 0; i < size; i++) {
            int temp = ((Integer) objs[i]).intValue();
            for (int j = i + 1; j < size; j++) {
                int next = ((Integer) objs[j]).intValue();
                if (temp > next) {
                    objs[i] = new Integer(next);
                    objs[j] = new Integer(temp);
                    next = temp;
                    temp = ((Integer) objs[i]).intValue();
                }
            }
        }

        for (int i = 0; i < size; i++) {
            fieldItem = (reportField) orderMap.get(objs[i]);
            String field = fieldItem.getName();
            if (orderBy.length() > 0) {
                orderBy.append(",").append(field);
            } else {
                orderBy.append(field);
            }

        }
        orderMap = null;
        lngorder = null;
        objs = null;
        return orderBy.toString();
    }

    /** 取得主题字段名称
     *
     * @return 主题字段名称
     */
    @Override
    public String getPageFieldName() {
        // Trimmed so the single space stored when setPageField clears the field comes back as "".
        if (null != getDesignFile()) {
            return getDesignFile().getPageFieldName().trim();
        }
        return "";
    }

    /** 取得参数
     *
     * @param isAll 是否包括空值参数
     * @return Map  参数集合
     */
    private Map getParamters(boolean isAll) {
        Map paramters = new HashMap(10);

        if (null == getFindCondition()) {
            return paramters;
        }
        Vector fields = getFindCondition().getParaFields();
        int size = fields.size();
        for (int i = 0; i < size; i++) {
            IDataSourceField findField = (IDataSourceField) fields.get(i);
            Object value = findField.getValue();
            if (null != value || isAll) {
                Object temp = null;

                if (EditType.isInt(findField.getDisplayType())) {
                    Double numberValue = new Double(value.toString());
                    temp = new Integer(numberValue.intValue());
                }

                if (EditType.isNumericType(findField.getDisplayType()) &&
                        !EditType.isInt(findField.getDisplayType())) {
                    temp = (Double) value;
                }

                if (EditType.isDate(findField.getDisplayType())) {
                    temp = (Date) value;
                }
                if (EditType.isBoolean(findField.getDisplayType())) {
                    if (String.valueOf(value).trim().length() > 0) {
                        temp = new Boolean(DBUtil.getBoolean(String.valueOf(value)));
                    } else {
                        temp = null;
                    }
                }
                // Types not converted above, and booleans with a blank value, are stored as their
                // string form.
                if (null == temp) {
                    temp = String.valueOf(value);
                }

                paramters.put(findField.getName(), temp);
            }
        }

        return paramters;
    }

    @Override
    public Map getParamters() {
        return getParamters(false);
    }

    /**
     * Built once from the find condition's key, system and procedure parameters; stays null while
     * there is no find condition.
     */
    public ProcedurePara getProcedureParaModel() {
        if (null == proceDureParaModel && null != getFindCondition()) {
            proceDureParaModel = new ProcedurePara(getFindCondition().getKeyID(), getFindCondition().getSystemID());
            proceDureParaModel.setParaData(getFindCondition().getProcedurePara());
        }

        return proceDureParaModel;
    }

    /** 取得字段标题模型
     *
     * @return 字段标题模型
     */
    public ReportFieldTitle getReportFieldTitleModel() {
        // Works over the model's own field vector, so edits through it change the report fields.
        if (null == reportFieldModel) {
            reportFieldModel = new ReportFieldTitle(this);
            reportFieldModel.setFields(this.getFields());
        }
        return reportFieldModel;
    }

    /**
     * Reloads the design records on every call, then selects the entry at m_ReportNo, else the
     * first entry marked default, else the first entry. An empty list leaves the current design
     * unchanged. Company id is 0 when there is no visit.
     */
    public Vector getReportFiles() {
        int idCompany = 0;
        if (getVisit() != null) {
            idCompany = getVisit().getClientID();
        }
        m_reportFiles = getDesignFileModel().getReportReports(getKeyID(), getSystemID(), idCompany);

        if (m_reportFiles.size() > 0) {
            int size = m_reportFiles.size();
            boolean isHave = false;
            for (int i = 0; i < size; i++) {
                AhDesignFile temp = (AhDesignFile) m_reportFiles.get(i);
                if (m_ReportNo == i) {
                    m_curDesignReportFile = temp;
                    isHave = true;
                    // Reusing setReportNo also clears the cached XML and jasper files so they are
                    // reloaded for the chosen design.
                    this.setReportNo(i, false);
                    break;
                }
            }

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

        return m_reportFiles;

    }

    public ReportGroup getReportGroup() {
        // Only fields located in the body (REPORTFIELD_INBODY) are added to the group model.
        if (null == reportGroup) {
            reportGroup = new ReportGroup(this);
            int size = getColumnCount();
            for (int i = 0; i < size; i++) {
                if (getField2(i).getFieldLocal() == ModelConstant.REPORTFIELD_INBODY) {
                    reportGroup.addField(getField2(i));
                }
            }
        }
        return reportGroup;
    }

    /**
     * 为文件导出提供分组信息
     *
     * @return 主从关系向量
     */
    public Vector getReportGroupByVector() {
        int size = getColumnCount();
        Vector groupBy = new Vector(10);
        Map groupMap = new HashMap(10);
        Vector lngGroup = new Vector(10);
        for (int i = 0; i < size; i++) {
            IDataSourceField fieldItem = (IDataSourceField) getFields().get(i);
            if (fieldItem.getLngGroupBy() > 0) {
                if (!groupMap.containsValue(fieldItem)) {
                    groupMap.put(new Integer(fieldItem.getLngGroupBy()), fieldItem);
                    lngGroup.add(new Integer(fieldItem.getLngGroupBy()));
                }
            }
        }

        // 更换组顺序
        Object[] objs = lngGroup.toArray();
        size = objs.length;
        for (int i = 0; i < size; i++) {
            int temp = ((Integer) objs[i]).intValue();
            for (int j = i + 1; j < size; j++) {
                int next = ((Integer) objs[j]).intValue();
                if (temp > next) {
                    objs[i] = new Integer(next);
                    objs[j] = new Integer(temp);
                    next = temp;
                    temp = ((Integer) objs[i]).intValue();
                }
            }
        }

        for (int i = 0; i < size; i++) {
            groupBy.add(groupMap.get(objs[i]));
        }

        objs = null;
        groupMap = null;
        lngGroup = null;
        return groupBy;
    }

    /** 取得查询sql语句
     *
     * @return 查询sql语句
     */
    public String getReportSelectWhole() {
        m_strSelectWhole = getWholeSQL();
        String sql = getSelectWhole();
        if (null == this.getFindCondition()) {
            return sql;
        }
        String condination = this.getFindCondition(true).getReportFindCondination(false);
        if (null != condination && condination.trim().length() > 0) {
            sql = new StringBuffer(" select * from (").append(sql).append(") a where ").append(condination).toString();
        }
        return sql;
    }

    /** 取得配置文件
     *
     * @return 配置文件
     */
    public File getReportXmlFile2() {
        int idCompany = 0;
        if (getVisit() != null) {
            idCompany = getVisit().getClientID();
        } else {
            idCompany = AhSystemInit.getMy(null).getCompanyID();
        }

        if (null == fileXml || !fileXml.exists()) {
            fileXml = getDesignFileModel().getReportXmlFile(getKeyID(), getSystemID(), idCompany);
        }
        return fileXml;
    }

    @Override
    public int getRootMenuID() {
        return m_idRootMenu;
    }

    @Override
    public int getRootSystemID() {
        return m_idRootSystem;
    }

    public String getSelectCount() {
        return m_getSelectCount;
    }

    /** 取得查询sql语句（包括查询条件等）
     *
     * @return 查询sql语句（包括查询条件等）
     */
    public String getSelectWhole() {
        String sql = "";
        if (getTypeDataSource() == DataSourceConstant.DATASOURCE_SP) {
            sql = getProcedureParaModel().getSelectSQL();
            sql = getSelectWhole2(sql);
        } else {
            sql = getSelectWhole2(m_strSelectWhole);
        }

        if ((getTypeReport() == ModelConstant.REPORTTYPE_CROSS) || (getTypeReport() == ModelConstant.REPORTTYPE_IMAGE)) {
            int size = getColumnCount();
            String fieldName = "";
            for (int i = 0; i < size; i++) {
                // The first visible totalled field, used only by the image branch as its single
                // sum.
                if (getField(i).isShow() && getField(i).getTotalModel() > 0) {
                    fieldName = getField(i).getName();
                    break;
                }
            }

            if (getTypeReport() == ModelConstant.REPORTTYPE_CROSS) {
                String fieldName2 = "";
                // Each visible totalled field becomes " sum(name) as name", joined with commas.
                for (int i = 0; i < size; i++) {
                    if (getField(i).isShow() && getField(i).getTotalModel() > 0) {
                        if (fieldName2.trim().length() == 0) {
                            fieldName2 = new StringBuffer().append(" sum(").append(getField(i).getName()).append(") as ").append(getField(i).getName()).toString();
                        } else {
                            fieldName2 = new StringBuffer().append(fieldName2).append(",").append(" sum(").append(getField(i).getName()).append(") as ").append(getField(i).getName()).toString();
                        }
                    }
                }

                String groupby = getGroupBy(false);
                String crossBy = getCross(false);
                String orderBy = getOrderBy();
                String orderByName = getOrderByName();
                String otherFields = getCrossFields(orderBy, crossBy, groupby);

                // Column order is group fields, ordered fields, other plain fields, then cross
                // fields, and the same list serves as the select list and the GROUP BY. Example:
                // group "region", cross "month", total "qty" give "select region,month, sum(qty)
                // as qty from (<sql>) a group by region,month".
                String fieldNames = "";
                if (groupby.trim().length() > 0) {
                    fieldNames = groupby;
                }
                if (orderByName.trim().length() > 0) {
                    if (fieldNames.trim().length() > 0) {
                        fieldNames = new StringBuffer(fieldNames).append(",").append(orderByName).toString();
                    } else {
                        fieldNames = orderByName;
                    }
                }
                if (otherFields.trim().length() > 0) {
                    if (fieldNames.trim().length() > 0) {
                        fieldNames = new StringBuffer(fieldNames).append(",").append(otherFields).toString();
                    } else {
                        fieldNames = otherFields;
                    }
                }
                if (crossBy.trim().length() > 0) {
                    if (fieldNames.trim().length() > 0) {
                        fieldNames = new StringBuffer(fieldNames).append(",").append(
                                crossBy).toString();
                    } else {
                        fieldNames = crossBy;
                    }
                }

                if (fieldName2.trim().length() > 0) {
                    sql = new StringBuffer("select ").append(fieldNames).append(",").append(fieldName2).append(" from (").append(sql).append(") a group by ").append(fieldNames).toString();
                } else {
                    sql = new StringBuffer("select ").append(fieldNames).append(
                            " from (").append(sql).append(") a group by ").append(fieldNames).toString();
                }

            } else {
                String groupby = getImageGroupBy();
                String crossBy = getImageCross();
                // An image report with neither a group nor a cross field returns "", the same as
                // getTotalSQL.
                if ((groupby == null) && (crossBy == null || crossBy.trim().length() == 0)) {
                    return "";
                }
                if (groupby == null) {
                    groupby = crossBy;
                } else {
                    if (crossBy != null && crossBy.trim().length() > 0) {
                        // The cross field comes before the group field.
                        groupby = new StringBuffer(crossBy).append(",").append(groupby).toString();
                    }
                }

                // The DATABASE_SQL type gets a "top 100 PERCENT" select; other types use a plain
                // select.
                if (getTypeDataBase() == CommPro.DATABASE_SQL) {
                    if (fieldName.trim().length() > 0) {
                        sql = new StringBuffer(" select top 100 PERCENT ").append(groupby).append(",sum(").append(
                                fieldName).append(") as ").append(fieldName).append(" from (").append(sql).append(
                                ") a group by ").append(groupby).toString();
                    } else {
                        sql = new StringBuffer("select top 100 PERCENT ").append(groupby).append(" from (").append(sql).append(") a group by ").append(groupby).toString();
                    }
                } else {
                    if (fieldName.trim().length() > 0) {
                        sql = new StringBuffer(" select ").append(groupby).append(",sum(").append(fieldName).append(") as ").append(fieldName).append(" from (").append(sql).append(") a group by ").append(groupby).toString();
                    } else {
                        sql = new StringBuffer("select ").append(groupby).append(" from (").append(sql).append(") a group by ").append(groupby).toString();

                    }
                }
            }
        }

        // Total reports pass the result through getTotalSQL, which can return "" when no group or
        // cross field exists.
        if (getTypeReport() == ModelConstant.REPORTTYPE_TOTAL) {
            sql = getTotalSQL(sql);
        }

        return sql;
    }

    private String getSelectWhole2(String sqlWhole) {
        String sql = sqlWhole;

        return sql;
    }

    /** 取得子报表
     *
     * @param i 子报表序号
     * @return 子报表对象
     */
    public SubReportItem getSubReport(int i) {
        // The sub-report model is loaded on first use and then reused.
        if (null == subReportModel) {
            subReportModel = new SubReportModel(getKeyID(), getSystemID());
        }
        return subReportModel.getFieldItem(i);
    }

    /** 取得子报表个数
     *
     * @return 子报表个数
     */
    public int getSubReportCount() {
        if (null == subReportModel) {
            subReportModel = new SubReportModel(getKeyID(), getSystemID());
        }
        return subReportModel.getRowCount();
    }

    /**取得子报表模型
     *
     * @return 子报表模型
     */
    public SubReportModel getSubReportModel() {
        if (null == subReportModel) {
            subReportModel = new SubReportModel(getKeyID(), getSystemID());
        }
        return subReportModel;
    }

    public Vector getSummarizeFields() {
        return null;
    }

    /**取得标题字段集合
     *
     * @param isAdv 是否用于高级查询
     * @return 标题字段集合
     */
    public Vector getTitleFields(boolean isAdv) {
        // Returns an empty vector when there is no find condition; isAdv does not change the
        // result.
        if (null == getFindCondition()) {
            return new Vector(10);
        }
        return getFindCondition().getFields();
    }

    /**
     * Only account reports contribute: the names of fields whose field location is above 0, joined
     * with commas; other report types give "".
     */
    private String getTitleNames() {
        StringBuffer titleNames = new StringBuffer();
        if (getTypeReport() == ModelConstant.REPORTTYPE_ACCOUNT) {

            int size = getColumnCount();
            for (int i = 0; i < size; i++) {
                fieldItem = getField2(i);
                if (fieldItem.getFieldLocal() > 0) {
                    if (titleNames.length() > 0) {
                        titleNames.append(",").append(fieldItem.getName());
                    } else {
                        titleNames.append(fieldItem.getName());
                    }
                }
            }
        }
        return titleNames.toString();
    }

    @Override
    public ToolBarModel getToolbarModel() {
        return m_toolbarModel;
    }

    /**
     * Builds aggregate columns from the total model codes: 1 count, 2 sum, 3 avg, 4 min, 5 max;
     * hidden fields and other codes are skipped. Example: qty with 2 and price with 3 give
     * "sum(qty) as qty,avg(price) as price".
     */
    private String getTotalFields() {
        int size = getColumnCount();
        StringBuffer fieldNames = new StringBuffer();

        for (int i = 0; i < size; i++) {
            int totalMoth = getField(i).getTotalModel();
            if (getField(i).isShow() && totalMoth > 0) {
                String name = getField(i).getName();
                if (totalMoth == 1) {
                    if (fieldNames.length() > 0) {
                        fieldNames.append(",").append(
                                "count(").append(name).append(") as ").append(name);
                    } else {
                        fieldNames.append(
                                "count(").append(name).append(") as ").append(name);
                    }
                } else if (totalMoth == 2) {
                    if (fieldNames.length() > 0) {
                        fieldNames.append(",").append(
                                "sum(").append(name).append(") as ").append(name);
                    } else {
                        fieldNames.append(
                                "sum(").append(name).append(") as ").append(name);
                    }
                } else if (totalMoth == 3) {
                    if (fieldNames.length() > 0) {
                        fieldNames.append(",").append(
                                "avg(").append(name).append(") as ").append(name);
                    } else {
                        fieldNames.append(
                                "avg(").append(name).append(") as ").append(name);
                    }
                } else if (totalMoth == 4) {
                    if (fieldNames.length() > 0) {
                        fieldNames.append(",").append(
                                "min(").append(name).append(") as ").append(name);
                    } else {
                        fieldNames.append(
                                "min(").append(name).append(") as ").append(name);
                    }
                } else if (totalMoth == 5) {
                    if (fieldNames.length() > 0) {
                        fieldNames.append(",").append(
                                "max(").append(name).append(") as ").append(name);
                    } else {
                        fieldNames.append(
                                "max(").append(name).append(") as ").append(name);
                    }
                }
            }
        }
        return fieldNames.toString();
    }

    /**
     * Wraps the SQL in a grouping query over the image cross and group fields, cross first, plus
     * the aggregate columns; returns "" when neither field exists. Example: cross "year", group
     * "dept", sum on "amt", non-DATABASE_SQL type give "select year,dept,sum(amt) as amt from
     * (<sql>) a group by year,dept".
     */
    private String getTotalSQL(String sql) {
        String groupby = getImageGroupBy();
        String crossBy = getImageCross();

        if ((groupby == null) && (crossBy == null || crossBy.trim().length() == 0)) {
            return "";
        }

        if (groupby == null) {
            groupby = crossBy;
        } else if (crossBy != null && crossBy.trim().length() > 0) {
            groupby = new StringBuffer(crossBy).append(",").append(groupby).toString();
        }

        String fieldNames = getTotalFields();

        if (getTypeDataBase() == CommPro.DATABASE_SQL) {

            if (fieldNames.trim().length() > 0) {
                sql = new StringBuffer("select  top 100 PERCENT ").append(groupby).append(",").append(fieldNames).append(" from (").append(sql).append(") a group by ").append(groupby).toString();
            } else {
                sql = new StringBuffer("select  top 100 PERCENT ").append(groupby).append(" from (").append(sql).append(") a group by ").append(groupby).toString();
            }
        } else {
            if (fieldNames.trim().length() > 0) {
                sql = new StringBuffer("select ").append(groupby).append(",").append(fieldNames).append(" from (").append(sql).append(") a group by ").append(groupby).toString();
            } else {
                sql = new StringBuffer("select ").append(groupby).append(" from (").append(sql).append(") a group by ").append(groupby).toString();
            }
        }
        return sql;
    }

    @Override
    public ITransactDataSource getTransactDataSource() {
        // Built once per model from the report type and class name; save and clearExcleFile reset
        // it.
        if (null == m_iTransactionDataSource) {
            m_iTransactionDataSource = AReportDataSourceFactory.getTransactDataSource(this,
                    getTypeReport(), m_className);
        }
        return m_iTransactionDataSource;
    }

    /** 取得类型
     * @return 类型值
     */
    public int getType() {
        return 1;
    }

    /** 取得数据库类型
     * @return 类型值
     */
    @Override
    public int getTypeDataBase() {
        // The database type is derived from the connection name each time.
        int type = CommPro.getTypeDataBase(getConnName());
        return type;
    }

    /** 取得字段类型
     * @return 类型值
     */
    @Override
    public int getTypeField() {
        return 1;
    }

    public int getTypeReport() {
        return m_typeReport;
    }

    /** 取得访问实例
     *
     * @return 访问实例
     */
    @Override
    public IVisit getVisit() {
        return m_visit;
    }

    /** 取得报表配置文件，不存在时生成
     *
     * @return 报表配置文件
     */
    public File getXmlFile() {
        if (null == fileXml || !fileXml.exists()) {
            fileXml = getDesignFileModel().getXmlFile(getDesignReportFile().getKeyID(), getSystemID());
        }
        if (null == fileXml || !fileXml.exists()) {
            String fileName = "";
            if (fileXml == null) {
                fileName = new StringBuffer(FileDataUtil.getFilePath("xml")).append("/").
                        append(getName()).append("_").append(getKeyID()).append(".xml").
                        toString();
            } else {
                fileName = fileXml.getAbsolutePath();
            }
            CreateReportPrint reportCreate = null;
            if (getTypeReport() == ModelConstant.REPORTTYPE_ACCOUNT) {
                IDataSourceCreateReport dataSource = (IDataSourceCreateReport) this.getTransactDataSource();
                reportCreate = new CreateReportPrint(fileName, dataSource);
            } else {
                reportCreate = new CreateReportPrint(fileName, this);
            }

            // Only a successful generation is stored; otherwise the absent file reference is
            // returned.
            if (reportCreate.isTrue()) {
                fileXml = new File(fileName);
                // saveXml itself calls getXmlFile; because fileXml now points to the created file,
                // that nested call returns it instead of generating again, provided the file
                // exists on disk.
                this.saveXml(fileXml);
            }
        }

        return fileXml;
    }

    /**
     * Like getXmlFile but without generating a missing file.
     */
    public File getXmlFile2() {

        if (null == fileXml || !fileXml.exists()) {
            fileXml = getDesignFileModel().getXmlFile(getDesignReportFile().getKeyID(), getSystemID());
        }

        return fileXml;
    }

    /** 初始化报表字段
     *
     * @param isLoad 是否强制重新加载
     */
    public void initField(boolean isLoad) {
        if (!m_isInitField || isLoad) {
            getFields().clear();
            ReportDB.initReportField(getKeyID(), this);
            m_isInitField = true;
            if (null != fieldColumn) {
                fieldColumn.setFields(getFields());
                fieldColumn.fireTableDataChanged();
            }
            reportGroup = null;
            reportFieldModel = null;
            subReportModel = null;
        }
    }

    /** 初始化报表字段模型
     */
    public void initFieldModel(int typeField, String title, String name, String fieldName,
                               int width, int ailgn, String format, int showOrder,
                               int lngOrder, boolean isDesc, boolean isShow, boolean isFix,
                               int idKey, int idReport, int lngGroupby, boolean isCross,
                               int totalModel, boolean isShowGroupTotal, String title1,
                               String title2, String title3, int lngOtherTotal,
                               int lngFieldLocal, String valueExpress, boolean isCrossData,
                               int idSystem, boolean isFontColor, String colorCondition,
                               boolean isWholeRow, boolean isCanAdvFind, int InheritFieldID,
                               String InheritFieldName, boolean isSameInherit,
                               String VisibleLogic, boolean isKey, String table, String column, String content) {
        fieldItem = new reportField(typeField, title, name, fieldName, width, ailgn, format,
                showOrder, lngOrder, isDesc, isShow, isFix, idKey,
                idReport, lngGroupby, isCross, totalModel, isShowGroupTotal, title1,
                title2, title3, lngOtherTotal, lngFieldLocal, valueExpress, isCrossData, idSystem,
                isFontColor, colorCondition, isWholeRow, isCanAdvFind, InheritFieldID, InheritFieldName, isSameInherit, VisibleLogic,
                isKey, table, column, content);

        if ((getTypeReport() != ModelConstant.REPORTTYPE_CROSS) && (getTypeReport() != ModelConstant.REPORTTYPE_IMAGE)) {
            this.getFields().add(fieldItem);
        } else {
            this.getFields().add(fieldItem);
        }
        fieldItem.setVisit(getVisit());
    }

    /**
     * 初始化查询条件
     */
    public void initFindCondition() {
        // Drops every cached condition and the procedure parameter model so the next access
        // rebuilds them.
        findConditionDesignFix = null;
        findConditionDesign = null;
        proceDureParaModel = null;
        findCondition = null;
    }

    /**
     * 初始化模型
     */
    public void initModel() {
        // Reads the report row first, then forces a field reload, then resets the find conditions.
        ReportDB.initReportModel(this);
        this.initField(true);
        this.initFindCondition();
    }

    public void initReportModel(int idReport, String name, String title, int typeReport, String formwhere, String userCondition,
                                String wholeSQL, int typeDataSource, boolean isHaveFind, boolean isAutoLoad, boolean isFillAdvFindValue,
                                String Memo, String typeReportCode, int idTypeReport, String className,
                                boolean isNeedRowTotal, boolean isComplexTitle, int idFind, int toolbarid,
                                boolean isSubReport, boolean isNeedRowAddUp, boolean isCanShow,
                                boolean isReportUserConnect, int lngCross, String strAddCrossTitle,
                                String AddCrossExpress, boolean isUserDef, String systemCode, int idMenu, int idSystem, boolean isAfresh,
                                boolean isZeroFillNull, int idConn, String content) {

        // Any id of 0 or below is stored as -1, which getConnID treats as unresolved.
        if (idConn <= 0) {
            idConn = -1;
        }
        explainContent(content);

        this.setUserDef(isUserDef);
        m_connID = idConn;
        this.setAfresh(isAfresh);
        m_idMenu = idMenu;
        this.setSystemID(idSystem);
        this.setAddCrossTitle(strAddCrossTitle);
        this.setAddCrossExpress(AddCrossExpress);

        this.setLngCross(lngCross);
        this.setReportUserConnect(isReportUserConnect);
        this.setCanShow(isCanShow);
        this.setIsSubReport(isSubReport);
        this.setFindID(idFind);

        this.setComplexTitle(isComplexTitle);
        this.setNeedRowTotal(isNeedRowTotal);
        this.setKeyID(idReport);
        this.setName(name);
        this.setTitle(title);
        this.setTypeReport(typeReport);
        this.setFormWhere(formwhere);
        this.setUserCondition(userCondition);

        this.setWholeSQL(wholeSQL);
        this.setTypeDataSource(typeDataSource);
        // State 3 is set on every model filled from a definition row.
        this.setState(3);
        this.setZeroFillNull(isZeroFillNull);
        m_strSelectWhole = wholeSQL;
        m_select = wholeSQL;

        this.setHaveFind(isHaveFind);
        this.setAutoLoad(isAutoLoad);
        this.setFillAdvFindValue(isFillAdvFindValue);
        this.setMemo(Memo);
        // The type code is the system code followed by the report type code, for example "AB" and
        // "01" give "AB01".
        this.setTypeCode(new StringBuffer(systemCode).append(typeReportCode).toString());

        this.setClassName(className);
        this.setParentID(idTypeReport);
        this.setNeedRowAddUp(isNeedRowAddUp);
        this.setToolbarID(toolbarid);
        // The root ids start equal to the given system and menu ids.
        m_idRootSystem = idSystem;
        m_idRootMenu = idMenu;
    }

    /** 判断是否重新读取报表对象的配置文件
     *
     * @return 是否重新读取报表对象的配置文件
     */
    public boolean isAfresh() {
        return m_isAfresh;
    }

    /** 判断在打开表单时是否自动加载报表数据
     *
     * @return 是否自动加载报表数据标志
     */
    public boolean isAutoLoad() {
        // A report with no find definition (find id 0) always loads automatically.
        if (this.getFindID() == 0) {
            return true;
        }
        return m_isAutoLoad;
    }

    /** 判断是否可进行高级查询
     *
     * @return 是否可进行高级查询
     */
    public boolean isCanAdvFind() {
        // Stored-procedure sources cannot use advanced find; advanced sources can only when DBUtil
        // finds no query parameters in the base SQL; any other source can.
        if (getTypeDataSource() == DataSourceConstant.DATASOURCE_SP) {
            return false;
        }
        if (getTypeDataSource() == DataSourceConstant.DATASOURCE_ADV) {
            if (DBUtil.getQueryParater(m_select).size() > 0) {
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    /** 判断是否可显示数据报表
     *
     * @return 数据报表
     */
    public boolean isCanShow() {
        return m_isCanShow;
    }

    /** 判断是否是复杂标题
     *
     * @return 是否是复杂标题
     */
    public boolean isComplexTitle() {

        // More than one cross data field forces a complex title.
        if (isMCorss()) {
            return true;
        }
        return m_isComplexTitle;
    }

    /**
     * True when any field has a total model above 5, beyond the count to max codes handled by
     * getTotalFields.
     */
    public boolean isDirectReport() {
        int size = getFieldCount();
        boolean m_isDirectReport = false;
        for (int i = 0; i < size; i++) {
            if (this.getField2(i).getTotalModel() > 5) {
                m_isDirectReport = true;
                break;
            }
        }
        return m_isDirectReport;
    }

    /** 判断高级查询属性是否自动填入上次查询的值
     * @return 是否自动填入上次查询的值
     */
    public boolean isFillAdvFindValue() {
        return m_isFillAdvFindValue;
    }

    /** 判断是否有查询属性
     * @return 是否有查询属性
     */
    public boolean isHaveFind() {
        // False while there is no find definition, whatever the flag holds.
        if (this.getFindID() == 0) {
            return false;
        }
        return m_isHaveFind;
    }

    /** 判断是否有排序功能
     *
     * @return 是否有排序功能
     */
    public boolean isHaveSort() {
        return true;
    }

    /**
     * 判断是否有汇总数据
     *
     * @return 是否有汇总数据
     */
    public boolean isHaveTotal() {
        // True when any field has a total model above 0; the paged loadDataSource then falls back
        // to a full load.
        int size = getFields().size();
        boolean isHave = false;
        for (int i = 0; i < size; i++) {
            fieldItem = this.getField2(i);
            if (fieldItem.getTotalModel() > 0) {
                isHave = true;
                break;
            }
        }
        return isHave;
    }

    public boolean isHaveTotalField() {
        return false;
    }

    /**
     * True when any field is totalled or grouped; getDataRowCount then skips counting.
     */
    private boolean isHaveTotalGroup() {
        int size = getFields().size();
        boolean isHave = false;
        for (int i = 0; i < size; i++) {
            fieldItem = this.getField2(i);
            if (fieldItem.getTotalModel() > 0 || fieldItem.getLngGroupBy() > 0) {
                isHave = true;
                break;
            }
        }
        return isHave;
    }

    /**判断是否多列交叉
     *
     * @return 是否多列交叉
     */
    public boolean isMCorss() {
        // Counts the cross data fields; two or more give true, for example 2 returns true and 1
        // returns false.
        int count = 0;
        Vector fields = this.getFields();
        int size = fields.size();
        for (int i = 0; i < size; i++) {
            IDataSourceField field = (IDataSourceField) fields.get(i);
            if (field.isCrossData()) {
                count++;
            }
        }
        if (count > 1) {
            return true;
        }
        return false;
    }

    /** 判断是否需要添加汇总行数据
     *
     * @return 是否需要添加汇总行数据
     */
    public boolean isNeedRowAddUp() {
        return m_isNeedAddUpRow;
    }

    /** 判断是否需要行汇总
     * @return 需要行汇总
     */
    public boolean isNeedRowTotal() {
        return m_isNeedRowTotal;
    }

    /** 判断是否是用户报表
     *
     * @return 是否用户报表
     */
    public boolean isReportUserConnect() {
        return m_isReportUserConnect;
    }

    /** 判断是否是子报表,子报表只用于在界面上显示信息
     *
     * @return 是否是子报表
     */
    public boolean isSubReport() {
        return m_isSubReport;
    }

    /**判断是否用户定制报表
     *
     * @return 用户定制报表
     */
    public boolean isUserDef() {
        return m_isUserDef;
    }

    /**判断是否零值填充空行
     * @return 零值填充空行
     */
    public boolean isZeroFillNull() {
        return m_isZeroFillNull;
    }

    /**
     * Loads only when refresh is requested or nothing is loaded yet: the base SQL is reset, the
     * conditions are applied, a stored procedure runs under a process lock, and sources the
     * procedure did not load go through DataSourceDesignDB. The row count of the transact data
     * source is then cached. Exceptions are rethrown unchanged.
     */
    public void loadDataSource(boolean refush, ILoadDataSource tableModel) throws
            SQLStatementException, Exception {
        try {
            if (refush || (getDataSourceVector().size() == 0)) {
                m_strSelectWhole = this.getWholeSQL();
                this.setFindCondination(m_isSetAdvFixFind);
                boolean isLoad = false;
                if (getTypeDataSource() == DataSourceConstant.DATASOURCE_SP) {
                    // The lock is keyed by the SQL text and database type, and the finally block
                    // releases it with the same key; setFindCondination returns early for
                    // procedures, so the text does not change in between.
                    AControlModels.lockProcess(m_strSelectWhole, getTypeDataBase());
                    isLoad = ProcedureAndSQLDB.getSQLProcedure(this, tableModel);
                    // For afresh reports the runtime Excel cache is dropped, the fields are
                    // reloaded, and the table model receives the new list.
                    if (this.isAfresh()) {
                        fileExcle = null;
                        this.initField(true);
                        tableModel.setFields(getFields());
                    }
                }
                if (!isLoad) {
                    tableModel.setFields(this.getFields());
                    DataSourceDesignDB.loadDataSource(this, tableModel);
                }
                int rowcount = this.getTransactDataSource().getRowCount();
                m_count = new Integer(rowcount);
            }

        } catch (SQLStatementException sql) {
            throw sql;
        } catch (Exception sql) {
            throw sql;
        } finally {
            if (getTypeDataSource() == DataSourceConstant.DATASOURCE_SP) {
                AControlModels.unlockProcess(m_strSelectWhole, getTypeDataBase());
            }
        }

    }

    /**
     * The filter is stored first so setFindCondination includes it. Reports with totals and
     * procedure sources take the full load path, where the range and sort are not used. Otherwise
     * only rows from..to are loaded, and the count is cached only when the first page is larger
     * than the result: from 0 to 100 with 37 rows caches 37, while 100 rows cache nothing.
     */
    public void loadDataSource(boolean refush, ILoadDataSource tableModel, int from, int to, String filterStr, String sortStr)
            throws SQLStatementException, Exception {
        m_filterStr = filterStr;
        if (isHaveTotal() || (getTypeDataSource() == DataSourceConstant.DATASOURCE_SP)) {
            loadDataSource(refush, tableModel);
        } else {
            try {
                if (refush || (getDataSourceVector().size() == 0)) {
                    m_strSelectWhole = this.getWholeSQL();
                    this.setFindCondination(m_isSetAdvFixFind);
                    boolean isLoad = false;
                    if (getTypeDataSource() == DataSourceConstant.DATASOURCE_SP) {
                        AControlModels.lockProcess(m_strSelectWhole, getTypeDataBase());
                        isLoad = ProcedureAndSQLDB.getSQLProcedure(this, tableModel);
                    }
                    if (!isLoad) {
                        tableModel.setFields(this.getFields());
                        DataSourceDesignDB.loadDataSource(this, tableModel, from, to, filterStr, sortStr);
                    }
                    int rowcount = this.getTransactDataSource().getRowCount();
                    if ((to - from) > rowcount && from == 0) {
                        m_count = new Integer(rowcount);
                    }
                }
            } catch (SQLStatementException sql) {
                throw sql;
            } catch (Exception sql) {
                throw sql;
            } finally {
                if (getTypeDataSource() == DataSourceConstant.DATASOURCE_SP) {
                    AControlModels.unlockProcess(m_strSelectWhole, getTypeDataBase());
                }
            }
        }
    }

    /**
     * Forces the fields to be read from the database again.
     */
    public void repeatLoadFormList() {
        this.initField(true);
    }

    /**
     * Saves the design record and the report row, then gives every field the model's current
     * system id and key; the fields themselves are saved by saveItem. The transact data source is
     * reset only when no exception was thrown.
     */
    public void save() throws SQLStatementException {
        try {
            if (null != getDesignFile()) {
                getDesignFile().save();
            }

            ReportDB.saveReportModel(this);

            Vector fields = this.getFields();
            int size = fields.size();

            for (int i = 0; i < size; i++) {
                reportField field = (reportField) fields.get(i);
                field.setSystemID(this.getSystemID());
                field.setParentID(this.getKeyID());
            }
        } catch (SQLStatementException e) {
            throw e;
        }
        m_iTransactionDataSource = null;
    }

    /** 自定义EXCLE文件
     *
     * @param file 配置文件
     */
    public void saveExcle(File file) {
        fileExcle = file;
        fileDesignExcle = file;
        getDesignFileModel().saveExcle(file, m_ExecleDesignFile.getKeyID(), getSystemID());
    }

    /** 将XML配置文件复制为带"_1"后缀的新文件
     *
     */
    private void saveFormFile() {
        File tempFile = getXmlFile();

        String name = tempFile.getName();
        int index = name.indexOf(".");
        name = name.substring(0, index);
        String extName = tempFile.getName().substring(index);
        name = name + "_" + 1 + extName;
        String fileName = new StringBuffer(tempFile.getParent()).append(File.separator).append(name).
                toString();

        File file2 = new File(fileName);
        try {
            FileUtil.copy(tempFile, file2);
            fileXml = file2;
        } catch (Exception ex) {
        }
    }

    /** 保存查询条件
     */
    public void saveFormWhere() {
        // Stores only the form-where text for this report and system.
        ReportDB.saveFormWhere(getKeyID(), this.getSystemID(), this.getFormWhere());
    }

    @Override
    public void saveFormXml(File file) {
        fileFrom = file;
        int idCompany = 0;
        if (getVisit() != null) {
            idCompany = getVisit().getClientID();
        } else {
            idCompany = AhSystemInit.getMy(null).getCompanyID();
        }
        getDesignFileModel().saveReportFormXmlFile(getKeyID(), file, getName(), getTitle(),
                getParentID(), this.getSystemID(), idCompany);
    }

    /** 保存项目对象信息
     *
     * @throws Exception 保存错误信息
     */
    public void saveItem() throws Exception {
        checkNameTitle();
        if (getFixCol() > 5) {
            throw new Exception(BundleData.getSetString("固定列数过多!应不超过5列"));
        }

        int size = this.getFields().size();
        for (int i = 0; i < size; i++) {
            fieldItem = this.getField2(i);
            if (null != fieldItem) {
                fieldItem.save();
            }
        }
    }

    public void saveJasper(File file) {
        // The jasper file is cached and stored under the current design record, which is created
        // first when missing.
        fileReport = file;
        getDesignFileModel().saveJasper(file, getDesignReportFile().getKeyID(), this.getSystemID());
    }

    /**
     * 保存新工具栏
     */
    public void saveNewToolbar() throws Exception {
        if (getToolbarID() == 0) {
            int toolbarID = ITypeToolbar.getToolbarID(this.getTypeReport(), getKeyID(), -1, 0, -1);
            ToolBarModel toolbarModel = new ToolBarModel(toolbarID, 0, this.getSystemID(), true);
            toolbarID = toolbarModel.setTypeToolbarID(this.getSystemID());
            toolbarModel.saveItem();
            this.setToolbarID(toolbarID);
        }
    }

    public void saveSelectSQL() {
        // Stores only the base SQL text for this report and system.
        ReportDB.saveSelectSQL(getKeyID(), this.getSystemID(), this.getWholeSQL());
    }

    /** 保存配置文件内容
     *
     * @param file 配置文件
     */
    @Override
    public void saveXml(File file) {
        fileXml = file;
        getDesignFileModel().saveReportXmlFile(getKeyID(), m_curDesignReportFile, getXmlFile(), getName(), getTitle(), getTypeReport(), getSystemID());
    }

    /**设置交叉列之上的应显示的固定标题
     *
     * @param value 交叉列之上的应显示的固定标题
     */
    public void setAddCrossExpress(String value) {
        m_addCrossExpress = value;
    }

    /** 设置交叉列的标题
     *
     * @param value 交叉列的标题
     */
    public void setAddCrossTitle(String value) {
        m_addCrossTitle = value;
    }

    /**刷新报表模型标志
     *
     * @param value 标志值
     */
    public void setAfresh(boolean value) {
        m_isAfresh = value;
    }

    /** 设置打开表单时是否自动加载报表数据
     *
     * @param value 自动加载报表数据标志
     */
    public void setAutoLoad(boolean value) {
        m_isAutoLoad = value;
    }

    /** 设置是否可显示数据报表
     *
     * @param value 是否可显示数据报表标志
     */
    public void setCanShow(boolean value) {
        m_isCanShow = value;
    }

    /** 设置类名
     *
     * @param value 类名
     */
    public void setClassName(String value) {
        m_className = value;
    }

    /** 设置是否是复杂标题
     *
     * @param value 是否是复杂标题标志
     */
    public void setComplexTitle(boolean value) {
        m_isComplexTitle = value;
    }

    /** 设置数据库连接ID号
     * @param value 数据库连接ID号
     */
    public void setConnID(int value) {
        m_connID = value;
    }

    @Override
    public void setCtx(Properties value) {
        m_ctx = value;
    }

    public void setExCondition(String value) {
        m_ExCondition = value;
    }

    public void setExcleFile(File file) {
        fileExcle = file;
    }

    /** 设置高级查询属性是否自动填入上次查询的值
     *
     * @param value 是否自动填入上次查询的值标志值
     */
    public void setFillAdvFindValue(boolean value) {
        m_isFillAdvFindValue = value;
    }

    /**
     * Rebuilds m_strSelectWhole with conditions and ordering; procedure sources are left
     * untouched. Conditions are joined with " and " in this order: m_ExCondition, the find
     * condition (the base find string for isAdvFind, otherwise the default condition), then
     * m_filterStr. Example: "dept=1", "amt>0" and "x<5" with order " ORDER BY region" on a
     * non-DATABASE_SQL type give " select * from (<sql>) a WHERE dept=1 and amt>0 and x<5 ORDER BY
     * region".
     */
    private void setFindCondination(boolean isAdvFind) throws Exception {
        if (getTypeDataSource() == DataSourceConstant.DATASOURCE_SP) {
            return;
        }

        // Only simple sources are reset to the base SQL here; for other sources the caller's
        // m_strSelectWhole is kept.
        if (getTypeDataSource() == DataSourceConstant.DATASOURCE_SIMPLES) {
            m_strSelectWhole = this.getWholeSQL();
        }
        StringBuffer userCondition = new StringBuffer();
        StringBuffer userCondition2 = new StringBuffer(m_ExCondition);
        StringBuffer condination = new StringBuffer();

        if (null != getFindCondition()) {
            if (getFindCondition().isBaseFind()) {
                condination = new StringBuffer(this.getFindCondition().getFindCondination(isAdvFind));
            } else {
                condination = new StringBuffer(this.getFindCondition().getDefCondition());
            }
        }

        // userCondition starts empty, so after these joins the text begins with the extra
        // condition when one is set.
        if (userCondition.length() > 0 && userCondition2.length() > 0) {
            userCondition.append(" and ").append(userCondition2);
        } else if (userCondition.length() == 0 && userCondition2.length() > 0) {
            userCondition = userCondition2;
        } else if (userCondition.length() > 0 && userCondition2.length() == 0) {
        }

        if (userCondition.length() > 0 && condination.length() > 0) {
            userCondition.append(" and ").append(condination);
        } else if (userCondition.length() == 0 && condination.length() > 0) {
            userCondition = condination;
        } else if (userCondition.length() > 0 && condination.length() == 0) {
        }

        if (m_filterStr.trim().length() > 0) {
            if (userCondition.length() == 0) {
                userCondition = new StringBuffer(m_filterStr);
            } else {
                userCondition.append(" and ").append(m_filterStr);
            }
        }

        String orderBy = getOrder2();
        // The count SQL stays the unwrapped text when there is no condition.
        m_getSelectCount = m_strSelectWhole;

        StringBuffer selectWhole = new StringBuffer(m_strSelectWhole);
        if (null != userCondition && userCondition.length() > 0) {
            if (orderBy.trim().length() > 0) {
                if (getTypeDataBase() == CommPro.DATABASE_SQL) {
                    selectWhole = new StringBuffer(" select top 100 PERCENT * from (").append(m_strSelectWhole).append(") a WHERE ").append(userCondition).append(orderBy);
                } else {
                    selectWhole = new StringBuffer(" select * from (").append(m_strSelectWhole).append(") a WHERE ").append(userCondition).append(orderBy);
                }
            } else {
                selectWhole = new StringBuffer(" select * from (").append(m_strSelectWhole).append(") a WHERE ").append(userCondition);
            }
            m_getSelectCount = selectWhole.toString();
        } else if (orderBy.trim().length() > 0) {
            if (getTypeDataBase() == CommPro.DATABASE_SQL) {
                selectWhole = new StringBuffer(" select top 100 PERCENT * from (").append(m_strSelectWhole).append(") a ").append(orderBy);
            } else {
                selectWhole = new StringBuffer(" select * from (").append(m_strSelectWhole).append(") a ").append(orderBy);
            }

        }
        // A statement that ends in " WHERE" gets " 1=1 " so the clause is complete.
        if (selectWhole.toString().endsWith(" WHERE")) {
            selectWhole.append(" 1=1 ");
        }
        m_strSelectWhole = selectWhole.toString();
    }

    /** 设置是否有查询条件
     *
     * @param value 是否有查询条件标志
     */
    public void setHaveFind(boolean value) {
        m_isHaveFind = value;
    }

    /**
     * The cached XML and jasper files are dropped only when advanced fixed find was on before this
     * call; the count is always cleared.
     */
    public void setIsAdvFind(boolean value) {
        if (m_isSetAdvFixFind) {
            fileXml = null;
            fileReport = null;
        }
        m_isSetAdvFixFind = value;
        this.m_count = null;
    }

    /** 设置是否是子报表,子报表只用于在界面上显示信息
     *
     * @param value 是否是子报表标志
     */
    public void setIsSubReport(boolean value) {
        m_isSubReport = value;
    }

    /** 设置报表点击次数
     *
     * @param value 报表点击次数
     */
    public void setLClickCount(int value) {
        m_lngClickCount = value;
    }

    /**设置报表交叉列
     *
     * @param value 交叉列
     */
    public void setLngCross(int value) {
        m_lngCross = value;
    }

    /** 设置是否需要添加汇总行数据
     *
     * @param value 是否需要添加汇总行数据标志
     */
    public void setNeedRowAddUp(boolean value) {
        m_isNeedAddUpRow = value;
    }

    /** 设置是否需要行汇总
     *
     * @param value 是否需要行汇总标志
     */
    public void setNeedRowTotal(boolean value) {
        m_isNeedRowTotal = value;
    }

    /**设置主题字段
     *
     * @param value 主题字段，为空时清除
     */
    public void setPageField(Object value) {
        if (null != getDesignFile()) {
            getDesignFile().setState(1);
            if (null != value) {
                reportField item = (reportField) value;
                getDesignFile().setPageFieldID(item.getKeyID());
                getDesignFile().setPageFieldName(item.getName());
            } else {
                getDesignFile().setPageFieldID(0);
                getDesignFile().setPageFieldName(" ");
            }
        }
    }

    /**
     * A negative number is only recorded. Otherwise m_reportFiles must be loaded and the index in
     * range: the design at that index becomes current and the XML and jasper caches are cleared.
     * With isSave the record's default flag is set on the object, without being saved here.
     */
    public void setReportNo(int reportNo, boolean isSave) {
        m_ReportNo = reportNo;
        if (m_ReportNo < 0) {
            return;
        }
        AhDesignFile temp = (AhDesignFile) m_reportFiles.get(m_ReportNo);

        fileXml = null;
        fileReport = null;
        m_curDesignReportFile = temp;
        if (isSave) {
            temp.setDefault(true);
        }
    }

    /** 设置是否是用户报表
     *
     * @param value 是否是用户报表标志
     */
    public void setReportUserConnect(boolean value) {
        m_isReportUserConnect = value;
    }

    public void setRootMenuID(int value) {
        m_idRootMenu = value;
    }

    public void setRootSystemID(int value) {
        m_idRootSystem = value;
    }

    public void setToolbarModel(ToolBarModel value) {
        // Only stored and returned by getToolbarModel.
        m_toolbarModel = value;
    }

    /** 设置报表类型
     *
     * @param value 报表类型
     */
    public void setTypeReport(int value) {
        // Changing the type changes the SQL shape, but an existing colModel keeps the columns it
        // was built with.
        m_typeReport = value;
    }

    public void setUserDef(boolean value) {
        m_isUserDef = value;
    }

    /**设置访问实例
     *
     * @param value 访问实例
     */
    @Override
    public void setVisit(IVisit value) {
        m_visit = value;
    }

    /**
     * 设置零值填充空行
     * @param value 零值填充空行标志值
     */
    public void setZeroFillNull(boolean value) {
        m_isZeroFillNull = value;
    }
}
