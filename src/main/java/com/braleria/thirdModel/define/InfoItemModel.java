/*
 * Table model of InfoItem rows for one type, company and user, with three string columns: name,
 * value and memo. The constructor sets the column classes, titles and widths, then calls
 * InfoDB.loadModel with this model and only afterwards hands the fields vector to setData. State
 * codes drive saving: setValueAt moves a row from state 3 to 1, delete sets 2 before saving a
 * stored row, and addNew asks for 0. Each edit fires a cell update plus a "#DATACHANGED#" property
 * event, and saveItem checks and saves every row in list order.
 */
package com.braleria.thirdModel.define;

import com.braleria.DB.thirdDB.InfoDB;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.BundleData;
import com.braleria.model.iDataSource.ATableModel;
import com.braleria.model.iDataSource.ITableColumn;
import com.braleria.model.iDataSource.ITableModel;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

public class InfoItemModel extends ATableModel implements ITableModel {




    /**
     * One class per column; all three are String, taken from the shared static cache.
     */
    private Class[] classModel;
    /**
     * Holds the listeners added through addUpdateDataListener; setValueAt fires "#DATACHANGED#"
     * through it after every edit.
     */
    protected PropertyChangeSupport m_propertyEnable;
    /**
     * Class-wide caches, filled on first use by the constructor or getColumnClass and then reused
     * by every instance.
     */
    static Class objectClass;
    static Class stringClass;

    private int[] width;
    private String[] titles;
    private String m_type = " ";

    /**
     * Scratch reference reused by addNew, delete, getValueAt, setValueAt and initFieldModel; it
     * only holds whichever row was touched last.
     */
    private InfoItem field = null;
    private Vector fields = new Vector(10);
    /**
     * Company and user given to the constructor; addNew stamps them, with m_type, on each new row
     * so it joins the set that was loaded.
     */
    private int m_idCompany = 0;
    private int m_idUser = 0;

    public InfoItemModel(String type,int idCompany,int userID) {

        classModel=new Class[] {
            stringClass == null
            ? (stringClass = classForName("java.lang.String"))
            : stringClass,
            stringClass == null
            ? (stringClass = classForName("java.lang.String"))
            : stringClass,
            stringClass == null
            ? (stringClass = classForName("java.lang.String"))
            : stringClass};
        titles=new String[] {
            BundleData.getSetString("名称"),BundleData.getSetString("值"),
                    BundleData.getSetString("备注")};
        width=new int[] {
            100,150,300};
        m_propertyEnable = new PropertyChangeSupport(this);
        m_type=type;
        this.m_idCompany = idCompany;
        this.m_idUser = userID;
        // Loading must come first, so setData receives fields only after InfoDB.loadModel has had
        // the chance to fill it through this model.
        InfoDB.loadModel(this,type,idCompany,userID);

        setData(fields);
    }

    /**
     * Appends an empty row with this model's type, company and user and fires a full table
     * refresh. The row is not stored until saveItem runs; the returned item lets the caller fill
     * it in.
     */
    public InfoItem addNew() {
        field = new InfoItem();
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

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so the cache
     * initialisers can call it without a throws clause.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * A stored row is saved with state 2 before it leaves the list; a new one is only removed. If
     * save throws, the row stays in the vector and no table event fires.
     */
    public void delete(int index) throws SQLStatementException {
        field = (InfoItem)fields.get(index);
        if (field.getState() != 0) {
            field.setState(2);
            field.save();
        }
        fields.remove(field);
        fireTableDataChanged();
    }

  /**
   * Clears references on collection; getColumnCount checks fields for null for this reason.
   */
  protected void finalize() throws Throwable {
    field = null;
    fields = null;
    m_propertyEnable = null;
    width = null;
    classModel = null;
    titles = null;
    super.finalize();
  }

    /**
     * Columns 0 to 2 map to classModel; negative indexes and indexes above the column count get
     * the cached Object class.
     */
    public Class getColumnClass(int col) {
        return (col >= 0 && col <= width.length)?classModel[col]:objectClass ==
        null
        ? (objectClass = classForName("java.lang.Object"))
        : objectClass;
    }


  public int getColumnCount() {
    // Three columns while the vector exists, zero once finalize has cleared it.
    return (null == fields) ? 0 : width.length;
  }

    public String getColumnName(int col) {
        return (col >= 0 && col <= width.length)?titles[col]:"";
    }

    public Vector getFields() {
        return fields;
    }

    public ITableColumn getTableColumn(int i) {
        return null;
    }

    /**
     * 得到表格某个单元格的值
     * @param row 行
     * @param col 列
     * @return Object
     */
    public Object getValueAt(int row, int col) {
      // Rows outside 0..size-1 give null instead of throwing; for example, row 5 in a five-row
      // list returns null.
      if ((row < 0) || (row > fields.size() - 1)) {
            return null;
        }
      Object obj = fields.get(row);
      if (obj instanceof InfoItem) {
            field = ( (InfoItem) obj);
            if (0 == col) {
                return field.getName();
            } else if (1 == col) {
                return field.getInfo();
            } else if (2 == col) {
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
      // Negative columns give 0; for example, getWidth(1) is 150.
      return (col <0 ||col > width.length)?0: width[col];
    }

    /**
     * 初始化模型列表
     * @param idkey int 索引
     * @param type String 类型
     * @param Name String 名称
     * @param memo String 备注
     * @param info String 值信息
     * @param idCompany int 公司索引
     * @param idUser int 用户索引
     */
    public void initFieldModel(int idkey, String type, String Name, String info,
                               String memo, int idCompany, int idUser) {
        // Adds a row from stored values without firing a table event, so the list can be filled
        // before setData; the row's state is set by InfoItem's constructor.
        field = new InfoItem(idkey, type, Name, info, memo, idCompany, idUser);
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

    public synchronized void removeUpdateDataListener(PropertyChangeListener l) {
        m_propertyEnable.removePropertyChangeListener(l);

    }

    /**
     * 更新数据
     * @throws Exception
     */
    public void saveItem() throws Exception {
      int size = fields.size();
      for (int i = 0; i < size; i++) {
            // This local shadows the field member, so saving leaves the shared scratch reference
            // untouched.
            InfoItem field = (InfoItem)fields.get(i);
            // The label uses the zero-based index i, so the first row is reported as row 0.
            // checkField runs before save; if either throws for row i, rows before i are already
            // saved and later ones are not.
            String tempMessage = "在第"+i+"行";
            field.checkField(tempMessage);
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
    if (obj instanceof InfoItem) {
            field = ( (InfoItem) obj);
            // A row in state 3 is marked 1 before its value changes; other states are left as they
            // are.
            if (field.getState() == 3) {
                field.setState(1);
            }
            // Values go through String.valueOf, so a null value is stored as the text "null".
            if (0 == col) {
                field.setName(String.valueOf(value));
            } else if (1 == col) {
                field.setInfo(String.valueOf(value));
            } else if (2 == col) {
                field.setMemo(String.valueOf(value));
            }
        }
    // The update fires even when the row is not an InfoItem; old value 1 and new value 2 differ,
    // so PropertyChangeSupport does not drop the event as "no change".
    fireTableCellUpdated(row, col);
    m_propertyEnable.firePropertyChange("#DATACHANGED#", 1, 2);
  }


}
