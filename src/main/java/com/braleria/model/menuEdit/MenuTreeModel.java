/*
 * A menu category node that is also a Swing table model over the menu items filed under it. The
 * table has three columns: name, localized title and memo. addTypeItem grows the row vector and
 * clearData empties it, and each fires a full data-change event. The category's own fields hold
 * its codes, order, active flag and edit state, and save hands the whole node to AMenuTreeDB.
 */
package com.braleria.model.menuEdit;

import com.braleria.DB.baseDB.AMenuTreeDB;
import com.braleria.model.Util.BundleData;
import com.braleria.model.iDataSource.ITableColumn;
import com.braleria.model.iDataSource.ITableModel;
import com.braleria.model.lInterface.ITreeNodeModel;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * 菜单类别：树的一个节点，表格的行为该类别下的菜单项(AMenuEditModel)
 */
public class MenuTreeModel extends AbstractTableModel implements ITableModel, ITreeNodeModel {
	private Vector rowVector = new Vector(10);
	/**
	 * The length of this array fixes the column count, and titles must have the same length for
	 * getColumnName to find a title.
	 */
	private int[] width = new int[] {120, 140, 200};
	private String[] titles = new String[] {BundleData.getSetString("名称"), BundleData.getSetString("标题"),
			BundleData.getSetString("描述")};
	private int m_idkey = 0;
	private String m_typeCode = ""; //系统编码+类别编码
	private String m_name = "";
	private String m_Memo = " ";
	private int m_idSystem = 0;
	private String m_myCode = ""; //类别自身编码
	private String m_sysCode = ""; //系统编码
	private int m_lngOrder = 0;
	private boolean m_isActive = true;
	private int m_state = 0; //0插入,1修改,2删除,3已保存
	private MenuTreeAll m_TreeAll = null;

	/**
	 * This constructor leaves the state at 0, so the node counts as new; the full constructor
	 * below marks it 3 (saved).
	 */
	public MenuTreeModel() {
	}

	public MenuTreeModel(int keyID, String typeCode, String name, String memo, int idSystem,
			String system, String myCode, String sysCode, int lngOrder, boolean isActive) {
		m_idkey = keyID;
		m_typeCode = typeCode;
		m_name = name;
		m_Memo = memo;
		m_idSystem = idSystem;
		m_myCode = myCode;
		m_sysCode = sysCode;
		m_lngOrder = lngOrder;
		m_isActive = isActive;
		m_state = 3;
	}

	public void addTypeItem(AMenuEditModel item) {
		rowVector.add(item);
		fireTableDataChanged();
	}

	public void clearData() {
		rowVector.removeAllElements();
		fireTableDataChanged();
	}

	public int getColumnCount() {
		return width.length;
	}

	public String getColumnName(int col) {
		if (col >= 0 && col < width.length)
			return titles[col];
		return "";
	}

	public int getKeyID() {
		return m_idkey;
	}

	public int getLngOrder() {
		return m_lngOrder;
	}

	public String getMemo() {
		// A blank or null memo is returned as a single space; getName and getTypeCode follow the
		// same rule.
		if (null == m_Memo || m_Memo.trim().length() == 0)
			return " ";
		return m_Memo;
	}

	public String getMyCode() {
		return m_myCode;
	}

	public String getName() {
		if (null == m_name || m_name.trim().length() == 0)
			return " ";
		return m_name;
	}

	public int getRowCount() {
		return rowVector.size();
	}

	public int getState() {
		return m_state;
	}

	public String getSysCode() {
		return m_sysCode;
	}

	public int getSystemID() {
		return m_idSystem;
	}

	public ITableColumn getTableColumn(int col) {
		return null;
	}

	public String getTypeCode() {
		if (null == m_typeCode || m_typeCode.trim().length() == 0)
			return " ";
		return m_typeCode;
	}

	/**
	 * 上级编码长度：类别编码长度减2，系统节点为0
	 */
	public int getUpperLen(String code) {
		// Computed from this node's type code: "0102" trims to length 4 and gives 2, while a blank
		// code becomes " ", trims to nothing and gives -2.
		return getTypeCode().trim().length() - 2;
	}

	public Object getValueAt(int row, int col) {
		if (row < 0 || row >= rowVector.size())
			return null;
		// Column 1 passes the stored title through BundleData.getUserString; a row out of range or
		// a column outside 0-2 yields null.
		AMenuEditModel item = (AMenuEditModel) rowVector.get(row);
		if (0 == col)
			return item.getName();
		else if (1 == col)
			return BundleData.getUserString(item.getTitle());
		else if (2 == col)
			return item.getMemo();
		return null;
	}

	public int getWidth(int col) {
		if (col >= 0 && col < width.length)
			return width[col];
		return 0;
	}

	public boolean isActive() {
		return m_isActive;
	}

	public boolean isSelect() {
		return false;
	}

	public void save() {
		AMenuTreeDB.saveType(this);
	}

	public void setKeyID(int value) {
		m_idkey = value;
	}

	public void setMyCode(String value) {
		m_myCode = value;
	}

	public void setState(int value) {
		m_state = value;
	}

	public void setTreeAll(MenuTreeAll value) {
		m_TreeAll = value;
	}

	public void setTypeCode(String value) {
		m_typeCode = value;
	}

	/**
	 * The node's text is its name, or a single space when the name is blank.
	 */
	public String toString() {
		return getName();
	}
}
