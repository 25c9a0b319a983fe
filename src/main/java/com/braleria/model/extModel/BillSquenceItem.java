/*
 * Builds and validates automatic bill numbers of the form prefix, optional link sign, formatted
 * current date, fixed-width serial and suffix, for one column of one table. getTempCode builds the
 * prefix-and-date head and getSuffix expands the tail. getNextSquence queries the largest matching
 * stored code and derives the next serial through getStreamCode, while checkCode tests a given
 * code against the same layout. Prefix, suffix and condition are expanded through SystemEnv for
 * the caller's IVisit before use. save writes the settings through BillSquenceDB and advances
 * m_state.
 */
package com.braleria.model.extModel;

import com.braleria.DB.DBConnect;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.otherDB.BillSquenceDB;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.SystemEnv;
import com.braleria.model.iDataSource.IVisit;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * <p>Title: Model</p>
 *
 * <p>Description: 自动编号类。
 * </p>
 *
 */
public class BillSquenceItem {

  private int m_idBill = 0; //单据标识
  private int m_idField = 0; //字段编号
  private String m_tableName = ""; //表名
  private String m_columName = ""; //字段名
  private String m_editColName = ""; //单据录入列名
  private String m_code = ""; //年代码(2009 或 09等)
  private boolean m_isAuto = true; //缺省值是否自动生成
  private int m_idSystem = 0; //模块编号
  private String m_prefix = " ";//编号前缀
  private String m_lnkSign = "";//连接符
  /**
   * Code selecting the date pattern in getTempCode; an unknown code gives no date part.
   */
  private int m_dataformat = 0; //日期编号规则
  /**
   * Width of the serial part in characters; it fixes both the count of LIKE wildcards and the
   * zero-padded length of generated serials.
   */
  private int m_lngstream = 0; //流水号
  private String m_suffix = ""; //编号后缀
  private String m_memo = ""; //备注

  private String m_billName = ""; //单据名称

  private String m_condtion = ""; //条件
  private int m_state = 0; //0=系统初始化未保存,1=系统初始化已保存，2=外部填写字段标识，3=表达式更改后的保存
  private int m_idkey=0;


  /**
   * 自动编号对象
   * @param idField int
   * @param tableName String
   * @param columName String
   * @param isAuto boolean
   * @param dataformat int
   * @param lngstream int
   * @param memo String
   * @param editColName String
   */
  public BillSquenceItem(int idkey, int idField, String tableName, String columName, String code,  boolean isAuto,
                         String prefix,String lnkSign,int dataformat, int lngstream, String suffix,
                         String memo, String editColName, int idBill, String billName,
                         int idSystem, String condtion) {
    this.m_condtion = condtion;
    this.m_idBill = idBill;
    this.m_idSystem=idSystem;
    this.m_billName=billName;
    m_idkey=idkey;
    this.m_idField = idField;
    this.m_tableName = tableName;
    this.m_columName = columName;
    this.m_code = code;
    this.m_isAuto = isAuto;
    this.m_prefix = prefix ;
    this.m_lnkSign =lnkSign;
    this.m_dataformat = dataformat;
    this.m_lngstream = lngstream;
    this.m_suffix=suffix;
    this.m_memo = memo;
    this.m_editColName = editColName;
    // Items built from stored settings start in state 1, while the no-arg constructor leaves state
    // 0.
    this.m_state = 1;
  }

  public BillSquenceItem() {
  }

