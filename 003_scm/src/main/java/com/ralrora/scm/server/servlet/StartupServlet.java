/*
 * Starts the management server when the servlet container initializes this servlet, and takes it
 * down when the container destroys it. init first checks the database. If the database answers,
 * init calls startServer directly; if not, a background DatabasePing thread calls it once a
 * connection succeeds. startServer registers this server, checks the schema version and marks the
 * server online, then checks the FIPS, bulk-insert and license prerequisites before it starts
 * monitoring, the task scheduler and replication. The isOnlineStatusChanged flag is shared by
 * registerServer, init and the ping thread, so any failure path can mark the server offline again,
 * and destroy always does so.
 */
package com.ralrora.scm.server.servlet;

import com.ralrora.scm.common.communicate.CommunicationException;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.rpc.GupList;
import com.ralrora.scm.common.configobject.schema.License;
import com.ralrora.scm.common.configobject.schema.LuState;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemServerState;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteState;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.configobject.schema.ServerHealth;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.monitor.MonitorAgent;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DBMaintenance;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.db.util.TableSchemaChangeSynchronizer;
import com.ralrora.scm.server.licensemanager.LicenseManager;
import com.ralrora.scm.server.replication.ReplicationManager;
import com.ralrora.scm.server.task.ClientTransportInfoTask;
import com.ralrora.scm.server.task.GupListPublishTask;
import com.ralrora.scm.server.task.LiveUpdateTask;
import com.ralrora.scm.server.task.StateCheckpointTask;
import com.ralrora.scm.server.task.TaskScheduler;
import com.ralrora.scm.server.upgrade.UpgradeUtil;
import com.ralrora.scm.server.util.ClientTransportHelper;
import com.ralrora.scm.server.util.IdentityHelper;
import com.ralrora.scm.server.util.ProcessManager;
import com.ralrora.scm.server.util.ProductProperties;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ScmServerError;
import com.ralrora.scm.server.util.SemProcessSynchronizer;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.ServerUtil;
import com.ralrora.scm.server.util.logging.ServerSystemLogRecord;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;
import com.lanretro.integration.crypto.CryptographyInitializer;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.util.Date;
import java.util.logging.Level;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * StartUpServlet starts the SEPM server. If the database is not reachable at
 * startup, a separate thread keeps trying to connect and starts the server
 * once it is.
 */

public class StartupServlet extends HttpServlet {
    private static final long serialVersionUID = 4935544224374956903L;
    /**
     * Reset to false at the start of init and set true by registerServer only after the ONLINE
     * state has been stored. The failure handlers in init and DatabasePing read it to decide
     * whether an offline update is needed.
     */
    private boolean isOnlineStatusChanged = false; // set once the server state
    // is marked online, so it can
    // be marked offline on failure

