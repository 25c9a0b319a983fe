/*
 * Saves a barcode import template with one field through BarCodeModel, then reloads it by key and
 * checks its name, length, flags and field end place. It then queries the bill's templates and
 * barcode fields through BarCodeModels. Last, it saves an Excel single-column template with
 * Excle2Model and lists it with Excle2Models.
 */
package com.braleria.imp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.braleria.DbTestBase;
import com.braleria.model.inputData.BarCodeModel;
import com.braleria.model.inputData.BarCodeModels;
import com.braleria.model.inputData.Excle2Model;
import com.braleria.model.inputData.Excle2Models;

import org.junit.jupiter.api.Test;

class ImportTemplateTest extends DbTestBase {

	@Test
	void m21_templateSavesAndReloadsWithItsFields() throws Exception {
		BarCodeModel model = new BarCodeModel(7000, 0);
		model.initModel(0, "labels", "L", 7000, null, "memo", "B", 7000, null, true, "IMP_GOODS", 8,
				false, 7000, null, false, true, " ", false, " ", 7000, 0, null, true, null, null, null,
				null, 0, 7000, 0, null);
		model.initFieldModel(0, 0, 1, 4, 0, null, 0, 0, 0, false, null, null, 0, 0, "CODE", "code", true,
				null, null, 7000, "CODE", null);
		model.getField(0).setState(0);
		model.save();

		// After save, the new key is the highest idbarcode of system 7000, and the CODE field row
		// is stored under that same key.
		int key = model.getKeyID();
		assertEquals(key, queryInt("select max(idbarcode) from ah_barcode where idsystem=7000"));
		assertEquals(key, queryInt("select idbarcode from ah_barcodeitem where columname='CODE' and idbarcode=?", key));
		BarCodeModel loaded = new BarCodeModel(7000, key);
		assertEquals("labels", loaded.getName());
		assertEquals(8, loaded.getBarcodeLen());
		assertTrue(loaded.isFixLen() && loaded.isNewRowStart() && loaded.isNeedExplain());
		assertEquals(1, loaded.getRowCount());
		// The reloaded template has one field, and its end place 4 survives the round trip.
		assertEquals(4, loaded.getField(0).getEndPlace());

		// the bill's barcode templates and the fields that take a barcode
		BarCodeModels bill = new BarCodeModels(7000, 7000, 0);
		assertEquals(2, bill.getRowCount());
		assertTrue(BarCodeModels.isExistBarcode(7000, 7000, "Y"));
		assertTrue(BarCodeModels.isBarcodeField(7000, 7000));
		assertFalse(BarCodeModels.isBarcodeField(7001, 7000));

		// Excel single-column templates are saved with ISFILELOAD 'E' and listed apart
		Excle2Model excel = new Excle2Model(7000, 0);
		excel.initModel(0, "column2", "back", " ", "IMP_COL", 3, 7000, null, "in", 7000, 0, null);
		excel.save();
		Excle2Models excels = new Excle2Models();
		assertEquals(2, excels.getRowCount());
		// A fresh Excle2Model built from the saved key reads back the length 3 given to initModel.
		assertEquals(3, new Excle2Model(7000, excel.getKeyID()).getBarcodeLen());
	}
}
