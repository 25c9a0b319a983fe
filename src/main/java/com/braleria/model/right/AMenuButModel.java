/*
 * Table model for granting menu buttons to a user. fieldAlls holds one AButItem per loaded button,
 * and each item's user flag is set from whether m_menuButModel already holds that menu, button and
 * system. setMenuID filters fieldAlls into fields for the menu shown; row access, editing and
 * batch selection work only on fields, while save walks all of fieldAlls. There are three columns,
 * title, tip and a Boolean permission, and only the permission column can be edited. The
 * no-argument constructor leaves m_menuButModel null, so setUserRightMenuButModel must be called
 * before initMenuButModel or save.
 */
package com.braleria.model.right;

import com.braleria.DB.otherDB.UserRightDB;
import com.braleria.model.Util.BundleData;
import com.braleria.model.iDataSource.ATableModel;
import com.braleria.model.iDataSource.ITableColumn;

import java.util.Vector;

/**
 *
 *<p>
 * <b>功能按钮管理的表格模型</b><br>
 * <p>
 */
public class AMenuButModel extends ATableModel {
  protected AButItem field = null; //表格中的一行数据
  protected Vector fields; //表格中所有添加记录的集合
  protected Vector fieldAlls; //表格中所有记录的集合

  /**
   * Shared caches, filled on first use through loadClass.
   */
  static Class booleanClass;
  static Class stringClass;
  static Class objectClass;


  protected String[] titles = null;
  protected int[] width = {
      100, 180, 60}; //表格中的列宽

  private ARightMenuButModel m_menuButModel = null; //用于读取和保存功能数据的接口


  protected int m_curMenuID;
  protected int m_curSystemID;

  /**
   * Column types in the same order as titles and width: String, String, Boolean.
   */
  protected Class[] classModel = {
      stringClass == null ? (stringClass = loadClass("java.lang.String")) :
      stringClass,
      stringClass == null ? (stringClass = loadClass("java.lang.String")) :
      stringClass,
      booleanClass == null ? (booleanClass = loadClass("java.lang.Boolean")) :
      booleanClass};

  //构造函数
  public AMenuButModel() {
    titles = new String[] {
        BundleData.getSetString("功能名称"), BundleData.getSetString("功能说明"),
        BundleData.getSetString("有否权限")};

    fieldAlls = new Vector(100);
    fields = new Vector(10);

    m_menuButModel = null;

    m_curMenuID = 0;
    m_curSystemID = 0;
  }

  /**
   * Loads its rows during construction through UserRightDB.loadMenuBut, with this model and the
   * given id.
   */
  public AMenuButModel(ARightMenuButModel menuButModel, int idCompay) {
    titles = new String[] {
        BundleData.getSetString("功能名称"), BundleData.getSetString("功能说明"),
        BundleData.getSetString("有否权限")};

    fieldAlls = new Vector(100);

    fields = new Vector(10);

    m_menuButModel = null;

    m_curMenuID = 0;
    m_curSystemID = 0;

    m_menuButModel = menuButModel;

    UserRightDB.loadMenuBut(this, idCompay); //加载数据
  }

