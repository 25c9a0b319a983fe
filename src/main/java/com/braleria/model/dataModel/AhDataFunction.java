/*
 * Holds one system function entry: key, data type index, function text, name, title and help text.
 * Only the help text can change, and saveHelp writes it back through TableDB.
 */
package com.braleria.model.dataModel;

import com.braleria.DB.extend.TableDB;

public class AhDataFunction {

    private int m_idkey = 0;
    private int m_typeData = 0;
    private String m_strFunction = "";
    private String m_strName = "";
    private String m_strTitle = "";
    private String m_strHelp = "";

    public AhDataFunction(int idkey, int typeData, String strFunction,
                          String strName, String title, String strHelp) {
        m_idkey = idkey;
        m_typeData = typeData;
        m_strFunction = strFunction;
         m_strName = strName;
         m_strTitle = title;
        m_strHelp = strHelp;
    }

    public String getFunction() {
        return m_strFunction;
    }

    public String getHelp() {
        return m_strHelp;
    }

    public int getKeyID() {
        return m_idkey;
    }

    public String getNameTitle() {
        // Name and title are joined with no separator; for example "SUM" and "合计" give "SUM合计".
        return new StringBuffer(m_strName).append(m_strTitle).toString();
    }

    public int getTypeData() {
        return m_typeData;
    }

    public void saveHelp() {
        TableDB.saveFunctionHelp(this);
    }

    public void setHelp(String value) {
        m_strHelp = value;
    }

    /**
     * Lists and combo boxes show the joined name and title.
     */
    public String toString() {
        return getNameTitle();
    }

}
