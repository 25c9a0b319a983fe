/*
 * Reads and writes process definitions (ah_process rows) and their dynamic fields (ah_processitem
 * rows), always scoped by a system id. The loaders run joined selects and push each result row,
 * column by column, into ProcessMode or TypeProcessAll through initProcess, initProcessAll or
 * initFieldModel, logging any SQLException instead of throwing it. The save methods branch on the
 * model state: 0 inserts under a key drawn from DataUtil, 1 updates, 2 deletes, and any other
 * state does nothing. Deleting a process also removes its menu rows, business files, design files,
 * references and toolbar through the same connection. Statements are released through
 * DBUtil.closeRS in finally blocks.
 */
package com.braleria.DB.baseDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.Log;
import com.braleria.model.process.ProcessField;
import com.braleria.model.process.ProcessMode;
import com.braleria.model.process.TypeProcessAll;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 进程管理
 */

public class ProcessDB {
 
 /**
	 * 删除所有动态字段
	 * @param keyID
	 * @param idSystem
	 * @throws SQLStatementException 
	 */
	public static void clearField(int keyID,int idSystem) throws SQLStatementException
	{
   	// Removes every field row of one process within one system; the idprocess>0 guard means a
   	// keyID of 0 or less matches nothing.
   	StringBuffer strSQL=new StringBuffer(" delete ah_processitem where idprocess>0 ");
    // Both ids are concatenated into the text, so the prepared statement has no parameters to
    // bind.
    strSQL.append(" and idprocess="+keyID+" and idSystem="+idSystem);
  	PreparedStatement pstmt=null;
  	// Each call takes its connection from DBConnect; only the statement is released below.
  	Connection conn = DBConnect.getConn();
  	try
  	{
  		pstmt=conn.prepareStatement(strSQL.toString());
  		  pstmt.executeUpdate(); 
 		}catch(SQLException e)
 		{
  			// Only non-zero vendor error codes are rethrown as SQLStatementException; a failure
  			// reporting code 0 is dropped and the method returns normally.
  			if(e.getErrorCode()!=0)
 					throw new SQLStatementException(e.getLocalizedMessage(),e.getErrorCode());
 		}
 		finally
 		{
 			// Runs on success and failure alike, so the statement is released even when the delete
 			// throws.
 			DBUtil.closeRS(pstmt,null,true);
  			strSQL=null;
 		}
	}
	
	/**
	 * 删除菜单中的功能和数据缓存文件 
	 * @param idProcess
	 * @param conn :允许为null
	 * @throws SQLStatementException
	 */
	private static void deleteMenuProcess(int idProcess,int idSystem,Connection conn) throws SQLStatementException  
	{
		// An id of 0 means no saved process, so there are no menu or business rows to remove.
		if( idProcess ==0) return;
		// Menu entries point at the process through IDAHProcess, limited to the same system.
		StringBuffer strSQL=new StringBuffer(" delete ah_menu where idAhMenu>0 and IDAHProcess=");  //删除菜单
		strSQL.append(idProcess).append(" and idSystem=").append(idSystem);
		
		// Business (data cache file) rows are keyed by IDPROCESS and the same system.
		StringBuffer strSQL2=new StringBuffer(" delete AH_BUSINESS where IDPROCESS>0 and IDPROCESS=");  //删除文件
		strSQL2.append(idProcess).append(" and idSystem=").append(idSystem);
		// Callers may pass null; the method then takes its own connection, so the deletes are not
		// tied to the caller's transaction.
		if( null== conn) conn = DBConnect.getConn();
		// The builder already holds the delete text, so this block always runs.
		if(strSQL.length()>0){
		  	PreparedStatement pstmt=null;
		  	try
		  	{
		  		pstmt=conn.prepareStatement(strSQL.toString());
		  		pstmt.executeUpdate();
		  		// The first statement is closed before the variable is reused, so only the second
		  		// one is left for the finally block to release.
		  		pstmt.close();
		  		pstmt=conn.prepareStatement(strSQL2.toString());
		  		pstmt.executeUpdate();	
		  	}catch(SQLException e)
		 		{
		  			// Same rule as clearField: only a non-zero error code escapes as
		  			// SQLStatementException.
		  			if( e.getErrorCode()!=0)
		 					throw new SQLStatementException( e.getLocalizedMessage(), e.getErrorCode());
		 		}
		  	finally
		 	  { 
		  		strSQL=null;  strSQL2=null;
		  	 	DBUtil.closeRS(pstmt,null,true); 
		 	  }
 		} 
	} 
	/**
	 * 删除进程
	 * @param model
	 * @throws SQLStatementException
	 */
	public static void deleteProcess( int  idsystem, int idkey ,Connection conn,ProcessMode model) throws SQLStatementException
	{
   	// The process row is deleted by the idkey and idsystem arguments, while all dependent cleanup
   	// below uses model.getKeyID() and model.getSystemID(); callers must pass matching values or
   	// the two sets of deletes hit different processes.
   	StringBuffer strSQL=new StringBuffer(" delete ah_process where idprocess>0 and idprocess=");
	  strSQL.append(idkey).append(" and idSystem=").append(idsystem);
	  if(strSQL.length()>0){
	  	PreparedStatement pstmt=null;
		  try
		  { 
		  	try{
			  		// The statement is prepared first but executed only after the dependent menu,
			  		// design file and reference rows have been removed.
			  		pstmt=conn.prepareStatement(strSQL.toString());
			  		Log.outPrint( strSQL.toString() , 3);
			  		//删除菜单执行条件
			  		deleteMenuProcess( model.getKeyID(), model.getSystemID(),conn);
			  		DesignFileDB.delProcessFile( model.getKeyID(), model.getSystemID(),conn );
			  		DesignFileDB.delRefProcess( model.getKeyID(), model.getSystemID(),conn );
			  		pstmt.executeUpdate();
			  		ToolbarModelDB.delToolbar(model.getToolbarID(),model.getSystemID(),0,0,0,0,model.getKeyID(),conn);
			  		// Closed early on the normal path; the close further down runs again
			  		// regardless.
			  		pstmt.close(); 
			  		strSQL=null;
				}
				catch(Exception e) {
					// Any failure, including a SQLStatementException from a helper, is rewrapped
					// with the fixed code 2000, so the original vendor code is lost.
					throw new SQLStatementException(e.getLocalizedMessage(),2000);
				}
		  } catch(Throwable e){
			  	strSQL=null; 
		  		try{  DBUtil.closeRS(pstmt,null,true);   } catch(Exception e2){ } 
		  		throw e;
			} 
			// Normal-path release; errors while closing are ignored.
			try{  DBUtil.closeRS(pstmt,null,true);   } catch(Exception e2){ }
	  }
	}
 	
