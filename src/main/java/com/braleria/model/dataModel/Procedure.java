/*
 * Describes one stored procedure of a connection: its package, name, connection name and parameter
 * list, held in a Vector of Para entries. AddPara appends parameters in arrival order. getWholeSQL
 * turns the name and parameter count into call text with ? placeholders. Both setPara overloads
 * clear a target model and copy each parameter into it. The ITableColumn methods that mean nothing
 * for a procedure return 0 or an empty string, and paraField is a scratch field reused by AddPara
 * and setPara.
 */
package com.braleria.model.dataModel;

import com.braleria.model.baseModel.DataSourceConstant;
import com.braleria.model.iDataSource.ITableColumn;
import com.braleria.model.process.ProcessMode;
import com.braleria.model.report.ProcedurePara;

import java.util.Vector;

/**
 * 功能：过程类
 */
public class Procedure implements ITableColumn {

  /**
   * Holds one parameter as AddPara received it; the in/out text stays a raw string and is
   * converted only when setPara copies it out.
   */
  class Para { //参数
    int m_dataType = 0; //过程参数类型
    String m_inOut = ""; //参数类型  IN/OUT
    String m_paraName = ""; //参数名称
    int m_sequence = 0; //排序位置

    public Para(String name, int seq, int dataType,String inout) {
      super();

      m_paraName = name;
      m_sequence = seq;
      m_dataType = dataType;
      m_inOut = inout;
    }

    public int getDataType() {
      return m_dataType;
    }

    public String getInOut() {
      return m_inOut;
    }

    public String getName() {
      return m_paraName;
    }

    public int getSeq() {
      return m_sequence;
    }

  }

  private Vector fields = null;
  private String m_connName = "";
  private String m_name = "";

  private String m_packageName = "";
  private Para paraField= null;

  public Procedure(String pack, String name, String connName) {
    super();
    fields = new Vector(10);
    // A null package is stored as an empty string, which getWholeSQL relies on to leave out the
    // package prefix.
    if (null != pack) {
      m_packageName = pack;
    }
    m_connName = connName;
    m_name = name;
  }

  public void AddPara(String name, int seq, int dataType,String inout) {
    // Null names, blank names and the literal text null in any case are dropped, so getParaSize
    // counts only named parameters; duplicate names are not checked.
    if (null == name||name.equalsIgnoreCase("null") || name.trim().length() == 0) {
      return;
    }
    paraField = new Para(name, seq, dataType,inout);
    fields.add(paraField);
  }

  protected void finalize() throws Throwable {
     fields = null;
     paraField = null;
    super.finalize();
  }

  /**
   * 功能：接口ITableColumn的方法，用于不用，返回0。
   * @return
   */
  public int getAlign() {
    return 0;
  }

  /**
   * 功能：接口ITableColumn的方法，用于不用，返回0。
   * @return
   */
  public int getDisplayType() {
    return 0;
  }

  /**
   * 功能：接口ITableColumn的方法，用于不用，返回空串。
   * @return
   */
  public String getFormat() {
    return "";
  }

  public String getName() {
    return m_name;
  }

  public String getPackageName() {
    return m_packageName;
  }

  public int getParaSize() {
    return fields.size();
  }

  /**
   * 功能：接口ITableColumn的方法，用于不用，返回空串。
   * @return
   */
  public String getTitle() {
    return "";
  }

  /**
   * 功能：返回过程调用语句，每个参数以?占位
   * @return java.lang.String
   */
  public String getWholeSQL() {
    StringBuffer whole = new StringBuffer("");
    // Example: package PK, name P and two parameters give PK.P(?,?); no package and no parameters
    // give P().
    if (m_packageName.trim().length() > 0) {
      whole.append(m_packageName).append(".").append(m_name);
    } else {
      whole.append(m_name);
    }
    
    //参数
    int size = getParaSize();
    whole.append("(");
    for (int i = 0; i < size; i++) {
      whole.append("?,");
    }
    // The trailing comma is cut only when at least one placeholder was added, so an empty list
    // keeps its opening parenthesis.
    if (size>0){
      whole = new StringBuffer(whole.toString().substring(0,whole.length()-1));
    }
    
    whole.append(")");
    return (whole.toString());
  }

  /**
   * 支持过程调用
   * @param model ProcessMode
   */
  public void setPara(ProcessMode model) {
    int size = fields.size();
    // The target's fields are cleared first, then the parameters are inserted in list order, each
    // with its stored sequence, type and name and with its in/out text converted by
    // DataSourceConstant.getParaInOut.
    model.clearAllField();
    for (int i=0;i<size;i++){
      paraField = (Para)fields.get(i);
      model.InsertProcedurePara(paraField.getSeq(),paraField.getDataType(),
                                paraField.getName(),DataSourceConstant.getParaInOut(paraField.getInOut()));
    }
  }
  
  /**
   * 支持过程调用
   * @param model ProcedurePara
   */
  public void setPara(ProcedurePara model) {
    int size = fields.size();
    // Does the same copy as the ProcessMode overload, for a ProcedurePara target cleared through
    // ClearProcedurePara.
    model.ClearProcedurePara();
    for (int i=0;i<size;i++){
      paraField = (Para)fields.get(i);
      model.InsertProcedurePara(paraField.getSeq(),paraField.getDataType(),
                                paraField.getName(),DataSourceConstant.getParaInOut(paraField.getInOut()));
    }
  }
}
