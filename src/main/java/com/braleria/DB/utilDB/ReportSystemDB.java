/*
 * Holds type codes for built-in reports and maps each code to its report id, taken from ah_report
 * rows with idsystem -1 and a positive idreport. The map is loaded on the first call to
 * getSystemReportID through the synchronized getSystemReportMap and then reused. A code with no
 * row returns 0.
 */
package com.braleria.DB.utilDB;

import com.braleria.DB.DBConnect;
import com.braleria.model.Util.Log;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class ReportSystemDB {
  public static final int OPERATIONLOG=1;
  public static final int DATACHANGELOG=2;
  public static final int CardNotype=3;
  public static final int SMSCOMPLETE=4;
  public static final int MYWORKWF=12;
  public static final int MYCREATEWF=11;
  public static final int MY_WORKNEED=15;
  public static final int MY_MESSAGE=16;
  public static final int ALL_WORKFLOW=21;
  public static final int ALL_WORKACTIVITY=22;
  public static final int ALL_WORKITEM=23;
  public static final int ALL_MESSAGE=24;
  public static final int ALL_REP_WORKFLOW=25;
  private static Map systemReportMap = null;



  /**
   * 根据系统类型取得对应的报表ID
   * @param type int
   * @return int
   */
  public static int getSystemReportID(int type) {
    Map sysreportMap = getSystemReportMap();
    Object obj = sysreportMap.get(String.valueOf(type));
    int idValue=0;
    try{
      // obj is the boxed id stored by initMap, and toString plus parseInt turn it back into an
      // int. A null for an unknown code lands in the catch, giving 0.
      idValue = Integer.parseInt(obj.toString());
    }catch(Exception ex){

    }
    return idValue;
  }

  /**
   *
   * @return Map
   */
  private static synchronized Map getSystemReportMap() {
    // If loading fails, the map is loaded again on the next call.
    Map map = systemReportMap;
    if (null == map) {
      // The field is assigned before initMap because initMap fills the static field, not the local
      // map.
      systemReportMap = map = new HashMap(2);
      initMap();
    }
    return map;
  }

  private static void initMap() {
    String strSQL = " select idreport,systemtypereport from ah_report "
        + " where idsystem=-1 and idreport>0";
    ResultSet rs = null;
    PreparedStatement pstmt = null;
    Connection conn = DBConnect.getConn();
    try {
      pstmt = conn.prepareStatement(strSQL);
      rs = pstmt.executeQuery();
      while (rs.next()) {
        int idreport = rs.getInt(1);
        int idtype = rs.getInt(2);
        // A type code shared by several rows keeps the last idreport read.
        systemReportMap.put(String.valueOf(idtype), new Integer(idreport));
      }
    } catch (SQLException e) {
      Log.error("initMap", e);
      systemReportMap = null;
    } finally {
      DBUtil.closeRS(pstmt, rs, true);
    }
  }

}
