/*
 * Starts and controls the server's periodic background jobs. Building the scheduler creates a set
 * of java.util.Timer threads and puts one TimerTask instance per job on them, with delays and
 * periods taken from ScmProperties through getSpan or from fixed millisecond constants. The one
 * live instance sits in the static scheduler field, which startSchedule sets and stopSchedule
 * clears, and stopTask, startTask, scheduleTask, runNow and the task getters all act through it. A
 * job restarts in two steps: stopTask cancels its TimerTask and stores a fresh, unscheduled
 * instance, then startTask or scheduleTask puts that fresh instance on a timer, because
 * java.util.Timer refuses a task that is cancelled or already scheduled. getLastTaskRun reads a
 * job's last-run record from the TASKSTATE table or from the agent status table.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.licensemanager.LicenseComplianceCheckTask;
import com.ralrora.scm.server.licensemanager.LicenseManager;
import com.ralrora.scm.server.licensemanager.LicenseManagerTask;
import com.ralrora.scm.server.liveupdate.delta.ContentDeltaProperties;
import com.ralrora.scm.server.logreader.av.AgentStatusTableHandler;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.ProductProperties;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.SmartCardCertValidationTask;
import com.ralrora.scm.util.DateUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.logging.Level;

/**
 * The constructor is private, so instances come only from startSchedule, and callers reach the
 * running one only through the static methods below.
 */
public class TaskScheduler {

    /**
     * Takes two parameters in this order: the server id from ScmProperties and the task type name.
     * getLastTaskRun reads only the first matching row.
     */
    private static final String SELECT_SQL = "SELECT STARTTIME, STATE, DETAIL, LASTRUNGMT, LASTUPDATETIME " + "from TASKSTATE where SERVER_ID=? and TASKTYPE=?";

    /**
     * The scheduler interval in milliseconds
     */
    final public static long SCHEDULER_INTERVAL = 60000;

    /**
     * Holds the running scheduler, or null before startSchedule and after stopSchedule. Most
     * static methods check it for null and then do nothing, but scheduleTask uses it without a
     * check.
     */
    private static TaskScheduler scheduler = null;
    
    //--------------------------------------------------------
    // Regular task instances
    //--------------------------------------------------------
    private SecurityAlertNotifyTask securityAlertTask = new SecurityAlertNotifyTask();
    /**
     * Each task field is replaced with a new instance by stopTask, so a reference fetched earlier
     * may point at a cancelled task that will never run again.
     */
    private LiveUpdateTask liveUpdateTask = new LiveUpdateTask();
    private WhitelistLiveUpdateTask whitelistLiveUpdateTask = new WhitelistLiveUpdateTask();
    private ContentMergeTask deltaContentTask = new ContentMergeTask();
    private DeltaPackageTask deltaPackageTask = new DeltaPackageTask();
    private IdentitySynchronizeTask idSyncTask = new IdentitySynchronizeTask();
    private AgentOnlineStatusTask onlineStatusTask = new AgentOnlineStatusTask();
    private IISCacheTask iisCacheTask = new IISCacheTask();
    private ClientTransportInfoTask clientInfoTask = new ClientTransportInfoTask();
    private ADSITask adsiTask = new ADSITask();
    private AgentSweepingTask agentSweepingTask = new AgentSweepingTask();
    private DiskFileCleanupTask diskFileCleanupTask = new DiskFileCleanupTask();
    private AjaxSwingTempCleanUpTask ajaxswingCleanUpTask = new AjaxSwingTempCleanUpTask();

    private SecurityDataTask securityDataTask = new SecurityDataTask();
    private PackageTask packageTask = new PackageTask();
    /**
     * Stays null unless ProductProperties.isSupportSNACProduct() is true during construction.
     * stopTask skips it while it is null, and startTask creates it on demand.
     */
    private EnforcerCompilerTask enfCompilerTask = null;
    private GupListPublishTask gupListPublishTask = new GupListPublishTask();
    private TempCacheCleanerTask tempCacheCleanerTask = new TempCacheCleanerTask(); 
    
    private AgentInfoTask agentInfoTask = new AgentInfoTask();
    private AgentLogCollector agentLogCollector = new AgentLogCollector();
    private AgentSecurityLogCollector agentSecurityLogCollector = new AgentSecurityLogCollector();
    private AgentTrafficLogCollector agentTrafficLogCollector = new AgentTrafficLogCollector();
    private AgentAVLogCollector agentAVLogCollector = new AgentAVLogCollector();
    private ApplicationCollector appCollector = new ApplicationCollector();
    private SecurityMiningTask securityMiningTask = new SecurityMiningTask();
    
    private StateCheckpointTask checkpointTask = new StateCheckpointTask();
    private ExternalLoggingTask extLoggingTask = new ExternalLoggingTask();
    private BackupSchedulerTask backupSchedulerTask = new BackupSchedulerTask();
    private TruncateTxnLogTask truncTxnLogTask = new TruncateTxnLogTask();
    private RebuildIndexesTask rebuildIndexesTask = new RebuildIndexesTask();
    private ReportDataTask reportDataTask = new ReportDataTask();
    private FailedEmailResendingTask failedEmailResendingTask = new FailedEmailResendingTask();
    private ScheduledReportingTask scheduledReportingTask = new ScheduledReportingTask();    
    private RapidResponseContentTask rapidReponseContentTask = new RapidResponseContentTask();
    private GroupLanSensorInfoTask groupLanSensorInfoTask = new GroupLanSensorInfoTask();
    private CommandBinaryResultsTask commandBinaryResultsTask = new CommandBinaryResultsTask();
    private GarbageCollectorTask garbageCollectorTask = new GarbageCollectorTask();
    private SyncLuConfigTask syncLuConfigTask = new SyncLuConfigTask();
    private LicenseManagerTask licenseStateTask = new LicenseManagerTask();
    private LicenseComplianceCheckTask licenseExpirationTask = new LicenseComplianceCheckTask();
    private PackageUpdateTask packageUpdateTask = new PackageUpdateTask();
    private PackageCleanupTask packageCleanupTask = new PackageCleanupTask();
    /**
     * These two final tasks have no branch in stopTask or startTask, so they stop only when
     * schedulerTimer itself is cancelled.
     */
    private final RequestHandlerCacheRefreshTask cacheRefreshTask = new RequestHandlerCacheRefreshTask();
    private final EmailPackagePurgeTask purgeTask = new EmailPackagePurgeTask();
    private TelemetrydataTask telemetryDataTask = new TelemetrydataTask();
    private StatPingTask statpingTask = new StatPingTask(false);
    private ContentEventsProcessingTask contentEventsProcessTask =  new ContentEventsProcessingTask();
    private SmartCardCertValidationTask smartCardCertValidationTask = new SmartCardCertValidationTask();
    //--------------------------------------------------------
    // Timer instances
    //--------------------------------------------------------
    private final Timer criticalTimer;
    /**
     * Each Timer runs its tasks one after another on a single background thread. Tasks that share
     * a timer, such as those on fastTimer, slowTimer, updateTimer, compilerTimer, schedulerTimer
     * and dbMaintenaceTimer, can therefore hold each other up when one run takes a long time.
     */
    private final Timer notiTimer;
    private final Timer compilerTimer;
    private final Timer logFileTimer;
    private final Timer appCollectorTimer;
    private final Timer agentInfoTimer;
    private final Timer schedulerTimer;
    /**
     * Not final because stopTelemetryTask cancels this timer and swaps in a new one.
     */
    private Timer telemetrySchedulerTimer;
    private final Timer fastTimer;
    private final Timer slowTimer;
    private final Timer externalLogTimer;
    private final Timer backupTimer;
    private final Timer updateTimer;
    private final Timer dataMiningTimer;
    private final Timer dbMaintenaceTimer;
    private final Timer tempTrafficLogTimer;
    private final Timer tempSecurityLogTimer;
    private final Timer avLogTimer;
    private final Timer gcTimer;
    private final Timer agentSweepingTimer;
    private final Timer groupLanSensorInfoTimer;
    private final Timer statpingTimer;
    private final Timer binaryResultsTimer;
    private final Timer contentEventsTimer;
    
