/*
 * Holds one user's rights over the workflows, one UserRightItem for each row that
 * WFRoleDB.loadModel delivers through loadItem. save writes the items in list order and stops at
 * the first exception, which leaves the later items unsaved.
 */
package com.braleria.model.wfRole;

import com.braleria.DB.wfDB.WFRoleDB;

import java.util.Vector;

/**
 * <p>Description: 一个用户对所有流程的权限列表</p>
 */
public class UserRightModel {
  private Vector m_fields = new Vector(2);

  public UserRightModel(int userID) {
    WFRoleDB.loadModel(this, userID);
  }

  public void loadItem(int idKey, int userid, int idworkflow,
                       String typeTitle, String title, boolean isShow,
                       boolean isEdit, boolean isSeeMessage, boolean isStart, boolean isRepRun,
                       String content) {
    m_fields.add(new UserRightItem(idKey, userid, idworkflow, typeTitle, title, isShow, isEdit,
                                   isSeeMessage, isStart, isRepRun, content));
  }

  /**
   * Saves every item in order; UserRightItem.save skips unchanged ones.
   */
  public void save() throws Exception {
    int size = m_fields.size();
    for (int i = 0; i < size; i++) {
      ((UserRightItem) m_fields.get(i)).save();
    }
  }
}
