/*
 * Presents the columns of one database table or view as a four-column grid: a check flag, the
 * field title, the field and a can-be-foreign-key flag. Each row is an AhColumnSelect kept in
 * rowVector, and initFieldModel appends rows. loadColumn clears the rows, hands this model and its
 * connection name to TableDB.initTableColumn, then publishes the vector with setData. The field
 * member is shared scratch space: lookups, cell reads and cell writes overwrite it with the row
 * they last touched. The alias, link and flag setters only store values that the key, selection
 * and link methods read later.
 */
package com.braleria.model.dataModel;

import com.braleria.DB.extend.TableDB;
import com.braleria.model.Util.BundleData;
import com.braleria.model.baseModel.EditType;
import com.braleria.model.iDataSource.ATableModel;
import com.braleria.model.iDataSource.IDataSourceField;
import com.braleria.model.iDataSource.ITableColumn;

import java.util.Vector;

public class AhTable extends ATableModel {
  /**
   * Lazily filled caches of the Boolean and String class objects that getColumnClass returns;
   * class$ fills each one on first use.
   */
  static Class class$java$lang$Boolean;
  static Class class$java$lang$String;
  /**
   * Holds one AhColumnSelect per table column. Its order is the grid's row order and the index
   * used by getAllField, getFieldColumn, getValueAt and setValueAt.
   */
  private Vector rowVector = new Vector(10);
  private String[] titles;
  /**
   * Parallel to titles. Its length of four is the grid's column count, and getColumnName and
   * getWidth bound-check against it.
   */
  private int[] width;
  private String m_aials = "";
  private String m_title = "";
  private String m_name = "";
  private String m_lnkColumn = "";
  private String m_lnkColumnTitle = "";
  private String m_lnkTableTitle = "";
  private String m_lnkTableAials = "";
  private String m_lnkTableColumn = "";
  private String m_lnkTableColumnTitle = "";
  private boolean m_isView = false;
  /**
   * While true, column 0 shows each field's key flag instead of its select flag, although
   * setValueAt still writes the select flag.
   */
  private boolean m_isFkset = false;
  /**
   * Stays -1 until setIndex is called; getTableNo reports it.
   */
  private int m_index = -1;
  private boolean m_isBase = false; //判断该表是否是主表
  private String m_connName = "";
  /**
   * Scratch reference to the row most recently read or created by several methods, so callers must
   * not expect it to stay the same across calls.
   */
  private AhColumnSelect field;

  public AhTable(String table, String connName) {
    // Every constructor sets the widths and titles because getColumnCount, getColumnName and
    // getWidth index into them.
    width = new int[] {30, 70, 80, 0};
    titles = new String[] {BundleData.getSetString("全选"),
                           BundleData.getSetString("字段标题"),
                           BundleData.getSetString("字段"),
                           BundleData.getSetString("可建")};
    // The name must be set before loadColumn, since initFieldModel stamps each new row with
    // getName().
    setName(table);
    m_connName = connName;
    loadColumn();

  }

  public AhTable() {
    width = new int[] {30, 70, 80, 0};
    titles = new String[] {BundleData.getSetString("全选"),
                           BundleData.getSetString("字段标题"),
                           BundleData.getSetString("字段"),
                           BundleData.getSetString("可建")};

  }

  /**
   * Builds a table entry without loading its columns, so its rows stay empty until loadColumn is
   * called. AhTableAll.initTableModel creates its entries this way.
   */
  public AhTable(String title, String name, boolean isView, String connName) {
    width = new int[] {30, 70, 80, 0};
    titles = new String[] {BundleData.getSetString("全选"),
                           BundleData.getSetString("字段标题"),
                           BundleData.getSetString("字段"),
                           BundleData.getSetString("可建")};

    setName(name);
    m_connName = connName;
    setTitle(title);
    m_isView = isView;
  }

  /**
   * Resolves a class by name and turns ClassNotFoundException into NoClassDefFoundError, so
   * callers need no checked handling.
   */
  static Class class$(String className) {
    try { return Class.forName(className); }
    catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
  }

