/*
 * Mutable bean holding a user's contact, location, network and status fields, plus an integer
 * state code that the full constructor sets to 3 and setState guards. getCity, getCompany and
 * getIpAddress return a single space in place of a null or blank value, so these three never hand
 * back null or an empty string; the other getters return fields as stored. QUserItem extends it
 * and overrides save and the state accessors.
 */
package com.braleria.netModel.clientModel;

import com.braleria.DB.utilDB.SQLStatementException;

/**
 *
 * <p>Description: 客户端用户自己的属性基类</p>
 */

public class MyUser {
  /**
   * Some fields start as a single space rather than an empty string, matching what the
   * blank-guarding getters below return.
   */
  private String m_QQNo = " ";
  private String m_lnkaddress = "";
  private String m_ipAddress = " ";
  private String m_port=" ";
  private String m_lnkphone = "";
  private String m_status = "";
  private int m_statusID = 0;

  private String m_nickname = " ";
  private String m_city = " ";
  private String m_company = " ";
  private String m_DepartmentBusiness = "";
  private String m_business = "";

  private String m_pic = "";
  private int m_state = 0;//客户状态 0未初始化，1删除， 2更新，或修改3，插入用户

  public MyUser() {
  }
  /**
   * Copies every argument into its field, mixing direct assignments and setters with the same
   * effect, then sets the state to 3 directly; setState is bypassed, so this works although the
   * object starts at state 0. Note phone comes before address in the parameter order, and
   * departmentBussiness is last.
   */
  public MyUser(String QQNo,int statusID,String status,String nickname,String IpAddress,String port,String pic,String city,String company,String business,String phone,String adddress,String departmentBussiness) {
    this.setStatus(status);
    this.m_lnkaddress = adddress;
    this.m_port = port;
    this.m_lnkphone = phone;
    this.m_DepartmentBusiness = departmentBussiness;

    this.setStatusID(statusID);
    this.setQQNo(QQNo);
    this.setIpAddress(IpAddress);
    this.setNickname(nickname);
    this.setPic(pic);
    this.setCity(city);
    this.setCompany(company);
    this.setBusiness(business);

    m_state = 3;
  }

  public String getBusiness() {
    return m_business;
  }

  public String getCity() {
    // Blank means null or whitespace only; a city of "  " is reported as " ".
    if ((m_city == null) || (m_city.trim().length() == 0))
        return " ";
    return m_city;
  }

  public String getCompany() {
    if ((m_company == null) || (m_company.trim().length() == 0))
      return " ";
    return m_company;
  }

  public String getDepartmentBusiness() {
    return m_DepartmentBusiness;
  }

  public String getIpAddress() {
    if ((m_ipAddress == null) || (m_ipAddress.trim().length() == 0))
      return " ";
    return m_ipAddress;
  }

  public String getLnkAddress() {
    return m_lnkaddress;
  }

  public String getLnkPhone() {
    return m_lnkphone;
  }

  public String getNickname() {
    return m_nickname;
  }

  public String getPic() {
    return m_pic;
  }

  public String getPort()
  {
    return this.m_port;
  }
  public String getQQNo() {
    return m_QQNo;
  }

  public int getState() {
    return m_state;
  }

  public String getStatus() {
    return m_status;
  }

  public int getStatusID() {
    return m_statusID;
  }

  public void save() throws SQLStatementException {
  }

  public void setBusiness(String value) {
    m_business = value;
  }

  public void setCity(String value) {
    m_city = value;
  }

  public void setCompany(String value) {
    m_company = value;
  }

  public void setDepartmentBusiness(String value) {
    m_DepartmentBusiness = value;
  }

  public void setIpAddress(String value) {
    m_ipAddress = value;
  }

  public void setLnkAddress(String value) {
    m_lnkaddress = value;
  }

  public void setLnkPhone(String value) {
    m_lnkphone = value;
  }

  public void setNickname(String value) {
    m_nickname = value;
  }

  public void setPic(String value) {
    m_pic = value;
  }

  public void setPort(String value)
  {
    this.m_port = value;
  }
  public void setQQNo(String value) {
    m_QQNo = value;
  }

  // An uninitialized user only accepts the insert state (3)
  public void setState(int value) {
    // Once the state is non-zero any value is accepted, including 0; from 0, setState(2) is
    // ignored, while setState(3) then setState(2) ends at 2.
    if ((this.m_state!=0)||(value ==3))
      m_state = value;
  }

  public void setStatus(String value) {
    m_status = value;
  }

  public void setStatusID(int value) {
    m_statusID = value;
  }

}
