/*
 * Serves one company's workstations as table rows with three columns (name, network address,
 * active flag), and queues deleted rows so they can be written back later. The constructor stores
 * the company id and then passes the model to CompanyWorkstationDB.loadWorkstations, which can
 * fill rows through initModel without firing events. Table edits go through setValueAt, which
 * updates the item, fires a cell update and sends a "#DATACHANGED#" property change to registered
 * listeners. save writes every current row, then every queued deletion, and then empties the
 * queue. Most methods overwrite the shared field reference as scratch space, so its value only
 * reflects the last call.
 */
package com.braleria.model.organ;

import com.braleria.DB.otherDB.CompanyWorkstationDB;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.Log;
import com.braleria.model.iDataSource.ATableModel;
import com.braleria.model.iDataSource.ITableColumn;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

public class CompanyWorkstationMode extends ATableModel {

	/**
	 * Class objects cached across all instances and filled lazily by classForName the first time a
	 * column type is asked for.
	 */
	static Class classObject = null;
	static Class classString = null;

	private Class[] classModel ;
	private CompanyWorkstationItem field = null;
	private Vector fields = new Vector(10);// 预留10个机器空间
	private Vector fieldDel = new Vector(5);// 预留存放待删除区域
	private int m_idCompany = 0;
	/**
	 * Its length of 3 sets the column count and the bounds checked in getColumnClass,
	 * getColumnName and getWidth, so classModel and titles must keep the same length.
	 */
	private int[] width = new int[] { 100, 150, 60};

	protected PropertyChangeSupport m_propertyEnable;
	private String[] titles ;

	public CompanyWorkstationMode(int value) {
		super();
		//初始化 
		classModel = new Class[] {classString == null ? (classString = classForName("java.lang.String")) : classString,
									classString == null ? (classString = classForName("java.lang.String")) : classString,
									Boolean.class};
		titles = new String[] {BundleData.getSetString("机器名"),BundleData.getSetString("网卡地址"),
							 BundleData.getSetString("是否有效")};
		m_propertyEnable = new PropertyChangeSupport(this);

		m_idCompany = value;
		// m_idCompany is assigned before loading because initModel stamps it onto every item it
		// creates.
		CompanyWorkstationDB.loadWorkstations(this, m_idCompany);
	}

	/**
	 * 增加一个工作区域对象
	 * @return CompanyWorkstationItem
	 */
	public CompanyWorkstationItem addField() {
		// A new row takes this model's company id and is appended at the end; setData and the
		// change event make the table show it.
		field = new CompanyWorkstationItem();
		field.setCompanyID(m_idCompany);
		fields.add(field);
		setData(fields);
		fireTableDataChanged();
		return field;
	}

	public synchronized void addUpdateDataListener(PropertyChangeListener l) {
		m_propertyEnable.addPropertyChangeListener(l);
	}

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * 删除区域对象
	 * @param index 要删除的区域的行数 int
	 */
	public void delete(int index) {
		// An index outside 0..size-1 makes Vector.get throw. A failed save is only logged, so the
		// row still leaves the table, and the item stays queued because the queue is emptied only
		// after a save completes.
		field = (CompanyWorkstationItem) fields.get(index);
		fieldDel.add(field);
		fields.remove(field);
		try {
			save();
		} catch (Exception e) {
			Log.error("delete", e);
		}
		setData(fields);
		fireTableDataChanged();
	}

	protected void finalize() throws Throwable {
		field = null;
		fields = null;
		fieldDel = null;
		width = null;
		classModel = null;
		titles = null;
		m_propertyEnable = null;
		super.finalize();
	}
	
	/**
	 * classModel的属性
	 * @param col int
	 * @return Class
	 * 
	 */
	public Class getColumnClass(int col) {
		// Any column outside 0..2 gets Object.class, for example col 5.
		if (col >= 0 && col < width.length) {
			return classModel[col];
		} else {
			return (classObject == null) ? (classObject = classForName("java.lang.Object")) : classObject;

		}
	}

