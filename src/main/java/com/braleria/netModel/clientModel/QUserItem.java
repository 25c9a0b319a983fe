/*
 * Extends MyUser with account, personal and level fields. The full constructor passes its first
 * thirteen arguments to MyUser, sets the rest through setters and then sets its state to 3. It
 * keeps its own m_state and overrides getState and setState, so state reads and writes go to this
 * class's field, not to MyUser's private one.
 */
package com.braleria.netModel.clientModel;

import com.braleria.DB.utilDB.SQLStatementException;

import java.util.Date;

/**
 * <p>Description: ¿í¿íµÄÍøÂçÌ×½Ó×Ö×Ó´øÓÐµÄÓÃ»§ÐÅÏ¢£ÕË</p>
 */

public class QUserItem extends MyUser {
  private int m_businessID = 0;//¹Ù·½¸ø³öµÄÓÃ»§³¤ºÅ
  /**
   * Password and info start as a single space, the birthday as null and the numeric IDs as 0.
   */
  private String m_password = " ";
  private String strName = "";
  private String m_job = "";
  private String m_sex = "";
  private Date m_brithday = null;
  private String m_email = "";
  private String m_info = " ";
  private String m_MyBusiness = "";
  private int m_levelID = 0;
  private String m_level = "";
  private int m_state = 0;//0Î´³õÊ¼»¯£¬1Ð¡Ê§   2¸üÐÂ

  public QUserItem()
  {
  }
  public QUserItem(String QQNo,int statusID,String status,String nickname,String IpAddress,String port,String pic,String City,String company,String business,String phone,String adddress,String departmentBussiness,
      String password,int idBusiness,String Name,String sex,
                   String email,String job,int levelID,String level,Date brithDay,String Mybusiness, String info)
  {
    // Forwarded in MyUser's parameter order, so phone precedes address and departmentBussiness is
    // thirteenth.
    super(QQNo,statusID,status,nickname,IpAddress,port,pic,City,company,business,phone,adddress,departmentBussiness);
    this.setPassword(password);
    this.setBusinessID(idBusiness);
    this.setName(Name);
    this.setSex(sex);
    this.setJob(job);
    this.setEmail(email);
    this.setBrithDay(brithDay);
    this.setLevelID(levelID);
    this.setLevel(level);
    this.setInfo(info);
    this.setMyBusiness(Mybusiness);
    // Sets this class's field directly; MyUser's constructor has already set its own state to 3.
    m_state = 3;
  }

  public Date getBrithDay()
  {
    return this.m_brithday;
  }
  public int getBusinessID(){
    return this.m_businessID;
  }
  public String getEmail()
  {
    return this.m_email;
  }

  public String getInfo()
  {
    // A null or whitespace-only info is reported as a single space; getName does the same for the
    // name.
    if((this.m_info==null)||(this.m_info.trim().length()==0))
      return " ";
    return this.m_info;
  }
  public String getJob()
  {
    return this.m_job;
  }
  public String getLevel()
  {
    return this.m_level;
  }
  public int getLevelID()
  {
    return this.m_levelID;
  }
  public String getMyBusiness()
  {
    return this.m_MyBusiness;
  }
  public String getName()
  {
    if((this.strName ==null)||(this.strName.trim().length()==0))
      return " ";
    return this.strName;
  }
  public String getPassword()
  {
    return this.m_password;
  }
  public String getSex()
  {
    return this.m_sex;
  }

  public void save() throws SQLStatementException{

  }

  public void setBrithDay(Date value)
  {
    this.m_brithday = value;
  }
  public void setBusinessID(int value){
    this.m_businessID = value;
  }
  public void setEmail(String value)
  {
    this.m_email = value;
  }
  public void setInfo(String value)
  {
    this.m_info = value;
  }
  public void setJob(String value)
  {
    this.m_job = value;
  }
  public void setLevel(String value)
  {
    this.m_level = value;
  }
  public void setLevelID(int value)
  {
    this.m_levelID = value;
  }
  public void setMyBusiness(String  vlaue)
  {
     this.m_MyBusiness = vlaue;
  }
  public void setName(String value)
  {
    this.strName = value;
  }
  public void setPassword(String value)
  {
    this.m_password = value;
  }
  public void setSex(String value)
  {
    this.m_sex = value;
  }

  public int getState()
  {
    return this.m_state;
  }

  // An uninitialized user only accepts the insert state (3)
  public void setState(int value) {
    // Same rule as MyUser.setState but on this class's field: from 0, setState(1) is ignored,
    // while setState(3) then setState(1) ends at 1.
    if ((this.m_state!=0)||(value ==3))
      m_state = value;
  }
}
