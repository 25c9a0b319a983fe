/*
 * Holds the definition of one table column: its table, position, database name, title, type, size,
 * decimals, default value and key flag. It also keeps the name the column had when it was last
 * saved (m_oldColumn), so a rename can be detected by comparing getName with getOldColumn. m_state
 * tracks save status. Objects from the full constructor start at 3, as the inline comment marks
 * for saved, and objects from the empty constructor start at 0.
 */
package com.braleria.model.dataModel;

public class ATableColumn {

    /**
     * State 0 is sticky: setState ignores changes while m_state is 0, and only setOldColumn moves
     * it to 3.
     */
    protected int m_state = 0;

    private int m_colno = 0;
    private String m_Name = "";
    private String m_title = "";
    private String m_defaultValue = " ";
    private boolean m_isKey = false;
    private int m_typeField = 10;
    private int m_size = 50;
    private int m_decimals = 0;
    private String m_table = "";
    private String m_oldColumn = " ";

    /**
     * 构造方法
     */
    public ATableColumn(String tableID, int columnNo, String columnName,
                        String title,
                        boolean isKey, int columnType, int size, int decimals,
                        String defalutvalue) {
        m_state = 3; //设置保存状态
        m_colno = columnNo; // 字段序号
        m_typeField = columnType;
        m_size = size;
        m_decimals = decimals; // 小数点
        m_table = tableID; // 表名称
        m_state = 3; // 状态是以保存
        m_Name = columnName.toUpperCase(); // 数据库字段名称
        m_defaultValue = defalutvalue; // 缺省值
        m_title = title; //显示的标题
        m_isKey = isKey; // 是否是主健
        // The old name starts equal to the upper-cased current name, so a freshly built column
        // shows no rename.
        m_oldColumn = m_Name;
    }

    public ATableColumn() {
    }

    /**
     * 字段序号
     * @return int
     */
    public int getColNo() {
        return m_colno;
    }

    /**
     * 小数
     * @return int
     */
    public int getDecimals() {
        return m_decimals;
    }

    /**
     * 缺省值
     * @return String
     */
    public String getDefaultValue() {
        // A null or blank default is reported as a single space, never as null or empty.
        if ( (null == m_defaultValue) || (m_defaultValue.trim().length() == 0)) {
            return " ";
        }
        else {
            return m_defaultValue;
        }
    }

    public String getName() {
        return m_Name.toUpperCase().trim();
    }

    public String getOldColumn() {
        return m_oldColumn.toUpperCase();
    }

    /**
     * 大小
     * @return int
     */
    public int getSize() {
        return m_size;
    }

    public int getState() {
        return m_state;
    }

    /**
     * 表名称
     * @return String
     */
    public String getTable() {
        return m_table;
    }

    public String getTitle() {
        return m_title;
    }

    /**
     * 类型
     * @return int
     */
    public int getTypeField() {
        return m_typeField;
    }

    public boolean isKey() {
        return m_isKey;
    }

    public void setColNo(int value) {
        m_colno = value;
    }

    /**
     * 小数
     * @param value int
     */
    public void setDecimals(int value) {
        m_decimals = value;
    }

    public void setDefaultValue(String value) {
        m_defaultValue = value;
    }

    public void setKey(boolean value) {
        m_isKey = value;
    }

    public void setName(String value) {
        // Only the first naming of a still unnamed column also sets the old name. Later renames
        // leave it, which keeps the saved name for comparison.
        if (m_Name.trim().length() == 0)
        	m_oldColumn = value;
        m_Name = value.trim();
    }

    public void setOldColumn(String value) {
        m_oldColumn = value;
        m_state = 3;
    }

    /**
     * 大小
     * @param value int
     */
    public void setSize(int value) {
        m_size = value;
    }

    public void setState(int value) {
        if (m_state != 0)
            m_state = value;
    }

    /**
     * 表名称
     * @param value String
     */
    public void setTableID(String value) {
        m_table = value;
    }

    /**
     * setTitle
     *
     * @param value String
     */
    public void setTitle(String value) {
        m_title = value;
    }

    /**
     * 类型
     * @param value int
     */
    public void setTypeField(int value) {
        m_typeField = value;
        // Changing the type overwrites the decimals: types 22 and 23 get 2, all others 0. Call
        // setDecimals after this if a different scale is needed.
        if (m_typeField == 22 || m_typeField == 23) {
            m_decimals = 2;
        }
        else {
            m_decimals = 0;
        }

    }

    public String toString() {
        return m_Name;
    }
}
