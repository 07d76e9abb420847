/*
 * Carries a login's user name, password with its confirmation, email address and full name. Both
 * password fields are transient, so they are null after Java deserialization, and
 * passwordConfirmed then throws a NullPointerException.
 */
package com.ralrora.scm.common.valueobject;

import com.ralrora.scm.util.mail.Email;

import org.w3c.dom.Element;

/**
 * Login user information.
 */
public class LoginUserVO extends ValueObject {
	private static final long serialVersionUID = -4730181928863744518L;
	private String userName;
	private transient String password;
	private transient String confirmPassword;
	private String emailAddress;
	private String fullName;

	/**
	 * confirmPassword and emailAddress stay null here, so passwordConfirmed returns false until a
	 * confirmation is set.
	 */
	public LoginUserVO() {
		userName = "DBA";
		password = "<default-password>";
	}

	/**
	 * The confirmation starts equal to the password, so passwordConfirmed is true at once for a
	 * non-null password; emailAddress starts empty, not null.
	 */
	public LoginUserVO(String userName, String password) {
		this.userName = userName;
		this.password = password;
		confirmPassword = password;
		emailAddress = "";
	}

	public LoginUserVO(String emailAddress) {
		// Takes the default user name and password from the no-argument constructor.
		this();
		this.emailAddress = emailAddress;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserPassword(String password) {
		this.password = password;
	}

	public void setConfirmPassword(String confirmPassword) {
		this.confirmPassword = confirmPassword;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserPassword() {
		return password;
	}

	public String getConfirmPassword() {
		return confirmPassword;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public boolean passwordConfirmed() {
		// Compares ignoring case, so "Secret" and "SECRET" count as confirmed; a null password
		// throws NullPointerException and a null confirmation gives false.
		return password.equalsIgnoreCase(confirmPassword);
	}

	/**
	 * Not supported; the object is never updated from the element.
	 * @param elem the XML element
	 * @return always false
	 */
	public boolean configure(Element elem) {
		return false;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;

	}

	public String getFullName() {
		return this.fullName;
	}

	public String getEmailServerDomain() {
		// Passes the stored address on as it is, which is null or empty depending on the
		// constructor used.
		return Email.getOptionalServerDomain(emailAddress);
	}

}
