/*
 * Static JDBC helpers read and write the run-time tables of a workflow engine: process runs in
 * aw_process, activity runs in aw_activity, work items in aw_workitem, messages in aw_message, and
 * the links between activity runs in aw_activity_join. Each query method takes a connection from
 * DBConnect.getConn() and builds its SQL mostly by appending ints. It either returns a scalar or
 * Vector, or passes each row's columns to an init or load method on a model object; SQLExceptions
 * are logged and a default is returned. The save methods choose by model.getState(): 0 inserts
 * with a key from DataUtil.getSystemKeyNextNo and then calls setKeyID, 1 updates by key, and 2
 * deletes. They use the caller's Connection, so several writes can share one, and call
 * DBConnect.getConn() only when it is null. Every method hands its statement and result set to
 * DBUtil.closeRS in a finally block.
 */
package com.braleria.DB.wfDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.Log;
import com.braleria.model.wfRun.WFActivityFrom;
import com.braleria.model.wfRun.WFActivityRunItem;
import com.braleria.model.wfRun.WFInstance;
import com.braleria.model.wfRun.WFMessageItem;
import com.braleria.model.wfRun.WFworkItem;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Vector;

/**
 * Holds no fields and all its methods are static, so callers use them through the class name
 * without creating an instance.
 */
public class WFRunDB
{

  public WFRunDB()
  {
  }

  /**
   * Returns the activityRunID of the first row matching both the process run and the activity
   * definition. It returns 0 when no row matches or the query fails. With no ORDER BY, if the
   * activity ran several times in the run, the row picked is whichever the database yields first.
   */
  public static int getActivityRunID(int idActivityID, int idProcessRun)
  {
    String strSQL = (new StringBuffer("select activityRunID from aw_activity ")).append(" where processRunID=").append(idProcessRun).append(" and activityID=").append(idActivityID).toString();
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    Connection conn = DBConnect.getConn();
    int value;
    try
    {
      // The loop's condition runs the query and moves to the first row, and the body returns at
      // once, so it acts as an if. The finally block still runs before the value reaches the
      // caller.
      for(pstmt = conn.prepareStatement(strSQL); (rs = pstmt.executeQuery()).next();)
      {
        value = rs.getInt(1);
        return value;
      }

    }
    catch(SQLException sqle)
    {
      Log.error("loadProcessRuns", sqle);
    }
    finally
    {
      strSQL = null;
      DBUtil.closeRS(pstmt, rs, true);
    }
    return 0;
  }

  /**
   * The subquery collects the run IDs of activity idActivity inside parent run idprocessRun. The
   * outer query finds a child process whose PARENTACTID is one of those runs and whose parent is
   * idprocessRun. Example: activity 5 ran as run 77 in parent run 10, and a child row has
   * IDPROCESS_PARENT=10 and PARENTACTID=77, so that child's IDPROCESSRUN is returned. Returns 0
   * when none matches.
   */
  public static int getFromActivityIDSubWFID(int idprocessRun, int idActivity)
  {
    String strSQL = (new StringBuffer(" select a.IDPROCESSRUN from AW_PROCESS a")).append(" where a.PARENTACTID in (select ACTIVITYRUNID from aw_activity where ACTIVITYID=").append(idActivity).append("   and PROCESSRUNID=").append(idprocessRun).append(")").append(" and a.IDPROCESS_PARENT>0 and a.PARENTACTID>0 and a.IDPROCESS_PARENT=").append(idprocessRun).toString();
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    Connection conn = DBConnect.getConn();
    int subProcessRunID;
    try
    {
      for(pstmt = conn.prepareStatement(strSQL); (rs = pstmt.executeQuery()).next();)
      {
        subProcessRunID = rs.getInt(1);
        return subProcessRunID;
      }

    }
    catch(SQLException sqle)
    {
      Log.error("getFileID", sqle);
    }
    finally
    {
      strSQL = null;
      DBUtil.closeRS(pstmt, rs, true);
    }
    return 0;
  }

  /**
   * Returns ACTIVITYID values, not work item IDs. They belong to the other active, non-rolled-back
   * activity runs in state 2 of the same process run whose definition has a transfer leading to
   * toID. There is one element per matching run and transfer row, so an ID can repeat. On
   * SQLException the Vector keeps whatever rows were read before the failure.
   */
  public static Vector getMuitWorkItemIDs(int fromID, int toID, int activityRunID)
  {
    // The only placeholder is bound to activityRunID and finds the process run. The run itself is
    // excluded from the result by the != test.
    StringBuffer strSQL = (new StringBuffer("select a.ACTIVITYID from aw_activity a")).append(" join aw_def_transfer b on a.ACTIVITYID=b.ACTIVITYID").append(" and a.rollbackflag='N' and a.ISACTIVE='Y' and a.CURRENTSTATEID=2").append(" and b.NEXTACTIVITYID=").append(toID).append(" and a.ACTIVITYRUNID!=").append(activityRunID).append(" and a.PROCESSRUNID=(select PROCESSRUNID from aw_activity where ACTIVITYRUNID=?)");
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    Connection conn = DBConnect.getConn();
    // The initial capacity of 2 is only a hint, and the Vector grows as rows are added.
    Vector works = new Vector(2);
    try
    {
      pstmt = conn.prepareStatement(strSQL.toString());
      pstmt.setInt(1, activityRunID);
      for(rs = pstmt.executeQuery(); rs.next();)
      {
        int value = rs.getInt(1);
        works.add(new Integer(value));
      }

    }
    catch(SQLException sqle)
    {
      Log.error("loadProcessRuns", sqle);
    }
    finally
    {
      strSQL = null;
      DBUtil.closeRS(pstmt, rs, true);
    }
    return works;
  }

  /**
   * Unlike getFromActivityIDSubWFID, this matches PARENTACTID directly against an activity run ID.
   * Because of the >0 tests, passing 0 or a negative idprocessRun or idActivityRun matches no row
   * and returns 0.
   */
  public static int getSubWFID(int idprocessRun, int idActivityRun)
  {
    String strSQL = (new StringBuffer(" select a.IDPROCESSRUN from AW_PROCESS a")).append(" where a.IDPROCESS_PARENT>0 and a.PARENTACTID>0 and a.IDPROCESS_PARENT=").append(idprocessRun).append(" and a.PARENTACTID=").append(idActivityRun).toString();
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    Connection conn = DBConnect.getConn();
    int subProcessRunID;
    try
    {
      for(pstmt = conn.prepareStatement(strSQL); (rs = pstmt.executeQuery()).next();)
      {
        subProcessRunID = rs.getInt(1);
        return subProcessRunID;
      }

    }
    catch(SQLException sqle)
    {
      Log.error("getFileID", sqle);
    }
    finally
    {
      strSQL = null;
      DBUtil.closeRS(pstmt, rs, true);
    }
    return 0;
  }

