/*
 * Holds a mail domain suffix together with its SMTP host and whether SMTP authentication is on.
 * MailServerModel looks entries up by suffix for MailItem.
 */
package com.braleria.thirdModel.mail;

public class MailServerItem{

	private String m_mailSuf = "";
	private String m_serverName = "";
	private boolean m_isNeedPwd = true;
	
	public MailServerItem(String mailSuf, String serverName, boolean isNeedPwd) {
		m_mailSuf = mailSuf;
		m_serverName = serverName;
		m_isNeedPwd = isNeedPwd;
	}
	
	protected void finalize() throws Throwable {
		m_mailSuf = null;
		m_serverName = null;
		super.finalize();
	}

	public String getMailSuf() {
		return m_mailSuf;
	}

	public String getServerName() {
		return m_serverName;
	}

	public boolean isNeedPWD() {
		return m_isNeedPwd;
	}
}
