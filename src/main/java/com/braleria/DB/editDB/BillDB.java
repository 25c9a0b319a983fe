/*
 * Reads and writes bill definitions and their edit fields in the ah_Bill and ah_editfield tables
 * through JDBC. Ids, numbers and Y/N flags are appended into the SQL text, and free text is bound
 * as parameters. Loaders run one query, read each row by column position and pass the values to
 * BillModel or TypeBillAll through initModel, initBillAll or initFieldModel. The two save methods
 * choose insert, update or delete from the model's state (0, 1 or 2), take new keys from
 * DataUtil.getSystemKeyNextNo and set state 3 after an insert or update succeeds. A bill delete,
 * through deleteBill or saveBillModel, first removes the rows that depend on the bill (menu items,
 * design files, business rows, button actions, states, edit actions and data rules), then the bill
 * row, then its toolbar. Loader errors are logged and swallowed, while write errors are rethrown
 * as SQLStatementException.
 */
package com.braleria.DB.editDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.MinDB.PO_LOB;
import com.braleria.DB.baseDB.DesignFileDB;
import com.braleria.DB.baseDB.ToolbarModelDB;
import com.braleria.DB.extend.BusinessDB;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.extend.StateMangeDB;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.CommPro;
import com.braleria.model.Util.Log;
import com.braleria.model.billModel.BillEditField;
import com.braleria.model.billModel.BillModel;
import com.braleria.model.billModel.TypeBillAll;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * <p>Title: BillDB</p>
 * <p>Description: 描述票据内容数据库层</p>
 */
public class BillDB 
{
  /**
    * 删除动作及数据规则
    * @param idSystem int
    * @param idBill int
    * @param conn Connection
    */
    private static void delEditActionAndDataRule(int idSystem,int idBill,Connection conn) throws SQLException
    {
        // Both deletes filter on system and bill with the ids appended as numbers, so no
        // parameters are bound and the statements can run as prepared.
        String strSQL=new StringBuffer(" delete from ah_editaction where idsystem=").
                append(idSystem).append("  and IDbill=").append(idBill).toString();
        String strSQL2=new StringBuffer(" delete from ah_datarule where idsystem=").
            append(idSystem).append("  and IDbill=").append(idBill).toString();        
        PreparedStatement pstmt=null;
        // With no connection given, one is taken from DBConnect so the helper can run alone. The
        // bill-delete paths in this class pass their own, so these deletes run on the same
        // connection as the bill delete.
        if(null==conn)conn=DBConnect.getConn();
        try
        {
            // An id of zero or below skips both deletes and returns without error.
            if(idBill>0)
            {
                // Data rules are deleted before edit actions. Each statement is closed before the
                // next one is prepared, and the finally block closes whichever one is still open
                // if an update throws.
                pstmt=conn.prepareStatement(strSQL2);
                pstmt.executeUpdate();
                pstmt.close();
                pstmt=conn.prepareStatement(strSQL);
                pstmt.executeUpdate();
                pstmt.close();
            }
        }
        catch(Exception e)
        {
            // Errors are logged and rethrown, so the delete transaction in saveBillModel is rolled
            // back and deleteBill stops before the bill row is removed.
            Log.error("saveButtonModel",e);
            throw e;
        }
        finally
        {            
            strSQL=null;
            strSQL2=null;
            DBUtil.closeRS(pstmt, null, true);
        }
    }
  /**
   * Deletes one bill and everything tied to it on the caller's connection. The connection must be
   * non-null, because a statement is prepared on it before any delete runs. Nothing is committed
   * or rolled back here, so the caller decides what happens to deletes already done if a later
   * step fails. Every exception, not only SQLException, comes out as SQLStatementException with
   * code 2000.
   */
  public static void deleteBill(int idsystem,int idBill,Connection conn) throws Exception
  {
    // The idBill>0 condition means a zero or negative id removes no bill row, even though the
    // dependent deletes below are still called with that id.
    String strSQL=new StringBuffer(" delete ah_Bill where idBill>0 and idBill=").append(idBill).
    append(" and idSystem=").append(idsystem).toString();
    if(strSQL.trim().length()>0)
    {
      PreparedStatement pstmt=null;
      // Built from the two ids alone, this model exists only to supply getToolbarID to the
      // button-action delete and the toolbar delete.
      BillModel model=new BillModel(idBill,idsystem,null);
      try
      {
        pstmt=conn.prepareStatement(strSQL);
        Log.outPrint(strSQL,3);
        // Dependents are removed before the bill row, in the same order saveBillModel uses for
        // state 2, so no row that refers to the bill is left when the ah_Bill delete runs.
        deleteMenuBill(idBill,idsystem,conn);        
        DesignFileDB.delBillFile(idBill,idsystem,conn);
        DesignFileDB.delRefBill(idBill,idsystem,conn);
        BusinessDB.delBusiness(idsystem,idBill,conn);
        ToolbarModelDB.delButEditAction(model.getToolbarID(),idsystem,conn);
        StateMangeDB.delState(idsystem,idBill,0,conn);           
        delEditActionAndDataRule(idsystem,idBill,conn);           
        // The bill row goes after its dependents. The toolbar delete follows it and also receives
        // the bill id.
        pstmt.executeUpdate();
        ToolbarModelDB.delToolbar(model.getToolbarID(),idsystem,idBill,0,0,0,0,conn);     
        pstmt.close();           
        strSQL=null;
      }
      catch(Exception e)
      { 
        // The database error code is dropped here: callers see the message and the fixed code
        // 2000, unlike saveBillModel, which keeps the original code.
        throw new SQLStatementException(e.getLocalizedMessage(),2000);
      }
      finally
      {
        strSQL=null;
        // Errors while closing are ignored so they cannot replace the exception already thrown
        // from the try block.
        try
        {DBUtil.closeRS(pstmt,null,true);
        }catch(Exception e){}
      }
    }

  }

  /**
   * Removes every edit field of one bill on a connection from DBConnect, outside any transaction.
   * A zero bill id returns at once, while a negative id still runs the delete. SQL errors are
   * logged and swallowed, so callers cannot tell a failed delete from one that matched no rows.
   */
  public static void deleteBillField(int idBill,int idSystem)
  {
    if(idBill==0)return;
    // Only rows with a positive idEditField are deleted, and ids are appended as numbers rather
    // than bound.
    String strSQL=new StringBuffer(" delete ah_EditField where idEditField>0 and idBill=").append(idBill).
    append(" and idSystem=").append(idSystem).toString();
    PreparedStatement pstmt=null;
    java.sql.Connection conn=DBConnect.getConn();
    try
    {
      pstmt=conn.prepareStatement(strSQL);
      pstmt.executeUpdate();
    }
    catch(java.sql.SQLException ex)
    {
      Log.error("deleteBillField",ex);
      return;
    }
    finally
    {
      DBUtil.closeRS(pstmt,null,true);
    }

  }
  /**
   * 删除单据对应的菜单项
   */
  private static void deleteMenuBill(int idBill,int idSystem,Connection conn) throws SQLStatementException
  {
	  // A zero bill id deletes nothing. Any other id removes every menu row of that system that
	  // points at the bill, including several rows if more than one menu opens it.
	  if(idBill==0)return;
	  String strSQL=new StringBuffer(" delete ah_menu where idAhMenu>0 and IDBILL=").append(idBill).
	  append(" and idSystem=").append(idSystem).toString();
	  // A missing connection is replaced from DBConnect. Both bill-delete paths in this class pass
	  // their own, so the menu delete shares their connection and, for saveBillModel, its
	  // transaction.
	  if(null==conn)conn=DBConnect.getConn();
	  if(strSQL.trim().length()>0)
	  {
		  PreparedStatement pstmt=null;
		  try
		  {
			  pstmt=conn.prepareStatement(strSQL);
			  pstmt.executeUpdate();
			  pstmt.close();
		  }
		  catch(SQLException e)
		  {
			  // Any SQLException is rethrown with the same code, which aborts the bill delete that
			  // called it.
			  throw new SQLStatementException(e.getLocalizedMessage(),e.getErrorCode());
		  }
		  finally
		  {
			  strSQL=null;
			  DBUtil.closeRS(pstmt,null,true);
		  }
	  }

  }

