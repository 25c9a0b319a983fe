/*
 * Turns a grid's pending deletes, inserts and updates into parameterized SQL for one table and
 * runs them in a single transaction. Each public saveEditValue uses the given connection or opens
 * one, may reserve key numbers for new rows with DataUtil.getKeyNextNo, and builds AEditRow
 * entries with getDelRows and one of the getReadly builders. It then calls exeBatchData three
 * times, so deletes (state 2) run before inserts (0) and updates (1). The overloads taking items
 * add ActionFactor before and after processing, write generated keys back into the grid, mark
 * saved rows as state 3 and log before committing. The static minKey is shared by every call: two
 * overloads reset it, the builders lower it, and those two overloads pass it to updateTableKey.
 */
package com.braleria.DB.editDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.AOperationLogDB;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.DataChangeLogDB;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.BundleData;
import com.braleria.model.billModel.EditField;
import com.braleria.model.billModel.FormModel;
import com.braleria.model.dataCheck.ActionFactor;
import com.braleria.model.editModel.ListDataRowModel;
import com.braleria.model.editModel.ListEditOperation;
import com.braleria.model.editModel.ListTableModelOperation;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.listModel.ListField;
import com.braleria.model.mainModel.AhSystemInit;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

// 表格模型保存数据库层
public class AListModelDB {

	// 本次保存涉及的最小主键值，用于更新主键
	private static int minKey = Integer.MAX_VALUE;

	/**
	 * 功能描述：执行数据改变后操作
	 * 
	 * @param items
	 *            Vector
	 * @param listmodel
	 *            ListTableModelOperation
	 * @param ctx
	 *            Properties
	 * @param conn
	 *            Connection
	 * @throws SQLStatementException
	 */
	private static void exeActionAfter(Vector items,
			ListTableModelOperation listmodel, Properties ctx, Connection conn)
			throws SQLStatementException {
		// Runs ActionFactor.afterEditActionProcess once for every deleted row and once for every
		// operation row in state 0 (new) or 1 (modified). Just before each call, that row is
		// loaded into the shared edit FormModel, so the action sees its values. Deleted rows are
		// loaded with fillDelFormModel and the others with listmodel.fillValue(i), where i is the
		// position in getOperationData and is used as the grid row number. Nothing runs when items
		// is null. A SQLException from the action code is rethrown with its own error code.
		FormModel model = listmodel.getEditModel();
		ListDataRowModel operationItem;
		Vector operation = null;
		Vector row;
		Vector dels;
		boolean isSave;
		int size;
		try {

			if (null != items) {
				// 先执行删除操作
				dels = listmodel.getDelData();
				size = dels.size();
				for (int i = 0; i < size; i++) {
					row = (Vector) dels.get(i);
					fillDelFormModel(model, row, listmodel);
					// The action process runs for each deleted row once it is loaded into the
					// model.
					ActionFactor.afterEditActionProcess(items, model, ctx, null,
							true, conn);
				}

				operation = listmodel.getOperationData();
				size = operation.size();
				for (int i = 0; i < size; i++) {
					operationItem = (ListDataRowModel) operation.elementAt(i);
					// Rows in any other state, such as 3 (unchanged) set after a save, are skipped
					// and trigger no action.
					isSave = false;
					// 0-新增，1-修改
					if (operationItem.getState() == 0) {
						isSave = true;
					} else if (operationItem.getState() == 1) {
						isSave = true;
					}

					if (isSave) {
						listmodel.fillValue(i);
						ActionFactor.afterEditActionProcess(items, model, ctx,
								null, true, conn);
					}
				}
			}

		} catch (SQLException ex) {
			// Wraps the driver error and keeps its vendor error code for the caller.
			throw new SQLStatementException(ex.getLocalizedMessage(), ex
					.getErrorCode());
		}
		model = null;
		operation = null;
	}

	/**
	 * 功能描述：执行数据改变前操作
	 * 
	 * @param items
	 *            Vector
	 * @param listmodel
	 *            ListTableModelOperation
	 * @param ctx
	 *            Properties
	 * @param conn
	 *            Connection
	 * @throws SQLStatementException
	 */
	private static void exeActionBefore(Vector items,
			ListTableModelOperation listmodel, Properties ctx, Connection conn)
			throws SQLStatementException {
		// Mirrors exeActionAfter for the before stage, with two differences. The operation type is
		// put into ctx under "#IOPERATIONTYPE#" (2 delete, 0 new, 1 modified) before the action
		// runs. ActionFactor.beforeEditActionProcess is given the list model, row argument 1 and
		// its current key values instead of the form model. Example with two deleted rows and one
		// new row: ctx gets 2, both rows are loaded in turn and one action call runs; then ctx
		// gets 0, the new row is loaded and a second call runs. Nothing runs when items is null;
		// ctx must be non-null whenever there is work.
		ListDataRowModel operationItem;
		FormModel model = listmodel.getEditModel();
		boolean isSave;
		Vector operation = null;
		Vector dels = null;
		Vector row = null;
		int size;

		if (null != items) {
			// 先执行删除操作
			dels = listmodel.getDelData();
			size = dels.size();
			for (int i = 0; i < size; i++) {
				// Set inside the loop, so the value stays 2 after it until a new or modified row
				// overwrites it; rows in other states leave it unchanged.
				ctx.put("#IOPERATIONTYPE#", new Integer(2));
				row = (Vector) dels.get(i);
				fillDelFormModel(model, row, listmodel);
			}
			// The list action process reads grid row 1, not the loaded model, so it runs once.
			if (size > 0) {
				ActionFactor.beforeEditActionProcess(items, ctx, listmodel, 1,
						listmodel.getKeyValues(), null, conn);
			}
			operation = listmodel.getOperationData();
			size = operation.size();
			for (int i = 0; i < size; i++) {
				operationItem = (ListDataRowModel) operation.elementAt(i);
				isSave = false;
				if (operationItem.getState() == 0) {
					ctx.put("#IOPERATIONTYPE#", new Integer(0));
					isSave = true;
				} else if (operationItem.getState() == 1) {
					ctx.put("#IOPERATIONTYPE#", new Integer(1));
					isSave = true;
				}
				if (isSave) {
					listmodel.fillValue(i);
					ActionFactor.beforeEditActionProcess(items, ctx, listmodel,
							1, listmodel.getKeyValues(), null, conn);
				}
			}
		}
		operation = null;
		dels = null;
		row = null;
	}

