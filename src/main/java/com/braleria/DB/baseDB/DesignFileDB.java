/*
 * Reads and writes the ah_designfile table of page and report templates and their stored files,
 * plus the AH_REFACTION and ah_toolbarmodel rows tied to a bill, list, edit page, find, report or
 * process. Every method is static and builds its SQL by appending ids to a StringBuffer. Most take
 * a connection from DBConnect.getConn; most delete methods use the caller's connection and fall
 * back to getConn when it is null. The read and default-setting methods log an SQLException with
 * Log.error and return normally. The copy, save and delete methods rethrow it as
 * SQLStatementException, the save and delete methods only for a non-zero error code. Loading all
 * templates through initModel(AhDesignFileModel) deletes the files of changed rows and then clears
 * the change flags through updateChanage.
 */
package com.braleria.DB.baseDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.FileDataUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.Log;
import com.braleria.model.baseModel.ModelConstant;
import com.braleria.model.designFIle.AhDesignFile;
import com.braleria.model.designFIle.AhDesignFileModel;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 动态页面配置模板数据存取
 */
public class DesignFileDB 
{
	/**
	 * 设定默认模板
	 * @param idBill
	 * @param idList
	 * @param idReport
	 * @param isReport
	 * @param idSystem
	 * @return 
	 */
	public static int changeDefault(int idBill,int idList,int idReport,boolean isReport,int idSystem)
	{
	    // Stays 0 when no system template matches or when a statement fails, so callers get 0 both
	    // for "none found" and for an error.
	    int idDesignFile=0;
	    StringBuffer sql=new StringBuffer();
		// Marks every system template (isSystem='Y') of this bill, list, report, system and kind
		// as default and active. Example: idBill=5, idList=0, idReport=0, isReport=false gives
		// "where isSystem='Y' and idBill= 5 and idreport=0 and idlist=0 and idSystem=… and
		// isreport='N'". Other templates of the same slot keep their isDefault value here, unlike
		// in saveDefault.
		sql.append(" update ah_designfile set isDefault='Y',isActive='Y' ")
		   .append("where isSystem='Y' and idBill= ").append(idBill)
		   .append(" and idreport=").append(idReport)
		   .append(" and idlist=").append(idList)
		   .append(" and idSystem=").append(idSystem);
		if(isReport)
		  sql=sql.append(" and isreport='Y'");
		else
		  sql=sql.append(" and isreport='N'");
		
	    // Uses the same WHERE clause as the update, so it finds the row or rows just marked
	    // default.
	    StringBuffer sql2=new StringBuffer("select idDesignFile from ah_designfile ")
		  .append("where isSystem='Y' and idBill= ").append(idBill)
		  .append(" and idreport=").append(idReport)
		  .append(" and idlist=").append(idList)
		  .append(" and idSystem=").append(idSystem);
	    if(isReport)
			  sql2=sql2.append(" and isreport='Y'");
	    else
			  sql2=sql2.append(" and isreport='N'");
	    
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try 
		{
			pstmt =conn.prepareStatement(sql.toString());
			// The update runs before the select; the id is read only after the rows have been
			// changed.
			pstmt.executeUpdate();
			pstmt.close();
			pstmt=null;
			pstmt =conn.prepareStatement(sql2.toString());
			rs=pstmt.executeQuery();
			// Only the first matching row is read, so with several system templates in one slot
			// the returned id depends on the database's row order.
			if(rs.next())
				idDesignFile=rs.getInt(1);
		
		}
		catch (SQLException e) 
		{
			// The error is logged and not rethrown, so the method still returns idDesignFile: 0,
			// or an id already read before the failure.
			Log.error("changeDefault", e);
		} 
		finally 
		{	
			DBUtil.closeRS(pstmt,rs, true);
			sql=null;
			sql2=null;
		}

		return idDesignFile;
	}
	
	/**
	 * 将模板设置为默认模板 
	 * @param idkey
	 * @param idBill
	 * @param idList
	 * @param idReport
	 * @param isReport
	 * @param idSystem
	 */
	public static void saveDefault(int idkey,int idBill,int idList,int idReport,boolean isReport,int idSystem)
	{
		// First clears isDefault on every template of the same bill, list, report, system and
		// kind, system or not. This must run before the second update, because idkey normally lies
		// in the same set, and running it afterwards would clear the new default as well.
		StringBuffer sql=new StringBuffer(" update ah_designfile set isDefault='N'")
		   .append("where idBill= ").append(idBill)
		   .append(" and idreport=").append(idReport)
		   .append(" and idlist=").append(idList)
		   .append(" and idSystem=").append(idSystem);
		
		if(isReport)
			sql=sql.append(" and isreport='Y'");
		else
			sql=sql.append(" and isreport='N'");
		
		 // Sets only the chosen template, found by key and system, as default and active. The slot
		 // filters of the first update are not repeated, so the caller must pass an idkey that
		 // belongs to that slot.
		 StringBuffer sql2=new StringBuffer(" update ah_designfile set isDefault='Y',isActive='Y'  ")
		  .append("where iddesignfile= ").append(idkey)
		  .append(" and idSystem=").append(idSystem);
		
		
		PreparedStatement pstmt = null;
		 Connection conn = DBConnect.getConn();
		try 
		{
			// Both updates run one after the other on the same connection. If the second fails,
			// the error is only logged, and the slot can be left with no default.
			pstmt =conn.prepareStatement(sql.toString());
			pstmt.executeUpdate();
			pstmt.close();
			pstmt=null;
			pstmt =conn.prepareStatement(sql2.toString());
			pstmt.executeUpdate();
		}
		catch (SQLException e) 
		{
			Log.error("saveDefault", e);
		} 
		finally 
		{	
			DBUtil.closeRS(pstmt,null, true);
			sql=null;
			sql2=null;
		}
		
	}
	
