package com.braleria.list;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.braleria.DB.baseDB.AMenuTreeDB;
import com.braleria.DbTestBase;
import com.braleria.model.Util.ModelManage;
import com.braleria.model.baseModel.AType;
import com.braleria.model.baseModel.DataSourceSimpleModel;
import com.braleria.model.baseModel.ListDataSource;
import com.braleria.model.billModel.BillEditField;
import com.braleria.model.billModel.BillModel;
import com.braleria.model.billModel.EditField;
import com.braleria.model.billModel.FormModel;
import com.braleria.model.billModel.TypeBillAll;
import com.braleria.model.billModel.TypeFormAll;
import com.braleria.model.dataModel.AhColumnSelect;
import com.braleria.model.dataModel.AhMenu;
import com.braleria.model.dataModel.AhTable;
import com.braleria.model.designFIle.CenterTreeModel;
import com.braleria.model.editModel.EditFormOperation;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.listModel.AListModel;
import com.braleria.model.listModel.AListModelHome;
import com.braleria.model.listModel.AListMultLnkItem;
import com.braleria.model.listModel.AListmultItem;
import com.braleria.model.listModel.AListmultlModel;
import com.braleria.model.listModel.ListField;
import com.braleria.model.listModel.TypeListAll;
import com.braleria.model.other.MultListModel;
import com.braleria.model.xmlModel.FormXml;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;

/**
 * Lists and forms (system 3000, data in 30-list.sql): list, form, bill and tab definitions, the
 * data-source designer, and lists opened at run time.
 */
public class ListJobsTest extends DbTestBase {

	/**
	 * Returns the first AType in the designer tree whose code is "303000"; it fails with an
	 * AssertionError rather than a later null error when the fixture is missing.
	 */
	private static AType type(CenterTreeModel all) {
		for (Object o : all.getAllObject()) {
			if (o instanceof AType && ((AType) o).getTypeCode().equals("303000")) {
				return (AType) o;
			}
		}
		throw new AssertionError("type 3000 not loaded");
	}

	/**
	 * Works on both EditField and BillEditField, since bill fields are passed in too; a key field
	 * is hidden (show is !isKey), and its title is the name in lower case.
	 */
	private static EditField field(EditField field, String name, boolean isKey, int idParent) {
		field.setName(name);
		field.setTitle(name.toLowerCase());
		field.setField(name);
		field.setEditColumName(name);
		field.setIsKey(isKey);
		field.setShow(!isKey);
		field.setParentID(idParent);
		field.setSystemID(3000);
		return field;
	}

	@Test
	void m6_listDefinitionSavesReloadsAndDeletes() throws Exception {
		TypeListAll all = new TypeListAll(false);
		AType type = type(all);
		// addNewList already writes the header row: its id is the system's highest idlist before
		// any save.
		AListModel list = all.addNewList(type);
		int id = list.getKeyID();
		assertEquals(id, queryInt("select max(idlist) from ah_list where idsystem=3000"));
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
		assertEquals("new list", queryString("select TITLE from AH_LIST where IDLIST=? and IDSYSTEM=3000", id));
		assertEquals(1, queryInt("select count(*) from AH_LISTFIELD where IDLIST=? and IDSYSTEM=3000", id));

		AListModel again = new AListModel(id, 3000, null);
		assertEquals("new list", again.getTitle());
		// The select is compared after trim, so stored padding around the text does not fail the
		// check.
		assertEquals("select ID,CODE from LST_GOODS", again.getWholeSQL().trim());
		assertEquals("CODE", again.getField2(0).getName());

		// setTypeListeData is called before indexOf, and deleteList takes the list's position in
		// the type's items, not the list itself.
		all.setTypeListeData(type);
		all.deleteList(type, type.getTypeItems().indexOf(list));
		assertEquals(0, queryInt("select count(*) from AH_LIST where IDLIST=? and IDSYSTEM=3000", id));
	}

