package com.ralrora.scm.server.db.util;

import com.ralrora.scm.server.util.ScmServerError;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.TimeCounter;
import com.ralrora.scm.util.Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * This utility class contains common database helper methods.
 */
public class DatabaseUtilities {

  /**
   * This is the only accepted text form for DATE, TIME and TIMESTAMP parameters.
   */
  private static final SimpleDateFormat sdf =
      new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

  private static java.util.Date parseDate(String s) throws java.text.ParseException {
    synchronized (sdf) {
      return sdf.parse(s);
    }
  }

  private static DataSource ds = null;
  private static String dbms = null;

  private static final int  SYBASE_ERRCODE_PK = 2601;
  private static final int  SQL_ERRCODE_PK = 2627;

  // Private constructor to hide implicit public one
  private DatabaseUtilities() {
    // Nothing to do.
  }

  /**
   * This method looks up the data source of the database connection pool.
   * It is called when a connection is required and the data source has not
   * been looked up yet.
   *
   * @return the data source, or null if the lookup failed.
   */
  private static synchronized DataSource init() {

    DataSource ds1 = null;

    try {
      Context ctx = new InitialContext();
      // A failed lookup is swallowed and returns null without logging.
      Context envContext = (Context) ctx.lookup("java:/comp/env");
      ds1 = (DataSource) envContext.lookup("jdbc/metadatabase");
    }
    catch (Exception e) {
      return null;
    }

    return ds1;
  }

  /**
   * Maps thread name to a table of connection hashCode and borrow time in milliseconds. It is used
   * only for logging, and print dumps it when a borrow fails.
   */
  private static java.util.Hashtable tableConnections = new java.util.Hashtable();

  /**
   * Records the connection and the time it was borrowed for the current thread.
   */
  private static void testConectionTable_Add(Connection connection) {

    if (connection == null) {
      return;
    }

    String threadKey = Thread.currentThread().getName();

    // Threads with a null or empty name all share one key.
    if ((threadKey == null) || (threadKey.length() < 1)) {
      threadKey = "<UNKNOWN_THREADNAME>";
    }

    synchronized (tableConnections) {

      java.util.Hashtable tableConn = (java.util.Hashtable) tableConnections.get(threadKey);

      if (tableConn == null) {
        tableConn = new java.util.Hashtable();
        tableConnections.put(threadKey, tableConn);
      }

      // A connection with the same hashCode on the same thread overwrites the earlier borrow time.
      tableConn.put(new Integer(connection.hashCode()), new Long(System.currentTimeMillis()));

      // Java monitors are reentrant, so the count can lock tableConnections again while it is held
      // here.
      ServerLogger.dbConnectionLog("(db conn) added thread=" + threadKey + " conn=" + connection.hashCode() + ", total count=" + testConectionTable_GetTotalCount());
    }
  }

  /**
   * Removes the connection recorded for the current thread.
   */
  private static void testConectionTable_Remove(Connection connection) {

    if (connection == null) {
      return;
    }

    String threadKey = Thread.currentThread().getName();

    if ((threadKey == null) || (threadKey.length() < 1)) {
      threadKey = "<UNKNOWN_THREADNAME>";
    }

    synchronized (tableConnections) {

      java.util.Hashtable tableConn = (java.util.Hashtable) tableConnections.get(threadKey);

      // This happens when a connection is returned under a different thread name than it was
      // borrowed under. The borrow entry then stays in the table.
      if (tableConn == null) {
        ServerLogger.dbConnectionLog("(db conn) Error-> can't find thread=" + threadKey + " in table! conn=" + connection.hashCode() + ", total count=" + testConectionTable_GetTotalCount());
        return;
      }

      for (java.util.Enumeration e = tableConn.keys(); e.hasMoreElements();) {

        Integer key = (Integer) e.nextElement();
        Long value = (Long) tableConn.get(key);

        // The loop stops right after the remove, so the enumeration is never advanced over the
        // changed table.
        if (key.intValue() == connection.hashCode()) {
          tableConn.remove(key);
          ServerLogger.dbConnectionLog("(db conn) removed thread=" + threadKey + ", conn=" + key.intValue() + ", duration=" + (System.currentTimeMillis() - value.longValue()) + " ms" + ", total count=" + testConectionTable_GetTotalCount());
          break;
        }
      }

      // Empty per-thread tables are dropped so the thread count reflects only threads still
      // holding connections.
      if (tableConn.size() < 1) {
        tableConnections.remove(threadKey);
        ServerLogger.dbConnectionLog("(db conn) removed thread=" + threadKey + " from table (no connection)");
      }
    }
  }

  /**
   * Returns the number of recorded connections over all threads.
   */
  private static int testConectionTable_GetTotalCount() {

    int totalCount = 0;

    synchronized (tableConnections) {

      for (java.util.Enumeration e = tableConnections.elements(); e.hasMoreElements();) {
        java.util.Hashtable tableConn = (java.util.Hashtable) e.nextElement();
        if (tableConn == null) {
          continue;
        }
        totalCount += tableConn.size();
      }
    }

    return totalCount;
  }

