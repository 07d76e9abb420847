/*
 * Static helpers that give the server its database connections and build, bind and run SQL on
 * them. Connections come from a JNDI data source, from DriverManager with the ROOT.xml settings,
 * or from a small pool kept for USN work. initDataSource builds that data source and binds it
 * through createInitialContext. Connections borrowed through getDefaultDatabaseConnection are
 * prepared there (product detection, embedded options, date format, monitor registration, deadlock
 * priority), and closeConnection undoes those steps before returning them. USNs come from
 * SE_GLOBAL or stored procedures and can be cached per thread. Static caches of product name,
 * column metadata, key types, log table column counts and patterns are shared by all threads.
 */
package com.ralrora.scm.server.db.util;

import com.ralrora.scm.common.configobject.schema.Database;
import com.ralrora.scm.common.configobject.schema.DatabaseArray;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.monitor.MonitorAgent;
import com.ralrora.scm.common.valueobject.JdbcParametersVO;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.upgrade.NamingContext;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ScmServerError;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.AutoClose;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.SafeSimpleDateFormat;
import com.ralrora.scm.util.ServerXml;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.BatchUpdateException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import net.sourceforge.jtds.jdbcx.JtdsDataSource;

import org.apache.commons.lang3.StringUtils;

import sybase.jdbc4.sqlanywhere.ASADataSource;

/**
 * Not instantiable (private constructor); all state below is static, so every caller in the JVM
 * shares the caches, flags and pools.
 */
public class DatabaseUtilities {
  /**
   * Marks a Windows domain in a JDBC URL: getDatabaseConnectionWithNTLMv2Retry treats a URL
   * containing it after position 0 as Windows authentication, and getURLReplacedDomainName cuts
   * the URL at it.
   */
  public static final String URL_TOKEN_DOMAIN = ";domain=";
  /**
   * Parser for every date, time and timestamp string bound or inlined here; a value that does not
   * follow this pattern is logged and then either left unbound or written as NULL.
   */
  private static final SafeSimpleDateFormat ssdf = new SafeSimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
  /**
   * Held only around the TIMESTAMP parse and bind in setUpPreparedStatementForOneColumn; the DATE
   * and TIME branches and getInsertStatement parse without it.
   */
  public static final Object simpleDateFormatObjectLock = new Object();
  /**
   * Looked up from JNDI on the first getDataSourceDBConnection call and then kept, so binding
   * another data source later does not replace it.
   */
  private static DataSource ds;
  /**
   * Null when the catalina.home system property is unset; the one-argument initDataSource passes
   * it on as the server home.
   */
  public static final String serverHome = System.getProperty("catalina.home");
  /**
   * Database product name, read from the first connection's metadata and then cached; it drives
   * isEmbeddedDB, setDateFormatYMD and isPKViolation for all later connections.
   */
  private static String dbms = null;
  /**
   * True when the product name is SQL Anywhere; each connection from getDefaultDatabaseConnection
   * then gets setOEMAuthCode and READ_COMMITTED.
   */
  private static boolean isEmbeddedDB = false;

  /**
   * Used both as the HSQL primary key violation code in isPKViolation and as one of the codes
   * that, with the invalid credential SQLState, stop connection retries.
   */
  private static final int HSQL_ERRCODE_PK = -104;

  /**
   * Row capacity of the table/column array in getTablesPKColumnTypes: the primary key columns of
   * all tables together have to fit in this many rows.
   */
  private static final int NUMBER_TABLE_PK_COLUMNS = 400;

  /**
   * SQLState that, together with one of the listed error codes, makes handleSQLException give up
   * at once instead of retrying.
   */
  public static final String SQLSTATE_INVALIDCREDENTIAL = "28000";

  public static final String EMBEDDED_SQLSTATE_SQLENGINENOTRUNNING = "08001";

  /**
   * Attempt limit shared by connection retries and the USN pool wait; handleSQLException throws
   * when the attempt number equals this value, whatever maxRetryCount the caller passed.
   */
  static int defaultConnectionMaxRetry = 20;

  /** maxRetryCount value that asks DBConnectionProxy to retry until the database is up (a guess: any non-count value). */
  public static final int indefiniteRetry = -1;

  /**
   * Pause between connection attempts and between polls of an empty USN pool.
   */
  public static final int CONNECTION_RETRY_INTERVAL = 1000; // in
  // milliseconds
  // (1 sec)

  public static final int CONNECTION_RETRY_INTERVAL_WHEN_DB_NOT_UP = 60 * 1000; // in
                                                                                // milliseconds
                                                                                // (60
                                                                                // secs)

  // -- Sql command parameters limited by the database--
  private static final int SQL_IN_CLAUSE_MAX_ITEMS = 1000;

  /**
   * Passed as retryUntilDBUp, it makes the data source loop keep trying past maxRetryCount and
   * wait a minute between attempts.
   */
  public static final boolean RETRY_UNTIL_DB_UP = true;

  /**
   * Always false, being the negation of RETRY_UNTIL_DB_UP; used where attempts should stop at
   * maxRetryCount with one second pauses.
   */
  public static final boolean isRetryUntilDBUp = !RETRY_UNTIL_DB_UP;

  /**
   * Substring of a JDBC URL that marks the SQL Anywhere driver; such connections get
   * setOEMAuthCode and READ_COMMITTED.
   */
  private static final String SYBASE_DRIVER = "jdbc:sqlanywhere";

  /**
   * 15 minutes: getNextCachedUSN and getMinCachedUSN clear both per-thread USN maps once this much
   * time has passed since the last flush.
   */
  private static final long USN_CACHE_FLUSH_INTERVAL = 15 * 60 * 1000;

  private static final long CACHED_USN_LIFETIME_DEFAULT = 60 * 1000;

  /**
   * A thread keeps reusing its cached USN until this many milliseconds pass; readSettings may
   * replace it from scm.usn.cachedlifetime, and setReplicationState passes it to the database.
   */
  private static long cachedUsnLifetime = CACHED_USN_LIFETIME_DEFAULT;

  /**
   * Rows per set rowcount run in executeUpdateByChunk; readSettings may replace it from
   * scm.db.chunk.size.
   */
  private static int dbCmdChunkSize = Integer.parseInt("10000");

  /** Cached database table column length * */
  private static HashMap<String, HashMap<String, Integer>> tableColumnLength = new HashMap<>();

  /**
   * Like the other column caches: keyed by the table name exactly as the caller passed it, with
   * inner keys TABLE.COLUMN in upper case; plain HashMaps with no locking.
   */
  private static HashMap<String, HashMap<String, String>> tableColumnDefaultValue = new HashMap<>();

  private static HashMap<String, HashMap<String, Boolean>> tableColumnNullable = new HashMap<>();

  /**
   * Filled only by getTablesPKColumnTypes: primary key column name to a SQL type string, with
   * CHAR-family types carrying their size, such as VARCHAR(32).
   */
  private static HashMap<String, HashMap<String, String>> tableColumnTypes = new HashMap<>();

  /**
   * Filled alongside tableColumnTypes with the java.sql.Types code of each primary key column.
   */
  private static HashMap<String, HashMap<String, Integer>> tableColumnDataTypes = new HashMap<>();

  /**
   * Maps a key to its index string (storePattern takes the index first); getKeyFromValue searches
   * it in reverse.
   */
  private static final HashMap<String, String> patternMap = new HashMap<>();

  /**
   * Log type to the column count of that type's current table, filled by intialLogTableColumnMap.
   */
  private static Map<Integer, Integer> logTableColumnNumberMap = new HashMap<>();

  /**
   * Set true only by a successful validateUSNsp and never reset here; while true, USNs come from
   * the SEM_GETUSN procedure instead of updating SE_GLOBAL.
   */
  private static boolean isStoredProcedureValid = false;

  /**
   * Major version numbers to compare with the result of getDBMajorVersion.
   */
  public static final int VERSION_SQL_SERVER_2005 = 9;
  public static final int VERSION_SQL_SERVER_2008 = 10;

  public static final String NTLMV2_KEYWORD = "useNTLMv2=true";

  /**
   * Shared by all callers: reset to false at the start of each
   * getDatabaseConnectionWithNTLMv2Retry and set true only when the NTLMv2 attempt connects, so
   * getNTLMv2 reports the latest call from any thread.
   */
  private static boolean isNTLMV2 = false;

  private static final int USN_CONNECTION_COUNT = 10;
  /**
   * Pool for getUSNConnection, created lazily under lockUSNConnObj; volatile so the double-checked
   * null test sees the built list. Changes to its contents synchronize on the list itself.
   */
  private static volatile ArrayList<Connection> USNConnectionArray = null;
  private static final Object lockUSNConnObj = new Object();

  /**
   * Parameter name compared in lower case by isContainsUseCursorInURL.
   */
  private static final String USE_CURSOR_FLAG = "usecursors";

  private static final Set<String> TABLES_WITH_SEQ_ID = new HashSet<>();
  static {
    // Names are matched exactly as written here, so case matters for isTableWithSEQID.
    TABLES_WITH_SEQ_ID.addAll(
        Arrays.asList("AGENT_SECURITY_LOG_1", "AGENT_SECURITY_LOG_2"));
  }

  /**
   * Case-sensitive: AGENT_SECURITY_LOG_1 matches, agent_security_log_1 does not; null or empty
   * gives false.
   */
  public static boolean isTableWithSEQID(String tableName) {
    return !StringUtilities.isEmpty(tableName) && TABLES_WITH_SEQ_ID.contains(tableName);
  }

  /** Tables whose content lives in a SQL Server FILESTREAM column, keyed by the column below. */
  private static final Set<String> TABLES_WITH_FILESTREAM = new HashSet<>(Arrays.asList("BINARY_FILE"));

  private static final String FILESTREAM_ID_COLUMN = "FILESTREAM_ID";

  /**
   * Upper-cases the name first, so binary_file matches as well as BINARY_FILE; null or empty gives
   * false.
   */
  public static boolean isTableWithFilestream(String tableName) {
    return !StringUtilities.isEmpty(tableName) && TABLES_WITH_FILESTREAM.contains(tableName.toUpperCase());
  }

  public static String getFilestreamIdColumnName() {
    return FILESTREAM_ID_COLUMN;
  }

  /**
   * Column names of a result set, leaving out auto-increment columns and, for a FILESTREAM table,
   * the FILESTREAM_ID column (both are generated by the database on insert).
   */
  public static String[] getTableColumns(ResultSetMetaData metaData, boolean skipAutoIncrement,
      boolean skipFilestreamId) throws SQLException {
    List<String> columns = new ArrayList<>();
    // Columns are read in result set order from 1. Example: with ID auto-increment, NAME and
    // FILESTREAM_ID and both flags set, only NAME is returned; with both flags false all three
    // are.
    for (int i = 1; i <= metaData.getColumnCount(); i++) {
      String name = metaData.getColumnName(i);
      if ((skipAutoIncrement && metaData.isAutoIncrement(i))
          || (skipFilestreamId && FILESTREAM_ID_COLUMN.equalsIgnoreCase(name))) {
        continue;
      }
      columns.add(name);
    }
    return columns.toArray(new String[0]);
  }

  /**
   * Switches the connection from currentLevel to newLevel when they differ and returns the level
   * in force afterwards. With ignoreError a failure is only logged (for use in finally blocks).
   */
  public static int setTransactionIsolationLevel(Connection conn, int currentLevel, int newLevel,
      boolean ignoreError) throws SQLException {
    // A null connection or an unchanged level makes no driver call. Example: current
    // READ_COMMITTED (2) and new SERIALIZABLE (8) returns 8; if the switch fails with ignoreError,
    // 2 comes back so the caller keeps tracking the level actually in force.
    if (conn == null || currentLevel == newLevel) {
      return currentLevel;
    }
    try {
      conn.setTransactionIsolation(newLevel);
      return newLevel;
    } catch (SQLException ex) {
      if (!ignoreError) {
        throw ex;
      }
      ServerLogger.debugThreadWarning("setTransactionIsolationLevel>> " + ex.getMessage());
      return currentLevel;
    }
  }

  /** A pooled connection closed (returned) by try-with-resources. */
  public static AutoCloseConnection getConnection() throws SQLException {
    return new AutoCloseConnection(getDefaultDatabaseConnection());
  }

  /**
   * Gives AutoClose the connection together with closeConnection as its closer; prepareStatement
   * wraps the statement the same way with closeStatement.
   */
  public static class AutoCloseConnection extends AutoClose<Connection> {
    public AutoCloseConnection(Connection connection) {
      super(connection, DatabaseUtilities::closeConnection);
    }

    /**
     * The statement and its result set get closeStatement and closeResultSet as closers, so a
     * try-with-resources chain can hold connection, statement and result set together.
     */
    public AutoClosePreparedStatement prepareStatement(String sql) throws SQLException {
      return new AutoClosePreparedStatement(getObject().prepareStatement(sql));
    }
  }

  public static class AutoClosePreparedStatement extends AutoClose<PreparedStatement> {
    public AutoClosePreparedStatement(PreparedStatement statement) {
      super(statement, DatabaseUtilities::closeStatement);
    }

    public AutoCloseResultSet executeQuery() throws SQLException {
      return new AutoCloseResultSet(getObject().executeQuery());
    }
  }

  public static class AutoCloseResultSet extends AutoClose<ResultSet> {
    public AutoCloseResultSet(ResultSet resultSet) {
      super(resultSet, DatabaseUtilities::closeResultSet);
    }
  }

  public static int getDefaultConnectionMaxRetry() {
    return defaultConnectionMaxRetry;
  }

  public static void setDefaultConnectionMaxRetry(int retry) {
    defaultConnectionMaxRetry = retry;
  }

  private DatabaseUtilities() {
    super();
  }

  /**
   * Called from the first successful getDefaultDatabaseConnection. The three settings are parsed
   * in order inside one try, so a bad number logs a warning and leaves that setting and the ones
   * after it at their earlier values.
   */
  private static void readSettings() {
    try {
      cachedUsnLifetime = Long.parseLong(ScmProperties.get("scm.usn.cachedlifetime", "60000"));
      isSetPriorityForEveryConnection = Boolean
          .parseBoolean(ScmProperties.get(DatabaseUtilities.DEADLOCK_PRIORITY_SET,
              DatabaseUtilities.DEFAULT_DEADLOCK_PRIORITY_SET));

      String dbCmdChunkSizeStr = ScmProperties.get("scm.db.chunk.size", "10000" /* default */);
      dbCmdChunkSize = Integer.parseInt(dbCmdChunkSizeStr);

    } catch (NumberFormatException nfe) {
      ServerLogger.debugThreadWarning(nfe.getMessage());
    }
  }

  /**
   * Looks up jdbc/metadatabase under java:/comp/env, the same names createInitialContext binds the
   * data source under.
   */
  private static synchronized DataSource getDataSource() throws NamingException {
    Context initContext = new InitialContext();
    Context envContext = (Context) initContext.lookup("java:/comp/env");

    return (DataSource) envContext.lookup("jdbc/metadatabase");
  }

  /****
   * Gets a connection for USN related statements from a small pool of pre-opened connections.
   * If the pool is empty, waits up to defaultConnectionMaxRetry intervals for a connection to be
   * returned, and returns null if none became available.
   * 
   * @return Connection
   * @throws SQLException
   */
  public static Connection getUSNConnection() throws SQLException {
    Connection usnConnection = null;
    int retryCount = 0;
    final int sleep = CONNECTION_RETRY_INTERVAL; // 1 sec
    final int retryCountLimit = defaultConnectionMaxRetry;
    // Double-checked creation: the pool is filled once with USN_CONNECTION_COUNT connections; a
    // NamingException skips that slot, so the pool can start smaller.
    if (USNConnectionArray == null) {
      synchronized (lockUSNConnObj) {
        if (USNConnectionArray == null) {
          USNConnectionArray = new ArrayList<>(USN_CONNECTION_COUNT);
          for (int i = 0; i < USN_CONNECTION_COUNT; i++) {
            try {
              usnConnection = getDataSourceDBConnection(false, retryCountLimit);
              USNConnectionArray.add(usnConnection);
            } catch (NamingException e) {
              e.printStackTrace();
            }
          }
          // Reset so the wait loop below runs; the connections opened above are all in the pool.
          usnConnection = null;

          ServerLogger.dbConnectionLog(
              "Initialized USNConnectionArray, connection count = " + USNConnectionArray.size());
        }
      }
    }
    // Connections are taken from the front and returned to the back by returnUSNConnection, so
    // they rotate. Each empty check is followed by a one second sleep; after retryCountLimit
    // sleeps the loop ends and null is returned, about 20 seconds with the default limit.
    while (usnConnection == null) {
      synchronized (USNConnectionArray) {
        if (USNConnectionArray.size() > 0) {
          usnConnection = USNConnectionArray.remove(0);

          // A closed connection is not handed out; a new data source connection takes its place.
          if (usnConnection.isClosed()) {
            ServerLogger
                .dbConnectionLog("USN connection lifetime expired, got new connection, remaining"
                    + " connection count = " + USNConnectionArray.size());
            try {
              usnConnection = getDataSourceDBConnection(false, retryCountLimit);
            } catch (NamingException e) {
              e.printStackTrace();
            }
          } else {
            ServerLogger.dbConnectionLog(
                "Got one USN connection from the pool, remaining connection count = "
                    + USNConnectionArray.size());
          }
          break;
        }
      } // end synchronized
      // if we reach here, we can't get a connection yet
      try {
        Thread.sleep(sleep);
        retryCount++;
        if (retryCount >= retryCountLimit) {
          // no connection was returned in time, give up and return null
          System.out.println("DatabaseUtilities> getUSNConnection>> Could not get USN connection after" +
              " waiting 20 seconds...");
          ServerLogger.dbConnectionLog("Could not get USN connection after waiting 20 seconds...");
          break;
        }
      } catch (InterruptedException ex) {
      }
    }
    return usnConnection;
  }

