/*
 * Reads and writes the rows that define workflows: process types, processes, the activities inside
 * a process and the transfers that link one activity to the next. It also looks up users who hold
 * workflow rights or who are tied to work items in state 2. Each loader builds a SELECT, reads the
 * result set by column position and pushes each row into a model object through a callback such as
 * loadItem, initModel, loadActivityItem or loadConnItem, so the query's column order and the
 * getter indexes must change together. Each save method branches on the model's state (0 insert, 1
 * update, 2 delete), binds free-text fields as parameters and writes numbers and flags into the
 * SQL text. The backward and forward walks follow transfer rows recursively and keep one visited
 * set of keys per call to stop on cycles.
 */
package com.braleria.DB.wfDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.MinDB.FileUtilDB;
import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.CommPro;
import com.braleria.model.Util.Log;
import com.braleria.model.wfModel.ActivityItem;
import com.braleria.model.wfModel.ConnItem;
import com.braleria.model.wfModel.ConnectModel;
import com.braleria.model.wfModel.WFTypeItem;
import com.braleria.model.wfModel.WFTypeModel;
import com.braleria.model.wfModel.WorkFlowItem;
import com.braleria.model.wfModel.WorkFlowModel;

import java.io.File;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/**
 * Static data access for workflow definitions: process types, processes, activities and the
 * transfers between them, plus user lookups. Methods without a conn argument take their connection
 * from DBConnect.getConn(). Loaders log SQL errors and return defaults. Save and delete methods
 * rethrow SQL errors as SQLStatementException, except that saveConnItem and saveType pass over
 * error code 0.
 */
public class WFProcessDefDB {

	/**
	 * Deletes the aw_process row with key idProcess. The idProcess>0 term means keys of 0 and
	 * below never match. SQL errors are rethrown after DataUtil.clearPK.
	 */
	public static void deleteProcessRun(int idProcess)throws SQLStatementException{
		
		// The key is appended as an int, so only the number varies in the SQL text. For idProcess
		// 12 the statement reads: delete aw_process where idProcess>0 and idProcess=12.
		Connection conn=DBConnect.getConn();
		String strSQL=new StringBuffer(
				" delete aw_process where idProcess>0 and idProcess=").append(idProcess).toString();						
		if (strSQL.trim().length()>0){
			PreparedStatement pstmt=null;
	        try {
	        	pstmt=conn.prepareStatement(strSQL);
	        	// The affected row count is not checked, so deleting a key that has no row
	        	// completes without error.
	        	pstmt.executeUpdate();
	            pstmt.close();
	        }catch (SQLException e){
		    	DataUtil.clearPK(e,conn);		    	
		    	throw new SQLStatementException(e.getLocalizedMessage(),e.getErrorCode());
	        }finally{            
	        	strSQL=null;
	            DBUtil.closeRS(pstmt,null,true);    	   
	        }
		}

	}
	
	/**
	 * Walks backward from activityID along transfer rows whose NEXTACTIVITYID is activityID and
	 * returns the first predecessor with typeActivitid below 2. Only the first row of each query
	 * is examined, and the query has no ORDER BY, so with several predecessors the result depends
	 * on the order the database returns them. Example: if C is entered from B (type 3) and B from
	 * A (type 1), getBackActivity(m, C) reads B, recurses with B, reads A and returns A's key. It
	 * returns 0 when a step finds no predecessor or when an SQL error is logged.
	 */
	public static int getBackActivity(ActivityItem model,int activityID){
		String strSQL=new StringBuffer("select a.ACTIVITYID,b.typeActivitid from AW_DEF_TRANSFER a ")
		.append(" join aw_def_activity b on a.ACTIVITYID=b.ACTIVITYID")
		.append(" where a.NEXTACTIVITYID=").append(activityID).toString();
		
		PreparedStatement pstmt=null;
        ResultSet rs = null;
        Connection conn=DBConnect.getConn();
        try
        {
        	pstmt=conn.prepareStatement(strSQL);
        	rs = pstmt.executeQuery();           
            while(rs.next()){  
            	int idKey=rs.getInt(1);
            	int type=rs.getInt(2);
            	// A type below 2 ends the walk at this predecessor. Any other type is stepped over
            	// by searching behind it.
            	if (type<2){
            		return idKey;
            	}
            	// The deeper query starts while this level's statement is still open. The finally
            	// block closes this level only after the recursive call returns.
            	return getBackActivity(model, idKey);
            }           
            return 0;
        }catch(SQLException sqle) {
        	Log.error("loadModel", sqle);
        	return 0;
        }finally{
        	strSQL=null;
			DBUtil.closeRS(pstmt,rs,true);
		}
	}

	/**
	 * Returns a WHERE fragment, not a full statement. It matches rows whose departmentcode starts
	 * with the code of department departmentID, by joining that code to '%' inside SQL. The
	 * fragment begins with a space and has no leading and, so the caller supplies the joining
	 * keyword. Example with departmentID 7 on a DATABASE_SQL database: departmentcode like
	 * (select code from ba_department where BUSINESS_ID=7)+'%'.
	 */
	public static String getDepartmentCondition(int departmentID){
		String strSQL=new StringBuffer(" departmentcode like ")
		.append(" (select code from ba_department where BUSINESS_ID=")
		.append(departmentID).append(")").append(MinDBUtil.getLnk(-1))
		.append("'%'").toString();
		// For DATABASE_SQL the first string is discarded and rebuilt with + written directly
		// between the subquery and '%'. Every other database type keeps the joining text returned
		// by MinDBUtil.getLnk(-1).
		if (CommPro.getTypeDataBase()==CommPro.DATABASE_SQL){
			strSQL=new StringBuffer(" departmentcode like ")
			.append(" (select code from ba_department where BUSINESS_ID=")
			.append(departmentID).append(")+'%'").toString();
		}
		
		return strSQL;

	}
	
	/**
	 * Delegates to FileUtilDB.getFile_aw_def_process with the process key and name. saveFile
	 * further down is the matching write path.
	 */
	public static File getFile( int idkey, String name) 
    {        
		return FileUtilDB.getFile_aw_def_process(idkey,name);        
    }

	/**
	 * Returns the activityid of an activity with typeActivitid 0 in process idprocess. If more
	 * than one such row exists, only the first one returned is used, and no ORDER BY fixes which
	 * one that is. A process with no such activity and a failed query both give 0, so callers
	 * cannot tell the two apart; the error only reaches the log.
	 */
	public static int getStartActivityKey(int idprocess){
		
		String strSQL=new StringBuffer("select activityid from aw_def_activity ")
		.append(" where typeActivitid=0")
		.append(" and idProcess=").append(idprocess).toString();
		
		PreparedStatement pstmt=null;
        ResultSet rs = null;
        Connection conn=DBConnect.getConn();
        try{
        	pstmt=conn.prepareStatement(strSQL);
        	rs = pstmt.executeQuery();           
            if(!rs.next()){
            	return 0;
            } 
            return rs.getInt(1);
        }catch(SQLException sqle) {
        	Log.error("loadTypeModel", sqle);
        	return 0;
        }finally{
        	strSQL=null;
			DBUtil.closeRS(pstmt,rs,true);
		}
	}
	
	/**
	 * Returns true when at least one aw_def_userRight row flagged ISREPRUN='Y' belongs to a user
	 * whose v_ar_user name equals userName. The name is bound as a parameter, not spliced into the
	 * SQL. The query does not restrict IDWORKFLOW, so a flagged right on any workflow counts. No
	 * matching row, or an SQL error after it is logged, gives false.
	 */
	public static boolean isSelfRepRun(String userName){
		String strSQL=new StringBuffer("select b.Name from aw_def_userRight a ")
		.append(" join v_ar_user b on a.idUser=b.ar_user_id ")
		.append(" where a.ISREPRUN='Y' and b.Name=?").toString();
		
		PreparedStatement pstmt=null;
        ResultSet rs = null;
        Connection conn=DBConnect.getConn();
        boolean isTrue=false;
        try
        {
        	pstmt=conn.prepareStatement(strSQL);
        	pstmt.setString(1, userName);
        	rs = pstmt.executeQuery();           
            if(rs.next()){  
            	isTrue=true;
            } 
            return isTrue;
        }catch(SQLException sqle) {
        	Log.error("isSelfRepRun", sqle);
        	return isTrue;
        }finally{
			DBUtil.closeRS(pstmt,rs,true);
        	strSQL=null;
		}
	}
	
