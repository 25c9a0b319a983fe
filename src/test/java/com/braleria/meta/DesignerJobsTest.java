/*
 * Exercises three designer jobs against the test database: caching toolbars and making new ones
 * from base buttons, saving a report design template and reading it back, and changing and then
 * dropping a physical table through its dictionary definition. The tests rely on fixture rows for
 * system 2001, and each one inserts the extra rows it needs with exec. The table helper reads
 * every table the own connection lists and returns the first definition whose name matches
 * exactly, or null when there is none.
 */
package com.braleria.meta;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.braleria.DB.DBConnect;
import com.braleria.DbTestBase;
import com.braleria.model.Util.ModelManage;
import com.braleria.model.dataModel.AButtonModel;
import com.braleria.model.dataModel.ATableItem;
import com.braleria.model.dataModel.ATableItems;
import com.braleria.model.dataModel.ToolBarModel;
import com.braleria.model.designFIle.AhDesignFile;
import com.braleria.model.designFIle.AhDesignFileModel;
import com.braleria.model.extOther.AstateMangeItem;

import org.junit.jupiter.api.Test;

/** M11 toolbars and buttons; M12 design templates; M13 physical tables from definitions. */
class DesignerJobsTest extends DbTestBase {

	@Test
	void m11_toolbarsAreCachedAndMadeFromTemplates() throws Exception {
		// toolbar 2001 as the start cached it: own and base enable expressions joined
		ToolBarModel cached = ModelManage.getToolbarModel(2001, 2001);
		// The cached toolbar 2001 holds two enable-expression buttons, and filtering by the @QTY@
		// expression puts bAudit first.
		assertEquals(2, cached.getEnableExpressButtonModel().size());
		assertEquals("bAudit", ((AButtonModel) cached.getEnableExpressButtonModel("@QTY@").get(0)).getName());

		// a new toolbar of system 2001 from the base buttons of module -2001
		assertEquals(1, new ToolBarModel(-2001, 0, 2001, false).getRowCount());
		// Built with the last argument false, the template shows one row. The copy built with true
		// is given a type id for system 2001 and saved. setTypeToolbarID returns the new toolbar
		// id that the checks below use.
		ToolBarModel template = new ToolBarModel(-2001, 0, 2001, true);
		int id = template.setTypeToolbarID(2001);
		template.saveItem();
		assertEquals(1, queryInt("select count(*) from ah_toolbar where idtoolbar=? and idsystem=2001", id));
		ToolBarModel saved = new ToolBarModel(id, 2001, 2001, true);
		// Read back, the saved toolbar has two buttons: mSave first, and a second whose source
		// system is 2001.
		assertEquals(2, saved.getRowCount());
		assertEquals("mSave", saved.getButtonModel(0).getName());
		assertEquals(2001, saved.getButtonModel(1).getSystemSourceID());
		assertEquals(2, new ToolBarModel(-2001, 2001).getRowCount());

		// of two states of one form and bill, the deleted one goes with its button, the other stays with its own
		exec("insert into ah_statemanage(idstatemanage, idsystem, idform, idbill) values (2901, 2001, 2001, 2001), (2902, 2001, 2001, 2001)");
		// Toolbar 2901 gets two buttons, each tied to one of the two states through idstateaction.
		exec("insert into ah_toolbarmodel(idbuttonmodel, idsystem, idtoolbar, idstateaction) values (2901, 2001, 2901, 2901), (2902, 2001, 2901, 2902)");
		AstateMangeItem state = new AstateMangeItem(2902, 2001, 2001, " ", " ", " ", " ", " ", " ", " ", " ", " ", false, false, 2001, null);
		state.setState(2);
		// State 2902 is saved with state 2. Both sums then equal 2901, which holds only if row
		// 2902 left each table and row 2901 stayed.
		state.save();
		assertEquals(2901, queryInt("select sum(idstatemanage) from ah_statemanage where idsystem=2001 and idform=2001"));
		assertEquals(2901, queryInt("select sum(idbuttonmodel) from ah_toolbarmodel where idsystem=2001 and idstateaction in (2901, 2902)"));
	}

	@Test
	void m12_reportTemplateIsSavedAndReadBack() throws Exception {
		exec("insert into ah_report(idreport, idsystem, name, title, isuserdef) values (2001, 2001, 'm12rep', 'm12rep', 'N')");
		exec("insert into ah_reportfield(idreportfield, idsystem, idreport, name, title) values (2001, 2001, 2001, 'm12page', 'm12page')");
		AhDesignFile file = new AhDesignFile();
		file.setReportID(2001);
		file.setSystemID(2001);
		file.setReport(true);
		file.setName("m12tpl");
		file.setTitle("m12tpl");
		file.setPageFieldID(2001);
		file.save();
		// The template is found by report 2001 in system 2001. Its page field name comes from the
		// ah_reportfield row whose id was set as the page field.
		AhDesignFile read = AhDesignFileModel.getDesignFileModel().getReportDesignModelID(2001, true, 2001, 0);
		assertNotNull(read);
		assertEquals(file.getKeyID(), read.getKeyID());
		assertEquals("m12page", read.getPageFieldName());
	}

	static ATableItem table(String name) {
		ATableItems tables = new ATableItems(DBConnect.SELF);
		for (int i = 0; i < tables.getRowCount(); i++) {
			// The scan walks every listed table, and the first exact name match wins.
			if (name.equals(tables.getField(i).getTableName()))
				return tables.getField(i);
		}
		return null;
	}

	@Test
	void m13_physicalTableIsChangedAndDropped() throws Exception {
		exec("create table MT2001_GOODS (ID integer constraint PK_MT2001_GOODS primary key, NAME varchar(40), OLDCOL varchar(10))");
		exec("insert into MT2001_GOODS(ID, NAME) values (1, 'a')");

		// read back from the dictionary, then a column renamed and widened, one added
		ATableItem table = table("MT2001_GOODS");
		// The primary key constraint is read back as the key column ID.
		assertEquals("ID", table.getKeys());
		table.getField(1).setName("TITLE");
		table.getField(1).setSize(80);
		// Field 1 is NAME: it is renamed to TITLE, widened to 80 and marked changed with state 1.
		// create10Null follows so that index 3, past the three original columns, can be used for
		// the new QTY column.
		table.getField(1).setState(1);
		table.create10Null();
		table.getField(3).setName("QTY");
		table.getField(3).setTypeField(22);
		table.setState(1);
		table.save();
		// The row inserted earlier keeps its value under the new name. Four columns means OLDCOL
		// stayed and only QTY was added.
		assertEquals("a", queryString("select TITLE from MT2001_GOODS where ID=1"));
		assertEquals(80, queryInt("select char_length from user_tab_columns where table_name='MT2001_GOODS' and column_name='TITLE'"));
		assertEquals(4, queryInt("select count(*) from user_tab_columns where table_name='MT2001_GOODS'"));

		// A fresh table list is read, and deleting the matching row drops the table itself, as
		// user_tables confirms.
		ATableItems tables = new ATableItems(DBConnect.SELF);
		for (int i = 0; i < tables.getRowCount(); i++) {
			if ("MT2001_GOODS".equals(tables.getField(i).getTableName()))
				tables.delete(i);
		}
		assertEquals(0, queryInt("select count(*) from user_tables where table_name='MT2001_GOODS'"));
	}
}