	/**
	 * 获取模版的配置信息
	 * @param model 数据Model
	 */
	public static void initModel(AhDesignFile model)
	{
		// Loads one active template, found by the model's key and system, into the model. The six
		// inner joins mean a template without a matching row in ah_bill, ah_editField (twice),
		// ah_List, ah_Report or ah_reportField is not returned, and the model is left unchanged.
		StringBuffer strSQL = new StringBuffer(
		"select a.iddesignfile,a.name,a.title,a.isreport,a.idreport")
		.append(",a.idlist,a.idbill,a.idedit,a.idprocess,a.isSystem,a.idType,b.billType")
		.append(",a.isDefault,a.isActive,a.idPageField,c.strname,b.title,d.Title")
		.append(",e.title,e.isUserDef,a.idOrderField,f.strname,a.idreportField,g.name")
		.append(" from ah_designfile a")
		.append(" join ah_bill b  on a.idbill=b.idbill and a.idSystem=b.idSystem")
		.append("  join ah_editField c on a.idPageField=c.ideditField and a.idSystem=c.idSystem")
		.append(" join ah_List d  on a.idList=d.idList and a.idSystem=d.idSystem")
		.append(" join ah_Report e  on a.idReport=e.idReport and a.idSystem=e.idSystem")
		.append("  join ah_editField f on a.idOrderField=f.ideditField and a.idSystem=f.idSystem")
		.append("  join ah_reportField g on a.idreportField=g.idreportField and a.idSystem=g.idSystem")
		.append(" where a.isActive='Y'")
		.append(" AND iddesignfile=").append(model.getKeyID())
		.append(" and a.idSystem=").append(model.getSystemID())
		.append(" and a.idDesignfile>0 ")
		
		.append(" order by a.idlist,a.idbill,a.idedit,a.idprocess,a.idreport");
		
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
	
		Connection conn = DBConnect.getConn();
		try 
		{
		
			pstmt = conn.prepareStatement(strSQL.toString()); 
			rs = pstmt.executeQuery();
			// Each row overwrites the model through model.initModel, so if several rows match, the
			// last one read wins. With no row, nothing is written.
			while (rs.next()) 
			{
				int keyID=rs.getInt(1);
				String name=rs.getString(2);
				String title=rs.getString(3);
				String ynValue=rs.getString(4);
				// The Y/N column text is turned into a boolean by DBUtil.getBoolean; columns 10,
				// 13, 14 and 20 are converted the same way.
				boolean isReport=DBUtil.getBoolean(ynValue);
				int idReport=rs.getInt(5);
				int idList=rs.getInt(6);
			    int idBill=rs.getInt(7);
				int idEdit=rs.getInt(8);
				int idProcess=rs.getInt(9);
				
				ynValue=rs.getString(10);				
				boolean isSystem=DBUtil.getBoolean(ynValue);
				int idType=rs.getInt(11);
				
				
				int billtype=rs.getInt(12);
				boolean isHaveBodyForm=false;				
				// The template has a body form only when the joined bill's billType equals
				// BILLTYPE_BODYEDIT.
				if(billtype==ModelConstant.BILLTYPE_BODYEDIT)
					isHaveBodyForm=true;
				
		
				ynValue=rs.getString(13);				
				boolean isDefault=DBUtil.getBoolean(ynValue);
				
				
				ynValue=rs.getString(14);				
				boolean isActive=DBUtil.getBoolean(ynValue);				

				int pageCol=rs.getInt(15);
				String pageColName=rs.getString(16);
				String billTitle=rs.getString(17);
				String ListTitle=rs.getString(18);
				String ReportTitle=rs.getString(19);
				ynValue=rs.getString(20);
				boolean isUserReport=DBUtil.getBoolean(ynValue);
				
				int idOrderField=rs.getInt(21);
				String orderFieldName=rs.getString(22);
				// For a report template (idReport > 0), the page-field id and name come from the
				// joined ah_reportField columns 23 and 24 instead of the ah_editField columns 15
				// and 16.
				if(idReport>0)
				{
					pageCol=rs.getInt(23);
					pageColName=rs.getString(24);
				}
				
				model.initModel(keyID, name, title, isReport, idReport, idList, idBill, idEdit, idProcess, isSystem, idType,isHaveBodyForm, isDefault, isActive, pageCol, pageColName, billTitle, ListTitle, ReportTitle, isUserReport, idOrderField, orderFieldName);				
			}
			
		}
		catch (SQLException sqle) 
		{
			// Failures are logged only; the caller can notice a failure only because the model was
			// not filled.
			Log.error("initModel", sqle);
		} 
		finally 
		{
			DBUtil.closeRS(pstmt, rs,true);
			strSQL=null;
		}
	}
	
	
	/**
	 * 复制模板
	 * @param idOld 原模板ID
	 * @param item 新模板
	 * @throws SQLStatementException
	 */
	public static void copyDesignFile(int idOld,AhDesignFile item) throws SQLStatementException
	{
		Connection conn = DBConnect.getConn();
		// The new key is taken from DataUtil.getSystemKeyNextNo for ah_designfile in the item's
		// system, before the insert runs.
		int idkey=DataUtil.getSystemKeyNextNo("ah_designfile",item.getSystemID(), conn,-1,-1);

		// Copies the old row with INSERT … SELECT under the new key. The copy is forced to
		// isActive='Y', isSystem='N' and isDefault='Y'. IDREPORTFIELD, idCompany, STRMEMO, FILLROW
		// and isChange are not in the column list, so they are not copied. If idOld has no row in
		// the item's system, zero rows are inserted and no exception is raised.
		StringBuffer strSQL = new StringBuffer(
		" insert into ah_designfile(idDesignFile,jasperfile,xmlFile")
		.append(",isReport,name,idReport,idList,idBill,idEdit,idProcess")
		.append(",dtmOperation,isActive,title,isSystem,bodyxmlFile,idType,isDefault")
		.append(",idPageField,idSystem,idOrderField)")
		
		.append(" select ").append(idkey)
		.append(",jasperfile,xmlFile,isReport,name,idReport,idList")
		.append(",idBill,idEdit,idProcess")
		.append(",dtmOperation,'Y',title,'N',bodyxmlFile,idType,'Y'")
		.append(",idPageField,idSystem,idOrderField")		
		.append(" from ah_designfile where idDesignFile=").append(idOld)
		.append(" and idSystem=").append(item.getSystemID());

		if (strSQL.length() > 0) 
		{
			PreparedStatement pstmt = null;
			try 
			{
				pstmt = conn.prepareStatement(strSQL.toString());
				pstmt.executeUpdate();
				// The item receives the new key only after executeUpdate returns without an
				// exception.
				item.setKeyID(idkey);
			}
			catch(SQLException e) 
			{
				// After clearPK every SQLException is rethrown as SQLStatementException.
				DataUtil.clearPK(e,conn);
				throw new SQLStatementException(e.getLocalizedMessage(),e.getErrorCode());
			} 
			finally 
			{	
				DBUtil.closeRS(pstmt,null, true);
				strSQL=null;
			}
		}
	}
	
	
	//数据库存取
	//-----------------------------------------
	
