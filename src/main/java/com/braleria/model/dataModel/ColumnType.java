/*
 * Builds the column-type clause of a DDL statement for one ATableColumn, choosing the SQL text by
 * the column's numeric type code, size, decimals and default value. getSQLType is the public
 * entry. When typeDataBase is 1 it hands off to getSQLType2, which writes
 * NVARCHAR/Text/DATETime/int/numeric syntax; any other value gets NVARCHAR2/CLOB/DATE/NUMBER
 * syntax. Both methods first build a clause that carries NOT NULL for a new column, then rewrite
 * it when isNew is false. Type codes that match no branch fall back to a sized NVARCHAR2 or
 * NVARCHAR string column.
 */
package com.braleria.model.dataModel;

/**
 * 功能：表结构工具
 */
public class ColumnType {

  /**
   * 功能：返回SQL格式的字段定义
   * @param item ATableColumn
   * @return java.lang.String
   */
  public static String getSQLType(ATableColumn item, boolean isNew, int typeDataBase) {
    // Checked before anything else, so the second syntax never reaches the NVARCHAR2/NUMBER
    // branches below.
    if (typeDataBase == 1) {
      return getSQLType2(item, isNew);
    }
    StringBuffer width = new StringBuffer();//字段类型定义
    int type = item.getTypeField();
    int size = item.getSize();
    int decimal = item.getDecimals();
    String defaultValue = item.getDefaultValue(); //缺省值

    // A key column with a blank default gets "0", so key text columns come out as DEFAULT '0' and
    // a key with type 21 as NUMBER(10) DEFAULT 0 NOT NULL.
    if (item.isKey() && defaultValue.trim().length() == 0) {
      defaultValue = "0";//关键字段不能为空，设置默认字段
    }
    if (40 == type) { //布尔型
      width.append("NVARCHAR2(1) DEFAULT '").append(
          defaultValue).append("'  NOT NULL");
    } else if (17 == type) { //单字符型
      width.append("NVARCHAR2(10) DEFAULT '").append(
          defaultValue).append("'  NOT NULL");
    } else if (10 == type) {//字符串型
      // Example: size 20 and default a give NVARCHAR2(20)  DEFAULT 'a'  NOT NULL, with the doubled
      // spaces kept in the output.
      width.append("NVARCHAR2(").append(size).append(")  DEFAULT '").append(
          defaultValue).append("'  NOT NULL");
    } else if (13 == type) { //加密字符串型
      width.append("NVARCHAR2(").append(size).append(") DEFAULT '").append(
          defaultValue).append("'  NOT NULL");
    } else if (19 == type) {//备注型
      // Unlike the string branches, the memo default is appended without quotes.
      width.append("CLOB DEFAULT ").append(defaultValue).append("  NOT NULL");
    } else if (31 == type) { //日期型
      // Date codes 31, 32 and 33 all become a bare DATE with no default and no NOT NULL, so the
      // isNew rewrite below leaves them unchanged.
      width.append("DATE ");
    } else if (32 == type) {
      width.append("DATE ");
    } else if (33 == type) {
      width.append("DATE ");
    } else if (21 == type) {
      // Numeric columns get DEFAULT ... NOT NULL only when the default is non-blank; otherwise the
      // bare type is written and the column stays nullable.
      if (defaultValue.trim().length() > 0) {
        width.append("NUMBER(10) DEFAULT ").append(defaultValue).append(" NOT NULL");
      } else {
        width.append("NUMBER(10)");
      }
    } else if (22 == type) {
      if (defaultValue.trim().length() > 0) {
        // Precision is fixed at 12 and the scale comes from getDecimals, e.g. decimals 2 and
        // default 0 give NUMBER(12,2) DEFAULT 0 NOT NULL; codes 22 and 23 produce identical text.
        width.append("NUMBER(12,").append(decimal).append(") DEFAULT ").append(
            defaultValue).append(" NOT NULL");
      } else {
        width.append("NUMBER(12,").append(decimal).append(")");
      }
    } else if (23 == type) {
      if (defaultValue.trim().length() > 0) {
        width.append("NUMBER(12,").append(decimal).append(") DEFAULT ").append(
            defaultValue).append(" NOT NULL");
      } else {
        width.append("NUMBER(12,").append(decimal).append(")");
      }
    } else if (71 == type) {
      // Codes 71 and 73 ignore the column's own default and always use 0.
      width.append("NUMBER(10) DEFAULT 0  NOT NULL");
    } else if (73 == type) {
      width.append("NUMBER(10)  DEFAULT 0   NOT NULL");
    } else {
      // Like the string branches, this default is quoted.
      width.append("NVARCHAR2(").append(size).append(") DEFAULT '").append(
          defaultValue).append("'  NOT NULL");
    }

    // For an existing column, each NOT NULL is replaced by a space, leaving only the type and
    // default.
    if (isNew == false) {
      width = new StringBuffer(width.toString().replaceAll("NOT NULL",
          " "));
    }
    return width.toString();
  }

