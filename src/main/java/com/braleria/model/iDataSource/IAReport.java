/*
 * Report contract layered on IEditDataSource. It exposes a report's naming and layout flags, the
 * Excle, Japer and XML files it works with, its parameters and sub-reports, and the SQL,
 * connection and database descriptors a loader reads. Both loadDataSource overloads take an
 * ILoadDataSource argument, so loading involves a second model and not this interface alone.
 */
package com.braleria.model.iDataSource;

import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.lInterface.IEditDataSource;
import com.braleria.model.refAndFind.FindModel;
import com.braleria.model.report.ProcedurePara;
import com.braleria.model.report.SubReportItem;

import java.io.File;
import java.util.Map;
import java.util.Vector;

public interface IAReport extends IEditDataSource {
  String getName();
  String getTitle();

  boolean isComplexTitle();
  boolean isNeedRowTotal();
  boolean isNeedRowAddUp();
  boolean isHaveTotal();
  String getAddCrossExpress();
  String getAddCrossTitle();
  int getLngCross();

  /**
   * The report condition comes in as an argument instead of being read from the report, so each
   * caller supplies its own condition per call.
   */
  int getDataRowCount(String reportCondition);
  void saveExcle(File file);
  File getExcleFile();
  File getExcleFile2();
  void clearExcleFile();
  File getJaperFile();
  File getXmlFile();
  Map getParamters();
  /**
   * Indexed access to sub-reports; getSubReportCount gives the bound for the index.
   */
  SubReportItem getSubReport(int index);
  int getSubReportCount();
  int getFix();

  int getTypeReport();
  String getWholeSQL();
  boolean isDirectReport();
  String getPageFieldName();
  boolean isZeroFillNull();
  FindModel getFindCondition();
  String getSelectCount();
  String getSelectWhole();
  String getReportSelectWhole();
  int getKeyID();
  int getSystemID();

  int getTypeDataSource();
  int getTypeDataBase();
  int getConnID();
  String getConnName();
  IVisit getVisit();
  ProcedurePara getProcedureParaModel();
  Vector getGroupByVector();
  Vector getFields();

  /**
   * Both overloads declare SQLStatementException and also the broader Exception, so callers must
   * catch or rethrow Exception itself.
   */
  void loadDataSource(boolean reload, ILoadDataSource src) throws
      SQLStatementException, Exception;

  /**
   * Extends the first overload with start and end positions, an ordering field name and a name
   * string. Its first boolean is called ServerData here rather than reload.
   */
  void loadDataSource(boolean ServerData, ILoadDataSource src, int start, int end,
                      String orderNoField, String name) throws SQLStatementException,
      Exception;

}
