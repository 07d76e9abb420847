package com.ralrora.scm.server.db.util;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.server.configmanager.ProcessingMarkerManager;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.logging.ServerSystemLogRecord;
import com.ralrora.scm.util.CSVReader;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.TimeCounter;
import com.ralrora.scm.util.Utility;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.logging.Level;

/**
 * Static helpers for log table rotation, compliance criteria tables, CSV restore and SQL Server
 * transaction log settings. The count cache, the mapping cache and the log file name are static
 * fields shared by all callers.
 */
public class DbUtil {
  // The maximum delay for port detection
  private static final int PORT_DETECTION_DEFAULT_TIMEOUT = 2000;
  // The maximum number of message packets for port detection
  private static final int PORT_DETECTION_DEFAULT_TRY_TIMES = 3;
  // The header of the each response message
  private static final int PORT_DETECTION_HEADER = 3;

  private static final String DEFAULT_SQL_SERVER_INSTANCE_NAME = "MSSQLSERVER";

  // The String constant for the Instance Name Key in the return String
  private static final String INSTANCE_NAME_STRING = "InstanceName";
  // The String constant for the TCP port Key in the return String
  private static final String PORT_TCP_KEY = "tcp";

  private static final String ADD_RESERVED_BINARY_COLUMN_TO_SEMAGENT =
      " IF NOT EXISTS (SELECT syscolumns.id FROM sysobjects, syscolumns"
          + " WHERE sysobjects.id = syscolumns.id"
          + " AND sysobjects.name = 'SEM_AGENT'"
          + " AND syscolumns.name = 'RESERVED_BINARY' )"
          + " ALTER TABLE SEM_AGENT ADD RESERVED_BINARY varbinary(1000) NULL";

  private static final String REMOVE_RESERVED_BINARY_COLUMN_TO_SEMAGENT =
      "IF EXISTS (SELECT syscolumns.id FROM sysobjects, syscolumns"
          + " WHERE sysobjects.id = syscolumns.id"
          + " AND sysobjects.name = 'SEM_AGENT'"
          + " AND syscolumns.name = 'RESERVED_BINARY' )"
          + " ALTER TABLE SEM_AGENT DROP RESERVED_BINARY";

  private static final String TRUNCATE_SEM_COMPLIANCE_CRITERIA_SQL =
      "IF EXISTS (SELECT NAME FROM SYSOBJECTS WHERE NAME = 'SEM_COMPLIANCE_CRITERIA_2')"
          + " TRUNCATE TABLE SEM_COMPLIANCE_CRITERIA_2";

  /**
   * Rows per log type already written to the current table but not yet added to
   * LOG_CONFIG.CURRENT_ROWS.
   */
  private static ConcurrentMap<Integer, Integer> typeCountMap =
      new ConcurrentHashMap<Integer, Integer>();

  /**
   * The table that each count in typeCountMap was counted against.
   */
  private static ConcurrentMap<Integer, String> typeTablenameMap =
      new ConcurrentHashMap<Integer, String>();

  // The cached logical name of the transaction log file. nullable
  private static String logFileName = null;

  /**
   * Doubles single quotes for use inside an SQL string literal, so "it's" becomes "it''s". null is
   * returned as null.
   */
  public static String inputReplace(String inputString) {
    if (inputString == null) {
      return null;
    }
    return inputString.replaceAll("'", "''");
  }

  /**
   * The match is a prefix match after upper-casing, so numbered tables such as
   * AGENT_SECURITY_LOG_2 map to the same type as AGENT_SECURITY_LOG_1. A null name throws
   * NullPointerException. An unknown name logs a warning and returns -1.
   */
  public static int getLogTypeFromTableName(String tableName) {
    tableName = tableName.toUpperCase();
    if (tableName.startsWith("AGENT_PACKET_LOG")) {
      return 204;
    } else if (tableName.startsWith("AGENT_SECURITY_LOG")) {
      return 202;
    } else if (tableName.startsWith("AGENT_SYSTEM_LOG")) {
      return 201;
    } else if (tableName.startsWith("AGENT_TRAFFIC_LOG")) {
      return 203;
    } else if (tableName.startsWith("AGENT_BEHAVIOR_LOG")) {
      return 205;
    } else if (tableName.startsWith("ENFORCER_CLIENT_LOG")) {
      return 302;
    } else if (tableName.startsWith("ENFORCER_SYSTEM_LOG")) {
      return 301;
    } else if (tableName.startsWith("ENFORCER_TRAFFIC_LOG")) {
      return 303;
    } else if (tableName.startsWith("SERVER_ADMIN_LOG")) {
      return 102;
    } else if (tableName.startsWith("SERVER_CLIENT_LOG")) {
      return 104;
    } else if (tableName.startsWith("SERVER_ENFORCER_LOG")) {
      return 105;
    } else if (tableName.startsWith("SERVER_POLICY_LOG")) {
      return 103;
    } else if (tableName.startsWith("SERVER_SYSTEM_LOG")) {
      return 101;
    } else {
      ServerLogger.debugThread(Level.WARNING,
          "DbUtil>> getLogTypeFromTableName: Error-> Unknown Log Type. Table Name=" + tableName);
      return -1;
    }
  }

  /**
   * Returns the table that the next recordCount rows of logType go to. It switches to the next
   * table in TABLE_LIST when CURRENT_ROWS reaches THRESHOLD or the table is older than EXPIRATION
   * days. When the log type is disabled it truncates every table and returns null. Small counts
   * are only kept in memory until a flush or cleanCache.
   */
  public static String getTableName(Connection conn, int logType, int recordCount)
      throws SQLException {
    if (conn == null) {
      throw new SQLException("Database connection is null");
    }

    Statement s = null;
    ResultSet rs = null;

    try {
      s = conn.createStatement();
      rs = s.executeQuery(
          "SELECT TABLE_LIST, THRESHOLD, EXPIRATION, CURRENT_TABLE, CURRENT_ROWS, SWITCH_TIME " +
              "FROM LOG_CONFIG WHERE LOG_TYPE = " + logType);

      // A LOG_CONFIG row must exist for logType, since the result of next() is not checked. All
      // six columns are read before the result set is closed and s is reused for updates.
      rs.next();
      String tableList = rs.getString(1);
      int threshold = rs.getInt(2);
      long expiration = rs.getLong(3);
      String currentTable = rs.getString(4);
      int rowCount = rs.getInt(5);
      long switchTime = rs.getLong(6);

      // clean up the resources before logging the data
      DatabaseUtilities.closeResultSet(rs);

      // expiration is given in days
      long timeDiff = TimeUtil.getServerTime() - switchTime
          - expiration * 24L * 3600L * 1000L;
      // timeDiff above is positive once the current table is older than the expiration. With an
      // expiration of 7 days, that is 604800000 ms after SWITCH_TIME. A threshold or expiration of
      // zero or below disables the log type.
      boolean isLogEnabled = (threshold > 0) && (expiration > 0);

      if (!isLogEnabled) {
        // Truncate the log table if the log has been disabled and the log table is not empty
        if (rowCount > 0) {
          // Every table in the list is truncated, not only the current one. This happens only
          // while CURRENT_ROWS is above zero, so a disabled log that is already empty is not
          // truncated again.
          StringTokenizer st = new StringTokenizer(tableList, ",");
          while (st.hasMoreTokens()) {
            String table = st.nextToken();
            s.executeUpdate("TRUNCATE TABLE " + table);
            ProcessingMarkerManager.getInstance().postTableTruncation(conn, table);
          }

          if (202 == logType) {
            currentTable = getNextTable(tableList, currentTable);

            String current_system_table = null;
            if (logType != 101) {
              // This recursive call for the system log type counts one record, which is the sweep
              // record logged to that table below.
              current_system_table = DbUtil.getTableName(conn, 101, 1);
            } else {
              current_system_table = getNextTable(tableList, currentTable);
            }
            truncateBothSemComplianceCriteriaTables(s, conn, current_system_table);
            ServerLogger
                .debugThreadWarning(
                    "Truncated SEM_COMPLIANCE_CRITERIA(2) tables as both the Agent security"
                    + " log tables got truncated as Agent security log is disabled");
          }
          
          // Update the configuration table
          s.executeUpdate("UPDATE LOG_CONFIG SET CURRENT_ROWS = 0, SWITCH_TIME = " +
              TimeUtil.getServerTime() + " WHERE LOG_TYPE = " + logType);
        }
        return null;
      } else if (rowCount >= threshold || timeDiff > 0) {
        // Change the current log table
        currentTable = getNextTable(tableList, currentTable);

        String current_system_table = null;
        // realRecordCount becomes CURRENT_ROWS of the new table, because this call's rows go
        // straight into it without passing through the cache.
        int realRecordCount = recordCount;

        // Get the current server system log table
        if (logType != 101) {
          current_system_table = DbUtil.getTableName(conn, 101, 1);
        } else {
          // For the system log, the new table is also where the sweep record goes, so one extra
          // row is counted for it.
          current_system_table = currentTable;
          realRecordCount += 1;
        }

        // Update the switch tables
        s.executeUpdate("UPDATE LOG_CONFIG SET CURRENT_TABLE = '" + currentTable +
            "', CURRENT_ROWS = " + realRecordCount + " , SWITCH_TIME = " +
            TimeUtil.getServerTime() + " WHERE LOG_TYPE = " + logType);

        // Truncate the new log table
        s.executeUpdate("TRUNCATE TABLE " + currentTable);
        ProcessingMarkerManager.getInstance().postTableTruncation(conn, currentTable);

        // Switch the compliance criteria table along with the Agent security log table
        if (202 == logType) {
          switchSemComplianceCriteriaTable(s, conn, current_system_table);
          ServerLogger
              .log(Level.WARNING,
                  "Truncated sem compliance criteria table as the corresponding mapped table "
                  + currentTable + " got truncated");
        }
        // Any cached count belonged to the old table and is dropped, not carried into the new one.
        typeCountMap.put(logType, 0);
        ServerLogger.log(Level.WARNING, "Log table switched to: " + currentTable +
            ", old table estimated row count: " + rowCount +
            ", to add row count in new table: " + realRecordCount +
            ", last switch time: " + Utility.getDateTimeString(switchTime, null, null));

        if (current_system_table != null) {
          try {
            ServerSystemLogRecord systemRecord = new ServerSystemLogRecord(
                271,
                ServerSystemLogRecord.getSweepDescription(logType));
            systemRecord.doLog(conn, current_system_table);
          } catch (IOException ignore) {
            ServerLogger.log(Level.SEVERE,
                "Fail to add the log swept log, error message is:" + ignore.getMessage());
          }
        }
      } else if (recordCount > 0) {
        // The cache belongs to one table. typeTablenameMap records which table the cached count
        // was counted against. If CURRENT_TABLE has changed since the last call, the cached count
        // is dropped, because those rows went into a table that is no longer current.
        int recordCountCache = 0;
        if (typeTablenameMap.containsKey(logType)) {
          String table = typeTablenameMap.get(logType);
          if (!currentTable.equals(table)) {
            typeCountMap.put(logType, 0);
            typeTablenameMap.put(logType, currentTable);
          }
        } else {
          typeTablenameMap.put(logType, currentTable);
        }

        if (typeCountMap.containsKey(logType)) {
          recordCountCache = typeCountMap.get(logType) + recordCount;
        } else {
          recordCountCache = recordCount;
        }

        // Row counts are held in typeCountMap instead of written each time. With threshold 100000,
        // percentage 10 and maxCount 50000, the cache is written once it reaches 10000 rows, or
        // once rowCount plus the cache reaches 100000. The percentage property must parse as a
        // nonzero integer, or this parse or the division below throws.
        int percentage = Integer.parseInt(ScmProperties.get("scm.log.config.updatepercentage", "10"));
        int maxCount = Integer.parseInt(ScmProperties.get("scm.log.config.updatemaxcount", "50000"));
        // Increment the current row count
        if (recordCountCache < threshold / percentage && recordCountCache < maxCount
            && rowCount + recordCountCache < threshold) {
          // do nothing, just cache
          typeCountMap.put(logType, recordCountCache);
        } else {
          // The write adds the whole cached count, including this call's rows, and then clears the
          // cache.
          s.executeUpdate("UPDATE LOG_CONFIG SET CURRENT_ROWS = CURRENT_ROWS + " + recordCountCache
              + " WHERE LOG_TYPE = " + logType);
          typeCountMap.put(logType, 0);
        }
      }

      // Only the returned name is trimmed; the comparisons and SQL above use the name as stored.
      return currentTable.trim();
    } finally {
      DatabaseUtilities.closeResultSet(rs);
      DatabaseUtilities.closeStatement(s);
    }
  }

