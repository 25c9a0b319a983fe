/*
 * Keeps an in-memory menu tree editor: a list of menu type nodes (MenuTreeModel) and a list of
 * menu items (AMenuEditModel), both filled from AMenuTreeDB when constructed. Tree queries match
 * nodes by code prefix and optional system ID, and in non-tree mode also return the items under a
 * type. Deleted types are queued and written out by save after all pending type nodes. Many
 * methods reuse the m_typeReport field as a cursor, so any lookup replaces the node that
 * setTableValue later fills.
 */
package com.braleria.model.menuEdit;

import com.braleria.DB.baseDB.AMenuTreeDB;
import com.braleria.DB.extend.DataUtil;
import com.braleria.model.Util.Log;
import com.braleria.model.lInterface.ITreeModel;
import com.braleria.model.lInterface.ITreeNodeModel;

import java.util.Vector;

import javax.swing.table.TableModel;

public class MenuTreeAll implements ITreeModel {
	private Vector fieldDel; // 要删除的对象放入容器中
	/**
	 * Shared cursor: overwritten by getSystemID, getTypeID, getTreeNodes, isHaveTreeNode, save,
	 * getTableModel and setCurObject.
	 */
	private MenuTreeModel m_typeReport;
	private Vector rowVector = new Vector(10); // 所有的菜单类别放入容器中
	private Vector m_itemVector = new Vector(10); // 所有的菜单项放入容器中
	/**
	 * True shows only type nodes; false makes getTreeNodes also return menu items.
	 */
	private boolean m_isTree;
	private int m_lngType = 0;
	private String m_title = "菜单树编辑";

	public MenuTreeAll() {
		fieldDel = new Vector(10);
		m_isTree = true;
		// 从数据库中取得所有菜单类别
		AMenuTreeDB.loadAllType(this);
		// 从数据库中取得所有菜单项
		AMenuTreeDB.loadAllMenu(this);
	}

	/**
	 * Creates a node whose type code and own code are both upperCode, using as key the ID of the
	 * first item with that code (case ignored), or 0 if none matches.
	 */
	public ITreeNodeModel add(String upperCode) {
		MenuTreeModel typeReport = new MenuTreeModel();
		typeReport.setTypeCode(upperCode);
		typeReport.setMyCode(upperCode);
		typeReport.setKeyID(getKeyID(upperCode));
		rowVector.add(typeReport);
		return typeReport;
	}

	public void addItem(Object value) {
		m_itemVector.add(value);
	}

	/**
	 * 删除类别
	 * 
	 * @param typeReport
	 *            ITreeNodeModel
	 */
	public void delete(ITreeNodeModel typeReport) {
		// Nodes still in state 0 never reached the database, so they are dropped without being
		// queued for deletion.
		if (((MenuTreeModel) typeReport).getState() != 0) {
			fieldDel.add(typeReport);
		}
		rowVector.remove(typeReport);
	}

	protected void finalize() throws Throwable {
		rowVector = null;
		m_itemVector = null;
		m_typeReport = null;
		fieldDel = null;
		super.finalize();
	}

	/**
	 * 取得所有菜单类别
	 * 
	 * @return Vector
	 */
	public Vector getAllObject() {
		return rowVector;
	}

	private int getKeyID(String upperCode) {
		int size = m_itemVector.size();
		AMenuEditModel item = null;
		for (int i = 0; i < size; i++) {
			item = (AMenuEditModel) m_itemVector.get(i);
			if (item.getTypeCode().equalsIgnoreCase(upperCode)) {
				return item.getKeyID();
			}
		}
		return 0;
	}

	public int getLngType() {
		return m_lngType;
	}

	/**
	 * Collects type nodes whose code, cut to getUpperLen characters, equals upperCode; an idSystem
	 * of 0 means no system filter. If a type has exactly upperCode as its code, its items are
	 * appended: those whose type ID is that type's key and whose code starts with upperCode.
	 */
	private Vector getMenuTreeNodes(String upperCode, int idSystem) {
		int size = rowVector.size();
		Vector typeReports = new Vector(10);
		MenuTreeModel item = null;
		MenuTreeModel treeModel = null;
		for (int i = 0; i < size; i++) {
			item = (MenuTreeModel) rowVector.get(i);
			if (item.getTypeCode().equalsIgnoreCase(upperCode)) {
				treeModel = item;
			}
			boolean isSame = true;
			if ((idSystem != 0) && (item.getSystemID() != idSystem)) {
				isSame = false;
			}
			if ((item.getUpperLen("") >= 0)
					&& isSame
					&& item.getTypeCode().trim()
							.substring(0, item.getUpperLen("")).equalsIgnoreCase(upperCode)) {
				typeReports.add(item);
			}
		}
		if (null != treeModel) {
			size = m_itemVector.size();
			for (int i = 0; i < size; i++) {
				AMenuEditModel menuItem = (AMenuEditModel) m_itemVector.get(i);
				if ((menuItem.getTypeID() == treeModel.getKeyID())
						&& (menuItem.getTypeCode().startsWith(upperCode))) {
					typeReports.add(menuItem);
				}
			}
			return typeReports;
		}
		return typeReports;
	}

