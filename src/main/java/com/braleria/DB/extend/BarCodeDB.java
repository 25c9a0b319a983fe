/*
 * Reads and writes barcode import definitions (rows of ah_barcode), their field items (rows of
 * ah_barcodeitem), and the lookup lists an editor needs: tables, type menus, edit fields and the
 * columns of a target table. Every loader builds SQL text, runs it on a connection from DBConnect,
 * and hands each result row to a callback on the model (initModel, initBarCodeModes,
 * initFieldModel, loadTypeMenu and others). The Excle2Model/Excle2Models overloads cover
 * definitions whose ISFILELOAD column is 'E', which is the value the Excle2Model save writes. The
 * BarCodeModel/BarCodeModels overloads cover the full definition joined to bill, edit field, next
 * barcode and process. Each saveField overload branches on the model's state: 0 inserts with a new
 * key, 1 updates and 2 deletes.
 */
package com.braleria.DB.extend;

import com.braleria.DB.DBConnect;
import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.CommPro;
import com.braleria.model.Util.Log;
import com.braleria.model.inputData.BarCodeModel;
import com.braleria.model.inputData.BarCodeModels;
import com.braleria.model.inputData.BarcodeItem;
import com.braleria.model.inputData.Excle2Model;
import com.braleria.model.inputData.Excle2Models;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Stateless holder of static database routines, so callers never create an instance and no state
 * is kept between calls. Boolean flags are written as quoted strings from DBUtil.getStringBoolean
 * and read back with DBUtil.getBoolean, so both calls must stay in step.
 */
public class BarCodeDB {

    // Text of a value as it is stored in a character column
    private static String text( Object value ) {
        // A null value stays null, so a missing name, memo, table name, file path, code, prefix
        // or delimiter is stored as NULL. Values bound
        // without this helper (content, the action texts, express, existExpress, the default)
        // reach setString unchanged.
        return value == null ? null : String.valueOf( value );
    }

    /**
     * Removes one barcode definition and all of its item rows for the given system, running two
     * separate statements on the caller's connection.
     */
    public static void delBarcode( int idsystem, int idBarcode, Connection conn ) throws Exception {

        StringBuffer strSQL = new StringBuffer();
        // The header row is deleted first and the item rows second; both statements filter on the
        // same idbarcode and idsystem pair, so items of the same key in another system are left
        // alone.
        strSQL.append("delete from ah_barcode where idbarcode=").append( idBarcode ).append( " and idsystem=" ).append( idsystem );

        StringBuffer strSQL2 = new StringBuffer();
        // Items are matched only by barcode key and system, so every item of that definition is
        // removed whatever its own idBarCodeItem.
        strSQL2.append("delete from ah_barcodeItem where idbarcode=").append( idBarcode ).append( " and idsystem=" ).append( idsystem );

        PreparedStatement pstmt = null;

        try {
            // Each statement is closed before the next one is prepared on the same variable, so
            // the finally block only has to release the last one.
            pstmt = conn.prepareStatement( strSQL.toString() );
            pstmt.executeUpdate();
            pstmt.close();
            pstmt = conn.prepareStatement( strSQL2.toString() );
            pstmt.executeUpdate();
            pstmt.close();
        } catch( SQLException e ) {
            // DataUtil.clearPK receives the failure and the connection before any rethrow, so it
            // runs for every SQL error, including those that are then swallowed.
            DataUtil.clearPK( e, conn );

            // An SQLException whose vendor error code is 0 ends here without being rethrown, so
            // the caller sees a normal return; any other code is rewrapped with its message and
            // code.
            if( e.getErrorCode() != 0 ) {
                throw new SQLStatementException( e.getLocalizedMessage(), e.getErrorCode() );
            }
        } finally {
            strSQL = null;
            // Runs after success and after failure alike, so the statement is always handed to
            // DBUtil.closeRS; the null stands for the missing result set.
            DBUtil.closeRS( pstmt, null, true );
        }
    }

    /**
      * 初始化列名
      * @param model    BarCodeModel
      * @param tableName String 表名
         * @param connName String 连接
      */
     public static void initTableColumn( BarCodeModel model, String tableName, String connName ) {
	 // Loads the columns of tableName, read through the named connection, into the model; the
	 // query text comes from MinDBUtil for the database type that CommPro reports for that
	 // connection name. Column 1 of each row is the column name, and column 2 is a key flag
	 // converted with DBUtil.getBoolean. An SQL error is logged and not thrown, so the model may
	 // keep only the columns read before the failure.
	 int type = CommPro.getTypeDataBase(connName);
	 String  sql = MinDBUtil.getTableColumn(tableName, type);
    
         PreparedStatement pstmt = null;
         ResultSet rs = null;

         try {
             Connection conn   = DBConnect.getConn( connName );
             pstmt             = conn.prepareStatement( sql );
             rs                = pstmt.executeQuery();

             for( ; rs.next(); ) {
                 String name = rs.getString( 1 ); 
		 boolean isKey = DBUtil.getBoolean(rs.getString( 2 ));

                 model.loadTableColumn( name, isKey );
             }
         } catch( SQLException sqle ) {

             Log.error( "initTableColumn", sqle );
         } finally {
             
             DBUtil.closeRS( pstmt, rs, true );
         }
     }

    /**
     * Same column lookup as the BarCodeModel overload, but only the name in column 1 is used; the
     * second result column is ignored and each name is passed to loadTableColumn between two
     * literal zeros.
     */
    public static void initTableColumn( Excle2Model model, String tableName, String connName ) {
	int type = CommPro.getTypeDataBase(connName);
	String  sql = MinDBUtil.getTableColumn(tableName, type);
	 
         PreparedStatement pstmt = null;
         ResultSet rs = null;

         try {
             Connection conn   = DBConnect.getConn( connName );
	     pstmt             = conn.prepareStatement( sql );
	     rs                = pstmt.executeQuery();

             for( ; rs.next(); ) {
                 String name = rs.getString( 1 ); 

                 model.loadTableColumn( 0, name, 0 );
             }
         } catch( SQLException sqle ) {
             Log.error( "initTableColumn", sqle );
         } finally {
             DBUtil.closeRS( pstmt, rs, true );
         }
     }

