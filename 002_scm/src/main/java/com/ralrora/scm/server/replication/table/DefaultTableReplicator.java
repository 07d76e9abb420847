/*
 * Copies rows from a comma-separated UTF-8 stream, whose header names the columns, into a database
 * table over a JDBC connection, and returns the highest USN seen in the incoming rows. The
 * protected replicateTable entry picks one of three paths. When the table merger is enabled for a
 * keyed table, it binds each row to one MERGE statement. Otherwise it either looks up each local
 * row by key and batches inserts and updates, or, for deletion streams, batches UPDATEs that set
 * DELETED to 1. Each call overwrites shared instance state (connection, table name, keys, column
 * names and SQL types, prepared statements, batch counters, current local USN and timestamp), and
 * initReplication must run only after the column names and types are set. Incoming USN values are
 * replaced by a locally allocated USN that is renewed after every executed batch.
 */
package com.ralrora.scm.server.replication.table;

import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.CSVReader;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

public class DefaultTableReplicator {
    /**
     * Batch size for the insert, update and merge paths. The update and merge paths flush when
     * their counter passes it, on the 101st row; the insert path flushes when its counter reaches
     * it, on the 100th.
     */
    protected static final int REPLICATE_COMMIT_THRESHOLD = 100;
    protected Connection connection;
    protected PreparedStatement addStatement;
    protected PreparedStatement updateStatement;
    /**
     * MERGE statement built by buildRowMergeQuery and used only on the merger path; mergerCounter
     * counts the rows batched into it since the last flush.
     */
    protected PreparedStatement mergerStatement;
    protected int mergerCounter = 0;
    protected String columnNamesString;
    protected String[] columnNames;
    protected int[] columnTypes;
    /**
     * Position in columnNames of each primary key, in primaryKeys order; filled by initReplication
     * and used to pick key values out of a row.
     */
    private int[] keyID;
    /**
     * Positions of the DELETED, TIME_STAMP and USN columns in a row, or -1 when absent. The lookup
     * path drops every row when DELETED or TIME_STAMP is absent, and incoming USNs are rewritten
     * only when USN is present.
     */
    private int DELETE_COL_ID = -1;
    private int TIMESTAMP_COL_ID = -1;
    private int USN_COL_ID = -1;
    protected int updateCounter = 0;
    protected int addCounter = 0;
    protected String tableName;
    protected String[] primaryKeys;
    private boolean isUnitTest;
    /**
     * Rows waiting to be inserted on the lookup path, keyed by their joined key values; created on
     * the first cached row and set back to null once prepareStatementForAddFromCache has flushed
     * it.
     */
    private Hashtable<String, String[]> tableFileValues = null;
    /**
     * Shared by all instances: null until isTableMergerEnabled first computes it from the property
     * and the database, then kept for the life of the class.
     */
    private static Boolean TABLEMERGER_ENABLED = null;
    /**
     * Local USN written into rows of the current batch; replaced with
     * DatabaseUtilities.getNextUSN() after every executed batch, so rows in later batches carry a
     * later USN.
     */
    protected long tableReplicationUSN;
    /**
     * First USN of the current merge run; populateNewDeletedClientHash selects SEM_CLIENT rows
     * whose USN is at or above it.
     */
    protected long tableReplicationStartingUSN;
    /**
     * Milliseconds value written as TIME_STAMP by the merge deletion path; refreshed together with
     * tableReplicationUSN after each batch.
     */
    protected long tableReplicationTimeStamp;
    /**
     * Column lengths keyed by upper-case TABLE.COLUMN, used to size CONVERT(CHAR(n),?) in the
     * merge queries.
     */
    protected HashMap<String, Integer> columnLengths = null;
    /**
     * Lazily built map from exact column name to its position in the row, see getColumnIndex.
     */
    protected HashMap<String,Integer> columnNameIndex = null;
    /**
     * Highest remote USN read across all calls on this instance; no method here resets it, so a
     * later run returns at least the earlier run's maximum.
     */
    protected long maxUSN;
    /**
     * Tables for which the delete precedence rule is skipped; a table name is matched against this
     * comma-joined string with indexOf, i.e. by substring search.
     */
    public static final String TABLE_LIST_IGNORE_DELETE_FLAG = "LICENSE,LICENSE_CHAIN,SEM_COMPUTER_NIC";
    public static final String TABLE_COLUMN_USN = "USN";
    
