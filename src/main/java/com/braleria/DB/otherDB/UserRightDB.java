/*
 * Reads the permission tables to fill menu, system, menu-type and toolbar-button models, and
 * writes single grant rows for menus and buttons. Each loader builds one SQL string and has a view
 * variant that keeps only rows granted through ar_groupmenu or ar_groupMenuuser. It runs that
 * string on the connection from DBConnect.getConn() and pushes each row into the model's load or
 * init method in result order. Loaders log SQLException and return, leaving in the model any rows
 * already pushed. The two save methods choose insert, update or delete from the item's state and
 * store the new key on the item after a successful insert.
 */
package com.braleria.DB.otherDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.Log;
import com.braleria.model.right.AMenuButModel;
import com.braleria.model.right.AMenuModel;
import com.braleria.model.right.ARightMenuButItem;
import com.braleria.model.right.ARightMenuButModel;
import com.braleria.model.right.ARightMenuItem;
import com.braleria.model.right.ARightMenuModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Every member is static, and each call fetches its own connection and builds its own SQL, so
 * nothing is shared between calls.
 */
public class UserRightDB {
  
  

  // 菜单信息对象
  public static void loadAllMenu(AMenuModel model,boolean isView) {
    // 支持多系统

    String strSQL =
        new StringBuffer("select a.idahmenu,a.TITLE,b.typeCode")
            .append(",c.SYSTEMCODE,a.idSystemSource,a.idtype,a.idbill,a.idahreport")
            .append(",a.idahlist,a.idahProcess,d.idedit")
            .append(" from ah_menu a join AH_type b on a.idType=b.idtype and a.idSystem=b.idSystem")
            .append(" join as_system c on b.idsystem=c.idsystem ")
           .append(" join ah_list d on a.idahlist=d.idlist and a.idSystemSource=d.idsystem")
            .append(" where a.idahmenu!=0 ")
            .append(" order by c.SYSTEMCODE,b.typeCode,a.idbill,a.lngOrder ").toString();

    // Without isView the query lists every menu except id 0, ordered for a tree by system code,
    // type code, bill and then lngOrder. With isView it is replaced by a distinct list of granted
    // menus only; that version drops the lngOrder sort key and fills column 5 from a.idSystem
    // instead of a.idSystemSource.
    if(isView)
    {
        // A grant row counts when it names the caller's group, user or company directly, or names
        // a group that ar_lnkUserGroup links to the user or company. Each id test also requires
        // the stored id to be above zero. With getUserID() 7, a row with idUser 7 matches, while a
        // row with idUser 0 can only match through another branch.
        strSQL = new StringBuffer("select distinct a.idahmenu,a.TITLE,b.typeCode,c.SYSTEMCODE ")
        .append(",a.idSystem,a.idType,a.idbill,a.idahreport,a.idahlist,a.idahProcess,e.idedit ")
           .append(" from ah_menu a join AH_type b on a.idType=b.idtype and a.idSystem=b.idSystem")
          .append(" join as_system c on  b.idsystem=c.idsystem ")
          .append(" join ah_list e on a.idahlist=e.idlist and a.idSystemSource=e.idsystem")
          .append(" join ar_groupmenu d on d.AH_MENU_ID=a.idahmenu and d.IDSYSTEM=a.idsystem ")
        .append(" where a.idahmenu!=0")
        .append(" and((d.AR_GROUP_ID>0 and d.AR_GROUP_ID=").append(model.getGroupID()).append(")")
         .append("  or (d.idUser>0 and d.idUser=").append(model.getUserID()).append(")")
         .append("  or (d.idcompany>0 and d.idcompany=").append(model.getClientID()).append(")")
         .append("  or exists(select k.ar_group_id from ar_lnkUserGroup k where k." +
         		"ar_group_id=d.AR_GROUP_ID" +
         		"  and k.ar_user_id>0 and k.ar_user_id=").append(model.getUserID()).append(")")
         .append("  or exists(select k.ar_group_id from ar_lnkUserGroup k where k.ar_group_id=d.AR_GROUP_ID" +
         		"  and k.idcompany>0 and k.idcompany=").append(model.getClientID()).append(")")         
        .append(")")
        .append(" order by c.SYSTEMCODE,b.typeCode,a.idbill").toString();
    }
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    Connection conn =DBConnect.getConn();
    try {

      pstmt = conn.prepareStatement(strSQL);

      rs = pstmt.executeQuery();
      // Both variants select eleven columns in the same order, so the positional reads below serve
      // either query.
      while (rs.next()) {
          int idMenu=rs.getInt(1);
          String title=rs.getString(2);
        String typeCode = rs.getString(3);
        String systemCode=rs.getString(4);
        int idSystem=rs.getInt(5);
        int idType=rs.getInt(6);
        int idBill=rs.getInt(7);
        int idReport=rs.getInt(8);
        int idList=rs.getInt(9);
        int idProcess=rs.getInt(10);
        int idEdit=rs.getInt(11);
        // Bill menus get a visible prefix, so a row with idBill 3 and title T reaches the model as
        // "单据_T". Rows with idBill 0 or below keep their title unchanged.
        if (idBill>0) title="单据_"+title;
        // The argument order differs from the column order: idReport and idList come before idBill
        // here.
        model.loadMenuItem(idMenu,title, typeCode,systemCode,idSystem,idType,idReport,idList,idBill,idProcess,idEdit);
    }
    } catch (SQLException sqle) {
      // The exception is only logged, so the caller cannot tell a failed load from an empty one.
      // Rows read before the failure stay in the model.
      Log.error("loadAllMenu", sqle);
            
  } 
 
      finally
  {
      strSQL=null;
      // Sits in finally, so the statement and result set reach DBUtil.closeRS whether or not the
      // query throws.
      DBUtil.closeRS(pstmt, rs,true);
  }

  }
  ///加载所有的系统
  public static void loadAllSystem(AMenuModel model,boolean isView)
  {
      // Non-view mode lists active systems whose id is positive or exactly -2 and that own at
      // least one menu other than id 0, sorted by systemCode.
      String strSQL= new StringBuffer("select idSystem,strName,strTitle,systemCode from as_system ")
      .append(" where (IDSYSTEM>0 or idsystem=-2) and isActive='Y' and IDSYSTEM in ")
      .append("(select  a.idsystem from ah_menu a where a.IDahMENU!=0)")
      .append(" order by systemCode").toString();
      if(isView)
      {
          // View mode keeps active systems with at least one grant matching the same five-way test
          // as loadAllMenu. It has no id restriction and no requirement that the system own menus.
          // It also has no order by, so rows come back in whatever order the database returns
          // them.
          strSQL=new StringBuffer("select distinct a.idSystem,a.strName,a.strTitle,a.systemCode ")
          .append("from as_system a join ar_groupmenu d on a.idsystem=d.idsystem ")
          .append(" where  isActive='Y' and ((d.AR_GROUP_ID>0 and d.AR_GROUP_ID=")
          .append(model.getGroupID()).append(")")
                .append("  or (d.idUser>0 and d.idUser=").append(model.getUserID()).append(")")
               .append("  or (d.idcompany>0 and d.idcompany=").append(model.getClientID()).append(")")
               .append("  or exists(select k.ar_group_id from ar_lnkUserGroup k where k" +
               		".ar_group_id=d.AR_GROUP_ID" +
               		"  and k.ar_user_id>0 and k.ar_user_id=").append(model.getUserID()).append(")")
               .append("  or exists(select k.ar_group_id from ar_lnkUserGroup k where k.ar_group_id=d.AR_GROUP_ID" +
               		"  and k.idcompany>0 and k.idcompany=").append(model.getClientID()).append(")")   
          .append(")")
          .toString();
      }
      PreparedStatement pstmt = null;
        ResultSet rs = null;
        Connection conn =DBConnect.getConn();
      try
      {
          pstmt=conn.prepareStatement(strSQL);
          rs=pstmt.executeQuery();
          while(rs.next())
          {
              int idSystem=rs.getInt(1);
              String system=rs.getString(2);
              String title=rs.getString(3);
              String code=rs.getString(4);
              // Each row becomes one system item, passed as id, strName, strTitle and systemCode
              // in column order.
              model.loadSystemItem(idSystem, system, title, code);
          }
      }
      catch (SQLException sqle) {
          Log.error("loadAllSystem", sqle);
                
      } 
     
          finally
      {
          strSQL=null;
          DBUtil.closeRS(pstmt, rs,true);
      }
      
      
  }
  //加载系统类型的树
  ///isView T只加载已经赋予权限的目录;F加载所有没有作为节点的目录
  public static void loadAllType(AMenuModel model,boolean isView)
  {
    // The first half returns every type that owns at least one menu other than id 0. It flags dd
    // 'Y' when some type in the same system matches this type's code followed by the text from
    // MinDBUtil.getLikeTwo(true,-1). The second half adds active types that own no menu at all,
    // outside systems 0 and -1, and always flags them 'Y'.
    String strSQL=
    new StringBuffer("select distinct b.idtype,b.typeCode,b.name,a.systemcode")
          .append(",a.idSystem")
          .append(",case when exists(select h.typecode from AH_type h ")
          .append(" where h.idsystem=a.idsystem and h.typecode like b.typeCode")
          .append(MinDBUtil.getLikeTwo(true,-1))
          .append(") then 'Y' else 'N' end dd")//是否子目录
          .append(",b.lngOrder")
          .append(" from AH_type b join as_system a on a.idsystem=b.idsystem")
          .append(" where b.idtype!=0 and a.isActive='Y'")
          .append(" and exists(select c.idsystem from ah_menu c where c.idahmenu!=0 and c.idsystem=a.idsystem and c.idtype=b.idtype)")
          .append(" union all ")
          .append("select distinct b.idtype,b.typeCode,b.name,a.systemcode")
          .append(",a.idSystem")
          .append(",'Y', b.lngOrder")
          .append(" from AH_type b join as_system a on a.idsystem=b.idsystem ")
          .append(" where not exists(select d.idsystem from ah_menu d where d.idtype=b.idtype and d.idsystem=b.idsystem)")
          .append(" and a.idsystem not in (0,-1) and b.idtype!=0 and b.isActive='Y' ").toString();
          
   // In view mode, types holding a granted menu come back flagged 'N'. The union then adds every
   // type, granted or not, for which some code in its system matches the pattern built from its
   // own code, the MinDBUtil.getLnk(-1) text and '__%', flagged 'Y'. Because union all keeps
   // duplicates, such a type that is also granted arrives twice, once with each flag.
   if(isView)
   {
       strSQL=new StringBuffer(" select distinct a.idType,a.typeCode,a.name,b.systemcode")
                .append(",a.idSystem,'N' as dd ")
                .append(",a.lngOrder")
                .append(" from AH_type a join as_system b on a.idsystem=b.idsystem")
                .append(" \tjoin ah_menu c on c.idsystem=a.idsystem and c.idType=a.idType")
                .append(" join ar_groupmenu d on d.idsystem=c.idsystem and c.IDAHMENU=d.AH_MENU_ID")
                .append(" where ((d.AR_GROUP_ID>0 and d.AR_GROUP_ID=").append(model.getGroupID()).append(")")
                .append("  or (d.idUser>0 and d.idUser=").append(model.getUserID()).append(")")
               .append("  or (d.idcompany>0 and d.idcompany=").append(model.getClientID()).append(")")
               .append("  or exists(select k.ar_group_id from ar_lnkUserGroup k where k." +
               		"ar_group_id=d.AR_GROUP_ID" +
               		"  and k.ar_user_id>0 and k.ar_user_id=").append(model.getUserID()).append(")")
               .append("  or exists(select k.ar_group_id from ar_lnkUserGroup k where k.ar_group_id=d.AR_GROUP_ID" +
               		"  and k.idcompany>0 and k.idcompany=").append(model.getClientID()).append(")")   
         .append(")")
         .append(" union all ")
           .append("select distinct b.idType,b.typeCode,b.name,a.systemcode")
           .append(",a.idSystem")
           .append(",'Y',b.lngOrder")
          .append(" from AH_type b join as_system a on a.idsystem=b.idsystem ")
          .append(" where exists(select d.typeCode from AH_type d where d.typeCode like b.typeCode")
          .append(MinDBUtil.getLnk(-1)).append("'__%' and d.idsystem=b.idsystem)")
         .toString();
   }
  PreparedStatement pstmt = null;
  ResultSet rs = null;
  Connection conn =DBConnect.getConn();
  try
  {
      pstmt=conn.prepareStatement(strSQL);
      rs=pstmt.executeQuery();
      while(rs.next())
      {
          int idkey=rs.getInt(1);
          String typeCode=rs.getString(2);
          String name=rs.getString(3);
          String systemCode=rs.getString(4);
          int idSystem=rs.getInt(5);
          String yn=rs.getString(6);
          // The sixth column is the 'Y'/'N' dd flag, which DBUtil.getBoolean turns into the
          // has-children argument. Column 7, lngOrder, is selected to align the union halves but
          // is never read.
          boolean isHaveSub=DBUtil.getBoolean(yn);
          model.loadATypeItem(idkey,typeCode, name, systemCode, idSystem, isHaveSub);
      }
  }
  catch (SQLException sqle) {
      Log.error("loadAllType", sqle);
            
  } 
 
      finally
  {
      strSQL=null;
      DBUtil.closeRS(pstmt, rs,true);
  }
    
    
  }
  /**
   * Without a positive idCompany this loads every visible toolbar button with a controlled module
   * operation, for every menu that has a toolbar. With a positive idCompany it loads only the
   * buttons granted in ar_groupMenuuser to that company, or to a group that ar_lnkUserGroup links
   * to it. Both variants order by menu id and then lngOrder.
   */
  public static void loadMenuBut(AMenuButModel model,int idCompany) {
    String strSQL =
        new StringBuffer("select * from (")
    .append(" select b.IDAHMENU,a.IDBUTTONMODEL,a.TITLE,a.TIP,c.IDMODULEOPERATION")
    .append(",a.lngOrder,a.idSystem")
            .append(" from ah_toolbarmodel a,ah_menu b,as_moduleOperation c")
            .append(" where a.IDTOOLBAR=b.IDTOOLBAR and a.idSystem=b.idSystemSource ")
            .append(" and a.IDMODULEOPERATION=c.IDMODULEOPERATION")
            .append(" and c.ISCONTROL='Y' and b.IDTOOLBAR>0 and a.isVisible='Y'")
            .append(" and b.IDAHMENU!=0")
            .append(" ) a order by IDAHMENU,lngOrder").toString();
            
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    if(idCompany>0)
    {
        strSQL=new StringBuffer(" select distinct b.IDAHMENU,a.IDBUTTONMODEL,a.TITLE,a.TIP")
        .append(",c.IDMODULEOPERATION,a.lngOrder,a.idSystem")
        .append(" from ar_groupMenuuser e")
    .append(" join ah_menu b on e.idsystem=b.idsystemsource and b.idahmenu=e.idmenu")
    .append(" join ah_toolbarmodel a on  a.IDTOOLBAR=b.IDTOOLBAR and a.idSystem=b.idSystemSource")
    .append("     and a.IDBUTTONMODEL=e.IDBUTTONMODEL and a.idsystem=e.idsystem")
    .append(" join as_moduleOperation c on  a.IDMODULEOPERATION=c.IDMODULEOPERATION ")
           .append(" where b.IDTOOLBAR>0 and a.isVisible='Y' and b.IDAHMENU!=0 and c.ISCONTROL='Y'")
           .append(" and (e.idCompany=")
           .append(idCompany).append("     or exists(select * from ar_lnkUserGroup d where d.ar_Group_id=e.IDGROUP and d.idCompany=")
           .append(idCompany)
           .append("))")
           .append(" order by IDAHMENU,lngOrder").toString();
    }
    try {
      Connection conn =DBConnect.getConn();
      pstmt = conn.prepareStatement(strSQL);
      // Logs the final SQL at level 3 before executing it.
      Log.outPrint(strSQL.toString(),3);

      rs = pstmt.executeQuery();
      while (rs.next()) {
        int idMenu=rs.getInt(1);//IDAHMENU
        int idBut=rs.getInt(2);//IDBUTTONMODEL
        String title=rs.getString(3);//TITLE
        String tip=rs.getString(4);//TIP
        // Column 5, the operation id, is not read, and lngOrder in column 6 only drives the
        // ordering. The model receives menu, button, title, tip and system.
        int idSystem=rs.getInt(7);//idSystem
        model.initMenuButModel(idMenu, idBut, title, tip, idSystem);
      }

    } catch (SQLException sqle) {
      Log.error("loadMenuBut", sqle);
            
  }

      finally
  {
      strSQL=null;
      DBUtil.closeRS(pstmt, rs,true);
  }

  }

