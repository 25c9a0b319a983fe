/*
 * Carries a reply as a return number, an error text and ten spare user fields. getContent turns it
 * into text and explainContent turns it back, in the same key=value###key=value form the outgoing
 * message model uses. Unlike that model, parsing here stores nothing and calls no save.
 * setErrorMessage is the one method that depends on outside state: it reads the current user from
 * SystemEnv.
 */
package com.braleria.netModel.comm;

import com.braleria.model.Util.SystemEnv;
import com.braleria.model.organ.AUserItem;

public class QQReturnModel {
  /**
   * With these defaults, getContent gives "returnNo=0###errorMessage=###userDefine=###..." with
   * every user field empty.
   */
  private int m_returnNo = 0;
  private  String m_errorMessage="";

  private String m_userDefine="";//保留字段，作为扩展使用。
  private String m_userDefine1="";
  private String m_userDefine2="";
  private String m_userDefine3="";
  private String m_userDefine4="";
  private String m_userDefine5="";
  private String m_userDefine6="";
  private String m_userDefine7="";
  private String m_userDefine8="";
  private String m_userDefine9="";

  public QQReturnModel() {
  }


  /**
   * Splits on ### the same way as the outgoing model. The separator must lie past position 0, so
   * an empty segment ends the loop and the rest becomes one field that matches no key. Null or
   * blank input leaves all fields unchanged. Values must not contain ###.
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
  }


  /**
   * A non-numeric returnNo throws NumberFormatException out of explainContent, leaving earlier
   * fields already set. errorMessage is stored as received, without the prefix setErrorMessage
   * adds, so a parsed message is not prefixed twice.
   */
  private void explainField(String field){
    String temp;

    if (field.startsWith("returnNo=")){
      temp=field.substring("returnNo=".length());
      this.m_returnNo=Integer.parseInt(temp);
    }
    else if (field.startsWith("errorMessage=")){
      m_errorMessage=field.substring("errorMessage=".length());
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


  /**
   * Always writes all twelve keys, returnNo first and the ten user fields last. explainContent on
   * the other side therefore overwrites every field it parses.
   */
  public String getContent(){
    StringBuffer content = new StringBuffer();
    String split="###";
    content.append("returnNo=");
    content.append(m_returnNo);
    content.append(split);
    content.append("errorMessage=");
    content.append(m_errorMessage);
    content.append(split);
    content.append("userDefine=");
    content.append(m_userDefine);
    content.append(split);
    content.append("userDefine1=");
    content.append(m_userDefine1);
    content.append(split);
    content.append("userDefine2=");
    content.append(m_userDefine2);
    content.append(split);
    content.append("userDefine3=");
    content.append(m_userDefine3);
    content.append(split);
    content.append("userDefine4=");
    content.append(m_userDefine4);
    content.append(split);
    content.append("userDefine5=");
    content.append(m_userDefine5);
    content.append(split);
    content.append("userDefine6=");
    content.append(m_userDefine6);
    content.append(split);
    content.append("userDefine7=");
    content.append(m_userDefine7);
    content.append(split);
    content.append("userDefine8=");
    content.append(m_userDefine8);
    content.append(split);
    content.append("userDefine9=");
    content.append(m_userDefine9);
    return content.toString();
  }


  public String getErrorMessage(){
    return m_errorMessage;
  }


  public int getReturnNo(){
    return m_returnNo;
  }


  public String getUserDefine() {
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

  public String getUserDefine9() {
    return m_userDefine9;
  }


  /**
   * Prefixes value with the receiver's company QQ and business QQ, read from
   * SystemEnv.getUserItem(). A user item with QQ info must therefore be available when this is
   * called. For example, value "x" becomes 接受方【company】下的【business】x.
   */
  public void setErrorMessage(String value){
    AUserItem userItem = SystemEnv.getUserItem();
    String temp = new StringBuffer("接受方【") .append(userItem.getQQUserInfo()
            .getCompanyQQ()) .append("】下的【")
            .append(userItem.getQQUserInfo().getBusinessQQ())
            .append("】") .toString();
    m_errorMessage = new StringBuffer(temp).append(value).toString();
  }

  public void setReturnNo(int value) {
    m_returnNo = value;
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
