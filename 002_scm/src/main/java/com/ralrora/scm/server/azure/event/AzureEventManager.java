/*
 * A single shared instance buffers outgoing security messages and health messages in two bounded
 * in-memory queues, one queue for each kind. Producers add messages and a consumer thread takes
 * them out. Integration counts as on while at least one consumer name is registered. With no names
 * registered, the add methods drop messages and the take methods return null without waiting. The
 * instance also caches appliance IDs by hardware key and server FQDNs by server ID. Its last job
 * is to switch on external logging in the local site's configuration, saving that configuration
 * only when something changed.
 */
package com.ralrora.scm.server.azure.event;

import com.ralrora.scm.common.configobject.schema.ExtLogContent;
import com.ralrora.scm.common.configobject.schema.ExtLogContentEntity;
import com.ralrora.scm.common.configobject.schema.ExternalLogging;
import com.ralrora.scm.common.configobject.schema.Schedule;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SyslogServer;
import com.ralrora.scm.server.azure.event.util.AzureEventHubConnectionUtil;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.StringUtilities;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

public class AzureEventManager {

	/**
	 * These are fallbacks for the properties below. MAX_QUEUE_SIZE caps the queue-size property,
	 * but nothing caps the batch size.
	 */
	private static int DEFAULT_BATCH_SIZE  = 50;
	private static int DEFAULT_QUEUE_SIZE  = 20000;
	private static int MAX_QUEUE_SIZE      = 50000;
	
	private static String AZURE_EVENTHUB_SENDING_BATCH_SIZE       = "scm.server.azure.eventhub.sending.batch.size";
	private static String AZURE_EVENTHUB_SENDING_QUEUE_SIZE       = "scm.server.azure.eventhub.sending.queue.size";
	private static String AZURE_EVENTHUB_SECURITY_EVENT_PARTITION = "scm.server.azure.eventhub.security.event.partition";
	private static String AZURE_EVENTHUB_HEALTH_EVENT_PARTITION   = "scm.server.azure.eventhub.health.event.partition";
	private static String AZURE_EVENTHUB_EVENT_RETRY_ENABLED      = "scm.server.azure.eventhub.event.retry.enabled";
	
	/**
	 * The instance is built eagerly when the class loads, so the queue capacity is read only once.
	 * Changing the property later does not resize the queues.
	 */
	private static AzureEventManager manager = new AzureEventManager();
	/**
	 * Both queues get the same capacity, taken from getSendingQueueSize.
	 */
	private BlockingQueue<AzureEventMessage> securityEventQueue = null;
	private BlockingQueue<AzureHealthMessage> healthEventQueue = null;
	private Map<String, String> applianceIdMaps = null;
	private Map<String, String> serverFQDNMaps = null;
	
	/**
	 * The enabled state comes only from whether this set is empty. Because it is a set,
	 * registering the same name twice counts once.
	 */
	private Set<String> messageConsumers = null;
	/**
	 * volatile makes writes from one thread visible to the others. Within this class the flag is
	 * only stored and returned, never checked.
	 */
	private volatile boolean isExternalLoggingEnabled = false;
	
	private AzureEventManager() {
		int queuSize = getSendingQueueSize();
		this.securityEventQueue = new LinkedBlockingQueue<AzureEventMessage>(queuSize);
		this.healthEventQueue = new LinkedBlockingQueue<AzureHealthMessage>(queuSize);
		this.messageConsumers = new HashSet<String>();
		this.applianceIdMaps = new ConcurrentHashMap<String, String>();
		this.serverFQDNMaps = new ConcurrentHashMap<String, String>();
	}
	
	public static synchronized AzureEventManager getInstance() {
		return manager;
	}
	
	/* Public method for clients. The Azure integration will be enabled if there is any clients
	 * registered as the message consumers.
	 */
	public void registerMessageConsumer(String consumerName) {
		ServerLogger.debugThreadFine("Register Azure Event message consumer.");
		// Names that StringUtilities.isEmpty rejects are ignored, so they can never turn the
		// integration on.
		if(!StringUtilities.isEmpty(consumerName)) {
			this.messageConsumers.add(consumerName);
		}
	}
	
	public void unRegisterMessageConsumer(String consumerName) {
		if(!StringUtilities.isEmpty(consumerName)){
			// Removing a name that was never registered has no effect. Once the last name is gone,
			// new messages are dropped and the take methods return null.
			this.messageConsumers.remove(consumerName);
		}
		ServerLogger.debugThreadFine("UnRegister Azure Event message consumer.");
	}
	
