/*
 * Supplies a fixed account name and password to JavaMail whenever a session built with this
 * authenticator needs SMTP credentials.
 */
package com.braleria.thirdModel.mail;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

public class Auth extends Authenticator {

	private String user;
	private String pwd;

	public Auth(String user, String pwd) {
		this.user = user;
		this.pwd = pwd;
	}

	protected void finalize() throws Throwable {
		super.finalize();
		user = null;
		pwd = null;
	}

	/**
	 * JavaMail calls this during authentication, and it builds a fresh credential pair from the
	 * stored fields each time.
	 */
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(user, pwd);
	}
}
