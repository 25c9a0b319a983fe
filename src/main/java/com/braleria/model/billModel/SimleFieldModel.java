package com.braleria.model.billModel;

/**
 * The simple view of a form's edit fields, knowing whether the key field is already set.
 */
public class SimleFieldModel extends EditFieldModel {

	private boolean m_isSetKey = false;

	public SimleFieldModel(String tableName, String bodyTableName, String connName) {
		super(tableName, bodyTableName, connName);
	}

	public void setKey(boolean value) {
		m_isSetKey = value;
	}
}
