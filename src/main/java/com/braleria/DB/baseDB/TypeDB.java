/*
 * Loads systems and types from as_system and ah_type into two tree models and saves single AType
 * records. Each loader has one overload for DesignFileTree and one for CenterTreeModel, and the
 * two run different queries. The DesignFileTree system list shows only systems that own a type,
 * while the CenterTreeModel list shows every system whose id is not 0. saveType builds an insert,
 * update or delete from the record's state. Its delete also calls AMenuTreeDB.deleteType. Loaders
 * log SQL errors and return normally, while saveType rethrows them.
 */
package com.braleria.DB.baseDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.model.Util.Log;
import com.braleria.model.baseModel.AType;
import com.braleria.model.designFIle.CenterTreeModel;
import com.braleria.model.designFIle.DesignFileTree;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class TypeDB 
{
  //**********************************************************************
  public static void loadAllSystem(DesignFileTree model)
  {
	    // The subquery keeps only systems that have at least one type with idtype>0, ordered by
	    // systemCode.
	    StringBuffer strSQL = new StringBuffer(
	    "select idSystem,strName,strTitle,systemCode ")
	    .append(" from as_system ")
	    .append(" where IDSYSTEM>0 and IDSYSTEM in (select  idsystem from ah_type where idtype>0)")
	    .append(" order by systemCode");
	    PreparedStatement pstmt = null;
	    ResultSet rs = null;
	    Connection conn = DBConnect.getConn();
	    try{
	      pstmt = conn.prepareStatement(strSQL.toString());
	      rs = pstmt.executeQuery();
	      while (rs.next()) {
	        int idSystem = rs.getInt(1);
	        String system = rs.getString(2);
	        String title = rs.getString(3);
	        String code = rs.getString(4);
	        model.loadSystemItem(idSystem, system, title, code);
	      }
	    } catch(SQLException sqle) {
	      Log.error("loadAllSystem", sqle);
	    } finally {
	      strSQL = null;
	      DBUtil.closeRS(pstmt,rs, true);
	    }  
  }
  //**********************************************************************
  public static void loadAllSystem(CenterTreeModel model)
  {
    // This uses idSystem!=0, so negative system ids are included, unlike the >0 filter in the
    // other overload.
    StringBuffer strSQL = new StringBuffer(
    "select idSystem,strName,strTitle,systemCode from as_system ")
    .append(" where idSystem!=0 order by systemCode");
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    Connection conn = DBConnect.getConn();
    try{
      pstmt = conn.prepareStatement(strSQL.toString());
      rs = pstmt.executeQuery();
      while (rs.next()) {
        int idSystem = rs.getInt(1);
        String system = rs.getString(2);
        String title = rs.getString(3);
        String code = rs.getString(4);
        model.loadSystemItem(idSystem, system, title, code);
      }
    } catch(SQLException sqle) {
      Log.error("loadAllSystem", sqle);
    } finally {
      strSQL = null;
      DBUtil.closeRS(pstmt,rs, true);
    }
  }
  //----------------------------------------------------------------------
  public static void loadAllType(DesignFileTree model)
  {
    // This is an inner join on idsystem, ordered by system code and then type code, so each
    // system's types reach the model together.
    StringBuffer strSQL = new StringBuffer(
    "select b.idType,b.typeCode,b.name,a.systemcode,a.idSystem")
    .append(" from ah_type b,as_system a")
    .append(" where a.idsystem=b.idsystem and idtype>0 ")
    .append(" order by systemcode,typeCode ");
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    Connection conn = DBConnect.getConn();
    try{
      pstmt = conn.prepareStatement(strSQL.toString());
      rs = pstmt.executeQuery();
      while (rs.next()) {
    	int idkey = rs.getInt(1);
        String typeCode = rs.getString(2);
        String name = rs.getString(3);
        String systemCode = rs.getString(4);
        int idSystem = rs.getInt(5);
        model.loadATypeItem(idkey ,typeCode, name, systemCode, idSystem);
      }
    } catch(SQLException sqle) {
      Log.error("loadAllType", sqle);
    } finally {
      strSQL = null;
      DBUtil.closeRS(pstmt,rs, true);
    }
  }
  //******************************************************************************
  public static void loadAllType(CenterTreeModel model)
  {
    // The name column is selected twice, so the third column holds the name, not strMemo.
    StringBuffer strSQL = new StringBuffer(
    "select a.typeCode,a.name,a.name,a.idType")
    .append(",a.idSystem,b.strName,b.systemCode,a.content")
    .append(" from ah_Type a,as_system b")
    .append(" where a.idSystem=b.idSystem and a.idType>0")
    .append(" and a.idType>0 ")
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
    	 // desc therefore receives the same value as name.
    	 String desc = rs.getString(3);
    	 int idkey = rs.getInt(4);
    	 int idSystem = rs.getInt(5);
    	 String system = rs.getString(6);
    	 String systemCode = rs.getString(7);
    	 String content = rs.getString(8); 
     	 model.initTypeItem(typeCode,name,desc,idkey,
     			 idSystem,system,systemCode,content);
      }
    } catch(SQLException sqle) {
      Log.error("loadAllType", sqle);
    } finally {
      strSQL = null;
      DBUtil.closeRS(pstmt,rs, true);
    }
  }
  //*****************************************************************************
  public static void saveType(AType model) throws Exception
  {
    StringBuffer strSQL = new StringBuffer();
    int keyid = 0;
    Connection conn = null;
    // State 0 inserts, 1 updates and 2 deletes. Any state above 2 leaves strSQL empty, so nothing
    // is executed.
    if(model.getState() <= 2)
	  conn = DBConnect.getConn();
    if(model.getState() == 0)//add  
    {
      // The key is allocated per table and system before the insert.
      keyid = DataUtil.getSystemKeyNextNo("ah_type",
			model.getSystemID(), conn, -1, -1);
      strSQL.append(" insert into ah_type(typeCode,name,strMemo,idType,idSystem,content) values (")
      .append("?")
      .append(",?")
      .append(",?")
      .append(",").append(keyid)
      .append(",").append(model.getSystemID())
      .append(",?)");
    } 
    else if(model.getState() == 1)//update  
    {       
      // The SET clause writes the current system id while the WHERE clause matches the old one, so
      // an update can move a type to another system.
      strSQL.append(" update ah_type set typeCode=?")
      .append(",name=?")
      .append(",strMemo=?")
      .append(",idSystem=").append(model.getSystemID())
      .append(",content=?")
      .append(" where idType=").append(model.getKeyID())
      .append(" and idSystem=").append(model.getSystemIDOld());
    } else if(model.getState() == 2)//delete 
    {
      // The delete replaces the buffer and binds no parameters. The idType>0 guard means a key of
      // 0 or below deletes nothing.
      strSQL = new StringBuffer(" delete ah_type where idType>0")
      .append(" and idType=").append(model.getKeyID())
      .append(" and idSystem=").append(model.getSystemIDOld());    
      // AMenuTreeDB.deleteType runs before the type delete is executed, so it has already been
      // called if that delete then fails.
      AMenuTreeDB.deleteType(model.getKeyID(), model.getSystemIDOld());
    }
    if(strSQL.length() > 0) 
    {
      PreparedStatement pstmt = null;
      try{
        pstmt = conn.prepareStatement(strSQL.toString());
        if((model.getState() == 0) || (model.getState() == 1))
        {
        	// typeCode, name, strMemo, content; the code is trimmed only on update
        	String typeCode = model.getMyCode();
        	if(model.getState() == 1)
        		typeCode = typeCode.trim();
        	// String.valueOf is applied after trim, so on update a null code fails at trim, before
        	// binding.
        	pstmt.setString(1, String.valueOf(typeCode));
        	// The name is trimmed for both insert and update, so getName must not return null
        	// here.
        	pstmt.setString(2, model.getName().trim());
        	pstmt.setString(3, String.valueOf(model.getMemo()));
        	pstmt.setString(4, model.getContent());
        }
        pstmt.executeUpdate(); 
        // The allocated key is copied to the model only after a successful insert.
        if(model.getState() == 0)
        	model.setKeyID(keyid);
        // State 3 marks the record as saved, so calling saveType again does nothing.
        if((model.getState() == 1) || (model.getState() == 0))
          model.setState(3);
      } catch (SQLException e) {
    	  // Unlike SubReportDB.saveSubReport, there is no check of the error code; every
    	  // SQLException leads to a throw.
    	  DataUtil.clearPK(e,conn);
        // Every failure is rethrown as a plain Exception that carries only the message.
        throw new Exception(e.getLocalizedMessage());
      } finally {
        strSQL = null;
        DBUtil.closeRS(pstmt,null, true);
      }
    }
  }
  //------------------------------------------------------------------------ 
}
