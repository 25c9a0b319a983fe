/*
 * Holds a table's column definitions (fields) and its rows, each row a Vector of cell values in
 * column order, and hands the same row Vector to the PVTableModel base through setData. Column
 * roles such as the key column, layer column, colour column and display order are found by
 * scanning the field list on first use and then cached. Lookup views (a combo model, a tree model,
 * single DataRowModel rows) wrap the stored rows together with those cached roles. Cell and row
 * colours come from a field's colour condition text: its tokens are replaced with cell values, and
 * the text is evaluated by an EnvRun. initColor builds that EnvRun lazily, and loadData discards
 * it.
 */
package com.braleria.model.baseModel;

import com.braleria.DB.utilDB.DBUtil;
import com.braleria.model.Util.ColorPLAF;
import com.braleria.model.Util.EnvItem;
import com.braleria.model.Util.EnvRun;
import com.braleria.model.billModel.EditField;
import com.braleria.model.iDataSource.IDataSourceField;
import com.braleria.model.iDataSource.ITableColumn;
import com.braleria.model.iDataSource.ITableModel;
import com.braleria.model.lInterface.ILookupModel;
import com.braleria.model.other.AhComboxModel;
import com.braleria.model.other.AhTreeModel;
import com.braleria.model.other.DataRowModel;
import com.braleria.model.refAndFind.RefenceField;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import pv.jfcx.PVTableModel;

