package com.ralrora.scm.server.upgrade;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.configobject.schema.TransportServerCertificate;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.license.LicenseUtils;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.liveupdate.ContentCleaner;
import com.ralrora.scm.server.liveupdate.ContentMap;
import com.ralrora.scm.server.liveupdate.delta.ContentDeltaManager;
import com.ralrora.scm.server.metadata.Metadata;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.upgrade.ui.BypassProxyAndSSLKBPanel;
import com.ralrora.scm.server.upgrade.ui.Main;
import com.ralrora.scm.server.upgrade.ui.UpgradeStep;
import com.ralrora.scm.server.upgrade.ui.UpgradeTask;
import com.ralrora.scm.server.util.AgentPackage;
import com.ralrora.scm.server.util.AuditUtil;
import com.ralrora.scm.server.util.CertUtil;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.SysUtil;
import com.ralrora.scm.server.util.platform.WindowsPolicyReviewResult;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.ServerXml;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.SAXException;

/**
 * Perform Upgrade
 */
public class Upgrade
{

	/**
	 * Read once when the class loads, so a property set later is not seen. If it is unset this is
	 * null, and the paths built from it start with "null".
	 */
	private static String serverHome = System.getProperty("catalina.home");

	/**
	 * One shared instance for the whole JVM, returned by the getter as is.
	 */
	private static WindowsPolicyReviewResult windowsPolicyReviewResult = new WindowsPolicyReviewResult();

	public static WindowsPolicyReviewResult getWindowsPolicyReviewResult() {
		return windowsPolicyReviewResult;
	}
    private String dbServerVendor;

    private void setDbAuthenticationADDomainStatePropertyValue(Properties serverProp, String userName, String password, String domainName, Map<String, String> sqlDBInfoMap, boolean isDatabaseSQLServer) {
		String dbAuthenticationADDomainStateExistingValue = serverProp.getProperty("scm.db.auth.AD.domain.state");
		ServerLogger.debugThread(Level.FINEST, "Upgrade> setDbAuthenticationADDomainStatePropertyValue>> Existing Db Auth AD domain state value: " + dbAuthenticationADDomainStateExistingValue);
        // 0 for SQL Server databases, -1 otherwise
		int dbAuthenticationADDomainStateValue = isDatabaseSQLServer ? 0 : -1;
		if (StringUtilities.isEmpty(dbAuthenticationADDomainStateExistingValue)) {
			try {
				if (!StringUtilities.isEmpty(domainName)) {
                    // verify the UPN (user principal name) in the form user@domain
					String userPrincipalName = userName + "@" + domainName;
					int processReturnValue = SysUtil.getInstance().verifyLogonUserWithUPN(userPrincipalName, password);
					System.out.println("Upgrade> setDbAuthenticationADDomainStatePropertyValue>> UPN(user principal name) [domainName: " + domainName + ", userName: " + userName + "], verifyLogonUserWithUPN return value: " + processReturnValue);
					// Any return value other than 1 keeps the default for the database type.
					if (processReturnValue == 1) {
						dbAuthenticationADDomainStateValue = processReturnValue;
					}
				}
			} catch (Throwable e) {
				System.out.println("Upgrade> setDbAuthenticationADDomainStatePropertyValue>> Error while verifying UPN(user principal name) [domainName: " + domainName + ", userName: " + userName + "], Exception message: " + e.getMessage());
				e.printStackTrace();
			}
            // update property value
			serverProp.setProperty("scm.db.auth.AD.domain.state", String.valueOf(dbAuthenticationADDomainStateValue));
		}
        // also record the value in the SQL DB info map
		if (sqlDBInfoMap != null) {
			sqlDBInfoMap.put("db.authentication.ad.domain.state", String.valueOf(dbAuthenticationADDomainStateValue));
		}
	}

