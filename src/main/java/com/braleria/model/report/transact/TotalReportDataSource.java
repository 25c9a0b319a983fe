/*
 * Builds a summary-report data source on top of threeModelDataSource. setFields makes the column
 * layout: the first field with a cross image comes first, then the first group-by field from
 * m_reportData with a group image, then every field that is totalled or has a value expression.
 * processDataSource fills the expression column of each raw row before the parent class processes
 * the rows, and stores the result as the print data. getParamters adds the title of each group
 * entry to the report parameters.
 */
package com.braleria.model.report.transact;

import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.model.Util.SystemEnv;
import com.braleria.model.baseModel.EditType;
import com.braleria.model.baseModel.threeModelDataSource;
import com.braleria.model.iDataSource.IDataSourceField;
import com.braleria.model.report.reportField;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class TotalReportDataSource extends
    threeModelDataSource {
  /**
   * Runs parallel to the field list given to super.setFields: "ITEM1" for the cross column,
   * "ITEM2" for the group column, then each measure's field name.
   */
  private Vector columns;
  /**
   *分组字段集合
   */
  private Vector groups = new Vector(2);
  /**
   * A copy of the first field vector passed to setFields; later calls leave it as it is.
   */
  private Vector tempCols;
  public TotalReportDataSource() {
    columns = new Vector(10);
  }

  protected void finalize() throws Throwable {
    tempCols = null;
    columns = null;
    groups = null;
    super.finalize();
  }

  /**
   * isAll is ignored; both cases return the same live vector.
   */
  public Vector getColumns(boolean isAll) {
    return columns;
  }

  /**
   * 根据所传的表达式，从当前的数据集中取出符号表达式的当前数据，并运算
   * @param row
   * @param express
   * @return
   */
  private Object getExpressValue(Vector row, String express) {
    // 取当前的列号
    //根据行号和列号，取出当前的数据
    express = express.toUpperCase();
    Object returnValue = null;
    String s = "";
    // Tokens are names wrapped in paired @ signs. For example, "@QTY@*@PRICE@" with QTY=3 and
    // PRICE=2.5 becomes "3*2.5". Because replaceAll swaps every copy of the token, each name is
    // looked up only once.
    while (express.indexOf("@") > -1) {
      int index = express.indexOf("@");
      int index2 = express.indexOf("@", index + 1);
      s = express.substring(index, index2 + 1);
      String name = s.substring(1, s.length() - 1);
      // 根据前面的名称，取字段的值
      name = name.toUpperCase();
      Object value = null;
      String tempValue = " ";
      int col = getFieldColFromName(name);
      value = row.get(col);
      IDataSourceField field = getFieldName(name);
      // Tokens for non-numeric fields become a single space rather than their text, so only
      // numbers reach the arithmetic evaluator.
      if (!EditType.isNumericType(field.getDisplayType())) {
        //如果不是数字类型
        //取出该列，直到没有了为止
        express = express.replaceAll(s, tempValue);
        continue;
      }
      tempValue = String.valueOf(value).trim();
      express = express.replaceAll(s, tempValue);
    }
    // 替换其它的相关环境变量
    express = SystemEnv.getMySystemEnv(getVisit()).getExpress(express);
    // 得到字符串，计算
    returnValue = MinDBUtil.exeArithmeticExpress(express, false, getConnName());
    return returnValue;
  }

  public Vector getGroupByVector() {
    return groups;
  }

  /**
   * Group entries are published as ITEMTITLE0, ITEMTITLE1 and so on, in groups order. With both a
   * cross field and a group field, ITEMTITLE0 holds the cross field's title and ITEMTITLE1 the
   * group field's title.
   */
  public Map getParamters() {
    Map tempMap = super.getParamters();
    if (null == tempMap) {
      tempMap = new HashMap(10);
    }
    // 在这里，把标题传过去
    int size = groups.size();
    for (int i = 0; i < size; i++) {
      String tempName = new StringBuffer("ITEMTITLE").append(i).toString();
      reportField tempField = (reportField) groups.get(i);
      tempMap.put(tempName, tempField.getTitle());
    }
    return tempMap;
  }

  public Vector getPrintDataVector() {
    Vector printData = super.getPrintDataVector();
    getParamters();
    return printData;
  }

  /**
   * setExpress must run first, because it writes computed values into the rows in place; the
   * parent class then sees the finished values.
   */
  protected Vector processDataSource(Vector dataVector) {
    Vector dataTotal = new Vector(10);
    // 头得到表达式，然后对这些表达式进行运算
    setExpress(dataVector);
    // 然后，再交给父类处理这些数据
    dataTotal = super.processDataSource(dataVector);
    setPrintDataVector(dataTotal);
    return dataTotal;
  }

  /**
   * Only the first field with a non-empty value expression is used. The literal text "null" counts
   * as empty. If no field qualifies, col stays -1 and the rows are left unchanged.
   */
  private void setExpress(Vector dataVector) {
    int size = getFields().size();
    // 找到表达式了
    int col = -1;
    String valueExpress = "";
    for (int i = 0; i < size; i++) {
      IDataSourceField fieldItem = (IDataSourceField) getFields().get(i);
      if (null != fieldItem.getValueExpress()) {
        valueExpress = fieldItem.getValueExpress().trim();
      }
      if (valueExpress.equalsIgnoreCase("null")) {
        valueExpress = "";
      }
      if (valueExpress.length() > 0) {
        col = getFieldCol(fieldItem);
        break;
      }
    }
    if (col > -1) {
      // 然后，处理数据源的信息
      size = dataVector.size();
      for (int j = 0; j < size; j++) {
        Vector rows = (Vector) dataVector.get(j);
        Object value = getExpressValue(rows, valueExpress);
        rows.set(col, value);
      } // end for
    } // end if
  }

  /**
   * The fields are laid out in three steps, and groups and columns are rebuilt in the same order,
   * so their positions match the cols vector.
   */
  public void setFields(Vector value) {
    if (tempCols == null) {
      tempCols = new Vector(10);
      int size = value.size();
      for (int i = 0; i < size; i++) {
        this.tempCols.add(value.get(i));
      }
    } // 原始字段集合只保存一次
    // Clears both lists so that calling setFields again does not add the columns a second time.
    this.groups.removeAllElements();
    this.columns.removeAllElements();
    Vector groupsVector = m_reportData.getGroupByVector();
    // 首先，把分组字段加进第一列和Groups
    Vector cols = new Vector(10);
    int size = value.size();
    // 找到第一个穿透指标,并把其增加到分组中去
    reportField field;
    for (int i = 0; i < size; i++) {
      field = (reportField) value.get(i);
      if (field.getImageCross() > 0) {
        // 新建一个交叉字段
        reportField field2 = (reportField) field.cloneField();
        field2.setCrossTitle(true); //设置为交叉指标
        cols.add(field2);
        groups.add(field);
        columns.add("ITEM1");
        break;
      } // end if
    } // end for
    // 第二步找到分组字段，把它添加到第二个分组项
    size = groupsVector.size();
    for (int i = 0; i < size; i++) {
      field = (reportField) groupsVector.get(i);
      if (field.getImageGroup() > 0) {
        cols.add(field);
        groups.add(field);
        columns.add("ITEM2");
        break;
      } // end if
    } // end for
    // 第三向字段集中添加指标
    size = value.size();
    for (int i = 0; i < size; i++) {
      field = (reportField) value.get(i);
      // 这里，要判断每一个字段是否为统计字段，当然，表达式也有可能很重要.它们都需要加入的到字段列表中
      if (field.getTotalModel() > 0 || field.getValueExpress().trim().length() > 0) {
        cols.add(field);
        columns.add(field.getName());
      } // end if
    } // 把它添加到类字段集合中
    // Hands the built vector to the parent class, then calls getColumnCount.
    super.setFields(cols);
    getColumnCount();
  }
}
