/*
 * Keeps the local client transport running and records this server's health, and its site's
 * health, in the configuration store, running as a repeating timer task. Construction starts the
 * transport through initializeClientTransport. Each execute run first checks that the database is
 * reachable and that disk and database space suffice, stopping the transport and returning when a
 * check fails. It then verifies the license and the site and server ids, and queries the
 * transport's status over HTTP. On READY it copies throughput and system figures into this
 * server's state, grades it GOOD or POOR and commits it in a transaction, then derives the site
 * health from every server's checkpoint and health. updateServerState repeats that path with fixed
 * limits, and the static flags initialized, stopTransport and isFirstOnlineServer are shared by
 * all instances.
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
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.db.util.DbUtil;
import com.ralrora.scm.server.replication.ReplicationManager;
import com.ralrora.scm.server.util.ClientTransportHelper;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerConstants;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.ServerUtil;
import com.ralrora.scm.server.util.logging.ServerSystemLogRecord;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.IntegerSet;
import com.ralrora.scm.util.ScmLicense;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.logging.Level;

import org.xml.sax.SAXException;

/**
 * This timer task interacts with the ClientTransport service
 * and gathers health information about the server system, which is then stored
 * in the local SemServerState object.  The task also starts up the ClientTransport.
 *
 */

public class ClientTransportInfoTask extends MonitoredTimerTask {

	/**
	 * empty HTTP session for ClientTransport
	 */
	private final Hashtable<String, String> session = new Hashtable<String, String>();

	/**
	 * serverId for which this task is running
	 */
	private final GUID serverId;

	/**
	 * siteId for which this task is running
	 */
	private final GUID siteId;

	/**
	 * Set to false if this server is not the first online server of the site 
	 */
	private static transient boolean isFirstOnlineServer = true;

	/**
	 * Save the Start time of the ClientTransport service
	 */
	private long startTime = 0;

	/**
	 * If the ClientTransport service is stopped, stopTransport is set to true
	 */
	private static boolean stopTransport = false;

	/**
	 * After SE was stopped for 20 minutes, we consider it as offline
	 */
	private static final long SERVER_OFFLINE_TIME = 1200000;

	/**
	 * Overloaded threshold for number of client request failure / sec
	 */
	private static final int CLIENT_REQUEST_FAILURE_PER_SECOND = 10;

	/**
	 * Threshold for free disk space of Apache Tomcat Homed directory
	 */
	private static final int LOW_SRV_DISK_THRESHOLD = ScmProperties.getSrvDiskThreshold();

	/**
	 * Threshold for free disk space of another partition(besides witch Apache TomcatHomed directory is located)
	 */
	private static final int LOW_DATA_DISK_THRESHOLD = ScmProperties.getDataDiskThreshold();

	/**
	 * Free memory threshold, blow which Server is considered low memory
	 */
	private static final int HEALTHY_PHYSICAL_MEMORY = ScmProperties.getRAMThreshold() * 1024;

	/**
	 * Number of iterations of LOW_MEMORY before indicating the server health as LOW MEMORY
	 */
	private static final int ITERATIONS_FOR_LOW_MEMORY = ScmProperties.getRAMIterations();

	/**
	 * Static, so shared by every instance; set true only after initializeClientTransport starts
	 * and queries the transport without an exception, and reset to false when execute catches a
	 * CommunicationException, so the next run retries initialization.
	 */
	private static boolean initialized = false;
	/**
	 * Counts consecutive runs in which physical minus committed memory is below
	 * HEALTHY_PHYSICAL_MEMORY, capped at ITERATIONS_FOR_LOW_MEMORY and reset to 0 by the first run
	 * with enough memory; e.g. with 3 iterations, three low runs in a row reach 3 and flag low
	 * memory, and a fourth stays at 3.
	 */
	private int lowMemoryCount = 0;

	/**
	 * The constructor reads the server and site ids and initializes the client transport.
	 *
	 */
	public ClientTransportInfoTask() {
		// Both ids come from properties; checkDBIntegrity later matches them against the database
		// on every run and ends the process if either is not found.
		serverId = new GUID(ScmProperties.getServerId());
		siteId = new GUID(ScmProperties.getSiteId());
		// Initialization failures are logged inside and never thrown, so construction always
		// succeeds; if it failed, initialized stays false and execute retries it.
		initializeClientTransport(session);
	}

