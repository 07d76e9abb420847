/*
 * Merges rows from a CSV source, whose header gives the column names, into a database table
 * matched on its primary key columns. replicateTable resolves column positions in initReplication,
 * then for each row processRow looks up the local row by key and queues a batched insert or
 * update. Flushes happen whenever a batch grows past the threshold, and once more at the end.
 * replicateNewItems instead runs one conditional insert per row, checked on the first key only.
 * Both entry points store the table, keys, columns and connection in instance fields that every
 * helper reads, so an instance handles one table at a time.
 */
package com.ralrora.scm.server.replication.table;

import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.util.CSVReader;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;

/**
 * 用于同步数据到DB
 */
public class DefaultTableReplicator {
	/**
	 * Batch size at which queued statements are executed, for both the prepared batches and the
	 * literal-SQL batch.
	 */
	public static final int REPLICATE_COMMIT_THRESHOLD = 100;
	/**
	 * Rows queued on addStatement and updateStatement since their last flush; they are reset to 0
	 * after each flush.
	 */
	protected int addCounter = 0;
	protected int updateCounter = 0;
	protected PreparedStatement addStatement;
	protected PreparedStatement updateStatement;
	/**
	 * A single USN taken once per replicateTable call and written into the USN column of every
	 * incoming row.
	 */
	protected long tableReplicationUSN;
	/**
	 * Prefix up to VALUES (, used by saveRow to build literal insert statements.
	 */
	private String insertSQL = "";
	
	/**
	 * Literal SQL strings queued by saveRow until the threshold is reached.
	 */
	private ArrayList batchList = new ArrayList();
	/**
	 * keyID[i] is the column index of primaryKeys[i], and it is used to bind key values into the
	 * WHERE parameters.
	 */
	private int[] keyID;
	/**
	 * -1 means the column is absent from the CSV header.
	 */
	private int DELETE_COL_ID = -1;
	private int TIMESTAMP_COL_ID = -1;
	private int USN_COL_ID = -1;

	/**
	 * Must run after the table, keys and column fields are set. Each key takes its first
	 * case-insensitive match, and the WHERE clause for updateStatement depends on keyID being
	 * filled.
	 */
	private void initReplication() throws Throwable {
		keyID = new int[primaryKeys.length];
		int i;
		for(i = 0; i < primaryKeys.length; i++)
			for(int j = 0; j < columnNames.length; j++)
				if(columnNames[j].equalsIgnoreCase(primaryKeys[i])) 
				{
					keyID[i] = j;
					break;
				}

		// Scanning from the end means the last column named DELETED wins if the header repeats it;
		// the same holds for USN and TIME_STAMP.
		for(i = columnNames.length - 1; i >= 0; i--)
			if("DELETED".equalsIgnoreCase(columnNames[i]))
			{
				DELETE_COL_ID = i;
				break;
			}

		for(i = columnNames.length - 1; i >= 0; i--)
			if("USN".equalsIgnoreCase(columnNames[i]))
			{
				USN_COL_ID = i;
				break;
			}

		for(i = columnNames.length - 1; i >= 0; i--)
			if("TIME_STAMP".equalsIgnoreCase(columnNames[i]))
			{
				TIMESTAMP_COL_ID = i;
				break;
			}
		
		addStatement = connection.prepareStatement(DatabaseUtilities.getInsertStatement(tableName, columnNames));
		insertSQL = "INSERT INTO " + tableName + "(" + columnNamesString + ") VALUES (";
		// The update SQL takes every column as a SET parameter first, then the key parameters of
		// the WHERE clause.
		updateStatement = connection.prepareStatement(DatabaseUtilities.getUpdateStatement(tableName, columnNames, getWhereClause()));
	}
	
