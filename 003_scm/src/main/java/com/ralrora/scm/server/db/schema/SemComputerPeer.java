/*
 * Reads and writes SemComputer rows in the SEM_COMPUTER table over plain JDBC. Inserts and updates
 * go through setRow, which binds 42 parameters in a fixed column order and stamps a fresh USN and
 * the server time on every write. Removal is soft: a row gets DELETED = 1 and a new USN and is
 * never removed. Reads go through selectByConditions, whose select list, joined with SEM_OS_INFO,
 * supplies every column that getRow reads. The two lookups by computer id or hardware key return
 * only rows with DELETED = 0.
 */
package com.ralrora.scm.server.db.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.table.SemComputer;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbUtil;
import com.ralrora.scm.server.util.ServerLogger;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.logging.Level;

/**
 * Declares no fields of its own, so each method works only from its arguments and the rows it
 * reads or writes.
 */
public class SemComputerPeer extends BaseTablePeer {

    /**
     * A null row is ignored with no database call. A row of another schema type fails the cast
     * with ClassCastException before any connection is opened.
     */
    @Override
    public void add(AbstractSchema _row) throws SQLException {

        SemComputer row = (SemComputer) _row;
        if (row == null) {
            return;
        }

        // The column order must match setRow's bind order one for one: 42 columns and 42
        // placeholders. USN and TIME_STAMP are not taken from the row; setRow generates them.
        String sqlStr = "insert into SEM_COMPUTER (COMPUTER_ID,DOMAIN_ID,HARDWARE_KEY,COMPUTER_NAME,COMPUTER_DOMAIN_NAME,COMPUTER_DESCRIPTION,PROCESSOR_TYPE,PROCESSOR_CLOCK,PROCESSOR_NUM,MEMORY,BIOS_VERSION,TPM_DEVICE,OPERATION_SYSTEM,SERVICE_PACK,CURRENT_LOGIN_USER,CURRENT_LOGIN_DOMAIN,DNS_SERVER1,DNS_SERVER2,WINS_SERVER1,WINS_SERVER2,DHCP_SERVER,MAC_ADDR1,IP_ADDR1,GATEWAY1,SUBNET_MASK1,MAC_ADDR2,IP_ADDR2,GATEWAY2,SUBNET_MASK2,MAC_ADDR3,IP_ADDR3,GATEWAY3,SUBNET_MASK3,MAC_ADDR4,IP_ADDR4,GATEWAY4,SUBNET_MASK4,USN,TIME_STAMP,DELETED,HYPERVISOR_VENDOR_ID,KERNEL) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

        PreparedStatement pstmt = null;
        Connection conn = null;
        try {
            // Each call fetches its own connection, and finally closes statement and connection
            // even when prepare or execute throws.
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            pstmt = conn.prepareStatement(sqlStr);
            setRow(pstmt, row);
            pstmt.executeUpdate();
        } catch (SQLException exp) {
            throw exp;
        } finally {
            DatabaseUtilities.closeStatement(pstmt);
            DatabaseUtilities.closeConnection(conn);
        }
    }

