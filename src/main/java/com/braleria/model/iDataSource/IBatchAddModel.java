/*
 * Batch-add contract that supplies reference IDs, a condition and a page name, takes an
 * AhTableModel through setModel, and exposes the session IVisit.
 */
package com.braleria.model.iDataSource;

import com.braleria.model.baseModel.AhTableModel;

public interface IBatchAddModel
{
  int getSystemIDRef();
  String getCondition();
  String getPageName();
  int getRefID();

  void setModel(AhTableModel model);
  IVisit getVisit();
}
