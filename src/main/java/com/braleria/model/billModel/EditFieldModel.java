package com.braleria.model.billModel;

import com.braleria.model.baseModel.AhTableModel;

/**
 * The edit fields of a form with the head and body tables they are stored in.
 */
public class EditFieldModel extends AhTableModel {

	protected String m_tableName = " ";

	protected String m_bodyTableName = " ";

	protected String m_connName = "";

	public EditFieldModel(String tableName, String bodyTableName, String connName) {
		super();
		m_tableName = tableName;
		m_bodyTableName = bodyTableName;
		m_connName = connName;
	}
}
