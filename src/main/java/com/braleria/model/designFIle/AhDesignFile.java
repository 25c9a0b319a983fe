/*
 * Serializable settings record for one design file: ids for bill, list, report, edit, process,
 * type, system, company, order field and page field, plus titles, flags and an optional Excle
 * file. Stored data is read and written through DesignFileDB and FileUtilDB. save() writes the
 * record and then rebuilds the shared AhDesignFileModel, so every write is followed by a model
 * reload. cloneMe copies the stored design to a new item and then retires this one. The Excle file
 * is loaded lazily by key and cached in the object.
 */
package com.braleria.model.designFIle;

import com.braleria.DB.MinDB.FileUtilDB;
import com.braleria.DB.baseDB.DesignFileDB;
import com.braleria.model.Util.Log;

import java.io.File;
import java.io.Serializable;

public class AhDesignFile implements Serializable {

    private int m_idkey = 0;
    private String m_name = " ";
    private int m_idEdit = 0;
    private int m_idProcess = 0;
    private int m_idSystem = 0;
    private String m_title = " ";
    private boolean m_isSystem = true;
    private boolean m_isHaveBodyForm = false;
    private int m_idType = 0;
    private boolean m_isActive = true;
    private int m_pageFieldID = 0;
    private String m_pageField = " ";
    private boolean m_isDefault = true;
    private boolean m_isReport = false;
    private int m_idReport = 0;
    private int m_idList = 0;
    private int m_idBill = 0;
    private String m_billTitle = "";
    private String m_ListTitle = "";
    private String m_ReportTitle = "";
    private boolean m_isUserReport = false;
    private int m_idOrderField = 0;
    private String m_orderFieldName = "";
    private int m_idCompany = 0;
    private boolean m_isNullExcle = true;
    private String m_fileName = " ";
    private int m_fileType = 0;
    /**
     * Cache for the Excle file. It stays null until getExcleFile loads it or saveExcle assigns it.
     */
    private File m_excleFile = null;

    /**
     * The full constructor and initModel set 3, and cloneMe sets 1 before saving. save only checks
     * for 0, to print a console message.
     */
    private int m_state = 0; //当前对象的状态，0：新建
    public AhDesignFile(int keyID, String name, int idReport, int idList, int idBill, int idEdit, int idProcess, boolean isReport,
            String title, boolean isSystem, int idType, boolean isHaveBodyForm, boolean isDefault,
            boolean isActive, int pageFieldID, String pageField, String billTitle, String ListTitle,
            String ReportTitle,boolean isUserReport,int idSystem,
            int idOrderField,String orderFieldName,
            int idCompany,boolean isNullExcle,String fileName,int fileType) {
        m_idCompany=idCompany;
        m_fileName=fileName;
        m_fileType=fileType;
        m_isNullExcle=isNullExcle;
        setOrderFieldID(idOrderField);
        setOrderField(orderFieldName);
        m_idSystem=idSystem;
        m_billTitle = billTitle;
        m_ListTitle = ListTitle;
        m_ReportTitle = ReportTitle;
        m_isUserReport=isUserReport;
        m_pageFieldID = pageFieldID;
        m_pageField = pageField;
        m_isActive = isActive;
        m_isHaveBodyForm = isHaveBodyForm;
        m_isDefault = isDefault;
        m_isSystem = isSystem;
        m_idType = idType;
        m_idBill = idBill;
        m_title = title;
        m_isReport = isReport;
        m_name = name;
        m_idEdit = idEdit;
        m_idkey = keyID;
        m_idReport = idReport;
        m_idProcess = idProcess;
        m_idList = idList;
        // Marks an object built from existing values with state 3, unlike the no-arg constructor,
        // which keeps 0.
        m_state = 3;
    }

    /**
     * Leaves every default in place: key 0, state 0, system and default flags true. With key 0,
     * getExcleFile will not try to load a file.
     */
    public AhDesignFile() {
    }

