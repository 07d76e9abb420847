/*
 * Exports database changes after a starting USN into files under a temp folder: metadata and
 * binary files through the metadata collections, and table, log and report rows as UTF-8 CSV
 * files. aggregateData waits while the LiveUpdate task runs, takes a process lock and calls
 * aggregateDataEx, which runs up to three aggregateDataOnce passes and then writes a binary file
 * index gathered over all passes. Early passes read without locks up to the global latest USN; the
 * last locks tables. hashMaxUsn keeps the highest USN written per table, so each pass resumes from
 * there, and createCSVFile appends new rows or, for tables in tableOrderIds, merges them in key
 * order.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.schema.LuState;
import com.ralrora.scm.common.configobject.schema.ReplicationPartnerArray;
import com.ralrora.scm.common.configobject.schema.ReplicationPartnership;
import com.ralrora.scm.common.configobject.schema.Schedule;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.BinaryFileCollection;
import com.ralrora.scm.server.metadata.MetadataCollection;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.metadata.StateMetadataCollection;
import com.ralrora.scm.server.task.LiveUpdateTask;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.SemProcessSynchronizer;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.CSVReader;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.TimeCounter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * An instance keeps its progress in hashMaxUsn, aggregateDataCount, aggregateIdMap and
 * aggregateStateTable, and none of these is reset by aggregateData or aggregateDataEx. A second
 * call on the same instance therefore continues from the state the first call left instead of
 * starting from startUSN again.
 */
class ReplicationDataAggregator {

  /**
   * Shared formatter that createCSVFile uses for DATE, TIME and TIMESTAMP columns, so every date
   * value in the CSV files has the same year-month-day hour:minute:second.millisecond layout.
   */
  private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS"); 

  /**
   * Upper bound on the passes aggregateDataEx makes. The pass whose index equals
   * MAX_AGGREGATEDATA_COUNT - 1 (index 2) is the only one that locks the database tables.
   */
  public static final int MAX_AGGREGATEDATA_COUNT = 3;
  
  /**
   * Return codes of aggregateDataOnce. FAILED ends the loop in aggregateDataEx with a false
   * result, OK lets the next pass run, and FINISHED ends the loop with success.
   */
  public static final int AGGREGATEDATA_STATUS_FAILED = -1;
  public static final int AGGREGATEDATA_STATUS_OK = 0;
  public static final int AGGREGATEDATA_STATUS_FINISHED = 1;
  
  /**
   * Filters for createTableDataFiles. CLIENT keeps only tables listed in tableOrderIds, NONCLIENT
   * keeps only tables that are not, and ALL matches neither skip branch, so every key of tableHash
   * is exported.
   */
  public static final int TABLEDATA_ALL = 0;  
  public static final int TABLEDATA_CLIENT = 1;  
  public static final int TABLEDATA_NONCLIENT = 2;
  
  private String tempFolder;
  /**
   * Lower USN bound for any table that has no usable entry in hashMaxUsn; getMaxUsn falls back to
   * it, and saveMaxUsn substitutes it for results below 1.
   */
  private long startUSN;
  /**
   * createTableDataFiles reads only the keys; it takes the columns from getTableColumns, so the
   * arrays and empty strings stored as values do not affect its queries.
   */
  private Hashtable tableHash = new Hashtable(); // <table name, columns>
  /**
   * Membership here marks a table as a client table: it gets an ORDER BY on this column, it is
   * merged rather than appended in createCSVFile, and it selects the CLIENT or NONCLIENT filter.
   */
  private Hashtable tableOrderIds = new Hashtable(); // <table name, order columns>
  /**
   * Unlike tableHash and rptHash, these column arrays are used as stored: createLogDataFiles
   * selects exactly these columns and writes them as the CSV header.
   */
  private Hashtable logHash = new Hashtable(); // <table name, columns for query>
  /**
   * As with tableHash, only the keys are read; createRptDataFiles takes its column names from
   * getTableColumns.
   */
  private Hashtable rptHash = new Hashtable(); // <table name, columns for query>
  /**
   * When true, the full IDENTITY_MAP table is exported once, either in the locked pass or in the
   * pass that finds everything already exported, and the legacy identity export is skipped in the
   * locked pass until that has been done.
   */
  private boolean forInstall;
  /**
   * Gates the log tables, the report tables and the legacy identity file in the unlocked
   * connection phase of aggregateDataOnce.
   */
  boolean includeLogs;
  /**
   * Read through isClientPackageReplicated; when false, createMetadataFiles excludes the
   * "ClientPackageFile" package from the binary file export.
   */
  boolean includePackages;
  int aggregateDataCount = 0; // from 0 to MAX_AGGREGATEDATA_COUNT-1, make the subsequent aggregateDataOnce call as incremental export (no need to lock db)
  /**
   * Handed unchanged to the binary file collection's export call in createMetadataFiles.
   */
  private Vector excludedIDs; // the client IDs that are no longer managed by this enforcer
  /**
   * Set right after createIdentityTableFile returns, so the full identity map is written at most
   * once per instance unless that call throws.
   */
  boolean aggregateIdMap = false; // if id map table is already in the tmp dir
  /**
   * Set at the end of createSystemStateTableFile, so a state export that throws leaves it false
   * and a later pass tries again.
   */
  boolean aggregateStateTable = false; 

  /**
   * Compared case-insensitively with each partnership's site name in getRetryCount to find the
   * schedule that decides the retry count.
   */
  private String partnerName;
  
  /**
   * Captured from the replicable collections in createMetadataFiles, where the state collection is
   * skipped, and reused by createSystemStateTableFile, which builds a new one if none was
   * captured.
   */
  StateMetadataCollection stateCollection = null;

  /**
   * Cleared at the start of aggregateDataEx and set by the step that fails; aggregateData also
   * sets it when the LiveUpdate wait runs out of retries.
   */
  private String msgError = null;
  
  /**
   * Returns null after a run in which aggregateDataEx succeeded, because only failing steps assign
   * msgError after it is cleared.
   */
  public String getErrorMsg() {
	  return msgError;
  }
  
  // table name, max USN
  private Hashtable hashMaxUsn = new Hashtable();

  /**
   * Returns the USN above which the next query for a table should start: the stored Long if it is
   * at least 1, otherwise startUSN. Example with startUSN 100: no entry for SEM_AGENT gives 100, a
   * stored 250 gives 250, and a missing or blank table name gives 100.
   */
  private long getMaxUsn(String tableName)
  {
    if( tableName == null || tableName.length() < 1 ) {
      ServerLogger.replicationLog("ReplicationDataAggregator>> getMaxUsn: "
          + "tableName is NOT found! use startUSN=" + startUSN + ", tableName=" + tableName);
    	return startUSN;
    }
    
    Long l = null;
    Object o = hashMaxUsn.get(tableName);
    if( o != null && o instanceof Long ) {
      l = (Long)o;
    }
    else {
      ServerLogger.replicationLog("ReplicationDataAggregator>> getMaxUsn: "
          + "value is invalid! use startUSN=" + startUSN + ", tableName=" + tableName);
    	return startUSN;
    }

    long usn = l.longValue();
    // A stored value below 1 can only occur when startUSN itself is below 1, because saveMaxUsn
    // replaces such values with startUSN before storing.
    if( usn < 1 ) {
      usn = startUSN;
      ServerLogger.replicationLog("ReplicationDataAggregator>> getMaxUsn: "
          + "Found but < 1! use startUSN=" + startUSN + ", tableName=" + tableName
          + ", usn=" + usn + ", l=" + l.longValue());
    }
    else {
      ServerLogger.replicationLog("ReplicationDataAggregator>> getMaxUsn: "
          + "Found! use startUSN=" + startUSN + ", tableName=" + tableName
          + ", usn=" + usn);
    }
    
    return usn;
  }
  
  /**
   * Records the highest USN written for a table without ever lowering an earlier value.
   * createCSVFile returns -1 when no row carried a positive USN; that becomes startUSN here and
   * then loses to the stored value. Example: stored 250, startUSN 100, new result -1, so 100 is
   * compared with 250 and 250 stays.
   */
  private void saveMaxUsn(String tableName, long usn)
  {
    if( tableName == null || tableName.length() < 1 ) {
    	return;
    }

    if( usn < 1 ) {
    	usn = startUSN;
    }
    
    // check if already done
    Object o = hashMaxUsn.get(tableName);
    // Keeping the larger value means a pass that exported fewer or no rows cannot move the table's
    // starting point backwards and cause rows to be exported twice.
    if( o != null && o instanceof Long ) {
      long n = ((Long)o).longValue();
      if( usn < n ) {
        usn = n;
      }
    }
    
    hashMaxUsn.put(tableName, new Long(usn));
  }
  
  /**
   * Largest USN stored for any table, or startUSN when no stored value is larger.
   * aggregateDataOnce fails if this exceeds the global latest USN and reports FINISHED when it
   * equals it.
   */
  private long getTableMaxUsn()
  {
    long max = startUSN;
    
    Iterator it = hashMaxUsn.values().iterator();
    while( it.hasNext() ) {
      Object o = it.next();
      if( o != null && o instanceof Long ) {
        long usn = ((Long)o).longValue();
        if( max < usn ) {
          max = usn;
        }
      }
    }
    
    return max;
  }
  
  /**
   * Diagnostic dump of hashMaxUsn to the replication log; it reads the table and changes nothing.
   */
  private void printTableMaxUsn()
  {
    ServerLogger.replicationLog("======= ReplicationDataAggregator>> getMaxUsn: Begin =======");
    if( hashMaxUsn == null ) {
      ServerLogger.replicationLog("hashMaxUsn is Null!");
    }
    else {
      Enumeration enu = hashMaxUsn.keys();
      ServerLogger.replicationLog("hashMaxUsn size=" + hashMaxUsn.size());
      int i = 0;
      while( enu.hasMoreElements() ) {
        Object key = enu.nextElement();
        Object value = hashMaxUsn.get(key);
        if( value != null && value instanceof Long ) {
          ServerLogger.replicationLog("\t" + i++ + ", key=" + key.toString() + ", value=" + ((Long)value).longValue());
        }
        else {
          ServerLogger.replicationLog("\t" + i++ + ", key=" + key.toString() + ", value=<invalid>");
        }
      }
    }
    
    ServerLogger.replicationLog("======= ReplicationDataAggregator>> getMaxUsn: End =======");
  }

