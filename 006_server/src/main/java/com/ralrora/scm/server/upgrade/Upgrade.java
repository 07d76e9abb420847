/*
 * Upgrades an existing installation in place: its configuration database, the server's
 * certificate, its agent packages and templates, server.xml and the installed service. doUpgrade
 * runs everything in order. It reads conf.properties and the data source settings, upgrades the
 * database schema, then walks a chain of version steps in which each step rewrites the version
 * variables so that the next step's test matches. ConfigManager transactions are committed between
 * steps, and whatever is still open is rolled back in a finally block. The static serverHome, the
 * serverId field and the logRequestPool queue are shared by the methods, and every progress report
 * goes through updateStatus, which sleeps 700 ms.
 */
package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.DatabaseUpdateHistory;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfaceGroup;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfacePool;
import com.ralrora.scm.common.configobject.schema.FwNetworkServiceGroup;
import com.ralrora.scm.common.configobject.schema.FwNetworkServicePool;
import com.ralrora.scm.common.configobject.schema.FwProtocolContainer;
import com.ralrora.scm.common.configobject.schema.IdsPolicy;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalog;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.OpDevice;
import com.ralrora.scm.common.configobject.schema.RawIp;
import com.ralrora.scm.common.configobject.schema.RawTcp;
import com.ralrora.scm.common.configobject.schema.RawUdp;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.configobject.schema.TransportServerCertificate;
import com.ralrora.scm.common.log.LogEventDescription;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.upgrade.ui.UpgradeTask;
import com.ralrora.scm.server.util.ACLUtil;
import com.ralrora.scm.server.util.AgentPackage;
import com.ralrora.scm.server.util.CertUtil;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.PolicyTemplateImport;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ScmServerError;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.logging.ServerPolicyLogRecord;
import com.ralrora.scm.server.util.logging.ServerSystemLogRecord;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.IdsUtility;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.template.TemplateManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * upgrade utility.
 */
public class Upgrade {
	/**
	 * Read from catalina.home when the class loads and again in main. Every file path in this
	 * class (conf.properties, server.xml, etc/cert, the temporary certificate file) is built by
	 * string concatenation from it, so a null value would give paths that start with "null".
	 */
	public static String serverHome = System.getProperty("catalina.home");
	/**
	 * Grows by 10 for each of the 5.0 and 5.1.0 configuration steps that run in doUpgrade.
	 */
	private int additionalStepCount = 0; // Some operations requires extra steps
											// in the progress bar
	private String serverId = null;
	/**
	 * Raw list of ServerPolicyLogRecord objects. logUpgradePolicyRecord appends to it and
	 * commitUpgradePolicyRecords drains it in FIFO order. doUpgrade's finally clears what is left,
	 * so records queued by a run that fails before that flush are never logged.
	 */
	private List logRequestPool = new LinkedList();

