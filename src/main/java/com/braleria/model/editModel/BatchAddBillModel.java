/*
 * Copies reference rows into a bill's body in bulk. The constructor builds a ReferenceModel from
 * the bill's reference ID and system and gives the list data source a selection column and the
 * reference fields. loadData or findData must run first: they query the reference data, snapshot
 * it into m_backData and call loadRefData, which lists only rows whose key the bill does not yet
 * hold. OKExec and moveUp copy the selected list rows into the bill, moveDown removes the current
 * body row, and each then rebuilds the list from the snapshot.
 */
package com.braleria.model.editModel;

import com.braleria.model.baseModel.AhTableModel;
import com.braleria.model.baseModel.ListDataSource;
import com.braleria.model.billModel.BillEditField;
import com.braleria.model.billModel.BillModel;
import com.braleria.model.panel.BusinessRefModel;
import com.braleria.model.refAndFind.FindModel;
import com.braleria.model.refAndFind.ReferenceModel;

import java.util.Vector;

public class BatchAddBillModel {

    public BatchAddBillModel(BillBaseOperationModel editModel) {

        m_editModel = editModel;
        m_BillModel = (BillModel) editModel.getEditModel();
        int refID = m_BillModel.getRefID();
        int idsystem = m_BillModel.getSystemIDRef();
        m_model = new ReferenceModel(refID, "", idsystem, null);
        m_listDataSource.setDisplay(false);
        m_listDataSource.setHaveSelect(true);
        m_listDataSource.setFields(m_model.getFields());
    }

    /**
     * 按确认键
     */
    public void OKExec() {

        AhTableModel value = m_listDataSource.getSelectModel();
        BusinessRefModel.setRefValueToTable(value, m_editModel);
        loadRefData(m_editModel);

    }

    private void backDatas() {
        // Copies only the outer list, while the row vectors stay shared with the reference model;
        // the snapshot lets the list be rebuilt without a new query.
        m_backData = new Vector(2);
        Vector datas = m_model.getDataSourceVector();
        int size = datas.size();
        for (int i = 0; i < size; i++) {
            Vector rows = (Vector) datas.get(i);
            m_backData.add(rows);
        }
    }

    /**
     * 全消
     */
    public void clearAll() {
        m_listDataSource.ClearSelectCol();
    }

    /**
     * 重新查询参照数据
     */
    public void findData() {
        m_model.loadReferenceData();
        backDatas();
        loadRefData(m_editModel);
    }

    public ListDataSource getDataSource() {
        return m_listDataSource;
    }

    /**
     * Returns the index of the first bill field whose batch reference field equals name, ignoring
     * case, or -1 when no field does.
     */
    private int getFieldCol(String name, BillBaseOperationModel billSource) {
        int fieldCol = -1;
        Vector fields = billSource.getFields();
        int size = fields.size();
        for (int i = 0; i < size; i++) {
            BillEditField field = (BillEditField) fields.get(i);
            if (null != field.getRefFieldBatch())
                if (field.getRefFieldBatch().equalsIgnoreCase(name))
                    return i;
        }

        return fieldCol;

    }

    public FindModel getFindModel() {
        return m_model.getFindCondition();
    }

    public int getFix() {
        return m_model.getFix();
    }

    private Vector getSelectRows(Vector rows, BillBaseOperationModel billSource) {
        Vector selectRows = new Vector(2);
        int size = rows.size();
        int keyCol = m_model.getKeyCol();
        int billRowCount = billSource.getDataMaxRows();
        // With no key column or an empty bill, the input vector itself comes back unfiltered.
        // Otherwise rows whose key the bill already holds are dropped, so keys A, B and C against
        // a bill holding B leave A and C.
        if ((keyCol < 0) || (billRowCount == 0)) {
            return rows;
        }
        String name = m_model.getFieldModel(keyCol).getName();
        Object keyValue;
        Vector row;
        for (int i = 0; i < size; i++) {
            row = (Vector) rows.get(i);
            keyValue = row.get(keyCol);
            if (!isHave(keyValue, name, billSource)) {
                selectRows.add(row);
            }
        }
        return selectRows;
    }

    private boolean isHave(Object value, String name,
                           BillBaseOperationModel billSource) {
        int refCol = getFieldCol(name, billSource);
        int size = billSource.getDataMaxRows();
        Object cellValue;
        for (int i = 0; i < size; i++) {
            cellValue = billSource.getRealCell(i, refCol);
            if (cellValue == null) {
                continue;
            }
            // A null reference key never counts as present, and null bill cells are skipped.
            if (null!=value){
                if (cellValue.equals(value)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 单据添加数据
     */
    public void loadData() {
        // setBatchCondtion runs before the bill model's condition is read and passed to the
        // reference query.
        m_editModel.setBatchCondtion();
        String condition = m_BillModel.getCondition();
        m_model.setCondtion(condition);
        m_model.loadReferenceData();
        backDatas();
        loadRefData(m_editModel);
    }

    private void loadRefData(BillBaseOperationModel billSource) {
        //判断编辑单据是否已有数据
        Vector rowdatas = getSelectRows(m_backData, billSource);
        m_listDataSource.setDataSourceVector(rowdatas);
        m_listDataSource.loadData();
        billSource.changeModelTrg();
    }

    /**
     * 移回
     */
    public void moveDown() {
        // After the body row is deleted, the rebuild from the snapshot lists its reference row
        // again once its key is no longer in the bill; changeModelTrg then runs a second time.
        m_editModel.deleteBodyRow();
        loadRefData(m_editModel);
        m_editModel.changeModelTrg();
    }

    /**
     * 下移
     */
    public void moveUp() {
        AhTableModel value = m_listDataSource.getSelectModel();
        BusinessRefModel.setRefValueToTable(value, m_editModel);
        loadRefData(m_editModel);
        // Unlike OKExec, this also removes the selected rows from the list after the copy and
        // rebuild.
        m_listDataSource.removeSelectRows();
    }

    /**
     * 全选
     */
    public void selectAll() {
        m_listDataSource.SelectAllCol();
    }

    private ListDataSource m_listDataSource = new ListDataSource();
    private BillModel m_BillModel = null;
    /**
     * Starts empty, so calling loadRefData before loadData or findData lists no rows.
     */
    private Vector m_backData = new Vector(2);
    private ReferenceModel m_model = null;
    private BillBaseOperationModel m_editModel = null;
}