  /**
   * Returns "" when no user row exists or the query fails. If the name column is SQL NULL,
   * rs.getString yields null and that null is returned.
   */
  public static String getUserName(int iduser)
  {
    String strSQL = (new StringBuffer("select name from v_ar_user where ar_user_id=")).append(iduser).toString();
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    Connection conn = DBConnect.getConn();
    String name;
    try
    {
      for(pstmt = conn.prepareStatement(strSQL); (rs = pstmt.executeQuery()).next();)
      {
        name = rs.getString(1);
        return name;
      }

    }
    catch(SQLException sqle)
    {
      Log.error("getUserName", sqle);
    }
    finally
    {
      strSQL = null;
      DBUtil.closeRS(pstmt, rs, true);
    }
    return "";
  }

  /**
   * The IN subquery matches the run itself and its direct child runs only, so grandchild runs are
   * not searched. Only work items in state 2 of activities with TYPEACTIVITID=1 that belong to
   * userName count. userName is bound as a parameter, and the first matching IDWORKITEM is
   * returned, or 0 when none matches.
   */
  public static int getWorkItemID(int processRunID, String userName)
  {
    String strSQL = (new StringBuffer("select a.IDWORKITEM from aw_workitem a ")).append(" join v_aw_activity b on a.ACTIVITY_RUN_ID=b.ACTIVITYRUNID").append(" where b.PROCESSRUNID in").append(" (select IDPROCESSRUN from aw_process where IDPROCESSRUN=").append(processRunID).append("     or IDPROCESS_PARENT=").append(processRunID).append(")").append(" and b.TYPEACTIVITID=1 and a.CURRENTSTATEID=2 and a.USERNAME=?").toString();
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    Connection conn = DBConnect.getConn();
    int idWorkItem = 0;
    try
    {
      pstmt = conn.prepareStatement(strSQL);
      pstmt.setString(1, userName);
      rs = pstmt.executeQuery();
      if(rs.next())
        idWorkItem = rs.getInt(1);
    }
    catch(SQLException sqle)
    {
      Log.error("getWorkItemID", sqle);
    }
    finally
    {
      strSQL = null;
      DBUtil.closeRS(pstmt, rs, true);
    }
    return idWorkItem;
  }

  /**
   * max() always returns one row, and it holds SQL NULL when no work item in a state other than 4
   * exists. getInt turns that NULL into 0, so 0 means both "none" and "query failed".
   */
  public static int getWorkItemID(int idkey)
  {
    String strSQL = (new StringBuffer("select max(idworkitem) from aw_workitem")).append(" where CURRENTSTATEID!=4 and activity_run_id=").append(idkey).toString();
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    Connection conn = DBConnect.getConn();
    int value;
    try
    {
      for(pstmt = conn.prepareStatement(strSQL); (rs = pstmt.executeQuery()).next();)
      {
        value = rs.getInt(1);
        return value;
      }

    }
    catch(SQLException sqle)
    {
      Log.error("loadProcessRuns", sqle);
    }
    finally
    {
      strSQL = null;
      DBUtil.closeRS(pstmt, rs, true);
    }
    return 0;
  }

  /**
   * With isOld false, work items in state 4 are left out; with true, every work item of the
   * activity run is returned. Example: item 11 in state 2 and item 12 in state 4 give [11] for
   * false and [11, 12] for true, in whatever order the database returns them.
   */
  public static Vector getWorkItemIDs(int idkey, boolean isOld)
  {
    StringBuffer strSQL = (new StringBuffer("select idworkitem from aw_workitem")).append(" where activity_run_id=").append(idkey);
    if(!isOld)
      strSQL.append(" and CURRENTSTATEID!=4 ");
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    Connection conn = DBConnect.getConn();
    Vector works = new Vector(2);
    try
    {
      pstmt = conn.prepareStatement(strSQL.toString());
      for(rs = pstmt.executeQuery(); rs.next();)
      {
        int value = rs.getInt(1);
        works.add(new Integer(value));
      }

    }
    catch(SQLException sqle)
    {
      Log.error("loadProcessRuns", sqle);
    }
    finally
    {
      strSQL = null;
      DBUtil.closeRS(pstmt, rs, true);
    }
    return works;
  }

  /**
   * Fills item from the v_aw_message row with item.getKeyID(). If no row exists, initModule is not
   * called and item keeps its prior values.
   */
  public static void initMessage(WFMessageItem item)
  {
    String strSQL = (new StringBuffer(" select IDFILE,BILLKEYVALUE,IDBILLPLUS,IDSYSTEMPLUS")).append("  from v_aw_message where IDMESSAGE=").append(item.getKeyID()).toString();
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    Connection conn = DBConnect.getConn();
    try
    {
      pstmt = conn.prepareStatement(strSQL);
      rs = pstmt.executeQuery();
      if(rs.next())
      {
        int idFile = rs.getInt(1);
        int billKeyValue = rs.getInt(2);
        int billID = rs.getInt(3);
        int systemID = rs.getInt(4);
        // The arguments are reordered from the select list: BILLKEYVALUE, read second, goes last
        // in initModule.
        item.initModule(idFile, billID, systemID, billKeyValue);
      }

    }
    catch(SQLException sqle)
    {
      Log.error("initMessage", sqle);
    }
    finally
    {
      strSQL = null;
      DBUtil.closeRS(pstmt, rs, true);
    }
  }

  /**
   * The given workItemID is excluded, so the caller's own item does not block completion. Example:
   * items 1, 2 and 3 with 2 and 3 in state 2 and workItemID 2 leave count 1, so the result is
   * false.
   */
  public static boolean isCompleteAll(int runID, int workItemID)
  {
    String strSQL = (new StringBuffer("select count(*) as lngcount from aw_workitem ")).append("where CURRENTSTATEID=2 and ACTIVITY_RUN_ID=").append(runID).append(" and IDWORKITEM!=").append(workItemID).toString();
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    Connection conn = DBConnect.getConn();
    // Starts as true; an SQLException reports the run as not complete.
    boolean bolEnd = true;
    try
    {
      pstmt = conn.prepareStatement(strSQL);
      rs = pstmt.executeQuery();
      if(rs.next())
      {
        int count = rs.getInt(1);
        if(count > 0)
          bolEnd = false;
      }
    }
    catch(SQLException sqle)
    {
      Log.error("loadProcessRuns", sqle);
      bolEnd = false;
    }
    finally
    {
      strSQL = null;
      DBUtil.closeRS(pstmt, rs, true);
    }
    return bolEnd;
  }

