/*
 * Loads and saves ah_editaction rows, the actions bound to a bill, edit, field, toolbar button
 * model and list. loadAllEditAction joins each action to those five tables to fetch their names
 * and titles. It then passes every row to EditActionModel.initFieldModel, ordered by bill, edit,
 * field, lngThreaded and lngorder, and logs any SQL failure. saveEditAction picks an insert,
 * update or delete from the item's state (0, 1 or 2) and binds the condition, process and content
 * text as parameters. It stores a newly generated key on the item once an insert succeeds.
 */
package com.braleria.DB.extend;

import com.braleria.DB.DBConnect;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.Log;
import com.braleria.model.dataCheck.EditActionItem;
import com.braleria.model.dataCheck.EditActionModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Has only static methods and holds no state.
 */
public class EditActionDB {
    public static void loadAllEditAction(EditActionModel model,boolean isDesign) {

       // Each of the five inner joins also matches on idSystem. An action that lacks a matching
       // bill, edit, field, toolbar model or list row in its own system is left out of the result.
       StringBuffer strSQL = new StringBuffer("select a.ideditaction,a.idbill,a.idedit,a.idfield,a.idbutmodel")
	         .append(",a.lngorder,a.process,a.typeProcess,a.issaveafter,a.isGroup")
	         .append(",b.name,c.strname,d.strname,e.title,a.idList,f.name,a.condition")
	         .append(",a.idSystem,a.isActive,a.isItem,a.lngThreaded,a.isChangeRun,a.content")
	         .append(" from ah_editaction a ")
	         .append(" join ah_bill b on a.idbill=b.idbill and a.idSystem=b.idSystem")
	         .append(" join ah_edit c on a.idedit=c.idedit and a.idSystem=c.idSystem")
	         .append(" join ah_editfield d on a.idfield=d.ideditfield  and a.idSystem=d.idSystem")
	         .append(" join ah_toolbarmodel e on a.idbutmodel=e.idbuttonmodel and a.idSystem=e.idSystem")
	         .append(" join ah_list f on a.idList=f.idlist  and a.idSystem=f.idSystem");
        // Outside design mode only rows with isActive='Y' are read.
        if(!isDesign){
            strSQL.append(" where a.isActive='Y'");
        }
        // Keys must be positive. Within one field, rows are sorted by lngThreaded first and only
        // then by lngorder.
        strSQL.append(" and a.ideditaction>0 ")
	         .append(" order by a.idbill,a.idedit,a.idField,a.lngThreaded,a.lngorder ");

       PreparedStatement pstmt = null;
       ResultSet rs = null;
       Connection conn = DBConnect.getConn();

       try {
    	   pstmt = conn.prepareStatement(strSQL.toString());
           rs = pstmt.executeQuery();

           while (rs.next()) {
           	   // Indexes follow the select list one-to-one, starting at 1. The joined names and
           	   // titles are columns 11 to 14 and 16.
           	   int idkey=rs.getInt(1);
           	   int idBill=rs.getInt(2);
           	   int idEdit=rs.getInt(3);
           	   int idField=rs.getInt(4);
           	   int idButModel=rs.getInt(5);
           	   int lngOrder=rs.getInt(6);
           	   String Process=rs.getString(7);
           	   int typeProcess=rs.getInt(8);
           	   // Columns 9, 10, 19, 20 and 22 hold flag strings. Each is converted with
           	   // DBUtil.getBoolean through the shared ynValue variable.
           	   String ynValue=rs.getString(9);
           	   boolean isSaveAfter=DBUtil.getBoolean(ynValue);
           	   ynValue=rs.getString(10);
           	   boolean isGroup=DBUtil.getBoolean(ynValue);
           	   String billName=rs.getString(11);
           	   String editName=rs.getString(12);
           	   String fieldName=rs.getString(13);
           	   String butTitle=rs.getString(14);
           	   int idList=rs.getInt(15);
           	   String listName=rs.getString(16);
           	   String condition=rs.getString(17);
           	   int idSystem=rs.getInt(18);
           	   ynValue=rs.getString(19);
           	   boolean isActive=DBUtil.getBoolean(ynValue);
           	   ynValue=rs.getString(20);
           	   boolean isItem=DBUtil.getBoolean(ynValue);
           	   int lngThreaded=rs.getInt(21);
           	   ynValue=rs.getString(22);
           	   boolean isChangeRun=DBUtil.getBoolean(ynValue);
           	   String content=rs.getString(23);
           	   
           	   // The argument order is not the column order: for example, isGroup (column 10) is
           	   // passed after butTitle (column 14). Check both lists when adding a field.
           	   model.initFieldModel(idkey ,idBill,idEdit ,idField ,idButModel 
           			,lngOrder,Process ,typeProcess,isSaveAfter 
           			,billName ,editName ,fieldName ,
           			butTitle,isGroup,idList ,listName ,condition 
           			,idSystem ,isActive ,isItem ,lngThreaded , isChangeRun,content);
           }

       } catch (SQLException sqle) {
			// Errors are only logged. Callers get no exception, and the model keeps whatever rows
			// were already added.
			Log.error("loadAllEditAction",sqle);
       } finally {
           DBUtil.closeRS(pstmt,rs,true);
           strSQL = null;
       }
    }

