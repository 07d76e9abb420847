/*
 * Maps SEM_CLIENT table rows to and from SemClient objects and runs every read and write against
 * that table through JDBC. Writes go through setRow, which checks the group id and binds the 22
 * columns in one fixed order shared by the insert and update statements, stamping a fresh USN, the
 * server time and a computed hash each time. Deletes are soft: they set DELETED to 1 with a new
 * USN, and nearly every query filters on DELETED = 0. Lookups build a WHERE fragment from escaped
 * inputs and pass it through selectByConditions or getCountByConditions to the base class's get
 * and getCount, and each method opens and closes its own connection.
 */
package com.ralrora.scm.server.db.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.table.SemClient;
import com.ralrora.scm.server.agentmanager.AgentManager;
import com.ralrora.scm.server.agentmanager.AgentTableHandler;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbUtil;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.Utility;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Table peer for SEM_CLIENT; the overridden hooks add, update, delete, getRow, expRow and
 * getRowForCount supply the table-specific SQL and column mapping to BaseTablePeer, while the
 * other public methods are client lookups keyed by id, group, hardware key, names, domain or hash.
 */
public class SemClientPeer extends BaseTablePeer {

    /**
     * Inserts one client row; a null row is ignored. The insert and the pin propagation share one
     * connection, which the finally block closes even if either step throws.
     */
    @Override
    public void add(AbstractSchema _row) throws SQLException {
        // The cast runs before the null check: a null argument casts fine and returns below, but
        // an object of another type throws ClassCastException.
        SemClient row = (SemClient) _row;
        if (row == null) {
            return;
        }
        final String sqlStr = "insert into SEM_CLIENT (CLIENT_ID,DOMAIN_ID,GROUP_ID,GROUP_IS_OU,OU_GUID,POLICY_MODE,COMPUTER_ID,HARDWARE_KEY,COMPUTER_NAME,COMPUTER_DOMAIN_NAME,DESCRIPTION,USER_NAME,FULL_NAME,USER_DOMAIN_NAME,HASH,PIN_MARK,EXTRA_FEATURE,CREATOR,CREATION_TIME,USN,TIME_STAMP,DELETED) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

        PreparedStatement pstmt = null;
        Connection conn = null;
        try {
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            pstmt = conn.prepareStatement(sqlStr);
            // setRow binds all 22 placeholders and throws before the insert runs if the group id
            // is blank.
            setRow(pstmt, row);
            pstmt.executeUpdate();
            // Only pinned clients with a computer id point the agent record at this new client,
            // and this happens after the insert on the same connection. The equals test excludes
            // only the empty string; a null computer id still passes it.
            if ((row.getOptPinMark() == 1) && (!"".equals(row.getOptComputerId()))) {
                // update SEM_AGENT to make CURRENT_CLIENT_ID equal to the CLIENT_ID of this newly added client
                AgentTableHandler.updateCurrentClientIDByComputerId(conn, row.getOptComputerId(), row.getOptGroupId(), row.getClientId());
            }
        } finally {
            DatabaseUtilities.closeStatement(pstmt);
            DatabaseUtilities.closeConnection(conn);
        }
    }

    /**
     * Overwrites every column of the row whose CLIENT_ID matches the object's id. Parameter 1 and
     * parameter 23 both take getClientId, so this method cannot change a client's id.
     */
    @Override
    public void update(AbstractSchema _row) throws SQLException {
        SemClient row = (SemClient) _row;
        if (row == null) {
            return;
        }
        // CONVERT(CHAR(32),?) makes the database compare the column against the bound id as a
        // 32-character fixed-length string.
        final String sqlStr = "update SEM_CLIENT set CLIENT_ID=?,DOMAIN_ID=?,GROUP_ID=?,GROUP_IS_OU=?,OU_GUID=?,POLICY_MODE=?,COMPUTER_ID=?,HARDWARE_KEY=?,COMPUTER_NAME=?,COMPUTER_DOMAIN_NAME=?,DESCRIPTION=?,USER_NAME=?,FULL_NAME=?,USER_DOMAIN_NAME=?,HASH=?,PIN_MARK=?,EXTRA_FEATURE=?,CREATOR=?,CREATION_TIME=?,USN=?,TIME_STAMP=?,DELETED=? where CLIENT_ID=CONVERT(CHAR(32),?)";

        PreparedStatement pstmt = null;
        Connection conn = null;
        try {
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            pstmt = conn.prepareStatement(sqlStr);
            setRow(pstmt, row);
            // Placeholder 23 is the WHERE id; setRow fills 1 through 22 in the column order of the
            // SET list, so adding a column means shifting this index.
            pstmt.setString(23, row.getClientId());
            pstmt.executeUpdate();
        } finally {
            DatabaseUtilities.closeStatement(pstmt);
            DatabaseUtilities.closeConnection(conn);
        }
    }

    /**
     * Soft-deletes by id. setDeleted(1) changes only the caller's object; the database row changes
     * through deleteByCLientId, which writes only USN and DELETED, so other edits made on the
     * object are not saved.
     */
    @Override
    public void delete(AbstractSchema _row) throws SQLException {
        SemClient row = (SemClient) _row;
        if (row == null) {
            return;
        }
        row.setDeleted(1);
        deleteByCLientId(row.getClientId());
    }

