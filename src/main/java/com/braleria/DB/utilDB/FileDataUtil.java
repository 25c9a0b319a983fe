/*
 * Keeps cached copies of stored report, form, menu, table-key and workflow files in folders under
 * the user directory or the upload path, and builds the names that tie each copy to its database
 * row. getFilePath picks and creates the per-extension folder that the naming, deletion and write
 * methods all share. A file written by getFile is therefore found again by deleteFile under the
 * same name_idsystem_idkey.ext pattern. Missing copies are rebuilt from bytes read with
 * PO_LOB.getDataByte and written by the private generateTempReport, which replaces any old file.
 * Menu and workflow images use a code_user.jpg naming, where an extra underscore marks a negative
 * user id.
 */
package com.braleria.DB.utilDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.MinDB.PO_LOB;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.ReportExportUtil;
import com.braleria.model.Util.SystemEnv;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;

import javax.swing.ImageIcon;

public class FileDataUtil {

    /**
     * 公用方法
     * 删除一份报表、单据、表单
     * @param idsystem int
     * @param idkey int
     * @param name String
     */
    public static void deleteFile(int idsystem,int idkey,String name,boolean isReport){
     // A report owns its xml, jasper and xls copies, and any other form owns its BodyXml, EditXml
     // and TitleXml copies; each copy sits in the folder named after its extension.
     if(isReport){
       //删除报表就要删除所有文件
       deleteOneFile(idkey,idsystem,name,"xml");
       deleteOneFile(idkey,idsystem,name,"jasper");
       deleteOneFile(idkey,idsystem,name,"xls");
     }else{

       deleteOneFile(idkey,idsystem,name,"BodyXml");
       deleteOneFile(idkey,idsystem,name,"EditXml");
       deleteOneFile(idkey,idsystem,name,"TitleXml");
     }
  }

    /**
     * 删除目录下所有的MENU文件
     */
    public static void deleteMenuFile(){
      StringBuffer tempFile=new StringBuffer(ReportExportUtil.getUploadFilePath()).append("\\MenuModel");
      String tempName=tempFile.toString();
      File reportfiles = new File(tempName);
      if (reportfiles.isDirectory()) {
        File[] listFile = reportfiles.listFiles();
        int size = listFile.length;
        for (int i = 0; i < size; i++) {
          File file = listFile[i];
          // Only plain files are removed, so the menuImageFile subfolder and the images in it
          // survive.
          if (file.isFile()) {
            file.delete();
          }
        }
      }
    }

    /**
     * 删除目录下此用户所有的MENU图片
     * @param userID int
     */

    public static void deleteMenuImageFile(int userID) {
      StringBuffer tempFile = new StringBuffer(ReportExportUtil.
          getUploadFilePath()).
          append("\\MenuModel\\menuImageFile");
      String tempName = tempFile.toString();
      File reportfiles = new File(tempName);
      if (reportfiles.isDirectory()) {
        File[] listFile = reportfiles.listFiles();
        int size = listFile.length;
        StringBuffer userNo = new StringBuffer(String.valueOf(userID));
        // A negative id is stored with an extra underscore: id 5 gives the suffix _5.jpg and id -5
        // gives __5.jpg, matching the names getMenuImageFile builds.
        if (userID < 0) {
          userID = -userID;
          userNo = new StringBuffer("_").append(userID);
        }
        String endWordTemp = new StringBuffer("_").append(userNo).append(".").
            append(
                "jpg").toString();
        for (int i = 0; i < size; i++) {
          File file = listFile[i];
          String name = file.getName();
          // For id 5, a name ending __5.jpg also ends with _5.jpg, so the second test keeps user
          // -5's images; for id -5 the suffix already holds the underscore, and every match is
          // deleted.
          if (name.endsWith(endWordTemp) &&
              (userNo.charAt(0) == '_' || !name.endsWith("_" + endWordTemp))) {
            file.delete();
          }
        }

      }

    }

