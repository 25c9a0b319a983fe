/*
 * Holds one outgoing message or file request: routing data such as sender, targets and company, a
 * source file, an MD5 token and ten spare user fields. getContent flattens the exchanged fields
 * into key=value pairs joined by ###. explainContent parses that text back through explainField
 * and then calls save. save accepts the message only after checkMD5Value, storing it through
 * InOutDB and moving m_state from 0 to 3; setState cannot change a state of 0. Most other members
 * are plain accessors.
 */
package com.braleria.netModel.comm;

import com.braleria.DB.netDB.InOutDB;
import com.braleria.model.Util.Secure;

import java.io.File;
import java.util.Date;

public class QQOutModel {

  protected int m_state;//效验分类： 0=未效验 3=效验成功

  /**
   * Comma-separated target list, protected so that FileControlModel.getLists can split it.
   */
  protected String m_toQQs;
  private  String m_SourceFileName;//发送的原始文件名称 作为取回文件的保存名称
  private  String m_SourceTitle;//标题

  private String m_type;// 消息分类
  /**
   * checkMD5Value expects this to decrypt via Secure.decrypt to the sender QQ held in m_fromQQ.
   */
  private String m_md5;//Md5 码保护
  private int m_idObjectKey;//对和本消息所对应的主键ID

  private Object m_SourceDataModel;//原始的数据对象

  private Date m_endTime; //大包发送结束时间
  private Date m_startTime;//大包发送开始时间

  private String m_operation;

  private String m_fromQQ;
  private String m_fromUser;
  /**
   * Only this initializer sets -1; the constructor leaves it alone. getContent sends it and
   * explainField reads it back.
   */
  private int     m_idCompanyFrom=-1; //from机构ID -1:未知
  /**
   * Neither this field nor m_idKey is written by getContent, so they never travel through the ###
   * text.
   */
  private int     m_idBusinessFrom=-1; //from公司ID -1:未知
  private int     m_idKey;
  private int     m_idSystem;

  private String m_command;
  /**
   * checkMD5Value writes its error text here and treats a non-blank value as its result.
   */
  private String m_message;//用于包接收时的处理结果描述
  private String m_userDefine;
  private String m_userDefine1;
  private String m_userDefine2;
  private String m_userDefine3;
  private String m_userDefine4;
  private String m_userDefine5;
  private String m_userDefine6;
  private String m_userDefine7;
  private String m_userDefine8;
  private String m_userDefine9;


  /**
   * Every String field starts as "", so getContent never writes null. The start time is the moment
   * of construction, while the end time stays null until setEndTime.
   */
  public QQOutModel() {
    m_idBusinessFrom=-1;
    m_fromUser="test";
    m_fromQQ="";
    m_toQQs="";
    this.m_idKey=0;
    m_command="";
    m_type="";

    m_idSystem=0;
    m_idObjectKey=0;
    m_SourceTitle="";
    m_operation="";
    m_SourceFileName="";
    m_userDefine="";
    m_userDefine1="";
    m_userDefine2="";
    m_userDefine3="";
    m_userDefine4="";
    m_userDefine5="";
    m_userDefine6="";
    m_userDefine7="";
    m_userDefine8="";
    m_userDefine9="";
    m_md5="";

    m_state = 0;
    m_message ="";
    m_endTime=null;//设置发送结束的时间
    m_startTime=new Date(); //设置发送开始的时间
    m_SourceDataModel=null;
  }


  /**
   * The limit is 5*1024*1024 = 5242880 bytes. File.length gives 0 for a missing file, so a missing
   * file passes this check.
   */
  public void checkFileSize() throws Exception{
    final long maxSize=5*1024*1024;
    File file = new File(this.m_SourceFileName);
    if (file.length() > maxSize){
      throw new Exception("文件过大，应小于5M");
    }
  }

  /**
   * Compares the decrypted m_md5 with m_fromQQ, ignoring case. A mismatch or any decrypt exception
   * sets m_message. It returns false only when m_message is blank afterwards, so a message left
   * from an earlier step also yields true.
   */
  protected boolean checkMD5Value(){
    try{
      String tempValue = Secure.decrypt(m_md5);
      if (! tempValue.equalsIgnoreCase(this.m_fromQQ)){
        m_message = "数据文件不正确";
      }
    }catch (Exception ex){
      m_message = "数据文件不正确";
    }
    if (m_message.trim().length()==0){
      return false;
    }else{
      return true;
    }
  }


  /**
   * Trims the text, cuts off one field before each ###, and passes each field to explainField; the
   * remainder is the last field, and then save runs, which a subclass may override. The loop needs
   * the separator past position 0. In "command=A######type=B", the second pass sees "###type=B" at
   * index 0, so it becomes one field that matches no key and type keeps its old value. Null or
   * blank input returns without saving.
   */
  public void explainContent(String content) throws Exception{
    if (content==null || content.trim().length()==0){
      return;
    }

    final String split="###";

    content=content.trim();
    int index;
    String field;
    while ((index=content.indexOf(split))>0){
      field=content.substring(0, index);
      content=content.substring(index+split.length());
      explainField(field);
    }
    explainField(content);
    this.save();
  }

