/*
 * Builds a new file fingerprint list from the wizard data and adds it to the server, reporting
 * progress through the inherited message methods. doWork prepares a temporary directory and then
 * takes one of two paths. doCreate processes a single local file into that directory, while
 * doCombine merges the selected existing lists into a master.txt file there. Both paths leave the
 * resulting file path in checkSumFilePath, which is then saved as the checksum file before the
 * list is sent to the server and the temporary directory is emptied. A failing step returns at
 * once and skips the later steps, leaving finishMsg at the error text the constructor set.
 */
package com.ralrora.scm.console.ui.policy.explorer.whitelist;

import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.ComputerImage;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.WhiteListHandler;
import com.ralrora.scm.console.logicobject.WhiteListObject;
import com.ralrora.scm.console.ui.policy.util.FileFingerprintOperations;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.systemlockdown.FingerprintListHashValues;
import com.ralrora.scm.util.systemlockdown.exception.FingerprintListException;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * The worker to add a new White List.
 */
public class AddWhiteListWorker extends WhiteListWorker {
    /** The path string of the new white list check sum file. */
    private String checkSumFilePath = null;

    /**
     * Working directory for one run, set at the start of doWork; generateChecksumFile and
     * doCombine build their output paths inside it, so neither may run before doWork has set it.
     */
    private String tempDir;