     /**
      * Fills the collection with every definition whose ISFILELOAD is 'E', that is every row
      * written by the Excle2Model saveField insert. The inner join to ah_type drops any definition
      * whose type menu has no matching type in the same system. Errors are logged, so a failure
      * part way leaves the collection holding only the rows already read.
      */
     public static void loadAllBarCode( Excle2Models model ) {

         // Twelve columns are selected; the getter indexes below must follow this order, so adding
         // or moving a column here means renumbering the reads.
         StringBuffer strSQL  = new StringBuffer("select a.idBarCode,a.name,a.memo,a.TableName")
                 .append(",a.lngLen,a.idTypeMenu,c.name,a.strFileUrl,a.idSystem")
	             .append(",a.BACKFILEPATH,a.idConn,a.content")         
                 .append(" from ah_barcode a ")
                 .append(" join ah_type c on a.idTypeMenu=c.idtype and c.idSystem=a.idSystem")
                 .append(" where a.ISFILELOAD='E'");
         PreparedStatement pstmt = null;
         ResultSet rs = null;
		 Connection conn = DBConnect.getConn();
         try {
             pstmt = conn.prepareStatement( strSQL.toString() );
             rs = pstmt.executeQuery();

         while( rs.next() ) {
	        int idKey = rs.getInt( 1 );  
		    String Name = rs.getString( 2 );  
		    String Memo = rs.getString( 3 );  
	        String TableName = rs.getString( 4 ); 
	        int lngLen = rs.getInt( 5 ); 
	        int idTypeMenu = rs.getInt( 6 ); 
	        String typeName = rs.getString( 7 ); 
	        String  strFileUrl = rs.getString( 8 );
	        int idSystem = rs.getInt( 9 ); 
	        String  BackUpFileUrl = rs.getString( 10 );
	        int idConn = rs.getInt( 11 );
			String  content = rs.getString( 12 );
	        // The backup file path is read as column 10 but passed as the third argument, ahead of
	        // memo and table name, because that is the parameter order initBarCodeModes takes.
	        model.initBarCodeModes( idKey, Name, BackUpFileUrl, Memo, TableName, lngLen, idTypeMenu, typeName, strFileUrl, idSystem, idConn,content  );
         }
     } catch( SQLException sqle ) {
             Log.error( "loadAllBarCode", sqle );
     } finally {
             
             DBUtil.closeRS( pstmt, rs, true );
	         strSQL = null; 	 
         }
     }

     /**
      * Loads every definition of one bill within one system into the collection. Because every
      * join is an inner join, a definition is returned only if its edit field, type, bill, next
      * barcode and process rows all exist; one with an idNextBarCode that matches no ah_barcode
      * row in the same system is silently skipped.
      */
     public static void loadAllBarCode( BarCodeModels model, int idBill, int idSystem ) {

         // Thirty-two columns; column 8 (a.idBill) is selected but not read below, because the
         // idBill parameter already holds the same value through the where clause.
         StringBuffer strSQL  = new StringBuffer("select a.idBarCode,a.name,a.code,a.idEditField,b.strTitle")
             .append(" ,a.memo,a.strPre,a.idBill,d.title,a.isSave,a.TableName")
             .append(",a.lngLen,a.isRepeat,a.idTypeMenu,c.name,a.isFileLoad,a.isFixLen")
             .append(",a.strFileUrl,a.isDelFile,a.strDelim,a.idSystem,a.idNextBarCode")
             .append(",f.name,a.isNeedExplain,a.actionLineBefore,a.actionLineAfter")
             .append(",a.actionAfter,g.strName,a.idProcess,a.idSystemPro,a.idConn,a.content")
             .append(" from ah_barcode a ")
             .append(" join ah_editfield b on a.idEditField=b.idEditField and a.idSystem=b.idSystem")
             .append(" join ah_type c on a.idTypeMenu=c.idtype and a.idSystem=c.idSystem")
             .append(" join ah_bill d on a.idBill=d.idBill and a.idSystem=d.idSystem")
             .append(" join ah_barcode f on f.idBarCode=a.idNextBarCode and f.idSystem=a.idSystem")	
             .append(" join ah_process g on g.idProcess=a.idProcess and g.idSystem=a.idSystemPro")
             .append(" where a.idBill=").append(idBill)
             .append(" and a.idSystem=").append( idSystem );

         PreparedStatement pstmt = null;
         ResultSet rs = null;
		 Connection conn = DBConnect.getConn();
         try {
             pstmt = conn.prepareStatement(  strSQL.toString()  );
             rs = pstmt.executeQuery();
             while( rs.next() ) {
                 int idKey = rs.getInt( 1 );  
		 String Name = rs.getString( 2 );  
		 String Code = rs.getString( 3 );  
		 int idEditField = rs.getInt( 4 ); 
		 String EditFieldTitle = rs.getString( 5 ); 
		 String Memo = rs.getString( 6 );  
		 String Pre = rs.getString( 7 );  
		 String BillTitle = rs.getString( 9 );  
		 boolean isSave = DBUtil.getBoolean(rs.getString( 10 ));  
		 String TableName = rs.getString( 11 ); 
	         int lngLen = rs.getInt( 12 ); 
		 boolean isDefault = DBUtil.getBoolean(rs.getString( 13 ));  
         int idTypeMenu = rs.getInt( 14 ); 
	     String typeName = rs.getString( 15 );
	     boolean isFileLoad = DBUtil.getBoolean(rs.getString( 16 ));  
	     boolean isFixLen = DBUtil.getBoolean(rs.getString( 17 ));
	     String  strFileUrl = rs.getString( 18 );  
	     boolean isDelFile = DBUtil.getBoolean(rs.getString( 19 ));  
	     String strDelim = rs.getString( 20 );
	     // The parameter is overwritten with the row's system. The where clause restricts rows to
	     // the requested system, so for idSystem 3 every row also carries 3 and the value does not
	     // change.
	     idSystem = rs.getInt( 21 );
		 int idNextBarcode = rs.getInt( 22 );
		 String nextBarcodeName = rs.getString( 23 );
		 boolean isNeedExplain = DBUtil.getBoolean(rs.getString( 24 ));  
		 String actionLineBefore = rs.getString( 25 ); 
		 String actionLineAfter = rs.getString( 26 ); 
		 String actionAfter = rs.getString( 27 ); 
		 String processName = rs.getString( 28 );
		 int idProcess = rs.getInt( 29 );
		 int idSystemPro = rs.getInt( 30 );
		 int idConn = rs.getInt(31);
		 String content = rs.getString(32);

	         // Column 13 (isRepeat) arrives here as isDefault, and column 10 (isSave) as isSave;
	         // the argument order must match initBarCodeModes exactly, since several neighbours
	         // are plain booleans or ints that the compiler cannot tell apart.
	         model.initBarCodeModes( idKey, Name, Code, idEditField, EditFieldTitle, Memo, Pre, idBill, BillTitle, isSave, TableName, 
		     lngLen, isDefault, idTypeMenu, typeName, isFileLoad, isFixLen, strFileUrl, isDelFile, strDelim, idSystem, idNextBarcode, nextBarcodeName,
			 isNeedExplain, actionLineBefore, actionLineAfter, actionAfter, processName, idProcess, idSystemPro, idConn, content);
         }
     } catch( SQLException sqle ) {
             Log.error( "loadAllBarCode", sqle );
    } finally {
             
             strSQL = null;
             DBUtil.closeRS( pstmt, rs, true );
         }
     }

