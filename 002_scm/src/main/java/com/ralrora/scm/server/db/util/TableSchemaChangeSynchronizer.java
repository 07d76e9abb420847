package com.ralrora.scm.server.db.util;

import com.ralrora.scm.server.util.SemProcessSynchronizer;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;

import java.sql.SQLException;

/**
 * Synchronizes schema changes on selected tables through process state locks.
 * 
 */
public class TableSchemaChangeSynchronizer
{
    // table name and the GUID of the process state used as its lock
    private static final String [][] TABLES_NEED_LOCK = {{"AGENT_PACKET_LOG_1", "7325D75F0AC860D00033AA7B5DFC9C18"},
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
    	
    	{"SEM_APPLICATION", "92AB2DDDDAC860D00033AA7B7061ED85"},
    	{"COMPUTER_APPLICATION", "9BAB24560AC860D00033AA7B7061ED86"}
    };
    
    private static final String UNKNOWN_OWNER = "Unknown";
    
    /**
     * Until initialize completes, no table needs a lock: lock returns true, isTableLocked returns
     * false and lockTable returns null.
     */
    private static boolean initialized = false;
    
    private SemProcessSynchronizer processSynchronizer = null;
 
    //indicate the schema to be updated needs lock to prevent other process to update it.
    private final String stateId;
    
    /**
     * tableName must be non-null. An unlisted table leaves stateId null, which makes lock and
     * isTableLocked no-ops.
     */
    public TableSchemaChangeSynchronizer(String tableName) {
    	stateId = findStateGUID(tableName);
    }
    
    /**
     * lock it, so others can not change the table.
     * 
     * @param toWaitForUnlock
     * @param processOwner, used for the time it waits, the owner id of the process.
     * @return true if locked or no lock is needed
     */
    public boolean lock(boolean toWaitForUnlock, String processOwner) {
    	// No lock needed counts as success, so callers go ahead.
    	if( !initialized || stateId == null ) {
    		return true;
    	}
    	
    	try {
			// Each call replaces any earlier synchronizer, so unlock releases only the one from
			// the latest call.
			processSynchronizer = new SemProcessSynchronizer();
			
			int state = processSynchronizer.lockProcessState(toWaitForUnlock, processOwner, stateId);
			
			// Only state 1 means the lock was taken. A SQLException is logged and reported as not
			// locked.
			return ( state == 1 );
		} catch (SQLException e) {
			ServerLogger.log(this, e);
		}
		
		return false;
    }
    
    /**
     * This method is to check if a table is locked by others, such as Enforce Remediation process.
     * @param toWaitForUnlock
     * @param caller
     * @return true if the table is locked
     */
    public boolean isTableLocked(boolean toWaitForUnlock, String caller) {
    	boolean locked = false;
    	
    	if( !initialized || stateId == null ) {
    		return false;
    	}
    	
    	try {
			processSynchronizer = new SemProcessSynchronizer();
			
			int state = processSynchronizer.checkProcessState(caller, stateId, toWaitForUnlock);
			
			// Any nonzero state counts as locked. After a SQLException the table is reported
			// unlocked.
			if( state != 0 ) {
				locked = true;
			}
		} catch (SQLException e) {
			ServerLogger.log(this, e);
		}

		return locked;
    }
    
    public void unlock() {
    	// Does nothing if lock or isTableLocked never got as far as creating a synchronizer.
    	if( processSynchronizer != null ) {
    		processSynchronizer.unlockProcessState();
    	}
    }

    /**
     * check if lock is needed.
     * 
     * @return true if initialized and the table needs a lock
     */
    public static boolean isSchemaChangeLockNeeded(String tableName) {
    	// Matching trims and uppercases the name, so " alerts " finds ALERTS.
    	if( initialized ) {
    		return findStateGUID(tableName) != null;
    	}
    	
    	return false;
    }

    /**
     * to init the lock state of every table that needs a lock.
     * 
     * @param owner, the ownerID, which is the process ID owning the lock.
     * 
     * @throws ServerException
     */
	public static void initialize(String owner) throws ServerException {
		if( owner == null ) {
			owner = UNKNOWN_OWNER;
		}
 
	    for( String[] t : TABLES_NEED_LOCK ) {
			ServerLogger.debugThreadInfo("Initializing the schema change lock state for table " + t[0]);

			// If a call throws, the loop stops and initialized stays false, so locking remains
			// off.
			SemProcessSynchronizer.updProcessState(owner, t[1]);
	    }
	    
	    initialized = true;	    
   }
	
	/**
	 * create a SchemaChangeSynchronizer for the given table, and try to obtain the lock on it.
	 * 
	 * @param tableName the table to lock
	 * 
	 * @return null if no lock is needed for the table.
	 */
	public static TableSchemaChangeSynchronizer lockTable(String tableName) {
		// The result is non-null even when locking failed, so the caller must still unlock it. It
		// is null only when no lock is needed.
		TableSchemaChangeSynchronizer synchronizer = null;
		
		if( TableSchemaChangeSynchronizer.isSchemaChangeLockNeeded(tableName) ) {
			ServerLogger.debugThreadFine("Trying to lock table " + tableName);
			   
			synchronizer = new TableSchemaChangeSynchronizer(tableName);
			
			// Waits until the lock is free, recording the thread name as owner.
			if( synchronizer.lock(true,Thread.currentThread().getName() ) == false ) {
				ServerLogger.debugThreadWarning("Fail to lock table " + tableName);
			}
			else
				ServerLogger.debugThreadFine("Table " + tableName + " is locked");

		}
		   
		return synchronizer;
	}
	
	private static String findStateGUID(String tableName) {
		tableName = tableName.trim().toUpperCase(); 
		
		for( String[] t : TABLES_NEED_LOCK ) {
	    	if( t[0].equals(tableName) ) {
	    		return t[1];
	    	}
	    }
		
		return null;
	}
}