  /**
   * The three table maps are filled here, so isReportReplicationEnabled is read once per instance
   * and a later change of that property does not alter this instance's table list.
   */
  public ReplicationDataAggregator(
	      String tempFolder, 
	      long startingUSN,
	      boolean forInstall,
	      boolean includeLogs,
	      boolean includePackages,
	      Vector excludedIDs, String partnerName
	  ) {
    this.tempFolder = tempFolder;
    this.startUSN = startingUSN;
    this.forInstall = forInstall;
    this.includeLogs = includeLogs;
    this.excludedIDs = excludedIDs;
    this.includePackages = includePackages;
    
    populateTableHash();
    populateLogHash();
    populateRptHash();
    
    this.partnerName = partnerName;
  }

  /**
   * Returns true only when aggregateDataEx ran and succeeded. It returns false when LiveUpdate is
   * still running after all retries or when the process lock cannot be taken; exceptions from the
   * configuration lookups propagate after the finally block has restored the priority and
   * unlocked.
   */
  public boolean aggregateData()
    throws Exception
  {
    ServerLogger.replicationLog("ReplicationDataAggregator>> aggregateData: Begin..."
        + " startingUSN=" + startUSN
        + ", forInstall=" + forInstall
        + ", includeLogs=" + includeLogs
        + ", includePackages=" + includePackages);
    // The current priority is saved so the finally block can restore it; failures of setPriority
    // in either place are ignored and the export runs at whatever priority results.
    int priority = Thread.currentThread().getPriority();
    try
    {
        Thread.currentThread().setPriority(2);
    }
    catch (Exception e)
    {
    }

    boolean result = false;
    boolean canAggData = false;
    // Created before the try so the finally block can call unlockProcessState on every exit path,
    // whether or not lockProcessState was reached or succeeded.
    SemProcessSynchronizer psync = new SemProcessSynchronizer();

    try
    {
      ConfigManager cfgMgr = ConfigManager.getConfigManager();
      SemLocalSettings semLocalSettings = cfgMgr.getSemLocalSettings();
      GUID siteGuid = new GUID(semLocalSettings.getSiteId());
      SemSite semSiteObject = cfgMgr.getSemSiteObject(siteGuid);
      String serverId = ScmProperties.getServerId();
      
      // Any status other than NOT_RUNNING sends the method into the waiting loop below instead of
      // exporting.
      LuState state = LiveUpdateTask.getLuStateFromDB(cfgMgr, siteGuid, semSiteObject, serverId);
      if( state.getStatus().intValue() != LuState.NOT_RUNNING.intValue() ) {
	    	
        // LU task is running, retry a number of times.
        int maxRetryCount = getRetryCount(cfgMgr, partnerName, semSiteObject);
        
        ServerLogger.replicationLog("ReplicationDataAggregator>> aggregateData: "
        		+ "Total retry count is " + maxRetryCount);
        
        boolean retry = false;
        // retry for maxRetryCount times, once per minute.
        for( int i = 0; i < maxRetryCount; i++ ) {
          try {
            // Each retry waits one minute, so the default of 20 retries waits up to about 20
            // minutes; an interrupt only shortens the current wait and the loop goes on.
            Thread.sleep(1 * 60 * 1000);
          } catch( InterruptedException e ) {}
          
          ServerLogger.replicationLog("ReplicationDataAggregator>> aggregateData: "
          		+ "Retry " + (i + 1));

          state = LiveUpdateTask.getLuStateFromDB(cfgMgr, siteGuid, semSiteObject, serverId);
          if( state.getStatus().intValue() == LuState.NOT_RUNNING.intValue() ) {
            // retry records that LiveUpdate stopped within the allowed retries; leaving it false
            // causes the error message below and no export.
            retry = true;
            
            canAggData = true;
            
            break;
          }
          
          // The count is re-read every iteration, so a configuration change takes effect during
          // the wait. Example: lowering it from 20 to 5 during the seventh iteration (i = 6) makes
          // the loop test 7 < 5 and stop.
          int curMaxRetry = getRetryCount(cfgMgr, partnerName, semSiteObject);
          if( maxRetryCount != curMaxRetry ) {
            maxRetryCount = curMaxRetry;

            ServerLogger.replicationLog("ReplicationDataAggregator>> aggregateData: "
            		+ "Total retry count is changed to " + maxRetryCount);
          }
        }
        
        if( !retry ) {
          // Uses the final maxRetryCount, which may differ from the count logged at the start if
          // it changed while waiting.
          msgError = "Retry to aggregate data for " + maxRetryCount
        		  + " times and it seems that LU is still downloading the content. "
        		  + "Let's skip this round replication and wait for next round.";
        }
      }
      else {
    	  canAggData = true;
      }
      
      if( canAggData ) {
        // Any return value other than 1 is treated as failure; the method then returns false
        // without setting msgError.
        if( psync.lockProcessState(true, "GetChangedMetadataHandler") != 1 ) {
          ServerLogger.replicationLog("ReplicationDataAggregator>> aggregateData: "
              + "Can't lock the process state.");
        }
        else {
	      result = aggregateDataEx();

	      ServerLogger.replicationLog("ReplicationDataAggregator>> aggregateData: "
	    		  + "Done! result=" + result);
        }
      }
    }
    finally
    {
        try
        {
            Thread.currentThread().setPriority(priority);
        }
        catch (Exception e1)
        {
        }
        
        // Runs on every path, including exceptions thrown while reading configuration or
        // LiveUpdate state.
        psync.unlockProcessState();
        
        ServerLogger.replicationLog("ReplicationDataAggregator>> aggregateData: "
            + "Finish! result=" + result);
    }

    return result;
  }
  
  /**
   * Starts at 20 and looks for the partnership whose site name matches partnerName ignoring case.
   * If that partnership has an enabled schedule and the retry threshold property is set, the
   * property value is used; with no match or a disabled schedule the count becomes 4 (5 minus 1).
   * Any exception, such as non-numeric property text, is printed and the count stays at 20.
   */
  private int getRetryCount(ConfigManager cfgMgr, String partnerName, SemSite semSiteObject) {
	  int maxRetryCount = 20;
	  
	  try {
		ReplicationPartnerArray partnersArray = semSiteObject.getReplication().getReplicationPartnerArray();
        ReplicationPartnership p = null;
        Schedule partnerSchedule = null;
        for( int i = 0; i < partnersArray.getReplicationPartnershipCount(); i++ ) {
          p = partnersArray.getReplicationPartnership(i);
          if( p.getPartnerSiteName().equalsIgnoreCase(partnerName) ) {
            partnerSchedule = p.getOptSchedule();
            break;
          }
        }
        
        // Both a missing partnership and a partnership without an enabled schedule fall to the
        // else branch and get the shorter count.
        if( partnerSchedule != null && partnerSchedule.getOptEnable() ) {
          String str = ScmProperties.getAggregateRetryThreshold();
          if( str != null ) {
        	  maxRetryCount = Integer.parseInt(str);
          }
        }
        else {
          // no enabled schedule for this partner, shrink retry count.
          maxRetryCount = new Long(5L).intValue() - 1;
        }
	  }
	  catch(Exception e) {
		  e.printStackTrace();
	  }
	  
      return maxRetryCount;
  }

  /**
   * Runs passes from the current aggregateDataCount until one fails, one reports FINISHED, or
   * MAX_AGGREGATEDATA_COUNT is reached. htBinaryFileIndex is shared by all passes so the index
   * covers binary files from every pass. Example from count 0: passes 0 and 1 return OK without
   * locking; if pass 1 returns FINISHED instead, pass 2 never runs and no table lock is taken.
   */
  private boolean aggregateDataEx() 
  {
	msgError = null;
	  
    boolean bOK = true;
    
    Hashtable htBinaryFileIndex = new Hashtable();
    
    // allow at most MAX_AGGREGATEDATA_COUNT runs; only the last run locks the db
    while( aggregateDataCount < MAX_AGGREGATEDATA_COUNT ) {
      boolean lockDb = false;
      // Only the final allowed pass locks, so most rows are exported while other writers keep
      // running and the locked pass has only the rows added since then.
      if (aggregateDataCount == MAX_AGGREGATEDATA_COUNT - 1) {
        lockDb = true;
      }

      printTableMaxUsn();
      int result = aggregateDataOnce(lockDb, htBinaryFileIndex);
      // After a failure the loop stops at once, because a following pass would start from a state
      // that is not known to be complete.
      if( result == AGGREGATEDATA_STATUS_FAILED ) {
    	  printTableMaxUsn();
        // no need to (maybe not able to) do next run
        bOK = false;
        ServerLogger.replicationLog("ReplicationDataAggregator>> aggregateDataEx: "
            + "Error-> failed to do the aggregateDataOnce. aggregateDataCount=" + aggregateDataCount);
        break;
      }
      else if( result == AGGREGATEDATA_STATUS_FINISHED ) {
        // no need to do next run
        bOK = true;
        ServerLogger.replicationLog("ReplicationDataAggregator>> aggregateDataEx: "
            + "no need to do aggregateDataOnce again! aggregateDataCount=" + aggregateDataCount);
        break;
      }
      // The counter advances only after an OK pass; a break leaves it at the index of the pass
      // that ended the loop.
      aggregateDataCount++;
    }
        
    // do a index file for binary file
    if( bOK ) {
      // The index is written once, after all passes, from the entries gathered in
      // htBinaryFileIndex, and only when no pass failed.
      boolean success = MetadataManager.getMetadataManager()
          .getBinaryFileCollection()
          .createIndexFileReplication(tempFolder, htBinaryFileIndex);
        
      if( !success ) {
    	msgError = "Failed to create binary file index!";
        ServerLogger.replicationLog("ReplicationDataAggregator>> aggregateDataEx: "
            + "Error-> failed to create binary file index!");
        
        // The dump is wrapped in a Throwable catch so that a problem while logging cannot replace
        // the false result that follows.
        try {
          ServerLogger.replicationLog("ReplicationDataAggregator>> aggregateDataEx: "
              + "==== htBinaryFileIndex: Begin ====");
          
          ServerLogger.replicationLog("ReplicationDataAggregator>> aggregateDataEx: "
              + "size=" + htBinaryFileIndex.size());
          int i = 0;
          for( Enumeration e = htBinaryFileIndex.keys(); e.hasMoreElements(); ) {
            Object key = e.nextElement();
            if( key == null )
              continue;
            Object value = htBinaryFileIndex.get(key);
            if( value == null ) {
              ServerLogger.replicationLog("ReplicationDataAggregator>> aggregateDataEx: "
                  + "#" + (i++) + "key=" + key.toString() + ", value=null!");
              continue;
            }
            ServerLogger.replicationLog("ReplicationDataAggregator>> aggregateDataEx: "
                + "#" + (i++) + "key=" + key.toString() + ", value=" + value.toString());
          }
          
          ServerLogger.replicationLog("ReplicationDataAggregator>> aggregateDataEx: "
              + "==== htBinaryFileIndex: End ====");
        } catch( Throwable t ) { ServerLogger.log(this, t); }
        
      	bOK = false;
      }
      else {
    	printTableMaxUsn();
      }
    }
    
    return bOK;
  }
  