	/**
	 * Loads activity idkey into item through item.initModel. All five joins are inner joins, so a
	 * row comes back only if the activity's sub-process (idProcessSub), its role activity
	 * (activityRoleID), its owning process, that process's bill and the plus bill all exist.
	 * Otherwise nothing is read and item keeps its earlier state. Columns are read by position 1
	 * to 60, so adding a select column means renumbering every later getter. Flag columns pass
	 * through DBUtil.getBoolean, and rs.getInt turns SQL NULL into 0.
	 */
	public static void loadActivityItem(ActivityItem item,int idkey){
		String strSQL=new StringBuffer("select a.activityid,a.code,a.name,a.typeActivitid,a.gatherid")
		.append(",a.breanchid,a.idProcess,a.title,a.priorityid,a.memo")
		.append(",d.idsystem,e.billid ,d.idtoolbar,a.transferID,a.idProcessSub,b.name as subProcess")
		.append(",a.isLimittime,a.limittime,a.timeUnitID,a.REMINTYPEID,a.remintime")
		.append(",a.reminunitID,a.isRole,a.isActivityCreate,a.isActivityRole,a.activityRoleID")
		.append(",c.title as activityRole,a.isFromData,a.userData,a.isMuitWork,a.isAllUser")
		.append(",a.isWorkUser,a.isCompleteAnyUser,a.isCompletealluser,a.isCompleteNum")
		.append(",a.completeNum,a.isCompleteRate,a.comleteNumRate,a.isCanAbort,a.isNeedFree")
		.append(",a.isRunRole,a.runNameExpress,a.lngStop")
		.append(",a.stopoverTimewayID,a.overTimeTypeID,a.overTimeUser,a.isRefAssign")
		.append(",a.isAbort, a.LNGWORK, a.ISWORKDATA, a.LNGWORKEXPRESS,a.reminCount,a.reminGrap")
		.append(",a.isAnyBack, a.idsystemPlus, a.idBillPlus,f.title as BillNamePlus")
		.append(",a.isMuitUser,a.ABORTCONDITION,a.content")
		.append(" from aw_def_activity a join aw_def_Process b on a.idProcessSub=b.idProcess")
		.append(" join aw_def_activity c on a.activityRoleID=c.activityid")
		.append(" join aw_def_Process e on a.idProcess=e.idProcess")
		.append(" join ah_bill d on e.billid=d.idbill and e.systemid=d.idsystem")
		.append(" join ah_bill f on a.idBillPlus=f.idbill and a.idsystemPlus=f.idsystem")
		.append(" where  a.activityid=").append(idkey).toString();
		
		PreparedStatement pstmt=null;
        ResultSet rs = null;
        Connection conn=DBConnect.getConn();
        try{
        	pstmt=conn.prepareStatement(strSQL);
        	rs = pstmt.executeQuery();           
            while(rs.next()){  
            	// idkey is overwritten with the activityid read back from the row. If the joins
            	// produce more than one row, initModel runs once per row and the last row's values
            	// win.
            	idkey=rs.getInt(1);            	
                String code=rs.getString(2);
                String name=rs.getString(3);           
                int typeActivitid=rs.getInt(4);
                int gatherid=rs.getInt(5);
                int breanchID=rs.getInt(6);
                int idParent=rs.getInt(7);              
                String title=rs.getString(8);
                int priorityID=rs.getInt(9);              
                String memo=rs.getString(10);             
                int idsystem=rs.getInt(11);
                int idBill=rs.getInt(12);
                int idToolbar=rs.getInt(13);      
                int transferID=rs.getInt(14);
                int idProcessSub=rs.getInt(15);
                String subProcess=rs.getString(16);
                String yn=rs.getString(17);
                boolean isLimittime=DBUtil.getBoolean(yn);               
                int limittime=rs.getInt(18);
                int timeUnitID=rs.getInt(19);
                int reminid=rs.getInt(20);
                int remintime=rs.getInt(21);
                int reminunitID=rs.getInt(22);  
                boolean isRole=DBUtil.getBoolean(rs.getString(23));
                yn=rs.getString(24);
                boolean isActivityCreate=DBUtil.getBoolean(yn);
                yn=rs.getString(25);
                boolean isActivityRole=DBUtil.getBoolean(yn);
                int activityRoleID=rs.getInt(26);
                String activityRole=rs.getString(27);
                yn=rs.getString(28);
                boolean isFromData=DBUtil.getBoolean(yn);
                String userData=rs.getString(29);          
                boolean isMuitWork=DBUtil.getBoolean(rs.getString(30));
                yn=rs.getString(31);
                boolean isAllUser=DBUtil.getBoolean(yn);
                yn=rs.getString(32);
                boolean isWorkUser=DBUtil.getBoolean(yn);
                yn=rs.getString(33);
                boolean isCompleteAnyUser=DBUtil.getBoolean(yn);
                yn=rs.getString(34);
                boolean isCompletealluser=DBUtil.getBoolean(yn);
                yn=rs.getString(35);
                boolean isCompleteNum=DBUtil.getBoolean(yn);
                int comleteNum=rs.getInt(36);
                yn=rs.getString(37);
                boolean isCompleteRate=DBUtil.getBoolean(yn);
                int comleteNumRate=rs.getInt(38);
                yn=rs.getString(39);
                boolean isCanAbort=DBUtil.getBoolean(yn);
                yn=rs.getString(40);
                boolean isNeedFree=DBUtil.getBoolean(yn);
                yn=rs.getString(41);
                boolean isRunRole=DBUtil.getBoolean(yn);
                String runNameExpress=rs.getString(42);
                int lngStop=rs.getInt(43);
                int stopOverTimeWay=rs.getInt(44);
                int overTimeType=rs.getInt(45);
                String overTimeUserName=rs.getString(46);                
                boolean isRefAssign=DBUtil.getBoolean(rs.getString(47));
                boolean isAbort=DBUtil.getBoolean(rs.getString(48));
                int lngWork=rs.getInt(49);
                boolean isWorkData=DBUtil.getBoolean(rs.getString(50));
                String lngWorkExpress=rs.getString(51);          
                int reminCount=rs.getInt(52);
                int reminGrap=rs.getInt(53);
                boolean isAnyBack=DBUtil.getBoolean(rs.getString(54));
                int idsystemPlus=rs.getInt(55);
                int idBillPlus=rs.getInt(56);
                String BillNamePlus=rs.getString(57);
                boolean isMuitUser=DBUtil.getBoolean(rs.getString(58));
                String ABORTCONDITION=rs.getString(59);
                String content=rs.getString(60);
                // The arguments follow initModel's parameter order, not the column order. memo
                // comes before priorityID, runNameExpress follows subProcess, and reminCount and
                // reminGrap follow reminunitID. When editing this call, check each position
                // against initModel rather than against the getters above.
                item.initModel(idkey
                		, code
                		, name
                		, typeActivitid
                		, gatherid
                		, breanchID
                		, idParent
                		, title
                		, memo
                		, priorityID
                		, idsystem
                		, idBill
                		, idToolbar
                		, transferID
                		, idProcessSub
                		, subProcess
                		, runNameExpress
                		, isLimittime
            			, limittime
            			, timeUnitID
            			, reminid
            			, remintime
            			, reminunitID
            			, reminCount
            			, reminGrap
            			, isRole
            			, isActivityCreate
            			, isActivityRole
            			, activityRoleID
            			, activityRole
            			, isFromData
            			, userData
            			, lngStop
            			, stopOverTimeWay
            			, overTimeType
            			, overTimeUserName
            			, isMuitWork
            			, isWorkUser
            			, lngWork
            			, isWorkData
            			, lngWorkExpress
            			, isAllUser
            			, isCompleteAnyUser
            			, isCompletealluser
            			, isCompleteNum
            			, comleteNum
            			, isCompleteRate
            			, comleteNumRate
            			, isAbort
            			, isRefAssign
            			, isRunRole
            			, isNeedFree
            			, isCanAbort
            			, isAnyBack
                		, idsystemPlus
                		, idBillPlus
                		,BillNamePlus
                		, isMuitUser
                		,ABORTCONDITION
                		,content);

            }            
        }catch(SQLException sqle) {
        	// On an SQL error the failure is only logged. item keeps whatever it held before, or
        	// the last row passed to initModel before the failure.
        	Log.error("loadTypeModel", sqle);
        }finally{
        	strSQL=null;
			DBUtil.closeRS(pstmt,rs,true);
		}


	}
	/**
	 * Reads every activity of the process whose key is item.getKeyID() and passes each row to
	 * item.loadActivityItem, one call per activity, in database order. The query and column
	 * positions match the single-activity loader above except for the where clause, so the two
	 * must be changed together. Because of the same inner joins, an activity missing any joined
	 * row is left out of item without notice.
	 */
	public static void loadActivityItem(WorkFlowItem item){
		String strSQL=new StringBuffer("select a.activityid,a.code,a.name,a.typeActivitid")
		.append(",a.gatherid,a.breanchid,a.idProcess,a.title,a.priorityid,a.memo")
		.append(",d.idsystem,e.billid ,d.idtoolbar,a.transferID,a.idProcessSub,b.name as subProcess")
		.append(",a.isLimittime,a.limittime,a.timeUnitID,a.REMINTYPEID,a.remintime,a.reminunitID")
		.append(",a.isRole,a.isActivityCreate,a.isActivityRole,a.activityRoleID")
		.append(",c.title as activityRole,a.isFromData,a.userData")
		.append(",a.isMuitWork,a.isAllUser,a.isWorkUser")
		.append(",a.isCompleteAnyUser,a.isCompletealluser,a.isCompleteNum,a.completeNum")
		.append(",a.isCompleteRate,a.comleteNumRate,a.isCanAbort")
		.append(",a.isNeedFree,a.isRunRole,a.runNameExpress")
		.append(",a.lngStop,a.stopoverTimewayID,a.overTimeTypeID,a.overTimeUser,a.isRefAssign")
		.append(",a.isAbort, a.LNGWORK, a.ISWORKDATA, a.LNGWORKEXPRESS,a.reminCount,a.reminGrap")
		.append(",a.isAnyBack, a.idsystemPlus, a.idBillPlus,f.title as BillNamePlus")
		.append(",a.isMuitUser,a.ABORTCONDITION,a.content")
		.append(" from aw_def_activity a join aw_def_Process b on a.idProcessSub=b.idProcess")
		.append(" join aw_def_activity c on a.activityRoleID=c.activityid")
		.append(" join aw_def_Process e on a.idProcess=e.idProcess")
		.append(" join ah_bill d on e.billid=d.idbill and e.systemid=d.idsystem")
		.append(" join ah_bill f on a.idBillPlus=f.idbill and a.idsystemPlus=f.idsystem")
		.append(" where  a.idProcess=").append(item.getKeyID()).toString();
		
		PreparedStatement pstmt=null;
        ResultSet rs = null;
        Connection conn=DBConnect.getConn();
        try{
        	pstmt=conn.prepareStatement(strSQL);
        	rs = pstmt.executeQuery();           
            while(rs.next()){  
            	int idkey=rs.getInt(1);
            	
                String code=rs.getString(2);
                String name=rs.getString(3);           
                int typeActivitid=rs.getInt(4);
                int gatherid=rs.getInt(5);
                int breanchID=rs.getInt(6);
                int idParent=rs.getInt(7);              
                String title=rs.getString(8);
                int priorityID=rs.getInt(9);              
                String memo=rs.getString(10);             
                int idsystem=rs.getInt(11);
                int idBill=rs.getInt(12);
                int idToolbar=rs.getInt(13);      
                int transferID=rs.getInt(14);
                int idProcessSub=rs.getInt(15);
                String subProcess=rs.getString(16);
                String yn=rs.getString(17);
                boolean isLimittime=DBUtil.getBoolean(yn);                
                int limittime=rs.getInt(18);
                int timeUnitID=rs.getInt(19);
                int reminid=rs.getInt(20);
                int remintime=rs.getInt(21);
                int reminunitID=rs.getInt(22); 
                boolean isRole=DBUtil.getBoolean(rs.getString(23));
                yn=rs.getString(24);
                boolean isActivityCreate=DBUtil.getBoolean(yn);
                yn=rs.getString(25);
                boolean isActivityRole=DBUtil.getBoolean(yn);
                int activityRoleID=rs.getInt(26);
                String activityRole=rs.getString(27);
                yn=rs.getString(28);
                boolean isFromData=DBUtil.getBoolean(yn);
                String userData=rs.getString(29);     
                boolean isMuitWork=DBUtil.getBoolean(rs.getString(30));
                yn=rs.getString(31);
                boolean isAllUser=DBUtil.getBoolean(yn);
                yn=rs.getString(32);
                boolean isWorkUser=DBUtil.getBoolean(yn);
                yn=rs.getString(33);
                boolean isCompleteAnyUser=DBUtil.getBoolean(yn);
                yn=rs.getString(34);
                boolean isCompletealluser=DBUtil.getBoolean(yn);
                yn=rs.getString(35);
                boolean isCompleteNum=DBUtil.getBoolean(yn);
                int comleteNum=rs.getInt(36);
                yn=rs.getString(37);
                boolean isCompleteRate=DBUtil.getBoolean(yn);
                int comleteNumRate=rs.getInt(38);
                yn=rs.getString(39);
                boolean isCanAbort=DBUtil.getBoolean(yn);
                yn=rs.getString(40);
                boolean isNeedFree=DBUtil.getBoolean(yn);
                yn=rs.getString(41);
                boolean isRunRole=DBUtil.getBoolean(yn);
                String runNameExpress=rs.getString(42);
                
                int lngStop=rs.getInt(43);
                int stopOverTimeWay=rs.getInt(44);
                int overTimeType=rs.getInt(45);
                String overTimeUserName=rs.getString(46);
                
                boolean isRefAssign=DBUtil.getBoolean(rs.getString(47));
                boolean isAbort=DBUtil.getBoolean(rs.getString(48));
                int lngWork=rs.getInt(49);
                boolean isWorkData=DBUtil.getBoolean(rs.getString(50));
                String lngWorkExpress=rs.getString(51);

                int reminCount=rs.getInt(52);
                int reminGrap=rs.getInt(53);
                boolean isAnyBack=DBUtil.getBoolean(rs.getString(54));
                int idsystemPlus=rs.getInt(55);
                int idBillPlus=rs.getInt(56);
                String BillNamePlus=rs.getString(57);
                boolean isMuitUser=DBUtil.getBoolean(rs.getString(58));
                String abortCondition=rs.getString(59);
                String content=rs.getString(60);
                // The argument order mirrors the initModel call in the single-activity loader;
                // only the receiving method differs.
                item.loadActivityItem(idkey
                		, code
                		, name
                		, typeActivitid
                		
                		, gatherid
                		, breanchID
                		, idParent
                		, title
                		, memo
                		, priorityID
                		, idsystem
                		, idBill
                		, idToolbar
                		, transferID
                		, idProcessSub
                			
        						, subProcess
        						, runNameExpress
                		, isLimittime
            			, limittime
            			, timeUnitID
            			, reminid
            			, remintime
            			, reminunitID
            			, reminCount
            			, reminGrap
            			, isRole
            			, isActivityCreate
            			, isActivityRole
            			, activityRoleID
            			, activityRole
            			, isFromData
            			, userData
            			, lngStop
            			, stopOverTimeWay
            			, overTimeType
            			, overTimeUserName
            			, isMuitWork
            			, isWorkUser
            			, lngWork
            			, isWorkData
            			, lngWorkExpress
            			, isAllUser
            			, isCompleteAnyUser
            			, isCompletealluser
            			, isCompleteNum
            			, comleteNum
            			, isCompleteRate
            			, comleteNumRate
            			, isAbort
            			, isRefAssign
            			, isRunRole
            			, isNeedFree
            			, isCanAbort
            			, isAnyBack
                		, idsystemPlus
                		, idBillPlus
                		,BillNamePlus
                		, isMuitUser
                		,abortCondition
                		,content);
            }            
        }catch(SQLException sqle) {
        	// Rows already passed to item before an error stay there. The remaining rows are lost,
        	// and only a log entry records the failure.
        	Log.error("loadTypeModel", sqle);
        }finally{
        	strSQL=null;
			DBUtil.closeRS(pstmt,rs,true);
		}
		
	}
	
