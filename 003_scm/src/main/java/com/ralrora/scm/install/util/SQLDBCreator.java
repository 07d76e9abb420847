/*
 * Creates and configures a SQL Server database for the application from connection settings read
 * out of a Properties object at construction. createDB opens a connection and records the server's
 * product name and version. It creates a login when needed and creates the database with fixed
 * filegroups and two log files only if it does not already exist. For non-Windows authentication
 * it also sets the login's default database, creates the database user and grants it execute and
 * db_owner rights. Setters may override the loaded values before createDB is called.
 */
package com.ralrora.scm.install.util;

import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbUtil;

import java.io.File;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

public class SQLDBCreator implements DBConfigTask
{
    private Properties serverProp = new Properties();
	private String dbServerVendor = "";
    private String dbProductName = "";
    private String dbProductVersion = "";
	private String dbName = "";
	private String dbUserName = "";
	private String dbPassword = "";
	private String dbDataRoot = "";
	private String jdbcURL = "";

    /**
     * Static, so every instance shares it, and getConnection returns the connection most recently
     * opened by any instance; it is closed at the end of createDB.
     */
    private static Connection conn;
	/**
	 * Only init sets this, and the constructor always calls init, so the early return in createDB
	 * is not reached for a constructed object.
	 */
	private boolean initialized = false;
    
    //constructor
	public SQLDBCreator(Properties prop)
	{
		this.serverProp = prop;
		init();
	}
	
	/**
	 * Init the values.
	 */
	public void init()
	{
       	// Properties.get returns null for a missing key, so an absent setting leaves the field
       	// null rather than the empty-string default.
       	dbServerVendor = (String)serverProp.get("dbProductVendor");
		dbName = (String)serverProp.get("dbName");
		dbUserName = (String)serverProp.get("user");
		dbPassword = (String)serverProp.get("password");
		dbDataRoot = (String)serverProp.get("dbDataRoot");
		jdbcURL = (String)serverProp.get("jdbcURL");
		initialized = true;
	}
	
	public boolean isInitialized()
	{
		return initialized;
	}
	
	//set the new values
	public void setDBVendor(String value)
	{
		dbServerVendor = value;
	}
    
    public void setProductName(String value)
    {
        dbProductName = value;
    }
    
    public void setProductVersion(String value)
    {
        dbProductVersion = value;
    }
	public void setDBName(String value)
	{
		dbName = value;
	}
	public void setUserName(String value)
	{
		dbUserName = value;
	}
	public void setUserPassword(String value)
	{
		dbPassword = value;
	}
	public void setDataRoot(String value)
	{
		dbDataRoot = value;
	}
	public void setJDBCURL(String value)
	{
		jdbcURL = value;
	}
	
	//get the values
	public String getVendorName()
	{
		return dbServerVendor;
	}
    
    public String getProductName()
    {
        return dbProductName;
    }
    
    public String getProductVersion()
    {
        return dbProductVersion;
    }
	public String getDBName()
	{
		return dbName;
	}
	public String getUserName()
	{
		return dbUserName;
	}
	public String getUserPassword()
	{
		return dbPassword;
	}
	public String getDataRoot()
	{
		return dbDataRoot;
	}
	public String getURL()
	{
		return jdbcURL;
	}
	public Connection getConnection()
	{
		return conn;
	}
	