    /**
     * Replicate a table with data from InputStream, return the max USN replicated
     * @param stream
     * @param tableName
     * @param primaryKeys
     * @param connection
     * @param forDel
     * @param forClient
     * @return maxUSN
     * @throws Throwable
     */
    protected long replicateTable(InputStream stream, String tableName, String[] primaryKeys, Connection connection, boolean forDel, boolean forClient) throws Throwable {
        ServerLogger.debugThread(Level.WARNING, "DefaultTableReplicator>> replicateTable "+tableName+" begin...");
        long time = System.currentTimeMillis();
        // These fields must be set first: isTableMergerEnabled reads primaryKeys, and both
        // fallback methods build their CSVReader from getTableName().
        this.connection = connection;
        this.tableName = tableName;
        this.primaryKeys = primaryKeys;
        // The merger is off either globally (property or database) or because this table has no
        // primary keys; the call then falls back to the deletion path or the per-row lookup path.
        if (!isTableMergerEnabled()) {
            if (forDel) {
                return replicateDeletedTable(stream, tableName, primaryKeys, connection);
            } else {
                return replicateTable(stream, tableName, primaryKeys, connection);
            }
        }
        
        CSVReader reader = new CSVReader(stream, getTableName(), ',', false, "UTF-8", false);
        
        // checkColumnNames rejects any header name that is not a plain identifier, because these
        // names are pasted into SQL text.
        this.columnNames = checkColumnNames(((CSVReader)reader).getColumnNames());
        this.columnNamesString = DatabaseUtilities.formatColumns(columnNames);
        // Types are looked up for exactly these columns in header order, so columnTypes[i] belongs
        // to columnNames[i] and to the value at index i of every row.
        this.columnTypes = DatabaseUtilities.getSqlTypes(tableName, columnNamesString, connection);
        this.columnLengths = DatabaseUtilities.getTableColumnLength(connection, tableName);
        // The starting USN is remembered so populateNewDeletedClientHash can later find rows
        // stamped during this run.
        this.tableReplicationUSN = DatabaseUtilities.getNextUSN();
        this.tableReplicationStartingUSN = this.tableReplicationUSN;
        this.tableReplicationTimeStamp = System.currentTimeMillis();
        
        initReplication();
        boolean ignoreDeletePrecedence = false;
		// forClient forces delete precedence off, and so does a table listed in
		// TABLE_LIST_IGNORE_DELETE_FLAG. The flag chooses the WHEN MATCHED and WHEN NOT MATCHED
		// conditions of the MERGE.
		if (forClient || TABLE_LIST_IGNORE_DELETE_FLAG.indexOf(tableName)!=-1) {
			//force replication for clients side and 
			//ignore the delete precedence rule for specific tables
			ignoreDeletePrecedence = true;
		}
		
        try {
			// One MERGE statement is prepared per run and rebound for every row; processRowMerger
			// flushes it every 101 rows.
			mergerStatement = connection.prepareStatement(buildRowMergeQuery(forDel, ignoreDeletePrecedence));
			while (reader.next()) {
				String[] columnValues = ((CSVReader) reader).getColumnValues();
				long remoteUSN = 0;
				// The remote USN only feeds the return value, while the row is stored with the
				// local USN. A non-numeric USN throws NumberFormatException and ends the run.
				if (USN_COL_ID >= 0) {
					//Update USN to the local one
					remoteUSN = Long.parseLong(columnValues[USN_COL_ID]);
					columnValues[USN_COL_ID] = String.valueOf(tableReplicationUSN);
				} 
				processRowMerger(columnValues, forDel);
				this.maxUSN = Math.max(this.maxUSN, remoteUSN);
			}
			// Executes the rows left since the last threshold flush; with no leftover rows the
			// statement is not executed.
			if (mergerCounter > 0) {
				batchExecute(mergerStatement);
			}
        } finally {
            // addStatement and updateStatement were prepared by initReplication even on the merge
            // path, so they are closed here as well.
            DatabaseUtilities.closeStatement(mergerStatement); 
            DatabaseUtilities.closeStatement(addStatement);
            DatabaseUtilities.closeStatement(updateStatement);
        }
        long timeEnd = System.currentTimeMillis();
        ServerLogger.debugThread(Level.WARNING, "DefaultTableReplicator>> replicateTable "+tableName+", cost seconds:"+(timeEnd-time)/1000);
        return maxUSN;
    }
	
    /**
     * init the replication
     * @throws Throwable
     */
    protected void initReplication() throws Throwable {      
        // keyID is sized to the key list. A key name with no matching column keeps the default 0,
        // which points at the first column.
        this.keyID = new int[primaryKeys.length];
        for (int i = 0; i < primaryKeys.length; i++) {
             for (int j = 0; j < columnNames.length; j++) {
                 if (columnNames[j].equalsIgnoreCase(primaryKeys[i])) {
                     keyID[i] = j;
                     break;
                 }
             }
        }
        // These searches run from the last column backwards, so when a name repeats, the last
        // occurrence wins.
        for (int i = columnNames.length-1; i>=0; i--) {
            if ("DELETED".equalsIgnoreCase(columnNames[i])) {
                DELETE_COL_ID = i;
                break;
            }
        }
        for (int i = columnNames.length-1; i>=0; i--) {
            if (TABLE_COLUMN_USN.equalsIgnoreCase(columnNames[i])) {
                USN_COL_ID = i;
                break;
            }
        }
        for (int i = columnNames.length-1; i>=0; i--) {
            if ("TIME_STAMP".equalsIgnoreCase(columnNames[i])) {
                TIMESTAMP_COL_ID = i;
                break;
            }
        }
        
        // For a keyed table on a non-embedded database, the insert carries a not-exists condition
        // on the keys, whose parameters come before the column values.
        // prepareStatementForAddWithPKs binds in that same order.
        if (primaryKeys.length > 0 && !DbHelper.isEmbedded(connection)) {
            addStatement = this.connection.prepareStatement(DatabaseUtilities.getInsertStatementWithNotExistsCondition(tableName, primaryKeys, columnNames));
        } else {
            addStatement = this.connection.prepareStatement(DatabaseUtilities.getInsertStatement(tableName, columnNames));    
        }
        // The UPDATE sets every column and then filters with the key WHERE clause, so its key
        // parameters follow all column parameters (see prepareStatementForUpdate).
        updateStatement = this.connection.prepareStatement(DatabaseUtilities.getUpdateStatement(tableName, columnNames, getWhereClause()));
    }
    
    /**
     * replicate table with the file values
     * @param reader
     * @param tableName
     * @param primaryKeys
     * @param connection
     * @return max USN replicated.
     * @throws Throwable
     */
    private long replicateTable(CSVReader reader, String tableName, String[] primaryKeys, Connection connection) throws Throwable {
        // Lookup path: each incoming row is compared with the local DELETED and TIME_STAMP of the
        // same key, then queued as an insert, queued as an update, or skipped.
        if (connection == null) {
            throw new Exception("The connection cannot be null!");
        }
        ServerLogger.debugThread(Level.WARNING, "DefaultTableReplicator>> replicateTable "+tableName+" begin...");
        long time = System.currentTimeMillis();
        this.connection = connection;
        this.tableName = tableName;
        this.primaryKeys = primaryKeys;
        this.columnNames = checkColumnNames(reader.getColumnNames());
        this.columnNamesString = DatabaseUtilities.formatColumns(columnNames);
        this.columnTypes = DatabaseUtilities.getSqlTypes(tableName, columnNamesString, connection);
        // Unlike the merge path, this path does not set tableReplicationStartingUSN or
        // tableReplicationTimeStamp; only the USN is written into rows.
        this.tableReplicationUSN = DatabaseUtilities.getNextUSN();
        initReplication();
        PreparedStatement stmtFetchLocal = null;
        boolean ignoreDeletePrecedence = false;
        if (TABLE_LIST_IGNORE_DELETE_FLAG.indexOf(tableName)!=-1) {
            //ignore the delete precedence rule for specific tables
            ignoreDeletePrecedence = true;
        }
         
        try {
            // Reads the local DELETED and TIME_STAMP of the row with the same keys; fetchLocalRow
            // binds the key parameters of this WHERE clause.
            String sql = "SELECT DELETED, TIME_STAMP "+" FROM "+getTableName()+getWhereClause();
            stmtFetchLocal = connection.prepareStatement(sql);
            while (reader.next()) {
                String[] columnValues = ((CSVReader)reader).getColumnValues();
                long remoteUSN = 0;
                if (USN_COL_ID >= 0) {
                    //Update USN to the local one
                    remoteUSN = Long.parseLong(columnValues[USN_COL_ID]);
                    columnValues[USN_COL_ID] = String.valueOf(tableReplicationUSN);
                }
                
                // The listed tables take newer data regardless of DELETED; all other tables apply
                // the delete precedence rule in processRow.
                if(ignoreDeletePrecedence) {
                    processRowByIgnoringDeletePrecedence(columnValues, stmtFetchLocal);    
                } else {
                    processRow(columnValues, stmtFetchLocal);
                }
                this.maxUSN = Math.max(this.maxUSN, remoteUSN);
            }
            // Leftover inserts run before leftover updates. A zero addCounter means the cache is
            // empty, because every cached key raises the counter and every flush clears both.
            if (addCounter > 0) {
                batchExecuteAdd();
            }
            if (updateCounter > 0) {
                batchExecute(updateStatement);
            }
        } finally {
            DatabaseUtilities.closeStatement(stmtFetchLocal); 
            DatabaseUtilities.closeStatement(addStatement);
            DatabaseUtilities.closeStatement(updateStatement);
        }
        long timeEnd = System.currentTimeMillis();
        ServerLogger.debugThread(Level.WARNING, "DefaultTableReplicator>> replicateTable "+tableName+", cost seconds:"+(timeEnd-time)/1000);
        return maxUSN;
    }