    /**
     * Default init method.
     * 
     * @param cfg
     *            the ServletConfig object.
     * @exception ServletException
     *                if anything goes wrong.
     */
    public void init(ServletConfig cfg) throws ServletException {
        // The container's thread name is saved here so the finally block can restore it after init
        // renames the thread.
        String oldThreadName = Thread.currentThread().getName();
        isOnlineStatusChanged = false;
        
        // Make sure the outbox agent folder exists before starting
        try {
        	// The folder is created with mkdirs, so missing parent folders are created too. If
        	// creation fails, the ScmServerError is caught below, which ends the process.
        	File outboxAgentFolder = new File(ScmProperties.getAgentFolder());
        	if(!outboxAgentFolder.exists()){
        		if(!outboxAgentFolder.mkdirs()){
        			throw new ScmServerError("Failed to create "+outboxAgentFolder.getAbsolutePath());
        		} else {
        			System.out.println("StartupServlet> init>> data outbox agent folder got created.");
        		}
        	}
	        Thread.currentThread().setName("StartupServlet");
	        // super.init stores cfg so the inherited getServletConfig works. It is called only
	        // after the agent folder exists.
	        super.init(cfg);
	        System.out.println("StartupServlet> init>> Testing DB connection... " + "Current time = "
	                + (new Date()).toString());
	        // Test DB connection and perform initialization of SEPM server if DB
	        // connection is good to go.
	        boolean bRet = DatabaseUtilities.testConnection(true, true);
	        System.out.println("StartupServlet> init>> Testing DB connection done! " + "Current time = "
	                + (new Date()).toString());
	        // When the test fails, init does not wait for the database. It hands the start to a
	        // separate thread and returns, so container startup continues without a running
	        // server.
	        if (bRet == false) {
	            // DatabasePing is a non-static inner class, so the thread calls this servlet's
	            // startServer and shares its isOnlineStatusChanged flag.
	            DatabasePing dbPing = new DatabasePing();
	            dbPing.setName("DatabasePingThread");
	            dbPing.start();
	        } else {
	            System.out.println("StartupServlet> init>> Starting SEPM server... " + "Current time = "
	                    + (new Date()).toString());
	            startServer();
	            System.out.println("StartupServlet> init>> Starting SEPM server done! " + "Current time = "
	                    + (new Date()).toString());
	        }
	        // This runs in both branches, even when the server start has been deferred to the ping
	        // thread. A failed delete is only printed and does not stop init.
	        boolean result=UpgradeUtil.deleteWebUICache();
	        if(result==false)
	        {
	        	System.out.println("Could not delete files from WebUICache");
	        }
        } catch (Throwable th) {
            th.printStackTrace();
            ServerLogger.log(this, th);

            // Marks the server offline only if registerServer got as far as storing the ONLINE
            // state. Earlier failures leave no online state to undo.
            if (isOnlineStatusChanged) {
                updateOffLineServerState(ScmProperties.getServerId());
            }
            
            ServerLogger.log(Level.SEVERE, "StartupServlet> init>> Error occurred. SEPM Service shot down.");
            // System.exit does not return, so the finally block below does not run on this path,
            // and the thread keeps its renamed name.
            java.lang.System.exit(-1);
        } finally {
            Thread.currentThread().setName(oldThreadName);
            System.out.println("StartupServlet> init>> Initializing done! Current time = " + (new Date().toString()));            
        }
    }

    /**
     * Inner class: used to attempt to connect to the database during the
     * startup phase and start the server once connected.
     */
    private class DatabasePing extends Thread {
        /**
         * Unlike init, a failure here does not exit the JVM. The error is logged, the state is set
         * offline if needed, and the thread ends with the server not started.
         */
        public void run() {
            ServerLogger.log(Level.SEVERE, "DatabasePing> run>> Trying to connect database...");
            try {
                boolean bRet = false;
                // If this returns false, nothing else happens: the thread ends silently and
                // startServer is never called.
                bRet = DatabaseUtilities.testDBConnectionDuringStartup();
                if (bRet) {
                    ServerLogger.log(Level.INFO, "DatabasePing> run>> Database connected.");
                    startServer();
                }
            } catch (Throwable e) {
                ServerLogger
                        .log(
                                Level.SEVERE,
                                "DatabasePing> run>> Database is not connected " + e);
                if (isOnlineStatusChanged) {
                    updateOffLineServerState(ScmProperties.getServerId());
                }
                // Interrupts its own thread just before run returns, so the thread ends either
                // way.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * To check whether current server is a primary server
     * 
     * @return boolean true for primary server
     */
    private boolean isPrimaryServer() {
        try {
            SemServer server = ReplicationManager.getInstance().getPrimaryReplicationServer();
            // Compares this server's configured id with the id of the replication primary. A null
            // primary server makes the call throw, which the catch below handles.
            if (ScmProperties.getServerId().equals(server.getId())) {
                return true;
            } else {
                return false;

            }
        } catch (Throwable ex) {
            ServerLogger.log(ex);
            ServerLogger
                    .debugThreadWarning("StartupServlet> isPrimaryServer>> Error: Failed to retrieve server information.");
            ServerLogger.debugThread(ex);
            // On any failure the server is treated as primary, so the primary-only grace-status
            // reset in startServer still runs.
            return true;
        }

    }

    /**
     * To delete junk files in temp folder
     */
    private void cleanupTempFolder() {
        // Called from startServer after registration and property sync, so the temp directory is
        // emptied at each server start, before any scheduled task runs.
        Utility.emptyDir(Utility.getTempDir(), false);
    }

    /**
     * doGet.
     */
    public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        // GET is routed to doPost, which writes nothing. Both methods therefore return an empty
        // response with the container's default status.
        doPost(req, res);
    }

    /**
     * doPost.
     */
    public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
    }