    private final Timer statusTimer;
    /**
     * Scheduled on statusTimer, the only task that uses that timer.
     */
    private AgentLastCheckInTask agentLastCheckInTask = new AgentLastCheckInTask();

    /**
     * Starts as true and stays true if the license lookup in the constructor throws. It decides
     * whether packageUpdateTask and packageCleanupTask get scheduled at construction.
     */
    private boolean isSBProduct = true;    
    public static final String CACHE_TASK = "CacheTask";
    public static final String LIC_MAN_TASK = "LicenseManagerTask";
    /**
     * Lists the names that getLastTaskRun accepts. It mixes plain task names with TaskStateEnum
     * type strings, and membership is checked with List.contains, so entries that repeat have no
     * effect.
     */
    private static final String[] knownTasks = { 
        CACHE_TASK, LIC_MAN_TASK, AgentSweepingTask.class.getSimpleName(),CACHE_TASK, "LicenseComplianceCheckTask",
        LIC_MAN_TASK, "AgentSweepingTask", TaskStateEnum.getType(TaskStateEnum.POLICYCHANGE_SUCCEEDED),
        TaskStateEnum.getType(TaskStateEnum.LIVEUPDATE_SUCCEEDED), TaskStateEnum.getType(TaskStateEnum.REPLICATION_SUCCESS)
    };
    
    /**
     * Static, so the value outlives stopSchedule and is overwritten by the next startSchedule.
     * setCheckWebServiceState can also change it while the scheduler runs.
     */
    private static boolean checkWebServiceState = false;

