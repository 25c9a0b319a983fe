/*
 * Drives the order bill models of system 4000 the way a screen would, then checks the tables with
 * SQL. list opens list 4003 and selects one order. open passes id 0, which matches no row, to get
 * a bill editor with nothing loaded. All tests share one database, so each test reads the current
 * maximum or count rather than fixed values.
 */
package com.braleria.edit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.braleria.DbTestBase;
import com.braleria.model.baseModel.ListDataSource;
import com.braleria.model.billModel.BillEditField;
import com.braleria.model.billModel.BillModel;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.dataCheck.EditActionModel;
import com.braleria.model.editModel.BatchAddBillModel;
import com.braleria.model.editModel.BillBaseOperationModel;
import com.braleria.model.editModel.BillEditModel;
import com.braleria.model.editModel.BillInTableEditModel;
import com.braleria.model.editModel.BillOperation;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.listModel.AListModel;
import com.braleria.model.panel.Util;

import java.beans.PropertyChangeEvent;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * Bills (system 4000, data in 40-edit.sql): orders with their lines, numbered SO-0001, SO-0002 ...
 */
public class BillJobsTest extends DbTestBase {

	/**
	 * Sends the value through the model's vetoableChange, the same entry point a field edit uses,
	 * so the field checks run.
	 */
	private static void change(BillBaseOperationModel bill, String name, Object value) throws Exception {
		bill.vetoableChange(new PropertyChangeEvent(bill, name, null, value));
	}

	private static BillOperation list(int idOrder) throws Exception {
		AListModel list = new AListModel(4003, 4000, null);
		BillOperation op = (BillOperation) list.getEditOperationModel();
		ListDataSource rows = (ListDataSource) list.getTransactDataSource();
		op.setCtx(new Properties());
		op.setDataSource(rows);
		rows.loadDataSource(true, null);
		// Every row with the wanted ID is selected; with id 0 no row is.
		for (int i = 0; i < rows.getRowCount(); i++) {
			if (((Number) rows.getValue(i, "ID")).intValue() == idOrder) {
				op.setEditFieldValue(i, false);
			}
		}
		return op;
	}

	private static BillBaseOperationModel open() throws Exception {
		return list(0).getBillEditModel();
	}