  /**
   * Returns the idlist of an ah_list row for the bill, or 0 when there is no such row or the query
   * fails. A failure is logged under the name initBillModel. If several rows match, only the first
   * one the database returns is used.
   */
  public static int getBillModelList(int idsystem,int idBill)
  {
    String strSQL=new StringBuffer("select idlist from ah_list ").append("where idbill=").
    append(idBill).append(" and idsystem=").append(idsystem).toString();
    PreparedStatement pstmt=null;
    ResultSet rs=null;
    int idkey=0;
    java.sql.Connection conn=DBConnect.getConn();
    try
    {
      pstmt=conn.prepareStatement(strSQL);
      rs=pstmt.executeQuery();
      if(rs.next())idkey=rs.getInt(1);
    }
    catch(SQLException sqle)
    {Log.error("initBillModel",sqle);        
    }
    finally
    {        
      strSQL=null;
      DBUtil.closeRS(pstmt,rs,true);
    }
    return idkey;

  }

  /**
   * Loads every active edit field of every bill with a positive id, across all systems, into
   * TypeBillAll with one initFieldModel call per row. The inner joins to ah_reference and
   * ah_referenceField drop any field whose idRefObject or idReferenceField has no matching row in
   * idSystemRef. The select list and the rs.get indexes below must stay in step: adding a column
   * means renumbering every later read here and in initBillField. A query error is logged, and the
   * model keeps the fields added before the error.
   */
  public static void initAllBillField(TypeBillAll model)
  {
      // The select yields 76 columns, which are read by position. The trailing CASE is column 73
      // and gives Y when the referenced object has at least one key field in ah_referencefield.
      StringBuffer strSQL=new StringBuffer(
      "select a.ideditfield,a.idbill,a.strname,a.strtitle,a.isshow").append(
      ",a.lngshoworder,a.isfix,a.width,a.format,a.ailgn,a.idTypefield,a.lngorder").append(
      ",a.isdesc,a.fieldName,a.lngtotal,a.iskey,a.valueexpress").append(
      ",a.lngothertotal,a.lngfieldlocal,a.extchar,a.columnname,a.maxvalue").append(
      ",a.minvalue,a.defaultvalue,a.strmessage,a.decimes,a.isforbid").append(
      ",a.islnkmaskkey,a.tabindex,a.lists,a.isreadonly,a.fieldlength").append(
      ",a.idgroupfield,a.visiblelogic,a.enablelogic,a.strmemo,a.reftype").append(
      ",a.idrefobject,a.strcondition,f.STRNAME,a.vFormat,d.strName,").append(
      " a.lngRefGroup,a.maxExpress,a.minExpress,a.isUnique,a.UniqueCondition").append(",a.isNum,a.RefFieldBatch,a.isCanSetDefault,a.idSystem,a.idSystemRef").append(
		  ",a.idReferenceField").append(",a.isAutoRepeat,A.isFontColor,A.colorCondition,a.isWholeRow,a.LNGCHECKGROUP").append(
		  ",a.isCanAdvFind,a.ISAddREFCHECK,a.isSaveBeforeAction,a.lngRowNum").append(
		  ",a.lngColNum,a.lngRowWidth,a.lngColWidth,d.IDTREE,d.IDSYSTEMTREE,a.GroupTitle").append(
		  ",a.isWebEdit,a.isRefEdit,a.PropertyID,d.ISZEROFILLNULL").append(
          ",case when exists(select * from ah_referencefield k where k.idreference=d.idReference and k.idsystem=d.idSystem and k.ISKEY='Y') then 'Y' else 'N' end ").append(
		",a.tableName,a.columnName2,a.content").append(
      " from ah_editfield a").append(
      " join ah_reference d on d.idReference=a.idRefObject and d.idSystem=a.idSystemRef").append(
      " join ah_referenceField f on f.idReferenceField=a.idReferenceField and f.idSystem=a.idSystemRef").append(
      " where a.ISACTIVE='Y' and a.idBill>0");
    // Sorting by system and bill first brings all fields of one bill together. Within a bill, the
    // order follows group, field location, the fixed and shown flags (Y before N), then grid row,
    // grid column and show order.
    strSQL.append(" order by a.idSystem,a.idBill,a.idgroupfield,a.lngfieldlocal desc,a.isfix desc").append(
    ",a.isShow desc,A.lngRowNum,A.LNGCOLNUM,a.lngshoworder");
    PreparedStatement pstmt=null;
    ResultSet rs=null;
    java.sql.Connection conn=DBConnect.getConn();
    try
    {

      pstmt=conn.prepareStatement(strSQL.toString());
      rs=pstmt.executeQuery();
      while(rs.next())
      {
        // Y/N columns are read as text into ynValue and turned into booleans by DBUtil.getBoolean.
        // Integer columns that are SQL NULL come back as 0 from getInt.
        int idKey=rs.getInt(1),idBill=rs.getInt(2);
        String name=rs.getString(3);
        String title=rs.getString(4);
        String ynValue=rs.getString(5);
        boolean isshow=DBUtil.getBoolean(ynValue);
        int lngshoworder=rs.getInt(6);
        ynValue=rs.getString(7);
        boolean isfix=DBUtil.getBoolean(ynValue);
        int width=rs.getInt(8);
        String format=rs.getString(9);
        int ailgn=rs.getInt(10);
        int idtypefield=rs.getInt(11);
        int lngorder=rs.getInt(12);
        ynValue=rs.getString(13);
        boolean isdesc=DBUtil.getBoolean(ynValue);
        String fieldname=rs.getString(14);
        int lngtotal=rs.getInt(15);
        ynValue=rs.getString(16);
        boolean iskey=DBUtil.getBoolean(ynValue);
        String valeExpress=rs.getString(17);
        int lngOtherTotal=rs.getInt(18);
        int lngFieldLocal=rs.getInt(19);
        String extChar=rs.getString(20);
        // The columnname read here and columnName2 at index 75 are separate columns. saveField
        // fills them from getEditColumName and getColumnName.
        String ColumName=rs.getString(21);
        String Maxvalue=rs.getString(22);
        String Minvalue=rs.getString(23);
        String DefalutValue=rs.getString(24);
        String Message=rs.getString(25);
        int Decimes=rs.getInt(26);
        ynValue=rs.getString(27);
        boolean isForbid=DBUtil.getBoolean(ynValue);
        ynValue=rs.getString(28);
        boolean isLnkMaskKey=DBUtil.getBoolean(ynValue);
        int TableIndex=rs.getInt(29);
        String lists=rs.getString(30);
        ynValue=rs.getString(31);
        boolean isOnlyRead=DBUtil.getBoolean(ynValue);
        int fieldLenght=rs.getInt(32);
        int idGroupField=rs.getInt(33);
        String visibleLogic=rs.getString(34);
        String EnableLogic=rs.getString(35);
        String memo=rs.getString(36);
        int RefType=rs.getInt(37);
        int idRef=rs.getInt(38);
        String condition=rs.getString(39);
        // Index 40 is the name from the joined ah_referenceField row and index 42 is the name from
        // ah_reference, not columns of the edit field itself.
        String RefFieldName=rs.getString(40);
        String vFormat=rs.getString(41);
        String refObject=rs.getString(42);
        int lngRefGroup=rs.getInt(43);
        String maxExpress=rs.getString(44);
        String minExpress=rs.getString(45);
        ynValue=rs.getString(46);
        boolean isUnique=DBUtil.getBoolean(ynValue);
        String UniqueCondition=rs.getString(47);
        ynValue=rs.getString(48);
        boolean isNum=DBUtil.getBoolean(ynValue);
        String RefFieldBatch=rs.getString(49);
        ynValue=rs.getString(50);
        boolean isCanSetDefault=DBUtil.getBoolean(ynValue);
        // Each row carries its own system id at 51 and reference system at 52, because this query
        // spans all systems.
        int idSystem=rs.getInt(51);
        int idSystemRef=rs.getInt(52);
        int idReferenceField=rs.getInt(53);
        ynValue=rs.getString(54);
        boolean isAutoRepeat=DBUtil.getBoolean(ynValue);
        ynValue=rs.getString(55);
        boolean isFontColor=DBUtil.getBoolean(ynValue);
        String colorCondition=rs.getString(56);
        ynValue=rs.getString(57);
        boolean isWholeRow=DBUtil.getBoolean(ynValue);
        int lngCheckGroup=rs.getInt(58);
        ynValue=rs.getString(59);
        boolean isCanAdvFind=DBUtil.getBoolean(ynValue);
        ynValue=rs.getString(60);
        boolean isCheckAddRef=DBUtil.getBoolean(ynValue);
        ynValue=rs.getString(61);
        boolean isSaveBeforeAction=DBUtil.getBoolean(ynValue);
        int lngRowNum=rs.getInt(62);
        int lngColNum=rs.getInt(63);
        int lngRowWidth=rs.getInt(64);
        int lngColWidth=rs.getInt(65);
        // IDTREE and IDSYSTEMTREE come from the joined reference object, not from the edit field.
        int treeID=rs.getInt(66);
        int idSystemTree=rs.getInt(67);
        String GroupTitle=rs.getString(68);
        ynValue=rs.getString(69);
        boolean isWebEdit=DBUtil.getBoolean(ynValue);
        ynValue=rs.getString(70);
        boolean isRefEdit=DBUtil.getBoolean(ynValue);
        int PropertyID=rs.getInt(71);
        ynValue=rs.getString(72);
        // isInputLoad is true only when both d.ISZEROFILLNULL and the key-field CASE read as true.
        // Column 73 is fetched only when column 72 is true: if 72 is true and 73 is false the
        // result is false, and if 72 is false, 73 is never read.
        boolean isInputLoad = DBUtil.getBoolean(ynValue);
        if(isInputLoad){
        	ynValue = rs.getString(73);
        	isInputLoad = DBUtil.getBoolean(ynValue);
        }
        String table = rs.getString(74);
        String column = rs.getString(75);
        String content = rs.getString(76);
        // Arguments are matched by position, and their order differs from the select order (for
        // example RefType and isOnlyRead move), so changes must follow initFieldModel's parameter
        // list, not the query.
        model.initFieldModel(idKey, idBill, name, title, isshow,
        					 lngshoworder, isfix, width, format, ailgn,
        					 idtypefield, lngorder, isdesc, fieldname, lngtotal,
        					 iskey, valeExpress, lngOtherTotal, lngFieldLocal, extChar,
        					 ColumName, Maxvalue, Minvalue, DefalutValue, Message,
		                     Decimes, isForbid, isLnkMaskKey, TableIndex, lists,
		                     RefType, idRef, condition, RefFieldName, isOnlyRead,
		                     fieldLenght, idGroupField, visibleLogic, EnableLogic,
		                     memo, vFormat, refObject, lngRefGroup, maxExpress,
		                     minExpress, isUnique, UniqueCondition, isNum,
		                     RefFieldBatch, isCanSetDefault, idSystem,
		                     idSystemRef,idReferenceField, isAutoRepeat,
		                     isFontColor, colorCondition, isWholeRow,
		                     lngCheckGroup, isCanAdvFind, isCheckAddRef,
		                     isSaveBeforeAction, lngRowNum, lngColNum,
		                     lngRowWidth, lngColWidth, treeID, idSystemTree,
		                     GroupTitle, isWebEdit, isRefEdit, PropertyID,
		                     isInputLoad, table, column, content); 
      }
    }
    catch(SQLException sqle)
    {Log.error("initBillField",sqle);        
    }
    finally
    {        
      strSQL=null;
      DBUtil.closeRS(pstmt,rs,true);
    }
  }

