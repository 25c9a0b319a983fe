package com.braleria.model.inputData;

import com.braleria.DB.extend.BarCodeDB;
import com.braleria.DB.utilDB.SQLStatementException;

/**
 * Excel单列导入模板: an ah_barcode row with ISFILELOAD 'E' and its BarcodeItem fields. Column
 * lngLen of each file in the source directory becomes one row of the table; the file then moves
 * to the backup directory. States 0 insert, 1 update, 2 delete, 3 saved. Fields, lists and
 * getters are those of BarCodeModel; the constructor and save are its own, so that they reach
 * BarCodeDB's Excle2Model overloads.
 */
public class Excle2Model extends BarCodeModel {
	private String m_backUpFileUrl = " ";

	Excle2Model() {
	}

	/**
	 * Loads the template and its fields through BarCodeDB's Excle2Model overloads; key 0 gives a
	 * new template in state 0.
	 */
	public Excle2Model(int idSystem, int idBarcode) {
		m_idSystem = idSystem;
		m_idkey = idBarcode;
		if (idBarcode > 0) {
			BarCodeDB.loadBarCode(this);
			BarCodeDB.loadBarCodeModelItem(this);
			m_state = 3;
		}
	}

	public void initModel(int idKey, String name, String backUpFileUrl, String memo,
			String tableName, int lngLen, int idTypeMenu, String typeName, String fileUrl,
			int idSystem, int idConn, String content) {
		m_idkey = idKey;
		m_name = name;
		m_backUpFileUrl = backUpFileUrl;
		m_memo = memo;
		m_tableName = tableName;
		m_lngLen = lngLen;
		m_idTypeMenu = idTypeMenu;
		m_fileUrl = fileUrl;
		m_idSystem = idSystem;
		m_idConn = idConn;
	}

	public void loadTableColumn(int idkey, String name, int idSystem) {
		loadTableColumn(name, false);
	}

	/**
	 * Saves the template (BarCodeDB.saveField(Excle2Model) writes ISFILELOAD 'E'), then its fields
	 * under its key.
	 */
	public void save() throws SQLStatementException {
		BarCodeDB.saveField(this);
		saveFields();
	}

	public String getBackUpFileUrl() {
		return text(m_backUpFileUrl);
	}
}
