/*
 * Holds the connection settings for one configured SQL Server JDBC driver and hands out one
 * process-wide instance of it. getInstance reads the JDBC parameters from the server configuration
 * once. It picks JTDSDriver or MSJDBCDriver by exact driver class name and lets that subclass
 * derive server, port, database and related fields from the URL through initializeJDBCParameters.
 * Later calls return the cached object until resetInstance clears it. Callers get a DataSource
 * from the subclass or copy the settings into Properties, and a static helper opens a raw
 * connection chosen by URL prefix.
 */
package com.ralrora.scm.server.db.util;

import com.ralrora.scm.common.valueobject.JdbcParametersVO;
import com.ralrora.scm.util.ServerXml;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.db.JDBCDriverNotConfiguredException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sql.DataSource;

public abstract class JDBCDriver {
	private static Logger logger = Logger.getLogger(JDBCDriver.class.toString());
	/**
	 * Settings filled by initializeJDBCParameters: the base class sets only driver class, URL,
	 * user, password and domain, and subclasses derive server, vendor, database, port and instance
	 * from the URL.
	 */
	protected String jdbcDriverClass = null;
	protected String jdbcUrl = null;
	protected String userDomainName = null;
	protected String userName = null;
	protected String password = null;
	protected String serverName = null;
	protected String dbServerVendor = null;
	protected String databaseName = null;
	protected int dbport = 0;
	protected String instanceName = null;

	/**
	 * Builds a vendor-specific DataSource from the parsed fields; the flag lets a caller suppress
	 * cursor use that a subclass would otherwise enable.
	 */
	abstract public DataSource getDataSource(boolean ignoreUseCursor);

	/**
	 * Cached instance read and written only inside the two synchronized static methods, so both
	 * use the same class lock.
	 */
	static JDBCDriver jdbcDriver;

	public static synchronized JDBCDriver getInstance(String serverHome)
			throws JDBCDriverNotConfiguredException {
		if (jdbcDriver == null) {

			JdbcParametersVO jdbcParameters = ServerXml
					.getJdbcParameters(serverHome, true);
			String jdbcDriverClass = jdbcParameters.getJdbcDriverClass();
			System.out
					.println("DatabaseUtilities> initDataSource>> jdbcDriverClass: "
							+ jdbcDriverClass);
			// Only these two exact driver class names are accepted; any other value is treated as
			// an unconfigured server and throws before anything is cached.
			if (jdbcDriverClass.equals("net.sourceforge.jtds.jdbc.Driver")) {
				jdbcDriver = new JTDSDriver();
			} else if (jdbcDriverClass.equals("com.microsoft.sqlserver.jdbc.SQLServerDriver")) {
				jdbcDriver = new MSJDBCDriver();
			} else {
				System.out
						.println("DatabaseUtilities> initDataSource>> Server has not been configured yet.");
				throw new JDBCDriverNotConfiguredException(
						"no match found for jdbc driver name");
			}

			// The subclass parses the URL here, once per cached instance, so configuration changes
			// are picked up only after resetInstance.
			jdbcDriver.initializeJDBCParameters(jdbcParameters);
		}
		logger.log(Level.FINE,"jdbc driver instance created: " +  (jdbcDriver != null));
		return jdbcDriver;
	}
	
	public static synchronized JDBCDriver resetInstance(String serverHome) throws JDBCDriverNotConfiguredException
	{
		// Clearing first forces getInstance to reread the configuration; if that throws, the cache
		// stays empty and the next getInstance tries again.
		jdbcDriver = null;
		return getInstance(serverHome);
	}

	/**
	 * A null Properties is ignored. Properties rejects null values, so driver class, URL and user
	 * name must already be set; optional fields are copied only when non-null, while vendor and
	 * port are always written as strings, port being 0 if none was parsed.
	 */
	public void populateProp(Properties prop) {
		if (prop != null) {
			prop.setProperty("driverClassName", jdbcDriverClass);
			prop.setProperty("dbServerVendor", "" + dbServerVendor);
			if (serverName != null)
				prop.setProperty("serverName", serverName);
			if (instanceName != null)
				prop.setProperty("instanceName", instanceName);
			prop.setProperty("url", jdbcUrl);
			if (userDomainName != null)
				prop.setProperty("userDomainName", userDomainName);
			prop.setProperty("userName", userName);
			if (password != null)
				prop.setProperty("password", password);
			if (databaseName != null)
				prop.setProperty("databaseName", databaseName);
			prop.setProperty("dbport", "" + dbport);
		}
	}