	public void doUpgrade() throws Exception {

		// Catches Throwable rather than Exception because the service re-registration below throws
		// plain Throwable objects. Callers therefore only ever see an Exception that wraps the
		// real cause.
		try {
			// Use synchronized loading
			MetadataManager.getMetadataManager().setRequireTransactionId(true);
			updateStatus(UpgradeTask.INITIALIZING, 0);

			// A missing or unreadable conf.properties is printed and rethrown. The outer catch
			// then wraps it, so nothing has touched the database at that point.
			Properties confProps = new Properties();
			try {
				InputStream is = new FileInputStream(serverHome + File.separator + "etc" + File.separator + "conf.properties");
				confProps.load(is);
				is.close();
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				throw e1;
			} catch (IOException e2) {
				e2.printStackTrace();
				throw e2;
			}

			serverId = confProps.getProperty("scm.server.id"); //$NON-NLS-1$
			// An absent or empty id ends the method normally, with only a warning. No transaction
			// exists yet, so there is nothing to roll back.
			if (serverId == null || serverId.length() == 0) {
				ServerLogger.log(Level.WARNING, "scm.server.id was not set in conf.properties. Exiting."); //$NON-NLS-1$
				return;
			}

			ServerLogger.log(Level.INFO, "initDataSource "); //$NON-NLS-1$
			// init datasource for database connection
			Properties dbProps = new Properties();
			// initDataSource fills dbProps from the installation's settings. A false result
			// returns the same way as a missing server id.
			if (!UpgradeDBUtil.initDataSource(serverHome, dbProps)) {
				ServerLogger.log(Level.WARNING, "Initializing data source. Exiting."); //$NON-NLS-1$
				return;
			}

			String instanceName = dbProps.getProperty("instanceName"); //$NON-NLS-1$
			String serverName = dbProps.getProperty("serverName"); //$NON-NLS-1$
			// A named instance is appended after a backslash. For example, serverName "db01" with
			// instanceName "SCM" gives "db01\SCM", while a missing or empty instance name leaves
			// the plain server name.
			if (null != instanceName && instanceName.length() > 0) {
				serverName = serverName + "\\" + instanceName; //$NON-NLS-1$
			}
			String dbUser = dbProps.getProperty("userName"); //$NON-NLS-1$
			String dbPassword = dbProps.getProperty("password"); //$NON-NLS-1$
			String dbName = dbProps.getProperty("databaseName"); //$NON-NLS-1$
			String dbPort = dbProps.getProperty("dbport"); //$NON-NLS-1$
			String dbVendor = dbProps.getProperty("dbServerVendor"); //$NON-NLS-1$
			String domain = dbProps.getProperty("domainName"); //$NON-NLS-1$
			String serverPort = confProps.getProperty("scm.server.port"); //$NON-NLS-1$

			String semConfigPath = "semlocalsettings_template.xml"; //$NON-NLS-1$
			// The template is loaded as a classpath resource relative to TemplateManager's
			// package. Its OptDatabaseSchemaVersion is the target that the 11.x steps below
			// compare the database against, and it is parsed and validated before the database is
			// changed.
			InputStream semConfigStream = TemplateManager.class.getResourceAsStream(semConfigPath);

			String templateContents = TemplateManager.getTemplate(semConfigStream).getXML();
			SemLocalSettings newSettings = (SemLocalSettings) AbstractSchema.readXML(templateContents);
			newSettings.validate();

			UpgradeDBUtil.createODBC(serverName, domain, dbUser, dbPassword, dbName, dbPort, dbVendor, serverPort);
			updateStatus(null, 5);

			ConfigManager configManager = ConfigManager.getConfigManager();
			// From here on, txnId doubles as the flag for an open transaction. Every commit sets
			// it to null, each step starts a new one when it finds null, and the finally block
			// rolls back whatever is still non-null.
			GUID txnId = configManager.startTransaction();

			// Load site id
			GUID settingsId = null;
			// The site id is kept as settingsId for updServer and also stored in ScmProperties,
			// where logUpgradePolicyRecord reads it back through getSiteId.
			SemLocalSettings localSettings = configManager.getSemLocalSettings(txnId);
			settingsId = new GUID(localSettings.getSiteId());
			ScmProperties.setSiteId(localSettings.getSiteId());
			updateStatus(null, 5);

			try {
				SemConfigRoot semConfigRoot = configManager.getSemConfigRootObject(txnId);
				// Two versions drive the chain: the format version held in the config root and the
				// schema version held in the local settings, which can be null. Steps up to 5.1.1
				// test the first one, and the 11.x steps test the second.
				String dbSchemaVersionInTxt = semConfigRoot.getFormatVersion();
				String dbSchemaVersion = localSettings.getOptDatabaseSchemaVersion();
				// An 11.0 database may lack the schema version in its local settings
				if (dbSchemaVersion == null && dbSchemaVersionInTxt != null && dbSchemaVersionInTxt.startsWith("11.0")) //$NON-NLS-1$
				{
					dbSchemaVersion = dbSchemaVersionInTxt;
				}

				// Step 0. Upgrade db schema
				ServerLogger.log(Level.INFO, "Config schema format is upgraded from: " + dbSchemaVersionInTxt); //$NON-NLS-1$
				// Runs inside the first transaction, which is committed just below together with
				// the optional local settings id update.
				upgradeDatabaseSchema(dbSchemaVersionInTxt, dbSchemaVersion, txnId);
				ServerLogger.log(Level.INFO, "Database Schema has been upgraded."); //$NON-NLS-1$
				updateStatus(UpgradeTask.DONE, 5);

				// Uses dbSchemaVersion after the 11.0 substitution above, so this runs only when
				// the local settings had no version and the format version did not start with
				// "11.0". It runs before the commit, so the ID change is committed together with
				// the schema upgrade.
				if (dbSchemaVersion == null) {
					setSemLocalSettingsId(txnId);
				}

				// After this commit txnId is null, so each configuration step below opens and
				// commits its own transaction.
				if (null != txnId) {
					configManager.commitTransaction(txnId);
					txnId = null;
				}
				// Step 1. Upgrade configuration

				if (dbSchemaVersionInTxt.startsWith("5.0")) //$NON-NLS-1$
				{
					updateStatus("\n" + UpgradeTask.UPGRADING_FROM_5_0, 0); // $NON-NLS-1$
					if (null == txnId) {
						txnId = configManager.startTransaction();
					}

					// Upgrade service group
					upgradeServiceGroup(configManager, txnId);

					// Update the schema version to the latest
					semConfigRoot.setFormatVersion("5.1.0"); //$NON-NLS-1$
					configManager.updateSemConfigRootObject(semConfigRoot, txnId, "Overwrite"); //$NON-NLS-1$

					localSettings.setOptDatabaseSchemaVersion("5.1.0"); //$NON-NLS-1$
					DatabaseUpdateHistory dbHis = new DatabaseUpdateHistory();
					dbHis.setUpdateTime(new Long(TimeUtil.getServerTime()));
					dbHis.setOptDescription("Database schema version is upgraded from 5.0 to 5.1.0"); //$NON-NLS-1$
					localSettings.addDatabaseUpdateHistory(dbHis);
					// Writes the local settings object loaded at the start, now carrying the new
					// version and one more DatabaseUpdateHistory entry.
					configManager.updateTopLevelObject(localSettings, null, txnId, "Overwrite"); //$NON-NLS-1$

					configManager.commitTransaction(txnId);
					txnId = null;

					// Logged only after the commit has succeeded. It carries the version the step
					// started from, because dbSchemaVersionInTxt is not advanced until the next
					// line.
					ServerSystemLogRecord logRec = new ServerSystemLogRecord(272);
					logRec.setEventDesc("Config schema format upgraded from: " + dbSchemaVersionInTxt); //$NON-NLS-1$
					ServerLogger.log(logRec);

					// Advancing the local copy is what makes the 5.1.0 block below run in the same
					// call.
					dbSchemaVersionInTxt = "5.1.0"; //$NON-NLS-1$
					additionalStepCount = additionalStepCount + 10;
					updateStatus(UpgradeTask.DONE, 5);
				}

				if (dbSchemaVersionInTxt.equals("5.1.0")) //$NON-NLS-1$
				{
					updateStatus("\n" + UpgradeTask.UPGRADING_FROM_5_1_0, 0); // $NON-NLS-1$
					if (null == txnId) {
						txnId = configManager.startTransaction();
					}
					// Upgrade Interface group
					upgradeInterfaceGroup(configManager, txnId);

					// Update the schema version to the latest
					semConfigRoot.setFormatVersion("5.1.1"); //$NON-NLS-1$
					configManager.updateSemConfigRootObject(semConfigRoot, txnId, "Overwrite"); //$NON-NLS-1$

					localSettings.setOptDatabaseSchemaVersion("5.1.1"); //$NON-NLS-1$
					DatabaseUpdateHistory dbHis = new DatabaseUpdateHistory();
					dbHis.setUpdateTime(new Long(TimeUtil.getServerTime()));
					dbHis.setOptDescription("Database schema version is upgraded from 5.1.0 to 5.1.1"); //$NON-NLS-1$
					localSettings.addDatabaseUpdateHistory(dbHis);
					configManager.updateTopLevelObject(localSettings, null, txnId, "Overwrite"); //$NON-NLS-1$

					configManager.commitTransaction(txnId);
					txnId = null;

					ServerSystemLogRecord logRec = new ServerSystemLogRecord(272);
					logRec.setEventDesc("Config schema format upgraded from: " + dbSchemaVersionInTxt); //$NON-NLS-1$
					ServerLogger.log(logRec);

					// Moves the local text version on to "5.1.1" so that the Schema511to11000 step
					// below runs next.
					dbSchemaVersionInTxt = "5.1.1"; //$NON-NLS-1$
					additionalStepCount = additionalStepCount + 10;
					updateStatus(UpgradeTask.DONE, 5);
				}

				if (dbSchemaVersionInTxt.equals("5.1.1")) // $NON-NLS-1$
				{
					// Receives the same localSettings and semConfigRoot objects that the earlier
					// steps changed, plus the conf.properties values. The work of this step
					// happens inside Schema511to11000.execute.
					Schema511to11000 s5to11Upgrade = new Schema511to11000(localSettings, semConfigRoot, confProps);
					s5to11Upgrade.execute();

					String serverXmlPath = serverHome + File.separator + "conf" + File.separator + "server.xml"; //$NON-NLS-1$//$NON-NLS-2$

					// Restrict server.xml to Administrators and SYSTEM
					ServerLogger.log(Level.INFO, "Protecting server.xml file with ACLs ..."); //$NON-NLS-1$
					// The first setACLs call passes false and the second passes true, the same
					// pattern used for the keystore and for server.xml in updServerCertificate.
					ACLUtil.setACLs(serverXmlPath, "S-1-5-32-544", "full", false); //$NON-NLS-1$ //$NON-NLS-2$
					ACLUtil.setACLs(serverXmlPath, "S-1-5-18", "full", true); //$NON-NLS-1$ //$NON-NLS-2$

					// Only dbSchemaVersion is advanced here. From now on the 11.x tests read that
					// variable, and dbSchemaVersionInTxt is no longer consulted.
					dbSchemaVersion = "11.0.0.0";// $NON-NLS-1$
				}

				// If config manager needs to be set up for later use.(During
				// upgrade config manager may not be initialized)
				if (null == txnId) {
					txnId = configManager.startTransaction();
				}

				// Handles an 11.0.0.0 schema, or one that hasn't been set before,
				// when the template's schema version differs.
				if (null == dbSchemaVersion
						|| (("11.0.0.0".equals(dbSchemaVersion) && !dbSchemaVersion.equals(newSettings.getOptDatabaseSchemaVersion())))) {
					String newDbVersion = "11.0.0.1";//$NON-NLS-1$
					// The same write pattern as the earlier steps: the config root format version,
					// then the local settings version plus a history entry, both overwritten in
					// the current transaction.
					semConfigRoot.setFormatVersion(newDbVersion);
					configManager.updateSemConfigRootObject(semConfigRoot, txnId, "Overwrite"); //$NON-NLS-1$

					localSettings.setOptDatabaseSchemaVersion(newDbVersion);
					DatabaseUpdateHistory dbHis = new DatabaseUpdateHistory();
					dbHis.setUpdateTime(new Long(TimeUtil.getServerTime()));
					dbHis.setOptDescription("Database schema version is upgraded from 11.0.0.0 to " + newDbVersion); //$NON-NLS-1$
					localSettings.addDatabaseUpdateHistory(dbHis);
					configManager.updateTopLevelObject(localSettings, null, txnId, "Overwrite"); //$NON-NLS-1$

					// Need to udpate OpDevice
					updOpDevice(configManager, txnId);

					// The commit comes first and queued policy records are flushed only after it,
					// so those records describe committed changes. A fresh transaction is then
					// opened because the package and template steps below still need one.
					if (null != txnId) {
						configManager.commitTransaction(txnId);
						commitUpgradePolicyRecords();
						txnId = configManager.startTransaction();
					}

					ServerLogger.log(Level.INFO, "Config schema format has been upgraded to: " + newDbVersion); //$NON-NLS-1$
					ServerSystemLogRecord logRec = new ServerSystemLogRecord(272);
					logRec.setEventDesc("Config schema format has been upgraded to: " + newDbVersion); //$NON-NLS-1$
					ServerLogger.log(logRec);

					dbSchemaVersion = "11.0.0.1";// $NON-NLS-1$
				}

				if (dbSchemaVersion == null || ("11.0.0.1".equals(dbSchemaVersion) && !dbSchemaVersion.equals(newSettings.getOptDatabaseSchemaVersion()))) {
					Schema11001to11003 s11001Upgrade = new Schema11001to11003(localSettings, semConfigRoot);
					s11001Upgrade.execute();
					// prepare for db version changes
					String newDbVersion = "11.0.0.3";//$NON-NLS-1$
					dbSchemaVersion = newDbVersion;
				}

				if (dbSchemaVersion == null || ("11.0.0.3".equals(dbSchemaVersion) && !dbSchemaVersion.equals(newSettings.getOptDatabaseSchemaVersion()))) {
					Schema11003to11004 s11004Upgrade = new Schema11003to11004(localSettings, semConfigRoot);
					s11004Upgrade.execute();
					String newDbVersion = "11.0.0.4";//$NON-NLS-1$
				} else if (dbSchemaVersion != null) {
					// no schema upgrade needed, only check the server certificate
					updateStatus("\n" + UpgradeTask.NO_UPGRADE, 50);
					updServer(configManager, settingsId, txnId);
					ServerLogger.log(Level.INFO, "Database already has the laster verion."); //$NON-NLS-1$
				}

				updateStatus("\n" + UpgradeTask.IMPORTING_PACKAGES, 0); // $NON-NLS-1$
				// Packages and templates are added in the transaction that is still open, so they
				// are committed or rolled back together with the 11.x steps.
				addAgentPackage(configManager, localSettings, txnId);

				updateStatus("\n" + UpgradeTask.UPGRADING_TEMPLATES, 5); // $NON-NLS-1$
				addNewTemplates(configManager, localSettings, txnId);

				updateStatus(UpgradeTask.DONE, 0);

				// Exceptions are swallowed inside this method, so a problem with the catalog never
				// stops the upgrade.
				reregisterLiveUpdateEntries(txnId);

				// This single commit covers everything done since the transaction was last opened:
				// the 11.x steps, the packages and templates, and the catalog read.
				if (null != txnId) {
					configManager.commitTransaction(txnId);
					txnId = null;
				}

				// The server.xml edit happens after the database commit and outside any
				// transaction. If it throws, the database changes stay committed while the outer
				// catch reports the upgrade as failed.
				updValidationInServerXml();

				String serverHomePath = ScmProperties.getServerHome();
				String javaHomePath = serverHomePath + File.separator + ".." + File.separator + "jdk"; //$NON-NLS-1$ //$NON-NLS-2$
				// The JDK directory is taken as a sibling of the server home and canonicalised.
				// For example, "/opt/app/tomcat/../jdk" becomes "/opt/app/jdk".
				javaHomePath = new File(javaHomePath).getCanonicalPath();
				// Re-register the semsrv service.
				// 1. Unregister Semsrv.
				int iResult = SemServiceManager.unInstallService(serverHomePath);
				// 2. Register SemSrv
				if (iResult == -6) {
					ServerLogger.log(Level.INFO, "Failed to uninstall the semsrv service! ErrorCode: " + iResult); //$NON-NLS-1$
					throw new Throwable("Failed to uninstall the semsrv service! "); //$NON-NLS-1$
				} else {
					iResult = SemServiceManager.installService(serverHomePath, javaHomePath);
					if (iResult != 0) {
						ServerLogger.log(Level.INFO, "Failed to install the semsrv service! ErrorCode: " + iResult); //$NON-NLS-1$
						throw new Throwable("Failed to install the semsrv service! "); //$NON-NLS-1$
					}
				}
			} finally {
				// Reached on success and on failure alike. On success txnId is already null, so
				// this only rolls back a transaction that a thrown error left open.
				if (null != txnId) {
					configManager.rollbackTransaction(txnId);
				}

				if (!logRequestPool.isEmpty()) {
					logRequestPool.clear();
				}

			}

			ServerLogger.log(Level.INFO, "Result: UPGRADE SUCCEEDED."); //$NON-NLS-1$

		} catch (Throwable t) {
			t.printStackTrace();
			ServerLogger.log(Level.SEVERE, "Upgrade.doUpgrade " + t.toString()); //$NON-NLS-1$

			ServerLogger.log(Level.SEVERE, "Result: Upgrade database failed. Please check installation log. You may need to upgrade manually."); //$NON-NLS-1$
			throw new Exception(t);
		}

		// Fills the progress bar to 100 from wherever UpgradeTask currently stands. For example, a
		// current value of 85 gives 15, while a current value of 120 gives -20, which falls
		// outside 0 to 100 and is reset to 0.
		int avance = 100 - UpgradeTask.getCurrentEx();
		if (avance < 0 || avance > 100) {
			avance = 0;
		}
		updateStatus("\n" + UpgradeTask.UPGRADE_SUCCESSFUL, avance); // $NON-NLS-1$

	}

