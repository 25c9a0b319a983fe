/*
 * Maps a list type code to a list id, loaded once from the ah_List rows with idsystem -1 into a
 * shared static map. getSystemListID goes through the synchronized getSystemListMap, which fills
 * the map on first use.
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

public class ListSystemDB {
  public static final int MY_WORKITEMS=20;
  public static final int MY_WORKOVERTIME=21;
  public static final int MY_PROCESS=10;
  public static final int MY_ACTIVITY=11;
  public static final int MY_WORKITEM=12;
  public static final int MY_MESSAGE=13;
  private static Map systemListMap = null;

  /**
   * 根据系统类型取得对应的列表ID
   * @param type int
   * @return int
   */
  public static int getSystemListID(int type) {
    Map sysreportMap = getSystemListMap();
    Object obj = sysreportMap.get(String.valueOf(type));
    int idValue = 0;
    try {
      // An unknown type makes obj null; the resulting exception is swallowed and 0 is returned.
      idValue = Integer.parseInt(obj.toString());
    }
    catch (Exception ex) {
    }
    return idValue;
  }

  /**
   *
   * @return Map
   */
  private static synchronized Map getSystemListMap() {
    // If loading fails, the map is loaded again on the next call.
    Map map = systemListMap;
    if (null == map) {
      // The field is set before initMap runs because initMap writes straight into it.
      systemListMap = map = new HashMap(2);
      initMap();
    }
    return map;
  }

  private static void initMap() {
    String strSQL = " select idlist,systemtypeList from ah_List where idsystem=-1 and idList>0";
    ResultSet rs = null;
    PreparedStatement pstmt = null;
    Connection conn = DBConnect.getConn();
    try {
      pstmt = conn.prepareStatement(strSQL);
      rs = pstmt.executeQuery();
      while (rs.next()) {
        int idreport = rs.getInt(1);
        int idtype = rs.getInt(2);
        // Keys are the type code as a string, and a type repeated across rows keeps the last id
        // read.
        systemListMap.put(String.valueOf(idtype), new Integer(idreport));
      }
    } catch (SQLException e) {
      Log.error("initMap", e);
      systemListMap = null;
    } finally {
      DBUtil.closeRS(pstmt, rs, true);
    }
  }

}
