/*
 * Table model listing SystemControlType rows for editing, backed by a vector that SystemControlDB
 * fills when the model is built. Visible rows are mapped to vector indexes through the filtering
 * base class before reads and writes. Rows carry a state code: addNew leaves it at 0, an edit
 * turns 3 into 1, delete sets 2 and saves at once, and saveItem writes every row still listed.
 */
package com.braleria.model.extModel;

import com.braleria.DB.otherDB.SystemControlDB;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.BundleData;
import com.braleria.model.baseModel.FilterTableModel;
import com.braleria.model.iDataSource.ITableColumn;
import com.braleria.model.iDataSource.ITableModel;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

public class SystemControlTypeModel extends FilterTableModel implements ITableModel {
    private Vector fields = new Vector(10);
    private int m_curRow;
    protected PropertyChangeSupport m_propertyEnable;
    /**
     * Scratch reference reused by addNew, delete, initFieldModel, getValueAt2 and setValueAt; it
     * holds whichever row was touched last.
     */
    private SystemControlType field = null;
    private Class[] classModel = null;
    private String[] titles = null;
    private int[] width = null;

    /**
     * Class objects cached across all instances and looked up by name the first time they are
     * needed.
     */
    static Class stringClass = null;
    static Class integerClass = null;
    static Class objectClass = null;

    public SystemControlTypeModel() {
        // Column types are String for the name, String for the memo and Integer for the system ID.
        // The first entry fills the stringClass cache, so the second reuses it.
        this.classModel = new Class[] {
            SystemControlTypeModel.stringClass == null
            ? SystemControlTypeModel.stringClass =
            classForName("java.lang.String")
            : SystemControlTypeModel.stringClass,
            SystemControlTypeModel.stringClass == null
            ? SystemControlTypeModel.stringClass =
            classForName("java.lang.String")
            : SystemControlTypeModel.stringClass,
            SystemControlTypeModel.integerClass == null
            ? SystemControlTypeModel.integerClass =
            classForName("java.lang.Integer")
            : SystemControlTypeModel.integerClass};

        this.titles = new String[] {
                      BundleData.getSetString("名称"),
                      BundleData.getSetString("备注"), BundleData.getSetString("系统ID")};

        this.width = new int[] {100, 200, 0};
        this.m_curRow = -1;

        m_propertyEnable = new PropertyChangeSupport(this);

        // Loading runs before setDataSourceVector hands the vector to the base class. fields
        // already exists at this point because it is created where it is declared.
        SystemControlDB.loadSystemsContrl(this);
        this.setDataSourceVector(fields);
    }
    public SystemControlType addNew(int idSystem)
    {
        // A fresh object already has state 0, so setState(0) keeps it there. The row is appended,
        // made current and registered with addRowID under its vector index.
        field = new SystemControlType();
        field.setState(0);
        fields.add(field);
        field.setSystemID(idSystem);

        m_curRow = fields.size() - 1;
        this.addRowID(m_curRow);
        this.fireTableDataChanged();
        return field;
    }
    public synchronized void addUpdateDataListener(PropertyChangeListener l) {
        m_propertyEnable.addPropertyChangeListener(l);
    }