  /**
   * Fills a BillModel with the active edit fields of its system, using the same 76-column select
   * and row mapping as initAllBillField. With isEdit true, rows are matched on idEdit, otherwise
   * on idBill, and model.getKeyID() is bound in both cases. A query error is logged, and the model
   * keeps whatever rows were read before it.
   */
  public static void initBillField(BillModel model,boolean isEdit)
  {

    StringBuffer strSQL=new StringBuffer(
    "select a.ideditfield,a.idbill,a.strname,a.strtitle,a.isshow").append(
    ",a.lngshoworder,a.isfix,a.width,a.format,a.ailgn,a.idTypefield,a.lngorder").append(
    ",a.isdesc,a.fieldName,a.lngtotal,a.iskey,a.valueexpress").append(
    ",a.lngothertotal,a.lngfieldlocal,a.extchar,a.columnname,a.maxvalue").append(
    ",a.minvalue,a.defaultvalue,a.strmessage,a.decimes,a.isforbid").append(
    ",a.islnkmaskkey,a.tabindex,a.lists,a.isreadonly,a.fieldlength").append(
    ",a.idgroupfield,a.visiblelogic,a.enablelogic,a.strmemo,a.reftype").append(
    ",a.idrefobject,a.strcondition,f.STRNAME,a.vFormat,d.strName,").append(
    " a.lngRefGroup,a.maxExpress,a.minExpress,a.isUnique,a.UniqueCondition").append(
    ",a.isNum,a.RefFieldBatch,a.isCanSetDefault,a.idSystem,a.idSystemRef").append(
    ",a.idReferenceField").append(
    ",a.isAutoRepeat,A.isFontColor,A.colorCondition,a.isWholeRow,a.LNGCHECKGROUP").append(
    ",a.isCanAdvFind,a.ISAddREFCHECK,a.isSaveBeforeAction,a.lngRowNum").append(
    ",a.lngColNum,a.lngRowWidth,a.lngColWidth,d.IDTREE,d.IDSYSTEMTREE,a.GroupTitle").append(
    ",a.isWebEdit,a.isRefEdit,a.PropertyID,d.ISZEROFILLNULL").append(
    ",case when exists(select * from ah_referencefield k where k.idreference=d.idReference and k.idsystem=d.idSystem and k.ISKEY='Y') then 'Y' else 'N' end ").append(
    ",a.tableName,a.columnName2,a.content").append(
    " from ah_editfield a").append(
    " join ah_reference d on d.idReference=a.idRefObject and d.idSystem=a.idSystemRef").append(          
    " join ah_referenceField f on f.idReferenceField=a.idReferenceField and f.idSystem=a.idSystemRef").append(
    " where a.ISACTIVE='Y' ");    
    // This condition holds the only bound parameter, so setInt index 1 below refers to it
    // whichever branch was taken.
    if(isEdit){strSQL.append(" and a.idEdit=?");}
    else{strSQL.append(" and a.idBill=?");}
    // The system id is appended as a number rather than bound, which keeps the parameter count at
    // one.
    strSQL.append(" and a.idSystem=").append(model.getSystemID());
    // This is the all-bills ordering without the system and bill keys, plus fieldName as a last
    // tiebreak, so fields that tie on every other key still come back in a fixed order.
    strSQL.append(" order by a.idgroupfield,a.lngfieldlocal desc,a.isfix desc").append(
        ",a.isShow desc,A.lngRowNum,A.LNGCOLNUM,a.lngshoworder,a.fieldName");

    PreparedStatement pstmt=null;
    ResultSet rs=null;
    java.sql.Connection conn=DBConnect.getConn();
    try
    {

      pstmt=conn.prepareStatement(strSQL.toString());
      pstmt.setInt(1,model.getKeyID());
      rs=pstmt.executeQuery();
      while(rs.next())
      {
        int idKey=rs.getInt(1),idBill=rs.getInt(2);
        String name=rs.getString(3);
        String title=rs.getString(4);
        String ynValue=rs.getString(5);
        boolean isshow=DBUtil.getBoolean(ynValue);
        int lngshoworder=rs.getInt(6);
        ynValue=rs.getString(7);
        boolean isfix=DBUtil.getBoolean(ynValue);
        int width=rs.getInt(8);
        String format=rs.getString(9);
        int ailgn=rs.getInt(10);
        int idtypefield=rs.getInt(11);
        int lngorder=rs.getInt(12);
        ynValue=rs.getString(13);
        boolean isdesc=DBUtil.getBoolean(ynValue);
        String fieldname=rs.getString(14);
        int lngtotal=rs.getInt(15);
        ynValue=rs.getString(16);
        boolean iskey=DBUtil.getBoolean(ynValue);
        String valeExpress=rs.getString(17);
        int lngOtherTotal=rs.getInt(18);
        int lngFieldLocal=rs.getInt(19);
        String extChar=rs.getString(20);
        String ColumName=rs.getString(21);
        String Maxvalue=rs.getString(22);
        String Minvalue=rs.getString(23);
        String DefalutValue=rs.getString(24);
        String Message=rs.getString(25);
        int Decimes=rs.getInt(26);
        ynValue=rs.getString(27);
        boolean isForbid=DBUtil.getBoolean(ynValue);
        ynValue=rs.getString(28);
        boolean isLnkMaskKey=DBUtil.getBoolean(ynValue);
        int TableIndex=rs.getInt(29);
        String lists=rs.getString(30);
        ynValue=rs.getString(31);
        boolean isOnlyRead=DBUtil.getBoolean(ynValue);
        int fieldLenght=rs.getInt(32);
        int idGroupField=rs.getInt(33);
        String visibleLogic=rs.getString(34);
        String EnableLogic=rs.getString(35);
        String memo=rs.getString(36);
        int RefType=rs.getInt(37);
        int idRef=rs.getInt(38);
        String condition=rs.getString(39);
        String RefFieldName=rs.getString(40);
        String vFormat=rs.getString(41);
        String refObject=rs.getString(42);
        int lngRefGroup=rs.getInt(43);
        String maxExpress=rs.getString(44);
        String minExpress=rs.getString(45);
        ynValue=rs.getString(46);
        boolean isUnique=DBUtil.getBoolean(ynValue);
        String UniqueCondition=rs.getString(47);
        ynValue=rs.getString(48);
        boolean isNum=DBUtil.getBoolean(ynValue);
        String RefFieldBatch=rs.getString(49);
        ynValue=rs.getString(50);
        boolean isCanSetDefault=DBUtil.getBoolean(ynValue);
        int idSystem=rs.getInt(51);
        int idSystemRef=rs.getInt(52);
        int idReferenceField=rs.getInt(53);
        ynValue=rs.getString(54);
        boolean isAutoRepeat=DBUtil.getBoolean(ynValue);
        ynValue=rs.getString(55);
        boolean isFontColor=DBUtil.getBoolean(ynValue);
        String colorCondition=rs.getString(56);
        ynValue=rs.getString(57);
        boolean isWholeRow=DBUtil.getBoolean(ynValue);
        int lngCheckGroup=rs.getInt(58);
        ynValue=rs.getString(59);
        boolean isCanAdvFind=DBUtil.getBoolean(ynValue);
        ynValue=rs.getString(60);
        boolean isCheckAddRef=DBUtil.getBoolean(ynValue);
        ynValue=rs.getString(61);
        boolean isSaveBeforeAction=DBUtil.getBoolean(ynValue);
        int lngRowNum=rs.getInt(62);
        int lngColNum=rs.getInt(63);
        int lngRowWidth=rs.getInt(64);
        int lngColWidth=rs.getInt(65);
        int treeID=rs.getInt(66);
        int idSystemTree=rs.getInt(67);
        String GroupTitle=rs.getString(68);
        ynValue=rs.getString(69);
        boolean isWebEdit=DBUtil.getBoolean(ynValue);
        ynValue=rs.getString(70);
        boolean isRefEdit=DBUtil.getBoolean(ynValue);
        int PropertyID=rs.getInt(71);
        ynValue=rs.getString(72);
        // This is the same two-step read as in initAllBillField: the CASE column 73 is consulted
        // only when ISZEROFILLNULL at 72 reads as true.
        boolean isInputLoad=DBUtil.getBoolean(ynValue);
        if(isInputLoad){
        	ynValue=rs.getString(73);
        	isInputLoad=DBUtil.getBoolean(ynValue);
        }
        String table=rs.getString(74);
        String column=rs.getString(75);
        String content=rs.getString(76);
        // The argument order mirrors initAllBillField's call, not the select order, so both calls
        // must change together if initFieldModel's parameters change.
        model.initFieldModel(idKey,idBill,name,title,isshow,
                             lngshoworder,isfix,width,format,ailgn,
                             idtypefield,lngorder,isdesc,fieldname,lngtotal,
                             iskey,valeExpress,lngOtherTotal,lngFieldLocal,extChar,
                             ColumName,Maxvalue,Minvalue,DefalutValue,Message,
                             Decimes,isForbid,isLnkMaskKey,TableIndex,lists,
                             RefType,idRef,condition,RefFieldName,isOnlyRead,
                             fieldLenght,idGroupField,visibleLogic,EnableLogic,
                             memo,vFormat,refObject,lngRefGroup,maxExpress,
                             minExpress,isUnique,UniqueCondition,isNum,
                             RefFieldBatch,isCanSetDefault,idSystem,
                             idSystemRef,idReferenceField,isAutoRepeat,isFontColor,
                             colorCondition,isWholeRow,lngCheckGroup,isCanAdvFind,
                             isCheckAddRef,isSaveBeforeAction,lngRowNum,
                             lngColNum,lngRowWidth,lngColWidth,treeID,idSystemTree,GroupTitle,
                             isWebEdit,isRefEdit,PropertyID,isInputLoad,table,column,content);

      }
    }
    catch(SQLException sqle)
    {Log.error("initBillField",sqle);        
    }
    finally
    {        
      strSQL=null;  
      DBUtil.closeRS(pstmt,rs,true);      
    }
  }

