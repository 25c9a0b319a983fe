/*
 * Holds one link between a user and a group, with the owning company, its name and the current
 * company, plus a numeric edit state handled like AGroupItem's. save passes the record to
 * UserDB.saveUserGroup and, once written, turns a pending insert or modify into the unchanged
 * state 3.
 */
package com.braleria.model.organ;

import com.braleria.DB.otherDB.UserDB;
import com.braleria.DB.utilDB.SQLStatementException;

//Users or Group to Group
public class AUserGroup
{
    /**
     * Used for links already stored, hence state 3; the resets before the assignments are
     * overwritten at once.
     */
    public AUserGroup(int idKey, String UserName, String GroupName, int idUser, int idGroup
                      , int idCompany, String companyName, int curCompanyID)
    {
        m_idCompany = 0;
        m_companyName = "";
        m_curCompanyID = 0;

        m_curCompanyID = curCompanyID;
        m_idCompany = idCompany;
        m_companyName = companyName;
        m_idKey = idKey;
        m_UserName = UserName;
        m_GroupName = GroupName;
        m_idUser = idUser;
        m_idGroup = idGroup;
        m_state = 3;
    }
    /**
     * A blank link keeps state 0, the pending insert state.
     */
    public AUserGroup()
    {
        m_idCompany = 0;
        m_companyName = "";
        m_curCompanyID = 0;

    }
    public int getCompanyID()
    {
        return m_idCompany;
    }
    public String getCompanyName()
    {
        return m_companyName;
    }
    public int getCurCompanyID()
    {
        return m_curCompanyID;
    }
    public int getGroupID()
    {
        return m_idGroup;
    }
    public String getGroupName()
    {
        return m_GroupName;
    }
    public int getKeyID()
    {
        return m_idKey;
    }
    public int getState()
    {
        return m_state;
    }
    public int getUserID()
    {
        return m_idUser;
    }

    public String getUserName()
    {
        return m_UserName;
    }

    public void save() throws SQLStatementException
    {
        try
        {
            UserDB.saveUserGroup(this);
            // Reached only if the write did not throw, so a failed save keeps the pending state
            // for a retry; state 2 is left unchanged.
            if (m_state == 1 || m_state == 0)
            {
                setState(3);
            }
        }
        catch (SQLStatementException e)
        {
            throw e;
        }

    }
    public void setCompanyID(int value)
    {
        m_idCompany = value;
    }
    public void setCompanyName(String value)
    {
        m_companyName = value;
    }
    public void setCurCompanyID(int value)
    {
        m_curCompanyID = value;
    }

    public void setGroupID(int value)
    {
        m_idGroup = value;
    }
    public void setGroupName(String value)
    {
        m_GroupName = value;
    }
    public void setKeyID(int value)
    {
        m_idKey = value;
    }
    /**
     * Sets any value without checks, unlike AGroupItem.setState, which refuses to leave state 0.
     */
    public void setState(int value)
    {
        m_state = value;
    }
    public void setUserID(int value)
    {
        m_idUser = value;
    }

    public void setUserName(String value)
    {
        m_UserName = value;
    }
    private int m_idKey = 0;
    private String m_UserName = " ";
    private String m_GroupName = " ";
    private int m_idUser = 0;
    private int m_idGroup = 0;
    private int m_state = 0;
    private int m_idCompany = 0;
    private String m_companyName = "";
    private int m_curCompanyID = 0;
}