    /**
     * Marks one client deleted and stamps a new USN. There is no DELETED = 0 filter, so calling it
     * on an already deleted row stamps it again with a newer USN; an unknown id updates zero rows
     * and raises no error.
     */
    public void deleteByCLientId(String clientId) throws SQLException {
        final String sqlStr = "update SEM_CLIENT set USN=?,DELETED=? where CLIENT_ID=CONVERT(CHAR(32),?)";
        PreparedStatement pstmt = null;
        Connection conn = null;
        try {
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            pstmt = conn.prepareStatement(sqlStr);
            pstmt.setLong(1, DatabaseUtilities.getNextUSN());
            pstmt.setInt(2, 1);
            pstmt.setString(3, clientId);
            pstmt.executeUpdate();
        } catch (SQLException exp) {
            throw exp;
        } finally {
            DatabaseUtilities.closeStatement(pstmt);
            DatabaseUtilities.closeConnection(conn);
        }
    }

    /**
     * Soft-deletes every live client in a group, and all of them get the same USN. A null or empty
     * group id returns without touching the database; rows already deleted keep their old USN
     * because of the DELETED = 0 filter.
     */
    public void deleteByGroupId(String groupId) throws SQLException {
        if ((groupId == null) || (groupId.length() < 1)) {
            return;
        }
        final String sqlStr = "update SEM_CLIENT set USN=?,DELETED=? where GROUP_ID=CONVERT(CHAR(32),?) and DELETED = 0";
        PreparedStatement pstmt = null;
        Connection conn = null;
        try {
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            pstmt = conn.prepareStatement(sqlStr);
            pstmt.setLong(1, DatabaseUtilities.getNextUSN());
            pstmt.setLong(2, 1);
            pstmt.setString(3, groupId);
            pstmt.executeUpdate();
        } finally {
            DatabaseUtilities.closeStatement(pstmt);
            DatabaseUtilities.closeConnection(conn);
        }
    }

    /**
     * delete all non-pinned clients in given domain, with same computer name & domain name in computer mode OR with
     * same user name & domain name in user mode. if group_is_ou=1, they will not be deleted.
     */
    public void deleteNonPinnedClients(SemClient client, String domainId) throws SQLException {
        // A null client or an empty domain id leaves the table unchanged.
        if ((client == null) || (domainId == null) || (domainId.length() < 1)) {
            return;
        }
        boolean isComputer = false;
        // Policy mode 1 selects computer mode and 0 selects user mode; any other mode returns
        // without deleting anything.
        if (client.getOptPolicyMode() == 1) {
            isComputer = true;
        } else if (client.getOptPolicyMode() == 0) {
            isComputer = false;
        } else {
            return;
        }

        // Rows in OU groups and pinned rows never match, so they survive. Example: a computer-mode
        // client named PC1 in computer domain CORP marks deleted every live, unpinned, non-OU
        // computer-mode row in the given domain whose names are PC1 and CORP, including the
        // client's own row if it fits.
        String sqlStr = "update SEM_CLIENT set USN=?,DELETED=? where DOMAIN_ID = CONVERT(CHAR(32),?) and POLICY_MODE = ?  and GROUP_IS_OU = 0 and PIN_MARK = 0 and DELETED = 0";
        if (isComputer) {
            sqlStr += " and COMPUTER_NAME = ? and COMPUTER_DOMAIN_NAME = ?";
        } else {
            sqlStr += " and USER_NAME = ? and USER_DOMAIN_NAME = ?";
        }

        PreparedStatement pstmt = null;
        Connection conn = null;
        try {
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            pstmt = conn.prepareStatement(sqlStr);
            pstmt.setLong(1, DatabaseUtilities.getNextUSN());
            pstmt.setLong(2, 1);
            pstmt.setString(3, domainId);
            pstmt.setLong(4, client.getOptPolicyMode());
            // Parameters 5 and 6 follow the mode chosen above, matching the two columns appended
            // to the SQL for that mode.
            pstmt.setString(5, isComputer ? client.getOptComputerName() : client.getOptUserName());
            pstmt.setString(6, isComputer ? client.getOptComputerDomainName() : client.getOptUserDomainName());
            pstmt.executeUpdate();
        } finally {
            DatabaseUtilities.closeStatement(pstmt);
            DatabaseUtilities.closeConnection(conn);
        }
    }
    
    /**
     * @param client with following fields
     *            ClientId DomainId PolicyMode PinMark
     * @return a new empty Client Object
     */
    public SemClient emptyClient(SemClient client) throws SQLException {
        // Builds a fresh SemClient that carries only the identity fields, the name fields of its
        // policy mode and the creation and version fields; computer id, hardware key, OU guid,
        // description, extra feature and the other mode's names stay at SemClient's defaults. The
        // group id is copied too and must be non-blank, or the update below throws.
        SemClient emptyClient = new SemClient();

        emptyClient.setClientId(client.getClientId());
        emptyClient.setOptDomainId(client.getOptDomainId());
        emptyClient.setOptGroupId(client.getOptGroupId());
        emptyClient.setOptGroupIsOu(client.getOptGroupIsOu());
        emptyClient.setOptPinMark(client.getOptPinMark());
        emptyClient.setOptPolicyMode(client.getOptPolicyMode());
        // A null policy mode is treated like user mode here, so the user names are kept.
        if ((client.getOptPolicyMode() != null) && (client.getOptPolicyMode() == 1)) {
            emptyClient.setOptComputerName(client.getOptComputerName());
            emptyClient.setOptComputerDomainName(client.getOptComputerDomainName());
        } else {
            emptyClient.setOptFullName(client.getOptFullName());
            emptyClient.setOptUserName(client.getOptUserName());
            emptyClient.setOptUserDomainName(client.getOptUserDomainName());
        }
        emptyClient.setOptCreationTime(client.getOptCreationTime());
        emptyClient.setOptCreator(client.getOptCreator());
        // These copied values do not reach the database: setRow stamps a new USN and the current
        // server time, so the returned object keeps the old values while the stored row gets new
        // ones.
        emptyClient.setTimeStamp(client.getTimeStamp());
        emptyClient.setUSN(client.getUSN());
        emptyClient.setDeleted(0);
        // update writes every column, so the fields left uncopied overwrite the stored values, and
        // the hash is recomputed from the emptied object.
        update(emptyClient);

        return emptyClient;
    }

