/*
 * Tests the editing rules of customer list 4000 and of the kinds tree list 4002 by driving each
 * edit model the way a form would. The open helper builds the list model, gives its edit operation
 * a new context and the list's transaction data source, loads the rows and selects one record by
 * ID. The change helper then feeds field values in through vetoableChange. Each test calls a
 * check, delete or button method. It asserts the SQLStatementException message or offset, then
 * queries the database to see whether the step wrote anything.
 */
package com.braleria.edit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.braleria.DbTestBase;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.baseModel.ListDataSource;
import com.braleria.model.Util.EditLogicManger;
import com.braleria.model.billModel.EditField;
import com.braleria.model.billModel.FormModel;
import com.braleria.model.editModel.EditFormOperation;
import com.braleria.model.editModel.TreeEditOperation;
import com.braleria.model.listModel.AListModel;

import java.beans.PropertyChangeEvent;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * Data-check rules (R8) and toolbar buttons (R7) on the customer list 4000, and the layered codes of
 * the kinds (R4).
 */
public class EditRulesTest extends DbTestBase {

	/**
	 * Selects every row whose numeric ID equals id, so with id 0 no row is selected before the
	 * caller adds a new record.
	 */
	private static EditFormOperation open(int id) throws Exception {
		AListModel list = new AListModel(4000, 4000, null);
		EditFormOperation edit = (EditFormOperation) list.getEditOperationModel();
		edit.setCtx(new Properties());
		ListDataSource rows = (ListDataSource) list.getTransactDataSource();
		edit.setDataSource(rows);
		// Rows must be loaded before the loop, because getRowCount counts only what has been
		// loaded.
		rows.loadDataSource(true, null);
		for (int i = 0; i < rows.getRowCount(); i++) {
			// A null or non-numeric ID cell fails this cast. There is no break, so if IDs repeat,
			// the last matching row ends up selected.
			if (((Number) rows.getValue(i, "ID")).intValue() == id) {
				edit.setEditFieldValue(i, false);
			}
		}
		return edit;
	}

	private static void change(EditFormOperation edit, String name, Object value) throws Exception {
		// The old value is null, and any exception from vetoableChange propagates and fails the
		// test.
		edit.vetoableChange(new PropertyChangeEvent(edit, name, null, value));
	}

	@Test
	void r8_fieldAndSaveRulesStopTheSave() throws Exception {
		EditFormOperation edit = open(0);
		edit.addNew();
		change(edit, "CODE", "C20");
		change(edit, "NAME", "alpha");
		change(edit, "CREDIT", -5);
		// CREDIT -5 and name alpha both break a rule here, and the test expects the credit rule to
		// be the one reported.
		SQLStatementException ex = assertThrows(SQLStatementException.class, () -> edit.checkSaveValue(-1, 0));
		assertEquals("credit below zero", ex.getMessage());
		change(edit, "CREDIT", 5);
		ex = assertThrows(SQLStatementException.class, () -> edit.checkSaveValue(-1, 0));
		// Once CREDIT is positive, the name rule is reached and rejects alpha as already used.
		assertEquals("name alpha is used", ex.getMessage());
		change(edit, "NAME", "al$pha");
		// The name with $ must pass every check; assertTimeoutPreemptively aborts the call if it
		// runs past 20 seconds.
		assertTimeoutPreemptively(Duration.ofSeconds(20), () -> edit.checkSaveValue(-1, 0));
		// checkSaveValue only checks, so no C20 row exists afterwards.
		assertEquals(0, queryInt("select count(*) from EDT_CUST where CODE='C20'"));
	}

	@Test
	void r8_deleteAndButtonRulesStopTheirStep() throws Exception {
		EditFormOperation edit = open(4004);
		// Record 4004 is refused by the delete rule, and then by the rule on button 4001.
		SQLStatementException ex = assertThrows(SQLStatementException.class, () -> edit.checkDelValue(0));
		assertEquals("an audited customer stays", ex.getMessage());
		ex = assertThrows(SQLStatementException.class, () -> edit.editSaveButID(4001, 4000));
		assertEquals("already audited", ex.getMessage());
		// Neither refused step removed record 4004.
		assertEquals(1, queryInt("select count(*) from EDT_CUST where ID=4004"));
	}

	@Test
	void r7_auditButtonUpdatesTheRecordAndRunsItsAction() throws Exception {
		EditFormOperation edit = open(4005);
		edit.setMoveOut(false);
		edit.setUpdateCol("STATE");
		edit.setUpdateValue("A");
		// Running button 4001 on record 4005 writes STATE A from the two settings above, and the
		// button's action sets NOTE to audited.
		edit.editSaveButID(4001, 4000);
		assertEquals("A", queryString("select STATE from EDT_CUST where ID=4005"));
		assertEquals("audited", queryString("select NOTE from EDT_CUST where ID=4005"));
	}

	@Test
	void r4_aKindWithKindsBelowStaysAndCodesKeepTheirLayers() throws Exception {
		AListModel list = new AListModel(4002, 4000, null);
		TreeEditOperation tree = (TreeEditOperation) list.getEditOperationModel();
		tree.setCtx(new Properties());
		ListDataSource rows = (ListDataSource) list.getTransactDataSource();
		tree.setDataSource(rows);
		rows.loadDataSource(true, null);
		// getFieldCode finds the row of kind 01, and that row becomes the selected record.
		tree.setEditFieldValue(tree.getFieldCode("01"), false);
		SQLStatementException ex = assertThrows(SQLStatementException.class, () -> tree.deleteSelectRow());
		// The two refusals are told apart by offsetRequested: 100 for deleting a kind that has
		// kinds below, and 40 for the CODE value 012.
		assertEquals(100, ex.offsetRequested());
		assertEquals(1, queryInt("select count(*) from EDT_TREE where CODE='01'"));
		EditField code = tree.getEditModel().getField("CODE");
		ex = assertThrows(SQLStatementException.class, () -> tree.checkEditFieldValue(code, "012"));
		assertEquals(40, ex.offsetRequested());
	}

	@Test
	void valueRulesCascadeFromEveryChangedField() throws Exception {
		FormModel form = open(4005).getEditModel();
		for (String name : new String[] { "NAME", "ENAME", "STATE", "NOTE" })
			form.getField(name).setValueExpress("'@CODE@' || '" + name.charAt(0) + "'");
		// CREDIT depends on NOTE, which itself depends on CODE, so a correct result needs two
		// steps of recomputation.
		form.getField("CREDIT").setValueExpress("length('@NOTE@')");
		form.getField("CODE").setValue("K7");
		// Starting from CODE = K7, NOTE becomes K7N and CREDIT becomes length('K7N') = 3.
		Map result = EditLogicManger.changeEditValue("CODE", new Properties(), form, null, 0, new HashMap(), 0, null, true);
		assertEquals("K7N", form.getField("NOTE").getValue());
		// The CREDIT entry of the returned map is the formatted string the call builds, here
		// ending in 3.00.
		assertEquals("value@#$3.00", result.get("CREDIT"));
	}
}