    /**
     * execute the batch of the given statement
     * @throws Throwable
     */
    protected void batchExecute(PreparedStatement pstmt) throws Throwable {
        long time = System.currentTimeMillis();
        // count is the largest of the three counters and only feeds the log line; each caller
        // resets its own counter after this returns.
        int count = this.updateCounter;
        count = Math.max(count, this.addCounter);
        count = Math.max(count, this.mergerCounter);
        pstmt.executeBatch();
        // A fresh USN and timestamp are taken after each batch, so rows bound afterwards are
        // stamped with values from after this batch.
        this.tableReplicationUSN = DatabaseUtilities.getNextUSN();
        this.tableReplicationTimeStamp = System.currentTimeMillis();
        ServerLogger.debugThread(Level.FINE, "DefaultTableReplicator>> Table Merger enabled: "+isTableMergerEnabled()+", Batch updated row: "+count+", cost seconds:"+(tableReplicationTimeStamp-time)/1000);
    }
    
    /**
     * execute all the statement of adding
     * @throws Throwable
     */
    protected void batchExecuteAdd() throws Throwable {
        // Cached rows are bound into addStatement only now, so each distinct key yields one insert
        // built from the last row seen with that key; rows that prepareStatementForAdd batched
        // directly run in the same call.
        prepareStatementForAddFromCache();
        addStatement.executeBatch();
        this.tableReplicationUSN = DatabaseUtilities.getNextUSN();
        this.tableReplicationTimeStamp = System.currentTimeMillis();
    }
    
    /**
     * prepare statement for update
     * @param file_values
     * @throws Throwable
     */
    protected void prepareStatementForUpdate(String[] file_values) throws Throwable {
        // Binds all columns to parameters 1..n, then the key values to n+1 onwards for the WHERE
        // clause. With 3 columns and 2 keys, the keys go to parameters 4 and 5.
        DatabaseUtilities.setUpPreparedStatement(this.updateStatement, this.columnTypes, file_values);    
        for (int i = 0; i < keyID.length; i++) {
             DatabaseUtilities.setUpPreparedStatementForOneColumn(this.updateStatement, this.columnTypes[keyID[i]], file_values[keyID[i]], this.columnTypes.length+i+1);
        }
        this.updateStatement.addBatch();
        this.updateCounter++;
        // Runs the batch on the 101st queued update and starts counting again.
        if (this.updateCounter > REPLICATE_COMMIT_THRESHOLD) {
            batchExecute(this.updateStatement);
            this.updateCounter = 0;
        }
    }
    
    /**
     * replicate table with the CSV reader
     * @param stream
     * @param tableName
     * @param primaryKeys
     * @param connection
     * @throws Throwable
     * @return max USN replicated.
     */
    public long replicateTable(InputStream stream, String tableName, String[] primaryKeys, Connection connection) throws Throwable {
        // The reader is named with the table name already stored on this instance, not the
        // tableName argument; the private overload stores the argument afterwards.
        CSVReader reader = new CSVReader(stream, getTableName(), ',', false, "UTF-8", false);
        return replicateTable(reader, tableName, primaryKeys, connection);
    }

