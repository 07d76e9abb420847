package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.configobject.schema.TransportServerCertificate;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.license.LicenseUtils;
import com.ralrora.scm.common.ui.CustomLookAndFeel;
import com.ralrora.scm.hi.library.HiParm_CheckOS;
import com.ralrora.scm.hi.library.HiParm_EnforcePatch;
import com.ralrora.scm.hi.library.HiParm_EnforceServicePack;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.upgrade.ui.BypassProxyAndSSLKBPanel;
import com.ralrora.scm.server.upgrade.ui.UpgradeStep;
import com.ralrora.scm.server.upgrade.ui.UpgradeTask;
import com.ralrora.scm.server.util.AgentPackage;
import com.ralrora.scm.server.util.AuditUtil;
import com.ralrora.scm.server.util.CertUtil;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.BadFormatException;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IntegerRange;
import com.ralrora.scm.util.IntegerSet;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.ServerVersion;
import com.ralrora.scm.util.ServerXml;
import com.ralrora.scm.util.Utility;

import java.awt.HeadlessException;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.JOptionPane;
import javax.xml.parsers.ParserConfigurationException;
import org.xml.sax.SAXException;

public class Upgrade {

    /**
     * This is null when the catalina.home property is not set, which makes the legacy certificate
     * path start with "null".
     */
    private  static String serverHome = System.getProperty("catalina.home");
    private String dbServerVendor =  null;

    /**
     * This rewrites the EnforceServicePack entry in place. It returns true only when its OS mask
     * was remapped, sorted and stored back as UTF-8. A missing entry, an unparsable or wrongly
     * typed parameter (the cast through Object fails at run time and is caught below) or an empty
     * result all return false and leave the bytes untouched.
     */
    private boolean processHiParm_EnforceServicePack(Map<String, UnknownContent> mapUnknowContent,
            HashMap<String, String> codeMap) {
        try {
            UnknownContent unknownContent = mapUnknowContent.get("EnforceServicePack");
            if(unknownContent == null){
                return false;
            }
            HiParm_EnforceServicePack hiParmSP = (HiParm_EnforceServicePack) (Object) AbstractSchema.readXML(unknownContent.getContent());
            if( hiParmSP == null){
                return false;
            }
            String mappedOsType = mapOsType(hiParmSP.getOsMask(), codeMap);
            mappedOsType = sortOsType(mappedOsType);
            if (mappedOsType.isEmpty()){
                return false;
            }
            hiParmSP.setOsMask(mappedOsType);
            unknownContent.setConent(hiParmSP.toString().getBytes(Charset.forName("UTF-8")));
            return true;
        }catch(Throwable thr){
            ServerLogger.debugThreadSevere("Upgrade> doUpgrade>> updateOSTypeforSEP12>> processPolicybyType>> processHiParm_EnforceServicePack>> Exception while processing OS Type update. Exception message: " + thr.getMessage());
            return false;
        }
    }

    /**
     * This follows the same rules as processHiParm_EnforceServicePack, for the EnforcePatch entry.
     */
    private boolean processHiParm_EnforcePatch(Map<String, UnknownContent> mapUnknowContent,
            HashMap<String, String> codeMap) {
        try {
            UnknownContent unknownContent = mapUnknowContent.get("EnforcePatch");
            if(unknownContent == null){
                return false;
            }
            HiParm_EnforcePatch hiParmPatch = (HiParm_EnforcePatch) (Object) AbstractSchema.readXML(unknownContent.getContent());
            if( hiParmPatch == null){
                return false;
            }
            String mappedOsType = mapOsType(hiParmPatch.getOsMask(), codeMap);
            mappedOsType = sortOsType(mappedOsType);
            if (mappedOsType.isEmpty()){
                return false;
            }
            hiParmPatch.setOsMask(mappedOsType);
            unknownContent.setConent(hiParmPatch.toString().getBytes(Charset.forName("UTF-8")));
            return true;
        }catch(Throwable thr){
            ServerLogger.debugThreadSevere("Upgrade> doUpgrade>> updateOSTypeforSEP12>> processPolicybyType>> processHiParm_EnforcePatch>> Exception while processing OS Type update. Exception message: " + thr.getMessage());
            return false;
        }
    }

