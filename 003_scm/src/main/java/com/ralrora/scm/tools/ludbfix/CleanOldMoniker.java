/*
 * Removes live-update downloaded content and its stored files for one client moniker. main reads
 * the server home and an optional moniker, sets up file logging, and builds the tool, whose
 * constructor opens the data source. doFix then works inside one config-manager transaction. It
 * deletes the physical file objects of each matching content entry and drops that entry, deletes
 * the collected binary file rows in one SQL statement, writes the content array back, clears the
 * category names from the site's LU config, and commits. Whether it commits or rolls back, it then
 * removes the moniker's content folder and closes its JDBC resources.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.configobject.schema.LuCategoryName;
import com.ralrora.scm.common.configobject.schema.LuConfig;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContent;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.liveupdate.LuContentFacade;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ScmFormatter;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;

import java.io.File;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *  To clean the old LU metadata with old moniker.
 *  
 */
public class CleanOldMoniker {
    
    /**
     * Shared by the static initLogger and the instance methods; the file handler is attached only
     * in initLogger, so messages logged before it runs never reach the log file.
     */
    protected final static Logger logger =
        Logger.getLogger(CleanOldMoniker.class.toString());
    
    /**
     * The data source is set up when the object is built, so doFix can use it right away; initDb
     * may end the JVM instead of returning.
     */
    public CleanOldMoniker(String serverHome) {
        System.out.println("SEPM Server Home: " + serverHome);
        initDb(serverHome);
    }
    
    protected static void initLogger(String serverHome,  String logFilename)
            throws Exception
        {
            ServerLogger.setLogLevel("INFO");//provide the default log level to INFO

    	    ScmFormatter formatter = new ScmFormatter();
    	    int logSize = ScmProperties.getLogSize();
    	    // The log goes to <serverHome>/logs/<logFilename>, for example
    	    // logs/CleanOldMoniker.log under the server home passed by main.
    	    String pattern = serverHome + File.separator + "logs"
    	        + File.separator + logFilename;
    	    // A count of 1 keeps a single log file limited to logSize bytes, with no numbered
    	    // backups.
    	    FileHandler fileHandler = new FileHandler(pattern, logSize, 1);
    	    fileHandler.setFormatter(formatter);
    	    fileHandler.setEncoding("UTF-8");
    	    fileHandler.setLevel(Level.INFO);//Sets the minimum level of this Handler 
    	    logger.addHandler(fileHandler);
    	    logger.log(Level.INFO, "logger initialized ...");

    	}