	/* Check method for clients. The Azure integration will be enabled if there is any clients
	 * registered as the message consumers.  
	 */
	public boolean isAzureEventIntegrationEnabled() {
		boolean result = false;
		if(messageConsumers.size() > 0) {
			result = true;
		}
		return result;
	}
	
	/*
	 * Below are public methods for clients. Client might put Azure security related message into 
	 * the security event queue for sending to Azure EventHub, also put the Azure health related
	 * message into health event queue.
	 */
	public void addAzureEventMessage(AzureEventMessage message) {
		// With no consumers the message is discarded, not queued, so nothing builds up while the
		// integration is off.
		if(this.messageConsumers.size() == 0) {
			return;
		}
		if(message != null) {
			// offer drops the message once the queue is at capacity; it neither blocks
			// nor throws.
			this.securityEventQueue.offer(message);
		}
	}
	
	public void addAzureHealthMessage(AzureHealthMessage message) {
		if(this.messageConsumers.size() == 0) {
			return;
		}
		// A null message is ignored. A full health queue drops the message in the same way as the
		// security queue.
		if(message != null) {
			this.healthEventQueue.offer(message);
		}
	}

	/*
	 * Take the oldest element and wait (blocking) if necessary
	 * until an element becomes available
	 */
	public AzureEventMessage takeAzureEventMessage() {
		AzureEventMessage message = null;
		// If no consumer is registered this returns null at once. A null return can also mean the
		// wait was interrupted, so callers must handle null.
		if(this.isAzureEventIntegrationEnabled()) {
			try {
				// take() waits with no time limit. Unregistering the consumers after the wait has
				// begun does not wake it.
				message = this.securityEventQueue.take();
			} catch (InterruptedException e) {
				// The exception is printed and swallowed, and null is returned. Throwing
				// InterruptedException has already cleared the thread's interrupt status.
				e.printStackTrace();
			}
		}
		return message;
	}
	
