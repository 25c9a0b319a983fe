/*
 * Extends the outgoing message model with file-transfer details: a recipient list split from the
 * comma-separated target field, a cached local path for saving a received file, and a return file
 * name.
 */
package com.braleria.netModel.comm;

import com.braleria.DB.netDB.InOutDB;

import java.util.Vector;

public class FileControlModel extends QQOutModel{

  private String m_returnFileName;//返回文件的全路径名称
  private String m_saveFileName="";//保存文件的全路径名称


  public FileControlModel() {
    super();
    m_returnFileName="";
  }


  /**
   * Blank items before a comma become a single space, but the last piece is added as is. For
   * example, "a,,b" gives [a, " ", b], "a," gives [a, ""], and null or blank input gives an empty
   * Vector.
   */
  public Vector getLists(){
    final String split=",";

    int index=-1;
    Vector toQQs= new Vector(2);
    String lists=m_toQQs;
    if (lists==null || lists.trim().length()==0){
      return toQQs;
    }
    while ((index=lists.indexOf(split))>=0){
      String item=lists.substring(0, index);
      if (item.trim().length()==0){
        item=" ";
      }
      toQQs.add(item);
      lists=lists.substring(index+1);
    }
    toQQs.add(lists);
    return toQQs;
   }


  public String getReturnFileName(){
    return m_returnFileName;
  }

  /**
   * The path is computed on the first call and cached while it is non-blank. FORMAT_UP commands go
   * to the downFormat folder; all others go to downFile with fromQQ as a prefix. checkInPath may
   * throw IllegalArgumentException.
   */
  public String getSaveFileName() {
    if (m_saveFileName.trim().length()==0){
      if (this.getCommand().equalsIgnoreCase("FORMAT_UP")){
        m_saveFileName=SeverFilePath.getFormatDownFileName(this.getShortSourceFileName());
      }
      else{
        m_saveFileName=SeverFilePath.getFileName(SeverFilePath.DOWNFILE,
          this.getFromQQ(),this.getShortSourceFileName());
      }
    }
    return m_saveFileName;
  }


  /**
   * Overrides the parent save and skips its MD5 check: stores via InOutDB.saveReceive, then sets
   * state 3. explainContent on this class ends here.
   */
  public void save() throws Exception{
    try{
      InOutDB.saveReceive(this);
      this.m_state=3;
    }
    catch(Exception ex){
      throw ex;
    }
  }

  public void setReturnFileName(String value){
    m_returnFileName=value;
  }


}
