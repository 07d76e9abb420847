/*
 * Runs the site's LU content download as a TimerTask, either on the stored schedule or at once for
 * a console request, an install or an upgrade. run reads the site's LU config, download schedule
 * and shared LuState through the config manager and takes a process lock. It then decides whether
 * this server should run now, retrying failed runs inside a window, and calls runLU, which
 * launches the client through launchLU and persists the state before and after. setNextStartTime
 * and its helpers pick the next server at random among online, enabled servers and a next start
 * time inside the configured window. Registered LUListeners are told before and after each launch,
 * and the static needLuReRun flag can make runLU loop after a delay.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.LuConfig;
import com.ralrora.scm.common.configobject.schema.LuDownloadSchedule;
import com.ralrora.scm.common.configobject.schema.LuState;
import com.ralrora.scm.common.configobject.schema.ProxyServerConfig;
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
import com.ralrora.scm.server.licensemanager.LicenseEnforcer;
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
import com.ralrora.scm.util.RunCommandHandler;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.TimeCounter;
import com.ralrora.scm.util.Utility;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.charset.Charset;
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
import java.util.StringTokenizer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

/**
 * 
 * Scheduled task that checks whether it's time for LiveUpdate to run according
 * to its schedule stored in the database. If it's time, run it.
 * 
 */
public class LiveUpdateTask extends TimerTask
{
  /**
   * Localized message bundle; every MSG_ constant and every res.getString call below reads from
   * it.
   */
  private static MessageResourcesFile res = new MessageResourcesFile("com.ralrora.scm.server.task.task");
  /**
   * Client exit codes that launchLU maps to LuState results: 0, 1 and 7 count as SUCCESS, and the
   * other listed codes as FAIL.
   */
  private static final int LU_RET_SUCCESS = 0;
  private static final int LU_RET_NOTHINGNEW = 1;
  /**
   * How long isLUTaskInDB polls for the process entry: 600,000 ms.
   */
  private static final long TOTAL_TIME_TO_WAIT = TimeUnit.MINUTES.toMillis(10);
  private static final long TIME_INTERVAL = TimeUnit.SECONDS.toMillis(30);
  /**
   * Number of polls: 600,000 / 30,000 = 20 checks, each followed by a 30 s sleep unless the loop
   * ends early.
   */
  private static final long TOTAL_ITERATIONS = TOTAL_TIME_TO_WAIT / TIME_INTERVAL;
  /**
   * Reasons passed to TaskMonitor.updateState when run stops early; they are plain text, not
   * localized.
   */
  private static final String ENFORCEMENT_ERROR = "Non-standard early return from license enforcement.";
  private static final String NOT_ENOUGH_DISK_SPACE = "Not enough disk space.";
  private static final String LU_DISABLED = "Live Update is disabled.";
  private static final String NO_LU_CONFIG = "No config for Live Update.";
  private static final String NO_LU_SCHEDULE = "No schedule for Live Update.";
  private static final String LU_PROCESS_IN_USE = "Live Update is already running.";
  private static final String NO_LU_PROCESS_IN_DB = "No LiveUpdate process found in database";
  private static final int LU_RET_USERCANCEL = 3;
  private static final int LU_RET_ENCOUNTERED_ERROR = 4;
  private static final int LU_RET_NOCARRIER = 5;
  private static final int LU_RET_CRITICALERROR = 6;
  private static final int LU_RET_SUCCESSREBOOT                = 7;
  
  private static final int LU_RET_INTERACTIVE_LUALL_LOCALSYSTEM = 8;
  /**
   * Code that the launch service path can return; it is mapped to a failure with its own message.
   */
  private static final int LU_RET_LAUNCH_SERVICE_FAIL = -100;

  /**
   * One message per return code; launchLU appends the MSG_LU_RETURN_CODE text, filled with the
   * numeric code, to whichever message it picks.
   */
  private static final String MSG_RET_SUCCESS = res.getString("LiveUpdateTask.luAllSuccess");
  private static final String MSG_RET_NOTHINGNEW = res.getString("LiveUpdateTask.luAllNothingNew");
  private static final String MSG_RET_USERCANCEL = res.getString("LiveUpdateTask.luAllUseCancel");
  private static final String MSG_RET_ENCOUNTERED_ERROR = res.getString("LiveUpdateTask.luAllEncounteredError");
  private static final String MSG_RET_NOCARRIER = res.getString("LiveUpdateTask.luAllNoCarrier");
  private static final String MSG_RET_CRITICALERROR = res.getString("LiveUpdateTask.luAllCriticalError");
  private static final String MSG_RET_SUCCESSREBOOT                = res.getString("LiveUpdateTask.luAllSuccessReboot");
  private static final String MSG_RET_INTERACTIVE_LUALL_LOCALSYSTEM = res.getString("LiveUpdateTask.luAllInteractiveLuAllLocalSystem");
  private static final String MSG_RET_LU_PROXY_NO_LOGON_SERVERS_AVAILABLE = res.getString("LiveUpdateTask.luAllNoLogonServersAvailable");
  private static final String MSG_RET_LU_PROXY_LOGON_FAILURE = res.getString("LiveUpdateTask.luAllProxyLogonFailure");

  private static final String MSG_RET_LU_LAUNCH_SERVICE_FAIL = res.getString("LiveUpdateTask.launchServiceFailure");
  private static final String MSG_LU_RETURN_CODE = res.getString("LiveUpdateTask.luAllReturnCode");
  // LiveUpdateTask will be rerun 10 minutes after current run finishes if there is new LU content download and need to be rerun.
  private static final int LU_RERUN_DELAY = 10 * 60 * 1000;

  /**
   * Return codes from the helper used for NTLM logon launches, mapped to proxy-specific failure
   * messages in launchLU.
   */
  private static final int SYSUTILS_RET_NO_LOGON_SERVERS_AVAILABLE = 1311;
  private static final int SYSUTILS_RET_LOGON_FAILURE = 1326;
  /**
   * Folder that preLaunchLU empties before each launch, keeping only an entry named incoming.
   */
  private static final String contentFolder = ScmProperties.getDataRoot() + File.separator 
        + "inbox" + File.separator + "content";

  /**
   * Shared random source used to pick the next LU server among the eligible candidates.
   */
  private static Random r = new Random();
  /**
   * Static, so it persists across task runs: retryLU increments it on each pass past the retry
   * window and marks RETRYFAIL only when it reaches 1, and run resets it to 0 when a scheduled run
   * goes ahead.
   */
  private static int retryCount = 0;

  // This flag is true if LU contents from this run have been downloaded and server LU need to be reran.
  static boolean needLuReRun = false;

  /**
   * Formatter for the start, end and next start times that setNextStartTime logs; built once in
   * the static block with the default locale.
   */
  private static DateFormat fullFormat;

  /**
   * Set by initialize; true for a console run-now request, which bypasses the local disabled check
   * and the schedule.
   */
  private boolean isRunLuNow = false;
  
  // starts logging
  private Long luStartTime;
  private Long luStopTime;
  /**
   * Stop time minus start time in ms, filled by setTotalElapsedTime and formatted by
   * getTotalElapsedTimeString.
   */
  private Long totalElapsedTime;
  /**
   * License-enforcement messages are logged at most once per 24 hours (86,400,000 ms).
   */
  private final long MIN_LOG_INTERVAL_IN_MS = TimeUnit.MILLISECONDS.convert(24, TimeUnit.HOURS);
  /**
   * Earliest time handleLicenseEnforcement may log again; Long.MIN_VALUE lets the first call log
   * at once, and run resets it when the console changes the schedule.
   */
  private long nextLogTime = Long.MIN_VALUE;

  //ends loggings

  private final ConfigManager manager = ConfigManager.getConfigManager();
  static {
    fullFormat = DateFormat.getDateTimeInstance(DateFormat.FULL,
        DateFormat.LONG,
        Locale.getDefault());
  }

  /**
   * Create a LiveUpdateTask with default values.
   */
  public LiveUpdateTask()
  {
  	// The no-argument constructor builds a scheduled-run task: not run-now, and neither install
  	// nor upgrade.
  	initialize(false);
  }
  
  /**
   * The two narrower flags below are true only when the broad flag is set and the system reports
   * an install or an upgrade; they choose thread names, event IDs, and the install-only data
   * source setup.
   */
  private boolean isRunLUDuringInstallOrUpgrade = false;
  private boolean isRunLUDuringInstall = false;
  private boolean isRunLUDuringUpgrade = false;
  
  /**
   * 
   * @param runLuNow 
   *  true if LiveUpdate is initiated by admin in the SCM console
   * @param runLUDuringInstallOrUpgrade
   *  true if LiveUpdate runs during system installation or upgrade
   */
  public LiveUpdateTask(boolean runLuNow, boolean runLUDuringInstallOrUpgrade) {
      // initialize registers the launch listener and sets the run-now flag before the mode flags
      // are assigned.
      this.initialize(runLuNow);
       this.isRunLUDuringInstallOrUpgrade = runLUDuringInstallOrUpgrade;
       // Reads the field assigned on the line above, so these two lines must stay after it.
       this.isRunLUDuringInstall = isRunLUDuringInstallOrUpgrade && Utility.isSystemInstallation();
       this.isRunLUDuringUpgrade = isRunLUDuringInstallOrUpgrade && Utility.isSystemUpgrade();
  }

