/*
 * Loads exported table rows from CSV files under a content folder into the local database.
 * synchronizeTableData walks four subfolders in a fixed order: tabledata, rptdata, logdata,
 * iddata. Each file names its target table, which is truncated (except BASIC_METADATA) and
 * refilled row by row. Rows are inserted, or updated instead on a primary key violation, using key
 * names cached per instance in tablePKHash. Data table rows get fresh USNs from the USNProvider,
 * log rows go to the current log table named in LOG_CONFIG, and the running maxUSN is threaded
 * through every call and returned.
 */
package com.ralrora.scm.install.util;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.db.util.DbUtil;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.CSVReader;
import com.ralrora.scm.util.StringUtilities;

import java.io.File;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;

public class TableSynchronizer
{
    /**
     * Table type codes. Each selects the subfolder that is read and how USN and LOG_CONFIG are
     * handled; IDENTITY_TABLE rows never affect maxUSN.
     */
    public static final int DATA_TABLE = 1;
    public static final int LOG_TABLE = 2;
    public static final int RPT_TABLE = 3;
    public static final int IDENTITY_TABLE = 4;
    
    /**
     * Maps table name to comma-separated primary key column names. It is filled lazily on the
     * first getPrimaryKeys call and reused for every later table on this instance.
     */
    private Hashtable<String, String> tablePKHash = null;

    /**
     * Synchronize Table data
     * @param baseFolder
     * @param connection
     * @param usnProvider
     * @param maxUSN
     * @return maxUSN
     * @throws Throwable
     */
    public long synchronizeTableData (String baseFolder, Connection connection,
            USNProvider usnProvider, long maxUSN) throws Throwable
    {
        // Four passes run in order: data, report, log, identity. Each takes the previous pass's
        // maxUSN and can only raise it, since rows are combined with Math.max.
        maxUSN = synchronizeTableData(DATA_TABLE, baseFolder, connection,
                usnProvider, maxUSN);

        System.out.println("Synchronized Table Data");

        maxUSN = synchronizeTableData(RPT_TABLE, baseFolder, connection,
                usnProvider, maxUSN);

        System.out.println("Synchronized Report Data");
        
        // SWITCH_TIME is reset just before log rows are loaded, and this happens even when there
        // is no logdata folder.
        initializeLogConfig(connection);

        maxUSN = synchronizeTableData(LOG_TABLE, baseFolder, connection,
                usnProvider, maxUSN);

        System.out.println("Synchronized Log Data");

        maxUSN = synchronizeTableData(IDENTITY_TABLE, baseFolder, connection,
                usnProvider, maxUSN);

        System.out.println("Synchronized Identity Map Data");

        return maxUSN;
    }
    
    /**
     * Sets SWITCH_TIME to the current server time on every LOG_CONFIG row, since there is no WHERE
     * clause, and logs how many rows changed.
     */
    private void initializeLogConfig(Connection connection) throws SQLException {
    	PreparedStatement pst = null;
    	try {
    		pst = connection.prepareStatement("UPDATE LOG_CONFIG SET SWITCH_TIME=?");
    		pst.setLong(1, TimeUtil.getServerTime());
    		int updated = pst.executeUpdate();
    		ServerLogger.debugThreadInfo("TableSynchronizer>initializeLogConfig>> Initialized " + updated + " rows in LOG_CONFIG");
    	} finally {
    		DatabaseUtilities.closeStatement(pst);
    	}
    }
    
