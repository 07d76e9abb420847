/*
 * Gives an existing SEPM server installation a new identity based on the current host, all from
 * the constructor. The constructor runs a fixed sequence: it initializes the database and gives
 * the site and server new GUIDs and the host's name. It then creates a new certificate, imports a
 * trial or cloud license, and resets the console and embedded database passwords. Next it sets the
 * services to start automatically, starts them and launches the console. Last, it runs SylinkDrop
 * on the default group's sylink.xml. The database steps in setupSEPM share one connection and the
 * ConfigManager held in manager, and getClientDefaultGroupId must run before dropSylink because it
 * alone fills sepGroupId. setupDatabaseSchema and setupConfiguration are empty hooks for
 * subclasses.
 */
package com.ralrora.scm.tools.aws;

import com.ralrora.scm.common.communicate.ResponseObject;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.AdministratorState;
import com.ralrora.scm.common.configobject.schema.ElsLicense;
import com.ralrora.scm.common.configobject.schema.EmailServerConfig;
import com.ralrora.scm.common.configobject.schema.LicenseChain;
import com.ralrora.scm.common.configobject.schema.LuState;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.Reporting;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteState;
import com.ralrora.scm.common.configobject.schema.SysAdministratorArray;
import com.ralrora.scm.common.configobject.schema.TransportServerCertificate;
import com.ralrora.scm.common.configobject.schema.TrialwareLicense;
import com.ralrora.scm.common.license.LicenseFileHelper;
import com.ralrora.scm.common.license.LicenseUtils;
import com.ralrora.scm.common.ui.CustomLookAndFeel;
import com.ralrora.scm.common.util.ConfigurationSummaryInfo;
import com.ralrora.scm.common.valueobject.JdbcParametersVO;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.configmanager.GroupManager;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.consolemanager.requesthandler.GenerateCertificateHandler;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.licensemanager.LicenseManager;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.OdbcUtil;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ScmPropertiesUtil;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerUtil;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.RunCommandHandler;
import com.ralrora.scm.util.ServerXml;
import com.ralrora.scm.util.SymantecMessageDigest;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.XmlParser;

import java.io.File;
import java.io.FilenameFilter;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.logging.Level;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * All work happens in the constructor; main creates one instance per run, with the server home as
 * the only argument.
 */
public class SetupAwsInstanceTool extends SepmTool {
    protected static final String TYPE_AZURE = "azure";

    /**
     * importLicense looks for these file names under serverHome/etc/license, prefers the trial
     * file and deletes whichever file it used.
     */
    private static final String CLOUD_LICENSE = "cloudLicense.slf";
    private static final String TRIAL_LICENSE = "trialLicense.slf";
    /**
     * Used to launch the console at the end; resetConsolePassword hashes this plain password for
     * the matching administrator, and the summary file records the user name.
     */
    private static final String CONSOLE_INIT_USERNAME = "admin";
    private static final String CONSOLE_INIT_PASSWORD = "admin";
    /**
     * Prefix of a per-user registry key; addTrustedSite appends the host name to it, so the entry
     * goes to the account that runs the tool.
     */
    private static final String REG_KEY = "HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Internet Settings\\ZoneMap\\EscDomains\\";
 
    /**
     * Shared by every metadata read and write here; each update uses the Overwrite mode.
     */
    private ConfigManager manager = ConfigManager.getConfigManager();
    /**
     * Stays empty when no SemDomain exists or setupSEPM failed before the group lookup, and
     * dropSylink then returns at once.
     */
    protected String sepGroupId = "";
    /**
     * Filled in resetConsolePassword from the optional email of the administrator with the fixed
     * id.
     */
    private String adminEmailAddr = "";
    
    /**
     * Created first in the constructor, advanced after each stage and dismissed once the console
     * has been launched.
     */
    private AwsDialog dialog;
    
    /**
     * With one argument it logs to SetupAwsInstanceTool.log, names the thread, applies the look
     * and feel and runs the setup; with two it only serves the displayXYZ request; any other count
     * prints usage to standard error and exits with 1.
     */
    public static void main(String[] args) {
        try {
            switch (args.length) {
            case 1:
                initLogger(args[0], "SetupAwsInstanceTool.log");
                Thread.currentThread().setName("SetupAwsInstanceTool");
                CustomLookAndFeel.setDefaults();
                new SetupAwsInstanceTool(args[0]);
                break;
            case 2:
                // Any other second argument does nothing and falls through to exitTool(0).
                if (args[1].equals("displayXYZ")) {
                    // args[0] is the server home
                    JdbcParametersVO vo = ServerXml.getJdbcParameters(args[0], true);
                    // Prints the password field of the JDBC parameters read from the given server
                    // home to standard output.
                    System.out.println("Database password: " + vo.getPassword());
                } 
                break;
            default:
                System.err.println("[" + args.length + "] parameters received. One parameters are supported.");
                System.err.println("Supported parameters:");
                System.err.println("1st :[tomcat server home] >> compulsory");
                exitTool(1);
                break;
            }
            // Reached after either supported case completes normally.
            exitTool(0);
        } catch (Exception e) {
            System.err.print("Error occurred." );
            e.printStackTrace();
            exitTool(1);
        }
    }
    
