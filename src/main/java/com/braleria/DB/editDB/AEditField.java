/*
 * Holds one edited column's name, display type and value, set by the three-argument constructor;
 * only the value can change later, through setValue.
 */
package com.braleria.DB.editDB;

import com.braleria.model.billModel.EditField;

/**
 * 数据编辑的字段的信息的一些数据.方便数据库中获取数据信息
 */

public class AEditField{
    private int m_DisplayType=0;
    private Object m_Object=null;
    private String m_colName="";


    public AEditField(String colName,int type,Object value){
        m_DisplayType=type;
        m_colName=colName;
        m_Object=value;
    }
    /**
     * Takes no data from field, so the defaults stay: type 0, empty name, null value.
     */
    public AEditField(EditField field){
        
    }

    protected void finalize() throws Throwable{
        m_Object=null;
        m_colName=null;
        super.finalize();
        
    }
    
    public String getColName(){
        return m_colName;
    }
    
    public int getDisplayType(){
        return m_DisplayType;
    }
    public Object getValue(){
        return m_Object;
    }
   
    public void setValue(Object value){
        m_Object=value;
    }
}
