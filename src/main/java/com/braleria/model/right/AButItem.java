package com.braleria.model.right;

/**
 *
 *<p>
 * <b>对子系统某一模块功能的描述</b><br>
 * <p>
 */
public class AButItem {
  private int m_idMenu = 0; //功能的ID
  private int m_idBut = 0; //按钮的ID
  private String m_title = ""; //功能的标题
  private String m_tip = ""; //功能的说明信息
  private int m_idSystem = 0; //按钮菜单的ID

  /**
   * Starts false; setUser records whether the user holds this function.
   */
  private boolean m_isUse = false; //标记用户数据库表是否存在功能项

  //标记功能项在数据库表中的状态（3-需要添加）
  private int m_state = 0;

  /**
   * 功能按钮的构造函数
   * @param menuID int 菜单的ID号
   * @param butID int 按钮的ID号
   * @param title String 按钮的名称
   * @param tip String 按钮的说明信息
   */
  public AButItem(int menuID, int butID, String title, String tip,
                  int idSystem) {
    m_idMenu = menuID;
    m_idBut = butID;
    m_title = title;
    m_tip = tip;
    m_idSystem = idSystem;

    // New items start at 3, meaning the entry still has to be added to the database table.
    m_state = 3; //默认为添加
  }

  /**
   * 返回按钮的ID号
   * @return int 按钮的ID号
   */
  public int getButID() {
    return m_idBut;
  }


  /**
   * 返回菜单的ID号
   * @return int 菜单的ID号
   */
  public int getMenuID() {
    return m_idMenu;
  }

  /**
   * 返回菜单项状态
   * @return int 菜单状态
   */
  public int getState() {
    return m_state;
  }

  /**
   * 得到所属的子模块的ID
   * @return
   */
  public int getSystemID() {
    return this.m_idSystem;
  }

  /**
   * 返回按钮项的说明信息
   * @return String 按钮项的说明信息
   */
  public String getTip() {
    return m_tip;
  }

  /**
   * 返回按钮项的标题
   * @return String 按钮项的标题
   */
  public String getTitle() {
    return m_title;
  }

  /**
   * 返回该菜单项是否是用户所拥有的
   * @return boolean 用户是否有该按钮项
   */
  public boolean isUser() {
    return m_isUse;
  }

  /**
   * 设置菜单项的状态
   * @param value int
   */
  public void setState(int value) {
    // A state of 0 is final: once an item is at 0, setState no longer changes it.
    if (m_state != 0) {
      m_state = value;
    }
  }

  /**
   * 设置所属的模块ID
   * @param value int
   */
  public void setSystemID(int value) {
    this.m_idSystem = value;
  }

  /**
   * 设置是否是用户所拥有的
   * @param value boolean 用户是否拥有该按钮项
   */
  public void setUser(boolean value) {
    m_isUse = value;
  }

}