	/**
	 * Entry point for the backward walk. The start activity is put into visited first, so a
	 * transfer loop back to it does not restart the search. The walk offers model, through
	 * loadBackActivitys, every activity of type below 2 that can reach activityID through
	 * transfers. Each public call starts with a new set, so separate calls share no memory of what
	 * was searched.
	 */
	public static void loadBackActivity(ActivityItem model,int activityID){
		Set visited=new HashSet();
		visited.add(new Integer(activityID));
		loadBackActivity(model,activityID,visited);
	}

	/**
	 * visited is a raw Set of Integer keys, and visited.add returns false for a key already
	 * present, which stops the recursion on cycles. Example with transfers A to B, B to C and C to
	 * B, walking from C: the query finds B, which is recursed into; B's query finds A and C. A is
	 * recursed into and has no predecessors. C was seeded by the entry point, so the walk ends,
	 * though C itself is still offered to the model if its type is below 2.
	 */
	private static void loadBackActivity(ActivityItem model,int activityID,Set visited){
		String strSQL=new StringBuffer("select a.ACTIVITYID,b.title,b.typeActivitid from AW_DEF_TRANSFER a ")
		.append(" join aw_def_activity b on a.ACTIVITYID=b.ACTIVITYID")
		.append(" where a.NEXTACTIVITYID=").append(activityID).toString();
		
		PreparedStatement pstmt=null;
        ResultSet rs = null;
        Connection conn=DBConnect.getConn();
        try{
        	pstmt=conn.prepareStatement(strSQL);
        	rs = pstmt.executeQuery();           
            while(rs.next()){  
            	int idKey=rs.getInt(1);
            	String Name=rs.getString(2);
            	int type=rs.getInt(3);
            	// The model call comes before the visited check. An activity reached along two
            	// paths is therefore passed to loadBackActivitys once per path, and nothing in
            	// this method removes duplicates.
            	if (type<2){
            		model.loadBackActivitys(idKey,Name);
            	}
            	// The search continues behind every predecessor not yet searched, including one
            	// just added. It does not stop at the first qualifying activity, and each level
            	// holds its statement open while the deeper call runs.
            	if (visited.add(new Integer(idKey))){
            		loadBackActivity(model,idKey,visited);
            	}
            }           
            
        }catch(SQLException sqle) {
        	Log.error("loadModel", sqle);
        }finally{
        	strSQL=null;
			DBUtil.closeRS(pstmt,rs,true);
		}
	}

	/**
	 * Loads the outgoing transfers of activity curActivityID (rows whose activityid is that key)
	 * into item, one loadConnItem call per row. Joining aw_def_activity twice gives fromName from
	 * b, the source, and toName from c, the target. Both joins are inner, so a transfer whose
	 * source or target activity row is missing is skipped. loadConnItemTo and
	 * loadConnItem(WorkFlowItem) use the same columns 1 to 13 with a different where clause, so
	 * all three must stay aligned.
	 */
	public static void loadConnItem(ConnectModel item,int curActivityID){
		
		String strSQL=new StringBuffer("select a.idTransfer,a.activityid,a.nextActivityid")
		.append(",a.name,a.isDefault,a.priorityid,a.condition,a.memo,a.idProcess")
		.append(",a.title,b.name,c.name,a.content")
		.append(" from aw_def_transfer a ")
		.append(" join aw_def_activity b on a.activityid=b.activityid")
		.append(" join aw_def_activity c on a.nextActivityid=c.activityid ")
		.append(" where a.activityid=").append(curActivityID).toString();
		
		PreparedStatement pstmt=null;
        ResultSet rs = null;
        Connection conn=DBConnect.getConn();
        try{
        	pstmt=conn.prepareStatement(strSQL);
        	rs = pstmt.executeQuery();           
            while(rs.next()){  
            	int idKey=rs.getInt(1);
            	int fromID=rs.getInt(2);
            	int toID=rs.getInt(3);
            	String name=rs.getString(4);
            	boolean isDefault=DBUtil.getBoolean(rs.getString(5));
            	int priorityid=rs.getInt(6);
            	String condition=rs.getString(7);
            	String memo=rs.getString(8);
            	int idProcess=rs.getInt(9);
            	String title=rs.getString(10);
            	String fromName=rs.getString(11);
            	String toName=rs.getString(12);
            	String content=rs.getString(13);
            	item.loadConnItem(idKey
            			, fromID
            			, toID
            			, name
            			, isDefault
            			, priorityid
            			, condition
            			, memo
            			, idProcess
            			, title
            			, fromName
            			, toName,content);

            }            
        }catch(SQLException sqle) {
        	Log.error("loadTypeModel", sqle);
        }finally{
        	strSQL=null;
			DBUtil.closeRS(pstmt,rs,true);
		}

	}

