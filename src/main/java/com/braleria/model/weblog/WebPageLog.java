/*
 * Records a page visit: page name, client IP text, path, URL code and a list flag. getIPToAddress
 * turns a dotted address into a number, then passes it to DataUtil.getIPAddress, caching the text
 * it returns. When that text differs from the plain number, m_address is set too. setTitle writes
 * the key, page log key, title and memo at once. save hands the whole object to
 * WebLogDB.saveWebLog.
 */
package com.braleria.model.weblog;

import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.WebLogDB;

public class WebPageLog
{
  private String m_address   = "";
  private int    m_idkey      = 0;
  private int    m_idPageLogKey ;
  private String m_ipAddr = "";
  private String m_ipToAddress = "";
  private boolean m_isList;
  private int    m_lngCount  = 1;
  private String m_memo      = "";
  private String m_pageName  = "";
  private String m_path      = "";
  private String m_title     = "";
  private String m_urlCode   = "";
  
  public WebPageLog(String pageName, String ipaddr, String path, String urlCode,
          boolean isList)
  {
    // Stays 0 until setPageLogID gives the stored page log key.
    m_idPageLogKey = 0;
    m_pageName = pageName;
    m_ipAddr = ipaddr;
    m_path = path;
    m_urlCode = urlCode;
    m_isList = isList;
  }

  protected void finalize() throws Throwable
  {
    super.finalize();
    m_title = null;
    m_pageName = null;
    m_urlCode = null;
    m_ipAddr = null;
    m_path = null;
    m_ipToAddress = null;
    m_address = null;
  }

  public String getAddress()
  {
    return m_address;
  }

  public String getIPAddr()
  {
    return m_ipAddr;
  }

 private Long getIPAddress()
   {

      Long tempIP = new Long(0);
      String restOfAddress = m_ipAddr;
      int index = restOfAddress.indexOf(".");
      long intTemp = 0;
      String temp = "";
      if (index > -1)
      {
         temp = restOfAddress.substring(0, index);
         intTemp = Integer.parseInt(temp);
         restOfAddress = restOfAddress.substring(index + 1);
         tempIP = new Long(intTemp * (256 * 256 * 256));
      }

      index = restOfAddress.indexOf(".");
      if (index > -1)
      {
         temp = restOfAddress.substring(0, index);
         intTemp = Integer.parseInt(temp);
         restOfAddress = restOfAddress.substring(index + 1);
         tempIP = new Long(tempIP.longValue() + (intTemp * (256 * 256)));
      }

      index = restOfAddress.indexOf(".");
      if (index > -1)
      {
         temp = restOfAddress.substring(0, index);
         intTemp = Integer.parseInt(temp);
         restOfAddress = restOfAddress.substring(index + 1);
         tempIP = new Long(tempIP.longValue() + (intTemp * 256));
      }

      intTemp = Integer.parseInt(restOfAddress);
      tempIP = new Long(tempIP.longValue() + intTemp);

      return tempIP;
   }


  public String getIPToAddress()
  {
    // Converted once and cached; an empty m_ipAddr fails parsing and leaves the cache empty, so
    // each call retries.
    if (m_ipToAddress.trim().length() == 0)
    {
        Long ipaddr;
        try
        {
            ipaddr = getIPAddress();
        }
        catch (NumberFormatException e)
        {
            // Not a dotted IPv4 address (e.g. IPv6); keep the plain form.
            m_ipToAddress = m_ipAddr;
            return m_ipToAddress;
        }
        m_ipToAddress = DataUtil.getIPAddress(ipaddr); 
        // m_address changes only when DataUtil's text differs from the decimal form of the number.
        if (!ipaddr.toString().equalsIgnoreCase(m_ipToAddress))
        {
            m_address = m_ipToAddress;
        }
    }
    return m_ipToAddress;
  }

  public int getKeyID()
  {
    return m_idkey;
  }

  public int getLngCount()
  {
    return m_lngCount;
  }

  public String getMemo()
  {
    return m_memo;
  }

  public int getPageLogID()
  {
    return m_idPageLogKey;
  }

  public String getPageName()
  {
    // Always upper case, so "home" and "HOME" log alike.
    return m_pageName.toUpperCase();
  }

  public String getPath()
  {
    return m_path;
  }
  
  public String getTitle()
  {
    return m_title;
  }
  
  public String getUrlCode()
  {
    // A blank URL code comes back as one space.
    if (m_urlCode.trim().length() == 0)
      return " ";   
    return m_urlCode;
  }

  public boolean isList()
  {
    return m_isList;
  }

  public void save()
  {
      WebLogDB.saveWebLog(this);
  }

  public void setKeyID(int value)
  {
    m_idkey = value;
  }

  public void setLngCount(int value)
  {
    m_lngCount = value;
  }

  public void setMemo(String value)
  {
    m_memo = value;
  }

  public void setPageLogID(int value)
  {
    m_idPageLogKey = value;
  }
  
  public void setTitle(String value)
  {
    m_title = value;
    // Written immediately with the memo held now, so a memo set after the title is not part of
    // this write.
    WebLogDB.saveWebLog(getKeyID(), m_idPageLogKey, m_title, m_memo);
  }
}
