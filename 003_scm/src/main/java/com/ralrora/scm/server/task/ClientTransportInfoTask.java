/*
 * Polls the client transport web service for its status, throughput and system figures, and turns
 * them into stored health records for this server and its site. The constructor starts the
 * transport once per process through a synchronized static initializer. Each execute run first
 * checks the database and free disk space; if either fails it stops the transport and returns
 * early. Otherwise it verifies the license and this site and server in the configuration, exiting
 * the process if any check fails, and then acts on the transport status. The static fields
 * stopTransport, initialized and isFirstOnlineServer are shared by all instances, and the last two
 * are exposed through static accessors.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.common.communicate.CommunicationException;
import com.ralrora.scm.common.communicate.Communicator;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.rpc.ClientTransportInfo;
import com.ralrora.scm.common.configobject.rpc.SystemInfo;
import com.ralrora.scm.common.configobject.rpc.Throughput;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemServerState;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteState;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.configobject.schema.ServerHealth;
import com.ralrora.scm.common.configobject.schema.ServerThroughput;
import com.ralrora.scm.common.configobject.schema.SiteHealth;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.replication.ReplicationManager;
import com.ralrora.scm.server.util.ClientTransportHelper;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerConstants;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.ServerUtil;
import com.ralrora.scm.server.util.logging.ServerSystemLogRecord;
import com.ralrora.scm.util.ConstantValue;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.IntegerSet;
import com.ralrora.scm.util.ScmLicense;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.logging.Level;

import org.xml.sax.SAXException;

/**
 * Runs as a MonitoredTimerTask, which supplies the taskName used whenever a failure is reported to
 * TaskMonitor.
 */
public class ClientTransportInfoTask extends MonitoredTimerTask {
    
    /**
     * One map per instance, passed to every Communicator.getResponse call this instance makes,
     * including the first status query at construction.
     */
    private final Hashtable<String,String> session;
    /**
     * Read once from ScmProperties at construction; used to find and write this server's state
     * record and to match it in the site's server array.
     */
    private final GUID serverId;
    private final GUID siteId;
    /**
     * Starts as true and keeps that value until a READY cycle or updateServerState recomputes it.
     * After that it is true only when this server is the first entry in the site's server array
     * with a recent checkpoint.
     */
    private static transient boolean isFirstOnlineServer = true;
    /**
     * Transport start time seen on the previous successful run. Zero means no run has finished
     * yet, which keeps the restart-detection branch from firing on the first run.
     */
    private long startTime = 0;
    /**
     * Records that the transport was stopped because the database was unreachable. While that
     * lasts it keeps the stop call and its log lines from repeating each cycle.
     */
    private static boolean stopTransport = false;
   
    /**
     * 20 * 60 * 1000 = 1,200,000 ms. A server whose last checkpoint is older than this counts as
     * offline in the site health pass.
     */
    private static final long SERVER_OFFLINE_TIME = (20 * 60 * 1000);

    /**
     * More than this many failed client requests per second marks health POOR and adds the
     * overloaded reason in execute.
     */
    private static final int CLIENT_REQUEST_FAILURE_PER_SECOND = 10;
    private static final int LOW_SRV_DISK_THRESHOLD = ScmProperties.getSrvDiskThreshold();
    private static final int LOW_DATA_DISK_THRESHOLD = ScmProperties.getDataDiskThreshold();
    /**
     * Read once at class load. The property value is multiplied by 1024, so a value of 50 gives
     * 51200. The result is compared against physical minus committed memory.
     */
    private static final int HEALTHY_PHYSICAL_MEMORY = ScmProperties.getRAMThreshold() * 1024;    
    /**
     * Free memory must stay below HEALTHY_PHYSICAL_MEMORY for this many READY cycles in a row
     * before it counts as low.
     */
    private static final int ITERATIONS_FOR_LOW_MEMORY = ScmProperties.getRAMIterations();
    
    /**
     * Set to true only after the transport start and the first status query both succeed. Until
     * then, each new instance tries again.
     */
    private static boolean initialized = false;
    
    /**
     * Consecutive low-memory cycles seen by this instance. It is capped at
     * ITERATIONS_FOR_LOW_MEMORY and reset to 0 by any cycle with enough free memory.
     */
    private int lowMemoryCount = 0;
    