    /**
     * The host name is read once and used for the trusted site, the new site and server names, the
     * certificate and email settings on the server object, and the ODBC source.
     */
    public SetupAwsInstanceTool(String serverHome) throws Exception {
        logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]");
        
        String newServerName = ServerUtil.getHostName();
        
        dialog = new AwsDialog();
        
        // Add the server to the trusted sites zone
        addTrustedSite(newServerName, "https", "2");
        
        // initialize the database
        logger.log(Level.INFO, "Start initialize database.");
        // Comes before everything else because every later step reads or writes the database
        // through ConfigManager or a default connection.
        initDb(serverHome);
        logger.log(Level.INFO, "Finish initialize database.");
        
        dialog.updateProgress(false);
        
        // setupSEPM catches its own exceptions, so a failure there still lets the password,
        // service and console steps run.
        setupSEPM(serverHome, newServerName);
        
        dialog.updateProgress(false);
        
        // reset embedded db password
        resetEmbeddedDbPassword(serverHome, newServerName);
        
        // Set all SEPM services to startup type auto
        updateServiceStartupType("semsrv");
        // Each call runs sc through cmd /c; a failed call is only printed and the next service is
        // still configured.
        updateServiceStartupType("semapisrv");
        updateServiceStartupType("semwebsrv");
        updateServiceStartupType("semlaunchsrv");
        
        dialog.updateProgress(false);
        
        // Start SEPM service
        logger.log(Level.INFO, "Start Symantec Endpoint Protection Manager Services...");
        
        // Apache starts first, then the Tomcat services, then the launcher, with a progress step
        // between each.
        SemServiceManager.startApacheService();
        
        dialog.updateProgress(false);
        
        SemServiceManager.startTomcatServices();
        
        dialog.updateProgress(false);
        
        SemServiceManager.startSemLaunchService();
        
        logger.log(Level.INFO, "Started Symantec Endpoint Protection Manager Services.");
        
        // Only this call passes true; it follows the last service start.
        dialog.updateProgress(true);
        
        // start console and finish the process
        logger.log(Level.INFO, "Start launch console");
        // The console gets the same plain password that resetConsolePassword hashed, after
        // Utility.encryptLatest has processed it.
        ServerUtil.startConsole(CONSOLE_INIT_USERNAME, Utility.encryptLatest(CONSOLE_INIT_PASSWORD.toCharArray()), true, false);
        logger.log(Level.INFO, "Finish launch console.");
        dialog.dismiss();
        
        // Kept last because it can poll for up to ten minutes for sylink.xml; its exceptions
        // propagate to main.
        dropSylink(serverHome);
        