    /**
     * Return Servlet info.
     */
    public String getServletInfo() {
        return "Startup Servlet";
    }

    /**
     * Check whether the server is registered or not, if not, throw exception.
     * 
     */
    private void registerServer() throws ServerException {
        ServerLogger.log(Level.INFO, "Server startup");
        String id = ScmProperties.getServerId();
        ConfigManager cm = ConfigManager.getConfigManager();
        SemLocalSettings lS = cm.getSemLocalSettings();
        // Missing local settings abort the start. Otherwise the database version is read from the
        // templates, and all four parser and validation exceptions map to the same ScmServerError.
        if (lS == null) {
            throw new ScmServerError("Can't read local setting from database!");
        } else {
            try {
                ScmProperties.setDbVersion(ServerUtil
                        .getDbVersionFromTemplates());
            } catch (SAXException ex) {
                throw new ScmServerError("Can't get db version from templates!");
            } catch (IOException ex) {
                throw new ScmServerError("Can't get db version from templates!");
            } catch (ParserConfigurationException ex) {
                throw new ScmServerError("Can't get db version from templates!");
            } catch (ValidationException ex) {
                throw new ScmServerError("Can't get db version from templates!");
            }
        }

        GUID siteGUID = new GUID(lS.getSiteId());
        // The site id is stored globally here. resetIsLuRunning reads it later through
        // ScmProperties.getSiteId, so registerServer must run first.
        ScmProperties.setSiteId(lS.getSiteId());

        SemSite site = cm.getSemSiteObject(siteGUID);
        if (site == null) {
            throw new ScmServerError("Can't read local site from database!");
        }
        Connection connection = null;
        String dbSchemaVersion = null;

        try {

            // The connection is closed in the finally block on every path. A ServerException
            // passes through unchanged, and other checked failures are wrapped in a new
            // ServerException.
            connection = DatabaseUtilities.getDefaultDatabaseConnection();
            dbSchemaVersion = ServerUtil.getDBSchemaVersion(connection);
            verifySchemaVersion(dbSchemaVersion);

            if (ServerUtil.updateDBProductVersion(connection, site)) {
                // When the stored product version is changed, the site is overwritten and the
                // returned copy replaces site, so the server loop below reads the updated object.
                site = cm.updateSemSiteObject(site, null, "Overwrite");
            }
        } catch (ServerException se) {
            throw se;
        } catch (Exception ex) {
            throw new ServerException(ex);
        } finally {
            DatabaseUtilities.closeConnection(connection);
        }

        ScmProperties.setServerExeDir();
        ServerArray sa = site.getServerArray();
        // A linear search of the site's server array for this server's id. The first match does
        // all the work and returns, so later duplicates are never seen.
        for (int j = 0; j < sa.getSemServerCount(); j++) {
            SemServer ss = sa.getSemServer(j);
            if (id.equals(ss.getId())) {
                SemServerState state = cm.getSemServerStateObject(new GUID(id));
                // On the first start there is no state yet, so one is created with a new GUID,
                // this server as owner and GOOD health, and then added before the port fields are
                // filled in.
                if (state == null) {
                    state = new SemServerState();
                    state.setId(new GUIDGenerator().getGUIDString());
                    state.setOwnerId(id);
                    state
                            .setOptSemServerProductName("Symantec Endpoint Protection Manager");
                    ServerHealth sh = new ServerHealth();
                    sh.setHealthStatus(ServerHealth.GOOD);
                    sh.setHealthReasons("");
                    state.setOptServerHealth(sh);
                    cm.addSemServerStateObject(new GUID(id), state, null);
                }

                // Update state port
                String strHttpPort = ScmProperties.get("scm.webserver.http.port");
                String strHttpsPort = ScmProperties.get("scm.webserver.https.port");
                // The standard ports are stored as absent. For example,
                // scm.webserver.http.port=8080 stores 8080, while 80 or a missing property clears
                // the stored port. A non-numeric value throws NumberFormatException, which aborts
                // the start.
                if (strHttpPort != null && !"80".equals(strHttpPort)) {
                    state.setOptHttpPort(new Integer(strHttpPort));
                } else {
                    if (state.getOptHttpPort() != null) {
                        state.setOptHttpPort(null);
                    }
                }
                if (strHttpsPort != null && !"443".equals(strHttpsPort)) {
                    state.setOptHttpsPort(new Integer(strHttpsPort));
                } else {
                    if (state.getOptHttpsPort() != null) {
                        state.setOptHttpsPort(null);
                    }
                }

                // Update state secondary port
                String strSecondaryHttpPort = ScmProperties.get("scm.iis.http.port");
                String strSecondaryHttpsPort=ScmProperties.get("scm.iis.https.port");
                // The secondary ports have no default that is excluded: any configured value is
                // stored, and a missing property clears the stored one.
                if (strSecondaryHttpPort != null) {
                    state.setOptSecondaryHttpPort(new Integer(strSecondaryHttpPort));
                } else {
                    if (state.getOptSecondaryHttpPort() != null) {
                        state.setOptSecondaryHttpPort(null);
                    }
                }

                if (strSecondaryHttpsPort != null) {
                    state.setOptSecondaryHttpsPort(new Integer(strSecondaryHttpsPort));
                } else {
                    if (state.getOptSecondaryHttpsPort() != null) {
                        state.setOptSecondaryHttpsPort(null);
                    }
                }

                // Refreshes the stored server IP and reports whether it changed. A change triggers
                // the default server list flag update after the state has been saved.
                boolean isIpChanged = StateCheckpointTask.updateServerIp(state);
                // The same server time is used for both the start time and the last checkpoint, so
                // the two match at startup.
                Long ct = TimeUtil.getServerTime();
                state.setOptSemServerProductName("Symantec Endpoint Protection Manager");
                state.setOptSemServerProductVersion(ScmProperties.getServerVersion());
                state.setOptOS(Utility.getOSName());
                state.setOptServerStartTime(ct);
                state.setOptLastCheckpointTime(ct);
                state.setOptStatus(SemServerState.ONLINE);
                cm.updateSemServerStateObject(new GUID(id), state, null);

                if (isIpChanged) {
                    StateCheckpointTask.updateDefServerListFlag(cm);
                }

                // The flag is set only after the ONLINE update has returned, so a failure in that
                // update leaves it false and no offline update follows.
                isOnlineStatusChanged = true;

                // The owner string is this server's id followed by " (StartupServlet)". Each of
                // the six calls records that owner against one fixed process key, and the table
                // schema synchronizer gets the same owner.
                String initialLockOwner = id + " (StartupServlet)";
                SemProcessSynchronizer
                        .updProcessState(
                                initialLockOwner,
                                "6AC4808D0AC82B0E00C58432481F2F27");
                SemProcessSynchronizer
                        .updProcessState(
                                initialLockOwner,
                                "9527897DAFAB481FBD4296DB76D05517");
                SemProcessSynchronizer
                        .updProcessState(
                                initialLockOwner,
                                "D3C338D68C84433495931DF518251B88");
                SemProcessSynchronizer
                        .updProcessState(
                                initialLockOwner,
                                "EB57F253D04C4EE4840B7E46ED693598");
                SemProcessSynchronizer
                        .updProcessState(
                                initialLockOwner,
                                "E4AC0D830AC87A84010104351B00FC5D");
                SemProcessSynchronizer
                        .updProcessState(
                                initialLockOwner,
                                "T2AB32TAFYI216G1R4368OI76D972189");
                TableSchemaChangeSynchronizer.initialize(initialLockOwner);

                ServerSystemLogRecord record = new ServerSystemLogRecord(257);
                ServerLogger.log(record);
                return;
            }
        }
        // This is reached only when no server entry in the site matches this id. It logs a record
        // and throws, which stops the start.
        ServerSystemLogRecord record = new ServerSystemLogRecord(258);
        ServerLogger.log(record);
        throw new ScmServerError(
                "This server is not registered, please run Server Configuration Assistant to register server!");
    }

