package com.ralrora.scm.server.agentmanager;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.table.SemAgent;
import com.ralrora.scm.common.configobject.table.SemClient;
import com.ralrora.scm.common.configobject.table.SemComputer;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.logging.Level;

public class AgentTableHandler {

    /**
     * countMode selects the table: 0 SEM_CLIENT, 1 SEM_COMPUTER, 2 SEM_AGENT, 3 GUP_LIST. Any
     * other value returns 0 without touching the database.
     */
    protected static int getCountByConditions(ComposedStatement cs, String whereConditions, int countMode)
            throws SQLException {
        String sql = "select count(*) as COND_COUNT from ";
        switch (countMode) {
        case 0:
            sql += "SEM_CLIENT";
            break;
        case 1:
            sql += "SEM_COMPUTER";
            break;
        case 2:
            sql += "SEM_AGENT";
            break;
        case 3:
            sql += "GUP_LIST";
            break;
        default:
            return 0;
        }
        String whereClause = "";
        if (whereConditions != null && whereConditions.length() > 0)
            whereClause = " WHERE " + whereConditions;
        cs.setWhereCondition(whereClause);
        cs.setSQL(sql);
        int count = 0;
        try {
            // A missing scalar or a non-numeric one both come back as a count of 0. The parse
            // failure is only logged at fine level.
            String retStr = cs.getScalar("COND_COUNT");
            if (retStr != null)
                count = Integer.parseInt(retStr);
        }
        catch (NumberFormatException ex) {
            ServerLogger.debugThreadFine(ServerException.getCallStack(ex));
        }
        return count;
    }
    /**
     * Get the number of non-deleted clients with the given computer id.
     *
     */
    public static int getClientCountByComputerId(Connection conn, String computerId) throws SQLException {
        // A null id is bound as an empty string parameter rather than as SQL NULL.
        if (computerId == null) {
            computerId = "";
        }
        ComposedStatement cs = new ComposedStatement(conn);
        cs.addStringParam(computerId);
        String whereClause = "COMPUTER_ID = CONVERT(CHAR(32),?) and DELETED = 0";
        int count = getCountByConditions(cs, whereClause, 0);
        return count;
    }

    public static int getClientCount(Connection conn) throws SQLException {
        String whereClause = "DELETED = 0"; // don't count deleted clients
        return getCountByConditions(new ComposedStatement(conn), whereClause, 0);
    }
    /**
     * Get the USER_MODE Clients number defined in client table
     * with same  user name and domain name.
     * This function only applies to the user mode clients
     *
     */
    public static int getClientCountBySameUserInUserMode(Connection conn, String userName, String domainName) throws SQLException {
        if (userName == null) {
            userName = "";
        }
        if (domainName == null) {
            domainName = "";
        }
        ComposedStatement cs = new ComposedStatement(conn);
        cs.addStringParam(userName);
        cs.addStringParam(domainName);
        // POLICY_MODE 0 marks user mode clients.
        String whereClause = "POLICY_MODE =0";
        // With the change-case property set, user and domain names are compared
        // case-insensitively. The two parameters bind to the placeholders in the order they were
        // added: user, then domain.
        if (ScmProperties.getDBChangeCase() == true) {
            whereClause += " and UPPER(USER_NAME) = UPPER(?)" +
                    " and UPPER(USER_DOMAIN_NAME) = UPPER(?)";
        }
        else {
            whereClause += " and USER_NAME = ? " +
                    " and USER_DOMAIN_NAME = ?";
        }
        whereClause += " and DELETED = 0";
        int count = getCountByConditions(cs, whereClause, 0);
        ServerLogger.debugThread(Level.WARNING,
                "AgentTableManager>> getClinetCountBySameUserInUserMode: count=" + count);
        return count;
    }