  /**
   * Logs all recorded connections per thread.
   */
  private static void testConectionTable_Print() {

    synchronized (tableConnections) {

      ServerLogger.dbConnectionLog("\ttableConnections thread count=" + tableConnections.size());

      int totalConnCount = 0;
      int index1 = 0;
      for (java.util.Enumeration e = tableConnections.keys(); e.hasMoreElements(); index1++) {

        String key = (String) e.nextElement();
        java.util.Hashtable tableConn = (java.util.Hashtable) tableConnections.get(key);

        if (tableConn == null) {
          ServerLogger.dbConnectionLog("\t\t" + index1 + ", thread=" + key + ", connection table is null!");
          continue;
        }
        else {
          ServerLogger.dbConnectionLog("\t\t" + index1 + ", thread=" + key + ", connection count=" + tableConn.size());
        }

        int index2 = 0;
        for (java.util.Enumeration e2 = tableConn.keys(); e2.hasMoreElements(); index2++) {

          Integer key2 = (Integer) e2.nextElement();
          Long value2 = (Long) tableConn.get(key2);
          totalConnCount++;
          ServerLogger.dbConnectionLog("\t\t\t" + index2 + ", time=" + Utility.getDateTimeString(value2.longValue(), "yyyy-MM-dd HH:mm:ss:SSS", null) + ", conn=" + key2.intValue() + ", duration=" + (System.currentTimeMillis() - value2.longValue()) + " ms");
        }
      }

      ServerLogger.dbConnectionLog("\ttableConnections connection total count=" + totalConnCount);
    }
  }

  /**
   * If there is an exception when opening a database connection from the
   * data source, some information should be printed.
   */
  private static void print() {

    // The End line reports how long the dump took. finally writes it even when the dump fails.
    TimeCounter tc = new TimeCounter();
    ServerLogger.dbConnectionLog("===== DatabaseUtilities : pool - Begin ======================");

    try {
      ServerLogger.dbConnectionLog("DataSource class=" + ds.getClass().getName());
      testConectionTable_Print();
    }
    catch (Throwable e) {
      ServerLogger.dbConnectionLog(e);
    }
    finally {
      ServerLogger.dbConnectionLog("===== DatabaseUtilities : pool - End : " + tc.toStringEx2(true) + "========================");
    }
  }

  /**
   * Pull a connection from the pool of database connections.
   *
   * @return A connection from the pool.
   * @exception SQLException if there are any errors.
   */
  public static Connection getDefaultDatabaseConnection() throws SQLException {

    return getDefaultDatabaseConnection(false);
  }

  /**
   * Pull a connection from the pool of database connections.
   *
   * @param isSetDateFormat whether to set the session date format to year-month-day.
   * @return A connection from the pool.
   * @exception SQLException if there are any errors.
   */
  public static Connection getDefaultDatabaseConnection(boolean isSetDateFormat) throws SQLException {

    try {
      // do lookup of the datasource, if we havent' before, or use stored ref.
      if (ds == null) {
        ds = init();
      }

      if (isSetDateFormat == true) {
        // The session date format is applied before the borrow is logged or recorded.
        Connection conn = ds.getConnection();
        setDateFormatYMD(conn);
        ServerLogger.debugThreadFine("Borrow connection from pool.");
        ServerLogger.dbConnectionLog("Borrow connection from pool.");

        // Boolean.getBoolean is true only when the system property "installation" equals "true",
        // ignoring case. In that case no connections are recorded.
        if (!Boolean.getBoolean("installation")) {
          testConectionTable_Add(conn);
        }

        return conn;
      }

      Connection conn = ds.getConnection();

      ServerLogger.debugThreadFine("Borrow connection from pool.");
      ServerLogger.dbConnectionLog("Borrow connection from pool.");

      if (!Boolean.getBoolean("installation")) {
        testConectionTable_Add(conn);
      }
      return conn;
    }
    catch (SQLException se) {
      ServerLogger.log(se);
      if (!Boolean.getBoolean("installation")) {
        // print also runs when ds is null. Its catch logs the resulting exception.
        print();
      }
      throw se;
    }
    catch (Throwable e) {
      ServerLogger.log(e);
      if (!Boolean.getBoolean("installation")) {
        print();
      }
      throw new SQLException("SEM: Connect to database failed");
    }
  }

  /**
   * Commit any pending transactions on the connection.
   *
   * @param connection    Connection to commit the work on.
   */
  public static void commit(Connection connection) {

    if (connection == null) {
      return;
    }

    try {
      // There is nothing to commit under autocommit. Failures are logged and not thrown, so
      // callers cannot tell a failed commit.
      if (!connection.getAutoCommit()) {
        ServerLogger.debugThreadFine("============= Commit transaction ================");
        connection.commit();
        ServerLogger.debugThreadFine("============= Commit transaction finished ================");
      }
    }
    catch (Exception e) {
      ServerLogger.log(e);
    }
  }

