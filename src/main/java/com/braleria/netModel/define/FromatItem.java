/*
 * A value holder for one format business item: system name, menu type, object title and name, bill
 * flag, and system and object ids. It is filled either through the full constructor or through the
 * no-argument constructor followed by the setters, and nothing is checked or derived on the way.
 */
package com.braleria.netModel.define;

/**
 * 格式业务项
 */
public class FromatItem
{
  private String m_system = "";
  private String m_typeMenu = "";
  private String m_ObjectTitle = "";
  private String m_ObjectName = "";
  /**
   * Whether the item is a bill (单据); read by isBill and changed by setBill.
   */
  private boolean m_isBill = false;
	private int m_idSystem = 0;
	private int m_idObject = 0;
  /**
   * FromatItem 构造函数
   */
	public FromatItem(String system, String typeMenu, String ObjectTitle, String ObjectName, boolean isBill, int idSystem, int idObject)
  {
    m_isBill = isBill;
    m_ObjectName = ObjectName;
    m_ObjectTitle = ObjectTitle;
    m_system = system;
    m_typeMenu = typeMenu;
		m_idSystem = idSystem;
		m_idObject = idObject;
  }
  /**
  * FromatItem 构造函数
  */
  public FromatItem()
 {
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
	* 业务名称
	* @return String
	*/
	public String getObjectName()
	 {
	   return m_ObjectName;
	 }
	 /**
	 * 业务名称
	 * @return String
	 */
 public String getObjectTitle()
 {
   return m_ObjectTitle;
 }


 /**
  * 系统
  * @return String
  */
  public String getSystem()
  {
    return m_system;
  }

  /**
  * 业务系统标识
  * @return int
  */
	public int getSystemID()
	{
		return m_idSystem;
	}

 /**
  * 菜单类型
  * @return String
  */
 public String getTypeMenu()
  {
    return m_typeMenu;
  }

		/**
		 * 单据
		 * @return boolean
		 */
	 public boolean isBill()
	 {
		 return m_isBill;
	 }

	 /**
    * 设置单据
    */
  public void setBill(boolean value)
  {
    m_isBill = value;
  }

  /**
   * 设置业务ID
   */
 public void setObjectID(int value)
 {
   m_idObject = value;
 }
  /**
  * 设置业务名称
  */
  public void setObjectName(String value)
   {
     m_ObjectName = value;
   }

	/**
	* 设置业务名称
	*/
 public void setObjectTitle(String value)
 {
   m_ObjectTitle = value;
 }
 /**
  * 设置系统
  */
 public void setSystem(String value)
  {
    m_system = value;
  }

	/**
	 * 重置业务系统标识
	 */
 public void setSystemID(int value)
 {
   // A plain assignment that replaces the id given at construction; nothing else changes with it.
   m_idSystem = value;
 }


		/**
		 * 重置菜单类型
		 */
  public void setTypeMenu(String value)
   {
     m_typeMenu = value;
   }
  }
