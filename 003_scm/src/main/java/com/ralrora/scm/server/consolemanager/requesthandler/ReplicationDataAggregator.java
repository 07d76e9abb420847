/*
 * Builds the replication export for a partner: rows whose USN is above a per-table high-water mark
 * are written as CSV files under a temp folder. The export covers metadata collections, binary
 * file records, plain tables, per-site logs, reports, and the identity and system state tables.
 * aggregateData waits for LiveUpdate to stop, takes a process lock and runs up to three passes
 * through aggregateDataEx and aggregateDataOnce. Each pass reads the global latest USN, exports
 * the gap and records the highest USN seen per table in hashMaxUsn, so later passes pick up only
 * rows changed in the meantime; the last pass holds table locks. Files written by an earlier pass
 * are appended to, and tables with an ordering id are merged by id into their existing file
 * through a temporary copy. Failures leave a localized message and an error code for the caller to
 * read.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.schema.LuState;
import com.ralrora.scm.common.configobject.schema.ReplicationPartnership;
import com.ralrora.scm.common.configobject.schema.Schedule;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.metadata.BaseMetadataCollection;
import com.ralrora.scm.server.metadata.BinaryFileCollection;
import com.ralrora.scm.server.metadata.MetadataCollection;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.metadata.StateMetadataCollection;
import com.ralrora.scm.server.replication.ReplicationManager;
import com.ralrora.scm.server.task.LiveUpdateTask;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.SemProcessSynchronizer;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.ServerUtil;
import com.ralrora.scm.server.util.logging.ServerSystemLogRecord;
import com.ralrora.scm.util.CSVReader;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.SafeSimpleDateFormat;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.TimeCounter;
import com.ralrora.scm.util.Utility;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

/**
 * One instance serves one aggregation request. Its high-water marks, pass counter and once-only
 * flags for the identity, legacy identity and state tables live in instance fields and are never
 * reset, so they carry over between calls on the same instance. The static tablePKHash is the only
 * state shared between instances.
 */
class ReplicationDataAggregator {

    /**
     * Upper bound on export passes in aggregateDataEx. Only the pass whose index equals this value
     * minus one (index 2, the third pass) calls lockTables. Earlier passes export without table
     * locks, and the locked pass closes whatever gap they left.
     */
    public static final int MAX_AGGREGATEDATA_COUNT = 3;
    /**
     * Results of aggregateDataOnce. FAILED makes aggregateDataEx return false at once. OK lets
     * another pass run. FINISHED ends the loop early, because the largest recorded high-water mark
     * has reached the global latest USN.
     */
    public static final int AGGREGATEDATA_STATUS_FAILED = -1;
    public static final int AGGREGATEDATA_STATUS_OK = 0;
    public static final int AGGREGATEDATA_STATUS_FINISHED = 1;

    /**
     * Modes for createTableDataFiles. ALL exports every table in tableHash. CLIENT exports only
     * tables that have an entry in tableOrderIds, and NONCLIENT exports the rest.
     * aggregateDataOnce exports client tables inside the metadata transaction and nonclient tables
     * later on a separate connection.
     */
    public static final int TABLEDATA_ALL = 0;
    public static final int TABLEDATA_CLIENT = 1;
    public static final int TABLEDATA_NONCLIENT = 2;

    /**
     * Tables whose deleted rows are not split off into a _DEL file. createCSVFile tests membership
     * with indexOf on this comma-joined string, so a table name matches wherever its text appears
     * in it.
     */
    public static final String TABLE_LIST_WITHOUT_DELETE_FILE = "IDENTITY_MAP,LICENSE,LICENSE_CHAIN";

    /**
     * Formats DATE, TIME and TIMESTAMP values in createCSVFile with millisecond precision. The
     * formatter is reached through get() before each format call rather than used directly.
     */
    private static final SafeSimpleDateFormat ssdf = new SafeSimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss.SSS");

    /**
     * Root under which the tabledata, logdata, rptdata and legacy_rptdata subfolders receive CSV
     * files. It is also handed to the metadata collections and the binary file index, and is the
     * folder checked for free disk space before each table is exported.
     */
    private final String tempFolder;
    /**
     * Lower bound used for any table with no recorded high-water mark, or with a recorded value
     * below 1. getTableMaxUsn also starts its search from it.
     */
    private final long startUSN;

    /**
     * Keys are the plain tables exported by createTableDataFiles. Values are either column arrays
     * or empty strings, which is why the value type is Object. The columns actually selected come
     * from the database through getTableColumns.
     */
    private final Hashtable<String, Object> tableHash = new Hashtable<String, Object>();
    /**
     * Maps a table to its id column. Having an entry makes a table a client table: it is exported
     * in the client phase, ordered by that column, merged by id into an existing file and never
     * given a _DEL file.
     */
    private final Hashtable<String, String> tableOrderIds = new Hashtable<String, String>();
    /**
     * Log table name to column array. The keys drive the loop in createLogDataFiles.
     */
    private final Hashtable<String, String[]> logHash = new Hashtable<String, String[]>();
    /**
     * Report tables, exported in list order by createRptDataFiles, and only when logs are
     * included.
     */
    private final List<String> rptList = new ArrayList<String>();
    /**
     * Static map from table name to its primary key column list. aggregateDataEx loads it from the
     * database the first time it finds the map empty, and every instance then reuses it.
     * createCSVFile reads it to build _DEL file headers.
     */
    private static Hashtable<String, String> tablePKHash = new Hashtable<String, String>();
    /**
     * Table name to the view queried in its place. The output file keeps the table's name.
     */
    private final Hashtable<String, String> tableViewHash = new Hashtable<String, String>();
    /**
     * Tables whose export adds a deleted = 0 condition, so only active rows leave the server.
     */
    private final List<String> activeTables = new ArrayList<String>();

    /**
     * When set, createCSVFile writes no _DEL files, and the full identity map is exported once.
     * The flag is also passed to the metadata and binary file collections.
     */
    private final boolean forInstall;
    /**
     * Gates the log, report and legacy identity exports in aggregateDataOnce, and is passed to the
     * USN cache calls in aggregateData.
     */
    boolean includeLogs;
    /**
     * Read through isClientPackageReplicated. When false, the ClientPackageFile type is excluded
     * from the binary file export.
     */
    boolean includePackages;
    /**
     * Read through isLuContentReplicated. When false, the three downloaded and delta content file
     * types are excluded from the binary file export.
     */
    boolean includeLuContents;

    /**
     * Number of passes completed with OK. It also decides which pass locks the tables. It is not
     * reset, so a second aggregateDataEx call on the same instance starts from its last value.
     */
    int aggregateDataCount = 0;
    /**
     * IDs passed to the binary file collection, which receives them as its exclusion list.
     */
    private final Vector<String> excludedIDs;
    /**
     * Once-only flags. A second write would append duplicate rows, because createCSVFile appends
     * to a file that already exists.
     */
    boolean aggregateIdMap = false;
    boolean aggregateStateTable = false;
    private boolean aggregateLegacyIdMap = false;
    /**
     * Used by getRetryCount to look up the partnership schedule.
     */
    private final String partnerName;
    /**
     * Marks replication state in the database for the length of one aggregateData call; it is
     * cleared again in its finally block.
     */
    private final String partnerSiteId;
    /**
     * First StateMetadataCollection found among the replicable collections. It is skipped during
     * the metadata export and written later by createSystemStateTableFile.
     */
    StateMetadataCollection stateCollection = null;
    /**
     * Content revisions string, passed only to BaseMetadataCollection exports.
     */
    private final String allContentRevisions;

    /**
     * Localized failure text. aggregateDataEx clears it at its start, and each failure path sets
     * it before returning.
     */
    private String msgError = null;
    /**
     * Starts as FAIL_TO_PREPARE_DATA. Only the LiveUpdate wait in aggregateData changes it, to
     * DOWNLOADING_LU_CONTENTS.
     */
    private int errorCode = ErrorCode.FAIL_TO_PREPARE_DATA;

    /**
     * High-water mark per exported table name, covering metadata, plain, log and report tables
     * alike. getMaxUsn reads it as the next lower bound, and saveMaxUsn never lowers it. It
     * persists across passes, so each pass exports only rows newer than the last.
     */
    private final Hashtable<String, Long> hashMaxUsn = new Hashtable<String, Long>();

    /**
     * Copies the request options and fills the fixed table catalogs. The populate calls only touch
     * collections initialized at their declaration, so their order among the assignments does not
     * matter. populateTableHash reads the report replication property now, so a later change to it
     * is not seen by this instance.
     */
    public ReplicationDataAggregator(final ParameterBean parameterBean) {
        tempFolder = parameterBean.getTempFolder();
        startUSN = parameterBean.getStartUSN();
        forInstall = parameterBean.isForInstall();
        includeLogs = parameterBean.isIncludeLogs();
        includePackages = parameterBean.isIncludePackages();
        includeLuContents = parameterBean.isIncludeLuContents();

        populateTableHash();
        populateLogHash();
        populateRptList();
        populateActiveTables();

        excludedIDs = parameterBean.getExcludedIDs();
        partnerName = parameterBean.getPartnerName();
        partnerSiteId = parameterBean.getPartnerSiteId();
        allContentRevisions = parameterBean.getContentRevs();
    }

    /**
     * Aggregates replicable data
     * 
     * @return Aggregation status
     */
    public boolean aggregateData() throws Exception {
        // Lowers the thread priority, waits for LiveUpdate to stop, takes the process lock and
        // runs aggregateDataEx. The finally block always restores the priority, releases the lock
        // and resets the USN cache and replication state. It returns true only when
        // aggregateDataEx succeeded. Otherwise it returns false with msgError set, or an exception
        // from the configuration lookups propagates after the cleanup.
        ServerLogger.debugThread(Level.WARNING,
                "ReplicationDataAggregator>> aggregateData: Begin... startingUSN="
                        + startUSN + ", forInstall=" + forInstall
                        + ", includeLogs=" + includeLogs
                        + ", includePackages=" + includePackages
                        + ", includeLuContents=" + includeLuContents);

        // The previous priority is kept so the finally block can put it back. A failing
        // setPriority is ignored, so the aggregation still runs at the previous priority.
        int originalPriority = Thread.currentThread().getPriority();
        try {
            Thread.currentThread().setPriority(2);
        } catch (Exception e) {
            // ignore it
        }

        // result stays false unless aggregateDataEx actually runs. canRun becomes true only once
        // LiveUpdate is seen as not running.
        boolean result = false;
        boolean canRun = false;
        // The synchronizer is created before the try so that the finally block can always reach
        // it.
        final SemProcessSynchronizer pProcessSynchronizer = new SemProcessSynchronizer();
        try {
            final ConfigManager manager = ConfigManager.getConfigManager();
            // make sure LU has completed
            final SemLocalSettings localSettings = ConfigManager
                    .getReadonlyConfigManager().getSemLocalSettings();
            final GUID semSiteID = new GUID(localSettings.getSiteId());
            final SemSite semSite = ConfigManager
                    .getReadonlyConfigManager().getSemSiteObject(semSiteID);
            final String serverID = ScmProperties.getServerId();

            // Any status other than NOT_RUNNING starts the polling loop instead of the export.
            LuState luState = LiveUpdateTask.getLuStateFromDB(manager,
                    semSiteID, semSite, serverID);
            if (luState.getStatus().intValue() != LuState.NOT_RUNNING
                    .intValue()) {
                // Example: with no enabled schedule the count is 4. That allows up to four
                // one-minute sleeps, each followed by a fresh state check, before the wait is
                // given up.
                int retryCount = getRetryCount(manager, partnerName, semSite);
                ServerLogger
                        .debugThread(Level.WARNING,
                                "ReplicationDataAggregator>> aggregateData: Total retry count is "
                                        + retryCount);
                boolean retrySuccess = false;
                // The count is re-read after every failed check, so a changed threshold takes
                // effect mid-wait. Example: at i = 2 the count drops from 20 to 2; the loop
                // condition 3 < 2 fails and the wait ends without success.
                for (int i = 0; i < retryCount; i++) {
                    try {
                        // An interrupt only cuts the current minute short. The loop still checks
                        // the state and keeps going.
                        Thread.sleep(60 * 1000L);
                    } catch (InterruptedException e) {
                        // ignore it
                    }
                    ServerLogger.debugThread(Level.WARNING,
                            "ReplicationDataAggregator>> aggregateData: Retry "
                                    + (i + 1));
                    luState = LiveUpdateTask.getLuStateFromDB(manager,
                            semSiteID, semSite, serverID);
                    if (luState.getStatus().intValue() == LuState.NOT_RUNNING
                            .intValue()) {
                        canRun = true;
                        retrySuccess = true;
                        break;
                    }
                    final int newRetryCount = getRetryCount(manager,
                            partnerName, semSite);
                    if (retryCount != newRetryCount) {
                        retryCount = newRetryCount;
                        ServerLogger.debugThread(
                                Level.WARNING,
                                "ReplicationDataAggregator>> aggregateData: Total retry count is changed to "
                                        + retryCount);
                    }
                }

                // After the retries run out, the message carries the final retry count and
                // errorCode switches to DOWNLOADING_LU_CONTENTS. canRun stays false, so nothing is
                // locked or exported.
                if (!retrySuccess) {
                    msgError = MessageFormat
                            .format(MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.server.consolemanager.requesthandler.requesthandler",
                                            "GetChangedMetadataHandler.RetryToAggregateDataErrMsg"),
                                    Integer.valueOf(retryCount));
                    errorCode = ErrorCode.DOWNLOADING_LU_CONTENTS;
                }
            } else {
                canRun = true;
            }

            if (canRun) {
                // Only a return of 1 counts as the lock being taken. Any other value puts the
                // resource lock description into msgError and leaves result false.
                final int lockProcessState = pProcessSynchronizer
                        .lockProcessState(true, "GetChangedMetadataHandler");
                if (lockProcessState == 1) {
                    // The USN cache and replication state are set just before the export. They are
                    // undone in the finally block, whatever the outcome.
                    ReplicationManager.getInstance().setUSNCacheConditionally(
                            1, includeLogs);
                    DatabaseUtilities.setReplicationState(partnerSiteId);
                    result = aggregateDataEx();
                    ServerLogger.debugThread(Level.WARNING,
                            "ReplicationDataAggregator>> aggregateData: Done! result="
                                    + result);
                } else {
                    msgError = ServerSystemLogRecord
                            .getResourceLockDescription();
                    ServerLogger.debugThreadWarning(msgError);
                }
            }

        } finally {
            // Runs on every path, including when the LiveUpdate wait failed or the lock was not
            // taken. The order is priority, process lock, both USN cache calls, then replication
            // state.
            try {
                Thread.currentThread().setPriority(originalPriority);
            } catch (Exception e) {
                // ignore it
            }
            pProcessSynchronizer.unlockProcessState();
            ReplicationManager.getInstance().setUSNCache();
            ReplicationManager.getInstance().setUSNCacheConditionally(
                    2, includeLogs);
            DatabaseUtilities.resetReplicationState(partnerSiteId);
            ServerLogger.debugThread(Level.WARNING,
                    "ReplicationDataAggregator>> aggregateData: Done! result="
                            + result);
        }

