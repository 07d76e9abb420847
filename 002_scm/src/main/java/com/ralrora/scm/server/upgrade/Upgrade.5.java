package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
import com.ralrora.scm.common.configobject.schema.SysAdministratorArray;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.metadata.Metadata;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.task.LiveUpdateTask;
import com.ralrora.scm.server.upgrade.ui.Main;
import com.ralrora.scm.server.upgrade.ui.UpgradeStep;
import com.ralrora.scm.server.upgrade.ui.UpgradeTask;
import com.ralrora.scm.server.util.CertUtil;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.platform.WindowsPolicyReviewResult;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.ICommandHandler;
import com.ralrora.scm.util.RunCommandHandler;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.logging.Level;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.SAXException;

public class Upgrade {
    private static String serverHome;
    private static Integer companySize;
    /**
     * Starts at NORMAL_EXIT. The install steps overwrite it with their return code until one
     * records FAILED_TO_ENABLE_LOGONASA_SERVICE, and after that it is never overwritten, so that
     * state survives later successful installs.
     */
    private int serviceInstallState = SemServiceManager.ServiceState.NORMAL_EXIT.getValue();
    private static WindowsPolicyReviewResult windowsPolicyReviewResult;

    /**
     * Holds values filled in while site metadata is parsed. Until a handler sets them, localSiteID
     * is null and autoDeleteIdleClient is true.
     */
    private static class SiteClientMaintenance {
        private String localSiteID;
        private boolean autoDeleteIdleClient;

        public SiteClientMaintenance() {
            this.localSiteID = null;
            this.autoDeleteIdleClient = true;
        }

        public String getLocalSiteID() {
            return this.localSiteID;
        }

        public void setLocalSiteID(final String localSitrID) {
            this.localSiteID = localSitrID;
        }

        public void setAutoDeleteIdleClient(final boolean autoDeleteIdleClient) {
            this.autoDeleteIdleClient = autoDeleteIdleClient;
        }
    }

    /**
     * A null transaction ID skips the commit. A fresh transaction is started and returned in every
     * case.
     */
    private GUID commitAndStartNewTransaction(final ConfigManager manager, final GUID transactionID) throws ServerException {
        if (transactionID != null) {
            manager.commitTransaction(transactionID);
        }
        return manager.startTransaction();
    }

    /**
     * Always returns null, so the caller can assign the result back and drop the committed handle.
     */
    private GUID commitTransaction(final ConfigManager manager, final GUID transactionID) throws ServerException {
        if (transactionID != null) {
            manager.commitTransaction(transactionID);
        }
        return null;
    }

    /**
     * Every site is parsed with the same settings map and SiteClientMaintenance instance, so
     * results from all sites land in these shared objects in site-array order. An empty site array
     * leaves them untouched.
     */
    private static void getSiteClientMaintenanceSetting(final ConfigManager manager, final GUID transactionId, final HashMap<String, Integer> settings, final SiteClientMaintenance siteClientMaintenance) throws ServerException {
        final SemConfigRoot root = manager.getSemConfigRootObject(transactionId);
        final SemSiteArray siteArray = root.getSemSiteArray();
        for (int i = 0; i < siteArray.getObjReferenceCount(); ++i) {
            final ObjReference objRef = siteArray.getObjReference(i);
            try {
                final SemSite site = manager.getSemSiteObject(new GUID(objRef.getTargetId()), transactionId);
                final MetadataManager metaManager = MetadataManager.getMetadataManager();
                final Metadata meta = metaManager.getMetadata(transactionId, new GUID(site.getId()), "SemSite", null, false);
                final SAXParserFactory sf = SAXParserFactory.newInstance();
                // DOCTYPE declarations are rejected and external general entities are off.
                // Metadata that carries a DOCTYPE therefore fails with SAXException instead of
                // being parsed.
                sf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                sf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                final SAXParser sp = sf.newSAXParser();
                final SiteXMLHandler siteHandler = new SiteXMLHandler(settings, siteClientMaintenance);
                final BufferedInputStream bbais = new BufferedInputStream(new ByteArrayInputStream(meta.getContent()));
                sp.parse(bbais, siteHandler);
                bbais.close();
            }
            catch (MetadataException ex) {
                ServerLogger.debugThread(Level.SEVERE, ex.getMessage());
                throw new ServerException(ex.getCause());
            }
            catch (ParserConfigurationException ex2) {
                ServerLogger.debugThread(Level.SEVERE, ex2.getMessage());
                throw new ServerException(ex2.getCause());
            }
            catch (SAXException ex3) {
                ServerLogger.debugThread(Level.SEVERE, ex3.getMessage());
                throw new ServerException(ex3.getCause());
            }
            catch (IOException ex4) {
                ServerLogger.debugThread(Level.SEVERE, ex4.getMessage());
                throw new ServerException(ex4.getCause());
            }
        }
    }