	private void doContentStoreOptimization(String dbVersionBeforeUpgrade) throws Exception{
        if (Utility.compareVersion(dbVersionBeforeUpgrade, "12.1.5.0") < 0) {
            ServerLogger.debugThreadInfo("Upgrade> doUpgrade>> Content store optimization started");
			Schema12RU4MP1ToFerrariPCC.doContentStoreOptimization();
            ServerLogger.debugThreadInfo("Upgrade> doUpgrade>> Content store optimization completed");
        } else {
            LuDownloadedContentArray contentArray = ContentDeltaManager.getLatestLuDownloadedContentArray();
            if (!ContentDeltaManager.validateContentArray(contentArray)) {
                ServerLogger.debugThreadWarning("Upgrade> doUpgrade>> Content store needs to be optimized and fixed.");
                // Contents without a latest full zip have all their revisions removed before
                // optimizing, so the optimization runs only over content that still has a latest
                // full.
                Set<String> contentsMissingLatestFull = ContentDeltaManager.getContentsMissingLatestFull(contentArray);
                for (String moniker : contentsMissingLatestFull) {
                    ServerLogger.debugThreadWarning("WARNING: doContentStoreOptimization>> Removing/Cleaning up Content missing Latest Full.zip: " + moniker);
                    ContentMap contentMap = new ContentMap(moniker, contentArray);
                    ContentCleaner.cleanupAllRevisions(contentMap, contentArray);
                }
                Schema12RU4MP1ToFerrariPCC.doContentStoreOptimization();
                ServerLogger.debugThreadInfo("Upgrade> doUpgrade>> Content store is optimizated and fixed.");
            }
        }
    }

    /**
     * Picks the check set by whether the upgrade has a database connection.
     */
    private boolean preDoUpgradeChecker(boolean needDBConnection) throws HeadlessException, InterruptedException, Exception{
    	if (needDBConnection)
    		return preDoUpgradeCheckerWithDBConnection();
    	else
    		return preDoUpgradeCheckerWithoutDBConnection();
    }

    /**
     * The transaction is committed in finally whether the user continues, cancels or an exception
     * is thrown. If starting it fails, the id stays null and nothing is committed.
     */
    private boolean preDoUpgradeCheckerWithDBConnection() throws HeadlessException, InterruptedException, Exception {
        ConfigManager manager = ConfigManager.getConfigManager();
        GUID transactionId = null;
        try {
            transactionId = commitAndStartNewTransaction(manager, null);
            if (validateClientPackagesSBE(transactionId))
            	return true;
            ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Client packages are missed and upgrade was canceled.");
            return false;
        } finally {
            commitTransaction(manager, transactionId);
        }
    }

    /**
     * No checks apply without a database connection, so the upgrade always proceeds.
     */
    private boolean preDoUpgradeCheckerWithoutDBConnection() throws HeadlessException, InterruptedException, Exception {
    	return true;
    }
    
    /**
     * A failed audit does not stop the upgrade. It is logged and a status line is added, and the
     * connection is closed either way.
     */
    private void auditUpgradeEvent() throws Exception {
        Connection con = null;
        try {
            con = DatabaseUtilities.getDefaultDatabaseConnection();
            AuditUtil.getInstance().auditUpgradeEvent(con, dbServerVendor);
        } catch (Exception ex) {
            ServerLogger.debugThread(Level.SEVERE, "auditUpgradeEvent failed to log upgrade");
            ServerLogger.debugThread(ex);
            UpgradeTask.addNewLineStatMessage(UpgradeTask.AUDIT_LOG_EVENT_FAILED);
        } finally {
            DatabaseUtilities.closeConnection(con);
        }
    }

	/**
	 * Reads the version with the embedded database service stopped. A service that was running is
	 * started again in finally, even if the read throws, and one that was stopped stays stopped.
	 */
	private String getEmbeddedDBVersion(Properties dbProp) {
		String embeddedDBVersion = null;
		boolean isEmbeddedDBServiceRunning = SemServiceManager.isEmbeddedDBServiceRunning(false);
		try {
			if (isEmbeddedDBServiceRunning) {
				SemServiceManager.stopEmbeddedDBService();
			}
			embeddedDBVersion = UpgradeDBUtil.getEmbeddedDBVersion(dbProp);
		} finally {
			if (isEmbeddedDBServiceRunning) {
				SemServiceManager.startEmbeddedDBService();
			}
		}
		return embeddedDBVersion;
	}

