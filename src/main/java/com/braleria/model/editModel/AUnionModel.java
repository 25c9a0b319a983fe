/*
 * Merges list records into one key. Every unselected row's key is replaced by the selected row's
 * key in each registered dependent table, and the old master row is then deleted. The constructor
 * reads the table, key column and list key name from the list model's edit form and passes them,
 * with this object, to UnionDataDB.initUnionModel. Dependent tables enter items only through
 * loadUnionItem. unionAllData then runs all updates and deletes on one connection in one
 * transaction and, after the commit, runs the after-edit actions configured for the button.
 */
package com.braleria.model.editModel;

import com.braleria.DB.DBConnect;
import com.braleria.DB.MinDB.UnionDataDB;
import com.braleria.model.Util.BundleData;
import com.braleria.model.baseModel.ListDataSource;
import com.braleria.model.billModel.FormModel;
import com.braleria.model.dataCheck.ActionFactor;
import com.braleria.model.dataCheck.EditActionModel;
import com.braleria.model.listModel.AListModel;

import java.sql.Connection;
import java.util.Vector;

public class AUnionModel
{
    public AUnionModel(AListModel model, ListDataSource DataSource, int idBut)
    {
        m_idBut = idBut;
        m_model = model;
        m_DataSource = DataSource;
        String tableName = model.getEditFormModel().getTableName();
        String fkName = model.getEditFormModel().getKeyField().getEditColumName();
        String Name = model.getEditFormModel().getKeyField().getName();
        // pkName is the list column that matches the form's key field, and it is used to read key
        // values from the selected model and from each list row.
        pkName = model.getListField(Name).getName();
        UnionDataDB.initUnionModel(tableName, fkName, this,
                           model.getConnName());
    }

    protected void finalize() throws Throwable
    {
        items = null;
        m_model = null;
        m_DataSource = null;
        super.finalize();
    }

    public void loadUnionItem(String tableName, String fkColumn)
    {
        UnionItem item = new UnionItem(tableName, fkColumn);
        items.add(item);
    }

    public void unionAllData() throws Exception
    {
        int size = items.size();
        UnionItem item = null;
        Vector actionItems = EditActionModel.getEditActionModel().getButActions(m_idBut, m_model.getSystemID());
        Object pkvalue = m_DataSource.getSelectModel().getValue(pkName);
        int newValue = 0;
        if (pkvalue instanceof Number)
        {
            // The key is parsed as a double and truncated, so 12.0 or 12.7 becomes 12, and a zero
            // target is then rejected.
            newValue = new Double(Double.parseDouble(pkvalue.toString())).
                    intValue();
            if (newValue==0)
                throw new Exception(BundleData.getString("目标主键值为0!"));
            Connection conn = DBConnect.getConn(m_model.getConnName());
            try
            {
                FormModel formModel = m_model.getEditFormModel();
                conn.setAutoCommit(false);
                for (int i = 0; i < size; i++)
                {
                    item = (UnionItem) items.get(i);
                    int count = m_DataSource.getRowCount();
                    for (int j = 0; j < count; j++)
                    {
                        // Only rows whose selection flag is off are merged, so a selected row is
                        // never rewritten or deleted.
                        if (!m_DataSource.isHaveSelect(j))
                        {
                            Object objValue = m_DataSource.getValue(j,pkName);
                            int oldValue = new Double(Double.parseDouble(objValue.toString())).
                                    intValue();
                            UnionDataDB.updateDataValue(item.getTableName(),
                                                        item.getFKColumn(),
                                                        oldValue, newValue, conn);
                            // The old master row is deleted only while the last table is handled.
                            // With target 12, rows 5 and 7, and tables A then B, A gets 5 to 12
                            // and 7 to 12; then B gets 5 to 12 and row 5 is deleted, then the same
                            // happens for 7. With no tables, nothing changes.
                            if (i==(size-1)){
                                String tableName = formModel.getTableName();
                                String fkName = formModel.getKeyField().getEditColumName();
                                UnionDataDB.delDataValue(tableName, fkName, oldValue,conn);
                            }
                        }
                    }
                }
                // The after-edit actions run only after a successful commit, so a failure in them
                // cannot undo the merge.
                conn.commit();

                if (null!=actionItems){
                    ActionFactor.afterEditActionProcess(actionItems,
                                                    formModel,formModel.getCtx(),null,false,null);
                }
            }
            catch (Exception ex)
            {
                // Any failure rolls back the updates and deletes and rethrows the original exception.
                conn.rollback();
                throw ex;
            }
            finally
            {
                // Auto-commit is restored before the connection is handed back through
                // freeConnection, so the next user does not get a manual-commit connection.
                conn.setAutoCommit(true);
                DBConnect.getConnObject().freeConnection(conn);
            }
        }
        else
            throw new Exception(BundleData.getString("主键值不是数值型!"));
    }

/**
 * Field initializers run before the constructor body, so items already exists when the constructor
 * passes this object to initUnionModel.
 */
private Vector items = new Vector(10);
private AListModel m_model = null;
private ListDataSource m_DataSource = null;
private String pkName="";
private int m_idBut=0;

    class UnionItem
    {
        public UnionItem(String table, String fkColumn)
        {
            m_table = table;
            m_fkColumn = fkColumn;
        }

        String m_fkColumn="";

        String m_table="";

        public String getFKColumn()
        {
            return m_fkColumn;
        }

        public String getTableName()
        {
            return m_table;
        }

    }

}