	@Test
	void r5_billIsEnteredChangedVoidedAndDeleted() throws Exception {
		BillOperation listed = list(4305);
		// Deleting order 4305 from the list must also remove its lines.
		listed.checkDelValue(0);
		listed.deleteSelectRow();
		assertEquals(0, queryInt("select count(*) from EDT_ORDER where ID=4305"));
		assertEquals(0, queryInt("select count(*) from EDT_ORDERLINE where IDORDER=4305"));

		BillBaseOperationModel bill = open();
		// BILLNO looks like "SO-0007": substring(3) gives 7, so the new bill must be numbered
		// SO-0008.
		int last = Integer.parseInt(queryString("select max(BILLNO) from EDT_ORDER").substring(3));
		bill.addNew();
		String no = String.format("SO-%04d", last + 1);
		assertEquals(no, bill.getEditModel().getField("BILLNO").getValue());
		change(bill, "IDCUST", 4001);
		bill.addBodyRow();
		change(bill, "IDITEM", 4201);
		change(bill, "QTY", 3);
		((BillEditModel) bill).checkEditValueItem(0, 0);
		bill.addBodyRow();
		change(bill, "IDITEM", 4202);
		change(bill, "QTY", 4);
		bill.checkSaveValue(-1, 0);
		bill.saveEditData();
		int id = queryInt("select ID from EDT_ORDER where BILLNO=?", no);
		assertEquals(4001, queryInt("select IDCUST from EDT_ORDER where ID=?", id));
		// The lines hold 3 and 4, and AMOUNT is expected to follow their sum, 7.
		assertEquals(7, queryInt("select sum(QTY) from EDT_ORDERLINE where IDORDER=?", id));
		assertEquals(7, queryInt("select AMOUNT from EDT_ORDER where ID=?", id));
		((BillModel) bill.getEditModel()).setUserCondition("IDCUST=4001");
		bill.loadBillValue(false);
		// Reloading with the customer filter brings back the saved bill with its two lines.
		assertEquals(2, bill.getDataMaxRows());

		bill.updateData();
		// The second line is removed and the first is set to 10, so one line remains and AMOUNT
		// must become 10.
		bill.setBodyRow(1);
		bill.deleteBodyRow();
		bill.setBodyRow(0);
		bill.updateBodyRow();
		change(bill, "QTY", 10);
		((BillEditModel) bill).checkEditValueItem(0, 0);
		bill.checkSaveValue(-1, 0);
		bill.saveEditData();
		assertEquals(1, queryInt("select count(*) from EDT_ORDERLINE where IDORDER=?", id));
		assertEquals(10, queryInt("select QTY from EDT_ORDERLINE where IDORDER=?", id));
		assertEquals(10, queryInt("select AMOUNT from EDT_ORDER where ID=?", id));

		// Voiding keeps the rows: the order is flagged ISDELETE 'Y' and its lines ISACTIVE 'N'.
		bill.disposeBill();
		assertEquals("Y", queryString("select ISDELETE from EDT_ORDER where ID=?", id));
		assertEquals("N", queryString("select ISACTIVE from EDT_ORDERLINE where IDORDER=?", id));

		bill.checkDelValue(0);
		bill.deleteSelectRow();
		// Only the delete removes the rows, and the newest change-log entry for the order must
		// still carry its bill number.
		assertEquals(0, queryInt("select count(*) from EDT_ORDER where ID=?", id));
		assertEquals(0, queryInt("select count(*) from EDT_ORDERLINE where IDORDER=?", id));
		String log = queryString("select OPERATIONVALUE from AU_DATACHANGELOG where TABLENAME='EDT_ORDER' and KEYVALUE=?"
				+ " order by IDDATACHANGELOG desc", id);
		assertTrue(log.contains("no=" + no + ","), log);
	}

	@Test
	void r6_linesComeFromTheItemReferenceAndFromAScan() throws Exception {
		BillBaseOperationModel bill = open();
		bill.addNew();
		change(bill, "IDCUST", 4002);
		BatchAddBillModel batch = bill.getBatchAddModel();
		batch.loadData();
		// The item reference offers three items for this customer, and selecting them all adds
		// three lines.
		assertEquals(3, batch.getDataSource().getRowCount());
		batch.selectAll();
		batch.OKExec();
		assertEquals(3, bill.getDataMaxRows());

		bill.addBodyRow();
		SQLStatementException scan = assertThrows(SQLStatementException.class,
				() -> bill.checkEditFieldValue(bill.getEditModel().getField("SCAN"), "B42020006"));
		assertEquals(Util.barcodeFocus, scan.offsetRequested());
		bill.checkSaveValue(-1, 0);
		bill.saveEditData();
		Object id = bill.getEditModel().getKeyField().getValue();
		assertEquals(4, queryInt("select count(*) from EDT_ORDERLINE where IDORDER=?", id));
		// Lines without a quantity must have prices adding up to 10, and the line for item 4202
		// that has a quantity must hold 6.
		assertEquals(10, queryInt("select sum(PRICE) from EDT_ORDERLINE where IDORDER=? and QTY is null", id));
		assertEquals(6, queryInt("select QTY from EDT_ORDERLINE where IDORDER=? and IDITEM=4202 and QTY>0", id));
	}

	@Test
	void r7_approveAndTotalButtonsUpdateTheOrders() throws Exception {
		BillOperation op = list(4301);
		op.setMoveOut(false);
		op.setUpdateCol("STATE");
		op.setUpdateValue("A");
		op.editSaveButID(4002, 4000);
		// The list button sets STATE to 'A' on order 4301. The same run leaves AMOUNT at 10, and
		// the list's own row shows the new state.
		assertEquals("A", queryString("select STATE from EDT_ORDER where ID=4301"));
		assertEquals(10, queryInt("select AMOUNT from EDT_ORDER where ID=4301"));
		assertEquals("A", ((ListDataSource) op.getListModel().getTransactDataSource()).getValue(op.getListRow(0), "STATE"));

		BillBaseOperationModel bill = list(4302).getBillEditModel();
		// Button 4003, run from the bill editor, returns "1" and sets order 4302's AMOUNT to 5.
		assertEquals("1", bill.editSaveButID(4003, 4000));
		assertEquals(5, queryInt("select AMOUNT from EDT_ORDER where ID=4302"));
	}

