/*
 * Carries one formula operand for a column: either a total mode or a value expression tied to a
 * data source field, plus whether the value is an integer. Each constructor fills one kind and
 * leaves the other at its default.
 */
package com.braleria.model.editModel;

import com.braleria.model.iDataSource.IDataSourceField;

/**
 * <p>Title: Model</p>
 *
 * <p>Description:公式的替代值/本项/合计值</p>
 *
 */
public class valueExpressObject {

  private int m_col = 0;
  private IDataSourceField m_field = null;//例如 BD_Wr1 changeWrMx CHWR_AutoGenKey 第一行，字段名为CHWR_AutoGenKey的值
  private boolean m_isInt = false; //是否整型
  private int m_totalModel = 0;
  private String m_valueExpress = "";

  /**
   * Total-mode form: the expression stays "" and the field stays null.
   */
  public valueExpressObject(int col, int totalModel, boolean isInt){
    this.m_col=col;
    this.m_totalModel=totalModel;
    this.m_isInt=isInt;
  }

  /**
   * Expression form: the total mode stays 0.
   */
  public valueExpressObject(int col, String value,boolean isInt,IDataSourceField field) {
    this.m_col=col;
    this.m_valueExpress=value;
    this.m_isInt=isInt;
    this.m_field=field;
  }

  protected void finalize() throws Throwable {
    this.m_field=null;
    super.finalize();
  }

  public int getCol() {
    return m_col;
  }

  public IDataSourceField getField(){
    return m_field;
  }

  public int getTotalModel() {
    return m_totalModel;
  }

  public String getValueExpress() {
    return m_valueExpress;
  }

  public boolean isInt(){
    return m_isInt;
  }
}
