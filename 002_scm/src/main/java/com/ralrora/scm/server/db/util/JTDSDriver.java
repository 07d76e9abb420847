/*
 * Configures and opens SQL Server connections through the jTDS driver. initializeJDBCParameters
 * lets the base class store the raw settings, then cuts the trimmed URL into host (bracketed IPv6
 * or plain), port, database and the instance and domain options. getDataSource copies those
 * fields, plus cursor and NTLMv2 choices, onto a JtdsDataSource. Static helpers scan a URL for the
 * useCursors option, open a DriverManager connection that tries NTLMv2 first under Windows
 * authentication, and delete old jTDS temporary files.
 */
package com.ralrora.scm.server.db.util;

import com.ralrora.scm.common.valueobject.JdbcParametersVO;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.db.JDBCDriverNotConfiguredException;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sql.DataSource;

import net.sourceforge.jtds.jdbcx.JtdsDataSource;

public class JTDSDriver extends MSSQLDriver {
	private static Logger logger = Logger.getLogger(JTDSDriver.class.toString());
	public final static String USE_CURSOR_FLAG = "usecursors";
	public final static String NTLMV2_KEYWORD = "useNTLMv2=true";
	public final static String JDBC_JTDC_SERVER_PREFIX = "jdbc:jtds:sqlserver://";
	public final static String FORWARD_SLASH = "/";
	public final static String FIELD_SEPERATOR = ";";

	/**
	 * Each call builds a new JtdsDataSource from fields parsed by initializeJDBCParameters, so
	 * that method must have run first.
	 */
	public DataSource getDataSource(boolean ignoreUseCursor) {
		JtdsDataSource ds = new JtdsDataSource();
		ds.setDatabaseName(databaseName);
		ds.setTds("8.0");
		ds.setPrepareSql(2);
		ds.setServerType(1); // SQL Server
		ds.setServerName(serverName);
		ds.setPortNumber(dbport);
		ds.setUser(userName);
		ds.setPassword(password);
    // Cursors are turned on only when the caller does not ignore them and the inherited
    // isUseCursor flag is set.
    if(!ignoreUseCursor &&isUseCursor){
			logger.log(Level.FINE,"Set the datasource to use cursors, the performance may be impact!!!");
			ds.setUseCursors(true);
		}
		// NTLMv2 is enabled only when the keyword appears after the start of the URL; a match at
		// index 0 is not counted.
		if(jdbcUrl.indexOf(NTLMV2_KEYWORD) > 0){
			ds.setUseNTLMV2(true);
		}
    
		// domainName is filled from a domain= option during URL parsing; without one no domain is
		// passed.
		if (domainName != null)
			ds.setDomain(domainName);
		
		if (instanceName != null)
			ds.setInstance(instanceName);
		return ds;
	}

	public void populateProp(Properties prop) {
		super.populateProp(prop);
	}

