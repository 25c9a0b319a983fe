/*
 * Reads and writes rows of ah_datarule, the data-check rules attached to fields. loadAllFieldCheck
 * runs one joined query and passes every returned row to DataCheckModel.initFieldModel, highest
 * error level first, and logs any SQL failure instead of throwing it. saveDataCheckField turns one
 * DataChckRule into an insert, update or delete, chosen by its state (0, 1 or 2), and binds the
 * four free-text columns as parameters. After a successful insert or update it writes the new key
 * and state 3 back into the rule. Both methods take their connection from DBConnect.getConn and
 * release statements through DBUtil.closeRS.
 */
package com.braleria.DB.extend;

import com.braleria.DB.DBConnect;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.Log;
import com.braleria.model.dataCheck.DataChckRule;
import com.braleria.model.dataCheck.DataCheckModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Has only static methods and holds no state, so the two methods share nothing but the table they
 * use.
 */
public class DataCheckRuleDB {

    /**
	  *
	  * <p>Title: 读取数据的规则
	  *    @param model DataCheckModel
	  */
	    public static void loadAllFieldCheck(DataCheckModel model,boolean isDesign) {

	       // The inner joins drop any rule whose idfield has no ah_editfield row, or whose
	       // idProcessField has no ah_processitem row, in the same idSystem. Such rules never
	       // reach the model, even in design mode. The joins supply the field name and the process
	       // item name.
	       StringBuffer strSQL = new StringBuffer("select a.iddatarule,a.idbill,a.idedit,a.idfield,b.strname")
			         .append(",a.strwholerule,a.lngorder,a.lngerr,a.strmessage,a.strcondition")
			         .append(",a.typerule,a.isgroup,a.isDelCheck,a.isReverse,a.isItemCheck")
			         .append(",a.idProcess,a.idProcessField,c.itemName,a.idBut,a.isListCheck")
			         .append(",a.idSystem,a.isActive,a.isGroupCheck,a.content")
			         .append(" from ah_datarule a ")
			         .append(" join ah_editfield b on a.idfield=b.ideditfield and a.idSystem=b.idSystem")
			         .append(" join ah_processitem c on a.idProcessField=c.idProcessItem and a.idSystem=c.idSystem");
	       // Outside design mode only active rules are read; in design mode inactive rules are
	       // returned as well.
	       if(!isDesign){
	           strSQL.append(" where a.isActive='Y' ");
	       }
	       // Rows with a key of 0 or less are excluded. The order puts the highest lngerr first
	       // and, within that, groups rows by bill, edit and field sorted by lngorder.
	       // initFieldModel receives the rows in this order.
	       strSQL.append(" AND a.iddatarule>0 ")
	             .append(" order by a.lngerr desc,a.idbill,a.idedit,a.idField,a.lngorder ");

	       ResultSet rs = null;
	       PreparedStatement pstmt=null;
	       Connection conn = DBConnect.getConn();

	       try {
	    	   pstmt = conn.prepareStatement(strSQL.toString());
	           rs = pstmt.executeQuery();

	           while (rs.next()) {
	               // Indexes are 1-based positions in the select list above, so adding or moving a
	               // selected column means renumbering every later get call here.
	               int idkey=rs.getInt(1);
               	   int idBill=rs.getInt(2);
               	   int idEdit=rs.getInt(3);
               	   int idField=rs.getInt(4);
               	   String fieldName=rs.getString(5);
               	   String wholeRule=rs.getString(6);
               	   int lngOrder=rs.getInt(7);
               	   int lngErr=rs.getInt(8);
               	   String message=rs.getString(9);
               	   String condition=rs.getString(10);
               	   int typeRule=rs.getInt(11);
               	   // ynValue is reused for each flag column; each raw string is converted by
               	   // DBUtil.getBoolean before the next read overwrites it.
               	   String ynValue=rs.getString(12);
               	   boolean isGroup=DBUtil.getBoolean(ynValue);
               	   ynValue=rs.getString(13);
               	   boolean isDelCheck=DBUtil.getBoolean(ynValue);
               	   ynValue=rs.getString(14);
               	   boolean isReverse=DBUtil.getBoolean(ynValue);
               	   ynValue=rs.getString(15);
               	   boolean isItemCheck=DBUtil.getBoolean(ynValue);
               	   int idProcess=rs.getInt(16);
               	   int idProcessField=rs.getInt(17);
               	   String processField=rs.getString(18);
               	   int idBut=rs.getInt(19);
               	   ynValue=rs.getString(20);
               	   boolean isListCheck=DBUtil.getBoolean(ynValue);
               	int idSystem=rs.getInt(21);
           	   ynValue=rs.getString(22);
           	   boolean isActive=DBUtil.getBoolean(ynValue);
           	   ynValue=rs.getString(23);
           	   boolean isGroupCheck=DBUtil.getBoolean(ynValue);
           	   String content=rs.getString(24);
           	   
           	   // The argument order differs from the column order: condition comes before
           	   // wholeRule, and message comes after isGroup. Keep both lists in step when changing
           	   // either.
           	   model.initFieldModel(idkey ,idBill,idEdit ,idField ,fieldName
               		,condition,wholeRule,lngOrder,typeRule,isGroup
               		,message,lngErr,isDelCheck,isReverse,isItemCheck
               		,idProcess ,idProcessField,processField,idBut,isListCheck
               		,idSystem ,isActive,isGroupCheck,content);
	           }

	       } catch (SQLException sqle) {
	       	   // The failure is logged and not passed on: the caller gets no exception, and rows
	       	   // already handed to the model before the failure stay there.
	       	   Log.error("loadAllFieldCheck",sqle);
	       } finally {
	           // Runs on success and on failure, so the statement and result set are handed to
	           // DBUtil.closeRS either way.
	           DBUtil.closeRS(pstmt,rs,true);
	           strSQL = null;
	       }
	    }