    /**
     * Order is uninstall, install, then service recovery. Each step runs only if the previous one
     * succeeded. A recovery failure throws after the new service is already installed.
     */
    private void reinstallTomcatSemApiSrvService(final String[] jvmSettings, final String serverHome, final String jreHome) throws Exception {
        ServerLogger.debugThread(Level.WARNING, "Upgrade> reinstallTomcatSemApiSrvService>> UnInstalling / Installing Tomcat service...");
        if (SemServiceManager.uninstallTomcatSemApiSrvService(serverHome)) {
            ServerLogger.debugThread(Level.FINEST, "Upgrade> reinstallTomcatSemApiSrvService>> Uninstalled Tomcat service.");
            int retCode = SemServiceManager.installTomcatSemApiSrvService(serverHome, jreHome, jvmSettings);
            // FAILED_TO_ENABLE_LOGONASA_SERVICE is not treated as an install failure. Only other
            // non-zero codes abort. The tolerated code is remembered in serviceInstallState below.
            if (retCode != 0 && retCode != SemServiceManager.ServiceState.FAILED_TO_ENABLE_LOGONASA_SERVICE.getValue()) {
                ServerLogger.debugThread(Level.SEVERE, "Upgrade> reinstallTomcatSemApiSrvService>> Failed to install Tomcat service. Process return code: " + retCode);
                throw new Exception("Failed to install the SemApiSrv service.");
            }
            // Keeps an earlier FAILED_TO_ENABLE_LOGONASA_SERVICE from being replaced by this
            // call's code, e.g. by 0 from a clean install.
            if (this.serviceInstallState != SemServiceManager.ServiceState.FAILED_TO_ENABLE_LOGONASA_SERVICE.getValue()) {
                this.serviceInstallState = retCode;
            }
            ServerLogger.debugThread(Level.FINEST, "Upgrade> reinstallTomcatSemApiSrvService>> Installed Tomcat service.");
            retCode = SemServiceManager.setServiceRecovery(serverHome, "semapisrv");
            ServerLogger.debugThread(Level.WARNING, "Upgrade> reinstallTomcatSemApiSrvService>> UnInstalling / Installing Tomcat service done! Set service recovery for Tomcat service done! Process return code: " + retCode);
            if (retCode != 0) {
                throw new Exception("Failed to setServiceRecovery for the SemApiSrv service.");
            }
        }
        else {
            ServerLogger.debugThread(Level.SEVERE, "Upgrade> reinstallTomcatSemApiSrvService>> Failed to uninstall Tomcat service.");
            throw new Exception("Failed to uninstall the SemApiSrv service.");
        }
    }

