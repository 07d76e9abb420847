/*
 * Decides, on each timer pass, whether this server should launch the LUALL.EXE client with the -S
 * switch for its site, runs it, and records status, result, owner server and next start time in
 * the site's LuState through ConfigManager. run() loads the site's LU config and state and
 * recomputes the schedule when the console has changed it. It then asks isLURunning whether the
 * owning server already has a run in progress; if that server is offline, ownership moves to
 * another server. What follows is either a manual run, or the scheduled path of retryLU, then
 * needRunLU, then runLU, where runLU calls launchLU and setNextStartTime. The static fields
 * isFirstScheduleRun, retryCount and needLuReRun are shared by every instance and carry state from
 * one pass to the next.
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
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.logging.ServerSystemLogRecord;
import com.ralrora.scm.util.DateUtilities;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.TimeCounter;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimerTask;
import java.util.Vector;
import java.util.logging.Level;

/**
 * A TimerTask whose run() makes one check-and-maybe-launch pass, so any state that must outlive a
 * pass is kept in static fields or persisted in the site state.
 */
public class LiveUpdateTask
    extends TimerTask
{

  /**
   * Message bundle resolved once for the class; every user-visible log text below is looked up
   * from its keys.
   */
  private static MessageResourcesFile res = new MessageResourcesFile(
      "com.ralrora.scm.server.task.task");

  // LUALL.exe return code

  private static final int LU_RET_SUCCESS = 0;
  /**
   * launchLU maps exit codes 0, 1 and 7 to LuState.SUCCESS; 3, 4, 5, 6, 8 and any code not listed
   * here, such as 2, map to LuState.FAIL.
   */
  private static final int LU_RET_NOTHINGNEW = 1;
  private static final int LU_RET_USERCANCEL = 3;
  private static final int LU_RET_ENCOUNTERED_ERROR = 4;
  private static final int LU_RET_NOCARRIER = 5;
  private static final int LU_RET_CRITICALERROR = 6;
  private static final int LU_RET_SUCCESSREBOOT = 7;
  private static final int LU_RET_INTERACTIVE_LUALL_LOCALSYSTEM = 8;

  /**
   * Each of these texts is paired with one exit code in launchLU's switch and is resolved once,
   * when the class is initialised.
   */
  private static final String MSG_RET_SUCCESS = res.getString(
      "LiveUpdateTask.luAllSuccess");
  private static final String MSG_RET_NOTHINGNEW = res.getString(
      "LiveUpdateTask.luAllNothingNew");
  private static final String MSG_RET_USERCANCEL = res.getString(
      "LiveUpdateTask.luAllUseCancel");
  private static final String MSG_RET_ENCOUNTERED_ERROR = res.getString(
      "LiveUpdateTask.luAllEncounteredError");
  private static final String MSG_RET_NOCARRIER = res.getString(
      "LiveUpdateTask.luAllNoCarrier");
  private static final String MSG_RET_CRITICALERROR = res.getString(
      "LiveUpdateTask.luAllCriticalError");
  private static final String MSG_RET_SUCCESSREBOOT = res.getString(
      "LiveUpdateTask.luAllSuccessReboot");
  private static final String MSG_RET_INTERACTIVE_LUALL_LOCALSYSTEM = res.
      getString("LiveUpdateTask.luAllInteractiveLuAllLocalSystem");
  /**
   * Pattern formatted with the numeric exit code and appended to the exit-code text, so every
   * result line carries the raw code.
   */
  private static final String MSG_LU_RETURN_CODE = res.getString(
      "LiveUpdateTask.luAllReturnCode");

  /**
   * runLU sleeps this long between the end of one LUALL.EXE pass and the next one when needLuReRun
   * is set.
   */
  private static final int LU_RERUN_DELAY = 600000; // 10 minutes.

  /**
   * True for a manual run: the console-change recomputation is skipped, no retry is tried, and
   * runLU leaves the next start time unchanged.
   */
  private boolean isRunLuNow = false;
  /**
   * Set by retryLU before its runLU call so that the retry does not move the next start time;
   * cleared again only when a scheduled run starts.
   */
  private boolean isRetry = false;

  // True until the first scheduled run has finished.
  private static boolean isFirstScheduleRun = true;
  /**
   * Counts passes that find the retry window already exceeded, so that message is logged only on
   * the first of them; reset to 0 when a scheduled run starts.
   */
  private static int retryCount = 0;

  // Note: the static variable is used to indicate to LUALL task for re-run
  public static boolean needLuReRun = false;

  /**
   * Shared formatter used only to render times in log text.
   */
  private static DateFormat fullFormat = DateFormat.getDateTimeInstance(
      DateFormat.FULL, DateFormat.LONG, Locale.getDefault());

  /**
   * Scheduled mode: isRunLuNow stays false.
   */
  public LiveUpdateTask() {
  }

  /**
   * Pass true to launch LUALL.EXE immediately, bypassing the schedule checks in needRunLU.
   */
  public LiveUpdateTask(boolean isRunLuNow) {
    this.isRunLuNow = isRunLuNow;
  }

  /**
   * The method is invoked by TimerThread.
   */
  public void run() {

    // Rename the thread name....
    String origThreadName = Thread.currentThread().getName();
    // The thread is renamed for the length of the pass and given its old name back in the finally
    // block, even on an early return.
    Thread.currentThread().setName("LiveUpdateTask");
    // Paired with TaskMonitor.stop in finally; failures are reported through TaskMonitor.setError
    // before the stop.
    TaskMonitor.start("LiveUpdateTask");

    try {

      Calendar cal = Calendar.getInstance();

      // The whole command line, executable path plus the -S switch, is handed to Runtime.exec as
      // one string.
      String luAllPath = ScmProperties.getLUClientPath() + File.separator +
          "LUALL.EXE -S";
      // With 0, launchLU starts no watchdog thread and waits for LUALL.EXE for as long as it runs.
      long timeout = 0;

      String serverId = ScmProperties.getServerId();
      ConfigManager manager = ConfigManager.getConfigManager();
      SemLocalSettings localSettings = manager.getSemLocalSettings();
      // The site is found from the site id held in the local settings.
      GUID siteGuid = new GUID(localSettings.getSiteId());
      SemSite site = manager.getSemSiteObject(siteGuid);
      LuConfig luConfig = site.getOptLuConfig();
      LuState luState = null ;
      LuDownloadSchedule schedule = null;

      // Without an LU config or download schedule the pass ends with nothing logged or persisted,
      // but the finally block still clears isFirstScheduleRun.
      if (luConfig == null) {
        return;
      }
      else {
        schedule = luConfig.getOptLuDownloadSchedule();
        if (schedule == null) {
          return;
        }
        else {
          // getLuStateFromDB creates the site state and a default LuState when either is missing,
          // so luState is non-null from here on.
          luState = getLuStateFromDB(manager, siteGuid, site, serverId);
        }
      }

      // Fetched after getLuStateFromDB because that call may just have created the site state;
      // luState is written back into it with setOptLuState before each save.
      SemSiteState siteState = manager.getSemSiteStateObject(siteGuid);

      // A manual run only logs its start here and skips the console-change handling.
      if (isRunLuNow) {
        ServerLogger.logServerSystem(1802,
                                     res.getString(
            "LiveUpdateTask.manualLiveUpdateStarted"));
      }
      else {
        // The console changed the schedule: recompute the next start time.
        if (schedule.getOptIsChangedByConsole() != null &&
            schedule.getOptIsChangedByConsole() &&
            luState.getServerID().equalsIgnoreCase(serverId)) {
          // Only the server recorded as owner reacts to a console change. setNextStartTime clears
          // the flag and the start time and may pick a new owner, so both the site config, which
          // holds the cleared flag, and the site state are saved.
          setNextStartTime(cal, schedule, luState, luConfig, site, siteGuid,
                           siteState, manager);
          site.setOptLuConfig(luConfig);
          siteState.setOptLuState(luState);
          manager.updateSemSiteObject(site, null, "Overwrite");
          manager.updateSemSiteStateObject(siteGuid, siteState, null);
        }
      }

      // isLURunning reports a run only when the owning server is online and its status is
      // IS_RUNNING; a manual request is then logged as refused and nothing is launched.
      if (isLURunning(site, siteGuid, manager)) {
        if (isRunLuNow) {
          ServerLogger.logServerSystem(1802,
                                       res.getString(
              "LiveUpdateTask.luProcessInUse"));
        }
        return;
      }
      else {
        if (isRunLuNow) {
          // runLU does not move the next start time because isRunLuNow is true.
          runLU(cal, luAllPath, timeout, luState, luConfig, schedule,
                siteState, site, siteGuid, serverId, manager);
          // The result is written by launchLU. If launching threw and was caught there, the result
          // is still START from runLU, so this takes the failure branch.
          if (luState.getResult().intValue() ==
              LuState.SUCCESS.intValue()) {
            String msg = res.getString("LiveUpdateTask.runLuNowSucceeded");
            ServerLogger.logServerSystem(1796,
                                         msg);
            ServerLogger.debugThreadInfo("LiveUpdateTask>> " + msg);
          }
          else {
            String msg = res.getString("LiveUpdateTask.runLuNowFailed");
            ServerLogger.logServerSystem(1797,
                                         msg, Level.WARNING);
            ServerLogger.debugThreadInfo("LiveUpdateTask>> " + msg);
          }
        }
        else {
          // Scheduled work is done only by the server named as owner in luState; on every other
          // server the pass ends here.
          if (luState.getServerID().equalsIgnoreCase(serverId)) {
            // The explicit frequency wins; the default frequency is used only when no explicit one
            // is set.
            int freq = (schedule.getOptFrequency() == null) ?
                schedule.getDefFrequency().intValue() :
                schedule.getOptFrequency().intValue();
            // The default retry flag is used when no explicit frequency or no explicit flag is set.
            boolean allowRetry = (schedule.getOptFrequency() == null ||
                                  schedule.getOptAllowRetry() == null)
                ? schedule.getDefAllowRetry().booleanValue() :
                schedule.getOptAllowRetry().booleanValue();
            // Retries only follow a failed last result and never run for CONTINUOUS. retryLU may
            // change the result, and needRunLU can still launch a scheduled run in the same pass.
            if (freq != LuDownloadSchedule.CONTINUOUS.intValue() && allowRetry && luState.getResult().intValue() != LuState.SUCCESS.intValue() ) {
              retryLU(cal, luAllPath, timeout, luState, luConfig, schedule,
                      siteState, site, siteGuid, serverId, manager);
            }

            // Before a scheduled run, the retry state is reset and the start time is recorded and
            // persisted; retryLU measures its window from this start time.
            if (needRunLU(cal, luState, schedule, luConfig, site, siteGuid,
                          siteState, manager)) {
              retryCount = 0;
              isRetry = false;
              luState.setStartTime(new Long(TimeUtil.getServerTime()));
              siteState.setOptLuState(luState);
              manager.updateSemSiteStateObject(siteGuid, siteState, null);
              ServerLogger.log(new ServerSystemLogRecord(null, 1793,
                  res.getString("LiveUpdateTask.luStarted"),
                  -1, -1));
              runLU(cal, luAllPath, timeout, luState, luConfig, schedule,
                    siteState, site, siteGuid, serverId, manager);
              if (luState.getResult().intValue() ==
                  LuState.SUCCESS.intValue()) {
                String msg = res.getString("LiveUpdateTask.liveUpdateSucceeded");
                ServerLogger.logServerSystem(1794,
                                             msg);
                ServerLogger.debugThreadInfo("LiveUpdateTask>> " + msg);
              }
              else {
                String msg = res.getString("LiveUpdateTask.liveUpdateFailed");
                ServerLogger.logServerSystem(1795,
                                             msg, Level.WARNING);
                ServerLogger.debugThreadInfo("LiveUpdateTask>> " + msg);
              }
            }
          }
        }
      }
    }
    catch (Throwable e) {
      // Throwable is caught so that no error escapes run(), since an exception thrown out of a
      // TimerTask ends java.util.Timer's thread and with it all later runs.
      ServerLogger.log(this, e);
      TaskMonitor.setError("LiveUpdateTask", e);
    }
    finally {
      // Cleared after the first pass whatever its outcome. needRunLU returns true only during that
      // pass, and setNextStartTime keeps this server as owner only during it.
      if (isFirstScheduleRun) {
        isFirstScheduleRun = false;
      }

      TaskMonitor.stop("LiveUpdateTask");
      // Restore the thread name....
      Thread.currentThread().setName(origThreadName);
    }

  } // end of method run()

  /**
   * Re-launches after a failed scheduled run, only before the next scheduled start, within
   * RETRY_WINDOW hours of the recorded start time and once retryInterval minutes have passed since
   * the last attempt ended. Example: start 10:00, window 2, interval 30, failure ended 10:05. A
   * pass at 10:20 waits (15 minutes), a pass at 10:40 retries, and a pass at 12:01 is over the
   * window.
   */
  private void retryLU(Calendar cal, String luAllPath, long timeout,
                       LuState luState,
                       LuConfig luConfig, LuDownloadSchedule schedule,
                       SemSiteState siteState,
                       SemSite site, GUID siteGuid, String serverId,
                       ConfigManager manager) throws ServerException {
    long serverTime = TimeUtil.getServerTime();
    long startTime = luState.getStartTime();
    Integer retryInterval = schedule.getOptRetryInterval();
    int retryIntervalMs = 0;
    // Both the interval and the window must be set explicitly; there is no default, and a missing
    // value only logs a debug line and skips the retry.
    if (retryInterval == null) {
      ServerLogger.debugThreadInfo(
          "The LiveUpdate schedule retryInterval is not set when retry is enabled. "
          + " No retry to be done.");
      return;
    }
    else {
      // Minutes to milliseconds, e.g. 30 gives 1,800,000.
      retryIntervalMs = retryInterval.intValue() * 60 * 1000;
    }
    Integer retryWindow = schedule.getOptRetryWindow();
    int RETRY_WINDOW = 0;
    if (retryWindow == null) {
      ServerLogger.debugThreadInfo(
          "The LiveUpdate schedule retryWindow is not set when retry is enabled."
          + " No retry to be done.");
      return;
    }
    else {
      // Hours; converted to milliseconds in the window check below, e.g. 2 gives 7,200,000.
      RETRY_WINDOW = retryWindow.intValue();
    }

    // Once the next scheduled start has arrived, retrying stops and needRunLU handles the regular
    // run.
    if (serverTime < luState.getNextStartTime()) {
      if (startTime == 0) {
        // A start time of 0 comes from getDefaultLuState or from a console change in
        // setNextStartTime, so no scheduled run is on record to retry.
        return; // LU didn't run before, so no retry
      }
      // Still inside the retry window.
      else if (serverTime - startTime <= RETRY_WINDOW * 3600 * 1000) {
        // lastUpdateTime is written in runLU's finally block, so the interval is counted from the
        // end of the previous attempt, not its start.
        if (serverTime - luState.getLastUpdateTime() < retryIntervalMs) {
          return; // Retry interval has not passed yet.
        }

        String msg = res.getString("LiveUpdateTask.retryStarted");
        ServerLogger.debugThreadInfo("LiveUpdateTask>> " + msg);
        ServerLogger.logServerSystem(1798, msg);

        // Keeps runLU from moving the next start time, so the retry does not shift the schedule.
        isRetry = true;
        runLU(cal, luAllPath, timeout, luState, luConfig, schedule, siteState,
              site, siteGuid, serverId, manager);
        if (luState.getResult().intValue() ==
            LuState.SUCCESS.intValue()) {
          msg = res.getString("LiveUpdateTask.retryLuSucceeded");
          ServerLogger.logServerSystem(1799, msg);
          ServerLogger.debugThreadInfo("LiveUpdateTask>> " + msg);
        }
        else {
          msg = res.getString("LiveUpdateTask.retryFailedTryAgain");
          ServerLogger.logServerSystem(1804, msg);
          ServerLogger.debugThreadInfo("LiveUpdateTask>> " + msg);
          // The result stays non-success, so the next pass in run() calls retryLU again once the
          // interval has passed.
          return;
        }
      }
      else {
        // Incremented on every pass spent past the window; the log below fires only when it
        // reaches 1.
        retryCount++;
        if (retryCount == 1) { //We log this message only once.
          String msg = res.getString("LiveUpdateTask.retryLuOverMaxWindow");
          ServerLogger.logServerSystem(1803, msg);
          ServerLogger.debugThreadInfo("LiveUpdateTask>> " + msg);
        }
        return;
      }
    }
    else {
      // Logged on every pass that reaches this branch, since nothing here records that it was
      // already logged.
      String msg = res.getString("LiveUpdateTask.retryPassScheduledTime");
      ServerLogger.logServerSystem(1805, msg);
      ServerLogger.debugThreadInfo("LiveUpdateTask>> " + msg);
      return;
    }

  }

  /**
   * runLU clears this at the start of each pass; if it is true when a pass ends, runLU waits
   * LU_RERUN_DELAY and launches again.
   */
  public static synchronized void setNeedLuReRun(boolean reRun) {
    needLuReRun = reRun;
  }

  /**
   * Runs LUALL.EXE one or more times, persisting IS_RUNNING before each launch and NOT_RUNNING
   * after it, and repeats while needLuReRun is true at the end of a pass.
   */
  private void runLU(Calendar cal, String luAllPath, long timeout,
                     LuState luState,
                     LuConfig luConfig,
                     LuDownloadSchedule schedule, SemSiteState siteState,
                     SemSite site, GUID siteGuid,
                     String serverId, ConfigManager manager) throws
      ServerException {
    do {
      // Reset the variable to default value.
      setNeedLuReRun(false);

      // Set the LU state to running
      luState.setStatus(LuState.IS_RUNNING);
      // Status and START result are saved before launching, so isLURunning on other servers sees
      // the run in progress.
      luState.setResult(LuState.START);
      siteState.setOptLuState(luState);
      manager.updateSemSiteStateObject(siteGuid, siteState, null);

      String msg = res.getString("LiveUpdateTask.luExeLaunched");
      ServerLogger.logServerSystem(1806, msg);
      ServerLogger.debugThreadInfo("LiveUpdateTask>> " + msg);
      try {
        // The LU config is synchronised before every launch, retries and reruns included.
        new SyncLuConfigTask().syncLuConfig();
        launchLU(luAllPath, timeout, luState); // Launch LU.
        // If manual run LU, we do not change the next time.
        if (!isRunLuNow && !isRetry && !needLuReRun) {
          setNextStartTime(cal, schedule, luState, luConfig, site,
                           siteGuid, siteState, manager);
        }
      }
      finally {
        // Set the state of LU to not running.
        luState.setLastUpdateTime(new Long(TimeUtil.getServerTime()));
        luState.setStatus(LuState.NOT_RUNNING);
        siteState.setOptLuState(luState);
        manager.updateSemSiteStateObject(siteGuid, siteState, null);
      }

      msg = res.getString("LiveUpdateTask.luExeFinished");
      ServerLogger.logServerSystem(1808, msg);
      ServerLogger.debugThreadInfo("LiveUpdateTask>> " + msg);

      // Delay 10 minutes before re-run the LU.
      if (needLuReRun) {
        try {
          Thread.sleep(LU_RERUN_DELAY);
          msg = res.getString("LiveUpdateTask.luRerun");
          ServerLogger.logServerSystem(1826, msg);
          ServerLogger.debugThreadInfo("LiveUpdateTask>> " + msg);
        }
        catch (InterruptedException ie) {}
      }

    }
    while (needLuReRun);
  }

  /**
   * Picks at random one server from the site's server array that reports ONLINE and has
   * checkpointed within the last 180,000 ms; with none, this server's own id is returned. Example:
   * of three servers, two are fresh, so the index is floor(random × 2), i.e. 0 or 1.
   */
  private String getNextRunServerID(SemSite site, ConfigManager manager) throws
      ServerException {
    ServerArray serverArray = site.getServerArray();
    int olsCount = 0;
    Vector servers = new Vector();

    for (int i = 0; i < serverArray.getSemServerCount(); i++) {
      SemServer server = serverArray.getSemServer(i);
      SemServerState serverState = manager.getSemServerStateObject(new GUID(
          server.getId()));
      if (serverState != null && serverState.getOptStatus() != null &&
          serverState.getOptStatus().intValue() == SemServerState.ONLINE.intValue() && serverState.getOptLastCheckpointTime() != null) {
        long chktime = serverState.getOptLastCheckpointTime().longValue();
        // 180,000 ms is three minutes, the same freshness rule isServerOnline uses.
        if (TimeUtil.getServerTime() - chktime <= 180000L) {
          servers.add(server.getId());
          olsCount++;
        }
      }
    }

    //if there is no online server
    String serverId = null;
    if (olsCount == 0) {
      serverId = ScmProperties.getServerId();
    }
    else {
      // Math.random() is in [0, 1), so the index is always below olsCount.
      serverId = (String) servers.get( (int) (Math.random() * olsCount));
    }

    return serverId;
  } // end of method getNextRunServerID()

  /**
   * Ensures the site state and its LuState exist, creating and persisting defaults when needed,
   * and returns the stored LuState.
   */
  public static LuState getLuStateFromDB(ConfigManager manager, GUID siteGuid,
                                         SemSite site,
                                         String serverId) throws ServerException {
    SemSiteState siteState = manager.getSemSiteStateObject(siteGuid);
    if (siteState == null) {
      // A new site state gets a fresh GUID, the site as owner, GOOD health with empty reasons and
      // a default LuState, and is added rather than updated.
      siteState = new SemSiteState();
      siteState.setId(GUIDGenerator.getInstance().getGUIDString());
      siteState.setOwnerId(site.getId());
      SiteHealth health = new SiteHealth();
      health.setHealthStatus(SiteHealth.GOOD);
      health.setHealthReasons("");
      siteState.setSiteHealth(health);
      siteState.setOptLuState(getDefaultLuState(serverId));
      manager.addSemSiteStateObject(siteGuid, siteState, null);
    }

    LuState luState = siteState.getOptLuState();
    if (luState == null) {
      // A site state without an LU state receives the default one and is saved through an update.
      luState = getDefaultLuState(serverId);
      siteState.setOptLuState(luState);
      manager.updateSemSiteStateObject(siteGuid, siteState, null);
    }
    return luState;
  }

  /**
   * Zero start, last-update and next-start times make the first needRunLU check due at once; the
   * SUCCESS result keeps run() from trying a retry before any run.
   */
  private static LuState getDefaultLuState(String serverId) {
    LuState luState = new LuState();
    luState.setServerID(serverId);
    luState.setStatus(LuState.NOT_RUNNING);
    luState.setResult(LuState.SUCCESS);
    luState.setLastUpdateTime(new Long(0));
    luState.setNextStartTime(new Long(0));
    luState.setStartTime(new Long(0));
    return luState;
  }

  /**
   * Reads a fresh site state. If the owner is offline, a stale IS_RUNNING is cleared, a new owner
   * is chosen by getNextRunServerID and saved; the method then returns false.
   */
  private boolean isLURunning(SemSite site, GUID siteGuid,
                              ConfigManager manager) throws ServerException {
    boolean isLURunning = false;
    SemSiteState siteState = manager.getSemSiteStateObject(siteGuid);
    LuState luState = siteState.getOptLuState();
    boolean isServerOnline = isServerOnline(luState.getServerID(), manager);
    int luStatus = luState.getStatus();
    if (isServerOnline) {
      if (luStatus == LuState.IS_RUNNING.intValue()) {
        isLURunning = true;
      }
    }
    else {
      // A server that stopped checkpointing cannot still be running LUALL.EXE for this site, so
      // its running flag is dropped.
      if (luStatus == LuState.IS_RUNNING.intValue()) { // Server offline.
        luState.setStatus(LuState.NOT_RUNNING);
        siteState.setOptLuState(luState);
      }
      luState.setServerID(getNextRunServerID(site, manager));
      manager.updateSemSiteStateObject(siteGuid, siteState, null);
    }
    return isLURunning;
  } // end of method isLURunning()

  /**
   * Online means status ONLINE plus a checkpoint no older than 180,000 ms; a missing state, status
   * or checkpoint time counts as offline.
   */
  private boolean isServerOnline(String serverId,
                                 ConfigManager manager) throws ServerException {
    boolean isServerOnline = false;
    SemServerState serverState = manager.getSemServerStateObject(new GUID(
        serverId));
    if (serverState != null && serverState.getOptStatus() != null &&
        serverState.getOptStatus().intValue() == SemServerState.ONLINE.intValue() &&
        serverState.getOptLastCheckpointTime() != null) {
      long checkpointTime = serverState.getOptLastCheckpointTime().longValue();
      if (TimeUtil.getServerTime() - checkpointTime <=
          180000L) {
        isServerOnline = true;
      }
    }
    return isServerOnline;
  } // end of method isServerOnline()

  /**
   * Returns true on the first scheduled pass. Later passes return true only once the next start
   * time has arrived: at once for CONTINUOUS, HOURLY and range-less schedules, otherwise only
   * inside today's window, and for WEEKLY only on the set weekday. When it is due but outside the
   * window, the start time is recomputed instead.
   */
  private boolean needRunLU(Calendar cal, LuState luState,
                            LuDownloadSchedule schedule, LuConfig luConfig,
                            SemSite site, GUID siteGuid,
                            SemSiteState siteState, ConfigManager manager) throws
      ServerException {
    if (isFirstScheduleRun) {
      // If it's the first Schedule run, always return to true.
      return true;
    }

    boolean needRunLU = false;

    // The caller's Calendar is reset to server time here and then moved to midnight below.
    cal.setTimeInMillis(TimeUtil.getServerTime());
    long currentTime = cal.getTimeInMillis();
    long newTime = luState.getNextStartTime();

    int freq = (schedule.getOptFrequency() == null) ?
        schedule.getDefFrequency().intValue() :
        schedule.getOptFrequency().intValue();

    if (currentTime >= newTime) {
      if (freq == LuDownloadSchedule.CONTINUOUS.intValue() ||
          freq == LuDownloadSchedule.HOURLY.intValue()) {
        needRunLU = true;
      }
      else {
        boolean isSpecifyTimeRange = (schedule.getOptSpecifyTimeRange() == null)
            ? false : schedule.getOptSpecifyTimeRange().booleanValue();

        if (!isSpecifyTimeRange) { // Can run anytime in that day
          needRunLU = true;
        }
        else {
          int startHour = 0;
          // Start and end times are offsets in seconds from midnight; each is multiplied by 1000
          // and added to today's midnight.
          long sTime = schedule.getOptStartTime() * 1000L;
          cal.set(Calendar.HOUR_OF_DAY, 0);
          cal.set(Calendar.MINUTE, 0);
          cal.set(Calendar.SECOND, 0);
          long startT = cal.getTimeInMillis() + sTime;

          long endTime = schedule.getOptEndTime() * 1000L;
          cal.set(Calendar.HOUR_OF_DAY, 0);
          cal.set(Calendar.MINUTE, 0);
          cal.set(Calendar.SECOND, 0);
          long endT = cal.getTimeInMillis() + endTime;

          // A window that crosses midnight ends the next day. Example: start 79,200 s (22:00), end
          // 7,200 s (02:00); endT moves from today 02:00 to tomorrow 02:00, so a check at 23:30 is
          // inside.
          if (startT > endT) {
            endT += 24 * 3600 * 1000;
          }

          boolean isStateChanged = false;
          if (freq == LuDownloadSchedule.DAILY.intValue()) {
            if (currentTime >= startT && currentTime <= endT) {
              needRunLU = true;
            }
            else {
              // Outside the window the next start time is pushed forward, possibly to another
              // server, and the state is saved below.
              setNextStartTime(cal, schedule, luState, luConfig, site, siteGuid,
                               siteState, manager);
              isStateChanged = true;
            }
          }
          else { // Condition for WEEKLY
            // Calendar.DAY_OF_WEEK counts Sunday as 1, so a schedule value of 0 matches Sunday.
            if (cal.get(Calendar.DAY_OF_WEEK) ==
                schedule.getOptDayOfWeek().intValue() + 1) { //Day in range
              if (currentTime >= startT && currentTime <= endT) {
                needRunLU = true;
              }
              else {
                setNextStartTime(cal, schedule, luState, luConfig, site,
                                 siteGuid, siteState, manager);
                isStateChanged = true;
              }
            }
            else {
              setNextStartTime(cal, schedule, luState, luConfig, site, siteGuid,
                               siteState, manager);
              isStateChanged = true;
            }
          }
          // Saves only when setNextStartTime changed luState.
          if (isStateChanged) {
            siteState.setOptLuState(luState);
            manager.updateSemSiteStateObject(siteGuid, siteState, null);
          }
        }
      }
    } // end of (currentTime >= newTime)
    return needRunLU;
  } // end of method needRunLU()

  /**
   * Launches LUALL.EXE, optionally kills it after timeout ms, waits for it to exit, and maps the
   * exit code to a result stored in luState plus a log line.
   */
  private boolean launchLU(String luAllPath, long timeout, LuState luState) throws
      ServerException {
    boolean needSync = true;
    try {
      ServerLogger.log(Level.INFO, "LiveUpdateTask>> LUALL.exe starts running.");
      TimeCounter luStart = new TimeCounter();
      // Runtime.exec splits the command string on whitespace into the program and its arguments.
      final Process p = Runtime.getRuntime().exec(luAllPath);
      // With a positive timeout, a daemon thread sleeps that long and then destroys the process;
      // the daemon flag keeps it from holding the JVM open.
      if (timeout > 0L) {
        Thread t = new Thread() {
          public void run() {
            try {
              sleep(timeout);
            }
            catch (InterruptedException e) {
              ServerLogger.log(Level.SEVERE,
                               "LiveUpdateTask>> launchLU: Error-> InterruptedException: " +
                               e);
              // do not throw the exception
            }
            finally {
              // In finally, so the process is destroyed and the timeout is logged even when the
              // sleep is interrupted.
              p.destroy();
              String msg = MessageFormat.format(res.getString(
                  "LiveUpdateTask.luTimeout"),
                  new Long(timeout));
              ServerLogger.logServerSystem(1821, msg);
              ServerLogger.debugThreadInfo("LiveUpdateTask>> " + msg);
            }
          }
        };
        t.setDaemon(true);
        t.start();
      }

      // Blocks this timer thread until LUALL.EXE exits, or until the watchdog destroys it.
      int exitValue = p.waitFor();
      ServerLogger.log(Level.INFO, "LiveUpdateTask>> LUALL.exe finishes running.");
      ServerLogger.log(Level.INFO, "LiveUpdateTask>> LaunchLU: " +
                       luStart.toStringEx2(true));

      int ID = -1;
      String msg = "";

      switch (exitValue) {
        case LU_RET_SUCCESS:
          luState.setResult(LuState.SUCCESS);
          ID = 1808;
          msg = MSG_RET_SUCCESS;
          break;
        case LU_RET_NOTHINGNEW:
          luState.setResult(LuState.SUCCESS);
          ID = 1808;
          msg = MSG_RET_NOTHINGNEW;
          break;
        case LU_RET_USERCANCEL:
          luState.setResult(LuState.FAIL);
          ID = 1809;
          msg = MSG_RET_USERCANCEL;
          break;
        case LU_RET_ENCOUNTERED_ERROR:
          luState.setResult(LuState.FAIL);
          ID = 1809;
          msg = MSG_RET_ENCOUNTERED_ERROR;
          break;
        case LU_RET_NOCARRIER:
          luState.setResult(LuState.FAIL);
          ID = 1809;
          msg = MSG_RET_NOCARRIER;
          break;
        case LU_RET_CRITICALERROR:
          luState.setResult(LuState.FAIL);
          ID = 1809;
          msg = MSG_RET_CRITICALERROR;
          break;
        case LU_RET_SUCCESSREBOOT:
          luState.setResult(LuState.SUCCESS);
          ID = 1808;
          msg = MSG_RET_SUCCESSREBOOT;
          break;
        case LU_RET_INTERACTIVE_LUALL_LOCALSYSTEM:
          luState.setResult(LuState.FAIL);
          ID = 1809;
          msg = MSG_RET_INTERACTIVE_LUALL_LOCALSYSTEM;
          break;
        // An unknown exit code fails and leaves msg empty, so the log line holds only the
        // formatted return-code text.
        default:
          luState.setResult(LuState.FAIL);
          ID = 1809;
          break;
      }

      Object[] param = {
          new Integer(exitValue)
      };

      // Example: exit code 1 logs the nothing-new text, a space, then MSG_LU_RETURN_CODE formatted
      // with 1, at INFO level.
      msg = msg + " " + MessageFormat.format(MSG_LU_RETURN_CODE, param);
      Level level = Level.INFO;
      // Failed results are logged at WARNING, successes at INFO.
      if (LuState.FAIL.equals(luState.getResult())) {
        level = Level.WARNING;
      }
      ServerLogger.logServerSystem(ID, msg, level);
      ServerLogger.debugThreadInfo("LiveUpdateTask>> " + msg);

    }
    catch (InterruptedException e) {
      ServerLogger.log(Level.SEVERE,
                       "LiveUpdateTask>> launchLU: Error-> InterruptedException: " +
                       e);
    }
    catch (IOException e) {
      ServerLogger.log(Level.SEVERE,
                       "LiveUpdateTask>> launchLU: Error-> IOException: " + e);
    }

    return needSync;
  } // end of method launchLU()

    /**
     * Chooses the next owner server and start time and stores both in luState without saving it;
     * callers persist it. The owner is this server on the first scheduled pass, otherwise a random
     * online server. The start time is randomised across the period after a console change so
     * servers do not all start together, and is a fixed period otherwise.
     */
    private void setNextStartTime(Calendar cal,
                              LuDownloadSchedule schedule,
                              LuState luState, LuConfig luConfig, SemSite site,
                              GUID siteGuid, SemSiteState siteState,
                              ConfigManager manager) throws ServerException {
        String serverName = ScmProperties.getServerName();
        String serverId = ScmProperties.getServerId();
        // On the first scheduled pass this server stays owner; later passes may hand ownership to
        // any online server.
        if (!isFirstScheduleRun) {
            serverId = getNextRunServerID(site, manager);
        }
        
        luState.setServerID(serverId);
        //get the server name from ID
        ServerArray serverArray = site.getServerArray();
        // The server name is used only in log text; if the id is not in the array, the local
        // server's name is logged.
        for (int i = 0; i < serverArray.getSemServerCount(); i++) {
            SemServer server = serverArray.getSemServer(i);
            if (server.getId().equalsIgnoreCase(luState.getServerID())) {
                serverName = server.getName();
                break;
            }
        }

        // Moves the caller's Calendar to the current server time; the window arithmetic below
        // works on clones so this instant is kept.
        cal.setTimeInMillis(TimeUtil.getServerTime());
        long currentTime = cal.getTimeInMillis();
        long newTime = 0;
        boolean isChangedByConsole = (schedule.getOptIsChangedByConsole() == null) ?
            schedule.getDefIsChangedByConsole().booleanValue() : schedule
            .getOptIsChangedByConsole().booleanValue();
        int freq = (schedule.getOptFrequency() == null) ?
            schedule.getDefFrequency().intValue() :
            schedule.getOptFrequency().intValue();
        // CONTINUOUS runs every 900,000 ms (15 minutes), or after a random delay under 15 minutes
        // when the console changed the schedule.
        if (freq == LuDownloadSchedule.CONTINUOUS.intValue()) {
            if (isChangedByConsole) {
                newTime = currentTime + (long) (Math.random() *
                                               15 * 60 * 1000);
            }
            else {
                newTime = currentTime + 900000L;
            }
        }
        else if (freq == LuDownloadSchedule.HOURLY.intValue()) {
            // The interval value is multiplied by 60,000, i.e. read as minutes: 60 gives 3,600,000
            // ms.
            Integer hourly = schedule.getOptFrequencyInterval();
            if (hourly == null) {
                hourly = schedule.getDefFrequencyInterval();
            }
            if (isChangedByConsole) {
                newTime = currentTime + (long)
                    (Math.random() * hourly.intValue() *
                     60 * 1000);
            }
            else {
                newTime = currentTime +
                    hourly.intValue() * 60 * 1000;
            }
        }
        else if (freq == LuDownloadSchedule.DAILY.intValue()) {
            // A DAILY schedule without a time range repeats 86,400,000 ms (one day) later, or at a
            // random point in the coming day after a console change.
            if (schedule.getOptSpecifyTimeRange() == null ||
                !schedule.getOptSpecifyTimeRange().booleanValue()) {
                if (isChangedByConsole) {
                    newTime = currentTime + (long)
                        (Math.random() * 24 * 3600 * 1000);
                }
                else {
                    newTime = currentTime + 86400000L;
                }
                
            }
            else {
                // Same seconds-from-midnight offsets as in needRunLU, built on a clone so cal
                // keeps the current time.
                long sTime = schedule.getOptStartTime() * 1000L;
                long endTime = schedule.getOptEndTime() * 1000L;
                Calendar tempCal = (Calendar) cal.clone();
                tempCal.set(Calendar.HOUR_OF_DAY, 0);
                tempCal.set(Calendar.MINUTE, 0);
                tempCal.set(Calendar.SECOND, 0);
                long startT = tempCal.getTimeInMillis() + sTime;
                ServerLogger.log(Level.INFO,
                                 "LiveUpdateTask>> setNextStartTime: Start time is: " +
                                 DateUtilities.formatDate(startT, fullFormat));

                tempCal.set(Calendar.HOUR_OF_DAY, 0);
                tempCal.set(Calendar.MINUTE, 0);
                tempCal.set(Calendar.SECOND, 0);
                long endT = tempCal.getTimeInMillis() + endTime;
                if (startT > endT) { //this means that end time is in next day
                    endT += 24 * 3600 * 1000;
                }
                ServerLogger.log(Level.INFO,
                                 "LiveUpdateTask>> setNextStartTime: End time is: " +
                                 DateUtilities.formatDate(endT, fullFormat));

                int nxtDays = 1;
                // After a console change or when outside the window, a random time in the window
                // is chosen; inside the window with no change, the next run is exactly one day
                // from now.
                if (isChangedByConsole || (!((currentTime >= startT) && (currentTime <= endT)))) {
                    newTime = getNextStartTime(nxtDays, currentTime, startT, endT);
                }
                else {
                    newTime = currentTime + 3600 * 1000 * 24 * nxtDays; //one day later
                }
                ServerLogger.debugThreadInfo("newTime: " + newTime);
            }
        }
        else if (freq == LuDownloadSchedule.WEEKLY.intValue()) {
            // A WEEKLY schedule without a time range repeats 604,800,000 ms (seven days) later, or
            // at a random point in the coming week after a console change.
            if (schedule.getOptSpecifyTimeRange() == null ||
                !schedule.getOptSpecifyTimeRange().booleanValue()) {
                if (isChangedByConsole) {
                    newTime = currentTime + (long)
                        (Math.random() * 7 * 24 * 3600 * 1000);
                }
                else {
                    newTime = currentTime + 604800000L;
                }
            }
            else {
                long sTime = schedule.getOptStartTime() * 1000L;
                long endTime = schedule.getOptEndTime() * 1000L;
                // Moves the clone to the schedule's weekday within the current calendar week, so
                // startT can lie earlier or later than now.
                int day = schedule.getOptDayOfWeek().intValue() + 1;
                Calendar tempCal = (Calendar) cal.clone();
                tempCal.set(Calendar.DAY_OF_WEEK, day);
                tempCal.set(Calendar.HOUR_OF_DAY, 0);
                tempCal.set(Calendar.MINUTE, 0);
                tempCal.set(Calendar.SECOND, 0);
                long startT = tempCal.getTimeInMillis() + sTime;
                ServerLogger.log(Level.INFO,
                                 "LiveUpdateTask>> setNextStartTime: Start time is: " +
                                 DateUtilities.formatDate(startT, fullFormat));

                tempCal.set(Calendar.HOUR_OF_DAY, 0);
                tempCal.set(Calendar.MINUTE, 0);
                tempCal.set(Calendar.SECOND, 0);
                long endT = tempCal.getTimeInMillis() + endTime;
                if (startT > endT) { //this means that end time is in next day
                    endT += 24 * 3600 * 1000;
                }
                ServerLogger.log(Level.INFO,
                                 "LiveUpdateTask>> setNextStartTime: End time is: " +
                                 DateUtilities.formatDate(endT, fullFormat));

                int nxtDays = 7;
                // Like DAILY, but a window already past is pushed seven days and the in-window
                // case repeats seven days from now.
                if (isChangedByConsole || (!((currentTime >= startT) && (currentTime <= endT)))) {
                    newTime = getNextStartTime(nxtDays, currentTime, startT, endT);
                }
                else {
                    newTime = currentTime + 3600 * 1000 * 24 * nxtDays; // 7 days later
                }
            }
        }
        luState.setNextStartTime(newTime);
        // Clears the console-change flag on the schedule held in luConfig, and zeroes the start
        // time so retryLU has no earlier run to retry.
        if (isChangedByConsole) {
            schedule.setOptIsChangedByConsole(false);
            luConfig.setOptLuDownloadSchedule(schedule);
            luState.setStartTime(new Long(0));
        }
        ServerLogger.log(Level.INFO,
                         "LiveUpdateTask>> setNextStartTime: Next start server is: " +
                         serverName + "[" + luState.getServerID() + "]");
        ServerLogger.log(Level.INFO,
                         "LiveUpdateTask>> setNextStartTime: Current time is: " +
                         DateUtilities.formatDate(currentTime, fullFormat));
        
        String nextStartTime = DateUtilities.formatDate(newTime, fullFormat);
        // The system log gets the next start time and the owner's name formatted into one message.
        ServerLogger.logServerSystem(1822, MessageFormat.format(res.getString("LiveUpdateTask.setNextStartServerAndTime"), new String(nextStartTime), new String(serverName)));
        ServerLogger.log(Level.INFO,
                         "LiveUpdateTask>> setNextStartTime: Next start time is: " +
                         nextStartTime);
    } // end of method setNextStartTime()

    /**
     * Returns a random time from the window start, or from now when now is inside the window, up
     * to one minute after the window end; if now is past the window it is shifted nxtDays ahead.
     * Example: window 01:00 to 03:00, now 10:00 gives a time between 01:00 and 03:01 tomorrow.
     */
    private long getNextStartTime(int nxtDays, long currTime, long startT, long endT) {
        long newTime = 0;
        
        if ((currTime >= startT) && (currTime <= endT)) {
            // Inside the window, the random range starts at now, so the result is never in the
            // past.
            startT = currTime;
        }

        // Pick a random time between the start and the end of the window.
        newTime = startT + (long) (Math.random() * (endT - startT + 1*60*1000));
            
        // Only a window already over is shifted; a window still ahead today is kept as is.
        if (currTime > endT) {
            // The cast to long makes the day arithmetic run in long.
            newTime = newTime + ((long) nxtDays * 24 * 60 * 60 * 1000);
        }

        return newTime;

    }
} // end of class