    /**
     * Same null and cast handling as add. Every column in the SET list is written from the row,
     * COMPUTER_ID included.
     */
    @Override
    public void update(AbstractSchema _row) throws SQLException {
        SemComputer row = (SemComputer) _row;
        if (row == null) {
            return;
        }

        // The WHERE placeholder is parameter 43, after the 42 that setRow binds. The id is
        // converted to CHAR(32) on the SQL side before it is compared with COMPUTER_ID.
        String sqlStr = "update SEM_COMPUTER set COMPUTER_ID=?,DOMAIN_ID=?,HARDWARE_KEY=?,COMPUTER_NAME=?,COMPUTER_DOMAIN_NAME=?,COMPUTER_DESCRIPTION=?,PROCESSOR_TYPE=?,PROCESSOR_CLOCK=?,PROCESSOR_NUM=?,MEMORY=?,BIOS_VERSION=?,TPM_DEVICE=?,OPERATION_SYSTEM=?,SERVICE_PACK=?,CURRENT_LOGIN_USER=?,CURRENT_LOGIN_DOMAIN=?,DNS_SERVER1=?,DNS_SERVER2=?,WINS_SERVER1=?,WINS_SERVER2=?,DHCP_SERVER=?,MAC_ADDR1=?,IP_ADDR1=?,GATEWAY1=?,SUBNET_MASK1=?,MAC_ADDR2=?,IP_ADDR2=?,GATEWAY2=?,SUBNET_MASK2=?,MAC_ADDR3=?,IP_ADDR3=?,GATEWAY3=?,SUBNET_MASK3=?,MAC_ADDR4=?,IP_ADDR4=?,GATEWAY4=?,SUBNET_MASK4=?,USN=?,TIME_STAMP=?,DELETED=?,HYPERVISOR_VENDOR_ID=?,KERNEL=? where COMPUTER_ID=CONVERT(CHAR(32),?)";

        PreparedStatement pstmt = null;
        Connection conn = null;
        try {
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            pstmt = conn.prepareStatement(sqlStr);
            setRow(pstmt, row);
            // setRow leaves its counter at 43, so the key goes at index 43. If a column is added
            // to setRow, this index must move with it.
            pstmt.setString(43, row.getComputerId());
            pstmt.executeUpdate();
        } catch (SQLException exp) {
            throw exp;
        } finally {
            DatabaseUtilities.closeStatement(pstmt);
            DatabaseUtilities.closeConnection(conn);
        }

    }

    /**
     * Issues no DELETE statement; the row is only flagged through markedAsDeleted.
     */
    @Override
    public void delete(AbstractSchema _row) throws SQLException {
        SemComputer row = (SemComputer) _row;
        if (row == null) {
            return;
        }

        // computer records shall never be deleted from database!
        markedAsDeleted(row);
    }


    /**
     * Returns false without touching the database for a null or empty id. Otherwise it returns
     * true once the update runs, even if no row had that id, because the update count is not
     * checked.
     */
    public boolean deleteByComputerId(String computerId) throws SQLException {
        if ((computerId == null) || (computerId.length() < 1)) {
            return false;
        }

        boolean ok = false;
        String sqlStr = "update SEM_COMPUTER set USN=?,DELETED=? where COMPUTER_ID=CONVERT(CHAR(32),?)";
        PreparedStatement pstmt = null;
        Connection conn = null;
        try {
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            pstmt = conn.prepareStatement(sqlStr);
            // The soft delete takes a fresh USN, but TIME_STAMP is left as it was, unlike writes
            // that go through setRow.
            pstmt.setLong(1, DatabaseUtilities.getNextUSN());
            pstmt.setInt(2, 1);
            pstmt.setString(3, computerId);

            pstmt.executeUpdate();
            ok = true;
        } catch (SQLException exp) {
            throw exp;
        } finally {
            DatabaseUtilities.closeStatement(pstmt);
            DatabaseUtilities.closeConnection(conn);
        }
        return ok;
    }

    /**
     * Soft-deletes many ids in one statement. Null and empty ids are skipped; each remaining id
     * goes through DbUtil.inputReplace, is wrapped in single quotes and comma-joined. Example:
     * ["A1", null, "", "B2"] gives 'A1','B2'.
     */
    public void deleteByComputerIds(ArrayList<String> listComputerIds) throws SQLException {
        StringBuffer buffer = new StringBuffer();
        if (listComputerIds != null && listComputerIds.size() > 0) {

            for (int i = 0; i < listComputerIds.size(); i++) {
                String id = listComputerIds.get(i);
                if (id == null ||
                        id.length() < 1) {
                    continue;
                }
                if (buffer.length() > 0)
                    buffer.append(",");
                buffer.append("'");
                buffer.append(DbUtil.inputReplace(id));
                buffer.append("'");
            }
        }
        String ids = buffer.toString();
        // When every id was skipped, or the list was null or empty, this logs a warning and
        // returns without opening a connection.
        if (ids.length() < 1) {
            ServerLogger.debugThread(Level.WARNING, "SemComputerPeer>> deleteByComputerIds: Done! empty computer id!");
            return;
        }

        Statement s = null;
        Connection conn = null;
        try {
            // One USN is fetched for the whole batch, so every row updated here gets the same USN.
            // Unlike deleteByComputerId, no CONVERT is applied to the ids.
            String sql =
                    "update SEM_COMPUTER set USN=" + DatabaseUtilities.getNextUSN() +
                            " , DELETED=" + 1 + " where COMPUTER_ID in (" + ids + ")";

            // The full SQL text, including the id list, is logged at WARNING level on every call
            // that reaches this point.
            ServerLogger.debugThread(Level.WARNING, "SemComputerPeer>> deleteByComputerIds: sql=" + sql);

            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            s = conn.createStatement();
            s.executeUpdate(sql);
        } catch (SQLException exp) {
            throw exp;
        } finally {
            DatabaseUtilities.closeStatement(s);
            DatabaseUtilities.closeConnection(conn);
        }
    }

