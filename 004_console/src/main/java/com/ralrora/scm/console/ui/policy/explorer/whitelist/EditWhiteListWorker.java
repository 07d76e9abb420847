/*
 * Edits an existing whitelist's fingerprint list as a background worker. It loads the whitelist's
 * current fingerprints into a master list and applies the one operation chosen in the wizard data
 * (append a local file, append other whitelists, replace, or remove). It then writes the result to
 * a temporary master file, saves that file and updates the whitelist on the server, and finally
 * deletes the whitelist's previous physical file and the temporary directory. doWork runs these
 * steps in a fixed order, and any step returning false stops the chain. The listMaster field is
 * the state that every step reads or changes, and progress messages carry step numbers from 1 to
 * 10.
 */
package com.ralrora.scm.console.ui.policy.explorer.whitelist;

import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.WhiteListHandler;
import com.ralrora.scm.console.logicobject.WhiteListObject;
import com.ralrora.scm.console.ui.policy.util.FileFingerprintOperations;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.systemlockdown.FingerprintListHashValues;
import com.ralrora.scm.util.systemlockdown.FingerprintListHelper;
import com.ralrora.scm.util.systemlockdown.exception.FingerprintListException;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class EditWhiteListWorker extends WhiteListWorker {

    /**
     * Captured in the constructor before any step runs, so it refers to the physical file the
     * whitelist had when editing began; cleanUp deletes this file after the server update.
     */
    private PhysicalFile fileOldMaster;

    /**
     * Working fingerprint list shared by the steps: retrieval fills it, the append and remove
     * steps change it in place, doReplace reassigns it, and generateChecksumFileFromList writes
     * whatever it holds at that point.
     */
    FingerprintListHashValues listMaster = new FingerprintListHashValues();

    public EditWhiteListWorker(WhiteListObject whitelist, WhiteListWizardData data) {
        super(data);
        this.whitelist = whitelist;
        fileOldMaster = whitelist.getPhysicalFile(true);
        dialogTitle = MessageResources
                .getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",//$NON-NLS-1$
                "EditWhiteListWorker.title.editFileFingerprint");//$NON-NLS-1$
        // The default finish message is the error text; only cleanUp replaces it with the success
        // text, so any run that stops earlier keeps the error message unless a step sets its own.
        finishMsg = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.explorer.explorer",//$NON-NLS-1$
                "EditWhiteListWorker.errorHappened");//$NON-NLS-1$        
    }

    @Override
    protected boolean doWork() throws FingerprintListException, ConsoleException {
        String tempDir = generateTempDir(whitelist);
        if (!createTempDir(tempDir)) {
            return false;
        }
        if (!retrieveChecksumsFromEditedWhiteList()) {
            return false;
        }

        // Because && binds tighter than ||, each operation method is called only when the
        // operation matches its constant, and at most one of them runs. Example: with REPLACING,
        // the first two terms are false without calling doAppend or doAppendOther, and doReplace
        // is called; if it returns false the whole condition is true and doWork returns false. An
        // operation matching none of the four constants leaves listMaster as retrieved.
        if (data.getFileFingerprintOperation() == FileFingerprintOperations.APPENDING
                && !doAppend()
                || data.getFileFingerprintOperation() == FileFingerprintOperations.APPENDING_OTHER
                && !doAppendOther()
                || data.getFileFingerprintOperation() == FileFingerprintOperations.REPLACING
                && !doReplace()
                || data.getFileFingerprintOperation() == FileFingerprintOperations.REMOVING
                && !doRemove()) {
            return false;
        }

        // Fixed file name inside the per-whitelist temp directory, which createTempDir has just
        // emptied or created.
        String masterFileName = tempDir + File.separator + "master.txt";//$NON-NLS-1$
        if (!generateChecksumFileFromList(masterFileName, listMaster)) {
            return false;
        }
        if (!saveChecksumFiles(masterFileName)) {
            return false;
        }
        // The result of cleanUp becomes the result of the whole run, and cleanUp returns true even
        // when the temp directory could not be removed.
        return cleanUp(tempDir);
    }

    /**
     * Create the temporary directory used to save files.
     */
    protected boolean createTempDir(String tempDir) {
        // A null or empty path is rejected before any file system call.
        if (tempDir == null || tempDir.length() < 1) {
            return setErrorMsg(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.explorer.explorer",//$NON-NLS-1$
                    "EditWhiteListWorker.failedToGenerateATempDir"));//$NON-NLS-1$
        }
        setProgressMsg(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.explorer.explorer",//$NON-NLS-1$
                "EditWhiteListWorker.creatingATemporaryDirectory"), 1);//$NON-NLS-1$
        if (!createOrEmptyDir(tempDir)) {
            Object[] obj = {tempDir};
            String str = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.explorer.explorer",//$NON-NLS-1$
                    "EditWhiteListWorker.failedToCreateTheTempDir");//$NON-NLS-1$
            // The directory path fills the {0} placeholder of the localized message.
            String fm = MessageFormat.format(str, obj);
            return setErrorMsg(fm);
        }
        return true;
    }

    /**
     * Retrieve the file fingerprint stored in the server.
     */
    protected boolean retrieveChecksumsFromEditedWhiteList() {
        // Cancellation is checked both before and after loading, so a cancel during the load still
        // stops the run before the chosen operation.
        if (isCancelled()) {
            return false;
        }
        Object[] obj = {whitelist.getName()};
        String str = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.explorer.explorer",//$NON-NLS-1$
                "EditWhiteListWorker.retrievingFingerprintFromEdited");//$NON-NLS-1$
        String fm = MessageFormat.format(str, obj);
        setProgressMsg(fm, 2);
        // Loads the edited whitelist's own fingerprints into listMaster; the append and remove
        // operations work on top of this content.
        if (!processImportedWhiteListFile(whitelist, true, listMaster)) {
            return false;
        }
        return !isCancelled();
    }

    /**
     * Merge the fingerprints of the selected local file into the master list.
     */
    protected boolean doAppend() throws FingerprintListException {
        if (isCancelled()) {
            return false;
        }
        String sourceFileName = data.getFileName();
        Object[] obj = {sourceFileName};
        String str = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.explorer.explorer",//$NON-NLS-1$
                "EditWhiteListWorker.retrievingFingerprintsFromTheLocalFile");//$NON-NLS-1$
        String fm = MessageFormat.format(str, obj);
        setProgressMsg(fm, 4);
        // Existence is checked up front so a missing file gives a localized message instead of a
        // read exception.
        File file = new File(sourceFileName);
        if (!file.exists()) {
            str = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.explorer.explorer",//$NON-NLS-1$
                    "EditWhiteListWorker.theLocalFileDoesnotExist");//$NON-NLS-1$
            fm = MessageFormat.format(str, obj);
            return setErrorMsg(fm);
        }
        try {
            // The merge helper takes a list of fingerprint lists, so the single file's list is
            // wrapped in a one-element list.
            List<FingerprintListHashValues> toAppend = new ArrayList<>();
            toAppend.add(WhiteListHandler.readFingerprintListFromFile(sourceFileName));
            FingerprintListHelper.mergeFingerprintList(listMaster, toAppend);
            return true;
        } catch (FingerprintListException ex) {
            // Only the cause's message text is carried over into the new exception, behind a
            // prefix naming the operation.
            throw new FingerprintListException("Append fingerprint list failed: " + ex.getMessage());
        }
    }

    /**
     * Merge the fingerprints of the other selected whitelists into the master list.
     */
    protected boolean doAppendOther() throws FingerprintListException {
        if (isCancelled()) {
            return false;
        }
        setProgressMsg(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.explorer.explorer",//$NON-NLS-1$
                "EditWhiteListWorker.importingFingerprintsFromTheDeleted"), 4);//$NON-NLS-1$
        ArrayList<WhiteListObject> listImport = data.getWhiteList();
        // A null or empty selection fails the step through setErrorMsg before any whitelist is
        // read.
        if (listImport == null || listImport.isEmpty()) {
            return setErrorMsg(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.explorer.explorer",//$NON-NLS-1$
                    "EditWhiteListWorker.thereIsNoSelectedFileFingerprint"));//$NON-NLS-1$
        }
        List<FingerprintListHashValues> toAppendOther = new ArrayList<>();
        // Each selected whitelist is read into its own delta list; if any of them fails, the step
        // returns before merging, so listMaster is left unchanged.
        for (int i = 0; i < listImport.size(); i++) {
            WhiteListObject whiteListObject = listImport.get(i);
            String msg = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.explorer.explorer",//$NON-NLS-1$
                    "EditWhiteListWorker.processingImportedWhitelist");//$NON-NLS-1$
            setProgressMsg(MessageFormat.format(msg, whiteListObject.getName()), -1);
            FingerprintListHashValues listDelta = new FingerprintListHashValues();
            if (!processImportedWhiteList(whiteListObject, listDelta)) {
                return false;
            }
            toAppendOther.add(listDelta);
        }
        try {
            // All deltas are merged in one call, after every selected whitelist has been read.
            FingerprintListHelper.mergeFingerprintList(listMaster, toAppendOther);
        } catch (FingerprintListException ex) {
            throw new FingerprintListException("Appending other fingerprint lists failed: " + ex.getMessage());
        }
        setProgressMsg(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.explorer.explorer",//$NON-NLS-1$
                "EditWhiteListWorker.doneWithProcessingImportedFileFingerprints"), -1);//$NON-NLS-1$
        return true;
    }

    /**
     * Replace the master list with the fingerprints of the selected local file.
     */
    protected boolean doReplace() throws FingerprintListException {
        if (isCancelled()) {
            return false;
        }
        String sourceFileName = data.getFileName();
        String msg = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.explorer.explorer",//$NON-NLS-1$
                "EditWhiteListWorker.retrievingFingerprintsFromTheLocalFile");//$NON-NLS-1$
        setProgressMsg(MessageFormat.format(msg, sourceFileName), 4);
        File file = new File(sourceFileName);
        // Same existence check as doAppend, so a missing file yields the localized message with
        // the file name.
        if (!file.exists()) {
            msg = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.explorer.explorer",//$NON-NLS-1$
                    "EditWhiteListWorker.theLocalFileDoesnotExist");//$NON-NLS-1$
            return setErrorMsg(MessageFormat.format(msg, sourceFileName));
        }
        try {
            // Reassigning the field discards everything retrieved from the server, so the saved
            // list is exactly the file's content.
            listMaster = WhiteListHandler.readFingerprintListFromFile(sourceFileName);
        } catch (FingerprintListException ex) {
            throw new FingerprintListException("Replace fingerprint list failed: " + ex.getMessage());
        }
        return true;
    }

    /**
     * Remove the fingerprints of the selected local file from the master list;
     * fails if nothing would be left.
     */
    protected boolean doRemove() throws FingerprintListException {
        if (isCancelled()) {
            return false;
        }
        String sourceFileName = data.getFileName();
        String msg = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.explorer.explorer",//$NON-NLS-1$
                "EditWhiteListWorker.retrievingFingerprintsFromTheLocalFile");//$NON-NLS-1$
        setProgressMsg(MessageFormat.format(msg, sourceFileName), 4);
        File file = new File(sourceFileName);
        if (!file.exists()) {
            msg = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.explorer.explorer",//$NON-NLS-1$
                    "EditWhiteListWorker.theLocalFileDoesnotExist");//$NON-NLS-1$
            return setErrorMsg(MessageFormat.format(msg, sourceFileName));
        }

        // Read exceptions are not caught here, so they propagate unwrapped, unlike in doAppend and
        // doReplace.
        List<FingerprintListHashValues> toRemove = List.of(WhiteListHandler.readFingerprintListFromFile(sourceFileName));
        // Removes the file's fingerprints from listMaster in place.
        FingerprintListHelper.removeFingerprintList(listMaster, toRemove);
        // An empty result is not saved: the step sets the finish message instead of an error
        // message and returns false, so doWork stops before writing the master file. Example: a
        // master list of {a, b} minus a file holding {a, b, c} leaves nothing, so the run ends
        // here.
        if (listMaster.isEmpty()) {
            String errMsg = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.explorer.explorer",
                    "WhiteListWorker.allFingerprintWereRemoved");
            setFinishMsg(errMsg);
            return false;
        }
        return true;
    }

    /**
     * Runs after a successful server update. It deletes the old physical file first, then the temp
     * directory; only a relogin error from the first part can escape.
     */
    protected boolean cleanUp(String tempDir) throws ConsoleException {
        setProgressMsg(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.explorer.explorer",//$NON-NLS-1$
                "EditWhiteListWorker.removingTheTemporaryFolderAndFiles"), 9);//$NON-NLS-1$
        removeOldPhysicalFile();

        // Failing to delete the temp directory is reported only as two progress warnings and does
        // not change the result.
        if (!Utility.emptyDir(tempDir, true)) {
            Object[] obj = {tempDir};
            String str = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.explorer.explorer",//$NON-NLS-1$
                    "EditWhiteListWorker.warningCannotDeleteTheTemporaryDirectory");//$NON-NLS-1$
            String fm = MessageFormat.format(str, obj);
            setProgressMsg(fm, -1);
            setProgressMsg(MessageResources.getInstance()
                    .getString("com.ralrora.scm.console.ui.policy.explorer.explorer",//$NON-NLS-1$
                            "EditWhiteListWorker.warningYouNeedToDeleteItByYourself"), -1);//$NON-NLS-1$
        }
        setProgressMsg(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.explorer.explorer",//$NON-NLS-1$
                "EditWhiteListWorker.done"), 10);//$NON-NLS-1$
        // Overwrites the error text set in the constructor, marking the run as successful.
        finishMsg = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.explorer.explorer",//$NON-NLS-1$
                "EditWhiteListWorker.completedSuccessfully");//$NON-NLS-1$
        return true;
    }

    /**
     * Save the primary fingerprint file and update the whitelist on the server.
     */
    private boolean saveChecksumFiles(String primaryFileName) {
        if (isCancelled()) {
            return false;
        }
        // Cancellation is turned off here, so once saving starts, the file save and server update
        // run to completion or fail on their own.
        setCanCancel(false);
        setProgressMsg(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.explorer.explorer",//$NON-NLS-1$
                "EditWhiteListWorker.addingPrimaryFingerprintFile"), 7);//$NON-NLS-1$
        if (!saveChecksumFile(primaryFileName, true)) {
            return false;
        }
        // The whitelist name fills the placeholder of the update progress message.
        Object[] obj = {whitelist.getName()};
        String str = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.explorer.explorer",//$NON-NLS-1$
                "EditWhiteListWorker.updatingTheFileFingerprint");//$NON-NLS-1$
        String fm = MessageFormat.format(str, obj);
        setProgressMsg(fm, 8);
        // The server is updated only after saveChecksumFile has returned true.
        if (!updateWhiteListToServer()) {
            return false;
        }
        setProgressMsg(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.explorer.explorer",//$NON-NLS-1$
                "EditWhiteListWorker.updated"), -1);//$NON-NLS-1$
        return true;
    }

    private boolean updateWhiteListToServer() {
        try {
            // ValidationException is caught first to give its own message; the Throwable clause
            // catches every other exception or error, so this method reports failures through its
            // return value instead of throwing.
            WhiteListHandler.updateWhiteList(whitelist);
            return true;
        } catch (ValidationException ex) {
            LoggerUtilities.logException(ex);
            return setErrorMsg(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.explorer.explorer",//$NON-NLS-1$
                    "EditWhiteListWorker.internalObjectError"));//$NON-NLS-1$
        } catch (Throwable ex) {
            LoggerUtilities.logException(ex);
            return setErrorMsg(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.explorer.explorer",//$NON-NLS-1$
                    "EditWhiteListWorker.failedToUpdateTheFileFingerprint"));//$NON-NLS-1$
        }
    }

    private void removeOldPhysicalFile() throws ConsoleException {
        // Null when the whitelist had no physical file at construction; in that case nothing is
        // deleted.
        if (fileOldMaster != null) {
            try {
                WhiteListHandler.deletePhysicalFile(fileOldMaster);
            } catch (ConsoleException ex) {
                LoggerUtilities.logException(ex);
                // Only errors that need a relogin are rethrown; other delete failures are logged
                // and ignored, so cleanup still goes on to the temp directory.
                if (ex.needRelogin()) {
                    throw(ex);
                }
            }
        }
    }

}