  /**
   * Builds "key IN ('a','b')", split into OR-joined groups of at most 200 values. With 450 values
   * the result is "(key IN (200 values) OR key IN (200 values) OR key IN (50 values))". The outer
   * parentheses appear once a full group of 200 has closed, so exactly 200 values are wrapped too.
   * An empty list returns just the key.
   */
  public static String getInClause(List<String> values, String key) {
    int subCount = 0;
    int groupCount = 0;

    StringBuilder buffer = new StringBuilder(key);
    int size = values.size();
    for (int i = 0; i < size; i++) {
      if (0 == subCount) {
        if (0 == groupCount) {
          buffer.append(" IN (\'");
        } else {
          buffer.append(" OR ").append(key).append(" IN (\'");
        }
      }
      if (subCount > 0) {
        buffer.append("\',\'");
      }
      buffer.append(values.get(i));

      // Each IN group holds at most 200 values.
      if (199 == subCount) {
        subCount = 0;
        groupCount += 1;
        buffer.append("\')");
      } else {
        subCount += 1;
      }
    }

    // This closes the last group, unless it ended exactly on a 200 boundary, where the loop
    // already closed it.
    if (0 != subCount) {
      buffer.append("\')");
    }

    if (groupCount > 0) {
      buffer.insert(0, '(').append(')');
    }
    return buffer.toString();
  }

  private static HashMap<String, String> securityAndComplianceTableMap;

  /**
   * Get security and compliance table mapping.
   *
   * @return : map whose key-value pair being (AGENT_SECURITY_LOG_X, SEM_COMPLIANCE_CRITERIA table)
   * @throws SQLException the exception
   */
  public static HashMap<String, String> getSecurityAndComplianceTableMap()
      throws SQLException {
    // The map is built once from LOG_CONFIG and kept in a static field; later table switches do
    // not rebuild it. The current security log maps to the current criteria table, and the other
    // security log maps to the other criteria table.
    if (securityAndComplianceTableMap == null) {
      Connection connection = null;
      Statement statement = null;
      ResultSet resultSet = null;
      HashMap<String, String> tableMap = new HashMap<String, String>();
      try {
        connection = DatabaseUtilities.getDefaultDatabaseConnection();
        statement = connection.createStatement();
        // get Current_Table of Agent_Security_Log
        resultSet = statement.executeQuery("SELECT CURRENT_TABLE FROM LOG_CONFIG"
            + " WHERE LOG_TYPE = " + 202);
        resultSet.next();
        String currentAslName = resultSet.getString(1);
        // get Current_Table of AGENT_SECURITY_COMPLIANCE
        DatabaseUtilities.closeResultSet(resultSet);
        resultSet = statement.executeQuery("SELECT CURRENT_TABLE FROM LOG_CONFIG"
            + " WHERE LOG_TYPE = " + 206);
        resultSet.next();
        String currentSccName = resultSet.getString(1);
        tableMap.put(currentAslName, currentSccName);
        DatabaseUtilities.closeResultSet(resultSet);
        resultSet = null;
        // calculate the not Current_table
        tableMap.put(currentAslName.equalsIgnoreCase("AGENT_SECURITY_LOG_1")
            ? "AGENT_SECURITY_LOG_2" : "AGENT_SECURITY_LOG_1",
            currentSccName.equalsIgnoreCase("SEM_COMPLIANCE_CRITERIA")
                ? "SEM_COMPLIANCE_CRITERIA_2" : "SEM_COMPLIANCE_CRITERIA");
        StringBuffer logBuffer = new StringBuffer();
        logBuffer
            .append("Current Security and Compliance Mapping: \n").append("AGENT_SECURITY_LOG_1")
            .append(" is mapped to ").append(tableMap.get("AGENT_SECURITY_LOG_1"))
            .append(" and \n").append("AGENT_SECURITY_LOG_2").append(" is mapped to ")
            .append(tableMap.get("AGENT_SECURITY_LOG_2"));
        ServerLogger.debugThreadInfo(logBuffer.toString());
        securityAndComplianceTableMap = tableMap;
      } finally {
        DatabaseUtilities.closeResultSet(resultSet);
        DatabaseUtilities.closeStatement(statement);
        DatabaseUtilities.closeConnection(connection);
      }
    }
    return securityAndComplianceTableMap;
  }

  /**
   * Switch Sem Compliance Criteria table and truncate next table.
   *
   * @param statement the statement
   * @throws SQLException the sQL exception
   */
  public static void switchSemComplianceCriteriaTable(Statement statement)
      throws SQLException {
    // LOG_CONFIG is pointed at the next table first, then the sweep is logged, then the table is
    // truncated.
    String nextSccTable = getNextSemComplianceCriteriaTable(statement);
    ServerLogger.logDatabaseSweepLog(206);
    statement.executeUpdate("TRUNCATE TABLE " + nextSccTable);
    ServerLogger.debugThreadWarning("Truncated table " + nextSccTable);
  }

  /**
   * Switch Sem Compliance Criteria table and truncate next table.
   *
   * @param statement the statement
   * @param conn the connection to the database
   * @param currentSystemTable the current system table name
   * @throws SQLException the sQL exception
   */
  public static void switchSemComplianceCriteriaTable(Statement statement,
      Connection conn, String currentSystemTable)
      throws SQLException {
    // This works like the one-argument form, but writes the sweep record into currentSystemTable
    // over conn. A null table skips the record and still truncates. An IOException from logging is
    // logged and does not stop the truncation.
    String nextSccTable = getNextSemComplianceCriteriaTable(statement);

    if (currentSystemTable != null) {
      try {
        ServerSystemLogRecord systemRecord = new ServerSystemLogRecord(
            271,
            ServerSystemLogRecord.getSweepDescription(206));
        systemRecord.doLog(conn, currentSystemTable);
      } catch (IOException ignore) {
        ServerLogger.log(Level.SEVERE,
            "Fail to add the log swept log, error message is:" + ignore.getMessage());
      }
    }
    statement.executeUpdate("TRUNCATE TABLE " + nextSccTable);
    ServerLogger.debugThreadWarning("Truncated table " + nextSccTable);
  }