  /**
   * Exports the changed metadata and table data into the temp folder.
   * Returns AGGREGATEDATA_STATUS_FAILED, AGGREGATEDATA_STATUS_OK, or
   * AGGREGATEDATA_STATUS_FINISHED when everything has already been exported.
   */
  private int aggregateDataOnce(boolean needTableLock, Hashtable htBinaryFileIndex) 
  {
    ServerLogger.replicationLog("ReplicationDataAggregator>> aggregateDataOnce: ..."
        + " aggregateDataCount=" + aggregateDataCount);
    
    TimeCounter tc = new TimeCounter();
    tc.start();
    
    Connection connectionForMetadata = null;
    int orgDbTransactionIsolation = -1;
    TimeCounter tcDbLock = new TimeCounter();
    // -1 is the value the export helpers treat as "no upper bound"; it is replaced before any
    // export runs, because each early exit returns before the export calls.
    long usnTo = -1;
    
    try {
      connectionForMetadata = DatabaseUtilities.getDefaultDatabaseConnection(true);

      if( needTableLock ) {
        ServerLogger.replicationLog("ReplicationDataAggregator>> aggregateDataOnce: Locking DB...");
        
        tcDbLock.start();

        // Auto-commit is turned off so that the locks taken by lockTables last until the commit in
        // the finally block; the value it returns is restored with setTransactionIsolation there.
        connectionForMetadata.setAutoCommit(false);
        orgDbTransactionIsolation = DatabaseUtilities.lockTables(connectionForMetadata);

        ServerLogger.replicationLog("ReplicationDataAggregator>> aggregateDataOnce: DB locked!");
      }

      // A latest USN below 1 is treated as a failed lookup, since the bounds below would otherwise
      // be meaningless.
      long globalLatestUSN = DatabaseUtilities.getLatestUSN();
        if( globalLatestUSN < 1 ) {
        	msgError = "Failed to retrieve the current global max USN!";
          ServerLogger.replicationLog("ReplicationDataAggregator>> aggregateDataOnce: "
              + "Error-> failed to retreive MAX USN!");
          return AGGREGATEDATA_STATUS_FAILED;
        }
        
      long tblMaxUsn = getTableMaxUsn();
      
      // A stored table USN above the global latest USN means the saved progress does not match the
      // database, so the pass fails instead of exporting.
      if( tblMaxUsn > globalLatestUSN ) {
    	msgError = "USN is mismatched! (the table max USN is larger than the global max USN)";
        ServerLogger.replicationLog("ReplicationDataAggregator>> aggregateDataOnce: "
            + "Error-> tableMaxUsn > GLOBAL MAX USN! tableMaxUsn=" + tblMaxUsn
            + ", globalLatestUSN=" + globalLatestUSN);
        return AGGREGATEDATA_STATUS_FAILED;
      }
      else if( tblMaxUsn == globalLatestUSN ) {
        // has exported all data, just need the id map and state tables
        
        // check if need to do id map table
        if( forInstall && !aggregateIdMap ) {
          // In the FINISHED branch the identity and state files are written on whichever
          // connection this pass opened, locked or not, because the second phase below is not
          // reached.
          ServerLogger.replicationLog("ReplicationDataAggregator>> aggregateDataOnce: "
              + "Identity Table...");
          createIdentityTableFile(connectionForMetadata);
          aggregateIdMap = true;
        }
        
        // check if need to do state table
        if( !aggregateStateTable ) {
          ServerLogger.replicationLog("ReplicationDataAggregator>> aggregateDataOnce: "
              + "System State Table...");
          createSystemStateTableFile(connectionForMetadata);
        }
        
        ServerLogger.replicationLog("ReplicationDataAggregator>> aggregateDataOnce: OK-> "
            + "tableMaxUsn == GLOBAL MAX USN! tableMaxUsn=" + tblMaxUsn
            + ", globalLatestUSN=" + globalLatestUSN);
        return AGGREGATEDATA_STATUS_FINISHED;
      }

      // we will do the real export!
      if( !needTableLock ) {
        // ignore records whose usn is > than latestUSN. to deal with continuously update in db. 
        // for the first 2 runs. Those ignored record will be handled in next run
        usnTo = globalLatestUSN;
        
        // Fixing the upper bound keeps rows written during an unlocked pass out of it; rows above
        // this bound are left to the next pass, which starts from the stored USN.
        ServerLogger.replicationLog("ReplicationDataAggregator>> aggregateDataOnce: "
            + "use global max usn as query max usn: " + usnTo);
      }
      else {
        // -10 marks the locked pass. createTableDataFiles, createLogDataFiles and
        // createRptDataFiles replace it per table with DatabaseUtilities.getTableMaxUsn;
        // createMetadataFiles skips its "already exported" test for it and passes it unchanged to
        // the collections.
        usnTo = -10;
        ServerLogger.replicationLog("ReplicationDataAggregator>> aggregateDataOnce: "
            + "use MAX_USN_TABLE as query max usn because of db lock: " + usnTo);
      }

      // get Metadata
      ServerLogger.replicationLog("ReplicationDataAggregator>> aggregateDataOnce: Metadata...");
      // Metadata is exported before the client tables, and in the final pass both run while the
      // tables are locked.
      createMetadataFiles(connectionForMetadata, usnTo, htBinaryFileIndex);
      
      // get all table data that need to be exported
      ServerLogger.replicationLog("ReplicationDataAggregator>> aggregateDataOnce: Table Data (client)...");
      // Client tables are read here on the first connection; non-client tables wait for the second
      // connection below.
      createTableDataFiles(connectionForMetadata, usnTo, TABLEDATA_CLIENT);
    }
    catch (Throwable t)
    {
      // Any Throwable from the first phase becomes FAILED with its message in msgError; the
      // finally block still commits, restores the connection settings and closes it.
      ServerLogger.replicationLog("ReplicationDataAggregator>> aggregateDataOnce: "
          + "Error-> Throwable while working on metadata...");
      ServerLogger.replicationLog(t);
      msgError = "Failed to retrieve Metadata - " + t.getMessage();
      return AGGREGATEDATA_STATUS_FAILED;
    }
    finally
    {
      if( connectionForMetadata != null ) {
        if( needTableLock ) {
          ServerLogger.replicationLog("ReplicationDataAggregator>> aggregateDataOnce: "
              + "(finally) Unlocking DB...");
          // The commit comes before auto-commit is switched back on and the isolation level is
          // restored, so the locks are released by this call.
          DatabaseUtilities.commit(connectionForMetadata);
          
          tcDbLock.stop();
          
          try
          {
              connectionForMetadata.setAutoCommit(true);
          }
          catch (Throwable t)
          {
            ServerLogger.replicationLog("ReplicationDataAggregator>> aggregateDataOnce: "
                + "Error while setAutoCommit...");
            ServerLogger.replicationLog(t);
            msgError = "Failed to reset auto commit of the database connection after metadata retrieval! - " + t.getMessage();
            // A return inside finally replaces whatever the try or catch block was returning, so
            // even a FINISHED pass reports FAILED if auto-commit cannot be restored.
            return AGGREGATEDATA_STATUS_FAILED;
          }

          if( orgDbTransactionIsolation != -1 ) {
            try
            {
              ServerLogger.replicationLog("ReplicationDataAggregator>> aggregateDataOnce: "
                  + "(finally) reset db TransactionIsolation=" + orgDbTransactionIsolation);
              connectionForMetadata.setTransactionIsolation(orgDbTransactionIsolation);
            }
            catch (Throwable t)
            {
              ServerLogger.replicationLog("ReplicationDataAggregator>> aggregateDataOnce: "
                  + "Error while setTransactionIsolation...");
              ServerLogger.replicationLog(t);
              msgError = "Failed to reset the transcation isolation of the database connection after metadata retrieval! - " + t.getMessage();
              return AGGREGATEDATA_STATUS_FAILED;
            }
          }
          
          ServerLogger.replicationLog("ReplicationDataAggregator>> aggregateDataOnce: "
              + "(finally) DB Unlocked! time=" + tcDbLock.toStringEx());
        }

        ServerLogger.replicationLog("ReplicationDataAggregator>> aggregateDataOnce: "
            + "(finally) Closing connectionForMetadata...");
        DatabaseUtilities.closeConnection(connectionForMetadata);
      }
    }
    
    // The second connection is opened without locks. In the locked pass its per-table max USN
    // lookups therefore run after the first connection has been committed and closed.
    Connection connectionForNonMetadata = null;
    try {
      connectionForNonMetadata = DatabaseUtilities.getDefaultDatabaseConnection(true);
      // A null connection ends the pass as FAILED before any non-client table is read.
      if( connectionForNonMetadata == null ) {
        ServerLogger.replicationLog("ReplicationDataAggregator>> Error-> "
            + "no db connection!");
      	msgError = "No connection unavailable";
        return AGGREGATEDATA_STATUS_FAILED;
      }
      
      ServerLogger.replicationLog("ReplicationDataAggregator>> aggregateDataOnce: "
          + "Table Data (nonclient)...");
      // Non-client tables use the same usnTo as the first phase, so a -10 bound is again resolved
      // per table, here on this connection.
      createTableDataFiles(connectionForNonMetadata, usnTo, TABLEDATA_NONCLIENT);
  
      if (includeLogs) {
        ServerLogger.replicationLog("ReplicationDataAggregator>> aggregateDataOnce: "
            + "Log Data...");
        // Log tables are restricted to the local site's rows, while report tables and the legacy
        // identity rows below are exported unfiltered.
        createLogDataFiles(connectionForNonMetadata, usnTo);
        
        ServerLogger.replicationLog("ReplicationDataAggregator>> aggregateDataOnce: "
            + "Report Data...");
        createRptDataFiles(connectionForNonMetadata, usnTo);
        
        // save the legacy id map entries in the legacy data dir, unless the full id map is exported in this run
        if( !forInstall || !needTableLock || aggregateIdMap ) {
          // Skipped only in the locked pass of an install export that has not yet written the full
          // identity map, because the block below writes it. Example: forInstall true, pass 2
          // locked and aggregateIdMap false give no legacy file, then the full IDENTITY_MAP file.
          createLegacyIdentityTableFile(connectionForNonMetadata);
        }
      }
      
      // check if need to do id map table
      if( forInstall && needTableLock && !aggregateIdMap ) {
        ServerLogger.replicationLog("ReplicationDataAggregator>> aggregateDataOnce: "
            + "Identity Table...");
        // In an install export the full identity map is written only in the locked pass, unless
        // the FINISHED branch already wrote it.
        createIdentityTableFile(connectionForNonMetadata);
        aggregateIdMap = true;
      }
      
      // check if need to do state table
      if( !aggregateStateTable ) {
        ServerLogger.replicationLog("ReplicationDataAggregator>> aggregateDataOnce: "
            + "System State Table...");
        // The state table is written once per instance; later passes find aggregateStateTable true
        // and skip it.
        createSystemStateTableFile(connectionForNonMetadata);
      }
      
      // done db retrieval
      ServerLogger.replicationLog("ReplicationDataAggregator>> aggregateDataOnce: "
	          + "finished db retrieval!");
    }
    catch (Throwable t) {
      ServerLogger.replicationLog("ReplicationDataAggregator>> aggregateDataOnce: "
          + "Error-> Throwable while working on non metadata...");
      ServerLogger.replicationLog(t);
      // As in the first phase, any Throwable becomes FAILED, and the connection is still closed in
      // the finally block.
      msgError = "Failed to retrieve non-metadata - " + t.getMessage();
      return AGGREGATEDATA_STATUS_FAILED;
    }
    finally {
      ServerLogger.replicationLog("ReplicationDataAggregator>> aggregateDataOnce: "
              + "Closing connectionForNonMetadata...");
      
      DatabaseUtilities.closeConnection(connectionForNonMetadata);
    }

    tc.stop();
    ServerLogger.replicationLog("ReplicationDataAggregator>> aggregateDataOnce: "
    		+ "Done! aggregateDataCount=" + aggregateDataCount + ", time=" + tc.toStringEx());

    return AGGREGATEDATA_STATUS_OK;
  }

