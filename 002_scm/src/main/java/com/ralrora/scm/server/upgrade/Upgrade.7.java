package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.configobject.schema.TransportServerCertificate;
import com.ralrora.scm.common.util.AdminUtils;
import com.ralrora.scm.common.util.ConfigurationSummaryInfo;
import com.ralrora.scm.common.valueobject.LoginUserVO;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbUtil;
import com.ralrora.scm.server.upgrade.ui.UpgradeTask;
import com.ralrora.scm.server.util.CertUtil;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;
import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Properties;
import java.util.logging.Level;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Upgrade steps for the server: certificate creation, database privilege, transaction log and
 * filestream setup, configuration summary output, and web image clean-up.
 */
public class Upgrade {

    private String serverId = null;
    private String dbServerVendor = null;
    private String databaseName = null;
    private ConfigManager manager = null;

    private final UpgradeConfiguration configData;

    /**
     * Transaction log limit read from the database, 0 until setUnrestrictedMaxLogFileSize has run.
     */
    private int maxLogFileSize = 0;

    /**
     * Creates server initial certificate.
     *
     * @param serverCertificate certificate object.
     * @return true if success or false otherwise.
     */
    private static boolean createCertificate(TransportServerCertificate serverCertificate) {
        try {
            CertUtil certUtil = new CertUtil(true);

            System.out.println("Generating server certificate ...");
            if (certUtil.createCertificateKeyPair()) {
                System.out.println("Server certificate/ keypair was created successfully ...");
            } else {
                System.out.println("Server certificate/ keypair creation FAILED...");
            }

            System.out.println("A new store/keypair password was generated.");

            // The exported public certificate becomes the content of the passed-in object. On an
            // exception the content is never set and false is returned.
            String certData = certUtil.exportPublicCertificate(null);

            serverCertificate.setContent(certData);

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Finds dbo for SQL on Windows, then grant db_owner for sem user.
     *
     * @param dbaUser
     * @param dbaPassword
     * @param domainName
     * @param url
     * @param semUserName
     * @param semPassword
     * @throws Throwable
     */
    private void grantSemUserSqlDbOwnerPrivilege(String dbaUser, String dbaPassword, String domainName,
            String url, String semUserName, String semPassword) throws Throwable {
        ServerLogger.debugThread(java.util.logging.Level.INFO,
                "Upgrade> grantSEMUserSQLDBOwnerPrivilege>> Granting '" + semUserName + "' 'db_owner' privilege...");
        boolean isDBowner = UpgradeDBUtil.isUserDBOwner(url, semUserName, semPassword, domainName);
        if (isDBowner == false) {
            String dbUserName = semUserName;
            // ";domain=" in the URL means Windows authentication. The database user can then
            // differ from semUserName and may already be "dbo", which counts as owner.
            if (url.indexOf(";domain=") >= 0) {
                dbUserName = UpgradeDBUtil.retrieveUserForWinAuth(url, semUserName, semPassword);
                isDBowner = dbUserName.equalsIgnoreCase("dbo");
                ServerLogger.debugThread(java.util.logging.Level.INFO,
                        "Upgrade> grantSemUserSqlDbOwnerPrivilege>> SQL DB Windows authentication. '"
                                + semUserName + "' is " + (isDBowner ? "" : "not") + " a 'db_owner'.");
            }

            if (isDBowner == false) {
                isDBowner = UpgradeDBUtil.grantUserDBOwner(dbaUser, dbaPassword, domainName, url, dbUserName);
                ServerLogger.debugThread(java.util.logging.Level.INFO,
                        "Upgrade> grantSemUserSqlDbOwnerPrivilege>> 'db_owner' privilege "
                                + (isDBowner ? "is" : "could not be") + " granted.");
            }
        }

        if (isDBowner) {
            ServerLogger.debugThread(java.util.logging.Level.INFO,
                    "Upgrade> grantSemUserSqlDbOwnerPrivilege>> Granting '" + semUserName + "' db_owner privilege done!");
        } else {
            ServerLogger.debugThread(java.util.logging.Level.SEVERE,
                    "Upgrade> grantSemUserSqlDbOwnerPrivilege>> Granting '" + semUserName + "' db_owner privilege failed.");
            UpgradeTask.addNewLineStatMessage(UpgradeTask.GRANT_USER_PRIVILEGE);
            // The status message is added before the throw so the upgrade UI shows the failed
            // grant.
            throw new Throwable("Cannot grant the sem user privilege.");
        }

    }

    /**
     * get TRANSACTION_LOG max size, if it is less than 2T, set it to 2T.
     *
     * @param databaseName
     * @param dbServerVendor
     * @return true if this method attempts set TRANSACTION_LOG max size to
     * unrestricted. Otherwise, false.
     * @throws Exception
     */
    private boolean setUnrestrictedMaxLogFileSize(String databaseName, String dbServerVendor) throws Exception {
        Connection conn = null;
        try {
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            // Auto-commit is forced on so the size change takes effect as soon as it runs, not
            // inside an open transaction.
            if (!conn.getAutoCommit()) {
                conn.setAutoCommit(true);
            }

            // Kept in the field because updateTransactionLogFileSize compares against it. That
            // method must run after this one, or it compares against 0.
            maxLogFileSize = DbUtil.gettTransactionLogMaxSize(conn, databaseName, dbServerVendor);
            ServerLogger.debugThread(java.util.logging.Level.INFO,
                    "Upgrade> setUnrestrictedMaxLogFileSize>> Max Log File Size from DB: " + maxLogFileSize);
            // The log message reads this threshold, 2097152, as 2TB. A limit at or above it is
            // left alone and the method returns false.
            if (maxLogFileSize >= 2097152) {
                ServerLogger.debugThread(java.util.logging.Level.INFO,
                        "Upgrade> setUnrestrictedMaxLogFileSize>> Max Log File Size is 2TB, No need to change the Max Trasaction Log Size to Unrestircted size.");
                return false;
            } else {
                ServerLogger.debugThread(java.util.logging.Level.FINEST,
                        "Upgrade> setUnrestrictedMaxLogFileSize>> Setting UnrestrictedLogFileSize...");
                DbUtil.setTransactionLogSizeUnrestricted(conn, databaseName, dbServerVendor);
                ServerLogger.debugThread(java.util.logging.Level.FINEST,
                        "Upgrade> setUnrestrictedMaxLogFileSize>> Setting UnrestrictedLogFileSize done!");
            }
        } catch (Exception ex) {
            throw ex;
        } finally {
            DatabaseUtilities.closeConnection(conn);
        }
        return true;

    }

    /**
     * Changes transaction log size to default (build-in) size.
     *
     * @param databaseName database name.
     * @param dbServerVendor database vendor.
     */
    private void updateTransactionLogFileSize(String databaseName, String dbServerVendor) {
        // Only MSSQLServer is handled. Other vendors return at once and nothing is changed.
        if (!"MSSQLServer".equalsIgnoreCase(dbServerVendor)) {
            return;
        }

        Connection conn = null;

        try {
            conn = DatabaseUtilities.getDefaultDatabaseConnection();

            // A non-numeric default size ends in the NumberFormatException branch: it is logged
            // and no size is set.
            int defaultLogSize = Integer.parseInt(DbUtil.getDefaultTransactionLogSize());

            // A larger size read earlier is kept, so this step never shrinks the limit. Example: a
            // default of 1000 with 5000 read earlier only logs.
            if(defaultLogSize<maxLogFileSize){
                ServerLogger.debugThreadWarning("Upgrade> updateTransactionLogFileSize>> Original log size is " + maxLogFileSize);
            }
            else{
                DbUtil.setTransactionLogSize(conn, databaseName, dbServerVendor, defaultLogSize);
                ServerLogger.debugThreadWarning("Upgrade> updateTransactionLogFileSize>> final log size is " + defaultLogSize);
            }
        }
        catch (NumberFormatException ex) {
            ServerLogger.debugThread(ex);
        }
        catch (SQLException ex) {
            ServerLogger.debugThread(ex);
        }
        catch (ServerException ex) {
            ServerLogger.debugThread(ex);
        }
        finally {
            DatabaseUtilities.closeConnection(conn);
        }
    }

    private void saveSEPMConfigurationInfoIntoTextFile(Connection dbConn, Properties serverProperties, GUID transactionId) {
        boolean createSummaryFile = false;

        ConfigurationSummaryInfo configurationSummary = new ConfigurationSummaryInfo(ConfigurationSummaryInfo.CONFIG_CHANGE_USECASE.UPGRADE);

        // An existing summary file is rewritten only when some upgrade port was set. A missing
        // file is always created.
        if (configurationSummary.isSummaryFileExitsing()) {
            System.out.println(
                    "Configuration summary file exists. We need to create only if any changes happened to upgrade configuration");
            if (isUpgradeConfigurationUpdated()) {
                createSummaryFile = true;
            }
        } else {
            System.out.println("Configuration summary file does not exist. Creating...");
            createSummaryFile = true;
        }

        if (createSummaryFile) {
            HashMap<String, String> configurationInfo = prepareConfigurationInfoSummary(dbConn, serverProperties, transactionId);

            boolean fileCreated = configurationSummary.save(configurationInfo);
            System.out.println(
                    "MainFrame> configureDB>> Saved configuration details into SEPMConfigurationSummaryInfo.txt file under <server>\\etc folder. New file created? "
                            + fileCreated);
        }
    }

    private HashMap<String, String> prepareConfigurationInfoSummary(Connection dbConn, Properties serverProperties, GUID transactionId) {
        HashMap<String, String> configInfoMap = new HashMap<String, String>();
        try {
            SemLocalSettings localSettings = manager.getSemLocalSettings(transactionId);
            System.out.println("Fetching local site name");
            SemSite localSite = manager.getSemSiteObject(new GUID(localSettings.getSiteId()), transactionId);
            SemServer localServer = null;

            // This local variable hides the serverId field. The value comes from the properties
            // passed in.
            String serverId = serverProperties.getProperty("scm.server.id");
            ServerArray serverArray = localSite.getServerArray();
            SemServer server = null;
            /*
             * find server object for the local server
             */
            for (int i = 0; i < serverArray.getSemServerCount(); i++) {
                server = serverArray.getSemServer(i);
                if (server.getId().equals(serverId)) {
                    localServer = server;
                    break;
                }
            }

            configInfoMap.put(ConfigurationSummaryInfo.SITE_NAME, localSite.getName());

            // With no server in the site matching scm.server.id, SERVER_NAME is left out of the
            // summary.
            if (localServer != null) {
                configInfoMap.put(ConfigurationSummaryInfo.SERVER_NAME, localServer.getName());
            }

            configInfoMap.put(ConfigurationSummaryInfo.SERVER_PORT,
                    serverProperties.getProperty("scm.server.port"));
            configInfoMap.put(ConfigurationSummaryInfo.WEB_CONSOLE_PORT, serverProperties.getProperty("scm.http.port"));

            String clientCommunicationPort = serverProperties.getProperty("scm.webserver.http.port");
            // The web server port property takes precedence, and the IIS property is used only
            // when it is absent.
            if (clientCommunicationPort == null) {
                clientCommunicationPort = serverProperties.getProperty("scm.iis.http.port");
            }

            // Prefer the port set in the upgrade configuration, if any
            if (configData.getClientCommunicationsPort() != -1) {
                clientCommunicationPort = Integer.toString(configData.getClientCommunicationsPort());
            }
            configInfoMap.put(ConfigurationSummaryInfo.CLIENT_COMMUNICATION_PORT, clientCommunicationPort);

            String clientCommunicationPortHttps = serverProperties.getProperty("scm.webserver.https.port");
            if (configData.getClientCommunicationsPortHttps() != -1) {
                clientCommunicationPortHttps = Integer.toString(configData.getClientCommunicationsPortHttps());
            }
            configInfoMap.put(ConfigurationSummaryInfo.CLIENT_COMMUNICATION_PORT_HTTPS, clientCommunicationPortHttps);

            String rmmWebServicesPort = serverProperties.getProperty("scm.rmmwebservices.port");
            if (configData.getRmmWebServicesPort() != -1) {
                rmmWebServicesPort = Integer.toString(configData.getRmmWebServicesPort());
            }
            configInfoMap.put(ConfigurationSummaryInfo.RMM_WEBSERVICE_PORT, rmmWebServicesPort);

            String processLauncherPort = serverProperties.getProperty("sem.launchsrv.tcp.port");
            if (configData.getLaunchServicePort() != -1) {
                processLauncherPort = Integer.toString(configData.getLaunchServicePort());
            }
            configInfoMap.put(ConfigurationSummaryInfo.PROCESS_LAUNCHER_PORT, processLauncherPort);

            configInfoMap.put(ConfigurationSummaryInfo.SERVER_CONTROL_PORT,
                    serverProperties.getProperty("scm.shutdown.port", Integer.toString(8765)));

            String reportingPort = serverProperties.getProperty("scm.console.reporting.https.port");

            if (configData.getConsoleReportingHTTPSPort() != -1) {
                reportingPort = Integer.toString(configData.getConsoleReportingHTTPSPort());

            }
            configInfoMap.put(ConfigurationSummaryInfo.REPORTING_PORT, reportingPort);

            configInfoMap.put(ConfigurationSummaryInfo.DATABASE_TYPE, dbServerVendor);
            configInfoMap.put(ConfigurationSummaryInfo.DATABASE_NAME, databaseName);

            LoginUserVO loginUser = new LoginUserVO();

            configInfoMap.put(ConfigurationSummaryInfo.USER_NAME, AdminUtils.getUserName(loginUser));
            configInfoMap.put(ConfigurationSummaryInfo.EMAIL_ADDRESS,
                    AdminUtils.getSysAdminEmailAddress(dbConn, "SysAdministratorArray"));

        } catch (ServerException ex) {
            ex.printStackTrace();
        }

        return configInfoMap;

    }

    /*
     * Checks to see if upgrade configuration is updated. if there is change in
     * config,then we need to create the summary file again
     */
    private boolean isUpgradeConfigurationUpdated() {
        boolean configurationUpdated = false;
        System.out.println("Checking to see if upgrade configuration has been updated...");

        // Any port other than -1 in the upgrade configuration counts as a change, whatever value
        // it holds.
        if (configData.getClientCommunicationsPort() != -1) {
            System.out.println("Client communication port(http) updated");
            configurationUpdated = true;
        }

        if (configData.getClientCommunicationsPortHttps() != -1) {
            System.out.println("Client communication port(https) updated");
            configurationUpdated = true;
        }

        if (configData.getConsoleReportingHTTPSPort() != -1) {
            System.out.println("Reporting port updated");
            if (!configurationUpdated) {
                configurationUpdated = true;
            }
        }

        if (configData.getLaunchServicePort() != -1) {
            System.out.println("launch service port updated");
            if (!configurationUpdated) {
                configurationUpdated = true;
            }
        }

        if (configData.getRmmWebServicesPort() != -1) {
            System.out.println("RMM webservices port updated");
            if (!configurationUpdated) {
                configurationUpdated = true;
            }
        }

        if (configData.getWebServicesPort() != -1) {
            System.out.println("Webservices port updated");
            if (!configurationUpdated) {
                configurationUpdated = true;
            }
        }

        if (!configurationUpdated) {
            System.out.println("No changes to upgrade configuration");
        } else {
            System.out.println("Upgrade configuration has been changed");
        }

        return configurationUpdated;
    }

    /**
     * Parses a site XML stream and fills siteSettingMap with one entry per site id. The value is
     * -1 when idle-client deletion is off, or else the idle time the site gives. The handler also
     * clears the local site's auto-delete flag.
     */
    private static class SiteXMLHandler extends DefaultHandler {

        HashMap<String, Integer> siteSettingMap = null;
        String siteID = null;
        Integer duration = null;
        SiteClientMaintenance siteClientMaintenance = null;

        public SiteXMLHandler(HashMap<String, Integer> settings, SiteClientMaintenance maintenance) {
            this.siteSettingMap = settings;
            this.siteClientMaintenance = maintenance;
        }

        @Override
        public void endElement(String uri, String localName, String qname) throws SAXException {
            if (qname.equals("SiteClientMaintenance")) {
                // A site is stored only when both its id and a duration were seen. Both are then
                // cleared so the next SemSite starts without values carried over.
                if (siteID != null && duration != null) {
                    siteSettingMap.put(siteID, duration);
                    siteID = null;
                    duration = null;
                }
            }
        }

        @Override
        public void startElement(String uri, String localName, String qname, Attributes attributes)
                throws SAXException {
            if (qname.equals("SemSite")) {
                int size = attributes.getLength();
                for (int i = 0; i < size; i++) {
                    String attrName = attributes.getQName(i);
                    if (attrName.equalsIgnoreCase("Suspended")) {
                        if (attributes.getValue(i).equals("1")) {
                            duration = -1;
                        } else {
                            duration = 1;
                        }
                    } else if (attrName.equalsIgnoreCase("Id")) {
                        siteID = attributes.getValue(i);
                    }
                }
                if (duration == null) {
                    // A SemSite with no Suspended attribute gets 30 * 24 * 3600 = 2592000 as its
                    // duration.
                    duration = 30 * 24 * 3600;
                }
            } else if (qname.equals("SiteClientMaintenance")) {
                int size = attributes.getLength();
                for (int i = 0; i < size; i++) {
                    String attrName = attributes.getQName(i);
                    // Only the site whose id matches the local site id can clear the local
                    // auto-delete flag. This relies on SemSite coming before its
                    // SiteClientMaintenance so that siteID is already set.
                    if (siteID != null && siteID.equals(siteClientMaintenance.getLocalSiteID())) {
                        if (attrName.equalsIgnoreCase("AutoDeleteIdleClient")) {
                            if (attributes.getValue(i).equals("0")) {
                                siteClientMaintenance.setAutoDeleteIdleClient(false);
                            }
                        }
                    }
                    // Once the duration is -1, from Suspended="1" or an earlier "0", this branch
                    // no longer switches it back on.
                    if (attrName.equalsIgnoreCase("AutoDeleteIdleClient") && duration != null
                            && duration != -1) {
                        if (attributes.getValue(i).equals("0")) {
                            duration = -1; // Disable
                        } else {
                            duration = 1; // Enable
                        }
                    } else if (attrName.equalsIgnoreCase("MaxClientIdleTime")) {
                        // Suspended="0", AutoDeleteIdleClient="1", MaxClientIdleTime="86400" gives
                        // 1 * 86400 = 86400. The loop stops here, so attributes after
                        // MaxClientIdleTime on the same element are never read.
                        duration *= Integer.parseInt(attributes.getValue(i));
                        break;
                    }
                }
            }
        }
    }

    /**
     * Holds the local site id to match against, and whether idle clients are auto-deleted there.
     * Deletion stays on unless that site sets AutoDeleteIdleClient="0".
     */
    private static class SiteClientMaintenance {

        private String localSiteID = null;
        private boolean autoDeleteIdleClient = true;

        public String getLocalSiteID() {
            return localSiteID;
        }

        public void setLocalSiteID(String localSitrID) {
            this.localSiteID = localSitrID;
        }

        public void setAutoDeleteIdleClient(boolean autoDeleteIdleClient) {
            this.autoDeleteIdleClient = autoDeleteIdleClient;
        }
    }

    /*
     * Cleans up ajaxswing images directory
     */
    private void cleanUpAjaxswingImagesDirectory(String serverHome) {
        try {
            if (serverHome != null) {
                // For a server home of C:\sem this resolves to
                // C:\sem\webapps\ajaxswing\Light_docs\images\com\sygate\scm\console.
                String directoryPath = serverHome + File.separator + "webapps" + File.separator + "ajaxswing" + File.separator + "Light_docs" + File.separator + "images"
                        + File.separator + "com" + File.separator + "ralrora" + File.separator + "scm" + File.separator + "console";
                File imagesDirPath = new File(directoryPath);
                // A null server home or a missing directory does nothing. Errors are logged and
                // never thrown.
                if (imagesDirPath.exists()) {
                    boolean result = Utility.deleteDir(imagesDirPath);
                    ServerLogger.debugThreadFine("Upgrade>>cleanUpAjaxswingImagesDirectory Trying to delete dir:  "
                            + imagesDirPath + " Result is: " + result);
                }
            }
        } catch (Throwable thr) {
            ServerLogger.debugThreadSevere("Upgrade>>cleanUpAjaxswingImagesDirectory Exception is: " + thr);
        }
    }

    private void configSqlServerFilestream(String dbVersionBeforeUpgrade) throws Exception {
        // Runs only when the pre-upgrade database version is older than 14.3.1.1000 and the
        // database is not the embedded SQL Express. Otherwise it just logs and skips.
        if (com.ralrora.scm.util.Utility.compareVersion(dbVersionBeforeUpgrade, "14.3.1.1000") == -1
                && com.ralrora.scm.server.db.util.DbUtil.isDatabaseEmbeddedSQLExpress() == false) {
            if (configData.getAdminUserID() != null && configData.getAdminPassword() != null) {
                Connection connDBA = null;

                try {
                    connDBA = DatabaseUtilities.getDefaultDatabaseConnection(configData.getAdminDomainName(),
                            configData.getAdminUserID(), configData.getAdminPassword());
                    if (DbUtil.needEnableFilestreamWithPopup(connDBA)) {
                        String serviceName = com.ralrora.scm.server.db.util.DbUtil.getSQLServerServiceName(connDBA,
                                true /* is service */);
                        String instanceName = com.ralrora.scm.server.db.util.DbUtil.getSQLServerServiceName(connDBA,
                                false /* is not service */);

                        // The DBA connection is closed before the feature is switched on through
                        // the SQL Server service. A new connection is opened below to read the
                        // state after the change.
                        DatabaseUtilities.closeConnection(connDBA);
                        DbUtil.enableSQLServerFilestreamFeature(serviceName, instanceName);
                    }

                    DatabaseUtilities.closeConnection(connDBA);
                    connDBA = DatabaseUtilities.getDefaultDatabaseConnection(configData.getAdminDomainName(),
                            configData.getAdminUserID(), configData.getAdminPassword());
                    boolean supportFileStream = DbUtil.isSQLServerFilestreamEnabled(connDBA);

                    // fail upgrade when SQL Express and filestream not enabled.
                    if (!supportFileStream && DbUtil.isSQLServerExpress(connDBA)) {
                        throw new ServerException(389152768, 271);
                    } else {
                        if (supportFileStream) {
                            com.ralrora.scm.server.db.util.DbUtil.configSQLServerFilestreamFileGroup(connDBA, databaseName);
                        }
                    }

                } finally {
                    DatabaseUtilities.closeConnection(connDBA);
                }
            } else {
                // DBA credentials are required here. Without both a user id and a password the
                // upgrade step fails.
                throw new Exception("Need a DBA acount to configure SQL Server filestream");
            }
        } else {
            ServerLogger.debugThreadWarning("Upgrade>>configSqlServerFilestream dbVersionBeforeUpgrade:  "
                    + dbVersionBeforeUpgrade + ", skipped!");
        }
    }
}