  /**
   * 验证编号是否正确(只验证编号是否符合规则,不检测数据库中编号是否重复)
   * @param code String
   * @return boolean
   */
  public boolean checkCode(String code, IVisit visit) throws SQLStatementException {
    // The head is rebuilt from the current date, so a code carrying a date part from another
    // period fails the prefix test.
    String preCode = this.getTempCode(visit);//前缀+日期部分
    //前缀+连接符+日期部分
    if (null != this.m_lnkSign && this.m_lnkSign.trim().length() > 0) {
      preCode = new StringBuffer(preCode).append(this.m_lnkSign).toString();
    }
    String sufCode = this.getSuffix(visit);
    if (null != this.m_lnkSign && this.m_lnkSign.trim().length() > 0
        && sufCode.trim().length() > 0) {
      sufCode = new StringBuffer(this.m_lnkSign).append(sufCode).toString();
    }
    // Accepts only when the length equals head plus serial width plus tail, the code starts with
    // the head and ends with the tail, and the middle is all digits. Example: prefix "PO", no
    // date, link "-", empty suffix and width 4 give head "PO-"; "PO-0012" passes, while "PO-12"
    // fails on length.
    if (code.length()
        == sufCode.length() +preCode.length()+this.m_lngstream
        && code.startsWith(preCode) && code.endsWith(sufCode)
        && code.substring(preCode.length(), code.length() - sufCode.length()).matches("\\d*")) {
      return true;
    }
    // A mismatch throws rather than returning false, so callers never receive false.
    throw new SQLStatementException(BundleData.getSetString("单据编码不正确!"),1000); //不添加异常信息
  }

  public int getBillID() {
    return m_idBill;
  }

  public String getBillName() {
    return m_billName;
  }

  public String getCode() {
    return m_code;
  }

  public String getColName() {
    return m_columName;
  }

  public String getCondtion() {
    // A null or blank condition is reported as a single space, whereas getDefCondition returns it
    // as stored.
    return (m_condtion == null || m_condtion.trim().length() == 0) ?  " " : m_condtion;
  }

  public int getDataFormat() {
    return m_dataformat;
  }

  /**
   * 返回对应表达式条件替换后的值.
   * @return String
   */
  public String getDefCondition(IVisit visit) {
    // A null or blank condition is returned as is, without expansion.
    String temp = m_condtion;

    if(temp!=null && temp.trim().length()>0){
        temp=SystemEnv.getMySystemEnv(visit).getExpress(temp);
        if(temp.indexOf("null")>0){
            System.out.println(temp);
        }
    }


    return temp;
  }

  public String getEditColName() {
    return m_editColName;
  }

  public int getFieldID() {
    return m_idField;
  }
  public int getKey(){
      return this.m_idkey;
  }

  public int getLngStream() {
    return m_lngstream;
  }

  public String getLnkSign() {
    // Null, blank or the literal text "null" become a single space; getMemo, getPrefix and
    // getSuffix apply the same rule.
    return (m_lnkSign == null || m_lnkSign.trim().length() == 0 || m_lnkSign.equalsIgnoreCase("null")) ? " " :
        m_lnkSign;
  }

  public String getMemo() {
    return (m_memo == null || m_memo.trim().length() == 0||m_memo.equalsIgnoreCase("null")) ? " " : m_memo;
  }

  /**
   * 得到下一个流水号
   * @return String
   */
  public String getNextSquence(IVisit visit,String connName) {

      String preCode = getTempCode(visit).trim();  //前缀+日期部分
      String tempCondtion = getDefCondition(visit);

      //前缀+连接符+日期部分
      if (null != this.m_lnkSign && this.m_lnkSign.trim().length() > 0) {
        preCode = new StringBuffer(preCode.trim()).append(this.m_lnkSign.trim()).toString();
      }
      String sufCode = this.getSuffix(visit);
      if (null != this.m_lnkSign && this.m_lnkSign.trim().length() > 0
              && sufCode.trim().length() > 0) {
          sufCode = new StringBuffer(this.m_lnkSign.trim()).append(sufCode).toString();
      }

      //条件为通配符
      String tempCode = new StringBuffer().append(preCode.trim()).append(
          getTempLikeCode().trim()).append(sufCode.trim()).
          toString();

      //单引号转义后作为SQL字符串常量
      StringBuffer sql = new StringBuffer(" select max(").append(this.m_columName).append(
          ") from ").
          append(this.m_tableName).append(" where ").append(m_columName).append(" like '").append(tempCode.replace("'", "''")).
          append(
          "'");

      //存在条件语句
      if (tempCondtion != null && tempCondtion.trim().length() > 0) {
          // The expanded condition is appended as raw SQL after the LIKE filter.
          sql.append(" and ").append(tempCondtion);
      }

      // Fetches max() of codes matching the literal head and tail with one "_" per serial digit,
      // e.g. head "PO-" and width 3 give "PO-___". Lexical max equals numeric max because every
      // match has a serial of the same width.
      String curCode = DataUtil.GetExeValue(sql.toString(),connName);
      //跳过流水号部分含非数字字符的编号
      while (curCode != null && curCode.trim().length() != 0
          && !curCode.substring(preCode.length(), curCode.length() - sufCode.length()).matches("\\d*")) {
          try {
            // When the serial part of the current maximum holds a non-digit, the query is repeated
            // with "< current" to step down to the next lower code. This continues until a numeric
            // code is found or none is left; an SQL error ends the search as if no code exists.
            PreparedStatement pstmt = DBConnect.getConn(connName).prepareStatement(new StringBuffer(sql.toString())
                .append(" and ").append(m_columName).append(" < ?").toString());
            pstmt.setString(1, curCode);
            Vector lower = DataUtil.execFindColumn(pstmt, false);
            curCode = (lower.size() == 0 || lower.get(0) == null) ? "" : lower.get(0).toString().trim();
          } catch (SQLException ex) {
            curCode = "";
          }
      }

    String nextStread = "";

    //按流水号编号
    if (curCode != null && curCode.trim().length() != 0) {

        // The serial between head and tail is incremented; when no code was found, numbering
        // starts at the first serial.
        String temp=curCode.substring(preCode.length(),curCode.length()-sufCode.length());
        nextStread=  getStreamCode(temp);
    }
    //最初的流水号
    else {
        nextStread=getStreamCode("");
    }

    String nextCode="";
        nextCode=new StringBuffer(preCode).append(nextStread).append(sufCode).toString();
        return nextCode;
  }