    /**
     * Loads all definitions whose isFileLoad flag matches the argument, across every bill and
     * system, ordered by bill so rows of one bill arrive together. Rows with a key of 0 or below
     * are excluded, and the same inner joins as the by-bill loader drop definitions whose linked
     * rows are missing.
     */
    public static void loadAllBarCode( BarCodeModels model, boolean isFileLoad ) {

       // This select omits a.isFileLoad, so from column 16 on every index is one lower than in the
       // by-bill query: here 16 is isFixLen and 17 the file URL, whereas there 16 is isFileLoad
       // and 17 isFixLen.
       StringBuffer strSQL  = new StringBuffer("select a.idBarCode,a.name,a.code,a.idEditField")
             .append(",b.strTitle ,a.memo,a.strPre,a.idBill,d.title,a.isSave,a.TableName")
             .append(",a.lngLen,a.isRepeat,a.idTypeMenu,c.name,a.isFixLen,a.strFileUrl")
             .append(",a.isDelFile,a.strDelim,a.idSystem,a.idNextBarCode,f.name")
             .append(",a.isNeedExplain,a.actionLineBefore,a.actionLineAfter,a.actionAfter")
             .append(",g.strName,a.idProcess,a.idSystemPro,a.idConn,a.content")
             .append(" from ah_barcode a ")
             .append(" join ah_editfield b on a.idEditField=b.idEditField and a.idSystem=b.idSystem")
             .append(" join ah_type c on a.idTypeMenu=c.idtype and a.idSystem=c.idSystem")
             .append(" join ah_bill d on a.idBill=d.idBill and a.idSystem=d.idSystem")
             .append(" join ah_barcode f on f.idBarCode=a.idNextBarCode and f.idSystem=a.idSystem")	
             .append(" join ah_process g on g.idProcess=a.idProcess and g.idSystem=a.idSystemPro")
	     .append(" where a.isFileLoad='").append(DBUtil.getStringBoolean( isFileLoad ) ).append("'")
	     .append(" and a.idBarCode>0")
	     .append(" order by a.idBill");

       PreparedStatement pstmt = null;
       ResultSet rs = null;
      Connection conn = DBConnect.getConn();
       try {
          pstmt = conn.prepareStatement(  strSQL.toString()  );
           rs = pstmt.executeQuery();
        while( rs.next() ) {
	        int idKey = rs.getInt( 1 );  
		    String Name = rs.getString( 2 );  
		    String Code = rs.getString( 3 );  
		    int idEditField = rs.getInt( 4 ); 
		    String EditFieldTitle = rs.getString( 5 ); 
		    String Memo = rs.getString( 6 );  
		    String Pre = rs.getString( 7 );  
	        int idBill = rs.getInt( 8 );
		    String BillTitle = rs.getString( 9 );  
		    boolean isSave = DBUtil.getBoolean(rs.getString( 10 ));  
		    String TableName = rs.getString( 11 ); 
	        int lngLen = rs.getInt( 12 ); 
		    boolean isDefault = DBUtil.getBoolean(rs.getString( 13 ));  
            int idTypeMenu = rs.getInt( 14 ); 
	        String typeName = rs.getString( 15 );
	        boolean isFixLen = DBUtil.getBoolean(rs.getString( 16 ));
	        String  fileUrl = rs.getString( 17 );  
	        boolean isDelFile = DBUtil.getBoolean(rs.getString( 18 ));  
	        String strDelim = rs.getString( 19 );
	        int idSystem = rs.getInt( 20 );
	        int idNextBarcode = rs.getInt( 21 );
		    String nextBarcodeName = rs.getString( 22 );
		    boolean isNeedExplain = DBUtil.getBoolean(rs.getString( 23 ));  
		    String actionLineBefore = rs.getString( 24 ); 
		    String actionLineAfter = rs.getString( 25 ); 
		    String actionAfter = rs.getString( 26 ); 
		    String processName = rs.getString( 27 );
		    int idProcess = rs.getInt( 28 );
			int idSystemPro = rs.getInt( 29 );
			int connID = rs.getInt(30);
			String content = rs.getString(31);

			// The isFileLoad argument is passed to every row instead of a read value; the where
			// clause guarantees that each row's stored flag is the same string that
			// getStringBoolean produced from it.
			model.initBarCodeModes( idKey, Name, Code, idEditField, EditFieldTitle, Memo, Pre, 
				idBill, BillTitle,  isSave, TableName,
				lngLen, isDefault, idTypeMenu, typeName, 
				isFileLoad, isFixLen, fileUrl, 
				isDelFile, strDelim,idSystem,idNextBarcode,
				nextBarcodeName,  isNeedExplain,  actionLineBefore, actionLineAfter, 
				actionAfter,  processName, idProcess, idSystemPro, connID, content);
	     }
             }catch( SQLException sqle ) {
             Log.error( "loadAllBarCode", sqle );
             } finally {
             strSQL = null;
             DBUtil.closeRS( pstmt, rs, true );
         }
     }

     /**
      * Loads one definition into the model, selected by the key and system already set on the
      * model, using the same twelve columns as the Excle2Models loader. If no row matches, or the
      * type join drops it, initModel is never called and the model keeps its previous values.
      */
     public static void loadBarCode( Excle2Model model ) {

         // The model must carry its key and system before this call, since both are read here to
         // build the where clause.
         StringBuffer strSQL = new StringBuffer("select a.idBarCode,a.name,a.memo")
	     .append(",a.TableName,a.lngLen,a.idTypeMenu,c.name,a.strFileUrl,a.idSystem")
         .append(",a.BACKFILEPATH,a.idConn,a.content")
	     .append(" from ah_barcode a ")
	     .append(" join ah_type c on a.idTypeMenu=c.idtype and c.idSystem=a.idSystem")
	     .append(" where a.idBarCode=").append(model.getKeyID())
	     .append(" and a.idSystem=").append( model.getSystemID() );

         PreparedStatement pstmt = null;
         ResultSet rs = null;
		 Connection conn = DBConnect.getConn();
         try {
             pstmt = conn.prepareStatement(  strSQL.toString()  );
             rs = pstmt.executeQuery();
             while( rs.next() ) {
	         int idKey = rs.getInt( 1 );  
		 String Name = rs.getString( 2 );  
		 String Memo = rs.getString( 3 );  
	     String TableName = rs.getString( 4 ); 
	     int lngLen = rs.getInt( 5 ); 
	         int idTypeMenu = rs.getInt( 6 ); 
	     String typeName = rs.getString( 7 ); 
	     String  strFileUrl = rs.getString( 8 );
	     int idSystem = rs.getInt( 9 ); 
	     String  BackUpFileUrl = rs.getString( 10 );
			int connID = rs.getInt(11);
			String content = rs.getString(12);
			model.initModel( idKey, Name, BackUpFileUrl, Memo, TableName, lngLen, idTypeMenu, typeName, strFileUrl, idSystem, connID, content );
         }
     } catch( SQLException sqle ) {
             Log.error( "loadAllBarCode", sqle );
     } finally {
             
             strSQL = null;
             DBUtil.closeRS( pstmt, rs, true );
         }
     }