  /**
   * This method returns a JDBC sql insert statement for the information passed.
   */
  public static String getInsertStatement(String tableName,
      String[] table_columns, String[] column_values) {

    StringBuffer sb = new StringBuffer(tableName);

    for (int i = 0; i < table_columns.length; i++) {
      if (i > 0) {
        sb.append(", ");
      }
      // Each value is wrapped in single quotes with embedded quotes doubled: O'Brien becomes
      // 'O''Brien'. column_values must be non-null and at least as long as table_columns.
      sb.append("'" + column_values[i].replaceAll("'", "''") + "'");
    }

    sb.append(")");

    return sb.toString();
  }

  /**
   * This method returns a JDBC sql update statement for the information passed.
   */
  public static String getUpdateStatement(String tableName,
      String[] table_columns, String whereClause, String[] column_values) {

    StringBuffer sb = new StringBuffer();

    sb.append("UPDATE ");
    sb.append(tableName);
    sb.append(" SET ");
    for (int i = 0; i < table_columns.length; i++) {
      if (i > 0) {
        sb.append(", ");
      }
      sb.append(table_columns[i]);
      sb.append("='" + column_values[i].replaceAll("'", "''") + "'");
    }
    sb.append(" ");
    // The where clause is appended verbatim, so it must include the WHERE keyword. Without it,
    // every row is updated.
    if( whereClause != null && whereClause.length() > 0) {
      sb.append(whereClause);
    }

    return sb.toString();
  }

  /**
   * Sets the connections autocommit attribute.
   *
   * @param con               A connection to the database
   * @param value             The value of autocommit, true or false.
   * @return boolean value, true  - successful
   *                        false - error
   */
  public static boolean setAutoCommit(Connection con, boolean value) {

    if (con == null) {
      return false;
    }

    try {
      ServerLogger.debugThreadFine("============= Start transaction ================");
      // The "Start transaction" line is logged for either value.
      con.setAutoCommit(value);
      return true;
    }
    catch (Exception e) {
      ServerLogger.log(e);
      return false;
    }
  }

    /**
   * This method closes the open ResultSet passed in. Any errors during the
   * close will be recorded via the server logging facility.
   *
   * @param rs    ResultSet to close. If this object is null, it is ignored.
   */
  public static void closeResultSet(ResultSet rs) {

    if (rs == null) {
      return;
    }

    try {
      rs.close();
    }
    catch (Exception e) {
      ServerLogger.log(e);
    }
  }

  /**
   * This method closes the open statement passed in. Any errors
   * during the close will be recorded via the server logging facility.
   *
   * @param st    Statement pointer to close. If this object is
   *              null it is ignored.
   */
  public static void closeStatement(Statement st) {

    if (st == null) {
      return;
    }

    try {
      st.close();
    }
    catch (Exception e) {
      ServerLogger.log(e);
    }
  }

  /**
   * Rolls back the connection, ignoring any errors.
   *
   * @param connection the connection to roll back. If null, nothing is done.
   */
  public static void rollbackConnection(Connection connection) {

    if (connection == null) {
      return;
    }

    try {
      // Every failure, including Errors, is discarded without logging.
      connection.rollback();
    }
    catch (Throwable e) {
    }
  }

  /**
   * This method closes the connection passed in to the method. If there
   * are errors during the close operation then they are logged with the
   * logging facility of the server.
   *
   * @param con The connection to close. If this value is null, no operation
   * is done.
   * @param setAutoCommit whether to switch autocommit back on before closing.
   */
  public static void closeConnection(Connection con, boolean setAutoCommit) {

    if (con == null) {
      ServerLogger.debugThreadFine("connection is null.");
      ServerLogger.dbConnectionLog("Return connection to pool. (connection is null)");
      return;
    }


    try {
      // Uncommitted work is always discarded, so callers must commit first. Errors are ignored,
      // since rollback can fail when autocommit is already on.
      con.rollback();
    }
    catch (Throwable e) {
    }

    if (setAutoCommit==true) {
      try {
        // Autocommit is switched back on before the connection goes back to the pool.
        con.setAutoCommit(true);
      }
      catch (Throwable e) {
      }
    }

    try {
      if (!Boolean.getBoolean("installation")) {
        // The record is removed before close, so it is gone even if close throws.
        testConectionTable_Remove(con);
      }
      con.close();
    }
    catch (Throwable e) {
      ServerLogger.log(e);
    }

    ServerLogger.debugThreadFine("Return connection to pool.");
    ServerLogger.dbConnectionLog("Return connection to pool.");
  }

  /**
   * This method closes the connection passed in to the method. If there
   * are errors during the close operation then they are logged with the
   * logging facility of the server.
   *
   * @param con The connection to close. If this value is null, no operation
   * is done.
   */
  public static void closeConnection(Connection con) {

    if (con == null) {
      ServerLogger.debugThreadFine("connection is null.");
      ServerLogger.dbConnectionLog("Return connection to pool. (connection is null)");
      return;
    }

    try {
      // This overload rolls back only when autocommit is off.
      if (!con.getAutoCommit()) {
        con.rollback();
      }
    }
    catch (Exception e) {
      /* Do nothing */
    }

    try {
      if (!Boolean.getBoolean("installation")) {
        testConectionTable_Remove(con);
      }
      con.close();
    }
    catch (Exception e) {
      ServerLogger.log(e);
    }

    ServerLogger.debugThreadFine("Return connection to pool.");
    ServerLogger.dbConnectionLog("Return connection to pool.");
  }

