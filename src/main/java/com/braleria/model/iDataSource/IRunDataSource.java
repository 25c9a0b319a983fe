/*
 * Runtime data-source contract that merges the report-building, table-model and loading contracts.
 * It adds the menu, toolbar, context and column-model settings of a running view. It hands out an
 * ITransactDataSource and the ADataSourceModel design model, so a caller can reach both sides from
 * one object. Several members repeat parent declarations; identical signatures merge, so each is
 * implemented once.
 */
package com.braleria.model.iDataSource;

import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.baseModel.ADataSourceModel;
import com.braleria.model.dataModel.ToolBarModel;
import com.braleria.model.listModel.ListColModel;
import com.braleria.model.refAndFind.FindModel;

import java.io.File;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

import javax.swing.table.TableModel;

/**
 * TableModel arrives both directly and through ILoadDataSource; Java accepts the repeated
 * inheritance.
 */
public interface IRunDataSource extends IDataSourceCreateReport, ITableModel, TableModel,
    ILoadDataSource {
  int getSystemID();

  int getRootSystemID();

  int getMenuID();

  int getRootMenuID();

  int getFindID();

  ListColModel getColModel();

  Properties getCtx();

  boolean isCompile();

  int getToolbarID();

  ToolBarModel getToolbarModel();

  ITransactDataSource getTransactDataSource();

  Vector getFields();

  FindModel getFindCondition();

  Vector getGroupByVector();

  boolean isCanAdvFind();

  File getFormFile();

  ADataSourceModel getDataSourceDesignModel();

  /**
   * Boolean flags; among them only isHaveFind has a setter with a matching name here, setHaveFind.
   */
  boolean isHaveFind();
  boolean isReportUserConnect();
  boolean isHaveTotalField();
  boolean isHaveTotal();
  boolean isHaveSort();
  boolean isAutoLoad();
  boolean isComplexTitle();

  /**
   * Declares java.sql.SQLException rather than SQLStatementException, so callers catch the JDBC
   * type here.
   */
  Vector getFindColumValues(String name) throws
      SQLException;

  /**
   * Same initField(boolean) signature as on ILnkDataSource, with the parameter named createNew
   * here and reload there.
   */
  void initField(boolean createNew);
  void save() throws SQLStatementException;
  void setExCondition(String condtion);
  void setState(int state);
  void setFindModel(FindModel findModel);
  void setIsAdvFind(boolean isAdvFind);
  void setHaveFind(boolean isHaveFind);
  /**
   * setCtx and setVisit take the Properties context and the IVisit from outside. getCtx here and
   * IVisit.getCtx are separate accessors.
   */
  void setCtx(Properties ctx) ;
  void setToolbarID(int toolbarID);
  void setCompile(boolean isCompile);
  void setToolbarModel(ToolBarModel toolbarModel);
  /**
   * These four carry an explicit public, which interface members already have. Implementers must
   * match the capitalised names ClearFixCondtion and ClearRowCount exactly.
   */
  public int getFindCount();
  public void ClearFixCondtion();
  public void ClearRowCount();
  public void setVisit(IVisit visit);
}