	public String getName() {
		return m_title;
	}

	/**
	 * Asks DataUtil for a code in ah_type limited by "idSystem=N", then adds one to its last two
	 * digits. For code "01": an empty result gives "0101"; a result "0105" gives 5+1=6, padded to
	 * "06", so "0106".
	 */
	public String getNewCode(String code, int idSystem) {
		String condition = new StringBuffer("idSystem=").append(idSystem).toString();
		String nextCode = DataUtil.GetNextCodeValue("ah_type", "TypeCode", code, 2,
				condition, "");
		if ((nextCode == null) || (nextCode.trim().length() == 0)) {
			nextCode = new StringBuffer(code).append("01").toString();
		} else {
			// 取出后面两个字符
			String subCode = nextCode.substring(nextCode.length() - 2);
			int intCode = new Integer(subCode).intValue();
			intCode++;
			nextCode = new StringBuffer(code).append("00".substring(0,
					2 - String.valueOf(intCode).length())).append(intCode)
					.toString();
		}
		return nextCode;
	}

	/**
	 * Returns the system ID of the first node whose system code matches case-insensitively, or 0.
	 */
	public int getSystemID(String code) {
		int size = rowVector.size();
		for (int i = 0; i < size; i++) {
			m_typeReport = (MenuTreeModel) rowVector.get(i);
			if (m_typeReport.getSysCode().equalsIgnoreCase(code)) {
				return m_typeReport.getSystemID();
			}
		}
		return 0;
	}

	public TableModel getTableModel(int index) {
		int size = rowVector.size();
		// An out-of-range index gets a fresh empty model that is not added to the list.
		if ((index < 0) || (index >= size)) {
			return new MenuTreeModel();
		}
		m_typeReport = (MenuTreeModel) rowVector.get(index);
		setTableValue();
		return m_typeReport;
	}

	public String getTitle() {
		return m_title;
	}

	public Vector getTreeNodes(Object upperNode) {
		// An upper node of any other type, null included, gives an empty code and system 0, which
		// selects the top-level nodes with no system filter.
		String upperCode = "";
		int idSystem = 0;
		if (upperNode instanceof MenuTreeModel) {
			MenuTreeModel temp = (MenuTreeModel) upperNode;
			upperCode = temp.getTypeCode();
			idSystem = temp.getSystemID();
		} else if (upperNode instanceof AMenuEditModel) {
			AMenuEditModel temp = (AMenuEditModel) upperNode;
			upperCode = temp.getTypeCode();
			idSystem = temp.getSystemID();
		}
		if (!m_isTree) {
			return getMenuTreeNodes(upperCode, idSystem);
		}
		int size = rowVector.size();
		Vector typeReports = new Vector(10);
		for (int i = 0; i < size; i++) {
			m_typeReport = getTypeReportModel(i);
			boolean isSame = true;
			if ((idSystem != 0) && (m_typeReport.getSystemID() != idSystem)) {
				isSame = false;
			}
			if ((m_typeReport.getUpperLen("") >= 0)
					&& isSame
					&& m_typeReport.getTypeCode().trim()
							.substring(0, m_typeReport.getUpperLen(""))
							.equalsIgnoreCase(upperCode)) {
				typeReports.add(m_typeReport);
			}
		}
		return typeReports;
	}

	/**
	 * Returns the first node whose type code matches ignoring case, or null;
	 * AMenuEditModel.setTypeCode uses it to find an item's parent type.
	 */
	public MenuTreeModel getTypeID(String code) {
		int size = rowVector.size();
		for (int i = 0; i < size; i++) {
			m_typeReport = (MenuTreeModel) rowVector.get(i);
			if (m_typeReport.getTypeCode().equalsIgnoreCase(code)) {
				return m_typeReport;
			}
		}
		return null;
	}

	private MenuTreeModel getTypeReportModel(int index) {
		int size = rowVector.size();
		if ((index < 0) || (index >= size)) {
			return new MenuTreeModel();
		}
		return (MenuTreeModel) rowVector.get(index);
	}