  /**
   * for replication
   */
  private void createMetadataFiles(Connection connection, long usnTo, Hashtable htBinaryFileIndex)
    throws Throwable
  {
  	try {
	    Collection replicableCollections = MetadataManager.getMetadataManager().getReplicableCollections().values();
	
	    // create content metadata files
	    for (Iterator iter = replicableCollections.iterator(); iter.hasNext(); ) {
	      MetadataCollection collection = (MetadataCollection)iter.next();
	      // The first state collection found is kept for createSystemStateTableFile, which writes
	      // the state table in its own step.
	      if( collection instanceof StateMetadataCollection ) {
	    	if( stateCollection == null ) {
	    		stateCollection = ((StateMetadataCollection)(collection));
	    	}
	        ServerLogger.replicationLog(
	          "ReplicationDataAggregator>> createMetadataFiles: skip state collection!");
	        continue;
	      }
	      
	      String tn = collection.getDatabaseTableName();
	      long usnFrom = getMaxUsn(tn);
	      // if it is already exported and then do check
	      if( usnTo != -10 && usnTo != -1
	          && usnFrom >= usnTo ) {
	        ServerLogger.replicationLog(
	          "ReplicationDataAggregator>> createMetadataFiles: minUSN >= maxUSN!"
	          + " table= " + tn
	          + ", minUsn=" + usnFrom
	          + ", maxUsn=" + usnTo);
	        continue;
	      }
	      // The collection returns the highest USN it wrote; saveMaxUsn stores it as the starting
	      // point for this table in the next pass.
	      long curMaxUsn = collection.createMetadataFilesForReplication(connection, usnFrom, usnTo, tempFolder);
	      saveMaxUsn(tn, curMaxUsn);
	    }
	    
	    BinaryFileCollection binaryCollection = MetadataManager.getMetadataManager().getBinaryFileCollection();
	    // The binary file collection goes through the same USN check but uses a different export
	    // call, which also fills htBinaryFileIndex and applies the excluded client IDs and package
	    // IDs.
	    String tn = binaryCollection.getDatabaseTableName();
	    long usnFrom = getMaxUsn(tn);
	    if( usnTo != -10 && usnTo != -1
	        && usnFrom >= usnTo ) {
	      ServerLogger.replicationLog(
	        "ReplicationDataAggregator>> createMetadataFiles: minUSN >= maxUSN!"
	        + " table= " + tn
	        + ", minUsn=" + usnFrom
	        + ", maxUsn=" + usnTo);
	    }
	    else {
	    	Vector excludePackageIds = new Vector();
	        // When packages are not included, the "ClientPackageFile" package is passed as
	        // excluded to the binary export.
	        if (!isClientPackageReplicated())
	        {
	          excludePackageIds.add("ClientPackageFile");
	        }
	        
	        long curMaxUsn = binaryCollection.createMetadataFilesForReplication(usnFrom, usnTo, tempFolder, connection, htBinaryFileIndex, excludedIDs, excludePackageIds);
	        saveMaxUsn(tn, curMaxUsn);
	    }
  	}
  	catch(Throwable e) {
    	ServerLogger.replicationLog(
        		"ReplicationDataAggregator>> createMetadataFiles: Error-> Throwable...");
    	ServerLogger.replicationLog(e);
    	throw e;
    }
  }

  /**
   * For each key of tableHash that passes the filter, resolves a -10 bound to the table's max USN,
   * skips the table when its stored USN has reached the bound, and writes the rows to
   * tempFolder/tabledata/<table>. Example: SEM_AGENT with stored 100 and bound 250 gives "SELECT
   * ... FROM SEM_AGENT WHERE USN > 100 and USN <=250 ORDER BY AGENT_ID". Hashtable enumeration has
   * no defined order, so the order of tables varies.
   */
  private void createTableDataFiles(Connection connection, long usnTo, int which)
    throws Throwable
  {
    Enumeration e = tableHash.keys();
    while (e.hasMoreElements()) {
      String originalTableName = (String)e.nextElement();
        
      if( which == TABLEDATA_CLIENT ) {
        if( !tableOrderIds.containsKey(originalTableName) ) {
          ServerLogger.replicationLog(
              "ReplicationDataAggregator>> createTableDataFiles: (mode:TABLEDATA_CLIENT)"
              + " NOT a client table, skip! table=" + originalTableName);
        	continue;
        }
      }
      else if( which == TABLEDATA_NONCLIENT ) {
        if( tableOrderIds.containsKey(originalTableName) ) {
          ServerLogger.replicationLog(
              "ReplicationDataAggregator>> createTableDataFiles: (mode:TABLEDATA_NONCLIENT)"
              + " A client table, skip! table=" + originalTableName);
        	continue;
        }
      }

      // A local copy is resolved per table, so replacing the -10 bound for one table leaves usnTo
      // unchanged for the next.
      long usnTo2 = usnTo;
      if( usnTo2 == -10 ) {
        ServerLogger.replicationLog(
            "ReplicationDataAggregator>> createTableDataFiles: input maxUSN is MAX_USN_TABLE. Then use table max USN");
        usnTo2 = DatabaseUtilities.getTableMaxUsn(connection, originalTableName);
      }

      long usnFrom = getMaxUsn(originalTableName);
      // if it is already exported and then do check
      if( usnTo2 != -1 && usnFrom >= usnTo2 ) {
        ServerLogger.replicationLog(
          "ReplicationDataAggregator>> createTableDataFiles: minUSN >= maxUSN!"
          + " table= " + originalTableName
          + ", minUsn=" + usnFrom
          + ", maxUsn=" + usnTo2);
        continue;
      }
      
      // Columns come from the live table, so the CSV header follows the database's current column
      // order, not the arrays stored in tableHash.
      String[] columns = getTableColumns(connection, originalTableName);
      String query = "SELECT " + formatColumns(columns) + " FROM " + originalTableName
          + " WHERE USN > " + usnFrom;
      if( usnTo2 != -1 ) {
        ServerLogger.replicationLog(
            "ReplicationDataAggregator>> createTableDataFiles: maxUSN != MAX_USN_IGNORE (-1)");
        query += " and USN <=" + usnTo2;
      }
      
      // if this table need to keep export order
      if (tableOrderIds.containsKey(originalTableName)) {
        // createCSVFile merges these rows with an existing file by walking both in step, so the
        // query must return them ordered by the same key column the merge compares.
        String orderId = tableOrderIds.get(originalTableName).toString();
        query = query + " ORDER BY " + orderId;
      }
      
      long curMaxUsn = createCSVFile(
          tempFolder + System.getProperty("file.separator") + "tabledata" + System.getProperty("file.separator") + originalTableName, 
          columns,
          query,
          connection,
          originalTableName);
      
      // The returned USN is stored even when it is -1; saveMaxUsn turns that into startUSN and
      // keeps any larger stored value.
      saveMaxUsn(originalTableName, curMaxUsn);
    }
  }

  /**
   * Uses the state collection captured in createMetadataFiles, or a new one when none was seen,
   * for example in a FINISHED pass where no metadata export ran. The flag is set only after the
   * export returns normally.
   */
  private void createSystemStateTableFile(Connection connection)
    throws Throwable
  {
    ServerLogger.replicationLog(
        "ReplicationDataAggregator>> createSystemStateTableFile: Begin...");
    
    if( stateCollection == null ) {
    	stateCollection = new StateMetadataCollection();
    }
    
    stateCollection.createMetadataFilesForReplication(connection, tempFolder);

    aggregateStateTable = true;

    ServerLogger.replicationLog(
        "ReplicationDataAggregator>> createSystemStateTableFile: Done!");
  }
  
  /**
   * Exports all rows of IDENTITY_MAP with four fixed columns to tabledata/IDENTITY_MAP, with no
   * USN filter. The returned USN is not stored, so this table never enters hashMaxUsn, and because
   * it is not in tableOrderIds an existing file is appended to, not merged.
   */
  private void createIdentityTableFile(Connection connection)
	      throws Throwable
  {
	    String originalTableName = "IDENTITY_MAP";
        String[] columns = {"ID", "NAME", "TYPE", "DOMAIN_ID"};

	    String query = "SELECT " + formatColumns(columns) + " FROM " + originalTableName;
	      
	    createCSVFile(
	      tempFolder + System.getProperty("file.separator") + "tabledata" + System.getProperty("file.separator") + originalTableName, 
	      columns,
	      query,
	      connection,
	      originalTableName);
  }

