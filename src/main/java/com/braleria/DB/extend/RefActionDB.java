/*
 * Reads and writes the links between pages (lists, bills, reports, processes) stored in
 * ah_refaction, and their field-level item rows in ah_refactionitem. The loaders build SQL by
 * string concatenation, join the target tables to pick up display names, and push each row into a
 * model object through its init or load callback. The savers branch on the model's state: 0
 * inserts, 1 updates, 2 deletes, and any other state does nothing. When saveRefAction deletes a
 * ref action, it first passes its own connection to delRefAction, which removes the toolbar,
 * data-rule and edit-action rows hanging off it. Read methods log SQL errors and keep whatever
 * rows were already pushed, while write methods rethrow them as SQLStatementException.
 */
package com.braleria.DB.extend;

import com.braleria.DB.DBConnect;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.Log;
import com.braleria.model.extOther.RefActionItem;
import com.braleria.model.extOther.RefActionModel;
import com.braleria.model.extOther.RefActionModels;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** 
 * <p>Title: 页面关联类</p>
 * <p>Description:页面之间的动作关联 </p>
 * 
 */

public class RefActionDB

{
  /**
   * Every member is static and the constructor sets no state, so callers use the class without an
   * instance.
   */
  public RefActionDB()
  {
  }

  /**
   *	删除关联类型
   * @param idSystem
   * @param idList
   * @param idBill 
   * @param idReport
   * @param idProcess
   * @param conn
   * @throws SQLStatementException 
   *
   */
  public static void delRefAction(int idSystem,int idList,int idBill,int idReport,int idProcess,Connection conn) throws SQLStatementException
  {

     // With all four source ids at 0 the sum is 0, and the method returns before building SQL or
     // getting a connection. A caller with no source page set therefore deletes nothing.
     if (idList + idBill + idReport+ idProcess==0)
     {
       return;
     }
     // All five ids are matched exactly. For example, idSystem=2 and idList=5 with the others 0
     // deletes only rows where idList=5 and idBill, idReport and idProcess are all 0. The
     // idrefaction>0 term keeps rows with a key of 0 or below.
     StringBuffer strSQL = new StringBuffer( ("delete from ah_refaction where idrefaction>0") +
                                            " and idSystem=" + idSystem + " and idList="+idList+" and idBill="+idBill+" and idReport="+idReport+" and idProcess="+idProcess);
     PreparedStatement pstmt = null;

     // A caller-supplied connection is used as given. This lets the delete run on the caller's
     // connection, and only a null argument makes the method fetch one from DBConnect.
     if (null == conn )
     {
       conn = DBConnect.getConn();
     }
     try
     {
       pstmt = conn.prepareStatement(strSQL.toString());
       // The statement has no bound parameters, because every value is already in the SQL text.
       pstmt.executeUpdate();

       // The statement is closed here on success, and the finally block also hands the same
       // statement to DBUtil.closeRS.
       pstmt.close();

     }
     catch (SQLException e)
     {
    	 // An SQLException whose vendor error code is 0 ends the method normally, with no
    	 // exception. Any non-zero code is rethrown as SQLStatementException with the driver's
    	 // message and code.
    	 int errorCode =  e.getErrorCode();
    	 if(errorCode !=0 )
    	 {throw new SQLStatementException(e.getLocalizedMessage(),e.getErrorCode());}
    	 else
    	 {return;}
     }
     finally
     {
       strSQL = null;
       DBUtil.closeRS(pstmt, null, false);
     }

  }


  /**
   * Removes the rows that depend on one ref action: data rules and edit actions reached through
   * its toolbar buttons, then the toolbar models themselves. The ah_refaction row is left in
   * place, and saveRefAction deletes it afterwards on the same connection. A key of 0 returns at
   * once.
   */
  public static void delRefAction(int idSystem,int idRefacion,Connection conn) throws SQLStatementException
  {

     if (idRefacion == 0)
     {
       return;
     }
     // The inner select returns idRefacion only when a matching ah_refaction row with a positive
     // key exists in this system. Once that row is gone, none of the three deletes match anything.
     StringBuffer strSQL2 = new StringBuffer( (" delete from ah_toolbarmodel where idsystem=" + idSystem) +
                                            " and IDREFACTION in ( select IDREFACTION from ah_refaction where IDREFACTION>0"+ " and idSystem=" + idSystem + " and IDREFACTION=" + idRefacion + ")");
     // Data rules are found through IDBUT, the button model ids of the toolbar rows that belong to
     // this ref action.
     StringBuffer strSQL3 = new StringBuffer( (" delete from ah_datarule where idsystem=" + idSystem) +
     		" and IDBUT in ( select IDBUTTONMODEL from ah_toolbarmodel where idsystem=" + idSystem + 
     	 " and IDREFACTION in ( select IDREFACTION from ah_refaction where IDREFACTION>0"+ " and idSystem=" + idSystem + " and IDREFACTION=" + idRefacion + ")" +")");
     // Edit actions are matched the same way, but through their IDBUTMODEL column.
     StringBuffer strSQL4 = new StringBuffer( (" delete from ah_editaction where idsystem=" + idSystem) +
     		" and IDBUTMODEL in ( select IDBUTTONMODEL from ah_toolbarmodel where idsystem=" + idSystem + 
      " and IDREFACTION in ( select IDREFACTION from ah_refaction where IDREFACTION>0"+ " and idSystem=" + idSystem + " and IDREFACTION=" + idRefacion + ")" +")");
     PreparedStatement pstmt = null;

     if (null == conn )
     {
       conn = DBConnect.getConn();
     }
     try
     {
       // The data-rule delete (strSQL3) and the edit-action delete (strSQL4) run before the
       // toolbar delete (strSQL2) because both find their rows through ah_toolbarmodel. Deleting
       // the toolbar rows first would make those subqueries empty and leave their rows behind.
       pstmt = conn.prepareStatement(strSQL3.toString());
       pstmt.executeUpdate();

       pstmt.close();
       
       pstmt = conn.prepareStatement(strSQL4.toString());
       pstmt.executeUpdate();

       pstmt.close();
       // The toolbar models are removed last, after nothing else still needs them to find its
       // rows.
       pstmt = conn.prepareStatement(strSQL2.toString());
       pstmt.executeUpdate();

       pstmt.close();

     }
     catch (SQLException e)
     {
    	 // If the second or third statement fails, this method does not undo the deletes that
    	 // already ran. The error-code rule is the same as in the other overload.
    	 int errorCode =  e.getErrorCode();
    	 if(errorCode !=0 )
    	 {throw new SQLStatementException(e.getLocalizedMessage(),e.getErrorCode());}
    	 else
    	 {return;}
     }
     finally
     {
       strSQL2 = null;
       strSQL3 = null;
       strSQL4 = null;
       DBUtil.closeRS(pstmt, null, false);
     }

  }

