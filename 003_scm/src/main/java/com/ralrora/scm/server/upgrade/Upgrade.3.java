package com.ralrora.scm.server.upgrade;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.LuConfig;
import com.ralrora.scm.common.configobject.schema.LuSupportLanguage;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.PackageLuInfo;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.configobject.schema.SysAdministratorArray;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.metadata.Metadata;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.task.LiveUpdateTask;
import com.ralrora.scm.server.upgrade.ui.UpgradeStep;
import com.ralrora.scm.server.upgrade.ui.UpgradeTask;
import com.ralrora.scm.server.util.CertUtil;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.ConstantValue;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.ICommandHandler;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.RunCommandHandler;
import com.ralrora.scm.util.StringUtilities;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.SAXException;

public class Upgrade {
	/**
	 * Read once at class load from catalina.home. If the property is unset, paths built from this
	 * field begin with "null".
	 */
	private static String	serverHome	= System.getProperty("catalina.home");
	/**
	 * Starts as NORMAL_EXIT and changes only when a service install returns 0 or a
	 * logon-as-service failure.
	 */
	private int				serviceInstallState	= SemServiceManager.ServiceState.NORMAL_EXIT.getValue();

	/**
	 * Filled by SiteXMLHandler while site metadata is parsed. Auto delete stays true and the site
	 * ID stays null unless the handler sets them.
	 */
	private static class SiteClientMaintenance {
		private String	localSiteID			= null;
		private boolean	autoDeleteIdleClient	= true;

		public String getLocalSiteID() {
			return localSiteID;
		}

		public void setLocalSiteID(String localSitrID) {
			this.localSiteID = localSitrID;
		}

		public boolean isAutoDeleteIdleClient() {
			return autoDeleteIdleClient;
		}

		public void setAutoDeleteIdleClient(boolean autoDeleteIdleClient) {
			this.autoDeleteIdleClient = autoDeleteIdleClient;
		}
	}

	/**
	 * Parses every site's SemSite metadata with SiteXMLHandler into the shared settings map and
	 * siteClientMaintenance, so values from all sites collect in one pass. Any metadata, parser or
	 * I/O error stops the loop and is rethrown as ServerException.
	 */
	private static void getSiteClientMaintenanceSetting(ConfigManager manager, GUID transactionId,
			HashMap<String, Integer> settings, SiteClientMaintenance siteClientMaintenance) throws ServerException {
		SemConfigRoot root = manager.getSemConfigRootObject(transactionId);
		SemSiteArray siteArray = root.getSemSiteArray();

		for (int i = 0; i < siteArray.getObjReferenceCount(); i++) {
			ObjReference objRef = siteArray.getObjReference(i);
			try {
				SemSite site = manager.getSemSiteObject(new GUID(objRef.getTargetId()), transactionId);
				MetadataManager metaManager = MetadataManager.getMetadataManager();
				Metadata meta = metaManager.getMetadata(transactionId, new GUID(site.getId()), "SemSite", null, false);
				SAXParserFactory sf = SAXParserFactory.newInstance();
				// block external entities and DOCTYPE declarations
				sf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				sf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				SAXParser sp = sf.newSAXParser();
				SiteXMLHandler siteHandler = new SiteXMLHandler(settings, siteClientMaintenance);
				BufferedInputStream bbais = new BufferedInputStream(new ByteArrayInputStream(meta.getContent()));
				sp.parse(bbais, siteHandler);
				bbais.close();
			} catch (MetadataException e) {
				ServerLogger.debugThread(Level.SEVERE, e.getMessage());
				throw new ServerException(e.getCause());
			} catch (ParserConfigurationException e) {
				ServerLogger.debugThread(Level.SEVERE, e.getMessage());
				throw new ServerException(e.getCause());
			} catch (SAXException e) {
				ServerLogger.debugThread(Level.SEVERE, e.getMessage());
				throw new ServerException(e.getCause());
			} catch (java.io.IOException e) {
				ServerLogger.debugThread(Level.SEVERE, e.getMessage());
				throw new ServerException(e.getCause());
			}
		}
	}