  /**
   * 返回前缀表达式替换后的值
   * @return String
   */
  private String getPrefix(IVisit visit) {
      return SystemEnv.getMySystemEnv(visit).getExpress(m_prefix);
  }

  public String getPrefix() {
    return (m_prefix == null || m_prefix.trim().length() == 0||m_prefix.equalsIgnoreCase("null")) ? " " : m_prefix;
  }

  public int getState() {
    return m_state;
  }
  /**
   * Builds a zero-padded serial of width m_lngstream. Empty input gives the first value, e.g.
   * width 4 gives "0001"; otherwise the input is parsed, incremented and right-aligned into the
   * padding, so "0007" becomes "0008" and "0099" becomes "0100".
   */
  private String getStreamCode(String code) {
        int len=this.m_lngstream;

        StringBuffer likeCode=new StringBuffer();
        for(int i=0;i<len;i++){
            if(i==len-1)
                likeCode.append("1");
            else
                likeCode.append("0");
        }

        if(code!=null && code.trim().length()>0)
        {
            Integer ObjectInt=new Integer(code);
            int tempInt=ObjectInt.intValue();
            tempInt++;
            String strInt=String.valueOf(tempInt);
            likeCode=new StringBuffer(likeCode.substring(0,likeCode.length()-strInt.length())).append(strInt);
        }

      return likeCode.toString();
  }