  /**
   * 功能说明:取列表对应的单据ID
   *
   * @param idList
   * @param idSystem
   * @return 单据ID,未找到时为0
   */
  public static int getBillFormList(int idList, int idSystem)
  {
    // The list row gives its linked bill id. Only IDLIST and idSystem are matched.
    StringBuffer sql = new StringBuffer(
        " select IDBILL from ah_list where  IDLIST=").append(idList).
        append(" and idSystem=").append(idSystem);
        
        
        
        
    int idBill = 0;
    ResultSet rs = null;
    PreparedStatement pstmt = null;
    // The connection comes from DBConnect on every call, and the finally block passes it to
    // DBUtil.closeRS along with the statement and result set.
    Connection conn = DBConnect.getConn();
    try
    {
      pstmt = conn.prepareStatement(sql.toString());
      rs = pstmt.executeQuery();
      // Only the first row is read. idBill stays 0 when no row matches, e.g. an idList of 12 with
      // no list row, and also after a logged SQLException, so the caller cannot tell these two
      // cases apart.
      if (rs != null && rs.next())
      {
        idBill = rs.getInt(1);
      }
    }
    catch (SQLException e)
    {
      Log.error("getBillFormList",e);
    }
    finally
    {
      sql = null;
      DBUtil.closeRS(pstmt, rs, true);
    }
    return idBill;
  }

  /**
   * Fills the model from the ah_refaction row for its process and system. Only the first row is
   * used. All five target tables are inner-joined, so a row is found only when every target id
   * resolves in its table; otherwise the model is left untouched.
   */
  public static void initRefActionFromProcess(RefActionModel model)
  {

    // Columns 1 to 23 are read below by position, so this select list and the getInt/getString
    // indexes must change together. For example, column 9 is b.name, the list target's name, and
    // column 13 is d.strname, the process target's name.
    StringBuffer strSQL = new StringBuffer(
        "select a.idrefaction,a.idlist,a.idbill").
        append(",a.idreport,a.idprocess,a.typeaction,a.title,a.idlisttarget").
        append(
                          ",b.name,a.idreporttarget,c.name,a.idprocesstarget,d.strname").
        append(",a.idbilltarget,e.name,a.idEditTarget,f.strName,a.idFind").
        append(",a.idFindTarget,a.billTargetExpress,a.idSystem,a.idSystemTo,a.content").
        append(" from ah_refaction a ").
        append(
                          " join ah_list b on a.idlisttarget=b.idlist and a.idSystemTo=b.idSystem ").
        append(
                          " join ah_report c on a.idreporttarget=c.idreport and a.idSystemTo=c.idSystem").
        append(
                          " join ah_process d on a.idprocesstarget=d.idprocess and a.idSystemTo=d.idSystem").
        append(
                          " join ah_bill e on a.idbilltarget=e.idbill and a.idSystemTo=e.idSystem").
        append(
                          " join ah_edit f on a.idEditTarget=f.idEdit and a.idSystemTo=f.idSystem").
        append(" where a.idProcess=").append(model.getProcessID()).
        append(" and a.idSystem=").append(model.getSystemID());

    PreparedStatement pstmt = null;
    ResultSet rs = null;
    Connection conn = DBConnect.getConn();

    try
    {
      pstmt = conn.prepareStatement(strSQL.toString());
      rs = pstmt.executeQuery();
      // Only the first matching row is used. With no row, or after a logged error, the model keeps
      // its previous values.
      if (rs.next())
      {
        int idKey = rs.getInt(1);
        int idList = rs.getInt(2);
        int idBill = rs.getInt(3);
        int idReport = rs.getInt(4);
        int idProcess = rs.getInt(5);

        int typeAction = rs.getInt(6);
        String title = rs.getString(7);

        int idListTarget = rs.getInt(8);
        String ListTargetName = rs.getString(9);

        int idReportTarget = rs.getInt(10);
        String ReportTargetName = rs.getString(11);

        int idProcessTarget = rs.getInt(12);
        String ProcessTargetName = rs.getString(13);

        int idBillTarget = rs.getInt(14);
        String BillTargetName = rs.getString(15);

        int idEditTarget = rs.getInt(16);
        String EditTargetName = rs.getString(17);

        int idFind = rs.getInt(18);
        int idFindTarget = rs.getInt(19);
        String billTargetExpress = rs.getString(20);

        int idSystem = rs.getInt(21);
        int idSystemTo = rs.getInt(22);
      
        String content = rs.getString(23);
        // initRefAction takes the four source ids first and the key fifth, although the key is
        // column 1. This order must be kept when adding columns.
        model.initRefAction(idList, idBill, idReport, idProcess, idKey,
                            typeAction, title,
                            idListTarget, ListTargetName,
                            idReportTarget, ReportTargetName,
                            idProcessTarget, ProcessTargetName,
                            idBillTarget, BillTargetName,
                            idEditTarget, EditTargetName,
                            idFind, idFindTarget, billTargetExpress,
                            idSystem, idSystemTo, content);
      }

    }
    catch (SQLException sqle)
    {
      Log.error("initRefActionFromProcess",sqle);
    }

    finally
    {
      strSQL = null;
      DBUtil.closeRS(pstmt, rs, true);
    }

  }

