package com.ralrora.scm.server.db.util;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.ScmRuntimeException;

/**
 * Base of the helpers that hide the differences between the database products the server runs
 * on: the embedded database (SQL Anywhere), Microsoft SQL Server, HSQL Database Engine and
 * Oracle. {@link #getInstance(Connection)} picks the helper for a connection; the static
 * isXxx methods tell which product the server's database is.
 */
public abstract class DbHelper {
    /** Product names as the JDBC drivers report them. */
    public static final String PRODUCT_EMBEDDED = "SQL Anywhere";
    public static final String PRODUCT_SQL_SERVER = "Microsoft SQL Server";
    public static final String PRODUCT_HSQL = "HSQL Database Engine";
    /**
     * getInstance matches Oracle by prefix and the other products by exact name.
     */
    public static final String PRODUCT_ORACLE = "Oracle";

    /** Product name of the server's database, learnt from the first connection seen. */
    private static volatile String s_databaseProductName = null;

    /** The connection this helper works on. */
    protected Connection conn;

    /** Rows sent per batch by batch loaders. */
    protected int batchNum = 100;

    /** Whether bulk loads report their errors. */
    protected boolean m_bSuppressErrors = false;

    /** Product name of the helper's database. */
    protected String m_sHelperType = "";

    /** Whether this helper opened its own connection (and so closes it). */
    private boolean ownConnection = false;

    protected DbHelper() {
    }

    // ------------------------------------------------------------------ instances

    /**
     * Gets the helper for the given connection's database product.
     *
     * @param con an open connection.
     * @return the helper working on that connection.
     * @throws SQLException if the product can't be read or is not supported.
     */
    public static DbHelper getInstance(Connection con) throws SQLException {
        // Besides reading the name, this records the first product seen as the server's database.
        String product = getProductName(con);
        if (PRODUCT_EMBEDDED.equals(product))
            return new EmbededDbHelper(con);
        // SQL Server goes through SqlDbHelper.getInstance; the other products get a new helper on
        // every call.
        if (PRODUCT_SQL_SERVER.equals(product))
            return SqlDbHelper.getInstance(con);
        if (PRODUCT_HSQL.equals(product))
            return new HsqlDbHelper(con);
        if (product != null && product.startsWith(PRODUCT_ORACLE))
            return new OracleDbHelper(con);
        // A null product name also ends here.
        throw new SQLException("Unsupported database product: " + product);
    }

    /**
     * Gets the helper for a new connection to the server's database; {@link #close()} closes it.
     *
     * @return the helper.
     * @throws ScmRuntimeException if no connection can be had.
     */
    public static DbHelper getInstance() {
        Connection con = null;
        try {
            con = DatabaseUtilities.getDefaultDatabaseConnection();
            DbHelper helper = getInstance(con);
            // Set only once the helper exists, so close() closes only the connections this method
            // opened.
            helper.ownConnection = true;
            return helper;
        } catch (SQLException e) {
            // The connection just opened is closed before the failure is passed on.
            DatabaseUtilities.closeConnection(con);
            throw new ScmRuntimeException(e);
        }
    }

    /**
     * Gets the helper for the connection of a transaction that ConfigManager/MetadataManager
     * started; the transaction's owner commits and closes it.
     */
    public static DbHelper getInstance(GUID transactionID) throws SQLException {
        try {
            // A MetadataException is wrapped so callers deal only with SQLException.
            return getInstance(MetadataManager.getMetadataManager().getConnection(transactionID));
        } catch (MetadataException e) {
            throw new SQLException(e);
        }
    }

    // ------------------------------------------------------------------ database product

    private static String getProductName(Connection con) throws SQLException {
        String product = con.getMetaData().getDatabaseProductName();
        // The first name seen is kept; later connections, whatever their product, never change it.
        if (s_databaseProductName == null)
            s_databaseProductName = product;
        return product;
    }

    /**
     * @return the product name of the server's database, or null if it can't be reached.
     */
    public static String getDatabaseProductName() {
        // A connection is opened only while no name is known; if it fails, null is returned and
        // the next call tries again.
        if (s_databaseProductName == null) {
            Connection con = null;
            try {
                con = DatabaseUtilities.getDefaultDatabaseConnection();
                getProductName(con);
            } catch (SQLException e) {
                ServerLogger.debugThreadWarning("DbHelper> getDatabaseProductName>> " + e.getMessage());
            } finally {
                DatabaseUtilities.closeConnection(con);
            }
        }
        return s_databaseProductName;
    }

    /** @return whether the server's database is the embedded database. */
    public static boolean isEmbedded() {
        return PRODUCT_EMBEDDED.equals(getDatabaseProductName());
    }

