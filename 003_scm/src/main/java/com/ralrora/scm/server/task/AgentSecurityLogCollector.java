/*
 * Collects agent security logs through the inherited temp-log collector, supplying the inbox
 * folder, log type 202 and a per-server insert table built from a bundled SQL script. After each
 * collection it records the server time under the upper-cased name of the log table just filled,
 * and getSecurityLogUpdateTime reads that time back.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.logreader.sep.LogHandler;
import com.ralrora.scm.server.upgrade.Upgrade;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.IOUtilities;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Statement;
import java.util.Hashtable;

public class AgentSecurityLogCollector extends AgentTempLogCollector {

	private static Hashtable<String, Long> SECURITY_LOG_UPDATE_TIME = new Hashtable<String, Long>(
			2);// Security log table: LOG_BE50039C28201043BE50005056C00001

	private static final String SECURITY_LOG_INDEX = "/inbox/log/security"; // /inbox/log/security#LOG_BE50039C28201043BE50005056C00001_915.log

	public static final String INSERT_TEMP_TABLE = "AGENT_SECURITY_LOG_INSERT";

	/**
	 * Gives each server its own insert table: server id S1 yields AGENT_SECURITY_LOG_INSERT_S1.
	 */
	public static String getTempTableName(String serverId) {
		return INSERT_TEMP_TABLE + "_" + serverId;
	}
	public static String getTempTableName() {
		return getTempTableName(ScmProperties.getServerId());
	}

	@Override
	protected String getInsertTempTableName() {
		return getTempTableName();
	}

	@Override
	protected String getLogFolder() {
		return SECURITY_LOG_INDEX;
	}

	@Override
	protected int getLogType() {
		return 202;
	}

	@Override
	protected boolean prepareInsertTable(Statement stmt) throws Exception {
		InputStream sqlis = Upgrade.class
				.getResourceAsStream("SecurityInsertTable.sql");
		BufferedReader sqlbr = new BufferedReader(new InputStreamReader(sqlis));
		try {
			ServerLogger
					.debugThreadInfo("Prepare to create security insert temp table. ");
			String sql = DatabaseUtilities.getSQLCommand(sqlbr, ";;");
			// Every occurrence of the base table name in the script is replaced with this server's
			// name, so each server creates its own table.
			sql = sql.replaceAll(INSERT_TEMP_TABLE, getInsertTempTableName());
			stmt.execute(sql);
		} catch (Exception e) {
			ServerLogger
					.debugThreadInfo("Exception occur when preparing security insert temp table: "
							+ e.getMessage());
			ServerLogger.log(e);
			// Any failure while reading or running the script is logged and reported as false, not
			// thrown.
			return false;
		} finally {
			IOUtilities.closeReader(sqlbr);
		}
		return true;
	}

	@Override
	public void collectLogs(LogHandler lh, String[] extensions) {
		super.collectLogs(lh, extensions);
		// logTableName comes from the parent collection. When it is null there is no table to
		// timestamp.
		if (logTableName == null)
			return;
		SECURITY_LOG_UPDATE_TIME.put(logTableName.toUpperCase(),
				TimeUtil.getServerTime());
	}
	
	public static long getSecurityLogUpdateTime(String tableName) {
		Long ret = SECURITY_LOG_UPDATE_TIME.get(tableName);
		// Returns Long.MIN_VALUE for a table never collected, so that table counts as older than
		// any real time. Keys are stored upper-cased, so the caller must pass the name in upper
		// case.
		return ret == null ? Long.MIN_VALUE : ret.longValue();
	}

}
