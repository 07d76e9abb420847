/*
 * Runs the site's scheduled or on-demand update job: it decides whether this server should start
 * the external update program now, starts it through a launch service, and keeps the site's shared
 * LuState record in the config store up to date. run() checks disk and database space, the
 * disabled flag and the site's update config and schedule, loads or creates the LuState, and takes
 * a process lock. Manual, install and upgrade runs then start at once. A scheduled run goes ahead
 * only on the server named in LuState: it may first retry a failed run inside the retry window,
 * then starts a new run when needRunLU finds the schedule due. runLU saves the state before and
 * after each launch and repeats while the static needLuReRun flag stays set. setNextStartTime
 * picks the next server at random among online, enabled servers and the next time from the
 * frequency and optional time window.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.LuConfig;
import com.ralrora.scm.common.configobject.schema.LuDownloadSchedule;
import com.ralrora.scm.common.configobject.schema.LuState;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemServerState;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteState;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.configobject.schema.SiteHealth;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbUtil;
import com.ralrora.scm.server.licensemanager.LicenseEnforcer;
import com.ralrora.scm.server.util.LUClientConfigWriter;
import com.ralrora.scm.server.util.LuPublisher;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.LuStateTracker;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.SemLaunchService;
import com.ralrora.scm.server.util.SemProcessSynchronizer;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.ServerUtil;
import com.ralrora.scm.server.util.logging.ServerSystemLogRecord;
import com.ralrora.scm.server.util.rmmutil.EventLoggerUtil;
import com.ralrora.scm.util.DateUtilities;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.TimeCounter;
import com.ralrora.scm.util.Utility;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Random;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

/**
 * Each instance carries its own mode flags (manual, install, upgrade) and timing fields, while
 * retryCount, needLuReRun and the Random are static and so are shared by every instance in the
 * JVM.
 */
public class LiveUpdateTask extends TimerTask {

    /**
     * Localized message bundle; the MSG_ constants below are resolved from it once, when the class
     * is loaded.
     */
    private static MessageResourcesFile res = new MessageResourcesFile("com.ralrora.scm.server.task.task");
    /**
     * Return codes of the launched update program, mapped to an LuState result and a log message
     * by the switch in launchLU.
     */
    private static final int LU_RET_SUCCESS = 0;
    private static final int LU_RET_NOTHINGNEW = 1;
    /**
     * Install and upgrade runs wait at most 10 minutes (600,000 ms) for their process entry,
     * polling every 30 s (30,000 ms), so TOTAL_ITERATIONS is 600,000 / 30,000 = 20 polls in
     * isLUTaskInDB.
     */
    private static final long TOTAL_TIME_TO_WAIT = TimeUnit.MINUTES.toMillis(10);
    private static final long TIME_INTERVAL = TimeUnit.SECONDS.toMillis(30);
    private static final long TOTAL_ITERATIONS = TOTAL_TIME_TO_WAIT / TIME_INTERVAL;
    /**
     * These English reasons are passed to TaskMonitor.updateState together with LIVEUPDATE_FAILED
     * when run() gives up early.
     */
    private static final String ENFORCEMENT_ERROR = "Non-standard early return from license enforcement.";
    private static final String NOT_ENOUGH_DISK_SPACE = "Not enough disk space.";
    private static final String NOT_ENOUGH_DATABASE_SPACE = "Not enough database free space.";
    private static final String LU_DISABLED = "Live Update is disabled.";
    private static final String NO_LU_CONFIG = "No config for Live Update.";
    private static final String NO_LU_SCHEDULE = "No schedule for Live Update.";
    private static final String LU_PROCESS_IN_USE = "Live Update is already running.";
    private static final String NO_LU_PROCESS_IN_DB = "No LiveUpdate process found in database";
    private static final int LU_RET_USERCANCEL = 3;
    private static final int LU_RET_ENCOUNTERED_ERROR = 4;
    private static final int LU_RET_SUCCESSREBOOT = 7;
    /**
     * Negative so it cannot clash with the program's own non-negative codes; launchLU maps it to
     * FAIL with the launch-service message.
     */
    private static final int LU_RET_LAUNCH_SERVICE_FAIL = -100; //error Code: Launch API service fail
    private static final String MSG_RET_SUCCESS = res.getString("LiveUpdateTask.luAllSuccess");
    private static final String MSG_RET_NOTHINGNEW = res.getString("LiveUpdateTask.luAllNothingNew");
    private static final String MSG_RET_USERCANCEL = res.getString("LiveUpdateTask.luAllUseCancel");
    private static final String MSG_RET_ENCOUNTERED_ERROR = res.getString("LiveUpdateTask.luAllEncounteredError");
    private static final String MSG_RET_SUCCESSREBOOT = res.getString("LiveUpdateTask.luAllSuccessReboot");
    private static final String MSG_RET_LU_LAUNCH_SERVICE_FAIL = res.getString("LiveUpdateTask.launchServiceFailure");
    private static final String MSG_LU_RETURN_CODE = res.getString("LiveUpdateTask.luAllReturnCode");
    /**
     * Pause of 600,000 ms that runLU waits before repeating a launch when a rerun has been
     * requested.
     */
    private static final int LU_RERUN_DELAY = 600000;      //in millisecond, this is 10 minutes
    /**
     * Built once at class load from the data root; preLaunchLU empties this folder, keeping only
     * the "incoming" entry, before every launch.
     */
    private static final String contentFolder = ScmProperties.getDataRoot() + File.separator + "inbox" + File.separator + "content";
    /**
     * Shared generator that getNextRunServerID uses to pick the next scheduled server uniformly
     * from the qualifying ones.
     */
    private static Random r = new Random();
    /**
     * Counts retryLU calls made after the retry window has closed; only the first of them marks
     * RETRYFAIL and logs, and run() resets it to 0 when a new scheduled run is due.
     */
    private static int retryCount = 0;
    /**
     * Rerun request flag: runLU clears it right before each launch and loops for another launch
     * while it is true afterwards; it is written through the synchronized setNeedLuReRun.
     */
    static boolean needLuReRun = false;
    /**
     * Full date and long time in the default locale, used only to print start, end and next-run
     * times in log messages.
     */
    private static DateFormat fullFormat = DateFormat.getDateTimeInstance(DateFormat.FULL,
            DateFormat.LONG,
            Locale.getDefault());
    /**
     * True for a manual run; such a run ignores the disabled property and the schedule.
     */
    private boolean isRunLuNow = false;
    /**
     * Boxed timestamps filled around each runLU call in run(); they stay null until the first run,
     * and getTotalElapsedTimeString reads the difference.
     */
    private Long luStartTime;
    private Long luStopTime;
    private Long totalElapsedTime;
    /**
     * 24 hours in milliseconds (86,400,000), the least gap between two expired-license messages
     * from handleLicenseEnforcement.
     */
    private final long MIN_LOG_INTERVAL_IN_MS = TimeUnit.MILLISECONDS.convert(24, TimeUnit.HOURS);
    /**
     * Starts at Long.MIN_VALUE so the first license check always logs; run() resets it to that
     * value after a console schedule change so the next check logs again.
     */
    private long nextLogTime = Long.MIN_VALUE;
    /**
     * Writable config manager, fetched once per instance and used for every LuState and site
     * update.
     */
    private final ConfigManager manager = ConfigManager.getConfigManager();
    /**
     * isRunLUDuringInstall and isRunLUDuringUpgrade are true only when this flag is set and
     * Utility reports an installation or an upgrade; they pick the thread name, event ids and
     * event-log message.
     */
    private boolean isRunLUDuringInstallOrUpgrade = false;
    private boolean isRunLUDuringInstall = false;
    private boolean isRunLUDuringUpgrade = false;

    /**
     * Scheduled mode: not manual and not install or upgrade.
     */
    public LiveUpdateTask() {
        initialize(false);
    }

    /**
     * Mode flags must be set here before run(); the run-now flag is stored by initialize, which
     * also registers the update publisher as a listener.
     */
    public LiveUpdateTask(boolean is_RunLuNow, boolean runLUDuringInstallOrUpgrade) {
        initialize(is_RunLuNow);
        isRunLUDuringInstallOrUpgrade = runLUDuringInstallOrUpgrade;
        isRunLUDuringInstall = isRunLUDuringInstallOrUpgrade && Utility.isSystemInstallation();
        isRunLUDuringUpgrade = isRunLUDuringInstallOrUpgrade && Utility.isSystemUpgrade();
    }

