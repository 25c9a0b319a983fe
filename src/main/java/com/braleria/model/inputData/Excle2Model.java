package com.braleria.model.inputData;

import com.braleria.DB.extend.BarCodeDB;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.CommPro;
import com.braleria.model.other.SimpleItem;

import java.util.Vector;

/**
 * Excel单列导入模板: an ah_barcode row with ISFILELOAD 'E' and its BarcodeItem fields. Column
 * lngLen of each file in the source directory becomes one row of the table; the file then moves
 * to the backup directory. States 0 insert, 1 update, 2 delete, 3 saved.
 */
public class Excle2Model {
	private int m_idkey = 0;
	private String m_name = " ";
	private String m_backUpFileUrl = " ";
	private String m_memo = " ";
	private String m_tableName = " ";
	private int m_lngLen = 0;
	private int m_idTypeMenu = 0;
	private String m_fileUrl = " ";
	private int m_idSystem = 0;
	private int m_idConn = 0;
	private int m_state = 0;
	private Vector m_fields = new Vector(10);
	/** design lists filled by BarCodeDB */
	private Vector m_tableColumns = new Vector(10);
	private Vector m_tables = new Vector(10);
	private Vector m_typeMenus = new Vector(10);

	Excle2Model() {
	}

	/**
	 * Loads the template and its fields; key 0 gives a new template in state 0.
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

	public void initFieldModel(int idkey, int idParent, int startPlace, int endPlace,
			int idEditField, String editFieldTitle, int dataType, int format, int precision,
			boolean isPK, String strDefault, String memo, int zeroModel, int lngCol,
			String columname, String colTitle, boolean isUnCol, String express,
			String existExpress, int idSystem, String strName, String content) {
		m_fields.add(new BarcodeItem(idkey, idParent, startPlace, endPlace, idEditField,
				editFieldTitle, dataType, format, precision, isPK, strDefault, memo, zeroModel,
				lngCol, columname, colTitle, isUnCol, express, existExpress, idSystem, strName,
				content));
	}

	public void loadTableColumn(int idkey, String name, int idSystem) {
		m_tableColumns.add(name);
	}

	public void loadAllTableModel(int idkey, String name, int idSystem) {
		m_tables.add(new SimpleItem(idkey, name));
	}

	public void loadTypeMenu(int idkey, String name, int idSystem) {
		m_typeMenus.add(new SimpleItem(idkey, name));
	}

	/**
	 * Saves the template, then its fields under its key.
	 */
	public void save() throws SQLStatementException {
		BarCodeDB.saveField(this);
		int size = m_fields.size();
		for (int i = 0; i < size; i++) {
			BarcodeItem item = getField(i);
			item.setParent(m_idkey);
			item.setSystemID(m_idSystem);
			item.save();
		}
		if (m_state == 0 || m_state == 1) {
			m_state = 3;
		}
	}

	public int getRowCount() {
		return m_fields.size();
	}

	public BarcodeItem getField(int index) {
		return (BarcodeItem) m_fields.get(index);
	}

	public String getConnName() {
		return CommPro.getTypeDataBase(m_idConn);
	}

	private static String text(String value) {
		return (null == value || value.trim().length() == 0) ? " " : value;
	}

	public String getBackUpFileUrl() {
		return text(m_backUpFileUrl);
	}

	/** the column read from each file */
	public int getBarcodeLen() {
		return m_lngLen;
	}

	public int getConnID() {
		return m_idConn;
	}

	public String getContent() {
		return "";
	}

	public String getFileUrl() {
		return text(m_fileUrl);
	}

	public int getKeyID() {
		return m_idkey;
	}

	public void setKeyID(int value) {
		m_idkey = value;
	}

	public String getMemo() {
		return text(m_memo);
	}

	public String getName() {
		return text(m_name);
	}

	public int getState() {
		return m_state;
	}

	public void setState(int value) {
		m_state = value;
	}

	public int getSystemID() {
		return m_idSystem;
	}

	public String getTableName() {
		return text(m_tableName);
	}

	public int getTypeMenu() {
		return m_idTypeMenu;
	}
}
