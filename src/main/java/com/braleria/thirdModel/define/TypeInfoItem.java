/*
 * One parameter-type group, shown both as a tree node and as a table row: key, one-letter type
 * code, name, memo, company and user. The keyed constructor sets state 3, and the no-argument one
 * leaves state 0. save passes the item to TypeInfoDB.saveField whatever its state, then turns 0 or
 * 1 into 3.
 */
package com.braleria.thirdModel.define;

import com.braleria.DB.thirdDB.TypeInfoDB;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.lInterface.ITreeNodeModel;

/**
 * 第三方参数类型条目
 */
public class TypeInfoItem implements ITreeNodeModel {
  private int m_state = 0;
  private int m_idkey = 0;
  /**
   * Defaults to "S", the value of TypeInfoModel.SMS, until a non-blank type is set.
   */
  private String m_type = "S";
  private String m_Name = "";
  private String m_memo = "";
  private int m_idCompany = 0;
  private int m_idUser = 0;

  public TypeInfoItem(int idkey,String type,String Name,String memo,int idCompany,int idUser) {
      m_state = 3;
      m_idUser = idUser;
      m_idCompany = idCompany;
      m_idkey = idkey;
      m_type = type;
      m_Name = Name;
      m_memo = memo;
    }

  public TypeInfoItem() {
  }

  public int getCompanyID()
  {
    return m_idCompany;
  }

  public int getKeyID()
  {
    return m_idkey;
  }

  public String getMemo()
  {
    // A null or blank memo reads back as one space, as getName does for the name, so a cell never
    // shows null.
    if (m_memo == null || m_memo.trim().length() == 0) {
      return " ";
    }
    return m_memo;
  }

  public String getName()
  {
    if (m_Name == null || m_Name.trim().length() == 0) {
      return " ";
    }
    return m_Name;
  }

  public int getState()
  {
    return m_state;
  }

  public String getType()
  {
    return m_type;
  }

  /**
   * 获取编码，没有实现
   *
   * @return String
   */
    public String getTypeCode() {
        return "AA";
    }

    /**
     * 获取上级长度，这里固定返回2
     *
     * @param text String
     * @return int
     */
    public int getUpperLen(String text) {
        return 2;
    }

    public int getUserID()
  {
    return m_idUser;
  }

  /**
   * 是否选中，一般这里返回没有用
   *
   * @return boolean
   */
    public boolean isSelect() {
        return false;
    }


/**
 * 保持模型
 *
 * @throws SQLStatementException
 */
  public void save() throws SQLStatementException {
    try {
      // saveField runs for every state. Only after it returns do 0 and 1 become 3, so a failed
      // write leaves the state unchanged and the next save calls saveField again.
      TypeInfoDB.saveField(this);
      if (m_state == 1 || m_state == 0)
      {
        m_state = 3;
      }
    }
    catch (SQLStatementException s) {
      throw s;
    }
  }

    public void setCompanyID(int value)
  {
    m_idCompany = value;
  }

  public void setKeyID(int value)
  {
    m_idkey  = value;
  }


  public void setMemo(String value)
  {
    m_memo = value;
  }

  public void setName(String value)
  {
    m_Name = value;
  }

  public void setState(int value)
  {
    // While the state is 0, only 3 is accepted: addNew's setState(0) on a fresh item changes
    // nothing, and edits cannot move a new item to 1.
    if(m_state != 0 || value == 3)
      m_state = value;
  }

  public void setType(String value)
  {
      // A null or blank type is ignored and the previous code is kept.
      if (null != value && value.trim().length() > 0){
      m_type = value;
      }
  }

    /**
     * 设置编码，没有实现
     *
     * @param code String
     */
    public void setTypeCode(String code) {
    }

    public void setUserID(int value)
  {
    this.m_idUser = value;
  }

  public String toString()
  {
    // Trees and lists show the name, so an unnamed item appears as a single space.
    return this.getName();
  }

}
