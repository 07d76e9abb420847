/*
 * Builds the files needed to push a Mac client package to remote computers. preparePackage exports
 * a stored package through the Mac exporter, writes VPRemote.xml listing the shell commands the
 * remote side runs, and copies the remote executable from the server bin directory into the export
 * folder. prepareSavedPackage writes only VPRemote.xml for an archive that was already saved. Both
 * paths share composeVPRemoteXML, which chooses between an app-bundle install sequence and a pkg
 * installer sequence. The executable name and the computer-tag command attribute are supplied here
 * for Mac.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.server.util.PackageExportUtil;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.MacPackageFormatHelper;
import com.ralrora.scm.util.Utility;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.logging.Level;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * RemotePushInstallClientMacHandler. Handles Mac packages remote push to the client.
 */
public class RemotePushInstallClientMacHandler extends RemotePushInstallClientHandler {
  
    /**
     * Name returned both as the command executable and as the remote executable, unless a
     * communication updater is set.
     */
    private static final String VPREMOTE_MAC_EXE = "VPREMOTEMAC";
    private static final String VPREMOTE_MAC_XML = "VPRemote.xml";
    private static final String TAG_VP_REMOTE = "vpremote";
    public static final String TAG_USERINFO = "userinfo";
    public static final String TAG_PASSWORD = "password";
    public static final String TAG_USERNAME = "username";
    
    public static final String VP_TAG_COMMAND = "command";
    public static final String TAG_COMMANDS = "commands";

    /**
     * Returns true only if the export succeeded, VPRemote.xml was written whenever a document was
     * composed, and copyVPRemoteFile succeeded. An empty package lookup or a ServerException gives
     * false before any file is written here.
     */
    @Override
    public boolean preparePackage(String exportPath, String domainId, String groupId, String clientInstallationSettingsId,
            String enabledInstallationFeatures, String preferredMode, String packageId, String packageChecksum,
            String packageBuildNumber, boolean reducedSize, boolean darkNetwork,boolean lowBandwidthEnabled)
            throws IOException, SAXException, ValidationException {

        boolean result = false;
        // Starts as true and is overwritten from the package version after a successful export;
        // its value picks the command sequence in composeVPRemoteXML.
        boolean is12_1_RU4_Plus = true;
     
        MacPackageExportor exportor = (MacPackageExportor) PackageExportorFactory.getInstance().getPackageExportorByPlatform("Mac"); 
        ExportingRetInfo retInfo = ExportingRetInfo.getDefaultRetInfo();
       
        String exeBinPath = ScmProperties.getServerHome() + File.separator + "bin";
        boolean isExcludeDefs = getExcludeDefs();
        boolean keepPreviousSettings = getKeepPreviousSettingsMac();

        ServerLogger.log(Level.SEVERE, "RemotePushInstallClientHandler>> preparing Mac package ...domain id is : "
                + domainId + "Group ID is " + groupId + " Excluding defintions " + isExcludeDefs);

        ServerLogger.log(Level.FINEST, "RemotePushInstallClientHandler>> preparing Mac package ...reducedSize is : "
                + reducedSize + "darkNetwork is " + darkNetwork + " are not in use for mac packages ");
   
        try {
            List <SoftwarePackage> packages = PackageExportUtil.getSoftwarePackagesById(new String[] { packageId });
            // No package for the id ends the call with false before any export.
            if (packages.isEmpty()) {
                ServerLogger.debugThread(Level.FINE, "RemotePushInstallClientHandler>> preparePackageMac():: No packages found::");
                return result;
            }

            ServerLogger.debugThread(Level.FINE, "RemotePushInstallClientHandler>> preparePackageMac():: number of packages found :: "
                    + packages.size() + " Should not be more than 1");
            // Only the first package is exported, even if the lookup returned more.
            retInfo = exportor.exportPackage(packages.get(0), exportPath, domainId, groupId, isExcludeDefs,
                    keepPreviousSettings);

            if (retInfo.isSuccess()) {
                SoftwarePackage sp = packages.get(0);
                PackageInfo pkgInfo = sp.getPackageInfo();
                // Following the usual compare convention, a result of zero or more marks the
                // version as at least 12.1.3500.0; for example 12.1.4000.0 gives true and
                // 12.1.2000.0 gives false.
                String version = pkgInfo.getVersion();
                //Version is 12.1 RU4 or later

                is12_1_RU4_Plus = (0 <= Utility.compareVersion(version, "12.1.3500.0"));
                result = true;
            }
        } catch (ServerException e) {
            // A ServerException leaves result false, so neither VPRemote.xml nor the executable
            // copy is produced.
            ServerLogger.debugThread(Level.FINE, "RemotePushInstallClientHandler>> preparePackageMac():: Exception encountered while preparing Mac package::" + packageId);
            e.printStackTrace();
        }

        ServerLogger.log(Level.INFO, "RemotePushInstallClientHandler>> COPY VPREMOTE BIN FROM " + exeBinPath + "   TO "
                + exportPath);

        if (result) {
            ServerLogger.debugThread(Level.INFO, "Before composing VP Remote");
            // The archive name is fixed on this path, while prepareSavedPackage uses the inherited
            // fileName.
            Document doc = composeVPRemoteXML(is12_1_RU4_Plus, "Symantec Endpoint Protection.zip");
            ServerLogger.debugThread(Level.INFO, "After composing VP Remote");
            if (doc != null) {
                String file = exportPath + File.separator + VPREMOTE_MAC_XML;
                // The stream is closed in finally so a serialization failure does not leave the
                // file open; the IOException still reaches the caller.
                OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
                try {
                    XMLHelper.serialize(doc, out);
                    out.flush();
                } finally {
                    IOUtilities.closeOutputStream(out);
                }
            }
        }

        if (result) {
            // The executable copy runs only after the XML step, so a failed export skips both.
            result = copyVPRemoteFile(exeBinPath, exportPath);
        }

        return result;
    }

