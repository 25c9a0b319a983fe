/*
 * Holds one reference object, identified by key, system and reference type, plus a list of its
 * field names that is filled on demand. loadRefObjectField passes this object with its type, key
 * and system to RefTypeDB. getFieldNames returns the live Vector, not a copy.
 */
package com.braleria.model.refAndFind;

import com.braleria.DB.extend.RefTypeDB;

import java.io.Serializable;
import java.util.Vector;

public class RefObjectModel
    implements Serializable {
  private String m_name = "";
  private int m_idkey = 0;
  private int m_idSystem = 0;
  private int m_refType = 0;

  /**
   * Starts empty, and RefTypeModel treats an empty list as not yet loaded.
   */
  private Vector fieldNames = new Vector(10);

  public RefObjectModel(int id, String name, int refType, int idSystem) {
    m_idkey = id;
    m_name = name;
    m_idSystem = idSystem;
    m_refType = refType;
  }

  public void addFieldName(String info) {
    fieldNames.add(info);
  }

  protected void finalize() throws Throwable {
    fieldNames = null;
    super.finalize();
  }

  public Vector getFieldNames() {
    return fieldNames;
  }

  public int getKeyID() {
    return m_idkey;
  }

  public String getName() {
    return m_name;
  }

  public int getSystemID() {
    return m_idSystem;
  }

  public void loadRefObjectField() {
    RefTypeDB.loadRefObjectField(this, m_refType, m_idkey, m_idSystem);
  }

  public String toString() {
    return m_name;
  }
}
