/*
 * Collects EnvItem expressions for one connection and evaluates them in select-from-dual queries
 * of up to 30 columns. runValue builds each batch through getSQL, swaps SYSDATE for the
 * connection's database form, and passes the SQL with this object to DataUtil.execExpress.
 * setNameValue stores a result into the item whose alias matches.
 */
package com.braleria.model.Util;

import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.extend.DataUtil;

import java.awt.Color;
import java.util.Vector;

public class EnvRun {
	private Vector m_fields = new Vector(2);
	private String m_connName = "";
	private String m_sql = null;

	public EnvRun(String value) {
		m_connName = value;
	}

	public void addField(EnvItem value) {
		m_fields.add(value);
	}

	protected void finalize() throws Throwable {
		m_fields.removeAllElements();
		m_fields = null;
	}

	/**
	 * The expression text is matched case-insensitively. A blank or null expression gives null,
	 * and an unknown one gives white.
	 */
	public Color getColor(String express) {
		if (express == null)
			return null;
		int size = m_fields.size();
		if (express.trim().length() == 0)
			return null;
		for (int i = 0; i < size; i++) {
			EnvItem item = (EnvItem) m_fields.get(i);
			if (item.getExpress().equalsIgnoreCase(express)) {
				return item.getColor();
			}
		}
		return Color.WHITE;
	}

	public EnvItem getField(int i) {
		EnvItem item = (EnvItem) m_fields.get(i);
		return item;
	}

	/**
	 * Indexes past the end are ignored, and an empty range yields an empty string instead of SQL.
	 */
	private String getSQL(int from, int to) {
		String sql = "";
		int size = m_fields.size();
		StringBuffer fields = new StringBuffer();
		for (int i = from; i < size && i < to; i++) {
			EnvItem item = (EnvItem) m_fields.get(i);
			fields.append(item.getField()).append(",");
		}
		if (fields.length() > 0) {
			fields = new StringBuffer(fields.substring(0, fields.length() - 1));
			sql = new StringBuffer("select ").append(fields).append(" from dual ").toString();
		}
		return sql;
	}

	public int getSize() {
		int size = m_fields.size();
		return size;
	}

	public boolean isExists(String express) {
		boolean isTrue = false;
		int size = m_fields.size();
		for (int i = 0; i < size; i++) {
			EnvItem item = (EnvItem) m_fields.get(i);
			if (item.getExpress().equalsIgnoreCase(express)) {
				return true;
			}
		}
		return isTrue;
	}

	public void runValue() {
		// 动态执行所有的表达式结果，每批最多30个
		int size = m_fields.size();
		if (size > 0) {
			int from = 0;
			int to = 0;
			// count is one more than the number of full batches. For example, 45 items run 0-30
			// and then 30-45, while 60 items add a third range, 60-90, whose empty SQL is skipped.
			int count = size / 30 + 1;
			for (int i = 0; i < count; i++) {
				from = 30 * i;
				to = 30 * (i + 1);
				m_sql = getSQL(from, to);
				if (m_sql.trim().length() > 0) {
					int mdb = CommPro.getTypeDataBase(m_connName);
					m_sql = m_sql.replaceAll("SYSDATE", MinDBUtil.getSysDate(mdb));
					DataUtil.execExpress(m_sql, this, m_connName);
				}
			}
		}
	}

	public void setNameValue(String name, Object value) {
		int size = m_fields.size();
		for (int i = 0; i < size; i++) {
			EnvItem item = (EnvItem) m_fields.get(i);
			String strName = new StringBuffer("s_").append(item.getName()).toString();
			// Accepts either the plain alias or the s_ alias that getField gives logic items, and
			// only the first matching item is set.
			if (strName.equalsIgnoreCase(name) || item.getName().equalsIgnoreCase(name)) {
				item.setValue(value);
				break;
			}
		}
	}
}
