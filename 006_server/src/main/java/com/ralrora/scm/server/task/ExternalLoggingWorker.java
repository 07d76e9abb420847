/*
 * Exports new log records from the database to an optional syslog receiver over UDP and to
 * optional local dump files, resuming each log type after the last exported update sequence number
 * (USN). The constructor turns the ExternalLogging configuration into a per-type severity filter,
 * one syslog client and one rotating writer per configured dump entity. Each timer run loads or
 * creates the site state, walks every filtered log type and calls handleLog once per enabled
 * target. handleLog builds a USN-bounded query, formats each row with getLogData, sends or writes
 * it, and stores the highest USN in that target's track entry of the site state, so the next run
 * starts after it. The two maps and the syslog client built in the constructor are shared by every
 * later run.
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
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimerTask;
import java.util.logging.Level;

/**
 * Runs as a TimerTask, so each scheduled execution calls run on the timer's thread. Every
 * configuration-derived field is set only in the constructor, so a run always sees the
 * configuration as it was when this worker was built.
 */
public class ExternalLoggingWorker extends TimerTask
{
	/**
	 * Resource bundle for all labels in the output lines (keys prefixed ExternalLoggingTask.) and
	 * for the tag text placed in the syslog header (key prefixed ExternalLoggingWorker.).
	 */
	private static MessageResourcesFile res = new MessageResourcesFile("com.ralrora.scm.server.task.task");	
    /**
     * Syslog header time pattern; 5 March 14:02:09 formats as "Mar 05 14:02:09", and formatPacket
     * then turns the day's leading zero into a space. Used only from formatPacket.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MMM dd HH:mm:ss");
    private static final int BATCH_SIZE = 1000;
    /**
     * Field separator appended after every field but the last in each line built by getLogData,
     * read once from the property scm.extlog.deli.
     */
    private String deli = null;
    private ExternalLogging logging;
    /**
     * True only when a syslog server is configured, enabled, and its address resolved; when true,
     * syslogClient is non-null, which is why handleLog never checks the client before sending.
     */
    private boolean syslogEnabled;
    /**
     * Stays null when no syslog server is configured or its address failed to resolve.
     */
    private SyslogClient syslogClient;
    private boolean dumpFileEnabled;
    /**
     * Log type (Integer) to severity filter: either "ANY" or text spliced into an SQL IN list.
     * Only the types present as keys are exported by run, for either target.
     */
    private HashMap logFilter = new HashMap();
    /**
     * Log type (Integer) to its ThresholdPrintWriter; a type with no entry is skipped for the
     * dump-file target even if it passes the filter.
     */
    private HashMap fileWriterMap = new HashMap();
    
    /**
     * Target codes passed to handleLog and getLogData; for SEND_SYSLOG the line omits the leading
     * time and severity fields because the syslog header already carries the time and priority.
     */
    private static final int SEND_SYSLOG    = 1;
    private static final int DUMP_FILE      = 2;
    
    /**
     * Reads the whole configuration once, creating the dump directory first so that any writer
     * opened later has a place to put its files. A syslog name that does not resolve does not fail
     * construction; it only turns syslog export off.
     */
    public ExternalLoggingWorker(ExternalLogging logging) throws ServerException
    {
		// The delimiter is fixed for this worker's lifetime; changing the property needs a new
		// worker.
		deli = ScmProperties.get("scm.extlog.deli");
		this.logging = logging;
    	
    	// mkdirs also creates missing parent directories under the data root; nothing is opened
    	// here, files are created lazily by ThresholdPrintWriter on the first line.
    	File file = new File(ScmProperties.getDataRoot() + "/dump");
    	if (!file.exists())
    	{
    		file.mkdirs();
    	}
    	
        ExtLogContent extLogContent = logging.getExtLogContent();
        // A missing enable flag counts as enabled. When the whole content section is disabled
        // logFilter stays empty, so run walks no types and exports nothing to either target.
        if ((extLogContent.getOptEnable() == null) || (extLogContent.getOptEnable().booleanValue() == true))
        {
            for (int i = 0; i < extLogContent.getExtLogContentEntityCount(); i++)
            {
                ExtLogContentEntity entity = extLogContent.getExtLogContentEntity(i);
                // Disabled entities get no filter entry, so their log type is never queried.
                if ((entity.getOptEnable() == null) || (entity.getOptEnable().booleanValue() == true))
                {
                    String severity = entity.getOptSeverity();
                    // A missing severity means no restriction; getQueryString adds no SEVERITY
                    // clause for "ANY".
                    if (severity == null)
                    {
                        severity = "ANY";
                    }
                    // If two enabled entities name the same log type, the later one's severity
                    // replaces the earlier one's.
                    logFilter.put(entity.getLogType(), severity);
                }
            }                
        }
        
        SyslogServer syslogServer = logging.getOptSyslogServer();
        if (syslogServer == null)
        {
        	syslogEnabled = false;
        }
        else
        {
            // The optional flag overrides the default; the default is read only when the optional
            // value is null.
            syslogEnabled = 
            	(syslogServer.getOptEnable() == null) ? syslogServer.getDefEnable().booleanValue() :
            												syslogServer.getOptEnable().booleanValue();
            // Port, protocol and facility each follow the same rule as the enable flag: the
            // optional value wins and the default fills in when it is null.
            String serverAddress = syslogServer.getServerAddress();
            Integer port = syslogServer.getOptPort();
            if (port == null)
            {
                port = syslogServer.getDefPort();
            }
            Integer protocol = syslogServer.getOptProtocol();
            if (protocol == null)
            {
                protocol = syslogServer.getDefProtocol();
            }
            Integer facilityNumber = syslogServer.getOptFacilityNumber();            
            if (facilityNumber == null)
            {
                facilityNumber = syslogServer.getDefFacilityNumber();
            }

            try
            {
                // The client resolves the host name now, so an unknown name surfaces here as a
                // ServerException rather than during a run.
                syslogClient = new SyslogClient(serverAddress, port.intValue(), protocol, facilityNumber);
            }
            catch (ServerException e)
            {
            	// A resolution failure is logged as a warning with the exception's message id and
            	// error code, and syslog export is turned off for this worker; syslogClient stays
            	// null.
            	String message = MessageResources.getInstance().getString("com.ralrora.scm.util.util","ErrorMsg_en_US.InvalidSyslogServerName");
            	ServerSystemLogRecord logRecord = 
                    new ServerSystemLogRecord(null, 1286, message, e.getMessageId(), e.getErrorCode());
                logRecord.setLevel(Level.WARNING);
                ServerLogger.log(logRecord);
                
                // Disable syslog server
                syslogEnabled = false;
            }
        }
        
        ExtLogFileDump extLogFileDump = logging.getOptExtLogFileDump();
        if (extLogFileDump == null)
        {
        	dumpFileEnabled = false;
        }
        else
        {
        	// Same optional-over-default rule as for syslog; writers below are still built even
        	// when the dump is disabled, but run never uses them then.
        	dumpFileEnabled = 
        		(extLogFileDump.getOptEnable() == null) ? extLogFileDump.getDefEnable().booleanValue() :
        													extLogFileDump.getOptEnable().booleanValue();
        	for (int i = 0; i < extLogFileDump.getExtLogFileEntityCount(); i++)
        	{
        		ExtLogFileEntity extLogFileEntity = extLogFileDump.getExtLogFileEntity(i);
        		// The limit switch is read from the dump section, not from the entity, so every
        		// entity gets the same choice; it is re-read on each loop pass but gives the same
        		// value.
        		Boolean optLimitDumpFileRecords = extLogFileDump.getOptLimitDumpFileRecords();
        		if (optLimitDumpFileRecords == null)
        		{
        			optLimitDumpFileRecords = extLogFileDump.getDefLimitDumpFileRecords();
        		}
        		int limit = 0;
        		// With limiting on, the entity's own max size (in lines) becomes the rotation
        		// threshold; with it off, Integer.MAX_VALUE means count > threshold is not reached
        		// within int range, so the .tmp file never rotates.
        		if (optLimitDumpFileRecords.booleanValue() == true)
            	{
            		limit = (extLogFileEntity.getOptMaxLogSize() == null) ? extLogFileEntity.getDefMaxLogSize().intValue() : 
            																	extLogFileEntity.getOptMaxLogSize().intValue();
            	}
            	else
            	{
            		limit = Integer.MAX_VALUE;
            	}
        		
        		Integer logType = extLogFileEntity.getLogType();
        		
        		// Builds a base path with no extension; ThresholdPrintWriter adds ".tmp" and
        		// ".log". Example: data root /data and an agent traffic entity give
        		// /data/dump/agt_traffic.tmp and /data/dump/agt_traffic.log.
        		String fileName = ScmProperties.getDataRoot() + "/dump/";
        		// A log type matching none of these branches keeps only the directory prefix, so
        		// its files are named ".tmp" and ".log" inside the dump directory.
        		if (ExtLogContentEntity.LT_SCM_SYSTEM_LOG.equals(logType))
        		{
        			fileName += "scm_system";
        		}
        		else if (ExtLogContentEntity.LT_SCM_ADMIN_LOG.equals(logType))
        		{
        			fileName += "scm_admin";
        		}
        		else if (ExtLogContentEntity.LT_SCM_AGENT_ACT_LOG.equals(logType))
        		{
        			fileName += "scm_agent_act";
        		}
        		else if (ExtLogContentEntity.LT_SCM_ENFORCER_ACT_LOG.equals(logType))
        		{
        			fileName += "scm_enforcer_act";
        		}
        		else if (ExtLogContentEntity.LT_SCM_POLICY_LOG.equals(logType))
        		{
        			fileName += "scm_policy";
        		}
        		else if (ExtLogContentEntity.LT_AGT_SECURITY_LOG.equals(logType))
        		{
        			fileName += "agt_security";
        		}
        		else if (ExtLogContentEntity.LT_AGT_TRAFFIC_LOG.equals(logType))
        		{
        			fileName += "agt_traffic";
        		}
        		else if (ExtLogContentEntity.LT_AGT_PACKET_LOG.equals(logType))
        		{
        			fileName += "agt_packet";
        		}
        		else if (ExtLogContentEntity.LT_AGT_SYSTEM_LOG.equals(logType))
        		{
        			fileName += "agt_system";
        		}
        		else if (ExtLogContentEntity.LT_AGT_BEHAVIOR_LOG.equals(logType))
        		{
        			fileName += "agt_behavior";
        		}
        		else if (ExtLogContentEntity.LT_AGT_SCAN_LOG.equals(logType))
        		{
        			fileName += "agt_scan";
        		}
        		else if (ExtLogContentEntity.LT_AGT_RISK_LOG.equals(logType))
        		{
        			fileName += "agt_risk";
        		}
        		else if (ExtLogContentEntity.LT_AGT_PROACTIVE_DETECT_LOG.equals(logType))
        		{
        			fileName += "agt_proactive";
        		}
        		else if (ExtLogContentEntity.LT_ENF_SYSTEM_LOG.equals(logType))
        		{
        			fileName += "enf_system";
        		}
        		else if (ExtLogContentEntity.LT_ENF_TRAFFIC_LOG.equals(logType))
        		{
        			fileName += "enf_traffic";
        		}
        		else if (ExtLogContentEntity.LT_ENF_CLIENT_ACT_LOG.equals(logType))
        		{
        			fileName += "enf_client_act";
        		}
        		
        		// One writer per entity; a second entity with the same log type replaces the
        		// earlier writer in the map.
        		fileWriterMap.put(logType, new ThresholdPrintWriter(fileName, limit));
        	}
        }
    }

