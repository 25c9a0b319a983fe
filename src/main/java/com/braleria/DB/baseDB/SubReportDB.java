/*
 * Static methods that move sub-report data between the ah_report and ah_subReportItem tables and
 * the report models. loadAllSubReport lists the active sub-reports of the model's system, and
 * loadSubReport fetches the items attached to one report, each joined to its sub-report's name.
 * saveSubReport inserts, updates or deletes one item according to its state. Each method takes its
 * connection from DBConnect.getConn and releases the statement through DBUtil.closeRS in a finally
 * block. The two loaders log SQL errors and return normally, so after a failure the model keeps
 * only the rows it received before that point.
 */
package com.braleria.DB.baseDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.Log;
import com.braleria.model.report.SubReportItem;
import com.braleria.model.report.SubReportModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SubReportDB 
{
  //************************************************************************************
  public static void loadAllSubReport(SubReportModel model) 
  {
    // The system id is concatenated into the SQL rather than bound. The idReport>0 condition skips
    // ids of zero or below, and the descending order hands the highest idReport to the model
    // first.
    StringBuffer strSQL = new StringBuffer(
    "select idReport,name from ah_report where isActive='Y'")
    .append(" and isSubReport='Y' and idSystem=").append(model.getSystemID())
    .append(" and idReport>0 ")
    .append(" order by idReport desc ");
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    Connection conn = DBConnect.getConn();
    try {
      pstmt = conn.prepareStatement(strSQL.toString());
      rs = pstmt.executeQuery();
      while (rs.next()) {
    	int idReport = rs.getInt(1);
    	String ReportName = rs.getString(2);
    	// Rows are passed to the model one at a time in query order; the model decides how to
    	// store them.
    	model.loadAllSubReport(idReport, ReportName);
      }
    } catch(SQLException sqle) {
      Log.error("loadAllSubReport", sqle);
    } finally {
      strSQL = null;
      DBUtil.closeRS(pstmt,rs, true);
    }
  }
  //************************************************************************************
  public static void loadSubReport(SubReportModel model)
  {
	    // The inner join needs a matching ah_report row in the same system, so an item whose
	    // sub-report is missing there is not returned. The report id is bound as parameter 1 and
	    // the system id is concatenated.
	    StringBuffer strSQL = new StringBuffer(
	    "select a.idSubReportItem,a.idReport,a.idSubReport,b.Name") 
	    .append(",a.showOrder,a.paraName1,a.paraName2,a.paraName3,a.paraName4")
	    .append(",a.paraName5,a.paraName6,a.idSystem,a.content")
	    .append(" from ah_subReportItem a ")    
	    .append(" join ah_report b on a.IDSUBREPORT=b.idreport and a.idSystem=b.idSystem")
	    .append(" where a.idReport=?")
	    .append(" and a.idSystem=").append(model.getSystemID());
	    PreparedStatement pstmt = null;
	    ResultSet rs = null;
	    Connection conn = DBConnect.getConn();
	    try{
		      pstmt = conn.prepareStatement(strSQL.toString());
		      pstmt.setInt(1, model.getReportID());
		      rs = pstmt.executeQuery();
		      while (rs.next()) 
		      {
		    	int idkey = rs.getInt(1);
		        int idReport = rs.getInt(2);
		        int idSubReport = rs.getInt(3);
		        String subReportName = rs.getString(4);
		        int order = rs.getInt(5);
		        String paraName1 = rs.getString(6);
		        String paraName2 = rs.getString(7);     
		        String paraName3 = rs.getString(8);
		        String paraName4 = rs.getString(9);     
		        String paraName5 = rs.getString(10);     
		        String paraName6 = rs.getString(11);
		        int idSystem = rs.getInt(12);
		        String content = rs.getString(13);
		        // The argument order differs from the column order: idSubReport comes before
		        // idReport, and idSystem sits between paraName4 and paraName5.
		        model.initSubReport(idkey, idSubReport,subReportName, 
		        		 			idReport, order, paraName1,paraName2,paraName3,
		        		 			paraName4, idSystem, paraName5,paraName6,content);
		      }
		    } catch(SQLException sqle) {
		      Log.error("loadSubReport", sqle);
		    } finally {
		      strSQL = null;
		      DBUtil.closeRS(pstmt,rs, true);
		    }    
  }
  //**************************************************************************************
  public static void saveSubReport(SubReportItem model) throws SQLStatementException 
  {
	    StringBuffer strSQL = new StringBuffer();
	    int keyid = 0;
	    Connection conn = null;
	    // State 0 means insert, 1 update and 2 delete. For any larger state no connection is
	    // taken, strSQL stays empty and the block below is skipped, so an item already marked 3 is
	    // not written again.
	    if(model.getState() <= 2)
		  conn = DBConnect.getConn();
	    if(model.getState() == 0)//add  
	    {
	      // The new key is taken from DataUtil for this table and system before the insert is
	      // built.
	      keyid = DataUtil.getSystemKeyNextNo("ah_subReportItem",
	    			model.getSystemID(),conn, -1, -1);
	      // Numeric fields are concatenated, and the six parameter names and the content are left
	      // as the seven placeholders.
	      strSQL.append(" insert into ah_subReportItem(idSubReportItem,idReport")
	      .append(",idSubReport,showOrder,paraName1,paraName2,paraName3,paraName4")
	      .append(",paraName5,paraName6,idSystem,content) values (")
	      .append(keyid).append(",").append(model.getReportID()).append(",")
	      .append(model.getSubReportID())
	      .append(",").append(model.getOrder())
	      .append(",?,?,?,?,?,?")
	      .append(",").append(model.getSystemID())
	      .append(",?)");
	    } else if(model.getState() == 1)//update  
	    {       
	      strSQL.append(" update ah_subReportItem set ")
	      .append("idReport=").append(model.getReportID())
	      .append(",idSubReport=").append(model.getSubReportID())
	      .append(",showOrder=").append(model.getOrder())
	      .append(",paraName1=?")
	      .append(",paraName2=?")
	      .append(",paraName3=?")
	      .append(",paraName4=?")
	      .append(",paraName5=?")
	      .append(",paraName6=?")
	      .append(",content=?")
	      .append(" where idSubReportItem=").append(model.getIDKey())
	      .append(" and idSystem=").append(model.getSystemID());
	    } else if(model.getState() == 2)//delete 
	    {
	      // The delete binds nothing. The idSubReportItem>0 guard means a key of 0 or below
	      // matches no row.
	      strSQL.append(" delete ah_subReportItem where idSubReportItem>0")
	      .append(" and idSubReportItem=").append(model.getIDKey())
	      .append(" and idSystem=").append(model.getSystemID());    
	    }
	    // The buffer is empty only when the state is above 2.
	    if(strSQL.length() > 0) 
	    {
	      PreparedStatement pstmt = null;
	      try{
	        pstmt = conn.prepareStatement(strSQL.toString());
	        if((model.getState() == 0) || (model.getState() == 1))
	        {
	        	// paraName1..paraName6 followed by content, same order for insert and update
	        	pstmt.setString(1, String.valueOf(model.getParaName1()));
	        	pstmt.setString(2, String.valueOf(model.getParaName2()));
	        	pstmt.setString(3, String.valueOf(model.getParaName3()));
	        	pstmt.setString(4, String.valueOf(model.getParaName4()));
	        	pstmt.setString(5, String.valueOf(model.getParaName5()));
	        	pstmt.setString(6, String.valueOf(model.getParaName6()));
	        	// Content is bound as returned, while the parameter names above go through
	        	// String.valueOf first.
	        	pstmt.setString(7, model.getContent());
	        }
	        pstmt.executeUpdate(); 
	        // The generated key reaches the model only after executeUpdate succeeds, so a failed
	        // insert leaves the model's key unchanged.
	        if (model.getState() == 0)
		    	model.setIDkey(keyid);
	        // State 3 marks the item as saved, which makes a second call do nothing.
	        if((model.getState() == 1) || (model.getState() == 0)) 
	          model.setState(3);
	      } catch (SQLException e) {
	    	// clearPK runs on every SQL failure, before the error code is checked.
	    	DataUtil.clearPK(e, conn);
	        // A failure whose vendor error code is 0 is not rethrown: the method returns normally
	        // and the item keeps its old state.
	        if(e.getErrorCode() != 0) 
	          throw new SQLStatementException(
	              e.getLocalizedMessage(), e.getErrorCode());
	      } finally {
	        strSQL = null;
	        DBUtil.closeRS(pstmt,null, true);
	      }
	    }	  
  }
  //*********************************************************
}