  /**
   * Reads the header of the bill named by model.getKeyID() and model.getSystemID() and passes it
   * to initModel. The inner joins need a matching ah_type row, an ah_reference row for batchRefID
   * in idSystemRef, and an ah_menu row whose idSystemSource is the bill's system. If any of these
   * is missing, no row comes back and the model is left unchanged. ah_list is a left join, so a
   * bill without a list gets idList 0.
   */
  public static void initBillModel(BillModel model)
  {
    StringBuffer strSQL=new StringBuffer("select a.idbill,a.name,a.title,a.idtypebill,b.typeCode").append(
        ",a.idToolbar,a.typeDataSource,a.WHOLESELECT,a.strmemo,a.billType").append(    
        ",a.isHaveView,a.tableName,a.BodyTable").append(
        ",a.isFillNullRow,a.formWhere,a.isSaveLog,a.isRepeatLoadData,a.batchRefID").append(
        ",e.strname,a.BatchAddCondition,a.isReportUserConnect,f.idahMenu").append(
        ",a.idSystem,a.idSystemRef,a.isCheckForce,A.USERCONDITION").append(
        ",a.isZeroFillNull,a.pageSize,a.extendCondtioin").append(
        ",a.isHaveFilter,a.idConn,a.content,h.idList").append(
        " from ah_Bill a").append(
        " join ah_type b on a.idtypeBill=b.idtype and a.idSystem=b.idSystem").append(        
        " join ah_reference e on e.idreference=a.batchRefID and e.idSystem=a.idSystemRef").append(
        " join ah_menu f on f.idbill=a.idBill and f.idSystemSource=a.idSystem").append(
        " left join ah_list h on h.idbill=a.idBill and h.idSystem=a.idSystem").append(
        " where a.idbill=").append(model.getKeyID()).append(" and a.idSystem=").append(
        model.getSystemID());    

    PreparedStatement pstmt=null;
    ResultSet rs=null;
    java.sql.Connection conn=DBConnect.getConn();
    try
    {

      pstmt=conn.prepareStatement(strSQL.toString());
      rs=pstmt.executeQuery();
      // Only the first row is used. A bill with several menu rows yields one row per menu, and
      // which idahMenu reaches the model depends on the order the database returns.
      if(rs.next())
      {
              int idkey=rs.getInt(1);
              String name=rs.getString(2);
              String title=rs.getString(3);
              int parentID=rs.getInt(4);
              String typeCode=rs.getString(5);
              int idToolbar=rs.getInt(6);
              int typeDataSource=rs.getInt(7);
              // On Oracle, WHOLESELECT is a CLOB read through PO_LOB.get_LOB and wrapped with
              // String.valueOf. Other databases return it as a plain string. Column 15, formWhere,
              // is handled the same way below.
              String wholeSQL="";
              if(CommPro.getTypeDataBase()==CommPro.DATABASE_OACLE)
              {  wholeSQL=String.valueOf(PO_LOB.get_LOB(rs.getClob(8)));
              }
              else{wholeSQL=rs.getString(8);}              
              String memo=rs.getString(9);
              int billType=rs.getInt(10);
              String ynValue=rs.getString(11);
              // The isHaveView column feeds the model's isBatchShow flag, and saveBillModel writes
              // isBatchShow back into isHaveView.
              boolean isBatchShow=DBUtil.getBoolean(ynValue);
              String tableName=rs.getString(12);
              String bodyTableName=rs.getString(13);
              ynValue=rs.getString(14);
              boolean isFillNullRow=DBUtil.getBoolean(ynValue);
              String formWhere="";
              if(CommPro.getTypeDataBase()==CommPro.DATABASE_OACLE)
              {  formWhere=String.valueOf(PO_LOB.get_LOB(rs.getClob(15)));
              }
              else{formWhere=rs.getString(15);}  
              ynValue=rs.getString(16);
              boolean isSaveLog=DBUtil.getBoolean(ynValue);
              ynValue=rs.getString(17);
              boolean isRepeatLoadData=DBUtil.getBoolean(ynValue);

              int refID=rs.getInt(18);
              String refName=rs.getString(19);
              String BatchAddCondition=rs.getString(20);
              ynValue=rs.getString(21);
              boolean isReportUserConnect=DBUtil.getBoolean(ynValue);

              int idMenu=rs.getInt(22);
              int idSystem=rs.getInt(23);
              int idSystemRef=rs.getInt(24);
              ynValue=rs.getString(25);
              boolean isCheckForce=DBUtil.getBoolean(ynValue);
              String userCondition=rs.getString(26);
              ynValue=rs.getString(27);
              boolean isZeroFillNull=DBUtil.getBoolean(ynValue);
              int pageSize=rs.getInt(28);
              String extendCondition=rs.getString(29);
              boolean isHaveFilter=DBUtil.getBoolean(rs.getString(30));
              int idConn=rs.getInt(31);
              String content=rs.getString(32);
              int idList=rs.getInt(33);
              // initModel takes isBatchShow after isZeroFillNull, near the end, so the argument
              // order differs from the select order.
              model.initModel(idkey,name,title,parentID,
                              typeCode,
                              idToolbar,typeDataSource,wholeSQL,
                              memo,billType,tableName,bodyTableName,
                              isFillNullRow,formWhere,isSaveLog,
                              isRepeatLoadData,refID,refName,BatchAddCondition,
                              isReportUserConnect,idMenu,idSystem,
                              idSystemRef,isCheckForce,userCondition,isZeroFillNull,
                              isBatchShow,pageSize,extendCondition,isHaveFilter,idConn,content,idList);

      }
    }
    catch(SQLException sqle)
    {Log.error("initBillModel",sqle);        
    }
    finally
    {        
      strSQL=null;    
      DBUtil.closeRS(pstmt,rs,true);      
    }
  }

