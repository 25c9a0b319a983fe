/*
 * Minimal read-only view of a reference setting: find ID, find condition, key ID and name.
 */
package com.braleria.model.iDataSource;

import com.braleria.model.refAndFind.FindModel;

public interface IRefSettingDataSource {
  int getFindID();
  FindModel getFindCondition();
  int getKeyID();
  String getName();

}
