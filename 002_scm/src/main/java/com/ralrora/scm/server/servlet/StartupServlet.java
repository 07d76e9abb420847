/*
 * Brings the server up when the servlet container initializes this servlet and takes it down in
 * destroy. init creates the agent folder, installs a socket factory that applies the SQL Server
 * driver's read timeout, and tests the database. If the test passes, init calls startServer
 * directly; otherwise a DatabasePing thread waits for the database and calls it later. startServer
 * registers this server in its site, checks the schema, release flag and server version, then
 * applies properties, license checks, the monitor agent, the task scheduler and replication.
 * isOnlineStatusChanged, guarded by objSync, records whether registration marked the server
 * ONLINE, so a later failure can mark it OFFLINE again.
 */
package com.ralrora.scm.server.servlet;

import com.microsoft.sqlserver.jdbc.SQLServerException;
import com.ralrora.scm.common.communicate.CommunicationException;
import com.ralrora.scm.common.communicate.Communicator;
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
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.monitor.MonitorAgent;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.configmanager.ReportManager;
import com.ralrora.scm.server.db.util.DBMaintenance;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.db.util.DbUtil;
import com.ralrora.scm.server.db.util.JDBCDriver;
import com.ralrora.scm.server.db.util.MSJDBCDriver;
import com.ralrora.scm.server.db.util.TableSchemaChangeSynchronizer;
import com.ralrora.scm.server.licensemanager.LicenseManager;
import com.ralrora.scm.server.replication.ReplicationManager;
import com.ralrora.scm.server.task.ClientTransportInfoTask;
import com.ralrora.scm.server.task.GupListPublishTask;
import com.ralrora.scm.server.task.LiveUpdateTask;
import com.ralrora.scm.server.task.SecurityAlertNotifyTask;
import com.ralrora.scm.server.task.StateCheckpointTask;
import com.ralrora.scm.server.task.TaskScheduler;
import com.ralrora.scm.server.tools.debug.datacollectservice.DataCollectorService;
import com.ralrora.scm.server.upgrade.UpgradeUtil;
import com.ralrora.scm.server.util.ClientTransportHelper;
import com.ralrora.scm.server.util.IdentityHelper;
import com.ralrora.scm.server.util.MailUtil;
import com.ralrora.scm.server.util.ProcessManager;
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
import com.ralrora.scm.util.SchemaVersion;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.SymantecMessageDigest;
import com.ralrora.scm.util.Utility;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.logging.Level;

import javax.net.ssl.HttpsURLConnection;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Serves no useful requests: GET goes to an empty doPost, so all of its work happens in init and
 * destroy.
 */
public class StartupServlet extends HttpServlet {

    private static final long serialVersionUID = 4935544224374956903L;
    /**
     * Becomes true only inside registerServer, after the state record has been saved as ONLINE.
     * The failure handlers in init and DatabasePing read it to decide whether the record must be
     * set back to OFFLINE.
     */
    private boolean isOnlineStatusChanged = false;
    /**
     * Lock for isOnlineStatusChanged, because startServer can run on the container's init thread
     * or on the DatabasePing thread.
     */
    private Object objSync = new Object();

    private final MessageResources m_messages = MessageResources.getInstance();