  /**
   * Truncate both of the Sem Compliance Criteria tables.
   *
   * @param statement the statement
   * @param conn the connection to the database
   * @param currentSystemTable the current system table name
   * @throws SQLException the sQL exception
   */
  public static void truncateBothSemComplianceCriteriaTables(Statement statement,
      Connection conn,
      String currentSystemTable)
      throws SQLException {
    // Only the second table is guarded by an existence check, so SEM_COMPLIANCE_CRITERIA must
    // exist.
    statement.executeUpdate("TRUNCATE TABLE SEM_COMPLIANCE_CRITERIA");
    statement.executeUpdate(TRUNCATE_SEM_COMPLIANCE_CRITERIA_SQL);
    if (currentSystemTable != null) {
      try {
        ServerSystemLogRecord systemRecord = new ServerSystemLogRecord(
            271,
            ServerSystemLogRecord.getSweepDescription(206));
        systemRecord.doLog(conn, currentSystemTable);
      } catch (IOException ignore) {
        ServerLogger.log(Level.SEVERE,
            "Fail to add the log swept log, error message is:" + ignore.getMessage());
      }
    }
    ServerLogger
        .debugThreadWarning(
            "Truncated both SEM_COMPLIANCE_CRITERIA and SEM_COMPLIANCE_CRITERIA_2 tables");
  }

  /**
   * truncate the next log table manually. Algorithm: Reset current_rows to 0; switch to the next
   * table. truncate the next table.
   *
   * @param logType the log type to sweep on.
   * @throws SQLException the sQL exception
   */
  public static void sweepLogs(int logType) throws SQLException {
    // This runs as one transaction on the DbHelper connection. The row reset, the table switch and
    // the truncation are committed together at the end. Unlike getTableName, it leaves
    // typeCountMap unchanged.
    Statement s = null;
    ResultSet rs = null;
    DbHelper helper = null;
    try {
      helper = DbHelper.getInstance();
      Connection conn = helper.getConnection();
      conn.setAutoCommit(false);
      s = conn.createStatement();
      // set current_rows to 0
      s.executeUpdate("UPDATE LOG_CONFIG SET CURRENT_ROWS = 0 WHERE LOG_TYPE = " + logType);

      // change the log table
      rs = s.executeQuery("SELECT TABLE_LIST, CURRENT_TABLE FROM LOG_CONFIG " +
          "WHERE LOG_TYPE = " + logType);
      rs.next();
      String tableList = rs.getString(1);
      String currentTable = rs.getString(2);
      currentTable = getNextTable(tableList, currentTable);

      // Update the switch table
      s.executeUpdate("UPDATE LOG_CONFIG SET CURRENT_TABLE = '" + currentTable +
          "', SWITCH_TIME = " + TimeUtil.getServerTime() +
          " WHERE LOG_TYPE = " + logType);
      // Truncate the new log table
      s.executeUpdate("TRUNCATE TABLE " + currentTable);
      ProcessingMarkerManager.getInstance().postTableTruncation(conn, currentTable);
      if (202 == logType) {
        switchSemComplianceCriteriaTable(s);
      }
      DatabaseUtilities.commit(conn);
    } finally {
      DatabaseUtilities.closeResultSet(rs);
      DatabaseUtilities.closeStatement(s);
      if (helper != null) {
        helper.close();
      }
    }
  }

  /**
   * Get the next Sem Compliance Criteria table name from the DB by the statement object.
   *
   * @param statement the statement
   * @return the sem compliance criteria table
   * @throws SQLException the sQL exception
   */
  private static String getNextSemComplianceCriteriaTable(Statement statement) throws SQLException {
    // When LOG_CONFIG has no row for type 206, "SEM_COMPLIANCE_CRITERIA" is returned and nothing
    // is updated.
    String nextSccTable = "SEM_COMPLIANCE_CRITERIA";
    ResultSet rs = null;
    try {
      rs = statement.executeQuery("SELECT TABLE_LIST, CURRENT_TABLE FROM LOG_CONFIG "
          + "WHERE LOG_TYPE = " + 206);

      if (rs.next()) {
        String tableList = rs.getString(1);
        String currentSccTable = rs.getString(2);
        ServerLogger.debugThreadFine("Current Sem_Compliance_Criteria table: " + currentSccTable);
        nextSccTable = getNextTable(tableList, currentSccTable);
        // Both columns are read before this update, because running another command on the same
        // Statement closes its open result set.
        statement.executeUpdate("UPDATE LOG_CONFIG SET CURRENT_TABLE = '" + nextSccTable +
            "', SWITCH_TIME = " + TimeUtil.getServerTime() +
            " WHERE LOG_TYPE = " + 206);
        ServerLogger.debugThreadFine("Next Sem_Compliance_Criteria table: " + nextSccTable);
      } else {
        ServerLogger.debugThreadFine("Next Sem_Compliance_Criteria table: No data in table query");
      }
    } finally {
      DatabaseUtilities.closeResultSet(rs);
    }
    return nextSccTable;
  }

  /**
   * Write the cached row counts to LOG_CONFIG and reset the cache.
   *
   * @param conn the conn
   * @throws SQLException the sQL exception
   */
  public static void cleanCache(Connection conn) throws SQLException {
    if (conn == null) {
      throw new SQLException("Database connection is null");
    }

    Statement s = null;

    try {
      s = conn.createStatement();
      List<Integer> logTypeList = new ArrayList<Integer>();
      // Types are reset to zero only after the loop. Types whose count is zero are left as they
      // are.
      for (int logType : typeCountMap.keySet()) {
        int recordCount = typeCountMap.get(logType);

        if (recordCount > 0) {
          s.executeUpdate("UPDATE LOG_CONFIG SET CURRENT_ROWS = CURRENT_ROWS + "
              + recordCount + " WHERE LOG_TYPE = " + logType);
          if (!logTypeList.contains(logType)) {
            logTypeList.add(logType);
          }
        }
      }
      for (int logType : logTypeList) {
        typeCountMap.put(logType, 0);
      }
    } finally {
      DatabaseUtilities.closeStatement(s);
    }
  }

  /**
   * Returns the successor of currentTable in the comma list, wrapping round and matching
   * case-insensitively. For "T_1,T_2,T_3", T_1 gives T_2 and T_3 gives T_1. A list of one table,
   * or a current table not in the list, returns currentTable unchanged. Tokens are not trimmed, so
   * " T_2" after a comma never matches "T_2".
   */
  private static String getNextTable(String tableList, String currentTable) {
    StringTokenizer st = new StringTokenizer(tableList, ",");

    // If this is the only table, return it.
    if (st.countTokens() < 2) {
      return currentTable;
    }

    String firstToken = st.nextToken();
    if (currentTable.equalsIgnoreCase(firstToken)) {
      return st.nextToken();
    } else {
      while (st.hasMoreTokens()) {
        String token = st.nextToken();
        if (currentTable.equalsIgnoreCase(token)) {
          if (st.hasMoreTokens()) {
            return st.nextToken();
          } else {
            return firstToken;
          }
        }
      }
    }
    return currentTable;
  }

  /**
   * Splits on ch and keeps empty entries, which StringTokenizer would drop. getPortForInstance
   * relies on those empty entries to separate instances. For example, "a;b;;c" gives
   * {"a","b","","c"} and "a;" gives {"a",""}.
   */
  private static String[] split(String s, int ch) {

    // this method does not take into account quoting of the delimiter

    // count entities
    int size = 0;

    // The first pass sizes the array at one element more than the delimiters found after index 0.
    int pos = 0;
    while (pos != -1) {
      pos = s.indexOf(ch, pos + 1);
      size++;
    }

    // break s into elements
    String[] res = new String[size];

    int i = 0, p1 = 0, p2;
    p2 = s.indexOf(ch);
    // p1 becomes 0 only after the last piece, taken when p2 was -1, and that ends the loop.
    do {
      res[i++] = s.substring(p1, p2 == -1 ? s.length() : p2);
      p1 = p2 + 1;
      p2 = s.indexOf(ch, p1);
    } while (p1 != 0);

    return res;
  }

