package com.ralrora.scm.util.mail;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * Gives the mail session the user name and password of the SMTP server account.
 */
public class SMTPAuthenticator extends Authenticator {

	private final String username;
	private final String password;

	public SMTPAuthenticator(String username, String password) {
		this.username = username;
		this.password = password;
	}

	/**
	 * The mail session calls this when the SMTP server asks for a login. The same stored pair is
	 * returned every time.
	 */
	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(username, password);
	}
}
