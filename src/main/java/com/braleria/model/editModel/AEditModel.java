/*
 * Every method here has an empty default body, so a concrete editor overrides only the operations
 * it supports and inherits fixed results for the rest. With these defaults, checks and saves
 * report true, string results are empty, builders and row references are null, key and field codes
 * are 0, and the ready row count is 1. No method reads or keeps state, so calls may come in any
 * order.
 */
package com.braleria.model.editModel;

import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.IEditPanel;
import com.braleria.model.baseModel.AhTableModel;
import com.braleria.model.baseModel.ListDataSource;
import com.braleria.model.billModel.EditField;
import com.braleria.model.dataModel.ToolBarModel;
import com.braleria.model.lInterface.IEditOperation;
import com.braleria.model.other.DataRowModel;
import com.braleria.model.refAndFind.ReferenceModel;

import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.util.Properties;
import java.util.Vector;

/**
 * 基类
 */
public abstract class AEditModel implements IEditOperation
{
    public AEditModel()
    {
    }

    public void addBodyRow()
    {
    }

    public void addNew()
    {
    }

    public void addUpdateDataListener(PropertyChangeListener l)
    {
    }

    public void cancelOperation()
    {
    }

    public void checkDelBodyValue(int checkNo) throws
            SQLStatementException
    {
    }

    public void checkDelValue(int row) throws SQLStatementException
    {
    }

    /**
     * Returns true for any field and value, so without an override every edited value counts as
     * valid.
     */
    public boolean checkEditFieldValue(EditField field, Object value) throws
            SQLStatementException
    {
        return true;
    }

    public void checkListExit(int row, int checkNo) throws
            SQLStatementException
    {
    }

    public void copyBodyRow()
    {
    }

    public void copyData() throws SQLStatementException
    {
    }

    public void deleteBodyRow()
    {
    }

    public void deleteSelectRow() throws SQLStatementException
    {
    }

    /**
     * The checked delete returns empty text whatever isNeedCheck is.
     */
    public String deleteSelectRow(boolean isNeedCheck) throws
            SQLStatementException
    {
        return "";
    }

    public String editSaveButID(int butID, int idSystem) throws
            SQLStatementException
    {
        return "";
    }

    /**
     * Both fillEditValue overloads return null here, so a caller that appends to the result needs
     * an override or a null check.
     */
    public StringBuffer fillEditValue(String nameitem, String value,
                                      ReferenceModel model,
                                      ToolBarModel toolbar, Vector billEditVector,
                                      String pkTable,String tablename,String tablevalue)
    {
        return null;
    }

    public StringBuffer fillEditValue(AhTableModel tableModel,
                                      EditField field,
                                      ToolBarModel toolbar,
                                      Vector billEditVector, String pkTable)
    {
        return null;
    }

    /**
     * Both data-row accessors return null until overridden, so the result must not be dereferenced
     * on this base.
     */
    public DataRowModel getCurDataRef()
    {
        return null;
    }

    public int getCurEditBillKeyID()
    {
        return 0;
    }

    public DataRowModel getDataRef()
    {
        return null;
    }

    public int getFieldCode(String typecode)
    {
        return 0;
    }

    /**
     * Returns 1 rather than 0, so by default one row is reported as ready.
     */
    public int getReadlyRowCount()
    {
        return 1;
    }

    /**
     * Reports success without writing anything; an override does the real save and can signal
     * failure through SQLStatementException.
     */
    public boolean saveEditData() throws SQLStatementException
    {
        return true;
    }

    public void setCtx(Properties value)
    {
    }

    public void setDataNewVector(Vector value)
    {
    }

    public void setDataRef(DataRowModel refModel)
    {
    }

    public void setDataSource(ListDataSource dataSource)
    {
    }

    public void setDeleteData(Vector value)
    {
    }

    public void setEditFieldName(String name)
    {
    }

    public void setEditFieldValue(int selectRow, boolean isBrowserText)
    {
    }

    public void setEditPanel(IEditPanel formEdit)
    {
    }

    public void setExtendCondition(String value)
    {
    }

    public void setMoveOut(boolean value)
    {
    }

    public void setNotFreeze(boolean value)
    {
    }

    public void setOperationData(Vector value)
    {
    }

    public void setPoint(Point value)
    {
    }

    public void setUpdateCol(String value)
    {
    }

    public void setUpdateValue(String value)
    {
    }

    public void setUpperCode(String code) throws SQLStatementException
    {
    }

    public void updateBodyRow()
    {
    }

    /**
     * Never throws PropertyVetoException, so property changes go through unless a subclass
     * overrides this.
     */
    public void vetoableChange(PropertyChangeEvent e) throws
            PropertyVetoException
    {
    }
}
