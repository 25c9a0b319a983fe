/*
 * Holds lookup lists of ArchesListModelItem entries in static Vectors and fills them through a
 * two-way call. A getX method stores a new Vector in its field and calls the matching ClientDB
 * loader; each loadX method appends one item to that same field. A loadX call therefore needs its
 * getX to have set the field first; otherwise the field is still null and add throws
 * NullPointerException. Company types, level-1 regions, systems, tree menus and company type lists
 * are built once and reused; the other lists are rebuilt on every call. All state is static and
 * shared by every caller.
 */
package com.braleria.model.listModel;

import com.braleria.DB.otherDB.ClientDB;
import com.braleria.model.other.ArchesListModelItem;

import java.util.Vector;

public class AEditConstant {
	private static Vector m_Business = null;
	private static Vector m_CompanyTypes = null;
	private static Vector m_LevelNames = null;
	private static Vector m_LngGroups = null;
	private static Vector m_Regional1s = null;
	private static Vector m_Regional2s = null;
	private static Vector m_Regional3s = null;
	private static Vector m_Systems = null;
	private static Vector m_TreeMenus = null;
	private static Vector m_TypeCompanys = null;

	private static Vector m_users = null;

	/**
	 * Rebuilt on every call, so a later call for another company replaces the field, while a
	 * Vector returned earlier stays with whoever holds it. Loader failures are swallowed, and
	 * whatever items were added before the failure are returned.
	 */
	public static Vector getBusiness(int idCompany) {
		m_Business = new Vector(10);
		try {
			ClientDB.loadBusiness(idCompany);
		} catch (Exception ex) {
		}
		return m_Business;

	}

	public static Vector getCompanyTypes() {

		// Built only once; later calls return the same cached Vector without loading again.
		if (null == m_CompanyTypes) {
			m_CompanyTypes = new Vector(10);
			try {
				ClientDB.loadCompanyType();
			} catch (Exception ex) {
				// On failure the partly filled list is returned, but the field is reset to null so
				// the next call loads again from scratch.
				Vector partial = m_CompanyTypes;
				m_CompanyTypes = null;
				return partial;
			}
		}
		return m_CompanyTypes;
	}

	public static Vector getLevels(int idSystem) {
		m_LevelNames = new Vector(10);
		try {
			ClientDB.loadLevels(idSystem);
		} catch (Exception ex) {
		}
		return m_LevelNames;
	}

	public static Vector getLngGroups(int idCompany) {
		m_LngGroups = new Vector(10);
		try {
			ClientDB.loadLngGroups(idCompany);
		} catch (Exception ex) {
		}
		return m_LngGroups;
	}

	public static Vector getRegional1s() {
		if (null == m_Regional1s) {
			m_Regional1s = new Vector(10);
			try {
				ClientDB.loadRegional1();
			} catch (Exception ex) {
				Vector partial = m_Regional1s;
				m_Regional1s = null;
				return partial;
			}
		}
		return m_Regional1s;
	}

	/**
	 * The special string goes straight to the loader; the list is rebuilt on every call.
	 */
	public static Vector getRegional2s(String special) {
		m_Regional2s = new Vector(10);
		try {
			ClientDB.loadRegional2(special);
		} catch (Exception ex) {
		}
		return m_Regional2s;
	}

	public static Vector getRegional3s(String special) {
		m_Regional3s = new Vector(10);
		try {
			ClientDB.loadRegional3(special);
		} catch (Exception ex) {
		}
		return m_Regional3s;
	}

	/**
	 * Unlike the company type getter, a failed load here keeps the partly filled Vector cached, so
	 * later calls return it and do not retry. getTreeMenus behaves the same way.
	 */
	public static Vector getSystems() {
		if (null == m_Systems) {
			m_Systems = new Vector(10);
			try {
				ClientDB.loadSystems();
			} catch (Exception ex) {
			}
		}
		return m_Systems;
	}

	public static Vector getTreeMenus() {
		if (null == m_TreeMenus) {
			m_TreeMenus = new Vector(10);
			try {
				ClientDB.loadTreeMenu();
			} catch (Exception ex) {
			}
		}
		return m_TreeMenus;
	}

	public static Vector getTypeCompanys() {
		if (null == m_TypeCompanys) {
			m_TypeCompanys = new Vector(10);
			try {
				ClientDB.loadTypeCompany();
			} catch (Exception ex) {
				Vector partial = m_TypeCompanys;
				m_TypeCompanys = null;
				return partial;
			}
		}
		return m_TypeCompanys;

	}

	public static Vector getUsers(int idDepartment) {
		m_users = new Vector(10);
		try {
			ClientDB.loadUsers(idDepartment);
		} catch (Exception ex) {
		}
		return m_users;

	}

	/**
	 * Appends to whichever Vector getBusiness stored last, so an item loaded outside a getBusiness
	 * call lands in that older list.
	 */
	public static void loadBusiness(int idkey, String val) {
		ArchesListModelItem item = new ArchesListModelItem(new Integer(idkey), val);
		m_Business.add(item);
	}

	public static void loadCompanyType(int idkey, String val) {
		ArchesListModelItem item = new ArchesListModelItem(new Integer(idkey), val);
		m_CompanyTypes.add(item);
	}

	public static void loadLevelName(int idkey, String val) {
		ArchesListModelItem item = new ArchesListModelItem(new Integer(idkey), val);
		m_LevelNames.add(item);
	}

	public static void loadLngGroup(int idkey, String val) {
		ArchesListModelItem item = new ArchesListModelItem(new Integer(idkey), val);
		m_LngGroups.add(item);
	}

	/**
	 * The three regional loaders store the extra special string on each item through the
	 * three-argument item constructor.
	 */
	public static void loadRegional1(int idkey, String val, String special) {
		ArchesListModelItem item = new ArchesListModelItem(new Integer(idkey), val, special);
		m_Regional1s.add(item);
	}

	public static void loadRegional2(int idkey, String val, String special) {
		ArchesListModelItem item = new ArchesListModelItem(new Integer(idkey), val, special);
		m_Regional2s.add(item);
	}

	public static void loadRegional3(int idkey, String val, String special) {
		ArchesListModelItem item = new ArchesListModelItem(new Integer(idkey), val, special);
		m_Regional3s.add(item);
	}

	public static void loadSystem(int idkey, String val) {
		ArchesListModelItem item = new ArchesListModelItem(new Integer(idkey), val);
		m_Systems.add(item);

	}

	public static void loadTreeMenu(int idkey, String val) {

		ArchesListModelItem item = new ArchesListModelItem(new Integer(idkey), val);
		m_TreeMenus.add(item);

	}

	public static void loadTypeCompany(int idkey, String val) {
		ArchesListModelItem item = new ArchesListModelItem(new Integer(idkey), val);
		m_TypeCompanys.add(item);
	}

	public static void loadUser(int idkey, String val) {
		ArchesListModelItem item = new ArchesListModelItem(new Integer(idkey), val);
		m_users.add(item);
	}
}