    /**
     * Synchronize Table data
     * @param tableType
     * @param baseFolder
     * @param connection
     * @param usnProvider
     * @param maxUSN
     * @return maxUSN
     * @throws Throwable
     */
    private long synchronizeTableData (int tableType, String baseFolder,
            Connection connection, USNProvider usnProvider, long maxUSN)
            throws Throwable
    {
        // Maps the table type to its subfolder name; an unknown type throws before any folder is
        // touched.
        String suffix = "tabledata";

        switch (tableType)
        {
            case DATA_TABLE:
                suffix = "tabledata";
                break;
            case IDENTITY_TABLE:
                suffix = "iddata";
                break;
            case RPT_TABLE:
                suffix = "rptdata";
                break;
            case LOG_TABLE:
                suffix = "logdata";
                break;
            default:
                throw new Exception("Invalid Table Type");
        }
        String tableDataFolderName = baseFolder + System.getProperty("file.separator") + suffix;

        File tableDataFolder = new File(tableDataFolderName);

        // A missing subfolder is not an error: the pass returns maxUSN unchanged.
        if (!tableDataFolder.exists()) 
            return maxUSN;

        // list() gives bare file names in no guaranteed order, or null if the folder cannot be
        // listed, in which case maxUSN is also returned unchanged.
        String[] tableDataFiles = tableDataFolder.list();

        //Each file corresponds to one Table
        if (tableDataFiles != null)
        {
            for (int i = 0; i < tableDataFiles.length; i++)
            {
            	System.out.println(tableDataFiles[i]);
            	// Database space is checked before each file is loaded.
            	DbUtil.checkEnoughDatabaseSpace(connection, false, true, true);
            	
                String tableDataFileName = tableDataFiles[i];
                maxUSN = synchronizeTableData(tableDataFolderName,
                        tableDataFileName, tableType, connection, usnProvider,
                        maxUSN);
            }
        }

        return maxUSN;
    }

    /**
     * Clear the data in the table and Synchronize data for this file
     * @param folderName
     * @param fileName
     * @param tableType
     * @param connection
     * @param usnProvider
     * @param maxUSN
     * @return maxUSN (return the max of the tables USN or LSN depending on the tableType
     */
    private long synchronizeTableData (String folderName, String fileName,
            int tableType, Connection connection, USNProvider usnProvider,
            long maxUSN) throws Throwable
    {
        // The table name is the file name up to its first hyphen, uppercased: "agent_info-3.csv"
        // gives "AGENT_INFO". A name with no hyphen, such as "items.csv", is used whole as
        // "ITEMS.CSV".
        String tableName = fileName;
        int hyphenIndex = fileName.indexOf("-");
        if (hyphenIndex != -1)
        {
            tableName = fileName.substring(0, hyphenIndex);
        }

        tableName = tableName.toUpperCase();
        //Delete all records in the tableName only if synchronizing to full table data

        if (tableName != null && !tableName.equalsIgnoreCase("BASIC_METADATA"))
        {
            // Every table other than BASIC_METADATA must exist, checked case-insensitively, and is
            // emptied with TRUNCATE before loading, so the file's rows replace the local content
            // rather than merge with it.
            if (!isExistingTable(connection, tableName))
            {
                throw new SQLException("Table not found: " + tableName);
            }
            Statement stmt = null;
            try
            {
                stmt = connection.createStatement();

                stmt.executeUpdate("TRUNCATE TABLE " + tableName);
            }
            finally
            {
                DatabaseUtilities.closeStatement(stmt);
            }
        }
        
        String fullyQualifiedFileName = folderName + System.getProperty("file.separator") + fileName;
        return synchronizeTable(fullyQualifiedFileName, tableName, tableType, connection, usnProvider, maxUSN);
    }

    
    /**
     * Synchronize a particular File
     * 
     * @param fileName
     * @param tableName
     * @param tableType - DATA or LOG or RPT or ID_MAP
     * @param connection
     * @param usnProvider
     * @param maxUSN
     * @return maxUSN
     * @throws Throwable
     */
    private long synchronizeTable (String fileName, String tableName,
            int tableType, Connection connection, USNProvider usnProvider, long maxUSN)
            throws Throwable
    {
    	// For log tables, a positive log type found from the name sends rows into the table that
    	// LOG_CONFIG lists as CURRENT_TABLE for that type. An empty or missing entry keeps the
    	// file's own table name. logType stays -1 for other types, which later skips the row count
    	// update.
    	int logType = -1;
    	if (tableType == LOG_TABLE) {
    		logType = DbUtil.getLogTypeFromTableName(tableName);
    		if (logType > 0) {
    			String tmp = this.getCurrentLogTableName(connection, logType);
    			if (!StringUtilities.isEmpty(tmp)) {
    				tableName = tmp;
    			}
    		}
    	}
    	
    	char fileSeparator = ',';
    	if (tableName.startsWith("AGENT_") || tableName.startsWith("ENFORCER_")) {
    		//there is , in agent host name.
    		fileSeparator = '`';
    	}
    	
        // Column names come from the file; their SQL types are then looked up from the target
        // table in the same order, so both arrays line up by index.
        CSVReader reader = new CSVReader(fileName, tableName, fileSeparator, false, "UTF-8");

        String[] columnNames = reader.getColumnNames();
        String columnNamesString = formatColumns(columnNames);
        int[] columnTypes = DatabaseUtilities.getSqlTypes(tableName,
                columnNamesString, connection);

        // One values array is reused for every row. insertRow may overwrite its USN entry in
        // place, so the USN read below is the value actually inserted.
        String[] values = new String[columnNames.length];

        String[] primaryKeys = getPrimaryKeys(tableName, connection);
        int[] primaryKeyIndices = getPrimaryKeyIndices(tableName, columnNames, connection);
        
        int recordCount = 0;
        while (reader.next())
        {
        	//Go through and populate the values
            for (int i = 0; i < columnNames.length; i++)
            {
                values[i] = reader.getValueByColumnIndex(i);
            }

            insertRow (tableName, tableType, values, columnNames,
                    columnNamesString, columnTypes, connection, usnProvider, primaryKeys, primaryKeyIndices);
            recordCount++;

            //Get the max usn
            if (tableType != IDENTITY_TABLE)
            {
                String usnString = "0";
                switch (tableType)
                {
                    case DATA_TABLE:
                        usnString = getColumnValue("USN", values, columnNames);
                        break;
                    case LOG_TABLE:
                        usnString = getColumnValue("USN", values, columnNames);
                        break;
                    case RPT_TABLE:
                        usnString = getColumnValue("USN", values, columnNames);
                        break;
                }
                
                long usn = 0; // This is a long USN
                if (null != usnString)
                {
                    try {usn = Long.parseLong(usnString);} catch (Exception ex) {} // If USN is not parsed, then it'll be 0
                }
                maxUSN = Math.max(maxUSN, usn);
            }
        }

        // CURRENT_ROWS grows by the number of rows read from this file. This happens only when a
        // log type was resolved and at least one row was read.
        if(recordCount > 0){
        	if (logType > 0) {
        		this.increaseLogRecordCount(connection, logType, recordCount);
        	}
        	
        	ServerLogger.debugThreadInfo("TableSynchronizer>synchronizeTable>> Totally inserted " + recordCount + " records into " + tableName);
        }
        return maxUSN;
    }
    