     /**
      * Loads one full definition into the model by its key and system, with the same thirty-two
      * columns and joins as the by-bill loader. The while loop calls initModel once per row; if
      * the joins filter the row out, nothing is called and no error is reported.
      */
     public static void loadBarCode( BarCodeModel model ) {

         // Column order here matches the by-bill loader's, so the index reads below are the same;
         // the difference is that idBill is read from column 8 instead of taken from a parameter.
         StringBuffer strSQL  = new StringBuffer("select a.idBarCode,a.name,a.code,a.idEditField")
             .append(" ,b.strTitle,a.memo,a.strPre,a.idBill,d.title,a.isSave,a.TableName")
             .append(",a.lngLen,a.isRepeat,a.idTypeMenu,c.name,a.isFileLoad,a.isFixLen")
             .append(",a.strFileUrl,a.isDelFile,a.strDelim,a.idSystem,a.idNextBarCode")
             .append(",f.name,a.isNeedExplain,a.actionLineBefore,a.actionLineAfter")
             .append(",a.actionAfter,g.strName,a.idProcess,a.idSystemPro,a.idConn,a.content")
             .append(" from ah_barcode a ")
             .append(" join ah_editfield b on a.idEditField=b.idEditField and a.idSystem=b.idSystem")
             .append(" join ah_type c on a.idTypeMenu=c.idtype and a.idSystem=c.idSystem")
             .append(" join ah_bill d on a.idBill=d.idBill and a.idSystem=d.idSystem")
             .append(" join ah_barcode f on f.idBarCode=a.idNextBarCode and f.idSystem=a.idSystem")	
             .append(" join ah_process g on g.idProcess=a.idProcess and g.idSystem=a.idSystemPro")
             .append(" where a.idBarCode=").append(model.getKeyID())
             .append(" and a.idSystem=").append( model.getSystemID() );

         PreparedStatement pstmt = null;
         ResultSet rs = null;
		 Connection conn = DBConnect.getConn();
         try {
             pstmt = conn.prepareStatement(  strSQL.toString()  );
             rs = pstmt.executeQuery();
             while( rs.next() ) {
	         int idKey = rs.getInt( 1 );  
		 String Name = rs.getString( 2 );  
		 String Code = rs.getString( 3 );  
		 int idEditField = rs.getInt( 4 ); 
		 String EditFieldTitle = rs.getString( 5 ); 
		 String Memo = rs.getString( 6 );  
		 String Pre = rs.getString( 7 );  
	         int idBill = rs.getInt( 8 );
		 String BillTitle = rs.getString( 9 );  
		 boolean isSave = DBUtil.getBoolean(rs.getString( 10 ));  
		 String TableName = rs.getString( 11 ); 
	         int lngLen = rs.getInt( 12 ); 
		 boolean isDefault = DBUtil.getBoolean(rs.getString( 13 ));  
         int idTypeMenu = rs.getInt( 14 ); 
	     String typeName = rs.getString( 15 );
	     boolean isFileLoad = DBUtil.getBoolean(rs.getString( 16 ));  
	     boolean isFixLen = DBUtil.getBoolean(rs.getString( 17 ));
	     String  strFileUrl = rs.getString( 18 );  
	     boolean isDelFile = DBUtil.getBoolean(rs.getString( 19 ));  
	     String strDelim = rs.getString( 20 );
	     int idSystem = rs.getInt( 21 );
	     int idNextBarcode = rs.getInt( 22 );
		 String nextBarcodeName = rs.getString( 23 );
		 boolean isNeedExplain = DBUtil.getBoolean(rs.getString( 24 ));  
		 String actionLineBefore = rs.getString( 25 ); 
		 String actionLineAfter = rs.getString( 26 ); 
		 String actionAfter = rs.getString( 27 ); 
		 String processName = rs.getString( 28 );
		 int idProcess = rs.getInt( 29 );
		 int idSystemPro = rs.getInt( 30 );
		 int connID = rs.getInt(31);
		 String content = rs.getString(32);
         
		// Unlike the by-bill loader, idBill here comes from the row, because the caller selected
		// only by barcode key.
		model.initModel( idKey, Name, Code, idEditField, EditFieldTitle, Memo, Pre, idBill, BillTitle, isSave, TableName, 
		     lngLen, isDefault, idTypeMenu, typeName, isFileLoad, isFixLen, strFileUrl, isDelFile, strDelim, idSystem, idNextBarcode, nextBarcodeName,
			 isNeedExplain, actionLineBefore, actionLineAfter, actionAfter, processName, idProcess, idSystemPro, connID, content  );
         }
     } catch( SQLException sqle ) {
             Log.error( "loadAllBarCode", sqle );
    } finally {
             
             strSQL = null;
             DBUtil.closeRS( pstmt, rs, true );
         }
     }

     /**
      * Lists the edit fields a definition may refer to: rows of ah_editfield whose lngFieldLocal
      * is 0, for the bill and system set on the model. Each is handed to loadRefField with the
      * model's system. The bill id must be set on the model first, since it is part of the filter.
      */
     public static void loadBarCodeField( BarCodeModel model ) {

         StringBuffer strSQL = new StringBuffer("select idEditField,strTitle from ah_editfield ")
             .append(" where lngFieldLocal=0 and idBill=").append(model.getBillID())
             .append(" and idSystem=").append( model.getSystemID() );

         PreparedStatement pstmt = null;
         ResultSet rs = null;
	 Connection conn = DBConnect.getConn();
         try {
             pstmt = conn.prepareStatement(  strSQL.toString()  );
             rs = pstmt.executeQuery();
             while( rs.next() ) {
		 int idkey = rs.getInt( 1 );
		 String Title = rs.getString( 2 );
		    
		 // The model's own system is passed, not a value from the row; the where clause makes both
		 // equal.
		 model.loadRefField( idkey, Title, model.getSystemID() );
         }
     } catch( SQLException sqle ) {
             Log.error( "loadBarCodeField", sqle );
     } finally {
             
             strSQL = null;
             DBUtil.closeRS( pstmt, rs, true );
         }
     }

     /**
      * Loads the field items of one definition into the model, sorted by lngCol so initFieldModel
      * receives them in column order. Only items whose edit field exists in the same system are
      * returned, because of the inner join to ah_editfield.
      */
     public static void loadBarCodeModelItem( Excle2Model model ) {

         // Twenty-two columns; the column Precision2 is read into Precision, and strzeromodel is
         // read as an int despite its prefix.
         StringBuffer strSQL = new StringBuffer("select a.idBarCodeItem,a.idBarCode,a.startPlace,a.endPlace")
              .append(",a.idEditField,b.strTitle,a.dataType,a.Format,a.Precision2,a.memo")
              .append(",a.isPK,a.strDefault,a.strzeromodel,a.lngCol,a.columname,a.colTitle")
              .append(",a.isUnCol,a.express,a.existExpress,a.idSystem,a.StrName,a.content")
              .append(" from ah_barcodeitem a ")
              .append(" join ah_editfield b on a.idEditField=b.idEditField and a.idSystem=b.idSystem")
              .append(" where a.idBarCode=").append(model.getKeyID())
              .append(" and a.idSystem=").append( model.getSystemID() )
              .append(" order by a.lngCol");

         PreparedStatement pstmt = null;
         ResultSet rs = null;
	 Connection conn = DBConnect.getConn();
         try {
             pstmt = conn.prepareStatement(  strSQL.toString()  );
             rs = pstmt.executeQuery();
             while( rs.next() ) {
		 int idkey = rs.getInt( 1 );
		 int idParent = rs.getInt( 2 ); 
		 int StartPlace = rs.getInt( 3 );
		 int endPlace = rs.getInt( 4 );
		 int idEditField = rs.getInt( 5 );
		 String EditFieldTitle = rs.getString( 6 );
		 int dataType = rs.getInt( 7 );
		 int Format = rs.getInt( 8 );
		 int Precision = rs.getInt( 9 );
		 String Memo = rs.getString( 10 );
		 boolean isPK = DBUtil.getBoolean(rs.getString( 11 ));
		 String strDefault = rs.getString( 12 );
		 int zeroModel = rs.getInt( 13 );
		 int lngCol= rs.getInt( 14 );
		 String columname = rs.getString( 15 );
		 String colTitle = rs.getString( 16 );
		 boolean isUnCol = DBUtil.getBoolean(rs.getString( 17 ));
		 String express = rs.getString( 18 );  
		 String existExpress = rs.getString( 19 );
		 int idSystem = rs.getInt( 20 );
		 String strName = rs.getString( 21 );
			String content = rs.getString(22);
             
		 // The model is passed the key and parent of each item, so items already attached stay
		 // tied to the definition whose key filtered them, here model.getKeyID().
		 model.initFieldModel( idkey, idParent, StartPlace, endPlace, idEditField, EditFieldTitle, dataType, Format, Precision, isPK, strDefault, Memo, zeroModel, lngCol, columname, colTitle, isUnCol, express, existExpress, idSystem, strName, content );
         }
     } catch( SQLException sqle ) {
             Log.error( "loadBarCodeModelItem", sqle );
     } finally {
             
             strSQL = null;
             DBUtil.closeRS( pstmt, rs, true );
         }
     }

