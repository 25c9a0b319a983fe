package com.braleria.model.dataModel;

/**
 * 功能：扩展工具栏模型
 */
class ExtToolbarModel {

  //定义变量
  private int m_idkey = 0; //取key
  private String m_Name = ""; //对应action的名称
  private String m_title = ""; //标题
  private int m_idSystem = 0; //系统

  /**
   * 功能：构造子。
   * @param keyID int
   * @param name String
   * @param title String
   * @param idSystem int
   */
  public ExtToolbarModel(int keyID, String name, String title, int idSystem) {
    super();
    
    m_Name = name;
    m_idkey = keyID;
    m_title = title;
    m_idSystem = idSystem;    
  }

  public int getKeyID() {
    return m_idkey;
  }

  /**
   * 功能：返回Action名称
   * @return java.lang.String
   */
  public String getName() {
    return m_Name;
  }

  public int getSystemID() {
    return m_idSystem;
  }

  public String getTitle() {
    return m_title;
  }

  /**
   * Anything that renders this object through toString shows the action name, not the title.
   */
  public String toString() {
    return m_Name;
  }
}
