/*
 * Serves a three-column table of permission levels (name, level number, memo) for one company,
 * backed by a Vector of AlevelItem rows plus a Vector of rows removed through delete. The
 * constructor sets up widths, column classes and localized titles, then passes itself to
 * RightLevelDB.loadAllLevel; initUserModel appends rows without refreshing the table. Cell edits
 * go through setValueAt, which marks an unchanged row as modified and raises a "#DATACHANGED#"
 * property event for registered listeners. save writes every live row and then every deleted row
 * that had been stored, and most methods overwrite the shared field member as a scratch reference.
 */
package com.braleria.model.organ;

import com.braleria.DB.otherDB.RightLevelDB;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.Log;
import com.braleria.model.iDataSource.ATableModel;
import com.braleria.model.iDataSource.ITableColumn;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

public class ALevelModel extends ATableModel
{
    public AlevelItem addField()
    {
        // The new row gets the model's company ID and shows in the table at once, but is only
        // written when save runs.
        field = new AlevelItem();
        field.setCompanyID(m_idCompany);
        fields.add(field);
        setData(fields);
        fireTableDataChanged(); //通知表格刷新模型中的数据
        return field;
    }

    public synchronized void addUpdateDataListener(PropertyChangeListener l)
    {
        m_propertyEnable.addPropertyChangeListener(l);
    }

    /**
     * A missing class becomes NoClassDefFoundError, so a failed lookup fails loudly instead of
     * leaving a null column class.
     */
    static Class classForName(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException ex)
        {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    public void delete(int index)
    {
        // Vector.get throws for an index outside 0..size-1. The row is queued in fieldDel so save
        // can delete it, and save runs straight away; a failure is only logged and the row still
        // leaves the table.
        field = (AlevelItem) fields.get(index);
        fieldDel.add(field);
        fields.remove(field);
        try
        {
            save();
        }
        catch (Exception ex)
        {
            Log.error("UserGroupPanel", ex);
        }
        setData(fields);
        fireTableDataChanged(); //通知表格刷新模型中的数据
    }
    protected void finalize() throws Throwable
    {
        field = null;
        fields = null;
        fieldDel = null;
        width = null;
        classModel = null;
        titles = null;
        m_propertyEnable = null;

        super.finalize();
    }
    public Class getColumnClass(int col)
    {
        // Columns 0..2 map to String, Integer and String; any other index gets Object, looked up
        // once and cached in objectClass.
        if (col >= 0 && col < width.length)
            return classModel[col];
        return (objectClass == null)
            ? objectClass = classForName("java.lang.Object") : objectClass;

    }

    public int getColumnCount()
    {
        // fields is only null after finalize, in which case the table reports no columns.
        if (null == fields)
            return 0;
        return width.length;
    }
    public String getColumnName(int col)
    {
        if (col >= 0 && col < width.length)
            return titles[col];
        return "";
    }
    public int getCompanyID()
    {
        return m_idCompany;
    }
    public AlevelItem getCurField(int index)
    {
        // Returns null instead of throwing for an index outside the row range, for example 3 when
        // there are three rows.
        if (index >= 0 && index <= fields.size() - 1)
        {
            field = (AlevelItem) fields.get(index);
            return field;
        }
        return null;
    }
    public Vector getFields()
    {
        return fields;
    }
    public int getRowCount()
    {
        if (null == fields)
            return 0;
        return fields.size();
    }
    public ITableColumn getTableColumn(int i)
    {
        return null;
    }
    public String getUserName()
    {
        return m_userName;
    }
    public Object getValueAt(int row, int col)
    {
        if (row >= 0 && row <= fields.size() - 1)
        {

            Object obj;
            obj = fields.get(row);
            if (obj instanceof AlevelItem)
            {
                field = (AlevelItem) obj;
                if (0 == col)
                {
                    return field.getName();
                }
                else if (1 == col)
                {
                    // Boxed to match the Integer class reported for column 1.
                    return new Integer(field.getLngLevel());
                }
                else if (2 == col)
                {
                    return field.getMemo();
                }
                return null;
            }
            return null;
        }
        return null;
    }

    public int getWidth(int col)
    {
        if (col >= 0 && col < width.length)
            return width[col];
        return 0;
    }
    public void initUserModel(int idKey, String name, int lngLevel, String Memo)
    {
        // Appends without setData or a table refresh, so a caller adding many rows must refresh
        // afterwards, for example through refuishTable.
        field = new AlevelItem(idKey, name, lngLevel, Memo);
        field.setCompanyID(m_idCompany);
        fields.add(field);
    }
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        return true;
    }