  private String getSuffix(IVisit visit) {
      return SystemEnv.getMySystemEnv(visit).getExpress(m_suffix);
  }
  public String getSuffix() {
    return (m_suffix == null || m_suffix.trim().length() == 0||m_suffix.equalsIgnoreCase("null")) ? " " : m_suffix;
  }
  public int getSystemID() {
    return m_idSystem;
  }
  public String getTableName() {
    return m_tableName;
  }
  /**
   * 返回日期规则编号后的前缀
   * @return String
   */
  private String getTempCode(IVisit visit) {

    Date date = new Date();
    SimpleDateFormat dataFormat=null;

    // 21 yy, 22 yy-MM, 23 yyMM, 24 yy-MM-dd, 25 yyMMdd, 3 yyyy, 2 yyyy-MM, 12 yyyyMM, 11 yyyyMMdd,
    // 1 yyyy-MM-dd.
    if (this.m_dataformat == 21) {
      dataFormat = new SimpleDateFormat("yy");
    }
    else if (this.m_dataformat == 22) {
      dataFormat = new SimpleDateFormat("yy-MM");
    }
    else if (this.m_dataformat == 23) {
      dataFormat = new SimpleDateFormat("yyMM");
    }
    else if (this.m_dataformat == 25) {
      dataFormat = new SimpleDateFormat("yyMMdd");
    }
    else if (this.m_dataformat == 24) {
      dataFormat = new SimpleDateFormat("yy-MM-dd");
    }
    else if (this.m_dataformat == 3) {
      dataFormat = new SimpleDateFormat("yyyy");
    }
    else if (this.m_dataformat ==2) {
      dataFormat = new SimpleDateFormat("yyyy-MM");
    }
    else if (this.m_dataformat == 12) {
      dataFormat = new SimpleDateFormat("yyyyMM");
    }
    else if (this.m_dataformat == 11) {
      dataFormat = new SimpleDateFormat("yyyyMMdd");
    }
    else if (this.m_dataformat == 1) {
      dataFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    String dateString="";
    if(null!=dataFormat)
         dateString = dataFormat.format(date);

    String tempCode = "";

    String prefix=getPrefix(visit);
    if (prefix != null && prefix.trim().length() > 0) {
      tempCode = prefix;
    }
    // The link sign separates prefix and date only when both are present; prefix "PO", link "-"
    // and pattern "yyMM" give "PO-" followed by four date digits.
    if (tempCode.length() > 0 && dateString.length() > 0 && m_lnkSign != null &&
        m_lnkSign.trim().length() > 0) {
      tempCode = new StringBuffer(tempCode).append(this.m_lnkSign).toString();
    }

    tempCode = new StringBuffer(tempCode).append(dateString).toString();
    dataFormat =null;
    return tempCode;
  }

  /**
   * Returns one "_" per serial digit; in SQL LIKE each "_" matches exactly one character, so width
   * 3 gives "___".
   */
  private String getTempLikeCode() {
    int len = this.m_lngstream;
    StringBuffer likeCode = new StringBuffer();
    while (len-- > 0) {
      likeCode.append("_");
    }
    return likeCode.toString();
  }

  public boolean isAuto() {
    return m_isAuto;
  }

  /**
   * 保存
   * @throws SQLStatementException
   */
  public void save() throws SQLStatementException {
    try {

      // Key 0 marks an unsaved item (state 0). A field ID of 0 then overrides this with state 2,
      // so state 2 wins when both are zero.
      if (this.getKey() == 0) {
        this.m_state = 0;
      }
      if (this.getFieldID() == 0) {
        this.m_state = 2;
      }

      BillSquenceDB.saveField(this);

      // After a successful write, states 0 and 1 become 3, while state 2 is kept.
      if (this.m_state == 1 || this.m_state == 0) {
        m_state = 3;
      }
    }
    catch (SQLStatementException e) {
      // A failed write propagates from here, so clearSquenceModel below runs only after success.
      throw e;
    }
    BillSquenceModel.clearSquenceModel();
  }

  public void setAuto(boolean value) {
    this.m_isAuto = value;
  }

  public void setBillID(int value) {
    this.m_idBill = value;
  }

  public void setBillName(String value) {
    this.m_billName = value;
  }

  public void setCode(String value) {
    this.m_code = value;
  }

  public void setColName(String value) {
    this.m_columName = value;
  }

  public void setCondtion(String value) {
    this.m_condtion = value;
  }

  public void setDataFormat(int value) {
    this.m_dataformat = value;
  }

  public void setEditColName(String value) {
    this.m_editColName = value;
  }

  public void setFieldID(int value) {
    this.m_idField = value;
  }
  public void setKey(int value) {
    this.m_idkey = value;
  }

  public void setLngStream(int value) {
    this.m_lngstream = value;
  }

  public void setLnkSign(String value) {
    this.m_lnkSign = value;
  }

  public void setMemo(String value) {
    this.m_memo = value;
  }

  public void setPrefix(String value) {
    this.m_prefix = value;
  }

  public void setState(int value) {
    // Once the state is 0, only a change to 3 is accepted; from any other state every value is
    // taken.
    if (this.m_state != 0 || value == 3) {
      this.m_state = value;
    }
  }
  public void setSuffix(String value) {
    this.m_suffix = value;
  }
  public void setSystemID(int value) {
    this.m_idSystem = value;
  }
  public void setTableName(String value) {
    this.m_tableName = value;
  }
}