  /**
   * The caller's own item is excluded and is treated as the one still to finish, hence num - 1.
   * Example: num 3 with two other items in state 4 gives 2 >= 2, so the result is true. Any num of
   * 1 or less gives true whenever the query succeeds; a failure gives false.
   */
  public static boolean isCompleteNum(int num, int runID, int workItemID)
  {
    String strSQL = (new StringBuffer("select count(*) as lngcount from aw_workitem ")).append("where CURRENTSTATEID=4 and ACTIVITY_RUN_ID=").append(runID).append(" and IDWORKITEM!=").append(workItemID).toString();
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    Connection conn = DBConnect.getConn();
    boolean bolEnd = false;
    try
    {
      pstmt = conn.prepareStatement(strSQL);
      rs = pstmt.executeQuery();
      if(rs.next())
      {
        int count = rs.getInt(1);
        if(count >= num - 1)
          bolEnd = true;
      }
    }
    catch(SQLException sqle)
    {
      Log.error("loadProcessRuns", sqle);
    }
    finally
    {
      strSQL = null;
      DBUtil.closeRS(pstmt, rs, true);
    }
    return bolEnd;
  }

  public static boolean isCompleteRate(int rate, int runID, int workItemID)
  {
    String strSQL = (new StringBuffer("select count(*) as lngcount from aw_workitem ")).append("where CURRENTSTATEID=4 and ACTIVITY_RUN_ID=").append(runID).append(" and IDWORKITEM!=").append(workItemID).toString();
    // This total is not filtered by workItemID, so the caller's item is counted when it is in
    // state 2 or 4.
    String strSQL2 = (new StringBuffer("select count(*) as lngcount from aw_workitem ")).append("where CURRENTSTATEID in (2,4) and ACTIVITY_RUN_ID=").append(runID).toString();
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    Connection conn = DBConnect.getConn();
    boolean bolEnd = false;
    try
    {
      pstmt = conn.prepareStatement(strSQL);
      rs = pstmt.executeQuery();
      // finished work items, the current one included
      int endCount = 1;
      if(rs.next())
        endCount += rs.getInt(1);
      // The first result set and statement are closed here because the variables are reused for
      // the second query, and the finally block only sees the second pair.
      rs.close();
      pstmt.close();
      pstmt = conn.prepareStatement(strSQL2);
      rs = pstmt.executeQuery();
      int totalCount = 1;
      if(rs.next())
        totalCount = rs.getInt(1);
      // Integer division truncates. Example: three finished items, the caller included, out of a
      // total of 5 give 300 / 5 = 60, which is true for any rate up to 60. Seven of nine give 700
      // / 9 = 77.
      if(endCount * 100 / totalCount >= rate)
        bolEnd = true;
    }
    catch(SQLException sqle)
    {
      Log.error("loadProcessRuns", sqle);
    }
    finally
    {
      strSQL = null;
      strSQL2 = null;
      DBUtil.closeRS(pstmt, rs, true);
    }
    return bolEnd;
  }

  /**
   * The subquery finds the source activities of transfers that lead into the activity of
   * toActivityRunID. The outer query counts the transfers from those sources into that activity,
   * and only while that run is in state 2. More than one gives false; zero or one, a run that is
   * not in state 2, or an SQLException gives true. The SQL is also printed to standard output
   * before it runs.
   */
  public static boolean isEndBack(int toActivityRunID)
  {
    String strSQL = (new StringBuffer("select count(a.NEXTACTIVITYID)")).append(" from AW_DEF_TRANSFER a join aw_activity b on a.NEXTACTIVITYID=b.ACTIVITYID").append("  and b.CURRENTSTATEID=2  and b.ACTIVITYRUNID=").append(toActivityRunID).append(" where  a.ACTIVITYID in ").append(" (select b.ACTIVITYID from aw_activity e join AW_DEF_TRANSFER b on e.ACTIVITYID=b.NEXTACTIVITYID").append(" where e.ACTIVITYRUNID=").append(toActivityRunID).append(")").toString();
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    Connection conn = DBConnect.getConn();
    boolean isEnd = true;
    try
    {
      pstmt = conn.prepareStatement(strSQL);
      System.out.println(strSQL);
      rs = pstmt.executeQuery();
      if(rs.next())
      {
        int count = rs.getInt(1);
        if(count > 1)
          isEnd = false;
      }
    }
    catch(SQLException sqle)
    {
      Log.error("isEndBack", sqle);
    }
    finally
    {
      strSQL = null;
      DBUtil.closeRS(pstmt, rs, true);
    }
    return isEnd;
  }

  /**
   * For each source activity definition linked through aw_activity_join to runs of idactivity in
   * this process run, only the highest fromactivityrunid is kept. Only source runs that are active
   * and not rolled back count. Example: source activity 7 that fed it as runs 40 and 55 yields one
   * call with 55 and 7. Each call passes model.getKeyID() as the target run.
   */
  public static void loadActivityFroms(WFActivityRunItem model, int idactivity, int idProcessRun, boolean isEnd)
  {
    String strSQL = (new StringBuffer("select max(a.fromactivityrunid),d.activityID")).append(" from aw_activity_join a").append(" join aw_activity c on a.ACTIVITYRUNID=c.ACTIVITYRUNID ").append(" join aw_activity d on a.fromactivityrunid=d.ACTIVITYRUNID and d.ROLLBACKFLAG='N' and d.isActive='Y'").append(" where c.ACTIVITYID=").append(idactivity).append(" and c.PROCESSRUNID=").append(idProcessRun).append(" group by d.activityID ").toString();
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    Connection conn = DBConnect.getConn();
    try
    {
      pstmt = conn.prepareStatement(strSQL);
      rs = pstmt.executeQuery();
      while(rs.next()) 
      {
        int fromRunID = rs.getInt(1);
        int fromID = rs.getInt(2);
        model.loadActivityFrom(model.getKeyID(), fromRunID, fromID);
      }
    }
    catch(SQLException sqle)
    {
      Log.error("loadProcessRuns", sqle);
    }
    finally
    {
      strSQL = null;
      DBUtil.closeRS(pstmt, rs, true);
    }
  }

