/*
 * Adds the work-item fields to the reminder data: the activity run, the user to remind, the
 * overdue action code with its reassign user, and the stop time with its timeout and action code.
 * activityRemin, activityOverTime and activityStopOverTime read these values, and the inherited
 * save persists reminder progress.
 */
package com.braleria.model.wfRun;

import java.util.Date;

public class WFTimeWorkItem
  extends WFTimeWF
{
  /**
   * The overdue action code that activityOverTime matches against the OVERTIME constants.
   */
  private int m_OverTimeID;
  private int m_activityRunID = 0;
  /**
   * Seconds after the stop time before the stop action fires.
   */
  private int m_lngStop = 0;
  /**
   * The target user when the overdue action is reassignment.
   */
  private String m_overTimeUser = "";
  /**
   * The stop action code: the STOPOVERTIME constants for complete, roll back or abort.
   */
  private int m_stopOverTimeID = 0;
  private Date m_stopTime = null;
  /**
   * The recipient of this item's reminders.
   */
  private String m_userName = " ";
  
  public WFTimeWorkItem(int idkey, Date planEndTime, String userName, Date remintime, int reminCount, int reminTypeID, int reminUnitID, int reminTime, int reminSetCount, int reminGrap, int lngStop, int stopOverTimeID, int OverTimeID, String overTimeUser, String message, int activityRunID, Date stopDateTime)
  {
    super(idkey, planEndTime, remintime, reminCount, reminTypeID, reminUnitID, reminTime, reminSetCount, reminGrap, message);
    this.m_stopTime = stopDateTime;
    this.m_overTimeUser = overTimeUser;
    this.m_activityRunID = activityRunID;
    this.m_userName = userName;
    this.m_lngStop = lngStop;
    this.m_stopOverTimeID = stopOverTimeID;
    this.m_OverTimeID = OverTimeID;
  }
  
  public int getActivityRunID()
  {
    return this.m_activityRunID;
  }
  
  public int getLngStop()
  {
    return this.m_lngStop;
  }
  
  public int getOverTimeID()
  {
    return this.m_OverTimeID;
  }
  
  public String getOverTimeUser()
  {
    return this.m_overTimeUser;
  }
  
  public int getStopOverTimeID()
  {
    return this.m_stopOverTimeID;
  }
  
  public Date getStopTime()
  {
    return this.m_stopTime;
  }
  
  public String getUserName()
  {
    return this.m_userName;
  }
  
  public void setActivityRunID(int value)
  {
    this.m_activityRunID = value;
  }
  
  public void setLngStop(int value)
  {
    this.m_lngStop = value;
  }
  
  public void setOverTimeID(int value)
  {
    this.m_OverTimeID = value;
  }
  
  public void setOverTimeUser(String value)
  {
    this.m_overTimeUser = value;
  }
  
  public void setStopOverTimeID(int value)
  {
    this.m_stopOverTimeID = value;
  }
  
  public void setStopTime(Date value)
  {
    this.m_stopTime = value;
  }
  
  public void setUserName(String value)
  {
    this.m_userName = value;
  }
}