    /**
     * replicate deleted table with the CSV reader
     * @param stream
     * @param tableName
     * @param primaryKeys
     * @param connection
     * @throws Throwable
     * @return max USN replicated.
     */
    public long replicateDeletedTable(InputStream stream, String tableName, String[] primaryKeys, Connection connection) throws Throwable {
        // Each incoming line holds one USN and the primary key values of a row to mark as deleted;
        // rows already marked deleted are not touched.
        long time = System.currentTimeMillis();
        ServerLogger.debugThread(Level.WARNING, "DefaultTableReplicator>> replicateDeletedTable "+tableName+" begin...");
        CSVReader reader = new CSVReader(stream, getTableName(), ',', false, "UTF-8", false);
        this.connection = connection;
        this.tableName = tableName; // Name of the table we are replicating.
        // Keys are copied. This path neither checks the header names nor uses them to type the
        // values.
        this.primaryKeys = primaryKeys==null?null:(String[])primaryKeys.clone();
        this.columnNames = ((CSVReader)reader).getColumnNames();
        boolean isUSNLeading = false;
        // The header decides whether the USN is the first or the last field of each line.
        if (this.columnNames != null && this.columnNames.length > 0 && TABLE_COLUMN_USN.equalsIgnoreCase(this.columnNames[0])) {
            isUSNLeading = true;
        }
        long newUSN = DatabaseUtilities.getNextUSN();
        PreparedStatement stmt = null;
        try {
            int count = 0;
            boolean isFirstLine = true;
            while (reader.next()) {
                String usnString = "";
                String[] columnValues = ((CSVReader)reader).getColumnValues();
                int columnLength = columnValues.length;
                // A line with no fields is skipped with a warning.
                if (columnLength < 1) {
                    ServerLogger.debugThread(Level.WARNING, "ReplicationTask>> replicateDeletedTable the column length got is invalid!");
                    continue;
                }
                String[] dataArray = new String[columnLength-1];
                if (isUSNLeading) {
                    usnString = columnValues[0];
                    System.arraycopy(columnValues, 1, dataArray, 0, columnLength-1);
                } else {
                    usnString = columnValues[columnLength-1];
                    System.arraycopy(columnValues, 0, dataArray, 0, columnLength-1);
                }
                long usn = 0;
                // A USN that fails to parse counts as 0 for the return value; the line is still
                // processed.
                try {
                    usn = Long.parseLong(usnString);
                } catch (Exception e){}
                this.maxUSN = Math.max(this.maxUSN, usn);
                // The statement is prepared on the first line, so an empty stream prepares
                // nothing. AND DELETED = 0 leaves rows already deleted, including their USN,
                // unchanged.
                if (isFirstLine) {
                    StringBuffer sqlBuff = new StringBuffer("UPDATE "+tableName+" SET DELETED = 1, USN= ? ");
                    sqlBuff.append(getWhereClause()); //get something like " WHERE id=? "
                    sqlBuff.append(" AND DELETED = 0 ");
                    stmt = connection.prepareStatement(sqlBuff.toString());
                    isFirstLine = false;
                }

                //dataArray.length == primaryKeys.length
                int stmtIndex = 0;
                //First set the new USN
                stmtIndex++;
                // Parameter 1 is the new USN; key values follow from parameter 2 in the order
                // getWhereClause lists them.
                stmt.setLong(stmtIndex, newUSN);
                for (int i = 0; i < dataArray.length; i++) {
                    int type = Types.CHAR; //by default, just handle as CHAR
                    // The key type comes from DatabaseUtilities first. Failing that, columnTypes,
                    // loaded once for the key columns only, supplies it by position, and CHAR is
                    // the last fallback.
                    Integer pkDataType = DatabaseUtilities.getTablePKColumnDataType(this.tableName, primaryKeys[i]);
                    if(pkDataType == null) {
                        ServerLogger.debugThread(Level.WARNING, "ReplicationTask>> replicateDeletedTable can't get PK column data type: tableName:"+tableName+" columnName:"+primaryKeys[i]);
                        //make sure extracted the column data types of the table.
                        if (this.columnTypes == null || this.columnTypes.length <= 0) {
                            this.columnNamesString = DatabaseUtilities.formatColumns(primaryKeys);
                            this.columnTypes = DatabaseUtilities.getSqlTypes(tableName, columnNamesString, connection);
                        }
                        if (this.columnTypes != null && this.columnTypes.length > i) {
                            type = this.columnTypes[i];
                        }
                    } else {
                        type = pkDataType.intValue();
                    }
                    DatabaseUtilities.setUpPreparedStatementForOneColumn(stmt, type, dataArray[i], ++stmtIndex);
                }
                stmt.addBatch();
                count++;
                // Every ScmProperties.getBatchSize() lines the batch runs, and the following lines
                // get a fresh USN.
                if (count%ScmProperties.getBatchSize() == 0) {
                    stmt.executeBatch();
                    //after every batch re-acquire the USN
                    newUSN = DatabaseUtilities.getNextUSN();
                }
            }
            // Executes the remainder. With no processed lines count is 0 and this is skipped, so
            // stmt is never used while still null.
            if (count%ScmProperties.getBatchSize() != 0) {
                stmt.executeBatch();
            }

            ServerLogger.debugThread(Level.WARNING, "ReplicationTask>> replicateDeletedTable done: tableName:"+tableName+" count:"+count);
            long timeEnd = System.currentTimeMillis();
            ServerLogger.debugThread(Level.WARNING, "DefaultTableReplicator>> replicateTable "+tableName+", count:"+count+", cost seconds:"+(timeEnd-time)/1000);
        } finally {
            DatabaseUtilities.closeStatement(stmt); 
        }
        return maxUSN;
    }
    
    /**
     * replicate new items
     * @param stream
     * @param tableName
     * @param primaryKeys
     * @param connection
     * @throws Throwable
     */
    public void replicateNewItems(InputStream stream, String tableName, String[] primaryKeys, Connection connection) throws Throwable {
    	// Inserts only rows whose first primary key value is not yet present and never updates
    	// existing rows. Only SQL Server and embedded databases are handled; for others the stream
    	// is not read.
    	if (connection == null) {
    		throw new Exception("The connection cannot be null!");
    	}
        CSVReader reader = new CSVReader(stream, tableName, ',', false, "UTF-8", false);
        this.connection = connection;
        this.tableName = tableName; // Name of the table we are replicating.
        this.primaryKeys = primaryKeys==null?null:(String[])primaryKeys.clone();
        this.columnNames = checkColumnNames(reader.getColumnNames());
        this.columnNamesString = DatabaseUtilities.formatColumns(columnNames);
        this.columnTypes = DatabaseUtilities.getSqlTypes(tableName, columnNamesString, connection);
        // Position of the first key column in the header, found by exact name through
        // getColumnIndex.
        int nID = this.getColumnIndex(primaryKeys==null?null:primaryKeys[0]);
        PreparedStatement statement = null;
        Statement stm = null;
        try {
            if (DbHelper.isSQLServer()) {
                // SQL Server path: one prepared statement "if not exists (select * from T where
                // key = ?) INSERT ...", so parameter 1 is the key value and the column values
                // follow.
                String stmtINSERT = DatabaseUtilities.getInsertStatement(tableName, this.columnNames);            
    	    
                StringBuffer sb = new StringBuffer("if not exists (select * from ").append(tableName).append(" where ").append(primaryKeys[0]).append(" = ?) ").append(stmtINSERT);             
                
                // Types and values are shifted right by one so index 0 can hold the key. With
                // columns ID,NAME and key ID, a row id,name becomes [id, id, name].
                int[] arrTypesForSQL = new int[this.columnTypes.length+1];
                for (int i = 0; i < this.columnTypes.length; i++) {
                    arrTypesForSQL[i+1] = this.columnTypes[i];
                }
                arrTypesForSQL[0] = this.columnTypes[nID];
                statement = connection.prepareStatement(sb.toString());
                String[] values = new String[this.columnNames.length+1];
                while(reader.next()) {
                    for (int i = 0; i < this.columnNames.length; i++) {
                    values[i+1] = reader.getValueByColumnIndex(i);
                    }
                    values[0] = values[nID+1];
                    DatabaseUtilities.setUpPreparedStatement(statement, arrTypesForSQL, values);
                    // Each row is executed on its own, not batched.
                    statement.executeUpdate();
                }
            } else if (DbHelper.isEmbedded()) {
                // Embedded path: builds literal SQL per row, with the key value escaped by
                // DatabaseUtilities.escapeString and the insert values formatted by
                // getInsertStatement from the column types.
                stm = connection.createStatement();
                String[] values = new String[this.columnNames.length]; 
                while(reader.next()) {
                   for (int i = 0; i < this.columnNames.length; i++) {
                     values[i] = reader.getValueByColumnIndex(i);
                   }
                   //insert if not exists
                   StringBuffer sb = new StringBuffer("if not exists (select * from ").append(tableName).append(" where ").append(primaryKeys[0]).append(" = '")
                    .append(DatabaseUtilities.escapeString(reader.getValueByColumnIndex(nID))).append("') ");
                   sb.append(DatabaseUtilities.getInsertStatement(tableName, this.columnNames, this.columnTypes, values));                   
                   stm.executeUpdate(sb.toString());
                }
            }
        } finally {
            DatabaseUtilities.closeStatement(statement);
            DatabaseUtilities.closeStatement(stm);
        }
    }
    