  /**
   * This method will set the string value in the PreparedStatement if the
   * passed in value is not null. If the value is null, then the null flag will
   * be set with java.sql.Types.VARCHAR, instead of attempting to set the
   * value.
   *
   * @param st        PreparedStatement to set the value in.
   * @param index     Variable index to set the value/null in.
   * @param value     String value to set in the field. If this value is null
   *                  then the column will get set to NULL instead of this
   *                  value.
   * @exception SQLException if there are any errors.
   */
  public static void setString(PreparedStatement st, int index, String value) throws SQLException {

    // Binding through setNull with an explicit type keeps null values typed for drivers that
    // require it.
    if (value == null) {
      st.setNull(index, java.sql.Types.VARCHAR);
    }
    else {
      st.setString(index, value);
    }
  }

  /**
   * This method will set the integer value in the PreparedStatement if the
   * passed in value is not null. If the value is null, then the null flag will
   * be set with java.sql.Types.INTEGER, instead of attempting to set the
   * value.
   *
   * @param st        PreparedStatement to set the value in.
   * @param index     Variable index to set the value/null in.
   * @param value     Integer value to set in the field. If this value is null
   *                  then the column will get set to NULL instead of this
   *                  value.
   * @exception SQLException if there are any errors.
   */
  public static void setInt(PreparedStatement st, int index, Integer value) throws SQLException {

    if (value == null) {
      st.setNull(index, java.sql.Types.INTEGER);
    }
    else {
      st.setInt(index, value.intValue());
    }
  }

  /**
   * This method will set the long value in the PreparedStatement if the
   * passed in value is not null. If the value is null, then the null flag will
   * be set with java.sql.Types.BIGINT, instead of attempting to set the
   * value.
   *
   * @param st        PreparedStatement to set the value in.
   * @param index     Variable index to set the value/null in.
   * @param value     Long value to set in the field. If this value is null then
   *                  the column will get set to NULL instead of this value.
   * @exception SQLException if there are any errors.
   */
  public static void setLong(PreparedStatement st, int index, Long value) throws SQLException {

    if (value == null) {
      st.setNull(index, java.sql.Types.BIGINT);
    }
    else {
      st.setLong(index, value.longValue());
    }
  }

  /**
   * This method increments the sequence number in the database table SE_GLOBAL
   * on its own connection, commits the update and returns the new value.
   *
   * @exception               SQLException throw if there are any errors.
   * @return                  long the next USN, or -1 if none was found.
   */
  public static long getNextUSN() throws SQLException {

    Connection con = null;
    long nextvalue;

    // Connections are recorded under the thread name, so the temporary name files this borrow
    // under "getNextUSN". The same name is in force for both add and remove, and finally restores
    // the caller's name.
    Thread thread = Thread.currentThread();
    String strThreadName = thread.getName();
    thread.setName("getNextUSN");

    try {
      con = getDefaultDatabaseConnection();
      con.setAutoCommit(false);
      nextvalue = getNextUsnInternal(con);
    }
    finally {
      // commit runs before closeConnection because closeConnection rolls back when autocommit is
      // off, which would undo the increment. Both accept null when no connection was obtained.
      commit(con);
      closeConnection(con);
      thread.setName(strThreadName);
    }

    return nextvalue;

  }

  /**
   * This method will return the current sequence number in the SE_GLOBAL table.
   * This value is retrieved using a simple query.
   *
   * @exception               SQLException throw if there are any errors.
   * @return                  long the latest USN.
   */
  public static long getLatestUSN() throws SQLException {

    Connection con = null;
    long latestvalue;

    Thread thread = Thread.currentThread();
    String strThreadName = thread.getName();
    thread.setName("getLatestUSN");

    try {
      con = getDefaultDatabaseConnection();
      con.setAutoCommit(false);
      latestvalue = getLatestUsnInternal(con);
    }
    finally {
      commit(con);
      closeConnection(con);
      thread.setName(strThreadName);
    }

    return latestvalue;
  }

  /**
   * Increments the sequence number in SE_GLOBAL on the given connection and
   * returns the new value, or -1 if none was found.
   *
   * @param con connection to use.
   */
  public static long getNextUsnInternal(Connection con) throws SQLException {

    String strUpdate = "UPDATE SE_GLOBAL SET SEQ_NUM = SEQ_NUM + 1";
    String strQuery = "SELECT SEQ_NUM FROM SE_GLOBAL";
    Statement stmt  = null;
    ResultSet rs = null;
    long nextval    = -1;

    try {
      stmt = con.createStatement();
      // The update runs first, so the value read is already this call's increment, in the same
      // transaction.
      stmt.executeUpdate(strUpdate);
      rs = stmt.executeQuery(strQuery);
      // If SE_GLOBAL has no row, -1 is returned. With several rows, all are incremented and only
      // the first row read is returned.
      if (rs.next()) {
        nextval = rs.getLong(1);
      }
    }
    finally {
      closeResultSet(rs);
      closeStatement(stmt);
    }

    return nextval;
  }

