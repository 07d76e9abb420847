/*
 * Base class for the console's background jobs that build client install packages and write them
 * to an export folder. begin() sets up a progress listener, starts the worker and waits;
 * construct() runs the subclass's doWork(), always deletes the registered temporary files, and
 * calls cleanup() when the work did not finish. begin() then calls afterWork() or
 * afterCancellation(). The protected helpers write the sylink.xml server settings, fetch and
 * encrypt group profiles and allow lists with extracted native tools, pack the folder into
 * setup.zip or setup.exe, and choose unique export folder names. Errors reach the user through
 * showMsgBox, which opens a dialog or stores a PackageworkerErrorState, depending on the
 * listener's type.
 */
package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemServerList;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
import com.ralrora.scm.common.configobject.schema.ServerCertificate;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.AjaxSwingManager;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.handler.SoftwarePackageHandler;
import com.ralrora.scm.console.handler.WhiteListHandler;
import com.ralrora.scm.console.logicobject.CommunicationObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.logicobject.ServerListObject;
import com.ralrora.scm.console.logicobject.SoftwarePackageObject;
import com.ralrora.scm.console.logicobject.WhiteListObject;
import com.ralrora.scm.console.ui.client.dlg.ExportFolderChooser;
import com.ralrora.scm.console.ui.client.dlg.InProgressDlg;
import com.ralrora.scm.console.ui.util.MultiLineMsgBox;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.Env;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.console.util.NativeCommandUtilities;
import com.ralrora.scm.console.util.ScmProperties;
import com.ralrora.scm.util.ConstantValue;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.SwingWorker;
import com.ralrora.scm.util.TimeCounter;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.XmlParser;
import com.ralrora.scm.util.ZipUtil;

import java.awt.Component;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Subclasses supply doWork() and afterWork(). The worker is also the WindowListener of its own
 * progress dialog, so closing that dialog cancels the job. State such as needRelogin, isAllDone
 * and the cleanup list lives per instance. invalidDir is static and shared by every worker.
 */
public abstract class PackageWorker extends SwingWorker implements WindowListener {

    /**
     * Marks an export folder name that was cut short or made unique. getExportFullPathForGroup
     * compares the path's last character with it to decide whether a counter can follow at once or
     * a tilde must be added first.
     */
    private static final char TILDE_CHAR = '~';

    private static final String TILDE_STRING = "~";
    /**
     * Names of the single-file outputs. createSingleExe and createSingleZip place them inside the
     * export folder itself.
     */
    public static final String SINGLE_EXE_FILE_NAME = "setup.exe";
    public static final String SINGLE_ZIP_FILE_NAME = "setup.zip";

    /**
     * Plain-text working copies written into the export folder. The encryptor then turns them into
     * serdef.dat and sdi.dat.
     */
    public static final String TEMP_PROFILE_FILE = "temp_profile.xml";
    public static final String TEMP_IDS_FILE = "temp_ids.xml";
    /**
     * Client configuration file edited in place under the export folder. If it is absent, a new
     * empty document is built and saved under this name.
     */
    public static final String CONFIG_XML = "sylink.xml";
    public static final String SET_AID = "setAid.ini";

    /**
     * Looked up once, when the class loads. It is shown or thrown in place of the detailed
     * read-failure text, which goes only to the console log.
     */
    private static final String INVALID_PACKAGE_MSG = MessageResources
            .getInstance()
            .getString("com.ralrora.scm.console.ui.client.client",
                    "PackageWorker.invalidPackageMsg");

    protected static final int MAX_SELECTED_DIR_PATH_FOR_EXPORT = 80;

    private static Logger logger = Logger.getLogger(PackageWorker.class.getName());

    /**
     * Set from ConsoleException error codes (INVALID_SESSION or needRelogin()), so that callers
     * can ask the user to log in again after the job.
     */
    boolean needRelogin = false;
    /**
     * Export request and button-visibility flags. In this class they are only stored and returned
     * through their accessors.
     */
    boolean doExport = false;
    private boolean displayExportBtn = false;

    /**
     * The value given here goes into the register-client part of sylink.xml through
     * PackageUtil.modifyRegisterClient, in all three modifyConfigXml variants.
     */
    public void setAgentMode(int mode) {
        this.agentMode = mode;
    }

    public int getAgentMode() {
        return this.agentMode;
    }

    public boolean needRelogin() {
        return needRelogin;
    }

    protected boolean isCreateExe = false;
    /**
     * Default agent mode, used until setAgentMode is called.
     */
    protected int agentMode = 1;

    /**
     * Filled only inside the web-console callbacks of createSingleZip and createSingleExe. It then
     * holds the absolute path of the setup.zip or setup.exe that was produced.
     */
    protected String clientExportZipFilePath = null;
    /**
     * Holds the last message recorded by showMsgBox when the listener is not a Component. Each new
     * message replaces the previous one.
     */
    private PackageworkerErrorState state;

    /**
     * Absolute paths of temporary files, such as extracted tool executables, that construct
     * deletes in its finally block. Because it is a set, a tool registered by several helper calls
     * is deleted only once.
     */
    private final Set<String> lstFilesToCleanOnExit = new HashSet<String>();

    /**
     * Result of doWork(). It stays false when doWork throws, which is what makes construct and
     * afterCancellation call cleanup().
     */
    boolean isAllDone = false;

    public boolean isAllDone() {
        return isAllDone;
    }

    /**
     * Text passed to the listener's showFinished along with isAllDone.
     */
    String finishMsg = "";
    private String msgboxTitle = "";

    TimeCounter counter = new TimeCounter();

    /**
     * Builds the counter's duration, followed in parentheses by that duration divided by 1000 with
     * an "s" suffix.
     */
    protected String getTimeCounterDisplayString() {
        return counter.getDuration() + " (" + counter.getDuration() / 1000
                + "s)";
    }

