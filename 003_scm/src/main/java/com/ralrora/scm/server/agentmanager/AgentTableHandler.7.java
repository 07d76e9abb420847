package com.ralrora.scm.server.agentmanager;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.table.SemAgent;
import com.ralrora.scm.common.configobject.table.SemComputer;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;

/**
 * Static helpers over the agent-related tables. Deletes are soft: they set DELETED=1 with a USN
 * and usually a TIME_STAMP. Methods close their own statements and result sets but never the
 * connection.
 */
public class AgentTableHandler {

  /**
   * When set, getAgentByComputerId and deleteLanDeviceDetectedByMac use SQL without the DECLARE
   * prefix or the VARCHAR conversion. The flag is shared by all threads.
   */
  public static boolean isUnitTest = false;

  private static class AgentComposedStatement extends ComposedStatement {

    public AgentComposedStatement(Connection conn) throws SQLException {
      super(conn);
    }

    @Override
    public String getSQL() {
      // This prefix is a T-SQL batch: it declares @AGENT_ID, fills it from SEM_AGENT by domain and
      // computer, then runs the base select with "AGENT_ID = @AGENT_ID". The first two bound
      // parameters must therefore be DOMAIN_ID and then COMPUTER_ID.
      return " DECLARE @AGENT_ID CHAR(32) SELECT @AGENT_ID = AGENT_ID FROM SEM_AGENT"
          + " WHERE DOMAIN_ID = CONVERT(CHAR(32),?) and COMPUTER_ID = CONVERT(CHAR(32),?) and DELETED = 0" + baseSQL
          + whereCondition;
    }
  }

  /**
   * Returns null without querying when either id is null or empty.
   */
  public static SemComputer getComputerByComputerId(Connection conn, String computerId, String domainId)
      throws SQLException {
    if (computerId != null && computerId.length() >= 1 && domainId != null && domainId.length() >= 1) {

      ComposedStatement cs = new ComposedStatement(conn);
      // Computer id is bound first here because this where clause names COMPUTER_ID before
      // DOMAIN_ID, the reverse of getAgentByComputerId.
      cs.addStringParam(computerId);
      cs.addStringParam(domainId);
      String whereClause = "COMPUTER_ID =  CONVERT(CHAR(32),?) and DOMAIN_ID =  CONVERT(CHAR(32),?) and DELETED = 0";
      return (SemComputer) AgentTableHandler.selectFirstRowByConditions(cs, whereClause, null, true, 1);
    }
    return null;
  }

  public static ArrayList<String> getOldDistinctComputerIdsWithoutAgent(Connection conn, String domainID,
      long oldestUpdateTime, long oldestUpdateTimeNPVDIClients) throws SQLException {
    // The time-stamp condition goes between the two parts of SQL_SELECT_OLD_COMPUTERS. The third
    // placeholder exists only when oldestUpdateTimeNPVDIClients > 0, which matches the conditional
    // setLong below.
    String sqlStr = SQL_SELECT_OLD_COMPUTERS[0];
    if (oldestUpdateTimeNPVDIClients > 0) {
      sqlStr += " and ( (SEM_COMPUTER.TIME_STAMP >= ?) or  (SEM_AGENT.IS_NPVDI_CLIENT = 1 and SEM_COMPUTER.TIME_STAMP >= ?))";
    } else {
      sqlStr += " and  (SEM_COMPUTER.TIME_STAMP >= ?)";
    }
    sqlStr += SQL_SELECT_OLD_COMPUTERS[1];

    // With nStart 0 and nCount Integer.MAX_VALUE, no rows are skipped and every row is returned.
    int nStart = 0;
    int nCount = Integer.MAX_VALUE;
    PreparedStatement s = null;
    ResultSet rs = null;
    ArrayList<String> list = new ArrayList<String>();
    try {
      s = conn.prepareStatement(sqlStr);
      s.setQueryTimeout(ScmProperties.getQueryTimeoutLong());

      ServerLogger.debugThreadFine(sqlStr);

      s.setString(1, domainID);
      s.setLong(2, oldestUpdateTime);
      if (oldestUpdateTimeNPVDIClients > 0) {
        s.setLong(3, oldestUpdateTimeNPVDIClients);
      }
      rs = s.executeQuery();
      if (nStart > 0) {
        for (int i = 0; i < nStart; i++) {
          if (rs.next()) {
          } else {
            break;
          }
        }
      }
      while (rs.next() && nCount > 0) {
        String computerId = rs.getString("COMPUTER_ID");
        list.add(computerId);
        nCount--;
      }
    } catch (SQLException exp) {
      ServerLogger.log(exp);
      throw exp;

    } finally {
      DatabaseUtilities.closeResultSet(rs);

      DatabaseUtilities.closeStatement(s);
    }
    return list;
  }

