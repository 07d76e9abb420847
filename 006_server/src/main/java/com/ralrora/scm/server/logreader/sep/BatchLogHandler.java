package com.ralrora.scm.server.logreader.sep;

import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.logreader.Lop;
import com.ralrora.scm.server.task.TaskMonitor;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.StringUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

/**
 *
 * Handles log files using the JDBC batch APIs.
 *
 */
public final class BatchLogHandler {

    private Connection m_conn = null;
    private int m_nBatchSize = 2000;

    private final HashMap m_hStatements = new HashMap();
    private final HashMap m_hColumnData = new HashMap();

    private static final String BOGUS_KEY = "BOGUS";

    /**
     * Passing true caps the configured batch size at 300; a smaller configured size is kept as is.
     */
    public BatchLogHandler(Connection cConn, boolean bLimitSize) {
        m_conn = cConn;
        m_nBatchSize = ScmProperties.getBatchSize();
        if (bLimitSize  &&  m_nBatchSize > 300) {
            m_nBatchSize = 300;
        }
        ServerLogger.debugThreadFine("Batch size: " + m_nBatchSize);
    }

    /**
     * Closes all prepared statements and clears the cached table data.
     * 
     */
    public void close () {
        Iterator iter = m_hStatements.values().iterator();
        PreparedStatement ps = null;
        
        while (iter.hasNext()) {
            ps = (PreparedStatement)iter.next();
            DatabaseUtilities.closeStatement(ps);
        }

        m_hStatements.clear();
        m_hColumnData.clear();
    }