	/**
	 * 功能描述：执行指定状态的编辑行SQL，并按需记录数据变更日志
	 * 
	 * @param editRows
	 *            Vector
	 * @throws SQLStatementException
	 */
	private static void exeBatchData(Vector editRows, String tableName,
			boolean isSaveLog, int state, IVisit visit, Connection conn,
			Connection connlog) throws SQLStatementException {
		// Runs, in list order, only the AEditRow entries whose state equals state, so the caller
		// can order deletes, inserts and updates by calling this once per state over the same
		// list. Each entry becomes a PreparedStatement through DBUtil.getStatement on conn and is
		// executed. When isSaveLog is true, a data change log record with the table name, state,
		// key and operation value is also written through connlog. No commit is issued here; the
		// caller owns the transaction.
		AEditRow editRow;
		PreparedStatement pstmt = null;
		PreparedStatement pstmtOper = null;
		int size = editRows.size();
		int count ;
		Vector matchedRows  = new Vector(2);

		// Matched rows keep their relative order from editRows, so statements of one state run in
		// the order the builders produced them.
		for (int i = 0; i < size; i++) {
			editRow = (AEditRow) editRows.elementAt(i);
			if (editRow.getState() == state) {
				matchedRows.add(editRow);				
			}
		}
		count = matchedRows.size();

		try {
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					editRow = (AEditRow) matchedRows.elementAt(i);
					pstmt = DBUtil.getStatement(editRow, conn);
					pstmt.execute();
					if (isSaveLog) {
						// connlog is the main connection only when the model's connection name
						// equals DBConnect.SELF; otherwise callers pass null here.
						pstmtOper = DataChangeLogDB.saveDataChangeLog(tableName,
								editRow.getState(), editRow.getKeyValue(),
								editRow.getOperationvalue(), false, visit,
								connlog);
						pstmtOper.execute();
					}
					// Statements are closed per row so each pair is released before the next row;
					// the finally block covers the case where execute throws before these lines.
					if (null != pstmt) {
						pstmt.close();
					}
					if (null != pstmtOper) {
						pstmtOper.close();
					}
				}
			}
		} catch (SQLException ex) {
			// The failing exception and the connection go to clearPK before the error is rethrown;
			// rollback is left to the caller.
			DataUtil.clearPK(ex, conn);
			throw new SQLStatementException(ex.getLocalizedMessage(), ex
					.getErrorCode());
		} catch (Exception ex) {
			// Any non-SQL failure, such as one from getStatement, is reported with code 1000.
			throw new SQLStatementException(ex.getLocalizedMessage(), 1000);
		} finally {
			DBUtil.closeRS(pstmt, null, true);
			DBUtil.closeRS(pstmtOper, null, true);
		}
	}

	/**
	 * 功能描述：用删除行的数据填充表单模型
	 * 
	 * @param model
	 *            FormModel
	 * @param row
	 *            Vector
	 * @param listmodel
	 *            ListTableModelOperation
	 */
	private static void fillDelFormModel(FormModel model, Vector row,
			ListTableModelOperation listmodel) {
		// Copies one deleted grid row into the edit form. For each list column i that has an edit
		// field name, row element i becomes both the value and the old value of the form field
		// with that name, and that field is marked unchecked. Columns whose name is null, blank or
		// the literal "null" are skipped, as are names with no matching form field. Any exception,
		// for example row being shorter than the field list, is swallowed and ends the copy,
		// leaving later fields with whatever they held before.
		int index;
		String editField;
		EditField item;
		Object value;
		ListField field;
		int size = listmodel.getFields().size();

		try {
			for (int i = 0; i < size; i++) {
				field = (ListField) listmodel.getField(i);
				if (null == field.getEditFieldName()
						|| field.getEditFieldName().trim().length() <= 0) {
					continue;
				}
				editField = field.getEditFieldName();
				if (null == editField
						|| editField.equalsIgnoreCase("null")
						|| editField.trim().length() <= 0) {
					continue;
				}
				// Row cells are indexed by list column, so the list field position is also the
				// cell index.
				index = i;
				value = row.get(index);
				item = model.getField(editField);
				if (null != item) {
					item.setValue(value);
					item.setOldValue(value);
					item.setChecked(false);
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * 功能描述：生成删除的SQL，主键值不正确时抛出异常
	 * 
	 * @param tableName
	 *            String
	 * @param keyName
	 *            String
	 * @param keyCol
	 *            int
	 * @param delRows
	 *            Vector
	 * @return Vector
	 * @throws SQLStatementException
	 */
	private static Vector getDelRows(String tableName, String keyName,
			int keyCol, Vector delRows) throws SQLStatementException {
		// Builds one delete per deleted row from a single shared SQL text, " delete T where K=?
		// and K<>0", whose only parameter is the key. Each row's key cell at keyCol is parsed
		// through Double and truncated to int; for example, "15.0" and 15.7 both give 15. A null
		// or non-numeric key throws SQLStatementException with code 2000. Rows whose key is 0 or
		// negative get no statement, but their key still lowers minKey. The returned vector is
		// new, starts with these delete rows, and the builders append to it.
		StringBuffer strSQL = new StringBuffer(" delete ").append(tableName)
				.append(" where ").append(keyName).append("=?").append(" and ")
				.append(keyName).append("<>0");
		int size;
		AEditRow editRow;
		AEditField field;
		Vector row;
		Object keyValue;
		size = delRows.size();
		Vector editRows = new Vector(10);
		int intValue = 0;

		for (int i = 0; i < size; i++) {
			row = (Vector) delRows.elementAt(i);
			// 2-删除
			editRow = new AEditRow(2, i);
			keyValue = row.get(keyCol);
			try {

				// String.valueOf(null) gives "null", which fails to parse and lands in the catch
				// below.
				intValue = new Double(String.valueOf(keyValue)).intValue();
				if (minKey > intValue) {
					minKey = intValue;
				}
				editRow.setKeyValue(intValue);
				editRow.setSQL(strSQL.toString());

			} catch (Exception ex) {
				throw new SQLStatementException(BundleData
						.getString("未设置主键或主键设置不正确!"), 2000);
			}
			if (intValue > 0) {
				// The key is bound as the sole parameter, with type code 21, the same code the
				// update builders use for their key parameter.
				field = new AEditField(keyName, 21, keyValue);
				editRow.addEditField(field);
				editRows.add(editRow);
			}

		}
		return editRows;
	}

	/**
	 * 功能描述：取新增记录数
	 * 
	 * @param operation
	 *            Vector
	 * @return int
	 */
	private static int getNewRows(Vector operation) {
		// Counts operation entries in state 0 so the caller can reserve that many keys; for
		// example, states 0, 1, 0, 3 give 2.
		ListDataRowModel operationItem;
		int size = operation.size();
		int count = 0;
		for (int i = 0; i < size; i++) {
			operationItem = (ListDataRowModel) operation.elementAt(i);
			// 0-新增
			if (operationItem.getState() == 0) {
				count++;
			}

		}
		return count;
	}

	/**
	 * 功能描述：取可编辑的插入与修改SQL影响minKey
	 * 
	 * @param editRows
	 *            Vector
	 * @return Vector
	 * @throws SQLStatementException
	 */
	private static Vector getReadlyEditValue(ListEditOperation model,
			Vector editRows, String tableName, String keyName, int keyCol,
			int keyNext) throws SQLStatementException {
		// Appends insert and update entries for a ListEditOperation to editRows and returns that
		// same vector. New rows (state 0) get an insert over every edit field with a usable column
		// name. The key column receives keyNext plus the number of inserts already emitted, and
		// that key is also stored in the grid. Other columns use the row's cell, with Booleans
		// converted by DBUtil.getStringBoolean. Modified rows (state 1) get an update over their
		// changed columns except the key, with the key as the final parameter; other states are
		// ignored.
		String strSQL = "";
		int countAdd = 0;
		Vector operation = model.getOperationData();
		int cols;
		int col;
		StringBuffer colNams;
		StringBuffer values;
		ListDataRowModel operationItem;
		Vector returnEditRows = editRows;
		Object value;
		AEditField editfield = null;
		AEditRow editRow = null;
		EditField editField = null;
		Vector OperationCols = null;
		int size = operation.size();
		int count;
		Double douKeyValue;
		int intValue;

		// With no new rows keyNext is 0, so minKey drops to 0 for this save.
		if (minKey > keyNext) {
			minKey = keyNext;
		}

		for (int i = 0; i < size; i++) {
			operationItem = (ListDataRowModel) operation.elementAt(i);
			// 取新增
			if (operationItem.getState() == 0) {
				editRow = new AEditRow(0, i);
				cols = model.getFields().size();
				colNams = new StringBuffer();
				values = new StringBuffer();
				for (int j = 0; j < cols; j++) {
					editField = (EditField) model.getField(j); // 编辑字段模型
					String fieldName = editField.getEditColumName();// 编辑字段名称
					if (null == fieldName || fieldName.trim().length() == 0
							|| fieldName.equalsIgnoreCase("null"))
						continue;
					value = null;
					if (editField.getEditColumName().equalsIgnoreCase(keyName)) {
						// Example: keyNext 100 with one insert already emitted gives key 101.
						value = new Integer(countAdd + keyNext);
						Integer intValue2 = new Integer(String.valueOf(value));
						editRow.setKeyValue(intValue2);
						model.setValueAt(intValue2, i, keyCol);
					} else {
						value = model.getRealCell(i, j); // 获取值
						if (null != value && value instanceof Boolean) {
							value = DBUtil.getStringBoolean((Boolean) value);
						}
					}

					// 空值不需要新增
					if (value != null && value.toString().trim().length() != 0) {
						colNams.append(editField.getEditColumName()).append(",");
						values.append("?,");
						editfield = new AEditField(editField.getEditColumName(),
								editField.getDisplayType(), value);
						editRow.addEditField(editfield);
					}
				}

				// Drops the trailing comma left by the loop; the same is done for the
				// placeholders.
				if (colNams.length() > 0) {
					colNams = new StringBuffer(colNams.substring(0, colNams
							.length() - 1));
				}
				if (values.length() > 0) {
					values = new StringBuffer(values.substring(0, values
							.length() - 1));
				}

				// If no column had a value, no entry is added and countAdd does not advance, so
				// the next insert gets the same key number.
				if (values.length() > 0) {
					strSQL = new StringBuffer().append(" insert into ").append(
							tableName).append("( ").append(colNams).append(
							") values(").append(values).append(")").toString();
					countAdd++;
					editRow.setSQL(strSQL);
					returnEditRows.add(editRow);
				}

			}
			// 取修改
			else if (operationItem.getState() == 1) {
				
				// 按照列号取修改字段的个数
				values = new StringBuffer();
				// getOperationCol lists the indexes of the columns changed in this row; only these
				// can go into SET.
				OperationCols = operationItem.getOperationCol();
				cols = OperationCols.size();
				editRow = new AEditRow(1, i);
				count = 0;
				for (int j = 0; j < cols; j++) {
					col = (Integer) OperationCols.elementAt(j);
					
					editField = (EditField) model.getField(col); // 编辑字段模型
					String fieldName = editField.getEditColumName();
					if (null == fieldName || fieldName.trim().length() == 0
							|| fieldName.equalsIgnoreCase("null")
							|| editField.getEditColumName()
									.equalsIgnoreCase(keyName))
						continue;

					// Columns with a value expression are counted. If every SET column has one,
					// count equals the field count and no update is emitted below.
					if (editField.getValueExpress() != null
							&& editField.getValueExpress().trim().length() > 0) {
						count++;
					}
					// Unlike the insert branch, null values are kept in SET.
					value = model.getRealCell(i, col);
					if (value instanceof Boolean) {
						value = DBUtil.getStringBoolean((Boolean) value);
					}

					values.append(editField.getEditColumName()).append("=?,");
					editfield = new AEditField(editField.getEditColumName(),
							editField.getDisplayType(), value);
					editRow.addEditField(editfield);

				}

				if (values.length() > 0) {
					values = new StringBuffer(values.substring(0, values
							.length() - 1));
				}
				value = null;
				value = model.getRealCell(i, keyCol);
				douKeyValue = new Double(0);
				try {
					// This only checks that the key parses; a null or non-numeric key throws code
					// 2000 even when no update would be emitted.
					douKeyValue = new Double(value.toString());
				} catch (Exception ex) {
					throw new SQLStatementException(
							BundleData.getString("未设置主键或主键设置不正确!"), 2000);
				}
				// Example: two changed columns, one with a value expression, give count 1 < 2
				// fields, so " update T set A=?,B=? where K=? and K<>0" is built. If both had
				// expressions, count 2 equals 2 and the row is skipped.
				if (values.length() > 0 && count < editRow.getFields().size()) {
					strSQL = new StringBuffer(" update ").append(tableName)
							.append(" set ").append(values).append(" where ")
							.append(keyName).append("=?").append(" and ")
							.append(keyName).append("<>0").toString();
					editfield = new AEditField(keyName, 21, value);
					// The key is truncated to int before it lowers minKey; for example, 42.0 gives
					// 42.
					intValue = new Double(String.valueOf(value)).intValue();
					editRow.setKeyValue(intValue);
					if (minKey > intValue) {
						minKey = intValue;
					}
					editRow.addEditField(editfield);
					editRow.setSQL(strSQL);
					returnEditRows.add(editRow);
				}

			}
		}
		operation = null;
		editfield = null;
		operationItem = null;
		editRow = null;
		editField = null;
		OperationCols = null;
		return returnEditRows;
	}

	/**
	 * 功能描述：取可编辑的插入与修改SQL影响minKey
	 * 
	 * @param editRows
	 *            Vector
	 * @return Vector
	 * @throws SQLStatementException
	 */
	private static Vector getReadlyEditValue(ListTableModelOperation model,
			Vector editRows, String tableName, String keyName, int keyCol,
			int keyNext, int addCount, boolean isNewHaveKey)
			throws SQLStatementException {
		// Does the same job as the ListEditOperation overload but is driven by the list model.
		// Each list column is mapped by its edit field name to a field in getEditModel(); columns
		// with no such field are skipped. The SQL names each column by the list field's edit field
		// name. A new key is generated only when isNewHaveKey is false; otherwise the key cell is
		// read from the grid like any other column. Value expressions are read from the list
		// field.
		StringBuffer strSQL = new StringBuffer();
		int countAdd = 0;
		Vector operation = model.getOperationData();
		int cols;
		int col;
		StringBuffer colNams;
		StringBuffer values;
		ListDataRowModel operationItem;
		Vector returnEditRows = editRows;
		Object value;
		AEditField editfield = null;
		AEditRow editRow = null;
		ListField field = null;
		EditField editField = null;
		Vector OperationCols = null;
		int size = operation.size();
		int count;
		Double douKeyValue;
		int intValue;

		if (minKey > keyNext) {
			minKey = keyNext;
		}

		for (int i = 0; i < size; i++) {
			operationItem = (ListDataRowModel) operation.elementAt(i);
			// 取新增
			if (operationItem.getState() == 0) {
				editRow = new AEditRow(0, i);
				cols = model.getFields().size();
				colNams = new StringBuffer();
				values = new StringBuffer();
				for (int j = 0; j < cols; j++) {
					// 编辑字段模型
					field = (ListField) model.getField(j);
					// 编辑字段名称
					String listfieldName = field.getEditFieldName();
					editField = model.getEditModel().getField(listfieldName);
					if (null == editField) {
						continue;
					}
					// The form field's column name is only checked for being usable; it does not
					// appear in the SQL.
					String fieldName = editField.getEditColumName();
					if (null == fieldName || fieldName.trim().length() == 0
							|| fieldName.equalsIgnoreCase("null"))
						continue;
					value = null;
					// When rows already carry keys, isNewHaveKey is true and the caller passes
					// keyNext 0, so the grid's key value is inserted as is.
					if (field.getEditFieldName().equalsIgnoreCase(keyName)
							&& !isNewHaveKey) {
						value = new Integer(countAdd + keyNext);
						Integer intValue2 = new Integer(String.valueOf(value));
						editRow.setKeyValue(intValue2);
						// The key's list column is found by name here rather than taken from
						// keyCol.
						int col2 = model.getColFormEditToList(keyName);
						model.setValueAt(intValue2, i, col2);
					} else {
						// j is the list column index, which is the column getRealCell expects.
						value = model.getRealCell(i, j); // 获取值
						if (null != value && value instanceof Boolean) {
							value = DBUtil.getStringBoolean((Boolean) value);
						}
					}

					// 空值不需要新增
					if (value != null && value.toString().trim().length() != 0) {
						colNams.append(field.getEditFieldName()).append(",");
						values.append("?,");
						editfield = new AEditField(field.getEditFieldName(),
								field.getDisplayType(), value);
						editRow.addEditField(editfield);
					}
				}
				

				if (colNams.length() > 0) {
					colNams = new StringBuffer(colNams.substring(0, colNams
							.length() - 1));
				}
				if (values.length() > 0) {
					values = new StringBuffer(values.substring(0, values
							.length() - 1));
				}

				if (values.length() > 0) {
					strSQL = new StringBuffer().append(" insert into ").append(
							tableName).append("( ").append(colNams).append(
							") values(").append(values).append(")");
					// countAdd advances only for emitted inserts, so keys stay consecutive in the
					// same order the caller's write-back loop follows.
					countAdd++;
					editRow.setSQL(strSQL.toString());
					returnEditRows.add(editRow);
				}

			}
			// 取修改
			else if (operationItem.getState() == 1) {
				
				// 按照列号取修改字段的个数
				values = new StringBuffer();
				OperationCols = operationItem.getOperationCol();
				cols = OperationCols.size();
				editRow = new AEditRow(1, i);
				count = 0;
				for (int j = 0; j < cols; j++) {

					// col is a list column index taken from the row's changed columns.
					col = (Integer) OperationCols.elementAt(j);

					field = (ListField) model.getField(col);
					// 编辑字段名称
					String listfieldName = field.getEditFieldName();
					if (null == listfieldName
							|| listfieldName.trim().length() == 0
							|| listfieldName.equalsIgnoreCase("null"))
						continue;
					// As in the insert branch, a changed column without a matching field in the
					// edit model is skipped.
					editField = model.getEditModel().getField(listfieldName);
					if (null == editField) {
						continue;
					}
					String fieldName = editField.getEditColumName();
					if (null == fieldName || fieldName.trim().length() == 0
							|| fieldName.equalsIgnoreCase("null")
							|| field.getEditFieldName().equalsIgnoreCase(
									keyName))
						continue;

					if (field.getValueExpress() != null
							&& field.getValueExpress().trim().length() > 0) {
						count++;
					}
					value = model.getRealCell(i, col);
					if (value instanceof Boolean) {
						value = DBUtil.getStringBoolean((Boolean) value);
					}

					values.append(field.getEditFieldName()).append("=?,");
					editfield = new AEditField(field.getEditFieldName(), field
							.getDisplayType(), value);
					editRow.addEditField(editfield);

				}

				if (values.length() > 0) {
					values = new StringBuffer(values.substring(0, values
							.length() - 1));
				}
				value = null;
				// keyCol is the list key column here, so the WHERE key comes from the grid cell.
				value = model.getRealCell(i, keyCol);
				douKeyValue = new Double(0);
				try {
					douKeyValue = new Double(value.toString());
				} catch (Exception ex) {
					throw new SQLStatementException(
							BundleData.getString("未设置主键或主键设置不正确!"), 2000);
				}
                // 判断是否有更新字段才进行update 更新
				if (values.length() > 0 && count < editRow.getFields().size()) {
					strSQL = new StringBuffer(" update ").append(tableName)
							.append(" set ").append(values).append(" where ")
							.append(keyName).append("=?").append(" and ")
							.append(keyName).append("<>0");
					editfield = new AEditField(keyName, 21, value);
					intValue = new Double(String.valueOf(value)).intValue();
					editRow.setKeyValue(intValue);
					if (minKey > intValue) {
						minKey = intValue;
					}
					editRow.addEditField(editfield);
					editRow.setSQL(strSQL.toString());
					returnEditRows.add(editRow);
				}

			}
		}
		operation = null;
		editfield = null;
		operationItem = null;
		editRow = null;
		field = null;
		editField = null;
		OperationCols = null;
		strSQL = null;
		return returnEditRows;
	}

	/**
	 * 功能描述：取只新增的数据
	 * 
	 * @param model
	 *            ListTableModelOperation
	 * @param editRows
	 *            Vector
	 * @param tableName
	 *            String
	 * @param keyName
	 *            String
	 * @param keyNext
	 *            int
	 * @param dataRows
	 *            Vector
	 * @return Vector
	 * @throws SQLStatementException
	 */
	private static Vector getReadlyNewEditValue(ListTableModelOperation model,
			Vector editRows, String tableName, String keyName, int keyNext,
			Vector dataRows) throws SQLStatementException {
		// Builds inserts directly from the supplied dataRows and ignores operation states. Each
		// row is a Vector of cells by list column, and columns are mapped through the edit model
		// as in the list builder. The key column always receives keyNext plus the number of
		// inserts already emitted. The generated key is written into grid row i, where i is the
		// row's position in dataRows, and AEditRow records the same i. Null or blank cells are
		// left out, a row with no usable cell produces no entry, and minKey is not touched.
		String strSQL = "";
		int countAdd = 0;
		int cols;
		StringBuffer colNams;
		StringBuffer values;
		Vector returnEditRows = editRows;
		Vector Rows;
		Object value;
		AEditField editfield = null;
		AEditRow editRow = null;
		ListField field = null;
		EditField editField = null;
		int size = dataRows.size();
		for (int i = 0; i < size; i++) {
			Rows = (Vector) dataRows.get(i);
			editRow = new AEditRow(0, i);
			cols = model.getFields().size();
			colNams = new StringBuffer();
			values = new StringBuffer();
			for (int j = 0; j < cols; j++) {
				// 编辑字段模型
				field = (ListField) model.getField(j);
				// 编辑字段名称
				String listfieldName = field.getEditFieldName();
				editField = model.getEditModel().getField(listfieldName);
				if (null == editField) {
					continue;
				}
				String fieldName = editField.getEditColumName();
				if (null == fieldName || fieldName.trim().length() == 0
						|| fieldName.equalsIgnoreCase("null"))
					continue;
				value = null;
				// Unlike the list builder, key generation here does not depend on whether the
				// model already has keys.
				if (field.getEditFieldName().equalsIgnoreCase(keyName)) {
					value = new Integer(countAdd + keyNext);
					Integer intValue2 = new Integer(String.valueOf(value));
					editRow.setKeyValue(intValue2);
					int col2 = model.getColFormEditToList(keyName);
					model.setValueAt(intValue2, i, col2);
				} else {
					value = Rows.get(j);
					if (null != value && value instanceof Boolean) {
						value = DBUtil.getStringBoolean((Boolean) value);
					}

				}
				if (value != null && value.toString().trim().length() != 0) {
					colNams.append(field.getEditFieldName()).append(",");
					values.append("?,");
					editfield = new AEditField(field.getEditFieldName(), field
							.getDisplayType(), value);
					editRow.addEditField(editfield);
				}

			}

			if (colNams.length() > 0) {
				colNams = new StringBuffer(colNams.substring(0, colNams
						.length() - 1));
			}
			if (values.length() > 0) {
				values = new StringBuffer(
						values.substring(0, values.length() - 1));
			}

			if (values.length() > 0) {
				strSQL = new StringBuffer().append(" insert into ").append(
						tableName).append("( ").append(colNams).append(
						") values(").append(values).append(")").toString();
				countAdd++;
				editRow.setSQL(strSQL);
				returnEditRows.add(editRow);
			}
		}

		editfield = null;
		editRow = null;
		field = null;
		editField = null;

		return returnEditRows;
	}

	/**
	 * 功能描述：取只修改的数据
	 * 
	 * @param model
	 *            ListTableModelOperation
	 * @param editRows
	 *            Vector
	 * @param tableName
	 *            String
	 * @param keyName
	 *            String
	 * @param keyCol
	 *            int
	 * @param dataRows
	 *            Vector
	 * @return Vector
	 * @throws SQLStatementException
	 */
	private static Vector getReadlyUpdateEditValue(
			ListTableModelOperation model, Vector editRows, String tableName,
			String keyName, int keyCol, Vector dataRows)
			throws SQLStatementException {
		// Builds one update per supplied data row over every list column that maps to a usable
		// edit field. Null cells are included, and so is the key column itself when it maps. The
		// key cell at keyCol is then bound in the WHERE clause. count is never incremented, so an
		// update is emitted whenever at least one column was added. The key must parse as a number
		// or code 2000 is thrown; each key lowers minKey, and AEditRow holds i, the position in
		// dataRows.
		String strSQL = "";
		int cols;
		StringBuffer values;
		Vector returnEditRows = editRows;
		Vector Rows;
		Object value;
		AEditField editfield = null;
		AEditRow editRow = null;
		ListField field = null;
		EditField editField = null;
		int size = dataRows.size();
		int count;
		Double douKeyValue;
		int intValue;

		for (int i = 0; i < size; i++) {
			Rows = (Vector) dataRows.get(i);
			editRow = new AEditRow(1, i);
			cols = model.getFields().size();
			values = new StringBuffer();
			count = 0;
			for (int j = 0; j < cols; j++) {
				// 编辑字段模型
				field = (ListField) model.getField(j);
				// 编辑字段名称
				String listfieldName = field.getEditFieldName();
				editField = model.getEditModel().getField(listfieldName);
				if (null == editField) {
					continue;
				}
				String fieldName = editField.getEditColumName();
				if (null == fieldName || fieldName.trim().length() == 0
						|| fieldName.equalsIgnoreCase("null"))
					continue;
				value = Rows.get(j);
				if (null != value && value instanceof Boolean) {
					value = DBUtil.getStringBoolean((Boolean) value);
				}
				values.append(field.getEditFieldName()).append("=?,");
				editfield = new AEditField(field.getEditFieldName(), field
						.getDisplayType(), value);
				editRow.addEditField(editfield);

			}
			if (values.length() > 0) {
				values = new StringBuffer(
						values.substring(0, values.length() - 1));
			}
			value = null;
			value = Rows.get(keyCol);
			douKeyValue = new Double(0);
			try {
				douKeyValue = new Double(value.toString());
			} catch (Exception ex) {
				throw new SQLStatementException(BundleData
						.getString("未设置主键或主键设置不正确!"), 2000);
			}
			if (values.length() > 0 && count < editRow.getFields().size()) {
				strSQL = new StringBuffer(" update ").append(tableName).append(
						" set ").append(values).append(" where ").append(
						keyName).append("=?").append(" and ").append(keyName)
						.append("<>0").toString();
				editfield = new AEditField(keyName, 21, value);
				intValue = new Double(String.valueOf(value)).intValue();
				editRow.setKeyValue(intValue);
				if (minKey > intValue) {
					minKey = intValue;
				}
				editRow.addEditField(editfield);
				editRow.setSQL(strSQL);
				returnEditRows.add(editRow);
			}

		}

		editfield = null;
		editRow = null;
		field = null;
		editField = null;

		return returnEditRows;
	}

	/**
	 * 功能描述：保存持久化层;返回是否有数据改变；删除只删除主键值不为0的数据；
	 * 
	 * @param model
	 *            ListEditOperation
	 * @param isSaveLog
	 *            boolean
	 * @param conn
	 *            Connection
	 * @param items
	 *            Vector
	 * @return boolean
	 * @throws SQLStatementException
	 */
	public static boolean saveEditValue(ListEditOperation model,
			boolean isSaveLog, Connection conn, Vector items)
			throws SQLStatementException {
		// Saves a ListEditOperation: reserves keys for new rows, runs the form-level before action
		// once, executes the statements, runs the after action once, writes keys back, marks rows
		// unchanged, logs and commits. It returns true when at least one statement was built. It
		// returns false without running SQL when the key name or table name is empty. A passed-in
		// connection is left open with auto-commit switched back on; only a connection opened here
		// is released. minKey is reset first so values from an earlier save are dropped.
		minKey = Integer.MAX_VALUE;

		boolean isDel = false;
		// A failure to open the connection is reported with code 4000; isDel records that this
		// call owns the connection and must release it.
		if (null == conn) {
			try {
				conn = DBConnect.getConn(model.getConnName());
				isDel = true;

			} catch (Exception ex) {
				throw new SQLStatementException(ex.getLocalizedMessage(), 4000);
			}
		}
		Connection connlog = null;
		// Logging shares the data connection, and therefore its transaction, only for the SELF
		// connection name; otherwise connlog stays null.
		if (model.getConnName().equalsIgnoreCase(DBConnect.SELF)) {
			connlog = conn;
		}
		boolean isHaveChange = false;
		AEditRow editRow = null;
		Vector editRows = null;
		String keyName = "";
		int size;
		int keyCol = model.getKeyCol(); // 列表关键字段所在列
		keyName = model.getKeyName(); // 列表关键字段名称
		String tableName = model.getTableName();
		PreparedStatement pstmt = null;
		// Without a key or table nothing can be addressed, so the method returns false at once and
		// releases an owned connection.
		if (keyName.trim().length() == 0 || tableName == null
				|| tableName.trim().length() == 0) {
			if (isDel) {
				DBConnect.getConnObject().freeConnection(conn);
			}
			return isHaveChange;
		}

		try {
			int keyNext = 0;
			int addCount = 0;
			// Key numbers are reserved once for all new rows; the builder and the write-back loop
			// below both hand them out as keyNext, keyNext+1, and so on in row order.
			addCount = getNewRows(model.getOperationData()); // 新增行数
			if (addCount > 0) {

				keyNext = DataUtil.getKeyNextNo(tableName, addCount, conn,
						model.getTypeDataBase(), model.getConnID());
			}

			// From here on, every statement on conn belongs to one transaction that the commit or
			// rollback below ends.
			conn.setAutoCommit(false);
			// The before action runs once with the whole edit model, not per row as in the list
			// overload.
			if (null != items) {
				ActionFactor.beforeEditActionProcess(items, model
						.getEditModel(), model.getCtx(), null, null, true,conn);
			}
			// Delete entries come first in editRows; the builder appends inserts and updates after
			// them in operation order.
			editRows = getDelRows(tableName, keyName, keyCol, model.getDelData()); // 获取相应删除的语句；
			editRows = getReadlyEditValue(model, editRows, tableName, keyName,
					keyCol, keyNext);

			size = editRows.size();
			// 先删除(2)，再新增(0)，后修改(1)
			exeBatchData(editRows, tableName, isSaveLog, 2,
					model.getVisit(), conn, connlog);
			// Each pass scans the whole list, so the order of these calls, not the list order,
			// makes deletes precede inserts and inserts precede updates.
			exeBatchData(editRows, tableName, isSaveLog, 0,
					model.getVisit(), conn, connlog);
			exeBatchData(editRows, tableName, isSaveLog,
					1, model.getVisit(), conn, connlog);

			if (null != items) {
				ActionFactor.afterEditActionProcess(items, model.getEditModel(),
						model.getCtx(), null, true,conn);
			}

			// Example: keyNext 100 with new grid rows 2 and 5 gives row 2 key 100 and row 5 key
			// 101, the same values the builder assigned, since both count inserts in list order.
			int newCount = 0;
			for (int i = 0; i < size; i++) {
				editRow = (AEditRow) editRows.elementAt(i);
				// 为新增时，回填主键
				if (editRow.getState() == 0 && keyNext > 0) {
					int col = model.getFieldColFromName(keyName);
					// 设置列表主键
					model.setValueAt(new Integer(keyNext + newCount), editRow
							.getRow(), col);
					newCount++;
				}

				// Delete entries are skipped because their row index is a position in the delete
				// list, not a grid row.
				if (editRow.getState() != 2) {
					// 3-无改变
					model.setOperationState(editRow.getRow(), 3);
				}
			}
			// editRow is the last entry in editRows, so the logged operation name and value come
			// from that entry alone; nothing is logged when no statement was built.
			if (null != editRow) {
				AhSystemInit.getMy(model.getVisit()).setCurOperation(editRow.getOperation());
				AOperationLogDB.saveLog(editRow.getOperationvalue(), model.getVisit(), connlog);
			}

			// This is true even if an executed statement matched no database rows.
			if (size > 0) {
				isHaveChange = true;
			}
			// minKey now holds the smallest of keyNext and every delete and update key seen in
			// this save.
			updateTableKey(tableName, minKey, conn);
			if (null != pstmt) {
				pstmt.close();
			}
			conn.commit();
		} catch (SQLException ex) {
			try {
				conn.rollback();
				DataUtil.clearPK(ex, conn);
			} catch (Exception ex1) {
			}
			throw new SQLStatementException(ex.getLocalizedMessage(), ex
					.getErrorCode());
		} catch (Exception ex) {
			try {
				conn.rollback();
			} catch (Exception ex1) {
			}
			throw new SQLStatementException(ex.getLocalizedMessage(), 0);
		}

		finally {
			editRows = null;
			editRow = null;
			try {
				// Restores auto-commit even after an error; close and release failures are ignored
				// so they cannot replace an exception already thrown.
				conn.setAutoCommit(true);
				DBUtil.closeRS(pstmt, null, isDel);
				if (isDel) {
					DBConnect.getConnObject().freeConnection(conn);
				}
			} catch (Exception ex) {
			}

		}

		return isHaveChange;
	}

	/**
	 * 
	 * 功能描述：保存编辑字段;按传入的删除、新增、修改数据保存
	 * 
	 * @param model
	 *            ListTableModelOperation
	 * @param conn
	 *            Connection
	 * @param delRows
	 *            Vector
	 * @param insertRows
	 *            Vector
	 * @param intKeyCol
	 *            int
	 * @param tableName
	 *            String
	 * @param updateRows
	 *            Vector
	 * @return boolean
	 * @throws SQLStatementException
	 */
	public static boolean saveEditValue(ListTableModelOperation model,
			Connection conn, Vector delRows, Vector insertRows, int intKeyCol,
			String tableName, Vector updateRows) throws SQLStatementException {
		// Saves caller-supplied rows rather than operation states. delRows become deletes,
		// insertRows become inserts with fresh keys, and updateRows, when not null, become
		// updates, all keyed by list column intKeyCol. No actions, data change logging or
		// row-state reset happen here; a fixed "修改" operation is recorded instead. minKey is
		// neither reset nor passed to updateTableKey, so getDelRows and the update builder lower
		// whatever value the previous save left. Returns true when at least one statement was
		// built.
		boolean isDel = false;
		if (null == conn) {
			try {
				conn = DBConnect.getConn(model.getConnName());
				isDel = true;

			} catch (Exception ex) {
				throw new SQLStatementException(ex.getLocalizedMessage(), 4000);
			}
		}
		Connection connlog = null;
		if (model.getConnName().equalsIgnoreCase(DBConnect.SELF)) {
			connlog = conn;
		}
		boolean isHaveChange = false;
		ListField field = null;
		AEditRow editRow = null;
		Vector editRows = null;
		String keyName = "";
		// The key's name is the edit field name of list column intKeyCol, and the same index
		// locates the key cell in each data row.
		field = (ListField) model.getField(intKeyCol);
		keyName = field.getEditFieldName();
		int size;
		PreparedStatement pstmt = null;
		if (keyName.trim().length() == 0 || tableName == null
				|| tableName.trim().length() == 0) {
			if (isDel) {
				DBConnect.getConnObject().freeConnection(conn);
			}
			return isHaveChange;
		}

		try {
			int keyNext = 0;
			int addCount = 0;
			// One key is reserved per supplied insert row; getReadlyNewEditValue writes these keys
			// into the grid itself, so no write-back loop follows.
			addCount = insertRows.size();
			if (addCount > 0) {

				keyNext = DataUtil.getKeyNextNo(tableName, addCount, conn,
						model.getTypeDataBase(), model.getConnID());
			}

			editRows = getDelRows(tableName, keyName, intKeyCol, delRows); // 获取相应删除的语句；
			editRows = getReadlyNewEditValue(model, editRows, tableName,
					keyName, keyNext, insertRows);
			if (null != updateRows) {
				editRows = getReadlyUpdateEditValue(model, editRows, tableName,
						keyName, intKeyCol, updateRows);
			}
			// All statements are built before auto-commit goes off; building calls no database
			// method.
			conn.setAutoCommit(false);
			// 先删除(2)，再新增(0)，后修改(1)
			exeBatchData(editRows, tableName, false, 2, model
					.getVisit(), conn, connlog);
			exeBatchData(editRows, tableName, false, 0, model
					.getVisit(), conn, connlog);
			exeBatchData(editRows, tableName, false, 1,
					model.getVisit(), conn, connlog);

			AhSystemInit.getMy(model.getVisit()).setCurOperation("修改");
			AOperationLogDB.saveLog("修改", model.getVisit(), connlog);

			size = editRows.size();

			if (size > 0) {
				isHaveChange = true;
			}
			if (null != pstmt) {
				pstmt.close();
			}
			conn.commit();
		} catch (SQLException ex) {
			try {
				conn.rollback();
				DataUtil.clearPK(ex, conn);
			} catch (Exception ex1) {
			}
			throw new SQLStatementException(ex.getLocalizedMessage(), ex
					.getErrorCode());
		} catch (Exception ex) {
			try {
				conn.rollback();
			} catch (Exception ex1) {
			}
			throw new SQLStatementException(ex.getLocalizedMessage(), 0);
		}

		finally {
			field = null;
			editRows = null;
			editRow = null;
			try {
				conn.setAutoCommit(true);
				DBUtil.closeRS(pstmt, null, isDel);
				if (isDel) {
					DBConnect.getConnObject().freeConnection(conn);
				}
			} catch (Exception ex) {
			}

		}

		return isHaveChange;
	}

	/**
	 * 
	 * 功能描述：保存编辑字段;通过选择表格的NEW,MODIFY，封装了ActionFactor的执行修改前和执行修改后的操作，
	 * 粒度为表格的操作行
	 */
	public static boolean saveEditValue(ListTableModelOperation model,
			boolean isSaveLog, Vector items, Properties ctx, Connection conn)
			throws SQLStatementException {
		// Saves a ListTableModelOperation by operation state, like the ListEditOperation overload,
		// with three differences. ActionFactor runs per row through exeActionBefore and
		// exeActionAfter, after auto-commit is off. The key comes from list column
		// getListKeyCol(). When the model already carries keys, no numbers are reserved, keyNext
		// and addCount stay 0, and new rows are inserted with their grid keys. minKey is reset
		// first and passed to updateTableKey before commit.
		minKey = Integer.MAX_VALUE;

		boolean isDel = false;
		if (null == conn) {
			try {
				conn = DBConnect.getConn(model.getConnName());
				isDel = true;

			} catch (Exception ex) {
				throw new SQLStatementException(ex.getLocalizedMessage(), 4000);
			}
		}
		Connection connlog = null;
		if (model.getConnName().equalsIgnoreCase(DBConnect.SELF)) {
			connlog = conn;
		}
		boolean isHaveChange = false;
		ListField field = null;
		AEditRow editRow = null;
		Vector editRows = null;
		String keyName = "";
		int size;
		// keyCol is a list column; the key's name is that column's edit field name.
		int keyCol = model.getListKeyCol(); // 列表关键字段所在的值的列号
		field = (ListField) model.getField(keyCol);
		keyName = field.getEditFieldName(); // 列表关键字段名称
		String tableName = model.getTableName();
		PreparedStatement pstmt = null;
		if (keyName.trim().length() == 0 || tableName == null
				|| tableName.trim().length() == 0) {
			if (isDel) {
				DBConnect.getConnObject().freeConnection(conn);
			}
			return isHaveChange;
		}

		try {
			int keyNext = 0;
			int addCount = 0;

			// 模型未带主键时，为新增行取主键号
			if (!model.isHaveKey()) {
				addCount = getNewRows(model.getOperationData()); // 新增行数
				if (addCount > 0) {

					keyNext = DataUtil.getKeyNextNo(tableName, addCount, conn,
							model.getTypeDataBase(), model.getConnID());
				}
			}

			editRows = getDelRows(tableName, keyName, keyCol, model.getDelData()); // 获取相应删除的语句；

			// model.isHaveKey() decides, inside the builder, whether the key cell is generated or
			// read from the grid.
			editRows = getReadlyEditValue(model, editRows, tableName, keyName,
					keyCol, keyNext, addCount, model.isHaveKey());

			size = editRows.size();

			conn.setAutoCommit(false);
			// Before actions run after the SQL is built but before it executes, inside the same
			// transaction.
			exeActionBefore(items, model, ctx, conn);

			// 先删除(2)，再新增(0)，后修改(1)
			exeBatchData(editRows, tableName, isSaveLog, 2,
					model.getVisit(), conn, connlog);
			exeBatchData(editRows, tableName, isSaveLog, 0,
					model.getVisit(), conn, connlog);
			exeBatchData(editRows, tableName, isSaveLog,
					1, model.getVisit(), conn, connlog);

			// After actions see the state following all three passes, still uncommitted.
			exeActionAfter(items, model, ctx, conn);

			int newCount = 0;
			for (int i = 0; i < size; i++) {
				editRow = (AEditRow) editRows.elementAt(i);
				// 为新增时，回填主键
				if (editRow.getState() == 0 && keyNext > 0) {
					// 设置列表主键的列号
					int col = model.getColFormEditToList(keyName);

					model.setValueAt(new Integer(keyNext + newCount), editRow
							.getRow(), col);
					newCount++;
				}

				if (editRow.getState() != 2) {
					// 3-无改变
					model.setOperationState(editRow.getRow(), 3);
				}
			}
			// Logs the last entry's operation, as in the ListEditOperation overload.
			if (null != editRow) {
				AhSystemInit.getMy(model.getVisit()).setCurOperation(editRow.getOperation());
				AOperationLogDB.saveLog(editRow.getOperationvalue(), model.getVisit(), connlog);
			}

			if (size > 0) {
				isHaveChange = true;
			}
			updateTableKey(tableName, minKey, conn);
			if (null != pstmt) {
				pstmt.close();
			}
			conn.commit();
		} catch (SQLException ex) {
			try {
				conn.rollback();
				DataUtil.clearPK(ex, conn);
			} catch (Exception ex1) {
			}
			throw new SQLStatementException(ex.getLocalizedMessage(), ex
					.getErrorCode());
		} catch (Exception ex) {
			try {
				conn.rollback();
			} catch (Exception ex1) {
			}
			throw new SQLStatementException(ex.getLocalizedMessage(), 0);
		}

		finally {
			field = null;
			editRows = null;
			editRow = null;
			try {
				conn.setAutoCommit(true);
				DBUtil.closeRS(pstmt, null, isDel);
				if (isDel) {
					DBConnect.getConnObject().freeConnection(conn);
				}
			} catch (Exception ex) {
			}

		}

		return isHaveChange;
	}

	/**
	 * 功能描述：更新主键最小值，当前为空实现
	 * 
	 * @param idkey
	 *            int
	 */
	static void updateTableKey(String tablename, int idkey, Connection conn) {

	}

}