  /**
   * query the TCP dynamic port of the specified computer and it's specified SQL Server instance by
   * using the UDP protocol on 1434. Note: this method will return -1 if it fails to query the
   * information of the specified server and specified instance.
   *
   * @param hostName the host name
   * @param instanceName the instance name
   * @return the int the dynamic port number supposed to be positive.
   */
  public static int querySQLServerDynamicPort(String hostName, String instanceName) {
    int port = -1;
    DatagramSocket socket = null;
    String serverInfoStr = null;
    try {
      // create an UDP socket communication point
      InetAddress addr = InetAddress.getByName(hostName);

      socket = new DatagramSocket();

      // build the message to be sent to the SQL Server machine
      byte[] msg = {2};
      // A single-byte request is sent to UDP port 1434, where the SQL Server Browser answers with
      // the instance list.
      DatagramPacket p = new DatagramPacket(msg, msg.length, addr, 1434);

      // send the message to the remote SQL Server machine
      socket.send(p);

      byte[] buf = new byte[4096];
      p = new DatagramPacket(buf, buf.length);

      // Each receive waits up to 2000 ms. A timeout throws and ends the method with -1, so the
      // three tries repeat only after empty replies, not after no reply.
      socket.setSoTimeout(PORT_DETECTION_DEFAULT_TIMEOUT);// 2 seconds maximum delay

      // try three times.
      for (int i = 0; i < PORT_DETECTION_DEFAULT_TRY_TIMES; i++) {
        // receive the messages from the remote SQL Server machine
        socket.receive(p);

        int len = p.getLength();

        // The 3 header bytes are skipped. A reply shorter than the header throws here and also
        // yields -1.
        if (len > 0) {
          // we've got one possible message, construct the returned message
          String temp = new String(buf, PORT_DETECTION_HEADER, p.getLength() - PORT_DETECTION_HEADER);

          // ignore the empty result.
          if (StringUtilities.isEmpty(temp)) {
            continue;
          }
          serverInfoStr = temp;
          break;
        }
      }
      if (StringUtilities.isEmpty(serverInfoStr)) {
        return port;
      }

      // parse all required information
      return getPortForInstance(serverInfoStr, instanceName);

    } catch (Exception e) {
      // Every failure, such as an unknown host, a timeout, a short reply or a bad port value, is
      // reported only on stderr and returned as -1.
      System.err.println("querySQLServerDynamicPort error-->" + e.getMessage());
      port = -1;
    } finally {
      if (socket != null) {
        socket.close();// make sure we never leak any resource.
      }
    }
    return port;
  }

  /**
   * Get information of the specified SQL Server Instance from the specified string. The
   * infoString is a ';' separated list of key/value pairs, with an empty entry between the
   * instances. If the infoString parameter is null or empty or the instanceName parameter
   * represents an nonexistent SQL Server server instance, the method will return -1. Note: the
   * instanceName is case insensitive.
   *
   * @param infoString the info string
   * @param instanceName the instance name
   * @return the int the port number. If not found, the return value is -1. But we suppose the
   * returned port number is always positive.
   */
  public static int getPortForInstance(String infoString, String instanceName) {
    if (StringUtilities.isEmpty(infoString)) {
      return -1;
    }
    String[] serverInfoStrings = split(infoString, ';');
    if (instanceName == null || instanceName.length() == 0) {
      instanceName = DEFAULT_SQL_SERVER_INSTANCE_NAME;
    }

    String curInstance = null;
    String curPort = null;
    // Entries are read as key/value pairs. An empty entry starts the next instance and clears what
    // was gathered, so a port is never paired with another instance's name. For example,
    // "InstanceName;INST1;tcp;1433;;" with instanceName "inst1" returns 1433. The first matching
    // instance wins, whichever of its two keys comes first. A non-numeric tcp value throws
    // NumberFormatException.
    for (int index = 0; index < serverInfoStrings.length; index++) {
      // move to the next serverInfo.
      if (serverInfoStrings[index].length() == 0) {
        curInstance = null;
        curPort = null;
        continue;
      }

      // capture the key
      String key = serverInfoStrings[index];
      String value = "";
      // The value is consumed together with its key, so a key in the last position gets an empty
      // value.
      index++;
      if (index < serverInfoStrings.length) {
        // move to the next token.
        // capture the value
        value = serverInfoStrings[index];
      }
      if (INSTANCE_NAME_STRING.equalsIgnoreCase(key)) {
        // get the instance name
        curInstance = value;
      }

      if (PORT_TCP_KEY.equalsIgnoreCase(key)) {
        // get the TCP port number
        curPort = value;
      }
      if (curInstance != null && curPort != null) {
        if (curInstance.equalsIgnoreCase(instanceName)) {
          // now we get the matched instance.
          // we don't concern if there are multiple instances with the same
          // name)
          return Integer.parseInt(curPort);
        }
      }
    }
    return -1;

  }

  // Restores the table from a CSV file.
  public static void restoreTableWithPreparedStatement(File file, String tableName,
      Connection connection)
      throws IOException, SQLException {
    CSVReader reader = new CSVReader(file.getAbsolutePath(), tableName, ',', false, "UTF-8");
    insertCsvData(reader, tableName, connection);
  }

  // Restores the table from a CSV stream.
  public static void restoreTableWithPreparedStatement(InputStream zis, String tableName,
      Connection connection)
      throws IOException, SQLException {
    CSVReader reader = new CSVReader(zis, tableName, ',', false, "UTF-8", false);
    insertCsvData(reader, tableName, connection);
  }

  private static void insertCsvData(CSVReader reader, String tableName, Connection connection)
      throws SQLException {
    ServerLogger.debugThreadFine("Restore table " + tableName);
    String[] columnNames = reader.getColumnNames();

    // A LEGACY_AGENT file whose second column is GROUP_ID is skipped without inserting any rows.
    if (tableName.equalsIgnoreCase("LEGACY_AGENT") && columnNames.length > 1
        && columnNames[1].equals("GROUP_ID")) {
      ServerLogger.debugThreadFine("Ignored the table.");
      return;
    }

    TimeCounter tc = new TimeCounter();
    tc.start();
    boolean restoreFromSSEP = false;

    // A SEM_AGENT file that carries RESERVED_BINARY needs that column to exist for the insert. The
    // column is added for the restore and dropped again in the finally block below, even when the
    // insert fails.
    if (tableName.equalsIgnoreCase("SEM_AGENT") && columnNames.length > 1) {
      for (int i = 0; i < columnNames.length; i++) {
        if (columnNames[i].equalsIgnoreCase("RESERVED_BINARY")) {
          // restore from SSEP
          restoreFromSSEP = true;
          ServerLogger.debugThreadFine("Restoring from SSEP.");
          break;
        }
      }
    }
    // try to add the column "RESERVED_BINARY" to the sem_agent table.
    PreparedStatement statement = null;
    try {
      if (restoreFromSSEP) {
        statement = connection.prepareStatement(ADD_RESERVED_BINARY_COLUMN_TO_SEMAGENT);
        statement.executeUpdate();
      }
    } finally {
      DatabaseUtilities.closeStatement(statement);
    }

    // prepare the columns first.
    String columnNamesString = DatabaseUtilities.formatColumns(columnNames);
    // get the sql types for the table column
    int[] types = DatabaseUtilities.getSqlTypes(tableName, columnNamesString, connection);
    // The column types were looked up after the column was added, so RESERVED_BINARY is found.
    String statementString = DatabaseUtilities.getInsertStatement(tableName, (columnNames));
    int batchIndex = 0;

    PreparedStatement insertStatement = null;
    try {
      insertStatement = connection.prepareStatement(statementString);
      // Rows are sent in batches of batchNum, and the final executeBatch sends the remainder. A
      // batchNum of 1 or less sends every row on its own.
      int batchNum = DbHelper.getInstance(connection).getBatchNum();
      while (reader.next()) {
        DatabaseUtilities.setUpPreparedStatement(insertStatement, types, reader.getColumnValues());
        batchIndex += 1;
        insertStatement.addBatch();
        // execute the batch only after batchNum records.
        if (batchIndex >= batchNum) {
          insertStatement.executeBatch();
          batchIndex = 0; // reset
        }
      }
      if (batchIndex > 0) {
        insertStatement.executeBatch();
      }
    } finally {
      // remove the reserved_binary column from the sem_agent table after the restore update.
      if (restoreFromSSEP) {
        PreparedStatement removeColumnStatement = null;
        try {
          removeColumnStatement = connection.prepareStatement(REMOVE_RESERVED_BINARY_COLUMN_TO_SEMAGENT);
          removeColumnStatement.executeUpdate();
        } finally {
          DatabaseUtilities.closeStatement(removeColumnStatement);
        }
      }
      DatabaseUtilities.closeStatement(insertStatement);
    }

    ServerLogger.debugThreadFine("Restore time = " + tc.toString());
  }

  /**
   * This method is used to set the transaction log size to be unrestricted (UNLIMITED).
   *
   * @param conn - connection to apply to
   * @param databaseName - The database name
   * @param dbVendor - the database vendor name.
   * @throws SQLException the sQL exception
   * @throws ServerException the server exception
   */
  public static void setTransactionLogSizeUnrestricted(Connection conn, String databaseName,
      String dbVendor)
      throws SQLException, ServerException {
    // Only the vendor string "MSSQLServer", matched case-sensitively, is handled; any other vendor
    // returns without change.
    if (!"MSSQLServer".equals(dbVendor)) {
      return;
    }

    Statement stmt = null;
    try {

      // A forced refresh makes the ALTER use this database's log file name rather than one cached
      // earlier. Only the first log file is changed.
      String sqlCmd = new StringBuffer("ALTER DATABASE ").append(databaseName)
          .append(" MODIFY FILE ( NAME = ")
          .append(getLogFileGroupName(conn, true)).append(", MAXSIZE = UNLIMITED )")
          .toString();

      System.out.println("setTransactionLogSizeUnrestricted " + sqlCmd);
      stmt = conn.createStatement();
      stmt.executeUpdate(sqlCmd);
    } finally {
      DatabaseUtilities.closeStatement(stmt);
    }
  }

  /**
   * Gets the default transaction log size based on the company size.
   *
   * @param companySize the company size
   * @return default transaction log size in MB
   */
  public static String getDefaultTransactionLogSize(String companySize) {
    // Sizes are in MB by company size code: "0" gives 16384, "1" gives 12288, "2" gives 8192, and
    // anything else, including null, gives 6144.
    String result = String.valueOf(6144);
    if (String.valueOf(2).equals(companySize)) {
      result = String.valueOf(8192);
    } else if (String.valueOf(1).equals(companySize)) {
      result = String.valueOf(12288);
    } else if (String.valueOf(0).equals(companySize)) {
      result = String.valueOf(16384);
    }
    return result;
  }