    public void refuishTable()
    {
        fireTableDataChanged();
    }

    public void remove(AlevelItem item)
    {
        // Unlike delete, the item is not queued in fieldDel, so save will not delete it from the
        // database.
        fields.remove(item);
        setData(fields);
        fireTableDataChanged();
    }

    public synchronized void removeUpdateDataListener(PropertyChangeListener l)
    {
        m_propertyEnable.removePropertyChangeListener(l);
    }
    public void save() throws Exception
    {
        int size = fields.size();
        for (int i = 0; i < size; i++)
        {
            // This local variable shadows the shared field member, so the first loop leaves that
            // member untouched.
            AlevelItem field = (AlevelItem) fields.get(i);
            field.save();
        }
        size = fieldDel.size();
        for (int i = 0; i < size; i++)
        {
            Object obj = fieldDel.get(i);
            if (obj instanceof AlevelItem)
            {
                this.field = (AlevelItem) obj;
                // Rows still in state 0 were never stored, so they are dropped without a delete;
                // others are marked 2 and saved.
                if (this.field.getState() != 0)
                {
                    this.field.setState(2);
                    this.field.save();
                }
            }
        }
        // Reached only if every save above succeeded; when one throws, the queued rows stay for
        // the next attempt.
        fieldDel.removeAllElements();
    }
    public void setValueAt(Object value, int row, int col)
    {
        if (row >= 0 && row <= fields.size() - 1)
        {

            Object obj = fields.get(row);
            if (obj instanceof AlevelItem)
            {
                field = (AlevelItem) obj;
                // Only an unchanged row (3) becomes modified (1); a pending insert keeps state 0.
                if (field.getState() == 3)
                {
                    field.setState(1);
                }
                if (0 == col)
                {
                    field.setName(String.valueOf(value));
                }
                else if (1 == col)
                {
                    // The value for column 1 must be an Integer, otherwise the cast throws
                    // ClassCastException.
                    field.setLngLevel(((Integer) value).intValue());
                }
                else if (2 == col)
                {
                    field.setMemo(String.valueOf(value));
                }
            }
            fireTableCellUpdated(row, col);
            // Old and new values differ, so PropertyChangeSupport always delivers the event; equal
            // values would be suppressed.
            m_propertyEnable.firePropertyChange("#DATACHANGED#", 1, 2);
            return;
        }
    }

    public ALevelModel(int value, String userName)
    {
        field = null;

        fields = new Vector(10);
        fieldDel = new Vector(5);
        m_userName = "";
        // One width per column; the array length also fixes the column count at 3.
        width = new int[]
            {
            100, 50, 200};

        classModel = new Class[]
            {
            (stringClass == null)
            ? stringClass = classForName("java.lang.String") : stringClass
            , (integerClass == null)
            ? integerClass = classForName("java.lang.Integer") : integerClass
            , (stringClass == null)
            ? stringClass = classForName("java.lang.String") : stringClass};

        titles = new String[]
            {
            BundleData.getSetString("等级名称"), BundleData.getSetString("等级号"), BundleData.getSetString("备注")};

        m_propertyEnable = new PropertyChangeSupport(this);

        m_idCompany = value;
        m_userName = userName;
        // Runs last, so any call back into initUserModel during loading finds fields created and
        // the company ID set.
        RightLevelDB.loadAllLevel(this);
    }
    private int[] width;
    private int m_idCompany = 0;
    private String m_userName;
    private Vector fields; //保存所有的等级信息
    private Vector fieldDel; //保存所有被删除的等级信息
    private AlevelItem field; //保存当前操作的等级项

    private String[] titles;

    private Class[] classModel;

    static Class stringClass;
    static Class integerClass;
    static Class objectClass;
    protected PropertyChangeSupport m_propertyEnable;
}
