package com.braleria.model.mainModel;

import com.braleria.DB.DBConnect;
import com.braleria.DB.baseDB.AMenuTreeDB;
import com.braleria.model.lInterface.ITreeNodeModel;
import com.braleria.model.panel.MenuDataUtil;
import com.braleria.model.right.AMenuButModel;
import com.braleria.model.right.ARightMenuItem;

import java.io.File;
import java.io.Serializable;
import java.sql.Connection;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * <p>Description: 菜单树设计中的 列表项对象</p>
 *
 */

public class MainListItem
    implements ITreeNodeModel, Serializable {
  /** 数据库连接 */
  private Connection conn = null;
  /** 节点对应的树代码 */
  private String m_code = "";
  /** 节点标题 */
  private String m_title = "";
  /** 节点是展开还是合并 */
  private boolean m_isHaveSub = false;
  /** 节点对应的菜单项ID */
  private int m_idMenu = 0;
  /** 节点对应的子系统ID */
  private int m_idKey = 0;
  /** 节点是否是系统 */
  private boolean m_isSystem = false;
  /** 节点是否是类别 */
  private boolean m_isType = false;
  /** 节点对应的程序代码 */
  private String m_myCode = "";
  /** 节点属于树的几级科目 */
  private int m_upperLen = 0;
  /** 节点是否选中 */
  private boolean m_isSelect = false;
  /** 节点所属系统的名称 */
  private String m_systemName = "";
  /** 节点所属类别的名称 */
  private String m_typeName = "";
  /** 节点的说明 */
  private String m_memo = "";
  /** 节点是否自动运行 */
  private boolean m_isAutoRun = false;
  /** 节点所属系统的ID */
  private int m_idSystem = 0;
  /** 节点所属类别的ID */
  private int m_idTypeMenu = 0;
  /** 节点对应的权限模型 */
  private AMenuButModel m_menuButModel = null;
  /** 节点对应的权限分配给谁 */
  private ARightMenuItem m_RightMenu = null;
  /** 节点是否是WEB菜单项 */
  private boolean m_isWeb = false;
  /** 节点是否的文件 */
  private String m_fileData = null;
  /** 节点是icon */
  private String m_iconImage = null;
  /** 设计树操作类型 */
  private int m_typeOperation = 3;
  /** 包含文件个数 */
  private int m_fileCount = 0;
  /** 节点的位置 x*/
  private int m_x = 0;
  /** 节点的位置y */
  private int m_y = 0;
  /** 节点的位置w */
  private int m_width = 0;
  /** 节点的位置h */
  private int m_height = 0;
  /** 节点的短标题 */
  private String m_shortTitle = "";
  /** 节点下挂的附件 */
  private File m_menuFile = null;
  /** 节点是否包含有功能 */
  private boolean m_isHaveFunction = false;
  /** 节点以前的标题 */
  private String m_oldTitle = "";
  /** 节点以前的图标名称 */
  private String m_oldiconName = "";
  /** 节点以前的子系统ID */
  private int m_idSystemSource = 0;
  /** 节点对应的单据 */
  private int m_idBill = 0;
  /** 节点对应的处理 */
  private int m_idprocess = 0;
  /** 节点对应的列表界面 */
  private int m_idlist = 0;
  /** 节点对应的报表 */
  private int m_idreport = 0;
  /** 节点对应的界面布局 */
  private int m_idEdit = 0;
  /** 节点对应的连接 */
  private String m_href="";

  public MainListItem() {
  }

  /**
   * delItems
   *
   * @param items Vector
   * @throws Exception
   */
  private void delItems(Vector items) throws Exception {
    // The operation type selects the level: 0 deletes by system ID, 1 by system and key ID,
    // anything else by system, key and menu ID. An item whose relevant ID is still 0 was never
    // stored and is skipped.
    int size = items.size();
    MainListItem item = null;
    try {
      for (int i = 0; i < size; i++) {
        item = (MainListItem) items.get(i);
        // A null entry ends the whole loop, so entries after it are not deleted.
        if (null == item) {
          return;
        }
        if (item.getTypeOperation() == 0) {
          if (item.getSystemID() != 0) {
            AMenuTreeDB.delMenu(item.getSystemID(), 0, 0, conn);
          }
        }
        else if (item.getTypeOperation() == 1) {
          if (item.getKeyID() != 0) {
            AMenuTreeDB.delMenu(item.getSystemID(), item.getKeyID(), 0, conn);
          }
        }
        else if (item.getMenuID() != 0) {
          AMenuTreeDB.delMenu(item.getSystemID(), item.getKeyID(), item.getMenuID(), conn);
        }
      }
    }
    catch (Exception ex) {
      throw ex;
    }

  }

  /**
   * Drops references to the permission objects and the connection.
   */
  protected void finalize() throws Throwable {
    super.finalize();
    m_menuButModel = null;
    m_RightMenu = null;
    conn = null;
  }
  /**
   * 得到单据ID
   * @return int
   */
  public int getBillID(){
    return m_idBill;
  }
  /**
   * getEditID 得到编辑界面
   * @return int
   */
  public int getEditID(){
    return m_idEdit;
  }

  /**
   * 得到文件个数
   * @return int
   */
  public int getFileCount() {
    return m_fileCount;
  }

  /**
   * getFileData 得到文件路径
   *
   * @return String
   */
  public String getFileData() {
    // The attached file is looked up once and cached in m_menuFile, so later calls return the same
    // path without another database lookup. A type node passes its key ID as the type ID; every
    // other node passes 0.
    int idtype = 0;
    if (this.isType()) {
      idtype = getKeyID();
    }
    if (m_menuFile == null) {
      m_menuFile = AMenuTreeDB.getFile(getSystemID(), idtype, getTitle());
    }
    if (null == m_menuFile) {
      return null;
    }
    return m_menuFile.getAbsolutePath();
  }

  /**
   * getFileData2 得到显示的文件名
   *
   * @return String
   */
  public String getFileData2() {
    int idtype = 0;
    if (this.isType()) {
      idtype = getKeyID();
    }
    // Unlike getFileData, this always queries the database and never fills the cache, so it
    // reflects the stored file even after setFileData2 has put a local file here.
    File menuFile = AMenuTreeDB.getFile(getSystemID(), idtype, getTitle());
    if (null == menuFile) {
      return null;
    }
    return menuFile.getAbsolutePath();
  }

  /**
   * 得到节点对应得高
   *
   * @return int
   */
  public int getHeight() {
    return m_height;
  }

  /**
   * 得到连接
   * @return String
   */
  public String getHref() {
    return m_href;
  }

  /**
   * getIcon 得到节点的图标
   *
   * @return Icon
   */
  public Icon getIcon() {
    ImageIcon icon = null;
    // Falls back to "default" when the icon name is null, blank or the literal text "null" in any
    // case, giving the path <menu icon dir>/default.gif.
    String iconName = "default";
    if (null != m_iconImage && m_iconImage.trim().length() > 0 &&
        !m_iconImage.equalsIgnoreCase("null")) {
      iconName = m_iconImage;
    }
    String filePath = new StringBuffer().append(MenuDataUtil.getMenuIConPath()).append("/").
        append(iconName).append(".gif").toString();
    icon = new ImageIcon(filePath);
    return icon;
  }

  /**
   * 得到图标名称
   *
   * @return String
   */
  public String getIconName() {
    // Never returns null: a missing name becomes a single space. This keeps the equalsIgnoreCase
    // icon comparisons in saveItems from throwing on this side.
    if (null != m_iconImage && m_iconImage.trim().length() > 0 &&
        !m_iconImage.equalsIgnoreCase("null")) {
      return m_iconImage;
    }
    else {
      return " ";
    }
  }

  /**
   * 得到菜单ID
   *
   * @return int
   */
  public int getKeyID() {
    return m_idKey;
  }

  /**
   * getListID 得到列表ID
   * @return int
   */
  public int getListID(){
    return m_idlist;
  }

  /**
   * 得到说明
   *
   * @return String
   */
  public String getMemo() {
    return m_memo;
  }

  /**
   * getMenuID 得到菜单ID
   *
   * @return int
   */
  public int getMenuID() {
    return m_idMenu;
  }

  /**
   * 得到代码
   *
   * @return String
   */
  public String getMyCode() {
    return m_myCode;
  }

  /**
   * getOldIConName 得到图标名称
   *
   * @return String
   */
  public String getOldIConName() {
    return m_oldiconName;
  }

  /**
   * getOldTitle 得到标题
   *
   * @return String
   */
  public String getOldTitle() {
    return m_oldTitle;
  }

  /**
   * getProcessID 得到处理的ID
   * @return int
   */
  public int getProcessID(){
    return m_idprocess;
  }

  /**
   * getReportID 得到报表的ID
   * @return int
   */
  public int getReportID(){
    return m_idreport;
  }

  /**
   * 得到右键菜单
   *
   * @return ARightMenuItem
   */
  public ARightMenuItem getRightMenuItem() {
    return m_RightMenu;
  }

  /**
   * 得到对应的树代码 (父系代码)
   *
   * @return String
   */
  public String getRootCode() {
    String tempCode = "";
    // Returns the first two characters whenever the code is longer than the level length, e.g.
    // code "010203" with level length 4 gives "01". Otherwise it returns "". The code needs at
    // least two characters here, or substring throws.
    if (this.m_code.length() > this.m_upperLen) {
      tempCode = this.m_code.substring(0, 2);
    }
    return tempCode;
  }

  /**
   * getShortTitle 得到短标题
   *
   * @return String
   */
  public String getShortTitle() {
    // A non-blank short title wins. Otherwise the title is cut to four characters, e.g. "Purchase"
    // becomes "Purc". Titles shorter than four characters are returned whole.
    if (null != m_shortTitle && m_shortTitle.trim().length() != 0) {
      return m_shortTitle;
    }
    String temp = m_title;
    if (temp.length() < 4) {
      return temp;
    }
    return m_title.substring(0, 4);
  }

  /**
   * 得到系统ID
   *
   * @return int
   */
  public int getSystemID() {
    return m_idSystem;
  }

  /**
   * 得到系统中文名
   *
   * @return String
   */
  public String getSystemName() {
    return m_systemName;
  }

  /**
   * getSystemSourceID 得到前面系统ID
   *
   * @return int
   */
  public int getSystemSourceID() {
    return m_idSystemSource;
  }

  /**
   * 得到节点的标题
   *
   * @return String
   */
  public String getTitle() {
    return m_title;
  }

  /**
   * 得到对应的树代码
   *
   * @return String
   */
  public String getTypeCode() {
    return m_code;
  }

  /**
   * 获得对应类别的ID
   *
   * @return int
   */
  public int getTypeMenuID() {
    return m_idTypeMenu;
  }

  /**
   * 得到对应类别的中文名
   *
   * @return String
   */
  public String getTypeName() {
    return m_typeName;
  }

  /**
   * getTypeOperation
   *
   * @return int
   */
  public int getTypeOperation() {
    return m_typeOperation;
  }

  /**
   * getUpperCode 得到上级对应的树代码 (父系代码)
   *
   * @return String
   */
  public String getUpperCode() {
    String tempCode = "";
    // Code "010203" with level length 4 gives "0102". A code no longer than the level length has
    // no parent and gives "".
    if (this.m_code.length() > this.m_upperLen) {
      tempCode = this.m_code.substring(0, this.m_upperLen);
    }
    return tempCode;
  }

  /**
   * getUpperLen 得到节点属于树的几级科目
   *
   * @param code String
   * @return int
   */
  public int getUpperLen(String code) {
    return m_upperLen;
  }

  /**
   * 得到节点对应的宽
   *
   * @return int
   */
  public int getWidth() {
    return m_width;
  }

  /**
   * 得到x坐标
   *
   * @return int
   */
  public int getX() {
    return m_x;
  }

  /**
   * 得到y坐标
   *
   * @return int
   */
  public int getY() {
    return m_y;
  }

  /**
   * 判断是否为自动运行
   *
   * @return boolean
   */
  public boolean isAutoRun() {
    return m_isAutoRun;
  }

  /**
   * 是否有功能
   *
   * @return boolean
   */
  public boolean isHaveFunction() {
    return m_isHaveFunction;
  }

  /**
   * 判断是否还有子节点
   *
   * @return boolean
   */
  public boolean isHaveSub() {
    return m_isHaveSub;
  }

  /**
   * isSelect 判断是否选中
   *
   * @return boolean
   */
  public boolean isSelect() {
    return m_isSelect;
  }

  /**
   * 判断节点是否是系统
   *
   * @return boolean
   */
  public boolean isSystem() {
    return m_isSystem;
  }

  /**
   * 判断节点是否是类别
   *
   * @return boolean
   */
  public boolean isType() {
    return m_isType;
  }

  /**
   * saveFile 保存文件
   */
  private void saveFile() {
    int idtype = 0;
    if (this.isType()) {
      idtype = getKeyID();
    }
    AMenuTreeDB.saveFile(m_menuFile, getSystemID(), idtype);
  }

  /**
   * saveItems
   *
   * @param items Vector
   * @param upperItem MainListItem
   * @param delItems Vector
   * @throws Exception
   */
  public void saveItems(Vector items, MainListItem upperItem,
                        Vector delItems) throws Exception {
    int size = items.size();
    MainListItem item = null;
    // The connection is kept in the conn field so delItems works on the same one.
    // Auto-commit is turned off so the deletes and saves below commit or roll back together.
    conn = com.braleria.DB.DBConnect.getConn();
    conn.setAutoCommit(false);
    boolean isHaveNewSys = false;
    try {
      delItems(delItems);
      for (int i = 0; i < size; i++) {
        item = (MainListItem) items.get(i);
        // Each branch follows one rule. A non-zero ID means the row exists, so it is updated only
        // when the title or icon differs from the last saved values. A zero ID means a new row, so
        // it is inserted and the generated ID is written back onto the item.
        if (item.getTypeOperation() == 0) {
          if (item.getSystemID() != 0) {
            if (!item.getTitle().equals(item.getOldTitle()) ||
                !item.getIconName().equalsIgnoreCase(item.getOldIConName())) {
              AMenuTreeDB.updateTitle(item.getTitle(), item.getSystemID(), 0, 0,
                                      conn,
                                      item.getIconName(), item.getShortTitle(),
                                      "");
              // Resetting the old values after the update makes a repeated save of an unchanged
              // item issue no further update.
              item.setOldTitle(item.getTitle());
              item.setOldIconName(item.getIconName());
            }
          }
          else {
            // A new system gets a fresh top-level code, used as both its tree code and its own
            // code. The flag set here triggers system initialisation after the commit.
            String typeCode = AMenuTreeDB.getNewCode(0, "", conn);
            item.setTypeCode(typeCode);
            item.setMyCode(typeCode);
            isHaveNewSys = true;
            int idkey = AMenuTreeDB.SaveMenuObj(item.getMyCode(),
                                                item.getTitle(),
                                                0, 0, item.getTypeOperation(),
                                                conn, 0, item.getIconName(),
                                                item.getShortTitle(), "");
            item.setSystemID(idkey);
          }
        }
        else if (item.getTypeOperation() == 1) {
          if (item.getKeyID() != 0) {
            if (!item.getTitle().equals(item.getOldTitle()) ||
                !item.getIconName().equalsIgnoreCase(item.getOldIConName())) {
              AMenuTreeDB.updateTitle(item.getTitle(), item.getSystemID(),
                                      item.getKeyID(), 0, conn,
                                      item.getIconName(), item.getShortTitle(),
                                      "");
              item.setOldTitle(item.getTitle());
              item.setOldIconName(item.getIconName());
            }
          }
          else {
            // A type directly under a system asks for a code with an empty parent code. Otherwise
            // the parent's own code is used. upperItem must not be null on this path.
            String tempCode2 = upperItem.getMyCode();
            if (upperItem.isSystem()) {
              tempCode2 = "";
            }
            String typeCode = AMenuTreeDB.getNewCode(upperItem.getSystemID(),
                tempCode2, conn);
            item.setMyCode(typeCode);

            // The tree code is the parent's two-character root code plus the new code, e.g. "01"
            // and "03" give "0103".
            typeCode = new StringBuffer(upperItem.getRootCode()).append(typeCode).toString();
            item.setTypeCode(typeCode);
            item.setSystemID(upperItem.getSystemID());

            int idkey = AMenuTreeDB.SaveMenuObj(item.getMyCode(),
                                                item.getTitle(),
                                                item.getSystemID(), 0,
                                                item.getTypeOperation(),
                                                conn, 0, item.getIconName(),
                                                item.getShortTitle(), "");
            // The generated ID serves as both the type-menu ID and the key ID of a new type.
            item.setTypeMenuID(idkey);
            item.setKeyID(idkey);
          }
        }
        else {
          if (item.getMenuID() != 0) {
            if (!item.getTitle().equals(item.getOldTitle()) ||
                !item.getIconName().equalsIgnoreCase(item.getOldIConName()) ||
                item.getTypeOperation() == 8) {
              AMenuTreeDB.updateTitle(item.getTitle(), item.getSystemID(),
                                      item.getTypeMenuID(),
                                      item.getMenuID(), conn,
                                      item.getIconName(), item.getShortTitle(),
                                      item.getHref());
              item.setOldTitle(item.getTitle());
              item.setOldIconName(item.getIconName());
            }
          }
          else {
            // A new menu item takes its system and type IDs from upperItem rather than from its
            // own fields.
            int idkey = AMenuTreeDB.SaveMenuObj(item.getMyCode(),
                                                item.getTitle(),
                                                upperItem.getSystemID(),
                                                upperItem.getKeyID(),
                                                item.getTypeOperation(),
                                                conn,
                                                item.getTypeOperation(),
                                                item.getIconName(),
                                                item.getShortTitle(),
                                                item.getHref());
            item.setMenuID(idkey);
            item.setSystemID(upperItem.getSystemID());
            item.setTypeMenuID(upperItem.getTypeMenuID());
            String tempCode = upperItem.getTypeCode();
            String keyCode = String.valueOf(idkey);
            // The ID is left-padded to four digits after the parent's tree code, e.g. "0102" and
            // ID 37 give "01020037". An ID of five or more digits makes the substring end negative
            // and throws.
            String typeCode = new StringBuffer(tempCode).
                append("0000".substring(0, 4 - keyCode.length())).
                append(keyCode).toString();
            item.setTypeCode(typeCode);
          }
        }
      }
      conn.commit();
      // This runs only after the commit, and only when this batch inserted at least one new
      // system.
      if (isHaveNewSys) {
        AMenuTreeDB.exeInitSystem(conn);
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
      conn.rollback();
      throw ex;
    }
    finally {
      // A failure to restore auto-commit is swallowed so that the connection is still returned to
      // the pool.
      try {
        conn.setAutoCommit(true);
      }
      catch (Exception ex) {
      }
      DBConnect.getConnObject().freeConnection(conn);
    }
  }

  /**
   * 设置帮助文件
   *
   * @throws Exception
   */
  public void saveValue() throws Exception {
    // This obtains its own connection and keeps it in the conn field.
    conn = DBConnect.getConn();
    try {
      conn.setAutoCommit(false);
      // System nodes store their file and icon with key ID 0, and type nodes with their own key
      // ID. Other nodes skip this call and only save the attachment.
      if (isSystem()) {
        AMenuTreeDB.saveSystemFile(getSystemID(), 0, m_fileData,m_iconImage,conn);
      }
      else if (isType()) {
        AMenuTreeDB.saveSystemFile(getSystemID(), getKeyID(),
                                   m_fileData,m_iconImage,conn);
      }
      saveFile();
      conn.commit();
    }
    catch (Exception ex) {
      conn.rollback();
      throw ex;
    }
    finally {
      try {
        conn.setAutoCommit(true);
      }
      catch (Exception ex) {
      }
      DBConnect.getConnObject().freeConnection(conn);
    }
  }

  /**
   * setAutoRun
   *
   * @param value boolean
   */
  public void setAutoRun(boolean value) {
    m_isAutoRun = value;
  }

  /**
   * 设置单据ID
   * @param value int
   */
  public void setBillID(int value){
    m_idBill = value;
  }

  /**
   * setEditID 设置编辑界面
   * @param value int
   */
  public void setEditID(int value){
    m_idEdit = value;
  }

  /**
   * setFileCount 设置文件个数
   *
   * @param value int
   */
  public void setFileCount(int value) {
    m_fileCount = value;
  }

  /**
   * setFileData 设置文件数据
   *
   * @param value String
   */
  public void setFileData(String value) {
    m_fileData = value;
  }

  /**
   * setFileData2 设置文件数据及对应的附件
   *
   * @param value String
   */
  public void setFileData2(String value) {
    m_fileData = value;
    // Also sets the attachment, so getFileData returns this path without a lookup and saveFile
    // stores this file.
    m_menuFile = new File(value);
  }

  /**
   * setHaveFunction 设置是否是功能
   *
   * @param value boolean
   */
  public void setHaveFunction(boolean value) {
    m_isHaveFunction = value;
  }

  /**
   * 设置节点对应得高
   *
   * @param value int
   */
  public void setHeight(int value) {
    m_height = value;
  }

  /**
   * setHref 设置连接
   * @param value String
   */
  public void setHref(String value){
    m_href = value;
  }

  /**
   * setIconName 设置图标的名字
   *
   * @param value String
   */
  public void setIconName(String value) {
    m_iconImage = value;
  }

  /**
   * setIsHaveSub 设置是否展开
   *
   * @param value boolean
   */
  public void setIsHaveSub(boolean value) {
    m_isHaveSub = value;
  }

  /**
   * 设置系统的ID
   *
   * @param idkey int
   */
  public void setKeyID(int idkey) {
    m_idKey = idkey;
  }

  /**
   * setListID 设置列表ID
   * @param value int
   */
  public void setListID(int value){
    m_idlist = value;
  }

  /**
   * 设置说明
   *
   * @param value String
   */
  public void setMemo(String value) {
    m_memo = value;
  }

  /**
   * 设置权限
   *
   * @param value AMenuButModel
   */
  public void setMenuButModel(AMenuButModel value) {
    m_menuButModel = value;
  }

  /**
   * setMenuID 设置菜单ID
   *
   * @param value int
   */
  public void setMenuID(int value) {
    m_idMenu = value;
  }

  /**
   * 设置系统的程序代码
   *
   * @param value String
   */
  public void setMyCode(String value) {
    m_myCode = value;
  }

  /**
   * setOldIconName 设置旧的Icon
   *
   * @param value String
   */
  public void setOldIconName(String value) {
    m_oldiconName = value;
  }

  /**
   * setOldTitle 设置旧的标题
   *
   * @param value String
   */
  public void setOldTitle(String value) {
    m_oldTitle = value;
  }

  /**
   * setProcessID 设置相应的处理
   * @param value int
   */
  public void setProcessID(int value){
    m_idprocess = value;
  }

  /**
   * setReportID 设置相应的报表
   * @param value int
   */
  public void setReportID(int value){
    m_idreport = value;
  }

  /**
   * 设置右键菜单
   *
   * @param value ARightMenuItem
   */
  public void setRightMenuItem(ARightMenuItem value) {
    m_RightMenu = value;
  }

  /**
   * 设置是否选中
   *
   * @param value boolean
   */
  public void setSelect(boolean value) {
    m_isSelect = value;
    // The selection is pushed into the permission model only for non-web items that have a model.
    // The menu and system IDs are set before the user flag so that it applies to this item.
    if (null != m_menuButModel && !m_isWeb) {
      m_menuButModel.setMenuID(getMenuID(), getSystemID());
      m_menuButModel.setButsUser(value);
    }
  }

  /**
   * setShortTitle 设置短标题
   *
   * @param value String
   */
  public void setShortTitle(String value) {
    m_shortTitle = value;
  }

  public void setState(int state) {
  }

  /**
   *
   * 设置判断是否是系统
   * @param value boolean
   */
  public void setSystem(boolean value) {
    m_isSystem = value;
  }

  /**
   * 设置系统ID
   *
   * @param value int
   */
  public void setSystemID(int value) {
    m_idSystem = value;
  }

  /**
   * 设置系统中文名
   *
   * @param value String
   */
  public void setSystemName(String value) {
    m_systemName = value;
  }

  /**
   * setSystemSourceID 设置原系统Id
   *
   * @param value int
   */
  public void setSystemSourceID(int value) {
    m_idSystemSource = value;
  }

  /**
   * 设置标题
   *
   * @param value String
   */
  public void setTitle(String value) {
    m_title = value;
  }

  /**
   * 设置是否是类别
   *
   * @param value boolean
   */
  public void setType(boolean value) {
    m_isType = value;
  }

  /**
   * 设置对应的树代码
   *
   * @param value String
   */
  public void setTypeCode(String value) {
    m_code = value;
  }

  /**
   * 设置类别ID
   *
   * @param value int
   */
  public void setTypeMenuID(int value) {
    m_idTypeMenu = value;
  }

  /**
   * 设置中文名
   *
   * @param value String
   */
  public void setTypeName(String value) {
    m_typeName = value;
  }

  /**
   * setTypeOperation;
   *
   * @param value int
   */
  public void setTypeOperation(int value) {
    m_typeOperation = value;
  }

  /**
   * setUpperLen 设置节点属于树的几级科目
   *
   * @param value int
   */
  public void setUpperLen(int value) {
    m_upperLen = value;
  }

  /**
   * setWeb 是否是WEB菜单项
   *
   * @param value boolean
   */
  public void setWeb(boolean value) {
    m_isWeb = value;
  }

  /**
   * 设置节点对应的宽
   *
   * @param value int
   */
  public void setWidth(int value) {
    m_width = value;
  }

  /**
   * setX 设置x
   *
   * @param value int
   */
  public void setX(int value) {
    m_x = value;
  }

  /**
   * setY 设置y
   *
   * @param value int
   */
  public void setY(int value) {
    m_y = value;
  }

  public String toString() {
    return m_title;
  }
}
