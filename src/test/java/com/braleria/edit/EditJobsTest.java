package com.braleria.edit;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.braleria.DbTestBase;
import com.braleria.model.baseModel.ListDataSource;
import com.braleria.model.editModel.EditFormOperation;
import com.braleria.model.editModel.EditOperaion;
import com.braleria.model.listModel.AListModel;

import java.beans.PropertyChangeEvent;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * Editing (system 4000, data in 40-edit.sql): forms, lists edited in place, rules, actions.
 */
public class EditJobsTest extends DbTestBase {

	private static void change(Object operation, String name, Object value) throws Exception {
		((java.beans.VetoableChangeListener) operation).vetoableChange(new PropertyChangeEvent(operation, name, null, value));
	}

	@Test
	void r3_formRecordChangesAndSaves() throws Exception {
		EditOperaion edit = new EditOperaion(4000, 4001, null);
		edit.setCtx(new Properties());
		assertEquals("alpha", edit.getEditModel().getField("NAME").getValue());
		change(edit, "CREDIT", 120);
		edit.checkSaveValue(-1, 0);
		edit.saveEditData();
		assertEquals(120, queryInt("select CREDIT from EDT_CUST where ID=4001"));
	}

	@Test
	void r3_listFormAddsChangesAndDeletes() throws Exception {
		AListModel list = new AListModel(4000, 4000, null);
		EditFormOperation edit = (EditFormOperation) list.getEditOperationModel();
		edit.setCtx(new Properties());
		ListDataSource rows = (ListDataSource) list.getTransactDataSource();
		edit.setDataSource(rows);
		rows.loadDataSource(true, null);
		int count = rows.getRowCount();

		edit.addNew();
		change(edit, "CODE", "C09");
		change(edit, "NAME", "delta");
		change(edit, "CREDIT", 5);
		edit.checkSaveValue(-1, 0);
		edit.saveEditData();
		int id = ((Number) edit.getEditModel().getKeyField().getValue()).intValue();
		assertEquals("delta", queryString("select NAME from EDT_CUST where ID=?", id));
		assertEquals("saved C09", queryString("select NOTE from EDT_CUST where ID=?", id));
		assertEquals(count + 1, rows.getRowCount());

		edit.setEditFieldValue(count, false);
		change(edit, "NAME", "delta2");
		edit.checkSaveValue(-1, 0);
		edit.saveEditData();
		assertEquals("delta2", queryString("select NAME from EDT_CUST where ID=?", id));

		edit.checkDelValue(0);
		edit.deleteSelectRow();
		assertEquals(0, queryInt("select count(*) from EDT_CUST where ID=?", id));
		assertEquals(count, rows.getRowCount());
	}
}
