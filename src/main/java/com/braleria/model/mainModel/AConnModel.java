/*
 * Builds and caches the list of database connections. getConns puts the system's own connection,
 * read from DBConnect, at index 0, ahead of the rows loaded through ConnDB, and keeps the result
 * in a static vector until clearMyObj drops it. An instance collects rows through initUserModel
 * and can test each one first.
 */
package com.braleria.model.mainModel;

import com.braleria.DB.DBConObject;
import com.braleria.DB.DBConnect;
import com.braleria.DB.databaseDB.ConnDB;

import java.util.Vector;

/**
 * 数据库连接定义(ah_conn)
 */
public class AConnModel {

	/**
	 * Every caller of getConns receives this same vector, not a copy.
	 */
	private static Vector s_conns = null;

	private Vector m_items = new Vector(2);
	private boolean m_isTest;

	/**
	 * @param isTest 读入时测试各连接, 记下能否连接
	 */
	public AConnModel(boolean isTest) {
		m_isTest = isTest;
	}

	/**
	 * 所有连接: 第一个是本系统数据库(id 0, DBConnect.SELF), 然后是 ah_conn 中的连接
	 */
	public static synchronized Vector getConns() {
		// The list is built lazily under the class lock, so concurrent first calls build it only
		// once.
		if (null == s_conns) {
			DBConObject co = DBConnect.getConnObject();
			// A port string that cannot be parsed leaves the port at 0.
			int port = 0;
			try {
				port = Integer.parseInt(co.getPort());
			} catch (Exception ex) {
			}
			AConnModel model = new AConnModel(false);
			model.loadConn();
			Vector conns = new Vector(model.getAllObject());
			conns.add(0, new AConnItem(0, DBConnect.SELF, co.getTypeDataBase(), co.getHost(), port,
					co.getDBName(), co.getUserName(), co.getPWD(), co.getMinConn(), co.getMaxConn(), ""));
			s_conns = conns;
		}
		return s_conns;
	}

	public static synchronized void clearMyObj() {
		s_conns = null;
	}

	public Vector getAllObject() {
		return m_items;
	}

	public void initUserModel(int idkey, String name, int typeDataBase, String Host, int port,
			String dbName, String userName, String PWD, int minConn, int maxConn, String memo) {
		AConnItem item = new AConnItem(idkey, name, typeDataBase, Host, port, dbName, userName, PWD,
				minConn, maxConn, memo);
		if (m_isTest)
			item.testDatabase();
		m_items.add(item);
	}

	public void loadConn() {
		// The list is emptied before loading, so repeated loads do not pile up rows added through
		// initUserModel.
		m_items.removeAllElements();
		ConnDB.loadAllLevel(this);
	}
}