    @Override
    public void run() {
        // The thread name is changed for the mode of this run and the old name is restored in the
        // finally block, so a pooled or timer thread keeps its own name.
        String oldThreadName = Thread.currentThread().getName();
        if (isRunLUDuringInstall) {
            Thread.currentThread().setName("LiveUpdateTask_Install");
        } else if(isRunLUDuringUpgrade){
            Thread.currentThread().setName("LiveUpdateTask_Upgrade");
        } else {
            Thread.currentThread().setName("LiveUpdateTask");
        }
        // TaskMonitor.start is paired with TaskMonitor.stop in the finally block, so each return
        // path below still stops the monitor.
        TaskMonitor.start("LiveUpdateTask");
        // The finally block calls unlockProcessState on every exit, including the early returns
        // taken before lockProcessState is called.
        SemProcessSynchronizer pProcessSynchronizer = new SemProcessSynchronizer();
        try {
            // An install run has to set up the datasource itself before any database access; if
            // that fails it returns without recording a TaskMonitor failure state.
            if (isRunLUDuringInstall) {
                if(!DatabaseUtilities.initDataSource(new Properties())) {
                    ServerLogger.debugThreadWarning("Init DataSource Error. Cannot run LiveUpdateTask");
                    return;
                }
                ServerLogger.debugThreadInfo("LiveUpdateTask >> InitDatasource done");
            }
            // Disk space and then database space are checked before any config is read; each
            // failure records its own reason and ends the run.
            if (!ServerUtil.isEnoughDiskSpaceForLiveUpdate()) {
                String msg = res.getString("LiveUpdateTask.runLuNowFailed");
                ServerLogger.debugThreadWarning("LiveUpdateTask>> There is not enough disk space. " + msg);
                TaskMonitor.updateState(NOT_ENOUGH_DISK_SPACE, TaskStateEnum.LIVEUPDATE_FAILED);
                return;
            }
            if (!DbUtil.checkEnoughDatabaseSpace()) {
                String msg = res.getString("LiveUpdateTask.runLuNowFailed");
                ServerLogger.debugThreadWarning("LiveUpdateTask>> There is not enough database free space. " + msg);
                TaskMonitor.updateState(NOT_ENOUGH_DATABASE_SPACE, TaskStateEnum.LIVEUPDATE_FAILED);
                return;
            }

            // Only a manual run ignores the disabled property; scheduled, install and upgrade runs
            // all stop here when it is set.
            if (!isRunLuNow && ScmProperties.isLiveUpdateDisabled()) {
                ServerLogger.log(Level.WARNING, "LiveUpdate Function is disabled at current server! Skip...");
                TaskMonitor.updateState(LU_DISABLED, TaskStateEnum.LIVEUPDATE_FAILED);
                return;
            }

            // serverCalendar is later reset to the current server time and moved about by
            // needRunLU and setNextStartTime; maxDuration stays 0 and is passed unchanged to
            // launchLU.
            Calendar serverCalendar = Calendar.getInstance();
            long maxDuration = 0;
            String serverID = ScmProperties.getServerId();

            // The site id comes from the local settings through the read-only manager, and the
            // site's objects are then loaded through the writable one.
            SemLocalSettings localSettings = ConfigManager.getReadonlyConfigManager().getSemLocalSettings();
            String siteId = localSettings.getSiteId();

            // Install and upgrade runs copy the site id into ScmProperties before the site objects
            // are looked up.
            if (isRunLUDuringInstallOrUpgrade) {
                ScmProperties.setSiteId(siteId);
            }

            GUID semSiteID = new GUID(siteId);

            // A site with no update config or no download schedule cannot be run or scheduled, so
            // either gap ends the run with its own reason.
            SemSite semSite = manager.getSemSiteObject(semSiteID);
            LuConfig luConfig = semSite.getOptLuConfig();
            LuDownloadSchedule luDownloadSchedule = null;
            if (luConfig == null) {
                TaskMonitor.updateState(NO_LU_CONFIG, TaskStateEnum.LIVEUPDATE_FAILED);
                return;
            }

            luDownloadSchedule = luConfig.getOptLuDownloadSchedule();

            if (luDownloadSchedule == null) {
                TaskMonitor.updateState(NO_LU_SCHEDULE, TaskStateEnum.LIVEUPDATE_FAILED);
                return;
            }

            // getLuStateFromDB creates a site state and a default LuState when they are missing,
            // so the site state is fetched afterwards and includes any record just created.
            LuState luState = getLuStateFromDB(manager, semSiteID, semSite, serverID);
            SemSiteState semSiteState = manager.getSemSiteStateObject(semSiteID);

            if(isRunLUDuringInstallOrUpgrade) {
                // Install and upgrade runs wait up to 10 minutes for the process entry to appear
                // in the database and stop if it never does.
                boolean processFoundInDatabase = isLUTaskInDB();
                if (!processFoundInDatabase) {
                    ServerLogger.debugThreadWarning("Did not find process state in database. Exiting LiveUpdateTask");
                    TaskMonitor.updateState(NO_LU_PROCESS_IN_DB, TaskStateEnum.LIVEUPDATE_FAILED);
                    return;
                }
            }

            // A state of 0 or -1 is treated as the lock not being granted; isLURunning is only
            // evaluated when the lock call returned something else, and it may reassign and save
            // the designated server as a side effect.
            int state = pProcessSynchronizer.lockProcessState(false, "LiveUpdateTask", "E4AC0D830AC87A84010104351B00FC5D");
            if (state == 0 || state == -1 || isLURunning(semSite, semSiteState, luState)) {
                // A scheduled run returns quietly when the process is busy; manual, install and
                // upgrade runs log a cancel event and record the in-use reason.
                if (isRunLuNow || isRunLUDuringInstallOrUpgrade) {
                    String msg = res.getString("LiveUpdateTask.luProcessInUse");
                    ServerLogger.logServerSystem(getLUCancelledEventId(), msg);
                    TaskMonitor.updateState(LU_PROCESS_IN_USE, TaskStateEnum.LIVEUPDATE_FAILED);
                }
                return;
            }
            // A next start time of 0 or less means no schedule has ever been written for the site,
            // as in the default LuState.
            boolean isFirstLURunOfThisSite = luState.getNextStartTime() <= 0;
            if (isFirstLURunOfThisSite) {
                ServerLogger.debugThreadFine("LiveUpdate has not been run before on this site.");
            }

            //handle RunLuNow or LiveUpdateDuringInstallOrUpgrade
            if (isRunLuNow || isRunLUDuringInstallOrUpgrade) {
                // Manual, install and upgrade runs are refused while license enforcement is
                // required; the message is throttled to once a day by handleLicenseEnforcement.
                if (LicenseEnforcer.isEnforcementRequired()) {
                    handleLicenseEnforcement();
                    TaskMonitor.updateState(ENFORCEMENT_ERROR, TaskStateEnum.LIVEUPDATE_FAILED);
                    return;
                }
                
                
                // Another update process on this machine cancels a manual, install or upgrade run
                // here instead of waiting, as the scheduled path in runLU does.
                if (LuServerUtility.isLiveUpdateProcessRunning()) {
                    String msg = res.getString("LiveUpdateTask.ManualLU.luAllIsRunningByOtherProducts");
                    ServerLogger.logServerSystem(getLUCancelledEventId(), msg);
                    TaskMonitor.updateState(LU_PROCESS_IN_USE, TaskStateEnum.LIVEUPDATE_FAILED);
                    ServerLogger.debugThreadInfo(msg);
                    return;
                }
                
                // Manual path: runLU sets the next start time only on the site's first run
                // (isFirstLURunOfThisSite) and never overwrites the start time, so the retry
                // window of a scheduled run is kept.
                String msg = res.getString("LiveUpdateTask.manualLiveUpdateStarted");
                ServerLogger.logServerSystem(getLUStartedEventId(), msg);
                TaskMonitor.updateState(TaskStateEnum.LIVEUPDATE_STARTED);
                logLiveUpdateStartedMessage();
                setLuStartTime(TimeUtil.getServerTime());
                runLU(serverCalendar, maxDuration, luState, luConfig, luDownloadSchedule, semSiteState, semSite, semSiteID, serverID, manager, isFirstLURunOfThisSite, false);
                setLuStopTime(TimeUtil.getServerTime());
                setTotalElapsedTime(getLuStartTime(), getLuStopTime());
                logLiveUpdateCompletedMessage();
                // The result read here was set by launchLU, or set to FAIL by runLU when the
                // launch threw.
                if (luState.getResult().intValue() == LuState.SUCCESS.intValue()) {
                    msg = res.getString("LiveUpdateTask.runLuNowSucceeded");
                    ServerLogger.logServerSystem(getLUSucceededEventId(), msg);
                    TaskMonitor.updateState(TaskStateEnum.LIVEUPDATE_SUCCEEDED);
                    ServerLogger.debugThreadInfo("LiveUpdateTask>> " + msg);
                } else {
                    msg = res.getString("LiveUpdateTask.runLuNowFailed");
                    // Same path as above, but the failure is logged with the SEVERE level and the
                    // extra code 241.
                    ServerLogger.logServerSystem(getLUFailedEventId(), msg, Level.SEVERE, 241);
                    TaskMonitor.updateState(TaskStateEnum.LIVEUPDATE_FAILED);
                    logLiveUpdateContentDownloadFailure();
                    ServerLogger.debugThreadInfo("LiveUpdateTask>> " + msg);
                }
                return;
            } else if (!luState.getServerID().equalsIgnoreCase(serverID)) {
                // On the scheduled path only the server named in LuState goes on; isLURunning
                // above may already have moved that name to another server.
                return;
            }

            // A schedule edited from the console is rescheduled at once: a new server and time are
            // chosen, the flag is cleared inside setNextStartTime, the state is saved and the
            // license log throttle is reset.
            if (luDownloadSchedule.getOptIsChangedByConsole() != null && luDownloadSchedule.getOptIsChangedByConsole()) {
                setNextStartTime(serverCalendar, luDownloadSchedule, luState, luConfig, semSite, semSiteID, semSiteState, manager);
                semSiteState.setOptLuState(luState);
                updateLuState(semSiteID, luState);
                nextLogTime = Long.MIN_VALUE;
            }

            // Optional schedule values fall back to their schema defaults when unset.
            int frequency = luDownloadSchedule.getOptFrequency() == null ? luDownloadSchedule.getDefFrequency() : luDownloadSchedule.getOptFrequency();
            boolean allowRetry = luDownloadSchedule.getOptAllowRetry() == null ? luDownloadSchedule.getDefAllowRetry() : luDownloadSchedule.getOptAllowRetry();
            // Retry applies only to non-continuous schedules with retry allowed, and only when the
            // last result is neither SUCCESS nor RETRYFAIL, for example FAIL or START.
            if ((frequency != LuDownloadSchedule.CONTINUOUS.intValue()) && allowRetry) {
                if ((luState.getResult().intValue() != LuState.SUCCESS.intValue()) && (luState.getResult().intValue() != LuState.RETRYFAIL.intValue())) {
                    retryLU(serverCalendar, maxDuration, luState, luConfig, luDownloadSchedule, semSiteState, semSite, semSiteID, serverID, manager);
                }
            }
            // needRunLU may itself save a new next start time and return false; only a true result
            // starts a scheduled run.
            if (needRunLU(serverCalendar, luState, luDownloadSchedule, luConfig, semSite, semSiteID, semSiteState)) {
                // A due scheduled run starts a fresh retry cycle, so a later missed window logs
                // its RETRYFAIL message again.
                setRetryCount(0);
                //should double verify the license enforcement relating policies here
                if (!LicenseEnforcer.isEnforcementRequired()) {
                    // System log record for the start of a scheduled run, using fixed event ids
                    // rather than the mode-dependent ones.
                    ServerSystemLogRecord systemRecord = new ServerSystemLogRecord(null, 1793,
                            res.getString("LiveUpdateTask.luStarted"), -1, -1);
                    ServerLogger.log(systemRecord);
                    logLiveUpdateStartedMessage();
                    setLuStartTime(TimeUtil.getServerTime());
                    // Scheduled runs set both the start time, which opens a new retry window, and
                    // the next start time after the launch.
                    runLU(serverCalendar, maxDuration, luState, luConfig, luDownloadSchedule, semSiteState, semSite, semSiteID, serverID, manager, true, true);
                    setLuStopTime(TimeUtil.getServerTime());
                    setTotalElapsedTime(getLuStartTime(), getLuStopTime());
                    logLiveUpdateCompletedMessage();
                    if (luState.getResult().intValue() == LuState.SUCCESS.intValue()) {
                        String msg = res.getString("LiveUpdateTask.liveUpdateSucceeded");
                        ServerLogger.logServerSystem(1794, msg);
                        TaskMonitor.updateState(TaskStateEnum.LIVEUPDATE_SUCCEEDED);
                        ServerLogger.debugThreadInfo("LiveUpdateTask>> " + msg);
                    } else {
                        String msg = res.getString("LiveUpdateTask.liveUpdateFailed");
                        ServerLogger.logServerSystem(1795, msg, Level.SEVERE, 241);
                        TaskMonitor.updateState(TaskStateEnum.LIVEUPDATE_FAILED);
                        logLiveUpdateContentDownloadFailure();
                        ServerLogger.debugThreadInfo("LiveUpdateTask>> " + msg);
                    }
                } else {
                    // Enforcement found at run time counts as a failed scheduled run, logged at
                    // most once per 24 hours.
                    handleLicenseEnforcement();
                    TaskMonitor.updateState(ENFORCEMENT_ERROR, TaskStateEnum.LIVEUPDATE_FAILED);
                }
            }
        } catch (Throwable t) {
            // Any error or exception in the steps above is logged and recorded as a task failure;
            // the finally block still releases the lock and restores the thread name.
            ServerLogger.log(this, t);
            TaskMonitor.setError("LiveUpdateTask", t);
            TaskMonitor.updateState(t.getMessage(), TaskStateEnum.LIVEUPDATE_FAILED);
        } finally {
            pProcessSynchronizer.unlockProcessState();
            TaskMonitor.stop("LiveUpdateTask");
            Thread.currentThread().setName(oldThreadName);
        }
    }

