/*
 * Applies a whitelist edit. It loads the whitelist's current master and delta checksum sets,
 * changes them according to the import option held in the wizard data, and writes the result back.
 * After the import, checksums already in the master are dropped from the delta, and a delta that
 * is large compared with the master is folded into it. The sets are written to master.txt and,
 * when needed, delta.txt in a temporary directory, then saved to the whitelist and pushed to the
 * server. Only after that are the old physical files deleted and the temp directory emptied. Most
 * steps check for cancellation, and any failing step ends doWork early.
 */
package com.ralrora.scm.console.ui.policy.explorer.whitelist;

import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.WhiteListHandler;
import com.ralrora.scm.console.logicobject.WhiteListObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.Utility;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

public class EditWhiteListWorker extends WhiteListWorker {

    /**
     * These are the physical files the whitelist had when the worker was built. They are captured
     * before new files are saved so that removeOldPhysicalFiles can delete the replaced ones
     * afterwards.
     */
    private PhysicalFile fileOldMaster;

    private PhysicalFile fileOldDelta;

    /**
     * A TreeSet keeps the checksums sorted and holds each value once, so a checksum read twice
     * leaves a single entry.
     */
    private TreeSet<String> listMaster = new TreeSet<String>();

    private TreeSet<String> listDelta = new TreeSet<String>();