	/**
	 * Same item query and column mapping as the Excle2Model overload, feeding
	 * BarCodeModel.initFieldModel; the two must change together if a column is added.
	 */
	public static void loadBarCodeModelItem( BarCodeModel model ) {

        StringBuffer strSQL = new StringBuffer("select a.idBarCodeItem,a.idBarCode,a.startPlace,a.endPlace")
            .append(",a.idEditField,b.strTitle,a.dataType,a.Format,a.Precision2,a.memo")
            .append(",a.isPK,a.strDefault,a.strzeromodel,a.lngCol,a.columname,a.colTitle")
            .append(",a.isUnCol,a.express,a.existExpress,a.idSystem,a.StrName,a.content")
            .append(" from ah_barcodeitem a ")
            .append(" join ah_editfield b on a.idEditField=b.idEditField and a.idSystem=b.idSystem")
            .append(" where a.idBarCode=").append(model.getKeyID())
            .append(" and a.idSystem=").append( model.getSystemID() )
            .append(" order by a.lngCol");

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Connection conn = DBConnect.getConn();
		 
        try {
            pstmt = conn.prepareStatement(  strSQL.toString()  );
            rs = pstmt.executeQuery();
            while( rs.next() ) {
               int idkey = rs.getInt( 1 );
  		 int idParent = rs.getInt( 2 ); 
  		 int StartPlace = rs.getInt( 3 );
  		 int endPlace = rs.getInt( 4 );
  		 int idEditField = rs.getInt( 5 );
  		 String EditFieldTitle = rs.getString( 6 );
  		 int dataType = rs.getInt( 7 );
  		 int Format = rs.getInt( 8 );
  		 int Precision = rs.getInt( 9 );
  		 String Memo = rs.getString( 10 );
  		 boolean isPK = DBUtil.getBoolean(rs.getString( 11 ));
  		 String strDefault = rs.getString( 12 );
  		 int zeroModel = rs.getInt( 13 );
  		 int lngCol= rs.getInt( 14 );
  		 String columname = rs.getString( 15 );
  		 String colTitle = rs.getString( 16 );
  		 boolean isUnCol = DBUtil.getBoolean(rs.getString( 17 ));
  		 String express = rs.getString( 18 );  
  		 String existExpress = rs.getString( 19 );
  		 int idSystem = rs.getInt( 20 );
  		 String strName = rs.getString( 21 );
		 String content = rs.getString(22);
               
  		 model.initFieldModel( idkey, idParent, StartPlace, endPlace, idEditField, EditFieldTitle, dataType, Format, Precision, isPK, strDefault, Memo, zeroModel, lngCol, columname, colTitle, isUnCol, express, existExpress, idSystem, strName, content );
            }
        } catch( SQLException sqle ) {
             Log.error( "loadBarCodeModelItem", sqle );
        } finally {
             
            strSQL = null;
            DBUtil.closeRS( pstmt, rs, true );
         }
    }

     /**
      * Registers every definition linked to a bill (idBill above 0) with the static
      * BarCodeModels.loadBillFieldID, across all systems. Nothing is cleared first here, so
      * calling it twice passes each row twice.
      */
     public static void loadBillField( ) {

         // No join is used, so a definition appears here even when its bill or edit field row is
         // missing.
         StringBuffer strSQL = new StringBuffer(" select idBill,ideditfield,IDSYSTEM,isNeedExplain from ah_barcode where idBill>0");

         PreparedStatement pstmt = null;
         ResultSet rs = null;
	 Connection conn = DBConnect.getConn();
         try {
             pstmt = conn.prepareStatement(  strSQL.toString()  );
             rs = pstmt.executeQuery();
             while( rs.next() ) {
		 int idBill = rs.getInt( 1 );
		 int idField = rs.getInt( 2 );
	         int idsystem = rs.getInt( 3 );	    
		 String needExp = rs.getString( 4 );
		 // The isNeedExplain text is passed as read, not converted with DBUtil.getBoolean as the
		 // other loaders do.
		 BarCodeModels.loadBillFieldID( idBill, idField, idsystem, needExp );
         }
     } catch( SQLException sqle ) {
             Log.error( "loadBillField", sqle );
     } finally {
             
             strSQL = null;
             DBUtil.closeRS( pstmt, rs, true );
         }
     }

     /**
      * Fills the model with every row of as_table, across all systems, ordered by table name; the
      * system of each row is passed along so the model can tell them apart.
      */
     public static void loadTable( Excle2Model model ) {

         // No system filter is applied, so two systems holding the same table name both appear,
         // next to each other because of the ordering.
         StringBuffer strSQL = new StringBuffer("select idTable,tableName,idSystem from as_table ")
		             .append(" order by tableName ");
	    PreparedStatement pstmt = null;
         ResultSet rs = null;
	     Connection conn = DBConnect.getConn();
         try {
	     pstmt = conn.prepareStatement(  strSQL.toString() );
	     rs = pstmt.executeQuery();
	     while( rs.next() ) {
	         int idKey = rs.getInt( 1 );  
		     String name = rs.getString( 2 );  
		     int idSystem = rs.getInt( 3 );

	         model.loadAllTableModel( idKey, name, idSystem );
	      }
         } catch( SQLException sqle ) {
             Log.error( "loadTable", sqle );
         } finally {
             
             strSQL = null;
             DBUtil.closeRS( pstmt, rs, true );
         }
     }