  /**
   * Loads every active bill with a positive id, highest id first, into TypeBillAll with one
   * initBillAll call per row. Compared with initBillModel, it adds a join to as_system through the
   * type's system to get the system code. Because ah_menu is an inner join, bills without a menu
   * row are skipped, and a bill with several menu rows is passed once per row. Query errors are
   * logged and stop the loop, and the bills already passed stay in the model.
   */
  public static void loadAllBill(TypeBillAll model)
  {
    StringBuffer strSQL=new StringBuffer("select a.idbill,a.name,a.title,a.idtypebill,b.typeCode").append(
        ",a.idToolbar,a.typeDataSource,a.WHOLESELECT,a.strmemo,a.billType").append(    
        ",a.isHaveView,a.tableName,a.BodyTable").append(
        ",a.isFillNullRow,a.formWhere,a.isSaveLog,a.isRepeatLoadData").append(
        ",a.batchRefID,e.strname,a.BatchAddCondition,a.isReportUserConnect").append(
        ",f.systemCode,g.idahMenu,a.idSystem,a.idSystemRef").append(
        ",a.isCheckForce,A.USERCONDITION,a.isZeroFillNull,a.pageSize,a.extendCondtioin").append(
        ",a.isHaveFilter,a.idConn,a.content,h.idList").append(
        " from ah_Bill a").append(
        " join ah_type b on a.idtypeBill=b.idtype and a.idSystem=b.idSystem").append(        
        " join ah_reference e on e.idreference=a.batchRefID and e.idSystem=a.idSystemRef").append(
        " join as_system f on f.idsystem=b.idsystem").append(
        " join ah_menu g on g.idbill=a.idBill and g.idSystemSource=a.idSystem").append(
        " left join ah_list h on h.idbill=a.idBill and h.idSystem=a.idSystem").append(
        " where a.isactive='Y'").append(" and a.idbill>0").append(
        " order by a.idBill desc");

    PreparedStatement pstmt=null;
    ResultSet rs=null;
    java.sql.Connection conn=DBConnect.getConn();
    try
    {

      pstmt=conn.prepareStatement(strSQL.toString());
      rs=pstmt.executeQuery();
      while(rs.next())
      {
              int idkey=rs.getInt(1);
              String name=rs.getString(2);
              String title=rs.getString(3);
              int parentID=rs.getInt(4);
              String typeCode=rs.getString(5);
              int idToolbar=rs.getInt(6);
              int typeDataSource=rs.getInt(7);
              String wholeSQL="";
              // The CLOB handling matches initBillModel: on Oracle both WHOLESELECT and formWhere
              // go through PO_LOB.get_LOB.
              if(CommPro.getTypeDataBase()==CommPro.DATABASE_OACLE)
              {  wholeSQL=String.valueOf(PO_LOB.get_LOB(rs.getClob(8)));
              }
              else{wholeSQL=rs.getString(8);} 
              String memo=rs.getString(9);
              int billType=rs.getInt(10);
              String ynValue=rs.getString(11);
              boolean isBatchShow=DBUtil.getBoolean(ynValue);
              String tableName=rs.getString(12);
              String bodyTableName=rs.getString(13);
              ynValue=rs.getString(14);
              boolean isFillNullRow=DBUtil.getBoolean(ynValue);
              String formWhere="";
              if(CommPro.getTypeDataBase()==CommPro.DATABASE_OACLE)
              {  formWhere=String.valueOf(PO_LOB.get_LOB(rs.getClob(15)));
              }
              else{formWhere=rs.getString(15);}              
              ynValue=rs.getString(16);
              boolean isSaveLog=DBUtil.getBoolean(ynValue);
              ynValue=rs.getString(17);
              boolean isRepeatLoadData=DBUtil.getBoolean(ynValue);

              int refID=rs.getInt(18);
              String refName=rs.getString(19);
              String BatchAddCondition=rs.getString(20);
              ynValue=rs.getString(21);
              boolean isReportUserConnect=DBUtil.getBoolean(ynValue);

              // From here on, column indexes sit one higher than in initBillModel because
              // systemCode occupies index 22.
              String systemCode=rs.getString(22);
              int idMenu=rs.getInt(23);
              int idSystem=rs.getInt(24);
              int idSystemRef=rs.getInt(25);
              ynValue=rs.getString(26);
              boolean isCheckForce=DBUtil.getBoolean(ynValue);
              String userCondition=rs.getString(27);
              ynValue=rs.getString(28);
              boolean isZeroFillNull=DBUtil.getBoolean(ynValue);
              int pageSize=rs.getInt(29);
              String extendCondtion=rs.getString(30);
              // The type code handed to TypeBillAll is the system code followed by the bill's type
              // code. For example, system code AB and type code 012 give AB012.
              String fullTypeCode= new StringBuffer(systemCode).append(typeCode).toString();
              boolean isHaveFilter=DBUtil.getBoolean(rs.getString(31));
              int idConn=rs.getInt(32);
              String content=rs.getString(33);
              int idList=rs.getInt(34);
              model.initBillAll(idkey,name,title,parentID,
                                fullTypeCode,
                                idToolbar,typeDataSource,wholeSQL,
                                memo,billType,tableName,bodyTableName,
                                isFillNullRow,formWhere,isSaveLog,
                                isRepeatLoadData,refID,refName,BatchAddCondition,
                                isReportUserConnect,idMenu,idSystem,idSystemRef,
                                isCheckForce,userCondition,isZeroFillNull,
                                isBatchShow,pageSize,extendCondtion,isHaveFilter,idConn,content,idList);

      }
    }
    catch(SQLException sqle)
    {Log.error("loadAllBill",sqle);        
    }
    finally
    {        
      strSQL=null;
      DBUtil.closeRS(pstmt,rs,true);
      
    }
  }