  /**
   * Loads item rows for all ref actions; the only filter is a positive item key. Source fields are
   * joined in idSystem and target fields in idSystemTo. ah_processitem, ah_findvalue and
   * ah_editfield each appear twice under different aliases, one for the source and one for the
   * target. Because every join is inner, an item is returned only when all nine lookups resolve.
   */
  public static void initRefActionItem(RefActionModels model)
  {
    StringBuffer strSQL =
        new StringBuffer(
        "select a.idrefactionitem,a.idrefaction,a.idreportfield")
        .append(
        ",b.name,a.ideditfield,c.strname,a.idlistfield,d.name,a.idfindvalue").
        append(
        ",e.name,a.idprocessitem,f.itemname,a.idprocessitemtraget,g.itemname").
        append(
        ",a.idfindvaluetraget,h.name,a.idBillfieldtraget,i.strname").
        append(
        ",a.ideditfieldtraget,j.strname,a.idSystem,a.idSystemTo,a.content").
        append(" from ah_refactionitem a ").
        append(
        " join ah_reportfield b on a.idreportfield=b.idreportfield and a.idSystem=b.idSystem").
        append(
        " join ah_editfield c on a.ideditfield=c.ideditfield and a.idSystem=c.idSystem").
        append(
        " join ah_listfield d on a.idlistfield=d.idlistfield and a.idSystem=d.idSystem").
        append(
        " join ah_findvalue e on a.idfindvalue=e.idfindvalue and a.idSystem=e.idSystem").
        append(
        " join ah_processitem f on a.idprocessitem=f.idprocessitem and a.idSystem=f.idSystem").
        append(
        " join ah_processitem g on a.idprocessitemtraget=g.idprocessitem and a.idSystemTo=g.idSystem").
        append(
        " join ah_findvalue h on a.idfindvaluetraget=h.idfindvalue and a.idSystemTo=h.idSystem").
        append(
        " join ah_editfield i on a.idBillfieldtraget=i.ideditfield and a.idSystemTo=i.idSystem").
        append(
        " join ah_editfield j on a.ideditfieldtraget=j.ideditfield and a.idSystemTo=j.idSystem").
        append(
        " where a.idrefactionitem>0 ").
        append(" order by a.idrefaction ");
        

    PreparedStatement pstmt = null;
    ResultSet rs = null;
    Connection conn = DBConnect.getConn();

    try
    {
      pstmt = conn.prepareStatement(strSQL.toString());
      rs = pstmt.executeQuery();
      // Each row goes to initFieldModel in turn. If a later row fails, the rows already passed
      // stay in the model and the error is only logged.
      while (rs.next())
      {
        int idKey = rs.getInt(1);
        int idRefAction = rs.getInt(2);
        int idReportField = rs.getInt(3);
        String ReportFieldName = rs.getString(4);

        int idEditField = rs.getInt(5);
        String EditFieldName = rs.getString(6);

        int idListField = rs.getInt(7);
        String ListFieldName = rs.getString(8);

        int idFindField = rs.getInt(9);
        String FindFieldName = rs.getString(10);

        int idProcessField = rs.getInt(11);
        String ProcessFieldName = rs.getString(12);

        int idProcessTargetField = rs.getInt(13);
        String ProcessTargetFieldName = rs.getString(14);

        int idFindTargetField = rs.getInt(15);
        String FindTargetFieldName = rs.getString(16);

        int idBillTargetField = rs.getInt(17);
        String BillTargetFieldName = rs.getString(18);

        int idEditTargetField = rs.getInt(19);
        String EditTargetFieldName = rs.getString(20);

        int idSystem = rs.getInt(21);
        int idSystemTo = rs.getInt(22);
        String content = rs.getString(23);
        // The argument order is mixed. Report, edit and find source fields pass the id before the
        // name, while the list, process, process target, find target, bill target and edit target
        // fields pass the name before the id. Swapping a pair compiles only if the types differ,
        // so check each pair when editing.
        model.initFieldModel(idKey, idRefAction,
                             idReportField, ReportFieldName,
                             idEditField, EditFieldName,
                             ListFieldName, idListField,
                             idFindField, FindFieldName,
                             ProcessFieldName, idProcessField,
                             ProcessTargetFieldName, idProcessTargetField,
                             FindTargetFieldName, idFindTargetField,
                             BillTargetFieldName, idBillTargetField,
                             EditTargetFieldName, idEditTargetField,

                             idSystem, idSystemTo, content);
      }
    }
    catch (SQLException sqle)
    {
      Log.error("initRefActionItem",sqle);
    }

    finally
    {
      DBUtil.closeRS(pstmt, rs, true);
      strSQL = null;
    }

  }

