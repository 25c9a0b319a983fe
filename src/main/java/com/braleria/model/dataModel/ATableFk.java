/*
 * Describes one foreign key of a table: the source column, target table and column, and
 * delete-cascade flag. It keeps a snapshot of name, source column and cascade taken at
 * construction and after each save. save compares that snapshot with the current values to decide
 * whether a state-1 key really changed, then hands the object to ATableDataDB.saveFK.
 */
package com.braleria.model.dataModel;

import com.braleria.DB.account.ATableDataDB;

import java.sql.SQLException;

public class ATableFk {

    private String m_connName = "";
    private String m_fkName = "";
    private String m_fromColumName = "";
    private String m_toTableName = "";
    private String m_toColumnName = "";
    private boolean m_isDelCascade = false;
    private boolean m_isDelCascadeOld = false;
    private String m_oldName = "";
    private String m_fromColumnOld = "";
    private int m_state = 0;
    private int m_index = 0;
    private String m_tableName = "";
    private int m_fromCol = -1;
    private int m_toCol = -1;
    private boolean m_isActive = true;
    private AhTable m_table = null;
    private boolean m_isSelect = false;

    /**
     * Builds a key that already exists in the database: state 3 and a snapshot equal to the given
     * values.
     */
    public ATableFk(String tableName,
                    String fkName, String fromColumName, String toTableName,
                    String toColumnName,
                    boolean isDelCascade, int index, String connName) {
        m_tableName = tableName;
        m_connName = connName;
        m_index = index;
        m_fkName = fkName;
        m_fromColumName = fromColumName;
        m_toTableName = toTableName;
        m_toColumnName = toColumnName;
        m_isDelCascade = isDelCascade;
        m_state = 3;
        setOldValue();
    }

    /**
     * Builds an empty key: state 0 and blank snapshot, so any values set later all differ from the
     * snapshot.
     */
    public ATableFk(String tableName, String connName) {
        m_tableName = tableName;
        m_connName = connName;
    }

    public String getConnName() {
        return m_connName;
    }

    public String getFKName() {
        return m_fkName;
    }

    public int getFromCol() {
        return m_fromCol;
    }

    public String getFromColumnName() {
        return m_fromColumName;
    }

    public int getIndex() {
        return m_index;
    }

    public String getOldFKName() {
        return m_oldName;
    }

    public String getOldFromColumn() {
        return m_fromColumnOld;
    }

    public int getState() {
        return m_state;
    }

    public AhTable getTable() {
        return m_table;
    }

    public String getTableName() {
        return m_tableName;
    }

    public int getToCol() {
        return m_toCol;
    }

    public String getToColumnName() {
        return m_toColumnName;
    }

    public String getToTableName() {
        return m_toTableName;
    }

    public boolean isActive() {
        return m_isActive;
    }

    public boolean isDelCascade() {
        return m_isDelCascade;
    }

    public boolean isSelect() {
        return m_isSelect;
    }

    public void save() throws Exception {
        try {
            // A key in state 1 whose name, source column and cascade flag all equal the snapshot
            // is downgraded to 3 before saveFK sees it.
            if (getState() == 1) {
                if ( (m_isDelCascadeOld == m_isDelCascade) &&
                    (m_oldName.equalsIgnoreCase(m_fkName)) &&
                    (m_fromColumnOld.equalsIgnoreCase(m_fromColumName))) {
                    m_state = 3;
                }
            }
            ATableDataDB.saveFK(this);
            // After a successful save, states 0 and 1 become 3; any other state, such as 2, is
            // left as it was.
            if (getState() == 1 || getState() == 0)
                m_state = 3;
            // Refreshes the snapshot so the next save compares against what was just written.
            setOldValue();
        }
        catch (SQLException e) {
            throw e;
        }

    }

    public void setActive(boolean value) {
        m_isActive = value;
    }

    public void setDelCascade(boolean value) {
        m_isDelCascade = value;
    }

    public void setFKName(String value) {
        m_fkName = value;
    }

    public void setFromCol(int value) {
        m_fromCol = value;
    }

    public void setFromColumnName(String value) {
        m_fromColumName = value;
    }

    /**
     * Only name, source column and cascade are tracked; changes to the target table or column do
     * not count in the state-1 check of save.
     */
    private void setOldValue() {
        m_isDelCascadeOld = m_isDelCascade;
        m_oldName = m_fkName;
        m_fromColumnOld = m_fromColumName;

    }

    public void setSelect(boolean value) {
        m_isSelect = value;
    }

    public void setState(int value) {
        m_state = value;
    }

    public void setTable(AhTable table) {
        m_table = table;
    }

    public void setToCol(int value) {
        m_toCol = value;
    }

    public void setToColumnName(String value) {
        m_toColumnName = value;
    }

    public void setToTableName(String value) {
        m_toTableName = value;
    }
}
