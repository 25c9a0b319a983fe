/*
 * Caches data check rules and answers queries for the rules of one bill, edit, field, button or
 * process. DataCheckRuleDB.loadAllFieldCheck calls initFieldModel once per rule to fill the cache.
 * Each public getter passes a kind constant to getRules, which scans every cached rule and keeps
 * those of the given system that isKind accepts. The runtime copy is one shared instance built on
 * first use, while each design-time call builds and loads a fresh instance.
 */
package com.braleria.model.dataCheck;

import com.braleria.DB.extend.DataCheckRuleDB;

import java.util.Vector;

/**
 * 数据检查规则的缓存(ah_datarule)。Each getter returns the rules of one bill, edit, field, button or
 * process in one system, in the order they were loaded.
 */
public class DataCheckModel {
	/**
	 * Shared runtime instance; once it is set, getDataCheckModel returns it without reloading.
	 */
	private static DataCheckModel m_model = null;
	private Vector fields = new Vector(10);

	/** 运行时的规则(只有有效的) */
	public static DataCheckModel getDataCheckModel() {
		if (null == m_model) {
			DataCheckModel model = new DataCheckModel();
			DataCheckRuleDB.loadAllFieldCheck(model, false);
			// Assigned only after the load call returns; if that call throws, m_model stays null
			// and the next call tries again.
			m_model = model;
		}
		return m_model;
	}

	/** 设计时的规则(包括无效的) */
	public static DataCheckModel getDataCheckModelDesign() {
		// Not cached: each call reads the database again, and the true flag includes inactive
		// rules.
		DataCheckModel model = new DataCheckModel();
		DataCheckRuleDB.loadAllFieldCheck(model, true);
		return model;
	}

	public void initFieldModel(int idkey, int idBill, int idEdit, int idField, String fieldName, String condition,
			String wholeRule, int lngOrder, int typeRule, boolean isGroup, String message, int lngErr,
			boolean isDelCheck, boolean isReverse, boolean isItemCheck, int idProcess, int idProcessField,
			String processFieldName, int idBut, boolean isListCheck, int idSystem, boolean isActive,
			boolean isGroupCheck, String content) {
		fields.add(new DataChckRule(idkey, idBill, idEdit, idField, fieldName, condition, wholeRule, lngOrder,
				typeRule, isGroup, message, lngErr, isDelCheck, isReverse, isItemCheck, idProcess, idProcessField,
				processFieldName, idBut, isListCheck, idSystem, isActive, isGroupCheck, content));
	}

	// kinds of rule
	private static final int FIELD = 0, EDIT = 1, DEL = 2, LIST = 3, ALLEDIT = 4, BILL = 5, BILLDEL = 6,
			BILLITEMDEL = 7, BILLITEM = 8, BILLGROUP = 9, BILLLIST = 10, BUT = 11, PROCESS = 12, PROCESSFIELD = 13;

	/**
	 * An id below 1 yields an empty Vector without scanning. Otherwise matches keep load order:
	 * rules loaded as 5, 2, 9 that all match come back as 5, 2, 9.
	 */
	private Vector getRules(int kind, int id, int idSystem) {
		Vector rules = new Vector(2);
		if (id < 1)
			return rules;
		for (int i = 0; i < fields.size(); i++) {
			DataChckRule rule = (DataChckRule) fields.get(i);
			if (rule.getSystemID() == idSystem && isKind(rule, kind, id))
				rules.add(rule);
		}
		return rules;
	}

	/**
	 * Decides membership for each kind, and the kinds overlap, so one rule can be returned by
	 * several getters. Example: a plain rule with edit 3, field 7 and no bill is returned by
	 * getFieldCheck(7) and getAllEdit(3). It is not returned by getEditCheck(3), which needs a
	 * field ID below 1.
	 */
	private static boolean isKind(DataChckRule r, int kind, int id) {
		// a rule of a record (edit or bill) names no field and no button; a field rule names its field
		boolean plain = !r.isDelCheck() && !r.isListCheck() && !r.isGroupCheck() && r.getButID() < 1;
		switch (kind) {
		case FIELD:
			return r.getFieldID() == id && plain;
		case EDIT:
			return r.getEditID() == id && r.getBillID() < 1 && r.getFieldID() < 1 && plain;
		case DEL:
			// Delete and list rules of an edit skip the plain test, so a field or button ID on
			// them does not exclude them.
			return r.getEditID() == id && r.getBillID() < 1 && r.isDelCheck();
		case LIST:
			return r.getEditID() == id && r.getBillID() < 1 && r.isListCheck();
		case ALLEDIT:
			// Takes every rule of the edit, whatever its bill, field, button or flags.
			return r.getEditID() == id;
		case BILL:
			return r.getBillID() == id && r.getFieldID() < 1 && !r.isItemCheck() && plain;
		case BILLDEL:
			return r.getBillID() == id && r.isDelCheck() && !r.isItemCheck();
		case BILLITEMDEL:
			// isItemCheck splits bill delete rules between the bill head (BILLDEL) and its items
			// (BILLITEMDEL).
			return r.getBillID() == id && r.isDelCheck() && r.isItemCheck();
		case BILLITEM:
			return r.getBillID() == id && r.isItemCheck() && r.getFieldID() < 1 && plain;
		case BILLGROUP:
			return r.getBillID() == id && r.isGroupCheck();
		case BILLLIST:
			return r.getBillID() == id && r.isListCheck();
		case BUT:
			return r.getButID() == id;
		case PROCESS:
			// A rule that names a process field belongs to getProcessFieldCheck, not to its
			// process.
			return r.getProcessID() == id && r.getProcessFieldID() < 1;
		default:
			// Reached for PROCESSFIELD and for any other kind value.
			return r.getProcessFieldID() == id;
		}
	}

	public Vector getFieldCheck(int idField, int idSystem) {
		return getRules(FIELD, idField, idSystem);
	}

	public Vector getEditCheck(int idEdit, int idSystem) {
		return getRules(EDIT, idEdit, idSystem);
	}

	public Vector getDelFields(int idEdit, int idSystem) {
		return getRules(DEL, idEdit, idSystem);
	}

	public Vector getListCheck(int idEdit, int idSystem) {
		return getRules(LIST, idEdit, idSystem);
	}

	public Vector getAllEdit(int idEdit, int idSystem) {
		return getRules(ALLEDIT, idEdit, idSystem);
	}

	public Vector getBillCheck(int idBill, int idSystem) {
		return getRules(BILL, idBill, idSystem);
	}

	public Vector getBillDelFields(int idBill, int idSystem) {
		return getRules(BILLDEL, idBill, idSystem);
	}

	public Vector getBillItemDelFields(int idBill, int idSystem) {
		return getRules(BILLITEMDEL, idBill, idSystem);
	}

	public Vector getBillItemFields(int idBill, int idSystem) {
		return getRules(BILLITEM, idBill, idSystem);
	}

	public Vector getBillGroupCheckFields(int idBill, int idSystem) {
		return getRules(BILLGROUP, idBill, idSystem);
	}

	public Vector getBillListCheck(int idBill, int idSystem) {
		return getRules(BILLLIST, idBill, idSystem);
	}

	public Vector getButCheck(int idBut, int idSystem) {
		return getRules(BUT, idBut, idSystem);
	}

	public Vector getProcessCheck(int idProcess, int idSystem) {
		return getRules(PROCESS, idProcess, idSystem);
	}

	public Vector getProcessFieldCheck(int idProcessField, int idSystem) {
		return getRules(PROCESSFIELD, idProcessField, idSystem);
	}
}
