/*
 * Saves and reloads the settings of system 5000 and runs the rules they drive. The settings cover
 * bill states, process page links, business flows, bill number and layer code rules, attachments,
 * print control, system parameters, control types and data-check rules. Each test writes through
 * an item or model, reopens it through a model or static lookup, and asserts on the loaded values
 * or on row counts. For links and flows, setting state 2 and saving again removes the object and
 * the rows that depend on it.
 */
package com.braleria.find;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.DbTestBase;
import com.braleria.model.Util.Env;
import com.braleria.model.Util.MSystemEnv;
import com.braleria.model.Util.SystemEnv;
import com.braleria.model.billModel.EditField;
import com.braleria.model.billModel.FormModel;
import com.braleria.model.businessCtl.BusinessField;
import com.braleria.model.dataCheck.DataCheck;
import com.braleria.model.dataCheck.DataCheckModel;
import com.braleria.model.dataCheck.DataChckRule;
import com.braleria.model.businessCtl.BusinessFieldModel;
import com.braleria.model.businessCtl.BusinessItem;
import com.braleria.model.businessCtl.BusinessModel;
import com.braleria.model.extModel.AhColumnLayerRules;
import com.braleria.model.extModel.BillSquenceItem;
import com.braleria.model.extModel.BillSquenceModel;
import com.braleria.model.extModel.ColumnLayerRule;
import com.braleria.model.extModel.PrinterContrl;
import com.braleria.model.extModel.PrinterContrlModel;
import com.braleria.model.extModel.SystemControlType;
import com.braleria.model.extModel.SystemControlTypeModel;
import com.braleria.model.extModel.SystemParameterItem;
import com.braleria.model.extModel.SystemParameterModel;
import com.braleria.model.extOther.AstateMangeItem;
import com.braleria.model.extOther.AstateMangeModel;
import com.braleria.model.extOther.AttachmentItem;
import com.braleria.model.extOther.AttachmentModel;
import com.braleria.model.extOther.RefActionItem;
import com.braleria.model.extOther.RefActionModel;
import com.braleria.model.extOther.RefActionModels;
import com.braleria.model.process.ProcessMode;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class RulesTest extends DbTestBase {

	@Test
	void m18_stateOfABillSavesAndLoads() throws Exception {
		AstateMangeItem state = new AstateMangeItem();
		state.setBillID(5001);
		state.setSystemID(5000);
		state.setIsBill(true);
		state.setName("closed");
		state.setTitle("Close");
		state.setUpdateCol("CODE");
		// The value is kept as SQL text, so 'X' carries its own quotes.
		state.setUpdateValue("'X'");
		state.save();

		AstateMangeModel states = new AstateMangeModel(0, 5001, 5000, true);
		assertEquals(1, states.getRowCount());
		assertEquals("CODE", states.getField(0).getUpdateCol());
		// The last argument selects bill states; with false, bill 5001 has none.
		assertEquals(0, new AstateMangeModel(0, 5001, 5000, false).getRowCount());
	}

	@Test
	void m18_pageLinkOfAProcessSavesWithItsFields() throws Exception {
		ProcessMode copy = new ProcessMode(5002, 5000, null);
		copy.setLnkType(ProcessMode.PROCESS);
		copy.setNextRefID(5003);
		RefActionModel link = copy.getRefActionModel();
		RefActionItem item = new RefActionItem();
		item.setProcessFieldID(5004);
		item.setProcessTargetFieldID(5006);
		link.getFields().add(item);
		link.save();

		// The fourth argument is the process. The loaded link has target 5003, and field 5006
		// comes back with the name TOTAL; process 5004 has no link at all.
		RefActionModel loaded = RefActionModels.getRefActionModel(0, 0, 0, 5002, 5000);
		assertEquals(5003, loaded.getProcessTarget());
		assertEquals(1, loaded.getRowCount());
		assertEquals("TOTAL", loaded.getField(0).getProcessTargetFieldName());
		assertEquals(0, RefActionModels.getRefActionModel(0, 0, 0, 5004, 5000).getRowCount());

		// A toolbar button and an edit action that point at the link, so that deleting it can be
		// seen to reach them too.
		exec("insert into ah_toolbarmodel(idbuttonmodel, idsystem, idrefaction) values (5990, 5000, ?)", loaded.getKeyID());
		exec("insert into ah_editaction(ideditaction, idsystem, idbutmodel) values (5990, 5000, 5990)");
		loaded.setState(2);
		loaded.save();
		// Saving with state 2 removed the link, its items and edit action 5990.
		assertEquals(0, queryInt("select count(*) from ah_refaction where idprocess=5002"));
		assertEquals(0, queryInt("select count(*) from ah_refactionitem where idrefaction=?", loaded.getKeyID()));
		assertEquals(0, queryInt("select count(*) from ah_editaction where ideditaction=5990"));
	}

	@Test
	void m18_businessFlowKeepsItsToolbarButtonAndFields() throws Exception {
		BusinessItem flow = new BusinessItem();
		flow.setSystemID(5000);
		flow.setSystemIDTo(5000);
		flow.setTypeBillIDForm(5001);
		flow.setTypeBillIDTo(5002);
		flow.setTitle("To invoice");
		flow.save();
		// Saving a flow also adds a toolbar button for source bill 5001, titled with the flow's
		// title.
		assertEquals("To invoice", queryString("select title from ah_toolbarmodel where idbusiness=? and idtoolbar=5001",
				flow.getKeyID()));

		BusinessFieldModel fields = flow.getBusinessFieldModel();
		BusinessField field = fields.addNew();
		field.setEditFieldID(5011);
		field.setEditFieldIDTo(5011);
		field.setSystemIDTo(5000);
		fields.saveItem();
		fields.addNew();
		// The second field is deleted without being saved, so the reloaded flow shows only the
		// first one.
		fields.delete(1);
		BusinessModel flows = new BusinessModel();
		int row = 0;
		while (flows.getField(row).getKeyID() != flow.getKeyID()) {
			row++;
		}
		// getToTypeBillID reads the row the loop stopped at.
		assertEquals(5002, flows.getToTypeBillID());
		assertEquals(1, flows.getCurField().getBusinessFieldModel().getRowCount());

		flow.setState(2);
		flow.save();
		// Saving with state 2 also removed the flow's toolbar button.
		assertEquals(0, queryInt("select count(*) from ah_toolbarmodel where idbusiness=?", flow.getKeyID()));
	}

	@Test
	void m18_billNumberRuleGivesTheNextNumber() throws Exception {
		BillSquenceItem rule = new BillSquenceItem();
		rule.setBillID(5001);
		rule.setFieldID(5011);
		rule.setSystemID(5000);
		rule.setTableName("FIND_ORDER");
		rule.setColName("CODE");
		rule.setEditColName("CODE");
		rule.setPrefix("SO");
		rule.setLnkSign("-");
		rule.setDataFormat(3);
		rule.setLngStream(4);
		rule.setAuto(true);
		rule.save();
		String year = new SimpleDateFormat("yyyy").format(new Date());
		// With prefix SO, sign - and a 4-digit serial, the test expects codes like SO-2024-0007,
		// using the current year.
		exec("insert into FIND_ORDER(ID, CODE) values (5001, ?)", "SO-" + year + "-0007");

		String next = BillSquenceModel.getBillSquenceItemOld(5001, 5000).getNextSquence(null, "");
		// The next number is the highest serial plus one: 0007 gives 0008.
		assertEquals("SO-" + year + "-0008", next);
		assertTrue(BillSquenceModel.getMyObject().isAuto(5011, 5000));
		BillSquenceModel.getMyObject().checkCode(5011, next, 5000, null);
		assertThrows(SQLStatementException.class,
				() -> BillSquenceModel.getMyObject().checkCode(5011, "SO-" + year + "-08", 5000, null));
		// a code with a letter in its serial part is no number of the rule: refused, and passed over
		exec("insert into FIND_ORDER(ID, CODE) values (5002, ?)", "SO-" + year + "-00A9");
		assertThrows(SQLStatementException.class,
				() -> BillSquenceModel.getMyObject().checkCode(5011, "SO-" + year + "-00A9", 5000, null));
		// The 00A9 row is skipped, so the next number stays 0008.
		assertEquals(next, BillSquenceModel.getBillSquenceItemOld(5001, 5000).getNextSquence(null, ""));
	}

	@Test
	void m18_layerRuleChecksCodesAndGivesTheNextOne() throws Exception {
		ColumnLayerRule rule = new ColumnLayerRule();
		rule.setFieldID(5012);
		rule.setSystemID(5000);
		rule.setMaxLength(7);
		rule.setMaxLayer(3);
		rule.setSingleLayerMaxLen(3);
		rule.setOneLength(2);
		rule.setTwoLength(2);
		rule.setThreeLength(3);
		rule.setAutoCode(true);
		// Layers of 2, 2 and 3 characters add up to the 7-character maximum, as in 01, 0101 and
		// 0101001.
		rule.save();
		exec("insert into FIND_ORDER(ID, CLASSCODE) values (5011, '01'), (5012, '0101'), (5013, '0102')");

		// Under 01, the children 0101 and 0102 lead to 0103. At the top level, where only 01
		// exists, the next code is 02.
		assertEquals("0103", AhColumnLayerRules.getNextCode(5012, "01", "FIND_ORDER", "CLASSCODE", 5000, null,
				new FormModel()));
		assertEquals("02", AhColumnLayerRules.getNextCode(5012, "", "FIND_ORDER", "CLASSCODE", 5000, null,
				new FormModel()));
		AhColumnLayerRules.checkCode(5012, "0103001", 5000);
		// 0103001 ends on a layer boundary (2, 4 or 7 characters), but the 3 characters of 011 do
		// not.
		assertThrows(SQLStatementException.class, () -> AhColumnLayerRules.checkCode(5012, "011", 5000));
		AhColumnLayerRules.checkUpperCode(5012, "FIND_ORDER", "CLASSCODE", "0103", "ID", 0, 5000, "");
		// 0103 passes because its parent 01 exists; 0301 fails because no 03 row exists.
		assertThrows(SQLStatementException.class,
				() -> AhColumnLayerRules.checkUpperCode(5012, "FIND_ORDER", "CLASSCODE", "0301", "ID", 0, 5000, ""));
	}

	@Test
	void m18_attachmentOfARecordSavesAndLoads() throws Exception {
		AttachmentItem file = new AttachmentItem();
		file.setBillID(5001);
		file.setSystemID(5000);
		file.setRefKeyID(7);
		file.setFileName("order7.pdf");
		file.setTitle("scan");
		file.save();

		// The arguments pick bill 5001 in system 5000, and record 7 supplies the attachment.
		AttachmentModel files = new AttachmentModel(5001, 0, 5000, 7);
		assertEquals(1, files.getRowCount());
		assertEquals("order7.pdf", files.getField(0).getFileName());
	}

	@Test
	void r14_printControlStopsAtTheLimit() throws Exception {
		assertTrue(PrinterContrlModel.setBillPrinterLog(5001, 9, true));
		// The second print of record 9 on bill 5001 is refused, while record 10 and bill 5002 are
		// counted apart.
		assertFalse(PrinterContrlModel.setBillPrinterLog(5001, 9, true));
		assertTrue(PrinterContrlModel.setBillPrinterLog(5001, 10, true));
		assertTrue(PrinterContrlModel.setBillPrinterLog(5002, 9, true));
		// printerdegree for record 9 is 2 after the two calls, so the refused call was counted
		// too.
		assertEquals(2, queryInt("select printerdegree from au_printerlog where idtypebill=5001 and idbillkey=9"));
	}

	@Test
	void r15_systemParametersGoIntoTheSession() {
		MSystemEnv env = SystemEnv.getMySystemEnv(null);
		env.loadSystemParaDB(5000);
		// ##NAME## is replaced by the loaded value of that system parameter.
		assertEquals("NOK", env.getExpress("##SYS_FIND_CURRENCY##"));
		assertEquals("3", env.getExpress("##SYS_FIND_CUSTOMERS##"));
		// with no form, an expression runs on the main connection
		assertEquals(6.0, env.getExpressValue("##SYS_FIND_CUSTOMERS##*2", null, null));
		// #...# is evaluated as an expression, and getDefaultValue returns the result as text.
		assertEquals(6.0, env.getValue("#2*3#", null, null));
		assertEquals("6.0", env.getDefaultValue("#2*3#", null, null, false));
		Properties ctx = new Properties();
		Env.putValue(ctx, "name", "O'Brien", 10);
		Env.putValue(ctx, "qty", 4.5, 22);
		// O'Brien is put into a quoted @NAME@ twice; the expression must still evaluate to true,
		// so the quote cannot break it.
		assertTrue(Env.execExpress("'@NAME@' like 'O%' and 'Mr @NAME@'<>' ' and @QTY@>4", ctx, null, ""));
		Env.putValue(ctx, "mail", "bob@x.com", 10);
		assertEquals("'bob@x.com'<>' '", Env.getExpress("'@MAIL@'<>' '", ctx, null));
		assertTrue(Env.execExpress("'to @MAIL@'<>' '", ctx, null, ""));
	}

	@Test
	void m18_controlTypeAndParameterSaveAndLoad() throws Exception {
		SystemControlTypeModel types = new SystemControlTypeModel();
		SystemControlType type = types.addNew(5000);
		type.setName("find settings");
		// Saving the model gives the type the key that the parameter then refers to.
		types.saveItem();
		SystemParameterItem param = new SystemParameterItem();
		param.setSystemID(5000);
		param.setTypeID(type.getKey());
		param.setName("FIND_DAYS");
		param.setTitle("days");
		param.setValue("30");
		param.save();

		SystemParameterModel params = new SystemParameterModel(true, 0, 1);
		int row = 0;
		while (!params.getField(row).getName().equals("FIND_DAYS")) {
			row++;
		}
		assertEquals("30", params.getField(row).getValue().trim());
		assertEquals("find settings", params.getField(row).getTypeName());
	}

	@Test
	void m18_printControlAndDataRuleSaveAndLoad() throws Exception {
		PrinterContrlModel controls = new PrinterContrlModel();
		PrinterContrl control = controls.addNew();
		control.setTypeBill(5002);
		control.setSystemID(5000);
		control.setContrl(true);
		control.setCount(3);
		controls.saveItem();
		PrinterContrlModel loaded = new PrinterContrlModel();
		int row = 0;
		while (loaded.getField(row).getTypeBill() != 5002) {
			row++;
		}
		// getcount returns the count saved above.
		assertEquals(3, loaded.getField(row).getcount());

		DataChckRule rule = new DataChckRule();
		rule.setProcessID(5001);
		rule.setProcessFieldID(5002);
		rule.setSystemID(5000);
		rule.setWholeRule("@P_QTY@>0");
		rule.setMessage("quantity below one");
		rule.setActive(true);
		rule.save();
		// The active rule on process field 5002 is found by the design lookup.
		assertEquals(1, DataCheckModel.getDataCheckModelDesign().getProcessFieldCheck(5002, 5000).size());

		FormModel form = new FormModel();
		EditField credit = new EditField();
		credit.setName("CREDIT");
		credit.setDisplayType(22);
		credit.setValue(-5.0);
		form.addRow(credit);
		// Type 0 evaluates an expression and type 1 runs a query. With CREDIT -5, both versions of
		// >=0 return a message, and <0 returns an empty string.
		assertNotEquals("", DataCheck.check(0, null, "@CREDIT@>=0", form, ""));
		assertNotEquals("", DataCheck.check(1, null, "select 1 from dual where @CREDIT@>=0", form, ""));
		assertEquals("", DataCheck.check(0, null, "@CREDIT@<0", form, ""));
		EditField name = new EditField();
		name.setName("NAME");
		name.setDisplayType(10);
		name.setValue("O'Brien");
		form.addRow(name);
		assertEquals("", DataCheck.check(1, null, "select 1 from dual where '@NAME@' like 'O%' and @CREDIT@<0", form, ""));
		rule.setTypeRule(1);
		rule.setWholeRule("select 1 from dual where '@NAME@'='O''Brien' and 'Mr @NAME@'<>' '");
		// The SQL rule compares the quoted name with O''Brien and must pass checkDataRule without
		// an exception.
		DataCheck.checkDataRule(new Vector<Object>(Arrays.asList(rule)), form, new Properties(), 0);
	}
}
