/*
 * Keeps a lazily built, process-wide cache of reference actions. getMyObject hands a new instance
 * to RefActionDB.loadRefActionModel and then to initRefActionItem. initRefAction builds each
 * action, and initFieldModel attaches each mapping to an action already in the list, so actions
 * must be loaded before their mappings. Lookups scan the action list linearly, and
 * clearRefActionModels drops the instance so the next lookup reloads. A separately constructed
 * instance can gather target objects through loadRefObject.
 */
package com.braleria.model.extOther;

import com.braleria.DB.extend.RefActionDB;

import java.util.Vector;

/**
 * 页面关联缓存: every ah_refaction row with its items, loaded once and looked up by key or by
 * source object; clearRefActionModels drops the cache after a change. An instance also collects
 * the objects that an action can point to (RefActionDB.loadRefObject).
 */
public class RefActionModels {
	private static RefActionModels m_allModels = null;
	private Vector m_actions = new Vector(10);
	private Vector m_refObjects = new Vector(10);

	public RefActionModels() {
	}

	/**
	 * This method and clearRefActionModels are synchronized on the class. The instance is
	 * published only after both loads finish, so no caller of this method sees a half-filled
	 * cache.
	 */
	private static synchronized RefActionModels getMyObject() {
		if (null == m_allModels) {
			RefActionModels models = new RefActionModels();
			RefActionDB.loadRefActionModel(models);
			RefActionDB.initRefActionItem(models);
			m_allModels = models;
		}
		return m_allModels;
	}

	public static synchronized void clearRefActionModels() {
		// Instances already handed out keep their actions; only later lookups build a new cache.
		m_allModels = null;
	}

	// the action with this key, or null
	private RefActionModel getAction(int idRefAction, int idSystem) {
		// Linear scan where the first action matching both key and system wins.
		int size = m_actions.size();
		for (int i = 0; i < size; i++) {
			RefActionModel action = (RefActionModel) m_actions.get(i);
			if (action.getKeyID() == idRefAction && action.getSystemID() == idSystem) {
				return action;
			}
		}
		return null;
	}

	/**
	 * The action with this key, or null.
	 */
	public static RefActionModel getRefActionModel(int idRefAction, int idSystem) {
		return getMyObject().getAction(idRefAction, idSystem);
	}

	/**
	 * The action of a list, bill, report or process; an empty one when none is defined.
	 */
	public static RefActionModel getRefActionModel(int idList, int idBill, int idReport,
			int idProcess, int idSystem) {
		// Reads the shared instance's list directly. All five ids must match, so a 0 argument
		// matches only actions whose id in that slot is also 0.
		Vector actions = getMyObject().m_actions;
		int size = actions.size();
		for (int i = 0; i < size; i++) {
			RefActionModel action = (RefActionModel) actions.get(i);
			if (action.getListID() == idList && action.getBillID() == idBill
					&& action.getReportID() == idReport && action.getProcessID() == idProcess
					&& action.getSystemID() == idSystem) {
				return action;
			}
		}
		// Returns a fresh action in state 0 rather than null. It is not added to the cache.
		return new RefActionModel();
	}

	/**
	 * The cache loads every action, so no source filter is set.
	 */
	public int getListID() {
		return 0;
	}

	public int getBillID() {
		return 0;
	}

	public int getReportID() {
		return 0;
	}

	public int getProcessID() {
		return 0;
	}

	public int getSystemID() {
		return 0;
	}

	public void initRefAction(int idList, int idBill, int idReport, int idProcess, int idKey,
			int typeAction, String title, int idListTarget, String ListTargetName,
			int idReportTarget, String ReportTargetName, int idProcessTarget,
			String ProcessTargetName, int idBillTarget, String BillTargetName, int idEditTarget,
			String EditTargetName, int idFind, int idFindTarget, String billTargetExpress,
			int idSystem, int idSystemTo, String content) {
		// Each row becomes its own RefActionModel, which initRefAction marks as saved (3).
		RefActionModel action = new RefActionModel();
		action.initRefAction(idList, idBill, idReport, idProcess, idKey, typeAction, title,
				idListTarget, ListTargetName, idReportTarget, ReportTargetName, idProcessTarget,
				ProcessTargetName, idBillTarget, BillTargetName, idEditTarget, EditTargetName,
				idFind, idFindTarget, billTargetExpress, idSystem, idSystemTo, content);
		m_actions.add(action);
	}

	/**
	 * Hands the item to its action (same idRefAction and system).
	 */
	public void initFieldModel(int idkey, int idRefAction, int idReportField,
			String ReportFieldName, int idEditField, String EditFieldName, String ListFieldName,
			int idListField, int idFindField, String FindFieldName, String ProcessFieldName,
			int idProcessField, String ProcessTargetFieldName, int idProcessTargetField,
			String FindTargetFieldName, int idFindTargetField, String BillTargetFieldName,
			int idBillTargetField, String EditTargetFieldName, int idEditTargetField,
			int idSystem, int idSystemTo, String content) {
		// A mapping with no loaded action of the same key and system is dropped without notice.
		RefActionModel action = getAction(idRefAction, idSystem);
		if (null != action) {
			action.initFieldModel(idkey, idRefAction, idReportField, ReportFieldName,
					idEditField, EditFieldName, ListFieldName, idListField, idFindField,
					FindFieldName, ProcessFieldName, idProcessField, ProcessTargetFieldName,
					idProcessTargetField, FindTargetFieldName, idFindTargetField,
					BillTargetFieldName, idBillTargetField, EditTargetFieldName,
					idEditTargetField, idSystem, idSystemTo, content);
		}
	}

	public void loadRefObject(int idkey, String name, int idFind, String title, int idEdit,
			String editName, int idList, int idSystem) {
		// Kept in m_refObjects, apart from m_actions, so these objects never take part in action
		// lookups.
		m_refObjects.add(new RefObject(idkey, name, idFind, title, idEdit, editName, idList,
				idSystem));
	}

	/**
	 * 可关联对象
	 */
	class RefObject implements IRefActionModel {
		private int m_idkey;
		private String m_name;
		private int m_idFind;
		private String m_title;
		private int m_idEdit;
		private String m_editName;
		private int m_idList;
		private int m_idSystem;

		/**
		 * The values are stored as given; none is checked or trimmed.
		 */
		RefObject(int idkey, String name, int idFind, String title, int idEdit,
				String editName, int idList, int idSystem) {
			m_idkey = idkey;
			m_name = name;
			m_idFind = idFind;
			m_title = title;
			m_idEdit = idEdit;
			m_editName = editName;
			m_idList = idList;
			m_idSystem = idSystem;
		}

		public int getEditID() {
			return m_idEdit;
		}

		public String getEditName() {
			return m_editName;
		}

		public int getFindID() {
			return m_idFind;
		}

		public int getKeyID() {
			return m_idkey;
		}

		public int getListID() {
			return m_idList;
		}

		public String getName() {
			return m_name;
		}

		public int getSystemID() {
			return m_idSystem;
		}

		public String getTitle() {
			return m_title;
		}

		/**
		 * The string form is the title, not the name.
		 */
		public String toString() {
			return m_title;
		}
	}
}