    /**
     * Scans every table the driver reports across all catalogs and schemas, comparing names
     * case-insensitively; returns false when none matches.
     */
    private boolean isExistingTable(Connection connection, String tableName) throws SQLException {
    	ResultSet rs = null;
    	try {
    		rs = connection.getMetaData().getTables(null, null, null, null);
    		while (rs.next()) {
    			if (tableName.equalsIgnoreCase(rs.getString("TABLE_NAME"))) {
    				return true;
    			}
    		}
    		return false;
    	} finally {
    		DatabaseUtilities.closeResultSet(rs);
    	}
    }
    
    /**
     * Adds recordCount to CURRENT_ROWS for the one log type. Zero matched rows only logs a warning
     * and does not throw.
     */
    private void increaseLogRecordCount(Connection connection, int logType, int recordCount) throws SQLException {
    	PreparedStatement pst = null;
    	try {
    		pst = connection.prepareStatement("UPDATE LOG_CONFIG SET CURRENT_ROWS = CURRENT_ROWS + ? WHERE LOG_TYPE=?");
    		pst.setInt(1, recordCount);
    		pst.setInt(2, logType);
    		if(pst.executeUpdate() > 0) {
    			ServerLogger.debugThreadInfo("TableSynchronizer>increaseLogRecordCount>> Add " + recordCount + " to the record count of logType " + logType);
    		} else {
    			ServerLogger.debugThreadWarning("TableSynchronizer>increaseLogRecordCount>> Failed to increase the record count for logType " + logType);
    		}
    	} finally {
    		DatabaseUtilities.closeStatement(pst);
    	}
    }
    