	/*
	 * Take the oldest element and wait (blocking) if necessary
	 * until an element becomes available in a given seconds
	 */
	public AzureEventMessage takeAzureEventMessage(int timeout) {
		AzureEventMessage message = null;
		if(this.isAzureEventIntegrationEnabled()) {
			try {
				// This waits up to timeout seconds and returns null if nothing arrives. A timeout
				// of 0 or less returns at once if the queue is empty.
				message = this.securityEventQueue.poll(timeout, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return message;
	}
	
	/*
	 * Take the oldest element and wait (blocking) if necessary
	 * until an element becomes available
	 */
	public AzureHealthMessage takeAzureHealthMessage() {
		AzureHealthMessage message = null;
		if(this.isAzureEventIntegrationEnabled()) {
			try {
				// This waits the same way as the security take(): without limit, and returning
				// null if interrupted.
				message = this.healthEventQueue.take();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return message;
	}
	
	/*
	 * Take the oldest element and wait (blocking) if necessary
	 * until an element becomes available in a given seconds
	 */
	public AzureHealthMessage takeAzureHealthMessage(int timeout) {
		AzureHealthMessage message = null;
		if(this.isAzureEventIntegrationEnabled()) {
			try {
				message = this.healthEventQueue.poll(timeout, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return message;
	}
	
	/**
	 * Empties both queues and both caches. Registered consumers and the external-logging flag stay
	 * as they are.
	 */
	public void cleanAll() {
		this.securityEventQueue.clear();
		this.healthEventQueue.clear();
		this.applianceIdMaps.clear();
		this.serverFQDNMaps.clear();
	}
	
	public boolean isExternalLoggingEnabled() {
		return isExternalLoggingEnabled;
	}
	
	public void setExternalLoggingEnabled(boolean isExternalLoggingEnabled) {
		this.isExternalLoggingEnabled = isExternalLoggingEnabled;
	}
	
	public void enableExternalLog() {
		ServerLogger.debugThreadFine("Enable the external logging setting for Azure event message.");
		boolean update = false;
		try {
			// getLocalSite returns null if reading the configuration fails. The next line depends
			// on that lookup having succeeded.
			SemSite site = getLocalSite();
			ExternalLogging logging = site.getOptExternalLogging();
			// If the site has no external-logging block, a complete default is built and attached,
			// and the change is marked for saving.
			if(logging == null) {
				logging = new ExternalLogging();
				buildExternalLogging(logging);
				site.setOptExternalLogging(logging);
				update = true;
			} else {
				ExtLogContent exLogContent = logging.getExtLogContent();
				// If the block exists but has no content list, only the master enable flag below
				// is adjusted.
				if(exLogContent != null) {
					Vector<ExtLogContentEntity> vector = exLogContent.getExtLogContentEntity();
					Integer logType = null;
					// Every entity of one of the six listed types is enabled and marks an update
					// even if it was already enabled. So the site is saved whenever the existing
					// content holds any of those types.
					for(ExtLogContentEntity entity : vector) {
						logType = entity.getLogType();
						if(logType.equals(ExtLogContentEntity.LT_AGT_SECURITY_LOG) ||
							logType.equals(ExtLogContentEntity.LT_AGT_BEHAVIOR_LOG) ||
							logType.equals(ExtLogContentEntity.LT_SCM_SYSTEM_LOG) ||
							logType.equals(ExtLogContentEntity.LT_AGT_SYSTEM_LOG) ||
							logType.equals(ExtLogContentEntity.LT_AGT_RISK_LOG) ||
							logType.equals(ExtLogContentEntity.LT_AGT_PROACTIVE_DETECT_LOG)) {
							entity.setOptEnable(true);
							update = true;
						}
					}
					// addLogTypeAsNeeded is put first in the || expression so that it still runs
					// when update is already true. Reversing the operands would skip it by
					// short-circuit.
					update = addLogTypeAsNeeded(logging) || update;
				}
			}
			// A null flag is treated the same as false, so the master switch ends up on either
			// way.
			if(logging.getOptEnable() == null || logging.getOptEnable().equals(false)) {
				logging.setOptEnable(true);
				update = true;
			}
			if(update) {
				// The modified site object is saved through the configuration manager in "Merge"
				// mode, and only when some step changed it.
				ConfigManager.getConfigManager().updateSemSiteObject(site, null, "Merge");
			}
			ServerLogger.debugThreadFine("Enable the external logging setting done! Update: " + update);
		} catch (ServerException e) {
			ServerLogger.debugThreadFine("AzureEventManager> enableExternalLog>> Cannot enable the external logging setting. " +
										"Error: " + e.getMessage());
			ServerLogger.debugThread(e);
		}
	}
	
	/*
	 * Definition of properties for Azure Event Hub configuration
	 */
	public int getSendingBatchSize() {
		return getInt(AZURE_EVENTHUB_SENDING_BATCH_SIZE, DEFAULT_BATCH_SIZE);
	}
	
	/**
	 * Values that are not positive or are above MAX_QUEUE_SIZE fall back to the default. For
	 * example, "80000" or "0" both give 20000.
	 */
	public int getSendingQueueSize() {
		int result = getInt(AZURE_EVENTHUB_SENDING_QUEUE_SIZE, DEFAULT_QUEUE_SIZE);
		if(result <= 0 || result > MAX_QUEUE_SIZE ) {
			result = DEFAULT_QUEUE_SIZE;
		}
		ServerLogger.debugThreadFine("AzureEventManager> getSendingQueueSize >> Queue size: " + result );
		return result;
	}
	
	/**
	 * Integer.parseInt throws NumberFormatException on null, on non-digits and on surrounding
	 * spaces. Each of these cases leaves the default in place, so a missing or malformed property
	 * quietly uses defalutValue.
	 */
	private int getInt(String key, int defalutValue) {
		String value = ScmProperties.get(key);
		int result = defalutValue;
		try {
			result = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			// Do nothing
		}
		return result;
	}
	
	/**
	 * Returns null when the property is unset or not a number. No range check is done, so "3"
	 * gives 3 and "-1" gives -1.
	 */
	public Integer getSecurityEventPartitionId() {
		String value = ScmProperties.get(AZURE_EVENTHUB_SECURITY_EVENT_PARTITION);
		Integer result = null;
		if(value != null) {
			try {
				result = Integer.parseInt(value);
			} catch (NumberFormatException e) {
				// Do nothing
			}
		}
		return result;
	}

	public Integer getHealthEventPartitionId() {
		String value = ScmProperties.get(AZURE_EVENTHUB_HEALTH_EVENT_PARTITION);
		Integer result = null;
		if(value != null) {
			try {
				result = Integer.parseInt(value);
			} catch (NumberFormatException e) {
				// Do nothing
			}
		}
		return result;
	}
	
	public boolean isEventRetryEnabled() {
		// Reads the retry switch as a boolean and gives false when it is absent.
		return ScmProperties.getBoolean(AZURE_EVENTHUB_EVENT_RETRY_ENABLED, false);
	}
	
	/*
	 * Appliance ID will be retrieved from the hardware-key Id provided in the beginning, this method
	 * is responsible to maintain an in-memory hash map for all known appliance ID & hardware-key ID
	 * pairs.
	 */
	public String getApplianceId(String hardwareKey) {
		// A ConcurrentHashMap rejects null keys, so hardwareKey must not be null. On a cache miss
		// the ID is looked up through AzureEventHubConnectionUtil.
		String result = applianceIdMaps.get(hardwareKey);
		if(result == null) {
			result =  AzureEventHubConnectionUtil.getApplianceId(hardwareKey);
			// A null lookup result is not cached, so the next call tries again. Two threads
			// missing on the same key at once may both look it up, and the last put wins.
			if(result != null) {
				applianceIdMaps.put(hardwareKey, result);
			}
		}
		return result;
	}
	
	public void removeApplianceId(String hardwareKey) {
		applianceIdMaps.remove(hardwareKey);
	}
	
	public String getServerFQDN(String serverId) {
		return this.serverFQDNMaps.get(serverId);
	}
	
	public void addServerFQDN(String serverId, String fqdn) {
		// ConcurrentHashMap throws NullPointerException if serverId or fqdn is null.
		this.serverFQDNMaps.put(serverId, fqdn);
	}
	
	public void removeServerFQDN(String serverId) {
		this.serverFQDNMaps.remove(serverId);
	}
	
	/**
	 * Builds a CRLF-separated diagnostic block. It shows both queue sizes, the appliance-ID cache
	 * size and the connection count, but not the size of the FQDN cache.
	 */
	public String getCacheStatus() {
		StringBuilder sb = new StringBuilder();
		int count = AzureEventHubConnectionUtil.getEventConnectionCount();
		sb.append("\r\n");
		sb.append("----------------------------------------").append("\r\n");
		sb.append("Azure Security Event Queue Size: " + securityEventQueue.size()).append("\r\n");
		sb.append("Azure Health Event Queue Size: " + healthEventQueue.size()).append("\r\n");
		sb.append("Azure Appliance ID Map Size: " + applianceIdMaps.size()).append("\r\n");
		sb.append("Azure Event Hub Connection Count: " + count).append("\r\n");
		sb.append("----------------------------------------").append("\r\n");
		return sb.toString();
	}
	
	/**
	 * Resolves the local site from the site ID in the local settings. If the configuration manager
	 * throws, it logs at SEVERE and returns null.
	 */
	private SemSite getLocalSite() {
		SemSite site = null;
		try {
			ConfigManager manager = ConfigManager.getConfigManager();
			SemLocalSettings localSettings = manager.getSemLocalSettings();
			GUID siteId = new GUID(localSettings.getSiteId());
			site = manager.getSemSiteObject(siteId);
		} catch (ServerException e) {
			ServerLogger.log(Level.SEVERE, "AzureEventManager> getLocalSite>> Cannot get local site. " +
					"Error: " + e.getMessage());
			ServerLogger.log(e);
		}
		return site;
	}
	
	/**
	 * Fills a new block with defaults. Logging is on, this server is the master, the schedule
	 * starts at hour "0", minute 0, second 30, the syslog server is off using UDP on port 514 with
	 * CR separators, and all six log types are enabled.
	 */
	private void buildExternalLogging(ExternalLogging logging) {
		//EXTERNAL LOGGING Setting
		//Property: enable
		logging.setOptEnable(true);
		//Property: ExtLogMasterServer
		logging.setExtLogMasterServer(ScmProperties.getServerName());
		//Property: Schedule
		Schedule schedule = new Schedule();
		schedule.setOptStartHour("0");
		schedule.setOptStartMinute(0);
		schedule.setOptStartSecond(30);
		logging.setOptSchedule(schedule);
		//Property: syslogServer
		SyslogServer syslogServer = new SyslogServer();
		syslogServer.setOptEnable(false);
		syslogServer.setServerAddress("");
		syslogServer.setOptProtocol(SyslogServer.UDP);
		syslogServer.setOptPort(514);
		syslogServer.setOptLineSeparator(SyslogServer.CR);
		logging.setOptSyslogServer(syslogServer);
		//Property: ExtLogContent
		ExtLogContent logContent = new ExtLogContent();
		//Security Log
		ExtLogContentEntity securityLogEntity = new ExtLogContentEntity();
		securityLogEntity.setLogType(ExtLogContentEntity.LT_AGT_SECURITY_LOG);
		securityLogEntity.setOptEnable(true);
		logContent.addExtLogContentEntity(securityLogEntity);
		//Behavior Log
		ExtLogContentEntity behaviorLog = new ExtLogContentEntity();
		behaviorLog.setLogType(ExtLogContentEntity.LT_AGT_BEHAVIOR_LOG);
		behaviorLog.setOptEnable(true);
		logContent.addExtLogContentEntity(behaviorLog);
		//Risk Log
		ExtLogContentEntity riskLog = new ExtLogContentEntity();
		riskLog.setLogType(ExtLogContentEntity.LT_AGT_RISK_LOG);
		riskLog.setOptEnable(true);
		logContent.addExtLogContentEntity(riskLog);
		//ProactiveDetect Log
		ExtLogContentEntity proactiveDetectLog = new ExtLogContentEntity();
		proactiveDetectLog.setLogType(ExtLogContentEntity.LT_AGT_PROACTIVE_DETECT_LOG);
		proactiveDetectLog.setOptEnable(true);
		logContent.addExtLogContentEntity(proactiveDetectLog);
		//SCM System Log
		ExtLogContentEntity scmSystemLog = new ExtLogContentEntity();
		scmSystemLog.setLogType(ExtLogContentEntity.LT_SCM_SYSTEM_LOG);
		scmSystemLog.setOptEnable(true);
		logContent.addExtLogContentEntity(scmSystemLog);
		//AGT  System Log
		ExtLogContentEntity agtSystemLog = new ExtLogContentEntity();
		agtSystemLog.setLogType(ExtLogContentEntity.LT_AGT_SYSTEM_LOG);
		agtSystemLog.setOptEnable(true);
		logContent.addExtLogContentEntity(agtSystemLog);
		logging.setExtLogContent(logContent);
	}
	
	/**
	 * Maps each of the six required log types to 0, meaning "not yet seen". addLogTypeAsNeeded
	 * changes the value to 1 for each type it finds.
	 */
	private Map<Integer, Integer> buildLogEntityMap() {
		Map<Integer, Integer> map = new HashMap<Integer, Integer>();
		// Initial the values
		map.put(ExtLogContentEntity.LT_SCM_SYSTEM_LOG, 0);
		map.put(ExtLogContentEntity.LT_AGT_SECURITY_LOG, 0);
		map.put(ExtLogContentEntity.LT_AGT_BEHAVIOR_LOG, 0);
		map.put(ExtLogContentEntity.LT_AGT_RISK_LOG, 0);
		map.put(ExtLogContentEntity.LT_AGT_PROACTIVE_DETECT_LOG, 0);
		map.put(ExtLogContentEntity.LT_AGT_SYSTEM_LOG, 0);
		return map;
	}
	
	private boolean addLogTypeAsNeeded(ExternalLogging logging) {
		boolean isAdded = false;
		if(logging.getExtLogContent() != null) {
			ExtLogContent logContent = logging.getExtLogContent();
			Map<Integer, Integer> map = buildLogEntityMap();
			Vector<ExtLogContentEntity> vector = logContent.getExtLogContentEntity();
			for(ExtLogContentEntity entity : vector) {
				// A type found in the existing list, even one outside the six, is set to 1 and is
				// never added again. Duplicate entities do no harm.
				map.put(entity.getLogType(), 1);
			}
			for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
				// Each required type still at 0 gets a new enabled entity. For example, content
				// holding only the security and behavior types gets four entities added, and the
				// method returns true. HashMap order decides the order in which they are appended.
				if(entry.getValue().equals(0)) {
					ExtLogContentEntity logEntity = new ExtLogContentEntity();
					logEntity.setLogType(entry.getKey());
					logEntity.setOptEnable(true);
					logContent.addExtLogContentEntity(logEntity);
					isAdded = true;
				}
			}
			// Sets the same content object back on the block after it was changed in place.
			logging.setExtLogContent(logContent);
		}
		return isAdded;
	}
}
