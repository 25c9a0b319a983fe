/*
 * Exercises the generic edit models of system 4000 on customers (EDT_CUST), tree kinds (EDT_TREE)
 * and orders. Each test builds its model the way a screen would, sets a context, feeds in changes
 * and reads the tables back with SQL. Saves follow the same order in every test: change values,
 * call checkSaveValue, then saveEditData. Deletes call checkDelValue before deleteSelectRow.
 */
package com.braleria.edit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.braleria.DbTestBase;
import com.braleria.model.baseModel.ListDataSource;
import com.braleria.model.billModel.EditField;
import com.braleria.model.editModel.AUnionModel;
import com.braleria.model.editModel.EditFormOperation;
import com.braleria.model.editModel.EditOperaion;
import com.braleria.model.editModel.ListEditOperation;
import com.braleria.model.editModel.ListTableModelOperation;
import com.braleria.model.editModel.TableFormOperation;
import com.braleria.model.editModel.TreeEditOperation;
import com.braleria.model.listModel.AListModel;

import java.beans.PropertyChangeEvent;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * Editing (system 4000, data in 40-edit.sql): forms, lists edited in place, rules, actions.
 */
public class EditJobsTest extends DbTestBase {

	/**
	 * Every edit model passed here is also a VetoableChangeListener. The event carries only the
	 * new value.
	 */
	private static void change(Object operation, String name, Object value) throws Exception {
		((java.beans.VetoableChangeListener) operation).vetoableChange(new PropertyChangeEvent(operation, name, null, value));
	}

	@Test
	void r3_formRecordChangesAndSaves() throws Exception {
		// Opens customer 4001 directly in form edit, which loads its record with NAME "alpha".
		EditOperaion edit = new EditOperaion(4000, 4001, null);
		edit.setCtx(new Properties());
		assertEquals("alpha", edit.getEditModel().getField("NAME").getValue());
		change(edit, "CREDIT", 120);
		edit.checkSaveValue(-1, 0);
		edit.saveEditData();
		assertEquals(120, queryInt("select CREDIT from EDT_CUST where ID=4001"));
	}

	@Test
	void r9_actionOfASecondThreadRunsOnce() throws Exception {
		EditOperaion edit = new EditOperaion(4000, 4001, null);
		edit.setCtx(new Properties());
		Thread.sleep(300);
		String note = queryString("select NOTE from EDT_CUST where ID=4001");
		change(edit, "CREDIT", 130);
		edit.checkSaveValue(-1, 0);
		edit.saveEditData();
		// The action runs on another thread, so the test polls up to 50 times at 100 ms, about
		// five seconds, until "st" has been appended to NOTE.
		for (int i = 0; i < 50 && !(note + "st").equals(queryString("select NOTE from EDT_CUST where ID=4001")); i++) {
			Thread.sleep(100);
		}
		// The extra pause gives a second run time to show up: if the action ran twice, NOTE would
		// end in "stst" and the check would fail.
		Thread.sleep(300);
		assertEquals(note + "st", queryString("select NOTE from EDT_CUST where ID=4001"));
	}

	@Test
	void r9_fieldChangeRunsItsCallout() throws Exception {
		EditOperaion edit = new EditOperaion(4000, 4001, null);
		edit.setCtx(new Properties());
		EditField name = edit.getEditModel().getField("NAME");
		change(edit, "NAME", "alpha2");
		edit.checkEditFieldValue(name, "alpha2");
		// The callout on NAME writes "testCallOut" into ENAME.
		assertEquals("testCallOut", edit.getEditModel().getField("ENAME").getValue());
	}

	@Test
	void r3_listFormAddsChangesAndDeletes() throws Exception {
		AListModel list = new AListModel(4000, 4000, null);
		EditFormOperation edit = (EditFormOperation) list.getEditOperationModel();
		edit.setCtx(new Properties());
		ListDataSource rows = (ListDataSource) list.getTransactDataSource();
		edit.setDataSource(rows);
		rows.loadDataSource(true, null);
		// The row count is taken after loading, so the checks hold whatever rows other tests have
		// added.
		int count = rows.getRowCount();

		edit.addNew();
		change(edit, "CODE", "C09");
		change(edit, "NAME", "delta");
		change(edit, "CREDIT", 5);
		edit.checkSaveValue(-1, 0);
		edit.saveEditData();
		int id = ((Number) edit.getEditModel().getKeyField().getValue()).intValue();
		assertEquals("delta", queryString("select NAME from EDT_CUST where ID=?", id));
		// The save also writes "saved C09" into NOTE, and the new row joins the list data.
		assertEquals("saved C09", queryString("select NOTE from EDT_CUST where ID=?", id));
		assertEquals(count + 1, rows.getRowCount());

		// The new row sits at index count, the end of the list, and is selected for editing.
		edit.setEditFieldValue(count, false);
		change(edit, "NAME", "delta2");
		edit.checkSaveValue(-1, 0);
		edit.saveEditData();
		assertEquals("delta2", queryString("select NAME from EDT_CUST where ID=?", id));

		edit.checkDelValue(0);
		edit.deleteSelectRow();
		assertEquals(0, queryInt("select count(*) from EDT_CUST where ID=?", id));
		assertEquals(count, rows.getRowCount());
		// The newest change-log entry for the deleted customer holds its last name, delta2.
		String log = queryString("select OPERATIONVALUE from AU_DATACHANGELOG where TABLENAME='EDT_CUST' and KEYVALUE=?"
				+ " order by IDDATACHANGELOG desc", id);
		assertTrue(log.contains(",name=delta2,"), log);
	}