    /**
     * Static, since retryCount is shared by every instance.
     */
    private static void setRetryCount(int count) {
        retryCount = count;
    }

    /**
     * Polls for the process entry up to TOTAL_ITERATIONS (20) times, 30 s apart, and stops early
     * when either required service is no longer running; returns false if the entry never appears,
     * and a sleep interruption is thrown to the caller.
     */
    private boolean isLUTaskInDB() throws SQLException, InterruptedException {
        Connection conn = null;
        boolean processFoundInDatabase = false;
        try {
            conn = DatabaseUtilities.getDefaultDatabaseConnection();

            Boolean isSEPMSrvRunning = null;
            for (int i = 0; i < TOTAL_ITERATIONS; i++) {
                if (LuServerUtility.isProcessStateEntyInDatabase(conn, "E4AC0D830AC87A84010104351B00FC5D")) {
                    ServerLogger.debugThreadInfo("Found process state in database");                    
                    processFoundInDatabase = true;
                    break;
                }
                // Both services must be running for the wait to go on; getBooleanValue turns the
                // result into a plain boolean with false as its default.
                isSEPMSrvRunning = SemServiceManager.isServiceRunning("semsrv") && SemServiceManager.isServiceRunning("semapisrv");
                if (!Utility.getBooleanValue(isSEPMSrvRunning, false)) {
                    ServerLogger.debugThreadWarning("SEPM service is not running. Exiting LiveUpdateTask");
                    break;
                }
                ServerLogger.debugThreadInfo("Waiting for server startup to add process state in database");
                Thread.sleep(TIME_INTERVAL);
            }
        } finally {
            // The connection is closed whether the loop found the entry, gave up or threw.
            DatabaseUtilities.closeConnection(conn);
        }
        return processFoundInDatabase;
    }

    /**
     * Retries a failed scheduled run while the retry window is still open. For example, with
     * retryInterval 30 and retryWindow 4, a run started at 10:00 that last updated at 10:40 is
     * skipped at 11:00 (20 min since the last update, under 30) and retried at 11:15 (35 min).
     * Past 14:00 the window is closed and the state is marked RETRYFAIL.
     */
    private void retryLU(Calendar serverCalendar,
            long maxDuration,
            LuState luState,
            LuConfig luConfig,
            LuDownloadSchedule luDownloadSchedule,
            SemSiteState semSiteState,
            SemSite semSite,
            GUID semSiteID,
            String serverID,
            ConfigManager manager) throws ServerException {
        ServerLogger.log(Level.INFO, "LiveUpdateTask>> Retrying LiveUpdate...");

        // startTime is the start of the last scheduled run; a retry does not change it, so the
        // window is measured from the first attempt.
        long curTime = TimeUtil.getServerTime();
        long startTime = luState.getStartTime();
        int latestRetryInterval;
        Integer retryInterval = luDownloadSchedule.getOptRetryInterval();

        //handling assigning default interval value when the retry interval is not set
        if (retryInterval == null) {
            ServerLogger.debugThreadInfo("The LiveUpdate schedule retryInterval is not set when retry is enabled.  Setting default retry interval value.");
            retryInterval = luDownloadSchedule.getDefRetryInterval();
        }
        // The retry interval is given in minutes, so 30 becomes 30 * 60 * 1000 = 1,800,000 ms.
        latestRetryInterval = retryInterval * 60 * 1000;

        int latestRetryWindow;
        Integer retryWindow = luDownloadSchedule.getOptRetryWindow();

        //handling assigning default retry Window value when retry window is not set
        if (retryWindow == null) {
            ServerLogger.debugThreadInfo("The LiveUpdate schedule retryWindow is not set when retry is enabled.  Setting default retry window value.");
            retryWindow = luDownloadSchedule.getDefRetryWindow();
        }
        latestRetryWindow = retryWindow;
        // Retries happen only before the next scheduled start; from then on the scheduled run
        // takes over.
        if (curTime < luState.getNextStartTime()) {
            // A start time of 0 means no scheduled run has been recorded (default state, or reset
            // by a console schedule change), so there is nothing to retry.
            if (startTime == 0) {
                return;
            }

            // check if the retry still in the valid time
            if ((curTime - startTime) <= latestRetryWindow * 3600L * 1000L) {
                // The gap is measured from the last update time, which runLU's finally block
                // stamps after every launch, so retries are at least one interval apart.
                long interval = curTime - luState.getLastUpdateTime();
                if (interval < latestRetryInterval) {
                    return;
                }

                //retry launch LU
                String msg = res.getString("LiveUpdateTask.retryStarted");
                ServerLogger.log(Level.INFO, "LiveUpdateTask>> " + msg);
                ServerLogger.logServerSystem(1798, msg);
                // Both flags are false: the next start time and the original start time stay as
                // they are, so the next scheduled run and the retry window are unchanged.
                runLU(serverCalendar, maxDuration, luState, luConfig, luDownloadSchedule, semSiteState, semSite, semSiteID, serverID, manager, false, false); //not need to set nextStartServer info.
                if (luState.getResult().intValue() != LuState.SUCCESS.intValue()) {
                    msg = res.getString("LiveUpdateTask.retryFailedTryAgain");
                    ServerLogger.log(Level.INFO, "LiveUpdateTask>> " + msg);
                    ServerLogger.logServerSystem(1804, msg, 241);
                    logLiveUpdateContentDownloadFailure();
                    ServerLogger.debugThreadInfo("LiveUpdateTask>> " + msg);
                } else {
                    msg = res.getString("LiveUpdateTask.retryLuSucceeded");
                    ServerLogger.log(Level.INFO, "LiveUpdateTask>> " + msg);
                    ServerLogger.logServerSystem(1799, msg);
                    ServerLogger.debugThreadInfo("LiveUpdateTask>> " + msg);
                }
            } else {
                // Each call after the window has closed increments the shared counter; only the
                // first call of a cycle marks RETRYFAIL and logs the over-window message.
                retryCount++;
                if (retryCount == 1) {
                    if (luState.getResult().intValue() != LuState.SUCCESS.intValue()) {
                        //finally set it to fail
                        luState.setResult(LuState.RETRYFAIL);
                        semSiteState.setOptLuState(luState);
                        updateLuState(semSiteID, luState);
                        ServerLogger.debugThreadInfo("LiveUpdateTask>> Set site LU state to RETRYFAIL");
                    }
                    String msg = res.getString("LiveUpdateTask.retryLuOverMaxWindow");
                    ServerLogger.logServerSystem(1803, msg);
                    ServerLogger.debugThreadInfo("LiveUpdateTask>> " + msg);
                }
            }
        } else {
            // The next start time has passed without a successful retry; this is logged only while
            // retryCount is 0 and a run was recorded.
            if ((retryCount == 0) && (startTime != 0)) {
                String msg = res.getString("LiveUpdateTask.retryPassScheduledTime");
                ServerLogger.logServerSystem(1805, msg);
                ServerLogger.debugThreadInfo("LiveUpdateTask>> " + msg);
            }
        }
    }