  public static ArrayList<String> getDistinctComputerIdsByGroupId(Connection conn, String groupId) throws SQLException {
    if (groupId != null && groupId.length() >= 1) {
      // Blank and null computer ids are excluded. The method returns null for an empty groupId but
      // an empty list when nothing matches.
      String sqlStr = "SELECT DISTINCT COMPUTER_ID AS COMPUTER_ID FROM "
          + "SEM_CLIENT WHERE DELETED = ? and GROUP_ID = ? and ("

          + "COMPUTER_ID" + " <> '') and (" + "COMPUTER_ID" + " IS NOT NULL)";

      int nStart = 0;
      int nCount = Integer.MAX_VALUE;
      PreparedStatement s = null;
      ResultSet rs = null;
      ArrayList<String> list = new ArrayList<String>();
      try {
        s = conn.prepareStatement(sqlStr);

        ServerLogger.debugThreadFine(sqlStr);

        // This binds the DELETED = ? placeholder to 0, so only live clients are read.
        s.setInt(1, 0);// deleted
        s.setString(2, groupId);
        rs = s.executeQuery();
        if (nStart > 0) {
          for (int i = 0; i < nStart; i++) {
            if (rs.next()) {
            } else {
              break;
            }
          }
        }
        while (rs.next() && nCount > 0) {
          String computerId = rs.getString("COMPUTER_ID");
          list.add(computerId);
          nCount--;
        }
      } catch (SQLException exp) {
        ServerLogger.log(exp);
        throw exp;

      } finally {
        DatabaseUtilities.closeResultSet(rs);

        DatabaseUtilities.closeStatement(s);
      }
      return list;
    } else
      return null;
  }

  public static SemAgent getAgentByAgentId(Connection conn, String agentId) throws SQLException {
    if (agentId != null && agentId.length() >= 1) {
      ComposedStatement cs = new ComposedStatement(conn);
      cs.addStringParam(agentId);
      String whereClause = "AGENT_ID =CONVERT(CHAR(32),?) and DELETED = 0";
      return (SemAgent) AgentTableHandler.selectFirstRowByConditions(cs, whereClause, null, true, 2);
    }
    return null;
  }

  public static SemAgent getAgentByComputerId(Connection conn, String computerId, String domainId)
      throws SQLException {
    if (computerId != null && computerId.length() >= 1 && domainId != null && domainId.length() >= 1) {
      ComposedStatement cs;
      String whereClause;
      // The DECLARE prefix is used only outside embedded and unit-test mode. Those modes get an
      // equivalent plain condition with the same parameter order.
      if (DbHelper.isEmbedded() || isUnitTest) {
        cs = new ComposedStatement(conn);
        whereClause = "DOMAIN_ID = CONVERT(CHAR(32),?) and COMPUTER_ID = CONVERT(CHAR(32),?) and DELETED = 0";
      } else {
        cs = new AgentComposedStatement(conn);
        whereClause = "AGENT_ID = @AGENT_ID";
      }
      // Domain is bound before computer id because both branches' conditions name DOMAIN_ID first.
      // Swapping these two calls silently matches no row.
      cs.addStringParam(domainId);
      cs.addStringParam(computerId);
      return (SemAgent) AgentTableHandler.selectFirstRowByConditions(cs, whereClause, null, true, 2);
    }
    return null;
  }

