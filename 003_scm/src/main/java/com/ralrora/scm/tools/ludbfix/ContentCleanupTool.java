package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContent;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.liveupdate.delta.ContentDeltaManager;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ScmFormatter;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.ServerUtil;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
* Purpose of this tool is to cleanup all contents revisions for given content object monikers.
*/
public class ContentCleanupTool {
    
    /**
     * Static variable defining logger
     */
    protected static final Logger logger = Logger.getLogger(ContentCleanupTool.class.toString());

    /**
     * Shown in the error dialog when the schema version check fails; ERROR_TITLE below is that
     * dialog's title.
     */
    private final String COMPATIBILITY_ERROR_MSG = "This tool is not compatible with the current SEPM version. Use SEPM RU5 or above versions to run this tool.";
    private final String ERROR_TITLE = "Error";
    
    /**
     * Texts for the OnlineServerList dialog: TITLE is its title bar, and ERROR_MSG,
     * ONLINE_SERVERS_MSG and ONLINE_SERVER_WARNING_MSG fill its read-only text areas.
     */
    private final String TITLE = "WARNIG: Online Server(s) Detected";
    private final String ERROR_MSG = "You must stop all management servers connecting to this site before running this tool. Stop the servers, and then run this tool.";
    private final String ONLINE_SERVERS_MSG = "We detected the following SEPM Servers are still connected to database:";
    private final String ONLINE_SERVER_WARNING_MSG = "WARNING: The above server list may not be complete, make sure you have stopped all SEPM servers connected to this site before you continue.";
    /**
     * Button labels that also serve as action commands, so actionPerformed tells the two buttons
     * apart by comparing the command with these strings.
     */
    private final String CONTINUE_WITH_TOOL ="Continue with Tool";
    private final String EXIT_TOOL ="Exit";
    /**
     * Both the compatibility check and the online-server check run this query and read only the
     * first row's CONTENT column, parsing it as the XML of a SemLocalSettings object.
     */
    private final String SELECT_SEMLOCALSETTINGS = "SELECT CONTENT FROM LOCAL_METADATA WHERE TYPE = 'SemLocalSettings'";
    
    /**
     * Raw second command-line argument; it is split on commas only when cleanupContents runs.
     */
    private String monikerList;
    
    /**
     * Tomcat server home from the first argument; initializeDB passes it to the data-source setup,
     * and initLogger builds the log path from the same value.
     */
    private String serverHome;
    
    /**
     * Working copy of the downloaded-content array. cleanupContents stores the latest one here,
     * and each new transaction batch replaces it with a copy read inside that transaction, which
     * is then handed to the delta manager and written back.
     */
    private LuDownloadedContentArray luContentArray;
    /**
     * Delta manager for the moniker being processed; cleanupAllRevisions replaces it for each
     * moniker before cleanupContentsAndContentArray reads it.
     */
    private ContentDeltaManager      luManager;
    
    /**
     * Only stores both arguments; no database or logging work happens until main calls the other
     * methods in order.
     */
    public ContentCleanupTool(String serverHome, String monikerList) {
        setServerHome(serverHome);
        setMonikerList(monikerList);
    }
    
    /**
     * Main method definition.
     * @param args <br>
     *             #1: [tomcat server home] <br>
     *             #2: [comma separated moniker values (including bracket [] related to content object) for which all content revisions needs to be cleaned-up].
     */
    public static void main(String[] args) {
    	ContentCleanupTool contentCleanupTool = null;
        try {
            // Exactly two arguments are accepted; any other count prints the usage text and calls
            // SepmTool.exitTool with code 1.
            switch(args.length){
                  case 2:
                	  System.out.println("ContentCleanupTool> main>> Passed in arguments are [" + args[0] + ", " + args[1] + "]");
                	  break;

                  default:
                      printErrorMessage(args);
                      // exit the tool, return exit code 1
                      SepmTool.exitTool(1);
                      break;
            }       
            // Set up first so every later step, including database initialization, writes to
            // serverHome/logs/ContentCleanupTool.log.
            initLogger(args[0], "ContentCleanupTool.log");
            contentCleanupTool = new ContentCleanupTool(args[0], args[1]);
            
            // Loads current db connection properties
            contentCleanupTool.initializeDB();
            
            // Check tool compatibility
            contentCleanupTool.checkToolCompatibility();
            
            // Display online servers (if any)
            contentCleanupTool.displayOnlineServerListIfAny();
            
            // Clean up contents
            contentCleanupTool.cleanupContents(contentCleanupTool.getMonikerList());
            
        } catch (Exception ex) {
        	// Any exception from the steps above ends here, including the compatibility failure
        	// and an empty moniker list. The message and stack trace go to standard error and
        	// exitTool is called with code 1.
        	System.err.print("ContentCleanupTool> main>> Error occurred. Exiting from the program. Exception message = " + ex.getMessage());
        	ex.printStackTrace();
            SepmTool.exitTool(1);
        }
    }
    
