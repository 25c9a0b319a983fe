/*
 * Combines the data-source behaviour inherited from threeModelDataSource with empty defaults for
 * the edit operations, so a concrete list editor overrides only what it needs. Beyond the shared
 * edit calls it adds hooks for adding rows in bulk, returning the form model, mapping tree rows to
 * list rows and refreshing data. Here each of these does nothing or returns null or 0. No method
 * here keeps state, so any state comes from the inherited data source.
 */
package com.braleria.model.editModel;

import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.IEditPanel;
import com.braleria.model.baseModel.AhTableModel;
import com.braleria.model.baseModel.ListDataSource;
import com.braleria.model.baseModel.threeModelDataSource;
import com.braleria.model.billModel.EditField;
import com.braleria.model.billModel.FormModel;
import com.braleria.model.dataModel.ToolBarModel;
import com.braleria.model.lInterface.IEditOperation;
import com.braleria.model.other.DataRowModel;
import com.braleria.model.refAndFind.ReferenceModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.util.Vector;

public abstract class AListEditModel extends threeModelDataSource implements IEditOperation
{
    public AListEditModel()
    {
    }

    public void addBodyRow()
    {

    }

    public void addNew()
    {

    }

    /**
     * Ignores the given rows, so bulk inserts through this base have no effect until a subclass
     * overrides it.
     */
    public void addNewRows(Vector value)
    {

    }

    public void checkDelBodyValue(int checkNo) throws SQLStatementException
    {

    }

    public void checkDelValue(int row) throws SQLStatementException
    {

    }

    public void checkListExit(int row, int checkNo) throws
            SQLStatementException
    {

    }

    public void copyBodyRow()
    {

    }

    public void copyData()
    {

    }

    public void deleteBodyRow()
    {

    }

    public void deleteSelectRow() throws SQLStatementException
    {

    }

    public String editSaveButID(int butID, int idSystem) throws
            SQLStatementException
    {
        return "";
    }

    public StringBuffer fillEditValue(AhTableModel tableModel,
                                      EditField field,
                                      ToolBarModel toolbar,
                                      Vector billEditVector, String pkTable)
    {
        return null;
    }

    public StringBuffer fillEditValue(String nameitem, String value,
                                      ReferenceModel model,
                                      ToolBarModel toolbar,
                                      Vector billEditVector,
                                      String pkTable,String tablename,String tablevalue)
    {
        return null;
    }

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

    /**
     * Returns null, so code that reaches the form model through this base must handle a missing
     * model.
     */
    public FormModel getEditModel()
    {
        return null;
    }

    public int getFieldCode(String typecode)
    {
        return 0;
    }

    /**
     * Maps every tree row to list row 0 until overridden, and getMaxTreeRow likewise reports 0.
     */
    public int getListRow(int treeRow)
    {
        return 0;
    }

    public int getMaxTreeRow()
    {
        return 0;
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

    public void setEditFieldValue(int selectRow, boolean isload)
    {

    }

    public void setEditPanel(IEditPanel formEdit)
    {

    }

    public void setExtendCondition(String value)
    {

    }

    public void setOperationData(Vector value)
    {

    }

    public void setUpdateCol(String value)
    {

    }

    public void setUpdateValue(String value)
    {

    }

    public void setUpperCode(String code)
    {

    }

    public void updateBodyRow()
    {

    }

    /**
     * Does nothing, so a refresh through this base reloads data only when a subclass overrides it.
     */
    public void updateData()
    {

    }

    /**
     * Never vetoes a property change by default.
     */
    public void vetoableChange(PropertyChangeEvent e) throws
            PropertyVetoException
    {

    }
}