	/**
	 * Loads every transfer of the process item.getKeyID() into item.loadConnItem, whatever its
	 * source activity. Together with loadActivityItem(WorkFlowItem), this gives item its
	 * activities and the transfers between them.
	 */
	public static void loadConnItem(WorkFlowItem item){
		
		String strSQL=new StringBuffer("select a.idTransfer,a.activityid,a.nextActivityid")
		.append(",a.name,a.isDefault,a.priorityid,a.condition,a.memo,a.idProcess")
		.append(",a.title,b.name,c.name,a.content")
		.append(" from aw_def_transfer a ")
		.append(" join aw_def_activity b on a.activityid=b.activityid")
		.append(" join aw_def_activity c on a.nextActivityid=c.activityid ")
		.append(" where a.IDPROCESS=").append(item.getKeyID()).toString();
		
		PreparedStatement pstmt=null;
        ResultSet rs = null;
        Connection conn=DBConnect.getConn();
        try{
        	pstmt=conn.prepareStatement(strSQL);
        	rs = pstmt.executeQuery();           
            while(rs.next()){  
            	int idKey=rs.getInt(1);
            	int fromID=rs.getInt(2);
            	int toID=rs.getInt(3);
            	String name=rs.getString(4);
            	boolean isDefault=DBUtil.getBoolean(rs.getString(5));
            	int priorityid=rs.getInt(6);
            	String condition=rs.getString(7);
            	String memo=rs.getString(8);
            	int idProcess=rs.getInt(9);
            	String title=rs.getString(10);
            	String fromName=rs.getString(11);
            	String toName=rs.getString(12);
            	String content=rs.getString(13);
            	item.loadConnItem(idKey
            			, fromID
            			, toID
            			, name
            			, isDefault
            			, priorityid
            			, condition
            			, memo
            			, idProcess
            			, title
            			, fromName
            			, toName,content);

            }            
        }catch(SQLException sqle) {
        	Log.error("loadTypeModel", sqle);
        }finally{
        	strSQL=null;
			DBUtil.closeRS(pstmt,rs,true);
		}

	}
	
	/**
	 * Incoming transfers: rows whose nextActivityid is curActivityID. They go to the same
	 * item.loadConnItem as outgoing ones, so direction is carried only by the fromID and toID in
	 * each call.
	 */
	public static void loadConnItemTo(ConnectModel item,int curActivityID){
		
		String strSQL=new StringBuffer("select a.idTransfer,a.activityid,a.nextActivityid,a.name,a.isDefault")
		.append(",a.priorityid,a.condition,a.memo,a.idProcess,a.title,b.name,c.name,a.content")
		.append(" from aw_def_transfer a ")
		.append(" join aw_def_activity b on a.activityid=b.activityid")
		.append(" join aw_def_activity c on a.nextActivityid=c.activityid ")
		.append(" where a.nextActivityid=").append(curActivityID).toString();
		
		PreparedStatement pstmt=null;
        ResultSet rs = null;
        Connection conn=DBConnect.getConn();
        try{
        	pstmt=conn.prepareStatement(strSQL);
        	rs = pstmt.executeQuery();           
            while(rs.next()){  
            	int idKey=rs.getInt(1);
            	int fromID=rs.getInt(2);
            	int toID=rs.getInt(3);
            	String name=rs.getString(4);
            	boolean isDefault=DBUtil.getBoolean(rs.getString(5));
            	int priorityid=rs.getInt(6);
            	String condition=rs.getString(7);
            	String memo=rs.getString(8);
            	int idProcess=rs.getInt(9);
            	String title=rs.getString(10);
            	String fromName=rs.getString(11);
            	String toName=rs.getString(12);
            	String content=rs.getString(13);
            	item.loadConnItem(idKey
            			, fromID
            			, toID
            			, name
            			, isDefault
            			, priorityid
            			, condition
            			, memo
            			, idProcess
            			, title
            			, fromName
            			, toName,content);

            }            
        }catch(SQLException sqle) {
        	Log.error("loadTypeModel", sqle);
        }finally{
        	strSQL=null;
			DBUtil.closeRS(pstmt,rs,true);
		}

	}

	/**
	 * Loads every process with idProcess above 0 into model, one loadItem call per row in database
	 * order. Each process is joined to its process type and to the ah_bill row matching both
	 * billid and systemID; a process lacking either match is left out. The key guard is the same
	 * one used by deleteProcessRun and by the state-2 delete in saveField.
	 */
	public static void loadModel(WorkFlowModel model){
		String strSQL=new StringBuffer("SELECT a.idProcess,b.code as typeCode,b.name as typeName")
		.append(",a.Code,a.Name,a.version,a.memo,a.priorityid,a.isLimittime")
		.append(",a.limittime,a.timeUnitid,a.reminid,a.remintimeunitid,a.remintime")
		.append(",a.isRoleDepartment,a.createor,a.createtime,a.updater,a.updatetime")
		.append(",a.isPublish,a.publishtime,d.name as billName,a.idProcessType")
		.append(",a.billid,a.systemID,a.FileName,a.runTypeID,a.lngDay,a.lngHour")
		.append(",a.lngMinute,a.runMemo,a.runNameExpress,a.myCode,a.isHaveFile")
		.append(",a.reminCount,a.reminGrap,a.isselfRepRun,a.isContinute,a.content")
		.append(" FROM aw_def_process a")
		.append(" join aw_def_processtype b on a.idProcessType=b.idProcessType")
		.append(" join ah_bill d on d.idBill=a.billid and d.idsystem=a.systemID")
		.append(" where a.idProcess>0")
		.toString();			  

		PreparedStatement pstmt=null;
        ResultSet rs = null;
        Connection conn=DBConnect.getConn();
        try
        {
        	pstmt=conn.prepareStatement(strSQL);
        	rs = pstmt.executeQuery();           
            while(rs.next()){  
            	int idKey=rs.getInt(1);
            	String typeCode=rs.getString(2);
            	String typeName=rs.getString(3);
            	String Code=rs.getString(4);
            	String Name=rs.getString(5);
            	String version=rs.getString(6);
                String memo=rs.getString(7);
                int priorityid=rs.getInt(8);
                String yn=rs.getString(9);
                boolean isLimittime=DBUtil.getBoolean(yn);
                int limittime=rs.getInt(10);
                int timeUnitid=rs.getInt(11);
                int reminid=rs.getInt(12);
                int remintimeunitid=rs.getInt(13);
                int remintime=rs.getInt(14);
                yn=rs.getString(15);
                boolean isRoleDepartment=DBUtil.getBoolean(yn);
                String createor=rs.getString(16);
                // createtime is read without a null check, so every loaded row is expected to have
                // one. updatetime and publishtime below may be NULL and then stay null. Each
                // timestamp becomes a java.sql.Date built from its millisecond value.
                Date createtime=new Date(rs.getTimestamp(17).getTime());
                String updater=rs.getString(18);
                
                Date updatetime=null;
                if (null!=rs.getTimestamp(19))
                	updatetime=new Date(rs.getTimestamp(19).getTime());
                yn=rs.getString(20);
                boolean isPublish=DBUtil.getBoolean(yn);
                Date publishtime=null;
                if (null!=rs.getTimestamp(21))
                	publishtime=new Date(rs.getTimestamp(21).getTime());
                String billName=rs.getString(22);                
                int idProcessType=rs.getInt(23);
                
                int billid=rs.getInt(24);
                int systemID=rs.getInt(25);
                String FileName=rs.getString(26);
                
                int runTypeID=rs.getInt(27);
                int lngDay=rs.getInt(28);
                int lngHour=rs.getInt(29);
                int lngMinute=rs.getInt(30);
                
                String runMemo=rs.getString(31);
                String runNameExpress=rs.getString(32);
                String myCode=rs.getString(33);
                boolean isHaveFile=DBUtil.getBoolean(rs.getString(34));
                int reminCount=rs.getInt(35);
                int reminGrap=rs.getInt(36);
                
                boolean isselfRepRun=DBUtil.getBoolean(rs.getString(37));
                boolean isContinute=DBUtil.getBoolean(rs.getString(38));
                String content=rs.getString(39);

                // The argument order differs from the column order in one place: reminCount and
                // reminGrap (columns 35 and 36) go right after remintime, ahead of
                // isRoleDepartment. The other arguments follow the select.
                model.loadItem(idKey, typeCode, typeName, Code, Name, version, memo, priorityid, isLimittime, limittime, timeUnitid, reminid, remintimeunitid, remintime,reminCount,reminGrap,
                		isRoleDepartment, createor, createtime, updater, updatetime, isPublish, publishtime, billName, idProcessType,
                		billid,systemID,FileName,runTypeID,lngDay,lngHour,lngMinute,runMemo,runNameExpress, myCode,isHaveFile,isselfRepRun,isContinute,content);
            }            
        }catch(SQLException sqle) {
        	Log.error("loadModel", sqle);
        }finally{
        	strSQL=null;
			DBUtil.closeRS(pstmt,rs,true);
		}
	}

