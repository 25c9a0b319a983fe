/*
 * Integer codes that implementing classes such as ReferenceSystemDB inherit as constants. One
 * group is 21 to 24 plus 31, one is numbered 1 to 11, and the rest are 13 and 14; each value is
 * distinct.
 */
package com.braleria.DB.utilDB;

public interface IReferenceSystemDB {
  public final static int USER=23;
  public final static int ROLE=22;
  public final static int DEPARTMENT=21;
  public final static int EMPLOYEE=24;
  public final static int BUSINESS=31;

  public final static int SYSTEMREF=1;
  public final static int TABLEREF=2;
  public final static int REPORTREF=3;
  public final static int LISTREF=4;
  public final static int PROCESSREF=5;
  public final static int REFERENCEREF=6;
  public final static int EDITREF=7;
  public final static int BILLREF=8;
  public final static int COLUMNREF=9;
  public final static int REFFIELD=10;
  public final static int MENUREF=11;    //MENU

  public final static int INFOVALUE=13;
  public final static int MAILVALUE=14;
}