  /**
   * Loads every active activity run of the process run into model, one loadActivityRunItem call
   * per row. Rows are taken in descending start time, so the newest start comes first. limitTime
   * and the activity type come from the definition table.
   */
  public static void loadActivityRuns(WFInstance model, int idProcessRun)
  {
    String strSQL = (new StringBuffer("select a.activityrunid,a.activityid,a.name")).append(",a.currentstateid,a.islimitTime,a.planEndTime,a.createtime").append(",a.starttime,a.endtime,a.processrunid,a.rollbackflag,b.limitTime").append(",a.isEnd,b.TYPEACTIVITID,a.isActive,a.content").append(" from aw_activity a join aw_def_activity b on a.activityid=b.activityid").append(" where a.ISACTIVE='Y' and a.processRunID=").append(idProcessRun).append(" order by a.starttime desc").toString();
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    Connection conn = DBConnect.getConn();
    try
    {
      pstmt = conn.prepareStatement(strSQL);
      for(rs = pstmt.executeQuery(); rs.next();)
      {
        int idkey = rs.getInt(1);
        int activityID = rs.getInt(2);
        String name = rs.getString(3);
        int currentstateid = rs.getInt(4);
        boolean isLimitTime = DBUtil.getBoolean(rs.getString(5));
        Date planEndTime = null;
        // The timestamp's milliseconds are wrapped in java.sql.Date. The null check keeps a SQL
        // NULL as a null Date instead of failing on getTime().
        if(null != rs.getTimestamp(6))
          planEndTime = new Date(rs.getTimestamp(6).getTime());
        // Like the other timestamps here, createtime is read with a null check.
        Date createtime = null;
        if(null != rs.getTimestamp(7))
          createtime = new Date(rs.getTimestamp(7).getTime());
        Date starttime = null;
        if(null != rs.getTimestamp(8))
          starttime = new Date(rs.getTimestamp(8).getTime());
        Date endtime = null;
        if(null != rs.getTimestamp(9))
          endtime = new Date(rs.getTimestamp(9).getTime());
        // The parameter is overwritten with column 10, which equals the argument because of the
        // WHERE clause.
        idProcessRun = rs.getInt(10);
        boolean isRollback = DBUtil.getBoolean(rs.getString(11));
        int limitTime = rs.getInt(12);
        boolean isEnd = DBUtil.getBoolean(rs.getString(13));
        int typeActivityID = rs.getInt(14);
        boolean isActive = DBUtil.getBoolean(rs.getString(15));
        String content = rs.getString(16);
        model.loadActivityRunItem(idkey, activityID, name, currentstateid, isLimitTime, planEndTime, idProcessRun, isRollback, createtime, starttime, endtime, limitTime, isEnd, typeActivityID, isActive, content);
      }

    }
    catch(SQLException sqle)
    {
      Log.error("loadProcessRuns", sqle);
    }
    finally
    {
      strSQL = null;
      DBUtil.closeRS(pstmt, rs, true);
    }
  }

  /**
   * Reads the definition of activityID and left joins a run of it in this process run that is not
   * in state 4 and not rolled back. Without such a run, idkey comes back as 0 and isEnd from 'N'.
   * initModel is called once for each resulting row.
   */
  public static void loadActivityRuns(WFActivityRunItem model, int idProcessRun, int activityID)
  {
    // MinDBUtil.getIsNull(-1) supplies the name of the function that is applied to (column,
    // default) to replace NULLs from the left join.
    String strSQL = (new StringBuffer("select a.activityid,a.islimitTime,a.limitTime")).append(",a.TYPEACTIVITID,a.idsystemPlus,a.idBillPlus ").append(",").append(MinDBUtil.getIsNull(-1)).append("(b.ACTIVITYRUNID,0),").append(MinDBUtil.getIsNull(-1)).append("(b.isEnd,'N') ").append(" from aw_def_activity a").append(" left join aw_activity b on a.ACTIVITYID=b.ACTIVITYID  and b.CURRENTSTATEID!=4 ").append(" and b.ROLLBACKFLAG='N' and b.PROCESSRUNID=").append(idProcessRun).append(" where a.activityid=").append(activityID).toString();
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    Connection conn = DBConnect.getConn();
    try
    {
      pstmt = conn.prepareStatement(strSQL);
      for(rs = pstmt.executeQuery(); rs.next();)
      {
        activityID = rs.getInt(1);
        boolean isLimitTime = DBUtil.getBoolean(rs.getString(2));
        int limitTime = rs.getInt(3);
        int typeActivityID = rs.getInt(4);
        int idsystemPlus = rs.getInt(5);
        int idBillPlus = rs.getInt(6);
        int idkey = rs.getInt(7);
        boolean isEnd = DBUtil.getBoolean(rs.getString(8));
        model.initModel(activityID, isLimitTime, idProcessRun, limitTime, typeActivityID, idsystemPlus, idBillPlus, idkey, isEnd);
      }

    }
    catch(SQLException sqle)
    {
      Log.error("loadActivityRuns", sqle);
    }
    finally
    {
      strSQL = null;
      DBUtil.closeRS(pstmt, rs, true);
    }
  }

  /**
   * Loads one activity run by its key, joined to its definition for limitTime, the type and the
   * multi-work and abort flags. If the key does not exist, initModel is not called.
   */
  public static void loadActivityRuns(WFActivityRunItem model, int idkey)
  {
    String strSQL = (new StringBuffer("select a.activityrunid,a.activityid,a.name")).append(",a.currentstateid,a.islimitTime,a.planEndTime,a.createtime").append(",a.starttime,a.endtime,a.processrunid,a.rollbackflag,b.limitTime").append(",a.isEnd,b.TYPEACTIVITID,a.isActive,b.ISMUITWORK,b.ISABORT,a.content").append(" from aw_activity a join aw_def_activity b on a.activityid=b.activityid  ").append(" where a.activityrunid=").append(idkey).toString();
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    Connection conn = DBConnect.getConn();
    try
    {
      pstmt = conn.prepareStatement(strSQL);
      for(rs = pstmt.executeQuery(); rs.next();)
      {
        idkey = rs.getInt(1);
        int activityID = rs.getInt(2);
        String name = rs.getString(3);
        int currentstateid = rs.getInt(4);
        boolean isLimitTime = DBUtil.getBoolean(rs.getString(5));
        Date planEndTime = null;
        if(null != rs.getTimestamp(6))
          planEndTime = new Date(rs.getTimestamp(6).getTime());
        Date createtime = null;
        if(null != rs.getTimestamp(7))
          createtime = new Date(rs.getTimestamp(7).getTime());
        Date starttime = null;
        if(null != rs.getTimestamp(8))
          starttime = new Date(rs.getTimestamp(8).getTime());
        Date endtime = null;
        if(null != rs.getTimestamp(9))
          endtime = new Date(rs.getTimestamp(9).getTime());
        int idProcessRun = rs.getInt(10);
        boolean isRollback = DBUtil.getBoolean(rs.getString(11));
        int limitTime = rs.getInt(12);
        boolean isEnd = DBUtil.getBoolean(rs.getString(13));
        int typeActivityID = rs.getInt(14);
        boolean isActive = DBUtil.getBoolean(rs.getString(15));
        // the abort flag only applies to multi-work-item activities
        boolean isAbort = false;
        // ISMUITWORK is compared case-insensitively to "Y"; otherwise isAbort stays false whatever
        // ISABORT holds.
        if(rs.getString(16).equalsIgnoreCase("Y"))
          isAbort = DBUtil.getBoolean(rs.getString(17));
        String content = rs.getString(18);
        model.initModel(idkey, activityID, name, currentstateid, isLimitTime, planEndTime, idProcessRun, isRollback, createtime, starttime, endtime, limitTime, isEnd, typeActivityID, isAbort, isActive, content);
      }

    }
    catch(SQLException sqle)
    {
      Log.error("loadProcessRuns", sqle);
    }
    finally
    {
      strSQL = null;
      DBUtil.closeRS(pstmt, rs, true);
    }
  }

