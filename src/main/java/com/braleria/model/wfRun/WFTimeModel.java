/*
 * Holds the items for one kind of timed job. The constructor picks a WFTimeDB loader by type code
 * and hands it this model, and the load methods wrap their arguments into WFTimeRun, WFTimeWF or
 * WFTimeWorkItem and append them. WFTimeFunction casts items by kind: ACTIVITY and ACTIVITY_STOP
 * as WFTimeWorkItem, PROCESSRUN as WFTimeWF and PROCESS as WFTimeRun, so each kind's list must
 * hold only the matching class.
 */
package com.braleria.model.wfRun;

import com.braleria.DB.wfDB.WFTimeDB;

import java.util.Date;
import java.util.Vector;

public class WFTimeModel
{
  public static final int ACTIVITY = 1;
  public static final int ACTIVITY_STOP = 2;
  public static final int PROCESS = 4;
  public static final int PROCESSRUN = 3;
  private Vector m_items = new Vector(2);
  private int m_type = 0;
  
  /**
   * A type code other than the four constants loads nothing and leaves the list empty.
   */
  public WFTimeModel(int value)
  {
    this.m_type = value;
    if (this.m_type == ACTIVITY) {
      WFTimeDB.loadWorkItemTime(this);
    } else if (this.m_type == ACTIVITY_STOP) {
      WFTimeDB.loadWorkItemStop(this);
    } else if (this.m_type == PROCESSRUN) {
      WFTimeDB.loadWorkFlowRun(this);
    } else if (this.m_type == PROCESS) {
      WFTimeDB.loadWorkFlowTime(this);
    }
  }
  
  /**
   * Returns the internal vector itself, so callers see and can change the model's items.
   */
  public Vector getItems()
  {
    return this.m_items;
  }
  
  public void loadWFRun(int idkey, int runTypeID, int lngDay, int lngHour, int lngMinute)
  {
    WFTimeRun item = new WFTimeRun(idkey, runTypeID, lngDay, lngHour, lngMinute);
    this.m_items.add(item);
  }
  
  public void loadWFTime(int idProcessRun, Date planEndTime, Date remintime, int reminCount, int reminTypeID, int reminUnitID, int reminTime, int reminSetCount, int reminGrap, String message)
  {
    WFTimeWF item = new WFTimeWF(idProcessRun, planEndTime, remintime, reminCount, reminTypeID, reminUnitID, reminTime, reminSetCount, reminGrap, message);
    this.m_items.add(item);
  }
  
  public void loadWorkItem(int idkey, Date planEndTime, String userName, Date remintime, int reminCount, int reminTypeID, int reminUnitID, int reminTime, int reminSetCount, int reminGrap, int lngStop, int stopOverTimeID, int OverTimeID, String overTimeUser, String message, int activityRunID, Date stopDateTime)
  {
    WFTimeWorkItem item = new WFTimeWorkItem(idkey, planEndTime, userName, remintime, reminCount, reminTypeID, reminUnitID, reminTime, reminSetCount, reminGrap, lngStop, stopOverTimeID, OverTimeID, overTimeUser, message, activityRunID, stopDateTime);
    this.m_items.add(item);
  }
}
