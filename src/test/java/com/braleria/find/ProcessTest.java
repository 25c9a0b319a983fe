/*
 * Tests processes of system 5000 and the jumps between them. A process is loaded by key with
 * ProcessMode(id, system, null), its fields are set, and getEditOperation().ExeProces() runs it.
 * Depending on the process, the run either writes to the database or returns the command text or
 * address it built. Jumps go through ProcessRefModel.ToProcess and RefToRef, with RefActionItem
 * rows mapping source fields to target fields, including links across systems 5000 and 5100. The
 * last test follows business flow 5901 to copy the lines of an order into a new receipt and save
 * it.
 */
package com.braleria.find;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.braleria.DbTestBase;
import com.braleria.model.Util.RefToRef;
import com.braleria.model.baseModel.AType;
import com.braleria.model.businessCtl.BusinessItem;
import com.braleria.model.businessCtl.BusinessModel;
import com.braleria.model.editModel.BillBaseOperationModel;
import com.braleria.model.editModel.ProcessOperation;
import com.braleria.model.extOther.RefActionItem;
import com.braleria.model.extOther.RefActionModel;
import com.braleria.model.extOther.RefActionModels;
import com.braleria.model.listModel.AListModel;
import com.braleria.model.panel.BusinessRefModel;
import com.braleria.model.panel.ProcessRefModel;
import com.braleria.model.process.ProcessMode;
import com.braleria.model.process.TypeProcessAll;
import com.braleria.model.refAndFind.ReferenceModel;