public class AhTableModel extends PVTableModel implements Serializable,
		ILookupModel, ITableModel {
	protected static final int TITLE = 1;
	protected static final int TOTAL = 2;
	/**
	 * Cached Class for java.lang.Object, filled through loadClass the first time getColumnClass
	 * needs a fallback type.
	 */
	static Class objectClass;

	/**
	 * Null means no search has run yet. After getColorField runs it holds the index of the first
	 * field with a colour condition, or -1 if there is none.
	 */
	private Integer m_colorCol; // 默认颜色列
	private FieldModel m_colorField; // 默认颜色列
	/**
	 * Column definitions, where the position of an entry is the index of its cell inside every row
	 * Vector.
	 */
	private Vector fields; // 字段集合
	/**
	 * Cached column indexes sorted by display order, built once by getDispalys and kept for the
	 * life of the model.
	 */
	private Vector m_colDisps;
	/**
	 * Null until getLayerField runs; after that it is the chosen layer column, or -1 if no
	 * candidate exists.
	 */
	private Integer m_layerCol; // 默认层次字段
	private FieldModel m_layerField; // 默认层次字段
	/**
	 * Null until getKeyField2 or getKeyCol runs; after that it is the key column index, or -1 if
	 * there is no key field.
	 */
	private Integer m_keyCol; // 默认关键字列
	private FieldModel m_keyField; // 默认关键字
	/**
	 * Passed, together with m_lngRefGroup, to the constructor of every DataRowModel that this
	 * model creates.
	 */
	private int m_idkey;
	private AhComboxModel m_comBoxmodel;
	private int m_lngRefGroup; // 参照组
	private AhTreeModel m_treemodel;

	/**
	 * Row store: each element is a Vector of cell values, and the same object is passed to the
	 * base model by setData.
	 */
	private Vector rowVector; // 数据列表向量组
	protected String strTitle;
	/**
	 * Receives the "#CHANGETABLEROW#" events fired by changeRowValue.
	 */
	protected PropertyChangeSupport m_propertyEnable = new PropertyChangeSupport(
			this);
	/**
	 * Width of the rows that setValueAt creates. When it is 0, the field count is taken and kept
	 * at the first such call.
	 */
	private int m_rowSize; // 每行单元格数
	private boolean m_isMoveOut; // 是否有缩减
	private boolean m_isEndLoad; // 是否加载完成
	private boolean m_isDisplay; // 宽度为0的字段是否按默认宽度显示
	/**
	 * When true, getValueAt reports numbers that are effectively zero as null.
	 */
	private boolean m_isZeroFillNull;
	/**
	 * Colour-expression evaluator, built by initColor and set back to null by loadData so that it
	 * is rebuilt against the current rows.
	 */
	private EnvRun m_envRun;

	public AhTableModel() {
		super();
		m_idkey = 0;
		m_lngRefGroup = 0;
		m_rowSize = 0;
		m_isMoveOut = false;
		m_isEndLoad = false;
		m_isDisplay = true;
		m_colorCol = null; // 默认颜色列
		m_layerCol = null; // 默认层次字段
		m_keyCol = null; // 默认关键字列
		m_isZeroFillNull = false;
		strTitle = "参考";
		m_layerField = null; // 默认层次字段
		m_keyField = null;
		m_treemodel = null;
		m_comBoxmodel = null;
		m_colorField = null; // 默认颜色列
		// Starting capacities only: 1000 rows and 10 fields.
		rowVector = new Vector(1000);
		fields = new Vector(10);
		m_colDisps = null;
		m_envRun = null;
	}

 

	/**
	 * Returns the index of the last matching row, not the first, because the loop keeps going
	 * after a hit. It returns -1 when nothing matches. An empty FindValue matches every row, so
	 * the result is then size - 1. A null FindValue throws NullPointerException at toUpperCase.
	 * Cells are read through getValueAt, so with zero-fill on, a zero cell is compared as the text
	 * "null".
	 */
	public int FilterTableValue(int fieldcol, String FindValue, int findModel) {
		boolean isFind = false;
		int returnIndex = -1;
		String value = "";
		// Upper-cased once here because getFindValue upper-cases only the cell text.
		FindValue = FindValue.toUpperCase();
		int size = this.getDataSourceVector().size();
		for (int i = 0; i < size; i++) {
			value = String.valueOf(this.getValueAt(i, fieldcol));
			isFind = this.getFindValue(value, FindValue, findModel);
			if (isFind) {
				returnIndex = i;
			}
		}
		return returnIndex;
	}

	/**
	 * rows holds Integer row indexes to drop. contains compares by equals, so an Integer built
	 * here matches one passed in, and indexes outside the range are simply ignored. The filtered
	 * copy replaces the row store through setDataSourceVector, which also marks the load as
	 * finished.
	 */
	public void MoveOutRows(Vector rows) {
		Vector dataVector = rowVector;
		Vector newDataVector = new Vector(rowVector.size());
		for (int i = 0; i < dataVector.size(); i++) {
			Integer rowInt = new Integer(i);
			if (!rows.contains(rowInt))
				newDataVector.add(dataVector.get(i));
		}
		setDataSourceVector(newDataVector);
		m_isMoveOut = true;
	}

	/**
	 * 增加字段
	 * 
	 * @param field
	 */
	public void addField(IDataSourceField field) {
		// Appends a column and signals a structure change. Column roles that were already cached
		// (key, layer, colour, display order) are not recomputed.
		fields.add(field);
		this.fireTableStructureChanged();

	}

	public void addRow(Vector row) {
		// contains uses Vector.equals, which compares element by element, so a row whose values
		// equal an existing row is not added. copyRow adds without this check.
		if (!rowVector.contains(row)) {
			rowVector.add(row);
			setData(rowVector);
		}
	}

	/**
	 * 增加数据监听。
	 */
	public synchronized void addUpdateDataListener(PropertyChangeListener l) {
		m_propertyEnable.addPropertyChangeListener(l);
	}

	/**
	 * Built once and returned from the cache until clearTreeModel drops it. The row count is read
	 * before loadData, which passes the same vector back to the base model. Each row is wrapped in
	 * its own DataRowModel that carries the cached key, layer and display-order roles.
	 */
	public AhComboxModel changeComboxModel() {
		if (null == m_comBoxmodel) {
			m_comBoxmodel = new AhComboxModel();
			int size = rowVector.size();
			loadData();
			FieldModel layEditField = getLayerField();
			FieldModel keyField = this.getKeyField2();
			Vector displays = this.getDispalys();

			for (int i = 0; i < size; i++) {
				DataRowModel row = new DataRowModel(m_idkey, m_lngRefGroup);
				row.setFields(fields, keyField, m_keyCol, layEditField,
						m_layerCol, displays);
				Vector rowValue = (Vector) rowVector.get(i);
				row.setRowValue(rowValue);
				m_comBoxmodel.addItem(row);
			}
		}
		return m_comBoxmodel;
	}

	/**
	 * Accepts rowNum equal to the row count: the returned row then has fields but no values,
	 * because the inner check skips setRowValue. A negative index or one past the count gives
	 * null.
	 */
	public DataRowModel changeDataRowModel(int rowNum) {
		if (rowNum <= rowVector.size() && rowNum >= 0) {
			DataRowModel row = new DataRowModel(m_idkey, m_lngRefGroup);
			loadData();
			row.setFields(fields, getKeyField2(), m_keyCol, getLayerField(),
					m_layerCol, getDispalys());
			if (rowNum > -1 && rowNum < rowVector.size()) {
				Vector rowValue = (Vector) rowVector.get(rowNum);
				row.setRowValue(rowValue);
			}
			return row;
		} else {
			return null;
		}
	}

	public void changeRowValue(int row) {
		// PropertyChangeSupport fires only when the old and new values differ, so a call with row
		// -1 notifies nobody.
		m_propertyEnable.firePropertyChange(
				"#CHANGETABLEROW#", -1, row);

	}

	/**
	 * Like changeComboxModel, this builds once and caches until clearTreeModel. Here, however,
	 * loadData runs before the row count is read. The tree is named from getTitle, and clearMap is
	 * called only after every row has been added.
	 */
	public AhTreeModel changeTreeModel() {

		if (null == m_treemodel) {
			loadData();
			m_treemodel = new AhTreeModel();
			int size = rowVector.size();
			FieldModel layEditField = getLayerField();
			FieldModel keyField = this.getKeyField2();
			Vector displays = this.getDispalys();

			for (int i = 0; i < size; i++) {
				DataRowModel row = new DataRowModel(m_idkey, m_lngRefGroup);
				row.setFields(fields, keyField, m_keyCol, layEditField,
						m_layerCol, displays);
				Vector rowValue = (Vector) rowVector.get(i);
				row.setRowValue(rowValue);
				m_treemodel.addItem(row);
			}

			m_treemodel.setName(getTitle());
			m_treemodel.clearMap();
		}

		return m_treemodel;
	}

	/**
	 * 按类名加载类，找不到时抛出 NoClassDefFoundError。
	 * 
	 * @return java.lang.Class
	 * @param className
	 *            java.lang.String
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	public void clearAllField() {
		// Fields are removed without firing any table event.
		fields.removeAllElements();
	}

	public void clearDataSource() {
		// Rows are removed without firing any table event.
		rowVector.removeAllElements();
	}

	public void clearField(int value) {
		// Removes by index, so every later column moves down by one position.
		fields.remove(value);
	}

	/**
	 * Drops both cached lookup models, so the next changeTreeModel or changeComboxModel rebuilds
	 * from the current rows.
	 */
	public void clearTreeModel() {
		if (null != m_treemodel) {
			m_treemodel.clearData();
		}
		m_treemodel = null;
		m_comBoxmodel = null;
	}

	/**
	 * Unlike addRow, this adds the row even if an equal row is already present. The same Vector
	 * object can therefore appear twice and share its cells.
	 */
	public void copyRow(Vector row) {
		rowVector.add(row);
		setData(rowVector);
	}

	protected void finalize() throws Throwable {
		m_colorCol = null;
		m_layerCol = null;
		m_keyCol = null;
		m_envRun = null;
		m_propertyEnable = null;
		strTitle = null;
		m_layerField = null;
		m_keyField = null;
		m_treemodel = null;
		m_comBoxmodel = null;
		m_colorField = null;
		rowVector = null;
		fields = null;
		m_colDisps = null;
		super.finalize();
	}

	/**
	 * Reads rowVector directly and bypasses getValueAt, so zero-fill never applies here. An
	 * out-of-range row or column gives null.
	 */
	public Object getCell(int iRow, int iCol) {
		if (iRow <= rowVector.size() - 1 && iRow >= 0) {
			Object value = null;
			Vector rowData = (Vector) rowVector.get(iRow);
			if (rowData != null) {
				if (iCol < rowData.size() && iCol > -1) {
					value = rowData.get(iCol);
				}
			}
			return value;
		} else {
			return null;
		}
	}

	/**
	 * Returns the cel's background color for the specified row and coumn
	 * 
	 * @return the color
	 * @param row
	 *            table row index
	 * @param col
	 *            table col index
	 */
	public Color getCellBackground(int row, int col) {
		// The default colour depends on the field's editing state (see getFieldBack). The
		// condition is used only when the field is not a font-colour field. For example, condition
		// "@VALUE@>100" with cell value 150 in column 3 becomes "150>100", and any "#COL#" becomes
		// "3". After that, getCheckRule fills the other @name@ tokens and m_envRun evaluates the
		// text. A null cell is substituted as "0".
		Color backColor = getFieldBack(col);
		FieldModel field = getFieldModel(col);
		if (field == null)
			return backColor;
		String colorCondition = field.getColorCondition();

		if (colorCondition == null || colorCondition.trim().length() == 0) {
			return backColor;
		} else {
			if (!field.isFontColor()) {
				// Passing true registers the expressions of every column the first time the
				// evaluator is built.
				initColor(true);
				Object value = this.getValue(row, field.getName());
				if (null == value)
					value = "0";
				String temp = colorCondition.replaceAll("@VALUE@",
						getChangeValue(value));
				temp = temp.replaceAll("#COL#", String.valueOf(col));
				temp = getCheckRule(temp, row);
				backColor = m_envRun.getColor(temp);
				return backColor;
			} else
				return backColor;
		}
	}

	/**
	 * Returns the cel's background color for the specified row and coumn (整行)
	 * 
	 * @return the color
	 * @param row
	 *            table row index
	 */
	public Color getCellBackground(int row) {
		// Whole-row colour taken from the first field that has a condition. @VALUE@ is read from
		// row + 1, while the other @name@ tokens are read from row itself. For the last row that
		// read gives null, which is substituted as "0". Returns null when no colour field exists
		// or when it is a font-colour field.
		Color color;
		FieldModel field = getColorField();
		if (field == null)
			return null;
		String colorCondition = field.getColorCondition();

		if (colorCondition == null || colorCondition.trim().length() == 0) {
			return null;
		} else {
			if (!field.isFontColor()) {
				initColor(false);
				Object value = this.getValue(row + 1, field.getName());
				if (null == value)
					value = "0";
				String temp = colorCondition.replaceAll("@VALUE@",
						getChangeValue(value));
				temp = temp
						.replaceAll("#COL#", String.valueOf(m_colorCol.intValue()));
				temp = getCheckRule(temp, row);
				color = m_envRun.getColor(temp);
				return color;
			} else
				return null;
		}
	}

	/**
	 * Returns the cel's background color for the specified row and coumn
	 * 
	 * @return the color
	 * @param row
	 *            table row index
	 * @param col
	 *            table col index
	 */
	public Color getCellBackground2(int row, int col) {
		// Same steps and result as getCellBackground(int, int).
		Color backColor = getFieldBack(col);
		FieldModel field = getFieldModel(col);
		if (field == null)
			return backColor;
		String colorCondition = field.getColorCondition();
		if (colorCondition == null || colorCondition.trim().length() == 0) {
			return backColor;
		} else {
			if (!field.isFontColor()) {
				initColor(true);
				Object value = this.getValue(row, field.getName());
				if (null == value)
					value = "0";
				String temp = colorCondition.replaceAll("@VALUE@",
						getChangeValue(value));
				temp = temp.replaceAll("#COL#", String.valueOf(col));
				temp = getCheckRule(temp, row);
				backColor = m_envRun.getColor(temp);
				return backColor;

			} else
				return backColor;
		}
	}

	/**
	 * Returns the cel's background color for the specified row and coumn (整行)
	 * 
	 * @return the color
	 * @param row
	 *            table row index
	 */
	public Color getCellBackground2(int row) {
		// Same as getCellBackground(int), except that @VALUE@ is read from row itself rather than
		// from row + 1.
		Color color = null;
		FieldModel field = getColorField();
		if (field == null)
			return null;
		String colorCondition = field.getColorCondition();

		if (colorCondition == null || colorCondition.trim().length() == 0) {
			return null;
		} else {
			if (!field.isFontColor()) {
				initColor(false);
				Object value = this.getValue(row, field.getName());
				if (null == value)
					value = "0";
				String temp = colorCondition.replaceAll("@VALUE@",
						getChangeValue(value));
				temp = temp
						.replaceAll("#COL#", String.valueOf(m_colorCol.intValue()));
				temp = getCheckRule(temp, row);
				color = m_envRun.getColor(temp);
				return color;
			} else
				return null;
		}
	}

	/**
	 * Returns the cel's foreground color for the specified row and coumn
	 * 
	 * @return the color
	 * @param row
	 *            table row index
	 * @param col
	 *            table col index
	 */
	public Color getCellForeground(int row, int col) {
		// Mirror of getCellBackground(int, int), but the condition applies only to fields marked
		// as font colour. Otherwise the editing-state foreground from getFieldForColor is
		// returned.
		Color foreColor = getFieldForColor(col);
		FieldModel field = getFieldModel(col);
		if (field == null)
			return foreColor;
		String colorCondition = field.getColorCondition();

		if (colorCondition == null || colorCondition.trim().length() == 0) {

			return foreColor;
		} else {
			if (field.isFontColor()) {
				initColor(true);
				Object value = this.getValue(row, field.getName());
				if (null == value)
					value = "0";
				String temp = colorCondition.replaceAll("@VALUE@",
						getChangeValue(value));
				temp = temp.replaceAll("#COL#", String.valueOf(col));
				temp = getCheckRule(temp, row);
				foreColor = m_envRun.getColor(temp);
				return foreColor;
			} else
				return foreColor;
		}
	}

	public Color getCellForeground(int row) {
		FieldModel field = getColorField();
		if (field == null)
			return null;
		String colorCondition = field.getColorCondition();
		if (colorCondition == null || colorCondition.trim().length() == 0) {
			return null;
		} else {
			if (field.isFontColor()) {
				initColor(false);
				Object value = this.getValue(row + 1, field.getName());
				if (null == value)
					value = "0";
				String temp = colorCondition.replaceAll("@VALUE@",
						getChangeValue(value));
				temp = temp
						.replaceAll("#COL#", String.valueOf(m_colorCol.intValue()));
				temp = getCheckRule(temp, row);
				return m_envRun.getColor(temp);
			} else
				return null;
		}
	}

	/**
	 * Booleans become DBUtil's boolean text. Timestamp and Date values become yyyy-MM-dd, which
	 * drops the time of day. Everything else uses toString. A null value throws, so callers
	 * substitute "0" first.
	 */
	private static String getChangeValue(Object value) {
		String strTemp = value.toString();
		if (value instanceof Boolean) {
			Boolean bool = (Boolean) value;
			strTemp = DBUtil.getStringBoolean(bool.booleanValue());
		} else if (value instanceof Timestamp || value instanceof Date) {
			Date date = new Date();
			if (value instanceof Timestamp) {
				Timestamp time = (Timestamp) value;
				date = new Date(time.getTime());
			} else {
				date = (Date) value;
			}
			SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd");
			strTemp = dataFormat.format(date);
		}
		return strTemp;
	}

	public String getCheckRule(String ruleCode, int row) {
		String s = "";
		int count = 0;
		if (null == ruleCode || ruleCode.trim().length() == 0
				|| ruleCode.equalsIgnoreCase("null")) {
			return "";
		} else {
			// The token runs from the first "@" to the next one, and both signs are included. A
			// lone "@" with no partner ends the loop.
			while (ruleCode.indexOf("@") > -1) {
				int index = ruleCode.indexOf("@");
				int index2 = ruleCode.indexOf("@", index + 1);
				if (index2 < 0)
					break;
				s = ruleCode.substring(index, index2 + 1);
				String name = s.substring(1, s.length() - 1);
				// Quotes inside the token are removed before the field is looked up by name,
				// ignoring case.
				name = name.replaceAll("'", "");
				Object value = null;
				// An unknown field name, or a null value of another display type, is replaced by
				// this single space, so the token still disappears.
				String tempValue = " ";
				name = name.replaceAll("'", "");
				FieldModel field = (FieldModel) getFieldName(name);
				if (field != null) {
					value = this.getValue(row, name);
					if (value == null) {
						if (EditType.isNumericType(field.getDisplayType()))
							tempValue = "0";
						else if (EditType.isDateType(field.getDisplayType()))
							tempValue = "";
						else if (EditType.isBoolean(field.getDisplayType()))
							tempValue = "";
					} else if (value instanceof Date) {
						SimpleDateFormat dataFormat = new SimpleDateFormat(
								"yyyy-MM-dd");
						tempValue = dataFormat.format((Date) value);
						dataFormat = null;
					} else if (EditType.isBoolean(field.getDisplayType())) {
						if (value instanceof String)
							tempValue = String.valueOf(value);
						else
							tempValue = DBUtil
									.getStringBoolean((Boolean) value);
					} else if (null != value) {
						tempValue = String.valueOf(value).trim();
					}
				}
				try {
					count++;
					// The token and the value are both taken as literal text.
					ruleCode = ruleCode.replace(s, tempValue);
				} catch (Exception ex) {
				}
				// The loop stops after 21 replacements, which bounds it when substituted values
				// themselves contain "@".
				if (count > 20)
					break;
			}

			return ruleCode.trim();
		}
	}

	/**
	 * Setup default color field.
	 * 
	 * @return FieldModel
	 */
	private FieldModel getColorField() {
		// Picks the first field with a non-empty colour condition and caches that choice. If there
		// is none, m_colorCol becomes -1 and the field stays null.
		if (m_colorCol == null) {
			int size = fields.size();
			m_colorCol = new Integer(-1);
			for (int i = 0; i < size; i++) {
				FieldModel field = getFieldModel(i);
				if (field.getColorCondition() != null
						&& field.getColorCondition().trim().length() > 0) {
					m_colorField = field;
					m_colorCol = new Integer(i);
					break;
				}
			}
		}
		return m_colorField;
	}

	/**
	 * 返回列的数据类型
	 * 
	 * @param col
	 *            int
	 * @return java.lang.Class
	 */
	public Class getColumnClass(int col) {
		// Uses the field's own column class. An out-of-range index, or an entry that is not a
		// FieldModel, reports Object.
		if (col >= 0 && col <= fields.size() - 1) {
			Object obj = fields.get(col);
			if (obj instanceof FieldModel) {
				FieldModel field = (FieldModel) obj;
				return field.getColumnClass();
			} else
				return objectClass == null ? ((objectClass = loadClass("java.lang.Object")))
						: objectClass;
		} else
			return objectClass == null ? ((objectClass = loadClass("java.lang.Object")))
					: objectClass;
	}

	public int getColumnCount() {
		// Guarded because finalize sets fields to null.
		if (null == fields)
			return 0;
		return fields.size();
	}

	public int getColumnCount2() {	
		return this.getColumnCount();
	}

	/**
	 * Returns the field's title, not its name, and "" when the index is out of range or the entry
	 * is not a FieldModel.
	 */
	public String getColumnName(int col) {
		if (col >= 0 && col <= fields.size() - 1) {
			Object obj = fields.get(col);
			if (obj instanceof FieldModel) {
				FieldModel field = (FieldModel) obj;
				return field.getTitle();
			} else
				return "";
		} else
			return "";
	}

	/**
	 * Any index after the last row gets a row of nulls sized to the field count.
	 */
	public DataRowModel getDataRowModel(int selectRow) {
		DataRowModel row = new DataRowModel(m_idkey, m_lngRefGroup);

		row.setFields(fields, getKeyField2(), m_keyCol, getLayerField(),
				m_layerCol, getDispalys());
		Vector rowValue = new Vector(10);
		// A negative selectRow is not caught and makes Vector.get throw. For a valid index, the
		// stored row Vector itself is handed to setRowValue.
		if (selectRow > rowVector.size() - 1) {
			int size = fields.size();
			for (int i = 0; i < size; i++) {
				rowValue.add(null);
			}
		} else
			rowValue = (Vector) rowVector.get(selectRow);
		row.setRowValue(rowValue);
		return row;
	}

	public Vector getDataSourceVector() {
		return rowVector;
	}

	/**
	 * isAll is not used, and the same row store is returned either way.
	 */
	public Vector getDataSourceVector(boolean isAll) {
		return rowVector;
	}

	/**
	 * Fields with getLnkLngDisplay() > 0 supply the display orders. Only if none do, local-filter
	 * RefenceFields supply getShowOrder instead. The map is keyed by order, so when two columns
	 * share an order the later one wins for both slots. For example, orders 3 (col 0), 1 (col 2),
	 * 3 (col 4) sort to [1, 3, 3] and give [2, 4, 4].
	 */
	private Vector getDispalys() {
		if (null == m_colDisps) {
			Object[] object;
			Integer col;
			Map tempMap = new HashMap(2);
			m_colDisps = new Vector(2);
			int size = fields.size();
			int displayOrder1 = 0;
			int displayOrder2 = 0;
			Vector intDisplayVector = new Vector(10);			
			for (int i = 0; i < size; i++) {
				Object obj = fields.get(i);
				if (obj instanceof FieldModel) {
					FieldModel field = (FieldModel) obj;
					if (field.getLnkLngDisplay() > 0 && i < fields.size()) {
						Integer tempInt = new Integer(field.getLnkLngDisplay());
						intDisplayVector.add(tempInt);
						 col = new Integer(i);
						tempMap.put(tempInt, col);
					}
				}
			}
			
			
			if (intDisplayVector.size() == 0) {
				for (int i = 0; i < size; i++) {
					Object obj = fields.get(i);
					if (obj instanceof RefenceField) {
						RefenceField field = (RefenceField) obj;
						if (field.isFilterLocal() == true && i < fields.size()){
							Integer tempInt = new Integer(field.getShowOrder());
							intDisplayVector.add(tempInt);
							col =  new Integer(i);
							tempMap.put(tempInt, col);
						}
					}
				}
			}
			
			object = intDisplayVector.toArray();
			// Ascending exchange sort: each slot i ends up holding the smallest order among
			// positions i and later.
			for (int i = 0; i < object.length; i++) {
				displayOrder1 = ((Integer) object[i]).intValue();
				for (int j = i + 1; j < intDisplayVector.size(); j++) {
					displayOrder2 = ((Integer) object[j]).intValue();
					if (displayOrder1 > displayOrder2) {
						object[i] = new Integer(displayOrder2);
						object[j] = new Integer(displayOrder1);
						displayOrder1 = displayOrder2;
					}
				}
			}

			int length = object.length;
			for (int i = 0; i < length; i++) {
				Object obj = tempMap.get(object[i]);
				m_colDisps.add(obj);
			}

			object = null;
			tempMap = null;
			intDisplayVector = null;
		}
		return m_colDisps;
	}


	/**
	 * Only EditField columns get a colour, chosen in this priority: forbid, then read-only, then
	 * fixed, then normal. All other columns give null.
	 */
	private Color getFieldBack(int col) {
		Color color = null;

		FieldModel baseField = this.getFieldModel(col);
		if (baseField instanceof EditField) {
			EditField field = (EditField) baseField;
			if (field.isForbid())// 禁止
				color = ColorPLAF.getBackField_Mandatory();
			else if (field.isReadOnly())// 不可编辑
				color = ColorPLAF.getBackField_Prohibit();
			else if (field.isFix()) {
				color = ColorPLAF.getColBackField_Fix();
			} else
				color = ColorPLAF.getBackField_Normal();
		}
		return color;
	}

	/**
	 * Matches by identity (==), not equals, and returns -1 if the object is not in the list.
	 */
	public int getFieldCol(Object fieldModel) {
		int size = fields.size();
		for (int i = 0; i < size; i++) {
			Object obj = fields.get(i);
			if (obj == fieldModel) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * First field whose name matches ignoring case. Any IDataSourceField counts, whereas
	 * getNameColNum counts only FieldModel entries.
	 */
	public int getFieldColFromName(String Name) {
		int size = fields.size();
		for (int i = 0; i < size; i++) {
			Object obj = fields.get(i);
			if (obj instanceof IDataSourceField) {
				IDataSourceField refField = (IDataSourceField) obj;
				if (refField.getName().equalsIgnoreCase(Name)) {
					return i;
				}
			}

		}
		return -1;
	}

	/**
	 * 返回字段数
	 * 
	 * @return int
	 */
	public int getFieldCount() {
		return fields.size();
	}

	private Color getFieldForColor(int col) {

		Color color = null;

		FieldModel baseField = this.getFieldModel(col);
		if (baseField instanceof EditField) {
			EditField field = (EditField) baseField;
			if (field.isForbid())// 禁止
				color = ColorPLAF.getForeField_Prohibit();
			else if (field.isReadOnly())// 不可编辑
				color = ColorPLAF.getForeField_Mandatory();
			else if (field.isFix()) {
				color = ColorPLAF.getColForeField_Fix();
			} else
				color = ColorPLAF.getForeField_Normal();
		}
		return color;

	}

	/**
	 * 按字段名取field字段
	 * 
	 * @param name
	 *            String
	 * @return FieldModel
	 */
	public IDataSourceField getFieldModel(String name) {

		// Every IDataSourceField in the list is cast to FieldModel, so a different implementation
		// would throw ClassCastException.
		int size = fields.size();
		for (int i = 0; i < size; i++) {
			Object obj = fields.get(i);
			if (obj instanceof IDataSourceField) {
				FieldModel refField = (FieldModel) obj;
				if (refField.getName().equalsIgnoreCase(name)) {
					return refField;
				}
			}

		}
		return null;
	}

	public FieldModel getFieldModel(int col) {
		// Upper bound and empty list give null, but a negative col reaches Vector.get and throws.
		if (col > fields.size() - 1 || fields.size() == 0)
			return null;
		Object obj = fields.get(col);
		if (obj instanceof IDataSourceField) {
			return (FieldModel) obj;
		} else
			return null;
	}

	public IDataSourceField getFieldName(String Name) {
		int size = fields.size();
		for (int i = 0; i < size; i++) {
			Object obj = fields.get(i);
			if (obj instanceof IDataSourceField) {
				IDataSourceField refField = (IDataSourceField) obj;
				if (refField.getName().equalsIgnoreCase(Name)) {
					return refField;
				}
			}
		}
		return null;
	}

	/**
	 * Matches on the title, ignoring case, and the first hit wins.
	 */
	public IDataSourceField getFieldTitle(String title) {
		int size = fields.size();
		for (int i = 0; i < size; i++) {
			Object obj = fields.get(i);
			if (obj instanceof IDataSourceField) {
				IDataSourceField refField = (IDataSourceField) obj;
				if (refField.getTitle().equalsIgnoreCase(title)) {
					return refField;
				}
			}
		}
		return null;
	}

	/**
	 * 返回所有字段对象
	 * 
	 * @return java.util.Vector
	 */
	public Vector getFields() {
		return fields;
	}

	/**
	 * Mode 0 is an exact match, 1 a prefix, 2 a suffix and 3 a substring; any other mode never
	 * matches. An empty search always matches. The cell text is upper-cased and trimmed, and
	 * findValue is expected in upper case already. For example, cell "  abc " with "AB" in mode 1
	 * gives "ABC".startsWith("AB"), which is true.
	 */
	protected boolean getFindValue(String value, String findValue, int findModel) {
		value = value.toUpperCase().trim();
		boolean isFind = false;
		if (findValue.length() == 0)
			isFind = true;
		else if (findModel == 0 && value.equalsIgnoreCase(findValue))
			isFind = true;
		else if (findModel == 1 && value.startsWith(findValue))
			isFind = true;
		else if (findModel == 2 && value.endsWith(findValue))
			isFind = true;
		else if (findModel == 3 && value.indexOf(findValue) >= 0)
			isFind = true;
		else {
			isFind = false;
		}
		return isFind;
	}

	/**
	 * 返回主键栏位号
	 * 
	 * @return int
	 */
	public int getKeyCol() {
		// getKeyField2 first caches the key field, then the column is looked up again by that
		// field's name. The result is -1 when no field is a key.
		if (m_keyCol == null) {
			FieldModel field = this.getKeyField2();
			int col = -1;
			if (null != field) {
				String name = this.getKeyField2().getName();
				col = getFieldColFromName(name);
			}
			m_keyCol = new Integer(col);
		}
		return m_keyCol.intValue();
	}

	/**
	 * 返回主键字段，并记录主键列号。
	 * 
	 * @return FieldModel
	 */
	private FieldModel getKeyField2() {
		// The loop does not break, so when several fields are marked as keys the last one wins.
		// getLayerField's key fallback, by contrast, takes the first.
		if (null == m_keyCol) {
			int size = this.getFields().size();
			m_keyCol = new Integer(-1);
			for (int i = 0; i < size; i++) {
				Object obj = getFieldModel(i);
				if (obj instanceof FieldModel) {
					FieldModel refField = (FieldModel) obj;
					if (refField.isKey()) {
						m_keyField = refField;
						m_keyCol = new Integer(i);
					}
				}
			}
		}
		return m_keyField;
	}

	/**
	 * @return int
	 */
	public int getKeyID() {
		return m_idkey;
	}

	/**
	 * 返回层次字段：依次取层次字段、主键字段、本地过滤的参照字段，并记录其列号。
	 * 
	 * @return FieldModel
	 */
	private FieldModel getLayerField() {
		if (null == m_layerCol) {
			int size = fields.size();
			for (int i = 0; i < size; i++) {
				// Every entry is cast to FieldModel, so this assumes the list holds only
				// FieldModel instances.
				FieldModel field = (FieldModel) fields.get(i);
				if (field.isLayer()) {
					m_layerField = field;
					m_layerCol = new Integer(i);
					break;
				}
			}
		}
		if (null == m_layerCol) {
			int size = fields.size();
			for (int i = 0; i < size; i++) {
				FieldModel field = (FieldModel) fields.get(i);
				if (field.isKey()) {
					m_layerCol = new Integer(i);
					m_layerField = field;
					break;
				}
			}
		}
		if (null == m_layerCol) {
			int size = fields.size();
			for (int i = 0; i < size; i++) {
				FieldModel field = (FieldModel) fields.get(i);
				if (field instanceof RefenceField) {
					RefenceField refField = (RefenceField) field;
					if (refField.isFilterLocal()) {
						m_layerCol = new Integer(i);
						m_layerField = field;
						break;
					}
				}
			}
		}
		// If no layer, key or local-filter field exists, -1 is cached and the returned field stays
		// null.
		if (null == m_layerCol) {
			m_layerCol = new Integer(-1);
		}
		return m_layerField;
	}

	/**
	 * Returns the lngRefGroup.
	 * 
	 * @return int
	 */
	public int getLngRefGroup() {
		return m_lngRefGroup;
	}

	/**
	 * Used by getValue and setValueAt(Object, int, String). Entries that are not FieldModel are
	 * skipped, and -1 means no match.
	 */
	public int getNameColNum(String name) {
		int size = fields.size();
		for (int i = 0; i < size; i++) {
			Object obj = fields.get(i);
			if (obj instanceof FieldModel) {
				FieldModel field = (FieldModel) obj;
				if (field.getName().equalsIgnoreCase(name)) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * 新增一个空行并返回
	 * 
	 * @return java.util.Vector
	 */
	public Vector getNewRow() {
		// Appends a row of nulls sized to the column count and returns it for filling. No table
		// event is fired here.
		int size = getColumnCount2();
		Vector newRow = new Vector(size);
		for (int i = 0; i < size; i++) {
			newRow.add(null);
		}
		rowVector.add(newRow);
		return newRow;
	}

	/**
	 * 获取一行数据
	 * 
	 * @return java.util.Vector 需要返回的选项
	 * @param row
	 *            int
	 */
	public Vector getRow(int row) {
		if (row < 0 || row > rowVector.size() - 1)
			return null;
		Object obj = rowVector.get(row);
		if (obj instanceof Vector)
			return (Vector) obj;
		else
			return null;
	}

	/**
	 * 返回数据源总行数
	 * 
	 * @return int
	 */
	public int getRowCount() {
		if (null == rowVector)
			return 0;
		return rowVector.size();

	}

	public ITableColumn getTableColumn(int i) {
		return this.getFieldModel(i);
	}

	public AhTableModel getTableModel() {
		return this;
	}

	public String getTitle() {
		// A blank title comes back as a single space. A null title would throw at trim.
		if (strTitle.trim().length() == 0)
			return " ";
		else
			return strTitle;
	}

	/**
	 * 按行号和字段名获取一个值
	 * 
	 * @param row
	 *            int
	 * @param name
	 *            String
	 * @return java.lang.Object
	 */
	public Object getValue(int row, String name) {
		// The value goes through getValueAt, so zero-fill applies. An unknown name or a row that
		// is not a Vector gives null.
		if (row >= 0 && row <= rowVector.size() - 1) {
			Object rowData = rowVector.get(row);
			if (rowData instanceof Vector) {
				int col = getNameColNum(name);
				if (col < 0)
					return null;
				return getValueAt(row, col);
			} else
				return null;
		} else
			return null;
	}

	/**
	 * 按字段名获取第一行的值
	 * 
	 * @param name
	 *            String
	 * @return java.lang.Object
	 */
	public Object getValue(String name) {
		return getValue(0, name);
	}

	public Object getValueAt(int row, int col) {

		Object obj = super.getValueAt(row, col);
		// Any number within 1e-7 of zero is reported as null when zero-fill is on. For example,
		// 0.00000005 becomes null while 0.001 is kept. This also changes what getValue,
		// FilterTableValue and the colour conditions see.
		if (m_isZeroFillNull && obj instanceof Number) {
			double value = ((Number) obj).doubleValue();
			if (value < 0.0000001 && value > -0.0000001)
				return null;
			else
				return obj;
		} else {
			return obj;
		}
	}

	/**
	 * @return int
	 * @param col
	 *            int
	 */

	public int getWidth(int col) {
		int width = 0;

		if (col < 0 || col >= fields.size() || fields.size() == 0)
			return 0;
		Object obj = fields.get(col);
		if (obj instanceof FieldModel) {
			FieldModel field = (FieldModel) obj;
			width = field.getWidth();
			// A width of 0 becomes 100 when m_isDisplay is set. A field marked as not shown is
			// forced to 0 whatever its width.
			if (width == 0 && m_isDisplay == true)
				width = 100;
			if (field.isFieldShow() == false)
				width = 0;

		}
		return width;
	}

	/**
	 * Evaluates this column's condition for every row and registers each expression not yet known
	 * as an EnvItem named "C" plus the current size, so C0, C1 and so on. Null cells, cells whose
	 * text is "null" or blank, and empty expressions are skipped.
	 */
	private void initCellColor(int col) {
		FieldModel field = getFieldModel(col);
		if (field == null)
			return;
		String colorCondition = field.getColorCondition();
		if (colorCondition == null || colorCondition.trim().length() == 0) {
			return;
		}
		int size = getRowCount();
		for (int row = 0; row < size; row++) {
			Object value = this.getValue(row, field.getName());
			if (null != value) {
				String temp = colorCondition.replaceAll("@VALUE@",
						getChangeValue(value));
				temp = temp.replaceAll("#COL#", String.valueOf(col));
				temp = getCheckRule(temp, row);
				if (!value.toString().equalsIgnoreCase("null")
						&& value.toString().trim().length() > 0) {
					if (!m_envRun.isExists(temp)) {
						EnvItem item = new EnvItem(value, false);
						String tempName = new StringBuffer("C").append(
								m_envRun.getSize()).toString();
						item.setName(tempName);
						if (temp.trim().length() > 0) {
							item.setExpress(temp);
							m_envRun.addField(item);
						}
					}
				}
			}
		}

	}

	private void initCellColor() {
		int size = this.getFields().size();
		for (int i = 0; i < size; i++)
			initCellColor(i);
	}

	/**
	 * Runs only while no evaluator exists, so the first caller decides which expressions are
	 * registered: every column when isCell is true, only the colour column otherwise. loadData
	 * resets it.
	 */
	private void initColor(boolean isCell) {
		if (null == m_envRun) {
			m_envRun = new EnvRun("");
			if (isCell)
				initCellColor();
			else {
				this.getColorField();
				this.initCellColor(m_colorCol.intValue());
			}
			// Evaluated once, after every expression has been registered.
			m_envRun.runValue();
		}
	}

	public boolean isDisplay() {
		return m_isDisplay;
	}

	/**
	 * 数据是否已装载完成。
	 * 
	 * @return
	 */
	protected boolean isEndLoad() {
		return m_isEndLoad;
	}

	public boolean isExists(String fieldName) {
		int size = fields.size();
		for (int i = 0; i < size; i++) {
			Object obj = fields.get(i);
			if (obj instanceof IDataSourceField) {
				IDataSourceField refField = (IDataSourceField) obj;
				if (refField.getName().equalsIgnoreCase(fieldName))
					return true;
			}
		}
		return false;
	}

	protected boolean isMoveOut() {
		return m_isMoveOut;
	}

	public boolean isWholeRow() {
		// Whole-row colouring follows the colour field's own flag, and is false when no colour
		// field exists.
		FieldModel field = getColorField();
		if (null != field)
			return field.isWholeRow();
		else
			return false;
	}

	public boolean isZeroFillNull() {
		return m_isZeroFillNull;
	}

	/**
	 * Pushes the current rows to the base model, marks loading as finished, signals a data change,
	 * and drops the colour evaluator so colours are recomputed against the new data.
	 */
	public void loadData() {
		setData(rowVector);
		m_isEndLoad = true;
		this.fireTableDataChanged();
		m_envRun = null;
	}

	public void removeRow(int listRow) {
		// An out-of-range index is ignored, and no table event is fired.
		if (listRow > -1 && listRow < rowVector.size())
			rowVector.remove(listRow);
	}

	/**
	 * 移除数据监听。
	 * 
	 * @param l
	 *            java.beans.PropertyChangeListener
	 */
	public synchronized void removeUpdateDataListener(PropertyChangeListener l) {
		m_propertyEnable.removePropertyChangeListener(l);
	}

	/**
	 * @param datas
	 *            java.util.Vector
	 */
	public void setData(Vector datas) {
		super.setData(datas);
	}

	/**
	 * @param datas
	 *            java.util.Vector
	 */
	public void setDataSourceVector(Vector datas) {
		// Adopts the caller's Vector itself as the row store, so later changes to it show up in
		// this model. It also marks loading as finished.
		rowVector = datas;
		setData(datas);
		setEndLoad();
	}

	public void setDisplay(boolean value) {
		m_isDisplay = value;
	}

	/**
	 * 标记数据装载完成。
	 */
	public void setEndLoad() {
		m_isEndLoad = true;
	}

	/**
	 * Adopts the caller's Vector as the field list and uses it for the column identifiers. Cached
	 * column roles are not recomputed.
	 */
	public void setFields(Vector m_fields) {
		fields = m_fields;
		this.setColumnIdentifiers(fields);
		this.fireTableStructureChanged();
	}

	public void setFields2(Vector m_fields) {
		// Replaces the field list without setting column identifiers or firing any event.
		fields = m_fields;

	}

	/**
	 * Sets the m_idkey property (int) value.
	 * 
	 * @param value
	 *            The new value for the property.
	 * @see #getKeyID
	 */
	public void setKeyID(int value) {
		m_idkey = value;
	}

	/**
	 * Sets the lngRefGroup.
	 * 
	 * @param value
	 *            The lngRefGroup to set
	 */
	public void setLngRefGroup(int value) {
		m_lngRefGroup = value;
	}

	/**
	 * Width given to rows that setValueAt creates. 0 means the field count is used.
	 */
	public void setRowSize(int value) {
		m_rowSize = value;
	}

	/**
	 * 标记数据开始装载。
	 */
	public void setStartLoad() {
		m_isEndLoad = false;
	}

	/**
	 * 标记数据开始装载，并清空已有数据。
	 */
	public void setStartLoadData() {
		m_isEndLoad = false;
		// Clears the current row store in place rather than replacing it.
		rowVector.clear();
	}

	/**
	 * @param value
	 *            java.lang.String
	 */
	public void setTitle(String value) {
		strTitle = value;
	}

	public void setTypeModel(int value) {

	}

	public void setValueAt(Object value, int row, int col) {
		if (row < 0 || col < 0)
			return;
		if (null == rowVector)
			rowVector = new Vector(10);
		// Only an existing row, or the index just past the end, is accepted.
		if (row < 0 || row > rowVector.size()) {
			return;
		}
		if (m_rowSize == 0)
			m_rowSize = fields.size();
		// Writing to the index just past the end first appends a new row of m_rowSize nulls.
		if (row == rowVector.size()) {
			Vector rowData = new Vector(m_rowSize);
			int size = m_rowSize;
			for (int i = 0; i < size; i++) {
				rowData.add(i, null);
			}
			rowVector.add(rowData);
		}

		Object obj = rowVector.get(row);
		if (obj instanceof Vector) {
			Vector rowData = (Vector) obj;
			// A column beyond the row's length is appended at the end, not placed at col. For
			// example, in a 3-cell row a write to col 5 lands at index 3.
			if (col > rowData.size() - 1)
				rowData.add(value);
			else
				rowData.set(col, value);
		}
	}

	public void setValueAt(Object value, int row, String name) {
		// Looks up the column by field name, writes the value, then signals that cell's update.
		int col = getNameColNum(name);
		this.setValueAt(value, row, col);
		this.fireTableCellUpdated(row, col);

	}

	/**
	 * @param value
	 *            The m_isZeroFillNull to set.
	 */
	public void setZeroFillNull(boolean value) {
		// Toggles the near-zero-as-null rule applied in getValueAt.
		m_isZeroFillNull = value;
	}

}
