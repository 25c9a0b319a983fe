/*
 * Selects edit actions by timing (isSaveAfter), by whether they are callouts, and in some variants
 * by isChangeRun against an isChange flag, then runs them. processEditAction groups the chosen
 * items by lngThreaded. A group runs inline on the connection only when its key is 0 and it comes
 * first in the map's key array; every other group goes to a new RunAction. The form variant owns
 * its transaction when it opens the connection itself, and both variants free the connection at
 * the end.
 */
package com.braleria.model.dataCheck;

import com.braleria.DB.DBConnect;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.IEditPanel;
import com.braleria.model.baseModel.ListDataSource;
import com.braleria.model.billModel.EditField;
import com.braleria.model.billModel.FormModel;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * 菜点演算类
 */
public class ActionFactor {
	/**
	 * 菜点と演算のハンドライン
	 */
	public static Vector afterEditActionCallout(
		Vector editActions,
		FormModel formModel,
		Properties ctx,
		IEditPanel formEdit,
		Connection conn)
		throws SQLException {
		// Keeps only after-save CALLOUT items; every other variant here excludes callouts.
		Vector temp = new Vector(10);
		//非同期単位のベクト
		int size = editActions.size();
		for (int i = 0; i < size; i++) {
			EditActionItem editActionItem = (EditActionItem) editActions.get(i);
			if (editActionItem.isSaveAfter()) {
				if (editActionItem.getTypeProcess() == EditActionItem.CALLOUT) {
					temp.add(editActionItem);
				}
			}
		}

		return processEditAction(temp, formModel, ctx, null, null, formEdit, conn);
	}

	/**
	 * データベース菜点と演算ハンドライン
	 */
	public static void afterEditActionProcess(
		Vector editActions,
		Properties ctx,
		ListDataSource dataSource,
		int row,
		String strKeyValues,
		IEditPanel formEdit,
		Connection conn)
		throws SQLStatementException {
		// Non-callout after-save items, run against the list data source and row rather than a
		// form.
		Vector temp = new Vector(10);
		//非同期単位のベクト
		int size = editActions.size();
		for (int i = 0; i < size; i++) {
			EditActionItem editActionItem = (EditActionItem) editActions.get(i);
			if (editActionItem.isSaveAfter()) {
				if (editActionItem.getTypeProcess() != EditActionItem.CALLOUT) {
					temp.add(editActionItem);
				}
			}
		}

		processEditAction(temp, ctx, dataSource, row, strKeyValues, formEdit, conn);
	}

	/**
	 * データベース保存杯の菜点と演算ハンドライン
	 */
	public static Vector afterEditActionProcess(
		Vector editActions,
		FormModel formModel,
		Properties ctx,
		IEditPanel formEdit,
		boolean isChange,
		Connection conn)
		throws SQLException {
		// An item with isChangeRun set is kept only when isChange is true, and items without it
		// are always kept. Example: with isChange false, a changeRun item is dropped.
		Vector temp = new Vector(10);
		//非同期単位のベクト
		int size = editActions.size();
		for (int i = 0; i < size; i++) {
			EditActionItem editActionItem = (EditActionItem) editActions.get(i);
			if (editActionItem.isSaveAfter()) {
				if (editActionItem.getTypeProcess() != EditActionItem.CALLOUT) {
					if (!editActionItem.isChangeRun()) {
						temp.add(editActionItem);
					} else {
						if (editActionItem.isChangeRun() && isChange) {
							temp.add(editActionItem);
						}
					}
				}
			}
		}

		return processEditAction(temp, formModel, ctx, null, null, formEdit, conn);
	}

	/**
	 * ＤＢ保存前の菜点と演算ハンドライン
	 */
	public static void beforeEditActionProcess(
		Vector editActions,
		Properties ctx,
		ListDataSource dataSource,
		int row,
		String strKeyValues,
		IEditPanel formEdit,
		Connection conn)
		throws SQLStatementException {
		// Before-save counterpart of the list variant: items with isSaveAfter false that are not
		// callouts.
		Vector temp = new Vector(10);
		//非同期単位のベクト
		int size = editActions.size();
		for (int i = 0; i < size; i++) {
			EditActionItem editActionItem = (EditActionItem) editActions.get(i);
			if (!editActionItem.isSaveAfter()) {
				if (editActionItem.getTypeProcess() != EditActionItem.CALLOUT) {
					temp.add(editActionItem);
				}
			}
		}

		processEditAction(temp, ctx, dataSource, row, strKeyValues, formEdit, conn);
	}

