/*
 * Holds one pending workflow start: the requesting user, creation time, bill name and record key,
 * condition, connection name, and the bill, system and process IDs. The constructor copies these
 * in and then walks the content string piece by piece. The content itself is not kept in a field.
 */
package com.braleria.model.wfRun;

import java.util.Date;

public class WFRunItem
{
  private Date   m_createTime = null;
  private String m_userName = null;
  private String m_billName = "";
  private int    m_billKey = 0;
  private String m_condition = " ";

  private String m_connName = "";
  private int    m_idBill = 0;
  private int    m_idSystem = 0;
  private int    m_idProcess = 0;

  public WFRunItem(String user, Date createTime, String billName,
                   int idBill,int idSystem, int billkey,
                   String cond, String content, String connName,int processID)
  {
    m_idSystem = idSystem;
    setProcessID(processID);
    m_connName = connName;
    m_billName = billName;
    m_createTime = createTime;
    m_billKey = billkey;
    m_condition = cond;
    m_idBill = idBill;
    m_userName = user;

    explainContent(content);

  }
  // content holds fields separated by "###"
  protected void explainContent(String content)
  {
    if(content!=null&&content.trim().length()!=0)
    {
      content=content.trim();
      String spliteStr="###";
      while(content.indexOf(spliteStr)>0)
      {
        int endIndex=content.indexOf(spliteStr);
        String temp = content.substring(0,endIndex);
        content=content.substring(endIndex+spliteStr.length());
        explainField(temp);
      }
      explainField(content);
    }
  }
  
  private void explainField(String temp)
  {
    if(temp.startsWith("fileName="))
    {
    }
    else if(temp.startsWith("createor="))
    {
    }
  }
  
  public int getBillID()
  {
    return m_idBill;
  }

  public int getBillKey()
  {
    return m_billKey;
  }

  public String getBillName()
  {
    return m_billName;
  }

  public String getCondition()
  {
    return m_condition;
  }

  public String getConnName()
  {
    return m_connName;
  }

  public String getContent()
  {
    StringBuffer content = new StringBuffer();
    String spliteStr="###";
    return content.toString();
  }

  public Date getCreateTime()
  {
    return m_createTime;
  }

  public int getProcessID()
  {
    return m_idProcess;
  }

  public int getSystemID()
  {
    return m_idSystem;
  }

  public String getUser()
  {
    return m_userName;
  }

  public void setBillID(int value)
  {
    m_idBill = value;
  }

  public void setBillKey(int value)
  {
    m_billKey = value;
  }

  public void setBillName(String value)
  {
    m_billName = value;
  }

  public void setCondition(String value)
  {
    m_condition = value;
  }

  public void setCreateTime(Date value)
  {
    m_createTime = value;
  }

  public void setProcessID(int value)
  {
    m_idProcess = value;
  }

  public void setSystemID(int value)
  {
    m_idSystem = value;
  }

  public void setUser(String value)
  {
    m_userName = value;
  }

}
