/*
 * Static helpers that create, change, delete and load the three levels of a menu tree: systems in
 * as_system, types in ah_type and menus in ah_menu. Each method builds its SQL in a StringBuffer,
 * binds user text through PreparedStatement placeholders, writes numeric keys straight into the
 * text, and runs it on a connection that is either passed in or taken from DBConnect.getConn().
 * The save methods branch on a state or type code (0 insert, 1 update, 2 delete); after an insert
 * they store the new key from DataUtil on the model and set its state to 3. Deleting a menu runs
 * in one transaction that also removes the form, list, process, report or barcode the menu points
 * to. The load methods stream joined rows into a MenuTreeAll through initAllMenu and
 * initTypeModel.
 */
package com.braleria.DB.baseDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.MinDB.FileUtilDB;
import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.editDB.EditFormDB;
import com.braleria.DB.extend.BarCodeDB;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.CommPro;
import com.braleria.model.Util.Log;
import com.braleria.model.dataModel.AhMenu;
import com.braleria.model.listModel.AListModel;
import com.braleria.model.menuEdit.AMenuEditModel;
import com.braleria.model.menuEdit.MenuTreeAll;
import com.braleria.model.menuEdit.MenuTreeModel;
import com.braleria.model.process.ProcessMode;
import com.braleria.model.report.reportModel;