    /**
     * Reads columns the insert never writes (BIOS_SERIALNUMBER, I18N_KEY, OS_LANG, UUID,
     * DISK_TOTAL and the three *_STATUS aliases). The result set must therefore come from the
     * select in selectByConditions or one with the same names; a missing column raises
     * SQLException.
     */
    @Override
    protected AbstractSchema getRow(ResultSet rs) throws SQLException {
        SemComputer row = new SemComputer();
        row.setComputerId(rs.getString("COMPUTER_ID"));
        row.setOptDomainId(rs.getString("DOMAIN_ID"));
        row.setOptHardwareKey(rs.getString("HARDWARE_KEY"));
        row.setOptComputerName(rs.getString("COMPUTER_NAME"));
        row.setOptComputerDomainName(rs.getString("COMPUTER_DOMAIN_NAME"));
        row.setOptComputerDescription(rs.getString("COMPUTER_DESCRIPTION"));
        row.setOptProcessorType(rs.getString("PROCESSOR_TYPE"));
        // getLong and getInt return 0 for SQL NULL, so null numeric columns reach the row as 0.
        row.setOptProcessorClock(rs.getLong("PROCESSOR_CLOCK"));
        row.setOptProcessorNum(rs.getInt("PROCESSOR_NUM"));
        row.setOptMemory(rs.getLong("MEMORY"));
        row.setOptBiosVersion(rs.getString("BIOS_VERSION"));
        row.setOptBiosSerialNumber(rs.getString("BIOS_SERIALNUMBER"));
        row.setOptHypervisorVendorID(rs.getInt("HYPERVISOR_VENDOR_ID"));
        row.setOptTpmDevice(rs.getInt("TPM_DEVICE"));
        row.setOptOperationSystem(rs.getString("OPERATION_SYSTEM"));
        // I18N_KEY comes from the LEFT JOIN with SEM_OS_INFO and is null when no OS row matches
        // OPERATION_SYSTEM.
        row.setOptI18nOsKey(rs.getString("I18N_KEY"));
        row.setOptServicePack(rs.getString("SERVICE_PACK"));
        row.setOptCurrentLoginUser(rs.getString("CURRENT_LOGIN_USER"));
        row.setOptCurrentLoginDomain(rs.getString("CURRENT_LOGIN_DOMAIN"));
        row.setOptDnsServer1(rs.getLong("DNS_SERVER1"));
        row.setOptDnsServer2(rs.getLong("DNS_SERVER2"));
        row.setOptWinsServer1(rs.getLong("WINS_SERVER1"));
        row.setOptWinsServer2(rs.getLong("WINS_SERVER2"));
        row.setOptDhcpServer(rs.getLong("DHCP_SERVER"));
        row.setOptMacAddr1(rs.getString("MAC_ADDR1"));
        row.setOptIpAddr1(rs.getLong("IP_ADDR1"));
        row.setOptGateway1(rs.getLong("GATEWAY1"));
        row.setOptSubnetMask1(rs.getLong("SUBNET_MASK1"));
        row.setOptMacAddr2(rs.getString("MAC_ADDR2"));
        row.setOptIpAddr2(rs.getLong("IP_ADDR2"));
        row.setOptGateway2(rs.getLong("GATEWAY2"));
        row.setOptSubnetMask2(rs.getLong("SUBNET_MASK2"));
        row.setOptMacAddr3(rs.getString("MAC_ADDR3"));
        row.setOptIpAddr3(rs.getLong("IP_ADDR3"));
        row.setOptGateway3(rs.getLong("GATEWAY3"));
        row.setOptSubnetMask3(rs.getLong("SUBNET_MASK3"));
        row.setOptMacAddr4(rs.getString("MAC_ADDR4"));
        row.setOptIpAddr4(rs.getLong("IP_ADDR4"));
        row.setOptGateway4(rs.getLong("GATEWAY4"));
        row.setOptSubnetMask4(rs.getLong("SUBNET_MASK4"));
        row.setUSN(rs.getLong("USN"));
        row.setTimeStamp(rs.getLong("TIME_STAMP"));
        row.setDeleted(rs.getInt("DELETED"));
        row.setOptOSLanguage(rs.getInt("OS_LANG"));
        row.setOptUUID(rs.getString("UUID"));
        // DISK_TOTAL is the only numeric column checked with wasNull. When it is SQL NULL,
        // setOptDiskTotal is skipped and the row keeps its initial value instead of 0. wasNull
        // must come right after getLong, before any other column is read.
        long diskTotal = rs.getLong("DISK_TOTAL");
        if (!rs.wasNull()) {
            row.setOptDiskTotal(diskTotal);
        }

        row.setOptKernel(rs.getString("KERNEL"));

        // Each of these is 127 when the underlying column is null, because of the CASE expressions
        // in the select.
        row.setOptEWF(rs.getInt("EWF_STATUS"));
        row.setOptFBWF(rs.getInt("FBWF_STATUS"));
        row.setOptUWF(rs.getInt("UWF_STATUS"));

        return row;
    }

