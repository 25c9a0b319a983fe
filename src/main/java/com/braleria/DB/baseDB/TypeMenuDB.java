/*
 * Reads menu and type rows into TypeAhMenu and AhMenu models and into AListModel's home list.
 * loadAllMenu and loadMenu run the same 19-column select, joined to ah_type on both type id and
 * system id. loadAllMenu feeds every matching active menu to initMenuAll, while loadMenu fetches
 * one menu by key and system for initMenu. loadHomeList passes rows to the static
 * AListModel.loadHomeMap instead of to a model argument. Every method logs SQL errors and returns
 * normally.
 */
package com.braleria.DB.baseDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.model.Util.Log;
import com.braleria.model.dataModel.AhMenu;
import com.braleria.model.dataModel.TypeAhMenu;
import com.braleria.model.listModel.AListModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class TypeMenuDB 
{
	//**********************************************************************************************************************
	  public static void loadAllMenu(TypeAhMenu model) 
	  {
	    // The inner join drops menus whose type has no row in the same system. The filters keep
	    // only active menus with idahmenu>0 and typeoperation>0.
	    StringBuffer strSQL = new StringBuffer(
	    "select a.idahmenu,a.idtype,b.typecode,a.title,a.name")  //5
	    .append(",a.description,a.typeoperation,a.idtoolbar,a.idahreport,a.idahlist")  //10
	    .append(",a.idahprocess,a.idahref,a.className,a.isClass,a.idBarcode") //15
	    .append(",a.idSystem,a.LNGHOME,a.idedit,a.idSystemSource")  //19 
	    .append(" from ah_menu a")
	    .append(" join ah_type b on a.idtype=b.idtype and a.idSystem=b.idSystem")
	    .append("  where a.isActive='Y' and  a.idahmenu>0 and typeoperation>0");
	    PreparedStatement pstmt = null;
	    ResultSet rs = null;
	    Connection conn = DBConnect.getConn();
	    try{
	      pstmt = conn.prepareStatement(strSQL.toString());
	      rs = pstmt.executeQuery();
	      while (rs.next()) {
	    	int idkey = rs.getInt(1);
	        int idType = rs.getInt(2);
	        String typeCode = rs.getString(3);
	        String title = rs.getString(4);
	        String name = rs.getString(5);
	        String description = rs.getString(6);
	        int typeOperation = rs.getInt(7);
	        int idToolbar = rs.getInt(8);
	        int idReport = rs.getInt(9);
	        int idList = rs.getInt(10);
	        int idProcess = rs.getInt(11);
	        int idRef = rs.getInt(12);
	        String className = rs.getString(13);
	        // The isClass column is read as text and converted by DBUtil.getBoolean.
	        boolean isClass = DBUtil.getBoolean(rs.getString(14));
	        int idBarcode = rs.getInt(15);
	        int idSystem = rs.getInt(16);
	        int lngHome = rs.getInt(17);
	        int idedit = rs.getInt(18);  
	        int idsystemSource = rs.getInt(19);
	        // The arguments follow the select's column order, 1 through 19.
	        model.initMenuAll(idkey, idType, typeCode, title, name, description, 
	        		typeOperation, idToolbar, idReport, idList, 
	        		idProcess, idRef, className, isClass, 
	        		idBarcode, idSystem, lngHome, idedit, idsystemSource);
	      }
	    } catch(SQLException sqle) {
	      Log.error("loadAllMenu", sqle);
	    } finally {
	      strSQL = null;
	      DBUtil.closeRS(pstmt,rs, true);
	    }
	  }
	  //*************************************************************************
	  public static void loadAllType(TypeAhMenu model)
	  {
	    // Unlike the CenterTreeModel loader in TypeDB, this select reads strMemo into desc. It
	    // orders by system code and then type code.
	    StringBuffer strSQL = new StringBuffer(
	    "select a.typeCode,a.name,a.strMemo,a.idType")
	    .append(",a.idSystem,b.strName,a.content")
	    .append(" from ah_Type a,as_system b ")
	    .append(" where a.idSystem=b.idSystem and a.idType>0 ")
	    .append(" order by b.systemcode,a.typeCode");
	    PreparedStatement pstmt = null;
	    ResultSet rs = null;
	    Connection conn = DBConnect.getConn();
	    try{
	      pstmt = conn.prepareStatement(strSQL.toString());
	      rs = pstmt.executeQuery();
	      while(rs.next()) {
	    	 String typeCode = rs.getString(1);
	    	 String name=rs.getString(2);
	    	 String desc = rs.getString(3);
	    	 int idkey = rs.getInt(4);
	    	 int idSystem = rs.getInt(5);
	    	 String system = rs.getString(6);
	    	 String content = rs.getString(7);
	     	 model.initTypeModel(typeCode,name,desc,idkey,
	     			 idSystem,system,content);
	      }
	    } catch(SQLException sqle) {
	      Log.error("loadAllType", sqle);
	    } finally {
	      strSQL = null;
	      DBUtil.closeRS(pstmt,rs, true);
	    }
	  }
	  //----------------------------------------------------------------------
	  public static void loadHomeList()
	  {
		    // Rows are chosen only by lnghome>0, with no isActive condition, and they arrive in
		    // ascending lnghome order.
		    StringBuffer strSQL = new StringBuffer(
		    "select lnghome,idSystemSource,idahlist,TITLE,idAhMenu")//5
		    .append(" from ah_menu where lnghome>0 ")
		    .append(" order by lnghome ");
		    PreparedStatement pstmt = null;
		    ResultSet rs = null;
		    Connection conn = DBConnect.getConn();
		    try{
		      pstmt = conn.prepareStatement(strSQL.toString());
		      rs = pstmt.executeQuery();
		      while (rs.next()) {
		         int lngHome = rs.getInt(1);
		         // The idSystemSource column is what is passed on as the system id.
		         int idSystem = rs.getInt(2);
		         int idList = rs.getInt(3);
		         String title = rs.getString(4);
		         int idMenu = rs.getInt(5);
		         // loadHomeMap is called on the class itself, once per row.
		         AListModel.loadHomeMap(lngHome, idSystem, idList, title, idMenu);
		      }
		    } catch(SQLException sqle) {
		      Log.error("loadSystemRef", sqle);
		    } finally {
		      strSQL = null;
		      DBUtil.closeRS(pstmt,rs, true);
		    }		  
	  }
	  //*****************************************************************************************************************
	  public static void loadMenu(AhMenu model) 
	  {
	    // The menu key and system are concatenated into the SQL. The idahmenu!=0 condition
	    // excludes key 0 but allows negative keys.
	    StringBuffer strSQL = new StringBuffer(
	    "select a.idahmenu,a.idtype,b.typecode,a.title,a.name")  //5
	    .append(",a.description,a.typeoperation,a.idtoolbar,a.idahreport,a.idahlist")  //10
	    .append(",a.idahprocess,a.idahref,a.className,a.isClass,a.idBarcode") //15
	    .append(",a.idSystem,a.LNGHOME,a.idedit,a.idSystemSource")  //19 
	    .append(" from ah_menu a ")
	    .append(" join ah_type b on a.idType=b.idtype and a.idSystem=b.idSystem")
	    .append(" where  a.idahmenu!=0 ")
	    .append(" and a.isActive='Y'")
	    .append(" and a.idahmenu=").append(model.getKeyID())
	    .append(" and a.idSystem=").append(model.getSystemID());
	    PreparedStatement pstmt = null;
	    ResultSet rs = null;
	    Connection conn = DBConnect.getConn();
	    try{
	      pstmt = conn.prepareStatement(strSQL.toString());
	      rs = pstmt.executeQuery();
	      // Only the first row is used. If no row matches, initMenu is never called and the model
	      // keeps its current values.
	      if (rs.next()) {
	    	int idkey = rs.getInt(1);
	        int idType = rs.getInt(2);
	        String typeCode = rs.getString(3);
	        String title = rs.getString(4);
	        String name = rs.getString(5);
	        String description = rs.getString(6);
	        int typeOperation = rs.getInt(7);
	        int idToolbar = rs.getInt(8);
	        int idReport = rs.getInt(9);
	        int idList = rs.getInt(10);
	        int idProcess = rs.getInt(11);
	        int idRef = rs.getInt(12);
	        String className = rs.getString(13);
	        boolean isClass = DBUtil.getBoolean(rs.getString(14));
	        int idBarcode = rs.getInt(15);
	        int idSystem = rs.getInt(16);
	        int lngHome = rs.getInt(17);
	        int idedit = rs.getInt(18);  
	        int idSystemSource = rs.getInt(19);
	        // This uses the same argument order as the initMenuAll call in loadAllMenu.
	        model.initMenu(idkey, idType, typeCode, title, name, description, 
	        		typeOperation, idToolbar, idReport, idList, 
	        		idProcess, idRef, className, isClass, 
	        		idBarcode, idSystem, lngHome, idedit, idSystemSource);
	      }
	    } catch(SQLException sqle) {
	      Log.error("loadMenu", sqle);
	    } finally {
	      strSQL = null;
	      DBUtil.closeRS(pstmt,rs, true);
	    }  
	  }	  
	//**********************************************************************************************************************
	  
}