	@Test
	void r4_gridAddsChangesAndDeletesRows() throws Exception {
		AListModel list = new AListModel(4000, 4000, null);
		ListTableModelOperation grid = (ListTableModelOperation) list.getTransactDataSource();
		grid.setCtx(new Properties());
		grid.loadDataSource(true, null);
		int count = grid.getRowCount();
		grid.addNew();
		// New grid rows are appended, so the first sits at count and the second at count+1. Cells
		// are set by column name here and by column number further down.
		grid.setValueAt("C40", count, "CODE");
		grid.setValueAt("kappa", count, "NAME");
		grid.setValueAt(7, count, "CREDIT");
		grid.addNew();
		grid.setValueAt("C41", count + 1, "CODE");
		grid.setValueAt("iota", count + 1, "NAME");
		grid.setValueAt(8, count + 1, "CREDIT");
		grid.checkSaveValue(-1, 0);
		grid.saveEditData();
		Object id = grid.getValue(count, "ID");
		assertEquals("kappa", queryString("select NAME from EDT_CUST where ID=?", id));
		assertEquals("iota", queryString("select NAME from EDT_CUST where CODE='C41'"));

		grid.setValueAt("kappa2", count, grid.getNameColNum("NAME"));
		grid.checkSaveValue(-1, 0);
		grid.saveEditData();
		assertEquals("kappa2", queryString("select NAME from EDT_CUST where ID=?", id));

		// Only the first new row is deleted; the second stays, leaving count+1 rows.
		grid.deleteSelectRow(new Vector(Arrays.asList(count)));
		assertEquals(0, queryInt("select count(*) from EDT_CUST where ID=?", id));
		assertEquals(count + 1, grid.getRowCount());
	}

	@Test
	void r4_tableFormAddsChangesAndDeletes() throws Exception {
		AListModel list = new AListModel(4001, 4000, null);
		TableFormOperation edit = (TableFormOperation) list.getEditOperationModel();
		edit.setCtx(new Properties());
		ListDataSource rows = (ListDataSource) list.getTransactDataSource();
		edit.setDataSource(rows);
		rows.loadDataSource(true, null);
		int count = rows.getRowCount();
		edit.addNew();
		change(edit, "CODE", "C50");
		change(edit, "NAME", "lambda");
		edit.checkSaveValue(-1, 0);
		edit.saveEditData();
		// The key assigned by the save is read back from the key field.
		Object id = edit.getEditModel().getKeyField().getValue();
		assertEquals("lambda", queryString("select NAME from EDT_CUST where ID=?", id));
		assertEquals(count + 1, rows.getRowCount());

		edit.setEditFieldValue(count, false);
		change(edit, "NAME", "lambda2");
		edit.checkSaveValue(-1, 0);
		edit.saveEditData();
		assertEquals("lambda2", queryString("select NAME from EDT_CUST where ID=?", id));
		edit.checkDelValue(0);
		edit.deleteSelectRow();
		assertEquals(0, queryInt("select count(*) from EDT_CUST where ID=?", id));
	}

	@Test
	void r4_treeNumbersANewKindUnderItsParent() throws Exception {
		AListModel list = new AListModel(4002, 4000, null);
		TreeEditOperation edit = (TreeEditOperation) list.getEditOperationModel();
		edit.setCtx(new Properties());
		ListDataSource rows = (ListDataSource) list.getTransactDataSource();
		edit.setDataSource(rows);
		rows.loadDataSource(true, null);
		edit.setUpperCode("01");
		edit.addNew();
		// With parent code 01 set, the new kind is numbered 0102 under it.
		assertEquals("0102", edit.getEditModel().getField("CODE").getValue());
		change(edit, "NAME", "tbd");
		// The rule rejects the name "tbd" with this message, so nothing is saved.
		assertEquals("a kind needs a name", assertThrows(Exception.class, () -> edit.checkSaveValue(-1, 0)).getMessage());
		change(edit, "NAME", "meat");
		edit.checkSaveValue(-1, 0);
		edit.saveEditData();
		assertEquals("meat", queryString("select NAME from EDT_TREE where CODE='0102'"));
		// getFieldCode must find the new code in the last row of the data.
		assertEquals(rows.getRowCount() - 1, edit.getFieldCode("0102"));
	}

	@Test
	void r4_listEditGridAddsARow() throws Exception {
		AListModel list = new AListModel(4000, 4000, null);
		ListEditOperation grid = new ListEditOperation(list);
		grid.setCtx(new Properties());
		grid.setListFields(list.getFields());
		// With setDatas(null) the grid starts with no rows, so the added row is row 0.
		grid.setDatas(null);
		grid.addNew();
		grid.setValueAt("C70", 0, grid.getNameColNum("CODE"));
		grid.setValueAt("mu", 0, grid.getNameColNum("NAME"));
		grid.checkSaveValue(-1, 0);
		grid.saveEditData();
		assertEquals(1, queryInt("select count(*) from EDT_CUST where CODE='C70' and NAME='mu'"));
	}

	@Test
	void r13_mergeRepointsTheOrdersAndDropsTheOtherCustomer() throws Exception {
		AListModel list = new AListModel(4004, 4000, null);
		ListDataSource rows = (ListDataSource) list.getTransactDataSource();
		rows.loadDataSource(true, null);
		assertEquals(2, rows.getRowCount());
		// The row holding customer 4006 is passed to setSelectCol, whichever of the two rows it
		// is.
		rows.setSelectCol(((Number) rows.getValue(0, "ID")).intValue() == 4006 ? 0 : 1);
		new AUnionModel(list, rows, 0).unionAllData();
		// After unionAllData, order 4304 must point to customer 4006 and customer 4007 must be
		// gone.
		assertEquals(4006, queryInt("select IDCUST from EDT_ORDER where ID=4304"));
		assertEquals(0, queryInt("select count(*) from EDT_CUST where ID=4007"));
	}
}