    /**
     * Any Throwable that escapes startup is logged, reverts the ONLINE state if one was written,
     * and ends the whole JVM with exit code -1. A failed database test is not such a Throwable: it
     * only defers startup to DatabasePing, and init then returns normally.
     */
    @Override
    public void init(ServletConfig config) throws ServletException {
        // Saved so the finally block can restore the container thread's name after it is renamed
        // for logging.
        String currentThreadName = Thread.currentThread().getName();
        synchronized (objSync) {
            // Reset on each init, so a flag left from an earlier run cannot trigger an OFFLINE
            // update before this run has registered.
            isOnlineStatusChanged = false;
        }

        try {
            // Done first, before any database work. A failed mkdirs throws ScmServerError, which
            // reaches the outer catch and exits the process.
            File agentFolder = new File(ScmProperties.getAgentFolder());
            if (!agentFolder.exists()) {
                if (!agentFolder.mkdirs()) {
                    throw new ScmServerError("Failed to create " + agentFolder.getAbsolutePath());
                }
                System.out.println("StartupServlet> init>> data outbox agent folder got created.");
            }

            Thread.currentThread().setName("StartupServlet");
            super.init(config);
            // Must come before the first database test, because the socket factory affects only
            // sockets created after it is installed.
            setDefaultSocketFactory();

            System.out.println("StartupServlet> init>> Testing DB connection... Current time = " + new Date().toString());
            boolean testDBConnectionResult = false;
            try {
                //test DB, mail an alert if the server certificate is not trusted
                testDBConnectionResult = DatabaseUtilities.testConnectionWithException(true, true);
            } catch (SQLException sqlEx) {
                // Mail is sent only for the chain SQLException, caused by SQLServerException,
                // caused by SSLHandshakeException. Every other SQLException is swallowed here and
                // leaves testDBConnectionResult false, so DatabasePing takes over.
                if (sqlEx.getCause() != null && sqlEx.getCause() instanceof SQLServerException) {
                    if (sqlEx.getCause().getCause() != null && sqlEx.getCause().getCause() instanceof javax.net.ssl.SSLHandshakeException) {
                        MailUtil mailU = new MailUtil(false);
                        SecurityAlertNotifyTask securityTask = new SecurityAlertNotifyTask();
                        String subject  = m_messages.getString("com.ralrora.scm.server.task.task", "SecurityAlertNotifyTask.dbTrustServerCertSub");
                        String msg  = m_messages.getString("com.ralrora.scm.server.task.task", "SecurityAlertNotifyTask.dbTrustServerCertMsg");
                        
                        // Subject and body both come from the task resource bundle, looked up
                        // through m_messages.
                        securityTask.doDatabaseDownMail(mailU, subject, msg);
                    }
                }
            }
            System.out.println("StartupServlet> init>> Testing DB connection done! Current time = " + new Date().toString());

            //start data collection service.
            if (ScmProperties.isServerDebugDataCollectorEnabled()) {
                System.out.println("StartupServlet> init>> Starting data collection service...");
                // Catches Throwable, so a broken data collector is only logged and never stops
                // server startup.
                try {
                    DataCollectorService dataCollectorService = DataCollectorService.getInstance();
                    dataCollectorService.setServerHomeAndServerDebugDataCollectorHome(ScmProperties.getServerHome(), ScmProperties.getServerDebugDataCollectorDirectory());
                    dataCollectorService.start();
                    System.out.println("StartupServlet> init>> Data collection service started!");
                } catch (Throwable thEx) {
                    thEx.printStackTrace();
                    System.out.println("StartupServlet> init>> Data collection service failed to start. Error: " + thEx.getMessage());
                }
            } else {
                System.out.println("StartupServlet> init>> Data collection service disabled.");
            }

            // The deferred path: init returns at once and the server starts only if DatabasePing
            // later reaches the database.
            if (!testDBConnectionResult) {
                DatabasePing dbPing = new DatabasePing();
                dbPing.setName("DatabasePingThread");
                dbPing.start();

            } else {
                System.out.println("StartupServlet> init>> Starting SEPM server... Current time = " + new Date().toString());
                // startServer declares Throwable; anything it throws lands in the outer catch
                // below, which ends the process.
                startServer();
                System.out.println("StartupServlet> init>> Starting SEPM server done! Current time = " + new Date().toString());
            }

            //Delete the cached files in WebUICache folder after server side Upgrade
            boolean result = UpgradeUtil.deleteWebUICache();
            //if result is false it might be due to file not present if fresh installation.
            //in that case only log it is good enough.
            if (!result) {
                System.out.println("Could not delete files from WebUICache");
            }
        } catch (Throwable exc) {
            exc.printStackTrace();
            ServerLogger.log(this, exc);
            // The ONLINE record is reverted only if registerServer got far enough to save it, so a
            // stopped process does not stay listed as online.
            synchronized (objSync) {
                if (isOnlineStatusChanged == true) {
                    updateOffLineServerState(ScmProperties.getServerId());
                }
            }
            ServerLogger.log(Level.SEVERE, "StartupServlet> init>> Error occurred. SEPM Service shot down.");
            // System.exit does not return, so on this path the finally block below never runs.
            exitSystem(-1);
        } finally {
            Thread.currentThread().setName(currentThreadName);
            System.out.println("StartupServlet> init>> Initializing done! Current time = " + new Date().toString());
        }
    }

    /**
     * Terminates the whole JVM, not just this servlet.
     */
    private static void exitSystem(int exitCode) {
        System.exit(exitCode);
    }

    //if the database is not reachable at startup, wait for it in a background thread and then start the server
    private class DatabasePing extends Thread {