	 /**
	 * 设置所有模型的List 
	 * @param model
	 */
	public static void  initAllField(TypeProcessAll model)
	{
		// Selects 40 columns per field. Inner joins to ah_reference, the source item in
		// ah_processitem and ah_referenceField drop any field that lacks a match in all three. The
		// rs.getXxx indices below depend on this exact column order.
		StringBuffer strSQL=new StringBuffer("select a.idProcessItem,a.idProcess")
		  .append(",a.itemName,a.title,a.Message,a.tabIndex,a.isShow,a.defaultValue")
		  .append(",a.visibleLogic,a.ValueExpress,a.enableLogic,a.ailgn,a.idTypeField")
		  .append(",a.lngParameter,a.inoutType,a.MaxValue,a.minValue,a.refType")
		  .append(",a.idRefObject,a.strCondition,e.strName,b.strName,a.idProcessItemSource")
		  .append(",c.itemName,a.idgroupfield,a.isForbid,a.isReadOnly,a.fieldLength")
		  .append(",a.VFormat,a.idSystem,a.idSystemRef,a.idReferenceField,a.lngRowNum")
		  .append(",a.lngColNum,a.lngRowWidth,a.lngColWidth")
		  .append(",b.IDTREE,b.IDSYSTEMTREE,a.lists,a.content")
		  .append(" from ah_processitem a ") 
		  .append(" join ah_reference b on b.idReference=a.idRefObject and b.idSystem=a.idSystemRef")
		  .append(" join ah_processitem c on c.idProcessItem=a.idProcessItemSource and c.idSystem=a.idSystem")
		  .append(" join ah_referenceField e on e.idReferenceField=a.idReferenceField and e.idSystem=a.idSystemRef");
		// Only active items with positive item and process ids, across every process and system.
		strSQL.append(" where a.ISACTIVE='Y' and a.idProcessItem>0 AND a.idProcess>0");
		// Rows arrive grouped by process, visible items first, then by row and column, so
		// initFieldModel receives each process's fields in layout order.
		strSQL.append("order by a.idProcess,a.isShow desc,a.lngRowNum,a.LNGCOLNUM");
  	
		PreparedStatement pstmt=null;
	  	ResultSet rs =null;
	  	Connection conn = DBConnect.getConn();
	  	try
	  	{
	  		// The statement has no parameters; everything it needs is already in the text.
	  		pstmt=conn.prepareStatement(strSQL.toString());
	  		rs=pstmt.executeQuery();
	  		// Each row becomes one field model; an empty result leaves the model unchanged.
	  		while(rs.next())
	  		{
	  			int idkey=rs.getInt(1);
	  			int parentID=rs.getInt(2); 
	  			String name=rs.getString(3);
	  			String title=rs.getString(4);
	  			String Message=rs.getString(5);//消息 
	  			int TabIndex=rs.getInt(6);
	  			String ynValue = rs.getString(7);//是否显示
	  			// Stored flag text is turned into a boolean by DBUtil.getBoolean; the same
	  			// conversion is used for isForbid and isReadOnly.
	  			boolean isShow = DBUtil.getBoolean(ynValue) ;
	  			String DefalutValue=rs.getString(8);
	  			String visibleLogic =rs.getString(9);
	  			String valueExpress =rs.getString(10);
	  			String EnableLogic=rs.getString(11);
	  			int ailgn=rs.getInt(12);
	  			int typeField=rs.getInt(13);
	  			int lngPara=rs.getInt(14);
	  			int inOutType=rs.getInt(15);
	  			String Maxvalue=rs.getString(16);
	  			String Minvalue=rs.getString(17);
	  			int RefType=rs.getInt(18);
	  			int idRef=rs.getInt(19);
	  			String condition=rs.getString(20);
	  			String RefFieldName=rs.getString(21);
	  			String refObjectName=rs.getString(22);
	  			int idItemSource=rs.getInt(23);
	  			String itemSourceName=rs.getString(24);
	  			int idgroupfield=rs.getInt(25);
	  			ynValue = rs.getString(26);
	  			boolean isForbid = DBUtil.getBoolean(ynValue) ;
	  			ynValue = rs.getString(27);
	  			boolean isReadOnly = DBUtil.getBoolean(ynValue) ;
	  			int fieldLength=rs.getInt(28);
	  			String VFormat=rs.getString(29);
	  			int idSystem=rs.getInt(30);
	  			int idSystemRef=rs.getInt(31);
	  			int idReferenceField=rs.getInt(32);
	  			int lngRowNum=rs.getInt(33);
	  			int lngColNum=rs.getInt(34);
	  			int lngRowWidth=rs.getInt(35);
	  			int lngColWidth=rs.getInt(36);
	  			// Columns 37 and 38 come from the joined ah_reference row, not from the item
	  			// itself.
	  			int treeeID=rs.getInt(37);
	  			int idSystemTree=rs.getInt(38);
	  			String lists=rs.getString(39);
	  			String content=rs.getString(40);
	  			//设置模型LIST值 
	  			model.initFieldModel(idkey,parentID,name,title,
	  					Message,TabIndex,isShow,DefalutValue,
	  					visibleLogic,valueExpress,EnableLogic,
	  					ailgn,typeField,lngPara,inOutType,
	  					Maxvalue,Minvalue,RefType,
	  					idRef,condition,RefFieldName,
	  					refObjectName,idItemSource,itemSourceName,
	  					idgroupfield,isForbid,isReadOnly,
	  					fieldLength,VFormat,idSystem,
	  					idSystemRef,idReferenceField,lngRowNum,
	  					lngColNum,lngRowWidth,lngColWidth,treeeID,idSystemTree,lists,content);  
	  		}	
	  	}catch(SQLException sqle)
				{  
	  			// Errors are logged under the name initListField and swallowed, so the model may
	  			// hold only the rows read before the failure.
	  			Log.error("initListField",sqle);
	  		}
		finally
		{
			// Releases the statement and result set whether or not the read succeeded.
			DBUtil.closeRS(pstmt,rs,true);
  		strSQL=null;
		}	
	}
	 /**
	 * 设置某个模型的List 
	 * @param model
	 */
	public static void  initListField(ProcessMode model)
	{
		// Same 40-column select as initAllField, limited to one process. The two lists must stay
		// identical because the index-based reads below are shared by copy.
		StringBuffer strSQL=new StringBuffer("select a.idProcessItem,a.idProcess");
		  strSQL.append(",a.itemName,a.title,a.Message,a.tabIndex,a.isShow,a.defaultValue");
		  strSQL.append(",a.visibleLogic,a.ValueExpress,a.enableLogic,a.ailgn,a.idTypeField");
		  strSQL.append(",a.lngParameter,a.inoutType,a.MaxValue,a.minValue,a.refType");
		  strSQL.append(",a.idRefObject,a.strCondition,e.strName,b.strName,a.idProcessItemSource");
		  strSQL.append(",c.itemName,a.idgroupfield,a.isForbid,a.isReadOnly,a.fieldLength");
		  strSQL.append(",a.VFormat,a.idSystem,a.idSystemRef,a.idReferenceField,a.lngRowNum");
		  strSQL.append(",a.lngColNum,a.lngRowWidth,a.lngColWidth");
		  strSQL.append(",b.IDTREE,b.IDSYSTEMTREE,a.lists,a.content");
		  strSQL.append(" from ah_processitem a ") 
		  .append(" join ah_reference b on b.idReference=a.idRefObject and b.idSystem=a.idSystemRef")
		  .append(" join ah_processitem c on c.idProcessItem=a.idProcessItemSource and c.idSystem=a.idSystem")
		  .append(" join ah_referenceField e on e.idReferenceField=a.idReferenceField and e.idSystem=a.idSystemRef");
		  // The process id is bound as parameter 1, while the system id is concatenated from the
		  // model.
		  strSQL.append(" where a.ISACTIVE='Y' and a.idProcessItem>0 and a.idProcess=?")
		  .append(" and a.idSystem=").append(model.getSystemID());
		  // No process ordering is needed here, only visible-first, then row and column.
		  strSQL.append("order by a.isShow desc,a.lngRowNum,a.LNGCOLNUM");
  		
  	PreparedStatement pstmt=null;
  	ResultSet rs =null;
  	Connection conn = DBConnect.getConn();
  	try
  	{
  		pstmt=conn.prepareStatement(strSQL.toString());
  		// Binds model.getKeyID() to the single placeholder; a key of 0 simply returns no rows.
  		pstmt.setInt(1, model.getKeyID());
  		rs=pstmt.executeQuery();
  		// Every matching field is appended through initFieldModel on the same model passed in.
  		while(rs.next())
  		{
  			int idkey=rs.getInt(1);
  			int parentID=rs.getInt(2); 
  			String name=rs.getString(3);
  			String title=rs.getString(4);
  			String Message=rs.getString(5);//消息 
  			int TabIndex=rs.getInt(6);
  			String ynValue = rs.getString(7);//是否显示
  			boolean isShow = DBUtil.getBoolean(ynValue) ;
  			String DefalutValue=rs.getString(8);
  			String visibleLogic =rs.getString(9);
  			String valueExpress =rs.getString(10);
  			String EnableLogic=rs.getString(11);
  			int ailgn=rs.getInt(12);
  			int typeField=rs.getInt(13);
  			int lngPara=rs.getInt(14);
  			int inOutType=rs.getInt(15);
  			String Maxvalue=rs.getString(16);
  			String Minvalue=rs.getString(17);
  			int RefType=rs.getInt(18);
  			int idRef=rs.getInt(19);
  			String condition=rs.getString(20);
  			String RefFieldName=rs.getString(21);
  			String refObjectName=rs.getString(22);
  			int idItemSource=rs.getInt(23);
  			String itemSourceName=rs.getString(24);
  			int idgroupfield=rs.getInt(25);
  			ynValue = rs.getString(26);
  			boolean isForbid = DBUtil.getBoolean(ynValue) ;
  			ynValue = rs.getString(27);
  			boolean isReadOnly = DBUtil.getBoolean(ynValue) ;
  			int fieldLength=rs.getInt(28);
  			String VFormat=rs.getString(29);
  			int idSystem=rs.getInt(30);
  			int idSystemRef=rs.getInt(31);
  			int idReferenceField=rs.getInt(32);
  			int lngRowNum=rs.getInt(33);
  			int lngColNum=rs.getInt(34);
  			int lngRowWidth=rs.getInt(35);
  			int lngColWidth=rs.getInt(36);
  			int treeeID=rs.getInt(37);
  			int idSystemTree=rs.getInt(38);
  			String lists=rs.getString(39);
  			String content=rs.getString(40);
  			//设置模型LIST值 
  			model.initFieldModel(idkey,parentID,name,title,
  					Message,TabIndex,isShow,DefalutValue,
  					visibleLogic,valueExpress,EnableLogic,
  					ailgn,typeField,lngPara,inOutType,
  					Maxvalue,Minvalue,RefType,
  					idRef,condition,RefFieldName,
  					refObjectName,idItemSource,itemSourceName,
  					idgroupfield,isForbid,isReadOnly,
  					fieldLength,VFormat,idSystem,
  					idSystemRef,idReferenceField,lngRowNum,
  					lngColNum,lngRowWidth,lngColWidth,treeeID,idSystemTree,lists,content);  
  		}	
  	}catch(SQLException sqle)
			{  
  			// Logged and swallowed, so a failed read leaves the field list partly filled.
  			Log.error("initListField",sqle);
  		}
		finally
		{
			// Closes both the statement and the result set regardless of outcome.
			DBUtil.closeRS(pstmt,rs,true);
  		strSQL=null;
		}	
 	}
	/**
	 * 按编号和系统读取某个进程
	 * @param model
	 */
	public static void initProcessModel(ProcessMode model){
		// Loads one process header by key and system, joining ah_type to obtain its type code.
		StringBuffer strSQL=new StringBuffer("select ");
		strSQL.append("a.idprocess,a.strname,a.strtitle,a.idtype,b.typecode,a.typeProcess");
		strSQL.append(",a.processorcommand,a.strmemo,a.isShow,a.isCanShow");
		strSQL.append(",a.isHaveValueEnable,a.idNextRef,a.lnkType, ");
		// Picks the title of the linked object according to lnkType: 1 an ah_List, 2 an ah_Report,
		// 3 an ah_bill, 4 another ah_process, each looked up in idSystemNext. For example, lnkType
		// 3 with idNextRef 7 yields the title of bill 7; any other lnkType yields null.
		strSQL.append(" case when lnkType=").append(1)
		.append(" then (select d.title from ah_List d where d.idlist=a.idNextRef and d.idSystem=a.idSystemNext)")
		.append("      when lnkType=").append(2)
		.append(" then (select d.title from ah_Report d where d.IDReport=a.idNextRef and d.idSystem=a.idSystemNext)")
		.append("      when lnkType=").append(3)
		.append(" then (select d.title from ah_bill d where d.idBill=a.idNextRef and d.idSystem=a.idSystemNext)")
		.append("      when lnkType=").append(4)
		.append(" then (select strtitle from ah_process d where idprocess=a.idNextRef and d.idSystem=a.idSystemNext)");
 		
		// The CASE result is column 14; message, isStart and the later columns follow it.
		strSQL.append(" end as  nextTitle")
		.append(", message,isStart,beforeMessage,a.idSystem,a.idSystemNext")
		.append(",a.ISLOCK,a.idConn,a.content");
		// Inner join on ah_type: a process whose type is missing in its system returns no row, and
		// the model keeps its previous values.
		strSQL.append(" from ah_process a")
			.append(" join ah_type b  on a.idtype=b.idtype and a.idSystem=b.idSystem")
			.append(" where a.idprocess=").append(model.getKeyID())
			.append(" and a.idSystem=").append(model.getSystemID());
		PreparedStatement pstmt=null;
	  	ResultSet rs=null;
	  	Connection conn = DBConnect.getConn();
	  	try
	  	{
	  		pstmt=conn.prepareStatement(strSQL.toString());
	  		rs=pstmt.executeQuery();
	  		// Only the first row is used; key and system together are expected to identify a
	  		// single process.
	  		if(rs.next())
	  		{
	  			int idkey=rs.getInt(1);
	  			String Name=rs.getString(2);	
	  			String title=rs.getString(3);
	  			int idType=rs.getInt(4);
	  			String typeCode=rs.getString(5);
	  			int typeProcess=rs.getInt(6);
	  			String processCommand=rs.getString(7);
	  			String Memo=rs.getString(8);
	  			String ynValue = rs.getString(9);
	  			boolean isShow = DBUtil.getBoolean(ynValue) ;
	  			ynValue = rs.getString(10);//是否显示查询条件
	  			boolean isCanShow = DBUtil.getBoolean(ynValue) ;
	  			ynValue = rs.getString(11);//是否默认启用表达式
	  			boolean isHaveValueEnable = DBUtil.getBoolean(ynValue) ;
	  			int idNextRef=rs.getInt(12);
	  			int lnkType=rs.getInt(13);
	  			String NextRefTitle=rs.getString(14);
	  			String message=rs.getString(15);
	  			// The isStart column supplies the model's isBeforeShow flag.
	  			ynValue = rs.getString(16); 
	  			boolean isBeforeShow = DBUtil.getBoolean(ynValue) ;
	  			String beforeMessage=rs.getString(17);
	  			int idSystem=rs.getInt(18);
	  			int idSystemNext=rs.getInt(19);
	  			ynValue = rs.getString(20);
	  			boolean isLock = DBUtil.getBoolean(ynValue) ;
	  			int idConn=rs.getInt(21);
	  			String content=rs.getString(22);
	  			//设置模型值 
	  			model.initProcess(idkey,Name,title,idType,typeCode,typeProcess,
	  					processCommand,Memo,isShow,isCanShow,isHaveValueEnable,idNextRef
	  					,NextRefTitle,lnkType,message,isBeforeShow,beforeMessage,
	  					idSystem,idSystemNext,isLock,idConn,content);
	  		}
	  	}catch(SQLException sqle)	{ 
	  		// Failures are logged and swallowed; the caller cannot tell a failed read from a
	  		// missing process.
	  		Log.error("initProcessModel",sqle);
	  	}
		finally
		{
			// Always releases the statement and result set.
			DBUtil.closeRS(pstmt,rs,true);
  		strSQL=null;
		}	
	}
	