    /**
     * This follows the same rules as processHiParm_EnforceServicePack, for the CheckOS entry.
     */
    private boolean processHiParm_CheckOS(Map<String, UnknownContent> mapUnknowContent,
            HashMap<String, String> codeMap) {
        try {
            UnknownContent unknownContent = mapUnknowContent.get("CheckOS");
            if(unknownContent == null){
                return false;
            }
            HiParm_CheckOS hiParmOS = (HiParm_CheckOS) (Object) AbstractSchema.readXML(unknownContent.getContent());
            if( hiParmOS == null){
                return false;
            }
            String mappedOsType = mapOsType(hiParmOS.getOsMask(), codeMap);
            mappedOsType = sortOsType(mappedOsType);
            if (mappedOsType.isEmpty()){
                return false;
            }
            hiParmOS.setOsMask(mappedOsType);
            unknownContent.setConent(hiParmOS.toString().getBytes(Charset.forName("UTF-8")));
            return true;
        }catch(Throwable thr){
            ServerLogger.debugThreadSevere("Upgrade> doUpgrade>> updateOSTypeforSEP12>> processPolicybyType>> processHiParm_CheckOS>> Exception while processing OS Type update. Exception message: " + thr.getMessage());
            return false;
        }
    }

    /**
     * A null mask yields "", which every caller treats as nothing to rewrite. Single tokens are
     * looked up exactly as written and kept unchanged when unmapped. Range values are looked up as
     * "0x" plus lowercase, unpadded hex, so codeMap keys must use that form: a range with min 0x10
     * and max 0x12 yields the keys "0x10", "0x11" and "0x12".
     */
    private String mapOsType(String osTypeSEP12, HashMap<String, String> codeMap) {
        if(osTypeSEP12 == null){
            return "";
        }
        StringBuilder osTypeSEP14 = new StringBuilder();
        String[] comma = osTypeSEP12.split(",");
        for (int i = 0, commaLength = comma.length; i < commaLength; i++) {
            if (i != 0) {
                osTypeSEP14.append(",");
            }
            if (comma[i].contains("-") == false) {
                if (codeMap.get(comma[i]) != null) {
                    osTypeSEP14.append(codeMap.get(comma[i]));
                } else {
                    osTypeSEP14.append(comma[i]);
                }
            } else {
                // expand a hexadecimal range into its single values
                IntegerRange intRange = IntegerRange.parseRange(comma[i], 16);
                // When the range does not parse, nothing is appended for this token, but the
                // separator for it has already been written.
                if (intRange != null) {
                    int start = intRange.getMin();
                    int end = intRange.getMax();
                    for (int j = start; j <= end; j++) {
                        if (j != start) {
                            osTypeSEP14.append(",");
                        }
                        String temp = "0x" + Integer.toHexString(j);
                        if (codeMap.get(temp) != null) {
                            osTypeSEP14.append(codeMap.get(temp));
                        } else {
                            osTypeSEP14.append(temp);
                        }
                    }
                }
            }
        }
        return osTypeSEP14.toString();
    }

    /**
     * Parses the mask as a base-16 integer set and prints it back in base 16. A mask that does not
     * parse returns "", so the calling processHiParm method reports false and leaves the content
     * unchanged.
     */
    private String sortOsType(String osType) {
        String sortedOsType = "";
        try {
            sortedOsType = new IntegerSet(osType, 16).toString(16);
        } catch (BadFormatException ex) {
                ServerLogger.debugThreadSevere("Upgrade> doUpgrade>> updateOSTypeforSEP12>> processPolicybyType>> sortOsType>> Exception while sorting OsType. Exception message: " + ex.getMessage());
        }
        return sortedOsType;
    }