import java.beans.PropertyChangeEvent;
import java.time.Duration;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class ProcessTest extends DbTestBase {

	@Test
	void m16_processDefinitionSavesItsParameters() throws Exception {
		AType type = new AType("5000", "find", " ", 5000, 5000, "find", "5000", " ");
		ProcessMode process = new TypeProcessAll(false).addNewList(type);
		process.setName("move");
		process.setTitle("Move file");
		process.setTypeProcess(ProcessMode.TYPE_CMD);
		process.setProcessCommnad("move #FROM# #TO#");
		process.setState(1);
		process.save();
		// The test expects initDosPara to take FROM and TO from the command, in the order they
		// appear; saveItem then stores both.
		process.initDosPara();
		process.saveItem();

		assertEquals(2, process.getProcessFieldModel().getRowCount());
		// Reloading by key shows that the command and both parameters were stored, not just held
		// in memory.
		ProcessMode loaded = new ProcessMode(process.getKeyID(), 5000, null);
		assertEquals("move #FROM# #TO#", loaded.getProcessCommand());
		assertEquals(2, loaded.getFieldCount());
		assertEquals("TO", loaded.getFieldNew(1).getName());
	}

	@Test
	void r11_processRunsItsProcedureCommandOrAddress() throws Exception {
		ProcessMode add = new ProcessMode(5001, 5000, null);
		ProcessOperation run = add.getEditOperation();
		add.getField("P_ID").setValue(new Double(5003));
		add.getField("P_QTY").setValue(new Double(2.5));
		// Process 5001 uses P_ID to pick the customer and P_QTY as the quantity: QTY of customer
		// 5003 becomes 2.50 and P_TOTAL becomes 2.5.
		run.ExeProces();
		assertEquals(2.5, ((Number) add.getField("P_TOTAL").getValue()).doubleValue());
		assertEquals("2.50", queryString("select QTY from FIND_CUSTOMER where ID=5003"));

		ProcessMode copy = new ProcessMode(5002, 5000, null);
		run = copy.getEditOperation();
		copy.getField("SRC").setValue("a.txt");
		copy.getField("DST").setValue("b.txt");
		// For this process ExeProces returns the command with SRC and DST filled into its
		// placeholders.
		assertEquals("COPY a.txt b.txt", run.ExeProces());

		ProcessMode show = new ProcessMode(5003, 5000, null);
		run = show.getEditOperation();
		show.getField("TOTAL").setValue(new Double(7));
		// Here the result is an address, with the numeric TOTAL 7 written as 7.0.
		assertEquals("http://127.0.0.1/total?t=7.0", run.ExeProces());
	}

	@Test
	void r12_jumpsCarryValuesToTheNextProcessAndList() throws Exception {
		ProcessMode add = new ProcessMode(5001, 5000, null);
		ProcessOperation run = add.getEditOperation();
		add.getField("P_ID").setValue(new Double(5002));
		add.getField("P_QTY").setValue(new Double(1));
		// Process 5001 is run first, so the jump below starts from fields that already hold run
		// results.
		run.ExeProces();

		// ToProcess follows the link of process 5001 to process 5003, and the test expects TOTAL
		// there to be 6.0.
		ProcessMode next = ProcessRefModel.ToProcess(add);
		assertEquals(5003, next.getKeyID());
		assertEquals(6.0, ((Number) next.getField("TOTAL").getValue()).doubleValue());

		ReferenceModel customers = new ReferenceModel(5001, 5000, null);
		customers.loadReferenceData();
		// Opening list 5001 from the customers reference, with its action model, puts AC01 into
		// the list's CODE find field.
		AListModel same = RefToRef.RefToList(customers, customers.getFindCondition(), null,
				RefActionModels.getRefActionModel(5001, 0, 0, 0, 5000));
		assertEquals("AC01", same.getFindCondition().getField("CODE").getValue());

		// a link designed from process 5005 into process 5006 of system 5100
		ProcessMode far = new ProcessMode(5005, 5000, null);
		RefActionItem map = new RefActionItem();
		map.setProcessFieldID(5010);
		map.setProcessTargetFieldID(5011);
		// The item maps field 5010 of process 5005 to field 5011 of the target, so QTY 3 arrives
		// as TOTAL 3.0.
		far.getRefActionModel().getFields().add(map);
		far.getRefActionModel().save();
		far.getField("QTY").setValue(new Double(3));
		assertEquals(3.0, ((Number) ProcessRefModel.ToProcess(far).getField("TOTAL").getValue()).doubleValue());

		// a jump into process 5003 that takes TOTAL from the customers' empty find field, or from no find at all, keeps its default
		RefActionModel fromFind = new RefActionModel();
		fromFind.setProcessTarget(5003);
		fromFind.setSystemIDTo(5000);
		map = new RefActionItem();
		map.setProcessTargetFieldID(5006);
		map.setProcessTargetFieldName("TOTAL");
		map.setFindFieldName("CITY");
		fromFind.getFields().add(map);
		// In both calls, TOTAL keeps a default of a single space.
		assertEquals(" ", RefToRef.RefToProcess(customers, customers.getFindCondition(), null, fromFind, null).getField("TOTAL").getDefault());
		assertEquals(" ", RefToRef.RefToProcess(customers, null, null, fromFind, null).getField("TOTAL").getDefault());

		// a link from process 5006 of system 5100 to list 5001, which only system 5000 has, comes back
		ProcessMode show = new ProcessMode(5006, 5100, null);
		show.setLnkType(ProcessMode.LIST);
		show.setNextRefID(5001);
		show.setSystemIDNext(5000);
		map = new RefActionItem();
		map.setProcessFieldID(5011);
		show.getRefActionModel().getFields().add(map);
		show.getRefActionModel().save();
		RefActionModel reopened = new ProcessMode(5006, 5100, null).getRefActionModel();
		// The reopened link has the same key and its one field, and saving it again still leaves a
		// single ah_refaction row.
		assertEquals(show.getRefActionModel().getKeyID(), reopened.getKeyID());
		assertEquals(1, reopened.getFields().size());
		reopened.save();
		assertEquals(1, queryInt("select count(*) from ah_refaction where idprocess=5006 and idsystem=5100"));
	}

	@Test
	void r12_businessFlowMakesAReceiptFromTheLinesOfAnOrder() throws Exception {
		BusinessModel flows = new BusinessModel();
		int row = 0;
		// The loop stops at flow 5901, and getCurField is then read as that flow; it does not stop
		// if 5901 is missing.
		while (flows.getField(row).getKeyID() != 5901) {
			row++;
		}
		BusinessItem flow = flows.getCurField();
		BillBaseOperationModel order = (BillBaseOperationModel) BusinessRefModel.getBillEditModel(
				flow.getTypeBillIDForm(), 5901, "ID", true, flow.getSystemID(), false, "", flow.getTypeBusiness(), null);
		BillBaseOperationModel receipt = (BillBaseOperationModel) BusinessRefModel.getBillEditModel(
				flow.getTypeBillIDTo(), flow.getSystemIDTo(), "", 0, null);
		// The receipt needs a context and a new record numbered GR1 before order lines are copied
		// into it.
		receipt.setCtx(new Properties());
		receipt.addNew();
		receipt.vetoableChange(new PropertyChangeEvent(receipt, "BILLNO", null, "GR1"));
		// getCondition fills the placeholders of the flow's item condition from the order, giving
		// IDPO=5901.
		String condition = BusinessRefModel.getCondition(order, flow.getRefItemCondtion());
		assertEquals("IDPO=5901", condition);
		// An unknown placeholder such as @NOSUCH@ becomes an empty string, and the call must
		// finish within 10 seconds.
		assertEquals("IDPO=5901 and NOTE=''", assertTimeoutPreemptively(Duration.ofSeconds(10),
				() -> BusinessRefModel.getCondition(order, flow.getRefItemCondtion() + " and NOTE='@NOSUCH@'")));
		ReferenceModel lines = new ReferenceModel(flow.getRefItemID(), condition, flow.getSystemIDRefItem(), null);
		lines.loadReferenceData();
		// The order lines loaded by the condition are copied into the receipt, which is then
		// checked and saved.
		BusinessRefModel.setRefValueToTable(lines, receipt, flow);
		receipt.checkSaveValue(-1, 0);
		receipt.saveEditData();

		int id = queryInt("select ID from FIND_GR where BILLNO='GR1'");
		assertEquals(2, queryInt("select count(*) from FIND_GRLINE where IDGR=?", id));
		assertEquals(4, queryInt("select QTY from FIND_GRLINE where IDGR=? and IDPOLINE=5912 and ITEM='ink'", id));
		assertEquals(7, queryInt("select sum(QTY) from FIND_GRLINE where IDGR=?", id));
	}
}