	/**
	 * Loads every active process of every system, newest id first, into the shared TypeProcessAll
	 * through initProcessAll.
	 */
	public static void loadAllList(TypeProcessAll model)
	{   
		StringBuffer strSQL=new StringBuffer("select ");
		strSQL.append("a.idprocess,a.strname,a.strtitle,a.idtype,b.typecode")
		.append(",a.typeProcess,a.processorcommand,a.strmemo,a.isShow,a.isCanShow")
		.append(",a.isHaveValueEnable,a.idNextRef,a.lnkType,  ");
		// Same lnkType lookup as initProcessModel; lnkType values other than 1 to 4 give a null
		// title.
		strSQL.append(" case when lnkType=").append(1)
			.append(" then (select d.title from ah_List d where d.idlist=a.idNextRef and d.idSystem=a.idSystemNext)")
			.append("    when lnkType=").append(2)
			.append(" then (select d.title from ah_Report d where d.IDReport=a.idNextRef and d.idSystem=a.idSystemNext)")
			.append("    when lnkType=").append(3) 
			.append(" then (select d.title from ah_bill d where d.idBill=a.idNextRef and d.idSystem=a.idSystemNext)")
			.append("    when lnkType=").append(4)
			.append(" then (select strtitle from ah_process d where idprocess=a.idNextRef and d.idSystem=a.idSystemNext)");
			strSQL.append(" end as  nextTitle");
			// The extra join to as_System inserts systemCode as column 15, so every later index is
			// one higher than in initProcessModel.
			strSQL.append(" , c.systemCode,a.message,isStart,beforeMessage,a.idSystem")
			.append(",a.idSystemNext,a.isLock,a.idConn,a.content")
			.append(" from ah_process a ")
			.append(" join ah_type b  on a.idtype=b.idtype and a.idSystem=b.idSystem ")
			.append(" join as_System c  on c.idSystem=b.idSystem ");
		
		// Only active rows with a positive process id are loaded.
		strSQL.append(" where a.isactive='Y'").append(" and a.idprocess>0 ");
		// Descending id order means the most recently keyed processes reach the model first.
		strSQL.append(" order by a.idprocess desc");
	  	PreparedStatement pstmt=null;
	  	ResultSet rs=null;
	  	Connection conn = DBConnect.getConn();
	  	try
	  	{
	  		// Parameterless query, so it is executed directly.
	  		pstmt=conn.prepareStatement(strSQL.toString());
	  		rs=pstmt.executeQuery();
	  		// One initProcessAll call per row; an empty table leaves the model unchanged.
	  		while(rs.next())
	  		{
	  			int idkey=rs.getInt(1);
	  			String Name=rs.getString(2);	
	  			String title=rs.getString(3);
	  			int idType=rs.getInt(4);
	  			String typeCode=rs.getString(5);
	  			int typeProcess=rs.getInt(6);
	  			String processCommand=rs.getString(7);
	  			String Memo=rs.getString(8);
	  			String ynValue = rs.getString(9);
	  			boolean isShow = DBUtil.getBoolean(ynValue) ;
	  			ynValue = rs.getString(10);//是否显示查询条件
	  			boolean isCanShow = DBUtil.getBoolean(ynValue) ;
	  			ynValue = rs.getString(11);//是否默认启用表达式
	  			boolean isHaveValueEnable = DBUtil.getBoolean(ynValue) ;
	  			int idNextRef=rs.getInt(12);
	  			int lnkType=rs.getInt(13);
	  			String NextRefTitle=rs.getString(14);
	  			String systemCode=rs.getString(15);
	  			String message=rs.getString(16);
	  			ynValue = rs.getString(17); 
	  			boolean isBeforeShow = DBUtil.getBoolean(ynValue) ;
	  			String beforeMessage=rs.getString(18);
	  			int idSystem=rs.getInt(19);
	  			int idSystemNext=rs.getInt(20);
	  			ynValue = rs.getString(21);
	  			boolean isLock = DBUtil.getBoolean(ynValue) ;
	  			int idConn=rs.getInt(22);
	  			String content=rs.getString(23);
	  			//设置模型LIST值 
	  			String fullTypeCode = new StringBuffer(systemCode).append(typeCode).toString();
	  			// The parts are no longer needed once they are combined.
	  			systemCode=null;typeCode=null;
	  			model.initProcessAll(idkey,Name,title,idType,fullTypeCode,typeProcess,
	  					processCommand,Memo,isShow,isCanShow,isHaveValueEnable
	  					,idNextRef,NextRefTitle,lnkType,message,
	  					isBeforeShow,beforeMessage,idSystem,idSystemNext,isLock
	  					,idConn,content);
	  		}
	  	}catch(SQLException sqle)
			{  
	  		// Errors are logged and swallowed; the model may hold only the rows read so far.
	  		Log.error("loadAllList",sqle);
	  	}
		finally
		{ 
			// Releases the statement and result set whichever way the loop ended.
			strSQL=null;
			DBUtil.closeRS(pstmt,rs,true);
		}	
	}
	
