/*
 * Runs a remote push as a background thread: it builds one RPC request that carries per-host
 * credentials and package or update details, sends it through GUIManager, and reads the streamed
 * text reply line by line. Which constructor was used decides the builder: the
 * communication-updater builder, createInstallData (the latest package per platform plus an
 * optional legacy package), or createInstallDataEE (the packages the caller selected). Reply lines
 * update install status, communication status and progress on the RemotePushComputerObject entries
 * in the shared vector, which getData exposes. The status field is shared by run, cancel and
 * finished, which can run on different threads. finished sets a terminal status, closes the reader
 * to unblock run, and notifies the listener.
 */
package com.ralrora.scm.console.ui.client.networkaudit;

import com.ralrora.scm.common.configobject.rpc.NameValuePair;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.CurrentPackageObject;
import com.ralrora.scm.console.logicobject.SoftwarePackageObject;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallPoolObject;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallationSettingObject;
import com.ralrora.scm.console.ui.client.RemoteDeploymentHelper;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.util.Utility;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;

public class RemotePushInstallClientThread extends Thread {
    /**
     * Message lookup used only to build the error dialogs that run shows.
     */
    private static final MessageResources MSGRES = MessageResources.getInstance();
    /**
     * Bundle name passed to MSGRES for every dialog string.
     */
    private static final String CLIENT = "com.ralrora.scm.console.ui.client.client";

    /**
     * Package list for the first constructor, filled by setSelectedPackage; createInstallDataEE is
     * the only reader.
     */
    private List<CurrentPackageObject> selectedPackage;
    /**
     * Lifecycle state, holding one of the constants below. It is volatile so that a write from
     * cancel or finished on another thread is seen by the read loop's condition in run.
     */
    private volatile int status;
    /**
     * True only while run waits for GUIManager to return the reply stream; cancel uses it to
     * choose between flagging CANCELED and calling finished.
     */
    private boolean isCommunicating;
    /**
     * Reply reader; finished closes it, which makes a blocked readLine in run end or throw.
     */
    private java.io.BufferedReader reader;
    /**
     * Target hosts. Their order sets the numeric suffix of the per-host request keys, and reply
     * lines are matched back to them by IP.
     */
    private final java.util.Vector<RemotePushComputerObject> selComputers;
    private String strGroupId = "";
    private String strFeaturesXML;
    private int contentOption = 0;
    private boolean keepPreviousSettingsMac = true;
    private final NetworkAuditSearchListener listener;
    /**
     * Newest package per platform, keyed "WIN32BIT", "WIN64BIT" and "Mac"; only createInstallData
     * reads it, and a missing key skips that platform.
     */
    private Map<String, CurrentPackageObject> mLatestPackages = null;
    /**
     * Legacy packages; only the first element is sent. Only the second constructor replaces this
     * empty list, so the other paths see it empty.
     */
    private List<CurrentPackageObject> legacyPackages = new ArrayList<CurrentPackageObject>();

    /**
     * States passed to listener.stateChanged. PUSH_COMPLETE is sent for each two-field host line.
     * After a cancel, run calls finished, so the listener receives FINISHED or
     * COMMUNICATION_UPDATE_COMPLETE rather than CANCELED.
     */
    public final static int INITIAL = 0;
    public final static int START = 1;
    public final static int PUSH_COMPLETE = 4;
    public final static int FINISHED = 2;
    public final static int CANCELED = 3;
    public final static int COMMUNICATION_UPDATE_COMPLETE = 5;

    /**
     * Chooses createInstallData when true and createInstallDataEE when false; it is ignored when
     * bsepCommunicationUpdater is set.
     */
    private boolean isSBProduct = true;
    /**
     * Sent as PreferredMode by createInstallDataEE and the communication-updater builder;
     * createInstallData sends a fixed "1" instead.
     */
    private int agentMode;

    /**
     * The request gets ExistingPackagePath and ExistingPackageName only when both filePath and
     * fileName are non-null.
     */
    private String filePath = null;
    private String fileName = null;
    /**
     * Settings name matched case-insensitively by findCorrectSettings; null or empty selects the
     * first settings object.
     */
    private String settingsName = null;
    /**
     * Opened only when debug is true; finished closes it.
     */
    private java.io.BufferedWriter writer;
    /**
     * Directory for the debug log, which run creates when it is missing.
     */
    private static String pushLogPath = "c:" + File.separator + "temp"
            + File.separator;
    /**
     * Debug log file, opened in append mode so that entries from earlier pushes are kept.
     */
    private static String pushLogFile = pushLogPath + File.separator
            + "push.log";

    /**
     * True between a begin marker line and the first progress value read after it. While it is
     * true, the read loop looks for a client name and then a percent.
     */
    private boolean begeinSection = false;
    private static final String beginString = "<-----";
    private static final String endString = "----->";
    /**
     * Ordering flags for a marker section: the percent is read only after the client name has been
     * found, and both flags reset only at the end marker.
     */
    private boolean foundIP = false;
    private boolean foundValue = false;