  /**
   * A ClassNotFoundException is rethrown as a NoClassDefFoundError carrying the same message.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  protected void finalize() throws Throwable {
    this.field = null; //表格中的一行数据
    this.fields = null; //表格中所有添加记录的集合
    this.fieldAlls = null; //表格中所有记录的集合

    this.width = null; //表格中的列宽
    this.classModel = null;

    m_menuButModel = null;

    titles = null;
    super.finalize();
  }

  //得到表格的所有数据
  public Vector getAllFields() {
    return fieldAlls;
  }

//得到表格中的数据类型
  public Class getColumnClass(int col) {
    // The valid column range comes from width.length (3); any other index is typed as Object.
    if (col >= 0 && col < width.length)
      return classModel[col];
    else
      return objectClass == null ? (objectClass = loadClass("java.lang.Object")) :
          objectClass;
  }

//得到表格中的总列数
  public int getColumnCount() {
    if (null == fields)
      return 0;
    return width.length;
  }

  //得到表格中的列名
  public String getColumnName(int col) {
    if (col >= 0 && col < width.length)
      return titles[col];
    else
      return "";
  }

//得到指定的数据项
  public AButItem getCurField(int index) {
    // Valid indexes run from 0 to fields.size()-1. The item found also becomes the shared field
    // reference.
    if (index < 0 || index > fields.size() - 1)
      return null;
    field = (AButItem) fields.get(index);

    return field;
  }

  //得到表格中所有添加项的数据
  public Vector getFields() {
    return fields;
  }

//得到表格的总行数
  public int getRowCount() {
    if (null == fields)
      return 0;
    return fields.size();
  }

  //得到指定列的列对象
  public ITableColumn getTableColumn(int i) {
    return null;
  }

//得到指定单元格的数据
  public Object getValueAt(int row, int col) {
    if (row < 0 || row > fields.size() - 1)
      return null;
    Object obj = fields.get(row);
    if (obj instanceof AButItem)
      field = (AButItem) obj;
    else
      return null;

    if (0 == col)
      return field.getTitle();
    else if (1 == col)
      return field.getTip();
    else if (2 == col)
      return (new Boolean(field.isUser()));

    return null;
  }

  //得到指定列的宽度
  public int getWidth(int col) {
    if (col >= 0 && col < width.length)
      return width[col];
    else
      return 0;
  }

  //初始化表格中的数据项
//参数
//  idMenu   int 功能的id
//  idBut    int 按钮的ID
//  title    String 功能的标题
//  tip      String 功能说明
//  idSystem int 所属模块的ID
  public void initMenuButModel(int idMenu, int idBut, String title,
                               String tip, int idSystem) {
    // Adds the new item only to fieldAlls, so it does not show as a row until setMenuID selects
    // its menu and system.
    field = new AButItem(idMenu, idBut, title, tip, idSystem);

    //展现默认权限设置
    boolean isSelect = m_menuButModel.isExist(idMenu, idBut, idSystem);
    field.setUser(isSelect);

    fieldAlls.add(field);
  }

  //判断指定单元格是否可编辑
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    if (columnIndex == 2)
      return true;
    else
      return false;
  }

  //保存数据项
  public void save() throws Exception {
    // Every loaded item is written, not only the visible ones: checked items through addField,
    // unchecked ones through delField. The store's own save runs last.
    int size = fieldAlls.size();
    for (int i = 0; i < size; i++) {
      field = (AButItem) fieldAlls.get(i);
      if (field.isUser())
        m_menuButModel.addField(field.getMenuID(), field.getButID(),
                                field.getSystemID());
      else
        m_menuButModel.delField(field.getMenuID(), field.getButID(),
                                field.getSystemID());

    }
    m_menuButModel.save();
  }

  //选中按钮条中的按钮，可批量操作（取消和全选）
  public void setButsUser(boolean value) {
    // Only the rows of the menu shown are changed; items of other menus keep their flags.
    AButItem fieldTmp;
    int size = fields.size();
    for (int i = 0; i < size; i++) {
      fieldTmp = (AButItem) fields.get(i);
      fieldTmp.setUser(value);
    }

    fireTableDataChanged();
  }

  //显示指定id的私有数据
  public void setMenuID(int menuID, int idSystem) {
    m_curMenuID = menuID;
    m_curSystemID = idSystem;

    // Rebuilds the visible rows from scratch. The menu and system ids are remembered so
    // setUserRightMenuButModel can filter again.
    fields.removeAllElements();
    int size = fieldAlls.size();
    for (int i = 0; i < size; i++) {
      AButItem field = (AButItem) fieldAlls.get(i);
      if (field.getMenuID() == menuID && field.getSystemID() == idSystem)
        fields.add(field);
    }

    fireTableDataChanged();
  }

//设置读取和保存权限数据的接口
  public void setUserRightMenuButModel(ARightMenuButModel menuButModel) {
    m_menuButModel = menuButModel;

    //重设数据
    int size = fieldAlls.size();
    // Re-reads every item's flag from the new store, then reapplies the current filter so the
    // visible rows and the table refresh.
    for (int i = 0; i < size; i++) {
      field = (AButItem) fieldAlls.get(i);
      boolean isUser = m_menuButModel.isExist(field.getMenuID(),
                                              field.getButID(),
                                              field.getSystemID());
      field.setUser(isUser);
    }

    setMenuID(m_curMenuID, m_curSystemID);
  }

//设置指定table中指定单元格的数据
  public void setValueAt(Object value, int row, int col) {
    if (row < 0 || row > fields.size() - 1)
      return;

    Object obj = fields.get(row);
    if (obj instanceof AButItem) {
      field = (AButItem) obj;
      // On the first edit, state 3 (to be added) becomes 1. setState never changes a state of 0.
      if (field.getState() == 3)
        field.setState(1);

      if (2 == col)
        field.setUser(((Boolean) value).booleanValue());
    }

    fireTableCellUpdated(row, col);
  }
}
