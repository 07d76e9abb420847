/*
 * Command-line tool that moves one named server to the front of the local site's server list in
 * the configuration database. main checks for exactly two arguments, adds a file handler to the
 * shared static logger through initLogger, then runs the constructor, which does all the work. The
 * constructor opens the data source, starts a config transaction, reorders the site's ServerArray,
 * writes the site back and commits only when a match was found. Any failure is logged and ends the
 * process with status 1.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.ScmFormatter;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

import java.io.File;
import java.sql.Connection;
import java.util.Properties;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FixPrimaryReplicationServer {
	/**
	 * Shared by initLogger and the constructor; initLogger must run first so the constructor's
	 * messages also reach the log file.
	 */
	private static Logger logger = Logger.getLogger(FixPrimaryReplicationServer.class.toString());
	private static final String FIX_PRIMARY_REPLICATION_SERVER = "FixPrimaryReplicationServer";

	public static void initLogger(String serverHome) throws Exception {
		ServerLogger.setLogLevel("INFO");
	    ScmFormatter formatter = new ScmFormatter();
		int logSize;
		logSize = ScmProperties.getLogSize();
		String pattern = serverHome
		+ File.separator
		+ "logs"
		+ File.separator
		+ FIX_PRIMARY_REPLICATION_SERVER + "_" + TimeUtil.getServerTime() + ".log";
		// A count of 1 keeps a single file capped at logSize bytes, so once the cap is reached
		// that same file is reused rather than a rotated copy being kept.
		FileHandler fileHandler =new FileHandler(pattern, logSize, 1);
		fileHandler.setFormatter(formatter);
		fileHandler.setEncoding("UTF-8");

		fileHandler.setLevel(Level.INFO);
		logger.addHandler(fileHandler);
		logger.log(Level.INFO,"logger initialized ...");
	}

    public FixPrimaryReplicationServer(String serverHome, String serverName ) {
    	logger.log(Level.INFO,"SEPM Server Home: [" + serverHome+"]");
    	logger.log(Level.INFO,"New Primary SEPM server name: [" + serverName+"]");
		
    	Properties dbProp = new Properties();
		// The vendor is read from dbProp after a failed attempt. Only an embedded database gets
		// its service started and one retry; every other outcome exits with status 1.
		if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
			String dbServerVendor = dbProp.getProperty("dbServerVendor");
			if (dbServerVendor != null && dbServerVendor.equalsIgnoreCase("Embedded")) {
				try {
					SemServiceManager.startService("ASANYs_sem5");
				} catch (Exception e) {
					logger.log(Level.SEVERE, "Init DataSource Error cannot start the embedded service. "+e.getMessage()+". exit.", e);
					System.exit(1);
				}
				// can't init data source even though we've started the embedded service
				if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
					logger.log(Level.SEVERE, "ERROR: can't init database. exit.");
					System.exit(1);
				}
			} else {
				logger.log(Level.SEVERE, "ERROR: can't init database. exit.");
				System.exit(1);
			}
		}
		logger.log(Level.INFO, "Initialized the database.");
		
		ConfigManager manager = null;
		GUID transactionID = null;
		Connection con = null;

		try {
			manager = ConfigManager.getConfigManager();
			transactionID = manager.startTransaction();
			con = MetadataManager.getMetadataManager().getConnection(transactionID);
						
			// The site is looked up by the ID held in the local settings; if no site is found,
			// nothing is written and the transaction is ended by the rollback in finally.
			String localSiteID = manager.getSemLocalSettings().getSiteId();
			SemSite localSite = manager.getSemSiteObject(new GUID(localSiteID));
			boolean changed = false;
			if (localSite != null) {
				logger.log(Level.INFO, "Local site name = "+localSite.getName());
				ServerArray serverArray = localSite.getServerArray();
				int count = serverArray.getSemServerCount();
				logger.log(Level.INFO, "Server list before db update: ");
				for (int i = 0; i < count; i++) {
					logger.log(Level.INFO, "["+i+"] = " + serverArray.getSemServer(i).getName());
				}
				// The match ignores case and only the first match is moved; for example, servers
				// [A, B, C] with serverName "b" become [B, A, C]. Removing and re-adding one entry
				// leaves the size equal to count, so the loop after the commit stays in range.
				for (int i = 0; i < count; i++) {
					SemServer server = serverArray.getSemServer(i);
					if (server.getName().equalsIgnoreCase(serverName)) {
						logger.log(Level.INFO, "Found server: " + server.getName());
						// move the matching server to the head of the list
						serverArray.removeSemServer(server);
						serverArray.removeObsoleteItem(new ObsoleteItem(server.getI()));
						serverArray.addSemServer(0, server);
						// The whole site object is written back in "Overwrite" mode inside the
						// open transaction, so nothing is stored until the commit below.
						manager.updateSemSiteObject(localSite, transactionID,
								"Overwrite");
						changed = true;
						break;
					}
				}
				if (changed) {
					manager.commitTransaction(transactionID);
					logger.log(Level.INFO, "Server list after db update: ");
					for (int i = 0; i < count; i++) {
						logger.log(Level.INFO, "["+i+"] = " + serverArray.getSemServer(i).getName());
					}
				} else {
					logger.log(Level.INFO, "Unable to find the given SEPM server name. Db update is not needed.");
				}
				}
		}catch (Exception e) {
			logger.log(Level.SEVERE,
					"Error occurred.", e);
			System.exit(1);
		}finally {
	           // When nothing was committed, for instance when the site or server was not found,
	           // this rollback is what ends the transaction; a failure here is only logged.
	           if (transactionID != null)
	           {
	               try{
	            	   manager.rollbackTransaction(transactionID);
	            	   }catch(ServerException ex){
	            		   logger.log(Level.WARNING,"rollback exception: "+ex.toString());
	            	   }
	           }
	           DatabaseUtilities.closeConnection(con);
	       }
		logger.log(Level.INFO,"Finished.");
    }
	/**
	 * Arguments are checked before initLogger because args[0], the server home, decides where the
	 * log file goes; any other count prints usage and exits with status 1.
	 */
	public static void main(String[] args) {
		try {
			switch (args.length) {
				case 2:
					break;
				default:
					System.err.println("["+args.length+"] "+"parameters received. 2 parameters are required.");
					System.err.println("Supported parameters:");
					System.err.println("1'st :[tomcat server home] >> compulsory");
					System.err.println("2'nd :[primary SEPM server} >> compulsory");
					System.exit(1);
					break;
			}
			
			initLogger(args[0]);

			new FixPrimaryReplicationServer(args[0], args[1]);
			
		} catch (Exception oE) {
			System.err.print("Error occurred.");
			oE.printStackTrace();
			System.exit(1);
		} 
	}
}