    /**
     * This method defines tool compatibility check. Only schema version 12.1.5.2 and above is compatible with this tool. 
     * @throws Exception
     */
    private void checkToolCompatibility() throws Exception {
        logger.log(Level.INFO, "ContentCleanupTool> checkToolCompatibility> Checking tool compatibility ...");

        // Stays null when there is no SemLocalSettings row, the XML parses to null, or the
        // settings carry no schema version; a null or empty value fails the check below.
        String schemaVersionFromDB = null;
        Statement stmt = null;
        ResultSet rs =null;
        Connection conn = null;
        try {
            // Obtained before the query because the fallback below reads the root config object's
            // format version through it.
            ConfigManager manager = ConfigManager.getConfigManager();
            
            // Checking for the schema version
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            SemLocalSettings localSettings = null;
            stmt=conn.createStatement();
            rs=stmt.executeQuery(SELECT_SEMLOCALSETTINGS);
            if(rs.next()) {
                InputStream is = rs.getBinaryStream(1);
                localSettings = (SemLocalSettings) AbstractSchema.readXML(is);
                if (localSettings != null){
                    schemaVersionFromDB = localSettings.getOptDatabaseSchemaVersion();
                }
                is.close();
            }

            // We use the top-level format version (11.0.x.x) in case schema_version is not found in DB due to missing localSettings in DB.
            SemConfigRoot root = manager.getSemConfigRootObject();
            String dbVersion = root.getFormatVersion();
            // Fallback used only when the local settings gave no version. A root format version
            // starting with '11.0', such as '11.0.6000', becomes the value that is compared. Any
            // other root version leaves it null, so the check fails.
            if (schemaVersionFromDB == null && dbVersion !=null && dbVersion.startsWith("11.0")) {
                schemaVersionFromDB = dbVersion;
            }
        } catch (Throwable e) {
            // On any failure the resources are released and the version gathered so far is still
            // checked. A missing or lower version therefore surfaces as the compatibility dialog
            // and exception instead of the original error. Only a version that passes lets the
            // original throwable be rethrown.
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
            DatabaseUtilities.closeConnection(conn);
            logger.log(Level.INFO, "ContentCleanupTool> checkToolCompatibility> Schema version in DB must be greater than or equal to '12.1.5.2'. Schema version in DB = "+schemaVersionFromDB);
        	if (StringUtilities.isEmpty(schemaVersionFromDB) || Utility.compareVersion(schemaVersionFromDB, "12.1.5.2") < 0) {
        		JOptionPane.showMessageDialog(null, COMPATIBILITY_ERROR_MSG, ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
        		throw new Exception(" This tool is not compatible with the current SEPM version ["+schemaVersionFromDB+"]. Use SEPM RU5 or above to run this tool.");
        	}
        	throw e;
        }
        // On the normal path the resources are released before the check, because the check may
        // throw.
        DatabaseUtilities.closeResultSet(rs);
        DatabaseUtilities.closeStatement(stmt);
        DatabaseUtilities.closeConnection(conn);
        logger.log(Level.INFO, "ContentCleanupTool> checkToolCompatibility> Schema version in DB must be greater than or equal to '12.1.5.2'. Schema version in DB = "+schemaVersionFromDB);
    	// A null or empty version fails without calling compareVersion; otherwise compareVersion
    	// decides. A negative result shows the modal error dialog before throwing, so main reports
    	// the failure only after the user dismisses it.
    	if (StringUtilities.isEmpty(schemaVersionFromDB) || Utility.compareVersion(schemaVersionFromDB, "12.1.5.2") < 0) {
    		JOptionPane.showMessageDialog(null, COMPATIBILITY_ERROR_MSG, ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
    		throw new Exception(" This tool is not compatible with the current SEPM version ["+schemaVersionFromDB+"]. Use SEPM RU5 or above to run this tool.");
    	}
    	logger.log(Level.INFO, "ContentCleanupTool> checkToolCompatibility> Checking tool compatibility done!");
    	return;
    }
    
    /**
     * This method checks for online servers and display them.
     * @throws Exception
     */
    private void  displayOnlineServerListIfAny() throws Exception {
        logger.log(Level.INFO, "ContentCleanupTool> displayOnlineServerListIfAny>> Checking online servers ...");

        Connection conn = null;
        ResultSet rs = null;
        Statement stmt = null;
        // Stays null if there is no settings row or it parses to null; it is then passed to
        // getOnlineSemServers as it is.
        String siteId = null;
        
        // Holds server names only; it is created before the try so the finally block can test it
        // even when the query fails.
        ArrayList<String> onlineServerList = new ArrayList<String>();
        ArrayList<SemServer> onlineSemServerList = null;
        try {
            conn=DatabaseUtilities.getDefaultDatabaseConnection();
            // get siteid from setting in DB
            SemLocalSettings localSettings = null;
            stmt=conn.createStatement();
            rs=stmt.executeQuery(SELECT_SEMLOCALSETTINGS);
            if(rs.next()) {
                InputStream is = rs.getBinaryStream(1);
                localSettings = (SemLocalSettings) AbstractSchema.readXML(is);                  
                if (localSettings != null){
                    siteId = localSettings.getSiteId();
                }
                is.close();
            }
            logger.log(Level.INFO, "ContentCleanupTool> displayOnlineServerListIfAny>> Checking online servers. siteId = " + siteId);
            // Runs on the same connection, before the finally block closes it.
            onlineSemServerList = ServerUtil.getOnlineSemServers(siteId, conn);
            for(SemServer server : onlineSemServerList){
                onlineServerList.add(server.getName());
            }
            logger.log(Level.INFO, "ContentCleanupTool> displayOnlineServerListIfAny>> Online servers = "+onlineServerList.toString());
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
            DatabaseUtilities.closeConnection(conn);

            // Tested in the finally block after the connection is closed, so names gathered before
            // any failure are still shown.
            if(onlineServerList.size()>0){
                // display it;
                logger.log(Level.INFO, "ContentCleanupTool> displayOnlineServerListIfAny>> Servers are online. Exiting from the program.");
                // The dialog is modal, so setVisible blocks until the user picks Continue, which
                // returns here and lets the cleanup go on, or Exit, which calls exitTool with code
                // -1.
                OnlineServerList dlg = new OnlineServerList(onlineServerList);
                dlg.setVisible(true);
                
            }
        }
        logger.log(Level.INFO, "ContentCleanupTool> displayOnlineServerListIfAny>> Checking online servers done!");
    }
    
    
    /**
     * Main business logic related to content cleanup.
     * @param monikerList
     * @throws IllegalArgumentException
     * @throws Exception
     */
    private void cleanupContents(String monikerList) throws IllegalArgumentException, Exception {
        logger.log(Level.INFO, "ContentCleanupTool> cleanupContents>> Remove all revisions for given moniker list... monikerList = "+monikerList);
        
        // check for null monikerList
        if(StringUtilities.isEmpty(monikerList)){
            throw new IllegalArgumentException("Cleanup moniker list is null or empty.");
        }
        
        // step 1: fetch LuDownloadedContentArray
        LuDownloadedContentArray latestContentArray = LuServerUtility.fetchLatestContentArray();
        logger.log(Level.INFO, "ContentCleanupTool> cleanupContents>> Downloaded latest LuDownloadedContentArray from DB.");
        // A null array aborts before any moniker is parsed, so nothing is deleted.
        if (latestContentArray == null) {
            throw new Exception("Retrieved LuDownloadedContentArray from DB is null.");
        }        
        setLuContentArray(latestContentArray);
        
        // step 2: prepare moniker List from LuDownloadedContentArray which difference betwen client and server monikers;
        Set<String> serverMonikerList = new HashSet<String>();
        Set<String> clientMonikerList = new HashSet<String>();
        for (LuDownloadedContent downloadContent : latestContentArray.getLuDownloadedContent()) {
            String serverMoniker = downloadContent.getServerMoniker();
            if (!StringUtilities.isEmpty(serverMoniker)) {
                serverMonikerList.add(serverMoniker);
            }
            
            String clientMoniker = downloadContent.getOptClientMoniker();
            if (!StringUtilities.isEmpty(clientMoniker)) {
                clientMonikerList.add(clientMoniker);
            }
        }
        
        // step 3:  Get moniker tokens and decide whether each moniker is clientId or Not;
        StringTokenizer monikers = new StringTokenizer(monikerList, ",", false);
        Map<String, Boolean> monikerMap = new HashMap<String, Boolean>();
        // Counts every token, including those skipped as unknown or repeated, for the summary log
        // only.
        int givenMonikerCount = 0;
        while (monikers.hasMoreTokens()) {
            String moniker = monikers.nextToken();
            
            // skip empty moniker
            if(StringUtilities.isEmpty(moniker)){
                logger.log(Level.INFO, "ContentCleanupTool> cleanupContents>> Processing moniker is empty or null, skipping.");
            }else{
                // A moniker found in both sets is treated as a client moniker, since the map value
                // records only client membership.
                boolean isClientMoniker = clientMonikerList.contains(moniker);
                boolean isServerMoniker = serverMonikerList.contains(moniker);
                // check for monikers which are already cleanedup or invalid once in above list may not exist in LuDownloadedContentArray.
                if(!isClientMoniker && !isServerMoniker){
                    logger.log(Level.INFO, "ContentCleanupTool> cleanupContents>> Moniker <<<<<[ "+moniker+"]>>>>> is already processed or invalid. Skipping this moniker...");
                }else{
                    // Map keys drop duplicates. For example, '[a],[b],[a]' with both monikers
                    // known gives givenMonikerCount 3 and a map of size 2, so each moniker is
                    // cleaned once.
                    monikerMap.put(moniker, isClientMoniker);
                }
            }
            givenMonikerCount++;
        }
        logger.log(Level.INFO, "ContentCleanupTool> cleanupContents>> monikerMap[<MonikerValue=IsClientMoniker>] = "+monikerMap);
        
        int cleanedUpMonikerCount = 0;
        // Entries are processed in HashMap iteration order, not argument order. An exception from
        // one moniker stops the loop and leaves the later ones untouched.
        for(Map.Entry<String, Boolean> entry : monikerMap.entrySet()) {
            String monikerValue = entry.getKey();
            // Invoke actual content cleanup
            cleanupAllRevisions(monikerValue, entry.getValue());
            // Counted only after cleanupAllRevisions returns, so it equals the map size whenever
            // the summary below is reached.
            cleanedUpMonikerCount++;
        }
        logger.log(Level.INFO, "ContentCleanupTool> cleanupContents>> Remove all revisions for given moniker list done! Given moniker count: " + givenMonikerCount +
                                ", processed moniker count: " + monikerMap.size() +
                                ", cleaned up moniker count: " + cleanedUpMonikerCount);
    }

    /**
     * Method definition for cleaning up all revisions of given moniker.
     * @param monikerToBeProcessed
     * @param isClientMoniker
     * @throws Exception
     */
    private void cleanupAllRevisions(String monikerToBeProcessed, boolean isClientMoniker) throws Exception {
        logger.log(Level.INFO, "ContentCleanupTool> cleanupAllRevisions>> Cleaning up all revisions of moniker : "+monikerToBeProcessed + " ...");
        ConfigManager manager = ConfigManager.getConfigManager();
        int noOfRevisionsCleaned = 0;
        int noOfRevisionsToBeCleaned = 0;
        try {
            // Revision limit read from the configuration through LuServerUtility; it is handed to
            // the delta manager unchanged.
            int revisionLimit = LuServerUtility.getRevisionNum(manager,null );
            
            ContentDeltaManager contentDeltaManager = null;
            // A client moniker goes in the first constructor slot and a server moniker in the
            // second, with the other slot null. Both use the array currently in luContentArray;
            // after the first moniker, that is the copy read by the last batch.
            if (isClientMoniker) {
                contentDeltaManager =  new ContentDeltaManager(monikerToBeProcessed, null, getLuContentArray(), revisionLimit);
            } else {
                contentDeltaManager = new ContentDeltaManager(null, monikerToBeProcessed, getLuContentArray(), revisionLimit);
            }
            
            // Stored in the field because cleanupContentsAndContentArray reads the manager through
            // getLuManager rather than a parameter.
            setLuManager(contentDeltaManager);
            
            // get all available revisions of the content tree
            Set<Integer> revisionsToBeCleaned = getLuManager().getContentTree().getAvailableRevisions();
            noOfRevisionsToBeCleaned = revisionsToBeCleaned.size();
            
            noOfRevisionsCleaned = cleanupContentsAndContentArray(revisionsToBeCleaned);
        } catch (Exception e) {
            // Logged through ServerLogger and rethrown unchanged, so main still sees the failure
            // and the completion log below is skipped.
            ServerLogger.log(this, e);
            /* Throw exception */
            throw e;
        }
        logger.log(Level.INFO, "ContentCleanupTool> cleanupAllRevisions>> Cleaned up [ "+noOfRevisionsCleaned+" out of "+noOfRevisionsToBeCleaned+"] revisions of moniker : "+monikerToBeProcessed + " done!" );
    }
    
    /**
     * Method definition for cleaning up contents and writing it to DB.
     * @param revisionsToBeCleaned
     * @return
     * @throws ServerException
     * @throws Exception
     */
    private int cleanupContentsAndContentArray(Set<Integer> revisionsToBeCleaned) throws ServerException, Exception {
        logger.log(Level.INFO,"ContentCleanupTool> cleanupContentsAndContentArray>> Cleaning up content and content array...");
        // An empty set is allowed: the loop never opens a transaction, nothing is committed, and 0
        // is returned.
        if (revisionsToBeCleaned == null) {
            throw new IllegalArgumentException("CleanupRevisions argument is null.");
        }
        int noOfRevisionsCleaned = 0;
        
        ConfigManager manager = ConfigManager.getConfigManager();
        // Non-null exactly while a batch transaction is open; the loop, catch and finally use it
        // to decide whether to start, roll back or commit.
        GUID transactionID = null;
        try {
            for (Integer revision : revisionsToBeCleaned) {
                // A batch starts on the first revision and again after each commit. The content
                // array is reloaded inside that transaction, so the later update writes a copy
                // read in the same transaction.
                if (transactionID == null) {
                    transactionID = manager.startTransaction();
                    setLuContentArray(LuServerUtility.getDownloadedContentArray(manager, transactionID, true));
                }
                
                if (getLuContentArray() == null) {
                    throw new Exception("LuDownloadedContentArray (from DB) is null.");
                }
                
                // cleanup pulled revision content
                logger.log(Level.INFO, "ContentCleanupTool> cleanupContentsAndContentArray>> Cleaning up content revision : "+revision);
                // The return value of doContentCleanup is added to a running total rather than
                // counting one per revision, and that total also drives the batching below.
                noOfRevisionsCleaned +=getLuManager().doContentCleanup("ContentCleanupTool>>cleanupContentsAndContentArray.", getLuContentArray(), getLuManager().getContentTree().get(revision), manager, transactionID);
                
                // The batch is updated and committed whenever the running total is a multiple of
                // five, zero included. For example, totals 1, 2, 3, 4, 5 commit at the fifth
                // revision, while a total still at 0 commits after every revision. A jump past a
                // multiple, such as 4 to 6, keeps the batch open.
                if (noOfRevisionsCleaned % 5 == 0) {
                    getLuManager().updateContentArray(getLuContentArray(), manager, transactionID);
                    getLuManager().commitContentArray(manager, transactionID);
                    // this should be null as either updated or not, it reached here without any exception. Please note transactionID is not reset if exception occurs
                    transactionID = null;
                    logger.log(Level.INFO, "ContentCleanupTool> cleanupContentsAndContentArray>> Cleaning up content revision : "+revision +" done!");
                }
            }
        } catch (Exception ex) {
            // Any failure rolls back the batch that is still open, if one is. The batches already
            // committed stay in the database.
            if (transactionID != null) {
                manager.rollbackTransaction(transactionID);
                transactionID = null;
            }
            throw ex;
        } finally {
            // After a failure the catch above has rolled back and cleared the id, so only a normal
            // exit updates and commits the batch still open.
            if (transactionID != null) {
                // For example, seven revisions that each add 1 commit once at a total of 5, and
                // the last two are committed here.
                getLuManager().updateContentArray(getLuContentArray(), manager, transactionID);
                getLuManager().commitContentArray(manager, transactionID);
            }
        }
        logger.log(Level.INFO,"ContentCleanupTool> cleanupContentsAndContentArray>> Cleaning up content and content array done! noOfRevisionsCleaned = "+noOfRevisionsCleaned);
        // The sum of doContentCleanup results, which cleanupAllRevisions logs against the size of
        // the revision set.
        return noOfRevisionsCleaned;
    }
    
    /**
     * Method to initialize Logger
     * @param serverHome
     * @param logFileName
     * @throws Exception
     */
    private static void initLogger(String serverHome, String logFileName) throws Exception {
        // Sets the server logger's level to FINEST; the handler below also accepts FINEST, so it
        // writes every record this class's logger passes to it.
        ServerLogger.setLogLevel("FINEST");
        ScmFormatter formatter = new ScmFormatter();
        int logSize = ScmProperties.getLogSize();
        // For example, serverHome '/opt/tomcat' gives '/opt/tomcat/logs/ContentCleanupTool.log'. A
        // missing logs directory makes the FileHandler constructor throw, which main reports as a
        // failure.
        String pattern = serverHome + File.separator + "logs" + File.separator + logFileName;
        
        // have custom handler
        FileHandler fileHandler = new FileHandler(pattern, logSize, 1);
        fileHandler.setFormatter(formatter);
        fileHandler.setEncoding("UTF-8");
        fileHandler.setLevel(Level.FINEST);
        logger.addHandler(fileHandler);
        logger.log(Level.INFO, "ContentCleanupTool> initLogger>> Logger initialized.");        
    }

    /**
     * Initializes DB
     */
    private void initializeDB(){
        logger.log(Level.INFO, "ContentCleanupTool> initializeDB>> Initializing database connection...");
        Properties dbProp = new Properties();
        // initDataSource reports success as a boolean rather than throwing; on failure the tool
        // retries only for an embedded database.
        if (!DatabaseUtilities.initDataSource(getServerHome(), dbProp)) {
            logger.log(Level.INFO, "ContentCleanupTool> initializeDB>> DatabaseUtilities.initDataSource operation failed, "
                    + "this could be due to DB is embedded and embedded service is not yet started..");
            // Read from dbProp as the first initDataSource call left it; a null or non-embedded
            // vendor leads to exitTool with code 1.
            String dbServerVendor = dbProp.getProperty("dbServerVendor");
            if (dbServerVendor != null && dbServerVendor.equalsIgnoreCase("Embedded")) {
                try {
                    // Starts the named service through SemServiceManager; if starting fails,
                    // exitTool is called with code 1 before any retry.
                    SemServiceManager.startService("SQLANYs_sem5");
                    logger.log(Level.INFO, "ContentCleanupTool> initializeDB>> Embedded service started.");
                } catch (Exception e) {
                    logger.log(Level.SEVERE, "ContentCleanupTool> initializeDB>> Error while initializing dataSource. Cannot start embedded service."
                    		+ " Exiting from the program. Exception message = " + e.getMessage());
                    SepmTool.exitTool(1);
                }

                // Second and last attempt after the service start; another failure calls exitTool
                // with code 1.
                if (!DatabaseUtilities.initDataSource(getServerHome(), dbProp)) {
                    logger.log(Level.SEVERE, "ContentCleanupTool> initializeDB>> Can't initialize database. Exiting from the program.");
                    SepmTool.exitTool(1);
                }
            } else {
                logger.log(Level.SEVERE, "ContentCleanupTool> initializeDB>> dbServerVendor name is null or not embedded."
                		+ " Initialize database connection failed. Exiting from the program.");
                SepmTool.exitTool(1);
            }
        }
        logger.log(Level.INFO, "ContentCleanupTool> initializeDB>> Initialized database connection done!");    
    }
    
    /**
     * Method definition to print error messages
     * @param args
     */
    private static void printErrorMessage(String [] args) {
        // For example, one argument 'x' yields 'Received [1] parameters. [x ]', each argument
        // followed by a space, then the expected parameter list. The text goes only to standard
        // error; exiting is left to the caller.
        String lineSeparator = System.getProperty("line.separator");
        StringBuilder sb = new StringBuilder("ContentCleanerTool> main>> Invalid number of parameters.");
        sb.append(lineSeparator);
        sb.append("  - Received [");
        sb.append(args.length);
        sb.append("] parameters. [");
        for (String arg : args) {
            sb.append(arg + " ");
        }
        sb.append("]");        
        sb.append(lineSeparator);

        sb.append("  - Expected parameters are:");
        sb.append(lineSeparator);
        sb.append("       - 1'st : [tomcat server home]");
        sb.append(lineSeparator);
        sb.append("       - 2nd  : [comma separated moniker values (including bracket) for which all content revisions needs to be removed].");
        sb.append(lineSeparator);
        sb.append("Exiting from the program.");
        System.err.println(sb.toString());
    }
    
    /* GETTER and SETTERs */
    
    private LuDownloadedContentArray getLuContentArray() {
        return luContentArray;
    }

    private void setLuContentArray(LuDownloadedContentArray luContentArray) {
        this.luContentArray = luContentArray;
    }

    private ContentDeltaManager getLuManager() {
        return luManager;
    }

    private void setLuManager(ContentDeltaManager luManager) {
        this.luManager = luManager;
    }

    private String getMonikerList() {
        return monikerList;
    }

    private void setMonikerList(String monikerList) {
        this.monikerList = monikerList;
    }

    private String getServerHome() {
        return serverHome;
    }

    private void setServerHome(String serverHome) {
        this.serverHome = serverHome;
    }
    
    /*
     * This is a simple custom dialog class to display the online SEPM Servers list.
     */
    private class OnlineServerList extends JDialog implements ActionListener{
        				
        private static final long serialVersionUID = 1L;  
        private JList<String> sampleJList;
        /**
         * Names only, copied into a Vector for the JList during initialize.
         */
        private ArrayList<String>onlineServerList = null;
        
        /**
         * The list must be stored before initialize runs, since initialize reads it. setSize comes
         * before setPosition because the position is computed from the current size.
         */
        public OnlineServerList(ArrayList<String> onlineServerList){    	
            this.onlineServerList = onlineServerList;     	
            setTitle(TITLE);			
            initialize();			
            setModal(true);
            setSize(new Dimension(400, 250));    	
            setPosition();			
        }
    	
        /**
         * Continue only disposes the dialog, which ends the modal setVisible call in
         * displayOnlineServerListIfAny and lets the tool proceed. Exit calls exitTool with code
         * -1. Closing the window uses JDialog's default hide-on-close, which also lets the tool
         * proceed.
         */
        public void actionPerformed(ActionEvent e) {
            if (CONTINUE_WITH_TOOL.equals(e.getActionCommand())) {
                dispose();
            } else if (EXIT_TOOL.equals(e.getActionCommand())) {
                SepmTool.exitTool(-1);
            }
        }
    		
        private void initialize() {
            JButton continueButton = new JButton(CONTINUE_WITH_TOOL);
            continueButton.setActionCommand(CONTINUE_WITH_TOOL);
            continueButton.addActionListener(this);
            // Makes Continue the default button, so pressing Enter continues with the tool.
            getRootPane().setDefaultButton(continueButton);
            JButton cancelButton = new JButton(EXIT_TOOL);
            cancelButton.setActionCommand(EXIT_TOOL);
            cancelButton.addActionListener(this);
            // The names are copied in list order, so the JList shows them as gathered.
            Vector<String> entries = new Vector<String>();
            for (int i = 0; i < onlineServerList.size();  i++) {
                entries.add(onlineServerList.get(i));
            }
            sampleJList = new JList<String>(entries);
            // Four rows are visible; longer lists scroll inside listScroller.
            sampleJList.setVisibleRowCount(4);
            JScrollPane listScroller = new JScrollPane(sampleJList);
            listScroller.setAlignmentX(Component.CENTER_ALIGNMENT);
            JPanel listPane = new JPanel();		
            listPane.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
            // BoxLayout stacks components top to bottom in the order they are added, so the add
            // calls below fix the visual order: error text, blank line, header, server list, blank
            // line, warning.
            listPane.setLayout(new BoxLayout(listPane, BoxLayout.PAGE_AXIS));
            JTextArea errorTextArea = getNewReadOnlyTextArea(listPane);
            errorTextArea.setText(ERROR_MSG);					 
            JTextArea onlineServersTextArea = getNewReadOnlyTextArea(listPane);
            onlineServersTextArea.setText(ONLINE_SERVERS_MSG);
            JTextArea emptyTextArea1 = getNewReadOnlyTextArea(listPane);
            emptyTextArea1.setText("");
            JTextArea emptyTextArea2 = getNewReadOnlyTextArea(listPane);
            emptyTextArea2.setText("");
            JTextArea warningTextArea = getNewReadOnlyTextArea(listPane);
            warningTextArea.setText(ONLINE_SERVER_WARNING_MSG);
            listPane.add(errorTextArea, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
            listPane.add(emptyTextArea1, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 20, 0, 20), 0, 0));
            listPane.add(onlineServersTextArea, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 20, 0, 20), 0, 0));
            listPane.add(listScroller, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 20, 0, 20), 0, 0));
            listPane.add(emptyTextArea2, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 20, 0, 20), 0, 0));
            listPane.add(warningTextArea, new GridBagConstraints(0, 0, 10, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 20, 0, 20), 0, 0));
            JPanel buttonPane = new JPanel();
            buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
            buttonPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
            buttonPane.add(Box.createHorizontalGlue());
            buttonPane.add(continueButton);
            buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));
            buttonPane.add(cancelButton);
            Container contentPane = getContentPane();
            // The text and list take the centre of the dialog and the buttons sit along its bottom
            // edge.
            contentPane.add(listPane, BorderLayout.CENTER);
            contentPane.add(buttonPane, BorderLayout.PAGE_END);
        }
    		
    	/**
    	 * Makes a JTextArea behave like a wrapping label: no focus, no editing, a transparent
    	 * background, and selection colours equal to the parent's, so a selection does not show.
    	 */
    	private JTextArea getNewReadOnlyTextArea(JComponent parent) {
            JTextArea readOnlyTextArea = new JTextArea();
            readOnlyTextArea.setFocusable(false);
            readOnlyTextArea.setWrapStyleWord(true);
            readOnlyTextArea.setLineWrap(true);
            readOnlyTextArea.setFont(parent.getFont());
            readOnlyTextArea.setOpaque(false);
            readOnlyTextArea.setEditable(false);
            readOnlyTextArea.setSelectionColor(parent.getBackground());
            readOnlyTextArea.setSelectedTextColor(parent.getForeground());				
            return readOnlyTextArea;
        }
    		
        /**
         * Centres the dialog on the screen, first capping the computed size at the screen size;
         * only the location is set, not the size. For example, a 1920x1080 screen and the 400x250
         * size give the location (760, 415).
         */
        public void setPosition() {
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension frameSize = getSize();
            if (frameSize.height > screenSize.height) {
                frameSize.height = screenSize.height;
            }
            if (frameSize.width > screenSize.width) {	
                frameSize.width = screenSize.width;
            }
            setLocation((screenSize.width - frameSize.width) / 2,(screenSize.height - frameSize.height) / 2);
        }
    }
    
}
