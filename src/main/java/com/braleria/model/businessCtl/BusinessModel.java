/*
 * Keeps all business rows read from the database and tracks one current row for the single-row
 * getters and the setter. The constructor has BusinessDB.loadBusinees fill the model, and it
 * appends one BusinessItem per row through initFieldModel. getField(index) returns a row and also
 * makes it the current one. It must therefore run before getCurField, the bill and system getters
 * or setProcessField. The four load methods each collect id and name pairs as SimpleItem objects
 * into their own list.
 */
package com.braleria.model.businessCtl;

import com.braleria.DB.extend.BusinessDB;
import com.braleria.model.other.SimpleItem;

import java.util.Vector;

/**
 * 业务流程: every ah_business row (BusinessItem) with a current row; the bill, process and
 * reference getters and the field lists below refer to the current row.
 */
public class BusinessModel {
	private Vector fields = new Vector(10);
	/**
	 * Stays -1 until the first getField call. While it is -1, getCurField and every getter built
	 * on it throw ArrayIndexOutOfBoundsException from Vector.get.
	 */
	private int m_curRow = -1;
	private Vector m_fromBillFields = new Vector(10);
	private Vector m_toBillFields = new Vector(10);
	private Vector m_processFields = new Vector(10);
	private Vector m_referenceFields = new Vector(10);

	public BusinessModel() {
		// Loading runs during construction, so every new instance queries the database again and
		// starts with a full list.
		BusinessDB.loadBusinees(this);
	}

	public void initFieldModel(int idkey, int typeBusiness, int typeBillFormID,
			String fromBillTitle, int typeBillToID, String toBillTitle, boolean isSelect,
			boolean isNeed, boolean isRedNeed, int processID, String process,
			boolean isShowTargetBill, int refID, String refName, int refItemID,
			String refItemName, String memo, int EditFieldLnkID, String EditFieldLnk,
			int processFieldID, String processField, String title, String enableExpress,
			int systemID, int refSystemID, int refItemSystemID, int toSystemID,
			String refCondition, String refItemCondition, String valueExpress,
			boolean isWholeSelect, boolean isSingleBill, int fromFieldID, String fromField,
			String fieldSoftLnk, int fieldSoftLnkID, String content) {
		// Rows keep load order, so the index later given to getField is the position in which the
		// loader delivered the row.
		fields.add(new BusinessItem(idkey, typeBusiness, typeBillFormID, fromBillTitle,
				typeBillToID, toBillTitle, isSelect, isNeed, isRedNeed, processID, process,
				isShowTargetBill, refID, refName, refItemID, refItemName, memo, EditFieldLnkID,
				EditFieldLnk, processFieldID, processField, title, enableExpress, systemID,
				refSystemID, refItemSystemID, toSystemID, refCondition, refItemCondition,
				valueExpress, isWholeSelect, isSingleBill, fromFieldID, fromField, fieldSoftLnk,
				fieldSoftLnkID, content));
	}

	/**
	 * The row at index becomes the current row.
	 */
	public BusinessItem getField(int index) {
		// The index is stored before the lookup, so an out-of-range index still becomes the
		// current row even though get throws.
		m_curRow = index;
		return (BusinessItem) fields.get(index);
	}

	public BusinessItem getCurField() {
		return (BusinessItem) fields.get(m_curRow);
	}

	public int getSystemID() {
		return getCurField().getSystemID();
	}

	public int getFromTypeBill() {
		return getCurField().getTypeBillIDForm();
	}

	public int getToTypeBillID() {
		return getCurField().getTypeBillIDTo();
	}

	public int getToSystemID() {
		return getCurField().getSystemIDTo();
	}

	/**
	 * 处理的输出参数 of the current row (BusinessDB.getProcessOutField).
	 */
	public void setProcessField(int idkey, String name, int idSystem) {
		// Writes both the id and the name onto the current row's item itself, so later getCurField
		// calls see the new process field.
		getCurField().setProcessFieldID(idkey);
		getCurField().setProcessField(name);
	}

	public void loadFromBillField(int idkey, String name, int idSystem) {
		m_fromBillFields.add(new SimpleItem(idkey, name));
	}

	public void loadToBillField(int idkey, String name, int idSystem) {
		m_toBillFields.add(new SimpleItem(idkey, name));
	}

	public void loadProcessField(int idkey, String name, int idSystem) {
		m_processFields.add(new SimpleItem(idkey, name));
	}

	public void loadReferenceField(int idkey, String name, int idSystem) {
		m_referenceFields.add(new SimpleItem(idkey, name));
	}
}
