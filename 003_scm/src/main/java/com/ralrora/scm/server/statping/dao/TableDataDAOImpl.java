/*
 * Gathers telemetry figures for the ping report by running aggregate SQL queries against client,
 * computer, scan, notification and event tables and packing the rows into transfer objects.
 * Single-value counts go through DatabaseHelper.execute. Multi-row queries pass an anonymous
 * SQLCallback to DatabaseHelper.executeQuery, which calls it once per row and lets it fill a
 * captured list or object. The two property-statistics methods decode each row's packed R_OS_TYPE
 * and add the row's count to an all-clients bucket and to at most one embedded-OS bucket,
 * returning only the buckets that are not empty. The only instance state is a cached client count
 * shared by getClientInformation and numberOfClients.
 */
package com.ralrora.scm.server.statping.dao;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.statping.PingType;
import com.ralrora.scm.server.statping.beans.ClientOsTO;
import com.ralrora.scm.server.statping.beans.ClientPropertyHardwareStatisticsTO;
import com.ralrora.scm.server.statping.beans.ClientPropertyStatisticsTO;
import com.ralrora.scm.server.statping.beans.ClientTO;
import com.ralrora.scm.server.statping.beans.FullContentDownloadEventTO;
import com.ralrora.scm.server.statping.beans.NotificationConditionTO;
import com.ralrora.scm.server.statping.beans.ReplicationEventTO;
import com.ralrora.scm.server.statping.beans.ScanInformationTO;
import com.ralrora.scm.server.statping.util.DatabaseHelper;
import com.ralrora.scm.server.statping.util.PingLogger;
import com.ralrora.scm.server.task.TelemetrydataTask;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.util.StringUtilities;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * Every query method builds its SQL afresh on each call, so apart from the cached client count an
 * instance carries nothing from one call to the next.
 */
public class TableDataDAOImpl implements TableDataDAO {

    /**
     * Cached count of non-deleted agents. Zero doubles as "not loaded yet", so numberOfClients()
     * queries again while the table is empty, and getClientInformation() overwrites the value on
     * every call.
     */
    private int numberOfClients = 0;

    /**
     * 100MB in bytes
     */
    public static final long SIZE_100MB = 100 * 1024 * 1024;

    /**
     * 200MB in bytes
     */
    public static final long SIZE_200MB = 200 * 1024 * 1024;

    /**
     * 500MB in bytes
     */
    public static final long SIZE_500MB = 500 * 1024 * 1024;

    /*
     * Memory size boundary constants
     */
    /**
     * 256MB in bytes
     */
    public static final long SIZE_256MB = 256 * 1024 * 1024;
    /**
     * 512MB in bytes
     */
    public static final long SIZE_512MB = 512 * 1024 * 1024;
    /**
     * 1GB in bytes
     */
    public static final long SIZE_1GB = 1024 * 1024 * 1024;
    /**
     * 2GB in bytes
     */
    public static final long SIZE_2GB = 2 * 1024 * 1024 * 1024L;
    /**
     * 4GB in bytes
     */
    public static final long SIZE_4GB = 4 * 1024 * 1024 * 1024L;


    /**
     * Fills a ClientTO from four counts. The first is all non-deleted agents; the others are the
     * user-mode, computer-mode and OU-group subsets of non-deleted client/agent pairs joined on
     * computer_id.
     */
    public ClientTO getClientInformation() throws SQLException {
        ClientTO client = new ClientTO();
        // Refreshing the count here also updates the cache read by numberOfClients(), so a later
        // call to that method skips its own query.
        numberOfClients = getNumberOfClients();
        client.setNumberOfAllClients(numberOfClients);

        // The trailing space matters because each variant appends its extra condition directly.
        // The variants differ only in that filter, so one pair can be counted both in a
        // policy-mode count and in the OU-group count.
        String baseSql = "select count(1) from sem_client sc with (nolock), sem_agent sa with (nolock) "
            + "where sc.computer_id = sa.computer_id and sc.deleted = 0 and sa.deleted = 0 ";

        // policy_mode 0 = user mode, 1 = computer mode
        String sql = baseSql + " and policy_mode = " + 0;
        // DatabaseHelper.execute returns a single value. Null becomes 0, and the cast expects the
        // driver to hand back COUNT as an Integer; any other type makes a ClassCastException
        // escape.
        Object result = DatabaseHelper.execute(sql);
        client.setNumberOfClientsInUserMode(result == null ? 0 : (Integer) result);
        sql = baseSql + " and policy_mode = " + 1;
        result = DatabaseHelper.execute(sql);
        client.setNumberOfClientsInComputerMode(result == null ? 0 : (Integer) result);
        sql = baseSql + " and group_is_ou = 1";
        result = DatabaseHelper.execute(sql);
        client.setNumberOfClientsInOUGroup(result == null ? 0 : (Integer) result);

        // Logging happens only after all three counts are set, so the message shows the complete
        // object.
        PingLogger.logFineMessage("Client information: " + client);
        return client;
    }

    /**
     * Groups non-deleted computers whose OS name does not match '%windows%' by their (OS, kernel)
     * pair, producing one ClientOsTO per group in the order the database returns the rows.
     */
    public List<ClientOsTO> getClientOsInformation() throws SQLException {

        String sql = "SELECT OPERATION_SYSTEM, KERNEL, COUNT(*) AS TOTAL FROM SEM_COMPUTER "
            + "WITH (NOLOCK) WHERE DELETED = 0 AND OPERATION_SYSTEM NOT LIKE '%windows%' "
            + "GROUP BY OPERATION_SYSTEM, KERNEL";

        final List<ClientOsTO> result = new LinkedList<ClientOsTO>();
        // executeQuery invokes this callback once per result row; the list is declared final so
        // the anonymous class can add to it.
        DatabaseHelper.executeQuery(sql, new DatabaseHelper.SQLCallback() {
            public void callback(Connection conn, ResultSet rset) throws SQLException {
                ClientOsTO clientOs = new ClientOsTO();
                String os = rset.getString(1);
                // Values that StringUtilities.isEmpty accepts are stored as "", so a NULL-OS group
                // and an empty-OS group come back as two entries with identical text.
                if (StringUtilities.isEmpty(os))
                    os = "";
                clientOs.setOperatingSystem(os);

                String kernel = rset.getString(2);
                if (StringUtilities.isEmpty(kernel))
                    kernel = "";
                clientOs.setKernel(kernel);

                // The third column is the per-group COUNT(*), read by position, so the select list
                // order must stay OS, kernel, total.
                clientOs.setCount(rset.getInt(3));

                result.add(clientOs);
            }
        });

        return result;
    }

