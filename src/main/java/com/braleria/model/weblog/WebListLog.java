/*
 * Records use of a list: list name, filter condition, title and a count starting at 1. Its system
 * and list ids come from WebLogDB.getLogIDs with true for the list flag. That lookup runs once, in
 * the constructor. save passes the object to WebLogDB.saveWebListLog.
 */
package com.braleria.model.weblog;

import com.braleria.DB.utilDB.WebLogDB;

public class WebListLog
{
   private String m_condition = "";
   private int    m_idkey     = 0;
   private String m_listName  = "";
   private int    m_lngCount  = 1;
   private String m_title     = "";
   /**
    * Index 0 is read as the system id and index 1 as the list id; there is no setter for the name,
    * so they never change.
    */
   private int[]  m_ids;

   public WebListLog(String listName, String condition, String title)
   {
      m_idkey = 0;

      m_listName = listName;
      m_condition = condition;
      m_title = title;
      m_ids = WebLogDB.getLogIDs(listName, true);
   }

   protected void finalize() throws Throwable
   {
      super.finalize();
      m_title = null;
      m_condition = null;
   }

   public String getCondition()
   {
      // A blank condition comes back as one space: "  " gives " ", while "a=1" is returned as is.
      if (m_condition.trim().length() == 0)
         return " ";
      
      return m_condition;
   }

   public int getKeyID()
   {
      return m_idkey;
   }

   /**
    * The list of this name in ah_list, 0 when there is none; getSystemID gives its system.
    */
   public int getListID()
   {
      return m_ids[1];
   }

   public String getListName()
   {
      return m_listName;
   }

   public int getLngCount()
   {
      return m_lngCount;
   }

   public int getSystemID()
   {
      return m_ids[0];
   }

   public String getTitle()
   {
      return m_title;
   }

   public void save()
   {
      WebLogDB.saveWebListLog(this);
   }

   public void setKeyID(int value)
   {
      m_idkey = value;
   }

   public void setLngCount(int value)
   {
      m_lngCount = value;
   }

}