    /**
     * Same table list as the Excle2Model overload, fed into BarCodeModel.loadAllTableModel.
     */
    public static void loadTable( BarCodeModel model ) {

        StringBuffer strSQL = new StringBuffer("select idTable,tableName,idSystem from as_table ")
                .append(" order by tableName ");
        PreparedStatement pstmt = null;
        ResultSet rs = null;
	    Connection conn = DBConnect.getConn();
        try {
            pstmt = conn.prepareStatement(  strSQL.toString() );
            rs = pstmt.executeQuery();
            while( rs.next() ) {
                 int idKey = rs.getInt( 1 );  
		         String name = rs.getString( 2 );  
		         int idSystem = rs.getInt( 3 );
	        	 model.loadAllTableModel( idKey, name, idSystem );
	         }
        } catch( SQLException sqle ) {
             Log.error( "loadTable", sqle );
        } finally {
             
            DBUtil.closeRS( pstmt, rs, true );
	        strSQL = null; 
        }
    }

     /**
      * Fills the model's type menu list with every ah_type row whose id is above 0, joined to its
      * system and ordered by system code then type code, so types arrive grouped by system. A type
      * whose system is missing from as_system is left out by the join.
      */
     public static void loadTypeMenu( Excle2Model model ) {

         // The ordering columns are unqualified, so they must keep resolving to exactly one of the
         // two joined tables.
         StringBuffer strSQL = new StringBuffer("select b.idtype,b.name,a.idSystem ")
	             .append(" from ah_type b,as_system a")                  
	             .append(" where a.idsystem=b.idsystem " )
	             .append(" and b.idtype>0")
	             .append(" order by systemcode,typeCode ");

	    PreparedStatement pstmt = null;
         ResultSet rs = null;
	    Connection conn = DBConnect.getConn();
         try {	    
	        pstmt = conn.prepareStatement( strSQL.toString() );
	        rs = pstmt.executeQuery();
	        while( rs.next() ) {
		    int idColumn = rs.getInt( 1 );  
		    String name = rs.getString( 2 );  
		    int idSystem = rs.getInt( 3 );

	        model.loadTypeMenu( idColumn, name, idSystem );
	    }
    } catch( SQLException sqle ) {
             Log.error( "loadTypeMenu", sqle );
     } finally {
             
             DBUtil.closeRS( pstmt, rs, true );
	         strSQL = null; 	 
         }
     }


    /**
     * Same type menu query as the Excle2Model overload, fed into BarCodeModel.loadTypeMenu.
     */
    public static void loadTypeMenu( BarCodeModel model ) {

        StringBuffer strSQL = new StringBuffer("select b.idtype,b.name,a.idSystem ")
              .append(" from ah_type b,as_system a")                  
              .append(" where a.idsystem=b.idsystem " )
              .append(" and b.idtype>0")
              .append(" order by systemcode,typeCode ");
         PreparedStatement pstmt = null;
         ResultSet rs = null;
		 Connection conn = DBConnect.getConn();
         try {
              pstmt = conn.prepareStatement(  strSQL.toString() );
              rs = pstmt.executeQuery();
              while( rs.next() ) {
			     int idColumn = rs.getInt( 1 );  
			     String name = rs.getString( 2 );  
			     int idSystem = rs.getInt( 3 );
			     model.loadTypeMenu( idColumn, name, idSystem );
    	     }
          } catch( SQLException sqle ) {
             Log.error( "loadTypeMenu", sqle );
          } finally {
             
             DBUtil.closeRS( pstmt, rs, true );
	        strSQL = null; 	 
         }
     }

    /**
     * Writes the model's definition according to its state: 0 inserts a new row with ISFILELOAD
     * 'E' and stores the new key on the model, 1 updates the row with the model's key and system,
     * 2 deletes it. The connection is fetched only for states up to 2; for any state above 2 the
     * SQL text stays empty and the method returns without touching the database. Item rows are not
     * written or removed here.
     */
    public static void saveField( Excle2Model model ) throws SQLStatementException {

        StringBuffer strSQL = new StringBuffer();
        int          idkey  = 0;
        Connection conn = null;
	    // A negative state also fetches a connection, but no branch below matches it, so the
	    // statement is never built.
	    if ( model.getState() <= 2 )
	    {
            conn = DBConnect.getConn();
	    }
        // A new key is drawn before the insert is built because it is written into the SQL as a
        // literal value.
        if(  model.getState() == 0 )
        {
            // The key comes from DataUtil for table ah_barcode within the model's system; the two
            // -1 arguments are passed as they stand.
            idkey = DataUtil.getSystemKeyNextNo( "ah_barcode", model.getSystemID(), conn, -1, -1 );
	
	    // Numbers and the literal 'E' are written into the text, while the six text values use
	    // placeholders in this order: backup path, name, memo, table name, file URL, content. The
	    // update below uses the same order so that one block of setString calls serves both.
	    strSQL.append(" insert into ah_barcode(idBarCode,BACKFILEPATH,Name,Memo")
		  .append(",TableName,lngLen,idTypeMenu,isFileLoad,strFileUrl,idSystem")
		  .append(",idConn,content")
		  .append(") values (")
		  .append( idkey ).append(",?,?,?,?,")
		  .append( model.getBarcodeLen()    ).append(",")
		  .append( model.getTypeMenu() ).append(",'E'")
		  .append(",?")
		  .append(",").append( model.getSystemID() )
		  .append(",").append(model.getConnID())
          .append(",?)");
	    }
        else if( model.getState() == 1 )
	    {
          // Placeholders here follow the insert's order, backup path, name, memo, table name, file
          // URL, content, even though the columns are listed differently, because the binding code
          // below is shared.
          strSQL.append(" update ah_barcode set ")
		  .append(" lngLen=").append( model.getBarcodeLen() )
		  .append(",BACKFILEPATH=?")
		  .append(",Name=?")
		  .append(",Memo=?")
		  .append(",TableName=?")
		  .append(",strFileUrl=?")
		  .append(",idTypeMenu=").append( model.getTypeMenu() )
		  .append(",idConn=").append( model.getConnID() )
		  .append(",content=?")
		  .append(" where idBarCode=").append( model.getKeyID() )
		  .append(" and idSystem=").append(model.getSystemID());
	    } else if( model.getState() == 2 ) {
	    //delete
	    strSQL.append(" delete ah_barcode where idBarCode=").append( model.getKeyID() )
		    .append(" and idBarCode>0")
		    .append(" and idSystem=").append( model.getSystemID() );
	    }
        // An empty buffer means no branch matched, which is also the only case in which conn can
        // still be null.
        if( strSQL.length() > 0 ) {
            PreparedStatement pstmt = null;
           try
            {
                pstmt = conn.prepareStatement( strSQL.toString() );
				// Parameters are bound only for insert and update; the delete has no placeholders.
				// For example, with state 1 and a null memo, text returns null and the Memo column
				// is set to NULL.
				if(model.getState()==0||model.getState()==1)
				{
					pstmt.setString(1,text( model.getBackUpFileUrl() ));
					pstmt.setString(2,text( model.getName() ));
					pstmt.setString(3,text( model.getMemo() ));
					pstmt.setString(4,text( model.getTableName() ));
					pstmt.setString(5,text( model.getFileUrl() ));
					pstmt.setString(6,model.getContent());
				}
                pstmt.executeUpdate();
                pstmt.close();

                // The key is stored on the model only after executeUpdate returns, so a failed
                // insert leaves the model's key unchanged.
                if( model.getState() == 0 ) {
                model.setKeyID( idkey );
                }
            } catch( SQLException e ) {
                  // Same error rule as delBarcode: clearPK always runs, and only a nonzero vendor
                  // code is rethrown as SQLStatementException.
                  DataUtil.clearPK( e, conn );

                  // A swallowed error with code 0 also skips setKeyID, so an insert that fails
                  // that way returns normally but the model keeps its old key.
                  if( e.getErrorCode() != 0 ) {
                      throw new SQLStatementException( e.getLocalizedMessage(), e.getErrorCode() );
                  }
            } finally {
                strSQL = null;
                DBUtil.closeRS( pstmt, null, true );
            }
        }
    }