    /**
     * Reads one result row into a SemClient. getInt and getLong return 0 for SQL NULL, so null
     * numeric columns arrive as 0, not null.
     */
    @Override
    protected AbstractSchema getRow(ResultSet rs) throws SQLException {
        SemClient row = new SemClient();
        row.setClientId(rs.getString("CLIENT_ID"));
        row.setOptDomainId(rs.getString("DOMAIN_ID"));
        row.setOptGroupId(rs.getString("GROUP_ID"));
        row.setOptGroupIsOu(rs.getInt("GROUP_IS_OU"));
        row.setOptOuGuid(rs.getString("OU_GUID"));
        row.setOptPolicyMode(rs.getInt("POLICY_MODE"));
        row.setOptComputerId(rs.getString("COMPUTER_ID"));
        row.setOptHardwareKey(rs.getString("HARDWARE_KEY"));
        row.setOptComputerName(rs.getString("COMPUTER_NAME"));
        row.setOptComputerDomainName(rs.getString("COMPUTER_DOMAIN_NAME"));
        row.setOptDescription(rs.getString("DESCRIPTION"));
        row.setOptUserName(rs.getString("USER_NAME"));
        row.setOptFullName(rs.getString("FULL_NAME"));
        row.setOptUserDomainName(rs.getString("USER_DOMAIN_NAME"));
        row.setOptHash(rs.getString("HASH"));
        row.setOptPinMark(rs.getInt("PIN_MARK"));
        row.setOptExtraFeature(rs.getInt("EXTRA_FEATURE"));
        row.setOptCreator(rs.getInt("CREATOR"));
        row.setOptCreationTime(rs.getLong("CREATION_TIME"));
        row.setUSN(rs.getLong("USN"));
        row.setTimeStamp(rs.getLong("TIME_STAMP"));
        row.setDeleted(rs.getInt("DELETED"));
        return row;
    }

    /**
     * Writes one row as a single text line: the 22 columns in the insert's column order, separated
     * by backticks, with the line break after DELETED. A null string column is written as one
     * space so that no field is empty; null numeric columns print as 0. Example: GROUP_IS_OU 0
     * followed by a null OU_GUID produces 0, a backtick, a space and a backtick.
     */
    @Override
    protected void expRow(PrintWriter writer, ResultSet rs) throws SQLException {
        String tmp = null;
        tmp = rs.getString("CLIENT_ID");
        writer.print((tmp == null) ? " " : tmp);
        writer.print('`');
        tmp = rs.getString("DOMAIN_ID");
        writer.print((tmp == null) ? " " : tmp);
        writer.print('`');
        tmp = rs.getString("GROUP_ID");
        writer.print((tmp == null) ? " " : tmp);
        writer.print('`');
        writer.print(rs.getInt("GROUP_IS_OU"));
        writer.print('`');
        tmp = rs.getString("OU_GUID");
        writer.print((tmp == null) ? " " : tmp);
        writer.print('`');
        writer.print(rs.getInt("POLICY_MODE"));
        writer.print('`');
        tmp = rs.getString("COMPUTER_ID");
        writer.print((tmp == null) ? " " : tmp);
        writer.print('`');
        tmp = rs.getString("HARDWARE_KEY");
        writer.print((tmp == null) ? " " : tmp);
        writer.print('`');
        tmp = rs.getString("COMPUTER_NAME");
        writer.print((tmp == null) ? " " : tmp);
        writer.print('`');
        tmp = rs.getString("COMPUTER_DOMAIN_NAME");
        writer.print((tmp == null) ? " " : tmp);
        writer.print('`');
        tmp = rs.getString("DESCRIPTION");
        writer.print((tmp == null) ? " " : tmp);
        writer.print('`');
        tmp = rs.getString("USER_NAME");
        writer.print((tmp == null) ? " " : tmp);
        writer.print('`');
        tmp = rs.getString("FULL_NAME");
        writer.print((tmp == null) ? " " : tmp);
        writer.print('`');
        tmp = rs.getString("USER_DOMAIN_NAME");
        writer.print((tmp == null) ? " " : tmp);
        writer.print('`');
        tmp = rs.getString("HASH");
        writer.print((tmp == null) ? " " : tmp);
        writer.print('`');
        writer.print(rs.getInt("PIN_MARK"));
        writer.print('`');
        writer.print(rs.getInt("EXTRA_FEATURE"));
        writer.print('`');
        writer.print(rs.getInt("CREATOR"));
        writer.print('`');
        writer.print(rs.getLong("CREATION_TIME"));
        writer.print('`');
        writer.print(rs.getLong("USN"));
        writer.print('`');
        writer.print(rs.getLong("TIME_STAMP"));
        writer.print('`');
        writer.print(rs.getInt("DELETED"));
        writer.println();

    }