	protected void initializeJDBCParameters(JdbcParametersVO jdbcParameters) throws JDBCDriverNotConfiguredException {
		
		super.initializeJDBCParameters(jdbcParameters);
		
		// A bracket right after the prefix selects the IPv6 branch, where the host ends at the
		// first colon after the closing bracket.
		int pos = jdbcUrl.indexOf("jdbc:jtds:sqlserver://[");
		boolean isIpv6Url = true;
		if (pos < 0) {
			isIpv6Url = false;
		}
		
		int pos1 = 0;
		int pos2 = 0;
		// assuming the format is jdbc:jtds:sqlserver://host:port/database
		if (!isIpv6Url) {
			pos1 = jdbcUrl.indexOf(JDBC_JTDC_SERVER_PREFIX);
			if (pos1 < 0) {
				throw new JDBCDriverNotConfiguredException(
				"invalid jdbcurl.");
			}
			pos2 = jdbcUrl.indexOf(":", pos1 + JDBC_JTDC_SERVER_PREFIX.length() + 1);
			if (pos2 < 0) {
				throw new JDBCDriverNotConfiguredException(
						"invalid jdbcurl.");
			}
			serverName = jdbcUrl.substring((pos1 + JDBC_JTDC_SERVER_PREFIX.length()), pos2);// servername
		} else {
			// format is jdbc:jtds:sqlserver://[ipv6-address]:port/database;options
			pos1 = jdbcUrl.indexOf( JDBC_JTDC_SERVER_PREFIX + "[");
			if (pos1 < 0) {
				throw new JDBCDriverNotConfiguredException(
				"invalid jdbcurl.");
			}
			pos2 = jdbcUrl.indexOf(":", jdbcUrl.indexOf("]"));
			if (pos2 < 0) {
				throw new JDBCDriverNotConfiguredException(
						"invalid jdbcurl.");
			}
			serverName = jdbcUrl.substring( (pos1 + JDBC_JTDC_SERVER_PREFIX.length() + 1), pos2 -1);// servername
		}
			
		// The database name starts after the first slash following the port; the text between the
		// port colon and that slash must be a decimal number or parseInt throws
		// NumberFormatException.
		int pos3 = jdbcUrl.indexOf(FORWARD_SLASH, pos2 + 1);
		if (pos3 < 0) {
			throw new JDBCDriverNotConfiguredException(
					"invalid jdbcurl.");
		}
		int pos4 = jdbcUrl.indexOf(FIELD_SEPERATOR, pos3 + 1);
		dbServerVendor = "MSSQLServer";
		dbport = Integer.parseInt(jdbcUrl.substring(pos2 + 1, pos3));// dbport
		if (pos4 < 0) {
			databaseName = jdbcUrl.substring(pos3 + 1);// databasename
		} 
		else {
			databaseName = jdbcUrl.substring(pos3 + 1, pos4);// databasename

			// options follow the database name, e.g. ;instance=name;domain=name
			String[] options = jdbcUrl.substring(pos4 + 1).split(FIELD_SEPERATOR);
			for (String option : options) {
				int idx = option.indexOf("instance=");
				if (idx >= 0) {
					instanceName = option.substring(idx + 9);
				} else {
					idx = option.indexOf("domain=");
					if (idx >= 0) {
						domainName = option.substring(idx + 7);
						isWindowsAuthentication = true;
					}
				}
			}
		}
		
	}

	/**
	 * Returns true only when a name=value pair after the first semicolon has a name equal to
	 * useCursors ignoring case and a value Boolean.valueOf reads as true; the first matching name
	 * decides. Example: ;useCursors=TRUE gives true, ;usecursors=yes gives false.
	 */
	protected static boolean isContainsUseCursorInURL(String url)
	{
		if(StringUtilities.isEmpty(url))
		{
			return false;
		}
		
		int index = url.indexOf(FIELD_SEPERATOR);
		if(index < 0)
		{
			return false;
		}
		
		//no parameters
		if(index == url.length() - 1)
		{
			return false;
		}
		
		boolean result = false;
		// The substring keeps the leading semicolon, so the first split element is empty and is
		// skipped below.
		String parameterString = url.substring(index);
		String[] valuePairs = parameterString.split(FIELD_SEPERATOR);
		for(String valuePair : valuePairs)
		{
			if(StringUtilities.isEmpty(valuePair))
			{
				continue;
			}
			
			index = valuePair.indexOf("=");
			//no '='
			if(index < 0)
			{
				continue;
			}
			
			//no value
			if(index == valuePair.length() - 1)
			{
				continue;
			}
			
			String parameterName = valuePair.substring(0, index);
			String parameterValue = valuePair.substring(index +1);
			
			//no parameter name or no parameter value
			if(StringUtilities.isEmpty(parameterName) || StringUtilities.isEmpty(parameterValue))
			{
				continue;
			}
			
			String key = parameterName.toLowerCase();
			if(USE_CURSOR_FLAG.equals(key))
			{
				result = Boolean.valueOf(parameterValue);
				break;
			}
		}
		
		return result;
	}
	
	public String getUseCursorString()
	{
		return ";useCursors=true" ;
	}
	
