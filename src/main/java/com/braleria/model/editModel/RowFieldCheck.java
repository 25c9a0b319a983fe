/*
 * Holds the check data for one field when a form row is edited: the edit field it belongs to, a
 * Vector of check conditions, and flags for whether input is required and whether the check
 * passed.
 */
package com.braleria.model.editModel;

import com.braleria.model.billModel.EditField;

import java.util.Vector;

/**
 * <p>Title: Model</p>
 *
 * <p>Description: 描述表单行操作时，对内容的检查项目。EditField包含该表单所有域（列）的检查项目对象</p>
 *
 */
public class RowFieldCheck {

  private Vector m_dataCheck; //当前域的检查条件
  private EditField m_field; //表单行
  private boolean m_isChecked; //是否检查通过。该字段不要用。
  private boolean m_isNeedInput = false; //域是否需要录入（系统初始化）


  /**
   * 表单域检查项目
   * @param field EditField
   */
  public RowFieldCheck(EditField field) {
    this.m_isChecked = false;
    m_field = null;
    m_dataCheck = null;
    m_field = field;
  }


  /**
   * Drops both references before the superclass finalizer runs.
   */
  protected void finalize() throws Throwable {
    m_field = null;
    m_dataCheck = null;
    super.finalize();
  }

  public Vector getDataCheck() {
    return m_dataCheck;
  }

  public EditField getField() {
    return m_field;
  }

  public boolean isChecked() {
    return m_isChecked;
  }

  /**
   * True only when a condition Vector was set and holds at least one entry, so null and empty both
   * mean no check.
   */
  public boolean isNeedCheck() {
    return m_dataCheck != null && m_dataCheck.size() > 0;
  }

  public boolean isNeedInput() {
    return m_isNeedInput;
  }

  public void setChecked(boolean value) {
    this.m_isChecked = value;
  }

  public void setDataCheck(Vector value) {
    this.m_dataCheck = value;
  }

  public void setNeedInput(boolean value) {
    this.m_isNeedInput = value;
  }


}