    /**
     * Appends lines to <name>.tmp and, once threshold lines are in it, renames it to <name>.log
     * (replacing the previous .log) and starts a new .tmp. The .log thus holds the last full batch
     * and the .tmp the current partial one. The line count lives only in memory and starts at 0,
     * so a newly built worker counts from zero even if a .tmp already has lines.
     */
    private final class ThresholdPrintWriter
    {
        private PrintWriter writer;
        private String fileName;
        private int threshold;
        /**
         * Lines written to the current .tmp, including the one being written; reset to 1 after a
         * rotation because the triggering line is the first of the new file.
         */
        private int count;
        
        public ThresholdPrintWriter(String fileName, int threshold)
        {
            this.fileName = fileName;
            this.threshold = threshold;
            count = 0;
        }
        
        public void println(String line)
        {
            count++;
            if (count > threshold)
            {
                // The writer is closed before renaming so buffered lines reach the file and the
                // file is not held open while it is moved.
                if (writer != null)
                {
                    writer.close();
                    writer = null;
                }
                File f = new File(fileName + ".log");
                // The old .log is removed first because File.renameTo onto an existing file is
                // platform dependent and may not replace it.
                if (f.exists())
                {
                    f.delete();
                }
                File tmpFile = new File(fileName + ".tmp");
                // If there is no .tmp yet, renameTo returns false and nothing is moved; the next
                // open creates a new .tmp.
                tmpFile.renameTo(f);
                count = 1;
            }
            
            try
            {
                // Opened lazily in append mode, so after close (which handleLog does at the end of
                // every call) the next line continues the same .tmp instead of truncating it.
                if (writer == null)
                {
                    writer = new PrintWriter(new FileWriter(fileName + ".tmp", true));
                }
            }
            catch (IOException e)
            {
                // A failure to open is logged here rather than thrown to the caller.
                ServerLogger.log(this, e);
            }
            
            writer.println(line);
        }
        
        /**
         * Releases the file handle; the writer can be used again afterwards because println
         * reopens it in append mode.
         */
        public void close()
        {
            if (writer != null)
            {
                writer.close();
                writer = null;
            }
        }
    }
    
    /**
     * Formats each record as a BSD-style syslog line and sends it as one UDP datagram to an
     * address resolved once at construction. The socket is created on the first send and released
     * by close, so the same client can be closed and reused across runs.
     */
    private final class SyslogClient
    {
        private int port;
        private Integer protocol;
        private Integer facility;
        private InetAddress address;
        private DatagramSocket socket;
        /**
         * Host name placed in every header, taken from the server's configured name rather than
         * the receiver's address.
         */
        private String serverName;
        
        public SyslogClient(String serverAddress, int port, Integer protocol, Integer facility) 
            throws ServerException
        {
            serverName = ScmProperties.getServerName();
            this.port = port;
            this.protocol = protocol;
            this.facility = facility;
            try
            {
                // The name is resolved only once, so later changes in name resolution are not seen
                // by this client.
                address = InetAddress.getByName(serverAddress);
            }
            catch (UnknownHostException e)
            {
                // The fixed message id and error code travel to the constructor of the worker,
                // which logs them and turns syslog export off.
                throw new ServerException(-536543232, 151);
            }
        }
        
        public void sendLog(int severity, Date timestamp, String msg) throws IOException
        {
            // The whole header plus message is encoded as UTF-8 and sent as a single datagram, so
            // long records make a long packet rather than several.
            byte[] data = formatPacket(facility, severity, timestamp, serverName, msg).getBytes("UTF-8");
            DatagramPacket packet = new DatagramPacket(data, data.length, address, port);
            // Created lazily; after close the next send creates a new socket, which handleLog
            // relies on since it closes the client after every log type.
            if (socket == null)
            {
                socket = new DatagramSocket();
            }
            
            // UDP gives no delivery acknowledgement; only local send errors raise IOException,
            // which ends the current run from handleLog up to run's catch.
            socket.send(packet);
        }
        
        public void close()
        {
            if (socket != null)
            {
                socket.close();
                socket = null;
            }
        }
        
        /**
         * Builds "<PRI>timestamp tag host: msg". fn is the facility number and severity the syslog
         * severity; host is the server name held by the client.
         */
        private String formatPacket(int fn, int severity, Date timestamp, String host, String msg)
        {
            // The index-4 replacement assumes a three-character month text followed by a space, so
            // position 4 is the first day digit. Example: "Mar 05 14:02:09" becomes "Mar  5
            // 14:02:09"; days 10 to 31 are left unchanged.
            String strTime = DATE_FORMAT.format(timestamp);
            Calendar c = Calendar.getInstance();
            c.setTime(timestamp);
            // single-digit days are padded with a space instead of a leading zero
            if (c.get(Calendar.DAY_OF_MONTH) < 10)
            {
                StringBuffer buf = new StringBuffer(strTime);
                buf.replace(4, 5, " ");
                strTime = buf.toString();
            }

            // PRI is facility times 8 plus severity; with facility 16 and severity 6 this gives
            // "<134>".
            String priAndFacility = "<" + (fn * 8 + severity) + ">";
            // Order is PRI, timestamp, a space, the resource-bundle tag, a space, the host, then
            // ": " before the record text.
            String timestampAndHost = priAndFacility + strTime + " " + res.getString("ExternalLoggingWorker.symantecServer") + " " + host + ": ";
            return timestampAndHost + msg;
        }
    }
    
    /**
     * Renames the thread and drops it to minimum priority for the run, bracketing the work with
     * TaskMonitor start and stop; the finally block restores name and priority even when the run
     * fails.
     */
    public void run()
    {
        String originalThreadName = Thread.currentThread().getName();
        Thread.currentThread().setName("ExternalLoggingTask");
        int originalThreadPriority = Thread.currentThread().getPriority();
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
        TaskMonitor.start("ExternalLoggingWorker");
        try
        {
            // The site is found through the local settings' site id; its state object holds the
            // export positions for both targets.
            ConfigManager manager = ConfigManager.getConfigManager();
            SemLocalSettings settings = manager.getSemLocalSettings();
            GUID parentSiteId = new GUID(settings.getSiteId());
            SemSite site = manager.getSemSiteObject(parentSiteId);
            SemSiteState siteState = manager.getSemSiteStateObject(parentSiteId);
            // On the first run no state exists, so one is created with GOOD health, owned by the
            // site, and stored; later runs read that stored object back.
            if (siteState == null)
            {
                siteState = new SemSiteState();
                siteState.setId(new GUIDGenerator().getGUIDString());
                siteState.setOwnerId(site.getId());
                SiteHealth health = new SiteHealth();
                health.setHealthReasons("");
                health.setHealthStatus(SiteHealth.GOOD);
                siteState.setSiteHealth(health);
                manager.addSemSiteStateObject(parentSiteId, siteState, null);
            }    
            
            // Missing track containers are attached to the site state here; they are persisted
            // only when handleLog next calls updateSemSiteStateObject.
            ExtLogSyslogTrack sysLogTrack = siteState.getOptExtLogSyslogTrack();
            
            if (sysLogTrack == null)
            {
            	sysLogTrack = new ExtLogSyslogTrack();
            	siteState.setOptExtLogSyslogTrack(sysLogTrack);
            }
                
            ExtLogFileTrack fileLogTrack = siteState.getOptExtLogFileTrack();
            if (fileLogTrack == null)
            {
            	fileLogTrack = new ExtLogFileTrack();
            	siteState.setOptExtLogFileTrack(fileLogTrack);
            }
            
            Connection conn = null;
            try 
            {
                // One connection serves every log type and both targets in this run.
                conn = DatabaseUtilities.getDefaultDatabaseConnection(true);
                
                // Iteration order over a HashMap is unspecified, so the order in which log types
                // are exported can differ between runs.
                for (Iterator it = logFilter.keySet().iterator(); it.hasNext();)
                {
                    Integer logType = (Integer)it.next();

            		// Syslog is handled before the dump file for each type; each target has its
            		// own track entry, so the two progress independently and one can be behind the
            		// other.
            		if (syslogEnabled == true)
            		{
            			handleLog(manager, conn, logType, siteState, getSysLogTrackEntity(sysLogTrack, logType),
                                    SEND_SYSLOG);            			
            		}            		
            		
            		if (dumpFileEnabled == true)
            		{
            			// getFileLogTrackEntity finds or creates this type's file position;
            			// handleLog still skips the call when no writer exists for the type.
            			handleLog(manager, conn, logType, siteState, getFileLogTrackEntity(fileLogTrack, logType),
                                    DUMP_FILE);
            		}
            	}
            }
            finally
            {
                // Closed here whether the loop finishes or a type throws.
                DatabaseUtilities.closeConnection(conn);
            }    
        }
        catch(Throwable t)
        {
            // Any Throwable, including one from a single log type, ends the whole run, so later
            // types wait for the next run. Catching it keeps the exception from leaving run, since
            // an uncaught exception in a TimerTask ends the Timer's thread; TaskMonitor records
            // the error for this task.
            ServerLogger.log(this, t);
            TaskMonitor.setError("ExternalLoggingWorker", t);
        }
        finally
        {
            TaskMonitor.stop("ExternalLoggingWorker");
            Thread.currentThread().setPriority(originalThreadPriority);
            Thread.currentThread().setName(originalThreadName);
        }
    }
    
