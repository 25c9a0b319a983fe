/*
 * Read-only display description of a column: name, title, format, alignment and a display type
 * code.
 */
package com.braleria.model.iDataSource;

public interface ITableColumn {
  int getDisplayType();
  int getAlign();
  String getName();
  String getFormat();
  String getTitle();

}
