/*
 * A four-column table of the menus a user can see: system, module, menu and a Selected flag. The
 * constructor hands itself to UserMenuDB.loadMyMenu, whose rows arrive through initModel, and then
 * binds the filled vector as the table data. Only the flag column can be edited, and save writes
 * each UserMenuItem in turn.
 */
package com.braleria.model.right;

import com.braleria.DB.otherDB.UserMenuDB;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.BundleData;
import com.braleria.model.iDataSource.ATableModel;
import com.braleria.model.iDataSource.ITableColumn;
import com.braleria.model.iDataSource.IVisit;

import java.util.Vector;

/**
 * 我的菜单：用户有权的菜单及其选择、顺序与主页位置
 */
public class UserMenuModel extends ATableModel
{
   private Vector  fields   = new Vector(10);
   private int     m_idUser = 0;
   private IVisit  m_visit  = null;
   /**
    * width and titles are index-aligned, and width.length sets the column count, so a new column
    * needs an entry in both arrays.
    */
   private int[]   width    = new int[] {100, 100, 140, 50};
   private String[] titles  = new String[] {BundleData.getSetString("系统"), BundleData.getSetString("模块"),
         BundleData.getSetString("菜单"), BundleData.getSetString("选择")};

   /**
    * 有visit时以visit的用户为准
    */
   public UserMenuModel(int idUser, IVisit visit)
   {
      m_idUser = idUser;
      m_visit = visit;
      // The user ID and visit are assigned before the loader is given this object, and setData
      // follows so the table is bound to the vector the loader filled.
      UserMenuDB.loadMyMenu(this);
      setData(fields);
   }

   public Class getColumnClass(int col)
   {
      // Column 3 declares Boolean to match the Boolean that getValueAt returns for it; every other
      // index, including out-of-range ones, reports String.
      return 3 == col ? Boolean.class : String.class;
   }

   public int getColumnCount()
   {
      return width.length;
   }

   public String getColumnName(int col)
   {
      if (col >= 0 && col < width.length)
         return titles[col];
      return "";
   }

   public UserMenuItem getField(int index)
   {
      return (UserMenuItem) fields.get(index);
   }

   public ITableColumn getTableColumn(int col)
   {
      return null;
   }

   public int getUserID()
   {
      return m_idUser;
   }

   public Object getValueAt(int row, int col)
   {
      // Out-of-range rows, and columns other than 0 to 3, give null instead of throwing.
      if (row < 0 || row >= fields.size())
         return null;
      UserMenuItem item = getField(row);
      if (0 == col)
         return item.getSystem();
      if (1 == col)
         return item.getModule();
      if (2 == col)
         return item.getMenu();
      if (3 == col)
         return Boolean.valueOf(item.isSelect());
      return null;
   }

   public IVisit getVisit()
   {
      return m_visit;
   }

   public int getWidth(int col)
   {
      if (col >= 0 && col < width.length)
         return width[col];
      return 0;
   }

   public void initModel(String system, String module, String menu, boolean isSelect, int idKey, int idUser,
                         int idSystem, int idMenu, int lngOrder, int lngHome, int idList)
   {
      fields.add(new UserMenuItem(system, module, menu, isSelect, idKey, idUser, idSystem, idMenu, lngOrder,
            lngHome, idList));
   }

   public boolean isCellEditable(int row, int col)
   {
      return 3 == col;
   }

   /**
    * 保存所有菜单的选择
    */
   public void save() throws SQLStatementException
   {
      // Items are saved in list order, so an exception from one item leaves the later items
      // unsaved.
      for (int i = 0; i < fields.size(); i++)
         getField(i).save();
   }

   public void setValueAt(Object value, int row, int col)
   {
      if (3 == col && row >= 0 && row < fields.size())
      {
         // The value is cast straight to Boolean; edits to any other column or to an out-of-range
         // row are ignored and fire no update.
         getField(row).setSelect(((Boolean) value).booleanValue());
         fireTableCellUpdated(row, col);
      }
   }
}