    protected static ArrayList<Object> processResultSet(ResultSet rs, int nStart, int nCount, int retrieveMode)
    throws SQLException {
        if (rs == null) {
            return new ArrayList<Object>();
        }
        ArrayList<Object> list = new ArrayList<Object>();
        try{
            // Rows before nStart are skipped on the client side. If the result is shorter than
            // nStart, the loop below finds nothing and an empty list comes back.
            if (nStart > 0) {
                //move count according to the starting value
                for (int i = 0; i < nStart;i++)
                    if (!rs.next())
                        break;
            }
            Object row = null;
            // rs.next() is evaluated before nCount is checked, so the cursor moves one row past
            // the last returned row. An nCount of 0 or less yields an empty list, and
            // Integer.MAX_VALUE reads every row.
            while (rs.next() && (nCount-- > 0)) {
                if (retrieveMode == 0) {
                    row = processClient(rs);
                }
                else if (retrieveMode == 1) {
                    row = processComputer(rs);
                }
                else if (retrieveMode == 2) {
                    row = processAgent(rs);
                }
                else if (retrieveMode == 3) {
                    row = processLegacyAgent(rs);
                }
                // A mode other than 0 to 3 never assigns row, so nothing is added for it.
                if (row != null) {
                    list.add(row);
                }
            }
            return list;
        }
        catch (SQLException ex) {
            ServerLogger.log(ex);
            throw ex;
        }
    }

    private static ArrayList<Object> selectByConditions(ComposedStatement cs, String whereConditions,
            int nStart, int nCount, int retrieveMode) throws SQLException {
        String whereClause = "";
        if (whereConditions != null &&
                whereConditions.length() > 0) {
            whereClause = " WHERE " + whereConditions;
        }
        cs.setWhereCondition(whereClause);
        return cs.getResultList(nStart, nCount, retrieveMode);
    }

    private static ArrayList<Object> selectByConditions(ComposedStatement cs, String whereConditions,
            String orderFields, boolean ascendingOrder, int nStart, int nCount, int retrieveMode)
    throws SQLException {
        // ORDER BY is appended to the condition string, so it lands after the WHERE clause that
        // the other overload prefixes.
        String where = whereConditions;
        if (orderFields != null && orderFields.length() > 0) {
            where += " ORDER BY " + orderFields;
            if (ascendingOrder == false) {
                where += " DESC ";
            }
        }
        return selectByConditions(cs, where, nStart, nCount, retrieveMode);
    }

    private static Object selectFirstRowByConditions(ComposedStatement conn,
            String whereConditions, String orderFields, boolean ascendingOrder, int retrieveMode)
    throws SQLException {
        // Only one row is requested. No match gives null rather than an empty list.
        ArrayList<Object> list =
            selectByConditions(conn, whereConditions, orderFields, ascendingOrder, 0, 1, retrieveMode);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        else
            return null;
    }

    private static Object getById(Connection conn, String id, int retrieveMode, boolean includeDeleted)
                throws SQLException {
        // A null or empty id returns null without querying.
        if (id == null || id.length() < 1) {
            return null;
        }
        ComposedStatement cs = new ComposedStatement(conn);
        cs.addStringParam(id);
        String whereClause = null;
        if (retrieveMode == 0) {
            // The id is converted to CHAR(32) so it compares against the fixed-width id columns.
            whereClause = " CLIENT_ID = CONVERT(CHAR(32),?)";
        }
        else if (retrieveMode == 1) {
            whereClause = " COMPUTER_ID = CONVERT(CHAR(32),?)";
        }
        else if (retrieveMode == 2) {
            whereClause = " AGENT_ID = CONVERT(CHAR(32),?)";
        }
        else if (retrieveMode == 3) {
            whereClause = " LEGACY_AGENT_ID = CONVERT(CHAR(32),?)";
        }
        if (includeDeleted)
            whereClause += " and DELETED = 0";
        return selectFirstRowByConditions(cs, whereClause , null, true, retrieveMode);
   }

// ---------------------------Common APIs------------------------
   private static long getUSN(Connection conn) throws SQLException {
       return DatabaseUtilities.getNextUsnBySystemProperty(conn);
   }

   public static SemClient getClientById(Connection conn, String id) throws SQLException {
       return (SemClient) getById(conn, id, 0, true);
   }

   public static SemComputer getComputerById(Connection conn, String id) throws SQLException {
       return getComputerById(conn, id, true);
   }