    /**
     * When true, run copies each non-blank reply line to the push log.
     */
    public boolean debug = false;

    /**
     * Sent as CompetitiveUninstall, and only by createInstallData.
     */
    private boolean compUninstall = false;
    private String sepPassword = null;
    /**
     * Set only by the communication-updater constructor. It selects that request builder and makes
     * finished report COMMUNICATION_UPDATE_COMPLETE.
     */
    private boolean bsepCommunicationUpdater = false;
    private boolean isMacCommunicationUpdate = false;    
    /**
     * Sent as KNOWN_HOSTS only when the request targets Mac and this value is non-null.
     */
    private String knownHostsFileName =  null;  

    /**
     * Network Audit Remote Push install thread.
     * 
     * @param pkgId
     * @param computers
     * @param groupId
     * @param featuresXML
     * @param listener
     */
    public RemotePushInstallClientThread(String pkgId,
            java.util.Vector<RemotePushComputerObject> computers,
            String groupId, String featuresXML,
            NetworkAuditSearchListener listener,
            Map<String, CurrentPackageObject> mPackages,
            List<CurrentPackageObject> currentPackageObject, int contentOption,
            String fPath, String fName, String installSettings, int agentMode,
            boolean keepPreviousSettingsMac, String knownHostsFileName) {
        // Selected-package constructor: it routes to createInstallDataEE (isSBProduct false),
        // leaves legacyPackages empty and compUninstall false.
        this.selComputers = computers;
        this.strGroupId = groupId;
        this.strFeaturesXML = featuresXML;
        this.listener = listener;
        this.mLatestPackages = mPackages;
        // The list must exist before setSelectedPackage runs, because that method clears it and
        // then adds to it.
        selectedPackage = new ArrayList<CurrentPackageObject>();
        filePath = fPath;
        fileName = fName;
        // The caller's list is copied into selectedPackage, so later changes the caller makes to
        // its own list are not seen here.
        this.setSelectedPackage(currentPackageObject);

        this.contentOption = contentOption;

        this.settingsName = installSettings;
        this.agentMode = agentMode;
        this.keepPreviousSettingsMac = keepPreviousSettingsMac;
        this.knownHostsFileName =  knownHostsFileName;
        // False routes getInstallData to createInstallDataEE.
        this.setSBProduct(false);

    }

    /**
     * Remote Push Install thread for Endpoint
     * 
     * @param computers
     * @param groupId
     * @param featuresXML
     * @param listener
     * @param mPackages
     * @param currentPackageObject
     * @param contentOption
     * @param fPath
     * @param fName
     * @param installSettings
     * @param addCompUninstall
     * @param knownHostsFileName
     */
    public RemotePushInstallClientThread(
            java.util.Vector<RemotePushComputerObject> computers,
            String groupId, String featuresXML,
            NetworkAuditSearchListener listener,
            Map<String, CurrentPackageObject> mPackages,
            List<CurrentPackageObject> currentPackageObject, int contentOption,
            String fPath, String fName, String installSettings,
            boolean addCompUninstall, boolean keepPreviousSettingsMac,
            String knownHostsFileName) {

        // Constructor for the latest-package path (createInstallData). agentMode is not set here,
        // which has no effect because that builder sends PreferredMode "1".
        this.selComputers = computers;
        this.strGroupId = groupId;
        this.strFeaturesXML = featuresXML;
        this.listener = listener;
        this.mLatestPackages = mPackages;
        // Replaces the default empty list with the caller's list; createInstallData calls size on
        // it, so it is expected to be non-null.
        this.legacyPackages = currentPackageObject;
        filePath = fPath;
        fileName = fName;
        this.contentOption = contentOption;
        this.settingsName = installSettings;
        this.compUninstall = addCompUninstall;
        this.keepPreviousSettingsMac = keepPreviousSettingsMac;
        this.knownHostsFileName =  knownHostsFileName;
        // True routes getInstallData to createInstallData.
        this.setSBProduct(true);

    }

    /**
     * constructor for SEP Communication updater
     * 
     * @param computers
     * @param groupId
     * @param preferredMode
     * @param listener
     * @param sepPwd
     * @param isMacCommunicationUpdate
     * @param knownHostsFileName
     */
    public RemotePushInstallClientThread(
            java.util.Vector<RemotePushComputerObject> computers,
            String groupId, int preferredMode, String sepPwd,
            NetworkAuditSearchListener listener, boolean isMacCommunicationUpdater, String knownHostsFileName ) {
        
        // Communication-update constructor: no package data is kept. sepPwd is sent as
        // SepPassword, and isMacCommunicationUpdate chooses the Mac variant and KNOWN_HOSTS.
        selComputers = computers;
        bsepCommunicationUpdater = true;
        strGroupId = groupId;
        agentMode = preferredMode;
        sepPassword = sepPwd;
        this.listener = listener;
        this.isMacCommunicationUpdate = isMacCommunicationUpdater;
        this.knownHostsFileName =  knownHostsFileName;
    }

