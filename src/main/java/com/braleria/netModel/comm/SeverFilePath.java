/*
 * Lays out the local transfer folders under the user directory's netPath folder, one subfolder per
 * type constant, and creates folders on demand. It builds file paths inside them, joined with
 * backslashes. Names built by getFileName and the format methods pass through checkInPath, which
 * rejects any path that resolves outside its folder. clearOldFile prunes old files from the
 * download, outgoing and temporary folders.
 */
package com.braleria.netModel.comm;

import com.braleria.model.Util.SystemEnv;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SeverFilePath {

  public final static int DOWNFILE = 1;//返回数据文件
  public final static int OUTFILE  = 2; //主动发出数据文件
  public final static int OUTFORMAT  = 3; //主动发出数据文件，作为返回用
  public final static int DOWNFORMAT  = 4; //收回的格式文件
  /**
   * getPath maps any type other than the first four, this one included, to tempFile.
   */
  public final static int TEMPDOWNFILE= 5; //临时会路径


  /**
   * The cutoff is now minus 889032704 ms, a little under 10.3 days. Only files modified before
   * that are deleted, and the outFormat and downFormat folders are left alone.
   */
  public static void clearOldFile(){
    final long msecond = 889032704L;//数据文件保存时间
    long curTime=new Date().getTime();
    long newTime = curTime-msecond;
    String filePath=getPath(SeverFilePath.DOWNFILE);
    delFile(filePath,newTime);
    filePath=getPath(SeverFilePath.OUTFILE);
    delFile(filePath,newTime);
    filePath=getPath(SeverFilePath.TEMPDOWNFILE);
    delFile(filePath,newTime);
  }


  /**
   * Walks path recursively, deleting files modified before time. Directories themselves are never
   * removed, even when left empty.
   */
  private static void delFile(String path,long time){
    File file= new File(path);
    if (file.exists() && file.isDirectory()){
      File[] files =file.listFiles();
      File fileItem;
      int size=files.length;
      for (int i=0;i<size;i++){
        fileItem=files[i];
        if (fileItem.isFile() && fileItem.lastModified()<time){
          fileItem.delete();
        }
        if (fileItem.isDirectory()){
          delFile(fileItem.getAbsolutePath(),time);
        }
      }
    }
  }


  /**
   * 获得下载格式 File 名称
   *
   * @param fileTempName String 例如： ChaXunJianChaWen
   * @param extName String      例如： Doc
   * @return String
   */
  public static String getDownLoadFileName(String fileTempName, String extName){
    // Builds <downFile path>\<yyyy-MM-dd-HH-mm-ss>_<fileTempName>.<extName>. The timestamp has
    // one-second resolution, so two calls in the same second with the same arguments give the same
    // name.
    String fileName = getPath(SeverFilePath.DOWNFILE);
    SimpleDateFormat dataFormat=new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    String tempValue=dataFormat.format(new Date());
    dataFormat=null;
    fileName =new StringBuffer(fileName).append("\\")
        .append(tempValue)
        .append("_")
        .append(fileTempName)
        .append(".")
        .append(extName)
        .toString();
    return fileName;
  }


 /**
  * Builds path\qqNo_fileName, then checks that it stays inside path. For example, DOWNFILE with
  * qqNo 100 and a.txt gives ...\downFile\100_a.txt.
  */
 public static String getFileName(int type,String qqNo,String fileName){
   String path=getPath(type);
   String FilePath=new StringBuffer(path)
       .append("\\")
       .append(qqNo)
       .append("_")
       .append(fileName)
       .toString();
   return checkInPath(path, FilePath);
 }

  /**
   * Compares canonical forms. The file must be longer than the base, start with it, and have a
   * separator right after it, which rejects a sibling such as downFileX as well as .. escapes. The
   * given filePath is returned unchanged. An IOException also ends in IllegalArgumentException.
   */
  private static String checkInPath(String basePath, String filePath){
    try{
      String base = new File(basePath).getCanonicalPath();
      String file = new File(filePath).getCanonicalPath();
      if (file.length() > base.length() && file.startsWith(base)){
        char c = file.charAt(base.length());
        if (c == File.separatorChar || c == '\\'){
          return filePath;
        }
      }
    }catch (IOException ex){
    }
    throw new IllegalArgumentException("文件路径不正确: " + filePath);
  }

  public static String getFormatDownFileName(String fileTempName){
    String path = getPath(DOWNFORMAT);
    String fileName =new StringBuffer(path).append("\\").append(fileTempName)
        .toString();
    return checkInPath(path, fileName);
  }

  public static String getFormatOutFileName(String fileTempName){
    String path = getPath(OUTFORMAT);
    String fileName =new StringBuffer(path).append("\\").append(fileTempName) .toString();
    return checkInPath(path, fileName);
  }





  /**
   * mkdir creates one level only and its result is ignored, so the returned folder may not exist
   * if the user directory is missing.
   */
  private static String getNetPath(){
    String uploadPath = new StringBuffer(SystemEnv.getUserDir())
      .append("\\netPath")
      .toString();
    File files = new File(uploadPath);
    if (!files.exists() || !files.isDirectory()){
      files.mkdir();
    }
    return uploadPath;

  }


  /**
   * Each call also creates the subfolder if it is absent.
   */
  private static String getPath(int type){
    String netPath = getNetPath();
    String temp="\\downFile";
    if (type==OUTFILE){
      temp="\\outFile";
    }else
    if (type==DOWNFILE){
      temp="\\downFile";
    }else
    if (type==OUTFORMAT){
      temp="\\outFormat";
    }else
    if (type==DOWNFORMAT){
      temp="\\downFormat";
    }else{
      temp="\\tempFile";
    }
    String uploadPath = new StringBuffer(netPath)
      .append(temp)
      .toString();
    File files = new File(uploadPath);
    if (!files.exists() || !files.isDirectory()){
      files.mkdir();
    }
    return uploadPath;
  }


  /**
   * 获得上传格式 File 名称
   *
   * @param fileTempName String 例如： ChaXunJianChaWen
   * @param extName String      例如： Doc
   * @return String
   */
  public static String getUpLoadFileName(String fileTempName, String extName){
    String fileName = getPath(SeverFilePath.OUTFILE);
    SimpleDateFormat dataFormat=new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    String tempValue=dataFormat.format(new Date());
    dataFormat=null;
    fileName =new StringBuffer(fileName).append("\\")
        .append(tempValue)
        .append("_")
        .append(fileTempName)
        .append(".")
        .append(extName)
        .toString();
    return fileName;
  }

}
