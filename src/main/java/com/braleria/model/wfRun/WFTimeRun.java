/*
 * Holds one process definition's start schedule. The run type picks a daily, weekly or month-based
 * period, and the day, hour and minute values form the offset that wfStart adds to the period
 * start.
 */
package com.braleria.model.wfRun;

public class WFTimeRun
{
  private int m_idkey = 0;
  private int m_lngDay = 0;
  private int m_lngHour = 0;
  private int m_lngMinute = 0;
  private int m_runTypeID = 0;
  /**
   * The state code starts at 3 from the constructor. setState only changes it while it is
   * non-zero.
   */
  protected int m_state = 0;
  
  public WFTimeRun(int idkey, int runTypeID, int lngDay, int lngHour, int lngMinute)
  {
    this.m_lngHour = lngHour;
    this.m_idkey = idkey;
    this.m_runTypeID = runTypeID;
    this.m_lngDay = lngDay;
    this.m_lngMinute = lngMinute;
    this.m_state = 3;
  }
  
  public int getKeyID()
  {
    return this.m_idkey;
  }
  
  public int getLngDay()
  {
    return this.m_lngDay;
  }
  
  public int getLngHour()
  {
    return this.m_lngHour;
  }
  
  public int getLngMinute()
  {
    return this.m_lngMinute;
  }
  
  public int getRunTypeID()
  {
    return this.m_runTypeID;
  }
  
  public int getState()
  {
    return this.m_state;
  }
  
  public void setKeyID(int value)
  {
    this.m_idkey = value;
  }
  
  public void setLngDay(int value)
  {
    this.m_lngDay = value;
  }
  
  public void setLngHour(int value)
  {
    this.m_lngHour = value;
  }
  
  public void setLngMinute(int value)
  {
    this.m_lngMinute = value;
  }
  
  public void setRunTypeID(int value)
  {
    this.m_runTypeID = value;
  }
  
  public void setState(int value)
  {
    if (this.m_state != 0) {
      this.m_state = value;
    }
  }
}