  public static void returnUSNConnection(Connection connectionToReturn) throws SQLException {
    /*
     * If USNConnectionArray is null, the pool was never initialized, so the returned connection
     * was not taken from it and is closed directly.
     */
    if (USNConnectionArray == null) {
      System.out.println("Trying to return a USN connection to the USN connection pool" +
          " before initializing the pool...");
      ServerLogger.dbConnectionLog(
          "Trying to return a USN connection to the USN connection pool before initializing the pool...");
      closeConnection(connectionToReturn);
      return;
    }

    // A connection in manual-commit mode has its open transaction rolled back before it goes back;
    // auto-commit itself is not switched on here. Errors are only logged and the connection is
    // added back either way.
    try {
      if (!connectionToReturn.isClosed()) {
        // We make sure the USN connection will be always in auto commit
        // mode!
        // So if connection is not it, we should rollback the transaction
        if (!connectionToReturn.getAutoCommit()) {
          connectionToReturn.rollback();
          ServerLogger.dbConnectionLog("Uncommitted transaction rolledback.");
        }
      }
    } catch (Throwable e) {
      ServerLogger.log(e);
    }

    // Any connection passed in is appended, even one not taken from this pool, so the pool can
    // grow past USN_CONNECTION_COUNT.
    synchronized (USNConnectionArray) {
      // Add back to the queue
      USNConnectionArray.add(connectionToReturn);
    }
    ServerLogger.dbConnectionLog(
        "Returned connection to USN pool, connection count = " + USNConnectionArray.size());
  }

  /**
   * Gets a connection from the data source.
   * 
   * @return the default database connection
   */

  public static Connection getDefaultDatabaseConnection() throws SQLException {
    return getDefaultDatabaseConnection(false);
  }

  /**
   * Gets the default database connection.
   *
   * @param needDateFormat the need date format
   * @return the default database connection
   * @throws SQLException the sQL exception
   */
  public static Connection getDefaultDatabaseConnection(boolean needDateFormat) throws SQLException {
    // Normal retry limit with one second pauses, without waiting for the database to come up.
    return getDefaultDatabaseConnection(needDateFormat, !RETRY_UNTIL_DB_UP,
        defaultConnectionMaxRetry);
  }

  public static Connection getDefaultDatabaseConnection(boolean needDateFormat,
      boolean retryUntilDBUp,
      int maxRetryCount) throws SQLException {
    Connection conn = null;

    try {
      String eventId = MonitorAgent.getInstance().startEvent("DBConnection", null);

      // Settings are read after the first connection succeeds rather than at class load (see
      // settingsRead).
      conn = getDataSourceDBConnection(retryUntilDBUp, maxRetryCount);
      if (!settingsRead) {
        readSettings();
        settingsRead = true;
      }

      MonitorAgent.getInstance().stopEvent(eventId);

      // The product name is detected once and cached for the JVM; later connections are treated as
      // the same product.
      if (dbms == null) {
        DatabaseMetaData meta = conn.getMetaData();
        dbms = meta.getDatabaseProductName();
        if ("SQL Anywhere".equals(dbms)) {
          isEmbeddedDB = true;
        }
        ServerLogger
            .debugThreadFine("DatabaseUtilities> getDefaultDatabaseConnection>> isEmbeddedDB: " + isEmbeddedDB);
      }

      // Every connection from the embedded database gets the authentication option and
      // READ_COMMITTED isolation before it is handed out.
      if (isEmbeddedDB) {
        setOEMAuthCode(conn);
        conn.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
      }

      if (needDateFormat) {
        setDateFormatYMD(conn);
      }

      ServerLogger.debugThreadFine("Borrow connection from pool.");
      ServerLogger.dbConnectionLog("Borrow connection from pool.");
      // Outside system installation each borrowed connection is registered with ConnectionMonitor;
      // closeConnection removes it again.
      if (!Utility.isSystemInstallation()) {
        ConnectionMonitor.addConnection(conn);
        print(Level.FINEST);
      }

      // Deadlock priority 5 while borrowed; closeConnection sets it back to 0 under the same
      // setting.
      if (isSetPriorityForEveryConnection) {
        DbHelper.setDeadlockPriority(conn, 5);
      }

      return conn;
    } catch (SQLException e) {
      ServerLogger.log(e);

      if (!Utility.isSystemInstallation()) {
        print(Level.SEVERE);
      }

      throw e;
    } catch (Throwable t) {
      ServerLogger.dbConnectionLog(t);

      if (!Utility.isSystemInstallation()) {
        print(Level.SEVERE);
      }

      throw new SQLException("SEM: Connect to database failed", t);
    }
  }

  private static Connection getDriverManagerDBConnection(int maxRetryCount)
      throws ClassNotFoundException, SQLException {
    Connection dbConnection = null;

    // Driver class, URL and credentials come from the ROOT.xml handler under the server home.
    ServerXml.ROOTXmlHandler handler = ServerXml.getROOTXmlHandler(ScmProperties.getServerHome());
    if (!"sybase.jdbc4.sqlanywhere.IDriver".equals(handler.getDriverClassName())) {
      // for the jdbc4 driver, the driver is already
      // registered, don't
      // call Class.forName
      Class.forName(handler.getDriverClassName());
    }
    int retryCount = 0;

    // Each failure goes through handleSQLException, which may throw; otherwise the loop tries
    // again until maxRetryCount attempts are used and then breaks, returning null. Retry-until-up
    // is always off on this path.
    while (true) {
      try {
        retryCount++;
        dbConnection = DriverManager.getConnection(handler.getUrl(), handler.getUserName(),
            handler.getPassword());

        break;
      } catch (SQLException ex) {
        handleSQLException(ex, retryCount, "getDriverManagerDBConnection", isRetryUntilDBUp);
        if (retryCount < maxRetryCount) {
          continue;
        } else {
          break;
        }
      }
    }
    if (!Utility.isSystemInstallation()) {
      ConnectionMonitor.addConnection(dbConnection);
    }

    return dbConnection;
  }

  private static Connection getDataSourceDBConnection(boolean retryUntilDBUp, int maxRetryCount)
      throws NamingException, SQLException {
    Connection dbConnection = null;

    if (ds == null) {
      ds = getDataSource();
    }
    int retryCount = 0;

    // Example with maxRetryCount 3 and no retry-until-up: attempts 1 to 3 each fail and sleep a
    // second, and after the third the loop breaks and returns null. With retryUntilDBUp the loop
    // ignores maxRetryCount and waits a minute between attempts until it connects or
    // handleSQLException throws.
    while (true) {
      try {
        retryCount++;
        dbConnection = ds.getConnection();
        break;
      } catch (SQLException ex) {
        handleSQLException(ex, retryCount, "getDataSourceDBConnection", retryUntilDBUp);
        if (retryCount < maxRetryCount || retryUntilDBUp) {
          continue;
        } else {
          break;
        }
      }
    }

    return dbConnection;
  }

  private static void handleSQLException(SQLException ex, int retryCount, String callerName,
      boolean retryUntilDBUp)
      throws SQLException {
    // Every failure is logged in detail before the decision to retry or give up.
    int errorCode = ex.getErrorCode();
    String sqlState = ex.getSQLState();

    ServerLogger.dbConnectionLog("DatabaseUtilities> handleSQLException>> retryCount: " + retryCount);
    ServerLogger.dbConnectionLog("DatabaseUtilities> handleSQLException>> errorCode: " + errorCode);
    ServerLogger.dbConnectionLog("DatabaseUtilities> handleSQLException>> sqlState: " + sqlState);
    ServerLogger.dbConnectionLog("DatabaseUtilities> handleSQLException>> cause: " + ex.getCause());
    ServerLogger.dbConnectionLog("DatabaseUtilities> handleSQLException>> message: " + ex.getMessage());

    // Give up on the last retry or when the credentials are rejected
    boolean sqlStateNotNullOrEmpty = (sqlState != null && !sqlState.trim().equals(""));
    // Throws, with the attempt count chained as next exception, on attempt number
    // defaultConnectionMaxRetry, on error code 18452, or on the invalid credential SQLState with
    // one of the four listed codes. Otherwise it sleeps and returns so the caller retries. The
    // attempt test is for equality, so a caller whose maxRetryCount is below the default stops
    // before it.
    if (retryCount == defaultConnectionMaxRetry || errorCode == 18452 ||
        (sqlStateNotNullOrEmpty && sqlState.equalsIgnoreCase(SQLSTATE_INVALIDCREDENTIAL)
            && (errorCode == 18456 || errorCode == -1044 ||
                errorCode == HSQL_ERRCODE_PK || errorCode == -103))) {
      ex.setNextException(new SQLException(
          "Could not connect to the database, " + "number of times tried: " + retryCount));
      throw ex;
    } else {
      System.out.println("Could not connect to the database, wait for 1 second to retry... " + "caller: " + callerName);
      ServerLogger.dbConnectionLog("Could not connect to the database, wait for 1 second to retry... " +
          "caller: " + callerName);
      try {
        // One minute between tries when waiting for the database to start, one second otherwise;
        // an interrupt just ends the sleep early.
        if (retryUntilDBUp) {
          Thread.sleep(CONNECTION_RETRY_INTERVAL_WHEN_DB_NOT_UP);
          ServerLogger.log(Level.SEVERE, "Trying to connect database...");
        } else {
          Thread.sleep(CONNECTION_RETRY_INTERVAL);
        }
      } catch (Exception e) {
        // Do nothing
      }
    }
  }

  private static void print(Level level) {
    // Runs only when the logger's level lets this level through: it logs the data source class and
    // ConnectionMonitor's table.
    if (ServerLogger.getLogLevel().intValue() <= level.intValue()) {
      String dsClassName =
          (ds == null) ? " Error: datasource not initialized. " : ds.getClass().getName();
      ServerLogger.dbConnectionLog(level, "DataSource class = " + dsClassName);

      ConnectionMonitor.printConectionTable(level);
    }
  }

  public static Connection getDatabaseConnectionWithNTLMv2Retry(
      String jdbcURL, Properties dbProp)
      throws SQLException {
    // The user comes from userName, falling back to user; the password from password.
    String user = dbProp.getProperty("userName");
    if (user == null)
      user = dbProp.getProperty("user");
    String password = dbProp.getProperty("password");
    return getDatabaseConnectionWithNTLMv2Retry(jdbcURL, user, password);
  }

  public static Connection getDatabaseConnectionWithNTLMv2Retry(
      String jdbcURL, String user, String password)
      throws SQLException {
    Connection conn = null;
    boolean isWinAuth = false;

    // Windows authentication is inferred from ;domain= appearing after the start of the URL.
    if (jdbcURL.indexOf(DatabaseUtilities.URL_TOKEN_DOMAIN) > 0) {
      isWinAuth = true;
    }

    System.out.println("DatabaseUtilities> getDatabaseConnectionWithNTLMv2Retry>> isWinAuth = " + isWinAuth);

    // Default to IsNTLMV2 = false.
    // The isNTLMV2 flag is set to true only if the
    // connection attempt using NTLMv2 succeeds.
    isNTLMV2 = false;
    // Example: for a URL ending ;domain=D the first try uses ;domain=D;useNTLMv2=true and, on
    // success, sets isNTLMV2. If that fails, the unchanged URL is tried once more; without a
    // domain any failure is thrown at once.
    try {

      // If windows authentication is configured,
      // then first try connecting to the database using NTLMv2
      // if it fails, fallback on NTLM
      if (isWinAuth) {
        System.out.println("DatabaseUtilities> getDatabaseConnectionWithNTLMv2Retry>> Trying NTLMv2 first... " +
            "jdbcURL = " + jdbcURL + ";" + NTLMV2_KEYWORD);
        // if jdbcUrl does not contain the NTLMv2 property,
        // then add the NTLMv2 property to jdbcUrl
        if (jdbcURL.indexOf(NTLMV2_KEYWORD) > 0) {
          conn = DriverManager.getConnection(jdbcURL, user, password);
        } else {
          conn = DriverManager.getConnection(jdbcURL + ";" + NTLMV2_KEYWORD, user, password);
        }
        isNTLMV2 = true;
      } else {
        System.out.println("DatabaseUtilities> getDatabaseConnectionWithNTLMv2Retry>> Trying jdbcURL = " + jdbcURL);
        conn = DriverManager.getConnection(jdbcURL, user, password);
        System.out.println("DatabaseUtilities> getDatabaseConnectionWithNTLMv2Retry>> Created DB connection.");
      }
    }
    // When the 1st connection attempt fails,
    // then try connection using NTML
    catch (SQLException ex) {
      if (!isWinAuth) {
        // If windows authentication is not enabled,
        // then we should fail the connection attempt
        throw ex;
      }

      try {
        System.out.println("DatabaseUtilities> getDatabaseConnectionWithNTLMv2Retry>> Windows authentication trying " +
            "jdbcURL = " + jdbcURL);
        conn = DriverManager.getConnection(jdbcURL, user, password);
      } catch (SQLException ex2) {
        // If the connection attempt with NTML also fails,
        // then rethrow the exception
        throw ex2; // The caller method will handle it.
      }
    }

    // SQL Anywhere connections get the same option and isolation that getDefaultDatabaseConnection
    // gives the embedded database.
    if (jdbcURL.indexOf(SYBASE_DRIVER) >= 0) {
      setOEMAuthCode(conn);
      conn.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
    }

    return conn;
  }

  public static boolean getNTLMv2() {
    return isNTLMV2;
  }

  /**
   * A connection to the server's database (the JDBC URL of ROOT.xml) under another account, for
   * example a DBA; a non-empty domain makes it a Windows account of that domain.
   */
  public static Connection getDefaultDatabaseConnection(String domain, String user, String password)
      throws SQLException {
    // Example: a URL ending ;domain=OLD;instance=X with domain NEW becomes
    // ...;instance=X;domain=NEW. The regex removes domain options in any case, so with an empty
    // domain the URL just loses them.
    String url = com.ralrora.scm.util.ServerXml.getJdbcParameters(ScmProperties.getServerHome()).getJdbcUrl();
    url = url.replaceAll("(?i);domain=[^;]*", "");
    if (!StringUtilities.isEmpty(domain)) {
      url += URL_TOKEN_DOMAIN + domain;
    }
    return getDatabaseConnectionWithNTLMv2Retry(url, user, password);
  }

  public static Connection getDatabaseConnection(String jdbcURL, Properties dbProp)
      throws SQLException {
    String user = dbProp.getProperty("userName");
    if (user == null)
      user = dbProp.getProperty("user");

    return getDatabaseConnection(jdbcURL, user, dbProp
        .getProperty("password"));
  }

  public static Connection getDatabaseConnection(String jdbcURL, String user, String password)
      throws SQLException {
    Connection conn = null;
    // No retries and no NTLMv2 attempt: a failure is thrown straight to the caller.
    conn = DriverManager.getConnection(jdbcURL, user, password);
    if (jdbcURL.indexOf(SYBASE_DRIVER) >= 0) {
      setOEMAuthCode(conn);
      conn.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
    }

    return conn;
  }

  // Returns the database instance id of the local site's database
  public static String getDatabaseName() throws Exception {
    // Walks the read-only configuration: local settings give the site id, the site gives its
    // database array, and that array's database holds the instance id.
    ConfigManager manager = ConfigManager.getReadonlyConfigManager();
    SemLocalSettings localSettings = manager.getSemLocalSettings();
    String siteId = localSettings.getSiteId(); // site id of local site
    SemSite site = manager.getSemSiteObject(new GUID(siteId));
    DatabaseArray databaseArray = site.getDatabaseArray();
    Database database = databaseArray.getDatabase();
    return database.getDatabaseInstanceId();
  }