	/**
	 * Figure out the right disconnect timeout value based on the site's disconnect timeout settings.
	 * @param settings settings for each site. The smallest positive value is preferred; otherwise
	 *  the non-positive value closest to zero is used.
	 * @return The established unused client deletion interval, in seconds.
	 */
	private static int extractClientMaintenanceSetting(HashMap<String,Integer>settings){
		Set<Map.Entry<String, Integer>> sets = settings.entrySet();
		int positive = 0, negative = -1, value;
		for (Map.Entry<String, Integer> entry : sets) {
			// A null map value throws NullPointerException on unboxing.
			value = entry.getValue();
			if (value > 0) {
				if (positive == 0) {
					positive = value;
				} else {
					positive = Math.min(positive, value);
				}
			}
			else {
				if (negative == -1) {
					negative = value;
				} else {
					negative = Math.max(negative, value);
				}
			}
		}

		if (positive > 0) {
			return positive;
		}
		else if (negative != -1) {
			// Example: values {-86400, -3600} leave negative at -3600 and return 3600. Values
			// {3600, 86400, -7200} return 3600, since any positive value wins. A lone 0 returns 0.
			return -negative;	// use the shortest auto delete period
		}
		// Fallback when no value is usable, such as for an empty map: 30 days, or 2,592,000
		// seconds.
		return 30 * 24 * 60 * 60;
	}

	/**
	 * Uninstalls before installing. A failed uninstall throws before any install is tried, and
	 * setting recovery throws on a non-zero code.
	 */
	private void unInstallAndReInstallTomcatService(String jvmSettings[], String serverHome, String jreHome)
													throws Exception {
		int retCode;
		ServerLogger.debugThread(Level.WARNING, "Upgrade> unInstallAndReInstallTomcatService>> UnInstalling / Installing Tomcat service...");
		//call the tomcat service uninstaller
		if (SemServiceManager.unInstallTomcatService(serverHome) == false) {
			ServerLogger.debugThread(Level.SEVERE, "Upgrade> unInstallAndReInstallTomcatService>> Failed to uninstall Tomcat service.");
			throw new Exception("Failed to uninstall the semsrv service.");
		}
		ServerLogger.debugThread(Level.FINEST, "Upgrade> unInstallAndReInstallTomcatService>> Uninstalled Tomcat service.");
		//call the tomcat service installer
		retCode = SemServiceManager.installTomcatService(serverHome, jreHome, jvmSettings);
		// A logon-as-service failure still counts as installed. Recovery setup continues, and only
		// other non-zero codes abort.
		if (retCode == 0 || retCode == SemServiceManager.ServiceState.FAILED_TO_ENABLE_LOGONASA_SERVICE.getValue()) {
			// The first FAILED_TO_ENABLE_LOGONASA_SERVICE result sticks. Once it is recorded, a
			// later clean install by this step or the Apache step never overwrites it, so the
			// field reports that outcome for the whole run.
			if (serviceInstallState != SemServiceManager.ServiceState.FAILED_TO_ENABLE_LOGONASA_SERVICE.getValue()) {
				serviceInstallState = retCode;
			}
			ServerLogger.debugThread(Level.FINEST, "Upgrade> unInstallAndReInstallTomcatService>> Installed Tomcat service.");
			retCode = SemServiceManager.setServiceRecovery(serverHome, "semsrv");
			ServerLogger.debugThread(Level.WARNING, "Upgrade> unInstallAndReInstallTomcatService>> UnInstalling / Installing Tomcat service done!"
				+ " Set service recovery for Tomcat service done! Process return code: " + retCode);
			if (retCode != 0) {
				throw new Exception("Failed to setServiceRecovery for the semsrv service.");
			}
		} else {
			ServerLogger.debugThread(Level.SEVERE, "Upgrade> unInstallAndReInstallTomcatService>> Failed to install Tomcat service."
					+ " Process return code: " + retCode);
			throw new Exception("Failed to install the semsrv service.");
		}

	}