  /**
   * Reads the definition of model.getProcessID() and passes six of its values to initItem. If no
   * definition row exists, model is left unchanged.
   */
  public static void loadProcess(WFInstance model)
  {
    String strSQL = (new StringBuffer("select systemid,billid,runNameExpress")).append(" ,isHaveFile,ISROLEDEPARTMENT,ISCONTINUTE ").append(" from aw_def_process ").append(" where idProcess=").append(model.getProcessID()).toString();
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    Connection conn = DBConnect.getConn();
    try
    {
      pstmt = conn.prepareStatement(strSQL);
      rs = pstmt.executeQuery();
      if(rs.next())
      {
        int idsystem = rs.getInt(1);
        int idbill = rs.getInt(2);
        String nameExpress = rs.getString(3);
        boolean isHaveFile = DBUtil.getBoolean(rs.getString(4));
        boolean isDepartmentFilter = DBUtil.getBoolean(rs.getString(5));
        boolean isContinue = DBUtil.getBoolean(rs.getString(6));
        model.initItem(idsystem, idbill, nameExpress, isHaveFile, isDepartmentFilter, isContinue);
      }

    }
    catch(SQLException sqle)
    {
      Log.error("loadProcessRuns", sqle);
    }
    finally
    {
      strSQL = null;
      DBUtil.closeRS(pstmt, rs, true);
    }
  }

  /**
   * Loads the run with model.getKeyID() joined to its process definition and passes 22 values to
   * initItem in one call per row.
   */
  public static void loadProcessRuns(WFInstance model)
  {
    // The correlated subquery in column 22 counts the definition's activities with IDBILLPLUS>0.
    // Any count above zero sets isHaveBill.
    String strSQL = (new StringBuffer("select a.idProcessRun,a.name,a.idProcess")).append(",a.creator,a.idDepartment,a.currentstateid,a.isLimitTime").append(",a.planEndTime,a.createtime,a.starttime,a.endtime,a.parentactid").append(",b.systemid,b.billid,a.idkeyValue,b.runNameExpress,b.isHaveFile").append(",b.ISROLEDEPARTMENT,a.IDPROCESS_PARENT,a.billCondition,a.content").append(",(select count(*) from aw_def_activity c where c.idProcess=b.idProcess and c.IDBILLPLUS>0) ").append(" from aw_process a join aw_def_process b on a.idProcess=b.idProcess ").append(" where a.idProcessRun=").append(model.getKeyID()).toString();
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    Connection conn = DBConnect.getConn();
    try
    {
      pstmt = conn.prepareStatement(strSQL);
      for(rs = pstmt.executeQuery(); rs.next();)
      {
        int idkey = rs.getInt(1);
        String name = rs.getString(2);
        int idProcess = rs.getInt(3);
        String creator = rs.getString(4);
        int departmentID = rs.getInt(5);
        int currentstateid = rs.getInt(6);
        boolean isLimitTime = DBUtil.getBoolean(rs.getString(7));
        Date planEndTime = null;
        if(null != rs.getTimestamp(8))
          planEndTime = new Date(rs.getTimestamp(8).getTime());
        Date createtime = null;
        if(null != rs.getTimestamp(9))
          createtime = new Date(rs.getTimestamp(9).getTime());
        Date starttime = null;
        if(null != rs.getTimestamp(10))
          starttime = new Date(rs.getTimestamp(10).getTime());
        Date endtime = null;
        if(null != rs.getTimestamp(11))
          endtime = new Date(rs.getTimestamp(11).getTime());
        int parentactid = rs.getInt(12);
        int idsystem = rs.getInt(13);
        int idbill = rs.getInt(14);
        int billKeyValue = rs.getInt(15);
        String nameExpress = rs.getString(16);
        boolean isHaveFile = DBUtil.getBoolean(rs.getString(17));
        boolean isDepartmentFilter = DBUtil.getBoolean(rs.getString(18));
        int parent_id = rs.getInt(19);
        String billCondition = rs.getString(20);
        boolean isHaveBill = false;
        String content = rs.getString(21);
        int count = rs.getInt(22);
        if(count > 0)
          isHaveBill = true;
        model.initItem(idkey, name, idProcess, departmentID, currentstateid, parentactid, creator, isLimitTime, planEndTime, createtime, starttime, endtime, idsystem, idbill, billKeyValue, nameExpress, isHaveFile, isDepartmentFilter, isHaveBill, parent_id, billCondition, content);
      }

    }
    catch(SQLException sqle)
    {
      Log.error("loadProcessRuns", sqle);
    }
    finally
    {
      strSQL = null;
      DBUtil.closeRS(pstmt, rs, true);
    }
  }

  /**
   * Loads one work item together with its activity run's process run ID and the definition's time
   * limit and time unit. The limit is converted before initModel receives it.
   */
  public static void loadWorkModel(WFworkItem model, int idkey)
  {
    String strSQL = (new StringBuffer("select idworkitem,activity_run_id,username")).append(",a.currentstateid,a.starttime,a.endtime,processRunID,c.limittime").append(",a.memo,a.content,a.islimittime,a.planendtime,c.timeunitid").append(" from aw_workitem a join aw_activity b on a.activity_run_id=b.activityRunID").append(" join aw_def_activity c on b.activityid=c.activityid").append(" where idworkitem=").append(idkey).toString();
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    Connection conn = DBConnect.getConn();
    try
    {
      pstmt = conn.prepareStatement(strSQL);
      for(rs = pstmt.executeQuery(); rs.next();)
      {
        idkey = rs.getInt(1);
        int activityRunID = rs.getInt(2);
        String userName = rs.getString(3);
        int currentstateid = rs.getInt(4);
        Date starttime = null;
        if(null != rs.getTimestamp(5))
          starttime = new Date(rs.getTimestamp(5).getTime());
        Date endtime = null;
        if(null != rs.getTimestamp(6))
          endtime = new Date(rs.getTimestamp(6).getTime());
        int idProcessRun = rs.getInt(7);
        int limittime = rs.getInt(8);
        // Unit 0 multiplies by 1440 and unit 1 by 60, the minutes in a day and in an hour; other
        // units are left as stored. Example: limittime 2 with unit 0 becomes 2880.
        if(rs.getInt(13) == 0)
          limittime *= 1440;
        else
        if(rs.getInt(13) == 1)
          limittime *= 60;
        String memo = rs.getString(9);
        String content = rs.getString(10);
        model.initModel(idkey, activityRunID, currentstateid, userName, starttime, endtime, idProcessRun, limittime, memo, content);
        // These setters run after initModel. A NULL plan end time skips setPlanEndTime, so model
        // keeps whatever it already held.
        model.setLimit(DBUtil.getBoolean(rs.getString(11)));
        if(null != rs.getTimestamp(12))
          model.setPlanEndTime(new Date(rs.getTimestamp(12).getTime()));
      }

    }
    catch(SQLException sqle)
    {
      Log.error("loadProcessRuns", sqle);
    }
    finally
    {
      strSQL = null;
      DBUtil.closeRS(pstmt, rs, true);
    }
  }