    public EditWhiteListWorker(WhiteListObject whitelist, WhiteListWizardData data) {
        super(data);
        this.setWhiteList(whitelist);

        // finishMsg starts as the error text and is replaced only at the very end of a successful
        // doWork, so every early return leaves the error message in place.
        this.dialogTitle = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "EditWhiteListWorker.title.editFileFingerprint");
        this.finishMsg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "EditWhiteListWorker.errorHappened");

    }

    @Override
    protected boolean doWork() {
        String tempDir = this.generateTempDir(whitelist);
        if (tempDir == null || tempDir.length() < 1) return this.setErrorMsg(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
                "EditWhiteListWorker.failedToGenerateATempDir"));

        this.setProgressMsg(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "EditWhiteListWorker.creatingATemporaryDirectory"), 1);
        if (!this.createOrEmptyDir(tempDir)) {
            Object[] args = { tempDir };

            String pattern = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "EditWhiteListWorker.failedToCreateTheTempDir");
            String message = MessageFormat.format(pattern, args);

            return this.setErrorMsg(message);
        }

        // The current sets have to be loaded first, because every import branch adds to them,
        // removes from them or clears them.
        if (!retrieveChecksumsFromEditedWhiteList()) return false;

        // At most one import branch runs. If none of the four options is set, the loaded sets go
        // straight to merging and are written back.
        if (data.isImportOptionLocal()) {
            if (!doImportFromLocal()) return false;
        } else if (data.isImportOptionRool()) {
            if (!doImportFromPool()) return false;
        } else if (data.isImportOptionReplace()) {
            if (!doImportFromReplace()) return false;
        } else if (data.isImportOptionRemove()) {
            if (!doImportFromRemove()) return false;
        }

        if (!processMasterAndDeltaChecksums()) return false;

        // This is tested after merging, so a delta that was folded into the master produces no
        // delta.txt.
        boolean hasDelta = listDelta != null && listDelta.size() > 0;

        String masterFileName = tempDir + File.separator + "master.txt";
        String deltaFileName = null;
        if (hasDelta) {
            deltaFileName = tempDir + File.separator + "delta.txt";
        }

        if (!generateChecksumFiles(masterFileName, deltaFileName)) return false;

        if (!saveChecksumFiles(masterFileName, deltaFileName)) return false;

        this.setProgressMsg(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "EditWhiteListWorker.removingTheTemporaryFolderAndFiles"), 9);
        // Old files are deleted only after the new ones were saved and sent to the server, so any
        // earlier failure leaves the old files in place.
        this.removeOldPhysicalFiles();

        // Failing to empty the temp directory only produces warnings; the edit still ends as
        // successful.
        if (!Utility.emptyDir(tempDir, true)) {
            Object[] args = { tempDir };

            String pattern = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
                    "EditWhiteListWorker.warningCannotDeleteTheTemporaryDirectory");
            String message = MessageFormat.format(pattern, args);

            this.setProgressMsg(message, -1);
            this.setProgressMsg(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
                    "EditWhiteListWorker.warningYouNeedToDeleteItByYourself"), -1);
        }

        setProgressMsg(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "EditWhiteListWorker.done"), 10);
        this.finishMsg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "EditWhiteListWorker.completedSuccessfully");

        return true;
    }

    /**
     * Adds the file's checksums to the delta set already loaded from the whitelist and leaves the
     * master untouched; a missing file is reported as an error.
     */
    private boolean doImportFromLocal() {
        if (this.isCancelled()) return false;
        String sourceFileName = data.getFileName();

        Object[] args = { sourceFileName };

        String pattern = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
                "EditWhiteListWorker.retrievingFingerprintsFromTheLocalFile");
        String message = MessageFormat.format(pattern, args);
        setProgressMsg(message, 4);

        File file = new File(sourceFileName);
        if (!file.exists()) {
            pattern = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "EditWhiteListWorker.theLocalFileDoesnotExist");
            message = MessageFormat.format(pattern, args);
            return this.setErrorMsg(message);
        }

        WhiteListHandler.readChecksumFile(sourceFileName, listDelta, false);

        return true;
    }

    private boolean doImportFromReplace() {
        if (this.isCancelled()) return false;
        String sourceFileName = data.getFileName();

        Object[] args = { sourceFileName };

        String pattern = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
                "EditWhiteListWorker.retrievingFingerprintsFromTheLocalFile");
        String message = MessageFormat.format(pattern, args);
        setProgressMsg(message, 4);

        File file = new File(sourceFileName);
        if (!file.exists()) {
            pattern = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "EditWhiteListWorker.theLocalFileDoesnotExist");
            message = MessageFormat.format(pattern, args);
            return this.setErrorMsg(message);
        }

        // Replace discards every current checksum, so the file's contents become the whole
        // whitelist. They go into the delta set, and when the empty master's size computes to 0,
        // the merge step's size test moves them all into the master.
        listMaster.clear();
        listDelta.clear();
        WhiteListHandler.readChecksumFile(sourceFileName, listDelta, false);

        return true;
    }

    private boolean doImportFromRemove() {
        if (this.isCancelled()) return false;
        String sourceFileName = data.getFileName();

        Object[] args = { sourceFileName };

        String pattern = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
                "EditWhiteListWorker.retrievingFingerprintsFromTheLocalFile");
        String message = MessageFormat.format(pattern, args);
        setProgressMsg(message, 4);

        File file = new File(sourceFileName);
        if (!file.exists()) {
            pattern = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "EditWhiteListWorker.theLocalFileDoesnotExist");
            message = MessageFormat.format(pattern, args);
            return this.setErrorMsg(message);
        }

        // Checksums named in the file are removed from both sets. Entries that are not present are
        // ignored by removeAll, and nothing is added.
        TreeSet<String> listDeltaRemove = new TreeSet<String>();
        WhiteListHandler.readChecksumFile(sourceFileName, listDeltaRemove, false);

        listMaster.removeAll(listDeltaRemove);
        listDelta.removeAll(listDeltaRemove);

        return true;
    }

    private void setWhiteList(WhiteListObject whitelist) {
        this.whitelist = whitelist;
        fileOldMaster = whitelist.getPhysicalFile(true);
        fileOldDelta = whitelist.getPhysicalFile(false);

    }

    /**
     * Cancellation is switched off before anything is saved, and no later step in the run checks
     * isCancelled.
     */
    private boolean saveChecksumFiles(String masterFileName, String deltaFileName) {
        if (this.isCancelled()) return false;
        this.setCanCancel(false);

        this.setProgressMsg(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "EditWhiteListWorker.addingMasterFingerprintFile"),
                7);
        if (!this.saveChecksumFile(masterFileName, true)) {
            return false;
        }

        // A delta file is saved only for a non-empty name; otherwise the whitelist's delta image
        // is removed, so no stale delta remains beside the new master.
        if (deltaFileName != null && deltaFileName.length() > 1) {
            this.setProgressMsg(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "EditWhiteListWorker.addingDeltaFingerprintFile"),
                    -1);
            if (!this.saveChecksumFile(deltaFileName, false)) return false;
        } else whitelist.removeDeltaImageFile();

        Object[] args = { whitelist.getName() };

        String pattern = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "EditWhiteListWorker.updatingTheFileFingerprint");
        String message = MessageFormat.format(pattern, args);
        setProgressMsg(message, 8);

        if (!this.updateWhiteListToServer()) return false;

        setProgressMsg(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "EditWhiteListWorker.updated"), -1);

        return true;
    }

    /**
     * Both kinds of failure are printed and turned into error messages: a ValidationException gets
     * its own text, and any other Throwable gets the general update-failed text.
     */
    private boolean updateWhiteListToServer() {
        try {
            WhiteListHandler.updateWhiteList(whitelist);
        } catch (ValidationException ex) {
            ex.printStackTrace();
            return this.setErrorMsg(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "EditWhiteListWorker.internalObjectError"));
        } catch (Throwable ex) {
            ex.printStackTrace();
            return this.setErrorMsg(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
                    "EditWhiteListWorker.failedToUpdateTheFileFingerprint"));
        }
        return true;
    }

    /**
     * Deletion errors are printed and otherwise ignored, because the new files are already stored.
     * Only a master failure that calls for a new login skips the delta deletion.
     */
    private void removeOldPhysicalFiles() {
        boolean canContinue = true;
        if (fileOldMaster != null) {
            // remove old file from server.
            try {
                WhiteListHandler.deletePhysicalFile(fileOldMaster);
            } catch (ConsoleException ex) {
                ex.printStackTrace();
                if (ex.needRelogin()) {
                    canContinue = false;
                }
            }
        }
        if (canContinue && fileOldDelta != null) {
            // remove old file from server.
            try {
                WhiteListHandler.deletePhysicalFile(fileOldDelta);
            } catch (ConsoleException ex) {
                ex.printStackTrace();
            }
        }

    }

    private boolean generateChecksumFiles(String masterFileName, String deltaFileName) {
        if (this.isCancelled()) return false;
        if (!generateChecksumFileFromList(masterFileName, listMaster)) return false;

        // The master file is always written, even for an empty set, while the delta file is
        // written only when a name was given and the set is non-empty.
        if (deltaFileName == null || deltaFileName.length() <= 0 || listDelta == null || listDelta.size() <= 0) this.setProgressMsg(
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "EditWhiteListWorker.noDeltaFingerprintIsGenerated"), -1);
        else {
            if (this.isCancelled()) return false;
            if (!generateChecksumFileFromList(deltaFileName, listDelta)) return false;
        }
        return true;
    }

    private boolean contains(String value, TreeSet<String> set) {
        // A null or empty set or value counts as absent instead of reaching TreeSet.contains,
        // which throws on a null value under natural ordering.
        if (set == null || set.size() < 1 || value == null || value.length() < 1) return false;
        return set.contains(value);
    }

    private boolean processMasterAndDeltaChecksums() {
        if (this.isCancelled()) return false;
        this.setProgressMsg(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "EditWhiteListWorker.mergingFingerprints"), 5);

        // Duplicates are removed through the iterator, the way to delete from a TreeSet while
        // iterating it without a ConcurrentModificationException.
        if (listDelta != null && listDelta.size() > 0) {
            Iterator<String> itDelta = listDelta.iterator();
            while (itDelta.hasNext()) {
                boolean found = contains(itDelta.next(), listMaster);
                if (found) {
                    // duplicated checksum found, remove it from delta set
                    itDelta.remove();
                }
            }
            // check if the delta set size is too big compared with master set
            long sizeMaster = WhiteListHandler.caculateSizeInBytesFromChecksumList(listMaster);
            long sizeDelta = WhiteListHandler.caculateSizeInBytesFromChecksumList(listDelta);
            // With a 1000-byte master the threshold is 100.0, so a 150-byte delta is merged and
            // cleared while a 50-byte delta stays separate.
            if (sizeDelta >= sizeMaster * 0.1) {
                // delta set is too big, better to create a new master image
                listMaster.addAll(listDelta);
                listDelta.clear();
            }
        }

        return true;
    }

    /**
     * Fills listMaster from the whitelist's master file and listDelta from its delta file. Both
     * sets are empty when the worker is created, so afterwards they mirror the stored whitelist
     * before any import.
     */
    private boolean retrieveChecksumsFromEditedWhiteList() {
        if (this.isCancelled()) return false;

        Object[] args = { whitelist.getName() };

        String pattern = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
                "EditWhiteListWorker.retrievingFingerprintFromEdited");
        String message = MessageFormat.format(pattern, args);
        setProgressMsg(message, 2);
        // process master checksum list
        if (!processImportedWhiteListFile(whitelist, true, listMaster)) return false;

        // process delta checksum list
        if (this.isCancelled()) return false;
        if (!processImportedWhiteListFile(whitelist, false, listDelta)) return false;

        return true;
    }

    /**
     * Reads every whitelist selected in the data into the delta set, one after another. An empty
     * selection is an error, and the first failure stops the loop.
     */
    private boolean doImportFromPool() {
        if (this.isCancelled()) return false;

        setProgressMsg(
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "EditWhiteListWorker.importingFingerprintsFromTheDeleted"), 4);

        ArrayList<WhiteListObject> listImport = data.getWhiteList();
        if (listImport == null || listImport.size() < 1) return this.setErrorMsg(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
                "EditWhiteListWorker.thereIsNoSelectedFileFingerprint"));

        for (int i = 0; i < listImport.size(); i++) {
            Object[] args = { this.whitelist.getName() };

            String pattern = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
                    "EditWhiteListWorker.processingImportedWhitelist");
            String message = MessageFormat.format(pattern, args);
            WhiteListObject whitelist = listImport.get(i);

            setProgressMsg(message, -1);

            if (!processImportedWhiteList(whitelist, listDelta)) return false;
        }
        setProgressMsg(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
                "EditWhiteListWorker.doneWithProcessingImportedFileFingerprints"), -1);
        return true;
    }
}