	/**
	 * Runs the sesmcontinst tool to clear the BinHub package folders. A non-zero exit code throws.
	 */
	private void clearBinHubFolders() throws Exception {
		int retCode;
		// call the command line execution from round source for binhub folder to clear package folder
		ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Clearing Binhub folder...");
		// Resolves to the bin folder beside the server home.
		String sesmContInstPath = serverHome + File.separator + ".." + File.separator + "bin" + File.separator + "sesmcontinst.exe";
		String[] cmd = {sesmContInstPath,"-cleanupBinHubFolders","spcCIDSdef"};
		ICommandHandler cmdHandler = RunCommandHandler.getInstance();
		retCode = cmdHandler.run(cmd, null, null, 0L);
		ServerLogger.debugThread(Level.FINEST, "Upgrade> doUpgrade>> Clearing Binhub folder done! Process 'sesmcontinst' return code = " + retCode);
		if (retCode != 0) {
			throw new Exception("failed to clear BinHub folders");
		}

	}

	/**
	 * Same order as the Tomcat step: uninstall, install, recovery, then display name. Any failing
	 * step throws and the later steps are not run.
	 */
	private void unInstallAndReInstallLaunchService(String serverHome) throws Exception {
		int retCode;
		// call semLaunchSvc uninstall
		ServerLogger.debugThread(Level.WARNING, "Upgrade> unInstallAndReInstallLaunchService>> UnInstalling / Installing launch service...");
		// Backslash separators tie this path to Windows.
		String launchsrvExeFilePath = serverHome + "\\..\\bin\\SemLaunchSvc.exe";
		if (SemServiceManager.unInstallSemLaunchService(launchsrvExeFilePath) == false) {
			ServerLogger.debugThread(Level.SEVERE, "Upgrade> unInstallAndReInstallLaunchService>> Failed to uninstall launch service.");
			throw new Exception("Failed to uninstall launch service!");
		}
		ServerLogger.debugThread(Level.FINEST, "Upgrade> unInstallAndReInstallLaunchService>> UnInstalling launch service done!");
		retCode = SemServiceManager.installSemLaunchService(launchsrvExeFilePath);
		if (retCode == 0) {
			ServerLogger.debugThread(Level.FINEST, "Upgrade> unInstallAndReInstallLaunchService>> Installing launch service done!");
			retCode = SemServiceManager.setServiceRecovery(serverHome, "semlaunchsrv");
			if (retCode != 0) {
				ServerLogger.debugThread(Level.SEVERE, "Upgrade> unInstallAndReInstallLaunchService>> "
							+ "Failed to set launch service recovery, process return code: " + retCode);
				throw new Exception("Failed to set launch service recovery.");
			}
			ServerLogger.debugThread(Level.FINEST, "Upgrade> unInstallAndReInstallLaunchService>> Set launch service recovery done!");
			// The display name and description come from localized message resources.
			retCode = SemServiceManager.setServiceDisplay(ScmProperties.getServerHome(), "semlaunchsrv",
					MessageResources.getInstance().getString("com.ralrora.scm.util.util", "SemLaunchService.serviceName"),
					MessageResources.getInstance().getString("com.ralrora.scm.util.util", "SemLaunchService.serviceDescription"));
			if (retCode != 0) {
				ServerLogger.debugThread(Level.SEVERE, "Upgrade> unInstallAndReInstallLaunchService>> "
						+ "Failed to set launch service display, process return code: " + retCode);
				throw new Exception("Failed to set launch service display.");
			}
			ServerLogger.debugThread(Level.FINEST, "Upgrade> unInstallAndReInstallLaunchService>> Set launch service display done!");
			ServerLogger.debugThread(Level.WARNING, "Upgrade> unInstallAndReInstallLaunchService>> UnInstalling / Installing launch service done!");
		} else {
			ServerLogger.debugThread(Level.SEVERE, "Upgrade> unInstallAndReInstallLaunchService>> "
						+ "Failed to install launch service, process return code: " + retCode);
			throw new Exception("Failed to install the launch service.");
		}
	}