  public static void deleteLanDeviceExcludedByHash(Connection conn, String hash) {
    deleteLanDeviceExcludedByHash(conn, hash, -1);
  }

  public static void deleteLanDeviceExcludedByHash(Connection conn, String hash, long usn) {

    if (hash != null && hash.length() >= 1) {
      PreparedStatement pstmt = null;
      try {
        String sqlStr = "update LAN_DEVICE_EXCLUDED set " + "DELETED=1" + ", USN=?,TIME_STAMP=? where " + "HASH"
            + "=CONVERT(CHAR(32),?)";

        pstmt = conn.prepareStatement(sqlStr);
        pstmt.setQueryTimeout(ScmProperties.getQueryTimeoutLong());
        // A negative usn allocates a new one through getUSN, and that is what the two-argument
        // overload's -1 asks for. A usn of 0 is written as given.
        pstmt.setLong(1, usn < 0 ? getUSN(conn) : usn);
        pstmt.setLong(2, TimeUtil.getServerTime());// TIME_STAMP
        pstmt.setString(3, hash);
        ServerLogger.debugThreadFine(sqlStr);
        pstmt.executeUpdate();
      } catch (Throwable ex) {
        ServerLogger.debugThread(ex);
        ServerLogger.log(ex);
      } finally {
        DatabaseUtilities.closeStatement(pstmt);
      }
    }
  }

  public static void updateLanDeviceExcludedByHash(Connection conn, String oldHash, String newHash, long usn) {

    // Both hashes must be non-empty, otherwise nothing is updated. Unlike the delete methods,
    // DELETED is left as it is.
    if (oldHash != null && oldHash.length() >= 1 && newHash != null && newHash.length() >= 1) {
      PreparedStatement pstmt = null;
      try {
        String sqlStr = "update LAN_DEVICE_EXCLUDED set " + "HASH" + "=?, USN=?,TIME_STAMP=? where " + "HASH"
            + "=CONVERT(CHAR(32),?)";

        pstmt = conn.prepareStatement(sqlStr);
        pstmt.setQueryTimeout(ScmProperties.getQueryTimeoutLong());
        pstmt.setString(1, newHash);
        pstmt.setLong(2, usn < 0 ? getUSN(conn) : usn);
        pstmt.setLong(3, TimeUtil.getServerTime());// TIME_STAMP
        pstmt.setString(4, oldHash);
        ServerLogger.debugThreadFine(sqlStr);
        pstmt.executeUpdate();
      } catch (Throwable ex) {
        ServerLogger.debugThread(ex);
        ServerLogger.log(ex);
      } finally {
        DatabaseUtilities.closeStatement(pstmt);
      }
    }
  }

  public static void deleteLanDeviceDetectedByHash(Connection conn, String hash) {
    deleteLanDeviceDetectedByHash(conn, hash, -1);
  }

  public static void deleteLanDeviceDetectedByHash(Connection conn, String hash, long usn) {

    if (hash != null && hash.length() >= 1) {
      PreparedStatement pstmt = null;
      try {
        String sql = "update LAN_DEVICE_DETECTED set " + "DELETED=1" + ", USN=?,TIME_STAMP=? where " + "HASH"
            + "=CONVERT(CHAR(32),?)";
        pstmt = conn.prepareStatement(sql);
        pstmt.setQueryTimeout(ScmProperties.getQueryTimeoutLong());
        pstmt.setLong(1, usn < 0 ? getUSN(conn) : usn);
        pstmt.setLong(2, TimeUtil.getServerTime());
        pstmt.setString(3, hash);
        ServerLogger.debugThreadFine(sql);
        pstmt.executeUpdate();
      } catch (Throwable ex) {
        ServerLogger.debugThread(ex);
        ServerLogger.log(ex);
      } finally {
        DatabaseUtilities.closeStatement(pstmt);
      }
    }
  }