    /**
     * Exports one log type to one target: reads the saved USN, queries rows above it up to the
     * current max, sends or writes each, and saves progress every 1001 rows and at the end.
     * Exceptions propagate to run, so a failure keeps the last saved USN and the next run repeats
     * rows after it.
     */
    private void handleLog(ConfigManager manager, Connection conn, Integer logType, SemSiteState siteState,
                           ExtLogTrackEntity trackEntity, int targetType) 
        throws ServerException, SQLException, IOException
    {
        // A blank filter means nothing to export for this type; no query is run. "ANY" is not
        // blank, so it passes.
        String severityFilter = (String)logFilter.get(logType);
        if (severityFilter.trim().length() == 0)
        {
            return;
        }
        
        ThresholdPrintWriter writer = (ThresholdPrintWriter)fileWriterMap.get(logType);
        // Only the dump target needs a writer; the syslog path relies on syslogEnabled implying a
        // non-null client.
        if (targetType == DUMP_FILE && writer == null)
        {
            return;
        }
        
        Statement stmt = null;
        ResultSet rs = null;
        
        try 
        {
            stmt = conn.createStatement();
            
            // A missing USN starts at 0, so the first run exports every row with USN above 0.
            long usn = ((trackEntity.getOptUsn() == null) ? 0 : trackEntity.getOptUsn().longValue());
            // Kept to tell afterwards whether any row was read.
            long startUsn = usn;
            
            // The severity filter is applied inside the SQL; for scan, risk and proactive types
            // getQueryString ignores it.
            String query = getQueryString(stmt, logType, usn, severityFilter);
            rs = stmt.executeQuery(query);
            int batchCount = 0;
            // Site state is saved under its owner site, matching how run stored it.
            GUID siteId = new GUID(siteState.getOwnerId());
            while (rs.next())
            {
                // Rows arrive ordered by USN, so after the loop usn holds the highest exported
                // value.
                usn = rs.getLong("USN");
                if (targetType == SEND_SYSLOG)
                {
                    String logData = getLogData(rs, logType, targetType);
                    // Severity goes only into the syslog PRI; getSeverity currently returns 6 for
                    // every row.
                    int severity = getSeverity(rs, logType);
                    // The syslog header time always comes from TIME_STAMP, while dump lines for
                    // agent and enforcer types print EVENT_TIME instead.
                    Date timestamp = new Date(rs.getLong("TIME_STAMP"));           
                    syslogClient.sendLog(severity, timestamp, logData);
                }
                else if (targetType == DUMP_FILE)
                {
                    // getLogData with DUMP_FILE adds the leading time (and severity, where
                    // present) that syslog lines carry in the header.
                    writer.println(getLogData(rs, logType, targetType));
                }
                
                // save usn every 1000 records
                if (++batchCount > 1000)
                {
                    // The pre-increment check fires on the 1001st row since the last reset: rows 1
                    // to 1000 pass, row 1001 saves its USN and resets the counter to 0. A failure
                    // after that repeats at most the rows past the saved USN.
                    batchCount = 0;
                    trackEntity.setOptUsn(new Long(usn));
                    // Saves the whole site state, so positions of both targets and any new track
                    // entries are persisted together.
                    manager.updateSemSiteStateObject(siteId, siteState, null);
                }
            }
            // An empty result leaves usn at startUsn and skips the write, so idle runs do not
            // update the site state.
            if (usn > startUsn)
            {
                trackEntity.setOptUsn(new Long(usn));
                manager.updateSemSiteStateObject(siteId, siteState, null);
            }
        }
        finally
        {
            // Result set and statement are closed first, then the syslog socket and the file
            // writer; both reopen lazily on next use, so every handleLog call ends with no socket
            // or file held open.
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
            
            if (syslogClient != null)
            {
            	syslogClient.close();
            }
            
            if (writer != null)
            {
            	writer.close();
            }
        }
    }
    
    /**
     * Builds the SQL for one log type selecting rows with USN in (usn, maxUsn], ordered by USN.
     * The upper bound is read before the query, so rows added after it wait for the next run
     * rather than being half-read.
     */
    private String getQueryString(Statement stmt, Integer logType, long usn, String severityFilter) throws SQLException 
    {
        String query = null;
        String param = "";
        // The filter text is spliced verbatim into an IN list; a value of "1,2" gives " AND
        // SEVERITY IN (1,2)". It comes from the configuration entity's severity setting.
        if (!"ANY".equals(severityFilter))
        {
            param = " AND SEVERITY IN (" + severityFilter + ")";
        }
        
        if (ExtLogContentEntity.LT_SCM_SYSTEM_LOG.equals(logType))
        {
        	// getMaxUsn closes its result set before this statement is reused for the main query,
        	// since a Statement has only one open ResultSet at a time.
        	long maxUsn = getMaxUsn(stmt, "V_SERVER_SYSTEM_LOG");
            
            query = "SELECT * FROM V_SERVER_SYSTEM_LOG WHERE USN > " + usn + " AND USN <= " + maxUsn + param + " ORDER BY USN";
        }
        else if (ExtLogContentEntity.LT_SCM_ADMIN_LOG.equals(logType))
        {
            long maxUsn = getMaxUsn(stmt, "V_SERVER_ADMIN_LOG");
            
            query = "SELECT * FROM V_SERVER_ADMIN_LOG WHERE USN > " + usn + " AND USN <= " + maxUsn + param + " ORDER BY USN";
        }
        else if (ExtLogContentEntity.LT_SCM_AGENT_ACT_LOG.equals(logType))
        {
            long maxUsn = getMaxUsn(stmt, "V_SERVER_CLIENT_LOG");
            
            query = "SELECT * FROM V_SERVER_CLIENT_LOG WHERE USN > " + usn + " AND USN <= " + maxUsn + param + " ORDER BY USN";
        }
        else if (ExtLogContentEntity.LT_SCM_ENFORCER_ACT_LOG.equals(logType))
        {
            long maxUsn = getMaxUsn(stmt, "V_SERVER_ENFORCER_LOG");
            
            query = "SELECT * FROM V_SERVER_ENFORCER_LOG WHERE USN > " + usn + " AND USN <= " + maxUsn + param + " ORDER BY USN";
        }
        else if (ExtLogContentEntity.LT_SCM_POLICY_LOG.equals(logType))
        {
            long maxUsn = getMaxUsn(stmt, "V_SERVER_POLICY_LOG");
            
            query = "SELECT * FROM V_SERVER_POLICY_LOG WHERE USN > " + usn + " AND USN <= " + maxUsn + param + " ORDER BY USN";
        }
        else if (ExtLogContentEntity.LT_AGT_SECURITY_LOG.equals(logType))
        {
            long maxUsn = getMaxUsn(stmt, "V_AGENT_SECURITY_LOG");
            
            query = "SELECT * FROM V_AGENT_SECURITY_LOG WHERE USN > " + usn + " AND USN <= " + maxUsn + param + " ORDER BY USN";
        }
        else if (ExtLogContentEntity.LT_AGT_TRAFFIC_LOG.equals(logType))
        {
            long maxUsn = getMaxUsn(stmt, "V_AGENT_TRAFFIC_LOG");
            
            query = "SELECT * FROM V_AGENT_TRAFFIC_LOG WHERE USN > " + usn + " AND USN <= " + maxUsn + param + " ORDER BY USN";
        }
        else if (ExtLogContentEntity.LT_AGT_PACKET_LOG.equals(logType))
        {
            long maxUsn = getMaxUsn(stmt, "V_AGENT_PACKET_LOG");
            
            query = "SELECT * FROM V_AGENT_PACKET_LOG WHERE USN > " + usn + " AND USN <= " + maxUsn + param + " ORDER BY USN";          
        }
        else if (ExtLogContentEntity.LT_AGT_SYSTEM_LOG.equals(logType))
        {
            long maxUsn = getMaxUsn(stmt, "V_AGENT_SYSTEM_LOG");
            
            query = "SELECT * FROM V_AGENT_SYSTEM_LOG WHERE USN > " + usn + " AND USN <= " + maxUsn + param + " ORDER BY USN";          
        }
        else if (ExtLogContentEntity.LT_AGT_BEHAVIOR_LOG.equals(logType))
        {
            long maxUsn = getMaxUsn(stmt, "V_AGENT_BEHAVIOR_LOG");
            
            query = "SELECT * FROM V_AGENT_BEHAVIOR_LOG WHERE USN > " + usn + " AND USN <= " + maxUsn + param + " ORDER BY USN";          
        }
        else if (ExtLogContentEntity.LT_AGT_SCAN_LOG.equals(logType))
        {
            // Scan rows come from the scans table joined to the computer view; the severity param
            // is not used here. Style 120 of SQL Server's convert gives yyyy-mm-dd hh:mi:ss, and
            // left(..., 10) keeps only the date part of the stop time. The aliases Startdatetime1,
            // Stopdatetime1, Computer and IP_Address are the names getLogData reads.
            long maxUsn = getMaxUsn(stmt, "SCANS");
            
            query = "select SCAN_IDX, SCAN_ID, STARTDATETIME, STOPDATETIME, DURATION, COMPUTER_IDX, CLIENTUSER1, " +
					"CLIENTUSER2, SERVERGROUP_IDX, PARENTSERVER_IDX, CLIENTGROUP_IDX, MESSAGE1, MESSAGE2, THREATS, INFECTED, " +
					"TOTALFILES, OMITTED, SC.TIME_STAMP, SCAN_TYPE, COMMAND_ID, SC.USN as USN, " +
	        		"convert (varchar, Startdatetime, 120) as Startdatetime1, " + 
	        		"left( convert (varchar, Stopdatetime, 120), 10 ) as Stopdatetime1, " + 
	        		"COMPUTER_NAME as Computer, IP_ADDR1_TEXT as IP_Address, " +
	        		"SC.Status as Status " +
	        		"FROM scans as SC INNER JOIN V_SEM_COMPUTER as C on SC.COMPUTER_IDX=C.COMPUTER_ID " +
                	"WHERE SC.USN > " + usn + " AND SC.USN <= " + maxUsn + " ORDER BY SC.USN";
          
        }
        else if (ExtLogContentEntity.LT_AGT_RISK_LOG.equals(logType))
        {
            // The upper bound comes from ALERTS while rows come from V_ALERTS; only alerts whose
            // virus name is non-empty are returned, with no severity clause. Aliases such as
            // ALERTDATETIME1 are the column names getLogData reads.
            long maxUsn = getMaxUsn(stmt, "ALERTS");
            
            query = "select A.IDX,A.ALERT_IDX,A.SOURCE,A.NOOFVIRUSES,A.FILEPATH,A.DESCRIPTION, " +
            		"A.ACTUALACTION_IDX,A.REQUESTEDACTION_IDX, A.SECONDARYACTION_IDX, PARENTSERVER_IDX, " +
					"CLIENTGROUP_IDX, SERVERGROUP_IDX, A.USER_NAME, " +
					"A.SOURCE_COMPUTER_NAME, A.SOURCE_COMPUTER_IP_TEXT, " +
					"A.MOTHER_IDX, A.TIME_STAMP, A.USN as USN, " +
					"convert (varchar, ALERTDATETIME, 120) as ALERTDATETIME1, " +
					"convert (varchar, ALERTINSERTTIME, 120) as ALERTINSERTTIME1, " +
					"convert (varchar, ALERTENDDATETIME, 120) as ALERTENDDATETIME1, " +
					"I.COMPUTER_NAME, " +
					"V.VIRUSNAME as VIRUSNAME " +
					"from V_ALERTS as A " +
					"INNER JOIN V_SEM_COMPUTER as I ON A.COMPUTER_IDX=I.COMPUTER_ID " +
					"INNER JOIN VIRUS as V ON A.VIRUSNAME_IDX=V.VIRUSNAME_IDX " +
					"where  V.VIRUSNAME != '' " +
					"and A.USN  > " + usn + " AND A.USN <= " + maxUsn + " " +
                	"ORDER BY A.USN";
        }
        else if (ExtLogContentEntity.LT_AGT_PROACTIVE_DETECT_LOG.equals(logType))
        {
            // Same alert source and USN range as the risk log, plus application and alert detail
            // joins, restricted to the 'Heuristic Scan' source. It keeps its own track entry, so
            // both types can read the same alerts independently.
            long maxUsn = getMaxUsn(stmt, "ALERTS");
            query = "select A.IDX,A.ALERT_IDX,A.SOURCE,A.NOOFVIRUSES,A.FILEPATH,A.DESCRIPTION, " +
            		"A.ACTUALACTION_IDX," +
					"A.REQUESTEDACTION_IDX, A.SECONDARYACTION_IDX, PARENTSERVER_IDX, " +
					"CLIENTGROUP_IDX, SERVERGROUP_IDX, A.USER_NAME, A.SOURCE_COMPUTER_NAME, " +
					"A.SOURCE_COMPUTER_IP_TEXT, A.MOTHER_IDX," +
					"A.TIME_STAMP, A.USN AS USN, " +
					"convert (varchar, ALERTDATETIME, 120) as ALERTDATETIME1, " +
					"convert (varchar, ALERTINSERTTIME, 120) as ALERTINSERTTIME1, " +
					"convert (varchar, ALERTENDDATETIME, 120) as ALERTENDDATETIME1, " +
					"I.COMPUTER_NAME, V.VIRUSNAME as VIRUSNAME, " +
					"HP.APP_HASH, HP.HASH_TYPE, HP.COMPANY_NAME, HP.APP_NAME, HP.APP_VERSION, " +
					"HP.APP_TYPE, HP.FILE_SIZE, HP.DETECTION_TYPE, " +
					"HPA.SENSITIVITY, HPA.DETECTION_SCORE, HPA.COH_ENGINE_VERSION, " +
					"HPA.DIS_SUBMIT, HPA.WHITELIST_REASON " +
					"from V_ALERTS as A " +
					"INNER JOIN V_SEM_COMPUTER as I ON A.COMPUTER_IDX=I.COMPUTER_ID " +
					"INNER JOIN VIRUS as V ON A.VIRUSNAME_IDX=V.VIRUSNAME_IDX  " +
					"INNER JOIN HPP_APPLICATION AS HP ON A.HPP_APP_IDX=HP.APP_IDX " +
					"INNER JOIN HPP_ALERTS AS HPA ON A.IDX=HPA.IDX " +
					"where A.SOURCE = 'Heuristic Scan' AND A.USN  > " + usn + " AND A.USN <= " + maxUsn + " " +			
                  	"ORDER BY A.USN";
            }
        else if (ExtLogContentEntity.LT_ENF_SYSTEM_LOG.equals(logType))
        {
            long maxUsn = getMaxUsn(stmt, "V_ENFORCER_SYSTEM_LOG");
            
            query = "SELECT * FROM V_ENFORCER_SYSTEM_LOG WHERE USN > " + usn + " AND USN <= " + maxUsn + param + " ORDER BY USN";
        }
        else if (ExtLogContentEntity.LT_ENF_TRAFFIC_LOG.equals(logType))
        {
            long maxUsn = getMaxUsn(stmt, "V_ENFORCER_TRAFFIC_LOG");
            
            query = "SELECT * FROM V_ENFORCER_TRAFFIC_LOG WHERE USN > " + usn + " AND USN <= " + maxUsn + param + " ORDER BY USN";
        }
        else if (ExtLogContentEntity.LT_ENF_CLIENT_ACT_LOG.equals(logType))
        {
            long maxUsn = getMaxUsn(stmt, "V_ENFORCER_CLIENT_LOG");
            
            query = "SELECT * FROM V_ENFORCER_CLIENT_LOG WHERE USN > " + usn + " AND USN <= " + maxUsn + param + " ORDER BY USN";
        }

        // A log type matching no branch yields null.
        return query;
    }
    