  /**
   * Loads the caller's menu grant rows from Ar_GroupMenu in key order. Direct group, user and
   * company matches always apply, but only isView adds the two ar_lnkUserGroup membership tests.
   * So only view mode sees grants that reach the user or company through a linked group.
   */
  public static void loadRightMenu(ARightMenuModel model,int idUser, int idGroup,int clientID,boolean isView) {
    StringBuffer strSQL = new StringBuffer(
            "select d.idLnkGroupMenu,d.Ah_Menu_ID")
        .append(",d.idSystem")
        .append(" from Ar_GroupMenu d")
        .append(" where ((d.AR_GROUP_ID>0 and d.AR_GROUP_ID=")
        .append(idGroup).append(")")
        .append("  or (d.idUser>0 and d.idUser=").append(idUser).append(")")
       .append("  or (d.idcompany>0 and d.idcompany=").append(clientID).append(")");
     if(isView)
     {
         strSQL .append("  or exists(select k.ar_group_id from ar_lnkUserGroup k where k.ar_group_id=d.AR_GROUP_ID" +
	       		"  and k.ar_user_id>0 and k.ar_user_id=").append(idUser).append(")")
	     .append("  or exists(select k.ar_group_id from ar_lnkUserGroup k where k.ar_group_id=d.AR_GROUP_ID" +
	       		"  and k.idcompany>0 and k.idcompany=").append(clientID).append(")");   
     }      
    // This parenthesis closes the OR group opened in the where clause, whichever branch ran, and
    // the order by must come after it.
    strSQL.append(")")
    .append(" order by d.idLnkGroupMenu").toString();
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    Connection conn =DBConnect.getConn();
    try {

      pstmt = conn.prepareStatement(strSQL.toString());
      rs = pstmt.executeQuery();
      while (rs.next()) {
        int idKey=rs.getInt(1);
        int idMenu =rs.getInt(2);
        int idSystem=rs.getInt(3);
        // Besides the row's key, system and menu, the three caller ids are passed along with every
        // row. idSystem comes before idMenu here, the reverse of the column order.
        model.initUserModel(idKey, idSystem,idMenu, idUser,idGroup,clientID);
      }

    } catch (SQLException sqle) {
        Log.error("loadUserMenu", sqle);
              
    } 
    
        finally {
      strSQL = null;
      DBUtil.closeRS(pstmt, rs,true);
    }

  }

