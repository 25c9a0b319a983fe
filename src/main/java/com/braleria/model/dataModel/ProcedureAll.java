/*
 * A read-only two-column table model (procedure name, package name) that lists the stored
 * procedures of one connection, plus checks that a call string matches a procedure's parameter
 * count. The constructor sets m_connName, passes itself to MinDBUtil.loadSP, and finally hands the
 * fields Vector to setData. initRefTableModel builds the list one parameter row at a time. It uses
 * m_packagename, m_spName and fieldItem to remember which procedure is being filled. The
 * checkProcess overloads parse a call, look the procedure up by name and return an empty string
 * when the counts agree, or a message otherwise.
 */
package com.braleria.model.dataModel;

import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.model.Util.BundleData;
import com.braleria.model.iDataSource.ATableModel;
import com.braleria.model.iDataSource.ITableColumn;
import com.braleria.model.process.ProcessMode;

import java.util.Vector;

/**
 * 功能：过程对象集
 */
public class ProcedureAll
    extends ATableModel {
  private Procedure fieldItem = null;
  //Procedure
  private Vector fields = new Vector(10);
  private String[] titles = null;
  private int[] width = new int[] {
      300, 170}; //宽度
  private String m_packagename = "";
  private String m_spName = ""; //过程名称
  private String m_connName = "";
  private Class[] classModel =
      new Class[] {String.class, String.class};

  /**
   * 功能：构造子，加载指定连接的过程
   * @param connName String
   */
  public ProcedureAll(String connName) {
    super();
    titles = new String[] {
        BundleData.getSetString("过程名称"), BundleData.getSetString("包名称")};
    // Set before loadSP so that any Procedure created through initRefTableModel during loading
    // carries this connection name.
    m_connName = connName;
    MinDBUtil.loadSP(this,connName);
    setData(fields);
  }

  /**
   * 验证过程调用字符串
   * @param process String
   */
  public String checkProcess(String process) {
    // The text must contain a ( character. Everything before it is the procedure name and the rest
    // is the argument list; without it, the substring calls throw StringIndexOutOfBoundsException.
    process = process.replaceAll("CALL ","").trim();
    int index = process.indexOf("(");
    String comm= process.substring(0,index);
    String endConn = process.substring(index);
    //从后面
    int count2 = countChar(endConn,",");
    // The argument count is the comma count plus one, unless the list is just (): (a,b) gives 2,
    // (x) gives 1 and () gives 0.
    if (count2 >0||endConn.trim().length()>2){
      count2++;
    }
    
    // The lookup compares the text against procedure names only, ignoring case, and the first
    // match in list order wins.
    Procedure item = getField(comm);

    String message = "";
    if (item == null) {
      message = new StringBuffer("过程【").append(comm).append("】不存在！").
          toString();
      return message;
    }

    int size = item.getParaSize();
    if (count2!= size) {
      message = new StringBuffer("过程【").append(comm)
          .append("】参数数是").
          append(size).append("在定义中有").append(count2).append("参数").toString();
    }
    return (message);
  }

  /**
   * 验证过程调用字符串
   * @param model ProcessMode
   */
  public String checkProcess(ProcessMode model) {
    String process = model.getProcessCommand();
    process = process.replaceAll("CALL ","").trim();
    int index = process.indexOf("(");
    String comm= process.substring(0,index);
    String endConn = process.substring(index);
    //从后面
    int count2 = countChar(endConn,"?");
    Procedure item = getField(comm);

    String message = "";
    if (item == null) {
      message = new StringBuffer("过程【").append(comm).append("】不存在！").
          toString();
      return message;
    }

    int count = model.getParas();
    int size = item.getParaSize();
    // Both the model's own parameter count and the placeholder count must equal the definition.
    // The message shows the model count when that one differs, otherwise the placeholder count.
    if (count != size || count2!= size) {
      message = new StringBuffer("过程【").append(comm)
          .append("】参数数是").
          append(size).append("在定义中有").append(count != size ? count : count2).append("参数").toString();
    }
    return (message);
  }

  /**
   * Counts occurrences by cutting the text just after each hit, e.g. (a,b,c) with a comma gives 2.
   * Moving on by one character suits the single-character patterns passed here.
   */
  private int countChar(String id,String find) {
    int count = 0;
    while (id.indexOf(find) >-1) {
      int index = id.indexOf(find);
      id = id.substring(index+1) ;
      count ++;
    }
    return (count);
  }

  protected void finalize() throws Throwable {
    fieldItem = null;
    fields = null;
    width = null;
    classModel = null;
    titles = null;
    super.finalize();
  }

  /**
   * 功能： get Class
   * @param i int
   * @return Class
   */
  public Class getColumnClass(int i) {
    // Indexes are bounded by width.length, which is 2 and matches classModel and titles; anything
    // outside that range gets Object.class.
    return (i >= 0 && i < width.length) ? classModel[i] : Object.class;
  }

  /**
   * 功能： get Column count
   * @return int
   */
  public int getColumnCount() {
    // In the code here, fields becomes null only in finalize.
    if (null == fields) {
      return 0;
    }
    return width.length;
  }

  /**
   * 功能： 取得一个指定列的名称(column对应的名称)
   * @param column int
   * @return String
   */
  public String getColumnName(int column) {
    return (column >= 0 && column < width.length) ? titles[column] : "";
  }

  /**
   * 功能： 取得对象
   * @param rowindex int
   * @return Procedure
   */
  public Procedure getField(int rowindex) {
    // Returns null for out-of-range rows or non-Procedure elements, so getTableColumn also returns
    // null in those cases.
    if (rowindex < 0 || rowindex > fields.size() - 1 || fields.size() == 0) {
      return null;
    }
    Object obj = fields.get(rowindex);
    if (!(obj instanceof Procedure)) {
      return null;
    }
    return (Procedure) obj;
  }

  /**
   * 指定过程名称，得到过程对象
   * @param name String
   * @return Procedure
   */
  private Procedure getField(String name) {
    // A linear scan that casts each element without a check, so fields must hold only Procedure
    // objects.
    int size = fields.size();
    Procedure item;
    for (int i=0;i<size;i++){
      item = (Procedure)fields.get(i);
      if (item.getName().equalsIgnoreCase(name)){
        return item;
      }
    }
    return null;
  }
  /**
   * 功能： 得到过程数
   * @return int
   */
  public int getFieldCount() {
    return fields.size();
  }

  /**
   * 功能：取得行数
   * 输入参数：无
   * @return int
   */
  public int getRowCount() {
    if (null == fields) {
      return 0;
    }
    return fields.size();
  }

  /**
   * 功能： 取得行记录对象
   * @param index int
   * @return ITableColumn
   */
  public ITableColumn getTableColumn(int index) {
    return (ITableColumn) getField(index);
  }

  /**
   * 功能： 实现getValueAt方法。
   * @param rowindex int
   * @param columnindex int
   * @return Object
   */
  public Object getValueAt(int rowindex, int columnindex) {
    if (rowindex < 0 || rowindex > fields.size() - 1) {
      return null;
    }
    Object obj = fields.get(rowindex);
    if (!(obj instanceof Procedure)) {
      return null;

    }
    // Reuses fieldItem, which initRefTableModel also treats as its current procedure.
    fieldItem = (Procedure) obj;
    switch (columnindex) {
      case 0:
        return fieldItem.getName();
      case 1:
        return fieldItem.getPackageName();
    }
    return null;
  }

  /**
   * 功能：集合成员函数
   * 输入参数：int columnindex
   * @return int
   */
  public int getWidth(int columnindex) {
    return (columnindex >= 0 && columnindex < width.length) ?
        width[columnindex] : 0;
  }

  /**
   * 功能：根据参数初始化ProcedureAll数据，包名或过程名变化时新建过程对象
   * @param packagename String
   * @param spName String
   * @param paraName String
   * @param sequence int
   * @param dataType int
   * @param inOut String
   */
  public void initRefTableModel(String packagename, String spName,String paraName,
 int sequence,int dataType,String inOut) {
    if (null == packagename) {
      packagename = "";
    }
    // A new Procedure starts whenever the package or name differs from the previous call, ignoring
    // case, so rows for one procedure must arrive consecutively. Example:
    // (PK,P,a),(PK,P,b),(PK,Q,c) build P with a and b, and Q with c.
    if (!packagename.equalsIgnoreCase(m_packagename)||!spName.equalsIgnoreCase(m_spName)) {
      fieldItem = new Procedure(packagename,spName,m_connName);
      if (null != fieldItem) {
        fields.add(fieldItem);
      }
    }
    fieldItem.AddPara(paraName,sequence,dataType,inOut);

    // Remembered so the next call can tell whether it continues the same procedure.
    m_packagename = packagename;
    m_spName = spName;
  }

  /**
   * 功能： Cell可以编辑
   * @param rowIndex int
   * @param columnIndex int
   * @return boolean
   */
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    // Every cell is read-only.
    return false;
  }
}