    private void verifySchemaVersion(String dbSchemaVersion) {
        // A result of 0 means the database schema matches the version the server expects, and
        // startup continues. A non-zero result logs and throws. Here -1 picks the
        // ServerSchemaGRDBSchema message and 1 picks ServerSchemaLTDBSchema.
        int compareResult = Utility.compareVersion(dbSchemaVersion, "12.1.6.2");
        ServerLogger.log(Level.SEVERE,
                "StartupServlet> verifySchemaVersion>> Database Schema Version = " + dbSchemaVersion
                + ", Server Schema Version = " + "12.1.6.2");
        if (compareResult != 0) {
            String errMsg = null;
            MessageResourcesFile msgFile = new MessageResourcesFile("com.ralrora.scm.server.servlet.servlet");
            if (compareResult == -1) {
                errMsg = msgFile.getString("ServerStartup.ServerSchemaGRDBSchema");
            } else if (compareResult == 1) {
                errMsg = msgFile.getString("ServerStartup.ServerSchemaLTDBSchema");
            }
            ServerLogger.log(Level.SEVERE, errMsg);
            ServerSystemLogRecord record = new ServerSystemLogRecord(258, errMsg);
            ServerLogger.log(record);
            throw new ScmServerError(errMsg);
        }
    }

    /**
     * A running live-update mark owned by this server is reset to NOT_RUNNING at every start.
     * Marks owned by another server, or with another status, are left alone.
     */
    private void resetIsLuRunning() throws ServerException {
        String semServerID = ScmProperties.getServerId();
        ConfigManager configManager = ConfigManager.getConfigManager();
        GUID siteID = new GUID(ScmProperties.getSiteId());

        SemSiteState semSiteState = configManager.getSemSiteStateObject(siteID);

        if (semSiteState != null) {
            LuState luState = semSiteState.getOptLuState();
            // Server ids are compared without regard to case. A site with no state, or a state
            // with no LU state, skips the update.
            if (luState != null && luState.getServerID().equalsIgnoreCase(semServerID)
                    && luState.getStatus().intValue() == LuState.IS_RUNNING.intValue()) {
                luState.setStatus(LuState.NOT_RUNNING);

                configManager.updateSemSiteStateObject(siteID, semSiteState, null);
            }
        }
    }

