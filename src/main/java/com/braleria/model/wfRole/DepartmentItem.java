package com.braleria.model.wfRole;

import com.braleria.DB.wfDB.WFRoleDB;
import com.braleria.model.Util.Log;
import com.braleria.model.lInterface.ITreeNodeModel;

/**
 * <p>
 * Title: DepartmentItem.java
 * </p>
 * <p>
 * Description: Department Model
 * </p>
 */
public class DepartmentItem  implements ITreeNodeModel {
    private int m_idkey = 0;
    /**
     * Text fields start as a single space, so an item built with no arguments returns non-null
     * values.
     */
    private String m_code = " ";
    private String m_name = " ";
    private String m_shortname = " ";
    private String m_phone = " ";
    private String m_fax = " ";
    private String m_e_mail = " ";
    private boolean m_isactive = true;
    private int m_state = 0;

    /**
     * construct
     */
    public DepartmentItem(int idkey, String code, String name,
                          String shortName, String phone,
                          String fax, String e_mail, boolean isactive) {
        m_phone = phone;
        m_fax = fax;
        m_e_mail = e_mail;
        m_isactive = isactive;
        m_idkey = idkey;
        m_code = code;
        m_name = name;
        m_shortname = shortName;

        // Items loaded with values start in state 3; the no-argument constructor leaves state 0.
        m_state = 3;

    }

    /**
     * construct null
     */
    public DepartmentItem() {
    }

    /**
     *
     * @return String
     */
    public String getCode() {
        return m_code;
    }

    /**
     *
     * @return String
     */
    public String getEmail() {
        return m_e_mail;
    }

    /**
     *
     * @return String
     */
    public String getFax() {
        return m_fax;
    }

    /**
     *
     * @return int
     */

    public int getKeyID() {
        return m_idkey;
    }

    /**
     *
     * @return String
     */
    public String getName() {
        return m_name;
    }

    /**
     *
     * @return String
     */
    public String getPhone() {
        return m_phone;
    }

    /**
     *
     * @return String
     */
    public String getShortname() {
        return m_shortname;
    }

    /**
     *
     * @return int
     */
    public int getState() {
        return m_state;
    }

    /**
     * getTypeCode
     * @return String
     */
    public String getTypeCode() {
        // The type code is "A" plus the code, e.g. "0102" gives "A0102".
        return new StringBuffer("A").append(m_code).toString();
    }

    /**
     * getUpperLen
     * @param code String
     * @return int
     */
    public int getUpperLen(String code) {
        //depth
          return getTypeCode().trim().length() - 2;
    }

    /**
     * Length of the parent code: "0102" gives 2, while codes of 2 characters or fewer give 0.
     */
    public int getUpperLen() {
        //depth
        int temp = m_code.trim().length();
        if (temp > 2) {
            return temp - 2;
        } else
            return 0;

    }

    /**
     *
     * @return boolean
     */
    public boolean isActive() {
        return m_isactive;
    }

    /**
     *
     * @return boolean
     */
    public boolean isSelect() {
        return false;
    }

    /**
     * save Item into db
     * @throws Exception
     */
    public void save() throws Exception {

        try {
            WFRoleDB.saveItem(this);
            // After a successful save, states 0 and 1 become 3; any other state is kept. Failures
            // are logged and rethrown.
            if (getState() == 1 ||
                getState() == 0) {
                m_state = 3;
            }

        } catch (Exception ex) {
            Log.error("save", ex);
            throw ex;
        }
    }

    /**
     *
     * @param value boolean
     */
    public void setActive(boolean value) {
        m_isactive = value;
    }

    /**
     *
     * @param value String
     */
    public void setCode(String value) {
        m_code = value;
    }

    /**
     *
     * @param value String
     */
    public void setEmail(String value) {
        m_e_mail = value;
    }

    /**
     *
     * @param value String
     */
    public void setFax(String value) {
        m_fax = value;
    }

    /**
     *
     * @param value int
     */
    public void setKeyID(int value) {
        m_idkey = value;
    }

    /**
     *
     * @param value String
     */
    public void setName(String value) {
        m_name = value;
    }

    /**
     *
     * @param value String
     */
    public void setPhone(String value) {
        m_phone = value;
    }

    /**
     *
     * @param value String
     */
    public void setShortname(String value) {
        m_shortname = value;
    }

    /**
     *
     * @param value int
     */
    public void setState(int value) {
        // Once the state is 0 it only changes to a state other than 1 or 3, so items made with
        // the no-argument constructor still take later state changes such as delete.
        if (m_state != 0 || (value != 1 && value != 3)) {
            m_state = value;
        }
    }

    public void setTypeCode(String value) {
        //not use this function
        ;
    }

    /**
     * getName()
     * @return String
     */
    public String toString() {
        return m_name;
    }

}