    /**
     * Every timer must exist before the scheduling calls below, because each schedule call goes to
     * one of these fields.
     */
    private TaskScheduler(boolean checkWebServiceState) {
        TaskScheduler.checkWebServiceState = checkWebServiceState;
        // new Timer() starts a non-daemon thread at once, so these threads keep running until
        // stopTimers cancels them.
        criticalTimer = new Timer();
        notiTimer = new Timer();
        compilerTimer = new Timer();
        logFileTimer = new Timer();
        agentInfoTimer = new Timer();   
        binaryResultsTimer = new Timer();
        schedulerTimer = new Timer();            
        fastTimer = new Timer();
        slowTimer = new Timer();
        statusTimer = new Timer();
        telemetrySchedulerTimer = new Timer();
        externalLogTimer = new Timer();
        backupTimer = new Timer();
        updateTimer = new Timer();            
        dataMiningTimer = new Timer();
        dbMaintenaceTimer = new Timer();
        appCollectorTimer = new Timer();       
        tempTrafficLogTimer = new Timer();
        tempSecurityLogTimer = new Timer();
        avLogTimer = new Timer();
        gcTimer = new Timer();
        agentSweepingTimer = new Timer();

        groupLanSensorInfoTimer = new Timer();
        statpingTimer = new Timer();
        contentEventsTimer = new Timer();
        
        // Clear the cache of servers to IISCacheTask to update local cache
        IISCacheTask.resetIISCacheTask();
        
        // The license check runs before any scheduling so that isSBProduct is settled when the
        // package tasks are gated on it.
        try {
            isSBProduct = LicenseManager.getInstance().isSBProduct();
        } catch(Exception e) {
            ServerLogger.log(Level.SEVERE, e);
        }
        
        // Runs every 2 seconds, starting after 2 seconds. It shares compilerTimer with
        // gupListPublishTask and enfCompilerTask, so a slow run delays them.
        compilerTimer.schedule(packageTask, 2000, 2000); // Interval time of 2 seconds
        // Starts after 1 second and then repeats every SCHEDULER_INTERVAL (60000 ms), with a fixed
        // delay between the end of one run and the start of the next.
        criticalTimer.schedule(checkpointTask, 1000, SCHEDULER_INTERVAL);
        // Starts with no delay and repeats every 10 seconds on fastTimer.
        fastTimer.schedule(clientInfoTask, 0, 10000);
        // Starts after 2 seconds and repeats every 20 seconds.
        fastTimer.schedule(onlineStatusTask, 2000, 20000);

        // getSpan returns seconds, so with the default of 120 the period below is 120 * 1000 =
        // 120000 ms.
        long span = getSpan("scm.timer.iiscache", 120);
        fastTimer.schedule(iisCacheTask, 1000, span * 1000);
        // Repeats every 300000 ms, which is 5 minutes.
        fastTimer.schedule(idSyncTask, 3*1000, 300000);	//delay 3 seconds for init
        // Serves both as the initial delay and as the period of the alert task, and is reused
        // below as the initial delay of scheduledReportingTask.
        long notification_Interval = 60000;
        notiTimer.schedule(securityAlertTask, notification_Interval, notification_Interval);

        // All four log collectors share this span but run on separate timers. Their start times
        // are staggered by one second, at 10.5, 11.5, 12.5 and 13.5 seconds.
        span = getSpan("scm.timer.logcollection", 60);
        logFileTimer.schedule(agentLogCollector, 10500, span * 1000);
        avLogTimer.schedule(agentAVLogCollector, 11500, span * 1000);
        tempTrafficLogTimer.schedule(agentTrafficLogCollector, 12500, span * 1000);
        tempSecurityLogTimer.schedule(agentSecurityLogCollector, 13500, span * 1000);

        /*
         * Collect application attributes every 3600
         * seconds by default
         */
        span = getSpan("scm.timer.appcollection", 3600);
        appCollectorTimer.schedule(appCollector, (5*60*1000), span * 1000); // Delay 5 minutes

        // With the default of 120 seconds, agentInfoTask first runs at 11 seconds and then every
        // 120000 ms.
        span = getSpan("scm.timer.agentstatus", 120);
        agentInfoTimer.schedule(agentInfoTask, 11000, span * 1000);

        // Reuses the span just read from scm.timer.agentstatus, so this task has the same period
        // as agentInfoTask but starts after 60 seconds.
        binaryResultsTimer.schedule(commandBinaryResultsTask, 60000, span * 1000);

        // Both values are in seconds. With the defaults, mining starts after 12000 ms and repeats
        // every 600000 ms.
        long delay = getSpan("scm.timer.securitymining.delay", 12);
        span = getSpan("scm.timer.securitymining", 600);
        dataMiningTimer.schedule(securityMiningTask, delay * 1000, span * 1000);
        
        // statusTimer default freq is every 2 minutes
        span = getSpan("scm.timer.lastcheckin", 120);
        // The first check-in scan waits the full default span of 120000 ms, even when the property
        // sets a different period.
        statusTimer.schedule(agentLastCheckInTask, 2*60*1000, span*1000);

        /*
         * Set scheduling of Hourly Report task to
         * hours
         */
        Calendar c = Calendar.getInstance();
        // Only minutes and seconds are cleared, so milliseconds keep their current value. At
        // 10:37:12 the first time is 10:00:00 of this hour, which is in the past.
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        Date d = c.getTime();
        // With a fixed rate and a first time earlier this hour, Timer runs the report at once and
        // then at the next top of the hour. For example, starting at 10:37 it runs now, then near
        // 11:00, 12:00 and so on.
        slowTimer.scheduleAtFixedRate(reportDataTask, d, 1000 * 60 * 60);
        
        // First runs one hour (3600000 ms) after start, then every 86400000 ms, which is one day.
        slowTimer.scheduleAtFixedRate(failedEmailResendingTask, 1000 * 60 * 60, 1000 * 60 * 60 * 24 );
        // The sweeping task supplies its own delay and interval, so its timing is set inside
        // AgentSweepingTask rather than here.
        agentSweepingTimer.scheduleAtFixedRate(agentSweepingTask, agentSweepingTask.getScheduleDelay(), agentSweepingTask.getScheduledInterval());
        // The first run waits for the delay from DateUtilities.getIntervalToThisMidnight(). The
        // period is capped at one day: a setting of 172800 gives 86400 seconds, while 3600 stays
        // 3600.
        slowTimer.scheduleAtFixedRate(licenseExpirationTask, DateUtilities.getIntervalToThisMidnight(), 1000 * Math.min(getSpan("scm.timer.license", 86400), 86400));
        // Runs at a fixed rate every 15 minutes (900000 ms), starting one minute after start.
        slowTimer.scheduleAtFixedRate(licenseStateTask, 60000, 15*60*1000); 
        // 7 * 24 * 1000 * 60 * 60 = 604800000 ms, which still fits in an int before it widens to
        // long.
        slowTimer.scheduleAtFixedRate(ajaxswingCleanUpTask, 60000, 7*24*1000*60*60); // weekly task to remove temporary ajaxswing nodes.
        // Takes both its delay and its interval from the task itself. startTask overrides the
        // delay with 0.
        slowTimer.scheduleAtFixedRate(smartCardCertValidationTask, smartCardCertValidationTask.getScheduleDelay(), smartCardCertValidationTask.getScheduledInterval());
        
        if(isSBProduct) {
        	// Runs every 60 seconds after a 10-second delay, and only when the license check
        	// reported this kind of product.
        	fastTimer.schedule(packageUpdateTask, 10*1000, 60000);
        }

        // Caps the Active Directory sync period at 3600 seconds. A setting of 7200 therefore gives
        // 3600, while 900 stays 900.
        span = Math.min(getSpan("scm.timer.activedirectory", 3600), 3600);
        slowTimer.schedule(adsiTask, 3000, span * 1000);
        // Runs daily (86400000 ms), starting after 6 seconds.
        slowTimer.schedule(diskFileCleanupTask, 6000, 86400000);
        
        if (!ScmProperties.isSecurityDataTaskDisabled()) {
        	// Repeats every 6 * 60 * 60 * 1000 = 21600000 ms (6 hours), starting after 1 minute,
        	// unless the property disables it.
        	slowTimer.schedule(securityDataTask, 60000, 6 * 60 * 60 * 1000);
        }

        // Garbage collector timing comes from the task's own getters on a timer of its own.
        gcTimer.schedule(garbageCollectorTask, garbageCollectorTask.getScheduleDelay(), garbageCollectorTask.getScheduledInterval());
        
        // The span is turned into milliseconds here, not at the call, so the default gives 60000
        // ms.
        span = getSpan("scm.guplistupdatefrequency.seconds", 60) * 1000;

        // Starts with no delay on the same compilerTimer thread as packageTask.
        compilerTimer.schedule(gupListPublishTask, 0, span);
        
        // The enforcer compiler task is created only here, so its field stays null when this check
        // is false.
        if (ProductProperties.isSupportSNACProduct()) {
        	enfCompilerTask = new EnforcerCompilerTask();
        	// Half of SCHEDULER_INTERVAL gives a 30000 ms period, starting after 5 seconds.
        	compilerTimer.schedule(enfCompilerTask, 5000, SCHEDULER_INTERVAL / 2);
        }
        
        externalLogTimer.schedule(extLoggingTask, 10000, SCHEDULER_INTERVAL);
        // When the property disables LiveUpdate, liveUpdateTask is never put on a timer until
        // scheduleTask or startTask does so.
        if (!ScmProperties.isLiveUpdateDisabled()) {
        	// The first LiveUpdate run waits 5 minutes (300000 ms) and then repeats every minute.
        	long liveUpdateDelay = 1000 * 60 * 5;
            updateTimer.schedule(liveUpdateTask, liveUpdateDelay, SCHEDULER_INTERVAL);
        }
        
        // Whitelist updates are not tied to the LiveUpdate disable flag and always start after 10
        // seconds.
        updateTimer.schedule(whitelistLiveUpdateTask, 10000, SCHEDULER_INTERVAL);
        // Task for deleting expired packages
        if(isSBProduct) {
        	// Both helpers return seconds and enforce their floors, so with defaults the first
        	// cleanup waits 3600000 ms (1 hour) and then repeats every 86400000 ms (1 day).
        	updateTimer.schedule(packageCleanupTask, getDelayForCleanupTask() * 1000, getPeriodForCleanupTask() * 1000);
        }
        
        // The same span drives deltaContentTask and deltaPackageTask, and both start at 6 seconds
        // on updateTimer.
        span = getSpan("scm.timer.lu_delta", 2);
        updateTimer.schedule(deltaContentTask, 6000, span * 1000);	//run delta tasks every 2 sec by default
        updateTimer.schedule(deltaPackageTask, 6000, span * 1000);
        // Repeats every 10 seconds, starting after 5 seconds.
        updateTimer.schedule(rapidReponseContentTask, 5000, 10000);
        // The lifetime is in minutes, so a value of 30 gives 30 * 60 * 1000 = 1800000 ms. Timer
        // rejects a non-positive period with IllegalArgumentException, so a value of 0 would abort
        // the constructor here.
        updateTimer.schedule(tempCacheCleanerTask, 60000, ContentDeltaProperties.getContentTempCacheFileLifeTime() * 60 * 1000);
        
        
        // Backup checks run every minute, starting after 20 seconds.
        backupTimer.schedule(backupSchedulerTask, 20000, SCHEDULER_INTERVAL);
        
        // The two database maintenance tasks share dbMaintenaceTimer and take their timing from
        // their own getters.
        dbMaintenaceTimer.schedule(truncTxnLogTask, truncTxnLogTask.getScheduleDelay(), truncTxnLogTask.getScheduledInterval());
        dbMaintenaceTimer.schedule(rebuildIndexesTask, rebuildIndexesTask.getScheduleDelay(), rebuildIndexesTask.getScheduledInterval());
        
        
        // Starts after notification_Interval (60000 ms) and repeats every SCHEDULER_INTERVAL.
        schedulerTimer.schedule(scheduledReportingTask, notification_Interval, SCHEDULER_INTERVAL);

       // The property is in minutes, so the default of 10 gives 600000 ms. The first run comes
       // after 1 second.
       span = getSpan("scm.timer.group.lan.sensor.minutes", 10) * 60000;//msec  
       //run every 10 minutes by default
       groupLanSensorInfoTimer.schedule(groupLanSensorInfoTask, 1000, span);

       // .. init the initial delay for future rand delay scheduling
       delay = TelemetrydataTask.getDelayFromLastSuccessPost(); 
       // A delay of 0 from the last successful post falls back to the random delay. Any other
       // value is used directly as the first-run delay in milliseconds.
       if(delay == 0) {
    	   delay = TelemetrydataTask.getRandDelay(); //..get the rand delay.
       }
       telemetrySchedulerTimer.schedule(telemetryDataTask, delay, TelemetrydataTask.getInterval());
       
       // The first ping waits StatPingTask.getRandDelay(), and later pings follow
       // StatPingTask.getInterval().
       statpingTimer.schedule(statpingTask, StatPingTask.getRandDelay(), StatPingTask.getInterval());
       
       // Runs every 3 seconds after a 30-second start-up delay.
       fastTimer.schedule(syncLuConfigTask, 30000, 3000);
       // Refreshes every 5 seconds, starting after 5 seconds.
       schedulerTimer.schedule(cacheRefreshTask, 5000, 5000);
       // 604800000 ms is 7 days, so the first purge comes a week after start and then weekly.
       schedulerTimer.schedule(purgeTask, 604800000, 604800000);
       // Processes content events every minute, starting with no delay.
       contentEventsTimer.schedule(contentEventsProcessTask, 0, 60000);
       
        ServerLogger.debugLog("Task scheduled");
    }

