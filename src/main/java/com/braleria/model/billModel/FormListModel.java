package com.braleria.model.billModel;

import com.braleria.model.baseModel.AhTableModel;

import java.util.Vector;

/**
 * The fields of a form with the column names of a table they can be stored in (filled by
 * TableDB.initTableColumn).
 */
public class FormListModel extends AhTableModel {

	private String m_connName = "";

	private Vector m_tableColumns = new Vector(10);

	public FormListModel(String connName) {
		super();
		m_connName = connName;
	}

	public void loadTableColumn(String name) {
		m_tableColumns.add(name);
	}
}
