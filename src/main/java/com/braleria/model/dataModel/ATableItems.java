/*
 * Table model that lists the database tables of one connection as rows of ATableItem, with two
 * string columns: table name and title. The constructor hands itself to
 * ATableDataDB.loadTableModel, and loadItem adds rows without firing a change event. addNew,
 * delete and remove fire fireTableDataChanged so a bound table view refreshes. Two lists are kept:
 * fields holds the visible rows, and allfields keeps every item ever added, since removals only
 * touch fields. The shared cursor field is overwritten by most accessors, and m_curRow marks the
 * row returned by getCurField.
 */
package com.braleria.model.dataModel;

import com.braleria.DB.account.ATableDataDB;
import com.braleria.model.Util.BundleData;
import com.braleria.model.iDataSource.ATableModel;
import com.braleria.model.iDataSource.ITableColumn;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

public class ATableItems extends ATableModel {
    private Vector fields = new Vector(10);
    /**
     * Receives every added item but is never pruned by delete or remove.
     */
    private Vector allfields = new Vector(10);
    private String m_connName = "";
    /**
     * Scratch reference reused by getField, getValueAt, delete and saveItem; it holds only the
     * last item touched, not a selection.
     */
    private ATableItem field = null;
    private int m_curRow;
    private int[] width = new int[] {250, 250};

    private static Class objectClass;
    private static Class stringClass;
    /**
     * Both columns are String; the class is resolved once and cached in the static stringClass.
     */
    private Class[] classModel = new Class[] {
        (stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass,
        (stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass};
    private String[] titles = new String[] {
                              BundleData.getSetString("表名"),
                              BundleData.getSetString("标题")};

    public ATableItems(String conn) {
        m_curRow = -1;
        m_connName = conn;
        ATableDataDB.loadTableModel(this, m_connName);
    }

    public ATableItem addNew() {
        field = new ATableItem(m_connName);
        field.setState(0);
        fields.add(field);
        allfields.add(field);
        // The change event fires before m_curRow is moved and before create10Null runs on the new
        // item.
        fireTableDataChanged();
        m_curRow = fields.size() - 1;
        // Only the new item's own state is set to 0 here; the other rows are untouched.
        field.create10Null();
        return field;
    }

    public synchronized void addUpdateDataListener(PropertyChangeListener l) {
        m_propertyEnable.addPropertyChangeListener(l);
    }

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public void delete(int index) throws Exception {
        // The item is marked 2 and saved before it leaves the list, so if save throws, the row
        // stays visible.
        field = (ATableItem) fields.get(index);
        field.setState(2);
        field.save();
        fields.remove(field);
        fireTableDataChanged();
    }

    /**
     * After this runs, fields is null, and getRowCount and getColumnCount return 0 through their
     * null checks.
     */
    protected void finalize() throws Throwable {
        fields = null;
        field = null;
        titles = null;
        classModel = null;
        width = null;
        m_propertyEnable = null;
        super.finalize();
    }

    public Class getColumnClass(int col) {
        if (col >= 0 && col < width.length)
            return classModel[col];
        else
            return objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass;
    }

    public int getColumnCount() {
        if (null == fields) {
            return 0;
        } else
            return width.length;
    }

    /**
     * getColumnName
     *
     * @param col int
     * @return String
     */
    public String getColumnName(int col) {
        if (col >= 0 && col < width.length) {
            return titles[col];
        }
        else
            return "";
    }

    /**
     * getCurField
     *
     * @return ATableItem
     */
    public ATableItem getCurField() {
        // Returns null when m_curRow is -1, as after construction, or when it is out of range
        // after rows are removed.
        return getField(m_curRow);
    }

    /**
     * getField
     *
     * @param index int
     * @return ATableItem
     */
    public ATableItem getField(int index) {
        if (index < 0 || index >= fields.size())
            return null;
        field = (ATableItem) fields.get(index);
        return field;
    }

    /**
     * getRowCount
     *
     * @return int
     */
    public int getRowCount() {
        if (null == fields) {
            return 0;
        } else
            return fields.size();
    }

    /**
     * getTableColumn
     *
     * @param i int
     * @return ITableColumn
     */
    public ITableColumn getTableColumn(int i) {
        return null;
    }

    /**
     * getValueAt
     *
     * @param row int
     * @param col int
     * @return Object
     */
    public Object getValueAt(int row, int col) {
        // Rows outside 0..size-1 and columns other than 0 and 1 yield null instead of throwing.
        if (row < 0 || row > (fields.size() - 1))
            return null;
        Object obj = fields.get(row);
        if (obj instanceof ATableItem) {
            field = (ATableItem) obj;
            if (0 == col)
                return field.getTableName();
            else if (1 == col)
                return field.getTitle();
            else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * getWidth
     *
     * @param col int
     * @return int
     */
    public int getWidth(int col) {
        if (col >= 0 && col < width.length)
            return width[col];
        else
            return 0;
    }

    /**
     * Adds without firing a change event; refurbishModel fires one when a bulk load is finished.
     */
    public void loadItem(String name, String title) {
        field = new ATableItem(name, title, m_connName);
        fields.add(field);
        allfields.add(field);
    }

    public void refurbishModel() {
        this.fireTableDataChanged();
    }

    /**
     * Removes from the view only; the item stays in allfields and nothing is saved.
     */
    public void remove(ATableItem item) {
        fields.remove(item);
        fireTableDataChanged();
    }

    public synchronized void removeUpdateDataListener(PropertyChangeListener
            l) {
        m_propertyEnable.removePropertyChangeListener(l);
    }

    public void saveItem() throws Exception {
        int size = fields.size();
        // Saves the rows in order; the first exception stops the loop, so later rows stay unsaved.
        for (int i = 0; i < size; i++) {
            field = (ATableItem) fields.get(i);
            field.save();
        }
    }

    /**
     * setCurRow
     *
     * @param value int
     */
    public void setCurRow(int value) {
        // The value is not checked; getCurField returns null for any index outside the rows.
        m_curRow = value;
    }

    /**
     * Declared last but still initialized before the constructor body runs, as all field
     * initializers are.
     */
    protected PropertyChangeSupport m_propertyEnable = new PropertyChangeSupport(
            this);
}
