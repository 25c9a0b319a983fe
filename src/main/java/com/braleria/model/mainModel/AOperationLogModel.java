/*
 * Read-only table model of recent operations, with one row each showing time, system, function
 * category and function name. The constructor builds the column types and localized titles, then
 * passes itself and the visit to AOperationLogDB.loadOperationLog. initItem is the only method in
 * this class that appends rows. The width array fixes the column count at four and bounds every
 * column lookup.
 */
package com.braleria.model.mainModel;

import com.braleria.DB.utilDB.AOperationLogDB;
import com.braleria.model.Util.BundleData;
import com.braleria.model.iDataSource.ATableModel;
import com.braleria.model.iDataSource.ITableColumn;
import com.braleria.model.iDataSource.IVisit;

import java.util.Vector;

/**
 * 系统操作日志模型
 */
public class AOperationLogModel extends ATableModel {

	private AOperationItem Item;

	/**
	 * Shared Class objects, filled on first use through classForName and then reused by every
	 * instance.
	 */
	static Class objectClass;
	static Class stringClass;
	private Class[] classModel;
	/**
	 * Stays -1 until setCurRow is called; getCurField needs a valid row first.
	 */
	private int m_curRow = -1; // 当前行
	private Vector rowVector = new Vector(10);
	private String[] titles;
	private int[] width = { 120, 100, 120, 160 };

	public AOperationLogModel(IVisit visit) {
		classModel = new Class[] {
				(stringClass == null) ? (stringClass = classForName("java.lang.String"))
						: stringClass,
				(stringClass == null) ? (stringClass = classForName("java.lang.String"))
						: stringClass,
				(stringClass == null) ? (stringClass = classForName("java.lang.String"))
						: stringClass,
				(stringClass == null) ? (stringClass = classForName("java.lang.String"))
						: stringClass };
		titles = new String[] { BundleData.getString("最近操作时间"),
				BundleData.getString("系统"), BundleData.getString("功能分类"),
				BundleData.getString("功能名称") };
		AOperationLogDB.loadOperationLog(this, visit);
	}

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	protected void finalize() throws Throwable {
		rowVector = null;
		Item = null;
		width = null;
		classModel = null;
		titles = null;
		super.finalize();
	}

	public Class getColumnClass(int col) {
		// Out-of-range columns report Object instead of throwing; e.g. col 4 returns Object.class.
		if (col >= 0 && col < width.length) {
			return classModel[col];
		} else {
			return (objectClass == null) ? (objectClass = classForName("java.lang.Object"))
					: objectClass;
		}
	}

	public int getColumnCount() {
		if (null == rowVector) {
			return 0;
		} else {
			return width.length;
		}
	}

	public String getColumnName(int col) {
		if (col >= 0 && col < width.length) {
			return titles[col];
		} else {
			return "";
		}
	}

	/**
	 * 得到当前记录指针
	 * 
	 * @return AOperationItem
	 */
	public AOperationItem getCurField() {
		// If m_curRow is still -1 or past the last row, Vector.get throws
		// ArrayIndexOutOfBoundsException.
		Item = (AOperationItem) rowVector.get(m_curRow);
		return Item;
	}

	public int getRowCount() {
		if (null == rowVector) {
			return 0;
		} else {
			return rowVector.size();
		}
	}

	public ITableColumn getTableColumn(int r) {
		return null;
	}

	public Object getValueAt(int row, int col) {
		// Rows outside 0..size-1 give null; e.g. with 3 rows, row 3 fails the size-1 test.
		if (row < 0 || row > rowVector.size() - 1) {
			return null;
		}
		Object obj = rowVector.get(row);

		if (obj instanceof AOperationItem) {
			Item = (AOperationItem) obj;
			if (0 == col) {
				return Item.getDateTime();
			} else if (1 == col) {
				return Item.getSystemName();
			} else if (2 == col) {
				return Item.getmoduleName();
			} else if (3 == col) {
				return Item.getMenuName();
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * There is no bounds check, so only columns 0 to 3 index the width array.
	 */
	public int getWidth(int col) {
		return width[col];
	}

	public void initItem(int idSystem, int idMenu, String dateTime,
			String systemName, String moduleName, String menuName) {
		Item = new AOperationItem(idSystem, idMenu, dateTime, systemName,
				moduleName, menuName);
		// Rows keep the order in which initItem is called.
		rowVector.add(Item);
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	public void setCurRow(int value) {
		m_curRow = value;
	}
}
