/*
 * Reads and writes rows of the au_image table, whose columns hold a display name, a file path
 * (imageurl) and the file bytes (binarydata). Lookups fetch one column per query by idimage and
 * return an empty string, 0 or null when no row matches or an error is logged. The getFile
 * overloads turn the stored path into a local file, rebuilding it from binarydata through PO_LOB
 * when needed; the one taking a folder also rewrites imageurl to the new location. saveImage
 * dispatches on the model's state code to insert, update or delete, and then stores the file
 * bytes.
 */
package com.braleria.DB.utilDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.MinDB.FileUtilDB;
import com.braleria.DB.MinDB.PO_LOB;
import com.braleria.DB.extend.DataUtil;
import com.braleria.model.Util.Log;
import com.braleria.model.editModel.ImageAndFileObject;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ImageAndFileDB {
  public static void deleteImage(int image) {
    // Zero means no image, and the idimage>0 test in the SQL also leaves negative ids untouched.
    if(image == 0){
      return ;
    }
    String sql=new StringBuffer("delete au_image where idimage>0 and idimage=").append(image).toString();
    PreparedStatement pstmt = null;
    try {
      Connection conn = DBConnect.getConn();
      pstmt = conn.prepareStatement(sql);
      pstmt.executeUpdate();
    } catch (Exception e) {
      Log.error("deleteImage", e);
    } finally {
      sql = null;
      DBUtil.closeRS(pstmt, null, true);
    }

  }

  public static File getFile(int ah_image_id) {
    File reportFile = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;

    String sql = new StringBuffer(
        "select imageurl from au_image ")
        .append(" where idimage=").append(ah_image_id)
        .toString();

    String sql2 = new StringBuffer(
        "select binarydata from au_image ")
        .append(" where idimage=").append(ah_image_id)
        .toString();

    try {
      Connection conn = DBConnect.getConn();
      pstmt = conn.prepareStatement(sql);
      rs = pstmt.executeQuery();
      if (rs.next()) {
        String tempName = rs.getString(1);
        // The stored path is split into base name and extension: C:\img\logo.png gives name logo
        // and extension png, which PO_LOB.getFile receives along with the query for the bytes. A
        // path with no dot, or a null path, throws here; the error is logged and null is returned.
        int size = tempName.lastIndexOf(".");
        String extName = tempName.substring(size + 1).trim();
        String name = tempName.substring(0, size);
        size = Math.max(name.lastIndexOf("\\"), name.lastIndexOf("/"));
        name = name.substring(size + 1).toString();
        reportFile = PO_LOB.getFile(name, sql2, extName);
      }
    } catch (Exception e) {
      Log.error("getFile", e);
      reportFile = null;
    } finally {
      sql = null;
      DBUtil.closeRS(pstmt, rs, true);
    }
    return reportFile;

  }

  public static File getFile(int ah_image_id,String filePath) {
    File reportFile = null;
    String fileName=getFileFullName(ah_image_id);
    reportFile = new File(fileName);
    // An existing file at the stored path is returned as is. Otherwise the bare file name is
    // placed under filePath and rebuilt from binarydata, and the row's imageurl is updated so the
    // next call finds the file directly.
    if (!reportFile.exists()) {
      System.out.println(new StringBuffer().append("imageFile====").append(reportFile.getAbsolutePath()).toString());
      //need generate a reoport
      File file = new File(fileName);
      fileName = file.getName();
      fileName = new StringBuffer(filePath).append("\\").append(fileName).toString();
      String sql = new StringBuffer(
          "select binarydata from au_image ")
          .append(" where idimage=").append(ah_image_id)
          .toString();
      reportFile = PO_LOB.getFile(fileName, sql, null);
      PreparedStatement pstmt = null;
      try {
        String sql2 = "update au_image set IMAGEURL= ? where idimage=?";
        Connection conn = DBConnect.getConn();
        pstmt = conn.prepareStatement(sql2);
        pstmt.setString(1, fileName);
        pstmt.setInt(2, ah_image_id);
        pstmt.executeUpdate();
        sql2 = null;
      } catch (SQLException e) {
        Log.error("getFile", e);
        // If the update fails, null is returned even though the file may already have been
        // written.
        reportFile = null;
      } finally {
        DBUtil.closeRS(pstmt, null, true);
      }

    }

    return reportFile;
  }

  public static String getFileFullName(int ah_image_id) {
    String fileName="";
      PreparedStatement pstmt = null;
      ResultSet rs = null;

    String sql = new StringBuffer(
      "select IMAGEURL from au_image ")
      .append(" where idimage=").append(ah_image_id)
      .toString();
    try {
          Connection conn = DBConnect.getConn();
          pstmt = conn.prepareStatement(sql);
          rs = pstmt.executeQuery();
          if (rs.next()) {
            // getFile with a folder relies on this stored path; the result is empty when no row
            // matches.
            fileName=rs.getString(1);
          }
        } catch (Exception e) {
          Log.error("getFileName", e);
      } finally {
          sql=null;
          DBUtil.closeRS(pstmt, rs, true);
    }
    return fileName;
  }

  public static String getFileName(int ah_image_id) {
    String fileName="";
    PreparedStatement pstmt = null;
    ResultSet rs = null;

  String sql = new StringBuffer(
    "select NAME from au_image ")
    .append(" where idimage=").append(ah_image_id)
    .toString();
  try {
        Connection conn = DBConnect.getConn();
        pstmt = conn.prepareStatement(sql);
        rs = pstmt.executeQuery();
        if (rs.next()) {
          fileName=rs.getString(1);
        }
      } catch (Exception e) {
        Log.error("getFileName", e);
    } finally {
      sql=null;
        DBUtil.closeRS(pstmt, rs, true);
  }
  return fileName;
  }

  /**
   * Reads maxSize2 for a table and column pair from au_image_def. A result of 0 means no row or a
   * logged error, so callers cannot tell these cases apart from a stored 0.
   */
  public static int getMaxSize(String tablename, String columnName) {
    String sql = "select maxSize2 from au_image_def where tablename=? and columnname=?";
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    int size = 0;
    try {
      Connection conn = DBConnect.getConn();
      pstmt = conn.prepareStatement(sql);
      pstmt.setString(1, tablename);
      pstmt.setString(2, columnName);
      rs = pstmt.executeQuery();
      if (rs.next()) {
        size = rs.getInt(1);
      }
    } catch (Exception e) {
      Log.error("getFile", e);
      size = 0;
    } finally {
      sql = null;
      DBUtil.closeRS(pstmt, rs, true);
    }
    return size;

  }

  /**
   * State 0 inserts under a fresh key from DataUtil.getKeyNextNo, 1 updates and 2 deletes by the
   * model's key. Any other state builds no SQL and does nothing, and the connection is fetched
   * only for states up to 2.
   */
  public static void saveImage(ImageAndFileObject model) throws SQLStatementException {
    StringBuffer sql = new StringBuffer();
    Connection conn = null;
    if (model.getState() <= 2) {
      conn = DBConnect.getConn();
    }
    int idkey = 0;
    if (model.getState() == 0) {
      idkey = DataUtil.getKeyNextNo("au_image", conn, -1, -1);
      sql.append(" insert into au_image(idimage,name,imageurl) values (")
          .append(idkey).append(",?,?)");
    }
    else if (model.getState() == 1) {
      sql.append(" update au_image set name=?")
          .append(", imageurl=?")
          .append(" where idimage=")
          .append(model.getKeyID());
    }
    else if (model.getState() == 2) {
      sql.append("delete au_image where idimage>0 and idimage=")
          .append(model.getKeyID());
    }
    if (sql.length() > 0) {
      PreparedStatement pstmt = null;
      try {
        pstmt = conn.prepareStatement(sql.toString());
        // 新增和修改时绑定名称和文件路径
        if (model.getState() == 0 || model.getState() == 1) {
          pstmt.setString(1, model.getName());
          pstmt.setString(2, model.getFile().getAbsolutePath());
        }
        pstmt.executeUpdate();
        // After a successful insert or update, the model gets its key and state 3, so saving it
        // again does nothing. The file bytes are stored only at this point, and only when
        // isSaveFile is set.
        if (model.getState() == 0) {
          model.setKeyID(idkey);
        }
        if (model.getState() == 1 || model.getState() == 0) {
          model.setState(3);
          if (model.isSaveFile()) {
            FileUtilDB.saveFile_au_image(model.getFile(), model.getKeyID());
          }
        }
        // A deleted model keeps state 2 but loses its key.
        if (model.getState() == 2) {
          model.setKeyID(0);
        }
      } catch (SQLException e) {
        // clearPK runs before rethrowing. An SQLException with error code 0 is swallowed, so the
        // caller sees success.
        DataUtil.clearPK(e, conn);
        if (e.getErrorCode()!=0) {
          throw new SQLStatementException(e.getLocalizedMessage(),e.getErrorCode());
        }
      } finally {
        sql = null;
        DBUtil.closeRS(pstmt, null, true);
      }
    }
  }

}