    /**
     * Construction never fails because of the transport. Errors raised while initializing are
     * logged by handleException and leave initialized false.
     */
    public ClientTransportInfoTask() {
        super();
        session = new Hashtable<String, String>();
        serverId = new GUID(ScmProperties.getServerId());
        siteId = new GUID(ScmProperties.getSiteId());
        // session must already exist here, because the first status query is sent with it.
        initializeClientTransport(session);
    }

    @Override
	public void execute() {
        try {            
            // Stop the client transport when database is not available
            // Check database connection by connecting to datasource directly.
            boolean isConnectionFromDataSource = true;
            boolean validateUSNsp = false;
            // Asks for a direct datasource connection and passes false as the second argument, so
            // the database check does not go through the usual connection path.
            if (!DatabaseUtilities.testConnection(isConnectionFromDataSource, validateUSNsp)) {
                // Only the first failing cycle stops the transport and logs. Later cycles return
                // quietly until the database answers again.
                if (!stopTransport) {
                    ClientTransportHelper.stopClientTransport();
                    ServerLogger.log(Level.SEVERE, "Stop ClientTransport.");
                    ServerLogger.log(Level.SEVERE, "Database is not available, Stopping Client Transportion.");                
                    stopTransport = true;
                }
                return;
            }
            
            // Cleared as soon as the database answers, so a later STOPPED status from the
            // transport leads to a restart below.
            stopTransport = false;
            
            //Disk space check
            if (!ServerUtil.isEnoughDiskSpace() && !stopTransport) {
                // Runs before the transport is stopped, because it queries the transport for the
                // figures it records as server health.
                updateServerState();
                ClientTransportHelper.stopClientTransport();
                ServerLogger.log(Level.SEVERE, "Stop ClientTransport.");
                ServerLogger.log(Level.SEVERE, "There is not enough disk space, Stopping Client Transportion.");
                stopTransport = true;
                return;
            }
            
            // May end the process through System.exit. It runs before any transport query, so an
            // invalid license, site or server does no further work.
            checkDBIntegrity();

            // Any failure here arrives as a CommunicationException and is handled by the first
            // catch block, so startTime is not updated.
            ClientTransportInfo info = getClientTransportInfo(session);
            long time = info.getStartTime().longValue();
            Integer status = info.getStatus();
            // A STOPPED transport, whether stopped by this task or not, is started again with the
            // flag set to true.
            if (ClientTransportInfo.STOPPED.equals(status)) {
                ClientTransportHelper.startClientTransport(true);
            }
            // Restart Replication Task if ClientTransport has started OR if
            // client transport has restarted, i.e. startTime != prevStartTime
            if (ClientTransportInfo.STOPPED.equals(status)
                || (startTime != time && startTime != 0L)) {
                // Stopping and then starting the scheduler rebuilds every schedule; the remote
                // replication partners are refreshed after that.
                TaskScheduler.stopSchedule();
                TaskScheduler.startSchedule();
                ServerLogger.debugThreadInfo("Refresh all the Replication Schedules: Begin...");
                ReplicationManager.getInstance().refreshRemotePartners();
                ServerLogger.debugThreadInfo("Refresh all the Replication Schedules: Done!");
            }

            // A writable manager, unlike the read-only one in checkDBIntegrity, because this
            // branch stores server and site state.
            ConfigManager manager = ConfigManager.getConfigManager();
            //Update SemServerState & SemSiteState only when client transport is READY
            if (ClientTransportInfo.READY.equals(status)) {
                //server throughput
                Throughput throughput = info.getOptThroughput();
                // Fetched once, changed in place by the steps below, and written back in a single
                // update.
                SemServerState serverState = manager.getSemServerStateObject(serverId);
                // Throughput is copied field by field into the schema type. When the transport
                // sends none, the stored throughput stays as it was.
                if (throughput != null) {
                    // server throughput stats
                    
                    ServerThroughput serverThroughput = new ServerThroughput();
                    serverThroughput.setOptHeartBeatPerSecond(throughput.getHeartBeatPerSecond());
                    serverThroughput.setOptProfileDownloadPerSecond(throughput.getProfileDownloadPerSecond());
                    serverThroughput.setOptIdsDownloadPerSecond(throughput.getIdsDownloadPerSecond());
                    serverThroughput.setOptLearnedAppPerSecond(throughput.getLearnedAppPerSecond());
                    serverThroughput.setOptAgentInfoUpdatePerSecond(throughput.getAgentInfoUpdatePerSecond());
                    serverThroughput.setOptAgentSecurityLogPerSecond(throughput.getAgentSecurityLogPerSecond());
                    serverThroughput.setOptAgentSystemLogPerSecond(throughput.getAgentSystemLogPerSecond());
                    serverThroughput.setOptAgentTrafficLogPerSecond(throughput.getAgentTrafficLogPerSecond());
                    serverThroughput.setOptAgentPacketLogPerSecond(throughput.getAgentPacketLogPerSecond());
                    serverThroughput.setOptAgentBehaviorLogPerSecond(throughput.getAgentBehaviorLogPerSecond());
                    serverThroughput.setOptEnforcerSystemLogPerSecond(throughput.getEnforcerSystemLogPerSecond());
                    serverThroughput.setOptEnforcerTrafficLogPerSecond(throughput.getEnforcerTrafficLogPerSecond());
                    serverThroughput.setOptEnforcerClientLogPerSecond(throughput.getEnforcerClientLogPerSecond());
                    serverState.setOptServerThroughput(serverThroughput);
                }
                //update system info
                SystemInfo systemInfo = info.getOptSystemInfo();
                if (systemInfo != null) {
                    // information for server health in stats page
                    ServerHealth serverHealth = serverState.getOptServerHealth();

                    if (serverHealth == null) {
                        serverHealth = new ServerHealth();
                        serverState.setOptServerHealth(serverHealth);
                    } else {
                        int dbValue = serverState.getOptServerHealth().getHealthStatus().intValue();
                    }

                    int physicalMem = systemInfo.getPhysicalMemory().intValue();
                    int committedMem = systemInfo.getCommittedMemory().intValue();
                    long disk = systemInfo.getOptFreeSystemDiskSpace();
                    long datadisk = systemInfo.getOptFreeDataDiskSpace();
                    // With no throughput data the failure rate stays at 0, so it can never trigger
                    // the overloaded condition.
                    int failure = 0;

                    if (throughput != null) {
                        failure = throughput.getClientRequestFailurePerSecond();
                    }

                    // Collects the reason codes for this cycle; its string form replaces the
                    // stored reasons.
                    IntegerSet healthReason = new IntegerSet();
                    
                    //memory
                    if ((physicalMem - committedMem) < HEALTHY_PHYSICAL_MEMORY) {
                        if (lowMemoryCount < ITERATIONS_FOR_LOW_MEMORY) {
                            lowMemoryCount++;
                        }
                    }
                    else {
                        lowMemoryCount = 0;
                    }

                    // Any one of the four conditions makes health POOR; otherwise it is GOOD. This
                    // path never sets CRITICAL.
                    if ((failure > CLIENT_REQUEST_FAILURE_PER_SECOND) || (lowMemoryCount == ITERATIONS_FOR_LOW_MEMORY) || 
                            (disk < LOW_SRV_DISK_THRESHOLD) || (datadisk < LOW_DATA_DISK_THRESHOLD)) {
                        serverHealth.setHealthStatus(ServerHealth.POOR);
                    } else {
                        serverHealth.setHealthStatus(ServerHealth.GOOD);
                    }
                    
                    //sort out unhealthy reason
                    if (failure > CLIENT_REQUEST_FAILURE_PER_SECOND) {
                        healthReason.add(ServerConstants.SERVER_HEALTH_OVERLOADED.intValue());
                    }
                    
                    if (lowMemoryCount == ITERATIONS_FOR_LOW_MEMORY) {
                        healthReason.add(ServerConstants.SERVER_HEALTH_LOW_MEMORY.intValue());
                    }
                    
                    if ((disk < LOW_SRV_DISK_THRESHOLD) || (datadisk < LOW_DATA_DISK_THRESHOLD)) {
                        healthReason.add(ServerConstants.SERVER_HEALTH_LOW_DISK_SPACE.intValue());
                    }
                    serverHealth.setHealthReasons(healthReason.toString());

                    // Stores a copy in the schema type, since the state record takes that type and
                    // not the rpc one.
                    serverState.setOptSystemInfo(transmitSystemInfo(systemInfo));
                }
                // Refreshed on every READY cycle, even when no system info arrived. The offline
                // test in the site pass below compares this value against SERVER_OFFLINE_TIME.
                serverState.setOptLastCheckpointTime(TimeUtil.getServerTime());
                // Written before the site pass below, which reads the state of every server in the
                // array, this one included.
                manager.updateSemServerStateObject(serverId, serverState, null);

                //update site info
                SemSite localSite = manager.getSemSiteObject(siteId);
                SemSiteState localSiteState = manager.getSemSiteStateObject(siteId);
                ServerArray localSrvArray = localSite.getServerArray();

                int offlineCnt = 0;
                int criticalCnt = 0;
                int poorCnt = 0;
                int serverCount = localSrvArray.getSemServerCount();

                String firstOnlineServerId = null;

                // A server counts as offline when it has no state, no checkpoint, or a checkpoint
                // older than 20 minutes. Example: now 10,000,000 and checkpoint 8,700,000 gives
                // 8,700,000 < 8,800,000, so offline. Online servers are then counted as CRITICAL
                // or POOR from their health.
                for (int j = 0; j < serverCount; j++) {
                    SemServer server = localSrvArray.getSemServer(j);
                    SemServerState semServerState = manager.getSemServerStateObject(new GUID(server.getId()));
                    if (semServerState == null) {
                        offlineCnt++;
                    } else {
                        Long checkpoint = semServerState.getOptLastCheckpointTime();
                        if (checkpoint != null && checkpoint >= TimeUtil.getServerTime() - SERVER_OFFLINE_TIME) {
                            // The first online server in array order is chosen, so the order of
                            // the array decides which server is reported as first online.
                            if (firstOnlineServerId == null) {
                                firstOnlineServerId = server.getId();
                            }

                            ServerHealth serverHealth = semServerState.getOptServerHealth();

                            if (serverHealth != null) {
                                if (serverHealth.getHealthStatus().equals(ServerHealth.CRITICAL)) {
                                    criticalCnt++;
                                } else if (serverHealth.getHealthStatus().equals(ServerHealth.POOR)) {
                                    poorCnt++;
                                }
                            }
                        } else {
                            offlineCnt++;
                        }
                    }
                }

                // equalsIgnoreCase returns false for a null argument, so the flag turns false when
                // no server in the site is online.
                isFirstOnlineServer = serverId.getStringRepresentation().equalsIgnoreCase(firstOnlineServerId);

                SiteHealth siteHealth = new SiteHealth();

                // Precedence is offline or critical first (CRITICAL), then poor (POOR), then GOOD
                // with empty reasons. A site with no servers therefore comes out GOOD.
                if (offlineCnt > 0 || criticalCnt > 0) {
                    siteHealth.setHealthStatus(SiteHealth.CRITICAL);
                    siteHealth.setHealthReasons(MessageResources.getInstance().getString("com.ralrora.scm.server.report.report", "ReportHelper.aserverwasoffline"));
                } else if (poorCnt > 0) {
                    siteHealth.setHealthStatus(SiteHealth.POOR);
                    siteHealth.setHealthReasons(MessageResources.getInstance().getString("com.ralrora.scm.server.report.report", "ReportHelper.lowmemorylowdiskspace"));
                } else {
                    siteHealth.setHealthStatus(SiteHealth.GOOD);
                    siteHealth.setHealthReasons("");
                }

                // The first time a site state is needed, it is created with a freshly generated
                // id, owned by this site, and written at once.
                if (localSiteState == null) {
                    localSiteState = new SemSiteState();
                    localSiteState.setId((new GUIDGenerator()).getGUIDString());
                    localSiteState.setOwnerId(siteId.getStringRepresentation());
                    localSiteState.setSiteHealth(siteHealth);
                    manager.updateSemSiteStateObject(siteId, localSiteState, null);
                } else {
                    // An existing site state is rewritten only when the status changes; a change
                    // in the reasons alone does not cause a write.
                    SiteHealth oldSiteHealth = localSiteState.getSiteHealth();

                    Integer oldSiteHealthStatus = oldSiteHealth.getHealthStatus();
                    Integer siteHealthStatus = siteHealth.getHealthStatus();
                    
                    if (   (null == oldSiteHealthStatus && null != siteHealthStatus)
                        || (null == siteHealthStatus && null != oldSiteHealthStatus)
                        || (!siteHealthStatus.equals(oldSiteHealthStatus)) ) {
                            
                        localSiteState.setSiteHealth(siteHealth);
                        manager.updateSemSiteStateObject(siteId, localSiteState, null);
                    }
                }
            }
            // Reached only when no exception was thrown, so a failed cycle keeps the old start
            // time for the next comparison.
            startTime = time;
        } catch (CommunicationException e) {
            //During a fresh install or upgrade LiveUpdate run the web service
            //may not be running yet; the marker file tells us to suppress the error.
            String tempLUFile = ScmProperties.getServerHome() + File.separator 
                            + ConstantValue.LU_DURING_FRESH_INSTALL_UPGRADE;
            
            // Whether the marker file exists under the server home decides the outcome: if
            // present, the failure is only traced; if absent, it is logged and reported to
            // TaskMonitor.
            boolean duringInstallUpgradeWithoutSemWebSrvRunning = (new File(tempLUFile)).exists();
            if (duringInstallUpgradeWithoutSemWebSrvRunning) {
                StringBuffer buffer = new StringBuffer("Suppressing ClientTransportInfoTask communication exception.");
                buffer.append(" Exception message: ");
                buffer.append(e.getMessage());
                buffer.append(" If this error happened, not during install or upgrade LU run,");
                buffer.append(" delete " + tempLUFile + " file and restart semsrv.");
                ServerLogger.debugThreadWarning(buffer.toString());
            } else {
                ServerLogger.log(this, e);
                TaskMonitor.setError(taskName, e);
            }
        } catch (Throwable t) {
            ServerLogger.log(this, t);
            TaskMonitor.setError(taskName, t);
        }
	}

