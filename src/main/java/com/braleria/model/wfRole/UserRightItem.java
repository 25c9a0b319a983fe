/*
 * Holds one user's rights on one workflow: whether the user may edit, see, start, see messages and
 * rep-run it, plus the workflow's title and type name. An item is filled either from explicit
 * values (constructor or initModel) or by passing it to WFRoleDB.loadModel after its user and
 * workflow ids are set. Each of those paths copies the five flags into a matching set of old
 * flags. save compares the current flags with that copy and calls WFRoleDB.saveItem only when one
 * of them differs.
 */
package com.braleria.model.wfRole;

import com.braleria.DB.wfDB.WFRoleDB;
import com.braleria.model.Util.Log;

/**
 * <p>Description: 此类为流程权限定义实体类</p>
 */

public class UserRightItem {
  private int m_idkey = 0;
  private int m_userid = 0;
  private int m_idworkflow = 0;
  private String m_title = " ";
  private String m_typeName = " ";
  private boolean m_isEdit = false;
  private boolean m_isSee = false;
  private boolean m_isStart = false;
  private boolean m_isSeeMessage = false;
  /**
   * Snapshot of the five rights flags as last filled in or saved; save compares against these, so
   * changing only the title, type name or ids does not trigger a write.
   */
  private boolean m_oldEdit = false;
  private boolean m_oldSee = false;
  private boolean m_oldStart = false;
  private boolean m_oldMessage = false;
  private boolean m_isRepRun = false;
  private boolean m_oldRepRun = false;
  /**
   * 3 after filling or a successful save; save sets 0 (key 0) or 1 (existing key) just before
   * writing; while it is 0, setState ignores new values.
   */
  private int m_state = 0;


  public UserRightItem(int idKey, int userid, int idworkflow,
                       String typeTitle, String title, boolean isShow,
                       boolean isEdit, boolean isSeeMessage, boolean isStart, boolean isRepRun,
                       String content) {
    // The content string is parsed first; the fields assigned below are not touched by the parse.
    explainContent(content);
    m_idkey = idKey;
    m_userid = userid;
    m_title = title;
    m_typeName = typeTitle;
    m_idworkflow = idworkflow;
    m_isEdit = isEdit;
    m_isSee = isShow;
    m_isStart = isStart;
    m_isSeeMessage = isSeeMessage;
    m_state = 3;
    m_isRepRun = isRepRun;

    // Taking the snapshot here means a freshly filled item counts as unchanged, so save does
    // nothing until a setter alters a flag.
    m_oldEdit = m_isEdit;
    m_oldSee = m_isSee;
    m_oldStart = m_isStart;
    m_oldMessage = m_isSeeMessage;
    m_oldRepRun = m_isRepRun;
  }

  /**
   * The user and workflow ids are assigned before this object is handed to WFRoleDB.loadModel.
   */
  public UserRightItem(int userid, int idworkflow) {
    m_idworkflow = idworkflow;
    m_userid = userid;
    WFRoleDB.loadModel(this);
  }

  /**
   * Leaves state at 0, so setState has no effect until initModel or save moves it off 0.
   */
  public UserRightItem() {

  }

  /**
   * 分解内容数据
   */
  private void explainContent(String value) {
    if (value == null || value.trim().length() == 0) {
      return;
    }
    String content = value.trim();
    String split = "###";

    // Splits on "###": "a###b###c" yields fields "a" and "b" in the loop, and "c" after it; the
    // test is "> 0", so text starting with "###" is passed on whole as one field.
    while (content.indexOf(split) > 0) {
      int index = content.indexOf(split);
      String field = content.substring(0, index);
      content = content.substring(index + split.length());
      explainField(field);
    }
    explainField(content);
  }

  private void explainField(String field) {
    if (field.startsWith("fileName=")) {
    }
    else if (field.startsWith("createor=")) {
    }
  }

  /**
   * 取任务实体的相关内容
   */
  public String getContent() {
    StringBuffer content = new StringBuffer();
    String split = "###";

    return content.toString();
  }

  public int getKeyID() {
    return m_idkey;
  }

  public int getState() {
    return m_state;
  }

  public String getTitle() {
    return m_title;
  }

  public String getTypeTitle() {
    return m_typeName;
  }

  public int getUserID() {
    return m_userid;
  }

  public int getWorkFlowID() {
    return m_idworkflow;
  }

  /**
   * Refills an existing item with the same steps and state as the full constructor, including
   * resetting the old-flag snapshot.
   */
  public void initModel(int idKey, int userid, int idworkflow,
                        String typeTitle, String title, boolean isShow,
                        boolean isEdit, boolean isSeeMessage, boolean isStart, boolean isRepRun,
                        String content) {
    explainContent(content);
    m_idkey = idKey;
    m_userid = userid;
    m_title = title;
    m_typeName = typeTitle;
    m_idworkflow = idworkflow;
    m_isEdit = isEdit;
    m_isSee = isShow;
    m_isStart = isStart;
    m_isSeeMessage = isSeeMessage;
    m_isRepRun = isRepRun;
    m_state = 3;

    m_oldEdit = m_isEdit;
    m_oldSee = m_isSee;
    m_oldStart = m_isStart;
    m_oldMessage = m_isSeeMessage;
    m_oldRepRun = m_isRepRun;
  }

  public boolean isEdit() {
    return m_isEdit;
  }

  public boolean isRepRun() {
    return m_isRepRun;
  }

  public boolean isSee() {
    return m_isSee;
  }

  public boolean isSeeMessage() {
    return m_isSeeMessage;
  }

  public boolean isStart() {
    return m_isStart;
  }

  public void save() throws Exception {
    if (m_oldEdit == m_isEdit && m_oldSee == m_isSee && m_oldStart == m_isStart &&
        m_oldMessage == m_isSeeMessage && m_oldRepRun == m_isRepRun) {
      return;
    }
    try {
      // A key of 0 marks a row not yet stored (state 0); any other key marks an existing one
      // (state 1).
      if(m_idkey == 0) m_state = 0;
      else m_state = 1;
      WFRoleDB.saveItem(this);
      // The snapshot is refreshed only after saveItem returns, so after a failed write the flags
      // still differ and the next save tries again.
      m_oldEdit = m_isEdit;
      m_oldSee = m_isSee;
      m_oldStart = m_isStart;
      m_oldMessage = m_isSeeMessage;
      m_oldRepRun = m_isRepRun;
      // The state is read again after saveItem and reset to 3 only if it is still 0 or 1.
      if (getState() == 1 || getState() == 0) {
        m_state = 3;
      }
    }
    catch (Exception ex) {
      // Logged, then rethrown unchanged, so callers still see the failure.
      Log.error("save", ex);
      throw ex;
    }

  }

  public void setEdit(boolean value) {
    m_isEdit = value;
  }

  public void setKeyID(int value) {
    m_idkey = value;
  }

  public void setRefRun(boolean value) {
    m_isRepRun = value;
  }

  public void setSee(boolean value) {
    m_isSee = value;
  }

  public void setSeeMessage(boolean value) {
    m_isSeeMessage = value;
  }

  public void setStart(boolean value) {
    m_isStart = value;
  }

  /**
   * An item in state 0 keeps that state; every other state takes the given value.
   */
  public void setState(int value) {
    if (m_state != 0) {
      m_state = value;
    }
  }

  public void setTitle(String value) {
    m_title = value;
  }

  public void setTypeTitle(String value) {
    m_typeName = value;
  }

  public void setUserID(int value) {
    m_userid = value;
  }

  public void setWorkFlowID(int value) {
    m_idworkflow = value;
  }
}