    public void destroy() {
        Thread.currentThread().setName("StartupServlet");
        String serverId = ScmProperties.getServerId();
        ServerSystemLogRecord record = new ServerSystemLogRecord(259);
        // Any value of this system property, even an empty one, counts as an operating system
        // shutdown. In that case client transport and child processes are not stopped here.
        boolean isOsShutdown = System.getProperty("com.scm.ralrora.server.shutdown") != null;
        if (!isOsShutdown) {
            try {

                ServerLogger.log(record);

                ClientTransportInfoTask task = TaskScheduler.getClientTransportInfoTask();
                if (task != null) {
                    task.cancel();
                }

                ClientTransportHelper.stopClientTransport();
            } catch (IOException e) {
                ServerLogger.log(e);
            } catch (CommunicationException e) {
                ServerLogger.log(e);
            } finally {
                // Runs in the finally block so child processes are stopped even when cancelling
                // the task or stopping client transport throws.
                ProcessManager.stopAllProcesses();
            }
        } else {
            ServerLogger.log(record);
            ServerLogger.log(Level.WARNING, "Operating System is  shutting down.......");
        }

        // The offline update, logger stop, scheduler stop and key file cleanup run in both
        // branches, including an operating system shutdown.
        updateOffLineServerState(serverId);
        ServerLogger.setStoping(true);
        TaskScheduler.stopSchedule();
        ServerLogger.log(Level.FINEST,"StartupServlet> destroy>> Cleaning up Tomcat ClientTransport Key file content...");
        // Only the file's content is cleared, after the scheduler has stopped. The file path
        // itself stays in place.
        IOUtilities.cleanupFileContent(ClientTransportHelper.CLIENT_TRANSPORT_AUTH_FILEPATH);
        ServerLogger.log(Level.FINEST,"StartupServlet> destroy>> Cleaning up Tomcat ClientTransport Key file content done!");
        super.destroy();
    }

