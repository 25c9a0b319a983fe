/*
 * Holds a client company's contact details, permission flags, and lists of systems and work items.
 * It also decides from stored dates whether design features are available and whether a usage
 * window has run out. Data enters through the constructors, setters and initModel, and is loaded
 * and saved through ClientDB and CompanyDB. The date checks share two lazily filled fields:
 * m_lastDateTime, taken from MinDBUtil.getDate(), and m_StartDateTime, which getStartDateTime may
 * overwrite. isCanDesign and isCanDesignReport cache their answers until init() clears them, so
 * callers that change works, flags or dates must call init() before asking again.
 */
package com.braleria.model.define;

import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.otherDB.ClientDB;
import com.braleria.DB.otherDB.CompanyDB;
import com.braleria.DB.utilDB.SQLStatementException;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class ClientDef implements Serializable {
    /**
     * Name and short name start as a single space, the same value their getters fall back to for
     * blank text.
     */
    private String m_Name = " ";
    private String m_ShortName = " ";
    private String m_address = "";
    private String m_Tel = "";
    private String m_tax = "";
    private String m_Email = "";
    private String m_postAddress = "";
    private String m_principal = "";
    private String m_mobile = "";
    private int m_lngWorkstation = 5;
    private Date m_StartDateTime = null;
    /**
     * 更新系统时间(缓存)
     */
    private Date m_lastDateTime = null;
    private boolean  m_isNeedDesign = true;
    /**
     * 最大使用天数
     */
    public static int m_lngDay = 800;
    private int m_idkey = 0;
    private int m_idTypeCompany = -1;
    private boolean m_isHaveDesign = false;
    private boolean m_isProject = false;
    private int m_state = 0;
    private boolean m_isLoad = false;
    private Boolean isTrue = null;
    /**
     * Null means not yet computed; isCanDesignReport and isCanDesign fill these on first call and
     * init() resets both to null.
     */
    private Boolean isCanDesignReport = null;
    private Boolean isCanDesign = null;
    /**
     * 公司类型
     */
    private String m_typeCompany = "";
    /**
     * The most recently added work item; initWork replaces it on every call, setWorkItem only when
     * the list is empty.
     */
    private WorkItem m_item = null;
    /**
     * system list
     */
    private Vector m_systems = new Vector(2);

    /**
     * work list
     */
    private Vector m_works = new Vector(2);


    /**
     * Copies every argument as given, with no blank checks, and sets the state to 3, the same
     * value saveItem sets after a successful save; the fax argument is stored in the tax field.
     */
    public ClientDef(String Name, String ShortName, String address,
                     String Tel, String fax, String Email,
                     String postAddress, Date StartDateTime,
                     String principal, String mobile,
                     int idkey, int idTypeCompany, String typeCompany,int lngWorkstation,
                     boolean isHaveDesign, boolean isNeedDesign, boolean isProject) {
        super();
        m_isHaveDesign = isHaveDesign;
        m_isProject = isProject;
        m_isNeedDesign = isNeedDesign;
        m_principal = principal;
        m_mobile = mobile;
        m_Name = Name;
        m_ShortName = ShortName;
        m_address = address;
        m_Tel = Tel;
        m_tax = fax;
        m_Email = Email;
        m_postAddress = postAddress;
        m_lngWorkstation = lngWorkstation;
        m_StartDateTime = StartDateTime;
        m_idkey = idkey;
        m_idTypeCompany = idTypeCompany;
        m_typeCompany = typeCompany;
        m_state = 3;
    }


    /**
     * Leaves all defaults, including state 0 and type id -1, so getStartDateTime uses its fixed
     * fallback date until a positive type id is set.
     */
    public ClientDef() {
        super();

    }


    /**
     * Null or whitespace-only addresses come back as a single space, never null; the other text
     * getters follow the same rule.
     */
    public String getAdress() {
        if ((null != m_address) && (m_address.trim().length()!=0))
            return m_address;

        return " ";
    }


    /**
     * A positive type id is returned as is; otherwise 0 means isOverTime reports the window has
     * run out and -1 means it is still running.
     */
    public int getCompanyTypeID(){
        if (m_idTypeCompany>0)
            return m_idTypeCompany;

        if (isOverTime())
            return 0;

        return -1;
    }


    public String getEmail() {

        if ((null != m_Email) && (m_Email.trim().length()!=0))
            return m_Email;

        return " ";
    }


    public int getKeyID() {
        return m_idkey;
    }


    /**
     * Reads the database time once and then keeps returning that cached value; only
     * saveLastDataTime moves it, and only forward.
     */
    private Date getLastDateTime(){
        if (null==m_lastDateTime){
            Date newdate = MinDBUtil.getDate();
            m_lastDateTime= newdate;
        }

        return m_lastDateTime;
    }


    public int getLngWorkstation() {
        return m_lngWorkstation;
    }


    public String getName() {
        if ((null != m_Name) && (m_Name.trim().length()!=0))
            return m_Name;

        return " ";
    }


    public String getPostAddress() {
        if ((null != m_postAddress) && (m_postAddress.trim().length()!=0))
            return m_postAddress;

        return " ";
    }


    public String getShortName() {
        if ((null != m_ShortName) && (m_ShortName.trim().length()!=0))
            return m_ShortName;

        return " ";
    }


    /**
     * With a type id of 0 or less this overwrites the stored start date with a fixed parsed date
     * on every call, discarding any value set earlier. With a positive id it fills a missing start
     * date with the current database time. A parse failure is swallowed and the previous value is
     * returned.
     */
    public Date getStartDateTime() {

        if (m_idTypeCompany<=0){
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                m_StartDateTime = format.parse("2010-03-25");
            } catch (Exception ex) {
            }
        }else {
            if (null==m_StartDateTime){
                Date newdate = MinDBUtil.getDate();
                m_StartDateTime= newdate;
            }
        }

        return m_StartDateTime;
    }

    
    public int getState() {
        return m_state;
    }


    public Vector getSystems() {
        return m_systems;
    }


    /**
     * Starts at 50 rows, or 200 for bills; because isCanRun always returns true, any positive type
     * id lifts the limit to Integer.MAX_VALUE.
     */
    public int getTable(String name,boolean isBill){
        int rows = 50;
        if (isBill)
            rows = 200;
        if (this.isCanRun()){
            if (m_idTypeCompany>0)
                rows = Integer.MAX_VALUE;
        }

        return rows;
    }


    public String getTax() {
        if ((null != m_tax) && (m_tax.trim().length()!=0))
            return m_tax;

        return " ";
    }


    public String getTel() {
        if ((null != m_Tel) && (m_Tel.trim().length()!=0))
            return m_Tel;

        return " ";
    }


    public String getTypeCompany() {

        if ((null != m_typeCompany) && (m_typeCompany.trim().length()!=0))
            return m_typeCompany;

        return " ";
    }


    public WorkItem getWorkItem(){
        return m_item;
    }


    public Vector getWorks(){
        return m_works;
    }


    public String getmobile() {

        if ((null != m_mobile) && (m_mobile.trim().length()!=0))
            return m_mobile;

        return " ";
    }


    public String getprincipal() {
        if ((null != m_principal) && (m_principal.trim().length()!=0))
            return m_principal;

        return " ";
    }


    /**
     * Clears both cached design answers so the next isCanDesign or isCanDesignReport call
     * recomputes them.
     */
    public void init(){
        this.isCanDesign = null;
        this.isCanDesignReport = null;
    }


    public void initClient() {
        isTrue = null;
    }


    /**
     * name must not be null because it is trimmed; only a non-blank name marks the model as
     * loaded, and the other fields are stored unchecked.
     */
    public void initModel(String name, String shortName, String address,
                          String tel, String tax, String Email,
                          String postAddress,String principal,String mobile) {
        this.m_Name = name;
        if (name.trim().length()>0){
            this.m_isLoad = true;
        }
        this.m_ShortName = shortName;
        this.m_address = address;
        this.m_Tel = tel;
        this.m_tax = tax;
        this.m_Email = Email;
        this.m_postAddress = postAddress;
        this.m_principal = principal;
        this.m_mobile = mobile;
    }


    /**
     * Emptying both lists first keeps a reload from appending to earlier entries; works are loaded
     * before systems.
     */
    public void initModel() {
        m_systems.clear();
        m_works.clear();
        CompanyDB.loadClientDefWorks(this);
        CompanyDB.loadClientDefSys(this);
    }


    /**
     * Duplicates are skipped using equals on the stored names.
     */
    public void initSys(String name) {
        if (!m_systems.contains(name)) {
            m_systems.add(name);
        }
    }


    /**
     * Always appends, even for a repeated mac, and makes the new item the current one.
     */
    public void initWork(String mac,String Name,String IP,String dbMac,String dbName,String dbIP){
        m_item = new WorkItem(mac,Name,IP,dbMac,dbName,dbIP);
        m_works.add(m_item);
    }

    
    /**
     * Returns the cached answer when one exists; if design is not needed the answer is false.
     * Otherwise the flag checks below only choose the length of the day window, and the date tests
     * decide the answer.
     */
    public boolean isCanDesign(){
        if (null==this.isCanDesign){
            boolean isTrue = m_isNeedDesign;
            if (isTrue){
                int size = m_works.size();
                WorkItem item;
                boolean isTemp = false;
                // isTemp ends true only if some item passed, since the loop stops at the first
                // pass; an empty list leaves it false.
                for (int i=0;i<size;i++){
                    item = (WorkItem)m_works.get(i);
                    isTemp = AMyWork.isCanDesign(item.getMac(),item.getName());
                    if (isTemp)
                        break;
                }
                
                isTrue = isTrue & m_isHaveDesign & isTemp;

                // Window length in days: m_lngDay with no work items, 0 when items exist but the
                // flags failed, and 865 when they passed. With 0, the test below passes only while
                // the start lies less than one day after now.
                int datas = m_lngDay;
                if (size>0){
                    datas = 0;
                }
                if (isTrue)
                    datas = 865;

                Date lastDateTime = this.getLastDateTime();
                Date StartDateTime = this.getStartDateTime();
                Date temp1 = MinDBUtil.getDate();
                // Fails when either date is missing, when the cached last time is more than one
                // day (86,400,000 ms) ahead of the current database time, or when the start is
                // more than a day after the cached last time.
                if (lastDateTime==null || null==StartDateTime)
                    isTrue=false;
                else if ((lastDateTime.getTime()>temp1.getTime()+ 1000 * 60 * 60 * 24))
                    isTrue=false;
                else if ((StartDateTime.getTime()>lastDateTime.getTime()+ 1000 * 60 * 60 * 24))
                    isTrue=false;
                else{
                    long lngTime = temp1.getTime() - StartDateTime.getTime();
                    // Days to milliseconds, multiplying the int part first and then by 1000L; 865
                    // days gives 74,736,000 seconds, then 74,736,000,000 ms, which needs a long.
                    long m_time = datas * 24 * 60 * 60 * 1000L;
                    // Passes when the time elapsed since the start is above minus one day and
                    // below the window, so a start up to a day in the future still counts.
                    if (lngTime>(-1) * 1000 * 60 * 60 * 24 && lngTime<m_time)
                        isTrue=true;
                    else
                        isTrue=false;
                }
            }

            // Cached until init() runs, so later changes to dates, flags or works are not seen
            // before then.
            this.isCanDesign = new Boolean(isTrue);
        }

        return isCanDesign.booleanValue();
    }


    /**
     * Same steps as isCanDesign with two differences. The window stays at m_lngDay when works
     * exist but the flags fail, instead of dropping to 0. Any cached last time later than now
     * fails, with no one-day allowance.
     */
    public boolean isCanDesignReport(){
        if (null==this.isCanDesignReport){
            boolean isTrue = m_isNeedDesign;
            if (isTrue){
                int size = m_works.size();
                WorkItem item;
                boolean isTemp = false;
                for (int i=0;i<size;i++){
                    item = (WorkItem)m_works.get(i);
                    isTemp = AMyWork.isCanDesign(item.getMac(),item.getName());
                    if (isTemp)
                        break;
                }
                
                isTrue = isTrue & m_isHaveDesign & isTemp;

                int datas = m_lngDay;
                if (isTrue)
                    datas = 865;

                Date lastDateTime = this.getLastDateTime();
                Date temp1 = MinDBUtil.getDate();
                Date StartDateTime = this.getStartDateTime();
                if (lastDateTime==null || null==StartDateTime)
                    isTrue=false;
                else if ((lastDateTime.getTime()>temp1.getTime()))
                    isTrue=false;
                else if ((StartDateTime.getTime()>lastDateTime.getTime()+ 1000 * 60 * 60 * 24))
                    isTrue=false;
                else{
                    long m_time = datas * 24 * 60 * 60 * 1000L;
                    long temp = temp1.getTime() - StartDateTime.getTime();
                    if (temp>(-1) * 1000 * 60 * 60 * 24 && temp<m_time)
                        isTrue=true;
                    else
                        isTrue=false;
                }
            }
            
            this.isCanDesignReport = new Boolean(isTrue);
        }

        return this.isCanDesignReport.booleanValue();
    }


    public boolean isCanRun(){
        return true;
    }

    public boolean isHaveDesign() {
        return m_isHaveDesign;
    }


    public boolean isLoad() {
        return m_isLoad;
    }


    public boolean isNeedDesign() {
        return m_isNeedDesign;
    }


    /**
     * True when the elapsed time since the start falls outside the range from minus one day up to
     * 865 days for a positive type id, otherwise m_lngDay days. For example, with 800 days and a
     * start exactly 800 days ago the elapsed time equals the limit, so it is over. Missing dates
     * or a cached last time after now give false.
     */
    public boolean isOverTime(){
        boolean isTrue = false;
        int datas = m_lngDay;
        if (m_idTypeCompany>0)
            datas = 865;

        Date lastDateTime = this.getLastDateTime();
        Date StartDateTime = this.getStartDateTime();
        Date temp1 = MinDBUtil.getDate();
        if (lastDateTime==null || null==StartDateTime)
            isTrue=false;
        else if ((lastDateTime.getTime()>temp1.getTime()))
            isTrue=false;
        else{
            long m_time = datas * 24 * 60 * 60 * 1000L;
            long temp = temp1.getTime() - StartDateTime.getTime();
            if (temp>(-1) * 1000 * 60 * 60 * 24 && temp<m_time)
                isTrue=false;
            else
                isTrue=true;
        }
        return isTrue;
    }


    public boolean isProject() {
        return m_isProject;
    }


    public void loadClientDef(){
        ClientDB.initClient(this);
    }


    /**
     * Rethrows the exception unchanged, so callers must handle a failed save.
     */
    public void save() throws SQLStatementException {
        try {
            ClientDB.saveCompany(this);
        } catch (SQLStatementException e) {
            throw e;
        }

    }


    /**
     * The state becomes 3 only after CompanyDB.saveClient returns; on an exception it keeps its
     * previous value.
     */
    public void saveItem() throws SQLStatementException {
        try {
            CompanyDB.saveClient(this);
            this.m_state = 3;
        } catch (SQLStatementException e) {
            throw e;
        }
    }


    /**
     * 保存系统时间
     */
    public void saveLastDataTime(){
        // Moves the cached last time forward only, so a database clock that steps back never
        // lowers it.
        Date newdate = MinDBUtil.getDate();
        Date lastDateTime = this.getLastDateTime();
        if (newdate.getTime()>lastDateTime.getTime())
            m_lastDateTime= newdate;
    }


    public void setAddress(String value) {
        m_address = value;
    }


    public void setCompanyTypeID(int value){
        m_idTypeCompany = value;
    }


    public void setEmail(String value) {
        m_Email = value;
    }


    public void setHaveDesign(boolean value){
        m_isHaveDesign = value;
    }


    public void setIsManage(boolean value) {
    }


    public void setKeyID(int value) {
        m_idkey = value;
    }


    public void setLngWorkstation(int value) {
        m_lngWorkstation = value;
    }


    public void setName(String value) {
        m_Name = value;
    }


    public void setNeedDesign(boolean value) {
        m_isNeedDesign = value;
    }


    public void setPostAddress(String value) {
        m_postAddress = value;
    }


    public void setProject(boolean value){
        m_isProject = value;
    }


    public void setShortName(String value) {
        m_ShortName = value;
    }


    public void setStartDateTime(Date value) {
        m_StartDateTime = value;
    }


    public void setState(int value) {
        m_state = value;
    }


    public void setSystems(Vector value) {
        m_systems = value;
    }


    public void setTax(String value) {
        m_tax = value;
    }


    public void setTel(String value) {
        m_Tel = value;
    }


    public void setTypeCompany(String value) {
        m_typeCompany = value;
    }


    /**
     * Ignored once any work item exists, so only the first call on an empty list takes effect.
     */
    public void setWorkItem(WorkItem value){
        if (m_works.size()==0){
            m_item = value;
            m_works.add(value);
        }
    }


    public void setmobile(String value) {
        m_mobile = value;
    }


    public void setprincipal(String value) {
        m_principal = value;
    }


    /**
     * Returns the raw name, which may be null or blank, unlike getName.
     */
    public String toString(){
        return this.m_Name;
    }
}
