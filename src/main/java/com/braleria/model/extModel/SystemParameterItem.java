/*
 * Holds one system parameter: its key, owning system and company, title, value, input type, type
 * grouping, flags and edit logic. It also keeps a state code that is passed with the item to
 * SystemParaDB.saveField. The full constructor builds a loaded item at state 3, while the empty
 * constructor starts at 0. save forces state 0 for items flagged new-version that belong to a
 * company. After a successful write, save moves state 0 or 1 to 3.
 */
package com.braleria.model.extModel;

import com.braleria.DB.extend.SystemParaDB;
import com.braleria.DB.utilDB.SQLStatementException;

public class SystemParameterItem {

    private int m_idkey =0;
    private int m_idSystem = 0;//系统ID
    private int m_DataType;//控件类型\输入类型
    private String m_Name = "";//字段
    private String m_SystemName = "";
    private String m_value = "";//参数值
    private boolean m_isSQL = false;
    private int m_state = 0; //所处状态
    /**
     * Defaults to a single space; setEditLogic never replaces it with null or blank text.
     */
    private String m_EditLogic = " ";//编辑逻辑
    private String m_title = "";//标题
    private boolean m_isFrom = true;//是否前台
    private String m_memo = "";//备注
    private boolean m_isReport = false;//是否参与报表
    private int m_idCompany = 0;//公司ID
    private boolean m_isNew = false;//是否支持新版本
    private boolean m_isUserSetting = false;//是否系统,参数设置
    private int m_typeID = 0;//类型ID
    private String m_TypeName = "";//类型名称
    
    /**
     * All fields keep their declared defaults, so the state is 0 and setState will accept only 3.
     * m_DataType has no initializer and starts at 0.
     */
    public SystemParameterItem() {
    }

    public SystemParameterItem(int idkey, int idSystem,String SystemName, boolean isFrom, int dataType, String memo, String Name,
            String title, String value, boolean isUserSetting,int typeID,String TypeName,boolean isSQL,boolean isReport,int idCompany,boolean isNew,String editLogic)
    {
        this.m_EditLogic = editLogic;
    	this.m_idCompany = idCompany;
    	this.m_isNew = isNew;
        this.m_isSQL = isSQL;
        this.m_isUserSetting = isUserSetting;
        this.m_isReport = isReport;
        this.m_typeID = typeID;
        this.m_TypeName = TypeName;
        this.m_idSystem = idSystem;
        this.m_SystemName = SystemName;
        this.m_idkey = idkey;
        this.m_isFrom = isFrom;
        this.m_state = 3;
        this.m_Name = Name;
        this.m_title = title;
        this.m_memo = memo;
        this.m_value = value;
        this.m_DataType = dataType;
    }

    public int getCompanyID() {
        return m_idCompany;
    }

    public int getDataType() {
        return m_DataType;
    }
    public String getEditLogic(){
    	return m_EditLogic;
    }
    public int getKey() {
        return m_idkey;
    }
    public String getMemo() {
        // The memo, name, title and value getters return a single space for null or blank text.
        // System name, type name and edit logic are returned as stored.
        if ((null == m_memo) || (m_memo.trim().length() == 0)) {
            return " ";
        } else {
            return m_memo;
        }
    }
    public String getName() {
        if ((null == m_Name) || (m_Name.trim().length() == 0)) {
            return " ";
        } else {
            return m_Name;
        }
    }
    public int getState() {
        return m_state;
    }
    public int getSystemID() {
        return m_idSystem;
    }

    public String getSystemName() {
        return this.m_SystemName;
    }
    public String getTitle() {
        if ((null == m_title) || (m_title.trim().length() == 0)) {
            return " ";
        } else {
            return m_title;
        }
    }

    public int getTypeID() {
    	
    	 return this.m_typeID;
    }
    public String getTypeName()
    {
        return m_TypeName;
    }
    public String getValue()
    {
        if ((null == m_value) || (m_value.trim().length() == 0)) {
            return " ";
        } else {
            return m_value;
        }
    }
    public boolean isFrom() {
        return m_isFrom;
    }

    public boolean isReport()
    {
        return this.m_isReport;
    }
    public boolean isSQL() {
        return m_isSQL;
    }

    public boolean isUserSetting() {
        return m_isUserSetting;
    }


    public void save() throws SQLStatementException{
        try {
        	// Example: state 1, m_isNew true and company ID 5 give state 0 before saving; with
        	// company ID 0 the state stays 1. The assignment is direct, so it bypasses the
        	// setState guard and replaces any current state, 2 included.
        	if((m_isNew)&&(this.getCompanyID()>0)){//支持新版本
        		m_state = 0;
        	}
            
        	SystemParaDB.saveField(this);
            // Reached only when saveField returns; a thrown exception leaves the state as it was
            // going in, including a forced 0.
            if ((m_state == 1) || (m_state == 0)) {
                m_state = 3;
            }
        } catch (SQLStatementException ex) {
            throw ex;
        }
    }

    public void setCompanyID(int value) {
        this.m_idCompany = value;
    }
    public void setDataType(int value) {
        m_DataType = value;
    }
    public void setEditLogic(String value){
    	// Null or blank input is ignored, so the previous edit logic is kept.
    	if((null!= value )&&(value.trim().length()>0)){
    		m_EditLogic = value;
    	}
    }
    public void setIsFrom(boolean value) {
        this.m_isFrom = value;
    }

    public void setKey(int value) {
        m_idkey = value;
    }
    public void setMemo(String value) {
        this.m_memo = value;
    }
    public void setName(String value) {
        this.m_Name = value;
    }
    public void setReport(boolean value) {
        m_isReport = value;
    }

    public void setSQL(boolean value) {
        m_isSQL = value;
    }
    public void setState(int value) {
        if((this.m_state != 0)||(value == 3)){//状态为0时只接受置为3
            this.m_state = value;
        }
    }
    public void setSystemID(int value) {
        this.m_idSystem = value;
    }
    public void setSystemName(String value) {
        this.m_SystemName = value;
    }
    public void setTitle(String value) {
        this.m_title = value;
    }

    public void setTypeID(int value) {

        m_typeID = value;
    }
    public void setTypeName(String value)
    {
        this.m_TypeName = value;
    }
    public void setUserSetting(boolean value) {
        m_isUserSetting = value;
    }
    /**
     * The value is stored as given; getValue maps null or blank text back to a single space.
     */
    public void setValue(String value)//设置参数值
    {
        m_value = value;
    }
}