    /**
     * Processes the given log file and inserts the records into the
     * given table.  If there is an invalid record, this will insert all
     * remaining valid records, but throw an exception indicating there
     * was an error.
     * 
     * @param f The log file
     * @param logType The log type
     * @param sTable The table name
     * 
     * @throws IllegalArgumentException If the table name is null or blank
     * @throws ServerException If there is a non-SQL error
     * @throws SQLException If there is a SQL error
     */
    public void process(File f, int logType, String sTable)
            throws IllegalArgumentException, ServerException, SQLException {
        FileInputStream fis = null;
        boolean bRecordError = false;

        if (m_conn == null) {
            throw new IllegalArgumentException("Database connection is null");
        }
        if (sTable == null  ||  sTable.length() == 0) {
            throw new IllegalArgumentException("Table name is null or blank");
        }
        try {
            Integer intLogType = logType;
            // Column layout is cached per log type while statements are cached per table name, so
            // every table used for one log type must have the same columns.
            TableData td = (TableData)m_hColumnData.get(intLogType);
            if (td == null) {
                td = getTableData(sTable);
                m_hColumnData.put(intLogType, td);
            }

            // log type 205 carries an ALERT column that must be 0 or 1
            int nAlertIdx = (logType == 205)
                    ? td.getColumnIndex("ALERT")
                    : -1;
            int nKeyIdx = td.getPrimaryKeyIndex();

            PreparedStatement ps = (PreparedStatement)m_hStatements.get(sTable);
            String[] columnNames = td.getColumnNames();

            if (ps == null) {
                String sql = DatabaseUtilities.getInsertStatement(
                    sTable, columnNames);

                // The first ? is the key guard and comes before the insert's own placeholders, so
                // a row whose key already exists is skipped rather than inserted twice.
                StringBuffer sb = new StringBuffer();
                sb.append("if not exists (select * from ").append(sTable)
                    .append(" where ").append(columnNames[nKeyIdx])
                    .append(" = ?) ")
                    .append(sql);

                ps = m_conn.prepareStatement(sb.toString());
                m_hStatements.put(sTable, ps);
            }
            
            int[] maxLen = td.getMaxLengths();
            int[] sqlTypes = td.getSQLTypes();
            String[] defaults = td.getDefaults();

            Object oData = null;
            String line;
            int count = 0;
            fis = new FileInputStream(f);
            InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
            BufferedReader br = new BufferedReader(isr);
            String[] parts;
            String value;
            // Reading stops at the first empty line as well as at end of file, so any lines after
            // a blank line are not inserted.
            while ((line = br.readLine()) != null  &&  line.length() != 0) {
                try {
                    parts = StringUtilities.parse(line, "`");

                    if (logType == 205  &&  nAlertIdx < parts.length  &&
                            !("0".equals(parts[nAlertIdx])  ||
                              "1".equals(parts[nAlertIdx]))) {
                        // anything other than 0 or 1 is treated as no alert
                        parts[nAlertIdx] = "0";
                    }
                    
                    List data = new ArrayList(Arrays.asList(parts));
                    int nLength;

                    // Fields missing at the end of the line, or empty, get the column default;
                    // text columns are cut to their length and binary columns to twice it
                    // (VARBINARY(16) keeps 32 characters); other types pass through unchanged.
                    for (int i = 0; i < maxLen.length; i++) {
                        nLength = maxLen[i];
                        
                        if (i >= parts.length) {
                            data.add(defaults[i]);
                        }
                        else if (parts[i].length() == 0) {
                            data.set(i, defaults[i]);
                        }
                        else {
                            switch (sqlTypes[i]) {
                                case Types.LONGVARCHAR:
                                case Types.VARCHAR:
                                case Types.CHAR:
                                    data.set(i, Lop.lop_it(parts[i], nLength,
                                        false));
                                    break;
                                case Types.LONGVARBINARY:
                                case Types.VARBINARY:
                                case Types.BINARY:
                                    data.set(i, Lop.lop_it(parts[i], nLength * 2,
                                        false));
                                    break;
                            }
                        }
                    }

                    // The key value becomes parameter 1 for the guard clause; a line too short to
                    // hold the key uses BOGUS_KEY instead.
                    value = (nKeyIdx >= parts.length) ? BOGUS_KEY :
                        parts[nKeyIdx];
                    data.add(0, value);

                    // Types are shifted one place to line up with the data list, with slot 0
                    // holding the key column's type.
                    int[] nAllSqlTypes = new int[sqlTypes.length + 1];
                    nAllSqlTypes[0] = sqlTypes[nKeyIdx];
                    for (int i = 0; i < sqlTypes.length; i++) {
                        nAllSqlTypes[i + 1] = sqlTypes[i];
                    }

                    DatabaseUtilities.setUpPreparedStatement(ps,
                        nAllSqlTypes, (String[])data.toArray(
                        new String[data.size()]));

                    ps.addBatch();
                    count++;
                    // Every m_nBatchSize rows the batch is sent and, when auto-commit is off,
                    // committed; count restarts so the tail flush below only sends rows added
                    // since.
                    if (count % m_nBatchSize == 0) {
                        ServerLogger.debugThreadFine(
                            "Batch update record count: " + count);
                        ps.executeBatch();
                        if (!m_conn.getAutoCommit()) {
                            m_conn.commit();
                        }
                        count = 0;
                    }
                }
                catch (BatchUpdateException bue) {
                    bRecordError = true;
                    ServerLogger.log(this, bue);
                    TaskMonitor.setError("AgentLogCollector", bue);
                    count = 0;
                }
                catch (SQLException sql) {
                    bRecordError = true;
                    ServerLogger.debugThread(Level.WARNING,
                            "SQLException on line: " + line);
                    ServerLogger.log(this, sql);
                    TaskMonitor.setError("AgentLogCollector", sql);
                }
            }

            // execute the records left over from the loop above
            if (count != 0) {
                ServerLogger.debugThreadFine(
                    "Batch update record count: " + count);
                ps.executeBatch();
                if (!m_conn.getAutoCommit()) {
                    m_conn.commit();
                }
            }

            // Raised only after all remaining rows have been flushed, so valid rows are kept even
            // though the call fails.
            if (bRecordError) {
                throw new SQLException("See previous error list.");
            }
        }
        catch (IOException ioe) {
            ServerException se = new ServerException(-1996423168, 135);
            se.setRootCause(ioe);
            throw se;
        }
        catch (SQLException sql) {
            throw sql;
        }
        catch (Throwable t) {
            ServerException se = new ServerException(386007040, 58);
            se.setRootCause(t);
            throw se;
        }
        finally {
            // Closing the stream also releases the reader built on top of it.
            if (fis != null) {
                try {
                    fis.close();
                }
                catch (Exception e) {
                }
            }
        }
    }

    /**
     * Gets the table metadata.
     * 
     * @param sTable The table whose data is needed
     * 
     * @return The metadata
     * 
     * @throws SQLException If there is a database error
     */
    private TableData getTableData(String sTable) throws SQLException {
        ResultSet cRSet = null;
        
        try {
            DatabaseMetaData cDBMeta = m_conn.getMetaData();
            
            if (cDBMeta == null) {
                throw new SQLException("Database metadata is null");
            }
            // The table name is matched in the case the database stores identifiers in; "%%"
            // matches every column.
            if (cDBMeta.storesUpperCaseIdentifiers()) {
                cRSet = cDBMeta.getColumns( null, null, sTable.toUpperCase(), "%%" );
            }
            else if( cDBMeta.storesLowerCaseIdentifiers() ) {
                cRSet = cDBMeta.getColumns( null, null, sTable.toLowerCase(), "%%" );
            }
            else {
                cRSet = cDBMeta.getColumns( null, null, sTable, "%%" );
            }
            
            TableData td = new TableData(sTable);
            while (cRSet.next()) {
                // JDBC getColumns positions: 4 COLUMN_NAME, 5 DATA_TYPE, 7 COLUMN_SIZE, 13
                // COLUMN_DEF.
                td.addColumnData(cRSet.getString(4), cRSet.getInt(5),
                		cRSet.getInt(7), cRSet.getString(13));
            }
                        
            return td;
        }
        finally {
            DatabaseUtilities.closeResultSet(cRSet);
        }
    }