	/**
	 * Reads the Lu content catalog within the upgrade transaction. If one exists, its XML string
	 * is published through AgentPackage and then LuServerUtility.syncCatalog is called; a null
	 * catalog does nothing. All four checked exception types are printed and ignored, so callers
	 * never see a failure from here.
	 */
	private void reregisterLiveUpdateEntries(GUID txnId) {
		try {
			LuSesmContentCatalog catalog = LuServerUtility.getLuSesmContentCatalog(txnId);
			if (catalog != null) {
				AgentPackage.publishLuCatalog(catalog.getString());
				LuServerUtility.syncCatalog();
			}
		} catch (ServerException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ValidationException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each package name from the Packages folder is reduced to its file name before the first dot,
	 * and "SEA" and "SPA" (in any case) are skipped. When PackageUtil's zip file for a package is
	 * missing it is built first, and a non-zero result from createPackage aborts with a
	 * ServerException. Each package is then added through AgentPackage.addNewPackage. The package
	 * files are deleted only after the whole loop has succeeded.
	 */
	private void addAgentPackage(ConfigManager configManager, SemLocalSettings localSettings, GUID txnId) throws IOException, ValidationException,
			SAXException, ServerException, InterruptedException, ParserConfigurationException {
		int progressIncermentWithinMethod = 20;
		int pkgCount = 0;
		int curProgress = 0;

		try {
			String packageFolderPath = ScmProperties.getServerHome() + File.separator + "Packages"; //$NON-NLS-1$
			File packageFolder = new File(packageFolderPath);
			// directory filter, not used
			FilenameFilter filter = new FilenameFilter() {
				public boolean accept(File dir, String name) {
					File f = new File(dir, name);
					if (f.isDirectory()) {
						return true;
					}
					return false;
				}
			};

			// The length check below guards both divisions. With no packages, the per-package
			// share is never computed and only the final 10 is reported.
			String packageNames[] = PackageUtil.getPackageNames(packageFolderPath);
			ServerLogger.log(Level.INFO, "addAgentPackage packageNames length " + packageNames.length); //$NON-NLS-1$
			if (packageNames.length > 0) {
				String version = ""; //$NON-NLS-1$
				String platform = ""; //$NON-NLS-1$
				SemConfigRoot configRoot = configManager.getSemConfigRootObject(txnId);
				// The 20 progress points are split evenly with integer division, and skipped SEA
				// and SPA packages still count in the divisor. For example, 3 packages give 6
				// each, and 25 packages give 0 each.
				int progressIncremetPerPackage = progressIncermentWithinMethod / packageNames.length;
				int progressIncremetPerFile = (packageNames == null ? progressIncremetPerPackage : (progressIncremetPerPackage / packageNames.length));

				for (int i = 0; i < packageNames.length; i++) {

					ServerLogger.log(Level.INFO, "adding package  " + packageNames[i]); //$NON-NLS-1$

					String zipFilePath = PackageUtil.getZipFile(packageNames[i]);

					String pkgType = packageNames[i];
					File pkgFile = new File(pkgType);
					String fileNameSans = pkgFile.getName();
					// split takes a regular expression, so the dot has to be escaped. For example,
					// a file named "Agent.x64.zip" gives the name "Agent".
					String name = fileNameSans.split("\\.")[0]; //$NON-NLS-1$
					// SEA and SPA packages are skipped.
					if ("SEA".equalsIgnoreCase(name) || "SPA".equalsIgnoreCase(name)) { //$NON-NLS-1$ //$NON-NLS-2$
						continue;
					}

					File zipFile = new File(zipFilePath);
					if (!zipFile.exists()) {
						HashMap<String, String> filter2 = new HashMap<String, String>();
						int retValCreate = -1;
						retValCreate = PackageUtil.createPackage(packageFolderPath, packageFolderPath, name, ScmProperties.getServerHome() + File.separator + "bin", filter2);
						if (retValCreate != 0) {
							ServerLogger.log(Level.SEVERE, "addAgentPackage createPackage error: " + retValCreate); //$NON-NLS-1$
							throw new ServerException(retValCreate, retValCreate);
						}
					}

					updateStatus("\n" + UpgradeTask.ADDING + " " + name + "...", 0);

					// pkgType, the full value returned by PackageUtil, is passed here rather than
					// the shortened name.
					AgentPackage.addNewPackage(configManager, configRoot, pkgType, txnId, true);
					updateStatus(" " + UpgradeTask.DONE, progressIncremetPerPackage);
				}
				// Runs only after every package has been added. If an exception is thrown earlier
				// in the loop, the files stay in place.
				PackageUtil.deletePackageFiles(packageFolder);
			}

			updateStatus(null, 10);

		} finally {
		}
	}

	/**
	 * MD5 checksums of two template files are computed first. getFileChecksum returns null for a
	 * missing file rather than failing, but an I/O error while reading one propagates. The HI
	 * template library is imported through PolicyTemplateImport, within the upgrade transaction,
	 * only if hilib.daz exists under the data root.
	 */
	private void addNewTemplates(ConfigManager configManager, SemLocalSettings localSettings, GUID txnId) throws IOException, ValidationException, SAXException,
			ServerException {

		try {
			// Import HIPS templates if the file exists.
			Object template = null;
			String dataRoot = ScmProperties.getDataRoot();
			String checksum254 = null;
			String checksum225 = null;
			String checksum = null;
			String containerStr = null;
			checksum = getFileChecksum(dataRoot + "/template/ips/sdilib.daz"); //$NON-NLS-1$
			checksum254 = getFileChecksum(dataRoot + "/template/op_template/os_protection_template_2.daz"); //$NON-NLS-1$

			String hiTemplateFileName = dataRoot + "/template/hi/" + "hilib.daz"; //$NON-NLS-1$ //$NON-NLS-2$
			if ((new File(hiTemplateFileName)).exists()) {
				PolicyTemplateImport.importHITemplate(hiTemplateFileName, configManager, txnId);
			}

		} finally {
		}
	}

	/**
	 * Queues a policy log record for the upgrade.
	 * @param reason
	 * @param task
	 */
	private void logUpgradePolicyRecord(String reason, String task) {
		// The site id and server id come from ScmProperties at the moment the record is queued, so
		// this depends on doUpgrade having set the site id first. The record is only stored here;
		// it is logged later by commitUpgradePolicyRecords.
		ServerPolicyLogRecord policyLogRec = new ServerPolicyLogRecord(reason, ScmProperties.getSiteId(), ScmProperties.getServerId(), 4,
				task, "AF3C39A10A320801000000DBF200C60A", LogEventDescription.getDescription("ServerPolicyLog", Integer.valueOf(4)), null); //$NON-NLS-1$ //$NON-NLS-2$

		logRequestPool.add(policyLogRec);
	}

	private void commitUpgradePolicyRecords() {
		// Removing from index 0 keeps the order in which records were queued. The 10 ms pause per
		// record means, for example, that 50 queued records take at least half a second.
		while (logRequestPool != null && !logRequestPool.isEmpty()) {
			ServerLogger.debugThreadFine("Request pool size " + logRequestPool.size()); //$NON-NLS-1$
			ServerPolicyLogRecord logReq = (ServerPolicyLogRecord) logRequestPool.remove(0);
			ServerLogger.log(logReq);
			// Give it some time
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// ignore
			}
		}
	}

	/**
	 * Finds OpDevice objects by name in BASIC_METADATA and renames each one through ConfigManager
	 * within the given transaction. Any exception is printed and swallowed, so the upgrade carries
	 * on, and renames made before the failure stay in the open transaction. Only the statement and
	 * the last result set are closed here; the connection belongs to the transaction.
	 */
	private void updOpDevice(ConfigManager configManager, GUID txnId) {
		Statement stmt = null;
		ResultSet rs = null;
		try {
			MetadataManager mM = MetadataManager.getMetadataManager();
			Connection conn = mM.getConnection(txnId);
			stmt = conn.createStatement();
			String sqlQuery = null;
			String strValue = null;

			// Update OpDevice "USB devices" to "USB"
			sqlQuery = "select ID from BASIC_METADATA WHERE TYPE='OpDevice' AND NAME = 'USB devices'"; //$NON-NLS-1$
			rs = stmt.executeQuery(sqlQuery);
			if (null != rs) {
				while (rs.next()) {
					strValue = rs.getString("ID"); //$NON-NLS-1$
					OpDevice  obj = configManager.getOpDeviceObject(new GUID(strValue), null, txnId);
					if(null != obj)
					{
						obj.setName("USB");
						configManager.updateOpDeviceObject(obj, null, txnId, "Overwrite"); //$NON-NLS-1$
					}
				}
			}
			
			// Update OpDevice "Human Input Devices (Mouse, Keyboard, etc.)" to "Human Interface Devices (Mice, Joysticks, Gamepads, and System controls)"
			sqlQuery = "select ID from BASIC_METADATA WHERE TYPE='OpDevice' AND NAME = 'Human Input Devices (Mouse, Keyboard, etc.)'"; //$NON-NLS-1$
			// Executing a second query on the same Statement implicitly closes the previous
			// ResultSet, as JDBC requires, so reusing stmt and rs here is allowed.
			rs = stmt.executeQuery(sqlQuery);
			if (null != rs) {
				while (rs.next()) {
					strValue = rs.getString("ID"); //$NON-NLS-1$
					OpDevice  obj = configManager.getOpDeviceObject(new GUID(strValue), null, txnId);
					if(null != obj)
					{
						obj.setName("Human Interface Devices (Mice, Joysticks, Gamepads, and System controls)");
						configManager.updateOpDeviceObject(obj, null, txnId, "Overwrite"); //$NON-NLS-1$
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(stmt);
		}
	}

	/**
	 * Filters unregulated hosts from every IdsPolicy.
	 */
	void updateIdsPolicy(ConfigManager cm, GUID txnId) {
		// Policy ids come from BASIC_METADATA rows of type IdsPolicy. Each policy that loads is
		// filtered by IdsUtility.filterUnregulatedHosts and written back with Overwrite. A
		// ServerException stops the loop after printing, and policies already written stay in the
		// caller's transaction.
		IdsPolicy policyObj = null;
		try {
			List revList = UpgradeDBUtil.getBasicMetadataIds(cm, txnId, "where TYPE='IdsPolicy'");
			String id = null;
			for (int index = 0; index < revList.size(); index++) {
				id = (String) revList.get(index);
				policyObj = cm.getIdsPolicyObject(new GUID(id), null, txnId);
				if (null != policyObj) {
					IdsUtility.filterUnregulatedHosts(policyObj);
					cm.updateIdsPolicyObject(policyObj, null, txnId, "Overwrite"); //$NON-NLS-1$
				}
			}
		} catch (ServerException e1) {
			e1.printStackTrace();
		}
	}

	private void upgradeDatabaseSchema(String configSchemaVersion, String dbSchemaVersion, GUID txnId) throws Exception {

		Connection connection = null;
		try {
			// DbHelper is obtained for the current transaction, so the schema changes are
			// committed by doUpgrade together with the local settings ID update. Exceptions from
			// upgrade propagate unchanged.
			DbHelper dbHelper = DbHelper.getInstance(txnId);

			dbHelper.upgrade(configSchemaVersion, dbSchemaVersion);
		} finally {
		}
	}

	/**
	 * For each domain listed in the config root, this loads the domain, requires its service pool,
	 * adjusts the two WINS groups, adds seven VPN service groups, and finally writes the domain
	 * back. A domain without a service pool throws ScmServerError, which aborts the whole upgrade
	 * step, and the caller's finally rolls back the domains already processed.
	 */
	private void upgradeServiceGroup(ConfigManager cm, GUID txnId) throws ServerException {
		SemConfigRoot semRoot = cm.getSemConfigRootObject(txnId);
		SemDomainArray semDomainArray = semRoot.getSemDomainArray();

		for (int i = 0; i < semDomainArray.getObjReferenceCount(); i++) {
			ObjReference objRef = semDomainArray.getObjReference(i);
			SemDomain semDomain = cm.getSemDomainObject(new GUID(objRef.getTargetId()), txnId);
			String domainId = semDomain.getId();
			FwNetworkServicePool srvPool = semDomain.getObjectPool().getOptFwNetworkServicePool();
			if (null == srvPool) {
				throw new ScmServerError("Can't find service pool in domain: " + semDomain.getName()); //$NON-NLS-1$
			}
			GUID domainGuid = new GUID(domainId);

			// WINS Server gets the local ports and WINS Client the remote ports "42,137,1512"
			for (int gIndex = 0; gIndex < srvPool.getObjReferenceCount(); gIndex++) {
				ObjReference groupRef = srvPool.getObjReference(gIndex);

				FwNetworkServiceGroup srvGroup = cm.getFwNetworkServiceGroupObject(new GUID(groupRef.getTargetId()), domainGuid, txnId);
				// Names are compared exactly and case-sensitively. Only the first RawUdp and the
				// first RawTcp entry of each group are changed, so both groups must have at least
				// one of each.
				if (srvGroup.getName().equals("Wins Server"))//$NON-NLS-1$
				{
					FwProtocolContainer container = srvGroup.getFwProtocolContainer();
					RawUdp udp = container.getRawUdp(0);
					udp.setOptLocalPort("42,137,1512"); //$NON-NLS-1$
					RawTcp tcp = container.getRawTcp(0);
					tcp.setOptLocalPort("42,137,1512"); //$NON-NLS-1$

					cm.updateFwNetworkServiceGroupObject(srvGroup, new GUID(groupRef.getTargetId()), txnId, "Overwrite"); //$NON-NLS-1$
				} else if (srvGroup.getName().equals("Wins Client"))//$NON-NLS-1$
				{
					FwProtocolContainer container = srvGroup.getFwProtocolContainer();
					RawUdp udp = container.getRawUdp(0);
					udp.setOptRemotePort("42,137,1512"); //$NON-NLS-1$
					RawTcp tcp = container.getRawTcp(0);
					tcp.setOptRemotePort("42,137,1512"); //$NON-NLS-1$

					cm.updateFwNetworkServiceGroupObject(srvGroup, new GUID(groupRef.getTargetId()), txnId, "Overwrite"); //$NON-NLS-1$
				}
			}

			// For every Domain, generate the following VPN serviceGroups.
			// The name of the group is Vendor-Ver. model name, e.g. VPN --- Nortel
			// A. Nortel (the id is a hash of the domain id + "VPN --- Nortel")
			String resName = Utility.calculateHash(domainId + "VPN --- Nortel"); //$NON-NLS-1$
			String resID = Utility.calculateHash(resName);
			FwNetworkServiceGroup srvGroup = new FwNetworkServiceGroup();
			srvGroup.setI(resID);
			srvGroup.setId(resName);
			srvGroup.setName("VPN --- Nortel");//$NON-NLS-1$
			srvGroup.setOptObjAttributes(new Long(1));

			FwProtocolContainer container = new FwProtocolContainer();
			String contId = Utility.calculateHash(resID + "Container"); //$NON-NLS-1$
			container.setI(contId);

			RawIp rawIp = new RawIp();
			rawIp.setI(Utility.calculateHash(resID + "RawIp1")); //$NON-NLS-1$
			rawIp.setOptFollowingFragment(Boolean.FALSE);
			rawIp.setOptProtocolNumber("50"); //$NON-NLS-1$
			container.addRawIp(rawIp);

			RawUdp rawUdp = new RawUdp();
			rawUdp.setI(Utility.calculateHash(resID + "RawUdp1")); //$NON-NLS-1$
			rawUdp.setOptRemotePort("500");//$NON-NLS-1$
			container.addRawUdp(rawUdp);

			RawTcp rawTcp = new RawTcp();
			rawTcp.setI(Utility.calculateHash(resID + "RawTcp1")); //$NON-NLS-1$
			rawTcp.setOptRemotePort("586");//$NON-NLS-1$
			container.addRawTcp(rawTcp);
			srvGroup.setFwProtocolContainer(container);

			// The group is stored before its reference is added to the pool. The pool belongs to
			// the domain's object pool, so the reference reaches the database only through the
			// domain update at the end of this loop.
			cm.addFwNetworkServiceGroupObject(srvGroup, domainGuid, txnId);

			// Add to the domain
			ObjReference newRef = new ObjReference();
			newRef.setName("NetworkServices"); //$NON-NLS-1$
			newRef.setTargetType("FwNetworkServiceGroup"); //$NON-NLS-1$
			String refId = Utility.calculateHash(resID);
			newRef.setI(refId);
			newRef.setTargetId(resName);
			srvPool.addObjReference(newRef);

			// B. NetScreen (the id is a hash of the domain id + "VPN --- NetScreen")
			resName = Utility.calculateHash(domainId + "VPN --- NetScreen"); //$NON-NLS-1$
			resID = Utility.calculateHash(resName);
			srvGroup = new FwNetworkServiceGroup();
			srvGroup.setI(resID);
			srvGroup.setId(resName);
			srvGroup.setName("VPN --- NetScreen");//$NON-NLS-1$
			srvGroup.setOptObjAttributes(new Long(1));

			container = new FwProtocolContainer();
			contId = Utility.calculateHash(resID + "Container"); //$NON-NLS-1$
			container.setI(contId);

			rawIp = new RawIp();
			rawIp.setI(Utility.calculateHash(resID + "RawIp1")); //$NON-NLS-1$
			rawIp.setOptFollowingFragment(Boolean.FALSE);
			rawIp.setOptProtocolNumber("50"); //$NON-NLS-1$
			container.addRawIp(rawIp);

			rawUdp = new RawUdp();
			rawUdp.setI(Utility.calculateHash(resID + "RawUdp1")); //$NON-NLS-1$
			rawUdp.setOptRemotePort("62516,500");//$NON-NLS-1$
			container.addRawUdp(rawUdp);

			srvGroup.setFwProtocolContainer(container);

			cm.addFwNetworkServiceGroupObject(srvGroup, domainGuid, txnId);

			// Add to the domain
			newRef = new ObjReference();
			newRef.setName("NetworkServices"); //$NON-NLS-1$
			newRef.setTargetType("FwNetworkServiceGroup"); //$NON-NLS-1$
			refId = Utility.calculateHash(resID);
			newRef.setI(refId);
			newRef.setTargetId(resName);
			srvPool.addObjReference(newRef);

			// C. Cisco 5000 (the id is a hash of the domain id + "VPN --- Cisco 5000")
			resName = Utility.calculateHash(domainId + "VPN --- Cisco 5000"); //$NON-NLS-1$
			resID = Utility.calculateHash(resName);

			srvGroup = new FwNetworkServiceGroup();
			srvGroup.setI(resID);
			srvGroup.setId(resName);
			srvGroup.setName("VPN --- Cisco 5000");//$NON-NLS-1$
			srvGroup.setOptObjAttributes(new Long(1));

			container = new FwProtocolContainer();
			contId = Utility.calculateHash(resID + "Container"); //$NON-NLS-1$
			container.setI(contId);

			rawIp = new RawIp();
			rawIp.setI(Utility.calculateHash(resID + "RawIp1")); //$NON-NLS-1$
			rawIp.setOptFollowingFragment(Boolean.FALSE);
			rawIp.setOptProtocolNumber("50"); //$NON-NLS-1$
			container.addRawIp(rawIp);

			rawUdp = new RawUdp();
			rawUdp.setI(Utility.calculateHash(resID + "RawUdp1")); //$NON-NLS-1$
			rawUdp.setOptRemotePort("1029,500");//$NON-NLS-1$
			container.addRawUdp(rawUdp);

			srvGroup.setFwProtocolContainer(container);

			cm.addFwNetworkServiceGroupObject(srvGroup, domainGuid, txnId);

			// Add to the domain
			newRef = new ObjReference();
			newRef.setName("NetworkServices"); //$NON-NLS-1$
			newRef.setTargetType("FwNetworkServiceGroup"); //$NON-NLS-1$
			refId = Utility.calculateHash(resID);
			newRef.setI(refId);
			newRef.setTargetId(resName);
			srvPool.addObjReference(newRef);

			// D. Cisco 3000 (the id is a hash of the domain id + "VPN --- Cisco 3000")
			resName = Utility.calculateHash(domainId + "VPN --- Cisco 3000"); //$NON-NLS-1$
			resID = Utility.calculateHash(resName);

			srvGroup = new FwNetworkServiceGroup();
			srvGroup.setI(resID);
			srvGroup.setId(resName);
			srvGroup.setName("VPN --- Cisco 3000");//$NON-NLS-1$
			srvGroup.setOptObjAttributes(new Long(1));

			container = new FwProtocolContainer();
			contId = Utility.calculateHash(resID + "Container"); //$NON-NLS-1$
			container.setI(contId);

			rawIp = new RawIp();
			rawIp.setI(Utility.calculateHash(resID + "RawIp1")); //$NON-NLS-1$
			rawIp.setOptFollowingFragment(Boolean.FALSE);
			rawIp.setOptProtocolNumber("50"); //$NON-NLS-1$
			container.addRawIp(rawIp);

			rawUdp = new RawUdp();
			rawUdp.setI(Utility.calculateHash(resID + "RawUdp1")); //$NON-NLS-1$
			rawUdp.setOptRemotePort("500,10000,62514-62524");//$NON-NLS-1$
			container.addRawUdp(rawUdp);

			srvGroup.setFwProtocolContainer(container);

			cm.addFwNetworkServiceGroupObject(srvGroup, domainGuid, txnId);

			// Add to the domain
			newRef = new ObjReference();
			newRef.setName("NetworkServices"); //$NON-NLS-1$
			newRef.setTargetType("FwNetworkServiceGroup"); //$NON-NLS-1$
			refId = Utility.calculateHash(resID);
			newRef.setI(refId);
			newRef.setTargetId(resName);
			srvPool.addObjReference(newRef);

			// E. CheckPoint (the id is a hash of the domain id + "VPN --- Check Point")
			resName = Utility.calculateHash(domainId + "VPN --- Check Point"); //$NON-NLS-1$
			resID = Utility.calculateHash(resName);

			srvGroup = new FwNetworkServiceGroup();
			srvGroup.setI(resID);
			srvGroup.setId(resName);
			srvGroup.setName("VPN --- Check Point");//$NON-NLS-1$
			srvGroup.setOptObjAttributes(new Long(1));

			container = new FwProtocolContainer();
			contId = Utility.calculateHash(resID + "Container"); //$NON-NLS-1$
			container.setI(contId);

			rawIp = new RawIp();
			rawIp.setI(Utility.calculateHash(resID + "RawIp1")); //$NON-NLS-1$
			rawIp.setOptFollowingFragment(Boolean.FALSE);
			rawIp.setOptProtocolNumber("50"); //$NON-NLS-1$
			container.addRawIp(rawIp);

			rawUdp = new RawUdp();
			// This group has two UDP and two TCP entries. The suffixes 1 and 2 keep their derived
			// values distinct.
			rawUdp.setI(Utility.calculateHash(resID + "RawUdp1")); //$NON-NLS-1$
			rawUdp.setOptLocalPort("1266,1368");//$NON-NLS-1$
			container.addRawUdp(rawUdp);
			rawUdp = new RawUdp();
			rawUdp.setI(Utility.calculateHash(resID + "RawUdp2")); //$NON-NLS-1$
			rawUdp.setOptRemotePort("18231,18234,500");//$NON-NLS-1$
			container.addRawUdp(rawUdp);

			rawTcp = new RawTcp();
			rawTcp.setI(Utility.calculateHash(resID + "RawTcp1")); //$NON-NLS-1$
			rawTcp.setOptLocalPort("1032,1033");//$NON-NLS-1$
			container.addRawTcp(rawTcp);
			rawTcp = new RawTcp();
			rawTcp.setI(Utility.calculateHash(resID + "RawTcp2")); //$NON-NLS-1$
			rawTcp.setOptRemotePort("256,264,18231,18234");//$NON-NLS-1$
			container.addRawTcp(rawTcp);

			srvGroup.setFwProtocolContainer(container);

			cm.addFwNetworkServiceGroupObject(srvGroup, domainGuid, txnId);

			// Add to the domain
			newRef = new ObjReference();
			newRef.setName("NetworkServices"); //$NON-NLS-1$
			newRef.setTargetType("FwNetworkServiceGroup"); //$NON-NLS-1$
			refId = Utility.calculateHash(resID);
			newRef.setI(refId);
			newRef.setTargetId(resName);
			srvPool.addObjReference(newRef);

			// F. Aventail (the id is a hash of the domain id + "VPN --- Aventail")
			resName = Utility.calculateHash(domainId + "VPN --- Aventail"); //$NON-NLS-1$
			resID = Utility.calculateHash(resName);

			srvGroup = new FwNetworkServiceGroup();
			srvGroup.setI(resID);
			srvGroup.setId(resName);
			srvGroup.setName("VPN --- Aventail");//$NON-NLS-1$
			srvGroup.setOptObjAttributes(new Long(1));

			container = new FwProtocolContainer();
			contId = Utility.calculateHash(resID + "Container"); //$NON-NLS-1$
			container.setI(contId);

			rawIp = new RawIp();
			rawIp.setI(Utility.calculateHash(resID + "RawIp1")); //$NON-NLS-1$
			rawIp.setOptFollowingFragment(Boolean.FALSE);
			rawIp.setOptProtocolNumber("50"); //$NON-NLS-1$
			container.addRawIp(rawIp);

			rawTcp = new RawTcp();
			rawTcp.setI(Utility.calculateHash(resID + "RawTcp1")); //$NON-NLS-1$
			rawTcp.setOptRemotePort("443,1080");//$NON-NLS-1$
			container.addRawTcp(rawTcp);

			srvGroup.setFwProtocolContainer(container);

			cm.addFwNetworkServiceGroupObject(srvGroup, domainGuid, txnId);

			// Add to the domain
			newRef = new ObjReference();
			newRef.setName("NetworkServices"); //$NON-NLS-1$
			newRef.setTargetType("FwNetworkServiceGroup"); //$NON-NLS-1$
			refId = Utility.calculateHash(resID);
			newRef.setI(refId);
			newRef.setTargetId(resName);
			srvPool.addObjReference(newRef);

			// G. PPTP (the id is a hash of the domain id + "VPN --- PPTP")
			resName = Utility.calculateHash(domainId + "VPN --- PPTP"); //$NON-NLS-1$
			resID = Utility.calculateHash(resName);

			srvGroup = new FwNetworkServiceGroup();
			srvGroup.setI(resID);
			srvGroup.setId(resName);
			srvGroup.setName("VPN --- PPTP");//$NON-NLS-1$
			srvGroup.setOptObjAttributes(new Long(1));

			container = new FwProtocolContainer();
			contId = Utility.calculateHash(resID + "Container"); //$NON-NLS-1$
			container.setI(contId);

			rawIp = new RawIp();
			rawIp.setI(Utility.calculateHash(resID + "RawIp1")); //$NON-NLS-1$
			rawIp.setOptFollowingFragment(Boolean.FALSE);
			rawIp.setOptProtocolNumber("47,50"); //$NON-NLS-1$
			container.addRawIp(rawIp);

			rawTcp = new RawTcp();
			rawTcp.setI(Utility.calculateHash(resID + "RawTcp1")); //$NON-NLS-1$
			rawTcp.setOptIncomingCall(Boolean.FALSE);
			rawTcp.setOptRemotePort("1723");//$NON-NLS-1$
			container.addRawTcp(rawTcp);
			rawUdp = new RawUdp();
			rawUdp.setI(Utility.calculateHash(resID + "RawUdp1")); //$NON-NLS-1$
			rawUdp.setOptRemotePort("500,1701,4500");//$NON-NLS-1$
			container.addRawUdp(rawUdp);

			srvGroup.setFwProtocolContainer(container);

			cm.addFwNetworkServiceGroupObject(srvGroup, domainGuid, txnId);

			// Add to the domain
			newRef = new ObjReference();
			newRef.setName("NetworkServices"); //$NON-NLS-1$
			newRef.setTargetType("FwNetworkServiceGroup"); //$NON-NLS-1$
			refId = Utility.calculateHash(resID);
			newRef.setI(refId);
			newRef.setTargetId(resName);
			srvPool.addObjReference(newRef);

			// Update domain
			cm.updateSemDomainObject(semDomain, domainGuid, txnId, "Overwrite"); //$NON-NLS-1$

		}
	}

	/**
	 * Looks only at direct children, skips non-element nodes, compares names ignoring case and
	 * returns the first match, or null if there is none. The server.xml methods pass each result
	 * straight into the next lookup, so Service, Engine, Host and Context must all exist;
	 * otherwise the next call throws, and their catch turns that into a ServerException.
	 */
	private static Element getFirstChildElement(Element parent, String nodeName) {
		NodeList nodeList = parent.getChildNodes();

		for (int i = 0; i < nodeList.getLength(); i++) {
			Node child = nodeList.item(i);

			if (child.getNodeType() == Node.ELEMENT_NODE) {
				if (child.getNodeName().equalsIgnoreCase(nodeName)) {
					return (Element) child;
				}
			}
		}

		return null;
	}

	/**
	 * Walks forward over later siblings, skipping text nodes and elements with other names, and
	 * returns the first element whose name matches, ignoring case. Each skipped node adds one
	 * level of recursion, and a null node or the end of the sibling list gives null.
	 */
	private static Element getNextMatchingSibling(Node node, String nodeName) {
		if (node == null) {
			return null;
		}

		Node sibling = node.getNextSibling();

		if (sibling == null) {
			return null;
		} else {
			if (sibling.getNodeType() == Node.ELEMENT_NODE) {
				if (sibling.getNodeName().equalsIgnoreCase(nodeName)) {
					return (Element) sibling;
				} else {
					return getNextMatchingSibling(sibling, nodeName);
				}
			} else {
				return getNextMatchingSibling(sibling, nodeName);
			}
		}
	}

	/**
	 * Only the entry whose id matches serverId, ignoring case, is considered, and the search stops
	 * at the first match. A certificate is created only when that entry has none, and the site is
	 * written back only if one was attached. If no entry matches, or updServerCertificate returns
	 * null, nothing is stored.
	 */
	private void updServer(ConfigManager configManager, GUID siteGuid, GUID txnId) throws ServerException {
		boolean needToUpdate = false;
		ServerLogger.log(Level.INFO, "Check and upgrade SemServer "); //$NON-NLS-1$
		SemSite semSite = configManager.getSemSiteObject(siteGuid, txnId);
		ServerArray servers = semSite.getServerArray();
		SemServer semServer = null;
		for (int i = 0; i < servers.getSemServerCount(); i++) {
			semServer = servers.getSemServer(i);
			if (semServer.getId().equalsIgnoreCase(serverId)) {
				if (semServer.getOptTransportServerCertificate() == null) {
					// add the certificate
					TransportServerCertificate cert = updServerCertificate(semServer.getName());
					if (null != cert) {
						semServer.setOptTransportServerCertificate(cert);
						servers.setSemServer(i, semServer);
						needToUpdate = true;
					}
				}
				break;
			}
		}
		semSite.setServerArray(servers);
		if (needToUpdate) {
			configManager.updateSemSiteObject(semSite, txnId, "Overwrite"); //$NON-NLS-1$
		}
	}

	/**
	 * Works in one of three cases. If the keystore exists at CertUtil's path, its public
	 * certificate is exported and read. If it does not exist but an old etc/cert file does, that
	 * file is moved to the keystore path and the first case follows. If neither exists, a new key
	 * pair is generated. On success, server.xml is pointed at the keystore and protected with
	 * ACLs. A null return means no certificate could be produced, and then server.xml is left as
	 * it was.
	 */
	public static TransportServerCertificate updServerCertificate(String serverName) throws ServerException {
		String certContent = null;
		String certName = null;
		CertUtil cert = new CertUtil();

		String keystorePath = cert.GetStorePath();
		File keystoreFile = new File(keystorePath);

		String keystorePasswd = null;

		// move a certificate from the old location to the keystore path
		if (!keystoreFile.exists()) {
			String oldCertPath = serverHome + File.separator + "etc" + File.separator + "cert"; //$NON-NLS-1$ //$NON-NLS-2$
			File oldCertFile = new File(oldCertPath);
			if (!oldCertFile.exists()) {
				// A null keystorePath marks the case where no key pair exists on disk, and it
				// selects the generation branch below.
				keystorePath = null;
			} else {
				oldCertFile.renameTo(keystoreFile);
			}
		}

		ServerLogger.log(Level.INFO, "Add the server certificate "); //$NON-NLS-1$
		// Add Certificate to databse
		TransportServerCertificate cerObj = new TransportServerCertificate();

		if (keystorePath != null)
		{
			// Export the public part of the certificate and load it to the db
			keystorePasswd = cert.GetStorePasswd();

			System.out.println("Exporting server certificate ..."); //$NON-NLS-1$
			// The temporary file sits next to the keystore. For example, ".../keystore" becomes
			// ".../keystore_publicKeyCert". It is read and then deleted, and a failed delete is
			// only printed. If the file cannot be read, readFileAsString returns null and that
			// null becomes the certificate content.
			String certFilePath = keystorePath + "_" + "publicKeyCert"; //$NON-NLS-1$ //$NON-NLS-2$
			if (cert.ExportPublicCertificate(certFilePath, "")) //$NON-NLS-1$
			{
				System.out.println("Server's public certificate was exported successfully ..."); //$NON-NLS-1$
			} else {
				System.out.println("Server's public certificate exporting FAILED..."); //$NON-NLS-1$
			}
			String certContentTemp = readFileAsString(certFilePath);
			File f = new File(certFilePath);
			boolean delOk = f.delete();
			if (false == delOk) {
				System.out.println("Unable to delete the temporary certificate file: " + certFilePath); //$NON-NLS-1$
			}

			cerObj.setCertName(serverName);
			cerObj.setContent(certContentTemp);

			// Restrict the ACLs on the server certificate (the keystore file)
			System.out.println("Protectin server certificate (the keypair file) with ACLs ..."); //$NON-NLS-1$
			ACLUtil.setACLs(keystorePath, "S-1-5-32-544", "full", false); //$NON-NLS-1$ //$NON-NLS-2$
			ACLUtil.setACLs(keystorePath, "S-1-5-18", "full", true); //$NON-NLS-1$ //$NON-NLS-2$
			ACLUtil.setACLs(keystorePath, "S-1-5-32-545", "traverse,list_dir,read_attr,read_ea,read_dacl", true); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			// CreateCertificate is given a null server name. On success a new CertUtil is created
			// to read the path and password of the stored key pair, and the certificate content is
			// exported directly as a string instead of through a file.
			if (CreateCertificate(null)) {
				// A fresh CertUtil holds the password the new key pair was stored with.
				cert = new CertUtil();
				keystorePath = cert.GetStorePath();
				keystorePasswd = cert.GetStorePasswd();
				certName = serverName;
				certContent = cert.exportPublicCertificate(null);
				cerObj.setCertName(certName);
				cerObj.setContent(certContent);
			} else {
				ServerLogger.log(Level.INFO, "Couldn't Create the Server certificate - Database Population may fail."); //$NON-NLS-1$

				cerObj = null;
			}
		}

		// server.xml is changed only when a certificate object exists, so the keystore attributes
		// always refer to a key pair that was found or created.
		if (cerObj != null) {
			//
			// Modify the Server.xml configuration file
			//
			modifyServerXml(keystorePasswd, keystorePath);
			//
			// And protect it as well
			//
			String serverXmlPath = serverHome + File.separator + "conf" + File.separator + "server.xml"; //$NON-NLS-1$//$NON-NLS-2$

			// Restrict server.xml to Administrators and SYSTEM
			ServerLogger.log(Level.INFO, "Protecting server.xml file with ACLs ..."); //$NON-NLS-1$
			ACLUtil.setACLs(serverXmlPath, "S-1-5-32-544", "full", false); //$NON-NLS-1$ //$NON-NLS-2$
			ACLUtil.setACLs(serverXmlPath, "S-1-5-18", "full", true); //$NON-NLS-1$ //$NON-NLS-2$

		}

		return cerObj;
	}

	/**
	 * Parses server.xml and changes it in two places. It sets keystorePass and keystoreFile on the
	 * Factory of the first Connector whose scheme is https and whose secure attribute is true. In
	 * every jdbc/metadatabase ResourceParams it encrypts the password parameter and replaces the
	 * factory parameter's value. The file is rewritten in place only when something changed, and
	 * any exception becomes a ServerException with fixed codes.
	 */
	private static void modifyServerXml(String keystorePasswd, String keystorePath) throws ServerException {
		try {
			//
			// Load server.xml file
			//
			Document doc = null;
			InputStream confStream;
			confStream = new FileInputStream(serverHome + File.separator + "conf" + File.separator + "server.xml"); //$NON-NLS-1$ //$NON-NLS-2$
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Both external-entity features are set on the factory before the builder is created,
			// so they apply to this parse.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			DocumentBuilder parser = factory.newDocumentBuilder();
			doc = parser.parse(confStream);
			confStream.close();
			boolean needToUpdate = false;

			Element service = getFirstChildElement(doc.getDocumentElement(), "Service"); //$NON-NLS-1$
			Element connector = getFirstChildElement(service, "Connector"); //$NON-NLS-1$

			boolean isFound = false;
			// The loop stops at the first https connector that is marked secure, even if that
			// connector has no Factory child. DOM getAttribute returns an empty string for a
			// missing attribute, so the comparisons need no null checks.
			while ((connector != null) && (!isFound)) {
				//
				// check on Security "Connector" = https
				//
				String sch = connector.getAttribute("scheme"); //$NON-NLS-1$
				String sec = connector.getAttribute("secure"); //$NON-NLS-1$

				if (sch.equalsIgnoreCase("https") && sec.equalsIgnoreCase("true")) //$NON-NLS-1$ //$NON-NLS-2$
				{
					//
					// Modify "Factory" element attributes keystorePass and keystoreFile
					//
					Element e = getFirstChildElement(connector, "Factory"); //$NON-NLS-1$

					if (null != e) {
						e.setAttribute("keystorePass", keystorePasswd); //$NON-NLS-1$
						e.setAttribute("keystoreFile", keystorePath); //$NON-NLS-1$
						needToUpdate = true;
					}

					isFound = true;
				} else {
					connector = getNextMatchingSibling(connector, "Connector"); //$NON-NLS-1$
				}
			}

			Element network = getFirstChildElement(service, "Engine"); //$NON-NLS-1$
			Element host = getFirstChildElement(network, "Host"); //$NON-NLS-1$
			Element context = getFirstChildElement(host, "Context"); //$NON-NLS-1$

			// getElementsByTagName searches all descendants of the Context, unlike
			// getFirstChildElement, which looks only at direct children.
			NodeList resources = context.getElementsByTagName("ResourceParams"); //$NON-NLS-1$
			Element res = null;
			for (int i = 0; i < resources.getLength(); i++) {

				res = (Element) resources.item(i);
				String name = res.getAttribute("name"); //$NON-NLS-1$
				if ("jdbc/metadatabase".equals(name)) {
					Element ele1, nameEle, valueEle;
					String elementValue = null;

					NodeList list = res.getElementsByTagName("parameter"); //$NON-NLS-1$
					for (int k = 0; k < list.getLength(); k++) {
						ele1 = (Element) list.item(k);

						nameEle = getFirstChildElement(ele1, "name");

						valueEle = getFirstChildElement(ele1, "value");

						// Each parameter element must have a name child whose first child is a
						// text node, or this line throws.
						String keyValue = nameEle.getFirstChild().getNodeValue();

						if ("password".equalsIgnoreCase(keyValue)) {
							Node fc = valueEle.getFirstChild();
							elementValue = fc.getNodeValue();
							try {
								// A value that already starts with "{DES}" is left unchanged. If
								// encryption fails, the error is printed and the original text is
								// kept.
								if (!elementValue.startsWith("{DES}")) {
									elementValue = Utility.encrypt(elementValue);
									fc.setNodeValue(elementValue);
									needToUpdate = true;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if ("factory".equalsIgnoreCase(keyValue)) {
							Node fc = valueEle.getFirstChild();
							elementValue = (String) fc.getNodeValue();
							// Changing the factory value does not set needToUpdate. On its own
							// this change is saved only when a keystore attribute or a password
							// was also changed.
							fc.setNodeValue("com.ralrora.scm.pool.ScmDataSourceFactory");
						}
					}
				}
			}

			if (needToUpdate) {
				OutputStream stream;
				stream = new FileOutputStream(serverHome + File.separator + "conf" + File.separator + "server.xml"); //$NON-NLS-1$ //$NON-NLS-2$

				// The whole document is serialised back over server.xml as UTF-8 with a two-space
				// indent.
				OutputFormat of = new OutputFormat(doc, "UTF-8", true); //$NON-NLS-1$
				of.setIndent(2);
				of.setLineWidth(-1);
				stream = new FileOutputStream(serverHome + File.separator + "conf" + File.separator + "server.xml"); //$NON-NLS-1$ //$NON-NLS-2$
				XMLSerializer serializer = new XMLSerializer(stream, of);
				serializer.serialize(doc);
				stream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("modifyServerXml: Can't modify server.xml for the server certificat."); //$NON-NLS-1$
			throw new ServerException(-1996423168, 84);
		}
	}

	/**
	 * Follows the same Service, Engine, Host and Context path to the jdbc/metadatabase parameters.
	 * A validationQuery value in which "DUMMY" appears after the first character is replaced with
	 * the CONNECTION_TEST count query. For example, "SELECT 1 FROM DUMMY" has "DUMMY" at index 14
	 * and is replaced, while a value that starts with "DUMMY" sits at index 0 and is not. Any
	 * exception becomes a ServerException.
	 */
	private void updValidationInServerXml() throws ServerException {
		try {
			//
			// Load server.xml file
			//
			Document doc = null;
			InputStream confStream;
			confStream = new FileInputStream(serverHome + File.separator + "conf" + File.separator + "server.xml"); //$NON-NLS-1$ //$NON-NLS-2$
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			DocumentBuilder parser = factory.newDocumentBuilder();
			doc = parser.parse(confStream);
			confStream.close();

			Element service = getFirstChildElement(doc.getDocumentElement(), "Service"); //$NON-NLS-1$
			Element network = getFirstChildElement(service, "Engine"); //$NON-NLS-1$
			Element host = getFirstChildElement(network, "Host"); //$NON-NLS-1$
			Element context = getFirstChildElement(host, "Context"); //$NON-NLS-1$

			NodeList resources = context.getElementsByTagName("ResourceParams"); //$NON-NLS-1$
			Element res = null;
			boolean needToUpdate = false;
			for (int i = 0; i < resources.getLength(); i++) {

				res = (Element) resources.item(i);
				String name = res.getAttribute("name"); //$NON-NLS-1$
				if ("jdbc/metadatabase".equals(name)) {
					Element ele1, nameEle, valueEle;
					String elementValue = null;

					NodeList list = res.getElementsByTagName("parameter"); //$NON-NLS-1$
					for (int k = 0; k < list.getLength(); k++) {
						ele1 = (Element) list.item(k);

						nameEle = getFirstChildElement(ele1, "name");

						valueEle = getFirstChildElement(ele1, "value");

						String keyValue = nameEle.getFirstChild().getNodeValue();

						if ("validationQuery".equalsIgnoreCase(keyValue)) {
							Node fc = valueEle.getFirstChild();
							elementValue = fc.getNodeValue();
							if (elementValue != null) {
								if (elementValue.indexOf("DUMMY") > 0) {
									fc.setNodeValue("SELECT count(*) FROM CONNECTION_TEST");
									needToUpdate = true;
								}
							}
						}
					}
				}
			}

			// The file is rewritten only when a query was replaced, so running this a second time
			// leaves server.xml untouched.
			if (needToUpdate) {
				OutputStream stream;
				stream = new FileOutputStream(serverHome + File.separator + "conf" + File.separator + "server.xml"); //$NON-NLS-1$ //$NON-NLS-2$

				OutputFormat of = new OutputFormat(doc, "UTF-8", true); //$NON-NLS-1$
				of.setIndent(2);
				of.setLineWidth(-1);
				stream = new FileOutputStream(serverHome + File.separator + "conf" + File.separator + "server.xml"); //$NON-NLS-1$ //$NON-NLS-2$
				XMLSerializer serializer = new XMLSerializer(stream, of);
				serializer.serialize(doc);
				stream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("updValidationInServerXml: Can't modify server.xml."); //$NON-NLS-1$
			throw new ServerException(-1996423168, 84);
		}
	}

	/**
	 * For each domain, this looks up the two named interface groups and adds a pool reference for
	 * each one the pool does not already point to. The domain is then written back even if nothing
	 * was added. If the lookup fails, the loop breaks and later domains are skipped, while domains
	 * already processed stay changed in the transaction. A domain without an interface pool throws
	 * ScmServerError.
	 */
	private void upgradeInterfaceGroup(ConfigManager cm, GUID txnId) throws ServerException {
		Map neededInterfaces = new HashMap();
		SemConfigRoot semRoot = cm.getSemConfigRootObject(txnId);
		SemDomainArray semDomainArray = semRoot.getSemDomainArray();

		for (int i = 0; i < semDomainArray.getObjReferenceCount(); i++) {
			ObjReference objRef = semDomainArray.getObjReference(i);
			SemDomain semDomain = cm.getSemDomainObject(new GUID(objRef.getTargetId()), txnId);
			String domainId = semDomain.getId();
			if (!getInterfaceIds(domainId, neededInterfaces, txnId)) {
				break;
			}

			FwNetworkInterfacePool intPool = semDomain.getObjectPool().getOptFwNetworkInterfacePool();
			if (null == intPool) {
				throw new ScmServerError("Can't find Interface pool in domain: " + semDomain.getName()); //$NON-NLS-1$
			}
			Iterator intIter = neededInterfaces.keySet().iterator();
			String intName, intId;
			while (intIter.hasNext()) {
				intName = (String) intIter.next();
				intId = (String) neededInterfaces.get(intName);

				ObjReference intRef = null;
				// check whether the intererface is inside the domain
				Vector references = intPool.getObjReference();
				boolean bFound = false;
				for (int k = 0; k < references.size(); k++) {
					intRef = (ObjReference) references.elementAt(k);
					if (intId.equals(intRef.getTargetId())) {
						bFound = true;
						break;
					}
				}

				if (!bFound) {
					intRef = new ObjReference();
					intRef.setName("NetworkInterfaces"); //$NON-NLS-1$
					intRef.setTargetId(intId);
					intRef.setTargetType("FwNetworkInterfaceGroup"); //$NON-NLS-1$
					// The reference value is hashed from the name as it was found. For the group
					// renamed below, that is the old spelling, because intName is reassigned only
					// afterwards.
					String refId = Utility.calculateHash(domainId + intName);
					intRef.setI(refId);
					intPool.addObjReference(intRef);

					// Rename "Enterasys Autorean VPN | Microsoft PPTP" to
					// "Enterasys Aurorean VPN | Microsoft PPTP"
					if (intName.equals("Enterasys Autorean VPN | Microsoft PPTP")) {
						intName = "Enterasys Aurorean VPN | Microsoft PPTP";
						FwNetworkInterfaceGroup group = cm.getFwNetworkInterfaceGroupObject(new GUID(intId), new GUID(domainId), txnId);
						group.setName(intName);
						cm.updateFwNetworkInterfaceGroupObject(group, new GUID(domainId), txnId, "Overwrite"); //$NON-NLS-1$
					}
					System.out.println("Interface '" + intName + "' is added to the domain '" + semDomain.getName() + "'"); //$NON-NLS-1$
				}
			}
			// Update domain
			cm.updateSemDomainObject(semDomain, new GUID(domainId), txnId, "Overwrite"); //$NON-NLS-1$
		}
	}

	/**
	 * Fills neededInterfaces with name to id pairs for the two names in the given domain. The map
	 * is cleared first, because upgradeInterfaceGroup reuses it across domains. If two rows share
	 * a name, the later row overwrites the earlier one. Any exception gives false, which makes the
	 * caller stop its domain loop.
	 */
	private boolean getInterfaceIds(String domainId, Map neededInterfaces, GUID txnId) {
		neededInterfaces.clear();
		String sql = "SELECT NAME, ID FROM BASIC_METADATA " + //$NON-NLS-1$
				"WHERE (NAME = 'Dial-up' or NAME = 'Enterasys Autorean VPN | Microsoft PPTP') "; //$NON-NLS-1$

		sql += "AND DOMAIN_ID=?"; //$NON-NLS-1$

		PreparedStatement stmt = null;
		ResultSet set = null;
		try {
			Connection conn = MetadataManager.getMetadataManager().getConnection(txnId);
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, domainId);
			set = stmt.executeQuery();

			while (set.next()) {
				String name = set.getString("NAME"); //$NON-NLS-1$
				String id = set.getString("ID"); //$NON-NLS-1$
				neededInterfaces.put(name, id);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			DatabaseUtilities.closeResultSet(set);
			DatabaseUtilities.closeStatement(stmt);
		}

		return true;
	}

	/**
	 * Returns null without reading anything if the file does not exist. Otherwise it reads the
	 * whole file through an MD5 DigestInputStream, discarding the bytes, so the digest covers
	 * every byte, and returns it as a hex string from Utility.toHexString. The stream is closed in
	 * finally even if a read fails.
	 */
	private static String getFileChecksum(String filename) throws IOException {
		String returnString = null;
		File fil = new File(filename);

		if (!fil.exists()) {
			return returnString;
		}

		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5"); //$NON-NLS-1$
		} catch (NoSuchAlgorithmException e) {
			ServerLogger.log("Upgrade.getFileChecksum", e);
		}

		DigestInputStream is = new DigestInputStream(new FileInputStream(fil), md5);
		byte[] buf = new byte[2048];
		try {
			// read the whole file through the digest
			while ((is.read(buf)) != -1) {
			}
			returnString = Utility.toHexString(md5.digest());
		} finally {
			IOUtilities.closeInputStream(is);
		}
		return returnString;
	}

	/**
	 * The statement has no WHERE clause, so every row of LOCAL_METADATA gets the same fixed ID. It
	 * uses the upgrade transaction's connection, and any error is printed and ignored.
	 */
	private void setSemLocalSettingsId(GUID txnId) {
		String sql = "UPDATE LOCAL_METADATA SET ID = '5C407C0E0A32080101A5AF9FFD77D613'"; //$NON-NLS-1$
		Statement statement = null;
		try {
			Connection conn = MetadataManager.getMetadataManager().getConnection(txnId);
			statement = conn.createStatement();
			statement.executeUpdate(sql);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseUtilities.closeStatement(statement);
		}
	}

	public static void main(String[] args) throws Exception {
		System.out.println("upgrade start");
		serverHome = System.getProperty("catalina.home");
		System.out.println("upgrade serverHome" + serverHome);
		if (null == serverHome || serverHome.length() == 0) {
			System.out.println("Missing Server Home Parameter!"); //$NON-NLS-1$
			System.exit(-1);
		}

		System.out.println("upgrade 2");
		// Set as a process-wide system property before the upgrade starts, and never cleared
		// afterwards.
		System.setProperty("installation", "true");

		// Disable log if needed. Note to disable the log, you must provide
		// parameter -Ddisablelog=true where run upgrade
		if (!Boolean.getBoolean("disablelog")) //$NON-NLS-1$
		{

			try {
				System.setOut(new PrintStream(new FileOutputStream(serverHome + "\\logs\\upgrade.log"))); //$NON-NLS-1$
			} catch (Exception e) {
				// ignore exception
			}
		}

		System.out.println("upgrade");
		new Upgrade().doUpgrade();
	}

	/**
	 * Forwards to UpgradeTask and then sleeps 700 ms on every call, including calls with a null
	 * message. An InterruptedException from the sleep propagates to the caller.
	 */
	static void updateStatus(String message, int avance) throws InterruptedException {
		UpgradeTask.updateStatus(message, avance);
		Thread.sleep(700);
	}

	/**
	 * Sizes the buffer from File.length and keeps reading until the buffer is full or end of file
	 * is reached. A short read throws an IOException that is caught here. Any I/O failure,
	 * including a missing file, is printed and gives null. The bytes are decoded with the
	 * platform's default charset.
	 */
	private static String readFileAsString(String filePath) {
		try {
			InputStream is = new FileInputStream(filePath);

			// Get the size of the file
			long length = (new File(filePath)).length();

			// Create the byte array to hold the data
			byte[] bytes = new byte[(int) length];

			System.out.println("File Length is " + length);
			int offset = 0;
			int numRead = 0;
			while (offset < bytes.length && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
				offset += numRead;
			}

			// ensure the entire file was read
			if (offset < bytes.length) {
				throw new IOException("Could not completely read file " + filePath);
			}

			is.close();
			System.out.println(new String(bytes));
			return new String(bytes);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Creates a key pair through CertUtil, exports and reads the public certificate through
	 * etc/publicKeyCert, deletes that file, and sets ACLs on the keystore. A failed key pair
	 * creation or export is only printed and the method continues. It returns false only when an
	 * exception is thrown, so true does not by itself prove that the key pair was created.
	 */
	private static boolean CreateCertificate(String srvName)
	{
		try {
			CertUtil cert = new CertUtil();

			String keystorePath = cert.GetStorePath();

			System.out.println("Generating server certificate ..."); //$NON-NLS-1$
			if (cert.CreateCertificateKeyPair(srvName)) {
				System.out.println("Server certificate/ keypair was created successfully ..."); //$NON-NLS-1$
			} else {
				System.out.println("Server certificate/ keypair creation FAILED..."); //$NON-NLS-1$
			}
			String srvHostName = InetAddress.getLocalHost().getHostName();

			String keystorePassword = cert.GetStorePasswd();
			System.out.println("The new store/keypair password has been generated."); //$NON-NLS-1$

			System.out.println("Exporting server certificate ..."); //$NON-NLS-1$
			String certFileName = serverHome + File.separator + "etc" //$NON-NLS-1$
					+ File.separator + "publicKeyCert"; //$NON-NLS-1$
			if (cert.ExportPublicCertificate(certFileName, "")) //$NON-NLS-1$
			{
				System.out.println("Server's public certificate was exported successfully ..."); //$NON-NLS-1$
			} else {
				System.out.println("Server's public certificate exporting FAILED..."); //$NON-NLS-1$
			}

			// The certificate text read here replaces certFileName and is not returned.
			// updServerCertificate exports the certificate again from a new CertUtil afterwards.
			certFileName = readFileAsString(certFileName);
			File f = new File(serverHome + File.separator + "etc" //$NON-NLS-1$
					+ File.separator + "publicKeyCert"); //$NON-NLS-1$

			boolean success = f.delete();

			if (!success) {
				System.out.println("Unable to delete the temporary certificate file: " + (serverHome + File.separator + "etc" //$NON-NLS-1$
						+ File.separator + "publicKeyCert")); //$NON-NLS-1$
			}

			//
			// Restrict the ACLs on the server certificate (the keystore file)
			//
			System.out.println("Protectin server certificate (the keypair file) with ACLs ..."); //$NON-NLS-1$
			ACLUtil.setACLs(keystorePath, "S-1-5-32-544", "full", false); //$NON-NLS-1$ //$NON-NLS-2$
			ACLUtil.setACLs(keystorePath, "S-1-5-18", "full", true); //$NON-NLS-1$ //$NON-NLS-2$
			ACLUtil.setACLs(keystorePath, "S-1-5-32-545", "traverse,list_dir,read_attr,read_ea,read_dacl", true); //$NON-NLS-1$ //$NON-NLS-2$

			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return false;
	}
}
