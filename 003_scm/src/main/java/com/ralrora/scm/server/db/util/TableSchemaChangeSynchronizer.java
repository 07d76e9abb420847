/*
 * Guards schema changes to a fixed set of tables by mapping each table name to a process-state ID
 * and passing locking to SemProcessSynchronizer. initialize must run first: it records an owner
 * for every listed table and sets a static flag. Until then, lock reports success, isTableLocked
 * reports unlocked, and isSchemaChangeLockNeeded reports false. lock and isTableLocked each create
 * a new synchronizer and keep it in a field, which unlock then releases.
 */
package com.ralrora.scm.server.db.util;

import com.ralrora.scm.server.util.SemProcessSynchronizer;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;

import java.sql.SQLException;

public class TableSchemaChangeSynchronizer {
	
	/*  pairs of table name and corresponding process state GUID
	 *  {ROW[0], ROW[1]}  - {table name, process state guid}   */
	private final static String[][]TABLES_NEED_LOCK = new String[][]{
				 {"AGENT_PACKET_LOG_1", "7325D75F0AC860D00033AA7B5DFC9C18"},
				 {"AGENT_PACKET_LOG_2", "956F713B0AC860D00033AA7BF9A9A5E6"},
				
				 {"AGENT_SECURITY_LOG_1", "2673FB160AC860D00033AA7B79B93FDF"},
				 {"AGENT_SECURITY_LOG_2", "0FB5E6CD0AC860D00033AA7BE8CF0726"},				
				 {"AGENT_SYSTEM_LOG_1", "871F97460AC860D00033AA7B89FF2C7D"},
				 {"AGENT_SYSTEM_LOG_2", "9D1D01730AC860D00033AA7B786E8522"},				
				 {"AGENT_TRAFFIC_LOG_1", "DE99A3020AC860D00033AA7B9B510E5C"},
				 {"AGENT_TRAFFIC_LOG_2", "2E6F0D7E0AC860D00033AA7B5913B274"},
				
				 {"AGENT_BEHAVIOR_LOG_1", "BB75E3910AC860D00033AA7B2AC3A61E"},
				 {"AGENT_BEHAVIOR_LOG_2", "A60563560AC860D00033AA7B16E5EE9B"},				
				 {"ENFORCER_CLIENT_LOG_1", "79F548B20AC860D00033AA7BA9B37865"},
				 {"ENFORCER_CLIENT_LOG_2", "4A7FCAAA0AC860D00033AA7BFDC1A627"},				
				 {"ENFORCER_SYSTEM_LOG_1", "291AAE480AC860D00033AA7BA1292BA1"},				
				 {"ENFORCER_SYSTEM_LOG_2", "4F8BAF1A0AC860D00033AA7B566EAF73"},				
				 {"ENFORCER_TRAFFIC_LOG_1", "6AB5A72D0AC860D00033AA7B8C3ECA1D"},				
				 {"ENFORCER_TRAFFIC_LOG_2", "F3F1C6180AC860D00033AA7BDEEAB2F3"},
				 
				 {"ANOMALYREMEDIATIONS", "92AB24560AC860D00033AA7B7061ED85"},
				 {"ALERTS", "92AB2AAAAAC860D00033AA7B7061ED85"},
				 {"SEM_CONTENT", "92AB2BBBBAC860D00033AA7B7061ED85"},
				 {"SCANS", "92AB2CCCCAC860D00033AA7B7061ED85"},
				 {"SEM_APPLICATION", "92AB2DDDDAC860D00033AA7B7061ED85"}				 
			};
	
	private final static String UNKNOWN_OWNER = "Unknown";
	/**
	 * Shared by all instances; set once by initialize and never reset here.
	 */
	private static boolean initialized = false;
	
	private SemProcessSynchronizer processSynchronizer = null;
	private final String stateId;
	
	public TableSchemaChangeSynchronizer(String tableName){
		// Null when the table is not listed, which makes lock and isTableLocked return early
		// without a synchronizer.
		stateId = findStateGUID(tableName);		
	}
	
	public boolean lock(boolean toWaitForUnlock, String processOwner){
		// Unlisted tables, or calls made before initialize, count as successfully locked so
		// callers proceed.
		if( !initialized || stateId == null)
			return true;
		try{
			// Kept so that unlock releases the state taken here; a later lock or isTableLocked
			// call replaces it.
			processSynchronizer = new SemProcessSynchronizer();
			int state = processSynchronizer.lockProcessState(toWaitForUnlock, processOwner, stateId);
			// 1 means the lock was acquired
			return (state == 1);
		}catch ( SQLException e ){
			ServerLogger.log( this, e );
		}
		// Reached only after a logged SQLException, so a database failure reports the lock as not
		// acquired.
		return false;
	}
		
	public boolean isTableLocked(boolean toWaitForUnlock, String caller){
		boolean locked = false;

		if( !initialized || stateId == null)
			return locked;
		try{
			processSynchronizer = new SemProcessSynchronizer();
			int state = processSynchronizer.checkProcessState(caller, stateId, toWaitForUnlock);
			// 0 means no lock is held
			if(state!=0){
				locked = true;				
			}
		}catch ( SQLException e ){
			ServerLogger.log( this, e );
		}
		return locked;
	}

		
	public void unlock(){
		// Does nothing if no synchronizer was created, as for an unlisted table.
		if(processSynchronizer != null){
			processSynchronizer.unlockProcessState();			
		}		
	}
	
	public static boolean isSchemaChangeLockNeeded(String tableName){
		if(initialized){
			return (findStateGUID(tableName) == null)?false:true;			
		}
		return false;
	}
			
	public static void initialize(String owner) throws ServerException {
		if( owner==null )owner = UNKNOWN_OWNER;
		for( String[] t: TABLES_NEED_LOCK ){
			ServerLogger.debugThreadInfo("Initializing the schema change lock state for table " + t[0]);
			SemProcessSynchronizer.updProcessState(owner, t[1]);			
		}		
		// Set only after every table's state update succeeds; if updProcessState throws, the flag
		// stays false.
		initialized = true;
	}
	

	private static String findStateGUID(String tableName){
		// Trimming and upper-casing makes " alerts " match ALERTS; a null name throws
		// NullPointerException here.
		tableName = tableName.trim().toUpperCase();
		for( String[] t: TABLES_NEED_LOCK ){
			if( t[0].equals(tableName) ){
				return t[1];
			}
		}
		return null;
	}

}