    /**
     * Runs three checks in order: license, site record, and this server's entry in the site. Each
     * failure logs SEVERE and ends the process with exit code -1.
     */
    private void checkDBIntegrity() throws Exception {
        ConfigManager manager = ConfigManager.getReadonlyConfigManager();
        SemSite localSite = null;
        SemServer localServer = null;
                
        ScmLicense license = new ScmLicense(ScmProperties.getProductType());
        if(!license.isValid()) {
            ServerLogger.log(Level.SEVERE,"Invalid license file(s), server shutting down.");
            System.exit(-1);
        }

        // Up to three attempts, each failed one followed by a 1 s sleep, so a missing site costs
        // about 3 s before exit. An interrupt only cuts a sleep short; the loop goes on.
        int retryTimes = 3;
        for (int i = 0; i < retryTimes; i++) {
            localSite = manager.getSemSiteObject(siteId);
            if (localSite != null) break;
            
            ServerLogger.log(Level.FINER,"Failed to get semsite object for the "+ (i + 1) + " time, try again.");
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) { /* do nothing*/ }
        }

        if (localSite == null) {
            ServerLogger.log(Level.SEVERE,"Invalid site ID in DB, server shutting down.");
            System.exit(-1);
        }

        ServerArray serverArray = localSite.getServerArray();
        // Server ids are compared without regard to case, as in the site pass in execute.
        for (int j = 0; j < serverArray.getSemServerCount(); j++) {
            SemServer server = serverArray.getSemServer(j);
            if (serverId.getStringRepresentation().equalsIgnoreCase(server.getId())) {
                localServer = server;
                break;
            }
        }

