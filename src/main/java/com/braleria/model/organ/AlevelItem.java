/*
 * Holds one permission-level row (key, level, name, owning company, memo) plus a row state that
 * records whether it is new, edited, deleted or unchanged. A blank item starts at state 0 and a
 * loaded one at 3. setState cannot move an item out of 0, so only save clears that state. save
 * hands the item to RightLevelDB and then marks new or edited rows unchanged.
 */
package com.braleria.model.organ;

import com.braleria.DB.otherDB.RightLevelDB;
import com.braleria.DB.utilDB.SQLStatementException;

/**
 *
 * <p>Title:组织</p>
 * <p>Description:权限级别项</p>
 */

public class AlevelItem {
    
    private int m_idKey = 0 ; //ID ,唯一标识，主键
    private int m_lngLevel = 0  ;    //权限级别
    private String m_name ; //名称
    private int m_idCompany = 0 ; //所属公司编号
    private String m_Memo = " " ; // 描述	
    /**
     * A new item keeps 0 until it is saved, and a deleted item still reads 2 after its save.
     */
    private int m_state = 0 ; // 行状态:0新增  1:修改 2:删除 3:未修改

    /**
     * Used for rows read from storage, so the state is 3 and the company stays 0 until
     * setCompanyID is called.
     */
    public AlevelItem(int idKey,String name,int lngLevel,String Memo) {
        m_idKey = idKey;
        m_name = name;
        m_lngLevel = lngLevel ;
        m_name = name;
        m_Memo = Memo;
        m_state = 3;
    }

    /**
     * Blank item: key, level and company are 0, memo is a single space and state is 0 (new).
     */
    public AlevelItem() {
   
    m_name = " " ;
    }

    public int getCompanyID(){
      return  m_idCompany;
    }
    
    public int getKeyID(){
      return  m_idKey;
    }

    public int getLngLevel(){      
      return m_lngLevel;
    }

    public String getMemo(){      
      // Null, empty or whitespace-only text comes back as a single space, e.g. a memo of three
      // spaces gives " ".
      if (null==m_Memo || m_Memo.trim().length() == 0) { 
        return " " ;
      }
      return m_Memo;
    }

    public String getName(){      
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
       
        RightLevelDB.saveLevel(this);
        // Runs only after saveLevel returns, so a failed save leaves the state unchanged; a
        // deleted item (2) stays 2.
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
    
    public void setLngLevel(int value){      
      m_lngLevel = value;
    }

    public void setMemo(String value){
      m_Memo = value;      
    }

    public void setName(String value){
      m_name = value;      
    }

    public void setState(int value) {
      // An unsaved new item ignores every change, e.g. setState(2) on a state-0 item leaves it at
      // 0.
      if (m_state != 0 ) {
        m_state = value;      
      }
    }
     
   /**
    * 权限级别名称
    * @return String
    */
    public String toString() {

        return getName();
    } 

}