  /**
   * exports the legacy identity map entries to the legacy report data dir
   */
  private void createLegacyIdentityTableFile(Connection connection)
	      throws Throwable
  {
	    String originalTableName = "IDENTITY_MAP";
        String[] columns = {"ID", "NAME", "TYPE", "DOMAIN_ID"};

	    String query = "SELECT " + formatColumns(columns) + " FROM " + originalTableName
	    	+ " WHERE TYPE LIKE 'Legacy%'";
	      
	    String legacyDir = tempFolder + System.getProperty("file.separator") 
	    	+ "legacy" + "_rptdata" + System.getProperty("file.separator") + originalTableName;
	    // Prints the target path to standard output as well, outside the replication log.
	    System.out.println("CREATE LEGACY IDENTITY TABLE FILE AT " + legacyDir);
	    createCSVFile(
	    		legacyDir, 
	      columns,
	      query,
	      connection,
	      originalTableName);
  }

  /**
   * Runs the query and writes each row as one CSV line, every field quoted, ending in CRLF and
   * encoded as UTF-8. A new file gets a header and the rows, an existing non-client file gets the
   * rows appended without a header, and an existing client file is merged with the rows into
   * entryName.tmp, which then replaces it. Returns the largest positive value seen in the USN
   * column, or -1 if none.
   */
  private long createCSVFile(String entryName, String[] columns, String query, Connection connection, String originalTableName)
    throws Throwable {
    ServerLogger.replicationLog(
        "ReplicationDataAggregator>> createCSVFile: Begin... sql=" + query);
    ServerLogger.replicationLog(
        "ReplicationDataAggregator>> createCSVFile: entryName=" + entryName);
    
    long maxUsn = -1;
    
    // A client table's key column, taken from tableOrderIds, is the key that both
    // mergeTableDataResult and getGuidValue use.
    boolean isClientTable = tableOrderIds.containsKey(originalTableName);

    String uniqueId = null;
    if (isClientTable)
    {
      uniqueId = tableOrderIds.get(originalTableName).toString();
    }
    
    boolean append = false;
    boolean needMerge = false;
    
    File fCsv = new File(entryName);
    boolean exist = fCsv.exists();
    
    ServerLogger.replicationLog(
      "ReplicationDataAggregator>> createCSVFile: append=" + exist);
    
    // The empty file is created before the stream opens so that later passes find it and append or
    // merge instead of starting over.
    if( !exist ) {
      append = exist;
      
      ServerLogger.replicationLog(
        "ReplicationDataAggregator>> createCSVFile: creating " + fCsv.getAbsolutePath());

      // create the file since it doesn't exist
      fCsv.createNewFile();
    }
    else {
      // there is a file there already 

      if( isClientTable )
        needMerge = isClientTable && exist;
        
      // Example: an existing SEM_AGENT file gives needMerge true and append false, so output goes
      // to a truncated SEM_AGENT.tmp; an existing PATTERN file gives needMerge false and append
      // true.
      append = exist && !needMerge;
      
      ServerLogger.replicationLog(
        "ReplicationDataAggregator>> createCSVFile: merge for client tables = " + needMerge);
    }
    
    Statement stmt = null;
    ResultSet rs = null;
    FileOutputStream resultSetStream = null;
    CSVReader fileReader = null;
    boolean isResultSetEmpty = true;
    String[] nextLineInStream = null;
    
    try
    {
      if( needMerge ) {
        resultSetStream = new FileOutputStream(entryName + ".tmp", append);
      }
      else {
        resultSetStream = new FileOutputStream(entryName, append);
      }

      stmt = connection.createStatement();
      rs = stmt.executeQuery(query);
      // Only a new file gets a header from the column array; a merged file copies the header line
      // of the existing file instead, and an appended file already has one.
      if( !exist ) {
        // the output file is new, so it needs a header
        StringBuffer buf = new StringBuffer();
        // Add header names
        for (int i = 0; i < columns.length; ++i) {
          if (i > 0) {
            buf.append(",");
          }
          // Example: columns USN and TIME_STAMP give the header line "USN","TIME_STAMP" followed
          // by CRLF.
          buf.append("\"").append(columns[i]).append("\"");
        }
        buf.append("\r\n");
        byte[] resultbytes = buf.toString().getBytes("UTF-8");
        resultSetStream.write(resultbytes);
      }

      // The type array is indexed by the same i as columns, so both must list the columns in the
      // same order.
      int[] sqlTypes = DatabaseUtilities.getSqlTypes(originalTableName, formatColumns(columns), connection);
    
      // iterate over the result set
      while (rs.next()) {
        isResultSetEmpty = false;
        String rsGuid = null;
        
        // get the line string from result set
        StringBuffer line = new StringBuffer();
        boolean alreadyInsertRs = false;
        for (int i = 0; i < columns.length; ++i) {
          if (i > 0) {
            line.append(",");
          }
          line.append("\"");

          String columnValue = "";
          // Date, time and timestamp values are formatted with sdf, every other type is read as a
          // string, and a null value of any type becomes an empty field.
          if (sqlTypes[i] == java.sql.Types.DATE) {
            java.sql.Date d = rs.getDate(columns[i]);
            if (d != null) {
              columnValue = sdf.format(d);
            }
          } else if (sqlTypes[i] == java.sql.Types.TIME) {
            java.sql.Time t = rs.getTime(columns[i]);
            if (t != null) {
              Date d = new Date(t.getTime());
              columnValue = sdf.format(d);
            }
          } else if (sqlTypes[i] == java.sql.Types.TIMESTAMP) {
            java.sql.Timestamp t = rs.getTimestamp(columns[i]);
            if (t != null) {
              Date d = new Date(t.getTime());
              columnValue = sdf.format(d);
            }
          } else {
            String temp = rs.getString(columns[i]);
            if (temp != null) {
              columnValue = temp;
            }
          }
          
          // Only a column named USN, in any case, yields a value; blank, non-numeric or
          // non-positive text is ignored. Example: rows with USN 120, 135 and 128 return 135.
          long temp = getUsnValue(columnValue, columns[i]);
          if( temp > 0 ) {
            maxUsn = Math.max(maxUsn, temp);
          }
          
          // Set GUID value if necessary
          if (isClientTable && (rsGuid == null || rsGuid.length() < 1)) {
            // The first non-empty value from the key column becomes the row's merge key, trimmed
            // of surrounding spaces.
            rsGuid = getGuidValue(columnValue, columns[i], originalTableName);
          }
          
          // CSV quoting doubles embedded quotes. Example: He said "hi" is written as "He said
          // ""hi""". Null values become an empty field.
          line.append(replace(columnValue, "\"", "\"\""));
          line.append("\"");
        }
        line.append("\r\n");

        // Without a merge, each line goes straight to the output file, in query order.
        if( !needMerge ) {
          if( resultSetStream != null )
            resultSetStream.write(line.toString().getBytes("UTF-8"));
        }
        else {
          // The reader of the existing file opens only when the first row arrives; with an empty
          // result set no reader opens, the .tmp file is deleted in the finally block, and the
          // existing file stays as it was.
          if( fileReader == null ) {
            fileReader = new CSVReader(
                              entryName, originalTableName, ',', false, "UTF-8");
              
            // read the header line and write it to the Stream
            String columnString = fileReader.getHeaderLine();
              
            ServerLogger.replicationLog(
                "ReplicationDataAggregator>> createCSVFile: writing header to the tmp file...");
            resultSetStream.write(columnString.getBytes("UTF-8"));
            resultSetStream.write("\r\n".getBytes("UTF-8"));
          }
        
          if( !alreadyInsertRs ) {
            // mergeTableDataResult writes every pending file line whose key sorts below this row,
            // then the row, and returns the file line it read but has not written, or null at the
            // end of the file.
            nextLineInStream = mergeTableDataResult(
                              fileReader, 
                              nextLineInStream, 
                              resultSetStream, 
                              rsGuid, 
                              line.toString(), 
                              uniqueId);
              
            if( nextLineInStream == null ) {
              alreadyInsertRs = true;
            }
          }
          else {
            ServerLogger.replicationLog(
              "ReplicationDataAggregator>> createCSVFile: (already reach eof) insert (rs) GUID=" + rsGuid);
            
            resultSetStream.write(line.toString().getBytes("UTF-8"));
          }
        }
      }
      
      ServerLogger.replicationLog(
          "ReplicationDataAggregator>> createCSVFile: done with rs!");
  
      // After the last row, the pending file line and all remaining lines of the existing file are
      // copied into the .tmp file, so rows whose keys sort after every new row are kept.
      if( needMerge && !isResultSetEmpty ) {
        ServerLogger.replicationLog(
            "ReplicationDataAggregator>> createCSVFile: writing remaining records to temp file...");
        
        // the line already read from the file but not written yet
        if( nextLineInStream != null && nextLineInStream[0] != null ) {
          resultSetStream.write(nextLineInStream[0].getBytes("UTF-8"));
          resultSetStream.write("\r\n".getBytes("UTF-8"));
        }
        
        while (true) {
          String line = fileReader.nextLine();
          if( line == null ) {
            break;
          }
          resultSetStream.write(line.getBytes("UTF-8"));
          resultSetStream.write("\r\n".getBytes("UTF-8"));
        }
      }
    
      if( resultSetStream != null )
        resultSetStream.flush();
    
    }
    catch (Throwable e)
    {
      // The error is logged and rethrown; the finally block still closes the query, both streams
      // and the reader, and removes the .tmp file.
      ServerLogger.log(this, e);
      throw e;
    }
    finally
    {
      DatabaseUtilities.closeResultSet(rs);
      DatabaseUtilities.closeStatement(stmt);

      if( resultSetStream != null ) {
        try {
	      resultSetStream.close();
        }catch(Throwable t) {}
      }

      if( needMerge && fileReader != null ) {
        fileReader.close();
      }
    
      // After a merge with rows, the old file is deleted and the .tmp file renamed in its place. A
      // failed delete throws IOException from the finally block, which replaces any exception
      // already in flight. Any .tmp file still present afterwards, such as after an empty result
      // set, is deleted.
      if( needMerge ) {
        if( !isResultSetEmpty ) {
          ServerLogger.replicationLog(
              "ReplicationDataAggregator>> createCSVFile: deleting old result file: "
              + fCsv.getAbsolutePath());
            
          // delete old result file
          if( !fCsv.delete() ) {
              ServerLogger.replicationLog(
                  "ReplicationDataAggregator>> createCSVFile: Error-> failed to delete old result file: "
                  + fCsv.getAbsolutePath());
            
              throw new IOException("Failed to delete old result file: " + fCsv.getAbsolutePath());
          }
          
          // rename tmp file to result file
          File fTmp = new File(entryName + ".tmp");
          ServerLogger.replicationLog(
              "ReplicationDataAggregator>> createCSVFile: renaming "
              + fTmp.getAbsolutePath() + " to " + fCsv.getAbsolutePath());
          fTmp.renameTo(fCsv);
        }
          
        // make sure no tmp file left, if any, delete it
        File fTmp = new File(entryName + ".tmp");
        if( fTmp.exists() ) {
          ServerLogger.replicationLog(
              "ReplicationDataAggregator>> createCSVFile: deleting " + fTmp.getAbsolutePath() + "...");
          fTmp.delete();
        }
      }
    }
    
    ServerLogger.replicationLog(
        "ReplicationDataAggregator>> createCSVFile: Done! maxUsn=" + maxUsn);
    
    return maxUsn;
  }
  
