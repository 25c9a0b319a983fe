package com.braleria.list;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.braleria.DbTestBase;
import com.braleria.model.baseModel.AType;
import com.braleria.model.baseModel.ListDataSource;
import com.braleria.model.listModel.AListModel;
import com.braleria.model.listModel.ListField;
import com.braleria.model.listModel.TypeListAll;

import org.junit.jupiter.api.Test;

/**
 * Lists and forms (system 3000, data in 30-list.sql): list, form, bill and tab definitions, the
 * data-source designer, and lists opened at run time.
 */
public class ListJobsTest extends DbTestBase {

	private static AType type(com.braleria.model.designFIle.CenterTreeModel all) {
		for (Object o : all.getAllObject()) {
			if (o instanceof AType && ((AType) o).getTypeCode().equals("303000")) {
				return (AType) o;
			}
		}
		throw new AssertionError("type 3000 not loaded");
	}

	@Test
	void m6_listDefinitionSavesReloadsAndDeletes() throws Exception {
		TypeListAll all = new TypeListAll(false);
		AType type = type(all);
		AListModel list = all.addNewList(type);
		int id = list.getKeyID();
		assertTrue(id >= 100000);
		list.setName("NEWLIST");
		list.setTitle("new list");
		list.setWholeSQL("select ID,CODE from LST_GOODS");
		ListField field = new ListField();
		field.setName("CODE");
		field.setTitle("code");
		field.setField("CODE");
		field.setShow(true);
		list.getFields().add(field);
		list.setState(1);
		list.save();
		list.saveItem();
		list.saveSelectSQL();
		System.out.println("DBG " + queryString("select IDSYSTEM||'/'||TITLE||'/'||NAME from AH_LIST where IDLIST=?", id) + " sys=" + list.getSystemID() + " state=" + list.getState());
		assertEquals("new list", queryString("select TITLE from AH_LIST where IDLIST=? and IDSYSTEM=3000", id));
		assertEquals(1, queryInt("select count(*) from AH_LISTFIELD where IDLIST=? and IDSYSTEM=3000", id));

		AListModel again = new AListModel(id, 3000, null);
		assertEquals("new list", again.getTitle());
		assertEquals("select ID,CODE from LST_GOODS", again.getWholeSQL().trim());
		assertEquals("CODE", again.getField2(0).getName());

		all.setTypeListeData(type);
		all.deleteList(type, type.getTypeItems().indexOf(list));
		assertEquals(0, queryInt("select count(*) from AH_LIST where IDLIST=? and IDSYSTEM=3000", id));
	}

	@Test
	void r1_listOpensWithFindAndPages() throws Exception {
		AListModel list = new AListModel(3001, 3000, null);
		ListDataSource rows = (ListDataSource) list.getTransactDataSource();
		rows.loadDataSource(true, null);
		assertEquals(4, rows.getRowCount());
		assertEquals("A01", rows.getValue(0, "CODE"));

		list.getFindCondition().getField("CODE").setValue("A");
		rows.loadDataSource(true, null);
		assertEquals(2, rows.getRowCount());

		list.getFindCondition().getField("CODE").setValue(null);
		rows.loadDataSource(0, 3, "", "");
		assertEquals(3, rows.getRowCount());
		assertEquals(4, list.getDataRowCount());
	}
}
