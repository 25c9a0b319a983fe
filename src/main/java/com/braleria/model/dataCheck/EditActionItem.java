/*
 * Holds one post-edit action: the bill template, table, list, field or button it is bound to, the
 * process text, how that text is run, its condition, order and flags. The full constructor applies
 * every value through the setters and marks the item with state 3, while save() writes it through
 * EditActionDB and moves state 0 or 1 to 3 afterwards. Static helpers map between process-type
 * indexes and the localized names in typeActions.
 */
package com.braleria.model.dataCheck;

import com.braleria.DB.extend.EditActionDB;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.BundleData;

import java.io.Serializable;

/**
 * 修改后处理规则
 *
 */
public class EditActionItem implements Serializable {
    private int m_idkey = 0, m_idBill = 0; // m_idkey,主键
    private int m_idEdit = 0, m_idList = 0, m_idField = 0, m_idButModel = 0;
    private boolean m_isGroup = false; // 是否分组字段
    private String m_billName = "", m_editName = "", m_listName = "";
    private String m_fieldName = "", m_butTitle = "";
    private int m_lngOrder = 0; // 排序
    /**
     * Set to 3 by the full constructor and after a successful save; the no-argument constructor
     * leaves it at 0.
     */
    private int m_state;
    private String m_Process = " "; // 过程
    /**
     * COMMSQL and PROCEDURE equal the indexes of their names in typeActions; CALLOUT (3) has no
     * entry there, so getTypeAction(3) returns the blank first entry.
     */
    public static int COMMSQL = 1; // 常用SQL语句
    public static int PROCEDURE = 2; // 过程处理
    public static int CALLOUT = 3; // 调java外部方法
    private int m_typeProcess = 0; // m_typeProcess,处理方式
    private int m_idSystem = 0;
    private boolean m_isSaveAfter = true; // 保存前,保存后
    private boolean m_isChangeRun = true; // 一直执行
    private boolean m_isItem = false; // 是否表体
    private String m_conditon = ""; // 处理条件
    private boolean m_isActive = true;
    private int m_lngThreaded = 0;

    /**
     * Index 0 is a blank placeholder, and indexes 1 and 2 are the SQL and procedure names.
     */
    private static String[] typeActions =
    { " ", BundleData.getSetString( "简单SQL语句" ), BundleData.getSetString( "过程处理" ) };

    /**
     * The content text is parsed before the other values are applied; the item ends in state 3
     * whatever was parsed.
     */
    public EditActionItem( int idkey, int idBill, int idEdit, int idField, int idButModel, int lngOrder, String Process,
            int typeProcess, boolean isSaveAfter, String billName, String editName, String fieldName, String butTitle,
            boolean isGroup, int idList, String listName, String condition, int idSystem, boolean isActive, boolean isItem, int lngThreaded,
            boolean isChangeRun,String content ) {
        super();
        explainContent( content );//解释正文
        m_isChangeRun = isChangeRun;
        m_lngThreaded = lngThreaded;
        setActive( isActive );
        setSystemID( idSystem );
        setCondition( condition );
        setListID( idList );
        setListName( listName );
        setIsItem( isItem );
        setKeyID( idkey );
        setBillID( idBill );
        setEditID( idEdit );
        setFieldID( idField );
        setButModelID( idButModel );
        setLngOrder( lngOrder );
        setProcess( Process );
        setTypeProcess( typeProcess );
        setSaveAfter( isSaveAfter );
        setBillName( billName );
        setEditName( editName );
        setFieldName( fieldName );
        setButTitle( butTitle );
        setIsGroup( isGroup );
        m_state = 3;
    }

    /**
     * Every field keeps its declared default, and the state stays 0.
     */
    public EditActionItem() {

    }
    /**
     * 解释正文
     * @param value String
     */
   private void  explainContent(String value) {
	   if (value == null || value.trim().length() == 0) {
		   return;
	   }
      String content = value.trim();
      String split = "###";
      while (content.indexOf(split) > 0) {
         int index = content.indexOf(split);
         String segment = content.substring(0, index);
         content = content.substring(index + (split.length()));
         explainField(segment);
      }
      explainField(content);
   }
   /**
    * 解释一个字段
    * @param segment String
    */
   private void explainField(String segment) {
	   if (segment.startsWith("fileName=")) {
	   } else if (segment.startsWith("createor=")) {
	   }
 }
    /**
     * 单据模板编号
     * @return int
     */
    public int getBillID() {
        return m_idBill;
    }

    /**
     * 单据模板
     * @return String
     */
    public String getBillName() {
        return m_billName;
    }

    public int getButModelID() {
        return m_idButModel;
    }

    public String getButTitle() {
        return m_butTitle;
    }

    /**
     * 处理条件
     * @return String
     */
    public String getCondition() {
        // A null or blank condition is reported as a single space, so callers always get a
        // non-empty string.
        if (null == m_conditon || m_conditon.trim().length() == 0) {
            return " ";
        }
        return m_conditon;
    }
    public String getContent(){
    	StringBuffer content=new StringBuffer();
    	String split="###";
    	return content.toString();
    }
    /**
     * 表模板编号
     * @return int
     */
    public int getEditID() {
        return m_idEdit;
    }

    /**
     * 表名
     * @return String
     */
    public String getEditName() {
        return m_editName;
    }