    private void updateOffLineServerState(String serverId) {
        if (StringUtilities.isEmpty(serverId)) {
            ServerLogger
                    .log(Level.SEVERE,
                            "StartupServlet> updateOffLineServerState(>> Server ID is empty.");
        } else {
            // A ServerException is logged and not rethrown, so the failure and shutdown paths that
            // call this method continue after a failed update.
            try {
                // To update server state to offline.
                ConfigManager cm = ConfigManager.getConfigManager();
                GUID serverGUID = new GUID(serverId);
                SemServerState state = cm.getSemServerStateObject(serverGUID);
                if (state != null) {
                    state.setOptStatus(SemServerState.OFFLINE);
                    cm.updateSemServerStateObject(serverGUID, state, null);
                    ServerLogger
                            .log(Level.INFO,
                                    "StartupServlet> updateOffLineServerState>> Server is offline now, ID = " + serverId);
                } else {
                    ServerLogger
                            .log(Level.SEVERE,
                                    "StartupServlet> updateOffLineServerState>> SemServerState is null for serverGUID = "
                                            + serverGUID);
                }
            } catch (ServerException ex) {
                ServerLogger.log(ex);
            }
        }
    }

    /*
     * Publish an empty gup list if one doesn't exist yet
     */
    private void publishEmptyGupList() {

        String gupListPublishFolder = ScmProperties.getAgentFolder() + File.separator
                + "gup";

        // The check looks for <agent folder>/gup/globallist.xml. An existing file is never
        // replaced at startup, and a failed publish is only logged.
        File f = new File(gupListPublishFolder, "globallist.xml");
        if (!f.exists()) {
            try {
                GupListPublishTask.publishGupList(new GupList());
                ServerLogger
                        .log(Level.INFO,
                                "StartupServlet> publishEmptyGupList>> Published Empty Gup List file as it doesn't exist.");
            } catch (Exception ex) {
                ServerLogger.log(ex);
            }
        }
    }