  /**
   * Returns the current sequence number in SE_GLOBAL using the given connection.
   *
   * @param con connection to use.
   */
  public static long getLatestUsnInternal(Connection con) throws SQLException {

    String strQuery = "SELECT SEQ_NUM FROM SE_GLOBAL";
    Statement stmt  = null;
    ResultSet rs = null;

    try {
      stmt = con.createStatement();
      rs = stmt.executeQuery(strQuery);
      // SE_GLOBAL must hold a row. Unlike getNextUsnInternal, there is no -1 fallback here.
      rs.next();
      return rs.getLong(1);
    }
    finally {
      closeResultSet(rs);
      closeStatement(stmt);
    }
  }

  /**
   * Retrieve the max USN from the given table.
   *
   * @param con               Connection to get the max USN from.
   * @param tableName         Name of the table.
   * @return                  long the max USN
   */
  public static long getTableMaxUsn(Connection con, String tableName) throws SQLException {

    String strQuery = "SELECT MAX(USN) FROM " + tableName;
    Statement stmt  = null;
    ResultSet rs = null;

    try {
      stmt = con.createStatement();
      rs = stmt.executeQuery(strQuery);
      rs.next();
      // MAX over an empty table is SQL NULL, and getLong reads NULL as 0.
      long l = rs.getLong(1);
      ServerLogger.replicationLog("DatabaseUtilities>> getTableMaxUsn: max USN=" + l + ", table=" + tableName);
      return l;
    }
    finally {
      closeResultSet(rs);
      closeStatement(stmt);
    }
  }

  /**
   * Switches the connection to serializable isolation and queries the max USN
   * of the metadata, client, agent and computer tables.
   *
   * @param con connection to use.
   * @return the original transaction isolation level.
   */
  public static int lockTables(Connection con) throws SQLException {

    int originalIsolationLevel = con.getTransactionIsolation();
    Statement stmt  = null;
    String strQuery =   "SELECT MAX(USN) FROM BASIC_METADATA "
        + "UNION ALL "
        + "SELECT MAX(USN) FROM SEM_CLIENT "
        + "UNION ALL "
        + "SELECT MAX(USN) FROM SEM_AGENT "
        + "UNION ALL "
        + "SELECT MAX(USN) FROM SEM_COMPUTER";

    try {
      // 8 is Connection.TRANSACTION_SERIALIZABLE. The query's result is discarded. It is run only
      // to read the four tables at this level inside the caller's transaction.
      con.setTransactionIsolation(8);
      stmt = con.createStatement();
      stmt.executeQuery(strQuery);
    }
    catch (SQLException se) {
      // On failure, the original level is restored before rethrowing. On success, the caller gets
      // it back and must restore it.
      con.setTransactionIsolation(originalIsolationLevel);
      throw se;
    }
    finally {
      closeStatement(stmt);
    }

    return originalIsolationLevel;
  }

  /**
   * Locks the row with the given primary key value by raising its USN by the
   * latest USN and lowering it back again.
   *
   * @param conn database connection
   * @param tableName database table name
   * @param column  primary key column
   * @param guid  the value of the primary key
   *
   * @exception SQLException if there are any errors.
   */
  public static void lockRowByUsn(Connection conn, String tableName, String column, String guid) throws SQLException {

    ServerLogger.replicationLog("(rep lock) locking guid=" + guid + ", tableName=" + tableName);

    // getLatestUSN borrows and commits its own connection, so this read is not part of conn's
    // transaction.
    long maxUsn = getLatestUSN();

    // The USN is raised by the latest USN and then lowered by the same amount, so the row ends
    // unchanged but both updates have written it. The row lock lasts only as long as conn's
    // transaction, so conn needs autocommit off for the lock to outlast this call.
    final String plusQuery = " UPDATE " + tableName + " SET USN = USN + " + maxUsn + " WHERE " + column + " = ? ";
    PreparedStatement plusPstmt = null;
    final String minusQuery = " UPDATE " + tableName + " SET USN = USN - " + maxUsn + " WHERE " + column + " = ? ";
    PreparedStatement minusPstmt = null;

    try {

      // Both updates touch the row, so it gets locked while its USN ends up unchanged.
      plusPstmt = conn.prepareStatement(plusQuery);
      plusPstmt.setString(1, guid);

      minusPstmt = conn.prepareStatement(minusQuery);
      minusPstmt.setString(1, guid);

      // Both statements are prepared before either runs, so a prepare failure leaves the row
      // untouched.
      plusPstmt.executeUpdate();
      minusPstmt.executeUpdate();
    }
    finally {

      closeStatement(plusPstmt);
      closeStatement(minusPstmt);

      ServerLogger.replicationLog("(rep lock) locked guid=" + guid + ", tableName=" + tableName);
    }
  }

