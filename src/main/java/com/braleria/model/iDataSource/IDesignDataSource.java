/*
 * Design-time contract for building a data source's query. It holds AhTable entries that can be
 * added, found by index or name, and checked with isExists. It also holds selected
 * IDataSourceField columns, link and find conditions, and the whole-SQL text with its condition,
 * user and form where-clauses. Because it is both an ITableModel and a Swing TableModel, the same
 * object can back a table view. createWholeSQL returns a statement string, while setWholeSQL and
 * getWholeSQL hold the stored one.
 */
package com.braleria.model.iDataSource;

import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.baseModel.FieldColumn;
import com.braleria.model.baseModel.TableLnkModel;
import com.braleria.model.dataModel.AhTable;
import com.braleria.model.dataModel.AhTableAll;
import com.braleria.model.refAndFind.FindModel;

import java.util.Vector;

import javax.swing.table.TableModel;

public interface IDesignDataSource extends ITableModel,TableModel{
  Vector getTables();
  String getWholeSQL();
  void addTable(AhTable table);
  boolean isExists(String tableName);
  void InitTable(boolean reload);
  FieldColumn getFieldColumn();
  void delAllField();
  void initModel();
  String getName();
  String getTitle();
  /**
   * save declares SQLStatementException while saveItem declares plain Exception, so callers must
   * handle the two differently.
   */
  void save() throws SQLStatementException;
  void saveItem() throws Exception;
  int getTypeDataSource();
  void clearFormwhere();
  void addSelectColumn(IDataSourceField column);
  void moveSelectTableColumn(String table);
  void moveSelectColumn(String srcTable,String fldColumn);
  void clearAllField();
  String getConnName();
  int getConnID();
  /**
   * Two overloads locate a table: by position, below getTableCount, or by table name.
   */
  AhTable getTable(int index);
  AhTable getTable(String tableName);
  AhTableAll getTableAll();
  TableLnkModel getLnkTableCondition();
  FindModel getFindCondition();
  FindModel getDesignFindCondition();
  int getTableCount();
  String createWholeSQL();
  /**
   * Unlike the IAReport and IDataSourceCreateReport forms, this overload takes no ILoadDataSource
   * argument.
   */
  void loadDataSource(boolean reload) throws SQLStatementException, Exception;
  int getFix();
  String getWholeSQLCondination() ;
  void setWholeSQL(String SQL) ;
  void setWholeSQLCondination(String SQLCondination) ;
  String getUserCondition();
  void setFormWhere(String formWhere);
  void setUserCondition(String userCondition);
}