    /**
     * Binds parameters 1 to 22 in the column order shared by the insert and update statements. The
     * group id check runs first, so a blank or whitespace-only group id is logged and rejected as
     * an SQLException before any parameter is set.
     */
    protected void setRow(PreparedStatement pstmt, SemClient row) throws SQLException {
        if ((row.getOptGroupId() == null) || (row.getOptGroupId().trim().length() == 0)) {
            Exception exception = new Exception("GROUP_ID at table SEM_CLIENT cannot be null or blank!");
            ServerLogger.log(exception);
            throw new SQLException(exception);
        }

        pstmt.setString(1, row.getClientId());
        pstmt.setString(2, row.getOptDomainId());
        pstmt.setString(3, row.getOptGroupId());
        pstmt.setInt(4, row.getOptGroupIsOu());
        pstmt.setString(5, row.getOptOuGuid());
        pstmt.setInt(6, row.getOptPolicyMode());
        pstmt.setString(7, row.getOptComputerId());
        pstmt.setString(8, row.getOptHardwareKey());
        pstmt.setString(9, row.getOptComputerName());
        pstmt.setString(10, row.getOptComputerDomainName());
        pstmt.setString(11, row.getOptDescription());
        pstmt.setString(12, row.getOptUserName());
        pstmt.setString(13, row.getOptFullName());
        pstmt.setString(14, row.getOptUserDomainName());
        // HASH does not come from the row: it is recomputed from the row's fields on every insert
        // and update, so any hash set on the object is ignored.
        pstmt.setString(15, AgentManager.generateHash(row, true));
        pstmt.setInt(16, row.getOptPinMark());
        // setting extra feature
        pstmt.setInt(17, row.getOptExtraFeature());
        pstmt.setInt(18, row.getOptCreator());
        pstmt.setLong(19, row.getOptCreationTime());
        // Each write gets a new USN and the current server time, whatever USN and timestamp the
        // object carries.
        pstmt.setLong(20, DatabaseUtilities.getNextUSN());
        pstmt.setLong(21, TimeUtil.getServerTime());
        pstmt.setInt(22, row.getDeleted());
    }

    /**
     * Reads the results of a count query, where the number arrives as text in CLIENT_ID. The
     * bookkeeping fields are fixed at zero because that query returns no such columns.
     */
    @Override
    protected AbstractSchema getRowForCount(ResultSet rs) throws SQLException {
        //covering pk only is enough
        SemClient row = new SemClient();
        row.setClientId(rs.getString("CLIENT_ID"));
        row.setUSN(0L);
        row.setTimeStamp(0L);
        row.setDeleted(0);
        return row;
    }

    // escapes a name for use inside a quoted SQL literal; null stays null
    private static String escapeName(String name) {
        return (name == null) ? null : Utility.escapeSqlString(name);
    }

    /**
     * Builds the full-column select and appends the condition fragment verbatim, so every value
     * inside it must already be escaped by the caller. Paging by nStart and nCount is left to the
     * base class's get. A null or empty condition selects the whole table, deleted rows included.
     */
    private ArrayList<AbstractSchema> selectByConditions(String whereConditions, int nStart, int nCount) throws SQLException {
        String sqlStr = "select CLIENT_ID,DOMAIN_ID,GROUP_ID,GROUP_IS_OU,OU_GUID,POLICY_MODE,COMPUTER_ID,HARDWARE_KEY,COMPUTER_NAME,COMPUTER_DOMAIN_NAME,DESCRIPTION,USER_NAME,FULL_NAME,USER_DOMAIN_NAME,HASH,PIN_MARK,EXTRA_FEATURE,CREATOR,CREATION_TIME,USN,TIME_STAMP,DELETED from SEM_CLIENT";
        String whereClause = "";
        if ((whereConditions != null) && (whereConditions.length() > 0)) {
            whereClause = " WHERE " + whereConditions;
        }
        sqlStr += whereClause;
        return get(sqlStr, nStart, nCount);
    }

    /**
     * Appends ORDER BY to the condition string, so it lands after the WHERE clause that the other
     * overload builds; this relies on a non-empty condition being passed.
     */
    private ArrayList<AbstractSchema> selectByConditions(String whereConditions, String orderFields, int nStart, int nCount) throws SQLException {
        String where = whereConditions;
        if ((orderFields != null) && (orderFields.length() > 0)) {
            where += " ORDER BY " + orderFields;
        }
        return this.selectByConditions(where, nStart, nCount);
    }

    /**
     * Requests a page of one row starting at 0 and returns that row, or null if nothing matches.
     * With no order fields, the database decides which matching row comes back.
     */
    private SemClient selectFirstClientByConditions(String whereConditions, String orderFields) throws SQLException {
        ArrayList<AbstractSchema> list = this.selectByConditions(whereConditions, orderFields, 0, 1);
        if ((list != null) && (list.size() > 0)) {
            return (SemClient) list.get(0);
        }
        return null;
    }

    /**
     * Runs count(*) under the given condition and parses the text back to an int. An empty result,
     * a null value or unparsable text all give 0, because Integer.parseInt throws on null and the
     * catch turns that into 0.
     */
    private int getCountByConditions(String whereConditions) throws SQLException {
        String sqlStr = "select count(*) as CLIENT_ID from SEM_CLIENT";
        String whereClause = "";
        if ((whereConditions != null) && (whereConditions.length() > 0)) {
            whereClause = " WHERE " + whereConditions;
        }
        sqlStr += whereClause;
        // the count is returned in the CLIENT_ID column so the existing row reader can be reused
        ArrayList<AbstractSchema> list = this.getCount(sqlStr);
        if ((list != null) && (list.size() > 0)) {
            SemClient client = (SemClient) list.get(0);
            String str = client.getClientId();
            int count = 0;
            try {
                count = Integer.parseInt(str);
            } catch (Exception ex) {
                count = 0;
            }
            return count;
        }
        return 0;
    }