	/**
	 * 获取模版的配置信息
	 * @param model 数据Model
	 */
	public static void initModel(AhDesignFileModel model) 
	{
		// Loads every active template of every system, not filtered by key, into the model,
		// ordered by company, system, list, bill, edit, process and report. The six inner joins
		// drop any template whose referenced bill, list, report, edit field or report field row is
		// missing.
		StringBuffer strSQL = new StringBuffer(
		"select a.iddesignfile,a.name,a.title,a.isreport,a.idreport")
		.append(",a.idlist,a.idbill,a.idedit,a.idprocess,a.isSystem,a.idType")
		.append(",b.billType,a.isDefault,a.isActive,a.idPageField,c.strname,b.title")
		.append(",d.Title,e.title,e.isUserDef,a.idSystem,a.idOrderField,f.strname")
		.append(",a.idreportField,g.name,a.isChange,a.idCompany")
		.append(",case when a.bodyXmlFile is null then 'Y' else 'N' end")
		.append(",a.STRMEMO,a.FILLROW")
		.append(" from ah_designfile a")
		.append(" join ah_bill b  on a.idbill=b.idbill and a.idSystem=b.idSystem")
		.append(" join ah_editField c on a.idPageField=c.ideditField and a.idSystem=c.idSystem")
		.append(" join ah_List d  on a.idList=d.idList and a.idSystem=d.idSystem")
		.append(" join ah_Report e  on a.idReport=e.idReport and a.idSystem=e.idSystem")
		.append(" join ah_editField f on a.idOrderField=f.ideditField and a.idSystem=f.idSystem")
		.append("  join ah_reportField g on a.idreportField=g.idreportField and a.idSystem=g.idSystem")
		.append(" where a.isActive='Y' ");
		
		// The iddesignfile>0 filter leaves out rows with a zero or negative key.
		strSQL=strSQL.append(" and a.iddesignfile>0 ")
		.append("  order by a.idCompany,a.idSystem,a.idlist,a.idbill,a.idedit,a.idprocess,a.idreport");
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;		
		Connection conn = DBConnect.getConn();
		try 
		{		
			pstmt = conn.prepareStatement(strSQL.toString()); 
			rs = pstmt.executeQuery();
			// Calls model.initModel once per row, so the model gathers all templates in the
			// query's order.
			while (rs.next()) 
			{
				int keyID=rs.getInt(1);
				String name=rs.getString(2);
				String title=rs.getString(3);
				String ynValue=rs.getString(4);
				boolean isReport=DBUtil.getBoolean(ynValue);
				int idReport=rs.getInt(5);
				int idList=rs.getInt(6);
			    int idBill=rs.getInt(7);
				int idEdit=rs.getInt(8);
				int idProcess=rs.getInt(9);
				
				ynValue=rs.getString(10);				
				boolean isSystem=DBUtil.getBoolean(ynValue);
				int idType=rs.getInt(11);
				
				
				int billtype=rs.getInt(12);
				boolean isHaveBodyForm=false;				
				if(billtype==ModelConstant.BILLTYPE_BODYEDIT)
					isHaveBodyForm=true;
				
		
				ynValue=rs.getString(13);				
				boolean isDefault=DBUtil.getBoolean(ynValue);
				
				
				ynValue=rs.getString(14);				
				boolean isActive=DBUtil.getBoolean(ynValue);				

				int pageCol=rs.getInt(15);
				String pageColName=rs.getString(16);
				String billTitle=rs.getString(17);
				String ListTitle=rs.getString(18);
				String ReportTitle=rs.getString(19);
				ynValue=rs.getString(20);
				boolean isUserReport=DBUtil.getBoolean(ynValue);

				// The column positions here are shifted by one against the single-template
				// initModel, because idSystem is read at column 21.
				int idSystem=rs.getInt(21);
				int idOrderField=rs.getInt(22);
				String orderFieldName=rs.getString(23);
				
				// 报表模板的分页字段取自报表字段
				if(idReport>0)
				{
					pageCol=rs.getInt(24);
					pageColName=rs.getString(25);
				}
				
				// isChange marks a template whose stored file has changed since the last full
				// load.
				ynValue=rs.getString(26);
				boolean isChange=DBUtil.getBoolean(ynValue);
				
				int idCompany=rs.getInt(27);
				
				// Column 28 is 'Y' when bodyXmlFile is NULL, so isNullExcle is true for templates
				// that have no body file stored.
				ynValue=rs.getString(28);
				boolean isNullExcle=DBUtil.getBoolean(ynValue);
				
				// Column 29 is STRMEMO and column 30 is FILLROW; both are passed on to the model
				// as fileName and userID.
				String fileName=rs.getString(29);
				int userID=rs.getInt(30);
				
				// For a changed template, FileDataUtil.deleteFile removes the file for this
				// system, key, name and kind before the model gets the row.
				if(isChange)	
					FileDataUtil.deleteFile(idSystem, keyID, name, isReport);

				model.initModel(keyID, name, title, isReport, idReport, idList, idBill,idEdit, idProcess, isSystem, idType,isHaveBodyForm, isDefault, isActive, 
				pageCol, pageColName, billTitle, ListTitle, ReportTitle,isUserReport, idSystem, idOrderField, orderFieldName,idCompany,
				isNullExcle,fileName,userID);
			}
			
			// Runs only after the whole result set has been read without an error. If the query
			// fails, the flags stay 'Y' and the files are deleted again on the next load.
			updateChanage();
			
		}
		catch (SQLException sqle) 
		{
			// The error is logged and not rethrown, so a failed load leaves the model with only
			// the rows read before the failure.
			Log.error("initModel", sqle);
		} 
		finally 
		{
			DBUtil.closeRS(pstmt, rs,true);
			strSQL=null;
		}
	}
	
	
	/**
	 * 清除所有模板的变更标记
	 */
	private static void updateChanage()
	{
		// Clears the change flag on all templates of all systems, not only those initModel
		// returned.
		String sql=" update ah_designfile set ISCHANGE='N' where ischange='Y'";
		String sql2="select idSystem,iddesignfile,name,isreport from ah_designfile where ischange='Y'";
		   
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		Connection conn = DBConnect.getConn();
		try 
		{
			// The select must run before the update. Once ISCHANGE is set to 'N', the flagged rows
			// can no longer be found.
			pstmt =conn.prepareStatement(sql2);
			rs=pstmt.executeQuery();
			// The cached file of every flagged row is removed, including rows initModel did not load.
			while(rs.next())
				FileDataUtil.deleteFile(rs.getInt(1), rs.getInt(2), rs.getString(3), DBUtil.getBoolean(rs.getString(4)));
			rs.close();
			rs=null;
			pstmt.close();
			// The flags are cleared only after every flagged file has been handed to
			// FileDataUtil.deleteFile.
			pstmt =conn.prepareStatement(sql);
			pstmt.executeUpdate();		
		}
		catch (SQLException e) 
		{
			Log.error("saveDefault", e);
		} 
		finally 
		{	
			DBUtil.closeRS(pstmt,rs, true);
			sql=null;
		}
		
	}
	
	
	/**
	 * 新增修改模板信息
	 * @param model 模板model
	 * @throws SQLStatementException
	 */
	public static void saveModelItem(AhDesignFile model) throws SQLStatementException 
	{
		// Dispatches on model.getState(): 0 inserts, 1 updates, 2 deletes. Any other state leaves
		// strSQL empty, so no statement runs.
		StringBuffer strSQL = new StringBuffer();
		int idkey=0;
		
		Connection conn =null;
		// A connection is opened only for states up to 2. For other states conn stays null, which
		// is harmless because the statement block is skipped.
		if(model.getState()<=2)
		  conn = DBConnect.getConn();
		
		if(model.getState()==0)
		{
			// The key is reserved before the insert and written to the model only after the insert
			// succeeds.
			idkey=DataUtil.getSystemKeyNextNo("ah_designfile", model.getSystemID(),conn,-1,-1);	
			// The three ? placeholders are name, title and STRMEMO, in that order; all other
			// values are appended as literals. Booleans are written as the Y/N text from
			// DBUtil.getStringBoolean.
			strSQL=new StringBuffer(" insert into ah_designfile(iddesignfile,name")
			.append(",title,isreport,idreport,idlist,idbill,idedit,idprocess")
			.append(",idType,idPageField,IDREPORTFIELD,isSystem,isDefault,isActive,idSystem")
			.append(",idOrderField,idCompany,STRMEMO,FILLROW) values (").append(idkey)
			.append(",?")
			.append(",?")
			.append(",'").append(DBUtil.getStringBoolean(model.isReport())).append("'")
			.append(",").append(model.getReportID())
			.append(",").append(model.getListID())
			.append(",").append(model.getBillID())
			.append(",").append(model.getEditID())
			.append(",").append(model.getProcessID())
			.append(",").append(model.getTypeID())
			// a report template's page field goes to IDREPORTFIELD, as in the update below
			.append(",").append(model.getReportID()>0?0:model.getPageFieldID())
			.append(",").append(model.getReportID()>0?model.getPageFieldID():0)
			.append(",'").append(DBUtil.getStringBoolean(model.isSystem())).append("'")
			.append(",'").append(DBUtil.getStringBoolean(model.isDefault())).append("'")
			.append(",'").append(DBUtil.getStringBoolean(model.isActive())).append("'")
			.append(",").append(model.getSystemID())			
			.append(",").append(model.getOrderFieldID())
			.append(",").append(model.getCompanyID())
			.append(",?")
			.append(",").append(model.getFileType())
			.append(")");  				 
		}
		else if(model.getState()==1)
		{			
			// Here the placeholders are Title first, then Name, then STRMEMO. This order differs
			// from the insert, which the binding below follows.
			strSQL=new StringBuffer(" update ah_designfile set Title=?")
			.append(" ,Name=?")
			.append(",isreport='").append(DBUtil.getStringBoolean(model.isReport())).append("'")
			.append(",isSystem='").append(DBUtil.getStringBoolean(model.isSystem())).append("'")
			.append(",idType=").append(model.getTypeID());
			// Only one of the two page-field columns is written; the other keeps its stored value,
			// while the insert writes 0 into it.
			if(model.getReportID()>0)
			  strSQL.append(",IDREPORTFIELD=").append(model.getPageFieldID());
			else
			  strSQL.append(",idPageField=").append(model.getPageFieldID());
			strSQL.append(",idreport=").append(model.getReportID())
			.append(",idlist=").append(model.getListID())
			.append(",idbill=").append(model.getBillID())
			.append(",idedit=").append(model.getEditID())
			.append(",idprocess=").append(model.getProcessID())
			.append(",idOrderField=").append(model.getOrderFieldID())
			.append(",isDefault='").append(DBUtil.getStringBoolean(model.isDefault())).append("'")
			.append(",isActive='").append(DBUtil.getStringBoolean(model.isActive())).append("'")
			.append(",idCompany=").append(model.getCompanyID())
			.append(",STRMEMO=?")
			.append(",FILLROW=").append(model.getFileType())
			.append(" where iddesignfile=").append(model.getKeyID())
			.append(" and idSystem=").append(model.getSystemID());			
		}
		else if(model.getState() == 2)
		{
			// Deletes only by key and system; the iddesignfile>0 condition keeps rows with a zero
			// or negative key from ever being deleted here.
			strSQL = new StringBuffer(
			" delete ah_designfile where  iddesignfile>0 and ")
			.append("iddesignfile=").append(model.getKeyID())
			.append(" and idSystem=").append(model.getSystemID());		
		}
		// Length 0 means the state matched none of the three branches.
		if (strSQL.length() > 0) 
		{
			PreparedStatement pstmt = null;
			try 
			{
				pstmt = conn.prepareStatement(strSQL.toString());
				// String.valueOf turns a null name, title or file name into the text "null" before
				// binding. The delete statement has no placeholders, so it binds nothing.
				if(model.getState()==0)
				{
					pstmt.setString(1, String.valueOf(model.getName()));
					pstmt.setString(2, String.valueOf(model.getTitle()));
					pstmt.setString(3, String.valueOf(model.getFileName()));
				}
				else if(model.getState()==1)
				{
					pstmt.setString(1, String.valueOf(model.getTitle()));
					pstmt.setString(2, String.valueOf(model.getName()));
					pstmt.setString(3, String.valueOf(model.getFileName()));
				}
				// For state 2 the state is not changed after the delete; for states 0 and 1 it
				// becomes 3.
				pstmt.executeUpdate();
				pstmt.close();
				if(model.getState()==0)
			      model.setKeyID(idkey);
				if(model.getState()==1 || model.getState()==0)
					model.setState(3);
			}
			catch(SQLException e) 
			{
				// DataUtil.clearPK runs with the failed exception and the connection before any
				// rethrow. An SQLException with error code 0 is not rethrown, and the model keeps
				// its old state and key.
				DataUtil.clearPK(e,conn);
				if (e.getErrorCode() != 0)
					throw new SQLStatementException(e.getLocalizedMessage(),e.getErrorCode());
			} 
			finally 
			{	
				DBUtil.closeRS(pstmt,null, true);
				strSQL=null;
			}
		}
	}
	
	
	//删除模板
	//-----------------------------------------
	