	/**
	 * This method creates the SQL Server database and, unless Windows
	 * authentication is used, the login and database user with execute
	 * and db_owner rights.
	 */
	public void createDB(Properties dbProp)
			throws Exception
	{
		CallableStatement cstmt = null;
		Statement stmt = null;
		ResultSet rs = null;
		if(!isInitialized())
			return;

		try
		{
			conn = DatabaseUtilities.getDatabaseConnectionWithNTLMv2Retry(jdbcURL, dbProp);
			//Get the version information.
			DatabaseMetaData dbMetaData = conn.getMetaData();
			// These overwrite any values given through setProductName and setProductVersion.
			dbProductName = dbMetaData.getDatabaseProductName();
			dbProductVersion = dbMetaData.getDatabaseProductVersion();
			//Check for windows authentication
			boolean isWindowsAuthentication = isWindowsAuthentication(jdbcURL,dbProp);
			//Check for old user.
			boolean isOldUserName = Boolean.valueOf(dbProp.get("isOldUserName").toString()).booleanValue();

			// Manual commit is used for all the executions.
			conn.setAutoCommit(false);
			// One Statement is reused for every DDL command that follows.
			stmt = conn.createStatement();

			// Each value is escaped for the place it is embedded: userId inside double quotes,
			// nameId inside square brackets, and nameLiteral and filePrefix inside single-quoted
			// literals.
			String userId = escapeQuotedIdentifier(dbUserName);
			String nameId = escapeBracketIdentifier(dbName);
			String nameLiteral = escapeLiteral(dbName);
			// For example, a data root of D:\data and a database name of scm on Windows give
			// D:\data\scm, to which suffixes such as .mdf and _content.ndf are appended.
			String filePrefix = escapeLiteral(dbDataRoot + File.separator + dbName);

			// This runs only for SQL authentication with a new user name. It is committed at once,
			// so a later rollback does not remove the login.
			if (!isWindowsAuthentication && !isOldUserName) {
				String sqlStmt = "CREATE LOGIN \"" + userId + "\" with password ='"+ DbUtil.inputReplace(dbPassword) +"'";
				stmt.execute(sqlStmt);
				conn.commit();
			}
			// Derived from the scm.companysize property and used as the MAXSIZE of both log files.
			String maxLogSize = DbUtil.getDefaultTransactionLogSize(dbProp
					.getProperty("scm.companysize"));
			// The DB_ID guard skips creation when the database already exists. The ALTER DATABASE
			// and user steps below still run against the existing database.
			String sqlStmt = "IF DB_ID('"
					+ nameLiteral
					+ "') IS NULL "
					+ "CREATE DATABASE ["
					+ nameId
					+ "] ON "
					+ "PRIMARY( NAME = ["
					+ nameId
					+ "], FILENAME='"
					+ filePrefix
					+ ".mdf'"
					+ ", SIZE =  90, MAXSIZE = 20000, FILEGROWTH = 64),"
					+ "FILEGROUP FG_CONTENT ( NAME = ["
					+ nameId
					+ "_content]"
					+ ", FILENAME='"
					+ filePrefix
					+ "_content.ndf'"
					+ ", SIZE = 850, MAXSIZE = UNLIMITED, FILEGROWTH = 64),"
					+ "FILEGROUP FG_INDEX ( NAME = ["
					+ nameId
					+ "_index], FILENAME='"
					+ filePrefix
					+ "_index.ndf'"
					+ ", SIZE = 400, MAXSIZE = 20000, FILEGROWTH = 64),"
					+ "FILEGROUP FG_LOGINFO ( NAME = ["
					+ nameId
					+ "_loginfo], FILENAME='"
					+ filePrefix
					+ "_loginfo.ndf'"
					+ ", SIZE = 350, MAXSIZE = 20000, FILEGROWTH = 64),"
					+ "FILEGROUP FG_RPTINFO ( NAME = ["
					+ nameId
					+ "_rptinfo], FILENAME='"
					+ filePrefix
					+ "_rptinfo.ndf'"
					+ ", SIZE = 32, MAXSIZE = 20000, FILEGROWTH = 64)" + " LOG ON"
					+ " ( NAME = [" + nameId + "_log1]," + " FILENAME='"
					+ filePrefix + "_log1.ldf'"
					+ ", SIZE = 128, MAXSIZE = " + maxLogSize
					+ ", FILEGROWTH = 64)," + "        ( NAME = [" + nameId
					+ "_log2]," + " FILENAME='" + filePrefix + "_log2.ldf'"
					+ ", SIZE = 128, MAXSIZE = " + maxLogSize
					+ ", FILEGROWTH = 64)";

			stmt.execute(sqlStmt);
			//Set recovery mode to simple.
            sqlStmt = "ALTER DATABASE ["+ nameId +"] SET RECOVERY SIMPLE ";
            stmt.execute(sqlStmt);
            // This block also runs for old user names, where no login was created above, so ALTER
            // LOGIN relies on that login already existing.
            if (!isWindowsAuthentication) {
				sqlStmt = "ALTER DATABASE ["+ nameId +"] SET PARAMETERIZATION  FORCED ";
				stmt.execute(sqlStmt);
				sqlStmt = "ALTER LOGIN \""+ userId + "\" with DEFAULT_DATABASE = [" + nameId + "]";
				stmt.execute(sqlStmt);
				//Setup user rights block.
				sqlStmt = "USE [" + nameId + "]";
				// Switches the connection's current database so the CREATE USER and GRANT below
				// take effect inside the new database.
				stmt.execute(sqlStmt);
				sqlStmt = "CREATE USER \"" + userId + "\"";
				stmt.execute(sqlStmt);

				sqlStmt = "GRANT EXECUTE TO \"" + userId + "\"";
				stmt.execute(sqlStmt);
				// The name is bound as a parameter, so the unescaped dbUserName is passed rather
				// than userId.
				sqlStmt = "{ CALL sp_addrolemember('db_owner',?) }";
				cstmt = conn.prepareCall(sqlStmt);
				cstmt.setString(1,dbUserName);
				cstmt.execute();
			}
			//Now commit the block.
			conn.commit();
		}   
		catch(SQLException ex)
		{
			// Rolls back only work done since the last commit. Exceptions that are not
			// SQLException propagate without a rollback, but finally still closes everything.
			DatabaseUtilities.rollbackConnection(conn);
			throw ex;
		}
		finally
		{ 
			// close the statement and result set and the connection
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(stmt);
			DatabaseUtilities.closeStatement(cstmt);
			DatabaseUtilities.closeConnection(conn);
		}

	}//end method createDB

	 /**
	  * True if the URL contains "domain=" (for example ";domain=CORP") or dbProp has a domain
	  * property. In that case no login or database user is set up.
	  */
	 private boolean isWindowsAuthentication(String url, Properties dbProp)
	 {
		 if (((url.indexOf("domain=") != -1)) || (dbProp.getProperty("domain") != null))
			 return true;
		 else
			 return false;
	 }

	 private static String escapeBracketIdentifier(String value)
	 {
		 // Doubles each closing bracket, so "a]b" becomes "a]]b".
		 return value == null ? null : value.replace("]", "]]");
	 }

	 private static String escapeQuotedIdentifier(String value)
	 {
		 // Doubles each double quote, so a"b becomes a""b.
		 return value == null ? null : value.replace("\"", "\"\"");
	 }

	 private static String escapeLiteral(String value)
	 {
		 // Doubles each single quote, so x'y becomes x''y.
		 return value == null ? null : value.replace("'", "''");
	 }
	 

}//end class