    /**
     * run
     */
    public void run() {
        // START is set before the request is built so that a cancel during this phase goes
        // straight to finished, since isCommunicating is still false.
        System.out.println("RemotePushInstallClientThread>> REMOTE PUSH STARTED");
        isCommunicating = false;
        status = START;       

        /**
         * build the request data for the selected operation
         */
        RpcData data = getInstallData();
        // Null comes only from createInstallDataEE, when a selected package has an unsupported
        // platform type. run then returns before notifying the listener or calling finished.
        if (data == null) {            
            System.out.println("RemotePushInstallClientThread>> Packaging parameters are not correctly set, REMOTE PUSH FAILED.");
            return;
        }

        // The listener hears START only once the request data exists.
        if (listener != null) {
            listener.stateChanged(START);
        }

        try {
            // While this flag is true, cancel only sets CANCELED, because the reader has not been
            // assigned yet and cannot be closed.
            isCommunicating = true;
            // request to agent
            if (status == FINISHED) {
                finished();
                return;
            }
            // getRequestHandlerName picks the Mac or Windows handler from the first computer's
            // platform; this call blocks until the stream is returned.
            this.reader = new BufferedReader(new InputStreamReader(GUIManager
                    .getInputStreamForAction(data, getRequestHandlerName())));
            isCommunicating = false;
            // Acts on a cancel that came in while the request was being opened; finished closes
            // the new reader and reports.
            if (status == CANCELED || status == FINISHED) {
                finished();
                return;
            }
            // If the log directory cannot be created, run returns without reading the reply and
            // without calling finished.
            if (debug) {
                File logFile = new File(this.pushLogPath);
                if (!logFile.exists()) {
                    if (!logFile.mkdirs()) {
                        System.out
                                .println("RemotePushInstallClientThread>> Can not create folder: "
                                        + logFile.getPath()
                                        + ", REMOTE PUSH FAILED.");
                        return;
                    }
                }
                writer = new BufferedWriter(new FileWriter(pushLogFile, true));
            }
            int intProgressPercent = 0;
            String computerName = "";

            // The loop reads the response until the stream ends, waiting for data as it arrives.
            if (reader != null) {
                String tempStr = null;

                // The loop stops at end of stream or once status becomes CANCELED or FINISHED. If
                // finished closes the reader from another thread, readLine may throw instead, and
                // the IOException handler below deals with it.
                while (((tempStr = reader.readLine()) != null)
                        && (status != CANCELED) && (status != FINISHED)) {
                    // Blank and whitespace-only lines are skipped before they are logged or
                    // parsed.
                    if (!isRealResponse(tempStr))
                        continue;
                    if (debug) {
                        writer.write(tempStr);
                        writer.newLine();
                        writer.flush();
                    }
                    String[] result = tempStr.split("\\t", -1);
                    int length = result.length;
                    if (length == 4) {
                        if (Utility.isValidIPAddress(result[0])
                                && Utility.isValidNumber(result[1])
                                && Utility.isValidNumber(result[2])) {
                            computerName = result[0];
                            int status = Integer.parseInt(result[1]);
                            if (status == 3) {
                                int CommunicationStatus = Integer
                                        .parseInt(result[2]);
                                String CommStatusdesc = result[3];
                                updateCommunicationStatus(computerName,
                                        CommunicationStatus, CommStatusdesc);
                                updateProgressForKnownHostsErrors(computerName,
                                        CommunicationStatus, false);
                            }
                        } else {
                            // A line with the right field count but an invalid IP or number is
                            // dropped without reaching the marker-section parsing.
                            continue;
                        }
                    } else if (length == 2) {
                        if (Utility.isValidIPAddress(result[0])
                                && Utility.isValidNumber(result[1])) {
                            computerName = result[0];
                            int status = Integer.parseInt(result[1]);
                            updateStatus(computerName, status);

                            updateProgressForKnownHostsErrors(computerName,
                                    status, true);

                            if (status == 1) {
                                updateProgress(computerName, 100);
                            }
                            if (listener != null) {
                                listener.stateChanged(RemotePushInstallClientThread.PUSH_COMPLETE);
                            }
                        } else {
                            continue;
                        }
                    } else {
                        // Any other field count is checked for section markers. A begin marker
                        // resets the host name and percent, and an end marker resets both found
                        // flags.
                        if (result[0].indexOf(beginString) > -1) {
                            begeinSection = true;
                            computerName = "";
                            intProgressPercent = 0;
                            continue;
                        } else if (result[0].indexOf(endString) > -1) {
                            begeinSection = false;
                            foundIP = false;
                            foundValue = false;
                            continue;
                        }
                    }

                    if (begeinSection) {
                        if (!foundIP && (result[0].indexOf("m_strClient:") > 0)) {
                            computerName = (result[0].replace("m_strClient:",
                                    "")).trim();
                            foundIP = true;
                        } else if (foundIP
                                && !foundValue
                                && (result[0]
                                        .indexOf("m_nProgressPercent:") > 0)) {
                            foundValue = true;
                            // The text left after removing the key must parse as an int. A
                            // NumberFormatException is not caught by either handler below, so it
                            // leaves run without finished being called.
                            intProgressPercent = Integer.parseInt((result[0]
                                    .replace("m_nProgressPercent:", ""))
                                    .trim());
                            // updateProgress caps the value at 100. Clearing begeinSection means
                            // later percents are ignored until the next begin marker.
                            updateProgress(computerName, intProgressPercent);
                            begeinSection = false;
                        }
                    }
                }
            }
        } catch (ConsoleException ex) {
            // The dialog shows the exception message. Control then falls through to the finished
            // call at the end of run.
            ex.printStackTrace();
            Object[] args = { ex.getMessage() };
            final String msg = MSGRES.getString(CLIENT,
                    "NetworkAuditFrame.error.console1");
            JOptionPane.showMessageDialog(Manager.getFrame(), MessageFormat
                    .format(msg, args), MSGRES.getString(CLIENT,
                    "NetworkAuditFrame.error"), JOptionPane.INFORMATION_MESSAGE);

        } catch (java.io.IOException ex2) {
            // The reader was closed by finished() from another thread, which already notified
            // the listener.
            if (status == FINISHED || status == COMMUNICATION_UPDATE_COMPLETE) {
                return;
            }
            // Any other I/O failure shows a generic dialog and then reaches the finished call
            // below.
            ex2.printStackTrace();

            final String msg = MSGRES.getString(CLIENT,
                    "NetworkAuditFrame.error.io1");
            JOptionPane.showMessageDialog(Manager.getFrame(), msg, MSGRES
                    .getString(CLIENT, "NetworkAuditFrame.error"),
                    JOptionPane.INFORMATION_MESSAGE);

        }
        // The listener gets a terminal notification after end of stream, a cancel or a handled
        // error, unless finished has already set a terminal status.
        if (status != FINISHED && status != COMMUNICATION_UPDATE_COMPLETE) {
            finished();
        }
    }
    
