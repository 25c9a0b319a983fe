/*
 * Checks three AListModel rules against the test database from DbTestBase: which edit-operation
 * object each list type yields, that saving a list with six fixed fields fails without writing any
 * field row, and that the data-source design keeps only the stored fields that match its select.
 * The list helper builds every in-memory list from the same fixed arguments, varying only the list
 * type and the edit flag. The third test instead loads list 3004 from the database and runs its
 * design model.
 */
package com.braleria.list;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.braleria.DbTestBase;
import com.braleria.model.baseModel.ADataSourceModel;
import com.braleria.model.baseModel.ModelConstant;
import com.braleria.model.editModel.BillOperation;
import com.braleria.model.editModel.EditFormOperation;
import com.braleria.model.editModel.ListTableModelOperation;
import com.braleria.model.editModel.TableFormOperation;
import com.braleria.model.editModel.TreeEditOperation;
import com.braleria.model.listModel.AListModel;
import com.braleria.model.listModel.ListField;

import org.junit.jupiter.api.Test;

/**
 * The rules the list jobs rest on: the edit operation a list type gets, the fixed-column limit,
 * and an SQL source's fields following its select.
 */
public class ListRulesTest extends DbTestBase {

	/** a department list of the given type, edited through form 3001 */
	private static AListModel list(int listType, boolean isHaveEdit) {
		// Every argument except listType and isHaveEdit is fixed, so two lists built here differ
		// only in those two values.
		return new AListModel(3000, "dept", "dept", 3000, " ", " ", "select ID,NAME from LST_DEPT", 0, false, true, 0,
				false, 0, " ", 0, 3001, "dept", "LST_DEPT", " ", "303000", 0, " ", listType, true, false, false, 0, 3000,
				3000, isHaveEdit, false, false, false, false, false, 0, 0, 3000, 0, " ");
	}

	@Test
	void editOperationFollowsTheListType() {
		assertTrue(list(ModelConstant.LISTTYPE_LIST, true).getEditOperationModel() instanceof EditFormOperation);
		assertTrue(list(ModelConstant.LISTTYPE_TABLE, true).getEditOperationModel() instanceof TableFormOperation);
		assertTrue(list(ModelConstant.LISTTYPE_TREE, true).getEditOperationModel() instanceof TreeEditOperation);
		AListModel bills = list(ModelConstant.LISTTYPE_BILL, true);
		assertTrue(bills.getEditOperationModel() instanceof BillOperation);
		// A bill list's transact source is not the grid operation; only the grid case below shares
		// it.
		assertTrue(!(bills.getTransactDataSource() instanceof ListTableModelOperation));
		// many-to-many and calendar lists are edited in their own grid
		AListModel grid = list(ModelConstant.LISTTYPE_MUITTOMUIT, true);
		assertTrue(grid.getTransactDataSource() instanceof ListTableModelOperation);
		// The grid list hands back its transact data source object itself as the edit model, and a
		// second call returns the same instance, so the edit model is held rather than rebuilt per
		// call.
		assertSame(grid.getTransactDataSource(), grid.getEditOperationModel());
		assertSame(grid.getEditOperationModel(), grid.getEditOperationModel());
		// A calendar list built with isHaveEdit false still gets a form edit operation.
		assertTrue(list(ModelConstant.LISTTYPE_Calendar, false).getEditOperationModel() instanceof EditFormOperation);
	}

	@Test
	void saveItemRefusesMoreThanFiveFixedColumns() throws Exception {
		AListModel list = list(ModelConstant.LISTTYPE_LIST, false);
		// Six fields are marked fixed, one more than the limit of five in the test name.
		for (int i = 0; i < 6; i++) {
			ListField field = new ListField();
			field.setName("F" + i);
			field.setFix(true);
			list.getFields().add(field);
		}
		assertThrows(Exception.class, list::saveItem);
		// A count of zero for F0 shows the refusal comes before any field row is written, not only
		// at the sixth field.
		assertEquals(0, queryInt("select count(*) from AH_LISTFIELD where NAME='F0'"));
	}

	@Test
	void sqlSourceKeepsMatchingFieldsAndDeletesTheOthers() throws Exception {
		AListModel list = new AListModel(3004, 3000, null);
		ADataSourceModel design = list.getDataSourceDesignModel();
		// The design steps run in this order: execute the advanced SQL, build the find condition,
		// then save. Afterwards stored field 3041 survives, 3042 is gone, and list 3004 has a NAME
		// field.
		design.execAdvSQL(true);
		design.getDesignFindCondition();
		design.saveItem();
		assertEquals(1, queryInt("select count(*) from AH_LISTFIELD where IDLISTFIELD=3041"));
		assertEquals(0, queryInt("select count(*) from AH_LISTFIELD where IDLISTFIELD=3042"));
		assertEquals(1, queryInt("select count(*) from AH_LISTFIELD where IDLIST=3004 and NAME='NAME'"));
	}
}