  /**
   * Finds the first work item of this process run whose MEMO equals the fixed literal and passes
   * its ID and activity run ID to initRepValue. If none is found, model is not touched.
   */
  public static void refProcess(WFInstance model)
  {
    String strSQL = (new StringBuffer("select a.IDWORKITEM,b.ACTIVITYRUNID")).append(" from aw_workitem a join aw_activity b on a.ACTIVITY_RUN_ID=b.ACTIVITYRUNID ").append(" and a.MEMO='\u7CFB\u7EDF\u7ED3\u675F' and b.PROCESSRUNID=").append(model.getKeyID()).toString();
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    Connection conn = DBConnect.getConn();
    try
    {
      pstmt = conn.prepareStatement(strSQL);
      rs = pstmt.executeQuery();
      if(rs.next())
      {
        int idWorkItem = rs.getInt(1);
        int idActivityRun = rs.getInt(2);
        model.initRepValue(idWorkItem, idActivityRun);
      }
    }
    catch(SQLException sqle)
    {
      Log.error("loadProcessRuns", sqle);
    }
    finally
    {
      strSQL = null;
      DBUtil.closeRS(pstmt, rs, true);
    }
  }

  /**
   * Sets every other work item of the activity run to state 3 with a fixed memo, leaving
   * workItemID as it is. A null conn is replaced by DBConnect.getConn(). On SQLException the error
   * is logged and nothing is thrown.
   */
  public static void saveAbort(Connection conn, int runID, int workItemID)
  {
    // Only rows with this ACTIVITY_RUN_ID change. Every other item of the run, whatever its
    // current state, including 4, is set to 3.
    String strSQL = (new StringBuffer(" update aw_workItem set CURRENTSTATEID=3,memo='\u591A\u5DE5\u4F5C\u9879\u6EE1\u8DB3\u6761\u4EF6\u81EA\u52A8\u7EC8\u6B62' ")).append(" where IDWORKITEM!=").append(workItemID).append(" and ACTIVITY_RUN_ID=").append(runID).toString();
    if(strSQL.trim().length() > 0)
    {
      PreparedStatement pstmt = null;
      try
      {
        if(null == conn)
          conn = DBConnect.getConn();
        pstmt = conn.prepareStatement(strSQL);
        pstmt.executeUpdate();
        pstmt.close();
      }
      catch(SQLException e)
      {
        Log.error("saveAbort", e);
      }
      finally
      {
        strSQL = null;
        DBUtil.closeRS(pstmt, null, true);
      }
    }
  }

  /**
   * States above 2 build no SQL and do nothing. For state 0 the key is reserved on the same
   * connection before the insert. The model receives the key only after executeUpdate succeeds.
   */
  public static void saveActivityRun(WFActivityRunItem model, Connection conn)
    throws SQLStatementException
  {
    String strSQL = "";
    int idkey = 0;
    // The fallback connection is fetched only for states 0 to 2, the ones that issue SQL.
    if(model.getState() <= 2 && conn == null)
      conn = DBConnect.getConn();
    if(model.getState() == 0)
    {
      idkey = DataUtil.getSystemKeyNextNo("aw_activity", 0, conn, -1, -1);
      strSQL = (new StringBuffer(" insert into aw_activity(activityrunid,activityid")).append(",currentstateid,processrunid,rollbackflag").append(",isLimittime").append(",name,isEnd,memo").append(",isactive,createtime,starttime,endtime").append(",planEndTime,stopTime,content) values (").append(idkey).append(",").append(model.getActivityID()).append(",").append(model.getCurrentStateID()).append(",").append(model.getProcessRunID()).append(",'").append(DBUtil.getStringBoolean(model.isRollback())).append("'").append(",'").append(DBUtil.getStringBoolean(model.isLimitTime())).append("'").append(",?").append(",'").append(DBUtil.getStringBoolean(model.isSaveEnd())).append("'").append(",?").append(",'").append(DBUtil.getStringBoolean(model.isActive())).append("'").append(",?").append(",?").append(",?").append(",?").append(",?").append(",?").append(")").toString();
    } else
    if(model.getState() == 1)
      strSQL = (new StringBuffer(" update aw_activity set ")).append(" currentstateid=").append(model.getCurrentStateID()).append(",rollbackflag='").append(DBUtil.getStringBoolean(model.isRollback())).append("'").append(",isTimeOut='").append(DBUtil.getStringBoolean(model.isTimeOut())).append("'").append(",TimeOutNum=").append(model.getTimeOutNum()).append(",isEnd='").append(DBUtil.getStringBoolean(model.isSaveEnd())).append("'").append(",isactive='").append(DBUtil.getStringBoolean(model.isActive())).append("'").append(",name=?").append(",memo=?").append(",createtime=?").append(",starttime=?").append(",endtime=?").append(",planEndTime=?").append(",stopTime=?").append(",content=?").append(" where activityrunid=").append(model.getKeyID()).toString();
    else
    if(model.getState() == 2)
      strSQL = (new StringBuffer(" delete aw_activity where activityrunid=")).append(model.getKeyID()).toString();
    if(strSQL.trim().length() > 0)
    {
      PreparedStatement pstmt = null;
      try
      {
        pstmt = conn.prepareStatement(strSQL);
        // Insert and update list their eight placeholders in the same order, so one binding block
        // serves both: name, memo, createtime, starttime, endtime, planEndTime, stopTime, content.
        if(model.getState() == 0 || model.getState() == 1)
        {
          pstmt.setString(1, model.getName());
          pstmt.setString(2, model.getMemo());
          if(null != model.getCreateTime())
            pstmt.setTimestamp(3, new Timestamp(model.getCreateTime().getTime()));
          else
            pstmt.setNull(3, Types.TIME);
          if(null != model.getStartTime())
            pstmt.setTimestamp(4, new Timestamp(model.getStartTime().getTime()));
          else
            pstmt.setNull(4, Types.TIME);
          if(null != model.getEndTime())
            pstmt.setTimestamp(5, new Timestamp(model.getEndTime().getTime()));
          else
            pstmt.setNull(5, Types.TIME);
          if(null != model.getPlanEndTime())
            pstmt.setTimestamp(6, new Timestamp(model.getPlanEndTime().getTime()));
          else
            pstmt.setNull(6, Types.TIME);
          if(null != model.getStopTime())
            pstmt.setTimestamp(7, new Timestamp(model.getStopTime().getTime()));
          else
            pstmt.setNull(7, Types.TIME);
          pstmt.setString(8, model.getContent());
        }
        pstmt.executeUpdate();
        pstmt.close();
        if(model.getState() == 0)
          model.setKeyID(idkey);
      }
      catch(SQLException e)
      {
        // An SQLException with error code 0 ends the method silently. After a failed insert,
        // setKeyID is skipped. Any other code is rethrown as SQLStatementException carrying the
        // message and code.
        if(e.getErrorCode() == 0)
          return;
        throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
      }
      finally
      {
        strSQL = null;
        DBUtil.closeRS(pstmt, null, true);
      }
    }
  }

