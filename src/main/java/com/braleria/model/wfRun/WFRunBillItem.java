/*
 * Holds one bill definition: its name, connection name, and bill, system and process IDs.
 * WFRunModel collects these and searches them by bill name and connection name to resolve each
 * pending start.
 */
package com.braleria.model.wfRun;

public class WFRunBillItem
{
  private String m_billName = "";
  private int    m_idBill = 0;
  private int    m_idSystem = 0;
  private int    m_idProcess = 0;
  /**
   * WFRunModel.getBill calls equalsIgnoreCase on this value, so items it searches need a non-null
   * connection name.
   */
  private String m_connName = null;

  public WFRunBillItem(String connName, String billName, int idBill, int idSystem,int idProcess)
  {
    m_idSystem = idSystem;
    m_billName = billName;
    m_idBill = idBill;
    m_connName = connName;
    setProcessID(idProcess);
  }
  public int getBillID()
  {
    return m_idBill;
  }

  public String getBillName()
  {
    return m_billName;
  }

  public String getConnName()
  {
    return m_connName;
  }

  public int getProcessID()
  {
    return m_idProcess;
  }

  public int getSystemID()
  {
    return m_idSystem;
  }

  public void setBillID(int value)
  {
    m_idBill = value;
  }

  public void setBillName(String value)
  {
    m_billName = value;
  }

  public void setConnName(String value)
  {
    m_connName = value;
  }

  public void setProcessID(int value)
  {
    m_idProcess = value;
  }

  public void setSystemID(int value)
  {
    m_idSystem = value;
  }

}