	/**
	 * 删除报表配置的模板
	 * @param idReport 报表ID
	 * @param idSystem 体系号
	 * @param conn 数据库连接
	 * @throws SQLStatementException
	 */
	public static void delReportFile(int idReport,int idSystem,Connection conn) throws SQLStatementException
	{
		// Deletes every template of one report in one system, using the caller's connection or a
		// new one when conn is null.
		StringBuffer strSQL = new StringBuffer(
			" delete ah_designfile where  iddesignfile>0 and idreport=")
			.append(idReport)			
			.append(" and idSystem=").append(idSystem);
		if(null==conn)
			conn = DBConnect.getConn();
		
		if (strSQL.length() > 0) 
		{
			PreparedStatement pstmt = null;
			try 
			{
				pstmt = conn.prepareStatement(strSQL.toString());
				pstmt.executeUpdate();
			}
			catch(SQLException e) 
			{
				// An SQLException with error code 0 is ignored; any other is rethrown with its
				// message and code.
				if (e.getErrorCode() != 0)
					throw new SQLStatementException(e.getLocalizedMessage(),e.getErrorCode());
			} 
			finally 
			{	
				DBUtil.closeRS(pstmt,null, false);
				strSQL=null;
			}
		}
	}
	
	
	/**
	 * 删除列表配置的模板
	 * @param idList 列表ID
	 * @param idSystem 体系号
	 * @param conn 数据库连接
	 * @throws SQLStatementException
	 */
	public static void delListFile(int idList,int idSystem,Connection conn) throws SQLStatementException
	{
		// Deletes every template of one list in one system, with the same connection fallback and
		// error handling as delReportFile.
		StringBuffer strSQL = new StringBuffer(
			" delete ah_designfile where  iddesignfile>0 and idlist=")
			.append(idList)			
			.append(" and idSystem=").append(idSystem);
		if(null==conn)
			conn = DBConnect.getConn();
		
		if (strSQL.length() > 0) 
		{
			PreparedStatement pstmt = null;
			try 
			{
				pstmt = conn.prepareStatement(strSQL.toString());
				pstmt.executeUpdate();
			}
			catch(SQLException e) 
			{
				if (e.getErrorCode() != 0)
					throw new SQLStatementException(e.getLocalizedMessage(),e.getErrorCode());
			} 
			finally 
			{	
				DBUtil.closeRS(pstmt,null, false);
				strSQL=null;
			}
		}
	}
	