    /**
     * @return the checkWebServiceState
     */
    public static boolean getCheckWebServiceState() {
        // Reads the static flag, which the constructor and setCheckWebServiceState write.
        return checkWebServiceState;
    }

    /**
     * @param checkWebServiceState the checkWebServiceState to set
     */
    public static void setCheckWebServiceState(boolean checkWebServiceState) {
        // Changes the flag for the whole process without touching the scheduled tasks.
        TaskScheduler.checkWebServiceState = checkWebServiceState;
    }
    
	/**
	 * Get initial delay in seconds to start package cleanup task for SB
	 */
	private long getDelayForCleanupTask() {
		// Acts both as the fallback and as a floor, in seconds.
		long defaultDelay = 3600L;
		
		long delay = getSpan("scm.packagecleanup.delay", defaultDelay);

		// Raises any setting below one hour: 600 becomes 3600, while 7200 stays 7200. getSpan has
		// already swapped zero, negative or unparseable values for the default.
		return (delay < defaultDelay ? defaultDelay : delay);
	}
    
	/**
	 * Gives the package cleanup period in seconds, never less than one day.
	 */
	private long getPeriodForCleanupTask() {
		long defaultPeriod = 86400L;
		
		long period = getSpan("scm.timer.packagecleanup", defaultPeriod);
		
		// Raises settings below 86400 seconds to 86400, so 3600 becomes 86400 and 172800 stays
		// 172800.
		return (period < defaultPeriod ? defaultPeriod : period);
	}
	
    /**
     * Stop all the timers.
     */
    private void stopTimers() {
        // Timer.cancel lets a run already in progress finish but drops all later runs. A cancelled
        // timer cannot take new tasks, so a restart has to go through startSchedule, which builds
        // new timers.
        criticalTimer.cancel();
        notiTimer.cancel();
        compilerTimer.cancel();
        logFileTimer.cancel();
        agentInfoTimer.cancel();
        binaryResultsTimer.cancel();
        schedulerTimer.cancel();
        fastTimer.cancel();
        slowTimer.cancel();
        statusTimer.cancel();
        telemetrySchedulerTimer.cancel();
        externalLogTimer.cancel();
        backupTimer.cancel();
        updateTimer.cancel();
        dataMiningTimer.cancel();
        dbMaintenaceTimer.cancel();
        tempTrafficLogTimer.cancel();
        tempSecurityLogTimer.cancel();
        appCollectorTimer.cancel();
        avLogTimer.cancel();
        gcTimer.cancel();
        agentSweepingTimer.cancel();
        groupLanSensorInfoTimer.cancel();
        statpingTimer.cancel();
        contentEventsTimer.cancel();
    }