    /**
     * Writes a full definition by state: 0 inserts under a newly drawn key, 1 updates by key and
     * system, 2 deletes the ah_menu rows tied to the barcode and then the barcode row. The isSave
     * column is written from isNewRowStart, and each flag is stored as the quoted string from
     * DBUtil.getStringBoolean. Item rows are not touched.
     */
    public static void saveField( BarCodeModel model ) throws SQLStatementException {

        StringBuffer strSQL = new StringBuffer();
        int          idkey  = 0;
        Connection conn = null;
	    // As in the Excle2Model overload, a state above 2 leaves conn null and the buffer empty,
	    // so nothing is executed.
	    if ( model.getState() <= 2 ) {
            conn = DBConnect.getConn();
	    }
        if(  model.getState() == 0 )
        {
          // The key is drawn from DataUtil for ah_barcode in the model's system and put into the
          // insert text as a literal.
          idkey = DataUtil.getSystemKeyNextNo( "ah_barcode", model.getSystemID(), conn, -1, -1 );
	  
		 // The eleven placeholders, in order, are code, name, memo, prefix, table name, file URL,
		 // delimiter, the three action texts and content; ids and flags are written into the text
		 // directly.
		 strSQL.append(" insert into ah_barcode(idBarCode,Code,Name,idEditField,Memo")
		  .append(",strPre,idBill,isSave,TableName,lngLen,isRepeat,idTypeMenu,isFileLoad")
		  .append(",isFixLen,strFileUrl,isDelFile,strDelim,idSystem")
		  .append(",idNextBarcode,isNeedExplain,idProcess,idSystemPro,idConn")
		  .append(",actionLineBefore,actionLineAfter,actionAfter,content")
		  .append(") values (")
		  .append( idkey ).append(",?,?,")
		  .append( model.getEditFieldID() ).append(",?,?,")
		  .append( model.getBillID() ).append(",'")
		  .append( DBUtil.getStringBoolean( model.isNewRowStart() ) ).append("'").append(",?,")
		  .append( model.getBarcodeLen()    ).append(",'")
		  .append( DBUtil.getStringBoolean( model.isRepeat() ) ).append("'").append(",")
		  .append( model.getTypeMenu() ).append(",'")
		  .append( DBUtil.getStringBoolean( model.isFileLoad() ) ).append("'")
		  .append(",'").append( DBUtil.getStringBoolean( model.isFixLen() ) ).append("'")
		  .append(",?")
		  .append(",'").append( DBUtil.getStringBoolean( model.isDelFile() ) ).append("'")
		  .append(",?")
		  .append(",").append( model.getSystemID() )
		  .append(",").append( model.getNextBarcodeID() )
		  .append(",'").append( DBUtil.getStringBoolean( model.isNeedExplain() ) ).append("'")
		  .append(",").append( model.getProcessID()  )
		  .append(",").append( model.getSystemIDPro() )
		  .append(",").append( model.getConnID()  )
		  .append(",").append("?")
		  .append(",").append("?")
		  .append(",").append("?")
		  .append(",").append("?")
    	.append(")");
        }
        else if( model.getState() == 1 ) {
        // The update keeps the insert's placeholder order, code through content, so the eleven
        // setString calls below fit both statements; moving a ?-column in one statement requires
        // the same move in the other.
        strSQL.append(" update ah_barcode set ")
                .append(" lngLen=").append( model.getBarcodeLen() )
	        .append(",idConn=").append( model.getConnID() )
                .append(",Code=?")
                .append(",Name=?")
                .append(",Memo=?")
                .append(",strPre=?")
                .append(",TableName=?")
                .append(",strFileUrl=?")
                .append(",strDelim=?")
                .append(",idEditField=").append( model.getEditFieldID() )
                .append(",idBill=").append( model.getBillID() )
                .append(",isSave='" ).append( DBUtil.getStringBoolean( model.isNewRowStart() ) ).append("'")
                .append(",isRepeat='" ).append( DBUtil.getStringBoolean( model.isRepeat() ) ).append("'")
                .append(",isDelFile='").append( DBUtil.getStringBoolean( model.isDelFile() ) ).append("'")
                .append(",idTypeMenu=").append( model.getTypeMenu() )
                .append(",isFileLoad='").append( DBUtil.getStringBoolean( model.isFileLoad() ) ).append("'")
                .append(",isFixLen='").append( DBUtil.getStringBoolean( model.isFixLen() ) ).append("'")
                .append(",idNextBarcode=").append( model.getNextBarcodeID() )
                .append(",idProcess=").append( model.getProcessID() )
	        .append(",idSystemPro=").append( model.getSystemIDPro() )
                .append(",isNeedExplain='").append( DBUtil.getStringBoolean( model.isNeedExplain() ) ).append("'")
		.append(",actionLineBefore=?")
		.append(",actionLineAfter=?")
		.append(",actionAfter=?")
		.append(",content=?")
                .append(" where idBarCode=").append( model.getKeyID() )
                .append(" and idSystem=").append( model.getSystemID() );
	    } else if( model.getState() == 2 ) {
	        //delete
	        strSQL.append(" delete ah_barcode where idBarCode=").append( model.getKeyID() )
		    .append(" and idBarCode>0")
		    .append(" and idSystem=").append( model.getSystemID() );
	    }
        // The ah_menu delete sits inside this block, so it runs only when a statement was built,
        // and it runs before the barcode delete.
        if( strSQL.length() > 0 ) {
             PreparedStatement pstmt = null;
            try
            {
                // Menu rows referencing the barcode are removed first, in a separate statement on
                // the same connection, and that statement is closed before the main one is
                // prepared.
                if( model.getState() == 2 )
                {
                // Menu rows are matched by barcode key and system, so every menu entry pointing at
                // this definition in that system is removed.
                StringBuffer strSQL2 = new StringBuffer(" delete ah_menu where IDBARCODE=").append( model.getKeyID() )
                    .append(" and IDSYSTEM=").append( model.getSystemID() );
                    pstmt = conn.prepareStatement( strSQL2.toString() );
                    pstmt.executeUpdate();
                    pstmt.close();
                }

                // For state 2 this is the barcode delete, guarded by idBarCode>0, so a model with
                // key 0 deletes nothing from ah_barcode although the menu delete above has already
                // run.
                pstmt = conn.prepareStatement( strSQL.toString() );
				// The code, name, memo, prefix, table name, file URL and delimiter go through
				// text, which keeps null as NULL; the three action texts and content are passed
				// straight to setString.
				if(model.getState()==1||model.getState()==0)
				{
					pstmt.setString(1,text( model.getCode() ));
					pstmt.setString(2,text( model.getName() ));
					pstmt.setString(3,text( model.getMemo() ));
					pstmt.setString(4,text( model.getPre() ));
					pstmt.setString(5,text( model.getTableName() ));
					pstmt.setString(6,text( model.getFileUrl() ));
					pstmt.setString(7,text( model.getDelim() ));
					pstmt.setString(8,model.getActionLineBefore());
					pstmt.setString(9,model.getActionLineAfter());
					pstmt.setString(10,model.getActionAfter());
                    pstmt.setString(11,model.getContent());
				}
                pstmt.executeUpdate();
                pstmt.close();

                // The new key reaches the model only after the insert has succeeded.
                if( model.getState() == 0 ) {
                model.setKeyID( idkey );
                }
            } catch( SQLException e ) {
                // Errors are handled as in the other writers: clearPK first, then a rethrow only
                // for a nonzero vendor code.
                DataUtil.clearPK( e, conn );

                if( e.getErrorCode() != 0 ) {
                throw new SQLStatementException( e.getLocalizedMessage(), e.getErrorCode() );
                }
            } finally {
                strSQL = null;
                DBUtil.closeRS( pstmt, null, true );
            }
        }
    }
	 
