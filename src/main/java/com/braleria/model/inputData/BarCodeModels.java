/*
 * Holds the barcode templates of one bill and answers static questions about which bill fields and
 * bills use barcodes. The constructor hands itself to BarCodeDB.loadAllBarCode, and
 * initBarCodeModes adds each template it is given, marked saved and with its items already loaded.
 * The static bill-field table is created and filled once, on the first isBarcodeField or
 * isExistBarcode call, through getBillFields. Shown code never clears that table, so it keeps what
 * was read at that first load.
 */
package com.braleria.model.inputData;

import com.braleria.DB.extend.BarCodeDB;

import java.util.Vector;

/**
 * 单据的条码模板: the barcode templates of one bill, each with its fields. The static part
 * keeps, once loaded, which bill fields take a barcode (BarCodeDB.loadBillField).
 */
public class BarCodeModels {
	/** {idBill, idField, idSystem, isNeedExplain} of every barcode of a bill */
	private static Vector m_billFields = null;
	/**
	 * Templates in the order they were added; getField and getRowCount index into this vector.
	 */
	private Vector m_models = new Vector(2);

	public BarCodeModels(int idBill, int idSystem, int idConn) {
		BarCodeDB.loadAllBarCode(this, idBill, idSystem);
	}

	public void initBarCodeModes(int idKey, String name, String code, int idEditField,
			String editFieldTitle, String memo, String pre, int idBill, String billTitle,
			boolean isSave, String tableName, int lngLen, boolean isRepeat, int idTypeMenu,
			String typeName, boolean isFileLoad, boolean isFixLen, String fileUrl,
			boolean isDelFile, String delim, int idSystem, int idNextBarcode,
			String nextBarcodeName, boolean isNeedExplain, String actionLineBefore,
			String actionLineAfter, String actionAfter, String processName, int idProcess,
			int idSystemPro, int idConn, String content) {
		BarCodeModel model = new BarCodeModel();
		model.initModel(idKey, name, code, idEditField, editFieldTitle, memo, pre, idBill,
				billTitle, isSave, tableName, lngLen, isRepeat, idTypeMenu, typeName, isFileLoad,
				isFixLen, fileUrl, isDelFile, delim, idSystem, idNextBarcode, nextBarcodeName,
				isNeedExplain, actionLineBefore, actionLineAfter, actionAfter, processName,
				idProcess, idSystemPro, idConn, content);
		// State 3 is the saved state, because the template comes from stored rows and must not be
		// inserted again.
		model.setState(3);
		BarCodeDB.loadBarCodeModelItem(model);
		m_models.add(model);
	}

	public int getRowCount() {
		return m_models.size();
	}

	public BarCodeModel getField(int index) {
		return (BarCodeModel) m_models.get(index);
	}

	/**
	 * Row layout is {idBill, idField, idSystem, needExp}: isBarcodeField reads indexes 1 and 2,
	 * and isExistBarcode reads indexes 0, 2 and 3. The shared vector must already exist, as
	 * getBillFields makes sure before it loads.
	 */
	public static void loadBillFieldID(int idBill, int idField, int idSystem, String needExp) {
		m_billFields.add(new Object[] { new Integer(idBill), new Integer(idField),
				new Integer(idSystem), needExp });
	}

	/**
	 * Synchronized so that two first callers do not both create and load the table. The vector is
	 * assigned before loadBillField runs, so any loadBillFieldID call made during that load finds
	 * it.
	 */
	private static synchronized Vector getBillFields() {
		if (null == m_billFields) {
			m_billFields = new Vector(10);
			BarCodeDB.loadBillField();
		}
		return m_billFields;
	}

	/**
	 * Whether a barcode template reads into this bill field.
	 */
	public static boolean isBarcodeField(int idField, int idSystem) {
		Vector fields = getBillFields();
		int size = fields.size();
		for (int i = 0; i < size; i++) {
			Object[] item = (Object[]) fields.get(i);
			if (((Integer) item[1]).intValue() == idField
					&& ((Integer) item[2]).intValue() == idSystem) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Whether the bill has a barcode template with this isNeedExplain flag.
	 */
	public static boolean isExistBarcode(int idBill, int idSystem, String needExp) {
		Vector fields = getBillFields();
		int size = fields.size();
		for (int i = 0; i < size; i++) {
			Object[] item = (Object[]) fields.get(i);
			// needExp must not be null. The stored flag is trimmed and compared ignoring case, and
			// a null stored flag becomes the text "null".
			if (((Integer) item[0]).intValue() == idBill
					&& ((Integer) item[2]).intValue() == idSystem
					&& needExp.equalsIgnoreCase(String.valueOf(item[3]).trim())) {
				return true;
			}
		}
		return false;
	}
}