    /**
     * Get/Create Server Certificate in keystore
     * @param serverName Server Name
     * @return a Transport Server Certificate
     * @throws ServerException
     *             For any exception occurred during SERVER certificate creation
     *             or retrieval
     */
    protected static TransportServerCertificate updateServerCertificate(String serverName) throws ServerException {
        // Uses the keystore at the CertUtil store path. If it is absent, a key pair left under
        // etc/cert in the server home is moved there. With neither present a new certificate is
        // created, and null is returned if that fails. Keystore attributes go into the server XML
        // only when a certificate is returned.
        String certData = null;
        String certCN = serverName;

        // check cert path exist
        CertUtil certUtil = new CertUtil(true);
        String keyPairPath = certUtil.getStorePath();

        File fKeyPair = new File(keyPairPath);
        String keyPairPasswd = null;
        if (!fKeyPair.exists()) {
            String certPath = serverHome + File.separator + "etc" + File.separator + "cert";
            File certKeyPair = new File(certPath);
            if (!certKeyPair.exists()) {
                keyPairPath = null;
            } else {

                boolean state = certKeyPair.renameTo(fKeyPair);
                if (!state) {
                    ServerLogger.debugThreadWarning("Upgrade> updateServerCertificate>> Renaming certificate key pair '"
                            + certKeyPair + "' to '" + fKeyPair + "' failed.");
                }
            }
        }
        ServerLogger.debugThread(Level.INFO, "Upgrade> updateServerCertificate>> Adding the server certificate...");

        TransportServerCertificate serverCertificate = new TransportServerCertificate();
        serverCertificate.setCertName(certCN);
        if (keyPairPath != null) {
            keyPairPasswd = certUtil.getStorePasswd();
            // exporting
            ServerLogger.debugThread(Level.INFO, "Upgrade> updateServerCertificate>> Exporting server certificate...");
            certData = certUtil.exportPublicCertificate(null);
            serverCertificate.setContent(certData);
            ServerLogger.debugThread(Level.INFO,
                    "Upgrade> updateServerCertificate>> Exporting server certificate done!");
        } else {
            // create a new certificate
            if (!createCertificate(serverCertificate)) {
                ServerLogger.debugThread(Level.INFO,
                        "Couldn't Create the Server certificate - Database Population may fail.");
                serverCertificate = null;
            }
        }

        if (serverCertificate != null) {
            // Set the keystore attributes in the server XML.
            ServerXml.setKeystoreAttributes(serverHome, keyPairPasswd, keyPairPath);
        }

        return serverCertificate;
    }