    /**
     * Wraps the checked ClassNotFoundException in an unchecked error so the lookup can be called
     * inside the constructor's expressions.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * index is a vector index, not a visible row. A row at state 0 is dropped without a database
     * call; any other row is set to 2 and saved first. If that save throws, the row stays in the
     * vector.
     */
    public void delete(int index) throws SQLStatementException {
        field = (SystemControlType) fields.get(index);
        if (field.getState() != 0) {
            field.setState(2);
            field.save();
        }
        fields.remove(field);
        this.fireTableDataChanged();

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

    public Class getColumnClass(final int col) {
        // A negative column, or one past width.length, gets Object.class from the cache; any other
        // column indexes classModel.
        if ((col < 0) || (col > width.length)) {
            return objectClass == null
                    ? objectClass = classForName("java.lang.Object") : objectClass;
        } else {
            return classModel[col];
        }
    }

    public int getColumnCount() {
        if (null == fields) {
            return 0;
        } else {
            return width.length;
        }
    }

    public String getColumnName(final int col) {
        if ((col < 0) || (col > width.length)) {
            return "";
        } else {
            return titles[col];
        }
    }

    public Object getRealCell(int row, int col) {
        return this.getValueAt2(row, col);
    }

    public int getRowCount() {
        // With no row ID list from the base class, every vector entry counts as a row; otherwise
        // only the listed IDs count.
        if (m_rowIDs == null) {
            if (null == fields) {
                return 0;
            } else {
                return fields.size();
            }
        } else {
            return this.m_rowIDs.size();
        }
    }

    public ITableColumn getTableColumn(final int i) {
        return null;
    }

    public Object getValueAt(int visibleRow, int col) {
        // The bound check uses the full vector size. getRowIDReadly then turns the visible row
        // into the vector index that getValueAt2 expects.
        if ((visibleRow < 0) || (visibleRow > fields.size() - 1)) {
            return null;
        }
        int row = this.getRowIDReadly(visibleRow);
        return this.getValueAt2(row, col);
    } 

    /**
     * Reads by vector index: column 0 is the name, 1 the memo and 2 the system ID boxed as an
     * Integer. Any other column, or an entry that is not a SystemControlType, yields null.
     */
    public Object getValueAt2(int row, int col) {

        if ((row < 0) || (row > fields.size() - 1)) {
            return null;
        } else {
            Object obj = fields.get(row);
            if (obj instanceof SystemControlType) {
                field = (SystemControlType) obj;
                if (0 == col) {
                    return field.getName();
                }
                if (1 == col) {
                    return field.getMemo();
                }
                if (2 == col) {
                    return new Integer(field.getSystemID());
                }
                return null;
            } else {
                return null;
            }

        }

    }

    public int getWidth(int col) {
        if ((col < 0) || (col > width.length)) {
            return 0;
        } else {
            return width[col];
        }
    }

    /**
     * Appends a row built from stored values with state 3. Unlike addNew, it neither registers a
     * row ID nor fires a table event.
     */
    public void initFieldModel(int idkey,int idSystem,String memo,String Name)
    {
        field = new SystemControlType(idkey,idSystem,memo,Name);
        fields.add(field);

    }
    public boolean isCellEditable(final int rowIndex, final int columnIndex) {
            return true;
    }

    public synchronized void removeUpdateDataListener(PropertyChangeListener l) {
        m_propertyEnable.removePropertyChangeListener(l);
    }

    /**
     * Saves each row in vector order. The first SQLStatementException stops the loop and leaves
     * the later rows unsaved.
     */
    public void saveItem()throws Exception{

        int size = fields.size();
        for (int i = 0; i < size; i++) {
            SystemControlType field = (SystemControlType) fields.get(i);
            field.save();
        }

    }

    public void setCurRow(int value) {
    	m_curRow = value;
    }

    public final void setValueAt(Object value, int visibleRow, int col) {

        if ((visibleRow < 0) || (visibleRow > fields.size() - 1)) {
            return;
        }

        int row = this.getRowIDReadly(visibleRow);

        Object obj = fields.get(row);
        
        if (obj instanceof SystemControlType) {
            field = (SystemControlType) obj;
            // Only a row at state 3 moves to 1; a row still at 0 stays at 0.
            if (field.getState() == 3) {
                field.setState(1);
            }
            // String.valueOf turns a null value into the text "null". Column 2 is editable but
            // changes no field here, yet the events below still fire.
            if (0 == col) {
                field.setName(String.valueOf(value));
            } else if (1 == col) {

                field.setMemo(String.valueOf(value));
            }

        }
        this.fireTableCellUpdated(row, col);
        // The old and new values always differ, so PropertyChangeSupport delivers this event to
        // every update listener.
        m_propertyEnable.firePropertyChange("#DATACHANGED#", 1, 2);
    }

}