  public static void commit(Connection connection) {
    // Commits only an open connection in manual-commit mode; null, closed or auto-commit
    // connections are left alone, and failures are logged rather than thrown, so it can be called
    // from finally blocks.
    if (connection == null) {
      return;
    }

    try {
      if (!connection.isClosed() && connection.getAutoCommit() == false) {
        ServerLogger.debugThreadFine("============= Commit transaction ================");
        connection.commit();
        ServerLogger.debugThreadFine("============= Commit transaction finished ================");
      }
    } catch (Exception e) {
      ServerLogger.log(e);
    }
  }

  /**
   * Appends the values to the given insert statement prefix as quoted string literals, with
   * single quotes escaped, and closes the value list.
   */
  public static String getInsertStatement(String insertSQL, String[] columnNames, String[] values) {
    // The number of values written follows columnNames.length; values must hold at least that
    // many, none of them null. Example: prefix INSERT INTO T VALUES ( with values a and it's gives
    // INSERT INTO T VALUES ('a', 'it''s').
    StringBuffer buffer = new StringBuffer(insertSQL);

    // Since insertSQL was obtained using a simple
    // "INSERT INTO mytable VALUE", so we need to specify all value
    for (int i = 0; i < columnNames.length; i++) {
      if (i > 0) {
        buffer.append(", ");
      }
      // Normal sql updating, escape value
      buffer.append("'" + values[i].replaceAll("'", "''") + "'");
    }
    buffer.append(")");
    return buffer.toString();
  }

  /**
   * Used for convert message to insert or update SQL statement with value directly included
   * instead of using PreparedStatement!!
   * 
   * @param tableName
   * @param columnNames
   * @param types
   * @param values
   * @return
   */
  public static String getInsertStatement(String tableName, String[] columnNames,
      int[] types, String[] values) {
    StringBuffer sql = new StringBuffer();
    sql.append("INSERT INTO ").append(tableName).append(" (");
    for (int i = 0; i < columnNames.length; i++) {
      if (i >= 1) {
        sql.append(", ");
      }
      sql.append(columnNames[i]);
    }
    sql.append(") VALUES (");
    // Values are walked by values.length and matched to types by index, so types has to be at
    // least as long.
    for (int i = 0; i < values.length; i++) {
      if (i >= 1) {
        sql.append(", ");
      }

      if (values[i] == null) {
        // A null value becomes 0 for numeric and binary types and NULL for all others: a null
        // INTEGER is written as 0, a null VARCHAR as NULL.
        switch (types[i]) {
          case Types.BIT:
          case Types.TINYINT:
          case Types.SMALLINT:
          case Types.INTEGER:
          case Types.BIGINT:
          case Types.FLOAT:
          case Types.REAL:
          case Types.DOUBLE:
          case Types.NUMERIC:
          case Types.DECIMAL:
          case Types.BINARY:
          case Types.VARBINARY:
          case Types.LONGVARBINARY:
            sql.append("0");
            break;

          default:
            sql.append("NULL");
            break;
        }
      } else {
        switch (types[i]) {
          case Types.CHAR:
          case Types.VARCHAR:
          case Types.LONGVARCHAR:
          case Types.LONGNVARCHAR:
          case Types.NCHAR:
          case Types.NVARCHAR:
            sql.append("'").append(escapeString(values[i]))
                .append("'");
            break;

          case Types.BIT:
          case Types.TINYINT:
          case Types.SMALLINT:
          case Types.INTEGER:
          case Types.BIGINT:
          case Types.FLOAT:
          case Types.REAL:
          case Types.DOUBLE:
          case Types.NUMERIC:
          case Types.DECIMAL:
            // An empty numeric string is written as NULL; other numeric text is inserted as it is.
            sql.append(values[i].length() > 0 ? values[i] : "NULL");
            break;

          case Types.BINARY:
          case Types.VARBINARY:
          case Types.LONGVARBINARY:
            // Hex text gets a 0x prefix unless it has one: ABCD becomes 0xABCD, 0xABCD stays.
            sql.append(values[i].startsWith("0x") ? values[i] : "0x"
                + values[i]);
            break;

          case Types.DATE:
          case Types.TIME:
          case Types.TIMESTAMP:
            // A value that does not match the date pattern is logged and written as NULL.
            try {
              // Written as a JDBC timestamp escape, independent of the session's date format
              sql.append("{ts '").append(new Timestamp(ssdf.get().parse(values[i]).getTime()))
                  .append("'}");
            } catch (Exception ex) {
              sql.append("NULL");
              ServerLogger.log(ex);
            }
            break;

          default:
            // Other types are inserted raw, without quoting.
            sql.append(values[i]);
            break;
        }
      }
    }
    sql.append(")");

    return sql.toString();
  }

  /**
   * Builds an update statement with the values included as quoted string literals, with single
   * quotes escaped.
   */
  public static String getUpdateStatement(String tableName, String[] columnNames,
      String whereClause, String[] values) {
    // Example: table T, columns A and B, values x and y's, where WHERE ID=1 gives UPDATE T SET
    // A='x', B='y''s' WHERE ID=1. The where clause is appended exactly as given.
    StringBuffer buffer = new StringBuffer();
    buffer.append("UPDATE ");
    buffer.append(tableName);
    buffer.append(" SET ");
    for (int i = 0; i < columnNames.length; i++) {
      if (i > 0) {
        buffer.append(", ");
      }
      buffer.append(columnNames[i]);
      buffer.append("='" + values[i].replaceAll("'", "''") + "'");
    }
    buffer.append(" ");
    if (whereClause != null && whereClause.length() > 0) {
      buffer.append(whereClause);
    }
    return buffer.toString();
  }

  /**
   * Returns true when the mode was set, false for a null connection or a logged failure; the log
   * line reads start transaction whichever mode is set.
   */
  public static boolean setAutoCommit(Connection connection, boolean autoCommit) {
    if (connection == null) {
      return false;
    }

    try {
      ServerLogger.debugThreadFine("============= Start transaction ================");
      connection.setAutoCommit(autoCommit);
      return true;
    } catch (Exception e) {
      ServerLogger.log(e);
    }

    return false;
  }

  public static void closeResultSet(ResultSet resultSet) {
    if (resultSet == null) {
      return;
    }

    // Close errors are logged at FINEST only, so closing never throws.
    try {
      resultSet.close();
    } catch (Exception e) {
      ServerLogger.log(Level.FINEST, "Closing ResultSet: " + e.getMessage());
    }
  }

  public static void closeStatement(Statement statement) {
    if (statement == null) {
      return;
    }
    try {
      statement.close();
    } catch (java.sql.SQLException sqle) {

      // An SQLException with SQLState JZ0S2 is dropped silently; other SQLExceptions are logged in
      // full, any other exception at FINEST.
      if (!"JZ0S2".equals(sqle.getSQLState())) {
        ServerLogger.log(sqle);
      }

    } catch (Exception e) {
      ServerLogger.log(Level.FINEST, "Closing Statement: " + e.getMessage());
    }
  }

  /**
   * Rolls back the connection to make sure that it is not left pending a transaction commit or
   * rollback.
   * 
   * @param conn
   */
  public static void rollbackConnection(Connection conn) {
    if (conn == null) {
      return;
    }
    // Null, closed and auto-commit connections are skipped; any error is logged, not thrown.
    try {
      // Check if the auto commit is false. If it is not, then
      // the connection may be left pending a transaction rollback
      if (!conn.isClosed() && !conn.getAutoCommit()) {
        conn.rollback();
      }
    } catch (Throwable ex) {
      ServerLogger.log(ex);
    }
  }

  public static void closeConnection(Connection connection, boolean resetAutoCommit) {
    /*
     * Connection can be null in some cases, e.g. when no data source connection could be
     * obtained.
     */
    if (connection == null) {
      ServerLogger.debugThreadFine("connection is null.");
      ServerLogger.dbConnectionLog("Return connection to pool. (connection is null)");
      return;
    }

    // An already closed connection is only logged: no rollback, monitor removal or close follows.
    try {
      if (connection.isClosed()) {
        ServerLogger.debugThreadFine("connection is already closed.");
        ServerLogger.dbConnectionLog("Return connection to pool. (connection is closed)");
        return;
      }
    } catch (SQLException ex) {
      ServerLogger.log(ex);
    }

    // Each step below has its own try, so a failed rollback, auto-commit reset or priority reset
    // does not skip the rest, and the close comes last so the earlier steps still run on an open
    // connection.
    try {
      /* Roll back any pending transaction so that it does not keep holding table locks.
       */
      if (!connection.isClosed() && !connection.getAutoCommit()) {
        ServerLogger.debugThreadFine(" Rolling back the connection.");
        connection.rollback();
      }
    } catch (Throwable e) {
      ServerLogger.log(e);
    }

    try {
      // With resetAutoCommit false the connection goes back in manual-commit mode after its
      // rollback.
      if (resetAutoCommit) {
        if (!connection.isClosed() && !connection.getAutoCommit()) {
          ServerLogger.debugThreadFine(" set autocommit to true on the connection.");
          connection.setAutoCommit(true);
        }
      }
    } catch (Throwable ex) {
      ServerLogger.log(ex);
    }

    try {
      // Restore the deadlock priority before the connection is reused
      if (isSetPriorityForEveryConnection && !Utility.isSystemInstallation()) {
        DbHelper.setDeadlockPriority(connection, 0);
      }
    } catch (Throwable ex) {
      ServerLogger.log(ex);
    }

    try {
      // Removed from the monitor before the close, matching the addConnection made when it was
      // borrowed.
      if (!Utility.isSystemInstallation()) {
        ConnectionMonitor.removeConnection(connection);
      }

      // Should close even the connection is autocommit =
      // true or false
      if (!connection.isClosed()) {
        ServerLogger.debugThreadFine(" calling close on connection.");
        connection.close(); // put the connection back to the
        // pool
      }
    } catch (Throwable e) {
      ServerLogger.log(e);
    }
    ServerLogger.debugThreadFine("Return connection to pool.");
    ServerLogger.dbConnectionLog("Return connection to pool.");
  }

  public static void closeConnection(Connection connection) {
    // The default close also turns auto-commit back on.
    closeConnection(connection, true);
  }

  public static void setString(PreparedStatement pstmt, int column, String value) throws SQLException {
    // Null is bound as SQL NULL of VARCHAR type; setInt, setBytes and setLong below do the same
    // with their own types.
    if (value == null) {
      pstmt.setNull(column, Types.VARCHAR);
    } else {
      pstmt.setString(column, value);
    }
  }

  public static void setInt(PreparedStatement pstmt, int column, Integer value)
      throws SQLException {
    if (value == null) {
      pstmt.setNull(column, Types.INTEGER);
    } else {
      pstmt.setInt(column, value);
    }
  }

  public static void setInt(PreparedStatement pstmt, int column, int value) throws SQLException {
    pstmt.setInt(column, value);
  }

  public static void setBytes(PreparedStatement pstmt, int column, byte[] value) throws SQLException {
    if (value == null) {
      pstmt.setNull(column, Types.VARBINARY);
    } else {
      pstmt.setBytes(column, value);
    }
  }

  public static void setLong(PreparedStatement pstmt, int column, Long value) throws SQLException {
    if (value == null) {
      pstmt.setNull(column, Types.BIGINT);
    } else {
      pstmt.setLong(column, value);
    }
  }

  public static long getNextCachedUSN() throws SQLException {
    // make it a small window that same usn is assigned to logs
    // from the same thread
    return getNextCachedUSN(true);
  }

  // Returns a USN cached per thread for cachedUsnLifetime milliseconds, unless strict USN mode
  // requires a new USN for every call
  public static synchronized long getNextCachedUSN(boolean forLogAndEvent)
      throws SQLException {
    // in strict mode, always get the next replication USN
    if (forLogAndEvent && strictLogUSN) {
      return getNextUSNReplication();
    }
    // Both strict flags start true, so by default every call gets a fresh replication USN and the
    // cache below is unused. The log flag applies only when forLogAndEvent is true.
    if (strictUSN) {
      return getNextUSNReplication();
    }
    // check to reset cached hashtables
    if (System.currentTimeMillis() - usnCacheLastFlushTime > USN_CACHE_FLUSH_INTERVAL) {
      // Both maps are cleared together at most once per USN_CACHE_FLUSH_INTERVAL, after which
      // every thread draws a new USN.
      logUsnThreadIdUsn.clear();
      logUsnThreadIdWaitTime.clear();
      usnCacheLastFlushTime = System.currentTimeMillis();
    }
    // Get the currentThread
    Thread currentThread = Thread.currentThread();
    long threadId = currentThread.getId();
    // we need check to see if the caching time for the Thread to
    // switch to a new USN has been exceeded

    long currentTimeMillis = System.currentTimeMillis();
    // Example with the 60000 ms default: a thread given USN 500 at time 0 gets 500 again at 59999
    // ms and a new USN at 60000 ms or later. The method is synchronized on the class, so the check
    // and the put of two threads never interleave.
    Long currentThreadWaitTime = logUsnThreadIdWaitTime.get(threadId);

    // handle the likely event that this Thread is new
    if (currentThreadWaitTime == null ||
        currentTimeMillis - currentThreadWaitTime >= cachedUsnLifetime ||
        logUsnThreadIdUsn.get(threadId) == null) {
      // A new cached USN comes from getNextUSN (procedure or SE_GLOBAL update), not from the
      // replication procedure used in strict mode.
      long nextUsn = getNextUSN();

      // ok now log the Threads new usn and wait time
      logUsnThreadIdUsn.put(threadId, nextUsn);
      logUsnThreadIdWaitTime.put(threadId, System.currentTimeMillis());

      return nextUsn;
    } else { // return the last assigned USN
      return logUsnThreadIdUsn.get(threadId);
    }
  }

  /**
   * Returns the min value among the cached USNs.
   * 
   * @return Long the min cached usn, null if there is not next usn cached yet.
   */
  public static Long getMinCachedUSN() {
    // check to reset cached hashtables
    if (System.currentTimeMillis() - usnCacheLastFlushTime > USN_CACHE_FLUSH_INTERVAL) {
      logUsnThreadIdUsn.clear();
      logUsnThreadIdWaitTime.clear();
      usnCacheLastFlushTime = System.currentTimeMillis();
    } else if (logUsnThreadIdUsn != null && logUsnThreadIdUsn.size() > 0) {
      return Collections.min(logUsnThreadIdUsn.values());
    }
    return null;
  }

  public static void validateUSNsp(GUID transactionId) {
    try {
      // Uses the metadata manager's connection for that transaction; a MetadataException is logged
      // and leaves the flag unchanged.
      Connection conn = MetadataManager.getMetadataManager().getConnection(transactionId);
      validateUSNsp(conn);
    } catch (MetadataException ex) {
      ServerLogger.debugThreadFine("validateUSNsp the stored procedure has not been granted permission.");
    }

  }

  public static void validateUSNsp(Connection conn) {
    try {
      // A successful call marks the procedure valid; an SQLException leaves isStoredProcedureValid
      // as it was, which may already be true.
      getNextUsnInternal_SP(conn);
      isStoredProcedureValid = true;
      ServerLogger.debugThreadFine("validateUSNsp the stored procedure has been validated.");
    } catch (SQLException ex) {
      ServerLogger.debugThreadFine("validateUSNsp the stored procedure has not been granted permission.");
    }
  }

  public static long getNextUSN() throws SQLException {
    // Each call borrows its own connection: the procedure path runs SEM_GETUSN with argument 1,
    // the other path increments SE_GLOBAL in its own transaction.
    if (isStoredProcedureValid) {
      return getNextUSN_SP();
    }
    return getNextUSN_Update();
  }

  public static long getNextUSNReplication() throws SQLException {
    Connection connection = null;

    String queryString = "SEM_GETUSN_REPLICATION 1";
    Statement statement = null;
    ResultSet resultSet = null;
    long sequence = -1;
    try {
      connection = getDefaultDatabaseConnection();
      statement = connection.createStatement();
      resultSet = statement.executeQuery(queryString);
      // -1 is returned when the procedure produces no row; the connection is borrowed and returned
      // within the call.
      if (resultSet.next()) {
        sequence = resultSet.getLong(1);
      }
    } finally {
      closeResultSet(resultSet);
      closeStatement(statement);
      closeConnection(connection);
    }
    return sequence;
  }

  private static long getNextUSN_SP() throws SQLException {
    Connection connection = null;

    String queryString = "SEM_GETUSN 1";
    Statement statement = null;
    ResultSet resultSet = null;
    long sequence = -1;
    try {
      connection = getDefaultDatabaseConnection();
      statement = connection.createStatement();
      resultSet = statement.executeQuery(queryString);
      // -1 when no row comes back.
      if (resultSet.next()) {
        sequence = resultSet.getLong(1);
      }
    } finally {
      closeResultSet(resultSet);
      closeStatement(statement);
      closeConnection(connection);
    }
    return sequence;
  }