    /**
     * @return one client, which is identified by clientId; return null if clientId is blank or no client is found
     */
    public SemClient getByClientId(String clientId) throws SQLException {
        if ((clientId == null) || (clientId.length() < 1)) {
            return null;
        }
        // Soft-deleted rows are excluded, so a deleted id returns null just like an unknown one.
        String whereClause = "CLIENT_ID = '" + DbUtil.inputReplace(clientId) + "' and DELETED = " + 0;
        return selectFirstClientByConditions(whereClause, null);
    }

    /**
     * @return all clients in the group; return null if groupId is blank
     */
    public ArrayList<AbstractSchema> getByGroupId(String groupId, int nStart, int nCount) throws SQLException {
        if ((groupId == null) || (groupId.length() < 1)) {
            return null;
        }
        String whereClause = "GROUP_ID = '" + DbUtil.inputReplace(groupId)+ "' and DELETED = " + 0;
        return selectByConditions(whereClause, nStart, nCount);
    }

    /**
     * @return all clients with the hardwareId; return null if hardwareId is blank
     */
    public ArrayList<AbstractSchema> getByHardwareId(String HardwareId, int nStart, int nCount) throws SQLException {
        if ((HardwareId == null) || (HardwareId.length() < 1)) {
            return null;
        }
        // More than one live client can match one hardware key, so a page is returned, not a
        // single row.
        String whereClause = "HARDWARE_KEY = '" + DbUtil.inputReplace(HardwareId)+ "' and DELETED = " + 0;
        return selectByConditions(whereClause, nStart, nCount);
    }

    /**
     * @return the ComputerId for the given hardware Id and given domain Id
     */
    public String getComputerIdByHardwareId(String hardwareId, String domainId) throws SQLException {
        if ((hardwareId == null) || (hardwareId.length() < 1)) {
            return null;
        }
        if ((domainId == null) || (domainId.length() < 1)) {
            return null;
        }
        String whereClause = "HARDWARE_KEY = '" + DbUtil.inputReplace(hardwareId) + "' and DOMAIN_ID = '" + DbUtil.inputReplace(domainId)+ "' and DELETED = " + 0;
        SemClient client = selectFirstClientByConditions(whereClause, null);
        // When several rows match, the method uses the computer id of whichever row the database
        // returns first; null means no live match or a blank argument.
        return (client == null) ? null : client.getOptComputerId();
    }

    /**
     * @return the count number of Clients with COMPUTER_ID = computerId
     */
    public int getCountByComputerId(String computerId) throws SQLException {
        // A null computer id is replaced by the empty string instead of returning early, so a
        // count is still queried.
        if (computerId == null) {
            computerId = "";
        }
        String whereClause = "COMPUTER_ID = '" + DbUtil.inputReplace(computerId) + "' and DELETED = "+ 0;
        int count = this.getCountByConditions(whereClause);
        ServerLogger.debugThreadFine("SemClientPeer>> getCountByComputerId: count=" + count );
        return count;
    }

    /**
     * @return the count number of clients
     */
    public int getCountForAll() throws SQLException {
        // Counts live clients across all domains and groups.
        String whereClause = "DELETED = 0";
        return getCountByConditions(whereClause);
    }

    /**
     * @return the client that satisfies all conditions listed below: POLICY_MODE=1 HARDWARE_KEY=hardwareId
     * DOMAIN_ID=domainId
     * @return null if hardwareId is null or domainId is null
     */
    public SemClient getByHardwareIdAndDomainIdInComputerMode(String hardwareId, String domainId) throws SQLException {
        if ((hardwareId == null) || (hardwareId.length() < 1)) {
            return null;
        }
        if ((domainId == null) || (domainId.length() < 1)) {
            return null;
        }
        // POLICY_MODE is compared to the quoted literal '1'; the finished clause ends with
        // POLICY_MODE = '1' and DELETED = 0.
        String whereClause = "HARDWARE_KEY = '" + DbUtil.inputReplace(hardwareId) + "' and DOMAIN_ID = '" + DbUtil.inputReplace(domainId) + "' and POLICY_MODE = '" + 1 +"' and DELETED = "+0;
        return selectFirstClientByConditions(whereClause, null);
    }

    /**
     * @return an ArrayList of clients that satisfies all conditions listed below: HARDWARE_KEY=blank(means empty or null)
     * POLICY_MODE=1 DOMAIN_ID = domainId
     * AND COMPUTER_NAME = computerName AND COMPUTER_DOMAIN_NAME = domainName
     * ordered by GROUP_IS_OU
     * return at most 2 clients so we can deal with them
     */
    public ArrayList<AbstractSchema> getFromBlankComputerMode(String computerName, String domainName, String domainId) throws SQLException {
        //if domainId is blank, exit
        if ((domainId == null) || (domainId.length() < 1)) {
            return null;
        }
        //guard computerName to avoid NULL trace
        if (computerName == null) {
            computerName = "";
        } else {
            // escapeSqlString prepares the name for the quoted literals below; a null name becomes
            // the empty string, which then matches only rows whose name is empty.
            computerName = Utility.escapeSqlString(computerName);
        }
        //guard domainName to avoid NULL trace
        if (domainName == null) {
            domainName = "";
        } else {
            domainName = Utility.escapeSqlString(domainName);
        }

        // A hardware key counts as blank when it is NULL or the empty string. The POLICY_MODE
        // literal is left open here: its closing quote is the first character of the text each
        // branch below appends, so both branches must keep starting with a quote.
        String whereClause = "((HARDWARE_KEY IS NULL)OR(HARDWARE_KEY = ''))  and DOMAIN_ID = '" + DbUtil.inputReplace(domainId) + "' and POLICY_MODE = '" + 1;
        // When getDBChangeCase is true, both sides are wrapped in UPPER and the names match
        // without regard to case; otherwise the match is exact.
        if( ScmProperties.getDBChangeCase() )
        {
            whereClause += "' and UPPER(COMPUTER_NAME) = UPPER('" + computerName + "') and UPPER(COMPUTER_DOMAIN_NAME) = UPPER('"+domainName+"')";
        }else
        {
            whereClause += "' and COMPUTER_NAME = '" + computerName + "' and COMPUTER_DOMAIN_NAME = '"+domainName+"'";
        }    
        whereClause += " and DELETED = 0";

        // Returns at most two rows, ordered by GROUP_IS_OU ascending, so with values 0 and 1 a
        // non-OU client comes before an OU client.
        return selectByConditions(whereClause, "GROUP_IS_OU", 0,2);
    }