	/**
	 * Single-process version: same columns and joins, with the where clause on model.getKeyID()
	 * and without the idProcess>0 guard, and each row goes to model.initModel. With idProcess as
	 * the process key, at most one row is expected. If the key has no row, or the process's type
	 * or bill row is missing, initModel is never called and model is unchanged.
	 */
	public static void loadModel(WorkFlowItem model){
		String strSQL=new StringBuffer("SELECT a.idProcess,b.code as typeCode,b.name as typeName")
		.append(",a.Code,a.Name,a.version,a.memo,a.priorityid,a.isLimittime")
		.append(",a.limittime,a.timeUnitid,a.reminid,a.remintimeunitid,a.remintime")
		.append(",a.isRoleDepartment,a.createor,a.createtime,a.updater,a.updatetime")
		.append(",a.isPublish,a.publishtime,d.name as billName,a.idProcessType")
		.append(",a.billid,a.systemID,a.FileName,a.runTypeID,a.lngDay,a.lngHour")
		.append(",a.lngMinute,a.runMemo,a.runNameExpress,a.myCode,a.isHaveFile")
		.append(" ,a.reminCount,a.reminGrap,a.isselfRepRun,a.isContinute,a.content")
		.append(" FROM aw_def_process a")
		.append(" join aw_def_processtype b on a.idProcessType=b.idProcessType")
		.append(" join ah_bill d on d.idBill=a.billid and d.idsystem=a.systemID")
		.append(" where a.idProcess=").append(model.getKeyID())
		.toString();			  

		PreparedStatement pstmt=null;
        ResultSet rs = null;
        Connection conn=DBConnect.getConn();
        try
        {
        	pstmt=conn.prepareStatement(strSQL);
        	rs = pstmt.executeQuery();           
            while(rs.next()){  
            	int idKey=rs.getInt(1);
            	String typeCode=rs.getString(2);
            	String typeName=rs.getString(3);
            	String Code=rs.getString(4);
            	String Name=rs.getString(5);
            	String version=rs.getString(6);
                String memo=rs.getString(7);
                int priorityid=rs.getInt(8);
                String yn=rs.getString(9);
                boolean isLimittime=DBUtil.getBoolean(yn);
                int limittime=rs.getInt(10);
                int timeUnitid=rs.getInt(11);
                int reminid=rs.getInt(12);
                int remintimeunitid=rs.getInt(13);
                int remintime=rs.getInt(14);
                yn=rs.getString(15);
                boolean isRoleDepartment=DBUtil.getBoolean(yn);
                String createor=rs.getString(16);
                Date createtime=new Date(rs.getTimestamp(17).getTime());
                String updater=rs.getString(18);
                
                Date updatetime=null;
                if (null!=rs.getTimestamp(19))
                	updatetime=new Date(rs.getTimestamp(19).getTime());
                yn=rs.getString(20);
                boolean isPublish=DBUtil.getBoolean(yn);
                Date publishtime=null;
                if (null!=rs.getTimestamp(21))
                	publishtime=new Date(rs.getTimestamp(21).getTime());
                String billName=rs.getString(22);                
                int idProcessType=rs.getInt(23);
                
                int billid=rs.getInt(24);
                int systemID=rs.getInt(25);
                String FileName=rs.getString(26);
                
                int runTypeID=rs.getInt(27);
                int lngDay=rs.getInt(28);
                int lngHour=rs.getInt(29);
                int lngMinute=rs.getInt(30);
                
                String runMemo=rs.getString(31);
                String runNameExpress=rs.getString(32);
                
                String myCode=rs.getString(33);
                boolean isHaveFile=DBUtil.getBoolean(rs.getString(34));
                int reminCount=rs.getInt(35);
                int reminGrap=rs.getInt(36);
                
                boolean isselfRepRun=DBUtil.getBoolean(rs.getString(37));

                boolean isContinue=DBUtil.getBoolean(rs.getString(38));
                String content=rs.getString(39);

                model.initModel(idKey, typeCode, typeName, Code, Name, version, memo, priorityid, isLimittime, limittime, timeUnitid, reminid, remintimeunitid, remintime,reminCount,reminGrap,
                		isRoleDepartment, createor, createtime, updater, updatetime, isPublish, publishtime, billName, idProcessType,
                		billid,systemID,FileName,runTypeID,lngDay,lngHour,lngMinute,runMemo,runNameExpress, myCode,isHaveFile,isselfRepRun,isContinue,content);
            }            
        }catch(SQLException sqle) {
        	Log.error("loadModel", sqle);
        }finally{
        	strSQL=null;
			DBUtil.closeRS(pstmt,rs,true);
		}
	}
	
	/**
	 * Forward counterpart of loadBackActivity. It follows transfers from ACTIVITYID to
	 * NEXTACTIVITYID and offers each reachable activity of type below 2 to
	 * model.loadNextActivitys. The start key goes into visited first, so a loop back to it ends
	 * the walk, and each public call starts with a new set.
	 */
	public static void loadNextActivity(ActivityItem model,int activityID){
		Set visited=new HashSet();
		visited.add(new Integer(activityID));
		loadNextActivity(model,activityID,visited);
	}

	private static void loadNextActivity(ActivityItem model,int activityID,Set visited){
		String strSQL=new StringBuffer("select a.NEXTACTIVITYID,b.title,b.typeActivitid from AW_DEF_TRANSFER a ")
		.append(" join aw_def_activity b on a.NEXTACTIVITYID=b.ACTIVITYID")
		.append(" where a.ACTIVITYID=").append(activityID).toString();
		
		PreparedStatement pstmt=null;
        ResultSet rs = null;
        Connection conn=DBConnect.getConn();
        try{
        	pstmt=conn.prepareStatement(strSQL);
        	rs = pstmt.executeQuery();           
            while(rs.next()){  
            	int idKey=rs.getInt(1);
            	String Name=rs.getString(2);
            	int type=rs.getInt(3);
            	// As in the backward walk, the model call comes before the visited check. A
            	// successor reached along two paths is offered twice, and the start activity is
            	// offered if a transfer leads back to it and its type is below 2.
            	if (type<2){
            		model.loadNextActivitys(idKey,Name);
            	}
            	// Recursion goes on past every successor not yet visited, whatever its type.
            	if (visited.add(new Integer(idKey))){
            		loadNextActivity(model,idKey,visited);
            	}
            }           
            
        }catch(SQLException sqle) {
        	Log.error("loadModel", sqle);
        }finally{
        	strSQL=null;
			DBUtil.closeRS(pstmt,rs,true);
		}
	}

	/**
	 * Adds to model's back list every other activity of type 1 in the same process
	 * (model.getParentID()), excluding model's own key, and then everything each one's backward
	 * walk finds. Each loadBackActivity call uses its own visited set, so an activity behind
	 * several type-1 activities is offered once per walk. model's own activity may be offered when
	 * a walk reaches it. The outer result set stays open while each nested walk runs its queries.
	 */
	public static void loadOtherActivitys(ActivityItem model){
		String strSQL=new StringBuffer("select ACTIVITYID, TITLE from aw_def_activity")
		.append(" where typeActivitid =1").append(" and IDPROCESS=")
		.append(model.getParentID())
		.append(" and ACTIVITYID!=").append(model.getKeyID()).toString();
		
		PreparedStatement pstmt=null;
        ResultSet rs = null;
        Connection conn=DBConnect.getConn();
        try{
        	pstmt=conn.prepareStatement(strSQL);
        	rs = pstmt.executeQuery();           
            while(rs.next()){  
            	int idKey=rs.getInt(1);
            	String Name=rs.getString(2);
            	model.loadBackActivitys(idKey,Name);
            	loadBackActivity(model,idKey);
            }           
            
        }catch(SQLException sqle) {
        	Log.error("loadModel", sqle);
        }finally{
        	strSQL=null;
			DBUtil.closeRS(pstmt,rs,true);
		}
	}
	
	/**
	 * Passes each process with key above 0 to model.loadProcess as key and name, except the
	 * process model belongs to (model.getParentID()). Rows arrive in database order.
	 */
	public static void loadTableColumn(ActivityItem model){
		
		String strSQL=new StringBuffer("SELECT idProcess,Name FROM aw_def_process")
		.append(" where idProcess>0 and idProcess!=").append(model.getParentID()).toString();
		
		PreparedStatement pstmt=null;
        ResultSet rs = null;
        Connection conn=DBConnect.getConn();
        try{
        	pstmt=conn.prepareStatement(strSQL);
        	rs = pstmt.executeQuery();           
            while(rs.next()){  
            	int idKey=rs.getInt(1);
            	String Name=rs.getString(2);
            	model.loadProcess(idKey, Name);
            }           
            
        }catch(SQLException sqle) {
        	Log.error("loadModel", sqle);
        }finally{
        	strSQL=null;
			DBUtil.closeRS(pstmt,rs,true);
		}
	}

	/**
	 * Loads every process type with key above 0 into model through loadItem(key, code, name,
	 * content). On an SQL error, the types read before the failure stay loaded.
	 */
	public static void loadTypeModel(WFTypeModel model){
		
		String strSQL="select idProcessType,code,Name,content from aw_def_processtype where idProcessType>0 ";

		PreparedStatement pstmt=null;
        ResultSet rs = null;
        Connection conn=DBConnect.getConn();
        try{
        	pstmt=conn.prepareStatement(strSQL);
        	rs = pstmt.executeQuery();           
            while(rs.next()){  
            	int idKey=rs.getInt(1);
            	String Code=rs.getString(2);
            	String Name=rs.getString(3);
            	String content=rs.getString(4);
            	model.loadItem(idKey, Code, Name, content);
            }           
            
        }catch(SQLException sqle) {
        	Log.error("loadTypeModel", sqle);
        }finally{
        	strSQL=null;
			DBUtil.closeRS(pstmt,rs,true);
		}
	}
	
