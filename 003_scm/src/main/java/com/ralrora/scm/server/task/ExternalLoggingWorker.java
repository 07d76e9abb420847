/*
 * Exports new log rows from the database to an external syslog server and to rolling dump files,
 * resuming each time from where the previous run stopped. The constructor turns the
 * ExternalLogging configuration into a per-log-type severity filter, an optional syslog client and
 * one threshold-limited dump writer per configured log type, and these live as long as the worker
 * object. Each run walks the filtered log types and, for each enabled destination, handleLog
 * builds a USN-bounded query, formats every row with getLogData, then sends or writes it. The
 * highest USN handled per log type and destination is kept in ExtLogTrackEntity objects inside the
 * site state, which run saves through ConfigManager after each log type. Dump files start with a
 * header line from getHeaderData whose column order mirrors the field order that getLogData
 * produces.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.schema.ExtLogContent;
import com.ralrora.scm.common.configobject.schema.ExtLogContentEntity;
import com.ralrora.scm.common.configobject.schema.ExtLogFileDump;
import com.ralrora.scm.common.configobject.schema.ExtLogFileEntity;
import com.ralrora.scm.common.configobject.schema.ExtLogFileTrack;
import com.ralrora.scm.common.configobject.schema.ExtLogSyslogTrack;
import com.ralrora.scm.common.configobject.schema.ExtLogTrackEntity;
import com.ralrora.scm.common.configobject.schema.ExternalLogging;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteState;
import com.ralrora.scm.common.configobject.schema.SiteHealth;
import com.ralrora.scm.common.configobject.schema.SyslogServer;
import com.ralrora.scm.common.i18n.LocaleManipulationUtility;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.log.HackTypeDescription;
import com.ralrora.scm.common.log.LogActionDescription;
import com.ralrora.scm.common.log.LogCommandTypeDescription;
import com.ralrora.scm.common.log.LogEnforcerTypeDescription;
import com.ralrora.scm.common.log.LogEventDescription;
import com.ralrora.scm.common.log.LogNetworkProtocolDescription;
import com.ralrora.scm.common.log.LogRiskActionDescription;
import com.ralrora.scm.common.log.LogSeverityDescription;
import com.ralrora.scm.common.log.LogTrafficDirectionDescription;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.EventDataTranslatorUtil;
import com.ralrora.scm.server.util.IdentityHelper;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.logging.ServerSystemLogRecord;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.Utility;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimerTask;
import java.util.logging.Level;

/**
 * A TimerTask, so run is meant to be invoked on a java.util.Timer thread. All configuration is
 * fixed at construction; only the dump writers' line counters and the tracking objects held in the
 * site state change from one run to the next.
 */
public class ExternalLoggingWorker extends TimerTask {
	/**
	 * Row interval for recording progress in the track entity while a result set is being
	 * consumed. Because the counter is incremented before it is compared, the position is recorded
	 * every 1001 rows, not every 1000.
	 */
	private static final int BATCH_SIZE = 1000;

	/**
	 * Value of the flag passed to handleLog and getLogData that selects the syslog destination.
	 * Syslog rows omit the leading timestamp and severity fields, since the packet header already
	 * carries both.
	 */
	private static final int SEND_SYSLOG = 1;

	/**
	 * Value of the flag that selects the dump-file destination. Rows for this destination are
	 * prefixed with a formatted timestamp and, for some log types, a severity description.
	 */
	private static final int DUMP_FILE = 2;

	/**
	 * Syslog severity codes placed into the PRI field of each packet by formatPacket. They follow
	 * the standard syslog numbering, where a smaller number means a more severe message; the
	 * getXxxSeverity mappers return only these four values.
	 */
	private static final int SYSLOG_CRITYICAL = 2;

	private static final int SYSLOG_ERROR = 3;

	private static final int SYSLOG_WARNING = 4;

	private static final int SYSLOG_INFORMATION = 6;

	/**
	 * Resource bundle for every label, header text and "unknown" fallback used when formatting
	 * rows, and for the host tag that formatPacket writes into the syslog header.
	 */
	private static MessageResourcesFile res = new MessageResourcesFile(
			"com.ralrora.scm.server.task.task");

	/**
	 * Field separator placed between values in both data rows and header rows, read once per
	 * worker from the scm.extlog.deli property.
	 */
	private String deli = ScmProperties.get("scm.extlog.deli");

	/**
	 * True only when a syslog server is configured, enabled, and a client was successfully created
	 * for it; the constructor clears it when client creation fails.
	 */
	private boolean syslogEnabled;

	/**
	 * Created once in the constructor and reused by every run; handleLog closes it after each log
	 * type, and the client reopens its socket lazily on the next send.
	 */
	private SyslogClient syslogClient;

	/**
	 * Enables the dump destination as a whole; a log type is dumped only if it also has an entry
	 * in fileWriterMap.
	 */
	private boolean dumpFileEnabled;

	/**
	 * Maps each enabled log type to its severity filter: "ANY", or text that getQueryString
	 * inserts into a SQL IN list. Its keys are the only log types that run processes.
	 */
	private HashMap<Integer, String> logFilter = new HashMap<Integer, String>();

	/**
	 * One writer per log type that has a dump-file entry; the writers keep their line counters
	 * across runs, so file rotation spans runs.
	 */
	private HashMap<Integer, ThresholdPrintWriter> fileWriterMap = new HashMap<Integer, ThresholdPrintWriter>();

	/**
	 * Builds all delivery state from the configuration. Optional values follow one pattern
	 * throughout: the getOptXxx value wins when it is non-null, otherwise getDefXxx supplies the
	 * default. A failure to create the syslog client is logged and only disables syslog, so the
	 * constructor still completes and dumping can proceed.
	 */
	public ExternalLoggingWorker(ExternalLogging logging)
			throws ServerException {
		// Makes sure the dump directory exists before any ThresholdPrintWriter is built, because
		// each writer's constructor may rename a leftover .tmp file inside it. A creation failure
		// is only logged.
		File file = new File(ScmProperties.getDataRoot() + "/dump");
		if (!file.exists() && !file.mkdirs()) {
			ServerLogger.log(Level.INFO,
					"Fail to rename the file to dump file ");
		}
		//==================================
		//initialize
		//==================================
		ExtLogContent logContent = logging.getExtLogContent();
		// A missing enable flag counts as enabled at both the content level and the entity level.
		// When content is disabled, logFilter stays empty and run processes no log types at all.
		if (logContent.getOptEnable() == null || logContent.getOptEnable()) {
			for (int i = 0; i < logContent.getExtLogContentEntityCount(); i++) {
				ExtLogContentEntity logEntity = logContent
						.getExtLogContentEntity(i);
				if (logEntity.getOptEnable() == null
						|| logEntity.getOptEnable()) {
					// No configured severity means no severity filter. A log type listed twice
					// keeps the severity of its last entry, since put overwrites.
					String severity = logEntity.getOptSeverity();
					if (severity == null) {
						severity = "ANY";
					}
					logFilter.put(logEntity.getLogType(), severity);
				}
			}
		}

		// Without a syslog section, syslogClient stays null; handleLog checks for null before
		// closing it, and sends only happen while syslogEnabled is true.
		SyslogServer syslog = logging.getOptSyslogServer();
		if (syslog == null) {
			syslogEnabled = false;
		} else {
			// The Boolean result is unboxed into the primitive field, so the chosen value
			// (optional or default) must be non-null.
			Boolean enabled = syslog.getOptEnable() == null ? syslog
					.getDefEnable() : syslog.getOptEnable();
			syslogEnabled = enabled;

			String syslogAddress = syslog.getServerAddress();

			Integer syslogPort = syslog.getOptPort();
			if (syslogPort == null) {
				syslogPort = syslog.getDefPort();
			}

			Integer syslogProtocol = syslog.getOptProtocol();
			if (syslogProtocol == null) {
				syslogProtocol = syslog.getDefProtocol();
			}

			Integer facility = syslog.getOptFacilityNumber();
			if (facility == null) {
				facility = syslog.getDefFacilityNumber();
			}
			// Resolves the host name and picks UDP or TCP now, so an unknown host or an
			// unsupported protocol is detected once at construction rather than on every run.
			try {
				syslogClient = SyslogClientFactory.createSyslogClient(facility,
						syslogProtocol, syslogAddress, syslogPort);
			} catch (ServerException exServer) {
				// Logs a warning system-log record with a resource message plus the exception's
				// message id and error code, then turns syslog off for the life of this worker
				// while leaving dump settings untouched.
				ServerLogger.debugLog(exServer.toString());

				String msg = MessageResources.getInstance().getString(
						"com.ralrora.scm.util.util",
						"ErrorMsg_en_US.InvalidSyslogServerName");
				ServerSystemLogRecord systemRecord = new ServerSystemLogRecord(
						null, 1286, msg,
						exServer.getMessageId(), exServer.getErrorCode());
				systemRecord.setLevel(Level.WARNING);
				ServerLogger.log(systemRecord);
				syslogEnabled = false;
			}
		}

		// Dump files are configured per log type; a log type that appears in logFilter but has no
		// file entity here is skipped by handleLog for the dump destination.
		ExtLogFileDump dump = logging.getOptExtLogFileDump();
		if (dump == null) {
			dumpFileEnabled = false;
		} else {
			Boolean enabled = dump.getOptEnable() == null ? dump
					.getDefEnable() : dump.getOptEnable();
			dumpFileEnabled = enabled;

			for (int i = 0; i < dump.getExtLogFileEntityCount(); i++) {
				ExtLogFileEntity dumpEntity = dump.getExtLogFileEntity(i);

				int threshold;
				// One limit switch applies to every file entity, and it is re-read inside the loop
				// for each entity.
				Boolean limitDumpSize = dump.getOptLimitDumpFileRecords();
				if (limitDumpSize == null) {
					limitDumpSize = dump.getDefLimitDumpFileRecords();
				}
				// With limiting on, the entity's max log size becomes the number of lines before
				// rotation; for example, 5000 means a .log file holds at most 5000 data lines plus
				// one header line. With limiting off, Integer.MAX_VALUE keeps the lines in one
				// .tmp file.
				if (limitDumpSize) {
					threshold = dumpEntity.getOptMaxLogSize() == null ? dumpEntity
							.getDefMaxLogSize().intValue()
							: dumpEntity.getOptMaxLogSize().intValue();
				} else {
					threshold = Integer.MAX_VALUE;
				}

				Integer logType = dumpEntity.getLogType();
				// Base name without extension; ThresholdPrintWriter appends ".tmp" for the file
				// being written and ".log" for the finished file. A log type not matched below
				// leaves only the directory prefix as the base name.
				String fileName = ScmProperties.getDataRoot() + "/dump/";
				if (ExtLogContentEntity.LT_SCM_SYSTEM_LOG.equals(logType)) {
					fileName += "scm_system";
				} else if (ExtLogContentEntity.LT_SCM_ADMIN_LOG
						.equals(logType)) {
					fileName += "scm_admin";
				} else if (ExtLogContentEntity.LT_SCM_AGENT_ACT_LOG
						.equals(logType)) {
					fileName += "scm_agent_act";
				} else if (ExtLogContentEntity.LT_SCM_ENFORCER_ACT_LOG
						.equals(logType)) {
					fileName += "scm_enforcer_act";
				} else if (ExtLogContentEntity.LT_SCM_POLICY_LOG
						.equals(logType)) {
					fileName += "scm_policy";
				} else if (ExtLogContentEntity.LT_AGT_SECURITY_LOG
						.equals(logType)) {
					fileName += "agt_security";
				} else if (ExtLogContentEntity.LT_AGT_TRAFFIC_LOG
						.equals(logType)) {
					fileName += "agt_traffic";
				} else if (ExtLogContentEntity.LT_AGT_PACKET_LOG
						.equals(logType)) {
					fileName += "agt_packet";
				} else if (ExtLogContentEntity.LT_AGT_SYSTEM_LOG
						.equals(logType)) {
					fileName += "agt_system";
				} else if (ExtLogContentEntity.LT_AGT_BEHAVIOR_LOG
						.equals(logType)) {
					fileName += "agt_behavior";
				} else if (ExtLogContentEntity.LT_AGT_SCAN_LOG.equals(logType)) {
					fileName += "agt_scan";
				} else if (ExtLogContentEntity.LT_AGT_RISK_LOG.equals(logType)) {
					fileName += "agt_risk";
				} else if (ExtLogContentEntity.LT_AGT_PROACTIVE_DETECT_LOG
						.equals(logType)) {
					fileName += "agt_proactive";
				} else if (ExtLogContentEntity.LT_ENF_SYSTEM_LOG
						.equals(logType)) {
					fileName += "enf_system";
				} else if (ExtLogContentEntity.LT_ENF_TRAFFIC_LOG
						.equals(logType)) {
					fileName += "enf_traffic";
				} else if (ExtLogContentEntity.LT_ENF_CLIENT_ACT_LOG
						.equals(logType)) {
					fileName += "enf_client_act";
				}

				// Building the writer here triggers its recovery step, so a .tmp left by an
				// earlier process becomes the .log file before any new lines are written.
				fileWriterMap.put(logType, new ThresholdPrintWriter(fileName,
						threshold, logType));
			}
		}
	}

	/**
	 * One export pass. Thread name and priority are changed for the duration and restored in the
	 * finally block, so the timer thread is left as it was found even when the pass fails.
	 */
	public void run() {
		// Saved so the finally block can put back the timer thread's name after the pass.
		String oldThreadName = Thread.currentThread().getName();
		Thread.currentThread().setName("ExternalLoggingTask");
		int originalPriority = Thread.currentThread().getPriority();
		// Minimum priority keeps this background export from competing with request-handling
		// threads for CPU.
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
		// Paired with TaskMonitor.stop in the outer finally, so the monitor sees an end for every
		// start, including failed runs.
		TaskMonitor.start("ExternalLoggingWorker");
		try {
			// The local site id selects both the site object and the site state object, which
			// holds the export positions.
			ConfigManager manager = ConfigManager.getConfigManager();
			SemLocalSettings localSettings = manager.getSemLocalSettings();
			GUID siteId = new GUID(localSettings.getSiteId());
			SemSite site = manager.getSemSiteObject(siteId);
			//check the sitestate object, if it doesn't exist create one
			SemSiteState siteState = manager.getSemSiteStateObject(siteId);
			// On first use there is no site state yet; a default one owned by the site, with GOOD
			// health and empty reasons, is created and stored so tracking has somewhere to live.
			if (siteState == null) {
				//add a new default sitestate object owned by the site
				siteState = new SemSiteState();
				siteState.setId(new GUIDGenerator().getGUIDString());
				siteState.setOwnerId(site.getId());
				//Set the SiteHealth
				SiteHealth siteHealth = new SiteHealth();
				siteHealth.setHealthReasons("");
				siteHealth.setHealthStatus(SiteHealth.GOOD);
				siteState.setSiteHealth(siteHealth);

				manager.addSemSiteStateObject(siteId, siteState, null);
			}
			//==================================
			//track
			//==================================
			ExtLogSyslogTrack syslogTrack = siteState
					.getOptExtLogSyslogTrack();
			if (syslogTrack == null) {
				syslogTrack = new ExtLogSyslogTrack();
				siteState.setOptExtLogSyslogTrack(syslogTrack);
			}

			ExtLogFileTrack fileTrack = siteState.getOptExtLogFileTrack();
			if (fileTrack == null) {
				fileTrack = new ExtLogFileTrack();
				siteState.setOptExtLogFileTrack(fileTrack);
			}

			// One connection serves every log type in this pass and is closed in the inner finally
			// even if a query or send fails.
			Connection conn = null;
			try {
				conn = DatabaseUtilities.getDefaultDatabaseConnection(true);
				// Iterates over the enabled log types only; HashMap iteration gives no fixed order
				// among them.
				Iterator<Integer> i = logFilter.keySet().iterator();
				while (i.hasNext()) {
					Integer logType = i.next();
					// Looks up or creates the syslog tracker for this type, then exports all rows
					// past its stored USN.
					if (syslogEnabled) {
						ExtLogTrackEntity trackEntity = getSysLogTrackEntity(
								syslogTrack, logType);
						handleLog(manager, conn, logType, trackEntity, SEND_SYSLOG);
					}
					// Same as for syslog but using the file tracker, so the two destinations move
					// forward independently over the same rows.
					if (dumpFileEnabled) {
						ExtLogTrackEntity trackEntity = getFileLogTrackEntity(
								fileTrack, logType);
						handleLog(manager, conn, logType, trackEntity, DUMP_FILE);
					}
					// Progress is saved after each log type: the site state is fetched again, the
					// in-memory track objects are set on it and it is written back. A failure on a
					// later type therefore leaves the positions of earlier types already stored.
					siteState = manager.getSemSiteStateObject(siteId);
					siteState.setOptExtLogSyslogTrack(syslogTrack);
					siteState.setOptExtLogFileTrack(fileTrack);
					GUID ownerId = new GUID(siteState.getOwnerId());
					manager.updateSemSiteStateObject(ownerId, siteState, null);

				}
			} finally {
				// Returns the connection whether the loop finished or threw.
				DatabaseUtilities.closeConnection(conn);

			}
		} catch (Throwable t) {
			// Catches Throwable so a failing pass is logged and recorded on the TaskMonitor
			// instead of propagating to the timer thread.
			ServerLogger.log(this, t);
			// record this failure in the TaskMonitor's error object.
			TaskMonitor.setError("ExternalLoggingWorker", t);
		} finally {
			// Runs after success or failure, closing the monitor entry and restoring the thread's
			// priority and name.
			TaskMonitor.stop("ExternalLoggingWorker");
			Thread.currentThread().setPriority(originalPriority);
			Thread.currentThread().setName(oldThreadName);
		}
	}