    /**
     * get the table name
     * @return table name
     */
    public String getTableName() {
        return tableName;
    }

    /**
     * Make sure every column name is a regular SQL identifier
     * @param names
     * @return the given names
     * @throws SQLException
     */
    private static String[] checkColumnNames(String[] names) throws SQLException {
        // Names may use letters, digits, _, @, # and $, and must not start with a digit or be
        // empty. ORDER_ID and #tmp pass; 2ND or a name holding a space or quote throws
        // SQLException. A null array is returned unchanged.
        if (names != null) {
            for (String name : names) {
                boolean valid = name != null && name.length() > 0 && !Character.isDigit(name.charAt(0));
                for (int i = 0; valid && i < name.length(); i++) {
                    char c = name.charAt(i);
                    valid = Character.isLetterOrDigit(c) || c == '_' || c == '@' || c == '#' || c == '$';
                }
                if (!valid) {
                    throw new SQLException("Invalid column name: " + name);
                }
            }
        }
        return names;
    }
    
    /**
     * NOTE: Only for unit tests!
     * 
     * In unit test mode the add statement is bound without the leading
     * primary key parameters.
     * 
     * @param isUnitTest True if runtime is in unit test mode, false, if not.
     */
    public void setUnitTest(boolean isUnitTest) {
        this.isUnitTest = isUnitTest;
    }
    
    /**
     * Delete precedence rule for one row: a row with no local match is cached for insert; a remote
     * delete is applied only to a row still live locally; otherwise the remote row wins only when
     * its TIME_STAMP is strictly newer.
     */
    private void processRow(String[] remoteValues, PreparedStatement stmtFetchLocal) throws Throwable {
        // Without keys, a DELETED column or a TIME_STAMP column, the row is dropped without any
        // write.
        if (primaryKeys == null || primaryKeys.length < 1 || DELETE_COL_ID < 0 || TIMESTAMP_COL_ID < 0) {
            return;
        }
        String[] localValues = fetchLocalRow(remoteValues, stmtFetchLocal);
        if (localValues == null) {
            prepareStatementForAdd(remoteValues, true);
            return;
        }
            
        // Example: remote DELETED 1 against local 0 queues an update; against local 1 nothing is
        // written, whatever the timestamps.
        int remoteDeleted = Integer.parseInt(remoteValues[DELETE_COL_ID]);
        if (remoteDeleted != 0) {
            int localDeleted = Integer.parseInt(localValues[0]);
            if (localDeleted == 0) {
                prepareStatementForUpdate(remoteValues);
            }
            return;
        }
             
        // Example: local 1000 and remote 1000 leave the row alone, while remote 1001 updates it.
        // Both timestamps must parse as long, or the run fails.
        long localTimestamp = Long.parseLong(localValues[1]);
        long remoteTimestamp = Long.parseLong(remoteValues[TIMESTAMP_COL_ID]);
        if (remoteTimestamp > localTimestamp) {
            prepareStatementForUpdate(remoteValues);
        }
    }
    
    /**
     * Same lookup as processRow but DELETED is ignored: a newer TIME_STAMP always updates, and
     * unmatched rows are batched for insert directly, bypassing the key cache.
     */
    private void processRowByIgnoringDeletePrecedence(String[] remoteValues, PreparedStatement stmtFetchLocal) throws Throwable {
        if (primaryKeys == null || primaryKeys.length < 1 || DELETE_COL_ID < 0 || TIMESTAMP_COL_ID < 0) {
            return;
        }
        String[] localValues = fetchLocalRow(remoteValues, stmtFetchLocal);
        if (localValues == null) {
            prepareStatementForAdd(remoteValues, false);
            return;
        }
        
        long localTimestamp = Long.parseLong(localValues[1]);
        long remoteTimestamp = Long.parseLong(remoteValues[TIMESTAMP_COL_ID]);
        if (remoteTimestamp > localTimestamp) {
            prepareStatementForUpdate(remoteValues);
        }
    }

    protected void prepareStatementForAdd(String[] file_values, boolean checkKeyValues) throws Throwable {
        // With checkKeyValues and at least one key, the row goes to the key cache so that
        // duplicate keys collapse into one insert; otherwise it is bound and batched at once.
        if (checkKeyValues && (primaryKeys != null) && (primaryKeys.length > 0)) {
        	putFileLineToCache(file_values);        	
        } else {
        	prepareStatementForAddWithPKs(file_values);
            addStatement.addBatch();
            addCounter++;
        }
        
        // Reaching 100 flushes both cached and directly batched rows through batchExecuteAdd,
        // which also empties the cache.
        if (addCounter >= REPLICATE_COMMIT_THRESHOLD) {
        	batchExecuteAdd();        	
            addCounter = 0;
        }
    }

	/**
	 * Put file line values to the cache
	 * A later line with a duplicate key replaces the earlier one
	 * 
	 * @param file_values
	 * @throws Throwable
	 */
	private void putFileLineToCache(String[] file_values) throws Throwable {
		if (tableFileValues == null) {
			tableFileValues = new Hashtable<String, String[]>();
		}
		
		String keyValues = getKeyValues(file_values);
		// An empty key string means the row is dropped without being counted.
		if (keyValues != null && keyValues.length() > 0) {
			// The cache holds a copy of the row's values.
			String[] values = new String[file_values.length];			
			System.arraycopy(file_values, 0, values, 0, values.length);
			// Hashtable.put returns the previous value, so addCounter counts distinct keys only.
			if (tableFileValues.put(keyValues, values) == null) {
				addCounter++; // only when the key doesn't exist, count it
				ServerLogger.debugThread(Level.WARNING, "ReplicationTask>> replicate tableName:"+tableName+", add data with key:"+keyValues);
			} else {
				//the duplicate data line replaces the cached one
				ServerLogger.debugThread(Level.WARNING, "ReplicationTask>> replicate tableName:"+tableName+", found duplicate data with key:"+keyValues+", the old one will be discarded!");				
			}			
		}
	}