    /**
     * @return the client that satisfies all conditions listed below: POLICY_MODE=0 HARDWARE_KEY=hardwareId
     * DOMAIN_ID=domainId USER_NAME=userName USER_DOMAIN_NAME=userDomainName
     * @return null if hardwareId is null or domainId is null
     */
    public SemClient getByHardwareIdAndDomainIdInUserMode(String userName, String userDomainName, String hardwareId, String domainId) throws SQLException {
        if ((hardwareId == null) || (hardwareId.length() < 1)) {
            return null;
        }
        if ((domainId == null) || (domainId.length() < 1)) {
            return null;
        }
        //guard userName from null
        if (userName == null) {
            userName = "";
        } else {
            userName = Utility.escapeSqlString(userName);
        }
        // escapeName keeps a null domain name as null, unlike userName just above, which becomes
        // the empty string.
        userDomainName = escapeName(userDomainName);
        // The DOMAIN_ID literal is left open; each branch below begins with the quote that closes
        // it.
        String whereClause = "HARDWARE_KEY = '" + DbUtil.inputReplace(hardwareId) + "' and DOMAIN_ID = '" + DbUtil.inputReplace(domainId);
        if( ScmProperties.getDBChangeCase() )
        {
            whereClause += "' and UPPER(USER_NAME) = UPPER('" + userName+ "') and UPPER(USER_DOMAIN_NAME) = UPPER('"+userDomainName+"')";
        }else
        {
            whereClause += "' and USER_NAME = '" + userName+ "' and USER_DOMAIN_NAME = '"+userDomainName+"'";
        }
        // POLICY_MODE '0' limits the match to user-mode rows.
        whereClause += " and POLICY_MODE = '0' and DELETED = 0";
        return selectFirstClientByConditions(whereClause, null);
    }

    /**
     * @return an ArrayList of clients that satisfies all conditions listed below: HARDWARE_KEY=blank(means empty or null)
     * POLICY_MODE=0 DOMAIN_ID = domainId
     * AND USER_NAME = userName AND USER_DOMAIN_NAME = domainName
     * ordered by GROUP_IS_OU
     * return at most 2 clients so we can deal with them
     */
    public ArrayList<AbstractSchema> getFromBlankUserMode(String userName, String domainName, String domainId) throws SQLException {
        // if domainId is blank, exit
        if ((domainId == null) || (domainId.length() < 1)) {
            return null;
        }
        //guard userName to avoid NULL trace
        if (userName == null) {
            userName = "";
        } else {
            userName = Utility.escapeSqlString(userName);
        }
        //guard domainName to avoid NULL trace
        if (domainName == null) {
            domainName = "";
        } else {
            domainName = Utility.escapeSqlString(domainName);
        }
        // Unlike the computer-mode version, this closes the POLICY_MODE literal itself, so the
        // branches below start with a space, not a quote.
        String whereClause = "((HARDWARE_KEY IS NULL)OR(HARDWARE_KEY = ''))  and DOMAIN_ID = '" + DbUtil.inputReplace(domainId) + "' and POLICY_MODE = '" + 0 + "' ";
        if( ScmProperties.getDBChangeCase() )
        {
            whereClause += " and UPPER(USER_NAME) = UPPER('" + userName + "') and UPPER(USER_DOMAIN_NAME) = UPPER('"+domainName+"')";
        }else
        {
            whereClause += " and USER_NAME = '" + userName +"'"+" and USER_DOMAIN_NAME = '"+domainName+"'";
        }
        whereClause += " and DELETED = 0";
        // Uses the same two-row limit and GROUP_IS_OU ordering as getFromBlankComputerMode.
        return selectByConditions(whereClause, "GROUP_IS_OU", 0,2);
    }