 	/**
	 * 保存进程字段
	 * @param model
	 * @throws SQLStatementException 
	 */
	public static void saveField(ProcessField model) throws SQLStatementException 
	{
		// Stays empty unless the state is 0, 1 or 2; the length check further down then skips all
		// database work.
		StringBuffer strSQL=new StringBuffer();
		int idkey=0;
		Connection conn=null;
		// A connection is fetched only for states that produce SQL; for other states conn stays
		// null and is never touched.
		if(model.getState()<=2)
		conn=DBConnect.getConn();
		if(model.getState()==0)
	  	{
	  			// New item keys are drawn per system from DataUtil before the insert text is
	  			// built; the number is written into the statement as a literal.
	  			idkey=DataUtil.getSystemKeyNextNo("ah_processitem",model.getSystemID(),conn,-1,-1);
	  			strSQL.append(" insert into ah_processitem(idProcessItem,idProcess");
	  			strSQL.append(",itemName,title,Message,tabIndex,isShow,ailgn,idTypeField");
	  			strSQL.append(",lngParameter,inoutType,MaxValue,minValue,refType,idRefObject");
	  			strSQL.append(",idReferenceField,idProcessItemSource,idgroupfield,isForbid");
	  			strSQL.append(",isReadOnly,fieldLength,defaultValue,idSystem,idsystemRef");
	  			strSQL.append(",lngRowNum,lngColNum,lngRowWidth,lngColWidth,lists");
	  			// The ? placeholders, in order, stand for itemName, title, Message, MaxValue,
	  			// minValue, defaultValue, lists, visibleLogic, ValueExpress, enableLogic,
	  			// strCondition and content, which matches the twelve bindings for state 0. VFormat
	  			// is not part of the insert.
	  			strSQL.append(",visibleLogic,ValueExpress,enableLogic,strCondition,content) values (")
	  				.append(idkey).append(",").append(model.getParentID())
	  				.append(",?,?,?,")
	  				.append(model.getTabIndex()).append(",'").append(DBUtil.getStringBoolean(model.isShow()))
	  				.append("'").append(",").append(model.getAlign()).append(",")
	  				.append(model.getDisplayType()).append(",").append(model.getLngPara())
	  				.append(",").append(model.getInOutType()).append(",?,?")
	  				.append(",").append(model.getRefType()).append(",").append(model.getRefID())
		  			.append(",").append(model.getRefFieldID()).append(",").append(model.getItemSourceID())
		  			.append(",").append(model.getlngRefGroup()).append(",'").append(DBUtil.getStringBoolean(model.isForbid()))
		  			.append("'").append(",'").append(DBUtil.getStringBoolean(model.isReadOnly())).append("'").append(",")
		  			.append(model.getFieldLength()).append(",?").append(",").append(model.getSystemID()).append(",").append(model.getSystemIDRef())
			  		.append(",").append(model.getLngRowNum()).append(",").append(model.getLngColNum())
			  		.append(",").append(model.getLngRowWidth()).append(",").append(model.getLngColWidth())
			  		.append(",?");
	  			// The last five placeholders cover the logic, condition and content texts.
	  			strSQL.append(",?,?,?,?,?").append(")"); 
	  	}
	  	else if(model.getState()==1)
		{
	  	 		// The update writes width and vFormat, which the insert does not set, and
	  	 		// identifies the row by key and system.
	  	 		strSQL.append(" update ah_processitem set ");
	  			// Placeholders here are ordered itemName, title, Message, lists, defaultValue,
	  			// MaxValue, minValue, vFormat, visibleLogic, ValueExpress, enableLogic,
	  			// strCondition, content, which is the order of the thirteen state 1 bindings.
	  			strSQL.append(" idProcess=").append(model.getParentID()).append(",itemName=?")
			  		.append(",title=?") .append(",Message=?")
			  		.append(",tabIndex=").append(model.getTabIndex()).append(",isShow='").append(DBUtil.getStringBoolean(model.isShow()))
			  		.append("'").append(",lists=?")
			  		.append(",defaultValue=?")
			  		.append(",ailgn=").append(model.getAlign())
			  		.append(",width=").append(model.getWidth()).append(",idProcessItemSource=").append(model.getItemSourceID()) 
			  		.append(",idtypefield=").append(model.getDisplayType())
			  		.append(",lngParameter=").append(model.getLngPara())
			  		.append(",inoutType=").append(model.getInOutType()).append(",MaxValue=?")
			  		.append(",minValue=?").append(",refType=").append(model.getRefType())
			  		.append(",idRefObject=").append(model.getRefID()).append(",IDREFERENCEFIELD=") 
			  		.append(model.getRefFieldID()) 
			  		.append(",idgroupfield=").append(model.getlngRefGroup())
			  		.append(",isForbid='").append(DBUtil.getStringBoolean(model.isForbid()))
			  		.append("'")
			  		.append(",isReadOnly='").append(DBUtil.getStringBoolean(model.isReadOnly()))
			  		.append("'").append(",fieldLength=").append(model.getFieldLength()).append(",vFormat=?")
			  		.append(",idSystem=").append(model.getSystemID())
			  		.append(",idSystemRef=").append(model.getSystemIDRef())
			  		.append(",lngRowNum=").append(model.getLngRowNum())
			  		.append(",lngColNum=").append(model.getLngColNum()) 		
			  		.append(",lngRowWidth=").append(model.getLngRowWidth())
			  		.append(",lngColWidth=").append(model.getLngColWidth()) 		
			  		.append(",visibleLogic=?,ValueExpress=?,enableLogic=?") 
			  		.append(",strCondition=?,content=?")
			  		.append(" where idProcessItem=").append(model.getKeyID())
			  		.append(" and idSystem=").append(model.getSystemID()); 
		}  
		else if(model.getState()==2)
		{
 			// Deletes one field row; the idProcessItem>0 guard stops a key of 0 or less from
 			// matching anything.
 			strSQL.append(" delete ah_processitem where idProcessItem>0 and  idProcessItem=")
				.append(model.getKeyID()).append(" and idSystem=").append(model.getSystemID()); 
		}
		// False only when the state was outside 0 to 2, leaving the model untouched.
		if(strSQL.length()>0){
		  	PreparedStatement pstmt=null;
			try
			{
				// The full text is logged at level 3 before binding.
				pstmt=conn.prepareStatement(strSQL.toString());
				Log.outPrint( strSQL.toString(), 3 );
				// Free-text values are bound rather than concatenated; the binding order must
				// follow the placeholder order of the matching statement above.
				if( model.getState() == 0 ){
					pstmt.setString(1,model.getName());
					pstmt.setString(2,model.getTitle());
					pstmt.setString(3,model.getMessageHelp());
					pstmt.setString(4,model.getMaxValue());
					pstmt.setString(5,model.getMinValue());
					pstmt.setString(6,model.getDefault()); 
					pstmt.setString(7,model.getLists());
					pstmt.setString(8,model.getVisibleLogic()); 
					pstmt.setString(9,model.getValueExpress());   
					pstmt.setString(10,model.getEnableLogic());   
					pstmt.setString(11,model.getCondition());   
					pstmt.setString(12,model.getContent());  
				}
				else if( model.getState() == 1 ){
					pstmt.setString(1,model.getName());
					pstmt.setString(2,model.getTitle());
					pstmt.setString(3,model.getMessageHelp());
					pstmt.setString(4,model.getLists());
					pstmt.setString(5,model.getDefault()); 
					pstmt.setString(6,model.getMaxValue());
					pstmt.setString(7,model.getMinValue());
					pstmt.setString(8,model.getVFormat());
					pstmt.setString(9,model.getVisibleLogic()); 
					pstmt.setString(10,model.getValueExpress());   
					pstmt.setString(11,model.getEnableLogic());   
					pstmt.setString(12,model.getCondition());   
					pstmt.setString(13,model.getContent());  
				}
				// A delete (state 2) has no placeholders and is executed as built.
				pstmt.executeUpdate();
				// The new key is copied into the model only after the insert succeeded.
				if( model.getState() == 0)
					model.setKeyID(idkey);
				// Insert and update mark the model as saved with state 3; a deleted model keeps
				// state 2.
				if(model.getState()==1||model.getState()==0)
					model.setState(3);
			}catch(SQLException e)
			{
				// The failure and connection are passed to DataUtil.clearPK before deciding
				// whether to rethrow.
				DataUtil.clearPK( e,conn );
				// As elsewhere in saveField, a failure with error code 0 is not propagated.
				if( e.getErrorCode() !=0 )
					throw new SQLStatementException( e.getLocalizedMessage(), e.getErrorCode() );
			}
			finally
			{
				// Releases the statement even when the insert, update or delete threw.
				strSQL=null;
				DBUtil.closeRS(pstmt,null,true);
			} 
  		}
	}
  