	/**
	 * Returns the largest USN found in the incoming rows, not the USN written to the table. Rows
	 * without a USN column count as 0.
	 */
	private long replicateTable(CSVReader dataIn, String tableName,
			String primaryKeys[], Connection conn) throws Throwable {
		String columns[];
		
		connection = conn;
		this.tableName = tableName;
		this.primaryKeys = primaryKeys;
		columnNames = dataIn.getColumnNames();
		columnNamesString = DatabaseUtilities
				.formatColumns(columnNames);
		columnTypes = DatabaseUtilities.getSqlTypes(tableName,
				columnNamesString, conn);
		tableReplicationUSN = DatabaseUtilities.getNextUSN();
		initReplication();
		try {
			while (dataIn.next()) {
				columns = dataIn.getColumnValues();
				long rowUSN = 0L;
				// The original USN is kept for the maximum before being overwritten. For example,
				// incoming USNs 7 and 12 with a table USN of 50 store 50 on both rows and yield
				// 12.
				if (USN_COL_ID >= 0) {
					rowUSN = Long
							.parseLong(columns[USN_COL_ID]);
					columns[USN_COL_ID] = String.valueOf(tableReplicationUSN);
				}

				processRow(columns);
				maxUSN = Math.max(maxUSN, rowUSN);
			}

			// Flushes the rows left below the threshold. Inserts are executed before updates.
			if (addCounter > 0)
				batchExecute(addStatement);
			if (updateCounter > 0)
				batchExecute(updateStatement);
		} finally {
			// Statements are closed even when a row fails, but any queued batch is only executed
			// on the success path.
			DatabaseUtilities.closeStatement(addStatement);
			DatabaseUtilities.closeStatement(updateStatement);
		}
		return maxUSN;
	}
	
	/**
	 * Clearing after execution lets the same statement collect the next batch. Callers reset their
	 * own counters.
	 */
	protected void batchExecute(PreparedStatement ps) throws Throwable {
		ps.executeBatch();
		ps.clearBatch();
	}

	 protected void prepareStatementForUpdate(String columns[])
	 throws Throwable
	 {
	     DatabaseUtilities.setUpPreparedStatement(updateStatement, columnTypes, columns);
	     // Key parameters follow the column parameters. With 3 columns and 1 key, the key is bound
	     // at index 4.
	     for(int i = 0; i < keyID.length; i++)
	         DatabaseUtilities.setUpPreparedStatementForOneColumn(updateStatement, columnTypes[keyID[i]], columns[keyID[i]], columnTypes.length + i + 1);
	
	     updateStatement.addBatch();
	     updateCounter++;
	     // Uses >, so an update batch runs at 101 queued rows, while the add batch runs at 100.
	     if(updateCounter > REPLICATE_COMMIT_THRESHOLD)
	     {
	         batchExecute(updateStatement);
	         updateCounter = 0;
	     }
	 }
	 
	 protected String tableName;
	 protected String columnNamesString;
	 protected int columnTypes[];
	 protected String columnNames[];
	 protected Connection connection;
	 protected String primaryKeys[];
	 /**
	  * The running maximum of the incoming row USNs that replicateTable returns.
	  */
	 protected long maxUSN;

	public long replicateTable(String dataFile, String tableName, String primaryKeys[],
			Connection conn) throws Throwable {
		return replicateTable(
					new CSVReader(dataFile, getTableName(), ',', false, "UTF-8"),
					tableName, primaryKeys, conn);
	}

	public long replicateTable(InputStream dataIn, String tableName,
			String primaryKeys[], Connection conn) throws Throwable {		
		return replicateTable(new CSVReader(dataIn , 
					getTableName(), ',', false, "UTF-8", false), 
					tableName, primaryKeys, conn);
	}

	public void 
			replicateNewItems(InputStream dataIn,
							String tableName,
							String primaryKeys[],
							Connection conn)
			throws Throwable {
		CSVReader reader = new CSVReader(dataIn, tableName, ',', false, "UTF-8", false);

		connection = conn;
		this.tableName = tableName;
		this.primaryKeys = primaryKeys;
		columnNames = reader.getColumnNames();
		columnNamesString = DatabaseUtilities.formatColumns(columnNames);
		columnTypes = DatabaseUtilities
				.getSqlTypes(
							tableName,
							columnNamesString, conn);

		// The parameter types are shifted by one so that slot 0 carries the existence-check key,
		// bound as CHAR.
		int t[] = new int[columnTypes.length + 1];
		t[0] = Types.CHAR;
		for (int i = 0; i < columnTypes.length; i++)
			t[i + 1] = columnTypes[i];

		String insertSQL = DatabaseUtilities.getInsertStatement(tableName,
				columnNames);
		StringBuffer buffer = new StringBuffer();
		// The if not exists prefix is Transact-SQL syntax, so the whole statement relies on a
		// database that accepts it. Only primaryKeys[0] is checked.
		buffer.append("if not exists (select * from ");
		buffer.append(tableName);
		buffer.append(" where ");
		buffer.append(primaryKeys[0]);
		buffer.append(" = ?) ");
		buffer.append(insertSQL);
		int keyColID = getColumnIndex(primaryKeys[0]);
		PreparedStatement pstmt = null;
		try {
			pstmt = conn.prepareStatement(buffer.toString());
			String value[] = new String[columnNames.length + 1];
			while (reader.next())
			{
				for (int i = 0; i < columnNames.length; i++)
					value[i + 1] = reader.getValueByColumnIndex(i);

				// For columns (ID, NAME) keyed on ID, value becomes [id, id, name]: the key for
				// the check, then the insert values.
				value[0] = value[keyColID + 1];
				DatabaseUtilities.setUpPreparedStatement(pstmt, t, value);
				pstmt.executeUpdate();
			}

		} finally {
			DatabaseUtilities.closeStatement(pstmt);
		}
		return;
	}
	