  /**
   * The run method executes the following:
   * 
   * 1) Reads in the appropriate settings.
   * 
   * 2) Checks to see if it's time for LiveUpdate to run. If it is, sets
   * LiveUpdate's state to running and runs LUALL.EXE. When the LiveUpdate run
   * is complete, the status of the exit is reflected in LiveUpdateState.
   * 
   */
  @Override
  public void run()
  {
	  // Saved so that finally can restore the thread's name and the rename does not outlive this
	  // run.
	  String oldThreadName = Thread.currentThread().getName();
	  if(isRunLUDuringInstall) {
		  Thread.currentThread().setName("LiveUpdateTask_Install");
	  }else if(isRunLUDuringUpgrade) {
		  Thread.currentThread().setName("LiveUpdateTask_Upgrade");
	  }else {
		  Thread.currentThread().setName("LiveUpdateTask");
	  }
	  // Paired with TaskMonitor.stop in finally, which runs on every exit, including the early
	  // returns.
	  TaskMonitor.start("LiveUpdateTask");
	  // Guards the LU process state; lockProcessState is called further down, and
	  // unlockProcessState runs in finally on every exit, including the returns taken before the
	  // lock.
	  SemProcessSynchronizer pProcessSynchronizer = new SemProcessSynchronizer();
      boolean success;
      
      try {
          // During install no data source exists yet, so one is created from empty properties
          // before any database access; if that fails the run ends without a TaskMonitor state
          // update.
          if(isRunLUDuringInstall){
 	         success= DatabaseUtilities.initDataSource(new Properties());
 	        if(!success){
 	        	ServerLogger.debugThreadWarning("Init DataSource Error. Cannot run LiveUpdateTask");
 	            return;
 	        }
 	        ServerLogger.debugThreadInfo("LiveUpdateTask >> InitDatasource done");
 	    }
          
		// Disk space is checked for every kind of run before any config is read.
		if (!ServerUtil.isEnoughDiskSpace()) {
			String msg = res.getString("LiveUpdateTask.runLuNowFailed");
			ServerLogger.debugThreadWarning("LiveUpdateTask>> There is not enough disk space. " + msg);
			TaskMonitor.updateState(NOT_ENOUGH_DISK_SPACE, TaskStateEnum.LIVEUPDATE_FAILED);
			return;
		}
          
          // Only a run-now request ignores the local disabled setting; scheduled, install and
          // upgrade runs without that flag stop here.
          if (!isRunLuNow && ScmProperties.isLiveUpdateDisabled()) {
        	  ServerLogger.log(Level.WARNING, "LiveUpdate Function is disabled at current server! Skip...");
        	  TaskMonitor.updateState(LU_DISABLED, TaskStateEnum.LIVEUPDATE_FAILED);
              return;
          }

          // One calendar instance is shared by needRunLU and setNextStartTime, which each reset
          // its time from the server clock.
          Calendar serverCalendar = Calendar.getInstance();
          
          // Always 0 here; it is passed through runLU and launchLU to the process handler on the
          // install path.
          long maxDuration = 0; 
          String serverID = ScmProperties.getServerId();

          SemLocalSettings localSettings = ConfigManager.getReadonlyConfigManager()
                  .getSemLocalSettings();
          String siteId = localSettings.getSiteId();

          // launchLU later reads ScmProperties.getSiteId to find the proxy settings, so the site
          // ID must be copied in before any launch.
          if(isRunLUDuringInstallOrUpgrade) {
        	  // During system installation or upgrade, during this call site Id is not set in ScmProperties file 
        	  ScmProperties.setSiteId(siteId);
          }
          
          GUID semSiteID = new GUID(siteId);
          SemSite semSite = manager
                  .getSemSiteObject(semSiteID);
          // A missing LU config or download schedule ends the run with a failed state, and nothing
          // is written.
          LuConfig luConfig = semSite.getOptLuConfig();
          LuDownloadSchedule luDownloadSchedule = null;
          
          if (luConfig == null) {
        	  TaskMonitor.updateState(NO_LU_CONFIG, TaskStateEnum.LIVEUPDATE_FAILED);
              return;
          } else {
              luDownloadSchedule = luConfig.getOptLuDownloadSchedule();

              if (luDownloadSchedule == null) {
            	  TaskMonitor.updateState(NO_LU_SCHEDULE, TaskStateEnum.LIVEUPDATE_FAILED);
                  return;
              }
          }

          // Creates and stores a default site state or LuState when either is missing, so luState
          // is not null below.
          LuState luState = getLuStateFromDB(manager, semSiteID, semSite, serverID);

          SemSiteState semSiteState = manager
                  .getSemSiteStateObject(semSiteID);
          
          if(isRunLUDuringInstallOrUpgrade) {
        	   // Install and upgrade runs first wait up to 10 minutes for the server to add the
        	   // process entry with the same ID that the lock below uses.
        	   boolean processFoundInDatabase = isLUTaskInDB();
        	   
        	   if(!processFoundInDatabase) {
        		   ServerLogger.debugThreadWarning("Did not find process state in database. Exiting LiveUpdateTask");
        		   TaskMonitor.updateState(NO_LU_PROCESS_IN_DB, TaskStateEnum.LIVEUPDATE_FAILED);
        		   return;
        	   }
          }
          
          // The ID string must match the one isLUTaskInDB polls for. A lock state of 0 or -1
          // counts as busy; isLURunning is evaluated only when the state is neither, and it may
          // reassign the designated server as a side effect.
          int state = pProcessSynchronizer.lockProcessState(false, "LiveUpdateTask", "E4AC0D830AC87A84010104351B00FC5D");
          if ((state == 0) || (state == -1) || (isLURunning(semSite, semSiteState, luState))) {
            // Scheduled runs leave silently when busy; only run-now, install and upgrade runs log
            // a cancel event and a failed state.
            if(!isRunLuNow && !isRunLUDuringInstallOrUpgrade) return;
            // Log system record if click on run Now button.
        	String msg = res.getString("LiveUpdateTask.luProcessInUse");
            ServerLogger.logServerSystem(getLUCancelledEventId(), msg);
            TaskMonitor.updateState(LU_PROCESS_IN_USE, TaskStateEnum.LIVEUPDATE_FAILED);

        	return;
          }

          // The default LuState stores 0, so a site whose next start time was never computed
          // counts as a first run.
          boolean isFirstLURunOfThisSite = luState.getNextStartTime() <= 0 ? true : false;

            if (isFirstLURunOfThisSite) {
                ServerLogger.debugThreadFine("LiveUpdate has not been run before on this site.");
            }
            
          // Run-now, install and upgrade runs skip the designated-server check, the retry logic
          // and the schedule, and always return from this block.
          if (isRunLuNow || isRunLUDuringInstallOrUpgrade) {           
            // Enforcement logs through handleLicenseEnforcement (throttled) and fails the task
            // without launching.
            if (LicenseEnforcer.isEnforcementRequired()) {
              handleLicenseEnforcement();
              TaskMonitor.updateState(ENFORCEMENT_ERROR, TaskStateEnum.LIVEUPDATE_FAILED);
              return;
            }
            
            // If another LU client process is running, these runs give up at once instead of
            // waiting for it as runLU does for scheduled runs.
            if( LuServerUtility.isLiveUpdateProcessRunning() ) {
                String msg = res.getString("LiveUpdateTask.ManualLU.luAllIsRunningByOtherProducts");
                ServerLogger.logServerSystem(getLUCancelledEventId(), msg);
                TaskMonitor.updateState(LU_PROCESS_IN_USE, TaskStateEnum.LIVEUPDATE_FAILED);
                ServerLogger.debugThreadInfo(msg);
            	return;
            }
            
            String msg = res.getString("LiveUpdateTask.manualLiveUpdateStarted");
            ServerLogger.logServerSystem(getLUStartedEventId(), msg);
            TaskMonitor.updateState(TaskStateEnum.LIVEUPDATE_STARTED);
            this.logLiveUpdateStartedMessage();
            // Start and stop times bracket only runLU; getTotalElapsedTimeString formats their
            // difference for the completion event.
            setLuStartTime(TimeUtil.getServerTime()); // sets start time for logging
            
            // needSetNextStartTime is true only on a site's first run, so a manual run leaves an
            // existing schedule alone; false for needSetStartTime keeps the retry window anchored
            // at the last scheduled start.
            runLU(serverCalendar, maxDuration, luState, luConfig, luDownloadSchedule,
                      semSiteState, semSite, semSiteID, serverID, manager, isFirstLURunOfThisSite, false);

            setLuStopTime((TimeUtil.getServerTime())); // sets stop time for logging
            setTotalElapsedTime(getLuStartTime(),getLuStopTime()); // calculates elapsed time for logging
            
            // log event
            EventLoggerUtil.getInstance().logLiveUpdateCompleted(getTotalElapsedTimeString());
            // runLU leaves the outcome in luState's result; SUCCESS covers the client's success,
            // nothing-new and success-with-reboot codes.
            if (luState.getResult().intValue() == LuState.SUCCESS.intValue()) {
            	msg = res.getString("LiveUpdateTask.runLuNowSucceeded");
        		ServerLogger.logServerSystem(getLUSucceededEventId(), msg);
        		TaskMonitor.updateState(TaskStateEnum.LIVEUPDATE_SUCCEEDED);
        		ServerLogger.debugThreadInfo("LiveUpdateTask>> " + msg);
            } else {
            	msg = res.getString("LiveUpdateTask.runLuNowFailed");
        		ServerLogger.logServerSystem(getLUFailedEventId(), msg, Level.SEVERE, 241);
        		TaskMonitor.updateState(TaskStateEnum.LIVEUPDATE_FAILED);
        		EventLoggerUtil.getInstance().logLuContentDownloadFailure();
        		ServerLogger.debugThreadInfo("LiveUpdateTask>> " + msg); 
            }   
            // ends logging
            return;
          }

          // From here the run is a scheduled one. Only the server named in the LuState carries on
          // and the others return, since isLURunning and setNextStartTime name one designated
          // server per site.
          if (!luState.getServerID().equalsIgnoreCase(serverID)) {
            return;
          }

          // A schedule edited in the console gets a freshly computed, randomly spread next start
          // time at once; setNextStartTime clears the flag, and the enforcement log throttle is
          // reset.
          if ((luDownloadSchedule.getOptIsChangedByConsole() != null) && luDownloadSchedule.getOptIsChangedByConsole().booleanValue())
          {
            setNextStartTime( serverCalendar, luDownloadSchedule, luState,
                              luConfig, semSite, semSiteID, semSiteState, manager);
            semSiteState.setOptLuState(luState);
            updateLuState(semSiteID, luState);
            nextLogTime = Long.MIN_VALUE;
          }

          // Optional schedule values fall back to the schema defaults when unset.
          int frequency = (luDownloadSchedule.getOptFrequency() == null) ? luDownloadSchedule
              .getDefFrequency().intValue() : luDownloadSchedule.getOptFrequency().intValue();

          boolean allowRetry = (luDownloadSchedule
              .getOptAllowRetry() == null) ? luDownloadSchedule.getDefAllowRetry().booleanValue() : luDownloadSchedule
              .getOptAllowRetry().booleanValue();

          // Retries apply only to non-continuous schedules with retry allowed, and only after a
          // run that ended neither in SUCCESS nor already in RETRYFAIL. retryLU may launch the
          // client itself; needRunLU is still consulted afterwards.
          if (
              (frequency != LuDownloadSchedule.CONTINUOUS.intValue()) && 
              (allowRetry) && 
              (luState.getResult().intValue() != LuState.SUCCESS.intValue()) && 
              (luState.getResult().intValue() != LuState.RETRYFAIL.intValue()))
          {
        	retryLU(serverCalendar, maxDuration, luState, luConfig, luDownloadSchedule, semSiteState,
                semSite, semSiteID, serverID, manager);
          }

          // needRunLU may also move the next start time and persist it when the time window has
          // been missed.
          if (!needRunLU(serverCalendar, luState, luDownloadSchedule, luConfig, semSite, 
                         semSiteID, semSiteState)) {
            return;
          }
          
          // A scheduled run is going ahead, so the RETRYFAIL marking in retryLU can happen again
          // after this run.
          retryCount = 0;

          // Licensing is checked only after the schedule says it is time, so an expired license is
          // logged only when a run would start, at most once per 24 hours.
          if (!(LicenseEnforcer.isEnforcementRequired())) {
        	  ServerSystemLogRecord systemRecord = new ServerSystemLogRecord(null, 1793, 
              res.getString("LiveUpdateTask.luStarted"), -1, -1);
                ServerLogger.log(systemRecord);
          } else {
            handleLicenseEnforcement();
            TaskMonitor.updateState(ENFORCEMENT_ERROR, TaskStateEnum.LIVEUPDATE_FAILED);
            return;
          }
          EventLoggerUtil.getInstance().logScheduledLiveUpdateStarted();
          setLuStartTime(TimeUtil.getServerTime());// sets start time for logging
          
          // Both flags are true: the start time anchors the retry window, and the next start time
          // is computed after the launch unless a rerun is requested.
          runLU(serverCalendar, maxDuration, luState, luConfig, luDownloadSchedule, semSiteState,
                semSite, semSiteID, serverID, manager, true, true);
          
          setLuStopTime((TimeUtil.getServerTime()));// sets stop time for logging
          setTotalElapsedTime(getLuStartTime(),getLuStopTime());// calculates elapsed time for logging
          
          // log event
          EventLoggerUtil.getInstance().logLiveUpdateCompleted(getTotalElapsedTimeString());          
          // The scheduled path uses fixed event IDs rather than the mode-dependent ones used by
          // the manual path.
          if (luState.getResult().intValue() == LuState.SUCCESS.intValue()) {
        	String msg = res.getString("LiveUpdateTask.liveUpdateSucceeded");
      		ServerLogger.logServerSystem(1794, msg);
      		TaskMonitor.updateState(TaskStateEnum.LIVEUPDATE_SUCCEEDED);
      		ServerLogger.debugThreadInfo("LiveUpdateTask>> " + msg);
          } else {
            String msg = res.getString("LiveUpdateTask.liveUpdateFailed");
          ServerLogger.logServerSystem(1795, msg, Level.SEVERE, 241);
          TaskMonitor.updateState(TaskStateEnum.LIVEUPDATE_FAILED);
          EventLoggerUtil.getInstance().logLuContentDownloadFailure();
          ServerLogger.debugThreadInfo("LiveUpdateTask>> " + msg);
          }    
          
          // ends logging
          return;
          
      } catch (Throwable t) {
    	  // Any Throwable, including runtime errors from the config calls above, is logged and
    	  // recorded as a failed task state carrying its message; finally still releases the lock
    	  // and restores the thread name.
    	  ServerLogger.log(this, t);
    	  TaskMonitor.setError("LiveUpdateTask", t);
    	  TaskMonitor.updateState(t.getMessage(), TaskStateEnum.LIVEUPDATE_FAILED);
    	return;
          
      } finally {
    	  pProcessSynchronizer.unlockProcessState();
          TaskMonitor.stop("LiveUpdateTask");
          //resume original thread name
          Thread.currentThread().setName(oldThreadName);
      }
  }

