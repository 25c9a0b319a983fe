/*
 * The constructor hands the list to BarCodeDB.loadAllBarCode. initBarCodeModes builds one
 * Excle2Model from the given values, marks it saved (state 3), loads its fields and appends it.
 * Callers then reach the templates by index through getRowCount and getField.
 */
package com.braleria.model.inputData;

import com.braleria.DB.extend.BarCodeDB;

import java.util.Vector;

/**
 * Excel单列导入模板列表: every ah_barcode row with ISFILELOAD 'E', each with its fields.
 */
public class Excle2Models {
	private Vector m_models = new Vector(2);

	public Excle2Models() {
		BarCodeDB.loadAllBarCode(this);
	}

	public void initBarCodeModes(int idKey, String name, String backUpFileUrl, String memo,
			String tableName, int lngLen, int idTypeMenu, String typeName, String fileUrl,
			int idSystem, int idConn, String content) {
		Excle2Model model = new Excle2Model();
		model.initModel(idKey, name, backUpFileUrl, memo, tableName, lngLen, idTypeMenu,
				typeName, fileUrl, idSystem, idConn, content);
		model.setState(3);
		BarCodeDB.loadBarCodeModelItem(model);
		m_models.add(model);
	}

	public int getRowCount() {
		return m_models.size();
	}

	public Excle2Model getField(int index) {
		return (Excle2Model) m_models.get(index);
	}
}