  private static long getNextUSN_Update() throws SQLException {
    Connection connection = null;
    Thread currentThread = Thread.currentThread();
    String threadName = currentThread.getName();
    // The thread is renamed while the USN is fetched, and the old name is put back in finally even
    // when the call fails.
    currentThread.setName("getNextUSN");

    try {
      connection = getDefaultDatabaseConnection();
      // Manual commit puts the increment and the read in one transaction; finally commits, then
      // closeConnection turns auto-commit back on.
      connection.setAutoCommit(false);
      return getNextUsnInternal_update(connection);
    } finally {
      commit(connection);
      closeConnection(connection);
      currentThread.setName(threadName);
    }
  }

  /**
   * During installation the next USN is taken using the given connection, otherwise a new
   * connection is used.
   * 
   * @param connection
   * @return
   * @throws SQLException
   */

  public static long getNextUsnBySystemProperty(Connection connection) throws SQLException {
    if (Utility.isSystemInstallation()) {
      return getNextUsnInternal(connection);
    } else {
      return getNextUSN();
    }
  }

  public static long getNextUsnInternal(Connection connection) throws SQLException {
    // Same choice as getNextUSN, but on the caller's connection and transaction; the procedure
    // gets argument 0 here.
    if (isStoredProcedureValid) {
      return getNextUsnInternal_SP(connection);
    }
    return getNextUsnInternal_update(connection);
  }

  private static long getNextUsnInternal_SP(Connection connection) throws SQLException {
    String queryString = "SEM_GETUSN 0";
    Statement statement = null;
    ResultSet resultSet = null;
    long sequence = -1;
    try {
      // Runs on the caller's connection without committing, so the caller owns the transaction; -1
      // when no row is produced.
      statement = connection.createStatement();
      resultSet = statement.executeQuery(queryString);
      if (resultSet.next()) {
        sequence = resultSet.getLong(1);
      }
    } finally {
      closeResultSet(resultSet);
      closeStatement(statement);
    }
    return sequence;
  }

  private static long getNextUsnInternal_update(Connection connection) throws SQLException {
    String updateString = "UPDATE SE_GLOBAL SET SEQ_NUM = SEQ_NUM + 1";
    String queryString = "SELECT SEQ_NUM FROM SE_GLOBAL";
    Statement statement = null;
    ResultSet resultSet = null;
    long sequence = -1;
    try {
      // Increment and read use one statement on the caller's connection, so the read sees this
      // call's own increment; the caller commits. With SEQ_NUM at 41 the update makes it 42 and 42
      // is returned.
      statement = connection.createStatement();
      statement.executeUpdate(updateString);
      resultSet = statement.executeQuery(queryString);
      if (resultSet.next()) {
        sequence = resultSet.getLong(1);
      }
    } finally {
      closeResultSet(resultSet);
      closeStatement(statement);
    }
    return sequence;
  }

  /****
   * Get the latest USN from SE_GLOBAL. We also use the current thread name during the connection
   * retrieval.
   * 
   * @return long the latest usn value
   * @throws SQLException
   */
  public static long getLatestUSN() throws SQLException {
    Connection connection = null;
    Thread currentThread = Thread.currentThread();
    String threadName = currentThread.getName();

    // The temporary thread name tells installation, upgrade and normal runs apart; finally puts
    // the old name back.
    if (Utility.isSystemInstallation()) {
      currentThread.setName("getLatestUSN_Install");
    } else if (Utility.isSystemUpgrade()) {
      currentThread.setName("getLatestUSN_Upgrade");
    } else {
      currentThread.setName("getLatestUSN");
    }

    try {
      connection = getDefaultDatabaseConnection();

      connection.setAutoCommit(false);
      return getLatestUsnInternal(connection);
    } finally {
      commit(connection);
      closeConnection(connection);
      currentThread.setName(threadName);
    }
  }

  /****
   * Get the latest USN value from SE_GLOBAL using the given database connection.
   * 
   * @param connection
   * @return
   * @throws SQLException
   */
  public static long getLatestUsnInternal(Connection connection) throws SQLException {
    String queryString = "SELECT SEQ_NUM FROM SE_GLOBAL";
    Statement statement = null;
    ResultSet resultSet = null;
    try {
      statement = connection.createStatement();
      resultSet = statement.executeQuery(queryString);
      // Only the first row of SE_GLOBAL is read.
      resultSet.next();
      return resultSet.getLong(1);
    } finally {
      closeResultSet(resultSet);
      closeStatement(statement);
    }
  }

  /****
   * Try to get the max usn for the specific table
   * 
   * @param connection
   * @param tableName
   * @return
   * @throws SQLException
   */
  public static long getTableMaxUsn(Connection connection, String tableName) throws SQLException {
    // MAX over an empty table is SQL NULL, which getLong reads as 0, so an empty table reports 0.
    // The table name is placed into the SQL text unquoted.
    String queryString = "SELECT MAX(USN) FROM " + tableName;
    Statement statement = null;
    ResultSet resultSet = null;

    try {
      statement = connection.createStatement();
      resultSet = statement.executeQuery(queryString);
      resultSet.next();
      long maxUsn = resultSet.getLong(1);
      ServerLogger.debugThread(Level.WARNING,
          "DatabaseUtilities>> getTableMaxUsn: max USN=" + maxUsn + ", table=" + tableName);
      return maxUsn;
    } finally {
      closeResultSet(resultSet);
      closeStatement(statement);
    }
  }

  public static int lockTables(Connection connection) throws SQLException {
    // The level in force before the call is returned so the caller can restore it, for example
    // with setTransactionIsolationLevel, when its transaction ends.
    int level = connection.getTransactionIsolation();

    Statement statement = null;
    ResultSet rs = null;

    // Construct the lock string
    String sql = "SELECT TOP 1 TIME_STAMP FROM BASIC_METADATA UNION ALL ";
    sql += "SELECT TOP 1 TIME_STAMP FROM SEM_CLIENT UNION ALL ";
    sql += "SELECT TOP 1 TIME_STAMP FROM SEM_AGENT UNION ALL ";
    sql += "SELECT TOP 1 TIME_STAMP FROM SEM_COMPUTER";

    try {
      // Reading one row from each of the four tables under SERIALIZABLE makes the connection's
      // open transaction take locks on them; the rows themselves are not used. On failure the old
      // level is restored before the exception goes on.
      connection.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
      statement = connection.createStatement();
      rs = statement.executeQuery(sql);
    } catch (SQLException e) {
      connection.setTransactionIsolation(level);
      throw e;
    } finally {
      closeResultSet(rs);
      closeStatement(statement);
    }

    return level;
  }

  public static void lockRowByUsn(Connection connection, String tableName,
      String idColumnName, String guid) throws SQLException {
    ServerLogger.debugThread(Level.WARNING, "(rep lock) locking guid=" + guid + ", tableName=" + tableName);

    // The latest USN is read on a separate borrowed connection; both updates below run on the
    // caller's connection.
    long maxUsn = getLatestUSN();

    // Raise the row's usn by the latest usn to lock the row
    String statement_0 = " UPDATE " + tableName + " SET USN = USN + " + maxUsn
        + " WHERE " + idColumnName + " = CONVERT(CHAR(32),?) ";
    PreparedStatement stmt_0 = null;

    // Restore the usn set in the first execution
    String statement_1 = " UPDATE " + tableName + " SET USN = USN - " + maxUsn
        + " WHERE " + idColumnName + " = CONVERT(CHAR(32),?) ";
    PreparedStatement stmt_1 = null;

    // Adding and then subtracting the same amount leaves USN unchanged but writes the row twice,
    // so the caller's transaction holds a write lock on it. Example: USN 10 with latest 900 goes
    // 10, 910, 10. The guid is bound through CONVERT(CHAR(32),?).
    try {
      // Update the row's usn
      stmt_0 = connection.prepareStatement(statement_0);
      stmt_0.setString(1, guid);
      // Revert the row's usn
      stmt_1 = connection.prepareStatement(statement_1);
      stmt_1.setString(1, guid);

      String eventId = MonitorAgent.getInstance().startEvent("ExecuteQuery", statement_0);
      stmt_0.executeUpdate();
      MonitorAgent.getInstance().stopEvent(eventId);

      eventId = MonitorAgent.getInstance().startEvent("ExecuteQuery", statement_0);
      stmt_1.executeUpdate();
      MonitorAgent.getInstance().stopEvent(eventId);

    } finally {
      closeStatement(stmt_0);
      closeStatement(stmt_1);
      ServerLogger.debugThread(Level.WARNING, "(rep lock) locked guid=" + guid + ", tableName=" + tableName);
    }
  }

  public static void lockRowByUsn(Connection connection, String tableName, String guid)
      throws SQLException {
    // Shorthand for tables whose key column is ID.
    lockRowByUsn(connection, tableName, "ID", guid);
  }

  public static int[] getSqlTypes(String tableName, String columnNamesString,
      Connection connection)
      throws SQLException {
    // WHERE 1 = 2 returns no rows but full metadata, so the types come back in the order of
    // columnNamesString without reading any data.
    String sql = "SELECT " + columnNamesString + " FROM " + tableName + " WHERE 1 = 2";

    Statement stmt = null;
    ResultSet rset = null;

    try {
      stmt = connection.createStatement();
      rset = stmt.executeQuery(sql);

      ResultSetMetaData metadata = rset.getMetaData();
      int columnCount = metadata.getColumnCount();
      int[] types = new int[columnCount];

      for (int i = 0; i < columnCount; i++) {
        types[i] = metadata.getColumnType(i + 1);
      }

      return types;
    } finally {
      closeResultSet(rset);
      closeStatement(stmt);
    }
  }

  /**
   * Gets the insert statement. Used for PreparedStatement
   *
   * @param tableName the table name
   * @param columnNames the column names
   * @return the insert statement
   */
  public static String getInsertStatement(String tableName, String[] columnNames) {
    // Example: table T with columns A and B gives INSERT INTO T(A, B) VALUES (?, ?).
    String columnNamesString = formatColumns(columnNames);

    StringBuffer buffer = new StringBuffer();
    buffer.append("INSERT INTO ");
    buffer.append(tableName);
    buffer.append("(");
    buffer.append(columnNamesString);
    buffer.append(") VALUES (");
    for (int i = 0; i < columnNames.length; i++) {
      if (i > 0) {
        buffer.append(", ");
      }
      buffer.append("?");
    }
    buffer.append(")");
    return buffer.toString();
  }

  public static String getInsertStatementWithNotExistsCondition(String tableName,
      String[] primaryKeyNames, String[] columnNames) {
    String columnNamesString = formatColumns(columnNames);

    // Key placeholders in the IF NOT EXISTS test come first, then one per column, so key values
    // are bound before column values. A CHAR-family key gets CONVERT(type,?): for T keyed by ID
    // CHAR(32) with columns ID and NAME the result is IF NOT EXISTS ( SELECT * FROM T WHERE ID =
    // CONVERT(CHAR(32),?)) INSERT INTO T(ID, NAME) VALUES (?, ?).
    StringBuffer buffer = new StringBuffer("IF NOT EXISTS ");

    buffer.append("(");
    buffer.append(" SELECT * FROM ");
    buffer.append(tableName);
    buffer.append(" WHERE ");
    for (int keyIndex = 0; keyIndex < primaryKeyNames.length; keyIndex++) {
      if (keyIndex > 0) {
        buffer.append(" AND ");
      }
      buffer.append(primaryKeyNames[keyIndex]);
      buffer.append(" = ");
      String pkColType = DatabaseUtilities.getTablePKColumnTypeWithConvert(tableName,
          primaryKeyNames[keyIndex]);
      if (pkColType != null && pkColType.length() > 0) {
        buffer.append(pkColType);
      } else {
        buffer.append("?");
      }
    }
    buffer.append(")");

    buffer.append(" INSERT INTO ");
    buffer.append(tableName);
    buffer.append("(");
    buffer.append(columnNamesString);
    buffer.append(") VALUES (");
    for (int i = 0; i < columnNames.length; i++) {
      if (i > 0) {
        buffer.append(", ");
      }
      buffer.append("?");
    }
    buffer.append(")");
    return buffer.toString();
  }

  /**
   * Used for PreparedStatement. We assume the number of updated column is identical to the number
   * of values.
   *
   * @param tableName
   * @param columnNames
   * @param whereClause
   * @return
   */
  public static String getUpdateStatement(String tableName, String[] columnNames,
      String whereClause) {
    // Example: T with A and B and where WHERE ID = ? gives UPDATE T SET A = ? , B = ?  WHERE ID =
    // ?; the SET placeholders are bound before any in the where clause.
    StringBuffer buffer = new StringBuffer();
    buffer.append("UPDATE ");
    buffer.append(tableName);
    buffer.append(" SET ");
    for (int i = 0; i < columnNames.length; i++) {
      if (i > 0) {
        buffer.append(", ");
      }
      buffer.append(columnNames[i]);
      buffer.append(" = ? ");
    }
    buffer.append(" ");
    if (whereClause != null && whereClause.length() > 0) {
      buffer.append(whereClause);
    }
    return buffer.toString();
  }

  public static String getUpdateWithConditionStatement(String tableName, String[] updateColumns,
      String[] whereColumns) {
    // Update placeholders come first, then one per where column joined by AND: T, set A, where ID
    // and V gives UPDATE T SET A = ? WHERE ID = ? AND V = ? (spacing aside).
    StringBuffer buffer = new StringBuffer(getUpdateStatement(tableName, updateColumns, null));

    buffer.append(" WHERE ");

    for (int i = 0; i < whereColumns.length; i++) {
      if (i > 0) {
        buffer.append("AND ");
      }
      buffer.append(whereColumns[i]);
      buffer.append(" = ? ");
    }

    return buffer.toString();
  }

  public static String formatColumns(String[] names) {
    // Comma-space join; an empty array gives an empty string.
    StringBuffer buffer = new StringBuffer();

    for (int i = 0; i < names.length; i++) {
      if (i > 0) {
        buffer.append(", ");
      }
      buffer.append(names[i]);
    }
    return buffer.toString();
  }

  public static void setUpPreparedStatement(PreparedStatement statement, int[] types, String[] values)
      throws SQLException {
    // Binds values[i] with types[i] at parameter i + 1; values must be at least as long as types.
    for (int i = 0; i < types.length; i++) {
      int type = types[i];
      String value = values[i];
      setUpPreparedStatementForOneColumn(statement, type, value, i + 1);
    }
  }

  public static void setUpPreparedStatement(
      PreparedStatement statement, int[] types, String[] values, int startSqlIndex)
      throws SQLException {
    // Same, with binding starting at startSqlIndex, for statements whose earlier parameters are
    // bound elsewhere.
    for (int i = 0; i < types.length; i++) {
      setUpPreparedStatementForOneColumn(statement, types[i], values[i], startSqlIndex + i);
    }
  }

  public static void setUpPreparedStatement(
      PreparedStatement statement, int[] types, String[] columnNames,
      Hashtable<String, String> values)
      throws SQLException {
    // Each name in columnNames needs an entry in values; as a Hashtable holds no nulls, no
    // parameter can be SQL NULL through this overload.
    for (int i = 0; i < types.length; i++) {
      int type = types[i];
      String value = values.get(columnNames[i]).toString();
      setUpPreparedStatementForOneColumn(statement, type, value, i + 1);
    }
  }