    /**
     * Builds the same full row as getRow, so any result set passed here needs every column getRow
     * reads.
     */
    @Override
    protected AbstractSchema getRowForCount(ResultSet rs) throws SQLException {
        return getRow(rs);
    }

    /**
     * Writes one line per result-set row: 41 fields separated by backticks, with no trailing
     * separator. A null string prints as a single space and a null number as 0. KERNEL and the
     * joined columns are not written. Example: a null COMPUTER_NAME prints as "` `" between its
     * neighbours.
     */
    @Override
    protected void expRow(PrintWriter writer, ResultSet rs) throws SQLException {
        String tmp = null;
        tmp = rs.getString("COMPUTER_ID");
        writer.print((tmp == null) ? " " : tmp);
        writer.print("`");
        tmp = rs.getString("DOMAIN_ID");
        writer.print((tmp == null) ? " " : tmp);
        writer.print("`");
        tmp = rs.getString("HARDWARE_KEY");
        writer.print((tmp == null) ? " " : tmp);
        writer.print("`");
        tmp = rs.getString("COMPUTER_NAME");
        writer.print((tmp == null) ? " " : tmp);
        writer.print("`");
        tmp = rs.getString("COMPUTER_DOMAIN_NAME");
        writer.print((tmp == null) ? " " : tmp);
        writer.print("`");
        tmp = rs.getString("COMPUTER_DESCRIPTION");
        writer.print((tmp == null) ? " " : tmp);
        writer.print("`");
        tmp = rs.getString("PROCESSOR_TYPE");
        writer.print((tmp == null) ? " " : tmp);
        writer.print("`");
        writer.print(rs.getLong("PROCESSOR_CLOCK"));
        writer.print("`");
        writer.print(rs.getInt("PROCESSOR_NUM"));
        writer.print("`");
        writer.print(rs.getLong("MEMORY"));
        writer.print("`");
        tmp = rs.getString("BIOS_VERSION");
        writer.print((tmp == null) ? " " : tmp);
        writer.print("`");
        writer.print(rs.getInt("TPM_DEVICE"));
        writer.print("`");
        tmp = rs.getString("OPERATION_SYSTEM");
        writer.print((tmp == null) ? " " : tmp);
        writer.print("`");
        tmp = rs.getString("SERVICE_PACK");
        writer.print((tmp == null) ? " " : tmp);
        writer.print("`");
        tmp = rs.getString("CURRENT_LOGIN_USER");
        writer.print((tmp == null) ? " " : tmp);
        writer.print("`");
        tmp = rs.getString("CURRENT_LOGIN_DOMAIN");
        writer.print((tmp == null) ? " " : tmp);
        writer.print("`");
        writer.print(rs.getLong("DNS_SERVER1"));
        writer.print("`");
        writer.print(rs.getLong("DNS_SERVER2"));
        writer.print("`");
        writer.print(rs.getLong("WINS_SERVER1"));
        writer.print("`");
        writer.print(rs.getLong("WINS_SERVER2"));
        writer.print("`");
        writer.print(rs.getLong("DHCP_SERVER"));
        writer.print("`");
        tmp = rs.getString("MAC_ADDR1");
        writer.print((tmp == null) ? " " : tmp);
        writer.print("`");
        writer.print(rs.getLong("IP_ADDR1"));
        writer.print("`");
        writer.print(rs.getLong("GATEWAY1"));
        writer.print("`");
        writer.print(rs.getLong("SUBNET_MASK1"));
        writer.print("`");
        tmp = rs.getString("MAC_ADDR2");
        writer.print((tmp == null) ? " " : tmp);
        writer.print("`");
        writer.print(rs.getLong("IP_ADDR2"));
        writer.print("`");
        writer.print(rs.getLong("GATEWAY2"));
        writer.print("`");
        writer.print(rs.getLong("SUBNET_MASK2"));
        writer.print("`");
        tmp = rs.getString("MAC_ADDR3");
        writer.print((tmp == null) ? " " : tmp);
        writer.print("`");
        writer.print(rs.getLong("IP_ADDR3"));
        writer.print("`");
        writer.print(rs.getLong("GATEWAY3"));
        writer.print("`");
        writer.print(rs.getLong("SUBNET_MASK3"));
        writer.print("`");
        tmp = rs.getString("MAC_ADDR4");
        writer.print((tmp == null) ? " " : tmp);
        writer.print("`");
        writer.print(rs.getLong("IP_ADDR4"));
        writer.print("`");
        writer.print(rs.getLong("GATEWAY4"));
        writer.print("`");
        writer.print(rs.getLong("SUBNET_MASK4"));
        writer.print("`");
        writer.print(rs.getLong("USN"));
        writer.print("`");
        writer.print(rs.getLong("TIME_STAMP"));
        writer.print("`");
        writer.print(rs.getInt("DELETED"));
        writer.print("`");
        // Last field; println ends the line here instead of writing another separator.
        writer.print(rs.getInt("HYPERVISOR_VENDOR_ID"));

        writer.println();
    }