    /** @return whether the connection goes to the embedded database. */
    public static boolean isEmbedded(Connection con) {
        try {
            // A null connection gives false; unlike getDatabaseProductName, a SQLException here is
            // rethrown unchecked.
            return con != null && PRODUCT_EMBEDDED.equals(getProductName(con));
        } catch (SQLException e) {
            throw new ScmRuntimeException(e);
        }
    }

    /** @return whether the server's database is Microsoft SQL Server. */
    public static boolean isSQLServer() {
        return PRODUCT_SQL_SERVER.equals(getDatabaseProductName());
    }

    /** @return whether the server's database is HSQL Database Engine. */
    public static boolean isHSQLServer() {
        return PRODUCT_HSQL.equals(getDatabaseProductName());
    }

    /** @return whether this helper works on SQL Server. */
    public boolean isSQLHelper() {
        return PRODUCT_SQL_SERVER.equals(m_sHelperType);
    }

    /** @return whether this helper works on the embedded database. */
    public boolean isEmbeddedHelper() {
        return PRODUCT_EMBEDDED.equals(m_sHelperType);
    }

    /** @return the major version of the helper's database product. */
    public int getDBMajorVersion() {
        try {
            // Read from the connection on every call.
            return conn.getMetaData().getDatabaseMajorVersion();
        } catch (SQLException e) {
            throw new ScmRuntimeException(e);
        }
    }

    // ------------------------------------------------------------------ connection

    public Connection getConnection() {
        return conn;
    }

    /**
     * @param deadlockPriority the deadlock priority to give the connection's session first.
     * @return the connection of this helper.
     */
    public Connection getConnection(int deadlockPriority) {
        // The priority is set before the connection is handed out; on other products the
        // connection is left as it is.
        setDeadlockPriority(deadlockPriority);
        return conn;
    }

    public void commit() throws SQLException {
        conn.commit();
    }

    /**
     * Closes the connection if this helper opened it itself ({@link #getInstance()}); a
     * connection handed in by the caller stays open.
     */
    public void close() {
        if (ownConnection) {
            DatabaseUtilities.closeConnection(conn);
            // Afterwards getConnection returns null; a connection handed in by the caller is kept.
            conn = null;
        }
    }

    public int getBatchNum() {
        return batchNum;
    }

    public void setSuppressErrors(boolean suppressErrors) {
        m_bSuppressErrors = suppressErrors;
    }

    // ------------------------------------------------------------------ deadlock priority

    /**
     * Sets the deadlock priority of the connection's session; only SQL Server has one, other
     * products are left alone.
     */
    public static void setDeadlockPriority(Connection con, int deadlockPriority) {
        try {
            // A closed or null connection is skipped; errors are only logged, so the caller
            // carries on with the priority the session already had.
            if (con != null && !con.isClosed() && PRODUCT_SQL_SERVER.equals(getProductName(con)))
                SqlDbHelper.setDeadlockPriority(con, deadlockPriority);
        } catch (SQLException e) {
            ServerLogger.log(e);
        }
    }

    public void setDeadlockPriority(int deadlockPriority) {
        // Goes by m_sHelperType, which starts as ""; unless it was set to PRODUCT_SQL_SERVER
        // nothing changes.
        if (isSQLHelper())
            SqlDbHelper.setDeadlockPriority(conn, deadlockPriority);
    }

    /**
     * Raises the deadlock priority to the highest, or resets it to the normal one.
     */
    public void changeDeadlockPriority(boolean increase) {
        // SQL Server's numeric DEADLOCK_PRIORITY runs from -10 to 10, with 0 as NORMAL.
        setDeadlockPriority(increase ? 10 : 0);
    }

    // ------------------------------------------------------------------ batch updates

    /**
     * Runs a prepared statement: through the batch updater on a batching database, at once on
     * the embedded one (or without a batch updater).
     */
    public static void executeUpdate(BatchUpdater batchUpdater, PreparedStatement ps, String type)
        throws SQLException {
        // isEmbedded() may open a connection on first use to learn the product; type goes only to
        // the batch updater.
        if (batchUpdater == null || isEmbedded())
            ps.executeUpdate();
        else
            batchUpdater.update(ps, type);
    }

    // ------------------------------------------------------------------ tables

    /**
     * @return the names of all tables of the helper's database.
     */
    public Vector<String> getAllTableNames() {
        Vector<String> names = new Vector<String>();
        ResultSet rs = null;
        try {
            // Only objects of type TABLE, so views are left out; a null schema means the search is
            // not narrowed by schema.
            rs = conn.getMetaData().getTables(null, getSchema(conn), "%", new String[] { "TABLE" });
            while (rs.next())
                names.add(rs.getString("TABLE_NAME"));
        } catch (SQLException e) {
            throw new ScmRuntimeException(e);
        } finally {
            DatabaseUtilities.closeResultSet(rs);
        }
        return names;
    }

