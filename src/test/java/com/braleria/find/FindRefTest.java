package com.braleria.find;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.braleria.DbTestBase;
import com.braleria.model.refAndFind.FindFieldModel;
import com.braleria.model.refAndFind.FindModel;
import com.braleria.model.refAndFind.ReferenceModel;

import org.junit.jupiter.api.Test;

class FindRefTest extends DbTestBase {

	@Test
	void m15_findDefinitionSavesAndReloads() throws Exception {
		ReferenceModel ref = new ReferenceModel();
		ref.setSystemID(5000);
		ref.setParentID(5000);
		ref.setName("customer2");
		ref.setTitle("Customers 2");
		ref.save();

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
		again.getField("CITY").setValue("sl");
		assertEquals("CITY like '%sl%'", again.getFindCondination(false));
	}
}
