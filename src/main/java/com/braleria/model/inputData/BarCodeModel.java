/*
 * Represents one barcode or file import template and its field list. The public constructor stores
 * the system and key and, for a positive key, loads the template through BarCodeDB and marks it
 * saved. initModel sets the header values, and initFieldModel appends one BarcodeItem per field.
 * The other load methods collect design lists. save writes the header and then the fields. The
 * lookups getColField, getFieldCol, getKeyName and getFieldExistsMap scan the field list in load
 * order.
 */
package com.braleria.model.inputData;

import com.braleria.DB.extend.BarCodeDB;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.CommPro;
import com.braleria.model.other.SimpleItem;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * 条码/文件导入模板: one ah_barcode row with its BarcodeItem fields (ah_barcodeitem), read and
 * written by BarCodeDB. States 0 insert, 1 update, 2 delete, 3 saved.
 */
public class BarCodeModel {
	protected int m_idkey = 0;
	protected String m_name = " ";
	private String m_code = " ";
	private int m_idEditField = 0;
	protected String m_memo = " ";
	private String m_pre = " ";
	private int m_idBill = 0;
	/** isSave column: a barcode starts a new bill line */
	private boolean m_isNewRowStart = false;
	protected String m_tableName = " ";
	protected int m_lngLen = 0;
	private boolean m_isRepeat = false;
	protected int m_idTypeMenu = 0;
	private boolean m_isFileLoad = false;
	private boolean m_isFixLen = false;
	protected String m_fileUrl = " ";
	private boolean m_isDelFile = false;
	private String m_delim = " ";
	protected int m_idSystem = 0;
	private int m_idNextBarcode = 0;
	private boolean m_isNeedExplain = false;
	private String m_actionLineBefore = " ";
	private String m_actionLineAfter = " ";
	private String m_actionAfter = " ";
	private int m_idProcess = 0;
	private int m_idSystemPro = 0;
	protected int m_idConn = 0;
	/**
	 * 0 for a new template; a positive-key load or saveFields after an insert or update sets it to
	 * 3.
	 */
	protected int m_state = 0;
	private Vector m_fields = new Vector(10);
	/** design lists filled by BarCodeDB */
	private Vector m_tableColumns = new Vector(10);
	private Vector m_tables = new Vector(10);
	private Vector m_typeMenus = new Vector(10);
	private Vector m_refFields = new Vector(10);

	/**
	 * Package-private constructor that reads nothing, so every field keeps its initial value and
	 * the state stays 0.
	 */
	BarCodeModel() {
	}

	/**
	 * Loads the template and its fields; key 0 gives a new template in state 0.
	 */
	public BarCodeModel(int idSystem, int idBarcode) {
		m_idSystem = idSystem;
		m_idkey = idBarcode;
		// A key of 0 or below skips both loads, so the template starts with no fields.
		if (idBarcode > 0) {
			// The header is loaded before the fields, and both loads use the key and system set
			// just above.
			BarCodeDB.loadBarCode(this);
			BarCodeDB.loadBarCodeModelItem(this);
			// The state is set only after both loads succeed, so a loaded template counts as
			// saved.
			m_state = 3;
		}
	}