	@Test
	void m7_formDefinitionSavesWithItsFieldModelsAndFile() throws Exception {
		TypeFormAll all = new TypeFormAll(false);
		AType type = type(all);
		FormModel form = all.addNewList(type);
		int id = form.getKeyID();
		form.setName("NEWFORM");
		form.setTitle("new form");
		form.setTableName("LST_GOODS");
		form.addRow(field(new EditField(), "ID", true, id));
		form.addRow(field(new EditField(), "CODE", false, id));
		form.setState(1);
		form.save();
		form.saveItem();
		assertEquals(2, queryInt("select count(*) from AH_EDITFIELD where IDEDIT=? and IDSYSTEM=3000", id));
		assertEquals(2, form.getSimleFieldModel().getFields().size());
		assertEquals(1, form.getDesignFieldModel(false).getFields().size());

		// The ampersand in the title checks that the saved XML file escapes it and reads back
		// unchanged.
		form.setTitle("goods & stock");
		FormXml.saveXMLFile(form);
		assertEquals(2, FormXml.readXmlFile("NEWFORM").getFieldCount());
		assertEquals("goods & stock", FormXml.readXmlFile("NEWFORM").getTitle());
		FormModel again = new FormModel(id, 3000, null);
		assertEquals("LST_GOODS", again.getTableName());
		assertEquals("ID", again.getKeyField().getName());

		all.deleteList(type, type.getTypeItems().indexOf(form));
		assertEquals(0, queryInt("select count(*) from AH_EDIT where IDEDIT=? and IDSYSTEM=3000", id));
		// a form file that cannot be written is reported, not taken for saved
		form.setName("IN/OUT");
		// This runs after the definition's rows are deleted, so only the file write is tested: a
		// name with a slash must raise the error.
		assertThrows(RuntimeException.class, () -> FormXml.saveXMLFile(form));
	}

	@Test
	void m8_billDefinitionSavesAndReloads() throws Exception {
		TypeBillAll all = new TypeBillAll(false);
		AType type = type(all);
		BillModel bill = all.addNewList(type);
		int id = bill.getKeyID();
		bill.setName("NEWBILL");
		bill.setTitle("new bill");
		bill.setTableName("LST_GOODS");
		bill.addRow(field(new BillEditField(), "ID", true, id));
		bill.addRow(field(new BillEditField(), "QTY", false, id));
		// the bill's menu, made in the menu designer and named on the bill; saving the menu keeps the link
		int idMenu = AMenuTreeDB.SaveMenuObj("", "bill", 3000, type.getKeyID(), 3, conn(), 3, " ", "bill", " ");
		bill.setMenuID(idMenu);
		bill.setState(1);
		bill.save();
		bill.saveItem();
		new AhMenu(idMenu, 3000).save();
		assertEquals("new bill", queryString("select TITLE from AH_BILL where IDBILL=? and IDSYSTEM=3000", id));
		assertEquals(2, queryInt("select count(*) from AH_EDITFIELD where IDBILL=? and IDSYSTEM=3000", id));

		// a bill is opened from its menu, after the bills are loaded again
		ModelManage.loadAllModel(ModelManage.BILL);
		BillModel again = new BillModel(id, 3000, (IVisit) null);
		assertEquals("LST_GOODS", again.getTableName());
		assertEquals(2, again.getFieldCount());
		all.deleteList(type, type.getTypeItems().indexOf(bill));
		assertEquals(0, queryInt("select count(*) from AH_BILL where IDBILL=? and IDSYSTEM=3000", id));
	}

	@Test
	void m9_tabLayoutWithLinksSavesAndDeletes() throws Exception {
		AListmultlModel tabs = new AListmultlModel(3001, 3000);
		// addNew gives a new tab item, and saveItem stores it as a row of the AH_MULTIFORM table
		// for list 3001.
		AListmultItem tab = tabs.addNew();
		tab.setListTargetID(3003);
		tab.setSystemIDList(3000);
		tab.setTitle("departments");
		tab.setTabNo(1);
		tabs.saveItem();
		AListMultLnkItem link = new AListMultLnkItem();
		link.setListID(3001);
		link.setListFromID(3001);
		link.setListFieldID(3005);
		link.setTargetListID(3003);
		link.setListFieldIDTo(3031);
		link.setSystemID(3000);
		link.setSystemIDTo(3000);
		// The link joins field 3005 of list 3001 to field 3031 of list 3003; reloading it gives
		// the field name IDDEPT.
		link.save();

		AListmultlModel again = new AListmultlModel(3001, 3000);
		assertEquals(1, again.getRowCount());
		assertEquals("departments 2", again.getField(0).getListTitle());
		assertEquals(1, again.getLnkModel().getRowCount());
		assertEquals("IDDEPT", again.getLnkModel().getField(0).getListFieldName());
		// Deleting the tab also removes its link, so both the tab and link tables are empty for
		// these lists.
		again.delete(0);
		assertEquals(0, queryInt("select count(*) from AH_MULTIFORM where IDLISTSOURCE=3001"));
		assertEquals(0, queryInt("select count(*) from AH_MULTLLNK where IDLISTTRAGE=3003"));
	}