  /**
   * The same item query as the overload above, narrowed to one ref action by getKeyID and
   * getSystemID. There is no order by, so row order is left to the database.
   */
  public static void initRefActionItem(RefActionModel model)
  {
    StringBuffer strSQL =
        new StringBuffer(
        "select a.idrefactionitem,a.idrefaction,a.idreportfield")
        .append(
        ",b.name,a.ideditfield,c.strname,a.idlistfield,d.name,a.idfindvalue").
        append(
        ",e.name,a.idprocessitem,f.itemname,a.idprocessitemtraget,g.itemname").
        append(
        ",a.idfindvaluetraget,h.name,a.idBillfieldtraget,i.strname").
        append(
        ",a.ideditfieldtraget,j.strname,a.idSystem,a.idSystemTo,a.content").
        append(" from ah_refactionitem a ").
        append(
        " join ah_reportfield b on a.idreportfield=b.idreportfield and a.idSystem=b.idSystem").
        append(
        " join ah_editfield c on a.ideditfield=c.ideditfield and a.idSystem=c.idSystem").
        append(
        " join ah_listfield d on a.idlistfield=d.idlistfield and a.idSystem=d.idSystem").
        append(
        " join ah_findvalue e on a.idfindvalue=e.idfindvalue  and a.idSystem=e.idSystem").
        append(
        " join ah_processitem f on a.idprocessitem=f.idprocessitem  and a.idSystem=f.idSystem").
        append(
        " join ah_processitem g on a.idprocessitemtraget=g.idprocessitem  and a.idSystemTo=g.idSystem").
        append(
        " join ah_findvalue h on a.idfindvaluetraget=h.idfindvalue  and a.idSystemTo=h.idSystem").
        append(
        " join ah_editfield i on a.idBillfieldtraget=i.ideditfield  and a.idSystemTo=i.idSystem").
        append(
        " join ah_editfield j on a.ideditfieldtraget=j.ideditfield  and a.idSystemTo=j.idSystem").
        append(
        " where a.idrefaction=").append(model.getKeyID()).append(
        " and a.idSystem=").append(model.getSystemID());

    PreparedStatement pstmt = null;
    ResultSet rs = null;
    Connection conn = DBConnect.getConn();

    try
    {
      pstmt = conn.prepareStatement(strSQL.toString());
      rs = pstmt.executeQuery();
      while (rs.next())
      {
        int idKey = rs.getInt(1);
        int idRefAction = rs.getInt(2);
        int idReportField = rs.getInt(3);
        String ReportFieldName = rs.getString(4);

        int idEditField = rs.getInt(5);
        String EditFieldName = rs.getString(6);

        int idListField = rs.getInt(7);
        String ListFieldName = rs.getString(8);

        int idFindField = rs.getInt(9);
        String FindFieldName = rs.getString(10);

        int idProcessField = rs.getInt(11);
        String ProcessFieldName = rs.getString(12);

        int idProcessTargetField = rs.getInt(13);
        String ProcessTargetFieldName = rs.getString(14);

        int idFindTargetField = rs.getInt(15);
        String FindTargetFieldName = rs.getString(16);

        int idBillTargetField = rs.getInt(17);
        String BillTargetFieldName = rs.getString(18);

        int idEditTargetField = rs.getInt(19);
        String EditTargetFieldName = rs.getString(20);

        int idSystem = rs.getInt(21);
        int idSystemTo = rs.getInt(22);
          String content = rs.getString(23);
        // The arguments are in the same mixed name/id order as in the collection overload.
        model.initFieldModel(idKey, idRefAction,
                             idReportField, ReportFieldName,
                             idEditField, EditFieldName,
                             ListFieldName, idListField,
                             idFindField, FindFieldName,
                             ProcessFieldName, idProcessField,
                             ProcessTargetFieldName, idProcessTargetField,
                             FindTargetFieldName, idFindTargetField,
                             BillTargetFieldName, idBillTargetField,
                             EditTargetFieldName, idEditTargetField,

                             idSystem, idSystemTo, content);

      }
    }
    catch (SQLException sqle)
    {
      Log.error("initRefActionItem",sqle);
    }

    finally
    {
      strSQL = null;
      DBUtil.closeRS(pstmt, rs, true);
    }

  }