  /**
   * One step of a sorted merge between the existing file and the new rows, keyed by uniqueId and
   * compared with String.compareTo. nextLine carries a file line read but not yet written, as
   * {line, key}. A smaller file key writes that line and reads on; an equal key writes only the
   * row, so it replaces the file line; a larger file key writes the row and keeps the line
   * pending. Example: file keys A, C, D and rows B, C give A, B, new C, D.
   */
  private String[] mergeTableDataResult(
      CSVReader fileReader,
      String[] nextLine, 
      FileOutputStream resultSetStream, 
      String rsGuid, 
      String rs,
      String uniqueId)
    throws Throwable
  {
    ServerLogger.replicationLog("ReplicationDataAggregator>> mergeTableDataResult: "
        + "Begin... rs id=" + rsGuid);

    String line = null;
    String fileGuid = null;
    String[] tmpLine = null;
    
    if( nextLine != null ) {
      // A pending pair is accepted only with exactly two elements; anything else makes the step
      // read a fresh line from the file.
      if( nextLine.length == 2 ) {
        line = nextLine[0];
        fileGuid = nextLine[1];
      }
    }
    
    while (true) {
      if( line == null ) {
        line = fileReader.nextLine();
        if( line == null ) {
          // reach end of file
          
          ServerLogger.replicationLog("ReplicationDataAggregator>> mergeTableDataResult: "
              + "reach eof (insert and return)! insert (rs) GUID=" + rsGuid);
          
          ServerLogger.replicationLog("ReplicationDataAggregator>> createCSVFile: "
        		  + ">>> line in file =" + rs);
          
          // At the end of the file the row is written and null is returned, so the caller has no
          // pending line to flush.
          resultSetStream.write(rs.getBytes("UTF-8"));
          line = null;
          break;
        }
        
        // The key is read from the file line by header column name, so the existing file's header
        // must contain the key column.
        fileGuid = fileReader.getValueFromColumnNameInLine(line, uniqueId);
      }

      ServerLogger.replicationLog(
          "ReplicationDataAggregator>> mergeTableDataResult: file id=" + fileGuid + ", rs id=" + rsGuid);
      
      int result = fileGuid.compareTo(rsGuid);
      
      if( result == 0 ) {
        ServerLogger.replicationLog("ReplicationDataAggregator>> mergeTableDataResult: "
              + "same id (insert and return next)! insert (rs) GUID=" + rsGuid);
          
        resultSetStream.write(rs.getBytes("UTF-8"));
        
        // The file line with the same key is dropped, and the line after it is read and returned
        // as pending for the next row.
        line = fileReader.nextLine(); // calculate the next line for saving
        if (line != null) {
          fileGuid = fileReader.getValueFromColumnNameInLine(line, uniqueId);
        }
        else {
          ServerLogger.replicationLog(
              "ReplicationDataAggregator>> mergeTableDataResult: "
              + "reach eof!");
        }
        break;
      }
      else if( result > 0 ) {
        // file guid is larger than RS guid
        // we will insert RS and return
        
        ServerLogger.replicationLog("ReplicationDataAggregator>> mergeTableDataResult: "
              + "rs id is larger (insert and return current) ! insert (rs) GUID=" + rsGuid);
        resultSetStream.write(rs.getBytes("UTF-8"));
        break;
      }
      else {
        // file guid is smaller than RS guid
        // we will insert file and read the next file 
        
        ServerLogger.replicationLog("ReplicationDataAggregator>> mergeTableDataResult: "
              + "file id is smaller (insert and continue)! insert (file) GUID=" + fileGuid);
        // File lines come back from the reader without a line ending, so CRLF is added here;
        // result-set lines already end in CRLF.
        resultSetStream.write(line.getBytes("UTF-8"));
        resultSetStream.write("\r\n".getBytes("UTF-8"));
        line = null;
      }
    }        
        
    // remember what line and guid of it has not processed
    if( line != null ) {
      tmpLine = new String[2];
      tmpLine[0] = line;
      tmpLine[1] = fileGuid;
      ServerLogger.replicationLog(
          "ReplicationDataAggregator>> mergeTableDataResult: Done! next time file id=" + fileGuid);
    }
    else {
      ServerLogger.replicationLog(
          "ReplicationDataAggregator>> mergeTableDataResult: Done!");
    }
        
    return tmpLine;
  }
  
  /**
   * Returns the trimmed value only when columnId is the table's key column in tableOrderIds,
   * matched ignoring case, and returns an empty string otherwise. Example: SEM_AGENT with column
   * AGENT_ID and value " X1 " gives "X1"; column USN gives "".
   */
  private String getGuidValue(String originalColumnValue, String columnId, String originalTableName) {
    if( columnId == null || columnId.length() < 1 
        || originalColumnValue == null || originalColumnValue.length() < 1 ) {
      return "";
    }

    String tmpColumn = null;
    if( tableOrderIds.containsKey(originalTableName) ) 
      tmpColumn = tableOrderIds.get(originalTableName).toString();
    
    // return "" if not enabled
    if( tmpColumn == null ) {
      return "";
    }
    
    if( !columnId.equalsIgnoreCase(tmpColumn) ) {
      return "";
    }
    
    return originalColumnValue.trim();
  }
  
  /**
   * Parses the value only for a column named USN in any case; a blank value, another column name
   * or text that Long.parseLong rejects gives -1.
   */
  private long getUsnValue(String originalColumnValue, String columnId) {
    if( columnId == null || columnId.length() < 1 
        || originalColumnValue == null || originalColumnValue.length() < 1 ) {
      return -1;
    }

    if( !columnId.equalsIgnoreCase("USN") ) {
      return -1;
    }
    
    long result = -1;
    try
    {
      result = Long.parseLong(originalColumnValue);
    }
    catch (Throwable t)
    {
      result = -1;
    }

    return result;
  }

  /**
   * Joins the names with ", ", for example "ID, NAME, TYPE"; the same string serves as the SELECT
   * list and as the column list passed to DatabaseUtilities.getSqlTypes.
   */
  private String formatColumns(String[] columns) {
      StringBuffer buf = new StringBuffer();
      for (int i = 0; i < columns.length; ++i) {
        if (i > 0) {
          buf.append(", ");
        }
        buf.append(columns[i]);
      }
      
      return buf.toString();
  }
  /**
   * Replaces every literal occurrence of pattern, left to right and without overlaps. A null str
   * is returned as null, an empty or null pattern leaves str unchanged, and a null replacement
   * removes the matches. Example: a"b with a quote as pattern and two quotes as replacement gives
   * a""b.
   */
  private String replace(String str, String pattern, String replace) {
      int s = 0;
      int e = 0;
      StringBuffer result = new StringBuffer();
  
      if (str == null) {
          return str;
      }
      if (pattern == null || pattern.length() == 0) {
          return str;
      }
      if (replace == null) {
          replace = "";
      }
      
      // s moves past each match, so the inserted replacement is never searched again; two quotes
      // in a row become four instead of looping.
      while ((e = str.indexOf(pattern, s)) >= 0) {
          result.append(str.substring(s, e));
          result.append(replace);
          s = e+pattern.length();
      }
      result.append(str.substring(s));
      return result.toString();
  }
  
  /**
   * Exports each table in logHash to tempFolder/logdata/<table>, limited to rows whose SITE_ID
   * equals the local site object's id and whose USN lies above the stored USN and, with a real
   * bound, at or below it. Example: stored 100 and bound 250 give "... WHERE SITE_ID = '<id>' AND
   * USN > 100 AND USN <=250". The selected columns are the fixed arrays in logHash.
   */
  private void createLogDataFiles(Connection connection, long usnTo)
    throws Throwable {
  ConfigManager cfgMgr = ConfigManager.getConfigManager();
    SemLocalSettings semLocalSettings = cfgMgr.getSemLocalSettings();
   SemSite semSiteObject = cfgMgr.getSemSiteObject(new GUID(semLocalSettings.getSiteId()));
   String serverId = semSiteObject.getId();
    String siteName = semSiteObject.getName();
    
    ServerLogger.debugThreadFine("Site ID = [" + serverId + "]" );
    ServerLogger.debugThreadFine("Site Name = [" + siteName + "]" );    
    
    Enumeration e = logHash.keys();
  while (e.hasMoreElements()) {
      String originalTableName = (String)e.nextElement();
      ServerLogger.debugThreadFine("ReplicationDataAggregator>> createLogDataFiles: logTable = ["+originalTableName + "]" );
      
      long usnTo2 = usnTo;
      if( usnTo2 == -10 ) {
        ServerLogger.replicationLog(
            "ReplicationDataAggregator>> createLogDataFiles: input maxUSN is MAX_USN_TABLE. Then use table max USN");
        usnTo2 = DatabaseUtilities.getTableMaxUsn(connection, originalTableName);
      }
      
      long usnFrom = getMaxUsn(originalTableName);

      // if it is already exported and then do check
      if( usnTo2 != -1 && usnFrom >= usnTo2 ) {
        ServerLogger.replicationLog(
          "ReplicationDataAggregator>> createLogDataFiles: minUSN >= maxUSN!"
          + " table= " + originalTableName
          + ", minUsn=" + usnFrom
          + ", maxUsn=" + usnTo2);
        continue;
      }
      
      String[] columns = (String[]) logHash.get(originalTableName);
      String query = "SELECT " + formatColumns(columns) + " FROM " + originalTableName
                 + " WHERE SITE_ID = '" + serverId + "' "
                 + " AND USN > " + usnFrom;
          
      if( usnTo2 != -1 ) {
        ServerLogger.replicationLog(
            "ReplicationDataAggregator>> createLogDataFiles: maxUSN != MAX_USN_IGNORE (-1)");
        query += " AND USN <=" + usnTo2;
      }
              
      long curMaxUsn = createCSVFile(
          tempFolder + System.getProperty("file.separator") + "logdata" + System.getProperty("file.separator") + originalTableName, 
          columns,
          query,
          connection,
          originalTableName);
      
      saveMaxUsn(originalTableName, curMaxUsn);
        
    }
  }