	/**
	 * Get file lines from the cache and prepare them to the statement
	 * 
	 * @throws Throwable
	 */
	private void prepareStatementForAddFromCache() throws Throwable {
		if (tableFileValues == null) {
			return;
		}
		// Hashtable iteration order is unspecified, so cached rows reach the batch in no fixed
		// order.
		Set<Map.Entry<String, String[]>> entrySet = tableFileValues.entrySet();
		for (Map.Entry<String, String[]> entry:entrySet) {
			String key = entry.getKey();
			if (key == null) {
				continue;
			}
			ServerLogger.debugThread(Level.WARNING, "ReplicationTask>> replicate tableName:"+tableName+", add data with key:"+key+" to batch statement.");
			prepareStatementForAddWithPKs(entry.getValue());
			addStatement.addBatch();
		}
		// Setting the cache to null lets putFileLineToCache start a fresh one for the next rows.
		tableFileValues = null;
	}

    /**
     * prepare statement for add with PKs 
     * @param fileValues
     * @throws SQLException
     */
	private void prepareStatementForAddWithPKs(String[] fileValues) throws SQLException {
		// Embedded databases and unit test mode use the plain insert and bind columns from
		// parameter 1. Otherwise the key values fill parameters 1..k for the not-exists check and
		// the columns start at k+1; with 2 keys and 4 columns, keys go to 1 and 2 and columns to 3
		// through 6.
		if (DbHelper.isEmbedded(connection) || isUnitTest) {
			DatabaseUtilities.setUpPreparedStatement(addStatement, columnTypes, fileValues);
		} else {
			for (int i = 0; i < keyID.length; i++) {
				 DatabaseUtilities.setUpPreparedStatementForOneColumn(addStatement, columnTypes[keyID[i]], fileValues[keyID[i]], i+1);
			}
			DatabaseUtilities.setUpPreparedStatement(addStatement, columnTypes, fileValues, keyID.length+1);
		}
	}

    /**
     * Concatenate all the values of PKs as a string
     * @param values
     * @return the values string for all PKs
     * @throws Throwable
     */
	private String getKeyValues(String[] values) throws Throwable {
		// With no keys the result is empty, which putFileLineToCache treats as having no key.
		if (primaryKeys == null || primaryKeys.length < 1) {
			return "";
		}
		StringBuffer keyValues = new StringBuffer();
        // Key values are trimmed and joined with '-', so " 7 " and "ab" give "7-ab"; different
        // rows whose values join to the same text share one cache slot.
        for (int i = 0; i < keyID.length; i++) {
        	if (i > 0) {
        		keyValues.append("-");
        	}
        	keyValues.append(values[keyID[i]].trim());
        }		
		return keyValues.toString();
	}

    /**
     * Binds the key values to parameters 1..k of the SELECT and returns [DELETED, TIME_STAMP] as
     * strings from the first matching row, or null when none matches; the result set is closed in
     * every case.
     */
    private String[] fetchLocalRow(String[] tvalues, PreparedStatement stmt) throws Exception {
        ResultSet rset = null;
        try {
            for (int i = 0; i < keyID.length; i++) {
                DatabaseUtilities.setUpPreparedStatementForOneColumn(stmt, columnTypes[keyID[i]], tvalues[keyID[i]], i+1);
            }
            rset = stmt.executeQuery();
            if (!rset.next()) {
                return null;
            }
            
            String[] values = new String[2];
            values[0] = rset.getString("DELETED");
            values[1] = rset.getString("TIME_STAMP");

            return values;
        } finally {
            DatabaseUtilities.closeResultSet(rset);
        }
    }
    
    /**
     * Builds " WHERE K1=? AND K2=? " from primaryKeys. When DatabaseUtilities returns a non-empty
     * text for a key column, '=' is followed by that text instead of '?'. Without keys the result
     * is empty, and statements built from it carry no condition.
     */
    private String getWhereClause() {
        if (primaryKeys == null || primaryKeys.length < 1) {
            return "";
        }
        StringBuffer whereClause = new StringBuffer(" WHERE ");
        for (int i = 0; i < primaryKeys.length; i++) {
            if (i > 0) {
                whereClause.append(" AND ");
            }
            whereClause.append(primaryKeys[i]);
            String pkColType = DatabaseUtilities.getTablePKColumnTypeWithConvert(this.tableName, primaryKeys[i]); 
            if(pkColType != null && pkColType.length() > 0) {
                whereClause.append("="); 
                whereClause.append(pkColType);
            } else{
                whereClause.append("=? ");
            }   
        }
        return whereClause.toString();
    }
    
    /**
     * Get the column index in the record
     * @param columnName
     * @return the column index, or -1 if not found
     */
    protected int getColumnIndex(String columnName) {
        // The name-to-position map is built on first use from the current columnNames and never
        // rebuilt afterwards. Lookup is case-sensitive and returns -1 for a null or unknown name.
        int index = -1;
        if (this.columnNameIndex == null) {
            this.columnNameIndex = new HashMap<String, Integer>();
            for (int i = 0; i < columnNames.length; i++) {
                this.columnNameIndex.put(columnNames[i], i);
            }
        }
        if (columnName != null && this.columnNameIndex.get(columnName)!=null) {
            index = this.columnNameIndex.get(columnName).intValue();
        }
        return index;
    }
    
    /**
     * get column value
     * @param columnName
     * @param values
     * @return the column value
     */
    protected String getColumnValue(String columnName, String[] values) {
        // Unlike getColumnIndex this compares names ignoring case; returns null when no column
        // matches.
        for (int i = 0; i < columnNames.length; i++) {
            if (columnNames[i].equalsIgnoreCase(columnName)) {
                return values[i];
            }
        }
        return null;
    }
    