    /**
     * Only the SEPSB product is checked. The dialog is shown only when the Packages folder holds
     * no package files and UpgradeUtil reports that a newer package is needed. It needs a display
     * and throws HeadlessException without one.
     */
    protected boolean validateClientPackagesSBE(GUID transactionID) throws HeadlessException, Exception {
        if (!LicenseUtils.getProductType().equals("SEPSB")) {
        	return true;
        }

        String packagePath = ScmProperties.getServerHome() + File.separator + "Packages";
        String[] packageInfoNames = PackageUtil.getPackageNames(packagePath);

        if (packageInfoNames.length > 0) {
        	return true;
        }
        if (!UpgradeUtil.needLatestSoftwarePackage(transactionID)) {
        	return true;
        }

        String kbText = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade",
                "ProgressPanel.dlalogPackageWarning.urlText");
        String kblink = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade",
                "ProgressPanel.dlalogPackageWarning.url");
        String strMsg = MessageFormat.format(MessageResources.getInstance().getString(
                "com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.dlalogPackageWarning.message"),
                packagePath, kblink, kbText);
        String strMsgTitle = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade",
                "ProgressPanel.dlalogPackageWarning.title");
        String buttonContinue = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade",
                "ProgressPanel.dlalogPackageWarning.continue");
        String buttonCancel = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade",
                "ProgressPanel.dlalogPackageWarning.cancel");
        // Default option: continue
        Object[] options = { buttonContinue, buttonCancel };
        ImageIcon icon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(Main.class.getResource("icon.gif")));
        BypassProxyAndSSLKBPanel.InnerHTMLEditorPane paneMsg = new BypassProxyAndSSLKBPanel.InnerHTMLEditorPane();
        paneMsg.setFocusable(false);
        paneMsg.setOpaque(false);
        paneMsg.setContentType("text/html");
        paneMsg.setText(strMsg);
        paneMsg.setEditable(false);
        // showOptionDialog returns the index of the chosen option, so only the continue button
        // (index 0) returns true. Cancel and closing the dialog (-1) both return false.
        if (0 == JOptionPane.showOptionDialog(null, paneMsg, strMsgTitle, JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.WARNING_MESSAGE, icon, options, options[0])) {
        	return true;
        }

        return false;
    }

    /**
     * add agent package
     * @param manager ConfigManager
     * @param localSetting SemLocalSettings
     * @param transactionId transaction id
     * @param delpackages boolean
     * @throws IOException
     *             package files exception
     * @throws ValidationException
     *             validate exception
     * @throws SAXException
     *             xml exception
     * @throws ServerException
     *             sever general exception
     * @throws InterruptedException
     *             thread exception
     * @throws ParserConfigurationException
     *             parser configuration exception
     * @return package name list if packages were added successfully
     */
    protected List<String> addAgentPackage(ConfigManager manager, SemLocalSettings localSetting, GUID transactionId,
            boolean delpackages)
            throws IOException, ValidationException, SAXException, ServerException, InterruptedException,
            ParserConfigurationException {
        List<String> newPackageNamesList = new ArrayList<String>();
        try {
            String packagePath = ScmProperties.getServerHome() + File.separator + "Packages";
            File packageDir = new File(packagePath);
            String[] packageInfoNames = PackageUtil.getPackageNames(packagePath);
            ServerLogger.debugThread(Level.INFO, "Upgrade> addAgentPackage>> packageNames length "
                    + packageInfoNames.length);
            if (packageInfoNames.length > 0) {
                String packageZipFile = "";
                String packageInfoFile = "";

                SemConfigRoot root = manager.getSemConfigRootObject(transactionId);

                // progress stat: adding packages 10 percents
                int statIncr = 10 / packageInfoNames.length;

                for (String packageInfoName : packageInfoNames) {
                    ServerLogger.debugThread(Level.INFO, "Upgrade> addAgentPackage>> adding package  " + packageInfoName);
                    // If the .zip file is missing, skip this package file.
                    packageZipFile = PackageUtil.getZipFile(packageInfoName);
                    if (packageZipFile == null) {
                        ServerLogger.debugThread(Level.INFO, "Upgrade> addAgentPackage>> Skipped, no physical file for package  "
                                                            + packageInfoName);
                        continue;
                    }
                    packageInfoFile = packageInfoName;
                    // The package name is the file name up to its first dot, so "SEP64.info" gives
                    // "SEP64" and "a.b.info" gives "a". The SEA/SPA check and createPackage both
                    // use this value.
                    String packageName = new File(packageInfoFile).getName().split("\\.")[0];

                    // Skip the SEA and SPA packages
                    if ("SEA".equalsIgnoreCase(packageName) || "SPA".equalsIgnoreCase(packageName)) {
                        continue;
                    }

                    SoftwarePackage sp = null;
                    // A missing zip is built with createPackage from the bin folder. A non-zero
                    // return or any failure while reading the package skips only this package, and
                    // the loop continues.
                    try {
                        if (!new File(packageZipFile).exists()) {
                            // Create the package when its zip file does not exist; a non-zero return value is an error.
                            Map<String, String> retMap = new HashMap<String, String>();
                            String exeDir = ScmProperties.getServerHome() + File.separator + "bin";
                            int ret = PackageUtil.createPackage(packagePath, packagePath, packageName, exeDir, retMap);
                            if (ret != 0) {
                                throw new IOException("addAgentPackage createPackage error: " + ret);
                            }
                        }
                        sp = PackageUtil.readSoftwarePackage(packageInfoFile);
                    } catch (Exception e) {
                        ServerLogger.debugThread(e);
                        ServerLogger.debugThreadWarning("Upgrade> addAgentPackage>> Failed to prepare package :"
                                + packageName);
                        continue;
                    }

                    if (sp != null) {
                        UpgradeStep.beginChildStep(MessageFormat.format(UpgradeTask.ADDING, sp.getName()), statIncr);
                        try {
                            String newPackageName = AgentPackage.addNewPackage(manager, root, packageInfoFile, transactionId);
                            // A null name means the package already exists. It is reported as such
                            // and not added to the returned list.
                            if (newPackageName != null) {
                                newPackageNamesList.add(newPackageName);
                                UpgradeStep.endChildStep(true);
                            } else {
                                UpgradeStep.endChildStep(UpgradeTask.PACKAGE_ALREADY_EXIST);
                            }
                        } catch (Exception e) {
                            ServerLogger.debugThread(e);
                            ServerLogger.debugThreadWarning("Upgrade> addAgentPackage>> Failed to import package :"
                                    + sp.getName());
                            UpgradeStep.endChildStep(UpgradeTask.PACKAGE_IMPORT_FAIL);
                        }
                    }
                }
                // delete all temporary package files if needed
                if (delpackages) {
                    PackageUtil.deletePackageFiles(packageDir);
                }
            }
            return newPackageNamesList;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Warns only when verifyDataFolderTotalFilesCount returns true; otherwise the upgrade proceeds
     * without asking. Continue (index 0) returns true, while cancel or closing the dialog returns
     * false.
     */
    private boolean checkFilesCountBeforeUpgrading() {
        boolean result = UpgradeACLHelper.getInstance().verifyDataFolderTotalFilesCount();
        if (!result) {
        	return true;
        }
        String kbText = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade",
        "ProgressPanel.dlalogLargeFilesNumberWarning.urlText");
		String kblink = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade",
		"ProgressPanel.dlalogLargeFilesNumberWarning.url");
        String strMsg = MessageFormat.format(MessageResources.getInstance().getString(
		"com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.dlalogLargeFilesNumberWarning.message"), kblink,
		kbText);
        
        String strMsgTitle = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade",
		"ProgressPanel.dlalogLargeFilesNumberWarning.title");
		String buttonContinue = MessageResources.getInstance().getString(
		"com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.dlalogLargeFilesNumberWarning.continue");
		String buttonCancel = MessageResources.getInstance().getString(
		"com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.dlalogLargeFilesNumberWarning.cancel");
        Object[] options = { buttonContinue, buttonCancel };
		ImageIcon icon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(Main.class.getResource("icon.gif")));

		BypassProxyAndSSLKBPanel.InnerHTMLEditorPane paneMsg = new BypassProxyAndSSLKBPanel.InnerHTMLEditorPane();
		paneMsg.setFocusable(false);
		paneMsg.setOpaque(false);
		paneMsg.setContentType("text/html");
		paneMsg.setText(strMsg);
		paneMsg.setEditable(false);
        if (0 == JOptionPane.showOptionDialog(null, paneMsg, strMsgTitle, JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.WARNING_MESSAGE, icon, options, options[0])) {
            return true;
        }
        return false;
    }

    /**
     * Commits the given transaction before starting the next, so a caller holding one id never has
     * two open. A null id just starts a new one.
     */
    private GUID commitAndStartNewTransaction(ConfigManager manager, GUID transactionID) throws ServerException {
        if (transactionID != null) {
            manager.commitTransaction(transactionID); // commit current transaction if not null
        }
        // Start new transaction
        return manager.startTransaction();
    }

    /**
     * Always returns null so callers can assign the result to clear their id after committing.
     */
    private GUID commitTransaction(ConfigManager manager, GUID transactionID) throws ServerException {
        if (transactionID != null) {
            manager.commitTransaction(transactionID);
        }
        return null;
    }

    /**
     * Each domain's metadata is parsed with the map from the previous domain passed into the
     * handler, and the handler's map replaces it, so the returned map is the one after the last
     * domain. With no domains the input map is returned unchanged.
     */
    private HashMap<String, String> updateSemAdministrators(ConfigManager manager,
    		GUID transactionId, HashMap<String,String> dominAdminIn51) throws ServerException {
		SemConfigRoot root = manager.getSemConfigRootObject(transactionId);
		SemDomainArray domainArray = root.getSemDomainArray();
		
		for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
			ObjReference objRef = domainArray.getObjReference(i);
            // get sem domain object
			SemDomain domain = manager.getSemDomainObject(new GUID(objRef.getTargetId()), transactionId);
			try {
				MetadataManager metaManager = MetadataManager.getMetadataManager();
				Metadata meta = metaManager.getMetadata(
						transactionId, new GUID(domain.getId()), "SemDomain", new GUID(domain.getId()), false);
				SAXParserFactory sf = SAXParserFactory.newInstance();
				// DOCTYPE declarations are rejected and external general entities are not loaded.
				// Metadata containing a DOCTYPE fails with a SAXException, which is rethrown as a
				// ServerException.
				sf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				sf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            	SAXParser sp = sf.newSAXParser();
            	// Create an XML handler
    	        DomainXMLHandler xmlHandler = new DomainXMLHandler(dominAdminIn51);
    	        BufferedInputStream bbais = new BufferedInputStream(new ByteArrayInputStream(meta.getContent()));
    	        // Parse
    	        sp.parse(bbais, xmlHandler);
                // close stream
    	        bbais.close();
    	        dominAdminIn51 = xmlHandler.getDomainAdminMap();
			} catch (MetadataException e) {
				ServerLogger.debugThread(Level.SEVERE, e.getMessage());
				throw new ServerException(e.getCause());
            } catch (IOException e) {
            	ServerLogger.debugThread(Level.SEVERE, e.getMessage());
				throw new ServerException(e.getCause());
            } catch (ParserConfigurationException e) {
            	ServerLogger.debugThread(Level.SEVERE, e.getMessage());
				throw new ServerException(e.getCause());
            } catch (SAXException e) {
            	ServerLogger.debugThread(Level.SEVERE, e.getMessage());
				throw new ServerException(e.getCause());
			}
        }
        return dominAdminIn51;
	}
}
