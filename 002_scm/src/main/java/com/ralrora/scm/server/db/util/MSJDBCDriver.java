/*
 * Configures SQL Server connections through the Microsoft JDBC driver. initializeJDBCParameters
 * stores the base settings and reads an optional socket read timeout. It extracts server, port,
 * database, instance, encryption, certificate trust and integrated security from the URL, taking
 * host:port before the first semicolon or else serverName and port parameters. getDataSource
 * copies those fields onto an SQLServerDataSource, and static helpers connect through
 * DBConnectionProxy or test for integrated login using the Microsoft URL prefix.
 */
package com.ralrora.scm.server.db.util;

import com.microsoft.sqlserver.jdbc.SQLServerDataSource;
import com.ralrora.scm.common.valueobject.JdbcParametersVO;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.db.JDBCDriverHelper;
import com.ralrora.scm.util.db.JDBCDriverNotConfiguredException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Level;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;

public class MSJDBCDriver extends MSSQLDriver {

		/**
		 * Socket read timeout from configuration, 1800 when absent or not a valid integer; it is
		 * exposed by getReadSocketTimeout and not applied in getDataSource.
		 */
		int readSocketTimeout = 1800;

		public DataSource getDataSource(boolean ignoreUseCursor) {
			SQLServerDataSource ds = new SQLServerDataSource();
			ds.setDatabaseName(databaseName);
			ds.setServerName(serverName);
			ds.setPortNumber(dbport);
			ds.setUser(userName);
			ds.setPassword(password);
			// Integrated security, encryption and certificate trust come from URL parameters
			// parsed earlier, each false when its parameter is absent.
			ds.setIntegratedSecurity(isWindowsAuthentication);
			ds.setEncrypt(encrypt);			
			ds.setTrustServerCertificate(trustServerCertificate);
			// No cursor setting is applied either way; the flag only triggers a log line.
			if (!ignoreUseCursor) {
				ServerLogger.debugThread(Level.INFO,"Skip using Cursors for MS JDBC to leverage Adaptive buffering");
				//Ms jdbc uses Adaptive buffering with cursor set by default
			}

			if (instanceName != null)
				ds.setInstanceName(instanceName);
			return ds;
		}

		public void populateProp(Properties prop) {
			super.populateProp(prop);
		}

		protected void initializeJDBCParameters(JdbcParametersVO jdbcParameters) throws JDBCDriverNotConfiguredException 
		{
			super.initializeJDBCParameters(jdbcParameters);
			
			// A configured domain takes precedence; the domain URL parameter is used below only
			// when none was configured.
			if(jdbcParameters.getDomain() != null )
				domainName = jdbcParameters.getDomain();
			
			if (!StringUtilities.isEmpty((jdbcParameters.getMssqlSocketReadTimeout()))) {
				try {
					readSocketTimeout = Integer.parseInt(jdbcParameters.getMssqlSocketReadTimeout());
				} catch (NumberFormatException n) {
					ServerLogger.debugThreadSevere("Exception formatting mssqlSocketReadTimeout from Root xml. using default value");
					readSocketTimeout = 1800;
				}
			}
			
			// example: jdbc:sqlserver://xxxxx:1433;user=xxx;password=xxx;databaseName=xxx;encrypt=false;trustServerCertificate=false;
			
			int pos1 = jdbcUrl.indexOf("jdbc:sqlserver://");
			if (pos1 < 0) {
				throw new JDBCDriverNotConfiguredException(
						"invalid jdbcurl. URL prefix missing");
			}
			// A colon must follow the prefix somewhere in the URL, even when server and port come
			// from parameters, or configuration fails.
			int pos2 = jdbcUrl.indexOf(":", pos1 + "jdbc:sqlserver://".length() + 1);
			if (pos2 < 0) {
				throw new JDBCDriverNotConfiguredException(
						"invalid jdbcurl. URL port missing");
			}

			int pos3 = jdbcUrl.indexOf(";");
			if (pos3 < 0) {
				throw new JDBCDriverNotConfiguredException(
						"invalid jdbcurl. JDBC params missing");
			}
			dbServerVendor = "MSSQLServer";
			if(pos3 > pos2) // if URL has servername and port also.
			{
				serverName = jdbcUrl.substring(pos1 + "jdbc:sqlserver://".length(), pos2);// servername
				dbport = Integer.parseInt(jdbcUrl.substring(pos2 + 1, pos3));
			}
			else // no servername and port in URL
			{
				serverName = JDBCDriverHelper.getValueForParam(jdbcUrl, "serverName");
				dbport = Integer.parseInt(JDBCDriverHelper.getValueForParam(jdbcUrl, "port"));
			}
			
			if (StringUtils.isEmpty(serverName)) {
				throw new JDBCDriverNotConfiguredException(
						"invalid jdbcurl. SQL Server name missing");
			}
			
			databaseName = JDBCDriverHelper.getValueForParam(jdbcUrl, "databaseName");
			if (StringUtils.isEmpty(databaseName)) {
				throw new JDBCDriverNotConfiguredException(
						"invalid jdbcurl. Database name missing");
			}
			
			instanceName = JDBCDriverHelper.getValueForParam(jdbcUrl, "instanceName");

			String strEncrypt = JDBCDriverHelper.getValueForParam(jdbcUrl, "encrypt");
			// Boolean.valueOf yields true only for true in any case; any other text gives false.
			encrypt = strEncrypt== null?false:Boolean.valueOf(strEncrypt);

			String strTrustServerCertificate = JDBCDriverHelper.getValueForParam(jdbcUrl, "trustServerCertificate");
			trustServerCertificate =strTrustServerCertificate == null?false:Boolean.valueOf(strTrustServerCertificate);
			
			String strIntSec = JDBCDriverHelper.getValueForParam(jdbcUrl, "integratedSecurity");
			isWindowsAuthentication = strIntSec== null?false:Boolean.valueOf(strIntSec);

			// domain name is expected as a JDBC option in case of Windows auth.
			String domainNameInUrl = JDBCDriverHelper.getValueForParam(jdbcUrl, "domain");
			// A domain in the URL both supplies the domain and forces Windows authentication,
			// overriding an integratedSecurity=false parameter.
			if(StringUtils.isEmpty(domainName) && !StringUtils.isEmpty(domainNameInUrl)){
				domainName = domainNameInUrl;
				isWindowsAuthentication = true;
			}
		}

		
		/**
		   * Gets DB connection from jdbc URL.
		   * @param url JDBC connection URL
		   * @return Connection
		   * @throws SQLException when connection could not be established
		   */
		  public static Connection getConnection(String url, String user, String password) throws SQLException {
			  return DBConnectionProxy.getConnectionFromDriverManager(url, user, password, null);
		  }
		  
		  public static boolean isIntegratedLogin(String url, String domain) {
				return JDBCDriverHelper.isIntegratedLogin(url, domain, "jdbc:sqlserver://");
		}

		public int getReadSocketTimeout() {
			return readSocketTimeout;
		}
		
		/**
		 * Returns an option fragment with a leading semicolon, unlike the empty string from the
		 * base class.
		 */
		public String getUseCursorString()
		{
			return ";selectMethod=cursor";
		}
}