  //REPORT REPLICATION
  private void createRptDataFiles(Connection connection, long usnTo)
    throws Throwable {
  ConfigManager cfgMgr = ConfigManager.getConfigManager();
    SemLocalSettings semLocalSettings = cfgMgr.getSemLocalSettings();
   SemSite semSiteObject = cfgMgr.getSemSiteObject(new GUID(semLocalSettings.getSiteId()));
    String serverId = semSiteObject.getId();
    String siteName = semSiteObject.getName();
    
    ServerLogger.debugThreadFine("Site ID = [" + serverId + "]" );
    ServerLogger.debugThreadFine("Site Name = [" + siteName + "]" );
    
    Enumeration e = rptHash.keys();
    while (e.hasMoreElements()) {
      String originalTableName = (String)e.nextElement();
      
      long usnTo2 = usnTo;
      if( usnTo2 == -10 ) {
        ServerLogger.replicationLog(
            "ReplicationDataAggregator>> createRptDataFiles: input maxUSN is MAX_USN_TABLE. Then use table max USN");
        usnTo2 = DatabaseUtilities.getTableMaxUsn(connection, originalTableName);
      }
      
      long usnFrom = getMaxUsn(originalTableName);
      
      // if it is already exported and then do check
      if( usnTo2 != -1 && usnFrom >= usnTo2 ) {
        ServerLogger.replicationLog(
          "ReplicationDataAggregator>> createRptDataFiles: minUSN >= maxUSN!"
          + " table= " + originalTableName
          + ", minUsn=" + usnFrom
          + ", maxUsn=" + usnTo2);
        continue;
      }
      
      String[] columns = getTableColumns(connection, originalTableName);
      String query = "SELECT " + formatColumns(columns) + " FROM " + originalTableName
                 + " WHERE USN > " + usnFrom;
    
      if( usnTo2 != -1 ) {
        ServerLogger.replicationLog(
            "ReplicationDataAggregator>> createRptDataFiles: maxUSN != MAX_USN_IGNORE (-1)");
        query += " AND USN <=" + usnTo2;
      }
      
      long curMaxUsn = createCSVFile(
          tempFolder + System.getProperty("file.separator") + "rptdata" + System.getProperty("file.separator") + originalTableName, 
          columns,
          query,
          connection,
          originalTableName);
      
      saveMaxUsn(originalTableName, curMaxUsn);
      
    }
  }
  
  // REPORT REPLICATION
  private String[] getTableColumns(Connection connection, String originalTableName)
      throws SQLException {
      String query = "SELECT * FROM " + originalTableName;
      String[] result;

      Statement stmt = null;
      ResultSet rs = null;
      
      try
      {
	      stmt = connection.createStatement();
	      rs = stmt.executeQuery(query);
    	  
	      ResultSetMetaData rsmd = rs.getMetaData();
    	  
	      int columnCount = rsmd.getColumnCount();
	      result = new String[columnCount];
	      for (int i = 0; i < columnCount; ++i) {
	        result[i] = rsmd.getColumnName(i + 1);
	      }
      }
      finally
      {
          DatabaseUtilities.closeResultSet(rs);
          DatabaseUtilities.closeStatement(stmt);
      }
      
      return result;
  }
  
  /**
   * If there are critical tables added and they need to keep export order,
   * remember to add them in tableOrderIds.
   */
  private void populateTableHash()
  {
    //  USN & time stamp columns are always placed at the back of the column array
    tableHash.put("LEGACY_AGENT", new String[] { "LEGACY_AGENT_ID", "GROUP_ID", "POLICY_MODE", "USN", "TIME_STAMP", "DELETED"});
    tableHash.put("SEM_CLIENT", new String[] { "CLIENT_ID", "DOMAIN_ID", "GROUP_ID", "GROUP_IS_OU", "OU_GUID", "POLICY_MODE", "COMPUTER_ID", "HARDWARE_KEY", "COMPUTER_NAME", "COMPUTER_DOMAIN_NAME", "DESCRIPTION", "USER_NAME", "FULL_NAME", "USER_DOMAIN_NAME", "HASH", "PIN_MARK", "EXTRA_FEATURE", "CREATOR", "CREATION_TIME", "USN", "TIME_STAMP", "DELETED"});
    tableHash.put("SEM_AGENT", new String[] { "AGENT_ID", "AGENT_TYPE", "R_OS_TYPE", "COMPUTER_ID", "DOMAIN_ID", "GROUP_ID", "AGENT_VERSION", "PROFILE_VERSION", "PROFILE_SERIAL_NO", "PROFILE_CHECKSUM", "IDS_VERSION", "IDS_SERIAL_NO", "IDS_CHECKSUM", "HI_STATUS", "HI_REASONCODE", "HI_REASONDESC", "CREATION_TIME", "STATUS", "LAST_UPDATE_TIME", "LAST_SERVER_ID", "LAST_SITE_ID", "ATTRIBUTE_EXTENSION", "FULL_NAME", "EMAIL", "JOB_TITLE", "DEPARTMENT", "EMPLOYEE_NUMBER", "EMPLOYMENT_STATUS", "OFFICE_PHONE", "MOBILE_PHONE", "HOME_PHONE", "USN", "TIME_STAMP", "DELETED"});
    tableHash.put("SEM_COMPUTER", new String[] { "COMPUTER_ID", "DOMAIN_ID", "HARDWARE_KEY", "COMPUTER_NAME", "COMPUTER_DOMAIN_NAME", "COMPUTER_DESCRIPTION", "PROCESSOR_TYPE", "PROCESSOR_CLOCK", "PROCESSOR_NUM", "MEMORY", "BIOS_VERSION", "TPM_DEVICE", "OPERATION_SYSTEM", "SERVICE_PACK", "CURRENT_LOGIN_USER", "CURRENT_LOGIN_DOMAIN", "DNS_SERVER1", "DNS_SERVER2", "WINS_SERVER1", "WINS_SERVER2", "DHCP_SERVER", "MAC_ADDR1", "IP_ADDR1", "GATEWAY1", "SUBNET_MASK1", "MAC_ADDR2", "IP_ADDR2", "GATEWAY2", "SUBNET_MASK2", "MAC_ADDR3", "IP_ADDR3", "GATEWAY3", "SUBNET_MASK3", "MAC_ADDR4", "IP_ADDR4", "GATEWAY4", "SUBNET_MASK4", "USN", "TIME_STAMP", "DELETED"});
    tableHash.put("SEM_APPLICATION", new String[] { "DOMAIN_ID", "APP_HASH", "APPLICATION_NAME", "APPLICATION_PATH", "APP_DESCRIPTION", "CHECKSUM", "FILE_SIZE", "VERSION", "LAST_MODIFY_TIME", "USN", "TIME_STAMP", "DELETED"});
    tableHash.put("COMPUTER_APPLICATION", new String[] { "AGENT_ID", "DOMAIN_ID", "APP_HASH", "LOCATION_ID", "COMPUTER_ID", "GROUP_ID", "LAST_ACCESS_TIME", "USN", "TIME_STAMP", "DELETED"});
    tableHash.put("LAN_DEVICE_DETECTED", new String[] { "LAN_DEVICE_ID", "AGENT_ID", "COMPUTER_ID", "HASH", "MAC_ADDRESS", "IP_ADDRESS", "DEVICE_DETECTED_TIME", "ALERT", "SEND_SNMP_TRAP", "USN", "TIME_STAMP", "DELETED"});
    tableHash.put("LAN_DEVICE_EXCLUDED", new String[] { "EXCLUDED_ID", "HASH", "EXCLUDE_MODE", "MAC_ADDRESS", "IP_ADDRESS", "SUBNET_MASK", "IP_RANGE_START", "IP_RANGE_END", "USN", "TIME_STAMP", "DELETED"});

    // A second put under the same key replaces the earlier LEGACY_AGENT array; since
    // createTableDataFiles reads only the keys, the table is registered once either way.
    tableHash.put("LEGACY_AGENT", new String[] { "LEGACY_AGENT_ID", "GROUP_PATH", "POLICY_MODE", "LAN_SENSOR", "CLIENT_ID", "COMPUTER_ID", "AGENT_ID", "USN", "TIME_STAMP", "DELETED"});
    // An empty string registers the table for export; its columns come from the database when the
    // table is exported.
    tableHash.put("ALERTFILTER", "");
    tableHash.put("AUDIT_REPORT", "");
    tableHash.put("BEHAVIOR_REPORT", "");
    tableHash.put("COMMAND", "");
    tableHash.put("COMMAND_REPORT", "");
    tableHash.put("COMPLIANCE_REPORT", "");
    tableHash.put("FIREWALL_REPORT", "");
    tableHash.put("GUIPARMS", "");
    tableHash.put("HISTORYCONFIG", "");
    tableHash.put("HOMEPAGECONFIG", "");
    tableHash.put("HPP_APPLICATION", "");
    tableHash.put("INVENTORYREPORT", "");
    tableHash.put("NOTIFICATION", "");
    tableHash.put("PATTERN", "");
    tableHash.put("SCANREPORT", "");
    tableHash.put("SCFINVENTORY", "");
    tableHash.put("SEM_CONTENT", "");
    tableHash.put("SEM_JOB", "");
    tableHash.put("SYSTEM_REPORT", "");
    tableHash.put("THREATREPORT", "");

    // These four tables form the CLIENT set: they are exported on the first connection in key
    // order and merged by key into existing files.
    tableOrderIds.put("SEM_AGENT","AGENT_ID");
    tableOrderIds.put("SEM_COMPUTER","COMPUTER_ID");
    tableOrderIds.put("SEM_CLIENT","CLIENT_ID");
    tableOrderIds.put("LEGACY_AGENT","LEGACY_AGENT_ID");
    
    // replicate report data
    if( isReportReplicationEnabled() ) {
      // REPORTS is not in tableOrderIds, so when enabled it is exported in the non-client phase on
      // the second connection.
      tableHash.put("REPORTS", new String[] { "ID", "TYPE", "REPORT_TIME", "SITE_ID", "DOMAIN_ID", "CHECKSUM", "CONTENT", "USN", "TIME_STAMP", "DELETED"});
    }
  }
  
  /**
   * The property value is lowercased and accepted as true, 1, enable or enabled; any other value
   * or a missing property means disabled. Example: "Enabled" turns report replication on and "yes"
   * leaves it off.
   */
  private boolean isReportReplicationEnabled() {
    boolean result = false;
    
    String reportRepConfig = ScmProperties.get("scm.replicate.report");
    if( reportRepConfig != null ) {
      reportRepConfig = reportRepConfig.toLowerCase();
      if( reportRepConfig.equals("true") || reportRepConfig.equals("1")
          || reportRepConfig.equals("enable") ||reportRepConfig.equals("enabled") ) {
        result = true;
      }
    }

    return result;
  }

