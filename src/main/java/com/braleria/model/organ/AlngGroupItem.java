/*
 * Holds one permission-group row (key, group number, name, owning company, memo) with a row state:
 * 0 new, 1 edited, 2 deleted, 3 unchanged. Items built with the four-argument constructor start
 * unchanged, and blank ones start new. setState never changes a new item, so only save takes it to
 * 3. save passes the item to UserGroupDB.saveLevel and afterwards marks new or edited rows
 * unchanged.
 */
package com.braleria.model.organ;

import com.braleria.DB.otherDB.UserGroupDB;
import com.braleria.DB.utilDB.SQLStatementException;

/**
 *
 * <p>Title:组织</p>
 * <p>Description:权限组项</p>
 */

public class AlngGroupItem {
    
    private int m_idKey = 0 ; //ID ,唯一标识，主键
    private int lngGroup = 0  ;    //权限组号
    private String m_name ; //权限组名称
    private int m_idCompany = 0 ; //所属公司编号
    private String m_Memo = " " ; // 权限组描述	
    private int m_state = 0 ; // 行状态:0新增  1:修改 2:删除 3:未修改

    /**
     * Meant for stored rows, so the state starts at 3 and the company ID stays 0 until
     * setCompanyID runs.
     */
    public AlngGroupItem(int idKey,String name,int lngGroup,String Memo) {
        m_idKey = idKey;
        m_name = name;
        this.lngGroup = lngGroup ;
        m_name = name;
        m_Memo = Memo;
        m_state = 3;
    }

    /**
     * Key, group number and company stay 0, name and memo are a single space, and the state is 0.
     */
    public AlngGroupItem() {
   
    m_name = " " ;
    }

    public int getCompanyID(){
      return  m_idCompany;
    }
    
    public int getKeyID(){
      return  m_idKey;
    }

    public int getLngGroup(){      
      return lngGroup;
    }

    public String getMemo(){      
      if (null==m_Memo || m_Memo.trim().length() == 0) { 
        return " " ;
      }
      return m_Memo;
    }

    public String getName(){      
      // A null or blank name is returned as " ", so toString and the table never see null.
      if (null==m_name || m_name.trim().length() == 0) { 
        return " " ;
      }
      return m_name;
    }

    public int getState(){
       return m_state;
    }
 
    public void save() throws SQLStatementException  {
      try {
       
        UserGroupDB.saveLevel(this);
        // Skipped when saveLevel throws, so the item keeps its state; a deleted item stays at 2
        // after saving.
        if (m_state == 1 ||m_state == 0) {
          m_state = 3 ;
        }        
      }catch(SQLStatementException e){          
        throw e ;
      }  
    }
    
    public void setCompanyID(int value){
      
      m_idCompany = value;
    }
    
     public void setKeyID(int value){
      
      m_idKey = value;
    }
    
    public void setLngGroup(int value){      
      lngGroup = value;
    }

    public void setMemo(String value){
      m_Memo = value;      
    }

    public void setName(String value){
      m_name = value;      
    }

    public void setState(int value) {
      // A state-0 item ignores this call, e.g. setState(1) or setState(2) leaves it new.
      if (m_state != 0 ) {
        m_state = value;      
      }
    }
     
   /**
    * 权限组名称
    * @return String
    */
    public String toString() {

        return getName();
    } 

}
