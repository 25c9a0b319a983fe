/*
 * Data source for a running transaction view. It loads either through a Waiting object or by
 * position range with an ordering field and a condition. It returns column, title and data vectors
 * for report or ordinary use and serves print, export and full data sets. It also holds a selected
 * row and a group name, links to an IAReport through setIAReport, produces another instance
 * through cloneMe, and returns its current JDBC Connection.
 */
package com.braleria.model.iDataSource;

import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.panel.Waiting;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;
import java.util.Vector;

public interface ITransactDataSource extends ITableModel,ILoadDataSource{
  /**
   * Two loaders: one takes a reload flag and a Waiting panel model, the other start and end
   * positions, an order-by field and a condition. Both declare SQLStatementException and
   * Exception.
   */
  void loadDataSource(boolean reload, Waiting wait) throws SQLStatementException, Exception;
  void loadDataSource(int startPos,int EndPos,String orderByField,String condition) throws SQLStatementException, Exception;

  Vector getColumns(boolean reportModel);

  Vector getTitles(boolean reportModel);
  int getFix();
  boolean isComplexTitle();
  Vector getDataSourceVector(boolean reportModel);
  Vector getGroupByVector();
  Vector getPrintDataVector();
  Vector getExportSourceVector();
  Vector getAllDataVector();
  int getDataRowCount();
  void setSelectRow(int rowIndex);
  void setGroupName(String  name);
  String getGroupName();
  String getHref(String hrefName);
  Map getParamters();

  /**
   * Takes a row index and a button ID, returns a String, and declares SQLStatementException.
   */
  String editSaveButID(int rowIndex,int buttonID) throws SQLStatementException;
  void setIAReport(IAReport rpt);
  void setFields(Vector fields);
  ITransactDataSource cloneMe();
  Connection getCurConnect() throws SQLException;

  void clearData();
}