    /**
     * Linear membership test of the product type against the fixed list below. Any value not
     * listed, including every negative one, returns false.
     */
    private boolean IsEmbeddedSystem(int systemProductType) {
        final int PRODUCT_TYPE_EMBEDDED = 0x41;
        final int PRODUCT_TYPE_PROFESSIONAL_EMBEDDED = 0x3A;
        final int PRODUCT_TYPE_EMBEDDED_AUTOMOTIVE = 0x55;
        final int PRODUCT_TYPE_EMBEDDED_INDUSTRIAL_A = 0x56;
        final int PRODUCT_TYPE_THIN_PC = 0x57;
        final int PRODUCT_TYPE_EMBEDDED_A = 0x58;
        final int PRODUCT_TYPE_EMBEDDED_INDUSTRY = 0x59;
        final int PRODUCT_TYPE_EMBEDDED_E = 0x5A;
        final int PRODUCT_TYPE_EMBEDDED_INDUSTRY_E = 0x5B;
        final int PRODUCT_TYPE_EMBEDDED_INDUSTRY_A_E = 0x5C;
        final int PRODUCT_TYPE_EMBEDDED_INDUSTRY_EVALUATION = 0x69;
        final int PRODUCT_TYPE_EMBEDDED_INDUSTRY_E_EVALUATION = 0x6A;
        final int PRODUCT_TYPE_EMBEDDED_EVALUATION = 0x6B;
        final int PRODUCT_TYPE_EMBEDDED_E_EVALUATION = 0x6C;

        final int embeddedSystemProductTypeList[] = {
            PRODUCT_TYPE_EMBEDDED,
            PRODUCT_TYPE_PROFESSIONAL_EMBEDDED,
            PRODUCT_TYPE_EMBEDDED_AUTOMOTIVE,
            PRODUCT_TYPE_EMBEDDED_INDUSTRIAL_A,
            PRODUCT_TYPE_THIN_PC,
            PRODUCT_TYPE_EMBEDDED_A,
            PRODUCT_TYPE_EMBEDDED_INDUSTRY,
            PRODUCT_TYPE_EMBEDDED_E,
            PRODUCT_TYPE_EMBEDDED_INDUSTRY_E,
            PRODUCT_TYPE_EMBEDDED_INDUSTRY_A_E,
            PRODUCT_TYPE_EMBEDDED_INDUSTRY_EVALUATION,
            PRODUCT_TYPE_EMBEDDED_INDUSTRY_E_EVALUATION,
            PRODUCT_TYPE_EMBEDDED_EVALUATION,
            PRODUCT_TYPE_EMBEDDED_E_EVALUATION
        };

        for (int embeddedSystemProductType: embeddedSystemProductTypeList) {
            if (embeddedSystemProductType == systemProductType) {
                return true;
            }
        }

        return false;
    }

    /**
     * True for major version 6 with minor 2 or 3 and an embedded product type. For example, major
     * 6, minor 3, product 0x41 returns true, while minor 1 returns false.
     */
    private boolean IsWin8OrWin81EmbeddedSystem(int majorVersion, int minorVersion, int productType) {
        if (0x06 == majorVersion
            && (0x02 == minorVersion || 0x03 == minorVersion)
            && IsEmbeddedSystem(productType)) {
            return true;
        }
        return false;
    }

    /**
     * Needs major 6 and minor 1 with an embedded product type. Because the minor values differ
     * from the check above, at most one of the two can hold for a row.
     */
    private boolean IsWin7EmbeddedSystem(int majorVersion, int minorVersion, int productType) {
        if (0x06 == majorVersion
            && 0x01 == minorVersion
            && IsEmbeddedSystem(productType)) {
            return true;
        }
        return false;
    }

    /**
     * Only the major version (5) and the product type are checked; the minor argument is ignored,
     * so every embedded 5.x product matches.
     */
    private boolean IsWinXPOr2009EmbeddedSystem(int majorVersion, int minorVersion, int productType) {
        if (0x05 == majorVersion
            && IsEmbeddedSystem(productType)) {
            return true;
        }
        return false;
    }

