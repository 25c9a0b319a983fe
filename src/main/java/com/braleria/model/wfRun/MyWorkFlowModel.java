/*
 * Lists the workflows a user may start: WFWorkRunDB.loadModel is given this object and the user
 * ID, and each row it delivers becomes a MyWorkFlowItem appended through loadItem.
 */
package com.braleria.model.wfRun;

import com.braleria.DB.wfDB.WFWorkRunDB;

import java.util.Date;
import java.util.Vector;

/**
 * <p>Description: 我可以启动的工作流列表</p>
 */
public class MyWorkFlowModel {
  private Vector m_fields = new Vector(2);

  public MyWorkFlowModel(int userID) {
    WFWorkRunDB.loadModel(this, userID);
  }

  public void loadItem(int idKey, String typeName, String Name, String Version,
                       int priorityid, String createor, Date publishtime,
                       String memo, int billid, int systemID) {
    m_fields.add(new MyWorkFlowItem(idKey, typeName, Name, Version, priorityid, createor,
                                    publishtime, memo, billid, systemID));
  }
}
