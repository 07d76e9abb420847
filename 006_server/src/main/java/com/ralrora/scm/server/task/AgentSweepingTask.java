/*
 * Runs on a timer to sweep the management database. It deletes idle agents and computers per
 * domain, and marks as deleted any stale commands, unreferenced configuration objects and binary
 * files, old alerts, notifications and scans, unreferenced patterns, and report rows of users who
 * are no longer administrators. It also folds repeated virus and risk alerts into hourly parent
 * records. run calls the steps in a fixed order: initLogStorageOptions fills the retention fields
 * the later steps read, and sweepAgents hands the deleted computer ids to sweepObjects. Marking
 * sets a fresh USN and TIME_STAMP, and cleanDatabase then removes marked rows older than the
 * oldest replication point. sweepObjects shares one connection with compress, updateCurrent and
 * deleteAlerts, and caches the compress statements only while it runs.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.AccessControl;
import com.ralrora.scm.common.configobject.schema.LogStorage;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionBlock;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.PackageSource;
import com.ralrora.scm.common.configobject.schema.ReplicationPartnership;
import com.ralrora.scm.common.configobject.schema.SysAdministratorArray;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentEntity;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentPolicy;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.server.agentmanager.AgentManager;
import com.ralrora.scm.server.agentmanager.AgentTableHandler;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.logreader.av.AgentStatusTableHandler;
import com.ralrora.scm.server.logreader.av.IAgentStatusRecord;
import com.ralrora.scm.server.logreader.av.ParseAgentStatusRecord;
import com.ralrora.scm.server.util.AgentPackage;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.logging.ServerSystemLogRecord;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.TimerTask;
import java.util.Vector;
import java.util.logging.Level;

/**
 * This sweeps the deleted files. It will delete the physically deleted file and references as needed.
 * A cleaup of database also happens
 * This also sets the number of legacy client in memory.
 */
public class AgentSweepingTask extends TimerTask {
    /**
     * The same string also names the timer thread while run is active and keys TaskMonitor and the
     * agent status row that sweepObjects reads back through findLastRun.
     */
    private static final String AGENTTYPE_DBMAINTENANCE = "AgentSweepingTask"; //Agent type used for the last-run record of this task

    private final long AGENT_IDEL_TIME   = 86400000L * 30;   // 30 days in milliseconds
    private final long OBJECT_IDEL_TIME  = 86400000L * 30;   // 30 days in milliseconds
    /**
     * getList compares a .bak file's age against this value: 86,400,000 ms a day times 30 gives
     * 2,592,000,000 ms.
     */
    private final long OBSOLETE_IDEL_TIME= 86400000L * 30;   // 30 days in milliseconds

    /**
     * Rows swept in this table are marked with DELETED = 0 (see getDeletedValue), while the other
     * tables this class marks use DELETED = 1; cleanDatabase purges each table by its own mark.
     */
    private static final String METADATA_TABLE_NAME = "BASIC_METADATA";
    private static final String BINARY_FILE_TABLE_NAME = "BINARY_FILE";
    /**
     * Both values are passed to compress as the ALERT_IDX to group on, and updateCurrent uses them
     * to choose between the current risk and current virus tables.
     */
    private static final int EVENTTYPE_VIRUSFOUND=1;
    private static final int EVENTTYPE_SECURITYRISKFOUND=2;

    /**
     * compress compares HPP_APP_IDX of each group against this value, case-insensitively, and
     * writes an HPP_ALERTS row for the new parent record only when they differ.
     */
    private static final String APPLICATION_BLANK_IDX = "292644D1183545C0A06BAD61EAA1AF55";

    // event cleanup configurable options
    private      SimpleDateFormat  m_sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * These retention fields start with the defaults shown and are overwritten by
     * initLogStorageOptions at every run. A negative value for events, compression, compressed
     * events, acknowledged and unacknowledged alerts or scans turns that step off, because each is
     * guarded by a check for >= 0.
     */
    private      int DELEVENTSDAYSOLD = 90;            // older than 90 days
    private      int COMPRESSDAYSOLD = 7;              // older than 7 days
    private      int DELETECOMPRESSEDDAYSOLD = 7;      // older than 7 days
    private      int DELALERTSDAYSOLD = 30;            // older than 30 days
    private      int DELUNACKALERTSDAYSOLD = 30;       // older than 30 days
    private      int DELSCANSDAYSOLD = 30;             // older than 30 days
    private      int DELCOMMANDSDAYSOLD = 30;          // older than 30 days
    private      boolean DELPATTERN = true;            // delete unreferenced pattern files?
    private      boolean DELEICAR = false;             // delete Eicar viruses?
    /**
     * When true, getOldDBMaintIdsFromTable and the EICAR step leave out alerts still listed in a
     * live INVENTORYCURRENTVIRUS or INVENTORYCURRENTRISK row, and deleteAlerts keeps those current
     * rows for alerts found by date.
     */
    private      boolean DONOTDELINFECTEDEVENTS =false;      //Do not delete Alerts of System which has still infected status

    // database
    private      GUIDGenerator   m_guidGen = new GUIDGenerator();

    /**
     * These cached statements are prepared lazily by compress on the sweepObjects connection,
     * reused for both event types, and closed and set to null in the finally block of
     * sweepObjects, so they never outlive that connection.
     */
    private PreparedStatement m_pstmtCOMPRESS_SELECT = null;
    private PreparedStatement m_pstmtCOMPRESS_INSERT = null;
    private PreparedStatement m_pstmtCOMPRESS_UPDATE = null;
    private PreparedStatement m_pstmtHPPCOMPRESS_INSERT = null;

    /**
     * The data-root subfolder walked by delete_bak for old .bak files.
     */
    private static final String INBOX = "inbox";

    /**
     * The time of the previous run in seconds, read by sweepObjects before compress uses it to
     * bound the insert time of the alerts it compresses.
     */
    private long m_lLastRun = 0;
    /**
     * Filled lazily by getSite or initLogStorageOptions and set back to null at the end of run, so
     * each run reads the current site settings.
     */
    private SemSite m_site = null;
    /**
     * This value is static, so every instance and caller of getNumLegacyClient sees the same
     * count; -1 means it has not been computed yet.
     */
    private static int NumLegacyClient = -1;     // 5.x client number

    /**
     * The static configuration manager is shared by the instance steps and by the static helpers
     * setNumLegacyClient and getDeployedPackageFor5xCleints.
     */
    private static ConfigManager manager = ConfigManager.getConfigManager();
    /**
     * The rows-per-chunk limit is kept as text because executeUpdateDeleteByChunk both inserts it
     * into the rowcount statement and parses it as an int.
     */
    private String dbCmdChunkSize = "1000";

    public AgentSweepingTask() {
        // Cutoff strings built with m_sdf are compared with ALERTDATETIME and STARTDATETIME in the
        // SQL, so they are written in GMT with the same field order.
        m_sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        dbCmdChunkSize = ScmProperties.get("scm.db.chunk.size","1000");
    }


    /**
     * Only the idle-agent sweep depends on the site's client maintenance switch and the domains'
     * idle-client settings; the command, object, compliance, anomaly and purge steps run every time. Order
     * matters here. initLogStorageOptions sets the retention fields before sweepCommandTable and
     * sweepObjects read them, sweepAgents supplies the ids passed to sweepObjects, and the marking
     * steps run before cleanDatabase purges. A Throwable ends the run with a failure system log.
     * Steps that catch their own exceptions let the later steps continue.
     */
    public void run() {

        // The name is restored in finally, so the thread that runs this TimerTask gets back the
        // name it had before.
        String prevThreadName = Thread.currentThread().getName();
        Thread.currentThread().setName(AGENTTYPE_DBMAINTENANCE);
		// Paired with TaskMonitor.stop in finally, so the task is reported stopped on success and
		// on failure.
		TaskMonitor.start(AGENTTYPE_DBMAINTENANCE);
        ServerSystemLogRecord lr = null;
        try {
            boolean isRun = true;
            // Stays null when client maintenance is off, which makes sweepObjects skip the alert
            // and scan cleanup for deleted computers.
            ArrayList deletedComputerIds = null;

            // Client maintenance is switched on per site; whether and after how long idle
            // clients are deleted is set per domain (see sweepAgents).
            if (!isEnabled(getSite())) {
                // Only the idle-client deletion is skipped here; every other step below still
                // runs.
                ServerLogger.debugThreadInfo("AgentSweepingTask - client maintenance is disable!");
                isRun = false;
            }

			// Reuses the m_site that getSite loaded just above, and runs even when maintenance is
			// off, so the retention fields are always current.
			initLogStorageOptions();
            // record a system log for sweep agents
            writeStartedSysLog();

            if (isRun) {
                // Delete idle agents and computers
                deletedComputerIds = sweepAgents();
            }

            // sweep objects
            long idleTime = Long.parseLong(ScmProperties.get("scm.object.idletime", "2592000000"));
            // The default 2,592,000,000 ms is 30 days; sweepCommandTable and sweepObjects subtract
            // it from the server time to get their age cutoff.
            sweepCommandTable(idleTime);
            sweepObjects(idleTime, deletedComputerIds);  // sweep messy database entries
            sweepSemComplianceTable();
            sweepAnomaly();    
            // Refreshes the static legacy-client count every run, so getNumLegacyClient returns
            // the value from the latest sweep.
            setNumLegacyClient();
            LuServerUtility.cleanupLuDownloadedContent(AGENTTYPE_DBMAINTENANCE);

            // Rows marked earlier in this run carry a TIME_STAMP taken before cleanDatabase
            // computes its cutoff. With no replication partners that cutoff is the current server
            // time, so those rows can be purged in the same run.
            cleanDatabase(); 

            lr = createSystemLogForSuccess();

            ServerLogger.debugThreadInfo("AgentSweepingTask - OK!");

        } catch (Throwable e) {
            // The full stack trace goes to the FINE log, while the system log record carries only
            // the exception message, which may be null.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);        
            ServerLogger.log(Level.FINE, sw.toString());

            ServerLogger.log(this, e);

            // record a system log to indicate the failure
            lr = createSystemLogForFailure(e.getMessage());
        } finally {
            // Both the success path and the catch set lr; the null check covers an exception
            // thrown while one of those records was being built.
            if (lr != null) {
                ServerLogger.debugThreadFine("AgentSweepingTask: record a system log for finishing importing.");
                ServerLogger.log(lr);
            }

            // cleanup
            m_site = null;
            ServerLogger.debugThreadInfo("AgentSweepingTask stopped");
			TaskMonitor.stop(AGENTTYPE_DBMAINTENANCE);
            Thread.currentThread().setName(prevThreadName);
        }
    }   
    
    /**
     * Builds the closing record from the task resource bundle; its event code differs from the
     * start (writeStartedSysLog), sweep and failure records written by this class.
     */
    private ServerSystemLogRecord createSystemLogForSuccess()
    {
        MessageResources mr = MessageResources.getInstance();
        String text = mr.getString("com.ralrora.scm.server.task.task", "AgentSweepingTask.success");

        return new ServerSystemLogRecord(null, 
                                      269,
                                      text,
                                      -1, -1);
    }


    /**
     * The failure record uses the raw exception message as its text and is raised to WARNING,
     * unlike the other records here.
     */
    private ServerSystemLogRecord createSystemLogForFailure(String text)
    {
        ServerSystemLogRecord log = new ServerSystemLogRecord(null, 270, text, -1, -1);
        log.setLevel(Level.WARNING);

        return log;
    }



    /**
     * Writes the start record with its own event code before any sweeping begins, so a run that
     * fails later still shows a start entry.
     */
    private void writeStartedSysLog()
    {
        ServerLogger.debugThreadFine("AgentSweepingTask: record a system log for starting importing.");
        MessageResources mr = MessageResources.getInstance();
        String text = mr.getString("com.ralrora.scm.server.task.task", "AgentSweepingTask.start");
        ServerLogger.log( new ServerSystemLogRecord(null, 267, text, -1, -1) );
    }


    /**
     * With a count below 1 the noop message gets only the object type; otherwise the summary
     * message gets the type and the count. For example, 0 clients yields the noop text and 12
     * yields the summary with 12.
     */
    private void writeSweepingSysLog(int count, String objectTypes)
    {
        ServerLogger.debugThreadFine("AgentSweepingTask: record a system log for sweeping " + count + " " + objectTypes);
        String text="";
        
        if (count < 1) {
            text = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.server.task.task", "AgentSweepingTask.noop"), objectTypes);            
        }
        else
            text = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.server.task.task", "AgentSweepingTask.summary"), objectTypes, new Integer(count));
        ServerLogger.log( new ServerSystemLogRecord(null, 268, text, -1, -1) );
    }    