    /**
     * Adds one grouped row's client count to the target's counters. The total always grows; each
     * write-filter counter grows when its flag is exactly 1; exactly one of reduced/standard size
     * grows; at most one hypervisor counter grows.
     */
    private void addToClientPropertyStatisticsTO(int clientCount, int ewf, int fbwf, int uwf, int installationType, int hypervisorId, ClientPropertyStatisticsTO clientTO) {
        clientTO.setCountOfTotalClients(clientTO.getCountOfTotalClients() + clientCount);

        // A flag of 127 (used for a NULL column), or any value other than 1, leaves this counter
        // unchanged while the row still counts toward the total.
        if (1 == ewf) {
            clientTO.setCountOfEWFEnabledClients(clientTO.getCountOfEWFEnabledClients() + clientCount);
        }

        if (1 == fbwf) {
            clientTO.setCountOfFBWFEnabledClients(clientTO.getCountOfFBWFEnabledClients() + clientCount);
        }

        if (1 == uwf) {
            clientTO.setCountOfUWFEnabledClients(clientTO.getCountOfUWFEnabledClients() + clientCount);
        }

        // Any install type other than 1, including unexpected codes, is counted as standard size,
        // so reduced plus standard always equals the total.
        if (1 == installationType) {
            clientTO.setCountOfReducedSizeClients(clientTO.getCountOfReducedSizeClients() + clientCount);
        } else {
            clientTO.setCountOfStandardSizeClients(clientTO.getCountOfStandardSizeClients() + clientCount);
        }

        // Hypervisor ids outside 0 to 3 match no branch, so the four hypervisor counters can add
        // up to less than the total.
        if (2 == hypervisorId) {
            clientTO.setCountOfMSHypervisorClients(clientTO.getCountOfMSHypervisorClients() + clientCount);
        } else if (1 == hypervisorId) {
            clientTO.setCountOfVMWareHypervisorClients(clientTO.getCountOfVMWareHypervisorClients() + clientCount);
        } else if (3 == hypervisorId) {
            clientTO.setCountOfCitrixHypervisorClients(clientTO.getCountOfCitrixHypervisorClients() + clientCount);
        } else if (0 == hypervisorId) {
            clientTO.setCountOfUnknownHypervisorClients(clientTO.getCountOfUnknownHypervisorClients() + clientCount);
        }
    }

    /**
     * Accumulates hardware buckets the same way as the method above. The CPU, MEMORY and FREE_DISK
     * strings are the enum names produced by the SQL CASE clauses, compared case-insensitively.
     * The *_UNKNOWN labels match no branch here, so such rows raise only the total, and the
     * per-category sums can fall short of it.
     */
    private void addToClientPropertyHardwareStatisticsTO(int clientCount, String cpu, String memory, String freeDisk, ClientPropertyHardwareStatisticsTO clientTO) {
        clientTO.setCountOfTotalClients(clientTO.getCountOfTotalClients() + clientCount);

        if (ClientPropertyHardwareStatisticsTO.CPU.CPU_SINGLE_500MHZ_OR_BELOW.name().equalsIgnoreCase(cpu)) {
            clientTO.setCountOfSingleCPU500MHzOrBelowClients(clientTO.getCountOfSingleCPU500MHzOrBelowClients() + clientCount);
        } else if (ClientPropertyHardwareStatisticsTO.CPU.CPU_SINGLE_500MHZ_TO_1GHZ.name().equalsIgnoreCase(cpu)) {
            clientTO.setCountOfSingleCPU500MHzTo1GHzClients(clientTO.getCountOfSingleCPU500MHzTo1GHzClients() + clientCount);
        } else if (ClientPropertyHardwareStatisticsTO.CPU.CPU_SINGLE_1GHZ_TO_2GHZ.name().equalsIgnoreCase(cpu)) {
            clientTO.setCountOfSingleCPU1GHzTo2GHzClients(clientTO.getCountOfSingleCPU1GHzTo2GHzClients() + clientCount);
        } else if (ClientPropertyHardwareStatisticsTO.CPU.CPU_SINGLE_HIGHER_THAN_2GHZ.name().equalsIgnoreCase(cpu)) {
            clientTO.setCountOfSingleCPUHigherThan2GHzClients(clientTO.getCountOfSingleCPUHigherThan2GHzClients() + clientCount);
        } else if (ClientPropertyHardwareStatisticsTO.CPU.CPU_DUAL.name().equalsIgnoreCase(cpu)) {
            clientTO.setCountOfDualCPUClients(clientTO.getCountOfDualCPUClients() + clientCount);
        } else if (ClientPropertyHardwareStatisticsTO.CPU.CPU_THREE_OR_QUAD.name().equalsIgnoreCase(cpu)) {
            clientTO.setCountOfThreeOrQuadCPUClients(clientTO.getCountOfThreeOrQuadCPUClients() + clientCount);
        } else if (ClientPropertyHardwareStatisticsTO.CPU.CPU_MORE_THAN_QUAD.name().equalsIgnoreCase(cpu)) {
            clientTO.setCountOfMoreThanQuadCPUClients(clientTO.getCountOfMoreThanQuadCPUClients() + clientCount);
        }

        if (ClientPropertyHardwareStatisticsTO.Memory.MEMORY_256MB_OR_LESS.name().equalsIgnoreCase(memory)) {
            clientTO.setCountOf256MBOrLessRAMClients(clientTO.getCountOf256MBOrLessRAMClients() + clientCount);
        } else if (ClientPropertyHardwareStatisticsTO.Memory.MEMORY_256MB_TO_512MB.name().equalsIgnoreCase(memory)) {
            clientTO.setCountOf256To512MBRAMClients(clientTO.getCountOf256To512MBRAMClients() + clientCount);
        } else if (ClientPropertyHardwareStatisticsTO.Memory.MEMORY_512MB_TO_1GB.name().equalsIgnoreCase(memory)) {
            clientTO.setCountOf512MBTo1GBRAMClients(clientTO.getCountOf512MBTo1GBRAMClients() + clientCount);
        } else if (ClientPropertyHardwareStatisticsTO.Memory.MEMORY_1GB_TO_2GB.name().equalsIgnoreCase(memory)) {
            clientTO.setCountOf1To2GBRAMClients(clientTO.getCountOf1To2GBRAMClients() + clientCount);
        } else if (ClientPropertyHardwareStatisticsTO.Memory.MEMORY_2GB_TO_4GB.name().equalsIgnoreCase(memory)) {
            clientTO.setCountOf2To4GBRAMClients(clientTO.getCountOf2To4GBRAMClients() + clientCount);
        } else if (ClientPropertyHardwareStatisticsTO.Memory.MEMORY_MORE_THAN_4GB.name().equalsIgnoreCase(memory)) {
            clientTO.setCountOfMoreThan4GBRAMClients(clientTO.getCountOfMoreThan4GBRAMClients() + clientCount);
        }

        if (ClientPropertyHardwareStatisticsTO.FreeDisk.DISK_FREE_SPACE_100MB_OR_LESS.name().equalsIgnoreCase(freeDisk)) {
            clientTO.setCountOf100MBOrLessFreeDiskClients(clientTO.getCountOf100MBOrLessFreeDiskClients() + clientCount);
        } else if (ClientPropertyHardwareStatisticsTO.FreeDisk.DISK_FREE_SPACE_100MB_TO_200MB.name().equalsIgnoreCase(freeDisk)) {
            clientTO.setCountOf100To200MBFreeDiskClients(clientTO.getCountOf100To200MBFreeDiskClients() + clientCount);
        } else if (ClientPropertyHardwareStatisticsTO.FreeDisk.DISK_FREE_SPACE_200MB_TO_500MB.name().equalsIgnoreCase(freeDisk)) {
            clientTO.setCountOf200To500MBFreeDiskClients(clientTO.getCountOf200To500MBFreeDiskClients() + clientCount);
        } else if (ClientPropertyHardwareStatisticsTO.FreeDisk.DISK_FREE_SPACE_500MB_TO_1GB.name().equalsIgnoreCase(freeDisk)) {
            clientTO.setCountOf500MBTo1GBFreeDiskClients(clientTO.getCountOf500MBTo1GBFreeDiskClients() + clientCount);
        } else if (ClientPropertyHardwareStatisticsTO.FreeDisk.DISK_FREE_SPACE_1GB_TO_2GB.name().equalsIgnoreCase(freeDisk)) {
            clientTO.setCountOf1To2GBFreeDiskClients(clientTO.getCountOf1To2GBFreeDiskClients() + clientCount);
        } else if (ClientPropertyHardwareStatisticsTO.FreeDisk.DISK_FREE_SPACE_MORE_THAN_2GB.name().equalsIgnoreCase(freeDisk)) {
            clientTO.setCountOfMoreThan2GBFreeDiskClients(clientTO.getCountOfMoreThan2GBFreeDiskClients() + clientCount);
        }
    }

