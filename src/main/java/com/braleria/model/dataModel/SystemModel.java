package com.braleria.model.dataModel;

import com.braleria.model.lInterface.ITreeNodeModel;

/**
 * 功能：系统属性模型。
 */
public class SystemModel
    implements ITreeNodeModel {


  private int m_idkey = 0;
  private String m_name = "";
  private String m_Title = ""; //标题
  private String m_Code = ""; ; //类型代码

  /**
   * 功能：构造子。
   */
  public SystemModel() {
    super();
  }

  /**
   * 功能：构造子。
   * @param idKey int
   * @param name String
   * @param title String
   * @param typeCode String
   */
  public SystemModel(int idKey,String name, String title, String typeCode) {
    super();
    m_Code = typeCode;
    m_name = name;
    m_idkey = idKey;
    m_Title = title;
  }

  public int getKeyID() {
    return m_idkey;
  }

  /**
   * 功能：取得 name 的属性值。
   @return java.lang.String
   */
  public String getName() {
    return m_name;
  }

  /**
   * 功能：取得标题
   * @return java.lang.String
   */
  public String getTitle() {
    return m_Title;
  }


  /**
   * 功能：得到类型代码（一般是树有效）。
   * @return java.lang.String
   */
  public String getTypeCode() {
    return m_Code;
  }

  /**
   * 功能：获取根代码长度（一般是树有效）。
   @param code java.lang.String
   @return int
   */
  public int getUpperLen(String code) {
    // The argument is ignored. The length comes from the trimmed type code minus 2. For example,
    // "0102" gives 2, "01" gives 0 and "1" gives -1.
    return getTypeCode().trim().length() - 2;
  }

  /**
   * 功能：判断是否节点可选中。
   @return boolean
   */
  public boolean isSelect() {
    // These nodes are never selectable.
    return false;
  }

  public void setKeyID(int keyID) {
    m_idkey = keyID;
  }

  /**
   * 功能：设置 name 的属性值。
   @param name java.lang.String
   */
  public void setName(String name) {
    m_name = name;
  }

  /**
   * State is not stored; this does nothing.
   */
  public void setState(int state) {
  }

  /**
   * 功能：设置typeCode。
   @param typeCode java.lang.String
   */
  public void setTypeCode(String typeCode) {
    m_Code = typeCode;
  }

  /**
   * 功能：取得要显示的名称。
   * @return java.lang.String
   */
  public String toString() {
    // Trees and lists that render through toString show the name, not the title.
    return (getName());
  }
}