    /**
     * Process row data with merge for deletion
     * @param remoteValues
     * @throws Throwable
     */
    protected void processRowMergerForDel(String[] remoteValues) throws Throwable {
        // Binds parameters in the order buildRowMergeQueryForDel places them: local USN, then each
        // key value, then the run timestamp for T.TIME_STAMP. With one key that is USN at 1, key
        // at 2, timestamp at 3.
        int index = 1;
        int columnIndex = 0;
        
        //set USN
        columnIndex = getColumnIndex(TABLE_COLUMN_USN);
        String value = String.valueOf(this.tableReplicationUSN);
        DatabaseUtilities.setUpPreparedStatementForOneColumn(mergerStatement, this.columnTypes[columnIndex], value, index);
        index ++;
        //set PKs
        for (int i = 0; i < primaryKeys.length; i++ ) {
            columnIndex = this.getColumnIndex(primaryKeys[i]);
            value = remoteValues[columnIndex];
            DatabaseUtilities.setUpPreparedStatementForOneColumn(mergerStatement, this.columnTypes[columnIndex], value, index);
            index ++;
        }
        //set TIMESTAMP
        DatabaseUtilities.setUpPreparedStatementForOneColumn(mergerStatement, Types.BIGINT, String.valueOf(this.tableReplicationTimeStamp), index);
        index ++;
        //prepare statement
        mergerStatement.addBatch();
        this.mergerCounter++;
        // Runs the batch on the 101st queued merge row and starts counting again.
        if (this.mergerCounter > REPLICATE_COMMIT_THRESHOLD) {
            batchExecute(mergerStatement);
            this.mergerCounter = 0;
        }
    }
    
    /**
     * Process row data with merge
     * @param remoteValues
     * @param forDel
     */
    protected void processRowMerger(String[] remoteValues, boolean forDel) throws Throwable {
        //for deletion process
        if (forDel) {
            // A deletion stream binds only the USN, keys and timestamp, matching the smaller MERGE
            // built for forDel.
            processRowMergerForDel(remoteValues);
            return;
        }
        
        int index = 1;
        // Binds every column in header order, matching the SELECT list of buildRowMergeQuery, and
        // overwrites the USN value with the current local USN.
        ArrayList<String> columnsAll = getColumns(this.columnNames, true);
        for (int i = 0; i < columnsAll.size(); i++) {
            int columnIndex = getColumnIndex(columnsAll.get(i));
            String value = remoteValues[columnIndex];
            if (TABLE_COLUMN_USN.equalsIgnoreCase(columnsAll.get(i))) {
                value = String.valueOf(this.tableReplicationUSN);
            }
            DatabaseUtilities.setUpPreparedStatementForOneColumn(mergerStatement, this.columnTypes[columnIndex], value, index);
            index ++;
        }
        mergerStatement.addBatch();
        this.mergerCounter++;
        if (this.mergerCounter > REPLICATE_COMMIT_THRESHOLD) {
            batchExecute(mergerStatement);
            this.mergerCounter = 0;
        }
    }
    
    /**
     * build the merge SQL query to replicate the data from remote table
     * The DELETE flag logic is detailed as follows  
     *                 MATCHED                                     NOT MATCHED
     * Deleted        update deleted                               match database, don't insert new
     * Not deleted    update  or match database, insert new        insert new row
     * NULL           update  or match database, insert new        insert new row
     * Here MATCHED means match database
     * 
     * @param forDel
     * @param neglectDeleted
     * @return merge query
     */
    protected String buildRowMergeQuery(boolean forDel, boolean neglectDeleted) throws SQLException {
        if (forDel) {
            return buildRowMergeQueryForDel();
        }
        // Source row R is a one-row SELECT of parameters named after the columns, with CHAR
        // columns wrapped in CONVERT(CHAR(n),?), n from getColumnLength. For columns ID,NAME,USN
        // with key ID: MERGE INTO T1 AS T USING (SELECT ? as ID, ? as NAME, ? as USN) AS R ON
        // T.ID=R.ID WHEN MATCHED ... UPDATE SET T.NAME=R.NAME, T.USN=R.USN WHEN NOT MATCHED ...
        // INSERT (ID, NAME, USN) VALUES (R.ID, R.NAME, R.USN);
        StringBuffer sql = new StringBuffer();
        //first line
        sql.append("MERGE INTO ").append(this.tableName).append(" AS T USING ");
        //build data values
        sql.append("(SELECT ");
        ArrayList<String> columnsAll = getColumns(this.columnNames, true);
        for (int i = 0; i < columnsAll.size(); i++) {
            int columnIndex = getColumnIndex(columnsAll.get(i));
            if (Types.CHAR == this.columnTypes[columnIndex]) {
                sql.append(" CONVERT(CHAR(").append(getColumnLength(columnsAll.get(i))).append("),?) as ").append(columnsAll.get(i));
            } else {
                sql.append(" ? as ").append(columnsAll.get(i));
            }
            if (i < columnsAll.size()-1) {
                sql.append(",");
            }
        }        
        // The ON clause joins on every key. With delete precedence, a match is updated when the
        // remote row is newer and the local one live, or when the remote row is deleted, and a
        // miss is inserted only if the remote row is not deleted. Without it, any newer remote row
        // updates and every miss is inserted.
        sql.append(") AS R ON");
        //ON condition
        for (int i = 0; i < primaryKeys.length; i++) {
            sql.append(" T.").append(primaryKeys[i]).append("=").append("R.").append(primaryKeys[i]);
            if (i < primaryKeys.length-1) {
                sql.append(" AND");
            }
        }
        //WHEN MATCHED
        if (neglectDeleted) {
            //locally no matter what flag the row has, just update it
             sql.append(" WHEN MATCHED AND R.TIME_STAMP>T.TIME_STAMP THEN UPDATE SET");
        } else {
            //apply the delete precedence rule
            sql.append(" WHEN MATCHED AND ((R.TIME_STAMP>T.TIME_STAMP AND T.DELETED=0) OR R.DELETED=1) THEN UPDATE SET");
        }
        // The SET list holds every non-key column; key columns appear only in the ON clause and
        // the INSERT.
        ArrayList<String> columnsUpdate = getColumns(this.columnNames, false);
        for (int i = 0; i < columnsUpdate.size(); i++) {
            sql.append(" T.").append(columnsUpdate.get(i)).append("=R.").append(columnsUpdate.get(i));
            if (i < columnsUpdate.size()-1) {
                sql.append(", ");
            }
        }
        //WHEN NOT MATCHED
        if (neglectDeleted) {
            //locally no matter what flag the row has, just insert it
            sql.append(" WHEN NOT MATCHED THEN INSERT (");
        } else {
            sql.append(" WHEN NOT MATCHED AND R.DELETED=0 THEN INSERT (");
        }
        for (int i = 0; i < columnsAll.size(); i++) {
            sql.append(columnsAll.get(i));
            if (i < columnsAll.size()-1) {
                sql.append(", ");
            }
        }
        sql.append(") VALUES (");
        for (int i = 0; i < columnsAll.size(); i++) {
            sql.append("R.").append(columnsAll.get(i));
            if (i < columnsAll.size()-1) {
                sql.append(", ");
            }
        }
        // The statement ends with ';', which SQL Server requires after a MERGE.
        sql.append(");");
        ServerLogger.debugThread(Level.WARNING, "getRowMergerSql>> SQL:"+sql.toString());
        return sql.toString();
    }