    /**
     * Returns counts for write filters, install size and hypervisor per bucket. The SQL groups by
     * install type, OS type and the computer flags, so each row carries a client count instead of
     * one row per client.
     */
    public List<ClientPropertyStatisticsTO> getClientPropertyStatisticsInformation() throws SQLException {
        List<ClientPropertyStatisticsTO> result = new ArrayList<ClientPropertyStatisticsTO>();

        String sql = "select COUNT(*) as CLIENT_COUNT, SEM_AGENT.INSTALL_TYPE, SEM_AGENT.R_OS_TYPE, "
            + "SEM_COMPUTER.EWF, SEM_COMPUTER.FBWF, SEM_COMPUTER.UWF, SEM_COMPUTER.HYPERVISOR_VENDOR_ID "
            + "from SEM_AGENT, SEM_COMPUTER WITH (NOLOCK)"
            + "where SEM_AGENT.COMPUTER_ID = SEM_COMPUTER.COMPUTER_ID and SEM_AGENT.DELETED = 0  "
            + "group by SEM_AGENT.INSTALL_TYPE, SEM_AGENT.R_OS_TYPE, "
            + "SEM_COMPUTER.EWF, SEM_COMPUTER.FBWF, SEM_COMPUTER.UWF, SEM_COMPUTER.HYPERVISOR_VENDOR_ID";

        // The four accumulators live outside the callback so that every row can add to them. The
        // sub-module ids tag which bucket each returned object stands for.
        final ClientPropertyStatisticsTO embeddedWin8AndWin81TO = new ClientPropertyStatisticsTO();
        final ClientPropertyStatisticsTO embeddedWin7TO = new ClientPropertyStatisticsTO();
        final ClientPropertyStatisticsTO embeddedWinXPTO = new ClientPropertyStatisticsTO();
        final ClientPropertyStatisticsTO allClientsTO = new ClientPropertyStatisticsTO();

        embeddedWin8AndWin81TO.setSubModuleId(PingType.ClientPropertyStatistics.EmbeddedWin8AndWin81Clients.getId());
        embeddedWin7TO.setSubModuleId(PingType.ClientPropertyStatistics.EmbeddedWin7Clients.getId());
        embeddedWinXPTO.setSubModuleId(PingType.ClientPropertyStatistics.EmbeddedXPAnd2009Clients.getId());
        allClientsTO.setSubModuleId(PingType.ClientPropertyStatistics.AllClients.getId());

        DatabaseHelper.executeQuery(sql, new DatabaseHelper.SQLCallback() {
            public void callback(Connection conn, ResultSet rset) throws SQLException {
                int clientCount = rset.getInt("CLIENT_COUNT");

                int osType = rset.getInt("R_OS_TYPE");
                // R_OS_TYPE packs the product type in the top byte, the major version in the next
                // byte and the minor version in the third. For example, 0x41060200 gives product
                // 0x41, major 6, minor 2. The right shift is signed, so a top byte of 0x80 or more
                // yields a negative product type that matches no embedded code.
                int productType = osType >> 24;
                int majorVersion = (osType & 0x00FF0000) >> 16;
                int minorVersion = (osType & 0x0000FF00) >> 8;

                int ewf = rset.getInt("EWF");
                // wasNull must be checked straight after each getInt, because getInt returns 0 for
                // NULL. Mapping NULL to 127 keeps it apart from an explicit 0 and out of the
                // enabled counts.
                if (rset.wasNull()) {
                    ewf = 127;
                }
                int fbwf = rset.getInt("FBWF");
                if (rset.wasNull()) {
                    fbwf = 127;
                }
                int uwf = rset.getInt("UWF");
                if (rset.wasNull()) {
                    uwf = 127;
                }
                int installationType = rset.getInt("INSTALL_TYPE");
                int hypervisorId = rset.getInt("HYPERVISOR_VENDOR_ID");

                // Every row goes to allClients first. The else-if chain then adds it to at most
                // one embedded bucket, so each embedded total is part of the all-clients total.
                addToClientPropertyStatisticsTO(clientCount, ewf, fbwf, uwf, installationType, hypervisorId, allClientsTO);

                if (IsWin8OrWin81EmbeddedSystem(majorVersion, minorVersion, productType)) {
                    addToClientPropertyStatisticsTO(clientCount, ewf, fbwf, uwf, installationType, hypervisorId, embeddedWin8AndWin81TO);
                } else if (IsWin7EmbeddedSystem(majorVersion, minorVersion, productType)) {
                    addToClientPropertyStatisticsTO(clientCount, ewf, fbwf, uwf, installationType, hypervisorId, embeddedWin7TO);
                } else if (IsWinXPOr2009EmbeddedSystem(majorVersion, minorVersion, productType)) {
                    addToClientPropertyStatisticsTO(clientCount, ewf, fbwf, uwf, installationType, hypervisorId, embeddedWinXPTO);
                }
            }
        });

        // Empty buckets are left out. The fixed order of these checks puts the embedded buckets
        // before AllClients, and with no agents at all the list is empty.
        if (embeddedWin8AndWin81TO.getCountOfTotalClients() > 0) {
            result.add(embeddedWin8AndWin81TO);
        }

        if (embeddedWin7TO.getCountOfTotalClients() > 0) {
            result.add(embeddedWin7TO);
        }

        if (embeddedWinXPTO.getCountOfTotalClients() > 0) {
            result.add(embeddedWinXPTO);
        }

        if (allClientsTO.getCountOfTotalClients() > 0) {
            result.add(allClientsTO);
        }

        return result;
    }

