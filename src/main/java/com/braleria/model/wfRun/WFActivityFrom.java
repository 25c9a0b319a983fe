/*
 * Links a workflow run (fromRunID) and a step-instance key to the previous step instance (fromID).
 * save writes the link through WFRunDB.saveFromTo on the caller's Connection. After a successful
 * write, a state of 0 or 1 becomes 3.
 */
package com.braleria.model.wfRun;

import com.braleria.DB.wfDB.WFRunDB;
import com.braleria.model.Util.Log;

import java.sql.Connection;

/**
 * <p>Description: 此类为之前流程定义活动与当前流程步收据类</p>
 */

public class WFActivityFrom {
  private int m_idFromRun = 0;    //当前实例ID

  private int m_idKey = 0;    //步实例定义ID
  private int m_idFrom = 0;   //上一步步实例ID
  private int m_state = 0;


  /**
   * Starts in state 3; the no-argument constructor leaves state at 0.
   */
  public WFActivityFrom(int KeyID, int fromRunID, int fromID) {
    m_idFromRun = fromRunID;
    m_idKey = KeyID;
    m_idFrom = fromID;
    m_state = 3;
  }

  public WFActivityFrom() {

  }

  public int getFromID() {
    return m_idFrom;
  }

  public int getFromRunID() {
    return m_idFromRun;
  }

  public int getKeyID() {
    return m_idKey;
  }

  public int getState() {
    return m_state;
  }

  public void save(Connection conn) throws Exception {
    try {
      WFRunDB.saveFromTo(this, conn);
      // State 0 or 1 becomes 3 after the write; on an exception the state is left unchanged.
      if (getState() == 1 || getState() == 0) {
        m_state = 3;
      }
    }
    catch (Exception ex) {
      Log.error("save", ex);
      throw ex;
    }

  }

  public void setFromRunID(int value) {
    m_idFromRun = value;
  }

  public void setKeyID(int value) {
    m_idKey = value;
  }

  /**
   * While the state is 0, new values are ignored.
   */
  public void setState(int value) {
    if (m_state != 0) {
      m_state = value;
    }
  }
}