        return result;
    }

    /**
     * Returns the Max USN for the table. Table name is the non-local table name used by replication.
     * @param tableName
     * @return the cached USN if it exists and is at least 1, else startUSN.
     */
    private long getMaxUsn(final String tableName) {
        // Gives the lower bound for a table's next query. Example with startUSN 100: a recorded
        // 340 gives 340; a recorded 0, a missing entry or an empty name each give 100.
        if (tableName == null || tableName.length() < 1) {
            ServerLogger
                    .debugThread(
                            Level.WARNING,
                            "ReplicationDataAggregator>> getMaxUsn: tableName is NOT found! use startUSN="
                                    + startUSN + ", tableName=" + tableName);
            return startUSN;
        }

        long usn = startUSN;
        final Object o = hashMaxUsn.get(tableName);
        if (o != null && o instanceof Long) {
            final Long l = (Long) o;
            usn = l.longValue();
            if (usn < 1) {
                usn = startUSN;
                ServerLogger.debugThread(
                        Level.WARNING,
                        "ReplicationDataAggregator>> getMaxUsn: Found but < 1! use startUSN="
                                + startUSN + ", tableName=" + tableName
                                + ", usn=" + usn + ", l=" + l.longValue());
            } else {
                ServerLogger.debugThread(Level.WARNING,
                        "ReplicationDataAggregator>> getMaxUsn: Found! use startUSN="
                                + startUSN + ", tableName=" + tableName
                                + ", usn=" + usn);
            }
        } else {
            ServerLogger
                    .debugThread(
                            Level.WARNING,
                            "ReplicationDataAggregator>> getMaxUsn: value is invalid! use startUSN="
                                    + startUSN + ", tableName=" + tableName);
        }
        return usn;
    }

    /**
     * Keeps the larger of the new and recorded values. A new value below 1, such as the -1
     * returned when no row carried a USN, is first replaced by startUSN. Example: startUSN 100,
     * recorded 340, new -1 gives 100, which is below 340, so 340 stays. An empty name is ignored.
     */
    private void saveMaxUsn(final String tableName, final long maxUsn) {
        if (tableName == null || tableName.length() < 1) {
            return;
        }
        long usn = maxUsn;
        if (usn < 1) {
            usn = startUSN;
        }
        final Object o = hashMaxUsn.get(tableName);
        if (o != null && o instanceof Long) {
            final Long l = (Long) o;
            if (usn < l) {
                usn = l.longValue();
            }
        }
        hashMaxUsn.put(tableName, usn);
    }

    /**
     * Get the largest USN at the time
     */
    private long getTableMaxUsn() {
        // Largest high-water mark across all tables, never below startUSN; an empty map gives
        // startUSN itself. aggregateDataOnce compares it with the global latest USN, and on the
        // locked pass uses it as the upper bound for the second phase.
        final Collection<Long> all = hashMaxUsn.values();
        final Iterator<Long> iterator = all.iterator();
        long max = startUSN;

        while (iterator.hasNext()) {
            final Object o = iterator.next();
            if (o != null && o instanceof Long) {
                final Long l = (Long) o;
                final long usn = l.longValue();
                if (max < usn) {
                    max = usn;
                }
            }
        }
        return max;
    }

    /**
     * For debug purpose
     */
    private void printTableMaxUsn() {
        // Logs every recorded mark in Hashtable enumeration order, numbered from 0. Non-Long
        // values are logged as invalid.
        ServerLogger.debugThread(Level.WARNING,
                "======= ReplicationDataAggregator>> getMaxUsn: Begin =======");
        if (hashMaxUsn == null) {
            ServerLogger.debugThread(Level.WARNING, "hashMaxUsn is Null!");
        } else {
            final Enumeration<String> en = hashMaxUsn.keys();
            ServerLogger.debugThread(Level.WARNING, "hashMaxUsn size="
                    + hashMaxUsn.size());
            int i = 0;
            long usn = 0;
            while (en.hasMoreElements()) {
                final Object key = en.nextElement();
                final Object value = hashMaxUsn.get(key);
                if (value != null && value instanceof Long) {
                    usn = ((Long) value).longValue();
                    ServerLogger.debugThread(Level.WARNING, "\t" + (i++)
                            + ", key=" + key.toString() + ", value=" + usn);
                } else {
                    ServerLogger.debugThread(Level.WARNING, "\t" + (i++)
                            + ", key=" + key.toString() + ", value=<invalid>");
                }
            }
        }
        ServerLogger.debugThread(Level.WARNING,
                "======= ReplicationDataAggregator>> getMaxUsn: End =======");
    }

    /**
     * Summary: Get aggregation retry count while LiveUpdate is running<br>
     * Each retry waits one minute. If the partnership schedule is enabled, the aggregation retry threshold
     * setting is used; otherwise 4 retries are made.
     * 
     * @return 20 by default.
     */
    private int getRetryCount(final ConfigManager manager,
            final String partnerName, final SemSite semSite) {
        // The default of 20 stays when the threshold property is missing. It also stays when
        // anything in the lookup throws, for example a non-numeric threshold raising
        // NumberFormatException; the exception is logged, not rethrown.
        int retryCount = 20;
        try {
            final ReplicationPartnership partner = ReplicationManager
                    .getInstance().getReplicationPartnership(semSite,
                            partnerName);
            final Schedule schedule = partner.getOptSchedule();
            if (schedule != null && schedule.getOptEnable()) {
                final String retryCountStr = ScmProperties
                        .getAggregateRetryThreshold();
                if (retryCountStr != null) {
                    retryCount = Integer.parseInt(retryCountStr);
                }
            } else {
                // Worked value: the boxed 5 gives intValue 5, minus 1L is the long 4, which is
                // boxed back, and intValue then yields 4.
                Long waitTime = new Long(5L);
                waitTime = waitTime.intValue() - 1L;
                retryCount = waitTime.intValue();
            }
        } catch (final Exception e) {
            ServerLogger.log(e);
        }
        return retryCount;
    }

    /**
     * Loads primary keys once, runs up to three passes, then writes the binary file index from the
     * map filled across all passes. It returns false with msgError set when a pass fails or the
     * index cannot be created. A SQLException from the key lookup propagates out.
     */
    private boolean aggregateDataEx() throws java.sql.SQLException {
        // if tablePKHash contains 0 element, get table primary key from DB
        if (tablePKHash.isEmpty()) {
            // getTablePrimaryKeys throws rather than returning an empty map, so the static map is
            // never replaced with an empty one.
            tablePKHash = getTablePrimaryKeys();
        }

        // Cleared so a message left from an earlier call is not reported after a successful run.
        msgError = null;
        boolean lockDb = false;
        // Shared by every pass, so binary file entries from all passes end up in the single index
        // file written after the loop.
        final Hashtable<String, String> htBinaryFileIndex = new Hashtable<String, String>();

        while (aggregateDataCount < MAX_AGGREGATEDATA_COUNT) {
            // True only when aggregateDataCount is 2. Passes 0 and 1 run unlocked. If pass 0
            // already returns FINISHED, the tables are never locked.
            lockDb = aggregateDataCount == (MAX_AGGREGATEDATA_COUNT - 1);
            printTableMaxUsn();

            // The counter only advances after an OK result. A FINISHED pass leaves it at that
            // pass's index, and three OK passes leave it at 3.
            final int result = aggregateDataOnce(lockDb, htBinaryFileIndex);

            if (result == AGGREGATEDATA_STATUS_FAILED) {
                printTableMaxUsn();
                ServerLogger
                        .debugThread(
                                Level.WARNING,
                                "ReplicationDataAggregator>> aggregateDataEx: Error-> failed to do the aggregateDataOnce. aggregateDataCount="
                                        + aggregateDataCount);
                return false;
            }

            if (result == AGGREGATEDATA_STATUS_FINISHED) {
                ServerLogger
                        .debugThread(
                                Level.WARNING,
                                "ReplicationDataAggregator>> aggregateDataEx: no need to do aggregateDataOnce again! aggregateDataCount="
                                        + aggregateDataCount);
                break;
            }
            aggregateDataCount++;
        }

        // The index is written whether the loop ended on FINISHED or ran out of passes. On failure
        // the map is logged entry by entry to help diagnosis, and false is returned.
        final BinaryFileCollection binaryFileCollection = MetadataManager
                .getMetadataManager().getBinaryFileCollection();
        if (!binaryFileCollection.createIndexFileReplication(tempFolder,
                htBinaryFileIndex)) {
            msgError = MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.server.consolemanager.requesthandler.requesthandler",
                            "GetChangedMetadataHandler.CreatBinaryFileIndexErrMsg");
            ServerLogger
                    .debugThread(Level.WARNING,
                            "ReplicationDataAggregator>> aggregateDataEx: Error-> failed to create binary file index!");

            // The diagnostics are wrapped in a catch of Throwable so that a logging failure cannot
            // change the false result.
            try {
                ServerLogger
                        .debugThread(Level.WARNING,
                                "ReplicationDataAggregator>> aggregateDataEx: ==== htBinaryFileIndex: Begin ====");
                ServerLogger.debugThread(Level.WARNING,
                        "ReplicationDataAggregator>> aggregateDataEx: size="
                                + htBinaryFileIndex.size());
                int count = 0;

                final Enumeration<String> en = htBinaryFileIndex.keys();
                while (en.hasMoreElements()) {
                    final Object key = en.nextElement();
                    if (key == null) {
                        continue;
                    }
                    final Object value = htBinaryFileIndex.get(key);
                    if (value == null) {
                        ServerLogger
                                .debugThread(
                                        Level.WARNING,
                                        "ReplicationDataAggregator>> aggregateDataEx: #"
                                                + (count++) + "key="
                                                + key.toString() + ", value="
                                                + "null!");
                        continue;
                    }
                    ServerLogger
                            .debugThread(Level.WARNING,
                                    "ReplicationDataAggregator>> aggregateDataEx: #"
                                            + (count++) + "key="
                                            + key.toString() + ", value="
                                            + value.toString());
                }

                ServerLogger
                        .debugThread(Level.WARNING,
                                "ReplicationDataAggregator>> aggregateDataEx: ==== htBinaryFileIndex: End ====");
            } catch (final Throwable ex) {
                ServerLogger.log(this, ex);
            }
            return false;
        }
        printTableMaxUsn();
        return true;
    }

    private Hashtable<String, String> getTablePrimaryKeys()
            throws java.sql.SQLException {
        // The helper is closed in the finally block even when an exception is thrown. An empty key
        // map becomes a SQLException, which propagates through aggregateDataEx and aggregateData.
        Hashtable<String, String> tablePKHash = null;
        DbHelper dbhelper = null;
        try {
            dbhelper = DbHelper.getInstance();
            tablePKHash = dbhelper.getTablePrimaryKeys();
            if (tablePKHash.isEmpty()) {
                throw new java.sql.SQLException(
                        "Failed to get table primary keys.");
            }
        } finally {
            if (dbhelper != null) {
                dbhelper.close();
            }
        }
        return tablePKHash;
    }

    /**
     * The core method to execute one aggreagte data
     * 
     * @param lockDb
     * @return 0 means OK 1 means finished. That is, already have latest data -1 means error
     */
    @SuppressWarnings("deprecation")
    private int aggregateDataOnce(final boolean lockDb,
            final Hashtable<String, String> htBinaryFileIndex) {
        // Runs one pass in two phases. Phase one uses the metadata manager's transaction
        // connection: it optionally locks tables, compares USNs and exports metadata and client
        // tables. Phase two uses a fresh default connection for nonclient tables, logs, reports
        // and the identity and state files. Any error sets msgError and returns FAILED. A pass
        // with nothing left to export returns FINISHED; otherwise OK.
        ServerLogger
                .debugThread(
                        Level.WARNING,
                        "ReplicationDataAggregator>> aggregateDataOnce: ... aggregateDataCount="
                                + aggregateDataCount);
        final TimeCounter counter = new TimeCounter();
        counter.start();

        // Holds what lockTables returned. -1 means nothing was changed, so the finally block only
        // restores an isolation level that was actually recorded.
        int originalTranscationIsolation = -1;
        final TimeCounter counterForDbLock = new TimeCounter();
        Connection connectionForMetadata = null;
        GUID transactionId = null;
        DbHelper helperConnectionForMetadata = null;

        // Upper-bound values seen downstream: -1 means no upper bound, -10 means each table's own
        // current maximum read from the database, and a positive value is a fixed bound shared by
        // every table.
        long maxUSN = -1L;
        // try to backup basic metadata
        try {
            final MetadataManager metadataManager = MetadataManager
                    .getMetadataManager();
            transactionId = metadataManager.startTransaction();

            helperConnectionForMetadata = DbHelper
                    .getInstance(metadataManager.getConnection(transactionId));
            // A missing helper becomes a SQLException, caught below, so the pass fails with the
            // metadata retrieval message.
            if (helperConnectionForMetadata == null) {
                throw new SQLException(
                        "ReplicationDataAggregator>> aggregateDataOnce: Unable to get DB connection.");
            }
            connectionForMetadata = helperConnectionForMetadata
                    .getConnection();
            // Date format and deadlock priority 10 are set before any query. The priority is put
            // back to 0 before the helper is closed in the finally block.
            DatabaseUtilities.setDateFormatYMD(connectionForMetadata);
            helperConnectionForMetadata.setDeadlockPriority(10);

            // Autocommit is turned off so the locks taken by lockTables are held until the commit
            // in the finally block. counterForDbLock measures how long they are held.
            if (lockDb) {
                ServerLogger
                        .debugThread(
                                Level.WARNING,
                                "ReplicationDataAggregator>> aggregateDataOnce: Locking DB...");

                counterForDbLock.start();
                connectionForMetadata.setAutoCommit(false);
                originalTranscationIsolation = DatabaseUtilities
                        .lockTables(connectionForMetadata);
                ServerLogger.debugThread(Level.WARNING,
                        "ReplicationDataAggregator>> aggregateDataOnce: DB locked!");
            }

            // A global latest USN below 1 means it could not be read, and the pass fails.
            final long globalLatestUSN = DatabaseUtilities.getLatestUSN();
            if (globalLatestUSN < 1) {
                msgError = MessageResources
                        .getInstance()
                        .getString(
                                "com.ralrora.scm.server.consolemanager.requesthandler.requesthandler",
                                "GetChangedMetadataHandler.RetrieveGlobalMaxUSNErrMsg");
                ServerLogger
                        .debugThread(Level.WARNING,
                                "ReplicationDataAggregator>> aggregateDataOnce: Error-> failed to retreive MAX USN!");
                return AGGREGATEDATA_STATUS_FAILED;
            }

            // Example with startUSN 100 and marks {A: 340, B: 200}. A global 400 means 340 < 400,
            // so the gap is exported. A global 340 returns FINISHED. A global 300 fails with the
            // USN mismatch message.
            final long tableMaxUsn = getTableMaxUsn();
            if (tableMaxUsn > globalLatestUSN) {
                msgError = MessageResources
                        .getInstance()
                        .getString(
                                "com.ralrora.scm.server.consolemanager.requesthandler.requesthandler",
                                "GetChangedMetadataHandler.USNMismatchingErrMsg");
                ServerLogger
                        .debugThread(
                                Level.WARNING,
                                "ReplicationDataAggregator>> aggregateDataOnce: Error-> tableMaxUsn > GLOBAL MAX USN! tableMaxUsn="
                                        + tableMaxUsn + ", globalLatestUSN="
                                        + globalLatestUSN);
                return AGGREGATEDATA_STATUS_FAILED;
            }

            // FINISHED returns before phase two, which normally writes the identity and state
            // files. They are therefore written here if an earlier pass has not done so already.
            if (tableMaxUsn == globalLatestUSN) {
                if (forInstall && !aggregateIdMap) {
                    ServerLogger
                            .debugThread(
                                    Level.WARNING,
                                    "ReplicationDataAggregator>> aggregateDataOnce: Identity Table...");
                    createIdentityTableFile(connectionForMetadata);
                    aggregateIdMap = true;
                }
                if (!aggregateStateTable) {
                    ServerLogger
                            .debugThread(
                                    Level.WARNING,
                                    "ReplicationDataAggregator>> aggregateDataOnce: System State Table...");
                    createSystemStateTableFile(connectionForMetadata);
                }
                ServerLogger
                        .debugThread(
                                Level.WARNING,
                                "ReplicationDataAggregator>> aggregateDataOnce: OK-> tableMaxUsn == GLOBAL MAX USN! tableMaxUsn="
                                        + tableMaxUsn + ", globalLatestUSN="
                                        + globalLatestUSN);
                return AGGREGATEDATA_STATUS_FINISHED;
            }

            // An unlocked pass bounds every table by the global USN read above, and rows committed
            // after that read wait for the next pass. The locked pass uses -10, so each table is
            // read up to its own maximum while the locks are held.
            if (!lockDb) {
                maxUSN = globalLatestUSN;
                ServerLogger
                        .debugThread(
                                Level.WARNING,
                                "ReplicationDataAggregator>> aggregateDataOnce: use global max usn as query max usn: "
                                        + maxUSN);
            } else {
                // -10: use each table's own max USN
                maxUSN = -10L;
                ServerLogger
                        .debugThread(
                                Level.WARNING,
                                "ReplicationDataAggregator>> aggregateDataOnce: use MAX_USN_TABLE as query max usn because of db lock: "
                                        + maxUSN);
            }

            ServerLogger
                    .debugThread(Level.WARNING,
                            "ReplicationDataAggregator>> aggregateDataOnce: Metadata...");
            ServerLogger
                    .debugThread(Level.WARNING,
                            "ReplicationDataAggregator>> aggregateDataOnce: Metadata...");
            // Metadata and client tables run on this connection, so on the locked pass they are
            // read while the locks are held.
            createMetadataFiles(transactionId, connectionForMetadata, maxUSN,
                    htBinaryFileIndex, lockDb);

            ServerLogger
                    .debugThread(Level.WARNING,
                            "ReplicationDataAggregator>> aggregateDataOnce: Table Data (client)...");
            createTableDataFiles(connectionForMetadata, maxUSN,
                    TABLEDATA_CLIENT);
        } catch (final Throwable ex) {
            ServerLogger
                    .debugThread(Level.WARNING,
                            "ReplicationDataAggregator>> aggregateDataOnce: Error-> Throwable while working on metadata...");
            ServerLogger.debugThread(ex);
            ServerLogger.log(ex);
            msgError = MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.server.consolemanager.requesthandler.requesthandler",
                            "GetChangedMetadataHandler.RetrieveMetadataErrMsg");
            return AGGREGATEDATA_STATUS_FAILED;
        } finally {
            // On the locked pass, commit releases the locks before autocommit and isolation are
            // restored. A failure in either restore returns FAILED from inside the finally block,
            // which replaces whatever the try block was returning.
            if (connectionForMetadata != null) {
                if (lockDb) {
                    ServerLogger
                            .debugThread(
                                    Level.WARNING,
                                    "ReplicationDataAggregator>> aggregateDataOnce: (finally) Unlocking DB...");
                    DatabaseUtilities.commit(connectionForMetadata);
                    counterForDbLock.stop();
                    try {
                        connectionForMetadata.setAutoCommit(true);
                    } catch (final Throwable ex) {
                        ServerLogger
                                .debugThread(
                                        Level.WARNING,
                                        "ReplicationDataAggregator>> aggregateDataOnce: Error while setAutoCommit...");
                        ServerLogger.debugThread(ex);
                        ServerLogger.log(ex);
                        msgError = MessageResources
                                .getInstance()
                                .getString(
                                        "com.ralrora.scm.server.consolemanager.requesthandler.requesthandler",
                                        "GetChangedMetadataHandler.ResetAutoCommitErrMsg");
                        return AGGREGATEDATA_STATUS_FAILED;
                    }

                    if (originalTranscationIsolation != -1) {

                        try {
                            ServerLogger
                                    .debugThread(
                                            Level.WARNING,
                                            "ReplicationDataAggregator>> aggregateDataOnce: (finally) reset db TransactionIsolation="
                                                    + originalTranscationIsolation);
                            connectionForMetadata
                                    .setTransactionIsolation(originalTranscationIsolation);
                        } catch (final Throwable ex) {
                            ServerLogger
                                    .debugThread(
                                            Level.WARNING,
                                            "ReplicationDataAggregator>> aggregateDataOnce: Error while setTransactionIsolation...");
                            ServerLogger.debugThread(ex);
                            ServerLogger.log(ex);
                            msgError = MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.server.consolemanager.requesthandler.requesthandler",
                                            "GetChangedMetadataHandler.ResetTranscationIsolationErrMsg");
                            return AGGREGATEDATA_STATUS_FAILED;
                        }
                    }
                    ServerLogger.debugThread(Level.WARNING,
                            "ReplicationDataAggregator>> aggregateDataOnce: (finally) DB Unlocked! time="
                                    + counterForDbLock.toStringEx());
                }

                ServerLogger
                        .debugThread(
                                Level.WARNING,
                                "ReplicationDataAggregator>> aggregateDataOnce: (finally) Closing connectionForMetadata...");

                // The deadlock priority goes back to 0 before the helper connection is closed.
                if (helperConnectionForMetadata != null) {
                    helperConnectionForMetadata
                            .setDeadlockPriority(0);
                    helperConnectionForMetadata.close();
                }
            }
        }

        // Be aware, next step will not got data for basic metadata
        if (lockDb) {
            // After the locks are released, phase two is bounded by the highest mark recorded so
            // far. Example: if the locked export left a highest mark of 420, nonclient tables,
            // logs and reports are read up to USN <= 420.
            maxUSN = getTableMaxUsn();
            ServerLogger
                    .debugThread(
                            Level.WARNING,
                            "ReplicationDataAggregator>> aggregateDataOnce: For the last time to  aggregate data we use table max usn: "
                                    + maxUSN
                                    + " to query non basic metadata data!");
        }

        Connection connectionForNonMetadata = null;

        // try to handler logs and non basic metadata
        try {
            // A null connection ends the pass with FAILED and the no-connection message before any
            // export is done.
            connectionForNonMetadata = DatabaseUtilities
                    .getDefaultDatabaseConnection(true);
            if (connectionForNonMetadata == null) {
                ServerLogger
                        .debugThread(Level.WARNING,
                                "ReplicationDataAggregator>> Error-> no db connection!");
                msgError = MessageResources
                        .getInstance()
                        .getString(
                                "com.ralrora.scm.server.consolemanager.requesthandler.requesthandler",
                                "GetChangedMetadataHandler.NoConnectionErrMsg");
                return AGGREGATEDATA_STATUS_FAILED;
            }

            ServerLogger.debugThread(Level.WARNING,
                    "ReplicationDataAggregator>> aggregateDataOnce: Table Data (nonclient)...");
            createTableDataFiles(connectionForNonMetadata, maxUSN,
                    TABLEDATA_NONCLIENT);
            if (includeLogs) {
                ServerLogger
                        .debugThreadWarning("GetChangedMetadataHandler>>ReplicationDataAggressor WE ARE INCLUDING LOGS");
                ServerLogger
                        .debugThread(Level.WARNING,
                                "ReplicationDataAggregator>> aggregateDataOnce: Log Data...");
                createLogDataFiles(connectionForNonMetadata, maxUSN);
                ServerLogger
                        .debugThread(Level.WARNING,
                                "ReplicationDataAggregator>> aggregateDataOnce: Report Data...");
                createRptDataFiles(connectionForNonMetadata, maxUSN);
                // The legacy identity file is written once per run. It is skipped on the locked
                // install pass before IDENTITY_MAP has been exported, because the full identity
                // file is written just below in that case.
                if ((!forInstall || (forInstall && !lockDb)
                        || aggregateIdMap) && !aggregateLegacyIdMap) {
                    // The flag is set right after the write so that later passes skip it;
                    // otherwise createCSVFile would append the same legacy rows to the existing
                    // file again.
                    createLegacyIdentityTableFile(connectionForNonMetadata);
                    aggregateLegacyIdMap = true;
                }
            }

            // On the locked install pass, the full identity file is written here if the FINISHED
            // branch has not done so. The flag then blocks a second write.
            if (forInstall && lockDb && !aggregateIdMap) {
                ServerLogger
                        .debugThread(
                                Level.WARNING,
                                "ReplicationDataAggregator>> aggregateDataOnce: Identity Table...");
                createIdentityTableFile(connectionForNonMetadata);
                aggregateIdMap = true;
            }

            // Written once per instance; createSystemStateTableFile sets the flag itself.
            if (!aggregateStateTable) {
                ServerLogger
                        .debugThread(
                                Level.WARNING,
                                "ReplicationDataAggregator>> aggregateDataOnce: System State Table...");
                createSystemStateTableFile(connectionForNonMetadata);
            }

            ServerLogger
                    .debugThread(Level.WARNING,
                            "ReplicationDataAggregator>> aggregateDataOnce: finished db retrieval!");
        } catch (final Throwable ex) {
            ServerLogger
                    .debugThread(Level.WARNING,
                            "ReplicationDataAggregator>> aggregateDataOnce: Error-> Throwable while working on non metadata...");
            ServerLogger.debugThread(ex);
            ServerLogger.log(ex);
            msgError = MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.server.consolemanager.requesthandler.requesthandler",
                            "GetChangedMetadataHandler.RetrieveNon-MetadataErrMsg");
            return AGGREGATEDATA_STATUS_FAILED;
        } finally {
            ServerLogger
                    .debugThread(
                            Level.WARNING,
                            "ReplicationDataAggregator>> aggregateDataOnce: Closing connectionForNonMetadata...");
            // Runs on success and failure alike, after phase two's last export.
            DatabaseUtilities.closeConnection(connectionForNonMetadata);
        }

        // The pass timer only stops on the OK path; failures return before reaching it.
        counter.stop();
        ServerLogger.debugThread(Level.WARNING,
                "ReplicationDataAggregator>> aggregateDataOnce: Done! aggregateDataCount="
                        + aggregateDataCount + ", time="
                        + counter.toStringEx());
        return AGGREGATEDATA_STATUS_OK;
    }

    /**
     * Exports every replicable metadata collection except the state collection, then the binary
     * file records. Each export starts at the table's high-water mark and saves the maximum USN it
     * returns. Any Throwable is logged and rethrown, so aggregateDataOnce fails the pass.
     */
    @SuppressWarnings("deprecation")
    private void createMetadataFiles(final GUID transactionId,
            final Connection connection, final long maxUSN,
            final Hashtable<String, String> htBinaryFileIndex,
            final boolean isDBLocked) throws Throwable {
        try {
            final Collection<MetadataCollection> all = MetadataManager
                    .getMetadataManager().getReplicableCollections().values();
            final Iterator<MetadataCollection> iterator = all.iterator();

            while (iterator.hasNext()) {
                final MetadataCollection thisCollection = iterator.next();

                // The first state collection found is kept so that the same object writes the
                // state table later. It is never exported in this loop.
                if (thisCollection instanceof StateMetadataCollection) {
                    if (stateCollection == null) {
                        stateCollection = (StateMetadataCollection) thisCollection;
                    }
                    ServerLogger
                            .debugThread(Level.WARNING,
                                    "ReplicationDataAggregator>> createMetadataFiles: skip state collection!");
                    continue;
                }

                final String table = thisCollection.getDatabaseTableName();

                final long minUSN = getMaxUsn(table);

                // Skips collections already caught up, but only against a concrete bound; with -10
                // or -1 there is no fixed value to compare, so the collection is always called.
                // Example: mark 400 with maxUSN 400 is skipped.
                if (maxUSN != -10L && maxUSN != -1L
                        && minUSN >= maxUSN) {
                    ServerLogger
                            .debugThread(
                                    Level.WARNING,
                                    "ReplicationDataAggregator>> createMetadataFiles: minUSN >= maxUSN! table= "
                                            + table + ", minUsn=" + minUSN
                                            + ", maxUsn=" + maxUSN);
                    continue;
                }
                // Checked before each collection. A shortage throws, which fails the whole pass.
                if (!ServerUtil.isEnoughDiskSpace(tempFolder, 0)) {
                    throw new Exception(
                            "There is not enough disk space on data folder!");
                }

                long tableMaxUsn = 0;

                // BaseMetadataCollection exports receive two extra arguments, the content
                // revisions and forInstall. Other collections use the shorter signature. Both are
                // passed a null component id.
                if (thisCollection instanceof BaseMetadataCollection) {
                    final BaseMetadataCollection thisBaseMetadataCollection = (BaseMetadataCollection) thisCollection;
                    tableMaxUsn = thisBaseMetadataCollection
                            .createMetadataFilesForReplication(connection,
                                    minUSN, maxUSN, tempFolder,
                                    isClientPackageReplicated(),
                                    isLuContentReplicated(), startUSN,
                                    null/* compId */, transactionId,
                                    allContentRevisions, forInstall);
                } else {
                    tableMaxUsn = thisCollection
                            .createMetadataFilesForReplication(connection,
                                    minUSN, maxUSN, tempFolder,
                                    isClientPackageReplicated(),
                                    isLuContentReplicated(), startUSN,
                                    null/* compId */, transactionId);
                }

                // Saving this for future calls
                saveMaxUsn(table, tableMaxUsn);
            }

            // The binary file collection is handled separately
            final BinaryFileCollection binaryFileCollection = MetadataManager
                    .getMetadataManager().getBinaryFileCollection();

            // The binary file table follows the same skip rule as the collections above, using its
            // own high-water mark.
            final String table = binaryFileCollection.getDatabaseTableName();

            final long minUSN = getMaxUsn(table);

            if (maxUSN != -10L && maxUSN != -1L
                    && minUSN >= maxUSN) {
                ServerLogger
                        .debugThread(
                                Level.WARNING,
                                "ReplicationDataAggregator>> createMetadataFiles: minUSN >= maxUSN! table= "
                                        + table + ", minUsn=" + minUSN
                                        + ", maxUsn=" + maxUSN);
            } else {
                // Example: packages off and contents on excludes only ClientPackageFile. With both
                // off, four file types are excluded.
                final Vector<String> excludedFileType = new Vector<String>();
                if (!isClientPackageReplicated()) {
                    excludedFileType.add("ClientPackageFile");
                    ServerLogger
                            .debugThreadWarning("GetChangedMetadataHandler>>ReplicationDataAggressor SHOULD BE BYPASSING PACKAGES HERE");
                }
                if (!isLuContentReplicated()) {
                    ServerLogger
                            .debugThreadWarning("GetChangedMetadataHandler>>ReplicationDataAggressor SHOULD BE BYPASSING CONTENT HERE");
                    // content is a SPECIAL file type, there are 3 different types
                    excludedFileType.add("DownloadedContentFile");
                    excludedFileType
                            .add("IncFwdDeltaContentFile");
                    excludedFileType
                            .add("IncRevDeltaContentFile");
                }
                ServerLogger
                        .debugThreadFine("GetChangedMetadataHandler>>ReplicationDataAggressor: Process BINARY_FILE...");

                // Receives htBinaryFileIndex, the map aggregateDataEx later turns into the index
                // file, together with the lock state of the pass. A fresh empty list is passed on
                // every call.
                long tableMaxUsn = binaryFileCollection
                        .createMetadataFilesForReplication(minUSN, maxUSN,
                                tempFolder, connection, htBinaryFileIndex,
                                excludedIDs, excludedFileType, forInstall,
                                isLuContentReplicated(), isDBLocked, startUSN,
                                new java.util.ArrayList<String>());

                // Saving this for future calls
                saveMaxUsn(table, tableMaxUsn);
            }

        } catch (final Throwable e) {
            // Logs and rethrows so aggregateDataOnce can set the metadata error message.
            ServerLogger
                    .debugThread(Level.WARNING,
                            "ReplicationDataAggregator>> createMetadataFiles: Error-> Throwable...");
            ServerLogger.debugThread(e);
            ServerLogger.log(e);
            throw e;
        }
    }

    /**
     * Exports each table in tableHash that matches the mode. For each, it builds a SELECT bounded
     * by the table's high-water mark and the given upper bound, writes it to tabledata/<table>
     * through createCSVFile and saves the returned maximum USN. A disk shortage throws and stops
     * the remaining tables.
     */
    private void createTableDataFiles(final Connection connection,
            final long maxUSN, final int mode) throws Throwable {

        // Hashtable enumeration gives no set table order. Each table is exported independently, so
        // the order does not affect the files.
        final Enumeration<String> enumeration = tableHash.keys();
        while (enumeration.hasMoreElements()) {
            final String table = enumeration.nextElement();

            // mode: client table vs. nonclient table
            if (mode != TABLEDATA_ALL) {
                // Client tables are exactly those with an id column in tableOrderIds.
                final boolean isClientTable = tableOrderIds.containsKey(table);

                if (mode == TABLEDATA_CLIENT) {
                    if (!isClientTable) {
                        ServerLogger
                                .debugThread(
                                        Level.WARNING,
                                        "ReplicationDataAggregator>> createTableDataFiles: (mode:TABLEDATA_CLIENT) NOT a client table, skip! table="
                                                + table);
                        continue;
                    }
                } else if (mode == TABLEDATA_NONCLIENT) {
                    if (isClientTable) {
                        ServerLogger
                                .debugThread(
                                        Level.WARNING,
                                        "ReplicationDataAggregator>> createTableDataFiles: (mode:TABLEDATA_NONCLIENT) A client table, skip! table="
                                                + table);
                        continue;
                    }
                }
            }

            // how to get table max usn
            long thisMaxUsn = maxUSN;
            // With the -10 value, this table's current maximum USN is read from the database on
            // the same connection.
            if (thisMaxUsn == -10L) {
                ServerLogger
                        .debugThread(
                                Level.WARNING,
                                "ReplicationDataAggregator>> createTableDataFiles: input maxUSN is MAX_USN_TABLE. Then use table max USN");
                thisMaxUsn = DatabaseUtilities.getTableMaxUsn(connection, table);
            }

            final long minUSN = getMaxUsn(table);

            // Example: mark 340 with maximum 340 skips the table. With -1 there is no upper bound,
            // so the table is never skipped here.
            if (thisMaxUsn != -1L && minUSN >= thisMaxUsn) {
                ServerLogger
                        .debugThread(
                                Level.WARNING,
                                "ReplicationDataAggregator>> createTableDataFiles: minUSN >= maxUSN! table= "
                                        + table + ", minUsn=" + minUSN
                                        + ", maxUsn=" + thisMaxUsn);
                continue;
            }
            if (!ServerUtil.isEnoughDiskSpace(tempFolder, 0)) {
                throw new Exception(
                        "There is not enough disk space on data folder!");
            }

            // The query reads the mapped view when one exists (SEM_CONTENT reads V_SEM_CONTENT),
            // while the file and USN mark keep the table name.
            String q_table = table;
            if (tableViewHash.get(table) != null) {
                q_table = tableViewHash.get(table);
            }

            // Columns come from the database itself, without SEQ_ID, so they follow the live
            // schema.
            final String[] columns = getTableColumns(connection, q_table);
            String sql = "SELECT " + formatColumns(columns) + " FROM " + q_table;
            // Each condition is added with a leading " AND ", and the first one is turned into a
            // space. Example: mark 100, bound 250, active table gives WHERE with "USN > 100 AND
            // USN <=250 AND deleted = 0". With a mark of 0 or less no lower bound is added, so
            // every row up to the bound is read.
            String sqlClause = "";

            if (minUSN > 0) {
                sqlClause = sqlClause + " AND " + " USN > " + minUSN;
            }
            if (thisMaxUsn != -1L) {
                ServerLogger
                        .debugThread(Level.WARNING,
                                "ReplicationDataAggregator>> createTableDataFiles: maxUSN != MAX_USN_IGNORE (-1)");
                sqlClause = sqlClause + " AND " + "USN <=" + thisMaxUsn;
            }
            if (activeTables.contains(table)) {
                ServerLogger
                        .debugThread(Level.WARNING,
                                "ReplicationDataAggregator>> createTableDataFiles: "
                                        + table
                                        + " only replicate active entries.");
                sqlClause = sqlClause + " AND " + "deleted = " + 0;
            }

            if (sqlClause.length() > 0) {
                sql = sql + " WHERE " + sqlClause.replaceFirst(" AND ", " "); // one and after where
            }

            // Client tables are ordered by their id column because mergeTableDataResult expects
            // rows in ascending id order.
            if (tableOrderIds.containsKey(table)) {
                final String id = tableOrderIds.get(table);
                sql = sql + " ORDER BY " + id;
            }

            // Every pass writes to the same path, so later passes append to or merge into the file
            // created by the first.
            final String entryName = tempFolder + System.getProperty("file.separator")
                    + "tabledata" + System.getProperty("file.separator") + table;

            // The result is -1 when no row carried a USN above 0; saveMaxUsn then leaves the
            // existing mark in place.
            final long tableMaxUsn = createCSVFile(entryName, columns, sql, connection, table);
            // Saving this for future calls
            saveMaxUsn(table, tableMaxUsn);
        }
    }

    /**
     * Writes the state table through the collection kept from the metadata export, then marks it
     * done.
     */
    private void createSystemStateTableFile(final Connection connection)
            throws Throwable {
        ServerLogger
                .debugThread(Level.WARNING,
                        "ReplicationDataAggregator>> createSystemStateTableFile: Begin...");

        // No collection is known yet when the first pass returns FINISHED, because
        // createMetadataFiles never ran. A new one is built in that case.
        if (stateCollection == null) {
            stateCollection = new StateMetadataCollection();
        }
        stateCollection.createMetadataFilesForReplication(connection,
                tempFolder);
        // Set only after the write succeeds, so an exception leaves it unset.
        aggregateStateTable = true;

        ServerLogger
                .debugThread(Level.WARNING,
                        "ReplicationDataAggregator>> createSystemStateTableFile: Done!");
    }

    /**
     * Exports all of IDENTITY_MAP with no USN filter. The column list has no USN, so createCSVFile
     * returns -1, which is ignored. IDENTITY_MAP is listed in TABLE_LIST_WITHOUT_DELETE_FILE and
     * both callers require forInstall, so deleted rows stay in the main file.
     */
    private void createIdentityTableFile(final Connection connection)
            throws Throwable {

        final String table = "IDENTITY_MAP";
        final String[] columns = { "ID", "NAME", "TYPE", "DOMAIN_ID", "DELETED" };
        final String sql = "SELECT " + formatColumns(columns) + " FROM " + table;

        final String entryName = tempFolder + System.getProperty("file.separator")
                + "tabledata" + System.getProperty("file.separator") + table;

        createCSVFile(entryName, columns, sql, connection, table);
    }

    /*
     * create the legacy identity file
     */
    private void createLegacyIdentityTableFile(final Connection connection)
            throws Throwable {
        // Exports only IDENTITY_MAP rows whose TYPE starts with Legacy, into the legacy_rptdata
        // folder. Delete checking is requested, but IDENTITY_MAP is in the no-delete list, so no
        // _DEL file is produced.
        final String table = "IDENTITY_MAP";
        final String[] columns = { "ID", "NAME", "TYPE", "DOMAIN_ID",
                "DELETED" };
        final String sql = "SELECT " + formatColumns(columns)
                + " FROM IDENTITY_MAP WHERE TYPE LIKE 'Legacy%'";

        final String entryName = tempFolder + System.getProperty("file.separator")
                + "legacy_rptdata" + System.getProperty("file.separator")
                + table;

    System.out.println("CREATE LEGACY IDENTITY TABLE FILE AT " + entryName);

        createCSVFile(entryName, columns, sql, connection, table, true);
    }

    /**
     * Asks for delete checking. Used by plain table, identity and report exports, so non-install,
     * non-client, unlisted tables get their deleted rows split into a _DEL file.
     */
    private long createCSVFile(final String entryName, final String[] columns,
            final String sql, final Connection connection, final String table)
            throws Throwable {
        return createCSVFile(entryName, columns, sql, connection, table, true);
    }

    /**
     * A null input gives null. Example: a value of "ab" followed by a NUL and "c" becomes "abc".
     * Callers pass non-null values.
     */
    private String removeUnSupportedChar(final String s) {
        // strips NUL characters
        String result = null;
        if (s != null) {
            result = StringUtilities.replace(s, "\0", "");
        }

        return result;
    }

    /**
     * Runs the query and writes each row as a quoted, comma-separated UTF-8 line, returning the
     * largest positive USN seen, or -1 if none. A new file gets a header and later calls append.
     * For a client table with an existing file, rows are merged by id into a .tmp copy that
     * replaces it. When delete checking applies, rows with DELETED = 1 go only to a _DEL file
     * holding their key and USN.
     */
    private long createCSVFile(final String entryName, final String[] columns,
            final String sql, final Connection connection, final String table,
            final boolean toCheckDeleteFile) throws Throwable {
        ServerLogger.debugThread(Level.WARNING,
                "ReplicationDataAggregator>> createCSVFile: Begin... sql="
                        + sql);
        ServerLogger
                .debugThread(Level.WARNING,
                        "ReplicationDataAggregator>> createCSVFile: entryName="
                                + entryName);
        long maxUsn = -1;
        String columnNameForGuidForClientTable = null;
        String[] previousContentInFileForClientTable = null;
        boolean isClientTable;
        boolean mergeForClientTable = false;
        boolean isTableWithoutDeleteFile = false;

        isClientTable = tableOrderIds.containsKey(table);
        if (isClientTable) {
            columnNameForGuidForClientTable = tableOrderIds.get(
                    table).toString();
        }

        // Without delete checking (non-agent logs), no _DEL file is written. With it, none is
        // written for install exports, client tables or listed tables. Example: ALERTS in a
        // non-install export gets a _DEL file.
        if (toCheckDeleteFile) {
            isTableWithoutDeleteFile = forInstall || isClientTable
                    || TABLE_LIST_WITHOUT_DELETE_FILE.indexOf(table) != -1;
        } else {
            isTableWithoutDeleteFile = true;
        }

        File file = new File(entryName);
        // An existing file means an earlier pass already wrote the header. Rows are appended or
        // merged, and no new header is written.
        final boolean append = file.exists();
        ServerLogger.debugThread(Level.WARNING,
                "ReplicationDataAggregator>> createCSVFile: append=" + append);

        if (!append) {
            ServerLogger
                    .debugThread(Level.WARNING,
                            "ReplicationDataAggregator>> createCSVFile: creating "
                                    + file.getAbsolutePath());
            // A failed createNewFile is only logged; the FileOutputStream opened below creates the
            // file or throws on its own.
            if (!file.createNewFile()) {
                ServerLogger
                        .debugThread(Level.WARNING,
                                "ReplicationDataAggregator>> createCSVFile: failed to creat file:\t"
                                        + file.getAbsolutePath());
            }
        } else {
            // Merging applies only to client tables whose file already exists.
            mergeForClientTable = (isClientTable && append);
            ServerLogger
                    .debugThread(Level.WARNING,
                            "ReplicationDataAggregator>> createCSVFile: merge for client tables = "
                                    + mergeForClientTable);
        }

        Statement stmt = null;
        ResultSet rset = null;
        OutputStream fos = null;
        OutputStream fos_del = null;
        CSVReader csvReader = null;
        boolean hasResultSet = false;
        try {
            // Merging writes a fresh .tmp file, truncating any leftover. The finally block swaps
            // it in for the existing file.
            if (mergeForClientTable) {
                fos = new BufferedOutputStream(new FileOutputStream(entryName
                        + ".tmp", false));
            } else {
                fos = new BufferedOutputStream(new FileOutputStream(entryName,
                        append));
            }

            // The _DEL file follows the same append rule as the main file.
            if (!isTableWithoutDeleteFile) { // all deleted ones will also be captured into _DEL file. 
                fos_del = new BufferedOutputStream(new FileOutputStream(
                        entryName + "_DEL", append));
            }
            final String columnNamesString = formatColumns(columns);
            // One SQL type is expected per column, in the same order, because columnType[i] is
            // read alongside columns[i].
            final int[] columnType = DatabaseUtilities.getSqlTypes(table,
                    columnNamesString, connection);
            stmt = connection.createStatement();
            rset = stmt.executeQuery(sql);
            // The header is written only for a new file. In merge mode the header is instead
            // copied from the existing file by the reader.
            if (!append) {
                final StringBuffer header = new StringBuffer();
                for (int i = 0; i < columns.length; i++) {
                    if (i > 0) {
                        header.append(",");
                    }
                    header.append("\"").append(columns[i]).append("\"");
                }
                header.append("\r\n");
                fos.write(header.toString().getBytes(
                        "UTF-8"));
            }

            // Builds the _DEL header from the primary key list in tablePKHash, which must hold an
            // entry for every table that gets a _DEL file.
            String tblPK = null;
            if (!isTableWithoutDeleteFile) {
                int idxPK = 0;
                tblPK = tablePKHash.get(table);
                for (int i = 0; i < columns.length; i++) {
                    // The key position is the first column whose name occurs as a substring of the
                    // key list.
                    if (tblPK.indexOf(columns[i]) >= 0) {
                        idxPK = i;
                        break;
                    }
                }

                int idxUSN = 0;
                for (int i = 0; i < columns.length; i++) {
                    if ("USN"
                            .equalsIgnoreCase(columns[i])) {
                        idxUSN = i;
                        break;
                    }
                }

                // The header follows column order, because the key and USN values are appended to
                // line_del in column order. Example: key AGENT_ID at index 0 and USN at index 5
                // gives a header of AGENT_ID,USN.
                if (idxUSN < idxPK) {
                    tblPK = "USN" + ","
                            + tblPK + "\r\n";
                } else {
                    tblPK = tblPK + "," + "USN" + "\r\n";
                }

                if (!append) {
                    fos_del.write(tblPK.toString().getBytes(
                            "UTF-8"));
                }
                // Turning CRLF into a comma lets the membership test below match whole entries by
                // appending a comma to each column name. Example: the list becomes AGENT_ID,USN,
                // with a trailing comma.
                tblPK = StringUtilities.replace(tblPK, "\r\n", ",");
            }

            while (rset.next()) {
                hasResultSet = true;
                String id = null;
                long thisUsn = -1;

                final StringBuffer line = new StringBuffer();
                final StringBuffer line_del = new StringBuffer();

                boolean eofForClientTable = false;
                // Only set when a _DEL file is kept, so without one deleted rows stay in the main
                // file.
                boolean isDeleted = false;

                for (int i = 0; i < columns.length; i++) {
                    if (i > 0) {
                        line.append(",");
                    }
                    line.append("\"");

                    String value = "";
                    // Date types are formatted through ssdf, binary columns become hex, everything
                    // else is read as a string, and SQL NULL in any type becomes an empty value.
                    if (columnType[i] == Types.DATE) {
                        final java.sql.Date d = rset.getDate(columns[i]);
                        if (d != null) {
                            value = ssdf.get().format(d);
                        }
                    } else if (columnType[i] == Types.TIME) {
                        final java.sql.Time t = rset.getTime(columns[i]);
                        if (t != null) {
                            value = ssdf.get().format(
                                    new java.util.Date(t.getTime()));
                        }
                    } else if (columnType[i] == Types.TIMESTAMP) {
                        final java.sql.Timestamp ts = rset.getTimestamp(columns[i]);
                        if (ts != null) {
                            value = ssdf.get().format(
                                    new java.util.Date(ts.getTime()));
                        }
                    } else if (columnType[i] == Types.BINARY
                            || columnType[i] == Types.VARBINARY) {
                        final byte[] bytes = rset.getBytes(columns[i]);
                        if (bytes == null || bytes.length == 0) {
                            value = "";
                        } else {
                            value = Utility.toHexString(bytes);
                        }
                    } else {
                        final String strValue = rset.getString(columns[i]);
                        if (strValue != null) {
                            value = strValue;
                        }
                    }

                    // The USN is read from the formatted string, and only positive values raise
                    // maxUsn.
                    thisUsn = getUsnValue(value, columns[i]);
                    if (thisUsn > 0) {
                        maxUsn = Math.max(maxUsn, thisUsn);
                    }

                    // The merge id is taken from the first column matching the table's id column,
                    // then kept for the rest of the row.
                    if (isClientTable) {
                        if (id == null || id.length() < 1) {
                            id = getGuidValue(value, columns[i], table);
                        }
                    }

                    // NULs are removed before quotes are doubled. Example: He said "hi" is written
                    // as "He said ""hi""".
                    value = removeUnSupportedChar(value);

                    line.append(StringUtilities.replace(value, "\"", "\"\"")).append(
                            "\"");
                    // A DELETED value of 1 routes the row to the _DEL file. Key and USN values
                    // each get a leading comma, and only the first comma is stripped when the line
                    // is written.
                    if (!isTableWithoutDeleteFile && columns[i].equalsIgnoreCase("DELETED")) {
                        if (value.length() > 0
                                && value.equalsIgnoreCase("1")) {
                            isDeleted = true;
                        }
                    } else if (!isTableWithoutDeleteFile
                            && tblPK != null
                            && tblPK.indexOf(columns[i]
                                    + ",") >= 0) {
                        line_del.append(",").append("\"")
                                .append(
                                        StringUtilities.replace(value, "\"",
                                                "\"\"")).append("\"");
                        ServerLogger.debugThread(Level.WARNING,
                                "ReplicationDataAggregator>> createCSVFile: line_del value="
                                        + value + " columns[i]=" + columns[i]);
                    }

                } // end for columns loop

                line.append("\r\n");

                // Deleted rows go only to the _DEL file and are left out of the main file and the
                // merge.
                if (fos_del != null && isDeleted) {
                    line_del.append("\r\n");
                    ServerLogger
                            .debugThread(
                                    Level.WARNING,
                                    "ReplicationDataAggregator>> createCSVFile: write line_del="
                                            + line_del
                                                    .toString()
                                                    .substring(
                                                            ","
                                                                    .length()));
                    fos_del.write(line_del
                            .toString()
                            .substring(
                                    ","
                                            .length()).getBytes(
                                    "UTF-8"));
                } else {
                    // A line holds only CRLF only when the column list is empty; such lines are
                    // dropped.
                    if (!mergeForClientTable) {
                        if (fos != null
                                && line.toString().length() > "\r\n"
                                        .length()) {
                            fos.write(line.toString().getBytes("UTF-8"));
                        }

                    } else {
                        // merge the query result into the existing file, both ordered by id
                        if (csvReader == null) {
                            // The reader is opened on the existing file at the first row. Its
                            // header is copied to .tmp first, so the replacement keeps the same
                            // header.
                            csvReader = new CSVReader(entryName, table,
                                    ',', false,
                                    "UTF-8");

                            final String header = csvReader.getHeaderLine();
                            ServerLogger.debugThread(Level.WARNING,
                                    "ReplicationDataAggregator>> createCSVFile: writing header to the tmp file...");
                            fos.write(header.getBytes("UTF-8"));
                            fos.write("\r\n".getBytes("UTF-8"));
                        }

                        if (!eofForClientTable) {
                            // The file line read ahead during the previous row is handed back in,
                            // so no file line is skipped or read twice. null means the reader
                            // reached the end.
                            previousContentInFileForClientTable = mergeTableDataResult(
                                    csvReader,
                                    previousContentInFileForClientTable, fos,
                                    id, line.toString(),
                                    columnNameForGuidForClientTable);
                            if (previousContentInFileForClientTable == null) {
                                eofForClientTable = true;
                            }
                        } else {
                            ServerLogger
                                    .debugThread(
                                            Level.WARNING,
                                            "ReplicationDataAggregator>> createCSVFile: (already reach eof) insert (rs) GUID="
                                                    + id);
                            fos.write(line.toString().getBytes(
                                    "UTF-8")); // insert current record
                        }
                    }
                } // end else
            } // end rs.next()

            ServerLogger
                    .debugThread(Level.WARNING,
                            "ReplicationDataAggregator>> createCSVFile: done with rs!");

            // if rs is not empty and eof for file
            if (mergeForClientTable && hasResultSet) {
                ServerLogger
                        .debugThread(
                                Level.WARNING,
                                "ReplicationDataAggregator>> createCSVFile: writing remaining records to temp file...");
                // we have read ahead content for one line from file so we need write it down first
                if (previousContentInFileForClientTable != null
                        && previousContentInFileForClientTable[0] != null) {
                    fos.write(previousContentInFileForClientTable[0]
                            .getBytes("UTF-8"));
                    fos.write("\r\n"
                            .getBytes("UTF-8"));
                }

                while (true) {
                    final String lineInFile = csvReader.readNextLine();
                    if (lineInFile == null) {
                        break;
                    }
                    fos.write(lineInFile.getBytes("UTF-8")); // insert remaining content into table data file
                    fos.write("\r\n"
                            .getBytes("UTF-8"));
                }
            }

            if (fos != null) {
                fos.flush();
            }
            if (fos_del != null) {
                fos_del.flush();
            }
        } catch (final Throwable ex) {
            ServerLogger.log(this, ex);
            throw ex;
        } finally {
            // Streams and reader are closed before the file swap, because the old file is still
            // open in the reader.
            DatabaseUtilities.closeResultSet(rset);
            DatabaseUtilities.closeStatement(stmt);
            IOUtilities.closeOutputStream(fos_del);
            if (fos != null) {
                try {
                    fos.close();
                } catch (final Throwable ex) {
                    // do nothing here
                }
            }

            if (csvReader != null) {
                csvReader.close();
            }
            // When rows were merged, the old file is deleted and .tmp renamed in its place. A
            // failed delete throws IOException from the finally block, replacing any exception in
            // flight; a failed rename is only logged.
            if (mergeForClientTable) {
                if (hasResultSet) {
                    ServerLogger
                            .debugThread(
                                    Level.WARNING,
                                    "ReplicationDataAggregator>> createCSVFile: deleting old result file: "
                                            + file.getAbsolutePath());
                    if (!file.delete()) {
                        ServerLogger
                                .debugThread(
                                        Level.WARNING,
                                        "ReplicationDataAggregator>> createCSVFile: Error-> failed to delete old result file: "
                                                + file.getAbsolutePath());
                        throw new IOException(
                                "Failed to delete old result file: "
                                        + file.getAbsolutePath());
                    }
                    final File tmpFile = new File(entryName + ".tmp");
                    ServerLogger
                            .debugThread(
                                    Level.WARNING,
                                    "ReplicationDataAggregator>> createCSVFile: renaming "
                                            + tmpFile.getAbsolutePath()
                                            + " to " + file.getAbsolutePath());
                    if (!tmpFile.renameTo(file)) {
                        ServerLogger
                                .debugThread(
                                        Level.WARNING,
                                        "ReplicationDataAggregator>> createCSVFile: failed to rename file:\t"
                                                + tmpFile.getAbsolutePath()
                                                + " to "
                                                + file.getAbsolutePath());
                    }
                }

                // Removes any leftover .tmp. For example, a merge with no rows leaves an empty
                // .tmp created by the stream, while the existing file stays as it was.
                final File tempFile = new File(entryName + ".tmp");
                if (tempFile.exists()) {
                    ServerLogger
                            .debugThread(Level.WARNING,
                                    "ReplicationDataAggregator>> createCSVFile: deleting "
                                            + tempFile.getAbsolutePath() + "...");

                    Utility.delete(tempFile);
                }
            }
        }

        ServerLogger.debugThread(Level.WARNING,
                "ReplicationDataAggregator>> createCSVFile: Done! maxUsn="
                        + maxUsn);
        return maxUsn;
    }

    /*
     * this will generate a file with the stipulation of a defined column delimitter
     */
    private long createLogCSVFile(final String entryName,
            final String[] columns, final String sql,
            final Connection connection, final String table) throws Throwable {

        // Writes a backtick-delimited log file for agent and enforcer tables and returns the
        // largest positive USN, or -1. Unlike createCSVFile it has no _DEL file, no merge and no
        // date formatting, uses an unquoted header, and quotes a value only when quoteIfNeeded
        // requires it. An existing file is appended to without a new header.
        ServerLogger.debugThread(Level.WARNING,
                "ReplicationDataAggregator>> createLogCSVFile: Begin... sql="
                        + sql);
        ServerLogger.debugThread(Level.WARNING,
                "ReplicationDataAggregator>> createLogCSVFile: entryName="
                        + entryName);
        long maxUsn = -1;
        final File file = new File(entryName);
        final boolean append = file.exists();
        ServerLogger.debugThread(Level.WARNING,
                "ReplicationDataAggregator>> createLogCSVFile: append=" + append);

        if (!append) {
            ServerLogger
                    .debugThread(Level.WARNING,
                            "ReplicationDataAggregator>> createLogCSVFile: creating "
                                    + file.getAbsolutePath());
            if (!file.createNewFile()) {
                ServerLogger
                        .debugThread(Level.WARNING,
                                "ReplicationDataAggregator>> createLogCSVFile: failed to create file:\t "
                                        + file.getAbsolutePath());
            }
        }

        Statement stmt = null;
        ResultSet rset = null;
        OutputStream fos = null;

        try {
            fos = new BufferedOutputStream(new FileOutputStream(entryName,
                    append));

            stmt = connection.createStatement();
            rset = stmt.executeQuery(sql);

            if (!append) {
                final StringBuffer header = new StringBuffer();
                for (int i = 0; i < columns.length; i++) {
                    if (i > 0) {
                        header.append("`");
                    }

                    header.append(columns[i]);
                }

                header.append("\r\n");
                fos.write(header.toString().getBytes(
                        "UTF-8"));
            }

            final String columnNamesString = formatColumns(columns);
            final int[] columnType = DatabaseUtilities.getSqlTypes(table,
                    columnNamesString, connection);

            while (rset.next()) {
                long thisUsn = -1;
                final StringBuffer line = new StringBuffer();

                for (int i = 0; i < columns.length; i++) {
                    if (i > 0) {
                        line.append("`");
                    }

                    String value = "";
                    if (columnType[i] == Types.BINARY
                            || columnType[i] == Types.VARBINARY) {
                        final byte[] bytes = rset.getBytes(columns[i]);
                        if (bytes == null || bytes.length == 0) {
                            value = "";
                        } else {
                            value = Utility.toHexString(bytes);
                        }
                    } else {
                        value = rset.getString(columns[i]);
                    }

                    if (value == null) {
                        value = "";
                    }

                    // Quoting happens before NUL removal. Example: a value of a`b is written as
                    // "a`b".
                    value = quoteIfNeeded(value);

                    value = removeUnSupportedChar(value);
                    line.append(value);

                    // A numeric USN contains no backtick or quote, so quoting leaves it parseable.
                    thisUsn = getUsnValue(value, columns[i]);
                    if (thisUsn > 0) {
                        maxUsn = Math.max(maxUsn, thisUsn);
                    }
                }

                line.append("\r\n");
                if (fos != null) {
                    fos.write(line.toString().getBytes(
                            "UTF-8"));
                }
            }

            ServerLogger
                    .debugThread(Level.WARNING,
                            "ReplicationDataAggregator>> createLogCSVFile: done with rs!");
            if (fos != null) {
                fos.flush();
            }
        } catch (final Throwable ex) {
            ServerLogger.log(this, ex);
            throw ex;
        } finally {
            DatabaseUtilities.closeResultSet(rset);
            DatabaseUtilities.closeStatement(stmt);
            if (fos != null) {
                try {
                    fos.close();
                } catch (final Throwable ex) {
                    // do nothing here
                }
            }
        }

        ServerLogger.debugThread(Level.WARNING,
                "ReplicationDataAggregator>> createLogCSVFile: Done! maxUsn="
                        + maxUsn);
        return maxUsn;
    }

    /**
     * If the value contains ` or ", it is enclosed in quotes and each quote inside it is doubled ("").
     * 
     * @param value
     * @return the value, quoted if needed
     */
    public static String quoteIfNeeded(String value) {
        // Example: 5" becomes "5""" and abc is returned unchanged. The value must be non-null,
        // since contains is called on it.
        if (value.contains("`") || value.contains("\"")) {
            value = value.replaceAll("\"", "\"\"");
            value = "\"" + value + "\"";
        }
        return value;
    }

    private String[] mergeTableDataResult(final CSVReader csvReader,
            final String[] previousContentInFile, final OutputStream fos,
            final String id, final String line,
            final String columnNameForGuidForClientTable) throws Throwable {
        // One step of a sorted merge between the existing file and the query rows, both ascending
        // by id, writing to the .tmp stream. Example: file ids A,C and row B: A is copied, C is
        // read and found larger, B is written and [C line, C] is returned. A later row C matches,
        // so C replaces the file line, and null is returned at end of file.
        ServerLogger.debugThread(Level.WARNING,
                "ReplicationDataAggregator>> mergeTableDataResult: Begin... rs id="
                        + id);

        String lineInFile = null;
        String guidInFile = null;
        int result;

        // Read-ahead comes as a pair of line and id; anything else is treated as no pending line.
        if (previousContentInFile != null && previousContentInFile.length == 2) {
            lineInFile = previousContentInFile[0];
            guidInFile = previousContentInFile[1];
        }

        while (true) {
            // When the file is exhausted, the query row is written and null is returned so the
            // caller knows nothing is pending.
            if (lineInFile == null) {
                lineInFile = csvReader.readAndParseNextLine();
                if (lineInFile == null) { // end of file
                    ServerLogger
                            .debugThread(
                                    Level.WARNING,
                                    "ReplicationDataAggregator>> mergeTableDataResult: reach eof (insert and return)! insert (rs) GUID="
                                            + id);
                    ServerLogger
                            .debugThread(
                                    Level.WARNING,
                                    "ReplicationDataAggregator>> createCSVFile: >>> line in file ="
                                            + line);

                    fos.write(line.getBytes("UTF-8")); // insert current record
                    lineInFile = null;
                    break; // done with this table result
                }

                guidInFile = csvReader.getValueByColumnName(lineInFile,
                        columnNameForGuidForClientTable);
            }

            ServerLogger.debugThread(Level.WARNING,
                    "ReplicationDataAggregator>> mergeTableDataResult: file id="
                            + guidInFile + ", rs id=" + id);
            // Ids are compared with String.compareTo, so the merge relies on the file and the
            // query sharing that ascending order.
            result = guidInFile.compareTo(id);

            // On an equal id, the query row replaces the file row, and the next file line becomes
            // the read-ahead.
            if (result == 0) {
                ServerLogger
                        .debugThread(
                                Level.WARNING,
                                "ReplicationDataAggregator>> mergeTableDataResult: same id (insert and return next)! insert (rs) GUID="
                                        + id);
                fos.write(line.getBytes("UTF-8")); // insert current record
                lineInFile = csvReader.readAndParseNextLine();
                if (lineInFile != null) {
                    guidInFile = csvReader.getValueByColumnName(lineInFile,
                            columnNameForGuidForClientTable);
                } // end of file
                else {
                    ServerLogger
                            .debugThread(Level.WARNING,
                                    "ReplicationDataAggregator>> mergeTableDataResult: reach eof!");
                }
                break; // done with this record, return the content of the next record in file

            } else if (result > 0) {
                // The file id is larger, so the query row goes first and the file line stays
                // pending for the next row.
                ServerLogger
                        .debugThread(
                                Level.WARNING,
                                "ReplicationDataAggregator>> mergeTableDataResult: rs id is larger (insert and return current) ! insert (rs) GUID="
                                        + id);

                fos.write(line.getBytes("UTF-8")); // insert current record
                break; // done with this record, return the content of this file record

            } else {
                // The file row sorts before the query row and is copied unchanged. Query lines
                // already end in CRLF, while file lines get one added here.
                ServerLogger
                        .debugThread(
                                Level.WARNING,
                                "ReplicationDataAggregator>> mergeTableDataResult: file id is smaller (insert and continue)! insert (file) GUID="
                                        + guidInFile);

                fos.write(lineInFile.getBytes("UTF-8")); // insert current record from file
                fos.write("\r\n"
                        .getBytes("UTF-8"));

                lineInFile = null;
            }
        }

        // Returns the pending file line and its id, or null when the file was exhausted.
        String[] values = null;
        if (lineInFile != null) { // have read the next line of the file match the result of the query
            values = new String[2];
            values[0] = lineInFile;
            values[1] = guidInFile;

            ServerLogger
                    .debugThread(
                            Level.WARNING,
                            "ReplicationDataAggregator>> mergeTableDataResult: Done! next time file id="
                                    + guidInFile);
        } else {
            // if lineInFile is null then
            // we reach eof when read lineInFile before compare with rs or
            // we reach eof when already raed lineInFile before compare with rs at the beginning
            ServerLogger
                    .debugThread(Level.WARNING,
                            "ReplicationDataAggregator>> mergeTableDataResult: Done!");
        }
        return values;
    }

    /**
     * Returns the trimmed value only for the table's id column, otherwise an empty string.
     * Example: SEM_AGENT, column AGENT_ID, value " X " gives "X"; any other column gives "".
     */
    private String getGuidValue(final String value, final String columnName,
            final String table) {
        if (columnName == null || columnName.length() < 1 || value == null
                || value.length() < 1) {
            return "";
        }

        String idColumn = null;
        if (tableOrderIds.containsKey(table)) {
            idColumn = tableOrderIds.get(table).toString();
        }

        if (idColumn == null) {
            return "";
        }

        if (!columnName.equalsIgnoreCase(idColumn)) {
            return "";
        }

        return value.trim();
    }

    /**
     * Returns the parsed value only for a column named USN, in any case. Example: "340" gives 340,
     * while "abc" or any other column gives -1.
     */
    private long getUsnValue(final String value, final String columnName) {
        if (columnName == null || columnName.length() < 1 || value == null
                || value.length() < 1) {
            return -1;
        }

        if (!columnName.equalsIgnoreCase("USN")) {
            return -1;
        }

        long usn = -1;
        try {
            usn = Long.parseLong(value);
        } catch (final Throwable ex) {
            usn = -1;
        }

        return usn;
    }

    /**
     * Example: ID and NAME become "ID, NAME". The result is used both in SELECT lists and for
     * getSqlTypes.
     */
    private String formatColumns(final String[] names) {
        final StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < names.length; i++) {
            if (i > 0) {
                buffer.append(", ");
            }

            buffer.append(names[i]);
        }

        return buffer.toString();
    }

    /**
     * Pull all the log records for the current site
     * @param connection
     * @param maxUSN
     * @throws Throwable
     */
    @SuppressWarnings("deprecation")
    private void createLogDataFiles(final Connection connection,
            final long maxUSN) throws Throwable {
        // For each log table, selects this site's rows with USN above the table's mark and up to
        // the bound. It writes them under logdata, using the backtick format for agent and
        // enforcer tables, and saves the returned maximum USN.
        final SemLocalSettings localSettings = ConfigManager
                .getReadonlyConfigManager().getSemLocalSettings();
        final SemSite localSite = ConfigManager
                .getReadonlyConfigManager().getSemSiteObject(
                        new GUID(localSettings.getSiteId()));

        final String localSiteID = localSite.getId();
        final String localSiteName = localSite.getName();

        ServerLogger.debugThreadFine("Site ID = [" + localSiteID + "]");
        ServerLogger.debugThreadFine("Site Name = [" + localSiteName + "]");

        // Both the _1 and _2 table of each log kind are keys, so both are exported.
        final Enumeration<String> enumeration = logHash.keys();
        while (enumeration.hasMoreElements()) {
            final String logTable = enumeration.nextElement();

            ServerLogger.debugThreadFine("ReplicationDataAggregator>> createLogDataFiles: logTable = [" + logTable + "]");

            // Custom logic on how to get table's USN 
            long thisMaxUsn = maxUSN;

            // With -10, the table's own maximum USN is read on this connection.
            if (thisMaxUsn == -10L) {
                ServerLogger
                        .debugThread(Level.WARNING,
                                "ReplicationDataAggregator>> createLogDataFiles: input maxUSN is MAX_USN_TABLE. Then use table max USN");
                thisMaxUsn = DatabaseUtilities.getTableMaxUsn(connection,
                        logTable);
            }

            final long minUSN = getMaxUsn(logTable);

            // Example: mark 500 with bound 500 skips the table; -1 never skips.
            if (thisMaxUsn != -1L && minUSN >= thisMaxUsn) {
                ServerLogger
                        .debugThread(
                                Level.WARNING,
                                "ReplicationDataAggregator>> createLogDataFiles: minUSN >= maxUSN! table= "
                                        + logTable + ", minUsn=" + minUSN
                                        + ", maxUsn=" + thisMaxUsn);
                continue;
            }

            if (!ServerUtil.isEnoughDiskSpace(tempFolder, 0)) {
                throw new Exception(
                        "There is not enough disk space on data folder!");
            }
            // The lower bound is always present, even at 0, and rows are limited to the local site
            // id.
            final String[] columns = getTableColumns(connection, logTable);
            String sql = "SELECT " + formatColumns(columns) + " FROM "
                    + logTable + " WHERE SITE_ID = '" + localSiteID + "' "
                    + " AND USN > " + minUSN;

            if (thisMaxUsn != -1L) {
                ServerLogger
                        .debugThread(Level.WARNING,
                                "ReplicationDataAggregator>> createLogDataFiles: maxUSN != MAX_USN_IGNORE (-1)");
                sql = sql + " AND " + "USN <=" + thisMaxUsn;
            }

            final String entryName = tempFolder + System.getProperty("file.separator")
                    + "logdata" + System.getProperty("file.separator")
                    + logTable;

            long tableMaxUsn = 0;

            // Agent and enforcer logs use the backtick-delimited format
            if (logTable.startsWith("AGENT_")
                    || logTable.startsWith("ENFORCER_")) {
                tableMaxUsn = createLogCSVFile(entryName, columns, sql,
                        connection, logTable);
            } else {
                // Without delete checking, and with no log table in tableOrderIds, these files get
                // neither a _DEL split nor a merge.
                tableMaxUsn = createCSVFile(entryName, columns, sql,
                        connection, logTable, false);
            }

            // Saving this for future calls
            saveMaxUsn(logTable, tableMaxUsn);

        }
    }

    /**
     * Exports each report table with rows above its mark and up to the bound into rptdata, saving
     * the returned maximum USN. A disk shortage throws and stops the remaining tables.
     */
    private void createRptDataFiles(final Connection connection,
            final long maxUSN) throws Throwable {
        final SemLocalSettings localSettings = ConfigManager
                .getReadonlyConfigManager().getSemLocalSettings();
        final SemSite localSite = ConfigManager
                .getReadonlyConfigManager().getSemSiteObject(
                        new GUID(localSettings.getSiteId()));

        final String localSiteID = localSite.getId();
        final String localSiteName = localSite.getName();
        ServerLogger.debugThreadFine("Site ID = [" + localSiteID + "]");
        ServerLogger.debugThreadFine("Site Name = [" + localSiteName + "]");

        // Tables are exported in list order.
        for (int k = 0; k < rptList.size(); k++) {
            final String rptTable = rptList.get(k);

            long thisMaxUsn = maxUSN;

            if (thisMaxUsn == -10L) {
                ServerLogger
                        .debugThread(Level.WARNING,
                                "ReplicationDataAggregator>> createRptDataFiles: input maxUSN is MAX_USN_TABLE. Then use table max USN");
                thisMaxUsn = DatabaseUtilities.getTableMaxUsn(connection,
                        rptTable);
            }

            final long minUSN = getMaxUsn(rptTable);

            if (thisMaxUsn != -1L && minUSN >= thisMaxUsn) {
                ServerLogger
                        .debugThread(
                                Level.WARNING,
                                "ReplicationDataAggregator>> createRptDataFiles: minUSN >= maxUSN! table= "
                                        + rptTable + ", minUsn=" + minUSN
                                        + ", maxUsn=" + thisMaxUsn);
                continue;
            }
            if (!ServerUtil.isEnoughDiskSpace(tempFolder, 0)) {
                throw new Exception(
                        "There is not enough disk space on data folder!");
            }

            String q_table = rptTable;
            if (tableViewHash.get(rptTable) != null) {
                q_table = tableViewHash.get(rptTable);
            }

            final String[] columns = getTableColumns(connection, q_table);

            // The lower bound is always present here, even when the mark is 0.
            String sql = "SELECT " + formatColumns(columns) + " FROM "
                    + q_table + " WHERE " + "USN > " + minUSN;
            if (thisMaxUsn != -1L) {
                ServerLogger
                        .debugThread(Level.WARNING,
                                "ReplicationDataAggregator>> createRptDataFiles: maxUSN != MAX_USN_IGNORE (-1)");
                sql = sql + " AND " + "USN <=" + thisMaxUsn;
            }
            // The active-rows check uses the name actually queried, which is the view name when
            // one is mapped.
            if (activeTables.contains(q_table)) {
                ServerLogger
                        .debugThread(Level.WARNING,
                                "ReplicationDataAggregator>> createRptDataFiles: "
                                        + q_table
                                        + " only replicate active entries.");
                sql = sql + " AND " + "DELETED = " + 0;
            }

            final String entryName = tempFolder + System.getProperty("file.separator")
                    + "rptdata" + System.getProperty("file.separator")
                    + rptTable;

            // Delete checking is on, so outside install exports these tables get a _DEL file, and
            // tablePKHash needs an entry for each of them.
            final long tableMaxUsn = createCSVFile(entryName, columns,
                    sql, connection, rptTable);
            // Saving this for future calls
            saveMaxUsn(rptTable, tableMaxUsn);
        }
    }

    private String[] getTableColumns(final Connection connection,
            final String tableName) throws SQLException {
        // The always-false condition returns no rows but still gives the column metadata. Example:
        // ID, SEQ_ID, USN becomes {ID, USN}. A SQLException is printed to standard error and
        // rethrown.
        final String sql = "SELECT * FROM " + tableName + " where 1=2";
        Statement statement = null;
        ResultSet rset = null;
        try {
            statement = connection.createStatement();
            rset = statement.executeQuery(sql);
            final ResultSetMetaData metadata = rset.getMetaData();
            final int columnCount = metadata.getColumnCount();
            final ArrayList<String> columnList = new ArrayList<String>();
            for (int i = 0; i < columnCount; i++) {
                final String columnName = metadata.getColumnName(i + 1);
                if ("SEQ_ID".equalsIgnoreCase(columnName)) {
                    continue; // skip the seq_id column
                }
                columnList.add(columnName);
            }
            final String[] columns = new String[columnList.size()];
            for (int i = 0; i < columnList.size(); i++) {
                columns[i] = columnList.get(i);
            }
            return columns;
        } catch (final SQLException e) {
            System.err.println("Exception :" + e.getLocalizedMessage());
            throw e;
        } finally {
            DatabaseUtilities.closeResultSet(rset);
            DatabaseUtilities.closeStatement(statement);
        }
    }

    /**
     * Table name matrix
     */
    private void populateTableHash() {

        // Keys become the exported plain tables. Column arrays and empty strings are both accepted
        // as values.
        tableHash.put("LEGACY_AGENT", new String[] { "LEGACY_AGENT_ID",
                "GROUP_ID", "POLICY_MODE", "USN", "TIME_STAMP", "DELETED" });
        tableHash.put("SEM_CLIENT", new String[] { "CLIENT_ID", "DOMAIN_ID",
                "GROUP_ID", "GROUP_IS_OU", "OU_GUID", "POLICY_MODE",
                "COMPUTER_ID", "HARDWARE_KEY", "COMPUTER_NAME",
                "COMPUTER_DOMAIN_NAME", "DESCRIPTION", "USER_NAME",
                "FULL_NAME", "USER_DOMAIN_NAME", "HASH", "PIN_MARK",
                "EXTRA_FEATURE", "CREATOR", "CREATION_TIME", "USN",
                "TIME_STAMP", "DELETED" });
        tableHash.put("SEM_AGENT", new String[] { "AGENT_ID", "AGENT_TYPE",
                "R_OS_TYPE", "COMPUTER_ID", "DOMAIN_ID", "GROUP_ID",
                "AGENT_VERSION", "PROFILE_VERSION", "PROFILE_SERIAL_NO",
                "PROFILE_CHECKSUM", "IDS_VERSION", "IDS_SERIAL_NO",
                "IDS_CHECKSUM", "HI_STATUS", "HI_REASONCODE", "HI_REASONDESC",
                "CREATION_TIME", "STATUS", "LAST_UPDATE_TIME",
                "LAST_SERVER_ID", "LAST_SITE_ID", "ATTRIBUTE_EXTENSION",
                "FULL_NAME", "EMAIL", "JOB_TITLE", "DEPARTMENT",
                "EMPLOYEE_NUMBER", "EMPLOYMENT_STATUS", "OFFICE_PHONE",
                "MOBILE_PHONE", "HOME_PHONE", "USN", "TIME_STAMP", "DELETED" });
        tableHash.put(
                "SEM_COMPUTER",
                new String[] { "COMPUTER_ID", "DOMAIN_ID", "HARDWARE_KEY",
                        "COMPUTER_NAME", "COMPUTER_DOMAIN_NAME",
                        "COMPUTER_DESCRIPTION", "PROCESSOR_TYPE",
                        "PROCESSOR_CLOCK", "PROCESSOR_NUM", "MEMORY",
                        "BIOS_VERSION", "TPM_DEVICE", "OPERATION_SYSTEM",
                        "SERVICE_PACK", "CURRENT_LOGIN_USER",
                        "CURRENT_LOGIN_DOMAIN", "DNS_SERVER1", "DNS_SERVER2",
                        "WINS_SERVER1", "WINS_SERVER2", "DHCP_SERVER",
                        "MAC_ADDR1", "IP_ADDR1", "GATEWAY1", "SUBNET_MASK1",
                        "MAC_ADDR2", "IP_ADDR2", "GATEWAY2", "SUBNET_MASK2",
                        "MAC_ADDR3", "IP_ADDR3", "GATEWAY3", "SUBNET_MASK3",
                        "MAC_ADDR4", "IP_ADDR4", "GATEWAY4", "SUBNET_MASK4",
                        "USN", "TIME_STAMP", "DELETED", "HYPERVISOR_VENDOR_ID" });
        tableHash.put("SEM_OS_INFO", new String[] { "OPERATING_SYSTEM",
                "OS_NAME", "OS_TYPE", "SPC_OS_NAME", "SPC_OS_TYPE", "OS_MAJOR",
                "OS_MINOR", "SPC_OS_VERSION", "OS_FAMILY", "DELETED", "USN",
                "TIME_STAMP" });
        tableHash.put("SEM_APPLICATION", new String[] { "DOMAIN_ID",
                "APP_HASH", "APPLICATION_NAME", "APPLICATION_PATH",
                "APP_DESCRIPTION", "CHECKSUM", "FILE_SIZE", "VERSION",
                "LAST_MODIFY_TIME", "USN", "TIME_STAMP", "DELETED" });
        tableHash.put("COMPUTER_APPLICATION", new String[] { "AGENT_ID",
                "DOMAIN_ID", "APP_HASH", "LOCATION_ID", "COMPUTER_ID",
                "GROUP_ID", "LAST_ACCESS_TIME", "USN", "TIME_STAMP", "DELETED" });
        tableHash.put("LAN_DEVICE_DETECTED", new String[] { "LAN_DEVICE_ID",
                "AGENT_ID", "COMPUTER_ID", "HASH", "MAC_ADDRESS",
                "IP_ADDRESS", "DEVICE_DETECTED_TIME", "ALERT",
                "SEND_SNMP_TRAP", "USN", "TIME_STAMP", "DELETED" });
        tableHash.put("LAN_DEVICE_EXCLUDED", new String[] { "EXCLUDED_ID",
                "HASH", "EXCLUDE_MODE", "MAC_ADDRESS", "IP_ADDRESS",
                "SUBNET_MASK", "IP_RANGE_START", "IP_RANGE_END", "USN",
                "TIME_STAMP", "DELETED" });

        tableHash.put("LEGACY_AGENT", new String[] { "LEGACY_AGENT_ID",
                "GROUP_PATH", "POLICY_MODE", "LAN_SENSOR", "CLIENT_ID",
                "COMPUTER_ID", "AGENT_ID", "USN", "TIME_STAMP", "DELETED" });

        tableHash.put("GUP_LIST", "");
        tableHash.put("ALERTFILTER", "");
        tableHash.put("AUDIT_REPORT", "");
        tableHash.put("BEHAVIOR_REPORT", "");
        tableHash.put("COMMAND", "");
        tableHash.put("COMMAND_REPORT", "");
        tableHash.put("COMPLIANCE_REPORT", "");
        tableHash.put("FIREWALL_REPORT", "");
        tableHash.put("GUIPARMS", "");
        tableHash.put("HISTORYCONFIG", "");
        tableHash.put("HOMEPAGECONFIG", "");
        tableHash.put("HPP_APPLICATION", "");
        tableHash.put("INVENTORYREPORT", "");
        tableHash.put("INVENTORYCURRENTRISK1", "");
        tableHash.put("VIRUS", "");
        tableHash.put("VIRUSCATEGORY", "");
        tableHash.put("LICENSE", "");
        tableHash.put("LICENSE_CHAIN", "");
        tableHash.put("NOTIFICATION", "");
        tableHash.put("PATTERN", "");
        tableHash.put("SCANREPORT", "");
        tableHash.put("SCFINVENTORY", "");
        tableHash.put("SEM_CONTENT", "");
        // SEM_CONTENT is read through its view.
        tableViewHash.put("SEM_CONTENT", "V_SEM_CONTENT");
        tableHash.put("SEM_JOB", "");
        tableHash.put("SYSTEM_REPORT", "");
        tableHash.put("THREATREPORT", "");
        tableHash.put("SEM_SVA_CLIENT", "");
        tableHash.put("SEM_SVA_COMPUTER", "");
        tableHash.put("SEM_SVA", "");

        // These entries make the tables client tables and set the id each one is ordered and
        // merged by.
        tableOrderIds.put("SEM_AGENT", "AGENT_ID");
        tableOrderIds.put("SEM_COMPUTER", "COMPUTER_ID");
        tableOrderIds.put("SEM_CLIENT", "CLIENT_ID");
        tableOrderIds.put("LEGACY_AGENT", "LEGACY_AGENT_ID");
        tableOrderIds.put("SEM_OS_INFO", "OPERATING_SYSTEM");
        tableOrderIds.put("GUP_LIST", "GUP_ID");

        // SVM tables.
        tableOrderIds.put("SEM_SVA_CLIENT", "CLIENT_ID");
        tableOrderIds.put("SEM_SVA_COMPUTER", "COMPUTER_ID");
        tableOrderIds.put("SEM_SVA", "SVA_ID");

        // REPORTS is exported only when the property is enabled at construction time.
        if (isReportReplicationEnabled()) {
            tableHash.put("REPORTS", new String[] { "ID", "TYPE",
                    "REPORT_TIME", "SITE_ID", "DOMAIN_ID", "CHECKSUM",
                    "CONTENT", "USN", "TIME_STAMP", "DELETED" });
        }
    }

    /**
     * Whether report replication is enabled by the scm.replicate.report property
     * 
     * @return true if the property is true, 1, enable or enabled
     */
    private boolean isReportReplicationEnabled() {
        // Example: Enabled or 1 turns it on; yes, or a missing property, leaves it off.
        boolean enabledReportReplication = false;

        String replicatReport = ScmProperties
                .get("scm.replicate.report");
        if (replicatReport != null) {
            replicatReport = replicatReport.toLowerCase();
            if (replicatReport.equals("true")
                    || replicatReport.equals("1")
                    || replicatReport.equals("enable")
                    || replicatReport.equals("enabled")) {
                enabledReportReplication = true;
            }
        }
        return enabledReportReplication;
    }

    private boolean isClientPackageReplicated() {
        // Gates ClientPackageFile in the binary export and is passed to every metadata collection.
        return includePackages;
    }

    private boolean isLuContentReplicated() {
        // Gates the three content file types in the binary export and is passed to every metadata
        // collection.
        return includeLuContents;
    }

    private void populateLogHash() {
        // Each log kind exists as a _1 and a _2 table sharing one column array.
        final String[] agentPacketLogColumns = { "EVENT_ID", "EVENT_TIME",
                "USN", "DOMAIN_ID", "SITE_ID", "SERVER_ID", "GROUP_ID",
                "COMPUTER_ID", "TIME_STAMP", "AGENT_ID", "HARDWARE_KEY",
                "HOST_NAME", "LOCAL_HOST_IP", "REMOTE_HOST_IP",
                "REMOTE_HOST_NAME", "LOCAL_PORT", "REMOTE_PORT",
                "TRAFFIC_DIRECTION", "BLOCKED", "APP_NAME", "ALERT",
                "SEND_SNMP_TRAP" };

        final String[] agentSecurityLogColumns = { "EVENT_ID", "EVENT_TIME",
                "USN", "DOMAIN_ID", "SITE_ID", "SERVER_ID", "GROUP_ID",
                "COMPUTER_ID", "TIME_STAMP", "SEVERITY", "AGENT_ID",
                "HARDWARE_KEY", "HOST_NAME", "LOCAL_HOST_IP",
                "REMOTE_HOST_IP", "REMOTE_HOST_NAME", "TRAFFIC_DIRECTION",
                "NETWORK_PROTOCOL", "HACK_TYPE", "BEGIN_TIME", "END_TIME",
                "REPETITION", "APP_NAME", "EVENT_DESC", "ALERT",
                "SEND_SNMP_TRAP", "LOCAL_HOST_MAC", "REMOTE_HOST_MAC",
                "LOCATION_NAME", "USER_NAME", "DOMAIN_NAME" };

        final String[] agentSystemLog = { "EVENT_ID", "EVENT_TIME", "USN",
                "DOMAIN_ID", "SITE_ID", "SERVER_ID", "GROUP_ID",
                "COMPUTER_ID", "TIME_STAMP", "SEVERITY", "AGENT_ID",
                "HARDWARE_KEY", "HOST_NAME", "CATEGORY", "EVENT_SOURCE",
                "EVENT_DESC", "SEND_SNMP_TRAP" };

        final String[] agentTrafficLog = { "EVENT_ID", "EVENT_TIME", "USN",
                "DOMAIN_ID", "SITE_ID", "SERVER_ID", "GROUP_ID",
                "COMPUTER_ID", "TIME_STAMP", "SEVERITY", "AGENT_ID",
                "HARDWARE_KEY", "HOST_NAME", "LOCAL_HOST_IP",
                "REMOTE_HOST_IP", "REMOTE_HOST_NAME", "NETWORK_PROTOCOL",
                "LOCAL_PORT", "REMOTE_PORT", "TRAFFIC_DIRECTION",
                "BEGIN_TIME", "END_TIME", "REPETITION", "APP_NAME",
                "BLOCKED", "RULE_ID", "RULE_NAME", "ALERT", "SEND_SNMP_TRAP",
                "LOCAL_HOST_MAC", "REMOTE_HOST_MAC", "LOCATION_NAME",
                "USER_NAME", "DOMAIN_NAME" };

        final String[] agentBehaviorLog = { "EVENT_ID", "EVENT_TIME", "USN",
                "DOMAIN_ID", "SITE_ID", "SERVER_ID", "GROUP_ID",
                "COMPUTER_ID", "TIME_STAMP", "SEVERITY", "AGENT_ID",
                "HARDWARE_KEY", "HOST_NAME", "ACTION", "TEST_MODE",
                "DESCRIPTION", "VAPI_NAME", "ENCODED_API_NAME", "BEGIN_TIME",
                "END_TIME", "RULE_ID", "RULE_NAME", "CALLER_PROCESS_ID",
                "CALLER_PROCESS_NAME", "CALLER_RETURN_ADDRESS",
                "CALLER_RETURN_MODULE_NAME", "PARAMETER", "ALERT",
                "SEND_SNMP_TRAP", "USER_NAME", "DOMAIN_NAME" };

        final String[] enforcerClientLog = { "USN", "DOMAIN_ID", "SITE_ID",
                "TIME_STAMP", "EVENT_ID", "EVENT_TIME", "ENFORCER_ID",
                "ENFORCER_TYPE", "CLIENT_ID", "REMOTE_HOST", "ACTION",
                "PERIOD", "EVENT_DESC", "REMOTE_HOST_MAC", "REMOTE_HOST_INFO",
                "EXTENDED_INFO" };

        final String[] enforcerSystemLog = { "USN", "SITE_ID", "TIME_STAMP",
                "EVENT_ID", "EVENT_TIME", "ENFORCER_ID", "ENFORCER_TYPE",
                "SEVERITY", "EVENT_DESC" };

        final String[] enforcerTrafficLog = { "USN", "DOMAIN_ID", "SITE_ID",
                "TIME_STAMP", "EVENT_ID", "EVENT_TIME", "ENFORCER_ID",
                "ENFORCER_TYPE", "CLIENT_ID", "LOCAL_HOST_IP",
                "REMOTE_HOST_IP", "NETWORK_PROTOCOL", "LOCAL_PORT",
                "REMOTE_PORT", "TRAFFIC_DIRECTION", "BEGIN_TIME", "END_TIME",
                "BLOCKED", "TOTAL_BYTES", "REPETITION", "ALERT" };

        final String[] serverAdminLogColumns = { "EVENT_ID", "USN",
                "DOMAIN_ID", "SITE_ID", "SERVER_ID", "TIME_STAMP",
                "SEVERITY", "ADMIN_NAME", "EVENT_DESC", "MSG_ID",
                "ERROR_CODE", "STACK_TRACE" };

        final String[] serverClientLog = { "EVENT_ID", "USN", "DOMAIN_ID",
                "SITE_ID", "SERVER_ID", "TIME_STAMP", "AGENT_ID",
                "HOST_NAME", "USER_NAME", "DOMAIN_NAME" };

        final String[] serverEnforcerLog = { "EVENT_ID", "USN", "SITE_ID",
                "SERVER_ID", "TIME_STAMP", "ENFORCER_ID" };

        final String[] serverPolicyLog = { "EVENT_ID", "USN", "DOMAIN_ID",
                "SITE_ID", "SERVER_ID", "TIME_STAMP", "OBJECT_ID", "ADMIN_ID",
                "EVENT_DESC" };

        final String[] serverSystemLogColumns = { "EVENT_ID", "USN",
                "DOMAIN_ID", "SITE_ID", "SERVER_ID", "TIME_STAMP", "SEVERITY",
                "EVENT_DESC", "MSG_ID", "ERROR_CODE", "STACK_TRACE" };

        logHash.put("AGENT_PACKET_LOG_1", agentPacketLogColumns);
        logHash.put("AGENT_PACKET_LOG_2", agentPacketLogColumns);

        logHash.put("AGENT_SECURITY_LOG_1", agentSecurityLogColumns);
        logHash.put("AGENT_SECURITY_LOG_2", agentSecurityLogColumns);

        logHash.put("AGENT_SYSTEM_LOG_1", agentSystemLog);
        logHash.put("AGENT_SYSTEM_LOG_2", agentSystemLog);

        logHash.put("AGENT_TRAFFIC_LOG_1", agentTrafficLog);
        logHash.put("AGENT_TRAFFIC_LOG_2", agentTrafficLog);

        logHash.put("AGENT_BEHAVIOR_LOG_1", agentBehaviorLog);
        logHash.put("AGENT_BEHAVIOR_LOG_2", agentBehaviorLog);
        
        logHash.put("ENFORCER_CLIENT_LOG_1", enforcerClientLog);
        logHash.put("ENFORCER_CLIENT_LOG_2", enforcerClientLog);

        logHash.put("ENFORCER_SYSTEM_LOG_1", enforcerSystemLog);
        logHash.put("ENFORCER_SYSTEM_LOG_2", enforcerSystemLog);

        logHash.put("ENFORCER_TRAFFIC_LOG_1", enforcerTrafficLog);
        logHash.put("ENFORCER_TRAFFIC_LOG_2", enforcerTrafficLog);

        logHash.put("SERVER_ADMIN_LOG_1", serverAdminLogColumns);
        logHash.put("SERVER_ADMIN_LOG_2", serverAdminLogColumns);

        logHash.put("SERVER_CLIENT_LOG_1", serverClientLog);
        logHash.put("SERVER_CLIENT_LOG_2", serverClientLog);

        logHash.put("SERVER_ENFORCER_LOG_1", serverEnforcerLog);
        logHash.put("SERVER_ENFORCER_LOG_2", serverEnforcerLog);

        logHash.put("SERVER_POLICY_LOG_1", serverPolicyLog);
        logHash.put("SERVER_POLICY_LOG_2", serverPolicyLog);

        logHash.put("SERVER_SYSTEM_LOG_1", serverSystemLogColumns);
        logHash.put("SERVER_SYSTEM_LOG_2", serverSystemLogColumns);
    }

    private void populateRptList() {
        // Also the order in which report files are produced.
        rptList.add("ALERTS");
        rptList.add("ANOMALYDETECTION");
        rptList.add("ANOMALYDETECTIONS");
        rptList.add("ANOMALYREMEDIATION");
        rptList.add("ANOMALYREMEDIATIONS");
        rptList.add("HPP_ALERTS");

        rptList.add("NOTIFICATIONALERTS");
        rptList.add("NOTIFICATIONHISTORY");

        rptList.add("SCANS");
    }

    private void populateActiveTables() {
        // Tables exported with deleted = 0 only. Most are report tables; INVENTORYCURRENTRISK1,
        // COMMAND, PATTERN and SEM_JOB are plain tables.
        activeTables.add("ALERTS");

        activeTables.add("ANOMALYDETECTION");
        activeTables.add("ANOMALYDETECTIONS");
        activeTables.add("ANOMALYREMEDIATION");
        activeTables.add("ANOMALYREMEDIATIONS");
        activeTables.add("HPP_ALERTS");
        activeTables.add("INVENTORYCURRENTRISK1");

        activeTables.add("NOTIFICATIONALERTS");
        activeTables.add("NOTIFICATIONHISTORY");

        activeTables.add("SCANS");

        activeTables.add("COMMAND");
        activeTables.add("PATTERN");
        activeTables.add("SEM_JOB");
    }

    /**
     * Returns null when no failure path set a message since aggregateDataEx last cleared it.
     */
    public String getErrorMsg() {
        return msgError;
    }

    /**
     * FAIL_TO_PREPARE_DATA unless the LiveUpdate wait failed, and it is not cleared on success, so
     * callers should read it only after a false result.
     */
    public int getErrorCode() {
        return errorCode;
    }

}