  /**
   * Stores the text after the matching key= prefix and ignores unknown keys. "userDefine=" never
   * catches "userDefine1=" because the character after userDefine differs. Numeric keys use
   * Integer.parseInt, so a non-number throws NumberFormatException out of explainContent before
   * save runs, leaving earlier fields already set.
   */
  private void explainField(String field){
    String temp;

    if (field.startsWith("command=")){
      m_command=field.substring("command=".length());
    }
    else if (field.startsWith("type=")){
      m_type=field.substring("type=".length());
    }
    else if (field.startsWith("idSystem=")){
      temp=field.substring("idSystem=".length());
      m_idSystem=Integer.parseInt(temp);
    }
    else if (field.startsWith("idObjectKey=")){
      temp=field.substring("idObjectKey=".length());
      m_idObjectKey=Integer.parseInt(temp);
    }
    else if (field.startsWith("idCompanyFrom=")){
      temp=field.substring("idCompanyFrom=".length());
      m_idCompanyFrom=Integer.parseInt(temp);
    }
    else if (field.startsWith("SourceTitle=")){
      m_SourceTitle=field.substring("SourceTitle=".length());
    }
    else if (field.startsWith("operation=")){
      m_operation=field.substring("operation=".length());
    }
    else if (field.startsWith("fromQQ=")){
      m_fromQQ=field.substring("fromQQ=".length());
    }
    else if (field.startsWith("toQQs=")){
      m_toQQs=field.substring("toQQs=".length());
    }
    else if (field.startsWith("SourceFileName=")){
      m_SourceFileName=field.substring("SourceFileName=".length());
    }
    else if (field.startsWith("md5=")){
      m_md5=field.substring("md5=".length());
    }
    else if (field.startsWith("fromUser=")){
      m_fromUser=field.substring("fromUser=".length());
    }
    else if (field.startsWith("userDefine=")){
      m_userDefine=field.substring("userDefine=".length());
    }
    else if (field.startsWith("userDefine1=")){
      m_userDefine1=field.substring("userDefine1=".length());
    }
    else if (field.startsWith("userDefine2=")){
      m_userDefine2=field.substring("userDefine2=".length());
    }
    else if (field.startsWith("userDefine3=")){
      m_userDefine3=field.substring("userDefine3=".length());
    }
    else if (field.startsWith("userDefine4=")){
      m_userDefine4=field.substring("userDefine4=".length());
    }
    else if (field.startsWith("userDefine5=")){
      m_userDefine5=field.substring("userDefine5=".length());
    }
    else if (field.startsWith("userDefine6=")){
      m_userDefine6=field.substring("userDefine6=".length());
    }
    else if (field.startsWith("userDefine7=")){
      m_userDefine7=field.substring("userDefine7=".length());
    }
    else if (field.startsWith("userDefine8=")){
      m_userDefine8=field.substring("userDefine8=".length());
    }
    else if (field.startsWith("userDefine9=")){
      m_userDefine9=field.substring("userDefine9=".length());
    }
  }


  public String getCommand(){
    return this.m_command;
  }


  /**
   * Writes exactly the keys explainField reads, command first. The business ID, key ID, state,
   * message, times and source data object are not written, so a receiver keeps its own values for
   * them. A fresh model starts "command=###type=###idSystem=0###idObjectKey=0###...". Values must
   * not contain ###, or the receiver splits them.
   */
  public String getContent(){
    StringBuffer content = new StringBuffer();
    String split="###";
    content.append("command="); content.append(m_command);
    content.append(split); content.append("type="); content.append(m_type);
    content.append(split); content.append("idSystem="); content.append(m_idSystem);
    content.append(split); content.append("idObjectKey="); content.append(m_idObjectKey);
    content.append(split); content.append("SourceTitle="); content.append(m_SourceTitle);
    content.append(split); content.append("operation="); content.append(m_operation);
    content.append(split); content.append("fromQQ="); content.append(m_fromQQ);
    content.append(split); content.append("toQQs="); content.append(m_toQQs);
    content.append(split); content.append("md5="); content.append(m_md5);
    content.append(split); content.append("fromUser="); content.append(m_fromUser);
    content.append(split); content.append("idCompanyFrom="); content.append(m_idCompanyFrom);
    content.append(split); content.append("SourceFileName="); content.append(m_SourceFileName);
    content.append(split); content.append("userDefine="); content.append(m_userDefine);
    content.append(split); content.append("userDefine1="); content.append(m_userDefine1);
    content.append(split); content.append("userDefine2="); content.append(m_userDefine2);
    content.append(split); content.append("userDefine3="); content.append(m_userDefine3);
    content.append(split); content.append("userDefine4="); content.append(m_userDefine4);
    content.append(split); content.append("userDefine5="); content.append(m_userDefine5);
    content.append(split); content.append("userDefine6="); content.append(m_userDefine6);
    content.append(split); content.append("userDefine7="); content.append(m_userDefine7);
    content.append(split); content.append("userDefine8="); content.append(m_userDefine8);
    content.append(split); content.append("userDefine9="); content.append(m_userDefine9);
    return content.toString();
  }