	/**
	 * editFieldTitle, billTitle, typeName, nextBarcodeName, processName and content are not
	 * stored.
	 */
	public void initModel(int idKey, String name, String code, int idEditField,
			String editFieldTitle, String memo, String pre, int idBill, String billTitle,
			boolean isSave, String tableName, int lngLen, boolean isRepeat, int idTypeMenu,
			String typeName, boolean isFileLoad, boolean isFixLen, String fileUrl,
			boolean isDelFile, String delim, int idSystem, int idNextBarcode,
			String nextBarcodeName, boolean isNeedExplain, String actionLineBefore,
			String actionLineAfter, String actionAfter, String processName, int idProcess,
			int idSystemPro, int idConn, String content) {
		m_idkey = idKey;
		m_name = name;
		m_code = code;
		m_idEditField = idEditField;
		m_memo = memo;
		m_pre = pre;
		m_idBill = idBill;
		m_isNewRowStart = isSave;
		m_tableName = tableName;
		m_lngLen = lngLen;
		m_isRepeat = isRepeat;
		m_idTypeMenu = idTypeMenu;
		m_isFileLoad = isFileLoad;
		m_isFixLen = isFixLen;
		m_fileUrl = fileUrl;
		m_isDelFile = isDelFile;
		m_delim = delim;
		// Replaces the system given to the constructor with the one from the row.
		m_idSystem = idSystem;
		m_idNextBarcode = idNextBarcode;
		m_isNeedExplain = isNeedExplain;
		m_actionLineBefore = actionLineBefore;
		m_actionLineAfter = actionLineAfter;
		m_actionAfter = actionAfter;
		m_idProcess = idProcess;
		m_idSystemPro = idSystemPro;
		m_idConn = idConn;
	}

	public void initFieldModel(int idkey, int idParent, int startPlace, int endPlace,
			int idEditField, String editFieldTitle, int dataType, int format, int precision,
			boolean isPK, String strDefault, String memo, int zeroModel, int lngCol,
			String columname, String colTitle, boolean isUnCol, String express,
			String existExpress, int idSystem, String strName, String content) {
		// Fields keep their load order; indexes from getFieldCol and the keys of getFieldExistsMap
		// refer to this order.
		m_fields.add(new BarcodeItem(idkey, idParent, startPlace, endPlace, idEditField,
				editFieldTitle, dataType, format, precision, isPK, strDefault, memo, zeroModel,
				lngCol, columname, colTitle, isUnCol, express, existExpress, idSystem, strName,
				content));
	}

	/**
	 * Only the column name is kept; isKey is ignored.
	 */
	public void loadTableColumn(String name, boolean isKey) {
		m_tableColumns.add(name);
	}

	/**
	 * In these SimpleItem lists idSystem is not kept.
	 */
	public void loadAllTableModel(int idkey, String name, int idSystem) {
		m_tables.add(new SimpleItem(idkey, name));
	}

	public void loadTypeMenu(int idkey, String name, int idSystem) {
		m_typeMenus.add(new SimpleItem(idkey, name));
	}

	public void loadRefField(int idkey, String name, int idSystem) {
		m_refFields.add(new SimpleItem(idkey, name));
	}

	/**
	 * Saves the template, then its fields under its key.
	 */
	public void save() throws SQLStatementException {
		// The header is saved before the fields, so the fields receive the key the template holds
		// after its own save.
		BarCodeDB.saveField(this);
		saveFields();
	}