    /**
     * Stops the task 
     * @param taskName -
     * task name from tasks
     */
    public static void stopTask(String taskName) {
        // Does nothing when no scheduler is running. Otherwise a null taskName throws
        // NullPointerException at the first equals, and a name that matches no branch is ignored.
        if (scheduler != null) {
            // Each branch first cancels the current TimerTask and then stores a new instance. The
            // new instance is needed because a cancelled TimerTask can never be scheduled again,
            // and startTask schedules whatever instance the field holds.
            if (taskName.equals("SecurityAlertNotifyTask")) {
                scheduler.securityAlertTask.cancel();
                scheduler.securityAlertTask = new SecurityAlertNotifyTask();
            } else if (taskName.equals("LiveUpdateTask")) {
                scheduler.liveUpdateTask.cancel();
                scheduler.liveUpdateTask = new LiveUpdateTask();
            } else if (taskName.equals("WhitelistLiveUpdateTask")) {
                scheduler.whitelistLiveUpdateTask.cancel();
                scheduler.whitelistLiveUpdateTask = new WhitelistLiveUpdateTask();
            } else if (taskName.equals("ContentMergeTask")) {
                scheduler.deltaContentTask.cancel();
                scheduler.deltaContentTask = new ContentMergeTask();
            } else if (taskName.equals("DeltaPackageTask")) {
                scheduler.deltaPackageTask.cancel();
                scheduler.deltaPackageTask = new DeltaPackageTask();
            } else if (taskName.equals("IdentitySynchronizeTask")) {
                scheduler.idSyncTask.cancel();
                scheduler.idSyncTask = new IdentitySynchronizeTask();
            } else if (taskName.equals("RapidResponseContentTask")) {
                scheduler.rapidReponseContentTask.cancel();
                scheduler.rapidReponseContentTask = new RapidResponseContentTask();
            } else if (taskName.equals("AgentOnlineStatusTask")) {
                scheduler.onlineStatusTask.cancel();
                scheduler.onlineStatusTask = new AgentOnlineStatusTask();
            } else if (taskName.equals("IISCacheTask")) {
                scheduler.iisCacheTask.cancel();
                scheduler.iisCacheTask = new IISCacheTask();
            } else if (taskName.equals("ClientTransportInfoTask")) {
                scheduler.clientInfoTask.cancel();
                scheduler.clientInfoTask = new ClientTransportInfoTask();
            } else if (taskName.equals("ADSITask")) {
                scheduler.adsiTask.cancel();
                scheduler.adsiTask = new ADSITask();
            } else if (taskName.equals(AgentSweepingTask.class.getSimpleName())) {
                scheduler.agentSweepingTask.cancel();
                scheduler.agentSweepingTask = new AgentSweepingTask();
            } else if (taskName.equals("DiskFileCleanupTask")) {
                scheduler.diskFileCleanupTask.cancel();
                scheduler.diskFileCleanupTask = new DiskFileCleanupTask();   
            } else if (taskName.equals("PackageTask")) {
                scheduler.packageTask.cancel();
                scheduler.packageTask = new PackageTask();
            } else if (taskName.equals("EnforcerCompilerTask") && scheduler.enfCompilerTask != null) {
            	scheduler.enfCompilerTask.cancel();
            	scheduler.enfCompilerTask = new EnforcerCompilerTask();
            } else if (taskName.equals("GupListPublishTask")) {
                scheduler.gupListPublishTask.cancel();
                scheduler.gupListPublishTask = new GupListPublishTask();
            } else if (taskName.equals("AgentInfoTask")) {
                scheduler.agentInfoTask.cancel();
                scheduler.agentInfoTask = new AgentInfoTask();
            } else if (taskName.equals("AgentLogCollector")) {
                scheduler.agentLogCollector.cancel();
                scheduler.agentLogCollector = new AgentLogCollector();
            } else if (taskName.equals("AgentSecurityLogCollector")) {
                scheduler.agentSecurityLogCollector.cancel();
                scheduler.agentSecurityLogCollector = new AgentSecurityLogCollector();
            } else if (taskName.equals("AgentTrafficLogCollector")) {
                scheduler.agentTrafficLogCollector.cancel();
                scheduler.agentTrafficLogCollector = new AgentTrafficLogCollector();
            } else if (taskName.equals("AgentAVLogCollector")) {
                scheduler.agentAVLogCollector.cancel();
                scheduler.agentAVLogCollector = new AgentAVLogCollector();
            } else if (taskName.equals("ApplicationCollector")) {
                scheduler.appCollector.cancel();
                scheduler.appCollector = new ApplicationCollector();
            } else if (taskName.equals("StateCheckpointTask")) {
                scheduler.checkpointTask.cancel();
                scheduler.checkpointTask = new StateCheckpointTask();
            } else if (taskName.equals("ExternalLoggingTask")) {
                scheduler.extLoggingTask.cancel();
                scheduler.extLoggingTask = new ExternalLoggingTask();
            } else if (taskName.equals("BackupSchedulerTask")) {
                scheduler.backupSchedulerTask.cancel();
                scheduler.backupSchedulerTask = new BackupSchedulerTask();
            } else if (taskName.equals(TruncateTxnLogTask.class.getSimpleName())) {
                scheduler.truncTxnLogTask.cancel();
                scheduler.truncTxnLogTask = new TruncateTxnLogTask();
            } else if (taskName.equals(RebuildIndexesTask.class.getSimpleName())) {
                scheduler.rebuildIndexesTask.cancel();
                scheduler.rebuildIndexesTask = new RebuildIndexesTask();
            } else if (taskName.equals("ReportDataTask")) {
                scheduler.reportDataTask.cancel();
                scheduler.reportDataTask = new ReportDataTask();
            } else if (taskName.equals("ScheduledReportingTask")) {
                scheduler.scheduledReportingTask.cancel();
                scheduler.scheduledReportingTask = new ScheduledReportingTask();
            } else if (taskName.equals("SecurityDataTask")) {
                scheduler.securityDataTask.cancel();
                scheduler.securityDataTask = new SecurityDataTask();
            } else if (taskName.equals(scheduler.garbageCollectorTask.getTaskName())) {
            	scheduler.garbageCollectorTask.cancel();
            	scheduler.garbageCollectorTask  = new GarbageCollectorTask();
            } else if (taskName.equals("SyncLuConfigTask")) {
                scheduler.syncLuConfigTask.cancel();
                scheduler.syncLuConfigTask = new SyncLuConfigTask();
            } else if (taskName.equals("AgentLastCheckInTask")) {
                scheduler.agentLastCheckInTask.cancel();
                scheduler.agentLastCheckInTask = new AgentLastCheckInTask();
            } else if (taskName.equals(TelemetrydataTask.class.getSimpleName())) {
                scheduler.telemetryDataTask.cancel();
                scheduler.telemetryDataTask = new TelemetrydataTask();
            } else if (taskName.equals("LicenseManagerTask")) {
                scheduler.licenseExpirationTask.cancel();
                scheduler.licenseExpirationTask = new LicenseComplianceCheckTask();
                scheduler.licenseStateTask.cancel();
                scheduler.licenseStateTask = new LicenseManagerTask();
            } else if (taskName.equals("PackageUpdateTask")) {
            	scheduler.packageUpdateTask.cancel();
            	scheduler.packageUpdateTask = new PackageUpdateTask();
            } else if (taskName.equals("PackageCleanupTask")) {
            	scheduler.packageCleanupTask.cancel();
            	scheduler.packageCleanupTask = new PackageCleanupTask();
            } else if (taskName.equals(SecurityMiningTask.class.getSimpleName())) {
                scheduler.securityMiningTask.cancel();
                scheduler.securityMiningTask = new SecurityMiningTask();
            } else if (taskName.equals(AjaxSwingTempCleanUpTask.class.getSimpleName())) {
            	scheduler.ajaxswingCleanUpTask.cancel();
            	scheduler.ajaxswingCleanUpTask = new AjaxSwingTempCleanUpTask();
            } else if (taskName.equals(FailedEmailResendingTask.class.getSimpleName())) {
            	scheduler.failedEmailResendingTask.cancel();
            	scheduler.failedEmailResendingTask = new FailedEmailResendingTask();            	
            } else if (taskName.equals(GroupLanSensorInfoTask.class.getSimpleName())) {
            	scheduler.groupLanSensorInfoTask.cancel();
            	scheduler.groupLanSensorInfoTask = new GroupLanSensorInfoTask();
            } else if (taskName.equals(StatPingTask.class.getSimpleName())) {
                scheduler.statpingTask.cancel();
                scheduler.statpingTask = new StatPingTask(false);
            } else if (taskName.equals("CommandBinaryResultsTask")) {
                scheduler.commandBinaryResultsTask.cancel();
                scheduler.commandBinaryResultsTask = new CommandBinaryResultsTask();
            } else if (taskName.equals(ContentEventsProcessingTask.class.getSimpleName())) {
                scheduler.contentEventsProcessTask.cancel();
                scheduler.contentEventsProcessTask =  new ContentEventsProcessingTask();
            } else if (taskName.equals(SmartCardCertValidationTask.class.getSimpleName())) {
                scheduler.smartCardCertValidationTask.cancel();
                scheduler.smartCardCertValidationTask = new SmartCardCertValidationTask();
            }
        }
    }