  public static void setUpPreparedStatementForOneColumn(
      PreparedStatement statement, int type,
      String value, int columnIndex)
      throws SQLException {
    // Null or empty input: character types bind an empty string as it is and null as SQL NULL;
    // every other type binds SQL NULL for both.
    if (value == null || value.length() == 0) {
      switch (type) {
        case java.sql.Types.LONGVARCHAR:
        case java.sql.Types.LONGNVARCHAR:
        case java.sql.Types.CHAR:
        case java.sql.Types.NCHAR:
        case java.sql.Types.VARCHAR:
        case java.sql.Types.NVARCHAR:
          if (value == null) {
            statement.setNull(columnIndex, type);
          } else {
            statement.setString(columnIndex, value);
          }
          break;

        default:
          statement.setNull(columnIndex, type);
          break;
      }
    } else {
      // A NumberFormatException from any numeric parse becomes an SQLException naming the column
      // and value; an unknown type throws ScmServerError instead.
      try {
        switch (type) {
          case Types.DATE:
            // Date, time and timestamp strings are parsed with ssdf; a parse failure is logged and
            // the parameter is left unbound.
            try {
              statement.setDate(columnIndex, new Date(ssdf.get().parse(value).getTime()));
            } catch (Exception ex) {
              ServerLogger.log(ex);
            }
            break;

          case Types.TIME:
            try {
              statement.setTime(columnIndex, new Time(ssdf.get().parse(value).getTime()));
            } catch (Exception ex) {
              ServerLogger.log(ex);
            }
            break;

          case Types.TIMESTAMP:
            try {
              synchronized (DatabaseUtilities.simpleDateFormatObjectLock) {
                statement.setTimestamp(columnIndex,
                    new Timestamp(ssdf.get().parse(value).getTime()));
              }
            } catch (Exception ex) {
              ServerLogger.log(ex);
            }
            break;

          case Types.BIT:
            // BIT is bound as a byte, so it takes numbers such as 0 or 1; text such as true fails
            // the parse.
            statement.setByte(columnIndex, Byte.parseByte(value.trim()));
            break;

          case Types.TINYINT:
            // values of 128 and above do not fit a signed byte and are stored as 0
            short valueShort = Short.parseShort(value.trim());
            // Example: 200 is bound as 0 and 100 as 100; a value beyond the short range fails the
            // parse.
            if (valueShort >= 128) {
              statement.setByte(columnIndex, (byte) 0);
            } else {
              statement.setByte(columnIndex, Byte.parseByte(value.trim()));
            }
            break;

          case Types.SMALLINT:
            statement.setShort(columnIndex, Short.parseShort(value.trim()));
            break;

          case Types.INTEGER:
            /*
             * Values above Integer.MAX_VALUE (e.g. 4294967295) would make Integer.parseInt throw
             * NumberFormatException, so they are clamped to Integer.MAX_VALUE.
             */
            long orginalValue = Long.valueOf(value.trim()).longValue();
            // Example: 4294967295 binds Integer.MAX_VALUE and 42 binds 42. A value below
            // Integer.MIN_VALUE still reaches Integer.parseInt and becomes the invalid data
            // SQLException.
            int intValue = (orginalValue >= Integer.MAX_VALUE) ? Integer.MAX_VALUE : Integer
                .parseInt(value.trim());
            statement.setInt(columnIndex, intValue);

            break;

          case Types.BIGINT:
            // Strip a byte order mark if the value cannot be parsed as it is
            if (!StringUtilities.canConvertToLong(value.trim())) {
              value = StringUtilities.removeBom(value.trim());
            }
            statement.setLong(columnIndex, Long.parseLong(value));
            break;

          case Types.CHAR:
          case Types.VARCHAR:
            statement.setString(columnIndex, value);
            break;

          case Types.LONGVARCHAR:
          case Types.LONGNVARCHAR:
            // For unicode string
          case java.sql.Types.NCHAR:
          case java.sql.Types.NVARCHAR:
            statement.setString(columnIndex, value);
            break;

          case Types.DOUBLE:
          case Types.NUMERIC:
            // DOUBLE, NUMERIC, DECIMAL and REAL are all bound as double; only FLOAT is bound as
            // float.
            statement.setDouble(columnIndex, Double.parseDouble(value.trim()));
            break;

          case Types.DECIMAL:
            statement.setDouble(columnIndex, Double.parseDouble(value.trim()));
            break;

          case Types.FLOAT:
            statement.setFloat(columnIndex, Float.parseFloat(value.trim()));
            break;

          case Types.REAL:
            statement.setDouble(columnIndex, Double.parseDouble(value.trim()));
            break;

          case Types.BINARY:
          case Types.VARBINARY:
            // Binary text goes through Utility.toByteArray; long binary and BLOB bind that array
            // as a stream with its length.
            statement.setBytes(columnIndex, Utility.toByteArray(value));
            break;

          case Types.LONGVARBINARY:
          case java.sql.Types.BLOB:
            // Large binary values are passed as a stream
            byte[] buf = null;
            buf = Utility.toByteArray(value);
            statement.setBinaryStream(columnIndex, new ByteArrayInputStream(buf), buf.length);
            break;

          default:
            throw new ScmServerError("DatabaseUtilities>> setUpPreparedStatementForOneColumn: " +
                "unknown data type!" + " index=" + (columnIndex - 1) + ", type=" + type +
                ", value=" + value);
        }
      } catch (NumberFormatException ne) {
        throw new java.sql.SQLException("Invalid data for the specified data type." +
            " Column Index: " + columnIndex + ", type=" + type + ", value: " + value);
      }
    }
  }

  /**
   * Returns the placeholders "?, ?, ..." for a prepared statement IN() list of the given size.
   */
  public static String getINClauseQuestionStringForPreparedStatement(int count) {
    // Example: 3 gives ?, ?, ? and 0 gives an empty string.
    StringBuilder buffer = new StringBuilder();
    for (int i = 0; i < count; i++) {
      buffer.append(i == 0 ? "?" : ", ?");
    }
    return buffer.toString();
  }

  /**
   * Returns a string that put all ids into SQL IN() clauses where each IN() contains at most 200
   * ids. This is to avoid too long of the SQL statement.
   */
  public static String getInClauses(String columnName, Collection<String> ids, boolean isIn) {
    // The first group has no column name, so the caller writes it before the result. Example for
    // COL with 450 ids and isIn: IN (200 ids) OR COL IN (200 ids) OR COL IN (50 ids); with isIn
    // false the groups are NOT IN joined by AND. Ids are quoted and escaped; an empty collection
    // gives an empty string.
    StringBuffer buffer = new StringBuffer();
    int subCount = 0;
    int groupCount = 0;
    for (Iterator<String> iterator = ids.iterator(); iterator.hasNext();) {
      String id = iterator.next();
      if (subCount == 0) {
        if (groupCount == 0) {
          buffer.append(isIn ? " IN (" : " NOT IN (");
        } else {
          buffer.append(isIn ? " OR " : " AND ");
          buffer.append(columnName);
          buffer.append(isIn ? " IN (" : " NOT IN (");
        }
      }
      if (subCount > 0) {
        buffer.append(",");
      }
      buffer.append("'" + escapeString(id) + "'");
      // After the 200th id of a group (subCount 199) the group is closed, and the next id opens a
      // new one.
      if (subCount == 199) {
        buffer.append(") ");
        subCount = 0;
        groupCount++;
      } else {
        subCount++;
      }
    }
    if (subCount != 0) {
      buffer.append(") ");
    }
    return buffer.toString();
  }

  /**
   * Runs the update with the ids split into several IN() lists so that no list grows beyond
   * about SQL_IN_CLAUSE_MAX_ITEMS items.
   */
  public static int updateUseInClause(Statement update_stmt, String sqlCmd, ArrayList<String> idList)
      throws SQLException {
    return updateUseInClause(update_stmt, sqlCmd, idList, false);

  }

  public static int updateUseInClause(Statement update_stmt, String sqlCmd, ArrayList<String> idList,
      boolean useChunkUpdate) throws SQLException {
    // sqlCmd must end where the list goes, such as ... WHERE ID IN, and each batch is appended as
    // ('a','b'). The first flush happens at index 1000, so 2500 ids run as batches of 1001, 1000
    // and 499. With useChunkUpdate each batch goes through executeUpdateByChunk, whose -1 for a
    // deadlock is added into the total. An empty list runs nothing and returns 0.
    StringBuffer idBuf = new StringBuffer();
    int updRows = 0;
    int listSize = idList.size();
    for (int i = 0; i < listSize; i++) {
      idBuf.append("'");
      idBuf.append(escapeString(idList.get(i)));
      idBuf.append("'");
      idBuf.append(",");

      if (i != 0) {
        if (i % SQL_IN_CLAUSE_MAX_ITEMS == 0) {
          String ids = idBuf.toString();
          // Drops the trailing comma before the ids are wrapped in parentheses.
          ids = ids.substring(0, ids.length() - ",".length());
          if (useChunkUpdate) {
            updRows += executeUpdateByChunk(update_stmt, sqlCmd + " (" + ids + ")",
                "updateUseInClause");
          } else {
            updRows += update_stmt.executeUpdate(sqlCmd + " (" + ids + ")");
          }
          idBuf = new StringBuffer();
        }
      }
    }
    if (idBuf.length() > 0) {
      String ids = idBuf.toString();
      ids = ids.substring(0, ids.length() - ",".length());
      if (useChunkUpdate) {
        updRows += executeUpdateByChunk(update_stmt, sqlCmd + " (" + ids + ")", dbCmdChunkSize,
            "updateUseInClause");
      } else {
        updRows += update_stmt.executeUpdate(sqlCmd + " (" + ids + ")");
      }
    }
    return updRows;
  }

  public static void setDateFormatYMD(Connection conn) throws SQLException {
    if (conn == null) {
      return;
    }

    // Uses the cached product name, detecting it here if still unknown, to pick the session
    // statement that sets year-month-day date order; other products are left unchanged.
    String strSQL = null;
    if (dbms == null) {
      DatabaseMetaData meta = conn.getMetaData();
      dbms = meta.getDatabaseProductName();
    }

    if ("Microsoft SQL Server".equals(dbms)) {
      strSQL = "set dateformat 'YMD'";
    } else if ("Oracle".equals(dbms)) {
      strSQL = "alter session set nls_date_format='YYYY-MM-DD HH24:MI:SS'";
    } else if ("SQL Anywhere".equals(dbms)) {
      strSQL = "SET OPTION Date_order = 'YMD'";
    } else {
      return;
    }

    Statement stmt = null;
    try {
      stmt = conn.createStatement();
      stmt.execute(strSQL);
    } finally {
      closeStatement(stmt);
    }
  }

  public static void setOEMAuthCode(Connection conn) throws SQLException {
    if (conn == null) {
      return;
    }
    // Runs a fixed SET TEMPORARY OPTION statement for connection authentication; any failure is
    // printed and swallowed, so the connection still reaches the caller.
    String strSQL = "SET TEMPORARY OPTION CONNECTION_AUTHENTICATION='Company=Example Corp;Application=Example Manager;Signature=<OEM_AUTH_SIGNATURE>'";
    Statement stmt = null;

    try{
      stmt = conn.createStatement();
      stmt.execute(strSQL);
    }
    catch(Exception ex){
      System.out.println("DatabaseUtilities> setOEMAuthCode>> setOEMAuthCode Exception = " + ex.getMessage());
      ex.printStackTrace();
    }
    finally {
      closeStatement(stmt);
    }
  }

  // Returns the Java class name for a java.sql.Types value
  public static String getColumnClassName(int columnType) {
    // Example: SMALLINT and TINYINT map to Integer, REAL to Float but FLOAT to Double, binary
    // types to Blob; types not listed, such as NVARCHAR, give java.lang.Object.
    switch (columnType) {

      case Types.BIT:
      case Types.BOOLEAN:
        return "java.lang.Boolean";

      case Types.INTEGER:
      case Types.SMALLINT:
      case Types.TINYINT:
        return "java.lang.Integer";

      case Types.BIGINT:
        return "java.lang.Long";

      case Types.BINARY:
      case Types.VARBINARY:
      case Types.LONGVARBINARY:
      case Types.BLOB:
        return "java.sql.Blob";

      case Types.FLOAT:
      case Types.DOUBLE:
        return "java.lang.Double";

      case Types.REAL:
        return "java.lang.Float";

      case Types.CHAR:
      case Types.VARCHAR:
        return "java.lang.String";

      case Types.DECIMAL:
      case Types.NUMERIC:
        return "java.math.BigDecimal";

      case Types.CLOB:
      case Types.LONGVARCHAR:
        return "java.sql.Clob";

      case Types.DATE:
        return "java.sql.Date";

      case Types.TIME:
        return "java.sql.Time";

      case Types.TIMESTAMP:
        return "java.sql.Timestamp";

      default:
        return "java.lang.Object";
    }
  }

  // Check the primary key violation error code of the connection's database
  public static boolean isPKViolation(Connection con, int errcode) {
    // The code is matched against the one cached product name: 2627 counts only for SQL Server,
    // -193 only for SQL Anywhere, HSQL_ERRCODE_PK only for HSQL. A null connection gives false.
    boolean bPKViolation = false;
    if (con == null) {
      return bPKViolation;
    }

    try {
      if (dbms == null) {
        DatabaseMetaData meta = con.getMetaData();
        dbms = meta.getDatabaseProductName();
      }

      if ("Microsoft SQL Server".equals(dbms) &&
          errcode == 2627) {
        bPKViolation = true;
      } else if ("SQL Anywhere".equals(dbms)
          && errcode == -193) {
        bPKViolation = true;
      } else if ("HSQL Database Engine".equals(dbms)
          && errcode == HSQL_ERRCODE_PK) {
        bPKViolation = true;
      }
    } catch (SQLException e) {
      ServerLogger.dbConnectionLog(e);
    }
    return bPKViolation;
  }

  /**
   * Checks for pk violation in the exception and its chained exceptions.
   * 
   * @param con the connection
   * @param e the batch update exception
   * @return true, if is PK violation
   */
  public static boolean isPKViolation(Connection con, BatchUpdateException e) {
    SQLException ex = e;

    // Walks the exception and every getNextException; any link with a matching code makes the
    // result true.
    while (null != ex) {
      int errorCode = ex.getErrorCode();

      if (isPKViolation(con, errorCode)) {
        return true;
      }

      ex = ex.getNextException();
    }

    return false;
  }

  public synchronized static void setStrictUSN(boolean pStrictUsn) {
    // Turning strict mode on empties both per-thread caches and restarts the flush clock, so USNs
    // cached earlier are not reused after strict mode ends; turning it off leaves the caches as
    // they are.
    if (pStrictUsn) {
      // Clear all the cached usn values
      logUsnThreadIdUsn.clear();
      logUsnThreadIdWaitTime.clear();

      // reset the cache start time
      usnCacheLastFlushTime = System.currentTimeMillis();
    }

    strictUSN = pStrictUsn;
  }

  public static boolean getStrictUSN() {
    return strictUSN;
  }

  public synchronized static void setStrictLogUSN(boolean pStrictUsn) {
    // Same as setStrictUSN, for the log-and-event flag.
    if (pStrictUsn) {
      // Clear all the cached usn values
      logUsnThreadIdUsn.clear();
      logUsnThreadIdWaitTime.clear();

      // reset the cache start time
      usnCacheLastFlushTime = System.currentTimeMillis();
    }

    strictLogUSN = pStrictUsn;
  }

  public static boolean getStrictLogUSN() {
    return strictLogUSN;
  }

  public static void execCommandFromScript(Statement stmt, BufferedReader sqlbr,
      String cmdSeparator) throws Exception {
    // Reads commands one by one with getSQLCommand until it returns null and runs each on stmt. A
    // failing command containing DROP in any case is skipped; any other failure closes stmt and
    // throws a new SQLException carrying the message text.
    String sqlStr = getSQLCommand(sqlbr, cmdSeparator);
    System.out.println("DatabaseUtilities> execCommandFromScript>> cmdSeperator : " + cmdSeparator + " , sqlStr : " + sqlStr);
    while (sqlStr != null) {
      try {
        System.out.println(sqlStr);
        stmt.execute(sqlStr);
      } catch (SQLException sqle) {
        // ignore drop script error
        if (sqlStr.toUpperCase().indexOf("DROP ") < 0) {
          System.err.println("SQL Exception:");
          System.err.println("SQL Command: " + sqlStr);
          System.err.println("SQLState:  " + sqle.getSQLState());
          System.err.println("Message:  " + sqle.getMessage());
          System.err.println("Vendor:  " + sqle.getErrorCode());
          stmt.close();
          sqle.printStackTrace(System.err);
          throw new SQLException(sqle.toString());
        }
      }
      sqlStr = getSQLCommand(sqlbr, cmdSeparator);
    }
  }

  public static void cleanExistedDatabaseObjects(Connection conn) throws SQLException {
    // Generates DROP TABLE for every user table and DROP VIEW for views whose upper-cased names
    // are LIKE V_%, then runs each generated statement through executeSQL. In LIKE the underscore
    // matches any one character, so any view name starting with V and at least two characters long
    // qualifies.
    Statement stmt = conn.createStatement();
    try {
      ResultSet rs = stmt.executeQuery("SELECT 'DROP TABLE ' + NAME FROM SYSOBJECTS WHERE TYPE= 'U'");
      executeSQL(conn, rs);

      rs = stmt.executeQuery("SELECT 'DROP VIEW ' + NAME FROM SYSOBJECTS WHERE TYPE= 'V' " +
          "AND UPPER(NAME) LIKE 'V_%'");
      executeSQL(conn, rs);
    } finally {
      closeStatement(stmt);
    }
  }

  private static void executeSQL(Connection conn, ResultSet rs) throws SQLException {
    // Runs the first column of each row as a statement on a second statement object; empty values
    // are skipped and the result set is closed at the end.
    if (rs != null) {
      Statement stmt = null;
      try {
        stmt = conn.createStatement();
        while (rs.next()) {
          String sql = rs.getString(1);
          if (!StringUtilities.isEmpty(sql)) {
            System.out.println("SQL Command: " + sql);
            stmt.execute(sql);
          }
        }
      } finally {
        closeStatement(stmt);
        closeResultSet(rs);
      }
    }
  }