    /**
     * Maps a row to a syslog severity. No branch assigns a value and rs is never read, so every
     * record goes out with severity 6; with facility f the PRI is f*8+6.
     */
    private int getSeverity(ResultSet rs, Integer logType) throws SQLException
    {
        int severity = 6;
        if (ExtLogContentEntity.LT_SCM_SYSTEM_LOG.equals(logType))
        {
            // SYSLOG SEVERITY LEVEL: Informational = 6
        }
        else if (ExtLogContentEntity.LT_SCM_ADMIN_LOG.equals(logType))
        {

        }
        else if (ExtLogContentEntity.LT_SCM_AGENT_ACT_LOG.equals(logType))
        {

        }
        else if (ExtLogContentEntity.LT_SCM_ENFORCER_ACT_LOG.equals(logType))
        {

        }
        else if (ExtLogContentEntity.LT_SCM_POLICY_LOG.equals(logType))
        {

        }
        else if (ExtLogContentEntity.LT_AGT_SECURITY_LOG.equals(logType))
        {
                            
        }
        else if (ExtLogContentEntity.LT_AGT_TRAFFIC_LOG.equals(logType))
        {

        }
        else if (ExtLogContentEntity.LT_AGT_PACKET_LOG.equals(logType))
        {

        }
        else if (ExtLogContentEntity.LT_AGT_SYSTEM_LOG.equals(logType))
        {

        }
        else if (ExtLogContentEntity.LT_AGT_BEHAVIOR_LOG.equals(logType))
        {

        }
        else if (ExtLogContentEntity.LT_ENF_SYSTEM_LOG.equals(logType))
        {

        }
        else if (ExtLogContentEntity.LT_ENF_TRAFFIC_LOG.equals(logType))
        {

        }
        else if (ExtLogContentEntity.LT_ENF_CLIENT_ACT_LOG.equals(logType))
        {

        }
        
        return severity;
    }
    
