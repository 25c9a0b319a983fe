/*
 * Lazily loads and caches mail server entries and finds one by case-insensitive suffix match,
 * where the first match wins and null means none. loadModel appends to the cached list.
 */
package com.braleria.thirdModel.mail;

import com.braleria.DB.thirdDB.MailDB;

import java.util.Vector;

public class MailServerModel {

	private static Vector m_fields = null;

	public static synchronized MailServerItem getItem(String mailSuf) {
		MailServerItem item = null;

		if (null == m_fields) {
			// The list exists before loading starts, so loadModel calls made during the load can
			// add to it. A loadModel call before any getItem finds no list.
			m_fields = new Vector(2);
			MailDB.loadMailServers();
		}
		int size = m_fields.size();
		MailServerItem serverItem = null;
		for (int i = 0; i < size; i++) {
			serverItem = (MailServerItem)m_fields.get(i);
			if (serverItem.getMailSuf().equalsIgnoreCase(mailSuf)) {
				item = serverItem;
				break;
			}
		}
		return item;
	}

	public static void loadModel(String mailSuf, String serverName,
			boolean isNeedPwd) {
		m_fields.add(new MailServerItem(mailSuf, serverName,
				isNeedPwd));
	}

}