        logger.log(Level.INFO, "Tool finished.");
    }
    
    /**
     * Runs its steps in order on one default connection; the first exception skips every later
     * step, is printed and logged, and finally closes the connection.
     */
    private void setupSEPM(String serverHome, String newServerName) {
        logger.log(Level.INFO, "Start setup SEPM");
        
        // get default db connection
        Connection conn = null;
        try {
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            
            // update all site, server IDs, 
            updateNameIdForSiteServer(conn, newServerName);
            
            dialog.updateProgress(false);
            
            // generate new cert
            generateNewCert(serverHome);
            
            dialog.updateProgress(false);
            
            // import license
            importLicense(serverHome);
            
            // Reset console password
            resetConsolePassword();
            
            // find the default client group
            getClientDefaultGroupId();
            
            // update more (overridden by sub-class)
            setupDatabaseSchema(conn);
            
            // Update advanced configurations:
            setupConfiguration(serverHome);
        }
        catch(Exception e) {
            e.printStackTrace();
            logger.log(Level.SEVERE, "ERROR: >> " + e.getMessage());
        }
        finally {
            DatabaseUtilities.closeConnection(conn);
        }
        
        logger.log(Level.INFO, "Finish setup SEPM");
    }
    
    /**
     * Two fresh GUIDs replace the site and server ids; for host WEB01 the site is renamed "Site
     * WEB01" and the server "WEB01".
     */
    private void updateNameIdForSiteServer(Connection conn, String newServerName) throws Exception {
        logger.log(Level.INFO, "Start update site, server IDs");
        
        // update GUID, and server name
        String newSiteName = "Site " + newServerName;
        String siteId = new GUIDGenerator().getGUIDString();
        String serverId = new GUIDGenerator().getGUIDString();
        
        // identity map
        updateIdentityMap(conn);
        
        // basic metadata
        String oldSiteId = updateBasicMetadataTable(conn, siteId, serverId, newSiteName, newServerName);
        
        // local metadata
        updateLocalMetadataTable(conn, siteId);
        
        // system state
        updateSystemStateTable(conn, oldSiteId, siteId, serverId);
        
        // server_policy_log
        updateServerPolicyLogTable(conn, siteId, serverId);
        
        // server_system_log
        updateServerSystemLogTable(conn);
        
        // The file is written first and ScmProperties.load() then rereads it, so the static cache
        // sees the new names; the site id is set in the cache only.
        ScmPropertiesUtil.updateElementInPropFile("scm.server.id", serverId);
        ScmPropertiesUtil.updateElementInPropFile("scm.server.name", newServerName);
        ScmPropertiesUtil.updateElementInPropFile("scm.site.name", newSiteName);
        
        // update static cache
        ScmProperties.load();
        ScmProperties.setSiteId(siteId);
        
        // Reads the ports from the ScmProperties just reloaded.
        updateSEPMConfigurationSummaryInfo(newSiteName, newServerName);
        
        logger.log(Level.INFO, "Finish update site, server IDs");
    }
    
    private void updateIdentityMap(Connection conn) throws Exception {
        PreparedStatement pstmt = null;
        
        try {
            String updateStr = "DELETE FROM IDENTITY_MAP WHERE TYPE IN ('SemSite', 'SemServer', 'Database')";
            pstmt = conn.prepareStatement(updateStr);
            pstmt.executeUpdate();
        }
        finally {
            DatabaseUtilities.closeStatement(pstmt);
        }
    }
    
    /**
     * Points the first site reference of SemConfigRoot at the new site id; index 0 must exist, or
     * the exception aborts setupSEPM's remaining steps.
     */
    private String updateBasicMetadataTable(Connection conn, 
            String siteId, String serverId, String newSiteName, String newServerName) throws Exception {
        // update SemConfigRoot
        SemConfigRoot root = manager.getSemConfigRootObject();
        ObjReference ref = root.getSemSiteArray().getObjReference(0);
        ref.setTargetId(siteId);
        
        manager.updateSemConfigRootObject(root, null, "Overwrite");
        
        // update SemAgentPolicy
        TopLevelObject[] agentPolicies = manager.getTopLevelObjectsByType("SemAgentPolicy", null);
        SemAgentPolicy policy = (SemAgentPolicy)agentPolicies[0];
        ref = policy.getCommunication().getObjReference();
        if("DefaultServerList".equals(ref.getTargetType())) {
            ref.setTargetId(siteId);
            manager.updateSemAgentPolicyObject(policy, null, null, "Overwrite");
        }
        
        return updateSemSite(conn, siteId, serverId, newSiteName, newServerName);
    }
    
    /**
     * Only the first SemSite and its first SemServer are changed; optional reporting, transport
     * certificate and email settings change only when present, and each takes the host name.
     */
    private String updateSemSite(Connection conn, 
            String siteId, String serverId, String newSiteName, String newServerName) throws Exception {
        // update SemSite
        TopLevelObject[] sites = manager.getTopLevelObjectsByType("SemSite", null);
        SemSite site = (SemSite)sites[0];
        String oldSiteId = site.getId();
        site.setId(siteId);
        site.setName(newSiteName);
        site.getDatabaseArray().getDatabase().setName(newServerName);
        site.getDatabaseArray().getDatabase().setServerAddress(newServerName);
        site.getBackup().setBackupMasterServer(newServerName);
        Reporting report = site.getOptReporting();
        if(report != null) {
            report.setReportingServer(newServerName);
        }
        
        // update Server object
        SemServer server = site.getServerArray().getSemServer(0);
        server.setId(serverId);
        server.setName(newServerName);
        TransportServerCertificate cert = server.getOptTransportServerCertificate();
        if(cert != null) {
            cert.setCertName(newServerName);
        }
        EmailServerConfig email = server.getOptEmailServerConfig();
        if(email != null) {
            email.setSmtpServerAddress(newServerName);
        }
        
        // update BASIC_METADATA table directly before updating SemSite
        PreparedStatement pstmt = null;
        
        try {
            // Has no id filter, so every BASIC_METADATA row of type SemSite gets the new id before
            // the Overwrite below.
            String updateStr = "UPDATE BASIC_METADATA SET ID = ? WHERE TYPE = 'SemSite'";
            pstmt = conn.prepareStatement(updateStr);
            pstmt.setString(1, siteId);
            pstmt.executeUpdate();
        }
        finally {
            DatabaseUtilities.closeStatement(pstmt);
        }
        
        // update SemSite in metadata
        manager.updateSemSiteObject(site, null, "Overwrite");
        
        return oldSiteId;
    }
    
    private void updateLocalMetadataTable(Connection conn, String siteId) throws Exception {
        // Stores the new site id in SemLocalSettings through an Overwrite update.
        SemLocalSettings localSetting = manager.getSemLocalSettings();
        localSetting.setSiteId(siteId);
        manager.updateTopLevelObject(localSetting, null, null, "Overwrite");
    }
    
    private void updateSystemStateTable(Connection conn, String oldSiteId, String siteId, String serverId) throws Exception {
        // update SemSiteState
        updateSemSiteState(conn, oldSiteId, siteId, serverId);
        
        // delete SemServerState
        deleteSemServerState(conn);
    }
    
    /**
     * The state must be read under oldSiteId before the UPDATE below rewrites the OWNER column; it
     * is then written back under the new site id.
     */
    private void updateSemSiteState(Connection conn, String oldSiteId, String siteId, String serverId) throws Exception {
        // retrieve SemSiteState object
        SemSiteState siteState = manager.getSemSiteStateObject(new GUID(oldSiteId));
        siteState.setOwnerId(siteId);
        LuState luState = siteState.getOptLuState();
        if(luState != null) {
            luState.setServerID(serverId);
            // Example: a server time of 1,000,000 ms gives a next start of 1,300,000 ms, since 5 *
            // 60 * 1000 is 300,000.
            luState.setNextStartTime(TimeUtil.getServerTime() + 5 * 60 * 1000); // set 5 minutes later (ms)
        }
        
        // update owner ID directly
        PreparedStatement pstmt =  null;
        
        try {
            // Moves every SYSTEM_STATE row owned by the old site to the new site id, not just the
            // SemSiteState row.
            String updateStr = "UPDATE SYSTEM_STATE SET OWNER = ? WHERE OWNER = ?";
            pstmt = conn.prepareStatement(updateStr);
            pstmt.setString(1, siteId);
            pstmt.setString(2, oldSiteId);
            pstmt.executeUpdate();
        }
        finally {
            DatabaseUtilities.closeStatement(pstmt);
        }
        
        // update SemSiteState in meta data
        manager.updateSemSiteStateObject(new GUID(siteId), siteState, null);
    }
    
    /**
     * Removes every SemServerState row whatever its owner; this class creates no replacement.
     */
    private void deleteSemServerState(Connection conn) throws Exception {
        // delete the SemServerState rows directly
        PreparedStatement pstmt =  null;
        
        try {
            String updateStr = "DELETE FROM SYSTEM_STATE WHERE TYPE = 'SemServerState'";
            pstmt = conn.prepareStatement(updateStr);
            pstmt.executeUpdate();
        }
        finally {
            DatabaseUtilities.closeStatement(pstmt);
        }
    }
    
    /**
     * Neither UPDATE has a WHERE clause, so every row of both log tables gets the new site and
     * server ids.
     */
    private void updateServerPolicyLogTable(Connection conn, String siteId, String serverId) throws Exception {
        PreparedStatement pstmt1 = null;
        PreparedStatement pstmt2 = null;
        
        try {
            String updateStr = "UPDATE SERVER_POLICY_LOG_1 SET SITE_ID = ?, SERVER_ID = ?";
            pstmt1 = conn.prepareStatement(updateStr);
            pstmt1.setString(1, siteId);
            pstmt1.setString(2, serverId);
            pstmt1.executeUpdate();
            
            updateStr = "UPDATE SERVER_POLICY_LOG_2 SET SITE_ID = ?, SERVER_ID = ?";
            pstmt2 = conn.prepareStatement(updateStr);
            pstmt2.setString(1, siteId);
            pstmt2.setString(2, serverId);
            pstmt2.executeUpdate();
        }
        finally {
            DatabaseUtilities.closeStatement(pstmt1);
            DatabaseUtilities.closeStatement(pstmt2);
        }
    }
    
    /**
     * Empties both server system log tables completely.
     */
    private void updateServerSystemLogTable(Connection conn) throws Exception {
        PreparedStatement pstmt1 = null;
        PreparedStatement pstmt2 = null;
        
        try {
            String updateStr = "DELETE FROM SERVER_SYSTEM_LOG_1";
            pstmt1 = conn.prepareStatement(updateStr);
            pstmt1.executeUpdate();
            
            updateStr = "DELETE FROM SERVER_SYSTEM_LOG_2";
            pstmt2 = conn.prepareStatement(updateStr);
            pstmt2.executeUpdate();
        }
        finally {
            DatabaseUtilities.closeStatement(pstmt1);
            DatabaseUtilities.closeStatement(pstmt2);
        }
    }
    
    /**
     * Saves in the RECONFIG use case with the database type and name fixed to Embedded and sem5; a
     * failed save is only logged through the returned flag.
     */
    private void updateSEPMConfigurationSummaryInfo(String newSiteName, String newServerName) {
        logger.log(Level.INFO, "Start update SEPMConfigurationSummaryInfo.txt");
        
        HashMap<String, String> configInfoMap = new HashMap<String, String>();
        configInfoMap.put(ConfigurationSummaryInfo.SITE_NAME, newSiteName);
        configInfoMap.put(ConfigurationSummaryInfo.SERVER_NAME, newServerName);
        configInfoMap.put(ConfigurationSummaryInfo.SERVER_PORT, ScmProperties.getServerPort());
        configInfoMap.put(ConfigurationSummaryInfo.WEB_CONSOLE_PORT, ScmProperties.getWebConsolePort());
        configInfoMap.put(ConfigurationSummaryInfo.CLIENT_COMMUNICATION_PORT, ScmProperties.getWebServerPort());
        configInfoMap.put(ConfigurationSummaryInfo.RMM_WEBSERVICE_PORT, ScmProperties.get("scm.rmmwebservices.port"));
        configInfoMap.put(ConfigurationSummaryInfo.PROCESS_LAUNCHER_PORT, ScmProperties.get("sem.launchsrv.tcp.port"));
        configInfoMap.put(ConfigurationSummaryInfo.SERVER_CONTROL_PORT, ScmProperties.get("scm.shutdown.port"));
        configInfoMap.put(ConfigurationSummaryInfo.REPORTING_PORT, ScmProperties.getConsoleReportingHTTPSPort());
        configInfoMap.put(ConfigurationSummaryInfo.DATABASE_TYPE, "Embedded");
        configInfoMap.put(ConfigurationSummaryInfo.DATABASE_NAME, "sem5");
        configInfoMap.put(ConfigurationSummaryInfo.USER_NAME, CONSOLE_INIT_USERNAME);
        configInfoMap.put(ConfigurationSummaryInfo.EMAIL_ADDRESS, adminEmailAddr);
        
        ConfigurationSummaryInfo cfgSummary = new ConfigurationSummaryInfo(ConfigurationSummaryInfo.CONFIG_CHANGE_USECASE.RECONFIG);
        boolean success = cfgSummary.save(configInfoMap);
        
        logger.log(Level.INFO, "Finish update SEPMConfigurationSummaryInfo.txt. Success: " + success);
    }
    
    private void resetConsolePassword() throws Exception {
        logger.log(Level.INFO, "Start reset console password");
        
        SysAdministratorArray adminArray = manager.getSysAdministratorArray();
        
        for(int i = 0; i < adminArray.getSemAdministratorCount(); i++) {
            SemAdministrator admin = adminArray.getSemAdministrator(i);
            // Matches the administrator by this fixed id and stops at the first match; with no
            // match the array is never written back.
            if(admin.getId().equals("AF3C39A10A320801000000DBF200C60A")) {
                adminEmailAddr = admin.getOptEmailAddress();
                // compute a password hash with the new salt
                String pwdHash =  "03" + Utility.calculatePKDBF2Hash_CustomSaltLengthCustomWorkFactor(
                        CONSOLE_INIT_PASSWORD, 
                        ScmProperties.getWorkFactorForPKDBF2Hash(),
                        ScmProperties.getSaltLengthForPKDBF2Hash());
                admin.setOptPasswordHash(pwdHash);
                // The whole administrator array is written back, once, for the matching entry
                // only.
                manager.updateSysAdministratorArray(adminArray, null, "Overwrite");
                
                logger.log(Level.INFO, "Updated password for build-in admin");
                break;
            }
        }
        
        // recreate the built-in admin state
        AdministratorState adminState = new AdministratorState();
        // A new state with its own GUID is added for the fixed id whether or not the loop found
        // it. It starts unlocked, with zero failed logins and a zero last-change time, the
        // random-password status active and the password status inactive.
        adminState.setId(new GUIDGenerator().getGUIDString());
        adminState.setOwnerId("AF3C39A10A320801000000DBF200C60A");
        adminState.setOptLastPasswordChangeTime(0L);
        adminState.setOptRandomPasswordStatus(AdministratorState.ACTIVE);
        adminState.setOptPasswordStatus(AdministratorState.INACTIVE);
        adminState.setOptLockStatus(AdministratorState.UNLOCKED);
        adminState.setOptFailedLoginAttemptNumber(0);
        manager.addAdministratorStateObject(new GUID("AF3C39A10A320801000000DBF200C60A"), adminState, null);
        
        logger.log(Level.INFO, "Updated build-in admin state");
        logger.log(Level.INFO, "Finish reset console password");
    }
    
    private boolean generateNewCert(String serverHome) throws Exception {
        logger.log(Level.INFO, "Start to generate new self-signed certificate.");
        
        // check if there's recovery file, if so, delete it before generating a new one
        String recoveryFilePath = serverHome + File.separator + ".." + File.separator + "Server Private Key Backup";
        File[] files = new File(recoveryFilePath).listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                // Case-insensitive prefix test, so Recovery1 and RECOVERY.bak both match.
                return name.toLowerCase().startsWith("recovery");
            }
        });
        
        // listFiles returns null when the folder is missing or unreadable, and then nothing is
        // deleted.
        if (files != null) {
            for (int i = files.length; --i >= 0;) {
                logger.log(Level.INFO, "Deleted existing recovery file: " + files[i].getName());
                IOUtilities.deleteFile(files[i]);
            }
        }
        
        // Drives the handler as if it were a console request, with GenerateNewKey set to true and
        // a new ConsoleSession.
        RequestData reqData = new RequestData();
        reqData.put("GenerateNewKey", "true");
        
        // The handler writes its result under this Response root, and ResponseObject reads the
        // error state from the same document.
        Document doc = XmlParser.getDocumentBuilder().newDocument();
        Element root = doc.createElement("Response");
        doc.appendChild(root);
        
        logger.log(Level.INFO, "Generating...");
        new GenerateCertificateHandler().handleRequest(reqData, new ConsoleSession(), doc);
        
        ResponseObject response = new ResponseObject(doc);
        boolean hasError = response.hasError();
        
        logger.log(Level.INFO, "Finish generating new self-signed certificate. Has error? " + hasError);
        
        // setupSEPM does not use this result, so a failed generation shows only in the log line
        // above.
        return !hasError;
    }  
    
    private void importLicense(String serverHome) throws Exception {
        logger.log(Level.INFO, "Start import license");
        
        String licenseFolder = serverHome + File.separator + "etc"  + File.separator + "license" + File.separator;
        
        File licenseFile = new File(licenseFolder + TRIAL_LICENSE);
        // The trial file wins; the cloud file is checked only when no trial file exists.
        if(licenseFile.exists()) {
            logger.log(Level.INFO, "Found TRIAL license: " + licenseFolder + TRIAL_LICENSE);
            
            // Activation rewrites the file in place, so the read below gets the activated content
            // when activation took place.
            activateTrialwareLicense(licenseFolder + TRIAL_LICENSE);
            
            String content = LicenseFileHelper.getFileContents(licenseFolder + TRIAL_LICENSE);
            TrialwareLicense twl = LicenseUtils.parseTrialwareLicense(content);
            LicenseManager.getInstance().newTrialwareLicense(twl);
            // Must follow newTrialwareLicense, since it reads the trial license back from
            // SemConfigRoot.
            updateTrialLicenseChecksum();
        }
        else {
            licenseFile = new File(licenseFolder + CLOUD_LICENSE);
            if(licenseFile.exists()) {
                logger.log(Level.INFO, "Found AWS license: " + licenseFolder + CLOUD_LICENSE);
                
                String content = LicenseFileHelper.getFileContents(licenseFolder + CLOUD_LICENSE);
                // Only the first license in the file, and the first ELS license parsed from it, go
                // into the new chain; an empty list throws from get(0) and stops setupSEPM's
                // remaining steps.
                ArrayList<String> licenses = LicenseUtils.parseLicensesXML(content, false);
                ArrayList<ElsLicense> elsLicenses = LicenseUtils.parseLicense(licenses.get(0));
                LicenseChain chain = new LicenseChain();
                chain.setId(GUIDGenerator.getInstance().getGUIDString());
                chain.addElsLicense(elsLicenses.get(0));
                chain.setOptClientProductType(elsLicenses.get(0).getOptClientProductType());
                LicenseUtils.updateChainProperties(chain);
                
                LicenseManager.getInstance().importLicenseChain(chain);
            }
        }
        
        // Remove the file
        IOUtilities.deleteFile(licenseFile);
        
        logger.log(Level.INFO, "Finish importing license");
    }
    
    private void updateTrialLicenseChecksum() throws Exception {
        // The checksum is the hex form of md's digest over toXML output, encoded in the platform
        // default charset; the root is written back only when a trial license is stored.
        SemConfigRoot root = manager.getSemConfigRootObject();
        TrialwareLicense trial = root.getLicense().getOptTrialwareLicense();
        if(trial != null) {
            String xml = toXML(trial);
            MessageDigest md = SymantecMessageDigest.getInstance();
            md.update(xml.getBytes(Charset.defaultCharset()));
            String checksum = Utility.toHexString(md.digest());
            trial.setOptChecksum(checksum);
        
            manager.updateSemConfigRootObject(root, null, "Overwrite");
        }
    }
    
    /**
     * Null or blank content counts as readable, and otherwise only content containing <start_date>
     * does: "" returns true and "<license/>" returns false.
     */
    private boolean isLicenseReadable(String licenseContent) {
        if (licenseContent == null || licenseContent.trim().length() <= 0) {
            return true;
        }
        // an activated license contains the <start_date> element
        return (licenseContent.contains("<start_date>"));
    }
    
    private String toXML(TrialwareLicense license) {        
        // Readable content is wrapped in the licenses header and footer, and anything else is
        // returned as is, so this test decides the bytes the checksum covers.
        if (isLicenseReadable(license.getContent())) {
            StringBuffer xmlBuffer = new StringBuffer();
            xmlBuffer.append(getXMLHeader());
            xmlBuffer.append(license.getContent());
            xmlBuffer.append(getXMLFooter());
            return xmlBuffer.toString();
        }
        else {
            return license.getContent();
        }
    }
    
    /**
     * The header and footer bytes, CRLF endings included, feed the trial checksum, so any change
     * to them changes every computed checksum.
     */
    private String getXMLHeader() {
        StringBuffer buf = new StringBuffer();
        buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\r\n");
        buf.append("<licenses xmlns=\"http://www.lanretro.com/certificate/\">\r\n");
        return buf.toString();
    }
    
    private String getXMLFooter() {
        StringBuffer buf = new StringBuffer();
        buf.append("</licenses>\r\n");
        return buf.toString();
    }
    
    /**
     * Activate Trialware. Reads Trialware file and activates it. Writes the activated xml to file.
     * 
     * @param trialWareFile
     *            contains trialware xml to activate
     * @return the activated license, or null if it was already activated
     * @throws Exception
     *             Exception
     */
    private String activateTrialwareLicense(String trialWareFile) throws Exception {
        // When the file is already activated, returns null and leaves the file alone;
        // importLicense ignores the return value and rereads the file instead.
        if (LicenseUtils.isLicenseActivated(trialWareFile) == false) {
            String contents = LicenseFileHelper.getFileContents(trialWareFile);
            if (contents == null) {
                throw new Exception("file " + trialWareFile + " contents is null");
            }
            if (!LicenseUtils.isTrialwareLicense(contents)) {
                throw new Exception("file " + trialWareFile + " is not a trialware file");
            }
            String activatedLicense = LicenseUtils.activateFlexStartLicense(contents);
            if (activatedLicense == null) {
                throw new Exception("activatedLicense file contents is null");
            }
            LicenseFileHelper.writeFileContents(trialWareFile, activatedLicense);
            System.out.println("Activated Trialware");
            return activatedLicense;
        } else {
            System.out.println("Trialware already activated. Returning");
            return null;
        }
    }
    
    /**
     * Only the first SemDomain is used, and the default temporary group of its client group tree
     * supplies sepGroupId; with no domain, sepGroupId stays empty.
     */
    private void getClientDefaultGroupId() throws Exception {
        TopLevelObject[] domains = manager.getTopLevelObjectsByType("SemDomain", null);
        if (domains == null || domains.length == 0) {
            logger.log(Level.INFO, "SEPM didn't have <SemDomain> objects. Return from here.");
            return;
        }

        SemDomain domain = (SemDomain) domains[0];
        GUID domainId = new GUID(domain.getId());
        
        SemClientGroupTree groupTree = GroupManager.retrieveClientGroupTree(domainId, null, false);
        SemClientGroup group = GroupManager.retrieveDefaultTemporaryGroup(groupTree);
        
        sepGroupId = group.getId();
        logger.log(Level.INFO, "Found SEPM Default-Group id: [" + sepGroupId + "]");
    }
    
    private void updateServiceStartupType(String serviceName) {
        logger.log(Level.INFO, "Update service startup type for: " + serviceName);
        
        // Builds cmd /c sc config <name> start= auto; sc expects "start=" and its value as
        // separate tokens.
        String[] cmd = new String[7];
        cmd[0] = "cmd";
        cmd[1] = "/c";
        cmd[2] = "sc";
        cmd[3] = "config";
        cmd[4] = serviceName;        
        cmd[5] = "start=";
        cmd[6] = "auto";
      
        try {
            RunCommandHandler.runCommandLine(cmd);
        } 
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    private void addTrustedSite(String key, String valueName, String valueData) {
        logger.log(Level.INFO, "Add trust site: " + key + ": " + valueName + "=" + valueData);
        
        // Builds cmd /c REG ADD <REG_KEY><host> /v https /t REG_DWORD /d 2 /f, where /f overwrites
        // an existing value without asking; failures are only printed.
        String[] cmd = new String[12];
        cmd[0] = "cmd";
        cmd[1] = "/c";
        cmd[2] = "REG";
        cmd[3] = "ADD";        
        cmd[4] = REG_KEY + key;
        cmd[5] = "/v";
        cmd[6] = valueName;
        cmd[7] = "/t";        
        cmd[8] = "REG_DWORD";
        cmd[9] = "/d";        
        cmd[10] = valueData;
        cmd[11] = "/f";
      
        try {
            RunCommandHandler.runCommandLine(cmd);
        } 
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    private void resetEmbeddedDbPassword(String serverHome, String newServerName) {
        logger.log(Level.INFO, "Start reset database password");
        
        // The letter S followed by a fresh GUID string; the same value goes to both database
        // users, Root.xml and the ODBC source.
        String newPassword = "S" + new GUIDGenerator().getGUIDString();
        
        Properties p = new Properties();
        // Fills p with the current data source settings for ScmProperties' server home; the URL,
        // driver, user and ODBC fields below come from it.
        DatabaseUtilities.initDataSource(ScmProperties.getServerHome(), p, false, false, false);
        
        String vendor = p.getProperty("dbServerVendor");
        String jdbcURL = p.getProperty("url");
        String jdbcDriverClass = p.getProperty("driverClassName");
        String dbUserName = p.getProperty("userName");
        
        try (DatabaseUtilities.AutoCloseConnection conn = DatabaseUtilities.getConnection()) {
            // change the DBA password
            String passwordChangeSQL = "ALTER USER DBA IDENTIFIED BY " + newPassword;
            
            try (DatabaseUtilities.AutoClosePreparedStatement stmt = conn.prepareStatement(passwordChangeSQL)) {
                stmt.executeQuery();
            }
            
            String passwordChangeReportingUser = "ALTER USER REPORTER_DBA IDENTIFIED BY " + newPassword;
            
            try (DatabaseUtilities.AutoClosePreparedStatement stmt = conn.prepareStatement(passwordChangeReportingUser)) {
                stmt.executeQuery();
            }
            
            logger.log(Level.INFO, "DB password altered in database");
            
            // update Root.xml
            ServerXml.updateROOTXml(serverHome, jdbcDriverClass, jdbcURL, dbUserName, newPassword);
            logger.log(Level.INFO, "Root.xml updated");
            
            //JDBC properties file
            ServerUtil.updateJDBCPropertiesFile(serverHome, vendor);
            logger.log(Level.INFO, "JDBC properties file updated");
            
            // Reporting ODBC data source
            OdbcUtil util = new OdbcUtil(serverHome);
            // The ODBC source is named after the host and uses the new password; a negative return
            // is logged with the utility's standard output but not raised.
            int ret = util.createODBC(newServerName, p.getProperty("domainName"), dbUserName, 
                    newPassword, p.getProperty("databaseName"), p.getProperty("dbport"), 
                    vendor, ScmProperties.getServerPort(), ScmProperties.getWebConsolePort(), true);
            logger.log(Level.INFO, "Reporting file updated");
            
            if (ret < 0) {
                String line = util.getStandardOutput() + "\r\n\r\nFailed to create the ODBC data source.";
                logger.log(Level.SEVERE, line);
            }
        }
        catch(RuntimeException rex) {
            rex.printStackTrace();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        
        logger.log(Level.INFO, "Finish reset database password");
    }
    
    // Currently only works on Windows
    protected void dropSylink(String serverHome) throws Exception {
        // Without a default group id there is no sylink.xml path to wait for.
        if(sepGroupId.length() == 0) {
            logger.log(Level.INFO, "Exit dropSylink (can not find SEPM default client group)!");
            return;
        }
        
        logger.log(Level.INFO, "Start drop Sylink.");
        
        String sepmInstallFolder = serverHome + File.separator + ".." ;
        // serverHome/.. is made canonical and given a trailing separator, so the SylinkDrop path
        // is built from the install folder.
        sepmInstallFolder = new File(sepmInstallFolder).getCanonicalPath() + File.separator;
        
        String sylinkDropPath = sepmInstallFolder + PackageUtil.getSylinkDropExePath("Windows");
        logger.log(Level.INFO, "SylinkDrop path: " + sylinkDropPath);
        
        // Expected at <agent folder>/<sepGroupId>/sylink.xml.
        String sylinkFile = ScmProperties.getAgentFolder() + File.separator + sepGroupId + File.separator + "sylink.xml";
        logger.log(Level.INFO, "Sylink.xml path: " + sylinkFile);
        
        long startTime = System.currentTimeMillis();
        int count = 0;
        
        // wait up to 10 minutes for sylink.xml to be published
        while(!new File(sylinkFile).exists() && count < 600) {
            logger.log(Level.INFO, "Time/count: (" + startTime + " - " + System.currentTimeMillis() + ") -- " + count);
            
            Thread.sleep(5000);
            count += 5;
        }
        
        // The file is tested again, so one that appeared during the last sleep is still used.
        if(count >= 600 && !new File(sylinkFile).exists()) {
            logger.log(Level.INFO,  "10 mins passed, the sylink.xml is still not published. Exit dropSylink.");
            return;
        }
        
        logger.log(Level.INFO, "sylink last modified time : " + new File(sylinkFile).lastModified());
        
        // Waits one more second after the file is found before SylinkDrop runs.
        Thread.sleep(1000);
        
        logger.log(Level.INFO, "Run SylinkDrop command: sylink file exist: " + new File(sylinkFile).exists());
        
        String[] command = new String[3];
        
        // Both paths are quoted so that paths with spaces stay single arguments; the return code
        // is only logged.
        command[0] = "\"" + sylinkDropPath + "\"";
        command[1] = "-silent";
        command[2] = "\"" + sylinkFile + "\"";
        
        int ret = RunCommandHandler.runCommandLine(command);
        logger.log(Level.INFO, "Finish drop Sylink. Return code: " + ret);
    }
    
    /**
     * setupSEPM calls this with its open connection after the group lookup and closes the
     * connection itself, so an override must not keep it.
     */
    protected void setupDatabaseSchema(Connection conn) throws SQLException {
        // do nothing for default
    }

    /**
     * Called last in setupSEPM; an exception here is caught and logged there like any other
     * step's.
     */
    protected void setupConfiguration(String serverHome) throws Exception {
        // do nothing for default
    }
}