	/**
	 * 保存进程
	 * @param model  具体进程类
	 * @throws SQLStatementException 
	 */
	public static void saveProcessModel(ProcessMode model) throws SQLStatementException
	{ 
		// Empty unless the state is 0, 1 or 2; other states do nothing.
		StringBuffer strSQL=new StringBuffer();
		int idkey=0;
		Connection conn=null;
		// Only states that lead to SQL obtain a connection.
		if(model.getState()<=2)
		conn=DBConnect.getConn();
		if(model.getState()==0)
	  	{
	  		//新增
	  			idkey=DataUtil.getSystemKeyNextNo("ah_process",model.getSystemID(),conn,-1,-1);
	  			// Placeholders in this insert stand for strname, strtitle, strmemo,
	  			// processorcommand, message, beforeMessage and content, in that order; the
	  			// remaining columns are written as literals.
	  			strSQL.append(" insert into ah_process(idprocess,idtype,strname,strtitle");
	  			strSQL.append(",typeProcess,strmemo,processorcommand,isShow,isCanShow");
	  			strSQL.append(",isHaveValueEnable,idNextRef,lnkType,message,isStart,beforeMessage");
	  			strSQL.append(",idSystem,idSystemNext,ISLOCK,idConn,content");
	  			strSQL.append(") values (").append(idkey).append(",")
		  			.append(model.getParentID())
		  			.append(",?")
		  			.append(",?")
		  			.append(",").append(model.getTypeProcess()).append(",?")
		  			.append(",?")
		  			.append(",'").append(DBUtil.getStringBoolean(model.isShow())).append("'")
		  			.append(",'").append(DBUtil.getStringBoolean(model.isCanShow())).append("'")
		  			.append(",'").append( DBUtil.getStringBoolean( model.isHaveValueEnable() ) ).append("'")
		  			.append(",").append(model.getNextRefID()).append(",")
		  			.append(model.getLnkType()).append(",?")
		  			.append(",'").append(DBUtil.getStringBoolean(model.isBeforeShow())).append("'")
		  			.append(",?").append(",")
		  			.append(model.getSystemID()).append(",").append(model.getSystemIDNext())
		  			.append(",'").append(DBUtil.getStringBoolean(model.isLock())).append("'")	
		  			.append(",").append(model.getConnID())
		  			.append(" ,?")
		  			.append(")"); 
	  		} 
	  		else if(model.getState()==1)
    	{
	  		//修改
	  			strSQL.append(" update ah_process set idtype='").append(model.getParentID())
		  			.append("' ,strname=?")
		  			.append(",strtitle=?")
		  			.append(",idNextRef=").append(model.getNextRefID()).append(",lnkType=")
		  			.append(model.getLnkType()).append(",typeProcess=").append(model.getTypeProcess())
		  			.append(",isCanShow='").append(DBUtil.getStringBoolean(model.isCanShow())).append("'")
		  			.append(",isHaveValueEnable='") 
		  			.append( DBUtil.getStringBoolean( model.isHaveValueEnable() ) ).append("'")
		  			.append(",isShow='").append(DBUtil.getStringBoolean(model.isShow())).append("'")
		  			.append(",strmemo=?")
		  			.append(",message=?")
		  			.append(",isStart='").append(DBUtil.getStringBoolean(model.isBeforeShow())).append("'")
		  			.append(",beforeMessage=?")
		  			.append(",processorcommand=?,content=?")
		  			.append(",idSystemNext=").append(model.getSystemIDNext())
		  			.append(",isLock='").append(DBUtil.getStringBoolean(model.isLock())).append("'")
		  			.append(",idConn=").append(model.getConnID()).append(" where idprocess=") 
		  			.append(model.getKeyID()).append(" and idSystem=").append(model.getSystemID()); 
		  	}
	  		else if(model.getState()==2)
	  		{
	  			// The idprocess>0 guard stops a key of 0 or less from deleting anything.
	  			strSQL.append(" delete ah_process where idprocess>0 and idprocess=")
	  				.append (model.getKeyID()).append(" and idSystem=").append(model.getSystemID()); 
	  		}  
	  		// Marks that a manual transaction was opened, so that commit or rollback happens only
	  		// for deletes.
	  		boolean isDel=false;
	  		if(strSQL.length()>0){ 
	  			PreparedStatement pstmt=null; 
	  			try
	  			{ 
	  				pstmt=conn.prepareStatement(strSQL.toString());
	  				if( model.getState() == 0 ){
			  			// Name and title are trimmed before they are stored; the other texts are
			  			// bound as given.
			  			pstmt.setString(1,model.getName().trim());
			  			pstmt.setString(2,model.getTitle().trim());
			  			pstmt.setString(3,model.getMemo());
			  			pstmt.setString(4,model.getProcessCommand());
			  			pstmt.setString(5,model.getMessage());
			  			pstmt.setString(6,model.getBeforeMessage());
			  			pstmt.setString(7,model.getContent());
		  			}
		  			else if( model.getState() == 1 ){
			  			// Update binding order differs from the insert: message and beforeMessage
			  			// come before processorcommand.
			  			pstmt.setString(1,model.getName().trim());
			  			pstmt.setString(2,model.getTitle().trim());
			  			pstmt.setString(3,model.getMemo());
			  			pstmt.setString(4,model.getMessage());
			  			pstmt.setString(5,model.getBeforeMessage());
			  			pstmt.setString(6,model.getProcessCommand());
			  			pstmt.setString(7,model.getContent());
		  			}
		  			// A delete runs as one transaction: auto-commit is turned off before the menu,
		  			// design file and reference rows are removed through this connection.
		  			if( model.getState() == 2 ){
		  				conn.setAutoCommit(false);
		  				isDel = true;
		  				deleteMenuProcess( model.getKeyID(), model.getSystemID(),conn );
				  		DesignFileDB.delProcessFile( model.getKeyID(), model.getSystemID(),conn );
				  		DesignFileDB.delRefProcess( model.getKeyID(), model.getSystemID(),conn );
		  			}
		  			// Executes the insert, update, or the delete of the process row itself.
		  			pstmt.executeUpdate();  
		  			// The toolbar is removed only after the process row is gone, still inside the
		  			// open transaction.
		  			if( model.getState() == 2 )
		  				ToolbarModelDB.delToolbar(model.getToolbarID(),model.getSystemID(),0,0,0,0,model.getKeyID(),conn);
		  			// Only inserts receive their new key; the model state is not changed by this
		  			// method.
		  			if(model.getState()==0)
		  				model.setKeyID(idkey);  
		  			// Commits the dependent deletes and the process delete together.
		  			if(isDel) conn.commit(); 
		  			pstmt.close();
			  		strSQL=null;
	  			} catch(SQLException e){
	  				try
					{
	  					// Rollback applies only to the delete transaction; inserts and updates ran
	  					// under auto-commit.
	  					if( isDel ) conn.rollback();
	  					DataUtil.clearPK( e,conn );
			 		}catch(Exception e2)
			 		{
			 		}
		  			// Unlike saveField, every SQLException is rethrown here, including those with
		  			// error code 0.
		  			throw new SQLStatementException(e.getLocalizedMessage(),e.getErrorCode());
		  		} finally{
		  			try{
		  				// Auto-commit is restored for every state so the connection is not left in
		  				// manual mode; failures while closing are ignored.
		  				conn.setAutoCommit(true);
			  			DBUtil.closeRS(pstmt,null,true);
			  		}catch(Exception e2){
			  		}
		  		}
		  	}
	}
}