	private void unInstallAndInstallApacheService(String serverHome, boolean isSQLDB, boolean isWindowsAuth) throws Exception {
		int retCode;
		// call apacheSvc uninstall
		ServerLogger.debugThread(Level.WARNING, "Upgrade> unInstallAndInstallApacheService>> UnInstalling / Installing Apache service...");
		retCode = SemServiceManager.unInstallApacheService(serverHome, "semwebsrv", isSQLDB, isWindowsAuth);
		ServerLogger.debugThread(Level.FINEST, "Upgrade> unInstallAndInstallApacheService>> "
						+ "Uninstalling Apache service done! process return code: " + retCode);
		// Only -6 is treated as an uninstall failure. Any other return code, including other
		// non-zero ones, lets the export and reinstall go ahead.
		if (retCode == -6) { // -6 means fail
			ServerLogger.debugThread(Level.SEVERE, "Upgrade> unInstallAndInstallApacheService>> Failed to uninstall Apache service.");
			throw new Exception("Failed to uninstall the semwebsrv service! ");
		}

		// export the key and certificate before reinstalling the service
		CertUtil.exportKeyAndCertificate(new CertUtil(true));
		ServerLogger.debugThread(Level.FINEST, "Upgrade> unInstallAndInstallApacheService>> Certificate and Key exported.");

		retCode = SemServiceManager.installApacheService(serverHome, "semwebsrv", isSQLDB, isWindowsAuth);

		// As with Tomcat, a logon-as-service failure is accepted and kept in serviceInstallState
		// under the same sticky rule.
		if (retCode == 0 || retCode == SemServiceManager.ServiceState.FAILED_TO_ENABLE_LOGONASA_SERVICE.getValue()) {
			if (serviceInstallState != SemServiceManager.ServiceState.FAILED_TO_ENABLE_LOGONASA_SERVICE.getValue()) {
				serviceInstallState = retCode;
			}
			ServerLogger.debugThread(Level.FINEST, "Upgrade> unInstallAndInstallApacheService>> Installing Apache service done!");
			retCode = SemServiceManager.setServiceRecovery(ScmProperties.getServerHome(), "semwebsrv");
			ServerLogger.debugThread(Level.FINEST, "Upgrade> unInstallAndInstallLaunchService>> "
						+ "Set Apache service recovery done! process return code: " + retCode);
			if (retCode != 0) {
				throw new Exception("Failed to setServiceRecovery for the semwebsrv service! ");
			}
			retCode = SemServiceManager.setServiceDisplay(ScmProperties.getServerHome(), "semwebsrv",
					MessageResources.getInstance().getString("com.ralrora.scm.util.util", "ApacheService.apacheServiceName"),
					MessageResources.getInstance().getString("com.ralrora.scm.util.util", "ApacheService.apacheServiceDescription"));
			ServerLogger.debugThread(Level.WARNING, "Upgrade> unInstallAndInstallApacheService>> setServiceDisplay process return code: " + retCode);
			if (retCode != 0) {
				throw new Exception("Failed to setServiceDisplay for the semwebsrv service! ");
			}
		} else {
			ServerLogger.debugThread(Level.SEVERE,
					"Upgrade> unInstallAndInstallApacheService>> Failed to install Apache service. process return code: " + retCode);
			throw new Exception("Failed to install semwebsrv service.");
		}

	}

