/*
 * Removes config root site references whose site object can no longer be loaded. After the logger
 * is set up, the constructor starts the database, retrying once after a service start when the
 * vendor is embedded. It then reads the site array in one transaction, checks each referenced
 * site, collects the missing ones and strips them from the array. The config root is overwritten
 * and committed only when at least one site was removed; suspended sites are reported but kept.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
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
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FixSemSiteInConfigRoot {
    private static Logger logger = Logger.getLogger(FixSemSiteInConfigRoot.class.toString());
    /**
     * Routes this class's logger to FixSemSiteInConfigRootLog.log in the logs folder under the
     * server home; main calls it before the constructor so the whole run is captured.
     */
    public static void initLogger(String serverHome) throws Exception {
        // logging properties
        ServerLogger.setLogLevel("INFO");
        ScmFormatter formatter = new ScmFormatter();
        int logSize = ScmProperties.getLogSize();
        String pattern = serverHome + File.separator + "logs"+ File.separator + "FixSemSiteInConfigRootLog.log";
        // With a file count of 1 the handler keeps one file, which starts over once it reaches
        // logSize bytes.
        FileHandler fileHandler = new FileHandler(pattern, logSize, 1);
        fileHandler.setFormatter(formatter);
        fileHandler.setEncoding("UTF-8");
        fileHandler.setLevel(Level.INFO);
        logger.addHandler(fileHandler);
        logger.log(Level.INFO, "logger initialized ...");
    }
    // Constructor 
    public FixSemSiteInConfigRoot(String serverHome) {
        // All the work happens in the constructor. A database startup failure, or any exception
        // during the repair, exits with status 1.
        logger.log(Level.INFO,"SEPM Server Home:[" + serverHome + "]");        
        // Init database
        Properties dbProp = new Properties();
        // Only an embedded database gets a service start and a retry. With any other vendor, a
        // failed init ends the run.
        if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
            // The vendor comes from the dbProp given to the failed first call. Only an embedded
            // vendor gets a service start and a second attempt; any other vendor exits here.
            String dbServerVendor = dbProp.getProperty("dbServerVendor");
            if(dbServerVendor != null && dbServerVendor.equalsIgnoreCase("Embedded")) {
                try {
                    SemServiceManager.startService("SQLANYs_sem5"); 
                } catch (Exception e) {
                    logger.log(Level.SEVERE, "Init DataSource Error cannot start the embedded service. " + e.getMessage() + ". exit.", e);
                    System.exit(1);
                }
                // again try initDataSource
                if(!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
                    logger.log(Level.SEVERE, "ERROR: can't init database. exit.");
                    System.exit(1);
                }
            } else {
                logger.log(Level.SEVERE, "ERROR: can't init database. exit.");
                System.exit(1);
            }
        }
        logger.log(Level.INFO,"Initialized the database.");        
        ConfigManager manager = null;
        GUID transactionID = null;
        Connection con = null;
        try {
            manager = ConfigManager.getConfigManager();    
            // Every lookup, the root update and the commit below share this transaction id.
            transactionID = manager.startTransaction();
            con = MetadataManager.getMetadataManager().getConnection(transactionID);
            
            SemConfigRoot configRoot = manager.getSemConfigRootObject(transactionID);
            SemSiteArray siteArray = configRoot.getSemSiteArray();
            List<ObjReference> allObjRefs = siteArray.getObjReference();    
            Iterator<ObjReference> it = allObjRefs.iterator();
            // Missing references are collected here and removed only after the loop ends, so the
            // array is not changed while its reference list is being iterated.
            List<ObjReference>unavailableSites = new ArrayList<ObjReference>();
            // The array is logged before and after the repair, which leaves a record of exactly
            // which references were dropped.
            logger.log(Level.SEVERE,"Before: siteArray" + siteArray.getString());
            while (it.hasNext()) {
                ObjReference objRef = it.next();
                SemSite site = manager.getSemSiteObject(new GUID(objRef.getTargetId()), transactionID);
                if (site == null) {
                    logger.log(Level.SEVERE, "SiteID: " + objRef.getTargetId() + " is not Found");
                    unavailableSites.add(objRef);
                    continue;
                }
                else {
                    Boolean suspended = site.getOptSuspended();
                    // A null optional value means the site has no explicit setting, so its default
                    // suspended flag is used.
                    if (suspended == null) {// not set, use default
                        suspended = site.getDefSuspended();
                    }
                    // Suspension only changes the log message; a suspended site stays in the
                    // array.
                    if (suspended == false) {// Suspended is false, so this site is normal
                        logger.log(Level.SEVERE, "SiteName: " + site.getName() + "SiteID: " + site.getId() + " is Valid");
                    } else {// Suspended is true, so ignore this site
                        logger.log(Level.SEVERE, "SiteName: " + site.getName() + "SiteID: " + site.getId() + " is Suspended");
                    }
                }
            }
            if (unavailableSites.size() > 0) {
                logger.log(Level.SEVERE,"Unavailable Sites are : " + unavailableSites.size());
                for (int i = 0; i < unavailableSites.size(); i++) {
                    ObjReference objRef = unavailableSites.get(i);
                    siteArray.removeObjReference(objRef);
                }
                // The whole root is overwritten so that the pruned site array is saved. Because
                // the commit happens only in this branch, nothing is written when every site was
                // found.
                manager.updateSemConfigRootObject(configRoot, transactionID, "Overwrite");
                manager.commitTransaction(transactionID);
            }
            logger.log(Level.SEVERE,"After siteArray: " + siteArray.getString());
        } catch (Exception e) {        
            logger.log(Level.SEVERE, "Error occurred.", e);
            System.exit(1);
        } finally {
            // Runs for any started transaction, whether or not it was committed; a rollback
            // failure is only logged, so the connection is still closed.
            if (transactionID != null ) {
                try {
                    manager.rollbackTransaction(transactionID);            
                } catch (ServerException ex) {
                    logger.log(Level.WARNING,"rollback exception: " + ex.toString());
                }
            }
            DatabaseUtilities.closeConnection(con);
        }        
        logger.log(Level.INFO,"Finished.");        
    }

    /**
     * Accepts exactly one argument, the server home directory; any other count prints usage to
     * stderr and exits with status 1.
     */
    public static void main(String[] args) {
        try {
            switch (args.length) {
            case 1: // okay
                break;
            default:
                System.err.println("[" + args.length
                        + "] parameters received. Max 2 parameters are supported.");
                System.err.println("Supported parameters:");
                System.err.println("1'st :[tomcat server home] >> compulsory");
                System.exit(1);
            }
            // The file logger is attached before the constructor runs, because the constructor
            // does all the work and logs its progress.
            initLogger(args[0]);
            Thread.currentThread().setName("FixSemSiteInConfigRoot");
            new FixSemSiteInConfigRoot(args[0]);            
        } catch (Exception oE) {
            System.err.print("Error occurred.");
            oE.printStackTrace();
            System.exit(1);
        }
    }

}
