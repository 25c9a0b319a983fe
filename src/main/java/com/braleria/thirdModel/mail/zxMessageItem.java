/*
 * Holds a message between users: sender, receiver, title, state, degree and an attached file name,
 * with shared ids and content passed up to MessageItem. MailDB does the persistence: save inserts
 * the record on the caller's connection, getFile loads the attachment on first use and caches it,
 * and saveFile writes the cached file under the item's key.
 */
package com.braleria.thirdModel.mail;

import com.braleria.DB.thirdDB.MailDB;
import com.braleria.model.Util.Log;
import com.braleria.thirdModel.MessageItem;

import java.io.File;
import java.sql.Connection;

public class zxMessageItem extends MessageItem {

	/**
	 * These fields default to a single space, which the no-argument constructor leaves in place
	 * until setters run.
	 */
	private String m_fromUser = " ";
	private String m_toUser = " ";
	private String m_title = " ";
	private String m_state = " ";
	private String m_Degree = " ";

	private String m_filePath = " ";
	private String m_fileName = " ";

	private File m_file = null;

	public zxMessageItem(int idCompany, int idUser, int idReport, int idList,
			int idBill, int idEdit, int idBut, int idSystem, String idSource,
			String fromUser, String toUser, String title, String context,
			String memo, String state, String Degree, String fileName) {
		super(idCompany, idUser, context, memo, idSystem, idSource, idReport,
				idList, idBill, idEdit, idBut);
		m_fromUser = fromUser;
		m_toUser = toUser;
		m_title = title;
		m_state = state;
		m_Degree = Degree;
		m_fileName = fileName;
	}

	public zxMessageItem() {

	}

	protected void finalize() throws Throwable {
		super.finalize();
		m_fromUser = null;
		m_title = null;
		m_state = null;
		m_Degree = null;
		m_filePath = null;
		m_title = null;
	}

	public String getDegree() {
		return m_Degree;
	}

	/**
	 * Loads once using the key id and the current file name. Later calls return the cached file
	 * even if the file name has changed.
	 */
	public File getFile() {
		if (null == m_file) {
			m_file = MailDB.getFile(this.getKeyID(), this.getFileName());
		}
		return m_file;
	}

	public String getFileName() {
		return m_fileName;
	}

	public String getFilePath() {
		return m_filePath;
	}

	public String getFromUser() {
		return m_fromUser;
	}

	public String getState() {
		return m_state;
	}

	public String getTitle() {
		return m_title;
	}

	public String getToUser() {
		return m_toUser;
	}

	/**
	 * Exceptions are logged and swallowed, so the caller cannot tell from this call whether the
	 * insert happened.
	 */
	public void save(Connection conn) {
		try {
			MailDB.saveNewItem(this, conn);
		} catch (Exception ex) {
			Log.error("save", ex);
		}
	}

	/**
	 * m_file is assigned only in getFile, so this writes what getFile loaded, or null if getFile
	 * was never called.
	 */
	public void saveFile() {
		MailDB.saveFile(m_file, this.getKeyID());
	}

	public void setDegree(String value) {
		m_Degree = value;
	}

	public void setFileName(String value) {
		m_fileName = value;
	}

	public void setFilePath(String value) {
		m_filePath = value;
	}

	public void setFromUser(String value) {
		m_fromUser = value;
	}

	public void setState(String value) {
		m_state = value;
	}

	public void setTitle(String value) {
		m_title = value;
	}

	public void setToUser(String value) {
		m_toUser = value;
	}
}
