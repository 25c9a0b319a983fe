package com.braleria.model.other;

import com.braleria.model.baseModel.AhTableModel;
import com.braleria.model.lInterface.ITreeModel;
import com.braleria.model.lInterface.ITreeNodeModel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.table.TableModel;

/**
 * 树模型的实现类
 */

public class AhTreeModel implements ITreeModel, Serializable {

	private Map m_temp;
	private Vector objects = new Vector(10);
	private DataRowModel row;
	private String name;
	/**
	 * 根节点元素,在树操作的时候方便直接操作根元素。
	 */
	private DataRowModel rootDataRow = null;

	/**
	 * 构造函数
	 */
	public AhTreeModel() {
		super();
		m_temp = new HashMap(10);
		rootDataRow = null;
	}

	/**
	 * 向树中添加一个树形结构，当前未实现，返回null。
	 */
	public ITreeNodeModel add(String uppercode) {
		return null;
	}

	/**
	 * Every row is kept in objects and attached to its parent found by upper code. A blank upper
	 * code maps to a generated root row under the key "root".
	 */
	public void addItem(DataRowModel value) {
		//直接添加，不放入map中
		objects.add(value);
		// A null upper code throws NullPointerException.
		String tempCode = value.getUpperCode();//获取上层代号
		if (tempCode.trim().length() == 0) {//上层代号是空
			tempCode = "root";
			if (!m_temp.containsKey(tempCode)) {
				rootDataRow = new DataRowModel();
				m_temp.put(tempCode, rootDataRow);
			}
		}
		DataRowModel upperDataRow = null;//定义上层元素
		// The parent lookup only searches rows already added, so parents must come first.
		// Otherwise null is cached for that code, and later rows with the same upper code are not
		// attached either.
		if (!m_temp.containsKey(tempCode)) {////放进容器中
			DataRowModel tempRow = getDataRowModel(tempCode);
			m_temp.put(tempCode, tempRow);//放进容器中
		}
		upperDataRow = (DataRowModel) m_temp.get(tempCode);
		if (null == upperDataRow) {
		} else {
			upperDataRow.addSubRow(value);
		}
	}

	/**
	 * 清空所有数据
	 *
	 */
	public void clearData() {
		// The map and root row are reset; sub-rows of dropped rows stay intact. getTreeNodes still
		// returns null while objects is empty.
		objects.clear();
		if (m_temp != null) {
			m_temp.clear();
		}
		rootDataRow = null;
	}

	/**
	 * 清空所有数据
	 *
	 */
	public void clearMap() {
		// After this call m_temp is null, so addItem throws NullPointerException until a new model
		// is made.
		m_temp.clear();
		m_temp = null;
	}

	/**
	 * 从树中删除一个树形结构，当前未实现。
	 */
	public void delete(ITreeNodeModel typeReport) {
	}

	/**
	 * 析构函数
	 */
	protected void finalize() throws Throwable {
		clearData();
		objects = null;
		m_temp = null;
		row = null;
		rootDataRow = null;
		super.finalize();
	}

	/**
	 * 获取所有对象的集合Vector
	 * @return Vector
	 */
	public Vector getAllObject() {
		return objects;
	}

	/**
	 * 未实现，返回null
	 */
	public TableModel getTableModel(int model) {
		return null;
	}

	/**
	 *
	 * 获取显示在树上的名称
	 * @return String
	 */
	public String getTitle() {
		return getName();
	}