	/**
	 * Appends the twelve header labels for the four IP/MAC/gateway triples, each preceded by the
	 * separator. It must stay in the same order and under the same property switch as
	 * agentLogIpMacGateway, or header and data columns no longer line up.
	 */
	public void appendIpMacGatewayHeader(StringBuffer buffer) {
		try {
			// The columns are appended only when the property equals "ON"; any other value,
			// including different letter case, leaves the header without them.
			if (ScmProperties.getLogAgentinfoIpMacGateway().equals("ON")) {
				buffer
						.append(deli)
						.append(
								res
										.getString("ExternalLoggingTask.header.IPAddr1"));
				buffer
						.append(deli)
						.append(
								res
										.getString("ExternalLoggingTask.header.MACAddr1"));
				buffer
						.append(deli)
						.append(
								res
										.getString("ExternalLoggingTask.header.Gateway1"));
				buffer
						.append(deli)
						.append(
								res
										.getString("ExternalLoggingTask.header.IPAddr2"));
				buffer
						.append(deli)
						.append(
								res
										.getString("ExternalLoggingTask.header.MACAddr2"));
				buffer
						.append(deli)
						.append(
								res
										.getString("ExternalLoggingTask.header.Gateway2"));
				buffer
						.append(deli)
						.append(
								res
										.getString("ExternalLoggingTask.header.IPAddr3"));
				buffer
						.append(deli)
						.append(
								res
										.getString("ExternalLoggingTask.header.MACAddr3"));
				buffer
						.append(deli)
						.append(
								res
										.getString("ExternalLoggingTask.header.Gateway3"));
				buffer
						.append(deli)
						.append(
								res
										.getString("ExternalLoggingTask.header.IPAddr4"));
				buffer
						.append(deli)
						.append(
								res
										.getString("ExternalLoggingTask.header.MACAddr4"));
				buffer
						.append(deli)
						.append(
								res
										.getString("ExternalLoggingTask.header.Gateway4"));
			}
		} catch (Exception e) {
			// Any exception, such as a missing resource string, is logged and swallowed; the
			// header then keeps whatever was appended before the failure.
			ServerLogger.log(this, e);
		}

	}
	
	/**
	 * Appends four IP/MAC/gateway triples read from the current row, each as a labelled and
	 * escaped value after a separator. The row must contain the joined computer columns, which
	 * getQueryString selects when the same property is "ON" or, for scan and risk queries,
	 * unconditionally.
	 */
	public void agentLogIpMacGateway(StringBuffer buffer, ResultSet rs) {
		try {
			if (ScmProperties.getLogAgentinfoIpMacGateway().equals("ON")) {
				// getLong yields 0 when the column is SQL NULL, so an empty address still goes
				// through Utility.getIPString.
				Long ip_addr = rs.getLong("IP_ADDR1");
				buffer.append(deli);
				buffer.append(escape("IP_ADDR1: " + Utility.getIPString(ip_addr)));
				buffer.append(deli);
				String mac_addr = rs.getString("MAC_ADDR1");
				// A null MAC becomes an empty value after its label, so the field count does not
				// change.
				buffer.append(escape("MAC_ADDR1: " + (mac_addr == null ? "" : mac_addr)));
				buffer.append(deli);
				Long gateway = rs.getLong("GATEWAY1");
				buffer.append(escape("GATEWAY1: " + Utility.getIPString(gateway)));
				
				buffer.append(deli);
				ip_addr = rs.getLong("IP_ADDR2");
				buffer.append(escape("IP_ADDR2: " + Utility.getIPString(ip_addr)));
				buffer.append(deli);
				mac_addr = rs.getString("MAC_ADDR2");
				buffer.append(escape("MAC_ADDR2: " + (mac_addr == null ? "" : mac_addr)));
				buffer.append(deli);
				gateway = rs.getLong("GATEWAY2");
				buffer.append(escape("GATEWAY2: " + Utility.getIPString(gateway)));
				
				buffer.append(deli);
				ip_addr = rs.getLong("IP_ADDR3");
				buffer.append(escape("IP_ADDR3: " + Utility.getIPString(ip_addr)));
				buffer.append(deli);
				mac_addr = rs.getString("MAC_ADDR3");
				buffer.append(escape("MAC_ADDR3: " + (mac_addr == null ? "" : mac_addr)));
				buffer.append(deli);
				gateway = rs.getLong("GATEWAY3");
				buffer.append(escape("GATEWAY3: " + Utility.getIPString(gateway)));
				
				buffer.append(deli);
				ip_addr = rs.getLong("IP_ADDR4");
				buffer.append(escape("IP_ADDR4: " + Utility.getIPString(ip_addr)));
				buffer.append(deli);
				mac_addr = rs.getString("MAC_ADDR4");
				buffer.append(escape("MAC_ADDR4: " + (mac_addr == null ? "" : mac_addr)));
				buffer.append(deli);
				gateway = rs.getLong("GATEWAY4");
				buffer.append(escape("GATEWAY4: " + Utility.getIPString(gateway)));
			}
		} catch (Exception e) {
			// Errors are logged and swallowed; a failure partway leaves only the triples appended
			// so far, and the row is still sent or written.
			ServerLogger.log(this, e);
		}
	
	}

