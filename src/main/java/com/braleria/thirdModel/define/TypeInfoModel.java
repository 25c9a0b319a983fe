/*
 * Table and tree model of TypeInfoItem groups for one type code, company and user. The constructor
 * sets two string columns, calls TypeInfoDB.loadModel with this model, then calls setData with the
 * fields vector. addNew, setValueAt, delete and saveItem keep each item's state code in step with
 * edits. The tree side returns the same vector as the children of a blank parent. Static helpers
 * translate between the one-letter codes S, M, Z and H and their display labels.
 */
package com.braleria.thirdModel.define;

import com.braleria.DB.thirdDB.TypeInfoDB;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.BundleData;
import com.braleria.model.iDataSource.ATableModel;
import com.braleria.model.iDataSource.ITableColumn;
import com.braleria.model.iDataSource.ITableModel;
import com.braleria.model.lInterface.ITreeModel;
import com.braleria.model.lInterface.ITreeNodeModel;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

import javax.swing.table.TableModel;

public class TypeInfoModel extends ATableModel implements ITableModel, ITreeModel {

    /**
     * One-letter type codes. getKeyFromTitle and getTitleFromKey map them to and from labels, and
     * InfoLnkModel compares against S, M and Z.
     */
    public static final String SMS = "S";
    public static final String MAIL = "M";
    public static final String ZXMESSAGE = "Z";
    public static final String SOCKETOUT = "H";


  private Class[] classModel;
  protected PropertyChangeSupport m_propertyEnable;
  static Class objectClass;
  static Class stringClass;

  private int[] width;
  private String[] titles;
  /**
   * Set by the constructor and stamped by addNew on each new row; a blank value leaves
   * TypeInfoItem's default "S" in place.
   */
  private String m_type = "S";

  /**
   * Scratch reference, overwritten by addNew, delete, getValueAt, setValueAt and initFieldModel.
   */
  private TypeInfoItem field = null;
  private Vector fields = new Vector(10);
  private int m_idCompany = 0;
  private int m_idUser = 0;

  public TypeInfoModel(String type,int idCompany,int userID) {

      classModel = new Class[] {
          stringClass == null ? (stringClass = classForName("java.lang.String")) :
          stringClass,
          stringClass == null ? (stringClass = classForName("java.lang.String")) :
          stringClass};
      titles = new String[] {
          BundleData.getSetString("组名"), BundleData.getSetString("备注")};
      width = new int[] {
          150, 300};
      m_propertyEnable = new PropertyChangeSupport(this);
      m_type = type;
      this.m_idCompany = idCompany;
      this.m_idUser = userID;
      // Loading must come before setData, so the base class gets the vector only after loadModel
      // has been able to fill it.
      TypeInfoDB.loadModel(this, type, idCompany, userID);

      setData(fields);
  }

    public ITreeNodeModel add(String key) {
        return null;
    }

    /**
     * Appends an unsaved item with the model's type, company and user and refreshes the whole
     * table; setState(0) has no effect, because a fresh item is already in state 0.
     */
    public TypeInfoItem addNew() {
      field = new TypeInfoItem();
      field.setState(0);
      field.setType(m_type);
      field.setCompanyID(m_idCompany);
      field.setUserID(m_idUser);
      fields.add(field);
      fireTableDataChanged();
      return field;
  }

  public synchronized void addUpdateDataListener(PropertyChangeListener l) {
      m_propertyEnable.addPropertyChangeListener(l);
  }