    /**
     * Updates progress for known_hosts related errors
     * @param computerName
     * @param status
     */
    private void updateProgressForKnownHostsErrors(String computerName,
            int status, boolean isUpdateProgress) {

        // Codes 10 to 13 are logged as known_hosts verification errors. Progress is forced to 100
        // only for install-status lines (isUpdateProgress true), not for the four-field
        // communication lines.
        switch (status) {
        // known_hosts verification errors
        case 10:
        case 11:
        case 12:
        case 13:

            ConsoleLogger
                    .log("Found a known_hosts verification related error while deploying to host: "
                            + computerName);
            if (isUpdateProgress) {
                updateProgress(computerName, 100);
            }
            break;

        default:
            break;
        }
    }


    /** based on product install and agent type , this method creates data. */
    private RpcData getInstallData() {

        // The communication-update mode takes priority over the isSBProduct choice.
        if (this.bsepCommunicationUpdater)
            return createCommunicationpdaterData();

        if (this.isSBProduct()) {
            return createInstallData();
        } else {
            return createInstallDataEE();
        }
    }

    /**
     * Updates the install status of the computer.
     * 
     * @param strIP
     * @param status
     */
    private void updateStatus(String strIP, int status) {

        // Matches by exact IP string, so every entry with that IP is updated; an IP with no match
        // is ignored.
        for (RemotePushComputerObject entry : selComputers) {

            if (entry.getComputerNode().getIP().equals(strIP)) {
                entry.setInstallStatus(status);
            }
        }

    }

    /**
     * Updates the communication status.
     * 
     * @param strIP
     * @param status
     * @param desc
     */
    private void updateCommunicationStatus(String strIP, int status, String desc) {

        // Every entry with an equal IP gets both the status code and its description; unmatched
        // IPs are ignored.
        for (RemotePushComputerObject entry : selComputers) {

            if (entry.getComputerNode().getIP().equals(strIP)) {
                entry.setUpdateCommunicationStatus(status);
                entry.setCommunicationStatusDesc(desc);
            }
        }

    }

    /**
     * Updates the progress.
     * 
     * @param strIP
     * @param status
     */
    private void updateProgress(String strIP, int status) {

        // The cap applies only to matching entries. For example, 150 is stored as 100, while
        // values of 100 or less, including negatives, are stored unchanged.
        for (RemotePushComputerObject entry : selComputers) {

            if (entry.getComputerNode().getIP().equals(strIP)) {
                if(status > 100)
                {
                    status = 100;
                }
                entry.setProgress(status);
            }
        }

    }