  /**
   * Locks the row with the given primary key value.
   * The primary key column name is "ID".
   *
   * @param conn database connection
   * @param tableName database table name
   * @param guid  the value of the primary key
   *
   * @exception SQLException if there are any errors.
   */
  public static void lockRowByUsn(Connection conn, String tableName, String guid) throws SQLException {

    lockRowByUsn(conn, tableName, "ID", guid);
  }

  /**
   * Executes a select statement to get result set metadata. From this metadata it fetches
   * the metadata for the columns in the table. These types are returned as JDBC data types.
   *
   * @param table String value of the table to get the sql JDBC types from.
   *
   * @param columns Comma separated column names to select.
   *
   * @param con Connection to use for the lookups.
   *
   * @return int[] An array of the JDBC data types for the selected columns. The array
   * index represents the column position in the columns parameter.
   *
   * @exception SQLException if there are any errors.
   */
  public static int[] getSqlTypes(String table, String columns, Connection con) throws SQLException {
    /* the where clause ensures we get no data without failing */
    String query    =    "SELECT "
        + columns
        + " FROM "
        + table
        + " WHERE 1 = 2";

    Statement statement = con.createStatement();
    ResultSet resultSet = statement.executeQuery(query);

    ResultSetMetaData resultSetMetaData = resultSet.getMetaData();
    int column_count = resultSetMetaData.getColumnCount();
    // The order follows the columns string, and the array length equals the number of selected
    // columns.
    int[] sqlTypes = new int[column_count];

    for(int i = 0; i < column_count; i++) {

      sqlTypes[i] = resultSetMetaData.getColumnType(i+1); /* nix 0, jdbc indexing */
    }

    closeResultSet(resultSet);
    closeStatement(statement);

    return sqlTypes;
  }

  /**
   * This method returns a prepared statement query of the form:<BR>
   * INSERT INTO tablename(col1, ..., coln) VALUES (?, ..., ?)<BR>
   *<BR>
   * The ? will be replaced with the appropriate values from the
   * values array (but should not be included in this when calling this method).
   *
   * @param table String value of the table to be used in the first portion of the
   * INSERT query.
   *
   * @param colnames String[] of the columns to be used in the insert. These should
   * not have any spaces (unless the column name itself contains a space preferably not).
   *
   * @return String with the formatted as a prepared statement query.
   */
  public static String getInsertStatement(String table, String[] colnames) {

    String cols = formatColumns(colnames);

    StringBuffer sb = new StringBuffer();

    sb.append("INSERT INTO ");
    sb.append(table);
    sb.append("(");
    sb.append(cols);
    sb.append(") VALUES (");

    // One ? per column. ("T", {"A","B"}) gives "INSERT INTO T(A, B) VALUES (?, ?)".
    for (int i = 0; i < colnames.length; i++) {
      if (i > 0) {
        sb.append(", ");
      }
      sb.append("?");
    }

    sb.append(")");

    return sb.toString();
  }

  /**
   * This method returns a prepared statement query of the form:<BR>
   * UPDATE tablename SET col1 = ? , ..., coln = ?  where_cols<BR>
   * <BR>
   * The ? will be replaced with the appropriate values from the
   * values array (but should not be included in this when calling this method).
   *
   * @param table Table that will be updated with the new values.
   *
   * @param set_cols Column that will be set in the table.
   *
   * @param where_cols Where clause that will be used to restrict the set
   * of rows to update. MUST include '=? and/or ' between each element in
   * the where clause or the prepared statement will not compile correctly.
   *
   * @return String with the formatted as a prepared statement query.
   */
  public static String getUpdateStatement(String table,
      String set_cols[],
      String where_cols) {

    StringBuffer sb = new StringBuffer();

    sb.append("UPDATE ");
    sb.append(table);
    sb.append(" SET ");

    // ("T", {"A","B"}, "WHERE ID = ?") gives "UPDATE T SET A = ? , B = ?  WHERE ID = ?".
    // Parameters number the SET columns first, then the where clause.
    for (int i=0; i<set_cols.length; i++) {
      if (i > 0) {
        sb.append(", ");
      }
      sb.append(set_cols[i]);
      sb.append(" = ? ");
    }

    sb.append(" ");
    if ( where_cols != null && where_cols.length() > 0) {
      sb.append(where_cols);
    }

    return sb.toString();
  }

  /**
   * This methods retrieve comma seperated columns from the array.
   *
   * @param cols given columns
   *
   * @return comma separated column names
   */
  public static String formatColumns(String[] cols) {

    StringBuffer colStbuff = new StringBuffer();

    for (int i = 0; i < cols.length; i++) {
      if (i > 0) {
        colStbuff.append(", ");
      }
      colStbuff.append(cols[i]);
    }

    return colStbuff.toString();
  }

