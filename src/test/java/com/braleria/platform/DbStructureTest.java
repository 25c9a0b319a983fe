/*
 * Reads the table, column, key, reference and procedure metadata that the platform holds for the
 * seeded PF_EMP and PF_DEPT tables and the PF_RAISE procedure. It also checks procedure calls
 * against the parameters the database reports for them. Each test builds its models from the
 * database afresh.
 */
package com.braleria.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.extend.execDB;
import com.braleria.DbTestBase;
import com.braleria.model.dataModel.ATableItem;
import com.braleria.model.dataModel.AhColumnSelect;
import com.braleria.model.dataModel.AhRefTable;
import com.braleria.model.dataModel.AhTable;
import com.braleria.model.dataModel.AhTableAll;
import com.braleria.model.dataModel.ProcedureAll;

import java.util.Vector;

import org.junit.jupiter.api.Test;

class DbStructureTest extends DbTestBase {

	@Test
	void p10_tablesColumnsKeysReferencesAndProceduresAreRead() {
		AhTableAll all = new AhTableAll(true, "");
		assertEquals("员工", all.getTable("PF_EMP").getTitle());

		AhTable emp = new AhTable("PF_EMP", "");
		// PF_EMP has four columns, and IDEMP is its key.
		assertEquals(4, emp.getAllFieldCount());
		assertEquals("IDEMP", emp.getKeyName());
		AhColumnSelect salary = emp.getAllField("SALARY");
		assertEquals(22, salary.getDisplayType());
		assertEquals("所属部门", emp.getAllField("IDDEPT").getTitle());

		// The reference model looks only at the tables in the selected vector, here PF_EMP alone,
		// and finds the single table it refers to: PF_DEPT, through IDDEPT.
		AhRefTable refs = new AhRefTable("");
		refs.setTableAll(all);
		Vector selected = new Vector();
		selected.add(all.getTable("PF_EMP"));
		refs.setSelectedTable(selected);
		refs.loadRefTables();
		assertEquals(1, refs.getFieldCount());
		AhTable dept = refs.getField(0);
		assertEquals("PF_DEPT", dept.getName());
		assertEquals("部门号", dept.getLnkColumnTitle());
		assertEquals("所属部门", dept.getLnkTableColumnTitle());
		ATableItem empItem = new ATableItem("PF_EMP", "员工", "");
		// isHaveFK is true for the column that carries the foreign key and false for a plain
		// column.
		assertTrue(empItem.isHaveFK("PF_EMP", "IDDEPT"));
		assertFalse(empItem.isHaveFK("PF_EMP", "NAME"));
		// getParentSQL builds the lookup of the parent key in the referenced table, limited to
		// active rows.
		assertEquals("select IDDEPT from PF_DEPT where isActive='Y' and IDDEPT=?",
				MinDBUtil.getParentSQL("PF_EMP", "IDDEPT", ""));

		ProcedureAll procedures = new ProcedureAll("");
		// checkProcess returns an empty string for a call that matches the procedure; PF_RAISE has
		// two parameters.
		assertEquals("", procedures.checkProcess("CALL PF_RAISE(?,?)"));
		assertEquals(2, execDB.getProcedureCol("PF_RAISE", "").size());
	}

	@Test
	void p10_aProcedureCallIsCheckedAgainstItsParameters() {
		ProcedureAll procedures = new ProcedureAll("");
		// A call with one placeholder for the two-parameter procedure is reported, and so is a
		// procedure that does not exist.
		assertNotEquals("", procedures.checkProcess("PF_RAISE(?)"));
		assertTrue(procedures.checkProcess("PF_NONE(?)").contains("不存在"));
	}
}