    /**
     * This method creates the rpc-data object for the install from the
     * selected packages.
     * 
     * @return
     */
    private RpcData createInstallDataEE() {

        // Each platform has one slot, so when two selected packages share a platform, the later
        // one wins.
        RpcData data = new RpcData();
        ClientInstallationSettingObject settings = null;
	{
            CurrentPackageObject currPkg32BitObj = null;
            SoftwarePackageObject softPkg32BitObj = null;
            CurrentPackageObject currPkg64BitObj = null;
            SoftwarePackageObject softPkg64BitObj = null;
            CurrentPackageObject currPkgMacBitObj = null;
            SoftwarePackageObject softPkgMacBitObj = null;

            try {
                for (int i = 0; i < this.getSelectedPackage().size(); i++) {
                    //get data from 3 diff objects
                    CurrentPackageObject packageObj = this.getSelectedPackage().get(i);                        
                    // Platform types are compared case-sensitively: "WIN32BIT", "WIN64BIT" and
                    // "Mac". Any other value makes the method return null, which run treats as a
                    // failed push.
                    if ("WIN32BIT".equals(packageObj.getSoftwarePackage().getPackageInfo().getOptPlatformType())) {
                        currPkg32BitObj = packageObj;
                        softPkg32BitObj = currPkg32BitObj.getSoftwarePackageObject();
                        
                    } else if ("WIN64BIT".equals(packageObj.getSoftwarePackage().getPackageInfo().getOptPlatformType())){
                        currPkg64BitObj = packageObj;
                        softPkg64BitObj = currPkg64BitObj.getSoftwarePackageObject();

                    } else {    //MAC Platform
                        if("Mac".equals(packageObj.getSoftwarePackage().getPackageInfo().getOptPlatformType())){
                            currPkgMacBitObj = packageObj;
                            softPkgMacBitObj = currPkgMacBitObj.getSoftwarePackageObject();                                
                        }
                        else {                                                                                         
                            //returning due to unsupported platform type...
                            return null;
                        }
                    }

                }
                // Settings are looked up after the packages are classified. An exception is
                // printed and swallowed, so the request is still built from whatever was gathered,
                // with no settings ID.
                ClientInstallPoolObject poolSettings = new ClientInstallPoolObject();
                List<ClientInstallationSettingObject> listInstall = poolSettings.getAllObjects();
                settings = findCorrectSettings(listInstall);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Each platform found adds three keys (Id, Checksum, BuildNum) with the suffix _32,
            // _64 or _Mac.
            if (currPkg32BitObj != null) {
                data
                        .addNameValuePair(createNameValuePair(
                                "PackageId_32", currPkg32BitObj.getId()));
                data.addNameValuePair(createNameValuePair(
                        "PackageChecksum_32", softPkg32BitObj.getCheckSum()));
                data.addNameValuePair(createNameValuePair(
                        "PackageBuildNum_32", softPkg32BitObj.getBuildNumber()));
            }
            if (currPkg64BitObj != null) {
                data
                        .addNameValuePair(createNameValuePair(
                                "PackageId_64", currPkg64BitObj.getId()));

                data.addNameValuePair(createNameValuePair(
                        "PackageChecksum_64", softPkg64BitObj.getCheckSum()));
                data.addNameValuePair(createNameValuePair(
                        "PackageBuildNum_64", softPkg64BitObj.getBuildNumber()));
            }
            // True only when a Mac package was selected; it decides whether KNOWN_HOSTS is added.
            boolean isMacPkg =  false;
            if (currPkgMacBitObj != null) {
                isMacPkg = true;
                data.addNameValuePair(createNameValuePair(
                        "PackageId_Mac", currPkgMacBitObj.getId()));

                data.addNameValuePair(createNameValuePair(
                        "PackageChecksum_Mac", softPkgMacBitObj.getCheckSum()));
                data.addNameValuePair(createNameValuePair(
                        "PackageBuildNum_Mac", softPkgMacBitObj.getBuildNumber()));
            }
            
            addKnownHostsData(data,isMacPkg);
            // Per-host keys are numbered from 0 in vector order: two computers give Username_0 to
            // BitType_0, then Username_1 to BitType_1. Domain_n is added only for a non-empty
            // domain, so it can be missing for some indices.
            int index = 0;
            for (RemotePushComputerObject entry : selComputers) {

                data.addNameValuePair(createNameValuePair("Username_" + index,
                        entry.getUserName()));
                data.addNameValuePair(createNameValuePair("Password_" + index,
                        entry.getPassword()));
                if (entry.getDomain().length() > 0) {
                    data.addNameValuePair(createNameValuePair("Domain_" + index,
                            entry.getDomain()));
                }
                data.addNameValuePair(createNameValuePair("HostIP_" + index,
                        entry.getComputerNode().getIP()));
                data.addNameValuePair(createNameValuePair("BitType_" + index,
                        String.valueOf(entry.getPlatformType())));
                index++;
            }

            // The settings ID is sent only when findCorrectSettings returned a match.
            if (settings != null) {
                data.addNameValuePair(createNameValuePair(
                        "ClientInstallationSettingsID", settings.getId()));
            }
            data.addNameValuePair(createNameValuePair(
                    "EnabledClientInstallationFeatures", strFeaturesXML));
            data.addNameValuePair(createNameValuePair("PreferredMode", ""
                    + agentMode));
            data.addNameValuePair(createNameValuePair("Group", strGroupId));
            data.addNameValuePair(createNameValuePair("ContentOption", String
                    .valueOf(contentOption)));
            data.addNameValuePair(createNameValuePair(
                    "KeepPreviousSetting",
                    String.valueOf(keepPreviousSettingsMac)));

            // Both parts are required before either is sent.
            if (this.filePath != null && this.fileName != null) {
                data.addNameValuePair(createNameValuePair("ExistingPackagePath",
                        this.filePath));
                data.addNameValuePair(createNameValuePair("ExistingPackageName",
                        this.fileName));
            }
        }
        return data;
    }

    /**
     * Creates the communication updator data for the agents.
     * @return
     */
    private RpcData createCommunicationpdaterData() {
        // Builds the same per-host keys as the install builders but no package keys; the updater
        // variant is chosen through the SepCommunicationUpdater value.
        RpcData data = new RpcData();
        int index = 0;

        for (RemotePushComputerObject entry : selComputers) {

            data.addNameValuePair(createNameValuePair(
                    "Username_" + index, entry
                            .getUserName()));
            data.addNameValuePair(createNameValuePair(
                    "Password_" + index, entry
                            .getPassword()));
            // An empty domain leaves out Domain_n for that index.
            if (entry.getDomain().length() > 0) {
                data.addNameValuePair(createNameValuePair(
                        "Domain_" + index, entry
                                .getDomain()));
            }
            data.addNameValuePair(createNameValuePair(
                    "HostIP_" + index, entry
                            .getComputerNode().getIP()));
            data.addNameValuePair(createNameValuePair(
                    "BitType_" + index, String
                            .valueOf(entry.getPlatformType())));
            index++;

        }
        data.addNameValuePair(createNameValuePair("PreferredMode", ""
                + agentMode));
        data.addNameValuePair(createNameValuePair("SepPassword", sepPassword));
        data.addNameValuePair(createNameValuePair("Group", strGroupId));
        // The Windows variant sends "SepCommunicationUpdater" and the Mac variant sends
        // "SepCommunicationUpdaterMac".
        if (isMacCommunicationUpdate == false) {
            data.addNameValuePair(createNameValuePair("SepCommunicationUpdater",
                    "SepCommunicationUpdater"));
        } else {
            data.addNameValuePair(createNameValuePair("SepCommunicationUpdater",
                    "SepCommunicationUpdaterMac"));
        }
        // For this request, the Mac flag comes from the constructor rather than from the packages.
        addKnownHostsData(data,isMacCommunicationUpdate);
        return data;
    }


    private void addKnownHostsData(RpcData data, boolean isMac) {
        // Both a Mac target and a non-null file name are required; otherwise no KNOWN_HOSTS key is
        // added.
        if(isMac && knownHostsFileName != null)
        {
            data.addNameValuePair(createNameValuePair(
                    "KNOWN_HOSTS", knownHostsFileName));            
        }            
    }
    
    /**
     * This method creates RPC data object which will be sent to the agent for
     * Ralrora BusinessSecurity install.
     * 
     * @return
     */
    private RpcData createInstallData() {

        // Packages come from the latest-package map rather than the caller's selection, plus the
        // first legacy package when there is one.
        RpcData data = new RpcData();
        ClientInstallationSettingObject settings = null;

        CurrentPackageObject currPkg32BitObj = null;
        SoftwarePackageObject softPkg32BitObj = null;
        CurrentPackageObject currPkg64BitObj = null;
        SoftwarePackageObject softPkg64BitObj = null;
        CurrentPackageObject currPkgMacBitObj = null;
        SoftwarePackageObject softPkgMacBitObj = null;
        
        CurrentPackageObject legacyPkg32BitObj = null;
        SoftwarePackageObject legacysSoftPkg32BitObj = null;

        try {
            // get the Default package.
            currPkg32BitObj = this.mLatestPackages
                    .get("WIN32BIT");
            currPkg64BitObj = this.mLatestPackages
                    .get("WIN64BIT");
            currPkgMacBitObj = this.mLatestPackages
                    .get("Mac");

            // Only the first legacy entry is used; any further entries are ignored.
            if(legacyPackages.size() > 0){           
                legacyPkg32BitObj = legacyPackages.get(0);
                legacysSoftPkg32BitObj = legacyPkg32BitObj.getSoftwarePackageObject();
            }

            // Same settings lookup as createInstallDataEE, but here inside the block whose
            // exceptions are logged.
            ClientInstallPoolObject poolSettings = new ClientInstallPoolObject();
            List<ClientInstallationSettingObject> listInstall = poolSettings
                    .getAllObjects();
            settings = findCorrectSettings(listInstall);

            if (currPkg32BitObj != null) {
                softPkg32BitObj = currPkg32BitObj.getSoftwarePackageObject();
                data
                        .addNameValuePair(createNameValuePair(
                                "PackageId_32", currPkg32BitObj.getId()));
                data.addNameValuePair(createNameValuePair(
                        "PackageChecksum_32", softPkg32BitObj.getCheckSum()));
                data.addNameValuePair(createNameValuePair(
                        "PackageBuildNum_32", softPkg32BitObj.getBuildNumber()));

            }
            if (currPkg64BitObj != null) {
                softPkg64BitObj = currPkg64BitObj.getSoftwarePackageObject();
                data
                        .addNameValuePair(createNameValuePair(
                                "PackageId_64", currPkg64BitObj.getId()));

                data.addNameValuePair(createNameValuePair(
                        "PackageChecksum_64", softPkg64BitObj.getCheckSum()));
                data.addNameValuePair(createNameValuePair(
                        "PackageBuildNum_64", softPkg64BitObj.getBuildNumber()));
            }
            boolean isMacPkg =  false;
            // A Mac package marks the request as Mac, so addKnownHostsData may add KNOWN_HOSTS.
            if (currPkgMacBitObj != null) {
                isMacPkg = true;
                softPkgMacBitObj = currPkgMacBitObj.getSoftwarePackageObject();
                data.addNameValuePair(createNameValuePair(
                        "PackageId_Mac", currPkgMacBitObj.getId()));

                data.addNameValuePair(createNameValuePair(
                        "PackageChecksum_Mac", softPkgMacBitObj.getCheckSum()));
                data.addNameValuePair(createNameValuePair(
                        "PackageBuildNum_Mac", softPkgMacBitObj.getBuildNumber()));
            }
            addKnownHostsData(data,isMacPkg);


        } catch (Exception ex) {
            ex.printStackTrace();
            ConsoleLogger.log("Inside class: RemotePushInstallClientThread;"
                    + " method: createInstallData >> ");
            ConsoleLogger.log(ex);
        }
        // This case is only logged; the request is still built and sent with host data but no
        // package keys.
        if (currPkg32BitObj == null && currPkg64BitObj == null
                && currPkgMacBitObj == null
                && legacyPkg32BitObj == null) {
            ConsoleLogger
                    .log("Inside class: RemotePushInstallClientThread; "
                            + "method: createInstallData >> ERROR: All packages are NULL");
        }

        
        // The three Legacy_ keys are sent only when a legacy package was given.
        if(legacyPackages.size() > 0){
            // set the legacy package data
            data
                    .addNameValuePair(createNameValuePair(
                            "Legacy_PackageId_32", legacyPkg32BitObj.getId()));
            data.addNameValuePair(createNameValuePair(
                    "Legacy_PackageChecksum_32", legacysSoftPkg32BitObj.getCheckSum()));
            data.addNameValuePair(createNameValuePair(
                    "Legacy_PackageBuildNum_32", legacysSoftPkg32BitObj.getBuildNumber()));
        }

        int index = 0;
        for (RemotePushComputerObject entry : selComputers) {

            data.addNameValuePair(createNameValuePair("Username_" + index,
                    entry.getUserName()));
            data.addNameValuePair(createNameValuePair("Password_" + index,
                    entry.getPassword()));
            if (entry.getDomain().length() > 0) {
                data.addNameValuePair(createNameValuePair("Domain_" + index,
                        entry.getDomain()));
            }
            data.addNameValuePair(createNameValuePair("HostIP_" + index, entry
                    .getComputerNode().getIP()));
            data.addNameValuePair(createNameValuePair("BitType_" + index,
                    String.valueOf(entry.getPlatformType())));
            
            // The per-host legacy flag is computed for every entry but sent as IsLegacy_n only
            // when a legacy package exists.
            boolean islegacy =RemoteDeploymentHelper.isLegacyOS(entry );
            if(legacyPackages.size() > 0){
                data.addNameValuePair(createNameValuePair("IsLegacy_" + index,
                        String.valueOf(islegacy)));
            }
            index++;
        }
        // The settings ID is sent only when a settings object was found.
        if (settings != null) {
            data.addNameValuePair(createNameValuePair(
                    "ClientInstallationSettingsID", settings.getId()));

        }
        data.addNameValuePair(createNameValuePair(
                "EnabledClientInstallationFeatures", strFeaturesXML));
        // PreferredMode is fixed at "1" in this builder, whatever agentMode holds.
        data.addNameValuePair(createNameValuePair("PreferredMode", "1"));
        data.addNameValuePair(createNameValuePair("Group", strGroupId));
        data.addNameValuePair(createNameValuePair("ContentOption", String
                .valueOf(contentOption)));
        data.addNameValuePair(createNameValuePair(
                "KeepPreviousSetting",
                String.valueOf(keepPreviousSettingsMac)));
        // CompetitiveUninstall is sent only by this builder, from the second constructor's flag.
        data.addNameValuePair(createNameValuePair(
                "CompetitiveUninstall",
                String.valueOf(compUninstall)));
        // Both path and name must be set before either is sent.
        if (this.filePath != null && this.fileName != null) {
            data.addNameValuePair(createNameValuePair("ExistingPackagePath",
                    this.filePath));
            data.addNameValuePair(createNameValuePair("ExistingPackageName",
                    this.fileName));
        }

        return data;
    }

    /**
     * find the correct client installation settings to be sent
     * 
     * @param listInstall
     * @return
     */
    private ClientInstallationSettingObject findCorrectSettings(
            List<ClientInstallationSettingObject> listInstall) {
        // A null or empty list gives null, and a null or empty name gives the first entry.
        // Otherwise the first case-insensitive name match is returned, so "default" matches
        // "Default", and no match gives null.
        ClientInstallationSettingObject retVal = null;
        if (listInstall == null || listInstall.size() < 1) {
            return null;
        } else if (this.settingsName == null || settingsName.length() < 1) {
            return listInstall.get(0);

        }
        ClientInstallationSettingObject obj = null;
        for (int i = 0; i < listInstall.size(); i++) {
            obj = listInstall.get(i);
            if (obj.getName().equalsIgnoreCase(settingsName)) {
                retVal = obj;
                break;
            }
        }

        return retVal;

    }

    /** cancel it */
    public void cancel() {

        // During the blocking request only the flag is set, and run finishes once the stream
        // returns. Otherwise finished runs at once and closes the reader to stop the read loop.
        if (isCommunicating)
            status = CANCELED;
        else
            finished();
    }

    /** mark the push as finished, close the streams and notify the listener */
    public void finished() {
        // Status is set before the reader is closed, so run's IOException handler sees a terminal
        // state and returns without showing a dialog.
        if(bsepCommunicationUpdater)
            status = COMMUNICATION_UPDATE_COMPLETE;
        else
            status = FINISHED;

        // Errors while closing are ignored, so that the listener notification below still happens.
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException ex) {

            }
        }
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException ex) {
            }
        }

        // The listener receives FINISHED or COMMUNICATION_UPDATE_COMPLETE.
        if (listener != null) {
            listener.stateChanged(status);
        }

        System.out.println("RemotePushInstallClientThread>> REMOTE PUSH FINISHED");
    }

    /**
     * Returns the same vector the thread updates, so callers see progress and status changes made
     * by run.
     */
    public Vector<RemotePushComputerObject> getData() {
        return this.selComputers;
    }

    /**
     * check whether the response line is not blank
     * 
     * @param line
     * @return
     */
    private boolean isRealResponse(String line) {
        // Trimming means a line of spaces or tabs counts as blank.
        line = line.trim();
        if (line.length() == 0) {
            return false;
        }
        return true;
    }

    /**
     * create a name value pair
     * 
     * @param name
     * @param value
     * @return
     */
    private NameValuePair createNameValuePair(String name, String value) {
        // The value is stored through setOptValue; no key is checked or checked for duplicates
        // here.
        NameValuePair pair = new NameValuePair();
        pair.setName(name);
        pair.setOptValue(value);
        return pair;
    }

    /**
     * set the isSSBProduct
     * 
     * @param isSBProduct
     */
    public void setSBProduct(boolean isSBProduct) {
        // Takes effect only if set before run calls getInstallData.
        this.isSBProduct = isSBProduct;
    }

    /**
     * 
     * @return type of agent selected
     */
    public boolean isSBProduct() {
        return isSBProduct;
    }

    /**
     * 
     * @param pkgCollection
     */
    public void setSelectedPackage(List<CurrentPackageObject> pkgCollection) {
        // Replaces the contents rather than the list object, so the list returned by
        // getSelectedPackage stays the same object.
        selectedPackage.clear();
        selectedPackage.addAll(pkgCollection);
    }

    /**
     * 
     * @return
     */
    public List<CurrentPackageObject> getSelectedPackage() {
        return selectedPackage;
    }    
    /**
     * Handler choice depends only on the first computer: a platform of "MAC", in any case, selects
     * the Mac handler, and anything else selects Windows. An empty vector makes elementAt(0) throw
     * ArrayIndexOutOfBoundsException.
     */
    private String getRequestHandlerName() {
        Vector<RemotePushComputerObject> vec = this.selComputers;
        //We assume that all the selected clients have same OS
        String platform = vec.elementAt(0).getPlatformType();
        if("MAC".equalsIgnoreCase(platform)) {
            return "RemotePushInstallClientMac"; 
        }
        return "RemotePushInstallClientWin";
    }
    
}