    /**
     * @return all user mode clients in the domain with the given user name and user domain name,
     * ordered by GROUP_IS_OU
     */
    public ArrayList<AbstractSchema> getFromSameUserInUserMode(String userName, String domainName, String domainId) throws SQLException {
        // if domainId is blank, exit
        if ((domainId == null) || (domainId.length() < 1)) {
            return null;
        }
        //guard userName to avoid NULL trace
        if (userName == null) {
            userName = "";
        } else {
            userName = Utility.escapeSqlString(userName);
        }
        //guard userDomain to avoid NULL trace
        if (domainName == null) {
            domainName = "";
        } else {
            domainName = Utility.escapeSqlString(domainName);
        }
        // There is no hardware-key or pin filter, so every live user-mode client of this user in
        // the domain matches. The open POLICY_MODE literal is closed by the quote that starts each
        // branch.
        String whereClause = "DOMAIN_ID = '" + DbUtil.inputReplace(domainId) + "' and POLICY_MODE = '" + 0;
        if( ScmProperties.getDBChangeCase() )
        {
            whereClause += "' and UPPER(USER_NAME) = UPPER('" + userName + "') and UPPER(USER_DOMAIN_NAME) = UPPER('"+domainName+"')";
        }else
        {
            whereClause += "' and USER_NAME = '" + userName + "' and USER_DOMAIN_NAME = '"+domainName+"'";
        }
        // regardless of pinned or not
        whereClause += " and DELETED = 0"; 
        // Integer.MAX_VALUE as the count puts no upper limit on the rows, and clients with
        // GROUP_IS_OU 0 come first.
        return selectByConditions(whereClause, "GROUP_IS_OU", 0, Integer.MAX_VALUE);
    }

    /**
     * @return an ArrayList of clients that satisfies all conditions listed below: GROUP_IS_OU=0 DOMAIN_ID =
     * domainId AND POLICY_MODE = 0
     * ((COMPUTER_NAME= computerName AND USER_DOMAIN_NAME= domainName))
     */
    public ArrayList<AbstractSchema> getFromSameComputerInUserModeInNonOuGroups( String computerName, String domainName, String domainId ) throws SQLException {
        // if domainId is blank, exit
        if ((domainId == null) || (domainId.length() < 1)) {
            return null;
        }
        //guard computerName to avoid NULL trace
        if (computerName == null) {
            computerName = "";
        } else {
            computerName = Utility.escapeSqlString(computerName);
        }
        //guard domainName to avoid NULL trace
        if (domainName == null) {
            domainName = "";
        } else {
            domainName = Utility.escapeSqlString(domainName);
        }
        // Only user-mode rows in non-OU groups are considered; as in the other builders, the
        // branch text closes the open POLICY_MODE literal.
        String whereClause = "GROUP_IS_OU = 0 and DOMAIN_ID = '" + DbUtil.inputReplace(domainId) + "' and POLICY_MODE = '" + 0;
        if( ScmProperties.getDBChangeCase() )
        {
            whereClause += "' and UPPER(COMPUTER_NAME) = UPPER('" + computerName + "') and UPPER(USER_DOMAIN_NAME) = UPPER('"+domainName+"')";
        }else
        {
            whereClause += "' and COMPUTER_NAME = '" + computerName + "' and USER_DOMAIN_NAME = '"+domainName+"'";
        }
        whereClause += " and DELETED = 0"; 
        // Returns all matches in no stated order.
        return selectByConditions(whereClause, 0, Integer.MAX_VALUE);
    }

    /**
     * @return an ArrayList of pinned clients in non-OU groups of the given domain, with the same computer name &
     * domain name in computer mode OR the same user name & domain name in user mode.
     */
    public ArrayList<AbstractSchema> getPinnedClients(SemClient client, String domainId) throws SQLException {
        // A null client or an empty domain id returns null without running a query.
        if ((client == null) || (domainId == null) || (domainId.length() < 1)) {
            return null;
        }
        String whereClause = "GROUP_IS_OU = 0 and PIN_MARK = 1 ";
        whereClause += " and DOMAIN_ID = '" + DbUtil.inputReplace(domainId) + "'";
        whereClause += " and DELETED = " + 0;
        // A policy mode other than 1 or 0 adds no name condition, so every pinned, live, non-OU
        // client of the domain is returned.
        if (client.getOptPolicyMode() == 1) {
            if( ScmProperties.getDBChangeCase() )
            {
                whereClause += " and UPPER(COMPUTER_NAME) = UPPER('" + escapeName(client.getOptComputerName())+ "') and UPPER(COMPUTER_DOMAIN_NAME) = UPPER('" + escapeName(client.getOptComputerDomainName()) +"')";
            }else
            {
                
                whereClause += " and COMPUTER_NAME = '" + escapeName(client.getOptComputerName())+ "' and COMPUTER_DOMAIN_NAME = '" + escapeName(client.getOptComputerDomainName()) +"'";
            }
        } else if (client.getOptPolicyMode() == 0) {
            if( ScmProperties.getDBChangeCase() )
            {
                whereClause += " and UPPER(USER_NAME) = UPPER('" + escapeName(client.getOptUserName()) + "') and UPPER(USER_DOMAIN_NAME) = UPPER('" + escapeName(client.getOptUserDomainName())+"')";
            }else
            {
                whereClause += " and USER_NAME = '" + escapeName(client.getOptUserName()) + "' and USER_DOMAIN_NAME = '" + escapeName(client.getOptUserDomainName())+"'";
            }
        }
        return selectByConditions(whereClause, 0, Integer.MAX_VALUE );
    }