    /**
     * Launches the update program, repeating the launch while a rerun is requested after it.
     * needSetNextStartTime decides whether a successful pass, with no rerun pending, also
     * schedules the next run; needSetStartTime decides whether this launch opens a new retry
     * window.
     */
    private void runLU(Calendar serverCalendar,
            long maxDuration,
            LuState luState,
            LuConfig luConfig,
            LuDownloadSchedule luDownloadSchedule,
            SemSiteState semSiteState,
            SemSite semSite,
            GUID semSiteID,
            String serverID,
            ConfigManager manager,
            boolean needSetNextStartTime,
            boolean needSetStartTime) throws ServerException {

        do {
            // An install or upgrade run gives up at once if another update process is running;
            // other modes log it and poll every 60,000 ms until it ends, ignoring interrupts.
            if (LuServerUtility.isLiveUpdateProcessRunning()) {
                
                if (isRunLUDuringInstallOrUpgrade) {
                    String msg = res.getString("LiveUpdateTask.ManualLU.luAllIsRunningByOtherProducts");
                    ServerLogger.logServerSystem(getLUCancelledEventId(), msg);
                    TaskMonitor.updateState(LU_PROCESS_IN_USE, TaskStateEnum.LIVEUPDATE_FAILED);
                    ServerLogger.debugThreadInfo(msg);
                    return;
                }
                
                String msg = res.getString("LiveUpdateTask.luAllIsRunningByOtherProducts");
                ServerLogger.logServerSystem(1829, msg);
                ServerLogger.debugThreadInfo(msg);
                do {
                    try {
                        Thread.sleep(60000);    //poll every minute until the other LU process has finished.
                    } catch (InterruptedException ie) { }
                } while (LuServerUtility.isLiveUpdateProcessRunning() == true);
            }

            // Cleared before the launch so that only a request made during this launch causes a
            // rerun.
            setNeedLuReRun(false);
            if (needSetStartTime) {
                luState.setStartTime(TimeUtil.getServerTime());
            }
            // IS_RUNNING and START are saved before the launch, so isLURunning on any server
            // reading the shared state sees this run in progress.
            luState.setStatus(LuState.IS_RUNNING);
            luState.setResult(LuState.START);
            semSiteState.setOptLuState(luState);
            updateLuState(semSiteID, luState);
            String msg = res.getString("LiveUpdateTask.luExeLaunched");
            ServerLogger.logServerSystem(1806, msg);
            ServerLogger.debugThreadInfo("LiveUpdateTask>> " + msg);

            //launch LU
            String server_newest_content_version = LuStateTracker.getInstance().getNewestContentVersion();
            try {

                //update LU configuration before launching LU
                LUClientConfigWriter.writeLUConfig(semSite);

                // launchLU sets the result; a thrown exception is turned into FAIL by the catch
                // below.
                launchLU(maxDuration, luState);
                // With a rerun pending the next start time is left alone; the last pass of the
                // loop, once nothing is pending, sets it.
                if (needSetNextStartTime) {
                    if (!needLuReRun) //don't set next start time while a re-run is pending.
                    {
                        setNextStartTime(serverCalendar, luDownloadSchedule, luState, luConfig, semSite, semSiteID, semSiteState, manager);
                    }
                }
            } catch (Exception e) {
                // Any exception from writing the client config, the launch or the rescheduling
                // marks the run as failed, overriding a result launchLU may have set.
                luState.setResult(LuState.FAIL);
                ServerLogger.log(Level.SEVERE, "LiveUpdateTask>> runLU: Exception-> " + e);
            } finally {
                // Runs on every path: the last update time that retryLU measures from, the
                // NOT_RUNNING status and the content version read before the launch are all saved,
                // so a failed launch never leaves the state stuck at IS_RUNNING.
                luState.setLastUpdateTime(TimeUtil.getServerTime());
                luState.setStatus(LuState.NOT_RUNNING);
                luState.setOptLastRunServerVersion(server_newest_content_version);
                semSiteState.setOptLuState(luState);
                updateLuState(semSiteID, luState);
            }

            msg = res.getString("LiveUpdateTask.luExeFinished");
            ServerLogger.logServerSystem(1808, msg);
            ServerLogger.debugThreadInfo("LiveUpdateTask>> " + msg);

            // A pending rerun waits 10 minutes (interrupts cut the wait short) and then loops for
            // another launch.
            if (needLuReRun) {
                try {
                    Thread.sleep(LU_RERUN_DELAY); //wait for a few minutes to re-run LU engine.
                    msg = res.getString("LiveUpdateTask.luRerun");
                    ServerLogger.logServerSystem(1826, msg);
                    ServerLogger.debugThreadInfo("LiveUpdateTask>> " + msg);
                } catch (InterruptedException ie) { }
            }
        } while (needLuReRun);   //re-run LU when a re-run has been requested.
    }

    /**
     * Picks the server for the next scheduled run. A server qualifies when its status is ONLINE,
     * its last checkpoint is no more than 3 * 60 * 1000 = 180,000 ms old and its update function
     * is not disabled. For example, if two of three servers qualify, r.nextInt(2) picks one of
     * them with equal odds; k always equals the list size.
     */
    private String getNextRunServerID(SemSite semSite, ConfigManager manager) throws ServerException {
        ServerArray serverArray = semSite.getServerArray();
        int k = 0;
        Vector<String> onlineServerID = new Vector<String>();
        for (int j = 0; j < serverArray.getSemServerCount(); j++) {
            SemServer semServer = serverArray.getSemServer(j);
            GUID semServerID = new GUID(semServer.getId());

            // Check if the server is online
            SemServerState serverState = manager.getSemServerStateObject(semServerID);
            if (serverState != null) {
                if (serverState.getOptStatus() != null
                        && serverState.getOptStatus().intValue() == SemServerState.ONLINE.intValue()
                        && serverState.getOptLastCheckpointTime() != null) {
                    long lastCheckpoint = serverState.getOptLastCheckpointTime();
                    long curTime = TimeUtil.getServerTime();
                    if ((curTime - lastCheckpoint) <= 3 * 60 * 1000 && !isLiveUpdateFunctionDisabled(semServerID))
                    {
                        //The server is online
                        ServerLogger.log(Level.INFO, "LiveUpdateTask>>getNextRunServerID>>semServerID:" + semServerID + " is online and LiveUpdate Enabled!");
                        onlineServerID.add(semServer.getId());
                        k++;
                    }
                }
            }
        }

        //If no server is online or LiveUpdate just disabled, let current server to run LU
        String nextScheduledServer = "";
        // When no server qualifies, this server takes the next run.
        if (k == 0) {
            nextScheduledServer = ScmProperties.getServerId();
        } else {
            //Random return an online &LiveUpdate enabled server ID as the next start server
            nextScheduledServer = onlineServerID.get(r.nextInt(k));
        }
        ServerLogger.log(Level.INFO, "LiveUpdateTask>>getNextRunServerID>>Next Scheduled LU server = " + nextScheduledServer);
        return nextScheduledServer;
    }

    /**
     * A SUCCESS result keeps retryLU from acting on a fresh record, and a next start time of 0
     * makes the site look as if it has never run, so needRunLU finds it due at once.
     */
    private static LuState getDefaultLuState(String serverID) {
        LuState luState = new LuState();
        luState.setServerID(serverID);
        luState.setStatus(LuState.NOT_RUNNING);
        luState.setResult(LuState.SUCCESS);
        luState.setLastUpdateTime(0L);
        luState.setNextStartTime(0L);
        luState.setStartTime(0L);

        return luState;
    }

