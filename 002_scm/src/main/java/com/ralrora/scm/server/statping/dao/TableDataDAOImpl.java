/*
 * Gathers statistics about clients, servers, groups, notifications, scans and content events from
 * the database with fixed SQL queries and packs them into transfer objects for a ping report. Each
 * public method runs one or a few queries through DatabaseHelper. It either reads a single scalar
 * with execute or passes a row callback to executeQuery, which fills a list or accumulator
 * captured from the method. The two client-property methods decode a packed OS word per row, then
 * add the row's counts to an all-clients accumulator and to at most one embedded-Windows
 * accumulator. They return only the accumulators that received clients. The hardware query buckets
 * CPU, memory and free disk in SQL through CASE clauses whose labels are enum names, which the
 * accumulator matches back by name. The only instance state is a cached client count shared by
 * getClientInformation and numberOfClients.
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
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements TableDataDAO; apart from the cached client count each method keeps its data in
 * locals, and a new instance starts with that cache at 0.
 */
public class TableDataDAOImpl implements TableDataDAO {
    /**
     * Cached count of non-deleted SEM_AGENT rows. getClientInformation overwrites it on every
     * call, while numberOfClients fills it only while it is still 0, so a true count of 0 is
     * queried again on each call.
     */
    private int numberOfClients = 0;
    
    /**
     * Byte-size thresholds, concatenated as decimal literals into the CASE clauses below; for
     * example SIZE_100MB is 104857600. The 2GB and 4GB products carry an L so they are computed in
     * long, because 2147483648 exceeds the int range; the smaller products fit in int before
     * widening.
     */
    public static final long SIZE_100MB = 100 * 1024 * 1024;
    public static final long SIZE_200MB = 200 * 1024 * 1024;
    public static final long SIZE_500MB = 500 * 1024 * 1024;
    public static final long SIZE_256MB = 256 * 1024 * 1024;
    public static final long SIZE_512MB = 512 * 1024 * 1024;
    public static final long SIZE_1GB = 1024 * 1024 * 1024;
    public static final long SIZE_2GB = 2 * 1024 * 1024 * 1024L;
    public static final long SIZE_4GB = 4 * 1024 * 1024 * 1024L;
    
    public TableDataDAOImpl() {
    }
    
    /**
     * Fills a ClientTO with the total agent count plus three counts over the join of non-deleted
     * sem_client and sem_agent rows on computer_id: policy_mode 0, policy_mode 1 and group_is_ou
     * 1. Each count is a separate scalar query; a null result from DatabaseHelper.execute becomes
     * 0, otherwise the result is cast to Integer. The call also refreshes the cached
     * numberOfClients field.
     */
    @Override
    public ClientTO getClientInformation() throws SQLException {
        ClientTO client = new ClientTO();
        numberOfClients = getNumberOfClients();
        client.setNumberOfAllClients(numberOfClients);
        // The base filter ends with a space and each variant appends one more AND condition, so
        // the three queries differ only in their last predicate.
        String baseSql = "select count(1) from sem_client sc with (nolock), sem_agent sa with (nolock) " +
                "where sc.computer_id = sa.computer_id and sc.deleted = 0 and sa.deleted = 0 ";
        String sql = baseSql + " and policy_mode = 0";
        Object result = DatabaseHelper.execute(sql);
        client.setNumberOfClientsInUserMode(result == null ? 0 : (Integer)result);

        sql = baseSql + " and policy_mode = 1";
        result = DatabaseHelper.execute(sql);
        client.setNumberOfClientsInComputerMode(result == null ? 0 : (Integer)result);
        
        sql = baseSql + " and group_is_ou = 1";
        result = DatabaseHelper.execute(sql);
        client.setNumberOfClientsInOUGroup(result == null ? 0 : (Integer)result);
        
        PingLogger.logFineMessage("Client information: " + client);
        
        return client;
    }
    /**
     * Returns one ClientOsTO for each distinct OPERATION_SYSTEM and KERNEL pair among non-deleted
     * SEM_COMPUTER rows whose OS text does not contain 'windows', together with the row count of
     * that pair; the list is empty when no row matches.
     */
    @Override
    public List<ClientOsTO> getClientOsInformation() throws SQLException {
        
        String sql = "SELECT OPERATION_SYSTEM, KERNEL, COUNT(*) AS TOTAL FROM SEM_COMPUTER WITH (NOLOCK) WHERE DELETED = 0 AND OPERATION_SYSTEM NOT LIKE '%windows%' GROUP BY OPERATION_SYSTEM, KERNEL";
        
        final List<ClientOsTO> result = new LinkedList<ClientOsTO>();
        // The list is declared final so the anonymous callback can append to it, and it is
        // returned once executeQuery has finished.
        DatabaseHelper.executeQuery(sql, 
                                    new DatabaseHelper.SQLCallback() {

                                        // Reads only the current row of rset and never advances
                                        // it, leaving row iteration to DatabaseHelper; columns are
                                        // read by position in select order: OS, kernel, count.
                                        public void callback(Connection conn, ResultSet rset) throws SQLException {
                                            ClientOsTO clientOs = new ClientOsTO();
                                            String os = rset.getString(1);
                                            // Values that StringUtilities.isEmpty reports as empty
                                            // are stored as an empty string, so the transfer
                                            // object receives a string rather than a SQL NULL.
                                            if (StringUtilities.isEmpty(os)) {
                                                os = "";
                                            }
                                            clientOs.setOperatingSystem(os);
                                            
                                            String kernel = rset.getString(2);
                                            if (StringUtilities.isEmpty(kernel)) {
                                                kernel = "";
                                            }
                                            
                                            clientOs.setKernel(kernel);
                                            clientOs.setCount(rset.getInt(3));
                                            result.add(clientOs);
                                            
                                        }                
                                    });      
        return result;        
    }
    