    /**
     * Hardware counterpart of the method above. CPU, memory and free disk are turned into labels
     * in SQL, rows are grouped by OS type plus the three labels, and each row is bucketed the same
     * way.
     */
    public List<ClientPropertyHardwareStatisticsTO> getClientPropertyHardwareStatisticsInformation() throws SQLException {
        List<ClientPropertyHardwareStatisticsTO> result = new ArrayList<ClientPropertyHardwareStatisticsTO>();

        // The GROUP BY repeats each CASE expression because SQL Server does not allow grouping by
        // a SELECT alias. The two copies must stay identical, or the query is rejected for
        // selecting ungrouped columns.
        String sql = "SELECT COUNT(*) as CLIENT_COUNT, SEM_AGENT.R_OS_TYPE as R_OS_TYPE, "
            + buildCPUAggregateClause() + " AS CPU, " + buildMemoryAggregateClause() + " AS MEMORY, "
            + buildFreeDiskAggregateClause() + " AS FREE_DISK "
            + "FROM SEM_AGENT, SEM_COMPUTER WITH (NOLOCK) "
            + "WHERE SEM_AGENT.COMPUTER_ID = SEM_COMPUTER.COMPUTER_ID and SEM_AGENT.DELETED = 0  "
            + "GROUP BY SEM_AGENT.R_OS_TYPE, "
            + buildCPUAggregateClause() + ", " + buildMemoryAggregateClause() + ", " + buildFreeDiskAggregateClause();

        final ClientPropertyHardwareStatisticsTO embeddedWin8AndWin81TO = new ClientPropertyHardwareStatisticsTO();
        final ClientPropertyHardwareStatisticsTO embeddedWin7TO = new ClientPropertyHardwareStatisticsTO();
        final ClientPropertyHardwareStatisticsTO embeddedWinXPTO = new ClientPropertyHardwareStatisticsTO();
        final ClientPropertyHardwareStatisticsTO allClientsTO = new ClientPropertyHardwareStatisticsTO();

        embeddedWin8AndWin81TO.setSubModuleId(PingType.ClientPropertyHardwareStatistics.EmbeddedWin8AndWin81Clients.getId());
        embeddedWin7TO.setSubModuleId(PingType.ClientPropertyHardwareStatistics.EmbeddedWin7Clients.getId());
        embeddedWinXPTO.setSubModuleId(PingType.ClientPropertyHardwareStatistics.EmbeddedXPAnd2009Clients.getId());
        allClientsTO.setSubModuleId(PingType.ClientPropertyHardwareStatistics.AllClients.getId());

        DatabaseHelper.executeQuery(sql, new DatabaseHelper.SQLCallback() {
            public void callback(Connection conn, ResultSet rset) throws SQLException {
                int clientCount = rset.getInt("CLIENT_COUNT");

                int osType = rset.getInt("R_OS_TYPE");
                int productType = osType >> 24;
                int majorVersion = (osType & 0x00FF0000) >> 16;
                int minorVersion = (osType & 0x0000FF00) >> 8;

                // Each CASE ends in an ELSE, so these labels always have a value. A reading
                // outside every range arrives as the matching *_UNKNOWN name.
                String cpu = rset.getString("CPU");
                String memory = rset.getString("MEMORY");
                String freeDisk = rset.getString("FREE_DISK");

                // As in the property statistics, the all-clients bucket receives every row before
                // the embedded checks pick at most one more bucket.
                addToClientPropertyHardwareStatisticsTO(clientCount, cpu, memory, freeDisk, allClientsTO);

                if (IsWin8OrWin81EmbeddedSystem(majorVersion, minorVersion, productType)) {
                    addToClientPropertyHardwareStatisticsTO(clientCount, cpu, memory, freeDisk, embeddedWin8AndWin81TO);
                } else if (IsWin7EmbeddedSystem(majorVersion, minorVersion, productType)) {
                    addToClientPropertyHardwareStatisticsTO(clientCount, cpu, memory, freeDisk, embeddedWin7TO);
                } else if (IsWinXPOr2009EmbeddedSystem(majorVersion, minorVersion, productType)) {
                    addToClientPropertyHardwareStatisticsTO(clientCount, cpu, memory, freeDisk, embeddedWinXPTO);
                }
            }
        });

        if (embeddedWin8AndWin81TO.getCountOfTotalClients() > 0) {
            result.add(embeddedWin8AndWin81TO);
        }

        if (embeddedWin7TO.getCountOfTotalClients() > 0) {
            result.add(embeddedWin7TO);
        }

        if (embeddedWinXPTO.getCountOfTotalClients() > 0) {
            result.add(embeddedWinXPTO);
        }

        if (allClientsTO.getCountOfTotalClients() > 0) {
            result.add(allClientsTO);
        }

        return result;
    }