  /**
   * Deletes the LAN_DEVICE_DETECTED records of the old computer's MAC addresses that the new computer no longer has.
   */
  public static void deleteLanDeviceDetectedByMac(Connection conn, SemComputer computerOld, SemComputer computerNew) {
    // When computerNew is null, every MAC of the old computer is deleted. removeAll drops every
    // occurrence, nulls included; for example, old [A,B,null,null] minus new [B,C,null,null]
    // leaves [A].
    if (computerOld == null)
      return;

    //MAC address on old computer before change.
    ArrayList<String> macAddrListOld = new ArrayList<String>();
    macAddrListOld.add(computerOld.getOptMacAddr1());
    macAddrListOld.add(computerOld.getOptMacAddr2());
    macAddrListOld.add(computerOld.getOptMacAddr3());
    macAddrListOld.add(computerOld.getOptMacAddr4());

    //MAC address on computer after change.
    ArrayList<String> currentMacAddrList = new ArrayList<String>();
    if (computerNew != null) {
      currentMacAddrList.add(computerNew.getOptMacAddr1());
      currentMacAddrList.add(computerNew.getOptMacAddr2());
      currentMacAddrList.add(computerNew.getOptMacAddr3());
      currentMacAddrList.add(computerNew.getOptMacAddr4());
    }

    //Exclude duplicate MAC address on old computer and new computer.
    macAddrListOld.removeAll(currentMacAddrList);

    deleteLanDeviceDetectedByMac(conn, macAddrListOld);
  }

  public static void deleteLanDeviceDetectedByMac(Connection conn, SemComputer computerOld,
      ArrayList<String> macAddrListNew) {
    if (computerOld == null)
      return;

    ArrayList<String> macAddrListOld = new ArrayList<String>();
    macAddrListOld.add(computerOld.getOptMacAddr1());
    macAddrListOld.add(computerOld.getOptMacAddr2());
    macAddrListOld.add(computerOld.getOptMacAddr3());
    macAddrListOld.add(computerOld.getOptMacAddr4());
    if (macAddrListNew != null) {
      macAddrListOld.removeAll(macAddrListNew);
    }
    deleteLanDeviceDetectedByMac(conn, macAddrListOld);
  }

  public static void deleteLanDeviceDetectedByComputers(Connection conn, ArrayList<SemComputer> computers, long usn)
      throws SQLException {
    ArrayList<String> macAddrList = new ArrayList<String>();
    // computers must not be null. Empty MAC slots are dropped here, so the list overload never
    // sees them.
    for (SemComputer computer : computers) {
      if (!StringUtilities.isEmpty(computer.getOptMacAddr1())) {
        macAddrList.add(computer.getOptMacAddr1());
      }
      if (!StringUtilities.isEmpty(computer.getOptMacAddr2())) {
        macAddrList.add(computer.getOptMacAddr2());
      }
      if (!StringUtilities.isEmpty(computer.getOptMacAddr3())) {
        macAddrList.add(computer.getOptMacAddr3());
      }
      if (!StringUtilities.isEmpty(computer.getOptMacAddr4())) {
        macAddrList.add(computer.getOptMacAddr4());
      }
    }
    // The USN is resolved once here, so every MAC from these computers shares it. Passing the list
    // overload a negative usn would instead draw one USN per MAC.
    usn = usn < 0 ? DatabaseUtilities.getNextUsnBySystemProperty(conn) : usn;
    deleteLanDeviceDetectedByMac(conn, macAddrList, usn);
  }

  public static void deleteLanDeviceDetectedByComputerIds(Connection conn, List<String> computerIds) {
    deleteLanDeviceDetectedByComputerIds(conn, computerIds, -1);
  }