	/**
	 * Returns the usernames of work items in CURRENTSTATEID 2 whose activity run, also in state 2,
	 * belongs to process run idProcessRun. The state conditions sit in the inner join's ON clause,
	 * where they filter the same way they would in WHERE. A user with several such items appears
	 * several times. On an SQL error it logs and returns the names gathered so far, possibly none,
	 * and it never returns null.
	 */
	public static Vector loadUser(int idProcessRun){
		String strSQL=new StringBuffer("select username from aw_workitem a ")
		.append(" join aw_activity b on a.ACTIVITY_RUN_ID=b.ACTIVITYRUNID  ") 
		.append(" and a.CURRENTSTATEID=2 and b.CURRENTSTATEID=2 ")
		.append(" where b.PROCESSRUNID=").append(idProcessRun).toString();
		
		PreparedStatement pstmt=null;
        ResultSet rs = null;
        Connection conn=DBConnect.getConn();
        Vector users=new Vector(2);
        try{
        	pstmt=conn.prepareStatement(strSQL);
        	rs = pstmt.executeQuery();   
        	String userName;
            while(rs.next()){  
            	userName=rs.getString(1);
            	users.add(userName);
            }           
            return users;
        }catch(SQLException sqle) {
        	Log.error("loadUser", sqle);
        	return users;
        }finally{
			DBUtil.closeRS(pstmt,rs,true);
        	strSQL=null;
		}
	}

	/**
	 * Returns the names of users who hold a right row for workflow workFlowID. A departmentID
	 * above 0 adds a filter keeping users whose departmentcode starts with that department's code.
	 * The filter is built like getDepartmentCondition, with the b. prefix and always with the
	 * MinDBUtil.getLnk(-1) joining text. A departmentID of zero or below means no department
	 * filter. Errors are logged and the list gathered so far is returned.
	 */
	public static Vector loadUser(int workFlowID,int departmentID){
		
		String strSQL=new StringBuffer("select b.Name from aw_def_userRight a ")
		.append(" join v_ar_user b on a.idUser=b.ar_user_id ")
		.append(" where a.IDWORKFLOW=").append(workFlowID).toString();
		// Example with workFlowID 3 and departmentID 7: the statement ends where a.IDWORKFLOW=3
		// and b.departmentcode like (select code from ba_department where BUSINESS_ID=7), followed
		// by the getLnk text and '%'.
		if (departmentID>0){
			strSQL=new StringBuffer(strSQL)
			.append(" and b.departmentcode like ")
			.append(" (select code from ba_department where BUSINESS_ID=")
			.append(departmentID).append(")").append(MinDBUtil.getLnk(-1))
			.append("'%'").toString();
		}
		PreparedStatement pstmt=null;
        ResultSet rs = null;
        Connection conn=DBConnect.getConn();
        Vector users=new Vector(2);
        try
        {
        	pstmt=conn.prepareStatement(strSQL);
        	rs = pstmt.executeQuery();   
        	String userName;
            while(rs.next()){  
            	userName=rs.getString(1);
            	users.add(userName);
            }           
            
        }catch(SQLException sqle) {
        	Log.error("loadUser", sqle);
        }finally{
			DBUtil.closeRS(pstmt,rs,true);
        	strSQL=null;
		}
		return users;
	}

	/**
	 * Applies model's pending change to aw_def_activity according to model.getState(). State 0
	 * inserts under a new key from DataUtil.getSystemKeyNextNo, 1 updates the row
	 * model.getKeyID(), and 2 deletes it. Any other state builds no statement and returns without
	 * touching the database. A null conn means the shared DBConnect connection is used; passing a
	 * connection lets a caller run several saves on the same one.
	 */
	public static void saveActivityItem(ActivityItem model,Connection conn)throws SQLStatementException{
    	
        String strSQL="";
        int idkey=0;
        if(null==conn){
        	conn=DBConnect.getConn();
        }
        if (model.getState()==0){
        	// The key is drawn before the insert runs. If the insert then fails, the drawn key is
        	// never written to model, and the error goes to DataUtil.clearPK in the catch block.
        	idkey=DataUtil.getSystemKeyNextNo("aw_def_activity",0,conn,-1,-1);
        	// Ten text fields are ? parameters bound by position in the setString block below;
        	// numbers and flags are written into the SQL text. In both the insert and the update
        	// the placeholders must appear in this order: code, name, memo, userData, title,
        	// runNameExpress, overTimeUser, LNGWORKEXPRESS, ABORTCONDITION, content. Flags are
        	// written as the quoted text returned by DBUtil.getStringBoolean.
        	strSQL=new StringBuffer(" insert into aw_def_activity(activityid,code")
        	.append(",name,typeActivitid,gatherid,breanchid,idProcess,memo")
        	.append(",priorityid,transferID,isLimittime,limittime,timeUnitID")
        	.append(",remintime,reminunitID,remintypeID,isMuitWork,isAllUser")
        	.append(",isWorkUser,isCompletealluser,isCompleteAnyUser,isCompleteNum")
        	.append(",completeNum,isCompleteRate,comleteNumRate,isActivityCreate")
        	.append(",isFromData,userData,isActivityRole,isCanAbort,idProcessSub")
        	.append(",activityRoleID,title,isRole,isNeedFree,isRunRole,runNameExpress")
    		.append(",lngStop,stopoverTimewayID,overTimeTypeID,overTimeUser")
    		.append(",isRefAssign,isAbort,LNGWORK,ISWORKDATA,LNGWORKEXPRESS")
    		.append(",reminCount,reminGrap,isAnyBack,idsystemPlus,idBillPlus")
    		.append(",isMuitUser,ABORTCONDITION,content) values (")
    		.append(idkey).append(",?")
        	
        	.append(",?")
        	.append(",").append(model.getTypeActivitID())
        	.append(",").append(model.getGatherID())
        	.append(",").append(model.getBreanchID())
        	.append(",").append(model.getParentID())
        	.append(",?")
        	.append(",").append(model.getPriorityID())
        	.append(",").append(model.getTransferID())
        	
        	.append(",'").append(DBUtil.getStringBoolean(model.isLimittime())).append("'")
        	.append(",").append(model.getLimitTime())
        	.append(",").append(model.getTimeUnitID())
        	.append(",").append(model.getRemintime())
        	.append(",").append(model.getRemintimeunitID())
        	.append(",").append(model.getRewminID())
        	.append(",'").append(DBUtil.getStringBoolean(model.isMuitWork())).append("'")
        	.append(",'").append(DBUtil.getStringBoolean(model.isAllUser())).append("'")
        	.append(",'").append(DBUtil.getStringBoolean(model.isWorkUser())).append("'")
        	.append(",'").append(DBUtil.getStringBoolean(model.isCompletealluser())).append("'")
        	.append(",'").append(DBUtil.getStringBoolean(model.isCompleteAnyUser())).append("'")
        	.append(",'").append(DBUtil.getStringBoolean(model.isCompleteNum())).append("'")
        	.append(",").append(model.getComleteNum())
        	.append(",'").append(DBUtil.getStringBoolean(model.isCompleteRate())).append("'")
        	.append(",").append(model.getComleteNumRate())
        	.append(",'").append(DBUtil.getStringBoolean(model.isActivityCreate())).append("'")
        	.append(",'").append(DBUtil.getStringBoolean(model.isFromData())).append("'")
        	.append(",?")
        	.append(",'").append(DBUtil.getStringBoolean(model.isActivityRole())).append("'")
        	.append(",'").append(DBUtil.getStringBoolean(model.isCanAbort())).append("'")
        	.append(",").append(model.getProcessSubID())
        	.append(",").append(model.getActivityRoleID())
        	.append(",?")
        	.append(",'").append(DBUtil.getStringBoolean(model.isRole())).append("'")
        	.append(",'").append(DBUtil.getStringBoolean(model.isNeedFree())).append("'")
        	.append(",'").append(DBUtil.getStringBoolean(model.isRunRole())).append("'")
        	.append(",?")
        	.append(",").append(model.getLngStop())
        	.append(",").append(model.getStopOverTimeWay())
        	.append(",").append(model.getOverTimeType())
        	.append(",?")
        	.append(",'").append(DBUtil.getStringBoolean(model.isRefAssign())).append("'")
        	.append(",'").append(DBUtil.getStringBoolean(model.isAbort())).append("'")
        	.append(",").append(model.getLngWork())
        	.append(",'").append(DBUtil.getStringBoolean(model.isWorkData())).append("'")
        	.append(",?")
        	.append(",").append(model.getReminCount())
        	.append(",").append(model.getReminGrap())
        	.append(",'").append(DBUtil.getStringBoolean(model.isAnyBack())).append("'")
        	.append(",").append(model.getBillPlusSystemID())
        	.append(",").append(model.getBillPlusID())
        	.append(",'").append(DBUtil.getStringBoolean(model.isMuitUser())).append("'")
        	.append(",?,?)")
        	.toString();
        }
        else if (model.getState()==1){
        	// The update sets the columns the insert writes, except activityid, which is the where
        	// key. The column order differs from the insert, but the ten placeholders keep the
        	// same relative order, so one binding block serves both statements.
        	strSQL=new StringBuffer(" update aw_def_activity set ")
        	.append("code=?")
        	.append(",completeNum=").append(model.getComleteNum())
        	.append(",name=?")
        	.append(",typeActivitid=").append(model.getTypeActivitID())
        	.append(",gatherid=").append(model.getGatherID())
        	.append(",breanchid=").append(model.getBreanchID())
        	.append(",idProcess=").append(model.getParentID())
        	.append(",memo=?")
        	.append(",priorityid=").append(model.getPriorityID())
        	.append(",transferID=").append(model.getTransferID())
        	     
        	.append(",isLimittime='").append(DBUtil.getStringBoolean(model.isLimittime())).append("'")
        	.append(",limittime=").append(model.getLimitTime())
        	.append(",timeUnitID=").append(model.getTimeUnitID())
        	.append(",remintime=").append(model.getRemintime())
        	.append(",reminunitID=").append(model.getRemintimeunitID())
        	.append(",remintypeID=").append(model.getRewminID())
        	.append(",isMuitWork='").append(DBUtil.getStringBoolean(model.isMuitWork())).append("'")
        	.append(",isAllUser='").append(DBUtil.getStringBoolean(model.isAllUser())).append("'")
        	.append(",isWorkUser='").append(DBUtil.getStringBoolean(model.isWorkUser())).append("'")
        	.append(",isCompletealluser='").append(DBUtil.getStringBoolean(model.isCompletealluser())).append("'")
        	.append(",isCompleteAnyUser='").append(DBUtil.getStringBoolean(model.isCompleteAnyUser())).append("'")
        	.append(",isCompleteNum='").append(DBUtil.getStringBoolean(model.isCompleteNum())).append("'")        	
        	.append(",isCompleteRate='").append(DBUtil.getStringBoolean(model.isCompleteRate())).append("'")
        	.append(",comleteNumRate=").append(model.getComleteNumRate())
        	.append(",isRole='").append(DBUtil.getStringBoolean(model.isRole())).append("'")
        	.append(",isActivityCreate='").append(DBUtil.getStringBoolean(model.isActivityCreate())).append("'")
        	.append(",isActivityRole='").append(DBUtil.getStringBoolean(model.isActivityRole())).append("'")
        	.append(",activityRoleID=").append(model.getActivityRoleID())
        	.append(",isFromData='").append(DBUtil.getStringBoolean(model.isFromData())).append("'")
        	.append(",userData=?")
        	.append(",isCanAbort='").append(DBUtil.getStringBoolean(model.isCanAbort())).append("'")
        	.append(",idProcessSub=").append(model.getProcessSubID())
        	.append(",title=?")
        	.append(",isNeedFree='").append(DBUtil.getStringBoolean(model.isNeedFree())).append("'")
        	.append(",isRunRole='").append(DBUtil.getStringBoolean(model.isRunRole())).append("'")
        	.append(",runNameExpress=?")
        	.append(",lngStop=").append(model.getLngStop())
        	.append(",stopoverTimewayID=").append(model.getStopOverTimeWay())
        	.append(",overTimeTypeID=").append(model.getOverTimeType())
        	.append(",overTimeUser=?")
   
        	.append(",isRefAssign='").append(DBUtil.getStringBoolean(model.isRefAssign())).append("'")
        	.append(",isAbort='").append(DBUtil.getStringBoolean(model.isAbort())).append("'")
        	.append(",LNGWORK=").append(model.getLngWork())
        	.append(",ISWORKDATA='").append(DBUtil.getStringBoolean(model.isWorkData())).append("'")
        	.append(",LNGWORKEXPRESS=?")
        	.append(",reminCount=").append(model.getReminCount())
        	.append(",reminGrap=").append(model.getReminGrap())
        	.append(",isAnyBack='").append(DBUtil.getStringBoolean(model.isAnyBack())).append("'")
        	.append(",idsystemPlus=").append(model.getBillPlusSystemID())
        	.append(",idBillPlus=").append(model.getBillPlusID())
        	.append(",isMuitUser='").append(DBUtil.getStringBoolean(model.isMuitUser())).append("'")
        	.append(",ABORTCONDITION=?")
        	.append(",content=?")
        	
        	.append(" where activityid=").append(model.getKeyID()).toString();
        }
        else if(model.getState()==2){
        	// Only the activity row is deleted; transfers in aw_def_transfer that name this
        	// activity are not touched here.
        	strSQL=new StringBuffer(" delete aw_def_activity where activityid=").
        	append(model.getKeyID()).toString();
        }
        // An empty string here means the state was none of 0, 1 or 2. No statement is prepared and
        // the method returns quietly.
        if (strSQL.trim().length()>0){
        	PreparedStatement pstmt=null;
            try {
            	pstmt=conn.prepareStatement(strSQL);
            	// Parameters are bound only for insert and update, because the delete has no
            	// placeholders.
            	if (model.getState()==0||model.getState()==1){
            		pstmt.setString(1, model.getCode());
            		pstmt.setString(2, model.getName());
            		pstmt.setString(3, model.getMemo());
            		pstmt.setString(4, model.getUserData());
            		pstmt.setString(5, model.getTitle());
            		pstmt.setString(6, model.getRunNameExpress());
            		pstmt.setString(7, model.getOverTimeUserName());
            		pstmt.setString(8, model.getLngWorkExpress());
            		pstmt.setString(9, model.getAbortCondition());
            		pstmt.setString(10,model.getContent());
            	}
            	pstmt.executeUpdate();
                pstmt.close();
                // The new key is copied into model only after executeUpdate returns. A failed
                // insert leaves getKeyID as it was, and this method never changes the model's
                // state.
                if (model.getState()==0){
                	model.setKeyID(idkey);                	
                }
                

            }catch (SQLException e){
            	// DataUtil.clearPK runs on the same connection before the error is judged. The
            	// error is rethrown as SQLStatementException with the message and code.
            	DataUtil.clearPK(e,conn);
            	
            	throw new SQLStatementException(e.getLocalizedMessage(),e.getErrorCode()); 
            } finally{            
            	strSQL=null;
                DBUtil.closeRS(pstmt,null,true);
            }  
        }
    }