	/**
	 * 删除单据配置的模板
	 * @param idBill 单据ID
	 * @param idSystem 体系号
	 * @param conn 数据库连接
	 * @throws SQLStatementException
	 */
	public static void delBillFile(int idBill,int idSystem,Connection conn) throws SQLStatementException
	{
		// Deletes every template of one bill in one system, with the same connection fallback and
		// error handling as delReportFile.
		StringBuffer strSQL = new StringBuffer(
			" delete ah_designfile where  iddesignfile>0 and idbill=")
			.append(idBill)			
			.append(" and idSystem=").append(idSystem);
		
		if(null==conn)
			conn = DBConnect.getConn();
		
		if (strSQL.length() > 0) 
		{
			PreparedStatement pstmt = null;
			try 
			{
				pstmt = conn.prepareStatement(strSQL.toString());
				pstmt.executeUpdate();
			}
			catch(SQLException e) 
			{
				if (e.getErrorCode() != 0)
					throw new SQLStatementException(e.getLocalizedMessage(),e.getErrorCode());
			} 
			finally 
			{	
				DBUtil.closeRS(pstmt,null, false);
				strSQL=null;
			}
		}
	}
	
	
	
	/**
	 * 删除编辑页面的模板
	 * @param idedit 编辑页面ID
	 * @param idSystem 体系号
	 * @param conn 数据库连接
	 * @throws SQLStatementException
	 */
	public static void delEditFile(int idedit,int idSystem,Connection conn) throws SQLStatementException
	{
		// Deletes every template of one edit page in one system. conn is used as given, so the
		// caller must pass an open connection.
		StringBuffer strSQL = new StringBuffer(" delete ah_designfile where iddesignfile>0 and idedit=")
			.append(idedit)
			.append(" and idSystem=").append(idSystem);
		
		if (strSQL.length() > 0) 
		{
			PreparedStatement pstmt = null;
			try 
			{
				pstmt = conn.prepareStatement(strSQL.toString());
				pstmt.executeUpdate();
			}
			catch(SQLException e) 
			{
				if (e.getErrorCode() != 0)
					throw new SQLStatementException(e.getLocalizedMessage(),e.getErrorCode());
			} 
			finally 
			{	
				DBUtil.closeRS(pstmt,null, true);
				strSQL=null;
			}
		}
	}
	
	/**
	 * 删除单据配置的流程的模版
	 * @param idprocess 流程ID
	 * @param idSystem 体系号
	 * @param conn 数据库连接
	 * @throws SQLStatementException
	 */
	public static void delProcessFile(int idprocess,int idSystem,Connection conn) throws SQLStatementException
	{
		// Deletes every template of one process in one system, falling back to DBConnect.getConn
		// when conn is null.
		StringBuffer strSQL = new StringBuffer(" delete ah_designfile where  iddesignfile>0 and idprocess=")
			.append(idprocess)
			.append(" and idSystem=").append(idSystem);
		
		if(null==conn)
			conn = DBConnect.getConn();
		
		if (strSQL.length() > 0) 
		{
			PreparedStatement pstmt = null;
			try 
			{
				pstmt = conn.prepareStatement(strSQL.toString());
				pstmt.executeUpdate();
			}
			catch(SQLException e) 
			{
				if (e.getErrorCode() != 0)
					throw new SQLStatementException(e.getLocalizedMessage(),e.getErrorCode());
			} 
			finally 
			{	
				DBUtil.closeRS(pstmt,null, true);
				strSQL=null;
			}
		}
	}
	
	//删除模板交互信息
	//-----------------------------------------
	