    /**
     * Copies the ids and flags into a new item that is forced to be non-system, active and default
     * under the given title and name. Key, page field, bill/list/report titles, company, order
     * field and file fields are not copied here.
     */
    public AhDesignFile cloneMe(String title, String name) throws Exception {
        AhDesignFile item = new AhDesignFile();
        item.setBillID(this.getBillID());
        item.setEditID(this.getEditID());
        item.setHaveBodyForm(this.isHaveBodyForm());
        item.setIsSystem(false);
        item.setListID(this.getListID());
        item.setProcessID(this.getProcessID());
        item.setReport(this.isReport());
        item.setReportID(this.getReportID());
        item.setTypeID(this.getTypeID());
        item.setSystemID(this.getSystemID());
        item.setIsSystem(false);
        item.setActive(true);
        item.setIsDefault(true);
        item.setName(name);
        item.setTitle(title);
        try {
            // The stored design is copied from this item's key before this item is changed. A copy
            // failure is logged and thrown, and this item stays as it was.
            DesignFileDB.copyDesignFile(this.getKeyID(), item);
        } catch (Exception ex) {
            Log.error("cloneMe", ex);
            throw ex;
        }
        // Runs only after the copy succeeded. This item becomes inactive and non-default with
        // state 1, then is saved. save logs and swallows its own errors, so the new item is
        // returned even if that save fails.
        this.setActive(false);
        this.setIsDefault(false);
        this.setState(1);
        this.save();
        return item;
    }

    public int getBillID() {
        return m_idBill;
    }

    public String getBillTitle() {
        return m_billTitle;
    }
    public int getCompanyID(){
        return m_idCompany;
    }
    public int getEditID() {
        return m_idEdit;
    }
    public File getExcleFile(){
        // Loads only when nothing is cached and the key is positive. A null result from the
        // database is not cached, so the next call queries again.
        if(null==m_excleFile&&m_idkey>0)
            m_excleFile=DesignFileDB.getReportExecleFile(m_idkey,m_name,m_idSystem);
        return m_excleFile;
    }

    /**
     * A null or blank name falls back to a single space; for example "   " returns " ".
     */
    public String getFileName(){
        if(null==m_fileName||m_fileName.trim().length()==0)
            return " ";
        else
            return m_fileName;
    }

    public int getFileType(){
        return m_fileType;
    }
    public int getKeyID() {
        return m_idkey;
    }

    public int getListID() {
        return m_idList;
    }

    public String getListTitle() {
        return m_ListTitle;
    }

    public String getName() {
        // Same blank fallback as getFileName: null or whitespace-only returns " ".
        if (m_name != null&&m_name.trim().length()!=0)
            return m_name;
        else
            return " ";
    }

    public String getOrderField() {
        return m_orderFieldName;
    }

    public int getOrderFieldID() {
        return m_idOrderField;
    }

    public int getPageFieldID() {
        return m_pageFieldID;
    }

    public String getPageFieldName() {
        return m_pageField;
    }

    public int getProcessID() {
        return m_idProcess;
    }

    public int getReportID() {
        return m_idReport;
    }

    public String getReportTitle() {
        return m_ReportTitle;
    }

    public int getState() {
        return m_state;
    }

    public int getSystemID() {
        return m_idSystem;
    }

    public String getTitle() {
        // Returns " " for a null or blank title. toString relies on this, so a display never gets
        // null.
        if (m_title != null&&m_title.trim().length()!=0)
            return m_title;
        else
            return " ";
    }

    public int getTypeID() {
        return m_idType;
    }
    /**
     * Refills the same fields as the full constructor and sets state 3. It leaves company, system
     * id, the Excle flag, file name, file type and the cached file unchanged.
     */
    public void initModel(int keyID, String name, String title, boolean isReport, int idReport, int idList, int idBill, int idEdit, int idProcess, boolean isSystem, int idType, boolean isHaveBodyForm, boolean isDefault,
            boolean isActive, int pageFieldID, String pageField, String billTitle, String ListTitle, String ReportTitle,boolean isUserReport,
    int idOrderField,String orderFieldName ) {
        setOrderFieldID(idOrderField);
        setOrderField(orderFieldName);
        m_billTitle = billTitle;
        m_ListTitle = ListTitle;
        m_ReportTitle = ReportTitle;
        m_isUserReport=isUserReport;
        m_pageFieldID = pageFieldID;
        m_pageField = pageField;
        m_isActive = isActive;
        m_isHaveBodyForm = isHaveBodyForm;
        m_isDefault = isDefault;
        m_isSystem = isSystem;
        m_idType = idType;
        m_idBill = idBill;
        m_title = title;
        m_isReport = isReport;
        m_name = name;
        m_idEdit = idEdit;
        m_idkey = keyID;
        m_idReport = idReport;
        m_idProcess = idProcess;
        m_idList = idList;
        m_state = 3;
    }

