/*
 * Holds one link between two tables as plain strings: for each side a table name, an Asias value,
 * a title, a field and that field's title, plus the link type. There is no behaviour beyond
 * getters and setters, and the setters store any value given, null included.
 */
package com.braleria.model.baseModel;

public class TableLnkItem {
    private String m_lnkType;
    private String m_table1Asias;
    private String m_table1Filed;
    private String m_table1FiledTitle;
    private String m_table1Name;
    private String m_table1Title;
    private String m_table2Asias;
    private String m_table2Field;
    private String m_table2FiledTitle;
    private String m_table2Name;
    private String m_table2Title;

    /**
     * Every string starts empty, so the getters return "" rather than null until a setter is
     * called.
     */
    public TableLnkItem() {
        m_table1Name = "";
        m_table1Asias = "";
        m_table1Filed = "";
        m_table1FiledTitle = "";
        m_table1Title = "";
        m_table2Name = "";
        m_table2Asias = "";
        m_table2Title = "";
        m_table2Field = "";
        m_table2FiledTitle = "";
        // The default keeps a space before and after the keyword, while a value passed to
        // setLnkType is stored exactly as given.
        m_lnkType = " JOIN ";
    }

    public String getLnkType() {
        return m_lnkType;
    }

    public String getTable1Asias() {
        return m_table1Asias;
    }

    /**
     * The Field accessors read and write the members spelled Filed for table 1 and for both field
     * titles, one to one.
     */
    public String getTable1Field() {
        return m_table1Filed;
    }

    public String getTable1FieldTitle() {
        return m_table1FiledTitle;
    }

    public String getTable1Name() {
        return m_table1Name;
    }

    public String getTable1Title() {
        return m_table1Title;
    }

    public String getTable2Asias() {
        return m_table2Asias;
    }

    public String getTable2Field() {
        return m_table2Field;
    }

    public String getTable2FieldTitle() {
        return m_table2FiledTitle;
    }

    public String getTable2Name() {
        return m_table2Name;
    }

    public String getTable2Title() {
        return m_table2Title;
    }

    public void setLnkType(String value) {
        m_lnkType = value;
    }

    public void setTable1Asias(String value) {
        m_table1Asias = value;
    }

    public void setTable1Field(String value) {
        m_table1Filed = value;
    }

    public void setTable1FieldTitle(String value) {
        m_table1FiledTitle = value;
    }

    public void setTable1Name(String value) {
        m_table1Name = value;
    }

    public void setTable1Title(String value) {
        m_table1Title = value;
    }

    public void setTable2Asias(String value) {
        m_table2Asias = value;
    }

    public void setTable2Field(String value) {
        m_table2Field = value;
    }

    public void setTable2FieldTitle(String value) {
        m_table2FiledTitle = value;
    }

    public void setTable2Name(String value) {
        m_table2Name = value;
    }

    public void setTable2Title(String value) {
        m_table2Title = value;
    }
}
