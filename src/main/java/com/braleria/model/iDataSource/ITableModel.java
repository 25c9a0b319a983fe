/*
 * Per-column metadata looked up by column index: the ITableColumn, a width and the column class.
 */
package com.braleria.model.iDataSource;

public interface ITableModel {
  ITableColumn getTableColumn(int column);

  int getWidth(int column);

  Class getColumnClass(int i);
}