    /**
     * Resumes the task after the stopTask() method has been called.
     * @param taskName - 
     * task name from tasks
     */
    public static void startTask(String taskName) {
        // Expects the named task to have been reset by stopTask. Scheduling an instance that is
        // still scheduled makes Timer throw IllegalStateException. Most branches use an initial
        // delay of 0, so a resumed task runs at once, unlike at construction.
        if (scheduler != null) {
            if (taskName.equals("SecurityAlertNotifyTask")) {
                scheduler.notiTimer.schedule(scheduler.securityAlertTask, 0, SCHEDULER_INTERVAL);
            } else if (taskName.equals("LiveUpdateTask") && !ScmProperties.isLiveUpdateDisabled()) {
                scheduler.schedulerTimer.schedule(scheduler.liveUpdateTask, 0, SCHEDULER_INTERVAL);
            } else if (taskName.equals("WhitelistLiveUpdateTask")) {
                scheduler.updateTimer.schedule(scheduler.whitelistLiveUpdateTask, 10000, SCHEDULER_INTERVAL);
            } else if (taskName.equals("DeltaContentTask") || taskName.equals("ContentMergeTask")) {
                long span = getSpan("scm.timer.lu_delta", 2);
                scheduler.updateTimer.schedule(scheduler.deltaContentTask, 0, span * 1000);
            } else if (taskName.equals("DeltaPackageTask")) {
                long span = getSpan("scm.timer.lu_delta", 2);
                scheduler.updateTimer.schedule(scheduler.deltaPackageTask, 0, span * 1000);
            } else if (taskName.equals("IdentitySynchronizeTask")) {
                scheduler.fastTimer.schedule(scheduler.idSyncTask, 0, 300000);
            } else if (taskName.equals("RapidResponseContentTask")) {
                scheduler.updateTimer.schedule(scheduler.rapidReponseContentTask, 0, 10000);
            } else if (taskName.equals("AgentOnlineStatusTask")) {
                scheduler.fastTimer.schedule(scheduler.onlineStatusTask, 0, 20000);
            } else if (taskName.equals(CACHE_TASK) || taskName.equals("IISCacheTask")) {
                long span = getSpan("scm.timer.iiscache", 120);
                scheduler.fastTimer.schedule(scheduler.iisCacheTask, 0, span * 1000);
            } else if (taskName.equals("ClientTransportInfoTask")) {
                scheduler.fastTimer.schedule(scheduler.clientInfoTask, 0, 10000);
            } else if (taskName.equals("ADSITask")) {
                // Applies the same 3600-second cap as the constructor.
                long span = Math.min(getSpan("scm.timer.activedirectory", 3600), 3600);
                scheduler.slowTimer.schedule(scheduler.adsiTask, 0, span * 1000);
            } else if (taskName.equals(AgentSweepingTask.class.getSimpleName())) {
                scheduler.agentSweepingTimer.scheduleAtFixedRate(scheduler.agentSweepingTask, 
                		scheduler.agentSweepingTask.getScheduleDelay(), scheduler.agentSweepingTask.getScheduledInterval());
            } else if (taskName.equals("SecurityDataTask")  && !ScmProperties.isSecurityDataTaskDisabled()) {
                scheduler.slowTimer.schedule(scheduler.securityDataTask, 0, 86400000);
            } else if (taskName.equals("DiskFileCleanupTask")) {
                scheduler.slowTimer.schedule(scheduler.diskFileCleanupTask, 6000, 86400000);   
            } else if (taskName.equals("PackageTask")) {
                scheduler.compilerTimer.schedule(scheduler.packageTask, 0, 2000);
            } else if (taskName.equals("GupListPublishTask")) {
            	long span = getSpan("scm.guplistupdatefrequency.seconds", 60) * 1000; 
            	scheduler.compilerTimer.schedule(scheduler.gupListPublishTask, 0, span);
            } else if (taskName.equals("EnforcerCompilerTask") && ProductProperties.isSupportSNACProduct()) {
        		if (scheduler.enfCompilerTask == null) {
        			scheduler.enfCompilerTask = new EnforcerCompilerTask();
        		}
        		scheduler.compilerTimer.schedule(scheduler.enfCompilerTask, 0, SCHEDULER_INTERVAL / 2);
            } else if (taskName.equals("AgentInfoTask")) {
                long span = getSpan("scm.timer.agentstatus", 120);
                scheduler.agentInfoTimer.schedule(scheduler.agentInfoTask, 0, span * 1000);
            } else if (taskName.equals("CommandBinaryResultsTask")) {
                // Shares the agent status span with AgentInfoTask, as in the constructor.
                long span = getSpan("scm.timer.agentstatus", 120);
                scheduler.binaryResultsTimer.schedule(scheduler.commandBinaryResultsTask, 0, span * 1000);
            } else if (taskName.equals("AgentLogCollector")) {
                long span = getSpan("scm.timer.logcollection", 60);
                scheduler.logFileTimer.schedule(scheduler.agentLogCollector, 0, span * 1000);
            } else if (taskName.equals("AgentTrafficLogCollector")) {
                long span = getSpan("scm.timer.logcollection", 60);
                scheduler.tempTrafficLogTimer.schedule(scheduler.agentTrafficLogCollector, 0, span * 1000);
            } else if (taskName.equals("AgentSecurityLogCollector")) {
                long span = getSpan("scm.timer.logcollection", 60);
                scheduler.tempSecurityLogTimer.schedule(scheduler.agentSecurityLogCollector, 0, span * 1000);
            } else if (taskName.equals("AgentAVLogCollector")) {
                long span = getSpan("scm.timer.logcollection", 60);
                scheduler.avLogTimer.schedule(scheduler.agentAVLogCollector, 0, span * 1000);
            } else if (taskName.equals("ApplicationCollector")) {
                long span = getSpan("scm.timer.appcollection", 3600);
                scheduler.appCollectorTimer.schedule(scheduler.appCollector, 0, span * 1000);
            } else if (taskName.equals("StateCheckpointTask")) {
                scheduler.criticalTimer.schedule(scheduler.checkpointTask, 0, SCHEDULER_INTERVAL);
            } else if (taskName.equals("ExternalLoggingTask")) {
                scheduler.externalLogTimer.schedule(scheduler.extLoggingTask, 0, SCHEDULER_INTERVAL);
            } else if (taskName.equals("BackupSchedulerTask")) {
                scheduler.backupTimer.schedule(scheduler.backupSchedulerTask, 0, SCHEDULER_INTERVAL); 
            } else if (taskName.equals(TruncateTxnLogTask.class.getSimpleName())) {
                scheduler.dbMaintenaceTimer.schedule(scheduler.truncTxnLogTask, scheduler.truncTxnLogTask.getScheduleDelay(), 
                		scheduler.truncTxnLogTask.getScheduledInterval());
            } else if (taskName.equals(RebuildIndexesTask.class.getSimpleName())) {
                scheduler.dbMaintenaceTimer.schedule(scheduler.rebuildIndexesTask, scheduler.rebuildIndexesTask.getScheduleDelay(), 
                		scheduler.rebuildIndexesTask.getScheduledInterval()); 
            } else if (taskName.equals("ReportDataTask")) {
                // A fixed-rate schedule with no delay, so it runs now and then every hour measured
                // from this call, not from the top of the hour.
                scheduler.slowTimer.scheduleAtFixedRate(scheduler.reportDataTask, 0, 1000 * 60 * 60);
            } else if (taskName.equals("ScheduledReportingTask")) {
                scheduler.schedulerTimer.schedule(scheduler.scheduledReportingTask, 0, SCHEDULER_INTERVAL);
            } else if (taskName.equals(scheduler.garbageCollectorTask.getTaskName())) {
            	scheduler.gcTimer.schedule(scheduler.garbageCollectorTask, scheduler.garbageCollectorTask.getScheduleDelay(), 
            			scheduler.garbageCollectorTask.getScheduledInterval());
            } else if (taskName.equals("SyncLuConfigTask")) {
                scheduler.fastTimer.schedule(scheduler.syncLuConfigTask, 0, 3000);
            } else if (taskName.equals("AgentLastCheckInTask")) {
                long span = getSpan("scm.timer.lastcheckin", 120);
                scheduler.statusTimer.schedule(scheduler.agentLastCheckInTask, 0, span*1000 );// 2 minutes by default
            } else if (taskName.equals(TelemetrydataTask.class.getSimpleName())) {
               // Works out the delay in the same way as at construction, so a resumed telemetry
               // task can wait instead of running at once.
               long delay = TelemetrydataTask.getDelayFromLastSuccessPost(); 
               if(delay == 0) {
            	   delay = TelemetrydataTask.getRandDelay(); //..get the rand delay.
               }
               scheduler.telemetrySchedulerTimer.schedule(scheduler.telemetryDataTask, delay, TelemetrydataTask.getInterval());
            } else if (taskName.equals("LicenseManagerTask")) {
                // Reschedules both license tasks with the same timing the constructor uses.
                scheduler.slowTimer.scheduleAtFixedRate(scheduler.licenseStateTask, 60000, 15*60*1000); 
                scheduler.slowTimer.scheduleAtFixedRate(scheduler.licenseExpirationTask, DateUtilities.getIntervalToThisMidnight(), 1000 * Math.min(getSpan("scm.timer.license", 86400), 86400));                
            } else if (taskName.equals("PackageUpdateTask")) {
            	scheduler.fastTimer.schedule(scheduler.packageUpdateTask, 10*1000, 60000);
            } else if (taskName.equals("PackageCleanupTask")) {
            	// Starts with no delay, and its period comes from the same floored helper, at
            	// least one day.
            	scheduler.updateTimer.schedule(scheduler.packageCleanupTask, 0, scheduler.getPeriodForCleanupTask() * 1000);
            } else if (taskName.equals(SecurityMiningTask.class.getSimpleName())) {
                // Uses the configured period, but the start delay is a fixed 1 second rather than
                // the scm.timer.securitymining.delay setting.
                long span = getSpan("scm.timer.securitymining", 600) * 1000;
                scheduler.dataMiningTimer.schedule(scheduler.securityMiningTask, 1000, span);
            } else if (taskName.equals(AjaxSwingTempCleanUpTask.class.getSimpleName())) {
            	scheduler.slowTimer.scheduleAtFixedRate(scheduler.ajaxswingCleanUpTask, 60000, 7*24*1000*60*60); // weekly task to remove temporary ajaxswing nodes.
            } else if (taskName.equals(SmartCardCertValidationTask.class.getSimpleName())) {
                // A restart after an administrator change validates at once, then daily.
                scheduler.slowTimer.scheduleAtFixedRate(scheduler.smartCardCertValidationTask, 0, scheduler.smartCardCertValidationTask.getScheduledInterval());
            } else if (taskName.equals(FailedEmailResendingTask.class.getSimpleName())) {
            	scheduler.slowTimer.scheduleAtFixedRate(scheduler.failedEmailResendingTask, 1000 * 60 * 60, 1000 * 60 * 60 * 24);
            } else if (taskName.equals(GroupLanSensorInfoTask.class.getSimpleName())) {
                long span = getSpan("scm.timer.group.lan.sensor.minutes", 10) * 60000;
                scheduler.groupLanSensorInfoTimer.schedule(scheduler.groupLanSensorInfoTask, 1000, span);
            } else if (taskName.equals(StatPingTask.class.getSimpleName())) {
                scheduler.statpingTimer.schedule(scheduler.statpingTask, 0, StatPingTask.getInterval());
            } else if (taskName.equals(ContentEventsProcessingTask.class.getSimpleName())) {
                scheduler.contentEventsTimer.schedule(scheduler.contentEventsProcessTask, 0, 60000);
            }
        }
    }
    