    /**
     *
     * Helper class to store table metadata.
     *
     */
    private static class TableData {
        private final ArrayList columnNameList = new ArrayList();
        private final ArrayList maxLengthList = new ArrayList();
        private final ArrayList defaultList = new ArrayList();
        private final ArrayList sqlTypeList = new ArrayList();

        private int[] sqlTypes = null;
        private int[] maxLengths = null;
        private String[] columnNames = null;
        private String[] defaults = null;
        private String m_sTable = null;
        private int m_nPrimaryKeyIdx = -1;

        TableData(String sTable) {
            m_sTable = sTable;
        }
    	
        /**
         * A column that reports a size of zero or less is rejected, which fails the whole table
         * lookup.
         */
        void addColumnData(String sColumn, int nSqlType, int nMaxLength, String sDefault) 
            throws IllegalArgumentException {
            if (sColumn == null  ||  sColumn.length() == 0) {
                throw new IllegalArgumentException("Column name is null or blank");
            }
            if (nMaxLength <= 0) {
                throw new IllegalArgumentException("Maximum column " +
                    "length is invalid");
            }
            columnNameList.add(sColumn);
            maxLengthList.add(Integer.valueOf(nMaxLength));
            defaultList.add(sDefault);
            sqlTypeList.add(Integer.valueOf(nSqlType));
        }

        String[] getColumnNames() {
            if (columnNames == null  ||
                    columnNames.length != columnNameList.size()) {
                columnNames = new String[columnNameList.size()];
                columnNameList.toArray(columnNames);
            }
            return columnNames;
        }

        int[] getMaxLengths() {
            if (maxLengths == null  ||
                    maxLengths.length != maxLengthList.size()) {
                maxLengths = new int[maxLengthList.size()];
                for (int i = 0, n = maxLengthList.size(); i < n; i++) {
                    maxLengths[i] = ((Integer)maxLengthList.get(i)).intValue();
                }
            }
            return maxLengths;
        }
        
        String[] getDefaults() {
            if (defaults == null  ||
                    defaults.length != defaultList.size()) {
                defaults = new String[defaultList.size()];
                defaultList.toArray(defaults);
            }
            return defaults;
        }
        
        int[] getSQLTypes() {
            if (sqlTypes == null  ||
                    sqlTypes.length != sqlTypeList.size()) {
                sqlTypes = new int[sqlTypeList.size()];
                for (int i = 0, n = sqlTypeList.size(); i < n; i++) {
                    sqlTypes[i] = ((Integer)sqlTypeList.get(i)).intValue();
                }
            }
            return sqlTypes;
        }

        /**
         * Case-insensitive, first match wins; returns -1 when the name is blank or not found.
         */
        int getColumnIndex(String sColumnName) {
            int nRet = -1;
            if (sColumnName != null  &&  sColumnName.length() != 0) {
                int n = columnNameList.size();
                for (int i = 0; i < n; i++) {
                    if (((String)columnNameList.get(i)).equalsIgnoreCase(
                            sColumnName)) {
                        nRet = i;
                        break;
                    }
                }
            }
            return nRet;
        }

        /**
         * The index is cached after the first success; a table with no matching column always
         * throws, including a table that returned no columns.
         */
        int getPrimaryKeyIndex() throws IllegalArgumentException {
            if (m_nPrimaryKeyIdx != -1) {
                return m_nPrimaryKeyIdx;
            }

            // The two security log tables use a different key column than all other log tables.
            String sKey = ("AGENT_SECURITY_LOG_1".equalsIgnoreCase(m_sTable)  ||
            		"AGENT_SECURITY_LOG_2".equalsIgnoreCase(m_sTable))
                ? "AGENT_SECURITY_LOG_IDX" : "LOG_IDX";

            int n = columnNameList.size();
            for (int i = 0; i < n; i++) {
                if (((String)columnNameList.get(i)).equalsIgnoreCase(sKey)) {
                    m_nPrimaryKeyIdx = i;
                    break;
                }
            }
            if (m_nPrimaryKeyIdx == -1) {
                throw new IllegalArgumentException("Cannot find primary " +
                    "key column");
            }
            return m_nPrimaryKeyIdx;
        }
    }
}
