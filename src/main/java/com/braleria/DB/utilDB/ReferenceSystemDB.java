/*
 * Maps a system reference type code to an id in ah_reference. The ids are cached in a static map
 * that is loaded under synchronization on the first call, and unknown types give 0.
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

public class ReferenceSystemDB implements IReferenceSystemDB {
  private static Map systemReferenceMap = null;

  /**
   * 根据系统类型取得对应的依赖关系ID
   * @param type int
   * @return int
   */
  public static int getReferenceID(int type) {
    Map sysreportMap = getSystemListMap();
    Object obj = sysreportMap.get(String.valueOf(type));
    int idValue = 0;
    try {
      // Keys are the type as a string, so 5 is looked up as "5"; a missing key throws inside the
      // try and leaves 0.
      idValue = Integer.parseInt(obj.toString());
    } catch (Exception ex) {
    }
    return idValue;
  }

  /**
   *
   * @return Map
   */
  private static synchronized Map getSystemListMap() {
    // If loading fails, the map is loaded again on the next call.
    Map map = systemReferenceMap;
    if (null == map) {
      // The field is set before initMap runs because initMap writes straight into it.
      map = systemReferenceMap = new HashMap(2);
      initMap();
    }
    return map;
  }

  private static void initMap() {
    StringBuffer strSQL = new StringBuffer("select typeSystemRef,idReference from ah_reference ")
        .append("where typeSystemRef>0 order by typeSystemRef ");
    ResultSet rs = null;
    PreparedStatement pstmt = null;
    Connection conn = DBConnect.getConn();
    try {
      pstmt = conn.prepareStatement(strSQL.toString());
      rs = pstmt.executeQuery();
      while (rs.next()) {
        int idtype = rs.getInt(1);
        int idreport = rs.getInt(2);
        // Rows with typeSystemRef 0 or below are excluded, so those codes always map to 0.
        systemReferenceMap.put(String.valueOf(idtype), new Integer(idreport));
      }
    } catch (SQLException e) {
      Log.error("initMap", e);
      systemReferenceMap = null;
    } finally {
      DBUtil.closeRS(pstmt, rs, true);
    }
  }

}
