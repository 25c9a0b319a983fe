/*
 * Saves bills made of a header table and an optional detail (body) table, and loads them back into
 * the models. The public saveEditValue builds the header insert, update or delete row, and
 * saveEditObject then runs one transaction: optional parent lock, before-actions, the header
 * statement, and the detail statements. The private saveEditValue builds the detail statements
 * through getDelRows, getReadlyEditValue and exeBatchData. The transaction continues with
 * after-actions, key write-back through AListModelDB.updateTableKey, change and operation logs and
 * commit, then reloads and runs callouts. The static minKey is shared by all methods: entry points
 * reset it to Integer.MAX_VALUE, key-handling steps lower it to the smallest key seen, and the
 * result goes to updateTableKey. Loading goes through getBillSQL, which wraps the model's select
 * in a filtered, ordered outer query, and loadBillValue or loadBillValue2, which convert each
 * column by the display type of its field.
 */
package com.braleria.DB.editDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.MinDB.PO_LOB;
import com.braleria.DB.MinDB.UnionDataDB;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.AOperationLogDB;
import com.braleria.DB.utilDB.ConnException;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.DataChangeLogDB;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.IEditPanel;
import com.braleria.model.Util.CommPro;
import com.braleria.model.Util.Log;
import com.braleria.model.baseModel.EditType;
import com.braleria.model.baseModel.ModelConstant;
import com.braleria.model.billModel.BillModel;
import com.braleria.model.billModel.EditField;
import com.braleria.model.dataCheck.ActionFactor;
import com.braleria.model.editModel.BillBaseOperationModel;
import com.braleria.model.editModel.ListDataRowModel;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.mainModel.AhSystemInit;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

/**
 * Holds only static methods; its one piece of state is minKey, so every caller of this class
 * shares that value.
 */
public class ABillModelDB {
	/**
	 * Smallest key touched by the current operation, with Integer.MAX_VALUE meaning none yet;
	 * deleted, updated and reserved keys lower it before it is handed to
	 * AListModelDB.updateTableKey.
	 */
	private static int  minKey = Integer.MAX_VALUE;
  
  /**
   * 检查新增行所引用的参考记录是否仍然有效
   * 
   */
	public static boolean checkRefItemCloseAndDel(BillBaseOperationModel model)
		throws SQLStatementException {
		    
		// Validates new detail rows against their reference: for each row in state 0 whose
		// check-field value is a positive number, the lookup built by UnionDataDB.getParentSQL
		// must find that id. Returns true when at least one reference was found and false when
		// nothing was checked.
		BillModel billModel = (BillModel) model.getEditModel();
    // Without a check field, for bills of type BILLTYPE_NO, with no rows, or with a blank column
    // or body table name, nothing is checked and false is returned.
    EditField field = billModel.getAddRowCheckEditField();
    if (null == field)
      return false;
    if (billModel.getBillType() == ModelConstant.BILLTYPE_NO)
    	return false;
    int size = model.getDataMaxRows();
    if (size <= 0)
      return false;
    ListDataRowModel item = null;
    String column = field.getEditColumName();
    String tableName = billModel.getBodyTableName();
    if (column.trim().length() == 0 ||tableName.trim().length() == 0 )
    	  return false;
    //根据参考的结构，得到父结构SQL
    String sql = UnionDataDB.getParentSQL(tableName,
                                             column,
                                             model.getConnName());
    if (sql.trim().length() == 0)
    	return false;
    int count = 0;
    for (int i = 0; i < size; i++) {
      item = (ListDataRowModel) model.getOperationData().get(i);
      if (item.getState() == 0) {
        Object value = model.getValue(i, field.getName());
        if (value != null && value instanceof Number) {
          // The value is converted through its string form and truncated, so 12.7 becomes 12; only
          // ids above 0 are looked up, and zero or negative ids count as empty references.
          Double douValue = new Double(value.toString());
          if (douValue.intValue() > 0) {
          	 // Each id costs one query through DataUtil.isExistRecode on the model's connection;
          	 // the first missing id aborts with code 2000 and the check field's title in the
          	 // message.
          	 boolean isExists = DataUtil.isExistRecode(sql,douValue.intValue(),model.getConnName());
          	 if (!isExists) {
          	 	StringBuffer message = new StringBuffer(field.getTitle()).append(BundleData.getString("找不到有效的参考记录，不能保存!"));
          	 	throw new SQLStatementException(message.toString(),
                                            2000);
          	 }  else {
          	 	    count++;
          	 }
          }
        }	
      }     
    }
    // Example: three new rows referencing ids 4, 0 and 9, where 4 and 9 exist, give count 2 and
    // true; rows in other states are not checked.
    if (count > 0)
    	return true;
    else 
    	return false;	
	}
	