        if (localServer == null) {
            ServerLogger.log(Level.SEVERE,"Invalid server ID in DB, server shutting down.");
            System.exit(-1);
        }
    }

    /**
     * Returns true before any cycle has computed the value.
     */
    public static boolean isFirstOnlineServer() {
        return isFirstOnlineServer;
    }

    /**
     * Copies six fields from the rpc SystemInfo into the schema SystemInfo. Fully qualified names
     * are needed because both types are called SystemInfo and only the rpc one is imported.
     */
    protected com.ralrora.scm.common.configobject.schema.SystemInfo transmitSystemInfo(com.ralrora.scm.common.configobject.rpc.SystemInfo systemInfo) {
        com.ralrora.scm.common.configobject.schema.SystemInfo stateSysInfo = 
            new com.ralrora.scm.common.configobject.schema.SystemInfo();
        
        stateSysInfo.setOptCpuUsage(systemInfo.getCpuUsage());
        stateSysInfo.setOptCommittedMemory(systemInfo.getCommittedMemory());
        stateSysInfo.setOptPhysicalMemory(systemInfo.getPhysicalMemory());
        stateSysInfo.setOptAvailPhysicalMemory(systemInfo.getOptAvailPhysicalMemory());
        stateSysInfo.setOptFreeSystemDiskSpace(systemInfo.getOptFreeSystemDiskSpace());
        stateSysInfo.setOptFreeDataDiskSpace(systemInfo.getOptFreeDataDiskSpace());
        
        return stateSysInfo;
    }
    
    public static boolean isInitialized() {
        return initialized;
    }

    private static void setInitialized(boolean b) {
        initialized = b;
    }
    
    /**
     * synchronized, so instances constructed at the same time start the transport only once. If
     * the start or the query throws, initialized stays false and the next construction tries
     * again.
     */
    private static synchronized void initializeClientTransport(Hashtable<String,String> session) {
        if (!isInitialized()) {
            ServerLogger.log(Level.INFO, 
                "Initializing client transport (SEPM Web Server)");
            try {
                // Whether online status is reset on start comes from a property here; the restart
                // in execute always passes true.
                ClientTransportHelper.startClientTransport(
                    ScmProperties.isResetOnlineStatusEnabled());

                ClientTransportInfo info = getClientTransportInfo(session);
                // Three known error codes are mapped to system log records and logged at SEVERE;
                // any other code logs nothing here.
                if (info.getOptErrorCode() != null) {
                    ServerSystemLogRecord systemRecord = null;
                    // map client transport error codes to server system log records
                    switch (info.getOptErrorCode().intValue()) {
                        case 1001:
                            systemRecord = new ServerSystemLogRecord(1285);
                            break;
                        case 1002:
                            systemRecord = new ServerSystemLogRecord(1284);
                            break;
                        case 1003:
                            systemRecord = new ServerSystemLogRecord(1283);
                            break;
                    }
                    if (systemRecord != null) {
                        ServerLogger.log(systemRecord, Level.SEVERE);
                    }
                }
                // Reached only after the start call and the status query both succeeded.
                setInitialized(true);
            } catch (Exception e) {
                handleException(e);
            }
        }
    }
    
    /**
     * Sends the status request with a 600000 ms (10 minute) timeout and parses the XML reply as
     * ClientTransportInfo. Any failure, including a failed cast, is logged by handleException and
     * then wrapped, so callers only see CommunicationException.
     */
    private static ClientTransportInfo getClientTransportInfo(Hashtable<String,String> session) throws CommunicationException {
		try {
            String url = ClientTransportHelper.CLIENT_TRANSPORT_URL + "?action=36";
            ServerLogger.debugThreadFine("Invoking URL: " + url);
			InputStream responseStream = Communicator.createInstance().getResponse(session, url,
										600000 /*ms*/);
			ClientTransportInfo info = (ClientTransportInfo) AbstractSchema.readXML(responseStream);
			IOUtilities.closeInputStream(responseStream);
            ServerLogger.debugThreadFine("Secars responded with status: " +
                info.getStatusValue());
            return info;
		} catch (Exception e) {
            handleException(e);
            //so the caller know we caught an exception!
            throw new CommunicationException(e);
		}
	}

    /**
     * Sorts failures by type, and isAssignableFrom also matches subclasses. Communication and I/O
     * errors are judged by whether the semwebsrv service is running; validation and SAX errors are
     * parse failures; anything else is logged as unexpected.
     */
    private static void handleException(Exception e) {
        if (CommunicationException.class.isAssignableFrom(e.getClass()) ||
                IOException.class.isAssignableFrom(e.getClass())) {
			// With the service running, a communication failure is a real error and is logged with
			// the exception. Otherwise it is expected while the service starts or an update runs,
			// so only a warning and a trace are logged.
			if (SemServiceManager.isServiceRunning("semwebsrv")) { 
				ServerLogger.log("Error in ClientTransportInfoTask " +
					"starting client transport after SEPM service started",e);
			} else {
				ServerLogger.log(Level.WARNING, "SemWebService is not running, " +
					"tomcat server is running Liveupdate or waiting " +
					"SemWebService to start...");
                ServerLogger.debugThreadWarning("SemWebService('semwebsrv') is" +
                    " not running. Exception: " + e.getMessage());
			}
        } else if (ValidationException.class.isAssignableFrom(e.getClass()) ||
                SAXException.class.isAssignableFrom(e.getClass())) {
			ServerLogger.log("Error in ClientTransportInfoTask parsing response from client transport after SEPM service started",e);
        } else {
			ServerLogger.log("Error in ClientTransportInfoTask - unnexpected runtime exception",e);
		}
    }
        
    //update the ServerState and SiteState when disk space is low
    public void updateServerState(){
    	try {
            ServerLogger.log(Level.SEVERE, "Disk space below critical, Updating server health");

    		// Sends the same request as getClientTransportInfo, but inline, so errors skip
    		// handleException and are not wrapped.
    		String url = ClientTransportHelper.CLIENT_TRANSPORT_URL + "?action=36";
			ServerLogger.debugThreadFine("Invoking URL: " + url);
			InputStream responseStream = Communicator.createInstance().getResponse(
						session, url, 600000 /* ms*/);
			ClientTransportInfo info = (ClientTransportInfo) AbstractSchema.readXML(
						responseStream);
			IOUtilities.closeInputStream(responseStream);
			ServerLogger.debugThreadFine("Secars responded with status: " +	info.getStatusValue());
			ConfigManager manager = ConfigManager.getConfigManager();
			Throughput throughput = null;
		    throughput = info.getOptThroughput();
		    SemServerState serverState = manager.getSemServerStateObject(serverId);
				
		    if (throughput != null) {
			// server throughput stats
			
			ServerThroughput serverThroughput = new ServerThroughput();
			serverThroughput.setOptHeartBeatPerSecond(throughput.getHeartBeatPerSecond());
			serverThroughput.setOptProfileDownloadPerSecond(throughput.getProfileDownloadPerSecond());
			serverThroughput.setOptIdsDownloadPerSecond(throughput.getIdsDownloadPerSecond());
			serverThroughput.setOptLearnedAppPerSecond(throughput.getLearnedAppPerSecond());
			serverThroughput.setOptAgentInfoUpdatePerSecond(throughput.getAgentInfoUpdatePerSecond());
			serverThroughput.setOptAgentSecurityLogPerSecond(throughput.getAgentSecurityLogPerSecond());
			serverThroughput.setOptAgentSystemLogPerSecond(throughput.getAgentSystemLogPerSecond());
			serverThroughput.setOptAgentTrafficLogPerSecond(throughput.getAgentTrafficLogPerSecond());
			serverThroughput.setOptAgentPacketLogPerSecond(throughput.getAgentPacketLogPerSecond());
			serverThroughput.setOptAgentBehaviorLogPerSecond(throughput.getAgentBehaviorLogPerSecond());
			serverThroughput.setOptEnforcerSystemLogPerSecond(throughput.getEnforcerSystemLogPerSecond());
			serverThroughput.setOptEnforcerTrafficLogPerSecond(throughput.getEnforcerTrafficLogPerSecond());
			serverThroughput.setOptEnforcerClientLogPerSecond(throughput.getEnforcerClientLogPerSecond());
			serverState.setOptServerThroughput(serverThroughput);
		    }
				
		    SystemInfo systemInfo = info.getOptSystemInfo();
		    if (systemInfo != null) {
			// information for server health in stats page
			ServerHealth serverHealth = serverState.getOptServerHealth();
				
			if (serverHealth == null) {
			    serverHealth = new ServerHealth();
			    serverState.setOptServerHealth(serverHealth);
				
			} else {
			    int dbValue = serverState.getOptServerHealth().getHealthStatus().intValue();
			}
					
			int physicalMem = systemInfo.getPhysicalMemory().intValue();
			int committedMem = systemInfo.getCommittedMemory().intValue();
            long disk = systemInfo.getOptFreeSystemDiskSpace();
            long datadisk = systemInfo.getOptFreeDataDiskSpace();
			int failure = 0;
					
			if (throughput != null) {
			    failure = throughput.getClientRequestFailurePerSecond();
			}
				
			IntegerSet healthReason = new IntegerSet();
						
            // Fixed limits: failures above 10, free memory below 51200, or either disk below 500
            // make health POOR.
            if (failure > CLIENT_REQUEST_FAILURE_PER_SECOND
            	|| (physicalMem - committedMem) < 51200 || disk < 500L 
            	|| datadisk < 500L) {
				serverHealth.setHealthStatus(ServerHealth.POOR);
			} else {
				serverHealth.setHealthStatus(ServerHealth.GOOD);
			}
			
			// The reason codes use their own limits. A failure rate of 50 makes health POOR yet
			// adds no code here, because 50 is not above 80. A low data disk alone adds no code.
			if (failure > 80) {
			    healthReason.add(301);
			}
						
			if ((physicalMem - committedMem) < 51200) {
			    healthReason.add(311);
			}
						
			if (disk < 500L) {
			    healthReason.add(312);
			}
						
			serverHealth.setHealthReasons(healthReason.toString());
				
			serverState.setOptSystemInfo(transmitSystemInfo(systemInfo));
		    }
			
		    // Stored with the checkpoint time left as the last READY cycle set it.
		    manager.updateSemServerStateObject(serverId, serverState, null);
				
		    SemSite localSite = manager.getSemSiteObject(siteId);
		    SemSiteState localSiteState = manager.getSemSiteStateObject(siteId);
		    ServerArray localSrvArray = localSite.getServerArray();

		    int offlineCnt = 0;
		    int criticalCnt = 0;
		    int poorCnt = 0;
		    int serverCount = localSrvArray.getSemServerCount();
				
		    String firstOnlineServerId = null;
				
                    // Same offline, critical and poor classification as in execute, using the
                    // 20-minute checkpoint window.
                    for (int j = 0; j < serverCount; j++) {
                        SemServer server = localSrvArray.getSemServer(j);
                        SemServerState semServerState = manager.getSemServerStateObject(new GUID(server.getId()));
                        if (semServerState == null) {
                            offlineCnt++;
                        } else {
                            Long checkpoint = semServerState.getOptLastCheckpointTime();
                            if (checkpoint != null && checkpoint >= TimeUtil.getServerTime() - SERVER_OFFLINE_TIME) {
                                if (firstOnlineServerId == null) {
                                    firstOnlineServerId = server.getId();
                                }

                                ServerHealth serverHealth = semServerState.getOptServerHealth();

                                if (serverHealth != null) {
                                    if (serverHealth.getHealthStatus().equals(ServerHealth.CRITICAL)) {
                                        criticalCnt++;
                                    } else if (serverHealth.getHealthStatus().equals(ServerHealth.POOR)) {
                                        poorCnt++;
                                    }
                                }
                            } else {
                                offlineCnt++;
                            }
                        }
                    }

            // Recomputed here as well, so a low-disk cycle also updates the first-online flag.
            isFirstOnlineServer = serverId.getStringRepresentation().equalsIgnoreCase(firstOnlineServerId);

            SiteHealth siteHealth = new SiteHealth();

            if (offlineCnt > 0 || criticalCnt > 0) {
                siteHealth.setHealthStatus(SiteHealth.CRITICAL);
                siteHealth.setHealthReasons(MessageResources.getInstance().getString("com.ralrora.scm.server.report.report", "ReportHelper.aserverwasoffline"));
            } else if (poorCnt > 0) {
                siteHealth.setHealthStatus(SiteHealth.POOR);
                siteHealth.setHealthReasons(MessageResources.getInstance().getString("com.ralrora.scm.server.report.report", "ReportHelper.lowmemorylowdiskspace"));
            } else {
                siteHealth.setHealthStatus(SiteHealth.GOOD);
                siteHealth.setHealthReasons("");
            }

            // Creates the site state on first use, exactly as execute does.
            if (localSiteState == null) {
                localSiteState = new SemSiteState();
                localSiteState.setId((new GUIDGenerator()).getGUIDString());
                localSiteState.setOwnerId(siteId.getStringRepresentation());
                localSiteState.setSiteHealth(siteHealth);
                manager.updateSemSiteStateObject(siteId, localSiteState, null);
            } else {
                SiteHealth oldSiteHealth = localSiteState.getSiteHealth();

                // Writes only when the site status changes, so repeated low-disk cycles with the
                // same result cause no site write.
                if (!oldSiteHealth.getHealthStatus().equals(siteHealth.getHealthStatus())) {
                    localSiteState.setSiteHealth(siteHealth);
                    manager.updateSemSiteStateObject(siteId, localSiteState, null);
                }
            }
        } catch (Throwable t) {
            ServerLogger.log(this, t);
            TaskMonitor.setError(taskName, t);
        }
    }
}