  /*
   * 
   * Deletes jTDS temp files in java.io.tmpdir that are older than the given retention in days.
   * 
   * @throws IOException
   */
  public static void cleanupJtdsTmpFiles(int retention) throws IOException {
  		
      String tomcatTmpDir = System.getProperty("java.io.tmpdir");
    	File logDir = new File(tomcatTmpDir);
    	logger.log(Level.FINE,"cleanupJtdsTmpFiles: JTDS temp file folder: " + logDir.getCanonicalPath());
    	if (logDir.exists() && logDir.isDirectory()) {
    		// days to milliseconds
    		final long msPerDay = 1000*60*60*24;
    		// Retention is in days: with 7 the cutoff is now minus 604800000 ms, and files last
    		// modified at or before it qualify; a retention of 0 makes every matching file
    		// eligible.
    		final long retentionTime = System.currentTimeMillis() - retention*msPerDay;
    		logger.log(Level.FINE,"cleanupJtdsTmpFiles: retentionTime: " + retentionTime);
    		File[] files = logDir.listFiles(new FileFilter() {
    			
    			public boolean accept(File file) {
    				logger.log(Level.FINE,"cleanupJtdsTmpFiles: list file: " + file.getName() + 
    			      "  last modified time: " + file.lastModified());
    				// Only plain files named jtds, then digits, then .tmp are selected, so other
    				// files in the temp directory are left alone.
    				return file.isFile() &&
    				  file.lastModified()<=retentionTime &&
    				  file.getName().matches("jtds\\d+\\.tmp");
    			}
    		});
            // listFiles returns null on an I/O error; a failed delete is only logged and the loop
            // goes on.
            if (files != null) {
                for (File file : files) {
                    logger.log(Level.FINE,"cleanupJtdsTmpFiles: delete file: " + file.getName());
                    if (!file.delete())
                        logger.log(Level.FINE,"cleanupJtdsTmpFiles: Unable to delete " + file.getName());
                }
            }
    	} else
    		logger.log(Level.FINE,"cleanupJtdsTmpFiles: Can't find folder: " + logDir.getCanonicalPath());
  }
  
  /**
   * Gets DB connection from jdbcURL.
   * @param jdbcURL JDBC connection URL
   * @return Connection
   * @throws SQLException when connection could not be established
   */
  protected static Connection getDatabaseConnectionWithNTLMv2RetryForJTDS(String jdbcURL, String user, String password) throws SQLException {
      // The shared static isNTLMV2 flag is reset and set true only when the NTLMv2 attempt
      // succeeds. Under Windows authentication the first attempt appends useNTLMv2=true unless
      // present, and a failure retries the URL as given; otherwise a failure is rethrown at once.
      // An error from the retry replaces the first one.
      Connection conn = null;
      boolean isWinAuth = isSQLDbWithWindowsAuthentication(jdbcURL,  "MSSQLServer");
      System.out.println("DatabaseUtilities> getDatabaseConnectionWithNTLMv2Retry>> isWinAuth = " + isWinAuth);
      isNTLMV2 = false;
      try {
          if (isWinAuth) {
              System.out.println("DatabaseUtilities> getDatabaseConnectionWithNTLMv2Retry>> Trying NTLMv2 first... jdbcURL = " + jdbcURL + ";" + NTLMV2_KEYWORD);
              if(jdbcURL.indexOf(NTLMV2_KEYWORD) > 0){
            	  conn = DriverManager.getConnection(jdbcURL, user, password);
              }else{
            	  conn = DriverManager.getConnection(jdbcURL + FIELD_SEPERATOR + NTLMV2_KEYWORD, user, password);
              }
              isNTLMV2 = true;
          } else {
              System.out.println("DatabaseUtilities> getDatabaseConnectionWithNTLMv2Retry>> Trying jdbcURL = " + jdbcURL);
              conn = DriverManager.getConnection(jdbcURL, user, password);
              System.out.println("DatabaseUtilities> getDatabaseConnectionWithNTLMv2Retry>> Created DB connection.");
          }
      } catch (SQLException ex) {
          if (isWinAuth == false) {
              throw ex;
          }
          try {
              System.out.println("DatabaseUtilities> getDatabaseConnectionWithNTLMv2Retry>> Windows authentication trying jdbcURL = " + jdbcURL);
              conn = DriverManager.getConnection(jdbcURL, user, password);
          } catch (SQLException ex2) {
              throw ex2;
          }
      }
      return conn;
  }
}