   public static SemComputer getComputerById(Connection conn, String id, boolean includeDeletedFlag) throws SQLException {
       return (SemComputer) getById(conn, id, 1, includeDeletedFlag);
   }

   public static SemAgent getAgentById(Connection conn, String id) throws SQLException {
       return (SemAgent) getById(conn, id, 2, true);
   }

   public static ArrayList<Object> getByHardwareId(Connection conn, String HardwareId,
           int nStart, int nCount, boolean client) throws SQLException {
       // A null or empty hardware key returns null, not an empty list. client chooses between
       // SEM_CLIENT rows (mode 0) and SEM_COMPUTER rows (mode 1).
       if (HardwareId == null || HardwareId.length() < 1) {
           return null;
       }
       ComposedStatement cs = new ComposedStatement(conn);
       cs.addStringParam(HardwareId);
       String whereClause = "HARDWARE_KEY =CONVERT(CHAR(32),?) and DELETED = 0";
       return selectByConditions(cs, whereClause, nStart, nCount,
               client ? 0 : 1);
   }

   /**
    * Returns the non-deleted clients of the domain that have no live computer with an agent.
    *
    * @param domainID
    *        domain ID string
    * @param oldestUpdateTime
    *        clients with an empty computer id are only returned if their timestamp is earlier than this time.
    * @return list of matching clients
    * @throws SQLException
    */
   public static ArrayList<Object> getOldClientsWithoutComputer(Connection conn,
           String domainID, long oldestUpdateTime, long oldestUpdateTimeNPVDIClients) throws SQLException {
       ComposedStatement cs = new ComposedStatement(conn);
       cs.addStringParam(domainID);
       // A client is kept out only if its computer is live and has an agent. Clients with an empty
       // COMPUTER_ID also need a TIME_STAMP older than oldestUpdateTime.
       String whereClause =
         "not exists (select 1 from SEM_COMPUTER com, SEM_AGENT sa where com.COMPUTER_ID=sa.COMPUTER_ID "
         + " and com.DELETED = 0 and com.computer_id = SEM_CLIENT.computer_id) and ((COMPUTER_ID <> '')"
         + " or (TIME_STAMP < " + oldestUpdateTime + "))" + " and DELETED="
         + 0 + " and DOMAIN_ID = CONVERT(CHAR(32),?) ";
       return selectByConditions(cs, whereClause, 0, Integer.MAX_VALUE, 0);
   }

