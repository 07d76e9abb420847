package com.ralrora.scm.install.util;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.server.db.util.DatabaseUtilities;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Properties;

/**
 * This class is responsible for creating the tablespace, user, and granting
 * connect and resource access to specified user.
 */

public class OracleDBCreator implements DBConfigTask
{
    /**
     * Every field below except the product name and version is overwritten by init() from this
     * map, so a missing key leaves the field null rather than empty.
     */
    private Properties serverProp = new Properties();
	private String dbServerVendor = "";
    private String dbProductName = "";
    private String dbProductVersion = "";
	private String dbName = "";
	private String dbUserName = "";
	private String dbPassword = "";
	private String dbDataRoot = "";
	private String jdbcURL = "";
    
    private static final MessageResourcesFile RES = new MessageResourcesFile("com.ralrora.scm.install.install");
    
    private Connection conn;
	private boolean initialized = false;
	
	//constructor
	public OracleDBCreator(Properties prop)
	{
		this.serverProp = prop;
		init();
	}
	
	/**
	 * Init the values
	 */
	public void init()
	{
       	// Keys are read with get, not getProperty, so only values stored directly in the map are
       	// seen and any defaults layered under the Properties are ignored.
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
 	 * This method creates the Oracle Tablespace, User, and grants connect
 	 * and resource roles to the new user.
 	 */    
    public void createDB(Properties dbProp)
        throws Exception
    {
	    PreparedStatement stmt = null;
	    ResultSet rs = null;
	    // An uninitialized instance returns silently without connecting or throwing.
	    if(!isInitialized())
    		return;
	    
	    try
		{
		    //create the connection
		    conn = DatabaseUtilities.getDatabaseConnection(jdbcURL, dbProp);
		    
		    // Auto-commit is off so the final commit or the rollback in the catch decides the
		    // outcome; Oracle DDL commits on its own, so statements that already ran stay applied
		    // if a later one fails.
		    conn.setAutoCommit(false);
		    
			//the connecting user must hold the DBA role
			String sqlStmt = "SELECT COUNT(*) FROM USER_ROLE_PRIVS WHERE GRANTED_ROLE = 'DBA'";
			int n;
			stmt = conn.prepareStatement(sqlStmt);
			rs = stmt.executeQuery();
			// COUNT(*) always yields exactly one row, so next() is not tested.
			rs.next();
			n = rs.getInt(1);
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(stmt);
			if(n == 0)
	        {
			    String msg = RES.getString("OracleDBCreator.UserWithoutDBAPrivilege");
			    Object[] obj =
			    {
			            dbUserName
			    };
			    String em = MessageFormat.format(msg, obj);
			    throw new Exception(em);
	        }
	        
		    //check whether the user already exists
		    sqlStmt = "SELECT COUNT(*) FROM DBA_USERS WHERE USERNAME = ?";
		    int userCount;
			stmt = conn.prepareStatement(sqlStmt);
			stmt.setString(1,dbUserName.toUpperCase());
			rs = stmt.executeQuery();
			rs.next();
			userCount = rs.getInt(1);
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(stmt);
		    // An existing user stops the run before any tablespace is created, so a rerun cannot
		    // reuse one.
		    if(userCount>0)
		    {
		        Object[] obj = {dbUserName};
		        String msg = RES.getString("OracleDBCreator.UserAlreadyExists");
		        String em = MessageFormat.format(msg, obj);
			    throw new Exception(em);
		    }
		    //now add the tablespace
		    sqlStmt = "CREATE TABLESPACE " + dbUserName + " LOGGING  DATAFILE '" + dbDataRoot + File.separator + dbUserName + ".ora' SIZE 50M REUSE AUTOEXTEND ON DEFAULT STORAGE ( INITIAL 128K NEXT 128K MINEXTENTS 1 MAXEXTENTS  UNLIMITED PCTINCREASE 0 )";
			stmt = conn.prepareStatement(sqlStmt);
			//execute the statement
			stmt.execute();
			DatabaseUtilities.closeStatement(stmt);
		    
			//now the 'new user' user
			sqlStmt = "CREATE USER " + dbUserName + " IDENTIFIED BY \"" + dbPassword + "\" DEFAULT TABLESPACE " + dbUserName;
			stmt = conn.prepareStatement(sqlStmt);
			//execute the statement
			stmt.execute();
			DatabaseUtilities.closeStatement(stmt);
		   
		    //now grant the connect permission
		    sqlStmt = "GRANT CONNECT TO " + dbUserName;
			stmt = conn.prepareStatement(sqlStmt);
			//execute the statement
			stmt.execute();
			DatabaseUtilities.closeStatement(stmt);
		    
			//now grant the resource permission
			sqlStmt = "GRANT RESOURCE TO " + dbUserName;
			stmt = conn.prepareStatement(sqlStmt);
			//execute the statement
			stmt.execute();
						
		    //Now commit the data
		    conn.commit();
		    
		    
		}   
		catch(SQLException ex)
		{
		    DatabaseUtilities.rollbackConnection(conn);
		    throw ex;
		}
		finally
		{ 
		    // close the statement and result set and the connection
		    DatabaseUtilities.closeStatement(stmt);
		    DatabaseUtilities.closeResultSet(rs);
			// The connection is closed in every case, so getConnection() afterwards returns a
			// closed connection.
			DatabaseUtilities.closeConnection(conn);
		}
        
    }//end method createDB
}//end class