	/**
	 * 删除单据配置涉及到的交互操作
	 * @param idBill 单据ID
	 * @param idSystem 体系号
	 * @param conn 数据库连接
	 * @throws SQLStatementException
	 */
	public static void delRefBill(int idBill,int idSystem,Connection conn) throws SQLStatementException
	{
		// With id 0 the conditions IDBILL>0 and IDBILL=0 could never both hold, so the early
		// return only skips two statements that would delete nothing.
		if(0==idBill)
			return;
		
		// Removes interactions that use the bill either as source (IDBILL with idSystem) or as
		// target (IDBILLTARGET with idsystemTo).
		StringBuffer strSQL = new StringBuffer(
		" delete AH_REFACTION ")
		.append("where (IDBILL>0 and IDBILL=")
		.append(idBill).append(" and idSystem=").append(idSystem).append(")")
		.append(" or (IDBILLTARGET>0 and IDBILLTARGET=")
		.append(idBill).append(" and idsystemTo=").append(idSystem).append(")");
		
		// Removes the toolbar entries whose AH_REFACTION row matches the same source-or-target
		// condition. Unqualified columns in the EXISTS subquery resolve to AH_REFACTION a, its
		// innermost table.
		StringBuffer strSQL2 = 
			new StringBuffer("delete ah_toolbarmodel ")
			.append(" where exists( select idsystem from AH_REFACTION a")
			.append("   where a.idsystem=ah_toolbarmodel.idsystem and a.IDREFACTION=ah_toolbarmodel.IDREFACTION")
			.append("  and ((IDBILL>0 and IDBILL=").append(idBill).append(" and idSystem=")
			.append(idSystem).append(")")
			.append(" or (IDBILLTARGET>0 and IDBILLTARGET=")
			.append(idBill).append(" and idsystemTo=").append(idSystem).append(")")
			.append(" ))");
		if(null==conn)
			conn = DBConnect.getConn();
		
		if (strSQL.length() > 0) 
		{
			PreparedStatement pstmt = null;
			try 
			{
				// Toolbar entries are deleted first because their EXISTS test needs the
				// AH_REFACTION rows. Deleting the interactions first would leave those toolbar
				// rows unmatched and in place.
				pstmt = conn.prepareStatement(strSQL2.toString());
				pstmt.executeUpdate();
				pstmt.close();
				pstmt = conn.prepareStatement(strSQL.toString());
				pstmt.executeUpdate();
			}
			catch(SQLException e) 
			{
				// As in the template deletes, an SQLException with error code 0 is not rethrown.
				// In that case the interaction delete may not have run even though the toolbar
				// delete did.
				if (e.getErrorCode() != 0)
					throw new SQLStatementException(e.getLocalizedMessage(),e.getErrorCode());
			} 
			finally 
			{	
				DBUtil.closeRS(pstmt,null, false);
				strSQL=null;
				strSQL2=null;
			}
		}
	}
	
	/**
	 * 删除列表配置涉及到的交互操作
	 * @param IDLIST 列表ID
	 * @param idSystem 体系号
	 * @param conn 数据库连接
	 * @throws SQLStatementException
	 */
	public static void delRefList(int IDLIST,int idSystem,Connection conn) throws SQLStatementException
	{
		// Id 0 returns at once; the >0 guards in the SQL would match nothing anyway.
		if(0==IDLIST)
			return;
		
		// Matches a list used as source (IDLIST, idSystem) or as target (IDLISTTARGET,
		// idsystemTo).
		StringBuffer strSQL = new StringBuffer(
		" delete AH_REFACTION ")
		.append("where (IDLIST>0 and IDLIST=")
		.append(IDLIST).append(" and idSystem=").append(idSystem).append(")")
		.append(" or (IDLISTTARGET>0 and IDLISTTARGET=")
		.append(IDLIST).append(" and idsystemTo=").append(idSystem).append(")");
		
		StringBuffer strSQL2 = 
			new StringBuffer("delete ah_toolbarmodel ")
			.append(" where exists( select idsystem from AH_REFACTION a")
			.append("   where a.idsystem=ah_toolbarmodel.idsystem and a.IDREFACTION=ah_toolbarmodel.IDREFACTION")
			.append("   and ((IDLIST>0 and IDLIST=").append(IDLIST).append(" and idSystem=")
			.append(idSystem).append(")")
			.append(" or (IDLISTTARGET>0 and IDLISTTARGET=")
			.append(IDLIST).append(" and idsystemTo=").append(idSystem).append(")")
			.append(" ))");
		
		if(null==conn)
			conn = DBConnect.getConn();
		
		if (strSQL.length() > 0) 
		{
			PreparedStatement pstmt = null;
			try 
			{
				// Toolbar rows go first so that the EXISTS subquery can still find their
				// interactions.
				pstmt = conn.prepareStatement(strSQL2.toString());
				pstmt.executeUpdate();
				pstmt.close();
				pstmt = conn.prepareStatement(strSQL.toString());
				pstmt.executeUpdate();
			}
			catch(SQLException e) 
			{
				if (e.getErrorCode() != 0)
					throw new SQLStatementException(e.getLocalizedMessage(),e.getErrorCode());
			} 
			finally 
			{	
				DBUtil.closeRS(pstmt,null, false);
				strSQL=null;
				strSQL2=null;
			}
		}
	}
	
	
	
	
	
	/**
	 * 删除编辑页面配置涉及到的交互操作
	 * @param idedit 编辑页面ID
	 * @param idSystem 体系号
	 * @param conn 数据库连接
	 * @throws SQLStatementException
	 */
	public static void delRefEdit(int idedit,int idSystem,Connection conn) throws SQLStatementException
	{
		// Id 0 returns without touching either table.
		if(0==idedit)
			return;	
		
		
		// Only the target side is matched here: an edit page is removed as IDEDITTARGET under
		// idsystemTo, and there is no source-side condition.
		StringBuffer strSQL = new StringBuffer(
			" delete AH_REFACTION where IDEDITTARGET>0 and IDEDITTARGET=")
			.append(idedit).append(" and idsystemTo=").append(idSystem);			
		
		// Selects the toolbar rows whose interaction targets this edit page, with the same
		// condition as the AH_REFACTION delete.
		StringBuffer strSQL2 =
			new StringBuffer("delete ah_toolbarmodel ")
			.append(" where exists( select a.idsystem from AH_REFACTION a ")
			.append("where a.IDEDITTARGET>0 and a.IDEDITTARGET=").append(idedit).append(" and a.idsystemTo=").append(idSystem)
			.append(" and a.idsystem=ah_toolbarmodel.idsystem and a.IDREFACTION=ah_toolbarmodel.IDREFACTION")
			.append(" )");
		
		if(null==conn)
			conn = DBConnect.getConn();
		
		if (strSQL.length() > 0) 
		{
			PreparedStatement pstmt = null;
			try 
			{
				// Toolbar entries are removed before their interactions, for the same EXISTS
				// reason as in delRefBill.
				pstmt = conn.prepareStatement(strSQL2.toString());
				pstmt.executeUpdate();
				pstmt.close();
				pstmt = conn.prepareStatement(strSQL.toString());
				pstmt.executeUpdate();
			}
			catch(SQLException e) 
			{
				if (e.getErrorCode() != 0)
					throw new SQLStatementException(e.getLocalizedMessage(),e.getErrorCode());
			} 
			finally 
			{	
				DBUtil.closeRS(pstmt,null, true);
				strSQL=null;
				strSQL2=null;
			}
		}
	}
	
	
	
