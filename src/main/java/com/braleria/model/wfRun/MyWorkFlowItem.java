/*
 * Plain data holder for one workflow as listed for a user: key, type name, name, version,
 * priority, creator, publish time, memo, bill id and system id. It does no loading or saving;
 * values come either through the full constructor or through the setters. getName, getTitle and
 * toString all return the same name field.
 */
package com.braleria.model.wfRun;

import java.util.Date;

/**
 * <p>Description: 此类为我的工作流实体类</p>
 */

public class MyWorkFlowItem {
  /**
   * String fields start as a single space rather than null, so a default-built item returns " "
   * from these getters until set.
   */
  private String m_createor = " ";
  private int m_billid = 0;
  private int m_systemID = 0;
  private int m_idkey = 0;
  private int m_priorityid;
  private String m_memo = " ";
  private String m_typeName = " ";
  /**
   * The name defaults to "test", which getName, getTitle and toString all return until setName or
   * the full constructor replaces it.
   */
  private String m_Name = "test";
  private String m_version = " ";
  /**
   * Stays null unless the constructor or setPublishDate supplies a date, so callers of
   * getPublishDate must allow for null.
   */
  private Date m_publishtime = null;
  public MyWorkFlowItem(int idKey, String typeName, String Name, String Version,
                        int priorityid, String createor, Date publishtime,
                        String memo, int billid, int systemID) {
    m_idkey = idKey;
    m_typeName = typeName;
    m_Name = Name;
    m_version = Version;
    m_memo = memo;
    m_priorityid = priorityid;
    m_createor = createor;
    m_publishtime = publishtime;
    m_billid = billid;
    m_systemID = systemID;
  }

  public MyWorkFlowItem() {
  }

  public int getBillID() {
    return m_billid;
  }

  public String getCreateor() {
    return m_createor;
  }

  public int getKeyID() {
    return m_idkey;
  }

  public String getMemo() {
    return m_memo;
  }

  public String getName() {
    return m_Name;
  }

  public int getPriorityID() {
    return m_priorityid;
  }

  public Date getPublishDate() {
    return m_publishtime;
  }

  public int getSystemID() {
    return m_systemID;
  }

  public String getTitle() {
    return m_Name;
  }

  public String getTypeName() {
    return m_typeName;
  }

  public String getVersoin() {
    return m_version;
  }

  public void setBillID(int value) {
    m_billid = value;
  }

  public void setCreateor(String value) {
    m_createor = value;
  }

  public void setKeyID(int value) {
    m_idkey = value;
  }

  public void setMemo(String value) {
    m_memo = value;
  }

  public void setName(String value) {
    m_Name = value;
  }

  public void setPriorityID(int value) {
    m_priorityid = value;
  }

  public void setPublishDate(Date value) {
    m_publishtime = value;
  }

  public void setSystemID(int value) {
    m_systemID = value;
  }

  public void setTypeName(String value) {
    m_typeName = value;
  }

  public void setVersoin(String value) {
    m_version = value;
  }

  public String toString() {
    return m_Name;
  }
}