    /**
     * Starts the server.
     * 
     * @throws ServerException
     * @throws ScmServerError
     */
    private void startServer() throws Throwable {
        ServerLogger.log(Level.SEVERE, "StartupServlet> startServer>> SEPM Service starting...");

        // The order matters. registerServer sets the site id and server exe dir that the later
        // steps use, and resetIsLuRunning depends on that site id.
        registerServer();
        ScmProperties.syncScmProperties();
        resetIsLuRunning();
        cleanupTempFolder();
        /*
         * Init CryptographyInitializer here: by default fips mode = false
         */
        String fipsMode = ScmProperties.get("com.lanretro.crypto.fips140mode", "false");
        ServerLogger.log(Level.SEVERE,
                "StartupServlet> startServer>> FIPS mode configuration is " + fipsMode);
        // The system property is set to the configured value, with a default of "false", before
        // any crypto is initialized. The self-tests run only for a value equal to "true", ignoring
        // case.
        System.setProperty("com.lanretro.crypto.fips140mode", fipsMode);
        if (fipsMode.equalsIgnoreCase("true")) {
            ServerLogger.log(Level.SEVERE, "Starting FIPS mode self-tests.");
            try {
                CryptographyInitializer.initializeCryptography();
            } catch (Exception ex) {
                ServerLogger.log(Level.SEVERE,
                        "StartupServlet> startServer>> FIPS mode initialization failed.");
                // A FIPS initialization failure is rethrown, so startServer stops before the
                // database, license or scheduler steps.
                throw ex;
            }
            ServerLogger.log(Level.SEVERE, "StartupServlet> startServer>> FIPS mode initialization succeeded.");
        }
        
        DbHelper dbHelper = DbHelper.getInstance();
        // The helper is closed in both branches. Without bulk-insert support the start aborts with
        // an error about the database utility path.
        if (!dbHelper.canBulkInsert()) {
            dbHelper.close();
            throw new ScmServerError("Database utility path is not configured!");
        } else {
            dbHelper.close();
        }

        LicenseManager lm = LicenseManager.getInstance();

        // Validate the license state - if unknown state cannot start server
        Integer state = lm.getLicenseState();
        // Only the UNKNOWN state aborts the start. An expired license is logged below, but the
        // server still starts.
        if (state.equals(License.UNKNOWN)) {
            ServerLogger.log(Level.SEVERE,
                    "StartupServlet> startServer>> Unknown License status.");
            throw new Exception("UNKNOWN LICENSE STATE. SERVER CANNOT START");
        }

        // Log the Get server up and running record
        LicenseManager.getInstance().logServerStartRecord();

        ServerLogger.log(Level.SEVERE, "License state = " + lm.getStringState(state));

        // Now check expired status
        if (lm.isLicenseStateExpired()) {
            ServerLogger.log(Level.SEVERE,
                    "StartupServlet> startServer>> License status on SEPM = expired");
        } else {
            ServerLogger.log(Level.SEVERE,
                    "StartupServlet> startServer>> License status on SEPM = Good");
        }

        ProductProperties.getProductType();

        // Use lm to determine the EE / SS, do not rely on product type
        boolean isPrimaryServer = isPrimaryServer();

        // Only the primary server of an EE product resets the agent grace status. A first failure
        // that is not a deadlock is dropped, and startup continues.
        if (isPrimaryServer && lm.isEEProduct()) {
            // Reset the agent Grace periods, retrying on database deadlock
            try {
                lm.resetAgentGraceStatus();
            } catch (Exception e) {
                boolean retryFlag = DatabaseUtilities
                        .checkDeadlockSQLException(
                                e,
                                "StartupServlet>>resetAgentGraceStatus>> The exception message is: "
                                        + e.getMessage());

                if (retryFlag) {
                    int retryCount = 0;
                    // With the defaults, the reset is retried up to 10 more times, with a 2-second
                    // sleep before each try, so about 20 seconds at most. After the last failed
                    // retry, the failure is logged and startup continues.
                    int maxRetryCount = ScmProperties.getInt("scm.server.startupservlet.maxDeadlockRetry", 10);
                    int sleepSecond = ScmProperties.getInt("scm.server.startupservlet.sleepSeconds", 2);
                    boolean isRetrySuccessed = false;
                    while (true) {
                        try {
                            retryCount++;
                            Thread.sleep(sleepSecond * 1000);
                            lm.resetAgentGraceStatus();
                            isRetrySuccessed = true;
                        } catch (Exception ex) {
                            // Retry
                        }
                        if (isRetrySuccessed) {
                            // Exit the loop when successfully finished the tasks.
                            break;
                        } else if (retryCount >= maxRetryCount) {
                            // Exit the loop when retry too many times and failed (only refer the maximum retry times here).
                            ServerLogger.log(Level.SEVERE, "Detect deadlock here, it's failed after doing the retry for resetAgentGraceStatus.");
                            break;
                        }
                    }
                }
            }
        }

        new IdentityHelper(); // Initialize all the static members

        // Start monitor service
        MonitorAgent agent = MonitorAgent.getInstance();

        boolean enableMonitor = false;
        String monitorServer = null;
        int monitorPort = -1;
        String enableMonitorStr = ScmProperties.get("scm.profiler.enable");

        // Monitoring is enabled only when scm.profiler.enable equals "true" exactly, with case
        // counted. A missing or non-numeric scm.profiler.port then throws NumberFormatException
        // and aborts the start.
        if (enableMonitorStr != null) {
            enableMonitor = enableMonitorStr.equals("true");
            if (enableMonitor) {
                monitorServer = ScmProperties.get("scm.profiler.server");
                monitorPort = Integer.parseInt(ScmProperties.get("scm.profiler.port"));
            }
        }

        // When monitoring is disabled, the agent gets a null server and port -1.
        agent.initialize(enableMonitor, monitorServer, monitorPort);
        agent.setComponent("SEPM Server");

        /*
         * Begin: Initialize the DB task state
         */
        DBMaintenance.getInstance().initTaskState();
        /*
         * End: Initialize the DB task state
         */

        TaskScheduler.startSchedule(true);
        // A disabled LiveUpdate is only logged as a warning. The scheduler has already been
        // started above.
        if (LiveUpdateTask.checkLiveUpdateDisabledStatus()) {
            // indicate LiveUpdate Task is disabled at current server
            ServerLogger.log(Level.WARNING,
                    "StartupServlet> startServer>> LiveUpdate Function is disabled at current server!");
        }
		// startup replication engine
        ReplicationManager.getInstance().startReplicationEngine();
        // Publish empty gup list if one doesn't exist
        publishEmptyGupList();

        // This is reached only when every earlier step succeeded. Any exception above propagates
        // to init or DatabasePing instead.
        ServerLogger.log(Level.SEVERE, "StartupServlet> startServer>> SEPM Service started.");
    }
}
