/*
 * Base for each schema upgrade step, driven by execute(): preUpgrade opens a transaction and
 * stamps the target version on the config root, the subclass's upgrade() does its work under
 * transactionId, postUpgrade commits and then writes the queued log records, and logStatus logs
 * the finished upgrade. Subclasses queue database log records with logUpgradePolicyRecord and
 * logUpgradeLogRecord, so those records are written only after a successful commit.
 * updateDbSchemaVersion and getIdsForObjectType are helpers that work under the same transaction;
 * the former also needs the fromVersion and dbLocalSettings set by the four-argument constructor.
 */
package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.DatabaseUpdateHistory;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.log.LogEventDescription;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.logging.DbLogRecord;
import com.ralrora.scm.server.util.logging.ServerPolicyLogRecord;
import com.ralrora.scm.server.util.logging.ServerSystemLogRecord;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.StringUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

abstract public class SchemaUpgrade {
	protected ConfigManager manager = ConfigManager.getConfigManager();
	/**
	 * Holds records queued during upgrade(); they are drained in order by
	 * commitUpgradePolicyRecords after the commit, and never written if the step fails.
	 */
	private final List<DbLogRecord> logRequestPool = new LinkedList<DbLogRecord>();

	/**
	 * Null before preUpgrade and again after a successful commit, so execute's finally block
	 * treats a non-null value as uncommitted work to roll back.
	 */
	protected GUID transactionId;
	protected String newVersion;
	protected String fromVersion;	
	protected SemConfigRoot root;
	protected SemLocalSettings dbLocalSettings;
	
	/**
	 * Leaves fromVersion and dbLocalSettings null, so a subclass using this constructor cannot
	 * call updateDbSchemaVersion unless it sets the base field itself.
	 */
	public SchemaUpgrade(String newVersion, SemConfigRoot root) {
		this.newVersion = newVersion;
		this.root = root;
	}
	
	public SchemaUpgrade(String newVersion, String fromVersion, SemConfigRoot root, SemLocalSettings dbLocalSettings){
		this.newVersion = newVersion;
		this.fromVersion = fromVersion;
		this.root = root;
		this.dbLocalSettings = dbLocalSettings;
	}
	
	/**
	 * If preUpgrade, upgrade or the commit throws, transactionId is still set and the transaction
	 * is rolled back before the exception propagates. If only logStatus throws, the commit has
	 * already happened and nothing is rolled back.
	 */
	public void execute() throws Exception {
		try {
			preUpgrade();
			upgrade();
			postUpgrade();
			logStatus();
		} finally {
			if (transactionId != null) {
				manager.rollbackTransaction(transactionId);
			}
		}
	}
	
	private void preUpgrade() throws ServerException {
		transactionId = manager.startTransaction();
		// Set before upgrade() so any write of root during the step carries the new format
		// version.
		root.setFormatVersion(newVersion);
	}
	
	public abstract void upgrade() throws Exception;
	
	/**
	 * Queued records are written only after commitTransaction returns; if it throws, transactionId
	 * stays set for the rollback in execute and the queue is not flushed.
	 */
	private void postUpgrade() throws ServerException {
		if (transactionId != null) {
			manager.commitTransaction(transactionId);
			transactionId = null;
			commitUpgradePolicyRecords();
		}
	}
	
	public void logStatus() {
		ServerLogger.log(Level.INFO, "Config schema format has been upgraded to: "
				+ newVersion);
			

		Object[] obj = new Object[] { newVersion };
		String str = MessageResources.getInstance().getString(
				"com.ralrora.scm.server.upgrade.upgrade",
				"ConfigSchemaFormatUpgrade.SystemRecord.EventDesc");
		// Fills placeholder {0} of the localized text with newVersion, for example 12.1.0.0.
		String eventDesc = MessageFormat.format(str, obj);
		ServerSystemLogRecord systemRecord = new ServerSystemLogRecord(
				272);
		systemRecord.setEventDesc(eventDesc);
		ServerLogger.log(systemRecord);
	}
	
	/**
	 * Only queues the record; it is logged once the step commits, and never if the step fails.
	 */
	protected void logUpgradePolicyRecord(String domainId, String objId) {
		ServerPolicyLogRecord policyRecord = 
			new ServerPolicyLogRecord(domainId, ScmProperties.getSiteId(), ScmProperties.getServerId(),
					4, objId, "AF3C39A10A320801000000DBF200C60A", 
					LogEventDescription.getDescription("ServerPolicyLog",
							4), null);

		logRequestPool.add(policyRecord);
	}
	
	protected void logUpgradeLogRecord(String eventDescription){
		ServerSystemLogRecord systemRecord = new ServerSystemLogRecord(
				272);
		systemRecord.setEventDesc(eventDescription);
		logRequestPool.add(systemRecord);
	}
	
	protected void updateDbSchemaVersion() throws ServerException {
		 dbLocalSettings.setOptDatabaseSchemaVersion(newVersion);

		 DatabaseUpdateHistory dbHistory = new DatabaseUpdateHistory();
		 dbHistory.setUpdateTime(TimeUtil.getServerTime());
		 dbHistory.setOptDescription("Database schema version is upgraded from "
		                    + toString(fromVersion) + " to "
		                    + newVersion);
		 dbLocalSettings.addDatabaseUpdateHistory(dbHistory);
		 manager.updateTopLevelObject(dbLocalSettings,null,
		        transactionId, "Overwrite");					
	}
	
	/**
	 * Lists the live objects of a type, within this step's transaction: object id => its
	 * attributes "name" and "domainId". A null or empty domainId lists every domain.
	 */
	protected Map<String, Map<String, String>> getIdsForObjectType(String objType, String domainId) throws Exception {
		Map<String, Map<String, String>> idMap = new HashMap<String, Map<String, String>>();
		// The domain clause is appended only for a non-empty domainId, keeping the number of
		// placeholders in step with the bindings below.
		String sql = "SELECT ID, NAME, DOMAIN_ID FROM BASIC_METADATA WHERE TYPE = ? AND DELETED > 0";
		if (!StringUtilities.isEmpty(domainId)) {
			sql += " AND DOMAIN_ID = ?";
		}
		Connection conn = MetadataManager.getMetadataManager().getConnection(transactionId);
		try (PreparedStatement stmt = conn.prepareStatement(sql)) {
			stmt.setString(1, objType);
			if (!StringUtilities.isEmpty(domainId)) {
				stmt.setString(2, domainId);
			}
			try (ResultSet rs = stmt.executeQuery()) {
				while (rs.next()) {
					Map<String, String> attr = new HashMap<String, String>();
					attr.put("name", rs.getString(2));
					attr.put("domainId", rs.getString(3));
					// Keyed by ID, so if an ID were read twice only the last row would be kept.
					idMap.put(rs.getString(1), attr);
				}
			}
		}
		return idMap;
	}

	private String toString(String fromVersion){
		return StringUtilities.isEmpty(fromVersion) ? "(Unknown)" : fromVersion;
	}
	
	private void commitUpgradePolicyRecords() {
		// Removes from the head so records are logged in the order they were queued.
		while (logRequestPool != null && !logRequestPool.isEmpty()) {
			ServerLogger.debugThreadFine("Request pool size " + logRequestPool.size());
			DbLogRecord logRecord = logRequestPool.remove(0);
			ServerLogger.log(logRecord);
			
			try {
				// Pauses 10 ms after each record, so 50 queued records take at least half a
				// second; an interrupt during the pause is swallowed and the loop goes on.
				Thread.sleep(10);
			} catch (InterruptedException iex) {
			}
		}

	}
}
