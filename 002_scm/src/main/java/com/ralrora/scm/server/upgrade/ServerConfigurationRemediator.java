/*
 * Brings a server's configuration up to date during an upgrade: the Apache configuration files,
 * the launch-service properties, the bridge batch file, Tomcat's server.xml and ROOT.xml,
 * conf.properties and the SemConfigRoot stored through ConfigManager. upgrade() is the single
 * entry point. It first makes file changes that apply to every version, then checks the product
 * type, then runs version-gated steps in upgradeNonLicenseConfigurationChanges, and finally
 * activates the license for the product type. Most gates compare the version recorded before the
 * upgrade against fixed thresholds; that version is read once into a static field when the class
 * loads. The public static need... methods reuse that field for their own checks. The bShow...
 * flags set during the Apache migration can be read through the getters.
 */
package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.license.LicenseUtils;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.MSSQLDriver;
import com.ralrora.scm.server.upgrade.ui.UpgradeStep;
import com.ralrora.scm.server.util.ApacheServerConfig;
import com.ralrora.scm.server.util.CertUtil;
import com.ralrora.scm.server.util.CloudUtil;
import com.ralrora.scm.server.util.ProductProperties;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ScmPropertiesUtil;
import com.ralrora.scm.server.util.ScmServerError;
import com.ralrora.scm.server.util.SemLaunchServiceProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.ServerUtil;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.PortCheckUtil;
import com.ralrora.scm.util.ServerVersion;
import com.ralrora.scm.util.ServerXml;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.XmlParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.logging.Level;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ServerConfigurationRemediator
{
    /**
     * Used to load the site object and to write SemConfigRoot back in "Overwrite" mode after root
     * has been changed in memory.
     */
    protected ConfigManager manager = null;
    /**
     * Passed with every ConfigManager and UpgradeUtil call this class makes, so all reads and
     * writes share the caller's transaction ID.
     */
    protected GUID transactionID;
    /**
     * Changed in place by the license and communication-security steps. Those changes are only
     * written when updateSemConfigRootObject is called with it.
     */
    protected SemConfigRoot root;
    /**
     * Supplies the site ID for updateSiteNameInConf and is passed to the cross-grade and
     * license-type helpers.
     */
    protected SemLocalSettings dbLocalSettings;
    protected String dbPort;
    /**
     * Read from the catalina.home system property when the object is built. Every ServerXml call
     * in upgrade() uses it, while the SANDIA step and the Apache step use Upgrade.getServerHome()
     * and ScmProperties.getServerHome() instead.
     */
    private final String serverHome = System.getProperty("catalina.home");
    /**
     * Loaded once during class initialisation and shared by all instances and all static checks.
     * upgrade() later removes the marker property from conf.properties, but this field keeps the
     * old value for the life of the class. A null value means no version was recorded.
     */
    private static String serverVersionPreUpgrade = ScmProperties.getServerVersionPreUpgrade();
    /**
     * Holds the ports chosen in the upgrade wizard. The port methods treat -1, or any value not
     * above zero depending on the method, as "not chosen".
     */
    UpgradeConfiguration configData;
    /**
     * Set to true only by apacheMigrationChanges, when bypass-proxy ports exist and custom
     * management lists are in use. It stays false if that migration block does not run.
     */
    private boolean bShowByPassProxyKB = false;
    /**
     * Takes the result of isSSLEnabled() when the Apache migration runs, and stays false when that
     * block is skipped.
     */
    private boolean bShowSSLKB = false;

    private String dbVersionBeforeUpgrade = null;

    /**
     * Setters & Getters
     */
    private void setbShowSSLKB(boolean bShowSSLKB)
    {
        this.bShowSSLKB = bShowSSLKB;
    }

    private void setbShowByPassProxyKB(boolean bShowByPassProxyKB)
    {
        this.bShowByPassProxyKB = bShowByPassProxyKB;
    }

    public boolean isbShowByPassProxyKB()
    {
        return bShowByPassProxyKB;
    }

    public boolean isbShowSSLKB()
    {
        return bShowSSLKB;
    }

    /**
     * Stores the collaborators as given. Only configData is checked, and that check comes after
     * every field is assigned, so a null configData throws ScmServerError. A null root or manager
     * only fails later, when a step first uses it.
     */
    public ServerConfigurationRemediator(ConfigManager manager,
    		SemLocalSettings dbLocalSettings, SemConfigRoot root, String dbPort,
    		UpgradeConfiguration configData,
    		GUID transactionID, String versionBeforeUpgrade)
    {
        this.root = root;
        this.manager = manager;
        this.transactionID = transactionID;
        this.dbLocalSettings = dbLocalSettings;
        this.dbPort = dbPort;
        this.configData = configData;
        dbVersionBeforeUpgrade = versionBeforeUpgrade;

        if (configData == null)
		{
			throw new ScmServerError("The configData param can't be null for ServerConfigurationRemediator.");
		}
    }

    public void upgrade() throws Exception
    {    	
        // Called before any file is touched, so the step is begun even when the method later
        // throws or returns early.
        UpgradeStep.UPGRADE_CONFIGURATION.begin();
        // Stays false whenever a version was recorded; only the null-version branch below can set
        // it.
        boolean crossGradeWithNoUpgrade = false;
        // Local copy used for the two 12.1.4426.5000 checks in this method. Unlike the copy in
        // upgradeNonLicenseConfigurationChanges, it is never stepped forward.
        String serverVersion = serverVersionPreUpgrade;

        // These file changes run before the product-type check. If an "UNKNOWN" product then
        // aborts the upgrade, they have already been made. doApacheConfigurationChanges lets
        // ServerException escape, which stops everything after it.
        doApacheConfigurationChanges();
        // Neither this call nor the bridge call throws, because both catch their own exceptions,
        // so a failure in either does not stop the upgrade.
        doSemLaunchServiceConfigurationChanges();
        doBridgeServiceConfigurationChanges();

        // let's find out what product we are using.
        String productType = LicenseUtils.getProductType();
        // The type is compared with equals on the returned string, so this line relies on
        // getProductType returning a non-null value.
        if (productType.equals("UNKNOWN"))
        {
            ServerLogger.log(Level.INFO, "Upgrading To SEPE can not proceed.");
            System.out.println("Upgrading To SEPE can not proceed.");
            // The cause is a new Throwable carrying the same text, not an exception from any step
            // that ran.
            throw new ServerException(new Throwable("Upgrading To SEPE can not proceed"));
        }

        // Logs the static pre-upgrade version, which is still the value read at class load.
        ServerLogger.debugThreadInfo("Server version before upgrade = "
                + serverVersionPreUpgrade);
        // A null version splits two ways. A cross-grade with no upgrade carries on, skipping only
        // the non-license steps. Any other case reconciles license types and returns.
        if (serverVersionPreUpgrade == null)
        {
            // Consulted only when no version was recorded, and judged from root and the database
            // local settings.
            crossGradeWithNoUpgrade = UpgradeUtil.isCrossGradeWithNoUpgrade(root, dbLocalSettings);
            if (!crossGradeWithNoUpgrade)
            {
                // unable to get the servers current version number.
                ServerLogger.log(Level.INFO, "Failed to get the server version from" +
                        " cofig file conf.properties on local computer. Skip the server remedy process.");
                // Apart from the file changes already made above, this is the only step on this
                // early-return path; server.xml and licenses are not touched.
                UpgradeUtil.fixSourceTargetProductLicenseTypes(productType, root, dbVersionBeforeUpgrade);
                return;
            }
        }
        // remove all deprecated SPCV1 entries from server.xml for versions older than 12.1.4426.5000.
        if (Utility.compareVersion(serverVersion, "12.1.4426.5000") == -1)
        {
            // Runs only when compareVersion returns -1 against 12.1.4426.5000. The same threshold
            // gates the connector reset and cipher update further down.
            ServerXml.deleteSPCV1(serverHome);
        }

        // This edit and the next two run for every version that gets here. Their boolean results
        // are at most logged as warnings and never stop the upgrade.
        ServerXml.updateAllTomcatServerXmlFilesWithBodyEncodingForURI(serverHome);
	    // remove unsupported attributes from server.xml
	    if(!ServerXml.updateAllTomcatServerXmlFilesWithUnsupportedAttributesRemoved(serverHome))
	    {
	        ServerLogger.debugThreadWarning("Failed to remove unsupported parameters in Server.xml.");
	    }
        // update server.xml if RMM web service exist in server.xml.
        if (ServerXml.removeAndUpdateRmmWSElements(serverHome))
        {
        	// A true result means the RMM web service elements were changed in server.xml; a false
        	// result passes without a log entry.
        	ServerLogger.debugThreadWarning("Changed server.xml to remove original webservice form it");
        }

        // apply all configuration changes that don't concern licensing
        if (!crossGradeWithNoUpgrade)
        {
        	// Skipped for a cross-grade with no upgrade, so the wizard ports, certificate
        	// handling, Apache migration and communication-security steps are all left out in that
        	// case.
        	upgradeNonLicenseConfigurationChanges();
        }

        // Only "SEPSB" and "SEPE" lead to an activation. Any other type that is not "UNKNOWN"
        // reaches only the license-type reconciliation that follows.
        if (productType.equals("SEPSB"))
        {
            // Can itself throw when root records "SEPE", even though the type from LicenseUtils
            // said "SEPSB".
            upgradeToSBE();
        }
        else if (productType.equals("SEPE"))
        {
            upgradeToEE();
        }

        // Runs on every path that reaches this point, after any activation above. The marker
        // removal and conf.properties checks follow it.
        UpgradeUtil.fixSourceTargetProductLicenseTypes(productType, root, dbVersionBeforeUpgrade);
        // By now, upgrade to SBE / EE license is done.
        // Now let's clean up the upgrade marker property key
        ScmPropertiesUtil.removeProperty("scm.server.version.pre-upgrade");
        // validate conf properties
        validateConfProperties();
        ServerLogger.debugThreadInfo("Update server.xml with thread pool...");
        // Falls back to "9090" when scm.http.port is absent. The value selects which connector
        // receives the thread pool.
        String httpPort = ScmPropertiesUtil.loadConfProp().getProperty("scm.http.port", Integer.toString(9090));
        // A false return is not logged, so only the success message shows whether a pool was
        // added.
        if (ServerXml.addThreadPool(serverHome, httpPort))
        {
            ServerLogger.debugThreadInfo("Apply thread pool OK for connector " + httpPort);
        }
        
        ServerLogger.debugThreadInfo("Update ROOT.xml for DBCP connection pool to remove abandoned connection automatically...");
        // Runs for every version. The result only decides whether a success line is logged.
        if (ServerXml.addConnectionLeakAttrForROOTXml(serverHome))
        {
            ServerLogger.debugThreadInfo("Update ROOT.xml successfully.");
        }
        
        // Reset the connector attributes to their default values and update the ciphers,
        // in case we have wrong config setting
        if (Utility.compareVersion(serverVersion, "12.1.4426.5000") == -1)
        {
        	// The connector reset and cipher update come after the thread-pool and ROOT.xml edits
        	// above, and run only for versions below 12.1.4426.5000.
        	ServerXml.updateAllTomcatServerXmlFilesWithAllDefaultConnectorValues(serverHome);
        	ServerXml.updateAllTomcatServerXmlFilesWithCipher(serverHome);
        }
        
        // The protocol and secure-connector updates run for every version; a false return is only
        // logged as a warning.
        if(!ServerXml.updateTomcatServerXmlConnectorProtocol(serverHome))
        {
            ServerLogger.debugThreadWarning("Failed to update connector protocol");
        }
        if(!ServerXml.updateSecureWebServiceConnector(serverHome))
        {
            ServerLogger.debugThreadWarning("Failed to update connector secure option");
        }
        // Last step. Nothing in this method undoes earlier changes, so an exception here or in any
        // earlier step leaves everything already written in place.
        ServerUtil.updatePHPIniFile(serverHome);
    }

    /**
     * Rewrites the Apache configuration files. Unlike the two steps that follow it in upgrade(),
     * it does not catch ServerException, so a failure here ends the upgrade before the product
     * type is checked.
     */
    private void doApacheConfigurationChanges() throws ServerException{

        // Goes to standard output through the private log helper, not to ServerLogger.
        log(Level.INFO, "Server Pre-Upgrade Version is:" + serverVersionPreUpgrade);

        // serverVersionPreUpgrade can still be null here. It is passed on as it is, because
        // upgrade() only tests it later.
        ApacheServerConfig.copyApacheConfigurationFile(serverVersionPreUpgrade);
        // The Apache directory is built from the ScmProperties server home with a Windows
        // backslash separator.
        UpgradeUtil.updateWebserverConfFile(ScmProperties.getServerHome() + "\\..\\apache");

        // set LoadModule directive based on DB settings
        ApacheServerConfig.setFCGIDImpersonation(MSSQLDriver.isSQLDbWithWindowsAuthentication(ScmProperties.getServerHome()));
        // The response-filter, output-filter and ISAPI cache directives are set one after another.
        // Only the output-filter call also takes the pre-upgrade version.
        ApacheServerConfig.setHttpResponseFilterSettings();
        ApacheServerConfig.setOutputFilterToApacheConfFile(serverVersionPreUpgrade);
        ApacheServerConfig.setIsapiCacheFileDirective();
                
        // Update reporting and client SSL apache conf files
        ApacheServerConfig apacheConfig = ApacheServerConfig.getInstance();
        // The same update is applied to the reports SSL file and then the clients SSL file, each
        // time passing the _NEW file first and the live file second.
        apacheConfig.updateConfig(ApacheServerConfig.SERVER_SSL_FOR_REPORTS_CONF_NEW, ApacheServerConfig.SERVER_SSL_FOR_REPORTS_CONF);
        apacheConfig.updateConfig(ApacheServerConfig.SERVER_SSL_FOR_CLIENTS_CONF_NEW, ApacheServerConfig.SERVER_SSL_FOR_CLIENTS_CONF);
                
        // Reaching this line only means no ServerException was thrown above; none of the calls
        // reports success on its own.
        log(Level.INFO,"Apache SSL Configuration successful.");
	} 

    /**
     * Adds missing task entries to semlaunchsrv.properties and saves the file.
     */
    private void doSemLaunchServiceConfigurationChanges()
    {
        // Each block adds a key only when getStringValue returns null, so existing values are
        // never overwritten and running the upgrade again adds nothing twice. The save call at the
        // end is what persists the file. An exception before it skips that call, and the catch
        // only prints the stack trace.
        try
        {
            // exefilepath keys take a path written with Windows backslashes; tokencount keys take
            // the text of a numeric constant from SemLaunchServiceProperties.
            if (SemLaunchServiceProperties.getStringValue("sem.launchsrv.exefilepath.taskname.RsaSecurId.sepm") == null)
            {
                SemLaunchServiceProperties.setProperty("sem.launchsrv.exefilepath.taskname.RsaSecurId.sepm", "tomcat\\bin\\securid.exe");
            }
            
            if (SemLaunchServiceProperties.getStringValue("sem.launchsrv.tokencount.taskname.RsaSecurId") == null)
            {
                SemLaunchServiceProperties.setProperty("sem.launchsrv.tokencount.taskname.RsaSecurId", String.valueOf(SemLaunchServiceProperties.SEM_LAUNCH_RSA_SECUR_ID_TOKENCOUNT_VALUE));
            }
            
            // Whether anything was removed only decides whether a message is logged. The call sits
            // before the save, alongside the additions.
            if(SemLaunchServiceProperties.cleanupUnwantedEntries())
            	 log(Level.INFO,"doSemLaunchServiceConfigurationChanges>> Removed CommonCMD/MSIEXEC/WLU Specific keys from semlaunchsrv.properties ");            
            
            // Only some additions are logged; the RSA, MSI and signature keys are, the start/stop
            // and bridge keys are not.
            if (SemLaunchServiceProperties.getStringValue("sem.launchsrv.tokencount.taskname.ConfigureRSAAuth") == null)
            {
                SemLaunchServiceProperties.setProperty("sem.launchsrv.tokencount.taskname.ConfigureRSAAuth", String.valueOf(SemLaunchServiceProperties.SEM_LAUNCH_CONFIG_RSA_AUTH_TOKENCOUNT_VALUE));
                log(Level.INFO,"doSemLaunchServiceConfigurationChanges>> Added 'ConfigureRSAAuth' key to semlaunchsrv.properties ");
            }
            
            // Start/stop server, bridge, uploader, state, proxy and LiveUpdate tasks below all
            // share the same executable path value, bin\\sesmcontinst.exe.
            if (SemLaunchServiceProperties.getStringValue("sem.launchsrv.tokencount.taskname.StopNewServer") == null)
            {
                SemLaunchServiceProperties.setProperty("sem.launchsrv.tokencount.taskname.StopNewServer", String.valueOf(SemLaunchServiceProperties.SEM_LAUNCH_STOP_NEWSERVER_TASK_TOKENCOUNT_VALUE));
            }
            if (SemLaunchServiceProperties.getStringValue("sem.launchsrv.exefilepath.taskname.StopNewServer.sepm") == null)
            {
                SemLaunchServiceProperties.setProperty("sem.launchsrv.exefilepath.taskname.StopNewServer.sepm", "bin\\sesmcontinst.exe");
            }

            if (SemLaunchServiceProperties.getStringValue("sem.launchsrv.tokencount.taskname.StartNewServer") == null)
            {
                SemLaunchServiceProperties.setProperty("sem.launchsrv.tokencount.taskname.StartNewServer", String.valueOf(SemLaunchServiceProperties.SEM_LAUNCH_START_NEWSERVER_TASK_TOKENCOUNT_VALUE));
            }
            if (SemLaunchServiceProperties.getStringValue("sem.launchsrv.exefilepath.taskname.StartNewServer.sepm") == null)
            {
                SemLaunchServiceProperties.setProperty("sem.launchsrv.exefilepath.taskname.StartNewServer.sepm", "bin\\sesmcontinst.exe");
            }
            if (SemLaunchServiceProperties.getStringValue("sem.launchsrv.tokencount.taskname.InstallSymantecMsi") == null)
            {
                SemLaunchServiceProperties.setProperty("sem.launchsrv.tokencount.taskname.InstallSymantecMsi", String.valueOf(SemLaunchServiceProperties.SEM_LAUNCH_SYMANTEC_MSI_INSTALL_TOKENCOUNT_VALUE));
                log(Level.INFO,"doSemLaunchServiceConfigurationChanges>> Added 'InstallSymanteccMsi' key to semlaunchsrv.properties ");
            }
            if (SemLaunchServiceProperties.getStringValue("sem.launchsrv.tokencount.taskname.VerifySymantecSignature") == null)
            {
                SemLaunchServiceProperties.setProperty("sem.launchsrv.tokencount.taskname.VerifySymantecSignature", String.valueOf(SemLaunchServiceProperties.SEM_LAUNCH_VERIFY_SYMANTEC_SIGNATURE_TOKENCOUNT_VALUE));
                log(Level.INFO,"doSemLaunchServiceConfigurationChanges>> Added 'VerifySymantecSignature' key to semlaunchsrv.properties ");
            }
            if (SemLaunchServiceProperties.getStringValue("sem.launchsrv.tokencount.taskname.UninstallSymantecMsi") == null)
            {
                SemLaunchServiceProperties.setProperty("sem.launchsrv.tokencount.taskname.UninstallSymantecMsi", String.valueOf(SemLaunchServiceProperties.SEM_LAUNCH_SYMANTEC_MSI_UNINSTALL_TOKENCOUNT_VALUE));
                log(Level.INFO,"doSemLaunchServiceConfigurationChanges>> Added 'UninstallSymantecMsi' key to semlaunchsrv.properties ");
            }
            // The start/stop bridge and uploader tasks and the three state/proxy tasks all reuse
            // SEM_LAUNCH_BRIDGE_TOKENCOUNT_VALUE as their token count.
            if (SemLaunchServiceProperties.getStringValue("sem.launchsrv.tokencount.taskname.StartBridge") == null)
            {
            	SemLaunchServiceProperties.setProperty("sem.launchsrv.tokencount.taskname.StartBridge", String.valueOf(SemLaunchServiceProperties.SEM_LAUNCH_BRIDGE_TOKENCOUNT_VALUE));
            }
            if (SemLaunchServiceProperties.getStringValue("sem.launchsrv.tokencount.taskname.StopBridge") == null)
            {
            	SemLaunchServiceProperties.setProperty("sem.launchsrv.tokencount.taskname.StopBridge", String.valueOf(SemLaunchServiceProperties.SEM_LAUNCH_BRIDGE_TOKENCOUNT_VALUE));
            }
            if (SemLaunchServiceProperties.getStringValue("sem.launchsrv.tokencount.taskname.StartUploader") == null)
            {
            	SemLaunchServiceProperties.setProperty("sem.launchsrv.tokencount.taskname.StartUploader", String.valueOf(SemLaunchServiceProperties.SEM_LAUNCH_BRIDGE_TOKENCOUNT_VALUE));
            }
            if (SemLaunchServiceProperties.getStringValue("sem.launchsrv.tokencount.taskname.StopUploader") == null)
            {
            	SemLaunchServiceProperties.setProperty("sem.launchsrv.tokencount.taskname.StopUploader", String.valueOf(SemLaunchServiceProperties.SEM_LAUNCH_BRIDGE_TOKENCOUNT_VALUE));
            }
            if (SemLaunchServiceProperties.getStringValue("sem.launchsrv.tokencount.taskname.GetBridgeSrvState") == null)
            {
            	SemLaunchServiceProperties.setProperty("sem.launchsrv.tokencount.taskname.GetBridgeSrvState", String.valueOf(SemLaunchServiceProperties.SEM_LAUNCH_BRIDGE_TOKENCOUNT_VALUE));
            }
            if (SemLaunchServiceProperties.getStringValue("sem.launchsrv.tokencount.taskname.GetSystemProxySettings") == null)
            {
            	SemLaunchServiceProperties.setProperty("sem.launchsrv.tokencount.taskname.GetSystemProxySettings", String.valueOf(SemLaunchServiceProperties.SEM_LAUNCH_BRIDGE_TOKENCOUNT_VALUE));
            }	
            if (SemLaunchServiceProperties.getStringValue("sem.launchsrv.tokencount.taskname.GetBridgeUploaderSrvState") == null)
            {
            	SemLaunchServiceProperties.setProperty("sem.launchsrv.tokencount.taskname.GetBridgeUploaderSrvState", String.valueOf(SemLaunchServiceProperties.SEM_LAUNCH_BRIDGE_TOKENCOUNT_VALUE));
            }
            if (SemLaunchServiceProperties.getStringValue("sem.launchsrv.exefilepath.taskname.StartBridge.sepm") == null)
            {
            	SemLaunchServiceProperties.setProperty("sem.launchsrv.exefilepath.taskname.StartBridge.sepm", "bin\\sesmcontinst.exe");
            }
            if (SemLaunchServiceProperties.getStringValue("sem.launchsrv.exefilepath.taskname.StopBridge.sepm") == null)
            {
            	SemLaunchServiceProperties.setProperty("sem.launchsrv.exefilepath.taskname.StopBridge.sepm", "bin\\sesmcontinst.exe");
            }
            if (SemLaunchServiceProperties.getStringValue("sem.launchsrv.exefilepath.taskname.StartUploader.sepm") == null)
            {
            	SemLaunchServiceProperties.setProperty("sem.launchsrv.exefilepath.taskname.StartUploader.sepm", "bin\\sesmcontinst.exe");
            }
            if (SemLaunchServiceProperties.getStringValue("sem.launchsrv.exefilepath.taskname.StopUploader.sepm") == null)
            {
            	SemLaunchServiceProperties.setProperty("sem.launchsrv.exefilepath.taskname.StopUploader.sepm", "bin\\sesmcontinst.exe");
            }
            if (SemLaunchServiceProperties.getStringValue("sem.launchsrv.exefilepath.taskname.GetBridgeSrvState.sepm") == null)
            {
            	SemLaunchServiceProperties.setProperty("sem.launchsrv.exefilepath.taskname.GetBridgeSrvState.sepm", "bin\\sesmcontinst.exe");
            }	
            if (SemLaunchServiceProperties.getStringValue("sem.launchsrv.exefilepath.taskname.GetBridgeUploaderSrvState.sepm") == null)
            {
            	SemLaunchServiceProperties.setProperty("sem.launchsrv.exefilepath.taskname.GetBridgeUploaderSrvState.sepm", "bin\\sesmcontinst.exe");
            }	
            if (SemLaunchServiceProperties.getStringValue("sem.launchsrv.exefilepath.taskname.GetSystemProxySettings.sepm") == null)
            {
            	SemLaunchServiceProperties.setProperty("sem.launchsrv.exefilepath.taskname.GetSystemProxySettings.sepm", "bin\\sesmcontinst.exe");
            }
            // Each LiveUpdate-related task (LiveUpdate, RMMLiveUpdate, CleanLuHosts, AddLuHost,
            // AddLuProxy) has its own token-count constant.
            if (SemLaunchServiceProperties.getStringValue("sem.launchsrv.tokencount.taskname.LiveUpdate") == null)
            {
            	SemLaunchServiceProperties.setProperty("sem.launchsrv.tokencount.taskname.LiveUpdate", String.valueOf(SemLaunchServiceProperties.SEM_LAUNCH_TOKENCOUNT_LIVEUPDATE_VALUE));
            }
            if (SemLaunchServiceProperties.getStringValue("sem.launchsrv.exefilepath.taskname.LiveUpdate.sepm") == null)
            {
            	SemLaunchServiceProperties.setProperty("sem.launchsrv.exefilepath.taskname.LiveUpdate.sepm", "bin\\sesmcontinst.exe");
            }
            if (SemLaunchServiceProperties.getStringValue("sem.launchsrv.tokencount.taskname.RMMLiveUpdate") == null)
            {
            	SemLaunchServiceProperties.setProperty("sem.launchsrv.tokencount.taskname.RMMLiveUpdate", String.valueOf(SemLaunchServiceProperties.SEM_LAUNCH_TOKENCOUNT_RMM_LIVEUPDATE_VALUE));
            }
            if (SemLaunchServiceProperties.getStringValue("sem.launchsrv.exefilepath.taskname.RMMLiveUpdate.sepm") == null)
            {
            	SemLaunchServiceProperties.setProperty("sem.launchsrv.exefilepath.taskname.RMMLiveUpdate.sepm", "bin\\sesmcontinst.exe");
            }
            if (SemLaunchServiceProperties.getStringValue("sem.launchsrv.tokencount.taskname.CleanLuHosts") == null)
            {
            	SemLaunchServiceProperties.setProperty("sem.launchsrv.tokencount.taskname.CleanLuHosts", String.valueOf(SemLaunchServiceProperties.SEM_LAUNCH_TOKENCOUNT_CLEAN_LU_HOSTS_VALUE));
            }
            if (SemLaunchServiceProperties.getStringValue("sem.launchsrv.exefilepath.taskname.CleanLuHosts.sepm") == null)
            {
            	SemLaunchServiceProperties.setProperty("sem.launchsrv.exefilepath.taskname.CleanLuHosts.sepm", "bin\\sesmcontinst.exe");
            }
            if (SemLaunchServiceProperties.getStringValue("sem.launchsrv.tokencount.taskname.AddLuHost") == null)
            {
            	SemLaunchServiceProperties.setProperty("sem.launchsrv.tokencount.taskname.AddLuHost", String.valueOf(SemLaunchServiceProperties.SEM_LAUNCH_TOKENCOUNT_ADD_LU_HOST_VALUE));
            }
            if (SemLaunchServiceProperties.getStringValue("sem.launchsrv.exefilepath.taskname.AddLuHost.sepm") == null)
            {
            	SemLaunchServiceProperties.setProperty("sem.launchsrv.exefilepath.taskname.AddLuHost.sepm", "bin\\sesmcontinst.exe");
            }
            if (SemLaunchServiceProperties.getStringValue("sem.launchsrv.tokencount.taskname.AddLuProxy") == null)
            {
            	SemLaunchServiceProperties.setProperty("sem.launchsrv.tokencount.taskname.AddLuProxy", String.valueOf(SemLaunchServiceProperties.SEM_LAUNCH_TOKENCOUNT_ADD_LU_PROXY_VALUE));
            }
            if (SemLaunchServiceProperties.getStringValue("sem.launchsrv.exefilepath.taskname.AddLuProxy.sepm") == null)
            {
            	SemLaunchServiceProperties.setProperty("sem.launchsrv.exefilepath.taskname.AddLuProxy.sepm", "bin\\sesmcontinst.exe");
            }
            // One save covers every addition above and the clean-up call.
            SemLaunchServiceProperties.saveSemLaunchSrvProperties();            
            log(Level.FINEST,"doSemLaunchServiceConfigurationChanges>> Successfully updated the semlaunchsrv.properties ");

        }
        catch (Exception e)
        {
            // Swallowed here, so upgrade() carries on to the bridge step with whatever the
            // properties object held.
            e.printStackTrace();
        }
    }

	/**
	 * Updates the cloud URL batch file under serverHome. Any exception is logged as SEVERE on
	 * stderr and printed, then the method goes on, so the final "done!" message appears after a
	 * failure too.
	 */
	private void doBridgeServiceConfigurationChanges()
    {
    	try
        {
            log (Level.INFO,"doBridgeServiceConfigurationChanges>> Updating bridge configuration files...");
            CloudUtil.updateCloudUrlBatchFile(serverHome);
        }
        catch(Exception ex)
        {
        	log (Level.SEVERE, "doBridgeServiceConfigurationChanges>> Error while updating bridge configuration files. Exception: " + ex.getMessage());
        	ex.printStackTrace();
        }
    	
    	log (Level.INFO,"doBridgeServiceConfigurationChanges>> Updating bridge configuration files, done!");    	
    }    
    
    /**
     * Method uses to validate the conf.properties file
     */
    private static void validateConfProperties()
    {
        // Declared outside the try but only used inside it.
        Properties prop = null;
        try
        {
            // A single snapshot of conf.properties taken at the start; every check below reads
            // this snapshot, while writes go through ScmPropertiesUtil.
            prop = ScmPropertiesUtil.loadConfProp();
            String value = prop.getProperty("scm.radius.port.enabled");
            // Only the exact value "1" is removed; "0" and any other value are kept. This matches
            // updateRadiusPortConfProp, which never stores "1" and treats a missing key as
            // enabled.
            if (value != null && "1".equals(value))
            {
                // 1 means no port conflict
                ScmPropertiesUtil.removeProperty("scm.radius.port.enabled");
            }
            // Each default is written only when its key is missing, so existing values stay:
            // scm.console.log=true, scm.timer.lu_delta=2, scm.email.package.lifetime.days=45,
            // scm.log.loglevel=INFO.
            if (prop.getProperty("scm.console.log") == null)
            {
                ScmPropertiesUtil.updateElementInPropFile("scm.console.log",
                  "true");
            }
            if (prop.getProperty("scm.timer.lu_delta") == null)
            {
                // String.valueOf(2L) writes the text "2", without an L suffix.
                ScmPropertiesUtil.updateElementInPropFile("scm.timer.lu_delta",
                  String.valueOf(2L));
            }
            if (prop.getProperty("scm.email.package.lifetime.days") == null)
            {
                ScmPropertiesUtil.updateElementInPropFile("scm.email.package.lifetime.days",
                  String.valueOf(45));
            }
            
            if (prop.getProperty("scm.log.loglevel") == null)
            {
                ScmPropertiesUtil.updateElementInPropFile("scm.log.loglevel", "INFO");
            }
            
            // Add company size into conf.properties.
            if (prop.getProperty("scm.companysize") == null)
            {
                // The stored text is whatever toString gives for the company size returned by
                // Upgrade.getCompanySize().
                ScmPropertiesUtil.updateElementInPropFile("scm.companysize",
                    Upgrade.getCompanySize().toString());
            }
            
            // Runs on every call, unlike the defaults above, so the SNAC flag is recomputed from
            // the current product each time.
            syncInstallHasSNALicnese();

        } catch (ServerException e)
        {
            // Only ServerException is caught here; a RuntimeException from the property helpers
            // reaches upgrade().
            e.printStackTrace();
        }

    }

    /**
     * Sync up the property scm.install.has.SNAC.license with the current product.<br>
     * @throws ServerException
     */
    private static void syncInstallHasSNALicnese() throws ServerException {

        // "SEPSB" always yields "0"; any other type yields "1" only when ProductProperties reports
        // SNAC support. Example: "SEPE" with support gives "1" and the key is written; "SEPSB"
        // gives "0" and the key is removed even when support is reported.
        String newValue = LicenseUtils.getProductType().equals("SEPSB") ? "0" :
                (ProductProperties.isSupportSNACProduct() ? "1" : "0");

        // The key is never stored as "0"; its absence stands for false.
        if("0".equals(newValue)) {
            //Remove this property if false.
            ScmPropertiesUtil.removeProperty("scm.install.has.SNAC.license");
        }else {
            //Update property if true.
            ScmPropertiesUtil.updateElementInPropFile("scm.install.has.SNAC.license",
                newValue);
        }
    }

    /**
     * Method to update the property Bool value to Int,<p>
     * true means 0, false means 1;
     * scm.install.radiusportcheck.disabled=false => scm.radius.port.enabled
     */
    protected static boolean updateRadiusPortConfProp()
    {

        String value = null;
        try
        {
            // A null result from the rename skips the conversion, and the method still returns
            // true.
            value = ScmPropertiesUtil.renameProperty("scm.install.radiusportcheck.disabled", "scm.radius.port.enabled");
           
            // The old key meant "check disabled", so its meaning is inverted. "true", "yes" or "y"
            // in any case, or exactly "1", give "0" (not enabled); anything else gives "1".
            // Example: "Yes" becomes "0" and is stored; "false" becomes "1" and the renamed key is
            // removed, since a missing key counts as enabled.
            if (value != null)
            {
            	// Handler usual cases of "true,yes and 1" to disabled property,
                String newValue = value.equalsIgnoreCase("true") || value.equals("1") || value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("y") ? "0" : "1";
                // newValue = 1 is default, so the entry is only kept for the newValue as 0;
                if ("0".equals(newValue))
                {
                    ScmPropertiesUtil.updateElementInPropFile("scm.radius.port.enabled", newValue);
                } else
                {
                    ScmPropertiesUtil.removeProperty("scm.radius.port.enabled");
                }
                // The message shows the old value, not the converted one.
                System.out.println(new StringBuffer("Updating property key: (").append("scm.radius.port.enabled").append(",").append(value).append(" ) to bool int positive value succeeded").toString());
            }
            // true also covers the case where the old key did not exist and nothing changed.
            return true;
        } catch (Exception ex)
        {
            // Any exception, including a failed write, shows only through the false return, which
            // both callers in this class ignore.
            ex.printStackTrace();
            System.out.println(new StringBuffer("Updating property key: (").append("scm.radius.port.enabled").append(",").append(value).append(" ) to bool int positive value failed").toString());
            return false;
        }
    }
    

    /**
     * Return the configured IIs http port; if not defined, default to 80;
     * @return
     */
    private static int getIISHttpPort()
    {
        // read the IIS http port
        int iisPort = 80;
        // Defaults to 80 when the property is absent or not a number. For example "8080" gives
        // 8080, while "abc" logs the NumberFormatException and leaves 80.
        String striisPort = ScmProperties.get("scm.iis.http.port");
        if (striisPort != null)
        {
            try
            {
                iisPort = Integer.parseInt(striisPort);
            } catch (NumberFormatException ignore)
            {
            	ServerLogger.debugThread(ignore);
            }
        }
        ServerLogger.debugThreadInfo("iisPort: " + iisPort);
        return iisPort;
    }

    /**
     * Decides whether Apache should take over the client communication port from IIS.
     * This is the case when IIS is not configured as the default web site and
     * its http port is not port 80.
     * @return true: if need to let apache take over
     */
    private static boolean needReplaceIISwithApache()
    {

        boolean defaultWebSite = false;
        // check isDefaultWebSite:
        String defaultSitemode = ScmProperties.get("scm.iis.isdefaultsite");
        if (defaultSitemode != null)
        {
            // Only the text "true" in any case counts as the default site; a missing key or any
            // other value counts as not.
            defaultWebSite = defaultSitemode.equalsIgnoreCase("true");
        }
        ServerLogger.debugThreadInfo("isDefaultWebSite: " + defaultSitemode);

        // Example: isdefaultsite=false with scm.iis.http.port=8080 gives true. isdefaultsite=true,
        // or an IIS port of 80 (set, missing or unparsable), gives false.
        boolean bReplaceIISwithApache = !defaultWebSite
                && (getIISHttpPort() != 80);
        ServerLogger.debugThreadInfo("bReplaceIISwithApache: " + bReplaceIISwithApache);
        return bReplaceIISwithApache;
    }

    /**
    * who needs to input a new client communication port?
    * Only when upgrading from a version older than 12.1.0.0 and Apache does not
    * take over the IIS port.
    * @return code
    */
   public static boolean needChooseNewClientCommunicationPort()
   {
       // if the serverVersion can not be recognized at all, no case.
       return ServerConfigurationRemediator.serverVersionPreUpgrade !=null &&
               Utility.compareVersion(ServerConfigurationRemediator.serverVersionPreUpgrade, "12.1.0.0") == -1
               && !needReplaceIISwithApache();
   }
   
   /**
    * who needs to input a new client communication port(https)?
    * Only need to ask if pre-Lamborghini server upgrades to Lamborghini server.
    * @return code
    */
   public static boolean needChooseNewClientCommunicationPortHttps()
   {
       // Starts true only when a version was recorded and compareVersion returns -1 against
       // 14.0.800.0000; a null version gives false without touching Apache files.
       boolean needToDisplayClientCommunicationHttpsPort = ServerConfigurationRemediator.serverVersionPreUpgrade != null &&
               Utility.compareVersion(ServerConfigurationRemediator.serverVersionPreUpgrade, "14.0.800.0000") == -1;

       ServerLogger.debugThreadFinest("ServerConfigurationRemediator> needChooseNewClientCommunicationPortHttps>> Upgrading from Pre-Lamborghini ? " + needToDisplayClientCommunicationHttpsPort);
       if(needToDisplayClientCommunicationHttpsPort)
       {
    	   try
		   {
    		   // Becomes false when httpd.conf already serves client communication over HTTPS, so
    		   // no https port is asked for in that case.
    		   needToDisplayClientCommunicationHttpsPort = !ApacheServerConfig.doesClientServerCommunicationSupportHttps(ApacheServerConfig.SERVER_HTTPD_CONF);
    		   
    		   ServerLogger.debugThreadFinest("ServerConfigurationRemediator> needChooseNewClientCommunicationPortHttps>> needToDisplayClientCommunicationHttpsPort: " + needToDisplayClientCommunicationHttpsPort);
		   }
    	   catch (Exception ex)
		   {    		   
    		   // If the check throws, the value stays true, so the caller still asks for an https
    		   // port.
    		   ServerLogger.debugThreadSevere("ServerConfigurationRemediator> needChooseNewClientCommunicationPortHttps>> Error while verifying whether the server supports HTTPS or not for client communication. Exception: " + ex.getMessage());
    		   ex.printStackTrace();
		   }
       }
       return needToDisplayClientCommunicationHttpsPort;
   }
   

    /**
     * Method decide if we need to replace IIS with Apache for migration.
     * @throws ServerException
     */
    protected void migrateClientCommunicationPort() throws ServerException
    {
        // Two outcomes: Apache takes the old IIS port, or the wizard's http port is used and an
        // IIS port default is written.
        ServerLogger.debugThreadInfo("Migrating client communication port(http)...");
        // Apache takes over as port listener and refers traffic to the intended
        // application according to URL path.
        if (needReplaceIISwithApache())
        {
            // Read before scm.iis.http.port is removed below, so Apache is given the old IIS port.
            int iisPort = getIISHttpPort();
            // go ahead configure apache to listen at IIS port, and update
            // webserver conf
            ServerLogger.debugThreadInfo("Removing scm.iis.http.port in conf properties");
            ScmPropertiesUtil.removeProperty("scm.iis.http.port");
            // A port already in use is only logged; Apache is configured to use it anyway.
            if (PortCheckUtil.isPortInUse(iisPort))
            {
                ServerLogger.debugThreadWarning("Communication port is already in-use:" + iisPort);
            }
            ServerLogger.debugThreadInfo("Configuring Apache to take over port :" + iisPort);
            ScmPropertiesUtil.updateWebserverPortInPropAndApacheConfFile(String.valueOf(iisPort));
        } else
        {
            // use the data from wizard and assign appropriate port value
            setWebServerPort();
            // Config the default IIS port
            setDefaultIIsPort();
        }
        // Both branches reach this line; a ServerException from either propagates to
        // apacheMigrationChanges.
        ServerLogger.debugThreadInfo("Migrating client communication port(http), done!");
    }

    /**
     * Method to check if we had Bypass proxy config.
     * @return
     */
    private static boolean isByPassProxy()
    {
        // check whether scm.iisproxy.http.port exist, then we need to show
        // information for Byp Proxy to update.
        boolean isByPassProxy = false;
        String iisproxyHttpPort = ScmProperties.get("scm.iisproxy.http.port");
        String iisproxyHttpsPort = ScmProperties.get("scm.iisproxy.https.port");

        // Either of the two proxy port keys being present is enough; their values are not looked
        // at.
        if (iisproxyHttpPort != null || iisproxyHttpsPort != null)
        {
            isByPassProxy = true;
        }
        ServerLogger.debugThreadInfo("isByPassProxy: " + isByPassProxy);
        return isByPassProxy;

    }

    /**
     * Method to check if we need to enable/setup SSL for client/server communication
     * @return
     */
    private static boolean isSSLEnabled()
    {

        boolean isSSLEnabled = false;
        // check whether scm.iis.issslon ==true.
        String sslmode = ScmProperties.get("scm.iis.issslon");
        if (sslmode != null)
        {
            // Only the text "true" in any case turns SSL on; a missing key means false.
            isSSLEnabled = sslmode.equalsIgnoreCase("true");
        }
        ServerLogger.debugThreadInfo("isSSLEnabled: " + isSSLEnabled);
        return isSSLEnabled;

    }

	/**
     * Migrates the client communication port and checks if we had bypass proxy
     * or SSL in use, to notify the user.
	 * @throws IOException 
	 * @throws InterruptedException 
     */
    private void apacheMigrationChanges(ConfigManager manager, SemConfigRoot root, GUID transactionID) throws ServerException, InterruptedException, IOException
    {

        ServerLogger.debugThreadInfo("apacheMigrationChanges: started");
        // The parameters shadow the fields of the same names, and the only caller passes those
        // fields. migrateClientCommunicationPort uses the fields directly.
        migrateClientCommunicationPort();
    	
        boolean isByPassProxy = isByPassProxy();
        boolean customServerListExistsAndInUse = false;
        // The custom-list lookup runs only when bypass ports exist; otherwise bShowByPassProxyKB
        // keeps its current value.
        if (isByPassProxy)
        {
        	customServerListExistsAndInUse = UpgradeUtil.doesCustomManagementListsExistsAndInUse(root, manager, transactionID);
        	ServerLogger.debugThreadInfo("doesCustomManagementListsExistsAndInUse : " + customServerListExistsAndInUse);
        	if (customServerListExistsAndInUse)
        	{
        		setbShowByPassProxyKB(true);
        	}
        }
        // Unlike the proxy flag, the SSL flag is always assigned from isSSLEnabled, so this call
        // can also set it back to false.
        setbShowSSLKB(isSSLEnabled());
        ServerLogger.debugThreadInfo("apacheMigrationChanges: done");
    }

	/**
	 * Set scm.webserver.http.port in Conf
	 * @throws ServerException
	 */
	private void setWebServerPort() throws ServerException
    {
        // use the data from upgrade configuration data and assign appropriate port value
    	int webServerPort = configData.getClientCommunicationsPort();
    	// -1 means no port was given in the wizard, and 8014 is used then. Any other value is
    	// written as it is.
    	if (webServerPort == -1)
    	{
            webServerPort = 8014;
            ServerLogger.debugThreadWarning("Client communications port(http) is not specified by user hence defaulting to default http port: " + webServerPort);
    	}

    	// Passes only the port, so the helper's default port kind is used, unlike the https and
    	// reporting calls that name one.
    	ScmPropertiesUtil.updateWebserverPortInPropAndApacheConfFile(Integer.toString(webServerPort));
        ServerLogger.debugThreadInfo("Client communication Port(http): " + webServerPort);
    }
    
    /**
     * Set scm.webserver.https.port in Conf
     * @throws ServerException
     */
    private void setWebServerPortHttps() throws ServerException
    {
    	
    	// use the data from upgrade configuration data and assign appropriate port value
    	int webServerPortHttps = configData.getClientCommunicationsPortHttps();
    	ServerLogger.debugThreadFinest("ServerConfigurationRemediator> setWebServerPortHttps>> webServerPortHttps: " + webServerPortHttps);
    	// The same -1 rule as the http port, defaulting to 443. The port is written with the
    	// CLIENT_COMMUNICATION_HTTPS kind.
    	if (webServerPortHttps == -1)
    	{
        	webServerPortHttps = 443;
            ServerLogger.debugThreadWarning("Client communications port(https) is not specified by user hence defaulting to default https port: " + webServerPortHttps);
    	}
    	ScmPropertiesUtil.updateWebserverPortInPropAndApacheConfFile(Integer.toString(webServerPortHttps), ScmPropertiesUtil.Port.CLIENT_COMMUNICATION_HTTPS);
        ServerLogger.debugThreadInfo("Client communication Port(https): " + webServerPortHttps);
    }

    /**
     * Method to set the default IIS Port.
     */
    protected static void setDefaultIIsPort() throws ServerException
    {
        // Writes 80 only when the key is missing; an existing value, even a non-numeric one, is
        // left as it is.
        if (ScmProperties.get("scm.iis.http.port") == null)
        {
            System.out.println("scm.iis.http.port is not set in conf.properties. Setting scm.iis.http.port to port 80");
            ScmPropertiesUtil.updateElementInPropFile("scm.iis.http.port", Integer.toString(80));
        }

    }

    protected void activateUpgradeLicense(String productType) throws ServerException 
    {
    	System.out.println("activateUpgradeLicense>> Activating Upgrade License.");
        try
        {
        	String newActivatedContent = UpgradeUtil.activateUpgradeLicense(productType);

        	// Abandon upgrade and trial license when upgrade from 12.1.0.1
        	if (!StringUtilities.isEmpty(newActivatedContent) && "12.1.0.1".equalsIgnoreCase(dbVersionBeforeUpgrade))
        	{
        		// Only keep the activated enterprise license.
        		root.getLicense().setOptUpgradeLicense(null);
        		// Both licenses are cleared before the single write, so root is stored with
        		// neither of them.
        		root.getLicense().setOptTrialwareLicense(null);
        		manager.updateSemConfigRootObject(root, transactionID, "Overwrite");
        		ServerLogger.debugThreadWarning("activateUpgradeLicense>> Reset trial and upgrade license, db version before upgrade is "+dbVersionBeforeUpgrade);
        	}
        }
        catch (Exception le)
        {
        	throw new ServerException(le);
        }
        System.out.println("activateUpgradeLicense>>Activating Upgrade License, done!");
    }

    /**
     * Applies the configuration, file and db changes that don't concern licensing,
     * step by step depending on the server version before upgrade.
     *
     * @throws ServerException
     * @throws InterruptedException 
     */
    private void upgradeNonLicenseConfigurationChanges() throws ServerException, InterruptedException, IOException
    {
        // Computed once at the start and passed to splitServerXml. An "UNKNOWN" type, or a lookup
        // that throws, counts as SBE.
        boolean isSBE = isProductTypeSBE();
        // 2. Update console reporting to https
        updateConsoleReportingHTTPSPort();
        // 3. Update the rmm web services port in conf properties
        updateRmmWebServicesPort();
        // 4.Update launch server port
        updateLaunchServicePort();
    	// Snapshot taken after the three wizard port updates above; only the 12.1.1925.0 block
    	// below reads from it.
    	Properties properties = ScmPropertiesUtil.loadConfProp();
    	// Working copy that each "below threshold" block raises to its own threshold after it
    	// runs, so later checks see the raised value. A version below 5.1.9.9999 therefore enters
    	// that block, then the 11.0.4020.9999 block, then the 11.9999.9999.9999 block, and so on.
    	// Each of those blocks runs at most once.
    	String serverVersion = serverVersionPreUpgrade;
        // Fall back to a default version when the server version is unknown.
        if (serverVersion == null)
            serverVersion = "14.3.1.1100";
        // 5. migrating from server pre 5.1.9.9999
        if (Utility.compareVersion(serverVersion, "5.1.9.9999") == -1)
        {
            // Update server.xml with the keystore path and password if a key pair store exists.
            CertUtil certUtil = new CertUtil(true);
            // server.xml gets the store path and password only when a store path exists; otherwise
            // this block makes no change to the file.
            String keyPairPath = certUtil.getStorePath();
            
            if (keyPairPath !=null)
            {
                String keyPairPasswd = certUtil.getStorePasswd();
                ServerXml.modifyServerXmlForSSEP5x(serverHome, keyPairPasswd,
                        keyPairPath);
            }
            serverVersion = "5.1.9.9999";
        }
        // 6. migrating from server pre 11.0.4020.9999
        if (Utility.compareVersion(serverVersion, "11.0.4020.9999") == -1)
        {
            // The return value is ignored, so a failed rename is only printed.
            updateRadiusPortConfProp();
            // The two GUP list values, 60 and 1800, are written unconditionally in this block and
            // replace any existing setting.
            ScmPropertiesUtil.updateElementInPropFile("scm.guplistupdatefrequency.seconds",
                      "60");
            ScmPropertiesUtil.updateElementInPropFile("scm.guplistmaxbackofftime.seconds",
                      "1800");
            serverVersion = "11.0.4020.9999";
        }
        // 7. SANDIA integration - enable realm
        // Compare the short versions so that builds of the same feature level match.
        if(Utility.compareVersion(ServerVersion.extractShortVersion(serverVersion),ServerVersion.extractShortVersion("11.0.5031.9999")) == 0)
        {
            // Runs only when the short versions compare equal, not for earlier versions. The
            // working version is then set to the threshold itself.
            updateServerXMLForSANDIA();
            serverVersion = "11.0.5031.9999";
        }
        // Writes the external-log retry settings, 30 and 1000, unconditionally, then moves client
        // communication from IIS to Apache.
        if (Utility.compareVersion(serverVersion, "11.9999.9999.9999") == -1)
        {            
            // Set "scm.externallog.retrycount" and "scm.externallog.retryinterval"
            ScmPropertiesUtil.updateElementInPropFile("scm.externallog.retrycount",
                        "30");
            ScmPropertiesUtil.updateElementInPropFile("scm.externallog.retryinterval",
                        "1000");
            
            // Sets the two bShow... flags that can be read through the getters after upgrade().
            apacheMigrationChanges(manager, root, transactionID);
            serverVersion = "11.9999.9999.9999";            
        }

        // getProductType(root, true) is read from root, separately from the type upgrade() got
        // from LicenseUtils.getProductType().
        if (LicenseUtils.getProductType(root, true).equals("SEPSB")
                && Utility.compareVersion(serverVersion, "12.0.122.9999") == -1)
        {
        	try
        	{
                // enable password recover for all.
                root.setOptIsPSWRecoverable(Boolean.TRUE);
                // A failed write is printed and the upgrade goes on; the flag stays set on the
                // root object in memory.
                manager.updateSemConfigRootObject(root, transactionID, "Overwrite");
        	}
        	catch(ServerException se)
        	{
        		System.out.println("Setting 'password recoverable' option into SemConfigRoot failed, continue with upgrade process."
        				+ " Exception : " +  se.getMessage());
        	}
            // Raised even when the write failed, so this block does not run a second time.
            serverVersion = "12.0.122.9999";
        }

        // Second SBE-only block with a higher threshold. For SBE versions below 11.0.4020.9999,
        // updateRadiusPortConfProp is called a second time in the same run.
        if (LicenseUtils.getProductType(root, true).equals("SEPSB")
                && Utility.compareVersion(serverVersion, "12.0.9999.9999") == -1)
        {
            // SEPSB specific changes go in this block
            updateRadiusPortConfProp();
            // Moves the old web server port key into the http port setting and drops the radius
            // and IIS port keys.
            updatePropertiesForDC();
            serverVersion = "12.0.9999.9999";
        }
        
        
        // server.xml is split before the control port is written into it, and the site name is
        // copied into conf.properties last.
        if (Utility.compareVersion(serverVersion, "12.1.0.0") == -1)
        {
            // update and save server.xml
        	System.out.println("Spliting the Server xml and backing up the certificate");
        	UpgradeUtil.splitServerXml(transactionID, isSBE);
        	// Integer.valueOf parses dbPort; a null or non-numeric port throws
        	// NumberFormatException out of this method.
        	updateServerControlPort(Integer.valueOf(dbPort));
        	// Update scm.site.name from DB to conf.properties
        	updateSiteNameInConf();
        }
        
        // Change RMMWebservices port from http to https.
        if (Utility.compareVersion(serverVersion, "12.1.1925.0") == -1)
        {
            // Read from the snapshot. When the key is missing, 8446 is used for the new https
            // connector.
            String rmmWebServicesPort = properties.getProperty("scm.rmmwebservices.port");
            if (rmmWebServicesPort == null)
            {
                rmmWebServicesPort = Integer.toString(8446);
                System.out.println("Unable to get rmm webserver secure port. Using default port " + rmmWebServicesPort);
            }
            System.out.println("Use " + rmmWebServicesPort + " as the rmm web services port.");
            // The connector is added under serverHome, and scm.profile.recompile is then set to
            // "1".
            ServerXml.addRmmWebServiceConnector(serverHome, rmmWebServicesPort);
            // Mark the profile to be recompiled.
            ScmPropertiesUtil.updateElementInPropFile("scm.profile.recompile", "1");
        }

        // Move the DB encryption from DES to AES for versions that used DES.
        if(Utility.compareVersion(serverVersionPreUpgrade, "12.1.4426.5000") == -1)
        {
        	// This check uses the original serverVersionPreUpgrade, not the raised working copy.
        	ServerXml.updateDBEncryptionFromDESToAES(serverHome);
        }
        
        // we need to enable TLS modules on Apache upgrading from pre-Lamborghini.
        if (Utility.compareVersion(serverVersionPreUpgrade, "14.0.800.0000") == -1)
        {
        	ServerLogger.debugThreadFinest("ServerConfigurationRemediator> upgradeNonLicenseConfigurationChanges>> Enabling TLS modules for client communication...");
	       	// Also compared against the original version rather than the working copy.
	       	enableTLSModulesForClientCommunication(manager, root, transactionID);
	       	ServerLogger.debugThreadFinest("ServerConfigurationRemediator> upgradeNonLicenseConfigurationChanges>> TLS modules are enabled for client communication, done!");
        }
        ServerLogger.debugThreadFinest("ServerConfigurationRemediator> upgradeNonLicenseConfigurationChanges>> Check Default Management Serverlist in use and set HTTPS communication..");
        // Runs for every version that reaches this method, and always last.
        checkAndSetDefaultServerListIsInUse(manager,root,transactionID);
        ServerLogger.debugThreadFinest("ServerConfigurationRemediator> upgradeNonLicenseConfigurationChanges>> Check Default Management Serverlist in use and set HTTPS communication, done!");

    }

    /**
     * Stores the client communication https port in conf.properties: the port
     * Apache already listens on if https is supported, otherwise the configured one.
     *
     * @param manager
     * @param root
     * @param transactionID
     * @throws ServerException
     */
    private void enableTLSModulesForClientCommunication(ConfigManager manager, SemConfigRoot root, GUID transactionID) throws ServerException
    {
    	// If httpd.conf already supports HTTPS for clients, its existing Listen port is recorded
    	// in conf.properties. Otherwise setWebServerPortHttps applies the wizard's https port, or
    	// 443.
    	boolean clientServerCommunicationSupportsHttps = ApacheServerConfig.doesClientServerCommunicationSupportHttps(ApacheServerConfig.SERVER_HTTPD_CONF);
    	ServerLogger.debugThreadWarning("ServerConfigurationRemediator> enableTLSModulesForClientCommunication>> clientServerCommunicationSupportsHttps: " + clientServerCommunicationSupportsHttps);
    	if (clientServerCommunicationSupportsHttps)
    	{
            String clientServerCommunicationHttpsPort = null;
            ArrayList<String> clientServerCommunicationHttpsPorts = ApacheServerConfig.getListenPortFromApacheConfFile(ApacheServerConfig.SERVER_SSL_FOR_CLIENTS_CONF);
        	ServerLogger.debugThreadFinest("ServerConfigurationRemediator> enableTLSModulesForClientCommunication>> clientServerCommunicationHttpsPorts: " + clientServerCommunicationHttpsPorts);
        	if (clientServerCommunicationHttpsPorts != null && clientServerCommunicationHttpsPorts.size() > 0)
        	{
        		// Only the first Listen port is kept; for example a list of "443" and "8443"
        		// stores "443".
        		clientServerCommunicationHttpsPort = clientServerCommunicationHttpsPorts.get(0);
        	}

        	// Reached when the port list is null or empty.
        	if(clientServerCommunicationHttpsPort == null)
        	{
        		// this case is very unlikely to happen
        		clientServerCommunicationHttpsPort = Integer.toString(443);
        	}
        	ServerLogger.debugThreadFinest("ServerConfigurationRemediator> enableTLSModulesForClientCommunication>> Updating conf.properties with client server communication https port: " + clientServerCommunicationHttpsPort);
        	ScmPropertiesUtil.updateElementInPropFile("scm.webserver.https.port", clientServerCommunicationHttpsPort);
        	ServerLogger.debugThreadFinest("ServerConfigurationRemediator> enableTLSModulesForClientCommunication>> Updating conf.properties with client server communication https port, done!");
    	}
    	else
    	{
    		setWebServerPortHttps();
    	}
    }
    
    /**
     * Sets the preferred communication security in SemConfigRoot.
     * HTTP_ONLY is the fallback when none is set; it is changed to HTTPS_ONLY
     * if the default management server list is not in use.
     * @param manager
     * @param root
     * @param transactionID
     * @throws ServerException
     */
    private void checkAndSetDefaultServerListIsInUse(ConfigManager manager, SemConfigRoot root, GUID transactionID) throws ServerException
    {
        // Tracks whether root changed, so root is written back at most once and only when needed.
        boolean updated = false;

        // Outcomes: null becomes HTTP_ONLY and is then checked like an existing HTTP_ONLY.
        // HTTP_ONLY becomes HTTPS_ONLY when the default management list is not in use. Any other
        // value is left alone and, unless it was null, nothing is written.
        Integer prefferedCommSecurity = root.getOptPrefferedCommSecurity();
        if (prefferedCommSecurity == null)
        {
        	root.setOptPrefferedCommSecurity(SemConfigRoot.HTTP_ONLY);
        	prefferedCommSecurity = SemConfigRoot.HTTP_ONLY;
        	updated = true;
        }
        if(prefferedCommSecurity != null && prefferedCommSecurity.equals(SemConfigRoot.HTTP_ONLY))
        {
        	ServerLogger.debugThreadFinest("ServerConfigurationRemediator> checkAndSetDefaultServerListIsInUse>> Verifying  default server list is in use or not.");
            boolean defaultServerListIsInUseBeforeUpgrade = UpgradeUtil.doesDefaultManagementServerListInUse(root, manager, transactionID);
            ServerLogger.debugThreadFinest("ServerConfigurationRemediator> checkAndSetDefaultServerListIsInUse>> Is default server list is in use? " + defaultServerListIsInUseBeforeUpgrade);
            // When the default list is in use, HTTP_ONLY stays as it is.
            if (!defaultServerListIsInUseBeforeUpgrade)
            {
            	root.setOptPrefferedCommSecurity(SemConfigRoot.HTTPS_ONLY);
            	updated = true;
            }
        }
        
        if(updated)
        {
        	// Example: a null setting with the default list in use ends as HTTP_ONLY and is still
        	// written, because the null branch set updated.
        	manager.updateSemConfigRootObject(root, transactionID, "Overwrite");
        	ServerLogger.debugThreadFinest("ServerConfigurationRemediator> checkAndSetDefaultServerListIsInUse>> SemConfigRoot is Updated");
        }
    }

    /**
     * Upgrade to SEPE by activating the upgrade license.
     */
    private void upgradeToEE() throws ServerException 
    {
        ServerLogger.log(Level.INFO,"Upgrading To SEPE");
        System.out.println("Upgrading To SEPE");
        // Exceptions from activation arrive wrapped in ServerException and stop upgrade() before
        // the license types are reconciled.
        activateUpgradeLicense("SEPE");   
    }
    
    /**
     * Upgrade to SEPSB by activating the trialware license.
     * Fails if the current product type is SEPE.
     * @throws ServerException
     */
    private void upgradeToSBE() throws ServerException
    {
        // Checks the type recorded in root, not the one upgrade() used, and throws when root says
        // "SEPE". The log line before the throw says "Upgrading" even though nothing is activated.
        if(LicenseUtils.getProductType(root, true).equals("SEPE"))
        {
            ServerLogger.log(Level.INFO,"Upgrading To SEPSB");
            System.out.println("Upgrading To SEPSB");
            throw new ServerException(new Throwable("Upgrading To SEPSB can not proceed"));
        }
        else
        {
            ServerLogger.log(Level.INFO,"Attemping to activate TW License");
            try
            {
                String newActivatedContent = LicenseUtils.activateTrialwareLicense();
                if (!StringUtilities.isEmpty(newActivatedContent) && "12.1.0.1".equalsIgnoreCase(dbVersionBeforeUpgrade))
                {
                	// Trialware license should be disable for upgrading from 12.1.0.1
                    root.getLicense().setOptTrialwareLicense(null);
                    manager.updateSemConfigRootObject(root, transactionID, "Overwrite");
                    ServerLogger.debugThreadWarning("reset trial ware license, db version before upgrade is "+dbVersionBeforeUpgrade);
                }
            }
            catch(Exception le)
            {
                // Any exception from activation or from the root write is wrapped, so the product
                // type below is not written.
                throw new ServerException(le);
            }
            ServerLogger.log(Level.INFO,"Done with Activation of trialware license");
            // Written only after activation succeeded, because every failure above throws before
            // this line.
            ScmPropertiesUtil.updateElementInPropFile("scm.license.producttype", "SEPSB");            
        }
    }

    /**
     * Moves scm.webserver.port into the http port setting, using "80" when it is missing, and
     * removes scm.radius.port and scm.iis.http.port when present. The old key is removed only if
     * it existed and only after the new port was written, so a failed write leaves it in place.
     */
    protected static void updatePropertiesForDC() throws ServerException
    {
    	String webServerPort = ScmProperties.get("scm.webserver.port");
    	boolean webServerPortValueNotNull = webServerPort != null;
    	webServerPort = webServerPortValueNotNull? webServerPort : Integer.toString(80);    	
        System.out.println("Copying scm.webserver.port to scm.webserver.http.port in conf.properties. webServerPort = " + webServerPort);
        ScmPropertiesUtil.updateWebserverPortInPropAndApacheConfFile(webServerPort);
        if (webServerPortValueNotNull)
        {
        	ScmPropertiesUtil.removeProperty("scm.webserver.port");
        }

        if (ScmProperties.get("scm.radius.port") != null)
        {
            System.out.println("Remove the setting of scm.radius.port property.");
            ScmPropertiesUtil.removeProperty("scm.radius.port");
        }

        if (ScmProperties.get("scm.iis.http.port") != null)
        {
            System.out.println("Remove the setting of scm.iis.http.port property.");
            ScmPropertiesUtil.removeProperty("scm.iis.http.port");
        }
    }

    /**
     * Adds a MemoryRealm element to the first Engine under the first Service in server.xml and
     * writes the file back. Any exception is logged and replaced by a ServerException that carries
     * the server.xml path; the original exception is not attached to it.
     */
    protected void updateServerXMLForSANDIA() throws ServerException
    {
        // SANDIA integration - allow bidirectional authentication
        try
        {
            // Uses Upgrade.getServerHome() rather than the serverHome field.
            Document document = ServerXml.getServerXmlDocument(Upgrade.getServerHome());
            // add the realm element to the Engine element
            Element realmElement = document.createElement("Realm");
            realmElement.setAttribute("className", "org.apache.catalina.realm.MemoryRealm");
            Element serverElement = document.getDocumentElement();
            Element serviceElement = XMLHelper.getFirstChildElement(serverElement,"Service");
            Element engineElement = XMLHelper.getFirstChildElement(serviceElement,"Engine");
            engineElement.appendChild(realmElement);
            ServerXml.writeServerXmlFromDocument(Upgrade.getServerHome(), document);
            ServerLogger.log(Level.INFO,"Added <Realm> element in the server.xml is done.");
        }
        catch (Exception e)
        {
           ServerLogger.log(Level.INFO,"modifyServerXml: Can't modify server.xml for the server certificate.");
           ServerLogger.log(e);
           throw new ServerException(-1996423168, 84, new String[]{ServerXml.getServerXmlPath(Upgrade.getServerHome())});
        }
    }

    /**
     * Checks whether or not the prod type is SBE.
     * 
     * @return true/false
     */
    private static boolean isProductTypeSBE()
    {
        // Get product type
        String productEdition = "UNKNOWN";
        // Outcomes: "SEPSB" or "UNKNOWN" in any case, or a lookup that throws, give true; "SEPE"
        // and any other type give false.
        try
        {
            productEdition = LicenseUtils.getProductType();
            System.out.println("Product Type:" + productEdition);
        } catch (Exception e)
        {
            System.err.println("LicenseUtils.getProductType() failed...\n" + e.getLocalizedMessage());
        }
        // An unknown product type is treated as SBE
        if ("UNKNOWN".equalsIgnoreCase(productEdition))
        {
            return true;
        }
        // Check whether or not the prod type is SEPSB. return false for SEPE.
        if ("SEPSB".equalsIgnoreCase(productEdition))
        {
            return true;
        }
        return false;
    }

    /**
     * Picks a free server control port, starting from 8765 and avoiding the other
     * configured ports, and writes it to server.xml and conf.properties.
     * @param dbPort
     * @throws ServerException
     */
    protected void updateServerControlPort(Integer dbPort) throws ServerException
    {
        try
        {
            Properties prop = ScmPropertiesUtil.loadConfProp();
            // Starting candidate; resovlePortConflict returns the port to use instead when this
            // one clashes with portList.
            int xmlPort = 8765;
            // Ports the control port must not collide with. Missing keys fall back to 8443, 8014,
            // 8446 and 8445, while scm.http.port is added only when set. A non-numeric value in
            // any of them throws NumberFormatException, which the RuntimeException handler wraps.
            ArrayList<Integer> portList = new ArrayList<Integer>();
            portList.add(Integer.valueOf(prop.getProperty("scm.server.port", Integer.toString(8443))));
            if (prop.getProperty("scm.http.port") != null)
            {
                portList.add(Integer.valueOf(prop.getProperty("scm.http.port")));
            }
            portList.add(Integer.valueOf(prop.getProperty("scm.webserver.http.port", String.valueOf(8014))));
            portList.add(Integer.valueOf(prop.getProperty("scm.rmmwebservices.port", String.valueOf(8446))));
            portList.add(Integer.valueOf(prop.getProperty("scm.console.reporting.https.port", Integer.toString(8445))));
            portList.add(dbPort);
            xmlPort = PortCheckUtil.resovlePortConflict(xmlPort, portList);
            System.out.println("Free server control port: " + xmlPort);
            String tomcatServerXmlFilePath = ServerXml.getServerXmlPath(serverHome);
            XmlParser parser = new XmlParser();
            parser.readXmlFile(tomcatServerXmlFilePath);
            Document document = parser.getDocument();
            Element serverElement = document.getDocumentElement();
            // The port attribute of the root Server element is rewritten. server.xml is saved
            // before scm.shutdown.port is written to conf.properties.
            serverElement.setAttribute("port", Integer.toString(xmlPort));
            parser.saveXml(tomcatServerXmlFilePath); // update server.xml file
            System.out.println("updateServerControlPort: Change server control port in server.xml, port=" + xmlPort);
            ScmPropertiesUtil.updateElementInPropFile("scm.shutdown.port", Integer.toString(xmlPort));
            System.out.println("Elements in prop file: " + prop.size());
            System.out.println("updateServerControlPort: Update server control port to " + xmlPort);
        } catch (RuntimeException ex)
        {
            // Both handlers print the stack trace, print a message and wrap the exception, so
            // callers only ever see ServerException.
            ex.printStackTrace();
            System.out.println("updateServerControlPort: Error updating server control port.");
            throw new ServerException(ex);
        } catch (Exception ex)
        {
            ex.printStackTrace();
            System.out.println("updateServerControlPort: Error updating server control port.");
            throw new ServerException(ex);
        }
    }

    private void  updateSiteNameInConf() throws ServerException
    {
        String siteId = dbLocalSettings.getSiteId();
        SemSite semSite = manager.getSemSiteObject(new GUID(siteId), transactionID);
        ScmPropertiesUtil.updateElementInPropFile("scm.site.name", semSite.getName());
    }

    /**
     * Whether the reporting https port and web services port need to be updated.
     * @return
     */
    public static boolean needUpdateConsoleReportingHTTPSPortAndWebServicesPort()
    {

        // ONLY when prior to 12.1.0.0,
        // upgrade needs to update reporting https port and web services ports
        return ServerConfigurationRemediator.serverVersionPreUpgrade != null &&
                Utility.compareVersion(ServerConfigurationRemediator.serverVersionPreUpgrade, "12.1.0.0") == -1;    
    }

    /**
     * Whether a new rmm web services port has to be chosen.
     * @return
     */
    public static boolean needChooseNewRmmWebServicesPort()
    {

        // ONLY when prior to 12.1.1925.0
        return ServerConfigurationRemediator.serverVersionPreUpgrade != null &&
                Utility.compareVersion(ServerConfigurationRemediator.serverVersionPreUpgrade, "12.1.1925.0") == -1;
    }

    /**
     * Whether a launch service port has to be chosen.
     * @return
     */
    public static boolean isNeedChooseLaunchServicePort()
    {
        // Same threshold as the connector reset in upgrade(). A null version gives false, and the
        // result is also printed to standard output.
        boolean needChooseLaunchServicePort =  ServerConfigurationRemediator.serverVersionPreUpgrade != null &&
                Utility.compareVersion(ServerConfigurationRemediator.serverVersionPreUpgrade, "12.1.4426.5000") == -1;
        System.out.println("ServerConfigurationRemediator >> needChooseLaunchServicePort >> needChooseLaunchServicePort="
                + needChooseLaunchServicePort + " serverVersionPreUpgrade=" + ServerConfigurationRemediator.serverVersionPreUpgrade);
        return needChooseLaunchServicePort;
    }

    /**
     * update Console Reporting HTTPS Port Only if it is specified
     * @throws ServerException
     */
    private void updateConsoleReportingHTTPSPort() throws ServerException
    {
    	int reportingPort = configData.getConsoleReportingHTTPSPort();
    	// Only a positive port is written; 0 or -1 from the wizard leaves the current reporting
    	// port unchanged.
    	if (reportingPort  > 0)
    	{
    		ServerLogger.debugThreadInfo("Updating reporting port to " + reportingPort);
    		// Uses the REPORTING port kind of the same helper that the client communication ports
    		// go through.
    		ScmPropertiesUtil.updateWebserverPortInPropAndApacheConfFile(Integer.toString(reportingPort), ScmPropertiesUtil.Port.REPORTING);	
    	}
    	else
    	{
    		ServerLogger.debugThreadWarning("No reporting port specified! No need to update.");
    	}
    }

    /**
     * update rmm web services port only if it is specified
     * @throws ServerException
     */
    private void updateRmmWebServicesPort() throws ServerException
    {
    	int rmmWebServicesPort = configData.getRmmWebServicesPort();
    	// Same positive-only rule, but written straight into conf.properties with
    	// updateElementInPropFile.
    	if (rmmWebServicesPort  > 0)
    	{
    		ServerLogger.debugThreadInfo("Updating rmm web services port to " + rmmWebServicesPort);
    		ScmPropertiesUtil.updateElementInPropFile("scm.rmmwebservices.port", Integer.toString(rmmWebServicesPort));
    	}
    	else
    	{
    		ServerLogger.debugThreadWarning("No rmm web services port specified! No need to update.");
    	}
    }
    
    /**
     * update launch service port only if it is specified
     * @throws ServerException
     */
    private void updateLaunchServicePort() throws ServerException
    {
    	int launchServicePort = configData.getLaunchServicePort();
    	// Same positive-only rule, written to sem.launchsrv.tcp.port with updateElementInPropFile.
    	if (launchServicePort  > 0)
    	{
    		ServerLogger.debugThreadInfo("Updating launch service port to " + launchServicePort);
    		ScmPropertiesUtil.updateElementInPropFile("sem.launchsrv.tcp.port", Integer.toString(launchServicePort));
    	}
    	else
    	{
    		ServerLogger.debugThreadWarning("No launch service port specified! No need to update.");
    	}
    }
    
    /**
     * Prints a message with its level; SEVERE messages go to stderr, all others to stdout.
     * @param level The logging level
     * @param msg The msessage to log
     */
    private static void log(Level level, String msg)
    {
    	// Switches on the upper-cased level name: only "SEVERE" goes to standard error, while
    	// INFO, FINEST and every other level go to standard output, each prefixed with the level
    	// name.
    	switch (level.getName().toUpperCase())
		{
    		case "SEVERE":
    			System.err.println(level.getName() + ": " + msg);
    			break;
    		default:
    			System.out.println(level.getName() + ": " + msg);
    			break;
		}
    }
}
