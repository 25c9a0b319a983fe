/*
 * Holds one process run's reminder settings and progress: planned end, lead time with its unit,
 * repeat gap, cap and count so far. WFTimeWorkItem extends it for work items. wfRemin and
 * activityRemin read these values, set the lead in minutes via setTime, advance the count and send
 * time, then call save, which writes the record through WFTimeDB on the caller's connection. A
 * null reminder time means none has been sent yet, so the first reminder is measured back from the
 * planned end.
 */
package com.braleria.model.wfRun;

import com.braleria.DB.wfDB.WFTimeDB;
import com.braleria.model.Util.Log;

import java.sql.Connection;
import java.util.Date;

public class WFTimeWF
{
  private int m_idkey = 0;
  private String m_message = "";
  private Date m_planEndTime = null;
  /**
   * Reminders sent so far. Sending stops once it reaches m_reminSetCount.
   */
  private int m_reminCount = 0;
  private Date m_reminDateTime = null;
  /**
   * Minutes between repeat reminders, measured from the last send time.
   */
  private int m_reminGrap = 0;
  private int m_reminSetCount = 0;
  /**
   * The reminder lead, in the unit named by m_reminUnitID.
   */
  private int m_reminTime = 0;
  private int m_reminTypeID = 0;
  private int m_reminUnitID = 0;
  private int m_state = 0;
  /**
   * The lead converted to minutes by the caller before each check.
   */
  private int m_time = 0;
  
  public WFTimeWF(int idkey, Date planEndTime, Date reminDatetime, int reminCount, int reminTypeID, int reminUnitID, int reminTime, int reminSetCount, int reminGrap, String message)
  {
    this.m_reminUnitID = reminUnitID;
    this.m_message = message;
    this.m_reminSetCount = reminSetCount;
    this.m_reminDateTime = reminDatetime;
    this.m_reminGrap = reminGrap;
    this.m_idkey = idkey;
    this.m_reminCount = reminCount;
    this.m_reminTypeID = reminTypeID;
    this.m_planEndTime = planEndTime;
    this.m_reminTime = reminTime;
    this.m_state = 3;
  }
  
  public int getKeyID()
  {
    return this.m_idkey;
  }
  
  public String getMessage()
  {
    return this.m_message;
  }
  
  public Date getPlanEndTime()
  {
    return this.m_planEndTime;
  }
  
  public int getReminCount()
  {
    return this.m_reminCount;
  }
  
  public Date getReminDateTime()
  {
    return this.m_reminDateTime;
  }
  
  public int getReminGrap()
  {
    return this.m_reminGrap;
  }
  
  public int getReminSetCount()
  {
    return this.m_reminSetCount;
  }
  
  public int getReminTime()
  {
    return this.m_reminTime;
  }
  
  public int getReminTypeID()
  {
    return this.m_reminTypeID;
  }
  
  public int getReminUnitID()
  {
    return this.m_reminUnitID;
  }
  
  public int getState()
  {
    return this.m_state;
  }
  
  public int getTime()
  {
    return this.m_time;
  }
  
  /**
   * Failures are logged and rethrown with the state unchanged. After a successful write, state 0
   * or 1 becomes 3 and any other state stays as it was.
   */
  public void save(Connection conn)
    throws Exception
  {
    try
    {
      WFTimeDB.save(conn, this);
      if ((getState() == 1) || (getState() == 0)) {
        this.m_state = 3;
      }
    }
    catch (Exception ex)
    {
      Log.error("save", ex);
      throw ex;
    }
  }
  
  public void setKeyID(int value)
  {
    this.m_idkey = value;
  }
  
  public void setMessage(String value)
  {
    this.m_message = value;
  }
  
  public void setPlanEndTime(Date value)
  {
    this.m_planEndTime = value;
  }
  
  public void setReminCount(int value)
  {
    this.m_reminCount = value;
  }
  
  public void setReminDateTime(Date value)
  {
    this.m_reminDateTime = value;
  }
  
  public void setReminGrap(int value)
  {
    this.m_reminGrap = value;
  }
  
  public void setReminSetCount(int value)
  {
    this.m_reminSetCount = value;
  }
  
  public void setReminTime(int value)
  {
    this.m_reminTime = value;
  }
  
  public void setReminTypeID(int value)
  {
    this.m_reminTypeID = value;
  }
  
  public void setReminUnitID(int value)
  {
    this.m_reminUnitID = value;
  }
  
  /**
   * While the state is 0 this call has no effect.
   */
  public void setState(int value)
  {
    if (this.m_state != 0) {
      this.m_state = value;
    }
  }
  
  public void setTime(int value)
  {
    this.m_time = value;
  }
}