  /**
   * This method sets up the parameters of the PreparedStatement ps
   * for the case where the columns field types that are obtained
   * by resultSetMetaData.getColumnType(i) for each SQL expressions
   * that are used as columns in the query are int[] types and
   * the column values are String[].
   *
   * @param ps the prepared statement
   * @param sqlTypes an int[] with the jdbc type for each column,
   * the length should equal to the number of columns.
   * @param cols the field values
   *
   * @exception SQLException throw if there is database error.
   */
  public static void setUpPreparedStatement(PreparedStatement ps,
      int[] sqlTypes,
      String[] cols)
      throws SQLException {

    // cols must have at least sqlTypes.length entries. Parameter positions are 1-based.
    for (int i = 0; i < sqlTypes.length; i++) {
      setUpPreparedStatementForOneColumn(ps, sqlTypes[i], cols[i], i + 1);
    }
  }

  /**
   * This method sets up the parameters of the PreparedStatement ps for the
   * case where the columns field types that are obtained by
   * resultSetMetaData.getColumnType(i) for each SQL expressions that are used
   * as columns in the query are int[] types and the column values are looked
   * up by column name.
   *
   * @param ps the prepared statement.
   * @param sqlTypes an int[] with the jdbc type for each column.
   * @param colNames a String[] with the column names.
   * @param colValues the column values keyed by column name.
   *
   * @exception SQLException throw if there is database error.
   *
   * @see DatabaseUtilities#setUpPreparedStatement
   */
  public static void setUpPreparedStatement(PreparedStatement ps,
      int[] sqlTypes,
      String[] colNames,
      Hashtable colValues)
      throws SQLException {

    for (int i = 0; i < sqlTypes.length; i++) {
      // Every column name must be present in colValues, or get returns null and toString throws
      // NullPointerException.
      setUpPreparedStatementForOneColumn(ps, sqlTypes[i],
          colValues.get(colNames[i]).toString(),
          i + 1);
    }
  }

  /**
   * This method sets up the parameters of the PreparedStatement ps for the
   *   case where the columns field types that are obtained by
   *   resultSetMetaData.getColumnType(i) for each SQL expressions that are used
   *   as columns in the query are int[] types and the column values are String[].
   *
   * @param ps the prepared statement.
   * @param sqlType an int with the jdbc type for the column.
   * @param colValue a String value for the column.
   * @param colNum an integer, denoting the column number, starting with 1.
   *
   * @exception SQLException throw if there is database error.
   *
   * @see DatabaseUtilities#setUpPreparedStatement
   */
  public static void setUpPreparedStatementForOneColumn(
      PreparedStatement ps,
      int sqlType,
      String colValue,
      int colNum)
      throws SQLException {

    // Null or empty input: null always binds SQL NULL. An empty string stays '' for character
    // types and becomes NULL for every other type.
    if (colValue == null || colValue.length() == 0) {

      switch (sqlType) {

      case java.sql.Types.CHAR:

      case java.sql.Types.VARCHAR:

      case java.sql.Types.LONGVARCHAR:

        if (colValue == null) {
          ps.setNull(colNum, sqlType);
        }
        else {
          ps.setString(colNum, colValue);
        }
        break;

      default:

        ps.setNull(colNum, sqlType);
      }

      return;
    }

    switch (sqlType) {

    case -1: //Types.LONGVARCHAR

    case 1: //Types.CHAR

    case 12: //Types.VARCHAR

      ps.setString(colNum, colValue);
      break;

    case -7: //Types.BIT

      // BIT is parsed as a byte, so "0" or "1" work and "true" throws NumberFormatException.
      ps.setByte(colNum, Byte.parseByte(colValue.trim()));
      break;

    case -6: //Types.TINYINT

      ps.setInt(colNum, Integer.parseInt(colValue.trim()));
      break;

    case 5: //Types.SMALLINT

      ps.setInt(colNum, Integer.parseInt(colValue.trim()));
      break;

    case 4: //Types.INTEGER

      ps.setInt(colNum, Integer.parseInt(colValue.trim()));
      break;

    case -5: //Types.BIGINT

      ps.setLong(colNum, Long.parseLong(colValue.trim()));
      break;

    case 6: //Types.FLOAT

      ps.setFloat(colNum, Float.parseFloat(colValue.trim()));
      break;

    case 7: //Types.REAL

      ps.setDouble(colNum, Double.parseDouble(colValue.trim()));
      break;

    case 8: //Types.DOUBLE

      ps.setDouble(colNum, Double.parseDouble(colValue.trim()));
      break;

    case 2: //Types.NUMERIC

      ps.setDouble(colNum, Double.parseDouble(colValue.trim()));
      break;

    case 3: //Types.DECIMAL

      ps.setDouble(colNum, Double.parseDouble(colValue.trim()));
      break;

    case -3: //Types.VARBINARY
    case -2: //Types.BINARY

      ps.setBytes(colNum, Utility.toByteArray(colValue));
      break;
    case -4: //Types.LONGVARBINARY

      byte[] bytes = Utility.toByteArray(colValue);
      java.io.InputStream is = new java.io.ByteArrayInputStream(bytes);
      // LONGVARBINARY is bound as a stream with its exact byte length rather than with setBytes.
      ps.setBinaryStream(colNum, is, bytes.length);
      break;

    case 91: //Types.DATE:

      try {
        // DATE, TIME and TIMESTAMP values must match the sdf pattern. A parse failure is logged,
        // not thrown, and the parameter is left unbound.
        java.sql.Date d = new java.sql.Date(parseDate(colValue).getTime());
        ps.setDate(colNum, d);
      }
      catch (Exception ee) {
        ServerLogger.log(ee);
      }
      break;

    case 92: //TYPES.TIME:

      try {
        java.sql.Time t = new java.sql.Time(parseDate(colValue).getTime());
        ps.setTime(colNum, t);
      }
      catch (Exception ee) {
        ServerLogger.log(ee);
      }

      break;

    case 93: //TYPES.TIMESTAMP:

      try {
        java.sql.Timestamp ts = new java.sql.Timestamp(parseDate(colValue).getTime());
        ps.setTimestamp(colNum, ts);
      }
      catch (Exception ee) {
        ServerLogger.log(ee);
      }
      break;

    default:
      // Any type not listed is rejected. The index in the message is 0-based.
      throw new ScmServerError("DatabaseUtilities>> setUpPreparedStatementForOneColumn: unknown data type! index=" + (colNum - 1) + ", type=" + sqlType + ", value=" + colValue);
    }//end switch

  }

