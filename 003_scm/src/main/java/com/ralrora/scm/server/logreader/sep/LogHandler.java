/*
 * Loads one log file at a time into a database log table, choosing the table from the log type and
 * record count, trying bulk insert first and falling back to a row-by-row batch handler. process()
 * lazily obtains a DbHelper, then either reads the record count from a replication file's name or
 * washes the file's USN with USNWasher, which also returns the count, and switches the SQL
 * helper's UTF-16 flag for the load before restoring it. State kept between calls includes the
 * last log type, a running record count for that type and the last table name. close() releases
 * the helper and batch handler, and the next process() call obtains a new helper.
 */
package com.ralrora.scm.server.logreader.sep;

import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.db.util.DbUtil;
import com.ralrora.scm.server.db.util.SqlDbHelper;
import com.ralrora.scm.server.db.util.TableSchemaChangeSynchronizer;
import com.ralrora.scm.server.logreader.ILogHandler;
import com.ralrora.scm.server.task.AgentSecurityLogCollector;
import com.ralrora.scm.server.task.AgentTrafficLogCollector;
import com.ralrora.scm.server.util.ReplicationUtil;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.USNWasher;
import com.ralrora.scm.util.StringUtilities;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.logging.Level;

/**
 * Handles database insertion of the jrl file (using batch insert or bulk insert commands).
 */
public final class LogHandler implements ILogHandler {

    /**
     * Obtained lazily by initializeHelper and dropped by close(); null before the first process
     * call and after close.
     */
    private DbHelper	m_helper						= null;
    private String		m_cfg_perfTroubleshoot			= "0";
    /**
     * Read only for a SQL helper; when true, bulk insert is skipped and every file goes through
     * the batch handler.
     */
    private boolean		m_cfg_bBatchModeOnly			= false;
    /**
     * Built on first use from the current helper's connection and discarded by close(), so a newly
     * obtained helper gets a fresh batch handler.
     */
    private BatchLogHandler m_bh						= null;

    /**
     * Reset to null when the log type changes and left unchanged when a file has no records.
     */
    private String		logTableName					= null;
    /**
     * -1 means no type seen yet; close() resets it so the next file starts a fresh count.
     */
    private int			preLogType						= -1;

    /**
     * Sum of record counts over consecutive files of one log type, e.g. files of types 202, 202,
     * 203 with 5, 7 and 3 records give 5, 12, then 3.
     */
    private int 		recordTypeCount 				= 0;

    /**
     * When true, types 202 and 203 from non-replication files are loaded into the collectors' temp
     * tables instead.
     */
    private boolean 	useInsertTable 					= false;

    private boolean		isUSNWashedForSingleFile		= false;

    /**
     * Constructor.
     *
     * @param conn - database connection instance (not used)
     */
    public LogHandler(Connection conn) {
        // Any value other than "1" leaves the per-file record count logging off.
        m_cfg_perfTroubleshoot = ScmProperties.get("scm.perf.troubleshoot", "0");
    }