    public boolean isActive() {
        return m_isActive;
    }

    public boolean isDefault() {
        return m_isDefault;
    }

    public boolean isHaveBodyForm() {
        return m_isHaveBodyForm;
    }

    public boolean isNullExcle(){
        return m_isNullExcle;
    }

    public boolean isReport() {
        return m_isReport;
    }

    public boolean isSystem() {
        return m_isSystem;
    }

    public boolean isUserReport(){
        return m_isUserReport;
    }

    /**
     * Every exception from the write or the reload is logged and not rethrown, so a caller cannot
     * detect a failed save.
     */
    public void save() {
        try {
            if (m_state == 0) {
                System.out.println("New Designfile");
            }

            DesignFileDB.saveModelItem(this);
            // The reload comes after the write so the shared model reflects the new values. If the
            // write throws, the reload is skipped.
            AhDesignFileModel.getDesignFileModel().initModel(false);
        } catch (Exception ex) {
            Log.error("save", ex);
        }
    }

    /**
     * The file is cached before it is stored under this key and system id, so getExcleFile returns
     * it even without a reload.
     */
    public void saveExcle(File file){
        m_excleFile=file;
        FileUtilDB.saveExcle(file,m_idkey,m_idSystem);
    }

    public void setActive(boolean value) {
        this.m_isActive = value;
    }

    public void setBillID(int value) {
        this.m_idBill = value;
    }

    public void setBillTitle(String value) {
        this.m_billTitle = value;
    }
    public void setCompanyID(int value){
        m_idCompany=value;
    }
    /**
     * Unlike setIsDefault, this writes straight to the database with the current key, bill, list,
     * report and system ids. The isReport argument goes only to that call and does not change
     * m_isReport.
     */
    public void setDefault(boolean isReport) {
        m_isDefault = true;
        m_isActive = true;
        DesignFileDB.saveDefault(m_idkey, m_idBill, m_idList, m_idReport, isReport,m_idSystem);
    }

    public void setEditID(int value) {
        this.m_idEdit = value;
    }
    public void setFileName(String value) {
        m_fileName = value;
    }
    public void setFileType(int value){
        m_fileType=value;
    }

    public void setHaveBodyForm(boolean value) {
        this.m_isHaveBodyForm = value;
    }

    /**
     * Changes only the field. The new value reaches storage on the next save.
     */
    public void setIsDefault(boolean value) {
        this.m_isDefault = value;
    }

    public void setIsSystem(boolean value) {
        this.m_isSystem = value;
    }

    public void setKeyID(int value) {
        this.m_idkey = value;
    }

    public void setListID(int value) {
        this.m_idList = value;
    }

    public void setListTitle(String value) {
        this.m_ListTitle = value;
    }

    public void setName(String value) {
        this.m_name = value;
    }

    public void setNullExcle(boolean value){
        m_isNullExcle=value;
    }

    public void setOrderField(String name) {
        m_orderFieldName = name;
    }

    public void setOrderFieldID(int value) {
        this.m_idOrderField = value;
    }

    public void setPageFieldID(int value) {
        this.m_pageFieldID = value;
    }

    public void setPageFieldName(String value) {
        this.m_pageField = value;
    }

    public void setProcessID(int value) {
        this.m_idProcess = value;
    }

    public void setReport(boolean value) {
        this.m_isReport = value;
    }

    public void setReportID(int value) {
        this.m_idReport = value;
    }

    public void setReportTitle(String value) {
        m_ReportTitle = value;
    }

    public void setState(int value) {
        this.m_state = value;
    }

    public void setSystemID(int value) {
        m_idSystem=value;
    }

    public void setTitle(String value) {
        this.m_title = value;
    }

    public void setTypeID(int value) {
        this.m_idType = value;
    }

    public void setUserReport(boolean value){
        m_isUserReport=value;
    }

    @Override
    public String toString() {
        // Uses getTitle, so an item with a blank title shows as " ".
        return getTitle();
    }
}
