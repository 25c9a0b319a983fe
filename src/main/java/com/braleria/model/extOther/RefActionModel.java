/*
 * Holds one reference action and its list of field mappings. RefActionModels builds cached
 * instances through initRefAction and initFieldModel, while loadProcessAction loads the action of
 * a single process through RefActionDB. save writes the action, then each mapping under the
 * action's key and systems. It finally drops the shared RefActionModels cache so that the next
 * lookup reloads. The state field decides what save does with the action and, for a delete, with
 * every mapping.
 */
package com.braleria.model.extOther;

import com.braleria.DB.extend.RefActionDB;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.other.SimpleItem;

import java.util.Vector;

/**
 * 页面关联: one ah_refaction row (the source list, bill, report or process, the target and its
 * find) with its RefActionItem field mappings. typeAction/10 is the source kind: 0 report, 1 list,
 * 2 form. States 0 insert, 1 update, 2 delete, 3 saved.
 */
public class RefActionModel {
	private int m_idkey = 0;
	private int m_idList = 0;
	private int m_idBill = 0;
	private int m_idReport = 0;
	private int m_idProcess = 0;
	private int m_typeAction = 0;
	private String m_title = " ";
	private int m_idListTarget = 0;
	private int m_idReportTarget = 0;
	private int m_idProcessTarget = 0;
	private int m_idBillTarget = 0;
	private int m_idEditTarget = 0;
	private int m_idFind = 0;
	private int m_idFindTarget = 0;
	private String m_billTargetExpress = " ";
	private int m_idSystem = 0;
	private int m_idSystemTo = 0;
	/**
	 * Stays 0 (insert) for an action built with the empty constructor; initRefAction sets it to 3.
	 */
	private int m_state = 0;
	/**
	 * The field mappings (RefActionItem), in the order initFieldModel adds them.
	 */
	private Vector fields = new Vector(10);
	/**
	 * Candidate fields supplied by RefActionDB.loadRefField.
	 */
	private Vector m_refFields = new Vector(10);

	/**
	 * An empty action: every id is 0 and the state is 0. RefActionModels returns one of these when
	 * no action matches.
	 */
	public RefActionModel() {
	}

	/**
	 * None of the name parameters and no content are stored; only the ids, title, expression and
	 * systems are kept.
	 */
	public void initRefAction(int idList, int idBill, int idReport, int idProcess, int idKey,
			int typeAction, String title, int idListTarget, String ListTargetName,
			int idReportTarget, String ReportTargetName, int idProcessTarget,
			String ProcessTargetName, int idBillTarget, String BillTargetName, int idEditTarget,
			String EditTargetName, int idFind, int idFindTarget, String billTargetExpress,
			int idSystem, int idSystemTo, String content) {
		m_idList = idList;
		m_idBill = idBill;
		m_idReport = idReport;
		m_idProcess = idProcess;
		m_idkey = idKey;
		m_typeAction = typeAction;
		m_title = title;
		m_idListTarget = idListTarget;
		m_idReportTarget = idReportTarget;
		m_idProcessTarget = idProcessTarget;
		m_idBillTarget = idBillTarget;
		m_idEditTarget = idEditTarget;
		m_idFind = idFind;
		m_idFindTarget = idFindTarget;
		m_billTargetExpress = billTargetExpress;
		m_idSystem = idSystem;
		m_idSystemTo = idSystemTo;
		// A row read from storage starts as saved (3), not as the constructor's insert (0).
		m_state = 3;
	}

	public void initFieldModel(int idkey, int idRefAction, int idReportField,
			String ReportFieldName, int idEditField, String EditFieldName, String ListFieldName,
			int idListField, int idFindField, String FindFieldName, String ProcessFieldName,
			int idProcessField, String ProcessTargetFieldName, int idProcessTargetField,
			String FindTargetFieldName, int idFindTargetField, String BillTargetFieldName,
			int idBillTargetField, String EditTargetFieldName, int idEditTargetField,
			int idSystem, int idSystemTo, String content) {
		// The item keeps the ids given here; save later overwrites its action key and systems.
		fields.add(new RefActionItem(idkey, idRefAction, idReportField, ReportFieldName,
				idEditField, EditFieldName, ListFieldName, idListField, idFindField,
				FindFieldName, ProcessFieldName, idProcessField, ProcessTargetFieldName,
				idProcessTargetField, FindTargetFieldName, idFindTargetField,
				BillTargetFieldName, idBillTargetField, EditTargetFieldName, idEditTargetField,
				idSystem, idSystemTo, content));
	}

