/*
 * Base class for whitelist wizard jobs that run on the project's SwingWorker while an
 * InProgressDlg shows progress. A subclass supplies doWork and sets dialogTitle, finishMsg and
 * whitelist. begin creates the dialog, starts the worker and then shows the dialog; construct runs
 * doWork and stores its result in isDone; finished hands that result and finishMsg to the dialog.
 * The protected helpers report progress and errors through the dialog, prepare temp directories,
 * write checksum lists to a file, upload fingerprint files to the server and read an existing
 * whitelist's master and delta fingerprints into a sorted set.
 */
package com.ralrora.scm.console.ui.policy.explorer.whitelist;

import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.SoftwarePackageHandler;
import com.ralrora.scm.console.handler.WhiteListHandler;
import com.ralrora.scm.console.logicobject.WhiteListObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.NativeCommandUtilities;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.SwingWorker;
import com.ralrora.scm.util.Utility;

import java.io.File;
import java.text.MessageFormat;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JOptionPane;

public abstract class WhiteListWorker extends SwingWorker {

    /** The data obtained from the Wizard panels */
    protected WhiteListWizardData data;

    /**The WhiteList object*/
    protected WhiteListObject whitelist;
    
    /**
     * Used as the progress dialog's title and in message boxes, so a subclass must set it before
     * begin.
     */
    protected String dialogTitle;

    /** A message to be displayed when the work done */
    protected String finishMsg;

    public WhiteListWorker(WhiteListWizardData data) {
        this.data = data;
    }

    /**
     * Returns true when the work succeeded; any exception it throws is caught and reported by
     * construct.
     */
    abstract protected boolean doWork() throws Exception;

