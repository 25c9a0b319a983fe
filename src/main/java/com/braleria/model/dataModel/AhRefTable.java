/*
 * Provides a read-only, three-column table model of reference links between tables. Each row is an
 * AhTable whose linked table title, linked column title and own title fill the columns. Callers
 * supply the candidate tables with setSelectedTable and the full catalogue with setTableAll before
 * loadRefTables runs. loadRefTables calls MinDBUtil.loadRefTable for each selected table, passing
 * this model and the connection name, and then publishes the gathered rows with setData.
 * initRefTableModel builds one row per link, skips links already described in the selected list,
 * and looks up the linked table in the selected list before the full catalogue.
 */
package com.braleria.model.dataModel;

import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.model.Util.BundleData;
import com.braleria.model.iDataSource.ATableModel;
import com.braleria.model.iDataSource.ITableColumn;

import java.util.Vector;

public class AhRefTable
    extends ATableModel
{
    /**
     * Lazily filled class caches shared by all instances; the fallback Object class is resolved on
     * first request.
     */
    static Class objectClass;
    static Class stringClass;

    /**
     * Row store; each element is expected to be an AhTable, and anything else reads back as null.
     */
    private Vector fields = new Vector(10);
    private String m_connName = "";
    /**
     * Scratch reference reused by getValueAt and initRefTableModel; it carries no meaning between
     * calls.
     */
    private AhTable fieldItem;
    private AhTableAll tableAll;
    private Vector selectedTable;
    private Class[] classModel;
    /**
     * Column widths; the array length of three also fixes the column count and the valid range for
     * class, name and width lookups.
     */
    private int[] width =
        new int[]
        {
        150, 200, 220};

    private String[] titles;

    public AhRefTable(String connName)
    {
        super();
        // All three columns report String, with the class looked up once and cached in
        // stringClass.
        classModel =
            new Class[]
            {
            stringClass == null ? (stringClass = classForName("java.lang.String")) :
            stringClass,
            stringClass == null ? (stringClass = classForName("java.lang.String")) :
            stringClass,
            stringClass == null ? (stringClass = classForName("java.lang.String")) :
            stringClass};

        // Column headers come from BundleData.getSetString, keyed by the given labels.
        titles = new String[]
            {
            BundleData.getSetString("主表"),
            BundleData.getSetString("主字段"),
            BundleData.getSetString("参考表")};
        m_connName = connName;
    }

    /**
     *
     * @param field AhTable
     */
    public void addRow(AhTable field)
    {
        // Each call republishes the whole vector through setData, so adding rows this way
        // refreshes the model once per row.
        fields.add(field);
        setData(fields);
    }

    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            // Rethrown as an unchecked NoClassDefFoundError carrying the same message, so callers
            // need no try block.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    protected void finalize() throws Throwable
    {
        fields = null;
        fieldItem = null;
        tableAll = null;
        selectedTable = null;
        width = null;
        classModel = null;
        titles = null;
        super.finalize();
    }

    /**
     *
     * @param col int
     * @return Class
     */
    public Class getColumnClass(int col)
    {
        // Out-of-range columns, such as -1 or 3, fall back to Object.
        if (col >= 0 && col < width.length)
        {
            return classModel[col];
        }
        return objectClass == null ? (objectClass =
                                      classForName("java.lang.Object")) : objectClass;
    }

    /**
     *
     * @return int
     */
    public int getColumnCount()
    {
        // After finalize clears fields, the model reports zero columns and rows instead of
        // failing.
        if (null == fields)
        {
        	return 0;
        }
        else
        {
        	 return width.length;
        }
    }

    /**
     *
     * @param col int
     * @return String
     */
    public String getColumnName(int col)
    {
        if (col >= 0 && col < width.length)
        {
            return titles[col];
        }
        return "";
    }

    /**
     *
     * @param id int
     * @return AhTable
     */
    public AhTable getField(int id)
    {
        // Returns null for an index outside 0..size-1 or for an element that is not an AhTable;
        // with 2 rows, id 2 yields null.
        if (id >= 0 && id <= fields.size() - 1 && fields.size() != 0)
        {
            Object obj = fields.get(id);
            if (obj instanceof AhTable)
            {
                return (AhTable) obj;
            }
            else
            {
                return null;
            }
        }
        else
        {
            return null;
        }
    }

    /**
     *
     * @return int
     */
    public int getFieldCount()
    {
        return fields.size();
    }

    /**
     *
     * @return int
     */
    public int getRowCount()
    {
        if (null == fields)
        {
        	return 0;
        }
        else
        {
        	  return fields.size();
        }
    }

    private AhTable getSelectedTable(String tableName)
    {
        int size = selectedTable.size();
        for(int i=0; i<size; i++)
        {
            AhTable tableObj = (AhTable)selectedTable.get(i);
            if(tableObj.getName().equalsIgnoreCase(tableName))
            {
                return tableObj;
            }
        }
        return null;
    }

    /**
     *
     * @param i int
     * @return ITableColumn
     */
    public ITableColumn getTableColumn(int i)
    {
        // Casts what getField returns, so an invalid index passes through as null.
        return (ITableColumn) getField(i);
    }

    /**
     *
     * @param row int
     * @param col int
     * @return Object
     */
    public Object getValueAt(int row, int col)
    {
        if (row >= 0 && row <= fields.size() - 1)
        {
            Object obj = fields.get(row);
            if (obj instanceof AhTable)
            {
                fieldItem = (AhTable) obj;
                // Column 0 is the linked table title, 1 the linked column title and 2 the row's
                // own title; any other column gives null.
                if (0 == col)
                {
                    return fieldItem.getLnkTableTItle();
                }
                if (1 == col)
                {
                    return fieldItem.getLnkTableColumnTitle();
                }
                if (2 == col)
                {
                    return fieldItem.getTitle();
                }
                return null;
            }
            else
            {
                return null;
            }
        }
        else
        {
            return null;
        }
    }

    /**
     *
     * @param col int
     * @return int
     */
    public int getWidth(int col)
    {
        if (col >= 0 && col < width.length)
        {
            return width[col];
        }
        return 0;
    }

    public void initRefTableModel(String table, String title, String column, String columnTitle,
                             String lnkTable, String lnkColumn, String lnkColumnTitle)
    {
        // Needs setSelectedTable to have been called, since selectedTable is dereferenced
        // immediately.
        int size = selectedTable.size();
        boolean isFinded = false;
        for(int i=0; i<size; i++)
        {
            AhTable tableObj = (AhTable)selectedTable.get(i);
            // A link counts as present when a selected table's linked table title matches title
            // and its linked column matches column, both ignoring case; in that case nothing is
            // added.
            if(tableObj.getLnkTableTItle().equalsIgnoreCase(title) &&
               tableObj.getLnkTableColumn().equalsIgnoreCase(column))
               {
                   isFinded = true;
                   break;
               }
        }
        if(!isFinded)
        {
            if(null == lnkTable)
            {
                return;
            }
            // The linked table is sought by name first among the selected tables, then in the
            // catalogue from setTableAll. If neither has it, the link is dropped.
            AhTable temp = getSelectedTable(lnkTable);
            if(null == temp)
            {
                 temp = tableAll.getTable(lnkTable);

            }
            if(null == temp)
            {
                return;
            }
            fieldItem = new AhTable();
            fieldItem.setConnName(m_connName);
            fieldItem.setName(temp.getName());
            // The row title is the catalogue title passed through BundleData.getUserString.
            fieldItem.setTitle(BundleData.getUserString(temp.getTitle()));
            fieldItem.setLnkTable(lnkColumn, lnkColumnTitle,table, title, column, columnTitle);
            // The alias is copied only when the source table itself is among the selected tables.
            AhTable tempTable = getSelectedTable(table);
            if(null != tempTable)
            {
                fieldItem.setLnkTableAials(tempTable.getAials());
            }
            // Rows are only appended here; setData is left to loadRefTables once all tables are
            // processed.
            fields.add(fieldItem);
        }
    }

    /**
     *
     * @param rowIndex int
     * @param columnIndex int
     * @return boolean
     */
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        // Every cell is read-only.
        return false;
    }
    public void loadRefTables()
    {
    	  int size = selectedTable.size();
          for(int i=0; i<size; i++)
          {
              AhTable table = (AhTable) selectedTable.get(i);
              MinDBUtil.loadRefTable(table.getName(), this, m_connName);
          }
          // Publishes fields once, after every selected table has been handed to
          // MinDBUtil.loadRefTable.
          setData(fields);
    }

    public void setSelectedTable(Vector value)
    {
        selectedTable = value;
    }

    public void setTableAll(AhTableAll value)
    {
        tableAll = value;
    }
}
