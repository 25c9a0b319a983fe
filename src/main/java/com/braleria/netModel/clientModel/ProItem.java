/*
 * Mutable record for one entry: a key ID, sender and recipient QQNo strings, source and current
 * file names, a source type, an operation time and an end flag. ProItems builds these in its
 * loadItem and sets the end flag on each of them through its own setEnd.
 */
package com.braleria.netModel.clientModel;

import com.braleria.DB.utilDB.SQLStatementException;

import java.util.Date;

/**
 * <p>Description: Ö¸µ¼Îª¶øÓÃ»§£Î²¼Æë£</p>
 */

public class ProItem {
  public ProItem() {
  }

  private int m_idkey = 0;
  private String m_fromQQNo = "";
  private String m_fromFileName = "";
  private String m_curFileName = "";
  private String m_typeSource="";
  private String m_toQQNo = "";
  /**
   * Null until set; no default time is assigned.
   */
  private Date m_operationTime = null;
  private boolean m_isEnd = false;

  public String getCurFileName()
  {
    return this.m_curFileName;
  }
  public String getFromFileName()
  {
    return this.m_fromFileName;
  }
  public String getFromQQ()
  {
    return this.m_fromQQNo;
  }
  public int getKeyID(){
    return this.m_idkey;
  }
  public Date getOperationTime()
  {
    return this.m_operationTime;
  }
  public String getToQQ()
  {
    return this.m_toQQNo;
  }
  public String getTypeSource()
  {
    return this.m_typeSource;
  }

  public void setCurFileName(String value)
  {
    this.m_curFileName  = value;
  }
  /**
   * Only stores the flag; this body never throws the declared SQLStatementException, but callers
   * such as ProItems.setEnd must still catch or declare it.
   */
  public void setEnd(boolean value) throws SQLStatementException
  {
    this.m_isEnd = value;
  }
  public void setFromFileName(String value)
  {
    this.m_fromFileName = value;
  }
  public void setFromQQ(String value)
  {
    this.m_fromQQNo = value;
  }
  public void setKeyID(int value){
    this.m_idkey = value;
  }
  public void setOperationTime(Date value)
  {
    this.m_operationTime = value;
  }
  public void setToQQ(String value)
  {
    this.m_toQQNo = value;
  }
  public void setTypeSource(String value)
  {
    this.m_typeSource = value;
  }

}