    /**
     * Returns the cached agent count and runs the query only while the cached value is 0.
     */
    public int numberOfClients() throws SQLException {
        if (numberOfClients == 0) {
            numberOfClients = getNumberOfClients();
        }

        return numberOfClients;
    }

    /**
     * Counts non-deleted SEM_SVA rows; a null result is reported as 0.
     */
    public int numberOfSVA() throws SQLException {
        String sql = "select count(1) from SEM_SVA with (nolock) where deleted = 0";
        Object result = DatabaseHelper.execute("select count(1) from SEM_SVA with (nolock) where deleted = 0");
        int numberOfSVA = result == null ? 0 : (Integer) result;

        PingLogger.logFineMessage("Number of SVA: " + numberOfSVA);
        return numberOfSVA;
    }

    /**
     * Returns a two-element array. Element 0 is a List<String> of group ids and element 1 is the
     * matching List<Integer> of client counts, ranked by count in descending order, with index i
     * of one list matching index i of the other.
     */
    public Object[] getTopGroupsRankedByClient(int n) throws SQLException {
        // A limit of zero or less is raised to 1 instead of being rejected, so TOP always gets a
        // positive number.
        if (n <= 0) {
            n = 1;
        }

        final List<String> resultStr = new ArrayList<String>();
        final List<Integer> resultInt = new ArrayList<Integer>();

        String sql = new StringBuilder().append("SELECT TOP ").append(n).append(" GROUP_ID, COUNT(CLIENT_ID) AS CLIENT_NUMBER ")
            .append("FROM SEM_CLIENT WITH (NOLOCK) ").append("WHERE DELETED = 0 ").append("GROUP BY GROUP_ID ")
            .append("ORDER BY CLIENT_NUMBER DESC").toString();

        DatabaseHelper.executeQuery(sql, new DatabaseHelper.SQLCallback() {
            public void callback(Connection conn, ResultSet rset) throws SQLException {
                resultStr.add(rset.getString(1));
                // Both lists are filled in the same callback so that their indexes stay aligned.
                resultInt.add(rset.getInt(2));
            }
        });

        PingLogger.logFineMessage("The top group list: " + resultStr);
        return new Object[]{resultStr, resultInt};
    }

    /**
     * Counts log entries per event id, restricted to the ids in the condition string from
     * PingType.ReplicationFailureEvent. An id with no entries produces no row and so no element in
     * the list.
     */
    public List<ReplicationEventTO> getReplicationFailureEvent() throws SQLException {
        String sql = "SELECT EVENT_ID, COUNT(EVENT_ID) AS EVENT_COUNT FROM V_SERVER_SYSTEM_LOG WITH (NOLOCK) WHERE "
            + " EVENT_ID IN " + PingType.ReplicationFailureEvent.getSQLCondition() + " GROUP BY EVENT_ID";

        final List<ReplicationEventTO> result = new ArrayList<ReplicationEventTO>();

        DatabaseHelper.executeQuery(sql, new DatabaseHelper.SQLCallback() {
            public void callback(Connection conn, ResultSet rset) throws SQLException {
                ReplicationEventTO eventTO = new ReplicationEventTO();
                eventTO.setEventId(rset.getInt("EVENT_ID"));
                eventTO.setEventCount(rset.getInt("EVENT_COUNT"));
                if (eventTO.getEventCount() > 0) {
                    result.add(eventTO);
                }
            }
        });

        PingLogger.logFineMessage("The information of replication failure : " + result);
        return result;
    }

    /**
     * Each non-deleted notification type and its count are passed to setNumberOfConditionType,
     * which decides how the type string maps into the transfer object.
     */
    public NotificationConditionTO getNotificationConditionInfo() throws SQLException {
        String sql = "SELECT N.TYPE, COUNT(N.TYPE) AS TYPE_COUNT FROM NOTIFICATION N WITH (NOLOCK) WHERE "
            + "DELETED = 0 GROUP BY N.TYPE";

        final NotificationConditionTO result = new NotificationConditionTO();

        DatabaseHelper.executeQuery(sql, new DatabaseHelper.SQLCallback() {
            public void callback(Connection conn, ResultSet rset) throws SQLException {
                String type = rset.getString("TYPE");
                int count = rset.getInt("TYPE_COUNT");
                result.setNumberOfConditionType(type, count);
            }
        });

        PingLogger.logFineMessage("The information of notification conditions : " + result);
        return result;
    }


