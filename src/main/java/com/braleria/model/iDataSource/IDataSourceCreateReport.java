/*
 * Report-building contract for a data source. It lists title, group-by and summarize fields, looks
 * fields up by index or by name as IDataSourceField, and reads and writes the Excle, Japer and XML
 * files. It also exposes sub-reports and parameters, and loads through an ILoadDataSource in the
 * same way as IAReport.
 */
package com.braleria.model.iDataSource;

import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.report.SubReportItem;

import java.io.File;
import java.util.Map;
import java.util.Vector;

public interface IDataSourceCreateReport {
  String getName();
  String getTitle();

  boolean isComplexTitle();

  /**
   * Takes the same reportModel flag as ITransactDataSource.getColumns, getTitles and
   * getDataSourceVector.
   */
  Vector getTitleFields(boolean reportModel);
  void clearExcleFile();
  int getColumnCount();
  Vector getGroupByVector();
  Vector getReportGroupByVector();
  boolean isDirectReport();
  Vector getSummarizeFields();
  String getReportSelectWhole();
  IDataSourceField getField(int index);
  /**
   * Name-based lookup alongside the index-based getField above; both return IDataSourceField.
   */
  IDataSourceField getFieldName(String name);
  File getExcleFile();
  File getExcleFile2();
  void setExcleFile(File excle);
  void saveExcle(File file);
  void saveJasper(File file);
  File getJaperFile();
  File getXmlFile();
  void saveXml(File xmlFile);
  Map getParamters();
  SubReportItem getSubReport(int index);
  int getSubReportCount();
  int getFix();
  int getKeyID();
  int getSystemID();

  int getTypeReport();
  String getSelectWhole();
  boolean isSubReport();

  IVisit getVisit();

  void loadDataSource(boolean reload, ILoadDataSource src) throws
      SQLStatementException, Exception;

  /**
   * Declared to throw plain Exception, unlike save on ILnkDataSource, which declares
   * SQLStatementException.
   */
  void saveItem() throws Exception;
}