    /**
     * @param idkey int
     * @param idsystem int
     * @param extName String
     */
    private static void deleteOneFile(int idkey, int idsystem,
                                      String name, String extName) {
      // Example: name Sales, idsystem 3, idkey 7 and extName jasper give
      // <ReportFiles>\jasper/Sales_3_7.jasper, the same path getFile caches to. A missing file is
      // ignored.
      String tempName = new StringBuffer(name).append("_").append(idsystem).append("_").append(
          idkey).toString();
      String fullPath=new StringBuffer(getFilePath(extName)).append("/").append(tempName).append(".").
          append(extName).toString();
      File temp=new File(fullPath);
      if(temp.exists()){
        temp.delete();
      }
    }

    /**
     * Writes data to the path exactly as given, so a relative path resolves against the working
     * directory. Returns null for null or empty data; otherwise returns the File, which may not
     * exist if writing failed.
     */
    public static File generateTempReport(byte[] data, String fileName) {
        if (data == null || data.length == 0) {
            return null;
        }
        File temp = null;

        try {
            temp = new File(fileName);
            generateTempReport(data, temp);
        } catch (Exception ex) {
            Log.error("generateTempReport", ex);
        }
        return temp;
    }

    /**
     * With a null extName, name is taken as the whole path; otherwise the file becomes
     * name.extName in the folder getFilePath gives for that extension.
     */
    public static File generateTempReport(byte[] data, String name, String extName) {
        if (data == null || data.length == 0) {
            return null;
        }
        if(extName==null){
          return generateTempReport(data,name);
        }
        File temp = null;

        try {
          String fileName=new StringBuffer(getFilePath(extName)).append("/")
            .append(name).append(".").append(extName).toString();
          temp = new File(fileName);
          generateTempReport(data, temp);
        } catch (Exception ex) {
          Log.error("generateTempReport", ex);
        }
        return temp;
    }

    /**
    * 生成文件
    * 将数据写入指定的文件
    * @param data byte[] 文件数据
    * @param temp File 目标文件
    * @return File  生成的文件
    */
   private static File generateTempReport(byte[] data, File temp) {
       if (data == null || data.length == 0) {
           return null;
       }


       FileOutputStream fos = null;
       boolean written = false;
       try {
           if (temp.exists()) {
               temp.delete();
           }
           temp.createNewFile();
           fos = new FileOutputStream(temp);
           fos.write(data);
           // The stream is closed and nulled inside the try, so the finally block closes it only
           // when a write failed partway.
           fos.close();
           written = true;
           data = null;
           fos = null;
       } catch (Exception ex) {
           Log.error("generateTempReport", ex);
       } finally {
           if (fos != null) {
               try {
                   fos.close();
               } catch (Exception e) {
               }
           }
           fos = null;
           // When creating or writing failed, the partial or empty file is deleted so that a later
           // cache lookup in getFile or getWorkFlowFile does not reuse it.
           if (!written) {
               temp.delete();
           }
       }
       // The File is returned even when writing failed; the incomplete file is removed and the
       // error is logged.
       return temp;
   }
   /**
    * 取得本地的或者DB的report文件
    * @param idkey int
    * @param Name String
    * @param sql String
    * @return File
    */
   public static File getFile(int idkey, String Name, String sql,String extName,int idSystem) {
       //取得报表的文件
       String fileName=new StringBuffer(Name).append("_").append(idSystem).append("_").append(idkey).toString();
       File tempFile = null;
       try {
           // A copy already on disk is returned without touching the database; any error while
           // resolving the path is swallowed, and the file is rebuilt instead.
           String basePath=getFilePath(extName);
           String temp=new StringBuffer(basePath).append("/").append(fileName).append(".").append(extName).toString();
           tempFile = new File(temp);
           if (tempFile.exists()) {
             return tempFile;
           }
           //处理完成
       } catch (Exception ex) {
       }

       // sql must select the stored bytes; if it yields null or no bytes, generateTempReport
       // returns null, and so does this method.
       byte[] m_report = PO_LOB.getDataByte(sql);
       //不需要提交，这是一个临时文件
       String temp=new StringBuffer(Name).append("_").append(idSystem).append("_").append(idkey).toString();
       // The copy is written under the same name and extension as the lookup above, so the next
       // call finds it.
       File reportFile = generateTempReport(m_report, temp, extName);
       return reportFile;
   }