  /**
   * Picks one query by priority: a positive idUser with isView wins, then a positive idCompany
   * with isView, otherwise the direct-match query. For example, idUser 5, idCompany 3 and isView
   * true runs only the user query, so buttons granted only to company 3 are not loaded.
   */
  public static void loadUserMenuButs(ARightMenuButModel model,int idUser, int idGroup,int idCompany,boolean isView) {
    String strSQL=null;
    if(idUser>0&&isView)
    {
     
        // Matches rows granted to the user directly, or to any group ar_lnkUserGroup links to the
        // user. The join keeps only grants whose menu and system have a matching ah_menu row.
        // There is no order by.
        strSQL =
            new StringBuffer("select a.idLnkGroupMenuBut,a.idMenu,a.idSystem,a.idButtonModel")
                .append(" from Ar_GroupMenuUser a ")
                .append(" join ah_menu c on  a.IDMENU=c.IDAHMENU and a.idSystem=c.idSystemSource")
                .append(" where a.iduser=").append(idUser).append(" or exists(select * from ar_lnkUserGroup b where a.idGroup=b" +
                		".AR_GROUP_ID and  b.AR_USER_ID=").append(idUser).append(")")
                .toString();
    }else if(idCompany>0&&isView)
    {
        // Applies the same rule for a company: direct company grants, or grants to groups linked
        // to the company, limited to menus present in ah_menu.
        strSQL = new StringBuffer("select c.idLnkGroupMenuBut,c.idMenu,c.idSystem,c.idButtonModel")
        .append(" from ar_groupMenuuser c ")
   .append(" join ah_menu d on c.idsystem=d.idsystemsource and d.idahmenu=c.idmenu ")
   .append(" where c.idCompany=").append(idCompany).append("   or exists(select * from ar_lnkUserGroup a where a.ar_Group_id=c.idGroup and a.idCompany=")
   .append(idCompany).append(")").toString();
    }
    else 
    {
        // Uses direct matches only, with no ah_menu join, ordered by key. The group test is !=0,
        // so negative group ids also match, while user and company ids must be positive.
        strSQL = new StringBuffer("select a.idLnkGroupMenuBut,a.idMenu,a.idSystem")
        .append(",a.idButtonModel ")
            .append(" from Ar_GroupMenuUser a where (a.idGroup!=0 and a.idGroup=").append(idGroup).append(")")
            .append(" or (a.idUser>0 and a.idUser=").append(idUser).append(")")
		    .append(" or (a.idCompany>0 and a.idCompany=").append(idCompany).append(")")
            .append(" order by a.idLnkGroupMenuBut").toString();
    }


    PreparedStatement pstmt = null;
    ResultSet rs = null;
    Connection conn =DBConnect.getConn();
    try {

      pstmt = conn.prepareStatement(strSQL);
      Log.outPrint(strSQL.toString(), 3);
      rs = pstmt.executeQuery();
      while (rs.next()) {
        int idkey=rs.getInt(1);
        int idMenu=rs.getInt(2);
        int idSystem=rs.getInt(3);
        int idBut=rs.getInt(4);
        // idSystem precedes idMenu in this call as well.
        model.initUserModel(idkey, idSystem, idMenu,idBut);
      }

    } catch (SQLException sqle) {
        Log.error("loadUserMenuButs", sqle);
              
    } 
        finally {
      strSQL = null;
      DBUtil.closeRS(pstmt, rs,true);
    }

  }

  
  /**
   * The item's state selects the statement. State 0 inserts a row under a freshly numbered key, 1
   * rewrites every column of the row with the item's key and system, and 2 deletes that row. Any
   * other state leaves the SQL empty, so nothing runs and no error is raised.
   */
  public static void saveGroupMenu(ARightMenuItem model) throws SQLStatementException
   {
       String strSQL = "";
       int keyid = 0;
       Connection conn =null;
       // A connection is fetched only for states that can build SQL. States above 2 keep conn null
       // and never reach prepareStatement, because their SQL stays empty.
       if (model.getState() <= 2) {
           conn = DBConnect.getConn();
       }
       if (model.getState() == 0) {//ar_groupMenu
           // The key is reserved from DataUtil.getKeyNextNo before the insert and copied onto the
           // item only after executeUpdate succeeds.
           keyid = DataUtil.getKeyNextNo("Ar_groupMenu", conn, -1, -1);
           strSQL = new StringBuffer(
                   " insert into Ar_groupMenu(idLnkGroupMenu,Ar_Group_ID")
                   .append(",Ah_Menu_ID,idSystem,idUser,idCompany")
                   .append(") values (")
                   .append(keyid)
                   .append(",").append(model.getGroupID())
                   .append(",").append(model.getMenuID())
                   .append(",").append(model.getSystemID())
                   .append(",").append(model.getUserID())
                   .append(",").append(model.getCompanyID())
                   .append(")").toString();
       } else if (model.getState() == 1) {
           // The row is located by its key plus the item's system id, which is the same value
           // written into idSystem.
           strSQL = new StringBuffer(
                   " update Ar_groupMenu set ")
                   .append(" Ar_Group_ID=").append(model.getGroupID())
                   .append(",Ah_Menu_ID=").append(model.getMenuID())
                  .append(",idSystem=").append(model.getSystemID())
                  .append(",idUser=").append(model.getUserID())
                  .append(",idCompany=").append(model.getCompanyID())
                   .append(" where idLnkGroupMenu=").append(model.getKeyID())
                 .append(" and idSystem=").append(model.getSystemID()).toString();
       } else if (model.getState() == 2) {

           // The idLnkGroupMenu>0 test keeps a key of 0 or below from deleting any row.
           strSQL = new StringBuffer(
                   " delete Ar_groupMenu where idLnkGroupMenu>0 ")
                   .append("and idLnkGroupMenu=").append(model.getKeyID())
             .append(" and idSystem=").append(model.getSystemID()).toString().toString();
       }
       //保存的事情
       if (strSQL.trim().length() > 0) {
           PreparedStatement pstmt = null;
           try {
               pstmt = conn.prepareStatement(strSQL);
               pstmt.executeUpdate();
               if (model.getState() == 0) {
                   model.setKeyID(keyid);
               }
               pstmt.close();
           } catch (SQLException e) {
               // On failure the connection is first passed to DataUtil.clearPK. The error is
               // rethrown as SQLStatementException only when its vendor code is nonzero, so a
               // failure reporting code 0 returns normally and the item keeps its previous key.
               DataUtil.clearPK(e, conn);
               if (e.getErrorCode() != 0) {
                   throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
               }
           } finally {
               strSQL = null;
               DBUtil.closeRS(pstmt, null, true);
           }
       }
 }
  /**
   * Follows the same state rules as saveGroupMenu, applied to Ar_GroupMenuUser button grants.
   * State 0 inserts under a key from DataUtil.getKeyNextNo, 1 updates by key and system, 2
   * deletes, and other states do nothing.
   */
  public static void saveGroupMenuButs(ARightMenuButItem model) throws SQLStatementException {
    String strSQL = "";
    int keyid=0;
    Connection conn=null;
    if(model.getState()<=2)
    {
  	   conn =DBConnect.getConn();
  
    }
    if(model.getState()==0)
    {
			keyid=DataUtil.getKeyNextNo("Ar_GroupMenuUser", conn, -1, -1);
    	
		    strSQL = new StringBuffer(" insert into Ar_GroupMenuUser(idLnkGroupMenuBut")
		    .append(",idGroup,idMenu,idButtonModel,idSystem,iduser,idCompany")
		    .append(") values (")
		    .append(keyid)
		    .append(",").append(model.getGroupID())
		    .append(",").append(model.getMenuID())
		    .append(",").append(model.getButID())
        .append(",").append(model.getSystemID())
        .append(",").append(model.getUserID())
        .append(",").append(model.getCompanyID())
        .append(")").toString();
    }
    else if(model.getState()==1)
    {
          strSQL = new StringBuffer(" update Ar_GroupMenuUser set ")
        .append("idGroup=").append(model.getGroupID())
        .append(",idMenu=").append(model.getMenuID())
        .append(",idSystem=").append(model.getSystemID())
        .append(",idButtonModel=").append(model.getButID())
        .append(",idUser=").append(model.getUserID())
        .append(",idCompany=").append(model.getCompanyID())
        .append(" where idLnkGroupMenuBut=").append(model.getKeyID()).append(" and idSystem=").append(model.getSystemID()).toString();
    }
    else if(model.getState()==2)
    {
      
        // As with menus, the idLnkGroupMenuBut>0 test means a zero or negative key deletes
        // nothing.
        strSQL = new StringBuffer(" delete Ar_GroupMenuUser where idLnkGroupMenuBut>0")
      .append(" and idLnkGroupMenuBut=").append(model.getKeyID())
      .append(" and idSystem=").append(model.getSystemID()).toString();
    }
    //保存的事情
    if(strSQL.trim().length()>0)
    {
    PreparedStatement pstmt = null;
    try {
		pstmt = conn.prepareStatement(strSQL);
		pstmt.executeUpdate();
		if(model.getState()==0)
		{
		model.setKeyID(keyid);
		}
    }
    catch(SQLException e)
    {
        // Prints the stack trace before the clearPK call and the code-0 check, which otherwise
        // match saveGroupMenu.
        e.printStackTrace();
        DataUtil.clearPK(e, conn);
        if(e.getErrorCode()!=0)
        {
        throw new SQLStatementException(e.getLocalizedMessage(),e.getErrorCode());
        }
    }
    finally
    {
      strSQL = null;
      DBUtil.closeRS(pstmt, null,true);
    }
  }
  }
}
