package com.braleria.model.listModel;

import com.braleria.model.baseModel.AhTableModel;

/**
 * The display columns of a list, report or bill (its fields, added in order by addField).
 */
public class ListColModel extends AhTableModel {

	private int m_type = 0;

	private boolean m_isBill = true;

	public ListColModel() {
		super();
	}

	/**
	 * ModelManage.LIST, REPORT or BILL.
	 */
	public void setType(int value) {
		m_type = value;
	}

	public void setIsBill(boolean value) {
		m_isBill = value;
	}
}
