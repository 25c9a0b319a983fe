/*
 * Holds one database connection's settings (type, host, port, database, user, password, pool
 * sizes, memo) as a tree node, tests them through DBConnItem and stores them through save. An item
 * from the no-argument constructor starts in state 0 and stays there until save, because setState
 * ignores changes while the state is 0. The full constructor starts an item in state 3. save
 * writes the item, runs an extra setup step only for state-0 items, then clears cached connection
 * models. String getters turn null or blank values into a single space.
 */
package com.braleria.model.mainModel;

import com.braleria.DB.DBConnItem;
import com.braleria.DB.DBConnect;
import com.braleria.DB.account.ATableDataDB;
import com.braleria.DB.databaseDB.ConnDB;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.lInterface.ITreeNodeModel;

public class AConnItem implements ITreeNodeModel {

	/**
	 * Exception from the last testDatabase call, or null when that test succeeded or none has run.
	 */
	private Exception excep;
	private String m_dbName;

	private boolean m_isCanConn;
	private String m_memo;
	private String m_name;
	private String m_PWD;
	private String m_userName;
	private String m_Host;
	private int m_idkey;
	private int m_maxConn;
	private int m_minConn;
	private int m_port;
	private int m_state;
	private int m_typeDataBase;

	public AConnItem(int idkey, String name, int typeDataBase, String Host,
			int port, String dbName, String userName, String PWD, int minConn,
			int maxConn, String memo) {
		// Defaults are written first and then overwritten by every argument, so null arguments
		// stay null in the fields; the string getters turn them into a single space.
		m_state = 0;
		m_name = " ";
		m_typeDataBase = 0;
		m_Host = " ";
		m_port = 1521;
		m_dbName = " ";
		m_userName = " ";
		m_PWD = " ";
		m_minConn = 2;
		m_maxConn = 10;
		m_idkey = 0;
		m_memo = " ";
		excep = null;
		m_isCanConn = false;

		m_name = name;
		m_idkey = idkey;
		m_typeDataBase = typeDataBase;
		m_Host = Host;
		m_port = port;
		m_dbName = dbName;
		m_userName = userName;
		m_PWD = PWD;
		m_minConn = minConn;
		m_maxConn = maxConn;
		m_memo = memo;
		m_state = 3;
	}

	public AConnItem() {
		m_state = 0;
		m_name = " ";
		m_typeDataBase = 0;
		m_Host = " ";
		m_port = 1521;
		m_dbName = " ";
		m_userName = " ";
		m_PWD = " ";
		m_minConn = 2;
		m_maxConn = 10;
		m_idkey = 0;
		m_memo = " ";
		excep = null;
		m_isCanConn = false;
	}

	public String getDBName() {
		// Null or whitespace-only values read back as a single space; e.g. "  " returns " ", not
		// "".
		if ((null == m_dbName) || (m_dbName.trim().length() == 0)) {
			return " ";
		} else {
			return m_dbName;
		}
	}

	public String getHost() {
		if ((null == m_Host) || (m_Host.trim().length() == 0)) {
			return " ";
		} else {
			return m_Host;
		}
	}

	public int getKeyID() {
		return m_idkey;
	}

	public int getMaxConn() {
		return m_maxConn;
	}

	public String getMemo() {
		if ((null == m_memo) || (m_memo.trim().length() == 0)) {
			return " ";
		} else {
			return m_memo;
		}
	}

	public int getMinConn() {
		return m_minConn;
	}

	public String getName() {
		if ((null == m_name) || (m_name.trim().length() == 0)) {
			return " ";
		} else {
			return m_name;
		}
	}

	public String getPWD() {
		if ((null == m_PWD) || (m_PWD.trim().length() == 0)) {
			return " ";
		} else {
			return m_PWD;
		}
	}

	public int getPort() {
		return m_port;
	}

	public int getState() {
		return m_state;
	}

	public String getTypeCode() {
		return "";
	}

	public int getTypeDataBase() {
		return m_typeDataBase;
	}

	public int getUpperLen(String code) {
		return 0;
	}

	public String getUserName() {
		if ((null == m_userName) || (m_userName.trim().length() == 0)) {
			return " ";
		} else {
			return m_userName;
		}
	}

	public boolean isCanConn() {
		return m_isCanConn;
	}

	public boolean isSelect() {
		return false;
	}

	public boolean isTrue() {
		return m_isCanConn;
	}

	/**
	 * Saves this connection item and clears the cached connection models.
	 * 
	 * @throws SQLStatementException
	 */
	public void save() throws SQLStatementException {
		try {
			// The item is written first. For state 0, runOSQL then runs with the database type.
			// States 0 and 1 both end as 3, and other states are kept.
			ConnDB.saveLevel(this);

			if (m_state == 0) { // new item
				ATableDataDB.runOSQL(this, m_typeDataBase);
			}
			if (m_state == 1 || m_state == 0) {
				m_state = 3;
			}
			// Both caches are cleared after each save that does not throw. A thrown
			// SQLStatementException skips this step and leaves the state unchanged.
			AConnModel.clearMyObj();
			DBConnect.getConnObject().clearConnModel();
		} catch (SQLStatementException e) {
			throw e;
		}
	}

	public void setCanConn(boolean value) {
		m_isCanConn = value;
	}

	public void setDBName(String value) {
		m_dbName = value;
	}

	public void setHost(String value) {
		m_Host = value;
	}

	public void setKeyID(int value) {
		m_idkey = value;
	}

	public void setMaxConn(int value) {
		m_maxConn = value;

	}

	public void setMemo(String value) {
		m_memo = value;

	}

	public void setMinConn(int value) {
		m_minConn = value;

	}

	public void setName(String value) {
		m_name = value;

	}

	public void setPWD(String value) {
		m_PWD = value;

	}

	public void setPort(int value) {
		m_port = value;

	}

	public void setState(int value) {
		// A state of 0 is locked: e.g. a new item given setState(1) stays 0 until save moves it to
		// 3.
		if (m_state != 0) {
			m_state = value;
		}
	}

	public void setTypeCode(String value) {
	}

	public void setTypeDataBase(int value) {
		m_typeDataBase = value;
	}

	public void setUserName(String value) {
		m_userName = value;
	}

	/**
	 * Tests the database connection and records whether it succeeded.
	 * 
	 * @return the exception raised by the test, or null on success
	 */
	public Exception testDatabase() {
		// A fresh DBConnItem is made for each test and closed afterwards, and the can-connect flag
		// is set from that attempt's result.
		DBConnItem item = new DBConnItem(this);
		excep = item.testDatabase();
		if (null == excep) {
			setCanConn(true);
		} else {
			setCanConn(false);
		}
		item.close();
		return excep;
	}

	public String toString() {
		return this.getName();
	}
}