    /**
     * Binds parameters 1 to 42 in the exact order of the insert column list and the update's SET
     * list, so the counter ends at 43. USN comes from DatabaseUtilities.getNextUSN and TIME_STAMP
     * from TimeUtil.getServerTime, so the row's own values for both are ignored. Nothing is
     * written back, so the in-memory row keeps its old USN and timestamp after add or update.
     */
    protected void setRow(PreparedStatement pstmt, SemComputer row) throws SQLException {
        int i = 1;
        pstmt.setString(i++, row.getComputerId());
        pstmt.setString(i++, row.getOptDomainId());
        pstmt.setString(i++, row.getOptHardwareKey());
        pstmt.setString(i++, row.getOptComputerName());
        pstmt.setString(i++, row.getOptComputerDomainName());
        pstmt.setString(i++, row.getOptComputerDescription());
        pstmt.setString(i++, row.getOptProcessorType());
        pstmt.setLong(i++, row.getOptProcessorClock());
        pstmt.setInt(i++, row.getOptProcessorNum());
        pstmt.setLong(i++, row.getOptMemory());
        pstmt.setString(i++, row.getOptBiosVersion());
        pstmt.setInt(i++, row.getOptTpmDevice());
        pstmt.setString(i++, row.getOptOperationSystem());
        pstmt.setString(i++, row.getOptServicePack());
        pstmt.setString(i++, row.getOptCurrentLoginUser());
        pstmt.setString(i++, row.getOptCurrentLoginDomain());
        pstmt.setLong(i++, row.getOptDnsServer1());
        pstmt.setLong(i++, row.getOptDnsServer2());
        pstmt.setLong(i++, row.getOptWinsServer1());
        pstmt.setLong(i++, row.getOptWinsServer2());
        pstmt.setLong(i++, row.getOptDhcpServer());
        pstmt.setString(i++, row.getOptMacAddr1());
        pstmt.setLong(i++, row.getOptIpAddr1());
        pstmt.setLong(i++, row.getOptGateway1());
        pstmt.setLong(i++, row.getOptSubnetMask1());
        pstmt.setString(i++, row.getOptMacAddr2());
        pstmt.setLong(i++, row.getOptIpAddr2());
        pstmt.setLong(i++, row.getOptGateway2());
        pstmt.setLong(i++, row.getOptSubnetMask2());
        pstmt.setString(i++, row.getOptMacAddr3());
        pstmt.setLong(i++, row.getOptIpAddr3());
        pstmt.setLong(i++, row.getOptGateway3());
        pstmt.setLong(i++, row.getOptSubnetMask3());
        pstmt.setString(i++, row.getOptMacAddr4());
        pstmt.setLong(i++, row.getOptIpAddr4());
        pstmt.setLong(i++, row.getOptGateway4());
        pstmt.setLong(i++, row.getOptSubnetMask4());
        // Position 38 (USN) and 39 (TIME_STAMP) must stay in step with the USN,TIME_STAMP order in
        // both SQL strings.
        pstmt.setLong(i++, DatabaseUtilities.getNextUSN());
        pstmt.setLong(i++, TimeUtil.getServerTime());
        pstmt.setInt(i++, row.getDeleted());
        pstmt.setInt(i++, row.getOptHypervisorVendorID());
        pstmt.setString(i++, row.getOptKernel());
    }