  /**
   * Waits until the LiveUpdate process state entry has been added to the database
   * or the server service is no longer running.
   *
   * @return <code>true</code> if the LiveUpdate related process state entry is in the database
   */
  private boolean isLUTaskInDB() throws SQLException, InterruptedException{
	  // One connection is reused for every poll.
	  final Connection conn  = DatabaseUtilities.getDefaultDatabaseConnection();
	  
      boolean processFoundInDatabase = false;
      Boolean isSEPMSrvRunning = null;
      
      // Wait up to TOTAL_TIME_TO_WAIT.
      for (int i = 0; i < TOTAL_ITERATIONS; ++i) {
        // Each pass checks for the entry, then stops early if the server service is not running (a
        // null answer counts as not running), and otherwise sleeps 30 s; at most 20 passes, about
        // 10 minutes.
        if (LuServerUtility.isProcessStateEntyInDatabase(conn, "E4AC0D830AC87A84010104351B00FC5D")) {
          processFoundInDatabase = true;
          ServerLogger.debugThreadInfo("Found process state in database");
          break;
        }
        isSEPMSrvRunning = SemServiceManager.isServiceRunning("semsrv");
        if (!Utility.getBooleanValue(isSEPMSrvRunning, false)) {
          ServerLogger.debugThreadWarning("SEPM service is not running. Exiting LiveUpdateTask");
          break;
        }	
        ServerLogger.debugThreadInfo("Waiting for server startup to add process state in database");
        Thread.sleep(TIME_INTERVAL);
      }
      
      // false after the full wait, or when the service was found not running.
      return processFoundInDatabase;
    }