  /**
   * Only state 0 builds SQL: it inserts one aw_activity_join row linking target run
   * model.getKeyID() to source run getFromRunID(), the table loadActivityFroms reads. States 1 and
   * 2 fetch a connection when needed but run nothing. Error code 0 is swallowed as in the other
   * save methods.
   */
  public static void saveFromTo(WFActivityFrom model, Connection conn)
    throws Exception
  {
    String strSQL = "";
    if(model.getState() <= 2 && conn == null)
      conn = DBConnect.getConn();
    if(model.getState() == 0)
      strSQL = (new StringBuffer(" insert into aw_activity_join(activityrunid,fromactivityrunid) values (")).append(model.getKeyID()).append(",").append(model.getFromRunID()).append(")").toString();
    if(strSQL.trim().length() > 0)
    {
      PreparedStatement pstmt = null;
      try
      {
        pstmt = conn.prepareStatement(strSQL);
        pstmt.executeUpdate();
        pstmt.close();
      }
      catch(SQLException e)
      {
        if(e.getErrorCode() == 0)
          return;
        throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
      }
      finally
      {
        strSQL = null;
        DBUtil.closeRS(pstmt, null, true);
      }
    }
  }

  /**
   * Same state dispatch as saveActivityRun. Insert and update bind the same four placeholders in
   * the same order: creater, curDate, message and userName. The other fields are appended as
   * numbers.
   */
  public static void saveMessageItem(WFMessageItem model, Connection conn)
    throws SQLStatementException
  {
    String strSQL = "";
    int idkey = 0;
    if(model.getState() <= 2 && conn == null)
      conn = DBConnect.getConn();
    if(model.getState() == 0)
    {
      idkey = DataUtil.getSystemKeyNextNo("aw_message", 0, conn, -1, -1);
      strSQL = (new StringBuffer(" insert into aw_message(idmessage,activity_run_id")).append(",creater,curDate,message,Userid,nextActivityid,TYPEOPERATIONID").append(",userName,idWorkItem,idFile,BILLKEYVALUE) values (").append(idkey).append(",").append(model.getActivityRunID()).append(",?").append(",?").append(",?").append(",").append(model.getUserID()).append(",").append(model.getNextID()).append(",").append(model.getTypeOperationID()).append(",?").append(",").append(model.getWorkItemID()).append(",").append(model.getFileID()).append(",").append(model.getBillKeyValue()).append(")").toString();
    } else
    if(model.getState() == 1)
      strSQL = (new StringBuffer(" update aw_message set ")).append(" activity_run_id=").append(model.getActivityRunID()).append(",creater=?").append(",curDate=?").append(",message=?").append(",Userid=").append(model.getUserID()).append(",nextActivityid=").append(model.getNextID()).append(",TYPEOPERATIONID=").append(model.getTypeOperationID()).append(",UserName=?").append(",idWorkItem=").append(model.getWorkItemID()).append(",idFile=").append(model.getFileID()).append(",BILLKEYVALUE=").append(model.getBillKeyValue()).append(" where idmessage=").append(model.getKeyID()).toString();
    else
    if(model.getState() == 2)
      strSQL = (new StringBuffer(" delete aw_message where idmessage=")).append(model.getKeyID()).toString();
    if(strSQL.trim().length() > 0)
    {
      PreparedStatement pstmt = null;
      try
      {
        pstmt = conn.prepareStatement(strSQL);
        if(model.getState() == 0 || model.getState() == 1)
        {
          pstmt.setString(1, model.getCreater());
          if(null != model.getCreateTime())
            pstmt.setTimestamp(2, new Timestamp(model.getCreateTime().getTime()));
          else
            pstmt.setNull(2, Types.TIME);
          pstmt.setString(3, model.getMessage());
          pstmt.setString(4, model.getUserName());
        }
        pstmt.executeUpdate();
        pstmt.close();
        if(model.getState() == 0)
          model.setKeyID(idkey);
      }
      catch(SQLException e)
      {
        if(e.getErrorCode() == 0)
          return;
        throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
      }
      finally
      {
        strSQL = null;
        DBUtil.closeRS(pstmt, null, true);
      }
    }
  }