    /**
     * Returns true only when the recorded server is online with IS_RUNNING and is either another
     * server or this server with its update process really running. Otherwise it may fix the
     * shared state: a stale IS_RUNNING is cleared, and a server that is offline or disabled, or
     * whose run is over, is replaced with a new one, saved once at the end.
     */
    private boolean isLURunning(SemSite semSite, SemSiteState semSiteState, LuState luState) throws ServerException {
        boolean isRunning = false;
        boolean isOnline = isServerOnline(luState.getServerID());
        int luStatus = luState.getStatus();
        boolean updated = false;

        if (isOnline == true) {
            if (luStatus == LuState.IS_RUNNING) {
                ServerLogger.log(Level.WARNING, "LiveUpdateTask>>isLURunning>>isOnline and LuState.IS_RUNNING!");
                // For this server the saved status is checked against the real process; a status
                // left behind by a run that has ended is cleared and a new server is chosen.
                if (luState.getServerID().equalsIgnoreCase(ScmProperties.getServerId())) {
                    isRunning = LuServerUtility.isLiveUpdateProcessRunning();
                    if (!isRunning) //double check LU is running or not.
                    {
                        luState.setStatus(LuState.NOT_RUNNING);
                        semSiteState.setOptLuState(luState);
                        luState.setServerID(getNextRunServerID(semSite, manager));
                        updated = true;
                    }
                } else {
                    isRunning = true;
                }
            } else if (isLiveUpdateFunctionDisabled(new GUID(luState.getServerID()))) {
                // Online and idle, but the update function is disabled on the recorded server, so
                // another server is picked.
                ServerLogger.log(Level.WARNING, "LiveUpdateTask>>isLURunning>>Online! Next scheduled LU server=" + luState.getServerID() + " has been disabled, Need to be changed!");
                // Change the next scheduled LU server id to any another online server
                luState.setServerID(getNextRunServerID(semSite, manager));
                semSiteState.setOptLuState(luState);
                updated = true;
            }
        } else {
            // An offline recorded server is always replaced, and an IS_RUNNING status it left
            // behind is cleared.
            ServerLogger.log(Level.WARNING, "LiveUpdateTask>>isLURunning>>Offline! Next scheduled LU server=" + luState.getServerID() + " need to be changed!");
            if (luStatus == LuState.IS_RUNNING) {
                // Previously running LU and crash! Recover here...
                luState.setStatus(LuState.NOT_RUNNING);
                semSiteState.setOptLuState(luState);
            }

            // Change the next scheduled LU server id to any another online server
            luState.setServerID(getNextRunServerID(semSite, manager));
            updated = true;
        }

        // The site id is taken from the site object, and the whole LuState is written back once
        // for any of the changes above.
        if (updated == true) {
            updateLuState(new GUID(semSite.getId()), luState);
        }

        return isRunning;
    }

    /**
     * Same online rule as getNextRunServerID (ONLINE status and a checkpoint no more than 180,000
     * ms old) but without the disabled check, read through the read-only manager; an unknown
     * server counts as offline.
     */
    private boolean isServerOnline(String serverID) throws ServerException {
        boolean isOnline = false;

        SemServerState serverState = ConfigManager.getReadonlyConfigManager().getSemServerStateObject(new GUID(serverID));
        if (serverState != null) {
            if (serverState.getOptStatus() != null
                    && serverState.getOptStatus().intValue() == SemServerState.ONLINE.intValue()
                    && serverState.getOptLastCheckpointTime() != null) {
                long lastCheckpoint = serverState.getOptLastCheckpointTime();
                long currentTime = TimeUtil.getServerTime();
                if ((currentTime - lastCheckpoint) <= 3 * 60L * 1000L)
                {
                    isOnline = true;
                }
            }
        }

        return isOnline;
    }

    /**
     * Returns true when the next start time has passed and the run may start now. Continuous and
     * hourly schedules, and schedules without a time range, start as soon as they are due. With a
     * time range the current time must lie inside today's window, and for weekly schedules on the
     * set day; otherwise a new start time is set and saved and false is returned. When nothing is
     * due, false is returned with no change.
     */
    private boolean needRunLU(Calendar serverCalendar, LuState luState,
            LuDownloadSchedule luDownloadSchedule, LuConfig luConfig, SemSite semSite, GUID semSiteID, SemSiteState semSiteState) throws ServerException {
        // The shared calendar is reset to the current server time before the window is built on
        // it.
        serverCalendar.setTimeInMillis(TimeUtil.getServerTime());
        long currentTime = serverCalendar.getTimeInMillis();

        long nextStartTime = luState.getNextStartTime();
        int frequency = luDownloadSchedule.getOptFrequency() == null ? luDownloadSchedule.getDefFrequency() : luDownloadSchedule.getOptFrequency();

        if (currentTime >= nextStartTime) {
            // If the frequency is continuous or hourly, no need to set the next start time
            if (frequency == LuDownloadSchedule.CONTINUOUS
                    || frequency == LuDownloadSchedule.HOURLY) {
                return true;
            }

            // An unset time-range flag counts as false.
            boolean specifyStartTime = luDownloadSchedule.getOptSpecifyTimeRange() == null ? false : luDownloadSchedule.getOptSpecifyTimeRange();
            if (specifyStartTime == false) {
                return true;
            }

            boolean needUpdateNextStartTime = false;
            // Start and end are seconds after midnight; 79,200 is 22:00, so beginTime becomes
            // today's midnight plus 79,200,000 ms.
            long beginTime = luDownloadSchedule.getOptStartTime() * 1000L;
            serverCalendar.set(Calendar.HOUR_OF_DAY, 0);
            serverCalendar.set(Calendar.MINUTE, 0);
            serverCalendar.set(Calendar.SECOND, 0);
            beginTime = serverCalendar.getTimeInMillis() + beginTime;
            int dayOfWeek = serverCalendar.get(Calendar.DAY_OF_WEEK);
            long endTime = luDownloadSchedule.getOptEndTime();
            // An end of 86,400 s or more lies on the next day and is folded back into one day, so
            // 93,600 (26:00) becomes 7,200 (02:00).
            if (endTime >= 24 * 60 * 60L) {
                endTime = endTime - 24 * 60 * 60L;
            }
            endTime = endTime * 1000L;
            serverCalendar.set(Calendar.HOUR_OF_DAY, 0);
            serverCalendar.set(Calendar.MINUTE, 0);
            serverCalendar.set(Calendar.SECOND, 0);
            endTime = serverCalendar.getTimeInMillis() + endTime;

            // A window that crosses midnight, such as 22:00 to 02:00: at 01:00 it is the tail of
            // yesterday's window, so the begin moves back a day and the weekday moves back one
            // (Sunday, 1, wraps to Saturday, 7); at 23:00 the end moves to 02:00 tomorrow.
            if (beginTime > endTime) {
                if (currentTime < endTime) {
                    //set the time to the last day.
                    beginTime = beginTime - 24 * 3600 * 1000L;
                    dayOfWeek = (dayOfWeek == 1) ? 7 : (dayOfWeek - 1);
                } else {
                    //wrap to the next day.
                    endTime = endTime + 24 * 3600 * 1000L;
                }
            }

            // Daily: inside the window it starts now; outside it a new time is chosen by
            // setNextStartTime and saved below.
            if (frequency == LuDownloadSchedule.DAILY) {
                if (currentTime >= beginTime && currentTime <= endTime) {
                    return true;
                }
                setNextStartTime(serverCalendar, luDownloadSchedule, luState, luConfig, semSite, semSiteID, semSiteState, manager);
                needUpdateNextStartTime = true;
            } else {
                // The stored weekday plus one is compared with Calendar.DAY_OF_WEEK, where Sunday
                // is 1, so a stored 0 matches Sunday; a wrong day or a time outside the window
                // reschedules.
                if (dayOfWeek == luDownloadSchedule.getOptDayOfWeek() + 1) {
                    if (currentTime >= beginTime && currentTime <= endTime) {
                        return true;
                    }
                    setNextStartTime(serverCalendar, luDownloadSchedule, luState, luConfig, semSite, semSiteID, semSiteState, manager);
                    needUpdateNextStartTime = true;
                } else {
                    setNextStartTime(serverCalendar, luDownloadSchedule, luState, luConfig, semSite, semSiteID, semSiteState, manager);
                    needUpdateNextStartTime = true;
                }
            }
            // Saves the new next start time and server that setNextStartTime wrote into luState.
            if (needUpdateNextStartTime == true) {
                semSiteState.setOptLuState(luState);
                updateLuState(semSiteID, luState);
            }
        }
        return false;
    }

