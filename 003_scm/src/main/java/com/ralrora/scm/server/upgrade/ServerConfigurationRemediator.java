/*
 * Brings a server's on-disk configuration up to date during an upgrade. This covers Apache and
 * launch-service settings, conf.properties keys, Tomcat server.xml and ROOT.xml, and license
 * activation for the detected product type. upgrade() is the single driver: it runs the Apache and
 * launch-service steps first, then the version ladder in upgradeNonLicenseConfigurationChanges,
 * then the per-product license step, and finally property defaults and server.xml tuning. The
 * static pre-upgrade version is read once when the class loads and is shared by upgrade() and by
 * the static need* queries, which answer from that same version. Port choices arrive through the
 * UpgradeConfiguration given to the constructor, and two flags set during the Apache migration are
 * read back through the is/set accessors.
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
	 * Persists root with the "Overwrite" mode after license or option changes and looks up the
	 * site for scm.site.name; every such call passes transactionID.
	 */
	protected ConfigManager manager = null;
	protected GUID transactionID;
	/**
	 * In-memory configuration root; license fields and the password-recovery option are changed on
	 * this object and then written back through manager.
	 */
	protected SemConfigRoot root;
	protected SemLocalSettings dbLocalSettings;
	protected String serverId;
	/**
	 * Database port kept as text; it is parsed with Integer.valueOf only when the server control
	 * port is chosen, so a non-numeric value throws NumberFormatException there.
	 */
	protected String dbPort;
	/**
	 * Tomcat home from the catalina.home system property, used to locate server.xml and ROOT.xml;
	 * updateServerXMLForSANDIA uses Upgrade.getServerHome() instead.
	 */
	private final String serverHome = System.getProperty("catalina.home");
	/**
	 * Read once at class initialization, so removing scm.server.version.pre-upgrade in upgrade()
	 * does not change it; the ladder and every static need* query keep seeing the version from
	 * before the upgrade. Null means the property was absent.
	 */
	private static String serverVersionPreUpgrade = ScmProperties.getServerVersionPreUpgrade();
	/**
	 * Ports chosen for the upgrade; the update*Port methods skip values that are not positive, and
	 * setWebServerPort replaces -1 with 8014.
	 */
	UpgradeConfiguration configData;
	/**
	 * Only ever set to true, by apacheMigrationChanges, when bypass-proxy ports exist and custom
	 * management lists are in use.
	 */
	private boolean bShowByPassProxyKB = false;
	/**
	 * Overwritten by apacheMigrationChanges from scm.iis.issslon each time it runs.
	 */
	private boolean bShowSSLKB = false;
	private String dbVersionBeforeUpgrade = null;
	
	/**
	 * Stores every argument before checking configData, so a null configData throws ScmServerError
	 * and no instance is returned; the other arguments are not checked.
	 */
	public ServerConfigurationRemediator(ConfigManager aManager,
		SemLocalSettings aSemLocalSettings, SemConfigRoot aRoot, String aServerId, String aDbPort,
		UpgradeConfiguration aConfigData, GUID aTransactionID, String versionBeforeUpgrade)
	{
		root = aRoot;
		manager = aManager;
		transactionID = aTransactionID;
		dbLocalSettings = aSemLocalSettings;
		serverId = aServerId;
		dbPort = aDbPort;
		configData = aConfigData;
		dbVersionBeforeUpgrade = versionBeforeUpgrade;
		
		if (aConfigData == null)
			throw new ScmServerError("The configData param can't be null for ServerConfigurationRemediator.");
	}
	
	/**
	 * Order matters: the Apache and launch-service steps run before the product check, so they are
	 * applied even when the type is UNKNOWN and the method then throws. The pre-upgrade property
	 * is removed only after the license step, so an exception thrown earlier leaves it in place.
	 */
	public void upgrade() throws Exception
	{
		UpgradeStep.UPGRADE_CONFIGURATION.begin(); // set current step
		
		// True when the version is missing but UpgradeUtil reports a cross-grade; the ladder is
		// then skipped while every later step still runs.
		boolean crossGradeWithNoUpgrade = false;
		String serverVersion = serverVersionPreUpgrade;
		
        doApacheConfigurationChanges();

        doSemLaunchServiceConfigurationChanges();
        
		String productType = LicenseUtils.getProductType(); // this retrieves the product from the database or license. 

		// Exact, case-sensitive match; a type other than UNKNOWN, SEPSB or SEPE passes here but
		// gets no license step below.
		if (productType.equals("UNKNOWN"))
		{
			ServerLogger.log(Level.INFO, "Upgrading To SEPE can not proceed.");
			System.out.println("Upgrading To SEPE can not proceed.");
			throw new ServerException(new Throwable("Upgrading To SEPE can not proceed"));
		}
		ServerLogger.debugThreadInfo("Server version before upgrade = " + serverVersionPreUpgrade);

		// Missing version and no cross-grade: only UpgradeUtil's license-type step runs, and none
		// of the server.xml, properties or ladder steps do.
		if (serverVersionPreUpgrade == null)
		{
			crossGradeWithNoUpgrade = UpgradeUtil.isCrossGradeWithNoUpgrade(root, dbLocalSettings);
			if (!crossGradeWithNoUpgrade)
			{
				ServerLogger.log(Level.INFO, "Failed to get the server version from cofig file conf.properties on local computer. Skip the server remedy process.");
				UpgradeUtil.fixSourceTargetProductLicenseTypes(productType, root, dbVersionBeforeUpgrade);
				return;
			}
		}

		// Only for installs older than FERRARI_VERSION; the same test near the end of this method
		// also resets connector attributes and SSL settings.
		if (Utility.compareVersion(serverVersion, ServerVersion.FERRARI_VERSION) == -1)
		{
			// Remove SPC v1 dir in webapps
			ServerXml.deleteSPCV1(serverHome);
		}

		/*Necessary checks for server.xml
		 * (a) Update the connector element with the body encoding attribute
		 * (b) Check for unsupported attributes in server.xml.
		 */
		UpgradeUtil.modifyServerXmlWhenUpgradeTomcat4ToAbove();
		//removing unsupported attributes in server.xml
		if (!ServerXml.updateAllTomcatServerXmlFilesWithUnsupportedAttributesRemoved(serverHome))
		{
			// A failure here is only logged and the upgrade continues.
			ServerLogger.debugThreadWarning("Failed to remove unsupported parameters in Server.xml.");
		}
		
		if (!crossGradeWithNoUpgrade)
			upgradeNonLicenseConfigurationChanges();

		if (productType.equals("SEPSB"))
		{
			upgradeToSBE();
		}
		else if (productType.equals("SEPE"))
		{
			upgradeToEE();
		}

		// Uses the product type read before any activation, and runs on every path that reaches
		// this point.
		UpgradeUtil.fixSourceTargetProductLicenseTypes(productType, root, dbVersionBeforeUpgrade);
		
		// Removing the key does not change serverVersionPreUpgrade, which was read at class load.
		ScmPropertiesUtil.removeProperty("scm.server.version.pre-upgrade");

		validateConfProperties();

		// apply thread pool setting
		ServerLogger.debugThreadInfo("Update server.xml with thread pool...");
		// HTTP connector port that receives the thread pool; 9090 when scm.http.port is absent.
		String httpPort = ScmPropertiesUtil.loadConfProp().getProperty(
			"scm.http.port", Integer.toString(9090));

		// A false result is not reported; only success is logged.
		if (ServerXml.addThreadPool(serverHome, httpPort))
		{
			ServerLogger.debugThreadInfo("Apply thread pool OK for connector " + httpPort);
		}

		// Update ROOT.xml to remove abandoned (leaked) db connection automatically.
		ServerLogger.debugThreadInfo("Update ROOT.xml for DBCP connection pool to remove abandoned connection automatically...");
		if (ServerXml.addConnectionLeakAttrForROOTXml(serverHome))
		{
			ServerLogger.debugThreadInfo("Update ROOT.xml successfully.");
		}

		if (Utility.compareVersion(serverVersion, ServerVersion.FERRARI_VERSION) == -1)
		{
			// Set connector attribute values to defaults and update the ciphers
			ServerXml.updateTomcatServerXmlConnector(serverHome);
			ServerXml.updateAllTomcatServerXmlFilesForAPRWithSslSetting(serverHome);
		}

		// Runs on every upgrade that gets past the missing-version check, whatever the version.
		ServerUtil.updatePHPIniFile(serverHome);
	}

	/**
	 * Applies the Apache changes in a fixed order. It copies the configuration file for the
	 * pre-upgrade version, updates the web server conf, turns on FCGID impersonation only when the
	 * database is SQL Server with Windows authentication, and sets the response and output
	 * filters. Last, it replaces the reports and clients SSL conf files with their new versions. A
	 * ServerException propagates out of upgrade() before the product check.
	 */
	private void doApacheConfigurationChanges() throws ServerException 
	{
		log(Level.INFO, "Server Pre-Upgrade Version is:" + serverVersionPreUpgrade);
		ApacheServerConfig.copyApacheConfigurationFile(serverVersionPreUpgrade);
		// The apache folder is found beside the server home, with a path built from Windows
		// separators.
		UpgradeUtil.updateWebserverConfFile(ScmProperties.getServerHome() + "\\..\\apache");
		ApacheServerConfig.setFCGIDImpersonation(MSSQLDriver.isSQLDbWithWindowsAuthentication(ScmProperties.getServerHome()));
		ApacheServerConfig.setHttpResponseFilterSettings();
		ApacheServerConfig.setOutputFilterToApacheConfFile(serverVersionPreUpgrade);
        ApacheServerConfig apacheConfig = ApacheServerConfig.getInstance();
        apacheConfig.updateConfig(ApacheServerConfig.SERVER_SSL_FOR_REPORTS_CONF_NEW, ApacheServerConfig.SERVER_SSL_FOR_REPORTS_CONF);
        apacheConfig.updateConfig(ApacheServerConfig.SERVER_SSL_FOR_CLIENTS_CONF_NEW, ApacheServerConfig.SERVER_SSL_FOR_CLIENTS_CONF);
		log(Level.INFO, "Apache SSL Configuration successful.");
	}

	/**
	 * Adds the RSA executable-path and token-count keys only when they are missing, so existing
	 * values are kept, then removes unwanted entries and saves once at the end. Any exception is
	 * logged together with the keys to add by hand and then swallowed, so the upgrade always
	 * continues past this step.
	 */
	private void doSemLaunchServiceConfigurationChanges()
	{
		try
		{
			if(SemLaunchServiceProperties.getStringValue("sem.launchsrv.exefilepath.taskname.RsaSecurId.sepm") == null)
			{
				SemLaunchServiceProperties.setProperty("sem.launchsrv.exefilepath.taskname.RsaSecurId.sepm", 
														"tomcat\\bin\\securid.exe");
			}

			if(SemLaunchServiceProperties.getStringValue("sem.launchsrv.tokencount.taskname.RsaSecurId") == null)
			{
				SemLaunchServiceProperties.setProperty("sem.launchsrv.tokencount.taskname.RsaSecurId", 
														String.valueOf(SemLaunchServiceProperties.SEM_LAUNCH_RSA_SECUR_ID_TOKENCOUNT_VALUE));
			}

			if (SemLaunchServiceProperties.cleanupUnwantedEntries())
			{
				log(Level.INFO, "doSemLaunchServiceConfigurationChanges>> Removed CommonCMD/MSIEXEC keys from semlaunchsrv.properties ");
			}

			// Support RSA PIN-less authentication
			if(SemLaunchServiceProperties.getStringValue("sem.launchsrv.tokencount.taskname.ConfigureRSAAuth") == null)
			{
				SemLaunchServiceProperties.setProperty("sem.launchsrv.tokencount.taskname.ConfigureRSAAuth", 
										String.valueOf(SemLaunchServiceProperties.SEM_LAUNCH_CONFIG_RSA_AUTH_TOKENCOUNT_VALUE));
				log(Level.INFO, "doSemLaunchServiceConfigurationChanges>> Added 'ConfigureRSAAuth' key to semlaunchsrv.properties ");
			}

			SemLaunchServiceProperties.saveSemLaunchSrvProperties();

			log(Level.FINEST, "doSemLaunchServiceConfigurationChanges>> Successfully updated the semlaunchsrv.properties ");
		}
		catch (Exception e)
		{			
			// log the error and continue with the upgrade
			ServerLogger.debugThreadSevere("Failed to update the semlaunchsrv.properties."+
					"To fix it please add the following to the properties file: "+
					"sem.launchsrv.exefilepath.taskname.RsaSecurId.sepm=tomcat\\bin\\securid.exe & "+
					"sem.launchsrv.tokencount.taskname.RsaSecurId="+SemLaunchServiceProperties.SEM_LAUNCH_RSA_SECUR_ID_TOKENCOUNT_VALUE);
			e.printStackTrace();
		}
	}

    // Writes the message to standard output; the level is ignored.
    public static void log(Level level, String msg)
    {
        System.out.println(msg);
    }

	/**
	 * Every check reads the snapshot loaded at the start, and each default is written only when
	 * its key is missing: scm.console.log true, scm.timer.lu_delta 2,
	 * scm.email.package.lifetime.days 45, scm.log.loglevel INFO, and scm.companysize from Upgrade.
	 * A ServerException skips the remaining steps and is printed; no error reaches upgrade().
	 */
	private static void validateConfProperties()
	{
		Properties prop = null;
		try
		{
			prop = ScmPropertiesUtil.loadConfProp();
			final String radiusCheckKey = "scm.radius.port.enabled";
			// A value of 1 is removed because the enabled state is represented by the key's
			// absence, matching updateRadiusPortConfProp.
			String value = prop.getProperty(radiusCheckKey);
			if ((value != null) && "1".equals(value))
				ScmPropertiesUtil.removeProperty(radiusCheckKey);
			
			// enable console log in case the log level does not propagate to console stream.
			if(prop.getProperty("scm.console.log") == null)
				ScmPropertiesUtil.updateElementInPropFile("scm.console.log", "true");

			final String lastUpdateWindowTimeKey = "scm.timer.lu_delta";
			if(prop.getProperty(lastUpdateWindowTimeKey) == null )
				ScmPropertiesUtil.updateElementInPropFile(lastUpdateWindowTimeKey, String.valueOf(2L));

			final String emailPackageLifetimekey = "scm.email.package.lifetime.days";
			if(prop.getProperty(emailPackageLifetimekey) == null)
				ScmPropertiesUtil.updateElementInPropFile(emailPackageLifetimekey, String.valueOf(45));

			final String logLevelKey = "scm.log.loglevel";
			if(prop.getProperty(logLevelKey) == null)
				ScmPropertiesUtil.updateElementInPropFile(logLevelKey, "INFO");

			if (prop.getProperty("scm.companysize") == null)
				ScmPropertiesUtil.updateElementInPropFile("scm.companysize", Upgrade.getCompanySize().toString());
			
			//add property 'scm.install.has.SNAC.license' to tell whether the server has a SNAC license.
			syncInstallHasSNALicnese();
		}
		catch (ServerException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Only a non-SEPSB product with SNAC support keeps the key, with value 1; in every other case
	 * it is removed, so it is never stored as 0. Example: SEPE with support writes 1, while SEPSB
	 * removes the key whatever the support says.
	 */
	private static void syncInstallHasSNALicnese() throws ServerException {
		//product license type SBE: 0 otherwise: ProductProperties.isSupportSNACProduct()  
    	String productType = LicenseUtils.getProductType();
    	String newValue = productType.equals("SEPSB")? "0": ProductProperties.isSupportSNACProduct()? "1":"0";
    	if("0".equals(newValue))
    		ScmPropertiesUtil.removeProperty("scm.install.has.SNAC.license");
    	else
			ScmPropertiesUtil.updateElementInPropFile("scm.install.has.SNAC.license", newValue);
	}

	/**
	 * The property "scm.install.radiusportcheck.disabled" is replaced by the property "scm.radius.port.enabled".
	 */
	protected static boolean updateRadiusPortConfProp()
	{
		String key = null;
		String radiusFreeKeyValue = "scm.radius.port.enabled";
		String value = null;
		try
		{
			key = "scm.install.radiusportcheck.disabled";
			// The value returned by renameProperty is treated as the old key's setting; null skips
			// the conversion and the method still returns true.
			value = ScmPropertiesUtil.renameProperty(key, radiusFreeKeyValue);
			if (value != null)
			{
				// The meaning is inverted: an old disabled value of true, yes or y (any case) or 1
				// gives 0, and anything else gives 1. Example: Yes becomes 0 and is written to the
				// new key; false becomes 1 and the new key is removed.
				String newValue = value.equalsIgnoreCase("true") || value.equals("1") || value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("y") ? "0" : "1";
				
				if("0".equals(newValue)) // radius port disabled: keep the property with value 0
					ScmPropertiesUtil.updateElementInPropFile(radiusFreeKeyValue, newValue);
				else // radius port enabled: remove the property
					ScmPropertiesUtil.removeProperty(radiusFreeKeyValue);
				
				System.out.println(new StringBuffer("Updating property key: (").append(radiusFreeKeyValue).append(",").append(value)
					.append(" ) to bool int positive value succeeded").toString());
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			System.out.println(new StringBuffer("Updating property key: (").append(radiusFreeKeyValue).append(",").append(value)
				.append(" ) to bool int positive value failed").toString());
			// false only when an exception occurs; the ladder ignores the result.
			return false;
		}
		return true;
	}

	/**
	 * Returns scm.iis.http.port as a number, 80 when absent; a non-numeric value such as abc is
	 * logged and also yields 80.
	 */
	private static int getIISHttpPort()
	{
		int iisPort = 80;

		String striisPort = ScmProperties.get("scm.iis.http.port");
		if (striisPort != null)
		{
			try
			{
				iisPort = Integer.parseInt(striisPort);
			}
			catch (NumberFormatException ignore)
			{
				ServerLogger.debugThread(ignore);
			}
		}

		ServerLogger.debugThreadInfo("iisPort: " + iisPort);

		return iisPort;
	}

	/**
	 * True only when IIS is not marked as the default site and its port is not 80. Example:
	 * isdefaultsite absent with port 8080 gives true; any setup on port 80 gives false.
	 */
	private static boolean needReplaceIISwithApache()
	{
		boolean defaultWebSite = false;

		String defaultSitemode = ScmProperties.get("scm.iis.isdefaultsite");
		if (defaultSitemode != null)
		{
			defaultWebSite = defaultSitemode
				.equalsIgnoreCase("true");
		}

		ServerLogger.debugThreadInfo("isDefaultWebSite: " + defaultSitemode);

		boolean bReplaceIISwithApache = !defaultWebSite && ((getIISHttpPort() != 80));

		ServerLogger.debugThreadInfo("bReplaceIISwithApache: " + bReplaceIISwithApache);

		return bReplaceIISwithApache;
	}

	public static boolean needChooseNewClientCommunicationPort()
	{

		if ((serverVersionPreUpgrade != null)
			&& (Utility.compareVersion(serverVersionPreUpgrade, "12.1.0.0") == -1)
			&& !needReplaceIISwithApache())
			return true;
		return false;
	}

	/**
	 * who needs to input a new client communication port(https)?
	 * Only when a server older than 14.0.800.0000 is upgraded and its Apache configuration does
	 * not yet serve clients over https. If that check throws, the port is asked for.
	 */
	public static boolean needChooseNewClientCommunicationPortHttps()
	{
		boolean needToDisplayClientCommunicationHttpsPort = serverVersionPreUpgrade != null
			&& Utility.compareVersion(serverVersionPreUpgrade, "14.0.800.0000") == -1;
		if (needToDisplayClientCommunicationHttpsPort)
		{
			try
			{
				// The decision rests only on whether the clients SSL line read from httpd.conf is
				// empty.
				needToDisplayClientCommunicationHttpsPort = StringUtilities.isEmpty(
					ApacheServerConfig.getSSLForClientsLineFromApacheConfFile(ApacheServerConfig.SERVER_HTTPD_CONF));
			}
			catch (Exception ex)
			{
				ServerLogger.debugThreadSevere("ServerConfigurationRemediator> needChooseNewClientCommunicationPortHttps>> Error while verifying whether the server supports HTTPS or not for client communication. Exception: " + ex.getMessage());
			}
		}
		return needToDisplayClientCommunicationHttpsPort;
	}

	/**
	 * Either hands the IIS port to Apache or applies the port chosen for the upgrade, depending on
	 * needReplaceIISwithApache at the time of the call.
	 */
	public void migrateClientCommunicationPort() throws ServerException
	{
		ServerLogger.debugThreadInfo("Migrating client communication port...");
		
		if (needReplaceIISwithApache())
		{
			// The IIS port has to be read before its key is removed below; afterwards
			// getIISHttpPort would fall back to 80.
			int iisPort = getIISHttpPort();

			// remove scm.iis.http.port in conf properties
			ServerLogger.debugThreadInfo("Removing scm.iis.http.port"
				+ " in conf properties");
			ScmPropertiesUtil.removeProperty("scm.iis.http.port");
			// check if iisPort is used
			if (PortCheckUtil.isPortInUse(iisPort))
				ServerLogger.debugThreadWarning("Communication port is already in-use:" + iisPort);

			// let Apache take over the IIS port
			ServerLogger
				.debugThreadInfo("Configuring Apache to take over port :" + iisPort);
			ScmPropertiesUtil
				.updateWebserverPortInPropAndApacheConfFile(String.valueOf(iisPort));
		}
		else
		{
			// use the client communication port chosen by the user
			setWebServerPort();
			// In the non-take-over case, makes sure scm.iis.http.port exists, using 80 when it is
			// missing.
			setDefaultIIsPort();
		}
		ServerLogger.debugThreadInfo("Migrating client communication port : Done.");
	}

	/**
	 * True when either IIS proxy port key is present, whatever its value.
	 */
	private static boolean isByPassProxy()
	{
		boolean isByPassProxy = false;

		String iisproxyHttpPort = ScmProperties.get("scm.iisproxy.http.port");
		String iisproxyHttpsPort = ScmProperties.get("scm.iisproxy.https.port");
		if ((iisproxyHttpPort != null) || (iisproxyHttpsPort != null))
		{
			isByPassProxy = true;
		}
		
		ServerLogger.debugThreadInfo("isByPassProxy: " + isByPassProxy);
		return isByPassProxy;
	}

	/**
	 * Only the text true, in any case, counts as enabled; an absent key or other text gives false.
	 */
	private static boolean isSSLEnabled()
	{
		boolean isSSLEnabled = false;
		String sslmode = ScmProperties.get("scm.iis.issslon");
		if (sslmode != null)
		{
			isSSLEnabled = sslmode.equalsIgnoreCase("true");
		}

		ServerLogger.debugThreadInfo("isSSLEnabled: " + isSSLEnabled);

		return isSSLEnabled;
	}

	/**
	 * The parameters shadow the fields of the same names, and the only caller shown passes those
	 * fields. The method migrates the client port first and then sets the two flags: the
	 * bypass-proxy flag can only become true, while the SSL flag is overwritten.
	 */
	private void apacheMigrationChanges(ConfigManager manager, SemConfigRoot root,
		GUID transactionID) throws ServerException, InterruptedException, IOException
	{
		ServerLogger.debugThreadInfo("apacheMigrationChanges: started");
		migrateClientCommunicationPort();

		boolean isByPassProxy = isByPassProxy();
		if (isByPassProxy)
		{
			boolean customServerListExistsAndInUse = UpgradeUtil
				.doesCustomManagementListsExistsAndInUse(root, manager, transactionID);

			ServerLogger.debugThreadInfo("doesCustomManagementListsExistsAndInUse : "
				+ customServerListExistsAndInUse);
			if (customServerListExistsAndInUse)
				setbShowByPassProxyKB(true);
		}

		setbShowSSLKB(isSSLEnabled());

		ServerLogger.debugThreadInfo("apacheMigrationChanges: done");
	}

	/**
	 * Only -1 is treated as no choice and replaced by 8014; any other value, including 0, is
	 * written as given.
	 */
	private void setWebServerPort() throws ServerException
	{
		int webServerPort = configData.getClientCommunicationsPort();
		if (webServerPort == -1)
		{
			webServerPort = 8014;
			ServerLogger
				.debugThreadWarning("No client communications port specified by user. So use the default port "
					+ webServerPort);
		}
		ScmPropertiesUtil.updateWebserverPortInPropAndApacheConfFile(Integer.toString(webServerPort));
		ServerLogger.debugThreadInfo("Client communication Port: " + webServerPort);
	}

	/**
	 * Writes 80 only when the key is missing; an existing value is kept.
	 */
	protected static void setDefaultIIsPort() throws ServerException
	{
		if (ScmProperties.get("scm.iis.http.port") == null)
		{
			System.out.println("scm.iis.http.port"
				+ " is not set in conf.properties. Setting scm.iis.http.port to port 80");
			ScmPropertiesUtil.updateElementInPropFile("scm.iis.http.port", Integer
				.toString(80));
		}
	}

	protected void upgradeToEE(String productType) throws ServerException
	{
		System.out.println("Activating Upgrade License");
		try
		{
			String newActivatedContent = UpgradeUtil.activateUpgradeLicense(productType);
			
			if(!StringUtilities.isEmpty(newActivatedContent)
				&& "12.1.0.1".equalsIgnoreCase(dbVersionBeforeUpgrade)) {
				root.getLicense().setOptUpgradeLicense(null);
				root.getLicense().setOptTrialwareLicense(null);
				manager.updateSemConfigRootObject(root, transactionID, "Overwrite");
				ServerLogger.debugThreadWarning("reset trial and upgrade license, db version before upgrade is " 
						+ dbVersionBeforeUpgrade);
			}
		}
		catch (Exception le)
		{
			throw new ServerException(le);
		}
		System.out.println("Done with Activation of Upgrade license");
	}

	private void upgradeNonLicenseConfigurationChanges() throws ServerException,
		InterruptedException, IOException
	{
		// UNKNOWN also counts as SBE here; this flag only feeds splitServerXml, while the two
		// SEPSB blocks below take the type from root.
		Boolean isSBE = isProductTypeSBE();
		// Update reporting port no matter isSBE is true or not.
		updateConsoleReportingHTTPSPort();

		// Update WebServicesPort no matter isSBE is true or not.
		updateWebServicesPort();
		
		//Update RmmWebServicesPort no matter isSBE is true or not. 
		updateRmmWebServicesPort();

        // Update launch service port no matter isSBE is true or not.
        updateLaunchServicePort();

		// Loaded after the four port updates above; 8444 is used when scm.webservices.port is
		// absent, and the same snapshot later supplies the rmm port.
		Properties properties = ScmPropertiesUtil.loadConfProp();
		String webServicesPort = properties.getProperty("scm.webservices.port");
		if (webServicesPort == null) {
			webServicesPort = Integer.toString(8444);
			System.out.println("Unable to get webserver secure port. Using default port " + webServicesPort);
		}
		System.out.println("Use " +  webServicesPort + " as the reporting communication port.");
		
		String serverVersion = serverVersionPreUpgrade;
		if (serverVersionPreUpgrade == null)
		{
			// A missing pre-upgrade version puts the working version above every threshold in the
			// ladder.
			serverVersion = "12.1.5543.6000";
		}
		else if (Utility.compareVersion(serverVersion, "5.1.9.9999") == -1)
		{
			// update the server.xml ssl settings with the key store
			CertUtil certUtil = new CertUtil(true); // just need the path/passwd
			// Below 5.1.9.9999 the server.xml keystore attributes come from CertUtil; with no
			// store path they are left unchanged, but the working version still moves up.
			String keyPairPath = certUtil.getStorePath();
			if (keyPairPath != null)
			{
				String keyPairPasswd = certUtil.getStorePasswd();
				ServerXml.setKeystoreAttributes(serverHome, keyPairPasswd, keyPairPath);
			}

			serverVersion = "5.1.9.9999";
		}

		if (Utility.compareVersion(serverVersion, "11.0.4020.9999") == -1) {
			// The result is ignored, so a failed rename does not stop the ladder.
			updateRadiusPortConfProp();

			// Update guplist frequency and its max back-off time
			ScmPropertiesUtil.updateElementInPropFile("scm.guplistupdatefrequency.seconds", "60");
			ScmPropertiesUtil.updateElementInPropFile("scm.guplistmaxbackofftime.seconds", "1800");

			serverVersion = "11.0.4020.9999";
		}

		
		// An equality test on the short forms of the working version and 11.0.5031.9999, not a
		// threshold test.
		if (Utility.compareVersion(ServerVersion.extractShortVersion(serverVersion), ServerVersion.extractShortVersion("11.0.5031.9999")) == 0)
		{
			updateServerXMLForSANDIA();
			serverVersion = "11.0.5031.9999";
		}
		
		if(Utility.compareVersion(serverVersion, "11.9999.9999.9999") == -1)
		{
			ScmPropertiesUtil.updateElementInPropFile("scm.externallog.retrycount", 
					"30");
			ScmPropertiesUtil.updateElementInPropFile("scm.externallog.retryinterval", 
					"1000");			
			// Migrates the client port and sets the two flags read through the accessors.
			apacheMigrationChanges(manager, root, transactionID);
			serverVersion = "11.9999.9999.9999";
		}

		// Both SEPSB blocks read the product type from root, not from isSBE.
		if(LicenseUtils.getProductType(root, true).equals("SEPSB"))
		{
			if(Utility.compareVersion(serverVersion, "12.0.122.9999") == -1) {
				try {
					// Enable the option that allows end users to recover their password.
					root.setOptIsPSWRecoverable(Boolean.TRUE);
					manager.updateSemConfigRootObject(root, transactionID, "Overwrite");
				}
				catch (ServerException se)
				{
					// A failure is only printed; the working version still advances, so no later
					// block retries the option.
					System.out.println("Setting 'password recoverable' option into SemConfigRoot failed, " +
									   "continue with upgrade process. Exception : " + se.getMessage());
				}
				serverVersion = "12.0.122.9999";
			}
		}
		
		if (LicenseUtils.getProductType(root, true)
				.equals("SEPSB")) {
			if (Utility.compareVersion(serverVersion, "12.0.9999.9999") == -1) {
				// Radius port check upgrades
				updateRadiusPortConfProp();
				
				// For SEPSB this removes scm.iis.http.port, including a value that
				// setDefaultIIsPort may have written earlier in this ladder.
				updatePropertiesForDC();
				
				serverVersion = "12.0.9999.9999";
			}	
		}

		if (Utility.compareVersion(serverVersion, "12.1.0.0") == -1) {
			// split the server xml and backup certificate
			System.out.println("Spliting the Server xml and backing up the certificate");
			// isSBE and the web services port resolved above are passed to the split.
			UpgradeUtil.splitServerXml(transactionID, isSBE, webServicesPort);

			// Integer.valueOf throws NumberFormatException for a non-numeric dbPort before
			// updateServerControlPort's own try block is entered.
			updateServerControlPort (Integer.valueOf(dbPort));
			updateSiteNameInConf();
		}

		// Same threshold as needChooseNewRmmWebServicesPort; 8446 is used when
		// scm.rmmwebservices.port is absent from the snapshot.
		if (Utility.compareVersion(serverVersion, "12.1.1925.0") == -1) {
			// add rmm WebServices connector and request profile recompilation
			String rmmWebServicesPort = properties.getProperty("scm.rmmwebservices.port");
			if (rmmWebServicesPort == null) {
				rmmWebServicesPort = Integer.toString(8446);
				System.out.println("Unable to get rmm webserver secure port. Using default port " + rmmWebServicesPort);
			}
			System.out.println("Use " +  rmmWebServicesPort + " as the rmm web services port.");
			ServerXml.addRmmWebServiceConnector(serverHome, rmmWebServicesPort);
			ScmPropertiesUtil.updateElementInPropFile("scm.profile.recompile", "1");
		}

		// This test and the next use serverVersionPreUpgrade itself, not the working version, so
		// the ladder's raises do not skip them.
		if(Utility.compareVersion(serverVersionPreUpgrade, "12.1.4426.5000") == -1)
		{
			// change default encryption for database from DESede to AES
			ServerXml.updateDBEncryptionFromDESToAES(serverHome);
		}

		if(Utility.compareVersion(serverVersionPreUpgrade, "12.1.5543.6000") == -1)
		{
			// update the connector element to fix the POODLE issue
			ServerXml.updateServerXmlForTLSUpgrade(ServerXml.getServerXmlPath(serverHome));
		}
		
    }

	/**
	 * Adds the SPC web services connector to server.xml on the configured port (8444 when absent)
	 * before activating the license as SEPE; a ServerException from either step propagates to
	 * upgrade().
	 */
	private void upgradeToEE() throws ServerException
	{
		ServerLogger.log(Level.INFO, "Upgrading To SEPE");
		System.out.println("Upgrading To SEPE");

		Properties properties = ScmPropertiesUtil.loadConfProp();
		String webServicesPort = properties.getProperty("scm.webservices.port");
		if (webServicesPort == null) {
			webServicesPort = Integer.toString(8444);
			System.out.println("Unable to get webserver secure port. Using default port " + webServicesPort);
		}
		System.out.println("Use " +  webServicesPort + " as the reporting communication port.");
		ServerXml.addSpcWebServiceConnector(serverHome, webServicesPort); // add SPC WebServices connector into server.xml

		upgradeToEE("SEPE");
	}

	private void upgradeToSBE() throws ServerException
	{
		if (LicenseUtils.getProductType(root, true)
			.equals("SEPE")) {
			ServerLogger.log(Level.INFO, "Upgrading To SEPSB");
			System.out.println("Upgrading To SEPSB");
			throw new ServerException(new Throwable("Upgrading To SEPSB can not proceed"));
		}

		ServerLogger.log(Level.INFO, "Attemping to activate TW License");
		try
		{
			String newActivatedContent = LicenseUtils.activateTrialwareLicense();
			if(!StringUtilities.isEmpty(newActivatedContent)
					&& "12.1.0.1".equalsIgnoreCase(dbVersionBeforeUpgrade)) {
					root.getLicense().setOptTrialwareLicense(null);
					manager.updateSemConfigRootObject(root, transactionID, "Overwrite");
					ServerLogger.debugThreadWarning("reset trial ware license, db version before upgrade is " 
							+ dbVersionBeforeUpgrade);
			}
		}
		catch (Exception le)
		{
			throw new ServerException(le);
		}
		ServerLogger.log(Level.INFO, "Done with Activation of trialware license");
		ScmPropertiesUtil
			.updateElementInPropFile("scm.license.producttype", "SEPSB");
	}

	/**
	 * Passes scm.webserver.port (80 when absent) to updateWebserverPortInPropAndApacheConfFile and
	 * removes the old key only if it existed. It then drops scm.radius.port and scm.iis.http.port
	 * when present. Example: scm.webserver.port=8080 becomes web server port 8080 and the old key
	 * is removed.
	 */
	protected static void updatePropertiesForDC() throws ServerException
	{
		String webServerPort = ScmProperties.get("scm.webserver.port");
		boolean webServerPortValueNotNull = (webServerPort != null);
		webServerPort = (webServerPortValueNotNull ? webServerPort : Integer
			.toString(80));			
		
		// copy webServerPort value to the key "scm.webserver.http.port"
		System.out.println("Copying scm.webserver.port to scm.webserver.http.port in conf.properties. "
			+ "webServerPort = " +  webServerPort);		
		ScmPropertiesUtil.updateWebserverPortInPropAndApacheConfFile(webServerPort);	

		// remove webserver.port, since it is not used anymore.
		if (webServerPortValueNotNull)
		{
			ScmPropertiesUtil.removeProperty("scm.webserver.port");
		}

		// remove scm.radius.port in conf properties
		if (ScmProperties.get("scm.radius.port") != null)
		{
			System.out.println("Remove the setting of scm.radius.port"
				+ " property.");
			ScmPropertiesUtil.removeProperty("scm.radius.port");
		}

		// remove scm.iis.http.port in conf properties
		if (ScmProperties.get("scm.iis.http.port") != null)
		{
			System.out.println("Remove the setting of scm.iis.http.port"
				+ " property.");
			ScmPropertiesUtil.removeProperty("scm.iis.http.port");
		}
	}
	  
	/**
	 * Appends a Realm element of class MemoryRealm under the first Engine of the first Service in
	 * server.xml and writes the file back. Any exception is logged and replaced by a
	 * ServerException carrying the server.xml path, so the original cause appears only in the log.
	 */
	protected void updateServerXMLForSANDIA() throws ServerException
	{
		try
		{
			Document document = ServerXml.getServerXmlDocument(Upgrade.getServerHome());
			Element realmElement = document.createElement("Realm");
			realmElement.setAttribute("className", "org.apache.catalina.realm.MemoryRealm");
			Element serverElement = document.getDocumentElement();
			Element serviceElement = XMLHelper.getFirstChildElement (serverElement, "Service");
			Element engineElement = XMLHelper.getFirstChildElement (serviceElement, "Engine");
			engineElement.appendChild(realmElement);  
			ServerXml.writeServerXmlFromDocument(Upgrade.getServerHome() , document);
			ServerLogger.log(Level.INFO, "Added <Realm> element in the server.xml is done."); 
		}
		catch (Exception e)
		{
			ServerLogger.log(Level.INFO, "modifyServerXml: Can't modify server.xml for the server certificate.");
			ServerLogger.log(e);
			throw new ServerException(-1996423168, 84, new String[]{ServerXml.getServerXmlPath(Upgrade.getServerHome())});
		}
	}

	/**
	 * UNKNOWN or SEPSB in any case, or a failed lookup, give true; every other type gives false.
	 */
	public static boolean isProductTypeSBE()
	{
		String productEdition = "UNKNOWN";

		try
		{
			productEdition = LicenseUtils.getProductType();
			System.out.println("Product Type:" + productEdition);
		}
		catch (Exception e)
		{
			System.err.println("LicenseUtils.getProductType() failed...\n"
				+ e.getLocalizedMessage());
		}

		if ("UNKNOWN".equalsIgnoreCase(productEdition))
			return true;
		else if ("SEPSB".equalsIgnoreCase(productEdition))
			return true;
		else
			return false;
	}
	
	/**
	 * Starts from 8765 and steers clear of scm.server.port (8443 default), scm.http.port only when
	 * set, the web server, web services, rmm and reporting ports with their defaults, and dbPort.
	 * The chosen port goes into the port attribute of the Server root element in server.xml and
	 * then into scm.shutdown.port. Any failure, including a non-numeric property value, is wrapped
	 * in a ServerException.
	 */
	protected void updateServerControlPort (Integer dbPort) throws ServerException
	{
		try
		{
			
			Properties prop = ScmPropertiesUtil.loadConfProp();
			
			// pick a server control port that doesn't conflict with the other configured ports
			int xmlPort = 8765;
			ArrayList<Integer> portList = new ArrayList<Integer> ();
			portList.add (Integer.valueOf(prop.getProperty("scm.server.port", Integer.toString (8443))));
			if (prop.getProperty("scm.http.port") != null)
			{
				portList.add (Integer.valueOf(prop.getProperty("scm.http.port")));
			}
			portList.add (Integer.valueOf(prop.getProperty("scm.webserver.http.port", String.valueOf(8014))));
			portList.add (Integer.valueOf(prop.getProperty("scm.webservices.port", String.valueOf(8444))));
			portList.add (Integer.valueOf(prop.getProperty("scm.rmmwebservices.port", String.valueOf(8446))));
			portList.add (Integer.valueOf(prop.getProperty("scm.console.reporting.https.port", Integer.toString(8445))));
			portList.add (dbPort);
			xmlPort = PortCheckUtil.resovlePortConflict(xmlPort, portList);
			System.out.println("Free server control port: " + xmlPort);
			String tomcatServerXmlFilePath = ServerXml.getServerXmlPath(serverHome);

			XmlParser parser = new XmlParser();
			parser.readXmlFile(tomcatServerXmlFilePath);

			Document document = parser.getDocument();

			Element serverElement = document.getDocumentElement();

			serverElement.setAttribute("port", Integer.toString(xmlPort));

			parser.saveXml(tomcatServerXmlFilePath);

			System.out.println("updateServerControlPort: Change server control port in server.xml, port="
				+ xmlPort);

			// update conf.properties.
			ScmPropertiesUtil.updateElementInPropFile("scm.shutdown.port", Integer.toString(xmlPort));
			System.out.println("Elements in prop file: " + prop.size());
			System.out.println("updateServerControlPort: Update server control port to " + xmlPort);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			System.out.println("updateServerControlPort: Error updating server control port.");
			throw new ServerException(ex);
		}

	}
	
	/**
	 * Looks up the SemSite for the local settings' site id and writes its name to scm.site.name; a
	 * ServerException from the lookup propagates.
	 */
	private void updateSiteNameInConf() throws ServerException
	{
		String siteId = dbLocalSettings.getSiteId();
		SemSite semSite = manager.getSemSiteObject(new GUID(siteId), transactionID);
		ScmPropertiesUtil.updateElementInPropFile("scm.site.name", semSite.getName());
	}

	public static boolean needUpdateConsoleReportingHTTPSPortAndWebServicesPort() {
		return ((serverVersionPreUpgrade != null) &&
                (Utility.compareVersion(serverVersionPreUpgrade, "12.1.0.0") == -1));
    }
	/**
	 * Matches the ladder's 12.1.1925.0 block that adds the rmm connector; false when the version
	 * is unknown.
	 */
	public static boolean needChooseNewRmmWebServicesPort() {
		return ((serverVersionPreUpgrade != null) && 
                (Utility.compareVersion(serverVersionPreUpgrade, "12.1.1925.0") == -1));
	}
    /**
     * Uses FERRARI_VERSION, the same bound upgrade() uses for the SPC v1 removal and the connector
     * reset.
     */
    public static boolean isNeedChooseLaunchServicePort() {
        System.out.println("ServerConfigurationRemediator >> needChooseLaunchServicePort >> ServerVersion.FERRARI_VERSION="+ServerVersion.FERRARI_VERSION);
    	boolean needChooseLaunchServicePort = ((serverVersionPreUpgrade != null) &&
                (Utility.compareVersion(serverVersionPreUpgrade, ServerVersion.FERRARI_VERSION) == -1));
        System.out.println("ServerConfigurationRemediator >> needChooseLaunchServicePort >>" +
                            " needChooseLaunchServicePort=" + needChooseLaunchServicePort +
                            " serverVersionPreUpgrade="+serverVersionPreUpgrade);
        return needChooseLaunchServicePort;
    }
	/**
	 * Only a positive port is applied; 0 or -1 leaves the configuration as it is.
	 */
	private void updateConsoleReportingHTTPSPort() throws ServerException
	{
		int reportingPort = configData.getConsoleReportingHTTPSPort();
		if (reportingPort > 0)
		{
			ServerLogger.debugThreadInfo("Updating reporting port to " + reportingPort);
			ScmPropertiesUtil.updateWebserverPortInPropAndApacheConfFile(String.valueOf(reportingPort), true);
		}
		else
		{
			ServerLogger.debugThreadWarning("No reporting port specified! No need to update.");
		}
	}

	/**
	 * Positive ports only; this runs before the snapshot in upgradeNonLicenseConfigurationChanges
	 * reads scm.webservices.port.
	 */
	private void updateWebServicesPort() throws ServerException
	{
		int servicesPort = configData.getWebServicesPort();
		if (servicesPort > 0)
		{
			ServerLogger.debugThreadInfo("Updating spc web services port to " + servicesPort);
			ScmPropertiesUtil.updateElementInPropFile("scm.webservices.port", String.valueOf(servicesPort));
		}
		else
		{
			ServerLogger.debugThreadWarning("No spc web services port specified! No need to update.");
		}
	}
	
	/**
	 * Positive ports only; stored as scm.rmmwebservices.port, which the ladder reads when it adds
	 * the rmm connector.
	 */
	private void updateRmmWebServicesPort() throws ServerException 
	{
		int rmmWebServicesPort = configData.getRmmWebServicesPort();
		if (rmmWebServicesPort > 0)
		{
			ServerLogger.debugThreadInfo("Updating rmm web services port to " + rmmWebServicesPort);
			ScmPropertiesUtil.updateElementInPropFile("scm.rmmwebservices.port", String.valueOf(rmmWebServicesPort));
		}
		else
		{
			ServerLogger.debugThreadWarning("No rmm web services port specified! No need to update.");
		}
	}

    /**
     * Positive ports only; stored as sem.launchsrv.tcp.port through ScmPropertiesUtil, not through
     * SemLaunchServiceProperties.
     */
    private void updateLaunchServicePort() throws ServerException
    {
        int launchServicePort = configData.getLaunchServicePort();
        if (launchServicePort > 0)
        {
            ServerLogger.debugThreadInfo("Updating launch service port to " + launchServicePort);
            ScmPropertiesUtil.updateElementInPropFile("sem.launchsrv.tcp.port", String.valueOf(launchServicePort));
        }
        else
        {
            ServerLogger.debugThreadWarning("No launch service port specified! No need to update.");
        }
    }
	public boolean isbShowByPassProxyKB()
	{
		return bShowByPassProxyKB;
	}

	public void setbShowByPassProxyKB(boolean bShowByPassProxyKB)
	{
		this.bShowByPassProxyKB = bShowByPassProxyKB;
	}

	public boolean isbShowSSLKB()
	{
		return bShowSSLKB;
	}

	public void setbShowSSLKB(boolean bShowSSLKB)
	{
		this.bShowSSLKB = bShowSSLKB;
	}
}