	public String getTableName() {
		return tableName;
	}
	
	public String[] getPrimaryKeys() {
		return primaryKeys;
	}
	
	/**
	 * Rows are skipped without any write when there are no keys, or when the header lacks DELETED
	 * or TIME_STAMP. A row missing locally is inserted.
	 */
	private void processRow(String columns[]) throws Throwable
	{
	    if(primaryKeys == null || primaryKeys.length < 1)
	        return;
	    if(DELETE_COL_ID < 0 || TIMESTAMP_COL_ID < 0)
	        return;
	    String values[] = fetchLocalRow(columns);
	    if(values == null)
	    {
	        prepareStatementForAdd(columns);
	        return;
	    }
	
	    // A remotely deleted row only overwrites a local row that is not yet marked deleted; it is
	    // ignored otherwise.
	    if(Integer.parseInt(columns[DELETE_COL_ID]) != 0)
	    {
	        if(Integer.parseInt(values[0]) == 0)
	            prepareStatementForUpdate(columns);
	        return;
	    }
	
	    long localTimeStamp = Long.parseLong(values[1]);
	    long remoteTimeStamp = Long.parseLong(columns[TIMESTAMP_COL_ID]);
	    // The remote row must be strictly newer. Local 1000 against remote 1000 leaves the row
	    // unchanged, while remote 1001 updates it.
	    if(remoteTimeStamp > localTimeStamp)
	        prepareStatementForUpdate(columns);
	}
	
	protected void prepareStatementForAdd(String columns[]) throws Throwable {
		DatabaseUtilities.setUpPreparedStatement(addStatement, columnTypes,
				columns);
		addStatement.addBatch();
		addCounter++;
		// Uses >=, so the add batch runs every 100 rows.
		if (addCounter >= REPLICATE_COMMIT_THRESHOLD) {
			batchExecute(addStatement);
			addCounter = 0;
		}
	}
	
	/**
	 * Builds literal SQL rather than using prepared parameters and sends it through a plain
	 * Statement. Below the threshold the row only stays queued.
	 */
	protected void saveRow(String row[], boolean isNew) throws Throwable
	{
		Object sqlStatement = null;
	
		if(isNew)
			sqlStatement = DatabaseUtilities.getInsertStatement(insertSQL, columnNames, row);
		else
		{
			String where = getWhereClause(row);
			sqlStatement = DatabaseUtilities.getUpdateStatement(tableName, columnNames, where, row);
		}
		batchList.add(sqlStatement);
		if(batchList.size() < REPLICATE_COMMIT_THRESHOLD)
			return;
		Statement stmt = null;
		try
		{
			stmt = connection.createStatement();
			for(int i = 0; i < batchList.size(); i++)
				stmt.addBatch(batchList.get(i).toString());
	 
			stmt.executeBatch();
			stmt.clearBatch();
			batchList.clear();
		} finally {
			DatabaseUtilities.closeStatement(stmt);
		}
	}
		
	protected void insertRow(String row[]) throws Throwable
	{
	    // Unlike replicateTable, each row gets its own fresh USN. replaceColumnValue changes the
	    // caller's array in place.
	    row = replaceColumnValue("USN", row, String.valueOf(DatabaseUtilities.getNextUSN()));
	    saveRow(row, true);
	}

	private void deleteRow(String row[]) throws Throwable
	{
	    row = replaceColumnValue("USN", row, String.valueOf(DatabaseUtilities.getNextUSN()));
	    saveRow(row, false);
	}