    /**
     * Returns null when LOG_CONFIG has no row for the type, and the caller then keeps its own
     * table name.
     */
    private String getCurrentLogTableName(Connection connection, int logType) throws SQLException {
    	PreparedStatement pst = null;
    	ResultSet rs = null;
    	String table = null;
    	try {
    		pst = connection.prepareStatement("SELECT CURRENT_TABLE FROM LOG_CONFIG WHERE LOG_TYPE=?");
    		pst.setInt(1, logType);
    		
    		rs = pst.executeQuery();
    		if (rs.next()) {
    			table = rs.getString("CURRENT_TABLE");
    		}
    		ServerLogger.debugThreadInfo("TableSynchronizer>getCurrentLogTableName>> The current log table name is " + table + " for logType=" + logType);
    		return table;
    	} finally {
    		DatabaseUtilities.closeResultSet(rs);
    		DatabaseUtilities.closeStatement(pst);
    	}
    }

    
    /**
     * Given the parsed data, insert the row into the table; on a primary key
     * violation, update the existing row instead
     * 
     * @param tableName
     * @param tableType
     * @param remoteValues
     * @param columnNames
     * @param columnNamesString
     * @param columnTypes
     * @param connection
     * @param usnProvider
     * @param primaryKeys
     * @param primaryKeyIndices
     * @throws Throwable
     */
    private void insertRow (String tableName, int tableType, String[] remoteValues,
            String[] columnNames, String columnNamesString, int[] columnTypes, 
            Connection connection, USNProvider usnProvider,
            String[] primaryKeys, int[] primaryKeyIndices) throws Throwable
    {
        // Data table rows never keep the remote USN: each takes the next value from usnProvider,
        // written into the caller's values array.
        if (tableType == DATA_TABLE)
        {
            long newUSN = usnProvider.getNext();
            remoteValues = replaceColumnValue(columnNames, "USN", remoteValues, String.valueOf(newUSN));
        }

        // now insert the whole row
        String statementString = DatabaseUtilities.getInsertStatement(
                tableName, columnNames);
        PreparedStatement statement = null;
        try
        {
            statement = connection.prepareStatement(statementString);
            DatabaseUtilities.setUpPreparedStatement(statement, columnTypes,
                    remoteValues);
            statement.executeUpdate();
        }
        catch (SQLException e)
        {
    		//Error code due to duplicate
        	if (DatabaseUtilities.isPKViolation(connection, e.getErrorCode()) && null != primaryKeys && null != primaryKeyIndices) {
        		statementString  = DatabaseUtilities.getUpdateWithConditionStatement (tableName, columnNames, primaryKeys);
        		
        		// Update parameters are all column values followed by the key column values, in
        		// the order the key names are listed. Example: columns A, B, C with keys "C,A"
        		// give indices [2, 0], values A, B, C, C, A, and matching types.
        		int newArraySize = remoteValues.length + primaryKeys.length;
        		String[] newValueArray = new String[newArraySize];
        		System.arraycopy(remoteValues, 0, newValueArray, 0, remoteValues.length);
        		int[] newTypesArray = new int[newArraySize];
        		System.arraycopy(columnTypes, 0 , newTypesArray, 0, columnTypes.length);
        		for (int i = 0; i < primaryKeyIndices.length; i ++) {
        			newValueArray[remoteValues.length + i] = remoteValues[primaryKeyIndices[i]];
        			newTypesArray[columnTypes.length + i ] = columnTypes[primaryKeyIndices[i]];
        		}
        		
        		try {
        			// The failed insert statement is closed before the update is prepared into the
        			// same variable; the finally block then closes the update statement.
        			InstallationUtilities.closeStatement(statement);
        			statement = connection.prepareStatement(statementString);
        			DatabaseUtilities.setUpPreparedStatement(statement, newTypesArray, newValueArray);
        			statement.executeUpdate();
        		} catch (SQLException e1){
        			// A failing update prints its statement and every parameter with its type,
        			// then rethrows the update's own error.
        			System.err.println(statementString);
                    for (int i = 0; i < newValueArray.length; i++)
                    {
                        System.err.println("newTypesArray[" + i + "] = " + newTypesArray[i] + ";");
                        System.err.println("newValueArray[" + i + "] = " + newValueArray[i] + ";");
                    }
        			throw e1;
        		}
        	} else { 
        		System.err.println(statementString);
        		for (int i = 0; i < remoteValues.length; i++)
        		{
        			System.err.println("columnTypes[" + i + "] = " + columnTypes[i] + ";");
        			System.err.println("remoteValues[" + i + "] = " + remoteValues[i] + ";");
        		}
        		throw e;
        	}
        }
        finally
        {
            InstallationUtilities.closeStatement(statement);
        }
    }

