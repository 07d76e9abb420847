/*
 * Holds a JDBC driver class name, URL, user name, password, domain and an SQL Server socket read
 * timeout, all as strings. Every field starts null and is set through a constructor or a setter;
 * isNull looks only at the driver class and the URL.
 */
package com.ralrora.scm.common.valueobject;

import com.ralrora.scm.util.StringUtilities;

/**
 * Obtained database configuration parameters.
 */
public class JdbcParametersVO extends ValueObject {

	private static final long serialVersionUID = -5524979719990962282L;

	private String jdbcDriverClass = null;
	private String jdbcUrl = null;
	private String userName = null;
	private String password = null;
	private String domain = null;
	/**
	 * Kept as text; no parsing or range check happens here.
	 */
	private String mssqlSocketReadTimeout = null;
	
	/**
	 * All fields stay null, so isNull returns true until the driver class and URL are set.
	 */
	public JdbcParametersVO() {}
	
	
	public JdbcParametersVO(String jdbcDriverClass,
			String jdbcUrl, String userName, String password) {
		
		this.jdbcDriverClass = jdbcDriverClass;
		this.jdbcUrl = jdbcUrl;
		this.userName = userName;
		this.password = password;
	}



	/**
	 * Delegates the first four values, then adds domain and the read timeout, which the
	 * four-argument form leaves null.
	 */
	public JdbcParametersVO(String jdbcDriverClass,String jdbcUrl, String userName, String password, String domain, String mssqlSocketReadTime) {
		this(jdbcDriverClass, jdbcUrl, userName, password);
		this.domain=domain;
		this.mssqlSocketReadTimeout = mssqlSocketReadTime;
	}

	public String getDomain() {
		return domain;
	}
	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getJdbcDriverClass() {
		return jdbcDriverClass;
	}

	public void setJdbcDriverClass(String jdbcDriverClass) {
		this.jdbcDriverClass = jdbcDriverClass;
	}

	public String getJdbcUrl() {
		return jdbcUrl;
	}

	public void setJdbcUrl(String jdbcUrl) {
		this.jdbcUrl = jdbcUrl;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
	
	public boolean isNull(){
		// True if either the driver class or the URL is empty per StringUtilities.isEmpty; a
		// missing user name or password does not make it true.
		return StringUtilities.isEmpty(jdbcDriverClass) || StringUtilities.isEmpty(jdbcUrl);
	}


	public String getMssqlSocketReadTimeout() {
		return mssqlSocketReadTimeout;
	}
	public void setMssqlSocketReadTimeout(String mssqlSocketReadTimeout) {
		this.mssqlSocketReadTimeout = mssqlSocketReadTimeout;
	}

	
	
}