    /**
     * Source row holds the USN parameter and one parameter per key, with CHAR keys converted as in
     * buildRowMergeQuery. A matched live row gets DELETED=1, the new USN and the TIME_STAMP
     * parameter, which comes last after the keys; unmatched keys and already deleted rows are left
     * alone.
     */
    private String buildRowMergeQueryForDel() throws SQLException {
        StringBuffer sql = new StringBuffer();
        sql.append("MERGE INTO ").append(this.tableName).append(" AS T USING (SELECT ");
        sql.append("? AS USN ");
        for (int i = 0; i < primaryKeys.length; i++) {
            int columnIndex = getColumnIndex(primaryKeys[i]);
            if (Types.CHAR == this.columnTypes[columnIndex]) {
                sql.append(", CONVERT(CHAR(").append(getColumnLength(primaryKeys[i])).append("),?) as ").append(primaryKeys[i]);
            } else {
                sql.append(", ? as ").append(primaryKeys[i]);
            }
        }
        sql.append(") AS R ON");
        //ON condition
        for (int i = 0; i < primaryKeys.length; i++) {
            sql.append(" T.").append(primaryKeys[i]).append("=").append("R.").append(primaryKeys[i]);
            if (i < primaryKeys.length-1) {
                sql.append(" AND ");
            }
        }
        sql.append(" WHEN MATCHED AND T.DELETED=0 THEN UPDATE SET");
        sql.append(" T.TIME_STAMP = ?, T.USN = R.USN, T.DELETED=1");
        sql.append(";");
        ServerLogger.debugThread(Level.WARNING, "getRowMergerSqlForDel>> SQL:"+sql.toString());
        return sql.toString();
    }
    
    /**
     * Appends to the caller's list the HASH of every SEM_CLIENT row marked deleted with a USN at
     * or above the first USN of the last merge run. It needs the connection and starting USN that
     * a merge replication run has already set.
     */
    protected void populateNewDeletedClientHash(ArrayList<String> deletedClientHashes) throws SQLException {
        if (connection == null) {
            throw new SQLException("The connection cannot be null!");
        }
        ServerLogger.debugThread(Level.WARNING, "populateNewDedeletedHash>> Begin...");
        long time = System.currentTimeMillis();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {        
            String sql = "SELECT HASH FROM SEM_CLIENT WHERE DELETED = 1 AND USN>=?";
            stmt = connection.prepareStatement(sql);
            stmt.setLong(1, this.tableReplicationStartingUSN);
            rs = stmt.executeQuery();
            while(rs.next()) {
                deletedClientHashes.add(rs.getString(1));
            }
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
        }
        long timeEnd = System.currentTimeMillis();
        ServerLogger.debugThread(Level.WARNING, "populateNewDedeletedHash>> Done, cost seconds: "+(timeEnd-time)/1000);
    }
    
    /**
     * Get all the columns
     * @param dbColumns
     * @param includingPrimaryKeys
     * @return all the columns
     */
    protected ArrayList<String> getColumns(String[] dbColumns, boolean includingPrimaryKeys) {
        // Keeps header order; with includingPrimaryKeys false, columns that isPrimaryKey matches,
        // ignoring case, are left out.
        ArrayList<String> allColumns = new ArrayList<String>();
        for (int i = 0; i < dbColumns.length; i++) {
            if (includingPrimaryKeys || !isPrimaryKey(dbColumns[i])) {
                allColumns.add(dbColumns[i]);
            }
        }
        return allColumns;
    }
    
    /**
     * check if the column is primary key 
     * @param column
     * @return result
     */
    protected boolean isPrimaryKey(String column) {
        boolean result = false;
        for (int i = 0; i < primaryKeys.length; i++) {
            if (column.equalsIgnoreCase(primaryKeys[i])) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Check if the Table Merger of replication is enabled
     * @return enabled the flag of enabling
     */
	protected boolean isTableMergerEnabled() {
        boolean enabledForCurrentTable = false;
		// Computed once per class. The property, default "1", must be "1", and the helper must be
		// embedded or satisfy isSQLHelper with a major version of 10 or higher. The flag is set to
		// false before the check, so if the check throws, later calls see false rather than
		// retrying.
		if (TABLEMERGER_ENABLED == null) {
			TABLEMERGER_ENABLED = false;
			String strEnabled = ScmProperties.get("scm.replication.tablemerger.enabled", "1");
	        DbHelper dbHelper = null;
	        try {
	            dbHelper = DbHelper.getInstance();
				if ("1".equalsIgnoreCase(strEnabled) 
						&& (dbHelper.isEmbeddedHelper() || (dbHelper.isSQLHelper() && dbHelper.getDBMajorVersion()>=10))) {
			            TABLEMERGER_ENABLED = true;
	            }
	        } finally {
	            if (dbHelper!=null) {
	                dbHelper.close();
	            }
	        }
		}
		// Per call, the merger also requires at least one primary key for the current table.
		if (TABLEMERGER_ENABLED && primaryKeys!=null && primaryKeys.length>0) {
		    enabledForCurrentTable = true;
		}
		return enabledForCurrentTable;
	}
    
	/**
	 * get the column's length from DB
	 * @param columnName
	 * @return column's length
	 * @throws SQLException
	 */
	protected int getColumnLength(String columnName) throws SQLException {
	    // Looks up TABLE.COLUMN in upper case, e.g. table orders and column id give ORDERS.ID, and
	    // returns -1 when the column is unknown. The map is loaded here only when no earlier merge
	    // run has loaded it.
	    int result = -1;
        if (this.columnLengths == null) {
            this.columnLengths = DatabaseUtilities.getTableColumnLength(connection, this.tableName);
        }
        String columnFullName = this.tableName+"."+columnName;
        Integer length = this.columnLengths.get(columnFullName.toUpperCase());      
        if (length != null) {
            result = length.intValue();
        }
        return result;
	}
}