    /**
     * Tests membership in a fixed list of fourteen product-type codes by linear scan. The array is
     * rebuilt on each call, and any code not in it, including a negative value, returns false.
     */
    private boolean IsEmbeddedSystem(int systemProductType) 
    {
    	final int PRODUCT_TYPE_EMBEDDED = 0x41;
        final int PRODUCT_TYPE_PROFESSIONAL_EMBEDDED = 0x3a;
        
        final int PRODUCT_TYPE_EMBEDDED_AUTOMOTIVE = 0x55;
        final int PRODUCT_TYPE_EMBEDDED_INDUSTRIAL_A = 0x56;
        final int PRODUCT_TYPE_THIN_PC = 0x57;
        final int PRODUCT_TYPE_EMBEDDED_A = 0x58;
        
        final int PRODUCT_TYPE_EMBEDDED_INDUSTRY = 0x59;        
        final int PRODUCT_TYPE_EMBEDDED_E = 0x5a;        
        final int PRODUCT_TYPE_EMBEDDED_INDUSTRY_E = 0x5b;        
        final int PRODUCT_TYPE_EMBEDDED_INDUSTRY_A_E = 0x5c;
        
        final int PRODUCT_TYPE_EMBEDDED_INDUSTRY_EVALUATION = 0x69;        
        final int PRODUCT_TYPE_EMBEDDED_INDUSTRY_E_EVALUATION = 0x6a;        
        final int PRODUCT_TYPE_EMBEDDED_EVALUATION = 0x6b;  
        final int PRODUCT_TYPE_EMBEDDED_E_EVALUATION = 0x6c;
        
        int[] embeddedSystemProductTypeList = {PRODUCT_TYPE_EMBEDDED,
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
                PRODUCT_TYPE_EMBEDDED_E_EVALUATION};
        
        for (int embeddedSystemProductType : embeddedSystemProductTypeList) 
        {
            if (embeddedSystemProductType == systemProductType) 
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * True only for major version 6 with minor version 2 or 3 and an embedded product type. It is
     * checked before the Win7 test, although the two cannot both hold because their minor versions
     * differ.
     */
    private boolean IsWin8OrWin81EmbeddedSystem(int majorVersion, int minorVersion, int productType) 
    {
        if ((6 == majorVersion) && 
                ((2 == minorVersion) || (3 == minorVersion)) &&
                IsEmbeddedSystem(productType)) 
        {
            return true;            
        }
        
        return false;
    }
   
    /**
     * True only for major version 6, minor version 1 and an embedded product type.
     */
    private boolean IsWin7EmbeddedSystem(int majorVersion, int minorVersion, int productType) 
    {
        if ((6 == majorVersion) && 
                (1 == minorVersion) &&
                IsEmbeddedSystem(productType)) 
        {
            return true;            
        }
        
        return false;
    }
    
    /**
     * Unlike the version 6 checks, the minor version is not examined: any major version 5 with an
     * embedded product type matches, so major 5 minor 1 and major 5 minor 2 both qualify.
     */
    private boolean IsWinXPOr2009EmbeddedSystem(int majorVersion, int minorVersion, int productType) 
    {
        if ((5 == majorVersion) &&
                IsEmbeddedSystem(productType)) 
        {
            return true;            
        }
        
        return false;
    }    
    
    
    /**
     * Adds one grouped row's client count to an accumulator. The total always grows. Each
     * write-filter bucket grows only when its flag is exactly 1, so 0 and the 127 used for NULL
     * add nothing there. Example: clientCount 5, ewf 1, fbwf 127, uwf 0, installationType 0 and
     * hypervisorId 2 add 5 to the total, EWF, standard size and MS hypervisor counts.
     */
    private void addToClientPropertyStatisticsTO(int clientCount, int ewf, int fbwf, int uwf, 
            int installationType, int hypervisorId, ClientPropertyStatisticsTO clientTO) 
    {   
        clientTO.setCountOfTotalClients(clientTO.getCountOfTotalClients() + clientCount);

        if (1 == ewf) {
            clientTO.setCountOfEWFEnabledClients(clientTO.getCountOfEWFEnabledClients() + clientCount);
        }
        
        if (1 == fbwf) {
            clientTO.setCountOfFBWFEnabledClients(clientTO.getCountOfFBWFEnabledClients() + clientCount);            
        }
        
        if (1 == uwf) {
            clientTO.setCountOfUWFEnabledClients(clientTO.getCountOfUWFEnabledClients() + clientCount);            
        }      
        
        // Install type is two-way: 1 counts as reduced size and every other value, including 0,
        // counts as standard, so reduced plus standard always equals the total.
        if (1 == installationType) {
            clientTO.setCountOfReducedSizeClients(clientTO.getCountOfReducedSizeClients() + clientCount);            
        } else {
            clientTO.setCountOfStandardSizeClients(clientTO.getCountOfStandardSizeClients() + clientCount);
        }
        
        // Hypervisor ids 0 to 3 each map to one bucket; any other id is counted only in the total.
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
     * Adds a grouped row's client count to the total, then to at most one CPU, one memory and one
     * free-disk bucket. It matches the labels produced by the CASE clauses against enum names
     * without regard to case. The CPU_UNKNOWN, MEMORY_UNKNOWN and DISK_FREE_UNKNOWN labels have no
     * branch here, and null strings never match because equalsIgnoreCase(null) is false, so such
     * rows add to the total only.
     */
    private void addToClientPropertyHardwareStatisticsTO(int clientCount, String cpu, String memory, String freeDisk, 
                                                ClientPropertyHardwareStatisticsTO clientTO)
    {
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
        
        // The memory chain is independent of the CPU chain above, so a single row lands in one CPU
        // bucket and one memory bucket at the same time.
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
     * Groups non-deleted agents joined to their computer by install type, packed OS word, three
     * write-filter flags and hypervisor vendor, and sums each group's CLIENT_COUNT into four
     * accumulators. Every row feeds allClientsTO, and at most one embedded accumulator also
     * receives it, so each embedded total is a subset of the all-clients total. Accumulators with
     * a zero total are left out, so the list is empty when no agent matches and otherwise keeps
     * the order Win8/8.1, Win7, XP/2009, all clients.
     */
    @Override
    public List<ClientPropertyStatisticsTO>  getClientPropertyStatisticsInformation() throws SQLException {
        List<ClientPropertyStatisticsTO> result = new ArrayList<ClientPropertyStatisticsTO>();
        String sql = "select COUNT(*) as CLIENT_COUNT, SEM_AGENT.INSTALL_TYPE, SEM_AGENT.R_OS_TYPE, " +
        		     "SEM_COMPUTER.EWF, SEM_COMPUTER.FBWF, SEM_COMPUTER.UWF, SEM_COMPUTER.HYPERVISOR_VENDOR_ID " +
        		     "from SEM_AGENT, SEM_COMPUTER WITH (NOLOCK)" +
        		     "where SEM_AGENT.COMPUTER_ID = SEM_COMPUTER.COMPUTER_ID and SEM_AGENT.DELETED = 0  group by " +
        		     "SEM_AGENT.INSTALL_TYPE, SEM_AGENT.R_OS_TYPE, SEM_COMPUTER.EWF, " +
        		     "SEM_COMPUTER.FBWF, SEM_COMPUTER.UWF, SEM_COMPUTER.HYPERVISOR_VENDOR_ID";
        
        
        // Declared final so the anonymous callback can add to them across rows; each one is tagged
        // with its PingType sub-module id before the query runs.
        final ClientPropertyStatisticsTO embeddedWin8AndWin81TO = new ClientPropertyStatisticsTO();
        final ClientPropertyStatisticsTO embeddedWin7TO = new ClientPropertyStatisticsTO();
        final ClientPropertyStatisticsTO embeddedWinXPTO = new ClientPropertyStatisticsTO();
        final ClientPropertyStatisticsTO allClientsTO = new ClientPropertyStatisticsTO();
        
        embeddedWin8AndWin81TO.setSubModuleId(PingType.ClientPropertyStatistics.EmbeddedWin8AndWin81Clients.getId());
        embeddedWin7TO.setSubModuleId(PingType.ClientPropertyStatistics.EmbeddedWin7Clients.getId());
        embeddedWinXPTO.setSubModuleId(PingType.ClientPropertyStatistics.EmbeddedXPAnd2009Clients.getId());
        allClientsTO.setSubModuleId(PingType.ClientPropertyStatistics.AllClients.getId());
        
        DatabaseHelper.executeQuery(
                sql, 
                new DatabaseHelper.SQLCallback() {
                    public void callback(Connection conn, ResultSet rset) throws SQLException {

                        int clientCount = rset.getInt("CLIENT_COUNT");
                        int osType = rset.getInt("R_OS_TYPE");
                        // R_OS_TYPE packs the product type in bits 24 to 31, the major version in
                        // bits 16 to 23 and the minor version in bits 8 to 15; bits 0 to 7 are
                        // ignored. Example: 0x41060200 gives product 0x41, major 6 and minor 2,
                        // which takes the Win8/8.1 branch. The arithmetic shift leaves a negative
                        // product type when bit 31 is set, and such a value never matches the
                        // embedded list.
                        int productType = osType >> 24;
                        int majorVersion = (osType & 0xFF0000) >> 16;
                        int minorVersion = (osType & 0xFF00) >> 8;
                        
                        // wasNull reports on the most recent getter, so each check must directly
                        // follow its own getInt. getInt alone returns 0 for NULL, which could not
                        // be told apart from a disabled filter.
                        int ewf = rset.getInt("EWF");                        
                        /*
                         * The column of EWF, FBWF, or UWF in SEM_COMPUTER table
                         * has the value of 127 for unknown EWF, FBWF or UWF
                         */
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
                        
                        // The all-clients accumulator is updated before and independently of the
                        // embedded chain, and the else-if order adds a row to at most one embedded
                        // accumulator.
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
        
        // An accumulator is returned only if some row reached it, because its total grows on every
        // add.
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
     * Works like the property statistics method but groups on the OS word and three SQL CASE
     * labels, so each row is one combination of CPU, memory and free-disk bucket. The CASE
     * expressions are repeated in GROUP BY because SQL Server does not accept select-list aliases
     * there. Both copies come from the same builders, so they stay identical.
     */
    @Override
    public List<ClientPropertyHardwareStatisticsTO>  getClientPropertyHardwareStatisticsInformation() throws SQLException {
        List<ClientPropertyHardwareStatisticsTO> result = new ArrayList<ClientPropertyHardwareStatisticsTO>();
        String sql = "SELECT COUNT(*) as CLIENT_COUNT, SEM_AGENT.R_OS_TYPE as R_OS_TYPE, " +
                       buildCPUAggregateClause() + " AS CPU, " +
                       buildMemoryAggregateClause() + " AS MEMORY, " +
                       buildFreeDiskAggregateClause() + " AS FREE_DISK " +
                     "FROM SEM_AGENT, SEM_COMPUTER WITH (NOLOCK) " +
                     "WHERE SEM_AGENT.COMPUTER_ID = SEM_COMPUTER.COMPUTER_ID and SEM_AGENT.DELETED = 0  " +
                     "GROUP BY SEM_AGENT.R_OS_TYPE, " + 
                     buildCPUAggregateClause() + 
                     ", " + buildMemoryAggregateClause() + 
                     ", " + buildFreeDiskAggregateClause(); 
        
        final ClientPropertyHardwareStatisticsTO  embeddedWin8AndWin81TO = new ClientPropertyHardwareStatisticsTO();
        final ClientPropertyHardwareStatisticsTO  embeddedWin7TO = new ClientPropertyHardwareStatisticsTO();
        final ClientPropertyHardwareStatisticsTO  embeddedWinXPTO = new ClientPropertyHardwareStatisticsTO();
        final ClientPropertyHardwareStatisticsTO  allClientsTO = new ClientPropertyHardwareStatisticsTO();
        
        embeddedWin8AndWin81TO.setSubModuleId(PingType.ClientPropertyHardwareStatistics.EmbeddedWin8AndWin81Clients.getId());
        embeddedWin7TO.setSubModuleId(PingType.ClientPropertyHardwareStatistics.EmbeddedWin7Clients.getId());
        embeddedWinXPTO.setSubModuleId(PingType.ClientPropertyHardwareStatistics.EmbeddedXPAnd2009Clients.getId());
        allClientsTO.setSubModuleId(PingType.ClientPropertyHardwareStatistics.AllClients.getId());
        
        DatabaseHelper.executeQuery(
                sql, 
                new DatabaseHelper.SQLCallback() {
                    public void callback(Connection conn, ResultSet rset) throws SQLException {
                        int clientCount = rset.getInt("CLIENT_COUNT");
                        int osType = rset.getInt("R_OS_TYPE");
                        // Uses the same bit layout as the property statistics callback: product
                        // type in the top byte, then major and minor version in the next two
                        // bytes.
                        int productType = osType >> 24;
                        int majorVersion = (osType & 0xFF0000) >> 16;
                        int minorVersion = (osType & 0xFF00) >> 8;
                        
                        String cpu = rset.getString("CPU");
                        String memory = rset.getString("MEMORY");
                        String freeDisk = rset.getString("FREE_DISK");
                       
                        
                        // The labels arrive as the enum names written by the CASE builders and are
                        // matched back by name in addToClientPropertyHardwareStatisticsTO.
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
     * Returns the cached agent count and queries only while the cache holds 0. Once
     * getClientInformation or this method has stored a nonzero count, later calls return it
     * without checking the database again.
     */
    @Override
    public int numberOfClients() throws SQLException {
        if (numberOfClients == 0) {
            numberOfClients = getNumberOfClients();
        }
        return numberOfClients;
    }

    
    /**
     * Counts non-deleted SEM_SVA rows with one scalar query; a null result becomes 0.
     */
    @Override
    public int numberOfSVA() throws SQLException {
        String sql = "select count(1) from SEM_SVA with (nolock) where deleted = 0";
        Object result = DatabaseHelper.execute(
                sql);
        int numberOfSVA = result == null ? 0 : (Integer)result;
        
        PingLogger.logFineMessage("Number of SVA: " + numberOfSVA);
        
        return numberOfSVA;
    }

    
    /**
     * Returns a two-element array: index 0 is a List<String> of group ids and index 1 a
     * List<Integer> of their non-deleted client counts. The two lists are parallel, ordered by
     * count descending and hold at most n entries. A non-positive n is raised to 1 before it is
     * written into the TOP clause, so n = -3 yields at most one group.
     */
    @Override
    public Object[] getTopGroupsRankedByClient(int n) throws SQLException {
        if (n <= 0) {
            n = 1;
        }
        final List<String> resultStr = new ArrayList<String>();
        final List<Integer> resultInt = new ArrayList<Integer>();
        
        String sql = "SELECT TOP " + n + " GROUP_ID, COUNT(CLIENT_ID) AS CLIENT_NUMBER FROM SEM_CLIENT WITH (NOLOCK) WHERE DELETED = 0 GROUP BY GROUP_ID ORDER BY CLIENT_NUMBER DESC";       
        
        DatabaseHelper.executeQuery(
                sql, 
                new DatabaseHelper.SQLCallback() {
                    public void callback(Connection conn, ResultSet rset) throws SQLException {
                        // Both lists are appended together for every row, which keeps each index
                        // pointing at the same group in both lists.
                        resultStr.add(rset.getString(1));
                        resultInt.add(rset.getInt(2));
                    }                
                });        
        PingLogger.logFineMessage("The top group list: " + resultStr);
        
        return new Object[]{resultStr, resultInt};
    }
    
    
    /**
     * Counts V_SERVER_SYSTEM_LOG rows per event id for the ids given by
     * PingType.ReplicationFailureEvent.getSQLCondition. That string is appended directly after IN,
     * so it must supply the parenthesized list. Only ids with a positive count are kept; ids
     * without rows produce no group at all.
     */
    @Override
    public List<ReplicationEventTO> getReplicationFailureEvent() throws SQLException {
        String sql = "SELECT EVENT_ID, COUNT(EVENT_ID) AS EVENT_COUNT FROM V_SERVER_SYSTEM_LOG WITH (NOLOCK) WHERE  EVENT_ID IN "
                + PingType.ReplicationFailureEvent.getSQLCondition() + " GROUP BY EVENT_ID";
        
        final List<ReplicationEventTO> result = new ArrayList<ReplicationEventTO>();
        DatabaseHelper.executeQuery(
                sql, 
                new DatabaseHelper.SQLCallback() {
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
     * Counts non-deleted NOTIFICATION rows per TYPE and passes each type string with its count to
     * the transfer object; how types map to fields is decided by setNumberOfConditionType. When
     * there are no rows, the object is returned as constructed.
     */
    @Override
    public NotificationConditionTO getNotificationConditionInfo() throws SQLException {
        String sql = "SELECT N.TYPE, COUNT(N.TYPE) AS TYPE_COUNT FROM NOTIFICATION N WITH (NOLOCK) WHERE DELETED = 0 GROUP BY N.TYPE";
        final NotificationConditionTO result = new NotificationConditionTO();
        DatabaseHelper.executeQuery(
                sql, 
                new DatabaseHelper.SQLCallback() {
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
     * Counts user-initiated scans that started at or after the server time minus the given span. A
     * negative span is rejected with IllegalArgumentException, and 0 makes the window start at the
     * current server time. Example: 604800000 ms, which is 7 days, sets the lower bound to 7 days
     * before the server clock.
     */
    @Override
    public ScanInformationTO getScanInformation(long noOfLastDaysInMilliSeconds) throws SQLException {
        if (noOfLastDaysInMilliSeconds < 0) {
            throw new IllegalArgumentException("No. of days in milliseconds can not be less than 0");
        }
        long serverTime = TimeUtil.getServerTime();
        Calendar calendar = Calendar.getInstance();
        // The Calendar only carries the millisecond value; the cutoff is bound as a java.sql.Date
        // parameter instead of being concatenated into the SQL.
        calendar.setTimeInMillis(serverTime - noOfLastDaysInMilliSeconds);
        Date lastWeekDate = new Date(calendar.getTimeInMillis());
        
        //User initiated scans are counted as both manual scans and scan now scans
        
        String sql = " SELECT COUNT(S.SCAN_ID) AS SCAN_COUNT FROM SCANS S WITH (NOLOCK) "
            + "WHERE S.DELETED = 0 AND S.STARTDATETIME >= ? "
            + "AND ( S.SCAN_TYPE LIKE 'ScanNow%' " 
                    + "OR S.SCAN_TYPE LIKE 'Manual Scan' ) GROUP BY S.DELETED ";        
                
        // Every counted row has DELETED = 0, so GROUP BY S.DELETED produces one row when any scan
        // matches and no row otherwise, leaving at most one count to read. 'ScanNow%' matches any
        // type that starts with ScanNow, while 'Manual Scan' has no wildcard and matches only that
        // text.
        final ScanInformationTO result = new ScanInformationTO();
        DatabaseHelper.executeQuery(
                sql, 
                new DatabaseHelper.SQLCallback() {
                    public void callback(Connection conn, ResultSet rset) throws SQLException {
                      
                           int count = rset.getInt(1);
                           result.setNumberOfUserInitiaedScans(count);
                        
                    }                
                }, 
                new Object[]{lastWeekDate});  
        PingLogger.logFineMessage("The total no. of user initiated scans :[" + 
                result.getNumberOfUserInitiaedScans() + "]");
        
        return result;
    }
 
    
    /**
     * Counts content_events rows per content name and reason code for this server within the last
     * telemetry interval, ending now. The window is taken from the local clock through
     * java.util.Date, not from TimeUtil.getServerTime as in getScanInformation, and both bounds
     * are inclusive.
     */
    @Override 
    public List<FullContentDownloadEventTO> getFullContentDownloadStatistics() throws SQLException {
        
        java.util.Date dtEnd = new java.util.Date();
        
        Timestamp timeEnd = new Timestamp(dtEnd.getTime());
        
        long lTimeEnd = timeEnd.getTime();
        
        // time_stamp is compared as a plain number against epoch milliseconds, and getInterval is
        // subtracted directly from that value. Example: an end of 5000000 with an interval of
        // 3600000 gives a start of 1400000.
        long lTimeStart = lTimeEnd - TelemetrydataTask.getInterval();        
 
        // The two bounds and the server id are concatenated into the SQL text, the id inside
        // single quotes.
        String sql = "select content_name, reason_code, count(*) as count from content_events where time_stamp >= " + lTimeStart +
                " and time_stamp <= " + lTimeEnd + " and server_id='" + ScmProperties.getServerId() + "' group by content_name, reason_code";

        PingLogger.logFineMessage("Full Content events sql = " + sql);
        
        final List<FullContentDownloadEventTO> result = new ArrayList<FullContentDownloadEventTO>();
        DatabaseHelper.executeQuery(
                sql, 
                new DatabaseHelper.SQLCallback() {
                    public void callback(Connection conn, ResultSet rset) throws SQLException {
                        // Every row is kept, with no count filter, unlike the replication event
                        // callback.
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
     * Counts non-deleted SEM_AGENT rows only, without the sem_client join used for the mode counts
     * in getClientInformation, so the total and the mode counts come from different row sets.
     */
    private int getNumberOfClients() throws SQLException {
        String sql = "select count(1) from SEM_AGENT with (nolock) where deleted = 0";
        Object result = DatabaseHelper.execute(
                    sql);
        return result == null ? 0 : (Integer)result;
    }
    
    /**
     * Builds a CASE expression that labels SEM_AGENT.FREE_DISK with a FreeDisk enum name. Each
     * range excludes its lower bound and includes its upper bound, so exactly 104857600 is
     * DISK_FREE_SPACE_100MB_OR_LESS and 104857601 is DISK_FREE_SPACE_100MB_TO_200MB. Values of 0
     * or below, and NULL, fall through to DISK_FREE_UNKNOWN. Example: 157286400 passes > 104857600
     * and <= 209715200 and so gets DISK_FREE_SPACE_100MB_TO_200MB.
     */
    private static String buildFreeDiskAggregateClause() {
        return "CASE  " +
                "WHEN SEM_AGENT.FREE_DISK > 0 AND SEM_AGENT.FREE_DISK <= "+ SIZE_100MB + " THEN '" +
                        ClientPropertyHardwareStatisticsTO.FreeDisk.DISK_FREE_SPACE_100MB_OR_LESS.name() +
                "' WHEN SEM_AGENT.FREE_DISK > " + SIZE_100MB + " AND SEM_AGENT.FREE_DISK <= " + SIZE_200MB + " THEN '" +
                        ClientPropertyHardwareStatisticsTO.FreeDisk.DISK_FREE_SPACE_100MB_TO_200MB.name() +
                "' WHEN SEM_AGENT.FREE_DISK > " + SIZE_200MB + " AND SEM_AGENT.FREE_DISK <= " + SIZE_500MB + " THEN '" + 
                        ClientPropertyHardwareStatisticsTO.FreeDisk.DISK_FREE_SPACE_200MB_TO_500MB.name() +
                "' WHEN SEM_AGENT.FREE_DISK > " + SIZE_500MB + " AND SEM_AGENT.FREE_DISK <= " + SIZE_1GB + " THEN '" +
                        ClientPropertyHardwareStatisticsTO.FreeDisk.DISK_FREE_SPACE_500MB_TO_1GB.name() +
                "' WHEN SEM_AGENT.FREE_DISK > " + SIZE_1GB + " AND SEM_AGENT.FREE_DISK <= " + SIZE_2GB + " THEN '" +
                        ClientPropertyHardwareStatisticsTO.FreeDisk.DISK_FREE_SPACE_1GB_TO_2GB.name() +
                "' WHEN SEM_AGENT.FREE_DISK > " + SIZE_2GB + " THEN '" +
                        ClientPropertyHardwareStatisticsTO.FreeDisk.DISK_FREE_SPACE_MORE_THAN_2GB.name() + 
                "' ELSE '" +
                        ClientPropertyHardwareStatisticsTO.FreeDisk.DISK_FREE_UNKNOWN.name() + "' " +
                "END ";
    }
    
    /**
     * Uses the same scheme for SEM_COMPUTER.MEMORY with Memory enum names and ranges up to
     * SIZE_4GB, which is 4294967296. Anything above that is MEMORY_MORE_THAN_4GB, and a memory of
     * 0, a negative value or NULL is MEMORY_UNKNOWN. Example: 3221225472 is above 2147483648 and
     * at most 4294967296, so it gets MEMORY_2GB_TO_4GB.
     */
    private static String buildMemoryAggregateClause() {
        return "CASE  " + 
                "WHEN SEM_COMPUTER.MEMORY > 0 AND SEM_COMPUTER.MEMORY <= " + SIZE_256MB + " THEN '" + 
                        ClientPropertyHardwareStatisticsTO.Memory.MEMORY_256MB_OR_LESS.name()+
                "' WHEN SEM_COMPUTER.MEMORY > "+ SIZE_256MB + " AND SEM_COMPUTER.MEMORY <= " + SIZE_512MB + " THEN '" + 
                        ClientPropertyHardwareStatisticsTO.Memory.MEMORY_256MB_TO_512MB.name()+
                "' WHEN SEM_COMPUTER.MEMORY > "+ SIZE_512MB + " AND SEM_COMPUTER.MEMORY <= " + SIZE_1GB + " THEN '" + 
                        ClientPropertyHardwareStatisticsTO.Memory.MEMORY_512MB_TO_1GB.name()+
                "' WHEN SEM_COMPUTER.MEMORY > "+ SIZE_1GB + " AND SEM_COMPUTER.MEMORY <= " + SIZE_2GB + " THEN '" + 
                        ClientPropertyHardwareStatisticsTO.Memory.MEMORY_1GB_TO_2GB.name()+
                "' WHEN SEM_COMPUTER.MEMORY > "+ SIZE_2GB + " AND SEM_COMPUTER.MEMORY <= " + SIZE_4GB + " THEN '" + 
                        ClientPropertyHardwareStatisticsTO.Memory.MEMORY_2GB_TO_4GB.name()+
                "' WHEN SEM_COMPUTER.MEMORY > "+ SIZE_4GB + " THEN '" + 
                        ClientPropertyHardwareStatisticsTO.Memory.MEMORY_MORE_THAN_4GB.name()+
                "' ELSE '" + ClientPropertyHardwareStatisticsTO.Memory.MEMORY_UNKNOWN.name() +
                "' END ";
    }
    
    /**
     * Labels each computer by PROCESSOR_NUM, and for a single processor also by PROCESSOR_CLOCK
     * against 500, 1000 and 2000. The WHEN branches are tried in order. A single processor with a
     * clock of 0, a negative value or NULL matches none of the first four and fails the later
     * PROCESSOR_NUM tests, so it ends as CPU_UNKNOWN, as does a count of 0 or NULL. Example: one
     * processor at 1800 gets CPU_SINGLE_1GHZ_TO_2GHZ, while two processors get CPU_DUAL whatever
     * the clock.
     */
    private static String buildCPUAggregateClause() {
        return " CASE  " +
                "WHEN SEM_COMPUTER.PROCESSOR_NUM = 1 AND SEM_COMPUTER.PROCESSOR_CLOCK > 0 AND SEM_COMPUTER.PROCESSOR_CLOCK <= 500 THEN '" +
                        ClientPropertyHardwareStatisticsTO.CPU.CPU_SINGLE_500MHZ_OR_BELOW.name() + 
                "' WHEN SEM_COMPUTER.PROCESSOR_NUM = 1 AND SEM_COMPUTER.PROCESSOR_CLOCK > 500 AND SEM_COMPUTER.PROCESSOR_CLOCK <= 1000 THEN '" +
                        ClientPropertyHardwareStatisticsTO.CPU.CPU_SINGLE_500MHZ_TO_1GHZ.name() + 
                "' WHEN SEM_COMPUTER.PROCESSOR_NUM = 1 AND SEM_COMPUTER.PROCESSOR_CLOCK > 1000 AND SEM_COMPUTER.PROCESSOR_CLOCK <= 2000 THEN '" +
                        ClientPropertyHardwareStatisticsTO.CPU.CPU_SINGLE_1GHZ_TO_2GHZ.name() + 
                "' WHEN SEM_COMPUTER.PROCESSOR_NUM = 1 AND SEM_COMPUTER.PROCESSOR_CLOCK > 2000 THEN '" + 
                        ClientPropertyHardwareStatisticsTO.CPU.CPU_SINGLE_HIGHER_THAN_2GHZ.name() + 
                "' WHEN SEM_COMPUTER.PROCESSOR_NUM = 2 THEN '" + 
                        ClientPropertyHardwareStatisticsTO.CPU.CPU_DUAL.name() +
                "' WHEN SEM_COMPUTER.PROCESSOR_NUM = 3 OR SEM_COMPUTER.PROCESSOR_NUM = 4 THEN '" + 
                        ClientPropertyHardwareStatisticsTO.CPU.CPU_THREE_OR_QUAD.name() + 
                "' WHEN SEM_COMPUTER.PROCESSOR_NUM > 4 THEN '" + 
                        ClientPropertyHardwareStatisticsTO.CPU.CPU_MORE_THAN_QUAD.name() +
                "' ELSE '" + ClientPropertyHardwareStatisticsTO.CPU.CPU_UNKNOWN.name() + "' " + 
                "END ";
    }

    
}