    /**
     * Same uninstall, install, recovery sequence as the SemApiSrv service, applied to semsrv.
     */
    private void reinstallTomcatSemsrvService(final String[] jvmSettings, final String serverHome, final String jreHome) throws Exception {
        ServerLogger.debugThread(Level.WARNING, "Upgrade> reinstallTomcatSemsrvService>> UnInstalling / Installing Tomcat service...");
        if (SemServiceManager.uninstallTomcatSemsrvService(serverHome)) {
            ServerLogger.debugThread(Level.FINEST, "Upgrade> reinstallTomcatSemsrvService>> Uninstalled Tomcat service.");
            int retCode = SemServiceManager.installTomcatSemsrvService(serverHome, jreHome, jvmSettings);
            // Same rule as the SemApiSrv install: 0 and FAILED_TO_ENABLE_LOGONASA_SERVICE pass,
            // and any other code aborts.
            if (retCode != 0 && retCode != SemServiceManager.ServiceState.FAILED_TO_ENABLE_LOGONASA_SERVICE.getValue()) {
                ServerLogger.debugThread(Level.SEVERE, "Upgrade> reinstallTomcatSemsrvService>> Failed to install Tomcat service. Process return code: " + retCode);
                throw new Exception("Failed to install the semsrv service.");
            }
            if (this.serviceInstallState != SemServiceManager.ServiceState.FAILED_TO_ENABLE_LOGONASA_SERVICE.getValue()) {
                this.serviceInstallState = retCode;
            }
            ServerLogger.debugThread(Level.FINEST, "Upgrade> reinstallTomcatSemsrvService>> Installed Tomcat service.");
            retCode = SemServiceManager.setServiceRecovery(serverHome, "semsrv");
            ServerLogger.debugThread(Level.WARNING, "Upgrade> reinstallTomcatSemsrvService>> UnInstalling / Installing Tomcat service done! Set service recovery for Tomcat service done! Process return code: " + retCode);
            if (retCode != 0) {
                throw new Exception("Failed to setServiceRecovery for the semsrv service.");
            }
        }
        else {
            ServerLogger.debugThread(Level.SEVERE, "Upgrade> reinstallTomcatSemsrvService>> Failed to uninstall Tomcat service.");
            throw new Exception("Failed to uninstall the semsrv service.");
        }
    }

    private void clearBinHubFolders() throws Exception {
        ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Clearing Binhub folder...");
        // The tool is resolved relative to catalina.home, e.g. <home>\..\bin\sesmcontinst.exe.
        final String sesmContInstPath = Upgrade.serverHome + File.separator + ".." + File.separator + "bin" + File.separator + "sesmcontinst.exe";
        final String[] cmd = { sesmContInstPath, "-cleanupBinHubFolders", "spcCIDSdef" };
        final ICommandHandler cmdHandler = RunCommandHandler.getInstance();
        final int retCode = cmdHandler.run(cmd, null, null, 0L);
        ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Clearing Binhub folder done! Process 'sesmcontinst' return code = " + retCode);
        // Any non-zero exit code from sesmcontinst aborts the upgrade step.
        if (retCode != 0) {
            throw new Exception("failed to clear BinHub folders");
        }
    }

    private void unInstallAndReInstallLaunchService(final String serverHome) throws Exception {
        ServerLogger.debugThread(Level.WARNING, "Upgrade> unInstallAndReInstallLaunchService>> UnInstalling / Installing launch service...");
        // Built with literal backslashes rather than File.separator, so this path form is
        // Windows-only.
        final String launchsrvExeFilePath = serverHome + "\\..\\bin\\SemLaunchSvc.exe";
        // Each step runs only after the previous one returned 0 or true: uninstall, install,
        // recovery, then display name. The first failure is logged and thrown.
        if (SemServiceManager.uninstallSemLaunchService(launchsrvExeFilePath)) {
            ServerLogger.debugThread(Level.FINEST, "Upgrade> unInstallAndReInstallLaunchService>> UnInstalling launch service done!");
            int retCode = SemServiceManager.installSemLaunchService(launchsrvExeFilePath);
            if (retCode == 0) {
                ServerLogger.debugThread(Level.FINEST, "Upgrade> unInstallAndReInstallLaunchService>> Installing launch service done!");
                // Recovery uses the serverHome argument, while the display step below reads
                // ScmProperties.getServerHome().
                retCode = SemServiceManager.setServiceRecovery(serverHome, "semlaunchsrv");
                if (retCode == 0) {
                    ServerLogger.debugThread(Level.FINEST, "Upgrade> unInstallAndReInstallLaunchService>> Set launch service recovery done!");
                    retCode = SemServiceManager.setServiceDisplay(ScmProperties.getServerHome(), "semlaunchsrv", MessageResources.getInstance().getString("com.ralrora.scm.util.util", "SemLaunchService.serviceName"), MessageResources.getInstance().getString("com.ralrora.scm.util.util", "SemLaunchService.serviceDescription"));
                    if (retCode == 0) {
                        ServerLogger.debugThread(Level.FINEST, "Upgrade> unInstallAndReInstallLaunchService>> Set launch service display done!");
                        ServerLogger.debugThread(Level.WARNING, "Upgrade> unInstallAndReInstallLaunchService>> UnInstalling / Installing launch service done!");
                    }
                    else {
                        ServerLogger.debugThread(Level.SEVERE, "Upgrade> unInstallAndReInstallLaunchService>> Failed to set launch service display, process return code: " + retCode);
                        throw new Exception("Failed to set launch service display.");
                    }
                }
                else {
                    ServerLogger.debugThread(Level.SEVERE, "Upgrade> unInstallAndReInstallLaunchService>> Failed to set launch service recovery, process return code: " + retCode);
                    throw new Exception("Failed to set launch service recovery.");
                }
            }
            else {
                ServerLogger.debugThread(Level.SEVERE, "Upgrade> unInstallAndReInstallLaunchService>> Failed to install launch service, process return code: " + retCode);
                throw new Exception("Failed to install the launch service.");
            }
        }
        else {
            ServerLogger.debugThread(Level.SEVERE, "Upgrade> unInstallAndReInstallLaunchService>> Failed to uninstall launch service.");
            throw new Exception("Failed to uninstall launch service!");
        }
    }

