package com.braleria.model.iDataSource;

public interface IEditField extends IDataSourceField
{
  /**
   * Compile-time String constants; changing one needs every user recompiled, since the value is
   * inlined.
   */
  final static String PROPERTY = "FieldValue";
  final static  String INSERTING="FieldValueInserting";
  final static String REFRESH="RefreshLookup";

  // span  属性

  int getSystemIDRef(); //-- int 表引用ID

  /**
   * Same signatures as in IDataSourceField, so these redeclarations add no new method to
   * implement.
   */
  int getSystemID();

  int getRefID(); //-- int 代码ID

  int getlngRefGroup(); //--int 代码组ID

  String getRefFieldName(); //-- string 表引用关键字段(用于显示哪字段是关键字段)

// span  事件 Attribute

  String getExChar(); //-- string 定同的事件

  String getMessageHelp();

  String getMinExpress(); //-- string 最小值:数值或字符串(EVALUATE)

  String getMaxExpress(); //

  String getDefault();

 String getOldDefault();

  String getLists();

  String getMinValue();

  String getMaxValue();

  int getDecimes();

  int getFieldLength();

  boolean isCanVisible(); //-- boolean 是否编辑字段, Fix时需处与隐藏状态

 public boolean isKey(); //-- boolean 是否关键字

  boolean isShow();

  boolean isChangeCondtion();

  boolean isForbid();

  boolean isBarCode(); //--boolean 是否条形码值

  String getVFormat(); //--String 标点

 int getRefType(); //--条件

 String getWholeCondtion();

  int getTabIndex();

  public boolean isRefEdit();

  public abstract boolean isCanSetDefault();

  /**
   * Matches ITableModel.getColumnClass only by name; this one takes no column index.
   */
  public abstract Class getColumnClass();

  public abstract boolean isReadOnly();

  public abstract void setTabIndex(int tabIndex);

  public abstract Object getOldValue();

}