	@Test
	void m10_dataSourceDesignerBuildsTheListSelect() throws Exception {
		AListModel list = new AListModel(3002, 3000, null);
		DataSourceSimpleModel design = (DataSourceSimpleModel) list.getDataSourceDesignModel();
		AhTable table = new AhTable("LST_GOODS", list.getConnName());
		table.setTableAials("g");
		design.addTable(table);
		for (String name : new String[] { "CODE", "QTY" }) {
			AhColumnSelect column = table.getAllField(name);
			column.setTableAlias("g");
			design.addSelectColumn(column);
		}
		// The generated select is stored before save; saveItem then writes one AH_LISTFIELD row
		// per selected column, two here.
		design.setWholeSQL(design.createWholeSQL());
		design.save();
		design.saveItem();
		assertEquals(2, queryInt("select count(*) from AH_LISTFIELD where IDLIST=3002 and IDSYSTEM=3000"));

		// Removing QTY by name and alias, then calling saveItem again, leaves one field row.
		design.moveSelectColumn("QTY", "g");
		design.saveItem();
		assertEquals(1, queryInt("select count(*) from AH_LISTFIELD where IDLIST=3002 and IDSYSTEM=3000"));

		ModelManage.loadAllModel(ModelManage.LIST);
		ListDataSource rows = (ListDataSource) new AListModel(3002, 3000, null).getTransactDataSource();
		rows.loadDataSource(true, null);
		// The reloaded list returns all four LST_GOODS rows, with B01 as the third.
		assertEquals(4, rows.getRowCount());
		assertEquals("B01", rows.getValue(2, "CODE"));
	}

	@Test
	void r1_listOpensWithFindAndPages() throws Exception {
		AListModel list = new AListModel(3001, 3000, null);
		ListDataSource rows = (ListDataSource) list.getTransactDataSource();
		rows.loadDataSource(true, null);
		assertEquals(4, rows.getRowCount());
		assertEquals("A01", rows.getValue(0, "CODE"));

		// The find value "A" narrows the four rows to two.
		list.getFindCondition().getField("CODE").setValue("A");
		rows.loadDataSource(true, null);
		assertEquals(2, rows.getRowCount());

		list.getFindCondition().getField("CODE").setValue(null);
		// The find value is cleared first, so the page of three rows comes from all four, and
		// getDataRowCount still reports the full count of 4.
		rows.loadDataSource(0, 3, "", "");
		assertEquals(3, rows.getRowCount());
		assertEquals(4, list.getDataRowCount());
	}

	@Test
	void r2_homeValuesExportAndLinkedTabs() throws Exception {
		assertEquals("bean", AListModelHome.getValue(3001, "CODE='B01'", "NAME", null));
		// The exported file holds the rows matching IDDEPT=1, so it contains apricot but not bean.
		String file = AListModelHome.getFileRecord(3001, "IDDEPT=1", "s3000");
		String xml = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
		assertTrue(xml.contains("<value>apricot</value>"));
		assertTrue(!xml.contains("<value>bean</value>"));
		// a value with an ampersand still gives a well-formed file
		exec("insert into LST_GOODS values (5, 'D01', 'salt & pepper', 1, 3)");
		try {
			file = AListModelHome.getFileRecord(3001, "IDDEPT=3", "s3000");
			assertTrue(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(Paths.get(file).toFile())
					.getDocumentElement().getTextContent().contains("salt & pepper"));
		} finally {
			exec("delete from LST_GOODS where ID=5");
		}

		AListModel depts = new AListModel(3000, 3000, null);
		MultListModel tabs = new MultListModel(depts, null);
		// Tab 1 of the departments list is the goods list 3001.
		AListModel goods = tabs.getListModel(1);
		assertEquals(3001, goods.getKeyID());
		EditFormOperation edit = (EditFormOperation) depts.getEditOperationModel();
		edit.setCtx(new Properties());
		ListDataSource deptRows = (ListDataSource) depts.getTransactDataSource();
		edit.setDataSource(deptRows);
		deptRows.loadDataSource(true, null);
		// The context, data source and loaded rows are set before row 1 is chosen, then changeRow
		// filters goods to that department: two rows, with bean first.
		edit.setEditFieldValue(1, false);
		tabs.changeRow(depts, goods, 1);
		ListDataSource goodsRows = (ListDataSource) goods.getTransactDataSource();
		goodsRows.loadDataSource(true, null);
		assertEquals(2, goodsRows.getRowCount());
		assertEquals("bean", goodsRows.getValue(0, "NAME"));
	}
}
