/*
 * Plain value holder that describes a reference item (name, titles, system, key, type and
 * location) and exposes it as an ITableColumn. The column-shape getters are fixed: alignment 2,
 * display type 10 and an empty format, whatever the fields hold. The constants 1 to 7 are public
 * codes, but nothing in this class checks m_type against them. Every setter stores its argument
 * unchanged.
 */
package com.braleria.model.refAndFind;

import com.braleria.model.iDataSource.ITableColumn;

public class RefItem
    implements ITableColumn {
  public static final int REF = 1;
  public static final int REPORT = 2;
  public static final int LIST = 3;
  public static final int PROCESS = 4;
  public static final int BILL = 5;
  public static final int EDIT = 6;
  public static final int BUSINESS = 7;
  /**
   * A separate text type kept alongside the integer m_type; the two are set independently.
   */
  private String m_strTtype = "";
  private String m_name = "";
  private String m_sysName = "";
  private String m_title = "";
  private int m_type = 0;
  private String m_refLocation = "";
  private int m_idsystem = 0;
  private int m_idkey = 0;
  private String m_fieldTitle = "";
  private String m_fieldName = "";

  public RefItem() {
  }

  /**
   * Fixed value, independent of the item's data; getDisplayType likewise always returns 10.
   */
  public int getAlign() {
    return 2;
  }

  public int getDisplayType() {
    return 10;
  }

  public String getFieldName() {
    return m_fieldName;
  }

  public String getFieldTitle() {
    return m_fieldTitle;
  }

  public String getFormat() {
    return "";
  }

  public int getKeyID() {
    return m_idkey;
  }

  public String getName() {
    return m_name;
  }

  public String getRefLocation() {
    return m_refLocation;
  }

  public String getStrType() {
    return m_strTtype;
  }

  public String getSysName() {
    return m_sysName;
  }

  public int getSystemID() {
    return m_idsystem;
  }

  public String getTitle() {
    return m_title;
  }

  public int getType() {
    return m_type;
  }

  public void setFieldName(String fieldName) {
    m_fieldName = fieldName;
  }

  public void setFieldTitle(String fieldTitle) {
    m_fieldTitle = fieldTitle;
  }

  public void setKeyID(int keyID) {
    m_idkey = keyID;
  }

  public void setName(String name) {
    m_name = name;
  }

  public void setRefLocation(String refLocation) {
    m_refLocation = refLocation;
  }

  public void setStrType(String strType) {
    m_strTtype = strType;
  }

  public void setSysName(String sysName) {
    m_sysName = sysName;
  }

  public void setSystemID(int idsystem) {
    m_idsystem = idsystem;
  }

  public void setTitle(String title) {
    m_title = title;
  }

  public void setType(int type) {
    m_type = type;
  }
}
