/*
 * Drains several inbox folders of .dat files into the database on each timer run. Agent-uploaded
 * fingerprint files are handled first. They become gold-image rows in a generated
 * learned-application file, and the computer's whitelist fingerprint list is merged with them.
 * Next, learned-application files go into SEM_APPLICATION, computer-application files go into
 * COMPUTER_APPLICATION, and LAN sensor logs go into LAN_DEVICE_DETECTED. Each application file
 * gets a fresh USN from USNWasher, then is bulk-loaded or inserted line by line; a backoff window
 * per table decides when bulk load is tried again after a failure. The shared m_bError flag is set
 * by the processing methods and read by deleteFile to choose between renaming to .err, renaming to
 * .bak, or deleting each consumed file.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.ComputerImage;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.db.util.DbUtil;
import com.ralrora.scm.server.db.util.TableSchemaChangeSynchronizer;
import com.ralrora.scm.server.util.FileFingerprintCSVHandler;
import com.ralrora.scm.server.util.FileFingerprintInfo;
import com.ralrora.scm.server.util.FileFingerprintMetaData;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.USNWasher;
import com.ralrora.scm.server.util.WhitelistUtility;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.ScmLicense;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;
import java.util.TimerTask;
import java.util.TreeSet;
import java.util.logging.Level;

public class ApplicationCollector extends TimerTask {

    /**
     * Tokens written into generated learned-application lines in place of the time stamp and USN.
     * The apps loop passes every file through USNWasher.washUSN before any of its rows are
     * inserted.
     */
    private static final String LOGTIME_PLACEHOLDER = "YY>$&LOGTU%}/";
    private static final String USN_PLACEHOLDER     = "%$$SY&~USN$$%";
    /**
     * Path below the data root. It is also the key passed to deleteFile, which checks it against
     * the troubleshoot setting.
     */
    private static final String inbox               = "/inbox/learnedapp";

    /**
     * Separates the hash from the file path in a legacy fingerprint line. Only the first
     * occurrence splits, so paths may contain spaces.
     */
    private static final String DELIMITER_LEGACY = " ";
    /**
     * Length of an MD5 digest in hex: 16 bytes at two hex digits each. Legacy lines whose hash
     * part has any other length are rejected.
     */
    private static final int MD5_HEX_LENGTH = 32;

    // Used only for the apps/computer-apps counters.
    private static final int MAX_BACKOFF_WINDOW = 128;

    // All enums use zero based indexing.
    private enum SemApplicationTableFields {
        // int value of enum represents it's index number in a tokenized row of values.
        DOMAIN_ID(0),
        APP_HASH(1),
        APPLICATION_NAME(2),
        APPLICATION_PATH(3),
        APP_DESCRIPTION(4),
        CHECKSUM(5),
        FILE_SIZE(6),
        VERSION(7),
        LAST_MODIFY_TIME(8),
        USN(9),
        TIME_STAMP(10),
        DELETED(11),
        SHA2(12),
        SIGNER_NAME(13),
        SHA1(14),
        INTERESTING(15),
        COMPANY_NAME(16),
        GOLD(17),
        /**
         * LAST reuses GOLD's index, so LAST.getValue() + 1 gives the row width of 18. That width
         * sizes the arrays in insertApp and the generators, and it matches the 18 placeholders of
         * the INSERT.
         */
        LAST(17); // Must be the same as the LAST enum index above.

        /**
         * Zero-based position of the field in a backtick-separated learned-application line.
         */
        private int value;

        SemApplicationTableFields(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }

    /**
     * Written to the GOLD column of every row generated from an uploaded fingerprint file.
     */
    private static final String GOLD_IMAGE_STRING = "1";
    private static final String DEFAULT_STRING = "";
    /**
     * Substituted in updateApp when the incoming INTERESTING or GOLD field is empty, so the later
     * Integer.parseInt calls always receive a number.
     */
    private static final String DEFAULT_INTERESTING = "0";
    private static final String DEFAULT_GOLD = "0";

    /**
     * Selects which window/counter pair the backoff methods read and change.
     */
    private enum EnumAppType {
        APPS, COMP_APPS
    }
    /**
     * Free text that isTroubleshooting searches, case-insensitively, for an inbox path. A match
     * keeps processed files as .bak instead of deleting them.
     */
    private String m_cfg_troubleshoot = "";
    /**
     * Result of the current file's processing. Every processing method resets it at its start, and
     * deleteFile reads it afterwards, so it must be reset before each file.
     */
    private boolean m_bError          = false;
    /**
     * Backoff state for bulk load. The window doubles on each bulk failure (2, 4, … up to 128) and
     * halves on each success. The counter counts down once per file inserted row by row, and bulk
     * load is tried again when it reaches zero or below.
     */
    private int backoffWindowApps = 0;
    private int backoffCounterApps = 0;
    private int backoffWindowCompApps = 0;
    private int backoffCounterCompApps = 0;
    /**
     * Percentage of inbox files to process, read from configuration. 100 processes every file and
     * 0 discards every file.
     */
    private int samplingRate = 100; // 100%

    /**
     * Configuration is read only here, so a changed setting takes effect only in a new instance.
     */
    public ApplicationCollector() {
        m_cfg_troubleshoot = ScmProperties.get("scm.log.troubleshoot", "");
        samplingRate = ScmProperties.getApplicationCollectorSamplingRate();
    }

    /**
     * Runs the pipeline stages in a fixed order: gold images, learned apps, computer apps, then
     * LAN sensor logs. Any Throwable ends the run, and files not yet reached stay in their inboxes
     * for the next run.
     */
    @Override
    public void run() {

        // Name the thread after this task while it runs, so the log shows which task was executing.
        String oldThreadName = Thread.currentThread().getName();
        Thread.currentThread().setName("ApplicationCollector");

        // Paired with TaskMonitor.stop in the finally block, which also runs after the early
        // returns below.
        TaskMonitor.start("ApplicationCollector");
        DbHelper helper = null;
        try {
            // Checked before any file is touched, so a full database leaves every inbox unchanged.
            if (!DbUtil.checkEnoughDatabaseSpace()) {
                ServerLogger.debugThreadSevere("No enough database free space!");
                return;
            }

            helper = DbHelper.getInstance();
            helper.setSuppressErrors(true);

            // Runs first because it renames its generated learned-application file into the apps
            // folder. That lets the apps loop below load the gold-image rows in the same run.
            processGoldImageLists();

            String path = ScmProperties.getDataRoot() + inbox;

            File appFolder = new File(path + "/apps");
            // Without an apps folder the run ends here, and the computerapp and lansensor folders
            // are skipped as well.
            if (!appFolder.exists() || !appFolder.isDirectory())
                return;

            // Each getFilenameFilter call returns a new filter, so the per-listing cap on accepted
            // files restarts for every folder.
            File[] list = appFolder.listFiles(getFilenameFilter());
            if (list != null) {
                ServerLogger.debugThreadFine(
                    new StringBuffer("ApplicationCollector - ").append(appFolder.getAbsolutePath())
                    .append(" : loaded files count:").append(list.length).toString());

                // Sorting happens after the filter has capped the listing, so only the accepted
                // subset is put in time order.
                Utility.sortFileByTime(list);

                for (int i = 0; i < list.length; i++) {

                    // Throwing rather than returning sends control to the outer catch. The current
                    // file and all later files are left in place for the next run.
                    if (!DbUtil.checkEnoughDatabaseSpace()) {
                        throw new Exception("No enough free database space!");
                    }

                    ServerLogger.debugThreadFine("Processing app file: " + list[i].getName());

                    // A sampled-out file is still passed through deleteFile, so its data is
                    // discarded without being inserted.
                    if (skipFile()) {
                        ServerLogger.debugThreadFine("app file skipped, sampling rate: " + samplingRate);
                        deleteFile(inbox, list[i]);
                        continue;
                    }

                    try {
                        m_bError = false;

                        // One USN is taken per file, and washUSN writes it into the file's records
                        // before any insert.
                        String usn = "" + DatabaseUtilities.getNextUSN();
                        int recordCount = USNWasher.washUSN(list[i], usn);

                        // A negative count means the wash failed, and the file is disposed of
                        // without inserting. A zero count means there are no records; the finally
                        // block still disposes of the file.
                        if (recordCount < 0) {
                            deleteFile(inbox, list[i]);
                            ServerLogger.log(Level.SEVERE, "ApplicationCollector(1): Wash Application USN failed!, return value: " + recordCount);
                            continue;
                        } else if (recordCount == 0) {
                            continue;
                        }

                        // Bulk load is tried only when batch-only mode is off and the backoff
                        // counter has run down. On success the window halves, and the continue
                        // still runs the finally block that disposes of the file.
                        if (!ScmProperties.getBatchModeOnly() && canDoBulkInsert(EnumAppType.APPS)) {
                            ServerLogger.debugThreadFine("apps: bcp mode");
                            try {
                                helper.bulkInsert("SEM_APPLICATION", list[i].getAbsolutePath());
                                onSuccessfulBulkInsert(EnumAppType.APPS);
                                helper.commit();
                                continue;
                            }
                            catch (SQLException exSql) {
                                // A failed bulk load doubles the backoff window and falls through.
                                // The same file is then loaded row by row, so its data is not
                                // lost.
                                onCollision(EnumAppType.APPS);
                            }
                        }

                        ServerLogger.debugThreadFine("apps: batch mode");
                        // Example: after the first collision the window is 2 and the counter is 2.
                        // This call lowers the counter to 1. The next file is also inserted row by
                        // row and lowers it to 0, and the file after that tries bulk load again.
                        decrementCount(EnumAppType.APPS);
                        // insertApp reports problems only through m_bError, and the commit runs
                        // either way. Rows inserted before a bad line are kept, and the file is
                        // renamed .err.
                        insertApp(helper.getConnection(), list[i]);
                        helper.commit();
                    }
                    finally {
                        deleteFile(inbox, list[i]);
                    }
                }
            }

            // This folder's existence is not checked. listFiles returns null for a missing folder,
            // and the null check below skips the loop.
            File compAppFolder = new File(path + "/computerapp");
            list = compAppFolder.listFiles(getFilenameFilter());
            if (list != null) {
                ServerLogger.debugThreadFine(
                    new StringBuffer("ApplicationCollector - ").append(compAppFolder.getAbsolutePath())
                        .append(" : loaded files count:").append(list.length).toString());

                Utility.sortFileByTime(list);

                for (int i = 0; i < list.length; i++) {

                    if (!DbUtil.checkEnoughDatabaseSpace()) {
                        throw new Exception("No enough free database space!");
                    }

                    ServerLogger.debugThreadFine("Processing comp-app file: " + list[i].getName());

                    if (skipFile()) {
                        ServerLogger.debugThreadFine("comp-app file skipped, sampling rate: " + samplingRate);
                        deleteFile(inbox, list[i]);
                        continue;
                    }

                    try {
                        m_bError = false;

                        String usn = "" + DatabaseUtilities.getNextUSN();
                        int recordCount = USNWasher.washUSN(list[i], usn);

                        if (recordCount < 0) {
                            deleteFile(inbox, list[i]);
                            ServerLogger.log(Level.SEVERE, "ApplicationCollector(2): Wash Application USN failed!, return value: " + recordCount);
                            continue;
                        }
                        else if (recordCount == 0) {
                            continue;
                        }

                        ServerLogger.debugThreadFine("ApplicationCollector::Computer apps:batch mode: "
                                + ScmProperties.getBatchModeOnly());

                        // Same bulk/backoff choice as for apps, but using the COMP_APPS counters.
                        if (!ScmProperties.getBatchModeOnly() && canDoBulkInsert(EnumAppType.COMP_APPS)) {
                            ServerLogger.debugThreadFine("computer apps: bcp mode");
                            try {
                                helper.bulkInsert("COMPUTER_APPLICATION", list[i].getAbsolutePath());
                                onSuccessfulBulkInsert(EnumAppType.COMP_APPS);
                                helper.commit();
                                continue;
                            }
                            catch (SQLException exSql) {
                                onCollision(EnumAppType.COMP_APPS);
                            }
                        }

                        ServerLogger.debugThreadFine("computer apps: batch mode");
                        decrementCount(EnumAppType.COMP_APPS);
                        TableSchemaChangeSynchronizer synchronizer = null;
                        try {
                            // The table lock is held across the row-by-row insert and its commit.
                            // The finally block releases it even when an exception escapes.
                            synchronizer = TableSchemaChangeSynchronizer.lockTable("COMPUTER_APPLICATION");
                            insertComputerApp(helper.getConnection(), list[i]);
                            helper.commit();
                        }
                        finally {
                            if (synchronizer != null) {
                                synchronizer.unlock();
                                ServerLogger.debugThreadFine("Table COMPUTER_APPLICATION is unlocked");
                            }
                        }
                    }
                    finally {
                        deleteFile(inbox, list[i]);
                    }
                }
            }

            // Built once per run. Without the LAN sensor license the files below are still
            // disposed of, but nothing is inserted.
            ScmLicense license = new ScmLicense(ScmProperties.getProductType());
            File lanSensorFolder = new File(ScmProperties.getDataRoot() + "/inbox/log/lansensor");
            list = lanSensorFolder.listFiles(getFilenameFilter());
            if (list != null) {
                ServerLogger.debugThreadFine(
                    new StringBuffer("ApplicationCollector - ").append(lanSensorFolder.getAbsolutePath())
                            .append(" : loaded files count:").append(list.length).toString());

                Utility.sortFileByTime(list);

                for (int i = 0; i < list.length; i++) {

                    m_bError = false;

                    if (license.isLANSensor()) {
                        insertLanDevice(helper.getConnection(), list[i]);
                        helper.commit();
                    }
                    // Runs whether or not the license allowed the insert, so LAN sensor files
                    // never remain in the inbox after this loop.
                    deleteFile("/inbox/log/lansensor", list[i]);

                    try {
                        // Short pause between LAN sensor files. An interrupt is only logged, and
                        // the loop continues.
                        Thread.sleep(100);
                    }
                    catch (InterruptedException e) {
                        ServerLogger.log(this, e);
                    }
                }
            }
        }
        catch (Throwable t) {
            ServerLogger.log(this, t);
            TaskMonitor.setError("ApplicationCollector", t);
        }
        finally {
            if (helper != null) {
                helper.close();
            }
            TaskMonitor.stop("ApplicationCollector");
            // Restores the name the pooled timer thread had before this run.
            Thread.currentThread().setName(oldThreadName);
        }
    }

    // Enables only a sampled fraction of the files to be processed, based on the configured sampling rate.
    private boolean skipFile() {
        if (100 == samplingRate) {
            return false;
        }

        if (0 == samplingRate) {
            return true;
        }

        // nextInt(100) yields 0–99. Example: with samplingRate 30, values 30–99 skip, so about 70%
        // of files are discarded and 30% are kept. A rate above 100 never skips, and a negative
        // rate always skips.
        return (new Random().nextInt(100) >= samplingRate);
    }

    /**
     * The counters start at 0, so the first file of each type tries bulk load. A counter pushed
     * below zero by decrementCount still allows it.
     */
    private boolean canDoBulkInsert(EnumAppType appType) {
        switch (appType) {
            case APPS:
                return (backoffCounterApps <= 0);
            case COMP_APPS:
                return (backoffCounterCompApps <= 0);
            default:
                return true;
        }
    }

    /**
     * Has no effect in batch-only mode, where the counters are never consulted.
     */
    private void decrementCount(EnumAppType appType) {
        if (ScmProperties.getBatchModeOnly()) {
            return;
        }

        switch (appType) {
        case APPS:
            backoffCounterApps--;
            ServerLogger.debugThreadFinest("Apps counter decrement to: " + backoffCounterApps);
            break;
        case COMP_APPS:
            backoffCounterCompApps--;
            ServerLogger.debugThreadFinest("CompApps counter decrement to: " + backoffCounterCompApps);
            break;
        default:
            return;
        }
    }

    /**
     * Example: a window of 8 becomes 4 and the counter is set to 4. The next four files go row by
     * row, counting down 4→3→2→1→0, and the fifth tries bulk again. Once the window reaches 0,
     * every file tries bulk load.
     */
    private void onSuccessfulBulkInsert(EnumAppType appType) {
        if (ScmProperties.getBatchModeOnly()) {
            return;
        }
        switch (appType) {
            case APPS:
                backoffWindowApps /= 2;
                backoffCounterApps = backoffWindowApps;
                ServerLogger.debugThreadFine("onSuccessfulBulkInsert: window-apps: "+backoffWindowApps);
                break;
            case COMP_APPS:
                backoffWindowCompApps /= 2;
                backoffCounterCompApps = backoffWindowCompApps;
                ServerLogger.debugThreadFine("onSuccessfulBulkInsert: window-compapps: "+backoffWindowCompApps);
                break;
            default:
                return;
        }
    }

    /**
     * Example: a window of 0 becomes 2, then 4, 8, … 64, then 128, and it stays at 128. Setting
     * the counter equal to the window restarts the countdown.
     */
    private void onCollision(EnumAppType appType) {
        if (ScmProperties.getBatchModeOnly()) {
            return;
        }
        switch (appType) {
            case APPS:
                backoffWindowApps = Math.min(MAX_BACKOFF_WINDOW, (0 == backoffWindowApps ? 2 : backoffWindowApps * 2));
                backoffCounterApps = backoffWindowApps;
                ServerLogger.debugThreadFine("onCollision window-apps: "+backoffWindowApps);
                break;
            case COMP_APPS:
                backoffWindowCompApps = Math.min(MAX_BACKOFF_WINDOW, (0 == backoffWindowCompApps ? 2 : backoffWindowCompApps * 2));
                backoffCounterCompApps = backoffWindowCompApps;
                ServerLogger.debugThreadFine("onCollision: window-compapps: "+backoffWindowCompApps);
                break;
            default:
                return;
        }
    }

    /**
     * For each uploaded fingerprint file, the domain and hardware IDs are checked first.
     * Collect_ATPBaselineList results are copied elsewhere. Any other file has one hash per line
     * appended to its pick list and one gold row per line written to a shared learned-application
     * file. At the end that shared file is moved into the apps inbox. Any file processed without
     * error then has its pick list merged into the whitelist by processFingerprintLists.
     */
    private void processGoldImageLists() {
        File imageListFolder = new File(WhitelistUtility.INBOX_AGENT_UPLOAD);
        File[] list = imageListFolder.listFiles(getFilenameFilter());
        if ((list != null) && (list.length > 0)) {
            //Generate the gold image application file for whitelist -
            ServerLogger.debugThreadFine(
                new StringBuffer("ApplicationCollector - ProcessGoldImageLists ").append(imageListFolder.getAbsolutePath())
                    .append(" : loaded files count:").append(list.length).toString());

            Utility.sortFileByTime(list);

            BufferedWriter writerPickList = null;
            BufferedWriter writerAppLearn = null;
            // A fresh GUID name keeps the generated file from clashing with other files in the
            // upload or apps folders. It is created inside the upload folder after that folder was
            // listed, so this loop does not pick it up again.
            String strFileAppLearn = new GUIDGenerator().getGUIDString() + ".dat";

            try {

                for (int i = 0; i < list.length; i++) {
                    FileFingerprintMetaData fingerprintMetaData = null;

                    try {
                        m_bError = false;
                        fingerprintMetaData = new FileFingerprintMetaData(list[i].getPath());

                        ServerLogger.debugThreadFine("FileFingerprintMetaData: " + fingerprintMetaData.toString());

                        // Make sure IDs are valid.
                        if (StringUtilities.isEmpty(fingerprintMetaData.getDomainID()) ||
                                StringUtilities.isEmpty(fingerprintMetaData.getHardwareKey())) {
                            ServerLogger.debugThreadSevere(
                                    "Fingerprint file " + list[i] + " doesn't contain valid domain ID or hardware ID");
                            // Thrown only so that the catch below logs the problem and flags the
                            // file as an error.
                            throw new NumberFormatException();
                        }

                        if ("Collect_ATPBaselineList"
                                .equalsIgnoreCase(fingerprintMetaData.getCommandName())) {

                            // Collect_ATPBaselineList results are copied into the command results inbox for later processing.
                            String targetPath = CommandBinaryResultsTask.getMyInbox() + File.separator + list[i].getName();
                            ServerLogger.debugThreadFine("Copying Collect_ATPBaselineList command results to: " + targetPath);
                            // The continue still runs the finally block, which disposes of the
                            // upload. It also skips processFingerprintLists, so these results are
                            // never merged into a fingerprint list.
                            Utility.copyFileNIOTransfer(list[i].getCanonicalPath(), targetPath);
                            continue;
                        }

                        // Append the fingerprints to the pick list file.
                        ServerLogger.debugThreadFine("Opening output file: " + fingerprintMetaData.getFileFingerprintPath());
                        // Opened in append mode for each upload, so several uploads naming the
                        // same pick list path accumulate their hashes in it. The finally block
                        // closes it every iteration.
                        writerPickList = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fingerprintMetaData.getFileFingerprintPath(), true), "UTF-8"));
                        // Created lazily and shared by every upload in this run. It exists only if
                        // at least one upload got past validation and was not a baseline result.
                        if (writerAppLearn == null) {
                            writerAppLearn = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(imageListFolder.getAbsolutePath() + File.separator + strFileAppLearn), "UTF-8"));
                        }

                        FileFingerprintMetaData.FingerprintFormat fingerprintFormat = fingerprintMetaData.getFileFormat();

                        // compareTo returning 0 is enum equality here.
                        if (0 == fingerprintFormat.compareTo(FileFingerprintMetaData.FingerprintFormat.LEGACY)) {
                            ServerLogger.debugThreadFine("Legacy fingerprint format in file " + list[i].getPath());
                            handleLegacyFingerprintFile(list[i], writerAppLearn, writerPickList, fingerprintMetaData.getDomainID());
                        }
                        else if (0 == fingerprintFormat.compareTo(FileFingerprintMetaData.FingerprintFormat.CSV)) {
                            ServerLogger.debugThreadFine("CSV fingerprint format in file " + list[i].getPath());
                            handleCSVFingerprintFile(list[i], writerAppLearn, writerPickList, fingerprintMetaData.getDomainID());
                        }
                        else {
                            ServerLogger.log(Level.SEVERE, "Unrecognized fingerprint file format in file " + list[i].getPath());
                            m_bError = true;
                        }
                    }
                    catch (IOException io) {
                        m_bError = true;
                        ServerLogger.log(this, io);
                    }
                    catch (NumberFormatException nfe) {
                        m_bError = true;
                        ServerLogger.log(Level.SEVERE,
                                 "ApplicationCollector: Gold image invalid domain GUID or hardware GUID on line 1.");
                    }
                    finally {
                        // The pick list writer is closed and cleared before the upload is disposed
                        // of. The upload becomes .err when m_bError is set, for example after an
                        // unrecognized format.
                        IOUtilities.closeWriter(writerPickList);
                        writerPickList = null;
                        ServerLogger.debugThreadFine("Deleting: " + list[i]);
                        deleteFile(WhitelistUtility.INBOX_AGENT_UPLOAD, list[i]);
                    }

                    // If error, do not continue with fingerprint list production against whitelist.
                    if (!m_bError) {
                        // Reached only when no catch or handler flagged an error. The pick list
                        // has already been closed, so its full contents are read.
                        processFingerprintLists(fingerprintMetaData);
                    }
                }
            }
            finally {
                // Closed only after all uploads, because every upload wrote into this one file.
                IOUtilities.closeWriter(writerAppLearn);
                writerAppLearn = null;
            }

            String path = ScmProperties.getDataRoot() + inbox;

            // Moves the generated file into the learned-application apps folder. Its .dat name
            // means the apps loop in run accepts it and loads the gold rows into SEM_APPLICATION.
            Utility.renameFile(
                imageListFolder.getAbsolutePath() + File.separator + strFileAppLearn,
                path + File.separator + "apps" + File.separator + strFileAppLearn);
        }
    }

    /**
     * Reads the upload as UTF-8, skips the first line, and passes each non-blank trimmed line on.
     * A read error sets m_bError, and the reader is closed on every path.
     */
    private void handleLegacyFingerprintFile(File file, BufferedWriter writerAppLearn, BufferedWriter writerPickList, String strDomainID) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));

            // Discard the first line.
            reader.readLine();

            String line = null;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0) {
                    continue;
                }

                handleLegacyFingerprintLine(writerAppLearn, writerPickList, strDomainID, line);
            }
        }
        catch (IOException io) {
            m_bError = true;
            ServerLogger.log(this, io);
            return;
        }
        finally {
            IOUtilities.closeReader(reader);
            reader = null;
        }
    }

    /**
     * Same flow as the legacy reader, but each line is parsed by a single
     * FileFingerprintCSVHandler reused for the whole file.
     */
    private void handleCSVFingerprintFile(File file, BufferedWriter writerAppLearn, BufferedWriter writerPickList, String strDomainID) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));

            // Discard the first line.
            reader.readLine();

            String line = null;

            FileFingerprintCSVHandler csvFileFingerprintHandler = new FileFingerprintCSVHandler();

            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0) {
                    continue;
                }

                FileFingerprintInfo fileFingerprintInfo = csvFileFingerprintHandler.getFileFingerprintInfo(line);
                handleFileFingerprintInfoRecord(writerAppLearn, writerPickList, strDomainID, fileFingerprintInfo);
            }
        }
        catch (IOException io) {
            m_bError = true;
            ServerLogger.log(this, io);
            return;
        }
        finally {
            IOUtilities.closeReader(reader);
            reader = null;
        }
    }

    /**
     * Inserts each line of a learned-application file, using one prepared statement reused for
     * every line. When a key violation occurs, updateApp merges the row into the existing one
     * instead. Problems are reported only through m_bError.
     */
    private void insertApp(Connection conn, File file) {
        ServerLogger.debugThreadFine("InsertApp:Doing inserts line-by-line.");
        PreparedStatement ps = null;
        BufferedReader reader = null;
        String sqlStr = null;

        m_bError = false;
        try {
            sqlStr = "INSERT INTO SEM_APPLICATION " +
                     "(DOMAIN_ID,APP_HASH,APPLICATION_NAME," +
                     "APPLICATION_PATH,APP_DESCRIPTION,CHECKSUM," +
                     "FILE_SIZE,VERSION,LAST_MODIFY_TIME," +
                     "USN,TIME_STAMP,DELETED," +
                     "SHA2,SIGNER_NAME,SHA1,INTERESTING," +
                     "COMPANY_NAME,GOLD) " +
                     "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

            ps = conn.prepareStatement(sqlStr);

            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));

            String line = null;
            while ((line = reader.readLine()) != null) {
                if (line.trim().length() == 0) {
                    continue;
                }
                String[] incoming = StringUtilities.parse(line, "`");
                // Arrays.copyOf pads short rows with nulls and cuts long ones to 18 entries.
                // Example: a line with 13 fields leaves SIGNER_NAME through GOLD null, so they are
                // stored as NULL or 0.
                String[] values = Arrays.copyOf(incoming, SemApplicationTableFields.LAST.getValue() + 1);

                // This check verifies the most important fields:
                if (StringUtilities.isEmpty(values[SemApplicationTableFields.DOMAIN_ID.getValue()]) ||
                        StringUtilities.isEmpty(values[SemApplicationTableFields.APP_HASH.getValue()]) ||
                        StringUtilities.isEmpty(values[SemApplicationTableFields.CHECKSUM.getValue()]) ||
                        StringUtilities.isEmpty(values[SemApplicationTableFields.USN.getValue()]) ||
                        StringUtilities.isEmpty(values[SemApplicationTableFields.TIME_STAMP.getValue()])) {

                    // One invalid line ends the whole file. Rows already executed stay in the
                    // transaction that run then commits.
                    ServerLogger.log(Level.SEVERE, "ApplicationCollector: Invalid learned application data!");
                    m_bError = true;

                    // Clean up here.
                    DatabaseUtilities.closeStatement(ps);
                    ps = null;
                    return;
                }

                ps.setString(1, values[SemApplicationTableFields.DOMAIN_ID.getValue()]);
                ps.setString(2, values[SemApplicationTableFields.APP_HASH.getValue()]);
                // A missing name is stored as a single space rather than NULL.
                ps.setString(3, values[SemApplicationTableFields.APPLICATION_NAME.getValue()] == null ? " " : values[SemApplicationTableFields.APPLICATION_NAME.getValue()]);

                if (values[SemApplicationTableFields.APPLICATION_PATH.getValue()] == null) {
                    ps.setNull(4, Types.VARCHAR);
                }
                else {
                    ps.setString(4, values[SemApplicationTableFields.APPLICATION_PATH.getValue()]);
                }

                if (values[SemApplicationTableFields.APP_DESCRIPTION.getValue()] == null) {
                    ps.setNull(5, Types.VARCHAR);
                }
                else {
                    ps.setString(5, values[SemApplicationTableFields.APP_DESCRIPTION.getValue()]);
                }

                ps.setString(6, values[SemApplicationTableFields.CHECKSUM.getValue()]);
                // A non-numeric FILE_SIZE, USN, TIME_STAMP, DELETED, INTERESTING or GOLD throws
                // NumberFormatException. This method does not catch it, so it escapes to run,
                // which ends the run.
                ps.setLong(7, StringUtilities.isEmpty(values[SemApplicationTableFields.FILE_SIZE.getValue()]) ? 0 : Long.parseLong(values[SemApplicationTableFields.FILE_SIZE.getValue()]));

                if (values[SemApplicationTableFields.VERSION.getValue()] == null) {
                    ps.setNull(8, Types.VARCHAR);
                }
                else {
                    ps.setString(8, values[SemApplicationTableFields.VERSION.getValue()]);
                }

                // Parameters are not set in column order because LAST_MODIFY_TIME (parameter 9) is
                // checked against the time stamp, which has to be parsed first.
                ps.setLong(10, StringUtilities.isEmpty(values[SemApplicationTableFields.USN.getValue()]) ? 0 : Long.parseLong(values[SemApplicationTableFields.USN.getValue()]));
                long timeStamp = StringUtilities.isEmpty(values[SemApplicationTableFields.TIME_STAMP.getValue()]) ? 0 : Long.parseLong(values[SemApplicationTableFields.TIME_STAMP.getValue()]);
                ps.setLong(11, timeStamp);

                // Note:  last_modify_time may be 0, if non existent in inbox text file
                long lastModifyTime = 0;
                try
                {
                    lastModifyTime = StringUtilities.isEmpty(values[SemApplicationTableFields.LAST_MODIFY_TIME.getValue()]) ? 0 : Long.parseLong(values[SemApplicationTableFields.LAST_MODIFY_TIME.getValue()]);
                    // Example: with a time stamp of 1000, a last-modify time of 1200 or -5 is
                    // stored as 0, while 900 is kept. A non-numeric value also becomes 0.
                    if (lastModifyTime > timeStamp || lastModifyTime < 0)
                    {
                        lastModifyTime = 0;
                    }
                }
                catch (NumberFormatException ex)
                {
                    lastModifyTime = 0;
                }
                ps.setLong(9, lastModifyTime);

                ps.setInt(12, StringUtilities.isEmpty(values[SemApplicationTableFields.DELETED.getValue()]) ? 0 : Integer.parseInt(values[SemApplicationTableFields.DELETED.getValue()]));

                if (values[SemApplicationTableFields.SHA2.getValue()] == null) {
                    ps.setNull(13, Types.VARCHAR);
                }
                else {
                    ps.setString(13, values[SemApplicationTableFields.SHA2.getValue()]);
                }

                if (values[SemApplicationTableFields.SIGNER_NAME.getValue()] == null) {
                    ps.setNull(14, Types.VARCHAR);
                }
                else {
                    ps.setString(14, values[SemApplicationTableFields.SIGNER_NAME.getValue()]);
                }

                if (values[SemApplicationTableFields.SHA1.getValue()] == null) {
                    ps.setNull(15, Types.VARCHAR);
                }
                else {
                    ps.setString(15, values[SemApplicationTableFields.SHA1.getValue()]);
                }

                ps.setInt(16, StringUtilities.isEmpty(values[SemApplicationTableFields.INTERESTING.getValue()]) ? 0 : Integer.parseInt(values[SemApplicationTableFields.INTERESTING.getValue()]));

                if (values[SemApplicationTableFields.COMPANY_NAME.getValue()] == null) {
                    ps.setNull(17, Types.VARCHAR);
                }
                else {
                    ps.setString(17, values[SemApplicationTableFields.COMPANY_NAME.getValue()]);
                }

                ps.setInt(18, StringUtilities.isEmpty(values[SemApplicationTableFields.GOLD.getValue()]) ? 0 : Integer.parseInt(values[SemApplicationTableFields.GOLD.getValue()]));

                try {
                    ps.executeUpdate();
                }
                catch (SQLException e) {
                    // Every insert failure falls back to updateApp. The message test only decides
                    // whether the failure is logged and flagged as an error. A message naming the
                    // table is treated as a duplicate key.
                    String s = e.getMessage();

                    //If the exception error is not caused by the primary SEM_APPLICATION key violation,
                    //set the error to true.
                    if (s == null || s.indexOf("SEM_APPLICATION") < 0) {
                        ServerLogger.log(this, e);
                        m_bError = true;
                    }

                    ServerLogger.debugThreadFine(
                            "InsertApp:Insert failed, try update: " + e.getMessage());
                    updateApp(conn, values);
                }
            }
        }
        catch (IOException e) {
            ServerLogger.log(this, e);
            m_bError = true;
        }
        catch (SQLException e) {
            ServerLogger.log(this, e);
            m_bError = true;
        }
        finally {
            DatabaseUtilities.closeStatement(ps);
            if (reader != null) {
                try { reader.close(); } catch (Exception e) { }
                reader = null;
            }
        }
    }


    /**
     * Merges an incoming row into the existing row with the same DOMAIN_ID and APP_HASH. It
     * returns true on every path, and does nothing when no such row exists. values is modified in
     * place before updateInterestingApp reads it.
     */
    private boolean updateApp(Connection conn, String[] values) {

        PreparedStatement stmt = null;
        ResultSet rset = null;

        String domainId = values[0];
        String appHash = values[1];

        try {
            ServerLogger.debugThreadFine("UpdateApp: Doing select query");
            // The NOLOCK table hint reads without taking shared locks. CONVERT makes both keys
            // CHAR(32) to match the key columns.
            String query = "SELECT SHA1,SHA2,SIGNER_NAME,INTERESTING,GOLD " +
                           "FROM SEM_APPLICATION " +
                           "WITH (NOLOCK) WHERE DOMAIN_ID=CONVERT(CHAR(32),?)" +
                           " AND APP_HASH=CONVERT(CHAR(32),?)";

            stmt = conn.prepareStatement(query);

            stmt.setString(1, domainId);

            stmt.setString(2, appHash);
            rset = stmt.executeQuery();

            String sh1 = null;
            String sh2 = null;
            String signer = null;
            Integer prevInteresting = 0;
            Integer prevGold = 0;

            if (rset.next()) {
                sh1 = rset.getString(1);
                sh2 = rset.getString(2);
                signer = rset.getString(3);
                prevInteresting = rset.getInt(4);
                prevGold = rset.getInt(5);

                // Closed as soon as the row has been read, before the update runs. The finally
                // block closes it again.
                DatabaseUtilities.closeResultSet(rset);

                if (StringUtilities.isEmpty(values[SemApplicationTableFields.INTERESTING.getValue()])) {
                    values[SemApplicationTableFields.INTERESTING.getValue()] = DEFAULT_INTERESTING;
                }

                if (StringUtilities.isEmpty(values[SemApplicationTableFields.GOLD.getValue()])) {
                    values[SemApplicationTableFields.GOLD.getValue()] = DEFAULT_GOLD;
                }

                // INTERESTING and GOLD stick once set: a stored 1 overrides an incoming 0.
                // Example: stored 1 with incoming "0" becomes "1", the comparison below then finds
                // no change, and no update is made.
                if (prevInteresting == 1) {
                    values[SemApplicationTableFields.INTERESTING.getValue()] = "1";
                }
                if (prevGold == 1) {
                    values[SemApplicationTableFields.GOLD.getValue()] = "1";
                }

                // && binds tighter than ||. An update is needed when a stored SHA1, SHA2 or signer
                // is empty but the incoming one is not, or when either flag differs. Example:
                // stored INTERESTING 0 with incoming "1" triggers the update.
                boolean needUpdate = StringUtilities.isEmpty(sh1)
                        && !StringUtilities.isEmpty(values[SemApplicationTableFields.SHA1.getValue()]);
                needUpdate = needUpdate || StringUtilities.isEmpty(sh2)
                        && !StringUtilities.isEmpty(values[SemApplicationTableFields.SHA2.getValue()]);
                needUpdate = needUpdate || StringUtilities.isEmpty(signer)
                        && !StringUtilities.isEmpty(values[SemApplicationTableFields.SIGNER_NAME.getValue()]);
                needUpdate = needUpdate || prevInteresting != Integer.parseInt(values[SemApplicationTableFields.INTERESTING.getValue()]);
                needUpdate = needUpdate || prevGold != Integer.parseInt(values[SemApplicationTableFields.GOLD.getValue()]);

                if (!needUpdate) {
                    return true;
                }

                ServerLogger.debugThreadFine("UpdateApp: Preparing to run updateInterestingApp");

                updateInterestingApp(conn, values);
            }
        }
        catch (SQLException sqlEx) {
            ServerLogger.debugThread(sqlEx);
        }
        finally {
            DatabaseUtilities.closeStatement(stmt);
            DatabaseUtilities.closeResultSet(rset);
        }

        return true;
    }

    /**
     * Overwrites the hash, signer, flag, company, time stamp and USN columns with the incoming
     * values. Null incoming fields are written as NULL. The parses here rely on updateApp having
     * defaulted the flags and on insertApp having rejected empty USN and TIME_STAMP. SQL errors
     * are only logged.
     */
    private void updateInterestingApp(Connection conn, String[] values){

        PreparedStatement ps = null;
        String domainId = values[0];
        String appHash = values[1];

        try {
            String updateSqlStr = "update SEM_APPLICATION set SHA2=?, SIGNER_NAME=?, SHA1=?, "
                            + "INTERESTING=?, COMPANY_NAME=?, TIME_STAMP=?, USN=?, GOLD=?"
                            + " where DOMAIN_ID=CONVERT(CHAR(32),?) AND APP_HASH=CONVERT(CHAR(32),?)" ;
            ps = conn.prepareStatement(updateSqlStr);

            if (values[SemApplicationTableFields.SHA2.getValue()] == null)
                ps.setNull(1, Types.VARCHAR);
            else
                ps.setString(1, values[SemApplicationTableFields.SHA2.getValue()]);


            if (values[SemApplicationTableFields.SIGNER_NAME.getValue()] == null)
                ps.setNull(2, Types.VARCHAR);
            else
                ps.setString(2, values[SemApplicationTableFields.SIGNER_NAME.getValue()]);


            if (values[SemApplicationTableFields.SHA1.getValue()] == null)
                ps.setNull(3, Types.VARCHAR);
            else
                ps.setString(3, values[SemApplicationTableFields.SHA1.getValue()]);


            ps.setInt(4, Integer.parseInt(values[SemApplicationTableFields.INTERESTING.getValue()]));

            if (values[SemApplicationTableFields.COMPANY_NAME.getValue()] == null)
                ps.setNull(5, Types.VARCHAR);
            else
                ps.setString(5, values[SemApplicationTableFields.COMPANY_NAME.getValue()]);

            ps.setLong(6, Long.parseLong(values[SemApplicationTableFields.TIME_STAMP.getValue()]));

            ps.setLong(7, Long.parseLong(values[SemApplicationTableFields.USN.getValue()]));

            ps.setInt(8,  Integer.parseInt(values[SemApplicationTableFields.GOLD.getValue()]));

            ps.setString(9, domainId);

            ps.setString(10, appHash);

            ServerLogger.debugThreadFine("UpdateInterestingApp run query");

            ps.executeUpdate();
        }
        catch (SQLException se) {
            ServerLogger.debugThread(se);
        }
        finally {
            DatabaseUtilities.closeStatement(ps);
        }

    }

    /**
     * values uses the insertComputerApp layout: 0 agent, 1 domain, 2 app hash, 3 location, 7 USN,
     * 10 creator SHA-256, 11 download URL, 12 detection. The matching row is updated only when its
     * creator hash or URL is missing or its detection status differs.
     */
    private void updateComputerApp(Connection conn, String[] values) {

        PreparedStatement stmt = null;
        ResultSet rset = null;
        PreparedStatement updatePsStmt = null;

        String agentId = values[0];
        String domainId = values[1];
        String appHash = values[2];
        String locationId = values[3];
        try {
            ServerLogger.debugThreadFine("UpdateComputerApp: Doing select query");
            String query = "SELECT * " +
                           "FROM COMPUTER_APPLICATION " +
                           "WITH(NOLOCK) WHERE DOMAIN_ID=CONVERT(CHAR(32),?)" +
                           " AND APP_HASH=CONVERT(CHAR(32),?)" +
                           " AND AGENT_ID=CONVERT(CHAR(32),?)" +
                           " AND LOCATION_ID=CONVERT(CHAR(32),?)";

            String updateComputerApp = "update COMPUTER_APPLICATION " +
                    "set CREATOR_SHA2=?, DOWNLOAD_URL=?, DETECTION=?, USN=? " +
                    "where DOMAIN_ID=CONVERT(CHAR(32),?) AND APP_HASH=CONVERT(CHAR(32),?) " +
                    "AND AGENT_ID=CONVERT(CHAR(32),?) AND LOCATION_ID=CONVERT(CHAR(32),?)" ;

            stmt = conn.prepareStatement(query);
            stmt.setString(1, domainId);
            stmt.setString(2, appHash);
            stmt.setString(3, agentId);
            stmt.setString(4, locationId);
            rset = stmt.executeQuery();
            if (rset.next()) {
                String creatorSha2 = rset.getString("CREATOR_SHA2");
                String downloadURL = rset.getString("DOWNLOAD_URL");
                int previousDetectionStatus = rset.getInt("DETECTION");
                // Empty strings are treated as missing, so a stored "" counts the same as NULL.
                if (creatorSha2 != null && creatorSha2.length() == 0) {
                    creatorSha2 = null;
                }
                if (downloadURL != null && downloadURL.length() == 0) {
                    downloadURL = null;
                }
                // Example: stored DETECTION 1 with an empty incoming field turns it into "0". The
                // values then differ, and the row is updated with detection 0.
                if (values[12] != null && values[12].length() == 0) {
                    values[12] = "0";
                }
                if (creatorSha2 == null || downloadURL == null
                        || previousDetectionStatus != Integer.parseInt(values[12])) {
                    ServerLogger.debugThreadFine("UpdateComputerApp: Doing update");
                    updatePsStmt = conn.prepareStatement(updateComputerApp);

                    // Empty incoming strings are stored as NULL, and empty numbers as 0.
                    updatePsStmt.setString(1, values[10].length() == 0 ? null : values[10]);
                    updatePsStmt.setString(2, values[11].length() == 0 ? null : values[11]);
                    updatePsStmt.setInt(3, values[12].length() > 0 ? Integer.parseInt(values[12]) : 0);
                    updatePsStmt.setLong(4, values[7].length() > 0 ? Long.parseLong(values[7]) : 0);
                    updatePsStmt.setString(5, domainId);
                    updatePsStmt.setString(6, appHash);
                    updatePsStmt.setString(7, agentId);
                    updatePsStmt.setString(8, locationId);
                    updatePsStmt.executeUpdate();
                }
            }
        }
        catch (SQLException sql) {
            ServerLogger.debugThread(sql);
        }
        finally {
            DatabaseUtilities.closeStatement(stmt);
            DatabaseUtilities.closeStatement(updatePsStmt);
            DatabaseUtilities.closeResultSet(rset);
        }
    }

    /**
     * Inserts each line of a computer-application file as a 13-field backtick-separated row. A key
     * violation falls back to updateComputerApp. A malformed line ends the file with m_bError set.
     */
    private void insertComputerApp(Connection conn, File file) {

        ServerLogger.debugThreadFine("InsertComputerApp:Doing inserts line-by-line.");
        PreparedStatement ps = null;
        String sqlStr = null;
        BufferedReader reader = null;

        m_bError = false;
        try {
            sqlStr = "INSERT INTO COMPUTER_APPLICATION " +
                     "(AGENT_ID,DOMAIN_ID,APP_HASH,LOCATION_ID,COMPUTER_ID," +
                     "GROUP_ID,LAST_ACCESS_TIME,USN,TIME_STAMP,DELETED,CREATOR_SHA2,DOWNLOAD_URL,DETECTION) " +
                     "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)";

            ps = conn.prepareStatement(sqlStr);

            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));

            String line = null;
            while ((line = reader.readLine()) != null) {
                if (line.trim().length() == 0) {
                    continue;
                }

                String[] values = new String[13];

                // Manual split: each of the first 12 fields must end at a backtick. Example: a
                // line with only 11 backticks fails when field 11 finds no separator. The last
                // field runs to the next backtick or the end of the line, so any extra trailing
                // fields are dropped.
                int pos1 = 0, pos2 = line.indexOf("`", pos1);
                for (int i = 0; i < values.length; i++) {
                    if (pos2 < 0 && i != (values.length-1)) {
                        ServerLogger.log(Level.SEVERE, "ApplicationCollector: Invalid computer application data!");
                        m_bError = true;
                        return;
                    }

                    if (i == (values.length-1)) {
                        if (pos2 >= pos1) {
                            values[i] = line.substring(pos1, pos2);
                        }
                        else {
                            values[i] = line.substring(pos1);
                        }
                    }
                    else {
                        values[i] = line.substring(pos1, pos2);
                        pos1 = pos2 + 1;
                        pos2 = line.indexOf("`", pos1);
                    }
                }

                ps.setString(1, values[0]);
                ps.setString(2, values[1]);
                ps.setString(3, values[2]);
                ps.setString(4, values[3]);
                ps.setString(5, values[4]);
                ps.setString(6, values[5]);
                // Empty numeric fields become 0. A non-numeric one throws NumberFormatException,
                // which this method does not catch.
                ps.setLong(7, values[6].length() > 0 ? Long.parseLong(values[6]) : 0);
                ps.setLong(8, values[7].length() > 0 ? Long.parseLong(values[7]) : 0);
                ps.setLong(9, values[8].length() > 0 ? Long.parseLong(values[8]) : 0);
                ps.setInt(10, values[9].length() > 0 ? Integer.parseInt(values[9]) : 0);
                ServerLogger.debugThreadFinest("CREATOR_SHA2 : " + values[10]);
                ServerLogger.debugThreadFinest("DOWNLOAD_URL : " + values[11]);
                ServerLogger.debugThreadFinest("DETECTION    : " + values[12]);

                ps.setString(11, values[10]);
                ps.setString(12, values[11]);
                ps.setInt(13, values[12].length() > 0 ? Integer.parseInt(values[12]) : 0);
                try {
                    ps.executeUpdate();
                } catch (SQLException e) {
                    // As in insertApp, every failure tries the update path, and only failures
                    // whose message does not name the table are flagged as errors.
                    String s = e.getMessage();
                    if (s == null || s.indexOf("COMPUTER_APPLICATION") < 0) {
                        ServerLogger.log(this, e);
                        m_bError = true;
                    }
                    ServerLogger.debugThreadFine(
                            "InsertComputerApp:Insert failed, try update: " + e.getMessage());
                    updateComputerApp(conn, values);
                }
            }
        } catch (IOException e) {
            ServerLogger.log(this, e);
            m_bError = true;
        } catch (SQLException e) {
            ServerLogger.log(this, e);
            m_bError = true;
        } finally {
            DatabaseUtilities.closeStatement(ps);
            if (reader != null) {
                try { reader.close(); } catch (Exception e) { }
                reader = null;
            }
        }
    }

    /**
     * Collects the HASH of every client with DELETED 0 and EXTRA_FEATURE 1. The passed connection
     * is not used: the variable is reassigned to a default connection, and that connection is the
     * one closed in finally.
     */
    private HashSet<String> getHashOfLanSensorList(Connection conn) throws SQLException {
        ServerLogger.debugThreadFine("getHashOfLanSensorList Starting...");

        HashSet<String> s = new HashSet<String>();
        Statement stmt = null;
        ResultSet rsHash = null;
        try {
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            stmt = conn.createStatement();
            rsHash = stmt.executeQuery("SELECT HASH FROM SEM_CLIENT WHERE DELETED = 0 AND EXTRA_FEATURE = 1");
            if (rsHash != null) {
                while(rsHash.next()) {
                    String hash = rsHash.getString("HASH");
                    s.add(hash);
                }
            }
            return s;
        }
        finally {
            DatabaseUtilities.closeResultSet(rsHash);
            DatabaseUtilities.closeStatement(stmt);
            DatabaseUtilities.closeConnection(conn);
        }
    }

    /**
     * Stores LAN sensor rows for clients in the hash set, inserting first and updating by HASH and
     * MAC address on a key violation. Rows whose hash is not in the set are skipped silently.
     */
    private void insertLanDevice(Connection conn, File file) {

        PreparedStatement insertps = null;
        PreparedStatement updateps = null;
        BufferedReader reader = null;

        m_bError = false;
        try {
            HashSet<String> hsValidHash = getHashOfLanSensorList(conn);

            String insertSqlStr = "INSERT INTO LAN_DEVICE_DETECTED" +
                    "(LAN_DEVICE_ID,AGENT_ID,COMPUTER_ID," +
                    "HASH,MAC_ADDRESS,IP_ADDRESS," +
                    "DEVICE_DETECTED_TIME,ALERT,SEND_SNMP_TRAP," +
                    "USN,TIME_STAMP,DELETED) " +
                    "VALUES(?,?,?,?,?,?,?,?,?,?,?,?)";

            String updateSqlStr = "UPDATE LAN_DEVICE_DETECTED SET " +
                    "AGENT_ID=?,COMPUTER_ID=?," +
                    "IP_ADDRESS=?,DEVICE_DETECTED_TIME=?,ALERT=?," +
                            "SEND_SNMP_TRAP=?,USN=?,TIME_STAMP=?,DELETED=? " +
                    "WHERE HASH=CONVERT(CHAR(32),?) AND MAC_ADDRESS=CONVERT(VARCHAR(18),?)";

            insertps = conn.prepareStatement(insertSqlStr);
            updateps = conn.prepareStatement(updateSqlStr);

            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));

            String line = null;
            while ((line = reader.readLine()) != null) {
                if (line.trim().length() == 0) {
                    continue;
                }

                String[] values = new String[8];

                int pos1 = 0, pos2 = line.indexOf("`", pos1);
                // A row needs at least 7 backticks for its 8 fields. The last field runs to the
                // next backtick or to the end of the line.
                int minSeparatorCount = values.length - 1;

                for (int i = 0; i < values.length; i++) {
                    if (pos2 < 0 && i < minSeparatorCount) {
                        ServerLogger.log(Level.SEVERE, "ApplicationCollector: Invalid lansensor data!");
                        m_bError = true;
                        return;
                    }

                    if (pos2 < 0) {
                        values[i] = line.substring(pos1);
                    }
                    else {
                        values[i] = line.substring(pos1, pos2);
                        pos1 = pos2 + 1;
                        pos2 = line.indexOf("`", pos1);
                    }
                }

                // Field layout: 0 agent, 1 computer, 2 hash, 3 MAC, 4 IP text, 5 detection time, 6
                // alert, 7 SNMP trap flag. Each stored row takes its own USN.
                if (hsValidHash.contains(values[2])) {
                    long usn = DatabaseUtilities.getNextUSN();

                    insertps.setString(1, "");
                    insertps.setString(2, values[0]);
                    insertps.setString(3, values[1]);
                    insertps.setString(4, values[2]);
                    insertps.setString(5, values[3]);

                    // Convert the IP address string from the log entry to bytes before storing into db.
                    insertps.setBytes(6, Utility.getIpAddressAsBytesFromLogEntryStr(values[4]));
                    insertps.setLong(7, values[5].length() > 0 ? Long.parseLong(values[5]) : 0);
                    insertps.setInt(8, values[6].length() > 0 ? Integer.parseInt(values[6]) : 0);
                    insertps.setInt(9, values[7].length() > 0 ? Integer.parseInt(values[7]) : 0);
                    insertps.setLong(10, usn);
                    insertps.setLong(11, TimeUtil.getServerTime());
                    insertps.setInt(12, 0);

                    try {
                        insertps.executeUpdate();
                    } catch (SQLException e) {
                        String s = e.getMessage();
                        if (s == null || s.indexOf("LAN_DEVICE_DETECTED") < 0) {
                            ServerLogger.log(this, e);
                            m_bError = true;
                            // Failures not naming the table skip only this row. A failure of the
                            // fallback update below is not caught here, so it ends the whole file
                            // through the outer catch.
                            continue;
                        }

                        updateps.setString(1, values[0]); //AGENT_ID
                        updateps.setString(2, values[1]); //COMPUTER_ID
                        updateps.setBytes(3, Utility.getIpAddressAsBytesFromLogEntryStr(values[4])); //IP_ADDRESS
                        updateps.setLong(4, values[5].length() > 0 ? Long.parseLong(values[5]) : 0); //DEVICE_DETECTED_TIME
                        updateps.setInt(5, values[6].length() > 0 ? Integer.parseInt(values[6]) : 0); //ALERT
                        updateps.setInt(6, values[7].length() > 0 ? Integer.parseInt(values[7]) : 0); //SEND_SNMP_TRAP
                        updateps.setLong(7, usn); //USN
                        updateps.setLong(8, TimeUtil.getServerTime()); //TIME_STAMP
                        updateps.setInt(9, 0); //DELETED

                        updateps.setString(10, values[2]); //HASH
                        updateps.setString(11, values[3]); //MAC_ADDRESS

                        updateps.executeUpdate();
                    }
                }
            }
        }
        catch (IOException e) {
            ServerLogger.log(this, e);
            m_bError = true;
        }
        catch (SQLException e) {
            ServerLogger.log(this, e);
            m_bError = true;
        }
        finally {
            DatabaseUtilities.closeStatement(insertps);
            DatabaseUtilities.closeStatement(updateps);
            if (reader != null) {
                try { reader.close(); } catch (Exception e) { }
                reader = null;
            }
        }
    }

    /**
     * Error outranks troubleshooting. Example: with m_bError false and a troubleshoot setting
     * containing "/inbox/learnedapp", a learned-app file is renamed .bak rather than deleted. The
     * inbox argument is used only for that check.
     */
    private void deleteFile(String inbox, File file){
        if (m_bError) {
            if (false == file.renameTo(new File(file.getAbsolutePath() + ".err"))) {
                ServerLogger.debugLog("Failed to rename to err file " + file.getAbsolutePath());
            }
        }
        else if (isTroubleshooting(inbox)) {
            if (false == file.renameTo(new File(file.getAbsolutePath() + ".bak"))) {
                ServerLogger.debugLog("Failed to rename to bak file " + file.getAbsolutePath());
            }
        }
        else if (false == Utility.delete(file)) {
            ServerLogger.debugLog("Failed to delete file " + file.getAbsolutePath());
        }
    }

    private boolean isTroubleshooting(String inbox){

        boolean found = false;
        if(inbox == null || inbox.length() == 0)
            return found;
        // A plain substring test, so a setting that contains a longer path which includes this
        // inbox also matches.
        found = (m_cfg_troubleshoot.toLowerCase().indexOf(inbox.toLowerCase()) != -1) ;
        return found;
    }

    /**
     * Stateful filter: it counts accepted names and refuses everything after the configured
     * maximum. Example: with a maximum of 100 and 250 .dat files, the first 100 in listing order
     * are returned, and sorting happens only after that.
     */
    private FilenameFilter getFilenameFilter() {
        FilenameFilter filter = new FilenameFilter() {
            int count = 0;
            int maxFilesAllowed = ScmProperties.getMaxFileListing();

            @Override
            public boolean accept(File dir, String fileName) {
                boolean isAccepted = false;

                // Accept at most maxFilesAllowed .dat files.
                if (count < maxFilesAllowed) {
                    if (fileName.endsWith(".dat")) {
                        isAccepted = true;
                        count++;
                    }
                }

                return isAccepted;
            }
        };

        return filter;
    }

    // Merges the collected fingerprints into the computer's gold image fingerprint list
    // within a config transaction; the fingerprint file is removed afterwards.
    private void processFingerprintLists(FileFingerprintMetaData fingerprintMetaData) {
        // The merge starts from an existing fingerprint list for the domain and hardware key, or
        // creates a new one. A config transaction is opened only after the pick list has been
        // read. Any failure after that point rolls the transaction back in the finally block.
        if (fingerprintMetaData == null) {
            ServerLogger.debugThreadWarning("Unable to continue:  no fingerprintMetaData.");
            return;
        }

        File fingerprintFile = new File(fingerprintMetaData.getFileFingerprintPath());
        ConfigManager configManager = ConfigManager.getConfigManager();
        GUID transactionID = null;
        try {
            m_bError = false;

            String actionType = "REPLACE"; // Full replace of internal gold image application list.
            // The current time in milliseconds gives each merge a distinct revision string.
            String revision = "" + System.currentTimeMillis();
            // If this constructor throws NumberFormatException for a malformed domain ID, the
            // catch below logs it and flags the error.
            GUID domainId = new GUID(fingerprintMetaData.getDomainID());

            boolean bNew = false;
            Long time = TimeUtil.getServerTime();

            ComputerImage computerImage = WhitelistUtility.
                findCommandFingerprintListForUpdate(domainId, fingerprintMetaData.getHardwareKey());

            // Create a new fingerprint list.
            MessageResourcesFile res = new MessageResourcesFile("com.ralrora.scm.server.task.task");
            // No existing list: a new one is built with a fresh ID, localized name and
            // description, and the upload's computer details, owned by the upload's domain.
            if (computerImage == null) {
                bNew = true;
                computerImage = new ComputerImage();
                computerImage.setId(new GUIDGenerator().getGUIDString());
                computerImage.setName(
                        MessageFormat.format(
                                res.getString("ApplicationCollectorTask.FingerprintListName"),
                                fingerprintMetaData.getComputerName()));
                computerImage.setCreationTime(time);
                computerImage.setOptCreator(fingerprintMetaData.getCreator());
                computerImage.setOptSource(ComputerImage.COMMAND);
                computerImage.setOptHashType(ComputerImage.MD5);
                computerImage.setOptHardwareKey(fingerprintMetaData.getHardwareKey());
                computerImage.setOptComputerName(fingerprintMetaData.getComputerName());
                computerImage.setOptComputerIPv4(fingerprintMetaData.getIpv4());
                computerImage.setOptComputerOS(fingerprintMetaData.getOs());
                computerImage.setOptDescription(MessageFormat.format(
                                res.getString("ApplicationCollectorTask.FingerprintListDesc"),
                                fingerprintMetaData.getComputerName(),
                                fingerprintMetaData.getHardwareKey()));

                MetadataAttributes mAttr = new MetadataAttributes();
                mAttr.setDomain(domainId); // The fingerprint list belongs to the domain.
                computerImage.setMetadataAttributes(mAttr);

                ServerLogger.debugThreadFine("Gold image created by " + computerImage.getOptCreator());
            }
            else {
                // Update computer name, os, IPv4, and image name if it exists.
                if (fingerprintMetaData.getComputerName() != null) {
                    computerImage.setName(
                            MessageFormat.format(
                                    res.getString("ApplicationCollectorTask.FingerprintListName"),
                                    fingerprintMetaData.getComputerName()));
                    computerImage.setOptComputerName(fingerprintMetaData.getComputerName());
                    computerImage.setOptDescription(MessageFormat.format(
                                    res.getString("ApplicationCollectorTask.FingerprintListDesc"),
                                    fingerprintMetaData.getComputerName(),
                                    fingerprintMetaData.getHardwareKey()));
                }
                if (fingerprintMetaData.getIpv4() != null) {
                    computerImage.setOptComputerIPv4(fingerprintMetaData.getIpv4());
                }
                if (fingerprintMetaData.getOs() != null) {
                    computerImage.setOptComputerOS(fingerprintMetaData.getOs());
                }
            }

            // The update time is set for new and existing lists alike.
            computerImage.setOptUpdateTime(time);

            ServerLogger.debugThreadFine("Located internal fingerprint list: " + computerImage.getId());

            // The TreeSet sorts the hashes read from the pick list and removes duplicates before
            // the merge.
            TreeSet<String> listFingerprints = new TreeSet<String>();
            WhitelistUtility.readChecksumFile(fingerprintFile.getCanonicalPath(), listFingerprints, false);

            ServerLogger.debugThreadFine("Start transaction for fingerprint list merge.");

            transactionID = configManager.startTransaction();

            if (!WhitelistUtility.updateChecksumToComputerImage(
                    listFingerprints, computerImage,
                    fingerprintFile.getName(),
                    fingerprintMetaData.getHardwareKey(),
                    actionType, revision, transactionID, bNew)) {
                // Returning here leaves transactionID set, so the finally block rolls the
                // transaction back.
                ServerLogger.log(Level.SEVERE, "Cannot update internal fingerprint list.");
                m_bError = true;
                return;
            }

            configManager.commitTransaction(transactionID);
            ServerLogger.debugThreadFine("Committed transaction for fingerprint list merge.");
            // Cleared so that the finally block does not roll back a committed transaction.
            transactionID = null;
        }
        catch (NumberFormatException nfe) {
            m_bError = true;
            ServerLogger.log(Level.WARNING, "Not a GUID!"); // Domain ID is invalid.
        }
        catch (ServerException se) {
            m_bError = true;
            ServerLogger.log(Level.SEVERE, se);
        }
        catch (Throwable t) {
            m_bError = true;
            ServerLogger.log(Level.SEVERE, t);
        }
        finally {
            if (transactionID != null) {
                try {
                    ServerLogger.log(Level.INFO, "Rollback db transaction......");
                    configManager.rollbackTransaction(transactionID);
                    transactionID = null;
                    ServerLogger.log(Level.INFO, "Rolled back db transaction successfully.");
                }
                catch (ServerException e1) {
                    ServerLogger.debugThread(e1);
                }
            }

            // The pick list is disposed of on every path, and kept as .err when the merge failed.
            deleteFile(WhitelistUtility.INBOX_AGENT_UPLOAD, fingerprintFile);
        }
    }

    /**
     * Splits a legacy line at its first space into an MD5 hash and a path. It writes the hash to
     * the pick list and, when an app-learn writer is given, a gold SEM_APPLICATION row. Malformed
     * lines are logged and skipped without setting m_bError.
     */
    private void handleLegacyFingerprintLine(BufferedWriter writerAppLearn, BufferedWriter writerPickList, String strDomainID, String strAppData) {
        try {

            // Example line:
            // 096194e968eb3c3eb212f13642c0aeba C:\Program Files\Internet Explorer\IEXPLORE.EXE

            int delimiterPos = strAppData.indexOf(DELIMITER_LEGACY);
            if (-1 == delimiterPos) {
                ServerLogger.log(Level.SEVERE, "ApplicationCollector: unrecognized legacy checksum format line.");
                return;
            }

            String md5Hash = strAppData.substring(0, delimiterPos);
            String appPath = strAppData.substring(delimiterPos + 1);

            if (md5Hash.length() != MD5_HEX_LENGTH) {
                ServerLogger.log(Level.SEVERE, "ApplicationCollector: unrecognized legacy checksum format line.");
                return;
            }

            writerPickList.write(md5Hash);
            writerPickList.newLine();

            if (writerAppLearn != null) {

                // Every one of the 18 fields is filled, so insertApp's required fields are
                // present. The USN and time stamp hold placeholder tokens for the wash step.
                String[] dbValues = new String[SemApplicationTableFields.LAST.getValue() + 1];
                dbValues[SemApplicationTableFields.DOMAIN_ID.getValue()] = strDomainID; // Collector validates.
                dbValues[SemApplicationTableFields.APP_HASH.getValue()] = md5Hash;
                dbValues[SemApplicationTableFields.CHECKSUM.getValue()] = md5Hash;
                dbValues[SemApplicationTableFields.APPLICATION_PATH.getValue()] = appPath;
                dbValues[SemApplicationTableFields.GOLD.getValue()] = GOLD_IMAGE_STRING;

                dbValues[SemApplicationTableFields.APPLICATION_NAME.getValue()] = DEFAULT_STRING;
                dbValues[SemApplicationTableFields.APP_DESCRIPTION.getValue()] = DEFAULT_STRING;
                dbValues[SemApplicationTableFields.FILE_SIZE.getValue()] = DEFAULT_STRING;
                dbValues[SemApplicationTableFields.VERSION.getValue()] = DEFAULT_STRING;
                dbValues[SemApplicationTableFields.LAST_MODIFY_TIME.getValue()] = DEFAULT_STRING;
                dbValues[SemApplicationTableFields.USN.getValue()] = USN_PLACEHOLDER;
                dbValues[SemApplicationTableFields.TIME_STAMP.getValue()] = LOGTIME_PLACEHOLDER;
                dbValues[SemApplicationTableFields.DELETED.getValue()] = "0";
                dbValues[SemApplicationTableFields.SHA2.getValue()] = DEFAULT_STRING;
                dbValues[SemApplicationTableFields.SIGNER_NAME.getValue()] = DEFAULT_STRING;
                dbValues[SemApplicationTableFields.SHA1.getValue()] = DEFAULT_STRING;
                dbValues[SemApplicationTableFields.INTERESTING.getValue()] = DEFAULT_INTERESTING;
                dbValues[SemApplicationTableFields.COMPANY_NAME.getValue()] = DEFAULT_STRING;

                // Line format read by insertApp().
                String buffer = StringUtilities.join(dbValues, "`", false);

                writerAppLearn.write(buffer);
                writerAppLearn.newLine();
            }
        }
        catch (IOException ioe) {
            ServerLogger.log(this, ioe);
        }
    }

    /**
     * Unlike the legacy path, the pick list receives the SHA-256, while APP_HASH and CHECKSUM in
     * the generated row hold the MD5. Write errors are only logged and do not set m_bError.
     */
    private void handleFileFingerprintInfoRecord(BufferedWriter writerAppLearn, BufferedWriter writerPickList, String strDomainID, FileFingerprintInfo fileFingerprintInfo) {
        try {
            writerPickList.write(fileFingerprintInfo.getSha256());
            writerPickList.newLine();

            if (writerAppLearn != null) {

                String[] dbValues = new String[SemApplicationTableFields.LAST.getValue() + 1];

                dbValues[SemApplicationTableFields.DOMAIN_ID.getValue()] = strDomainID; // Collector validates.
                dbValues[SemApplicationTableFields.APP_HASH.getValue()] = fileFingerprintInfo.getMd5();
                dbValues[SemApplicationTableFields.APPLICATION_NAME.getValue()] = fileFingerprintInfo.getAppName();
                dbValues[SemApplicationTableFields.APPLICATION_PATH.getValue()] = fileFingerprintInfo.getFilePath();
                dbValues[SemApplicationTableFields.APP_DESCRIPTION.getValue()] = fileFingerprintInfo.getFileDescription();
                dbValues[SemApplicationTableFields.CHECKSUM.getValue()] = fileFingerprintInfo.getMd5();
                dbValues[SemApplicationTableFields.FILE_SIZE.getValue()] = fileFingerprintInfo.getFileSize();
                dbValues[SemApplicationTableFields.VERSION.getValue()] = fileFingerprintInfo.getFileVersion();
                dbValues[SemApplicationTableFields.LAST_MODIFY_TIME.getValue()] = DEFAULT_STRING;
                dbValues[SemApplicationTableFields.USN.getValue()] = USN_PLACEHOLDER;
                dbValues[SemApplicationTableFields.TIME_STAMP.getValue()] = LOGTIME_PLACEHOLDER;
                dbValues[SemApplicationTableFields.DELETED.getValue()] = "0";
                dbValues[SemApplicationTableFields.SHA2.getValue()] = fileFingerprintInfo.getSha256();
                dbValues[SemApplicationTableFields.SIGNER_NAME.getValue()] = DEFAULT_STRING;
                dbValues[SemApplicationTableFields.SHA1.getValue()] = DEFAULT_STRING;
                dbValues[SemApplicationTableFields.INTERESTING.getValue()] = DEFAULT_INTERESTING;
                dbValues[SemApplicationTableFields.COMPANY_NAME.getValue()] = fileFingerprintInfo.getCompanyName();
                dbValues[SemApplicationTableFields.GOLD.getValue()] = GOLD_IMAGE_STRING;

                // Line format read by insertApp().
                String buffer = StringUtilities.join(dbValues, "`", false);

                writerAppLearn.write(buffer);
                writerAppLearn.newLine();
            }
        }
        catch (IOException ioe) {
            ServerLogger.log(this, ioe);
        }
    }
}