	/**
	 * This function is called by the Timer class when the timer expires.
	 * The timer will repeatedly notify this task at the defined intervals.
	 */
	@Override
	public void execute() {
		// A CommunicationException marks the task uninitialized; any other Throwable is only
		// logged and reported to TaskMonitor, so a failed run does not end the timer's
		// repetitions.
		try {
			boolean isConnectionFromDataSource = true;
			boolean validateUSNsp = false;

			// While the database is unreachable every run returns here, and the stopTransport flag
			// makes only the first such run stop the transport and log the outage.
			if (!DatabaseUtilities.testConnection(isConnectionFromDataSource, validateUSNsp)) {
				if (!stopTransport) {
					// if database cannot be available, stop client transport
					ClientTransportHelper.stopClientTransport();
					ServerLogger.log(Level.SEVERE, "Stop ClientTransport.");
					ServerLogger.log(Level.SEVERE, "Database is not available, Stopping Client Transportion.");
					setStopTransport(true);
				}
				return;
			}

			// The database is reachable again, so the flag is cleared; a transport stopped during
			// the outage is restarted further down once the status query reports it STOPPED.
			setStopTransport(false);

			// updateServerState queries the transport over HTTP, so it must run before the
			// transport is stopped to record the low-disk health.
			if (!ServerUtil.isEnoughDiskSpace() && !stopTransport) {
				ServerLogger.log(Level.SEVERE, "Disk space below critical, Updating server health");
				this.updateServerState();
				ClientTransportHelper.stopClientTransport();
				ServerLogger.log(Level.SEVERE, "Stop ClientTransport.");
				ServerLogger.log(Level.SEVERE, "There is not enough disk space, Stopping Client Transportion.");
				setStopTransport(true);
				return;
			}
			
			// Same order as the disk check: health, which in updateServerState also carries the
			// low-database-space reason, is recorded while the transport can still answer, then
			// the transport is stopped.
			if (!DbUtil.checkEnoughDatabaseSpace() && !stopTransport) {
				ServerLogger.log(Level.SEVERE, "Database free space below critical, Updating server health");
				this.updateServerState();
				ClientTransportHelper.stopClientTransport();
				ServerLogger.log(Level.SEVERE, "Stop ClientTransport.");
				ServerLogger.log(Level.SEVERE, "There is not enough database space, Stopping Client Transportion, stopping task to collect logs.");
				setStopTransport(true);
				return;
			}

			// check the Database Integrity for site id & server id
			checkDBIntegrity();

			// Retries initialization after a communication failure reset the flag; the status
			// query below runs whether or not this retry succeeds.
			if (!ClientTransportInfoTask.isInitialized()) {
				String msg = "ClientTransportInfoTask is not initialized(with SemWebService), initialize it...";
				ServerLogger.debugThreadSevere(msg);
				initializeClientTransport(session);
			}

			// The transport's start time identifies its current run and is compared with the value
			// this task saved at the end of its previous run.
			ClientTransportInfo info = getClientTransportInfo(session);
			long time = info.getStartTime();
			Integer status = info.getStatus();

			// A stopped transport is restarted here and its schedules are rebuilt just below.
			if (ClientTransportInfo.STOPPED.equals(status)) {
				ClientTransportHelper.startClientTransport(true);
			}

			// Schedules and replication partners are refreshed when the transport was stopped or
			// its start time changed since the last run; this.startTime is 0 only before the first
			// completed run, so that run never counts as a restart. Example: saved 1000, reported
			// 2000 restarts the schedules; saved 0 does not.
			if (ClientTransportInfo.STOPPED.equals(status) || (this.startTime != time && this.startTime != 0)) {
				TaskScheduler.stopSchedule();
				TaskScheduler.startSchedule();
				
				//Refresh the replication schedules when the SEPM Web Sever is (re)started.
				ServerLogger.debugThreadInfo("Refresh all the Replication Schedules: Begin...");
				ReplicationManager.getInstance().refreshRemotePartners();
				ServerLogger.debugThreadInfo("Refresh all the Replication Schedules: Done!");
			}

			ConfigManager manager = ConfigManager.getConfigManager();

			// Only a READY transport updates health; any other status just falls through to saving
			// the start time.
			if (ClientTransportInfo.READY.equals(status)) {
				// Recording the server's throughput values
				Throughput throughput = info.getOptThroughput();
				// The state object is modified in place below and then written back through
				// updateServerStateObject.
				SemServerState serverState = manager.getSemServerStateObject(this.serverId);
				// Without throughput data the previously stored throughput is left unchanged and
				// the failure rate below counts as 0.
				if (throughput != null) {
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

				// Updating the server's health, and recording the server's system info
				SystemInfo systemInfo = info.getOptSystemInfo();
				if (systemInfo != null) {
					ServerHealth serverHealth = serverState.getOptServerHealth();
					// The health part is created on the first report and reused afterwards.
					if (serverHealth == null) {
						serverHealth = new ServerHealth();
						serverState.setOptServerHealth(serverHealth);
					}
					// The threshold is the configured RAM figure times 1024; e.g. a setting of 50
					// gives 51,200, so physical 1,000,000 and committed 960,000 leave 40,000 free
					// and count as a low reading.
					int physicalMem = systemInfo.getPhysicalMemory().intValue();
					int commitMem = systemInfo.getCommittedMemory().intValue();

					long disk = systemInfo.getOptFreeSystemDiskSpace();
					long datadisk = systemInfo.getOptFreeDataDiskSpace();

					int failure = 0;
					if (throughput != null) {
						failure = throughput.getClientRequestFailurePerSecond();
					}

					IntegerSet healthReason = new IntegerSet();

					// if low memory has been detected for ITERATION_FOR_LOW_MEMORY times,
					// then its a low memory problem, otherwise, it's not.

					if ((physicalMem - commitMem) < HEALTHY_PHYSICAL_MEMORY) {
						// Capping the counter keeps the equality tests below true for as long as
						// memory stays low, instead of overshooting the limit.
						if (lowMemoryCount < ITERATIONS_FOR_LOW_MEMORY) {
							lowMemoryCount++;
						}
					} else {
						lowMemoryCount = 0;
					}

					// GOOD needs all four: failure rate at most 10 per second, low memory not
					// confirmed, and both free-disk values at or above their thresholds; e.g. a
					// rate of 10 passes and 11 gives POOR.
					if (failure <= CLIENT_REQUEST_FAILURE_PER_SECOND && lowMemoryCount != ITERATIONS_FOR_LOW_MEMORY
							&& disk >= LOW_SRV_DISK_THRESHOLD && datadisk >= LOW_DATA_DISK_THRESHOLD) {
						serverHealth.setHealthStatus(ServerHealth.GOOD);
					} else {
						serverHealth.setHealthStatus(ServerHealth.POOR);
					}

					// These tests are the exact complements of the GOOD conditions, so a POOR
					// status here always carries at least one reason and GOOD carries none.
					if (failure > CLIENT_REQUEST_FAILURE_PER_SECOND) {
						healthReason.add(ServerConstants.SERVER_HEALTH_OVERLOADED.intValue());
					}
					if (lowMemoryCount == ITERATIONS_FOR_LOW_MEMORY) {
						healthReason.add(ServerConstants.SERVER_HEALTH_LOW_MEMORY.intValue());
					}
					if (disk < LOW_SRV_DISK_THRESHOLD || datadisk < LOW_DATA_DISK_THRESHOLD) {
						healthReason.add(ServerConstants.SERVER_HEALTH_LOW_DISK_SPACE.intValue());
					}
					// The reasons are replaced on every run, so a condition that has cleared
					// disappears from the stored health.
					serverHealth.setHealthReasons(healthReason.toString());

					serverState.setOptSystemInfo(transmitSystemInfo(systemInfo));
				}
				// The checkpoint is stamped even without system info; the site loop treats servers
				// whose checkpoint is older than 20 minutes as offline, so this stamp keeps this
				// server counted online.
				serverState.setOptLastCheckpointTime(TimeUtil.getServerTime());

				// Written before the site loop reads the state of every server, this one included.
				updateServerStateObject(serverState);

				// Updating the site's health
				SemSite localSite = manager.getSemSiteObject(this.siteId);
				SemSiteState localSiteState = manager.getSemSiteStateObject(this.siteId);
				ServerArray localSrvArray = localSite.getServerArray();
				int offlineCnt = 0;
				int criticalCnt = 0;
				int poorCnt = 0;
				int serverCount = localSrvArray.getSemServerCount();
				String firstOnlineServerId = null;
				// A server counts as offline when it has no state or its checkpoint is older than
				// SERVER_OFFLINE_TIME; e.g. now 10,000,000 ms gives a cutoff of 8,800,000, so a
				// checkpoint at 8,700,000 is offline. The first online server in array order is
				// remembered.
				for (int j = 0; j < serverCount; j++) {
					SemServer server = localSrvArray.getSemServer(j);
					SemServerState semServerState = manager.getSemServerStateObject(new GUID(server.getId()));
					if (semServerState == null) {
						offlineCnt++; // is not yet activated
					} else {
						Long checkpoint = semServerState.getOptLastCheckpointTime();
						// if LastCheckpointTime is null or older than 20 minutes, treat it as offline
						if (checkpoint != null && checkpoint >= TimeUtil.getServerTime() - SERVER_OFFLINE_TIME) {
							if (firstOnlineServerId == null) {
								firstOnlineServerId = server.getId();
							}
							ServerHealth serverHealth = semServerState.getOptServerHealth();
							if (serverHealth != null) {
								// Only CRITICAL and POOR servers are counted; GOOD servers and
								// servers without health count toward neither.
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
				// True only when this server is the first online one in array order; with no
				// server online the id stays null and equalsIgnoreCase returns false.
				setFirstOnlineServer(serverId.getStringRepresentation().equalsIgnoreCase(firstOnlineServerId));
				SiteHealth siteHealth = new SiteHealth();
				// Offline or critical servers take precedence over poor ones; e.g. three servers
				// all online with one POOR give a POOR site, while one offline server makes it
				// CRITICAL whatever the rest report.
				if (offlineCnt > 0 || criticalCnt > 0) {
					siteHealth.setHealthStatus(SiteHealth.CRITICAL);
					siteHealth.setHealthReasons(MessageResources.getInstance().getString(
							"com.ralrora.scm.server.report.report", "ReportHelper.aserverwasoffline"));
				} else if (poorCnt > 0) {
					siteHealth.setHealthStatus(SiteHealth.POOR);
					siteHealth.setHealthReasons(MessageResources.getInstance().getString(
							"com.ralrora.scm.server.report.report", "ReportHelper.lowmemorylowdiskspace"));
				} else {
					siteHealth.setHealthStatus(SiteHealth.GOOD);
					siteHealth.setHealthReasons("");
				}

				// The first run for a site creates its state with a newly generated id owned by
				// the site.
				if (localSiteState == null) {
					localSiteState = new SemSiteState();
					localSiteState.setId(new GUIDGenerator().getGUIDString());
					localSiteState.setOwnerId(this.siteId.getStringRepresentation());
					localSiteState.setSiteHealth(siteHealth);
					manager.updateSemSiteStateObject(this.siteId, localSiteState, null);
				} else {
					SiteHealth oldSiteHealth = localSiteState.getSiteHealth();
					
					Integer oldSiteHealthStatus = oldSiteHealth.getHealthStatus();
					Integer siteHealthStatus = siteHealth.getHealthStatus();
					
					// The state is written only when the status changed: old null and new set, new
					// null and old set, or new set and different from old; two null statuses cause
					// no write.
					boolean onlySiteHealthIsGood = (null == oldSiteHealthStatus) && (null != siteHealthStatus);
					boolean onlyOldSiteHealthIsGood = (null == siteHealthStatus) && (null != oldSiteHealthStatus);
					boolean siteHealthDoesntMatchOld = 
						(null != siteHealthStatus) && (false == siteHealthStatus.equals(oldSiteHealthStatus));
					
					if (onlySiteHealthIsGood || onlyOldSiteHealthIsGood || siteHealthDoesntMatchOld) {
						localSiteState.setSiteHealth(siteHealth);
						manager.updateSemSiteStateObject(this.siteId, localSiteState, null);
					}
				}
			}

			// Saved on every run reaching this point, READY or not; runs that return early or
			// throw keep the previous value.
			this.startTime = time;

		} catch (CommunicationException exc) {
			ServerLogger.log(this, exc);
			TaskMonitor.setError(this.taskName, exc);
			String msg = "ClientTransportInfoTask Cannot communicate with SemWebService, set as not initialized!";
			ServerLogger.debugThreadSevere(msg);
			ClientTransportInfoTask.setInitialized(false);
		} catch (Throwable thrExc) {
			ServerLogger.log(this, thrExc);
			TaskMonitor.setError(this.taskName, thrExc);
		}
	}

	/**
	 * Every failed check calls exitSystem, which ends the process, so code after a failed check
	 * never runs with a missing license, site or server.
	 */
	private void checkDBIntegrity() throws Exception {
		ConfigManager manager = ConfigManager.getReadonlyConfigManager();

		// check the ScmLicense is valid
		ScmLicense license = new ScmLicense(ScmProperties.getProductType());
		if (!license.isValid()) {
			ServerLogger.log(Level.SEVERE, "Invalid license file(s), server shutting down.");
			exitSystem(-1);
		}

		// check the Site ID is valid from DB.
		SemSite localSite = null;
		// Try up to 3 times to read the site object from DB.
		for (int i = 0; i < 3; i++) {
			// Up to three reads with a one-second pause after each failed one, so a missing site
			// costs about three seconds before the exit; an interrupt is logged and the loop
			// continues.
			localSite = manager.getSemSiteObject(this.siteId);
			if (localSite != null) {
				break;
			} else {
				ServerLogger.log(Level.FINER, "Failed to get semsite object for the " + (i + 1) + " time, try again.");
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException exc) {
				ServerLogger.debugThreadWarning(exc.getMessage());
			}
		}
		if (localSite == null) {
			ServerLogger.log(Level.SEVERE, "Invalid site ID in DB, server shutting down.");
			exitSystem(-1);
		}

		// check the Server Id is valid from DB.
		SemServer localServer = null;
		// localSite is non-null here because the null case above ended the process.
		ServerArray serverArray = localSite.getServerArray();
		for (int j = 0; j < serverArray.getSemServerCount(); j++) {
			SemServer server = serverArray.getSemServer(j);
			// Ids are compared as strings without regard to case, the same way the site-health
			// loop identifies this server.
			if (this.serverId.getStringRepresentation().equalsIgnoreCase(server.getId())) {
				localServer = server;
				break;
			}
		}

		if (localServer == null) {
			ServerLogger.log(Level.SEVERE, "Invalid server ID in DB, server shutting down.");
			exitSystem(-1);
		}
	}

	/**
	 * @return whether this server is the first online server of its site
	 */
	public static boolean isFirstOnlineServer() {
		// Holds the result of the latest site-health computation in execute or updateServerState,
		// and is true until the first one completes.
		return isFirstOnlineServer;
	}

	/**
	 * @param systemInfo
	 *            is the SystemInfo returned from the ClientTransport's action 36
	 * @return transmitted object in scmserver.schema version of OptSystemInfo.
	 */
	protected com.ralrora.scm.common.configobject.schema.SystemInfo transmitSystemInfo(SystemInfo systemInfo) {
		// Copies only the CPU, memory and disk figures into the stored schema type; the
		// transport-side object itself is not stored.
		com.ralrora.scm.common.configobject.schema.SystemInfo stateSysInfo = new com.ralrora.scm.common.configobject.schema.SystemInfo();
		stateSysInfo.setOptCpuUsage(systemInfo.getCpuUsage());
		stateSysInfo.setOptCommittedMemory(systemInfo.getCommittedMemory());
		stateSysInfo.setOptPhysicalMemory(systemInfo.getPhysicalMemory());
		stateSysInfo.setOptAvailPhysicalMemory(systemInfo.getOptAvailPhysicalMemory());
		stateSysInfo.setOptFreeSystemDiskSpace(systemInfo.getOptFreeSystemDiskSpace());
		stateSysInfo.setOptFreeDataDiskSpace(systemInfo.getOptFreeDataDiskSpace());
		return stateSysInfo;
	}

	/**
	 * If this flag was set to true, that means ClientTransportInfoTask had been started up properly
	 * and initialized a SemWebService communication object
	 * 
	 * @return boolean initialized a SemWebService communication object
	 */
	public static boolean isInitialized() {
		// Static, so every instance and caller sees the same flag.
		return initialized;
	}

	/**
	 * Set the initialized a SemWebService communication object flag
	 * 
	 * @param initialized initialized a SemWebService communication object
	 */
	private static void setInitialized(boolean initialized) {
		ClientTransportInfoTask.initialized = initialized;
	}

	/**
	 * If not yet initialized, start the client transport process.
	 * 
	 * @param session
	 *            Hashtable which tracks the client transport session
	 */
	private static synchronized void initializeClientTransport(final Hashtable<String, String> session) {
		// Static and synchronized so the check and the setting of the shared flag cannot
		// interleave between threads starting the transport at the same time.
		if (!ClientTransportInfoTask.isInitialized()) {
			ServerLogger.log(Level.INFO, "Initializing client transport (SEPM Web Server)");
			try {
				// Start the Client Transport process
				ClientTransportHelper.startClientTransport(ScmProperties.isResetOnlineStatusEnabled());

				// Query the client transport and log any reported error code.
				ClientTransportInfo info = getClientTransportInfo(session);
				// Three known error codes map to system log records; any other code is ignored and
				// initialization still completes.
				if (info.getOptErrorCode() != null) {
					ServerSystemLogRecord systemRecord = null;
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

				// Reached only when the start and the query both succeeded; any exception leaves
				// the flag false and is logged by handleException rather than rethrown.
				setInitialized(true);
			} catch (Exception exc) {
				handleException(exc);
			}
		}
	}

	/**
	 * Invoke the ClientTransport via an HTTP request
	 * 
	 * @param session
	 *            HTTP session
	 */
	private static ClientTransportInfo getClientTransportInfo(final Hashtable<String, String> session)
			throws CommunicationException {
		try {
			String url = ClientTransportHelper.CLIENT_TRANSPORT_URL + "?action=36";
			ServerLogger.debugThreadFine("Invoking URL: " + url);

			InputStream responseStream;
			Communicator comm = Communicator.createInstance();
			responseStream = comm.getResponse(session, url, 600000);

			// The response is parsed as a ClientTransportInfo; a different type fails the cast and
			// is handled like any other failure.
			ClientTransportInfo info = (ClientTransportInfo) AbstractSchema.readXML(responseStream);
			IOUtilities.closeInputStream(responseStream);

			ServerLogger.debugThreadFine("Secars responded with status: " + info.getStatusValue());

			return info;
		} catch (Exception e) {
			// Every failure is logged and then wrapped as a CommunicationException, which is the
			// type execute uses to reset the initialized flag.
			handleException(e);
			throw new CommunicationException(e);
		}
	}

	/**
	 * Picks the log message by exception type: communication and I/O errors first check whether
	 * the 'semwebsrv' service is running, validation and SAX errors are parse failures, anything
	 * else is logged as unexpected.
	 */
	private static void handleException(Exception e) {
		if (CommunicationException.class.isAssignableFrom(e.getClass())
				|| IOException.class.isAssignableFrom(e.getClass())) {
			if (SemServiceManager.isServiceRunning("semwebsrv")) {
				ServerLogger.log("Error in ClientTransportInfoTask starting client transport after SEPM service started", e);
			} else {
				ServerLogger.log(Level.WARNING,
						"SemWebService is not running, tomcat server is running Liveupdate or waiting SemWebService to start...");
				ServerLogger.debugThreadWarning("SemWebService('semwebsrv') is not running. Exception: "
						+ e.getMessage());
			}
		} else if (ValidationException.class.isAssignableFrom(e.getClass())
				|| SAXException.class.isAssignableFrom(e.getClass())) {
			ServerLogger.log("Error in ClientTransportInfoTask parsing response from client transport after SEPM service started", e);
		} else {
			ServerLogger.log("Error in ClientTransportInfoTask - unnexpected runtime exception", e);
		}
	}

	/**
	 * Repeats the status query and health path of execute without checking READY or stamping a
	 * checkpoint, and adds the database-space check; errors are logged and reported, not thrown,
	 * so execute still stops the transport after calling it.
	 */
	public void updateServerState() {
		try {
			String url = ClientTransportHelper.CLIENT_TRANSPORT_URL + "?action=36";
			ServerLogger.debugThreadFine("Invoking URL: " + url);

			InputStream responseStream;
			Communicator comm = Communicator.createInstance();
			responseStream = comm.getResponse(session, url, 600000);

			ClientTransportInfo info = (ClientTransportInfo) AbstractSchema.readXML(responseStream);
			IOUtilities.closeInputStream(responseStream);

			ServerLogger.debugThreadFine("Secars responded with status: " + info.getStatusValue());
			
			ConfigManager manager = ConfigManager.getConfigManager();
			Throughput throughput = null;
			throughput = info.getOptThroughput();
			SemServerState serverState = manager.getSemServerStateObject(this.serverId);
			if (throughput != null) {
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
				ServerHealth serverHealth = serverState.getOptServerHealth();
				if (serverHealth == null) {
					serverHealth = new ServerHealth();
					serverState.setOptServerHealth(serverHealth);
				}
				int physicalMem = systemInfo.getPhysicalMemory().intValue();
				int commitMem = systemInfo.getCommittedMemory().intValue();

				long disk = systemInfo.getOptFreeSystemDiskSpace();
				long datadisk = systemInfo.getOptFreeDataDiskSpace();

				int failure = 0;
				if (throughput != null)
					failure = throughput.getClientRequestFailurePerSecond();

				IntegerSet healthReason = new IntegerSet();
				boolean databaseSpaceError = !DbUtil.checkEnoughDatabaseSpace();

				// Uses fixed limits with no low-memory counting: failure rate at most 10, at least
				// 51,200 (50 * 1024) free memory, both disk values at least 500, and enough
				// database space; e.g. 51,199 free memory alone gives POOR with the low-memory
				// reason.
				if (failure <= 10 && (physicalMem - commitMem) >= 50 * 1024 && disk >= 500 && datadisk >= 500
						&& !databaseSpaceError) {
					serverHealth.setHealthStatus(ServerHealth.GOOD);
				} else {
					serverHealth.setHealthStatus(ServerHealth.POOR);
				}
				// Reasons use their own limits: a failure rate above 80, free memory below 51,200,
				// system disk below 500, and missing database space.
				if (failure > 80)
					healthReason.add(ServerConstants.SERVER_HEALTH_OVERLOADED.intValue());
				if ((physicalMem - commitMem) < 50 * 1024)
					healthReason.add(ServerConstants.SERVER_HEALTH_LOW_MEMORY.intValue());
				if (disk < 500)
					healthReason.add(ServerConstants.SERVER_HEALTH_LOW_DISK_SPACE.intValue());
				if (databaseSpaceError)
					healthReason.add(ServerConstants.SERVER_HEALTH_LOW_DATABASE_SPACE.intValue());

				serverHealth.setHealthReasons(healthReason.toString());

				serverState.setOptSystemInfo(transmitSystemInfo(systemInfo));
			}
			
			// Written through the same merge transaction as execute; the checkpoint time keeps
			// whatever value the state already had.
			updateServerStateObject(serverState);

			// Updating the site's health
			SemSite localSite = manager.getSemSiteObject(this.siteId);
			SemSiteState localSiteState = manager.getSemSiteStateObject(this.siteId);
			ServerArray localSrvArray = localSite.getServerArray();
			int offlineCnt = 0;
			int criticalCnt = 0;
			int poorCnt = 0;
			int serverCount = localSrvArray.getSemServerCount();
			String firstOnlineServerId = null;
			for (int j = 0; j < serverCount; j++) {
				SemServer server = localSrvArray.getSemServer(j);
				SemServerState semServerState = manager.getSemServerStateObject(new GUID(server.getId()));
				if (semServerState == null) {
					offlineCnt++;
				} else {
					Long checkpoint = semServerState.getOptLastCheckpointTime();
					// if LastCheckpointTime is null or older than 20 minutes, treat it as offline
					if (checkpoint != null && checkpoint >= TimeUtil.getServerTime() - SERVER_OFFLINE_TIME) {
						if (firstOnlineServerId == null) {
							firstOnlineServerId = server.getId();
						}
						ServerHealth serverHealth = semServerState.getOptServerHealth();
						if (serverHealth != null) {
							if (serverHealth.getHealthStatus().equals(ServerHealth.CRITICAL))
								criticalCnt++;
							else if (serverHealth.getHealthStatus().equals(ServerHealth.POOR))
								poorCnt++;
						}
					} else {
						offlineCnt++;
					}
				}
			}
			setFirstOnlineServer(serverId.getStringRepresentation().equalsIgnoreCase(firstOnlineServerId));
			SiteHealth siteHealth = new SiteHealth();
			if (offlineCnt > 0 || criticalCnt > 0) {
				siteHealth.setHealthStatus(SiteHealth.CRITICAL);
				siteHealth.setHealthReasons(MessageResources.getInstance().getString(
						"com.ralrora.scm.server.report.report", "ReportHelper.aserverwasoffline"));
			} else if (poorCnt > 0) {
				siteHealth.setHealthStatus(SiteHealth.POOR);
				siteHealth.setHealthReasons(MessageResources.getInstance().getString(
						"com.ralrora.scm.server.report.report", "ReportHelper.lowmemorylowdiskspace"));
			} else {
				siteHealth.setHealthStatus(SiteHealth.GOOD);
				siteHealth.setHealthReasons("");
			}
			// Same creation as in execute; an existing state is rewritten only when its status
			// differs from the new one.
			if (localSiteState == null) {
				localSiteState = new SemSiteState();
				localSiteState.setId(new GUIDGenerator().getGUIDString());
				localSiteState.setOwnerId(this.siteId.getStringRepresentation());
				localSiteState.setSiteHealth(siteHealth);
				manager.updateSemSiteStateObject(this.siteId, localSiteState, null);
			} else {
				SiteHealth oldSiteHealth = localSiteState.getSiteHealth();
				if (!oldSiteHealth.getHealthStatus().equals(siteHealth.getHealthStatus())) {
					localSiteState.setSiteHealth(siteHealth);
					manager.updateSemSiteStateObject(this.siteId, localSiteState, null);
				}
			}
		} catch (Throwable t) {
			ServerLogger.log(this, t);
			TaskMonitor.setError(taskName, t);
		}
	}

	private static void setStopTransport(boolean stop) {
		ClientTransportInfoTask.stopTransport = stop;
	}

	/**
	 * Ends the process, so callers rely on it never returning.
	 */
	private static void exitSystem(int exitCode) {
		System.exit(exitCode);
	}

	private static void setFirstOnlineServer(boolean first) {
		isFirstOnlineServer = first;
	}
	
	private void updateServerStateObject(SemServerState serverState) throws Exception {
		ConfigManager manager = ConfigManager.getConfigManager();
		// The stored copy is read outside the transaction and handed to the merge update as its
		// basis.
		SemServerState serverStateDB = manager.getSemServerStateObject(new GUID(serverState.getOwnerId()), null);
		
		GUID transactionID = null;
		try {
			transactionID = manager.startTransaction();
			
			// set DeadlockPriority to low to avoid dead lock situation on SQL Server.
			DbHelper dbHelper = DbHelper.getInstance(transactionID);
			// Set before the update so that this transaction, not a competing one, is the likely
			// one chosen on a deadlock.
			dbHelper.setDeadlockPriority(0);
			
			manager.updateSemServerStateObject(new GUID(serverState.getOwnerId()), serverState, transactionID, "Merge", serverStateDB, true);
			
			manager.commitTransaction(transactionID);
			// Clearing the id after the commit keeps the finally block from rolling back a
			// committed transaction.
			transactionID = null;	 // clear it so it won't issue a rollback
		} catch (Throwable t) {
			// Any failure before the commit leaves the id set, so the finally block rolls the
			// transaction back after this check.
			DatabaseUtilities.checkDeadlockSQLException(t, "AgentOnlineStatusTask Exception:" + t.toString());
		} finally {
			if (transactionID != null) {
				manager.rollbackTransaction(transactionID);
			}
		}
	}
}