    /**
     * Static, so the value is shared by all Upgrade instances. It replaces the default of 3 set in
     * the static initializer.
     */
    private static void setCompanySize(final Integer companySize) {
        Upgrade.companySize = companySize;
    }

    /**
     * Static, shared by all instances. It replaces the default instance created in the static
     * initializer.
     */
    private static void setWindowsPolicyReviewResult(final WindowsPolicyReviewResult windowsPolicyReviewResult) {
        Upgrade.windowsPolicyReviewResult = windowsPolicyReviewResult;
    }

    private void unInstallAndInstallApacheService(final String serverHome, final boolean isSqlDb, final boolean isWindowsAuth) throws Exception {
        ServerLogger.debugThread(Level.WARNING, "Upgrade> unInstallAndInstallApacheService>> UnInstalling / Installing Apache service...");
        int retCode = SemServiceManager.uninstallApacheService(serverHome, "semwebsrv", isSqlDb, isWindowsAuth);
        ServerLogger.debugThread(Level.FINEST, "Upgrade> unInstallAndInstallApacheService>> Uninstalling Apache service done! process return code: " + retCode);
        // Only -6 counts as an uninstall failure. Any other code, including non-zero ones, falls
        // through to the reinstall.
        if (retCode == -6) {
            ServerLogger.debugThread(Level.SEVERE, "Upgrade> unInstallAndInstallApacheService>> Failed to uninstall Apache service.");
            throw new Exception("Failed to uninstall the semwebsrv service! ");
        }
        // The writable state is captured first so that a file found read-only is set back to
        // read-only once the export is done. A file that was already writable is left writable.
        final boolean canCertificateBeModified = CertUtil.isCertFileWritable();
        if (!canCertificateBeModified) {
            CertUtil.makeCertificateWritable();
            ServerLogger.debugThread(Level.FINEST, "Upgrade> unInstallAndInstallApacheService>> Found public certificate file read only, making it writable.");
        }
        // The key and certificate are exported while the service is uninstalled and before it is
        // installed again.
        CertUtil.exportKeyAndCertificate(new CertUtil(true));
        ServerLogger.debugThread(Level.FINEST, "Upgrade> unInstallAndInstallApacheService>> Certificate and Key exported.");
        if (!canCertificateBeModified) {
            CertUtil.makeCertificateReadOnly();
            ServerLogger.debugThread(Level.FINEST, "Upgrade> unInstallAndInstallApacheService>> Earlier found public certificate file read only, after modification in file making it read only again.");
        }
        retCode = SemServiceManager.installApacheService(serverHome, "semwebsrv", isSqlDb, isWindowsAuth);
        // Same acceptance rule as the Tomcat installs. Only 0 and
        // FAILED_TO_ENABLE_LOGONASA_SERVICE let the upgrade continue.
        if (retCode != 0 && retCode != SemServiceManager.ServiceState.FAILED_TO_ENABLE_LOGONASA_SERVICE.getValue()) {
            ServerLogger.debugThread(Level.SEVERE, "Upgrade> unInstallAndInstallApacheService>> Failed to install Apache service. process return code: " + retCode);
            throw new Exception("Failed to install semwebsrv service.");
        }
        if (this.serviceInstallState != SemServiceManager.ServiceState.FAILED_TO_ENABLE_LOGONASA_SERVICE.getValue()) {
            this.serviceInstallState = retCode;
        }
        ServerLogger.debugThread(Level.FINEST, "Upgrade> unInstallAndInstallApacheService>> Installing Apache service done!");
        // Recovery and display settings use ScmProperties.getServerHome(), not the serverHome
        // argument passed in.
        retCode = SemServiceManager.setServiceRecovery(ScmProperties.getServerHome(), "semwebsrv");
        ServerLogger.debugThread(Level.FINEST, "Upgrade> unInstallAndInstallLaunchService>> Set Apache service recovery done! process return code: " + retCode);
        if (retCode != 0) {
            throw new Exception("Failed to setServiceRecovery for the semwebsrv service! ");
        }
        retCode = SemServiceManager.setServiceDisplay(ScmProperties.getServerHome(), "semwebsrv", MessageResources.getInstance().getString("com.ralrora.scm.util.util", "ApacheService.apacheServiceName"), MessageResources.getInstance().getString("com.ralrora.scm.util.util", "ApacheService.apacheServiceDescription"));
        ServerLogger.debugThread(Level.WARNING, "Upgrade> unInstallAndInstallApacheService>> setServiceDisplay process return code: " + retCode);
        if (retCode != 0) {
            throw new Exception("Failed to setServiceDisplay for the semwebsrv service! ");
        }
    }