    /**
     * Performs the file processing and database insertion
     * @throws Throwable runtime exceptions
     */
    public void process(File file, int logType) throws Throwable {
    	// Cleared first so a call that throws before washing reports false from isUSNWashed.
    	isUSNWashedForSingleFile  = false;
        if (file == null || !file.exists()) {
            throw new IllegalArgumentException("File doesn't exist");
        }
        // A new log type restarts the running count and forgets the previous table name.
        if(logType != preLogType) {
        	recordTypeCount = 0;
        	preLogType = logType;
        	logTableName = null;
        }
        initializeHelper();
        int recordCount = 0;
        String fileName = file.getName();
        boolean isReplicationLog = false;

        // The same flag later picks UTF-16LE or UTF-8 as the batch handler's encoding.
        boolean bUtf16Conversion = m_helper.isSQLHelper() ? true : false;

        // Replication files carry their record count in the file name.
        if (fileName != null && ReplicationUtil.isReplicationLogFile(file)) {
            // A name such as "rl250_x" yields 250; a name with no underscore makes substring
            // throw, and non-digits make parseInt throw NumberFormatException.
            String strCount = fileName.substring("rl".length(), fileName.indexOf("_"));
            recordCount = Integer.parseInt(strCount);
            isReplicationLog = true;
        } else {
            String usn = "" + DatabaseUtilities.getNextUSN();
            int currenTableColumn = 0;
            // Integer.MIN_VALUE skips the column lookup, so the washer receives 0 columns.
            if (logType != Integer.MIN_VALUE) {
                try {
                    // Get the total columns from current table based on the log type
                    currenTableColumn = DatabaseUtilities.getLogTableTotalColumn(this.m_helper.getConnection(), logType);
                } catch (SQLException e) {
                    ServerLogger.debugThreadWarning("exception occurred during get log table total column:"
                            + e.getMessage());
                    currenTableColumn = 0;
                }
            }
            // Returns the record count; a negative value signals failure and is logged below.
            recordCount = USNWasher.washUSN(file, usn, logType, currenTableColumn, bUtf16Conversion);
            isUSNWashedForSingleFile  = true;
        }
        // Keeps the helper's previous flag so it can be restored at the end of the call.
        boolean sqlDbHelperUtf16Flag = setUsingUTF16(bUtf16Conversion);

        recordTypeCount += recordCount;

        if (recordCount > 0) {
            if("1".equals(m_cfg_perfTroubleshoot)) {
            	ServerLogger.debugThread(Level.WARNING, "File record count: " + recordCount);
            }
            logTableName = getLogTableName(logType, isReplicationLog, recordCount);
            ServerLogger.debugThreadFine("logTableName: " + logTableName+" fileName:"+fileName);

            // A null table name is treated as a disabled log type and the file is skipped.
            if (logTableName != null) {
                if (!m_cfg_bBatchModeOnly) {
                    // Use bulk mode (bulk insert)
                    try {
                    	List<Integer> indexes = null;
                        // Only for the embedded database, hex text in binary columns is converted
                        // to bytes in the file before bulk loading; a non-zero tool result becomes
                        // a ServerException, which falls back to batch mode.
                        if(DbHelper.isEmbedded()){
                        	indexes = m_helper.getBinaryColumnIndexArray(logTableName);
                        	if(indexes != null && indexes.size() > 0){
                        		// Convert the file from Hex string data column(s) to byte array
	                        	int result = USNWasher.convertBinaryData(file, indexes);
	                        	if(0 != result){
                            		throw new ServerException(new Exception("Convert Binary Data for logTableName: "+logTableName+" fileName:"+fileName+" failed, Tool return:"+result));
                            	}
                        	}
                        }
                        this.conditionalCommitLogHelper(true, bUtf16Conversion);
                        m_helper.bulkInsert(logTableName, file.getAbsolutePath());
                        this.conditionalCommitLogHelper(false, bUtf16Conversion);
                    } catch (SQLException sqle) {
                    	ServerLogger.debugThreadWarning("SQLException:  " + sqle.getMessage() + " Using batch handler");
                    	TableSchemaChangeSynchronizer synchronizer = null;
                        try {
                        	// Only a "table schema change" message takes the table lock; the
                        	// finally block releases it even if the batch load throws.
                        	if (!StringUtilities.isEmpty(sqle.getMessage())
                        			&& sqle.getMessage().contains("table schema change")) {
                        		// lock table
                        		synchronizer = lockTable(logTableName);
                        	}
                        	getBatchLogHandler()
                        		.process(file, logType, logTableName, bUtf16Conversion ? "UTF-16LE" : "UTF-8");
                        } finally {
                        	// unlock table
                        	if (synchronizer != null) {
                        		synchronizer.unlock();
                        		ServerLogger.debugThreadFine("LogHandler>> Table " + logTableName + " is unlocked");
                        	}
                        }
                    } catch (ServerException se) {
                    	ServerLogger.debugThreadWarning("ServerException:  " + se.getMessage() + " Using batch handler");
                    	getBatchLogHandler()
                    	.process(file, logType, logTableName, bUtf16Conversion ? "UTF-16LE" : "UTF-8");
                    }
                } else {
	                getBatchLogHandler().process(file, logType, logTableName, bUtf16Conversion ? "UTF-16LE" : "UTF-8");
                }
            }else{
                ServerLogger.debugThreadWarning("This log type is disabled:"+logType);
            }
        } else if (recordCount < 0) {
        	ServerLogger.log(Level.SEVERE, "AgentLogCollector: Wash USN failed!, return value: "+recordCount);
        }
        // Restore sqlDbHelperUtf16Flag value changed if needed
		if (m_helper.isSQLHelper()) {
			((SqlDbHelper)m_helper).setUsingUtf16(sqlDbHelperUtf16Flag);
			ServerLogger.debugThreadFine("Resetting SQLDBHelper UsingUtf16 flag to:" + sqlDbHelperUtf16Flag);
		}
    }

    /**
     * Returns null when no lock is needed or the lock attempt fails, so the caller then runs the
     * batch load unlocked.
     */
    private TableSchemaChangeSynchronizer lockTable(String logTableName) {
    	TableSchemaChangeSynchronizer synchronizer = null;
    	if (TableSchemaChangeSynchronizer.isSchemaChangeLockNeeded(logTableName)) {
    		ServerLogger.debugThreadFine("LogHandler>> Trying to lock table " + logTableName);
    		synchronizer = new TableSchemaChangeSynchronizer(logTableName);
    		if (!synchronizer.lock(true, Thread.currentThread().getName())) {
    			ServerLogger.debugThreadWarning(
    					"LogHandler>> Fail to lock table " + logTableName + " for batch log handler (SQL Server db).");
    			synchronizer = null;
    		}
    		ServerLogger.debugThreadFine("LogHandler>> Table " + logTableName + " is locked");
    	}
    	return synchronizer;
    }