  public static List<Object> executeQuery(String sql) throws SQLException {
    // Borrows its own connection and returns it in finally.
    Connection conn = getDefaultDatabaseConnection();
    try {
      return executeQuery(conn, sql);
    } finally {
      closeConnection(conn);
    }
  }

  public static List<Object> executeQuery(Connection conn, String sql) throws SQLException {
    // Collects only the first column of every row, in row order.
    List<Object> result = new LinkedList<>();

    PreparedStatement pstmt = null;
    ResultSet rs = null;
    try {
      ServerLogger.dbConnectionLog("DatabaseUtilities::executeQuery -> Executing SQL query: " + sql);

      pstmt = conn.prepareStatement(sql);
      rs = pstmt.executeQuery();
      while (rs.next()) {
        result.add(rs.getObject(1));
      }

      return result;
    } finally {
      closeResultSet(rs);
      closeStatement(pstmt);
    }
  }

  public static String getSQLCommand(BufferedReader sqlbr, String cmdSeparator) throws IOException {
    // Joins lines with a space until a line whose trimmed text ends with the separator, then cuts
    // at the last separator. Example with GO: lines SELECT 1 and FROM T GO give SELECT 1 FROM T
    // followed by a space. At end of input it returns null, and text after the last separator is
    // dropped.
    StringBuffer sqlStrBuffer = new StringBuffer();
    String line = null;
    String sqlStr = null;
    while ((line = sqlbr.readLine()) != null) {
      sqlStrBuffer.append(line);
      if (line.trim().endsWith(cmdSeparator)) {
        sqlStr = sqlStrBuffer.toString();
        sqlStr = sqlStr.substring(0, sqlStr.lastIndexOf(cmdSeparator));
        break;
      }
      sqlStrBuffer.append(" ");
    }
    return sqlStr;
  }

  public static HashMap<String, Boolean> getTableColumnNullable(Connection con, String tableName)
      throws SQLException {
    Connection conn = null;

    ResultSet rs = null;
    HashMap<String, Boolean> columnNullable = null;

    if (tableName == null || tableName.length() == 0) {
      throw new IllegalArgumentException("A parameter is null. <connection=" + conn + ",table " +
          "name=" + tableName + ">");
    }

    // A null con means a connection is borrowed here and closed in finally; a caller's connection
    // stays open.
    boolean openedConnection = false;
    try {
      if (con != null) {
        conn = con;
      } else {
        conn = getDefaultDatabaseConnection();
        openedConnection = true;
      }
      // Cached per table name as passed, so T and t are separate entries; an empty result is not
      // cached and is looked up again on the next call.
      columnNullable = tableColumnNullable.get(tableName);
      if (columnNullable == null) {
        columnNullable = new HashMap<>();
        try {
          DatabaseMetaData dbmd = conn.getMetaData();

          if (dbmd == null) {
            throw new SQLException("Database metadata is null");
          }

          String catalog = null;

          // The table name is folded to the case the database stores identifiers in; %% as column
          // pattern matches every column.
          if (dbmd.storesUpperCaseIdentifiers()) {
            rs = dbmd.getColumns(catalog, null, tableName.toUpperCase(), "%%");
          } else if (dbmd.storesLowerCaseIdentifiers()) {
            rs = dbmd.getColumns(catalog, null, tableName.toLowerCase(), "%%");
          } else {
            rs = dbmd.getColumns(catalog, null, tableName, "%%");
          }

          while (rs.next()) {
            // Column 4 of getColumns is COLUMN_NAME. NULLABLE 1 means nullable; 0 and the unknown
            // value 2 both map to false.
            String col = rs.getString(4);

            int intTmp = rs.getInt("NULLABLE");

            Boolean nullable = Boolean.FALSE;
            if (intTmp == 1) {
              nullable = Boolean.TRUE;
            }
            // we store upper case column name in map
            // because this method can be used
            // for both which dbms be case sensitive and case
            // insensitive
            columnNullable.put(tableName.toUpperCase() + "." + col.toUpperCase(), nullable);
          }
        } finally {
          closeResultSet(rs);
        }

        if (!columnNullable.isEmpty()) {
          DatabaseUtilities.tableColumnNullable.put(tableName, columnNullable);
        }
      }
    } finally {
      if (openedConnection && conn != null) {
        closeConnection(conn);
      }
    }

    return columnNullable;
  }

  public static HashMap<String, String> getTableColumnDefaultValue(Connection con, String tableName)
      throws SQLException {
    Connection conn = null;

    ResultSet rs = null;
    HashMap<String, String> columnDefaultValue = null;

    if (tableName == null || tableName.length() == 0) {
      throw new IllegalArgumentException("A parameter is null. <connection=" + conn + ",table " +
          "name=" + tableName + ">");
    }

    boolean openedConnection = false;
    try {
      if (con != null) {
        conn = con;
      } else {
        conn = getDefaultDatabaseConnection();
        openedConnection = true;
      }
      columnDefaultValue = tableColumnDefaultValue.get(tableName);
      if (columnDefaultValue == null) {
        columnDefaultValue = new HashMap<>();
        try {
          DatabaseMetaData dbmd = conn.getMetaData();

          if (dbmd == null) {
            throw new SQLException("Database metadata is null");
          }

          if (dbmd.storesUpperCaseIdentifiers()) {
            rs = dbmd.getColumns(null, null, tableName.toUpperCase(), "%%");
          } else if (dbmd.storesLowerCaseIdentifiers()) {
            rs = dbmd.getColumns(null, null, tableName.toLowerCase(), "%%");
          } else {
            rs = dbmd.getColumns(null, null, tableName, "%%");
          }

          while (rs.next()) {
            String col = rs.getString(4);

            // COLUMN_DEF is the default as the driver reports it, or null when there is none; the
            // case folding and caching follow getTableColumnNullable.
            String defaultValue = rs.getString("COLUMN_DEF");

            // we store upper case column name in map
            // because this method can be used
            // for both which dbms be case sensitive and case
            // insensitive
            columnDefaultValue.put(tableName.toUpperCase() + "." + col.toUpperCase(), defaultValue);
          }
        } finally {
          closeResultSet(rs);
        }

        if (!columnDefaultValue.isEmpty()) {
          DatabaseUtilities.tableColumnDefaultValue.put(tableName, columnDefaultValue);
        }
      }
    } finally {
      if (openedConnection && conn != null) {
        closeConnection(conn);
      }
    }

    return columnDefaultValue;
  }

  public static HashMap<String, Integer> getTableColumnLength(Connection con, String tableName)
      throws SQLException {
    Connection conn = null;

    ResultSet rs = null;
    HashMap<String, Integer> columnLength = null;

    if (tableName == null || tableName.length() == 0) {
      throw new IllegalArgumentException("A parameter is null. <connection=" + conn + ",table " +
          "name=" + tableName + ">");
    }

    boolean openedConnection = false;
    try {
      if (con != null) {
        conn = con;
      } else {
        conn = getDefaultDatabaseConnection();
        openedConnection = true;
      }

      columnLength = tableColumnLength.get(tableName);
      if (columnLength == null) {
        // Get the length of all columns in the table
        columnLength = new HashMap<>();

        try {
          DatabaseMetaData dbmd = conn.getMetaData();

          if (dbmd == null) {
            throw new SQLException("Database metadata is null");
          }

          if (dbmd.storesUpperCaseIdentifiers()) {
            rs = dbmd.getColumns(null, null, tableName.toUpperCase(), "%%");
          } else if (dbmd.storesLowerCaseIdentifiers()) {
            rs = dbmd.getColumns(null, null, tableName.toLowerCase(), "%%");
          } else {
            rs = dbmd.getColumns(null, null, tableName, "%%");
          }

          while (rs.next()) {
            // Column 7 of getColumns is COLUMN_SIZE: the declared length for character types, the
            // precision for numbers.
            String col = rs.getString(4);

            // Get the size from the database.
            int nSize = rs.getInt(7);

            // we store upper case column name in map
            // because this method can be used
            // for both which dbms be case sensitive and case
            // insensitive
            columnLength.put(tableName.toUpperCase() + "." + col.toUpperCase(), nSize);
          }
        } finally {
          closeResultSet(rs);
        }

        if (!columnLength.isEmpty()) {
          DatabaseUtilities.tableColumnLength.put(tableName, columnLength);
        }
      }
    } finally {
      if (openedConnection && conn != null) {
        closeConnection(conn);
      }
    }

    return columnLength;
  }

  public static void getTablesPKColumnTypes() throws SQLException {
    ResultSet rsTab = null;
    ResultSet rsPK = null;
    ResultSet rsCol = null;

    Connection con = null;
    try {
      con = DatabaseUtilities.getDefaultDatabaseConnection();
      DatabaseMetaData meta = con.getMetaData();
      if (meta == null) {
        throw new SQLException("Database metadata is null");
      }

      // First pass: every table with its schema and catalog, so keys and columns are asked for
      // under the right owner; a table name found in two schemas keeps only the last.
      rsTab = meta.getTables(null, null, null, new String[] { "TABLE" });
      HashMap<String, DBTableMetadata> dbTableMetadataMap = new HashMap<>();
      while (rsTab != null && rsTab.next()) {
        String catalog = rsTab.getString("TABLE_CAT");
        String schema = rsTab.getString("TABLE_SCHEM");
        String tableName = rsTab.getString("TABLE_NAME");
        DBTableMetadata dbTableMetadata = new DBTableMetadata(schema, catalog);
        dbTableMetadataMap.put(tableName, dbTableMetadata);
      }
      closeResultSet(rsTab);

      // Second pass: each table's key columns go into a fixed array of NUMBER_TABLE_PK_COLUMNS
      // rows; one table's rows stay together because its keys are added in one go.
      String columnNameArray[][] = new String[NUMBER_TABLE_PK_COLUMNS][2];
      int columnNum = 0;
      Iterator<Map.Entry<String, DBTableMetadata>> tables_it = dbTableMetadataMap.entrySet()
          .iterator();
      while (tables_it.hasNext()) {
        Map.Entry<String, DBTableMetadata> entry = tables_it.next();
        String tableName = entry.getKey();
        DBTableMetadata dbTableMetadata = entry.getValue();
        String schema = dbTableMetadata.getSchema();
        String catalog = dbTableMetadata.getCatalog();
        rsPK = meta.getPrimaryKeys(catalog, schema, tableName);
        while (rsPK != null && rsPK.next()) {
          String columnName = rsPK.getString("COLUMN_NAME");
          columnNameArray[columnNum][0] = tableName;
          columnNameArray[columnNum][1] = columnName;
          columnNum++;
        }
        closeResultSet(rsPK);
      }

      HashMap<String, String> columnTypes = new HashMap<>();
      HashMap<String, Integer> columnDataTypes = new HashMap<>();
      String tableName = null;
      // Third pass: when the table name changes, the previous table's maps are stored and new ones
      // started, and the last table is stored after the loop. Example: a VARCHAR key of size 32 is
      // stored as VARCHAR(32) with its Types code, an INT key as INT.
      for (int j = 0; j < columnNum; j++) {
        String tbName = columnNameArray[j][0];
        // tableName is null only at the first row, when both maps are still empty, so nothing is
        // stored under null.
        if (tableName == null || !tbName.equalsIgnoreCase(tableName)) {
          if (!columnTypes.isEmpty()) {
            tableColumnTypes.put(tableName, columnTypes);
            columnTypes = new HashMap<>();
          }
          if (!columnDataTypes.isEmpty()) {
            tableColumnDataTypes.put(tableName, columnDataTypes);
            columnDataTypes = new HashMap<>();
          }
        }
        String columnName = columnNameArray[j][1];
        DBTableMetadata dbTableMetadata = dbTableMetadataMap.get(tbName);
        tableName = tbName;
        String schema = dbTableMetadata.getSchema();
        String catalog = dbTableMetadata.getCatalog();
        rsCol = meta.getColumns(catalog, schema, tableName, columnName);
        while (rsCol != null && rsCol.next()) {
          String typeName = rsCol.getString("TYPE_NAME").toUpperCase();
          int columnSize = rsCol.getInt("COLUMN_SIZE");
          int columnDataType = rsCol.getInt("DATA_TYPE");
          String typeStr = typeName;
          if (typeName.indexOf("CHAR") != -1) {
            typeStr = typeName + "(" + String.valueOf(columnSize) + ")";
          }
          columnTypes.put(columnName, typeStr);
          columnDataTypes.put(columnName, columnDataType);
        }
        closeResultSet(rsCol);

      }
      if (!columnTypes.isEmpty()) {
        tableColumnTypes.put(tableName, columnTypes);
      }
      if (!columnDataTypes.isEmpty()) {
        tableColumnDataTypes.put(tableName, columnDataTypes);
      }
    } finally {
      closeResultSet(rsCol);
      closeResultSet(rsPK);
      closeResultSet(rsTab);
      closeConnection(con);
    }
  }

  public static Integer getTablePKColumnDataType(String tableName, String columnName) {
    Integer columnDataType = null;
    // All key types are loaded on first use; a load failure, an unknown table or an unknown column
    // is logged at SEVERE and gives null.
    if (tableColumnDataTypes.isEmpty()) {
      try {
        getTablesPKColumnTypes();
      } catch (SQLException sqle) {
        ServerLogger.log(Level.SEVERE, "Can't retrieve column data type for the table:" +
            tableName + ", columnName=" + columnName);
        ServerLogger.log(sqle);
        return columnDataType;
      }
    }
    HashMap<String, Integer> columnTypes = tableColumnDataTypes.get(tableName);
    if (columnTypes != null) {
      columnDataType = columnTypes.get(columnName);
    }
    if (columnDataType == null) {
      ServerLogger.log(Level.SEVERE, "Can't get column data type for the table:" + tableName +
          ", columnName=" + columnName);
    }
    return columnDataType;
  }

  public static String getTablePKColumnTypeWithConvert(String tableName, String columnName) {
    String colType = "";

    // Returns CONVERT(type,?) only for CHAR-family key columns, such as CONVERT(CHAR(32),?); any
    // other type, unknown column or load failure gives an empty string, which
    // getInsertStatementWithNotExistsCondition turns into a plain ?.
    if (tableColumnTypes.isEmpty()) {
      try {
        getTablesPKColumnTypes();
      } catch (SQLException sqle) {
        ServerLogger.log(Level.SEVERE, "Can't retrieve column type for the table:" + tableName);
        ServerLogger.log(sqle);
        return colType;
      }
    }

    HashMap<String, String> columnType = tableColumnTypes.get(tableName);
    if (columnType == null) {
      return colType;
    }

    colType = columnType.get(columnName);
    // For CHAR type columns, the parameter is wrapped in a CONVERT to the column's type
    if (colType != null && colType.indexOf("CHAR") != -1) {
      colType = "CONVERT(" + colType + ",?)";
    } else {
      colType = "";
    }
    return colType;
  }

  public static void storePattern(String index, String key) {
    // Stored with key as map key and index as value; a later call with the same key replaces the
    // index.
    patternMap.put(key, index);
  }

  public static String getPattern(String key) {
    return patternMap.get(key);
  }

  public static int getDBMajorVersion(Connection conn) {
    // 0 when the metadata call fails.
    int dbMajorVersion = 0;

    try {
      DatabaseMetaData meta = conn.getMetaData();
      dbMajorVersion = meta.getDatabaseMajorVersion();
      ServerLogger.debugThreadFine("Database major version: " + dbMajorVersion);
    } catch (SQLException sqle) {
      ServerLogger.debugThreadWarning("Database version is unknown!");
      ServerLogger.log(sqle);
    }
    return dbMajorVersion;
  }

  public static String getURLReplacedDomainName(String url, String domainName) {
    String adminUrl = "";
    // Everything from ;domain= on is replaced, including later options: ...;domain=A;x=1 with B
    // gives ...;domain=B. A URL without the token, or an empty new domain, comes back unchanged.
    int domain_pos = url.indexOf(URL_TOKEN_DOMAIN);
    if (domain_pos > 0 && !StringUtilities.isEmpty(domainName)) {
      adminUrl = url.substring(0, domain_pos) + URL_TOKEN_DOMAIN + domainName;
    } else {
      adminUrl = url;
    }
    return adminUrl;
  }

