/*
 * Plain mutable pair of a numeric ID and a name, defaulting to 0 and an empty string, with
 * matching getters and setters.
 */
package com.braleria.netModel.clientModel;

/**
 * <p>Description: ²»ÊÇÄ£Ê½ÀàµÄÓÃ»§×ÔÒÑÓÐµÄ·Ö×é</p>
 */

public class MyGroup {
  public MyGroup() {
  }

  private int m_ID = 0;
  private String m_Name = "";

  public int getID()
  {
    return this.m_ID;
  }
  public String getName()
  {
    return this.m_Name;
  }

  public void setID(int value)
  {
    this.m_ID = value;
  }
  public void setName(String value)
  {
    this.m_Name = value;
  }
}
