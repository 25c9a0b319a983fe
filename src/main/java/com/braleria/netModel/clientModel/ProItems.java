/*
 * Collects ProItem entries that ProMode has grouped by sender, source type and current file name.
 * Each loadItem call builds one ProItem from its arguments, appends it to an internal Vector and
 * extends a comma-separated recipient string, so both grow together. setEnd pushes one flag to the
 * collected items.
 */
package com.braleria.netModel.clientModel;

import com.braleria.DB.utilDB.SQLStatementException;

import java.util.Date;
import java.util.Vector;

/**
 * <p>Description: Ö¸µ¼Îª¶øÓÃ»§£Î²¼Æë£</p>
 */

public class ProItems {

  private String m_fromQQNo = "";
  private String m_fromFileName = "";
  private String m_curFileName = "";
  private String m_typeSource = "";
  /**
   * Comma-separated recipients built by loadItem; setToQQs overwrites it without touching the item
   * list.
   */
  private String m_toQQNos = "";
  private Vector m_items;

  public ProItems()
  {
    m_items = new Vector(2);
  }
  public String getCurFileName() {
    return this.m_curFileName;
  }

  public String getFromFileName() {
    return this.m_fromFileName;
  }

  public String getFromQQ() {
    return this.m_fromQQNo;
  }

  public String getToQQs()
  {
    return this.m_toQQNos;
  }

  public String getTypeSource() {
    return this.m_typeSource;
  }

  public void loadItem(int idkey, String fromQQNo, String fromFileName,
                   String curFileName, String typeSource, String toQQNo, Date
                   operationTime)
  {
      ProItem newProItem = new ProItem();
      newProItem.setKeyID(idkey);
      newProItem.setFromQQ(fromQQNo);
      newProItem.setToQQ(toQQNo);
      newProItem.setFromFileName(fromFileName);
      newProItem.setCurFileName(curFileName);
      newProItem.setTypeSource(typeSource);
      newProItem.setOperationTime(operationTime);
      // Collect recipients as a comma-separated list
      if(this.m_toQQNos.trim().length() == 0)
        m_toQQNos = toQQNo;
      else
        m_toQQNos = new StringBuffer(this.m_toQQNos).append(",").append(toQQNo).toString();
      // The recipient string is updated before the item is stored; recipients "A" then "B" give
      // "A" then "A,B", a whitespace-only string is replaced, and duplicates are kept.
      m_items.add(newProItem);
  }

  public void setCurFileName(String value) {
    this.m_curFileName = value;
  }

  public void setEnd(boolean value) throws SQLStatementException {
    // If one item's setEnd throws, the loop stops and later items keep their old flag.
    int iLen = this.m_items.size();
    for(int i=0;i<iLen;i++)
    {
      ProItem item = (ProItem)m_items.get(i);
      item.setEnd(value);
    }
  }

  public void setFromFileName(String value) {
    this.m_fromFileName = value;
  }

  public void setFromQQ(String value) {
    this.m_fromQQNo = value;
  }

  public void setToQQs(String value)
  {
    this.m_toQQNos = value;
  }

  public void setTypeSource(String value) {
    this.m_typeSource = value;
  }
}