  static Class classForName(String className) {
      try {
          return Class.forName(className);
      } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
      }
  }

  public void delete(ITreeNodeModel node) {
  }

  /**
   * 删除指定行的对象
   */
  public void delete(int index) throws SQLStatementException {
      // A stored row is saved with state 2 before removal; a new one is only removed. If save
      // throws, it stays in the list and no table event fires.
      field = (TypeInfoItem) fields.get(index);
      if (field.getState() != 0) {
        field.setState(2);
        field.save();
      }
      fields.remove(field);
      fireTableDataChanged();

  }

  protected void finalize() throws Throwable {
    field = null;
    fields = null;
    m_propertyEnable = null;
    width = null;
    classModel = null;
    titles = null;
    super.finalize();
  }

    public Vector getAllObject() {
        return null;
    }

    public java.lang.Class getColumnClass(int col) {
    // Columns 0 and 1 map to classModel; negative indexes and indexes above the column count get
    // the cached Object class.
    return (col >= 0 && col <= width.length) ? classModel[col] : objectClass ==
    null
    ? (objectClass = classForName("java.lang.Object"))
    : objectClass;
  }

  public int getColumnCount() {
    // Two columns while the vector exists, zero once finalize has cleared it.
    return (null == fields) ? 0 : width.length;
  }

    public String getColumnName(int col) {
      return (col >= 0 && col <= width.length) ? titles[col] : "";
  }

    public Vector getFields() {
        return fields;
    }

    /**
     * Maps a code to its label, ignoring case, so "m" gives "电子邮件"; unknown codes come back
     * unchanged. key must not be null.
     */
    public static String getKeyFromTitle(String key) {
        if (key.equalsIgnoreCase("S")) {
            return "手机短信";
        } else if (key.equalsIgnoreCase("M")) {
            return "电子邮件";
        } else if (key.equalsIgnoreCase("Z")) {
            return "在线消息";
        }  else if (key.equalsIgnoreCase("H")) {
            return "远端数据传出";
        } else {
            return key;
        }
    }

    public String getName() {
        return "分类";
    }

    public String getNewCode(String prefix, int length) {
        return "";
    }

  public ITableColumn getTableColumn(int i) {
    return null;
  }

  public TableModel getTableModel(int index) {
    return null;
  }

    public String getTitle() {
        return null;
  }


    /**
     * Maps a label back to its code, so "在线消息" gives "Z"; any other text is returned as it is, so
     * a code passes through unchanged.
     */
    public static String getTitleFromKey(String title) {
        if (title.equalsIgnoreCase("手机短信")) {
            return "S";
        } else if (title.equalsIgnoreCase("电子邮件")) {
            return "M";
        } else if (title.equalsIgnoreCase("在线消息")) {
            return "Z";
        } else if (title.equalsIgnoreCase("远端数据传出")) {
            return "H";
        } else {
            return title;
        }
    }

  /**
   * 上级对象为空串时返回全部条目，否则返回空列表
   */
  public Vector getTreeNodes(Object upperObject) {
      // upperObject must not be null, because toString is called on it. In the blank case the live
      // fields vector itself is returned, so later changes to it are visible to the caller.
      String upperCode = upperObject.toString();

      Vector datas = new Vector(2);
    if (upperCode.trim().length() > 0)
    {
      return datas;
    }
    return fields;
  }

    /**
     * Labels in the same order as the codes S, M, Z and H, so each position matches the code at
     * the same position.
     */
    public static Vector getTypes() {
        Vector temps = new Vector(2);
        temps.add("手机短信");
        temps.add("电子邮件");
        temps.add("在线消息");
        temps.add("远端数据传出");
        return temps;
    }

  /**
   * 得到表格某个单元格的值
   * @param row 行
   * @param col 列
   * @return Object
   */
  public Object getValueAt(int row, int col) {
    // Rows outside 0..size-1 give null.
    if ((row < 0) || (row > fields.size() - 1)) {
          return null;
      }
    Object obj = fields.get(row);
    if (obj instanceof TypeInfoItem) {
          field = ( (TypeInfoItem) obj);
          // Column 0 is the group name and column 1 the memo; other columns give null.
          if (0 == col) {
              return field.getName();
          } else if (1 == col) {
              return field.getMemo();
          }
      }
    return null;
  }

  /**
   * 得到列宽
   * @param col 列
   * @return int
   */
  public int getWidth(int col) {
    return (col <0 ||col > width.length)?0: width[col];
  }

  /**
   * 添加一行
   * @param idkey int 索引
   * @param type String 类型
   * @param Name String 名称
   * @param memo String 备注
   * @param idCompany int 公司索引
   * @param userID int 用户索引
   */
  public void initFieldModel(int idkey, String type, String Name, String memo,
                             int idCompany, int userID) {
    // Adds a row without firing a table event; the constructor calls setData after loading.
    field = new TypeInfoItem(idkey, type, Name, memo, idCompany, userID);
    fields.add(field);

  }

  /**
   * 表格的单个单元格是否可以编辑
   * @param rowIndex 行
   * @param columnIndex 列
   * @return boolean
   */
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    // Every cell in every row accepts edits.
    return true;
    }

    public boolean isHaveTreeNode(String key, ITreeNodeModel node) {
        return false;
    }

  public synchronized void removeUpdateDataListener(PropertyChangeListener l) {
      m_propertyEnable.removePropertyChangeListener(l);

  }

  public void save() throws Exception {

  }

  /**
   * 更新数据
   * @throws Exception
   */
  public void saveItem() throws Exception {
    int size = fields.size();
    for (int i = 0; i < size; i++) {
        // This local shadows the field member. Items save in list order; an exception stops the
        // loop, and earlier items have already been written.
        TypeInfoItem field = (TypeInfoItem) fields.get(i);
        field.save();
    }

  }

  /**
   * 设置表格某个单元格的值
   * @param value Object 值
   * @param row int 行
   * @param col int 列
   */
  public final void setValueAt(Object value, int row, int col) {
    if ((row < 0) || (row > fields.size() - 1)) {
          return;
      }
    Object obj = fields.get(row);
    if (obj instanceof TypeInfoItem) {
          field = ( (TypeInfoItem) obj);
          // A stored item in state 3 is marked 1 before the edit; other states are kept.
          if (field.getState() == 3) {
              field.setState(1);
          }
          if (0 == col) {
              // Values go through String.valueOf, so null is stored as the text "null".
              field.setName(String.valueOf(value));
          } else if (1 == col) {
              field.setMemo(String.valueOf(value));
          }
      }
    fireTableCellUpdated(row, col);
    // Old value 1 and new value 2 differ, so PropertyChangeSupport always delivers the event.
    m_propertyEnable.firePropertyChange("#DATACHANGED#", 1, 2);
  }

}
