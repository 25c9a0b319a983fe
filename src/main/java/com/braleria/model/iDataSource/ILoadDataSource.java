/*
 * Loading target for reports. As a Swing TableModel that can also be edited, it exposes the SQL
 * text, connection, database type, procedure parameters and find condition a loader reads. It
 * accepts field definitions through setFields or addSQLColumn and offers loadData,
 * setStartLoadData and setStartLoad entry points. Field access comes in two sets: getField,
 * getFieldCol and getFieldModel, and beside them getFieldCol2 and getFieldModel2 with
 * getColumnCount2.
 */
package com.braleria.model.iDataSource;

import com.braleria.model.lInterface.IEditDataSource;
import com.braleria.model.refAndFind.FindModel;
import com.braleria.model.report.ProcedurePara;

import java.util.Vector;

import javax.swing.table.TableModel;

public interface ILoadDataSource extends TableModel, IEditDataSource {
  void setWholeSQL(String SQL);

  String getWholeSQL();

  int getTypeDataSource();

  int getTypeDataBase();

  int getConnID();

  String getConnName();

  ProcedurePara getProcedureParaModel();

  String getSelectWhole();

  String getSelectCount();

  FindModel getFindCondition();

  IVisit getVisit();

  void setFields(Vector fields);
  /**
   * Adds a column from its name, an int type code and a length; what the type code means is left
   * to the implementation.
   */
  void addSQLColumn(String columnName, int type, int length);

  void setRowSize(int rowSize);

  void loadData();
  void setStartLoadData();

  Vector getFields();

  int getColumnCount();

  IDataSourceField getField(int index);

  IDataSourceField getFieldModel(String name);

  void setStartLoad();

  /**
   * Returns a raw Vector, so the element type is known only from the implementation.
   */
  Vector getNewRow();

  IDataSourceField getFieldCol(int index);

  int getColumnCount2();

  IDataSourceField getFieldCol2(int	index);

  IDataSourceField getFieldModel2(String name);
}
