/*
 * Holds one pending row statement: its SQL text, its parameter values, its state, its key data and
 * the operation text used for logs.
 */
package com.braleria.DB.editDB;

import com.braleria.DB.MinDB.FileUtilDB;
import com.braleria.model.Util.BundleData;
import com.braleria.model.baseModel.EditType;
import com.braleria.model.billModel.EditField;

import java.util.Vector;

public class AEditRow
{
    private AEditField m_clobField = null;
    private String m_keyName;
    private int m_keyvalue;
    private String m_operationValue;
    private String m_strSQL;
    private String m_tableName;
    /**
     * The order of the fields is the order in which their values fill the statement's "?"
     * placeholders.
     */
    private Vector m_fields = new Vector(10);
    private int m_row = 0;
    /**
     * The state is 0 for an insert, 1 for an update and 2 for a delete.
     */
    private int m_state = 0;

    public AEditRow(int state, int row)
    {
        m_operationValue = " ";
        m_strSQL = "";
        m_keyvalue = 0;
        m_keyName = "";
        m_tableName = "";
        m_state = state;
        m_row = row;
    }

    public void addEditField(AEditField field)
    {
        m_fields.add(field);
        // A string field longer than 4000 characters becomes the row's CLOB field. If several
        // qualify, the last one added is kept.
        if (EditType.isString(field.getDisplayType()) && (field.getValue().toString().length() > 4000))
        {
            m_clobField = field;
        }
    }

    /**
     * Copies values onto fields whose column names match, ignoring case. It does not recheck the
     * 4000-character CLOB rule.
     */
    public void changeValue(Vector fields)
    {
        if (null == fields) return;
        int size = fields.size();
        int count = m_fields.size();
        for (int i = 0; i < size; i++)
        {
            EditField field = (EditField) fields.get(i);
            for (int j = 0; j < count; j++)
            {
                AEditField afield = (AEditField) m_fields.get(j);
                if (afield.getColName().equalsIgnoreCase(field.getEditColumName()))
                {
                    afield.setValue(field.getValue());
                }
            }
        }
    }

    protected void finalize() throws Throwable
    {
        m_fields = null;
        m_strSQL = null;
        m_operationValue = null;
        m_clobField = null;
        super.finalize();
    }

    public String getClobFieldValue()
    {
        // Call this only when isHaveColb returns true.
        return m_clobField.getValue().toString();
    }

    public Vector getFields()
    {
        return m_fields;
    }

    public int getKeyValue()
    {
        return m_keyvalue;
    }

    /**
     * Returns the localized label for the state, or a single space when the state is unknown.
     */
    public String getOperation()
    {
        if (m_state == 0)
            return BundleData.getString("新增");
        if (m_state == 1)
            return BundleData.getString("修改");
        if (m_state == 2)
            return BundleData.getString("删除");
        return " ";
    }

    public String getOperationvalue()
    {
        return m_operationValue;
    }

    public int getRow()
    {
        return m_row;
    }

    public String getSQL()
    {
        return m_strSQL;
    }

    public String getSQL2()
    {
        // Builds the CLOB statement from the table, key name and key value set through the
        // setters. It depends on those setters having been called first.
        String sql = FileUtilDB.getSQL2(m_clobField.getColName(), m_tableName, m_keyName, m_keyvalue);
        return sql;
    }

    public int getState()
    {
        return m_state;
    }

    public boolean isHaveColb()
    {
        if (null != m_clobField)
        {
            return true;
        }
        return false;
    }

    public void setKeyName(String value)
    {
        m_keyName = value;
    }

    public void setKeyValue(int value)
    {
        m_keyvalue = value;
    }

    public void setOperationvalue(String value)
    {
        m_operationValue = value;
    }

    public void setSQL(String value)
    {
        m_strSQL = value;
    }

    public void setTablename(String value)
    {
        m_tableName = value;
    }
}