    /**
     * Called once per compressed group with that group's number of similar alerts, so one compress
     * pass can write many of these records.
     */
    private void writeCompressingSysLog(int count, String objectTypes)
    {
        ServerLogger.debugThreadFine("AgentSweepingTask: record a system log for compressing " + count + " " + objectTypes);
        String text=MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.server.task.task", "AgentSweepingTask.compressed"), 
                        objectTypes, new Integer(count));
        ServerLogger.log( new ServerSystemLogRecord(null, 268, text, -1, -1) );
    }
    

    /**
     * Deletes old agents, computers and clients per domain on one connection, then removes the
     * application mappings of the deleted computers. It returns their ids for sweepObjects. If a
     * SQLException occurs before the first commit, the result is null; otherwise it is a list,
     * possibly empty.
     */
    private ArrayList sweepAgents() throws ServerException {

        ArrayList deletedComputerIds = null;
        Connection conn = null;
        try { 
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            ArrayList oldComputerIds = new ArrayList();
            int agentCount = 0;
            // Each domain sets whether idle clients are deleted and after how many seconds; idle
            // non-persistent VDI clients have their own setting.
            SemDomainArray domains = manager.getSemConfigRootObject().getSemDomainArray();
            for (int i = 0; i < domains.getObjReferenceCount(); i++) {
                String domainId = domains.getObjReference(i).getTargetId();
                SemDomain domain = manager.getSemDomainObject(new GUID(domainId));
                // A domain is skipped when it is missing or when its auto-delete flag is not TRUE.
                // The explicit option wins over the default, and a null result counts as off.
                if (domain == null || !Boolean.TRUE.equals(domain.getOptAutoDeleteIdleClient() == null
                        ? domain.getDefAutoDeleteIdleClient() : domain.getOptAutoDeleteIdleClient())) {
                    continue;
                }
                // compare the agent time stamp with server time stamp
                long oldestUpdateTime = TimeUtil.getServerTime() - 1000L * (domain.getOptMaxClientIdleTime() == null
                        ? domain.getDefMaxClientIdleTime() : domain.getOptMaxClientIdleTime());
                // -1 is passed when auto-delete of non-persistent VDI clients is off for the
                // domain.
                long oldestUpdateTimeNPVDIClients = -1L;
                if (Boolean.TRUE.equals(domain.getOptAutoDeleteIdleNPVDIClient() == null
                        ? domain.getDefAutoDeleteIdleNPVDIClient() : domain.getOptAutoDeleteIdleNPVDIClient())) {
                    oldestUpdateTimeNPVDIClients = TimeUtil.getServerTime() - 1000L * (domain.getOptMaxNPVDIClientIdleTime() == null
                            ? domain.getDefMaxNPVDIClientIdleTime() : domain.getOptMaxNPVDIClientIdleTime());
                }
                ServerLogger.debugThreadFine("AgentSweepingTask>> sweepAgents: domain=" + domainId
                        + ", oldestUpdateTime (ms)=" + oldestUpdateTime);
                // Agents are deleted first, then computers, whose ids are collected, then clients,
                // whose count is the only one reported in the sweep log.
                AgentManager.deleteOldAgents(conn, domainId, oldestUpdateTime, oldestUpdateTimeNPVDIClients, false);
                ArrayList<String> ids = AgentManager.deleteOldComputersEx(conn, domainId, oldestUpdateTime, oldestUpdateTimeNPVDIClients);
                if (ids != null) {
                    oldComputerIds.addAll(ids);
                }
                agentCount += AgentManager.deleteOldClient(conn, domainId, oldestUpdateTime, oldestUpdateTimeNPVDIClients);
            }
             
            ServerLogger.debugThreadFine("AgentSweepingTask>> sweepAgents: Committing db changes...");
            // The agent and computer deletions are committed before the mapping removal, so a
            // failure there leaves them in place.
            DatabaseUtilities.commit(conn);
            deletedComputerIds = oldComputerIds;

            // remove the application mappings of the deleted computers in one transaction
            if (oldComputerIds!=null && ! oldComputerIds.isEmpty()) {
                conn.setAutoCommit(false);
                ServerLogger.registrationLog("AgentManager>> deleteOldComputers: deleting COMPUTER_APPLICATION...");
                AgentTableHandler.deleteComputerApplicationMapEx(conn, oldComputerIds);
                ServerLogger.registrationLog("AgentSweepingTask>> sweepAgents: Committing db changes 2...");
                DatabaseUtilities.commit(conn);

            }
            // agentCount sums deleteOldClient results over all domains; a count of 0 produces the
            // noop sweep message.
            writeSweepingSysLog(agentCount, MessageResources.getInstance().getString("com.ralrora.scm.server.task.task", "AgentSweepingTask.typeClient"));
			
        } catch (SQLException e) {
            // Only SQLException is caught here; ServerException propagates to run and fails the
            // whole sweep.
            ServerLogger.log(Level.WARNING, "AgentSweepingTask.sweepAgents SQLException: " + e.toString());
        } finally {
            ServerLogger.debugThreadFine("AgentSweepingTask>> sweepAgents: Closing db connection...");
            DatabaseUtilities.closeConnection(conn, true);
        }
        return deletedComputerIds;
    }

    /**
     * Loads the local site once per run from the site id in the local settings and caches it in
     * m_site.
     */
    private SemSite getSite() throws ServerException {
        if (m_site == null) {
            SemLocalSettings local = manager.getSemLocalSettings();
            GUID siteId = new GUID(local.getSiteId());
            m_site = manager.getSemSiteObject(siteId);
        }
        return m_site;
    }

    /**
     * Maintenance counts as on only when the resolved flag is TRUE. The option overrides the
     * default, and a null site or null flag means off.
     */
    private boolean isEnabled(SemSite site) {
        if (site == null)
            return false;

        return Boolean.TRUE.equals(site.getOptEnableClientMaintenance() == null
                ? site.getDefEnableClientMaintenance() : site.getOptEnableClientMaintenance());
    }

    /**
     * Delay of the first run: scm.timer.objectsweep.delay seconds (default 60, a guess).
     */
    public long getScheduleDelay() {
        // The property is in seconds, so the default "60" gives 60,000 ms before the first run.
        return 1000L * Long.parseLong(ScmProperties.get(ScmProperties.TIMER_DELAY_OBJECT_SWEEP, "60"));
    }

    /**
     * Time between runs: scm.timer.objectsweep seconds (default one day, a guess).
     */
    public long getScheduledInterval() {
        // The property is in seconds; the default "86400" gives 86,400,000 ms between runs.
        return 1000L * Long.parseLong(ScmProperties.get(ScmProperties.TIMER_OBJECT_SWEEP, "86400"));
    }

    /**
     * Copies the retention and cleanup switches from the site's log storage settings into this
     * instance's fields, preferring each explicit option over its default. The fields are read
     * later by sweepCommandTable, sweepObjects, deleteAlerts and compress.
     */
    private void initLogStorageOptions() {
        try {
            // run has normally loaded the site through getSite already; this branch covers a call
            // made while m_site is still null.
            if (m_site == null)
            {
                SemLocalSettings local = manager.getSemLocalSettings();

                GUID siteId = new GUID(local.getSiteId());
                m_site = manager.getSemSiteObject(siteId);
            }

            LogStorage logStorage = m_site.getLogStorage();
            // With no log storage settings, every field keeps its value from the previous run, or
            // the field default on the first run.
            if(logStorage != null) {
                Integer optValue = logStorage.getOptDelEventsDaysOld();
                // For example, an option of 60 sets DELEVENTSDAYSOLD to 60. With no option and a
                // default of 90, it becomes 90.
                DELEVENTSDAYSOLD = (null==optValue ? logStorage.getDefDelEventsDaysOld().intValue() : optValue.intValue());
                ServerLogger.debugThreadFine("DELEVENTSDAYSOLD: " + DELEVENTSDAYSOLD);

                optValue = logStorage.getOptCompressEventsDaysOld();
                COMPRESSDAYSOLD = (null==optValue ? logStorage.getDefCompressEventsDaysOld().intValue() : optValue.intValue());
                ServerLogger.debugThreadFine("COMPRESSDAYSOLD: " + COMPRESSDAYSOLD);

                optValue = logStorage.getOptDelCompressEventsDaysOld();
                DELETECOMPRESSEDDAYSOLD = (null==optValue ? logStorage.getDefDelCompressEventsDaysOld().intValue() : optValue.intValue());
                ServerLogger.debugThreadFine("DELETECOMPRESSEDDAYSOLD: " + DELETECOMPRESSEDDAYSOLD);
                
                optValue = logStorage.getOptDelAlertsDaysOld();
                DELALERTSDAYSOLD = (null==optValue ? logStorage.getDefDelAlertsDaysOld().intValue() : optValue.intValue());
                ServerLogger.debugThreadFine("DELALERTSDAYSOLD: " + DELALERTSDAYSOLD);
                
                optValue = logStorage.getOptDelUnackAlertsDaysOld();
                DELUNACKALERTSDAYSOLD = (null==optValue ? logStorage.getDefDelUnackAlertsDaysOld().intValue() : optValue.intValue());
                ServerLogger.debugThreadFine("DELUNACKALERTSDAYSOLD: " + DELUNACKALERTSDAYSOLD);
                
                optValue = logStorage.getOptDelScansDaysOld();
                DELSCANSDAYSOLD = (null==optValue ? logStorage.getDefDelScansDaysOld().intValue() : optValue.intValue());
                ServerLogger.debugThreadFine("DELSCANSDAYSOLD: " + DELSCANSDAYSOLD);
                
                optValue = logStorage.getOptDelCommandsDaysOld();
                DELCOMMANDSDAYSOLD = (null==optValue ? logStorage.getDefDelCommandsDaysOld().intValue() : optValue.intValue());
                ServerLogger.debugThreadFine("DELCOMMANDSDAYSOLD: " + DELCOMMANDSDAYSOLD);

                Boolean optBooValue = logStorage.getOptDelUnusedPattern();
                DELPATTERN = (null==optBooValue ? logStorage.getDefDelUnusedPattern().booleanValue() : optBooValue.booleanValue());
                ServerLogger.debugThreadFine("DELPATTERN: " + DELPATTERN);
                
                optBooValue = logStorage.getOptDelEicarEvents();
                DELEICAR = (null==optBooValue ? logStorage.getDefDelEicarEvents().booleanValue() : optBooValue.booleanValue());
                ServerLogger.debugThreadFine("DELEICAR: " + DELEICAR);
                
                optBooValue = logStorage.getOptDelInfectedAlerts();
                // The infected-alerts option is stored in DONOTDELINFECTEDEVENTS; true keeps
                // alerts that are still listed as current infections.
                DONOTDELINFECTEDEVENTS = (null==optBooValue ?logStorage.getDefDelInfectedAlerts().booleanValue() : optBooValue.booleanValue());
                ServerLogger.debugThreadFine("DELINFECTEDALERTS: " + DONOTDELINFECTEDEVENTS);
            }
        } catch (ServerException e) {
            // A ServerException while reading settings is only logged, and the sweep carries on
            // with whatever values the fields hold.
            ServerLogger.log(Level.WARNING, "AgentSweepingTask.initLogStorageOptions exception: " + e.toString());
        }
    }


    /**
     * Marks as deleted, in COMMAND and SEM_JOB, the commands whose job TIME_STAMP is older than
     * DELCOMMANDSDAYSOLD days. Their metadata rows get the metadata swept mark. Errors are logged
     * and do not stop run.
     */
    private void sweepCommandTable(long maxOldTime) {

        long idleTime = TimeUtil.getServerTime() - maxOldTime;

        // database
        ArrayList alCommandIDs = new ArrayList();
        Connection conn =  null;
        Statement stmt = null;
        ResultSet rs = null;

        // date
        long oldestCommandDate = new Date().getTime() - DELCOMMANDSDAYSOLD * 86400000L;
        Date dTmp = new Date(oldestCommandDate);
        String sTmp = m_sdf.format(dTmp);
        
        try
        {
            // command ids
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            stmt = conn.createStatement();
            stmt.setQueryTimeout(ScmProperties.getQueryTimeoutLong());
            // Jobs already marked are excluded, so the same commands are not marked again on later
            // runs.
            String sql = "SELECT COMMAND_ID FROM SEM_JOB WHERE TIME_STAMP < " + oldestCommandDate + " AND DELETED != 1";

            ServerLogger.debugThreadFine(sql);
            rs = stmt.executeQuery(sql);
            while(rs.next()) {
                String sTmpId = rs.getString(1);
                alCommandIDs.add(sTmpId);
            }
            
            // The updates below run only when at least one command qualifies.
            if(alCommandIDs.size() > 0) {

                // Command
                sql = "UPDATE COMMAND SET DELETED = 1, USN = " + DatabaseUtilities.getNextUSN() + ", TIME_STAMP = " + TimeUtil.getServerTime() + 
                    " WHERE COMMAND_ID" + DatabaseUtilities.getInClauses("COMMAND_ID", alCommandIDs, true);
                ServerLogger.debugThreadFine(sql);
                stmt.executeUpdate(sql);
                
                //Sem_JOb
                sql = "UPDATE SEM_JOB SET DELETED = 1, USN = " + DatabaseUtilities.getNextUSN() + ", TIME_STAMP = " + TimeUtil.getServerTime() + 
                    " WHERE COMMAND_ID" + DatabaseUtilities.getInClauses("COMMAND_ID", alCommandIDs, true);
                ServerLogger.debugThreadFine(sql);
                stmt.executeUpdate(sql);

                // DELETED=0 is the metadata table's swept mark, as returned by getDeletedValue,
                // and each id gets its own USN through batchUpdate.
                sql = "UPDATE " + METADATA_TABLE_NAME + " SET DELETED=0, USN = ?, TIME_STAMP = " + TimeUtil.getServerTime() + " WHERE ID = ?";
                ServerLogger.debugThreadFine(sql);
                int count = batchUpdate(conn, sql, "", alCommandIDs);                
            }
        }
        catch (Exception e)
        {
            // Any failure, including one in the SELECT, is logged as a warning, and the finally
            // block still closes the result set, statement and connection.
            ServerLogger.log(Level.WARNING, "AgentSweepingTask.sweepCommandTable Exception: " + e.toString());
        }
        finally
        {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
            DatabaseUtilities.closeConnection(conn);
        }
    }
    
    
    /**
     * Runs most of the per-run cleanup on one connection. It marks unreferenced configuration
     * objects and binary files, then old alerts and those of swept computers. It then compresses
     * repeated events and marks old compressed events, notifications, orphan history rows, scans,
     * unused patterns and EICAR events. Finally it removes data of departed administrators and
     * records the run time. An exception ends the remaining steps of this method, while run
     * carries on.
     */
    private void sweepObjects(long maxOldTime, ArrayList sweptAgentIds) {

        long idleTime = TimeUtil.getServerTime() - maxOldTime;
        long currentTime = new Date().getTime();
        AgentStatusTableHandler dbHandler =null;
        ServerLogger.debugThreadFine("AgentSweepingTask>> sweepObjects: oldestUpdateTime (ms)=" + idleTime);

        Connection conn = null;

        try { 
            SemConfigRoot rootObj = manager.getSemConfigRootObject();
            conn = DatabaseUtilities.getDefaultDatabaseConnection(true);
            dbHandler =new AgentStatusTableHandler(conn);
            // m_lLastRun must be set before compress runs, because compress derives its lower
            // insert-time bound from it.
            m_lLastRun = dbHandler.findLastRun(AGENTTYPE_DBMAINTENANCE);
        
            // Find objects no longer being used and physical files that are obsolete.
            ArrayList alIDs = getOldIdsFromTable(conn, METADATA_TABLE_NAME, idleTime);
            ArrayList alFileIDs = getOldIdsFromTable(conn, BINARY_FILE_TABLE_NAME, idleTime);

            // The tree walk runs only when there is at least one candidate object or file.
            if ( alIDs.size() > 0 || alFileIDs.size() > 0) {
                // get all objects referenced from the config root.
                ArrayList idArr = new ArrayList(1000);
                ArrayList fileIdArr = new ArrayList(100);

                // The root id is added by hand because the walk records only ids reached through
                // ObjReference children.
                idArr.add(rootObj.getId());
                getReferedIdsFromAbstractSchema(manager, rootObj, idArr, fileIdArr );

                ServerLogger.debugThreadFine("============= Found " + idArr.size() + " objects in use.");
                ServerLogger.debugThreadFine("============= Found " + fileIdArr.size() + " physical files in use.");

                // delete unused objects
                if(alIDs.size() > 0) {
                    // After removeAll, only ids absent from the walked tree remain. For example,
                    // candidates A, B and C with A and C in use leave B to be marked.
                    alIDs.removeAll(idArr); //keep only the objects that are not in use
                    int count = batchUpdate(conn, "UPDATE " + METADATA_TABLE_NAME + " SET DELETED = 0, USN = ?, TIME_STAMP = " + TimeUtil.getServerTime() + " WHERE ID = ?", "", alIDs);
                    ServerLogger.debugThreadFine("============= Deleted " + alIDs.size() + " objects.");

                    writeSweepingSysLog(alIDs.size(), MessageResources.getInstance().getString("com.ralrora.scm.server.task.task", "AgentSweepingTask.typeObject"));
                }

                // delete unused physical files
                if(alFileIDs.size() > 0) {
                    // Binary files are matched against the file ids gathered from
                    // LuDownloadedPackage and ExPhysicalFileStream references during the walk.
                    alFileIDs.removeAll(fileIdArr);
                    int count = batchUpdate(conn, "UPDATE " + BINARY_FILE_TABLE_NAME + " SET DELETED = 1, USN = ?, TIME_STAMP = " + TimeUtil.getServerTime() + 
                        " WHERE ID = ?", "", alFileIDs);                
                    ServerLogger.debugThreadFine("============= Deleted " + alFileIDs.size() + " physical files.");

                    writeSweepingSysLog(alFileIDs.size(), MessageResources.getInstance().getString("com.ralrora.scm.server.task.task", "AgentSweepingTask.typePhysicalFile"));
                }
            }

            int iTmp = 0;
            //Cleaning the ALERTS
            if( DELEVENTSDAYSOLD >= 0 ) {
                // For example, 90 days gives 7,776,000,000 ms before currentTime, which is
                // formatted in GMT for the ALERTDATETIME comparison.
                long oldestAlertDate = currentTime - DELEVENTSDAYSOLD*86400000L;
                Date dTmp = new Date(oldestAlertDate);
                String sTmp = m_sdf.format(dTmp);

                // get a list of GUIDs which has to be deleted
                //ALERTS
                ArrayList alAlertIDs = getOldDBMaintIdsFromTable(conn, sTmp);
                // Passing false applies the DONOTDELINFECTEDEVENTS rule to these date-selected
                // alerts.
                deleteAlerts(conn, alAlertIDs, false);
                
                //For all deleted agnets, delete the alerts which belong to thems
                if (sweptAgentIds!=null && ! sweptAgentIds.isEmpty()) {
                    alAlertIDs.clear();
                    Statement stmt2 = null;
                    ResultSet rs2 = null;
                    // The ids are queried in slices of at most 1,000. For example, 2,500 ids give
                    // the ranges 0–1000, 1000–2000 and 2000–2500, because j is capped at the list
                    // size before each subList call.
                    int i=0, j=1000;

                    while (i<sweptAgentIds.size()){
                        if (sweptAgentIds.size() <j)
                            j = sweptAgentIds.size();

                        String alertGUIDsString = StringUtilities.getQuotedCSV(sweptAgentIds.subList(i, j));
                        try {
                            String sql = "SELECT IDX FROM ALERTS WHERE COMPUTER_IDX IN (" + alertGUIDsString + ") AND DELETED=0";
                            stmt2 = conn.createStatement();
                            stmt2.setQueryTimeout(ScmProperties.getQueryTimeoutLong());
                            rs2 = stmt2.executeQuery(sql);
                            while(rs2.next()) {
                                alAlertIDs.add(rs2.getString(1));
                            }
                        } finally {
                           DatabaseUtilities.closeResultSet(rs2);
                           DatabaseUtilities.closeStatement(stmt2);
                        }
                        i=j;
                        j+=1000;
                    }
                    // Passing true also marks the current risk and virus rows of these alerts
                    // whatever DONOTDELINFECTEDEVENTS says.
                    deleteAlerts(conn, alAlertIDs, true);
                }
            }
           // compress virus and security risk events
           compress(conn, 1);
           compress(conn, 2);

           // Delete compressed events if older than 'n' days
           if (DELETECOMPRESSEDDAYSOLD >= 0) {
                String sql = null;
                ArrayList alIds = new ArrayList();
                Statement stmt = null;
                ResultSet rs = null;    

                // date
                long oldestCompressTime = currentTime - DELETECOMPRESSEDDAYSOLD*86400000L;
                Date dTmp = new Date(oldestCompressTime);
                String sTmp = m_sdf.format(dTmp);

                try {
                    // A non-empty MOTHER_IDX marks an alert that compress has linked to a parent
                    // record, so only such linked alerts older than the cutoff are marked here.
                    sql = "SELECT IDX FROM ALERTS WHERE MOTHER_IDX != '' AND ALERTDATETIME < '" + sTmp + "' AND DELETED = 0";
                    ServerLogger.debugThreadFine(sql);
                    stmt = conn.createStatement();
                    stmt.setQueryTimeout(ScmProperties.getQueryTimeoutLong());
                    rs = stmt.executeQuery(sql);
                    while(rs.next()) {
                        alIds.add(rs.getString(1));
                    }
                } finally {
                    DatabaseUtilities.closeResultSet(rs);
                    DatabaseUtilities.closeStatement(stmt);
                }

                if (alIds.size() > 0) {
                    sql = "UPDATE ALERTS SET DELETED = 1, USN = ?, TIME_STAMP = " + TimeUtil.getServerTime() + " WHERE IDX = ? ";
                    int count = batchUpdate(conn, sql, "", alIds);
                    writeSweepingSysLog(alIds.size(), MessageResources.getInstance().getString("com.ralrora.scm.server.task.task", "AgentSweepingTask.typeRiskEventCompressed"));
                }
           }
           
           
           //Delete ACK alerts of Notifications
           if (DELALERTSDAYSOLD >= 0) {
                String sql = null;
                ArrayList alIds = new ArrayList();
                Statement stmt = null;
                ResultSet rs = null;
                    
                long oldestAlertTime = currentTime - DELALERTSDAYSOLD*86400000L;
                Date dTmp = new Date(oldestAlertTime);
                String sTmp = m_sdf.format(dTmp);

                try {
                    // Acknowledged and unacknowledged notification alerts have separate retention
                    // periods; this block handles ACKNOWLEDGED = 1.
                    sql = " SELECT IDX FROM NOTIFICATIONALERTS WHERE ALERTDATETIME < '" + sTmp + "' AND DELETED = 0 AND ACKNOWLEDGED = 1";
                    ServerLogger.debugThreadFine(sql);
                    stmt = conn.createStatement();
                    stmt.setQueryTimeout(ScmProperties.getQueryTimeoutLong());
                    rs = stmt.executeQuery(sql);
                    while(rs.next()) {
                        alIds.add(rs.getString(1));
                    }
                } finally {
                    DatabaseUtilities.closeResultSet(rs);
                    DatabaseUtilities.closeStatement(stmt);
                }

                if (alIds.size() > 0) {
                    sql = "UPDATE NOTIFICATIONALERTS SET DELETED = 1, USN = ?, TIME_STAMP = " + 
                    TimeUtil.getServerTime() + " WHERE IDX = ? ";
                    int count = batchUpdate(conn, sql, "", alIds);
                    writeSweepingSysLog(alIds.size(), MessageResources.getInstance().getString("com.ralrora.scm.server.task.task", "AgentSweepingTask.typeAckNotification"));
                }
           }
           
           //Delete Unack Alerts of Notifications
           if (DELUNACKALERTSDAYSOLD >= 0) {
                String sql = null;
                ArrayList alIds = new ArrayList();
                Statement stmt = null;
                ResultSet rs = null;
                    
                long oldestUnAckAlertTime = currentTime - DELUNACKALERTSDAYSOLD*86400000L;
                Date dTmp = new Date(oldestUnAckAlertTime);
                String sTmp = m_sdf.format(dTmp);

                try {
                    // The same query as above with ACKNOWLEDGED = 0, cut off by
                    // DELUNACKALERTSDAYSOLD instead.
                    sql = " SELECT IDX FROM NOTIFICATIONALERTS WHERE ALERTDATETIME < '" + sTmp + "' AND DELETED = 0 AND ACKNOWLEDGED = 0";
                    ServerLogger.debugThreadFine(sql);
                    stmt = conn.createStatement();
                    stmt.setQueryTimeout(ScmProperties.getQueryTimeoutLong());
                    rs = stmt.executeQuery(sql);
                    while(rs.next()) {
                        alIds.add(rs.getString(1));
                    }
                } finally {
                    DatabaseUtilities.closeResultSet(rs);
                    DatabaseUtilities.closeStatement(stmt);
                }

                if (alIds.size() > 0) {
                    sql = "UPDATE NOTIFICATIONALERTS SET DELETED = 1, USN = ?, TIME_STAMP = " + 
                    TimeUtil.getServerTime() + " WHERE IDX = ? ";
                    int count = batchUpdate(conn, sql, "", alIds);
                    writeSweepingSysLog(alIds.size(), MessageResources.getInstance().getString("com.ralrora.scm.server.task.task", "AgentSweepingTask.typeUnAckNotification"));
                }
           }

           
           //Delete Orphan records in HISTORY Table which has no Parent
           Statement stmtHistory = null;
           ResultSet rsHistory = null;
           ArrayList alIds = new ArrayList();

            try {
                // A history row counts as orphaned when its config id is missing from
                // HISTORYCONFIG or belongs to a config already marked deleted.
                String sql = "SELECT DISTINCT H.HISTORYCONFIG_IDX FROM HISTORY H WHERE H.HISTORYCONFIG_IDX NOT IN "+
                "(SELECT HC.HISTORYCONFIG_IDX FROM HISTORYCONFIG HC) "+
                "OR H.HISTORYCONFIG_IDX IN (SELECT HC.HISTORYCONFIG_IDX FROM HISTORYCONFIG HC WHERE HC.DELETED=1)";

                ServerLogger.debugThreadFine(sql);
                stmtHistory = conn.createStatement();
                stmtHistory.setQueryTimeout(ScmProperties.getQueryTimeoutLong());
                rsHistory = stmtHistory.executeQuery(sql);
                while(rsHistory.next()) {
                    alIds.add(rsHistory.getString(1));
                }
           } finally {
                DatabaseUtilities.closeResultSet(rsHistory);
                DatabaseUtilities.closeStatement(stmtHistory);
           }

           if (alIds.size() > 0) {
                String sql = "DELETE FROM HISTORY WHERE HISTORYCONFIG_IDX = ?";
                // false leaves out the USN parameter, because this DELETE statement has only the
                // id placeholder; HISTORY rows are removed outright, not marked.
                int count = batchUpdate(conn, sql, "", alIds,false);
                writeSweepingSysLog(alIds.size(), MessageResources.getInstance().getString("com.ralrora.scm.server.task.task", "AgentSweepingTask.typeScheduledReport"));
           }

           //Delete scans which are older than 'n' days
           if (DELSCANSDAYSOLD >= 0) {
                ArrayList alScanIDs = new ArrayList();
                Statement stmtScanIDs = null;
                ResultSet rsScanIDs = null;
                iTmp = 0;

                // scans
                long oldestTime = currentTime - DELSCANSDAYSOLD*86400000L;
                Date dTmp = new Date(oldestTime);
                String sTmp = m_sdf.format(dTmp);

                try {
                    String sql = "SELECT SCAN_IDX FROM SCANS WHERE STARTDATETIME < '" + sTmp + "' AND DELETED = 0 ";
                    ServerLogger.debugThreadFine(sql);
                    stmtScanIDs = conn.createStatement();
                    stmtScanIDs.setQueryTimeout(ScmProperties.getQueryTimeoutLong());
                    rsScanIDs = stmtScanIDs.executeQuery(sql);
                    while(rsScanIDs.next()) {
                        alScanIDs.add(rsScanIDs.getString(1));
                    }
                } finally {
                    DatabaseUtilities.closeResultSet(rsScanIDs);
                    DatabaseUtilities.closeStatement(stmtScanIDs);
                }

                if (alScanIDs.size() > 0) {
                    // Scans are chosen by STARTDATETIME, not TIME_STAMP, and each id is marked in
                    // its own statement.
                    String sql = "UPDATE SCANS SET DELETED = 1, USN = ?, TIME_STAMP = " + TimeUtil.getServerTime() + " WHERE SCAN_IDX  = ?";
                    int count = batchUpdate(conn, sql, "", alScanIDs);
                    writeSweepingSysLog(alScanIDs.size(), MessageResources.getInstance().getString("com.ralrora.scm.server.task.task", "AgentSweepingTask.typeScanEvent"));
                }   
                
                // scans of the swept agents
                if (sweptAgentIds!=null && ! sweptAgentIds.isEmpty()) {
                    // Scans of computers deleted in this run are marked whatever their age, one
                    // statement per computer id.
                    String sql = "UPDATE SCANS SET DELETED=1, USN = ?, TIME_STAMP = " + TimeUtil.getServerTime() + " WHERE DELETED = 0 AND COMPUTER_IDX = ?";
                    batchUpdate(conn, sql, "", sweptAgentIds);
                }
            }
           //Cleaning the unreferenced Pattern Files
            if( DELPATTERN ) {
                // Get Agent Pattern Files
                String sql = null;
                Statement stmt = null;
                ResultSet rs = null;
                // A set is used so pattern ids returned by several of the four queries are counted
                // once in the NOT IN list.
                HashSet hsPatternIDX = new HashSet();

                try {
                    stmt = conn.createStatement();
                    stmt.setQueryTimeout(ScmProperties.getQueryTimeoutLong());
                    sql = "SELECT DISTINCT PATTERN_IDX FROM SEM_AGENT WHERE DELETED = 0";
                    rs = stmt.executeQuery(sql);
                    while(rs.next()) {
                        hsPatternIDX.add(rs.getString(1));
                    }
                } finally {
                    DatabaseUtilities.closeResultSet(rs);
                    DatabaseUtilities.closeStatement(stmt);
                }

                // Get Event Pattern Files
                try {
                    stmt = conn.createStatement();
                    stmt.setQueryTimeout(ScmProperties.getQueryTimeoutLong());
                    sql = "SELECT DISTINCT PATTERN_IDX FROM VIRUS WHERE DELETED = 0";
                    rs = stmt.executeQuery(sql);
                    while(rs.next()) {
                        hsPatternIDX.add(rs.getString(1));
                    }
                } finally {
                    DatabaseUtilities.closeResultSet(rs);
                    DatabaseUtilities.closeStatement(stmt);
                }

                // Get Content Pattern Files
                try {
                    stmt = conn.createStatement();
                    stmt.setQueryTimeout(ScmProperties.getQueryTimeoutLong());
                    sql = "SELECT DISTINCT PATTERN_IDX FROM SEM_CONTENT WHERE DELETED = 0";
                    rs = stmt.executeQuery(sql);
                    while(rs.next()) {
                        hsPatternIDX.add(rs.getString(1));
                    }
                } finally {
                    DatabaseUtilities.closeResultSet(rs);
                    DatabaseUtilities.closeStatement(stmt);
                }

                // Get patterns referenced by the rollout history
                try {
                    stmt = conn.createStatement();
                    stmt.setQueryTimeout(ScmProperties.getQueryTimeoutLong());
                    // Targets of virus definition rollout history also count as in use, so
                    // patterns still named in that history are kept.
                    sql = "SELECT DISTINCT TARGET FROM HISTORY WHERE STAT_TYPE = 'VirusDefinitionRollout'";
                    rs = stmt.executeQuery(sql);
                    while(rs.next()) {
                        hsPatternIDX.add(rs.getString(1));
                    }
                } finally {
                    DatabaseUtilities.closeResultSet(rs);
                    DatabaseUtilities.closeStatement(stmt);
                }

                String patternIDX = StringUtilities.getQuotedCSV(hsPatternIDX);

                try {
                    stmt = conn.createStatement();
                    stmt.setQueryTimeout(ScmProperties.getQueryTimeoutLong());
                    iTmp = 0;
                    // When nothing references a pattern, every live pattern is marked; the NOT IN
                    // branch is used only with a non-empty list.
                    if(hsPatternIDX.size()>0) {
                        sql = "UPDATE PATTERN SET DELETED = 1, USN = " + DatabaseUtilities.getNextUSN() + ", TIME_STAMP = " + 
                        TimeUtil.getServerTime() + " WHERE PATTERN_IDX NOT IN (" + patternIDX + ") and DELETED = 0";
                        iTmp = stmt.executeUpdate(sql);
                    }
                    else
                    {
                        sql = "UPDATE PATTERN SET DELETED = 1, USN = " + DatabaseUtilities.getNextUSN() + ", TIME_STAMP = " + 
                        TimeUtil.getServerTime() + " WHERE DELETED = 0";
                        iTmp = stmt.executeUpdate(sql);
                    }
                    // iTmp is the row count of the single UPDATE, so the sweep log is written only
                    // when at least one pattern was marked.
                    if(iTmp > 0) {
                        writeSweepingSysLog(iTmp, MessageResources.getInstance().getString("com.ralrora.scm.server.task.task", "AgentSweepingTask.typePattern"));
                    }
                } finally {
                    DatabaseUtilities.closeStatement(stmt);
                }
            }
            
            if( DELEICAR ) {
                /* 
                    Marks the EICAR test events as deleted, together with their
                    anomaly rows and, unless infected events are kept, their current virus rows
                */
                String sql = "";
                Statement stmt = null;
                ResultSet rs = null;
                PreparedStatement pstmt = null;
                ArrayList alList = new ArrayList();
                ArrayList alAlertIDs = new ArrayList();
                int count = 0;
                int testCount = 0;
                try {

                    // When the change-case property is set, the name is upper-cased so that EICAR
                    // matches whatever its case.
                    if (ScmProperties.getDBChangeCase())
                        sql = "SELECT VIRUSNAME_IDX FROM VIRUS WHERE UPPER(VIRUSNAME) LIKE '%EICAR%'";    
                    else
                        sql = "SELECT VIRUSNAME_IDX FROM VIRUS WHERE VIRUSNAME LIKE '%EICAR%'";
                    ServerLogger.debugThreadFine(sql);
                    stmt = conn.createStatement();
                    stmt.setQueryTimeout(ScmProperties.getQueryTimeoutLong());
                    rs = stmt.executeQuery(sql);
                    while(rs.next())
                    {
                        alList.add(rs.getString(1));
                    }
                    
                    //Get the Alert_idx from the Alerts where Virusname_IDX is EICAR
                    sql = "SELECT IDX FROM ALERTS WHERE DELETED = 0 AND VIRUSNAME_IDX = ?";
                    // With DONOTDELINFECTEDEVENTS set, EICAR alerts still listed as current
                    // infections are left alone, as in getOldDBMaintIdsFromTable.
                    if(DONOTDELINFECTEDEVENTS)
                    {
                        sql+=" AND IDX NOT IN (SELECT ALERT_EVENT_IDX FROM INVENTORYCURRENTVIRUS WHERE DELETED =0 UNION ALL SELECT ALERT_EVENT_IDX FROM INVENTORYCURRENTRISK WHERE DELETED =0 )";
                    }
                    ServerLogger.debugThreadFine(sql);
                    pstmt = conn.prepareStatement(sql);
                    pstmt.setQueryTimeout(ScmProperties.getQueryTimeoutLong());

                    // The prepared query runs once per matching virus name id; each new
                    // executeQuery replaces the result set held in rs.
                    for (int i=0;i<alList.size();i++)
                    {
                        pstmt.setString(1,(String)alList.get(i));
                        rs = pstmt.executeQuery();
                        while(rs.next())
                        {
                            alAlertIDs.add(rs.getString(1));
                        }
                    }

                    sql = "UPDATE ALERTS SET DELETED = 1, USN = ?, TIME_STAMP = " + TimeUtil.getServerTime() + " WHERE IDX=?";
                    ServerLogger.debugThreadFine(sql);
                    // The EICAR sweep log is written even when count is 0, in which case
                    // writeSweepingSysLog uses the noop message.
                    count = batchUpdate(conn, sql, "", alAlertIDs);
                    writeSweepingSysLog(count, MessageResources.getInstance().getString("com.ralrora.scm.server.task.task", "AgentSweepingTask.typeEicarFound"));

                } finally {
                    DatabaseUtilities.closeResultSet(rs);
                    DatabaseUtilities.closeStatement(stmt);
                    DatabaseUtilities.closeStatement(pstmt);
                }
                // The anomaly rows are marked after the finally block, using the same alert id
                // list.
                sql = "UPDATE ANOMALYDETECTIONS SET DELETED = 1,USN = ? , TIME_STAMP = " + TimeUtil.getServerTime() + " WHERE ALERT_EVENT_IDX =? ";
                ServerLogger.debugThreadFine(sql);
                count = batchUpdate(conn, sql, "", alAlertIDs);
                ServerLogger.debugThreadFine("Cleared "+count + " ANOMALYDETECTIONS rows");

                sql = "UPDATE ANOMALYREMEDIATIONS SET DELETED = 1,USN = ? , TIME_STAMP = " + TimeUtil.getServerTime() + " WHERE ALERT_EVENT_IDX =? ";
                ServerLogger.debugThreadFine(sql);
                count = batchUpdate(conn, sql, "", alAlertIDs);
                ServerLogger.debugThreadFine("Cleared "+count + " ANOMALYREMEDIATIONS rows");


                // Current virus rows and infected flags change only when infected events are not
                // being kept.
                if(!DONOTDELINFECTEDEVENTS)
                { 
                    sql = "UPDATE INVENTORYCURRENTVIRUS SET DELETED = 1,USN = ?, TIME_STAMP = " + TimeUtil.getServerTime() + " WHERE ALERT_EVENT_IDX =?";
                    ServerLogger.debugThreadFine(sql);
                    count = batchUpdate(conn, sql, "", alAlertIDs);

                    //Get a List of Computer_id which are not in INVENTORY CurrentRISK and currentvirus
                    alList=getStillInfectedIds(conn);
                    // Update Agent INFECTED STATUS
                    sql = "UPDATE SEM_AGENT SET INFECTED = 0, USN =?, TIME_STAMP=" + TimeUtil.getServerTime() + " WHERE COMPUTER_ID =? ";            
                    // Computers that are still flagged infected but have no live current risk or
                    // virus row get INFECTED reset to 0.
                    count = batchUpdate(conn, sql, "", alList);
                    ServerLogger.debugThreadFine("Cleared "+count + " infected machine");
                }
            }
            // delete_adminGuid runs in the same try block, so an exception from it also skips the
            // last-run record below.
            delete_adminGuid(conn);
            
            try {
                // The run time is stored in seconds. Because this happens after compress, compress
                // on this run used the previous run's time in m_lLastRun.
                IAgentStatusRecord agentStatus = ParseAgentStatusRecord.getAgentStatusRecord();
                agentStatus.setAgentType(AGENTTYPE_DBMAINTENANCE);
                agentStatus.setAgentLastRun(TimeUtil.getServerTime() / 1000L);
                agentStatus.setComputerName("localhost");
                dbHandler.update(agentStatus);
            }catch (Throwable e) {
                ServerLogger.log(this,e);
            }

        } catch (Exception e) {
            // Any exception from the steps above ends sweepObjects here; run goes on with the
            // compliance and anomaly sweeps.
            ServerLogger.log(Level.WARNING, "AgentSweepingTask.sweepObjects Exception: " + e.toString());
        } finally {
            if (dbHandler!=null)
                dbHandler.close();

            // The cached compress statements are closed and set to null so the next run prepares
            // them again on its new connection.
            DatabaseUtilities.closeStatement(m_pstmtCOMPRESS_SELECT);
            m_pstmtCOMPRESS_SELECT = null;

            DatabaseUtilities.closeStatement(m_pstmtCOMPRESS_INSERT);
            m_pstmtCOMPRESS_INSERT = null;

            DatabaseUtilities.closeStatement(m_pstmtCOMPRESS_UPDATE);
            m_pstmtCOMPRESS_UPDATE = null;


            DatabaseUtilities.closeStatement(m_pstmtHPPCOMPRESS_INSERT);
            m_pstmtHPPCOMPRESS_INSERT = null;

            DatabaseUtilities.closeConnection(conn);
        }
    }

    /**
     * Marks the anomaly, alert and HPP alert rows of the given alert ids, then writes a sweep log
     * whose type depends on byComputerDeleted. It then handles the current risk and virus rows as
     * described below. An empty list runs no updates but still writes the noop sweep log.
     */
    private void deleteAlerts(Connection conn, ArrayList alAlertIDs, boolean byComputerDeleted) throws ServerException, SQLException {
            String sql;
            // Mark anomaly and alert rows as deleted
            sql = "UPDATE ANOMALYDETECTIONS SET DELETED = 1, USN = ?, TIME_STAMP = " + TimeUtil.getServerTime() + " WHERE ALERT_EVENT_IDX  = ?";
            batchUpdate(conn, sql, "", alAlertIDs);
            sql = "UPDATE ANOMALYREMEDIATIONS SET DELETED = 1, USN = ?, TIME_STAMP = " + TimeUtil.getServerTime() + " WHERE ALERT_EVENT_IDX  = ?";
            batchUpdate(conn, sql, "", alAlertIDs);
            sql = "UPDATE ALERTS SET DELETED = 1, USN = ?, TIME_STAMP = " + TimeUtil.getServerTime() + " WHERE IDX = ?";
            batchUpdate(conn, sql, "", alAlertIDs);
            sql = "UPDATE HPP_ALERTS SET DELETED = 1, USN = ?, TIME_STAMP = " + TimeUtil.getServerTime() + " WHERE IDX = ?";
            batchUpdate(conn, sql, "", alAlertIDs);
            ServerLogger.debugThreadFine("============= Deleted " + alAlertIDs.size() + " objects.");

            if(byComputerDeleted)
                writeSweepingSysLog(alAlertIDs.size(), MessageResources.getInstance().getString("com.ralrora.scm.server.task.task", "AgentSweepingTask.typeClientRiskEvents"));
            else
                writeSweepingSysLog(alAlertIDs.size(), MessageResources.getInstance().getString("com.ralrora.scm.server.task.task", "AgentSweepingTask.typeRiskEvent"));
            
            // Alerts of deleted computers always lose their current risk and virus rows, and the
            // infected flags are left as they are.
            if(byComputerDeleted) {
                sql = "UPDATE INVENTORYCURRENTRISK SET DELETED = 1, USN = ?, TIME_STAMP = " + 
                    TimeUtil.getServerTime() + " WHERE ALERT_EVENT_IDX = ?";
                batchUpdate(conn, sql, "", alAlertIDs);
                sql = "UPDATE INVENTORYCURRENTVIRUS SET DELETED = 1, USN = ?, TIME_STAMP = " + 
                    TimeUtil.getServerTime() + " WHERE ALERT_EVENT_IDX = ?";
                batchUpdate(conn, sql, "", alAlertIDs);
            }
            else if (!DONOTDELINFECTEDEVENTS)
            {
                // The date-based path clears current rows only when infected events are not being
                // kept, then resets the infected flag of computers with no current row left.
                sql = "UPDATE INVENTORYCURRENTRISK SET DELETED = 1, USN = ?, TIME_STAMP = " + 
                    TimeUtil.getServerTime() + " WHERE ALERT_EVENT_IDX = ?";
                batchUpdate(conn, sql, "", alAlertIDs);
                sql = "UPDATE INVENTORYCURRENTVIRUS SET DELETED = 1, USN = ?, TIME_STAMP = " + 
                    TimeUtil.getServerTime() + " WHERE ALERT_EVENT_IDX = ?";
                batchUpdate(conn, sql, "", alAlertIDs);
                //Get a List of Computer_id which are not in INVENTORY CurrentRISK and currentvirus
                ArrayList unInfectedComputerList=getStillInfectedIds(conn);
                // Update Agent INFECTED STATUS
                sql = "UPDATE SEM_AGENT SET INFECTED = 0, USN =?, TIME_STAMP=" + 
                    TimeUtil.getServerTime() + " WHERE COMPUTER_ID =? ";            
                int count = batchUpdate(conn, sql, "", unInfectedComputerList);
                ServerLogger.debugThreadInfo("Cleared "+count + " infected machine");
            }

            

    }

    /**
     * Folds groups of similar alerts of one type into a single parent record, committing one
     * transaction per group. A group shares every grouping column and the same alert hour and
     * insert hour, falls before the age cutoff and after the last-run bound, and has two or more
     * rows. The parent gets a new GUID and the summed NOOFVIRUSES, the similar alerts get
     * MOTHER_IDX set to it, and updateCurrent moves the inventory and anomaly references onto the
     * first of them.
     */
    private void compress(Connection conn, int eventType) throws ServerException, SQLException {
       
        if( COMPRESSDAYSOLD >= 0 ) {
            // file path text stored in the compressed records
            String sFilePath = MessageResources.getInstance().getString("com.ralrora.scm.server.task.task", "AgentSweepingTask.summarizedData");

            // now is taken here, so both calls from sweepObjects compute their own cutoff.
            long now = new Date().getTime();
           //date, on the basis of which we identify old records
            long oldestCompressTime = now - COMPRESSDAYSOLD*86400000L;
            //date, on the basis of which we identify records inserted since the last run
            long latestCompressTime = m_lLastRun*1000 - (COMPRESSDAYSOLD+1)*86400000L;//seconds to ms, n-i condition
            // When there is no earlier run, or it is too recent, the bound becomes 0 and alerts
            // with any insert time qualify.
            if (latestCompressTime < 0)
                latestCompressTime = 0;

            Date dOldestCompress = new Date(oldestCompressTime);
            Date dLatestCompress = new Date(latestCompressTime);
            
            ResultSet rs = null;

            // CONVERT style 20 renders the date as "yyyy-mm-dd hh:mi:ss", and LEFT(..., 13) keeps
            // "yyyy-mm-dd hh". Grouping on that string buckets alerts by hour; count is the number
            // of alerts and sum the total NOOFVIRUSES.
            String sql = "select count(NOOFVIRUSES) as count, sum(NOOFVIRUSES) as sum, SERVERGROUP_IDX,CLIENTGROUP_IDX,PARENTSERVER_IDX,VIRUSNAME_IDX,HPP_APP_IDX,COMPUTER_IDX,SOURCE,ACTUALACTION_IDX,REQUESTEDACTION_IDX,SECONDARYACTION_IDX,SENSITIVITY,DETECTION_SCORE,COH_ENGINE_VERSION,DIS_SUBMIT,WHITELIST_REASON,"+
            " left(convert (varchar, ALERTDATETIME, 20), 13) as Alertdatetime1,left(convert (varchar, ALERTINSERTTIME, 20), 13) as Alertinserttime1 "+
            "from ALERTS as A left outer join HPP_ALERTS as HP on HP.idx=A.idx "+
            "where ALERTDATETIME < ? and ALERTINSERTTIME > ? and MOTHER_IDX='' "+
            "and A.DELETED=0 and ALERT_IDX = ? " +
            "group by SERVERGROUP_IDX, CLIENTGROUP_IDX, PARENTSERVER_IDX, VIRUSNAME_IDX, HPP_APP_IDX, COMPUTER_IDX, SOURCE, ACTUALACTION_IDX, "+
            "REQUESTEDACTION_IDX, SECONDARYACTION_IDX, left(convert (varchar, ALERTDATETIME, 20), 13), "+
            "left(convert (varchar, ALERTINSERTTIME, 20), 13),SENSITIVITY,DETECTION_SCORE,COH_ENGINE_VERSION,DIS_SUBMIT,WHITELIST_REASON ";

            // links the similar records to the compressed parent record
            String linkSql = "update ALERTS set MOTHER_IDX = ?, USN = ?, TIME_STAMP = ? where IDX != ? and ALERT_IDX = ?" +
                " and SERVERGROUP_IDX = ?" +
                " and CLIENTGROUP_IDX = ?" +
                " and PARENTSERVER_IDX = ?" +
                " and VIRUSNAME_IDX = ? " +
                " and HPP_APP_IDX = ?" +
                " and COMPUTER_IDX = ?" +
                " and SOURCE = ?" +
                " and ACTUALACTION_IDX = ?" +
                " and REQUESTEDACTION_IDX = ?" +
                " and SECONDARYACTION_IDX = ?" +
                " and left(convert (varchar, ALERTDATETIME, 20), 13) = ? " +
                " and left(convert (varchar, ALERTINSERTTIME, 20), 13) = ?";

            try {
                // Query
                if(null == m_pstmtCOMPRESS_SELECT) {
                    // The statement is prepared only once per sweepObjects connection, so the type
                    // 2 call reuses the statement the type 1 call prepared.
                    m_pstmtCOMPRESS_SELECT = conn.prepareStatement(sql);
                }
                m_pstmtCOMPRESS_SELECT.setQueryTimeout(ScmProperties.getQueryTimeoutLong());

                m_pstmtCOMPRESS_SELECT.setString(1, m_sdf.format(dOldestCompress)); // the date format should match the format of this field in the table
                // The insert-time lower bound keeps the query to alerts inserted after m_lLastRun
                // minus one more day than the compression age.
                m_pstmtCOMPRESS_SELECT.setString(2, m_sdf.format(dLatestCompress));
                m_pstmtCOMPRESS_SELECT.setInt(3, eventType);
                // The debug text is built only when the log level is INFO or finer.
                if(ServerLogger.getLogLevel().intValue() <= Level.INFO.intValue()) {
                    // this may flood log
                    StringBuffer sbuf = new StringBuffer();
                    sbuf.append("Check for compression:");
                    sbuf.append("    Type: ");
                    sbuf.append(eventType);
                    sbuf.append(" Events older than: ");
                    sbuf.append(dOldestCompress);
                    sbuf.append(" Event insert time after: ");
                    sbuf.append(dLatestCompress);
                    ServerLogger.debugThreadFine(sbuf.toString());
                    ServerLogger.debugThreadFine(sql);
                }

                rs = m_pstmtCOMPRESS_SELECT.executeQuery();
                int insertCount=0;
                int updateCount=0;
                PreparedStatement pstmt = null;
                while (rs.next()){
                    // count is the number of similar alerts in this group and sum their
                    // NOOFVIRUSES total, which becomes the parent's NOOFVIRUSES.
                    int count = rs.getInt("count");
                    int sum = rs.getInt("sum");
                    String sgi = rs.getString("SERVERGROUP_IDX");
                    String cgi = rs.getString("CLIENTGROUP_IDX");
                    String psi = rs.getString("PARENTSERVER_IDX");
                    String vi = rs.getString("VIRUSNAME_IDX");
                    String appi = rs.getString("HPP_APP_IDX");
                    String ci = rs.getString("COMPUTER_IDX");
                    String s = rs.getString("SOURCE");
                    int ai = rs.getInt("ACTUALACTION_IDX");
                    int rai = rs.getInt("REQUESTEDACTION_IDX");
                    int sai = rs.getInt("SECONDARYACTION_IDX");
                    // The hour bucket strings, each "yyyy-mm-dd hh", are reused to build the
                    // parent's times and to match the children in the link update.
                    String dat = rs.getString("Alertdatetime1");
                    String iat = rs.getString("Alertinserttime1");
                    // getByte yields 0 for SQL NULL, so an alert without an HPP_ALERTS row reads
                    // as 0 for these columns.
                    Byte Sensitivity = rs.getByte("SENSITIVITY");
                    Byte Detection_Score = rs.getByte("DETECTION_SCORE");
                    String Coh_Engine_Version = rs.getString("COH_ENGINE_VERSION");
                    Byte Dis_Submit = rs.getByte("DIS_SUBMIT");
                    int Whitelist_Reason = rs.getInt("WHITELIST_REASON");


                    //Debug Log to check- if Compresison happen
                    ServerLogger.debugThreadFine("Compress:  similar records found - " + count);
                    //If we have 2 or more similar records
                    if(count > 1){

                        // Groups with a single alert are left unchanged; only groups of two or
                        // more get a parent record.
                        String guid = "";
                        // date and time fields
                        String alertHourStart = dat + ":00:00";
                        // For example, the bucket "yyyy-mm-dd 14" becomes "yyyy-mm-dd 14:00:00" as
                        // the start and "yyyy-mm-dd 14:59:59" as the end of the parent's alert
                        // time span.
                        String insertHourStart = iat + ":00:00";
                        String alertHourEnd = dat + ":59:59";

                        // The same GUID is the parent's IDX, the MOTHER_IDX written to the
                        // children and the value passed to updateCurrent.
                        guid = m_guidGen.getGUIDString();

                       // Insert compressed record
                        try {
                            // The inserts and updates of one group form a single transaction
                            // committed below; finally switches auto-commit back on for the other
                            // steps of sweepObjects.
                            conn.setAutoCommit(false);
              
                            if(null == m_pstmtCOMPRESS_INSERT) {
                                m_pstmtCOMPRESS_INSERT = conn.prepareStatement("insert into ALERTS (IDX, ALERT_IDX,  COMPUTER_IDX, VIRUSNAME_IDX, HPP_APP_IDX, NOOFVIRUSES, " +
                                                            "SOURCE, ACTUALACTION_IDX, REQUESTEDACTION_IDX, SECONDARYACTION_IDX, FILEPATH, " +
                                                            "ALERTDATETIME, ALERTINSERTTIME, ALERTENDDATETIME, SERVERGROUP_IDX, CLIENTGROUP_IDX, PARENTSERVER_IDX, USN, TIME_STAMP) "+
                                        "values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
                            }

                            if(ServerLogger.getLogLevel().intValue() <= Level.INFO.intValue()) {
                                // this may flood log
                                StringBuffer sbuf = new StringBuffer();
                                sbuf.append("SERVERGROUP_IDX:");
                                sbuf.append(sgi);
                                sbuf.append(" CLIENTGROUP_IDX:");
                                sbuf.append(cgi);
                                sbuf.append(" PARENTSERVER_IDX:");
                                sbuf.append(psi);
                                sbuf.append(" VIRUSNAME_IDX:");
                                sbuf.append(vi);
                                sbuf.append(" HPP_APP_IDX:");
                                sbuf.append(appi);
                                sbuf.append(" COMPUTER_IDX:");
                                sbuf.append(ci);
                                sbuf.append(" SOURCE:");
                                sbuf.append(s);
                                sbuf.append(" ACTUALACTION_IDX:");
                                sbuf.append(ai);
                                sbuf.append(" REQUESTEDACTION_IDX:");
                                sbuf.append(rai);
                                sbuf.append(" SECONDARYACTION_IDX:");
                                sbuf.append(sai);
                                sbuf.append(" Alertdatetime1:");
                                sbuf.append(alertHourStart);
                                sbuf.append(" Alertinserttime1:");
                                sbuf.append(insertHourStart);
                                sbuf.append(" filepath:");
                                sbuf.append(sFilePath);

                                ServerLogger.debugThreadFine(sbuf.toString());
                            }

                            m_pstmtCOMPRESS_INSERT.setQueryTimeout(ScmProperties.getQueryTimeoutLong()); 
                            m_pstmtCOMPRESS_INSERT.setString(1, guid);
                            m_pstmtCOMPRESS_INSERT.setInt(2, eventType);
                            m_pstmtCOMPRESS_INSERT.setString(3, ci);
                            m_pstmtCOMPRESS_INSERT.setString(4, vi);
                            m_pstmtCOMPRESS_INSERT.setString(5, appi);
                            m_pstmtCOMPRESS_INSERT.setInt(6, sum);
                            m_pstmtCOMPRESS_INSERT.setString(7, s);
                            m_pstmtCOMPRESS_INSERT.setInt(8, ai);
                            m_pstmtCOMPRESS_INSERT.setInt(9, rai);
                            m_pstmtCOMPRESS_INSERT.setInt(10, sai);
                            // The parent's file path is the localized summarized-data text, not a
                            // real file path.
                            m_pstmtCOMPRESS_INSERT.setString(11, sFilePath);
                            m_pstmtCOMPRESS_INSERT.setString(12, alertHourStart);
                            m_pstmtCOMPRESS_INSERT.setString(13, insertHourStart);
                            m_pstmtCOMPRESS_INSERT.setString(14, alertHourEnd);
                            m_pstmtCOMPRESS_INSERT.setString(15, sgi);
                            m_pstmtCOMPRESS_INSERT.setString(16, cgi);
                            m_pstmtCOMPRESS_INSERT.setString(17, psi);
                            // The parent row gets its own USN and current server time, so it
                            // replicates like any other change.
                            m_pstmtCOMPRESS_INSERT.setLong(18, DatabaseUtilities.getNextUSN());
                            m_pstmtCOMPRESS_INSERT.setLong(19, TimeUtil.getServerTime());

                            m_pstmtCOMPRESS_INSERT.executeUpdate();

                            if(null == m_pstmtCOMPRESS_UPDATE) {
                                m_pstmtCOMPRESS_UPDATE = conn.prepareStatement(linkSql);
                            }
                            
                            m_pstmtCOMPRESS_UPDATE.setQueryTimeout(ScmProperties.getQueryTimeoutLong()); 
                            m_pstmtCOMPRESS_UPDATE.setString(1, guid);
                            m_pstmtCOMPRESS_UPDATE.setLong(2, DatabaseUtilities.getNextUSN());
                            m_pstmtCOMPRESS_UPDATE.setLong(3, TimeUtil.getServerTime());
                            m_pstmtCOMPRESS_UPDATE.setString(4, guid); // we do not want to update the newly prepared Mother_IDX
                            m_pstmtCOMPRESS_UPDATE.setInt(5, eventType);
                            m_pstmtCOMPRESS_UPDATE.setString(6, sgi);
                            m_pstmtCOMPRESS_UPDATE.setString(7, cgi);
                            m_pstmtCOMPRESS_UPDATE.setString(8, psi);
                            m_pstmtCOMPRESS_UPDATE.setString(9, vi);
                            m_pstmtCOMPRESS_UPDATE.setString(10, appi);
                            m_pstmtCOMPRESS_UPDATE.setString(11, ci);
                            m_pstmtCOMPRESS_UPDATE.setString(12, s);
                            m_pstmtCOMPRESS_UPDATE.setInt(13, ai);
                            m_pstmtCOMPRESS_UPDATE.setInt(14, rai);
                            m_pstmtCOMPRESS_UPDATE.setInt(15, sai);
                            m_pstmtCOMPRESS_UPDATE.setString(16, dat);
                            m_pstmtCOMPRESS_UPDATE.setString(17, iat);


                            // Links every alert of this type that matches the grouping columns
                            // other than the HPP columns and the two hour buckets, except the new
                            // parent itself, by setting MOTHER_IDX to the GUID.
                            m_pstmtCOMPRESS_UPDATE.executeUpdate(); 

                            // Groups whose application idx equals APPLICATION_BLANK_IDX get no
                            // HPP_ALERTS row for the parent.
                            if (!appi.equalsIgnoreCase(APPLICATION_BLANK_IDX)) 
                            {
                                if(null == m_pstmtHPPCOMPRESS_INSERT) {
                                    m_pstmtHPPCOMPRESS_INSERT = conn.prepareStatement("insert into HPP_ALERTS(IDX, SENSITIVITY, DETECTION_SCORE," +
                                                        "COH_ENGINE_VERSION,DIS_SUBMIT,WHITELIST_REASON,USN, TIME_STAMP) values (?,?,?,?,?,?,?,?)");
                                    // The timeout is set only when the statement is first
                                    // prepared, unlike the other cached statements, which set it
                                    // on every use.
                                    m_pstmtHPPCOMPRESS_INSERT.setQueryTimeout(ScmProperties.getQueryTimeoutLong()); 
                                }
                                m_pstmtHPPCOMPRESS_INSERT.setString(1,guid);
                                m_pstmtHPPCOMPRESS_INSERT.setByte(2,Sensitivity);
                                m_pstmtHPPCOMPRESS_INSERT.setByte(3, Detection_Score);
                                m_pstmtHPPCOMPRESS_INSERT.setString(4, Coh_Engine_Version);
                                m_pstmtHPPCOMPRESS_INSERT.setByte(5, Dis_Submit);
                                m_pstmtHPPCOMPRESS_INSERT.setInt(6, Whitelist_Reason);
                                m_pstmtHPPCOMPRESS_INSERT.setLong(7, DatabaseUtilities.getNextUSN());
                                m_pstmtHPPCOMPRESS_INSERT.setLong(8, TimeUtil.getServerTime()); 
                                m_pstmtHPPCOMPRESS_INSERT.executeUpdate();
                            }

                            // Update Inventory Current Risk and Virus
                            updateCurrent(conn, eventType, guid); 

                            // Commits the parent insert, the link update, the HPP insert and the
                            // inventory and anomaly moves of this group together.
                            conn.commit();
                            
                            ServerLogger.debugThreadFine("Compressed parent record insert executed successfully");

                            // Logs the number of alerts folded into this parent, using the
                            // risk-event type text for both event types.
                            writeCompressingSysLog(count, MessageResources.getInstance().getString("com.ralrora.scm.server.task.task", "AgentSweepingTask.typeRiskEvent"));
                        } finally {
                            conn.setAutoCommit(true);
                        }
                    }
                }
            }
            finally {
                DatabaseUtilities.closeResultSet(rs);
            }           
        }
    }

    /**
     * Moves references from the alerts linked to a compressed parent onto that parent. The current
     * inventory row and anomaly rows of the first linked alert are repointed to himi, and those of
     * the other linked alerts are marked deleted. It relies on compress having already set
     * MOTHER_IDX to himi on the same uncommitted connection.
     */
    private void updateCurrent(Connection conn, int eventType, String himi) throws SQLException
    {
        Statement stmt = null;
        ResultSet rs = null;
        PreparedStatement psAlerts = null;
        //himi is the generated MOTHER_IDX of the compressed record
        String sql = null;

        ArrayList motherUidList = new ArrayList();
        ArrayList alertUidList = new ArrayList();
        int count = 0;

        // update virusname and idx in inventory current virus
        try {
            stmt = conn.createStatement();
            stmt.setQueryTimeout(ScmProperties.getQueryTimeoutLong());
            // The parent itself was excluded from the link update, so this returns only the linked
            // child alerts.
            sql = "SELECT IDX FROM ALERTS WHERE MOTHER_IDX = ?";
            psAlerts = conn.prepareStatement(sql);
            psAlerts.setString(1,himi);
            
            ServerLogger.debugThreadFine(sql);
            rs = psAlerts.executeQuery();
            // the first linked alert keeps its references, the others are marked deleted
            boolean first = false;
            // The query has no ORDER BY, so whichever child the database returns first is the one
            // whose references move to the parent.
            while(rs.next()) {
                if(!first) {
                    motherUidList.add(rs.getString(1));
                    first = true;
                }
                else
                    alertUidList.add(rs.getString(1));
            }

            ServerLogger.debugThreadFine("Number of ID found = " + motherUidList.size() + " where mother_idx=" + himi);
            ServerLogger.debugThreadFine("Number of ID found = " + alertUidList.size() + " where mother_idx=" + himi);

            // Risk events touch INVENTORYCURRENTRISK and virus events INVENTORYCURRENTVIRUS; an
            // eventType other than 1 or 2 touches neither.
            if(eventType == EVENTTYPE_SECURITYRISKFOUND)
            {
                count = 0;
                //Setting the alert_idx to the Mother IDx
                sql = "UPDATE INVENTORYCURRENTRISK SET USN = ?,ALERT_EVENT_IDX=? ," +
                        "TIME_STAMP = " + TimeUtil.getServerTime() + " WHERE ALERT_EVENT_IDX=?";

                // With himi as tmpval, batchUpdate binds the USN, then himi as the new
                // ALERT_EVENT_IDX, then the child id in the WHERE clause.
                count = batchUpdate(conn, sql, himi, motherUidList);
                ServerLogger.debugThreadFine(sql);
                ServerLogger.debugThreadFine("Update " + count + " records in INVENTORYCURRENTRISK");

                count = 0;
                sql = "UPDATE INVENTORYCURRENTRISK SET USN = ?,DELETED = 1 ," +
                        "TIME_STAMP = " + TimeUtil.getServerTime() + " WHERE ALERT_EVENT_IDX=?";
                
                // An empty tmpval leaves out the middle parameter, so only the USN and the child
                // id are bound.
                count = batchUpdate(conn, sql, "", alertUidList); //For all the other idx, we mark them as deleted
                ServerLogger.debugThreadFine(sql);
                ServerLogger.debugThreadFine("Update " + count + " records in INVENTORYCURRENTRISK");
                
            }
            if(eventType == EVENTTYPE_VIRUSFOUND)
            {
                count = 0;
                sql = "UPDATE INVENTORYCURRENTVIRUS SET USN = ?,ALERT_EVENT_IDX=? ," +
                        "TIME_STAMP = " + TimeUtil.getServerTime() + " WHERE ALERT_EVENT_IDX=?";

                count = batchUpdate(conn, sql, himi, motherUidList);
                ServerLogger.debugThreadFine(sql);
                ServerLogger.debugThreadFine("Update " + count + " records in INVENTORYCURRENTVIRUS");

                count = 0;
                sql = "UPDATE INVENTORYCURRENTVIRUS SET USN = ?,DELETED = 1 ," +
                        "TIME_STAMP = " + TimeUtil.getServerTime() + " WHERE ALERT_EVENT_IDX=?";
                
                count = batchUpdate(conn, sql, "", alertUidList);
                ServerLogger.debugThreadFine(sql);
                ServerLogger.debugThreadFine("Update " + count + " records in INVENTORYCURRENTVIRUS");
            }

            // Update ANOMALYDETECTIONS
            count = 0;
            
            // Anomaly detection and remediation rows are repointed or marked for both event types.
            sql = "UPDATE ANOMALYDETECTIONS SET USN = ?,ALERT_EVENT_IDX = ?,"+
                    "TIME_STAMP =" + TimeUtil.getServerTime() + " WHERE ALERT_EVENT_IDX = ?";            
            count = batchUpdate(conn, sql, himi, motherUidList);

            ServerLogger.debugThreadFine(sql);
            ServerLogger.debugThreadFine("Update " + count + " records in ANOMALYDETECTIONS");

            count = 0;
            sql = "UPDATE ANOMALYDETECTIONS SET USN = ?,DELETED = 1 ," +
                 "TIME_STAMP = " + TimeUtil.getServerTime() + " WHERE ALERT_EVENT_IDX=?";
            
            count = batchUpdate(conn, sql, "", alertUidList);

            ServerLogger.debugThreadFine(sql);
            ServerLogger.debugThreadFine("Update " + count + " records in ANOMALYDETECTIONS");

            //ANOMALYREMEDIATIONS

            count = 0;
            sql = "UPDATE ANOMALYREMEDIATIONS SET USN = ?,ALERT_EVENT_IDX = ?," +
                     "TIME_STAMP =" + TimeUtil.getServerTime() + " WHERE ALERT_EVENT_IDX = ?";            
            count = batchUpdate(conn, sql, himi, motherUidList);

            ServerLogger.debugThreadFine(sql);
            ServerLogger.debugThreadFine("Update " + count + " records in ANOMALYREMEDIATIONS");

            count = 0;
            sql = "UPDATE ANOMALYREMEDIATIONS SET USN = ?,DELETED = 1 ," +
                    "TIME_STAMP = " + TimeUtil.getServerTime() + " WHERE ALERT_EVENT_IDX=?";
            
            count = batchUpdate(conn, sql, "", alertUidList);

            ServerLogger.debugThreadFine(sql);
            ServerLogger.debugThreadFine("Update " + count + " records in ANOMALYREMEDIATIONS");


        } finally {
            DatabaseUtilities.closeStatement(stmt);
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(psAlerts);
        }

    }

    /**
     * Collects the ids of all current administrators, both system administrators and those named
     * in each domain's access control list. It removes report temp folders of anyone else, marks
     * that user's report and notification settings deleted, and removes their history configs,
     * history rows and ADMINUSER entries. A SQLException is logged with its statement and rethrown
     * to sweepObjects.
     */
    private void delete_adminGuid(Connection conn) throws ServerException,SQLException {
        String quotedUids = null;
        Statement stmt=null;
        ResultSet rs = null;
        String sql=null;
        ArrayList alist = new ArrayList();

        //Get adminId from configurations
        SemConfigRoot rootObj = manager.getSemConfigRootObject();
        SysAdministratorArray raArray = manager.getSysAdministratorArray();

        int i;
        //Get Admin GUID and add to arraylist
        for (i = 0; i < raArray.getSemAdministratorCount(); i++) {
            // System administrator ids are added as returned by getId, while domain ACL ids are
            // upper-cased below.
            alist.add(raArray.getSemAdministrator(i).getId());
        }
        
        //Get SemDomain
        SemDomainArray sdArray = rootObj.getSemDomainArray();
        int sdArrayCount = sdArray.getObjReferenceCount();
        for (i = 0; i < sdArrayCount; i++) {
            ObjReference or= sdArray.getObjReference(i);
            String id = or.getTargetId();    
            GUID domainId = new GUID(id);
            // Every domain in the array must load; a null domain here throws and ends
            // sweepObjects.
            SemDomain domain = manager.getSemDomainObject(domainId);
        
            or = domain.getObjReference();
            id = or.getTargetId();
        
            manager.getSemClientGroupTreeObject(new GUID(id), domainId);    
            AccessControl acl = domain.getAdministrativeConfig().getAccessControl();
        
            for (int j = 0; j < acl.getACLItemCount(); j++) {
                // ACL administrator ids are upper-cased so they match the upper-cased folder names
                // compared below.
                alist.add(acl.getACLItem(j).getSemAdministrator().getId().toUpperCase());
            }
        }

        //Delete Admin Guid in Report folder
        String tempPathStr = new StringBuffer(ScmProperties.getInetpubDirectory()).append(File.separator).append("Reporting").append(File.separator).append("temp").toString();
        // Report images sit under Reporting/temp of the inetpub directory, one folder per
        // administrator.
        File tempPath = new File(tempPathStr);
        // Only directories whose name starts with IMG_, in any case, are considered.
        File fChildren[] = tempPath.listFiles(new FileFilter() {
           public boolean accept(File file) {
        		return file.isDirectory() && file.getName().toUpperCase().startsWith("IMG_");
        	}
        });
        
        // listFiles returns null when the temp directory is missing, which the loop condition
        // allows for.
        for (i = 0; fChildren != null && i < fChildren.length; i++) {
            // substring(4) strips the IMG_ prefix. For example, IMG_ABC is kept when ABC is in the
            // list and deleted otherwise.
            if (alist.contains(fChildren[i].getName().toUpperCase().substring(4)) == false) {
                try {
                    Utility.deleteDir(fChildren[i].getCanonicalPath());
                } catch (IOException ioe) {
                    ServerLogger.log(this,ioe);
                }
            }
        }

        quotedUids = StringUtilities.getQuotedCSV(alist);
        stmt = conn.createStatement();
        stmt.setQueryTimeout(ScmProperties.getQueryTimeoutLong());

        try {
            // Each of these report statements marks the rows of users not in the list with one
            // shared USN and the current server time.
            sql = "UPDATE  ALERTFILTER set DELETED = 1, USN = "+DatabaseUtilities.getNextUSN()+", TIME_STAMP = "+ TimeUtil.getServerTime()+
                                                            " WHERE USER_ID NOT IN ("+ quotedUids +") and DELETED = 0";
            ServerLogger.debugThreadFine(sql);
            stmt.executeUpdate(sql);

            sql = "UPDATE  AUDIT_REPORT set DELETED = 1, USN = "+DatabaseUtilities.getNextUSN()+", TIME_STAMP = "+ TimeUtil.getServerTime()+
                                                            " WHERE USER_ID NOT IN ("+ quotedUids +") and DELETED = 0";
            ServerLogger.debugThreadFine(sql);
            stmt.executeUpdate(sql);

            sql = "UPDATE  BEHAVIOR_REPORT set DELETED = 1, USN = "+DatabaseUtilities.getNextUSN()+", TIME_STAMP = "+ TimeUtil.getServerTime()+
                                                            " WHERE USER_ID NOT IN ("+ quotedUids +") and DELETED = 0";
            ServerLogger.debugThreadFine(sql);
            stmt.executeUpdate(sql);

            sql = "UPDATE  COMMAND_REPORT set DELETED = 1, USN = "+DatabaseUtilities.getNextUSN()+", TIME_STAMP = "+ TimeUtil.getServerTime()+
                                                            " WHERE USER_ID NOT IN ("+ quotedUids +") and DELETED = 0";
            ServerLogger.debugThreadFine(sql);
            stmt.executeUpdate(sql);

            sql = "UPDATE  COMPLIANCE_REPORT set DELETED = 1, USN = "+DatabaseUtilities.getNextUSN()+", TIME_STAMP = "+ TimeUtil.getServerTime()+
                                                            " WHERE USER_ID NOT IN ("+ quotedUids +") and DELETED = 0";
            ServerLogger.debugThreadFine(sql);
            stmt.executeUpdate(sql);

            sql = "UPDATE  FIREWALL_REPORT set DELETED = 1, USN = "+DatabaseUtilities.getNextUSN()+", TIME_STAMP = "+ TimeUtil.getServerTime()+
                                                            " WHERE USER_ID NOT IN ("+ quotedUids +") and DELETED = 0";
            ServerLogger.debugThreadFine(sql);
            stmt.executeUpdate(sql);

            // HOMEPAGECONFIG is matched on USER_NAME instead of USER_ID.
            sql = "UPDATE  HOMEPAGECONFIG set DELETED = 1, USN = "+DatabaseUtilities.getNextUSN()+", TIME_STAMP = "+ TimeUtil.getServerTime()+
                                                            " WHERE USER_NAME NOT IN ("+ quotedUids +") and DELETED = 0";
            ServerLogger.debugThreadFine(sql);
            stmt.executeUpdate(sql);

            sql = "UPDATE  INVENTORYREPORT set DELETED = 1, USN = "+DatabaseUtilities.getNextUSN()+", TIME_STAMP = "+ TimeUtil.getServerTime()+
                                                            " WHERE USER_ID NOT IN ("+ quotedUids +") and DELETED = 0";
            ServerLogger.debugThreadFine(sql);
            stmt.executeUpdate(sql);

            sql = "UPDATE  NOTIFICATION set DELETED = 1, USN = "+DatabaseUtilities.getNextUSN()+", TIME_STAMP = "+ TimeUtil.getServerTime()+
                                                            " WHERE USER_ID NOT IN ("+ quotedUids +") and DELETED = 0";
            ServerLogger.debugThreadFine(sql);
            stmt.executeUpdate(sql);

            sql = "UPDATE  SCANREPORT set DELETED = 1, USN = "+DatabaseUtilities.getNextUSN()+", TIME_STAMP = "+ TimeUtil.getServerTime()+
                                                            " WHERE USER_ID NOT IN ("+ quotedUids +") and DELETED = 0";
            ServerLogger.debugThreadFine(sql);
            stmt.executeUpdate(sql);

            sql = "UPDATE  SYSTEM_REPORT set DELETED = 1, USN = "+DatabaseUtilities.getNextUSN()+", TIME_STAMP = "+ TimeUtil.getServerTime()+
                                                            " WHERE USER_ID NOT IN ("+ quotedUids +") and DELETED = 0";
            ServerLogger.debugThreadFine(sql);
            stmt.executeUpdate(sql);

            sql = "UPDATE  THREATREPORT set DELETED = 1, USN = "+DatabaseUtilities.getNextUSN()+", TIME_STAMP = "+ TimeUtil.getServerTime()+
                                                            " WHERE USER_ID NOT IN ("+ quotedUids +") and DELETED = 0";
            ServerLogger.debugThreadFine(sql);
            stmt.executeUpdate(sql);

            ArrayList arrList = new ArrayList();
            sql = "SELECT HISTORYCONFIG_IDX FROM HISTORYCONFIG WHERE USER_ID NOT IN ("+ quotedUids +") and DELETED = 0";
            ServerLogger.debugThreadFine(sql);
            rs = stmt.executeQuery(sql);
            while(rs.next()) {
                arrList.add(rs.getString(1));
            }
            DatabaseUtilities.closeResultSet(rs);
            rs = null;

            // History configs of departed users are marked, and their HISTORY rows are deleted
            // outright, with no USN parameter.
            if ( arrList.size() > 0 ) {
                sql = "UPDATE HISTORYCONFIG SET DELETED = 1, USN = ?, TIME_STAMP = " + TimeUtil.getServerTime() + 
                                                            " WHERE HISTORYCONFIG_IDX  = ?" ;
                batchUpdate(conn, sql, "", arrList);
                sql = "DELETE FROM HISTORY WHERE HISTORYCONFIG_IDX = ?" ;
                batchUpdate(conn, sql, "", arrList, false);
            }
            // ADMINUSER rows are deleted outright instead of being marked.
            sql = "DELETE FROM ADMINUSER WHERE USER_ID NOT IN ("+ quotedUids +")";
            ServerLogger.debugThreadFine(sql);
            stmt.executeUpdate(sql);
        } catch (SQLException e) {
            ServerLogger.log(Level.SEVERE, sql);
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);        
            ServerLogger.log(Level.FINE, sw.toString());
            throw e;
        } finally {
            DatabaseUtilities.closeResultSet(rs);        
            DatabaseUtilities.closeStatement(stmt);
        }
    }

    private void delete_bak() {
        // Builds the inbox path from the data root and walks it with getList only when it exists
        // and is a directory.
        String inboxName = ScmProperties.getDataRoot() + File.separator + INBOX;
        File inboxFile = new File(inboxName);
        String[] iFiles = inboxFile.list();

        ServerLogger.debugThreadFine("Searching... " + inboxName);
        //Call recursive function
        if ( (inboxFile.exists() == true) && (inboxFile.isDirectory() == true) ) {
            getList(inboxFile);
            ServerLogger.debugThreadInfo("Files are deleted now from Inbox");
        }
        else {
            return;
        }
    }

    /**
     * Recursively walks a directory and deletes every .bak file whose last-modified age exceeds
     * OBSOLETE_IDEL_TIME. For example, a file modified 31 days ago is 2,678,400,000 ms old, which
     * is more than 2,592,000,000, so it is deleted.
     */
    private void getList(File f) {
        File[] filel = f.listFiles();
        long m_lastmodified = 0;
        long difference = 0;
        String s;
        for (int i = 0; i < filel.length; i++) {
            File fl = filel[i];
            s = fl.getName();
            if (fl.isDirectory() == true ) {
                ServerLogger.debugThreadFine("Directory " + s);
                // Subdirectories are walked first; the directories themselves are never deleted.
                getList(fl);
            }
            if (fl.isFile()) {
                ServerLogger.debugThreadFine("Filename " + s);
            }
            if (fl.isFile()) {
                if(s.endsWith(".bak"))
                {
                    m_lastmodified =fl.lastModified();                   
                    ServerLogger.debugThreadFine("lastmodified " + m_lastmodified);
                    difference = TimeUtil.getServerTime() - m_lastmodified;
                    if(difference>OBSOLETE_IDEL_TIME) //BASIC FILE CLEANUP
                    {
                        ServerLogger.debugThreadFine("difference " + difference);
                        fl.delete();
                    }
                }
            }
        }
    }

    /**
     * Walks the configuration tree depth first from schema. Each child passes through
     * getChildFromSchema, which records referenced ids and returns the node to descend into, or
     * null to stop that branch.
     */
    private void getReferedIdsFromAbstractSchema(ConfigManager manager, AbstractSchema schema, ArrayList idArrayList, ArrayList fileIdArrayList) throws ServerException, SQLException {
        AbstractSchema child = null;

        Vector children = schema.getChildren(); //get child of Form object
        for (int i = 0; i < children.size(); i++) {
            child = getChildFromSchema(manager, (AbstractSchema)children.get(i), idArrayList, fileIdArrayList);
            if (child != null) { //if returned child is null, no need to continue to find child of that
                getReferedIdsFromAbstractSchema(manager, child, idArrayList, fileIdArrayList);
            }
        }
    }

    /**
     * Decides how the walk treats one child. Protection blocks and default server lists are not
     * followed, and file references are recorded as in-use files. Objects already seen are not
     * visited again, which keeps the walk out of cycles, and other references are loaded, recorded
     * and returned for descent. Nodes that are not references are returned as they are, so their
     * own children are walked.
     */
    private AbstractSchema getChildFromSchema(ConfigManager manager, AbstractSchema schema, ArrayList idArrayList, ArrayList fileIdArrayList) throws ServerException {
        String targetId = null;
        String targetType = null;
        TopLevelObject tloChild = null;
        ObjReference or = null;

        if (schema instanceof OpAppProtectionBlock) {
            return null;
        }
        if (schema instanceof ObjReference) {
            or = (ObjReference)schema;
            targetId = or.getTargetId();
            targetType = or.getTargetType();

            if ( targetType.equals("DefaultServerList") ) {
                return null;
            }

            if ( targetType.equals("LuDownloadedPackage") || targetType.equals("ExPhysicalFileStream")) {
                fileIdArrayList.add(targetId);
                return null;
            }

            // Checking both lists stops a second visit to an object reached through several
            // references.
            if ( idArrayList.contains(targetId) ||
                 fileIdArrayList.contains(targetId) ) {
                return null;
            }

            ServerLogger.debugThreadFine("getChildFromSchema targetType:" + targetType + " targetId:" + targetId
                + " objectName:" + or.getName());

            // A reference named SuspendedObjReferenceLink whose target type is ObjReference is
            // loaded as FwNetworkHostGroup.
            if(or.getName()!=null && ("SuspendedObjReferenceLink".equalsIgnoreCase(or.getName()) && targetType!=null &&"ObjReference".equalsIgnoreCase(targetType)))
                targetType="FwNetworkHostGroup";
            
            tloChild = manager.getTopLevelObject(new GUID(targetId), targetType, null, null, false, false);
            // The id is recorded even when the load returns null; a null result ends that branch
            // in the caller.
            idArrayList.add(targetId);

            return tloChild;
        }

        return schema;
    }

    /**
     * Returns ids of rows other than commands whose TIME_STAMP is older than idleTime and which do
     * not yet carry the table's swept mark.
     */
    private ArrayList getOldIdsFromTable(Connection conn, String tableName, long idleTime) throws SQLException {
        ArrayList alIds = new ArrayList();
        Statement stmt = null;
        ResultSet rs = null;
        try {
            // For BASIC_METADATA this becomes DELETED != 0, and for BINARY_FILE DELETED != 1,
            // matching getDeletedValue.
            String sql = "SELECT ID FROM " + tableName + " WHERE TYPE !='Command' AND " + " TIME_STAMP < " + idleTime + " AND DELETED != " + getDeletedValue(tableName);
            ServerLogger.debugThreadFine(sql);
            stmt = conn.createStatement();
            stmt.setQueryTimeout(ScmProperties.getQueryTimeoutLong());
            rs = stmt.executeQuery(sql);
            while(rs.next()) {
                alIds.add(rs.getString(1));
            }
        }
        finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
        }
        return alIds;
    }

    /**
     * Returns ids of alerts older than the given GMT date string that are not yet marked deleted.
     */
    private ArrayList getOldDBMaintIdsFromTable(Connection conn, String oldestAlertDate) throws SQLException {
        ArrayList alIds = new ArrayList();
        Statement stmt = null;
        ResultSet rs = null;
        try
        {
            String sql="SELECT IDX FROM ALERTS WHERE ALERTDATETIME < '" + oldestAlertDate + "' AND DELETED != "+getDeletedValue("ALERTS");
            // With DONOTDELINFECTEDEVENTS set, alerts still listed in a live current virus or risk
            // row are left out.
            if(DONOTDELINFECTEDEVENTS)
                    sql=sql+" AND IDX NOT IN (SELECT ALERT_EVENT_IDX FROM INVENTORYCURRENTVIRUS WHERE DELETED = 0 UNION ALL SELECT ALERT_EVENT_IDX FROM INVENTORYCURRENTRISK WHERE DELETED =0 )";
            
            ServerLogger.debugThreadFine(sql);
            stmt = conn.createStatement();
            stmt.setQueryTimeout(ScmProperties.getQueryTimeoutLong());
            rs = stmt.executeQuery(sql);
            while(rs.next()) {
                alIds.add(rs.getString(1));
            }
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
        }

        
        return alIds;
    }
        
    /**
     * Returns the computer ids that are still flagged INFECTED = 1 on a live agent but no longer
     * have any live current risk or virus row; callers reset their flag.
     */
    private ArrayList getStillInfectedIds(Connection conn) throws SQLException {
        ArrayList lcomputerIdsList = new ArrayList();
        Statement stmt = null;
        ResultSet rs = null;
        try
        {
            String sql= "SELECT COMPUTER_ID FROM SEM_AGENT WHERE INFECTED = 1 AND DELETED = 0 AND COMPUTER_ID NOT IN( SELECT COMPUTER_IDX FROM INVENTORYCURRENTRISK WHERE DELETED =0 UNION ALL SELECT COMPUTER_IDX FROM INVENTORYCURRENTVIRUS WHERE DELETED =0)";
            
            stmt = conn.createStatement();
            stmt.setQueryTimeout(ScmProperties.getQueryTimeoutLong());

            rs = stmt.executeQuery(sql);
            while(rs.next()) {
                lcomputerIdsList.add(rs.getString(1));
            }
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
        }
        return lcomputerIdsList;
    }


    /**
     * Binds a fresh USN as the first parameter of each statement.
     */
    private int batchUpdate (Connection conn, String sql, String tmpval, List ids) throws SQLException {
        return batchUpdate(conn, sql, tmpval, ids, true);
    }

    /**
     * Runs sql once per id and returns the sum of the affected row counts. Parameters bind in
     * order: a new USN when updateUSN is true, tmpval when it is not empty, then the id. For
     * example, "USN = ?, ALERT_EVENT_IDX = ? ... WHERE ALERT_EVENT_IDX = ?" with tmpval G binds
     * USN, G and the id. An empty list still prepares the statement and returns 0.
     */
    private int batchUpdate (Connection conn, String sql, String tmpval, List ids, boolean updateUSN) throws SQLException {
        PreparedStatement pstmt = null;
        int count = 0;

        try {
            ServerLogger.debugThreadFine(sql);
            pstmt = conn.prepareStatement(sql);
            pstmt.setQueryTimeout(ScmProperties.getQueryTimeoutLong());
            for(int i = 0; i < ids.size(); i++) {
                int ix = 1;

                if (updateUSN)
                    pstmt.setLong(ix++, DatabaseUtilities.getNextUSN());

                if(tmpval.length() > 0) { 
                    pstmt.setString(ix++, tmpval);
                }
                pstmt.setString(ix++, (String)ids.get(i));

                count = count + pstmt.executeUpdate();
            }
        } finally {
            DatabaseUtilities.closeStatement(pstmt);
        }

        return count;
    }

    /**
     * Gives the swept mark of a table: "0" for BASIC_METADATA and "1" for any other name.
     */
    private String getDeletedValue(String tableName)
    {
        return (tableName.equals(METADATA_TABLE_NAME) ? "0" : "1");
    }

    /**
     * Physically deletes rows already marked as swept whose TIME_STAMP is older than a cutoff.
     * With no replication partners, the cutoff is the current server time. Otherwise it is the
     * earliest last-successful-replication time among the partners, for example 1000 for partners at
     * 1000 and 5000. It stays 0, so nothing is deleted, when no partner has a recorded time. Large
     * tables go through executeUpdateDeleteByChunk, and the rest run as single statements. A
     * SQLException from a single statement is logged together with that statement and rethrown,
     * which fails the run.
     */
    private void cleanDatabase() throws ServerException, SQLException
    {
        // The site is loaded here from the site id in ScmProperties, not from the cached m_site.
        SemSite site = manager.getSemSiteObject(new GUID(ScmProperties.getSiteId()));
        Vector vector = site.getReplication().getReplicationPartnerArray().getReplicationPartnership();
        
        long oldestReplicationTime = 0;

        // With no partners, nothing waits for replication, so every marked row older than now can
        // go.
        if (vector.size() == 0)
            oldestReplicationTime = TimeUtil.getServerTime();
        
        ServerLogger.debugThreadFine("OldestReplicationTime " + oldestReplicationTime);
        for (int i = 0; i < vector.size(); i++)
        {
            ReplicationPartnership partner = (ReplicationPartnership)vector.get(i);
            Long longObj = partner.getPartnerState().getOptLastSuccessfulReplicationTime();
            // Partners with no recorded time do not lower the cutoff; the first time found
            // replaces 0 and later ones keep the minimum.
            if (longObj != null)
                oldestReplicationTime = (oldestReplicationTime == 0) ? longObj.longValue() : Math.min(oldestReplicationTime, longObj.longValue());
        }

        if (oldestReplicationTime > 0)
        {
            ServerLogger.debugThreadFine("Delete obsoleted data before: " + Utility.getDateTimeString(oldestReplicationTime, null, null));
            Connection conn = null;
            Statement stmt = null;
            String sql = null;
            try
            {
                conn = DatabaseUtilities.getDefaultDatabaseConnection();
                stmt = conn.createStatement();
                stmt.setQueryTimeout(ScmProperties.getQueryTimeoutLong());

                // BASIC_METADATA is purged at DELETED = 0, its swept mark, while every other table
                // here is purged at DELETED = 1.
                sql = "DELETE FROM BASIC_METADATA WHERE DELETED = 0 AND TIME_STAMP < " + oldestReplicationTime;
                stmt.executeUpdate(sql);
                sql = "DELETE FROM BINARY_FILE WHERE DELETED = 1 AND TIME_STAMP < " + oldestReplicationTime;
                stmt.executeUpdate(sql);
                sql = "DELETE FROM LEGACY_AGENT WHERE DELETED = 1 AND TIME_STAMP < " + oldestReplicationTime;
                stmt.executeUpdate(sql);
                sql = "DELETE FROM LAN_DEVICE_DETECTED WHERE DELETED = 1 AND TIME_STAMP < " + oldestReplicationTime;
                stmt.executeUpdate(sql);
                sql = "DELETE FROM LAN_DEVICE_EXCLUDED WHERE DELETED = 1 AND TIME_STAMP < " + oldestReplicationTime;
                stmt.executeUpdate(sql);
                sql = "DELETE FROM COMPUTER_APPLICATION WHERE DELETED = 1 AND TIME_STAMP < " + oldestReplicationTime;
                // Chunked deletes catch and only log their own SQLException, so a failure in one
                // of them does not stop the later statements.
                executeUpdateDeleteByChunk(stmt, sql);
                sql = "DELETE FROM SEM_APPLICATION WHERE DELETED = 1 AND TIME_STAMP < " + oldestReplicationTime;
                executeUpdateDeleteByChunk(stmt, sql);
                sql = "DELETE FROM SEM_CLIENT WHERE DELETED = 1 AND TIME_STAMP < " + oldestReplicationTime;
                stmt.executeUpdate(sql);
                sql = "DELETE FROM SEM_AGENT WHERE DELETED = 1 AND TIME_STAMP < " + oldestReplicationTime;
                stmt.executeUpdate(sql);
                sql = "DELETE FROM SEM_COMPUTER WHERE DELETED = 1 AND TIME_STAMP < " + oldestReplicationTime;
                stmt.executeUpdate(sql);
                sql = "DELETE FROM SEM_JOB WHERE DELETED = 1 AND TIME_STAMP < " + oldestReplicationTime;
                executeUpdateDeleteByChunk(stmt, sql);
                sql = "DELETE FROM COMMAND WHERE DELETED = 1 AND TIME_STAMP < " + oldestReplicationTime;
                executeUpdateDeleteByChunk(stmt, sql);
                sql = "DELETE from ANOMALYDETECTION WHERE DELETED = 1 AND TIME_STAMP < " + oldestReplicationTime;
                executeUpdateDeleteByChunk(stmt, sql);
                sql = "DELETE from ANOMALYDETECTIONS WHERE DELETED = 1 AND TIME_STAMP < " + oldestReplicationTime;
                executeUpdateDeleteByChunk(stmt, sql);
                sql = "DELETE from ANOMALYREMEDIATION WHERE DELETED = 1 AND TIME_STAMP < " + oldestReplicationTime;
                executeUpdateDeleteByChunk(stmt, sql);
                sql = "DELETE from ANOMALYREMEDIATIONS WHERE DELETED = 1 AND TIME_STAMP < " + oldestReplicationTime;
                executeUpdateDeleteByChunk(stmt, sql);
                sql = "DELETE FROM ALERTS WHERE DELETED = 1 AND TIME_STAMP < " + oldestReplicationTime;
                executeUpdateDeleteByChunk(stmt, sql);
                sql = "DELETE FROM NOTIFICATIONALERTS WHERE DELETED = 1 AND TIME_STAMP < " + oldestReplicationTime;
                executeUpdateDeleteByChunk(stmt, sql);
                sql = "DELETE FROM HISTORYCONFIG WHERE DELETED = 1 AND  TIME_STAMP < " + oldestReplicationTime;
                ServerLogger.debugThreadFine(sql);
                stmt.executeUpdate(sql);
                sql = "DELETE FROM SCANS WHERE DELETED = 1 AND  TIME_STAMP < " + oldestReplicationTime;
                executeUpdateDeleteByChunk(stmt, sql);
                sql = "DELETE FROM PATTERN WHERE DELETED = 1 AND TIME_STAMP < " + oldestReplicationTime;
                executeUpdateDeleteByChunk(stmt, sql);
                sql = "DELETE FROM SEM_CONTENT WHERE DELETED = 1 AND TIME_STAMP < " + oldestReplicationTime;
                executeUpdateDeleteByChunk(stmt, sql);
                sql = "DELETE FROM ALERTFILTER WHERE DELETED = 1 AND  TIME_STAMP < " + oldestReplicationTime;
                ServerLogger.debugThreadFine(sql);
                stmt.executeUpdate(sql);
                sql = "DELETE FROM AUDIT_REPORT WHERE DELETED = 1 AND TIME_STAMP < " + oldestReplicationTime;
                ServerLogger.debugThreadFine(sql);
                stmt.executeUpdate(sql);
                sql = "DELETE FROM BEHAVIOR_REPORT WHERE DELETED = 1 AND TIME_STAMP < " + oldestReplicationTime;
                ServerLogger.debugThreadFine(sql);
                stmt.executeUpdate(sql);
                sql = "DELETE FROM COMMAND_REPORT WHERE DELETED = 1 AND TIME_STAMP < " + oldestReplicationTime;
                ServerLogger.debugThreadFine(sql);
                stmt.executeUpdate(sql);
                sql = "DELETE FROM COMPLIANCE_REPORT WHERE DELETED = 1 AND TIME_STAMP < " + oldestReplicationTime;
                ServerLogger.debugThreadFine(sql);
                stmt.executeUpdate(sql);
                sql = "DELETE FROM FIREWALL_REPORT WHERE DELETED = 1 AND TIME_STAMP < " + oldestReplicationTime;
                ServerLogger.debugThreadFine(sql);
                stmt.executeUpdate(sql);
                sql = "DELETE FROM HOMEPAGECONFIG WHERE DELETED = 1 AND TIME_STAMP < " + oldestReplicationTime;
                ServerLogger.debugThreadFine(sql);
                stmt.executeUpdate(sql);
                sql = "DELETE FROM INVENTORYREPORT WHERE DELETED = 1 AND TIME_STAMP < " + oldestReplicationTime;
                ServerLogger.debugThreadFine(sql);
                stmt.executeUpdate(sql);
                sql = "DELETE FROM NOTIFICATION WHERE DELETED = 1 AND TIME_STAMP < " + oldestReplicationTime;
                executeUpdateDeleteByChunk(stmt, sql);
                sql = "DELETE FROM SCANREPORT WHERE DELETED = 1 AND TIME_STAMP < " + oldestReplicationTime;
                ServerLogger.debugThreadFine(sql);
                stmt.executeUpdate(sql);
                sql = "DELETE FROM SYSTEM_REPORT WHERE DELETED = 1 AND TIME_STAMP < " + oldestReplicationTime;
                ServerLogger.debugThreadFine(sql);
                stmt.executeUpdate(sql);
                sql = "DELETE FROM THREATREPORT WHERE DELETED = 1 AND TIME_STAMP < " + oldestReplicationTime;
                ServerLogger.debugThreadFine(sql);
                stmt.executeUpdate(sql);

                sql = "DELETE FROM INVENTORYCURRENTVIRUS WHERE DELETED = 1 AND TIME_STAMP < " + oldestReplicationTime;
                executeUpdateDeleteByChunk(stmt, sql);
                sql = "DELETE FROM INVENTORYCURRENTRISK WHERE DELETED = 1 AND TIME_STAMP < " + oldestReplicationTime;
                executeUpdateDeleteByChunk(stmt, sql);

                sql = "DELETE FROM SEM_COMPLIANCE_CRITERIA WHERE DELETED = 1 AND TIME_STAMP <" + oldestReplicationTime;
                executeUpdateDeleteByChunk(stmt, sql);

                sql = "DELETE FROM HPP_ALERTS WHERE DELETED = 1 AND TIME_STAMP <" + oldestReplicationTime;
                executeUpdateDeleteByChunk(stmt, sql);
            }
            catch (SQLException e) 
            {
                ServerLogger.log(Level.SEVERE, sql);

                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                e.printStackTrace(pw);        
                ServerLogger.log(Level.FINE, sw.toString());
                throw e;
            }
            finally 
            {
                DatabaseUtilities.closeStatement(stmt);
                DatabaseUtilities.closeConnection(conn);
            }
        }
    }


    /**
     * Marks deleted the live compliance criteria whose agent security log id is missing from
     * V_AGENT_SECURITY_LOG, each with its own USN. A SQLException is logged and does not stop run.
     */
    private void sweepSemComplianceTable()
    {
        // database
        Connection conn =  null;
        Statement stmt = null;
        ResultSet rs = null;

        ArrayList alCriteriaIds= new ArrayList();
        
        try {
            conn = DatabaseUtilities.getDefaultDatabaseConnection();

            // criteria whose agent security log no longer exists
            String sql = "SELECT CRITERIA_IDX FROM SEM_COMPLIANCE_CRITERIA WHERE DELETED = 0 "
                         + "AND AGENT_SECURITY_LOG_IDX  NOT IN (SELECT AGENT_SECURITY_LOG_IDX FROM V_AGENT_SECURITY_LOG) ";

            stmt = conn.createStatement();
            stmt.setQueryTimeout(ScmProperties.getQueryTimeoutLong());

            rs = stmt.executeQuery(sql);
            ServerLogger.debugThreadFine("Sweeping Sem Compliance Criteria table: " + sql);

            while(rs.next()) {
                alCriteriaIds.add(rs.getString(1));
            }
            ServerLogger.debugThreadFine("Rows to sweep = " + alCriteriaIds.size());

            sql = "UPDATE SEM_COMPLIANCE_CRITERIA SET USN=?,DELETED=1,TIME_STAMP = " + 
                  TimeUtil.getServerTime() + " WHERE CRITERIA_IDX=?";

            // An empty list runs no updates, so rows is 0.
            int rows = batchUpdate(conn, sql, "", alCriteriaIds);
            ServerLogger.debugThreadFine("SEM_COMPLIANCE_CRITERIA rows updated = " + rows);
                    
        } catch (SQLException se) {
            ServerLogger.log(Level.WARNING, "AgentSweepingTask.sweepSemComplianceTable Exception: " + se.toString());
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
            DatabaseUtilities.closeConnection(conn);
        }
    }

    /**
     * Marks ANOMALYREMEDIATION and ANOMALYDETECTION rows that no child row references, one shared
     * USN per statement. The subqueries do not filter on DELETED, so a child that is marked but
     * not yet purged still keeps its parent.
     */
    private void sweepAnomaly()
    {
        // database
        Connection conn =  null;
        Statement stmt = null;
        int rows = 0;
        try {
            conn = DatabaseUtilities.getDefaultDatabaseConnection();

            // ANOMALYREMEDIATION Table
            String sql = "UPDATE ANOMALYREMEDIATION SET DELETED = 1," + 
                         "USN =" + DatabaseUtilities.getNextUSN()+ ",TIME_STAMP = " + TimeUtil.getServerTime() + 
                          " WHERE ANOMALY_REMEDIATION_IDX NOT IN (SELECT ANOMALY_REMEDIATION_IDX FROM ANOMALYREMEDIATIONS)";

            stmt = conn.createStatement();
            stmt.setQueryTimeout(ScmProperties.getQueryTimeoutLong());
            ServerLogger.debugThreadFine("Sweeping ANOMALYREMEDIATION: " + sql );
            // Both updates share one Statement on one connection; a SQLException in the first
            // skips the second and is logged as a warning.
            rows = stmt.executeUpdate(sql);
            
            ServerLogger.debugThreadFine("Swept ANOMALYREMEDIATION rows : "+rows);
            
            //ANOMALYDETECTION Table
            sql= "UPDATE ANOMALYDETECTION SET DELETED = 1," +
                 "USN =" + DatabaseUtilities.getNextUSN()+",TIME_STAMP = " + TimeUtil.getServerTime() + 
                 " WHERE ANOMALY_DETECTION_IDX NOT IN (SELECT ANOMALY_DETECTION_IDX FROM ANOMALYDETECTIONS)";

            ServerLogger.debugThreadFine("Sweeping ANOMALYDETECTION: " + sql );
            rows = stmt.executeUpdate(sql);
            ServerLogger.debugThreadFine("Swept ANOMALYDETECTION rows : "+rows);

        } catch (SQLException se) {
            ServerLogger.log(Level.WARNING, "AgentSweepingTask.sweepAnomaly Exception: " + se.toString());
        } finally {
            DatabaseUtilities.closeStatement(stmt);
            DatabaseUtilities.closeConnection(conn);
        }
    }

    /**
     * Repeats a DELETE under a rowcount limit of dbCmdChunkSize until a pass affects fewer rows
     * than the limit, then resets the limit to 0, which means no limit. For example, with 1000 and
     * 2,500 matching rows the passes delete 1000, 1000 and 500. With exactly 2,000, a last pass
     * deletes 0.
     */
    private void executeUpdateDeleteByChunk(Statement stmt, String sqlCmd) {
        String sqlSetRowCount = "";
        try {
            // delete in chunks of dbCmdChunkSize rows until fewer rows are affected
            sqlSetRowCount = "set rowcount "+dbCmdChunkSize;
            // The limit applies to every later statement on this Statement, which is why finally
            // resets it even after an error.
            stmt.executeUpdate(sqlSetRowCount);
            ServerLogger.debugThreadFine(sqlCmd);
            // Parsing happens after the rowcount is set; a NumberFormatException from a
            // non-numeric chunk size is not caught here, though finally still resets the limit.
            int iDeleting = Integer.parseInt(dbCmdChunkSize);
            int count = iDeleting;
            while (count==iDeleting) {
                count=stmt.executeUpdate(sqlCmd);
                try {
                    // The short pause between chunks spaces out the deletes; an interrupt is
                    // ignored and the loop continues.
                    Thread.sleep(10);
                } catch (InterruptedException ignore) {}
            }       
        } catch (SQLException se) {
            // The error is logged only at debug level and not rethrown, so cleanDatabase moves on
            // to its next statement.
            ServerLogger.debugThreadFine("AgentSweepingTask.executeUpdateDeleteByChunk sqlCmd: "+sqlCmd);
            ServerLogger.debugThreadFine("AgentSweepingTask.executeUpdateDeleteByChunk exception: "+se.toString());
        } finally {
            try {
                sqlSetRowCount = "set rowcount 0 ";
                stmt.executeUpdate(sqlSetRowCount);
            } catch (SQLException se) {
                ServerLogger.debugThreadFine("AgentSweepingTask.executeUpdateDeleteByChunk exception for sqlCmd: "+sqlSetRowCount);
            }
        }
    }

    /**
     * Stores the number of agents whose version starts with "5." in the static NumLegacyClient.
     * When no package qualifies under getDeployedPackageFor5xCleints, it stores 0 without
     * querying. On any exception the previous value, possibly -1, is left in place.
     */
    private static void setNumLegacyClient()
    {
    	Connection conn = null;
    	Statement stmt = null;
        ResultSet rs = null;
    	
        try
        {
            if(getDeployedPackageFor5xCleints(manager).isEmpty())
            {
                NumLegacyClient=0;
                return;
            }
        	conn = DatabaseUtilities.getDefaultDatabaseConnection();
        	stmt = conn.createStatement();
        	stmt.setQueryTimeout(ScmProperties.getQueryTimeoutLong());

        	String sql = "SELECT COUNT(*) FROM SEM_AGENT WHERE AGENT_VERSION LIKE '5.%'";
            rs = stmt.executeQuery(sql);
            // COUNT(*) always returns exactly one row, so the single next() is enough.
            rs.next();
            NumLegacyClient = rs.getInt(1);
        }
        catch(Exception e)
        {
            ServerLogger.debugThreadFine("AgentSweepingTask.setNumLegacyClient exception: " + e.toString());
        }
        finally
        {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
            DatabaseUtilities.closeConnection(conn);
        }
    }
    /**
     * Computes the count lazily on first use if no sweep has run yet. A failed computation leaves
     * -1, which is what the caller then gets.
     */
    public static int getNumLegacyClient(){
        if(NumLegacyClient==-1)
            setNumLegacyClient();
        return NumLegacyClient;
    }

    /**
     * Deletes the unused group policies (with their agent policies and location configs) of every
     * domain, each domain in its own transaction (ConfigManager.deleteUnUsedSemGroup).
     */
    public static void deleteUnUsedSemGroup() throws ServerException {
        ConfigManager manager = ConfigManager.getConfigManager();
        SemDomainArray domains = manager.getSemConfigRootObject().getSemDomainArray();
        for (int i = 0; i < domains.getObjReferenceCount(); i++) {
            SemDomain domain = manager.getSemDomainObject(new GUID(domains.getObjReference(i).getTargetId()));
            if (domain == null) {
                continue;
            }
            // Each domain gets its own transaction, so a failure rolls back only that domain and
            // stops the loop, leaving earlier domains committed.
            GUID transactionId = manager.startTransaction();
            try {
                manager.deleteUnUsedSemGroup(domain, transactionId);
                manager.commitTransaction(transactionId);
                // Clearing the id marks the commit as done, so finally rolls back only when
                // deleteUnUsedSemGroup or the commit threw.
                transactionId = null;
            } finally {
                if (transactionId != null) {
                    manager.rollbackTransaction(transactionId);
                }
            }
        }
    }

    // checksums of the enabled, not suspended packages deployed from this server
    public static HashMap getDeployedPackageFor5xCleints(ConfigManager manager ) throws ServerException{

    	// Keys and values are the same checksum, so a package deployed by several policies appears
    	// once.
    	HashMap list = new HashMap();
        TopLevelObject[] leses = manager.getTopLevelObjectsByType("SoftwareDeploymentPolicy", null);
        if(leses==null ||leses.length==0)
            return list;
        
        int index = 0;
        String checksum;
        for (index = 0; index < leses.length; index++)
        {
            SoftwareDeploymentEntity sde;
            for (Iterator j =((SoftwareDeploymentPolicy)leses[index]).getSoftwareDeploymentEntity().iterator(); j.hasNext();){ 
                sde = (SoftwareDeploymentEntity)j.next();
                // Only an explicit false skips an entity; a null enable flag counts as enabled.
                if (sde.getOptEnable() != null && (!sde.getOptEnable().booleanValue()))
                {
                    continue;
                }
                ObjReference objRef = sde.getObjReferenceByTypeAndName("SoftwarePackage", "TargetSoftwarePackageLink");
                SoftwarePackage swp = manager.getSoftwarePackageObject(new GUID(objRef.getTargetId()), null);
                // Packages that cannot be loaded or whose binary file is not present are skipped.
                if (swp == null ||  !AgentPackage.isBinaryFileExists(swp))
            	{
                    continue;
                }
                Boolean suspended = swp.getOptSuspended();
                // The explicit suspended option wins, and the default is used when it is null.
                if (suspended == null)
                {
                    suspended = swp.getDefSuspended();
                }
                if (suspended.booleanValue())
                {
                    continue;
                }
                Integer sourceServer = sde.getPackageSource().getSourceServer();
				PackageInfo pi = swp.getPackageInfo();
                // Source Server
                if (PackageSource.SEM_SERVER.equals(sourceServer))
                {
                    // Only packages whose source is the SEM server contribute a checksum, each
                    // logged at INFO.
                    checksum = pi.getChecksum();
                    ServerLogger.log(Level.INFO,"PackageTask deployed fileCheckSum: " + checksum);
                   list.put(checksum,checksum);
                }
            }
        }
        return list;
    }

}