  public Date getEndTime(){
    return this.m_endTime;
  }

  public int  getFromBusinessID(){
    return this.m_idBusinessFrom;
  }

  public int  getFromCompanyID(){
    return this.m_idCompanyFrom;
  }

 /**
  * 发出方的QQ
  * @return String
  */
  public String getFromQQ(){
    return m_fromQQ;
  }


  public String getFromUser(){
    return m_fromUser;
  }


  public int getKeyID(){
    return this.m_idKey;
  }

  public String  getMD5Value(){
    return m_md5;
  }


  public String getMessage(){
    return this.m_message;
  }


  public int getObjectKeyID(){
    return this.m_idObjectKey;
  }


  public String getOperation(){
    return this.m_operation;
  }


  /**
   * Returns only the last name component of m_SourceFileName, as the platform's File splits it.
   * getSaveFileName uses it to build the local path.
   */
  public String getShortSourceFileName(){
    File file=new File(this.m_SourceFileName);
    return file.getName();
  }


  public Object getSourceDataModel(){
      return this.m_SourceDataModel;
  }


  public String getSourceFileName(){
    return m_SourceFileName;
  }


  public String getSourceTitle(){
    return this.m_SourceTitle;
  }



  public Date getStartTime(){
    return this.m_startTime;
  }


  public int getState(){
    return m_state;
  }


  public int getSystemID(){
    return this.m_idSystem;
  }


  /**
   * 获得目标QQ，可用“,”规划分多个列表，
   * 使用 getLists() 方法
   * @return String
   */
  public String getToQQs(){
    return this.m_toQQs;
  }

  /**
   * 消息类型
   * @return String
   */
  public String getType(){
    return this.m_type;
  }


 /**
  * 用户自定义扩展属性
  */
  public String getUserDefine(){
    return m_userDefine;
  }


  public String getUserDefine1(){
    return m_userDefine1;
  }


  public String getUserDefine2(){
    return m_userDefine2;
  }


  public String getUserDefine3(){
    return m_userDefine3;
  }


  public String getUserDefine4(){
    return m_userDefine4;
  }


  public String getUserDefine5(){
    return m_userDefine5;
  }


  public String getUserDefine6(){
    return m_userDefine6;
  }


  public String getUserDefine7(){
    return m_userDefine7;
  }


  public String getUserDefine8(){
    return m_userDefine8;
  }


  public String getUserDefine9(){
    return m_userDefine9;
  }


  /**
   * Stores via InOutDB.saveOutRequst and sets state 3 only when checkMD5Value returns true.
   * Otherwise nothing is stored and the state is unchanged. Exceptions from storing pass to the
   * caller.
   */
  public void save() throws Exception{
    try{
      boolean isHave=this.checkMD5Value();
      if (isHave){
        InOutDB.saveOutRequst(this);
        this.m_state=3;
      }
    }
    catch(Exception ex){
      throw ex;
    }
  }


  public void setCommand(String value){
    m_command=value;
  }


  /**
   * Until this is called, getEndTime returns null.
   */
  public void setEndTime(){
    this.m_endTime = new Date(); //设置发送结束的时间
  }


  public void setFormCompanyID(int value){
    m_idCompanyFrom=value;
  }

  public void setFromBusinessID(int value){
    m_idBusinessFrom=value;
  }

  public void setFromQQ(String value){
    this.m_fromQQ=value;
  }

  public void setFromUser(String value){
    m_fromUser=value;
  }


  public void setKeyID(int value){
    m_idKey=value;
  }

  public void  setMD5Value(String value){
    m_md5=value;
  }


  public void setObjectKeyID(int value){
    m_idObjectKey=value;
  }

  public void setOperation(String value){
    m_operation=value;
  }

  public void setSourceDataModel(Object value){
    this.m_SourceDataModel=value;
  }


  public void setSourceFileName(String value){
    m_SourceFileName=value;
  }

  public void setSourceTitle(String value){
    this.m_SourceTitle=value;
  }


  /**
   * Has no effect while the state is 0, so only save can move a new model out of 0.
   */
  public void setState(int value){
    if (this.m_state!=0){
      this.m_state=value;
    }
  }


  public void setSystemID(int value){
    m_idSystem=value;
  }

  public void setToQQs(String value){
    this.m_toQQs = value;
  }

  public void setType(String value){
    m_type=value;
  }


  public void setUserDefine(String value){
    m_userDefine=value;
  }

  public void setUserDefine1(String value){
      m_userDefine1=value;
    }

    public void setUserDefine2(String value){
      m_userDefine2=value;
    }
    public void setUserDefine3(String value){
      m_userDefine3=value;
    }
    public void setUserDefine4(String value){
      m_userDefine4=value;
    }
    public void setUserDefine5(String value){
      m_userDefine5=value;
    }
    public void setUserDefine6(String value){
      m_userDefine6=value;
    }
    public void setUserDefine7(String value){
      m_userDefine7=value;
    }
    public void setUserDefine8(String value){
      m_userDefine8=value;
    }
    public void setUserDefine9(String value){
      m_userDefine9=value;
    }

}