	/**
	 * Saves a transfer row in aw_def_transfer by model.getState(): 0 inserts under a new key, 1
	 * updates by model.getKeyID(), 2 deletes, and other states do nothing. The source and target
	 * activity keys, priority, process key and default flag go into the SQL text. Name, condition,
	 * memo, title and content are the five placeholders, in that order in both the insert and the
	 * update. A null conn falls back to DBConnect.getConn().
	 */
	public static void saveConnItem(ConnItem model,Connection conn)throws SQLStatementException{
    	
        String strSQL="";
        int idkey=0;
        if(null==conn){
        	conn=DBConnect.getConn();
        }
        if (model.getState()==0){
        	idkey=DataUtil.getSystemKeyNextNo("aw_def_transfer",0,conn,-1,-1);
        	strSQL=new StringBuffer(" insert into aw_def_transfer(idTransfer,activityid")
        	.append(",nextActivityid,name,isDefault,priorityid,condition,memo")
        	.append(",idProcess,title,content) values (").append(idkey).append(",")
        	.append(model.getFromID()).append(",")
        	.append(model.getToID()).append(",")
        	.append("?")
        	.append(",'").append(DBUtil.getStringBoolean(model.isDefualt())).append("'")
        	.append(",").append(model.getPriorityID())
        	.append(",?")
        	.append(",?")
        	.append(",").append(model.getParentID())
        	.append(",?")
        	.append(",?)").toString();
        }
        else if (model.getState()==1){
        	strSQL=new StringBuffer(" update aw_def_transfer set ")
        	.append(" activityid=").append(model.getFromID())
        	.append(",nextActivityid=").append(model.getToID())
        	.append(",name=?")
        	.append(",isDefault='").append(DBUtil.getStringBoolean(model.isDefualt())).append("'")
        	.append(",priorityid=").append(model.getPriorityID())
        	.append(",condition=?")
        	.append(",memo=?")
        	.append(",idProcess=").append(model.getParentID())
        	.append(",title=?")
        	.append(",content=?")
        	.append(" where idTransfer=").append(model.getKeyID()).toString();
        }
        else if(model.getState()==2){
        	strSQL=new StringBuffer(" delete aw_def_transfer where idTransfer=").
        	append(model.getKeyID()).toString();
        }
        if (strSQL.trim().length()>0){
        	PreparedStatement pstmt=null;
            try {
            	
            	pstmt=conn.prepareStatement(strSQL);
            	if (model.getState()==0||model.getState()==1){
            		pstmt.setString(1, model.getName());
            		pstmt.setString(2, model.getConditiion());
            		pstmt.setString(3, model.getMemo());
            		pstmt.setString(4, model.getTitle());
            		pstmt.setString(5, model.getContent());
            	}
                pstmt.executeUpdate();
                pstmt.close();
                if (model.getState()==0){
                	model.setKeyID(idkey);
                	
                }
                

            }catch (SQLException e){
            	DataUtil.clearPK(e,conn);
            	
                // An error with code 0 ends the method normally after DataUtil.clearPK. The caller
                // sees success, and for an insert the model's key is not set, because setKeyID
                // comes after executeUpdate.
                if (e.getErrorCode()==0){
                	return;
                }
            	throw new SQLStatementException(e.getLocalizedMessage(),e.getErrorCode()); 
            } finally{            
            	strSQL=null;
                DBUtil.closeRS(pstmt,null,true);
            }  
        }
    }