    /**
     * @return the names of the log tables: the tables that LOG_CONFIG lists.
     */
    public Vector<String> getLogTableNames() {
        Vector<String> names = new Vector<String>();
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.createStatement();
            // Each TABLE_LIST holds comma-separated names; "A, B,,A" gives [A, B]. Null lists,
            // blank names and exact repeats are skipped.
            rs = stmt.executeQuery("SELECT TABLE_LIST FROM LOG_CONFIG");
            while (rs.next()) {
                String list = rs.getString(1);
                if (list == null)
                    continue;
                StringTokenizer st = new StringTokenizer(list, ",");
                while (st.hasMoreTokens()) {
                    String name = st.nextToken().trim();
                    if (name.length() > 0 && !names.contains(name))
                        names.add(name);
                }
            }
        } catch (SQLException e) {
            throw new ScmRuntimeException(e);
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
        }
        return names;
    }

    /**
     * @return the names of the tables that are no log tables.
     */
    public Vector<String> getTableNames() {
        Vector<String> names = getAllTableNames();
        Vector<String> logs = getLogTableNames();
        Vector<String> result = new Vector<String>();
        for (String name : names) {
            boolean isLog = false;
            for (String log : logs) {
                // Compared ignoring case, unlike the repeat check in getLogTableNames.
                if (log.equalsIgnoreCase(name)) {
                    isLog = true;
                    break;
                }
            }
            if (!isLog)
                result.add(name);
        }
        return result;
    }

    /**
     * @return the 0-based positions of the binary columns of a table, in column order.
     */
    public List<Integer> getBinaryColumnIndexArray(String tableName) throws SQLException {
        // Keyed by the 1-based ORDINAL_POSITION, so columns come out in table order whatever order
        // the metadata returns them in.
        TreeMap<Integer, Integer> types = new TreeMap<Integer, Integer>();
        ResultSet rs = null;
        try {
            rs = conn.getMetaData().getColumns(null, getSchema(conn), tableName, "%");
            while (rs.next())
                types.put(rs.getInt("ORDINAL_POSITION"), rs.getInt("DATA_TYPE"));
        } finally {
            DatabaseUtilities.closeResultSet(rs);
        }
        List<Integer> indexes = new ArrayList<Integer>();
        int index = 0;
        for (Integer type : types.values()) {
            // With four columns where position 3 is VARBINARY the result is [2], a 0-based index.
            if (type == Types.BINARY || type == Types.VARBINARY || type == Types.LONGVARBINARY
                || type == Types.BLOB)
                indexes.add(index);
            index++;
        }
        return indexes;
    }

    // ------------------------------------------------------------------ primary keys

    private static String getSchema(Connection con) {
        // Throwable, not only SQLException: a driver without getSchema fails with an Error; null
        // then leaves the schema out of the searches.
        try {
            return con.getSchema();
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Reads the primary keys of all tables of the connection's database.
     *
     * @param con an open connection.
     * @param tablePKHash filled with table name to comma-separated key columns (in key order).
     */
    protected static void readTablePrimaryKeys(Connection con, Hashtable<String, String> tablePKHash)
        throws SQLException {
        DatabaseMetaData meta = con.getMetaData();
        String schema = getSchema(con);
        List<String> tables = new ArrayList<String>();
        ResultSet rs = null;
        try {
            rs = meta.getTables(null, schema, "%", new String[] { "TABLE" });
            while (rs.next())
                tables.add(rs.getString("TABLE_NAME"));
        } finally {
            DatabaseUtilities.closeResultSet(rs);
        }
        for (String table : tables) {
            // Sorted by KEY_SEQ, so rows (2, "B") and (1, "A") give "A,B"; tables without a
            // primary key get no entry.
            TreeMap<Short, String> keys = new TreeMap<Short, String>();
            try {
                rs = meta.getPrimaryKeys(null, schema, table);
                while (rs.next())
                    keys.put(rs.getShort("KEY_SEQ"), rs.getString("COLUMN_NAME"));
            } finally {
                // rs is reused for every table and closed each time, also when reading a table
                // fails.
                DatabaseUtilities.closeResultSet(rs);
            }
            if (!keys.isEmpty())
                tablePKHash.put(table, String.join(",", keys.values()));
        }
    }

    public static Hashtable<String, String> getSqlServerTablePrimaryKey(Connection con) throws SQLException {
        Hashtable<String, String> hash = new Hashtable<String, String>();
        readTablePrimaryKeys(con, hash);
        return hash;
    }

    public static void getEmbeddedTablePrimaryKey(Connection con, Hashtable<String, String> tablePKHash)
        throws SQLException {
        readTablePrimaryKeys(con, tablePKHash);
    }

    public static Hashtable<String, String> getOracleTablePrimaryKeys(Connection con) throws SQLException {
        Hashtable<String, String> hash = new Hashtable<String, String>();
        readTablePrimaryKeys(con, hash);
        return hash;
    }

    /**
     * Reads the primary keys of the server's (HSQL) database on a connection of its own.
     */
    public static Hashtable<String, String> getHsqlTablePrimaryKey() throws SQLException {
        // Unlike the other readers, this one opens its own connection and always closes it.
        Connection con = DatabaseUtilities.getDefaultDatabaseConnection();
        try {
            Hashtable<String, String> hash = new Hashtable<String, String>();
            readTablePrimaryKeys(con, hash);
            return hash;
        } finally {
            DatabaseUtilities.closeConnection(con);
        }
    }

    // ------------------------------------------------------------------ product specific

    public abstract boolean canBulkInsert();

    public abstract void bulkInsert(String tableName, String filePath) throws SQLException;

    public abstract void bulkRestore(Connection connection, String tableName, String filePath)
        throws SQLException, Exception;

    /**
     * Loads a table file and then drops the rows older than a time (the restore of a database
     * keeps only the recent rows of some tables).
     *
     * @param minTimeStamp rows whose TIME_STAMP is older are dropped; 0 or less keeps all rows.
     */
    public void bulkRestore(Connection connection, String tableName, String filePath, long minTimeStamp)
        throws SQLException, Exception {
        // The file is loaded first, so old rows that come from the file are dropped as well.
        bulkRestore(connection, tableName, filePath);
        deleteRowsOlderThan(connection, tableName, minTimeStamp);
    }

    /**
     * Drops the rows of a table whose TIME_STAMP is older than a time.
     *
     * @param minTimeStamp 0 or less drops nothing.
     */
    public static void deleteRowsOlderThan(Connection connection, String tableName, long minTimeStamp)
        throws SQLException {
        // Returns before any statement is made; rows whose TIME_STAMP is NULL are never deleted,
        // as NULL < ? is never true in SQL.
        if (minTimeStamp <= 0)
            return;
        PreparedStatement stmt = null;
        try {
            stmt = connection.prepareStatement("DELETE FROM " + tableName + " WHERE TIME_STAMP < ?");
            stmt.setLong(1, minTimeStamp);
            stmt.executeUpdate();
        } finally {
            DatabaseUtilities.closeStatement(stmt);
        }
    }

    /**
     * Loads a replicated table file; by default the same as {@link #bulkRestore}.
     */
    public void bulkRestoreReplication(Connection connection, String tableName, String filePath)
        throws SQLException, Exception {
        // Subclasses can override this to load replicated files differently.
        bulkRestore(connection, tableName, filePath);
    }

    public abstract String bitAnd(String value1, String value2);

    public abstract String trunc(String value);

    public abstract Hashtable<String, String> getTablePrimaryKeys() throws SQLException;

    public abstract void upgrade(String configVersion, String dbVersion) throws SQLException;

    public abstract void rebuildIndex(String tableName, String indexName) throws SQLException;

    public abstract void disableIndex(String tableName, String indexName) throws SQLException;

    public abstract void disableTableIndex(Collection<String> tableNames) throws SQLException, IOException;

    public abstract void disableTableIndex(Collection<String> tableNames, boolean forcedlyDropIndexes)
        throws SQLException, IOException;

    /**
     * Runs a schema upgrade script: one of the resources beside the Upgrade class, its commands
     * separated by ";;".
     */
    protected void execCommandFromScript(Statement stmt, String scriptName) throws Exception {
        // An absolute resource path; a missing script throws IOException instead of handing on a
        // null stream.
        java.io.InputStream sqlis = DbHelper.class.getResourceAsStream("/com/ralrora/scm/server/upgrade/" + scriptName);
        if (sqlis == null) {
            throw new IOException("Upgrade script not found: " + scriptName);
        }
        // The script is read as UTF-8 and the reader closes the stream even on failure; the
        // Statement stays open for the caller.
        try (java.io.BufferedReader sqlbr = new java.io.BufferedReader(new java.io.InputStreamReader(sqlis, "UTF-8"))) {
            DatabaseUtilities.execCommandFromScript(stmt, sqlbr, ";;");
        }
    }

    public abstract void rebuildIndexes(Collection<String> tableNames) throws Exception;

    public abstract void rebuildIndexes(Collection<String> tableNames, boolean forcedlyCreateIndexes)
        throws IOException, SQLException;
}
