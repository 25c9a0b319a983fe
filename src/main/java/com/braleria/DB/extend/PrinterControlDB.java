/*
 * Persists print-control settings in au_printercontrl and per-bill print counts in au_printerlog.
 * Three load methods each run one query and push rows into the given model: all control settings
 * with their bill title, the log row for one bill, and the list of active bill types. The two
 * saveField overloads build an insert, update or delete from the model's state (0, 1 or 2),
 * writing every value into the SQL text. Each sets the generated key on the model after a
 * successful insert. Load failures are only logged; save failures are rethrown unless their error
 * code is 0.
 */
package com.braleria.DB.extend;

import com.braleria.DB.DBConnect;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.Log;
import com.braleria.model.extModel.PrinterContrl;
import com.braleria.model.extModel.PrinterContrlModel;
import com.braleria.model.extModel.PrinterLog;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class PrinterControlDB {

    /**
      *
      * <p>Title: loadPrinterContrl
      * @param model PrinterContrlModel
      */
        public static void loadPrinterContrl(PrinterContrlModel model) {
	
		   // The implicit join skips any control row whose idtypebill has no ah_bill row in the
		   // same idSystem. There is no ORDER BY, so rows arrive in whatever order the database
		   // returns them.
		   StringBuffer strSQL = new StringBuffer();
		
		   strSQL.append("select a.idprintercontrl,a.idtypebill,a.printerdegree")
		         .append(",a.iscontrl,b.title,a.idSystem from au_printercontrl a,ah_bill b")
		         .append(" where a.idtypebill=b.idbill and a.idSystem=b.idSystem ");
		
		   PreparedStatement pstmt = null;
		   ResultSet rs = null;
		   Connection conn = DBConnect.getConn();
		
		   try {
		       pstmt = conn.prepareStatement(strSQL.toString());
		       rs = pstmt.executeQuery();
		
		       while (rs.next()) {
		    	   
		       	   // printerdegree is read as the count, and the joined bill title is read as
		       	   // typeBillTitle.
		       	   int idkey=rs.getInt(1);
		       	   int typeBill=rs.getInt(2);
		       	   int count=rs.getInt(3);
		       	   String ynValue=rs.getString(4);
		       	   boolean isContrl=DBUtil.getBoolean(ynValue);
		       	   String typeBillTitle=rs.getString(5);
		       	   int idSystem=rs.getInt(6);
		       	   
		       	   // The flag is passed before the count, which is the reverse of their column
		       	   // order.
		       	   model.initFieldModel(idkey ,typeBill,isContrl,count,typeBillTitle,idSystem);
			           
		       }
		
		   } catch (SQLException sqle) {
		   		// Only logged; the caller is not told of the failure, and rows already added stay
		   		// in the model.
		   		Log.error("loadPrinterContrl",sqle);
		   } finally {
		   	   strSQL = null;
		       DBUtil.closeRS(pstmt,rs,true);
		   }
		}

	   /**
	    *
	    * <p>Title: loadPrinterLogMange
	    * @param model PrinterLog
	    */
	    public static void loadPrinterLogMange(PrinterLog model) {
	  
		   // The model is both input and output: its type bill, system and bill id form the
		   // filter, and the row found is written back into it.
		   StringBuffer strSQL = new StringBuffer();
		
		   strSQL.append("select a.idprinterlog,a.idTypebill,a.printerdegree")
		         .append(",a.idBillkey,a.idSystem")
			     .append(" from au_printerlog a")
			     .append(" where a.idTypebill=").append(model.getTypeBill())
			     .append(" and a.idSystem=").append(model.getSystemID())
			     .append(" and a.idBillkey=").append(model.getBillID());
		   
		   
		
		   PreparedStatement pstmt = null;
		   ResultSet rs = null;
		   Connection conn = DBConnect.getConn();
		
		   try {
		       pstmt = conn.prepareStatement(strSQL.toString());
		       rs = pstmt.executeQuery();
		
		       // Only the first matching row is used. With no ORDER BY, the database decides which
		       // row comes first when several match. With no match the model is left untouched.
		       if (rs.next()) {
		    	   
		       	   int idkey=rs.getInt(1);
		       	   int idTypeBill=rs.getInt(2);
		       	   int count=rs.getInt(3);
		       	   int idBill=rs.getInt(4);
		       	   int idSystem=rs.getInt(5);	       	   
		       	   model.initFieldModel(idkey ,idTypeBill ,idBill,count,idSystem);
			           
		       }
		
		   } catch (SQLException sqle) {
		   		Log.error("loadPrinterLogMange",sqle);
		   } finally {
		   		strSQL = null;
			    DBUtil.closeRS(pstmt,rs,true);
		   }
	    }	

	    /**
	      *
	      * <p>Title: loadTypeBill
	      * @param model PrinterContrlModel
	      */
	        public static void loadTypeBill(PrinterContrlModel model) {
		
			   // Lists only bills flagged active, across all systems, each with its title and
			   // system.
			   String strSQL = "select idbill,title,idSystem from ah_bill where isactive='Y' ";
			
			
			   PreparedStatement pstmt = null;
			   ResultSet rs = null;
			   Connection conn = DBConnect.getConn();
			
			   try {
			       pstmt = conn.prepareStatement(strSQL);
			       rs = pstmt.executeQuery();
			
			       while (rs.next()) {
			    	   
			       	   int idkey=rs.getInt(1);
			       	   String typeBillTitle=rs.getString(2);
			       	   int idSystem=rs.getInt(3);
			       	   
			       	   model.loadTypeBill(idkey,typeBillTitle,idSystem);
				           
			       }
			
			   } catch (SQLException sqle) {
			   		Log.error("loadTypeBill",sqle);
			   } finally {
				   DBUtil.closeRS(pstmt,rs,true);
				   strSQL = null;
			   }
			}
	        
		    /**
		     * States 0, 1 and 2 map to insert, update and delete. Any other state leaves the
		     * buffer empty, conn stays null, and nothing runs.
		     */
		    public static void saveField(PrinterContrl model) throws SQLStatementException {
	
		    	StringBuffer strSQL = new StringBuffer();
		    	int idkey=0;
		    	Connection conn=null;
		    	if(model.getState()<=2) conn=DBConnect.getConn();
		    	
		        if(model.getState() == 0) {
		            //得到表的所有下一个主键值
		            idkey=DataUtil.getKeyNextNo("au_printercontrl", conn, -1, -1);

		            strSQL.append(" insert into au_printercontrl(idprintercontrl,idtypebill,")
		             .append("printerdegree,iscontrl,idSystem) values (")
	                 .append(idkey)
		             .append(",").append(model.getTypeBill())
	                 .append(",").append(model.getcount())
	                 .append(",'").append(DBUtil.getStringBoolean(model.isContrl())).append("'")
	                 .append(",").append(model.getSystemID())
	                 .append(")");
		        } else if(model.getState() == 1) {
	                 // The update and the delete match on the key alone, so idSystem is a column
	                 // to overwrite here rather than part of the row's identity.
	                 strSQL.append(" update au_printercontrl set ")
	                 .append(" idTypebill=").append(model.getTypeBill())
	                 .append(",idSystem=").append(model.getSystemID())
	                 .append(",printerdegree=").append(model.getcount())
	                 .append(",iscontrl='").append(DBUtil.getStringBoolean(model.isContrl())).append("'")
	                 .append(" where idprintercontrl=").append(model.getKey());
		        } else if(model.getState() == 2) {
	                // The idprintercontrl>0 guard means a model whose key is 0 or negative deletes
	                // nothing.
	                strSQL.append(" delete au_printercontrl where idprintercontrl>0 and  idprintercontrl=")
	                 .append(model.getKey());
		        } 
		                        
		                        if(strSQL.length()>0) {
	                            PreparedStatement pstmt=null;
	
		                        try {
	                                pstmt=conn.prepareStatement(strSQL.toString());
	                                pstmt.executeUpdate();
	                                // Example: an insert given key 12 leaves the model with key
	                                // 12. After an update or delete the key is unchanged.
	                                if(model.getState()==0) model.setKey(idkey);
	                                
		                            pstmt.close();
	                                
		                        } catch (SQLException e) {
	                           	   DataUtil.clearPK(e,conn);
	
		                           // An SQLException with error code 0 is not rethrown. After
		                           // clearPK the method returns normally, and for an insert the
		                           // model's key stays unset.
		                           if (e.getErrorCode() != 0) {
	                                  throw new SQLStatementException(e.getLocalizedMessage() ,e.getErrorCode());
									}
	                           } finally {
		                           strSQL = null;
		                           DBUtil.closeRS(pstmt,null,true);
	                           }
		                        }
							                    }
	    
		    /**
		     * Same state scheme as the PrinterContrl overload, applied to au_printerlog, with the
		     * bill key stored alongside type bill and count.
		     */
		    public static void saveField(PrinterLog model) throws SQLStatementException {
	        
		    	StringBuffer strSQL = new StringBuffer();
		    	int idkey=0;
		    	Connection conn=null;
		    	if(model.getState()<=2) conn=DBConnect.getConn();
		    	
		        if(model.getState() == 0) {
		            //得到表的所有下一个主键值
		            idkey=DataUtil.getKeyNextNo("au_printerlog",conn, -1, -1);

		            // The new row records the type bill, print count, bill key and system, with
		            // the key taken from getKeyNextNo.
		            strSQL.append(" insert into au_printerlog(idprinterlog,idTypebill,printerdegree")
	                 .append(",idBillkey,idSystem) values (")
	                 .append(idkey).append(",").append(model.getTypeBill())
	                 .append(",").append(model.getcount())
	                 .append(",").append(model.getBillID())
	                 .append(",").append(model.getSystemID())
	                 .append(")");
		        } else if(model.getState() == 1) {
	                 // Every column, including the bill key and the system, is rewritten, and the
	                 // row is matched by key alone.
	                 strSQL.append(" update au_printerlog set ")
	                 .append(" idTypebill=").append(model.getTypeBill())
	                 .append(",idSystem=").append(model.getSystemID())
	                 .append(",printerdegree=").append(model.getcount())
	                 .append(",idBillkey=").append(model.getBillID())
	                 .append(" where idprinterlog=").append(model.getKey());
		        } else if(model.getState() == 2) {
	                 // As above, a key of 0 or less deletes nothing.
	                 strSQL.append(" delete au_printerlog where idprinterlog>0 and  idprinterlog=")
	                 .append(model.getKey());
		        } 
		                        
		                        if(strSQL.length()>0) {
	                            PreparedStatement pstmt=null;
	
		                        try {
	                                pstmt=conn.prepareStatement(strSQL.toString());
	                                pstmt.executeUpdate();
	                                if(model.getState()==0) model.setKey(idkey);
	                                
		                            pstmt.close();
	                                
		                        } catch (SQLException e) {
	                           	   DataUtil.clearPK(e,conn);
	
		                           // An error code of 0 is absorbed here too: no exception reaches
		                           // the caller.
		                           if (e.getErrorCode() != 0) {
	                                  throw new SQLStatementException(e.getLocalizedMessage() ,e.getErrorCode());
									}
	                           } finally {
		                           strSQL = null;
		                           DBUtil.closeRS(pstmt,null,true);
	                           }
		                        }
							                    }
	    
	
}
