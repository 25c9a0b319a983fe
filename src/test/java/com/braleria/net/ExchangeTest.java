package com.braleria.net;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.braleria.DbTestBase;
import com.braleria.model.baseModel.ListDataSource;
import com.braleria.model.editModel.EditFormOperation;
import com.braleria.model.listModel.AListModel;
import com.braleria.netModel.ServerRun.ServerStart;

import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ExchangeTest extends DbTestBase {

	@BeforeAll
	static void exchangeServer() throws Exception {
		System.setProperty("exchange.host", "127.0.0.1");
		ServerStart.listen();
	}

	@Test
	void n1_listSentByAButtonIsTakenIntoTheBill() throws Exception {
		com.braleria.model.Util.Log.setOutput(new java.io.PrintWriter(System.out, true));
		System.out.println("DBG company=" + com.braleria.model.mainModel.AhSystemInit.getMy(null).getCompanyID()
				+ " mail=" + com.braleria.model.mainModel.AhSystemInit.getMy(null).getCompanyMail()
				+ " qq=[" + com.braleria.model.Util.SystemEnv.getUserItem().getQQ() + "] user.dir=" + System.getProperty("user.dir"));
		AListModel list = new AListModel(9000, 9000, null);
		EditFormOperation edit = (EditFormOperation) list.getEditOperationModel();
		edit.setCtx(new Properties());
		ListDataSource rows = (ListDataSource) list.getTransactDataSource();
		edit.setDataSource(rows);
		rows.loadDataSource(true, null);
		edit.setEditFieldValue(0, false);
		edit.editSaveButID(9004, 9000);
		Thread.sleep(500);
		System.out.println("DBG recv=" + queryString("select listagg(ID || CODE || QTY || NOTE || STATE, ';') from NET_RECV") + " aq=" + queryInt("select count(*) from AQ_RECEIVE")
				+ " out=" + queryInt("select count(*) from AQ_OUTREQUEST") + " msg=" + queryString("select MESSAGE from AQ_RECEIVE"));
		assertEquals("T", queryString("select STATE from NET_ORDER where ID=9001"));
	}
}