	/**
	 * ＤＢ保存前の菜点と演算ハンドライン
	 */
	public static Vector beforeEditActionProcess(
		Vector editActions,
		FormModel formModel,
		Properties ctx,
		String strKeyValues,
		IEditPanel formEdit,
		boolean isChange,
		Connection conn)
		throws SQLException {
		Vector temp = new Vector(10);
		//非同期単位のベクト
		int size = editActions.size();
		for (int i = 0; i < size; i++) {
			EditActionItem editActionItem = (EditActionItem) editActions.get(i);
			if (!editActionItem.isSaveAfter()) {
				if (editActionItem.getTypeProcess() != EditActionItem.CALLOUT) {
					if (!editActionItem.isChangeRun()) {
						temp.add(editActionItem);
					} else {
						if (editActionItem.isChangeRun() && isChange) {
							temp.add(editActionItem);
						}
					}
				}
			}
		}
		return processEditAction(temp, formModel, ctx, null, null, formEdit, conn);
	}
	/**
	 * Items are grouped by lngThreaded; items with equal values share one group, in list order,
	 * whether or not they are adjacent.
	 */
	private static Map getThreadeds(Vector editActions) {
		int size = editActions.size();
		// HashMap key order is not sorted, so processEditAction cannot rely on groups arriving in
		// key order.
		Map threadeds = new HashMap(2);
		//非同期単位のベクト
		int lngThreaded = -1;
		Vector actions = null;
		// The current group is reused while consecutive items share a value. On a change the map
		// is consulted, so values 0, 1, 0 give {0: [a, c], 1: [b]}.
		for (int i = 0; i < size; i++) {
			EditActionItem editActionItem = (EditActionItem) editActions.get(i);
			if (editActionItem.getlngThreaded() != lngThreaded) {
				lngThreaded = editActionItem.getlngThreaded();
				actions = (Vector) threadeds.get(new Integer(lngThreaded));
				if (actions == null) {
					actions = new Vector(2);
					threadeds.put(new Integer(lngThreaded), actions);
				}
			}
			actions.add(editActionItem);
		}
		return threadeds;
	}

	/**
	 * 菜点と演算ハンドライン
	 */
	public static void processEditAction(
		Vector editActions,
		Properties ctx,
		ListDataSource dataSource,
		int row,
		String strKeyValues,
		IEditPanel formEdit,
		Connection conn)
		throws SQLStatementException {
		//転集計単位編団処理する
		Map actionMap = getThreadeds(editActions);
		Object[] keys = actionMap.keySet().toArray();
		int size = keys.length;
		
		//transaction
		try {
			// A caller-supplied connection is used as is. Otherwise one is taken for the data
			// source's connection name, and any failure becomes SQLStatementException code 2000.
			if (null == conn) {
				conn = DBConnect.getConn(dataSource.getConnName());
			}
		} catch (Exception ex) {
			throw new SQLStatementException(ex.getLocalizedMessage(), 2000);
		}

		//asycpost
		for (int i = 0; i < size; i++) {
			Object keyValue = keys[i];
			Vector actions = (Vector) actionMap.get(keyValue);
			int intKeyValue = ((Integer) keyValue).intValue();
			if (i == 0 && intKeyValue == 0) {
				ProcessAndCallOut.processAction(actions, ctx, dataSource, row, strKeyValues, formEdit, conn);
			} else {
				// RunAction receives the same values except the connection, so these groups do not
				// run on conn.
				RunAction runAction = new RunAction();
				runAction.setEdit(true);
				runAction.setProcessAction(actions, ctx, dataSource, row, strKeyValues, formEdit);
				runAction.start();
			}
		}
		keys = null;
		// Freed even when the caller passed conn in.
		DBConnect.getConnObject().freeConnection(conn);

	}
	/**
	 * 菜点と演算ハンドライン
	 */
	public static Vector processEditAction(
		Vector editActions,
		FormModel formModel,
		Properties ctx,
		EditField field,
		String strKeyValues,
		IEditPanel m_formEdit,
		Connection conn)
		throws SQLException {
		//転集計単位編団処理する
		Map actionMap = getThreadeds(editActions);
		Object[] keys = actionMap.keySet().toArray();
		int size = keys.length;
		// Stays empty unless the inline key-0 group runs.
		Vector fields = new Vector(2);
		//transaction
		boolean isNewConn = false;
		// isNewConn records ownership: only a connection opened here is committed, rolled back and
		// switched back to auto-commit.
		if (null == conn) {
			try {
				conn = DBConnect.getConn(formModel.getConnName());
				conn.setAutoCommit(false);
				isNewConn = true;
			} catch (SQLException ex) {
				throw ex;
			}
		}

		try {
		//asycpost
		for (int i = 0; i < size; i++) {
			Object keyValue = keys[i];
			Vector actions = (Vector) actionMap.get(keyValue);
			int intKeyValue = ((Integer) keyValue).intValue();
			if (i == 0 && intKeyValue == 0) {
				// The fields returned by the inline group become this method's result.
				fields = ProcessAndCallOut.processAction(actions, formModel, ctx, field, m_formEdit, conn);
			} else {
				RunAction runAction = new RunAction();
				runAction.setEdit(true);
				runAction.setProcessAction(actions, formModel, ctx, field, strKeyValues, m_formEdit);
				runAction.start();
			}
		}
		keys = null;
		// commit only a connection opened here
			if (isNewConn)
				conn.commit();

		} catch (Exception ex) {
			// A failure is rolled back when the connection was opened here, and is rethrown.
			if (isNewConn) {
				try {
					conn.rollback();
				} catch (Exception ex2) {
				}
			}
			// Runtime exceptions propagate unchanged. Anything else is rethrown through a cast to
			// SQLException, the only checked type this method declares.
			if (ex instanceof RuntimeException)
				throw (RuntimeException) ex;
			throw (SQLException) ex;
		} finally {
			// Auto-commit is restored before release, and any error doing so is ignored so the
			// connection is still freed.
			try {
				if (isNewConn)
					conn.setAutoCommit(true);

			} catch (Exception ex) {
			}
			DBConnect.getConnObject().freeConnection(conn);
		}
		return fields;
	}
}