    /**
     * Builds one record's text as fields joined by deli. For DUMP_FILE it prepends the event time,
     * and a severity description for types that have one; syslog lines start directly with the
     * record fields. Ids are turned into names through IdentityHelper with an "unknown ... (id)"
     * fallback, and free text goes through escape. A log type matching no branch gives an empty
     * string.
     */
    private String getLogData(ResultSet rs, Integer logType, int targetType) throws SQLException
    {
        StringBuffer data = new StringBuffer();
        if (ExtLogContentEntity.LT_SCM_SYSTEM_LOG.equals(logType))
        {
            if (targetType == DUMP_FILE)
            {
                // Server-side types print TIME_STAMP; agent and enforcer types further down print
                // EVENT_TIME.
                data.append(Utility.getDateTimeString(rs.getLong("TIME_STAMP"), null, null)).append(deli);
                data.append(LogSeverityDescription.getDescription("ServerSystemLog",
                                                                  new Integer(rs.getInt("SEVERITY")))).append(deli);
            }
            
            // getString turns SQL NULL into an empty string before the lookup, so the fallback
            // label shows the raw id, possibly empty, in parentheses.
            String serverId = getString(rs, "SERVER_ID");
            String serverName = IdentityHelper.getValueForId(serverId);
            if (serverName == null)
            {
                serverName = res.getString("ExternalLoggingTask.unknownServer") + " (" + serverId + ")";
            }
            
            String parentSiteId = getString(rs, "SITE_ID");
            String parentSiteName = IdentityHelper.getValueForId(parentSiteId);
            if (parentSiteName == null)
            {
                parentSiteName = res.getString("ExternalLoggingTask.unknownSite") + " (" + parentSiteId + ")";
            }

            String eventDesc = getString(rs, "EVENT_DESC");
            data.append(escape(res.getString("ExternalLoggingTask.site") + " " + parentSiteName)).append(deli);
            data.append(escape(res.getString("ExternalLoggingTask.server") + " " + serverName)).append(deli);
            // A stored description is preferred; when it is empty, the text for EVENT_ID is used
            // instead.
            if ((eventDesc != null) && (eventDesc.length() > 0))
            {
                data.append(escape(eventDesc));
            }
            else
            {
                data.append(escape(LogEventDescription.getDescription("ServerSystemLog",
                                                             new Integer(rs.getInt("EVENT_ID")))));
            }
        }
        else if (ExtLogContentEntity.LT_SCM_ADMIN_LOG.equals(logType))
        {
            if (targetType == DUMP_FILE)
            {
                data.append(Utility.getDateTimeString(rs.getLong("TIME_STAMP"), null, null)).append(deli);
                data.append(LogSeverityDescription.getDescription("ServerAdminLog", new Integer(rs.getInt("SEVERITY")))).append(deli);
            }
            
            String serverId = getString(rs, "SERVER_ID");
            String serverName = IdentityHelper.getValueForId(serverId);
            if (serverName == null)
            {
                serverName = res.getString("ExternalLoggingTask.unknownServer") + " (" + serverId + ")";
            }
            
            String parentSiteId = getString(rs, "SITE_ID");
            String parentSiteName = IdentityHelper.getValueForId(parentSiteId);
            if (parentSiteName == null)
            {
            	parentSiteName = res.getString("ExternalLoggingTask.unknownSite") + " (" + parentSiteId + ")";
            }
            
            String domainId = getString(rs, "DOMAIN_ID");
            String domainName = IdentityHelper.getValueForId(domainId);
            if (domainName == null)
            {
            	domainName = res.getString("ExternalLoggingTask.unknownDomain") + " (" + domainId + ")";
            }
            
            String eventDesc = getString(rs, "EVENT_DESC");
            data.append(escape(res.getString("ExternalLoggingTask.site") + " " + parentSiteName)).append(deli);
            data.append(escape(res.getString("ExternalLoggingTask.server") + " " + serverName)).append(deli);
            data.append(escape(res.getString("ExternalLoggingTask.domain") + " " + domainName)).append(deli);
            // ADMIN_NAME is printed as stored, not resolved through IdentityHelper.
            data.append(escape(res.getString("ExternalLoggingTask.admin") + " ")).append(escape(getString(rs, "ADMIN_NAME"))).append(deli);
            if ((eventDesc != null) && (eventDesc.length() > 0))
            {
                data.append(escape(eventDesc));
            }
            else
            {
                data.append(escape(LogEventDescription.getDescription("ServerAdminLog",
                                                                 new Integer(rs.getInt("EVENT_ID")))));
            }
        }
        else if (ExtLogContentEntity.LT_SCM_AGENT_ACT_LOG.equals(logType))
        {
            // Client activity records have no severity field, so the dump line has only the time
            // before the record fields.
            if (targetType == DUMP_FILE)
            {
                data.append(Utility.getDateTimeString(rs.getLong("TIME_STAMP"), null, null)).append(deli);
            }
        	
        	String serverId = getString(rs, "SERVER_ID");
            String serverName = IdentityHelper.getValueForId(serverId);
            if (serverName == null)
            {
                serverName = res.getString("ExternalLoggingTask.unknownServer") + " (" + serverId + ")";
            }
            
            String parentSiteId = getString(rs, "SITE_ID");
            String parentSiteName = IdentityHelper.getValueForId(parentSiteId);
            if (parentSiteName == null)
            {
            	parentSiteName = res.getString("ExternalLoggingTask.unknownSite") + " (" + parentSiteId + ")";
            }
            
            String domainId = getString(rs, "DOMAIN_ID");
            String domainName = IdentityHelper.getValueForId(domainId);
            if (domainName == null)
            {
            	domainName = res.getString("ExternalLoggingTask.unknownDomain") + " (" + domainId + ")";
            }
            data.append(escape(res.getString("ExternalLoggingTask.site") + " " + parentSiteName)).append(deli);
            data.append(escape(res.getString("ExternalLoggingTask.server") + " " + serverName)).append(deli);
            data.append(escape(res.getString("ExternalLoggingTask.domain") + " " + domainName)).append(deli);
            // The event text comes only from EVENT_ID here; no stored description is consulted.
            data.append(escape(LogEventDescription.getDescription("ServerClientLog",
                                                                  new Integer(rs.getInt("EVENT_ID"))))).append(deli);
            data.append(escape(getString(rs, "HOST_NAME"))).append(deli);
            data.append(escape(getString(rs, "USER_NAME"))).append(deli);
            data.append(escape(getString(rs, "DOMAIN_NAME")));
        }
        else if (ExtLogContentEntity.LT_SCM_ENFORCER_ACT_LOG.equals(logType))
        {
            if (targetType == DUMP_FILE)
            {
                data.append(Utility.getDateTimeString(rs.getLong("TIME_STAMP"), null, null)).append(deli);
            }
            
        	String serverId = getString(rs, "SERVER_ID");
            String serverName = IdentityHelper.getValueForId(serverId);
            if (serverName == null)
            {
                serverName = res.getString("ExternalLoggingTask.unknownServer") + " (" + serverId + ")";
            }
            
            String parentSiteId = getString(rs, "SITE_ID");
            String parentSiteName = IdentityHelper.getValueForId(parentSiteId);
            if (parentSiteName == null)
            {
            	parentSiteName = res.getString("ExternalLoggingTask.unknownSite") + " (" + parentSiteId + ")";
            }
            
            // The enforcer id is resolved like the server and site ids, with its own unknown
            // label.
            String enforcerId = getString(rs, "ENFORCER_ID");
            String enforcerName = IdentityHelper.getValueForId(enforcerId);
            if (enforcerName == null)
            {
            	enforcerName = res.getString("ExternalLoggingTask.unknownEnforcer") + " (" + enforcerId + ")";
            }
            data.append(escape(res.getString("ExternalLoggingTask.site") + " " + parentSiteName)).append(deli);
            data.append(escape(res.getString("ExternalLoggingTask.server") + " " + serverName)).append(deli);
            data.append(escape(res.getString("ExternalLoggingTask.enforcer") + " " + enforcerName)).append(deli);
            data.append(escape(LogEventDescription.getDescription("ServerEnforcerLog",
                                                                  new Integer(rs.getInt("EVENT_ID")))));
        }
        else if (ExtLogContentEntity.LT_SCM_POLICY_LOG.equals(logType))
        {
            if (targetType == DUMP_FILE)
            {
                data.append(Utility.getDateTimeString(rs.getLong("TIME_STAMP"), null, null)).append(deli);
            }
            
            String serverId = getString(rs, "SERVER_ID");
            String serverName = IdentityHelper.getValueForId(serverId);
            if (serverName == null)
            {
                serverName = res.getString("ExternalLoggingTask.unknownServer") + " (" + serverId + ")";
            }
            
            String parentSiteId = getString(rs, "SITE_ID");
            String parentSiteName = IdentityHelper.getValueForId(parentSiteId);
            if (parentSiteName == null)
            {
            	parentSiteName = res.getString("ExternalLoggingTask.unknownSite") + " (" + parentSiteId + ")";
            }
            
            String domainId = getString(rs, "DOMAIN_ID");
            String domainName = IdentityHelper.getValueForId(domainId);
            if (domainName == null)
            {
            	domainName = res.getString("ExternalLoggingTask.unknownDomain") + " (" + domainId + ")";
            }
            
            // Policy records resolve five ids (server, site, domain, admin, object); each one
            // falls back independently.
            String adminId = getString(rs, "ADMIN_ID");
            String admin = IdentityHelper.getValueForId(adminId);
            if (admin == null)
            {
            	admin = res.getString("ExternalLoggingTask.unknownAdmin") + " (" + adminId + ")";
            }
            
            String objectId = getString(rs, "OBJECT_ID");
            String objectName = IdentityHelper.getValueForId(objectId);
            if (objectName == null)
            {
            	objectName = res.getString("ExternalLoggingTask.unknownObject") + " (" + objectId + ")";
            }
            data.append(escape(res.getString("ExternalLoggingTask.site") + " " + parentSiteName)).append(deli);
            data.append(escape(res.getString("ExternalLoggingTask.server") + " " + serverName)).append(deli);
            data.append(escape(res.getString("ExternalLoggingTask.domain") + " " + domainName)).append(deli);
            data.append(escape(res.getString("ExternalLoggingTask.admin") + " " + admin)).append(deli);
            data.append(escape(LogEventDescription.getDescription("ServerPolicyLog", new Integer(rs.getInt("EVENT_ID"))))).append(deli);
            data.append(escape(objectName));
        }
        else if (ExtLogContentEntity.LT_AGT_SECURITY_LOG.equals(logType))
        {
            if (targetType == DUMP_FILE)
            {
                // Agent types take their time from EVENT_TIME rather than TIME_STAMP.
                data.append(Utility.getDateTimeString(rs.getLong("EVENT_TIME"), null, null)).append(deli);
                data.append(LogSeverityDescription.getDescription("AgentSecurityLog",
                                                                  new Integer(rs.getInt("SEVERITY")))).append(deli);
            }
            
            data.append(escape(getString(rs, "HOST_NAME"))).append(deli);
            data.append(escape(getString(rs, "EVENT_DESC"))).append(deli);
            // IP addresses are stored as numbers and converted to text by Utility.getIPString; MAC
            // and IP fields are not passed through escape.
            data.append(res.getString("ExternalLoggingTask.local") + " ").append(Utility.getIPString(rs.getLong("LOCAL_HOST_IP"))).append(deli);
            data.append(res.getString("ExternalLoggingTask.local") + " ").append(getString(rs, "LOCAL_HOST_MAC")).append(deli);
            data.append(escape(res.getString("ExternalLoggingTask.remote") + " " + getString(rs, "REMOTE_HOST_NAME"))).append(deli);
            data.append(res.getString("ExternalLoggingTask.remote") + " ").append(Utility.getIPString(rs.getLong("REMOTE_HOST_IP"))).append(deli);
            data.append(res.getString("ExternalLoggingTask.remote") + " ").append(getString(rs, "REMOTE_HOST_MAC")).append(deli);
            data.append(LogTrafficDirectionDescription.getDescription(new Integer(rs.getInt("TRAFFIC_DIRECTION")))).append(deli);
            data.append(LogNetworkProtocolDescription.getDescription(new Integer(rs.getInt("NETWORK_PROTOCOL")))).append(deli);
            // The hack type description depends on both HACK_TYPE and EVENT_ID.
            data.append(escape(HackTypeDescription.getDescription(new Integer(rs.getInt("HACK_TYPE")), new Integer(rs.getInt("EVENT_ID"))))).append(deli);
            data.append(res.getString("ExternalLoggingTask.begin") + " ").append(Utility.getDateTimeString(rs.getLong("BEGIN_TIME"), null, null)).append(deli);
            data.append(res.getString("ExternalLoggingTask.end") + " ").append(Utility.getDateTimeString(rs.getLong("END_TIME"), null, null)).append(deli);
            data.append(res.getString("ExternalLoggingTask.occurrences") + " ").append(rs.getInt("REPETITION")).append(deli);
            data.append(escape(res.getString("ExternalLoggingTask.application") + " " + getString(rs, "APP_NAME"))).append(deli);
            data.append(escape(res.getString("ExternalLoggingTask.location") + " " + getString(rs, "LOCATION_NAME"))).append(deli);
            data.append(escape(res.getString("ExternalLoggingTask.user") + " " + getString(rs, "USER_NAME"))).append(deli);
            data.append(escape(res.getString("ExternalLoggingTask.domain") + " " + getString(rs, "DOMAIN_NAME")));
        }
        else if (ExtLogContentEntity.LT_AGT_TRAFFIC_LOG.equals(logType))
        {
            if (targetType == DUMP_FILE)
            {
                data.append(Utility.getDateTimeString(rs.getLong("EVENT_TIME"), null, null)).append(deli);
                data.append(LogSeverityDescription.getDescription("AgentTrafficLog",
                                                                  new Integer(rs.getInt("SEVERITY")))).append(deli);
            }
            
            data.append(escape(getString(rs, "HOST_NAME"))).append(deli);
            data.append(res.getString("ExternalLoggingTask.local") + " ").append(Utility.getIPString(rs.getLong("LOCAL_HOST_IP"))).append(deli);
            data.append(res.getString("ExternalLoggingTask.local") + " ").append(rs.getInt("LOCAL_PORT")).append(deli);
            data.append(res.getString("ExternalLoggingTask.local") + " ").append(getString(rs, "LOCAL_HOST_MAC")).append(deli);
            data.append(res.getString("ExternalLoggingTask.remote") + " ").append(Utility.getIPString(rs.getLong("REMOTE_HOST_IP"))).append(deli);
            data.append(escape(res.getString("ExternalLoggingTask.remote") + " " + getString(rs, "REMOTE_HOST_NAME"))).append(deli);
            data.append(res.getString("ExternalLoggingTask.remote") + " ").append(rs.getInt("REMOTE_PORT")).append(deli);
            data.append(res.getString("ExternalLoggingTask.remote") + " ").append(getString(rs, "REMOTE_HOST_MAC")).append(deli);
            data.append(LogNetworkProtocolDescription.getDescription(new Integer(rs.getInt("NETWORK_PROTOCOL")))).append(deli);
            data.append(LogTrafficDirectionDescription.getDescription(new Integer(rs.getInt("TRAFFIC_DIRECTION")))).append(deli);
            data.append(res.getString("ExternalLoggingTask.begin") + " ").append(Utility.getDateTimeString(rs.getLong("BEGIN_TIME"), null, null)).append(deli);
            data.append(res.getString("ExternalLoggingTask.end") + " ").append(Utility.getDateTimeString(rs.getLong("END_TIME"), null, null)).append(deli);
            data.append(res.getString("ExternalLoggingTask.occurrences") + " ").append(rs.getInt("REPETITION")).append(deli);
            data.append(escape(res.getString("ExternalLoggingTask.application") + " " + getString(rs, "APP_NAME"))).append(deli);
            data.append(escape(res.getString("ExternalLoggingTask.rule") + " " + getString(rs, "RULE_NAME"))).append(deli);
            data.append(escape(res.getString("ExternalLoggingTask.location") + " " + getString(rs, "LOCATION_NAME"))).append(deli);
            data.append(escape(res.getString("ExternalLoggingTask.user") + " " + getString(rs, "USER_NAME"))).append(deli);
            data.append(escape(res.getString("ExternalLoggingTask.domain") + " " + getString(rs, "DOMAIN_NAME")));
        }
        else if (ExtLogContentEntity.LT_AGT_PACKET_LOG.equals(logType))
        {
            // Packet records carry no severity, so only the time is prepended for dump files.
            if (targetType == DUMP_FILE)
            {
                data.append(Utility.getDateTimeString(rs.getLong("EVENT_TIME"), null, null)).append(deli);
            }
            
            data.append(escape(getString(rs, "HOST_NAME"))).append(deli);
            data.append(res.getString("ExternalLoggingTask.local") + " ").append(Utility.getIPString(rs.getLong("LOCAL_HOST_IP"))).append(deli);
            data.append(res.getString("ExternalLoggingTask.local") + " ").append(rs.getInt("LOCAL_PORT")).append(deli);
            data.append(res.getString("ExternalLoggingTask.remote") + " ").append(Utility.getIPString(rs.getLong("REMOTE_HOST_IP"))).append(deli);
            data.append(escape(res.getString("ExternalLoggingTask.remote") + " " + getString(rs, "REMOTE_HOST_NAME"))).append(deli);
            data.append(res.getString("ExternalLoggingTask.remote") + " ").append(rs.getInt("REMOTE_PORT")).append(deli);
            data.append(LogTrafficDirectionDescription.getDescription(new Integer(rs.getInt("TRAFFIC_DIRECTION")))).append(deli);
            data.append(escape(res.getString("ExternalLoggingTask.application") + " " + getString(rs, "APP_NAME")));
        }
        else if (ExtLogContentEntity.LT_AGT_SYSTEM_LOG.equals(logType))
        {
            if (targetType == DUMP_FILE)
            {
                data.append(Utility.getDateTimeString(rs.getLong("EVENT_TIME"), null, null)).append(deli);
                data.append(LogSeverityDescription.getDescription("AgentSystemLog",
                                                                  new Integer(rs.getInt("SEVERITY")))).append(deli);
            }
            
            data.append(escape(getString(rs, "HOST_NAME"))).append(deli);
            // CATEGORY is printed as its number, not as a description.
            data.append(res.getString("ExternalLoggingTask.category") + " ").append(rs.getInt("CATEGORY")).append(deli);
            data.append(escape(getString(rs, "EVENT_SOURCE"))).append(deli);
            data.append(escape(getString(rs, "EVENT_DESC")));
        }
        else if (ExtLogContentEntity.LT_AGT_BEHAVIOR_LOG.equals(logType))
        {
            if (targetType == DUMP_FILE)
            {
                data.append(Utility.getDateTimeString(rs.getLong("EVENT_TIME"), null, null)).append(deli);
                data.append(LogSeverityDescription.getDescription("AgentBehaviorLog",
                                                                  new Integer(rs.getInt("SEVERITY")))).append(deli);
            }
            
            data.append(escape(getString(rs, "HOST_NAME"))).append(deli);
            data.append(LogActionDescription.getDescription(true, new Integer(rs.getInt("ACTION")))).append(deli);
            data.append(escape(getString(rs, "DESCRIPTION"))).append(deli);
            data.append(escape(getString(rs, "VAPI_NAME"))).append(deli);
            data.append(res.getString("ExternalLoggingTask.begin") + " ").append(Utility.getDateTimeString(rs.getLong("BEGIN_TIME"), null, null)).append(deli);
            data.append(res.getString("ExternalLoggingTask.end") + " ").append(Utility.getDateTimeString(rs.getLong("END_TIME"), null, null)).append(deli);
            data.append(escape(res.getString("ExternalLoggingTask.rule") + " " + getString(rs, "RULE_NAME"))).append(deli);
            // Process id and return address are printed as plain numbers.
            data.append(rs.getLong("CALLER_PROCESS_ID")).append(deli);
            data.append(escape(getString(rs, "CALLER_PROCESS_NAME"))).append(deli);
            data.append(rs.getLong("CALLER_RETURN_ADDRESS")).append(deli);
            // These two columns are read with rs.getString directly; escape turns a null into an
            // empty string.
            data.append(escape(rs.getString("CALLER_RETURN_MODULE_NAME"))).append(deli);
            data.append(escape(rs.getString("PARAMETER"))).append(deli);
            // USER_NAME is concatenated before escape, so a SQL NULL here appears as the text
            // "null".
            data.append(escape(res.getString("ExternalLoggingTask.user") + " " + rs.getString("USER_NAME"))).append(deli);
            data.append(escape(res.getString("ExternalLoggingTask.domain") + " " + getString(rs, "DOMAIN_NAME")));
        }
        else if (ExtLogContentEntity.LT_AGT_SCAN_LOG.equals(logType))
        {
            if (targetType == DUMP_FILE)
            {
                data.append(Utility.getDateTimeString(rs.getLong("TIME_STAMP"), null, null)).append(deli);
            }
            
			// Scan and alert rows carry three ids: parent server, client group and server group.
			// Each is resolved separately; note the server group id falls back to the
			// unknown-domain label and is printed under the domain label further down.
			String parentServerId = getString(rs, "PARENTSERVER_IDX");
			String parentServerName = IdentityHelper.getValueForId(parentServerId);
			if (parentServerName == null)
			{
				parentServerName = res.getString("ExternalLoggingTask.unknownServer") + " (" + parentServerId + ")";
			}
			
			String parentDomainId = getString(rs, "CLIENTGROUP_IDX");
			String parentDomainName = IdentityHelper.getValueForId(parentDomainId);
			if (parentDomainName == null)
			{
				parentDomainName = res.getString("ExternalLoggingTask.unknownGroup") + " (" + parentDomainId + ")";
			}
            
            String sourceServerId = getString(rs, "SERVERGROUP_IDX");
            String sourceServerName = IdentityHelper.getValueForId(sourceServerId);
            if (sourceServerName == null)
            {
                sourceServerName = res.getString("ExternalLoggingTask.unknownDomain") + " (" + sourceServerId + ")";
            }
            
            // COMMAND_ID is first resolved to a stored name; only when that succeeds is it
            // translated by LogCommandTypeDescription, otherwise the unknown-command label with
            // the id is used.
            String commandId = getString(rs, "COMMAND_ID");
            String scanType = IdentityHelper.getValueForId(commandId);
            String scanTypeStr = res.getString("ExternalLoggingTask.unknownCommand") + " (" + commandId + ")";
            if (scanType != null)
            {
            	scanTypeStr = LogCommandTypeDescription.getStrTranslation(escape(scanType));
            }
            
            // The status label is looked up under the key "ExternalLoggingTask." plus the status
            // text; when the bundle returns null, the raw status text is printed instead.
            String statusStr = res.getString("ExternalLoggingTask." + escape(getString(rs, "STATUS")));
            if(statusStr == null)
            	statusStr = escape(getString(rs, "STATUS"));
            	
            // SCAN_ID is printed as a number, while begin and end use the converted text columns
            // from the query.
            data.append(res.getString("ExternalLoggingTask.scan_id") + " ").append(rs.getLong("SCAN_ID")).append(deli);
        	data.append(res.getString("ExternalLoggingTask.begin") + " ").append(escape(getString(rs, "Startdatetime1"))).append(deli);
        	data.append(res.getString("ExternalLoggingTask.end") + " ").append(escape(getString(rs, "Stopdatetime1"))).append(deli);
        	
            data.append(escape(statusStr)).append(deli);
        
        
            data.append(res.getString("ExternalLoggingTask.duration") + " ").append(rs.getInt("DURATION")).append(deli);
            data.append(res.getString("ExternalLoggingTask.user1") + " ").append(escape(getString(rs, "CLIENTUSER1"))).append(deli);
            data.append(res.getString("ExternalLoggingTask.user2") + " ").append(escape(getString(rs, "CLIENTUSER2"))).append(deli);
            data.append(escape(getString(rs, "MESSAGE1"))).append(deli);
            data.append(escape(getString(rs, "MESSAGE2"))).append(deli);
            data.append(escape(res.getString("ExternalLoggingTask.command") + " " + scanTypeStr)).append(deli);
            data.append(res.getString("ExternalLoggingTask.threats") + " ").append(rs.getLong("THREATS")).append(deli);
            data.append(res.getString("ExternalLoggingTask.infected") + " ").append(rs.getLong("INFECTED")).append(deli);
            data.append(res.getString("ExternalLoggingTask.totalFiles") + " ").append(rs.getLong("TOTALFILES")).append(deli);
            data.append(res.getString("ExternalLoggingTask.omitted") + " ").append(rs.getLong("OMITTED")).append(deli);
                   data.append(res.getString("ExternalLoggingTask.computer") + " ").append(escape(getString(rs, "Computer"))).append(deli);
                   data.append(res.getString("ExternalLoggingTask.ip_addr") + " ").append(escape(getString(rs, "IP_Address"))).append(deli);
                   data.append(escape(res.getString("ExternalLoggingTask.domain") + " " + sourceServerName)).append(deli);
                   data.append(escape(res.getString("ExternalLoggingTask.group") + " " + parentDomainName)).append(deli);
                   data.append(escape(res.getString("ExternalLoggingTask.server") + " " + parentServerName));
        }
        else if (ExtLogContentEntity.LT_AGT_RISK_LOG.equals(logType))
        {
            if (targetType == DUMP_FILE)
            {
                data.append(Utility.getDateTimeString(rs.getLong("TIME_STAMP"), null, null)).append(deli);
            }
            
			String parentServerId = getString(rs, "PARENTSERVER_IDX");
			String parentServerName = IdentityHelper.getValueForId(parentServerId);
			if (parentServerName == null)
			{
				parentServerName = res.getString("ExternalLoggingTask.unknownServer") + " (" + parentServerId + ")";
			}
			
			String parentDomainId = getString(rs, "CLIENTGROUP_IDX");
			String parentDomainName = IdentityHelper.getValueForId(parentDomainId);
			if (parentDomainName == null)
			{
				parentDomainName = res.getString("ExternalLoggingTask.unknownGroup") + " (" + parentDomainId + ")";
			}
            
            String sourceServerId = getString(rs, "SERVERGROUP_IDX");
            String sourceServerName = IdentityHelper.getValueForId(sourceServerId);
            if (sourceServerName == null)
            {
                sourceServerName = res.getString("ExternalLoggingTask.unknownDomain") + " (" + sourceServerId + ")";
            }
            
            // The first field is the description of ALERT_IDX, not a time or host.
            data.append(LogRiskActionDescription.getDescription("RiskAlertIdx", new Integer(rs.getInt("ALERT_IDX")))).append(deli);
            
            data.append(res.getString("ExternalLoggingTask.computer_name") + " ").append(escape(getString(rs, "COMPUTER_NAME"))).append(deli);
            // SOURCE is escaped before translation, so a source containing a comma is translated
            // in its quoted form.
            data.append(res.getString("ExternalLoggingTask.source") + " ").append(LogRiskActionDescription.getStrTranslation(escape(getString(rs, "SOURCE")))).append(deli);
            data.append(res.getString("ExternalLoggingTask.virus_name") + " ").append(escape(getString(rs, "VIRUSNAME"))).append(deli);
            data.append(res.getString("ExternalLoggingTask.noofviruses") + " ").append(rs.getInt("NOOFVIRUSES")).append(deli);
            data.append(escape(getString(rs, "FILEPATH"))).append(deli);
            data.append(escape(getString(rs, "DESCRIPTION"))).append(deli);
            // Actual, requested and secondary actions share the RiskActionType description table.
            data.append(res.getString("ExternalLoggingTask.actualaction") + " ").append(LogRiskActionDescription.getDescription("RiskActionType",new Integer(rs.getInt("ACTUALACTION_IDX")))).append(deli);
            data.append(res.getString("ExternalLoggingTask.requestedaction") + " ").append(LogRiskActionDescription.getDescription("RiskActionType",new Integer(rs.getInt("REQUESTEDACTION_IDX")))).append(deli);
 	        data.append(res.getString("ExternalLoggingTask.secondaryaction") + " ").append(LogRiskActionDescription.getDescription("RiskActionType",new Integer(rs.getInt("SECONDARYACTION_IDX")))).append(deli);
            data.append(res.getString("ExternalLoggingTask.alerttime") + " ").append(escape(getString(rs, "ALERTDATETIME1"))).append(deli);
            data.append(res.getString("ExternalLoggingTask.inserttime") + " ").append(escape(getString(rs, "ALERTINSERTTIME1"))).append(deli);
            data.append(res.getString("ExternalLoggingTask.end") + " ").append(escape(getString(rs, "ALERTENDDATETIME1"))).append(deli);
            data.append(escape(res.getString("ExternalLoggingTask.domain") + " " + sourceServerName)).append(deli);
            data.append(escape(res.getString("ExternalLoggingTask.group") + " " + parentDomainName)).append(deli);
            data.append(escape(res.getString("ExternalLoggingTask.server") + " " + parentServerName)).append(deli);
            data.append(res.getString("ExternalLoggingTask.user") + " ").append(escape(getString(rs, "USER_NAME"))).append(deli);
            data.append(res.getString("ExternalLoggingTask.sourcecomputer") + " ").append(escape(getString(rs, "SOURCE_COMPUTER_NAME"))).append(deli);
            data.append(res.getString("ExternalLoggingTask.sourceip") + " ").append(escape(getString(rs, "SOURCE_COMPUTER_IP_TEXT")));


        }
		else if (ExtLogContentEntity.LT_AGT_PROACTIVE_DETECT_LOG.equals(logType)) {
		    if (targetType == DUMP_FILE) {
			data.append(Utility.getDateTimeString(rs.getLong("TIME_STAMP"), null, null)).append(
				deli);
		    }

			String parentServerId = getString(rs, "PARENTSERVER_IDX");
			String parentServerName = IdentityHelper.getValueForId(parentServerId);
			if (parentServerName == null)
			{
				parentServerName = res.getString("ExternalLoggingTask.unknownServer") + " (" + parentServerId + ")";
			}
			
			String parentDomainId = getString(rs, "CLIENTGROUP_IDX");
			String parentDomainName = IdentityHelper.getValueForId(parentDomainId);
			if (parentDomainName == null)
			{
				parentDomainName = res.getString("ExternalLoggingTask.unknownGroup") + " (" + parentDomainId + ")";
			}
			
			String sourceServerId = getString(rs, "SERVERGROUP_IDX");
			String sourceServerName = IdentityHelper.getValueForId(sourceServerId);
			if (sourceServerName == null)
			{
				sourceServerName = res.getString("ExternalLoggingTask.unknownDomain") + " (" + sourceServerId + ")";
			}
			
		    // Proactive records start like risk records but add the application and detection
		    // fields before the shared alert fields.
		    data.append(LogRiskActionDescription.getDescription("RiskAlertIdx", new Integer(rs.getInt("ALERT_IDX")))).append(deli);
		    
		        data.append(res.getString("ExternalLoggingTask.computer_name") + " ").append(escape(getString(rs, "COMPUTER_NAME"))).append(deli);
		        // Detection type, application type, hash type and whitelist reason are each mapped
		        // through their own LogRiskActionDescription table; size, sensitivity, score and
		        // submit flag are printed as numbers.
		        data.append(res.getString("ExternalLoggingTask.detectiontype") + " ").append(LogRiskActionDescription.getDescription("RiskDetectType",new Integer(rs.getInt("DETECTION_TYPE")))).append(deli);
		        data.append(res.getString("ExternalLoggingTask.application_name") + " ").append(escape(getString(rs, "APP_NAME"))).append(deli);
		        data.append(res.getString("ExternalLoggingTask.applicationtype") + " ").append(LogRiskActionDescription.getDescription("RiskAppType",new Integer(rs.getInt("APP_TYPE")))).append(deli);
		        data.append(res.getString("ExternalLoggingTask.application_version") + " ").append(escape(getString(rs, "APP_VERSION"))).append(deli);
		        data.append(res.getString("ExternalLoggingTask.hashtype") + " ").append(LogRiskActionDescription.getDescription("RiskHashType",new Integer(rs.getInt("HASH_TYPE")))).append(deli);
		        data.append(res.getString("ExternalLoggingTask.apphash") + " ").append(escape(getString(rs, "APP_HASH"))).append(deli);
		        data.append(res.getString("ExternalLoggingTask.company_name") + " ").append(escape(getString(rs, "COMPANY_NAME"))).append(deli);
		        data.append(res.getString("ExternalLoggingTask.filesize") + " ").append(rs.getLong("FILE_SIZE")).append(deli);
		        data.append(res.getString("ExternalLoggingTask.sensitivity") + " ").append(rs.getInt("SENSITIVITY")).append(deli);
		        data.append(res.getString("ExternalLoggingTask.detectionscore") + " ").append(rs.getInt("DETECTION_SCORE")).append(deli);
		        data.append(res.getString("ExternalLoggingTask.dissubmit") + " ").append(rs.getInt("DIS_SUBMIT")).append(deli);
		        data.append(res.getString("ExternalLoggingTask.whitelistreason") + " ").append(LogRiskActionDescription.getDescription("RiskWhiteListReason",new Integer(rs.getInt("WHITELIST_REASON")))).append(deli);
		      
		      data.append(res.getString("ExternalLoggingTask.source") + " ").append(LogRiskActionDescription.getStrTranslation(escape(getString(rs, "SOURCE")))).append(deli);
		      data.append(res.getString("ExternalLoggingTask.virus_name") + " ").append(escape(getString(rs, "VIRUSNAME"))).append(deli);
		      data.append(res.getString("ExternalLoggingTask.noofviruses") + " ").append(rs.getInt("NOOFVIRUSES")).append(deli);
		      data.append(escape(getString(rs, "FILEPATH"))).append(deli);
		      data.append(escape(getString(rs, "DESCRIPTION"))).append(deli);
		      data.append(res.getString("ExternalLoggingTask.actualaction") + " ").append(LogRiskActionDescription.getDescription("RiskActionType",new Integer(rs.getInt("ACTUALACTION_IDX")))).append(deli);
		      data.append(res.getString("ExternalLoggingTask.requestedaction") + " ").append(LogRiskActionDescription.getDescription("RiskActionType",new Integer(rs.getInt("REQUESTEDACTION_IDX")))).append(deli);
		      data.append(res.getString("ExternalLoggingTask.secondaryaction") + " ").append(LogRiskActionDescription.getDescription("RiskActionType",new Integer(rs.getInt("SECONDARYACTION_IDX")))).append(deli);
		      data.append(res.getString("ExternalLoggingTask.alerttime") + " ").append(escape(getString(rs, "ALERTDATETIME1"))).append(deli);
		      data.append(res.getString("ExternalLoggingTask.inserttime") + " ").append(escape(getString(rs, "ALERTINSERTTIME1"))).append(deli);
		      data.append(res.getString("ExternalLoggingTask.end") + " ").append(escape(getString(rs, "ALERTENDDATETIME1"))).append(deli);
		      data.append(escape(res.getString("ExternalLoggingTask.domain") + " " + sourceServerName)).append(deli);
		      data.append(escape(res.getString("ExternalLoggingTask.group") + " " + parentDomainName)).append(deli);
		      data.append(escape(res.getString("ExternalLoggingTask.server") + " " + parentServerName)).append(deli);
		      data.append(res.getString("ExternalLoggingTask.user") + " ").append(escape(getString(rs, "USER_NAME"))).append(deli);
		      data.append(res.getString("ExternalLoggingTask.sourcecomputer") + " ").append(escape(getString(rs, "SOURCE_COMPUTER_NAME"))).append(deli);
		      data.append(res.getString("ExternalLoggingTask.sourceip") + " ").append(escape(getString(rs, "SOURCE_COMPUTER_IP_TEXT")));
		   
		}
        else if (ExtLogContentEntity.LT_ENF_SYSTEM_LOG.equals(logType))
        {
            if (targetType == DUMP_FILE)
            {
                data.append(Utility.getDateTimeString(rs.getLong("EVENT_TIME"), null, null)).append(deli);
                data.append(LogSeverityDescription.getDescription("EnforcerSystemLog",
                                                                  new Integer(rs.getInt("SEVERITY")))).append(deli);
            }
            
            // Enforcer system records begin with the enforcer type description; the enforcer name
            // lookup has no fallback label, and a null name becomes empty through escape.
            data.append(LogEnforcerTypeDescription.getDescription(new Integer(rs.getInt("ENFORCER_TYPE")))).append(deli);
            data.append(escape(IdentityHelper.getValueForId(getString(rs, "ENFORCER_ID")))).append(deli);
            data.append(escape(getString(rs, "EVENT_DESC")));
        }
        else if (ExtLogContentEntity.LT_ENF_TRAFFIC_LOG.equals(logType))
        {
            if (targetType == DUMP_FILE)
            {
                data.append(Utility.getDateTimeString(rs.getLong("EVENT_TIME"), null, null)).append(deli);
            }
            
            data.append(LogEnforcerTypeDescription.getDescription(new Integer(rs.getInt("ENFORCER_TYPE")))).append(deli);
            data.append(escape(IdentityHelper.getValueForId(getString(rs, "ENFORCER_ID")))).append(deli);
            data.append(res.getString("ExternalLoggingTask.local") + " ").append(Utility.getIPString(rs.getLong("LOCAL_HOST_IP"))).append(deli);
            data.append(res.getString("ExternalLoggingTask.local") + " ").append(rs.getInt("LOCAL_PORT")).append(deli);
            data.append(res.getString("ExternalLoggingTask.remote") + " ").append(Utility.getIPString(rs.getLong("REMOTE_HOST_IP"))).append(deli);
            data.append(res.getString("ExternalLoggingTask.remote") + " ").append(rs.getInt("REMOTE_PORT")).append(deli);
            data.append(LogNetworkProtocolDescription.getDescription(new Integer(rs.getInt("NETWORK_PROTOCOL")))).append(deli);
            data.append(LogTrafficDirectionDescription.getDescription(new Integer(rs.getInt("TRAFFIC_DIRECTION")))).append(deli);
            data.append(res.getString("ExternalLoggingTask.begin") + " ").append(Utility.getDateTimeString(rs.getLong("BEGIN_TIME"), null, null)).append(deli);
            data.append(res.getString("ExternalLoggingTask.end") + " ").append(Utility.getDateTimeString(rs.getLong("END_TIME"), null, null)).append(deli);
            // The last field has no trailing delimiter, like the last field of every other type.
            data.append(res.getString("ExternalLoggingTask.occurrences") + " ").append(rs.getInt("REPETITION"));
        }
        else if (ExtLogContentEntity.LT_ENF_CLIENT_ACT_LOG.equals(logType))
        {
            if (targetType == DUMP_FILE)
            {
                data.append(Utility.getDateTimeString(rs.getLong("EVENT_TIME"), null, null)).append(deli);
            }
            
            // The type is read once because it decides both the first field and which column
            // supplies the second.
            int type = rs.getInt("ENFORCER_TYPE");
            data.append(LogEnforcerTypeDescription.getDescription(Integer.valueOf(type))).append(deli);
            
            // For enforcer type 5 the second field comes from RESERVED_VARCHAR1 instead of the
            // resolved enforcer name.
            data.append((type == 5) ?
                    escape(getString(rs, "RESERVED_VARCHAR1")) :
                    escape(IdentityHelper.getValueForId(getString(rs, "ENFORCER_ID")))).append(deli);
            data.append(escape(getString(rs, "EVENT_DESC"))).append(deli);
            data.append(escape(rs.getString("REMOTE_HOST"))).append(deli);
            // ACTION is appended without escape; StringBuffer.append writes a null String as the
            // text "null".
            data.append(rs.getString("ACTION"));
        }

        return data.toString();
    }
    