    /**
     * Runs the pre-launch listeners, clears old content, starts the program through the launch
     * service and maps its return code to SUCCESS (0, 1, 7) or FAIL (every other code). The
     * returned value, also passed to the finish listeners, is true whenever the launch call
     * returned, even with a FAIL result; it is false only when preparation failed or an
     * IOException was thrown.
     */
    private boolean launchLU(long maxDuration, LuState luState) throws ServerException {
        boolean isSuccess = false;
        try {
            // A failed preparation sets FAIL and returns early; the finally block still notifies
            // the finish listeners with false.
            if (!notifyPreLaunchEvent()) {
                String retMsg = MSG_RET_ENCOUNTERED_ERROR;
                luState.setResult(LuState.FAIL);
                ServerLogger.logServerSystem(1809, retMsg, Level.WARNING);
                ServerLogger.debugThreadWarning("LiveUpdateTask>> Fail to perform the prepare tasks for LU run.");
                return false;
            }

            ServerLogger.log(Level.INFO, "LiveUpdateTask>> `sesmcontinst.exe -runlu` starts running.");
            // Times the blocking execute call for the log line below.
            TimeCounter counter = new TimeCounter();
            preLaunchLU();
            int ret = -1;
            List<String> args = new ArrayList<String>();
            args.add("-runLu");
            // The launch blocks until the service returns the program's exit code; -1 remains only
            // if the call throws.
            ret = SemLaunchService.getInstance().execute("LiveUpdate", args);
            ServerLogger.log(Level.INFO, "LiveUpdateTask >> LaunchLU > Finished to launch LU. Time taken:"+counter.toStringEx2(true));
            ServerLogger.log(ret == 0 ? Level.INFO : Level.WARNING, "LiveUpdateTask >> launchLU > LiveUpdate Launched, return code:  " + ret);

            String retMsg = "";
            int logValue = 0;
            // Success-with-reboot and nothing-new both count as SUCCESS, and a user cancel counts
            // as FAIL.
            switch (ret) {
                case LU_RET_SUCCESS:
                    luState.setResult(LuState.SUCCESS);
                    logValue = 1808;
                    retMsg = MSG_RET_SUCCESS;
                    break;
                case LU_RET_SUCCESSREBOOT:
                    luState.setResult(LuState.SUCCESS);
                    logValue = 1808;
                    retMsg = MSG_RET_SUCCESSREBOOT;
                    break;
                case LU_RET_USERCANCEL:
                    luState.setResult(LuState.FAIL);
                    logValue = 1809;
                    retMsg = MSG_RET_USERCANCEL;
                    break;
                case LU_RET_ENCOUNTERED_ERROR:
                    logValue = 1809;
                    luState.setResult(LuState.FAIL);
                    retMsg = MSG_RET_ENCOUNTERED_ERROR;
                    break;
                case LU_RET_NOTHINGNEW:
                    luState.setResult(LuState.SUCCESS);
                    logValue = 1808;
                    retMsg = MSG_RET_NOTHINGNEW;
                    break;
                case LU_RET_LAUNCH_SERVICE_FAIL:
                    luState.setResult(LuState.FAIL);
                    logValue = 1809;
                    retMsg = MSG_RET_LU_LAUNCH_SERVICE_FAIL;
                    break;
                // Any other code is FAIL with an empty message text, so the log line holds only
                // the formatted return code.
                default:
                    luState.setResult(LuState.FAIL);
                    logValue = 1809;
                    break;
            }
            Object[] retObj = {ret};
            // The numeric code is always appended through the localized return-code pattern.
            retMsg = retMsg + " " + (MessageFormat.format(MSG_LU_RETURN_CODE, retObj));
            Level level = Level.INFO;
            // Failures are logged at WARNING and everything else at INFO.
            if (LuState.FAIL.equals(luState.getResult())) {
                level = Level.WARNING;
            }
            ServerLogger.logServerSystem(logValue, retMsg, level);
            ServerLogger.debugThreadInfo("LiveUpdateTask>> " + retMsg);
            isSuccess = true;
        } catch (IOException ioe) {
            // I/O failures from the launch service mark the run as failed; the finally block still
            // runs.
            luState.setResult(LuState.FAIL);
            ServerLogger.log(Level.SEVERE, "LiveUpdateTask>> launchLU: Error-> IOException: " + ioe);
            return isSuccess;
        } finally {
            // Finish listeners are always notified, with whether the launch call itself completed.
            notifyLUFinishEvent(isSuccess);
        }
        return isSuccess;

    }

    /**
     * Clears old downloads before each launch in two steps: everything under the content folder
     * except "incoming" is deleted recursively, then the files in the import package folder are
     * deleted oldest-sorted first.
     */
    private void preLaunchLU() {
        //clear downloaded content files before the LU run.
        ServerLogger.debugThreadInfo("LiveUpdateTask>>preLaunchLU: Starting...");
        //Delete "content" folders
        File fContent = new File(contentFolder);
        // Matching is case-insensitive, so "Incoming" or "INCOMING" is kept too.
        File[] files = fContent.listFiles(new FileFilter() {
            public boolean accept(File file) {
                return !file.getName().equalsIgnoreCase("incoming");
            }
        });

        // listFiles returns null when the folder is missing or cannot be read, and nothing is
        // deleted then.
        if (files != null) {
            for (File file : files) {
                if (!Utility.deleteDir(file)) {
                    ServerLogger.debugThreadInfo("Fail to delete " + file.getAbsolutePath());
                } else {
                    ServerLogger.debugThreadInfo("Succeed to delete " + file.getAbsolutePath());
                }
            }
        }

        //Delete temporary LU import files left by previous runs
        String liveUpdateTmpDir = ScmProperties.getDataRoot() + File.separator + "outbox" + File.separator + "ImportPackage";
        File logDir = new File(liveUpdateTmpDir);
        // A missing or empty import folder ends the cleanup early, before the finished message is
        // logged.
        if (!logDir.exists()) {
            return;
        }
        File[] filesList = logDir.listFiles();
        if (filesList == null || filesList.length == 0) {
            return;
        }

        //Sort files by last modify time
        Utility.sortFileByTime(filesList);
        //Try deleting the files
        for (File file : filesList) {
            // Deletion stops at the first file that cannot be removed, leaving the rest in place.
            if (!Utility.delete(file)) {
                ServerLogger.debugThreadInfo("Fail to delete " + file.getName());
                break;
            } else {
                ServerLogger.debugThreadInfo("Succeed to delete " + file.getName());
            }
        }

        ServerLogger.debugThreadInfo("LiveUpdateTask>>preLaunchLU: Finished.");
    }