  /**
   * Retries a failed scheduled run while the next scheduled start is still ahead. The window is
   * counted in hours from luState's start time, and the gap between tries in minutes from its last
   * update time. Example: interval 30 and window 4 give 1,800,000 ms and 14,400,000 ms; a run that
   * started at 08:00 and failed at 08:10 is retried on timer passes from 08:40 on, each retry
   * moving the last update time forward, until 12:00.
   */
  private void retryLU(Calendar serverCalendar, long maxDuration, 
                       LuState luState, LuConfig luConfig, 
                       LuDownloadSchedule luDownloadSchedule, 
                       SemSiteState semSiteState,
                       SemSite semSite, 
                       GUID semSiteID, 
                       String serverID, 
                       ConfigManager manager) 
      throws ServerException
  {
    ServerLogger.log(Level.INFO, "LiveUpdateTask>> Retrying LiveUpdate...");
    long curTime = TimeUtil.getServerTime();
    long startTime = luState.getStartTime();
    // Optional values fall back to the schema defaults; the interval is in minutes and is
    // converted to ms here.
    Integer retryInterval = luDownloadSchedule.getOptRetryInterval();

    if (retryInterval == null) {
      ServerLogger.debugThreadInfo("The LiveUpdate schedule retryInterval is not set when retry is enabled.  Setting default retry interval value.");
      retryInterval = luDownloadSchedule.getDefRetryInterval();
    }
    int latestRetryInterval = retryInterval.intValue() * 60 * 1000;

    Integer retryWindow = luDownloadSchedule.getOptRetryWindow();
    if (retryWindow == null) {
      ServerLogger.debugThreadInfo("The LiveUpdate schedule retryWindow is not set when retry is enabled.  Setting default retry window value.");
      retryWindow = luDownloadSchedule.getDefRetryWindow();
    }

    int latestRetryWindow = retryWindow.intValue();
    // Once the next start time has passed, no retry is made; the regular schedule takes over.
    if (curTime < luState.getNextStartTime()) {
      // A start time of 0 means no scheduled start is recorded (default state, or reset after a
      // console change), so there is no window to measure from.
      if (startTime == 0L)
        return;
      // The 3600L * 1000L factors keep the hour-to-ms conversion in long arithmetic.
      if (curTime - startTime <= latestRetryWindow * 3600L * 1000L)
      {
        /* Are we in a intra-retry interval? */
        long interval = curTime - luState.getLastUpdateTime();
        if (interval < latestRetryInterval) {
          return;
        }
        /* Retry task. */
        String msg = res.getString("LiveUpdateTask.retryStarted");
        ServerLogger.log(java.util.logging.Level.INFO, "LiveUpdateTask>> " + msg);
        ServerLogger.logServerSystem(1798, msg);
        // Both flags are false: a retry does not move the start time, so the window does not
        // slide, and does not compute a new next start time.
        runLU(serverCalendar, maxDuration, luState, luConfig, luDownloadSchedule, semSiteState, 
              semSite, semSiteID, serverID, manager, false, false);
        
        if (luState.getResult().intValue() == LuState.SUCCESS.intValue())
        {
          msg = res.getString("LiveUpdateTask.retryLuSucceeded");
          ServerLogger.log(Level.INFO, "LiveUpdateTask>> " + msg);
          ServerLogger.logServerSystem(1799, msg);
          ServerLogger.debugThreadInfo("LiveUpdateTask>> " + msg);
        } else {
          msg = res.getString("LiveUpdateTask.retryFailedTryAgain");
          ServerLogger.log(Level.INFO, "LiveUpdateTask>> " + msg);
          ServerLogger.logServerSystem(1804, msg, 241);
        // log event
         try{
        	 EventLoggerUtil.getInstance().logLuContentDownloadFailure();
           	}catch(Exception ex){
           		ServerLogger.log(this, ex);
           	}
           ServerLogger.debugThreadInfo("LiveUpdateTask>> " + msg);
        }
      }
      else
      {
        // Outside the window retryCount grows on every pass; only the first pass marks RETRYFAIL
        // and logs, and RETRYFAIL keeps run from calling retryLU again until the next scheduled
        // run.
        retryCount += 1;
        if (retryCount == 1) {
          /* retrying failed, keep it as RetryFail in State file. */
          if (luState.getResult().intValue() != LuState.SUCCESS.intValue())
          {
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
    }
    else if ((retryCount == 0) && (startTime != 0L))
    {
      String msg = res.getString("LiveUpdateTask.retryPassScheduledTime");
      ServerLogger.logServerSystem(1805, msg);
      ServerLogger.debugThreadInfo("LiveUpdateTask>> " + msg);
    }
  }

  /**
   * Runs the client once, or again while needLuReRun is set after a launch. Before each launch it
   * waits for any other LU process (install and upgrade runs give up instead), marks the state
   * IS_RUNNING with result START and persists it, syncs the LU config, and launches. The finally
   * block records the last update time, NOT_RUNNING and the newest content version and persists
   * them even when the launch throws, so the stored state does not stay IS_RUNNING after a
   * failure.
   */
  private void runLU(Calendar serverCalendar, long maxDuration, 
                     LuState luState, LuConfig luConfig, 
                     LuDownloadSchedule luDownloadSchedule, 
                     SemSiteState semSiteState, SemSite semSite, 
                     GUID semSiteID, String serverID, 
                     ConfigManager manager, 
                     boolean needSetNextStartTime, 
                     boolean needSetStartTime) 
                     throws ServerException
  {      
      // Check WLU version. And notify user if needed
      LuServerUtility.checkWLUVersion();

      do
      {
          // Install and upgrade runs break out of the whole loop, so nothing is launched and the
          // stored state is left untouched.
          if( LuServerUtility.isLiveUpdateProcessRunning() ) {
              if(isRunLUDuringInstallOrUpgrade) {
            	  String msg = res.getString("LiveUpdateTask.ManualLU.luAllIsRunningByOtherProducts");
                  ServerLogger.logServerSystem(getLUCancelledEventId(), msg);
                  TaskMonitor.updateState(LU_PROCESS_IN_USE, TaskStateEnum.LIVEUPDATE_FAILED);
                  ServerLogger.debugThreadInfo(msg);
                  break;
              }else {
                 String msg = res.getString("LiveUpdateTask.luAllIsRunningByOtherProducts");
                 ServerLogger.logServerSystem(1829, msg);
                 ServerLogger.debugThreadInfo(msg);
                 // Other runs poll once a minute until the other process ends; interrupts are
                 // ignored and the wait has no upper bound.
                 do
                 {
                     try
                     {
                         Thread.sleep(60 * 1000L);
                     }
                     catch(InterruptedException ignore) { /*intentionally empty block*/}
                 }while(LuServerUtility.isLiveUpdateProcessRunning());
              }
          }
          // Reset the flag before each run.
          setNeedLuReRun(false);
          // true only for scheduled runs; the start time anchors the retry window in retryLU.
          if (needSetStartTime) {
              luState.setStartTime(TimeUtil.getServerTime());
          }
          // Stored as running before the launch so that isLURunning calls on other servers see
          // this site as busy.
          luState.setStatus(LuState.IS_RUNNING);
          luState.setResult(LuState.START);
          semSiteState.setOptLuState(luState);
          updateLuState(semSiteID, luState);
          {
              String msg = res.getString("LiveUpdateTask.luExeLaunched");
              ServerLogger.logServerSystem(1806, msg);
              ServerLogger.debugThreadInfo("LiveUpdateTask>> " + msg);
          }
          // Captured before the launch and stored afterwards as the last run's server version,
          // whatever the outcome.
          String server_newest_content_version = LuStateTracker.getInstance().getNewestContentVersion();
          try
          {
              // Sync Lu config before actually launching the LU.
              SyncLuConfigTask luConfigTask = new SyncLuConfigTask();
              // The config is synced on every pass, including reruns.
              luConfigTask.syncLuConfig();
           
              // launchLU records the outcome in luState's result.
              launchLU(maxDuration, luState);
              // A pass that requests a rerun skips computing the next start time; the final pass
              // computes it.
              if(needSetNextStartTime && !needLuReRun)
                  setNextStartTime(serverCalendar, luDownloadSchedule,
                                luState, luConfig, semSite, semSiteID, semSiteState, manager);
          }
          catch(Exception e)
          {
              // Any exception from the sync, the launch or the scheduling becomes a FAIL result
              // instead of propagating.
              luState.setResult(LuState.FAIL);
              ServerLogger.log(java.util.logging.Level.SEVERE, 
                      "LiveUpdateTask>> runLU: Exception-> " + e);
          }
          finally
          {
              // lastUpdateTime is what retryLU measures its retry interval from.
              luState.setLastUpdateTime(TimeUtil.getServerTime());
              luState.setStatus(LuState.NOT_RUNNING);
              luState.setOptLastRunServerVersion(server_newest_content_version);
              semSiteState.setOptLuState(luState);
              updateLuState(semSiteID, luState);
          }
          {
              String msg = res.getString("LiveUpdateTask.luExeFinished");
              ServerLogger.logServerSystem(1808, msg);
              ServerLogger.debugThreadInfo("LiveUpdateTask>> " + msg);
          }
          // if needLuReRun is true, LU launched above has downloaded some new Contents. And the rest of LU needed to rerun.
          // So sleep 10 min before continue.
          if(needLuReRun) {
              try
              {
                  // 600,000 ms (10 minutes); an interrupt skips the log, but the loop still
                  // repeats while the flag is set.
                  Thread.sleep(LU_RERUN_DELAY);
                  String msg = res.getString("LiveUpdateTask.luRerun");
                  ServerLogger.logServerSystem(1826, msg);
                  ServerLogger.debugThreadInfo("LiveUpdateTask>> " + msg);
              }
              catch(InterruptedException ignore) { /*intentionally empty block*/}
          }
     }while(needLuReRun);
  }
    
  /**
   * Picks a server which is up and then sets it as the next server to run
   * LiveUpdate in the schedule.
   * 
   * @param semSite
   */
  private String getNextRunServerID(SemSite semSite, ConfigManager manager ) throws ServerException {

    // Keeps each server in the site whose state is ONLINE, whose last checkpoint is at most
    // 180,000 ms (3 minutes) old, and whose LU is not disabled, then picks one uniformly at
    // random; with no candidate it returns this server's own ID. Example: three eligible servers
    // give r.nextInt(3), each chosen with probability 1/3.
    ServerArray serverArray = semSite.getServerArray();
    // k always equals onlineServerID.size().
    int k = 0;
    Vector<String> onlineServerID = new Vector<String>();

    for (int j = 0; j < serverArray.getSemServerCount(); j++) {
      SemServer semServer = serverArray.getSemServer(j);
      GUID semServerID = new GUID(semServer.getId());
      SemServerState serverState = manager
          .getSemServerStateObject(semServerID);

      if ((serverState != null) && (serverState.getOptStatus() != null)
          && (serverState.getOptStatus().intValue() == SemServerState.ONLINE.intValue())
          && (serverState.getOptLastCheckpointTime() != null)) {
        long lastCheckpoint = serverState.getOptLastCheckpointTime()
            .longValue();
        long curTime = TimeUtil.getServerTime();
        if ((curTime - lastCheckpoint <= 180 * 1000) &&
            (!isLiveUpdateFunctionDisabled( semServerID ) )) {
            ServerLogger.log(java.util.logging.Level.INFO, "LiveUpdateTask>>getNextRunServerID>>semServerID:" + semServerID + " is online and LiveUpdate Enabled!");
          onlineServerID.add(semServer.getId());
          k++;
        } 
      }
    }
    
    String nextScheduledServer = "";

    if (k == 0) {
      nextScheduledServer = ScmProperties.getServerId();
    } else {
      nextScheduledServer = onlineServerID.get(r.nextInt(k));
    }
    ServerLogger.log(java.util.logging.Level.INFO,"LiveUpdateTask>>getNextRunServerID>>Next Scheduled LU server = " + nextScheduledServer);
    
    return nextScheduledServer;
  }

  private static LuState getDefaultLuState( String serverID )
  {
    // State for a site with no stored LU state: SUCCESS and NOT_RUNNING with all times 0, so
    // needRunLU finds the next start time already due and retryLU has no window to use.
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
   * Checks to see if the LU is currently running.
   * 
   * @param semSite
   * @param semSiteState
   * @param luState
   * @return boolean true if the LU is running
   */
  private boolean isLURunning(SemSite semSite, SemSiteState semSiteState, LuState luState) throws ServerException {
	  
      // Decides from the designated server's state whether LU is running for the site, repairing
      // stale state on the way. An online server marked IS_RUNNING is trusted when it is another
      // server; when it is this server the real process is checked, and a dead run is cleared and
      // another server chosen. A designated server that is online but disabled, or offline, is
      // replaced, and an offline server's IS_RUNNING flag is cleared. Any change is persisted once
      // at the end.
      boolean isRunning = false;
      boolean isOnline = isServerOnline(luState.getServerID());
      int luStatus = luState.getStatus();
      boolean updated = false;

      if (isOnline) {
          if (luStatus == LuState.IS_RUNNING.intValue()) {
        	  ServerLogger.log(java.util.logging.Level.WARNING, "LiveUpdateTask>>isLURunning>>isOnline and LuState.IS_RUNNING!");
              if (luState.getServerID().equalsIgnoreCase(ScmProperties.getServerId())) {
            	  isRunning = LuServerUtility.isLiveUpdateProcessRunning();
                  if (!isRunning) {
                      luState.setStatus(LuState.NOT_RUNNING);
                      semSiteState.setOptLuState(luState);
                      // The replacement may be this same server, since getNextRunServerID can pick
                      // it or fall back to the local ID.
                      luState.setServerID(getNextRunServerID(semSite, manager));
                      updated = true;
                  }
              } else {
                  // A remote server reporting IS_RUNNING while online is taken at its word.
                  isRunning = true;
              }
          } else if ( isLiveUpdateFunctionDisabled( new GUID(luState.getServerID() ) )){
            //Check next Schedule server is disabled or not.  
              ServerLogger.log(java.util.logging.Level.WARNING, "LiveUpdateTask>>isLURunning>>Online! Next scheduled LU server=" + luState.getServerID() + " has been disabled, Need to be changed!");
              luState.setServerID(getNextRunServerID(semSite, manager));
              semSiteState.setOptLuState(luState);
              updated = true;
          }
      } else { //Checkpoint time > 3 minutes is offline.
          ServerLogger.log(java.util.logging.Level.WARNING, "LiveUpdateTask>>isLURunning>>Offline! Next scheduled LU server=" + luState.getServerID() + " need to be changed!");        
          if (luStatus == LuState.IS_RUNNING.intValue()) {
              luState.setStatus(LuState.NOT_RUNNING); 
              semSiteState.setOptLuState(luState);
          }
          luState.setServerID(getNextRunServerID(semSite, manager));
          updated = true;
      }

      if (updated){
          updateLuState(new GUID(semSite.getId()), luState);
      }          
      return isRunning;
  }

  /**
   * Checks to see if the Server is online according to checkpoint time.
   * 
   * @param serverID
   * @return boolean true if the Server is online
   */
  private boolean isServerOnline(String serverID) throws ServerException {
      // Same online test as getNextRunServerID, read through the read-only manager: ONLINE status
      // with a checkpoint no older than 180,000 ms; a missing state, status or checkpoint counts
      // as offline.
      boolean isOnline = false;
      SemServerState serverState = 
          ConfigManager.getReadonlyConfigManager().getSemServerStateObject( new GUID( serverID ) );
      if (serverState != null) {
          if (serverState.getOptStatus() != null && 
                  serverState.getOptStatus().intValue() == SemServerState.ONLINE.intValue() &&
                  serverState.getOptLastCheckpointTime() != null) {
              long lastCheckpoint = serverState.getOptLastCheckpointTime().longValue();
              long currentTime = TimeUtil.getServerTime();
              if (currentTime - lastCheckpoint <= 180 * 1000) {
                  isOnline = true;
              } 
          }
      }
      return isOnline;
  }

  /**
   * Checks the LiveUpdate Schedule to see if it's time to run the LU.
   * 
   * @param serverCalendar
   * @param luState
   * @param luDownloadSchedule
   * @param luConfig
   * @param semSite
   * @param semSiteID
   * @param semSiteState
   * @return boolean - true if LUALL.EXE should run.
   * @throws ServerException
   */
  private boolean needRunLU(Calendar serverCalendar, LuState luState, LuDownloadSchedule luDownloadSchedule, 
                     LuConfig luConfig, SemSite semSite, 
                     GUID semSiteID, SemSiteState semSiteState) 
  throws ServerException {
    // Returns true when the stored next start time has come and, for daily or weekly schedules
    // with a time range, the current time is inside the window (and on the configured weekday for
    // weekly). When the window is missed, the next start time is moved by setNextStartTime and
    // persisted, and false is returned.
    serverCalendar.setTimeInMillis(TimeUtil.getServerTime());
    long currentTime = serverCalendar.getTimeInMillis();
    long nextStartTime = luState.getNextStartTime();

    int frequency = (luDownloadSchedule.getOptFrequency() == null) ? luDownloadSchedule.getDefFrequency().intValue() : luDownloadSchedule.getOptFrequency().intValue();

    // Continuous and hourly schedules, and any schedule without a time range, run as soon as the
    // next start time is reached.
    if (currentTime >= nextStartTime) {
      /*
       * Continuous and hourly schedule does not need to check start time range
       * and day of week.
       */
      if ((frequency == LuDownloadSchedule.CONTINUOUS.intValue()) || (frequency == LuDownloadSchedule.HOURLY.intValue()))
      {
        return true;
      }      
    }
    else
    {
      return false;
    }
    
    // Checks if start time range need to be set
    boolean specifyStartTime = (luDownloadSchedule.getOptSpecifyTimeRange() == null) ? false : luDownloadSchedule.getOptSpecifyTimeRange().booleanValue();
    if (!specifyStartTime) {
      return true;
    }

    boolean needUpdateNextStartTime = false;
    // Start and end are stored as seconds from midnight and converted to ms.
    long beginTime = luDownloadSchedule.getOptStartTime() * 1000L;
    // Fields 11, 12 and 13 are the Calendar hour-of-day, minute and second, so the window is
    // anchored at today's midnight, as setNextStartTime does by name; field 7 below is the day of
    // week.
    serverCalendar.set(11, 0);
    serverCalendar.set(12, 0);
    serverCalendar.set(13, 0);
    beginTime = serverCalendar.getTimeInMillis() + beginTime;
    int dayOfWeek = serverCalendar.get(7);
    // An end value of 86,400 or more means the next day and is folded back, e.g. 93,600 s (26:00)
    // becomes 7,200 s (02:00); the wrap check below restores the day.
    long endTime = (luDownloadSchedule.getOptEndTime() >= 86400L) ? luDownloadSchedule.getOptEndTime() - 86400L : luDownloadSchedule.getOptEndTime();
    endTime *= 1000L;
    serverCalendar.set(11, 0);
    serverCalendar.set(12, 0);
    serverCalendar.set(13, 0);
    endTime = serverCalendar.getTimeInMillis() + endTime;

    // A window crossing midnight, e.g. 22:00 to 02:00: at 01:00 the current time is before today's
    // 02:00, so the window becomes yesterday 22:00 to today 02:00 and the weekday steps back one
    // (Sunday, 1, wraps to 7); at 23:00 the end moves to tomorrow 02:00.
    if (beginTime > endTime) {
      if (currentTime < endTime) {
        beginTime -= 86400000L; // Get previous day's time.
        dayOfWeek = (dayOfWeek == 1) ? 7 : dayOfWeek - 1;// Calendar.SUNDAY= 1;
      } else {
        endTime += 86400000L; // Get next day's time.
      }
    }

    //  Checks if daily schedule. No need to check day of week.
    if (frequency == LuDownloadSchedule.DAILY.intValue()) {
      // Inside the window the daily run goes ahead; otherwise the next start time is rescheduled
      // into a later window.
      if ((currentTime >= beginTime) && (currentTime <= endTime)) {
        return true;
      }

      setNextStartTime(serverCalendar, luDownloadSchedule, luState,
                       luConfig, semSite, semSiteID, semSiteState, manager);
      needUpdateNextStartTime = true;
    } else {
      // Must be weekly schedule.
      if (dayOfWeek == luDownloadSchedule.getOptDayOfWeek().intValue() + 1) // Calendar.SUNDAY= 1;
      {
        // Reached only on the configured weekday; the schedule counts weekdays from 0, Calendar
        // from Sunday = 1.
        if ((currentTime >= beginTime) && (currentTime <= endTime)) {
          return true;
        }

        setNextStartTime(serverCalendar, luDownloadSchedule, luState,
                         luConfig, semSite, semSiteID, semSiteState, manager);
        needUpdateNextStartTime = true;
      } else {
        // Wrong weekday: the next start time is recomputed instead of waiting for the day to come
        // round.
        setNextStartTime(serverCalendar, luDownloadSchedule, luState,
                         luConfig, semSite, semSiteID, semSiteState, manager);
        needUpdateNextStartTime = true;
      }
    }

    // Persisting the moved next start time makes later passes return false at the first check
    // until it is due.
    if (needUpdateNextStartTime) {
      semSiteState.setOptLuState(luState);
      this.updateLuState(semSiteID, luState);
    }

    return false;
  }

  /**
   * Launches the client once and maps its exit code to luState's result. Every listener must agree
   * before the launch; finally tells them whether the launch completed, not whether the update
   * succeeded. Returns true once a code has been mapped, and false when a listener refused or the
   * launch was interrupted or hit an IOException; a ServerException propagates to runLU.
   */
  private boolean launchLU( long maxDuration, LuState luState ) throws ServerException {
	  String retMsg = "";

    boolean isSuccess = false;
    boolean needNtlmAuthentication = false;
    String userName   = null;
    String password   = null;
    
    try {
        
        // A refusal from any listener fails the run without launching; finally still reports false
        // to the listeners.
        if( !notifyPreLaunchEvent() ) {
            retMsg = MSG_RET_ENCOUNTERED_ERROR;
            luState.setResult(LuState.FAIL);
            ServerLogger.logServerSystem(1809, retMsg, java.util.logging.Level.WARNING);
            ServerLogger.debugThreadWarning("LiveUpdateTask>> Fail to perform the prepare tasks for LU run.");
            return false;
        }
        
        ServerLogger.log(java.util.logging.Level.INFO, "LiveUpdateTask>> LUALL.exe starts running.");
        TimeCounter counter = new TimeCounter();

        // Get proxy information
        SemSite site = ConfigManager.getReadonlyConfigManager().getSemSiteObject(
                                                                                 new GUID(ScmProperties.getSiteId()));
        // Proxy settings come from this server's entry in the site's server list. NTLM credentials
        // are used only when the proxy usage is USE_CUSTOM, authentication is required (the
        // default applies when unset), the type is NTLM, and both user name and password are
        // non-empty.
        if( site != null ) {
            String serverId = ScmProperties.getServerId();
            
            ProxyServerConfig httpProxyConfig = null;
            ServerArray serverArray = site.getServerArray();
            for( int j = 0; j < serverArray.getSemServerCount(); j++ ) {
                SemServer server = serverArray.getSemServer(j);
                if( serverId.equals(server.getId()) ) {
                    boolean useHttpProxy = false;
                    httpProxyConfig = server.getOptProxyServerConfig();
                    if( httpProxyConfig != null ) {
                        Integer httpProxyUsage = httpProxyConfig.getOptUsage();
                        if( httpProxyUsage != null ) {
                            useHttpProxy = (httpProxyUsage == ProxyServerConfig.USE_CUSTOM) ? true : false;
                        }
                        
                        Boolean needAuth = httpProxyConfig.getOptNeedAuthentication();
                        if(needAuth == null) {
                           needAuth = httpProxyConfig.getDefNeedAuthentication();
                        }
                        
						if (useHttpProxy && needAuth
								&& ProxyServerConfig.NTLM.equals(httpProxyConfig.getOptProxyAuthenticationType())) {
                           // The stored user name is rewritten to user@domain form before use.
                           userName = convertToUserPrincipleName(httpProxyConfig.getOptProxyUserName());
                           password = httpProxyConfig.getOptProxyPassword();
                           if ((!StringUtilities.isEmpty(userName))&&(!StringUtilities.isEmpty(password))){
                                needNtlmAuthentication = true;
                            }
                        }
                    }
                    
                    // Only the first entry with this server's ID is read.
                    break;
                }
            }
        }
        // end: getting proxy information
        
        preLaunchLU();
		int ret = -1;
		// During installation or upgrade LUALL.EXE is run directly, through SysUtil.exe when NTLM proxy authentication is needed.
		if (isRunLUDuringInstallOrUpgrade) {
			// The path is quoted so that a folder name with spaces stays one argument.
			String luClientPath = "\"" + ScmProperties.getLUClientPath() + File.separator + "LUALL.EXE\"";
			List<String> arg = new ArrayList<String>();
			// The helper executable is located from the catalina.home system property, in the bin
			// folder one level up.
			String serverHome = System.getProperty("catalina.home");
			
            String sysUtilPath = serverHome + File.separator + ".."+ File.separator + "bin" + File.separator + "SysUtil.exe";
            Process p;
            // With NTLM the helper is started with the CreateProcessWithLogon() argument and the
            // client path; the credentials are not on the command line but written to its standard
            // input below.
            if (needNtlmAuthentication) {
                arg.add(sysUtilPath);
                arg.add("CreateProcessWithLogon()");
                arg.add(luClientPath);
            } else {
                arg.add(luClientPath);
            }
            
            RunCommandHandler processHandler = new RunCommandHandler(null, null);
			p = processHandler.getProcess(arg.toArray(new String[arg.size()]));
			
			if (needNtlmAuthentication) {
                // User name and password go one per line in the platform default charset, and
                // closing the stream ends the child's input.
                BufferedOutputStream out = new BufferedOutputStream(p.getOutputStream());
                out.write((userName + "\n").getBytes(Charset.defaultCharset()));
                out.write((password + "\n").getBytes(Charset.defaultCharset()));
                out.close();
            }
			
			// The handler's result becomes the return code mapped below.
			ret = processHandler.handleProcess(p, maxDuration);
			

		} 
		else {
			List<String> args = new ArrayList<String>();
			args.add("-S"); // For making it Silent
			if (needNtlmAuthentication) {
				// Credentials are handed to the launch service only when NTLM proxy authentication
				// applies.
				ret = SemLaunchService.getInstance().execute("LiveUpdate", args, userName, password);
			} else {
				ret = SemLaunchService.getInstance().execute("LiveUpdate", args);
			}
		}
    ServerLogger.log(java.util.logging.Level.INFO, "LiveUpdateTask >> LaunchLU > Finished to launch LU. Time taken:"+ counter.toStringEx2(true));
    ServerLogger.log(((ret == LU_RET_SUCCESS) ? java.util.logging.Level.INFO : java.util.logging.Level.WARNING), 
        "LiveUpdateTask >> launchLU > LiveUpdate Launched, return code:  " + ret);
            
      // Success codes log event 1808 and failures 1809; an unmapped code falls to default with an
      // empty message, so only the return-code text is logged.
      int logValue = 0;
      switch(ret)
      {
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
              
          case LU_RET_NOTHINGNEW: 
              luState.setResult(LuState.SUCCESS);
              logValue = 1808;
              retMsg = MSG_RET_NOTHINGNEW;
              break;
            
          case LU_RET_USERCANCEL: 
              luState.setResult(LuState.FAIL);
              logValue = 1809;
			  retMsg = MSG_RET_USERCANCEL;
            break;
            
          case LU_RET_ENCOUNTERED_ERROR: 
              luState.setResult(LuState.FAIL);
              logValue = 1809;
              retMsg = MSG_RET_ENCOUNTERED_ERROR;
            break;

          case LU_RET_NOCARRIER: 
              luState.setResult(LuState.FAIL);
              logValue = 1809;
			  retMsg = MSG_RET_NOCARRIER;
            break;
            
          case LU_RET_CRITICALERROR: 
              luState.setResult(LuState.FAIL);
              logValue = 1809;
			  retMsg = MSG_RET_CRITICALERROR;
            break;
          
          case LU_RET_LAUNCH_SERVICE_FAIL: 
              luState.setResult(LuState.FAIL);
              logValue = 1809;
              retMsg = MSG_RET_LU_LAUNCH_SERVICE_FAIL;
             
              break;
            
          case LU_RET_INTERACTIVE_LUALL_LOCALSYSTEM:
              luState.setResult(LuState.FAIL);
              logValue = 1809;
              retMsg = MSG_RET_INTERACTIVE_LUALL_LOCALSYSTEM;
              
              break;
              
          case SYSUTILS_RET_LOGON_FAILURE: 
              // Proxy logon failed.
              luState.setResult(LuState.FAIL);
              logValue = 1809;
              retMsg = MSG_RET_LU_PROXY_LOGON_FAILURE;
              
              break;
          
          case SYSUTILS_RET_NO_LOGON_SERVERS_AVAILABLE:
              // No logon server available for the proxy account.
              luState.setResult(LuState.FAIL);
              logValue = 1809;
              retMsg = MSG_RET_LU_PROXY_NO_LOGON_SERVERS_AVAILABLE;
              
              break;

          default:
            luState.setResult(LuState.FAIL);
          logValue = 1809;
      };
      // Log at INFO for successful return codes, at WARNING for failures.
      Object[] retObj = { ret };
      // MSG_LU_RETURN_CODE is a MessageFormat pattern filled with the numeric code, and the result
      // is appended after the chosen message.
      retMsg = retMsg + " " + java.text.MessageFormat.format(MSG_LU_RETURN_CODE, retObj);
      Level level = Level.INFO;
      if (LuState.FAIL.equals(luState.getResult())) {
          level = Level.WARNING;
      }
      ServerLogger.logServerSystem(logValue, retMsg, level);
      ServerLogger.debugThreadInfo("LiveUpdateTask>> " + retMsg);
      
      // Set only after the code is mapped, so a FAIL result from the client still counts as a
      // completed launch for the listeners.
      isSuccess = true;

    } catch( InterruptedException ie ) {
      // Interrupts and I/O errors become FAIL and a false return; runLU's finally persists the
      // state.
      luState.setResult(LuState.FAIL);
      ServerLogger.log( Level.SEVERE, "LiveUpdateTask>> launchLU: Error-> InterruptedException: " + ie);
    } catch( IOException ioe ) {
        luState.setResult(LuState.FAIL);
        ServerLogger.log( Level.SEVERE, "LiveUpdateTask>> launchLU: Error-> IOException: " + ioe);
    } finally{
        notifyLUFinishEvent( isSuccess );
    }
    
    return isSuccess;
  }
  
  /**
   * Preparation for launching LU.
   */
  private void preLaunchLU() {

    // Clears leftovers from earlier downloads before each launch: every entry of the content
    // folder except one named incoming (in any case) is deleted recursively, then the import
    // package folder is emptied.
    ServerLogger.debugThreadInfo( "LiveUpdateTask>>preLaunchLU: Starting...");
      
    File fContent = new File(contentFolder);
    FileFilter filter = new FileFilter(){
        @Override
        public boolean accept(File file) { return (!file.getName().equalsIgnoreCase("incoming")); }
    };
    // listFiles returns null when the folder is missing or unreadable, and nothing is deleted
    // then.
    File[] files=fContent.listFiles(filter);
    if(files!=null){
        for(File file : files){
            if(!Utility.deleteDir(file))
                ServerLogger.debugThreadInfo("Fail to delete " + file.getAbsolutePath());
            else
                ServerLogger.debugThreadInfo("Succeed to delete " + file.getAbsolutePath());
        }
    }
    // Clean up the import package folder.
    String liveUpdateTmpDir = ScmProperties.getDataRoot() + File.separator + "outbox" + File.separator
            + "ImportPackage";
    File logDir = new File(liveUpdateTmpDir);
    if (!logDir.exists()) {
      return;
    }
    File[] filesList = logDir.listFiles();
    if (filesList == null || filesList.length == 0) {
      return;
    }

    // Files are deleted in time-sorted order, and the loop stops at the first failure, leaving the
    // remaining files in place.
    Utility.sortFileByTime(filesList);
    for (File file : filesList) {
        if(!Utility.delete(file)){
            ServerLogger.debugThreadInfo("Fail to delete " + file.getName());
            break;
        }
        else
            ServerLogger.debugThreadInfo("Succeed to delete " + file.getName());
      }

    ServerLogger.debugThreadInfo( "LiveUpdateTask>>preLaunchLU: Finished.");
  }

  /**
   * Converts the input string to use new user principle name(UPN)
   * style that is {username}@{domain} instead of {domain}\{username}.
   * 
   * @param userName The old style domain user name.
   * @return String The new user principle name.
   */
  private String convertToUserPrincipleName(String userName) {
      String retValue = userName;
      
      if ((userName != null) && userName.indexOf('\\') > -1) {
          StringTokenizer tokenizer = new StringTokenizer(userName, "\\");
          String domain = tokenizer.nextToken();
          String justUserName = tokenizer.nextToken();
          
          retValue = justUserName + "@" + domain;
      }
      
      return retValue;
  }
  
  /**
   * 86,400,000 ms; the product fits in int before it widens to long.
   */
  private final static long TOTAL_MILLIS_24_HOURS = 24 * 3600 * 1000;
  public void setNextStartTime(Calendar serverCalendar, LuDownloadSchedule luDownloadSchedule, LuState luState,
          LuConfig luConfig, SemSite semSite, GUID semSiteID, SemSiteState semSiteState, ConfigManager manager)
			throws ServerException {
        
    // Chooses the next server and next start time and writes both into luState without persisting
    // it; callers save the state. The logged server name is this server's name unless the chosen
    // ID is found in the site list. After a console change, times are spread at random over the
    // period, the flag is cleared and saved to the site object, and the start time is reset to 0.
    String nextServerName = ScmProperties.getServerName();
    String nextServerID = getNextRunServerID(semSite, manager);
    luState.setServerID(nextServerID);
    
    // Afterwards, need to update the appropriate next serverName.
    ServerArray serverArray = semSite.getServerArray();
      for (int j = 0; j < serverArray.getSemServerCount(); ++j) {
        final SemServer semServer = serverArray.getSemServer(j);
          
        if (semServer.getId().equalsIgnoreCase(luState.getServerID())) {
          nextServerName = semServer.getName();
          break;
        }
       }
      
    serverCalendar.setTimeInMillis(TimeUtil.getServerTime());
    long currentTime = serverCalendar.getTimeInMillis();
    long newTime = 0;

    boolean isChangedByConsole = (luDownloadSchedule.getOptIsChangedByConsole() == null) ? luDownloadSchedule.getDefIsChangedByConsole().booleanValue() : luDownloadSchedule.getOptIsChangedByConsole().booleanValue();
    int frequency = (luDownloadSchedule.getOptFrequency() == null) ? luDownloadSchedule.getDefFrequency().intValue() : luDownloadSchedule.getOptFrequency().intValue();

    // Continuous: 900,000 ms (15 minutes) after now, or a random point within that span after a
    // console change.
    if (frequency == LuDownloadSchedule.CONTINUOUS.intValue())// For continuous schedule
    {
      if (isChangedByConsole) {
        // Make newTime be less than 15 minutes from current time.
        newTime = currentTime + (long) (Math.random() * 15 * 60 * 1000);
      } else {
        newTime = currentTime + 15 * 60 * 1000;
      }
    } else if (frequency == LuDownloadSchedule.HOURLY.intValue())// For hourly schedule.
    {
      // The frequency interval is multiplied by 60,000 ms, e.g. 60 gives 3,600,000 ms; after a
      // console change a random offset below that is used.
      Integer hourInterval = luDownloadSchedule.getOptFrequencyInterval();
      if (hourInterval == null) {
        hourInterval = luDownloadSchedule.getDefFrequencyInterval();
      }
      
      if (isChangedByConsole) {
        // Make newTime be a random time within the interval from currentTime.
        newTime = currentTime + (long) (Math.random() * hourInterval.intValue() * 60 * 1000);
      } else {
        newTime = currentTime + hourInterval.intValue() * 60L * 1000L;
      }
    } else if (frequency == LuDownloadSchedule.DAILY.intValue()) // For daily schedule
    {
      // Daily with a time range: today's window in ms from midnight, adjusted like needRunLU when
      // it crosses midnight, then getNextStartTime with a one-day period.
      if ((luDownloadSchedule.getOptSpecifyTimeRange() != null) && (luDownloadSchedule.getOptSpecifyTimeRange().booleanValue() == true)) {
        long beginTime = luDownloadSchedule.getOptStartTime() * 1000L;
        long endTime = luDownloadSchedule.getOptEndTime() * 1000L;

        // A clone leaves serverCalendar's time untouched for the caller.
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

        if (beginTime > endTime) {
          if (endTime > currentTime) {
            beginTime -= TOTAL_MILLIS_24_HOURS;// Get previous day's time.
          } else {
            endTime += TOTAL_MILLIS_24_HOURS; // Get next day's time.
          }
        }
        ServerLogger.log(Level.INFO, "LiveUpdateTask>> setNextStartTime: End time is: " + DateUtilities.formatDate(endTime, fullFormat));
        
        int frequencyUnit = 1;

        newTime = getNextStartTime(frequencyUnit, currentTime, beginTime, endTime, isChangedByConsole);
        ServerLogger.debugThreadInfo("newTime: " + newTime);
      } else {
          // Without a time range: 86,400,000 ms later, or a random offset below that after a
          // console change.
          if (isChangedByConsole) {
              // Make newTime be less than 24 hours.
              newTime = currentTime + (long) (Math.random() * 24 * 60 * 60 * 1000);
          } else {
              newTime = currentTime + 24 * 60 * 60 * 1000;
          }
      }
    } else if (frequency == LuDownloadSchedule.WEEKLY.intValue()) // For weekly schedule.
    {
      // Weekly with a time range: the window is placed on the configured weekday of the calendar's
      // current week, so it may already be past; getNextStartTime then adds seven days.
      if ((luDownloadSchedule.getOptSpecifyTimeRange() != null) && (luDownloadSchedule.getOptSpecifyTimeRange().booleanValue() == true)) {
        long beginTime = luDownloadSchedule.getOptStartTime() * 1000L;
        long endTime = luDownloadSchedule.getOptEndTime() * 1000L;
        // The schedule counts weekdays from 0, Calendar from Sunday = 1.
        int dayOfWeek = luDownloadSchedule.getOptDayOfWeek().intValue() + 1; // Sunday= 1 in Calendar.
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
          endTime += TOTAL_MILLIS_24_HOURS; // The window opens on the configured weekday and ends the next day.
        }
        ServerLogger.log(Level.INFO, "LiveUpdateTask>> setNextStartTime: End time is: " + DateUtilities.formatDate(endTime, fullFormat));
        
        int frequencyUnit = 7;

        newTime = getNextStartTime(frequencyUnit, currentTime, beginTime, endTime, isChangedByConsole);
      } else {
        // Without a time range: 604,800,000 ms later, or a random offset below that after a
        // console change.
        if (isChangedByConsole) {
          // Make newTime be less than 7 days.
          newTime = currentTime + (long) (Math.random() * 7 * 24 * 60 * 60 * 1000);
        } else {
          newTime = currentTime + 7 * 24 * 60 * 60 * 1000;
        }
      }
    }

    // Any other frequency value leaves newTime at 0, which needRunLU treats as already due.
    luState.setNextStartTime(newTime);
    // Clearing the flag and saving the schedule stops the next pass from rescheduling again; a
    // start time of 0 keeps retryLU from measuring a window from before the change.
    if (isChangedByConsole) {
      luDownloadSchedule.setOptIsChangedByConsole(false);

      luConfig.setOptLuDownloadSchedule(luDownloadSchedule);
      semSite.setOptLuConfig(luConfig);

      manager.updateSemSiteObject(semSite, null, "Overwrite");
        
      // Reset the start time.
      luState.setStartTime(0L);
    }
    
    ServerLogger.log(Level.INFO, "LiveUpdateTask>> setNextStartTime: Next start server is: " + nextServerName + '[' + luState.getServerID() + ']');
    ServerLogger.log(Level.INFO, "LiveUpdateTask>> setNextStartTime: Current time is: " + DateUtilities.formatDate(currentTime, fullFormat));
    String nextStartTime = DateUtilities.formatDate(newTime, fullFormat);
    String msg2 = res.getString("LiveUpdateTask.setNextStartServerAndTime");
    Object[] obj2 = { nextStartTime, nextServerName};
    msg2 = MessageFormat.format(msg2, obj2);
    ServerLogger.logServerSystem(1822, msg2);
    ServerLogger.log(Level.INFO, "LiveUpdateTask>> setNextStartTime: Next start time is: " + nextStartTime);
  }

  /**
   * Gets the next start time.
   * 
   * @param frequency
   * 
   * @param currentTime
   * 
   * @param beginTime
   * 
   * @param endTime
   * 
   * @param isChangedByConsole
   * 
   * @return long next start time
   */
  private long getNextStartTime(int frequency, long currentTime, long beginTime,
      long endTime, boolean isChangedByConsole) {
    // Picks a random start inside a window, in this period or frequency days later. Example,
    // 10:00–12:00, frequency 1: at 11:00 with no console change, the current window is already in
    // use, so tomorrow's is picked. At 09:00, today's window is used. At 11:00 after a console
    // change, the window narrows to 11:00–12:00. At 11:59:30, less than 65 s before the end, the
    // pick moves one day later.
    long nextStartTime = 0;
    // 65,000 ms kept clear at the end of the window: one minute plus five seconds of grace.
    long offMillis = 65000; // 60000(1min) + 5000(grace).

    if (isChangedByConsole || !((currentTime >= beginTime) && (currentTime <= endTime))) // Need to reset the start time.
    {
      if (currentTime >= beginTime && currentTime <= endTime - offMillis)// current time is between beginTime and
                                                                                                                                   // (endTime - 60000).
      {
        beginTime = currentTime; // Start next period schedule.
      }
      
      nextStartTime = getRandomTimeWithTimeOff(0, beginTime, endTime,offMillis);

      if ((endTime - currentTime) < offMillis) {
        nextStartTime += ((long) frequency) * 24 * 3600 * 1000;
      }
    } else {
      nextStartTime = getRandomTimeWithTimeOff(frequency, beginTime, endTime,offMillis);
    }

    return nextStartTime;
  }

  /** Get random start time from beginTime to endTime (include time off). */
  private long getRandomTimeWithTimeOff(int frequency, long beginTime, long endTime, long offMillis) {
    // A random value in [beginTime, endTime − offMillis) plus frequency whole days, e.g. a 2 h
    // window gives an offset below 7,135,000 ms; a window no longer than offMillis yields
    // beginTime plus the days.
    if (endTime - beginTime > offMillis) { // If not, that will cause exception.
      return beginTime + (long) (Math.random() * (endTime - beginTime - offMillis)) + ((long) frequency) * 24 * 3600 * 1000;
    } else {
      return beginTime + ((long) frequency) * 24 * 3600 * 1000;
    }
  }
    
  /**
   * Logs the expired-license failure at most once per MIN_LOG_INTERVAL_IN_MS, and calls in between
   * do nothing; an event-logging failure is caught so that the throttle still advances.
   */
  private void handleLicenseEnforcement() {
    long currentTime = TimeUtil.getServerTime();
    if (currentTime >= nextLogTime) {
        
      String msg = res.getString("LiveUpdateTask.expiredLicense");
      ServerLogger.logServerSystem(1795, msg, Level.SEVERE, 241);
        
        // log event
   	    try{
   	    	EventLoggerUtil.getInstance().logLuContentDownloadFailure();
   	    }catch(Exception e){
   	    	ServerLogger.log(Level.SEVERE, "Unable to get EventLoggerUtil");
   	    }
      // ends logging
      
      ServerLogger.log(Level.WARNING, "Skipping LiveUpdate; license is expired.");
      nextLogTime = currentTime + MIN_LOG_INTERVAL_IN_MS;
    }
  }
    
    
    /*
     * Indicate the LU need to be rerun or not.
     */
    public static synchronized void setNeedLuReRun(boolean reRunFlag) {
        // Synchronized setter for the static flag that runLU checks after each launch; runLU
        // clears it before every launch, so a rerun follows only if it is set to true while that
        // launch is under way.
        needLuReRun = reRunFlag;
    }

    public static LuState getLuStateFromDB(ConfigManager manager, GUID semSiteID,
        SemSite semSite, String serverID) throws ServerException
    {
        // Reads the site's LU state and creates what is missing: either a whole site state (new
        // GUID, owned by the site, GOOD health, default LuState) is added, or a default LuState is
        // stored into the existing site state.
        SemSiteState semSiteState = manager.getSemSiteStateObject(semSiteID);
        if(semSiteState == null)
        {
            semSiteState = new SemSiteState();
            semSiteState.setId(GUIDGenerator.getInstance().getGUIDString());
            semSiteState.setOwnerId(semSite.getId());
            SiteHealth siteHealth = new SiteHealth();
            siteHealth.setHealthStatus(
                    SiteHealth.GOOD);
            siteHealth.setHealthReasons("");
            semSiteState.setSiteHealth(siteHealth);
            LuState luState = getDefaultLuState(serverID);
            semSiteState.setOptLuState(luState);
            manager.addSemSiteStateObject(semSiteID, semSiteState, null);
        }
        LuState luState = semSiteState.getOptLuState();
        if(luState == null)
        {
            luState = getDefaultLuState(serverID);
            semSiteState.setOptLuState(luState);
            manager.updateSemSiteStateObject(semSiteID,
                semSiteState, null);
        }
        return luState;
    }
    
    /**
     * Queries the database to find out whether the LiveUpdate function
     * of the given server is disabled.
     * 
     * @param serverGUID
     * @return true if LiveUpdate is disabled on the server
     */
    public static boolean isLiveUpdateFunctionDisabled(GUID serverGUID){
    	// Reads the server's stored disabled flag and falls back to its schema default; a
    	// ServerException is logged and reported as not disabled.
    	boolean disabled = false;
         try
         {
             ConfigManager manager = ConfigManager.getReadonlyConfigManager();
             SemServerState serverState = manager
                           .getSemServerStateObject( serverGUID );
             disabled = Utility.getBooleanValue(serverState.getOptLiveUpdateDisabled(), serverState.getDefLiveUpdateDisabled());
             ServerLogger.log(java.util.logging.Level.INFO, "LiveUpdateTask>>isLiveUpdateFunctionDisabled>>Server ID:" + serverGUID.getStringRepresentation() + ", LiveUpdateDisabled= " + disabled);
               
         }
         catch(ServerException ex)
         {
               ServerLogger.log(ex);
         }
         return disabled;
    }
    
    /**
     * Stores this server's LiveUpdate disabled setting in the database.
     * 
     * @return true if LiveUpdate is disabled on this server
     */
    public static boolean checkLiveUpdateDisabledStatus(){
      // Copies this server's local disabled property into its stored server state, where
      // isLiveUpdateFunctionDisabled reads it for getNextRunServerID and isLURunning; the local
      // value is returned even if the update fails.
      boolean isLiveUpdateDisabled = ScmProperties.isLiveUpdateDisabled();
      try
      {
            ConfigManager manager = ConfigManager.getConfigManager();
            GUID serverGUID = new GUID( ScmProperties.getServerId() );
            SemServerState serverState = manager
                          .getSemServerStateObject( serverGUID );
            serverState.setOptLiveUpdateDisabled(isLiveUpdateDisabled);
            manager.updateSemServerStateObject( serverGUID, serverState, null  );
            ServerLogger.log(java.util.logging.Level.INFO, "LiveUpdateTask>>checkLiveUpdateDisabledStatus>>Update SemServerState sucessfully, LiveUpdateDisabled= " + isLiveUpdateDisabled );
            
      }
      catch(ServerException ex)
      {
            ServerLogger.log(ex);
      }
      return isLiveUpdateDisabled;
    }
    
    /**
     * Hooks around each launch: handlePreLULaunchEvent can veto a launch by returning false, and
     * handleLUFinishEvent is told whether launchLU completed.
     */
    public interface LUListener{
        boolean handlePreLULaunchEvent();
        void handleLUFinishEvent(boolean succeed);
    }
    
    /**
     * Held per task instance; initialize adds the publisher here.
     */
    private final List<LUListener> listListeners = new ArrayList<LUListener>(1);
    
    private void addLUListener( LUListener l ){
        listListeners.add( l );
    }

    /**
     * Every listener is called even after one returns false, because &= always evaluates its right
     * side; an empty list gives true.
     */
    private boolean notifyPreLaunchEvent(){
	boolean succeed = true;
	for (LUListener l : listListeners)
	{
            succeed &= l.handlePreLULaunchEvent();
        }
        
        return succeed;
    }
    
    private void notifyLUFinishEvent( boolean bLUsucceed ){
        // Called from launchLU's finally, with false when a listener vetoed, the launch failed, or
        // an exception escaped.
        for( LUListener l : listListeners ){
            l.handleLUFinishEvent( bLUsucceed );
        }
    }
    
    private void updateLuState(GUID semSiteID, LuState luState)
    		throws ServerException {
    	// Re-reads the site state from the manager and stores luState into it, so every field
    	// other than the LU state comes from the stored copy, not from the caller's SemSiteState.
    	SemSiteState semSiteState = manager
    				.getSemSiteStateObject(semSiteID);
    	semSiteState.setOptLuState(luState);
    	manager.updateSemSiteStateObject(semSiteID,
    				semSiteState, null);
    	}
    
    /******************
     * 
     * Methods to support logging
     */
    public void setLuStartTime (Long luStartTime){ 
    	this.luStartTime = luStartTime;
    	
    }
    
    public Long getLuStartTime (){
    	return (Long)luStartTime;
    }    

    public void setLuStopTime (Long luStopTime){ 
    	this.luStopTime = luStopTime;
    
    }
    
    public Long getLuStopTime (){
    	return (Long)luStopTime;
    }
    
    public void setTotalElapsedTime (Long lustartTime,Long luStopTime){ 
    	// Uses the stored start and stop fields, not its parameters; both must be set first, since
    	// the Long values are unboxed.
    	this.totalElapsedTime = getLuStopTime() - getLuStartTime();
    }
    
    public Long getTotalElapsedTime (){
    	return (Long)totalElapsedTime;
    }    
    
    public String getTotalElapsedTimeString (){
    	 // Whole minutes when at least one, otherwise whole seconds, e.g. 45,000 ms gives "45
    	 // seconds." and 150,000 ms gives "2 minute(s).".
    	 Long elapsedTimeInMilliSeconds = getTotalElapsedTime();
    	 Long elapsedTimeInMinutes = elapsedTimeInMilliSeconds/(60*1000); 
    	 
    	 if( elapsedTimeInMinutes == 0 ){
    		 Long elapsedTimeInSeconds = elapsedTimeInMilliSeconds/1000;
    		 return new StringBuffer(elapsedTimeInSeconds.toString() + " seconds.").toString();
    		 
    	 }
    	return new StringBuffer(elapsedTimeInMinutes.toString()+" minute(s).").toString();
    }

    /**
     * Sets the run-now flag and registers the LiveUpdate listener.
     * 
     * @param isRunLuNowTask
     */
	private void initialize(boolean isRunLuNowTask) {
		// Only ever turns the run-now flag on; false leaves the default.
		if(isRunLuNowTask == true) {
			this.isRunLuNow = true;
		}
		
		// Registers the publisher so that it is notified around each launch of this task.
		this.addLUListener(LuPublisher.getInstance()) ;
	}
	
	private void logLiveUpdateStartedMessage() throws Exception {
	     
	    // Install takes precedence over upgrade, then run-now; when none of these flags holds,
	    // nothing is logged.
	    if(isRunLUDuringInstall) {
	    	EventLoggerUtil.getInstance().logLiveUpdateDuringInstallStarted();
	    }else if(isRunLUDuringUpgrade) {
	    	EventLoggerUtil.getInstance().logLiveUpdateDuringUpgradeStarted();
	    }else if(this.isRunLuNow) {
	    	 EventLoggerUtil.getInstance().logManualLiveUpdateStarted();
	     }
	  }
	
	private int getLUFailedEventId() {
	     // Each event-ID getter checks install first, then upgrade, and otherwise returns the ID
	     // used for run-now and scheduled runs.
	     int systemEventId = 1797;
	     if(isRunLUDuringInstall) {
	    	 systemEventId = 1833;
	     }else if(isRunLUDuringUpgrade) {
	    	 systemEventId = 1837;
	     }
	     return systemEventId;
	}
	
	private int getLUSucceededEventId() {
	     int systemEventId = 1796;
	     if(isRunLUDuringInstall) {
	    	 systemEventId = 1834;
	     }else if(isRunLUDuringUpgrade) {
	    	 systemEventId = 1838;
	     }
	     return systemEventId;
	}
	
	private int getLUStartedEventId() {
	     int systemEventId = 1802;
	     if(isRunLUDuringInstall) {
	    	 systemEventId = 1831;
	     }else if(isRunLUDuringUpgrade) {
	    	 systemEventId = 1835;
	     }
	     return systemEventId;
	}
	
	private int getLUCancelledEventId() {
	     // Used both when the process lock reports busy and when another LU client process is
	     // already running.
	     int systemEventId = 1828;
	     if(isRunLUDuringInstall) {
	    	 systemEventId = 1832;
	     }else if(isRunLUDuringUpgrade) {
	    	 systemEventId = 1836;
	     }
	     return systemEventId;
	}
}