    protected void initDb(String serverHome) {
    logger.log(Level.INFO, "Initializing the database connection...");

    Properties dbProp = new Properties();

    // On failure, only an embedded database gets a second try after its service is started; any
    // other vendor ends the run.
    if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
  	// dbServerVendor comes from the properties that the first initDataSource call filled in.
  	String dbServerVendor = dbProp.getProperty("dbServerVendor");
  	if (dbServerVendor != null) {
  	    if (dbServerVendor.equalsIgnoreCase("Embedded")) {
  		try {
  		    SemServiceManager.startService("SQLANYs_sem5");
  		} catch (Exception se) {
  		    logger.log(Level.INFO, "Init DataSource Error cannot start the embedded service. "
  			    + se.getMessage() + ". exit.");
  		    System.exit(1);
  		}
  		// The retry reuses the same dbProp after the embedded service has been started.
  		if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
  		    logger.log(Level.INFO, "ERROR: can't init database. exit.");
  		    System.exit(1);
  		}
  	    } else {
  		logger.log(Level.INFO, "ERROR: can't init database. exit.");
  		System.exit(1);
  	    }
  	} else {
  	    logger.log(Level.INFO, "ERROR: can't init database. exit.");
  	    System.exit(1);
  	}
    }
    logger.log(Level.INFO, "Database connection initialized.");

    }
    
    /**
     * Expects the data source to be initialized by the constructor. Entries are matched on their
     * optional client moniker, ignoring case, and entries whose moniker is null are skipped.
     */
    public void doFix(String moniker)
    throws Exception {
        logger.log(Level.INFO, "doFix start...");
        ConfigManager manager = ConfigManager.getConfigManager();
        // The JDBC connection below is taken for this same transaction, so the raw DELETE is
        // committed or rolled back together with the config-manager changes.
        GUID transactionId = manager.startTransaction();
        Statement stmt =null;
        Connection con  = null;
        logger.log(Level.INFO, "Clean up LU content with moniker:"+moniker);
        // The binary file IDs are gathered here so that all their rows can be removed by one
        // statement after the loop.
        List<String> binaryFileId = new ArrayList<String>();
        try {
            LuDownloadedContentArray array = LuServerUtility.getDownloadedContentArray(manager, transactionId);
            con = MetadataManager.getMetadataManager().getConnection(transactionId);
            Vector<LuDownloadedContent> vector = array.getLuDownloadedContent();
            for (LuDownloadedContent luContent : vector) {
                if ((null != luContent) && (null != luContent.getOptClientMoniker())
                        && (luContent.getOptClientMoniker().equalsIgnoreCase(moniker))) {
                    LuContentFacade contentFacade = new LuContentFacade(luContent);
                    for (ObjReference objRef :contentFacade.getNonNullObjReferences()) {
                        if(null != objRef) {
                        // Each reference's target ID names a physical file object, and that
                        // object's own reference points to the binary file row.
                        String physicalFileId = objRef.getTargetId();
                        PhysicalFile pf = manager.getPhysicalFileObject(new GUID(physicalFileId), null,
                                transactionId);
                        // A physical file that is missing or has no reference is neither deleted
                        // nor added to the ID list.
                        if ((null!=pf) &&(null!=pf.getObjReference())) {
                            binaryFileId.add(pf.getObjReference().getTargetId());
                            logger.log(Level.INFO, "DELETE Physical file object from DB, ID:"+pf.getId());
                            manager.deletePhysicalFileObject(pf, null,
                                    transactionId);
                        }
                        }
                    }
                    // Runs once for each content entry.
                    array.removeLuDownloadedContent(luContent);
                    

                }
            }
            

            // For IDs a and b this builds 'a','b', and the trailing comma is cut off below to
            // leave 'a','b'.
            StringBuilder idList = new StringBuilder();
            for (String id : binaryFileId) {
                idList.append("'").append(id).append("'").append(",");
            }
            //remove the last "," from the String
            int index = idList.lastIndexOf(",");
            // lastIndexOf returns -1 only when no IDs were collected; idList then stays empty and
            // no DELETE is issued.
            if (index != -1) {
                String temp = idList.substring(0, index);
                idList = new StringBuilder();
                idList.append(temp);
            }
            // delete the binary file from database
            if(idList.length()>0) {
            StringBuilder sb = new StringBuilder();
            sb.append("DELETE FROM BINARY_FILE where ID in (");
            sb.append(idList);
            sb.append(")");
            logger.log(Level.INFO, "DELETE SQL : "+ sb.toString());
            // The statement is kept in the outer variable so that the finally block can close it.
            stmt = con.createStatement();
            int num = stmt.executeUpdate(sb.toString());
            logger.log(Level.INFO, "The delete record number is: "+num);
            }

            // Writes the array back without the removed entries, using the "Overwrite" mode.
            manager.updateLuDownloadedContentArray(array, null,
                    transactionId, "Overwrite");
            
            SemLocalSettings localSettings = manager.getSemLocalSettings();
            String siteId = localSettings.getSiteId();
            // The site to change is found through the site ID held in the local settings.
            SemSite site = manager.getSemSiteObject(new GUID(siteId));
            LuConfig luConfig = site.getOptLuConfig();
            if (null != luConfig) {
                Vector<LuCategoryName> categoryName = luConfig
                        .getLuCategoryName();
                // i counts the removed category names, and the site object is saved only when at
                // least one name was removed.
                int i = 0;
                for (LuCategoryName name : categoryName) {
                    luConfig.removeLuCategoryName(name);
                    i++;
                }
                if (i > 0) {
                    logger.log(Level.INFO,
                            "Remove  the old LuCategoryName element from LuConfig. The total  numer is:"
                                    + i);
                    manager.updateSemSiteObject(site, transactionId,
                            "Overwrite");
                }
            }
            // The commit is reached only when every earlier step finished without an exception.
            manager.commitTransaction(transactionId);
            logger.log(Level.INFO, "Clean LU contents successfully.");
        } catch (Exception e) {
            System.err.println(e);
            // After the rollback the exception is rethrown, so main prints it.
            if (transactionId != null) {
                manager.rollbackTransaction(transactionId);
            }
            throw e;
        } finally {
            // The finally block runs after a commit and after a rollback alike, so the folder is
            // deleted in both cases.
            logger.log(Level.INFO,
                    "Delete the old LU content from  ..\\Inetpub\\content\\" + moniker
                            + " folder...");
            // The relative path is resolved against the current working directory, and the
            // canonical path is only logged to show which folder is meant.
            File file = new File("..\\Inetpub\\content\\" + moniker);
            try {
                String filePath = file.getCanonicalPath();
                logger.log(Level.INFO, "File path is:" + filePath);
            } catch (Exception e) {
                logger.log(Level.INFO,
                        "Could not fetch canonical file path. Absolute file path is:"
                                + file.getAbsolutePath());
            }
            // A false result is only logged and does not change the outcome of doFix.
            boolean result = Utility.deleteDir(file);
            logger.log(Level.INFO, "the result is:" + result);

            DatabaseUtilities.closeStatement(stmt);
            DatabaseUtilities.closeConnection(con);
        }
        logger.log(Level.INFO, "doFix end!");
    }
    
    /**
     * args[0] is the server home and is required; args[1] is an optional moniker that replaces the
     * default.
     */
    public static void main(String[] args) {
        try{
            String moniker ="{C60DC234-65F9-4674-94AE-62158EFCA433}";
            // With one argument the default moniker is kept and with two args[1] is used; zero or
            // three or more arguments print the usage and exit with status 1.
            switch (args.length){
                case 1:
                    break;
                case 2:
                    moniker = args[1];
                    break;
                default:
                    System.err.println("[" + args.length
                            + "] parameters received. Max 2 parameters are supported.");
                    System.err.println("Supported parameters:");
                    System.err.println("1'st :[tomcat server home] >> compulsory");
                    System.err.println("2'st :[Client Moniker] >> Default value is {C60DC234-65F9-4674-94AE-62158EFCA433}");
                    System.exit(1);
            }
            File serverHome = new File(args[0]);
            // This check only prints a message, and the run goes on.
            if (!serverHome.exists() || !serverHome.isDirectory()) {
                System.err.println("<server home>"
                        + " must point to an existing directory");
            }
            // The logger is set up before the constructor so that the messages from initDb reach
            // the log file.
            initLogger(args[0], "CleanOldMoniker.log");
            CleanOldMoniker woker = new CleanOldMoniker(args[0]);
            woker.doFix(moniker);
        }catch(Exception e){
            // Any exception, including the one doFix rethrows, is printed to stderr, and main then
            // returns normally.
            System.err.println(e);
        }
    }

}