    /**
     * Failures here are logged and swallowed, so the upgrade continues even if LiveUpdate cannot
     * be launched.
     */
    private void runLiveUpdateDuringUpgrade() {
        ServerLogger.debugThreadInfo("Upgrade> runLiveUpdateDuringUpgrade>> Launching LiveUpdate process... Current time = " + new Date().toString());
        try {
            UpgradeStep.RUN_LIVEUPDATE.begin();
            UpgradeTask.addNewLineStatMessage(UpgradeTask.RUN_LIVEUPDATE);
            // LiveUpdate runs in the background; the frame keeps a handle to the thread
            final Thread luTask = new Thread(new LiveUpdateTask(false, true));
            luTask.start();
            Main.getFrame().setBackgroundLiveUpdateTask(luTask);
            // Posted right after the thread starts, not when LiveUpdate finishes.
            UpgradeTask.addStatMessage(UpgradeTask.LIVEUPDATE_DONE);
        }
        catch (Exception ex) {
            ServerLogger.debugThreadSevere("Upgrade> runLiveUpdateDuringUpgrade>> Exception while running LiveUpdate");
            ex.printStackTrace();
        }
        finally {
            // Logged from finally, so this line also appears when the launch threw.
            ServerLogger.debugThreadInfo("Upgrade> runLiveUpdateDuringUpgrade>> LiveUpdate process launched! Current time = " + new Date().toString());
        }
    }

    /**
     * Scans every administrator. If the fixed ID occurs more than once, the last match wins.
     */
    private String getSemAdminName(final GUID transactionId) throws ServerException {
        final ConfigManager manager = ConfigManager.getReadonlyConfigManager();
        SemAdministrator defaultAdmin = null;
        final SysAdministratorArray sysAdministratorarray = manager.getSysAdministratorArray(transactionId);
        for (int i = 0; i < sysAdministratorarray.getSemAdministratorCount(); ++i) {
            final SemAdministrator admin = sysAdministratorarray.getSemAdministrator(i);
            // fixed id of the built-in default administrator
            if ("AF3C39A10A320801000000DBF200C60A".equals(admin.getId())) {
                defaultAdmin = admin;
            }
        }
        return defaultAdmin.getName();
    }

    static {
        // Server home comes from the catalina.home system property and is read once when the class
        // loads.
        Upgrade.serverHome = System.getProperty("catalina.home");
        // Default company size, used until setCompanySize is called.
        Upgrade.companySize = 3;
        Upgrade.windowsPolicyReviewResult = new WindowsPolicyReviewResult();
    }
}