	/**
	 * 处理的后续关联 with its field mappings.
	 */
	public void loadProcessAction(int idProcess) {
		// The process key is stored before the loaders run, so they receive a model that already
		// carries it. The action row is loaded before its mapping items.
		m_idProcess = idProcess;
		RefActionDB.initRefActionFromProcess(this);
		RefActionDB.initRefActionItem(this);
	}

	/**
	 * 可选字段 (RefActionDB.loadRefField)
	 */
	public void loadRefField(int idkey, String name, int idSystem) {
		// idSystem is not kept.
		m_refFields.add(new SimpleItem(idkey, name));
	}

	/**
	 * 目标列表对应的单据
	 */
	public int getBillFormList() {
		// The lookup uses the target list and the destination system, not the source ones.
		return RefActionDB.getBillFormList(m_idListTarget, m_idSystemTo);
	}

	/**
	 * Saves the action, then its field mappings under its key; a deleted action takes them along.
	 */
	public void save() throws SQLStatementException {
		// The state is read before saveRefAction runs, so the delete decision follows the state on
		// entry even if the save changes it.
		boolean isDelete = (m_state == 2);
		RefActionDB.saveRefAction(this);
		int size = fields.size();
		RefActionItem item;
		for (int i = 0; i < size; i++) {
			item = getField(i);
			if (isDelete) {
				item.setState(2);
			}
			// These are set after saveRefAction, so each item gets whatever key the action holds
			// once the action itself is saved.
			item.setRefActionID(m_idkey);
			item.setSystemID(m_idSystem);
			item.setSystemIDTo(m_idSystemTo);
			item.save();
		}
		// The cache is cleared only after every item is saved. If any save throws, this line is
		// not reached and the cache stays as it was.
		RefActionModels.clearRefActionModels();
	}

	public Vector getFields() {
		// Returns the live vector, not a copy. Changes made through it change what save writes.
		return fields;
	}

	public int getRowCount() {
		return fields.size();
	}

	public RefActionItem getField(int index) {
		return (RefActionItem) fields.get(index);
	}

	public int getKeyID() {
		return m_idkey;
	}

	public void setKeyID(int value) {
		m_idkey = value;
	}

	public int getState() {
		return m_state;
	}

	public void setState(int value) {
		m_state = value;
	}

	public String getTitle() {
		// A null, empty or all-space title reads as a single space, like the field's starting
		// value.
		if (null == m_title || m_title.trim().length() == 0) {
			return " ";
		}
		return m_title;
	}

	public void setTitle(String value) {
		m_title = value;
	}

	public int getTypeAction() {
		return m_typeAction;
	}

	public void setTypeAction(int value) {
		m_typeAction = value;
	}

	public int getListID() {
		return m_idList;
	}

	public int getBillID() {
		return m_idBill;
	}

	public int getReportID() {
		return m_idReport;
	}

	public int getProcessID() {
		return m_idProcess;
	}

	public int getListTargetID() {
		return m_idListTarget;
	}

	public void setListTargetID(int value) {
		m_idListTarget = value;
	}

	public int getReportTarget() {
		return m_idReportTarget;
	}

	public void setReportTarget(int value) {
		m_idReportTarget = value;
	}

	public int getBillTargetID() {
		return m_idBillTarget;
	}

	public void setBillTargetID(int value) {
		m_idBillTarget = value;
	}

	public int getProcessTarget() {
		return m_idProcessTarget;
	}

	public void setProcessTarget(int value) {
		m_idProcessTarget = value;
	}

	public int getEditTargetID() {
		return m_idEditTarget;
	}

	public int getFindID() {
		return m_idFind;
	}

	public int getTargetFindID() {
		return m_idFindTarget;
	}

	public void setTargetFindID(int value) {
		m_idFindTarget = value;
	}

	public String getBillTargetExpress() {
		return m_billTargetExpress;
	}

	public int getSystemID() {
		return m_idSystem;
	}

	public void setSystemID(int value) {
		m_idSystem = value;
	}

	public int getSystemIDTo() {
		return m_idSystemTo;
	}

	public void setSystemIDTo(int value) {
		m_idSystemTo = value;
	}

	public String getContent() {
		// Always empty; the content passed to initRefAction is not stored.
		return "";
	}
}