   public static void deleteOrphanedComputersAndAgents(Connection conn) throws SQLException {
      Statement stmt = null;
      ResultSet rs = null;
      try {
         stmt = conn.createStatement();
         long timeStamp = System.currentTimeMillis();
         // One time stamp and one USN are shared by every update below, so all rows retired in
         // this pass carry the same change number.
         long usn = DatabaseUtilities.getNextUsnBySystemProperty(conn);
         // clean LanDeviceDetectedBy
         deleteLanDeviceDetectedByComputers(conn, AgentTableHandler.getOrphanedComputerIds(conn), usn);

         // update SEM_AGENT
         String sql;
         // Only agents with a nonzero R_OS_TYPE and no live client on their computer are retired.
         // The same clause is reused for the probe query and the update so both select the same
         // rows.
         String whereClause =
            " WHERE DELETED = 0 AND R_OS_TYPE != 0" +
            " AND NOT EXISTS(" +
            "SELECT 1 FROM SEM_CLIENT WHERE SEM_CLIENT.COMPUTER_ID=SEM_AGENT.COMPUTER_ID AND DELETED=0)";
         // The cheap NOLOCK probe means the chunked update only runs when at least one row would
         // change.
         rs = stmt.executeQuery("SELECT 1 FROM SEM_AGENT WITH(NOLOCK)" + whereClause);
         if (rs.next()) {
            sql = "UPDATE SEM_AGENT SET DELETED=1, TIME_STAMP="+
                  timeStamp +", USN="+ usn + whereClause;
            // The update is applied in chunks of 10000 rows.
            DatabaseUtilities.executeUpdateByChunk(stmt, sql, 10000, "deleteOrphanedComputersAndAgents");
         }

         // update SEM_COMPUTER - If all of its agents are gone, mark computer as deleted.
         whereClause = " WHERE DELETED =0 AND NOT EXISTS("
                  + "SELECT 1 FROM SEM_AGENT WHERE SEM_AGENT.COMPUTER_ID=SEM_COMPUTER.COMPUTER_ID AND DELETED=0)";
         // The statement is reused for the next query, so the previous result set is closed first.
         DatabaseUtilities.closeResultSet(rs);
         rs = stmt.executeQuery("SELECT 1 FROM SEM_COMPUTER WITH(NOLOCK)" + whereClause);
         if (rs.next()) {
            sql = "UPDATE SEM_COMPUTER SET DELETED=1"
                  + ", TIME_STAMP=" + timeStamp + ", USN="+usn + whereClause;
            DatabaseUtilities.executeUpdateByChunk(stmt, sql, 10000, "deleteOrphanedComputersAndAgents");
         }
         // update COMPUTER_APPLICATION - If all of its clients are gone, mark computer application as deleted.
         whereClause = " WHERE DELETED =0 AND NOT EXISTS(" +
         "SELECT 1 FROM SEM_CLIENT WHERE SEM_CLIENT.COMPUTER_ID=COMPUTER_APPLICATION.COMPUTER_ID AND DELETED=0)";
         DatabaseUtilities.closeResultSet(rs);
         rs = stmt.executeQuery("SELECT 1 FROM COMPUTER_APPLICATION WITH(NOLOCK)" + whereClause);
         if (rs.next()) {
            sql = "UPDATE COMPUTER_APPLICATION SET DELETED=1"
                  + ", TIME_STAMP="+ timeStamp + ", USN="+usn + whereClause;
            DatabaseUtilities.executeUpdateByChunk(stmt, sql, 10000, "deleteOrphanedComputersAndAgents");
         }
      }
      finally {
         DatabaseUtilities.closeResultSet(rs);
         DatabaseUtilities.closeStatement(stmt);
      }
   }

    public static ArrayList<Object> getClientsWithDomainIdAndHashOrderByDesTime(Connection conn,
            String domainId, String hash, boolean isOu)
                      throws SQLException {
        // Any null or empty key returns null. Results are newest TIME_STAMP first, and isOu is
        // written into the SQL as the literal 1 or 0.
        if (domainId == null || domainId.length() < 1 || hash == null || hash.length() < 1) {
            return null;
        }
        ComposedStatement cs = new ComposedStatement(conn);
        cs.addStringParam(domainId);
        cs.addStringParam(hash);
        String whereClause = "DOMAIN_ID = CONVERT(CHAR(32),?) and HASH = CONVERT(CHAR(32),?)"
                + " and DELETED = 0 and GROUP_IS_OU = "  + (isOu ? 1 : 0);
        return selectByConditions(cs, whereClause, "TIME_STAMP", false, 0,
                Integer.MAX_VALUE, 0);
    }

    public static ArrayList<SemClient> getClientsWithDomainIdAndHardwareKey(Connection conn,
            String domainId, String hardwareKey) throws SQLException {
        // Only policy mode 1 clients match, newest TIME_STAMP first. Null or empty keys return
        // null.
        if (domainId == null || domainId.length() < 1 || hardwareKey == null || hardwareKey.length() < 1) {
            return null;
        }
        ComposedStatement cs = new ComposedStatement(conn);
        cs.addStringParam(domainId);
        cs.addStringParam(hardwareKey);
        String whereClause = "DOMAIN_ID =CONVERT(CHAR(32),?) and HARDWARE_KEY =CONVERT(CHAR(32),?)" +
        		" and DELETED = 0 and POLICY_MODE= 1";
        // The list holds SemClient rows because retrieve mode 0 is used.
        return (ArrayList<SemClient>)Cast.cast(selectByConditions(cs, whereClause, "TIME_STAMP", false, 0,
                Integer.MAX_VALUE, 0));
    }