    /**
      *
      * <p>Title: 保存EditActionField模型
      * @param model EditActionItem
      */
        public static void saveEditAction(EditActionItem model) throws SQLStatementException {

        	// For a state outside 0 to 2 the buffer stays empty and the execute block is skipped,
        	// so nothing is written.
        	StringBuffer strSQL = new StringBuffer();
        	int keyid=0;
        	Connection conn=null;
        	// Only states up to 2 get a connection; any other state leaves conn null, and it is
        	// never used because no statement is built.
        	if(model.getState()<=2) conn=DBConnect.getConn();

            if(model.getState() == 0) {
                // The key comes from DataUtil for this table and the item's system. It is applied
                // to the item only after the insert runs.
                keyid=DataUtil.getSystemKeyNextNo("ah_editaction", model.getSystemID(),conn, -1, -1);
                
                // Replaces the empty buffer with a new one. condition is placeholder 1, and
                // process and content are placeholders 2 and 3 at the end, which matches the
                // binding order below.
                strSQL = new StringBuffer(" insert into ah_editaction(ideditaction,idbill,idedit,idfield")
           	         .append(",idbutmodel,lngorder,TypeProcess,issaveafter,isGroup,idList")
           	         .append(",condition,idSystem,isActive,isItem,isChangeRun,lngThreaded")
           	         .append(",process,content) values (")
           	         .append(keyid).append(",").append(model.getBillID())
           	         .append(",").append(model.getEditID())
           	         .append(",").append(model.getFieldID())
           	         .append(",").append(model.getButModelID())
           	         .append(",").append(model.getLngOrder())
           	         .append(",").append(model.getTypeProcess())
           	         .append(",'").append(DBUtil.getStringBoolean(model.isSaveAfter())).append("'")
           	         .append(",'").append(DBUtil.getStringBoolean(model.isGroup())).append("'")
           	         .append(",").append(model.getListID())
           	         .append(",?")
           	         .append(",").append(model.getSystemID())
           	         .append(",'").append(DBUtil.getStringBoolean(model.isActive())).append("'")
           	         .append(",'").append(DBUtil.getStringBoolean(model.isItem())).append("'")
           	         .append(",'").append(DBUtil.getStringBoolean(model.isChangeRun())).append("'")
           	         .append(",").append(model.getlngThreaded())
           	         .append(",?,?)");
            } else if(model.getState() == 1) {
            	
            	// The update is matched by key and system. Its three placeholders come in the same
            	// condition, process, content order as in the insert.
            	strSQL.append(" update ah_editaction set ")
	                .append(" idbill=").append(model.getBillID())
	                .append(",idedit=").append(model.getEditID())
	                .append(",idfield=").append(model.getFieldID())
	                .append(",lngorder=").append(model.getLngOrder())
	                .append(",idbutmodel=").append(model.getButModelID())
	                .append(",idList=").append(model.getListID())
	                .append(",typeProcess=").append(model.getTypeProcess())
	                .append(",issaveafter='").append(DBUtil.getStringBoolean(model.isSaveAfter())).append("'")
	                .append(",isGroup='").append(DBUtil.getStringBoolean(model.isGroup())).append("'")
	                .append(",isActive='").append(DBUtil.getStringBoolean(model.isActive())).append("'")
	                .append(",isItem='").append(DBUtil.getStringBoolean(model.isItem())).append("'")
	                .append(",isChangeRun='").append(DBUtil.getStringBoolean(model.isChangeRun())).append("'")
	                .append(",lngThreaded=").append(model.getlngThreaded())
	                .append(",condition=?")
	                .append(",process=?,content=?")
	                .append(" where ideditaction=").append(model.getKeyID())
	                .append(" and idSystem=").append(model.getSystemID());
            } else if(model.getState() == 2) {
                // The ideditaction>0 guard means an item whose key is 0 or negative deletes
                // nothing.
                strSQL.append(" delete ah_editaction where ideditaction=").append(model.getKeyID())
                .append(" and ideditaction>0 and idSystem=").append(model.getSystemID());
            }
            
            if(strSQL.length()>0) {
            	PreparedStatement pstmt=null;

                try {
                	pstmt=conn.prepareStatement(strSQL.toString());
                	// The delete has no placeholders, so only insert and update bind the three
                	// strings.
                	if(model.getState()<2) {
                		pstmt.setString(1,model.getCondition());
                		pstmt.setString(2,model.getProcess());
                		pstmt.setString(3,model.getContent());
                	}
                	
                    pstmt.executeUpdate();
                    // Only the key is written back, and only for an insert; the item's state is
                    // left as it was.
                    if(model.getState()==0){
                    	model.setKeyID(keyid);
                    }
                    
                } catch (SQLException e) {
                   	// DataUtil.clearPK is given the error and the connection before the rethrow.
                   	DataUtil.clearPK(e,conn);

                    // After clearPK the error is rethrown with its message and code, whatever the
                    // code.
                    throw new SQLStatementException(e.getLocalizedMessage() ,e.getErrorCode());
                } finally {
                	// Runs whether the update succeeds or fails, so the statement always reaches
                	// DBUtil.closeRS.
                	strSQL = null;
                    DBUtil.closeRS(pstmt,null,true);
                }
            }
        }


}