  public static boolean isUserSysAdmin(String url, String semUserName, String semPassword,
      String domainName) {
    Connection con = null;
    Statement stmt = null;
    ResultSet rs = null;
    String adminUrl;
    boolean isSysAdmin = false;

    // Connects with the given account on the domain-replaced URL and asks IS_SRVROLEMEMBER for
    // sysadmin; only a result of 1 counts. Any failure, a failed login included, gives false, and
    // everything opened is closed in finally.
    try {
      try {
        adminUrl = getURLReplacedDomainName(url, domainName);
        con = getDatabaseConnectionWithNTLMv2Retry(adminUrl, semUserName, semPassword);

        stmt = con.createStatement();
        String sqlStmt = "select IS_SRVROLEMEMBER ('sysadmin') ";
        rs = stmt.executeQuery(sqlStmt);
        if (rs.next()) {
          int ret = rs.getInt(1);
          if (ret == 1) {
            isSysAdmin = true;
          }
        }

        return isSysAdmin;
      } catch (Exception ex) {
        System.out.println("DatabaseUtilities> isUserSysAdmin>> Exception message = " + ex.getMessage());
        return false;
      }
    } finally {
      closeResultSet(rs);
      closeStatement(stmt);
      closeConnection(con);
    }
  }

  public static boolean isUserDBOwner(String url, String semUserName, String semPassword,
      String domainName) {
    Connection con = null;
    Statement stmt = null;
    ResultSet rs = null;
    String adminUrl;
    boolean isDBowner = false;

    // Same pattern with IS_MEMBER for the db_owner role of the connected database.
    try {
      try {
        adminUrl = getURLReplacedDomainName(url, domainName);
        con = getDatabaseConnectionWithNTLMv2Retry(adminUrl, semUserName, semPassword);

        stmt = con.createStatement();
        String sqlStmt = "select IS_MEMBER ('db_owner') ";
        rs = stmt.executeQuery(sqlStmt);
        if (rs.next()) {
          int ret = rs.getInt(1);
          if (ret == 1) {
            isDBowner = true;
          }
        }

        return isDBowner;
      } catch (Exception ex) {
        System.out.println("DatabaseUtilities> isUserDBOwner>> Couldn't verify sem5 user is db_owner or" +
            " not. Exception message = " + ex.getMessage());
        ex.printStackTrace();
        return false;
      }
    } finally {
      closeResultSet(rs);
      closeStatement(stmt);
      closeConnection(con);
    }
  }

  public static boolean grantUserDBOwner(String dbaUser, String dbaPassword, String domainName,
      String url, String semUserName) {
    // Connects as the DBA without the NTLMv2 retry and calls sp_addrolemember with the user bound
    // as a parameter; true only when the call completes. A null DBA name or password returns false
    // before connecting.
    if (dbaUser == null || dbaPassword == null) {
      System.out.println("DatabaseUtilities> grantUserDBOwner>> dbaUser or dbPassword is empty. dbUser : " + dbaUser);
      return false;
    }

    Connection con = null;
    CallableStatement cstmt = null;
    String adminUrl;
    try {
      adminUrl = getURLReplacedDomainName(url, domainName);
      System.out.println("DatabaseUtilities> grantUserDBOwner>> adminUrl : " + adminUrl + ", dbaUser : " +
          dbaUser + ", semUserName : " + semUserName);

      con = getDatabaseConnection(adminUrl, dbaUser, dbaPassword);
      String sqlStmt = "{ CALL sp_addrolemember('db_owner',?) }";

      cstmt = con.prepareCall(sqlStmt);
      cstmt.setString(1, semUserName);
      cstmt.execute();

      System.out.println("DatabaseUtilities> grantUserDBOwner>> Grant user '" + semUserName + "' as db_owner done!");

      return true;
    } catch (Exception ex) {
      System.out.println("DatabaseUtilities> grantUserDBOwner>> Couldn't grant user '" + semUserName + "' as " +
          "db_owner. Exception message = " + ex.getMessage());
      ex.printStackTrace();
      return false;
    } finally {
      closeStatement(cstmt);
      closeConnection(con);
    }
  }

  public static String escapeString(String data) {
    // Doubles single quotes for use inside a quoted SQL literal: it's becomes it''s. data must not
    // be null.
    return data.replace("'", "''");
  }

  /**
   * Common interface for scm database connection test
   * 
   * @param isFromDataSource
   * @param validateUSNsp
   * @return
   */
  public static boolean testConnection(boolean isFromDataSource, boolean validateUSNsp) {
    // True when a connection opened and, if asked, the procedure check ran; errors are logged and
    // give false. A failed procedure call does not make this false; it only leaves
    // isStoredProcedureValid as it was.
    boolean isDBConnectionWorking = false;

    Connection conn = null;
    try {
      conn = getDBConnection(isFromDataSource);
      // Check whether the USN stored procedure can be used
      if (validateUSNsp) {
        validateUSNsp(conn);
      }
      isDBConnectionWorking = true;
    } catch (Exception ex) {
      ServerLogger.dbConnectionLog(ex);
    } finally {
      closeConnection(conn);
    }
    return isDBConnectionWorking;
  }

  /**
   * Same as testConnection, but an SQLException reaches the caller.
   */
  public static boolean testConnectionWithException(boolean isFromDataSource, boolean validateUSNsp) throws SQLException {
    Connection conn = null;
    try {
      conn = getDBConnection(isFromDataSource);
      if (validateUSNsp) {
        validateUSNsp(conn);
      }
      return true;
    } catch (SQLException ex) {
      ServerLogger.dbConnectionLog(ex);
      // Other exceptions, such as ClassNotFoundException from the DriverManager path, give false
      // instead of reaching the caller.
      throw ex;
    } catch (Exception ex) {
      ServerLogger.dbConnectionLog(ex);
      return false;
    } finally {
      closeConnection(conn);
    }
  }

  public static boolean testDBConnectionDuringStartup() {
    boolean isDBConnectionWorking = false;

    Connection conn = null;
    try {
      // Keep retrying until the database is up
      conn = getDefaultDatabaseConnection(false, RETRY_UNTIL_DB_UP, defaultConnectionMaxRetry);
      // Retry-until-up stretches each pause to a minute, while handleSQLException still ends the
      // attempts at defaultConnectionMaxRetry.
      isDBConnectionWorking = true;
    } catch (Exception ex) {
      ServerLogger.dbConnectionLog(ex);
    } finally {
      closeConnection(conn);
    }
    return isDBConnectionWorking;
  }

  public static boolean testConnection(boolean isFromDataSource) {
    return testConnection(isFromDataSource, false);
  }

  public static boolean testConnection() {
    return testConnection(false, false);
  }

  private static Connection getDBConnection(boolean isDataSourceConnection) throws Exception {
    Connection conn = null;

    // true: pooled connection from the data source; false: DriverManager with the ROOT.xml
    // settings, which can return null after its retries.
    if (isDataSourceConnection) {
      conn = DatabaseUtilities.getDefaultDatabaseConnection();
    } else {
      conn = getDriverManagerDBConnection(defaultConnectionMaxRetry);
    }
    return conn;
  }

  /**
   * Utility method to execute large update command by chunk to prevent excess transaction log size
   * in database.
   * It updates records in chunks of dbCmdChunkSize rows; callers can split the work further by
   * adding an Id range like 'abc%'.
   */
  public static int executeUpdateByChunk(Statement stmt, String sqlCmd, String caller) {
    return executeUpdateByChunk(stmt, sqlCmd, dbCmdChunkSize, caller);
  }

  // Returns the number of updated rows, or -1 if the update was chosen as a deadlock victim
  public static int executeUpdateByChunk(Statement stmt, String sqlCmd, int chunkSize, String caller) {
    String sqlRowCmd = "";
    int totalCount = 0;

    try {
      // set rowcount caps every following statement on this session at chunkSize rows, so each run
      // touches at most that many. sqlCmd must stop matching rows it has already updated, or the
      // loop keeps running.
      sqlRowCmd = "set rowcount " + chunkSize;
      stmt.executeUpdate(sqlRowCmd);

      // For debug
      ServerLogger.debugThreadFine(sqlCmd);

      int row = chunkSize;
      // Runs again only while a run hit the cap. Example with chunk 10000 and 25000 matching rows:
      // 10000, 10000, 5000, total 25000; with exactly 20000 a third run returns 0.
      while (row == chunkSize) {
        row = stmt.executeUpdate(sqlCmd);

        try {
          Thread.sleep(10);
        } catch (InterruptedException iex) {
        }

        totalCount += row;
      }
    } catch (SQLException ex) {
      ServerLogger.debugThreadFine(caller + " sqlCmd: " + sqlCmd);
      ServerLogger.debugThreadFine(caller + " exception: " + ex.toString());

      // A deadlock makes the result -1; any other SQLException is logged and the rows counted so
      // far are returned.
      if (checkDeadlockSQLException(ex, "DatabaseUtilities>>executeUpdateByChunk Exception:" +
          ex.toString())) {
        totalCount = -1;
      }
    } finally {
      try {
        // rowcount 0 lifts the cap so later statements on the same session are not limited.
        sqlRowCmd = "set rowcount 0 ";
        stmt.executeUpdate(sqlRowCmd);
      } catch (SQLException ex) {
        ServerLogger.debugThreadFine(caller + " exception for sqlCmd: " + sqlRowCmd);
        ServerLogger.debugThreadFine(caller + " exception: " + ex.toString());
      }
    }
    return totalCount;
  }

  public static int executeUpdateByChunkAndIDRange(Statement stmt, String sqlCmd, int chunkSize,
      String idColumn, String caller) {
    // Splits the update into 16 runs by the first hex digit of idColumn, 0 to F, each further
    // limited by chunkSize. sqlCmd must already have a WHERE clause, since AND is appended. Counts
    // are summed, and a deadlocked run adds -1.
    final String[] idRange = {
        "0%", "1%", "2%", "3%", "4%", "5%", "6%", "7%",
        "8%", "9%", "A%", "B%", "C%", "D%", "E%", "F%" };
    int totalCount = 0;
    for (String element : idRange) {
      // alter sqlCmd to include with a unique range of IDs
      StringBuffer sqlCmdBuf = new StringBuffer(sqlCmd);
      sqlCmdBuf.append(" AND ");
      sqlCmdBuf.append(idColumn);
      sqlCmdBuf.append(" LIKE '");
      sqlCmdBuf.append(element);
      sqlCmdBuf.append("' ");
      totalCount += executeUpdateByChunk(stmt, sqlCmdBuf.toString(), chunkSize, caller);
    }
    return totalCount;
  }

  public static long getCachedUsnLifetime() {
    return cachedUsnLifetime;
  }

  public static void setReplicationState(String remoteSiteId) throws SQLException {
    Statement statement = null;
    Connection connectionForNonMetadata = null;

    try {
      // Calls SEM_SET_REPLICATION_STATE with the remote site id, this server's id and
      // cachedUsnLifetime as literals, on a connection with year-month-day date format. A null
      // site id is sent as the quoted text null; a null connection is logged and the method
      // returns.
      connectionForNonMetadata = getDefaultDatabaseConnection(true);
      if (connectionForNonMetadata == null) {
        ServerLogger.log(Level.SEVERE, "Can't obtain a database connection");
        return;
      }

      String queryString = "execute SEM_SET_REPLICATION_STATE" +
          " '" + (remoteSiteId == null ? null : escapeString(remoteSiteId)) + "', '"
          + ScmProperties.getServerId() + "', " + cachedUsnLifetime;
      statement = connectionForNonMetadata.createStatement();
      statement.executeUpdate(queryString);
    } finally {
      closeStatement(statement);
      closeConnection(connectionForNonMetadata);
    }
  }

  public static void resetReplicationState(String remoteSiteId) throws SQLException {
    Connection connectionForNonMetadata = null;
    Statement statement = null;
    // Same pattern as setReplicationState, without the lifetime argument.
    String queryString = "execute SEM_RESET_REPLICATION_STATE" +
        " '" + (remoteSiteId == null ? null : escapeString(remoteSiteId)) + "', '"
        + ScmProperties.getServerId() + "'";

    try {
      connectionForNonMetadata = getDefaultDatabaseConnection(true);
      if (connectionForNonMetadata == null) {
        ServerLogger.log(Level.SEVERE, "Can't obtain a database connection");
        return;
      }

      statement = connectionForNonMetadata.createStatement();
      statement.executeUpdate(queryString);
    } finally {
      closeStatement(statement);
      closeConnection(connectionForNonMetadata);
    }
  }

  public static boolean initDataSource(Properties prop) {
    // Shorter overloads: try a connection, bind the data source in JNDI and ignore usecursors.
    return initDataSource(serverHome, prop, true, true);
  }

  public static boolean initDataSource(String serverHome, Properties prop) {
    return initDataSource(serverHome, prop, true, true);
  }

  public static boolean initDataSource(String serverHome, Properties prop, boolean bTryDBConnection) {

    return initDataSource(serverHome, prop, bTryDBConnection, true);
  }

  public static boolean initDataSource(String serverHome, Properties prop, boolean bTryDBConnection,
      boolean bCreateContentFromDataSource) {
    return initDataSource(serverHome, prop, bTryDBConnection, bCreateContentFromDataSource, true);
  }

