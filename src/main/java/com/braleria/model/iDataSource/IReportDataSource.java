/*
 * Joins the design and report-building contracts and adds condition checking, two SQL execution
 * calls and the procedure parameter model.
 */
package com.braleria.model.iDataSource;

import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.report.ProcedurePara;

public interface IReportDataSource extends IDesignDataSource, IDataSourceCreateReport {
  /**
   * Returns a boolean and may also throw, so a false result and an exception are separate outcomes
   * for the caller.
   */
  boolean checkCondination() throws
      SQLStatementException, Exception;

  void execGetSQL(boolean createNew) throws SQLStatementException;

  void execAdvSQL(boolean createNew) throws SQLStatementException;

  ProcedurePara getProcedureParaModel();
}