	/**
	 * Writes a process row of aw_def_process by model.getState(), as the other save methods do,
	 * with fourteen placeholders bound in the block below. Their order is code, name, version,
	 * memo, FileName, createor, createtime, updater, updatetime, publishtime, runMemo,
	 * runNameExpress, myCode, content, and both the insert and the update keep it. Unlike
	 * saveConnItem and saveType, every SQL error is rethrown here.
	 */
	public static void saveField(WorkFlowItem model,Connection conn)
    	throws SQLStatementException{
    	
        String strSQL="";
        int idkey=0;
        if(null==conn){
        	conn=DBConnect.getConn();
        }
        if (model.getState()==0){
        	idkey=DataUtil.getSystemKeyNextNo("aw_def_process",0,conn,-1,-1);
        	strSQL=new StringBuffer(" insert into aw_def_process(idProcess,Code,Name,version,memo")
        	.append(",FileName,priorityid,isLimittime,limittime,timeUnitid,reminid")
        	.append(",remintimeunitid,remintime,isRoleDepartment,createor,createtime")
        	.append(",updater,updatetime,isPublish,publishtime,idProcessType,billid")
        	.append(",systemID,runTypeID,lngDay,lngHour,lngMinute,runMemo,runNameExpress")
        	.append(",MyCode,isHaveFile,reminCount,reminGrap,isSelfRepRun,isContinute,content) values (").append(idkey).append(",?")

        	.append(",?")
        	.append(",?")
        	.append(",?")
        	.append(",?")
        	.append(",").append(model.getPriorityID())
        	.append(",'").append(DBUtil.getStringBoolean(model.isLimittime())).append("'")
        	.append(",").append(model.getLimitTime())
        	.append(",").append(model.getTimeUnitID())
        	.append(",").append(model.getRewminID())
        	.append(",").append(model.getRemintimeunitID())
        	.append(",").append(model.getRemintime())
        	.append(",'").append(DBUtil.getStringBoolean(model.isRoleDepartment())).append("'")
        	.append(",?")
        	.append(",?")
        	.append(",?")        	
        	.append(",?")
        	.append(",'").append(DBUtil.getStringBoolean(model.isPublish())).append("'")        	
        	.append(",?")
        	.append(",").append(model.getProcessTypeID())
        	.append(",").append(model.getBillID())
        	.append(",").append(model.getSystemID())
        	.append(",").append(model.getRunTypeID())
        	.append(",").append(model.getLngDay())
        	.append(",").append(model.getLngHour())
        	.append(",").append(model.getLngMinute())
        	.append(",?")
        	.append(",?")
        	.append(",?")
        	.append(",'").append(DBUtil.getStringBoolean(model.isHaveFile())).append("'")
        	.append(",").append(model.getReminCount())
        	.append(",").append(model.getReminGrap())
        	.append(",'").append(DBUtil.getStringBoolean(model.isSelfRepRun())).append("'")
        	.append(",'").append(DBUtil.getStringBoolean(model.isContinute())).append("'")
        	.append(",?")
        	
        	
        	.append(")").toString();
        }
        else if (model.getState()==1){
        	strSQL=new StringBuffer(" update aw_def_process set ")
        	.append(" Code=?")
        	.append(",runTypeID=").append(model.getRunTypeID())
         	.append(",lngDay=").append(model.getLngDay())
         	.append(",lngHour=").append(model.getLngHour())
         	.append(",lngMinute=").append(model.getLngMinute())
        	.append(",Name=?")
        	.append(",version=?")
        	.append(",memo=?")
        	.append(",FileName=?")
        	.append(",priorityid=").append(model.getPriorityID())
        	.append(",isLimittime='").append(DBUtil.getStringBoolean(model.isLimittime())).append("'")
        	.append(",limittime=").append(model.getLimitTime())
        	.append(",timeUnitid=").append(model.getTimeUnitID())
        	.append(",reminid=").append(model.getRewminID())
        	.append(",remintimeunitid=").append(model.getRemintimeunitID())
        	.append(",remintime=").append(model.getRemintime())
        	.append(",isRoleDepartment='").append(DBUtil.getStringBoolean(model.isRoleDepartment())).append("'")
        	.append(",createor=?")
        	.append(",createtime=?")
        	.append(",updater=?")        	
        	.append(",updatetime=?")
        	.append(",isPublish='").append(DBUtil.getStringBoolean(model.isPublish())).append("'")        	
        	.append(",publishtime=?")
        	.append(",idProcessType=").append(model.getProcessTypeID())
        	.append(",billid=").append(model.getBillID())
        	.append(",systemID=").append(model.getSystemID())
        	.append(",runMemo=?")
        	.append(",runNameExpress=?")        	
        	.append(",myCode=?")
        	.append(",isHaveFile='").append(DBUtil.getStringBoolean(model.isHaveFile())).append("'")
        	.append(",isSelfRepRun='").append(DBUtil.getStringBoolean(model.isSelfRepRun())).append("'")
        	.append(",reminCount=").append(model.getReminCount())
        	.append(",reminGrap=").append(model.getReminGrap())
        	.append(",isContinute='").append(DBUtil.getStringBoolean(model.isContinute())).append("'")
        	.append(",content=?")

        	.append(" where idProcess=").append(model.getKeyID()).toString();
        }
        else if(model.getState()==2){
        	// With the idProcess>0 guard, a model whose key is 0 or below deletes nothing, as in
        	// deleteProcessRun. The process's activities and transfers are not removed here.
        	strSQL=new StringBuffer(" delete aw_def_process where idProcess>0 and idProcess=").
        	append(model.getKeyID()).toString();
        }
        if (strSQL.trim().length()>0){
        	PreparedStatement pstmt=null;
            try {
            	
            	pstmt=conn.prepareStatement(strSQL);
            	if (model.getState()==0||model.getState()==1){
            		pstmt.setString(1, model.getCode());
            		pstmt.setString(2, model.getName());
            		pstmt.setString(3, model.getVersoin());
            		pstmt.setString(4, model.getMemo());
            		pstmt.setString(5, model.getFileName());
            		pstmt.setString(6, model.getCreateor());
            		// createtime is bound without a null check, so an insert or update needs a
            		// create date on the model. updatetime and publishtime fall back to SQL NULL
            		// when absent. Each value becomes a java.sql.Date built from its millisecond
            		// value.
            		pstmt.setDate(7, new Date(model.getCreateDate().getTime()));
            		pstmt.setString(8, model.getUpdater());
                    	if (null!=model.getUpdateDate())
                    		pstmt.setDate(9, new Date(model.getUpdateDate().getTime()));
                    	else
                    		pstmt.setNull(9, java.sql.Types.DATE);                        	
                    		
                    if (null!=model.getPublishDate())
                    	pstmt.setDate(10, new Date(model.getPublishDate().getTime()));
                    else
                    	pstmt.setNull(10, java.sql.Types.DATE);
                    
                    pstmt.setString(11, model.getRunMemo());
                    pstmt.setString(12, model.getRunNameExpress());
                    pstmt.setString(13, model.getMyCode());
                    pstmt.setString(14, model.getContent());
            	}
                pstmt.executeUpdate();
                pstmt.close();
                if (model.getState()==0){
                	model.setKeyID(idkey);
                }
            }catch (SQLException e){
            	DataUtil.clearPK(e,conn);
            	
            	throw new SQLStatementException(e.getLocalizedMessage(),e.getErrorCode()); 
            } finally{            
            	strSQL=null;
                DBUtil.closeRS(pstmt,null,true);
            }  
        }
    }
	
	/**
	 * Stores file for process idKey through FileUtilDB.saveFile_aw_def_process; no aw_def_process
	 * row is written here.
	 */
	public static void saveFile(File file,int idKey){
		FileUtilDB.saveFile_aw_def_process(file,idKey);
	}

	/**
	 * Saves a process type in aw_def_processtype: 0 inserts under a new key, 1 updates code, name
	 * and content by key, and 2 deletes by key. There is no connection parameter. The shared
	 * connection is fetched only for states up to 2; higher states leave conn null and the SQL
	 * empty, so nothing runs.
	 */
	public static void saveType(WFTypeItem model)throws SQLStatementException{
		
        String strSQL="";
        int idkey=0;
        Connection conn=null;
        if (model.getState()<=2){
        	conn=DBConnect.getConn();
        }
        if (model.getState()==0){
        	idkey=DataUtil.getSystemKeyNextNo("aw_def_processtype",0,conn,-1,-1);
        	strSQL=new StringBuffer(" insert into aw_def_processtype(idProcessType,code,Name,content) values (").append(idkey).append(",?")
        	.append(",?")
        	.append(",?")
        	.append(")").toString();
        }
        else if (model.getState()==1){
        	strSQL=new StringBuffer(" update aw_def_processtype set ")
        	.append(" Code=?")
        	.append(",Name=?")
        	.append(",content=?")
        	.append(" where idProcessType=").append(model.getKeyID()).toString();
        }
        else if(model.getState()==2){
        	// Only the type row is deleted. Processes that still carry this idProcessType then
        	// drop out of both loadModel methods, whose join to aw_def_processtype is an inner
        	// join.
        	strSQL=new StringBuffer(" delete aw_def_processtype where idProcessType=").
        	append(model.getKeyID()).toString();
        }
        if (strSQL.trim().length()>0){
        	PreparedStatement pstmt=null;
            try {
            	pstmt=conn.prepareStatement(strSQL);
            	if (model.getState()==0||model.getState()==1){
            		pstmt.setString(1, model.getCode());
            		pstmt.setString(2, model.getName());
            		pstmt.setString(3, model.getContent());            		
            	}
                pstmt.executeUpdate();
                pstmt.close();
                if (model.getState()==0){
                	model.setKeyID(idkey);
                }

            }catch (SQLException e){
            	DataUtil.clearPK(e,conn);
            	
                // Returning here skips setKeyID, so an insert that fails with code 0 leaves model
                // without its new key while the caller sees no exception.
                if (e.getErrorCode()==0){
                	return;
                }
            	throw new SQLStatementException(e.getLocalizedMessage(),e.getErrorCode()); 
            } finally{            
            	strSQL=null;
                DBUtil.closeRS(pstmt,null,true);
            }  
        }
	}	
	
	
}
