package com.braleria.model.refAndFind;

import com.braleria.DB.baseDB.ReferenceDB;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.other.SimpleItem;

import pv.jfcx.PVTableModel;

import java.util.Vector;

/**
 * 参考栏位设置: the column-designer table over a reference's RefenceField rows. It shares the
 * reference's field vector and saves every row through ReferenceDB.
 */
public class RefColumnModel extends PVTableModel {
	private Vector m_layerFields = new Vector(10);
	private Vector m_treeFields = new Vector(10);

	public RefColumnModel() {
		super();
	}

	/**
	 * Shares the vector, so the reference and this model see the same fields.
	 */
	public void setFields(Vector fields) {
		setData(fields);
	}

	public RefenceField getField(int index) {
		return (RefenceField) rowAt(index);
	}

	public void saveColumnSetting() throws SQLStatementException {
		ReferenceDB.saveField(this);
	}

	/**
	 * 编码规则栏位 (ReferenceDB.loadAllLayerField)
	 */
	public void setLayerField(int idkey, String name, int idSystem) {
		m_layerFields.add(new SimpleItem(idkey, name));
	}

	/**
	 * 树栏位 (ReferenceDB.loadAllTreeFields)
	 */
	public void loadTreeField(int idkey, String name, int idSystem) {
		m_treeFields.add(new SimpleItem(idkey, name));
	}
}