  public static void deleteLanDeviceDetectedByComputerIds(Connection conn, List<String> computerIds, long usn) {
    // Null or empty computerIds is a no-op. SQL errors are only logged.
    if (computerIds != null && computerIds.size() > 0) {
      try {
        StringBuffer whereClause = new StringBuffer("COMPUTER_ID IN(");
        int count = computerIds.size();
        for (int i = 0; i < count; i++) {
          if (i > 0)
            whereClause.append(",");

          // quotes are doubled so an id cannot end the SQL string literal
          whereClause.append("'").append(String.valueOf(computerIds.get(i)).replace("'", "''")).append("'");
        }
        whereClause.append(" ) ");

        ComposedStatement cs = new ComposedStatement(conn);
        // All SEM_COMPUTER rows for the ids are read with no row limit. Their null MAC slots are
        // skipped later by the batch delete.
        ArrayList<Object> semComputerList = selectByConditions(cs, whereClause.toString(), 0, Integer.MAX_VALUE, 1);

        ArrayList<String> macAddrList = new ArrayList<String>();
        count = semComputerList.size();
        for (int i = 0; i < count; i++) {
          SemComputer computer = (SemComputer) semComputerList.get(i);
          macAddrList.add(computer.getOptMacAddr1());
          macAddrList.add(computer.getOptMacAddr2());
          macAddrList.add(computer.getOptMacAddr3());
          macAddrList.add(computer.getOptMacAddr4());
        }
        deleteLanDeviceDetectedByMac(conn, macAddrList, usn);
      } catch (SQLException ex) {
        ServerLogger.log(ex);
      }
    }
  }

  public static void deleteLanDeviceDetectedByMac(Connection conn, ArrayList<String> macAddrList) {
    deleteLanDeviceDetectedByMac(conn, macAddrList, -1);
  }

  /**
   * Rows are sent in batches of 100 with a final partial batch; for example, 250 MACs run as 100,
   * 100 and 50. When usn < 0, getUSN is called once per MAC, so rows can get different USNs. Only
   * rows with DELETED = 0 are restamped.
   */
  public static void deleteLanDeviceDetectedByMac(Connection conn, ArrayList<String> macAddrList, long usn) {
    final int maxMacShownAtLog = 1000;
    if (macAddrList == null || macAddrList.size() < 1)
      return;
    PreparedStatement pstmt = null;
    try {
      String sql = "update LAN_DEVICE_DETECTED set " + "DELETED=1" + ", USN=?,TIME_STAMP=? where " + "DELETED = 0 AND ";
      if (isUnitTest) {
        sql += " MAC_ADDRESS = ? ";
      } else {
        sql += " MAC_ADDRESS = CONVERT(VARCHAR(18),?) ";
      }
      pstmt = conn.prepareStatement(sql);
      pstmt.setQueryTimeout(ScmProperties.getQueryTimeoutShort());

      int macCount = macAddrList.size();
      StringBuffer macAddrAll = new StringBuffer();
      int index = 0;
      String mac;
      for (int i = 0; i < macCount; i++) {
        mac = macAddrList.get(i);
        if (StringUtilities.isEmpty(mac))
          continue;
        // The test uses the list index, not the count of appended MACs. Indexes 0 to 1000 are
        // logged, and skipped empty entries still use up indexes.
        if (i <= maxMacShownAtLog)
          macAddrAll.append(mac).append(",");
        pstmt.setLong(1, usn < 0 ? getUSN(conn) : usn);
        pstmt.setLong(2, TimeUtil.getServerTime());
        pstmt.setString(3, mac);
        pstmt.addBatch();
        if (++index >= 100) {
          pstmt.executeBatch();
          pstmt.clearBatch();
          index = 0;
        }
      }
      if (index > 0) {
        pstmt.executeBatch();
        pstmt.clearBatch();
      }
      ServerLogger.debugThreadFine(sql);
      ServerLogger
          .debugThreadFine("MAC address:" + macAddrAll + " are deleted from LAN_DEVICE_DETECTED" + "(Only the first "
              + maxMacShownAtLog + " were shown here)!");
    } catch (SQLException ex) {
      ServerLogger.log(ex);
    } finally {
      DatabaseUtilities.closeStatement(pstmt);

    }

  }

