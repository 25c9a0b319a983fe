/*
 * Builds and sends one MIME message over SMTP with JavaMail. The constructor fixes host, auth flag
 * and credentials into a Session. sendMail then stores sender, recipients and subject in fields,
 * appends body parts to mailBody (a text part, an HTML part if non-blank, and an attachment if the
 * file exists) and hands everything to sendBatch. Any exception is caught and its message
 * returned, so callers test for an empty string. mailBody and m_count persist for the life of the
 * instance, so parts from earlier sendMail calls stay in the body.
 */
package com.braleria.thirdModel.mail;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

public class SendMail {
	private String mailSMTPHost = null;
	private String isSmtpAuth = null;
	private String hostAddressAccount = null;
	private String hostAddressAccountPasswd = null;
	private String mailFromAddress = null;
	private String mailSubject = "";
	private Address mailTOAddress[] = null;
	private Address mailCCAddress[] = null;
	private Address mailBCCAddress[] = null;
	private MimeMultipart mailBody = null;
	private Session session = null;
	/**
	 * Index of the last part added to mailBody; starting at -1 makes the first part land at index
	 * 0.
	 */
	private int m_count = -1;

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		mailSMTPHost = null;
		isSmtpAuth = null;
		hostAddressAccount = null;
		hostAddressAccountPasswd = null;
		mailFromAddress = null;
		mailSubject = "";
		mailTOAddress = null;
		mailCCAddress = null;
		mailBCCAddress = null;
		mailBody = null;
		session = null;
	}

	public SendMail(String mailSMTPHost, String isSmtpAuth,
			String hostAddressAccount, String hostAddressAccountPasswd) {
		this.mailSMTPHost = null;
		this.isSmtpAuth = null;
		this.hostAddressAccount = null;
		this.hostAddressAccountPasswd = null;
		mailFromAddress = null;
		mailSubject = "";
		mailTOAddress = null;
		mailCCAddress = null;
		mailBCCAddress = null;
		mailBody = null;
		session = null;
		m_count = -1;
		mailBody = new MimeMultipart();
		this.mailSMTPHost = mailSMTPHost;
		this.isSmtpAuth = isSmtpAuth;
		this.hostAddressAccount = hostAddressAccount;
		this.hostAddressAccountPasswd = hostAddressAccountPasswd;
		initMail();
	}

	/**
	 * The auth flag is passed through as the caller's "true"/"false" string, and the Auth instance
	 * answers credential requests when JavaMail authenticates.
	 */
	private void initMail() {
		Properties properties = new Properties();
		properties.put("mail.smtp.host", mailSMTPHost);
		properties.put("mail.smtp.auth", isSmtpAuth);
		Auth myauth = new Auth(hostAddressAccount, hostAddressAccountPasswd);
		session = Session.getInstance(properties, myauth);
	}

	/**
	 * Null recipient arrays are skipped, so a message can go out with only some recipient types.
	 * The recipients are printed to standard output only after Transport.send returns.
	 */
	private void sendBatch() throws MessagingException {
		MimeMessage mimemessage = new MimeMessage(session);
		mimemessage.setFrom(new InternetAddress(mailFromAddress));
		if (mailTOAddress != null)
			mimemessage
					.addRecipients(javax.mail.Message.RecipientType.TO, mailTOAddress);
		if (mailCCAddress != null)
			mimemessage
					.addRecipients(javax.mail.Message.RecipientType.CC, mailCCAddress);
		if (mailBCCAddress != null)
			mimemessage
					.addRecipients(javax.mail.Message.RecipientType.BCC, mailBCCAddress);
		mimemessage.setSubject(mailSubject);
		mimemessage.setHeader("keywords", "java,j2ee,email");
		mimemessage.setContent(mailBody);
		mimemessage.setSentDate(new Date());
		mimemessage.saveChanges();
		Transport.send(mimemessage);
		System.out.println("已向下列邮箱发送了邮件");
		if (mailTOAddress != null) {
			for (int i = 0; i < mailTOAddress.length; i++)
				System.out.println(mailTOAddress[i]);
		}
		if (mailCCAddress != null) {
			for (int i = 0; i < mailCCAddress.length; i++)
				System.out.println(mailCCAddress[i]);
		}
		if (mailBCCAddress != null) {
			for (int i = 0; i < mailBCCAddress.length; i++)
				System.out.println(mailBCCAddress[i]);
		}
	}

	/**
	 * The setters run in this order so that the body parts keep the sequence text, HTML,
	 * attachment.
	 */
	public String sendMail(String mailFromAddress, String mailTOAddress[],
			String ccAddress[], String bccAddress[], String mailSubject,
			String textBody, String htmlBody, String astrFileAttachment) {
		String errorMessage = "";
		try {
			setFromAddress(mailFromAddress);
			setAddress(mailTOAddress);
			setBCCAddress(bccAddress);
			setCCAddress(ccAddress);
			setSubject(mailSubject);
			setTextBody(textBody);
			setHtmlBody(htmlBody);
			setFileAttachment(astrFileAttachment);
			sendBatch();
		} catch (Exception e) {
			e.printStackTrace();
			errorMessage = e.getLocalizedMessage();
		}
		return errorMessage;
	}

	/**
	 * A null array leaves the TO list unset, so no TO recipients are added. Blank entries are
	 * skipped.
	 */
	private void setAddress(String strAddresses[]) throws AddressException {
		if (strAddresses == null)
			return;
		int len = strAddresses.length;
		// For ["a", " ", "b"] the array starts at length 3, two addresses fill slots 0 and 1, and
		// the copy shortens it to length 2.
		mailTOAddress = new InternetAddress[len];
		int i = 0;
		int n = 0;
		do {
			if (i >= len) {
				mailTOAddress = Arrays.copyOf(mailTOAddress, n);
				return;
			}
			String strAddress = strAddresses[i];
			if (strAddress.trim().length() != 0)
				mailTOAddress[n++] = new InternetAddress(strAddress);
			i++;
		} while (true);
	}

	/**
	 * Unlike setAddress, the array keeps the input length and each address stays at its input
	 * index, so a blank entry leaves a null slot.
	 */
	private void setBCCAddress(String bccAddresses[]) throws AddressException {
		if (bccAddresses == null)
			return;
		int len = bccAddresses.length;
		mailBCCAddress = new InternetAddress[len];
		int i = 0;
		do {
			if (i >= len)
				return;
			String bccAddress = bccAddresses[i];
			if (bccAddress.trim().length() != 0)
				mailBCCAddress[i] = new InternetAddress(bccAddress);
			i++;
		} while (true);
	}

	/**
	 * Follows the same rule as setBCCAddress: the input length is kept and blank positions are
	 * left null.
	 */
	private void setCCAddress(String ccAddresses[]) throws AddressException {
		if (ccAddresses == null)
			return;
		int len = ccAddresses.length;
		mailCCAddress = new InternetAddress[len];
		int i = 0;
		do {
			if (i >= len)
				return;
			String ccAddress = ccAddresses[i];
			if (ccAddress.trim().length() != 0)
				mailCCAddress[i] = new InternetAddress(ccAddress);
			i++;
		} while (true);
	}

	/**
	 * A missing path or a directory adds nothing; for an empty path, File("").exists() is false.
	 */
	private void setFileAttachment(String strFileAttachment)
			throws MessagingException, UnsupportedEncodingException {
		File path = new File(strFileAttachment);
		if (path.exists() && !path.isDirectory()) {
			String strFileName = path.getName();
			MimeBodyPart mimebodypart = new MimeBodyPart();
			mimebodypart.setDataHandler(new DataHandler(new FileDataSource(
					strFileAttachment)));
			// The file name is MIME-encoded so that names outside ASCII survive in the header.
			mimebodypart.setFileName(MimeUtility.encodeText(strFileName));
			m_count++;
			mailBody.addBodyPart(mimebodypart, m_count);
		}
	}

	private void setFromAddress(String strFromAddress) {
		mailFromAddress = strFromAddress;
	}

	/**
	 * Skipped for a blank string, which MailAction passes when the content is plain text. The part
	 * is labelled GBK.
	 */
	private void setHtmlBody(String strHtmlBody) throws MessagingException {
		if (strHtmlBody.trim().length() != 0) {
			MimeBodyPart mimebodypart = new MimeBodyPart();
			mimebodypart.setDataHandler(new DataHandler(strHtmlBody,
					"text/html;charset=GBK"));
			m_count++;
			mailBody.addBodyPart(mimebodypart, m_count);
		}
	}

	private void setSubject(String strSubject) {
		mailSubject = strSubject;
	}

	/**
	 * Always appends a part, even for an empty string, and declares it as text/html in UTF-8.
	 */
	private void setTextBody(String strTextBody) throws MessagingException {
		MimeBodyPart mimebodypart = new MimeBodyPart();
		mimebodypart.setContent(strTextBody, "text/html; charset=UTF-8");
		m_count++;
		mailBody.addBodyPart(mimebodypart, m_count);
	}
}
