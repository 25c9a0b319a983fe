package com.braleria.netModel.define;

import com.braleria.DB.netDB.ChangeDefDB;
import com.braleria.DB.utilDB.SQLStatementException;

/**
 * 业务转换项
 */
public class ChangeItem
{
  private int m_idKey = 0;// J102
  private int m_idCompany = 0;//业务类系统ID
  private String m_command= "";//J106

  private int m_idSystemMy = 0;//J107
  private String m_ObjectTitleMy =" ";//J108 目标业务名称
  private int m_idBut = 0;//J104 按钮ID--转换时的按钮
  private String m_butTitle = "";//J105

  private int m_idCompanyFrom = 0;//J101 转换业务类系统
  private String m_companyFrom = "";//J115
  private int m_idSystem = 0;//J101 业务系统ID
  private int m_idObject = 0;//J103
  private String m_sourceTitle ="";//J114
  private String m_operationTitle = "";//J105 操作方式
  private String m_existExpress = "";//J117 g_bInfoExist
  private int m_idType = 0;//类型
  private int m_idMenu = 0;//菜单功能
  private String m_menuTitle = "";//菜单功能
  private String m_fromType = "";//转换类型 P:单记录 L：多记录 S：内部转换

  private FieldItemModel m_model = null;//字段列表

  /**
   * State codes: 0 initialised, 1 exists, 2 deleted, 3 normal. The no-arg constructor leaves 0 and
   * the full constructor sets 3; the codes decide what setState and save may change.
   */
  private int m_state = 0;//m_state  0:初始化 1：已存在 2：删除 3：正常
  private String m_lineExistExpress="";//连接条件
  private int m_idObjectMy = 0;//目标业务id

  /**
   * 构造函数
   */
  public ChangeItem(int idKey, int idCompany, int idSystemMy, int idtype, int idMenu, String ObjectTitleMy,int idBut, String butTitle, int idCompanyFrom, String companyFrom
 ,String command, String sourceTitle, String operationTitle,String existExpress, String lineExistExpress,int idSystem, int idObject, String menuTitle, String fromType, int idObjectMy)
  {
    m_idKey = idKey;
    m_idCompany = idCompany;
    m_idSystemMy = idSystemMy;
    m_idType = idtype;
    m_idMenu = idMenu;
    m_menuTitle = menuTitle;
    m_ObjectTitleMy = ObjectTitleMy;
    m_idBut = idBut;
    m_butTitle = butTitle;
    m_idCompanyFrom = idCompanyFrom;
    m_companyFrom = companyFrom;
    m_command = command;
    m_sourceTitle = sourceTitle;
    m_operationTitle = operationTitle;
    m_existExpress = existExpress;
    // A fully built item starts as normal (3), so setState accepts any later value for it.
    m_state = 3;
    m_fromType = fromType;
    m_idSystem = idSystem;
    m_idObject = idObject;
    m_lineExistExpress = lineExistExpress;
    m_idObjectMy = idObjectMy;

  }

  /**
   * Leaves state 0, so setState ignores every value except 3 until the item is saved or set
   * normal.
   */
  public ChangeItem()
  {
  }
  /**
   * 获取连接条件
   * @return String
   */
  public String getLineExistExpress()
  {
    return m_lineExistExpress;
  }
  /**
   * 任务按钮标识
   * @return int
   */
  public int getButID()
  {
    return m_idBut;
  }
  /**
   * 任务按钮
   * @return String
   */
  public String getButTitle()
  {
    return m_butTitle;
  }
  /**
   * 返回要调用的服务名，为空时返回" "
   * @return String
   */
  public String getCommand()
  {
    // Never returns null or a blank string: null or whitespace-only commands come back as a single
    // space " ".
    return (m_command != null && m_command.trim().length()!=0)?m_command:" ";
  }

  /**
   * 系统标识
   * @return String
   */
  public String getCompanyFrom()
  {
    return m_companyFrom;
  }

  /**
   * 返回系统ID
   * @return int
   */
  public int getCompanyFromID()
  {
    return m_idCompanyFrom;
  }

  /**
   * 返回系统ID
   * @return int
   */
  public int getCompanyID()
  {
    return m_idCompany;
  }
  /**
   * 获取存在条件
   * @return String
   */

   public String getExistExpress()
   {
     return m_existExpress;
   }

   /**
   * 返回字段列表模型
   * @return FieldItemModel
   */
  public FieldItemModel getFieldModel()
  {
    // Built lazily on first call from the key, target system and menu ids. Changing those ids
    // afterwards does not rebuild the cached model.
    if(null == m_model)
    {
      int idParent = getKeyID();
      int idSystem = getSystemMyID();
      int idMenu = getMenuID();
      m_model= new FieldItemModel(idSystem, idMenu , idParent);
    }
    return m_model;
  }

  /**
   * 属于单记录还是多记录
   * @return String P:单记录 L： 多记录 S：同菜单
   */
  public String getFromType()
  {
    return m_fromType;
  }