	public void initAllMenu(int keyID, int idType, String typeCode, String name,
			String title, String desc, int lngorder, int idSystem, boolean isActive,
			int lngHome, int typeOperation) {
		AMenuEditModel item = new AMenuEditModel(keyID, idType, typeCode, name, title,
				desc, lngorder, idSystem, isActive, lngHome, typeOperation);
		// The back-reference lets the item's setTypeCode resolve its parent type through
		// getTypeID.
		item.setTreeAll(this);
		m_itemVector.add(item);
	}

	/**
	 * 初始化菜单类别并放入容器中
	 * 
	 * @param keyID
	 *            为主键ID
	 * @param typeCode
	 *            为类别代码
	 * @param typeName
	 *            为类别名称
	 * @param memo
	 *            为备注
	 * @param idSystem
	 *            为系统分类的ID
	 * @param system
	 *            是系统附加字段的类别名称
	 * @param myCode
	 *            类别自身编码
	 * @param systemCode
	 *            系统编码
	 * @param lngOrder
	 *            在同一个分类中的顺序位置
	 * @param isActive
	 *            是否有效
	 */
	public void initTypeModel(int keyID, String typeCode, String typeName, String memo,
			int idSystem, String system, String myCode, String systemCode,
			int lngOrder, boolean isActive) {
		m_typeReport = new MenuTreeModel(keyID, typeCode, typeName, memo, idSystem,
				system, myCode, systemCode, lngOrder, isActive);
		m_typeReport.setTreeAll(this);
		rowVector.add(m_typeReport);
	}

	/**
	 * True when another node, compared by reference, already has newCode as its own code, so a
	 * node renamed to its current code is not counted.
	 */
	public boolean isHaveTreeNode(String newCode, ITreeNodeModel typeReport) {
		int size = rowVector.size();
		for (int i = 0; i < size; i++) {
			m_typeReport = getTypeReportModel(i);
			if (m_typeReport.getMyCode().trim().equalsIgnoreCase(newCode)
					&& (m_typeReport != typeReport)) {
				return true;
			}
		}
		return false;
	}

	public void removeItem(Object value) {
		m_itemVector.remove(value);
	}

	/**
	 * 保存
	 * 
	 * @throws Exception
	 */
	public void save() throws Exception {
		int size = rowVector.size();
		try {
			int i;
			// Pending type nodes are written and marked 3 one at a time, so after a failure the
			// ones already saved are not saved again on retry.
			for (i = 0; i < size; i++) {
				m_typeReport = getTypeReportModel(i);
				if (null != m_typeReport) {
					if (m_typeReport.getState() != 3) {
						m_typeReport.save();
						m_typeReport.setState(3);
					}
				}
			}

			size = fieldDel.size();
			for (i = 0; i < size; i++) {
				Object obj = fieldDel.get(i);
				if (obj instanceof MenuTreeModel) {
					m_typeReport = (MenuTreeModel) obj;
					// Queued nodes are marked 2 (deleted) before saving so the save writes a
					// deletion.
					if (m_typeReport.getState() != 0) {
						m_typeReport.setState(2);
						m_typeReport.save();
					}
				}
			}
			// Cleared only after every deletion succeeds; on an exception the queue is kept and
			// retried next time.
			fieldDel.removeAllElements();
		} catch (Exception ex) {
			Log.error("save", ex);
			throw ex;
		}
	}

	/**
	 * 保存所有的菜单项
	 * 
	 * @throws Exception
	 */
	public void saveMenuItem() throws Exception {
		int size = m_itemVector.size();
		AMenuEditModel item = null;
		// An exception from one item stops the loop, leaving the later items unsaved.
		for (int i = 0; i < size; i++) {
			item = (AMenuEditModel) m_itemVector.get(i);
			// A save that wrote its row sets the state to 3, so the item is not saved again on a
			// later call.
			if (item.getState() != 3) {
				item.save();
			}
		}
	}

	public void setCurObject(MenuTreeModel typeReport) {
		m_typeReport = typeReport;
		setTableValue();
	}

	public void setIsTree(boolean value) {
		m_isTree = value;
	}

	private void setTableValue() {
		// 迭代所有的菜单项
		int size = m_itemVector.size();
		String myCode = m_typeReport.getTypeCode();
		// 清除当前类别的数据
		m_typeReport.clearData();
		AMenuEditModel item = null;
		for (int i = 0; i < size; i++) {
			item = (AMenuEditModel) m_itemVector.get(i);
			// A prefix match, so items whose codes extend those of deeper types under this one are
			// added as well.
			if (item.getTypeCode().startsWith(myCode)) {
				m_typeReport.addTypeItem(item);
			}
		}
	}
}