    /**
     * set the next start time for LiveUpdate
     * @throws com.ralrora.scm.server.util.ServerException
     */
    public void setNextStartTime(Calendar serverCalendar,
            LuDownloadSchedule luDownloadSchedule,
            LuState luState,
            LuConfig luConfig,
            SemSite semSite,
            GUID semSiteID,
            SemSiteState semSiteState,
            ConfigManager manager) throws ServerException {
        //Set the next start server ID with current server as default
        String nextServerName = ScmProperties.getServerName();
        // The next server is chosen first; the local server name serves as the display name if the
        // chosen id does not match any server in the site's list.
        String nextServerID = getNextRunServerID(semSite, manager);
        luState.setServerID(nextServerID);

        ServerArray serverArray = semSite.getServerArray();
        for (int j = 0; j < serverArray.getSemServerCount(); j++) {
            SemServer semServer = serverArray.getSemServer(j);
            if (semServer.getId().equalsIgnoreCase(luState.getServerID())) {
                nextServerName = semServer.getName();
                break;
            }
        }

        // Both times are worked out from the current server time; the calendar's other fields are
        // changed only on clones below.
        serverCalendar.setTimeInMillis(TimeUtil.getServerTime());
        long currentTime = serverCalendar.getTimeInMillis();
        long newTime = 0;
        // When the schedule was changed from the console, the new time is random within one period
        // instead of exactly one period later.
        boolean isChangedByConsole = luDownloadSchedule.getOptIsChangedByConsole() == null ? luDownloadSchedule.getDefIsChangedByConsole() : luDownloadSchedule.getOptIsChangedByConsole();

        //handling the frequency
        int frequency = luDownloadSchedule.getOptFrequency() == null ? luDownloadSchedule.getDefFrequency() : luDownloadSchedule.getOptFrequency();
        // Continuous: exactly 15 minutes (900,000 ms) later, or a random point within the next 15
        // minutes after a console change.
        if (frequency == LuDownloadSchedule.CONTINUOUS) {
            if (isChangedByConsole) {
                newTime = currentTime + (long) (Math.random() * 15 * 60 * 1000); // Within next 15 mins
            } else {
                newTime = currentTime + 15 * 60 * 1000L;
            }
        } else if (frequency == LuDownloadSchedule.HOURLY) {
            //handling the frequencyInterval when it is hourly
            Integer hourInterval = luDownloadSchedule.getOptFrequencyInterval();
            // The interval is turned into ms as minutes times 60 * 1000, so a value of 60 gives
            // 3,600,000 ms; an unset value takes the schema default.
            if (hourInterval == null) //handling the hourInterval as per it is optional i.e it could null
            {
                hourInterval = luDownloadSchedule.getDefFrequencyInterval();
            }
            if (isChangedByConsole) {
                newTime = currentTime + (long) (Math.random() * hourInterval * 60 * 1000);
            } else {
                newTime = currentTime + hourInterval * 60L * 1000L;
            }
            //handling the frequency when it is DAILY
        } else if (frequency == LuDownloadSchedule.DAILY) {
            // Daily with a time range: today's window is built from start and end seconds and
            // passed to getNextStartTime with a unit of 1 day; the end here is used as stored, so
            // a value of 86,400 or more already falls on the next day.
            if (luDownloadSchedule.getOptSpecifyTimeRange() != null
                    && luDownloadSchedule.getOptSpecifyTimeRange()) {
                long beginTime = luDownloadSchedule.getOptStartTime() * 1000L;
                long endTime = luDownloadSchedule.getOptEndTime() * 1000L;

                // A clone keeps serverCalendar at the current time while the window's midnight is
                // set.
                Calendar timeRangeCalendar = (Calendar) serverCalendar.clone();
                timeRangeCalendar.set(Calendar.HOUR_OF_DAY, 0);
                timeRangeCalendar.set(Calendar.MINUTE, 0);
                timeRangeCalendar.set(Calendar.SECOND, 0);
                beginTime = timeRangeCalendar.getTimeInMillis() + beginTime;
                ServerLogger.log(Level.INFO, "LiveUpdateTask>> setNextStartTime: Start time is: " + DateUtilities.formatDate(beginTime, fullFormat));
                timeRangeCalendar.set(Calendar.HOUR_OF_DAY, 0);
                timeRangeCalendar.set(Calendar.MINUTE, 0);
                timeRangeCalendar.set(Calendar.SECOND, 0);
                endTime = timeRangeCalendar.getTimeInMillis() + endTime;
                // Window across midnight: while today's end (say 02:00) is still ahead, the begin
                // moves to yesterday 22:00; once it has passed, the end moves to tomorrow 02:00.
                if (beginTime > endTime) {
                    if (endTime > currentTime) {
                        //set the time to the last day.
                        beginTime = beginTime - 24 * 3600 * 1000L;
                    } else {
                        //wrap to the next day.
                        endTime = endTime + 24 * 3600 * 1000L;
                    }
                }

                ServerLogger.log(Level.INFO, "LiveUpdateTask>> setNextStartTime: End time is: " + DateUtilities.formatDate(endTime, fullFormat));
                int frequencyUnit = 1;

                newTime = getNextStartTime(frequencyUnit, currentTime, beginTime, endTime, isChangedByConsole);
                ServerLogger.debugThreadInfo("newTime: " + newTime);

            } else {
                // Daily without a range: exactly 86,400,000 ms later, or a random point within the
                // next day.
                if (isChangedByConsole) {
                    newTime = currentTime + (long) (Math.random() * 24 * 3600 * 1000); // within next one day
                } else {
                    newTime = currentTime + 24 * 3600 * 1000L;
                }
            }
        } else if (frequency == LuDownloadSchedule.WEEKLY) {
            if (luDownloadSchedule.getOptSpecifyTimeRange() != null
                    && luDownloadSchedule.getOptSpecifyTimeRange()) {
                long beginTime = luDownloadSchedule.getOptStartTime() * 1000L;
                long endTime = luDownloadSchedule.getOptEndTime() * 1000L;
                // The stored weekday plus one is a Calendar weekday (Sunday is 1); setting it
                // moves the clone within the current calendar week, which may be earlier than now,
                // and getNextStartTime then pushes a past window a week ahead.
                int dayOfWeek = luDownloadSchedule.getOptDayOfWeek() + 1;
                Calendar timeRangeCalendar = (Calendar) serverCalendar.clone();
                timeRangeCalendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
                timeRangeCalendar.set(Calendar.HOUR_OF_DAY, 0);
                timeRangeCalendar.set(Calendar.MINUTE, 0);
                timeRangeCalendar.set(Calendar.SECOND, 0);
                beginTime = timeRangeCalendar.getTimeInMillis() + beginTime;
                ServerLogger.log(Level.INFO, "LiveUpdateTask>> setNextStartTime: Start time is: " + DateUtilities.formatDate(beginTime, fullFormat));
                timeRangeCalendar.set(Calendar.HOUR_OF_DAY, 0);
                timeRangeCalendar.set(Calendar.MINUTE, 0);
                timeRangeCalendar.set(Calendar.SECOND, 0);
                endTime = timeRangeCalendar.getTimeInMillis() + endTime;
                if (beginTime > endTime) {
                    // The window opens on the configured weekday, so it ends on the next day.
                    endTime = endTime + 24 * 3600 * 1000L;
                }

                ServerLogger.log(Level.INFO, "LiveUpdateTask>> setNextStartTime: End time is: " + DateUtilities.formatDate(endTime, fullFormat));
                // A weekly window repeats every 7 days, so getNextStartTime adds whole weeks.
                int frequencyUnit = 7;

                newTime = getNextStartTime(frequencyUnit, currentTime, beginTime, endTime, isChangedByConsole);
            } else {
                if (isChangedByConsole) {
                    newTime = currentTime + (long) (Math.random() * 7 * 24 * 3600 * 1000); // within next one week
                } else {
                    // Weekly without a range: 7 * 24 * 3600 * 1000 = 604,800,000 ms later, or a
                    // random point within the next week.
                    newTime = currentTime + 7 * 24 * 3600 * 1000;
                }
            }
        }
        // Time and server are only set on luState here; callers save the state themselves.
        luState.setNextStartTime(newTime);
        // A console change is consumed here: the flag is cleared and the site saved, and the start
        // time is reset to 0 so retryLU does not retry from the old window.
        if (isChangedByConsole) {
            luDownloadSchedule.setOptIsChangedByConsole(false);
            luConfig.setOptLuDownloadSchedule(luDownloadSchedule);
            semSite.setOptLuConfig(luConfig);
            manager.updateSemSiteObject(semSite, null, "Overwrite");
            luState.setStartTime(0L);
        }

        ServerLogger.log(Level.INFO, "LiveUpdateTask>> setNextStartTime: Next start server is: " + nextServerName + "[" + luState.getServerID() + "]");
        ServerLogger.log(Level.INFO, "LiveUpdateTask>> setNextStartTime: Current time is: " + DateUtilities.formatDate(currentTime, fullFormat));
        String nextStartTime = DateUtilities.formatDate(newTime, fullFormat);
        String msg = res.getString("LiveUpdateTask.setNextStartServerAndTime");
        Object[] args = {nextStartTime, nextServerName};
        msg = MessageFormat.format(msg, args);
        ServerLogger.logServerSystem(1822, msg);
        ServerLogger.log(Level.INFO, "LiveUpdateTask>> setNextStartTime: Next start time is: " + nextStartTime);
    }

    /**
     * With a 65,000 ms margin: on a normal reschedule from inside the window, a random time in the
     * same window one period later is chosen. Otherwise the time is random between now (or the
     * window begin) and the end minus the margin, pushed one period ahead when fewer than 65 s
     * remain. For example, with a 22:00 to 02:00 window at 03:00 the window begins tonight and a
     * time between 22:00 and 01:58:55 is picked.
     */
    private long getNextStartTime(int frequency, long currentTime, long beginTime, long endTime, boolean isChangedByConsole) {
        long nextStartTime = 0;

        long offMillis = 65000;
        if (!isChangedByConsole && currentTime >= beginTime && currentTime <= endTime) {
            nextStartTime = getRandomTimeWithTimeOff(frequency, beginTime, endTime, offMillis);
        } else {
            // Inside the window with at least 65 s left, the random range starts at now, so a
            // console change can still run in the current window.
            if (currentTime >= beginTime && currentTime <= endTime - offMillis) {
                beginTime = currentTime;
            }
            nextStartTime = getRandomTimeWithTimeOff(0, beginTime, endTime, offMillis);
            // This is also true once the end has passed, so a weekly window earlier in the current
            // week moves 7 days ahead.
            if (endTime - currentTime < offMillis) {
                nextStartTime = nextStartTime + frequency * 24L * 3600L * 1000L;
            }
        }

        return nextStartTime;
    }

    /**
     * Uniform in [begin, end - offMillis) plus the given number of days; a 4-hour window
     * (14,400,000 ms) gives an offset under 14,335,000 ms. A window no longer than offMillis gives
     * the begin itself.
     */
    private long getRandomTimeWithTimeOff(int frequency, long beginTime, long endTime, long offMillis) {
        if (endTime - beginTime > offMillis) {
            return beginTime + (long) (Math.random() * (endTime - beginTime - offMillis)) + frequency * 24L * 3600L * 1000L;
        }

        return beginTime + frequency * 24L * 3600L * 1000L;
    }

    /*****************************************************************
     * license enforcement for Live Update
     ******************************************************************/
    private void handleLicenseEnforcement() {
        // Logs the expired-license messages at most once per 24 hours per task instance, using
        // nextLogTime as the gate.
        long currentTime = TimeUtil.getServerTime();
        if (currentTime >= nextLogTime) {
            String msg = res.getString("LiveUpdateTask.expiredLicense");
            ServerLogger.logServerSystem(1795, msg, Level.SEVERE, 241);
            logLiveUpdateContentDownloadFailure();
            ServerLogger.log(Level.WARNING, "Skipping LiveUpdate; license is expired.");
            // remember next log time
            nextLogTime = currentTime + MIN_LOG_INTERVAL_IN_MS;
        }
    }

    /**
     * runLU clears this flag before each launch and loops for another launch while it is true
     * afterwards.
     */
    public static synchronized void setNeedLuReRun(boolean reRunFlag) {
        needLuReRun = reRunFlag;
    }

    /**
     * Returns the site's stored LuState, creating what is missing. Without a site state, one with
     * GOOD health and a default LuState for serverID is added first. A site state without an
     * LuState gets a default one, saved with an update.
     */
    public static LuState getLuStateFromDB(ConfigManager manager, GUID semSiteID, SemSite semSite, String serverID) throws ServerException {
        SemSiteState semSiteState = manager.getSemSiteStateObject(semSiteID);
        LuState luState;
        if (semSiteState == null) {
            semSiteState = new SemSiteState();
            semSiteState.setId(GUIDGenerator.getInstance().getGUIDString());
            semSiteState.setOwnerId(semSite.getId());
            SiteHealth siteHealth = new SiteHealth();
            siteHealth.setHealthStatus(SiteHealth.GOOD);
            siteHealth.setHealthReasons(""); // default reason string
            semSiteState.setSiteHealth(siteHealth);
            luState = getDefaultLuState(serverID);
            semSiteState.setOptLuState(luState);
            manager.addSemSiteStateObject(semSiteID, semSiteState, null);
        }
        luState = semSiteState.getOptLuState();
        if (luState == null) {
            luState = getDefaultLuState(serverID);
            semSiteState.setOptLuState(luState);
            manager.updateSemSiteStateObject(semSiteID, semSiteState, null);
        }
        return luState;
    }

