/*
 * Table model listing the tab entries (AListmultItem) of one list within one system: the
 * constructors record the list id, optional title and system id and pass the model to
 * MultFormDB.loadAllMult, and initAll appends items built from column values. Rows show list
 * title, tab number, title, icon name and memo; setValueAt changes the item, marks a loaded item
 * as edited (state 3 to 1) and notifies both table listeners and the #DATACHANGED# property
 * listeners. addNew, getField and delete move the current row, which getCurField and getLnkModel
 * read to build the link model for the selected entry. delete and saveItem write through each
 * item's save.
 */
package com.braleria.model.listModel;

import com.braleria.DB.baseDB.MultFormDB;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.BundleData;
import com.braleria.model.iDataSource.ATableModel;
import com.braleria.model.iDataSource.ITableColumn;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

public class AListmultlModel extends ATableModel {
	/**
	 * Cached Class objects, filled on first use through class$.
	 */
	static Class class$java$lang$Integer;

	static Class class$java$lang$Object;

	static Class class$java$lang$String;

	/**
	 * Loads a class by name, turning ClassNotFoundException into NoClassDefFoundError.
	 */
	static Class class$(String arg0) {
		try {
			return Class.forName(arg0);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Column types in column order: String, Integer for the tab number, then three Strings;
	 * getValueAt returns an Integer for column 1 to match.
	 */
	private Class[] classModel = { (class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String"))
			: class$java$lang$String), (class$java$lang$Integer == null ? (class$java$lang$Integer = class$("java.lang.Integer"))
			: class$java$lang$Integer), (class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String"))
			: class$java$lang$String), (class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String"))
			: class$java$lang$String), (class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String"))
			: class$java$lang$String) };

	/**
	 * Holds listeners added through addUpdateDataListener; setValueAt fires #DATACHANGED# on it.
	 */
	protected PropertyChangeSupport m_propertyEnable = new PropertyChangeSupport(this);

	/**
	 * Rows in display order; index i is table row i.
	 */
	private Vector fields = new Vector(10);

	/**
	 * Scratch reference to the last item read or created, reassigned by most accessors.
	 */
	private AListmultItem m_field;

	private int m_idList = 0;

	private int m_idSystem = 0;

	private String m_title = "";

	/**
	 * Index of the selected row, or -1 when none, in which case getCurField returns null.
	 */
	private int m_curRow = -1;

	/**
	 * Link model for the selected entry; cleared by delete and saveItem and rebuilt by
	 * getLnkModel.
	 */
	private AListMultLnkModel m_lnkModel = null;

	/**
	 * Column widths returned by getWidth; the array length, 5, is also the column count.
	 */
	private int[] width = { 120, 60, 120, 120, 170 };

	/**
	 * Column headers resolved through BundleData, in the same order as the columns of getValueAt.
	 */
	private String[] titles = { BundleData.getSetString("Tab列表"),
			BundleData.getSetString("Tab顺序"), BundleData.getSetString("Tab标题"),
			BundleData.getSetString("图标名称"), BundleData.getSetString("备注") };

	/**
	 * The ids are set before MultFormDB.loadAllMult receives the model, so getListID and
	 * getSystemID already return them during loading.
	 */
	public AListmultlModel(int idList, int idSystem) {
		m_idList = idList;
		m_idSystem = idSystem;
		MultFormDB.loadAllMult(this);
	}

	public AListmultlModel(int idList, String title, int idSystem) {
		m_idList = idList;
		m_title = title;
		m_idSystem = idSystem;
		MultFormDB.loadAllMult(this);
	}

	/**
	 * The new item starts in state 0, so setState(0) leaves it there and a later delete removes it
	 * without a database call. The row is appended, the table is told, and it becomes the current
	 * row; e.g. with 4 rows the new one is index 4.
	 */
	public AListmultItem addNew() {
		m_field = new AListmultItem();
		m_field.setState(0);
		m_field.setParentID(m_idList);
		m_field.setSystemID(m_idSystem);
		fields.add(m_field);
		fireTableDataChanged();
		m_curRow = fields.size() - 1;

		return m_field;
	}

	public synchronized void addUpdateDataListener(PropertyChangeListener l) {
		m_propertyEnable.addPropertyChangeListener(l);
	}

	/**
	 * Items in state 0 are only dropped from the list; others are marked 2 and saved first, and if
	 * that save throws the item stays. The current row is then clamped: deleting row 2 of 3 while
	 * row 2 is current leaves row 1 current, and emptying the list leaves -1.
	 */
	public void delete(int index) throws SQLStatementException {
		m_field = (AListmultItem) fields.get(index);
		if (m_field.getState() != 0) {
			m_field.setState(2);
			m_field.save();
		}
		fields.remove(m_field);
		m_lnkModel = null;
		if (m_curRow >= fields.size()) {
			m_curRow = fields.size() - 1;
		}
		fireTableDataChanged();
	}

	/**
	 * After this, getRowCount and getColumnCount report 0 because fields is null.
	 */
	protected void finalize() throws Throwable {
		m_field = null;
		fields = null;
		m_lnkModel = null;
		m_propertyEnable = null;
		width = null;
		classModel = null;
		titles = null;
		super.finalize();
	}

	/**
	 * Negative columns and columns past width.length fall back to Object.
	 */
	public Class getColumnClass(int col) {
		if (col < 0 || col > width.length) {
			return (class$java$lang$Object == null ? (class$java$lang$Object = class$("java.lang.Object"))
					: class$java$lang$Object);

		} else {
			return classModel[col];
		}

	}

	public int getColumnCount() {
		if (null == fields) {
			return 0;
		} else {
			return width.length;
		}
	}

	public String getColumnName(int col) {
		if (col < 0 || col > width.length) {
			return "";

		} else {
			return titles[col];
		}
	}

	/**
	 * Reads the item at m_curRow afresh on every call.
	 */
	public AListmultItem getCurField() {
		if (m_curRow != -1) {
			m_field = (AListmultItem) fields.get(m_curRow);
			return m_field;
		} else {
			return null;
		}
	}

	/**
	 * Reading a row also selects it as the current row.
	 */
	public AListmultItem getField(int index) {
		m_field = (AListmultItem) fields.get(index);
		m_curRow = index;
		return m_field;
	}

	public int getListID() {
		return m_idList;
	}

	/**
	 * Requires a current row, since getCurField's result is dereferenced. The cached link model is
	 * reused only while its target list and system equal the current entry's target list id and
	 * system list id; selecting a row with other values builds a new one.
	 */
	public AListMultLnkModel getLnkModel() {
		if (null == m_lnkModel) {
			m_lnkModel = new AListMultLnkModel(this, getCurField()
					.getSystemIDList(), getCurField().getListTargetID());
		} else {
			if ((m_lnkModel.getListTo() != getCurField().getListTargetID())
					|| (m_lnkModel.getSystemTo() != getCurField()
							.getSystemIDList()))
			{
				m_lnkModel = new AListMultLnkModel(this, getCurField()
						.getSystemIDList(), getCurField().getListTargetID());

			}
		}

		 return m_lnkModel;
	}

	public int getRowCount() {
		if (null == fields) {
			return 0;
		} else {
			return fields.size();
		}
	}

	public int getSystemID() {
		return m_idSystem;
	}

	public ITableColumn getTableColumn(int i) {
		return null;
	}

	public String getTitle() {
		return m_title;
	}

	/**
	 * Rows out of range, and columns outside 0 to 4, give null.
	 */
	public Object getValueAt(int row, int col) {
		if (row < 0 || row > fields.size() - 1) {
			return null;
		} else {
			Object obj = fields.get(row);
			if (obj instanceof AListmultItem) {
				m_field = (AListmultItem) obj;
				if (0 == col) {
					return m_field.getListTitle();
				} else if (1 == col) {
					return new Integer(m_field.getTabNo());
				} else if (2 == col) {
					return m_field.getTitle();
				} else if (3 == col) {
					return m_field.getIconName();
				} else if (4 == col) {
					return m_field.getMemo();
				} else{
					return null;
				}
			}
			return null;
		}
	}

	public int getWidth(int col) {
		if (col < 0 || col > width.length) {
			return 0;
		} else {
			return width[col];
		}
	}

	/**
	 * Appends without firing a table event or changing the current row.
	 */
	public void initAll(int idKey, int idListSource, int TabNo, String title,
			String iconName, int idList, String ListTitle, String memo,
			int idSystem, int idSystemList, String content) {

		AListmultItem reportmodel = new AListmultItem(idKey, idListSource,
				TabNo, title, iconName, idList, ListTitle, memo, idSystem,
				idSystemList, content);
		fields.add(reportmodel);
	}

	/**
	 * Every cell reports editable, but setValueAt changes no item field for column 0.
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return true;
	}

	public synchronized void removeUpdateDataListener(PropertyChangeListener l) {
		m_propertyEnable.removePropertyChangeListener(l);
	}

	/**
	 * Clears the cached link model, then calls save on every item in order regardless of state; an
	 * exception stops the loop, leaving earlier items saved and later ones untouched.
	 */
	public void saveItem() throws Exception {
		int size = fields.size();
		m_lnkModel = null;
		for (int i = 0; i < size; i++) {
			AListmultItem field = (AListmultItem) fields.get(i);
			field.save();
		}
	}

	public void setCurRow(int value) {
		this.m_curRow = value;
	}

	public void setSystemID(int value) {
		this.m_idSystem = value;
	}

	/**
	 * A loaded item (state 3) becomes 1; new items keep 0 and edited ones keep 1. Column 1 needs
	 * an Integer, as classModel declares; the text columns store String.valueOf(value), so null
	 * becomes the text null.
	 */
	public final void setValueAt(Object value, int row, int col) {
		if (row < 0 || row > fields.size() - 1) {
			return;
		} else {
			Object obj = fields.get(row);
			if (obj instanceof AListmultItem) {
				m_field = (AListmultItem) obj;
				if (m_field.getState() == 3) {
					m_field.setState(1);
				}
				if (1 == col) {
					m_field.setTabNo(((Integer) value).intValue());
				} else if (2 == col) {
					m_field.setTitle(String.valueOf(value));
				} else if (3 == col) {
					m_field.setIconName(String.valueOf(value));
				} else if (4 == col) {
					m_field.setMemo(String.valueOf(value));
				}
			}
			// The cell event fires for every column, and the property event passes distinct old
			// and new values 1 and 2, so PropertyChangeSupport always delivers it.
			fireTableCellUpdated(row, col);
			m_propertyEnable.firePropertyChange("#DATACHANGED#", 1, 2);

		}

	}
}