  /**
   * Loads ref actions into the collection model. The targets are joined as in
   * initRefActionFromProcess.
   */
  public static void loadRefActionModel(RefActionModels model)
  {
    // The select list and column positions are the same as in initRefActionFromProcess, so both
    // must change together.
    StringBuffer strSQL = new StringBuffer(
        "select a.idrefaction,a.idlist,a.idbill").
        append(",a.idreport,a.idprocess,a.typeaction,a.title,a.idlisttarget").
        append(
                          ",b.name,a.idreporttarget,c.name,a.idprocesstarget,d.strname").
        append(
                          ",a.idbilltarget,e.name,a.idEditTarget,f.strName,a.idFind").
        append(
                          " ,a.idFindTarget,a.billTargetExpress,a.idSystem,a.idSystemTo,a.content").
        append(" from ah_refaction a ").
        append(
                          " join ah_list b on a.idlisttarget=b.idlist and a.idSystemTo=b.idSystem ").
        append(
                          " join ah_report c on a.idreporttarget=c.idreport and a.idSystemTo=c.idSystem").
        append(
                          " join ah_process d on a.idprocesstarget=d.idprocess and a.idSystemTo=d.idSystem").
        append(
                          " join ah_bill e on a.idbilltarget=e.idbill and a.idSystemTo=e.idSystem").
        append(
                          " join ah_edit f on a.idEditTarget=f.idEdit and a.idSystemTo=f.idSystem");
        
    // A positive sum of the four source ids adds an exact-match filter. For example, list 7 with
    // the others 0 gives a sum of 7 and selects rows with idlist=7, idbill=0, idreport=0,
    // idprocess=0 in the model's system. With a sum of 0, no where clause is added, rows from
    // every system are read, and the next fragment becomes part of the ah_edit join's on clause.
    if (model.getListID() + model.getBillID() + model.getReportID()+ model.getProcessID() >
        0)
    {
      strSQL.append(" where a.idlist=").append(model.getListID()).
          append(" and a.idbill=").append(model.getBillID()).
          append(" and a.idreport=").append(model.getReportID()).
          append(" and a.idprocess=").append(model.getProcessID()).
          append(" and a.idSystem=").append(model.getSystemID());
    }
    // Rows with a key of 0 or below are left out, and keys are delivered in ascending order to
    // initRefAction.
    strSQL.append(" and a.idrefaction>0 ").
        append(" order by a.idrefaction");

    PreparedStatement pstmt = null;
    ResultSet rs = null;
    Connection conn = DBConnect.getConn();

    try
    {
      pstmt = conn.prepareStatement(strSQL.toString());
      rs = pstmt.executeQuery();
      // Every matching row is passed on, unlike initRefActionFromProcess, which stops after the
      // first.
      while (rs.next())
      {
        int idKey = rs.getInt(1);
        int idList = rs.getInt(2);
        int idBill = rs.getInt(3);
        int idReport = rs.getInt(4);
        int idProcess = rs.getInt(5);

        int typeAction = rs.getInt(6);
        String title = rs.getString(7);

        int idListTarget = rs.getInt(8);
        String ListTargetName = rs.getString(9);

        int idReportTarget = rs.getInt(10);
        String ReportTargetName = rs.getString(11);

        int idProcessTarget = rs.getInt(12);
        String ProcessTargetName = rs.getString(13);

        int idBillTarget = rs.getInt(14);
        String BillTargetName = rs.getString(15);

        int idEditTarget = rs.getInt(16);
        String EditTargetName = rs.getString(17);

        int idFind = rs.getInt(18);
        int idFindTarget = rs.getInt(19);
        String billTargetExpress = rs.getString(20);


        int idSystem = rs.getInt(21);
        int idSystemTo = rs.getInt(22);
        String content = rs.getString(23);

        model.initRefAction(idList, idBill, idReport, idProcess, idKey,
                            typeAction, title,
                            idListTarget, ListTargetName,
                            idReportTarget, ReportTargetName,
                            idProcessTarget, ProcessTargetName,
                            idBillTarget, BillTargetName,
                            idEditTarget, EditTargetName,
                            idFind, idFindTarget, billTargetExpress,
                            idSystem, idSystemTo, content);

      }
    }
    catch (SQLException sqle)
    {
      Log.error("loadRefActionModel",sqle);
    }

    finally
    {
      strSQL = null;
      DBUtil.closeRS(pstmt, rs, true);
    }
  }