  /**
   * Writes a BillModel according to its state. State 0 inserts a new ah_Bill row under a fresh
   * key, 1 updates the row matched by idBill and idSystem, 2 deletes the bill and its dependents
   * in one transaction, and any other state builds no SQL and does nothing. Neither WHOLESELECT
   * nor formWhere is written here; saveSelectSQL and saveFormWhere store those columns.
   */
  public static void saveBillModel(BillModel model) throws SQLStatementException
  {
    StringBuffer strSQL=new StringBuffer();
    int idkey=0;
    java.sql.Connection conn=null;
    // States above 2 leave conn null, but they also leave strSQL empty, so the block that uses the
    // connection is skipped.
    if(model.getState()<=2)conn=DBConnect.getConn();
    if(model.getState()==0)
    {
      // The key is reserved before the insert runs and copied into the model only after
      // executeUpdate succeeds, so a failed insert leaves the model's key unchanged.
      idkey=DataUtil.getSystemKeyNextNo("ah_Bill",model.getSystemID(),conn,-1,-1);
      // The insert binds nine placeholders in this order: name, title, TableName, BodyTable,
      // strMemo, BatchAddCondition, USERCONDITION, extendCondtioin and content. batchRefID and
      // isReportUserConnect are written only by the update branch.
      strSQL.append(" insert into ah_Bill(idBill,idTypeBill,Name,title,billType").append(
          ",isHaveView,idToolbar,typeDataSource,TableName,BodyTable,strMemo").append(
          ",isFillNullRow,isSaveLog,isRepeatLoadData,BatchAddCondition").append(
          ",idSystem,idSystemRef,isCheckForce,isZeroFillNull").append(
          ",pageSize,isHaveFilter,idConn,USERCONDITION").append(
          ",extendCondtioin,content) values (").append(
                  idkey).append(",").append(model.getParentID()).append(",?,?,").append(
                  model.getBillType()).append(",'").append(DBUtil.getStringBoolean(
                  model.isBatchShow())).append("'").append(",").append(
                  model.getToolbarID()).append(",").append(
                  model.getTypeDataSource()).append(",?,?,?,'").append(
                  DBUtil.getStringBoolean(
                  model.isFillNullRow())).append("'").append(",'").append(
                  DBUtil.getStringBoolean(
                  model.isSaveLog())).append("'").append(",'").append(
                  DBUtil.getStringBoolean(model.isRepeatLoadData())).append(
                  "'").append(",?").append(
                  ",").append(model.getSystemID()).append(
                  ",").append(model.getSystemIDRef()).append(",'").append(
                  DBUtil.getStringBoolean(model.isCheckForce())).append(
                  "'").append(",'").append(DBUtil.getStringBoolean(model.isZeroFillNull())).append(
                  "'").append(",").append(model.getPageSize()).append(
                  ",'").append(DBUtil.getStringBoolean(model.isHaveFilter())).append("'").append(
            ",").append(model.getConnID()).append(",?,?,?)");
    }
    else if(model.getState()==1)
    {
      // The update binds its nine texts in a different order from the insert: name, title,
      // tableName, strMemo, BodyTable, BatchAddCondition, USERCONDITION, extendCondtioin and
      // content. That is why setString indexes 3 to 5 differ between the two branches below.
      strSQL.append(" update ah_Bill set ").append(
          " idtypeBill='").append(model.getParentID()).append("' ,name=?,title=?").append(
          ",isHaveView='").append(DBUtil.getStringBoolean(
          model.isBatchShow())).append("'").append(",tableName=?,strMemo=?").append(
          ",idToolbar=").append(
          model.getToolbarID()).append(",typeDataSource=").append(
          model.getTypeDataSource()).append(",idSystem=").append(
          model.getSystemID()).append(
          ",billType=").append(
          model.getBillType()).append(",BodyTable=?").append(
                            ",batchRefID=").append(
                            model.getRefID()).
                            append(",isFillNullRow='").append(DBUtil.getStringBoolean(
                            model.isFillNullRow())).append("'").append(
                            ",isSaveLog='").append(DBUtil.getStringBoolean(
                            model.isSaveLog())).append("'").append(
                            ",isRepeatLoadData='").append(DBUtil.getStringBoolean(
                            model.isRepeatLoadData())).append("'").append(
          ",isReportUserConnect='").append(DBUtil.getStringBoolean(
          model.isReportUserConnect())).append("'").append(
          ",BatchAddCondition=?").append(
          ",idSystemRef=").append(model.getSystemIDRef()).append(
          ",pageSize=").append(model.getPageSize()).append(
          ",isCheckForce='").append(DBUtil.getStringBoolean(model.isCheckForce())).append("'").append(
          ",isZeroFillNull='").append(DBUtil.getStringBoolean(model.isZeroFillNull())).append("'").append(
          ",isHaveFilter='").append(DBUtil.getStringBoolean(model.isHaveFilter())).append("'").append(
          ",USERCONDITION=?,extendCondtioin=?,content=?").append(
          ",idConn=").append(model.getConnID()).append(
          " where idBill=").append(model.getKeyID()).append(
          " and idSystem=").append(model.getSystemID());
    }
    else if(model.getState()==2){strSQL.append(" delete ah_Bill where idBill>0 and idBill=").append(
        model.getKeyID()).append(
        " and idSystem=").append(
        model.getSystemID());}
    // isDel records that a transaction was opened, so only the delete path commits or rolls back.
    boolean isDel=false;
    if(strSQL.length()>0)
    {
      PreparedStatement pstmt=null;
      try
      {
        if(model.getState()==2)
        {
          // Auto-commit is switched off so the dependent deletes, the bill delete and the toolbar
          // delete commit or roll back together. The finally block switches it back on.
          conn.setAutoCommit(false);          
          isDel=true;   
          deleteMenuBill(model.getKeyID(),model.getSystemID(),conn);                    
          DesignFileDB.delBillFile(model.getKeyID(),model.getSystemID(),conn);
          DesignFileDB.delRefBill(model.getKeyID(),model.getSystemID(),conn);
          BusinessDB.delBusiness(model.getSystemID(),model.getKeyID(),conn);
          ToolbarModelDB.delButEditAction(model.getToolbarID(),model.getSystemID(),conn);
          StateMangeDB.delState(model.getSystemID(),model.getKeyID(),0,conn);
          delEditActionAndDataRule(model.getSystemID(),model.getKeyID(),conn);          
        }
        // The statement is prepared after the dependent deletes, so for state 2 the bill row is
        // deleted only when all of them returned without throwing.
        pstmt=conn.prepareStatement(strSQL.toString());
        Log.outPrint(strSQL.toString(),3);
        if(model.getState()==0)
        {
          // Name and title are trimmed, so both must be non-null. Table, body table and memo pass
          // through String.valueOf, and the conditions and content are bound as returned.
          pstmt.setString(1,model.getName().trim());
          pstmt.setString(2,model.getTitle().trim());
          pstmt.setString(3,String.valueOf(model.getTableName()));
          pstmt.setString(4,String.valueOf(model.getBodyTableName()));
          pstmt.setString(5,String.valueOf(model.getMemo()));
          pstmt.setString(6,model.getBatchAddCondition());
          pstmt.setString(7,model.getUserCondition());
          pstmt.setString(8,model.getExtendCondtion());
          pstmt.setString(9,model.getContent());
        }
        else if(model.getState()==1)
        {
          pstmt.setString(1,model.getName().trim());
          pstmt.setString(2,model.getTitle().trim());
          pstmt.setString(3,String.valueOf(model.getTableName()));
          pstmt.setString(4,String.valueOf(model.getMemo()));
          pstmt.setString(5,String.valueOf(model.getBodyTableName()));
          pstmt.setString(6,model.getBatchAddCondition());
          pstmt.setString(7,model.getUserCondition());
          pstmt.setString(8,model.getExtendCondtion());
          pstmt.setString(9,model.getContent());
        }
        // For state 2 this removes the ah_Bill row. The idBill>0 condition means a model with key
        // 0 removes no bill row, even though the dependent deletes above have already run for that
        // key.
        pstmt.executeUpdate();
        // The new key is set before the menu update below so that ah_menu points at the bill just
        // inserted rather than at key 0.
        if(model.getState()==0)model.setKeyID(idkey);
        // The bill's menu opens it: its idBill names the bill.
        if(!isDel&&model.getMenuID()>0)
        {
          // The menu is linked on insert and update only, and only when the model names a positive
          // menu id. The row is matched by idAhMenu and idSystem, and idBill is set to the model's
          // key.
          PreparedStatement pstmtMenu=conn.prepareStatement(new StringBuffer(" update ah_menu set idBill=?").append(
              " where idAhMenu=? and idSystem=?").toString());
          try
          {
            pstmtMenu.setInt(1,model.getKeyID());
            pstmtMenu.setInt(2,model.getMenuID());
            pstmtMenu.setInt(3,model.getSystemID());
            pstmtMenu.executeUpdate();
          }
          finally
          {
            // This statement is closed in its own finally, so a failed menu update still releases
            // it before the outer catch rolls back or rethrows.
            pstmtMenu.close();
          }
        }
        // The toolbar delete comes last, after the bill row, and only on the delete path; it
        // receives the toolbar id, system and bill key.
        if(isDel)
        {ToolbarModelDB.delToolbar(model.getToolbarID(),model.getSystemID(),model.getKeyID(),0,0,0,0,conn);
        }
        // State 3 marks the model as saved. A deleted model keeps state 2.
        if((model.getState()==1)||(model.getState()==0))
        {
          model.setState(3);
        }
        // The commit runs only after every delete step, so a SQLException thrown by any step
        // before it reaches the rollback in the catch.
        if(isDel)conn.commit();          
        pstmt.close();
        strSQL=null;
      }
      catch(SQLException e)
      {
        try
        {
          // Rollback runs only when a transaction was opened. clearPK receives the error and the
          // connection, and any failure in either is ignored so the original error is the one
          // rethrown.
          if(isDel)conn.rollback();
          DataUtil.clearPK(e,conn);
        }catch(Exception e2){}
        // The database error code is kept here. The model's state and key stay as they were before
        // the call.
        throw new SQLStatementException(e.getLocalizedMessage(),e.getErrorCode());
      }
      finally
      {
        strSQL=null;
        try
        {
          // Auto-commit is set back to true on every path, including inserts and updates where it
          // was never changed, and close errors are ignored.
          conn.setAutoCommit(true);
          DBUtil.closeRS(pstmt,null,true);
        }catch(Exception e2){}
      }
    }

  }