    /**
     * Registers a path only if it is non-blank and names an existing regular file at the time of
     * the call. Directories and missing files are ignored, so the tool must already be extracted
     * before it is registered.
     */
    protected void addFileToCleanUpList(String path) {
        if (path != null && path.trim().length() > 0) {
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                lstFilesToCleanOnExit.add(path);
            }
        }
    }

    /**
     * Deletes every registered path. The set is not cleared afterwards, so a second call tries the
     * same paths again.
     */
    private void cleanAllTempFilesOnExit() {
        for (String path : lstFilesToCleanOnExit) {
            Utility.deleteFile(path);
        }
    }

    /**
     * Either the InProgressDlg created by createDlg or a listener installed earlier with
     * setProgressListener. Many helpers call it without a null check, so it must be set before
     * doWork uses them.
     */
    protected PackageProgressListener progressListener = null;
    String dlgTitle = "";

    protected void setDlgTitle(String title) {
        dlgTitle = title;
    }

    /**
     * Creates the modal progress dialog only when no listener has been installed yet; a listener
     * set beforehand, such as a text listener, suppresses the dialog. The dialog's init receives
     * this worker as its window listener, which links the window's close button to windowClosing.
     */
    protected void createDlg(SwingWorker worker, String title, String msg) {
        if (progressListener == null) {
            progressListener = new InProgressDlg(Manager.getFrame(), true);
            if (progressListener instanceof InProgressDlg) {
                ((InProgressDlg) progressListener).init(worker, title, msg,
                        this);
            }

        }
    }

    /**
     * Cancellation is whatever the progress listener reports. Without a listener, a job can never
     * count as cancelled.
     */
    public boolean isCancelled() {
        if (progressListener != null) {
            return progressListener.isCancelled();
        } else {
            return false;
        }
    }

    public void setFinishMsg(String finishMsg) {
        this.finishMsg = finishMsg;
    }

    protected void setMsgBoxTitle(String title) {
        this.msgboxTitle = title;
    }

    /**
     * A Component listener gets a modal MultiLineMsgBox parented to it, and the web console
     * browser is refreshed first. Any other listener kind gets no UI; the title, text and error
     * flag are instead stored as the worker's state for the caller to read through getState().
     */
    protected void showMsgBox(String msg, boolean error) {
        if (progressListener instanceof Component) {
            MultiLineMsgBox box = new MultiLineMsgBox(
                    (Component) progressListener, msgboxTitle);
            box.init(msg, 55, error ? 0 : 1, -1);
            AjaxSwingCommonUtil.updateSwingAgentBrowser(true);
            box.show();
        } else {
            this.setState(new PackageworkerErrorState(msgboxTitle, msg, error));
        }
    }

    /**
     * Has a visible effect only when the listener is an InProgressDlg (see setExportVisible).
     */
    protected void showExportPackageButton(boolean show) {
        setExportVisible(show);
    }

    /**
     * Hands the job outcome (isAllDone) and finishMsg to the listener, which decides how to show
     * completion. Does nothing when no listener exists.
     */
    public void finished() {
        System.out.println("Done PackageWorker!");

        if (progressListener != null) {
            progressListener.showFinished(isAllDone, finishMsg);

        }
    }

    /**
     * Runs the subclass work and turns any Throwable into a logged error plus a message box, so no
     * exception escapes.
     */
    public Object construct() {
        // Reset first, so that if doWork throws, the finally block sees false and runs cleanup().
        isAllDone = false;
        try {
            isAllDone = doWork();
        } catch (Throwable ex) {
            System.out.println("PackageWorker>> construct: Throwable..."
                    + ex.getLocalizedMessage());
            LoggerUtilities.logException(ex);
            showMsgBox(
                    MessageResources
                            .getInstance()
                            .getString(
                                    "com.ralrora.scm.console.ui.client.client",
                                    "PackageWorker.unexpectedErrorInMiddleOfPackageWorkerMsg"),
                    true);

        } finally {
            // The temporary tools are deleted whether the work succeeded, failed or threw.
            // Subclass cleanup() runs only for incomplete work, after the temporary files are
            // gone.
            cleanAllTempFilesOnExit();
            if (!isAllDone) {
                cleanup();
            }
        }
        System.out.println("PackageWorker>> construct: Done!");
        return null;
    }

    /**
     * Reached only through the dialog that createDlg set up with this worker as its listener.
     */
    @Override
    public void windowClosing(WindowEvent e) {
        // only when the x button is clicked, call the stop interface
        System.out.println("PackageWorker>> construct: X button is clicked!");
        cancelInProgressDlg();

    }

    /**
     * Asks the listener to stop. It assumes progressListener is non-null, which holds when the
     * event comes from the dialog created in createDlg.
     */
    private void cancelInProgressDlg() {
        progressListener.stopInMiddle();
    }

    @Override
    public void windowOpened(WindowEvent e) {
    }

    @Override
    public void windowClosed(WindowEvent e) {
    }

    @Override
    public void windowIconified(WindowEvent e) {
    }

    @Override
    public void windowDeiconified(WindowEvent e) {
    }

    @Override
    public void windowActivated(WindowEvent e) {
    }

    @Override
    public void windowDeactivated(WindowEvent e) {
    }

    /**
     * Starts the job and waits for it: a JDialog listener blocks in setVisible, a
     * TextPackageProgressListener blocks in get(), and any other listener type does not wait here.
     * Returns false only when the job was cancelled; a Throwable caught here is shown as an error
     * and the method still returns true.
     */
    public boolean begin() {
        try {
            createDlg(this, dlgTitle, "");
            start();

            if (progressListener instanceof JDialog) {
                // dlg is modal, so it will block here
                ((JDialog) progressListener).setVisible(true);
            } else if (progressListener instanceof TextPackageProgressListener) {
                // do the waiting here in the same thread
                get();
            }

            System.out.println("PackageWorker>> after dlg, isAllDone="
                    + this.isAllDone);
            // Cancellation is read from the listener after the wait, so a job stopped midway takes
            // the afterCancellation path even if doWork returned normally.
            if (!isCancelled()) {
                afterWork();
                return true;
            } else {
                // The worker is interrupted before afterCancellation, so the cancelled message and
                // cleanup follow the stop request.
                interrupt();
                System.out.println("PackageWorker>> cancelled!");
                afterCancellation();

                return false;
            }

        } catch (Throwable ex) {
            System.out.println("PackageWorker>> begin: Throwable...");
            LoggerUtilities.logException(ex);

            showMsgBox(
                    MessageResources
                            .getInstance()
                            .getString(
                                    "com.ralrora.scm.console.ui.client.client",
                                    "PackageWorker.unexpectedErrorInPackageWorkerMsg"),
                    true);

        }
        return true;
    }

    /**
     * Shows the cancelled message as an error box and then, unless doWork had already reported
     * full success, runs cleanup(). This runs in addition to the cleanup that construct itself may
     * already have done.
     */
    protected void afterCancellation() {
        showMsgBox(
                MessageResources
                        .getInstance()
                        .getString(
                                "com.ralrora.scm.console.ui.client.client",
                                "PackageWorker.actionCancelledMsg"), true);

        if (!isAllDone) {
            cleanup();
        }

    }

    /**
     * Returns true only when every step succeeded. An exception counts as failure and leads to the
     * unexpected-error message.
     */
    protected abstract boolean doWork() throws ConsoleException;

    /**
     * Called by begin() after a run that was not cancelled, whatever doWork returned.
     */
    protected abstract void afterWork();

    /**
     * Empty by default. Runs only when isAllDone is false, from construct or afterCancellation.
     */
    protected void cleanup() {
    }

    /**
     * Any non-zero code from createDir counts as failure. The logged invalidDir is the shared
     * static value, so it may describe an earlier call if this one did not set it.
     */
    protected boolean createExportDir(String fullExportDir) {
        int result = createDir(fullExportDir);
        if (result != 0) {
            System.out
                    .println("PackageWorker>> createExportDir: Error-> code="
                            + result + "; Failed to create " + invalidDir
                            + ", source=" + fullExportDir);
            return false;
        } else
            return true;
    }

    /**
     * Folder name built from the group and its parent groups, the package platform and the OS (see
     * getGroupPathForExport).
     */
    public static String generateExportFullPathForGroup(
            SoftwarePackageObject packageObj, String exportRootDir,
            GroupObject groupObj, String osForExport) {
        return getGroupPathForExport(packageObj, exportRootDir,
                groupObj.getSemClientGroup(), osForExport);
    }

    /**
     * Uses the localized default-group name in place of a group chain.
     */
    public static String generateExportFullPathForDefault(
            SoftwarePackageObject packageObj, String exportRootDir,
            String osForExport) {
        return getGroupPathForExport(packageObj, exportRootDir, null,
                osForExport);
    }

    /**
     * Returns null after showing an error box if the lookup throws. When the error code is
     * INVALID_SESSION, needRelogin is also set so the caller can prompt for a new login.
     */
    protected SemServerList getDefaultServerList() {
        SemServerList serverList = null;
        try {
            serverList = GUIManager.getDefaultServerList();

        } catch (Throwable ex) {
            System.out
                    .println("PackageWorker>> getDefaultServerList: Error-> failed to get default server list!");
            LoggerUtilities.logException(ex);
            showMsgBox(
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.client.client",
                            "PackageWorker.failedToRetrieveDefaultPolicyListMsg"),
                    true);
            if (ex instanceof ConsoleException) {
                if ((((ConsoleException) ex).getErrorCode()) == ErrorCode.INVALID_SESSION) {
                    needRelogin = true;
                }
            }
        }
        return serverList;
    }


    /**
     * Modify config for unmanaged settings
     *
     * @param exportPath
     */
    protected boolean modifyConfigXmlForExportUnmanaged(
            String exportPath ) {
        // An unmanaged client is always written with alwaysConnect false, and no preferred group
        // is passed to register-client.
        boolean alwaysConnect = false;
        String xml = exportPath + File.separator + CONFIG_XML;
        XmlParser parser = new XmlParser();
        Document doc = null;
        // An existing sylink.xml is edited so that its other content is kept. A missing one is
        // started from an empty document.
        if (new File(xml).exists()) {
            if (!parser.readXmlFile(xml)) {
                Object[] obj = { CONFIG_XML, exportPath };
                String str = MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.client.client",
                        "PackageWorker.faileedToRead0Under1");
                String fm = MessageFormat.format(str, obj);
                ConsoleLogger.log(fm);
                // The detailed read error, naming the file and folder, goes to the console log;
                // the user sees only the generic invalid-package text.
                showMsgBox(INVALID_PACKAGE_MSG, true);
                return false;
            }
            doc = parser.getDocument();
        } else {
            doc = parser.newDocument();
        }
        // Order matters: the server settings element is created first because the communication
        // element is created under it, and the later register-client and agent-communication calls
        // attach to that communication element.
        Element elementServerSettings = PackageUtil.modifyServerSettings(doc,
                Manager.getCurrentDomainId());
        Element elementCommConf = PackageUtil.modifyCommConf(doc,
                elementServerSettings);
        PackageUtil.modifyRegisterClient(doc, elementCommConf,null, agentMode);
        try {
            // Any failure to write the agent communication settings, including reading the
            // preshared secret, is only logged, and the file is still saved.
            PackageUtil.modifyAgentCommunicationSetting(doc, alwaysConnect,
                    DataobjectManager.getInstance().getSemConfigRoot()
                            .getOptPresharedSecret(), elementCommConf);
        } catch (Exception ex) {
            ConsoleLogger.log(ex.getMessage());
        }
        // Removing these elements leaves the unmanaged client with no server list and no server
        // certificates, even if an earlier package had written them.
        removeSeverList(elementCommConf);
        removeServerCertList(elementCommConf);
        // A save failure is shown with the file and folder names and returns false. Unlike a read
        // failure, it is not logged first.
        if (!parser.saveXml(xml)) {
            Object[] obj = { CONFIG_XML, exportPath };
            String str = MessageResources
                    .getInstance()
                    .getString("com.ralrora.scm.console.ui.client.client",
                            "PackageWorker.failedToSave0Under1Msg");
            String fm = MessageFormat.format(str, obj);
            showMsgBox(fm, true);
            return false;
        }
        System.out.println("PackageWorker>> modifySylink: Done! xml=" + xml);
        return true;
    }

    /**
     * Looks only for a ServerCertList child directly under the communication element and removes
     * the first match. Nothing happens when it is absent.
     */
    private void removeServerCertList(Element elementCommConf) {
        ArrayList<String> listPath = new ArrayList<String>();
        listPath.add("ServerCertList");
        Element elementServerCertList = XmlParser.getChildElementByPath(
                listPath, elementCommConf);
        if (elementServerCertList != null) {
            elementCommConf.removeChild(elementServerCertList);
        }
    }

    /**
     * Same lookup as removeServerCertList, but for the ServerList child.
     */
    private void removeSeverList(Element elementCommConf) {
        ArrayList<String> listPath = new ArrayList<String>();
        listPath.add("ServerList");
        Element elementServerList = XmlParser.getChildElementByPath(listPath,
                elementCommConf);
        if (elementServerList != null) {
            elementCommConf.removeChild(elementServerList);
        }
    }

    /**
     * Managed-client variant that reports problems through message boxes and a false result. It
     * requires a server list with at least one server block; a null or empty list shows the
     * policy-list-invalid message without touching the file.
     */
    protected boolean modifyConfigXml(SemServerList serverList,
                                      String preferredGroup, String exportPath, boolean alwaysConnect) {
        if (serverList != null && serverList.getSemServerBlockCount() >= 1) {
            String xml = exportPath + File.separator + CONFIG_XML;
            XmlParser parser = new XmlParser();
            Document doc = null;
            if (new File(xml).exists()) {
                if (!parser.readXmlFile(xml)) {
                    Object[] obj = { CONFIG_XML, exportPath };
                    String str = MessageResources
                            .getInstance()
                            .getString("com.ralrora.scm.console.ui.client.client",
                                    "PackageWorker.faileedToRead0Under1");
                    String fm = MessageFormat.format(str, obj);
                    ConsoleLogger.log(fm);
                    showMsgBox(INVALID_PACKAGE_MSG, true);
                    return false;
                }
                doc = parser.getDocument();
            } else {
                doc = parser.newDocument();
            }
            Element elementServerSettings = PackageUtil.modifyServerSettings(
                    doc, Manager.getCurrentDomainId());
            Element elementCommConf = PackageUtil.modifyCommConf(doc,
                    elementServerSettings);
            PackageUtil.modifyRegisterClient(doc, elementCommConf,
                    preferredGroup, agentMode);
            try {
                PackageUtil.modifyAgentCommunicationSetting(doc, alwaysConnect,
                        DataobjectManager.getInstance().getSemConfigRoot()
                                .getOptPresharedSecret(), elementCommConf);
            } catch (Exception ex) {
                ConsoleLogger.log(ex.getMessage());
            }
            // Null is passed where modifyConfigXmlEx passes the signature-verification setting, so
            // this variant writes the server list without a value taken from a group policy.
            PackageUtil.modifyServerList(doc, serverList, null,
                    elementCommConf);
            try {
                // Certificates are collected from every site in the configuration. A
                // ConsoleException while loading sites is only logged, and the file is saved
                // without the certificate update.
                PackageUtil.modifyServerCertList(doc, getAllSites(),
                        elementCommConf);
            } catch (ConsoleException e) {
                LoggerUtilities.logException(e);
            }
            if (!parser.saveXml(xml)) {
                Object[] obj = { CONFIG_XML, exportPath };
                String str = MessageResources
                        .getInstance()
                        .getString("com.ralrora.scm.console.ui.client.client",
                                "PackageWorker.failedToSave0Under1Msg");
                String fm = MessageFormat.format(str, obj);
                showMsgBox(fm, true);
                return false;
            }
            System.out.println("PackageWorker>> modifySylink: Done! xml="
                    + xml);
            return true;
        } else {
            // Reached when serverList is null or has zero server blocks.
            System.out
                    .println("PackageWorker>> modifyConfigXml: Error-> serverList is invalid!");
            showMsgBox(
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.client.client",
                            "PackageWorker.policyListInvalidMsg"), true);

            return false;
        }

    }

    /**
     * Reads the site array from the cached configuration root and loads each referenced site. A
     * ConsoleException from any single lookup stops the loop and propagates to the caller.
     */
    protected ArrayList<SemSite> getAllSites() throws ConsoleException {
        SemConfigRoot configRoot = DataobjectManager.getInstance()
                .getSemConfigRoot();
        SemSiteArray siteArray = configRoot.getSemSiteArray();
        ArrayList<SemSite> sites = new ArrayList<SemSite>();
        int objCount = siteArray.getObjReferenceCount();
        ObjReference objRef = null;
        String siteId = null;
        for (int objIndex = 0; objIndex < objCount; objIndex++) {
            objRef = siteArray.getObjReference(objIndex);
            // References whose target type is not exactly "SemSite" are skipped, so the result may
            // hold fewer entries than the reference count.
            if (objRef.getTargetType().equals("SemSite")) {
                siteId = objRef.getTargetId();
                sites.add(DataobjectManager.getInstance().getSemSite(siteId));
            }
        }
        return sites;
    }

    /**
     * Tri-state result: null when the policy, agent policy or server certificate is missing;
     * otherwise the optional signature-validation flag, or the certificate's default when that
     * flag is unset.
     */
    protected Boolean needSignatureVerification(GroupPolicyObject groupPolicy) {
        Boolean signatureVerification = null;
        if (groupPolicy != null) {
            SemAgentPolicy agentPolicy = groupPolicy.getSemAgentPolicyObject();
            if (agentPolicy != null) {
                ServerCertificate serverCert = agentPolicy
                        .getOptServerCertificate();
                if (serverCert != null) {
                    signatureVerification = serverCert
                            .getOptEnableSignatureValidation();
                    // An explicitly set optional value always wins over the default; the default
                    // is read only when the optional value is null.
                    if (signatureVerification == null) {
                        signatureVerification = serverCert
                                .getDefEnableSignatureValidation();
                    }
                }
            }
        }
        return signatureVerification;
    }

    /**
     * Managed-client variant that throws instead of showing boxes, so the caller decides how to
     * report. It also applies the group's communication mode and heartbeat, and the group's
     * signature-validation setting for the server list.
     */
    protected boolean modifyConfigXmlEx(SemServerList serverList,
                                        String preferredGroup, String exportPath, boolean alwaysConnect,
                                        GroupPolicyObject groupPolicy) throws Exception {

        if (serverList != null && serverList.getSemServerBlockCount() >= 1) {
            String xml = exportPath + File.separator + CONFIG_XML;
            XmlParser parser = new XmlParser();
            Document doc = null;
            if (new File(xml).exists()) {
                if (!parser.readXmlFile(xml)) {
                    Object[] obj = { CONFIG_XML, exportPath };
                    String str = MessageResources
                            .getInstance()
                            .getString("com.ralrora.scm.console.ui.client.client",
                                    "PackageWorker.faileedToRead0Under1");
                    String fm = MessageFormat.format(str, obj);
                    ConsoleLogger.log(fm);
                    // The detailed message is logged and the exception carries only the generic
                    // invalid-package text.
                    throw new Exception(INVALID_PACKAGE_MSG);
                }
                doc = parser.getDocument();
            } else {
                doc = parser.newDocument();
            }
            Element elementServerSettings = PackageUtil.modifyServerSettings(
                    doc, Manager.getCurrentDomainId());

            Element elementCommConf = PackageUtil.modifyCommConf(doc,
                    elementServerSettings);
            agentMode = this.getAgentMode();
            PackageUtil.modifyRegisterClient(doc, elementCommConf,
                    preferredGroup, agentMode);
            try {
                Element elementAgentCommunication = PackageUtil
                        .modifyAgentCommunicationSetting(doc, alwaysConnect,
                                DataobjectManager.getInstance()
                                        .getSemConfigRoot()
                                        .getOptPresharedSecret(),
                                elementCommConf);
                CommunicationObject commObj = null;
                if (groupPolicy != null) {
                    commObj = groupPolicy.getCommunicationObject();
                }
                // Mode 0 means push and every other value means pull. For example, mode 0 with
                // heartbeat 300 writes CommunicationMode="PUSH" and PushHeartbeatSeconds="300",
                // while mode 1 writes CommunicationMode="PULL" and PullHeartbeatSeconds="300".
                // Without a group policy the attributes keep what modifyAgentCommunicationSetting
                // produced.
                if (commObj != null) {
                    elementAgentCommunication
                            .setAttribute(
                                    "CommunicationMode",
                                    commObj.getMode() == 0 ? "PUSH"
                                            : "PULL");
                    elementAgentCommunication
                            .setAttribute(
                                    commObj.getMode() == 0 ? "PushHeartbeatSeconds"
                                            : "PullHeartbeatSeconds",
                                    "" + commObj.getHeartbeat());
                }
            } catch (Exception ex) {
                ConsoleLogger.log(ex.getMessage());
            }
            // Null when the group has no certificate settings (see needSignatureVerification).
            PackageUtil.modifyServerList(doc, serverList,
                    needSignatureVerification(groupPolicy), elementCommConf);
            try {
                PackageUtil.modifyServerCertList(doc, getAllSites(),
                        elementCommConf);
            } catch (ConsoleException e) {
                LoggerUtilities.logException(e);
            }

            // The exception message names the file and its folder, so the caller can show it as
            // is.
            if (!parser.saveXml(xml)) {
                Object[] obj = { CONFIG_XML, exportPath };
                String str = MessageResources
                        .getInstance()
                        .getString("com.ralrora.scm.console.ui.client.client",
                                "PackageWorker.failedToSave0Under1Msg");
                String fm = MessageFormat.format(str, obj);
                throw new Exception(fm);
            }

            System.out.println("PackageWorker>> modifySylink: Done! xml="
                    + xml);
            return true;
        } else {
            System.out
                    .println("PackageWorker>> modifyConfigXml: Error-> serverList is invalid!");
            throw new Exception(
                    MessageResources
                            .getInstance()
                            .getString("com.ralrora.scm.console.ui.client.client",
                                    "PackageWorker.policyListInvalidMsg"));
        }

    }

    /**
     * Any extraction failure is logged, shown as the unzip-failed message box, and returned as
     * false; the caller only checks the result.
     */
    protected boolean unzipFile(String zipFile, String destinationDir) {
        boolean unzipResult = false;
        try {
            ZipUtil.unzipFile(new File(zipFile), destinationDir);
            unzipResult = true;
        } catch (Exception ex) {
            System.out
                    .println("PackageWorker>> retrievePhsicalFileBinaryData: Error-> unzilFile...");
            LoggerUtilities.logException(ex);

        }

        if (!unzipResult) {
            showMsgBox(
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.client.client",
                            "PackageWorker.failedToUnzipPackageMsg"), true);
            return false;
        } else
            return true;
    }

    /**
     * Throwing counterpart of unzipFile. A null name returns false quietly, with no message, while
     * an extraction error throws with the localized unzip-failed text.
     */
    protected boolean unzipPhsicalFileBinaryData(String fileName,
                                                 String destinationDir) throws Exception {
        if (fileName == null) {
            System.out
                    .println("PackageWorker>> unzipPhsicalFileBinaryData: Error-> bytes is null!");
            return false;
        }
        boolean unzipResult = false;

        try {
            ZipUtil.unzipFile(fileName, destinationDir);
            unzipResult = true;
        } catch (Exception ex) {
            System.out
                    .println("PackageWorker>> retrievePhsicalFileBinaryData: Error-> unzilFile...");
            LoggerUtilities.logException(ex);
            unzipResult = false;

        }

        if (!unzipResult) {

            throw new Exception(
                    MessageResources
                            .getInstance()
                            .getString("com.ralrora.scm.console.ui.client.client",
                                    "PackageWorker.failedToUnzipPackageMsg"));
        }
        return true;
    }

    /**
     * Zips the whole export folder into setup.zip, empties the folder, and moves the zip back
     * inside, so the folder ends up holding only setup.zip. Returns false if zipping or emptying
     * fails; an emptying failure is also shown as a bold progress message.
     */
    protected boolean createSingleZip(String exportFullPath,String clientExportZipFilePath)
            throws IOException {
        String dir = new File(exportFullPath).getParent();

        String zipFileName = exportFullPath + File.pathSeparator
                + SINGLE_ZIP_FILE_NAME;
        // The zip is written into the parent directory so that it is not inside the folder being
        // archived.
        File zipFile = new File(dir, SINGLE_ZIP_FILE_NAME);
        // A local timer, separate from the worker's counter field, used only for the elapsed-time
        // log line.
        TimeCounter counter = new TimeCounter();
        try {
            counter.start();
            System.out.println("Begin Zip...");
            ZipUtil.zipData(-1, exportFullPath,
                    zipFile.getAbsolutePath());
            counter.stop();
            System.out.println("Done Zip: " + zipFileName
                    + ", elapsed time=" + counter.getDuration() + " ("
                    + counter.getDuration() / 1000 + "s)");
        } catch (Throwable ex) {
            System.out
                    .println("PackageWorker>> createSingleZip: Error-> Failed to create single zip: "
                            + zipFile.getAbsolutePath());
            LoggerUtilities.logException(ex);
            return false;
        }

        // Emptying must succeed before the move. If it fails, the parent-level zip is deleted so
        // that no stray archive is left next to the export folder.
        if (!Utility.emptyDir(exportFullPath, false)) {
            Object[] obj = { exportFullPath };
            String str = MessageResources
                    .getInstance()
                    .getString("com.ralrora.scm.console.ui.client.client",
                            "PackageWorker.cannotDeleteExportFolder0Msg");
            String fm = MessageFormat.format(str, obj);
            progressListener.setProgressMsg(null, fm, true, true, -1);
            System.out
                    .println("PackageWorker>> createSingleZip: Error-> Failed to empty export dir before creating zip: "
                            + exportFullPath);
            Utility.delete(zipFile);
            return false;
        }

        final File targetZip = new File(exportFullPath, SINGLE_ZIP_FILE_NAME);
        // If renameTo fails, which java.io.File allows, for example across file systems, the file
        // is copied and the source deleted instead.
        if (!zipFile.renameTo(targetZip)) {
            Utility.copyFileNIOTransfer(zipFile, targetZip);
            Utility.delete(zipFile);
        }

        // In the web console, the callback stores the final zip path in the field, not in the
        // parameter of the same name, and ends the current browser operation.
        AjaxSwingCommonUtil.executeIfWebConsoleIsRunning(() -> {
            this.clientExportZipFilePath = targetZip.getAbsolutePath();
            AjaxSwingManager.endOperation();
        })
                ;
        return true;
    }

    /**
     * Builds setup.exe from FULL.ZIP in the export folder with the extracted MakeSFX.exe, then
     * deletes everything in the folder whose name does not end in ".exe". Returns false without
     * touching the folder when the tool cannot be extracted.
     */
    protected boolean createSingleExe(String exportFullPath,String clientExportZipFilePath)
            throws IOException {
        // Returns the directory into which the named tool was extracted. Null or empty means it is
        // not available.
        String exeDir = NativeCommandUtilities.buildConsoleExe("MakeSFX.exe");
        if (exeDir == null || exeDir.length() < 1) {
            System.out
                    .println("PackageWorker>> createSingleExe: Warning-> no exe dir for "
                            + "MakeSFX.exe" + "!");

            return false;
        }
        // Registered so that construct deletes the extracted tool when the job ends.
        addFileToCleanUpList(exeDir + File.separator
                + "MakeSFX.exe");

        File targetExeFile = new File(exportFullPath, SINGLE_EXE_FILE_NAME);
        final String targetExe = targetExeFile.getAbsolutePath();

        System.out.println("PackageWorker>> createSingleExe: single exe="
                + targetExe);
        // Expected input archive, already present in the export folder; runMakeSFX reads it from
        // here.
        String zipFilePath = exportFullPath + File.separator
                + "FULL.ZIP";

        boolean result = false;
        try {
            result = PackageUtil
                    .runMakeSFX(exeDir, targetExe, zipFilePath);
        } catch (Throwable ex) {
            System.out
                    .println("PackageWorker>> createSingleExe: Error-> Failed to run MakeSFX...");
            LoggerUtilities.logException(ex);
        }

        // This runs before the result is checked, so the web console records the setup.exe path
        // even when MakeSFX reported failure.
        AjaxSwingCommonUtil.executeIfWebConsoleIsRunning(() -> {
            this.clientExportZipFilePath = targetExe;
            AjaxSwingManager.endOperation();

        })
                ;

        if (!result) {
            System.out
                    .println("PackageWorker>> createSingleExe: Error-> Failed to create a single exe: zip="
                            + zipFilePath + ", target exe=" + targetExe);

        }
        // The non-.exe files, including FULL.ZIP, are removed whatever the result was.
        removeAllFileExceptExe(exportFullPath);
        return result;
    }

    /**
     * Deletes every entry in the directory whose name does not end with ".exe". The check is
     * case-sensitive, so "A.EXE" is deleted. Returns true when at least one entry was deleted, and
     * false for a missing directory or one holding only .exe files.
     */
    private static boolean removeAllFileExceptExe(String targetDir) {
        File dir = new File(targetDir);
        boolean succeeded = false;

        if (dir.exists() && dir.isDirectory()) {
            final File[] fileList = dir.listFiles();
            if (fileList != null) {
                for (int i = 0; i < fileList.length; ++i) {
                    if (fileList[i].exists()) {
                        String Name = fileList[i].getName();

                        if (Name != null && !Name.endsWith(".exe")) {
                            System.out
                                    .println("PackageWorker>> removeAllFileExceptExe: Name Of the file deleted"
                                            + fileList[i].getName());
                            Utility.delete(fileList[i]);
                            succeeded = true;
                        }
                    }
                }
            }
        }
        return succeeded;
    }

    /**
     * Returns the user's chosen absolute path, or null when the dialog is dismissed, nothing is
     * selected, or the path is blank.
     */
    public String getClientExportZipFilePath(String fileName) {

        ExportFolderChooser fc = new ExportFolderChooser();

        // In the web console it shows a save dialog with fileName pre-filled; otherwise it shows
        // an open dialog of ExportFolderChooser, and fileName is not used.
        if (AjaxSwingCommonUtil.isAjaxSwingRunning()) {
            fc.setDialogType(JFileChooser.SAVE_DIALOG);
            fc.setSelectedFile(new File(fileName));
            fc.updateUI();

            if (JFileChooser.APPROVE_OPTION != fc
                    .showSaveDialog(Manager.getFrame())) {
                return null;
            }
        } else {

            if (JFileChooser.APPROVE_OPTION != fc
                    .showOpenDialog(Manager.getFrame())) {
                return null;
            }
        }

        if (null == fc.getSelectedFile()) {
            return null;
        }
        String path = fc.getSelectedFile().getAbsolutePath();

        if (path == null || path.trim().length() == 0) {
            return null;
        } else {
            return path;
        }
    }

    /**
     * Moves the current package zip from the temporary directory to the path the user chose, then
     * removes earlier package zips of this console from that folder. If the user cancels, nothing
     * is moved.
     */
    public void downloadSingleFile() {
        String zipFileName = Env.getCurrentPackageZipName();
        String targetPath = null;
        targetPath = getClientExportZipFilePath(zipFileName);

        if (targetPath != null) {
            File src = new File(Utility.getTempDir() + File.separator + zipFileName);
            File dest = new File(targetPath);
            // The existing destination is deleted first, since File.renameTo may fail when the
            // target already exists.
            if (dest.exists()) {
                System.out.println("Target file already exists, clean it " + dest.getAbsolutePath());
                Utility.deleteFile(dest);
            }
            // If the move fails, the file is copied and the temporary source deleted.
            boolean result = src.renameTo(dest);
            if (!result) {
                System.out.println("The File move operation failed. Try copying it: " + dest.getAbsolutePath());
                Utility.copyFileNIOTransfer(src, dest);
                Utility.deleteFile(src); // clean it
            }

            // Earlier package zips of this web console in the target's folder are deleted; the
            // user's other files stay.
            cleanupTargetDirectory(Path.of(targetPath));
        }

    }

    /**
     * Deletes only the other package zips of this web console (setup_<index>.zip and
     * setup_<index>_<package id>.zip, as CreatePackagePanel and CurrentPackageTablePanel name
     * them) that earlier downloads left in the target's folder; other files stay. Files.list is
     * not recursive, so subfolders and their contents stay. Listing errors are only logged.
     */
    public static void cleanupTargetDirectory(Path targetPath) {
        // With a web console index of 3, the pattern matches setup_3.zip and setup_3_abc.zip, but
        // not setup_30.zip, because after "setup_3" the pattern needs either "_" or ".zip".
        String packageZipName = "setup_" + Env.getWebConsoleIndex() + "(_.+)?\\.zip";
        // try-with-resources closes the directory stream that Files.list opens, including when
        // deletion throws.
        try (Stream<Path> files = Files.list(targetPath.getParent())) {
            files.filter(entry -> !entry.equals(targetPath) && Files.isRegularFile(entry)
                    && entry.getFileName().toString().matches(packageZipName)).map(Path::toFile)
                    .forEach(Utility::deleteFile);
        } catch (IOException e) {
            LoggerUtilities.logException(e);
        }
    }

    /**
     * Follows the chain group, group policy, communication settings, server list. A null final
     * list throws a message naming the group. A ConsoleException anywhere in the chain is rethrown
     * with the group name and its message, and needRelogin is copied from it.
     */
    protected SemServerList retrieveGroupServerList(GroupObject groupObj)
            throws Exception {
        SemServerList serverList = null;
        try {
            GroupPolicyObject groupPolicy = PolicyHandler
                    .getGroupPolicyByGroup(groupObj);
            CommunicationObject co = groupPolicy.getCommunicationObject();
            ServerListObject serverListObj = co.getServerList();
            serverList = serverListObj.getSemServerList();
            if (serverList == null) {
                System.out
                        .println("ExportPackageWorker>> retrieveGroupServerList: Error-> failed to retrieve server list in the communication setting from group "
                                + groupObj.getName());
                Object[] obj = { groupObj.getName() };
                String str = MessageResources
                        .getInstance()
                        .getString("com.ralrora.scm.console.ui.client.client",
                                "PackageWorker.failedRetrieveServerListInCommunicationSettingForGroup0Msg");
                String fm = MessageFormat.format(str, obj);

                throw new Exception(fm);
            }
            return serverList;
        } catch (ConsoleException ex) {
            System.out
                    .println("ExportPackageWorker>> retrieveGroupServerList: Exception... ");
            LoggerUtilities.logException(ex);
            Object[] obj = { groupObj.getName(), ex.getMessage() };
            String str = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.client.client",
                    "PackageWorker.failedRetrieveServerListforGroup01Msg");
            String fm = MessageFormat.format(str, obj);
            // Taken from the exception, so a later successful call does not reset the flag; only
            // another ConsoleException changes it.
            needRelogin = ex.needRelogin();
            throw new Exception(fm, ex);
        }
    }

    /**
     * Returns null when the allow list has no physical file of the requested kind, which callers
     * treat as nothing to write.
     */
    protected String generateAllowListFullFilePathForProfile(
            String exportFullPath, WhiteListObject allowList, boolean master) {
        PhysicalFile physicalFile = allowList.getPhysicalFile(master);
        if (physicalFile == null) {
            return null;
        }
        String checksum = physicalFile.getFileChecksum();

        // For a checksum "ABC" the result is <exportFullPath>/protectionABC.dat, so two allow
        // lists with the same checksum map to the same file.
        return exportFullPath + File.separator + "protection" + checksum
                + ".dat";

    }

    /**
     * Returns true without writing anything when the list has no file of this kind or its content
     * is null or empty. Otherwise the result of the encryptor decides.
     */
    protected boolean saveAllowListFileForProfile(String exeDir,
                                                  String exportFullPath, WhiteListObject allowList, boolean master)
            throws ConsoleException {
        String path = generateAllowListFullFilePathForProfile(exportFullPath,
                allowList, master);
        if (path == null) {
            return true;
        }
        byte[] bytes = WhiteListHandler.getChecksumeFile(allowList, master);
        if (bytes != null && bytes.length > 0) {
            System.out
                    .println("ExportPackageWorker>> saveAllowListFileForProfile: master="
                            + master + ", file=" + path + ", size="
                            + bytes.length);

            // The plain bytes go to a .tmp file next to the target, and the encryptor writes the
            // encrypted .dat from it.
            String tempFile = path + ".tmp";
            try {
                Utility.createFile(bytes, tempFile, false);
                // encrypt the file
                if (Utility.runEncryptor(exeDir, tempFile, path, true))
                    return true;
                else
                    return false;
            } finally {
                // The plain-text .tmp copy is removed whether encryption succeeded, failed or
                // threw.
                Utility.delete(tempFile);
            }
        }
        return true;
    }

    /**
     * Writes an encrypted master and non-master file for each allow list of the group. Returns
     * true at once when there are none, before encrypt.exe is even extracted. Any failure throws;
     * a ConsoleException is rethrown with the group name and sets needRelogin.
     */
    protected boolean retrieveAllowListFiles(GroupObject groupObj,
                                             String exportFullPath)
            throws Exception {
        try {
            ArrayList<WhiteListObject> listAllowListObjs = SoftwarePackageHandler
                    .retrieveWhiteListObjsFromGroup(groupObj);
            if (listAllowListObjs == null || listAllowListObjs.size() < 1) {
                System.out
                        .println("ExportPackageWorker>> retrieveAllowListFiles: no allow list");
                return true;
            }

            String exeDir = null;
            try {
                // An IOException during extraction is rethrown with the same message.
                exeDir = NativeCommandUtilities.buildConsoleExe("encrypt.exe");
            } catch (IOException ex) {
                LoggerUtilities.logException(ex);
                throw new Exception(ex.getMessage(), ex);
            }
            if (exeDir == null || exeDir.length() < 1) {
                throw new Exception(
                        MessageResources
                                .getInstance()
                                .getString("com.ralrora.scm.console.ui.client.client",
                                        "PackageWorker.failedRetrieveEncryptorProgramMsg"));
            }

            addFileToCleanUpList(exeDir + File.separator
                    + "encrypt.exe");

            progressListener
                    .setProgressMsg(
                            null,
                            MessageResources
                                    .getInstance()
                                    .getString("com.ralrora.scm.console.ui.client.client",
                                            "PackageWorker.savingAllowListFilesMsg"),
                            false, true,
                            -1);

            System.out
                    .println("ExportPackageWorker>> retrieveAllowListFiles: allow list size="
                            + listAllowListObjs.size());

            // Master comes before non-master for each list, and the first failure stops the whole
            // loop.
            for (int i = 0; i < listAllowListObjs.size(); i++) {
                WhiteListObject allowList = listAllowListObjs
                        .get(i);

                System.out
                        .println("ExportPackageWorker>> retrieveAllowListFiles:\t"
                                + i + ", name=" + allowList.getName());
                // create the file to be encrypted for each file checksum
                if (!saveAllowListFileForProfile(exeDir, exportFullPath,
                        allowList, true)) {
                    throw new Exception(
                            MessageResources
                                    .getInstance()
                                    .getString("com.ralrora.scm.console.ui.client.client",
                                            "PackageWorker.failedEncryptAndGenerateAllowListMsg"));
                }
                if (!saveAllowListFileForProfile(exeDir, exportFullPath,
                        allowList, false)) {
                    throw new Exception(
                            MessageResources
                                    .getInstance()
                                    .getString("com.ralrora.scm.console.ui.client.client",
                                            "PackageWorker.failedEncryptAndGenerateAllowListMsg"));
                }
            }
            return true;

        } catch (ConsoleException ex) {
            System.out
                    .println("ExportPackageWorker>> retrieveAllowListFiles: ConsoleException... ");
            LoggerUtilities.logException(ex);
            Object[] obj = { groupObj.getName(), ex.getMessage() };
            String str = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.client.client",
                    "PackageWorker.failedRetrieveServerListforGroup01Msg");
            String fm = MessageFormat.format(str, obj);
            needRelogin = ex.needRelogin();
            throw new Exception(fm, ex);
        }
    }

    /**
     * Keeps the communication settings in the profile.
     */
    protected boolean retrieveGroupProfile(GroupObject groupObj,
                                           SoftwarePackageObject packageObj, String exportFullPath,
                                           String preferredGroup, int preferredMode) throws Exception {
        return retrieveGroupProfile(groupObj, packageObj, exportFullPath,
                preferredGroup, preferredMode, false);
    }

    /**
     * Retrieves the group profile (and IPS file, if any), encrypts them and
     * saves them into the export folder.
     *
     * @param groupObj
     * @param packageObj
     * @param exportFullPath
     * @param preferredGroup
     * @param preferredMode
     * @param removeCommunicationSet
     * @return
     * @throws Exception
     */

    protected boolean retrieveGroupProfile(GroupObject groupObj,
                                           SoftwarePackageObject packageObj, String exportFullPath,
                                           String preferredGroup, int preferredMode,
                                           boolean removeCommunicationSet) throws Exception {
        byte[][] data = null;
        final int packageType = packageObj.getType();
        // The returned array holds the group profile at index 0 and an optional IPS/IDS file at
        // index 1. A null array means nothing was retrieved at all.
        data = SoftwarePackageHandler.retrieveGroupProfile(this,
                groupObj.getId(), packageType);

        // Checked after the possibly slow retrieval, so a cancelled job writes no files.
        if (isCanceled()) {
            return false;
        }
        if (data == null) {
            Object[] obj = { groupObj.getName() };
            String str = MessageResources
                    .getInstance()
                    .getString("com.ralrora.scm.console.ui.client.client",
                            "PackageWorker.failedRetrievePolicyFilesForGroup0Msg");
            String fm = MessageFormat.format(str, obj);
            throw new Exception(fm);
        } else {
            String outPutFile = null;
            // A missing or empty profile is fatal even when index 1 has content.
            if (data[0] == null || data[0].length < 1) {
                Object[] obj = { groupObj.getName() };
                String str = MessageResources
                        .getInstance()
                        .getString("com.ralrora.scm.console.ui.client.client",
                                "PackageWorker.failedRetrieveProfileForGroup0Msg");
                String fm = MessageFormat.format(str, obj);
                throw new Exception(fm);

            }

            String filePath = exportFullPath + File.separator + TEMP_PROFILE_FILE;

            // data[0] needs no un-zip
            PackageInfo packageInfo = packageObj.getPackageInfo();

            // Mac, LINUXRPM and LINUXDPKG packages, matched case-insensitively, get the Linux
            // agent profile format; every other platform, and a package without PackageInfo, gets
            // the standard format.
            if (packageInfo != null
                    && (("Mac"
                            .equalsIgnoreCase(packageInfo.getOptPlatformType()))
                            || ("LINUXRPM"
                                    .equalsIgnoreCase(packageInfo
                                            .getOptPlatformType()))
                            || ("LINUXDPKG"
                                    .equalsIgnoreCase(packageInfo
                                            .getOptPlatformType())))) {

                if (!Utility.createLinuxAgentFormatProfile(data[0], filePath)) {
                    logger.log(Level.SEVERE,"PackageWorker>> retrieveGroupProfile: Error-> failed to createLinuxAgentFormatProfile, filePath is : "
                                    + filePath);
                    Object[] obj = { filePath };
                    String str = MessageResources
                            .getInstance()
                            .getString("com.ralrora.scm.console.ui.client.client",
                                    "PackageWorker.faileSaveProfile0Msg");
                    String fm = MessageFormat.format(str, obj);
                    throw new Exception(fm);
                }

            } else if (!Utility.createAgentFormatProfile(data[0], filePath)) {
                Object[] obj = { filePath };
                String str = MessageResources
                        .getInstance()
                        .getString("com.ralrora.scm.console.ui.client.client",
                                "PackageWorker.faileSaveProfile0Msg");
                String fm = MessageFormat.format(str, obj);
                throw new Exception(fm);
            }

            System.out
                    .println("PackageWorker>> retrieveGroupProfile: saved temp group profile for group="
                            + groupObj.getName() + ", id=" + groupObj.getId());

            String exeDir = null;
            try {
                // The extracted encrypt.exe is registered for deletion only after the profile has
                // been saved successfully.
                exeDir = NativeCommandUtilities.buildConsoleExe("encrypt.exe");
            } catch (IOException ex) {
                LoggerUtilities.logException(ex);
                throw new Exception(ex.getMessage(), ex);
            }
            if (exeDir == null || exeDir.length() < 1) {
                throw new Exception(
                        MessageResources
                                .getInstance()
                                .getString("com.ralrora.scm.console.ui.client.client",
                                        "PackageWorker.faileRetrieveEncryptorProgamMsg"));
            } else {
                addFileToCleanUpList(exeDir + File.separator
                        + "encrypt.exe");
            }

            // modify the temp_profile
            Utility.updatePreferredModeAndGroup(filePath, preferredMode,
                    preferredGroup);

            // The preferred mode and group are applied first; when asked, the communication
            // settings are then stripped from the same working copy before encryption.
            if (removeCommunicationSet) {
                Utility.removeCommunicationSettings(filePath);
            }

            // Encrypted profile output. temp_profile.xml stays in the folder.
            outPutFile = exportFullPath + File.separator + "serdef.dat";

            // run the encryption
            if (!Utility.runEncryptor(exeDir, filePath,
                    outPutFile, true)) {
                Object[] obj = { outPutFile };
                String str = MessageResources
                        .getInstance()
                        .getString("com.ralrora.scm.console.ui.client.client",
                                "PackageWorker.failedEncryptAndGenerateGroupProfile0Msg");
                String fm = MessageFormat.format(str, obj);
                throw new Exception(fm);
            }

            progressListener.setProgressMsg(
                    null,
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.client.client",
                            "PackageWorker.savedGroupProfle"), false, true,
                    -1);

            // no IPS file was retrieved
            if (data.length < 2 || data[1] == null || data[1].length < 1) {
                System.out
                        .println("PackageWorker>> retrieveGroupProfile: No group IPS file is retrieved! group="
                                + groupObj.getName()
                                + ", id="
                                + groupObj.getId()
                                + ", package type=" + packageType);
                return true;
            }

            // Mac and Linux export workers stop here even when an IDS file was retrieved.
            if ((this instanceof ExportMacPackageWorker)
                    || (this instanceof ExportLinuxPackageWorker)) {
                System.out
                        .println("PackageWorker>> IDS file not applicable for Mac packages. Hence do not calculate and display the status message for the same");
                return true;
            }

            // The IDS working copy is written as raw bytes, with no format conversion, unlike the
            // profile.
            filePath = exportFullPath + File.separator + TEMP_IDS_FILE;

            if (!Utility.createFile(data[1], filePath, false)) {
                Object[] obj = { filePath };
                String str = MessageResources
                        .getInstance()
                        .getString("com.ralrora.scm.console.ui.client.client",
                                "PackageWorker.failedSaveIDSFile0Msg");
                String fm = MessageFormat.format(str, obj);
                throw new Exception(fm);
            }
            System.out
                    .println("PackageWorker>> retrieveGroupProfile: saved temp group IDS file for group="
                            + groupObj.getName() + ", id=" + groupObj.getId());

            // Encrypted IDS output, produced with the same encrypt.exe directory as the profile.
            outPutFile = exportFullPath + File.separator + "sdi.dat";

            // run the encryption
            if (!Utility.runEncryptor(exeDir, filePath, outPutFile, true)) {
                Object[] obj = { outPutFile };
                String str = MessageResources
                        .getInstance()
                        .getString("com.ralrora.scm.console.ui.client.client",
                                "PackageWorker.failedEncryptAndGenerateGroupFile0Msg");
                String fm = MessageFormat.format(str, obj);
                throw new Exception(fm);
            }

            progressListener
                    .setProgressMsg(
                            null,
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.client.client",
                                            "PackageWorker.savedGroupIPSFileMsg"),
                            false, true,
                            -1);

            return true;
        }
    }

    /**
     * Returns false without editing anything when no list is given and the default list cannot be
     * fetched. That fallback runs before the managed check, so even an unmanaged export depends on
     * it. Managed exports always use alwaysConnect true, because it equals isManaged.
     */
    protected boolean modifyConfigXmlForExport(String preferredGroup,
                                               SemServerList serverList, String exportFullPath, boolean isManaged) {
        SemServerList serverListForExport = serverList;
         boolean alwaysConnect = isManaged;

        // The default list is fetched here even though the unmanaged branch does not use it.
        if (serverListForExport == null) {
            serverListForExport = getDefaultServerList();
            if (serverListForExport == null) {
                return false;
            }
        }
        if(!isManaged){
            return modifyConfigXmlForExportUnmanaged(exportFullPath);
        } else {
            return modifyConfigXml(serverListForExport, preferredGroup,
                    exportFullPath, alwaysConnect);
        }

    }

    /**
     * Throwing counterpart of modifyConfigXmlForExport. Here the unmanaged branch skips the
     * server-list lookup entirely, while the managed branch still returns false, rather than
     * throwing, when no default list is available.
     */
    protected boolean modifyConfigXmlForExportEx(String preferredGroup,
                                                 SemServerList serverList, String exportFullPath,
                                                 GroupPolicyObject groupPolicy,boolean isManaged) throws Exception {
       if(isManaged){
           SemServerList serverListForExport = serverList;

           if (serverListForExport == null) {
               serverListForExport = getDefaultServerList();
               if (serverListForExport == null) {
                   return false;
               }
           }

           return modifyConfigXmlEx(serverListForExport, preferredGroup,
                   exportFullPath, true, groupPolicy);
       } else {
           return modifyConfigXmlForExportUnmanaged(exportFullPath);
       }
    }

    // TODO: Where exactly is the invalid dir? is it root dir or subdir?. if it
    // is subdir, how and where to handle it?
    private static String invalidDir = null;

    /**
     * Last failing directory recorded by isValidDir or createDir, shared across all workers.
     */
    public static String getInvalidDir() {
        return invalidDir;
    }

    /**
     * Returns IOUtilities' code unchanged and copies the failing part of the path into invalidDir.
     */
    public static int isValidDir(String strDir) {
        StringBuffer sbuff = new StringBuffer("");
        int iResult = IOUtilities.isValidDir(strDir, sbuff);
        // An empty buffer leaves invalidDir as it was, so an earlier failure stays visible.
        if (sbuff.length() > 0) {
            invalidDir = sbuff.toString();
        }
        return iResult;
    }

    /**
     * Creates the directory and any missing parents.
     *
     * @param strDir the directory to create
     * @return 0 on success, 1 if the path is not a directory, -1 for empty
     *         input, 10 if a directory could not be created, -2 otherwise
     */
    public static int createDir(String strDir) {
        File tempFile = null;
        String strParent = "";
        Vector<String> vParents = null;
        int iResult = -2;

        if (StringUtilities.isEmpty(strDir)) {
            iResult = -1;
            return iResult;
        }

        // Only one trailing separator is stripped, which keeps getParent() from treating the path
        // as ending in an empty name.
        if (strDir.endsWith(File.separator)) {
            strDir = strDir.substring(0, strDir.length() - 1);
        }
        File f = new File(strDir);
        //
        // check directory existence and do action accordingly .
        //
        if (!(f.exists())) {

            // The list collects the target and then each missing ancestor, upward, until one that
            // exists.
            vParents = new Vector<String>();
            vParents.addElement(strDir);

            tempFile = new File(strDir);

            strParent = tempFile.getParent();
            // For strDir C:\a\b\c where only C:\a exists, the list becomes [C:\a\b\c, C:\a\b] and
            // the walk stops at C:\a.
            while (strParent != null) {
                tempFile = new File(strParent);
                if (tempFile.exists()) {
                    strParent = tempFile.getAbsolutePath();
                    break;
                } else {
                    vParents.addElement(strParent);
                }

                strParent = tempFile.getParent();

            }

            // Creation runs from the end of the list, so parents come before children: first
            // C:\a\b, then C:\a\b\c.
            for (int i = vParents.size() - 1; i > -1; i--) {
                tempFile = new File(vParents.elementAt(i));
                System.out.println("creating < " + i + ", "
                        + vParents.elementAt(i) + ", "
                        + tempFile.getAbsolutePath() + " >");

                // The first failing mkdir records the absolute path in invalidDir and stops the
                // loop with code 10.
                if (!tempFile.mkdir()) {

                    invalidDir = tempFile.getAbsolutePath();

                    strParent = vParents.elementAt(i);
                    iResult = 10;

                    break;

                }
            }

            // Rollback removes every collected path, including ones never created, so no
            // half-built chain is left behind.
            if (iResult == 10) {
                for (int i = 0; i < vParents.size(); i++) {
                    tempFile = new File(vParents.elementAt(i));
                    System.out.println("deleteing < " + i + ", "
                            + vParents.elementAt(i) + ", "
                            + tempFile.getAbsolutePath() + " >");
                    Utility.delete(tempFile);
                }
                return iResult;
            }

            // Re-checks after creation: 0 if the target is now a directory, 1 if it is a file, -2
            // if it still does not exist.
            if (f.exists()) // safty check
            {
                if (f.isDirectory()) {
                    iResult = 0;
                } else {
                    iResult = 1;
                }
            } else {
                iResult = -2;
            }
        } else {
            // An existing path is not changed: 0 for a directory, 1 for a file.
            if (f.isDirectory()) {
                iResult = 0;
            } else {
                iResult = 1;
            }
        }

        return iResult;
    }

    /**
     * One path per group, in list order. A null or empty list yields a single path for the default
     * group.
     */
    protected static ArrayList<String> generateExportFullPathes(
            SoftwarePackageObject packageObj, String exportRootDir,
            ArrayList<GroupObject> listGroups, String osForExport) {
        ArrayList<String> listExportDirs = new ArrayList<String>();

        if (listGroups != null && listGroups.size() >= 1) {
            for (int i = 0; i < listGroups.size(); i++) {
                GroupObject groupObj = listGroups.get(i);
                listExportDirs
                        .add(generateExportFullPathForGroup(packageObj,
                                exportRootDir, groupObj, osForExport));
            }
        } else {
            listExportDirs.add(generateExportFullPathForDefault(packageObj,
                    exportRootDir, osForExport));
        }
        return listExportDirs;
    }

    public void setExportBtnVisible(boolean aflag) {
        displayExportBtn = aflag;
    }

    public boolean getExportBtnVisible() {
        return displayExportBtn;
    }

    public boolean isRequestExport() {
        return doExport;
    }

    public void setRequestExport(boolean aflag) {
        doExport = aflag;
    }

    /**
     * Prefixes each parent group's name with "_" until the parent is missing or not a client
     * group. For example, Laptops under Sales under Root gives "Root_Sales_Laptops". The name is
     * sanitized before the path is built.
     */
    private static String getGroupPathForExport(SoftwarePackageObject packageObj,
                                                String rootDir, SemClientGroup semClientGroup, String osForExport) {
        String fullName = "";
        if (semClientGroup == null) {
            fullName = MessageResources
                    .getInstance()
                    .getString("com.ralrora.scm.console.ui.client.client",
                            "PackageWorker.exportFullPathForDefaultClientGroup");
        } else {
            fullName = semClientGroup.getName();

            AbstractSchema asParent = semClientGroup.getParent();
            while (asParent != null && (asParent instanceof SemClientGroup)) {
                SemClientGroup parent = (SemClientGroup) asParent;
                fullName = parent.getName() + "_" + fullName;

                asParent = parent.getParent();

            }
        }

        fullName = sanitizeGroupName(fullName);

        return getExportFullPathForGroup(rootDir, fullName, packageObj, osForExport);
    }

    /**
     * Replaces each of the characters " / \ * ? < > | : & with '#'.
     */
    protected static String sanitizeGroupName(String groupName) {
        String invalidChars = "\"/\\*?<>|:&"; // here invalidChars are : " / \ *
        // ? < > | : &
        String regEx = invalidChars.replace("\\", "\\\\");

        // The backslash was doubled so that it stays a literal inside the character class.
        Pattern p = Pattern.compile("[" + regEx + "]");
        // For example, "A/B:C" becomes "A#B#C".
        return p.matcher(groupName).replaceAll("#");

    }

    /**
     * Takes group name and package object and creates export path for any valid
     * form of inputs
     * <p/>
     * if the maximum package export path length is exceeded, the path is cut
     * and ends with '~'; if the folder already exists, an unused name is
     * chosen in incremental order (~1, ~2, ...)
     *
     * @param rootDir
     * @param subDirName
     * @param packageObj
     * @param osForExport
     * @return
     */
    protected static String getExportFullPathForGroup(String rootDir,
                                                      String subDirName, SoftwarePackageObject packageObj, String osForExport) {
        String fullPath = "";

        // A separator is added only when rootDir lacks one, so both forms give the same path.
        if (!rootDir.endsWith(File.separator)) {
            fullPath = rootDir + File.separator;
        } else {
            fullPath = rootDir;
        }

        fullPath += subDirName;
        String platformType = "WIN32BIT";

        // With a package, the path becomes root/<name>_<platform>[_<os>]/<display string>. Without
        // one, it is only root/<name>, and the platform stays WIN32BIT for the length limit.
        if (packageObj != null) {
            platformType = packageObj.getPackagePlatformString();
            fullPath += "_";
            fullPath += platformType;
            if (!StringUtilities.isEmpty(osForExport)) {
                fullPath += "_" + osForExport;
            }

            // add the group folder
            fullPath += File.separator;
            // add the alway connect string
            fullPath += packageObj.getClientPackageDisplayString(true);

        }

        // Only the exact string "Mac" selects the Mac length limit.
        boolean isMacPackage = "Mac".equals(platformType);
        int maxTargetExportPath = ConstantValue.getMaxPackageExportPath(isMacPackage);

        // If the limit were 12, "/exp/Group1/Pkg" (15 characters) gives pos 11, which is '/', so
        // pos becomes 10 and the result is "/exp/Group1~" at exactly 12 characters. When pos is
        // not a separator, the result is one character over the limit.
        if (fullPath.length() > maxTargetExportPath) {
            int pos = (maxTargetExportPath - 1);

            if (fullPath.charAt(pos) == '\\' || fullPath.charAt(pos) == '/') {
                pos--;
            }
            // to cut the lengthy path make sure that the path has '~' as last
            // char
            fullPath = fullPath.substring(0, (pos + 1));
            fullPath += PackageWorker.TILDE_STRING;
        }

        int count = 0; // start from zero
        String tempStr = "";

        // A cut path already ends in '~', so counters attach directly; otherwise a tilde is added
        // first.
        boolean hasTildeCharAtEnd = fullPath.charAt(fullPath.length() - 1) == TILDE_CHAR;

        // loop to see whether the selected directory path already exit
        for (tempStr = fullPath; new File(tempStr).exists(); tempStr = StringUtilities
                .join(tempStr, String.valueOf(count))) {
            // Each retry rebuilds from fullPath plus the tilde when needed, and the loop update
            // then joins the already incremented count. The candidates therefore run fullPath,
            // fullPath~1, fullPath~2 and so on, rather than piling up digits.
            tempStr = fullPath;
            if (!hasTildeCharAtEnd) {
                tempStr = StringUtilities.join(tempStr, TILDE_STRING);
            }
            count++;
        }

        try {
            // The canonical form resolves "." and ".." parts. If it throws, the error is logged
            // and fullPath keeps its value from before the loop.
            fullPath = new File(tempStr).getCanonicalPath();
        } catch (IOException ex) {
            ConsoleLogger.logError(ex.getMessage());
        }

        // An empty result is only logged. Callers get the empty string and must check it.
        if (StringUtilities.isEmpty(fullPath)) {
            ConsoleLogger
                    .logError("PackageWorker>> getExportFullPathForGroup: Error-> Failed to get group path!! group="
                            + subDirName);
        }

        return fullPath;
    }

    /**
     * Same group-chain naming as getGroupPathForExport, with "_SepCommunicationUpdater" appended.
     * It passes no package, so the path has no platform or display part and uses the non-Mac
     * length limit.
     */
    protected String getFullPathForSepCommunicationUpdater(String rootDir,
                                                           SemClientGroup semClientGroup) {
        String fullName = "";
        if (semClientGroup == null) {
            fullName = MessageResources
                    .getInstance()
                    .getString("com.ralrora.scm.console.ui.client.client",
                            "PackageWorker.exportFullPathForDefaultClientGroup");
        } else {
            fullName = semClientGroup.getName();

            AbstractSchema asParent = semClientGroup.getParent();
            // The walk stops at the first parent that is not a client group.
            while (asParent != null) {
                if (asParent instanceof SemClientGroup) {
                    SemClientGroup parent = (SemClientGroup) asParent;
                    fullName = parent.getName() + "_" + fullName;
                    asParent = parent.getParent();
                } else {
                    break;
                }
            }
        }
        fullName = sanitizeGroupName(fullName);

        fullName = fullName + "_SepCommunicationUpdater";
        return getExportFullPathForGroup(rootDir, fullName, null, "");
    }

    /**
     * Forwards to the listener, then refreshes the web console browser view. The listener must
     * already be set.
     */
    public void setProgressMsg(String title, String msg, boolean bold,
                               boolean enableStopButton, int value) {
        progressListener.setProgressMsg(title, msg, bold, enableStopButton,
                value);
        AjaxSwingCommonUtil.updateSwingAgentBrowser(true);
    }

    /**
     * These getters forward straight to the listener and need it to be non-null.
     */
    public int getMaxValue() {
        return progressListener.getMaxValue();
    }

    public int getMinValue() {
        return progressListener.getMinValue();
    }

    public int getProgressValue() {
        return progressListener.getProgressValue();
    }

    /**
     * Disposes whatever UI the listener owns. Same non-null requirement as the getters.
     */
    public void disposeDialog() {
        progressListener.disposeUI();
    }

    /**
     * Only an InProgressDlg has an export button, so other listeners ignore this call.
     */
    public void setExportVisible(boolean isExportVisible) {
        if (progressListener instanceof InProgressDlg) {
            ((InProgressDlg) progressListener)
                    .setExportVisible(isExportVisible);
        }
    }

    /**
     * Null is ignored, so once a listener is set it cannot be cleared. Setting one before begin()
     * stops createDlg from building a dialog.
     */
    public void setProgressListener(PackageProgressListener listener) {
        if (listener != null) {
            progressListener = listener;
        }

    }

    public PackageProgressListener getProgressListener() {
        return progressListener;
    }

    /**
     * @return the state
     */
    public PackageworkerErrorState getState() {
        return state;
    }

    /**
     * @param s the state to set
     */
    public void setState(PackageworkerErrorState s) {
        this.state = s;
    }

    /**
     * Empty by default; an empty osForExport adds no OS segment in getExportFullPathForGroup.
     */
    protected String getOsForExport() {
        return "";
    }
}