  //below for COMPUTER_APPLICATION
  public static void deleteComputerApplicationMap(Connection conn, ArrayList<String> listComputerIds) {
    deleteComputerApplicationMap(conn, listComputerIds, -1);
  }

  public static void deleteComputerApplicationMap(Connection conn, ArrayList<String> listComputerIds, long usn) {

    ServerLogger.debugThread(Level.WARNING, "AgentTableManager>> deleteComputerApplicationMap: Begin...");

    // listComputerIds must not be null, because this check runs outside the try. An empty list
    // returns without touching the database.
    if (listComputerIds.size() < 1) {
      ServerLogger.debugThread(Level.WARNING,
          "AgentTableManager>> deleteComputerApplicationMap: Done! empty computer id!");
      return;
    }

    PreparedStatement s = null;
    try {

      // One USN covers every computer id and is written into the SQL as a number. Each id runs its
      // own update, so a failure part-way leaves earlier ids deleted and later ones untouched, and
      // is only logged.
      usn = usn < 0 ? getUSN(conn) : usn;
      String usnStr = String.valueOf(usn);
      String sql = new StringBuilder().append("update COMPUTER_APPLICATION set USN=")
          .append(usnStr).append(", DELETED=").append(1).append(" where COMPUTER_ID")
          .append(" = CONVERT(CHAR(32),?)").toString();

      ServerLogger.debugThread(Level.WARNING, "AgentTableManager>> deleteComputerApplicationMap: sql=" + sql);

      ServerLogger.debugThreadFine(sql);

      s = conn.prepareStatement(sql);
      s.setQueryTimeout(ScmProperties.getQueryTimeoutShort());
      for (int i = 0; i < listComputerIds.size(); i++) {
        s.setString(1, listComputerIds.get(i));
        s.executeUpdate();
      }
    } catch (Throwable ex) {
      ServerLogger.debugThread(ex);
      ServerLogger.log(ex);
    } finally {
      DatabaseUtilities.closeStatement(s);
    }
    ServerLogger.debugThread(Level.WARNING, "AgentTableManager>> deleteComputerApplicationMap: Done!");
  }

  public static void deleteComputerApplicationMapEx(Connection conn, ArrayList<String> listComputerIds) {

    ServerLogger.debugThread(Level.WARNING, "AgentTableManager>> deleteComputerApplicationMapEx: Begin...");

    PreparedStatement pst = null;
    try {
      // The joined fragments give "update COMPUTER_APPLICATION set  USN=?, DELETED=? where
      // COMPUTER_ID =CONVERT(CHAR(32),?)", with parameters USN, DELETED and COMPUTER_ID in that
      // order.
      String sql_comp_delete[] = { "update COMPUTER_APPLICATION set" + "  USN=?", "DELETED=?",
          "where" + " COMPUTER_ID" + " =CONVERT(CHAR(32),?)" };
      String sql2 = sql_comp_delete[0] + ", " + sql_comp_delete[1] + " " + sql_comp_delete[2];
      // The statement is prepared before the empty check, so the finally block also closes it on
      // the early return. A null list fails inside the try and is only logged.
      pst = conn.prepareStatement(sql2);
      int nn = listComputerIds.size();
      if (nn < 1) {
        ServerLogger.debugThread(Level.WARNING,
            "AgentTableManager>> deleteComputerApplicationMapEx: Done! empty computer id!");
        return;
      }

      // the batch is run every 1000 rows or so, each batch with a fresh USN
      int num = 0;
      long n_usn = getUSN(conn);
      for (int i = 0; i < nn; i++) {
        // A batch runs only once num exceeds 1000, so full batches hold 1001 rows; for example,
        // 2500 ids run as 1001, 1001 and 498. Each batch after the first gets a fresh USN.
        if (num > 1000) {
          pst.executeBatch();
          n_usn = getUSN(conn);
          num = 0;
        }
        pst.setLong(1, n_usn);
        pst.setShort(2, (short) 1);
        pst.setString(3, listComputerIds.get(i));
        pst.addBatch();
        num++;
      }
      pst.executeBatch();
    } catch (Throwable ex) {
      ServerLogger.debugThread(ex);
      ServerLogger.log(ex);

    } finally {
      DatabaseUtilities.closeStatement(pst);
    }

  }