	/**
	 * Saves the fields under the template's key and marks the template saved; Excle2Model.save
	 * shares it.
	 */
	void saveFields() throws SQLStatementException {
		int size = m_fields.size();
		for (int i = 0; i < size; i++) {
			BarcodeItem item = getField(i);
			// Each field is given the template's key and system before its own save, whatever it
			// held before.
			item.setParent(m_idkey);
			item.setSystemID(m_idSystem);
			item.save();
		}
		// A deleted (2) or already saved (3) template keeps its state, so after saving a delete
		// the state is still 2.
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

	/**
	 * The field read from file column col (lngCol), or null.
	 */
	public BarcodeItem getColField(int col) {
		int size = m_fields.size();
		for (int i = 0; i < size; i++) {
			// The first field on that column wins; an unmapped column gives null.
			if (getField(i).getLngCol() == col) {
				return getField(i);
			}
		}
		return null;
	}

	/**
	 * Index of the field with this name, or -1.
	 */
	public int getFieldCol(String name) {
		int size = m_fields.size();
		for (int i = 0; i < size; i++) {
			// Both names are trimmed and compared ignoring case, so ' Qty' matches 'qty'. A null
			// name throws NullPointerException.
			if (getField(i).getName().trim().equalsIgnoreCase(name.trim())) {
				return i;
			}
		}
		return -1;
	}

	public BarcodeItem getFieldFormName(String name) {
		int col = getFieldCol(name);
		// A negative index from getFieldCol means no field has that name.
		return col < 0 ? null : getField(col);
	}

	/**
	 * Field index to its existence query, for the fields that have one.
	 */
	public Map getFieldExistsMap() {
		// Returns an empty map, never null, when no field has an expression. Keys are indexes into
		// the current field order.
		Map map = new HashMap(2);
		int size = m_fields.size();
		for (int i = 0; i < size; i++) {
			String express = getField(i).getExistExpress();
			// An expression of only spaces counts as none and is skipped.
			if (express.trim().length() > 0) {
				map.put(new Integer(i), express);
			}
		}
		return map;
	}

	/**
	 * Column of the key field, which takes the new keys on import; " " when there is none.
	 */
	public String getKeyName() {
		int size = m_fields.size();
		for (int i = 0; i < size; i++) {
			// When several fields are flagged as key, the first in load order wins.
			if (getField(i).isPK()) {
				return getField(i).getColumName();
			}
		}
		// A single space, following the text() convention, rather than null or an empty string.
		return " ";
	}

	public boolean isUNCheck() {
		// True if at least one field is flagged; a template with no fields gives false.
		int size = m_fields.size();
		for (int i = 0; i < size; i++) {
			if (getField(i).isUnCol()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Date pattern of a format code, with the codes of the bill-number rules; " " when unknown.
	 */
	public String getDataFormat(int format) {
		// For example, format 23 gives yyMM, four digits with no separator. A code not listed,
		// such as 0 or 13, gives a single space.
		switch (format) {
		case 1:
			return "yyyy-MM-dd";
		case 2:
			return "yyyy-MM";
		case 3:
			return "yyyy";
		case 11:
			return "yyyyMMdd";
		case 12:
			return "yyyyMM";
		case 21:
			return "yy";
		case 22:
			return "yy-MM";
		case 23:
			return "yyMM";
		case 24:
			return "yy-MM-dd";
		case 25:
			return "yyMMdd";
		default:
			return " ";
		}
	}

	public String getConnName() {
		// CommPro turns the connection id into a name; getTypeDataBase passes that name to
		// CommPro's String overload to get the database type.
		return CommPro.getTypeDataBase(m_idConn);
	}

	public int getTypeDataBase() {
		return CommPro.getTypeDataBase(getConnName());
	}

	protected static String text(String value) {
		// Null, empty or all-space text reads as one space, so these getters never return null or
		// empty. Any other value comes back untrimmed.
		return (null == value || value.trim().length() == 0) ? " " : value;
	}

	public String getActionAfter() {
		return text(m_actionAfter);
	}

	public String getActionLineAfter() {
		return text(m_actionLineAfter);
	}

	public String getActionLineBefore() {
		return text(m_actionLineBefore);
	}

	public int getBarcodeLen() {
		return m_lngLen;
	}

	public int getBillID() {
		return m_idBill;
	}

	public String getCode() {
		return text(m_code);
	}

	public int getConnID() {
		return m_idConn;
	}

	public String getContent() {
		// Always empty, because initModel does not store its content parameter.
		return "";
	}

	public String getDelim() {
		return text(m_delim);
	}

	public int getEditFieldID() {
		return m_idEditField;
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

	public int getNextBarcodeID() {
		return m_idNextBarcode;
	}

	public String getPre() {
		return text(m_pre);
	}

	public int getProcessID() {
		return m_idProcess;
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

	public int getSystemIDPro() {
		return m_idSystemPro;
	}

	public String getTableName() {
		return text(m_tableName);
	}

	public int getTypeMenu() {
		return m_idTypeMenu;
	}

	public boolean isDelFile() {
		return m_isDelFile;
	}

	public boolean isFileLoad() {
		return m_isFileLoad;
	}

	public boolean isFixLen() {
		return m_isFixLen;
	}

	public boolean isNeedExplain() {
		return m_isNeedExplain;
	}

	public boolean isNewRowStart() {
		return m_isNewRowStart;
	}

	public boolean isRepeat() {
		return m_isRepeat;
	}
}
