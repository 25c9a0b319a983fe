/*
 * Caches edit actions and returns those of one field, edit, button, bill or bill item within a
 * system. On first use, EditActionDB.loadAllEditAction fills the single shared instance through
 * initFieldModel. Each getter passes a kind to getActions, which scans all actions in load order
 * and keeps the matches.
 */
package com.braleria.model.dataCheck;

import com.braleria.DB.extend.EditActionDB;

import java.util.Vector;

/**
 * 编辑动作的缓存(ah_editaction)。Each getter returns the actions of one field, edit, button or bill
 * in one system, in the order they were loaded.
 */
public class EditActionModel {
	/**
	 * Built once; later calls to getEditActionModel reuse it without reloading.
	 */
	private static EditActionModel m_model = null;
	private Vector fields = new Vector(10);

	public static EditActionModel getEditActionModel() {
		if (null == m_model) {
			EditActionModel model = new EditActionModel();
			EditActionDB.loadAllEditAction(model, false);
			m_model = model;
		}
		return m_model;
	}

	public void initFieldModel(int idkey, int idBill, int idEdit, int idField, int idButModel, int lngOrder,
			String process, int typeProcess, boolean isSaveAfter, String billName, String editName,
			String fieldName, String butTitle, boolean isGroup, int idList, String listName, String condition,
			int idSystem, boolean isActive, boolean isItem, int lngThreaded, boolean isChangeRun, String content) {
		fields.add(new EditActionItem(idkey, idBill, idEdit, idField, idButModel, lngOrder, process, typeProcess,
				isSaveAfter, billName, editName, fieldName, butTitle, isGroup, idList, listName, condition, idSystem,
				isActive, isItem, lngThreaded, isChangeRun, content));
	}

	// kinds of action
	private static final int FIELD = 0, EDIT = 1, BUT = 2, BILL = 3, BILLITEM = 4;

	private Vector getActions(int kind, int id, int idSystem) {
		Vector actions = new Vector(2);
		// IDs below 1 return an empty Vector without scanning.
		if (id < 1)
			return actions;
		for (int i = 0; i < fields.size(); i++) {
			EditActionItem a = (EditActionItem) fields.get(i);
			// Actions of other systems are skipped before any kind test.
			if (a.getSystemID() != idSystem)
				continue;
			// an action of a record (edit or bill) names no field and no button
			boolean record = a.getFieldID() < 1 && a.getButModelID() < 1;
			boolean take;
			switch (kind) {
			case FIELD:
				// A field action must name no button, but it may still carry edit or bill IDs.
				take = a.getFieldID() == id && a.getButModelID() < 1;
				break;
			case EDIT:
				take = a.getEditID() == id && a.getBillID() < 1 && record;
				break;
			case BUT:
				// Button actions are matched on the button ID alone.
				take = a.getButModelID() == id;
				break;
			case BILL:
				// isItem separates bill head actions from bill item actions, which fall to the
				// default branch.
				take = a.getBillID() == id && !a.isItem() && record;
				break;
			default:
				take = a.getBillID() == id && a.isItem() && record;
			}
			if (take)
				actions.add(a);
		}
		return actions;
	}

	public Vector getFields(int idField, int idSystem) {
		return getActions(FIELD, idField, idSystem);
	}

	public Vector getEditActions(int idEdit, int idSystem) {
		return getActions(EDIT, idEdit, idSystem);
	}

	public Vector getButActions(int idBut, int idSystem) {
		return getActions(BUT, idBut, idSystem);
	}

	public Vector getBillActions(int idBill, int idSystem) {
		return getActions(BILL, idBill, idSystem);
	}

	public Vector getBillItemActions(int idBill, int idSystem) {
		return getActions(BILLITEM, idBill, idSystem);
	}
}