  /**
   * @func 单据作废
   *
   */
	public static boolean disposeBill(BillBaseOperationModel model, int minBodyID)
		throws SQLStatementException {
    // Resets the shared minimum key before this operation lowers it with the header key.
    minKey = Integer.MAX_VALUE;
		BillModel billModel = (BillModel) model.getEditModel();
		// Bills without detail go to disposeBillNoItem, which only flags the header row.
		if (billModel.getBillType() == ModelConstant.BILLTYPE_NO)
			return disposeBillNoItem(model);
		
		// The header key must be a Number above 0: 5.0 gives 5, while null or a non-numeric value
		// gives 0, and the method then returns false without touching the database.
		Object value = billModel.getKeyField().getValue();

		int intValue = 0;
		if (null != value && value instanceof Number) {
			Double douValue = new Double(value.toString());
			intValue = douValue.intValue();
		}
		if (intValue <= 0)
			return false;
		String table = billModel.getBodyTableName();
		String column = "";
    String bodylnkColumn = "";
    String keyColumn = "";
		
    // A missing key, link or body key field only prints a localized message and leaves that column
    // name blank; any exception while reading the fields is ignored.
    try {
      EditField field = billModel.getKeyField();
      if (field == null)
        System.out.println(BundleData.getString("未设置单据头的主键字段!"));
         else
        keyColumn = field.getEditColumName();

      field = billModel.getLnkField();
      if (field == null)
        System.out.println(BundleData.getString("未设置连接字段!"));
         else
        bodylnkColumn = field.getEditColumName();

      field = billModel.getBodyKeyField();
      if (field == null)
        System.out.println(BundleData.getString("未设置单据明细的主键字段!"));
         else
        column = field.getEditColumName();
    } catch (Exception ex) {

    }
		// The body table and the body key column must be non-blank before any statement is built.
		if (table.trim().length() == 0 || column.trim().length() == 0)
			return false;

    // Voiding only sets flags: the header row gets isDelete='Y' and every body row linked to the
    // header key gets isActive='N'. With header key 42 the second statement reads " update <body>
    // set isActive='N' where <link>=42", with the parsed int written straight into the text.
    StringBuffer strSql = new StringBuffer(" update ").append(billModel.getTableName()).
        append(" set isDelete='Y' ").
        append(" where ").append(keyColumn).append(
        "=").append(intValue);
    StringBuffer sql2 = new StringBuffer(" update ").append(billModel.
        getBodyTableName()).append(" set isActive='N'").
        append(" where ").append(bodylnkColumn).append("=").append(intValue);
		
		boolean isreturn = false;
		PreparedStatement pstmt = null;
    Connection conn = null;
		try {
      conn = DBConnect.getConn(model.getConnName());
      // Auto-commit is off so the two flag updates and the two key write-backs commit or roll back
      // together.
      conn.setAutoCommit(false);
      pstmt = conn.prepareStatement(strSql.toString());
		  strSql = null;
		  if (null != pstmt) {
			  pstmt.executeUpdate();
			  pstmt.close();
		  }
      pstmt = conn.prepareStatement(sql2.toString());
      sql2 = null;
      if (null != pstmt) {
        pstmt.executeUpdate();
      }
		  // minKey was reset at entry, so it becomes the header key here; the body table gets the
		  // caller's minBodyID instead.
		  if (minKey > intValue)
			  minKey = intValue;
      //回写最大值
      AListModelDB.updateTableKey(billModel.getTableName(), minKey,conn);
      AListModelDB.updateTableKey(billModel.getBodyTableName(), minBodyID,conn);
      conn.commit();
      isreturn = true;
		} catch (SQLException e) {
      // An SQL error rolls back, lets DataUtil.clearPK inspect the error with the connection, and
      // ends with false; the exception is not rethrown.
      try {
        conn.rollback();
        DataUtil.clearPK(e,conn);
      } catch (Exception ex1) {
      }
		} finally {
      // Auto-commit is restored before the statement is closed, after a failure as well.
      try {
        conn.setAutoCommit(true);
        DBUtil.closeRS(pstmt, null, true);
      } catch (Exception ex) {
      }
    }
		return isreturn;
	}
  /**
   * @func 单据作废,不涉及明细表
   */
	private static boolean disposeBillNoItem(BillBaseOperationModel model)
		throws SQLStatementException {
		// Header-only variant: one update sets isDelete='Y' on the header row found by its key
		// column. It uses the same positive-key rule as disposeBill, but leaves auto-commit
		// unchanged and writes back no table key.
		BillModel billModel = (BillModel) model.getEditModel();
		Object value = billModel.getKeyField().getValue();

		int intValue = 0;
		if (null != value && value instanceof Number) {
			Double douValue = new Double(value.toString());
			intValue = douValue.intValue();
		}
		if (intValue <= 0)
			return false;
		String table = billModel.getTableName();
		String keyColumn = "";
		EditField field = billModel.getKeyField();

		if (field == null)
			System.out.println(BundleData.getString("未设置单据的主键字段!"));
		else
			keyColumn = field.getEditColumName();
		if (table.trim().length() == 0 || keyColumn.trim().length() == 0)
			return false;

		StringBuffer strSql = new StringBuffer(" update ").append(
			billModel.getTableName()).append(" set isDelete='Y' ").append(
			" where ").append(keyColumn).append(
			"=").append(intValue);

		boolean isreturn = false;
		PreparedStatement pstmt = null;
		Connection conn = null;
		try {
			conn = DBConnect.getConn(model.getConnName());
			pstmt = conn.prepareStatement(strSql.toString());
			strSql = null;
			if (null != pstmt) {
				pstmt.executeUpdate();
			}
			isreturn = true;
		} catch (SQLException e) {
			// An SQL error goes to DataUtil.clearPK and the method returns false.
			try {
				DataUtil.clearPK(e,conn);
			} catch (Exception ex1) {
			}
		} finally {
			try {
				DBUtil.closeRS(pstmt, null, true);
			} catch (Exception ex) {
			}
		}
		return isreturn;
	}
	/**
	 * @func 执行数据
	 * @param editRows
	 */
	private static void exeBatchData(Vector editRows,
		String tableName,
		int lnkID,
		String bodyTableName,
    IVisit visit,
    Connection conn,
    Connection connlog)
		throws SQLException, SQLStatementException {
		// Runs detail statements in vector order, so the delete rows that saveEditValue puts first
		// run before inserts and updates. Each row's data statement comes from DBUtil.getStatement
		// on conn. Its change-log statement comes from DataChangeLogDB on connlog and carries the
		// header table, the row state, the header key lnkID and the row's operation text.
		PreparedStatement pstmt = null;
		PreparedStatement pstmtOper = null;
		int size = editRows.size();
		try {
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					AEditRow editRow = (AEditRow) editRows.elementAt(i);
					//保存数据
					pstmt = DBUtil.getStatement(editRow, conn);

					//保存更改日志
					pstmtOper =
						DataChangeLogDB.saveDataChangeLog(
							tableName,
							editRow.getState(),
							lnkID,
							editRow.getOperationvalue(),
							bodyTableName,
							editRow.getKeyValue(),
							visit, 
							connlog);

					// The data statement runs before its log entry, so a failing row has no log
					// statement executed for it.
					if (pstmt != null)
						pstmt.execute();
					if (pstmtOper != null)
						pstmtOper.execute();
					if (null != pstmt) {
						pstmt.close();
					}
					if (null != pstmtOper) {
						pstmtOper.close();
					}
				}
			}
		} catch (SQLException ex) {
			// An SQLException with error code 0 ends the batch quietly, leaving later rows
			// unexecuted; any other code propagates so the caller can roll back.
			if (ex.getErrorCode() == 0)
				return;
			else
				throw ex;
		} finally {
			// Closes the last row's statements again in case an exception skipped the close calls
			// inside the loop.
			DBUtil.closeRS(pstmt, null, false);
			DBUtil.closeRS(pstmtOper, null, false);
		}
	}
	
	private static void exeItemAction(BillBaseOperationModel model,
									  Vector item,
			                          boolean isStart,
			                          Properties ctx,
		                              BillModel formModel,
                                      IEditPanel formEdit,
                                  Connection conn)
		throws SQLStatementException {
		// Runs the row actions of the detail model over rows 0 to getDataMaxRows()-1. Each row is
		// first loaded by fillBodyValue2 and its state published in ctx under #IOPERATIONTYPE#.
		// The actions then see that row through formModel, and any fields they return are written
		// back into the same row by field name.
		int size = model.getDataMaxRows();
		Vector operation = model.getOperationData();
		try {
		for (int row = 0; row < size; row++) {
			ListDataRowModel operationItem = (ListDataRowModel)operation.elementAt(row);
			Vector fields = null;
			// With no action list, fields stays null and the row is left unchanged.
			if ( null != item ) {
			  model.fillBodyValue2(row);      
			  ctx.put("#IOPERATIONTYPE#", new Integer(operationItem.getState()));

                boolean isChange = false;
                // Only new rows (state 0) and modified rows (state 1) run actions here; deleted
                // rows are handled by exeItemActionDel, and other states are skipped.
                if (operationItem.getState() < 2)
                    isChange = true;
                if (isChange) {
			    if (isStart) {
                    fields = ActionFactor.beforeEditActionProcess(
                           item,
                           formModel,
                           ctx,
                           null,
                           formEdit, isChange, conn);
                 }else {
                    fields = ActionFactor.afterEditActionProcess(
                           item,
                           formModel,
                           ctx,
                           formEdit, isChange, conn);
                 }
                }

			}
			if ( null != fields ) {
				int count = fields.size();
				for (int i=0; i<count; i++) {
					EditField field = (EditField) fields.get(i);
					model.setValueAt(field.getValue(),row,field.getName());
				}
			}
		}//end of for (int row=0;row<size;row++){
		
		} catch (SQLException ex) {
			// Wraps JDBC errors with the same message and vendor code, so callers handle a single
			// exception type.
			throw new SQLStatementException(ex.getLocalizedMessage(),
                                            ex.getErrorCode());
		}
	}
  /**
   * @func 执行删除行触发事件
   * @param model
   * @param item
   * @param isStart
   * @param ctx
   * @param formModel
   * @param formEdit
   * @throws SQLStatementException
   */
  private static void exeItemActionDel(BillBaseOperationModel model,
                                       Vector item,
                                       boolean isStart,
                                       Properties ctx,
                                       BillModel formModel,
                                       IEditPanel formEdit,
                                  Connection conn) throws
      SQLStatementException {
    // Deleted rows are not in the operation data, so each saved row vector from getDelData is
    // copied back into the model's fields, finding each field's column by name. ctx is set to
    // operation type 2 before the before- or after-actions run, and any values the actions return
    // are ignored.
    Vector delRows = model.getDelData();
    int size = delRows.size();
    int count = model.getFields().size();
    EditField field = null;
    try {
      for (int i = 0; i < size; i++) {
        Vector row = (Vector) delRows.elementAt(i);
        ctx.put("#IOPERATIONTYPE#", new Integer(2));
        for (int j = 0; j < count; j++) {
          field = (EditField) model.getField(j);
          int col = model.getFieldColFromName(field.getName());
          Object value = row.get(col);
          field.setValue(value);
        }
        if (isStart) {
          ActionFactor.beforeEditActionProcess(
              item,
              formModel,
              ctx,
              null,
              formEdit, true, conn);
        } else {
          ActionFactor.afterEditActionProcess(
              item,
              formModel,
              ctx,
              formEdit, true, conn);
        }
      }
    } catch (SQLException ex) {
      throw new SQLStatementException(ex.getLocalizedMessage(), ex.getErrorCode());
    }
  }

	
	/**
	 * @func 得到主档数据SQL
	 * @param billModel
	 * @param whereValue2
	 * @param orderBy
	 */
	public static String getBillSQL(
    BillModel billModel, String whereValue2, String orderBy) {
    // Joins the user filter, the caller's condition and the model's extra condition with and.
    // Example: user filter dept=3, whereValue2 x=1 and no extra condition give "select * from
    // (<select>) a where dept=3 and x=1 order by <key>".
    StringBuffer sql = new StringBuffer(billModel.getSelectWhole());
    String userCondtiion = billModel.getUserCondition();
    StringBuffer whereValue = new StringBuffer(whereValue2);
    //加入用户数据过滤权限控制
    if (userCondtiion.trim().length() > 0) {
 
        whereValue = new StringBuffer(userCondtiion).append(" and ").append(whereValue2);
    }
    
    //加入条件数据过滤
    String extendCondtiion = billModel.getConditionValue2();
    if (extendCondtiion.trim().length() > 0 )
        whereValue.append(" and ").append(extendCondtiion);
    // On SQL Server the inner select is wrapped with TOP 100 PERCENT, the form SQL Server needs
    // for a derived table that carries its own ORDER BY; other databases get a plain derived table
    // aliased a.
    if (billModel.getTypeDataBase() == CommPro.DATABASE_SQL) {
    	sql = new StringBuffer("select top 100 PERCENT * from (").append(sql).append(") a where ").append(
        whereValue);
    } else {
    	sql = new StringBuffer("select * from (").append(sql).append(") a where ").append(
        whereValue);
    }
    // The key field name is always added as the last sort column, so rows with equal sort values
    // come back in key order; orderBy "billDate" becomes "billDate,<key name>".
    if (orderBy.trim().length() == 0)
    	orderBy = billModel.getKeyField().getName();
    else
    	orderBy = new StringBuffer().append(orderBy).append(",").append(billModel.getKeyField().getName()).toString();
    // This is skipped only when both orderBy and the key field name are blank.
    if (orderBy.trim().length()>0)    				
       sql.append(" order by ").append(orderBy);
    return sql.toString();
  }
  /**
   * @func 得到对应的删除语句
   *
   */
  private static Vector getDelRows(String tableName,
                                   String keyName,
                                   int keyCol,
                                   BillBaseOperationModel model,
                                   boolean isAllDel) throws
      SQLStatementException {
    // Builds delete rows for the detail table in one of two modes. With isAllDel, a single row
    // deletes every detail row whose body link column equals the header key, and the keyName
    // argument is replaced by that link column. Otherwise each row from getDelData gives one
    // delete by its own key at keyCol. Keys that fail to parse throw code 2000, and keys of 0 or
    // less produce no row.
    StringBuffer strSQL = new StringBuffer(" delete ").append(
        tableName).append(" where ");
    if (isAllDel) {
      EditField editfield = ((BillModel) model.getEditModel()).
          getBodyLnkField();
      keyName = editfield.getEditColumName();
      strSQL.append(keyName).append("=?");

      // Example: header key 42.0 is bound as is to link=? and recorded as key value 42; with
      // header key 0 the returned vector is empty.
      Object keyValue = model.getEditModel().getKeyField().getValue();
      int intValue = 0;
      try {
        intValue = new Double(String.valueOf(keyValue)).intValue();
        
      } catch (Exception ex) {
          throw new SQLStatementException(BundleData.getString("未设置主键或主键设置不正确!"),2000);
      }
      Vector editRows = new Vector(10);
      AEditRow editRow = new AEditRow(2, 0);
      editRow.setKeyValue(intValue);
      editRow.setSQL(strSQL.toString());
      if (intValue > 0) {
        AEditField field = new AEditField(keyName, 21, keyValue);
        editRow.addEditField(field);
        editRows.add(editRow);
      } else
        editRow = null;
      return editRows;
    } else {
      
      // The key<>0 guard stops a zero key from matching, and each parsed key lowers minKey so the
      // key write-back sees deleted ids.
      strSQL.append(keyName).append("=?").append(" and ").append(keyName).
          append("<>0");
      Vector delRows = model.getDelData();
      int size = delRows.size();
      Vector editRows = new Vector(10);
      for (int i = 0; i < size; i++) {
        Vector row = (Vector) delRows.elementAt(i);
        // The row index i is the position in the deleted list, not in the operation data.
        AEditRow editRow = new AEditRow(2, i);
        Object keyValue = row.get(keyCol);
        int intValue = 0;
        try {
          intValue = new Double(String.valueOf(keyValue)).intValue();
          if (minKey > intValue)
            minKey = intValue;
        } catch (Exception ex) {
          throw new SQLStatementException(BundleData.getString("未设置主键或主键设置不正确"),2000);
        }
        editRow.setKeyValue(intValue);
        editRow.setSQL(strSQL.toString());
        if (intValue > 0) {
          AEditField field = new AEditField(keyName, 21,keyValue);
          editRow.addEditField(field);
          editRows.add(editRow);
        } else
          editRow = null;
      }
      return editRows;
    }
  }
  
  
  /**
   * Builds the header delete by key, plus a change-log text listing Title=value for each title
   * field with a real column; No=7 and an empty Memo give "No=7,Memo= ". A null or non-numeric key
   * throws code 2000. A key of 0 or less returns null, so saveEditObject runs no header statement.
   */
  private static AEditRow getDeleteRow(BillModel model) throws SQLStatementException{
    EditField fieldKey = model.getKeyField();
    String keyName = fieldKey.getEditColumName();
		String tableName = model.getTableName();
    StringBuffer operationValue = new StringBuffer();
    Vector fields = model.getAllTitleFields();
    int size = fields.size();
    String oldTemp;
    for (int i = 0; i < size; i++) {
      EditField field = (EditField) fields.get(i);
  
      String colName = field.getEditColumName();
      Object oldValue = field.getValue();
      oldTemp = " ";
      if (null != oldValue)
        oldTemp = oldValue.toString();
      if (null != colName && colName.trim().length() > 0 &&
          !colName.equalsIgnoreCase("null")) {
        operationValue.append(field.getTitle()).append("=").append(oldTemp).
            append(",");
      }
      // the last comma goes once all fields are in
      if (i == size - 1) {
        if (operationValue.length() > 0)
          operationValue = new StringBuffer(operationValue.substring(0,
              operationValue.length() - 1));
      }
    }

    Object keyValue = fieldKey.getValue();
    StringBuffer strSQL = new StringBuffer(" delete ").append(
       
        tableName).append(" where ").append(keyName)
        .append("=?").append(" and ").append(keyName).append("<>0");
    AEditRow editRow = new AEditRow(2, 0);
    editRow.setSQL(strSQL.toString());
    int keyID = 0;
    try {
      keyID = new Double(keyValue.toString()).intValue();
    } catch (Exception ex) {
      throw new SQLStatementException(BundleData.getString("未设置主键或主键设置不正确!"),2000);
    }
    if (keyID > 0) {
      AEditField field = new AEditField(keyName, 21,keyValue);
      editRow.addEditField(field);
      editRow.setOperationvalue(operationValue.toString());
    } else
      editRow = null;
    fields = null;
    operationValue = null;
    return editRow;
  }
  /**
   * Builds the header insert. Unless downloading, a new key is fetched from DataUtil.getKeyNextNo
   * and stored in the key field first, so the key column is bound like any other field. When
   * downloading, the key already in the model is used.
   */
  private static AEditRow getInsertRow(BillModel model,java.sql.Connection conn,boolean isDownLoad) {
    EditField field = model.getKeyField();
    String tableName = model.getTableName();
    if (!isDownLoad){
    	int keyValue = DataUtil.getKeyNextNo(tableName, conn, model.getTypeDataBase(),
                                      model.getConnID());
    	//回写主键
    	field.setValue(new Integer(keyValue));
    }
    
    AEditRow editRow = new AEditRow(0, 0);
    Vector fields = model.getAllTitleFields();
    int cols = fields.size();
    String fieldName;
    Object value;
    StringBuffer values = new StringBuffer();
    StringBuffer colNams = new StringBuffer();
    StringBuffer operationValue = new StringBuffer();
    String oldTemp;
    for (int j = 0; j < cols; j++) {
      field = (EditField) fields.get(j);
      fieldName = field.getEditColumName();
      value = null;
      value = field.getValue();
     
      String colName = field.getEditColumName();
      Object oldValue = field.getValue();
      oldTemp = " ";
      if (null != oldValue)
        oldTemp = oldValue.toString();
      // The change-log text lists every field that has a column, empty ones shown as a space,
      // unlike the insert column list below.
      if (null != colName && colName.trim().length() > 0 &&
          !colName.equalsIgnoreCase("null")) {
        operationValue.append(field.getTitle()).append("=").append(oldTemp).
            append(",");
      }
      // A column is inserted only when it has a real column name and a value that is non-null, not
      // the text "null" and not blank after trimming; Booleans become DBUtil.getStringBoolean
      // strings. A=1, B=null and C="x" give " insert into T( A,C) values(?,?)".
      if (null != fieldName && fieldName.trim().length() != 0 &&
          !fieldName.equalsIgnoreCase("null") &&
          value != null && !value.toString().equalsIgnoreCase("null")) {
          
    	if (null != value && value instanceof Boolean) {
    		value = DBUtil.getStringBoolean(((Boolean)value).booleanValue());
    	}
        if (value != null && value.toString().trim().length() != 0) {
          colNams.append(field.getEditColumName()).append(",");
          values.append("?,");
          AEditField editfield = new AEditField(field.getEditColumName(),
              field.getDisplayType(), value);

          editRow.addEditField(editfield);

        }
      }
    }
    
    if ((operationValue.length() > 0) && (operationValue.length() > 0)) {
      operationValue = new StringBuffer(operationValue.substring(0,
          operationValue.length() - 1));
    }
    editRow.setOperationvalue(operationValue.toString());
    fields = null;
    if (colNams.length() > 0)
      colNams = new StringBuffer(colNams.substring(0, colNams.length() - 1));
    if (values.length() > 0)
      values = new StringBuffer(values.substring(0, values.length() - 1));
    // With no insertable column, null is returned and saveEditObject skips the header statement.
    if (values.length() > 0) {
      StringBuffer strSQL = new StringBuffer(" insert into ").append(tableName).append("( ").append(colNams).append(") values(")
          .append(values).append(")");
      editRow.setSQL(strSQL.toString());

      values = null;
      colNams = null;
      operationValue = null;
      return editRow;
    }
    return null;
  }
  /**
   * @func 得到新增的行数
   */
  private static int getNewRows(BillBaseOperationModel model){
    // Counts operation rows in state 0 over the whole operation vector; saveEditObject reserves
    // that many detail keys before the inserts are built.
    Vector operation = model.getOperationData();
    int size = operation.size();
    int count = 0;
    for (int i = 0; i < size; i++) {
        ListDataRowModel operationItem = (ListDataRowModel)
            operation.
            elementAt(i);
        if (operationItem.getState() == 0)
            count++;
    }
    return count;
  }
  /**
   * @func 获取可写数据
   * @throws SQLStatementException
   */
  private static Vector getReadlyEditValue(BillBaseOperationModel model,
                                           Vector editRows,
                                           String tableName,
                                           String keyName,
                                           int keyCol,
                                           int keyNext,
                                           int addCount,
                                           String lnkKeyName,
                                           int lnkID,
                                           boolean isDownLoad)
      throws SQLStatementException {
    // Turns the detail operation rows into insert and update rows and appends them to editRows,
    // the same vector that is returned. Rows in state 0 become inserts, and rows in state 1 become
    // updates keyed by the column at keyCol; other states add nothing. New keys and the link id
    // are written back into the model as they are assigned.
    Vector operation = model.getOperationData();
    Vector returnEditRows = editRows;
    int size = model.getDataMaxRows();
    StringBuffer strSQL = new StringBuffer();
    int countAdd = 0;
    String fieldName;
    Object value;
    StringBuffer values;
    StringBuffer colNams;
    for (int i = 0; i < size; i++) {
      StringBuffer operationValue = new StringBuffer();
      ListDataRowModel operationItem = (ListDataRowModel)
          operation.
          elementAt(i);
      Vector colNames = new Vector(10);
      if (operationItem.getState() == 0) {
        AEditRow editRow = new AEditRow(0, i);
        int cols = model.getFields().size();
        colNams = new StringBuffer();
        values = new StringBuffer();
        for (int j = 0; j < cols; j++) {
          EditField field = (EditField) model.getField(j);
          fieldName = field.getEditColumName();

          
          if (null != fieldName && fieldName.trim().length() != 0 &&
              !fieldName.equalsIgnoreCase("null")) {
            value = null;
            // Unless downloading, the key column gets keyNext plus the number of inserts built so
            // far, and the link field gets the header key lnkID; keyNext 100 and three new rows
            // give keys 100, 101 and 102. The key is matched on column name, the link on field
            // name.
            if (fieldName.equalsIgnoreCase(keyName) && !isDownLoad) {
              value = new Integer(countAdd + keyNext);
              Integer intValue = new Integer(String.valueOf(value));
              editRow.setKeyValue(intValue);
              model.setValueAt(intValue, i, j);
            } else if (field.getName().equalsIgnoreCase(lnkKeyName) && !isDownLoad) {
              value = new Integer(lnkID);
              model.setValueAt(value, i, j);
            } else {
              value = model.getValueAt(i, j);
              if (null != value && value instanceof Boolean) {
              			value = DBUtil.getStringBoolean(((Boolean)value).booleanValue());
              }
            }
            // Empty values are left out of both the insert column list and the log text.
            if (value != null && value.toString().trim().length() != 0) {
              colNams.append(fieldName).append(",");
              values.append("?,");

              if (null != fieldName && fieldName.trim().length() > 0 &&
                  !fieldName.equalsIgnoreCase("null")) {
                operationValue.append(field.getTitle()).append("=").append(
                    value).append(",");
              }
              AEditField editfield = new AEditField(fieldName,
                  field.getDisplayType(), value);

              editRow.addEditField(editfield);
            }
          }
        }
        if (colNams.length() > 0)
          colNams = new StringBuffer(colNams.substring(0, colNams.length() -
              1));
        if (values.length() > 0)
          values = new StringBuffer(values.substring(0, values.length() - 1));
        if (values.length() > 0) {
          strSQL = new StringBuffer(" insert into ").append(tableName).
              append("( ").append(colNams).
              append(") values(").
              append(values).append(")");
          // countAdd rises only when an insert is actually built, so a new row with no values uses
          // up no key.
          countAdd++;
          editRow.setSQL(strSQL.toString());
          strSQL = null;
          if (operationValue.length() > 0 && operationValue.length() > 0) {
            operationValue = new StringBuffer(operationValue.substring(0,
                operationValue.length() - 1));
          }
          editRow.setOperationvalue(operationValue.toString());
          returnEditRows.add(editRow);
        }
        values = null;
        colNams = null;
      } else if (operationItem.getState() == 1) {
        values = new StringBuffer();
        int cols = model.getFields().size();
        AEditRow editRow = new AEditRow(1, i);
        for (int j = 0; j < cols; j++) {
          EditField field = (EditField) model.getField(j);
          fieldName = field.getEditColumName();

          if (null != fieldName && fieldName.trim().length() != 0 &&
              !fieldName.equalsIgnoreCase("null") &&
              !fieldName.equalsIgnoreCase(keyName)) {
            value = null;
            value = model.getValueAt(i, j);
            // Updates write every non-key column; empty or "null" values become a single space for
            // string types and SQL NULL otherwise, so cleared fields are stored.
            if (value == null || value.toString().length() == 0 ||
                value.toString().equalsIgnoreCase("null")) {
              if (EditType.isString(field.getDisplayType()))
                value = " ";
              else
                value = null;
            }
            if ( value instanceof Boolean ) {
            	value = DBUtil.getStringBoolean(((Boolean)value).booleanValue());
            }
            colNames.add(fieldName);
            values.append(fieldName).append("=?,");
            if (null != fieldName && fieldName.trim().length() > 0 &&
                !fieldName.equalsIgnoreCase("null")) {
              operationValue.append(field.getTitle()).append("=").append(value).
                  append(",");
            }
            AEditField editfield = new AEditField(fieldName,
                field.getDisplayType(), value);

            editRow.addEditField(editfield);

          }
        }
        if (values.length() > 0)
          values = new StringBuffer(values.substring(0, values.length() - 1));

        value = null;
        // The update key is read by column index keyCol; a key that does not parse throws code
        // 2000, and a parsed key lowers minKey.
        value = model.getValueAt(i, keyCol);
        if (values.length() > 0) {
          strSQL = new StringBuffer(" update ").append(
              tableName).append(" set ").
              append(values).append(
              " where ").append(keyName).append(
              "=?").append(" and ").append(keyName).append("<>0");
          AEditField editfield = new AEditField(keyName, 21, value);

          values = null;
          int intValue = 0;
          try {
            intValue = new Double(String.valueOf(value)).intValue();
            if (minKey > intValue)
              minKey = intValue;
          } catch (Exception ex) {
              throw new SQLStatementException(BundleData.getString("未设置主键或主键设置不正确"),2000);
          }
          int keyTemp = new Double(value.toString()).intValue();
          editRow.setKeyValue(keyTemp);
          editRow.addEditField(editfield);
          editRow.setSQL(strSQL.toString());
          editRow.setOperationvalue(operationValue.toString());
          returnEditRows.add(editRow);
          strSQL = null;
          operationValue = null;
        }
      }
    } //end of for (int i = 0; i < size; i++) {
    operation = null;
    strSQL = null;
    return returnEditRows;
  }
  /**
   * Builds the header update from changed fields only, after checking that the key parses as a
   * number (else code 2000). Fields are skipped when both values are null, when they are key
   * fields, or when the new value equals the old one. Null is returned when nothing changed.
   */
  private static AEditRow getUpdateRow(BillModel model)throws SQLStatementException {
    EditField field = model.getKeyField();
    String keyName = field.getEditColumName();
    String  tableName = model.getTableName();
    Object keyValue = field.getValue();
    try {
      new Double(keyValue.toString()).intValue();
    } catch (Exception ex) {
      throw  new SQLStatementException(BundleData.getString("未设置主键或主键设置不正确!"),2000);
     
    }
    StringBuffer strSQL;
    AEditRow editRow = new AEditRow(1, 0);
    Vector fields = model.getAllTitleFields();
    int cols = fields.size();
    String fieldName;
    Object value;
    StringBuffer operationValue = new StringBuffer();
    StringBuffer values = new StringBuffer();
    String oldTemp;

    for (int j = 0; j < cols; j++) {
      field = (EditField) fields.get(j);
      value = field.getValue();

      Object oldvalue = field.getOldValue();
      
      // A string field cleared by the user counts as changed to a space when it had an old value;
      // this affects only the skip tests, because the bound value is read from the field again
      // below.
      if (EditType.isString(field.getDisplayType())) {
      	if ( (oldvalue != null) && ( value == null || value.toString().length() == 0 || value.toString().equalsIgnoreCase("null"))) 
      		value = " ";
      }
      if ((value == null) && (oldvalue == null))
        continue;
      if ((field.isKey()))
        continue;
      if ((value != null) && (oldvalue != null) && (value.equals(oldvalue))) {
        continue;
      }

      String colName = field.getEditColumName();
      // This reads the current value, so the change-log text records new values, such as
      // "Memo=done".
      Object oldValue = field.getValue();
      oldTemp = " ";
      if (null != oldValue)
        oldTemp = oldValue.toString();
      if (null != colName && colName.trim().length() > 0 &&
          !colName.equalsIgnoreCase("null")) {
        operationValue.append(field.getTitle()).append("=").append(oldTemp).
            append(",");
      }
      fieldName = field.getEditColumName();
      if (null != fieldName && fieldName.trim().length() != 0 &&
          !fieldName.equalsIgnoreCase("null")) {
        value = null;
        value = field.getValue();
        if ( value instanceof Boolean ) {
          	value = DBUtil.getStringBoolean(((Boolean)value).booleanValue());
        }
        // An empty or null value of any type is bound as a single space.
        if (value == null || value.toString().length() == 0 ||
            value.toString().equalsIgnoreCase("null")) {
          value = " ";
        }
        values.append(field.getEditColumName()).append("=?,");
        AEditField editfield = new AEditField(field.getEditColumName(),
            field.getDisplayType(), value);

        editRow.addEditField(editfield);
      }
    }

    if (values.length() > 0)
      values = new StringBuffer(values.substring(0, values.length() - 1));
    fields = null;

    if (values.length() > 0) {
      strSQL = new StringBuffer(" update ").append(
          tableName).append(" set ").append(values).append(
          " where ").append(keyName).append(
          "=?").append(" and ").append(keyName).append("<>0");
      AEditField editfield = new AEditField(keyName, 21, keyValue);

      editRow.addEditField(editfield);
      if ((operationValue.length() > 0) && (operationValue.length() > 0)) {
        operationValue = new StringBuffer(operationValue.substring(0,
            operationValue.length() - 1));
      }

      editRow.setOperationvalue(operationValue.toString());
      editRow.setSQL(strSQL.toString());
      operationValue = null;
      values = null;
      return editRow;
    }
    return null;
  }
  
	/**
	 * @func 载入单据数据
	 * @param billModel
	 * @param whereValue2
	 * @param orderBy
	 */

	public static void loadBillValue(
    BillBaseOperationModel model,
    BillModel billModel,
    String whereValue2,
		String orderBy)
		throws SQLStatementException {
        // Reads the bill into the operation model. Each result column is converted by the display
        // type of the model field with the same name, or by type 10 when no field matches, and is
        // passed to model.loadBillValue with its row index. setHaveData(true) follows only when a
        // row came back, and loadData runs after each successful query.
        int typeDataBase = model.getTypeDataBase();
		String sql = getBillSQL(billModel, whereValue2, orderBy);
		
		if (sql.length() == 0)
			return;

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		Connection conn = null;
		try {
            conn = DBConnect.getConn(model.getConnName());
			pstmt = conn.prepareStatement(sql.toString());
            Log.outPrint(sql.toString(),1); 
			
			rs = pstmt.executeQuery();
			Object tempValue;
			
			int row = 0;
			while (rs.next()) {
				ResultSetMetaData rsd = rs.getMetaData();
				int size = rsd.getColumnCount();
				for (int i = 0; i < size; i++) {
					String name = rsd.getColumnName(i + 1);
					int type = 10;
					if (billModel.getField(name) != null)
						type = billModel.getField(name).getDisplayType();
					
					tempValue = null;
					// Clob columns are read through PO_LOB only on Oracle; other databases use
					// getString. For int and amount types, JDBC returns 0 for SQL NULL.
					if (EditType.isString(type)) {
                        if (rs.getObject(name) instanceof java.sql.Clob) {
                            if (typeDataBase == CommPro.DATABASE_OACLE) {
                                tempValue = String.valueOf(PO_LOB.get_LOB(rs.getClob(name)));
                            }else {
                                tempValue = rs.getString(name);
                            }
                        } else {
                            tempValue = rs.getString(name);
                        }
					} else if (EditType.isBoolean(type)) {
						tempValue = new Boolean(DBUtil.getBoolean(rs.getString(name)));
					} else if (EditType.isDateType(type)) {
						tempValue = rs.getTimestamp(name);
					} else if (EditType.isInt(type)) {
						tempValue = new Integer(rs.getInt(name));
					} else if (EditType.isAmount(type)) {
						tempValue = new Double(rs.getDouble(name));
					} else {
						tempValue = rs.getObject(name);
					}
					model.loadBillValue(row, name,tempValue);
				}
				row++;
			}
			if (row > 0) {
				model.setHaveData(true);
			}
            //设置数据已经从数据库里面载出来了!
			model.loadData();
			return;
		} catch (SQLException sqle) {
            // SQL errors are logged with the statement and not rethrown, so loadData is skipped
            // and the model keeps the rows loaded before the failure.
            Log.error(sql.toString());
			Log.error("loadBillValue",sqle);
		} finally {
			DBUtil.closeRS(pstmt, rs,true);
		}
	}

    /**
     * Loads like loadBillValue but from a SQL string built by the caller. It also resets minKey,
     * returns at once on an empty string, and reads amounts as BigDecimal, turning SQL NULL into
     * 0.0.
     */
    public static void loadBillValue2(
    BillBaseOperationModel model,
    BillModel billModel,
    String sql)
            throws SQLStatementException {
        minKey = Integer.MAX_VALUE;
        if (sql.length() == 0)
          return;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        int typeDataBase = model.getTypeDataBase();
        Connection conn = null;
        try {
          conn = DBConnect.getConn(model.getConnName());
          pstmt = conn.prepareStatement(sql);
          Log.outPrint(sql,1); 
          rs = pstmt.executeQuery();
          Object tempValue;
          int row = 0;
          while (rs.next()) {
            ResultSetMetaData rsd  = rs.getMetaData();;
            int size = rsd.getColumnCount();
            for (int i = 0; i < size; i++) {
              String name = rsd.getColumnName(i + 1);
              int type = 10;
              if (billModel.getField(name) != null)
                type = billModel.getField(name).getDisplayType();
              tempValue = null;
              if (EditType.isString(type)) {
                if (rs.getObject(name) instanceof java.sql.Clob) {
                    if (typeDataBase == CommPro.DATABASE_OACLE) {
                        tempValue = String.valueOf(PO_LOB.get_LOB(rs.getClob(name)));
                    }else {
                        tempValue = rs.getString(name);
                    }
                } else {
                    tempValue = rs.getString(name);
                }
              } else if (EditType.isBoolean(type)) {
                tempValue = new Boolean(DBUtil.getBoolean(rs.getString(name)));
              } else if (EditType.isDateType(type)) {
                tempValue = rs.getTimestamp(name);
              } else if (EditType.isInt(type)) {
                tempValue = new Integer(rs.getInt(name));
              } else if (EditType.isAmount(type)) {
                // getBigDecimal returns a BigDecimal or null, so a null amount falls through to
                // the else branch and becomes 0.0.
                Object obj = rs.getBigDecimal(name);

                if (obj instanceof BigDecimal) {
                  BigDecimal temp = rs.getBigDecimal(name);
                  if (null != temp)
                    tempValue = new Double(temp.doubleValue());
                  else tempValue = new Double(0);
                }else {
                    if (null != obj)
                        tempValue = new Double(obj.toString());
                    else
                        tempValue = new Double(0);
                }
              } else {
                tempValue = rs.getObject(name);
              }
              model.loadBillValue(row, name,tempValue);
            }
            row++;
          }
          if (row > 0)
            model.setHaveData(true);
          //设置数据已经从数据库里面载出来了!
          model.loadData();
          return  ;
        } catch (SQLException sqle) {
          Log.error(sql);
          Log.error("loadBillValue",sqle);
        } finally {
          DBUtil.closeRS(pstmt, rs,true);
        }
}

	
	/**
	 * @func 保存不可编辑任何数据,执行相关过略公式(自定义)
	 *
	 */
	public static boolean saveButEditObject(
		BillModel m_formModel,
		Vector items,
		Properties ctx,
		String strKeyValues,
        int minKeyID,
        IEditPanel m_formEdit)
		throws SQLStatementException {
		// Runs a bill's before, after and callout actions in one transaction without saving any
		// row itself. It then writes back the minimum key for the body table, or for the header
		// table when the bill type is BILLTYPE_NO.
		minKey = Integer.MAX_VALUE;
        String table = m_formModel.getBodyTableName();
        if (m_formModel.getBillType() == ModelConstant.BILLTYPE_NO) {
        	table = m_formModel.getTableName();
        }       
		boolean isOK = false;
		Connection conn = null;
        try {
            // A failure to get a connection is reported as ConnException for that connection name.
            conn = DBConnect.getConn(m_formModel.getConnName());
        }catch (Exception ex) {
            throw new ConnException(m_formModel.getConnName());
        }
		try {
            conn.setAutoCommit(false);
			if (null != items)
				ActionFactor.beforeEditActionProcess(
					items,
					m_formModel,
					ctx,
					strKeyValues,
                    m_formEdit, true, conn);
			
			if (null != items)
				ActionFactor.afterEditActionProcess(
					items,
					m_formModel,
					ctx,
                    m_formEdit, 
                    true, conn);

            if (null != items)
                ActionFactor.afterEditActionCallout(
                    items, 
                    m_formModel, 
                    ctx, 
                    m_formEdit, conn);

            // minKey was just reset, so it normally becomes minKeyID here; the key write-back is
            // given a null connection rather than conn.
            if (minKey > minKeyID)
                minKey = minKeyID;
			AListModelDB.updateTableKey(table, minKey,null);			
			conn.commit();
			isOK =  true;
		} catch (SQLException ex) {
            try {
                conn.rollback();
                DataUtil.clearPK(ex,conn);
            } catch (Exception ex2) {

            }
			// Errors with code 0 are absorbed and the method returns false after the rollback;
			// others are rethrown as SQLStatementException.
			if (ex.getErrorCode() != 0) {
				throw new SQLStatementException(ex.getLocalizedMessage(), ex.getErrorCode());
            
			}
		} finally {
            try {
                DBConnect.getConnObject().freeConnection(conn);
            } catch (Exception ex) {
            }
        }
		return isOK;
	}
    public static boolean saveButEditObject(
        BillModel m_formModel,
        Vector items,
        Properties ctx,
        BillBaseOperationModel itemModel) throws SQLStatementException {
        // Runs only the after-actions for the bill, with no edit panel, on the detail model's
        // connection inside one transaction bracketed by setStartLoad and setEndLoad. The detail
        // data is then reloaded and true is returned, including when a code-0 error was absorbed.
        minKey = Integer.MAX_VALUE;
        PreparedStatement pstmt = null;
        PreparedStatement pstmtOper = null;
        Connection conn = null;
        try {
            conn = DBConnect.getConn(itemModel.getConnName());
            itemModel.setStartLoad();
            conn.setAutoCommit(false);
            //执行后续事件
            if (null != items)
                ActionFactor.afterEditActionProcess(
                    items,
                    m_formModel,
                    ctx,
                    null, true, conn);
            conn.commit();
        } catch (SQLException ex) {
            try {
                conn.rollback();
                DataUtil.clearPK(ex,conn);
            } catch (Exception ex2) {
            }
            if (ex.getErrorCode() != 0) {
                throw new SQLStatementException(ex.getLocalizedMessage(), ex.getErrorCode());
            }

        } finally {
            try {
              itemModel.setEndLoad();
                conn.setAutoCommit(true);
                DBUtil.closeRS(pstmt, null, true);
                DBUtil.closeRS(pstmtOper, null, true);
                DBConnect.getConnObject().freeConnection(conn);
            } catch (Exception ex) {
            }

        }
        //需要重刷功能
        itemModel.loadBillValue(false);
        return true;
    }
	/**
	 * @func 执行自定义SQL语句
	 * 
	 */
	public static boolean saveButEditObject(
		BillModel m_formModel,
		Vector items,
		Properties ctx,		
        BillBaseOperationModel itemModel,
		String sql,
        String strKeyValues,
        String updateValue,
        IEditPanel m_formEdit)
		throws SQLStatementException {
		// Runs the caller's SQL between the before- and after-actions in one transaction, then
		// writes back the header key. When isSaveLog is set it also adds a change-log row of state
		// 1 with updateValue and an operation-log entry holding the SQL text. Unlike the other
		// variants, any SQLException, code 0 included, is rethrown after the rollback.
		minKey = Integer.MAX_VALUE;
        String table = m_formModel.getBodyTableName();
        if (m_formModel.getBillType() == ModelConstant.BILLTYPE_NO) {
        	table = m_formModel.getTableName();
        }
		PreparedStatement pstmt = null;
		PreparedStatement pstmtOper = null;
		Connection conn = null;
        Connection connlog = null;
		try {
			conn = DBConnect.getConn(itemModel.getConnName());
            // The log connection is set only when the detail model uses DBConnect.SELF; otherwise
            // connlog stays null for the logging calls.
            if (itemModel.getConnName().equalsIgnoreCase(DBConnect.SELF)) {
                connlog = conn;
            }
			String tableName = m_formModel.getTableName();
			Object value = m_formModel.getKeyField().getValue();
			// The header key must parse as a number, so "15.0" gives 15; since minKey was just
			// reset, it takes this value.
			int keyvalue = new Double(value.toString()).intValue();
			if (minKey > keyvalue)
				minKey = keyvalue;
			itemModel.setStartLoad();
            conn.setAutoCommit(false);
			if (null != items)
				ActionFactor.beforeEditActionProcess(
					items,
					m_formModel,
					ctx,
					strKeyValues,
                    m_formEdit, true, conn);
			
			pstmt = conn.prepareStatement(sql);
            System.out.println(sql);
            pstmt.executeUpdate();
			
			if (null != items)
				ActionFactor.afterEditActionProcess(
					items,
					m_formModel,
					ctx,
                    m_formEdit, 
                    true, conn);

			AListModelDB.updateTableKey(m_formModel.getTableName(),
									  minKey,conn);
			if (m_formModel.isSaveLog()) {
                pstmtOper =
                        DataChangeLogDB.saveDataChangeLog(
                        tableName,
                        1,
                        keyvalue,
                        updateValue,
                        true,
                        itemModel.getVisit(),
                        connlog);

				pstmtOper.execute();
                //记录操作日志
                AOperationLogDB.saveLog(sql, itemModel.getVisit(), connlog);
                if (null != pstmt) {
					pstmt.close();
				}
				if (null != pstmtOper) {
					pstmtOper.close();
				}
			}
			conn.commit();
		} catch (SQLException ex) {
            try {
                conn.rollback();
                DataUtil.clearPK(ex,conn);
            } catch (Exception ex2) {

            }
            // The statement text is logged before the error is rethrown with its vendor code.
            Log.error(sql);
			throw new SQLStatementException(ex.getLocalizedMessage(), ex.getErrorCode());
		} finally {
            try {
                conn.setAutoCommit(true);
                itemModel.setEndLoad();
                DBUtil.closeRS(pstmt, null, true);
                DBUtil.closeRS(pstmtOper, null, true);               
            } catch (Exception ex) {
            }
            
        }
        //某些自定义SQL 不需要执行全部重刷功能
        if ( m_formModel.isRepeatLoadData())
            itemModel.loadBillValue(false);
        
        // Callouts run after the commit and the optional reload, so their failures cannot roll
        // back the saved data.
        if (null != items) {
            try {
                ActionFactor.afterEditActionCallout(
                    items,
                    m_formModel,
                    ctx,
                    m_formEdit, conn);
            } catch (SQLException ex) {
                throw new SQLStatementException(ex.getLocalizedMessage(), ex.getErrorCode());
            }
        }
		return true;
	}

  /**
   * 保存可编辑的数据到数据库中去
   * @param items
   * @param ctx
   * @param state
   * @param conn
   */
  private static boolean saveEditObject(AEditRow editRow,
                                        BillModel m_formModel,
                                        Vector items,
                                        Properties ctx,
                                        int state,
                                        BillBaseOperationModel itemModel,
                                        Vector RowItems,
                                        boolean isNeedLock,
                                        IEditPanel m_formEdit,
                                        Connection conn,
                                        Connection connlog,
                                        boolean isDownLoad
                                        )throws
      SQLStatementException {

    // Any bill type other than 0 is treated as having detail rows.
    int billType = ((BillModel)itemModel.getEditModel()).getBillType();
    boolean isHaveItem = false;
    if (billType != 0) {
      isHaveItem = true;
    }
    try {
      // Uses the caller's connection when one is given, else opens one by the detail model's
      // connection name.
      if (null == conn)
        conn = DBConnect.getConn(itemModel.getConnName());
    } catch (Exception ex) {
      throw new ConnException(itemModel.getConnName());
    }
    
    String BodyTableName = ( (BillModel) itemModel.getEditModel()).
        getBodyTableName();
    
    // Unless downloading, a block of keys is reserved for the new detail rows: with 3 new rows and
    // getKeyNextNo returning 100, getReadlyEditValue assigns keys 100 to 102, and minKey drops to
    // 100.
    int keyNext = 0, addCount = 0;
    if (!isDownLoad) {
      addCount = getNewRows(itemModel);
      keyNext = DataUtil.getKeyNextNo(BodyTableName,
                                      addCount, conn,
                                      m_formModel.getTypeDataBase(),
                                      m_formModel.getConnID());
      if (minKey > keyNext)
        minKey = keyNext;
    }

    Vector editRows = null;
    
    PreparedStatement pstmtOper = null;
    try {
      String tableName = m_formModel.getTableName();
      Object value = m_formModel.getKeyField().getValue();
      // The header key is parsed after getInsertRow has stored any new key, so detail inserts get
      // the fresh value as lnkID.
      int keyvalue = new Double(value.toString()).intValue();

      conn.setAutoCommit(false);

      itemModel.setStartLoad();
      //进行选项目参考查询加入锁
      EditField field = m_formModel.getAddRowCheckEditField();
      // Locks the parent table of the add-row check field through UnionDataDB on this
      // transaction's connection, only when that field exists and isNeedLock is set.
      if (null != field && isNeedLock)
        UnionDataDB.lockParentTable(BodyTableName,
                                    field.getEditColumName(),
                                    conn,m_formModel.getConnName());
      //执行保存前事件
      if (null != items) {
        // Fields changed by the before-actions are pushed into the header row with changeValue, so
        // the header statement binds those values.
        Vector fields = ActionFactor.beforeEditActionProcess(
            items,
            m_formModel,
            ctx,
            null,
            m_formEdit, true, conn);
        if (null != editRow)
          editRow.changeValue(fields);
      }
      //批量处理数据(主档)
      if (state == 2) {
    	  //删除(既可能有子表,又可能无子表)
        if (isHaveItem && itemModel.getDataSourceVector().size() > 0){  
          // For a delete, all detail rows are marked deleted and removed by link id first; the
          // header delete runs after the detail statements.
          itemModel.deleteAllBodyRow();
          editRows = saveEditValue(itemModel,addCount,keyNext, BodyTableName, true,RowItems,ctx,m_formModel,m_formEdit, conn,connlog,isDownLoad);
        } 
        
        if (editRow != null)
          saveEditValueInDataBase(editRow, conn);
      } else {
        // For inserts and updates the header statement runs first, and the detail rows follow with
        // the header key as their link id.
        if (editRow != null)
          saveEditValueInDataBase(editRow, conn);
        //处理明细单据,更新明细的主键
        if (isHaveItem && itemModel.getDataSourceVector().size() > 0 )
          editRows = saveEditValue(itemModel,addCount,keyNext, 
                                  BodyTableName, false,RowItems,ctx,m_formModel,m_formEdit,
                                  conn,connlog, isDownLoad
                                  );
      }
      //执行保存后事件
      if (null != items)
        ActionFactor.afterEditActionProcess(
            items,
            m_formModel,
            ctx,
            m_formEdit, true, conn);
      //更新模型的最大数据
      int bodyMinKey = minKey;
      // minKey at this point holds the smallest detail key touched and is kept in bodyMinKey for
      // the body table write-back; minKey itself then becomes the header key.
      minKey = keyvalue;
      //行设置为不可更改
      if (null != editRows) {
        int size = editRows.size();
        for (int i=0;i<size;i++) {
              AEditRow editRow2 = (AEditRow) editRows.elementAt(i);
              //如果当前行不是删除,则状态改变
              if (editRow2.getState() != 2) {
                // Saved detail rows other than deletions are set to operation state 3, using the
                // model row index stored in each edit row.
                itemModel.setOperationState(editRow2.getRow(), 3);
              }
       }//end of for
      }
      //交由数据库管理器去更新最大KEY
      AListModelDB.updateTableKey(BodyTableName,
                                  bodyMinKey,conn);
      AListModelDB.updateTableKey(tableName,
                                  keyvalue,conn);
      //保存更改日志
      if (m_formModel.isSaveLog() && editRow != null) {
        // The header change log is written only when logging is on and a header statement existed,
        // on connlog as passed by the caller.
        pstmtOper = DataChangeLogDB.saveDataChangeLog(
            tableName, state, keyvalue,
            editRow.getOperationvalue(),false,itemModel.getVisit(),connlog);
        pstmtOper.execute();
        pstmtOper.close();
      }
      if (null != editRow) {

        // Records the header row's operation in the visit's AhSystemInit, then the operation log
        // receives the header's change text.
        AhSystemInit.getMy(m_formModel.getVisit()).setCurOperation(editRow.getOperation());
        //保存日志
        AOperationLogDB.saveLog(editRow.getOperationvalue(), itemModel.getVisit(), connlog);
    
      }

      conn.commit();
    } catch (SQLException ex) {
      // After a failed header insert the key field is reset to 0, dropping the key that
      // getInsertRow reserved, so the next save is treated as an insert again.
      if (editRow != null) {
        Log.error(editRow.getSQL());
        if (editRow.getState() == 0) {
          m_formModel.getKeyField().setValue(new Integer(0));
        }
      }
      try {
        conn.rollback();
        DataUtil.clearPK(ex,conn);
      } catch (Exception ex1) {
      }
      throw new SQLStatementException(ex.getLocalizedMessage(), ex.getErrorCode());
    } catch ( SQLStatementException ex ) {
        // This class's own exceptions, such as a missing reference, roll back and pass through
        // unchanged; any other exception is reported as code 5522.
        try {
            conn.rollback();            
        } catch (Exception ex1) {
        }
        throw ex;
    }
    catch (Exception ex) {
       
        try {
            conn.rollback();            
        } catch (Exception ex1) {
        }
        ex.printStackTrace();
        throw new SQLStatementException(BundleData.getString("未设置连接字段"),5522);
    } 

    // After commit the detail model is reloaded unless the bill was deleted; a reload failure on a
    // new bill resets the key field to 0 and is reported as code 2000, with the data already
    // committed.
    try {
      //重刷数据
      if (m_formModel.isRepeatLoadData() && state != 2 )
        itemModel.loadBillValue(false);
    } catch (Exception ex) {
      if (state == 0) {
        m_formModel.getKeyField().setValue(new Integer(0));
      }
      throw new SQLStatementException(ex.getLocalizedMessage(), 2000);
    } finally {
      // This cleanup belongs to the reload step, so it runs only after the transaction above has
      // committed.
      editRows = null;
      try {
        itemModel.setEndLoad();
        conn.setAutoCommit(true);
        DBUtil.closeRS(pstmtOper, null, false);
      } catch (Exception ex) {
      }
    }
    //执行回调事件
    if (null != items) {
        try {
            // Callouts run last, once auto-commit is back on, and their SQL errors keep the vendor
            // code.
            ActionFactor.afterEditActionCallout(
                items, 
                m_formModel, 
                ctx, 
                m_formEdit, conn);         
        } catch (SQLException ex) {
            throw new SQLStatementException(ex.getLocalizedMessage(), ex.getErrorCode());
            
        }
    }
    return true;
  }

  /**
   * 保存可写的子表数据
   * @param model
   * @param addCount
   * @param keyNext
   * @param formModel
   * @param bodyTableName
   * @param isAllDel为true表明全部删除
   * @throws SQLStatementException
   */
  private static Vector saveEditValue(BillBaseOperationModel model,
                                      int addCount,
                                      int keyNext,
                                      String bodyTableName,
                                      boolean isAllDel,
                                      Vector items,
                                      Properties ctx,
                                      BillModel formModel, 
                                      IEditPanel formEdit, Connection conn,
                                  Connection connlog,
                                  boolean isDownLoad                                  
                                      )
      throws SQLStatementException {
    // A zero first key is accepted only when downloading, where key values are taken from the
    // model rows.
    if (keyNext == 0 && !isDownLoad)
      throw new SQLStatementException(BundleData.getString("未设置连接字段"), 5522);
    
    EditField field = null;

    Vector editRows = null;
    EditField fieldLnk = model.getEditModel().getLnkField();
    // The link field's name locates the link column of each detail row, and the header key becomes
    // the link id lnkID.
    String lnkKeyName = fieldLnk.getName();
    String tableName = model.getEditModel().getTableName();
    Object value = model.getEditModel().getKeyField().getValue();
    int lnkID = new Double(value.toString()).intValue();
    int keyCol = 0;
    String keyName = ( (BillModel) model.getEditModel()).getBodyKeyField().
        getEditColumName();
    int size = model.getFields().size();
    // keyCol is the first field whose column matches the body key column, or 0 if none does.
    for (int i = 0; i < size; i++) {
      field = (EditField) model.getField(i);
      if (field.getEditColumName().equalsIgnoreCase(keyName)) {
        keyCol = i;
        break;
      }
    }
    // Without a body key column or body table nothing is saved and null is returned.
    if (keyName.trim().length() == 0 || bodyTableName == null ||
        bodyTableName.trim().length() == 0)
      return editRows;
    // Before-actions see the edited and deleted rows; delete rows are collected first so they run
    // before inserts and updates; after-actions run once every statement has executed.
    try {
      //执行保存前事件
      exeItemAction(model, items, true, ctx, formModel,formEdit,conn);
      exeItemActionDel(model, items, true, ctx, formModel,formEdit,conn);
      //获得删除行
      editRows = getDelRows(bodyTableName, keyName, keyCol, model,isAllDel);
      //获得可写的行
      editRows = getReadlyEditValue(model, editRows, bodyTableName, keyName,
                                    keyCol, keyNext,addCount, lnkKeyName, lnkID,isDownLoad);
      //保存数据到数据库中去
      exeBatchData(editRows, tableName, lnkID, bodyTableName,model.getVisit(), conn,connlog);
      //执行后续事件
      exeItemAction(model, items, false, ctx, formModel,formEdit,conn);
      exeItemActionDel(model, items, false, ctx, formModel,formEdit,conn);
      //如果是新增,需将KEY回写到模型
      ctx.put("#IOPERATIONTYPE#", new Integer(model.getState()));
      size = editRows.size();
      int newCount=0;
      // Insert rows counted by newCount get lnkID written into their link field by field name.
      for (int i=0; i<size; i++) {
        AEditRow editRow = (AEditRow)editRows.elementAt(i);
        //如果是新增,需将行格式改变
        if (editRow.getState() == 0 && keyNext>0) {
        	//如果可以回写,回写主键
        	if (isDownLoad)
        	   model.setValueAt(new Integer(keyNext+newCount), editRow.getRow(),keyCol);
          model.setValueAt(new Integer(lnkID),editRow.getRow(),lnkKeyName);
          newCount++;
        }
      }
    }
    catch (Exception ex) {
        // Every exception, including an SQLStatementException with its own code, is rethrown with
        // its message and code 1000.
        throw new SQLStatementException(ex.getLocalizedMessage(), 1000);
    }
    return editRows;
  }

  /*保存可写的单据明细数据,自动调整新增的主键
   * @throws SQLStatementException
   */
  public static boolean saveEditValue(BillModel model, int state, Vector items,Properties ctx,BillBaseOperationModel itemModel,Vector rowItems,boolean isNeedLock,IEditPanel m_formEdit,boolean isdownLoad) throws
      SQLStatementException {

     
    // Entry point for saving a bill: picks the header statement from state (2 delete, 1 update, 0
    // insert), opens the connection and hands everything to saveEditObject. The connection is
    // freed afterwards even when the save throws.
    String table = model.getBodyTableName();
    minKey = Integer.MAX_VALUE;
    if (model.getBillType() == ModelConstant.BILLTYPE_NO) {
    	table = model.getTableName();
    }
    
    Object value = model.getKeyField().getValue();
    // A bill whose key is already a positive number is saved as an update, so state 0 with key 57
    // becomes 1; downloaded bills keep the state they were given.
    if (value != null && value instanceof Number && !isdownLoad) {
        Double dou = new Double(value.toString());
        if (dou.intValue() > 0 && state == 0)
            state = 1;
    }
    // Publishes the final state to the actions through ctx.
    ctx.put("#IOPERATIONTYPE#",new Integer(state));
    
    AEditRow editRow = null;
    boolean isSave = false;
    
    Connection conn = null;
    try {
        conn = DBConnect.getConn(model.getConnName());
    } catch (Exception ex) {
        throw new ConnException(model.getConnName());
    }
    Connection connlog = null;
    if (model.getConnName().equalsIgnoreCase(DBConnect.SELF) ) {
        connlog = conn;
    }
    if (state == 2)
      editRow = getDeleteRow(model);
    else if (state == 1)
      editRow = getUpdateRow(model);
    else if (state == 0)
      editRow = getInsertRow(model,conn,isdownLoad);
    try {
      isSave = saveEditObject(editRow,model, items,ctx ,state,itemModel,rowItems, isNeedLock,m_formEdit,conn,connlog,isdownLoad);
    } finally {
      DBConnect.getConnObject().freeConnection(conn);
    }
       
    return isSave;

  }

  /**
   * Executes one header statement; an SQLException with code 0 returns false, which saveEditObject
   * does not check, while any other error propagates for rollback.
   */
  private static boolean saveEditValueInDataBase(AEditRow editRow, Connection conn) throws
      SQLException{
    boolean isSave = false;
    PreparedStatement pstmt = null;
    try {
      pstmt = DBUtil.getStatement(editRow, conn);
      pstmt.execute();
      if (null != pstmt) {
        pstmt.close();
      }
    } catch (SQLException ex) {
      if (ex.getErrorCode() != 0) {
        throw ex;
      } else
        return isSave;
    } finally {
      DBUtil.closeRS(pstmt, null, false);
    }
    isSave = true;
    return isSave;
  }
  
}