    /**
     * Schedules a restart for a task. The value delay is in minutes. 
     * @param taskName
     * @param delay
     */
    public static void scheduleTask(String taskName, int delay) {
    	// The delay is in minutes. The constructor's guard on scheduler is absent here, so this
    	// must run only after startSchedule, and LiveUpdateTask must first be reset by stopTask.
    	// Any other name is ignored.
    	if (taskName.equals("LiveUpdateTask")) {
    		// The long literal 60000L keeps the product in long arithmetic, so a delay of 5 gives
    		// 300000 ms.
    		scheduler.updateTimer.schedule(scheduler.liveUpdateTask, 60000L * delay, SCHEDULER_INTERVAL);
    	}    	
    }    
    
    public static void runNow(String taskName)
    {
        // Returns silently when no scheduler is running.
        if(scheduler == null) return; // may be null if scheduler is not started
        
    	if(taskName.equals(LIC_MAN_TASK))
    	{
    	    ServerLogger.log(Level.FINE, "TaskScheduler >> runNow starting license state task");
            // A schedule call with no period runs the task once, with no delay, on slowTimer.
            scheduler.slowTimer.schedule(scheduler.licenseStateTask, 0);
            ServerLogger.log(Level.FINE, "TaskScheduler >> runNow starting license expiration task");
            scheduler.slowTimer.schedule(scheduler.licenseExpirationTask, 0); 
            ServerLogger.log(Level.FINE, "TaskScheduler >> runNow started license tasks successfully");
    	}
    	else
    	{
    		// Every name other than LIC_MAN_TASK is rejected, so callers must be ready for this
    		// exception.
    		throw new UnsupportedOperationException(taskName);
    	}
    }

