/*
 * Runs one pass of the timed workflow jobs on a single pooled connection with auto-commit off.
 * Work-item reminders and overdue actions (complete, roll back, reassign or abort) run first, then
 * stop-timeout actions, process-run reminders and scheduled process starts, then
 * WFRunModel.runProcess, and finally one commit. The ACTIVITY model is loaded once in runTimeWF
 * and shared by activityRemin and activityOverTime, so both see the same item list. Every reminder
 * goes through remin, which picks mail, SMS or an internal message by the reminder type code. Any
 * exception in any step rolls the whole pass back.
 */
package com.braleria.model.wfRun;

import com.braleria.DB.DBConnect;
import com.braleria.DB.thirdDB.SmsDB;
import com.braleria.DB.wfDB.WFProcessDefDB;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.SystemEnv;
import com.braleria.model.mainModel.AhSystemInit;
import com.braleria.model.organ.AUserItem;
import com.braleria.model.wfModel.WFConstanst;
import com.braleria.thirdModel.mail.MailItem;
import com.braleria.thirdModel.mail.zxMessageItem;

import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class WFTimeFunction
{
  /**
   * Acts only on items whose planned end is already past. It does nothing for OVERTIME_IGOR,
   * auto-completes, rolls back, reassigns to the overtime user or aborts the activity run. A code
   * matching no branch also does nothing.
   */
  private static void activityOverTime(WFTimeModel model, Connection conn, AUserItem userItem)
    throws Exception
  {
    Vector items = model.getItems();
    int size = items.size();
    for (int i = 0; i < size; i++)
    {
      WFTimeWorkItem item = (WFTimeWorkItem)items.get(i);
      // The comparison is strict, so an item whose end equals the current millisecond is not yet
      // overdue. A null planned end throws here, and runTimeWF then rolls back the whole pass.
      if (item.getPlanEndTime().getTime() < new Date().getTime())
      {
        int overTime = item.getOverTimeID();
        if (overTime != WFConstanst.OVERTIME_IGOR)
        {
          WFworkItem workitem;
          WFInstance wfModel;
          WFActivityRunItem curActivityRun;
          if (overTime == WFConstanst.OVERTIME_AUTO)
          {
            // The work item is loaded first because its process run and activity run ids are
            // needed to build the instance and activity run for the end call.
            workitem = new WFworkItem(item.getKeyID());
            workitem.setMemo("超时自动完成");
            wfModel = new WFInstance(workitem.getProcesssRunID());
            curActivityRun = new WFActivityRunItem(workitem.getActivityRunID());
            // The activity run is linked to its instance before RunEndWorkItem ends the item with
            // result code 0.
            curActivityRun.setMyWf(wfModel);
            WFRunFunction.RunEndWorkItem(0, wfModel, curActivityRun, item.getKeyID(), null, null, null, userItem, conn);
          }
          else if (overTime == WFConstanst.OVERTIME_BACK)
          {
            curActivityRun = new WFActivityRunItem(item.getActivityRunID());
            // A start activity cannot be rolled back, so the item is skipped and the run goes on.
            if (curActivityRun.getCurActivity().getTypeActivitID() == WFConstanst.ACTIVITY_START) {
              continue;
            }
            WFRunFunction.RunRollback(curActivityRun, item.getKeyID(), conn, "超时自动回退", false);
          }
          else if (overTime == WFConstanst.OVERTIME_CHANGE)
          {
            // The item is reassigned to the overtime user stored on the timed item. It is not the
            // item's current user.
            String userName = item.getOverTimeUser();
            workitem = new WFworkItem(item.getKeyID());
            workitem.setMemo("超时自动改派");
            workitem.saveAssign(conn, userName, "超时自动");
          }
          else if (overTime == WFConstanst.OVERTIME_STOP)
          {
            // This aborts the whole activity run, not just this one work item.
            WFActivityRunItem abortActivityRun = new WFActivityRunItem(item.getActivityRunID());
            abortActivityRun.setMemo("超时自动终止");
            abortActivityRun.saveAbort(conn, "超时自动");
          }
        }
      }
    }
  }
  
  /**
   * Converts the reminder lead to minutes and finds when the next reminder is due. When it is due
   * and fewer than reminSetCount reminders have gone out, it sends one to the item's user and
   * saves the new count. Example: unit hour, reminTime 2 gives time 120, so with a planned end of
   * 10:00 the first reminder is due at 08:00. With reminGrap 30 and a last send at 08:05, the next
   * is due at 08:35.
   */
  private static void activityRemin(WFTimeModel model, Connection conn)
    throws Exception
  {
    Vector items = model.getItems();
    int size = items.size();
    for (int i = 0; i < size; i++)
    {
      WFTimeWorkItem item = (WFTimeWorkItem)items.get(i);
      int time = 0;
      if (item.getReminUnitID() == WFConstanst.TIME_DAY) {
        // 1440 minutes per day, 60 per hour. Any unit code other than day or hour is taken as
        // minutes already.
        time = item.getReminTime() * 1440;
      } else if (item.getReminUnitID() == WFConstanst.TIME_HOUR) {
        time = item.getReminTime() * 60;
      } else {
        time = item.getReminTime();
      }
      item.setTime(time);
      Date date;
      int lenTime;
      // The first reminder falls time minutes before the planned end. Later ones fall reminGrap
      // minutes after the last send. lenTime is in seconds.
      if (item.getReminDateTime() == null)
      {
        date = item.getPlanEndTime();
        lenTime = -time * 60;
      }
      else
      {
        date = item.getReminDateTime();
        lenTime = item.getReminGrap() * 60;
      }
      // The 1000L makes the seconds-to-milliseconds step long arithmetic. The due instant is
      // inclusive, so a reminder due exactly now is sent.
      Date temp = new Date(date.getTime() + lenTime * 1000L);
      // A reminSetCount of 0 or less means no reminder is ever sent.
      if ((temp.getTime() <= new Date().getTime()) && (item.getReminCount() < item.getReminSetCount()))
      {
        Date now = new Date();
        // The count and send time are updated before the text is built, so the first message
        // reports count 1. The next gap is measured from this send time.
        item.setReminCount(item.getReminCount() + 1);
        item.setReminDateTime(now);
        String message = item.getMessage();
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String strTime = dataFormat.format(item.getPlanEndTime());
        message = new StringBuffer().append("工作任务【").append(message).append("】要求完成时间是【").append(strTime).append("】完成,现在是第").append(item.getReminCount()).append("提醒").toString();
        // Work-item reminders go to the item's own user with source type -1, no process run id (0)
        // and the item's activity run id.
        remin(item.getReminTypeID(), item.getUserName(), message, conn, "工作任务提示", "工作任务提示", -1, 0, item.getActivityRunID());
        // Saving the new count and time is what stops the same reminder firing again next pass. If
        // remin throws, this save is skipped and the pass rolls back.
        item.save(conn);
        dataFormat = null;
      }
    }
  }
  
  /**
   * Handles work items whose stop time plus lngStop seconds has passed. The codes differ from
   * activityOverTime: 0 complete, 1 roll back, 2 abort, others ignored.
   */
  private static void activityStopOverTime(Connection conn, AUserItem userItem)
    throws Exception
  {
    // Loads its own ACTIVITY_STOP model rather than the shared one, so it handles the stopped
    // items that WFTimeDB.loadWorkItemStop returns.
    WFTimeModel model = new WFTimeModel(WFTimeModel.ACTIVITY_STOP);
    Vector items = model.getItems();
    int size = items.size();
    for (int i = 0; i < size; i++)
    {
      WFTimeWorkItem item = (WFTimeWorkItem)items.get(i);
      // lngStop is in seconds. Example: stopped at 09:00 with lngStop 3600, the action fires on
      // the first pass at or after 10:00.
      Date temp = new Date(item.getStopTime().getTime() + item.getLngStop() * 1000L);
      if (temp.getTime() <= new Date().getTime())
      {
        int wayid = item.getStopOverTimeID();
        if (wayid == WFConstanst.STOPOVERTIME_BACK)
        {
          WFActivityRunItem curActivityRun = new WFActivityRunItem(item.getActivityRunID());
          // As above, a start activity is skipped.
          if (curActivityRun.getCurActivity().getTypeActivitID() == WFConstanst.ACTIVITY_START) {
            continue;
          }
          WFworkItem workitem = new WFworkItem(item.getKeyID());
          workitem.setMemo("超时自动回退");
          WFActivityRunItem m_acitem = new WFActivityRunItem(item.getActivityRunID());
          WFRunFunction.RunRollback(m_acitem, item.getKeyID(), conn, "超时自动回退", false);
        }
        else if (wayid == WFConstanst.STOPOVERTIME_AUTO)
        {
          WFworkItem workitem = new WFworkItem(item.getKeyID());
          workitem.setMemo("超时自动完成");
          WFInstance wfModel = new WFInstance(workitem.getProcesssRunID());
          WFActivityRunItem curActivityRun = new WFActivityRunItem(workitem.getActivityRunID());
          WFRunFunction.RunEndWorkItem(0, wfModel, curActivityRun, item.getKeyID(), null, null, null, userItem, conn);
        }
        else if (wayid == WFConstanst.STOPOVERTIME_STOP)
        {
          WFActivityRunItem curActivityRun = new WFActivityRunItem(item.getActivityRunID());
          curActivityRun.setMemo("超时自动终止");
          curActivityRun.saveAbort(conn, "超时自动");
        }
      }
    }
  }
  
  /**
   * Sends one reminder by channel: mail to the user's stored address, an SMS row for the user's
   * mobile via SmsDB, or an internal message. A type code matching none of these sends nothing.
   * The type value becomes the SMS type and the message source id, and the two run ids tie the
   * reminder back to its process or activity run.
   */
  private static void remin(int reminType, String userName, String message, Connection conn, String memo, String title, int type, int idProcessRun, int idActivityRun)
  {
    if (reminType == WFConstanst.REMIN_MAIL)
    {
      AUserItem userItem = new AUserItem(userName);
      // The sender address and password come from the system-wide settings, not from the user
      // being reminded.
      String fromAdds = AhSystemInit.getMy(null).getCompanyMail();
      String mailPWD = AhSystemInit.getMy(null).getCompanyMailPWD();
      // The mail path takes no conn argument, unlike the SMS and message paths, which write
      // through the pass's connection.
      MailItem mailitem = new MailItem(0, userItem.getEmail(), title, message, "", fromAdds, mailPWD, 0, 0, 0, 0, 0, "", 0);
      mailitem.setWorkFlowRunID(idProcessRun);
      mailitem.setActivityRunID(idActivityRun);
      mailitem.exeAction();
    }
    else if (reminType == WFConstanst.REMIN_mobile)
    {
      AUserItem userItem = new AUserItem(userName);
      SmsDB.saveNewItem(userItem.getKeyID(), userItem.getMobile(), message, memo, 0, 0, 0, 0, 0, 0, "", 0, "", title, type, idProcessRun, idActivityRun, conn);
    }
    else if (reminType == WFConstanst.REMIN_MESSAGE)
    {
      zxMessageItem messageItem = new zxMessageItem();
      messageItem.setToUser(userName);
      messageItem.setContext(message);
      messageItem.setTitle(title);
      messageItem.setMemo(memo);
      messageItem.setSourceID(String.valueOf(type));
      messageItem.setFromUser("工作流提示");
      messageItem.setWorkFlowRunID(idProcessRun);
      messageItem.setActivityRunID(idActivityRun);
      messageItem.save(conn);
    }
  }
  
  /**
   * This is the entry point for one timer pass. Reminders run before the overdue actions, so an
   * item that is both due for a reminder and overdue gets its reminder in the same pass before it
   * is completed, rolled back, reassigned or aborted.
   */
  public static void runTimeWF()
  {
    WFTimeModel model = new WFTimeModel(WFTimeModel.ACTIVITY);
    AUserItem userItem = SystemEnv.getUserItem();
    Connection conn = DBConnect.getConn();
    try
    {
      // With auto-commit off, every step's writes commit together at the end. An exception in any
      // step is logged and undoes them all, including reminder counts already saved. A failure in
      // the rollback itself is ignored.
      conn.setAutoCommit(false);
      activityRemin(model, conn);
      activityOverTime(model, conn, userItem);
      activityStopOverTime(conn, userItem);
      wfRemin(conn);
      wfStart(conn, userItem);
      runWfStart();
      conn.commit();
    }
    catch (Exception ex)
    {
      Log.error("save", ex);
      try
      {
        conn.rollback();
      }
      catch (Exception ex2) {}
    }
    finally
    {
      try
      {
        // Auto-commit is restored before the connection goes back to the pool, and the connection
        // is freed whether the pass succeeded or failed.
        conn.setAutoCommit(true);
      }
      catch (Exception ex) {}
      DBConnect.getConnObject().freeConnection(conn);
    }
  }
  
  /**
   * Starts process runs through WFRunModel. No connection is passed in, unlike the other steps.
   */
  private static void runWfStart()
    throws Exception
  {
    WFRunModel model = new WFRunModel();
    model.runProcess();
  }
  
  /**
   * Uses the same due-time rules as activityRemin, but for process runs. The recipients are the
   * users WFProcessDefDB.loadUser returns for the run's key, and each gets the same text with
   * source type -2, the process run id and activity run id 0.
   */
  private static void wfRemin(Connection conn)
    throws Exception
  {
    WFTimeModel model = new WFTimeModel(WFTimeModel.PROCESSRUN);
    Vector items = model.getItems();
    int size = items.size();
    for (int i = 0; i < size; i++)
    {
      WFTimeWF item = (WFTimeWF)items.get(i);
      int time = 0;
      if (item.getReminUnitID() == WFConstanst.TIME_DAY) {
        time = item.getReminTime() * 1440;
      } else if (item.getReminUnitID() == WFConstanst.TIME_HOUR) {
        time = item.getReminTime() * 60;
      } else {
        time = item.getReminTime();
      }
      item.setTime(time);
      Date date;
      int lenTime;
      if (item.getReminDateTime() == null)
      {
        date = item.getPlanEndTime();
        lenTime = -time * 60;
      }
      else
      {
        date = item.getReminDateTime();
        lenTime = item.getReminGrap() * 60;
      }
      Date temp = new Date(date.getTime() + lenTime * 1000L);
      if ((temp.getTime() <= new Date().getTime()) && (item.getReminCount() < item.getReminSetCount()))
      {
        Date now = new Date();
        item.setReminCount(item.getReminCount() + 1);
        item.setReminDateTime(now);
        Vector users = WFProcessDefDB.loadUser(item.getKeyID());
        String message = item.getMessage();
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String strTime = dataFormat.format(item.getPlanEndTime());
        message = new StringBuffer().append("工作流程【").append(message).append("】要求完成时间是【").append(strTime).append("】完成,现在是第").append(item.getReminCount()).append("提醒").toString();
        // With no users, nothing is sent, yet the count and send time still advance and are saved.
        int count = users.size();
        for (int j = 0; j < count; j++)
        {
          String userName = users.get(j).toString();
          remin(item.getReminTypeID(), userName, message, conn, "工作流程提示", "工作流程提示", -2, item.getKeyID(), 0);
        }
        dataFormat = null;
        item.save(conn);
      }
    }
  }
  
  /**
   * For each scheduled process, the offset from the start of the day, week or month opens a window
   * from start+offset to start+2×offset, and a new process is created when now falls inside it.
   * Example: daily with lngHour 8 gives a window of 08:00 to 16:00. An offset of 0 gives an empty
   * window, so nothing starts. Nothing here records a start, so every pass inside the window calls
   * createWF.
   */
  private static void wfStart(Connection conn, AUserItem userItem)
    throws Exception
  {
    WFTimeModel model = new WFTimeModel(WFTimeModel.PROCESS);
    Vector items = model.getItems();
    int size = items.size();
    for (int i = 0; i < size; i++)
    {
      WFTimeRun item = (WFTimeRun)items.get(i);
      int wayid = item.getRunTypeID();
      // offset from the start of the day, week or month in milliseconds
      long time = 0;
      // The long literals keep the millisecond products in long range.
      time = item.getLngMinute() * 60000L;
      time += item.getLngHour() * 3600000L;
      time += item.getLngDay() * 86400000L;
      Date startDate = null;
      Date endDate = null;
      if (wayid == WFConstanst.TIMERUN_DAY)
      {
        Date temp = DateUtil.getDayBegin(new Date());
        startDate = new Date(temp.getTime() + time);
        endDate = new Date(temp.getTime() + 2 * time);
      }
      else if (wayid == WFConstanst.TIMERUN_WEEK)
      {
        Date temp = DateUtil.getWeekBegin(new Date());
        startDate = new Date(temp.getTime() + time);
        endDate = new Date(temp.getTime() + 2 * time);
      }
      else if (wayid == WFConstanst.TIMERUN_MINU)
      {
        // This branch measures from the first day of the month.
        Date temp = DateUtil.getMonthBegin(new Date());
        startDate = new Date(temp.getTime() + time);
        endDate = new Date(temp.getTime() + 2 * time);
      }
      Date nown = new Date();
      // A run type matching none of the three branches leaves startDate null, and this comparison
      // then throws, rolling back the pass.
      if ((nown.getTime() >= startDate.getTime()) && (nown.getTime() < endDate.getTime())) {
        WFRunFunction.createWF(item.getKeyID(), 0, false, conn, 0, 0, userItem, null);
      }
    }
  }
}