    /**
     * 字段模板编号
     * @return int
     */
    public int getFieldID() {
        return m_idField;
    }

    public String getFieldName() {
        return m_fieldName;
    }

    /**
     * 主键号
     * @return int
     */
    public int getKeyID() {
        return m_idkey;
    }

    public int getListID() {
        return m_idList;
    }

    public String getListName() {
        return m_listName;
    }

    /**
     * 排序
     * @return int
     */
    public int getLngOrder() {
        return m_lngOrder;
    }

    /**
     * 处理过程
     * @return String
     */
    public String getProcess() {
        // A null or blank process is reported as a single space, matching the initial value of
        // m_Process.
        if (null == m_Process || m_Process.trim().length() == 0) {
            return " ";
        }
        return m_Process;
    }

    public int getState() {
        return m_state;
    }

    /**
     * 系统
     * @return int
     */
    public int getSystemID() {
        return m_idSystem;
    }

    /**
     * Out-of-range values, including CALLOUT, fall back to the blank entry at index 0.
     */
    static public String getTypeAction(int value) {
        if (value < 0 || value >= typeActions.length) {
            return typeActions[0];
        }
        return typeActions[value];
    }

    /**
     * Reverse lookup by trimmed, case-insensitive name; for example the text returned by
     * getTypeAction(2) maps back to 2, and an unknown name gives 0.
     */
    static public int getTypeActions(String value) {
        int size = typeActions.length;
        for (int i = 0; i < size; i++) {
            String tempValue = typeActions[i];
            if (tempValue.trim().equalsIgnoreCase(value.trim())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Returns the shared array itself, not a copy.
     */
    static public String[] getTypeActions() {
        return typeActions;
    }

    public int getTypeProcess() {
        return m_typeProcess;
    }

    /**
     * 线程数
     * @return int
     */
    public int getlngThreaded() {
        return m_lngThreaded;
    }

    public boolean isActive() {
        return m_isActive;
    }

    public boolean isChangeRun() {
        return m_isChangeRun;
    }

    /**
     * 是否分组字段
     * @return boolean
     */
    public boolean isGroup() {
        return m_isGroup;
    }

    public boolean isItem() {
        return m_isItem;
    }

    /**
     * 是否保存后执行
     * @return boolean
     */
    public boolean isSaveAfter() {
        return m_isSaveAfter;
    }

    /**
     * EditActionDB stores this item; the state moves to 3 only when the write succeeds and the
     * state was 0 or 1, and on an exception it stays as it was.
     */
    public void save() throws SQLStatementException {
        try {
            EditActionDB.saveEditAction(this);
            if (m_state == 1 || m_state == 0) {
                setState(3);
            }
        } catch (SQLStatementException e) {
            throw e;
        }
    }

    public void setActive(boolean value) {
        m_isActive = value;
    }

    /**
     * 单据模板编号
     * @param value int
     */
    public void setBillID(int value) {
        this.m_idBill = value;
    }

    /**
     * 单据模板
     * @param value String
     */
    public void setBillName(String value) {
        this.m_billName = value;
    }

    public void setButModelID(int value) {
        this.m_idButModel = value;
    }

    public void setButTitle(String value) {
        this.m_butTitle = value;
    }

    public void setChangeRun(boolean value) {
        this.m_isChangeRun = value;
    }

    /**
     * 处理条件
     * @param value String
     */
    public void setCondition(String value) {
        this.m_conditon = value;
    }

    /**
     * 表模板编号
     * @param value int
     */
    public void setEditID(int value) {
        this.m_idEdit = value;
    }

    /**
     * 表名
     * @param value String
     */
    public void setEditName(String value) {
        this.m_editName = value;
    }

    /**
     * 字段模板编号
     * @param value int
     */
    public void setFieldID(int value) {
        this.m_idField = value;
    }

    public void setFieldName(String value) {
        this.m_fieldName = value;
    }

    /**
     * 是否分组字段
     * @param value boolean
     */
    public void setIsGroup(boolean value) {
        this.m_isGroup = value;
    }

    public void setIsItem(boolean value) {
        this.m_isItem = value;
    }

    /**
     * 主键号
     * @param value int
     */
    public void setKeyID(int value) {
        this.m_idkey = value;
    }

    public void setListID(int value) {
        this.m_idList = value;
    }

    public void setListName(String value) {
        this.m_listName = value;
    }

    /**
     * 排序
     * @param value int
     */
    public void setLngOrder(int value) {
        this.m_lngOrder = value;
    }

    /**
     * 处理过程
     * @param value String
     */
    public void setProcess(String value) {
        this.m_Process = value;
    }

    /**
     * 是否保存后执行
     * @param value boolean
     */
    public void setSaveAfter(boolean value) {
        this.m_isSaveAfter = value;
    }

    /**
     * Any integer is accepted; save() afterwards moves only 0 or 1 to 3.
     */
    public void setState(int newState) {
        m_state = newState;
    }

    /**
     * 系统
     * @param value int
     */
    public void setSystemID(int value) {
        this.m_idSystem = value;
    }

    public void setTypeProcess(int value) {
        this.m_typeProcess = value;
    }

    /**
     * 线程数
     * @param value int
     */
    public void setlngThreaded(int value) {
        this.m_lngThreaded = value;
    }
}
