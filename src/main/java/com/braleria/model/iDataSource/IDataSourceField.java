/*
 * Describes one column of a data source as a mutable bean. ITableColumn supplies the display name,
 * title, format and alignment. On top of that it carries the database field and table, value
 * limits, grouping, ordering and total settings, visibility flags and a current value. The int
 * constants classify the kind of field. cloneField returns another IDataSourceField, and save is
 * declared to throw SQLStatementException.
 */
package com.braleria.model.iDataSource;

import com.braleria.DB.utilDB.SQLStatementException;

public interface IDataSourceField extends ITableColumn
{
  /**
   * Kind codes 1 to 5, each distinct. EDITFIELD (4) and LISTFIELD (3) share the same comment text,
   * so only the number tells them apart.
   */
  final static int REFERENCEFIELD=2;  //引用表字段
  final static int EDITFIELD=4;       //原字段
  final static int LISTFIELD=3;       //原字段
  final static int REPORTFIELD=1;    //主表字段
  final static int BILLEDITFIELD=5;   //单据子表字段
  int getOtherTotal();
  String getVisibleLogic();
  boolean isNewPage();
  boolean isCrossData();  //是否交叉数据源
  boolean isCrossTitle();


  int getInOutType();
  int getTotalModel();
  int getLngOrder();
  String getField();
  String getValueExpress();
  boolean isCanAdvFind();
  int getFieldLength();
  boolean isShow();
  void setShow(boolean show);
  int getState();
  int getDecimes();
  int getParentID();
  int getSystemID();
  int getKeyID();
  int getMonthDay();//日期的式样
  int getFieldLocal();
  String getMinValue();
  String getMaxValue();
  int getLngGroupBy();
  int getLngPara();
  String getColumnName();
  boolean isEdit();
  boolean isKey();
 /**
  * Setters from here on cover most of the getters, so a field can be edited in place. setName and
  * setColumnName write two separate names, read back through getName and getColumnName.
  */
 void setTitle(String title);
 void setField(String field);
 void setDisplayType(int displayType);
 void setState(int state);
 void setEdit(boolean edit);
 void setDecimes(int decimes);
 void setIsKey(boolean key);
 void setFieldLength(int length);
 void setMonthDay(int montDay);
 void setMaxValue(String value);
 void setMinValue(String value);
 void setName(String fieldName);
 void setColumnName(String fieldName);
 void setLngPara(int value);
 void setLngOrder(int value);
 void setInOutType(int value);
 void setTotalModel(int value);
 void setShowOrder(int value);
 void setLngGroupBy(int value);
 void setOtherTotal(int value);
 void setDesc(boolean asc);
 void setParentID(int value);
 void setSystemID(int value);
 void setWidth(int width);
 void setAilgn(int align);
 void setTable(String table);
 int getWidth();
 boolean isDesc();
 int getShowOrder();
 String getTable();
 String getTableAlias();
 void setTableAlias(String alias);
 boolean isShowGroupTotal();
 boolean isFix();
 void setFix(boolean fix);
 /**
  * Returns IDataSourceField rather than Object, so callers need no cast, unlike Object.clone.
  */
 IDataSourceField cloneField();
 /**
  * The value slot is typed Object, so callers must cast whatever getValue returns.
  */
 void setValue(Object value);
 Object getValue();
 boolean isFieldShow();
 /**
  * Declared to throw SQLStatementException, so a failed save reaches the caller as that checked
  * type.
  */
 void save() throws SQLStatementException;
 void setFormat(String format);
 void setCrossTitle(boolean newline);
 IVisit getVisit();
 /**
  * Redeclared from Object, which puts no new obligation on implementers.
  */
 String toString();
}