    /**
     * Counts non-deleted scans started inside the given window before server time whose type
     * starts with ScanNow or equals Manual Scan. For example, 7*24*3600*1000 = 604800000 looks
     * back one week.
     */
    public ScanInformationTO getScanInformation(long noOfLastDaysInMilliSeconds) throws SQLException {
        // Zero is allowed and gives a window that starts at the current server time.
        if(noOfLastDaysInMilliSeconds < 0L){
            throw new IllegalArgumentException("No. of days in milliseconds can not be less than 0");
        }

        long serverTime = TimeUtil.getServerTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(serverTime - noOfLastDaysInMilliSeconds);
        // The cutoff is bound to the ? placeholder through the Object[] passed to executeQuery
        // instead of being written into the SQL text.
        java.sql.Date lastWeekDate = new java.sql.Date(calendar.getTimeInMillis());

        // GROUP BY S.DELETED yields one row when any scan matches and no row otherwise. With no
        // matching scans the callback never runs and the setter is never called.
        String sql = " SELECT COUNT(S.SCAN_ID) AS SCAN_COUNT FROM SCANS S WITH (NOLOCK) WHERE S.DELETED = 0 AND"
            + " S.STARTDATETIME >= ? AND ( S.SCAN_TYPE LIKE 'ScanNow%' OR S.SCAN_TYPE LIKE 'Manual Scan' )"
            + " GROUP BY S.DELETED ";

        final ScanInformationTO result = new ScanInformationTO();


        DatabaseHelper.executeQuery(sql, new DatabaseHelper.SQLCallback() {
            @Override
            public void callback(Connection conn, ResultSet rset) throws SQLException {
                int count = rset.getInt(1);
                result.setNumberOfUserInitiaedScans(count);
            }
        }, new Object[]{lastWeekDate});

        PingLogger.logFineMessage("The total no. of user initiated scans :[" + result.getNumberOfUserInitiaedScans() + "]");
        return result;
    }

    /**
     * Counts content events for this server per (content name, reason code) over the last
     * TelemetrydataTask interval, ending now.
     */
    public List<FullContentDownloadEventTO> getFullContentDownloadStatistics() throws SQLException {

        java.util.Date dtEnd = new java.util.Date();
        Timestamp timeEnd = new Timestamp(dtEnd.getTime());
        long lTimeEnd = timeEnd.getTime();
        // time_stamp is compared as milliseconds with both ends inclusive. For example, with an
        // interval of 3600000 and a current time of 5000000, the window runs from 1400000 to
        // 5000000.
        long lTimeStart = lTimeEnd - TelemetrydataTask.getInterval();

        String sql = "select content_name, reason_code, count(*) as count from content_events where "
            + "time_stamp >= " + lTimeStart + " and time_stamp <= " + lTimeEnd + " and server_id='" + ScmProperties.getServerId() +
            "' group by content_name, reason_code";

        PingLogger.logFineMessage("Full Content events sql = " + sql);

        final List<FullContentDownloadEventTO> result = new ArrayList<FullContentDownloadEventTO>();

        // Each row becomes one event object; the GROUP BY guarantees that a (name, reason) pair
        // appears only once.
        DatabaseHelper.executeQuery(sql, new DatabaseHelper.SQLCallback() {
            @Override
            public void callback(Connection conn, ResultSet rset) throws SQLException {
                FullContentDownloadEventTO eventTO = new FullContentDownloadEventTO();
                eventTO.setContentName(rset.getString("content_name"));
                eventTO.setReasonCode(rset.getInt("reason_code"));
                eventTO.setCount(rset.getInt("count"));
                result.add(eventTO);
            }
        });

        PingLogger.logFineMessage("The information of FullContentDownloadStatistics  : " + result);
        return result;
    }


    /**
     * Shared count behind getClientInformation and numberOfClients; it counts non-deleted
     * SEM_AGENT rows and maps a null result to 0.
     */
    private int getNumberOfClients() throws SQLException {
        String sql = "select count(1) from SEM_AGENT with (nolock) where deleted = 0";
        Object result = DatabaseHelper.execute(sql);
        return result == null ? 0 : (Integer) result;
    }


    /**
     * Builds a SQL CASE expression that labels SEM_AGENT.FREE_DISK with a FreeDisk enum name. Each
     * range excludes its lower bound and includes its upper bound: exactly 104857600 (SIZE_100MB)
     * is DISK_FREE_SPACE_100MB_OR_LESS, while 104857601 is DISK_FREE_SPACE_100MB_TO_200MB. Zero,
     * negative and NULL values reach the ELSE and become DISK_FREE_UNKNOWN.
     */
    private static String buildFreeDiskAggregateClause() {
        return new StringBuilder()
            .append("CASE ")
            .append(" WHEN SEM_AGENT.FREE_DISK > 0 AND SEM_AGENT.FREE_DISK <= ").append(SIZE_100MB)
            .append(" THEN '").append(ClientPropertyHardwareStatisticsTO.FreeDisk.DISK_FREE_SPACE_100MB_OR_LESS.name()).append("'")
            .append(" WHEN SEM_AGENT.FREE_DISK > ").append(SIZE_100MB).append(" AND SEM_AGENT.FREE_DISK <= ").append(SIZE_200MB)
            .append(" THEN '").append(ClientPropertyHardwareStatisticsTO.FreeDisk.DISK_FREE_SPACE_100MB_TO_200MB.name()).append("'")
            .append(" WHEN SEM_AGENT.FREE_DISK > ").append(SIZE_200MB).append(" AND SEM_AGENT.FREE_DISK <= ").append(SIZE_500MB)
            .append(" THEN '").append(ClientPropertyHardwareStatisticsTO.FreeDisk.DISK_FREE_SPACE_200MB_TO_500MB.name()).append("'")
            .append(" WHEN SEM_AGENT.FREE_DISK > ").append(SIZE_500MB).append(" AND SEM_AGENT.FREE_DISK <= ").append(SIZE_1GB)
            .append(" THEN '").append(ClientPropertyHardwareStatisticsTO.FreeDisk.DISK_FREE_SPACE_500MB_TO_1GB.name()).append("'")
            .append(" WHEN SEM_AGENT.FREE_DISK > ").append(SIZE_1GB).append(" AND SEM_AGENT.FREE_DISK <= ").append(SIZE_2GB)
            .append(" THEN '").append(ClientPropertyHardwareStatisticsTO.FreeDisk.DISK_FREE_SPACE_1GB_TO_2GB.name()).append("'")
            .append(" WHEN SEM_AGENT.FREE_DISK > ").append(SIZE_2GB)
            .append(" THEN '").append(ClientPropertyHardwareStatisticsTO.FreeDisk.DISK_FREE_SPACE_MORE_THAN_2GB.name()).append("'")
            .append(" ELSE '").append(ClientPropertyHardwareStatisticsTO.FreeDisk.DISK_FREE_UNKNOWN.name()).append("'")
            .append(" END ").toString();
    }

