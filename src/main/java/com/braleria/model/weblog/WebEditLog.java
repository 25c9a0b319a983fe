/*
 * Records use of an edit form: form name, key value, title and a count starting at 1.
 * WebLogDB.getLogIDs, with false for the list flag, looks up the system and edit ids at
 * construction and again when the name changes. save hands the whole object to
 * WebLogDB.saveWebEditLog.
 */
package com.braleria.model.weblog;

import com.braleria.DB.utilDB.WebLogDB;

public class WebEditLog
{
   private String m_editName = "";
   private int    m_idkey      = 0;
   private int    m_idkeyValue = 0;
   private int    m_lngCount   = 1;
   private String m_title      = "";
   /**
    * Index 0 is read as the system id and index 1 as the edit id.
    */
   private int[]  m_ids;

   public WebEditLog(String editname, int idkeyValue, String title)
   {
      m_idkey = 0;
      
      m_editName = editname;
      m_idkeyValue = idkeyValue;
      m_title = title;
      m_ids = WebLogDB.getLogIDs(editname, false);
   }

   protected void finalize() throws Throwable
   {
      super.finalize();

      m_title = null;
   }

   /**
    * The edit form of this name in ah_edit, 0 when there is none; getSystemID gives its system.
    */
   public int getEditID()
   {
      return m_ids[1];
   }

   public String getEditName()
   {
      return m_editName;
   }

   public int getKeyID()
   {
      return m_idkey;
   }

   public int getKeyValue()
   {
      return m_idkeyValue;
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
      WebLogDB.saveWebEditLog(this);
   }

   public void setEditName(String value)
   {
      m_editName = value;
      // Looked up again so the ids follow the new name rather than the old one.
      m_ids = WebLogDB.getLogIDs(value, false);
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