    /**
     * This only picks the variant. The variant without a database connection always returns true.
     */
    private boolean preDoUpgradeChecker(boolean needDBConnection) throws HeadlessException, InterruptedException, Exception {
        boolean status;
        
        if (needDBConnection) {
            status = preDoUpgradeCheckerWithDBConnection();
        } else {
            status = preDoUpgradeCheckerWithoutDBConnection();
        }
        
        return status;
    }

    private boolean preDoUpgradeCheckerWithDBConnection() throws HeadlessException, InterruptedException, Exception {        
    	ConfigManager manager = ConfigManager.getConfigManager();
        GUID transactionId = null;
        
        try {
            transactionId = commitAndStartNewTransaction(manager, null);
            if (validateClientPackagesSBE(transactionId)) {
                return true;
            }
            ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> Client packages are missed and upgrade was canceled.");
            return false;
        } finally{
        	commitTransaction(manager, transactionId);
        }
    }


    private boolean preDoUpgradeCheckerWithoutDBConnection() throws HeadlessException, InterruptedException, Exception {
        
        return true;
        
    }
    
    /**
     * An audit failure is logged and reported as a status line instead of being thrown, so it does
     * not stop the upgrade. The connection may be null when opening it failed.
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

    protected static TransportServerCertificate updateServerCertificate(String serverName)
        throws ServerException {

        String certData = null;
        String certCN = serverName;

        CertUtil certUtil = new CertUtil(true);
    
        String keyPairPath = certUtil.getStorePath();
        File keyPairFile = new File(keyPairPath);
        String keyPairPasswd = null;    
        
        // With no keystore at the expected path, the legacy file under catalina.home/etc/cert is
        // moved there. A failed rename is only logged, and the code still goes on to export from
        // the keystore path.
        if(!keyPairFile.exists()) {

            String certPath = serverHome + File.separator + "etc" + File.separator + "cert";
            File certKeyPair = new File(certPath);
    
            if(!certKeyPair.exists()) { //if there is no the legacy certificate file either
                keyPairPath = null; //flag for later certificate creation
            } else {
                if(!certKeyPair.renameTo(keyPairFile)) {
                    ServerLogger.debugThreadWarning("Upgrade> " + "updateServerCertificate>> " + "Renaming certificate key pair '" + certKeyPair + "' to '" + keyPairFile + "' failed.");
                }
            }
        }
    
        ServerLogger.debugThread(Level.INFO, "Upgrade> " + "updateServerCertificate>> " + "Adding the server certificate...");
        TransportServerCertificate serverCertificate = new TransportServerCertificate();

        serverCertificate.setCertName(certCN);
    
        // On this branch the store password is upgraded and the public certificate exported.
        // Otherwise a new certificate is created and the password stays null.
        if(keyPairPath != null) {
            keyPairPasswd = certUtil.upgradeStorePasswd();
            ServerLogger.debugThread(Level.INFO, "Upgrade> " + "updateServerCertificate>> " + "Exporting server certificate...");
            certData = certUtil.exportPublicCertificate(null);
            serverCertificate.setContent(certData);
            ServerLogger.debugThread(Level.INFO, "Upgrade> " + "updateServerCertificate>> " + "Exporting server certificate done!");
        }
        else {
            if(!createCertificate(serverCertificate)) {
                ServerLogger.debugThread(Level.INFO, "Couldn't Create the Server certificate - Database Population may fail.");
                serverCertificate = null;
            }
        }

        // server.xml keystore attributes are written only when a certificate exists. A null return
        // means creation failed, and callers must handle it.
        if(serverCertificate != null) {
            ServerXml.setKeystoreAttributes(serverHome, keyPairPasswd, keyPairPath);
        }
    
        return serverCertificate;
    }

    protected boolean validateClientPackagesSBE(GUID transactionID) throws HeadlessException, Exception {
        // For SB edition, check if there is no package in DB then there must be in filesystem
        // when there is no package in filesystem, give user a warning
        if (!LicenseUtils.getProductType().equals("SEPSB")) {
            // only check for SB edition
            return true;
        }

        // see if there is package in filesystem
        String packagePath = ScmProperties.getServerHome() + File.separator + "Packages";
        // Any package info file on disk is enough to pass without asking.
        String[] packageInfoNames = PackageUtil.getPackageNames(packagePath);
        if (packageInfoNames.length > 0) {
            return true;
        }

        // no agent package in filesystem, check whether the latest agent package is needed
        if (!UpgradeUtil.needLatestSoftwarePackage(transactionID)) {
            // latest agent package not needed
            return true;
        }

        // show warning message and ask for a decision
        String kbText = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.dlalogPackageWarning.urlText");
        String kblink = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.dlalogPackageWarning.url"), ServerVersion.CURRENT_CED_VERSION, Utility.getLanguage());
        String strMsg = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.dlalogPackageWarning.message"), packagePath, kblink, kbText);
        String buttonContinue = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.dlalogPackageWarning.continue");
        String buttonCancel = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.dlalogPackageWarning.cancel");

        BypassProxyAndSSLKBPanel.InnerHTMLEditorPane paneMsg = new BypassProxyAndSSLKBPanel.InnerHTMLEditorPane();
        paneMsg.setFocusable(false);
        paneMsg.setOpaque(false);
        paneMsg.setContentType("text/html");
        paneMsg.setText(strMsg);
        paneMsg.setEditable(false);

        String strMsgTitle = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.dlalogPackageWarning.title");
        Object[] options = {buttonContinue, buttonCancel};
        // With custom options the dialog returns the index of the chosen button. Continue is index
        // 0, which equals YES_OPTION. Cancel, or closing the dialog, returns false. This needs a
        // display, so a headless run throws HeadlessException.
        if (JOptionPane.YES_OPTION == JOptionPane.showOptionDialog(null, paneMsg, strMsgTitle,
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, CustomLookAndFeel.TITLE_LOGO_ICON, options, options[0]) ) {
            return true;
        } else {
            return false;
        }
    }

    protected List<String> addAgentPackage(ConfigManager manager, SemLocalSettings localSetting,GUID transactionId, boolean delpackages)
            throws IOException, ValidationException, SAXException, ServerException, InterruptedException, ParserConfigurationException {


        List<String> newPackageNamesList = new ArrayList<String>();
        String packagePath = ScmProperties.getServerHome() + File.separator + "Packages";
        File packageDir = new File(packagePath);
        String[] packageInfoNames = PackageUtil.getPackageNames(packagePath);
        ServerLogger.debugThread(Level.INFO, "Upgrade> " + "addAgentPackage>> " + "packageNames length " + packageInfoNames.length);
        if (packageInfoNames.length > 0) {
            String packageZipFile = "";
            String packageInfoFile = "";
            SemConfigRoot root = manager.getSemConfigRootObject(transactionId);
            // Integer division spreads a progress budget of 10 over the packages. With 3 packages
            // each step gets 3, for a total of 9; with more than 10 packages each step gets 0. The
            // length check above keeps the divisor above zero.
            int statIncr = 10/packageInfoNames.length;
            for (String packageInfoName : packageInfoNames)
            	    {
                ServerLogger.debugThread(Level.INFO, "Upgrade> " + "addAgentPackage>> " + "adding package  " + packageInfoName);
                packageZipFile = PackageUtil.getZipFile(packageInfoName);
                if (packageZipFile == null) {
                    ServerLogger.debugThread(Level.INFO, "Upgrade> " + "addAgentPackage>> " + "Skipped, no physical file for package  " + packageInfoName);
                    continue;
                } else {
                    packageInfoFile = packageInfoName;
                }

                // The package name is the file name up to its first dot, so "a.b.info" gives "a".
                // Packages named SEA or SPA are never imported.
                String packageName = new File(packageInfoFile).getName().split("\\.")[0];
                if("SEA".equalsIgnoreCase(packageName) ||
                		"SPA".equalsIgnoreCase(packageName)){
                	continue;
                }
                SoftwarePackage sp = null;
                try {
                    // recreate the zip file when it is missing
                    if (!new File(packageZipFile).exists()) {
                        Map<String, String> retMap = new HashMap<String, String>();
                        String exeDir = ScmProperties.getServerHome() + File.separator + "bin";
                        int ret = PackageUtil.createPackage(packagePath, packagePath, packageName, exeDir, retMap);
                        if (ret != 0) {
                            throw new IOException("addAgentPackage createPackage error: " + ret);
                        }
                    }

                    sp = PackageUtil.readSoftwarePackage(packageInfoFile);
                } catch (Exception ex) {
                    ServerLogger.debugThread(ex);
                    ServerLogger.debugThreadWarning("Upgrade> " + "addAgentPackage>> " + "Failed to prepare package :" + packageName );
                    continue;
                }

                // When readSoftwarePackage returns null, the package is skipped without a progress
                // step.
                if (sp != null) {
                    
                    UpgradeStep.beginChildStep(MessageFormat.format(UpgradeTask.ADDING,sp.getName()), statIncr);
                    try {
                        String newPackageName = AgentPackage.addNewPackage(manager,root, packageInfoFile,transactionId);
                        // A null name means the package is already present. Only newly added names
                        // are returned.
                        if (newPackageName != null)
                        {
                            newPackageNamesList.add(newPackageName);
                            UpgradeStep.endChildStep(true);
                        } else {
                            UpgradeStep.endChildStep(UpgradeTask.PACKAGE_ALREADY_EXIST);
                        }

                    } catch (Exception ex) {
                        ServerLogger.debugThread(ex);
                        ServerLogger.debugThreadWarning("Upgrade> " + "addAgentPackage>> " + "Failed to import package :" + sp.getName() );
                        UpgradeStep.endChildStep(UpgradeTask.PACKAGE_IMPORT_FAIL);
                    }

                }

            }
            // This deletes the package files after the loop, including those that were skipped or
            // failed to import.
            if (delpackages) {
                PackageUtil.deletePackageFiles(packageDir);
            }
        }

        return newPackageNamesList;
    }
    
    private boolean checkFilesCountBeforeUpgrading() {
    	// The helper returns true when the data folder holds too many files. A false result lets
    	// the upgrade go on without a prompt.
    	boolean result = UpgradeACLHelper.getInstance().verifyDataFolderTotalFilesCount();
    	
    	if (false == result) {
    		// return true if there are not too many files there
    		return true;
    	}
    	
        String kbText = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.dlalogLargeFilesNumberWarning.urlText");
        String kblink = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.dlalogLargeFilesNumberWarning.url"), ServerVersion.CURRENT_CED_VERSION, Utility.getLanguage());
        String strMsg = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.dlalogLargeFilesNumberWarning.message"), kblink, kbText);
        String buttonContinue = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.dlalogLargeFilesNumberWarning.continue");
        String buttonCancel = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.dlalogLargeFilesNumberWarning.cancel");

        BypassProxyAndSSLKBPanel.InnerHTMLEditorPane paneMsg = new BypassProxyAndSSLKBPanel.InnerHTMLEditorPane();
        paneMsg.setFocusable(false);
        paneMsg.setOpaque(false);
        paneMsg.setContentType("text/html");
        paneMsg.setText(strMsg);
        paneMsg.setEditable(false);

        String strMsgTitle = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.dlalogLargeFilesNumberWarning.title");
        Object[] options = {buttonContinue, buttonCancel};
        // Only Continue (index 0, equal to YES_OPTION) returns true. Cancel or closing the dialog
        // stops the upgrade.
        if (JOptionPane.YES_OPTION == JOptionPane.showOptionDialog(null, paneMsg, strMsgTitle,
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, CustomLookAndFeel.TITLE_LOGO_ICON, options, options[0]) ) {
            return true;
        } else {
            return false;
        }
    }
    
}