  /**
   * Gets the default transaction log size based on the configured company size.
   *
   * @return default transaction log size in MB
   */
  public static String getDefaultTransactionLogSize() {
    return getDefaultTransactionLogSize(String.valueOf(ScmProperties.getCompanySize()));
  }

  /**
   * This method is to set the transaction log size (MB) of the database.
   *
   * @param conn - connection to apply to
   * @param databaseName - The database name
   * @param dbVendor - the database vendor name.
   * @param maxSize - The maximum size for the log file.
   * @throws ServerException the server exception
   */
  public static void setTransactionLogSize(Connection conn, String databaseName, String dbVendor,
      int maxSize)
      throws ServerException {
    if (!"MSSQLServer".equals(dbVendor)) {
      return;
    }

    Statement stmt = null;
    try {
      // The log is truncated before the limit is set. The limit is then applied to every log file;
      // for example, maxSize 8192 gives "MAXSIZE = 8192MB".
      DBMaintenance.truncateTxnLog(conn); // truncate the transaction log first.
      stmt = conn.createStatement();
      // set the size on every log file.
      List<String> logFiles = getLogFileGroupNameList(conn);
      for (String fileName : logFiles) {
        String sqlCmd = new StringBuffer("ALTER DATABASE ").append(databaseName)
            .append(" MODIFY FILE ( NAME = ")
            .append(fileName).append(", MAXSIZE = ").append(maxSize).append("MB )")
            .toString();
        stmt.executeUpdate(sqlCmd);
      }
    } catch (SQLException sqlex) {
      ServerLogger.log(sqlex);
      throw new ServerException(sqlex);
    } finally {
      DatabaseUtilities.closeStatement(stmt);
    }
  }

  /**
   * This method is to get the maximum size for the transaction log file.
   *
   * @param conn - connection to apply to
   * @param databaseName - The database name
   * @param dbVendor - the database vendor name.
   * @return the maximum size in MB
   * @throws ServerException the server exception
   */
  public static int gettTransactionLogMaxSize(Connection conn, String databaseName, String dbVendor)
      throws ServerException {
    if (!("MSSQLServer".equals(dbVendor))) {
      return 0;
    }

    Statement stmt = null;
    ResultSet rs = null;
    int maxSize = 0;
    try {

      String sqlCmd = null;
      int SQLDBMajorVersion = DatabaseUtilities.getDBMajorVersion(conn);
      if (SQLDBMajorVersion >= 9) { // for sql server 2005 and later
        // MAX_SIZE is counted in 8 KB pages, so 128 pages make 1 MB; for example, 1048576 pages
        // give 8192. The query uses the cached log file name, which is the first log file only.
        sqlCmd = new StringBuffer(
            "SELECT MAX_SIZE*1.0/")
                .append(128) // 128 pages is 1MB
                .append(" FROM sys.database_files where Name= '")
                .append(getLogFileGroupName(conn)).append("'").toString();

      }

      stmt = conn.createStatement();
      rs = stmt.executeQuery(sqlCmd);

      if (rs.next()) {
        maxSize = rs.getInt(1);
      }
    } catch (SQLException sqlex) {
      ServerLogger.log(sqlex);
      throw new ServerException(sqlex);
    } finally {
      DatabaseUtilities.closeResultSet(rs);
      DatabaseUtilities.closeStatement(stmt);
    }

    return maxSize;
  }

  /**
   * This method is used to get the logical file group name for the transaction Log.
   *
   * @param conn - connection to the database.
   * @return String - the logical name for the transaction log.
   * @throws ServerException the server exception
   */
  private static String getLogFileGroupName(Connection conn) throws ServerException {
    return getLogFileGroupName(conn, false);
  }

  /**
   * This method is used to get the logical file group name for the transaction Log.
   *
   * @param conn - connection to the database.
   * @param forcedRefresh : refetch the file group name instead of using the cached value.
   * @return String - the logical name for the transaction log.
   * @throws ServerException the server exception
   */
  private static String getLogFileGroupName(Connection conn, boolean forcedRefresh)
      throws ServerException {
    // groupid 0 selects log files in sysfiles. The name is cached in a static field shared by all
    // connections. If no row is found, the previous value stays, and it may be null.
    if (logFileName == null || forcedRefresh) {
      Statement stmt = null;
      ResultSet rs = null;
      String sql = "SELECT Top 1 name FROM sysfiles where groupid = 0";
      try {
        stmt = conn.createStatement();
        rs = stmt.executeQuery(sql);
        if (rs.next()) {
          logFileName = rs.getString(1);
        }
      } catch (SQLException sqlex) {
        ServerLogger.log(sqlex);
        throw new ServerException(sqlex);
      } finally {
        DatabaseUtilities.closeResultSet(rs);
        DatabaseUtilities.closeStatement(stmt);
      }
    }
    return logFileName;
  }

  /**
   * This method is used to get the logical file group names of all transaction log files.
   *
   * @param conn - connection to the database.
   * @return String - list of the logical name for the transaction log.
   * @throws ServerException the server exception
   */
  public static List<String> getLogFileGroupNameList(Connection conn) throws ServerException {
    List<String> logList = new ArrayList<String>();
    Statement stmt = null;
    ResultSet rs = null;
    String sql = "SELECT name FROM sysfiles where groupid = 0";
    try {
      stmt = conn.createStatement();
      rs = stmt.executeQuery(sql);
      while (rs.next()) {
        logList.add(rs.getString(1));
      }
    } catch (SQLException sqlex) {
      ServerLogger.log(sqlex);
      throw new ServerException(sqlex);
    } finally {
      DatabaseUtilities.closeResultSet(rs);
      DatabaseUtilities.closeStatement(stmt);
    }
    return logList;
  }

  /**
   * retrieve the log file ID with file name.
   *
   * @param conn - the connection to the database.
   * @param logicalFileName - the specified file name. expect non null.
   * @return int the fileID or -1 if not found
   * @throws ServerException the server exception
   */
  public static int getLogFileIDPerFileName(Connection conn, String logicalFileName)
      throws ServerException {
    int retFileID = -1;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    String sql = "SELECT fileid FROM sysfiles WHERE name =?";
    try {
      pstmt = conn.prepareStatement(sql);
      pstmt.setString(1, logicalFileName);
      rs = pstmt.executeQuery();
      // If several rows match, the last fileid wins; if none match, -1 is returned.
      while (rs.next()) {
        retFileID = rs.getInt(1);
      }
    } catch (SQLException sqlex) {
      ServerLogger.log(sqlex);
      throw new ServerException(sqlex);
    } finally {
      DatabaseUtilities.closeResultSet(rs);
      DatabaseUtilities.closeStatement(pstmt);
    }
    return retFileID;
  }

  /**
   * Empties the given table.
   */
  public static void emptyTable(String tableName, Connection conn) throws SQLException {
    Statement s = null;
    try {
      s = conn.createStatement();
      s.executeUpdate("TRUNCATE TABLE " + tableName);
    } finally {
      DatabaseUtilities.closeStatement(s);
    }
  }

  /**
   * Get all of the index names of the specified table.
   *
   * @param tableName the table name
   * @param conn the connection object
   * @return a mutable set including only the non-null entries
   * @throws SQLException the SQL exception
   */
  public static Set<String> getIndexNames(String tableName, Connection conn) throws SQLException {
    Set<String> indexSet = new LinkedHashSet<String>();
    ResultSet rsetIndex = null;
    try {
      DatabaseMetaData dbMetadata = conn.getMetaData();
      // unique=false lists all indexes, and approximate=true allows cached statistics. Statistic
      // rows have a null INDEX_NAME and are skipped. The set removes the repeats from the
      // one-row-per-column listing and keeps the metadata order.
      rsetIndex = dbMetadata.getIndexInfo(null, null, tableName, false, true);
      while (rsetIndex.next()) {
        String indexName = rsetIndex.getString("INDEX_NAME");
        if (indexName != null) {
          indexSet.add(indexName);
        }
      }
    } finally {
      DatabaseUtilities.closeResultSet(rsetIndex);
    }
    return indexSet;
  }

  // ------------------------------------------------------------------ SQL Server administration

  /** SQL Server Express caps each database's data files at 10 GB (10240 MB). */
  private static final double SQL_EXPRESS_MAX_DB_SIZE_MB = 10240d;

  /**
   * Free room (MB) below which the database counts as full. A guess: nothing in the code names
   * the margin, so it is read from scm.db.space.min.free.mb with 100 MB as the default.
   */
  private static double getMinimumFreeDatabaseSpaceMB() {
    try {
      return Double.parseDouble(ScmProperties.get("scm.db.space.min.free.mb", "100"));
    } catch (NumberFormatException ex) {
      return 100d;
    }
  }

  /** Version folders under "Microsoft SQL Server" that hold Tools\Binn, newest first. */
  private static final String[] SQL_SERVER_VERSION_FOLDERS = {"160", "150", "140", "130", "120", "110", "100", "90"};