  /**
   * Copies the name, connection, view flag, title and link settings into a fresh instance built
   * with the no-argument constructor. The copy therefore has no column rows and keeps the default
   * alias, index, base flag and FK-set flag; loadColumn must be called on it to fill rows. The
   * link alias reaches setLnkTable only as the fallback for a null link table title.
   */
  public AhTable colneMe() {
    AhTable meCopy = new AhTable();
    meCopy.setLnkTableAials(this.getLnkTableAials());
    meCopy.setName(this.getName());
    meCopy.setConnName(getConnName());
    meCopy.setView(isView());
    meCopy.setTitle(this.getTitle());
    meCopy.setLnkTable(getLnkColumn(), getLnkColumnTitle(), getLnkTableAials(),
                       getLnkTableTItle(),
                       getLnkTableColumn(),
                       getLnkTableColumnTitle());
    return meCopy;
  }

  /**
   * Drops the references to rows and layout arrays. Afterwards getRowCount and getColumnCount
   * return 0, because they test rowVector for null.
   */
  protected void finalize() throws Throwable {
    this.field = null;
    this.rowVector = null;
    this.width = null;
    this.titles = null;
    super.finalize();
  }

  public String getAials() {
    return m_aials;
  }

  public int getAlign(int value) {
    return 0;
  }

  /**
   * Returns null instead of throwing when id is outside 0..size-1 or the row is not an
   * AhColumnSelect.
   */
  public AhColumnSelect getAllField(int id) {
    if (id >= 0 && id <= rowVector.size() - 1) {
      Object obj = rowVector.get(id);
      if (obj instanceof AhColumnSelect) {
        return (AhColumnSelect) obj;
      }
      else
        return null;
    }
    else
      return null;
  }

  /**
   * Matches on getField, ignoring case, and returns the first hit or null.
   */
  public AhColumnSelect getAllField(String fieldName) {
    int size = rowVector.size();
    for (int i = 0; i < size; i++) {
      Object obj = rowVector.get(i);
      if (obj instanceof AhColumnSelect) {
        AhColumnSelect refField = (AhColumnSelect) obj;
        if (refField.getField().equalsIgnoreCase(fieldName)) {
          return refField;
        }
      }
    }
    return null;
  }

  public int getAllFieldCount() {
    return rowVector.size();
  }

  /**
   * Collects each row whose can-FK flag is set, plus any row whose name equals name ignoring case.
   * A blank name adds no extra row, and name must not be null because it is trimmed. A row that is
   * both flagged and named is added only once.
   */
  public Vector getCanFK(String name) {
    Vector fkcols = new Vector(2);
    int size = rowVector.size();
    for (int i = 0; i < size; i++) {
      AhColumnSelect item = (AhColumnSelect) rowVector.get(i);
      if (item.isCanFK()||
          (name.trim().length()>0&&name.equalsIgnoreCase(item.getName()))) {
        fkcols.add(item);
      }
    }
    return fkcols;
  }