  /**
   * The insert binds nine placeholders: name, creator, billCondition, memo, then four dates and
   * content. The update binds eight: name, memo, billCondition, then the dates and content. The
   * running idx follows whichever list applies.
   */
  public static void saveProcessRun(WFInstance model, Connection conn)
    throws SQLStatementException
  {
    String strSQL = "";
    int idkey = 0;
    if(model.getState() <= 2 && conn == null)
      conn = DBConnect.getConn();
    if(model.getState() == 0)
    {
      idkey = DataUtil.getSystemKeyNextNo("aw_process", 0, conn, -1, -1);
      strSQL = (new StringBuffer(" insert into aw_process(idprocessrun,idprocess,name,creator")).append(",billCondition,currentstateid,parentactid,islimittime").append(",idkeyValue,idDepartment,memo,IDPROCESS_PARENT").append(",createtime,starttime,endtime,planEndtime,content) values (").append(idkey).append(",").append(model.getProcessID()).append(",?").append(",?").append(",?").append(",").append(model.getCurrentStateID()).append(",").append(model.getParentActID()).append(",'").append(DBUtil.getStringBoolean(model.isLimitTime())).append("'").append(",").append(model.getBillKeyValue()).append(",").append(model.getDepartmentID()).append(",?").append(",").append(model.getProcessID_parent()).append(",?").append(",?").append(",?").append(",?").append(",?").append(")").toString();
    } else
    if(model.getState() == 1)
      strSQL = (new StringBuffer(" update aw_process set ")).append(" currentstateid=").append(model.getCurrentStateID()).append(",istimeout='").append(DBUtil.getStringBoolean(model.isTimeOut())).append("'").append(",idkeyValue=").append(model.getBillKeyValue()).append(",timeoutnum=").append(model.getTimeOutNum()).append(",name=?").append(",memo=?").append(",IDPROCESS_PARENT=").append(model.getProcessID_parent()).append(",parentactid=").append(model.getParentActID()).append(",billCondition=?").append(",createtime=?").append(",starttime=?").append(",endtime=?").append(",planEndtime=?").append(",content=?").append(" where idProcessRun=").append(model.getKeyID()).toString();
    else
    if(model.getState() == 2)
      strSQL = (new StringBuffer(" delete aw_process where idProcessRun=")).append(model.getKeyID()).toString();
    if(strSQL.trim().length() > 0)
    {
      PreparedStatement pstmt = null;
      try
      {
        pstmt = conn.prepareStatement(strSQL);
        if(model.getState() == 0 || model.getState() == 1)
        {
          // idx is left pointing at the content placeholder, 9 for insert and 8 for update, so the
          // last setString uses idx without incrementing.
          int idx = 1;
          pstmt.setString(idx++, model.getName());
          if(model.getState() == 0)
          {
            pstmt.setString(idx++, model.getCreator());
            pstmt.setString(idx++, model.getBillCondition());
            pstmt.setString(idx++, model.getMemo());
          } else
          {
            pstmt.setString(idx++, model.getMemo());
            pstmt.setString(idx++, model.getBillCondition());
          }
          if(null != model.getCreateTime())
            pstmt.setTimestamp(idx++, new Timestamp(model.getCreateTime().getTime()));
          else
            pstmt.setNull(idx++, Types.TIME);
          if(null != model.getStartTime())
            pstmt.setTimestamp(idx++, new Timestamp(model.getStartTime().getTime()));
          else
            pstmt.setNull(idx++, Types.TIME);
          if(null != model.getEndTime())
            pstmt.setTimestamp(idx++, new Timestamp(model.getEndTime().getTime()));
          else
            pstmt.setNull(idx++, Types.TIME);
          if(null != model.getPlanEndTime())
            pstmt.setTimestamp(idx++, new Timestamp(model.getPlanEndTime().getTime()));
          else
            pstmt.setNull(idx++, Types.TIME);
          pstmt.setString(idx, model.getContent());
        }
        pstmt.executeUpdate();
        pstmt.close();
        if(model.getState() == 0)
          model.setKeyID(idkey);
      }
      catch(SQLException e)
      {
        if(e.getErrorCode() == 0)
          return;
        throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
      }
      finally
      {
        strSQL = null;
        DBUtil.closeRS(pstmt, null, true);
      }
    }
  }

  /**
   * The insert writes the username and ISLIMITTIME; the update changes neither. That is why the
   * username is bound only for state 0, shifting the other five placeholders by one.
   */
  public static void saveWorkItem(WFworkItem model, Connection conn)
    throws SQLStatementException
  {
    String strSQL = "";
    int idkey = 0;
    if(model.getState() <= 2 && conn == null)
      conn = DBConnect.getConn();
    if(model.getState() == 0)
    {
      idkey = DataUtil.getSystemKeyNextNo("aw_workitem", 0, conn, -1, -1);
      strSQL = (new StringBuffer(" insert into aw_workitem(idworkitem,activity_run_id,currentstateid")).append(",username,ISLIMITTIME,memo,starttime,endtime,planEndTime,content) values (").append(idkey).append(",").append(model.getActivityRunID()).append(",").append(model.getCurrentStateID()).append(",?").append(",'").append(DBUtil.getStringBoolean(model.isLimit())).append("'").append(",?").append(",?").append(",?").append(",?").append(",?").append(")").toString();
    } else
    if(model.getState() == 1)
      strSQL = (new StringBuffer(" update aw_workitem set ")).append(" currentstateid=").append(model.getCurrentStateID()).append(",isTimeOut='").append(DBUtil.getStringBoolean(model.isTimeOut())).append("'").append(",TimeOutNum=").append(model.getTimeOutNum()).append(",memo=?").append(",starttime=?").append(",endtime=?").append(",planEndTime=?").append(",content=?").append(" where idworkitem=").append(model.getKeyID()).toString();
    else
    if(model.getState() == 2)
      strSQL = (new StringBuffer(" delete aw_workitem where idworkitem=")).append(model.getKeyID()).toString();
    if(strSQL.trim().length() > 0)
    {
      PreparedStatement pstmt = null;
      try
      {
        pstmt = conn.prepareStatement(strSQL);
        if(model.getState() == 0 || model.getState() == 1)
        {
          int idx = 1;
          if(model.getState() == 0)
            pstmt.setString(idx++, model.getUserName());
          pstmt.setString(idx++, model.getMemo());
          if(null != model.getStartTime())
            pstmt.setTimestamp(idx++, new Timestamp(model.getStartTime().getTime()));
          else
            pstmt.setNull(idx++, Types.TIME);
          if(null != model.getEndTime())
            pstmt.setTimestamp(idx++, new Timestamp(model.getEndTime().getTime()));
          else
            pstmt.setNull(idx++, Types.TIME);
          if(null != model.getPlanEndTime())
            pstmt.setTimestamp(idx++, new Timestamp(model.getPlanEndTime().getTime()));
          else
            pstmt.setNull(idx++, Types.TIME);
          pstmt.setString(idx, model.getContent());
        }
        pstmt.executeUpdate();
        pstmt.close();
        if(model.getState() == 0)
          model.setKeyID(idkey);
      }
      catch(SQLException e)
      {
        if(e.getErrorCode() == 0)
          return;
        throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
      }
      finally
      {
        strSQL = null;
        DBUtil.closeRS(pstmt, null, true);
      }
    }
  }

  /**
   * Every work item of the activity run, whatever its state, is set to state 4. They all receive
   * the same end time, taken once from the JVM clock. With a null conn, DBConnect.getConn() is
   * used. Error code 0 is swallowed and other codes are rethrown.
   */
  public static void updateEndWorkItem(int activityRunID, Connection conn)
    throws SQLStatementException
  {
    String strSQL = (new StringBuffer(" update aw_workItem set currentstateid=4,endtime=? where  ACTIVITY_RUN_ID=")).append(activityRunID).toString();
    if(strSQL.trim().length() > 0)
    {
      PreparedStatement pstmt = null;
      if(null == conn)
        conn = DBConnect.getConn();
      try
      {
        pstmt = conn.prepareStatement(strSQL);
        pstmt.setTimestamp(1, new Timestamp((new java.util.Date()).getTime()));
        pstmt.executeUpdate();
        pstmt.close();
      }
      catch(SQLException e)
      {
        if(e.getErrorCode() == 0)
          return;
        throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
      }
      finally
      {
        strSQL = null;
        DBUtil.closeRS(pstmt, null, true);
      }
    }
  }
}
