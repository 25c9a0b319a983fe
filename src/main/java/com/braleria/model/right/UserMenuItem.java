/*
 * Represents one menu entry of a user, with display names, ids, order, home value and a selection
 * flag. save turns key and selection into a state and hands the item to UserMenuDB.saveUserMenu.
 * The full constructor starts at state 3, a row already stored. The empty constructor starts at
 * state 0 with key 0.
 */
package com.braleria.model.right;

import com.braleria.DB.otherDB.UserMenuDB;
import com.braleria.DB.utilDB.SQLStatementException;

public class UserMenuItem
{
   private int     m_idKey   = 0;
   private int     m_idList;
   private int     m_idMenu;
   private int     m_idSystem;
   private int     m_idUser  = 0;
   private int     m_lngHome;
   private int     m_lngOrder;
   private boolean m_isSelect;
   private String  m_menu     = "";
   private String  m_module   = "";
   private int     m_state    = 0;
   private String  m_system   = "";

   /**
    * State 3 here marks the entry as read from storage, so nothing is written until save finds a
    * change.
    */
   public UserMenuItem(String system, String module, String menu, boolean isSelect, int idKey, int idUser, int idSystem, int idMenu, int lngOrder, int lngHome, int idList)
   {
      m_idKey = idKey;
      m_idList = idList;
      m_lngHome = lngHome;
      m_idUser = idUser;
      m_idSystem = idSystem;
      m_idMenu = idMenu;
      m_lngOrder = lngOrder;
      m_isSelect = isSelect;
      m_system = system;
      m_module = module;
      m_menu = menu;

      m_state = 3;
   }

   public UserMenuItem()
   {

   }

   public int getKeyID()
   {
      return m_idKey;
   }

   public int getListID()
   {
      return m_idList;
   }

   public int getLngHome()
   {
      return m_lngHome;
   }

   public int getLngOrder()
   {
      return m_lngOrder;
   }

   public String getMenu()
   {
      return m_menu;
   }

   public int getMenuID()
   {
      return m_idMenu;
   }

   public String getModule()
   {
      return m_module;
   }

   public int getState()
   {
      return m_state;
   }

   public String getSystem()
   {
      return m_system;
   }

   public int getSystemID()
   {
      return m_idSystem;
   }

   public int getUserID()
   {
      return m_idUser;
   }

   public boolean isSelect()
   {
      return m_isSelect;
   }

   /**
    * Key and selection decide the write. For example, key 5 unselected deletes, key 0 selected
    * inserts and key 5 selected updates. Key 0 unselected writes nothing. After an insert or
    * update the state returns to 3; after a delete it stays 2 and the key returns to 0, so a new
    * selection inserts again.
    */
   public void save() throws SQLStatementException
   {
      // The catch only rethrows, so a failed write leaves m_state at the value set below and the
      // key unchanged.
      try
      {
         boolean isSave = false;

         // states: 0 insert, 1 update, 2 delete, 3 stored
         if (m_idKey > 0 && m_isSelect == false)
         {
            m_state = 2;
            isSave = true;
         }
         if (m_idKey == 0 && m_isSelect == true)
         {
            m_state = 0;
            isSave = true;
         }
         if (m_idKey > 0 && m_isSelect == true)
         {
            m_state = 1;
            isSave = true;
         }

         if (isSave)
         {
            // saveUserMenu receives the item with the state just chosen.
            UserMenuDB.saveUserMenu(this);
            if (m_state == 1 || m_state == 0)
               m_state = 3;
            else
               m_idKey = 0;
         }

      }
      catch (SQLStatementException e)
      {
         throw e;
      }
   }

   public void setKeyID(int value)
   {
      m_idKey = value;
   }

   public void setListID(int value)
   {
      m_idList = value;
   }

   public void setLngHome(int value)
   {
      m_lngHome = value;
   }

   public void setLngOrder(int value)
   {
      m_lngOrder = value;
   }

   public void setMenuID(int value)
   {
      m_idMenu = value;
   }

   public void setSelect(boolean value)
   {
      m_isSelect = value;
   }

   /**
    * Ignored while the state is 0: setState(2) on a new item keeps 0. save assigns m_state
    * directly, so this guard does not limit it.
    */
   public void setState(int value)
   {
      if (m_state != 0)
         m_state = value;
   }

   public void setSystemID(int value)
   {
      m_idSystem = value;
   }

   public void setUserID(int value)
   {
      m_idUser = value;
   }

}