    /** Show the In progress dialog and begin the work. */
    public boolean begin() {
        // The dialog is created before start so the progress helpers, which dereference
        // progressDlg, work as soon as doWork runs.
        progressDlg = new InProgressDlg(this, dialogTitle);
        start();
        progressDlg.setVisible(true);
        // Cancellation is checked only after setVisible returns. A true result means the work was
        // not cancelled, not that it succeeded; isAllDone reports success.
        if(isCancelled()) {
            JOptionPane.showMessageDialog(Manager.getFrame(),
                    MessageResources
                    .getInstance()
                    .getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
                    "WhiteListWorker.theActionIsCancelledByTheUser"),
                    dialogTitle, JOptionPane.PLAIN_MESSAGE);
            return false;
        }
        return true;
    }
    
    public void showProgrssDialog(boolean visible) {
        progressDlg.setVisible(visible);
    }

    /** All of the work is done here. */
    public Object construct() {
        try {
            // On an exception isDone keeps its previous value, which is false for a fresh worker.
            isDone = doWork();
        }
        catch (Exception ex) {
            // Any exception from doWork hides the dialog and is reported with the same
            // invalid-file-name message, whatever its cause.
            showProgrssDialog(false);
            System.err.println("WhiteListWorker>> construct: Exception...");
            JOptionPane
                    .showMessageDialog(Manager.getFrame(), MessageResources
                            .getInstance()
                            .getString(
                                    "com.ralrora.scm.console.ui.policy.explorer.explorer",
                                    "WhiteListWorker.theFingerprintFileNameIsInvalid"),
                            dialogTitle, JOptionPane.ERROR_MESSAGE);
        }

        return null;
    }

    /** Called when the work done. */
    public void finished() {
        progressDlg.showFinished(isDone, finishMsg);
    }

    /**
     * False before begin has created the dialog.
     */
    protected boolean isCancelled() {
        if (progressDlg != null) {
            return progressDlg.isCancelled();
        }
        return false;
    }

    /**
     * Prefixes the localized error label and passes -1 so the progress value is left as it is.
     * Always returns false, so callers can write return setErrorMsg(...).
     */
    protected boolean setErrorMsg(String msg) {
        setProgressMsg(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.explorer.explorer",
                "WhiteListWorker.error")
                + msg, -1);
        return false;
    }

    protected void setProgressMsg(String msg, int value) {
        progressDlg.appendMessage(msg);
        // Only positive values move the progress bar; 0 or -1 just append the text.
        if (value > 0) {
            progressDlg.setProgress(value);
        }
    }

    protected void setCanCancel(boolean canCancel) {
        progressDlg.setButtonEnabled(canCancel);
    }

    /**
     * Continues only when createDir reports 0, meaning the path is now a directory, and then takes
     * its result from Utility.emptyDir; the codes -1, 1, 10 and -2 all give false.
     */
    protected boolean createOrEmptyDir(String dir) {
        int result = createDir(dir);
        // Existing is OK. And if created just now, that is fine too, since it is empty already.
        if(result != 0) {
            return false;
        }
        else {
            return Utility.emptyDir(dir, false);
        }
    }

    /**
     * Returns -1 for a null or empty name, 0 when the path ends up a directory, 1 when it exists
     * as a non-directory, 10 when a mkdir failed (after deleting the collected paths), and -2 when
     * every mkdir ran but the target is still missing.
     */
    private int createDir(String strDir) {
        // Construct the File object, create any missing parent directories
        // and check whether the result is a directory.
        if (strDir != null && strDir.length() > 0) {
            // One trailing separator is stripped so the parent walk starts from the directory
            // itself, e.g. /tmp/a/ becomes /tmp/a.
            if (strDir.endsWith(File.separator)) {
                strDir = strDir.substring(0, strDir.length() - 1);
            }
            int iResult = -2;
            // Check for existing dir name as File
            File f = new File(strDir);
            if (!f.exists()) {
                // Collects the target and each missing ancestor, deepest first, stopping at the
                // first existing one: with /tmp present and target /tmp/a/b the list is [/tmp/a/b,
                // /tmp/a].
                Vector<String> vParents = new Vector<String>();
                vParents.addElement(strDir);
                File tempFile = new File(strDir);
                String strParent = tempFile.getParent();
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
                int i;
                // Creates from the end of the list, so each parent exists before its child: /tmp/a
                // first, then /tmp/a/b.
                for (i = vParents.size() - 1; i > -1; i--) {
                    tempFile = new File(vParents.elementAt(i));
                    if (tempFile.mkdir()) {
                        continue;
                    } else {
                        strParent = vParents.elementAt(i);
                        iResult = 10;
                        i++;
                        break;
                    }
                }
                if (iResult == 10) {
                    // Rollback passes every collected path to Utility.delete, deepest first,
                    // whether or not that path was created.
                    for (i = 0; i < vParents.size(); i++) {
                        tempFile = new File(vParents.elementAt(i));
                        Utility.delete(tempFile);
                    }
                    return iResult;
                }
                if (f.exists()) {
                    iResult = f.isDirectory() ? 0 : 1;
                    return iResult;
                } else {
                    iResult = -2; // Assume can't create dir
                    return iResult;
                }
            } else {
                iResult = f.isDirectory() ? 0 : 1;
                return iResult;
            }
        } else {
            return -1; // Invalid Dir. Name
        }
    }

    /**
     * Returns null for a missing or invalid object; otherwise it returns the temp dir plus
     * _ComputerImage_ and the object's id, e.g. id 42 gives <temp>/_ComputerImage_42.
     */
    protected String generateTempDir(WhiteListObject object) {
        if (object == null || !object.isValid()) {
            return null;
        }
        String path = NativeCommandUtilities.getTempDir() 
                            + File.separator + "_ComputerImage_" + object.getId();
        return path;
    }
    
    /**
     * Sets the progress to 6 and writes the sorted checksums to checksumFileName; on failure the
     * error names the file and false is returned.
     */
    protected boolean generateChecksumFileFromList(String checksumFileName, TreeSet<String> list) {
    	setProgressMsg(
                MessageResources
                        .getInstance()
                        .getString(
                                "com.ralrora.scm.console.ui.policy.explorer.explorer",
                                "WhiteListWorker.generatingATempFingerprintFile"),
                6);
    	
    	//save the checksumes into a file.
    	if(!WhiteListHandler.saveChecksumList(list, checksumFileName, true)) {
    		Object[] obj = {checksumFileName};
            String str = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.explorer.explorer",
                    "WhiteListWorker.failedToSaveTheFingerprintsIntoFile");
            String fm = MessageFormat.format(str, obj);
            return setErrorMsg(fm);
    	}
    	return true;
    }
    
    /**
     * Uploads the file named Master_ or Delta_ followed by the wizard name, with a new GUID on
     * each call. On success the returned PhysicalFile is recorded on whitelist as its master or
     * delta file, so whitelist must be set first.
     */
    protected boolean saveChecksumFile(String checksumeFileName, boolean master) {
        if (checksumeFileName == null || checksumeFileName.length() < 1) { 
            return setErrorMsg(MessageResources.getInstance().getString(
                 "com.ralrora.scm.console.ui.policy.explorer.explorer",
                 "WhiteListWorker.theFingerprintFileNameIsInvalid"));
        }
 
        setProgressMsg(MessageResources
                .getInstance()
                .getString(
                        "com.ralrora.scm.console.ui.policy.explorer.explorer",
                        "WhiteListWorker.addingTheFingerprintFileIntoTheServer"), -1);
        
        // call server function to put the checksum file into server.
        PhysicalFile pf = null;
        try {
            String name = (master ? "Master_" : "Delta_") + data.getName(); 
            pf = SoftwarePackageHandler.addPhysicalFile(name, 
                							checksumeFileName,
                							new GUIDGenerator().getGUIDString(),
                							null,
                							true);
        }
        catch (Throwable ex) {
            handleServerBusyException(ex);        
            return setErrorMsg(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.explorer.explorer",
                    "WhiteListWorker.failedToAddTheFingerprintFileIntoServer"));
        }
        whitelist.setImageFile(pf, master);
        return true;
    }
    
    /**
     * For a ConsoleException, its message is appended to the dialog only for the one error code
     * tested here, and every ConsoleException is logged; null and other throwables are ignored.
     */
    protected void handleServerBusyException(Throwable ex) {
        if (ex != null && ex instanceof ConsoleException) {
            if(((ConsoleException)ex).getErrorCode() == 369360896) {
                progressDlg.appendMessage(((ConsoleException)ex).getMessage());
            }
            ConsoleLogger.log(ex);
        }
    }
    
    /**
     * Reads the master file and then the delta file into the same set, and as a TreeSet it keeps
     * one sorted copy of a checksum found in both. Cancellation is checked before each read, and a
     * null or invalid whitelist fails at once.
     */
    protected boolean processImportedWhiteList(WhiteListObject whitelist, TreeSet<String> set) {
        if(whitelist == null || !whitelist.isValid()) {
            return setErrorMsg(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.explorer.explorer",
                    "WhiteListWorker.failedToTheImportedFile"));
        }
        if(isCancelled()) {
            return false;
        }
        if(!processImportedWhiteListFile(whitelist, true, set)) {
            return false;
        }
        if(isCancelled()) {
            return false;
        }
        return processImportedWhiteListFile(whitelist, false, set);
    }
    
    protected boolean processImportedWhiteListFile(WhiteListObject whitelist, boolean master, TreeSet<String> set) {
        // This local array shadows the wizard data field within the method.
        byte[] data;
        String fileType = master? "master":"delta";
        // Message arguments: {0} is master or delta, and {1} is the whitelist name.
        Object[] obj = {fileType, whitelist.getName()};
        
        try {
            data = WhiteListHandler.getChecksumeFile(whitelist, master);
        }
        catch(Throwable ex) {
            ex.printStackTrace();
            String str = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.explorer.explorer",
                    "WhiteListWorker.failedToGetTheFingerprintFile");
            String fm = MessageFormat.format(str, obj);
            return setErrorMsg(fm);
        }
        
        if(data == null) {
            String str = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.explorer.explorer",
                    "WhiteListWorker.failedToReadTheFingerprintFile");
            String fm = MessageFormat.format(str, obj);
            return setErrorMsg(fm);              
        }
        
        // An empty fingerprint file is not an error, and the set is left unchanged.
        if(data.length < 1) {
            return true;
        }
        
        if(!WhiteListHandler.readChecksumesFromBytes(data, set)) {
            String str = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.explorer.explorer",
                    "WhiteListWorker.failedToProcessTheFingerprintFile");
            String fm = MessageFormat.format(str, obj);
            return setErrorMsg(fm);
        }
        return true;
    }
    
    

    private InProgressDlg progressDlg;
    private boolean isDone;

    /**
     * True only when doWork returned true without throwing.
     */
    public boolean isAllDone() {
        return isDone;
    }
}
