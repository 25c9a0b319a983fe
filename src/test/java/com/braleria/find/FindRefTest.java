/*
 * Tests references and find definitions in system 5000. It creates a reference from list 5001 and
 * reads back the rows written to ah_referencefield, ah_reference and ah_findvalue. It also saves
 * and reloads a find, fills process fields through a reference lookup, and builds WHERE text from
 * find terms that carry relations, brackets and value types. The stored outcomes are checked with
 * queryInt and queryString against the system 5000 rows.
 */
package com.braleria.find;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.braleria.DB.baseDB.FindDB;
import com.braleria.DB.baseDB.ReferenceDB;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.DbTestBase;
import com.braleria.model.baseModel.AType;
import com.braleria.model.process.ProcessMode;
import com.braleria.model.refAndFind.FindFieldModel;
import com.braleria.model.refAndFind.FindModel;
import com.braleria.model.refAndFind.RefItem;
import com.braleria.model.refAndFind.RefItemModel;
import com.braleria.model.refAndFind.ReferenceModel;
import com.braleria.model.refAndFind.TypeReferenceAll;

import org.junit.jupiter.api.Test;

class FindRefTest extends DbTestBase {

	@Test
	void m14_referenceMadeFromAListSavesChecksAndListsItsUses() throws Exception {
		AType type = new AType("5000", "find", " ", 5000, 5000, "find", "5000", " ");
		ReferenceModel ref = new TypeReferenceAll(false).addNewReference(type);
		ref.setName("customers");
		ref.setTitle("Customers");
		ref.setListID(5001);
		ref.setSystemIDList(5000);
		// The object must be created and saved, with its items, before the queries below can see
		// any rows for its key.
		ref.createMyObject();
		ref.save();
		ref.saveItem();

		// Building the reference from list 5001 is expected to give three reference fields, plus a
		// find whose field is CODE.
		assertEquals(3, queryInt("select count(*) from ah_referencefield where idreference=? and idsystem=5000",
				ref.getKeyID()));
		int idFind = queryInt("select idfind from ah_reference where idreference=? and idsystem=5000", ref.getKeyID());
		assertEquals("CODE", queryString("select strfield from ah_findvalue where idfind=? and idsystem=5000", idFind));
		// runCheck returns an empty string when the reference has nothing to report.
		assertEquals("", ref.runCheck());

		RefItemModel uses = new RefItemModel();
		// The select columns follow the order getRefCheck reads them in, with RefItem.PROCESS as
		// the kind. Ordering by idprocessitem fixes which use comes second.
		ReferenceDB.getRefCheck(uses, "select 'process',p.strtitle,s.strname,p.strname,p.strtitle,i.itemname,i.title,"
				+ RefItem.PROCESS + ",p.idsystem,p.idprocess from ah_processitem i join ah_process p on p.idprocess=i.idprocess"
				+ " and p.idsystem=i.idsystem join as_system s on s.idsystem=p.idsystem where i.idrefobject=5001"
				+ " and i.idsystemref=5000 order by i.idprocessitem");
		assertEquals(2, uses.size());
		assertEquals("CUSTNAME", ((RefItem) uses.get(1)).getFieldName());
		// The second use, by item order, is field CUSTNAME of process 5004.
		assertEquals(5004, ((RefItem) uses.get(1)).getKeyID());
	}

	@Test
	void m15_findDefinitionSavesAndReloads() throws Exception {
		ReferenceModel ref = new ReferenceModel();
		ref.setSystemID(5000);
		ref.setParentID(5000);
		ref.setName("customer2");
		ref.setTitle("Customers 2");
		ref.save();

		// The CITY term is added to the reference's find. The find is saved before ref.save(), so
		// that the reference row stores the find's new key, as the idFind check confirms.
		FindModel find = ref.getFindCondition(true);
		FindFieldModel city = new FindFieldModel();
		city.setName("CITY");
		city.setField("CITY");
		city.setTitle("city");
		city.setDisplayType(10);
		city.setOperation("like");
		city.setFix(true);
		find.addItem(city);
		find.saveItem();
		ref.save();

		int idFind = queryInt("select idfind from ah_reference where idreference=? and idsystem=5000", ref.getKeyID());
		assertTrue(idFind > 0);
		assertEquals(find.getKeyID(), idFind);
		assertEquals("CITY", queryString("select strfield from ah_findvalue where idfind=? and idsystem=5000", idFind));

		FindModel again = new FindModel(ref);
		// A FindModel built from the reference reloads CITY from the database, and the like
		// operation wraps the value as '%sl%'.
		again.getField("CITY").setValue("sl");
		assertEquals("CITY like '%sl%'", again.getFindCondination(false));

		// the find kept for a menu reports a field that cannot be stored
		again.setSystemID(5999);
		// With system 5999 and a title 4001 characters long, saveMenuAdvValue must throw rather
		// than return.
		again.getField("CITY").setTitle("x".repeat(4001));
		assertThrows(SQLStatementException.class, () -> FindDB.saveMenuAdvValue(again));
	}