  /**
   * type selects which active fields of idRef are loaded. 1 reads report fields by idreport, 2
   * list fields by idlist, 3 and 6 process items by idprocess, 4 and 9 edit fields by idbill, 7
   * edit fields by idEDIT, and 5 and 8 find values by idfind. Each row reaches model.loadRefField
   * as an id, a name and idSystem.
   */
  public static void loadRefField(RefActionModel model, int idRef, int type,
                                  int idSystem)
  {
    StringBuffer strSQL = new StringBuffer();

    if (type == 1)
    {
      strSQL = new StringBuffer(
          "select idreportfield,name from ah_reportfield where isactive='Y'").
          append(" and idreport=").append(idRef).append(" and idSystem=").
          append(idSystem).
          append("  order by idreportfield");
    }
    else if (type == 2)
    {
      strSQL = new StringBuffer(
          "select idlistfield,name from ah_listfield where isactive='Y'"). 
          append(" and idlist=").append(idRef).append(" and idSystem=").
          append(idSystem).
          append("  order by idlistfield");

    }
   
    else if (type == 3)
    {
      strSQL = new StringBuffer(
          "select idprocessitem,itemname from ah_processitem where isactive='Y'").
          append(" and idprocess=").append(idRef).append(" and idSystem=").
          append(idSystem).
          append("  order by idprocessitem");
    }
    else if (type == 4)
    {
      strSQL = new StringBuffer(
          "select ideditfield,strname from ah_editfield where isactive='Y'").
          append(" and idbill=").append(idRef).append(" and idSystem=").
          append(idSystem).
          append("  order by ideditfield");
    }
    else if (type == 5)
    {
      strSQL = new StringBuffer(
          "select idfindvalue,name from ah_findvalue where isactive='Y'").
          append(" and idfind=").append(idRef).append(" and idSystem=").
          append(idSystem).
          append("  order by idfindvalue");
    }
    else if (type == 7)
    {
      strSQL = new StringBuffer(
          "select ideditfield,strname from ah_editfield where isactive='Y'").
          append(" and idEDIT=").append(idRef).append(" and idSystem=").
          append(idSystem).
          append("  order by ideditfield");
    }
    else if (type == 6)
    {
      strSQL = new StringBuffer(
          "select idprocessitem,itemname from ah_processitem where isactive='Y'").
          append(" and idprocess=").append(idRef).append(" and idSystem=").
          append(idSystem).
          append("  order by idprocessitem");
    }
    else if (type == 9)
    {
      strSQL = new StringBuffer(
          "select ideditfield,strname from ah_editfield where isactive='Y'").
          append(" and idbill=").append(idRef).append(" and idSystem=").
          append(idSystem).
          append("  order by ideditfield");
    }

    else if (type == 8)
    {
      strSQL = new StringBuffer(
          "select idfindvalue,name from ah_findvalue where isactive='Y'").
          append(" and idfind=").append(idRef).append(" and idSystem=").
          append(idSystem).
          append("  order by idfindvalue");
    }

    // The buffer starts out empty, so an unmatched type such as 0 or 10 returns here before any
    // connection is taken.
    if (strSQL.length() == 0)
    {
      return;
    }

    PreparedStatement pstmt = null;
    ResultSet rs = null;
    Connection conn = DBConnect.getConn();

    try
    {
      pstmt = conn.prepareStatement(strSQL.toString());
      rs = pstmt.executeQuery();
      while (rs.next())
      {
        int idKey = rs.getInt(1);
        String name = rs.getString(2);
        // Rows arrive in ascending key order because every branch sorts by its own key.
        model.loadRefField(idKey, name, idSystem);
      }
    }
    catch (SQLException sqle)
    {
      Log.error("loadRefField",sqle);
    }

    finally
    {
      strSQL = null;
      DBUtil.closeRS(pstmt, rs, true);
    }

  }


  /**
   * 功能说明:按type加载可关联对象,1为列表,2为查询,3为单据,4为过程.
   *
   * @param model
   * @param type 
   */

  public static void loadRefObject(RefActionModels model, int type)
  {
    // Every branch returns the same eight columns so that one loop can read them all. Constants 0
    // and ' ' fill the columns a table lacks. A report row, for example, yields idEdit=0,
    // editName=" " and idList=0. Column 7 is the constant 0 in every branch.
    StringBuffer strSQL = null;
    if (type == 1)
    {
      // Only lists are joined to ah_edit, which gives a list its edit id and name. A list whose
      // edit row is missing in the same system is therefore left out.
      strSQL = new StringBuffer(
        "select a.idlist,a.name,a.idfind,a.title,a.idedit,b.strname,0,a.idSystem").
        append(" from ah_list a join ah_edit b on a.idedit=b.idedit and a.idSystem=b.idSystem").
        append(" where a.idsystem>0 and a.isActive='Y' ").append(
        " and a.idlist>0 ").append("order by a.idSystem,a.idlist desc");
    }
    else if (type == 2) //表示查询类
    {
      // Reports carry their own idfind, while processes and bills put 0 in that column.
      strSQL = new StringBuffer(
          "select idreport,name,idfind,title,0,' ',0,idSystem").
          append(" from ah_report where isActive='Y' ").
          append(" and  idsystem>0 and idreport>0").append(
          "order by idSystem,idreport desc");
    }

    else if (type == 4) //表示过程类
    {
      strSQL = new StringBuffer(
          "select idprocess,strname,0,strtitle,0,' ',0,idSystem").
          append(" from ah_process where isActive='Y' ").
          append(" and  idsystem>0 and idprocess>0 ").
          append(" order by idSystem,idprocess desc");
    }

    else if (type == 3) //表示单据类
    {
      strSQL = new StringBuffer(
          "select a.idBill,a.name,0,a.title,0,' ',0,a.idSystem").
          append(" from ah_bill a ").
          append(" where a.idBill>0 ").
          append(" and  a.idsystem>0 and a.isActive='Y'").
          append(" order by idSystem,idBill desc");
    }

    // strSQL starts as null here, unlike in loadRefField, so the null test is what catches an
    // unmatched type.
    if (strSQL == null || strSQL.length() == 0)
    {
      return;
    }
    //封装对象
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    Connection conn = DBConnect.getConn();
    try
    {
      pstmt = conn.prepareStatement(strSQL.toString());
      rs = pstmt.executeQuery();
      while (rs.next())
      {
        int idKey = rs.getInt(1);
        String name = rs.getString(2);
        int idFind = rs.getInt(3);
        String title = rs.getString(4);
        int idEdit = rs.getInt(5);
        String editName = rs.getString(6);
        int idList = rs.getInt(7);
        int idSystem = rs.getInt(8);
        model.loadRefObject(idKey, name, idFind, title, idEdit, editName,
                            idList, idSystem);
      }
    }
    catch (SQLException sqle)
    {
      Log.error("loadRefObject",sqle);
    }
    finally
    {
      strSQL = null;
      DBUtil.closeRS(pstmt, rs, true);
    }
  }