  /**
   * 获取ChangeItem对象标识
   * @return int
   */
  public int getKeyID()
  {
    return m_idKey;
  }

   /**
   * 返回原业务标识
   * @return int
   */
  public int getMenuID()
  {
    return m_idMenu;
  }
  /**
    * 返回原业务标识
    * @return String
    */
  public String getMenuTitle()
   {
     return m_menuTitle;
   }
  /**
   * 业务ID
   * @return int
   */
  public int getObjectID()
  {
    return m_idObject;
  }

  /**
   * 业务ID
   * @return int
   */
  public int getObjectMyID()
  {
    return m_idObjectMy;
  }

  /**
   * 目标业务名称
   * @return String
   */
  public String getObjectTitleMy()
  {
    return m_ObjectTitleMy;
  }

  /**
   * 操作方式
   * @return String
   */
  public String getOperationTitle()
  {
    return m_operationTitle;
  }

  /**
    * 返回原业务标识
    * @return String
    */
  public String getSourceTitle()
   {
     return m_sourceTitle;
   }
  /**
   * 状态
   * @return int
   */
  public int getState()
  {
    return m_state;
  }
  /**
   * 业务系统
   * @return int
   */
  public int getSystemID()
  {
    return m_idSystem;
  }
  /**
   * 目标业务系统
   * @return int
   */
  public int getSystemMyID()
  {
    return m_idSystemMy;
  }

    /**
     * 转换类型
     * @return int
     */
  public int getTypeID()
  {
    return m_idType;
  }

  /**
   * 保存字段
   */
  public void save() throws SQLStatementException
  {
    try
    {
      ChangeDefDB.saveField(this);
      // Reached only if saveField did not throw, so a failed save leaves the state as it was.
      // After success, 0 and 1 become 3; 2 (deleted) is kept.
      if(m_state == 1 || m_state == 0)
        m_state = 3;
    }
    catch (SQLStatementException ex)
    {
      throw ex;
    }
  }

  /**
   * 设置按钮标识
   */
  public void setButID(int value)
  {
    m_idBut = value;
  }

  /**
   * 设置按钮
   */
  public void setButTitle(String value)
  {
    m_butTitle = value;
  }

  /**
   * 设置要调用的服务名
   */
  public void setCommand(String value)
  {
    m_command = value;
  }

  /**
   * 设置源业务
   */
  public void setCompanyFrom(String value)
  {
    m_companyFrom = value;
  }

  /**
   * 设置源业务
   */
  public void setCompanyFromID(int value)
  {
    m_idCompanyFrom = value;
  }

  /**
   * 设置业务系统标识
   */
  public void setCompanyID(int value)
  {
    m_idCompany = value;
  }

  /**
   * 设置存在条件
   */
  public void setExistExpress(String value)
  {
    m_existExpress = value;
  }

  /**
   * 属于单记录还是多记录
   * P:单记录 L： 多记录 S：内部转换
   */
  public void setFromType(String value)
  {
    m_fromType = value;
  }

  /**
   * 设置对象ID
   */
  public void setKeyID(int value)
  {
    m_idKey = value;
  }
  /**
   * 设置连接条件
   */
  public void setLineExistExpress(String value)
  {
    m_lineExistExpress = value;
  }

  /**
   * 设置原业务标识
   */
  public void setMenuID(int value)
  {
     m_idMenu = value;
  }
  /**
   * 设置原业务名称
   */
  public void setMenuTitle(String value)
   {
   m_menuTitle = value;
   }

  /**
   * 设置源业务
   */
  public void setObjectID(int value)
  {
   m_idObject = value;
  }

  /**
   * 设置目标业务
   */
  public void setObjectMyID(int value)
  {
   m_idObjectMy = value;
  }
  /**
   * 设置目标业务名称
   */
  public void setObjectTitleMy(String value)
  {
    m_ObjectTitleMy = value;
  }

  /**
   * 设置操作标识
   */
  public void setOperationTitle(String value)
  {
    m_operationTitle = value;
  }

  /**
   * 设置原业务标识
   */
  public void setSourceTitle(String value)
   {
    m_sourceTitle = value;
   }
  /**
   * 设置状态，初始化状态下只能设为正常
   * @param value int
   */
  public void setState(int value)
  {
    // In state 0 only 3 is accepted; other values are silently ignored. For example, state 0 with
    // setState(2) stays 0. In any other state every value is taken.
    if(m_state != 0 || value == 3)
      m_state = value;
  }
  /**
  * 设置业务系统标识
  */
  public void setSystemID(int value)
  {
   m_idSystem = value;
  }

  /**
   * 设置目标业务系统标识
   */
  public void setSystemMyID(int value)
  {
    m_idSystemMy = value;
  }

  /**
   * 设置类型标识
   * @param value int
   */
  public void setTypeID(int value)
  {
    m_idType = value;
  }
}