  public static boolean initDataSource(String serverHome, Properties prop, boolean bTryDBConnection,
      boolean bCreateContentFromDataSource, boolean ignoreUseCursor) {
    String jdbcDriverClass = null;
    String jdbcUrl = null;
    String userName = null;
    String password = null;
    String serverName = null;
    String dbServerVendor = null;
    String databaseName = null;
    int dbport = 0;
    try{
      // Reads driver, URL and credentials under the server home, builds a driver-specific data
      // source, writes the resolved values into prop, then optionally binds and tests it. An
      // unknown driver class (server not configured) or any exception, which is printed, gives
      // false.
      JdbcParametersVO jdbcParameters = ServerXml.getJdbcParameters(serverHome);

      jdbcDriverClass = jdbcParameters.getJdbcDriverClass();
      jdbcUrl = jdbcParameters.getJdbcUrl();
      userName = jdbcParameters.getUserName();
      password = jdbcParameters.getPassword();
      Object o = null;

      if (jdbcDriverClass.equals("oracle.jdbc.OracleDriver")) {
        dbServerVendor = "Oracle";
      } else if (jdbcDriverClass.equals("net.sourceforge.jtds.jdbc.Driver")) {

        int pos1 = jdbcUrl
            .indexOf("jdbc:jtds:sqlserver://");
        if (pos1 < 0) {
          throw new Exception("invalid jdbcurl.");
        }
        int pos2 = jdbcUrl.indexOf(":", pos1
            + "jdbc:jtds:sqlserver://"
                .length() + 1);
        if (pos2 < 0) {
          throw new Exception("invalid jdbcurl.");
        }
        int pos3 = jdbcUrl.indexOf("/", pos2 + 1);
        if (pos3 < 0) {
          throw new Exception("invalid jdbcurl.");
        }
        int pos4 = jdbcUrl.indexOf(";", pos3 + 1);

        dbServerVendor = "MSSQLServer";
        serverName = jdbcUrl.substring(
            pos1 + "jdbc:jtds:sqlserver://"
                .length(), pos2);
        dbport = Integer.parseInt(jdbcUrl.substring(pos2 + 1, pos3));
        String instanceName = null;
        String domainName = null;
        if (pos4 < 0) {
          databaseName = jdbcUrl.substring(pos3 + 1);
        } else {
          databaseName = jdbcUrl.substring(pos3 + 1, pos4);
          String[] options = jdbcUrl.substring(pos4 + 1).split(";");
          for (String option : options) {
            int idx = option.indexOf("instance=");
            if (idx >= 0) {
              instanceName = option.substring(idx + "instance=".length());
            } else {
              idx = option.indexOf("domain=");
              if (idx >= 0) {
                domainName = option.substring(idx + "domain=".length());

              }
            }
          }
        }

        // Built from the parsed parts rather than the URL, so of the options only instance,
        // domain, useNTLMv2 and usecursors reach the data source.
        JtdsDataSource ds = new JtdsDataSource();
        ds.setDatabaseName(databaseName);
        ds.setTds("8.0");
        ds.setPrepareSql(2);
        ds.setServerType(1);
        ds.setServerName(serverName);
        ds.setPortNumber(dbport);
        ds.setUser(userName);
        ds.setPassword(password);
        // Cursors avoid fetching all data at once when dealing with large data
        if (!ignoreUseCursor && isContainsUseCursorInURL(jdbcUrl)) {
          ServerLogger.debugThreadInfo("Set the datasource to use cursors, " +
              "the performance may be impact!!!");
          ds.setUseCursors(true);
        }
        // if there is "useNTLMv2=true" in the jdbc url, we set jtds url also use NTLMv2
        if (jdbcUrl.indexOf(NTLMV2_KEYWORD) > 0) {
          ds.setUseNTLMV2(true);
        }
        if (domainName != null) {
          ds.setDomain(domainName);
          // Domain and instance are also reported to the caller through prop.
          prop.setProperty("domainName", domainName);
        }
        if (instanceName != null) {
          ds.setInstance(instanceName);
          prop.setProperty("instanceName", instanceName);
        }
        o = ds;
      } else if (jdbcDriverClass.equals("sybase.jdbc4.sqlanywhere.IDriver")){
        // 12.x driver
        System.out.println("DatabaseUtilities> initDataSource>> Found 12.x driver");

        // The embedded database is reached as sem5 on localhost. For this driver the URL is used
        // as given with UID, password and databaseName appended; the first port=digits is parsed
        // to check it and report it in prop.
        dbServerVendor = "Embedded";
        serverName = "localhost";
        databaseName = "sem5";

        if (StringUtils.isEmpty(jdbcUrl)) {
          throw new Exception("invalid jdbcurl.");
        }

        Pattern p = Pattern.compile("port=(\\d+)");
        Matcher m = p.matcher(jdbcUrl);

        if (m.find()) {
          dbport = Integer.parseInt(m.group(1));
        } else {
          throw new Exception("invalid jdbcurl.");
        }
        System.out.println("DatabaseUtilities> initDataSource>> dbport : " + dbport);

        ASADataSource ds = new ASADataSource();
        ds.setURL(jdbcUrl + ";UID=" + userName + ";password=" + password + ";databaseName=" +
            databaseName);
        o = ds;
        System.out.println("DatabaseUtilities> initDataSource>> Datasource set in sqlanywhere>>ds:" + ds.toString());
        // 11.x driver
      } else if (jdbcDriverClass.equals("ianywhere.ml.jdbcodbc.jdbc3.IDriver")){

        System.out.println("DatabaseUtilities> initDataSource>> Found 11.x driver");

        dbServerVendor = "Embedded";
        serverName = "localhost";
        databaseName = "sem5";

        if (StringUtils.isEmpty(jdbcUrl)) {
          throw new Exception("invalid jdbcurl.");
        }

        Pattern p = Pattern.compile("port=(\\d+)");
        Matcher m = p.matcher(jdbcUrl);

        if (m.find()) {
          dbport = Integer.parseInt(m.group(1));
        } else {
          throw new Exception("invalid jdbcurl.");
        }
        System.out.println("DatabaseUtilities> initDataSource>> dbport : " + dbport);

        jdbcUrl = "jdbc:sqlanywhere:CommLinks=Shmem,tcpip(dobroadcast=none;host=127.0.0.1;port=" +
            dbport + ";verify=no);ServerName=localhost";
        ASADataSource ds = new ASADataSource();
        ds.setURL(jdbcUrl + ";UID=" + userName + ";password=" + password + ";databaseName=" +
            databaseName);
        o = ds;
        System.out.println("DatabaseUtilities> initDataSource>> Datasource set in ianywhere>>ds:" + ds.toString());
      } else if ("com.sybase.jdbc2.jdbc.SybDriver".equals(jdbcDriverClass)
          || "com.sybase.jdbc3.jdbc.SybDriver".equals(jdbcDriverClass)){
        // jConnect 9.x driver
        System.out.println("DatabaseUtilities> initDataSource>> Found 9.x driver");

        dbServerVendor = "Embedded";
        serverName = "localhost";
        databaseName = "sem5";

        if (StringUtils.isEmpty(jdbcUrl)) {
          throw new Exception("invalid jdbcurl.");
        }

        // the port ends at "?" when a ServiceName is given, otherwise at "/"
        int pos2 = 0;
        // Example: jdbc:sybase:Tds:localhost:1234/x gives port 1234; with ServiceName the port
        // runs up to the ?. The fixed prefix length expects the host written as localhost.
        if (jdbcUrl.indexOf("ServiceName") > 0) {
          pos2 = jdbcUrl.indexOf("?", "jdbc:sybase:Tds:localhost:".length());

          if (pos2 < 0) {
            throw new Exception("invalid jdbcurl.");
          }
        } else {
          pos2 = jdbcUrl.indexOf("/", "jdbc:sybase:Tds:localhost:".length());
          if (pos2 < 0) {
            throw new Exception("invalid jdbcurl.");
          }
        }

        dbport = Integer.parseInt(jdbcUrl.substring(
            "jdbc:sybase:Tds:localhost:".length(), pos2));
        System.out.println("DatabaseUtilities> initDataSource>> dbport : " + dbport);

        // the jConnect url is replaced by a SQL Anywhere connection url on the same port
        jdbcUrl = "jdbc:sqlanywhere:CommLinks=Shmem,tcpip(dobroadcast=none;host=127.0.0.1;port=" +
            dbport + ";verify=no);ServerName=localhost";

        ASADataSource ds = new ASADataSource();
        ds.setURL(jdbcUrl + ";UID=" + userName + ";password=" + password + ";databaseName=" +
            databaseName);
        o = ds;
        System.out.println("DatabaseUtilities> initDataSource>> Datasource set in jconnect>>ds:" + ds.toString());
      } else{
        System.out.println("DatabaseUtilities> initDataSource>> Server has not been configured yet.");
        return false; // Server has not been configured yet.
      }

      // For the embedded drivers url receives the original or rebuilt URL without the appended
      // credentials.
      prop.setProperty("dbServerVendor", "" + dbServerVendor);
      if (serverName != null) {
        prop.setProperty("serverName", serverName);
      }
      prop.setProperty("url", jdbcUrl);
      prop.setProperty("userName", userName);
      prop.setProperty("password", password);
      if (databaseName != null) {
        prop.setProperty("databaseName", databaseName);
      }
      prop.setProperty("dbport", "" + dbport);

      // Testing needs the JNDI binding, so the connection test runs only when both flags are set.
      if (bCreateContentFromDataSource) {
        createInitialContext((DataSource) o);
      }

      if (bTryDBConnection) {
        if (bCreateContentFromDataSource) {
          testDBConnection();
        }
      }

      return true;
    } catch (Exception e) {
      e.printStackTrace();
      System.out.println("DatabaseUtilities> initDataSource>> Can't initialize Datasource. Exception message = " + e.getMessage());
    }
    return false;
  }

  /**
   * Check the usecursors parameter in the JDBC URL, if the parameter not specify, return false;
   * if the parameter is specify and its value is true, return true; if the parameter is specify and
   * its value is false, return false.
   * 
   * @param url - jdbcURL
   * @return the value of "usecursors" parameter in the JDBC URL.
   */
  protected static boolean isContainsUseCursorInURL(String url) {
    // Only the text after the first ; is read. Example: ...;useCursors=true gives true,
    // ...;USECURSORS=false gives false, a missing or empty value gives false. The name is compared
    // in lower case, the first match wins, and Boolean.valueOf makes anything but true in any case
    // false.
    if (StringUtilities.isEmpty(url)) {
      return false;
    }

    int index = url.indexOf(";");
    if (index < 0 || index == url.length() - 1) {
      return false;
    }
    boolean result = false;// default it is false.
    String parameterString = url.substring(index);
    String[] valuePairs = parameterString.split(";");
    for (String valuePair : valuePairs) {
      if (StringUtilities.isEmpty(valuePair)) {
        continue;
      }
      index = valuePair.indexOf("=");
      if (index >= 0 && index != valuePair.length() - 1) {
        String parameterName = valuePair.substring(0, index);
        String parameterValue = valuePair.substring(index + 1);
        if (StringUtilities.isEmpty(parameterName) || StringUtilities.isEmpty(parameterValue)) {
          continue;
        }
        String key = parameterName.toLowerCase();
        if (USE_CURSOR_FLAG.equals(key)) {
          result = Boolean.valueOf(parameterValue).booleanValue();
          break;
        }
      }
    }
    return result;
  }

  public static boolean testDBConnection() {

    Connection conn = null;
    try {
      // Uses the retry limit without the minute-long waits; any failure is printed and gives
      // false, and the connection is closed in finally.
      System.out.println("DatabaseUtilities> testDBConnection>> Testing DB connection using 'DefaultDatabaseConnection' method." +
          " Parameters used (needDateFormat: false, isRetryUntilDBUp: " + isRetryUntilDBUp +
          ", defaultConnectionMaxRetry: " + defaultConnectionMaxRetry + ")");

      conn = getDefaultDatabaseConnection(false, isRetryUntilDBUp, defaultConnectionMaxRetry);
      return true;
    } catch (Exception e) {
      e.printStackTrace();
      System.out.println("DatabaseUtilities> testDBConnection>> Exception - Can't connect to database.");
    } finally {
      closeConnection(conn);
    }
    return false;

  }

  public static boolean checkNotExistSQLException(Throwable t) {
    // Message-text test: true when the lower-cased message contains not exist or not found; a null
    // message gives false.
    String msg = t.getMessage();
    if (msg != null) {
      msg = msg.toLowerCase();
      if (msg.indexOf("not exist") != -1 || msg.indexOf("not found") != -1) {
        return true;
      }
    }

    return false;
  }

  // the storedProcedureName maybe like "SEM_GETUSN", "dbo.SEM_GETUSN", "dbo.ISAGUID", "dbo.ISASUBSTR"
  public static void dropStoredProcedure(String storedProcedureName, Connection conn) {
    // Drops only when OBJECT_ID finds the name; any failure is logged as a warning, not thrown.
    // The name goes into the SQL text as given.
    String sql = "IF OBJECT_ID('" + storedProcedureName + "') IS NOT NULL";
    sql += " \n DROP PROCEDURE " + storedProcedureName + " \n";

    PreparedStatement statement = null;
    try {
      statement = conn.prepareStatement(sql);
      statement.execute();
    } catch (Exception e) {
      ServerLogger.debugThreadWarning("Drop procedure failed. The sql = " + sql);
      ServerLogger.debugThread(e);
    } finally {
      closeStatement(statement);
    }
  }

  private static void createInitialContext(DataSource dataSource) throws NamingException {
    // Register the Context Factory
    System.setProperty("java.naming.factory.initial",
        "com.ralrora.scm.server.upgrade.NamingContextFactory");

    // Binds a NamingContext at java:/comp/env and the data source at jdbc/metadatabase beneath it,
    // the path getDataSource looks up; the factory property is JVM-wide.
    Context initContext = new InitialContext();
    initContext.bind("java:/comp/env", new NamingContext());
    Context envContext = (Context) initContext.lookup("java:/comp/env");
    envContext.bind("jdbc/metadatabase", dataSource);
  }

  public static int getLogTableTotalColumn(Connection conn, int logType) throws SQLException {
    // Fills the map on first use; if LOG_CONFIG yields nothing the map stays empty and is filled
    // again on the next call. An unknown log type gives 0.
    if (logTableColumnNumberMap.size() <= 0) {
      intialLogTableColumnMap(conn);
    }

    Integer currenTableColumn = null;

    if (logTableColumnNumberMap.containsKey(logType)) {
      currenTableColumn = logTableColumnNumberMap.get(logType);
    }

    return (currenTableColumn == null) ? 0 : currenTableColumn.intValue();
  }

  public static boolean checkDeadlockSQLException(Throwable t, String message) {
    // True when the lower-cased message contains deadlock victim or deadlock detected, which is
    // logged only at fine level; otherwise the caller's message is logged as a warning.
    String msg = t.getMessage();
    boolean deadlock = false;

    if (msg != null) {
      msg = msg.toLowerCase();
      if (msg.indexOf("deadlock victim") != -1 || msg.indexOf("deadlock detected") != -1) {
        deadlock = true;
      }
    }

    if (deadlock) {
      ServerLogger.debugThreadFine("Deadlock victim, killed by database as product design! " + msg);
    } else {
      ServerLogger.log(Level.WARNING, message);
    }

    return deadlock;
  }

  protected static Map<Integer, Integer> getUnmodifiedLogTableColumnMap() {
    // Read-only view over the live map, so later fills show through it.
    return Collections.unmodifiableMap(logTableColumnNumberMap);
  }

  protected static void intialLogTableColumnMap(Connection conn) throws SQLException {
    // Each LOG_CONFIG row with a table name and a positive log type maps that type to its table's
    // column count; a later row with the same type overrides. A null connection does nothing.
    if (conn != null) {
      String sql = "SELECT CURRENT_TABLE, LOG_TYPE FROM LOG_CONFIG";
      PreparedStatement pstmt = null;
      ResultSet rs = null;
      String tableName = "";
      int logType = 0;

      try {
        pstmt = conn.prepareStatement(sql);
        rs = pstmt.executeQuery();
        while (rs.next()) {
          tableName = rs.getString("CURRENT_TABLE");
          logType = rs.getInt("LOG_TYPE");

          if (!StringUtilities.isEmpty(tableName) && logType > 0) {
            int tableColumnNumber = DatabaseUtilities.getTableTotalColumn(conn, tableName);
            logTableColumnNumberMap.put(logType, tableColumnNumber);
          }
        }
      } finally {
        closeResultSet(rs);
        closeStatement(pstmt);
      }
    }
  }

  /**
   * Counts the columns of the table using the database metadata.
   * 
   * @param conn
   * @param tableName
   * @return
   * @throws SQLException
   */
  protected static int getTableTotalColumn(Connection conn, String tableName) throws SQLException {
    int column = 0;
    // Counts the rows getColumns returns after folding the name to the stored case; an empty name,
    // or a table that does not exist, gives 0.
    if (!StringUtilities.isEmpty(tableName)) {
      ResultSet rs = null;
      try {

        DatabaseMetaData dbmd = conn.getMetaData();

        if (dbmd == null) {
          throw new SQLException("Database metadata is null");
        }

        if (dbmd.storesUpperCaseIdentifiers()) {
          rs = dbmd.getColumns(null, null, tableName.toUpperCase(), "%%");
        } else if (dbmd.storesLowerCaseIdentifiers()) {
          rs = dbmd.getColumns(null, null, tableName.toLowerCase(), "%%");
        } else {
          rs = dbmd.getColumns(null, null, tableName, "%%");
        }

        while (rs.next()) {
          // Increment the column count
          column++;
        }
      } finally {
        closeResultSet(rs);
      }
    }
    return column;
  }

  public static void dropProcedure(Connection connection, String procName) throws SQLException {
    // No existence test, unlike dropStoredProcedure: a missing procedure throws. The elapsed time
    // is logged.
    if (procName == null || connection == null) {
      throw new SQLException("Procedure name and DB connection cannot be null!");
    }

    long time = System.currentTimeMillis();
    Statement stmt = null;
    try {
      stmt = connection.createStatement();
      stmt.execute("DROP PROCEDURE " + procName);
    } finally {
      closeStatement(stmt);
    }
    long timeCost = System.currentTimeMillis() - time;
    ServerLogger.debugThreadFine("TableMerger>> dropProcedure " + procName +
        " cost mile seconds:" + timeCost);
  }

  public static void dropTable(Connection connection, String tableName) throws SQLException {
    // Same as dropProcedure, for a table.
    if (tableName == null || connection == null) {
      throw new SQLException("Table name and DB connection cannot be null!");
    }

    long time = System.currentTimeMillis();
    Statement stmt = null;
    try {
      stmt = connection.createStatement();
      stmt.execute("DROP TABLE " + tableName);
    } finally {
      closeStatement(stmt);
    }
    long timeCost = System.currentTimeMillis() - time;
    ServerLogger.debugThreadFine("TableMerger>> dropTable " + tableName + " cost mile seconds:" +
        timeCost);
  }

  public static String getKeyFromValue(String value) {
    // Reverse lookup: the first key whose index equals value, in HashMap iteration order; null
    // when none.
    for (String key : patternMap.keySet()) {
      if (patternMap.get(key).equals(value)) {
        return key;
      }
    }
    return null;
  }

  public static void clearPatternMap() {
    patternMap.clear();
  }

  public static void setPatternMap(HashMap<String, String> tempMap) {
    // Merges into the map; keys already present are overwritten, the rest are kept.
    patternMap.putAll(tempMap);
  }

  /**
   * Property read by readSettings; when true, each borrowed connection gets deadlock priority 5
   * and closeConnection sets it back to 0.
   */
  private final static String DEADLOCK_PRIORITY_SET = "scm.db.deadlock.priority.set";
  private final static String DEFAULT_DEADLOCK_PRIORITY_SET = "false";
  private static boolean isSetPriorityForEveryConnection = false;

  // Per-thread cache of the last assigned USN and the time it was assigned
  private static Hashtable<Long, Long> logUsnThreadIdWaitTime = new Hashtable<Long, Long>();
  /**
   * Thread id to cached USN, paired with logUsnThreadIdWaitTime (thread id to time of assignment);
   * the two are always cleared together.
   */
  private static Hashtable<Long, Long> logUsnThreadIdUsn = new Hashtable<Long, Long>();
  /**
   * Both start true, so per-thread caching stays off until setStrictUSN and setStrictLogUSN turn
   * them off.
   */
  private static boolean strictUSN = true;
  private static boolean strictLogUSN = true;

  /**
   * Starts at 0, so the first cache check after start-up clears the empty maps and records the
   * current time.
   */
  private static long usnCacheLastFlushTime;

  // Set once the settings are read, at the first connection: reading them at class load would
  // load the server's properties, which end the program when the server is not configured.
  private static volatile boolean settingsRead = false;

}