	/**
	 * 单据检索配置涉及的交互操作
	 * @param IDFIND 单据检索的ID
	 * @param idSystem 体系号
	 * @param conn 数据库连接
	 * @throws SQLStatementException
	 */
	public static void delRefFind(int IDFIND,int idSystem,Connection conn) throws SQLStatementException
	{
		// Id 0 returns at once; the source-or-target conditions below would match nothing for it.
		if(0==IDFIND)
			return;
		
		// Matches a find used as source (IDFIND, idSystem) or as target (IDFINDTARGET,
		// idsystemTo).
		StringBuffer strSQL = new StringBuffer(
		" delete AH_REFACTION ")
		.append("where (IDFIND>0 and IDFIND=")
		.append(IDFIND).append(" and idSystem=").append(idSystem).append(")")
		.append(" or (IDFINDTARGET>0 and IDFINDTARGET=")
		.append(IDFIND).append(" and idsystemTo=").append(idSystem).append(")");
		
		StringBuffer strSQL2 = 
			new StringBuffer("delete ah_toolbarmodel ")
			.append(" where exists( select idsystem from AH_REFACTION a")
			.append("   where a.idsystem=ah_toolbarmodel.idsystem and a.IDREFACTION=ah_toolbarmodel.IDREFACTION")
			.append("   and ((IDFIND>0 and IDFIND=").append(IDFIND).append(" and idSystem=")
			.append(idSystem).append(")")
			.append(" or (IDFINDTARGET>0 and IDFINDTARGET=")
			.append(IDFIND).append(" and idsystemTo=").append(idSystem).append(")")
			.append(" ))");
		
		if(null==conn)
			conn = DBConnect.getConn();
		
		if (strSQL.length() > 0) 
		{
			PreparedStatement pstmt = null;
			try 
			{
				// Toolbar rows are deleted first, while the matching AH_REFACTION rows still
				// exist.
				pstmt = conn.prepareStatement(strSQL2.toString());
				pstmt.executeUpdate();
				pstmt.close();
				pstmt = conn.prepareStatement(strSQL.toString());
				pstmt.executeUpdate();
			}
			catch(SQLException e) 
			{
				if (e.getErrorCode() != 0)
					throw new SQLStatementException(e.getLocalizedMessage(),e.getErrorCode());
			} 
			finally 
			{	
				DBUtil.closeRS(pstmt,null, false);
				strSQL=null;
				strSQL2=null;
			}
		}
	}
	
	
	
	/**
	 *  删除报表配置涉及到的交互操作
	 * @param IDREPORT 报表ID
	 * @param idSystem 体系号
	 * @param conn 数据库连接
	 * @throws SQLStatementException
	 */
	public static void delRefReport(int IDREPORT,int idSystem,Connection conn) throws SQLStatementException
	{
		// Id 0 returns at once without running either statement.
		if(0==IDREPORT)
			return;
		
		// Matches a report used as source (IDREPORT, idSystem) or as target (IDREPORTTARGET,
		// idsystemTo).
		StringBuffer strSQL = new StringBuffer(
		" delete AH_REFACTION ")
		.append("where (IDREPORT>0 and IDREPORT=")
		.append(IDREPORT).append(" and idSystem=").append(idSystem).append(")")
		.append(" or (IDREPORTTARGET>0 and IDREPORTTARGET=")
		.append(IDREPORT).append(" and idsystemTo=").append(idSystem).append(")");
		
		StringBuffer strSQL2 = 
			new StringBuffer("delete ah_toolbarmodel ")
			.append(" where exists( select idsystem from AH_REFACTION a")
			.append("   where a.idsystem=ah_toolbarmodel.idsystem and a.IDREFACTION=ah_toolbarmodel.IDREFACTION")
			.append("   and ((IDREPORT>0 and IDREPORT=").append(IDREPORT).append(" and idSystem=")
			.append(idSystem).append(")")
			.append(" or (IDREPORTTARGET>0 and IDREPORTTARGET=")
			.append(IDREPORT).append(" and idsystemTo=").append(idSystem).append(")")
			.append(" ))");
		
		if(null==conn)
			conn = DBConnect.getConn();
		
		if (strSQL.length() > 0) 
		{
			PreparedStatement pstmt = null;
			try 
			{
				// Toolbar rows go first so that the EXISTS subquery can still see their
				// interactions.
				pstmt = conn.prepareStatement(strSQL2.toString());
				pstmt.executeUpdate();
				pstmt.close();
				pstmt = conn.prepareStatement(strSQL.toString());
				pstmt.executeUpdate();
			}
			catch(SQLException e) 
			{
				if (e.getErrorCode() != 0)
					throw new SQLStatementException(e.getLocalizedMessage(),e.getErrorCode());
			} 
			finally 
			{	
				DBUtil.closeRS(pstmt,null, false);
				strSQL=null;
				strSQL=null;
			}
		}
	}
	