  /**
   * Columns 0 and 3 report Boolean, so the grid can show check boxes; every other index reports
   * String.
   */
  public Class getColumnClass(int col) {
    if (0 == col || 3 == col) {
      return (class$java$lang$Boolean == null ? (class$java$lang$Boolean = class$("java.lang.Boolean")) :
              class$java$lang$Boolean);
    }
    return (class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) :
            class$java$lang$String);

  }

  public int getColumnCount() {
    if (null == rowVector) {
      return 0;
    }
    return width.length;
  }

  public String getColumnName(int col) {
    if (col < 0 || col >= width.length) {
      return "";
    }
    return titles[col];

  }

  public String getConnName() {
    return m_connName;
  }

  public Vector getDataVector2() {
    return rowVector;
  }

  public int getDisplayType(int col) {
    return 0;
  }

  /**
   * Matches on getName, not getField as getAllField(String) does, and returns -1 when no row
   * matches.
   */
  public int getFieldColumn(String name) {
    int size = rowVector.size();
    for (int i = 0; i < size; i++) {
      AhColumnSelect refField = (AhColumnSelect) rowVector.get(i);
      if (refField.getName().equalsIgnoreCase(name)) {
        return i;
      }
    }
    return -1;
  }

  public String getFormat(int value) {

    return "";
  }

  /**
   * Qualifies the first key column with the table alias: alias t1 and key id give t1.id, while a
   * blank alias gives just id. Returns null when no row is a key.
   */
  public String getKeyField() {
    int size = rowVector.size();
    for (int i = 0; i < size; i++) {
      AhColumnSelect item = (AhColumnSelect) rowVector.get(i);
      if (item.isKey()) {
        String temp = new StringBuffer(getAials()).append(".").append(item.
            getName()).toString();
        if (getAials().trim().length() == 0) {
          temp = item.getName();
        }

        return temp;
      }
    }
    return null;
  }

  /**
   * Runs the same search as getKeyField but never adds the alias.
   */
  public String getKeyName() {
    int size = rowVector.size();
    for (int i = 0; i < size; i++) {
      AhColumnSelect item = (AhColumnSelect) rowVector.get(i);
      if (item.isKey()) {
        return item.getName();
      }
    }
    return null;
  }

  public String getLnkColumn() {
    return m_lnkColumn;
  }

  public String getLnkColumnTitle() {
    return m_lnkColumnTitle;
  }

  /**
   * getLnkColumnTitle 取得指定字段的标题名称
   *
   * @param columnName String [列名]
   * @return String [标题]
   */
  public String getLnkColumnTitle(String columnName) {
    // Returns the title of the first row whose getField matches columnName ignoring case, or an
    // empty string when none does. The shared field member is left pointing at the last row
    // checked.
    String nameTitle = "";
    int size = rowVector.size();
    for (int i = 0; i < size; i++) {
      field = getAllField(i);
      if (field.getField().equalsIgnoreCase(columnName)) {
        nameTitle = field.getTitle();
        break;
      }
    }
    return nameTitle;
  }

  public String getLnkTableAials() {
    return m_lnkTableAials;
  }

  public String getLnkTableColumn() {
    return m_lnkTableColumn;
  }

  public String getLnkTableColumnTitle() {
    return m_lnkTableColumnTitle;
  }

  public String getLnkTableTItle() {
    return m_lnkTableTitle;
  }

  public String getName() {
    return m_name;
  }

  /**
   * Unlike getAllField, never returns null: an out-of-range index or a foreign row yields a new
   * empty AhColumnSelect, which is not added to the rows.
   */
  public AhColumnSelect getReportModel(int i) {
    if (i >= 0 && i <= rowVector.size() - 1) {
      Object obj = rowVector.get(i);
      if (obj instanceof AhColumnSelect) {
        field = (AhColumnSelect) obj;
        return field;
      }
      else
        return new AhColumnSelect();
    }
    else
      return new AhColumnSelect();
  }

  public int getRowCount() {
    if (null == rowVector) {
      return 0;
    }
    return rowVector.size();
  }

  public ITableColumn getTableColumn(int i) {
    return getAllField(i);
  }

  public int getTableNo() {
    return m_index;
  }

  public String getTitle() {
    return m_title;
  }

  /**
   * Column 0 is the select flag, or the key flag while FK-set mode is on; column 1 is the title, 2
   * the field and 3 the can-FK flag. Any other column, or an out-of-range row, gives null.
   */
  public Object getValueAt(int row, int col) {
    if (row < 0 || row > rowVector.size() - 1) {
      return null;
    }

    Object obj = rowVector.get(row);
    if (obj instanceof AhColumnSelect) {
      field = (AhColumnSelect) obj;

      if (0 == col) {
        if (m_isFkset)
          return new Boolean(field.isKey());
        else
          return new Boolean(field.isSelect());
      }

      if (1 == col) {
        return field.getTitle();
      }

      if (2 == col) {
        return field.getField();
      }

      if (3 == col) {
        return new Boolean(field.isCanFK());
      }
      return null;
    }

    return null;

  }

  public int getWidth(int col) {
    if (col < 0 || col >= width.length) {
      return 0;
    }
    return width[col];
  }

  /**
   * Appends one row for a table column and tags it with this table's name. Widths below 50 are
   * raised to 50, so 30 becomes 50 while 120 stays 120.
   */
  public void initFieldModel(int typeField, String title, String name, int width,
                             int ailgn, String format, String fieldName,
                             boolean isKey, String minValue, String maxValue,
                             int decimals) {
    if (width < 50) {
      width = 50;
    }
    field = new AhColumnSelect(typeField, title, name, fieldName, width, ailgn,
                               format, isKey, minValue, maxValue,
                               this.getName());
    rowVector.add(field);

  }

  public boolean isBase() {
    return this.m_isBase;
  }

  /**
   * No cell can be edited through the grid, so selection changes arrive only through direct calls
   * to setValueAt or setFieldSelect.
   */
  public boolean isCellEditable(int rowIndex, int columnIndex) {

    return false;
  }

  /**
   * Returns true as soon as any row has its select flag set.
   */
  public boolean isHaveSelectField() {
    int size = rowVector.size();
    for (int i = 0; i < size; i++) {
      field = (AhColumnSelect) rowVector.get(i);
      if (field.isSelect())
        return true;
    }
    return false;
  }

  public boolean isView() {
    return m_isView;
  }

  public void loadColumn() {

    // Emptying the vector first means no rows from an earlier load remain.
    rowVector.removeAllElements();
    TableDB.initTableColumn(this, this.m_connName);
    // Publishes the reloaded vector and tells listeners that all rows may have changed.
    setData(rowVector);
    fireTableDataChanged();
  }

  public void setBase(boolean value) {
    this.m_isBase = value;
  }

  /**
   * Recomputes every row's can-FK flag. Only numeric, non-key fields qualify, and only when
   * tableItem.isHaveFK returns false for this table's name and the field's name. A text column
   * always ends up false, as does a numeric non-key column for which isHaveFK returns true. The
   * local field hides the member, so the shared scratch reference is left unchanged.
   */
  public void setCanFK(ATableItem tableItem) {
    int size = rowVector.size();
    AhColumnSelect field = null;
    for (int i = 0; i < size; i++) {
      field = (AhColumnSelect) rowVector.get(i);
      boolean isCanFK = false;
      if (EditType.isNumericType(field.getDisplayType())) {
        isCanFK = true;
        if (field.isKey()) {
          isCanFK = false;
        }
        if (isCanFK) {
          isCanFK = !tableItem.isHaveFK(getName(), field.getName());
        }
      }
      field.setCanFK(isCanFK);
    }
  }

  public void setConnName(String value) {
    m_connName = value;
  }

  /**
   * Marks rows selected from entries written as alias.field, splitting each at the first dot.
   * Entries without a dot, or with a different alias compared ignoring case, are skipped, and only
   * the first row whose getField matches is selected. With alias T1, the entry t1.name selects the
   * name row and has its table alias set to t1. Rows that are not named keep their current flag.
   */
  public void setFieldSelect(Vector fields) {
    int size = rowVector.size();
    int count = fields.size();
    for (int j = 0; j < count; j++) {
      IDataSourceField fieldItem = (IDataSourceField) fields.get(j);
      String fieleName = fieldItem.getField();
      int local = fieleName.indexOf(".");
      if (local >= 0) {
        String tabAials = fieleName.substring(0, local);
        String field = fieleName.substring(local + 1);
        if (tabAials.equalsIgnoreCase(m_aials)) {
          for (int i = 0; i < size; i++) {
            if (getAllField(i).getField().equalsIgnoreCase(field)) {
              getAllField(i).setSelect(true);
              fieldItem.setTableAlias(tabAials);
              break;
            }
          }
        }
      }
    }
  }

  public void setFkSet(boolean value) {
    m_isFkset = value;
  }

  public void setIndex(int value) {
    m_index = value;
  }

  /**
   * Stores the link settings and uses the raw column, table or link column for any null title.
   * lnkTable itself is stored only as that fallback.
   */
  public void setLnkTable(String column, String columnTitle, String lnkTable,
                          String lnkTableTitle, String lnkColumn,
                          String lnkColumnTitle) {
    m_lnkColumn = column;
    if (null == columnTitle) {
      m_lnkColumnTitle = column;
    }
    else
      m_lnkColumnTitle = columnTitle;
    if (null == lnkTableTitle) {
      m_lnkTableTitle = lnkTable;
    }
    else
      m_lnkTableTitle = lnkTableTitle;
    m_lnkTableColumn = lnkColumn;

    if (null == lnkColumnTitle) {
      m_lnkTableColumnTitle = lnkColumn;
    }
    else
      m_lnkTableColumnTitle = lnkColumnTitle;

  }

  public void setLnkTableAials(String value) {
    m_lnkTableAials = value;
  }

  public void setName(String value) {
    m_name = value;
  }

  public void setTableAials(String value) {
    m_aials = value;
  }

  public void setTitle(String value) {
    m_title = value;
  }

  /**
   * Writes only column 0, and the value must be a Boolean. Writes to other columns change nothing
   * but still fire a cell-updated event, and out-of-range rows return silently.
   */
  public final void setValueAt(Object value, int row, int col) {
    if (row < 0 || row > rowVector.size() - 1) {
      return;
    }
    Object obj = rowVector.get(row);

    if (obj instanceof AhColumnSelect) {
      field = (AhColumnSelect) obj;
      if (0 == col) {

        field.setSelect( ( (Boolean) value).booleanValue());
      }

    }

    this.fireTableCellUpdated(row, col);

  }

  public void setView(boolean value) {
    m_isView = value;
  }

  public void sort() {
  }

  public String toString() {
    return getName();
  }

}