    /**
     * Format the Column Names into a String as "COL1, COL2 etc" and return
     * @param names
     * @return
     */
    private String formatColumns (String[] names)
    {
        // Example: ["ID", "NAME"] becomes "ID, NAME", and an empty array gives an empty string.
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < names.length; i++)
        {
            if (i > 0)
            {
                buffer.append(", ");
            }
            buffer.append(names[i]);
        }
        return buffer.toString();
    }

    /**
     * Given the names of the Columns and the Values in this table, return the
     * value corresponding to the given columnName
     * 
     * @param columnName
     * @param values
     * @param columnNames
     * @return
     */
    private String getColumnValue (String columnName, String[] values,
            String[] columnNames)
    {
        // Matches case-insensitively and the first matching column wins; null means the column is
        // absent.
        for (int i = 0; i < columnNames.length; i++)
        {
            if (columnNames[i].equalsIgnoreCase(columnName))
            {
                return values[i];
            }
        }
        return null;
    }

    /**
     * Changes the given array in place and returns that same array. Every column matching the
     * name, ignoring case, gets newValue, and no match leaves the array unchanged.
     */
    private String[] replaceColumnValue(String[] columnNames, String columnName, String[] values, String newValue) {
        for (int i = 0; i < columnNames.length; i++)
        {
            if (columnNames[i].equalsIgnoreCase(columnName))
            {
                values[i] = newValue;
            }
        }
        return values;
    }
    
    /**
     * The key map source is chosen from three recognized database product names. For any other
     * product the map stays null, so detection is repeated on each call and null is returned.
     */
    private String[] getPrimaryKeys (String tableName, Connection conn) throws SQLException{
        if (null == tablePKHash) {
        	DatabaseMetaData meta = conn.getMetaData();
            String dbms = meta.getDatabaseProductName();
        	
            if ("Microsoft SQL Server".equals(dbms)) {
                tablePKHash = DbHelper.getSqlServerTablePrimaryKey(conn);
            } else if ("SQL Anywhere".equals(dbms)) {
                tablePKHash = new Hashtable<String, String>();
                DbHelper.getEmbeddedTablePrimaryKey(conn, tablePKHash);
            } else if ("HSQL Database Engine".equals(dbms)) {
                tablePKHash = DbHelper.getHsqlTablePrimaryKey();
            }
        }
        
        if (null == tablePKHash) 
			return null;
        
        // Lookup is by exact table name. The stored string is split on commas without trimming, so
        // "ID,SITE_ID" gives ["ID", "SITE_ID"].
        String pKeys = tablePKHash.get(tableName);
        if (null == pKeys) {
            return null;
        }
        return pKeys.split(",");
    }

    /**
     * For each primary key name, returns the position of the case-insensitively matching column in
     * columnNames. With no key entry it returns an empty array rather than null.
     */
    private int[] getPrimaryKeyIndices(final String tableName, final String[] columnNames, final Connection conn)  throws SQLException   {
    	String[] strPKeys = getPrimaryKeys(tableName, conn);
      if (null == strPKeys) {
          return new int[0];
      }
        
    	int[] retValues = new int[strPKeys.length];
    	for (int i = 0; i < strPKeys.length; i ++)
    	{
    		for (int j = 0; j < columnNames.length; j ++) {
    			if (strPKeys[i].equalsIgnoreCase(columnNames[j])) {
    				retValues[i] = j;
    				break;
    			}
    		}
    	}
    	return retValues;
    }

}
