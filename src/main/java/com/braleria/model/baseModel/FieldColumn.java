package com.braleria.model.baseModel;

import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.billModel.BillEditField;
import com.braleria.model.billModel.EditField;
import com.braleria.model.iDataSource.IDataSourceField;
import com.braleria.model.listModel.ListField;
import com.braleria.model.refAndFind.RefenceField;
import com.braleria.model.report.reportField;

import pv.jfcx.PVTableModel;

import java.util.Vector;

/**
 * The fields of a data source being designed: one row per IDataSourceField. Fields taken out
 * (delAllField, moveSelectColumn, moveTableColumn) are kept until saveDeleteField deletes them,
 * unless addSQLColumn brings one of the same name back first.
 */
public class FieldColumn extends PVTableModel {

	private int m_idKey = 0;

	/** the kind of field made for a new column: IDataSourceField.REPORTFIELD ... BILLEDITFIELD */
	private int m_typeField = 0;

	private int m_idSystem = 0;

	private Vector m_delFields = new Vector(10);

	public FieldColumn(int keyID, int typeField, int idSystem) {
		super();
		m_idKey = keyID;
		m_typeField = typeField;
		m_idSystem = idSystem;
	}

	public Vector getFields() {
		return getDataVector();
	}

	/**
	 * Shares the vector, so the data source and this model see the same fields.
	 */
	public void setFields(Vector fields) {
		setData(fields);
	}

	private IDataSourceField newField() {
		if (m_typeField == IDataSourceField.REPORTFIELD) {
			return new reportField();
		} else if (m_typeField == IDataSourceField.REFERENCEFIELD) {
			return new RefenceField();
		} else if (m_typeField == IDataSourceField.LISTFIELD) {
			return new ListField();
		} else if (m_typeField == IDataSourceField.BILLEDITFIELD) {
			return new BillEditField();
		}
		return new EditField();
	}

	private IDataSourceField findField(Vector fields, String name) {
		int size = fields.size();
		for (int i = 0; i < size; i++) {
			IDataSourceField field = (IDataSourceField) fields.get(i);
			if (field.getName().equalsIgnoreCase(name)) {
				return field;
			}
		}
		return null;
	}

	/**
	 * A column of the data source's SQL: kept if a field has its name, brought back if one was
	 * taken out, otherwise added as a new field.
	 */
	public void addSQLColumn(String name, int type, int order, int parentID) {
		if (null != findField(getFields(), name)) {
			return;
		}
		IDataSourceField field = findField(m_delFields, name);
		if (null != field) {
			m_delFields.remove(field);
		} else {
			field = newField();
			field.setName(name);
			field.setTitle(name);
			field.setField(name);
			field.setDisplayType(type);
			field.setShowOrder(order);
			field.setShow(true);
			field.setWidth(100);
			field.setParentID(parentID);
			field.setSystemID(m_idSystem);
		}
		getFields().add(field);
		fireTableDataChanged();
	}

	/**
	 * A column picked from a table of the designer: a new field selecting alias.column, named
	 * after the column (with a number added when that name is taken).
	 */
	public void addSelectColumn(IDataSourceField column, int parentID) {
		String alias = column.getTableAlias();
		if (null == alias || alias.trim().length() == 0) {
			alias = column.getTable();
		}
		String name = column.getField().trim();
		String newName = name;
		for (int i = 1; null != findField(getFields(), newName); i++) {
			newName = name + i;
		}
		IDataSourceField field = newField();
		field.setName(newName);
		field.setTitle(column.getTitle());
		field.setField(new StringBuffer(alias.trim()).append(".").append(name).toString());
		field.setTableAlias(alias.trim());
		field.setTable(column.getTable());
		field.setColumnName(column.getColumnName());
		field.setDisplayType(column.getDisplayType());
		field.setFieldLength(column.getFieldLength());
		field.setDecimes(column.getDecimes());
		field.setWidth(column.getWidth());
		field.setAilgn(column.getAlign());
		field.setIsKey(column.isKey());
		field.setShow(true);
		field.setShowOrder(getFields().size() + 1);
		field.setParentID(parentID);
		field.setSystemID(m_idSystem);
		getFields().add(field);
		fireTableDataChanged();
	}

	/**
	 * Takes out the field selecting tableAials.fieldName.
	 */
	public void moveSelectColumn(String fieldName, String tableAials) {
		String select = new StringBuffer(tableAials).append(".").append(fieldName).toString();
		Vector fields = getFields();
		for (int i = fields.size() - 1; i >= 0; i--) {
			IDataSourceField field = (IDataSourceField) fields.get(i);
			if (field.getField().trim().equalsIgnoreCase(select)) {
				m_delFields.add(fields.remove(i));
			}
		}
		fireTableDataChanged();
	}

	/**
	 * Takes out every field selecting a column of the table with this alias.
	 */
	public void moveTableColumn(String tableAials) {
		String prefix = new StringBuffer(tableAials).append(".").toString().toUpperCase();
		Vector fields = getFields();
		for (int i = fields.size() - 1; i >= 0; i--) {
			IDataSourceField field = (IDataSourceField) fields.get(i);
			if (field.getField().trim().toUpperCase().startsWith(prefix)) {
				m_delFields.add(fields.remove(i));
			}
		}
		fireTableDataChanged();
	}

	/**
	 * Takes out all fields; saveDeleteField deletes those not brought back.
	 */
	public void delAllField() {
		m_delFields.addAll(getFields());
		getFields().removeAllElements();
		fireTableDataChanged();
	}

	/**
	 * Drops all fields without deleting them.
	 */
	public void clearAllField() {
		getFields().removeAllElements();
		m_delFields.removeAllElements();
		fireTableDataChanged();
	}

	/**
	 * Deletes the stored fields that were taken out.
	 */
	public void saveDeleteField() throws SQLStatementException {
		int size = m_delFields.size();
		for (int i = 0; i < size; i++) {
			IDataSourceField field = (IDataSourceField) m_delFields.get(i);
			if (field.getKeyID() > 0) {
				field.setState(2);
				field.save();
			}
		}
		m_delFields.removeAllElements();
	}
}
