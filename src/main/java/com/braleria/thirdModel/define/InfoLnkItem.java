/*
 * One link between a parameter type and an info value, with a checked flag that the user toggles.
 * save compares the flag with the link ID to decide whether InfoDB.saveLnkField must be called,
 * then settles the state code.
 */
package com.braleria.thirdModel.define;

import com.braleria.DB.thirdDB.InfoDB;
import com.braleria.DB.utilDB.SQLStatementException;

/**
 * 参数类型与信息项目的关联条目
 */
public class InfoLnkItem  {
  /**
   * 0 by default, 3 after the keyed constructor or a save that writes, 1 once a model edit touches
   * a row in state 3, 2 when save finds a stored link unchecked.
   */
  private int m_state = 0;
  private int m_idLnk = 0;
  private int m_idtypeKey = 0;
  private int m_idInfoValue = 0;
  private String m_Name = "";
  private String m_infoValue = "";
  private boolean m_exists = false;

    public InfoLnkItem(int idLnk,int idtypeKey,int idInfoValue,boolean exists,String Name,String infoValue) {
      m_state = 3;
      m_idtypeKey = idtypeKey;
      m_Name = Name;
      m_exists = exists;
      m_idInfoValue = idInfoValue;
      m_infoValue = infoValue;
      m_idLnk = idLnk;
    }

    public InfoLnkItem() {
    }

    public String getInfoValue()
    {
      return m_infoValue;
    }

    public int getInfoValueID()
    {
      return m_idInfoValue;
    }

    public int getLnkID()
    {
      return m_idLnk;
    }

    public String getName()
    {
      // A null or blank name comes back as a single space.
      if (m_Name == null || m_Name.trim().length() == 0) {
        return " ";
      }
      return m_Name;
    }

    public int getState()
    {
      return m_state;
    }

    public int getTypeKeyID()
    {
      return m_idtypeKey;
    }

    public boolean isExists()
    {
      return m_exists;
    }


/**
 * 保持模型
 *
 * @throws SQLStatementException
 */
    public void save() throws SQLStatementException {
      try {
        // Worked cases: link ID 5 unchecked gives state 2 and a write, and the state stays 2. Link
        // ID 0 checked gives state 0, a write, then 3. Link ID 5 checked in state 1 or 3, or ID 0
        // unchecked, gives no write, and a state of 1 becomes 3.
        if (getLnkID()>0)
        {
          if (!isExists())
            m_state = 2;
        }else
        {
          if (this.isExists())
            m_state = 0;
        }

        if (m_state == 2||m_state == 0)
        {
          InfoDB.saveLnkField(this);
        }

        if (m_state == 1 || m_state == 0)
        {
          m_state = 3;
        }
      }
      catch (SQLStatementException s) {
        // Rethrown unchanged; m_state may already have been set to 2 or 0 at that point.
        throw s;
      }
    }

    public void setExists(boolean value)
    {
      m_exists = value;
    }

    public void setInfoValue(String value)
    {
      m_infoValue = value;
    }

    public void setInfoValueID(int value)
    {
      m_idInfoValue = value;
    }

    public void setLnkID(int value)
    {
      m_idLnk  = value;
    }


    public void setName(String value)
    {
      m_Name = value;
    }

    public void setState(int value)
    {
      // While the state is 0, only 3 is accepted, so an edit cannot turn an unsaved link into an
      // edited one; save writes m_state directly and skips this check.
      if(m_state != 0 || value == 3)
        m_state = value;
    }

    public void setTypeKeyID(int value)
    {
      m_idtypeKey = value;
    }


}