    /**
     * Inspects the saved archive to tell an app-bundle zip from a pkg, then writes VPRemote.xml
     * for it. Returns true only after serialization and flush complete.
     */
    @Override
    public boolean prepareSavedPackage(String exportPath) throws IOException {
       
    	boolean retVal = false;
        String file = exportPath + File.separator + fileName;
        MacPackageFormatHelper macPkgHelper = new MacPackageFormatHelper(file);
        ServerLogger.debugThread(Level.INFO, "Before composing VP Remote");
        Document doc = composeVPRemoteXML(macPkgHelper, fileName);
        ServerLogger.debugThread(Level.INFO, "After composing VP Remote");

        if( doc != null) {
            file = exportPath + File.separator + VPREMOTE_MAC_XML;
            OutputStream out = new BufferedOutputStream(new FileOutputStream(file));            
            try {              
                XMLHelper.serialize(doc, out);
                out.flush();              
                retVal = true;            
            } finally {               
                IOUtilities.closeOutputStream(out);           
            }
        }
        return retVal;
    }

    @Override
    public String getVPRemoteExeName() {
        // In case we have a custom communication updater specified, use it
        // instead of VPRemote executable
        if ( sepCommunicationUpdater != null ) {
            // Null signals that no VPRemote executable is used when a custom communication updater
            // is configured.
            return null;
        }

        return VPREMOTE_MAC_EXE;
    }

    @Override
    protected void setComputerTagAttributesForCommSettings(
            Element eleClientComputer) {
        // Mac clients receive communication settings through the SylinkDrop command attribute.
        eleClientComputer.setAttribute("Command", "SylinkDrop");

    }

    private Document composeVPRemoteXML(MacPackageFormatHelper macPkgHelper, String fileName) {
        boolean isDotAppPackage = macPkgHelper.isMacZipAppPackage();
        return composeVPRemoteXML(isDotAppPackage, fileName);
    }


    /**
     * Commands run in order. The old extracted folder is removed, ditto extracts the archive into
     * the temp directory, and then either the app bundle is marked executable and run with -v and
     * -s, or the pkg is handed to the system installer targeting the root volume. Arguments within
     * a command are comma-separated; for fileName pkg.zip the ditto arguments become
     * -xk,/tmp/Clt-Inst/pkg.zip,/tmp/Clt-Inst/.
     */
    private Document composeVPRemoteXML(boolean isDotAppPackage, String fileName) {

        Document doc = XMLHelper.newDocument();
        Element root = doc.createElement(TAG_VP_REMOTE);

        // The trailing slash matters because every path below is built by plain concatenation onto
        // this prefix.
        String clientInstallerTemp = "/tmp/Clt-Inst/";
        Element commands = doc.createElement(TAG_COMMANDS);
        //Step1: rm -rf command
        Element command1 = doc.createElement(VP_TAG_COMMAND);
        command1.setAttribute("exe", "/bin/rm");
        //Just to note: "/Symantec Endpoint Protection/" has a space in its name
        command1.setAttribute("arguments", "-rf," + clientInstallerTemp + "Symantec Endpoint Protection/");
        commands.appendChild(command1);
        //Step2: ditto command
        Element command2 = doc.createElement(VP_TAG_COMMAND);
        command2.setAttribute("exe", "/usr/bin/ditto");
        command2.setAttribute("arguments", "-xk," + clientInstallerTemp + fileName + ","
                + clientInstallerTemp);
        commands.appendChild(command2);
        //Step3: chmod command
        if (true == isDotAppPackage) {
            Element command3 = doc.createElement(VP_TAG_COMMAND);
            command3.setAttribute("exe", "/bin/chmod");
            command3.setAttribute("arguments", "-R,u+x," + clientInstallerTemp + "Symantec Endpoint Protection/");
            commands.appendChild(command3);
            //Step4: executing SEPInstall.app tool
            Element command4 = doc.createElement(VP_TAG_COMMAND);
            command4.setAttribute("exe", clientInstallerTemp
                    + MacPackageFormatHelper.getPackageStructureForRemotePush(isDotAppPackage));
            command4.setAttribute("arguments", "-v,-s");
            commands.appendChild(command4);
        }
        else {

            //Step3: execute installer command
            Element command3 = doc.createElement(VP_TAG_COMMAND);
            command3.setAttribute("exe", "/usr/sbin/installer");
            command3.setAttribute("arguments", "-pkg," + clientInstallerTemp
                    + MacPackageFormatHelper.getPackageStructureForRemotePush(isDotAppPackage) + ",-target,/");
            commands.appendChild(command3);
        }
        //add all commands to the root element
        root.appendChild(commands);

        doc.appendChild(root);

        // Log the contents of the file for debugging
        String xmlContentForLog = XMLHelper.getXmlDataFromDocument(doc);
        // The whole generated document is logged at INFO before it is returned.
        ServerLogger.log(Level.INFO, "VPRemote.xml content is: " + xmlContentForLog); // log it for debugging
        return doc;
    }

    /**
     * Checks if definitions should be excluded from the package.
     * 
     * @return true if no application content is selected otherwise false
     */
    private boolean getExcludeDefs() {
        // Content option 1 means the package goes out without definitions; any other value keeps
        // them.
        if (getContentOption() == 1) {
            return true;
        }
        return false;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    protected String getCommandExe() {
        return VPREMOTE_MAC_EXE;
    }

}