	@Test
	void r10_referenceLookupFillsTheFieldsOfItsGroup() {
		ProcessMode pick = new ProcessMode(5004, 5000, null);
		ReferenceModel customers = new ReferenceModel(5001, 5000, null);

		// With only ac, the lookup returns #MUIT# and fills nothing. After CITY is set to Oslo,
		// the same call fills both CUST and CUSTNAME of the group.
		assertEquals("#MUIT#", pick.fillEditValue("CUST", "ac", customers, "", "").toString());

		customers.getFindCondition().getField("CITY").setValue("Oslo");
		pick.fillEditValue("CUST", "ac", customers, "", "");
		assertEquals("AC01", pick.getField("CUST").getValue());
		assertEquals("Acme", pick.getField("CUSTNAME").getValue());
	}

	@Test
	void findConditionKeepsRelationsBracketsAndTypes() {
		FindModel find = new FindModel();
		// QTY>=0 is the find's fixed base condition; it stays in brackets and is joined with and
		// ahead of the terms.
		find.initFindModel(5099, "t", "t", 0, 0, " ", false, false, 5000, 0, "QTY>=0", " ");
		find.addItem(term("CITY", 10, " ", " ", " ", "=", "Oslo", true));
		find.addItem(term("QTY", 22, "or", "(", " ", ">", "2", true));
		find.addItem(term("NAME", 10, "and", " ", ")", "like", "me", true));
		find.addItem(term("ID", 21, " ", " ", " ", "=", null, true));
		find.addItem(term("CODE", 10, " ", " ", " ", "<>", "X'", false));

		// Trace: CITY opens the list, QTY joins with or and opens a bracket, and NAME joins with
		// and and closes it. Type 22 shows 2 as 2.0, ID has a null value and is skipped, and the
		// non-fix CODE term is left out when the flag is false.
		assertEquals("(QTY>=0) and (CITY = 'Oslo' or (QTY > 2.0 and NAME like '%me%'))",
				find.getFindCondination(false));
		// With true the non-fix CODE term is added, and the quote in X' is doubled to 'X'''.
		assertTrue(find.getFindCondination(true).endsWith("'%me%') and CODE <> 'X''')"));

		// a bracketed row left without a value keeps the brackets balanced
		find.getField("NAME").clearValue();
		// Only QTY is left inside the pair, yet both brackets stay.
		assertEquals("(QTY>=0) and (CITY = 'Oslo' or (QTY > 2.0))", find.getFindCondination(false));
		find.getField("NAME").setValue("me");
		find.getField("QTY").clearValue();
		// With QTY empty, NAME keeps the open bracket from QTY but joins with its own relation,
		// and, so the or is gone.
		assertEquals("(QTY>=0) and (CITY = 'Oslo' and (NAME like '%me%'))", find.getFindCondination(false));
	}

	/**
	 * left and right go into the two bracket fields; the value is set last, after the type and the
	 * operation.
	 */
	private static FindFieldModel term(String name, int type, String relation, String left, String right,
			String operation, String value, boolean isFix) {
		FindFieldModel field = new FindFieldModel();
		field.setName(name);
		field.setField(name);
		field.setDisplayType(type);
		field.setRelation(relation);
		field.setCouhao2(left);
		field.setCouhao3(right);
		field.setOperation(operation);
		field.setFix(isFix);
		field.setValue(value);
		return field;
	}
}