	protected void initializeJDBCParameters(JdbcParametersVO jdbcParameters)
			throws JDBCDriverNotConfiguredException {
		jdbcDriverClass = jdbcParameters.getJdbcDriverClass();
		// Subclasses find the prefix, separators and port by index in this string, so surrounding
		// whitespace is removed first; the configured URL must not be null.
		jdbcUrl = jdbcParameters.getJdbcUrl().trim();
		userName = jdbcParameters.getUserName();
		password = jdbcParameters.getPassword();
		userDomainName = jdbcParameters.getDomain();
		
	}
	
	protected boolean isContainsUseCursorInURL()
	{
		return false;
	}

	/**
	 * Chooses the connection path by URL text: jTDS URLs get the NTLMv2 attempt with fallback,
	 * while Microsoft driver URLs and any other URL go through DBConnectionProxy with no extra
	 * properties. An empty URL is rejected before any attempt.
	 */
	public static Connection getDatabaseConnectionWithNTLMv2Retry(String jdbcURL, String user, String password) throws SQLException {
		if( StringUtilities.isEmpty(jdbcURL)){
			throw new JDBCDriverNotConfiguredException("JDBC url empty");
		}
		if(jdbcURL.contains("jdbc:jtds:sqlserver:")){
			return JTDSDriver.getDatabaseConnectionWithNTLMv2RetryForJTDS(jdbcURL, user, password);
		} else if(jdbcURL.contains("jdbc:sqlserver://")){
			return MSJDBCDriver.getConnection(jdbcURL, user, password);
		}else{
			return DBConnectionProxy.getConnectionFromDriverManager(jdbcURL, user, password, null);
		}
	}
	
	public String getUseCursorString()
	{
		return "";
	}

	/**
	 * @return the jdbcDriverClass
	 */
	public String getJdbcDriverClass() {
		return jdbcDriverClass;
	}

	/**
	 * @param jdbcDriverClass the jdbcDriverClass to set
	 */
	public void setJdbcDriverClass(String jdbcDriverClass) {
		this.jdbcDriverClass = jdbcDriverClass;
	}

	/**
	 * @return the jdbcUrl
	 */
	public String getJdbcUrl() {
		return jdbcUrl;
	}

	/**
	 * @param jdbcUrl the jdbcUrl to set
	 */
	public void setJdbcUrl(String jdbcUrl) {
		this.jdbcUrl = jdbcUrl;
	}

	/**
	 * @return the userDomainName
	 */
	public String getUserDomain() {
		return userDomainName;
	}

	/**
	 * @return the userName
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * @param userName the userName to set
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @param password the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * @return the serverName
	 */
	public String getServerName() {
		return serverName;
	}

	/**
	 * @param serverName the serverName to set
	 */
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	/**
	 * @return the dbServerVendor
	 */
	public String getDbServerVendor() {
		return dbServerVendor;
	}

	/**
	 * @param dbServerVendor the dbServerVendor to set
	 */
	public void setDbServerVendor(String dbServerVendor) {
		this.dbServerVendor = dbServerVendor;
	}

	/**
	 * @return the databaseName
	 */
	public String getDatabaseName() {
		return databaseName;
	}

	/**
	 * @param databaseName the databaseName to set
	 */
	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}

	/**
	 * @return the dbport
	 */
	public int getDbport() {
		return dbport;
	}

	/**
	 * @param dbport the dbport to set
	 */
	public void setDbport(int dbport) {
		this.dbport = dbport;
	}

	/**
	 * @return the instanceName
	 */
	public String getInstanceName() {
		return instanceName;
	}

	/**
	 * @param instanceName the instanceName to set
	 */
	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}
}
