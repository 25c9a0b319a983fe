/*
 * Exception carrying an integer code plus optional row and check numbers, which stay 0 until set.
 */
package com.braleria.DB.utilDB;

/**
 * 带行号和检查号的SQL语句异常
 */
public class SQLStatementException extends Exception {

 /**
  * Holds the code passed to the constructor; saveImage passes the SQL error code.
  */
 private int offs;

 private int row=0; //行号
 private int checkNo=0;
 public SQLStatementException (String s, int offs) {
   super(s);
   this.offs = offs;
 }

  public int getCheckNo() {
    return checkNo;
  }

  public int getRow() {
    return row;
  }

  public int offsetRequested() {
  return offs;
 }

  public void setCheckNo(int value) {
    this.checkNo=value;
  }

  public void setRow(int value) {
    this.row=value;
  }


}
