/*
 * Builds a new file-fingerprint entry from wizard data and stores it on the server, as a
 * WhiteListWorker task. doWork makes or empties a temp directory. It then either processes one
 * local checksum file or merges the selected existing lists into master.txt, and the chosen path
 * is recorded in checkSumFilePath. saveMasterChecksumFileAndWhiteList saves that file and adds the
 * entry through WhiteListHandler, after which the temp directory is deleted. Progress goes through
 * setProgressMsg with step values 1 to 10 or -1, and failures return the result of setErrorMsg.
 */
package com.ralrora.scm.console.ui.policy.explorer.whitelist;

import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.WhiteListHandler;
import com.ralrora.scm.console.logicobject.WhiteListObject;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.TreeSet;

public class AddWhiteListWorker extends WhiteListWorker {
	
    /**
     * Set at the start of doWork from generateTempDir for this entry; holds the intermediate
     * checksum files.
     */
    private String tempDir;
	
    /**
     * Set only by a successful import branch and cleared again in doWork when the save does not
     * happen.
     */
    private String checkSumFilePath = null;

    public AddWhiteListWorker(WhiteListWizardData data) {
        super(data);
        // Name and description are taken when the worker is constructed; later changes to the data
        // do not affect them.
        this.whitelist = WhiteListObject.newInstance(data.getName(), data.getDescription());
        dialogTitle = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "AddWhiteListWorker.title.addFileFingerprint");
	  // finishMsg starts as the error text and is replaced only at the successful end of doWork,
	  // so every early exit leaves the error message.
	  finishMsg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "AddWhiteListWorker.errorHappened");
    }

    protected boolean doWork() throws Exception {
	  tempDir = generateTempDir(whitelist);
        // A null or empty directory path stops the work before anything touches the file system.
        if(tempDir == null || tempDir.length() < 1) {
            return setErrorMsg(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "AddWhiteListWorker.failedToGenerateATempDir"));
        }
        setProgressMsg(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "AddWhiteListWorker.creatingATemporaryDirectory"), 1);
        // Create the temp dir
        if(!createOrEmptyDir(tempDir)) {
            String msgPattern = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "AddWhiteListWorker.failedToCreateTheTempDir");
            Object[] args = {tempDir};
            String formatted = MessageFormat.format(msgPattern, args);
            return setErrorMsg(formatted);
        }
	
        // A failed import throws an exception, not a false return, and the exception leaves
        // doWork; the branch has already set its error message where it has one.
        if(data.isImportOptionLocal()) {
            if(!doImportFromLocal())
		    throw new Exception("Import Local Failed.");
        } else {
            if(!doImportFromPool())
		    throw new Exception("Import Pool Failed.");
        }

        // process the master check sum file if successful
        if(!StringUtilities.isEmpty(checkSumFilePath) && saveMasterChecksumFileAndWhiteList(checkSumFilePath)) {
            setProgressMsg(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "AddWhiteListWorker.removingTheTemporaryFolderAndFiles"), 9);
            // Failing to delete the temp directory is only a warning: two progress messages are
            // added, and the add still counts as a success.
            if(!Utility.emptyDir(tempDir, true)) {
                String msgPattern = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "AddWhiteListWorker.warningCannotDeleteTheTemporaryDirectory");
                Object[] args = {tempDir};
                String formatted = MessageFormat.format(msgPattern, args);
                setProgressMsg(formatted, -1);
                setProgressMsg(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "AddWhiteListWorker.warningYouNeedToDeleteItByYourself"), -1);
            }
		
            setProgressMsg(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "AddWhiteListWorker.done"), 10);
            finishMsg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "AddWhiteListWorker.completedSuccessfully");
            return true;
        } else {
            checkSumFilePath = null;
            return false;
        }
    }

    private boolean doImportFromLocal() {
        String sourceFileName = data.getFileName();
	  String msgPattern = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "AddWhiteListWorker.importingFromTheLocalFile");
	  Object[] args = {sourceFileName};
	  String formatted = MessageFormat.format(msgPattern, args);
        setProgressMsg(formatted, 2);
        // The file name from the data is used as given, and only its existence is checked before
        // processing.
        File file = new File(sourceFileName);

        if(!file.exists()) {
		msgPattern = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "AddWhiteListWorker.theLocalFileDoesnotExist");
		formatted = MessageFormat.format(msgPattern, args);
		return setErrorMsg(formatted);
        }

        // An empty result means the run was cancelled or the file could not be processed; in the
        // second case the error message is already set.
        String checksumeFileName = generateChecksumFile(file);

        if(StringUtilities.isEmpty(checksumeFileName)) return false;

        checkSumFilePath = checksumeFileName;

        return true;
    }

    private boolean saveMasterChecksumFileAndWhiteList(String checksumeFileName) {
        // This is the last cancellation check. After setCanCancel(false), saving the checksum file
        // and adding the entry run without interruption.
        if(isCancelled()) return false;
        setCanCancel(false);

        if(!saveChecksumFile(checksumeFileName, true)) return false;
        setProgressMsg(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "AddWhiteListWorker.addingTheNewFileFingerprint"), 8);
        if(!addWhiteListToServer())
	          return false;
	
        return true;
    }

    private boolean addWhiteListToServer() {
        try {
            WhiteListHandler.addWhiteList(whitelist);
        } catch (ValidationException e) {
            e.printStackTrace();
            return setErrorMsg(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "AddWhiteListWorker.internalObjectError"));
        } catch (Throwable e) {
            handleServerBusyException(e);
            return setErrorMsg(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "AddWhiteListWorker.failedToAddTheNewFileFingerprint"));
        }

        return true;
    }

    private String generateChecksumFile(File sourceFile) {
        if(isCancelled()) return null;
        String sourceFileName = sourceFile.getAbsolutePath();
        // The processed copy keeps the source's base name inside tempDir; for example, a source
        // named list.txt becomes tempDir/list.txt.
        String tempFileName = tempDir + File.separator + sourceFile.getName();

        setProgressMsg(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "AddWhiteListWorker.processingTheLocalFile"), 3);

        // On failure the error message is set and null is returned, which doImportFromLocal treats
        // as empty.
        if(!WhiteListHandler.processChecksumFile(sourceFileName, tempFileName)) {
            setErrorMsg(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "AddWhiteListWorker.failedToProcessTheLocalFile"));
            return null;
        }
        setProgressMsg(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "AddWhiteListWorker.generatedAFingerprintFile"), 4);
        return tempFileName;
    }

    private boolean doImportFromPool() {
        if(isCancelled()) return false;
        ArrayList<WhiteListObject> listImport = data.getWhiteList();
        // A null or empty selection is an error before any list is processed.
        if(listImport == null || listImport.size() < 1) {
            return setErrorMsg(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "AddWhiteListWorker.thereIsNoSelectedFileFingerprintToBeImported"));
        }

        // Because it is a TreeSet, the entries gathered from all imported lists are kept sorted
        // and duplicates appear once.
        TreeSet<String> list = new TreeSet<String>();

        for(int i = 0; i < listImport.size(); i++) {
            WhiteListObject whitelist = listImport.get(i);
	      String msgPattern = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "AddWhiteListWorker.processingImportedFileFingerprint");
		Object[] args = {whitelist.getName()};
		String formatted = MessageFormat.format(msgPattern, args);
            setProgressMsg(formatted, -1);
	      // Set the imported file to checksum files
            if(!processImportedWhiteList(whitelist, list)) {
                return false;
            }
        }
	  setProgressMsg(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "AddWhiteListWorker.doneWithProcessingImportedFileFingerprint"), 6);
        // The merged set is written to a fixed master.txt in the temp directory, and that path
        // becomes the file the save step uses.
        String checksumFileName = tempDir + File.separator + "master.txt";
        //Collect all the imported file in the checksum file.
        generateChecksumFileFromList(checksumFileName, list);
	  setProgressMsg(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "AddWhiteListWorker.doneWithProcessingImportedFileFingerprint"), 6);
	  checkSumFilePath = checksumFileName;
        return true;
    }
}