	@Test
	void r8_billRulesStopTheSaveAndTheDelete() throws Exception {
		BillBaseOperationModel bill = open();
		bill.addNew();
		bill.addBodyRow();
		change(bill, "IDITEM", 4201);
		SQLStatementException ex = assertThrows(SQLStatementException.class, () -> bill.checkSaveValue(-1, 0));
		// The save check refuses an order without a customer, with this message.
		assertEquals("an order needs a customer", ex.getMessage());

		// a customer whose action saves a new order first: a save that fails stops the action
		EditActionModel.getEditActionModel().initFieldModel(4099, 0, 0, 4113, 0, 1, "update EDT_ORDER set STATE=STATE where ID=0",
				1, false, " ", " ", "IDCUST", " ", false, 0, " ", " ", 4000, true, false, 0, false, " ");
		// A second editor on bill definition 4001 picks up the action just registered on IDCUST.
		// With a 31-character BILLNO, the save before the action is expected to fail, so the
		// customer change throws.
		BillInTableEditModel order = new BillInTableEditModel(new BillModel(4001, 4000, (IVisit) null), 0, "ID", false, "");
		order.setCtx(new Properties());
		order.addNew();
		change(order, "BILLNO", "x".repeat(31));
		BillEditField customer = (BillEditField) order.getEditModel().getField("IDCUST");
		customer.setSaveBeforeAction(true);
		assertThrows(SQLStatementException.class, () -> order.checkEditFieldValue(customer, 4001));
		// Turned off again once the failure has been seen.
		customer.setSaveBeforeAction(false);

		BillBaseOperationModel approved = list(4303).getBillEditModel();
		// Deleting approved order 4303 is refused at the delete check.
		ex = assertThrows(SQLStatementException.class, () -> approved.checkDelValue(0));
		assertEquals("an approved order stays", ex.getMessage());
	}

	@Test
	void r8_anItemTwiceInTheLinesIsRefused() throws Exception {
		BillInTableEditModel bill = new BillInTableEditModel(new BillModel(4001, 4000, (IVisit) null), 0, "ID", false, "");
		bill.setCtx(new Properties());
		bill.addNew();
		change(bill, "IDCUST", 4001);
		bill.addBodyRow();
		change(bill, "IDITEM", 4201);
		bill.addBodyRow();
		change(bill, "IDITEM", 4201);
		// The same item on two lines of one bill is refused at save, with a message ending in "an
		// item once".
		SQLStatementException ex = assertThrows(SQLStatementException.class, () -> bill.checkSaveValue(-1, 0));
		assertTrue(ex.getMessage().endsWith("an item once"), ex.getMessage());
	}

	@Test
	void r5_aNumberTakenMeanwhileIsReplaced() throws Exception {
		BillBaseOperationModel bill = open();
		bill.addNew();
		String no = (String) bill.getEditModel().getField("BILLNO").getValue();
		// Another row takes the number the new bill was given, before the bill is saved.
		exec("insert into EDT_ORDER(ID, BILLNO, IDCUST, STATE, AMOUNT) values (4399, ?, 4001, 'N', 0)", no);
		change(bill, "IDCUST", 4001);
		// The save check throws with offsetRequested 100 and moves the bill to the next number. If
		// SO-0009 was taken, the bill becomes SO-0010.
		assertEquals(100, assertThrows(SQLStatementException.class, () -> bill.checkSaveValue(-1, 0)).offsetRequested());
		int next = Integer.parseInt(no.substring(3)) + 1;
		assertEquals(String.format("SO-%04d", next), bill.getEditModel().getField("BILLNO").getValue());
	}
}