    /**
     * Lists each distinct non-empty COMPUTER_ID among the group's live clients; a null or empty
     * group id gives null, and no matches give an empty list.
     */
    public List<String> getDistinctComputerIdsByGroupId(String groupId) throws SQLException {
        if (groupId == null || groupId.length() < 1) {
            return null;
        }
        String sqlStr = "SELECT DISTINCT COMPUTER_ID AS COMPUTER_ID FROM SEM_CLIENT WHERE  DELETED = 0 and GROUP_ID='" + DbUtil.inputReplace(groupId) + "' and (COMPUTER_ID <> '') and (COMPUTER_ID IS NOT NULL)";
        int nStart = 0;
        int nCount = Integer.MAX_VALUE;

        Connection conn = null;
        Statement s = null;
        ResultSet rs = null;
         ArrayList<String> list = new ArrayList<String> ();
        try {
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            s = conn.createStatement();
            rs = s.executeQuery(sqlStr);

            // nStart and nCount are fixed at 0 and Integer.MAX_VALUE, so no row is skipped and
            // every row is collected.
            if (nStart > 0) {
                for (int i = 0; i < nStart; i++) {
                    if (!rs.next()) {
                        break;
                    }
                }
            }
            String computerId;
            while (rs.next() && nCount > 0) {
                computerId = rs.getString("COMPUTER_ID");
                list.add(computerId);
                nCount--;
            }
        } catch (SQLException exp) {
            throw exp;
        } finally {
            // The finally block closes the result set, statement and connection whether the query
            // succeeds or the SQLException is rethrown.
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(s);
            DatabaseUtilities.closeConnection(conn);
        }
        return list;
    }

    public ArrayList<AbstractSchema> getOldClientsWithoutComputer(long oldestUpdateTime) throws SQLException
    {
        // Selects clients whose computer id is not among the live SEM_COMPUTER ids and whose
        // TIME_STAMP is older than the threshold. The outer query has no DELETED filter, so
        // soft-deleted client rows can be returned too. setRow writes TIME_STAMP from
        // TimeUtil.getServerTime, so oldestUpdateTime must use the same unit.
        String whereClause = "(COMPUTER_ID NOT IN (SELECT SEM_COMPUTER.COMPUTER_ID FROM SEM_COMPUTER WHERE (DELETED = 0))) AND (TIME_STAMP < " +oldestUpdateTime+")";
        return selectByConditions(whereClause,0,Integer.MAX_VALUE);
    }
    
    public int getCountBySameUserInUserMode(String userName, String domainName) throws SQLException
    {

        //guard userName to avoid NULL trace
        if (userName == null) {
            userName = "";
        } else {
            userName = Utility.escapeSqlString(userName);
        }
        //guard userDomain to avoid NULL trace
        if (domainName == null) {
            domainName = "";
        } else {
            domainName = Utility.escapeSqlString(domainName);
        }
        // Counts live user-mode clients of this user across every domain, since no DOMAIN_ID
        // condition is added; the branch text closes the open POLICY_MODE literal.
        String whereClause = "POLICY_MODE = '" + 0;
        if( ScmProperties.getDBChangeCase() )
        {
            whereClause += "' and UPPER(USER_NAME) = UPPER('" + userName + "') and UPPER(USER_DOMAIN_NAME) = UPPER('"+domainName+"')";
        }else
        {
            whereClause += "' and USER_NAME = '" + userName + "' and USER_DOMAIN_NAME = '"+domainName+"'";
        }            
        whereClause += " and DELETED = 0"; 
        int count = getCountByConditions(whereClause);
        ServerLogger.debugThreadFine("SemClientPeer>> getCountBySameUserInUserMode: count=" + count );        
        return count;
    }


    /**
     * Returns every live client in the domain whose stored HASH equals the given one, where HASH
     * is the value setRow computed at the last write. A blank domain id or hash gives null.
     */
    public ArrayList<AbstractSchema> getClientsWithDomainIdAndHash(String domainId, String hash) throws SQLException
    {
        if ((domainId == null) || (domainId.length() < 1))
        {
            return null;
        }
        if( (hash == null) || (hash.length() < 1) )
        {
            return null;
        }
        String whereClause = "DOMAIN_ID = '" + DbUtil.inputReplace(domainId) +"' and HASH = '"+ DbUtil.inputReplace(hash) +"' and DELETED = 0";
        return selectByConditions(whereClause, 0, Integer.MAX_VALUE);
    }

    /**
     * Appends one entry to each list, without clearing them first, for every domain id and hash
     * pair shared by more than one live client, so index i of both lists describes one pair.
     * Example: three live rows in domain D with hash H add D to listDomainId and H to listHash at
     * the same index. COUNT(HASH) skips NULLs, so rows with a null hash never form a duplicate
     * group.
     */
    public void getDuplicateDomainIdAndHash(ArrayList<String> listDomainId, ArrayList<String> listHash) throws SQLException   
    {
        if (listDomainId == null || listHash == null) {
            return;
        }
        String sql =  "SELECT DOMAIN_ID, HASH " + 
        "FROM SEM_CLIENT " +
        "WHERE DELETED = 0 " +
        "GROUP BY HASH, DOMAIN_ID " +
        "HAVING COUNT(HASH) > 1 " ; 
        
        int nStart = 0;
        int nCount = Integer.MAX_VALUE;

        Connection conn = null;
        Statement s = null;
        ResultSet rs = null;
        try {
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            s = conn.createStatement();
            rs = s.executeQuery(sql);

            // The paging variables are fixed at 0 and Integer.MAX_VALUE, so every duplicate pair
            // is read.
            if (nStart > 0) {
                for (int i = 0; i < nStart; i++) {
                    if (!rs.next()) {
                        break;
                    }
                }
            }
            String domainId;
            String hash;
            while (rs.next() && nCount > 0) {
                domainId = rs.getString("DOMAIN_ID");
                listDomainId.add(domainId);
                hash = rs.getString("HASH");
                listHash.add(hash);
                nCount--;
            }
        } catch (SQLException exp) {
            throw exp;
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(s);
            DatabaseUtilities.closeConnection(conn);
        }
        return;
    }
}