  public static Hashtable<String, Object> getLegacyAgent(Connection conn, String originalLegacyAgentId)
      throws SQLException {
    // The lookup uses the hash of the GUID. The unhashed GUID is put back under LEGACY_AGENT_GUID
    // only when a non-empty row comes back; a null result is returned unchanged.
    String legacyAgentId = Utility.calculateHash(originalLegacyAgentId);
    @SuppressWarnings("unchecked")
    Hashtable<String, Object> table = (Hashtable<String, Object>) Cast.cast(getById(conn, legacyAgentId, 3, true));
    if (table != null && table.size() > 0)
      table.put("LEGACY_AGENT_GUID", originalLegacyAgentId);
    return table;
  }

  public static void deleteLegacyAgent(Connection conn, String legacyAgentId, boolean original, long usn) {
    if (legacyAgentId == null || legacyAgentId.length() < 1)
      return;

    if (original) {
      // With original set, the raw id is hashed so it matches the key that getLegacyAgent looks
      // up.
      legacyAgentId = Utility.calculateHash(legacyAgentId);
    }

    PreparedStatement pstmt = null;
    try {
      String sql = "update LEGACY_AGENT set DELETED=1, USN=?,TIME_STAMP=? where LEGACY_AGENT_ID=CONVERT(CHAR(32),?)";
      pstmt = conn.prepareStatement(sql);
      pstmt.setQueryTimeout(ScmProperties.getQueryTimeoutShort());
      // Unlike the other delete methods, a usn of 0 also allocates a fresh USN here; only a
      // positive usn is used as given.
      pstmt.setLong(1, (usn > 0 ? usn : getUSN(conn)));
      pstmt.setLong(2, TimeUtil.getServerTime());
      pstmt.setString(3, legacyAgentId);
      ServerLogger.debugThreadFine(sql);
      pstmt.executeUpdate();
    } catch (Throwable ex) {
      ServerLogger.debugThread(ex);
      ServerLogger.log(ex);
    } finally {
      DatabaseUtilities.closeStatement(pstmt);
    }

  }

  /**
   * Returns null when conn is null. The caller owns the returned statement, must close it, and
   * must bind its twelve parameters in the listed column order.
   */
  public static PreparedStatement createStatementForInsertLegacyAgent(Connection conn) throws SQLException {
    PreparedStatement pstmt = null;
    if (conn != null) {
      String sqlStr = "insert into " + "LEGACY_AGENT"
          + " (LEGACY_AGENT_ID,GROUP_PATH,POLICY_MODE,LAN_SENSOR,CLIENT_ID,COMPUTER_ID,AGENT_ID,USN,TIME_STAMP,DELETED,RESERVED_CHAR1,RESERVED_CHAR2) values (?,?,?,?,?,?,?,?,?,?,?,?)";

      pstmt = conn.prepareStatement(sqlStr);
    }
    return pstmt;
  }

  public static void addLegacyAgent(Connection conn, String legacyAgentId, String groupPath, int policyMode,
      boolean lansensor, String clientId, String computerId, String agentId) throws Throwable {
    addLegacyAgent(conn, legacyAgentId, "", "", groupPath, policyMode, lansensor, clientId, computerId, agentId);
  }

}