    /**
     * Returns the highest USN in the given table. On an empty table MAX is NULL and getLong
     * returns 0, so the range (usn, 0] selects no rows. The result set is closed here so the
     * caller can reuse the same Statement.
     */
    private long getMaxUsn(Statement stmt, String tableName) throws SQLException
    {
        ResultSet rs = null;
        try 
        {
            rs = stmt.executeQuery("SELECT MAX(USN) FROM " + tableName);
            rs.next();
            return rs.getLong(1);
        }
        finally
        {
            DatabaseUtilities.closeResultSet(rs);
        }
    }
    
    /**
     * Find-or-create of the syslog position for one log type. A new entry has no USN, so handleLog
     * starts it at 0; it is added to the track now and persisted with the next site state update.
     */
    private ExtLogTrackEntity getSysLogTrackEntity(ExtLogSyslogTrack track, Integer logType) 
    {
        ExtLogTrackEntity trackEntity = null;
        for (int i = 0; i < track.getExtLogTrackEntityCount(); i++)
        {
            ExtLogTrackEntity temp = track.getExtLogTrackEntity(i);
            if (temp.getLogType().equals(logType))
            {
                trackEntity = temp;
                break;
            }
        }

        if (trackEntity == null)
        {
            trackEntity = new ExtLogTrackEntity();
            trackEntity.setLogType(logType);
            track.addExtLogTrackEntity(trackEntity);
        }
        
        return trackEntity;
    }
    
