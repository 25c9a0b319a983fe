/*
 * Lists the tables or views of one connection as a three-column grid of name, title and view flag,
 * with one AhTable per row. The constructors that take a connection store it first, then hand this
 * model to TableDB.initTable, and finally register rowVector through setDataSourceVector.
 * initTableModel creates each AhTable with the stored connection, without loading its columns, and
 * appends it. getValueAt maps the displayed row through getRowIDReadly, while getRealCell,
 * getSelect and the name lookups index rowVector directly.
 */
package com.braleria.model.dataModel;

import com.braleria.DB.extend.TableDB;
import com.braleria.model.Util.BundleData;
import com.braleria.model.baseModel.FilterTableModel;
import com.braleria.model.iDataSource.ITableColumn;

import java.util.Vector;

public class AhTableAll  extends FilterTableModel {
    static Class class$java$lang$Boolean;
    static Class class$java$lang$String;
    private Vector rowVector = new Vector(10);
    private String[] titles;
    private int[] width;
    private AhTable tableModel;
    private String m_connName = "";
    public AhTableAll(String conn) {
        width = new int[] {230, 200, 60};
        titles = new String[] {BundleData.getSetString("表名"),
                               BundleData.getSetString("标题"),
                               BundleData.getSetString("是视图")};

        // Stored before initTable, so every AhTable made through initTableModel during loading
        // gets this connection.
        m_connName = conn;
        TableDB.initTable(this, true, conn);
        setDataSourceVector(rowVector);
    }

    /**
     * Leaves the connection empty and registers no data source vector; rows can still be added
     * with addRow or initTableModel.
     */
    public AhTableAll() {
        width = new int[] {230, 200, 60};
        titles = new String[] {BundleData.getSetString("表名"),
                               BundleData.getSetString("标题"),
                               BundleData.getSetString("是视图")};

    }

    public AhTableAll(boolean isTable, String conn) {
        width = new int[] {230, 200, 60};
        titles = new String[] {BundleData.getSetString("表名"),
                               BundleData.getSetString("标题"),
                               BundleData.getSetString("是视图")};
        m_connName = conn;
        TableDB.initTable(this, isTable, conn);
        setDataSourceVector(rowVector);

    }

    public void addRow(AhTable value) {
        rowVector.add(value);
    }

    static Class class$(String className) {
        try { return Class.forName(className); }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    protected void finalize() throws Throwable {
        rowVector = null;
        tableModel = null;
    }

    public Vector getAllTables() {
        return rowVector;
    }


    /**
     * Column 2 reports Boolean for the view flag; the other columns report String.
     */
    public Class getColumnClass(int col) {
        if(col==2){
            return (class$java$lang$Boolean == null ? (class$java$lang$Boolean = class$("java.lang.Boolean")) :
                    class$java$lang$Boolean);

        }
        return (class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) :
                class$java$lang$String);

    }

    public int getColumnCount() {
        if (null == rowVector)
            return 0;

        return width.length;
    }

    public String getColumnName(int col) {

        if (col < 0 || col >= width.length)
            return "";

        return titles[col];

    }

    /**
     * Returns the first row regardless of any selection; on an empty list Vector.get throws
     * ArrayIndexOutOfBoundsException.
     */
    public Object getSelectValue(){
    return rowVector.get(0);
    }
    /**
     * Reads rowVector by raw index, bypassing the row mapping used in getValueAt. Returns null for
     * a negative or too-large row or for an unknown column.
     */
    public Object getRealCell(int row, int col) {
        if (row < 0 || rowVector == null) {
            return null;
        }
        if(rowVector.size()>row){
        AhTable data = (AhTable) rowVector.elementAt(row);

        if (0==col) {
            return data.getName();
        }

        if(1==col){
      return data.getTitle();
        }

      if(2==col){
        return new Boolean(data.isView());
      }
        return null;
        }
        return null;
    }
public int getRealyCount(){
  if(rowVector!=null)
  return rowVector.size();
else
  return 0;
  }
public AhTable getSelect(int index){
  return (AhTable)rowVector.get(index);
}
    /**
     * Returns the listed AhTable itself whose name matches ignoring case, or null, so changes made
     * through it show up in this list.
     */
    public AhTable getTable(String tableName) {

        int size = rowVector.size();

        for (int i = 0; i < size; i++) {
            AhTable table = (AhTable) rowVector.get(i);

            if (table.getName().equalsIgnoreCase(tableName)) {

                return table;
            }

        }

        return null;

    }


  public ITableColumn getTableColumn(int i){
  return null;
  }

    /**
     * Runs the same search as getTable but returns a colneMe copy that has no column rows and
     * leaves the listed entry untouched.
     */
    public AhTable getTableNew(String tableName) {

        int size = rowVector.size();

        for (int i = 0; i < size; i++) {
            AhTable table = (AhTable) rowVector.get(i);
            if (table.getName().equalsIgnoreCase(tableName)) {

                return table.colneMe();
            }

        }

        return null;

    }

    public Object getValueAt(int rowIndex, int col) {
      // Converts the displayed row index to a position in rowVector before reading, so the value
      // comes from the row that getRowIDReadly maps to.
      int row = getRowIDReadly(rowIndex);

        if (row < 0 || row > rowVector.size() - 1) {
            return null;
        }
        Object obj = rowVector.get(row);
        if (obj instanceof AhTable) {
            AhTable field = (AhTable) obj;

            if (0 == col) {
                return field.getName();
            }

            if(1==col){
              return field.getTitle();
            }

            if(2==col){
              return new Boolean(field.isView());
            }
            return null;
        } else
            return null;

    }

    public int getWidth(int col) {
        if (col < 0 || col >= width.length)
            return 0;

        return width[col];
    }

    /**
     * Uses the four-argument AhTable constructor, so the new entry's columns stay empty until its
     * loadColumn is called.
     */
    public void initTableModel(String title, String name, boolean isView) {
        tableModel = new AhTable(title, name, isView, this.m_connName);
        rowVector.add(tableModel);
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {

        return false;
    }

}