  private boolean isClientPackageReplicated()
  {
    return this.includePackages;
  }

  /**
   * Each log kind has a _1 and a _2 table that share one column array; these arrays are the exact
   * SELECT list and CSV header that createLogDataFiles uses.
   */
  private void populateLogHash()
  {
    String[] cols_AGENT_PACKET_LOG = {"EVENT_ID", "EVENT_TIME", "USN", "DOMAIN_ID", "SITE_ID", "SERVER_ID", "GROUP_ID", "COMPUTER_ID", "TIME_STAMP", "AGENT_ID", "HARDWARE_KEY", "HOST_NAME", "LOCAL_HOST_IP", "REMOTE_HOST_IP", "REMOTE_HOST_NAME", "LOCAL_PORT", "REMOTE_PORT", "TRAFFIC_DIRECTION", "BLOCKED", "APP_NAME", "ALERT", "SEND_SNMP_TRAP"};
    String[] cols_AGENT_SECURITY_LOG = {"EVENT_ID", "EVENT_TIME", "USN", "DOMAIN_ID", "SITE_ID", "SERVER_ID", "GROUP_ID", "COMPUTER_ID", "TIME_STAMP", "SEVERITY", "AGENT_ID", "HARDWARE_KEY", "HOST_NAME", "LOCAL_HOST_IP", "REMOTE_HOST_IP", "REMOTE_HOST_NAME", "TRAFFIC_DIRECTION", "NETWORK_PROTOCOL", "HACK_TYPE", "BEGIN_TIME", "END_TIME", "REPETITION", "APP_NAME", "EVENT_DESC", "ALERT", "SEND_SNMP_TRAP", "LOCAL_HOST_MAC", "REMOTE_HOST_MAC", "LOCATION_NAME", "USER_NAME", "DOMAIN_NAME"};
    String[] cols_AGENT_SYSTEM_LOG = {"EVENT_ID", "EVENT_TIME", "USN", "DOMAIN_ID", "SITE_ID", "SERVER_ID", "GROUP_ID", "COMPUTER_ID", "TIME_STAMP", "SEVERITY", "AGENT_ID", "HARDWARE_KEY", "HOST_NAME", "CATEGORY", "EVENT_SOURCE", "EVENT_DESC", "SEND_SNMP_TRAP"};
    String[] cols_AGENT_TRAFFIC_LOG = {"EVENT_ID", "EVENT_TIME", "USN", "DOMAIN_ID", "SITE_ID", "SERVER_ID", "GROUP_ID", "COMPUTER_ID", "TIME_STAMP", "SEVERITY", "AGENT_ID", "HARDWARE_KEY", "HOST_NAME", "LOCAL_HOST_IP", "REMOTE_HOST_IP", "REMOTE_HOST_NAME", "NETWORK_PROTOCOL", "LOCAL_PORT", "REMOTE_PORT", "TRAFFIC_DIRECTION", "BEGIN_TIME", "END_TIME", "REPETITION", "APP_NAME", "BLOCKED", "RULE_ID", "RULE_NAME", "ALERT", "SEND_SNMP_TRAP", "LOCAL_HOST_MAC", "REMOTE_HOST_MAC", "LOCATION_NAME", "USER_NAME", "DOMAIN_NAME"};
    String[] cols_AGENT_BEHAVIOR_LOG = {"EVENT_ID", "EVENT_TIME", "USN", "DOMAIN_ID", "SITE_ID", "SERVER_ID", "GROUP_ID", "COMPUTER_ID", "TIME_STAMP", "SEVERITY", "AGENT_ID", "HARDWARE_KEY", "HOST_NAME", "ACTION", "TEST_MODE", "DESCRIPTION", "VAPI_NAME", "ENCODED_API_NAME", "BEGIN_TIME", "END_TIME", "RULE_ID", "RULE_NAME", "CALLER_PROCESS_ID", "CALLER_PROCESS_NAME", "CALLER_RETURN_ADDRESS", "CALLER_RETURN_MODULE_NAME", "PARAMETER", "ALERT", "SEND_SNMP_TRAP", "USER_NAME", "DOMAIN_NAME"};
    String[] cols_ENFORCER_CLIENT_LOG = {"USN", "DOMAIN_ID", "SITE_ID", "TIME_STAMP", "EVENT_ID", "EVENT_TIME", "ENFORCER_ID", "ENFORCER_TYPE", "CLIENT_ID", "REMOTE_HOST", "ACTION", "PERIOD", "EVENT_DESC", "REMOTE_HOST_MAC", "REMOTE_HOST_INFO", "EXTENDED_INFO"};
    String[] cols_ENFORCER_SYSTEM_LOG = {"USN", "SITE_ID", "TIME_STAMP", "EVENT_ID", "EVENT_TIME", "ENFORCER_ID", "ENFORCER_TYPE", "SEVERITY", "EVENT_DESC"};
    String[] cols_ENFORCER_TRAFFIC_LOG = {"USN", "DOMAIN_ID", "SITE_ID", "TIME_STAMP", "EVENT_ID", "EVENT_TIME", "ENFORCER_ID", "ENFORCER_TYPE", "CLIENT_ID", "LOCAL_HOST_IP", "REMOTE_HOST_IP", "NETWORK_PROTOCOL", "LOCAL_PORT", "REMOTE_PORT", "TRAFFIC_DIRECTION", "BEGIN_TIME", "END_TIME", "BLOCKED", "TOTAL_BYTES", "REPETITION", "ALERT"};
    String[] cols_SERVER_ADMIN_LOG = {"EVENT_ID", "USN", "DOMAIN_ID", "SITE_ID", "SERVER_ID", "TIME_STAMP", "SEVERITY", "ADMIN_NAME", "EVENT_DESC", "MSG_ID", "ERROR_CODE", "STACK_TRACE"};
    String[] cols_SERVER_CLIENT_LOG = {"EVENT_ID", "USN", "DOMAIN_ID", "SITE_ID", "SERVER_ID", "TIME_STAMP", "AGENT_ID", "HOST_NAME", "USER_NAME", "DOMAIN_NAME"};
    String[] cols_SERVER_ENFORCER_LOG = {"EVENT_ID", "USN", "SITE_ID", "SERVER_ID", "TIME_STAMP", "ENFORCER_ID"};
    String[] cols_SERVER_POLICY_LOG = {"EVENT_ID", "USN", "DOMAIN_ID", "SITE_ID", "SERVER_ID", "TIME_STAMP", "OBJECT_ID", "ADMIN_ID", "EVENT_DESC"};
    String[] cols_SERVER_SYSTEM_LOG = {"EVENT_ID", "USN", "DOMAIN_ID", "SITE_ID", "SERVER_ID", "TIME_STAMP", "SEVERITY", "EVENT_DESC", "MSG_ID", "ERROR_CODE", "STACK_TRACE"};

    logHash.put("AGENT_PACKET_LOG_1", cols_AGENT_PACKET_LOG);
    logHash.put("AGENT_PACKET_LOG_2", cols_AGENT_PACKET_LOG);
    logHash.put("AGENT_SECURITY_LOG_1", cols_AGENT_SECURITY_LOG);
    logHash.put("AGENT_SECURITY_LOG_2", cols_AGENT_SECURITY_LOG);
    logHash.put("AGENT_SYSTEM_LOG_1", cols_AGENT_SYSTEM_LOG);
    logHash.put("AGENT_SYSTEM_LOG_2", cols_AGENT_SYSTEM_LOG);
    logHash.put("AGENT_TRAFFIC_LOG_1", cols_AGENT_TRAFFIC_LOG);
    logHash.put("AGENT_TRAFFIC_LOG_2", cols_AGENT_TRAFFIC_LOG);
    logHash.put("AGENT_BEHAVIOR_LOG_1", cols_AGENT_BEHAVIOR_LOG);
    logHash.put("AGENT_BEHAVIOR_LOG_2", cols_AGENT_BEHAVIOR_LOG);
    logHash.put("ENFORCER_CLIENT_LOG_1", cols_ENFORCER_CLIENT_LOG);
    logHash.put("ENFORCER_CLIENT_LOG_2", cols_ENFORCER_CLIENT_LOG);
    logHash.put("ENFORCER_SYSTEM_LOG_1", cols_ENFORCER_SYSTEM_LOG);
    logHash.put("ENFORCER_SYSTEM_LOG_2", cols_ENFORCER_SYSTEM_LOG);
    logHash.put("ENFORCER_TRAFFIC_LOG_1", cols_ENFORCER_TRAFFIC_LOG);
    logHash.put("ENFORCER_TRAFFIC_LOG_2", cols_ENFORCER_TRAFFIC_LOG);
    logHash.put("SERVER_ADMIN_LOG_1", cols_SERVER_ADMIN_LOG);
    logHash.put("SERVER_ADMIN_LOG_2", cols_SERVER_ADMIN_LOG);
    logHash.put("SERVER_CLIENT_LOG_1", cols_SERVER_CLIENT_LOG);
    logHash.put("SERVER_CLIENT_LOG_2", cols_SERVER_CLIENT_LOG);
    logHash.put("SERVER_ENFORCER_LOG_1", cols_SERVER_ENFORCER_LOG);
    logHash.put("SERVER_ENFORCER_LOG_2", cols_SERVER_ENFORCER_LOG);
    logHash.put("SERVER_POLICY_LOG_1", cols_SERVER_POLICY_LOG);
    logHash.put("SERVER_POLICY_LOG_2", cols_SERVER_POLICY_LOG);
    logHash.put("SERVER_SYSTEM_LOG_1", cols_SERVER_SYSTEM_LOG);
    logHash.put("SERVER_SYSTEM_LOG_2", cols_SERVER_SYSTEM_LOG);    
    }

  //REPORT REPLICATION
  private void populateRptHash()
  {
    rptHash.put("ALERTS","");
    rptHash.put("ANOMALYDETECTION","");
    rptHash.put("ANOMALYDETECTIONS","");
    rptHash.put("ANOMALYREMEDIATION","");
    rptHash.put("ANOMALYREMEDIATIONS","");
    rptHash.put("HPP_ALERTS","");
    rptHash.put("INVENTORYCURRENTRISK","");
    rptHash.put("INVENTORYCURRENTVIRUS","");
    rptHash.put("NOTIFICATIONALERTS","");
    rptHash.put("SCANS","");
    rptHash.put("SEM_COMPLIANCE_CRITERIA","");
    rptHash.put("VIRUS","");
  }
}