	/**
	 * A SQL helper commits before the bulk insert and an embedded helper commits after it. If the
	 * SQL commit fails, the exception is logged and swallowed, the helper is closed and obtained
	 * again, and the UTF-16 flag is set on the new helper, so the bulk insert runs on the new
	 * connection; this close also resets preLogType and drops the batch handler.
	 */
	private void conditionalCommitLogHelper(boolean isBeforeBulkInsert, boolean bUtf16Conversion) throws SQLException {
        if(m_helper.isSQLHelper())
        {
            if(isBeforeBulkInsert) {
                ServerLogger.debugThreadFine("Proceeding for commit before bulkInsert stage: ");
                try {
                    m_helper.commit();
                } catch(SQLException e) {
                	ServerLogger.debugThread(e);
                    StringBuilder sbuff = new StringBuilder(" LogHandler: exception while commit: connection state : ");
                    Connection conn = m_helper.getConnection();
                    sbuff.append(conn == null ? " null " : "closed: " + conn.isClosed());
                    ServerLogger.debugThreadSevere(sbuff.toString());
                    restoreHelperConnectionState();
                    // Set the utf16 conversion flag.
                    setUsingUTF16(bUtf16Conversion);
                }
            }
            else {
                ServerLogger.debugThreadFine("Nothing to do after bulkInsert stage for MSSQL. DB state already committed. ");
            }
        }
        else {
            if(isBeforeBulkInsert){
                ServerLogger.debugThreadFine("Nothing to do before bulkInsert stage for EmbeddedDB. DB state will be committed after bulkinsert. ");
            }else{
                ServerLogger.debugThreadFine("Proceeding for commit after bulkInsert stage: ");
                m_helper.commit();
            }
        }
    }
    /**
     * Temp tables apply only to logs that are not replication logs and only to types 202 and 203;
     * every other case asks DbUtil, which may also use the record count.
     */
    private String getLogTableName(int logType, boolean isReplicationLog, int recordCount) throws SQLException {
		if(useInsertTable && !isReplicationLog) {
            if(logType ==  202) {
                return AgentSecurityLogCollector.getTempTableName();
            } else if(logType ==  203) {
                return AgentTrafficLogCollector.getTempTableName();
            }
        }
        return DbUtil.getTableName(m_helper.getConnection(), logType, recordCount);
	}

    /**
     * Uses whatever helper is current when first called; the handler keeps that connection until
     * close().
     */
    protected BatchLogHandler getBatchLogHandler() {
    	if(m_bh == null) {
    		m_bh = new BatchLogHandler(m_helper.getConnection(),
                    m_helper.isEmbeddedHelper());
    	}

    	return m_bh;
    }

    public void setUseInsertTable(boolean isUseInsertTable) {
    	useInsertTable = isUseInsertTable;
    }

    /**
     * Cleans up resources and closes connections
     */
    public void close() {
    	// Forces the next process call to treat its log type as new.
    	preLogType = -1;
        if (m_bh != null) {
            m_bh.close();
            m_bh = null;
        }
        if (m_helper != null) {
            m_helper.close();
            m_helper = null;
        }
    }

    /**
     * Suppressing errors on the helper means failures surface through its return values or
     * exceptions handled here rather than separate error reporting; the batch-mode setting is read
     * only once per helper.
     */
    private void initializeHelper(){
        if (m_helper == null) {
            m_helper = DbHelper.getInstance();
            m_helper.setSuppressErrors(true);
            // Configuration read. Log to know.
            if(m_helper.isSQLHelper()) {
                m_cfg_bBatchModeOnly = ScmProperties.getBatchModeOnly();
                ServerLogger
                        .debugThreadFine(m_cfg_bBatchModeOnly ? "Batch mode is on."
                                : "Batch mode is on backup.");
            }
        }
    }

    /**
     * Closing and reinitialising discards the failed connection and the batch handler, and resets
     * the stored log type.
     */
    private void restoreHelperConnectionState(){
        close();
        initializeHelper();
    }

    /**
     * Returns the previous flag; for a helper that is not a SQL helper nothing changes and false
     * is returned.
     */
    private boolean setUsingUTF16(boolean bUtf16Conversion) {
    	boolean sqlDbHelperUtf16Flag = false;
        if(m_helper.isSQLHelper())
        {
            SqlDbHelper s = (SqlDbHelper) m_helper;
            sqlDbHelperUtf16Flag = s.isUsingUtf16();
            s.setUsingUtf16(bUtf16Conversion); // Enable utf16 conversion and it does that only for bulk insert
            ServerLogger.debugThreadFine("Enabling Utf16 Conversion in SqlDbHelper: old value: " + sqlDbHelperUtf16Flag + " new value: " + bUtf16Conversion);
        }
        return sqlDbHelperUtf16Flag;
    }

    /**
     * Covers all files processed since the log type last changed, not only the last file.
     */
    public int getLogRecordCount() {
    	return recordTypeCount;
    }

    /**
     * Null until a file with records has been processed for the current log type, or when that
     * type is disabled.
     */
    public String getLogTableName() {
    	return logTableName;
    }

    public boolean isUSNWashed(){
    	// True when the last processed file had its USN washed (non-replication file).
    	return isUSNWashedForSingleFile;
    }
}