  /**
   * A state of 0 inserts, 1 updates and 2 deletes an item row. Any other state, e.g. 3, builds no
   * SQL, gets no connection and returns without effect.
   */
  public static void saveField(RefActionItem model) throws SQLStatementException
  {

    StringBuffer strSQL = new StringBuffer();
    int idkey = 0;
    Connection conn = null;
    // A connection is taken only for states 0 to 2, so the state-3 path never calls DBConnect.
    if (model.getState() <= 2)
    {
      conn = DBConnect.getConn();
    }
    if (model.getState() == 0) //add
    {
      // The new key comes from DataUtil.getSystemKeyNextNo for ah_refactionitem within the model's
      // system. The same connection is used for the insert.
      idkey = DataUtil.getSystemKeyNextNo("ah_refactionitem",
                                          model.getSystemID(), conn, -1, -1);

      // Only content is a bound parameter (the trailing ?). Every id is concatenated into the SQL
      // text in the same order as the column list.
      strSQL.append(
          " insert into ah_refactionitem(idrefactionitem,idrefaction").
          append(
          ",idreportfield,ideditfield,idlistfield,idfindvalue,idprocessitem").
          append(
          ",idprocessitemtraget,idfindvaluetraget,idBillfieldtraget").
          append(
          ",ideditfieldtraget,idSystem,idSystemTo,content) values (").
          append(idkey).append(",").
          append(model.getRefActionID()).append(",").
          append(model.getReportFieldID()).append(",").
          append(model.getEditFieldID()).append(",").
          append(model.getListFieldID()).append(",").
          append(model.getFindFieldID()).append(",").
          append(model.getProcessFieldID()).append(",").
          append(model.getProcessTargetFieldID()).append(",").
          append(model.getFindTargetFieldID()).append(",").
          append(model.getBillTargetFieldID()).append(",").
          append(model.getEditTargetFieldID()).append(",").
          append(model.getSystemID()).append(",").
          append(model.getSystemIDTo()).
          append(",?)");

    }
    else if (model.getState() == 1) //edit
    {
      // idSystem appears only in the where clause, so an update can change idSystemTo but never
      // move a row to another system.
      strSQL.append(" update ah_refactionitem set ").
          append(" idrefaction=").
          append(model.getRefActionID()).append(",idreportfield=").
          append(model.getReportFieldID()).
          append(",ideditfield=").
          append(model.getEditFieldID()).append(",idlistfield=").
          append(model.getListFieldID()).append(",idfindvalue=").
          append(model.getFindFieldID()).append(",idprocessitem=").
          append(model.getProcessFieldID()).
          append(",idprocessitemtraget=").append(model.
                                                 getProcessTargetFieldID()).
          append(",idfindvaluetraget=").
          append(model.getFindTargetFieldID()).append(",idBillfieldtraget=").
          append(model.getBillTargetFieldID()).
          append(",ideditfieldtraget=").
          append(model.getEditTargetFieldID()).
          append(",idSystemTo=").
          append(model.getSystemIDTo()).
          append(",content=?").
          append(" where idrefactionitem=").append(model.getKey()).
          append(" and idSystem=").
          append(model.getSystemID());
    }
    else if (model.getState() == 2) //delete
    {
      // The idrefactionitem>0 term means a model with key 0 deletes nothing.
      strSQL.append(" delete ah_refactionitem where idrefactionitem=").
          append(model.getKey()).
          append(" and idrefactionitem>0 and idSystem=").
          append(model.getSystemID());
    }

    if (strSQL.length() > 0)
    {
      PreparedStatement pstmt = null;
      try
      {
        pstmt = conn.prepareStatement(strSQL.toString());
        // Only insert and update contain a placeholder, so the delete statement runs with no
        // parameters bound.
        if (model.getState() == 0 ||
            model.getState() == 1)
        {
          pstmt.setString(1, model.getContent());
        }
        pstmt.executeUpdate();
        // The new key is written to the model only after executeUpdate succeeds, so a failed
        // insert leaves the model's key unchanged.
        if (model.getState() == 0)
        {
          model.setKey(idkey);
        }
      }
      catch (SQLException e)
      { DataUtil.clearPK(e,conn);
    	  // DataUtil.clearPK runs first with the failing exception and connection. The exception
    	  // is then rethrown as SQLStatementException carrying its error code.
    	  int errorCode =  e.getErrorCode();
     	 throw new SQLStatementException(e.getLocalizedMessage(),errorCode);
      }

      finally
      {
        strSQL = null;
        DBUtil.closeRS(pstmt, null, true);
      }
    }

  }


