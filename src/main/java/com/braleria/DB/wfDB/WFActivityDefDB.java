/*
 * Reads and writes workflow activity definitions: the triggers that lead an activity on to a next
 * activity, the toolbar buttons and edit fields set per activity, and the departments, roles and
 * users bound to an activity. Each load method builds one SELECT and runs it on the connection
 * from DBConnect.getConn. It hands each row to the model's loadItem, and it logs SQL errors rather
 * than throwing them. Each save method reads the item's state (0 insert, 1 update, 2 delete) to
 * pick one statement. For an insert it draws a new key from DataUtil.getSystemKeyNextNo and writes
 * that key back to the item only after the statement succeeds.
 */
package com.braleria.DB.wfDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.Log;
import com.braleria.model.wfActivity.ATButtonItem;
import com.braleria.model.wfActivity.ATButtonModel;
import com.braleria.model.wfActivity.ATField;
import com.braleria.model.wfActivity.ATFieldModel;
import com.braleria.model.wfActivity.ATTrgerItem;
import com.braleria.model.wfActivity.ATTrgerModel;
import com.braleria.model.wfActivity.ATUserItem;
import com.braleria.model.wfActivity.ATUserItemModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 功能：工作流设置服务
 */
public class WFActivityDefDB {
	/**
	 * 加载事务信息
	 * @param model 实体类的引用
	 * @param activityID 当前事务ID
	 * @param processID 当前事务关联的流程ID
	 */
	public static void loadFields(ATTrgerModel model,int activityID,int processID){
		// Selects each trigger with the title of the activity it leads to; the inner join on
		// nextActivityID leaves out triggers whose next activity has no row in aw_def_activity.
		StringBuffer strSQL = new StringBuffer(" select a.idTrigger,a.transferID");
		strSQL.append(",a.condition,a.typeProcess,a.actionExpress,a.runTypeID") ;
		strSQL.append(",a.lngorder,a.typeOperation,a.nextActivityID,b.title,a.content ");
		strSQL.append(" from aw_def_trigger a join aw_def_activity b on a.nextActivityID=b.activityID");
		// A positive activityID filters by activity; otherwise the process filter applies, and its
		// idProcess>0 test means a processID of 0 or below returns no rows.
		if(activityID>0)strSQL.append(" where a.idActivity=").append(activityID);
		else strSQL.append(" where a.idProcess>0 and a.idProcess=").append(processID);
		// Rows reach loadItem grouped by runTypeID and, within each group, in lngorder sequence.
		strSQL.append(" order by a.runTypeID,a.lngorder");
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL.toString()) ;
			rs = pstmt.executeQuery() ;
			while(rs.next()){
				int idKey = rs.getInt(1);
				int transferID = rs.getInt(2);
				String condition = rs.getString(3);
				int typeProcess =  rs.getInt(4) ;
				String actionexpress = rs.getString(5) ;
				int runTypeID = rs.getInt(6) ;
				int lngorder = rs.getInt(7) ;	
				int typeOperation = rs.getInt(8) ;	
				int nextActivityID = rs.getInt(9) ;	
				String nextActivityTitle = rs.getString(10) ;	
				String content = rs.getString(11) ;	
				// The activityID and processID passed in, not values read from the row, are stored
				// on each item, so when loading by process every item carries the non-positive
				// activityID that was given.
				model.loadItem(idKey,activityID,processID,typeProcess,condition, transferID,actionexpress,runTypeID,lngorder,typeOperation,nextActivityID,nextActivityTitle,content);
			}				
		} catch (SQLException sqle) {
			// SQL errors are only logged, so the model keeps whatever rows were loaded before the
			// failure and the caller is not told.
			Log.error("loadTypeModel", sqle) ;
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, true) ;			
		}
	}
	/**
	 * 加载事务工具条信息
	 * @param model 实体列表的引用
	 * @param activityID 事务ID
	 * @param idToolbar 工具条ID
	 * @param idSystem 系统ID
	 */
	public static void loadFields(ATButtonModel model,int activityID,int idToolbar,int idSystem){
		// Lists the visible, titled buttons of one toolbar and system whose module operation is
		// controlled, leaving out four listed operation IDs; lnkKeyID is the key of the button's
		// link row for this activity, and dd is 'Y' when such a link row exists, else 'N'.
		String strSQL = new StringBuffer(" select b.idButtonModel,b.idsystem,b.name,b.title ")
			.append(" ,(select a.IDLNKTOOLBAR from aw_def_process_toolbar a where a.idsystem=b.idsystem")
			.append("     and a.BUTTONID=b.idButtonModel and a.activityid>0 and a.activityid=").append(activityID).append(") as lnkKeyID")
			.append(" ,case when exists((select a.IDLNKTOOLBAR from aw_def_process_toolbar a ")
			.append("    where a.idsystem=b.idsystem and a.BUTTONID=b.idButtonModel and a.activityid=").append(activityID).append(")) then 'Y' else 'N' end as dd").append(" from ah_toolbarmodel b ")
			.append(" join as_moduleoperation c on b.IDMODULEOPERATION=c.IDMODULEOPERATION ")
			.append(" and c.iscontrol='Y' and c.IDMODULEOPERATION not in (-5,250,259,260)")
			.append(" where b.ISVISIBLE='Y' and b.title<>' ' and b.idtoolbar>0 and b.idtoolbar=").append(idToolbar)
			.append(" and b.idsystem=").append(idSystem).append(" order by b.lngorder").toString();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL) ;
			rs = pstmt.executeQuery();
			while(rs.next()){
				int idEditField = rs.getInt(1);
				int idsystem = rs.getInt(2) ;				
				String name = rs.getString(3) ;
				String title = rs.getString(4) ;
				// getInt returns 0 when lnkKeyID is SQL NULL, which is the case when the button
				// has no link row with a positive activityid matching this activity.
				int idKey = rs.getInt(5) ;
				boolean isExists = DBUtil.getBoolean(rs.getString(6)) ;
				model.loadItem(idKey,activityID, idEditField, idsystem,title,name,isExists);
			}				
		} catch (SQLException sqle) {
			Log.error("loadTypeModel", sqle) ;
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, true) ;			
		}
	}
	public static void loadFields(ATFieldModel model,int activityID,int idBill,int idSystem){
		// Lists every edit field of the bill and system, left-joined to this activity's rows in
		// aw_def_process_field, so fields without a per-activity row still appear with NULL d
		// columns.
		String strSQL = new StringBuffer(" select b.strName,b.strtitle,b.lngfieldlocal,b.ideditfield")
			.append(",b.idsystem,d.idlnkfield ,d.isshow,d.isedit,b.isshow,b.ISREADONLY")
			.append(" from ah_editfield b left join (select * from aw_def_process_field a where a.activityid>0 and a.activityid=").append(activityID)
			.append(") d ")
			.append("    on d.idsystem=b.idsystem and d.ideditfield=b.ideditfield")
			.append(" where b.idbill>0 and b.idbill=").append(idBill).append(" and b.idsystem=").append(idSystem)
			.append(" order by b.idgroupfield,b.lngfieldlocal desc,b.isfix desc").append(",b.isShow desc,b.lngRowNum,b.LNGCOLNUM,b.lngshoworder").toString();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL) ;
			rs = pstmt.executeQuery();
			while(rs.next()){
				String name = rs.getString(1);
				String title = rs.getString(2) ;
				int fieldLocal =  rs.getInt(3) ;
				int idEditField = rs.getInt(4) ;
				int idsystem = rs.getInt(5) ;				
				// idlnkfield is NULL for fields without a per-activity row, so idKey is 0 for
				// them.
				int idKey = rs.getInt(6) ;
				String yn = rs.getString(7) ;
				boolean isShow=false,isEdit=false;
				// Only d.isshow decides which source is used; when it holds a value, d.isedit is
				// taken as it stands in the else branch.
				if(null==yn || yn.trim().length()==0){
					// 事务未单独设置时，取字段自身的显示与只读设置
					isShow = DBUtil.getBoolean(rs.getString(9)) ;
					isEdit=DBUtil.getBoolean(rs.getString(10)) ;
					// The field table keeps a read-only flag, so it is inverted to get
					// editability: ISREADONLY read as true gives isEdit false, and false gives
					// true.
					isEdit=!isEdit;
				}
				else{
					isShow = DBUtil.getBoolean(rs.getString(7)) ;
					isEdit=DBUtil.getBoolean(rs.getString(8)) ;
				}
				model.loadItem(idKey,activityID, idEditField, idsystem,title,name,fieldLocal,isEdit,isShow);
			}				
		} catch (SQLException sqle) {
			Log.error("loadFields", sqle) ;
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, true) ;			
		}
	}	
	public static void loadUserItems(ATUserItemModel model,int activityID){
		// The inner joins to department, user and group return a row only when all three
		// referenced records exist, and with no ORDER BY the row order is left to the database.
		String strSQL = new StringBuffer("select a.idkey,a.activityid,a.idDeprtment")
			.append(",a.idRole,a.iduser,b.name as department,d.name as roleName").append(",c.name as userName,a.idtypeRole")
			.append(" from aw_def_activity_user a join ba_department b on a.idDeprtment=b.business_id")
			.append(" join ar_user c on c.ar_user_ID=a.iduser ")
			.append(" join ar_group d on a.idRole=d.ar_group_id")
			.append(" where a.activityid>0 and a.activityid=").append(activityID).toString();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL) ;
			rs = pstmt.executeQuery();
			while(rs.next()){
				int idKey = rs.getInt(1);
				// Unlike the other loaders, this one stores on each item the activity ID read back
				// from the row rather than the argument.
				int activityid = rs.getInt(2) ;
				int departmentID = rs.getInt(3) ;				
				int idRole = rs.getInt(4) ;
				int iduser = rs.getInt(5) ;
				String department = rs.getString(6) ;
				String roleName = rs.getString(7);
				String userName = rs.getString(8);
				int idtypeRole = rs.getInt(9);
				model.loadItem(idKey,activityid, departmentID, idRole, iduser,department,roleName,userName,idtypeRole);
			}				
		} catch (SQLException sqle) {
			Log.error("loadTypeModel", sqle) ;
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, true) ;			
		}
	}
	/**
	 * 保存单个事务
	 * 状态：0 新增，1 修改，2 删除
	 * @param model 事务实体类的引用
	 * @throws SQLStatementException 数据库语句出错
	 */
	public static void saveField(ATTrgerItem model)throws SQLStatementException{
		String strSQL = "";
		int idkey = 0;
		Connection conn = null;
		// A connection is fetched only for states 2 and below; a state outside 0, 1 and 2 leaves
		// strSQL empty, so no statement runs.
		if(model.getState()<=2)conn = DBConnect.getConn();
		if(0==model.getState()){
			// The new key is drawn before the insert is built and is written into the item only
			// after executeUpdate succeeds, so a failed insert leaves the item's key unchanged.
			idkey = DataUtil.getSystemKeyNextNo("aw_def_trigger",0, conn,-1,-1);
			// The three ? placeholders stand for condition, actionExpress and content, in that
			// order; the item's lngThreaded value is stored in transferID.
			strSQL = new StringBuffer(" insert into aw_def_trigger(idTrigger,idProcess")
				.append(",idActivity,transferID,condition,typeProcess,actionExpress,runTypeID")
				.append(",lngorder,typeOperation,nextActivityID,content) values (").append(idkey).append(",").append(model.getProcessID()).append(",")
				.append(model.getActivityID()).append(",").append(model.getlngThreaded()).append(",?")
				.append(",").append(model.getTypeProcess()).append(",?").append(",").append(model.getRunType())
				.append(",").append(model.getLngOrder()).append(",").append(model.getTypeOperation())
				.append(",").append(model.getNextActivityID()).append(",?)").toString();
		}else if(1==model.getState()){
			// The update keeps the insert's placeholder order (condition, actionexpress, content),
			// so the one set of bindings below serves both statements.
			strSQL = new StringBuffer(" update aw_def_trigger set ")
				.append(" idActivity=").append(model.getActivityID()).append(",idProcess=").append(model.getProcessID())
				.append(",transferID=").append(model.getlngThreaded()).append(",condition=?")
				.append(",typeProcess=").append(model.getTypeProcess()).append(",actionexpress=?,content=?")
				.append(",lngOrder=").append(model.getLngOrder()).append(",runTypeID=").append(model.getRunType())
				.append(",typeOperation=").append(model.getTypeOperation()).append(",nextActivityID=").append(model.getNextActivityID())
				.append(" where idTrigger=").append(model.getKeyID()).toString();
		}
		else if(2==model.getState()){
			// Deletion uses only the item's key; the item's other values are ignored.
			strSQL = new StringBuffer(" delete aw_def_trigger where idTrigger=").append(model.getKeyID()).toString();
		}
		if(strSQL.trim().length()>0){
			PreparedStatement pstmt = null;
			try {
				pstmt = conn.prepareStatement(strSQL);
				if(0==model.getState() || 1==model.getState()){
					// Binding order must match the placeholders: getProcess supplies
					// actionExpress, and reordering either side would store values in the wrong
					// columns.
					pstmt.setString(1,model.getCondition());
					pstmt.setString(2,model.getProcess());
					pstmt.setString(3,model.getContent());
				}
				pstmt.executeUpdate();
				pstmt.close();
				if(0==model.getState())model.setKeyID(idkey);
		 	} catch (SQLException e) {
		 		DataUtil.clearPK(e, conn);
		 		// Every SQLException is rethrown as SQLStatementException with its error code.
		 		throw new SQLStatementException(e.getLocalizedMessage(),e.getErrorCode());
		 	}
			finally{			
				strSQL=null;
				DBUtil.closeRS(pstmt,null, true);
			}
		}
	}
	public static void saveField(ATButtonItem model)throws SQLStatementException{
		String strSQL = "";
		int idkey = 0;
		Connection conn = null;
		// States above 2 skip both the connection and the statement, and state 1 builds no
		// statement here, so only insert and delete reach the database for buttons.
		if(model.getState()<=2)conn = DBConnect.getConn();
		if(0==model.getState()){
			idkey = DataUtil.getSystemKeyNextNo("aw_def_process_toolbar",0, conn,-1,-1);
			strSQL = new StringBuffer(" insert into aw_def_process_toolbar(idlnkToolbar")
				.append(",activityid,buttonid,idsystem,content) values (").append(idkey).append(",").append(model.getActivityID())
				.append(",").append(model.getButtonID()).append(",").append(model.getSystemID()).append(",?").append(")").toString();
		}else if(2==model.getState()){
			strSQL = new StringBuffer(" delete aw_def_process_toolbar where idlnkToolbar=").append(model.getKeyID()).toString();
		}
		if(strSQL.trim().length()>0){
			PreparedStatement pstmt = null;
			try {
				pstmt = conn.prepareStatement(strSQL);
				// the insert's content placeholder
				if(0==model.getState())pstmt.setString(1," ");
				pstmt.executeUpdate();
				pstmt.close();
				if(0==model.getState())model.setKeyID(idkey);
		 	} catch (SQLException e) {
		 		DataUtil.clearPK(e, conn);
		 		// An SQLException whose error code is 0 is not rethrown, so the caller sees no
		 		// failure and, on insert, the item keeps its old key.
		 		if(0!=e.getErrorCode())throw new SQLStatementException(e.getLocalizedMessage(),e.getErrorCode());
		 	}
			finally{			
				strSQL=null;
				DBUtil.closeRS(pstmt,null, true);
			}
		}
	}	
	public static void saveField(ATField model)throws SQLStatementException{
		String strSQL = "";
		int idkey = 0;
		Connection conn = null;
		if(model.getState()<=2)conn = DBConnect.getConn();
		if(0==model.getState()){
			idkey = DataUtil.getSystemKeyNextNo("aw_def_process_field",0, conn,-1,-1);
			// isShow and isEdit are written as quoted literals from DBUtil.getStringBoolean, so
			// this insert and the update below have no placeholders and nothing is bound before
			// executeUpdate.
			strSQL = new StringBuffer(" insert into aw_def_process_field(idlnkField")
				.append(",activityid,idEditField,idsystem,isShow,isEdit) values (").append(idkey).append(",").append(model.getActivityID())
				.append(",").append(model.getEditFieldID()).append(",").append(model.getSystemID()).append(",'").append(DBUtil.getStringBoolean(model.isShow())).append("'")
				.append(",'").append(DBUtil.getStringBoolean(model.isEdit())).append("'").append(")").toString();
		}else if(1==model.getState()){
			strSQL = new StringBuffer(" update aw_def_process_field set ")
				.append(" activityid=").append(model.getActivityID()).append(",idEditField=").append(model.getEditFieldID())
				.append(",idsystem=").append(model.getSystemID()).append(",isShow='").append(DBUtil.getStringBoolean(model.isShow())).append("'")
				.append(",isEdit='").append(DBUtil.getStringBoolean(model.isEdit())).append("'").append(" where idlnkField=").append(model.getKeyID()).toString();
		}
		else if(2==model.getState()){
			strSQL = new StringBuffer(" delete aw_def_process_field where idlnkField=").append(model.getKeyID()).toString();
		}
		if(strSQL.trim().length()>0){
			PreparedStatement pstmt = null;
			try {
				pstmt = conn.prepareStatement(strSQL);
				pstmt.executeUpdate();
				pstmt.close();
				if(0==model.getState())model.setKeyID(idkey);
		 	} catch (SQLException e) {
		 		DataUtil.clearPK(e, conn);
		 		// As with buttons, an error with code 0 is dropped after clearPK, and any other
		 		// code is rethrown as SQLStatementException.
		 		if(0!=e.getErrorCode())throw new SQLStatementException(e.getLocalizedMessage(),e.getErrorCode());
		 	}
			finally{			
				strSQL=null;
				DBUtil.closeRS(pstmt,null, true);
			}
		}
	}
	public static void saveUserItem(ATUserItem model)throws SQLStatementException{
		String strSQL = "";
		int idkey = 0;
		Connection conn = null;
		if(model.getState()<=2)conn = DBConnect.getConn();
		if(0==model.getState()){
			idkey = DataUtil.getSystemKeyNextNo("aw_def_activity_user",0, conn,-1,-1);
			// All values are numeric and concatenated directly, so no parameters are bound; as in
			// the other saves, the new key reaches the item only after the insert succeeds.
			strSQL = new StringBuffer(" insert into aw_def_activity_user(idkey,activityid")
				.append(",idDeprtment,iduser,idRole,idtypeRole) values (").append(idkey).append(",").append(model.getActivityID())
				.append(",").append(model.getDepartmentID()).append(",").append(model.getUserID()).append(",").append(model.getRoleID())
				.append(",").append(model.getTypeRoleID()).append(")").toString();
		}else if(1==model.getState()){
			strSQL = new StringBuffer(" update aw_def_activity_user set ")
				.append(" activityid=").append(model.getActivityID()).append(",idDeprtment=").append(model.getDepartmentID())
				.append(",iduser=").append(model.getUserID()).append(",idRole=").append(model.getRoleID()).append(",idtypeRole=").append(model.getTypeRoleID())
				.append(" where idkey=").append(model.getKeyID()).toString();
		}
		else if(2==model.getState()){
			strSQL = new StringBuffer(" delete aw_def_activity_user where idkey=").append(model.getKeyID()).toString();
		}
		if(strSQL.trim().length()>0){
			PreparedStatement pstmt = null;
			try {
				pstmt = conn.prepareStatement(strSQL);
				pstmt.executeUpdate();
				pstmt.close();
				if(0==model.getState())model.setKeyID(idkey);
		 	} catch (SQLException e) {
		 		DataUtil.clearPK(e, conn);
		 		// Error code 0 is ignored here too, so a failed insert with that code leaves the
		 		// item without its new key and raises nothing.
		 		if(0!=e.getErrorCode())throw new SQLStatementException(e.getLocalizedMessage(),e.getErrorCode());
		 	}
			finally{			
				strSQL=null;
				DBUtil.closeRS(pstmt,null, true);
			}
		}
	}
}