    /**
     * The three lists are filled in parallel: entry i of each describes the same duplicated group.
     * They are appended to and never cleared, and nothing happens if any of them is null.
     */
    public static void getDuplicateDomainIdAndHash(Connection conn, ArrayList<String> listDomainId,
            ArrayList<String> listHash, ArrayList<Boolean> listIsOu)    throws SQLException {
        if (listDomainId == null || listHash == null || listIsOu == null) {
            return;
        }
        // Each returned row is a (domain, hash, OU flag) combination shared by more than one live
        // client.
        String sql = "SELECT DOMAIN_ID, HASH,GROUP_IS_OU FROM SEM_CLIENT WHERE DELETED = 0 GROUP BY HASH, DOMAIN_ID,GROUP_IS_OU HAVING COUNT(*) > 1 ";

        // With these fixed values the skip loop never runs and the whole result is read.
        int nStart = 0;
        int nCount = Integer.MAX_VALUE;
        Statement s = null;
        ResultSet rs = null;
        try {
            s = conn.createStatement();
            ServerLogger.debugThreadFine(sql);
            rs = s.executeQuery(sql);
            if (nStart > 0) {
                // move count according to the starting value
                for (int i = 0; i < nStart; i++)
                    if (!rs.next())
                        break;
            }
            while (rs.next() && (nCount-- > 0)) {
                String domainId = rs.getString("DOMAIN_ID");
                String hash = rs.getString("HASH");
                int groupIsOu = rs.getInt("GROUP_IS_OU");
                listDomainId.add(domainId);
                listHash.add(hash);
                listIsOu.add(groupIsOu == 1);
            }
        }
        catch (SQLException exp) {
            ServerLogger.log(exp);
            throw exp;
        }
        finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(s);
        }
    }


    public static void deleteDuplicateComputersAndUsersFromOUGroups(Connection conn, boolean resetHardwareKey)
    throws SQLException{
        Statement stmt0 = null;
        Statement stmt1 = null;
        ResultSet rs0 = null;
        ResultSet rs1 = null;
        int nStart = 0;
        // nCount is shared by both passes below. At Integer.MAX_VALUE neither pass is limited in
        // practice.
        int nCount = Integer.MAX_VALUE;
        try{
            long t1 = TimeUtil.getServerTime();
            // delete duplicate computers from OU Groups
            String strSql0 = null;
            // Within one OU group, a policy mode 1 client is picked when another live client in
            // the same group, domain and computer name/domain has a strictly newer TIME_STAMP. So
            // only the newest row of each set survives, and rows that tie on TIME_STAMP are all
            // kept.
            strSql0 = "SELECT a.client_id,a.computer_name, a.computer_domain_name, "
                + "a.user_name, a.user_domain_name, a.domain_id " +
                    "FROM " + "sem_client a " +
                       "WHERE a.group_Is_Ou=1 and a.policy_mode=1 and a.deleted=0 and " +
                       "exists( Select 1 from sem_client b where b.policy_mode=1 and b.client_id != a.client_id " +
                       "and b.group_is_ou=1 and b.group_id=a.group_id " +
                       " and b.deleted=0 "+
                       "and b.computer_name=a.computer_name and b.computer_domain_name=a.computer_domain_name " +
                       "and b.domain_id=a.domain_id and a.time_stamp < b.time_stamp)";

            ServerLogger.debugThreadFine("strSql1: " + strSql0);
            stmt0 = conn.createStatement();
            rs0 = stmt0.executeQuery(strSql0);
            if (nStart > 0) {
                // move count according to the starting value
                for (int i = 0; i < nStart; i++)
                    if (!rs0.next())
                        break;
            }
            int delcnt = 0;
            while (rs0.next() && (nCount-- > 0)) {
                String client_id = rs0.getString(1);
                String computerName = rs0.getString(2);
                String computerDomainName = rs0.getString(3);
                String userName = rs0.getString(4);
                String userDomainName = rs0.getString(5);
                String domainId = rs0.getString(6);

                // Each client is deleted by its own call while rs0 is still open on the same
                // connection.
                deleteClientById(conn, client_id);
                // 2) reset hardware key
                if (resetHardwareKey) {
                   // The last argument, 1 here and 0 in the user pass, matches the policy mode of
                   // the rows being processed.
                   resetHardwareKeyForOuClient(conn, domainId, computerName, computerDomainName, userName,
                        userDomainName, 1);
                }
                delcnt++;
            }
            ServerLogger.debugThreadFine("AgentTableHanlder >> deleteDuplicateComputersAndUsersFromOUGroups:" +
                  " No of deleted duplicated computer Recs from Non OU Groups: " + delcnt);

            // delete duplicate users from OU Groups
            String strSql1 = null;
            // Same rule for policy mode 0 (user mode) clients, matched on user name and user
            // domain instead of computer.
            strSql1 = "SELECT a.client_id, a.computer_name, a.computer_domain_name, "
                + "a.user_name, a.user_domain_name, a.domain_id " +
                    "FROM " + "sem_client a " +
                       "WHERE a.group_Is_Ou=1 and a.policy_mode=0 and a.deleted=0 and " +
                       "exists( Select 1 from sem_client b where b.policy_mode=0 and b.client_id != a.client_id " +
                       "and b.group_is_ou=1 and b.group_id=a.group_id "+
                       " and b.deleted=0 "+
                       "and b.user_name=a.user_name and b.user_domain_name=a.user_domain_name " +
                       "and b.domain_id=a.domain_id and a.time_stamp < b.time_stamp)";

            ServerLogger.debugThreadFine("strSql1: " + strSql1);
            stmt1 = conn.createStatement();
            rs1 = stmt1.executeQuery(strSql1);
            if (nStart > 0) {
                // move count according to the starting value
                for (int i = 0; i < nStart; i++)
                    if (!rs1.next())
                        break;
            }
            // The count restarts for the user pass, so each log line reports only its own pass.
            delcnt = 0;
            while (rs1.next() && (nCount-- > 0)) {
                String client_id = rs1.getString(1);
                String computerName = rs1.getString(2);
                String computerDomainName = rs1.getString(3);
                String userName = rs1.getString(4);
                String userDomainName = rs1.getString(5);
                String domainId = rs1.getString(6);

                deleteClientById(conn, client_id);
                // 2) reset hardware key
                if (resetHardwareKey) {
                   resetHardwareKeyForOuClient(conn, domainId, computerName, computerDomainName, userName,
                        userDomainName, 0);
                }
                delcnt++;
            }
            ServerLogger.debugThreadFine("AgentTableHanlder >> deleteDuplicateComputersAndUsersFromOUGroups:" +
                  " No of deleted duplicated user Recs from Non OU Groups: " + delcnt);
            long t2 = TimeUtil.getServerTime();
            ServerLogger.debugThreadFine("AgentTableHanlder >> deleteDuplicateComputersAndUsersFromOUGroups:" +
                  " Time taken: " + (t2 - t1));
        }
        catch (SQLException exp) {
            ServerLogger.log(exp);
            throw exp;
        }
        finally {
            DatabaseUtilities.closeResultSet(rs0);
            DatabaseUtilities.closeResultSet(rs1);
            DatabaseUtilities.closeStatement(stmt0);
            DatabaseUtilities.closeStatement(stmt1);
        }
    }


    public static void deleteDuplicateComputersAndUsersFromNonOUGroups(Connection conn, boolean resetHardwareKey)
            throws SQLException {
        Statement stmt0 = null;
        Statement stmt1 = null;
        ResultSet rs0 = null;
        ResultSet rs1 = null;
        int nStart = 0;
        int nCount = Integer.MAX_VALUE;

        try {
            long t1 = TimeUtil.getServerTime();
            // delete duplicate computers from Non OU Groups
            String strSql0 = null;
            // A non-OU, unpinned (PIN_MARK = 0) client is deleted whenever a live OU client in the
            // same domain has the same computer name and domain. Group and time stamp are not
            // compared, so the OU entry always wins and pinned clients are never removed here.
            strSql0 = "SELECT a.client_id, a.computer_name, a.computer_domain_name, "
                    + "a.user_name, a.user_domain_name, a.domain_id "
                    + "FROM "
                    + "sem_client a "
                    + "WHERE a.group_Is_Ou=0 and a.policy_mode=1 and "
                    + " PIN_MARK = 0" + " and a.deleted=0 and "
                    + "exists( Select 1 from sem_client b where b.policy_mode=1"
                    + " and b.client_id != a.client_id and b.group_is_ou=1 and"
                    + " b.deleted=0 "
                    + "and b.computer_name=a.computer_name and b.computer_domain_name=a.computer_domain_name "
                    + "and b.domain_id=a.domain_id)";

            ServerLogger.debugThreadFine("strSql1: " + strSql0);
            stmt0 = conn.createStatement();
            rs0 = stmt0.executeQuery(strSql0);
            if (nStart > 0) {
                // move count according to the starting value
                for (int i = 0; i < nStart; i++) {
                    if (!rs0.next()) {
                        break;
                    }
                }
            }
            int delcnt = 0;
            while (rs0.next() && (nCount-- > 0)) {
                String client_id = rs0.getString(1);
                String computerName = rs0.getString(2);
                String computerDomainName = rs0.getString(3);
                String userName = rs0.getString(4);
                String userDomainName = rs0.getString(5);
                String domainId = rs0.getString(6);
                deleteClientById(conn, client_id);
                // 2) reset hardware key
                if (resetHardwareKey) {
                   resetHardwareKeyForOuClient(conn, domainId, computerName, computerDomainName, userName,
                        userDomainName, 1);
                }

                delcnt++;
            }
            ServerLogger.debugThreadFine("AgentTableHanlder >> deleteDuplicateComputersAndUsersFromNonOUGroups:"
                    + " No of deleted duplicated computer Recs from Non OU Groups: " + delcnt);

            // delete duplicate users from Non OU Groups
            String strSql1 = null;
            // User mode counterpart: non-OU, unpinned clients lose to any live OU client with the
            // same user name and user domain in the domain.
            strSql1 = "SELECT a.client_id, a.computer_name, a.computer_domain_name, "
                    + "a.user_name, a.user_domain_name, a.domain_id "
                    + "FROM "
                    + "sem_client a "
                    + "WHERE a.group_Is_Ou=0 and a.policy_mode=0 and "
                    + " PIN_MARK = 0" + " and a.deleted=0 and "
                    + "exists( Select 1 from sem_client b where b.policy_mode=0"
                    + " and b.client_id != a.client_id and b.group_is_ou=1"+ " and b.deleted=0 "
                    + "and b.user_name=a.user_name and b.user_domain_name=a.user_domain_name "
                    + "and b.domain_id=a.domain_id)";

            ServerLogger.debugThreadFine("strSql1: " + strSql1);
            stmt1 = conn.createStatement();
            rs1 = stmt1.executeQuery(strSql1);
            if (nStart > 0) {
                // move count according to the starting value
                for (int i = 0; i < nStart; i++) {
                    if (!rs1.next()) {
                        break;
                    }
                }
            }
            delcnt = 0;
            while (rs1.next() && (nCount-- > 0)) {
                String client_id = rs1.getString(1);
                String computerName = rs1.getString(2);
                String computerDomainName = rs1.getString(3);
                String userName = rs1.getString(4);
                String userDomainName = rs1.getString(5);
                String domainId = rs1.getString(6);
                deleteClientById(conn, client_id);
                // 2) reset hardware key
                if (resetHardwareKey) {
                   resetHardwareKeyForOuClient(conn, domainId, computerName, computerDomainName, userName,
                        userDomainName, 0);
                }
                delcnt++;
            }
            ServerLogger.debugThreadFine("AgentTableHanlder >> deleteDuplicateComputersAndUsersFromNonOUGroups:"
                            + " No of deleted duplicated user Recs from Non OU Groups: " + delcnt);
            long t2 = TimeUtil.getServerTime();
            ServerLogger.debugThreadFine("AgentTableHanlder >> deleteDuplicateComputersAndUsersFromNonOUGroups:"
                            + " Time taken: " + (t2 - t1));
        }
        catch (SQLException exp) {
            ServerLogger.log(exp);
            throw exp;
        }
        finally {
            DatabaseUtilities.closeResultSet(rs0);
            DatabaseUtilities.closeResultSet(rs1);
            DatabaseUtilities.closeStatement(stmt0);
            DatabaseUtilities.closeStatement(stmt1);
        }
    }

}