	public int getColumnCount() {
		// After finalize has nulled fields, the table reports no columns and no rows.
		if (null == fields) {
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

	public int getCompanyID() {
		return m_idCompany;
	}

	/**
	 * 根据行数获取对应的区域对象
	 * @param index 行 int
	 * @return 行对应的区域对象 CompanyWorkstationItem
	 */
	public CompanyWorkstationItem getCurField(int index) {
		// Returns null when the index is out of range, for example index 3 with three rows.
		if (index >= 0 && index <= fields.size() - 1) {
			field = (CompanyWorkstationItem) fields.get(index);
			return field;
		}
		return null;
	}

	public Vector getFields() {
		return fields;
	}

	public int getRowCount() {
		if (null == fields) {
			return 0;
		} else {
			return fields.size();
		}
	}

	public ITableColumn getTableColumn(int index) {
		return null;
	}

	/**
	 * 获得该区域在该列属性的值
	 * @param row int
	 * @param col int
	 * @return Object
	 */
	public Object getValueAt(int row, int col) {
		if (row >= 0 && row <= fields.size() - 1) {
			Object obj = fields.get(row);
			if (obj instanceof CompanyWorkstationItem) {
				field = (CompanyWorkstationItem) obj;
				// Column 0 gives the name, 1 the network address and 2 the active flag; any other
				// column falls through to null.
				if (0 == col) {
					return field.getName();
				} else if (1 == col) {
					return field.getNetIP();
				} else if (2 == col) {
					// A Boolean is returned here to match Boolean.class in classModel for column
					// 2.
					return new Boolean(field.isActive());
				}
			} else {
				return null;
			}
		} else {
			return null;
		}
		return null;
	}

	public int getWidth(int col) {
		if (col >= 0 && col < width.length) {
			return width[col];
		} else {
			return 0;
		}
	}

	/**
	 * Rows added here fire no event, so the view updates only after refuishTable or another change
	 * fires one.
	 */
	public void initModel(int idKey, String name, String netIP, boolean isActive) {
		field = new CompanyWorkstationItem(idKey, m_idCompany, name, netIP, isActive);
		fields.add(field);
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return true;
	}

	public void refuishTable() {
		fireTableDataChanged();
	}

	/**
	 * Unlike delete, the item is not queued in fieldDel, so save writes nothing for its removal.
	 */
	public void remove(CompanyWorkstationItem item) {
		fields.remove(item);
		setData(fields);
		fireTableDataChanged();
	}

	public synchronized void removeUpdateDataListener(PropertyChangeListener l) {
		m_propertyEnable.removePropertyChangeListener(l);
	}

	public void save() throws Exception {
		// The local field declared in the loop hides the member field, while the deletion loop
		// below assigns the member.
		int size = fields.size();
		for (int i = 0; i < size; i++) {
			CompanyWorkstationItem field = (CompanyWorkstationItem) fields.get(i);
			field.save();
		}
		size = fieldDel.size();
		for (int i = 0; i < size; i++) {
			Object obj = fieldDel.get(i);
			if (obj instanceof CompanyWorkstationItem) {
				field = (CompanyWorkstationItem) obj;
				// 状态不为0的待删除对象改为状态2后保存
				if (field.getState() != 0)
				{
					field.setState(2);
					field.save();
				}
			}
		}
		// Reached only when every save above succeeded; an exception leaves the queue in place for
		// the next save.
		fieldDel.removeAllElements();
	}

	/**
	 * 设置该区域在该列属性的值
	 * @param value Object
	 * @param row int
	 * @param col int
	 */
	public void setValueAt(Object value, int row, int col) {
		if (row >= 0 && row <= fields.size() - 1) {
			Object obj = fields.get(row);
			if (obj instanceof CompanyWorkstationItem) {
				field = (CompanyWorkstationItem) obj;
				// Any edit moves an item from state 3 to state 1 before the new value is applied.
				if (field.getState() == 3) {
					field.setState(1);
				}
				if (0 == col) {
					field.setName(String.valueOf(value));
				} else if (1 == col) {
					field.setNetIP(String.valueOf(value));
				} else if (2 == col) {
					// A value that is not a Boolean throws ClassCastException, and a null value
					// throws NullPointerException.
					field.setActive(((Boolean) value).booleanValue());
				}
			}
			fireTableCellUpdated(row, col);
			// Old and new values differ (1 and 2), so PropertyChangeSupport sends the event on
			// every edit.
			m_propertyEnable.firePropertyChange("#DATACHANGED#", 1, 2);
		} else {
			return;
		}
	}
}