import java.io.File;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AMenuTreeDB {
   /**
    * Binds the list to placeholders 1..n in list order, so callers must add values in the same
    * order as the ? marks in their SQL. For example, the system insert in SaveMenuObj adds title
    * three times, then typeCode, then iconName, to fill its five placeholders.
    */
   private static void setStrings(PreparedStatement pstmt, List<String> params) throws SQLException {
      for (int i = 0; i < params.size(); i++)
         pstmt.setString(i + 1, params.get(i));
   }

   /**
    * Runs a query with one string parameter and returns column 1 of the first row. It returns ""
    * when there is no row, when the value is SQL NULL, or when an SQLException is logged under
    * "getNewCode". getNewCode uses it for its LIKE query.
    */
   private static String getStringValue(String sql, String param, Connection conn) {
      PreparedStatement pstmt = null;
      ResultSet rs = null;
      String value = "";
      try {
         pstmt = conn.prepareStatement(sql);
         pstmt.setString(1, param);
         rs = pstmt.executeQuery();
         if (rs.next() && rs.getString(1) != null)
            value = rs.getString(1);
      } catch (SQLException sqle) {
         Log.error("getNewCode", sqle);
      } finally {
         DBUtil.closeRS(pstmt, rs, true);
      }
      return value;
   }
   /**
    * 调用存储过程 ah_CopyObject 复制对象
    * 
    * @param type
    * @param idSystemOld
    * @param idObjectOld
    * @param idSystem
    * @param idObject
    * @throws SQLException
    */
   public static void CopyObject(int type, int idSystemOld, int idObjectOld, int idSystem, int idObject)
         throws SQLException {
      String sqlSQL = "";
      CallableStatement pstmt2 = null;
      Connection conn = DBConnect.getConn();
      try {
         // SQL Server needs the JDBC escape form {call ...}, so the braces are added only for that
         // database type. Other types keep the bare call.
         sqlSQL = " call ah_CopyObject(?,?,?,?,?)";
         if (CommPro.getTypeDataBase() == CommPro.DATABASE_SQL) {
            sqlSQL = new StringBuffer("{").append(sqlSQL).append("}").toString();
         }
         pstmt2 = conn.prepareCall(sqlSQL);
         pstmt2.setInt(1, type);
         pstmt2.setInt(2, idSystemOld);
         pstmt2.setInt(3, idObjectOld);
         pstmt2.setInt(4, idSystem);
         pstmt2.setInt(5, idObject);
         pstmt2.execute();
         pstmt2.close();
      } catch (SQLException e) {
         // An SQLException with error code 0 ends the copy silently. Any other code is rethrown to
         // the caller.
         if (e.getErrorCode() == 0)
            return;
         throw e;
      } finally {
         DBUtil.closeRS(pstmt2, null, true);
         sqlSQL = null;
      }
   }

   /**
    * typeMenu 0 adds a system row, 1 adds a type row through updateType, and any other value adds
    * a menu row under idtype. The key is taken from DataUtil before the insert and returned, so an
    * error swallowed with code 0 still returns that key.
    */
   public static int SaveMenuObj(String typeCode, String title, int idsystem, int idtype, int typeMenu, Connection conn,
         int typeOperation, String iconName, String ShortTitle, String href)
         throws SQLException {
      int idKey = 0;
      StringBuffer strSQL = new StringBuffer();
      List<String> params = new ArrayList<String>();
      if (typeMenu == 0) {
         idKey = DataUtil.getKeyNextNo("as_system", conn, -1, -1);
         strSQL.append(" insert into as_system(strname,strtitle,strmemo,systemcode,fileImage,idsystem)")
               .append(" values(?,?,?,?,?,").append(idKey).append(")");
         params.add(title);
         params.add(title);
         params.add(title);
         params.add(typeCode);
         params.add(iconName);
      } else if (typeMenu == 1) {
         // The type path does its insert through updateType and leaves strSQL empty, so the
         // statement block below is skipped for it.
         idKey = DataUtil.getSystemKeyNextNo("ah_Type", idsystem, conn, -1, -1);
         updateType(title, typeCode, idsystem, idKey, 0, iconName, conn);
      } else {
         idKey = DataUtil.getSystemKeyNextNo("ah_menu", idsystem, conn, -1, -1);
         // idsystem is written to both idsystem and idsystemSource, so the new menu is its own
         // source. The six placeholders are name, description, title (all the title), iconName,
         // shorttitle and CLASSNAME, which takes href.
         strSQL.append(" insert into ah_menu(name,description,title,iconName")
               .append(",shorttitle,idsystem,idsystemSource,idahmenu,TYPEOPERATION,CLASSNAME,idtype)")
               .append(" values(?,?,?,?,?,").append(idsystem).append(",")
               .append(idsystem).append(",").append(idKey).append(",")
               //菜单操作方式
               .append(typeOperation).append(",?")
               .append(",").append(idtype).append(")");
         params.add(title);
         params.add(title);
         params.add(title);
         params.add(iconName);
         params.add(ShortTitle);
         params.add(href);
      }
      if (strSQL.length() > 0) {
         PreparedStatement pstmt = null;
         try {
            pstmt = conn.prepareStatement(strSQL.toString());
            setStrings(pstmt, params);
            pstmt.executeUpdate();
            pstmt.close();
         } catch (SQLException e) {
            // On failure the SQL is printed and DataUtil.clearPK runs. The error is rethrown only
            // when its code is nonzero.
            System.out.println(strSQL);
            DataUtil.clearPK(e, conn);
            if (e.getErrorCode() != 0)
               throw e;
         } finally {
            DBUtil.closeRS(pstmt, null, true);
            strSQL = null;
         }
      }
      return idKey;
   }

   /**
    * 删除菜单
    * 
    * @param idsystem
    * @param idtype
    * @param menuID
    * @throws Exception
    */
   @SuppressWarnings("resource")
   public static void delMenu(int idsystem, int idtype, int menuID, Connection conn) throws Exception {
      StringBuffer strSQL = new StringBuffer();
      if (menuID > 0) {
         strSQL.append(" delete ah_menu where idsystem=").append(idsystem).append(" and idahmenu=").append(menuID);
      } else if (idtype > 0) {
         strSQL.append(" delete ah_type where idsystem=").append(idsystem).append(" and idtype=").append(idtype);
      } else {
         // isSystemHaveMenu throws when the system still has menus or types, which stops the call
         // before anything is deleted.
         AMenuTreeDB.isSystemHaveMenu(idsystem);
         strSQL.append(" delete as_system where idsystem=").append(idsystem);
         // The stored procedure runs here, on a connection from DBConnect rather than conn, before
         // the transaction below begins. Only after it returns is the as_system delete run inside
         // the transaction.
         AMenuTreeDB.deleteOneSystem(idsystem);
      }
      if (strSQL.length() > 0) {
         PreparedStatement pstmt = null;
         try {
            AhMenu menu = null;
            AListModel listModel = null;
            reportModel reportmodel = null;
            ProcessMode processmodel = null;
            // The menu and at most one linked model are built before the ah_menu row is deleted,
            // then handed to deleteMenuOther. The linked model is the list, report or process,
            // picked by the first positive ID in that order.
            if (menuID > 0) {
               menu = new AhMenu(menuID, idsystem);
               if (menu.getListID() > 0)
                  listModel = new AListModel(menu.getListID(), menu.getSystemID(), null);
               else if (menu.getReportID() > 0)
                  reportmodel = new reportModel(menu.getReportID(), menu.getSystemID(), null);
               else if (menu.getProcessID() > 0)
                  processmodel = new ProcessMode(menu.getProcessID(), menu.getSystemID(), null);
            }
            // 事务设置
            conn.setAutoCommit(false);
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.executeUpdate();
            pstmt.close();
            // Cleanup of the object linked to the menu runs inside the same transaction as the row
            // delete, so a failure in either rolls both back.
            if (menuID > 0) {
               deleteMenuOther(menu, conn, listModel, reportmodel, processmodel);
            } else if (idtype > 0)
               updateType("", "", idsystem, idtype, 2, "", conn);
            // 提交事务
            conn.commit();
            pstmt.close();
            strSQL = null;
         } catch (Exception e) {
            try {
               conn.rollback();
            } catch (Exception ex) {
            }
            throw new SQLStatementException(e.getLocalizedMessage(), 2000);
         } finally {
            try {
               // Auto-commit is turned back on even after a failure, because conn belongs to the
               // caller.
               conn.setAutoCommit(true);
               DBUtil.closeRS(pstmt, null, true);
            } catch (Exception ex) {
            }
         }
      }
   }

   /**
    * Deletes only one linked object, chosen by the first positive ID in the order edit form, list,
    * process, report, barcode. For example, editID 5 with listID 3 deletes form 5 and leaves list
    * 3. The system ID comes from the menu, not the caller.
    */
   private static void deleteMenuOther(AhMenu menu, Connection conn, AListModel listModel,
         reportModel report, ProcessMode model) throws Exception {
      int idsystem = menu.getSystemID();
      // 删除表单
      if (menu.getEditID() > 0)
         EditFormDB.deleteFrom(idsystem, menu.getEditID(), conn);
      // 删除列表
      else if (menu.getListID() > 0)
         ListDB.deleteList(listModel, conn);
      // 删除工作流
      else if (menu.getProcessID() > 0)
         ProcessDB.deleteProcess(idsystem, menu.getProcessID(), conn, model);
      // 删除报表
      else if (menu.getReportID() > 0)
         ReportDB.deleteReport(report, conn);
      // 删除条码
      else if (menu.getBarcodeID() > 0)
         BarCodeDB.delBarcode(idsystem, menu.getBarcodeID(), conn);
   }

   // 删除系统
   private static void deleteOneSystem(int idSystem) throws SQLException {
      String sqlSQL = "";
      CallableStatement pstmt2 = null;
      Connection conn = DBConnect.getConn();
      try {
         // The procedure takes the system ID and the fixed arguments 0, 'Y', 'Y'. Oracle gets a
         // bare call and SQL Server the brace escape form.
         if (CommPro.getTypeDataBase() == CommPro.DATABASE_OACLE) {
            sqlSQL = " call AH_AHDELONESYSTEM(?,0,'Y','Y')";
         } else if (CommPro.getTypeDataBase() == CommPro.DATABASE_SQL) {
            sqlSQL = new StringBuffer("{ call AH_AHDELONESYSTEM(?,0,'Y','Y')}").toString();
         }
         pstmt2 = conn.prepareCall(sqlSQL);
         pstmt2.setInt(1, idSystem);
         pstmt2.execute();
         pstmt2.close();
      } catch (SQLException e) {
         // Every failure is logged. Code 0 then returns quietly and other codes are rethrown.
         Log.error("deleteOneSystem", e);
         if (e.getErrorCode() == 0)
            return;
         throw e;
      } finally {
         DBUtil.closeRS(pstmt2, null, true);
         sqlSQL = null;
      }
   }

   /**
    * The idType>0 condition means type 0 is never deleted here. Errors are logged under "saveType"
    * and never thrown, so callers cannot tell whether a row was removed.
    */
   public static void deleteType(int idType, int idSystem) {
      StringBuffer strSQL = new StringBuffer();
      strSQL.append(" delete ah_Type where idType>0 and idType=").append(idType).append(" and idSystem=")
            .append(idSystem);
      if (strSQL.length() > 0) {
         Connection conn = DBConnect.getConn();
         PreparedStatement pstmt = null;
         try {
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.executeUpdate();
         } catch (SQLException se) {
            Log.error("saveType", se);
         } finally {
            DBUtil.closeRS(pstmt, null, true);
            strSQL = null;
         }
      }
   }

   /**
    * Returns the next two-digit code below a parent. With idsystem 0 and an empty parent, it reads
    * the highest system code below '99'. With a parent type code, it reads the highest child code.
    * With only a positive idsystem, it reads the highest two-character top-level type code.
    */
   public static String getNewCode(int idsystem, String upperTypeCode, Connection conn) {
      StringBuffer strSQL = new StringBuffer();
      String likeParam = null;
      if (idsystem == 0 && upperTypeCode.length() == 0)
         strSQL.append("select max(systemcode) from as_system where systemcode<'99'");
      else if (upperTypeCode.length() > 0) {
         strSQL.append("select max(typecode) from ah_type where idsystem=").append(idsystem)
               .append(" and typecode like ?");
         // Each _ in LIKE matches exactly one character, so parent "03" matches only
         // four-character codes such as "0307", which are its direct children and not deeper ones.
         likeParam = upperTypeCode + "__";
      } else if (idsystem > 0)
         strSQL.append("select max(typecode) from ah_type where typecode like '__' and idsystem=").append(idsystem);
      // The two cases without a parameter go through DataUtil.GetExeValue. The parent case needs
      // the bound LIKE value and uses getStringValue.
      String nextCode2 = likeParam == null ? DataUtil.GetExeValue(strSQL.toString(), conn)
            : getStringValue(strSQL.toString(), likeParam, conn);
      StringBuffer nextCode = new StringBuffer(nextCode2);
      // No row, or a NULL maximum, gives an empty string, so numbering starts at the parent plus
      // "01"; parent "03" gives "0301".
      if (nextCode == null || nextCode2.length() == 0) {
         nextCode.append(upperTypeCode).append("01");
      } else {
         // The last two characters are taken as a number and incremented. A suffix that is not
         // numeric throws NumberFormatException.
         String subCode = nextCode.substring(nextCode.length() - 2);
         int intCode = new Integer(subCode).intValue() + 1;
         // "00".substring pads a one-digit result with one zero and a two-digit result with none.
         // "0307" gives 8, then "0" + "8", giving "0308". A suffix of 99 gives 100, and
         // substring(0, -1) throws StringIndexOutOfBoundsException.
         nextCode = new StringBuffer().append(upperTypeCode).append("00".substring(0, 2 - String.valueOf(intCode).length()))
               .append(String.valueOf(intCode));
      }
      strSQL = null;
      nextCode2 = null;
      return nextCode.toString();
   }

   /**
    * Sums the menu count (idahmenu>0) and type count (idtype>0) for the system. A positive sum
    * throws an Exception carrying the message. Every path that returns gives false, including an
    * SQLException, which is only logged.
    */
   private static boolean isSystemHaveMenu(int idsystem) throws Exception {
      StringBuffer strSQL = new StringBuffer();
      strSQL.append("select sum(dd) from (")
            .append(" select count(*) as dd from ah_menu where  idahmenu>0 and idsystem=").append(idsystem)
            .append(" union all").append(" select count(*) as dd from ah_type where idtype>0 and idsystem=")
            .append(idsystem)
            .append(") a ");
      PreparedStatement pstmt = null;
      ResultSet rs = null;
      Connection conn = DBConnect.getConn();
      try {
         pstmt = conn.prepareStatement(strSQL.toString());
         rs = pstmt.executeQuery();
         if (rs.next()) {
            int count = rs.getInt(1);
            if (count > 0)
               throw new Exception("有子功能不能删除系统！");
            return false;
         }
      } catch (SQLException sqle) {
         Log.error("loadAllType", sqle);
         return false;
      } finally {
         DBUtil.closeRS(pstmt, rs, true);
         strSQL = null;
      }
      return false;
   }

   public static void loadAllMenu(MenuTreeAll model) {
      StringBuffer strSQL = new StringBuffer();
      // Column 3 is the system code joined to the type code through the fragment from
      // MinDBUtil.getLnk(-1), so each menu carries its full type path.
      strSQL.append("select a.IDAHMENU,a.idtype,c.systemcode")
            .append(MinDBUtil.getLnk(-1))
            .append("b.typeCode as typecode")
            .append(",a.NAME,a.TITLE,a.DESCRIPTION,a.LNGORDER,a.idSystemSource,a.isActive")
            .append(",a.lngHome,a.TYPEOPERATION ")
            .append(" from ah_menu a ")
            .append(" join ah_type b on b.idtype=a.idtype and b.idSystem=a.idSystem")
            .append(" join as_system c on c.idsystem=b.idsystem")
            .append("  and a.IDAHMENU!=0")
            .append(" order by b.typeCode,a.LNGORDER");
      PreparedStatement pstmt = null;
      ResultSet rs = null;
      Connection conn = DBConnect.getConn();
      try {
         pstmt = conn.prepareStatement(strSQL.toString());
         rs = pstmt.executeQuery();
         while (rs.next()) {
            int idkey = rs.getInt(1);
            int idType = rs.getInt(2);
            String typeCode = rs.getString(3);
            String name = rs.getString(4);
            String title = rs.getString(5);
            String desc = rs.getString(6);
            int lngorder = rs.getInt(7);
            // Column 8 is idSystemSource, and it is what is passed to initAllMenu as idSystem.
            int idSystem = rs.getInt(8);
            boolean isActive = DBUtil.getBoolean(rs.getString(9));
            int lngHome = rs.getInt(10);
            int typeOperation = rs.getInt(11);
            model.initAllMenu(idkey, idType, typeCode, name, title, desc, lngorder, idSystem, isActive, lngHome,
                  typeOperation);
         }
      } catch (SQLException sqle) {
         // On an SQL error the method logs and returns, leaving in the model whatever rows were
         // already added.
         Log.error("loadAllType", sqle);
         return;
      } finally {
         DBUtil.closeRS(pstmt, rs, true);
         strSQL = null;
      }
   }

   public static void loadAllType(MenuTreeAll model) {
      StringBuffer strSQL = new StringBuffer();
      // The first half gives one row per type, with its full code (system code joined to type
      // code) and its bare code as myCode. The union adds one row per active system, with idtype
      // 0, lngOrder 0 and the system code as both codes.
      strSQL.append("select b.systemcode")
            .append(MinDBUtil.getLnk(-1))
            .append("a.typeCode as typecode,a.name,a.strMemo")
            .append(",a.idtype,a.idSystem,b.strName,a.typeCode as myCode")
            .append(",b.systemCode,a.lngOrder,a.isActive")
            .append(" from ah_type a join as_system b  on a.idSystem=b.idSystem")
            .append("  where a.idtype!=0 ").append(" union ")
            .append(" select systemcode as typecode,strName,strMemo")
            .append(",0,idSystem,strName,systemCode")
            .append(",systemcode,0,isActive")
            .append(" from as_system where (idSystem>0 or idsystem=-2) and isActive='Y' ")
            .append(" order by lngOrder");
      PreparedStatement pstmt = null;
      ResultSet rs = null;
      Connection conn = DBConnect.getConn();
      try {
         pstmt = conn.prepareStatement(strSQL.toString());
         rs = pstmt.executeQuery();
         while (rs.next()) {
            String typeCode = rs.getString(1);
            String name = rs.getString(2);
            String desc = rs.getString(3);
            // For system rows this is 0, which initTypeModel receives as the key.
            int idkey = rs.getInt(4);
            int idSystem = rs.getInt(5);
            String system = rs.getString(6);
            String myCode = rs.getString(7);
            String systemCode = rs.getString(8);
            int lngOrder = rs.getInt(9);
            boolean isActive = DBUtil.getBoolean(rs.getString(10));
            model.initTypeModel(idkey, typeCode, name, desc, idSystem, system, myCode, systemCode, lngOrder, isActive);
         }
      } catch (SQLException sqle) {
         Log.error("loadAllType", sqle);
         return;
      } finally {
         DBUtil.closeRS(pstmt, rs, true);
         strSQL = null;
      }
   }

   public static void saveFile(File file, int idSystem, int idtype) {
      FileUtilDB.saveFile_ah_Type(file, idSystem, idtype);
   }

   /**
    * State 0 inserts, 1 updates and 2 deletes. Any other state leaves both statements empty, so
    * the null connection is never used.
    */
   public static void saveMenu(AMenuEditModel model) throws SQLStatementException {
      StringBuffer strSQL = new StringBuffer();
      StringBuffer strSQL2 = new StringBuffer();
      List<String> params = new ArrayList<String>();
      Connection conn = null;
      int idKey = 0;
      if (model.getState() <= 2)
         conn = DBConnect.getConn();
      if (model.getState() == 0) {
         idKey = DataUtil.getSystemKeyNextNo("ah_menu", model.getSystemID(), conn, -1, -1);
         // typeOperation 8 inserts a new menu row owned by the current system. Any other operation
         // copies an existing menu's link columns under the new key into the new system. That copy
         // runs only when the source system differs from the new one; otherwise the SELECT matches
         // nothing.
         if (model.getTypeOperation() == 8)
            strSQL.append(" insert into ah_menu(idAhMenu,name,description,title")
                  .append(",idSystem,idSystemSource,idType,typeOperation) values(")
                  .append(idKey).append(",?,?,?,")
                  .append(model.getSystemID()).append(",")
                  // 被引用的sysID
                  .append(model.getSystemID()).append(",")
                  .append(model.getTypeID()).append(",")
                  .append(model.getTypeOperation()).append(")");
         else {
            strSQL.append(" insert into ah_menu(idAhMenu,name,description,title,idSystem")
                  .append(",idahReport,idAhList,Operation,idToolbar,idAhRef")
                  .append(",idAhProcess,idType,typeOperation,idBill,lngOrder,idBarcode")
                  .append(",idSystemSource)")
                  .append(" select ").append(idKey)
                  .append(",?,?,?,")
                  .append(model.getSystemIDNew())
                  .append(",idahReport,idAhList,Operation,idToolbar,idAhRef,idAhProcess")
                  .append(",idType,typeOperation,idBill,lngOrder,idBarcode")
                  // 被引用的sysID
                  .append(",idSystemSource ").append(" from ah_menu where idAhMenu=")
                  .append(model.getKeyID())
                  .append(" and idSystem=")
                  .append(model.getSystemID())
                  .append(" and idSystem<>").append(model.getSystemIDNew());
            // The second statement moves a row with idSystem 0 whose idsystem equals
            // idSystemSource into the given type and new system.
            strSQL2.append(" update ah_menu set idType=").append(model.getTypeID()).append(",idSystem=")
                  .append(model.getSystemIDNew())
                  .append(" where idsystem=idSystemSource and idAhMenu=").append(model.getKeyID())
                  .append(" and idSystem=0");
         }
         // The placeholders are filled in the order name, description (memo), title, matching both
         // insert forms.
         params.add(model.getName());
         params.add(model.getMemo());
         params.add(model.getTitle());
      } else if (model.getState() == 2) {
         if (model.getTypeOperation() == 8)
            strSQL.append(" delete ah_menu where idAhMenu=").append(model.getKeyID())
                  .append(" and idSystem=").append(model.getSystemID());
         else {
            // For a non-8 delete, a row owned by its source system is not deleted. Its idType and
            // idSystem are set to 0. The second statement deletes rows whose idsystem differs from
            // idSystemSource.
            strSQL.append(" update ah_menu set idType=0,idSystem=0")
                  .append(" where idsystem=idSystemSource and idAhMenu=").append(model.getKeyID())
                  .append(" and idSystem=").append(model.getSystemID());
            strSQL2.append(" delete ah_menu where idsystem<>idSystemSource ").append(" and idAhMenu=")
                  .append(model.getKeyID())
                  .append(" and idSystem=").append(model.getSystemID());
         }
      } else if (model.getState() == 1) {
         // Only name, title and description are bound. The order, home flag, active flag and keys
         // are written into the text, and idSystem may move to getSystemIDNew().
         strSQL.append(" update ah_menu set idType=").append(model.getTypeID()).append(",lngOrder=")
               .append(model.getLngOrder())
               .append(",idSystem=").append(model.getSystemIDNew())
               .append(",name=?")
               .append(",title=?")
               .append(",description=?")
               .append(",lngHome=").append(model.getLngHome())
               .append(",isActive='").append(DBUtil.getStringBoolean(model.isActive())).append("'")
               .append(" where idAhMenu=").append(model.getKeyID())
               .append(" and idSystem=").append(model.getSystemID());
         params.add(model.getName());
         params.add(model.getTitle());
         params.add(model.getMemo());
      }
      if (strSQL.length() > 0) {
         PreparedStatement pstmt = null;
         try {
            pstmt = conn.prepareStatement(strSQL.toString());
            setStrings(pstmt, params);
            int count = pstmt.executeUpdate();
            // strSQL2 is built only for non-8 inserts and deletes. It runs on the same connection
            // after the first statement, and count still reflects the first statement.
            if (strSQL2.toString().trim().length() > 0 && (model.getState() == 2 || model.getState() == 0)) {
               pstmt.close();
               pstmt = conn.prepareStatement(strSQL2.toString());
               pstmt.executeUpdate();
               pstmt.close();
            }
            // State becomes 3 after an insert, or after an update that changed rows. An update
            // that matched no rows keeps state 1. Only an insert sets idKey, so only an insert
            // changes the key.
            if ((count > 0 && model.getState() == 1) || model.getState() == 0) {
               if (idKey > 0)
                  model.setKeyID(idKey);
               model.setState(3);
            }
         } catch (SQLException se) {
            // Failures clear the key through DataUtil, are logged, and are rethrown as
            // SQLStatementException keeping the driver's error code.
            DataUtil.clearPK(se, conn);
            Log.error("saveType", se);
            throw new SQLStatementException(se.getLocalizedMessage(), se.getErrorCode());
         } finally {
            DBUtil.closeRS(pstmt, null, true);
            strSQL = null;
            strSQL2 = null;
         }
      }
   }

   @SuppressWarnings("resource")
   public static int saveSystem(String name, String title, String code, boolean isInit) throws SQLException {
      StringBuffer strSQL = new StringBuffer();
      Connection conn = DBConnect.getConn();
      // The key comes from DataUtil before the insert. The three placeholders are name, title and
      // code.
      int idKey = DataUtil.getKeyNextNo("AS_System", conn, -1, -1);
      strSQL.append(" insert into as_system(IDSYSTEM, STRNAME, STRTITLE, SYSTEMCODE)").append(" values (").append(idKey)
            .append(",?,?,?)");
      if (strSQL.length() > 0) {
         PreparedStatement pstmt = null;
         try {
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setString(1, name);
            pstmt.setString(2, title);
            pstmt.setString(3, code);
            pstmt.executeUpdate();
            pstmt.close();
            // Initialisation runs on the same connection, so the new system row is visible to
            // AH_AHINITTABLE.
            if (isInit)
               AMenuTreeDB.exeInitSystem(conn);
         } catch (SQLException se) {
            // The key is reset to 0 on failure, so an error with code 0 returns 0 instead of
            // throwing, and callers can test for it.
            idKey = 0;
            DataUtil.clearPK(se, conn);
            if (se.getErrorCode() != 0)
               throw se;
         } finally {
            DBUtil.closeRS(pstmt, null, true);
            strSQL = null;
         }
      }
      return idKey;
   }

   // 初始化新系统
   public static void exeInitSystem(Connection conn) throws SQLException {
      String sqlSQL = "";
      // A null connection falls back to DBConnect. Any SQLException from the procedure is dropped,
      // so callers never learn whether initialisation ran.
      if (null == conn)
         conn = DBConnect.getConn();
      CallableStatement pstmt2 = null;
      try {
         sqlSQL = " call AH_AHINITTABLE()";
         if (CommPro.getTypeDataBase() == CommPro.DATABASE_SQL) {
            sqlSQL = new StringBuffer("{ call AH_AHINITTABLE()}").toString();
         }
         pstmt2 = conn.prepareCall(sqlSQL);
         pstmt2.execute();
      } catch (SQLException e) {
         // 初始化失败时忽略
      } finally {
         DBUtil.closeRS(pstmt2, null, true);
         sqlSQL = null;
      }
   }

   /**
    * Writes the data path and image to the system row, or to the type row when idtype is positive.
    * Errors only reach DataUtil.clearPK and are neither logged nor thrown.
    */
   public static void saveSystemFile(int idsystem, int idtype, String fileData, String fileImage, Connection conn) {
      StringBuffer strSQL = new StringBuffer();
      strSQL.append(" update as_system set fileData=?,fileImage=?")
            .append(" where idsystem=").append(idsystem);
      if (idtype > 0) {
         strSQL = new StringBuffer(" update ah_type set fileData=?,fileImage=?")
               .append(" where idtype=").append(idtype).append(" and idSystem=").append(idsystem);
      }
      if (strSQL.length() > 0) {
         PreparedStatement pstmt = null;
         try {
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setString(1, fileData);
            pstmt.setString(2, fileImage);
            pstmt.executeUpdate();
            pstmt.close();
         } catch (SQLException se) {
            DataUtil.clearPK(se, conn);
         } finally {
            DBUtil.closeRS(pstmt, null, true);
            strSQL = null;
         }
      }
   }

   /**
    * Reads fileData from system row 0. It returns "" when there is no row or on a logged SQL
    * error, and null when the column is SQL NULL.
    */
   public static String getFileDataRoot() {
      Connection conn = DBConnect.getConn();
      String strSQL = " select fileData from as_system where idsystem=0";
      String returnValue = "";
      PreparedStatement pstmt = null;
      ResultSet rs = null;
      try {
         pstmt = conn.prepareStatement(strSQL);
         rs = pstmt.executeQuery();
         if (rs.next()) {
            returnValue = rs.getString(1);
         }
      } catch (SQLException sqle) {
         Log.error("getFileDataRoot", sqle);
         return returnValue;
      } finally {
         DBUtil.closeRS(pstmt, rs, true);
         strSQL = null;
      }
      return returnValue;
   }

   public static File getFile(int idSystem, int idtype, String title) {
      File file = FileUtilDB.getFile_ah_type(idSystem, idtype, title);
      return file;
   }

   /**
    * Like saveMenu, state 0 inserts, 1 updates and 2 deletes. Any other state builds no SQL and
    * does nothing.
    */
   public static void saveType(MenuTreeModel model) {
      StringBuffer strSQL = new StringBuffer();
      List<String> params = new ArrayList<String>();
      int keyid = 0;
      Connection conn = null;
      if (model.getState() <= 2)
         conn = DBConnect.getConn();
      if (model.getState() == 0) {
         // The new type key is reserved per system before the insert and stored on the model only
         // after the insert succeeds.
         keyid = DataUtil.getSystemKeyNextNo("ah_type", model.getSystemID(), conn, -1, -1);
         strSQL.append(" insert into ah_type(typeCode,name,strMemo,idType")
               .append(",idSystem,lngOrder) values (").append("?")
               .append(",?")
               .append(",?").append(",").append(keyid).append(",")
               .append(model.getSystemID())
               .append(",").append(model.getLngOrder()).append(")");
         // The insert binds the code as given and the name trimmed, while the update below trims
         // both.
         params.add(model.getMyCode());
         params.add(model.getName().trim());
         params.add(model.getMemo());
      } else if (model.getState() == 1) {
         strSQL.append(" update ah_type set typeCode=?")
               .append(",name=?")
               .append(",strMemo=?").append(",idSystem=")
               .append(model.getSystemID())
               .append(",lngOrder=").append(model.getLngOrder()).append(",isActive='")
               .append(DBUtil.getStringBoolean(model.isActive()))
               .append("'").append(" where idType=").append(model.getKeyID())
               .append(" and idSystem=")
               .append(model.getSystemID());
         params.add(model.getMyCode().trim());
         params.add(model.getName().trim());
         params.add(model.getMemo());
      } else if (model.getState() == 2) {
         // The idType>0 condition keeps type 0 from being deleted.
         strSQL.append(" delete ah_type where idType>0 and idType=").append(model.getKeyID())
               .append(" and idSystem=")
               .append(model.getSystemID());
      }
      if (strSQL.length() > 0) {
         PreparedStatement pstmt = null;
         try {
            pstmt = conn.prepareStatement(strSQL.toString());
            setStrings(pstmt, params);
            pstmt.executeUpdate();
            pstmt.close();
            if (model.getState() == 0)
               model.setKeyID(keyid);
            // States 0 and 1 move to 3 even when the update matched no rows. A delete keeps state
            // 2.
            if ((model.getState() == 1) || (model.getState() == 0))
               model.setState(3);
         } catch (SQLException se) {
            // Failures are printed, passed to DataUtil.clearPK, and rethrown unchecked, so this
            // method declares no SQLException.
            se.printStackTrace();
            DataUtil.clearPK(se, conn);
            throw new RuntimeException(se);
         } finally {
            DBUtil.closeRS(pstmt, null, true);
            strSQL = null;
         }
      }
   }

   /**
    * Rewrites every link column of one menu from the model, all as numbers in the SQL text. An
    * SQLException with code 0 is swallowed and others are rethrown.
    */
   public static void updateMenu(AhMenu model) throws Exception {
      StringBuffer strSQL = new StringBuffer();
      Connection conn = DBConnect.getConn();
      strSQL.append(" update ah_menu set idahReport=").append(model.getReportID())
            .append(",idAhList=").append(model.getListID())
            .append(",idAhRef=").append(model.getRefID())
            .append(",idAhProcess=").append(model.getProcessID())
            .append(",idEdit=").append(model.getEditID())
            .append(",typeOperation=").append(model.getTypeOperation())
            .append(",idToolbar=").append(model.getToolbarID())
            .append(",idSystemSource=").append(model.getSourceSystemID())
            .append(" where idsystem=").append(model.getSystemID())
            .append(" and idAhMenu=").append(model.getKeyID());
      if (strSQL.length() > 0) {
         PreparedStatement pstmt = null;
         try {
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.executeUpdate();
            pstmt.close();
         } catch (SQLException se) {
            DataUtil.clearPK(se, conn);
            if (se.getErrorCode() != 0)
               throw se;
         } finally {
            DBUtil.closeRS(pstmt, null, true);
            strSQL = null;
         }
      }
   }

   /**
    * The target is picked by precedence: menu when menuID is positive, else type when idtype is
    * positive, else the system row. Every string is trimmed, so a null title, icon, shortTitle or
    * href throws NullPointerException before any SQL runs.
    */
   public static void updateTitle(String title, int idsystem, int idtype, int menuID, Connection conn, String iconName,
         String shortTitle, String href)
         throws SQLException {
      StringBuffer strSQL = new StringBuffer();
      List<String> params = new ArrayList<String>();
      if (menuID > 0) {
         strSQL.append(" update ah_menu set title=?")
               .append(",name=?")
               .append(",iconName=?")
               .append(",shortTitle=?")
               .append(",description=?")
               .append(",className=?")
               .append(" where idsystem=").append(idsystem)
               .append(" and idahmenu=").append(menuID);
         // The title fills title, name and description. href fills className, the same column
         // SaveMenuObj fills from href.
         params.add(title.trim());
         params.add(title.trim());
         params.add(iconName.trim());
         params.add(shortTitle.trim());
         params.add(title.trim());
         params.add(href.trim());
      } else if (idtype > 0) {
         // Types and systems store the icon in fileImage and get the title in both of their name
         // columns.
         strSQL.append(" update ah_Type set name=?")
               .append(",strMemo=?")
               .append(",fileImage=?")
               .append(" where idsystem=").append(idsystem)
               .append(" and idtype=").append(idtype);
         params.add(title.trim());
         params.add(title.trim());
         params.add(iconName.trim());
      } else {
         strSQL.append(" update as_system set strtitle=?")
               .append(",strname=?")
               .append(",fileImage=?").append(" where idsystem=")
               .append(idsystem);
         params.add(title.trim());
         params.add(title.trim());
         params.add(iconName.trim());
      }
      if (strSQL.length() > 0) {
         PreparedStatement pstmt = null;
         try {
            pstmt = conn.prepareStatement(strSQL.toString());
            setStrings(pstmt, params);
            pstmt.executeUpdate();
            pstmt.close();
         } catch (SQLException se) {
            DataUtil.clearPK(se, conn);
            if (se.getErrorCode() != 0)
               throw se;
         } finally {
            DBUtil.closeRS(pstmt, null, true);
            strSQL = null;
         }
      }
   }

   /**
    * type 0 inserts, 1 updates and 2 deletes. Any other value runs nothing. Errors are logged
    * and rethrown unchecked, so callers inside a transaction see them.
    */
   private static void updateType(String title, String typeCode, int idsystem, int idKey, int type, String iconName,
         Connection conn) {
      StringBuffer strSQL = new StringBuffer();
      List<String> params = new ArrayList<String>();
      // Placeholder order is code, name, image, memo, and the title fills both name and memo.
      if (type == 0) {
         strSQL.append(" insert into ah_type (idsystem,idtype,typecode,name,fileImage,strmemo)")
               .append(" values(").append(idsystem).append(",").append(idKey).append(",?,?,?,?)");
         params.add(typeCode);
         params.add(title);
         params.add(iconName);
         params.add(title);
      } else if (type == 1) {
         strSQL.append(" update ah_type set typecode=?")
               .append(",name=?")
               .append(",fileImage=?,strmemo=?")
               .append(" where idsystem=").append(idsystem)
               .append(" and idtype=").append(idKey);
         params.add(typeCode);
         params.add(title);
         params.add(iconName);
         params.add(title);
      } else if (type == 2)
         strSQL.append(" delete ah_type where idsystem=").append(idsystem)
               .append(" and idtype=").append(idKey);
      if (strSQL.length() > 0) {
         PreparedStatement pstmt = null;
         try {
            pstmt = conn.prepareStatement(strSQL.toString());
            setStrings(pstmt, params);
            pstmt.executeUpdate();
         } catch (SQLException se) {
            Log.error("updateType", se);
            throw new RuntimeException(se);
         } finally {
            DBUtil.closeRS(pstmt, null, true);
            strSQL = null;
         }
      }
   }

}
