/*
 * Read-only record of one logged operation, used by AOperationLogModel to fill its table rows. One
 * constructor takes menu-visit data (system and menu ids, time, names). The other takes an
 * operation log entry (operation text, log text, user, workstation, time, names). Fields a
 * constructor does not take stay at 0 or the empty string.
 */
package com.braleria.model.mainModel;

public class AOperationItem {

	private String m_dateTime;
	private int m_idMenu;
	private int m_idSystem;
	private String m_menuName;
	private String m_moduleName;
	private String m_operation;
	private String m_operationLog;
	private String m_systemName;
	private String m_userName;
	private String m_workStation;

	public AOperationItem(int idSystem, int idMenu, String dateTime,
			String systemName, String moduleName, String menuName) {
		// Defaults come first so that fields this constructor skips, such as the operation and
		// user, read as empty strings rather than null.
		m_idMenu = 0;
		m_idSystem = 0;
		m_dateTime = "";
		m_systemName = "";
		m_moduleName = "";
		m_menuName = "";
		m_operation = "";
		m_operationLog = "";
		m_userName = "";
		m_workStation = "";

		m_idMenu = idMenu;
		m_idSystem = idSystem;
		m_dateTime = dateTime;
		m_systemName = systemName;
		m_moduleName = moduleName;
		m_menuName = menuName;
	}

	public AOperationItem(String operation, String operationLog,
			String userName, String dateTime, String systemName,
			String moduleName, String menuName, String workStation) {
		m_idMenu = 0;
		m_idSystem = 0;
		m_dateTime = "";
		m_systemName = "";
		m_moduleName = "";
		m_menuName = "";
		m_operation = "";
		m_operationLog = "";
		m_userName = "";
		m_workStation = "";

		// Here both ids remain 0, since this form carries names only.
		m_operationLog = operationLog;
		m_workStation = workStation;
		m_operation = operation;
		m_userName = userName;
		m_dateTime = dateTime;
		m_systemName = systemName;
		m_moduleName = moduleName;
		m_menuName = menuName;
	}

	public String getDateTime() {
		return m_dateTime;
	}

	public int getMenuID() {
		return m_idMenu;
	}

	public String getMenuName() {
		return m_menuName;
	}

	public String getOperation() {
		return m_operation;
	}

	public String getOperationLog() {
		return m_operationLog;
	}

	public int getSystemID() {
		return m_idSystem;
	}

	public String getSystemName() {
		return m_systemName;
	}

	public String getUserName() {
		return m_userName;
	}

	public String getWorkStation() {
		return m_workStation;
	}

	public String getmoduleName() {
		return m_moduleName;
	}
}
