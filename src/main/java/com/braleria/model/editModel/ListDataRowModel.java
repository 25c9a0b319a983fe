/*
 * Tracks the editing state of one list row: an operation code, check and current-row flags, the
 * indices of edited columns, and one RowFieldCheck wrapper per edit-field key ID. addEditField and
 * setChecked match fields by key ID, so each key ID has at most one wrapper and all wrappers for a
 * key are updated together. setOperation changes the code under transition rules, while
 * setUpdateState and the int constructor set it directly.
 */
package com.braleria.model.editModel;

import com.braleria.model.billModel.EditField;

import java.io.Serializable;
import java.util.Vector;

public class ListDataRowModel
    implements Serializable
{

    /**
     * Set true only by setCheck; no method in this class clears it.
     */
    private boolean m_isCheck;
    private Vector m_editFields;
    private boolean m_needCheck;
    private boolean m_isCur;
    private Vector operationCol;
    /**
     * Operation code, starting at 3 unless the int constructor supplies another value.
     */
    private int m_operation;

    public ListDataRowModel()
    {
        m_operation = 3;
        m_isCheck = false;
        m_needCheck = false;
        m_isCur = false;
        operationCol = new Vector(10);
        m_editFields = new Vector(10);
    }

    /**
     * Adds a wrapper only when no wrapper holds a field with the same key ID; a duplicate call is
     * ignored along with its input flag and checks.
     */
    public void addEditField(EditField oEditField, boolean needInput, Vector dataCheck)
    {
        if(!isExists(oEditField))
        {
            RowFieldCheck myEditField = new RowFieldCheck(oEditField);
            myEditField.setNeedInput(needInput);
            myEditField.setDataCheck(dataCheck);
            m_editFields.add(myEditField);
        }
    }

    public void clearFields()
    {
        m_editFields.removeAllElements();
    }

    protected void finalize()
        throws Throwable
    {
        operationCol = null;
        m_editFields = null;
        super.finalize();
    }

    public Vector getEditFields()
    {
        return m_editFields;
    }

    public Vector getOperationCol()
    {
        return operationCol;
    }

    public int getState()
    {
        return m_operation;
    }

    public boolean isCheck()
    {
        return m_isCheck;
    }

    public boolean isCur()
    {
        return m_isCur;
    }

    private boolean isExists(EditField oEditField)
    {
        int allSize = m_editFields.size();
        for(int i = 0; i < allSize; i++)
        {
            RowFieldCheck myEditField = (RowFieldCheck)m_editFields.get(i);
            EditField oField = myEditField.getField();
            if(oField.getKeyID() == oEditField.getKeyID())
                return true;
        }

        return false;
    }

    public boolean isNeedCheck()
    {
        return m_needCheck;
    }

    public void setCheck()
    {
        m_isCheck = true;
    }

    /**
     * Applies the flag to every wrapper whose field key ID matches; an unknown field changes
     * nothing.
     */
    public void setChecked(EditField oEditField, boolean isChecked)
    {
        int allSize = m_editFields.size();
        for(int i = 0; i < allSize; i++)
        {
            RowFieldCheck myEditField = (RowFieldCheck)m_editFields.get(i);
            EditField oField = myEditField.getField();
            if(oField.getKeyID() == oEditField.getKeyID())
                myEditField.setChecked(isChecked);
        }

    }

    public void setCur(boolean isCur)
    {
        m_isCur = isCur;
    }

    public void setNeedCheck(boolean needCheck)
    {
        m_needCheck = needCheck;
    }

    /**
     * From code 4, any new code except 2 gives 0 and 2 leaves it at 4. Code 1 applies only when
     * the current code is 3, so 0 followed by 1 stays 0. Any other code is applied as is.
     */
    public void setOperation(int operation)
    {
        if(m_operation == 4)
        {
            if(operation != 2)
                m_operation = 0;
        }
        else if(operation == 1)
        {
            if(m_operation == 3)
                m_operation = operation;
        }
        else
        {
            m_operation = operation;
        }
    }

    /**
     * Records a column index once; repeated calls for the same column add nothing.
     */
    public void setOperationCol(int col)
    {
        Integer iCol = new Integer(col);
        if(!operationCol.contains(iCol))
            operationCol.add(iCol);
    }

    /**
     * Sets code 1 directly, without the rules in setOperation.
     */
    public void setUpdateState()
    {
        m_operation = 1;
    }

    /**
     * Sets the operation code directly to the argument, without the transition rules.
     */
    public ListDataRowModel(int m_update)
    {
        m_operation = 3;
        m_isCheck = false;
        m_needCheck = false;
        m_isCur = false;
        operationCol = new Vector(10);
        m_editFields = new Vector(10);
        m_operation = m_update;
    }
}
