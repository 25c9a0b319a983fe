/*
 * Holds one group assignment as a plain mutable bean: a numeric group ID, a group name and a QQNo
 * string, all read and written through accessors.
 */
package com.braleria.netModel.clientModel;

/**
 * <p>Description: ¿Í»§ÓÃ»§×Ô¼ºµÄºÃÓÑ·Ö×é</p>
 */

public class MGroupUser {
  private int m_groupID = 0;
  private String m_GroupName = "";
  private String m_QQNo = "";

  public MGroupUser() {
  }
  /**
   * Stores the three values as given; the no-argument constructor instead leaves the ID at 0 and
   * both strings empty.
   */
  public MGroupUser(int groupID,String groupName,String QQNo)
  {
    m_groupID = groupID;
    m_QQNo = QQNo;
    m_GroupName = groupName;
  }

  public int getGroupID()
  {
    return this.m_groupID;
  }
  public String getGroupName()
  {
    return this.m_GroupName;
  }
  public String getQQNo()
  {
    return this.m_QQNo;
  }

  public void setGroupID(int value)
  {
    this.m_groupID = value;
  }
  public void setGroupName(String value)
  {
    this.m_GroupName = value;
  }
  public void setQQNo(String value)
  {
    this.m_QQNo = value;
  }

}