    /**
     * Selects all stored columns plus OS.I18N_KEY through a LEFT JOIN on OPERATION_SYSTEM, so
     * computers with no matching OS row are still returned. The three status columns map null to
     * 127. The conditions text is appended after " WHERE " exactly as given, and nStart and nCount
     * are passed on to the inherited get.
     */
    private ArrayList<AbstractSchema> selectByConditions(String whereConditions, int nStart, int nCount) throws SQLException {
        String sqlStr = "select COMPUTER_ID,DOMAIN_ID,HARDWARE_KEY,COMPUTER_NAME,COMPUTER_DOMAIN_NAME,COMPUTER_DESCRIPTION,PROCESSOR_TYPE,PROCESSOR_CLOCK,PROCESSOR_NUM,MEMORY,BIOS_VERSION,TPM_DEVICE,OPERATION_SYSTEM,SERVICE_PACK,CURRENT_LOGIN_USER,CURRENT_LOGIN_DOMAIN,DNS_SERVER1,DNS_SERVER2,WINS_SERVER1,WINS_SERVER2,DHCP_SERVER,MAC_ADDR1,IP_ADDR1,GATEWAY1,SUBNET_MASK1,MAC_ADDR2,IP_ADDR2,GATEWAY2,SUBNET_MASK2,MAC_ADDR3,IP_ADDR3,GATEWAY3,SUBNET_MASK3,MAC_ADDR4,IP_ADDR4,GATEWAY4,SUBNET_MASK4,USN,TIME_STAMP,DELETED,OS_LANG,DISK_TOTAL,HYPERVISOR_VENDOR_ID,KERNEL,BIOS_SERIALNUMBER,UUID,OS.I18N_KEY AS I18N_KEY,"
                + "(case when EWF is null then 127 else EWF end) as EWF_STATUS,(case when FBWF is null then 127 else FBWF end) as FBWF_STATUS,(case when UWF is null then 127 else UWF end) as UWF_STATUS ";
        sqlStr += "from SEM_COMPUTER LEFT JOIN SEM_OS_INFO OS ON OPERATION_SYSTEM=OS.OPERATING_SYSTEM";

        String whereClause = "";
        // Null or empty conditions add no WHERE clause, so the whole joined table is selected.
        if (whereConditions != null && whereConditions.length() > 0) {
            whereClause = " WHERE " + whereConditions;
        }

        sqlStr += whereClause;

        return get(sqlStr, nStart, nCount);
    }

    // the return List will be sorted by orderFields.
    private ArrayList<AbstractSchema> selectByConditions(String whereConditions, String orderFields, int nStart, int nCount) throws SQLException {
        // ORDER BY is appended to the conditions text so that it follows the WHERE clause once
        // selectByConditions adds the prefix.
        String where = whereConditions;
        if (orderFields != null && orderFields.length() > 0) {
            where += " ORDER BY " + orderFields;
        }

        return selectByConditions(where, nStart, nCount);
    }