  /**
   * 表结构修改
   * @param item ATableColumn
   * @return String
   */
  private static String getSQLType2(ATableColumn item, boolean isNew) {
    StringBuffer width = new StringBuffer();//字段类型定义
    int type = item.getTypeField();
    int size = item.getSize();
    // A zero size becomes 1, so a sized NVARCHAR column never comes out as NVARCHAR(0).
    if (size == 0) {
      size = 1;
    }
    int decimal = item.getDecimals();
    String defaultValue = item.getDefaultValue().trim(); //缺省值
    // An empty default becomes one space, so string columns get DEFAULT ' ', while the trim()
    // checks below still treat it as blank.
    if (defaultValue.length() == 0) {
      defaultValue = " ";
    }
    // The space set just above trims to nothing, so key columns without a default still get "0"
    // here.
    if (item.isKey() && defaultValue.trim().length() == 0) {
      defaultValue = "0";//关键字段不能为空，设置默认字段
    }
    if (40 == type) { //布尔型
      width.append("NVARCHAR(1) DEFAULT '").append(
          defaultValue).append("'  NOT NULL");
    } else if (17 == type) { //单字符型
      width.append("NVARCHAR(10) DEFAULT '").append(
          defaultValue).append("'  NOT NULL");
    } else if (10 == type) {//字符串型
      width.append("NVARCHAR(").append(size).append(")  DEFAULT '").append(
          defaultValue).append("'  NOT NULL");
    } else if (13 == type) { //加密字符串型
      width.append("NVARCHAR(").append(size).append(") DEFAULT '").append(
          defaultValue).append("'  NOT NULL");
    } else if (19 == type) {//备注型
      // Text gets DEFAULT ... NOT NULL only with a non-blank default; otherwise it is left
      // nullable.
      width.append("Text ");
      if (defaultValue.trim().length() > 0) {
        width.append(" DEFAULT ").append(defaultValue).append("  NOT NULL");
      }
    } else if (31 == type
               || 32 == type
               || 33 == type) { //日期型
      // The three date codes share one branch here; a non-blank default is appended without quotes
      // and without NOT NULL.
      width.append("DATETime ");
      if (defaultValue.trim().length() > 0) {
        width.append(" DEFAULT ").append(defaultValue);
      }
    } else if (21 == type) {
      if (defaultValue.trim().length() > 0) {
        width.append("int DEFAULT ").append(defaultValue).append(" NOT NULL");
      } else {
        width.append("int ");
      }
    } else if (22 == type) {
      if (defaultValue.trim().length() > 0) {
        width.append("numeric(12,").append(decimal).append(") DEFAULT ").append(
            defaultValue).append(" NOT NULL");
      } else {
        width.append("numeric(12,").append(decimal).append(")");
      }
    } else if (23 == type) {
      if (defaultValue.trim().length() > 0) {
        width.append("numeric(12,").append(decimal).append(") DEFAULT ").append(
            defaultValue).append(" NOT NULL");
      } else {
        width.append("numeric(12,").append(decimal).append(")");
      }
    } else if (71 == type) {
      width.append("int DEFAULT 0  NOT NULL");
    } else if (73 == type) {
      width.append("int  DEFAULT 0   NOT NULL");
    } else {
      width.append("NVARCHAR(").append(size).append(") DEFAULT '").append(
          defaultValue).append("'  NOT NULL");
    }

    if (isNew == false) {
      // The alter form drops NOT NULL, trims, turns DEFAULT into the separator ',' and wraps the
      // whole clause in quotes, e.g. int DEFAULT 5 NOT NULL becomes 'int ',' 5'.
      width = new StringBuffer(width.toString().replaceAll("NOT NULL",
          " ").trim());
      width = new StringBuffer(width.toString().replaceAll("DEFAULT",
          "','"));
      width = new StringBuffer("'").append(width).append("'");
      // Any clause that contains NVARCHAR( is rebuilt from size and the trimmed default with
      // tripled quotes, e.g. size 20 and default abc give 'NVARCHAR(20)','''abc'''.
      if (width.indexOf("NVARCHAR(") > -1) {
        width = new StringBuffer("'NVARCHAR(").append(size).append(
            ")','''").append(defaultValue).append("'''");
      }
    }
    return width.toString();
  }

}