  /**
   * Writes one BillEditField to ah_editfield according to its state. State 0 inserts under a key
   * from DataUtil.getSystemKeyNextNo, 1 updates the row matched by ideditfield and idSystem, 2
   * deletes that row alone, and other states do nothing. No transaction is opened; each call runs
   * one statement on a connection from DBConnect. The owning bill is model.getParentID(), which is
   * written to idbill on both insert and update.
   */
  public static void saveField(BillEditField model) throws SQLStatementException
  {
        StringBuffer strSQL=new StringBuffer();
        int idkey=0;
        java.sql.Connection conn=null;
        if(model.getState()<=2)conn=DBConnect.getConn();
        if(model.getState()==0)
        {
          // The key is fetched before the statement runs and assigned to the model only after the
          // insert succeeds.
          idkey=DataUtil.getSystemKeyNextNo("ah_editfield",model.getSystemID(),conn,-1,-1);
          // The insert binds 24 placeholders: strname, strtitle, format, fieldName, extchar,
          // columnname, maxvalue, minvalue, strmessage, lists, strmemo, vFormat, the six from
          // strcondition to UniqueCondition, then tableName, columnName2, colorCondition,
          // maxExpress, minExpress and CONTENT.
          strSQL.append(
              " insert into ah_editfield(ideditfield,strname,strtitle,isshow").append(
              ",lngshoworder,isfix,width,format,ailgn,idtypefield,lngorder,isdesc").append(
              ",fieldName,lngtotal,iskey,lngothertotal,lngfieldlocal").append(
              ",extchar,columnname,maxvalue,minvalue,strmessage,decimes,isforbid").append(
              ",islnkmaskkey,tabindex,lists,isreadonly,fieldlength,idgroupfield").append(
              ",strmemo,reftype,idrefobject,idReferenceField,vFormat,idbill").append(
              ",lngRefGroup,isUnique,strcondition,defaultvalue,valueexpress").append(
              ",visiblelogic,enablelogic,UniqueCondition,isNum,isCanSetDefault").append(
              ",idSystem,idSystemRef,isAutoRepeat,isFontColor").append(
              ",isWholeRow,LNGCHECKGROUP,isCanAdvFind,lngRowNum,lngColNum").append(
              ",lngRowWidth,lngColWidth,isRefEdit,tableName,columnName2").append(
			  ",colorCondition,maxExpress,minExpress,CONTENT) values (").append(
                            idkey).append(",?,?,'").append(DBUtil.getStringBoolean(
                                    model.isShow())).append("'").append(
                                    ",").append(model.getShowOrder()).append(",'").append(
                                    DBUtil.getStringBoolean(
                                    model.isFix())).append("'").append(
                                    ",").append(model.getWidth()).append(
                                    ",?").append(
                                    ",").append(model.getAlign()).append(",").append(
                                    model.getDisplayType()).append(",").append(
                                    model.getLngOrder()).append(",'").append(DBUtil.getStringBoolean(
                                    model.isDesc())).append("'").append(",?").
                                    append(",").append(model.getTotalModel()).append(",'").append(
                                    DBUtil.getStringBoolean(model.isKey())).append("'").append(
                                    ",").append(model.getOtherTotal()).append(",").append(
                                    model.getFieldLocal()).append(",?,?,?,?,?,").append(
                                    model.getDecimes()).append(",'").append(DBUtil.getStringBoolean(
                                    model.isForbid())).append("'").append(",'").append(
                                    DBUtil.getStringBoolean(
                                    model.isLnkMaskKey())).append("'").append(
                                    ",").append(model.getTabIndex()).append(
                                    ",?,'").append(
                                    DBUtil.getStringBoolean(
                                    model.isReadOnly())).append("'").append(
                                    ",").append(model.getFieldLength()).append(
                                    ",").append(model.getGroupFieldID()).append(
                                    ",?").append(
                                    ",").append(model.getRefType()).append(",").append(
                                    model.getRefID()).append(",").append(
                                    model.getRefFieldID()).append(",?").append(
                                        ",").append(model.getParentID()).append(",").append(
                                    model.getlngRefGroup()).append(",'").
                                    append(DBUtil.getStringBoolean(
                                            model.isUnique())).append("'"
                                    ).append(
                                    ",?,?,?,?,?,?").append(
                                    ",'").append(DBUtil.getStringBoolean(
                                    model.isNum())).append("'").append(
                                    ",'").append(DBUtil.getStringBoolean(
                                    model.isCanSetDefault())).append(
                                    "'").append(",").append(model.getSystemID()).append(
                                    ",").append(model.getSystemIDRef()).append(
                                    ",'").append(DBUtil.getStringBoolean(
                                    model.isAutoRepeat())).append(
                                    "'").append(",'").append(DBUtil.getStringBoolean(
                                    model.isFontColor())).append("'").append(
                                    ",'").append(DBUtil.getStringBoolean(
                                    model.isWholeRow())).append("'").append(",").append(model.getLngCheckGroup()).
                                    append(",'").append(DBUtil.getStringBoolean(
                                            model.isCanAdvFind())).append("'").append(
                                    ",").append(model.getLngRowNum()).append(",").append(
                                    model.getLngColNum()).append(
                                    ",").append(model.getLngRowWidth()).append(",").append(
                                    model.getLngColWidth()).append(",'").append(DBUtil.getStringBoolean(
                                    model.isRefEdit())).append("'").append(",?,?").append(
									",?,?,?,?)");
        }
        else if(model.getState()==1)
        {
          // The update also writes isWebEdit, GroupTitle, RefFieldBatch, ISAddREFCHECK,
          // isSaveBeforeAction and PropertyID, which the insert leaves out. It binds 26 texts, so
          // its setString indexes from 11 onward differ from the insert's.
          strSQL.append(
              " update ah_editfield set ").append(" idBill=").append(model.getParentID()).append(
              ",strname=?,strtitle=?").append(",isshow='").append(
                            DBUtil.getStringBoolean(
          model.isShow())).append("'").append(",lngshoworder=").append(model.getShowOrder()).
                            append(",isfix='").append(DBUtil.getStringBoolean(
                            model.isFix())).append("'").append(",width=").append(
                            model.getWidth()).append(",format=?").
                            append(",ailgn=").append(model.getAlign()).append(
                                    ",idtypefield=").append(model.getDisplayType()).append(",lngorder=").
                            append(model.getLngOrder()).append(",isdesc='").
                            append(DBUtil.getStringBoolean(
                            model.isDesc())).
                            append("'").append(",isWebEdit='").append(DBUtil.getStringBoolean(
                            model.isWebEdit())).
                            append("'").
                            append(",fieldname=?").
                            append(",lngtotal=")
                            .append(model.getTotalModel()).append(",iskey='").
                            append(DBUtil.getStringBoolean(
                            model.isKey())).append("'").append(",lngOtherTotal=").append(
                            model.getOtherTotal()).append(",lngFieldLocal=").append(
                            model.getFieldLocal()).append(",extchar=?,columnname=?,maxvalue=?").
                            append(",minvalue=?").append(
                            ",strmessage=?").
                            append(",decimes=").append(model.getDecimes()).append(
                            ",isforbid='").
                            append(DBUtil.getStringBoolean(
                                    model.isForbid())).append("'").
                                append(",islnkmaskkey='").append(DBUtil.getStringBoolean(
                                    model.isLnkMaskKey())).append("'").append(
                                ",tabindex=").append(model.getTabIndex()).append(
                                ",lists=?").append(",isreadonly='").append(
                                DBUtil.getStringBoolean(
                                model.isReadOnly())).append(
                                "'").append(",fieldlength=").append(model.getFieldLength()).append(",idgroupfield=").
                            append(model.getGroupFieldID()).
                            append(",GroupTitle=?").
                            append(",strmemo=?").append(",reftype=").append(model.getRefType()).
                            append(",idrefobject=").append(model.getRefID()).
                            append(",idReferenceField=").
                            append(model.getRefFieldID()).append(",vFormat=?").
                                append(",lngRefGroup=").append(model.getlngRefGroup()).append(",isUnique='").
                            append(DBUtil.getStringBoolean(
                                    model.isUnique())).append("'").
                                append(",strcondition=?,defaultvalue=?,valueexpress=?," +
                                        "visiblelogic=?,enablelogic=?").append(
                                        ",UniqueCondition=?"
                                    ).
                                    append(",isNum='").append(DBUtil.getStringBoolean(
                                            model.isNum())).append("'").
                                append(",RefFieldBatch=?").append(
                                ",isCanSetDefault='").append(DBUtil.getStringBoolean(
                                model.isCanSetDefault())).append("'").
                                append(",idSystemRef=").append(model.getSystemIDRef()).
                                append(",isAutoRepeat='").append(DBUtil.getStringBoolean(
                                model.isAutoRepeat())).append("'").
                                append(",isFontColor='").append(DBUtil.getStringBoolean(
                                model.isFontColor())).append("'").
                                append(",isCanAdvFind='").append(DBUtil.getStringBoolean(
                                model.isCanAdvFind())).append("'").
                                append(",ISAddREFCHECK='").append(DBUtil.getStringBoolean(
                                model.isCheckAddRef())).append("'").
                                append(",colorCondition=?,maxExpress=?,minExpress=?,CONTENT=?").append(
                                ",isWholeRow='").append(DBUtil.getStringBoolean(
												model.isWholeRow())).append("'").
								append(",isSaveBeforeAction='").append(DBUtil.getStringBoolean(
												model.isSaveBeforeAction())).append("'").
								append(",lngCheckGroup=").append(model.getLngCheckGroup()).
								append(",lngRowNum=").append(model.getLngRowNum()).
								append(",lngColNum=").append(model.getLngColNum()).
								append(",lngRowWidth=").append(model.getLngRowWidth()).
								append(",lngColWidth=").append(model.getLngColWidth()).
								append(",isRefEdit='").append(DBUtil.getStringBoolean(
												model.isRefEdit())).append("'").
												append(",PropertyID=").append(model.getPropertyID()).
                            append(",tableName=?,columnName2=?").append(
                                    " where ideditfield=").
                                    append(model.getKeyID()).
                                append(" and idSystem=").append(
                                model.getSystemID());
        }
        else if(model.getState()==2){strSQL.append(" delete ah_editfield where idEditField>0 and ideditfield=").append(
                            model.getKeyID()).append(
                            " and idSystem=").append(
                            model.getSystemID());}
        // An empty buffer, which comes from a state outside 0 to 2, skips the whole block, so a
        // null connection is never touched.
        if(strSQL.length()>0)
        {
          PreparedStatement pstmt=null;
          try
          {
            pstmt=conn.prepareStatement(strSQL.toString());
            // The logged text is the SQL with its placeholders, not the values bound afterwards.
            Log.outPrint(strSQL.toString(),3);
            if(model.getState()==0)
            {
              // Most texts pass through String.valueOf. Field, condition, the logic and expression
              // texts, the unique and color conditions and content are bound as returned.
              // getDefault() must be non-null because toString() is called on it.
              pstmt.setString(1,String.valueOf(model.getName()));
              pstmt.setString(2,String.valueOf(model.getTitle()));
              pstmt.setString(3,String.valueOf(model.getFormat()));
              pstmt.setString(4,model.getField());
              pstmt.setString(5,String.valueOf(model.getExChar()));
              pstmt.setString(6,String.valueOf(model.getEditColumName()));
              pstmt.setString(7,String.valueOf(model.getMaxValue()));
              pstmt.setString(8,String.valueOf(model.getMinValue()));
              pstmt.setString(9,String.valueOf(model.getMessageHelp()));
              pstmt.setString(10,String.valueOf(model.getLists()));
              pstmt.setString(11,String.valueOf(model.getMemo()));
              pstmt.setString(12,String.valueOf(model.getVFormat()));
              pstmt.setString(13,model.getCondition());
              pstmt.setString(14,model.getDefault().toString());
              pstmt.setString(15,model.getValueExpress());
              pstmt.setString(16,model.getVisibleLogic());
              pstmt.setString(17,model.getEnableLogic());
              pstmt.setString(18,model.getUniqueCondition());
              pstmt.setString(19,String.valueOf(model.getTable()));
              pstmt.setString(20,String.valueOf(model.getColumnName()));
              pstmt.setString(21,model.getColorCondition());
              pstmt.setString(22,model.getMaxExpress());
              pstmt.setString(23,model.getMinExpress());
              pstmt.setString(24,model.getContent());
            }
            else if(model.getState()==1)
            {
              // GroupTitle at 11 and RefFieldBatch at 20 shift the later indexes. tableName and
              // columnName2 come last here, but at 19 and 20 in the insert.
              pstmt.setString(1,String.valueOf(model.getName()));
              pstmt.setString(2,String.valueOf(model.getTitle()));
              pstmt.setString(3,String.valueOf(model.getFormat()));
              pstmt.setString(4,model.getField());
              pstmt.setString(5,String.valueOf(model.getExChar()));
              pstmt.setString(6,String.valueOf(model.getEditColumName()));
              pstmt.setString(7,String.valueOf(model.getMaxValue()));
              pstmt.setString(8,String.valueOf(model.getMinValue()));
              pstmt.setString(9,String.valueOf(model.getMessageHelp()));
              pstmt.setString(10,String.valueOf(model.getLists()));
              pstmt.setString(11,String.valueOf(model.getGroupTitle()));
              pstmt.setString(12,String.valueOf(model.getMemo()));
              pstmt.setString(13,String.valueOf(model.getVFormat()));
              pstmt.setString(14,model.getCondition());
              pstmt.setString(15,model.getDefault().toString());
              pstmt.setString(16,model.getValueExpress());
              pstmt.setString(17,model.getVisibleLogic());
              pstmt.setString(18,model.getEnableLogic());
              pstmt.setString(19,model.getUniqueCondition());
              pstmt.setString(20,String.valueOf(model.getRefFieldBatch()));
              pstmt.setString(21,model.getColorCondition());
              pstmt.setString(22,model.getMaxExpress());
              pstmt.setString(23,model.getMinExpress());
              pstmt.setString(24,model.getContent());
              pstmt.setString(25,String.valueOf(model.getTable()));
              pstmt.setString(26,String.valueOf(model.getColumnName()));
            }
            pstmt.executeUpdate();
            pstmt.close();
            // The key and state change only after executeUpdate succeeds. State 3 marks the field
            // as saved, and a deleted field keeps state 2.
            if(model.getState()==0)model.setKeyID(idkey);
            if((model.getState()==1)||(model.getState()==0))
            {
              model.setState(3);
            }
          }
          catch(SQLException e)
          {
            // Any SQLException calls clearPK and is rethrown with the same code, and the model
            // keeps its state and key.
            DataUtil.clearPK(e,conn);
            throw new SQLStatementException(e.getLocalizedMessage(),e.getErrorCode());
          }
          finally
          {
            strSQL=null;
            DBUtil.closeRS(pstmt,null,true);
          }
        }

  }
    /**
       * 保存SQL语句
       * @param idkey int
       * @param idSystem int
       * @param wholeSQL String
       */
      public static void saveFormWhere(int idkey,int idSystem,String wholeSQL)
      {
        // Stores the text as a CLOB in ah_Bill.formwhere through PO_LOB.saveClob, for the row
        // picked by a where clause built from the two ids. For example, bill 5 in system 2 gives
        // idBill=5 and idSystem=2. The loaders read this column back, through get_LOB on Oracle.
        String whereClause=new StringBuffer("idBill=").append(idkey).
            append(" and idSystem=").append(idSystem).toString();
        PO_LOB.saveClob("ah_Bill","formwhere",whereClause,wholeSQL);
      }

      /**
       * 保存选择语句
       * @param idkey int
       * @param idSystem int
       * @param wholeSQL String
       */
      public static void saveSelectSQL(int idkey,int idSystem,String wholeSQL)
      {
          // This is the same CLOB write as saveFormWhere, aimed at the WHOLESELECT column, which
          // the loaders read as column 8 and fetch with PO_LOB.get_LOB on Oracle.
          String whereClause = new StringBuffer("idBill=").append(idkey).append(" and idSystem=").
              append(idSystem).toString();
          PO_LOB.saveClob("ah_Bill", "WHOLESELECT", whereClause, wholeSQL);
      }


}