	/**
	 * Run live update during the upgrade, then start the web service or stop the SEPM services.
	 */
	private void  runLiveUpdateDuringUpgrade(boolean isUpgradedFromProductTypeSBE){

		ServerLogger.debugThreadInfo("Upgrade> runLiveUpdateDuringUpgrade>> LiveUpdate process execution started... Current time = "
				+ new Date().toString());
		File tempLUFileFlag = null;
		// The flag file exists only while LiveUpdate runs during install or upgrade.
		// handlePostProcessRunLU deletes it.
		tempLUFileFlag =new File(ScmProperties.getServerHome()+File.separator +ConstantValue.LU_DURING_FRESH_INSTALL_UPGRADE);
		try {

			// false means the file already existed or could not be made. This is only logged and
			// the run goes on.
			if(!tempLUFileFlag.createNewFile()){
				ServerLogger.debugThreadSevere("Upgrade> runLiveUpdateDuringUpgrade>> could not ctreate  "+tempLUFileFlag.getAbsolutePath());
			}
			else{
				ServerLogger.debugThreadSevere("Upgrade> runLiveUpdateDuringUpgrade>>created  "+tempLUFileFlag.getAbsolutePath());
			}
			//Start Tomcat Service to run live update during install/upgrade.
			UpgradeStep.START_SEPM_SERVICE.begin();
			UpgradeTask.addNewLineStatMessage(UpgradeTask.START_SEPM_SERVICES);
			ServerLogger.debugThreadInfo("Upgrade> runLiveUpdateDuringUpgrade>> Starting SEPM service...");
			if (SemServiceManager.startTomcatService(true)){
				SemServiceManager.startSemLaunchService();
				ServerLogger.debugThreadInfo("Upgrade> runLiveUpdateDuringUpgrade>> SEPM service started successfully");
				UpgradeTask.addStatMessage(UpgradeTask.DONE);
				UpgradeStep.RUN_LIVEUPDATE.begin();
				UpgradeTask.addNewLineStatMessage(UpgradeTask.RUN_LIVEUPDATE);
				ServerLogger.debugThreadInfo("Upgrade> runLiveUpdateDuringUpgrade>> Starting run LiveUpdate...");
				Thread luTask = new Thread(new LiveUpdateTask(false,true));
	            luTask.start();
				// Blocks until LiveUpdate finishes, so the services stay up for its whole run and
				// change only in the finally block.
				luTask.join();
				ServerLogger.debugThreadInfo("Upgrade> runLiveUpdateDuringUpgrade>> Completed run LiveUpdate...");
				UpgradeTask.addStatMessage(UpgradeTask.LIVEUPDATE_DONE);
			}
			else{
				UpgradeTask.addStatMessage(UpgradeTask.DONE);
				// When Tomcat does not start, LiveUpdate is skipped and only the failure message
				// is shown.
				UpgradeTask.addNewLineStatMessage(UpgradeTask.START_SEPM_SERVICE_FAILED);
			}

		} catch (InterruptedException  e) {
			ServerLogger.debugThreadSevere("Upgrade> runLiveUpdateDuringUpgrade>> InterruptedException while running LiveUpdate.");
			e.printStackTrace();
		} catch (IOException e) {
			ServerLogger.debugThreadSevere("Upgrade> runLiveUpdateDuringUpgrade>> IOException while running LiveUpdate");
			e.printStackTrace();
		} catch (Exception e) {
			ServerLogger.debugThreadSevere("Upgrade> runLiveUpdateDuringUpgrade>> Exception while running LiveUpdate");
			e.printStackTrace();
		}finally{
			// Runs even when Tomcat failed to start or LiveUpdate threw, so the services always
			// end in their post-upgrade state and the flag file removal is attempted.
			handlePostProcessRunLU(isUpgradedFromProductTypeSBE, tempLUFileFlag);
			ServerLogger.debugThreadInfo("Upgrade> runLiveUpdateDuringUpgrade>> LiveUpdate process execution done! Current time = "
					+ new Date().toString());

		}
	}

	private void handlePostProcessRunLU(boolean isUpgradedFromProductTypeSBE, File tempLUFileFlag){
		UpgradeStep.STOP_SEPM_SERVICE_OR_START_SEPM_WEBSERVICE.begin();
		// Upgrades from SBE finish with the web server started and Tomcat left running. All other
		// upgrades stop Tomcat and the launch service.
		if(isUpgradedFromProductTypeSBE){
			ServerLogger.debugThreadInfo("Starting SEPM Webservice");
			UpgradeTask.addNewLineStatMessage(UpgradeTask.START_SEPM_WEBSERVER_SERVICE);
		    SemServiceManager.startApacheService();
		    UpgradeTask.addStatMessage(UpgradeTask.DONE);

		}
		else{
			ServerLogger.debugThreadInfo("Stopping SEPM service");
			UpgradeTask.addNewLineStatMessage(UpgradeTask.STOP_SEPM_SERVICES);
			SemServiceManager.stopTomcatService();
			SemServiceManager.stopSemLaunchService();
			UpgradeTask.addStatMessage(UpgradeTask.DONE);

		}
		// The failure warning is also logged when the file was already gone.
		if(tempLUFileFlag.exists() && tempLUFileFlag.delete()){
			ServerLogger.debugThreadInfo("Upgrade> handlePostProcessRunLU>> Successfully deleted "+tempLUFileFlag.getAbsolutePath());
		}else{
			ServerLogger.debugThreadWarning("Upgrade> handlePostProcessRunLU>> Failed to delete "+tempLUFileFlag.getAbsolutePath());
		}
	}