    /**
     * Same find-or-create as for syslog but on the file track, keeping the dump position separate
     * from the syslog position.
     */
    private ExtLogTrackEntity getFileLogTrackEntity(ExtLogFileTrack track, Integer logType) 
    {
        ExtLogTrackEntity trackEntity = null;
        for (int i = 0; i < track.getExtLogTrackEntityCount(); i++)
        {
            ExtLogTrackEntity temp = track.getExtLogTrackEntity(i);
            if (temp.getLogType().equals(logType))
            {
                trackEntity = temp;
                break;
            }
        }

        if (trackEntity == null)
        {
            trackEntity = new ExtLogTrackEntity();
            trackEntity.setLogType(logType);
            track.addExtLogTrackEntity(trackEntity);
        }
        
        return trackEntity;
    }
    
    /**
     * Maps SQL NULL to an empty string so callers can append or concatenate without getting "null"
     * text.
     */
    private String getString(ResultSet rs, String columnName) throws SQLException
    {
        String temp = rs.getString(columnName);
        return (temp == null) ? "" : temp;
    }
        
    // replace any newline/carriage return with spaces and 
    // escape a quote by replacing each doublequote " by a doublequote ""
    // escape a comma by surrounding a String with quotes
    private String escape(String data)
    {
    	// A null input yields an empty string, which lets callers pass nullable lookups straight
    	// in.
    	String tmp = null;
    	if (data == null)
    		{
    			return "";
    		}
    			else
	    			{
	    				// "\r\n" is replaced before the single characters so a CRLF break becomes
	    				// one space, not two.
	    				tmp = data.replaceAll("\r\n", " ");
	    				tmp = tmp.replaceAll("\n", " ");
	    				tmp = tmp.replaceAll("\r", " ");
	    				// Quotes are doubled and the field wrapped only when a comma is present.
	    				// Example: He said "hi", ok becomes "He said ""hi"", ok"; text with quotes
	    				// but no comma is left unquoted. The check looks for commas regardless of
	    				// the configured delimiter.
	    				if (tmp.indexOf(",") >= 0)
		    				{
		    					tmp = tmp.replaceAll("\"", "\"\"");
		    					tmp = "\"" + tmp + "\"";
		    				}
	    			}
	    // Returns the text with line breaks replaced, quoted only when it contains a comma.
	    return tmp;
    }
}