    /**
     * Gets the last run information for a task.
     * 
     * @param taskName
     * @return Last run information for the task
     * @throws IllegalArgumentException
     *             is the task name is illegal.
     * @throws SQLException
     *             if a DB error occurs
     * @throws MetadataException
     *             if a MetadataException occurs
     */

    public static TaskDetail getLastTaskRun(String taskName) throws IllegalArgumentException, SQLException, MetadataException {
        // Names outside knownTasks are logged and rejected before any database work.
        if (!Arrays.asList(knownTasks).contains(taskName)) {
            IllegalArgumentException e = new IllegalArgumentException("Unknown task name: " + taskName);
            ServerLogger.log(e);
            throw e;
        }
        // These are declared outside the try so the finally block can close whatever was opened.
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rset = null;
        String serverId = ScmProperties.getServerId();
        TaskDetail returnVal = new TaskDetail();
        AgentStatusTableHandler ash = null;
        try {
            // Names that TaskStateEnum knows are read from the TASKSTATE table, and all other
            // known names go to the agent status table.
            if (TaskStateEnum.isTypeValid(taskName)) {
                // Takes the connection from MetadataManager. The finally block closes it.
                conn = MetadataManager.getMetadataManager().getConnection(null);

                // Binds the server id first and the task name second, matching the two
                // placeholders in SELECT_SQL.
                stmt = conn.prepareStatement(SELECT_SQL);
                stmt.setString(1, serverId);
                stmt.setString(2, taskName);

                rset = stmt.executeQuery();
                // When no row matches, the TaskDetail is returned with its setters never called.
                if (rset.next()) {
                    long startTime  = rset.getLong("STARTTIME");
                    int  state      = rset.getInt("STATE");
                    String detail   = rset.getString("DETAIL");
                    long lastRunTime = rset.getLong("LASTRUNGMT");
                    long lastUpdateTime = rset.getLong("LASTUPDATETIME");
                   
                    returnVal.setStartTime(startTime);
                    returnVal.setState(state);
                    returnVal.setStateDetail(detail);
                    returnVal.setLastRunTime(lastRunTime);
                    returnVal.setLastUpdateTime(lastUpdateTime);
                }
            } else {
                // In this branch only the last-run time is looked up, and the start time is set to
                // 0.
                conn = MetadataManager.getMetadataManager().getConnection(null);
                ash = new AgentStatusTableHandler(conn);
                returnVal.setStartTime(0);
                returnVal.setLastRunTime(ash.findLastRun(taskName));
            }
            // The return value is computed before the finally block runs, so closing resources
            // does not change it.
            return returnVal;
        } finally {
            // The handler is closed first, and each JDBC resource is then passed to
            // DatabaseUtilities, which receives null for any step that never ran.
            if (ash != null) {
                ash.close();
            }
            DatabaseUtilities.closeStatement(stmt);
            DatabaseUtilities.closeConnection(conn);
            DatabaseUtilities.closeResultSet(rset);
        }
    }
    
    /**
     * Stops telemetry data collection task.
     */
    public static void stopTelemetryTask() {
        // Does nothing before startSchedule or after stopSchedule.
        if (scheduler != null) {
        	// Replaces the cancelled telemetry task with a fresh one, so startTask can schedule it
        	// again.
        	scheduler.telemetryDataTask.cancel();
        	scheduler.telemetryDataTask = new TelemetrydataTask();
        	
        	if(scheduler.telemetrySchedulerTimer != null) {
        		// Cancels the whole telemetry timer and builds a new one, so
        		// startTask(TelemetrydataTask) schedules on the new timer.
        		scheduler.telemetrySchedulerTimer.cancel();
        		scheduler.telemetrySchedulerTimer = new Timer();
        	}
        }
    }

    /**
     * Returns the property as a whole number, in whatever unit the caller expects, usually
     * seconds.
     */
    private static long getSpan(String key, long defaultValue) {
        String string = ScmProperties.get(key);
        // A missing key falls back to the default.
        if (string == null) {
            return defaultValue;
        }
        try {
            // Surrounding spaces are trimmed, so " 30 " gives 30.
            long span = Long.parseLong(string.trim());
            // Zero and negative values give the default, so a stray "0" can never produce a zero
            // period that Timer would reject.
            return span <= 0 ? defaultValue : span;
        } catch (Exception ex) {
            // Text that is not a number, such as "abc", is logged and replaced by the default.
            ServerLogger.log(ex);
            return defaultValue;
        }
    }
    
    public static TelemetrydataTask getTelemetryDataCollector() {
    	// Returns null when no scheduler is running, so callers must check.
    	if (scheduler == null) {
    		return null;
    	}
    	return scheduler.telemetryDataTask;
    }
    
    /**
     * Returns the current instance, which a later stopTask replaces.
     */
    public static ContentMergeTask getContentMergeTask() {
        if (scheduler == null) {
            return null;
        }
        return scheduler.deltaContentTask;
    }

    /**
     * Returns null before startSchedule and after stopSchedule.
     */
    public static DeltaPackageTask getDeltaPackageTask() {
        if (scheduler == null) {
            return null;
        }
        return scheduler.deltaPackageTask;
    }
    
    /**
     * Returns null when the scheduler is not running.
     */
    public static IISCacheTask getIISCacheTask() {
        if (scheduler == null) {
            return null;
        }
        return scheduler.iisCacheTask;
    }
 
    /**
     * The no-argument form starts the scheduler with checkWebServiceState set to false.
     */
    public static void startSchedule() {
        // Building the scheduler schedules every task at once, and the field is set only after the
        // constructor returns.
        scheduler = new TaskScheduler(false);
        ServerLogger.log(Level.SEVERE, "Schedule is started!");
    }
    
    /**
     * Passes the flag into the constructor, which stores it in the static field before any task is
     * scheduled.
     */
    public static void startSchedule(boolean checkWebServiceState) {
        scheduler = new TaskScheduler(checkWebServiceState);
        ServerLogger.log(Level.SEVERE, "Schedule is started!");
    }
    
    /**
     * Does nothing if the scheduler is already stopped.
     */
    public static void stopSchedule() {
        if (scheduler != null) {
            ServerLogger.log(Level.SEVERE, "Schedule is stopped!");
            // Timers are cancelled before the reference is cleared. Afterwards the guarded static
            // methods do nothing and the getters return null.
            scheduler.stopTimers();
            scheduler = null;
        }
    }
    
	/**
	 * Gets ClientTransportInfoTask
	 */
    public static ClientTransportInfoTask getClientTransportInfoTask() {
    	// Returns null when the scheduler is not running, and otherwise the current client
    	// transport task.
    	return (scheduler == null ? null : scheduler.clientInfoTask);
    }
}
