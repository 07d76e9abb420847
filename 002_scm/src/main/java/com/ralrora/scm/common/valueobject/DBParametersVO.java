package com.ralrora.scm.common.valueobject;

/**
 * The connection parameters of the server database: server, port, vendor, domain, database name
 * and the account.
 */
public class DBParametersVO extends ValueObject {
	private static final long serialVersionUID = 1L;

	private final String dbServerName;
	/**
	 * The port is kept as text; no parsing or range check happens here.
	 */
	private final String dbServerPort;
	private final String dbServerVendor;
	private final String dbDomain;
	private final String dbName;
	private final String dbUserName;
	/**
	 * No field is transient, so all seven fields, including the password, go into the serialized
	 * form.
	 */
	private final String dbPassword;

	/**
	 * Arguments are stored as given, and null or empty strings are accepted.
	 */
	public DBParametersVO(String dbServerName, String dbServerPort, String dbServerVendor, String dbDomain,
			String dbName, String dbUserName, String dbPassword) {
		this.dbServerName = dbServerName;
		this.dbServerPort = dbServerPort;
		this.dbServerVendor = dbServerVendor;
		this.dbDomain = dbDomain;
		this.dbName = dbName;
		this.dbUserName = dbUserName;
		this.dbPassword = dbPassword;
	}

	public String getDbServerName() {
		return dbServerName;
	}

	public String getDbServerPort() {
		return dbServerPort;
	}

	public String getDbServerVendor() {
		return dbServerVendor;
	}

	public String getDbDomain() {
		return dbDomain;
	}

	public String getDbName() {
		return dbName;
	}

	public String getDbUserName() {
		return dbUserName;
	}

	public String getDbPassword() {
		return dbPassword;
	}
}
