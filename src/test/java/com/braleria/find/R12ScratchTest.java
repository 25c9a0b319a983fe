package com.braleria.find;

import com.braleria.DbTestBase;
import com.braleria.model.businessCtl.BusinessItem;
import com.braleria.model.businessCtl.BusinessModel;
import com.braleria.model.editModel.BillBaseOperationModel;
import com.braleria.model.panel.BusinessRefModel;
import com.braleria.model.process.ProcessMode;
import org.junit.jupiter.api.Test;

class R12ScratchTest extends DbTestBase {
	@Test
	void scratch() throws Exception {
		exec("update ah_business set idprocess=5003, VALUEEXPRESS=? where idbusiness=5901", "#select IDPO from FIND_POLINE where ID=@VALUE@#");
		exec("insert into ah_businessitem(IDBUSINESSITEM, IDBUSINESS, IDSYSTEM, IDREFITEMFIELD, IDSYSTEMREF, IDEDITFIELD, IDEDITFIELDTO, IDSYSTEMTO, IDPROCESSFIELD) values (5989, 5901, 5000, 0, 5000, 5901, 0, 5000, 5006)");
		BusinessModel flows = new BusinessModel();
		int row = 0;
		while (flows.getField(row).getKeyID() != 5901) row++;
		BusinessItem flow = flows.getCurField();
		System.out.println("PROC " + flow.getProcessID() + " VE " + flow.getValueExpress());
		BillBaseOperationModel order = (BillBaseOperationModel) BusinessRefModel.getBillEditModel(
				flow.getTypeBillIDForm(), 5901, "ID", true, flow.getSystemID(), false, "", flow.getTypeBusiness(), null);
		System.out.println("LNK " + BusinessRefModel.getLnkBillKeyValue(5911, flow, true));
		System.out.println("COND " + BusinessRefModel.getCondition(order, "BILLNO='@BILLNO@' and ID=@ID@ and X=@ID@"));
		ProcessMode p = BusinessRefModel.getProcessValue(order, flow, null);
		System.out.println("PV " + p.getKeyID() + " " + p.getFieldID(5006).getDefalut());
		BillBaseOperationModel o2 = (BillBaseOperationModel) BusinessRefModel.getBillEditModel(
				flow.getTypeBillIDForm(), "PO2", "BILLNO", true, flow.getSystemID(), false, "", flow.getTypeBusiness(), null);
		System.out.println("O2 " + o2.getEditModel().getField("ID").getValue() + " rows " + o2.getDataMaxRows());
		BillBaseOperationModel o3 = (BillBaseOperationModel) BusinessRefModel.getBillEditModel(
				flow.getTypeBillIDForm(), 5902, "", true, flow.getSystemID(), false, "", flow.getTypeBusiness(), null);
		System.out.println("O3 " + o3.getEditModel().getField("ID").getValue() + " rows " + o3.getDataMaxRows());
	}
}