	private String getSemAdminName (GUID transactionId) throws ServerException{
		ConfigManager manager = ConfigManager.getReadonlyConfigManager();
	    SemAdministrator defaultAdmin = null;
		SysAdministratorArray sysAdministratorarray = manager.getSysAdministratorArray(transactionId);
		for(int i=0; i<sysAdministratorarray.getSemAdministratorCount(); i++){
			SemAdministrator admin = sysAdministratorarray.getSemAdministrator(i);
			if ("AF3C39A10A320801000000DBF200C60A".equals(admin.getId())){
				defaultAdmin = admin;
			}
		}
		// If no administrator has this ID, defaultAdmin stays null and this line throws
		// NullPointerException. If several match, the last one wins.
		return	defaultAdmin.getName();
	}

	private void updateLuSupportLanguage(ConfigManager manager, GUID transactionId, SemLocalSettings localSetting, GUID siteId) throws ServerException, IOException, ValidationException, SAXException {

		SemSite semSite = null;
		LuConfig currentLuConfig = null;

		String[] packageFilePathNames = PackageUtil.getPackageNames(ScmProperties.getServerHome() + File.separator + "Packages");

		if (packageFilePathNames != null) {
			for (String packageFilePathName : packageFilePathNames) {

				// Takes the file name up to the first dot, so "SEA.pkg.xml" gives "SEA". SEA and
				// SPA packages are skipped whatever their case.
				String packageName = new File(packageFilePathName).getName().split("\\.")[0];
				if (packageName.equalsIgnoreCase("SEA") || packageName.equalsIgnoreCase("SPA")) {
					continue;
				}

				SoftwarePackage softwarePackage = PackageUtil.readSoftwarePackage(packageFilePathName);
				PackageInfo packageInfo = null;
				if (softwarePackage != null && (packageInfo = softwarePackage.getPackageInfo()) != null) {
					PackageLuInfo packageLuInfo = null;
					if ((packageLuInfo = packageInfo.getOptPackageLuInfo()) != null) {
						String serverLanguage = packageLuInfo.getServerLanguage();

						if (StringUtilities.isEmpty(serverLanguage) || serverLanguage.equalsIgnoreCase("English")) {
							continue;
						}

						// The site and its LuConfig are loaded once, for the first package that
						// needs them, and reused for the rest.
						semSite = semSite == null ? manager.getSemSiteObject(siteId, transactionId) : semSite;
						currentLuConfig = currentLuConfig == null ? semSite.getOptLuConfig() : currentLuConfig;
						Vector<LuSupportLanguage> currentLuSupportLanguages = null;
						// When the site has no language list, nothing is added for this package.
						if ((currentLuSupportLanguages = currentLuConfig.getLuSupportLanguage()) != null) {
							Enumeration<LuSupportLanguage> currentLuSLsEnum = currentLuSupportLanguages.elements();
							boolean addCurrentLanguageList = true;
							while (currentLuSLsEnum.hasMoreElements()) {
								String currentLuSLanguage = currentLuSLsEnum.nextElement().getContent();
								if (!StringUtilities.isEmpty(currentLuSLanguage) && currentLuSLanguage.equalsIgnoreCase(serverLanguage)) {
									addCurrentLanguageList = false;
									break;
								}
							}

							if (addCurrentLanguageList) {
								LuSupportLanguage luSupportLanguage = new LuSupportLanguage();
								luSupportLanguage.setContent(serverLanguage);
								currentLuConfig.addLuSupportLanguage(luSupportLanguage);
								manager.updateSemSiteObject(semSite, transactionId, "Overwrite");
								// At most one language is added per call. The first non-English
								// server language missing from the site's list is written and the
								// method returns.
								return;
							}
						}
					}

				}
			}
		}
	}
}