	    /**
	      *
	      * <p>Title: 保存DataCheckField模型
	      * @param model DataChckRule
	      */
	        public static void saveDataCheckField(DataChckRule model) throws SQLStatementException {

	        	// The buffer stays empty for any state other than 0, 1 or 2, and then the execute
	        	// block below is skipped and nothing is written.
	        	StringBuffer strSQL = new StringBuffer();
	        	int keyid=0;
	        	Connection conn=null;
	        	// Only states up to 2 get a connection. For higher states conn stays null, which
	        	// is never used because the buffer is then empty.
	        	if(model.getState()<=2) conn=DBConnect.getConn();

	            if(model.getState() == 0) {
	                // The new key is drawn from DataUtil for this table and the rule's system
	                // before the insert is built. It is stored on the model only after
	                // executeUpdate succeeds.
	                keyid=DataUtil.getSystemKeyNextNo("ah_datarule", model.getSystemID(),conn, -1, -1);
	                // Numbers and flags are written into the SQL text. The four free-text columns
	                // go last as placeholders, in the order wholeRule, message, condition,
	                // content, which is the order the binding step uses.
	                strSQL.append(" insert into ah_datarule(iddatarule,idbill,idedit,idfield")
	                .append(",lngorder,lngerr,typerule,isgroup,isDelCheck,isReverse,isItemCheck")
	                .append(",idProcess,idProcessField,idBut,isListCheck,idSystem,isActive")
	                .append(",isGroupCheck,strwholerule,strmessage,strcondition,content) values (")
	                .append(keyid).append(",").append(model.getBillID())
	                .append(",").append(model.getEditID())
	                .append(",").append(model.getFieldID())
	                .append(",").append(model.getLngOrder())
	                .append(",").append(model.getLngErr())
	                .append(",").append(model.getTypeRule())
	                .append(",'").append(DBUtil.getStringBoolean(model.isGroup())).append("'")
	                .append(",'").append(DBUtil.getStringBoolean(model.isDelCheck())).append("'")
	                .append(",'").append(DBUtil.getStringBoolean(model.isReverse())).append("'")
	                .append(",'").append(DBUtil.getStringBoolean(model.isItemCheck())).append("'")
	                .append(",").append(model.getProcessID())
	                .append(",").append(model.getProcessFieldID())
	                .append(",").append(model.getButID())
	                .append(",'").append(DBUtil.getStringBoolean(model.isListCheck())).append("'")
	                .append(",").append(model.getSystemID())
	                .append(",'").append(DBUtil.getStringBoolean(model.isActive())).append("'")
	                .append(",'").append(DBUtil.getStringBoolean(model.isGroupCheck())).append("'")
	                .append(",?,?,?,?)");
	            } else if(model.getState() == 1) {
	            	// The update matches on both key and system. It ends with the same four
	            	// placeholders in the same order as the insert, so one binding block serves
	            	// both.
	            	strSQL.append(" update ah_datarule set ")
	                .append(" idbill=").append(model.getBillID())
	                .append(",idedit=").append(model.getEditID())
	                .append(",idfield=").append(model.getFieldID())
	                .append(",lngorder=").append(model.getLngOrder())
	                .append(",lngerr=").append(model.getLngErr())
	                .append(",typerule=").append(model.getTypeRule())
	                .append(",idProcess=").append(model.getProcessID())
	                .append(",idBut=").append(model.getButID())
	                .append(",idProcessField=").append(model.getProcessFieldID())
	                .append(",isListCheck='").append(DBUtil.getStringBoolean(model.isListCheck())).append("'")
	                .append(",isgroup='").append(DBUtil.getStringBoolean(model.isGroup())).append("'")
	                .append(",isDelCheck='").append(DBUtil.getStringBoolean(model.isDelCheck())).append("'")
	                .append(",isReverse='").append(DBUtil.getStringBoolean(model.isReverse())).append("'")
	                .append(",isItemCheck='").append(DBUtil.getStringBoolean(model.isItemCheck())).append("'")
	                .append(",isActive='").append(DBUtil.getStringBoolean(model.isActive())).append("'")
	                .append(",isGroupCheck='").append(DBUtil.getStringBoolean(model.isGroupCheck())).append("'")
	                .append(",strwholerule=?,strmessage=?,strcondition=?,content=?")
	                .append(" where iddatarule=").append(model.getKeyID())
	                .append(" and idSystem=").append(model.getSystemID());
	            } else if(model.getState() == 2) {
	                // The iddatarule>0 guard means a rule whose key is still 0 or negative deletes
	                // nothing.
	                strSQL.append(" delete ah_datarule where iddatarule=").append(model.getKeyID())
	                .append(" and iddatarule>0 and idSystem=").append(model.getSystemID());
	            }
	            
	            if(strSQL.length()>0) {
	            	PreparedStatement pstmt=null;

	                try {
	                	pstmt=conn.prepareStatement(strSQL.toString());
	                	
	                	// Only states 0 and 1 carry the four placeholders; the delete has none, so
	                	// binding is skipped for it.
	                	if(model.getState()<2) {
	                		pstmt.setString(1,model.getWholeRule());
	                		pstmt.setString(2,model.getMessage());
	                		pstmt.setString(3,model.getCondition());
	                		pstmt.setString(4,model.getContent());
	                	}
	                	
	                    pstmt.executeUpdate();
	                    pstmt.close();
	                    
	                    // Example: a new rule (state 0) that was given key 57 gets setKeyID(57)
	                    // and then state 3. An updated rule keeps its key and also moves to 3. A
	                    // deleted rule keeps state 2.
	                    if(model.getState()==0){
	                        model.setKeyID(keyid);
	                    }
	                    if(model.getState()==1||model.getState()==0){
	                        model.setState(3);
	                    }
	                } catch (SQLException e) {
	                	// DataUtil.clearPK receives the error and the connection before the
	                	// exception is rethrown.
	                	DataUtil.clearPK(e,conn);

	                	// After clearPK the error is rethrown with its message and code, whatever
	                	// the code. The key and state stay unchanged.
	                    throw new SQLStatementException(e.getLocalizedMessage() ,e.getErrorCode());
	                } finally {
	                	
	                    DBUtil.closeRS(pstmt,null,true);
	                    strSQL = null;
	                }
	            }
	        }

}
