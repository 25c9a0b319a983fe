/*
 * Describes one database table with its columns, deleted columns and foreign keys, and applies
 * edits to the database on save. For an existing table, ATableDataDB.loadColumnModel reads the
 * columns on the first getFields call and feeds them back one by one through loadColumn.
 * MinDBUtil.loadFKTable reads the foreign keys the same way on the first isHaveFK call, through
 * initFkTableModel. save discards unnamed columns, splits the rest into new and changed lists for
 * ATableDataDB.changeTable, then records the saved names as the old ones.
 */
package com.braleria.model.dataModel;

import com.braleria.DB.DBConnect;
import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.account.ATableDataDB;

import java.util.Vector;

/**
 * 一个物理表的定义：字段、主键、外键；保存时按状态建表、改表或删表
 */
public class ATableItem {
    private String m_tableName = "";
    /**
     * Name the table had when it was loaded or last saved.
     */
    private String m_oldTableName = "";
    private String m_title = "";
    private String m_connName = "";
    private int m_state = 0; //0新建,1修改,2删除,3已保存
    private Vector fields = new Vector(10); //ATableColumn
    private Vector delFields = new Vector(2); //被删除的字段
    private Vector fks = new Vector(2); //ATableFk
    /**
     * False until the columns have been read. The new-table constructor sets both flags, so
     * nothing is read for a table not yet in the database.
     */
    private boolean m_isLoad = false;
    private boolean m_isLoadFK = false;

    /**
     * 新表
     */
    public ATableItem(String connName) {
        m_connName = connName;
        m_isLoad = true;
        m_isLoadFK = true;
    }

    /**
     * 数据库中已有的表，字段与外键在首次使用时读取
     */
    public ATableItem(String name, String title, String connName) {
        m_tableName = name;
        m_oldTableName = name;
        m_title = title;
        m_connName = connName;
        // State 3 marks the table as already saved.
        m_state = 3;
    }

    /**
     * 新表先放10个空字段供填写，保存时忽略未命名的字段
     */
    public void create10Null() {
        for (int i = 0; i < 10; i++)
            fields.add(new ATableColumn());
    }

    public String getConnName() {
        return m_connName;
    }

    public Vector getDelFields() {
        return delFields;
    }

    public ATableColumn getField(int index) {
        // Goes through getFields, so the first access by index triggers loading.
        return (ATableColumn) getFields().get(index);
    }

    public Vector getFields() {
        if (!m_isLoad) {
            // The flag is set before the load, so a load that calls back into getFields does not
            // recurse, and a failed load is not retried.
            m_isLoad = true;
            ATableDataDB.loadColumnModel(this, m_connName);
        }
        return fields;
    }

    /**
     * 主键字段，以逗号分隔
     */
    public String getKeys() {
        // Example: columns id (key), name and code (key) give "id,code"; a table with no key
        // columns gives "".
        StringBuffer keys = new StringBuffer();
        for (int i = 0; i < getFields().size(); i++) {
            ATableColumn field = getField(i);
            if (field.isKey()) {
                if (keys.length() > 0)
                    keys.append(",");
                keys.append(field.getName());
            }
        }
        return keys.toString();
    }

    public String getOldTableName() {
        return m_oldTableName;
    }

    public int getState() {
        return m_state;
    }

    public String getTableName() {
        return m_tableName;
    }

    public String getTitle() {
        return m_title;
    }

    public void initFkTableModel(String tableName, String fkName, String fromColumName, String toTableName,
                                 String toColumnName, boolean isDelCascade, int index) {
        fks.add(new ATableFk(tableName, fkName, fromColumName, toTableName, toColumnName, isDelCascade, index,
                m_connName));
    }

    /**
     * 该表的该字段是否已有外键
     */
    public boolean isHaveFK(String tableName, String columnName) {
        if (!m_isLoadFK) {
            m_isLoadFK = true;
            MinDBUtil.loadFKTable(m_tableName, this, m_connName);
        }
        for (int i = 0; i < fks.size(); i++) {
            ATableFk fk = (ATableFk) fks.get(i);
            // Names are compared without regard to case.
            if (fk.getTableName().equalsIgnoreCase(tableName) && fk.getFromColumnName().equalsIgnoreCase(columnName))
                return true;
        }
        return false;
    }

    public void loadColumn(int colNo, String name, String title, boolean isKey, int typeField, int width,
                           int decimals, String defaultValue) {
        // Each loaded column takes the table name that is current at load time.
        fields.add(new ATableColumn(m_tableName, colNo, name, title, isKey, typeField, width, decimals,
                defaultValue));
    }

    /**
     * 新字段(状态0)建立，修改过的字段(状态1)更新；保存后表名与字段名成为原名
     */
    public void save() throws Exception {
        Vector news = new Vector(10);
        Vector updates = new Vector(10);
        Vector cols = getFields();
        // Runs backwards so that removing index i leaves the unvisited lower indexes in place,
        // while add(0, ...) restores the original order. Example: columns a (new), an unnamed one
        // and b (new) give news [a, b], and the unnamed column is dropped from fields.
        for (int i = cols.size() - 1; i >= 0; i--) {
            ATableColumn field = (ATableColumn) cols.get(i);
            if (field.getName().length() == 0)
                cols.remove(i);
            else if (field.getState() == 0)
                news.add(0, field);
            else if (field.getState() == 1)
                updates.add(0, field);
        }
        ATableDataDB.changeTable(this, DBConnect.getConn(m_connName), news, updates);
        // Only new or modified tables are marked saved; states 2 and 3 leave the names, the
        // columns' old names and the deleted list unchanged.
        if (m_state == 0 || m_state == 1) {
            m_state = 3;
            m_oldTableName = m_tableName;
            for (int i = 0; i < cols.size(); i++) {
                ATableColumn field = (ATableColumn) cols.get(i);
                // Each column's current name becomes its recorded old name.
                field.setOldColumn(field.getName());
            }
            delFields.removeAllElements();
        }
    }

    public void setState(int value) {
        m_state = value;
    }

    public void setTitle(String value) {
        m_title = value;
    }
}
