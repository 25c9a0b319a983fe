package com.braleria.edit;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.braleria.DbTestBase;
import com.braleria.model.baseModel.ListDataSource;
import com.braleria.model.editModel.BillBaseOperationModel;
import com.braleria.model.editModel.BillEditModel;
import com.braleria.model.editModel.BillOperation;
import com.braleria.model.listModel.AListModel;

import java.beans.PropertyChangeEvent;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * Bills (system 4000, data in 40-edit.sql): orders with their lines, numbered SO0001, SO0002 ...
 */
public class BillJobsTest extends DbTestBase {

	private static void change(BillBaseOperationModel bill, String name, Object value) throws Exception {
		bill.vetoableChange(new PropertyChangeEvent(bill, name, null, value));
	}

	@Test
	void r5_billIsEnteredChangedVoidedAndDeleted() throws Exception {
		AListModel list = new AListModel(4003, 4000, null);
		BillOperation op = (BillOperation) list.getEditOperationModel();
		ListDataSource rows = (ListDataSource) list.getTransactDataSource();
		op.setCtx(new Properties());
		op.setDataSource(rows);
		rows.loadDataSource(true, null);
		BillBaseOperationModel bill = op.getBillEditModel();
		bill.addNew();
		assertEquals("SO0003", bill.getEditModel().getField("BILLNO").getValue());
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
		int id = queryInt("select ID from EDT_ORDER where BILLNO='SO0003'");
		assertEquals(4001, queryInt("select IDCUST from EDT_ORDER where ID=?", id));
		assertEquals(7, queryInt("select sum(QTY) from EDT_ORDERLINE where IDORDER=?", id));

		System.out.println("DBG0 " + bill.getDataSourceVector() + " " + bill.getOperationData().size() + " st " + bill.getState());
		bill.updateData();
		bill.setBodyRow(0);
		bill.updateBodyRow();
		change(bill, "QTY", 10);
		((BillEditModel) bill).checkEditValueItem(0, 0);
		System.out.println("DBG1 " + bill.getDataSourceVector() + " " + ((com.braleria.model.editModel.ListDataRowModel) bill.getOperationData().get(0)).getState());
		bill.setBodyRow(1);
		bill.deleteBodyRow();
		System.out.println("DBG2 " + bill.getDataSourceVector() + " " + ((com.braleria.model.editModel.ListDataRowModel) bill.getOperationData().get(0)).getState()+ " st " + bill.getState());
		bill.checkSaveValue(-1, 0);
		bill.saveEditData();
		assertEquals(1, queryInt("select count(*) from EDT_ORDERLINE where IDORDER=?", id));
		assertEquals(10, queryInt("select QTY from EDT_ORDERLINE where IDORDER=?", id));

		bill.disposeBill();
		assertEquals("Y", queryString("select ISDELETE from EDT_ORDER where ID=?", id));
		assertEquals("N", queryString("select ISACTIVE from EDT_ORDERLINE where IDORDER=?", id));

		bill.checkDelValue(0);
		bill.deleteSelectRow();
		assertEquals(0, queryInt("select count(*) from EDT_ORDER where ID=?", id));
		assertEquals(0, queryInt("select count(*) from EDT_ORDERLINE where IDORDER=?", id));
	}
}