  /** WMI provider namespaces of the SQL Server versions, newest first. */
  private static final String[] SQL_SERVER_WMI_VERSIONS = {"16", "15", "14", "13", "12", "11", "10"};

  /**
   * @return whether the server behind the connection is a SQL Server Express edition
   *         (SERVERPROPERTY('EngineEdition') 4).
   */
  public static boolean isSQLServerExpress(Connection conn) throws SQLException {
    Statement stmt = null;
    ResultSet rs = null;
    try {
      stmt = conn.createStatement();
      rs = stmt.executeQuery("SELECT CAST(SERVERPROPERTY('EngineEdition') AS INT)");
      return rs.next() && rs.getInt(1) == 4;
    } finally {
      DatabaseUtilities.closeResultSet(rs);
      DatabaseUtilities.closeStatement(stmt);
    }
  }

  /**
   * @param includeLogFiles also count the transaction log files
   * @return the space the current database's files take, in MB
   */
  public static double checkSQLServerSpaceUsage(Connection conn, boolean includeLogFiles) {
    String sql = "SELECT SUM(CAST(size AS BIGINT)) * 8 / 1024.0 FROM sys.database_files"
        + (includeLogFiles ? "" : " WHERE type = 0");
    Statement stmt = null;
    ResultSet rs = null;
    try {
      stmt = conn.createStatement();
      rs = stmt.executeQuery(sql);
      return rs.next() ? rs.getDouble(1) : 0d;
    } catch (SQLException ex) {
      ServerLogger.debugThreadWarning("DbUtil> checkSQLServerSpaceUsage>> " + ex.getMessage());
      return 0d;
    } finally {
      DatabaseUtilities.closeResultSet(rs);
      DatabaseUtilities.closeStatement(stmt);
    }
  }

  /**
   * Checks that the SQL Server database still has room: the data files against the SQL Server
   * Express size cap, the log files against their MAXSIZE. Other databases always have room here.
   *
   * @param checkLogSpace check the transaction log files
   * @param checkDataSpace check the data files
   * @param throwIfNotEnough throw an SQLException instead of returning false
   */
  public static boolean checkEnoughDatabaseSpace(Connection conn, boolean checkLogSpace,
      boolean checkDataSpace, boolean throwIfNotEnough) throws SQLException {
    if (conn == null || !"Microsoft SQL Server".equalsIgnoreCase(getDbProductName(conn))) {
      return true;
    }
    double minFree = getMinimumFreeDatabaseSpaceMB();
    String problem = null;
    if (checkDataSpace && isSQLServerExpress(conn)) {
      double used = checkSQLServerSpaceUsage(conn, false);
      if (SQL_EXPRESS_MAX_DB_SIZE_MB - used < minFree) {
        problem = "data files use " + used + " MB of " + SQL_EXPRESS_MAX_DB_SIZE_MB + " MB";
      }
    }
    if (problem == null && checkLogSpace) {
      Statement stmt = null;
      ResultSet rs = null;
      try {
        stmt = conn.createStatement();
        // max_size -1 is unlimited; sizes are in 8 KB pages
        rs = stmt.executeQuery("SELECT SUM(CAST(max_size - size AS BIGINT)) * 8 / 1024.0 FROM sys.database_files"
            + " WHERE type = 1 AND max_size > 0");
        if (rs.next() && rs.getObject(1) != null && rs.getDouble(1) < minFree) {
          problem = "transaction log files have " + rs.getDouble(1) + " MB left";
        }
      } finally {
        DatabaseUtilities.closeResultSet(rs);
        DatabaseUtilities.closeStatement(stmt);
      }
    }
    if (problem == null) {
      return true;
    }
    ServerLogger.log(Level.SEVERE, "Not enough database free space: " + problem);
    if (throwIfNotEnough) {
      throw new SQLException("Not enough database free space: " + problem);
    }
    return false;
  }

  /** Checks the server's database on a connection of its own; a failed check counts as room. */
  public static boolean checkEnoughDatabaseSpace() {
    Connection conn = null;
    try {
      conn = DatabaseUtilities.getDefaultDatabaseConnection();
      return checkEnoughDatabaseSpace(conn, true, true, false);
    } catch (SQLException ex) {
      ServerLogger.debugThreadWarning("DbUtil> checkEnoughDatabaseSpace>> " + ex.getMessage());
      return true;
    } finally {
      DatabaseUtilities.closeConnection(conn);
    }
  }

  public static String getDbProductName(Connection conn) throws SQLException {
    return conn.getMetaData().getDatabaseProductName();
  }

  /**
   * @return the SQL Server instance named in the server's JDBC URL (instanceName= or instance=),
   *         or null for a default instance or another database.
   */
  public static String getDbInstanceName() {
    com.ralrora.scm.common.valueobject.JdbcParametersVO params =
        com.ralrora.scm.util.ServerXml.getJdbcParameters(ScmProperties.getServerHome());
    String url = params == null ? null : params.getJdbcUrl();
    String instance = com.ralrora.scm.util.db.JDBCDriverHelper.getValueForParam(url, "instanceName");
    return instance != null ? instance : com.ralrora.scm.util.db.JDBCDriverHelper.getValueForParam(url, "instance");
  }

  /**
   * @return the SQL Server client tools folder (the Tools\Binn folder holding bcp.exe) under the
   *         program files folders, or "" if none is found.
   */
  public static String getSqlServerToolsPath() {
    for (String env : new String[] {"ProgramFiles", "ProgramW6432"}) {
      String programFiles = System.getenv(env);
      if (programFiles == null) {
        continue;
      }
      for (String version : SQL_SERVER_VERSION_FOLDERS) {
        File clientPathFile = new File(programFiles + "\\Microsoft SQL Server\\" + version + "\\Tools\\Binn\\");
        if (new File(clientPathFile, "bcp.exe").exists()) {
          return clientPathFile.getAbsolutePath();
        }
      }
    }
    return "";
  }

  /**
   * Command lines (for a Windows batch file) that switch FILESTREAM off for the given instance
   * through the SQL Server WMI provider, one per provider version that may be installed.
   */
  public static List<String> getDisableSQLServerFilestreamCmd(String instanceName) {
    List<String> cmds = new ArrayList<String>();
    String instance = instanceName.replace("'", "''");
    for (String version : SQL_SERVER_WMI_VERSIONS) {
      cmds.add("powershell -NoProfile -ExecutionPolicy Bypass -Command \"Get-WmiObject -Namespace root\\Microsoft\\SqlServer\\ComputerManagement"
          + version + " -Class FilestreamSettings | Where-Object {$_.InstanceName -eq '" + instance
          + "'} | ForEach-Object {$_.EnableFilestream(0, '" + instance + "')}\"");
    }
    return cmds;
  }

  /**
   * JDBC URL of a SQL Server database for the MS JDBC or the jTDS driver; "" for other vendors.
   *
   * @param isEncrypt MS JDBC only: ask for an encrypted connection
   * @param trustServerCert MS JDBC only: trust the server certificate of an encrypted connection
   */
  public static String getConnectionURL(String dbServerVendor, String dbServerName, String dbServerPort,
      String dbDomain, String databaseName, boolean isMSJDBC, boolean withDBName, boolean isEncrypt,
      boolean trustServerCert) {
    if (!"MSSQLServer".equals(dbServerVendor)) {
      return "";
    }
    int pos = dbServerName.indexOf("\\");
    String host = pos >= 0 ? dbServerName.substring(0, pos) : dbServerName;
    String instance = pos >= 0 ? dbServerName.substring(pos + 1) : null;
    String domain = dbDomain == null ? "" : dbDomain;
    StringBuilder url = new StringBuilder();
    if (isMSJDBC) {
      url.append("jdbc:sqlserver://").append(host).append(":").append(dbServerPort);
      if (instance != null) {
        url.append(";instanceName=").append(instance);
      }
      url.append(";selectMethod=cursor");
      url.append(";integratedSecurity=").append(domain.length() != 0 ? "true" : "false");
      if (withDBName) {
        url.append(";databaseName=").append(databaseName);
      }
      url.append(isEncrypt ? com.ralrora.scm.util.db.JDBCDriverHelper.getEncryptSettingForMSJDBC(trustServerCert)
          : ";encrypt=false");
    } else {
      url.append("jdbc:jtds:sqlserver://").append(host).append(":").append(dbServerPort);
      if (withDBName) {
        url.append("/").append(databaseName);
      }
      if (instance != null) {
        url.append(";instance=").append(instance);
      }
      if (domain.length() != 0) {
        url.append(";domain=").append(domain);
      }
      url.append(";socketkeepalive=true;socketTimeout=1800");
    }
    return url.toString();
  }

