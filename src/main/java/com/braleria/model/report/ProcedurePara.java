/*
 * Holds a stored-procedure data source's parameters as FindFieldModel rows tied to one find
 * (query) and one system. InsertProcedurePara appends new rows. ClearProcedurePara empties the
 * list but moves rows in any state other than 0 into a pending-delete list with state 2. save
 * writes both lists and then drops the deleted rows. setParaData replaces the row vector with the
 * caller's own, so afterwards this object reads and changes that vector.
 */
package com.braleria.model.report;

import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.refAndFind.FindFieldModel;

import java.util.Vector;

/**
 *<p>Description: 存储过程数据源的参数,保存为所属查询的查询字段</p>
 */
public class ProcedurePara {
    public ProcedurePara(int idFind, int idSystem) {
        m_idFind = idFind;
        m_idSystem = idSystem;
    }

    /**
     * 清除参数,已保存的参数在save时删除
     */
    public void ClearProcedurePara() {
        // Rows in state 0 are discarded outright; any other row is marked 2 and kept in
        // m_delFields so the next save can delete it.
        int size = m_fields.size();
        for (int i = 0; i < size; i++) {
            FindFieldModel field = getField(i);
            if (field.getState() != 0) {
                field.setState(2);
                m_delFields.add(field);
            }
        }
        m_fields.clear();
    }

    public FindFieldModel getField(int i) {
        return (FindFieldModel) m_fields.get(i);
    }

    public int getRowCount() {
        return m_fields.size();
    }

    public String getSelectSQL() {
        return m_selectSQL;
    }

    public void InsertProcedurePara(int lngPara, int typeField, String paraName, int InOutType) {
        FindFieldModel field = new FindFieldModel(m_idFind, m_idSystem);
        field.setLngPara(lngPara);
        field.setDisplayType(typeField);
        field.setName(paraName);
        field.setInOutType(InOutType);
        field.setTitle(paraName);
        field.setField(paraName);
        m_fields.add(field);
    }

    public void save() throws SQLStatementException {
        // Pending deletes are put at the front so the single loop saves them too, and state-3 rows
        // are skipped. The second pass walks from the end so each removal doesn't shift indexes it
        // has yet to visit.
        m_fields.addAll(0, m_delFields);
        m_delFields.clear();
        int size = m_fields.size();
        for (int i = 0; i < size; i++) {
            FindFieldModel field = getField(i);
            field.setParentID(m_idFind);
            field.setSystemID(m_idSystem);
            if (field.getState() != 3) {
                field.save();
            }
        }
        for (int i = size - 1; i >= 0; i--) {
            if (getField(i).getState() == 2) {
                m_fields.remove(i);
            }
        }
    }

    public void setFindID(int idFind) {
        m_idFind = idFind;
    }

    public void setParaData(Vector fields) {
        m_fields = fields;
    }

    public void setSelectSQL(String value) {
        m_selectSQL = value;
    }

    private int m_idFind;
    private int m_idSystem;
    private String m_selectSQL = "";
    private Vector m_fields = new Vector(5);
    private Vector m_delFields = new Vector(2);
}
