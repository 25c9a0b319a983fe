/*
 * Turns a comma-separated recipient string and mail settings into one SendMail call, putting the
 * content into either the text or the HTML part. The result is SendMail's error text, which is
 * empty on success.
 */
package com.braleria.thirdModel.mail;

import java.util.Vector;

public class MailAction {

	/**
	 * Recipients build up here across calls on the same instance, and getToAddress copies all of
	 * them into the array that is sent.
	 */
	private Vector m_toAddr = new Vector(2);

	// subject---title
	public String SendMail(String toAddress, String title, boolean isHtml,
			String context, String fileName, String fromAddr, String serverName, String account,
			String pwd, boolean isNeedPwd) {
		setToAddress(toAddress);
		String needPwd = "true";
		if (!isNeedPwd)
			needPwd = "false";
		SendMail mail = new SendMail(serverName, needPwd, account, pwd);
		String[] ccAddress = null;
		String[] bccAddress  = null;
		String text = "";
		String html = "";
		if (isHtml) {
			html = context;
		} else {
			text = context;
		}

		return mail.sendMail(
				fromAddr,
				getToAddress(), ccAddress, bccAddress, title, text,
				html, fileName);
	}

	protected void finalize() throws Throwable {
		super.finalize();
		m_toAddr = null;
	}

	private String[] getToAddress() {
		int size = m_toAddr.size();
		String []mailTOAddress = new String[size];
		for (int i = 0; i < size; i++) {
			mailTOAddress[i] = String.valueOf(m_toAddr.get(i));
		}	
		return mailTOAddress;

	}

	/**
	 * Splits at every comma: "a,b,c" adds "a" and "b" in the loop and "c" after it. Pieces are not
	 * trimmed, and a string starting with a comma is added whole because the loop needs a comma
	 * past index 0.
	 */
	private void setToAddress(String inputValue) {
		while (inputValue.indexOf(",") > 0) {
			int index = inputValue.indexOf(",");
			String value = inputValue.substring(0, index);
			inputValue = inputValue.substring(index + 1);
			m_toAddr.add(value);
		}
		m_toAddr.add(inputValue);
	}
}