  /**
   * Saves one ref action by the same state rule as saveField. Insert and update bind three
   * parameters: title, billTargetExpress and content. A delete first removes dependent rows
   * through delRefAction, then the ah_refaction row. After a successful insert or update the state
   * becomes 3, so saving the same model again does nothing.
   */
  public static void saveRefAction(RefActionModel model) throws SQLStatementException
  {
    
   
    StringBuffer strSQL = new StringBuffer();

    int idkey = 0;

    Connection conn = null;
    if (model.getState() <= 2)
    {
      conn = DBConnect.getConn();
    }

    if (model.getState() == 0) //add
    {
      idkey = DataUtil.getSystemKeyNextNo("ah_refaction", model.getSystemID(),
                                          conn, -1, -1);
      // The three placeholders are title (after typeaction), billTargetExpress (after
      // idFindTarget) and content (last). The setString indexes 1 to 3 below depend on that order,
      // and the update statement keeps the same order.
      strSQL.append(" insert into ah_refaction(idrefaction,idlist,idbill,idreport").
          append(",idprocess,typeaction,title,idlisttarget,idreporttarget,idBillTarget").
          append(",idprocesstarget,idEditTarget,idFind,idFindTarget,billTargetExpress").
          append(",idSystem,idSystemTo,content) values (").
          append(idkey).append(",").
          append(model.getListID()).append(",").
          append(model.getBillID()).append(",").
          append(model.getReportID()).append(",").
          append(model.getProcessID()).append(",").
          append(model.getTypeAction()).append(",?").append(",").
          append(model.getListTargetID()).append(",").
          append(model.getReportTarget()).append(",").
          append(model.getBillTargetID()).append(",").
          append(model.getProcessTarget())
          .append(",").
          append(model.getEditTargetID()).append(",").
          append(model.getFindID()).append(",").
          append(model.getTargetFindID()).append(",?").append(",").
          append(model.getSystemID())
          .append(",").
          append(model.getSystemIDTo()).append(",").
          append("?)");

    }
    else if (model.getState() == 1) //edit
    {
      strSQL.append(" update ah_refaction set ").
          append(" idlist=").append(model.getListID()).
          append(",idbill=").append(model.getBillID()).
          append(",idreport=").append(model.getReportID()).
          append(",idprocess=").
          append(model.getProcessID()).
          append(",typeaction=").append(model.getTypeAction()).
          append(",title=?").
          append(",idlisttarget=").append(model.getListTargetID()).
          append(",idreporttarget=").append(model.
                                            getReportTarget()).
          append(",idBillTarget=").append(model.getBillTargetID()).
          append(",idprocesstarget=").
          append(model.getProcessTarget()).
          append(",idEditTarget=").append(model.getEditTargetID()).
          append(",idFind=").append(model.getFindID()).
          append(",idFindTarget=").append(model.getTargetFindID()).
          append(",billTargetExpress=?")
          .append(",idSystemTo=").
          append(model.getSystemIDTo())
          .append(",content=?").
          append(" where idrefaction=").append(model.getKeyID()).
          append(" and idSystem=").
          append(model.getSystemID());
    }
    else if (model.getState() == 2) //delete
    {
      // The item rows in ah_refactionitem are not removed by this delete or by delRefAction.
      strSQL.append(" delete ah_refaction where idrefaction=").append(model.
          getKeyID()).
          append(" and idrefaction>0 and idSystem=").append(model.getSystemID());
    }

	//增加修改过程
    if (strSQL.length() > 0)
    {
      PreparedStatement pstmt = null;
      try
      {
        pstmt = conn.prepareStatement(strSQL.toString());
        if (model.getState() == 0 ||
            model.getState() == 1)
        {
          // The title is stored trimmed. If getTitle returns null, trim throws a
          // NullPointerException, which the SQLException handler below does not catch.
          pstmt.setString(1, model.getTitle().trim());
          pstmt.setString(2, String.valueOf(model.getBillTargetExpress()));
          pstmt.setString(3, model.getContent());
        }
        else
          {
        	  // The dependents are deleted before the ah_refaction row, on this same connection.
        	  // delRefAction's subqueries need that row to still exist, so this order cannot be
        	  // reversed.
        	  delRefAction(model.getSystemID(),model.getKeyID(),conn);
          }
        pstmt.executeUpdate();

        if (model.getState() == 0)
        {
          // As in saveField, the key reaches the model only after the insert succeeded.
          model.setKeyID(idkey);
        }
        
        // State 3 matches none of the branches above, so the model is treated as saved until its
        // state is set again. A deleted model keeps state 2.
        if(model.getState() == 1||model.getState() == 0)
        {
        	model.setState(3);
        }

      }
      catch (SQLException e)
      {
    	  // Same handling as in saveField: clearPK first, then the exception is rethrown.
    	  DataUtil.clearPK(e,conn);
    	  int errorCode =  e.getErrorCode();
      	 throw new SQLStatementException(e.getLocalizedMessage(),errorCode);
      }

      finally
      {
        strSQL = null;
        DBUtil.closeRS(pstmt, null, true);
      }
    }

  }
}