    /**
     * 公用方法
     * 得到文件路径
     * @return String
     */
    public static String getFilePath(String extendName) {
      // reportPath starts empty, so the folder is resolved afresh on every call.
      String reportPath = "";
      if (reportPath.trim().length() == 0) {

        // The base is <userDir>\ReportFiles, created when missing; if mkdir fails, the user
        // directory itself is used.
        reportPath = new StringBuffer(SystemEnv.getUserDir()).append(
            "\\ReportFiles").toString();

        boolean isTrue = false;
        File reportfiles = new File(reportPath);
        if (!reportfiles.exists() ||
            !reportfiles.isDirectory()) {
          isTrue = reportfiles.mkdir();
          if (!isTrue) {
            reportPath = SystemEnv.getUserDir();
          }
        }

        // extendName must not be null because trim is called on it, and an empty name returns the
        // base. Example: xml gives <userDir>\ReportFiles\xml. If that subfolder cannot be made,
        // the result falls back to the bare user directory, not to ReportFiles.
        if (extendName.trim().length() > 0) {
          reportPath = new StringBuffer(reportPath).append("\\").append(
              extendName).toString();
          isTrue = false;
          reportfiles = new File(reportPath);
          if (!reportfiles.exists() ||
              !reportfiles.isDirectory()) {
            isTrue = reportfiles.mkdir();
            if (!isTrue) {
              reportPath = SystemEnv.getUserDir();
            }
          }
        }
      }
      return reportPath;
    }

    /**
     * 调出目录图片
     * @return String
     */
    private static String getMenuImageDir(){
        // The folder is created when missing, and the same path is returned whether or not mkdir
        // succeeds.
        StringBuffer tempFile=new StringBuffer(ReportExportUtil.getUploadFilePath()).append("\\MenuModel\\menuImageFile");
        String tempName=tempFile.toString();
        File reportfiles = new File(tempName);
        if (!reportfiles.exists() || !reportfiles.isDirectory()) {
          reportfiles.mkdir();
        }
        return tempName;
    }

    /**
     * 调出目录下此MENU的图片
     * @param typeCode String
     * @param userID int
     * @return String
     */

    public static String getMenuImageFile(String typeCode,int userID){
        String reportPath = getMenuImageDir();
        //定到其目录
        String userTemp = String.valueOf(userID);
        // Example: typeCode M01 with user 5 gives ...\M01_5.jpg, and with user -5 gives
        // ...\M01__5.jpg. Only the name is built; the image need not exist.
        if (userID < 0) {
            userID = -userID;
            userTemp = new StringBuffer("_").append(userID).toString();
        }
        //用户及用户更新
        String fileName = new StringBuffer(reportPath)
            .append("\\")
            .append(typeCode)
            .append("_")
            .append(userTemp)
            .append(".")
            .append("jpg").toString();
        return fileName;
    }

    /**
     * 生成一个新的文件名
     * @param name String
     * @return String
     */
    public static String getNewFormFileName(String name,boolean isTitle,boolean isBody) {
      //依报表的名称-管理员
      String fileName = "";
      // Title takes precedence over body, and with neither flag the edit extension is used.
      // Dropping the dot makes the folder match the extension: name Order with isBody gives
      // <ReportFiles>\BodyXml/Order.BodyXml.
      String extName="";
      if(isTitle){
        extName=".TitleXml";
      }else if(isBody){
        extName=".BodyXml";
      }else{
        extName=".EditXml";
      }
          //在指定的目录权下创建一个文件夹
      fileName = new StringBuffer(getFilePath(extName.substring(1))).append("/").append(name).append(extName).toString();

      return fileName;
    }

    //生成MENU模型
    public static String getNewMenuFileName(String name){
      String fileName="";
      String extName=".Menu";
      //在指定的目录权下创建一个文件夹
      StringBuffer tempFile=new StringBuffer(ReportExportUtil.getUploadFilePath()).append("\\MenuModel");
      String reportPath=tempFile.toString();
      // MenuModel under the upload path is created when missing, with a fallback to the user
      // directory if mkdir fails. Example: name Main gives <upload>\MenuModel/Main.Menu.
      boolean isTrue=false;
      File reportfiles = new File(reportPath);
      if (!reportfiles.exists() || !reportfiles.isDirectory()) {
          isTrue = reportfiles.mkdir();
          if (!isTrue) {
              reportPath = SystemEnv.getUserDir();
          }
      }
      fileName = new StringBuffer(reportPath).append("/").append(name).append(extName).toString();
      return fileName;
    }

