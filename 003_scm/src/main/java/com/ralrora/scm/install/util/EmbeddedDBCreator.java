/*
 * Prepares and runs creation of the embedded database during install. Connection settings are read
 * from the server properties at construction and can be replaced through setters. createDB copies
 * them into the given database properties, passes both property sets to the server utility, and
 * turns each known failure code into an exception with a localized message.
 */
package com.ralrora.scm.install.util;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.install.Main;
import com.ralrora.scm.server.util.ServerUtil;

import java.sql.SQLException;
import java.util.Properties;

public class EmbeddedDBCreator implements DBConfigTask {
	
	private Properties serverProp = new Properties();
	
	private String dbServerPort = "";
	private String dbUserName = "";
	private String dbPassword = "";
	private String dbDataRoot = "";
	private String jdbcURL = "";
	
	/**
	 * Message bundle that supplies the localized failure texts thrown by createDB.
	 */
	private static final MessageResourcesFile RES = new MessageResourcesFile("com.ralrora.scm.install.install");
	private boolean initialized = false;

	public EmbeddedDBCreator(Properties prop) {
		serverProp = prop;
		init();
	}
	
	public void init() {
		// Properties.get returns Object, hence the casts, and a missing key leaves the field null.
		// Calling init again reloads from serverProp and overwrites any values set through the
		// setters.
		dbUserName=(String)serverProp.get("user");
		dbPassword=(String)serverProp.get("password");
		dbDataRoot=(String)serverProp.get("dbDataRoot");
		jdbcURL=(String)serverProp.get("jdbcURL");
		dbServerPort=(String)serverProp.get("dbServerPort");
		initialized = true;
	}
	
	public boolean isInitialized() { return initialized; }
	
	public void setUserName(String  userName) { dbUserName = userName; }
	public void setUserPassword(String  password) { dbPassword = password; }
	public void setDataRoot(String  dataRoot) { dbDataRoot = dataRoot; }
	public void setJDBCURL(String  url) { jdbcURL = url; }
	  
	public String getUserName() { return dbUserName; }
	public String getUserPassword() { return dbPassword; }
	public String getDataRoot() { return dbDataRoot; }
	public String getURL() { return jdbcURL; }
	
	@Override
	public void createDB(Properties dbProp) throws Exception {
		try {
            if ( !isInitialized() ) {
	          	return;
        	}
    	      
			// The fixed vendor and host mark an embedded database on the local machine.
			// Properties.setProperty rejects null values, so the URL, user name and password must
			// be set before this call.
			dbProp.setProperty("dbServerVendor", "Embedded");
		 	dbProp.setProperty("serverName", "localhost");
			dbProp.setProperty("url", jdbcURL);
			dbProp.setProperty("userName", dbUserName);
			dbProp.setProperty("password", dbPassword);
            // Concatenation turns the port into a String; a null port becomes the text null.
            dbProp.setProperty("dbport", (""+dbServerPort));
            		 
		  	// The server home from Main locates the installation. Any code other than the six
		  	// failures below, success included, makes the method return normally.
		  	int retCode = ServerUtil.createDB(Main.getServerHome(), dbProp,serverProp);
            
            if (retCode == ServerUtil.DBCREATOR_FAILED_TO_REMOVE_SERVICE) {
                 throw new Exception(RES.getString("EmbeddedDBCreator.RestartPC"));
            }
            else if (retCode == ServerUtil.DBCREATOR_FAILED_TO_CREATE_DBFOLDER) {
                 throw new Exception(RES.getString("EmbeddedDBCreator.FailedCreateDbDir"));
            }
            else if (retCode == ServerUtil.DBCREATOR_FAILED_TO_OVERWRITE_LOG) {
                 throw new Exception(RES.getString("EmbeddedDBCreator.FailedOverwriteLog"));
            }
            else if (retCode == ServerUtil.DBCREATOR_FAILED_TO_OVERWRITE_DB) {
                 throw new Exception(RES.getString("EmbeddedDBCreator.FailedOverwriteDb"));
            }
            else if (retCode == ServerUtil.DBCREATOR_FAILED_TO_CREATE_SERVICE) {
                 throw new Exception(RES.getString("EmbeddedDBCreator.FailedCreateDbService"));
            }
            else if (retCode == ServerUtil.DBCREATOR_FAILED_TO_START_SERVICE) {
                 throw new Exception(RES.getString("EmbeddedDBCreator.FailedStartDb"));
            }
		}
		catch(SQLException ex) {
        	// Both handlers rethrow unchanged, so callers see the original exception type.
        	throw ex;
        }
        catch(Throwable e) {
            throw e;
        }
	}
}