  /**
   * Creates the server's SQL Server database with its file groups (unless it exists), sets simple
   * recovery and, for SQL Server authentication, the login and database user with execute and
   * db_owner rights. On an embedded SQL Server Express instance the connecting login creates and
   * owns the database, so no login or user is set up. Commits on success; the caller rolls back.
   */
  public static void createDB(Connection conn, String dbDataRoot, String dbName, String dbUserName,
      String dbPassword, boolean isWindowsAuthentication, boolean isEmbeddedSQLExpressDB,
      String maxLogSize) throws SQLException {
    Statement stmt = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    try {
      conn.setAutoCommit(false);
      stmt = conn.createStatement();
      String userId = dbUserName.replace("\"", "\"\"");
      String nameId = dbName.replace("]", "]]");
      String nameLiteral = dbName.replace("'", "''");
      String filePrefix = (dbDataRoot + File.separator + dbName).replace("'", "''");
      boolean setUpUser = !isWindowsAuthentication && !isEmbeddedSQLExpressDB;

      if (setUpUser) {
        pstmt = conn.prepareStatement("SELECT 1 FROM sys.server_principals WHERE name = ?");
        pstmt.setString(1, dbUserName);
        rs = pstmt.executeQuery();
        if (!rs.next()) {
          stmt.execute("CREATE LOGIN \"" + userId + "\" with password ='" + inputReplace(dbPassword) + "'");
        }
        // ends the transaction the lookup opened: CREATE DATABASE may not run inside one
        conn.commit();
      }
      String sqlStmt = "IF DB_ID('" + nameLiteral + "') IS NULL "
          + "CREATE DATABASE [" + nameId + "] ON "
          + "PRIMARY( NAME = [" + nameId + "], FILENAME='" + filePrefix + ".mdf'"
          + ", SIZE =  90, MAXSIZE = 20000, FILEGROWTH = 64),"
          + "FILEGROUP FG_CONTENT ( NAME = [" + nameId + "_content]" + ", FILENAME='" + filePrefix + "_content.ndf'"
          + ", SIZE = 850, MAXSIZE = UNLIMITED, FILEGROWTH = 64),"
          + "FILEGROUP FG_INDEX ( NAME = [" + nameId + "_index], FILENAME='" + filePrefix + "_index.ndf'"
          + ", SIZE = 400, MAXSIZE = 20000, FILEGROWTH = 64),"
          + "FILEGROUP FG_LOGINFO ( NAME = [" + nameId + "_loginfo], FILENAME='" + filePrefix + "_loginfo.ndf'"
          + ", SIZE = 350, MAXSIZE = 20000, FILEGROWTH = 64),"
          + "FILEGROUP FG_RPTINFO ( NAME = [" + nameId + "_rptinfo], FILENAME='" + filePrefix + "_rptinfo.ndf'"
          + ", SIZE = 32, MAXSIZE = 20000, FILEGROWTH = 64)" + " LOG ON"
          + " ( NAME = [" + nameId + "_log1]," + " FILENAME='" + filePrefix + "_log1.ldf'"
          + ", SIZE = 128, MAXSIZE = " + maxLogSize + ", FILEGROWTH = 64),"
          + "        ( NAME = [" + nameId + "_log2]," + " FILENAME='" + filePrefix + "_log2.ldf'"
          + ", SIZE = 128, MAXSIZE = " + maxLogSize + ", FILEGROWTH = 64)";
      stmt.execute(sqlStmt);
      stmt.execute("ALTER DATABASE [" + nameId + "] SET RECOVERY SIMPLE ");
      if (setUpUser) {
        stmt.execute("ALTER DATABASE [" + nameId + "] SET PARAMETERIZATION  FORCED ");
        stmt.execute("ALTER LOGIN \"" + userId + "\" with DEFAULT_DATABASE = [" + nameId + "]");
        stmt.execute("USE [" + nameId + "]");
        stmt.execute("IF DATABASE_PRINCIPAL_ID('" + inputReplace(dbUserName) + "') IS NULL CREATE USER \"" + userId + "\"");
        stmt.execute("GRANT EXECUTE TO \"" + userId + "\"");
        java.sql.CallableStatement cstmt = conn.prepareCall("{ CALL sp_addrolemember('db_owner',?) }");
        try {
          cstmt.setString(1, dbUserName);
          cstmt.execute();
        } finally {
          DatabaseUtilities.closeStatement(cstmt);
        }
      }
      conn.commit();
    } finally {
      DatabaseUtilities.closeResultSet(rs);
      DatabaseUtilities.closeStatement(pstmt);
      DatabaseUtilities.closeStatement(stmt);
    }
  }