    /**
     * Instantiates a new add white list worker.
     * 
     * @param data
     *            the wizard data.
     */
    public AddWhiteListWorker(WhiteListWizardData data) {
        super(data);
        // The list object is built from the wizard name and description; later steps such as
        // processFingerprintListFile and addWhiteList work on this same instance.
        this.whitelist = WhiteListObject.newInstance(data.getName(), data.getDescription());
        this.whitelist.getImage().setOptSource(ComputerImage.CONSOLE);
        this.dialogTitle = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.explorer.explorer",
                "AddWhiteListWorker.title.addFileFingerprintList");
        // finishMsg starts as the error text and is replaced only at the end of a fully successful
        // doWork, so every early return leaves the error message in place.
        this.finishMsg = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.explorer.explorer", "AddWhiteListWorker.errorHappened");
    }

    /** {@inheritDoc} */
    @Override
    protected boolean doWork() throws FingerprintListException {
        // set up the directory
        tempDir = generateTempDir(whitelist);
        // A null or empty directory name stops the run before anything is written to disk.
        if (tempDir == null || StringUtilities.isEmpty(tempDir)) {
            return setErrorMsg(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.explorer.explorer",
                    "AddWhiteListWorker.failedToGenerateATempDir"));
        }

        // step 1
        setProgressMsg(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.explorer.explorer", "AddWhiteListWorker.creatingATemporaryDirectory"),
                1);

        if (!createOrEmptyDir(tempDir)) {

            String msg = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.explorer.explorer",
                    "AddWhiteListWorker.failedToCreateTheTempDir");
            return setErrorMsg(MessageFormat.format(msg, tempDir));
        }

        // step 2 and step 3
        if ((data.getFileFingerprintOperation() == FileFingerprintOperations.CREATING && !doCreate())
                || (data.getFileFingerprintOperation() == FileFingerprintOperations.COMBINING && !doCombine())) {
            // Short-circuit evaluation runs only the branch matching the operation: with CREATING,
            // a successful doCreate makes the first term false, and the second term fails on its
            // operation test, so doCombine never runs. An operation other than these two runs
            // neither branch, leaving checkSumFilePath null for the check below.
            return false;
        }

        // step 4, step 5, step 6
        // add the new white list and check the added result
        if (StringUtilities.isEmpty(checkSumFilePath) || !saveMasterChecksumFileAndWhiteList(checkSumFilePath)) {
            // Clears the recorded path so a failed run leaves no stale path behind in the worker.
            checkSumFilePath = null;
            return false;
        }

        setProgressMsg(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.explorer.explorer",
                "AddWhiteListWorker.removingTheTemporaryFolderAndFiles"), 9);

        // step 7: clean up
        if (!Utility.emptyDir(tempDir, true)) {
            // Failing to empty the temporary directory only adds warnings; the new list is already
            // on the server at this point, so the run still ends successfully.
            String msg = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.explorer.explorer",
                    "AddWhiteListWorker.warningCannotDeleteTheTemporaryDirectory");
            setProgressMsg(MessageFormat.format(msg, tempDir), -1);

            setProgressMsg(
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.explorer.explorer",
                            "AddWhiteListWorker.warningYouNeedToDeleteItByYourself"), -1);
        }

        setProgressMsg(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.explorer.explorer", "AddWhiteListWorker.done"), 10);

        // Reached only after every step has passed, replacing the error text set in the
        // constructor.
        finishMsg = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.explorer.explorer", "AddWhiteListWorker.completedSuccessfully");

        return true;
    }

    /**
     * Process the selected creating mode: local file.
     */
    private boolean doCreate() {
        // The file name is used as given; existence is checked before any processing so a wrong
        // path gets its own message.
        String sourceFileName = data.getFileName();

        // step 2
        String msg = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.explorer.explorer",
                "AddWhiteListWorker.importingFromTheLocalFile");
        setProgressMsg(MessageFormat.format(msg, sourceFileName), 2);

        File file = new File(sourceFileName);
        if (!file.exists()) {
            msg = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.explorer.explorer",
                    "AddWhiteListWorker.theLocalFileDoesnotExist");
            return setErrorMsg(MessageFormat.format(msg, sourceFileName));
        }

        // step 3, generate the check sum file
        String checksumFileName = generateChecksumFile(file);
        // generateChecksumFile has already set the error message when processing fails; on
        // cancellation it returns null without setting one.
        if (StringUtilities.isEmpty(checksumFileName)) {
            return false;
        }

        // record the path
        this.checkSumFilePath = checksumFileName;
        return true;
    }

    /**
     * Combine the selected white lists. If any append failed, stop process and error exit.
     */
    private boolean doCombine() {
        // A cancelled run stops here before any list is read.
        if (isCancelled()) {
            return false;
        }

        ArrayList<WhiteListObject> listImport = data.getWhiteList();
        if (listImport == null || listImport.isEmpty()) {
            return setErrorMsg(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.explorer.explorer",
                    "AddWhiteListWorker.thereIsNoSelectedFileFingerprintToBeImported"));
        }

        // Accumulator shared by all imported lists; each processImportedWhiteList call adds into
        // it, and the first call that fails aborts the combine before any file is written.
        FingerprintListHashValues list = new FingerprintListHashValues();

        // step 2 and 3

        for (WhiteListObject whiteListObject : listImport) {
            String str = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.explorer.explorer",
                    "AddWhiteListWorker.processingImportedFileFingerprint");
            setProgressMsg(MessageFormat.format(str, whiteListObject.getName()), -1);
            if (!processImportedWhiteList(whiteListObject, list)) {
                return false;
            }
        }

        String msg = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.explorer.explorer",
                "AddWhiteListWorker.doneWithProcessingImportedFileFingerprint");
        setProgressMsg(msg, 6);

        // generate the checksum file from FingerprintList object
        String checksumFileName = tempDir + File.separator + "master.txt";
        // The merged fingerprints go to the fixed name master.txt inside the temporary directory;
        // for example, a tempDir of /tmp/wl on a system using '/' gives /tmp/wl/master.txt, which
        // becomes checkSumFilePath.
        generateChecksumFileFromList(checksumFileName, list);

        msg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
                "AddWhiteListWorker.doneWithProcessingImportedFileFingerprint");
        setProgressMsg(msg, 6);

        // record the path
        this.checkSumFilePath = checksumFileName;
        return true;
    }

    /**
     * Save master checksum file and white list.
     * 
     * @param checksumFileName
     *            String
     * @return boolean
     */
    private boolean saveMasterChecksumFileAndWhiteList(String checksumFileName) {
        // Last point where a cancel request is honoured.
        if (isCancelled()) {
            return false;
        }

        // Cancelling is switched off before the checksum file is saved, so saving it and adding
        // the list to the server are not interrupted halfway.
        setCanCancel(false);

        // step 4
        if (!saveChecksumFile(checksumFileName, true)) {
            return false;
        }

        // step 5
        setProgressMsg(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.explorer.explorer",
                "AddWhiteListWorker.addingTheNewFileFingerprint"), 8);

        // The result of the server call decides the result of the whole save step.
        return addWhiteListToServer();
    }

    /**
     * add the whitelist to server.
     * 
     * @return true if the white list was added
     */
    private boolean addWhiteListToServer() {
        try {
            WhiteListHandler.addWhiteList(whitelist);
            return true;
        } catch (ValidationException ex) {
            // A validation failure is logged and reported with the internal-object message rather
            // than the generic failure text.
            LoggerUtilities.logException(ex);
            return setErrorMsg(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.explorer.explorer",
                    "AddWhiteListWorker.internalObjectError"));
        } catch (Throwable t) {
            // Every other failure, including runtime errors, goes through
            // handleServerBusyException before the generic failure message is set.
            handleServerBusyException(t);
            return setErrorMsg(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.explorer.explorer",
                    "AddWhiteListWorker.failedToAddTheNewFileFingerprint"));
        }

    }

    /**
     * Generate the checksum file.
     * 
     * @param sourceFile
     *            File
     * @return the path of the generated file, or null on failure
     */
    private String generateChecksumFile(File sourceFile) {
        if (isCancelled()) {
            return null;
        }

        String sourceFileName = sourceFile.getAbsolutePath();
        // The processed file keeps the source's plain file name inside the temporary directory;
        // for example, /data/list.txt with a tempDir of /tmp/wl gives /tmp/wl/list.txt.
        String tempFileName = tempDir + File.separator + sourceFile.getName();

        String msg = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.explorer.explorer",
                "AddWhiteListWorker.processingTheLocalFile");

        setProgressMsg(msg, 3);

        // Step 2.2
        if (!WhiteListHandler.processFingerprintListFile(sourceFileName, tempFileName, whitelist)) {
            // The error message is set here and null is returned, which doCreate treats as failure
            // without setting a second message.
            setErrorMsg(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.explorer.explorer",
                    "AddWhiteListWorker.failedToProcessTheLocalFile"));
            return null;
        }

        msg = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.explorer.explorer",
                "AddWhiteListWorker.generatedAFingerprintFile");

        setProgressMsg(msg, 4);

        // The returned path is what doCreate records as checkSumFilePath.
        return tempFileName;
    }
}