  /**
   * Builds an IN clause for the values. The values are split into groups of
   * 200, each further group being joined with " OR fieldName IN (...)".
   */
  public static String getInClauses( String fieldName, Collection values ) {
    // Values are quoted with ' doubled, in groups of 200. The caller must write fieldName before
    // the result, and later groups repeat it. Example: 450 values give " IN (200 values) OR f IN
    // (200 values) OR f IN (50 values) ". An empty collection gives "".
    StringBuffer clauses = new StringBuffer();
    ArrayList columns = new ArrayList();

    columns.addAll( values );
    int length = columns.size();

    int     count   = 0;
    int     groups  = 0;

    for(int i = 0; i < length; i++) {
      if(count == 0) {
        if (groups == 0) {
          clauses.append(" IN (");
        }
        else {
          clauses.append(" OR ");
          clauses.append(fieldName);
          clauses.append(" IN (");
        }
      }
      if ( count > 0 ) clauses.append( "," );
      clauses.append( "'" + String.valueOf( columns.get( i ) ).replaceAll( "'", "''" ) + "'" );
      // The 200th value in a group closes it and resets count for the next group.
      if ( count == 199 ) {
        clauses.append( ") " );
        count = 0;
        groups++;
      }
      else {
        count++;
      }
    }
    /* if this didn't end on a multiple of the threshhold */
    if ( count != 0 ) {
      clauses.append( ") " );
    }

    return clauses.toString();
  }

  /**
   * Sets the session date format to year-month-day for the supported databases.
   *
   * @param con connection to configure.
   */
  private static void setDateFormatYMD(Connection con) throws SQLException {

    if (con == null) {
      return;
    }

    String sql = null;

    // The product name is cached from the first connection seen and shared with isPKViolation.
    // Every connection is assumed to be the same product.
    if (dbms == null) {
      dbms = con.getMetaData().getDatabaseProductName();
    }

    // Unlisted products return without running any statement.
    if ("Microsoft SQL Server".equals(dbms)) {
      // for Microsoft SQL Server
      sql = "set dateformat 'YMD'";
    }
    else if ("Oracle".equals(dbms)) {
      // for ORACLE
      sql = "alter session set nls_date_format='YYYY-MM-DD HH24:MI:SS'";
    }
    else if ("Adaptive Server Anywhere".equals(dbms)) {
      // for Sybase Adaptive Server Anywhere
      sql = "SET OPTION Date_order = 'YMD'";
    }
    else {
      // for other DBMS, nothing is set
      return;
    }

    Statement stmt = null;

    try {
      stmt = con.createStatement();
      stmt.execute(sql);
    }
    finally {
      closeStatement(stmt);
    }
  }

  /**
   * Returns whether the error code is a primary key violation for the
   * connection's database.
   */
  public static boolean isPKViolation(Connection con, int errorCode) {

    boolean b = false;

    if (con == null) {
      return b;
    }

    try {
      if (dbms == null) {
        dbms = con.getMetaData().getDatabaseProductName();
      }

      // Only the two listed products can report a violation. Any other product, or a metadata
      // failure (logged), yields false.
      if ("Microsoft SQL Server".equals(dbms) &&
          (errorCode == SQL_ERRCODE_PK)) {
        // for Microsoft SQL Server, unique index violation
        b = true;
      }
      else if ("Adaptive Server Anywhere".equals(dbms) &&
          (errorCode == SYBASE_ERRCODE_PK)) {
        // for Sybase Adaptive Server Anywhere
        b = true;
      }
      else {
        b = false;
      }
    }
    catch (SQLException ex) {
      ServerLogger.dbConnectionLog(ex);
    }

    return b;
  }

} /* public class DatabaseUtilities */
