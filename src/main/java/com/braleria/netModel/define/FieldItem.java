/*
 * Holds one field mapping of a conversion item: the target field's id, name and title, the source
 * field's name and title, a value expression, and the key of the owning ChangeItem as its parent
 * id. The full constructor marks the item as normal (state 3), while the no-argument constructor
 * leaves it at 0. save writes the item through ChangeDefDB.saveField and then advances its state.
 */
package com.braleria.netModel.define;

import com.braleria.DB.netDB.ChangeDefDB;
import com.braleria.DB.utilDB.SQLStatementException;

/**
 * 转换字段项
 */
public class FieldItem
{
  private int m_idKey = 0;//字段标识 J001

  private String m_fromFieldtitle = "";//源字段名称
  private String m_fieldName = "";//目标字段名称
  private int m_parentID =0; //父BUS_ChangeItem的keyid
  private int m_idSystemMy = 0;//目标id
  private String m_fieldtitle = " ";//目标字段名称
  private String m_fromFieldName = "";//源字段名称
  private String m_valueExpress = ""; //赋值条件
  private int m_idfield = 0;//目标字段id

  /**
   * State 0 is fresh, 1 existing, 2 deleted and 3 normal; save moves 0 and 1 to 3, and setState
   * guards leaving 0.
   */
  private int m_state = 0;//m_state  0:初始化 1：已存在 2：删除 3：正常
  /**
   * 构造函数
   */
  public FieldItem(int idKey, int parentID, int idSystemMy, int idfield,String fieldName, String fieldtitle, String fromFieldName,
                   String fromFieldtitle,String valueExpress)
  {
    m_parentID =parentID;
    m_idfield = idfield;
    m_fieldName= fieldName;
    m_fieldtitle = fieldtitle;
    m_fromFieldName = fromFieldName;
    m_fromFieldtitle = fromFieldtitle;
    m_valueExpress = valueExpress;
    m_state = 3;
    m_idKey = idKey;
    m_idSystemMy = idSystemMy;
  }

  public FieldItem()
  {
  }

  /**返回字段名id
   * @return int
   */
  public int getFieldID()
  {
    return m_idfield;
  }
  /**返回目标字段名
   * @return String
   */
  public String getFieldName()
  {
    return m_fieldName;
  }
  /**返回目标字段名称
   * @return String
   */
  public String getFieldTitle()
  {
    return  m_fieldtitle;
  }
  /**返回源字段名
     * @return String
     */
  public String getFromFieldName()
  {
    return m_fromFieldName;
  }

  /**返回源字段名称
     * @return String
     */
  public String getFromFieldTitle()
  {
    // A null, empty or blank title is returned as a single space; for example "  " returns " ".
    return (m_fromFieldtitle != null && m_fromFieldtitle.trim().length()!=0)?m_fromFieldtitle:" ";
  }

  /**获取FieldItem对象标识
  * @return int
  */
  public int getKeyID()
  {
    return m_idKey;
  }

  /**返回父BUS_ChangeItem的keyid
     * @return int
     */
   public int getParentID()
   {
     return m_parentID;
   }

  /**
   * 获取状态
   * @return int
   */
  public int getState()
  {
    return m_state;
  }

  /**
   * 返回目标系统id
   * @return int
   */
  public int getSystemMyID()
  {
     return m_idSystemMy;
  }

  /**返回赋值条件
   * @return String
   */
  public String getValueExpress()
  {
    // As with the source title, a null or blank expression is returned as " ".
    return (m_valueExpress!= null && m_valueExpress.trim().length()!=0)?m_valueExpress:" ";
  }
  /**
   * 保存字段
   */
  public void save() throws SQLStatementException
  {
    try
    {
      // The state changes only after saveField returns. If it throws SQLStatementException, the
      // exception is rethrown and the state stays as it was.
      ChangeDefDB.saveField(this);
      if(m_state == 1 || m_state == 0)
        m_state = 3;
    }
    catch (SQLStatementException ex)
    {
      throw ex;
    }
  }
  /**设置字段id
   */
  public void setFieldID(int value)
  {
    m_idfield = value;
  }
  /**设置目标字段名
   */
  public void setFieldName(String value)
  {
    m_fieldName = value;
  }
  /**设置目标字段名称
   */
  public void setFieldTitle(String value)
  {
     m_fieldtitle = value;
  }
   /**设置源字段名
   */
  public void setFromFieldName(String value)
  {
    m_fromFieldName = value;
  }
  /**设置源字段名称
   */
  public void setFromFieldTitle(String value)
  {
    m_fromFieldtitle = value;
  }
  /**设置FieldItem对象标识
   */
  public void setKeyID(int value)
  {
    m_idKey = value;
  }
  /**设置父BUS_ChangeItem的keyid
     */
    public void setParentID(int value)
    {
      m_parentID = value;
    }
    /**设置状态，初始化状态下只能设为正常
    */
  public void setState(int value)
  {
    // From state 0 only 3 is accepted, so setState(2) on a fresh item is ignored. Once out of 0,
    // any value is taken, including 0 again.
    if(m_state != 0 || value == 3)
      m_state = value;
  }
  /**设置目标业务系统id
   */
   public void setSystemMyID(int value)
   {
    m_idSystemMy = value;
   }

  /**设置赋值条件
   */
  public void setValueExpress(String  value)
  {
    m_valueExpress = value;
  }

}