    /**
     * Uses the same scheme for SEM_COMPUTER.MEMORY against the byte constants. For example,
     * 3000000000 is above SIZE_2GB (2147483648) and not above SIZE_4GB (4294967296), so it is
     * labeled MEMORY_2GB_TO_4GB. Values of 0 or less, and NULL, become MEMORY_UNKNOWN.
     */
    private static String buildMemoryAggregateClause() {
        return new StringBuilder()
            .append("CASE ")
            .append(" WHEN SEM_COMPUTER.MEMORY > 0 AND SEM_COMPUTER.MEMORY <= ").append(SIZE_256MB)
            .append(" THEN '").append(ClientPropertyHardwareStatisticsTO.Memory.MEMORY_256MB_OR_LESS.name()).append("'")
            .append(" WHEN SEM_COMPUTER.MEMORY > ").append(SIZE_256MB).append(" AND SEM_COMPUTER.MEMORY <= ").append(SIZE_512MB)
            .append(" THEN '").append(ClientPropertyHardwareStatisticsTO.Memory.MEMORY_256MB_TO_512MB.name()).append("'")
            .append(" WHEN SEM_COMPUTER.MEMORY > ").append(SIZE_512MB).append(" AND SEM_COMPUTER.MEMORY <= ").append(SIZE_1GB)
            .append(" THEN '").append(ClientPropertyHardwareStatisticsTO.Memory.MEMORY_512MB_TO_1GB.name()).append("'")
            .append(" WHEN SEM_COMPUTER.MEMORY > ").append(SIZE_1GB).append(" AND SEM_COMPUTER.MEMORY <= ").append(SIZE_2GB)
            .append(" THEN '").append(ClientPropertyHardwareStatisticsTO.Memory.MEMORY_1GB_TO_2GB.name()).append("'")
            .append(" WHEN SEM_COMPUTER.MEMORY > ").append(SIZE_2GB).append(" AND SEM_COMPUTER.MEMORY <= ").append(SIZE_4GB)
            .append(" THEN '").append(ClientPropertyHardwareStatisticsTO.Memory.MEMORY_2GB_TO_4GB.name()).append("'")
            .append(" WHEN SEM_COMPUTER.MEMORY > ").append(SIZE_4GB)
            .append(" THEN '").append(ClientPropertyHardwareStatisticsTO.Memory.MEMORY_MORE_THAN_4GB.name()).append("'")
            .append(" ELSE '").append(ClientPropertyHardwareStatisticsTO.Memory.MEMORY_UNKNOWN.name()).append("'")
            .append(" END ").toString();
    }


    /**
     * Labels processors. Single processors are split by PROCESSOR_CLOCK at 500, 1000 and 2000,
     * upper bound inclusive, while counts of 2, 3 to 4, and over 4 ignore the clock. A single
     * processor with a clock of 0 or NULL, and a processor count of 0 or NULL, both become
     * CPU_UNKNOWN. For example, count 1 at clock 1000 is CPU_SINGLE_500MHZ_TO_1GHZ.
     */
    private static String buildCPUAggregateClause() {
        return new StringBuilder()
            .append(" CASE ")
            .append(" WHEN SEM_COMPUTER.PROCESSOR_NUM = 1 AND SEM_COMPUTER.PROCESSOR_CLOCK > 0 AND SEM_COMPUTER.PROCESSOR_CLOCK <= 500")
            .append(" THEN '").append(ClientPropertyHardwareStatisticsTO.CPU.CPU_SINGLE_500MHZ_OR_BELOW.name()).append("'")
            .append(" WHEN SEM_COMPUTER.PROCESSOR_NUM = 1 AND SEM_COMPUTER.PROCESSOR_CLOCK > 500 AND SEM_COMPUTER.PROCESSOR_CLOCK <= 1000")
            .append(" THEN '").append(ClientPropertyHardwareStatisticsTO.CPU.CPU_SINGLE_500MHZ_TO_1GHZ.name()).append("'")
            .append(" WHEN SEM_COMPUTER.PROCESSOR_NUM = 1 AND SEM_COMPUTER.PROCESSOR_CLOCK > 1000 AND SEM_COMPUTER.PROCESSOR_CLOCK <= 2000")
            .append(" THEN '").append(ClientPropertyHardwareStatisticsTO.CPU.CPU_SINGLE_1GHZ_TO_2GHZ.name()).append("'")
            .append(" WHEN SEM_COMPUTER.PROCESSOR_NUM = 1 AND SEM_COMPUTER.PROCESSOR_CLOCK > 2000")
            .append(" THEN '").append(ClientPropertyHardwareStatisticsTO.CPU.CPU_SINGLE_HIGHER_THAN_2GHZ.name()).append("'")
            .append(" WHEN SEM_COMPUTER.PROCESSOR_NUM = 2 THEN '").append(ClientPropertyHardwareStatisticsTO.CPU.CPU_DUAL.name()).append("'")
            .append(" WHEN SEM_COMPUTER.PROCESSOR_NUM = 3 OR SEM_COMPUTER.PROCESSOR_NUM = 4 THEN '").append(ClientPropertyHardwareStatisticsTO.CPU.CPU_THREE_OR_QUAD.name()).append("'")
            .append(" WHEN SEM_COMPUTER.PROCESSOR_NUM > 4 THEN '").append(ClientPropertyHardwareStatisticsTO.CPU.CPU_MORE_THAN_QUAD.name()).append("'")
            .append(" ELSE '").append(ClientPropertyHardwareStatisticsTO.CPU.CPU_UNKNOWN.name()).append("'")
            .append(" END ").toString();
    }
}