    // get the first computer matching the conditions.
    private SemComputer selectFirstComputerByConditions(String whereConditions, String orderFields) throws SQLException {
        // Requests one row starting at 0 and returns it, or null when the list is null or empty.
        ArrayList<AbstractSchema> list = selectByConditions(whereConditions, orderFields, 0, 1);
        if (list != null && list.size() > 0) {
            return (SemComputer) list.get(0);
        }

        return null;
    }

    /**
     * Flags the in-memory row as deleted only when deleteByComputerId reports success, which
     * happens for any non-empty id. A null or empty id leaves both the row and the database
     * untouched.
     */
    private void markedAsDeleted(SemComputer row) throws SQLException {
        if (row == null) {
            return;
        }

        if (deleteByComputerId(row.getComputerId())) {
            row.setDeleted(1);
        }
    }


    /**
     * Returns null without querying if either argument is null or empty. Otherwise it returns the
     * first non-deleted row matching both id and domain, or null. No order is given, so if several
     * rows match, the database decides which one comes back.
     */
    public SemComputer getByComputerId(String computerId, String domainId) throws SQLException {
        if ((computerId == null) || (computerId.length() < 1) || (domainId == null) || (domainId.length() < 1)) {
            return null;
        }

        // Both values go through DbUtil.inputReplace and are embedded between single quotes in the
        // condition text.
        String whereClause = "COMPUTER_ID = '" + DbUtil.inputReplace(computerId) + "' and DOMAIN_ID = '" + DbUtil.inputReplace(domainId) + "' and DELETED = " + 0;

        return selectFirstComputerByConditions(whereClause, null);
    }

    /**
     * Returns null, not an empty list, for null or empty input. Otherwise it returns every
     * non-deleted row with that hardware key, since the count passed is Integer.MAX_VALUE.
     */
    public ArrayList<AbstractSchema> getByHardwareId(String HardwareId) throws SQLException {
        if ((HardwareId == null) || (HardwareId.length() < 1)) {
            return null;
        }

        String whereClause = "HARDWARE_KEY = '" + DbUtil.inputReplace(HardwareId) + "' and DELETED = " + 0;

        return selectByConditions(whereClause, 0, Integer.MAX_VALUE);
    }


    /**
     * Returns the ids of computers whose TIME_STAMP is earlier than oldestUpdateTime and which
     * have no SEM_AGENT row with DELETED = 0. The computer's own DELETED flag is not filtered, so
     * soft-deleted computers can appear. The result is an empty list, never null, when nothing
     * matches. Example: with oldestUpdateTime 1000, a computer stamped 900 whose only agent row
     * has DELETED = 1 is returned, but one stamped 1000 is not.
     */
    public ArrayList<String> getOldDistinctComputerIdsWithoutAgent(long oldestUpdateTime) throws SQLException
    {
        String sqlStr = "SELECT DISTINCT COMPUTER_ID AS COMPUTER_ID FROM SEM_COMPUTER WHERE " +
        		"(COMPUTER_ID NOT IN (SELECT SEM_AGENT.COMPUTER_ID FROM SEM_AGENT WHERE (DELETED = 0))) AND " +
        		"(TIME_STAMP < " + oldestUpdateTime + ")";
        
		// With nStart 0 and nCount Integer.MAX_VALUE, the skip loop does nothing and every row is
		// read. These values only matter if they are changed.
		int nStart = 0;
		int nCount = Integer.MAX_VALUE;
		Connection conn = null;
		Statement s = null;
		ResultSet rs = null;
		ArrayList<String> list = new ArrayList<String>();
		try {
			conn = DatabaseUtilities.getDefaultDatabaseConnection();
			s = conn.createStatement();
			rs = s.executeQuery(sqlStr);
			if (nStart > 0){
				for (int i = 0; i < nStart; i++){
					if (!rs.next()){
						break;
					}
				}
			}
		
			while (rs.next()){
				if (nCount <= 0) {
					break;
				}
				String computerId = rs.getString("COMPUTER_ID");
								
				list.add(computerId);
				
				nCount--;
			}
		} catch (SQLException exp){
			throw exp;
		} finally {
			// Resources are closed in reverse order of opening: result set, then statement, then
			// connection.
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(s);
			DatabaseUtilities.closeConnection(conn);
		}
		
		return list;
    }
}
