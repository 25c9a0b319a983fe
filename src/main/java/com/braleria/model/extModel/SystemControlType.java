/*
 * Holds one named control type with a memo and system ID. Its state code is moved by
 * SystemControlTypeModel as rows are added, edited and deleted, and save hands the object with
 * that state to SystemControlDB.
 */
package com.braleria.model.extModel;

import com.braleria.DB.otherDB.SystemControlDB;
import com.braleria.DB.utilDB.SQLStatementException;

public class SystemControlType {
    private int m_idkey = 0;
    private String m_Name;//名称
    private String m_memo;//备注
    private int m_idSystem = 0;
    private int m_state = 0;
    /**
     * A new object keeps state 0, which setState will change only to 3. The four-argument
     * constructor starts at 3 instead.
     */
    public SystemControlType() {
        m_idSystem = 0;
        m_memo = "";
        m_Name = "";
    }

    public SystemControlType(int idkey,int idSystem,String memo,String Name)
    {
        this.m_idSystem = idSystem;
        this.m_idkey = idkey;
        this.m_Name = Name;
        this.m_memo = memo;
        this.m_state = 3;
    }

    public int getKey() {
        return m_idkey;
    }

    public String getMemo() {
        // Null or blank memos come back as a single space, so callers never receive null; getName
        // does the same.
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

    /**
     * save does not choose the state itself; it writes with whatever state callers have set.
     * Afterwards it turns 0 or 1 into 3 and leaves 2 as it is. If saveField throws, the state is
     * unchanged.
     */
    public void save() throws SQLStatementException{
        try {

            SystemControlDB.saveField(this);

            if ((m_state == 1) || (m_state == 0)) {
                m_state = 3;
            }
        } catch (SQLStatementException ex) {
            throw ex;
        }
    }

    public void setKey(int value) {
        m_idkey = value;
    }
    public void setMemo(String value) {
        m_memo = value;
    }
    public void setName(String value) {
        this.m_Name = value;
    }

    public void setState(int value) {
        if((this.m_state != 0)||(value == 3)){//状态为0时只接受置为3
            this.m_state = value;
        }
    }
    public void setSystemID(int value) {
        this.m_idSystem = value;
    }
    
}
