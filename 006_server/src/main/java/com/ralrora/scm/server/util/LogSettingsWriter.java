/*
 * Moves per-log-type size and age limits between the site configuration and the LOG_CONFIG table.
 * readLogSettings builds one Integer[3] entry (type, threshold, expiration days) for each type in
 * LOG_TYPES. saveLogSettings takes a Vector of entries in that same layout and updates one table
 * row per entry.
 */
package com.ralrora.scm.server.util;

import com.ralrora.scm.common.configobject.schema.LogSettingEntity;
import com.ralrora.scm.common.configobject.schema.LogStorage;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.server.db.util.DatabaseUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;

public class LogSettingsWriter
{
	/**
	 * Thirteen log types, in the order readLogSettings returns their entries.
	 */
	public static final Integer[] LOG_TYPES = {LogSettingEntity.LT_SCM_SYSTEM_LOG, LogSettingEntity.LT_SCM_ADMIN_LOG
	, LogSettingEntity.LT_AGT_BEHAVIOR_LOG, LogSettingEntity.LT_SCM_POLICY_LOG
	, LogSettingEntity.LT_SCM_AGENT_ACT_LOG, LogSettingEntity.LT_SCM_ENFORCER_ACT_LOG
	, LogSettingEntity.LT_AGT_SYSTEM_LOG, LogSettingEntity.LT_AGT_SECURITY_LOG
	, LogSettingEntity.LT_AGT_TRAFFIC_LOG, LogSettingEntity.LT_AGT_PACKET_LOG
	, LogSettingEntity.LT_ENF_SYSTEM_LOG, LogSettingEntity.LT_ENF_CLIENT_ACT_LOG
	, LogSettingEntity.LT_ENF_TRAFFIC_LOG};
	
	private LogSettingsWriter()
	{
	}
	
	/**
	 * 
	 * @param settings List of Integer[] [0] = logType, [1]= threshold, [2]= expiration days.
	 */
	public static void saveLogSettings(Vector settings, Connection conn)
			throws SQLException
	{
		PreparedStatement stmt = null;
		try
		{
			String sqlStr = "UPDATE LOG_CONFIG SET THRESHOLD = ? , EXPIRATION = ? WHERE LOG_TYPE = ? ";
			// One prepared statement is reused for every entry, and only its parameters change
			// between updates.
			stmt = conn.prepareStatement(sqlStr);
			for(int i = 0; i < settings.size(); i++)
			{
				Integer[] valueToSave = (Integer[])settings.get(i);
				// Auto-unboxing throws NullPointerException if any of the three elements is null.
				int logType = valueToSave[0];
				int maxLogSize = valueToSave[1];
				int maxLogDays = valueToSave[2];
				stmt.setInt(1, maxLogSize);
				stmt.setInt(2, maxLogDays);
				// The log type from element 0 binds to the WHERE clause, the third parameter, so
				// array order and parameter order differ.
				stmt.setInt(3, logType);
				// A log type with no row in LOG_CONFIG updates nothing; no row is inserted.
				stmt.executeUpdate();
			}
		}
		finally
		{
			DatabaseUtilities.closeStatement(stmt);
		}
		
	}
	/**
	 *  
	 * @return List of Integer[] [0] = logType, [1]= threshold, [2]= expiration days.
	 */
	public static Vector readLogSettings(SemSite site)
	{
		Vector retVal = new Vector();
		for(int i = 0; i < LOG_TYPES.length; i++)
		{
			// The lookup may add an entity to the site's log storage or fill in its defaults, so
			// reading the settings changes the site object.
			LogSettingEntity logSettings = getLogSettingEntity(site, LOG_TYPES[i]);
			Integer[] entry = new Integer[3];
			entry[0] = logSettings.getLogType();
			entry[1] = logSettings.getOptMaxLogSize();
			entry[2] = logSettings.getOptMaxLogDays();
			retVal.add(entry);
		}
		return retVal;
	}
	
	/**
	 * create a log settings entity if not existent
	 * If the log setting entity is there, add the default for the optional fields if the optional fields are empty.
	 */
	private static LogSettingEntity getLogSettingEntity(SemSite site, Integer logType)
	{
		// Scans the stored entities in order and uses the first one whose type matches, so later
		// duplicates are ignored.
		LogStorage logStorage = site.getLogStorage();
		Vector logSettings = logStorage.getLogSettingEntity();
		int size =  logSettings.size();
		for(int i = 0; i < size; i++)
		{
			LogSettingEntity tmpLogSetting = (LogSettingEntity) logSettings.get(i);
			if(logType.equals(tmpLogSetting.getLogType()))
			{
				// Defaults are written into the stored entity itself, so the values returned are
				// never null as long as the schema defaults are not null.
				if(tmpLogSetting.getOptMaxLogSize() == null)
					tmpLogSetting.setOptMaxLogSize(tmpLogSetting.getDefMaxLogSize());
				if(tmpLogSetting.getOptMaxLogDays() == null)
					tmpLogSetting.setOptMaxLogDays(tmpLogSetting.getDefMaxLogDays());
				return tmpLogSetting;
			}
		}
		//create a log settings object with the defaults and add it to the log storage
		LogSettingEntity logSettingEntity =  new LogSettingEntity();
		logSettingEntity.setLogType(logType);
		logSettingEntity.setOptMaxLogDays(logSettingEntity.getDefMaxLogDays());
		logSettingEntity.setOptMaxLogSize(logSettingEntity.getDefMaxLogSize());
		// The new entity is added so that a later lookup for the same type finds it instead of
		// creating another.
		logStorage.addLogSettingEntity(logSettingEntity);
		return logSettingEntity;
	}
	
}
