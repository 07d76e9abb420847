/*
 * Holds SMTP server address, port, credentials, sender and SSL/TLS flags, filled from constructor
 * arguments, an EmailServerConfig or another instance. Port and flags may stay null:
 * getEmailServerPort and the is- methods resolve null to a default when read, while the raw
 * getters return what is stored. The password is transient, so Java serialization leaves it null
 * in the copy that is read back.
 */
package com.ralrora.scm.common.valueobject;

import com.ralrora.scm.common.configobject.schema.EmailServerConfig;
import com.ralrora.scm.util.StringUtilities;

/**
 * Email server settings.
 */
public class EmailServerSettingsVO extends ValueObject {

	private static final long serialVersionUID = -7017015510840202082L;

	public static final int DEFAULT_SMTP_SERVER_PORT = 25;

	public static final int DEFAULT_SSL_SMTP_SERVER_PORT = 465;

	public static final int DEFAULT_TLS_SMTP_SERVER_PORT = 587;

	public static final int MAX_SMTP_SERVER_PORT = Short.MAX_VALUE * 2 + 1;// 65535

	private String emailServerAddress;

	private String optionalServerDomain;

	private Integer emailServerPort;

	private String emailUsername;

	private transient String emailPassword;

	private String emailSender;

	/**
	 * Null means unset and reads as false through isSslEnable; when both flags are true, SSL takes
	 * priority in getEmailServerPort.
	 */
	private Boolean sslEnable;

	private Boolean tlsEnable;

	/**
	 * Sets every field except optionalServerDomain, which stays null until
	 * setOptionalServerDomain.
	 */
	public EmailServerSettingsVO(String emailServerAddress, Integer emailServerPort, String emailUsername,
			String emailPassword, String emailSender, Boolean sslEnable, Boolean tlsEnabled) {
		super();
		this.emailServerAddress = emailServerAddress;
		this.emailServerPort = emailServerPort;
		this.emailUsername = emailUsername;
		this.emailPassword = emailPassword;
		this.emailSender = emailSender;
		this.sslEnable = sslEnable;
		this.tlsEnable = tlsEnabled;
	}

	public EmailServerSettingsVO(String emailServerAddress, Integer emailServerPort) {
		this(emailServerAddress, emailServerPort, null);
	}

	public EmailServerSettingsVO(String emailServerAddress, Integer emailServerPort, String emailSender) {
		// Leaves credentials and both flags null, so isAuthenticatable is false and a null port
		// resolves to the plain SMTP default.
		this(emailServerAddress, emailServerPort, null, null, emailSender, null, null);
	}

	public EmailServerSettingsVO() {
		// Empty address, with port 25 stored explicitly rather than left null.
		this("", DEFAULT_SMTP_SERVER_PORT);
	}

	/**
	 * Fields come straight from the config getters, so a null port or flag stays null and defaults
	 * apply on read; optionalServerDomain is not copied.
	 */
	public EmailServerSettingsVO(EmailServerConfig config) {
		if (config == null) {
			throw new IllegalArgumentException("The parameter EmailServerConfig cannot be null!");
		}
		this.emailServerAddress = config.getSmtpServerAddress();
		this.emailServerPort = config.getOptSmtpServerPort();
		this.emailUsername = config.getOptUserName();
		this.emailPassword = config.getOptUserPassword();
		this.emailSender = config.getOptSenderAddress();
		this.sslEnable = config.getOptSSLConnection();
		this.tlsEnable = config.getOptTLSConnection();
	}

	public EmailServerSettingsVO(EmailServerSettingsVO vo) {
		if (vo == null) {
			throw new IllegalArgumentException("The parameter EmailServerSettingsVO cannot be null!");
		}
		this.emailServerAddress = vo.getEmailServerAddress();
		// getEmailServerPort returns the resolved port, so a null port becomes concrete: with
		// sslEnable true the copy stores 465 and keeps it even if SSL is later turned off on the
		// copy.
		this.emailServerPort = vo.getEmailServerPort();
		this.emailUsername = vo.getEmailUsername();
		this.emailPassword = vo.getEmailPassword();
		this.emailSender = vo.getEmailSender();
		// The raw Boolean getters are used, so null flags stay null in the copy.
		this.sslEnable = vo.getSslEnable();
		this.tlsEnable = vo.getTlsEnable();
		this.optionalServerDomain = vo.getOptionalServerDomain();
	}

	public boolean isAuthenticatable() {
		// True when StringUtilities.isEmpty does not report the user name as empty; the password
		// is not checked.
		return !StringUtilities.isEmpty(emailUsername);
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getEmailServerAddress() {
		return emailServerAddress;
	}

	/**
	 * A stored port always wins; only a null port falls back, checked SSL first: SSL and TLS both
	 * true gives 465, TLS alone 587, neither 25.
	 */
	public Integer getEmailServerPort() {
		if (isSslEnable()) {
			return emailServerPort == null ? DEFAULT_SSL_SMTP_SERVER_PORT : emailServerPort;
		} else if (isTlsEnable()) {
			return emailServerPort == null ? DEFAULT_TLS_SMTP_SERVER_PORT : emailServerPort;
		} else {
			return emailServerPort == null ? DEFAULT_SMTP_SERVER_PORT : emailServerPort;
		}
	}

	public String getEmailUsername() {
		return emailUsername;
	}

	public String getEmailPassword() {
		return emailPassword;
	}

	public String getEmailSender() {
		return emailSender;
	}

	public Boolean getSslEnable() {
		return sslEnable;
	}

	public Boolean getTlsEnable() {
		return tlsEnable;
	}

	public boolean isSslEnable() {
		return sslEnable == null ? false : sslEnable.booleanValue();
	}

	public boolean isTlsEnable() {
		return tlsEnable == null ? false : tlsEnable.booleanValue();
	}

	public void setEmailSender(String emailSender) {
		this.emailSender = emailSender;
	}

	public void setSslEnable(Boolean sslEnable) {
		this.sslEnable = sslEnable;
	}

	public void setTlsEnable(Boolean tlsEnable) {
		this.tlsEnable = tlsEnable;
	}

	public void setEmailServerAddress(String emailServerAddress) {
		this.emailServerAddress = emailServerAddress;
	}

	public void setEmailServerPort(Integer emailServerPort) {
		this.emailServerPort = emailServerPort;
	}

	public void setEmailUsername(String emailUsername) {
		this.emailUsername = emailUsername;
	}

	public void setEmailPassword(String emailPassword) {
		this.emailPassword = emailPassword;
	}

	public String getOptionalServerDomain() {
		return optionalServerDomain;
	}

	public void setOptionalServerDomain(String emailServerDomain) {
		this.optionalServerDomain = emailServerDomain;
	}

}