  /**
   * Creates the schema by running the vendor's script (com/ralrora/scm/install/&lt;vendor&gt;.sql,
   * statements ending in ';'), as the installer does. A failing DROP statement is skipped.
   */
  public static void initDatabase(Connection conn, String dbVendor) throws SQLException, IOException {
    InputStream is = DbUtil.class.getResourceAsStream("/com/ralrora/scm/install/" + dbVendor + ".sql");
    if (is == null) {
      throw new IOException("No database script for " + dbVendor);
    }
    Statement stmt = null;
    try (java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(is, "UTF-8"))) {
      stmt = conn.createStatement();
      StringBuilder block = new StringBuilder();
      String line;
      while ((line = in.readLine()) != null) {
        block.append(line).append(' ');
        if (line.trim().endsWith(";")) {
          String sql = block.substring(0, block.lastIndexOf(";")).trim();
          block.setLength(0);
          try {
            stmt.executeUpdate(sql);
          } catch (SQLException se) {
            if (sql.toUpperCase().indexOf("DROP ") < 0) {
              ServerLogger.debugThreadSevere("DbUtil> initDatabase>> failed: " + sql);
              throw se;
            }
          }
        }
      }
    } finally {
      DatabaseUtilities.closeStatement(stmt);
    }
  }

  /** @return whether ROOT.xml marks the server's database as the embedded SQL Server Express. */
  public static boolean isDatabaseEmbeddedSQLExpress() {
    return com.ralrora.scm.util.ServerXml.isEmbeddedSQLExpress(ScmProperties.getServerHome());
  }

  /** Database role of the reporting logins (the name is a guess: nothing else names it). */
  private static final String REPORTER_ROLE = "REPORTER_ROLE";

  /**
   * Sets up, with a DBA account, the reporting login of the server's SQL Server database,
   * "REPORTER_" + database name + database user, with the database user's password; then its user
   * in the database and the reporter role it belongs to (rights: grantReporterRights). An existing
   * login gets the password again only with updatePassword. With failOnError a failure is thrown,
   * otherwise it is logged (the two flags are a guess from the upgrade's call).
   */
  public static void configReporterUser(String dbaDomain, String dbaUser, String dbaPassword,
      boolean updatePassword, boolean failOnError) throws SQLException {
    com.ralrora.scm.common.valueobject.JdbcParametersVO params =
        com.ralrora.scm.util.ServerXml.getJdbcParameters(ScmProperties.getServerHome());
    Connection conn = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    try {
      conn = DatabaseUtilities.getDefaultDatabaseConnection(dbaDomain, dbaUser, dbaPassword);
      pstmt = conn.prepareStatement("SELECT DB_NAME()");
      rs = pstmt.executeQuery();
      String reporter = "REPORTER_" + (rs.next() ? rs.getString(1) : "") + params.getUserName();
      DatabaseUtilities.closeResultSet(rs);
      DatabaseUtilities.closeStatement(pstmt);
      pstmt = conn.prepareStatement("SELECT 1 FROM sys.server_principals WHERE name = ?");
      pstmt.setString(1, reporter);
      rs = pstmt.executeQuery();
      boolean loginExists = rs.next();
      DatabaseUtilities.closeResultSet(rs);
      DatabaseUtilities.closeStatement(pstmt);
      if (!loginExists) {
        pstmt = conn.prepareStatement("EXEC sp_addlogin ?, ?, ?");
        pstmt.setString(1, reporter);
        pstmt.setString(2, params.getPassword());
        pstmt.setString(3, conn.getCatalog());
        pstmt.execute();
      } else if (updatePassword) {
        pstmt = conn.prepareStatement("EXEC sp_password NULL, ?, ?");
        pstmt.setString(1, params.getPassword());
        pstmt.setString(2, reporter);
        pstmt.execute();
      }
      DatabaseUtilities.closeStatement(pstmt);
      pstmt = conn.prepareStatement("IF USER_ID(?) IS NULL EXEC sp_grantdbaccess ?");
      pstmt.setString(1, reporter);
      pstmt.setString(2, reporter);
      pstmt.execute();
      DatabaseUtilities.closeStatement(pstmt);
      pstmt = conn.prepareStatement("IF DATABASE_PRINCIPAL_ID(?) IS NULL EXEC sp_addrole ?");
      pstmt.setString(1, REPORTER_ROLE);
      pstmt.setString(2, REPORTER_ROLE);
      pstmt.execute();
      DatabaseUtilities.closeStatement(pstmt);
      pstmt = conn.prepareStatement("EXEC sp_addrolemember ?, ?");
      pstmt.setString(1, REPORTER_ROLE);
      pstmt.setString(2, reporter);
      pstmt.execute();
    } catch (SQLException ex) {
      ServerLogger.debugThreadSevere("DbUtil> configReporterUser>> " + ex.getMessage());
      if (failOnError) {
        throw ex;
      }
    } finally {
      DatabaseUtilities.closeResultSet(rs);
      DatabaseUtilities.closeStatement(pstmt);
      DatabaseUtilities.closeConnection(conn);
    }
  }

  /**
   * Gives the reporter role read access to the server's tables, on the server's own (database
   * owner) connection, and makes the reporting user a member when it exists. The password is not
   * needed for SQL Server, where the login already holds it.
   */
  public static void grantReporterRights(Connection con, String reporterUserName, String password)
      throws SQLException {
    Statement stmt = null;
    PreparedStatement pstmt = null;
    try {
      stmt = con.createStatement();
      stmt.execute("IF DATABASE_PRINCIPAL_ID('" + REPORTER_ROLE + "') IS NOT NULL GRANT SELECT ON SCHEMA::dbo TO "
          + REPORTER_ROLE);
      pstmt = con.prepareStatement("IF USER_ID(?) IS NOT NULL AND DATABASE_PRINCIPAL_ID(?) IS NOT NULL EXEC sp_addrolemember ?, ?");
      pstmt.setString(1, reporterUserName);
      pstmt.setString(2, REPORTER_ROLE);
      pstmt.setString(3, REPORTER_ROLE);
      pstmt.setString(4, reporterUserName);
      pstmt.execute();
    } finally {
      DatabaseUtilities.closeStatement(pstmt);
      DatabaseUtilities.closeStatement(stmt);
    }
  }

  /**
   * Turns on row compression for the tables of a SQL Server database that have none, inside the
   * given transaction. Other databases, and editions without compression, are left as they are
   * (the failure is logged). Row, not page, compression is a guess.
   */
  public static void enableDbDataCompression(com.ralrora.scm.util.GUID transactionId) {
    Statement stmt = null;
    ResultSet rs = null;
    try {
      Connection conn = com.ralrora.scm.server.metadata.MetadataManager.getMetadataManager().getConnection(transactionId);
      if (!"Microsoft SQL Server".equalsIgnoreCase(getDbProductName(conn))) {
        return;
      }
      stmt = conn.createStatement();
      rs = stmt.executeQuery("SELECT DISTINCT QUOTENAME(SCHEMA_NAME(t.schema_id)) + '.' + QUOTENAME(t.name)"
          + " FROM sys.tables t JOIN sys.partitions p ON p.object_id = t.object_id"
          + " WHERE t.is_ms_shipped = 0 AND p.index_id IN (0, 1) AND p.data_compression = 0");
      List<String> tables = new ArrayList<String>();
      while (rs.next()) {
        tables.add(rs.getString(1));
      }
      for (String table : tables) {
        stmt.execute("ALTER TABLE " + table + " REBUILD WITH (DATA_COMPRESSION = ROW)");
      }
      ServerLogger.debugThreadInfo("DbUtil> enableDbDataCompression>> compressed tables: " + tables.size());
    } catch (Exception ex) {
      ServerLogger.debugThreadWarning("DbUtil> enableDbDataCompression>> not enabled: " + ex.getMessage());
    } finally {
      DatabaseUtilities.closeResultSet(rs);
      DatabaseUtilities.closeStatement(stmt);
    }
  }

  /**
   * @return whether FILESTREAM is enabled for the SQL Server service of the connection (the
   *         Windows level setting; the instance's access level is set with the file group).
   */
  public static boolean isSQLServerFilestreamEnabled(Connection conn) throws SQLException {
    Statement stmt = null;
    ResultSet rs = null;
    try {
      stmt = conn.createStatement();
      rs = stmt.executeQuery("SELECT CAST(SERVERPROPERTY('FilestreamConfiguredLevel') AS INT)");
      return rs.next() && rs.getInt(1) > 0;
    } finally {
      DatabaseUtilities.closeResultSet(rs);
      DatabaseUtilities.closeStatement(stmt);
    }
  }

  /**
   * Gives the database a FILESTREAM file group with one container beside its primary data file,
   * unless it has one already (file group and container names are a guess, after FG_CONTENT).
   */
  public static void configSQLServerFilestreamFileGroup(Connection conn, String databaseName) throws SQLException {
    String nameId = databaseName.replace("]", "]]");
    PreparedStatement pstmt = null;
    Statement stmt = null;
    ResultSet rs = null;
    try {
      stmt = conn.createStatement();
      rs = stmt.executeQuery("SELECT 1 FROM [" + nameId + "].sys.filegroups WHERE type = 'FD'");
      if (rs.next()) {
        return;
      }
      DatabaseUtilities.closeResultSet(rs);
      pstmt = conn.prepareStatement("SELECT physical_name FROM sys.master_files WHERE database_id = DB_ID(?) AND file_id = 1");
      pstmt.setString(1, databaseName);
      rs = pstmt.executeQuery();
      if (!rs.next()) {
        throw new SQLException("No data file found for database " + databaseName);
      }
      String dataFolder = new File(rs.getString(1)).getParent();
      stmt.execute("IF CAST(SERVERPROPERTY('FilestreamEffectiveLevel') AS INT) < 2 "
          + "BEGIN EXEC sp_configure 'filestream access level', 2; RECONFIGURE; END");
      String container = (dataFolder + File.separator + databaseName + "_filestream").replace("'", "''");
      stmt.execute("ALTER DATABASE [" + nameId + "] ADD FILEGROUP FG_FILESTREAM CONTAINS FILESTREAM");
      stmt.execute("ALTER DATABASE [" + nameId + "] ADD FILE ( NAME = [" + nameId + "_filestream], FILENAME = '"
          + container + "') TO FILEGROUP FG_FILESTREAM");
    } finally {
      DatabaseUtilities.closeResultSet(rs);
      DatabaseUtilities.closeStatement(pstmt);
      DatabaseUtilities.closeStatement(stmt);
    }
  }

  /**
   * Probes how the SQL Server of the given settings takes an encrypted connection (MS JDBC
   * driver): 1 when its certificate is trusted as it is, 2 when the connection needs
   * trustServerCertificate, 0 when neither connects. The account is dbProp's userName (or user)
   * and password.
   */
  public static int checkTrustServerCert(String serverName, String serverPort, String domain, String dbName,
      java.util.Properties dbProp) {
    String user = dbProp.getProperty("userName", dbProp.getProperty("user"));
    for (boolean trust : new boolean[] {false, true}) {
      String url = getConnectionURL("MSSQLServer", serverName, serverPort, domain, dbName, true, true, true, trust);
      Connection conn = null;
      try {
        conn = DatabaseUtilities.getDatabaseConnection(url, user, dbProp.getProperty("password"));
        return trust ? 2 : 1;
      } catch (SQLException ex) {
        ServerLogger.debugThreadInfo("DbUtil> checkTrustServerCert>> trustServerCertificate=" + trust + ": " + ex.getMessage());
      } finally {
        DatabaseUtilities.closeConnection(conn);
      }
    }
    return 0;
  }

  /**
   * checkTrustServerCert with the settings DatabaseUtilities.initDataSource put in dbProp. A
   * database other than SQL Server needs no certificate: 1.
   */
  public static int checkTrustServerCert(java.util.Properties dbProp) {
    if (!"MSSQLServer".equals(dbProp.getProperty("dbServerVendor"))) {
      return 1;
    }
    return checkTrustServerCert(dbProp.getProperty("serverName"), dbProp.getProperty("dbport"),
        dbProp.getProperty("domainName"), dbProp.getProperty("databaseName"), dbProp);
  }

  /**
   * True when FILESTREAM is off for the SQL Server service of the connection and may be turned
   * on: the user agrees in a dialog (restarting SQL Server), or no dialog can be shown.
   */
  public static boolean needEnableFilestreamWithPopup(Connection conn) throws SQLException {
    if (isSQLServerFilestreamEnabled(conn)) {
      return false;
    }
    if (java.awt.GraphicsEnvironment.isHeadless()) {
      return true;
    }
    return javax.swing.JOptionPane.showConfirmDialog(null,
        "FILESTREAM must be enabled on the SQL Server instance. The SQL Server service will be restarted. Continue?",
        "SQL Server", javax.swing.JOptionPane.YES_NO_OPTION) == javax.swing.JOptionPane.YES_OPTION;
  }

  /**
   * @param isService true for the Windows service name (MSSQLSERVER or MSSQL$instance), false
   *        for the instance name (MSSQLSERVER for the default instance)
   */
  public static String getSQLServerServiceName(Connection conn, boolean isService) throws SQLException {
    Statement stmt = null;
    ResultSet rs = null;
    try {
      stmt = conn.createStatement();
      rs = stmt.executeQuery("SELECT CAST(SERVERPROPERTY('InstanceName') AS NVARCHAR(128))");
      String instance = rs.next() ? rs.getString(1) : null;
      if (StringUtilities.isEmpty(instance)) {
        return "MSSQLSERVER";
      }
      return isService ? "MSSQL$" + instance : instance;
    } finally {
      DatabaseUtilities.closeResultSet(rs);
      DatabaseUtilities.closeStatement(stmt);
    }
  }

  /**
   * Turns FILESTREAM on (for T-SQL and file I/O) for the instance through the SQL Server WMI
   * provider, as getDisableSQLServerFilestreamCmd turns it off, then restarts the service.
   */
  public static void enableSQLServerFilestreamFeature(String serviceName, String instanceName)
      throws IOException, InterruptedException {
    for (String cmd : getDisableSQLServerFilestreamCmd(instanceName)) {
      runCommand("cmd.exe", "/C", cmd.replace(".EnableFilestream(0,", ".EnableFilestream(3,"));
    }
    runCommand("net", "stop", serviceName, "/y");
    runCommand("net", "start", serviceName);
  }

  private static int runCommand(String... cmd) throws IOException, InterruptedException {
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    try (InputStream in = p.getInputStream()) {
      while (in.read() >= 0) {
        // drain the output so the process can end
      }
    }
    int rc = p.waitFor();
    ServerLogger.debugThreadInfo("DbUtil> runCommand>> " + cmd[cmd.length - 1] + " returned " + rc);
    return rc;
  }
}