	/**
	 *  删除单据流程配置涉及到的交互操作
	 * @param IDPROCESS 流程ID
	 * @param idSystem 体系号
	 * @param conn 数据库连接
	 * @throws SQLStatementException
	 */
	public static void delRefProcess(int IDPROCESS,int idSystem,Connection conn) throws SQLStatementException
	{
		// Id 0 returns at once without running either statement.
		if(0==IDPROCESS)
			return;
		
		// Matches a process used as source (IDPROCESS, idSystem) or as target (IDPROCESSTARGET,
		// idsystemTo).
		StringBuffer strSQL = new StringBuffer(
		" delete AH_REFACTION ")
		.append("where (IDPROCESS>0 and IDPROCESS=")
		.append(IDPROCESS).append(" and idSystem=").append(idSystem).append(")")
		.append(" or (IDPROCESSTARGET>0 and IDPROCESSTARGET=")
		.append(IDPROCESS).append(" and idsystemTo=").append(idSystem).append(")");
		
		StringBuffer strSQL2 = 
			new StringBuffer("delete ah_toolbarmodel ")
			.append(" where exists( select idsystem from AH_REFACTION a")
			.append("   where a.idsystem=ah_toolbarmodel.idsystem and a.IDREFACTION=ah_toolbarmodel.IDREFACTION")
			.append("   and ((IDPROCESS>0 and IDPROCESS=").append(IDPROCESS).append(" and idSystem=")
			.append(idSystem).append(")")
			.append(" or (IDPROCESSTARGET>0 and IDPROCESSTARGET=")
			.append(IDPROCESS).append(" and idsystemTo=").append(idSystem).append(")")
			.append(" ))");
		
		if(null==conn)
			conn = DBConnect.getConn();
		
		if (strSQL.length() > 0) 
		{
			PreparedStatement pstmt = null;
			try 
			{
				// Toolbar rows go first so that the EXISTS subquery can still see their
				// interactions.
				pstmt = conn.prepareStatement(strSQL2.toString());
				pstmt.executeUpdate();
				pstmt.close();
				pstmt = conn.prepareStatement(strSQL.toString());
				pstmt.executeUpdate();
			}
			catch(SQLException e) 
			{
				if (e.getErrorCode() != 0)
					throw new SQLStatementException(e.getLocalizedMessage(),e.getErrorCode());
			} 
			finally 
			{	
				DBUtil.closeRS(pstmt,null, true);
				strSQL=null;
				strSQL2=null;
			}
		}
	}
	

	
	/**
	 *获取xml文件
	 * @param idKey 文件ID
	 * @param Name 文件名称
	 * @param idSystem 体系号
	 * @return xml文件
	 */
	public static File getEditXmlFile(int idKey,String Name,int idSystem) 
	{		
		// Builds a one-column query for the template's xmlFile and passes it with the tag
		// "EditXml" to FileDataUtil.getFile, which returns the File.
		StringBuffer sql = 
			new StringBuffer("SELECT xmlFile from AH_DesignFile WHERE ")			
		    .append("idDesignFile=").append(idKey)
		    .append(" and idSystem=").append(idSystem);
			    
		
		return FileDataUtil.getFile(idKey, Name, sql.toString(), "EditXml",idSystem);
	}
	
	
	//获取xml文件
	public static File getTitleXmlFile(int idKey,String Name,int idSystem) 
	{		
		// Reads the same xmlFile column as getEditXmlFile; only the tag "TitleXml" given to
		// FileDataUtil.getFile differs.
		StringBuffer sql = 
			new StringBuffer("SELECT xmlFile from AH_DesignFile WHERE ")			
		    .append("idDesignFile=").append(idKey)
		    .append(" and idSystem=").append(idSystem);
			    
		
		return FileDataUtil.getFile(idKey, Name, sql.toString(), "TitleXml",idSystem);
	}	
	
	//获取子表xml文件
	public static File getBodyXmlFile(int idKey,String Name,int idSystem) 
	{		
		// Reads bodyXmlFile only for non-report templates (isReport='N'). For a report template
		// the query finds no row.
		StringBuffer sql = 
			new StringBuffer("SELECT bodyXmlFile from AH_DesignFile ")
			.append("WHERE isReport='N' and  idDesignFile=")
		    .append(idKey)
		    .append(" and idSystem=").append(idSystem);
		
		return FileDataUtil.getFile(idKey, Name, sql.toString(), "BodyXml",idSystem);
	}
	
	//获取jasper文件
	public static File getReportJaperFile(int idKey,String Name,int idSystem) 
	{		
		// Reads the JasperFile column under the tag "jasper".
		StringBuffer sql = 
			new StringBuffer("SELECT JasperFile from AH_DesignFile WHERE ")			
		    .append("idDesignFile=").append(idKey)
		    .append(" and idSystem=").append(idSystem);
		
		return FileDataUtil.getFile(idKey, Name, sql.toString(), "jasper",idSystem);
	}	
	
	//获取xml文件
	public static File getReportXmlFile(int idKey,String Name,int idSystem) 
	{		
		// Reads the same xmlFile column as the edit and title getters, under the tag "xml".
		StringBuffer sql = 
			new StringBuffer("SELECT xmlFile from AH_DesignFile WHERE ")			
		    .append("idDesignFile=").append(idKey)
		    .append(" and idSystem=").append(idSystem);
		
		return FileDataUtil.getFile(idKey, Name, sql.toString(), "xml",idSystem);
	}		

	//获取报表模板文件(xls/doc/xml)
	public static File getReportExecleFile(int idKey,String Name,int idSystem) 
	{		
		// For report templates, bodyXmlFile holds the report template file, which getBodyXmlFile
		// reads only for non-report templates.
		StringBuffer sql = 
			new StringBuffer("SELECT bodyXmlFile from AH_DesignFile ")			
		    .append("WHERE isReport='Y' and idDesignFile=")
		    .append(idKey)
		    .append(" and idSystem=").append(idSystem);
		// STRMEMO stores the template's file name; its extension decides the tag passed to
		// FileDataUtil.getFile.
		StringBuffer sql2 = new StringBuffer(
		   "SELECT strMemo from AH_DesignFile WHERE idDesignFile=")
		   .append(idKey).append(" and idSystem=").append(idSystem);
		// DataUtil.getExecValue runs the query with "" as the default value passed in.
		String fileName=DataUtil.getExecValue(sql2.toString(),"");
		String exName="xls";
		// ".doc" gives tag "doc" and ".xml" gives "xml"; any other value keeps "xls" and uses the
		// Name argument instead. Example: "contract.doc" gives exName "doc" and fileName
		// "contract"; "sheet.xls" gives exName "xls" and fileName = Name.
		if(fileName.endsWith(".doc") || fileName.endsWith(".xml"))
		{
			exName="doc";
			if(fileName.endsWith(".xml"))
				exName="xml";
			// Both accepted extensions are four characters long, so cutting four characters
			// removes exactly ".doc" or ".xml".
			fileName=fileName.substring(0,fileName.length()-4);
		}else
			fileName=Name;
		// The query uses isReport='Y', so for a non-report template it finds no row.
		return FileDataUtil.getFile(idKey, fileName, sql.toString(), exName,idSystem);
	}
	
}