    public static String getTablePath(String name){
      String extendName = "TableFKs";
      String path = getFilePath(extendName);
      // Example: name ORDERS gives <ReportFiles>\TableFKs/ORDERS.fkxml.
      String fileName=new StringBuffer(path).append("/").append(name).append(".").append("fkxml").toString();
      return fileName;
    }

    /**
     * 调出工作流的所有个人图片文件
     * @param idProcessRun int
     * @param userID int
     * @return String
     */
    public static String getWFFile(int idProcessRun, int userID) {
        String reportPath = getWFImageDir();
        //定到其目录
        String userTemp = String.valueOf(userID);
        // Uses the same user naming as getMenuImageFile, but under WF_image: process 12 with user
        // -5 gives ...\12__5.jpg.
        if (userID < 0) {
            userID = -userID;
            userTemp = new StringBuffer("_").append(userID).toString();

        }
        //用户及用户更新
        String fileName = new StringBuffer(reportPath)
                .append("\\")
                .append(idProcessRun)
                .append("_")
                .append(userTemp)
                .append(".")
                .append("jpg").
                toString();
        return fileName;
    }

    /**
     * 调出工作流所有图片文件的目录
     * @return String
     */
    private static String getWFImageDir() {
        StringBuffer tempFile = new StringBuffer(ReportExportUtil.getUploadFilePath()).append("\\WF_image");
        String tempName = tempFile.toString();
        File reportfiles = new File(tempName);
        if (!reportfiles.exists() || !reportfiles.isDirectory()) {
            reportfiles.mkdir();
        }
        return tempName;
    }

    /**
    * 生成文件
    * 取得数据库的信息 生成文件 本文件与数据库中的信息分离 所以不用commit
    * @param String sql 数据库查询sql
    * @return File  生成的数据库文件
    */
   public static File getWorkFlowFile(String Name, String sql,long lngTime) {
       //取得报表的文件
       File tempFile = null;
       String fileName=null;
       try {


           // A cached copy is reused only when it was modified strictly after lngTime; an older or
           // equal copy is deleted and rebuilt from the database.
           fileName=getWorkFlowPath(Name);
           tempFile = new File(fileName);
           if (tempFile.exists()) {
              if(tempFile.lastModified() > lngTime){
                return tempFile;
              }else{
                 tempFile.delete();
              }
           }

           //处理完成
       } catch (Exception ex) {
       }

       byte[] m_report = PO_LOB.getDataByte(sql);
       //不需要提交，这是一个临时文件
       File reportFile = generateTempReport(m_report, fileName);
       return reportFile;
   }

    /**
     * 公用方法
     * 得到文件路径
     * @return String
     */
    public static String getWorkFlowPath(String name) {
      String extendName = "WFFiles";
      String path = getFilePath(extendName);
      // Example: name Leave gives <ReportFiles>\WFFiles/Leave.wfxml.
      String fileName = new StringBuffer(path).append("/").append(name).append(".").append(
          "wfxml").toString();
      return fileName;
    }

   /**
    * @param Ah_Image_ID int
    * @return ImageIcon
    */
   public static ImageIcon loadImageFromDB(int Ah_Image_ID) {
       // Get the image stored into it
       String sql=new StringBuffer("select BINARYDATA from au_image where idimage=").append(Ah_Image_ID).toString();
       // ImageIcon decodes the raw bytes as an image; when no data comes back, null is returned.
       byte[] data=PO_LOB.getDataByte(sql);
       if(null!=data){
        return new ImageIcon(data);
       }
       return null;
   }

   public static void saveNullBold(String insertNull) {
      PreparedStatement pstmt = null;
      Connection conn = DBConnect.getConn();
      try {
       // insertNull runs as given on the shared connection. Failures are logged, not thrown, so
       // callers cannot tell whether it ran.
       pstmt = conn.prepareStatement(insertNull);
       pstmt.execute();
      } catch (Exception ex) {
        Log.error("saveNullBold", ex);
      } finally {
        DBUtil.closeRS(pstmt, null, true);
      }
   }
}