	private void updateRow(String row[]) throws Throwable
	{
	    row = replaceColumnValue("USN", row, String.valueOf(DatabaseUtilities.getNextUSN()));
	    saveRow(row, false);
	}

	/**
	 * Returns {DELETED, TIME_STAMP} as strings for the row matching the key values, or null when
	 * none exists. Keys are bound as parameters 1 to k.
	 */
	private String[] fetchLocalRow(String rowToCompare[]) throws Exception
	{
	    String sql = "SELECT * FROM " + getTableName();
		String where = getWhereClause();
	    sql = sql + where;
	    PreparedStatement s = null;
	    ResultSet rs = null;
	    try
	    {
	        s = connection.prepareStatement(sql);
	        for(int i = 0; i < keyID.length; i++)
	            DatabaseUtilities.setUpPreparedStatementForOneColumn(s, columnTypes[keyID[i]], rowToCompare[keyID[i]], i + 1);
	        rs = s.executeQuery();
	        if(!rs.next())
	            return null;
	        String existingRow[] = new String[2];
	        existingRow[0] = rs.getString("DELETED");
	        existingRow[1] = rs.getString("TIME_STAMP");
	        return existingRow;
	    } finally {
	        DatabaseUtilities.closeResultSet(rs);
	        DatabaseUtilities.closeStatement(s);
	    }
	}
		
	/**
	 * Uses the keyID length, so initReplication must have run before it. It returns an empty
	 * clause when there are no keys.
	 */
	private String getWhereClause()
	{
	    if(primaryKeys == null || primaryKeys.length < 1)
	        return "";
	    StringBuffer buffer = new StringBuffer();
	    buffer.append(" WHERE ");
	    for(int i = 0; i < keyID.length; i++)
	    {
	        if(i > 0)
	            buffer.append(" AND ");
	        buffer.append(primaryKeys[i]);
	        buffer.append("=? ");
	    }
	
	    return buffer.toString();
	}
	
	/**
	 * For keys (ID, CODE) and a key value O'Neil, this produces WHERE ID = '5' AND CODE =
	 * 'O''Neil'.
	 */
	private String getWhereClause(String row[])
	{
	    if(primaryKeys == null || primaryKeys.length < 1)
	        return "";
	    StringBuffer buffer = new StringBuffer();
	    buffer.append(" WHERE ");
	    for(int i = 0; i < keyID.length; i++)
	    {
	        if(i > 0)
	            buffer.append(" AND ");
	        buffer.append(primaryKeys[i]);
	        buffer.append(" = ");
	        // quotes inside the key value are doubled so they stay within the SQL literal
	        String keyValue = row[keyID[i]];
	        if(keyValue != null)
	            keyValue = keyValue.replaceAll("'", "''");
	        buffer.append("'" + keyValue + "'");
	    }
	
	    return buffer.toString();
	}

	private int getColumnIndex(String columnName)
	{
	    for(int i = 0; i < columnNames.length; i++)
	    {
	        if(columnNames[i].equalsIgnoreCase(columnName))
	            return i;
	    }
	
	    return -1;
	}
	
	protected String getColumnValue(String columnName, String row[])
	{
	    for(int i = 0; i < columnNames.length; i++)
	    {
	        if(columnNames[i].equalsIgnoreCase(columnName))
	            return row[i];
	    }
	
	    return null;
	}
	
	/**
	 * Results are placed in the order of the requested columns rather than the table order. The
	 * array is sized to all columns, and unmatched slots stay null.
	 */
	private String[] getColumnsValues(String columns[], String row[])
	{
	    if(columns == null || columns.length < 1)
	        return null;
	    String values[] = new String[columnNames.length];
	    for(int i = 0; i < columns.length; i++)
	    {
	        for(int j = 0; j < columnNames.length; j++)
	            if(columnNames[j].equalsIgnoreCase(columns[i]))
	                values[i] = row[j];
	
	    }
	
	    return values;
	}

	/**
	 * Replaces every case-insensitive match and returns the same array it was given.
	 */
	private String[] replaceColumnValue(String columnName, String row[], String newValue)
	{
	    for(int i = 0; i < columnNames.length; i++)
	        if(columnNames[i].equalsIgnoreCase(columnName))
	            row[i] = newValue;
	
	    return row;
	}
}