	/**
	 * 根据上一级节点，获取它下面的所有子节点,在不同的树模型实现类中，返回的具体树节点的模型对象可能是不同的。
	 * @param upperObject Object
	 * @return Vector
	 */
	public Vector getTreeNodes(Object upperObject) {
		DataRowModel upperDataRow = null;
		if (upperObject instanceof DataRowModel) {
			upperDataRow = (DataRowModel) upperObject;
		}
		// A blank toString selects the root row. A null upperObject throws NullPointerException.
		if (upperObject.toString().trim().length() == 0) {
			upperDataRow = rootDataRow;//排除类型
		}
		if ((null == objects) || (objects.size() == 0)) {
			return null;
		}
		if (null == upperDataRow) {
			return null;
		}
		Vector typeReports = upperDataRow.getSubRows();
		if (null != typeReports) {
			int size = typeReports.size();
			for (int i = 0; i < size; i++) {
				row = (DataRowModel) typeReports.get(i);
				// Every child returned is marked as loaded.
				row.setLoad(true);
			}
			return typeReports;
		} else {
			return typeReports;
		}
	}

	/**
	 * 判断该节点下面是否有树节点
	 * @param upperCode String
	 * @param typeReport ITreeNodeModel
	 * @return boolean
	 */
	public boolean isHaveTreeNode(String upperCode, ITreeNodeModel typeReport) {
		// Returns true for any input.
		return true;
	}

	/**
	 * 保存树模型的数据，当前为空实现。
	 */
	public void save() {
	}

	/**
	 * Type codes are compared without regard to case, and the first match wins. A blank code only
	 * matches a row whose type code is "root".
	 */
	private DataRowModel getDataRowModel(String code) {
		if (code.trim().length() == 0) {
			code = "root";//上级是根目录
		}
		int size = objects.size();
		DataRowModel item = null;
		for (int i = 0; i < size; i++) {
			item = (DataRowModel) objects.get(i);
			if (item.getTypeCode().equalsIgnoreCase(code)) {
				return item;
			} else {
				item = null;
			}
		}
		return null;
	}

	/**
	 *获取树模型对象的显示名称
	 * @return String
	 */
	public String getName() {
		return name;
	}

	/**
	 * 获取新的编号，也是按照默认的方式来实现。
	 * @param typeCode String 上级编号code 代号
	 * @param intLevel int 级别
	 * @return String
	 */
	public String getNewCode(String typeCode, int intLevel) {
		// The given code is returned unchanged.
		return typeCode;
	}

	/**
	 * 获取一个树节点，这是根据树节点的代码来获取的。
	 * @param typeCode String 代码
	 * @return DataRowModel
	 */
	public DataRowModel getNode(String typeCode) {
		int size = objects.size();
		DataRowModel item = null;
		for (int i = 0; i < size; i++) {
			item = (DataRowModel) objects.get(i);
			if (item.getTypeCode().equalsIgnoreCase(typeCode)) {
				return item;
			} else {
				item = null;
			}
		}
		return null;
	}

	/**
	 * 获取一个树节点，根据指定的键值来获取树节点
	 * @param key String 唯一键
	 * @param value String 期望值
	 * @return DataRowModel 返回数据行对象
	 */
	public DataRowModel getNode(String key, String value) {
		int size = objects.size();
		DataRowModel item = null;
		for (int i = 0; i < size; i++) {
			item = (DataRowModel) objects.get(i);
			// Only row 0 of each node's table is compared, as a string. A null cell value throws
			// NullPointerException.
			if (item.getTableModel().getValue(0, key).toString().equalsIgnoreCase(value)) {
				return item;
			} else {
				item = null;
			}
		}
		return item;

	}

	/**
	 * 根据树节点的code，获得树节点对应的数据模型
	 * @param typeCode String 树节点CODE号
	 * @return AhTableModel
	 */
	public AhTableModel getNodeModel(String typeCode) {
		int size = objects.size();
		DataRowModel item = null;
		for (int i = 0; i < size; i++) {
			item = (DataRowModel) objects.get(i);
			if (item.getTypeCode().equalsIgnoreCase(typeCode)) {
				return item.getTableModel();
			} else {
				item = null;
			}
		}
		return null;
	}

	/**
	 * 设置树节点对象模型名称
	 * @param name String
	 */
	public void setName(String name) {
		this.name = name;
	}
}
