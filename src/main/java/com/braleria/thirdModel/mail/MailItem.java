/*
 * Records and sends one outgoing mail. The constructor fills the shared MessageItem fields and the
 * mail fields. exeAction saves a new record through MailDB, sends, then saves the outcome, all in
 * one transaction. The sender address is split at '@' into the login account and a domain suffix,
 * and the suffix picks the SMTP host and auth setting from MailServerModel. m_message holds the
 * error text, and m_isSucess is true only when sending returned no text.
 */
package com.braleria.thirdModel.mail;

import com.braleria.DB.DBConnect;
import com.braleria.DB.thirdDB.MailDB;
import com.braleria.model.Util.Log;
import com.braleria.thirdModel.MessageItem;

import java.sql.Connection;

public class MailItem extends MessageItem{
	
	private String m_addr;
	private String m_title;
	private String m_filePath;
	private String m_formAddr;
	private String m_pwd;
	private String m_message;
	private boolean m_isSucess;
	
	public MailItem(int idCompany, String addr, String title, String context, String filePath
			, String formAddr, String mailPWD, int idreport, int idlist, int idbill, int idedit, int idsystem,
			String idSource, int idbutton) {
		m_message = "";
		m_isSucess = false;
		m_filePath = "";
		m_formAddr = "";
		m_pwd = "";
		m_addr = "";
		m_title = "";
		setCompanyID(idCompany);
		m_addr = addr;
		m_title = title;
		this.setContext(context);
		m_filePath = filePath;
		this.setReportID(idreport);
		this.setListID(idlist);
		this.setBillID(idbill);
		this.setEditID(idedit);
		this.setSystemID(idsystem);
		this.setSourceID(idSource);
		this.setButID(idbutton);
		// fall back to the default sender account
		if (null == formAddr || formAddr.trim().length() == 0)
		{
			formAddr = "sender@mail.example";
		}
		if (null == mailPWD || mailPWD.trim().length() == 0)
		{
			mailPWD = "YOUR_MAIL_PASSWORD";
		}
		m_formAddr = formAddr;
		m_pwd = mailPWD;
	}
	
	public MailItem() {
		m_message = "";
		m_isSucess = false;
		m_filePath = "";
		m_formAddr = "";
		m_pwd = "";
		m_addr = "";
		m_title = "";
	}
	
	/**
	 * saveNewItem runs before the send, and both saves share one uncommitted connection, so an
	 * exception anywhere rolls back both records even if the mail already went out. Autocommit is
	 * restored and the connection freed in every case.
	 */
	public void exeAction()
	{
		Connection conn = DBConnect.getConn();
		try {
			conn.setAutoCommit(false);
			MailDB.saveNewItem(this, conn);
			exeMail();
			MailDB.saveItem(this, conn);
			conn.commit();
		} catch (Exception ex) {
			Log.error("save", ex);
			try {
				conn.rollback();
			} catch (Exception ex2) {
			}
		} finally {
			try {
				conn.setAutoCommit(true);
			} catch (Exception ex) {
			}
			DBConnect.getConnObject().freeConnection(conn);
		}
	}
	
	/**
	 * SendMail returns send failures as a message instead of throwing, so exeAction still commits
	 * the record holding that message.
	 */
	private void exeMail()
	{
		MailAction action = new MailAction();
		String account = "";
		int atIndex = m_formAddr.indexOf("@");
		MailServerItem item = null;
		String suf = null;
		// A sender with no '@', or with '@' at index 0, skips sending and leaves m_message and
		// m_isSucess as they were.
		if (atIndex > 0)
		{
			// With '@' at index 4, for example, the account is the first four characters and the
			// suffix is everything after the '@'.
			account = m_formAddr.substring(0, atIndex);
			suf = m_formAddr.substring(atIndex + 1);
			item = MailServerModel.getItem(suf);
			if (item != null)
			{
				m_message = action.SendMail(m_addr, m_title, false, this.getContext(), m_filePath, m_formAddr, 
						item.getServerName(), account, m_pwd,item.isNeedPWD());
			}
			else
			{
				m_message = "未定义邮件服务器:" + suf;
			}
			if (m_message.trim().length() > 0)
			{
				m_isSucess = false;
			}
			else
			{
				m_isSucess = true;
			}
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		m_message 	= null;
		m_filePath 	= null;
		m_formAddr 	= null;
		m_pwd 		= null;
		m_addr	 	= null;
		m_title	 	= null;
	}

	public String getAddress() {
		return m_addr;
	}

	public String getFilePath() {
		return m_filePath;
	}

	public String getMessage() {
		return m_message;
	}

	public String getTitle() {
		return m_title;
	}

	public boolean isSucess() {
		return m_isSucess;
	}

	public void setAddress(String value) {
		m_addr = value;
	}

	public void setFilePath(String value) {
		m_filePath = value;
	}

	public void setFromAddr(String value) {
		m_formAddr = value;
	}

	public void setMessage(String value) {
		m_message = value;
	}

	public void setPWD(String value) {
		m_pwd = value;
	}

	public void setSucess(boolean value) {
		m_isSucess = value;
	}

	public void setTitle(String value) {
		m_title = value;
	}
}