	/**
	 * Writes one field item by state: 0 inserts a new ah_barcodeitem row and stores its key on the
	 * item, 1 updates it, including its parent barcode and system, and 2 deletes it. The parent
	 * key from getParent is written as given, so it must already hold the saved definition's key,
	 * for example the one that the BarCodeModel save has just placed on the model.
	 */
	public static void saveField( BarcodeItem model )throws SQLStatementException{

        StringBuffer strSQL = new StringBuffer();
        int          idkey  = 0;
        Connection conn = null;
	
	    // A connection is opened only for states up to 2; any other state leaves the buffer empty
	    // and the method does nothing.
	    if ( model.getState() <= 2 ) {
            conn = DBConnect.getConn();
	    }
        if(  model.getState() == 0 )
        {
          // Item keys are drawn from DataUtil for table ah_barcodeitem, separately from definition
          // keys.
          idkey = DataUtil.getSystemKeyNextNo( "ah_barcodeitem", model.getSystemID(), conn, -1, -1 );

	    // Eight placeholders, in order: memo, column name, column title, name, express,
	    // existExpress, default and content; every numeric value and flag is written into the
	    // text.
	    strSQL.append(" insert into ah_barcodeitem(idBarCodeItem,idBarCode")
		  .append(",startPlace,endPlace,idEditField,dataType,Format,Precision2")
		  .append(",Memo,strzeromodel,isPK,lngCol,columname,colTitle")
		  .append(",isUnCol,strName,idSystem,express,existExpress,strDefault,content")
		  .append(") values (")
		  .append( idkey ).append(",")
		  .append( model.getParent() ).append(",")
		  .append( model.getStartPlace() ).append(",")
		  .append( model.getEndPlace() ).append(",")
		  .append( model.getEditFieldID() ).append(",")
		  .append( model.getDataType() ).append(",")
		  .append( model.getFormat() ).append(",")
		  .append( model.getPrecision() ).append(",?,")
		  .append( model.getZeroModel() ).append(",'")
		  .append( DBUtil.getStringBoolean( model.isPK() ) ).append("'")
		  .append(",").append( model.getLngCol() ).append(",?,?")
		  .append(",").append("'").append( DBUtil.getStringBoolean( model.isUnCol() ) ).append("'").append(",?,")
		  .append( model.getSystemID() ).append(",")
		  .append("?,?,?,?")
        .append(")");
        }
        else if( model.getState() == 1 ) {
        // The update binds the same eight placeholders in the same order as the insert. Its where
        // clause uses the item's key, which is set only after a successful insert or a load.
        strSQL.append(" update ah_barcodeitem set ")	
			.append(" idBarCode=").append( model.getParent() )
			.append(",startPlace=").append( model.getStartPlace() )
			.append(",endPlace=").append( model.getEndPlace() )
			.append(",idEditField=").append( model.getEditFieldID() )
			.append(",dataType=").append( model.getDataType() )
			.append(",Format=").append( model.getFormat() )
			.append(",Precision2=").append( model.getPrecision() )
			.append(",strzeromodel=").append( model.getZeroModel() )
			.append(",Memo=?")
			.append(",isPK='").append( DBUtil.getStringBoolean( model.isPK() ) ).append("'") 
			.append(",lngCol=").append( model.getLngCol() ) 
			.append(",columname=?")
			.append(",colTitle=?")
			.append(",isUnCol='").append( DBUtil.getStringBoolean( model.isUnCol() ) ).append("'")
			.append(",idSystem=").append( model.getSystemID() )
			.append(",strName=?")
			.append(",express=?,existExpress=?,strDefault=?,content=?")
            .append(" where idBarCodeItem=").append( model.getKey() )
		    .append(" and idSystem=").append( model.getSystemID() );
	    } else if  ( model.getState() == 2 )
	    {
	        //delete 
	        strSQL.append(" delete ah_barcodeitem where idBarCodeItem=").append( model.getKey() )
		    .append(" and idBarCodeItem>0")
		    .append(" and idSystem=").append( model.getSystemID() );
	    }
        // For a delete the guard idBarCodeItem>0 makes a key of 0 match no row, so deleting an
        // item that was never saved has no effect.
        if( strSQL.length() > 0 ) {
            PreparedStatement pstmt = null;
            try
            {
                pstmt = conn.prepareStatement( strSQL.toString() );
				// Memo, column name, column title and name go through text; express, existExpress,
				// the default and content are passed unchanged, so a null in any of these reaches
				// setString as is.
				if(model.getState()==0||model.getState()==1)
				{
					pstmt.setString(1,text( model.getMemo() ));
					pstmt.setString(2,text( model.getColumName() ));
					pstmt.setString(3,text( model.getColumTitle() ));
					pstmt.setString(4,text( model.getName() ));
					pstmt.setString(5,model.getExpress());
					pstmt.setString(6,model.getExistExpress());
					pstmt.setString(7,model.getDefault());
                    pstmt.setString(8,model.getContent());
				}
                pstmt.executeUpdate();
                pstmt.close();

                // The item's key is set only after its insert has succeeded, so a later state-1
                // save can find its row.
                if( model.getState() == 0 ) {
                model.setKey( idkey );
                }
            } catch( SQLException e ) {
                // Same error rule as the other writers: clearPK always runs, and only a nonzero
                // vendor code is rethrown.
                DataUtil.clearPK( e, conn );

                if( e.getErrorCode() != 0 ) {
                throw new SQLStatementException( e.getLocalizedMessage(), e.getErrorCode() );
                }
            } finally {
                strSQL = null;
                DBUtil.closeRS( pstmt, null, true );
            }
        }
    }
}
