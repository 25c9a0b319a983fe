/*
 * Represents one organisation group (or a non-group item when isGroup is false) with its code,
 * memo, type, network address and a numeric edit state, and lazily builds the user collections
 * tied to it. getLnkUser creates the linked AUserGroupModel on first use, and getUser then walks
 * that model's rows to fill a per-group AUserModel for the current company. save writes through
 * UserDB only when the owning company equals the current company, clears a pending insert or
 * modify state, and hands this item back to the linked model.
 */
package com.braleria.model.organ;

import com.braleria.DB.otherDB.UserDB;
import com.braleria.DB.utilDB.SQLStatementException;

public class AGroupItem
{
    /**
     * Builds an item for a row that already exists, so the state ends at 3 with nothing pending;
     * the defaults set first are overwritten by the arguments.
     */
    public AGroupItem(int idKey, String name, String code, String Memo, int typeGroup, String netIP, boolean isGroup)
    {
        m_userModel = null; //保存该组的用户
        m_userModelAll = null; //保存所有用户
        m_lnkUserModel = null;
        m_idCompany = 0;
        m_isGroup = true; //表示如果该项目是组，则表示真
        m_curCompanyID = 0;

        m_idKey = idKey;
        m_netIP = netIP;
        m_name = name;
        m_code = code;
        m_Memo = Memo;
        m_TypeGroup = typeGroup;
        m_isGroup = isGroup;
        m_state = 3;
    }
    public AGroupItem()
    {
        m_userModel = null; //保存该组的用户
        m_userModelAll = null; //保存所有用户
        m_lnkUserModel = null;
        m_idCompany = 0;
        m_isGroup = true; //表示如果该项目是组，则表示真
        m_curCompanyID = 0;

        // A blank item starts in state 0, a pending insert; setState cannot move it out of 0, only
        // save can.
        m_state = 0;
    }
    protected void finalize() throws Throwable
    {
        m_userModel = null;
        m_userModelAll = null;
        m_lnkUserModel = null;

        super.finalize();
    }

    /**
     * Cached on first call and keyed by the owning company ID, whereas getUser uses the current
     * company ID.
     */
    public AUserModel getAllUser()
    {
        if (null == m_userModelAll)
        {
            m_userModelAll = new AUserModel(m_idCompany);
        }
        return m_userModelAll;
    }

    /**
     * A null, empty or whitespace-only code comes back as a single space, so callers never get
     * null; getMemo, getName and getNetIP do the same.
     */
    public String getCode()
    {
        if (null == m_code || m_code.trim().length() == 0)
            return " ";
        return m_code;
    }
    public int getCompanyID()
    {
        return m_idCompany;
    }
    public int getCurCompanyID()
    {
        return m_curCompanyID;
    }

    public int getKeyID()
    {
        return m_idKey;
    }
    public AUserGroupModel getLnkUser()
    {
        if (null == m_lnkUserModel)
        {
            // Created once from the key ID and name at the first call; renaming the group later
            // does not rebuild it.
            m_lnkUserModel = new AUserGroupModel(0, getKeyID(), "", getName(), 0, "", m_curCompanyID);
        }
        return m_lnkUserModel;
    }
    public String getMemo()
    {
        if (null == m_Memo || m_Memo.trim().length() == 0)
            return " ";
        return m_Memo;
    }
    public String getName()
    {
        if (null == m_name || m_name.trim().length() == 0)
            return " ";
        return m_name;
    }
    public String getNetIP()
    {
        if (null == m_netIP || m_netIP.trim().length() == 0)
            return " ";
        return m_netIP;
    }
    public int getState()
    {
        return m_state;
    }
    public int getTypeGroup()
    {
        return m_TypeGroup;
    }
    public AUserModel getUser()
    {
        if (null == m_userModel)
        {
            // Built only once; each row of the linked model passes its user ID to moveUser, so
            // three link rows make three calls.
            m_userModel = new AUserModel(m_curCompanyID);
            AUserGroupModel lnkUserModel = getLnkUser();
            int size = lnkUserModel.getRowCount();
            for (int i = 0; i < size; i++)
            {
                AUserGroup userGroup = lnkUserModel.getField(i);
                m_userModel.moveUser(userGroup.getUserID());
            }
        }

        return m_userModel;
    }

    public boolean isGroup()
    {
        return m_isGroup;
    }
    public void save() throws SQLStatementException
    {
        try
        {
            // Only groups owned by the current company are written; for others the state is still
            // reset below.
            if (getCompanyID() == m_curCompanyID)
            {
                UserDB.saveGroup(this);
            }
            // Insert (0) and modify (1) both become 3, while a delete state of 2 is kept.
            if (m_state == 1 || m_state == 0)
            {
                m_state = 3;
            }
            // Runs even when nothing was written, creating the linked model if needed.
            getLnkUser().setCurGroup(this); //将本组设置到关联的用户组里面
        }
        catch (SQLStatementException e)
        {
            throw e;
        }
    }
    public void setCode(String value)
    {
        m_code = value;
    }
    public void setCompanyID(int value)
    {
        m_idCompany = value;
    }
    public void setCurCompanyID(int value)
    {
        m_curCompanyID = value;
    }
    public void setGroup(boolean value)
    {
        m_isGroup = value;
    }

    public void setKeyID(int value)
    {
        m_idKey = value;
    }
    public void setMemo(String value)
    {
        m_Memo = value;
    }
    public void setName(String value)
    {
        m_name = value;
    }
    public void setNetIP(String value)
    {
        m_netIP = value;
    }
    public void setState(int value)
    {
        // Ignored while the state is 0, so setState(2) on a blank item leaves it at 0.
        if (m_state != 0)
            m_state = value;
    }
    public void setTypeGroup(int value)
    {
        m_TypeGroup = value;
    }
    private int m_idKey = 0;
    private String m_name = " ";
    private String m_code = " ";
    private String m_Memo = " ";
    private int m_TypeGroup = 0; //group type of user
    private String m_netIP = " ";
    private int m_state = 0; //0为插入,1为修改,2为删除,3表示无修改
    private AUserModel m_userModel; //保存该组的用户
    private AUserModel m_userModelAll; //保存所有用户
    private AUserGroupModel m_lnkUserModel;
    private int m_idCompany = 0;
    private boolean m_isGroup = true; //表示如果该项目是组，则表示真
    private int m_curCompanyID = 0;
}