	/**
	 * Exports every new row of one log type to one destination. It reads the start USN from the
	 * track entity, lets getQueryString build a query bounded above by the current end USN, walks
	 * rows in USN order, and stores the last USN seen back into the track entity. Both the syslog
	 * client and the dump writer are closed when it finishes.
	 */
	private void handleLog(ConfigManager manager, Connection conn, Integer logType,
			ExtLogTrackEntity trackEntity, int flag) throws ServerException,
			SQLException, IOException {
		int count;
		// The key is present because run iterates logFilter's own keys. A blank severity, such as
		// whitespace only, makes the method export nothing for this type.
		String severity = logFilter.get(logType);
		if (severity.trim().length() == 0) return;
		ThresholdPrintWriter threshWriter = fileWriterMap
				.get(logType);
		// A type with content enabled but no dump-file entity has no writer, so only syslog export
		// applies to it.
		if (flag == DUMP_FILE && threshWriter == null) return;

		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.createStatement();
			// No stored USN means start from the beginning; since the query asks for USN greater
			// than the start, USN 0 rows are not exported.
			long startUsn = trackEntity.getOptUsn() == null ? 0
					: trackEntity.getOptUsn().longValue();
			// The same Statement is first used by getMaxUsn inside getQueryString and then reused
			// here for the main query; the earlier result set is closed before this one opens.
			String sqlStr = getQueryString(stmt, logType, startUsn, severity);
			rs = stmt.executeQuery(sqlStr);
			count = 0;
			long currentUsn = startUsn;
			// Rows arrive in ascending USN order, so currentUsn always holds the highest USN
			// handled so far.
			while (rs.next()) {
				currentUsn = rs.getLong("USN");
				// Severity and date are computed only for syslog, where they go into the packet
				// header; dump lines carry their own timestamp field instead.
				if (flag == SEND_SYSLOG) {
					String logData = getLogData(conn, rs, logType, flag);
					int severityLevel = getSeverity(rs, logType);
					// TIME_STAMP is read as epoch milliseconds for the syslog header, even for
					// agent log types whose dump lines use EVENT_TIME.
					Date date = new Date(rs.getLong("TIME_STAMP"));

					//======================
					//send syslog
					//======================
					syslogClient.sendLog(severityLevel, date, logData);
					try {
						// A 2 ms pause after each packet slows the stream to the syslog server;
						// the interrupted status is ignored.
						Thread.sleep(2);
					} catch (InterruptedException e) {
					}
				} else if (flag == DUMP_FILE) {
					String logData = getLogData(conn, rs, logType, flag);
					// The writer adds a header line when it starts a new .tmp file and rotates to
					// .log when its line threshold is passed.
					threshWriter.println(logData);
				}
				// Pre-increment means the check fires on row 1001, then the counter restarts at 0
				// and fires again after another 1001 rows.
				if (++count > BATCH_SIZE) {
					count = 0;
					// Records the intermediate position in the track entity, which run later
					// writes to the site state.
					trackEntity.setOptUsn(new Long(currentUsn));
				}
			}
			// If no rows came back, currentUsn equals startUsn and the stored position stays as it
			// was.
			if (currentUsn > startUsn) {
				trackEntity.setOptUsn(new Long(currentUsn));
			}
		} finally {
			// The syslog client and writer are closed here after each log type; UDP and TCP
			// clients reopen their sockets on the next send, and the writer reopens its .tmp file
			// in append mode on the next line.
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(stmt);
			if (syslogClient != null) syslogClient.close();
			if (threshWriter != null) threshWriter.close();
		}
	}

	/**
	 * Builds a SELECT covering the rows with USN greater than startUsn and at most an end USN read
	 * now, ordered by USN. Server log types use the raw maximum USN, while agent and enforcer
	 * types use getEndUsn, which may stop below rows covered by the cache. The severity filter is
	 * applied only to the views that have a SEVERITY column.
	 */
	private String getQueryString(Statement stmt, Integer logType,
			long startUsn, String severity) throws SQLException {
		String sqlStr = null;

		// With "ANY" no filter is added; any other value is inserted as the body of an IN list,
		// for example "1,2" gives " AND SEVERITY IN (1,2)".
		String severityStr = "";
		if (!"ANY".equals(severity)) {
			severityStr = " AND SEVERITY IN (" + severity + ")";
		}

		// Each branch fixes endUsn before the main query, so rows inserted while this pass runs
		// are left for the next pass rather than being picked up mid-stream.
		if (ExtLogContentEntity.LT_SCM_SYSTEM_LOG.equals(logType)) {
			long endUsn = getMaxUsn(stmt, "V_SERVER_SYSTEM_LOG");
			sqlStr = "SELECT * FROM V_SERVER_SYSTEM_LOG WHERE USN > " + startUsn
					+ " AND USN <= " + endUsn + severityStr + " ORDER BY USN";
		} else if (ExtLogContentEntity.LT_SCM_ADMIN_LOG.equals(logType)) {
			long endUsn = getMaxUsn(stmt, "V_SERVER_ADMIN_LOG");
			sqlStr = "SELECT * FROM V_SERVER_ADMIN_LOG WHERE USN > " + startUsn
					+ " AND USN <= " + endUsn + severityStr + " ORDER BY USN";
		} else if (ExtLogContentEntity.LT_SCM_AGENT_ACT_LOG.equals(logType)) {
			long endUsn = getMaxUsn(stmt, "V_SERVER_CLIENT_LOG");
			sqlStr = "SELECT * FROM V_SERVER_CLIENT_LOG WHERE USN > " + startUsn
					+ " AND USN <= " + endUsn + severityStr + " ORDER BY USN";
		} else if (ExtLogContentEntity.LT_SCM_ENFORCER_ACT_LOG.equals(logType)) {
			long endUsn = getMaxUsn(stmt, "V_SERVER_ENFORCER_LOG");
			sqlStr = "SELECT * FROM V_SERVER_ENFORCER_LOG WHERE USN > "
					+ startUsn + " AND USN <= " + endUsn + severityStr
					+ " ORDER BY USN";
		} else if (ExtLogContentEntity.LT_SCM_POLICY_LOG.equals(logType)) {
			long endUsn = getMaxUsn(stmt, "V_SERVER_POLICY_LOG");
			sqlStr = "SELECT * FROM V_SERVER_POLICY_LOG WHERE USN > " + startUsn
					+ " AND USN <= " + endUsn + severityStr + " ORDER BY USN";
		} else if (ExtLogContentEntity.LT_AGT_SECURITY_LOG.equals(logType)) {
			// Agent views are capped by getEndUsn rather than getMaxUsn, keeping rows at or past
			// the minimum cached USN out of this pass.
			long endUsn = getEndUsn(stmt, "V_AGENT_SECURITY_LOG");
			// With the IP/MAC/gateway property on, the log is joined to the computer view so
			// agentLogIpMacGateway finds its twelve columns; the inner join leaves out log rows
			// with no matching computer.
			if (ScmProperties.getLogAgentinfoIpMacGateway().equals("ON")) {
				sqlStr = "SELECT LOG.*, COM.MAC_ADDR1 AS MAC_ADDR1,COM.IP_ADDR1 AS IP_ADDR1,COM.GATEWAY1 AS GATEWAY1, "
					+ "COM.MAC_ADDR2 AS MAC_ADDR2,COM.IP_ADDR2 AS IP_ADDR2,COM.GATEWAY2 AS GATEWAY2, "
					+ "COM.MAC_ADDR3 AS MAC_ADDR3,COM.IP_ADDR3 AS IP_ADDR3,COM.GATEWAY3 AS GATEWAY3, "
					+ "COM.MAC_ADDR4 AS MAC_ADDR4,COM.IP_ADDR4 AS IP_ADDR4,COM.GATEWAY4 AS GATEWAY4 "
					+ "FROM V_AGENT_SECURITY_LOG AS LOG INNER JOIN V_SEM_COMPUTER as COM "
					+ "ON LOG.COMPUTER_ID=COM.COMPUTER_ID WHERE LOG.USN > " + startUsn + " AND LOG.USN <= " + endUsn
					+ severityStr + " ORDER BY LOG.USN";
			} else {
				sqlStr = "SELECT * FROM V_AGENT_SECURITY_LOG WHERE USN > " + startUsn
						+ " AND USN <= " + endUsn + severityStr + " ORDER BY USN";
			}
		} else if (ExtLogContentEntity.LT_AGT_TRAFFIC_LOG.equals(logType)) {
			long endUsn = getEndUsn(stmt, "V_AGENT_TRAFFIC_LOG");
			if (ScmProperties.getLogAgentinfoIpMacGateway().equals("ON")) {
				sqlStr = "SELECT LOG.*, COM.MAC_ADDR1 AS MAC_ADDR1,COM.IP_ADDR1 AS IP_ADDR1,COM.GATEWAY1 AS GATEWAY1, "
					+ "COM.MAC_ADDR2 AS MAC_ADDR2,COM.IP_ADDR2 AS IP_ADDR2,COM.GATEWAY2 AS GATEWAY2, "
					+ "COM.MAC_ADDR3 AS MAC_ADDR3,COM.IP_ADDR3 AS IP_ADDR3,COM.GATEWAY3 AS GATEWAY3, "
					+ "COM.MAC_ADDR4 AS MAC_ADDR4,COM.IP_ADDR4 AS IP_ADDR4,COM.GATEWAY4 AS GATEWAY4 "
					+ "FROM V_AGENT_TRAFFIC_LOG AS LOG INNER JOIN V_SEM_COMPUTER as COM "
					+ "ON LOG.COMPUTER_ID=COM.COMPUTER_ID WHERE LOG.USN > " + startUsn + " AND LOG.USN <= " + endUsn
					+ severityStr + " ORDER BY LOG.USN";
			} else {
				sqlStr = "SELECT * FROM V_AGENT_TRAFFIC_LOG WHERE USN > "
						+ startUsn + " AND USN <= " + endUsn + severityStr
						+ " ORDER BY USN";
			}
		} else if (ExtLogContentEntity.LT_AGT_PACKET_LOG.equals(logType)) {
			long endUsn = getEndUsn(stmt, "V_AGENT_PACKET_LOG");
			if (ScmProperties.getLogAgentinfoIpMacGateway().equals("ON")) {
				sqlStr = "SELECT LOG.*, COM.MAC_ADDR1 AS MAC_ADDR1,COM.IP_ADDR1 AS IP_ADDR1,COM.GATEWAY1 AS GATEWAY1, "
					+ "COM.MAC_ADDR2 AS MAC_ADDR2,COM.IP_ADDR2 AS IP_ADDR2,COM.GATEWAY2 AS GATEWAY2, "
					+ "COM.MAC_ADDR3 AS MAC_ADDR3,COM.IP_ADDR3 AS IP_ADDR3,COM.GATEWAY3 AS GATEWAY3, "
					+ "COM.MAC_ADDR4 AS MAC_ADDR4,COM.IP_ADDR4 AS IP_ADDR4,COM.GATEWAY4 AS GATEWAY4 "
					+ "FROM V_AGENT_PACKET_LOG AS LOG INNER JOIN V_SEM_COMPUTER as COM "
					+ "ON LOG.COMPUTER_ID=COM.COMPUTER_ID WHERE LOG.USN > " + startUsn + " AND LOG.USN <= " + endUsn
					+ severityStr + " ORDER BY LOG.USN";
			} else {
				sqlStr = "SELECT * FROM V_AGENT_PACKET_LOG WHERE USN > "
						+ startUsn + " AND USN <= " + endUsn + severityStr
						+ " ORDER BY USN";
			}
		} else if (ExtLogContentEntity.LT_AGT_SYSTEM_LOG.equals(logType)) {
			long endUsn = getEndUsn(stmt, "V_AGENT_SYSTEM_LOG");
			if (ScmProperties.getLogAgentinfoIpMacGateway().equals("ON")) {
				sqlStr = "SELECT LOG.*, COM.MAC_ADDR1 AS MAC_ADDR1,COM.IP_ADDR1 AS IP_ADDR1,COM.GATEWAY1 AS GATEWAY1, "
					+ "COM.MAC_ADDR2 AS MAC_ADDR2,COM.IP_ADDR2 AS IP_ADDR2,COM.GATEWAY2 AS GATEWAY2, "
					+ "COM.MAC_ADDR3 AS MAC_ADDR3,COM.IP_ADDR3 AS IP_ADDR3,COM.GATEWAY3 AS GATEWAY3, "
					+ "COM.MAC_ADDR4 AS MAC_ADDR4,COM.IP_ADDR4 AS IP_ADDR4,COM.GATEWAY4 AS GATEWAY4 "
					+ "FROM V_AGENT_SYSTEM_LOG AS LOG INNER JOIN V_SEM_COMPUTER as COM "
					+ "ON LOG.COMPUTER_ID=COM.COMPUTER_ID WHERE LOG.USN > " + startUsn + " AND LOG.USN <= " + endUsn
					+ severityStr + " ORDER BY LOG.USN";
			} else {
				sqlStr = "SELECT * FROM V_AGENT_SYSTEM_LOG WHERE USN > " + startUsn
						+ " AND USN <= " + endUsn + severityStr + " ORDER BY USN";
			}
		} else if (ExtLogContentEntity.LT_AGT_BEHAVIOR_LOG.equals(logType)) {
			long endUsn = getEndUsn(stmt, "V_AGENT_BEHAVIOR_LOG");
			if (ScmProperties.getLogAgentinfoIpMacGateway().equals("ON")) {
				sqlStr = "SELECT LOG.*, COM.MAC_ADDR1 AS MAC_ADDR1,COM.IP_ADDR1 AS IP_ADDR1,COM.GATEWAY1 AS GATEWAY1, "
					+ "COM.MAC_ADDR2 AS MAC_ADDR2,COM.IP_ADDR2 AS IP_ADDR2,COM.GATEWAY2 AS GATEWAY2, "
					+ "COM.MAC_ADDR3 AS MAC_ADDR3,COM.IP_ADDR3 AS IP_ADDR3,COM.GATEWAY3 AS GATEWAY3, "
					+ "COM.MAC_ADDR4 AS MAC_ADDR4,COM.IP_ADDR4 AS IP_ADDR4,COM.GATEWAY4 AS GATEWAY4 "
					+ "FROM V_AGENT_BEHAVIOR_LOG AS LOG INNER JOIN V_SEM_COMPUTER as COM "
					+ "ON LOG.COMPUTER_ID=COM.COMPUTER_ID WHERE LOG.USN > " + startUsn + " AND LOG.USN <= " + endUsn
					+ severityStr + " ORDER BY LOG.USN";
			} else {
				sqlStr = "SELECT * FROM V_AGENT_BEHAVIOR_LOG WHERE USN > " + startUsn
						+ " AND USN <= " + endUsn + severityStr + " ORDER BY USN";
			}
		} else if (ExtLogContentEntity.LT_AGT_SCAN_LOG.equals(logType)) {
			// Scan rows are always joined with the computer view and carry the IP/MAC/gateway
			// columns; the severity filter does not apply here, and deleted scans are excluded.
			long endUsn = getEndUsn(stmt, "SCANS");
			sqlStr = "select SCAN_IDX, SCAN_ID, STARTDATETIME, "
					+ "STOPDATETIME, DURATION, COMPUTER_IDX, CLIENTUSER1, CLIENTUSER2, "
					+ "SERVERGROUP_IDX, PARENTSERVER_IDX, CLIENTGROUP_IDX, MESSAGE1, MESSAGE2, "
					+ "THREATS, INFECTED, TOTALFILES, OMITTED, SC.TIME_STAMP, SCAN_TYPE, COMMAND_ID, "
					+ "SC.USN as USN, convert (varchar, Startdatetime, 120) as Startdatetime1, "
					+ "convert (varchar, Stopdatetime, 120) as Stopdatetime1, COMPUTER_NAME as Computer, "
					+ "IP_ADDR1_TEXT as IP_Address, SC.Status as Status,"
					+ " C.MAC_ADDR1 AS MAC_ADDR1,C.IP_ADDR1 AS IP_ADDR1,C.GATEWAY1 AS GATEWAY1, "
					+ "C.MAC_ADDR2 AS MAC_ADDR2,C.IP_ADDR2 AS IP_ADDR2,C.GATEWAY2 AS GATEWAY2, "
					+ "C.MAC_ADDR3 AS MAC_ADDR3,C.IP_ADDR3 AS IP_ADDR3,C.GATEWAY3 AS GATEWAY3, "
					+ "C.MAC_ADDR4 AS MAC_ADDR4,C.IP_ADDR4 AS IP_ADDR4,C.GATEWAY4 AS GATEWAY4 "
					+ "FROM scans as SC INNER JOIN V_SEM_COMPUTER as C "
					+ "on SC.COMPUTER_IDX=C.COMPUTER_ID "
					+ "WHERE SC.USN > " + startUsn + " AND SC.USN <= " + endUsn
					+ " AND SC.DELETED = 0 ORDER BY SC.USN";
		} else if (ExtLogContentEntity.LT_AGT_RISK_LOG.equals(logType)) {
			// The category translation is looked up in the JVM's default locale first; if none is
			// found, a fallback subquery uses a fixed locale and finally the text 'UNKNOWN'.
			long endUsn = getEndUsn(stmt, "ALERTS");
			// Rows whose source is 'Heuristic Scan' are excluded here and exported by the
			// proactive-detection branch instead, so each alert row goes to exactly one of the two
			// types.
			int localeId = LocaleManipulationUtility.getLocaleCultureID(Locale
					.getDefault());
			sqlStr = "select A.IDX,A.ALERT_IDX,A.SOURCE,A.NOOFVIRUSES,A.FILEPATH,"
					+ "A.DESCRIPTION,  A.ACTUALACTION_IDX,A.REQUESTEDACTION_IDX, A.SECONDARYACTION_IDX,  "
					+ "PARENTSERVER_IDX, CLIENTGROUP_IDX, SERVERGROUP_IDX,  A.USER_NAME, "
					+ "A.SOURCE_COMPUTER_NAME, A.SOURCE_COMPUTER_IP_TEXT,  "
					+ "A.MOTHER_IDX, A.TIME_STAMP, A.USN as USN,"
					+ "convert (varchar, ALERTDATETIME, 120) as ALERTDATETIME1, "
					+ "convert (varchar, ALERTINSERTTIME, 120) as ALERTINSERTTIME1, "
					+ "convert (varchar, ALERTENDDATETIME, 120) as ALERTENDDATETIME1, "
					+ "I.COMPUTER_NAME, I.IP_ADDR1_TEXT, V.VIRUSNAME as VIRUSNAME, "
					+ "V.DYNAUBER, V.TYPE as RISK_DETECTION_TYPE,(case when (VC.TRANSLATION is not null)  "
					+ "then VC.TRANSLATION  "
					+ "else isnull((select VC1.TRANSLATION from VIRUSCATEGORY as VC1  "
					+ "where (V.DYNAUBER is null or VC1.DYNAUBER = V.DYNAUBER) and VC1.DYNACAT = V.TYPE and LOCALE = 0x409), 'UNKNOWN') end) as TRANSLATION, "+
					"I.MAC_ADDR1 AS MAC_ADDR1,I.IP_ADDR1 AS IP_ADDR1,I.GATEWAY1 AS GATEWAY1, "+
					"I.MAC_ADDR2 AS MAC_ADDR2,I.IP_ADDR2 AS IP_ADDR2,I.GATEWAY2 AS GATEWAY2, "+
					"I.MAC_ADDR3 AS MAC_ADDR3,I.IP_ADDR3 AS IP_ADDR3,I.GATEWAY3 AS GATEWAY3, "+
					"I.MAC_ADDR4 AS MAC_ADDR4,I.IP_ADDR4 AS IP_ADDR4,I.GATEWAY4 AS GATEWAY4, "+
					"HA.DISPOSITION, HA.URL, HA.WEB_DOMAIN AS WEB_DOMAIN, HA.DOWNLOADER, HA.PREVALENCE,"+
					"HA.CONFIDENCE, HA.CIDS_ONOFF,HP.FIRST_SEEN, "+
					"HA.SENSITIVITY, HA.DETECTION_SCORE, HA.COH_ENGINE_VERSION, HA.DIS_SUBMIT, HA.WHITELIST_REASON, "+
					" HP.APP_HASH, HP.HASH_TYPE, HP.COMPANY_NAME, HP.APP_NAME, "+
					" HP.APP_VERSION, HP.APP_TYPE, HP.FILE_SIZE, HP.DETECTION_TYPE "+
					" from v_alerts as A with (NOLOCK) LEFT OUTER JOIN HPP_ALERTS HA with (NOLOCK) ON HA.IDX=A.IDX "+
					" INNER JOIN V_VIRUS as V with (NOLOCK) on A.VIRUSNAME_IDX = V.VIRUSNAME_IDX "
					+ " LEFT JOIN VIRUSCATEGORY as VC with (NOLOCK) on V.TYPE = VC.DYNACAT and VC.LOCALE = " + localeId
					+ " and ((V.DYNAUBER is null and VC.DYNAUBER= 1) or (V.DYNAUBER = VC.DYNAUBER)) "
					+ " ,V_SEM_COMPUTER as I with (NOLOCK), IDENTITY_MAP "
					+ "as S with (NOLOCK), IDENTITY_MAP as P with (NOLOCK), IDENTITY_MAP as G with (NOLOCK)," 
					+ "  HPP_APPLICATION AS HP with (NOLOCK) where V.virusname != '' "
					+ " AND A.SOURCE != 'Heuristic Scan' AND A.hpp_app_idx = HP.app_idx"
					+ "  and A.Servergroup_Idx = S.ID and A.Parentserver_Idx = P.ID "
					+ "and A.Computer_Idx = I.COMPUTER_ID "
					+ "  and A.Clientgroup_Idx = G.ID and A.Mother_Idx = '' "
					+ "  and A.DELETED = 0 and I.DELETED = 0  and "+
					"A.USN  > "+startUsn+" "+
					" AND A.USN<= "+endUsn+" "+
					" AND (A.MOTHER_IDX ='' OR A.MOTHER_IDX IS NULL) ORDER BY A.USN";
		} else if (ExtLogContentEntity.LT_AGT_PROACTIVE_DETECT_LOG
				.equals(logType)) {
			// Shares the ALERTS end USN with the risk branch but selects only heuristic-scan
			// alerts, with inner joins to the application and alert detail tables, so alerts
			// lacking those rows are not exported.
			long endUsn = getEndUsn(stmt, "ALERTS");
			sqlStr = "select A.IDX,A.ALERT_IDX,A.SOURCE,A.NOOFVIRUSES,A.FILEPATH,A.DESCRIPTION, "
					+ "A.ACTUALACTION_IDX,A.REQUESTEDACTION_IDX, A.SECONDARYACTION_IDX, "
					+ "PARENTSERVER_IDX, CLIENTGROUP_IDX, SERVERGROUP_IDX, A.USER_NAME, "
					+ "A.SOURCE_COMPUTER_NAME, A.SOURCE_COMPUTER_IP_TEXT, A.MOTHER_IDX,"
					+ "A.TIME_STAMP, A.USN AS USN, convert (varchar, ALERTDATETIME, 120) as ALERTDATETIME1, "
					+ "convert (varchar, ALERTINSERTTIME, 120) as ALERTINSERTTIME1, "
					+ "convert (varchar, ALERTENDDATETIME, 120) as ALERTENDDATETIME1, "
					+ "I.COMPUTER_NAME, V.VIRUSNAME as VIRUSNAME, HP.APP_HASH, HP.HASH_TYPE, "
					+ "HP.COMPANY_NAME, HP.APP_NAME, HP.APP_VERSION, HP.APP_TYPE, HP.FILE_SIZE, "
					+ "HP.DETECTION_TYPE, HP.FIRST_SEEN, HPA.SENSITIVITY, HPA.DETECTION_SCORE, "
					+ "HPA.COH_ENGINE_VERSION, HPA.DIS_SUBMIT, HPA.WHITELIST_REASON, HPA.DISPOSITION, "
					+ "HPA.URL, HPA.WEB_DOMAIN, HPA.DOWNLOADER, HPA.PREVALENCE,HPA.CONFIDENCE, "
					+ "HPA.CIDS_ONOFF,HPA.RISK_LEVEL, V.DETECTION_TYPE as DETECTION_SOURCE, "
					+"I.MAC_ADDR1 AS MAC_ADDR1,I.IP_ADDR1 AS IP_ADDR1,I.GATEWAY1 AS GATEWAY1, "+
					"I.MAC_ADDR2 AS MAC_ADDR2,I.IP_ADDR2 AS IP_ADDR2,I.GATEWAY2 AS GATEWAY2, "+
					"I.MAC_ADDR3 AS MAC_ADDR3,I.IP_ADDR3 AS IP_ADDR3,I.GATEWAY3 AS GATEWAY3, "+
					"I.MAC_ADDR4 AS MAC_ADDR4,I.IP_ADDR4 AS IP_ADDR4,I.GATEWAY4 AS GATEWAY4 "+
					"from V_ALERTS as A INNER JOIN V_SEM_COMPUTER as I ON A.COMPUTER_IDX=I.COMPUTER_ID "
					+ "INNER JOIN VIRUS as V ON A.VIRUSNAME_IDX=V.VIRUSNAME_IDX  INNER JOIN HPP_APPLICATION AS HP "
					+ "ON A.HPP_APP_IDX=HP.APP_IDX INNER JOIN HPP_ALERTS AS HPA ON A.IDX=HPA.IDX where A.SOURCE = "
					+ "'Heuristic Scan' AND A.USN  > "
					+ startUsn
					+ " AND A.USN <= "
					+ endUsn
					+ " AND (A.MOTHER_IDX ='' OR A.MOTHER_IDX IS NULL) AND A.DELETED = 0 ORDER BY A.USN";
		} else if (ExtLogContentEntity.LT_ENF_SYSTEM_LOG.equals(logType)) {
			long endUsn = getEndUsn(stmt, "V_ENFORCER_SYSTEM_LOG");
			sqlStr = "SELECT * FROM V_ENFORCER_SYSTEM_LOG WHERE USN > "
					+ startUsn + " AND USN <= " + endUsn + severityStr
					+ " ORDER BY USN";
		} else if (ExtLogContentEntity.LT_ENF_TRAFFIC_LOG.equals(logType)) {
			long endUsn = getEndUsn(stmt, "V_ENFORCER_TRAFFIC_LOG");
			sqlStr = "SELECT * FROM V_ENFORCER_TRAFFIC_LOG WHERE USN > "
					+ startUsn + " AND USN <= " + endUsn + severityStr
					+ " ORDER BY USN";
		} else if (ExtLogContentEntity.LT_ENF_CLIENT_ACT_LOG.equals(logType)) {
			long endUsn = getEndUsn(stmt, "V_ENFORCER_CLIENT_LOG");
			sqlStr = "SELECT * FROM V_ENFORCER_CLIENT_LOG WHERE USN > "
					+ startUsn + " AND USN <= " + endUsn + severityStr
					+ " ORDER BY USN";
		}

		// Stays null for a log type none of the branches recognise.
		return sqlStr;
	}

	/**
	 * Picks the syslog severity for a row from its SEVERITY column, using a different scale per
	 * log type family. Types without a mapping here, such as scan, risk or policy logs, are sent
	 * as informational.
	 */
	private int getSeverity(ResultSet rs, Integer logType)
			throws SQLException {
		int severity = SYSLOG_INFORMATION;
		if (ExtLogContentEntity.LT_SCM_SYSTEM_LOG.equals(logType)) {
			int priority = rs.getInt("SEVERITY");
			severity = getServerLogSeverity(priority);
		} else if (ExtLogContentEntity.LT_SCM_ADMIN_LOG.equals(logType)) {
			int priority = rs.getInt("SEVERITY");
			severity = getServerLogSeverity(priority);
		} else if (ExtLogContentEntity.LT_AGT_SECURITY_LOG.equals(logType)) {
			int priority = rs.getInt("SEVERITY");
			severity = getAgentLogSeverity(priority);
		} else if (ExtLogContentEntity.LT_AGT_TRAFFIC_LOG.equals(logType)) {
			int priority = rs.getInt("SEVERITY");
			severity = getAgentLogSeverity(priority);
		} else if (ExtLogContentEntity.LT_AGT_SYSTEM_LOG.equals(logType)) {
			int priority = rs.getInt("SEVERITY");
			severity = getSystemLogSeverity(priority);
		} else if (ExtLogContentEntity.LT_AGT_BEHAVIOR_LOG.equals(logType)) {
			int priority = rs.getInt("SEVERITY");
			severity = getAgentLogSeverity(priority);
		} else if (ExtLogContentEntity.LT_ENF_SYSTEM_LOG.equals(logType)) {
			int priority = rs.getInt("SEVERITY");
			severity = getSystemLogSeverity(priority);
		}
		return severity;
	}

	/**
	 * Server log priorities use a threshold scale: 1000 and above maps to error, 900 to 999 to
	 * warning, and anything lower to informational. For example, 950 becomes SYSLOG_WARNING.
	 */
	private int getServerLogSeverity(int priority) {
		if (priority >= 1000) {
			return SYSLOG_ERROR;
		} else if (priority >= 900) {
			return SYSLOG_WARNING;
		} else {
			return SYSLOG_INFORMATION;
		}
	}

	/**
	 * Agent log priorities come in bands of four: 0 to 3 critical, 4 to 7 error, 8 to 11 warning,
	 * 12 to 15 informational. Values outside 0 to 15, including negatives, fall back to
	 * informational.
	 */
	private int getAgentLogSeverity(int priority) {
		if (priority >= 0 && priority <= 3) {
			return SYSLOG_CRITYICAL;
		} else if (priority >= 4 && priority <= 7) {
			return SYSLOG_ERROR;
		} else if (priority >= 8
				&& priority <= 11) {
			return SYSLOG_WARNING;
		} else if (priority >= 12 && priority <= 15) {
			return SYSLOG_INFORMATION;
		}else{
			return SYSLOG_INFORMATION;
		}
	}

	/**
	 * System log priorities are small codes mapped one to one; unknown codes fall back to
	 * informational.
	 */
	private int getSystemLogSeverity(int priority) {
		switch (priority) {
		case 0: //information
			return SYSLOG_INFORMATION;
		case 1: //warning
			return SYSLOG_WARNING;
		case 2: //error
			return SYSLOG_ERROR;
		case 3: //severe
			return SYSLOG_CRITYICAL;
		default:
			return SYSLOG_INFORMATION;
		}
	}

	/**
	 * Formats one row as separator-delimited text for the given log type. For dump files it
	 * prefixes a timestamp and, for some types, a severity description; syslog messages omit
	 * these. Free-text values pass through escape so quotes, line breaks and commas cannot break
	 * the line. The field order of each branch must match its getHeaderData branch for dump files
	 * to stay readable.
	 */
	private String getLogData(Connection conn, ResultSet rs, Integer logType, int flag)
			throws SQLException {
		StringBuffer buffer = new StringBuffer();
		if (ExtLogContentEntity.LT_SCM_SYSTEM_LOG.equals(logType)) {
			// Dump-only prefix: timestamp first, then the severity description, matching the first
			// two header columns for this type.
			if (flag == DUMP_FILE) {
				buffer.append(
						Utility.getDateTimeString(rs.getLong("TIME_STAMP"),
								null, null)).append(deli);
				buffer
						.append(
								LogSeverityDescription.getDescription(
										"ServerSystemLog", new Integer(rs
												.getInt("SEVERITY"))))
						.append(deli);
			}
			// Identifiers are resolved to display names through IdentityHelper; when no name is
			// found, a localized "unknown" label followed by the raw id in parentheses keeps the
			// field informative.
			String serverId = getString(rs, "SERVER_ID");
			String serverName = IdentityHelper.getValueForId(serverId);
			if (serverName == null) {
				serverName = res
						.getString("ExternalLoggingTask.unknownServer")
						+ " (" + serverId + ")";
			}

			String siteId = getString(rs, "SITE_ID");
			String siteName = IdentityHelper.getValueForId(siteId);
			if (siteName == null) {
				siteName = res.getString("ExternalLoggingTask.unknownSite")
						+ " (" + siteId + ")";
			}

			String eventDesc = getString(rs, "EVENT_DESC");

			buffer.append(
					escape(res.getString("ExternalLoggingTask.site") + " "
							+ siteName)).append(deli);
			buffer.append(
					escape(res.getString("ExternalLoggingTask.server") + " "
							+ serverName)).append(deli);
			// A stored event description takes precedence; otherwise the description is looked up
			// from the event id.
			if (eventDesc != null && eventDesc.length() > 0) {
				buffer.append(escape(eventDesc));
			} else {
				buffer.append(escape(LogEventDescription.getDescription(
						"ServerSystemLog", new Integer(rs.getInt("EVENT_ID")))));
			}
		} else if (ExtLogContentEntity.LT_SCM_ADMIN_LOG.equals(logType)) {
			if (flag == DUMP_FILE) {
				buffer.append(
						Utility.getDateTimeString(rs.getLong("TIME_STAMP"),
								null, null)).append(deli);
				buffer
						.append(
								LogSeverityDescription.getDescription(
										"ServerAdminLog", new Integer(rs
												.getInt("SEVERITY"))))
						.append(deli);
			}
			String serverId = getString(rs, "SERVER_ID");
			String serverName = IdentityHelper.getValueForId(serverId);
			if (serverName == null) {
				serverName = res
						.getString("ExternalLoggingTask.unknownServer")
						+ " (" + serverId + ")";
			}

			String siteId = getString(rs, "SITE_ID");
			String siteName = IdentityHelper.getValueForId(siteId);
			if (siteName == null) {
				siteName = res.getString("ExternalLoggingTask.unknownSite")
						+ " (" + siteId + ")";
			}

			String domainId = getString(rs, "DOMAIN_ID");
			String domainName = IdentityHelper.getValueForId(domainId);
			if (domainName == null) {
				domainName = res
						.getString("ExternalLoggingTask.unknownDomain")
						+ " (" + domainId + ")";
			}
			String eventDesc = getString(rs, "EVENT_DESC");

			buffer.append(
					escape(res.getString("ExternalLoggingTask.site") + " "
							+ siteName)).append(deli);
			buffer.append(
					escape(res.getString("ExternalLoggingTask.server") + " "
							+ serverName)).append(deli);
			buffer.append(
					escape(res.getString("ExternalLoggingTask.domain") + " "
							+ domainName)).append(deli);
			buffer.append(
					escape(res.getString("ExternalLoggingTask.admin") + " "))
					.append(escape(getString(rs, "ADMIN_NAME"))).append(deli);
			if (eventDesc != null && eventDesc.length() > 0) {
				buffer.append(escape(eventDesc));
			} else {
				buffer.append(escape(LogEventDescription.getDescription(
						"ServerAdminLog", new Integer(rs.getInt("EVENT_ID")))));
			}
		} else if (ExtLogContentEntity.LT_SCM_AGENT_ACT_LOG.equals(logType)) {
			if (flag == DUMP_FILE) {
				buffer.append(
						Utility.getDateTimeString(rs.getLong("TIME_STAMP"),
								null, null)).append(deli);
			}

			String serverId = getString(rs, "SERVER_ID");
			String serverName = IdentityHelper.getValueForId(serverId);
			if (serverName == null) {
				serverName = res
						.getString("ExternalLoggingTask.unknownServer")
						+ " (" + serverId + ")";
			}

			String siteId = getString(rs, "SITE_ID");
			String siteName = IdentityHelper.getValueForId(siteId);
			if (siteName == null) {
				siteName = res.getString("ExternalLoggingTask.unknownSite")
						+ " (" + siteId + ")";
			}

			String domainId = getString(rs, "DOMAIN_ID");
			String domainName = IdentityHelper.getValueForId(domainId);
			if (domainName == null) {
				domainName = res
						.getString("ExternalLoggingTask.unknownDomain")
						+ " (" + domainId + ")";
			}

			buffer.append(
					escape(res.getString("ExternalLoggingTask.site") + " "
							+ siteName)).append(deli);
			buffer.append(
					escape(res.getString("ExternalLoggingTask.server") + " "
							+ serverName)).append(deli);
			buffer.append(
					escape(res.getString("ExternalLoggingTask.domain") + " "
							+ domainName)).append(deli);
			buffer.append(
					escape(LogEventDescription.getDescription(
							"ServerClientLog", new Integer(rs.getInt(
									"EVENT_ID"))))).append(deli);
			buffer.append(escape(getString(rs, "HOST_NAME"))).append(deli);
			buffer.append(escape(getString(rs, "USER_NAME"))).append(deli);
			buffer.append(escape(getString(rs, "DOMAIN_NAME")));
		} else if (ExtLogContentEntity.LT_SCM_ENFORCER_ACT_LOG.equals(logType)) {
			if (flag == DUMP_FILE) {
				buffer.append(
						Utility.getDateTimeString(rs.getLong("TIME_STAMP"),
								null, null)).append(deli);
			}

			String serverId = getString(rs, "SERVER_ID");
			String serverName = IdentityHelper.getValueForId(serverId);
			if (serverName == null) {
				serverName = res
						.getString("ExternalLoggingTask.unknownServer")
						+ " (" + serverId + ")";
			}

			String siteId = getString(rs, "SITE_ID");
			String siteName = IdentityHelper.getValueForId(siteId);
			if (siteName == null) {
				siteName = res.getString("ExternalLoggingTask.unknownSite")
						+ " (" + siteId + ")";
			}

			String enforcerId = getString(rs, "ENFORCER_ID");
			String enforcerName = IdentityHelper.getValueForId(enforcerId);
			if (enforcerName == null) {
				enforcerName = res
						.getString("ExternalLoggingTask.unknownEnforcer")
						+ " (" + enforcerId + ")";
			}

			buffer.append(
					escape(res.getString("ExternalLoggingTask.site") + " "
							+ siteName)).append(deli);
			buffer.append(
					escape(res.getString("ExternalLoggingTask.server") + " "
							+ serverName)).append(deli);
			buffer.append(
					escape(res.getString("ExternalLoggingTask.enforcer") + " "
							+ enforcerName)).append(deli);
			buffer.append(escape(LogEventDescription.getDescription(
					"ServerEnforcerLog", new Integer(rs.getInt("EVENT_ID")))));
		} else if (ExtLogContentEntity.LT_SCM_POLICY_LOG.equals(logType)) {
			if (flag == DUMP_FILE) {
				buffer.append(
						Utility.getDateTimeString(rs.getLong("TIME_STAMP"),
								null, null)).append(deli);
			}

			String serverId = getString(rs, "SERVER_ID");
			String serverName = IdentityHelper.getValueForId(serverId);
			if (serverName == null) {
				serverName = res
						.getString("ExternalLoggingTask.unknownServer")
						+ " (" + serverId + ")";
			}

			String siteId = getString(rs, "SITE_ID");
			String siteName = IdentityHelper.getValueForId(siteId);
			if (siteName == null) {
				siteName = res.getString("ExternalLoggingTask.unknownSite")
						+ " (" + siteId + ")";
			}

			String domainId = getString(rs, "DOMAIN_ID");
			String domainName = IdentityHelper.getValueForId(domainId);
			if (domainName == null) {
				domainName = res
						.getString("ExternalLoggingTask.unknownDomain")
						+ " (" + domainId + ")";
			}

			String adminId = getString(rs, "ADMIN_ID");
			String adminName = IdentityHelper.getValueForId(adminId);
			if (adminName == null) {
				adminName = res
						.getString("ExternalLoggingTask.unknownAdmin")
						+ " (" + adminId + ")";
			}

			String eventDesc = getString(rs, "EVENT_DESC");
			String objId = getString(rs, "OBJECT_ID");
			String objName = IdentityHelper.getValueForId(objId);
			if (objName == null) {
				objName = res.getString("ExternalLoggingTask.unknownObject")
						+ " (" + objId + ")";
			}

			buffer.append(
					escape(res.getString("ExternalLoggingTask.site") + " "
							+ siteName)).append(deli);
			buffer.append(
					escape(res.getString("ExternalLoggingTask.server") + " "
							+ serverName)).append(deli);
			buffer.append(
					escape(res.getString("ExternalLoggingTask.domain") + " "
							+ domainName)).append(deli);
			buffer.append(
					escape(res.getString("ExternalLoggingTask.admin") + " "
							+ adminName)).append(deli);
			// Policy lines combine the event-id text and the stored description as "prefix:
			// description", or the prefix alone when no description exists; the object name
			// follows as its own field.
			String prefixStr = escape(LogEventDescription.getDescription(
					"ServerPolicyLog", rs.getInt("EVENT_ID")));
			if (eventDesc != null && eventDesc.length() > 0) {
				buffer.append(prefixStr).append(": ").append(escape(eventDesc));
			} else {
				buffer.append(prefixStr);
			}

			buffer.append(deli).append(escape(objName));
		} else if (ExtLogContentEntity.LT_AGT_SECURITY_LOG.equals(logType)) {
			// Agent logs use EVENT_TIME for the dump timestamp, while server logs use TIME_STAMP.
			if (flag == DUMP_FILE) {
				buffer.append(
						Utility.getDateTimeString(rs.getLong("EVENT_TIME"),
								null, null)).append(deli);

				buffer
						.append(
								LogSeverityDescription.getDescription(
										"AgentSecurityLog", new Integer(rs
												.getInt("SEVERITY"))))
						.append(deli);
			}
			buffer.append(escape(getString(rs, "HOST_NAME"))).append(deli);
			buffer.append(escape(getString(rs, "EVENT_DESC"))).append(deli);
			// Raw IP text and MAC values here are appended without escape, unlike the surrounding
			// free-text fields.
			buffer.append(res.getString("ExternalLoggingTask.local") + " ")
					.append(rs.getString("LOCAL_HOST_IP_TEXT")).append(deli);
			buffer.append(res.getString("ExternalLoggingTask.local") + " ")
					.append(getString(rs, "LOCAL_HOST_MAC")).append(deli);
			buffer.append(
					escape(res.getString("ExternalLoggingTask.remote") + " "
							+ getString(rs, "REMOTE_HOST_NAME"))).append(deli);
			buffer.append(res.getString("ExternalLoggingTask.remote") + " ")
					.append(rs.getString("REMOTE_HOST_IP_TEXT")).append(deli);
			buffer.append(res.getString("ExternalLoggingTask.remote") + " ")
					.append(getString(rs, "REMOTE_HOST_MAC")).append(deli);
			buffer
					.append(
							LogTrafficDirectionDescription
									.getDescription(new Integer(rs
											.getInt("TRAFFIC_DIRECTION"))))
					.append(deli);
			buffer.append(
					LogNetworkProtocolDescription.getDescription(new Integer(rs
							.getInt("NETWORK_PROTOCOL")))).append(deli);
			buffer.append(
					escape(HackTypeDescription.getDescription(new Integer(rs
							.getInt("HACK_TYPE")),
							new Integer(rs.getInt("EVENT_ID")))))
					.append(deli);
			buffer.append(res.getString("ExternalLoggingTask.begin") + " ")
					.append(
							Utility.getDateTimeString(
									rs.getLong("BEGIN_TIME"), null, null))
					.append(deli);
			buffer.append(res.getString("ExternalLoggingTask.end") + " ")
					.append(
							Utility.getDateTimeString(rs.getLong("END_TIME"),
									null, null)).append(deli);
			buffer.append(
					res.getString("ExternalLoggingTask.occurrences") + " ")
					.append(rs.getInt("REPETITION")).append(deli);
			buffer.append(
					escape(res.getString("ExternalLoggingTask.application")
							+ " " + getString(rs, "APP_NAME"))).append(deli);
			buffer.append(
					escape(res.getString("ExternalLoggingTask.location") + " "
							+ getString(rs, "LOCATION_NAME"))).append(deli);
			buffer
					.append(
							escape(res.getString("ExternalLoggingTask.user")
									+ " " + getString(rs, "USER_NAME")))
					.append(deli);
			buffer
					.append(
							escape(res.getString("ExternalLoggingTask.domain")
									+ " " + getString(rs, "DOMAIN_NAME")))
					.append(deli);
			buffer
					.append(
							escape(res
									.getString("ExternalLoggingTask.header.LocalPort")
									+ " " + rs.getInt("LOCAL_PORT")))
					.append(deli);
			buffer
					.append(
							escape(res
									.getString("ExternalLoggingTask.header.RemotePort")
									+ " " + rs.getInt("REMOTE_PORT")))
					.append(deli);
			buffer
					.append(
							escape(res
									.getString("ExternalLoggingTask.header.CidsSignId")
									+ " " + rs.getInt("CIDS_SIGN_ID")))
					.append(deli);
			buffer
					.append(
							escape(res
									.getString("ExternalLoggingTask.header.StrCidsSignId")
									+ " " + rs.getString("STR_CIDS_SIGN_ID")))
					.append(deli);
			buffer
					.append(
							escape(res
									.getString("ExternalLoggingTask.header.CidsSignSubId")
									+ " " + rs.getInt("CIDS_SIGN_SUB_ID")))
					.append(deli);
			buffer
					.append(
							escape(res
									.getString("ExternalLoggingTask.header.IntrusionUrl")
									+ " " + rs.getString("INTRUSION_URL")))
					.append(deli);
			buffer
					.append(
							escape(res
									.getString("ExternalLoggingTask.header.IntrusionPayloadUrl")
									+ " " + rs.getString("INTRUSION_PAYLOAD_URL")));
			// The optional IP/MAC/gateway columns come after the last fixed field, matching
			// appendIpMacGatewayHeader at the end of this type's header.
			agentLogIpMacGateway(buffer, rs);
		} else if (ExtLogContentEntity.LT_AGT_TRAFFIC_LOG.equals(logType)) {
			if (flag == DUMP_FILE) {
				buffer.append(
						Utility.getDateTimeString(rs.getLong("EVENT_TIME"),
								null, null)).append(deli);
				buffer
						.append(
								LogSeverityDescription.getDescription(
										"AgentTrafficLog", new Integer(rs
												.getInt("SEVERITY"))))
						.append(deli);
			}
			buffer.append(escape(getString(rs, "HOST_NAME"))).append(deli);
			buffer.append(res.getString("ExternalLoggingTask.local") + " ")
					.append(Utility.getIPString(rs.getLong("LOCAL_HOST_IP")))
					.append(deli);
			buffer.append(res.getString("ExternalLoggingTask.local") + " ")
					.append(rs.getInt("LOCAL_PORT")).append(deli);
			buffer.append(res.getString("ExternalLoggingTask.local") + " ")
					.append(getString(rs, "LOCAL_HOST_MAC")).append(deli);
			buffer.append(res.getString("ExternalLoggingTask.remote") + " ")
					.append(Utility.getIPString(rs.getLong("REMOTE_HOST_IP")))
					.append(deli);
			buffer.append(
					escape(res.getString("ExternalLoggingTask.remote") + " "
							+ getString(rs, "REMOTE_HOST_NAME"))).append(deli);
			buffer.append(res.getString("ExternalLoggingTask.remote") + " ")
					.append(rs.getInt("REMOTE_PORT")).append(deli);
			buffer.append(res.getString("ExternalLoggingTask.remote") + " ")
					.append(getString(rs, "REMOTE_HOST_MAC")).append(deli);
			buffer.append(
					LogNetworkProtocolDescription.getDescription(new Integer(rs
							.getInt("NETWORK_PROTOCOL")))).append(deli);
			buffer
					.append(
							LogTrafficDirectionDescription
									.getDescription(new Integer(rs
											.getInt("TRAFFIC_DIRECTION"))))
					.append(deli);
			buffer.append(res.getString("ExternalLoggingTask.begin") + " ")
					.append(
							Utility.getDateTimeString(
									rs.getLong("BEGIN_TIME"), null, null))
					.append(deli);
			buffer.append(res.getString("ExternalLoggingTask.end") + " ")
					.append(
							Utility.getDateTimeString(rs.getLong("END_TIME"),
									null, null)).append(deli);
			buffer.append(
					res.getString("ExternalLoggingTask.occurrences") + " ")
					.append(rs.getInt("REPETITION")).append(deli);
			buffer.append(
					escape(res.getString("ExternalLoggingTask.application")
							+ " " + getString(rs, "APP_NAME"))).append(deli);
			buffer.append(
					escape(res.getString("ExternalLoggingTask.rule") + " "
							+ getString(rs, "RULE_NAME"))).append(deli);
			buffer.append(
					escape(res.getString("ExternalLoggingTask.location") + " "
							+ getString(rs, "LOCATION_NAME"))).append(deli);
			buffer
					.append(
							escape(res.getString("ExternalLoggingTask.user")
									+ " " + getString(rs, "USER_NAME")))
					.append(deli);
			buffer
					.append(
							escape(res.getString("ExternalLoggingTask.domain")
									+ " " + getString(rs, "DOMAIN_NAME")));

			agentLogIpMacGateway(buffer, rs);
			// The action field comes after the IP/MAC/gateway columns, matching the header where
			// ACTION follows appendIpMacGatewayHeader.
			agentActionInfo(true, buffer, rs);
		} else if (ExtLogContentEntity.LT_AGT_PACKET_LOG.equals(logType)) {
			if (flag == DUMP_FILE) {
				buffer.append(
						Utility.getDateTimeString(rs.getLong("EVENT_TIME"),
								null, null)).append(deli);
			}
			buffer.append(escape(getString(rs, "HOST_NAME"))).append(deli);
			buffer.append(res.getString("ExternalLoggingTask.local") + " ")
					.append(Utility.getIPString(rs.getLong("LOCAL_HOST_IP")))
					.append(deli);
			buffer.append(res.getString("ExternalLoggingTask.local") + " ")
					.append(rs.getInt("LOCAL_PORT")).append(deli);
			buffer.append(res.getString("ExternalLoggingTask.remote") + " ")
					.append(Utility.getIPString(rs.getLong("REMOTE_HOST_IP")))
					.append(deli);
			buffer.append(
					escape(res.getString("ExternalLoggingTask.remote") + " "
							+ getString(rs, "REMOTE_HOST_NAME"))).append(deli);
			buffer.append(res.getString("ExternalLoggingTask.remote") + " ")
					.append(rs.getInt("REMOTE_PORT")).append(deli);
			buffer
					.append(
							LogTrafficDirectionDescription
									.getDescription(new Integer(rs
											.getInt("TRAFFIC_DIRECTION"))))
					.append(deli);
			buffer.append(
					escape(res.getString("ExternalLoggingTask.application")
							+ " " + getString(rs, "APP_NAME")));
			agentLogIpMacGateway(buffer, rs);
			agentActionInfo(true, buffer, rs);
		} else if (ExtLogContentEntity.LT_AGT_SYSTEM_LOG.equals(logType)) {
			if (flag == DUMP_FILE) {
				buffer.append(
						Utility.getDateTimeString(rs.getLong("EVENT_TIME"),
								null, null)).append(deli);
				buffer
						.append(
								LogSeverityDescription.getDescription(
										"AgentSystemLog", new Integer(rs
												.getInt("SEVERITY"))))
						.append(deli);
			}
			buffer.append(escape(getString(rs, "HOST_NAME"))).append(deli);
			buffer.append(res.getString("ExternalLoggingTask.category") + " ")
					.append(rs.getInt("CATEGORY")).append(deli);
			buffer.append(escape(getString(rs, "EVENT_SOURCE"))).append(deli);
			buffer.append(escape(getString(rs, "EVENT_DESC")));
			agentLogIpMacGateway(buffer, rs);
		} else if (ExtLogContentEntity.LT_AGT_BEHAVIOR_LOG.equals(logType)) {
			if (flag == DUMP_FILE) {
				buffer.append(
						Utility.getDateTimeString(rs.getLong("EVENT_TIME"),
								null, null)).append(deli);
				buffer
						.append(
								LogSeverityDescription.getDescription(
										"AgentBehaviorLog", new Integer(rs
												.getInt("SEVERITY"))))
						.append(deli);
			}
			buffer.append(escape(getString(rs, "HOST_NAME"))).append(deli);
			buffer.append(
					LogActionDescription.getDescription(true, new Integer(rs
							.getInt("ACTION")))).append(deli);
			buffer.append(escape(getString(rs, "DESCRIPTION"))).append(deli);
			buffer.append(escape(getString(rs, "VAPI_NAME"))).append(deli);

			buffer.append(res.getString("ExternalLoggingTask.begin") + " ")
					.append(
							Utility.getDateTimeString(
									rs.getLong("BEGIN_TIME"), null, null))
					.append(deli);
			buffer.append(res.getString("ExternalLoggingTask.end") + " ")
					.append(
							Utility.getDateTimeString(rs.getLong("END_TIME"),
									null, null)).append(deli);

			buffer.append(
					escape(res.getString("ExternalLoggingTask.rule") + " "
							+ getString(rs, "RULE_NAME"))).append(deli);
			buffer.append(rs.getLong("CALLER_PROCESS_ID")).append(deli);
			buffer.append(escape(getString(rs, "CALLER_PROCESS_NAME"))).append(
					deli);
			buffer.append(rs.getLong("CALLER_RETURN_ADDRESS")).append(deli);

			buffer.append(escape(rs.getString("CALLER_RETURN_MODULE_NAME")))
					.append(deli);
			buffer.append(escape(rs.getString("PARAMETER"))).append(deli);
			buffer.append(
					escape(res.getString("ExternalLoggingTask.user") + " "
							+ rs.getString("USER_NAME"))).append(deli);
			buffer.append(
					escape(res.getString("ExternalLoggingTask.domain") + " "
							+ getString(rs, "DOMAIN_NAME"))).append(deli);
			buffer.append(
					res.getString("ExternalLoggingTask.actionType") + " "
							+ getString(rs, "ACTION_TYPE")).append(deli);
			buffer
					.append(
							res.getString("ExternalLoggingTask.filesize") + " "
									+ getString(rs, "FILE_SIZE")).append(deli);
			buffer.append(
					res.getString("ExternalLoggingTask.deviceid") + " "
							+ getString(rs, "PARAM_DEVICE_ID"));
			agentLogIpMacGateway(buffer, rs);
		} else if (ExtLogContentEntity.LT_AGT_SCAN_LOG.equals(logType)) {
			if (flag == DUMP_FILE) {
				buffer.append(
						Utility.getDateTimeString(rs.getLong("TIME_STAMP"),
								null, null)).append(deli);
			}
			// Scan rows carry raw ids for server, group and domain, each resolved to a name with
			// the same "unknown (id)" fallback used elsewhere.
			String serverId = getString(rs, "PARENTSERVER_IDX");
			String serverName = IdentityHelper.getValueForId(serverId);
			if (serverName == null) {
				serverName = res
						.getString("ExternalLoggingTask.unknownServer")
						+ " (" + serverId + ")";
			}
			String groupId = getString(rs, "CLIENTGROUP_IDX");
			String groupName = IdentityHelper.getValueForId(groupId);
			if (groupName == null) {
				groupName = res
						.getString("ExternalLoggingTask.unknownGroup")
						+ " (" + groupId + ")";
			}
			String domainId = getString(rs, "SERVERGROUP_IDX");
			String domainName = IdentityHelper.getValueForId(domainId);
			if (domainName == null) {
				domainName = res
						.getString("ExternalLoggingTask.unknownDomain")
						+ " (" + domainId + ")";
			}
			// The command text defaults to the unknown-command label with the raw id and is
			// replaced by a translated command type only when IdentityHelper resolves the id.
			String commandId = getString(rs, "COMMAND_ID");
			String commandType = IdentityHelper.getValueForId(commandId);
			String commandName = res
					.getString("ExternalLoggingTask.unknownCommand")
					+ " (" + commandId + ")";
			if (commandType != null) {
				commandName = LogCommandTypeDescription
						.getStrTranslation(escape(commandType));
			}
			// The status value itself completes a resource key, for example a status of X selects
			// "ExternalLoggingTask.X", so every status value stored in the table needs a matching
			// resource entry.
			String strStatus = res.getString("ExternalLoggingTask."
					+ escape(getString(rs, "STATUS")));

			buffer.append(res.getString("ExternalLoggingTask.scan_id") + " ")
					.append(rs.getLong("SCAN_ID")).append(deli);

			buffer.append(res.getString("ExternalLoggingTask.begin") + " ")
					.append(escape(getString(rs, "Startdatetime1"))).append(
							deli);
			buffer.append(res.getString("ExternalLoggingTask.end") + " ");
			// A stop time containing "1970-01-01" is written as an empty value after the label,
			// and the separator is still appended so the column count stays the same.
			String stopDateTime = getString(rs, "Stopdatetime1");
			if (stopDateTime.indexOf("1970-01-01") == -1)
				buffer.append(escape(stopDateTime));
			buffer.append(deli);
			buffer.append(escape(strStatus)).append(deli);

			buffer
					.append(res.getString("ExternalLoggingTask.duration") + " ")
					.append(rs.getInt("DURATION")).append(deli);
			buffer
					.append(res.getString("ExternalLoggingTask.user1") + " ")
					.append(escape(getString(rs, "CLIENTUSER1"))).append(deli);
			buffer
					.append(res.getString("ExternalLoggingTask.user2") + " ")
					.append(escape(getString(rs, "CLIENTUSER2"))).append(deli);
			buffer.append(escape(getString(rs, "MESSAGE1"))).append(deli);
			buffer.append(escape(getString(rs, "MESSAGE2"))).append(deli);

			buffer.append(
					escape(res.getString("ExternalLoggingTask.command") + " "
							+ commandName)).append(deli);
			buffer
					.append(res.getString("ExternalLoggingTask.threats") + " ")
					.append(rs.getLong("THREATS")).append(deli);
			buffer.append(
					res.getString("ExternalLoggingTask.infected") + " ").append(
					rs.getLong("INFECTED")).append(deli);
			buffer.append(
					res.getString("ExternalLoggingTask.totalFiles") + " ")
					.append(rs.getLong("TOTALFILES")).append(deli);
			buffer.append(res.getString("ExternalLoggingTask.omitted") + " ")
					.append(rs.getLong("OMITTED")).append(deli);
			buffer.append(
					res.getString("ExternalLoggingTask.computer") + " ").append(
					escape(getString(rs, "Computer"))).append(deli);
			buffer
					.append(res.getString("ExternalLoggingTask.ip_addr") + " ")
					.append(escape(getString(rs, "IP_Address"))).append(deli);
			buffer.append(
					escape(res.getString("ExternalLoggingTask.domain") + " "
							+ domainName)).append(deli);
			buffer.append(
					escape(res.getString("ExternalLoggingTask.group") + " "
							+ groupName)).append(deli);
			buffer.append(
					escape(res.getString("ExternalLoggingTask.server") + " "
							+ serverName));
			agentLogIpMacGateway(buffer, rs);
		} else if (ExtLogContentEntity.LT_AGT_RISK_LOG.equals(logType)) {
			if (flag == DUMP_FILE) {
				buffer.append(
						Utility.getDateTimeString(rs.getLong("TIME_STAMP"),
								null, null)).append(deli);
			}
			String serverId = getString(rs, "PARENTSERVER_IDX");
			String serverName = IdentityHelper.getValueForId(serverId);
			if (serverName == null) {
				serverName = res
						.getString("ExternalLoggingTask.unknownServer")
						+ " (" + serverId + ")";
			}
			String groupId = getString(rs, "CLIENTGROUP_IDX");
			String groupName = IdentityHelper.getValueForId(groupId);
			if (groupName == null) {
				groupName = res
						.getString("ExternalLoggingTask.unknownGroup")
						+ " (" + groupId + ")";
			}
			String domainId = getString(rs, "SERVERGROUP_IDX");
			String domainName = IdentityHelper.getValueForId(domainId);
			if (domainName == null) {
				domainName = res
						.getString("ExternalLoggingTask.unknownDomain")
						+ " (" + domainId + ")";
			}
			buffer.append(LogRiskActionDescription.getDescription(
					"RiskAlertIdx", new Integer(rs.getInt("ALERT_IDX"))))
					.append(deli);
			// The infected machine's IP text is escaped and then passed through
			// Utility.convertInvalidIpToBlank before it is appended.
			buffer.append(
					res.getString("ExternalLoggingTask.ip_addr") + " ");
			String infectedMachineIP = getString(rs, "IP_ADDR1_TEXT");
			infectedMachineIP = escape(infectedMachineIP);
			infectedMachineIP = Utility
					.convertInvalidIpToBlank(infectedMachineIP);
			buffer.append(infectedMachineIP).append(deli);
			buffer.append(
					res.getString("ExternalLoggingTask.computer_name") + " ")
					.append(escape(getString(rs, "COMPUTER_NAME"))).append(deli);
			buffer.append(res.getString("ExternalLoggingTask.source") + " ")
					.append(
							LogRiskActionDescription.getStrTranslation(escape(getString(
									rs, "SOURCE")))).append(deli);
			buffer.append(
					res.getString("ExternalLoggingTask.virus_name") + " ")
					.append(escape(getString(rs, "VIRUSNAME"))).append(deli);
			buffer.append(
					res.getString("ExternalLoggingTask.noofviruses") + " ")
					.append(rs.getInt("NOOFVIRUSES")).append(deli);
			buffer.append(escape(getString(rs, "FILEPATH"))).append(deli);
			buffer.append(escape(getString(rs, "DESCRIPTION"))).append(deli);
			buffer.append(
					res.getString("ExternalLoggingTask.actualaction") + " ")
					.append(
							LogRiskActionDescription.getDescription(
									"RiskActionType", new Integer(rs
											.getInt("ACTUALACTION_IDX"))))
					.append(deli);
			buffer.append(
					res.getString("ExternalLoggingTask.requestedaction") + " ")
					.append(
							LogRiskActionDescription.getDescription(
									"RiskActionType", new Integer(rs
											.getInt("REQUESTEDACTION_IDX"))))
					.append(deli);
			buffer.append(
					res.getString("ExternalLoggingTask.secondaryaction") + " ")
					.append(
							LogRiskActionDescription.getDescription(
									"RiskActionType", new Integer(rs
											.getInt("SECONDARYACTION_IDX"))))
					.append(deli);
			buffer
					.append(res.getString("ExternalLoggingTask.alerttime") + " ")
					.append(escape(getString(rs, "ALERTDATETIME1"))).append(
							deli);
			buffer.append(res.getString("ExternalLoggingTask.inserttime") + " ")
					.append(escape(getString(rs, "ALERTINSERTTIME1"))).append(
							deli);
			buffer.append(res.getString("ExternalLoggingTask.end") + " ")
					.append(escape(getString(rs, "ALERTENDDATETIME1"))).append(
							deli);
			// The last-update time is formatted with the GMT time zone, while the dump timestamp
			// at the start of the line uses the default arguments.
			buffer.append(
					res.getString("ExternalLoggingTask.lastupdatetime") + " ")
					.append(
							Utility.getDateTimeString(rs.getLong("TIME_STAMP"),
									null, "GMT")).append(deli);
			buffer.append(
					escape(res.getString("ExternalLoggingTask.domain") + " "
							+ domainName)).append(deli);
			buffer.append(
					escape(res.getString("ExternalLoggingTask.group") + " "
							+ groupName)).append(deli);
			buffer.append(
					escape(res.getString("ExternalLoggingTask.server") + " "
							+ serverName)).append(deli);
			buffer.append(res.getString("ExternalLoggingTask.user") + " ")
					.append(escape(getString(rs, "USER_NAME"))).append(deli);
			buffer.append(
					res.getString("ExternalLoggingTask.sourcecomputer") + " ")
					.append(escape(getString(rs, "SOURCE_COMPUTER_NAME")))
					.append(deli);
			buffer.append(res.getString("ExternalLoggingTask.sourceip") + " ")
					.append(Utility.convertInvalidIpToBlank(escape(getString(rs, "SOURCE_COMPUTER_IP_TEXT"))));
			// For risk lines the IP/MAC/gateway columns come before the reputation fields, and the
			// separator that follows starts that extra group.
			agentLogIpMacGateway(buffer, rs);
			buffer.append(deli);
			// Prevalence, confidence and disposition are read once because several
			// EventDataTranslatorUtil texts below combine them.
			final int prevelance = rs.getInt("PREVALENCE");
			final int confidence = rs.getInt("CONFIDENCE");
			final int disposition = rs.getInt("DISPOSITION");
			buffer.append(res.getString("ExternalLoggingTask.disposition") + " ")
			.append(EventDataTranslatorUtil.getDispositionText(disposition)).append(deli);
			buffer.append(res.getString("ExternalLoggingTask.url") + " ")
			.append(rs.getString("URL")).append(deli);
			buffer.append(res.getString("ExternalLoggingTask.webdomain") + " ")
			.append(rs.getString("WEB_DOMAIN")).append(deli);
			buffer.append(res.getString("ExternalLoggingTask.downloader") + " ")
			.append(rs.getString("DOWNLOADER")).append(deli);
			buffer.append(res.getString("ExternalLoggingTask.prevalence") + " ").append(
					EventDataTranslatorUtil.getPrevalenceText(disposition, confidence, prevelance)).append(deli);
			buffer.append(res.getString("ExternalLoggingTask.confidence") + " ").append(
					EventDataTranslatorUtil.getReputationDesc(disposition, confidence)).append(deli);
			buffer.append(res.getString("ExternalLoggingTask.cidsOnOff") + " ").append(
					EventDataTranslatorUtil.getCIDSStatus(rs.getInt("CIDS_ONOFF"))).append(deli);
			buffer.append(deli);
			final long firstSeen = rs.getLong("FIRST_SEEN");
			buffer.append(res.getString("ExternalLoggingTask.firstseen") + " ").append(
					EventDataTranslatorUtil.getFirstSeenText(disposition, confidence, firstSeen)).append(deli);
			buffer.append(res.getString("ExternalLoggingTask.sensitivity") + " ").append(
					EventDataTranslatorUtil.getSensitivityText(rs.getInt("SENSITIVITY"))).append(deli);
			buffer.append(LogRiskActionDescription.getDescription("RiskWhiteListReason", rs.getInt("WHITELIST_REASON"))).append(deli);
			buffer.append(res.getString("ExternalLoggingTask.apphash") + " ")
			.append(rs.getString("APP_HASH")).append(deli);
			buffer.append(res.getString("ExternalLoggingTask.hashtype") + " ").append(
					EventDataTranslatorUtil.getHashTypeText(rs.getInt("HASH_TYPE"))).append(deli);
			buffer.append(res.getString("ExternalLoggingTask.company_name") + " ")
			.append(rs.getString("COMPANY_NAME")).append(deli);
			buffer.append(res.getString("ExternalLoggingTask.application_name") + " ")
			.append(rs.getString("APP_NAME")).append(deli);
			buffer.append(res.getString("ExternalLoggingTask.application_version") + " ")
			.append(rs.getString("APP_VERSION")).append(deli);
			buffer.append(res.getString("ExternalLoggingTask.applicationtype") + " ")
			.append(LogRiskActionDescription.getDescription("RiskAppType", rs.getInt("APP_TYPE")))
			.append(deli);
			buffer.append(res.getString("ExternalLoggingTask.filesize") + " ").append(
					rs.getLong("FILE_SIZE")).append(deli);
			// The category set text may cost one extra query per row when DYNAUBER is null; see
			// getCategorySet.
			buffer.append(res.getString("ExternalLoggingTask.category_set") + " ")
			.append(getCategorySet(conn, rs.getString("DYNAUBER"), rs.getInt("RISK_DETECTION_TYPE")))
			.append(deli);
			buffer.append(res.getString("ExternalLoggingTask.category_type") + " ")
			.append(rs.getString("TRANSLATION"));
		} else if (ExtLogContentEntity.LT_AGT_PROACTIVE_DETECT_LOG
				.equals(logType)) {
			if (flag == DUMP_FILE) {
				buffer.append(
						Utility.getDateTimeString(rs.getLong("TIME_STAMP"),
								null, null)).append(deli);
			}
			String serverId = getString(rs, "PARENTSERVER_IDX");
			String serverName = IdentityHelper.getValueForId(serverId);
			if (serverName == null) {
				serverName = res
						.getString("ExternalLoggingTask.unknownServer")
						+ " (" + serverId + ")";
			}
			String groupId = getString(rs, "CLIENTGROUP_IDX");
			String groupName = IdentityHelper.getValueForId(groupId);
			if (groupName == null) {
				groupName = res
						.getString("ExternalLoggingTask.unknownGroup")
						+ " (" + groupId + ")";
			}
			String domainId = getString(rs, "SERVERGROUP_IDX");
			String domainName = IdentityHelper.getValueForId(domainId);
			if (domainName == null) {
				domainName = res
						.getString("ExternalLoggingTask.unknownDomain")
						+ " (" + domainId + ")";
			}
			buffer
					.append(
							LogRiskActionDescription.getDescription(
									"RiskAlertIdx", new Integer(rs
											.getInt("ALERT_IDX")))).append(
							deli);
			buffer.append(
					res.getString("ExternalLoggingTask.computer_name") + " ")
					.append(escape(getString(rs, "COMPUTER_NAME"))).append(deli);
			buffer.append(
					res.getString("ExternalLoggingTask.detectiontype") + " ")
					.append(
							LogRiskActionDescription.getDescription("RiskDetectType", rs.getInt("DETECTION_TYPE"))).append(
							deli);
			final int prevelance = rs.getInt("PREVALENCE");
			final int confidence = rs.getInt("CONFIDENCE");
			final int disposition = rs.getInt("DISPOSITION");
			buffer.append(
					res.getString("ExternalLoggingTask.firstseen") + " ").append(
							EventDataTranslatorUtil.getFirstSeenText(disposition, confidence, rs.getLong("FIRST_SEEN"))).append(
									deli);
			buffer.append(
					res.getString("ExternalLoggingTask.application_name") + " ")
					.append(escape(getString(rs, "APP_NAME"))).append(deli);
			buffer.append(
					res.getString("ExternalLoggingTask.applicationtype") + " ")
					.append(
							LogRiskActionDescription.getDescription("RiskAppType", rs.getInt("APP_TYPE"))).append(
							deli);
			buffer.append(
					res.getString("ExternalLoggingTask.application_version")
							+ " ").append(escape(getString(rs, "APP_VERSION")))
					.append(deli);
			buffer.append(
					res.getString("ExternalLoggingTask.hashtype") + " ").append(
					LogRiskActionDescription.getDescription("RiskHashType", rs.getInt("HASH_TYPE"))).append(deli);
			buffer.append(res.getString("ExternalLoggingTask.apphash") + " ")
					.append(escape(getString(rs, "APP_HASH"))).append(deli);
			buffer.append(
					res.getString("ExternalLoggingTask.company_name") + " ")
					.append(escape(getString(rs, "COMPANY_NAME"))).append(deli);
			buffer
					.append(
							res.getString("ExternalLoggingTask.filesize") + " ")
					.append(rs.getLong("FILE_SIZE")).append(deli);
			buffer.append(
					res.getString("ExternalLoggingTask.sensitivity") + " ")
					.append(rs.getInt("SENSITIVITY")).append(deli);
			buffer.append(
					res.getString("ExternalLoggingTask.detectionscore") + " ")
					.append(rs.getInt("DETECTION_SCORE")).append(deli);
			buffer.append(
					res.getString("ExternalLoggingTask.cohEngineVersion") + " ")
					.append(rs.getString("COH_ENGINE_VERSION")).append(deli);
			// DIS_SUBMIT 0 prints the "no" text; any other value prints "yes".
			buffer.append(
					res.getString("ExternalLoggingTask.detectionSubmission")
							+ " ").append(
							(rs.getInt("DIS_SUBMIT") == 0) ? res
									.getString("ExternalLoggingTask.submissionNo")
									: res
											.getString("ExternalLoggingTask.submissionYes"))
					.append(deli);
			buffer.append(
					res.getString("ExternalLoggingTask.whitelistreason") + " ")
					.append(
							LogRiskActionDescription.getDescription("RiskWhiteListReason", rs.getInt("WHITELIST_REASON")))
							.append(deli);
			buffer.append(res.getString("ExternalLoggingTask.disposition") + " ")
			.append(EventDataTranslatorUtil.getDispositionText(disposition)).append(deli);
			buffer.append(res.getString("ExternalLoggingTask.url") + " ")
			.append(rs.getString("URL")).append(deli);
			buffer.append(res.getString("ExternalLoggingTask.webdomain") + " ")
			.append(rs.getString("WEB_DOMAIN")).append(deli);
			buffer.append(res.getString("ExternalLoggingTask.downloader") + " ")
			.append(rs.getString("DOWNLOADER")).append(deli);
			buffer.append(res.getString("ExternalLoggingTask.prevalence") + " ").append(
					EventDataTranslatorUtil.getPrevalenceText(disposition, confidence, prevelance)).append(deli);
			buffer.append(res.getString("ExternalLoggingTask.confidence") + " ").append(
					EventDataTranslatorUtil.getReputationDesc(disposition, confidence)).append(deli);
			buffer.append(res.getString("ExternalLoggingTask.cidsOnOff") + " ").append(
					EventDataTranslatorUtil.getCIDSStatus(rs.getInt("CIDS_ONOFF"))).append(deli);
			buffer.append(res.getString("ExternalLoggingTask.riskLevel") + " ").append(
					EventDataTranslatorUtil.getBashRiskLevel(disposition, rs.getInt("RISK_LEVEL"))).append(deli);
			buffer.append(res.getString("ExternalLoggingTask.detection_source") + " ").append(
					EventDataTranslatorUtil.getDetectionSourceDesc(rs.getInt("DETECTION_SOURCE"))).append(deli);
			buffer.append(res.getString("ExternalLoggingTask.source") + " ").append(
					LogRiskActionDescription.getStrTranslation(escape(getString(rs, "SOURCE")))).append(deli);
			buffer.append(res.getString("ExternalLoggingTask.virus_name") + " ")
			.append(escape(getString(rs, "VIRUSNAME"))).append(deli);
			buffer.append(res.getString("ExternalLoggingTask.noofviruses") + " ").append(
					rs.getInt("NOOFVIRUSES")).append(deli);
			buffer.append(escape(getString(rs, "FILEPATH"))).append(deli);
			buffer.append(escape(getString(rs, "DESCRIPTION"))).append(deli);
			buffer.append(res.getString("ExternalLoggingTask.actualaction") + " ")
					.append(
							LogRiskActionDescription.getDescription(
									"RiskActionType", new Integer(rs
											.getInt("ACTUALACTION_IDX"))))
					.append(deli);
			buffer.append(
					res.getString("ExternalLoggingTask.requestedaction") + " ")
					.append(
							LogRiskActionDescription.getDescription(
									"RiskActionType", new Integer(rs
											.getInt("REQUESTEDACTION_IDX"))))
					.append(deli);
			buffer.append(
					res.getString("ExternalLoggingTask.secondaryaction") + " ")
					.append(
							LogRiskActionDescription.getDescription(
									"RiskActionType", new Integer(rs
											.getInt("SECONDARYACTION_IDX"))))
					.append(deli);
			buffer
					.append(res.getString("ExternalLoggingTask.alerttime") + " ")
					.append(escape(getString(rs, "ALERTDATETIME1"))).append(
							deli);
			buffer.append(res.getString("ExternalLoggingTask.inserttime") + " ")
					.append(escape(getString(rs, "ALERTINSERTTIME1"))).append(
							deli);
			buffer.append(res.getString("ExternalLoggingTask.end") + " ")
					.append(escape(getString(rs, "ALERTENDDATETIME1"))).append(
							deli);

			buffer.append(
					escape(res.getString("ExternalLoggingTask.domain") + " "
							+ domainName)).append(deli);
			buffer.append(
					escape(res.getString("ExternalLoggingTask.group") + " "
							+ groupName)).append(deli);
			buffer.append(
					escape(res.getString("ExternalLoggingTask.server") + " "
							+ serverName)).append(deli);
			buffer.append(res.getString("ExternalLoggingTask.user") + " ")
					.append(escape(getString(rs, "USER_NAME"))).append(deli);
			buffer.append(
					res.getString("ExternalLoggingTask.sourcecomputer") + " ")
					.append(escape(getString(rs, "SOURCE_COMPUTER_NAME")))
					.append(deli);
			buffer.append(res.getString("ExternalLoggingTask.sourceip") + " ")
					.append(Utility.convertInvalidIpToBlank(escape(getString(rs, "SOURCE_COMPUTER_IP_TEXT"))));
			agentLogIpMacGateway(buffer, rs);
		} else if (ExtLogContentEntity.LT_ENF_SYSTEM_LOG.equals(logType)) {
			if (flag == DUMP_FILE) {
				buffer.append(
						Utility.getDateTimeString(rs.getLong("EVENT_TIME"),
								null, null)).append(deli);
				buffer
						.append(
								LogSeverityDescription.getDescription(
										"EnforcerSystemLog", new Integer(rs
												.getInt("SEVERITY"))))
						.append(deli);
			}
			buffer
					.append(
							LogEnforcerTypeDescription
									.getDescription(new Integer(rs
											.getInt("ENFORCER_TYPE")))).append(
							deli);
			// The enforcer id is resolved to a name without a fallback; escape turns a null name
			// into an empty field.
			buffer.append(
					escape(IdentityHelper.getValueForId(getString(rs,
							"ENFORCER_ID")))).append(deli);
			buffer.append(escape(getString(rs, "EVENT_DESC")));
		} else if (ExtLogContentEntity.LT_ENF_TRAFFIC_LOG.equals(logType)) {
			if (flag == DUMP_FILE) {
				buffer.append(
						Utility.getDateTimeString(rs.getLong("EVENT_TIME"),
								null, null)).append(deli);
			}
			buffer
					.append(
							LogEnforcerTypeDescription
									.getDescription(new Integer(rs
											.getInt("ENFORCER_TYPE")))).append(
							deli);
			buffer.append(
					escape(IdentityHelper.getValueForId(getString(rs,
							"ENFORCER_ID")))).append(deli);
			buffer.append(res.getString("ExternalLoggingTask.local") + " ")
					.append(Utility.getIPString(rs.getLong("LOCAL_HOST_IP")))
					.append(deli);
			buffer.append(res.getString("ExternalLoggingTask.local") + " ")
					.append(rs.getInt("LOCAL_PORT")).append(deli);
			buffer.append(res.getString("ExternalLoggingTask.remote") + " ")
					.append(Utility.getIPString(rs.getLong("REMOTE_HOST_IP")))
					.append(deli);
			buffer.append(res.getString("ExternalLoggingTask.remote") + " ")
					.append(rs.getInt("REMOTE_PORT")).append(deli);
			buffer.append(
					LogNetworkProtocolDescription.getDescription(new Integer(rs
							.getInt("NETWORK_PROTOCOL")))).append(deli);
			buffer
					.append(
							LogTrafficDirectionDescription
									.getDescription(new Integer(rs
											.getInt("TRAFFIC_DIRECTION"))))
					.append(deli);
			buffer.append(res.getString("ExternalLoggingTask.begin") + " ")
					.append(
							Utility.getDateTimeString(
									rs.getLong("BEGIN_TIME"), null, null))
					.append(deli);
			buffer.append(res.getString("ExternalLoggingTask.end") + " ")
					.append(
							Utility.getDateTimeString(rs.getLong("END_TIME"),
									null, null)).append(deli);
			buffer.append(
					res.getString("ExternalLoggingTask.occurrences") + " ")
					.append(rs.getInt("REPETITION"));
			agentActionInfo(false, buffer, rs);
		} else if (ExtLogContentEntity.LT_ENF_CLIENT_ACT_LOG.equals(logType)) {
			if (flag == DUMP_FILE) {
				buffer.append(
						Utility.getDateTimeString(rs.getLong("EVENT_TIME"),
								null, null)).append(deli);
			}
			// Enforcer type 5 takes its name from RESERVED_VARCHAR1 instead of resolving
			// ENFORCER_ID, so this column holds a name for every enforcer type.
			int nEnforcerType = rs.getInt("ENFORCER_TYPE");
			buffer.append(
					LogEnforcerTypeDescription
							.getDescription(new Integer(nEnforcerType)))
					.append(deli)
					.append(
							(nEnforcerType == 5) ? escape(getString(rs,
									"RESERVED_VARCHAR1")) : escape(IdentityHelper
									.getValueForId(getString(rs, "ENFORCER_ID"))))
					.append(deli);
			buffer.append(escape(getString(rs, "EVENT_DESC"))).append(deli);
			buffer.append(escape(rs.getString("REMOTE_HOST"))).append(deli);
			buffer.append(rs.getString("ACTION"));
		}
		// Returns an empty string for a log type none of the branches recognise.
		return buffer.toString();
	}

	/**
	 * Resolves the risk category set label. A null DYNAUBER falls back to the smallest positive
	 * DYNAUBER for the detection type in a fixed locale; a non-null value is parsed as a number.
	 * The result is clamped to 0 to 9 and appended to a resource key.
	 */
	private String getCategorySet(Connection conn, String dynauber,
			int riskDetecionType) throws SQLException {
		int categorySetNo = -1;
		// Only a null DYNAUBER triggers the extra lookup, using a prepared statement closed in the
		// finally block.
		if (dynauber == null) {
			PreparedStatement pre = null;
			ResultSet rs = null;
			try {
				String sql = "select MIN(DYNAUBER) as CATEGORY_SET from VIRUSCATEGORY "
						+ "where DYNACAT= ? and LOCALE= ?";
				pre = conn.prepareStatement(sql);
				pre.setInt(1, riskDetecionType);
				pre.setInt(2, 0x0409);
				rs = pre.executeQuery();
				// MIN over no rows returns SQL NULL, which getInt reads as 0, so the positive
				// check leaves categorySetNo at -1.
				if (rs.next() && rs.getInt("CATEGORY_SET") > 0) {
					categorySetNo = rs.getInt("CATEGORY_SET");
				}
			} finally {
				DatabaseUtilities.closeResultSet(rs);
				DatabaseUtilities.closeStatement(pre);
			}
		} else {
			// A value that does not parse gives -1, for example "abc" becomes -1 and then 0 after
			// clamping.
			categorySetNo = (Utility.parseInt(dynauber, -1));
		}

		// Any number outside 0 to 9 falls back to 0, so the resource key always names one of ten
		// entries, for example 12 selects RiskCategorySetType0.
		if (categorySetNo < 0 || categorySetNo > 9) {
			categorySetNo = 0;
		}

		return res.getString("ExternalLoggingTask.RiskCategorySetType"
				+ categorySetNo);
	}

	/**
	 * Appends the action field: a separator, the action label and the description for the BLOCKED
	 * code, with agent and enforcer codes told apart by isAgentEvent. An unknown code prints the
	 * localized unknown-action text.
	 */
	private void agentActionInfo(boolean isAgentEvent, StringBuffer buffer,
			ResultSet rs) throws SQLException {
		int blocked = rs.getInt("BLOCKED");
		String actionDesc = null;

		buffer.append(deli).append(res.getString("ExternalLoggingTask.action")
				+ " ");

		actionDesc = LogActionDescription.getDescription(isAgentEvent, blocked);
		if (actionDesc == null) {
			buffer.append(res.getString("ExternalLoggingTask.actionUnknown"));
		} else {
			buffer.append(actionDesc);
		}
	}

	/**
	 * Builds the header line for a dump file from localized column titles joined by the separator,
	 * with the same column order as the matching getLogData branch. It is written only when a
	 * writer starts a new .tmp file.
	 */
	private String getHeaderData(Integer logType) {
		final String TIME_STAMP = "ExternalLoggingTask.header.TimeStamp";
		final String SEVERITY = "ExternalLoggingTask.header.Severity";
		final String SITE_NAME = "ExternalLoggingTask.header.SiteName";
		final String SERVER_NAME = "ExternalLoggingTask.header.ServerName";
		final String EVENT_DESC = "ExternalLoggingTask.header.EventDesc";
		final String DOMAIN_NAME = "ExternalLoggingTask.header.DomainName";
		final String ADMIN_NAME = "ExternalLoggingTask.header.AdminName";
		final String HOST_NAME = "ExternalLoggingTask.header.HostName";
		final String USER_NAME = "ExternalLoggingTask.header.UserName";
		final String ENFORCER_NAME = "ExternalLoggingTask.header.EnforcerName";
		final String OBJECT_NAME = "ExternalLoggingTask.header.ObjectName";
		final String EVENT_TIME = "ExternalLoggingTask.header.EventTime";
		final String LOCAL_HOST_IP = "ExternalLoggingTask.header.LocalHostIP";
		final String LOCAL_HOST_MAC = "ExternalLoggingTask.header.LocalHostMac";
		final String REMOTE_HOST_NAME = "ExternalLoggingTask.header.RemoteHostName";
		final String REMOTE_HOST_IP = "ExternalLoggingTask.header.RemoteHostIP";
		final String REMOTE_HOST_MAC = "ExternalLoggingTask.header.RemoteHostMAC";
		final String TRAFFIC_DIRECTION = "ExternalLoggingTask.header.TrafficDirection";
		final String NETWORK_PROTOCOL = "ExternalLoggingTask.header.NetworkProtocol";
		final String HACK_TYPE = "ExternalLoggingTask.header.HackType";
		final String BEGIN_TIME = "ExternalLoggingTask.header.BeginTime";
		final String END_TIME = "ExternalLoggingTask.header.EndTime";
		final String OCCURRENCES = "ExternalLoggingTask.header.Occurrences";
		final String APP_NAME = "ExternalLoggingTask.header.AppName";
		final String LOCATION = "ExternalLoggingTask.header.Location";
		final String LOCAL_PORT = "ExternalLoggingTask.header.LocalPort";
		final String REMOTE_PORT = "ExternalLoggingTask.header.RemotePort";
		final String APP_HASH = "ExternalLoggingTask.header.AppHash";
		final String APP_TYPE = "ExternalLoggingTask.header.AppType";
		final String APP_VERSION = "ExternalLoggingTask.header.AppVersion";
		final String HASH_TYPE = "ExternalLoggingTask.header.HashType";
		final String COMPANY_NAME = "ExternalLoggingTask.header.CompanyName";
		final String FILE_SIZE = "ExternalLoggingTask.header.FileSize";
		final String SENSITIVITY = "ExternalLoggingTask.header.Sensitivity";
		final String DETECTION_SCORE = "ExternalLoggingTask.header.DetectionScore";
		final String DIS_SUBMIT = "ExternalLoggingTask.header.DisSubmit";
		final String WHITELIST_REASON = "ExternalLoggingTask.header.WhiteListReason";

		final String RULE_NAME = "ExternalLoggingTask.header.RuleName";
		final String ACTION = "ExternalLoggingTask.header.Action";
		final String CATEGORY = "ExternalLoggingTask.header.Category";
		final String EVENT_SOURCE = "ExternalLoggingTask.header.EventSource";
		final String API = "ExternalLoggingTask.header.API";
		final String CALLER_PROCESS_ID = "ExternalLoggingTask.header.CallerProcessID";
		final String CALLER_PROCESS_NAME = "ExternalLoggingTask.header.CallerProcessName";
		final String RETURN_ADDRESS = "ExternalLoggingTask.header.ReturnAddress";
		final String RETURN_MODULE_NAME = "ExternalLoggingTask.header.ReturnModuleName";
		final String PARAMETER = "ExternalLoggingTask.header.Parameter";
		final String ACTION_TYPE = "ExternalLoggingTask.header.ActionType";
		final String DESCRIPTION = "ExternalLoggingTask.header.Description";
		final String FILESIZE = "ExternalLoggingTask.header.FileSize";
		final String DEVICEID = "ExternalLoggingTask.header.DeviceID";

		final String SCAN_ID = "ExternalLoggingTask.header.ScanID";
		final String DURATION = "ExternalLoggingTask.header.Duration";
		final String CLIENT_USER1 = "ExternalLoggingTask.header.ClientUser1";
		final String CLIENT_USER2 = "ExternalLoggingTask.header.ClientUser2";
		final String MESSAGE1 = "ExternalLoggingTask.header.Message1";
		final String MESSAGE2 = "ExternalLoggingTask.header.Message2";
		final String COMMAND = "ExternalLoggingTask.header.Command";
		final String THREATS = "ExternalLoggingTask.header.Threats";
		final String INFECTED = "ExternalLoggingTask.header.Infected";
		final String TOTAL_FILES = "ExternalLoggingTask.header.TotalFiles";
		final String OMITTED = "ExternalLoggingTask.header.Omitted";
		final String STATUS = "ExternalLoggingTask.header.Status";
		final String COMPUTER_NAME = "ExternalLoggingTask.header.ComputerName";
		final String IP_ADDRESS = "ExternalLoggingTask.header.IPAddress";
		final String GROUP_NAME = "ExternalLoggingTask.header.GroupName";

		final String RISK_EVENT_TIME = "ExternalLoggingTask.header.TimeStamp";
		final String RISK_ACTION = "ExternalLoggingTask.header.RiskAction";
		final String IP_ADDR = "ExternalLoggingTask.header.IPAddress";
		final String RISK_COMPUTER_NAME = "ExternalLoggingTask.header.ComputerName";
		final String SOURCE = "ExternalLoggingTask.header.Source";
		final String VIRUS_NAME = "ExternalLoggingTask.header.VirusName";
		final String NO_OF_VIRUS = "ExternalLoggingTask.header.NoOfViruses";
		final String FILE_PATH = "ExternalLoggingTask.header.FilePath";
		final String DESC = "ExternalLoggingTask.header.Description";
		final String ACTUAL_ACTION = "ExternalLoggingTask.header.ActualAction";
		final String REQUESTED_ACTION = "ExternalLoggingTask.header.RequestedAction";
		final String SECONDARY_ACTION = "ExternalLoggingTask.header.SecondaryAction";
		final String ALERT_DATE_TIME = "ExternalLoggingTask.header.EventTime";
		final String ALERT_INSERT_DATE_TIME = "ExternalLoggingTask.header.EventInsertTime";
		final String ALERT_END_DATE_TIME = "ExternalLoggingTask.header.EndTime";
		final String EVENT_LAST_UPDATE_DATE_TIME = "ExternalLoggingTask.header.LastUpdateTime";
		final String RISK_DOMAIN_NAME = "ExternalLoggingTask.header.DomainName";
		final String RISK_GROUP_NAME = "ExternalLoggingTask.header.GroupName";
		final String RISK_SERVER_NAME = "ExternalLoggingTask.header.ServerName";
		final String RISK_USER_NAME = "ExternalLoggingTask.header.UserName";
		final String SOURCE_COMPUTER_NAME = "ExternalLoggingTask.header.SourceComputerName";
		final String SOURCE_COMPUTER_IP = "ExternalLoggingTask.header.SourceComputerIP";

		final String DETECTION_TYPE_IPS_IDX = "ExternalLoggingTask.header.DetectionType";

		// Header text is built in a buffer so a missing resource string, caught below, still
		// yields the titles appended before the failure.
		StringBuffer buffer = new StringBuffer();
		try {
			if (ExtLogContentEntity.LT_SCM_SYSTEM_LOG.equals(logType)) {
				buffer.append(res.getString(TIME_STAMP));
				buffer.append(deli).append(res.getString(SEVERITY));
				buffer.append(deli).append(res.getString(SITE_NAME));
				buffer.append(deli).append(res.getString(SERVER_NAME));
				buffer.append(deli).append(res.getString(EVENT_DESC));
			} else if (ExtLogContentEntity.LT_SCM_ADMIN_LOG.equals(logType)) {
				buffer.append(res.getString(TIME_STAMP));
				buffer.append(deli).append(res.getString(SEVERITY));
				buffer.append(deli).append(res.getString(SITE_NAME));
				buffer.append(deli).append(res.getString(SERVER_NAME));
				buffer.append(deli).append(res.getString(DOMAIN_NAME));
				buffer.append(deli).append(res.getString(ADMIN_NAME));
				buffer.append(deli).append(res.getString(EVENT_DESC));
			} else if (ExtLogContentEntity.LT_SCM_AGENT_ACT_LOG.equals(logType)) {
				buffer.append(res.getString(TIME_STAMP));
				buffer.append(deli).append(res.getString(SITE_NAME));
				buffer.append(deli).append(res.getString(SERVER_NAME));
				buffer.append(deli).append(res.getString(DOMAIN_NAME));
				buffer.append(deli).append(res.getString(EVENT_DESC));
				buffer.append(deli).append(res.getString(HOST_NAME));
				buffer.append(deli).append(res.getString(USER_NAME));
				buffer.append(deli).append(res.getString(DOMAIN_NAME));
			} else if (ExtLogContentEntity.LT_SCM_ENFORCER_ACT_LOG
					.equals(logType)) {
				buffer.append(res.getString(TIME_STAMP));
				buffer.append(deli).append(res.getString(SITE_NAME));
				buffer.append(deli).append(res.getString(SERVER_NAME));
				buffer.append(deli).append(res.getString(ENFORCER_NAME));
				buffer.append(deli).append(res.getString(EVENT_DESC));
			} else if (ExtLogContentEntity.LT_SCM_POLICY_LOG.equals(logType)) {
				buffer.append(res.getString(TIME_STAMP));
				buffer.append(deli).append(res.getString(SITE_NAME));
				buffer.append(deli).append(res.getString(SERVER_NAME));
				buffer.append(deli).append(res.getString(DOMAIN_NAME));
				buffer.append(deli).append(res.getString(ADMIN_NAME));
				buffer.append(deli).append(res.getString(EVENT_DESC));
				buffer.append(deli).append(res.getString(OBJECT_NAME));
			} else if (ExtLogContentEntity.LT_AGT_SECURITY_LOG.equals(logType)) {
				buffer.append(res.getString(EVENT_TIME));
				buffer.append(deli).append(res.getString(SEVERITY));
				buffer.append(deli).append(res.getString(HOST_NAME));
				buffer.append(deli).append(res.getString(EVENT_DESC));
				buffer.append(deli).append(res.getString(LOCAL_HOST_IP));
				buffer.append(deli).append(res.getString(LOCAL_HOST_MAC));
				buffer.append(deli).append(res.getString(REMOTE_HOST_NAME));
				buffer.append(deli).append(res.getString(REMOTE_HOST_IP));
				buffer.append(deli).append(res.getString(REMOTE_HOST_MAC));
				buffer.append(deli).append(res.getString(TRAFFIC_DIRECTION));
				buffer.append(deli).append(res.getString(NETWORK_PROTOCOL));
				buffer.append(deli).append(res.getString(HACK_TYPE));
				buffer.append(deli).append(res.getString(BEGIN_TIME));
				buffer.append(deli).append(res.getString(END_TIME));
				buffer.append(deli).append(res.getString(OCCURRENCES));
				buffer.append(deli).append(res.getString(APP_NAME));
				buffer.append(deli).append(res.getString(LOCATION));
				buffer.append(deli).append(res.getString(USER_NAME));
				buffer.append(deli).append(res.getString(DOMAIN_NAME));
				// The IP/MAC/gateway titles are added only when the same property that controls
				// the data columns is on.
				appendIpMacGatewayHeader(buffer);
			} else if (ExtLogContentEntity.LT_AGT_TRAFFIC_LOG.equals(logType)) {
				buffer.append(res.getString(EVENT_TIME));
				buffer.append(deli).append(res.getString(SEVERITY));
				buffer.append(deli).append(res.getString(HOST_NAME));
				buffer.append(deli).append(res.getString(LOCAL_HOST_IP));
				buffer.append(deli).append(res.getString(LOCAL_PORT));
				buffer.append(deli).append(res.getString(LOCAL_HOST_MAC));
				buffer.append(deli).append(res.getString(REMOTE_HOST_IP));
				buffer.append(deli).append(res.getString(REMOTE_HOST_NAME));
				buffer.append(deli).append(res.getString(REMOTE_PORT));
				buffer.append(deli).append(res.getString(REMOTE_HOST_MAC));
				buffer.append(deli).append(res.getString(NETWORK_PROTOCOL));
				buffer.append(deli).append(res.getString(TRAFFIC_DIRECTION));
				buffer.append(deli).append(res.getString(BEGIN_TIME));
				buffer.append(deli).append(res.getString(END_TIME));
				buffer.append(deli).append(res.getString(OCCURRENCES));
				buffer.append(deli).append(res.getString(APP_NAME));
				buffer.append(deli).append(res.getString(RULE_NAME));
				buffer.append(deli).append(res.getString(LOCATION));
				buffer.append(deli).append(res.getString(USER_NAME));
				buffer.append(deli).append(res.getString(DOMAIN_NAME));
				appendIpMacGatewayHeader(buffer);
				// ACTION comes last because getLogData appends it via agentActionInfo after the
				// IP/MAC/gateway columns.
				buffer.append(deli).append(res.getString(ACTION));
			} else if (ExtLogContentEntity.LT_AGT_PACKET_LOG.equals(logType)) {
				buffer.append(res.getString(EVENT_TIME));
				buffer.append(deli).append(res.getString(HOST_NAME));
				buffer.append(deli).append(res.getString(LOCAL_HOST_IP));
				buffer.append(deli).append(res.getString(LOCAL_PORT));
				buffer.append(deli).append(res.getString(REMOTE_HOST_IP));
				buffer.append(deli).append(res.getString(REMOTE_HOST_NAME));
				buffer.append(deli).append(res.getString(REMOTE_PORT));
				buffer.append(deli).append(res.getString(TRAFFIC_DIRECTION));
				buffer.append(deli).append(res.getString(APP_NAME));
				appendIpMacGatewayHeader(buffer);
				buffer.append(deli).append(res.getString(ACTION));
			} else if (ExtLogContentEntity.LT_AGT_SYSTEM_LOG.equals(logType)) {
				buffer.append(res.getString(EVENT_TIME));
				buffer.append(deli).append(res.getString(SEVERITY));
				buffer.append(deli).append(res.getString(HOST_NAME));
				buffer.append(deli).append(res.getString(CATEGORY));
				buffer.append(deli).append(res.getString(EVENT_SOURCE));
				buffer.append(deli).append(res.getString(EVENT_DESC));
				appendIpMacGatewayHeader(buffer);
			} else if (ExtLogContentEntity.LT_AGT_BEHAVIOR_LOG.equals(logType)) {
				buffer.append(res.getString(EVENT_TIME));
				buffer.append(deli).append(res.getString(SEVERITY));
				buffer.append(deli).append(res.getString(HOST_NAME));
				buffer.append(deli).append(res.getString(ACTION));
				buffer.append(deli).append(res.getString(DESCRIPTION));
				buffer.append(deli).append(res.getString(API));
				buffer.append(deli).append(res.getString(BEGIN_TIME));
				buffer.append(deli).append(res.getString(END_TIME));
				buffer.append(deli).append(res.getString(RULE_NAME));
				buffer.append(deli).append(res.getString(CALLER_PROCESS_ID));
				buffer.append(deli).append(res.getString(CALLER_PROCESS_NAME));
				buffer.append(deli).append(res.getString(RETURN_ADDRESS));
				buffer.append(deli).append(res.getString(RETURN_MODULE_NAME));
				buffer.append(deli).append(res.getString(PARAMETER));
				buffer.append(deli).append(res.getString(USER_NAME));
				buffer.append(deli).append(res.getString(DOMAIN_NAME));
				buffer.append(deli).append(res.getString(ACTION_TYPE));
				buffer.append(deli).append(res.getString(FILESIZE));
				buffer.append(deli).append(res.getString(DEVICEID));
				appendIpMacGatewayHeader(buffer);
			} else if (ExtLogContentEntity.LT_AGT_SCAN_LOG.equals(logType)) {
				buffer.append(res.getString(EVENT_TIME));
				buffer.append(deli).append(res.getString(SCAN_ID));
				buffer.append(deli).append(res.getString(BEGIN_TIME));
				buffer.append(deli).append(res.getString(END_TIME));
				buffer.append(deli).append(res.getString(STATUS));
				buffer.append(deli).append(res.getString(DURATION));
				buffer.append(deli).append(res.getString(CLIENT_USER1));
				buffer.append(deli).append(res.getString(CLIENT_USER2));
				buffer.append(deli).append(res.getString(MESSAGE1));
				buffer.append(deli).append(res.getString(MESSAGE2));
				buffer.append(deli).append(res.getString(COMMAND));
				buffer.append(deli).append(res.getString(THREATS));
				buffer.append(deli).append(res.getString(INFECTED));
				buffer.append(deli).append(res.getString(TOTAL_FILES));
				buffer.append(deli).append(res.getString(OMITTED));
				buffer.append(deli).append(res.getString(COMPUTER_NAME));
				buffer.append(deli).append(res.getString(IP_ADDRESS));
				buffer.append(deli).append(res.getString(DOMAIN_NAME));
				buffer.append(deli).append(res.getString(GROUP_NAME));
				buffer.append(deli).append(res.getString(SERVER_NAME));
				appendIpMacGatewayHeader(buffer);
			} else if (ExtLogContentEntity.LT_AGT_RISK_LOG.equals(logType)) {
				buffer.append(res.getString(RISK_EVENT_TIME));
				buffer.append(deli).append(res.getString(RISK_ACTION));
				buffer.append(deli).append(res.getString(IP_ADDR));
				buffer.append(deli).append(res.getString(RISK_COMPUTER_NAME));
				buffer.append(deli).append(res.getString(SOURCE));
				buffer.append(deli).append(res.getString(VIRUS_NAME));
				buffer.append(deli).append(res.getString(NO_OF_VIRUS));
				buffer.append(deli).append(res.getString(FILE_PATH));
				buffer.append(deli).append(res.getString(DESC));
				buffer.append(deli).append(res.getString(ACTUAL_ACTION));
				buffer.append(deli).append(res.getString(REQUESTED_ACTION));
				buffer.append(deli).append(res.getString(SECONDARY_ACTION));
				buffer.append(deli).append(res.getString(ALERT_DATE_TIME));
				buffer.append(deli).append(res.getString(ALERT_INSERT_DATE_TIME));
				buffer.append(deli).append(res.getString(ALERT_END_DATE_TIME));
				buffer.append(deli).append(
						res.getString(EVENT_LAST_UPDATE_DATE_TIME));
				buffer.append(deli).append(res.getString(RISK_DOMAIN_NAME));
				buffer.append(deli).append(res.getString(RISK_GROUP_NAME));
				buffer.append(deli).append(res.getString(RISK_SERVER_NAME));
				buffer.append(deli).append(res.getString(RISK_USER_NAME));
				buffer.append(deli).append(
						res.getString(SOURCE_COMPUTER_NAME));
				buffer.append(deli).append(
						res.getString(SOURCE_COMPUTER_IP));
				appendIpMacGatewayHeader(buffer);
			} else if (ExtLogContentEntity.LT_AGT_PROACTIVE_DETECT_LOG
					.equals(logType)) {
				buffer.append(res.getString(RISK_EVENT_TIME));
				buffer.append(deli).append(res.getString(RISK_ACTION));
				buffer.append(deli).append(res.getString(RISK_COMPUTER_NAME));
				buffer.append(deli).append(
						res.getString(DETECTION_TYPE_IPS_IDX));
				buffer.append(deli).append(res.getString(APP_NAME));
				buffer.append(deli).append(res.getString(APP_TYPE));
				buffer.append(deli).append(res.getString(APP_VERSION));
				buffer.append(deli).append(res.getString(HASH_TYPE));
				buffer.append(deli).append(res.getString(APP_HASH));
				buffer.append(deli).append(res.getString(COMPANY_NAME));
				buffer.append(deli).append(res.getString(FILE_SIZE));
				buffer.append(deli).append(res.getString(SENSITIVITY));
				buffer.append(deli).append(res.getString(DETECTION_SCORE));
				buffer.append(deli).append(res.getString(DIS_SUBMIT));
				buffer.append(deli).append(res.getString(WHITELIST_REASON));
				buffer.append(deli).append(res.getString(SOURCE));
				buffer.append(deli).append(res.getString(VIRUS_NAME));
				buffer.append(deli).append(res.getString(NO_OF_VIRUS));
				buffer.append(deli).append(res.getString(FILE_PATH));
				buffer.append(deli).append(res.getString(DESC));
				buffer.append(deli).append(res.getString(ACTUAL_ACTION));
				buffer.append(deli).append(
						res.getString(REQUESTED_ACTION));
				buffer.append(deli).append(
						res.getString(SECONDARY_ACTION));
				buffer.append(deli).append(
						res.getString(ALERT_DATE_TIME));
				buffer.append(deli).append(
						res.getString(ALERT_INSERT_DATE_TIME));
				buffer.append(deli).append(res.getString(ALERT_END_DATE_TIME));
				buffer.append(deli).append(res.getString(RISK_DOMAIN_NAME));
				buffer.append(deli).append(res.getString(RISK_GROUP_NAME));
				buffer.append(deli).append(res.getString(RISK_SERVER_NAME));
				buffer.append(deli).append(res.getString(RISK_USER_NAME));
				buffer.append(deli).append(
						res.getString(SOURCE_COMPUTER_NAME));
				buffer.append(deli).append(
						res.getString(SOURCE_COMPUTER_IP));
				appendIpMacGatewayHeader(buffer);
			} else if (ExtLogContentEntity.LT_ENF_SYSTEM_LOG.equals(logType)) {
				buffer.append(res.getString(EVENT_TIME));
				buffer.append(deli).append(res.getString(SEVERITY));
				buffer.append(deli).append(res.getString("ExternalLoggingTask.header.EnforcerType"));
				buffer.append(deli).append(res.getString(ENFORCER_NAME));
				buffer.append(deli).append(res.getString(EVENT_DESC));
			} else if (ExtLogContentEntity.LT_ENF_TRAFFIC_LOG.equals(logType)) {
				buffer.append(res.getString(EVENT_TIME));
				buffer.append(deli).append(res.getString("ExternalLoggingTask.header.EnforcerType"));
				buffer.append(deli).append(res.getString(ENFORCER_NAME));
				buffer.append(deli).append(res.getString(LOCAL_HOST_IP));
				buffer.append(deli).append(res.getString(LOCAL_PORT));
				buffer.append(deli).append(res.getString(REMOTE_HOST_IP));
				buffer.append(deli).append(res.getString(REMOTE_PORT));
				buffer.append(deli).append(res.getString(NETWORK_PROTOCOL));
				buffer.append(deli).append(res.getString(TRAFFIC_DIRECTION));
				buffer.append(deli).append(res.getString(BEGIN_TIME));
				buffer.append(deli).append(res.getString(END_TIME));
				buffer.append(deli).append(res.getString(OCCURRENCES));
				buffer.append(deli).append(res.getString(ACTION));
			} else if (ExtLogContentEntity.LT_ENF_CLIENT_ACT_LOG
					.equals(logType)) {
				buffer.append(res.getString(EVENT_TIME));
				buffer.append(deli).append(res.getString("ExternalLoggingTask.header.EnforcerType"));
				buffer.append(deli).append(res.getString(ENFORCER_NAME));
				buffer.append(deli).append(res.getString("ExternalLoggingTask.header.EventDesc"));
				buffer.append(deli).append(
						res.getString(REMOTE_HOST_NAME));
				buffer.append(deli).append(res.getString("ExternalLoggingTask.header.Action"));
			}
		} catch (Exception e) {
			// Any error is logged and the partial header is still returned, so the dump file gets
			// a header line in every case.
			ServerLogger.log(this, e);
		}
		return buffer.toString();
	}

	/**
	 * Returns the highest USN in a table or view. An empty table yields SQL NULL, which getLong
	 * reads as 0, giving a query range that matches no rows.
	 */
	private long getMaxUsn(Statement stmt, String tableName)
			throws SQLException {
		long maxEventId;
		ResultSet rs = null;
		try {
			String sqlStr = "SELECT MAX(USN) FROM " + tableName;
			rs = stmt.executeQuery(sqlStr);
			// An aggregate query returns one row, so the cursor is moved onto it before reading
			// the value.
			rs.next();
			maxEventId = rs.getLong(1);
		} finally {
			DatabaseUtilities.closeResultSet(rs);
		}
		return maxEventId;
	}

	/**
	 * Finds the syslog tracker for a log type by linear search, or creates one and adds it to the
	 * container so later runs find it. With duplicate entries the first match wins.
	 */
	private ExtLogTrackEntity getSysLogTrackEntity(
			ExtLogSyslogTrack syslogTrack, Integer logType) {
		ExtLogTrackEntity trackEntity = null;
		for (int i = 0; i < syslogTrack.getExtLogTrackEntityCount(); i++) {
			ExtLogTrackEntity entity = syslogTrack.getExtLogTrackEntity(i);
			if (entity.getLogType().equals(logType)) {
				trackEntity = entity;
				break;
			}
		}

		// A new tracker has no USN, which handleLog reads as 0, so the type's whole history up to
		// the end USN is exported on first use.
		if (trackEntity == null) {
			trackEntity = new ExtLogTrackEntity();
			trackEntity.setLogType(logType);

			syslogTrack.addExtLogTrackEntity(trackEntity);
		}

		return trackEntity;
	}

	/**
	 * Same lookup-or-create as for syslog but on the file-tracking container, keeping the dump
	 * position separate.
	 */
	private ExtLogTrackEntity getFileLogTrackEntity(ExtLogFileTrack fileTrack,
			Integer logType) {
		ExtLogTrackEntity trackEntity = null;
		for (int i = 0; i < fileTrack.getExtLogTrackEntityCount(); i++) {
			ExtLogTrackEntity entity = fileTrack.getExtLogTrackEntity(i);
			if (entity.getLogType().equals(logType)) {
				trackEntity = entity;
				break;
			}
		}

		if (trackEntity == null) {
			trackEntity = new ExtLogTrackEntity();
			trackEntity.setLogType(logType);

			fileTrack.addExtLogTrackEntity(trackEntity);
		}

		return trackEntity;
	}

	/**
	 * Turns SQL NULL into an empty string so concatenation and escape never see null from these
	 * columns.
	 */
	private String getString(ResultSet rs, String column) throws SQLException {
		String value = rs.getString(column);
		if (value == null) {
			value = "";
		}
		return value;
	}

	/**
	 * Makes a value fit into one delimited line: null becomes empty, double quotes become single
	 * quotes, and CR, LF and CRLF become spaces. For example "a\"b,c" becomes a'b,c and is then
	 * wrapped in double quotes because it contains a comma.
	 */
	private String escape(String str) {
		if (str == null) {
			return "";
		}

		// Line breaks are replaced with spaces, with CRLF first so it turns into one space rather
		// than two.
		str = str.replaceAll("\"", "'");
		str = str.replaceAll("\r\n", " ");
		str = str.replaceAll("\n", " ");
		str = str.replaceAll("\r", " ");
		// A value containing a comma is wrapped in double quotes so a comma-separated reader keeps
		// it as one field.
		if (str.indexOf(",") >= 0) {
			str = str.replaceAll("\"", "\"\"");
			str = "\"" + str + "\"";
		}

		return str;
	}

	/**
	 * Minimal sending contract shared by the UDP and TCP clients: send one formatted message, and
	 * release the socket. Both implementations reopen lazily on the next sendLog after close.
	 */
	private interface SyslogClient {
		public void sendLog(int severity, Date date, String msg)
				throws IOException;

		public void close() throws IOException;
	}

	/**
	 * Appends lines to a base-name .tmp file and, once more lines than the threshold have been
	 * written, moves that file to .log and starts a new .tmp. It is an inner class so it can call
	 * getHeaderData and write a header at the top of every new .tmp file.
	 */
	private final class ThresholdPrintWriter {
		private PrintWriter writer;

		private String fileName;

		private int threshold;

		/**
		 * Lines written into the current .tmp file since the last rotation; it is kept in memory
		 * only and is not reset by close.
		 */
		private int count;

		private Integer logType;

		/**
		 * Retry settings passed to Utility.deleteFile when removing the old .log before a
		 * rotation, read from properties with defaults of 30 and 1000.
		 */
		private int fileDeleteRetryCount;

		private long fileDeleteRetryInterval;

		/**
		 * Reads retry settings from properties and converts a .tmp left from an earlier process
		 * into the .log file, so the counter starting at 0 matches an empty .tmp.
		 */
		public ThresholdPrintWriter(String fileName, int threshold,
				Integer logType) {
			this.fileName = fileName;
			this.threshold = threshold;
			this.count = 0;
			this.logType = logType;
			this.fileDeleteRetryCount = Integer.parseInt(ScmProperties.get(
					"scm.externallog.retrycount", "30"));
			this.fileDeleteRetryInterval = Long.parseLong(ScmProperties.get(
					"scm.externallog.retryinterval", "1000"));
			// Performing a crash recovery.
			File tmpFile = new File(fileName + ".tmp");
			// Only an existing .tmp is converted; otherwise the first println creates a new one
			// with a header.
			if (tmpFile.exists()) {
				convertTempFileToLogFile();
			}

		}

		public void println(String msg) {
			count++;
			// The writer is closed before the rename so the .tmp file is fully flushed and
			// released.
			if (count > threshold) {
				if (writer != null) {
					writer.close();
					writer = null;
				}
				convertTempFileToLogFile();
				count = 1;
			}

			String hData = null;
			try {
				// The existence check happens before the writer opens the file, so a header is
				// written only into a newly created .tmp.
				if (!new File(fileName + ".tmp").exists())
					hData = getHeaderData(logType);

				// The file is opened in append mode, so lines from an earlier run continue in the
				// same .tmp.
				if (writer == null)
					writer = new PrintWriter(new FileWriter(
							fileName + ".tmp", true));
			} catch (IOException e) {
				ServerLogger.log(this, e);
			}

			// The header goes in ahead of the first data line of the new file.
			if (hData != null) {
				writer.println(hData);
			}

			writer.println(msg);
		}

		/**
		 * Releases the file handle between runs; the next println reopens the same .tmp in append
		 * mode.
		 */
		public void close() {
			if (writer != null) {
				writer.close();
				writer = null;
			}
		}

		/**
		 * Replaces the finished .log with the current .tmp. Deleting the old .log first, with
		 * retries, is needed because the rename into an existing file name can fail; both failures
		 * are only logged.
		 */
		private void convertTempFileToLogFile() {
			File file = new File(fileName + ".log");
			// A failed delete is logged as severe with the retry settings and the full path, and
			// the rename is still attempted.
			boolean deleteSuccess = Utility.deleteFile(file, fileDeleteRetryCount, fileDeleteRetryInterval);
			if(!deleteSuccess)
			{
				StringBuffer buffer = new StringBuffer("ExternalLogging>> Deletion of existing file failed with retry count of ");
				buffer.append(fileDeleteRetryCount).append(" with an interval of ").append(fileDeleteRetryInterval).append(". File:");
				buffer.append(file.getAbsolutePath());
				ServerLogger.log(Level.SEVERE, buffer.toString());
						
			}
			File tmpFile = new File(fileName + ".tmp");
			// If the rename fails, the .tmp remains and later lines keep being appended to it.
			if (!tmpFile.renameTo(file)) {
				ServerLogger.log(Level.INFO,
						"Fail to rename the file to tmp file " + fileName);
			}
		}
	}

	/**
	 * Creates protocol-specific syslog clients and formats messages in the traditional BSD syslog
	 * layout: a PRI value in angle brackets, a timestamp, a host tag, the server name, a colon and
	 * the content.
	 */
	private static final class SyslogClientFactory {
		private static final char SP = ' ';

		private static final char CR = '\r';

		private static final char COLON = ':';

		private static final String LB = "<";

		private static final String RB = ">";

		/**
		 * Fixed English month names, so the timestamp does not depend on the JVM locale.
		 */
		private static final String[] months = { "Jan", "Feb", "Mar", "Apr",
				"May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };

		/**
		 * Assembles one syslog message. Example: facility 16, severity 3, a date of the 5th at
		 * 14:03:22 gives "<131>" followed by the month, " 5 14:03:22", the tag from resources, the
		 * server name, ": " and the content.
		 */
		private static String formatPacket(int facility, int severity,
				Date date, String serverName, String content) {

			final StringBuffer buffer = new StringBuffer();
			// Standard syslog priority: facility times 8 plus severity, for example 16 * 8 + 3 =
			// 131.
			final int pri = facility * 8 + severity;
			buffer.append(LB + pri + RB);
			final Calendar c = Calendar.getInstance();
			c.setTime(date);
			// Calendar months are zero-based, so the value indexes the months array directly.
			final int month = c.get(Calendar.MONTH);
			buffer.append(months[month]);
			buffer.append(SP);
			// A new formatter per call, since SimpleDateFormat is not thread-safe; it uses the
			// default time zone.
			SimpleDateFormat log_date_format = new SimpleDateFormat(
					"dd HH:mm:ss");
			String dateStr = log_date_format.format(date);
			// A leading zero on the day is replaced with a space, giving a fixed-width day as in "
			// 5" instead of "05".
			if (dateStr.startsWith("0")) {
				dateStr = SP + dateStr.substring(1);
			}
			buffer.append(dateStr);
			buffer.append(SP);
			// The host tag text comes from the resource bundle and is followed by this server's
			// name.
			buffer
					.append(res.getString("ExternalLoggingWorker.symantecServer"));
			buffer.append(SP);
			buffer.append(serverName);
			buffer.append(COLON);
			buffer.append(SP);
			buffer.append(content);

			return buffer.toString();
		}

		/**
		 * Resolves the destination host once and returns an anonymous client bound to that address
		 * and port. Host resolution failure and an unsupported protocol both throw
		 * ServerException, which the constructor catches to disable syslog.
		 */
		private static SyslogClient createSyslogClient(final int facility,
				int protocol, String server, final int port)
				throws ServerException {
			final InetAddress address;
			try {
				// The address is resolved once here and captured by the client, so a later DNS
				// change takes effect only when a new worker is built.
				address = InetAddress.getByName(server);
			} catch (UnknownHostException e) {
				throw new ServerException(
						-536543232, 151);
			}
			// The local server name is captured once and placed in every message header.
			final String serverName = ScmProperties.getServerName();
			if (protocol == SyslogServer.UDP.intValue()) {
				// UDP client: each message is one datagram; the socket is created on the first
				// send and released by close.
				return new SyslogClient() {
					DatagramSocket socket = null;

					public void close() {
						if (socket != null) {
							socket.close();
							socket = null;
						}
					}

					@Override
					public void sendLog(int severity, Date date,
							String content) throws IOException {
						String data = formatPacket(facility, severity, date,
								serverName, content);
						// Messages are encoded as UTF-8 before sending.
						byte buf[] = data.getBytes("UTF-8");
						DatagramPacket packet = new DatagramPacket(buf,
								buf.length, address, port);
						// Opened lazily, so a client that is closed after each log type costs
						// nothing until it sends again.
						if (socket == null) {
							socket = new DatagramSocket();
						}
						socket.send(packet);
					}
				};
			} else if (protocol == SyslogServer.TCP.intValue()) {
				// TCP client: one connection is opened on the first send and reused for later
				// messages until close.
				return new SyslogClient() {
					Socket socket = null;

					OutputStream out = null;

					@Override
					public void close() throws IOException {
						if (out != null) {
							out.close();
							out = null;
						}
						if (socket != null) {
							socket.close();
							socket = null;
						}
					}

					@Override
					public void sendLog(int severity, Date date,
							String content) throws IOException {

						String data = formatPacket(facility, severity, date,
								serverName, content);
						byte buf[] = data.getBytes("UTF-8");
						// The connection is made on the first send; a connect failure throws
						// IOException out of sendLog and ends this pass for the log type.
						if (socket == null)
							socket = new Socket(address, port);
						if (out == null) {
							out = socket.getOutputStream();
						}
						out.write(buf);
						// A carriage return after each message marks where one message ends and
						// the next begins on the stream.
						out.write('\r');
						out.flush();
					}
				};
			}
			// Reached only for a protocol that is neither UDP nor TCP.
			throw new ServerException(null);
		}
	}

	/**
	 * Upper USN bound for agent and enforcer queries: the table's maximum USN, lowered to just
	 * below the minimum cached USN when that value is within range. Example: max 500 and cached
	 * 420 give 419; max 500 and cached 600 or none give 500.
	 */
	private Long getEndUsn(Statement stmt, String tableName) throws SQLException {
		long endUsn = getMaxUsn(stmt, tableName);
		// A null cached value leaves the maximum unchanged; otherwise rows at or above the cached
		// USN wait for a later pass.
		Long minCachedUsn = DatabaseUtilities.getMinCachedUSN();
		if (minCachedUsn != null && minCachedUsn <= endUsn) {
			endUsn = minCachedUsn-1;
		}
		return endUsn;
	}

}