    /**
     * Reads the server's disabled flag, falling back to its default when unset; a ServerException
     * is logged and the server counts as enabled.
     */
    public static boolean isLiveUpdateFunctionDisabled(GUID serverGUID) {
        boolean disabled = false;
        try {
            ConfigManager manager = ConfigManager.getReadonlyConfigManager();
            SemServerState serverState = manager.getSemServerStateObject(serverGUID);

            disabled = Utility.getBooleanValue(serverState.getOptLiveUpdateDisabled(), serverState.getDefLiveUpdateDisabled());
            ServerLogger.log(Level.INFO, "LiveUpdateTask>>isLiveUpdateFunctionDisabled>>Server ID:" + serverGUID.getStringRepresentation() + ", LiveUpdateDisabled= " + disabled);
        } catch (ServerException ex) {
            ServerLogger.log(ex);
        }

        return disabled;
    }

    /**
     * Reads the Live Update disabled flag from the server properties and
     * stores it in the state of the current server in the config database.
     */
    public static boolean checkLiveUpdateDisabledStatus() {
        // The local property is the source: it is copied into this server's state, and its value
        // is returned even if the save fails.
        boolean isLiveUpdateDisabled = ScmProperties.isLiveUpdateDisabled();
        try {
            ConfigManager manager = ConfigManager.getConfigManager();
            GUID serverGUID = new GUID(ScmProperties.getServerId());
            SemServerState serverState = manager.getSemServerStateObject(serverGUID);

            serverState.setOptLiveUpdateDisabled(isLiveUpdateDisabled);

            manager.updateSemServerStateObject(serverGUID, serverState, null);
            ServerLogger.log(Level.INFO, "LiveUpdateTask>>checkLiveUpdateDisabledStatus>>Update SemServerState sucessfully, LiveUpdateDisabled= " + isLiveUpdateDisabled);
        } catch (ServerException ex) {
            ServerLogger.log(ex);
        }

        return isLiveUpdateDisabled;
    }
      
    /**
     * Listeners are called in order around each launch by notifyPreLaunchEvent and
     * notifyLUFinishEvent.
     */
    public interface LUListener {

        /**
         * Invoked before the Live Update program is launched.
         *
         * @return false if the preparation failed
         */
        public boolean handlePreLULaunchEvent();

        /**
         * Invoked when the LU engine finishes the update.
         */
        void handleLUFinishEvent(boolean bLUsucceed);
    }

    /**
     * Filled by initialize, which registers the publisher at construction.
     */
    private final List<LUListener> listListeners = new ArrayList<LUListener>(1);

    private void addLUListener(LUListener l) {
        listListeners.add(l);
    }

    /**
     * Every listener is called even after one fails, because &= does not short-circuit; an empty
     * list gives true.
     */
    private boolean notifyPreLaunchEvent() {
        boolean succeed = true;
        for (LUListener l : listListeners) {
            succeed &= l.handlePreLULaunchEvent();
        }
        return succeed;
    }

    /**
     * Called from launchLU's finally block, so it also runs after a failed preparation or launch.
     */
    private void notifyLUFinishEvent(boolean bLUsucceed) {
        //after the process running, notify does the needed action.
        for (LUListener l : listListeners) {
            l.handleLUFinishEvent(bLUsucceed);
        }
    }

    /**
     * Re-reads the current site state and replaces only its LuState before saving, so other site
     * state fields in the store are kept.
     */
    private void updateLuState(GUID semSiteID, LuState luState) throws ServerException {
        SemSiteState semSiteState = manager.getSemSiteStateObject(semSiteID);
        semSiteState.setOptLuState(luState);
        manager.updateSemSiteStateObject(semSiteID, semSiteState, null);
    }

    /**
     * @param luStartTime the luStartTime to set
     */
    public void setLuStartTime(Long luStartTime) {
        this.luStartTime = luStartTime;
    }

    /**
     * @return the luStartTime
     */
    public Long getLuStartTime() {
        return luStartTime;
    }

    /**
     * @param luStopTime the luStopTime to set
     */
    public void setLuStopTime(Long luStopTime) {
        this.luStopTime = luStopTime;
    }

    /**
     * @return the luStopTime
     */
    public Long getLuStopTime() {
        return luStopTime;
    }

    /**
     * Sets the total elapsed time from the stored start and stop times.
     */
    public void setTotalElapsedTime(Long lustartTime, Long luStopTime) {
        // Uses the stored start and stop fields, so both setters must have been called first; a
        // null in either would fail on unboxing.
        totalElapsedTime = getLuStopTime() - getLuStartTime();
    }

    /**
     * @return the total time lapsed to perform live update
     */
    public Long getTotalElapsedTime() {
        return totalElapsedTime;
    }

    /**
     * @return the total time lapsed to perform live update in minutes, or in
     * seconds when it is under a minute
     */
    public String getTotalElapsedTimeString() {
        // Whole minutes by integer division; under one minute the seconds are shown instead, so
        // 95,000 ms gives "1 minute(s)." and 45,000 ms gives "45 seconds.".
        Long elapsedTimeInMilliSeconds = getTotalElapsedTime();
        Long elapsedTimeInMinutes = elapsedTimeInMilliSeconds / 60000;
        if (elapsedTimeInMinutes == 0) {
            Long elapsedTimeInSeconds = elapsedTimeInMilliSeconds / 1000;
            return new StringBuffer(elapsedTimeInSeconds.toString() + " seconds.").toString();
        } else {
            return new StringBuffer(elapsedTimeInMinutes.toString() + " minute(s).").toString();
        }
    }

    /**
     * Listener registration happens here, so each instance adds its own reference to the
     * publisher.
     */
    private void initialize(boolean isRunLuNowTask) {
        isRunLuNow = isRunLuNowTask;
        addLUListener(LuPublisher.getInstance());
    }

    /**
     * The message is chosen in the order install, upgrade, manual, scheduled; any Throwable from
     * the event log is only logged, so the update run goes on.
     */
    private void logLiveUpdateStartedMessage() {
        try {
            if (isRunLUDuringInstall) {
                EventLoggerUtil.getInstance().logLiveUpdateDuringInstallStarted();
            } else if (isRunLUDuringUpgrade) {
                EventLoggerUtil.getInstance().logLiveUpdateDuringUpgradeStarted();
            } else if (isRunLuNow) {
                EventLoggerUtil.getInstance().logManualLiveUpdateStarted();
            } else {
                EventLoggerUtil.getInstance().logScheduledLiveUpdateStarted();
            }
        } catch (Throwable e) {
            ServerLogger.log(Level.SEVERE, "LiveUpdateTask>> Error occurred while logging live update started message to windows event log.");
            ServerLogger.log(this, e);
            ServerLogger.debugThread(e);
        }
    }

    /**
     * Event-log failures are only logged and never stop the run.
     */
    private void logLiveUpdateCompletedMessage() {
        try {
            EventLoggerUtil.getInstance().logLiveUpdateCompleted(getTotalElapsedTimeString());
        } catch (Throwable e) {
            ServerLogger.log(Level.SEVERE, "LiveUpdateTask>> Error occurred while logging live update completed message to windows event log.");
            ServerLogger.log(this, e);
            ServerLogger.debugThread(e);
        }
    }

    /**
     * Called on every failed run and on expired-license skips; errors are only logged.
     */
    private void logLiveUpdateContentDownloadFailure() {
        try {
            EventLoggerUtil.getInstance().logLuContentDownloadFailure();
        } catch (Throwable e) {
            ServerLogger.log(Level.SEVERE, "LiveUpdateTask>> Error occurred while logging live update content download failed message to windows event log.");
            ServerLogger.log(this, e);
            ServerLogger.debugThread(e);
        }
    }

    /**
     * Event ids depend on the mode: install is checked before upgrade, and manual runs use the
     * default id. The scheduled path in run() logs its fixed ids directly.
     */
    private int getLUFailedEventId() {
        int systemEventId = 1797;
        if (isRunLUDuringInstall) {
            systemEventId = 1833;
        } else if(isRunLUDuringUpgrade) {
            systemEventId = 1837;
        }
        return systemEventId;
    }

    /**
     * Chosen in the same order as getLUFailedEventId.
     */
    private int getLUSucceededEventId() {
        int systemEventId = 1796;
        if (isRunLUDuringInstall) {
            systemEventId = 1834;
        } else if(isRunLUDuringUpgrade) {
            systemEventId = 1838;
        }
        return systemEventId;
    }

    /**
     * Chosen in the same order as getLUFailedEventId.
     */
    private int getLUStartedEventId() {
        int systemEventId = 1802;
        if (isRunLUDuringInstall) {
            systemEventId = 1831;
        } else if(isRunLUDuringUpgrade) {
            systemEventId = 1835;
        }
        return systemEventId;
    }

    /**
     * Used when a run is refused because another process is running or the process lock is held.
     */
    private int getLUCancelledEventId() {
        int systemEventId = 1828;
        if (isRunLUDuringInstall) {
            systemEventId = 1832;
        } else if(isRunLUDuringUpgrade) {
            systemEventId = 1836;
        }
        return systemEventId;
    }
}