        /**
         * Runs once and does not loop itself: if testDBConnectionDuringStartup returns false, the
         * thread ends and the server never starts. Unlike init, a failure in startServer here does
         * not exit the JVM. It is logged, the server is reverted to OFFLINE if it had gone online,
         * and the thread only sets its own interrupt flag before ending.
         */
        @Override
        public void run() {
            ServerLogger.log(Level.SEVERE, "DatabasePing> run>> Trying to connect database...");
            try {
                if (DatabaseUtilities.testDBConnectionDuringStartup()) {
                    ServerLogger.log(Level.INFO, "DatabasePing> run>> Database connected.");
                    startServer();
                }
            } catch (Throwable e1) {
                ServerLogger.log(Level.SEVERE, "DatabasePing> run>> Database is not connected " + e1);
                synchronized (objSync) {
                    if (isOnlineStatusChanged == true) {
                        updateOffLineServerState(ScmProperties.getServerId());
                    }
                }
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Compares the local server id with the replication primary's id. Any Throwable, such as a
     * null primary server, makes it return true, so callers then go on to run primary-only work.
     */
    private boolean isPrimaryServer() {
        try {
            SemServer server = ReplicationManager.getInstance().getPrimaryReplicationServer();
            return ScmProperties.getServerId().equals(server.getId());
        } catch (Throwable ex) {
            ServerLogger.log(ex);
            //treat this server as primary if the server information can't be retrieved
            ServerLogger.debugThreadWarning("StartupServlet> isPrimaryServer>> Error: Failed to retrieve server information.");
            ServerLogger.debugThread(ex);
            return true;
        }
    }

    private void cleanupTempFolder() {
        // Called once from startServer, after registration, to empty the directory returned by
        // Utility.getTempDir.
        Utility.emptyDir(Utility.getTempDir(), false, true);
    }

    /**
     * Forwards to doPost, which writes nothing, so any request gets an empty response.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        doPost(request, response);
    }

    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    }

    public String getServletInfo() {
        return "Startup Servlet";
    }

    /**
     * The first step of startServer. It reads the local settings and site, checks the schema,
     * release flag and server version, and confirms this server appears in the site's server
     * array. It then creates or refreshes the server's state record as ONLINE and resets the
     * process locks. Each failed check throws, which stops startup.
     */
    private void registerServer() throws ServerException {
        //register server
        ServerLogger.log(Level.INFO, "Server startup");
        String serverId = ScmProperties.getServerId();
        ConfigManager manager = ConfigManager.getConfigManager();
        SemLocalSettings localSettings = manager.getSemLocalSettings();
        if (localSettings == null) {
            throw new ScmServerError("Can't read local setting from database!");
        }
        // Each of the four template parse and validation failures becomes the same ScmServerError,
        // which stops startup.
        try {
            /*replace db version to templates*/
            ScmProperties.setDbVersion(ServerUtil.getDbVersionFromTemplates());
        } catch (SAXException ex) {
            throw new ScmServerError("Can't get db version from templates!");
        } catch (IOException ex) {
            throw new ScmServerError("Can't get db version from templates!");
        } catch (ParserConfigurationException ex) {
            throw new ScmServerError("Can't get db version from templates!");
        } catch (ValidationException ex) {
            throw new ScmServerError("Can't get db version from templates!");
        }
        GUID siteId = new GUID(localSettings.getSiteId());
        // The site id is stored in ScmProperties because resetIsLuRunning, called later in
        // startServer, reads it from there.
        ScmProperties.setSiteId(localSettings.getSiteId());
        SemSite site = manager.getSemSiteObject(siteId);
        if (site == null) {
            throw new ScmServerError("Can't read local site from database!");
        }

        //verify the DB schema version and sync DB properties to the site
        Connection conn = null;
        String dbSchemaVersion = null;
        // The connection is closed in finally on every path. ServerException is rethrown
        // unchanged, and any other exception is wrapped in one.
        try {
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            dbSchemaVersion = ServerUtil.getDBSchemaVersion(conn);

            verifySchemaVersion(dbSchemaVersion);

            // When updateDBProductVersion reports a change, the site is saved with "Overwrite",
            // and the returned object replaces the local one. The server array below is therefore
            // read from the saved site.
            if (ServerUtil.updateDBProductVersion(conn, site)) {
                site = manager.updateSemSiteObject(site, null, "Overwrite");
            }

        } catch (ServerException serverException) {
            throw serverException;
        } catch (Exception ex) {
            throw new ServerException(ex);
        } finally {
            DatabaseUtilities.closeConnection(conn);
        }
        // Runs after the connection is closed, because it reads the settings again through
        // ConfigManager.
        verifyDatabaseReleaseFlagServerVersion();
        ScmProperties.setServerExeDir();

        //check whether my own server is registered
        ServerArray serverArray = site.getServerArray();
        boolean isRegistered = false;
        SemServer server;
        // A linear scan of the site's server array that matches on the exact id; the first match
        // ends the search.
        int count = serverArray.getSemServerCount();
        for (int j = 0; j < count; j++) {
            server = serverArray.getSemServer(j);
            if (serverId.equals(server.getId())) {
                isRegistered = true;
                break;
            }
        }
        if (isRegistered == true) {
            SemServerState serverState = manager.getSemServerStateObject(new GUID(serverId));
            // The first start of a registered server has no state record yet. One is created with
            // a generated id, this server as owner, and GOOD health with empty reasons. It is
            // added before the port fields below are filled, and those fields reach the database
            // through the update further down.
            if (serverState == null) {
                serverState = new SemServerState();
                serverState.setId(new GUIDGenerator().getGUIDString());
                serverState.setOwnerId(serverId);
                serverState.setOptSemServerProductName("Symantec Endpoint Protection Manager");
                ServerHealth serverHealth = new ServerHealth();
                serverHealth.setHealthStatus(ServerHealth.GOOD);
                serverHealth.setHealthReasons("");
                serverState.setOptServerHealth(serverHealth);
                manager.addSemServerStateObject(new GUID(serverId), serverState, null);
            }
            //record the web server request ports
            String httpPort = ScmProperties.get("scm.webserver.http.port");
            String httpsPort = ScmProperties.get("scm.webserver.https.port");
            // The default ports 80 and 443 are stored as null. For example, "8080" is stored as
            // 8080, while "80" or a missing property clears the field. Integer.valueOf throws
            // NumberFormatException on non-numeric text, which then stops startup.
            if (httpPort != null && !"80".equals(httpPort)) {
                serverState.setOptHttpPort(Integer.valueOf(httpPort));
            } else {
                if (serverState.getOptHttpPort() != null) {
                    serverState.setOptHttpPort(null);
                }
            }
            if (httpsPort != null && !"443".equals(httpsPort)) {
                serverState.setOptHttpsPort(Integer.valueOf(httpsPort));
            } else {
                if (serverState.getOptHttpsPort() != null) {
                    serverState.setOptHttpsPort(null);
                }
            }

            String secondaryHttpPort = ScmProperties.get("scm.iis.http.port");
            String secondaryHttpsPort = ScmProperties.get("scm.iis.https.port");
            // The secondary ports have no default to filter: any value present is stored, and an
            // absent property clears the field.
            if (secondaryHttpPort != null) {
                serverState.setOptSecondaryHttpPort(Integer.valueOf(secondaryHttpPort));
            } else {
                if (serverState.getOptSecondaryHttpPort() != null) {
                    serverState.setOptSecondaryHttpPort(null);
                }
            }
            if (secondaryHttpsPort != null) {
                serverState.setOptSecondaryHttpsPort(Integer.valueOf(secondaryHttpsPort));
            } else {
                if (serverState.getOptSecondaryHttpsPort() != null) {
                    serverState.setOptSecondaryHttpsPort(null);
                }
            }

            //record the server port
            String serverPort = ScmProperties.get("scm.server.port");
            // Unlike the ports above, a missing server port leaves any value already stored in the
            // record unchanged.
            if (serverPort != null) {
                serverState.setOptServerPort(Integer.valueOf(serverPort));
            }
            //check if server and address changed.
            boolean isIpChanged = StateCheckpointTask.updateServerIp(serverState); // called to update server name and address, check if server ip changed
            // The start time and the last checkpoint time get the same timestamp.
            Long now = TimeUtil.getServerTime();
            serverState.setOptSemServerProductName("Symantec Endpoint Protection Manager");
            serverState.setOptSemServerProductVersion(ScmProperties.getServerVersion());
            serverState.setOptOS(Utility.getOSName());
            serverState.setOptServerStartTime(now);
            serverState.setOptLastCheckpointTime(now);
            serverState.setOptStatus(SemServerState.ONLINE);
            // Saves the name, address, ports and ONLINE status in one update. The default server
            // list flag is refreshed only afterwards, when the IP changed.
            manager.updateSemServerStateObject(new GUID(serverId), serverState, null);
            //update default server list flag if server ip changed.
            if (isIpChanged) {
                StateCheckpointTask.updateDefServerListFlag(manager);
            }
            // Set only after the ONLINE state has been saved, so a failure before this point never
            // triggers an OFFLINE update.
            synchronized (objSync) {
                isOnlineStatusChanged = true;
            }

            //reset all process locks on server start
            String initialLockOwner = serverId + " (" + StartupServlet.class.getSimpleName() + ")";
            SemProcessSynchronizer.updProcessState(initialLockOwner, "6AC4808D0AC82B0E00C58432481F2F27");
            SemProcessSynchronizer.updProcessState(initialLockOwner, "9527897DAFAB481FBD4296DB76D05517");
            SemProcessSynchronizer.updProcessState(initialLockOwner, "004CE884252D4ADD1F4032FDD485BE4E");
            SemProcessSynchronizer.updProcessState(initialLockOwner, "D3C338D68C84433495931DF518251B88");
            SemProcessSynchronizer.updProcessState(initialLockOwner, "EB57F253D04C4EE4840B7E46ED693598");
            SemProcessSynchronizer.updProcessState(initialLockOwner, "E4AC0D830AC87A84010104351B00FC5D");
            SemProcessSynchronizer.updProcessState(initialLockOwner, "635DE20668F94C57B44F6C1B84E5D2F3");
            SemProcessSynchronizer.updProcessState(initialLockOwner, "T2AB32TAFYI216G1R4368OI76D972189");
            SemProcessSynchronizer.updProcessState(initialLockOwner, "D7E7E8C3AC1F9CA0610455D6D2A17D9F");

            //initialize table schema change synchronization
            TableSchemaChangeSynchronizer.initialize(initialLockOwner);

            // Success is logged as system record 257. Code 258 is used for every registration or
            // version failure.
            ServerSystemLogRecord systemRecord = new ServerSystemLogRecord(257);
            ServerLogger.log(systemRecord);
        } else {
            ServerSystemLogRecord systemRecord = new ServerSystemLogRecord(258);
            ServerLogger.log(systemRecord);
            // An unregistered server cannot start: this error stops startup after the 258 record
            // has been logged.
            throw new ScmServerError("This server is not registered, please run Server Configuration Assistant to register server!");
        }
    }

    /**
     * The database schema version must equal the fixed server schema version exactly. A result of
     * -1 or 1 selects the resource message, and any nonzero result throws and stops startup.
     */
    private void verifySchemaVersion(String dbSchemaVersion) {
        int compareVersion = Utility.compareVersion(dbSchemaVersion, "14.3.1.1100");
        ServerLogger.log(Level.SEVERE, "StartupServlet> verifySchemaVersion>> Database Schema Version = " + dbSchemaVersion + ", Server Schema Version = 14.3.1.1100");
        if (compareVersion != 0) {
            //different
            String errMessage = null;
            if (compareVersion == -1) {
                errMessage = new MessageResourcesFile("com.ralrora.scm.server.servlet.servlet").getString("ServerStartup.ServerSchemaGRDBSchema");
            } else if (compareVersion == 1) {
                errMessage = new MessageResourcesFile("com.ralrora.scm.server.servlet.servlet").getString("ServerStartup.ServerSchemaLTDBSchema");
            }

            ServerLogger.log(Level.SEVERE, errMessage);
            ServerSystemLogRecord systemRecord = new ServerSystemLogRecord(258, errMessage);
            ServerLogger.log(systemRecord);
            throw new ScmServerError(errMessage);
        }
    }

    /**
     * Clears a LiveUpdate running marker left by an earlier run. The marker is changed only when
     * its server id matches this server (ignoring case) and its status is IS_RUNNING. Markers
     * owned by other servers, or missing site state, leave the site state untouched.
     */
    private void resetIsLuRunning() throws ServerException {
        String semServerId = ScmProperties.getServerId();
        ConfigManager manager = ConfigManager.getConfigManager();
        GUID semSiteId = new GUID(ScmProperties.getSiteId());
        SemSiteState semSiteState = manager.getSemSiteStateObject(semSiteId);
        if (semSiteState != null) {
            LuState luState = semSiteState.getOptLuState();
            if (luState != null && luState.getServerID().equalsIgnoreCase(semServerId) && luState.getStatus().intValue() == LuState.IS_RUNNING.intValue()) {
                luState.setStatus(LuState.NOT_RUNNING);
                manager.updateSemSiteStateObject(semSiteId, semSiteState, null);
            }
        }
    }

    /**
     * When the shutdown system property is set, the operating system is going down, so transport
     * and process shutdown are skipped and only logged. On both paths the server is then marked
     * OFFLINE, the logger enters stopping mode, the scheduler stops, and the transport key file is
     * emptied.
     */
    @Override
    public void destroy() {
        Thread.currentThread().setName("StartupServlet");

        String serverId = ScmProperties.getServerId();
        ServerSystemLogRecord systemRecord = new ServerSystemLogRecord(259);
        boolean shutdown = System.getProperty("com.scm.ralrora.server.shutdown") != null;
        if (shutdown == false) {
            try {
                ServerLogger.log(systemRecord);
                //stop check task
                ClientTransportInfoTask task = TaskScheduler.getClientTransportInfoTask();
                // The task can be null, for example while DatabasePing is still waiting and the
                // scheduler was never started.
                if (task != null) {
                    task.cancel();
                }

                //stop ClientTransport
                ClientTransportHelper.stopClientTransport();
            } catch (java.io.IOException exc) {
                ServerLogger.log(exc);
            } catch (CommunicationException exc) {
                ServerLogger.log(exc);
            } finally {
                // Runs in finally, so child processes are stopped even when stopping the client
                // transport throws.
                ProcessManager.stopAllProcesses();
            }
        } else {
            ServerLogger.log(systemRecord);
            ServerLogger.log(Level.WARNING, "Operating System is  shutting down.......");
        }

        // Unconditional, unlike init's failure path, which depends on isOnlineStatusChanged.
        updateOffLineServerState(serverId);

        //set the server in stopping mode
        ServerLogger.setStoping(true);
        TaskScheduler.stopSchedule();

        ServerLogger.log(Level.FINEST, "StartupServlet> destroy>> Cleaning up Tomcat ClientTransport Key file content...");
        // Clears the contents of the client transport key file; the path itself is kept.
        IOUtilities.cleanupFileContent(ClientTransportHelper.CLIENT_TRANSPORT_AUTH_FILEPATH);
        ServerLogger.log(Level.FINEST, "StartupServlet> destroy>> Cleaning up Tomcat ClientTransport Key file content done!");

        super.destroy();
    }

    /**
     * Marks the stored state record OFFLINE. An empty id or a missing record is only logged, and a
     * ServerException is logged rather than thrown, so init's failure path still goes on to exit.
     */
    private void updateOffLineServerState(String serverId) {
        if (StringUtilities.isEmpty(serverId)) {
            ServerLogger.log(Level.SEVERE, "StartupServlet> updateOffLineServerState(>> Server ID is empty.");
            return;
        }

        try {
            ConfigManager manager = ConfigManager.getConfigManager();
            GUID serverGUID = new GUID(serverId);
            SemServerState serverState = manager.getSemServerStateObject(serverGUID);
            if (serverState != null) {
                serverState.setOptStatus(SemServerState.OFFLINE);
                manager.updateSemServerStateObject(serverGUID, serverState, null);
                ServerLogger.log(Level.INFO, "StartupServlet> updateOffLineServerState>>Server is offline now, ID=" + serverId);
            } else {
                ServerLogger.log(Level.SEVERE, "StartupServlet> updateOffLineServerState>>SemServerState is null, serverGUID = " + serverGUID);
            }
        } catch (ServerException ex) {
            ServerLogger.log(ex);
        }
    }
    
    private void publishEmptyGupList() {
        String gupListPublishFolder = ScmProperties.getAgentFolder() + File.separator + "gup";
        File gupListFile = new File(gupListPublishFolder, "globallist.xml");
        // Publishes only when globallist.xml is absent from the agent folder's gup subfolder; an
        // existing file is never replaced. Any failure is logged and does not stop startup.
        if (!gupListFile.exists()) {
            try {
                GupListPublishTask.publishGupListFile(new GupList(), null);
                ServerLogger.log(Level.INFO, "StartupServlet> publishEmptyGupList>> Published Empty Gup List file as it doesn't exist.");
            } catch (Throwable ex) {
                ServerLogger.log(ex);
            }
        }
    }

    /**
     * The order matters. registerServer sets the site id and database version that later steps
     * read, and resetIsLuRunning depends on that site id. Anything thrown propagates to init or
     * DatabasePing. The final "started" log line is reached only when every step succeeded.
     */
    private void startServer() throws Throwable {
        ServerLogger.log(Level.SEVERE, "StartupServlet> startServer>> SEPM Service starting...");

        //Set SEPM Run on AWS flag if that's where SEPM is running
        ServerUtil.setSEPMRunOnAWS();

        //register server
        registerServer();

        //sync scm properties
        ScmProperties.syncScmProperties();

        //reset is lu running state.
        resetIsLuRunning();

        //clean up temp folder
        cleanupTempFolder();

        //initialize FIPS140 mode
        String fipsMode = ScmProperties.get("com.lanretro.crypto.fips140mode", "false");
        ServerLogger.log(Level.SEVERE, "StartupServlet> startServer>> FIPS mode configuration is " + fipsMode);
        System.setProperty("com.lanretro.crypto.fips140mode", fipsMode);
        System.out.println("Setting Symantec Digest with FIPS mode on server: " + fipsMode);
        SymantecMessageDigest.setFipsMode(fipsMode);
        if (Boolean.TRUE.toString().equalsIgnoreCase(fipsMode)) {
            HttpsURLConnection.setDefaultSSLSocketFactory(Communicator.getDefaultSocketFactoryForFipsMode());
        }

        // set the system property from our scm.properties file.
        String mimeEncode = ScmProperties.get("scm.mail.mime.encodeparameters", "false");
        System.setProperty("mail.mime.encodeparameters", mimeEncode);
        ServerLogger.log(Level.INFO, "StartupServlet> startServer>> Mail mime encode parameters is " + mimeEncode);

        //check bulk insert
        DbHelper dbHelper = DbHelper.getInstance();
        // The helper is closed on both branches before the result is acted on, because it is not
        // used again.
        if (dbHelper.canBulkInsert() == false) {
            dbHelper.close();
            throw new ScmServerError("Database utility path is not configured!");
        }
        dbHelper.close();//This db helper instance would not used later, close it;

        // check license
        LicenseManager lm = LicenseManager.getInstance();
        Integer state = lm.getLicenseState();
        // Only an UNKNOWN license state stops startup. An expired license is just logged, and the
        // server still starts.
        if (state.equals(License.UNKNOWN)) {
            ServerLogger.log(Level.SEVERE, "StartupServlet> startServer>> Unknown License status.");
            throw new Exception("UNKNOWN LICENSE STATE. SERVER CANNOT START");
        }

        LicenseManager.getInstance().logServerStartRecord();
        ServerLogger.log(Level.SEVERE, "License state = " + lm.getStringState(state));
        if (lm.isLicenseStateExpired() == true) {
            ServerLogger.log(Level.SEVERE, "StartupServlet> startServer>> License status on SEPM = expired");
        } else {
            ServerLogger.log(Level.SEVERE, "StartupServlet> startServer>> License status on SEPM = Good");
        }

        //check primary server and do resetAgentGraceStatus for EE product
        boolean isPrimaryServer = isPrimaryServer(); // getPrimaryServerStatus and reset agent grace period only if the product is EE

        // The grace status is reset only on the primary server and only for the EE product.
        if (isPrimaryServer && lm.isEEProduct()) {
            try {
                lm.resetAgentGraceStatus();
            } catch (Exception exc) {
                // check the root cause again
                boolean isDeadlock = DatabaseUtilities.checkDeadlockSQLException(exc,
                        "StartupServlet>>resetAgentGraceStatus>> The exception message is: " + exc.getMessage());
                // Only deadlock failures are retried; any other failure of the first attempt ends
                // here, leaving only what checkDeadlockSQLException logged. With the defaults of
                // 10 and 2, each retry sleeps 2 s first, and retryCount reaches 10 on the tenth
                // failure, ending the loop. That is at most 10 retries, about 20 s. An
                // InterruptedException from sleep also counts as a failed attempt.
                if (isDeadlock) {
                    int retryCount = 0;
                    int maxRetryCount = ScmProperties.getInt("scm.server.startupservlet.maxDeadlockRetry", 10);
                    int sleepSecond = ScmProperties.getInt("scm.server.startupservlet.sleepSeconds", 2);
                    boolean isRetrySuccessed = false; // set the default value for retry status
                    // the retry rules: add sleep 2s first and do totally 10 times retry. The numbers could be changed in properties.
                    while (true) {
                        try {
                            retryCount++;
                            Thread.sleep(sleepSecond * 1000);
                            // if still running this statement, then exception will be thrown and catch, then possible retry
                            lm.resetAgentGraceStatus();
                            isRetrySuccessed = true;
                            break; // for log retry infor, should set flag first and then break out
                        } catch (Exception e) {
                            if (retryCount < maxRetryCount) {
                                continue;
                            }
                            break;
                        }
                    }
                    if (!isRetrySuccessed) {
                        ServerLogger.log(Level.SEVERE, "Detect deadlock, it's failed after doing the retry for resetAgentGraceStatus.");
                    }
                }
            }
        }

        // Constructed only for the side effects of its constructor; the instance is discarded.
        new IdentityHelper();

        //Monitor Agent
        MonitorAgent agent = MonitorAgent.getInstance();
        boolean enableMonitor = false;
        String monitorServer = null;
        int monitorPort = -1;
        String enableMonitorStr = ScmProperties.get("scm.profiler.enable");
        // The monitor is enabled only for the exact, case-sensitive value "true". Then
        // scm.profiler.port must parse as an int: a missing or non-numeric value throws
        // NumberFormatException and stops startup. When disabled, the agent gets a null server and
        // port -1.
        if (enableMonitorStr != null) {
            enableMonitor = enableMonitorStr.equals("true");
            if (enableMonitor) {
                monitorServer = ScmProperties.get("scm.profiler.server");
                monitorPort = Integer.parseInt(ScmProperties.get("scm.profiler.port"));
            }
        }
        agent.initialize(enableMonitor, monitorServer, monitorPort);
        agent.setComponent("SEPM Server");

        //should call before TaskScheduler.startSchedule
        DBMaintenance.getInstance().initTaskState();
        TaskScheduler.startSchedule(true);
        
        //Log Warning if LiveUpdate function is disabled
        if (LiveUpdateTask.checkLiveUpdateDisabledStatus()) {
            ServerLogger.log(Level.WARNING, "StartupServlet> startServer>> LiveUpdate Function is disabled at current server!");
        }

        //Start the replication engine
        ReplicationManager.getInstance().startReplicationEngine();

        //publish an empty gup list if none exists
        publishEmptyGupList();
        
        // The last startup step, run after replication has started and the gup list file exists.
        ReportManager.getInstance().prepareReportCacheData();        
        ServerLogger.log(Level.SEVERE, "StartupServlet> startServer>> SEPM Service started.");
    }

    /**
     * Compares the release flag and server version in DB with the product's release flag and server version.
     *
     * @throws ServerException
     */
    private void verifyDatabaseReleaseFlagServerVersion() throws ServerException {

        // Autoboxed for comparison with the stored Boolean. A null release flag or null server
        // version in the database counts as a mismatch. The server version is compared ignoring
        // case, so "abc" matches "ABC".
        boolean releaseFlag = SchemaVersion.isReleaseVersion();
        
        ConfigManager manager = ConfigManager.getConfigManager();
        SemLocalSettings semLocalSettingsDB = manager.getSemLocalSettings();
        ServerLogger.log(Level.INFO, "StartupServlet> verifyDatabaseReleaseFlagServerVersion, DB Release Flag: " + semLocalSettingsDB.getOptReleaseVersion()
                + ", DB Server Version: " + semLocalSettingsDB.getOptServerVersion());

        ServerLogger.log(Level.INFO, "StartupServlet> verifyDatabaseReleaseFlagServerVersion, product Release Flag: " + releaseFlag
                + ", Server Version: " + ScmProperties.getServerVersion());
        if (semLocalSettingsDB.getOptReleaseVersion() == null || !semLocalSettingsDB.getOptReleaseVersion().equals(releaseFlag)
                || semLocalSettingsDB.getOptServerVersion() == null || !semLocalSettingsDB.getOptServerVersion().equalsIgnoreCase(ScmProperties.getServerVersion())) {
            ServerLogger.log(Level.SEVERE, "StartupServlet> verifyDatabaseReleaseFlagServerVersion>> Release Version flag or server version does not match!");

            // Any mismatch logs the resource message, records a 258 system entry and throws, which
            // stops startup.
            String errMessage = new MessageResourcesFile("com.ralrora.scm.server.servlet.servlet").getString("ServerStartup.ServerVersionMisMatch");

            ServerLogger.log(Level.SEVERE, errMessage);
            ServerSystemLogRecord systemRecord = new ServerSystemLogRecord(258, errMessage);
            ServerLogger.log(systemRecord);
            throw new ScmServerError(errMessage);
        } else {
            ServerLogger.log(Level.INFO, "Verify server version and release flag passed!");
        }
    }

    /**
     * Setup socket factory used by SQLServer jdbc driver.
     *
     * Sockets created for the SQLServer jdbc driver get the driver's
     * configured read socket timeout.
     */
    private void setDefaultSocketFactory() {
        // Only the SQL Server driver gets the timeout factory. With other drivers, sockets are
        // created normally.
        final JDBCDriver jdbcDriver = JDBCDriver.getInstance(ScmProperties.getServerHome());
        if (jdbcDriver instanceof MSJDBCDriver) {
            MSJDBCDriver msJDBCDriver = (MSJDBCDriver) jdbcDriver;
            final int timeout = msJDBCDriver.getReadSocketTimeout();

            setSocketTimeout(timeout);
        }
    }

    /**
     * Setup socket read timeout.
     */
    private void setSocketTimeout(final int timeout) {
        try {
            // The JDK lets this factory be set once per JVM; a second call throws SocketException.
            // Any exception here is caught below and only logged, and startup continues without
            // the timeout.
            java.net.Socket.setSocketImplFactory(
                    new java.net.SocketImplFactory() {
                        // Held in seconds; it is converted to milliseconds when applied to a
                        // socket.
                        private int socketReadTimeout = timeout;

                        @Override
                        public java.net.SocketImpl createSocketImpl() {
                            try {
                                final long start = System.currentTimeMillis();
                                ServerLogger.debugThreadFine("Socket factory - socket create begin time: " + start);
                                // Once installed, every socket in the JVM is created here. The
                                // JDK's default SocksSocketImpl is built through reflection,
                                // because its constructor is not public.
                                Class<?> socksSocketImplType = Class.forName("java.net.SocksSocketImpl");
                                Constructor<?> constructor = socksSocketImplType.getDeclaredConstructor();
                                constructor.setAccessible(true);
                                java.net.SocketImpl socketImpl = (java.net.SocketImpl) constructor.newInstance();

                                // Scans the current call stack. The timeout is applied only when a
                                // frame's class name contains the SQL Server driver class, so
                                // other sockets keep the JDK default.
                                final StackTraceElement[] elements = Thread.currentThread().getStackTrace();
                                boolean isJdbcDriver = false;
                                for (StackTraceElement element : elements) {
                                    if (element.getClassName().contains("com.microsoft.sqlserver.jdbc.SQLServerDriver")) {
                                        isJdbcDriver = true;
                                        break;
                                    }
                                }

                                if (isJdbcDriver) {
                                    // Writes the private timeout field read as the socket's read
                                    // timeout. For example, a driver timeout of 30 becomes 30000
                                    // ms.
                                    Field timeoutField = Class.forName("java.net.AbstractPlainSocketImpl").getDeclaredField("timeout");
                                    timeoutField.setAccessible(true);
                                    timeoutField.setInt(socketImpl, socketReadTimeout * 1000);
                                }

                                ServerLogger.debugThreadFine("Socket factory - socket create cost: " + (System.currentTimeMillis() - start));
                                return socketImpl;
                            } catch (Exception exc) {
                                // Any reflection failure is rethrown unchecked, so the socket
                                // being created fails instead of being returned without the
                                // timeout.
                                throw new RuntimeException(exc);
                            }
                        }
                    });
        } catch (Exception exc) {
            ServerLogger.debugThreadSevere("exception trying to set the socket factory");
            ServerLogger.debugThread(exc);
        }
    }
}
