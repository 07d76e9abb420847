/*
 * Stores and looks up client, computer and agent records through JDBC, along with their GUP_LIST,
 * LAN device, NIC and legacy-agent rows, using SQL with CONVERT, TOP, SET ROWCOUNT and DECLARE.
 * The prepare* binders fill a statement's placeholders in the column order of the matching insert
 * or by-id update. The add, update and delete entry points prepare a statement, bind it and close
 * it again, so the caller keeps ownership of the connection and any transaction. Most deletes are
 * soft: a row gets DELETED=1 with a new USN and, in most cases, a new TIME_STAMP, and only
 * SEM_COMPUTER_NIC rows are physically removed. USNs come from DatabaseUtilities unless the caller
 * passes its own, and during a system upgrade getOnceUSN hands out one cached value. Reads go
 * through the private ComposedStatement, which binds string parameters in the order they were
 * added, picks the base SELECT for a RETRIEVE_* mode and maps rows with processClient,
 * processComputer, processAgent or processLegacyAgent.
 */
package com.ralrora.scm.server.agentmanager;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.table.SemAgent;
import com.ralrora.scm.common.configobject.table.SemClient;
import com.ralrora.scm.common.configobject.table.SemComputer;
import com.ralrora.scm.server.util.ServerLogger;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import java.sql.Connection;
import java.util.Hashtable;
import com.ralrora.scm.util.Utility;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import java.util.List;
import com.ralrora.scm.common.configobject.rpc.SSAOS;
import com.ralrora.scm.common.configobject.rpc.SSANIC;
import com.ralrora.scm.server.db.util.BatchUpdater;
import com.ralrora.scm.common.configobject.rpc.SSANICs;
import com.ralrora.scm.common.configobject.table.LanDeviceExcluded;
import java.sql.Types;
/**
 * Nearly every member is static; the one instance method, add(AbstractSchema), only opens and
 * closes its own default connection around the static add.
 */
public class AgentTableHandler {
    /**
     * When true, getAgentByComputerId queries with a plain WHERE clause instead of
     * AgentComposedStatement, and deleteLanDeviceDetectedByMac compares MAC_ADDRESS without
     * CONVERT. It is a public mutable static, so setting it changes those queries for every caller
     * in the process.
     */
    public static boolean isUnitTest = false;
    /**
     * Row limit per pass in updateAgentStatus. The same constant feeds both the SET ROWCOUNT
     * command and the loop's exit test, so a full pass is recognised only while the two agree.
     */
    private static final int UPDATE_CHUNK_SIZE = 1000;
    /**
     * Same text as the statement updateAgentStatus prepares. Parameter 1 is the new status and
     * parameter 2 the same value, so rows already holding that status do not match.
     */
    private static final String SQL_UPDATEAGENT_STATUS = "update SEM_AGENT set STATUS=? where STATUS!=?";

	/**
	 * Soft-deletes the live agents of one domain, binding USN, the DELETED value and the domain id
	 * in that order. deleteAgentOlderThan builds the same prefix inline and appends its
	 * LAST_UPDATE_TIME filter after it.
	 */
	private static final String SQL_DELETE_OLD_AGENTS = "update SEM_AGENT set USN=?, DELETED=?  where DOMAIN_ID = CONVERT(CHAR(32),?) AND DELETED = 0";
	
	/**
	 * Filter fragment with one placeholder. An agent matches when LAST_UPDATE_TIME is strictly
	 * earlier than the bound cutoff, so with a cutoff of 1000 a time of 999 matches and 1000 does
	 * not.
	 */
	private static final String SQL_WHERE_CLAUSE_OLD_AGENTS = " (LAST_UPDATE_TIME < ?) ";
	/**
	 * Variant for agents flagged IS_NPVDI_CLIENT = 1, which lets those agents be judged against a
	 * cutoff of their own.
	 */
	private static final String SQL_WHERE_CLAUSE_OLD_NPVDI_AGENTS = " (IS_NPVDI_CLIENT = 1 and LAST_UPDATE_TIME < ?) ";
	
	/**
	 * Two halves of one query. Element 0 opens the outer parenthesis and a NOT EXISTS subquery
	 * over live agents, a TIME_STAMP filter goes between the halves, and element 1 closes both
	 * parentheses. getOldDistinctComputerIdsWithoutAgent joins them in exactly that order.
	 */
	private static final String    SQL_SELECT_OLD_COMPUTERS[] = {
		 "select DISTINCT COMPUTER_ID AS COMPUTER_ID "
		+" from SEM_COMPUTER "
		+" where DOMAIN_ID = CONVERT(CHAR(32),?) "
		+" and (not exists (select SEM_AGENT.COMPUTER_ID from SEM_AGENT where SEM_AGENT.COMPUTER_ID = SEM_COMPUTER.COMPUTER_ID and DELETED = 0"
		, 	"))"
	};
	
	/**
	 * Computer-side filter for that subquery. SEM_COMPUTER.TIME_STAMP refers to the outer row, so
	 * the bound time is compared with the computer's stamp, not the agent's.
	 */
	private static final String SQL_WHERE_CLAUSE_OLD_COMPUTERS = " (SEM_COMPUTER.TIME_STAMP >= ?)";
	/**
	 * NPVDI variant of the same filter: it reads IS_NPVDI_CLIENT from the agent row of the
	 * subquery and TIME_STAMP from the outer computer row.
	 */
	private static final String SQL_WHERE_CLAUSE_OLD_NPVDI_COMPUTERS = " (SEM_AGENT.IS_NPVDI_CLIENT = 1 and SEM_COMPUTER.TIME_STAMP >= ?)";

	/**
	 * This is a soft delete keyed on COMPUTER_ID, so an id passed to deleteById in mode DELETE_GUP
	 * must be a computer id.
	 */
	private static String SQL_DELETE_GUP = "update GUP_LIST "
			+ "set DELETED=1,USN=?,TIME_STAMP=? "
			+ "where COMPUTER_ID=CONVERT(CHAR(32),?) ";
    
	/**
	 * Number of rows queued with addBatch before executeBatch runs, in updateClientUsnWithHash and
	 * deleteLanDeviceDetectedByMac. A remainder smaller than this is sent after the loop.
	 */
	private static final int BATCH_COMMIT_THRESHOLD = 100;

    /**
     * Twenty SET placeholders followed by the client id at position 21. prepareClientUpdate fills
     * 1 to 20 and updateClient binds 21; createStatementForUpdateClientById prepares the same
     * text.
     */
    protected final static String SQL_UPDATECLIENTBYID = "update SEM_CLIENT set DOMAIN_ID=?,GROUP_ID=?,GROUP_IS_OU=?,OU_GUID=?,POLICY_MODE=?,COMPUTER_ID=?,HARDWARE_KEY=?,COMPUTER_NAME=?,COMPUTER_DOMAIN_NAME=?,DESCRIPTION=?,USER_NAME=?,FULL_NAME=?,USER_DOMAIN_NAME=?,HASH=?,PIN_MARK=?,EXTRA_FEATURE=?,CREATOR=?,USN=?,TIME_STAMP=?,DELETED=? where CLIENT_ID=CONVERT(CHAR(32),?) ";

    /**
     * Forty-three SET placeholders and the computer id at 44. prepareComputer with bWhereId false
     * fills 1 to 43 and updateComputer binds 44.
     */
    protected final static String SQL_UPDATECOMPUTERBYID = "update SEM_COMPUTER set DOMAIN_ID=?,HARDWARE_KEY=?,COMPUTER_NAME=?,COMPUTER_DOMAIN_NAME=?,COMPUTER_DESCRIPTION=?,PROCESSOR_TYPE=?,PROCESSOR_CLOCK=?,PROCESSOR_NUM=?,MEMORY=?,BIOS_VERSION=?,TPM_DEVICE=?,OPERATION_SYSTEM=?,SERVICE_PACK=?,CURRENT_LOGIN_USER=?,CURRENT_LOGIN_DOMAIN=?,DNS_SERVER1=?,DNS_SERVER2=?,WINS_SERVER1=?,WINS_SERVER2=?,DHCP_SERVER=?,MAC_ADDR1=?,IP_ADDR1=?,GATEWAY1=?,SUBNET_MASK1=?,MAC_ADDR2=?,IP_ADDR2=?,GATEWAY2=?,SUBNET_MASK2=?,MAC_ADDR3=?,IP_ADDR3=?,GATEWAY3=?,SUBNET_MASK3=?,MAC_ADDR4=?,IP_ADDR4=?,GATEWAY4=?,SUBNET_MASK4=?,USN=?,TIME_STAMP=?,DELETED=?,HYPERVISOR_VENDOR_ID=?,BIOS_SERIALNUMBER=?,UUID=?,KERNEL=? where COMPUTER_ID=CONVERT(CHAR(32),?) ";

    /**
     * Forty SET placeholders and the agent id at 41. prepareAgent with bWhereId false fills 1 to
     * 40 and updateAgent binds 41.
     */
    public final static String SQL_UPDATEAGENTBYID = "update SEM_AGENT set AGENT_TYPE=?,R_OS_TYPE=?,COMPUTER_ID=?,DOMAIN_ID=?,GROUP_ID=?,AGENT_VERSION=?,PROFILE_VERSION=?,PROFILE_SERIAL_NO=?,PROFILE_CHECKSUM=?,IDS_VERSION=?,IDS_SERIAL_NO=?,IDS_CHECKSUM=?,HI_STATUS=?,HI_REASONCODE=?,HI_REASONDESC=?,CREATION_TIME=?,STATUS=?,LAST_UPDATE_TIME=?,LAST_SERVER_ID=?,LAST_SITE_ID=?,ATTRIBUTE_EXTENSION=?,FULL_NAME=?,EMAIL=?,JOB_TITLE=?,DEPARTMENT=?,EMPLOYEE_NUMBER=?,EMPLOYMENT_STATUS=?,OFFICE_PHONE=?,MOBILE_PHONE=?,HOME_PHONE=?,USN=?,TIME_STAMP=?,DELETED=?,MAJOR_VERSION=?,MINOR_VERSION=?,TIMEZONE=?,IS_NPVDI_CLIENT=? ,CURRENT_CLIENT_ID=?,OS_BIT_TYPE=?,LAST_CONNECTED_IP_ADDR=? where AGENT_ID=CONVERT(CHAR(32),?) ";

    
    /**
     * Binds a client row for the insert. With bWhereId true the client id goes first and 22
     * placeholders are filled in the column order of SQL_INSERTCLIENT. The list includes
     * CREATION_TIME, which the by-id update has no column for, so updates bind through
     * prepareClientUpdate instead.
     */
    public static void prepareClient(PreparedStatement pstmt, SemClient r, long usn, boolean bWhereId) throws SQLException
    {
    	// Whitespace-only group ids are refused as well as null ones. The error is logged and
    	// rethrown wrapped in a SQLException, so no column is bound and the caller's executeUpdate
    	// never runs.
    	if((r.getOptGroupId() == null) || r.getOptGroupId().trim().length() == 0)
    	{
    		Exception e = new Exception("GROUP_ID at table SEM_CLIENT cannot be null or blank!");
    		ServerLogger.log(e);
    		throw new SQLException(e);
    	}
    	
        // The running index keeps each setter tied to its column position. A new column has to be
        // added at the same place here, in the SQL text and in processClient.
        int step=1;
        if(bWhereId)
            pstmt.setString(step++, r.getClientId());
        pstmt.setString(step++, (r.getOptDomainId()));
        pstmt.setString(step++, (r.getOptGroupId()));
        pstmt.setInt(step++, r.getOptGroupIsOu());
        pstmt.setString(step++, (r.getOptOuGuid()));
        pstmt.setInt(step++, r.getOptPolicyMode());
        pstmt.setString(step++, (r.getOptComputerId()));
        pstmt.setString(step++, (r.getOptHardwareKey()));
        pstmt.setString(step++, (r.getOptComputerName()));
        pstmt.setString(step++, (r.getOptComputerDomainName()));
        pstmt.setString(step++, (r.getOptDescription()));
        pstmt.setString(step++, (r.getOptUserName()));
        pstmt.setString(step++, (r.getOptFullName()));
        pstmt.setString(step++, (r.getOptUserDomainName()));
        
        // A missing hash is generated before binding, and the next line reads the hash back from
        // r, so the object and the stored column carry the same value.
        if(r.getOptHash() == null || r.getOptHash().length() < 1)
            AgentManager.generateHash(r, true);
        pstmt.setString(step++, (r.getOptHash()));        
        pstmt.setInt(step++, r.getOptPinMark());
        pstmt.setInt(step++, r.getOptExtraFeature());
        pstmt.setInt(step++, r.getOptCreator());
        // CREATION_TIME is bound only by this insert binder; updates never change it.
        pstmt.setLong(step++, r.getOptCreationTime());
        pstmt.setLong(step++, usn);
        // TIME_STAMP is always the server time at binding, never the value already held in r, so
        // every write restamps the row.
        pstmt.setLong(step++, TimeUtil.getServerTime());
        pstmt.setInt(step++, r.getDeleted());
    }
    
    /**
     * Fills positions 1 to 20 of the by-id client update in SET order and leaves position 21, the
     * client id, to the caller.
     */
    public static void prepareClientUpdate(PreparedStatement pstmt, SemClient r, long usn) throws SQLException
    {
        int step=1;
        pstmt.setString(step++, (r.getOptDomainId()));
        pstmt.setString(step++, (r.getOptGroupId()));
        pstmt.setInt(step++, r.getOptGroupIsOu());
        pstmt.setString(step++, (r.getOptOuGuid()));
        pstmt.setInt(step++, r.getOptPolicyMode());
        pstmt.setString(step++, (r.getOptComputerId()));
        pstmt.setString(step++, (r.getOptHardwareKey()));
        pstmt.setString(step++, (r.getOptComputerName()));
        pstmt.setString(step++, (r.getOptComputerDomainName()));
        pstmt.setString(step++, (r.getOptDescription()));
        pstmt.setString(step++, (r.getOptUserName()));
        pstmt.setString(step++, (r.getOptFullName()));
        pstmt.setString(step++, (r.getOptUserDomainName()));
        
        if(r.getOptHash() == null || r.getOptHash().length() < 1)
            AgentManager.generateHash(r, true);
        pstmt.setString(step++, (r.getOptHash()));        
        pstmt.setInt(step++, r.getOptPinMark());
        pstmt.setInt(step++, r.getOptExtraFeature());
        pstmt.setInt(step++, r.getOptCreator());
        // A negative usn falls back to the USN stored in the row, or 0 when it has none. For
        // example, usn -1 with a row USN of 57 binds 57. updateClient passes either the caller's
        // positive value or a new one from getUSN.
        if(usn < 0)
            usn = (r.getUSN() == null ? 0 : r.getUSN().longValue());
        pstmt.setLong(step++, usn);
        pstmt.setLong(step++, TimeUtil.getServerTime());
        pstmt.setInt(step++, r.getDeleted());
    }

    /**
     * Binds an agent row. With bWhereId true the agent id comes first and all 41 insert
     * placeholders are filled; with false the 40 SET values of the by-id update are filled and the
     * caller binds the id at 41.
     */
    protected static void prepareAgent(PreparedStatement pstmt, SemAgent   r, SemClient client, long usn, boolean bWhereId) throws Throwable
    {
        int step=1;
        if (bWhereId) {
            pstmt.setString(step++, r.getAgentId());
        }
        pstmt.setString(step++, r.getOptAgentType());
        pstmt.setInt(step++, r.getOptROsType());
        pstmt.setString(step++, r.getOptComputerId());
        pstmt.setString(step++, r.getOptDomainId());
        pstmt.setString(step++, r.getOptGroupId());
        pstmt.setString(step++, r.getOptAgentVersion());
        pstmt.setString(step++, r.getOptProfileVersion());
        pstmt.setString(step++, r.getOptProfileSerialNo());
        pstmt.setString(step++, r.getOptProfileChecksum());
        pstmt.setString(step++, r.getOptIdsVersion());
        pstmt.setString(step++, r.getOptIdsSerialNo());
        pstmt.setString(step++, r.getOptIdsChecksum());
        pstmt.setInt(step++, r.getOptHiStatus());
        pstmt.setInt(step++, r.getOptHiReasoncode());
        pstmt.setString(step++, r.getOptHiReasondesc());
        pstmt.setLong(step++, r.getOptCreationTime());
        pstmt.setInt(step++, r.getOptStatus());
        pstmt.setLong(step++, r.getOptLastUpdateTime());
        pstmt.setString(step++, r.getOptLastServerId());
        pstmt.setString(step++, r.getOptLastSiteId());
        pstmt.setString(step++, r.getOptAttributeExtension());
        pstmt.setString(step++, r.getOptFullName());
        pstmt.setString(step++, r.getOptEmail());
        pstmt.setString(step++, r.getOptJobTitle());
        pstmt.setString(step++, r.getOptDepartment());
        pstmt.setString(step++, r.getOptEmployeeNumber());
        pstmt.setString(step++, r.getOptEmploymentStatus());
        pstmt.setString(step++, r.getOptOfficePhone());
        pstmt.setString(step++, r.getOptMobilePhone());
        pstmt.setString(step++, r.getOptHomePhone());
        // Exactly -1 selects the USN already held in the row; any other value, including other
        // negatives, is bound as given.
        pstmt.setLong(step++, (usn == -1 ? r.getUSN().longValue() : usn));
        pstmt.setLong(step++, TimeUtil.getServerTime());
        pstmt.setInt(step++, r.getDeleted());
        pstmt.setInt(step++, r.getOptAgentVersionMajor());
        pstmt.setInt(step++, r.getOptAgentVersionMinor());
        pstmt.setInt(step++, r.getOptTimezone());
        pstmt.setInt(step++, r.getOptIsNPVDIClient());
        // CURRENT_CLIENT_ID is taken from the client argument, not from r.getOptCurrentClientId().
        // When client is null the column is written as a NULL CHAR, so writing an agent without a
        // client clears it.
        if(client == null)
            pstmt.setNull(step++, java.sql.Types.CHAR);
        else
            pstmt.setString(step++, client.getClientId());
        pstmt.setString(step++, r.getOptOsBitType());
        pstmt.setBytes(step++, r.getOptLastConnectedIpAddr());
    }
    
    /**
     * Binds a computer row. bWhereId true puts the computer id first and fills the 44 insert
     * placeholders; false fills the 43 SET values and leaves position 44 to updateComputer.
     * OS_LANG and DISK_TOTAL, which processComputer reads, are not written here.
     */
    protected static void prepareComputer(PreparedStatement pstmt, SemComputer r, long usn, boolean bWhereId) throws Throwable
    {
        int i=1;
        if(bWhereId)
            pstmt.setString(i++, r.getComputerId());
        pstmt.setString(i++, (r.getOptDomainId()));
        pstmt.setString(i++, (r.getOptHardwareKey()));
        pstmt.setString(i++, (r.getOptComputerName()));
        pstmt.setString(i++, (r.getOptComputerDomainName()));
        pstmt.setString(i++, (r.getOptComputerDescription()));
        pstmt.setString(i++, (r.getOptProcessorType()));
        pstmt.setLong(i++, r.getOptProcessorClock());
        pstmt.setInt(i++, r.getOptProcessorNum());
        pstmt.setLong(i++, r.getOptMemory());
        pstmt.setString(i++, (r.getOptBiosVersion()));
        pstmt.setInt(i++, r.getOptTpmDevice());
        pstmt.setString(i++, (r.getOptOperationSystem()));
        pstmt.setString(i++, (r.getOptServicePack()));
        pstmt.setString(i++, (r.getOptCurrentLoginUser()));
        pstmt.setString(i++, (r.getOptCurrentLoginDomain()));
        // DNS and DHCP server addresses and the four IP and gateway values are bound as raw bytes,
        // while the WINS servers and subnet masks go in as long values.
        pstmt.setBytes(i++, r.getOptDnsServer1());
        pstmt.setBytes(i++, r.getOptDnsServer2());
        pstmt.setLong(i++, r.getOptWinsServer1());
        pstmt.setLong(i++, r.getOptWinsServer2());
        pstmt.setBytes(i++, r.getOptDhcpServer());
        pstmt.setString(i++, (r.getOptMacAddr1()));
        pstmt.setBytes(i++, r.getOptIpAddr1());
        pstmt.setBytes(i++, r.getOptGateway1());
        pstmt.setLong(i++, r.getOptSubnetMask1());
        pstmt.setString(i++, (r.getOptMacAddr2()));
        pstmt.setBytes(i++, r.getOptIpAddr2());
        pstmt.setBytes(i++, r.getOptGateway2());
        pstmt.setLong(i++, r.getOptSubnetMask2());
        pstmt.setString(i++, (r.getOptMacAddr3()));
        pstmt.setBytes(i++, r.getOptIpAddr3());
        pstmt.setBytes(i++, r.getOptGateway3());
        pstmt.setLong(i++, r.getOptSubnetMask3());
        pstmt.setString(i++, (r.getOptMacAddr4()));
        pstmt.setBytes(i++, r.getOptIpAddr4());
        pstmt.setBytes(i++, r.getOptGateway4());
        pstmt.setLong(i++, r.getOptSubnetMask4());
        // USN, TIME_STAMP and DELETED sit in the middle of the list, followed by the four columns
        // that come after them in the SQL text. The order here must mirror that text exactly.
        pstmt.setLong(i++, usn);
        pstmt.setLong(i++, TimeUtil.getServerTime());
        pstmt.setInt(i++, r.getDeleted());
        pstmt.setInt(i++, r.getOptHypervisorVendorID());
        pstmt.setString(i++, r.getOptBiosSerialNumber());
        pstmt.setString(i++, r.getOptUUID());
    	pstmt.setString(i++, r.getOptKernel());
    }
    
    /**
     * Maps the current result-set row to a SemClient by column name, so any select that lists
     * these 22 columns works, in any order. USN and TIME_STAMP come from the database rather than
     * from the caller.
     */
    protected static SemClient processClient(ResultSet rset) throws SQLException
    {
        SemClient r = new SemClient();
        r.setClientId(rset.getString("CLIENT_ID"));
        r.setOptDomainId(rset.getString("DOMAIN_ID"));
        r.setOptGroupId(rset.getString("GROUP_ID"));
        r.setOptGroupIsOu(rset.getInt("GROUP_IS_OU"));
        r.setOptOuGuid(rset.getString("OU_GUID"));
        r.setOptPolicyMode(rset.getInt("POLICY_MODE"));
        r.setOptComputerId(rset.getString("COMPUTER_ID"));
        r.setOptHardwareKey(rset.getString("HARDWARE_KEY"));
        r.setOptComputerName(rset.getString("COMPUTER_NAME"));
        r.setOptComputerDomainName(rset.getString("COMPUTER_DOMAIN_NAME"));
        r.setOptDescription(rset.getString("DESCRIPTION"));
        r.setOptUserName(rset.getString("USER_NAME"));
        r.setOptFullName(rset.getString("FULL_NAME"));
        r.setOptUserDomainName(rset.getString("USER_DOMAIN_NAME"));
        r.setOptHash(rset.getString("HASH"));
        r.setOptPinMark(rset.getInt("PIN_MARK"));
        r.setOptExtraFeature(rset.getInt("EXTRA_FEATURE"));
        r.setOptCreator(rset.getInt("CREATOR"));
        r.setOptCreationTime(rset.getLong("CREATION_TIME"));
        r.setUSN(rset.getLong("USN"));
        r.setTimeStamp(rset.getLong("TIME_STAMP"));
        r.setDeleted(rset.getInt("DELETED"));
        return r;
    }
    
    
    
    /**
     * Maps a SEM_COMPUTER row by column name. It needs OS_LANG, DISK_TOTAL and the other columns
     * of SQL_SELECTCOMPUTER, so a select without one of them fails at the first missing name.
     */
    protected static SemComputer processComputer(ResultSet rset) throws SQLException
    {
        SemComputer r = new SemComputer();
        r.setComputerId(rset.getString("COMPUTER_ID"));
        r.setOptDomainId(rset.getString("DOMAIN_ID"));
        r.setOptHardwareKey(rset.getString("HARDWARE_KEY"));
        r.setOptComputerName(rset.getString("COMPUTER_NAME"));
        r.setOptComputerDomainName(rset.getString("COMPUTER_DOMAIN_NAME"));
        r.setOptComputerDescription(rset.getString("COMPUTER_DESCRIPTION"));
        r.setOptProcessorType(rset.getString("PROCESSOR_TYPE"));
        r.setOptProcessorClock(rset.getLong("PROCESSOR_CLOCK"));
        r.setOptProcessorNum(rset.getInt("PROCESSOR_NUM"));
        r.setOptMemory(rset.getLong("MEMORY"));
        r.setOptBiosVersion(rset.getString("BIOS_VERSION"));
        r.setOptHypervisorVendorID(rset.getInt("HYPERVISOR_VENDOR_ID"));
        r.setOptTpmDevice(rset.getInt("TPM_DEVICE"));
        r.setOptOperationSystem(rset.getString("OPERATION_SYSTEM"));
        r.setOptServicePack(rset.getString("SERVICE_PACK"));
        r.setOptCurrentLoginUser(rset.getString("CURRENT_LOGIN_USER"));
        r.setOptCurrentLoginDomain(rset.getString("CURRENT_LOGIN_DOMAIN"));
        r.setOptDnsServer1(rset.getBytes("DNS_SERVER1"));
        r.setOptDnsServer2(rset.getBytes("DNS_SERVER2"));
        r.setOptWinsServer1(rset.getLong("WINS_SERVER1"));
        r.setOptWinsServer2(rset.getLong("WINS_SERVER2"));
        r.setOptDhcpServer(rset.getBytes("DHCP_SERVER"));
        r.setOptMacAddr1(rset.getString("MAC_ADDR1"));
        r.setOptIpAddr1(rset.getBytes("IP_ADDR1"));
        r.setOptGateway1(rset.getBytes("GATEWAY1"));
        r.setOptSubnetMask1(rset.getInt("SUBNET_MASK1"));
        r.setOptMacAddr2(rset.getString("MAC_ADDR2"));
        r.setOptIpAddr2(rset.getBytes("IP_ADDR2"));
        r.setOptGateway2(rset.getBytes("GATEWAY2"));
        r.setOptSubnetMask2(rset.getInt("SUBNET_MASK2"));
        r.setOptMacAddr3(rset.getString("MAC_ADDR3"));
        r.setOptIpAddr3(rset.getBytes("IP_ADDR3"));
        r.setOptGateway3(rset.getBytes("GATEWAY3"));
        r.setOptSubnetMask3(rset.getInt("SUBNET_MASK3"));
        r.setOptMacAddr4(rset.getString("MAC_ADDR4"));
        r.setOptIpAddr4(rset.getBytes("IP_ADDR4"));
        r.setOptGateway4(rset.getBytes("GATEWAY4"));
        r.setOptSubnetMask4(rset.getInt("SUBNET_MASK4"));
        r.setUSN(rset.getLong("USN"));
        r.setTimeStamp(rset.getLong("TIME_STAMP"));
        r.setDeleted(rset.getInt("DELETED"));
        
        r.setOptOSLanguage(rset.getInt("OS_LANG"));                      
        r.setOptUUID(rset.getString("UUID"));   
        // DISK_TOTAL is only taken over when the column is not NULL
        long temp = rset.getLong("DISK_TOTAL");
        // getLong returns 0 for a SQL NULL, so wasNull is what tells a stored 0 apart from no
        // value. With NULL, the SemComputer keeps whatever default it has.
        if (!rset.wasNull()) {
        	r.setOptDiskTotal(temp);
        }
    	r.setOptKernel(rset.getString("KERNEL"));
        return r;
    }

	/**
	 * Maps a SEM_AGENT row by column name. IS_NPVDI_CLIENT is not read here, so that field of the
	 * returned SemAgent is not loaded from the database.
	 */
	protected static SemAgent processAgent(ResultSet rs) throws SQLException {
		SemAgent row = new SemAgent();

		row.setAgentId(rs.getString("AGENT_ID"));
		row.setOptAgentType(rs.getString("AGENT_TYPE"));
		row.setOptROsType(rs.getInt("R_OS_TYPE"));
		row.setOptComputerId(rs.getString("COMPUTER_ID"));
		row.setOptDomainId(rs.getString("DOMAIN_ID"));
		row.setOptGroupId(rs.getString("GROUP_ID"));
		row.setOptAgentVersion(rs.getString("AGENT_VERSION"));
		row.setOptProfileVersion(rs.getString("PROFILE_VERSION"));
		row.setOptProfileSerialNo(rs.getString("PROFILE_SERIAL_NO"));
		row.setOptProfileChecksum(rs.getString("PROFILE_CHECKSUM"));
		row.setOptIdsVersion(rs.getString("IDS_VERSION"));
		row.setOptIdsSerialNo(rs.getString("IDS_SERIAL_NO"));
		row.setOptIdsChecksum(rs.getString("IDS_CHECKSUM"));
		row.setOptHiStatus(rs.getInt("HI_STATUS"));
		row.setOptHiReasoncode(rs.getInt("HI_REASONCODE"));
		row.setOptHiReasondesc(rs.getString("HI_REASONDESC"));
		// CREATION_TIME is read as text and parsed with Long.valueOf rather than read with
		// getLong.
		row.setOptCreationTime(Long.valueOf(rs.getString("CREATION_TIME")));
		row.setOptStatus(rs.getInt("STATUS"));
		row.setOptLastUpdateTime(rs.getLong("LAST_UPDATE_TIME"));
		row.setOptLastServerId(rs.getString("LAST_SERVER_ID"));
		row.setOptLastSiteId(rs.getString("LAST_SITE_ID"));
		row.setOptAttributeExtension(rs.getString("ATTRIBUTE_EXTENSION"));
		row.setOptFullName(rs.getString("FULL_NAME"));
		row.setOptEmail(rs.getString("EMAIL"));
		row.setOptJobTitle(rs.getString("JOB_TITLE"));
		row.setOptDepartment(rs.getString("DEPARTMENT"));
		row.setOptEmployeeNumber(rs.getString("EMPLOYEE_NUMBER"));
		row.setOptEmploymentStatus(rs.getString("EMPLOYMENT_STATUS"));
		row.setOptOfficePhone(rs.getString("OFFICE_PHONE"));
		row.setOptMobilePhone(rs.getString("MOBILE_PHONE"));
		row.setOptHomePhone(rs.getString("HOME_PHONE"));
		row.setUSN(rs.getLong("USN"));
		row.setTimeStamp(rs.getLong("TIME_STAMP"));
		row.setDeleted(rs.getInt("DELETED"));
		row.setOptAgentVersionMajor(rs.getInt("MAJOR_VERSION"));
		row.setOptAgentVersionMinor(rs.getInt("MINOR_VERSION"));
		row.setOptTimezone(rs.getInt("TIMEZONE"));
		row.setOptCurrentClientId(rs.getString("CURRENT_CLIENT_ID"));

		row.setOptOsBitType(rs.getString("OS_BIT_TYPE"));
		
		// the column may be missing or unreadable; then no address is set
		try{
			row.setOptLastConnectedIpAddr(rs.getBytes("LAST_CONNECTED_IP_ADDR"));
		}catch (Exception e) {
			ServerLogger.debugThreadFine(ServerException.getCallStack(e));
			row.setOptLastConnectedIpAddr(null);
		}

		return row;
	}

	/**
	 * Copies a LEGACY_AGENT row into a Hashtable keyed by column name, with POLICY_MODE stored as
	 * an Integer and the other values as strings. getLegacyAgent adds a LEGACY_AGENT_GUID entry
	 * afterwards.
	 */
	protected static Hashtable<String, Object> processLegacyAgent(ResultSet rs) throws SQLException {
		Hashtable<String, Object> row = new Hashtable<>();
		row.put("LEGACY_AGENT_ID",rs.getString("LEGACY_AGENT_ID"));
		row.put("GROUP_PATH",rs.getString("GROUP_PATH"));
		row.put("POLICY_MODE",rs.getInt("POLICY_MODE"));
		row.put("LAN_SENSOR",rs.getString("LAN_SENSOR"));
		row.put("CLIENT_ID",rs.getString("CLIENT_ID"));
		row.put("COMPUTER_ID",rs.getString("COMPUTER_ID"));
		row.put("AGENT_ID",rs.getString("AGENT_ID"));

		return row;
	}

	/**
	 * Passing -1 as the USN lets the typed update draw a new one, since each updateX keeps only
	 * positive values as given.
	 */
	public static void update(Connection conn, AbstractSchema obj)
		throws Throwable {

		update(conn,obj,null,-1);
	}

	/**
	 * forcedUSN is used as is when positive; zero or negative falls back to a new USN from the
	 * database.
	 */
	public static void update(Connection conn, AbstractSchema obj, long forcedUSN)
			throws Throwable {

			update(conn,obj,null,forcedUSN);
		}

	/**
	 * The client is only used when obj is a SemAgent, where it supplies CURRENT_CLIENT_ID.
	 */
	public static void update(Connection conn, AbstractSchema obj, SemClient clientObject)
		throws Throwable {

		update(conn,obj,clientObject,-1);
	}

	/**
	 * Updates a client, computer or agent row, choosing the statement by the type of the object.
	 *
     * @param conn connection object
     * @param obj configobject to be updated
	 * @param clientObject optional clientObject
	 * @param usn USN to write, or a non-positive value to use the one from the database
	 * @throws Throwable any exceptions thrown while updating the object
	 */
	public static void update(Connection conn, AbstractSchema obj, SemClient clientObject, long usn)
		throws Throwable {

		// One statement per call. It is prepared for whichever type matched and closed in the
		// finally block, also when the update throws.
		PreparedStatement pstmtForUpdateById = null;

		// A null object or connection makes the call a silent no-op.
		if (obj == null || conn == null) {
			return;
		}

		try {
			// Dispatch is by runtime type, in the order client, computer, agent. Any other
			// AbstractSchema subtype leaves no statement prepared and writes nothing.
			if (obj instanceof SemClient) {
				// retrieve SQL for update by primary key
				pstmtForUpdateById =  createStatementForUpdateClientById(conn);
				pstmtForUpdateById.setQueryTimeout(ScmProperties.getQueryTimeoutShort());
				updateClient(conn, pstmtForUpdateById, (SemClient)obj, usn);
			} else if (obj instanceof SemComputer) {
				pstmtForUpdateById =  createStatementForUpdateComputerById(conn);
				pstmtForUpdateById.setQueryTimeout(ScmProperties.getQueryTimeoutShort());
				updateComputer(conn, pstmtForUpdateById, (SemComputer)obj, usn);
			} else if (obj instanceof SemAgent) {
				// retrieve SQL for update by primary key
				pstmtForUpdateById =  createStatementForUpdateAgentById(conn);
				pstmtForUpdateById.setQueryTimeout(ScmProperties.getQueryTimeoutShort());
				updateAgent(conn, pstmtForUpdateById, (SemAgent)obj, clientObject, usn);
			}
		} finally {
			DatabaseUtilities.closeStatement(pstmtForUpdateById);
		}

		return;

	}


	/**
	 * Returns null for a null connection. update() has already checked the connection, so its
	 * branches use the result directly.
	 */
	public static PreparedStatement createStatementForUpdateClientById(Connection conn)
		throws Throwable {
		return (conn != null ?conn.prepareStatement("update SEM_CLIENT set DOMAIN_ID=?,GROUP_ID=?,GROUP_IS_OU=?,OU_GUID=?,POLICY_MODE=?,COMPUTER_ID=?,HARDWARE_KEY=?,COMPUTER_NAME=?,COMPUTER_DOMAIN_NAME=?,DESCRIPTION=?,USER_NAME=?,FULL_NAME=?,USER_DOMAIN_NAME=?,HASH=?,PIN_MARK=?,EXTRA_FEATURE=?,CREATOR=?,USN=?,TIME_STAMP=?,DELETED=? where CLIENT_ID=CONVERT(CHAR(32),?) "):null);
	}

	public static void updateClient(Connection conn, PreparedStatement pstmtForUpdateById, SemClient row)
	throws Throwable {
		updateClient(conn,pstmtForUpdateById,row,-1L);
	}

	/**
	 * Binds the row with prepareClientUpdate, binds the client id as the WHERE key and runs the
	 * update. A null row or statement returns without writing, and a usn of 0 or less is replaced
	 * by a new one from getUSN.
	 */
	public static void updateClient(Connection conn, PreparedStatement pstmtForUpdateById, SemClient row, long usn)
			throws Throwable {

		if (row == null || pstmtForUpdateById == null) {
			return;
		}

		prepareClientUpdate(pstmtForUpdateById, row, usn > 0 ? usn : getUSN(conn));
		pstmtForUpdateById.setString(21, row.getClientId());
		ServerLogger.debugThreadFine("update SEM_CLIENT set DOMAIN_ID=?,GROUP_ID=?,GROUP_IS_OU=?,OU_GUID=?,POLICY_MODE=?,COMPUTER_ID=?,HARDWARE_KEY=?,COMPUTER_NAME=?,COMPUTER_DOMAIN_NAME=?,DESCRIPTION=?,USER_NAME=?,FULL_NAME=?,USER_DOMAIN_NAME=?,HASH=?,PIN_MARK=?,EXTRA_FEATURE=?,CREATOR=?,USN=?,TIME_STAMP=?,DELETED=? where CLIENT_ID=CONVERT(CHAR(32),?)  id "
				+ row.getClientId());

		// execute update by primary key
		pstmtForUpdateById.executeUpdate();
		return;
	}

	public static SemClient emptyClient(Connection conn, SemClient row) throws Throwable {

		return emptyClient(conn,row,-1);
	}

	/**
	 * Detaches an OU client from its computer. For a row with GROUP_IS_OU equal to 1 it clears
	 * COMPUTER_ID and HARDWARE_KEY, recomputes the hash and writes the row; any other row is
	 * returned unchanged and unwritten.
	 */
	public static SemClient emptyClient(Connection conn, SemClient row, long usn) throws Throwable {

		if ( row != null && row.getOptGroupIsOu() != null && row.getOptGroupIsOu().intValue() == 1 ) {
			row.setOptComputerId(null);
			row.setOptHardwareKey(null);
			// The hash is recomputed after the two fields are cleared, so it reflects the detached
			// state. Here the flag is false, unlike the true used by the binders, and the returned
			// value is stored explicitly.
			row.setOptHash(AgentManager.generateHash(row,false));
			update(conn,row,null,usn);
		}

		return row;
	}


	public static PreparedStatement createStatementForUpdateComputerById(Connection conn)
		throws 	SQLException {
				return (conn != null ?conn.prepareStatement("update SEM_COMPUTER set DOMAIN_ID=?,HARDWARE_KEY=?,COMPUTER_NAME=?,COMPUTER_DOMAIN_NAME=?,COMPUTER_DESCRIPTION=?,PROCESSOR_TYPE=?,PROCESSOR_CLOCK=?,PROCESSOR_NUM=?,MEMORY=?,BIOS_VERSION=?,TPM_DEVICE=?,OPERATION_SYSTEM=?,SERVICE_PACK=?,CURRENT_LOGIN_USER=?,CURRENT_LOGIN_DOMAIN=?,DNS_SERVER1=?,DNS_SERVER2=?,WINS_SERVER1=?,WINS_SERVER2=?,DHCP_SERVER=?,MAC_ADDR1=?,IP_ADDR1=?,GATEWAY1=?,SUBNET_MASK1=?,MAC_ADDR2=?,IP_ADDR2=?,GATEWAY2=?,SUBNET_MASK2=?,MAC_ADDR3=?,IP_ADDR3=?,GATEWAY3=?,SUBNET_MASK3=?,MAC_ADDR4=?,IP_ADDR4=?,GATEWAY4=?,SUBNET_MASK4=?,USN=?,TIME_STAMP=?,DELETED=?,HYPERVISOR_VENDOR_ID=?,BIOS_SERIALNUMBER=?,UUID=?,KERNEL=? where COMPUTER_ID=CONVERT(CHAR(32),?) "):null);
	}

	public static void updateComputer(Connection conn, PreparedStatement pstmtForUpdateById, SemComputer row)
	throws Throwable {
		updateComputer(conn,pstmtForUpdateById,row,-1L);
	}

	/**
	 * Same pattern as updateClient, for SEM_COMPUTER: prepareComputer fills positions 1 to 43 and
	 * the computer id is bound at 44 before executeUpdate.
	 */
	public static void updateComputer(Connection conn, PreparedStatement pstmtForUpdateById, SemComputer row, long usn)
			throws Throwable {

		if (row == null || pstmtForUpdateById == null) {
			return;
		}

		prepareComputer(pstmtForUpdateById, row, usn > 0 ? usn : getUSN(conn), false);
		pstmtForUpdateById.setString(44, row.getComputerId());
		ServerLogger.debugThreadFine("update SEM_COMPUTER set DOMAIN_ID=?,HARDWARE_KEY=?,COMPUTER_NAME=?,COMPUTER_DOMAIN_NAME=?,COMPUTER_DESCRIPTION=?,PROCESSOR_TYPE=?,PROCESSOR_CLOCK=?,PROCESSOR_NUM=?,MEMORY=?,BIOS_VERSION=?,TPM_DEVICE=?,OPERATION_SYSTEM=?,SERVICE_PACK=?,CURRENT_LOGIN_USER=?,CURRENT_LOGIN_DOMAIN=?,DNS_SERVER1=?,DNS_SERVER2=?,WINS_SERVER1=?,WINS_SERVER2=?,DHCP_SERVER=?,MAC_ADDR1=?,IP_ADDR1=?,GATEWAY1=?,SUBNET_MASK1=?,MAC_ADDR2=?,IP_ADDR2=?,GATEWAY2=?,SUBNET_MASK2=?,MAC_ADDR3=?,IP_ADDR3=?,GATEWAY3=?,SUBNET_MASK3=?,MAC_ADDR4=?,IP_ADDR4=?,GATEWAY4=?,SUBNET_MASK4=?,USN=?,TIME_STAMP=?,DELETED=?,HYPERVISOR_VENDOR_ID=?,BIOS_SERIALNUMBER=?,UUID=?,KERNEL=? where COMPUTER_ID=CONVERT(CHAR(32),?)  id "
				+ row.getComputerId());

		// execute update by primary key
		pstmtForUpdateById.executeUpdate();
		return;
	}

	public static PreparedStatement createStatementForUpdateAgentById(Connection conn)
		throws 	SQLException {
				return (conn != null ?conn.prepareStatement("update SEM_AGENT set AGENT_TYPE=?,R_OS_TYPE=?,COMPUTER_ID=?,DOMAIN_ID=?,GROUP_ID=?,AGENT_VERSION=?,PROFILE_VERSION=?,PROFILE_SERIAL_NO=?,PROFILE_CHECKSUM=?,IDS_VERSION=?,IDS_SERIAL_NO=?,IDS_CHECKSUM=?,HI_STATUS=?,HI_REASONCODE=?,HI_REASONDESC=?,CREATION_TIME=?,STATUS=?,LAST_UPDATE_TIME=?,LAST_SERVER_ID=?,LAST_SITE_ID=?,ATTRIBUTE_EXTENSION=?,FULL_NAME=?,EMAIL=?,JOB_TITLE=?,DEPARTMENT=?,EMPLOYEE_NUMBER=?,EMPLOYMENT_STATUS=?,OFFICE_PHONE=?,MOBILE_PHONE=?,HOME_PHONE=?,USN=?,TIME_STAMP=?,DELETED=?,MAJOR_VERSION=?,MINOR_VERSION=?,TIMEZONE=?,IS_NPVDI_CLIENT=? ,CURRENT_CLIENT_ID=?,OS_BIT_TYPE=?,LAST_CONNECTED_IP_ADDR=? where AGENT_ID=CONVERT(CHAR(32),?) "):null);
	}

	public static void updateAgent(Connection conn, PreparedStatement pstmtForUpdateById, SemAgent row)
	throws Throwable {
		updateAgent(conn,pstmtForUpdateById,row,null);
	}

	public static void updateAgent(Connection conn, PreparedStatement pstmtForUpdateById, SemAgent row, SemClient clientObject)
		throws Throwable {
		updateAgent(conn,pstmtForUpdateById,row,clientObject,-1L);
	}

	/**
	 * Binds the agent with the optional client, which sets CURRENT_CLIENT_ID, then binds the agent
	 * id at position 41 and runs the update. A positive usn is kept; otherwise getUSN supplies
	 * one.
	 */
	public static void updateAgent(Connection conn, PreparedStatement pstmtForUpdateById, SemAgent row, SemClient clientObject, long usn)
	throws Throwable {

		if (row == null || pstmtForUpdateById == null) {
			return;
		}

		ServerLogger.debugThreadFine("update SEM_AGENT set AGENT_TYPE=?,R_OS_TYPE=?,COMPUTER_ID=?,DOMAIN_ID=?,GROUP_ID=?,AGENT_VERSION=?,PROFILE_VERSION=?,PROFILE_SERIAL_NO=?,PROFILE_CHECKSUM=?,IDS_VERSION=?,IDS_SERIAL_NO=?,IDS_CHECKSUM=?,HI_STATUS=?,HI_REASONCODE=?,HI_REASONDESC=?,CREATION_TIME=?,STATUS=?,LAST_UPDATE_TIME=?,LAST_SERVER_ID=?,LAST_SITE_ID=?,ATTRIBUTE_EXTENSION=?,FULL_NAME=?,EMAIL=?,JOB_TITLE=?,DEPARTMENT=?,EMPLOYEE_NUMBER=?,EMPLOYMENT_STATUS=?,OFFICE_PHONE=?,MOBILE_PHONE=?,HOME_PHONE=?,USN=?,TIME_STAMP=?,DELETED=?,MAJOR_VERSION=?,MINOR_VERSION=?,TIMEZONE=?,IS_NPVDI_CLIENT=? ,CURRENT_CLIENT_ID=?,OS_BIT_TYPE=?,LAST_CONNECTED_IP_ADDR=? where AGENT_ID=CONVERT(CHAR(32),?)  id "
				+ row.getAgentId());

		prepareAgent(pstmtForUpdateById, row, clientObject, usn > 0 ? usn : getUSN(conn), false);
		pstmtForUpdateById.setString(41, row.getAgentId());

		pstmtForUpdateById.executeUpdate();
		return;
	}

	/**
	 * Cached USN for getOnceUSN; -1 means none has been fetched yet. It is static and never reset,
	 * so it lives as long as the class.
	 */
	private static long onceUsn = -1;

	/**
	 * Twenty-two columns and placeholders, matching prepareClient with bWhereId true.
	 */
	protected static final String SQL_INSERTCLIENT = "insert into SEM_CLIENT (CLIENT_ID,DOMAIN_ID,GROUP_ID,GROUP_IS_OU,OU_GUID,POLICY_MODE,COMPUTER_ID,HARDWARE_KEY,COMPUTER_NAME,COMPUTER_DOMAIN_NAME,DESCRIPTION,USER_NAME,FULL_NAME,USER_DOMAIN_NAME,HASH,PIN_MARK,EXTRA_FEATURE,CREATOR,CREATION_TIME,USN,TIME_STAMP,DELETED) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

	/**
	 * Forty-four columns, matching prepareComputer with bWhereId true.
	 */
	protected static final String SQL_INSERTCOMPUTER = "insert into SEM_COMPUTER (COMPUTER_ID,DOMAIN_ID,HARDWARE_KEY,COMPUTER_NAME,COMPUTER_DOMAIN_NAME,COMPUTER_DESCRIPTION,PROCESSOR_TYPE,PROCESSOR_CLOCK,PROCESSOR_NUM,MEMORY,BIOS_VERSION,TPM_DEVICE,OPERATION_SYSTEM,SERVICE_PACK,CURRENT_LOGIN_USER,CURRENT_LOGIN_DOMAIN,DNS_SERVER1,DNS_SERVER2,WINS_SERVER1,WINS_SERVER2,DHCP_SERVER,MAC_ADDR1,IP_ADDR1,GATEWAY1,SUBNET_MASK1,MAC_ADDR2,IP_ADDR2,GATEWAY2,SUBNET_MASK2,MAC_ADDR3,IP_ADDR3,GATEWAY3,SUBNET_MASK3,MAC_ADDR4,IP_ADDR4,GATEWAY4,SUBNET_MASK4,USN,TIME_STAMP,DELETED,HYPERVISOR_VENDOR_ID,BIOS_SERIALNUMBER,UUID,KERNEL) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

	/**
	 * Forty-one columns, matching prepareAgent with bWhereId true.
	 */
	protected static final String SQL_INSERTAGENT = "insert into SEM_AGENT (AGENT_ID,AGENT_TYPE,R_OS_TYPE,COMPUTER_ID,DOMAIN_ID,GROUP_ID,AGENT_VERSION,PROFILE_VERSION,PROFILE_SERIAL_NO,PROFILE_CHECKSUM,IDS_VERSION,IDS_SERIAL_NO,IDS_CHECKSUM,HI_STATUS,HI_REASONCODE,HI_REASONDESC,CREATION_TIME,STATUS,LAST_UPDATE_TIME,LAST_SERVER_ID,LAST_SITE_ID,ATTRIBUTE_EXTENSION,FULL_NAME,EMAIL,JOB_TITLE,DEPARTMENT,EMPLOYEE_NUMBER,EMPLOYMENT_STATUS,OFFICE_PHONE,MOBILE_PHONE,HOME_PHONE,USN,TIME_STAMP,DELETED,MAJOR_VERSION,MINOR_VERSION,TIMEZONE,IS_NPVDI_CLIENT,CURRENT_CLIENT_ID,OS_BIT_TYPE,LAST_CONNECTED_IP_ADDR) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

	// Statement for Delete
	private static final int DELETE_CLIENT = 0;
	/**
	 * The DELETE_* values select the branch in deleteById. A value outside 0 to 3 makes it return
	 * without preparing a statement.
	 */
	private static final int DELETE_COMPUTER = 1;
	private static final int DELETE_AGENT = 2;
	private static final int DELETE_GUP = 3;

	/**
	 * The soft-delete statements share one layout, USN at 1, TIME_STAMP at 2 and the id at 3,
	 * which prepareForDeleteById fills. The createStatementForDelete* methods prepare the same
	 * text.
	 */
	protected static final String SQL_DELETECLIENT = "update SEM_CLIENT set DELETED=1,USN=?,TIME_STAMP=? where CLIENT_ID=CONVERT(CHAR(32),?)";
	protected static final String SQL_DELETECOMPUTER = "update SEM_COMPUTER set DELETED=1,USN=?,TIME_STAMP=? where COMPUTER_ID=CONVERT(CHAR(32),?)";
	protected static final String SQL_DELETEAGENT = "update SEM_AGENT set DELETED=1,USN=?,TIME_STAMP=? where AGENT_ID=CONVERT(CHAR(32),?)";

	// Statement for Count
	private static final int COUNT_CLIENT = 0;
	/**
	 * The COUNT_* values choose the table counted in getCountByConditions; any other value returns
	 * 0 without querying.
	 */
	private static final int COUNT_COMPUTER = 1;
	private static final int COUNT_AGENT = 2;
	private static final int COUNT_GUP = 3;

	// Statement for Retrieve
	private static final int RETRIEVE_CLIENT = 0;
	/**
	 * The RETRIEVE_* values must agree across setBaseSQLType, processResultSet and getById, which
	 * pick the SELECT, the row mapper and the key column from the same number.
	 */
	private static final int RETRIEVE_COMPUTER = 1;
	private static final int RETRIEVE_AGENT = 2;
	private static final int RETRIEVE_LEGACYAGENT = 3;

	protected static final String SQL_SELECTCLIENT = "select CLIENT_ID,DOMAIN_ID,GROUP_ID,GROUP_IS_OU,OU_GUID,POLICY_MODE,COMPUTER_ID,HARDWARE_KEY,COMPUTER_NAME,COMPUTER_DOMAIN_NAME,DESCRIPTION,USER_NAME,FULL_NAME,USER_DOMAIN_NAME,HASH,PIN_MARK,EXTRA_FEATURE,CREATOR,CREATION_TIME,USN,TIME_STAMP,DELETED from SEM_CLIENT";

	protected static final String SQL_SELECTCOMPUTER = "select COMPUTER_ID,DOMAIN_ID,HARDWARE_KEY,COMPUTER_NAME,COMPUTER_DOMAIN_NAME,COMPUTER_DESCRIPTION,PROCESSOR_TYPE,PROCESSOR_CLOCK,PROCESSOR_NUM,MEMORY,BIOS_VERSION,TPM_DEVICE,OPERATION_SYSTEM,SERVICE_PACK,CURRENT_LOGIN_USER,CURRENT_LOGIN_DOMAIN,DNS_SERVER1,DNS_SERVER2,WINS_SERVER1,WINS_SERVER2,DHCP_SERVER,MAC_ADDR1,IP_ADDR1,GATEWAY1,SUBNET_MASK1,MAC_ADDR2,IP_ADDR2,GATEWAY2,SUBNET_MASK2,MAC_ADDR3,IP_ADDR3,GATEWAY3,SUBNET_MASK3,MAC_ADDR4,IP_ADDR4,GATEWAY4,SUBNET_MASK4,USN,TIME_STAMP,DELETED,OS_LANG,DISK_TOTAL,HYPERVISOR_VENDOR_ID,UUID,KERNEL from SEM_COMPUTER";

	protected static final String SQL_SELECTAGENT = "select AGENT_ID,AGENT_TYPE,R_OS_TYPE,COMPUTER_ID,DOMAIN_ID,GROUP_ID,AGENT_VERSION,PROFILE_VERSION,PROFILE_SERIAL_NO,PROFILE_CHECKSUM,IDS_VERSION,IDS_SERIAL_NO,IDS_CHECKSUM,HI_STATUS,HI_REASONCODE,HI_REASONDESC,CREATION_TIME,STATUS,LAST_UPDATE_TIME,LAST_SERVER_ID,LAST_SITE_ID,ATTRIBUTE_EXTENSION,FULL_NAME, EMAIL,JOB_TITLE,DEPARTMENT, EMPLOYEE_NUMBER,EMPLOYMENT_STATUS,OFFICE_PHONE,MOBILE_PHONE,HOME_PHONE,USN,TIME_STAMP,DELETED,MAJOR_VERSION,MINOR_VERSION,TIMEZONE,CURRENT_CLIENT_ID,OS_BIT_TYPE,LAST_CONNECTED_IP_ADDR from SEM_AGENT";

	protected static final String SQL_SELECTAGENT_DEADLOCK_FREE = " DECLARE @AGENT_ID CHAR(32) SELECT @AGENT_ID = AGENT_ID FROM SEM_AGENT WHERE DOMAIN_ID = CONVERT(CHAR(32),?) and COMPUTER_ID = CONVERT(CHAR(32),?) and DELETED = 0";

	protected static final String SQL_SELECTLEGACYAGENT = "select LEGACY_AGENT_ID,GROUP_PATH,POLICY_MODE,LAN_SENSOR,CLIENT_ID,COMPUTER_ID,AGENT_ID from LEGACY_AGENT";

	/**
	 * Newest live computer first for a hardware key and domain. getComputerIdByHardwareId runs the
	 * same text and keeps only the first row.
	 */
	private static final String SELECT_COMPUTERID = "SELECT COMPUTER_ID FROM SEM_COMPUTER WHERE HARDWARE_KEY=CONVERT(CHAR(32),?) AND DOMAIN_ID= CONVERT(CHAR(32),?) AND DELETED=0 ORDER BY TIME_STAMP DESC";

	/**
	 * Twelve columns, in the order addLegacyAgent binds them; the legacy agent name and address go
	 * into the two RESERVED_CHAR columns.
	 */
	protected static final String SQL_INSERTLEGACYAGENT = "insert into LEGACY_AGENT (LEGACY_AGENT_ID,GROUP_PATH,POLICY_MODE,LAN_SENSOR,CLIENT_ID,COMPUTER_ID,AGENT_ID,USN,TIME_STAMP,DELETED,RESERVED_CHAR1,RESERVED_CHAR2) values (?,?,?,?,?,?,?,?,?,?,?,?)";

	/**
	 * Eleven columns, in the order prepareLanDeviceExcluded binds them.
	 */
	protected static final String SQL_INSERTLANDEVICEEXCLUDED = "insert into LAN_DEVICE_EXCLUDED (EXCLUDED_ID,HASH,EXCLUDE_MODE,MAC_ADDRESS,IP_ADDRESS,SUBNET_MASK,IP_RANGE_START,IP_RANGE_END,USN,TIME_STAMP,DELETED) values (?,?,?,?,?,?,?,?,?,?,?)";

	/**
	 * Newest agent of a computer by LAST_UPDATE_TIME, with no DELETED filter.
	 * createStatementForSelectSemAgent prepares the same text.
	 */
	protected static final String SQL_SELECTSEMAGENT = "select top 1 AGENT_ID, GROUP_ID, LAST_SERVER_ID, LAST_SITE_ID,CURRENT_CLIENT_ID from SEM_AGENT where COMPUTER_ID=CONVERT(CHAR(32),?) order by LAST_UPDATE_TIME DESC";
	
	// During a system upgrade one USN is fetched once and reused for all updates
	private static long getOnceUSN(Connection conn) throws SQLException {
		// Outside an upgrade, each call asks the database for a new USN, exactly like getUSN.
		if (!Utility.isSystemUpgrade())
			return DatabaseUtilities.getNextUsnBySystemProperty(conn);
		// The first call during an upgrade fetches a USN, and every later call made while the
		// upgrade flag is set returns that same value.
		if (onceUsn == -1) {
			onceUsn = DatabaseUtilities.getNextUsnBySystemProperty(conn);
		}
		return onceUsn;
	}
	
	
	/**
	 * Points every live agent of one computer at a client. CURRENT_CLIENT_ID, TIME_STAMP and USN
	 * are set on all rows with that COMPUTER_ID and DELETED = 0. The USN comes from getOnceUSN, so
	 * during an upgrade all such updates share one USN.
	 */
	public static void updateAgent(Connection conn, String computerId, String currentClientId) throws Throwable {
		
		// An empty computer id or client id returns without writing, so no rows are matched by an
		// empty key.
		if (computerId == null || computerId.length() <= 0 || currentClientId == null || currentClientId.length() <= 0)
			return;
		
		String sqlStr = "UPDATE SEM_AGENT SET CURRENT_CLIENT_ID = CONVERT(CHAR(32),?), TIME_STAMP = ?, USN= ? WHERE COMPUTER_ID = CONVERT(CHAR(32),?) AND DELETED = 0";
		
		PreparedStatement pstmt = null;
		try {
			
			pstmt = conn.prepareStatement(sqlStr);
			pstmt.setString(1, currentClientId);
			pstmt.setLong(2, TimeUtil.getServerTime());
			pstmt.setLong(3, getOnceUSN(conn));
			pstmt.setString(4, computerId);
			
			ServerLogger.debugThreadFine(sqlStr);
			// Zero matched rows is not an error; only a positive count is logged.
			int count = pstmt.executeUpdate();
			if (count > 0) {
				ServerLogger.debugThreadFine("Total " + count + " agent were updated with CURRENT_CLIENT_ID=" + currentClientId + "!");
			}
		} finally {
			DatabaseUtilities.closeStatement(pstmt);
		}
	}
	
	
	/**
	 * Resets every agent's STATUS to 0 unless the property scm.agent.onlineStatus.reset holds
	 * something other than Y or 1, compared without regard to case. The default of 1 means a
	 * missing property also resets.
	 */
	public static void resetAgentOnlineStatusBasedOnScmProperties(Connection conn) throws SQLException {
		String needToReset = ScmProperties.get("scm.agent.onlineStatus.reset", "1");
		if(needToReset.equalsIgnoreCase("Y") || needToReset.equalsIgnoreCase("1")) {
			updateAgentStatus(conn, 0);
		} else {
			ServerLogger.debugThreadFine("resetAgentOnlineStatus>>Returned: scm.agent.onlineStatus.reset="+needToReset);
		}
	}
	
	/**
	 * Sets STATUS on every SEM_AGENT row in passes of at most UPDATE_CHUNK_SIZE rows, instead of
	 * in one large update.
	 */
	public static void updateAgentStatus(Connection conn, int status) throws SQLException {
		PreparedStatement ps = null;
		Statement stmt = null;

		try {
			// update in chunks of UPDATE_CHUNK_SIZE rows
			String sqlRowCmd = "set rowcount " + String.valueOf(UPDATE_CHUNK_SIZE);
			stmt = conn.createStatement();
			// SET ROWCOUNT caps the number of rows each following statement on this connection
			// affects, which is what limits every pass to UPDATE_CHUNK_SIZE rows.
			stmt.executeUpdate(sqlRowCmd);

			// The STATUS!=? filter is what lets the loop end. Rows already set drop out of the
			// match, so each pass picks up new rows. Without it, every pass would hit the same
			// UPDATE_CHUNK_SIZE rows and return UPDATE_CHUNK_SIZE forever.
			ps = conn.prepareStatement("update SEM_AGENT set STATUS=? where STATUS!=?");
			ps.setInt(1, status);
			ps.setInt(2, status);
			
			// Starting at the chunk size makes the loop run at least once.
			int row = UPDATE_CHUNK_SIZE;
            // Each pass changes at most UPDATE_CHUNK_SIZE rows because of the rowcount setting, so a
            // full batch means more rows may remain. For example, with the chunk size of 1000, 2500
            // matching rows take passes of 1000, 1000 and 500, and the loop stops after the 500.
            // With exactly 2000 rows, a third pass returns 0 and ends the loop.
            while (row == UPDATE_CHUNK_SIZE) {
				row = ps.executeUpdate();

				try {
					// A 10 ms pause between passes. An interrupt is ignored and the loop carries
					// on.
					Thread.sleep(10L);
				} catch (InterruptedException iex) {
					;
				}	
			}
			
		} finally {
			DatabaseUtilities.closeStatement(stmt);
			DatabaseUtilities.closeStatement(ps);
		}

	}

	/**	
	 * @param obj
	 *        the one of 3 objects in the same structure (client, computer, agent)
	 */
	public static void add(Connection conn, AbstractSchema obj) throws Throwable {
		// USN -1 here means each typed addX draws a new one.
		add(conn, obj, (SemClient)null, -1);
	}

	/**	
	 * @param obj
	 *        the one of 3 objects in the same structure (client, computer, agent)
	 */
	public static void add(Connection conn, AbstractSchema obj, long usn) throws Throwable {
		add(conn, obj, (SemClient)null, usn);
	}

	/**	
	 * @param obj
	 *        the one of 3 objects in the same structure (client, computer, agent)
	 */
	public static void add(Connection conn, AbstractSchema obj, SemClient client, long usn) throws Throwable {
		// A null object or connection returns without writing.
		if (obj == null || conn == null)
			return;

		PreparedStatement pstmtForInsert = null;
		try {
			// Dispatch mirrors update(): client, computer, agent, in that order. Any other type
			// prepares nothing.
			if (obj instanceof SemClient) {
				pstmtForInsert = createStatementForInsertClient(conn);
				pstmtForInsert.setQueryTimeout(ScmProperties.getQueryTimeoutShort());
				addClient(conn, pstmtForInsert, (SemClient)obj, usn);
			} else if (obj instanceof SemComputer) {
				pstmtForInsert = createStatementForInsertComputer(conn);
				pstmtForInsert.setQueryTimeout(ScmProperties.getQueryTimeoutShort());
				addComputer(conn, pstmtForInsert, (SemComputer)obj, usn);
			} else if (obj instanceof SemAgent) {
				pstmtForInsert = createStatementForInsertAgent(conn);
				pstmtForInsert.setQueryTimeout(ScmProperties.getQueryTimeoutShort());
				addAgent(conn, pstmtForInsert, (SemAgent)obj, client, usn);
			}
		} catch (SQLException se) {
			// A primary-key violation turns the insert into update(conn, obj, client). That call
			// passes no USN, so the row gets a new one rather than the usn given here. Other SQL
			// errors are rethrown unchanged, and the insert statement is closed in finally either
			// way.
			if (DatabaseUtilities.isPKViolation(conn, se.getErrorCode())) {
				ServerLogger.debugThreadWarning(se.getMessage()+", changed to updating...");
				update(conn, obj, client);
			} else {
				throw se;
			}
		} finally {
			DatabaseUtilities.closeStatement(pstmtForInsert);
		}
	}

	/**	
	 * @param obj
	 *        the one of 3 objects in the same structure (client, computer, agent)
	 */
	public static void add(Connection conn, AbstractSchema obj, SemClient client) throws Throwable {
		add(conn, obj, client, -1);
	}

	/**	
	 * @param obj
	 *        the one of 3 objects in the same structure (client, computer, agent)
	 */
	public void add(AbstractSchema obj) throws Throwable {
		// Owns its connection: it takes the default database connection, inserts through the
		// static add with a new USN, and closes the connection in finally.
		if (obj == null)
			return;

		Connection conn = null;
		try {
			conn = DatabaseUtilities.getDefaultDatabaseConnection();
			add(conn, obj);
		} finally {
			DatabaseUtilities.closeConnection(conn);
		}
	}

	/**
	 * A null connection gives a null statement.
	 */
	public static PreparedStatement createStatementForInsertClient(Connection conn) throws SQLException {
		if (conn != null)
			return conn.prepareStatement("insert into SEM_CLIENT (CLIENT_ID,DOMAIN_ID,GROUP_ID,GROUP_IS_OU,OU_GUID,POLICY_MODE,COMPUTER_ID,HARDWARE_KEY,COMPUTER_NAME,COMPUTER_DOMAIN_NAME,DESCRIPTION,USER_NAME,FULL_NAME,USER_DOMAIN_NAME,HASH,PIN_MARK,EXTRA_FEATURE,CREATOR,CREATION_TIME,USN,TIME_STAMP,DELETED) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
		return null;
	}

	public static void addClient(Connection conn, PreparedStatement pstmtForInsert, SemClient client) throws Throwable {
		addClient(conn, pstmtForInsert, client, -1);
	}
	/**	
	 * @param client
	 *        the bean of client
	 */
	public static void addClient(Connection conn, PreparedStatement pstmtForInsert, SemClient client, long usn) throws Throwable {
		// A null client or statement returns without writing; a usn of 0 or less is replaced by
		// getUSN.
		if (client == null || pstmtForInsert == null)
			return;

		// bWhereId true makes prepareClient bind CLIENT_ID first, which is the insert layout
		// rather than the update layout.
		prepareClient(pstmtForInsert, client, usn > 0 ? usn : getUSN(conn), true);
        ServerLogger.debugThreadFine("insert into SEM_CLIENT (CLIENT_ID,DOMAIN_ID,GROUP_ID,GROUP_IS_OU,OU_GUID,POLICY_MODE,COMPUTER_ID,HARDWARE_KEY,COMPUTER_NAME,COMPUTER_DOMAIN_NAME,DESCRIPTION,USER_NAME,FULL_NAME,USER_DOMAIN_NAME,HASH,PIN_MARK,EXTRA_FEATURE,CREATOR,CREATION_TIME,USN,TIME_STAMP,DELETED) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) id "+client.getClientId());
        pstmtForInsert.executeUpdate();
	}

	public static PreparedStatement createStatementForInsertComputer(Connection conn) throws SQLException {
		if (conn != null)
			return conn.prepareStatement("insert into SEM_COMPUTER (COMPUTER_ID,DOMAIN_ID,HARDWARE_KEY,COMPUTER_NAME,COMPUTER_DOMAIN_NAME,COMPUTER_DESCRIPTION,PROCESSOR_TYPE,PROCESSOR_CLOCK,PROCESSOR_NUM,MEMORY,BIOS_VERSION,TPM_DEVICE,OPERATION_SYSTEM,SERVICE_PACK,CURRENT_LOGIN_USER,CURRENT_LOGIN_DOMAIN,DNS_SERVER1,DNS_SERVER2,WINS_SERVER1,WINS_SERVER2,DHCP_SERVER,MAC_ADDR1,IP_ADDR1,GATEWAY1,SUBNET_MASK1,MAC_ADDR2,IP_ADDR2,GATEWAY2,SUBNET_MASK2,MAC_ADDR3,IP_ADDR3,GATEWAY3,SUBNET_MASK3,MAC_ADDR4,IP_ADDR4,GATEWAY4,SUBNET_MASK4,USN,TIME_STAMP,DELETED,HYPERVISOR_VENDOR_ID,BIOS_SERIALNUMBER,UUID,KERNEL) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
		return null;
	}

	/**
	 * Inserts one SEM_COMPUTER row on the given statement; a usn of 0 or less draws a new one. The
	 * computer id is bound first because bWhereId is true.
	 */
	public static void addComputer(Connection conn, PreparedStatement pstmtForInsert, SemComputer computer, long usn) throws Throwable {
		if (computer == null || pstmtForInsert == null)
			return;

		prepareComputer(pstmtForInsert, computer, usn > 0 ? usn : getUSN(conn), true);
        ServerLogger.debugThreadFine("insert into SEM_COMPUTER (COMPUTER_ID,DOMAIN_ID,HARDWARE_KEY,COMPUTER_NAME,COMPUTER_DOMAIN_NAME,COMPUTER_DESCRIPTION,PROCESSOR_TYPE,PROCESSOR_CLOCK,PROCESSOR_NUM,MEMORY,BIOS_VERSION,TPM_DEVICE,OPERATION_SYSTEM,SERVICE_PACK,CURRENT_LOGIN_USER,CURRENT_LOGIN_DOMAIN,DNS_SERVER1,DNS_SERVER2,WINS_SERVER1,WINS_SERVER2,DHCP_SERVER,MAC_ADDR1,IP_ADDR1,GATEWAY1,SUBNET_MASK1,MAC_ADDR2,IP_ADDR2,GATEWAY2,SUBNET_MASK2,MAC_ADDR3,IP_ADDR3,GATEWAY3,SUBNET_MASK3,MAC_ADDR4,IP_ADDR4,GATEWAY4,SUBNET_MASK4,USN,TIME_STAMP,DELETED,HYPERVISOR_VENDOR_ID,BIOS_SERIALNUMBER,UUID,KERNEL) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) id "+computer.getComputerId());
        pstmtForInsert.executeUpdate();
	}

	public static void addComputer(Connection conn, PreparedStatement pstmtForInsert, SemComputer computer) throws Throwable {
		addComputer(conn, pstmtForInsert, computer, -1);
	}

	public static PreparedStatement createStatementForInsertAgent(Connection conn) throws SQLException {
		if (conn != null)
			return conn.prepareStatement("insert into SEM_AGENT (AGENT_ID,AGENT_TYPE,R_OS_TYPE,COMPUTER_ID,DOMAIN_ID,GROUP_ID,AGENT_VERSION,PROFILE_VERSION,PROFILE_SERIAL_NO,PROFILE_CHECKSUM,IDS_VERSION,IDS_SERIAL_NO,IDS_CHECKSUM,HI_STATUS,HI_REASONCODE,HI_REASONDESC,CREATION_TIME,STATUS,LAST_UPDATE_TIME,LAST_SERVER_ID,LAST_SITE_ID,ATTRIBUTE_EXTENSION,FULL_NAME,EMAIL,JOB_TITLE,DEPARTMENT,EMPLOYEE_NUMBER,EMPLOYMENT_STATUS,OFFICE_PHONE,MOBILE_PHONE,HOME_PHONE,USN,TIME_STAMP,DELETED,MAJOR_VERSION,MINOR_VERSION,TIMEZONE,IS_NPVDI_CLIENT,CURRENT_CLIENT_ID,OS_BIT_TYPE,LAST_CONNECTED_IP_ADDR) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
		return null;
	}

	public static void addAgent(Connection conn, PreparedStatement pstmtForInsert, SemAgent agent) throws Throwable {
		addAgent(conn, pstmtForInsert, agent, null);
	}

	public static void addAgent(Connection conn, PreparedStatement pstmtForInsert, SemAgent agent, SemClient client) throws Throwable {
		addAgent(conn, pstmtForInsert, agent, client, -1);
	}

	/**	
	 * @param agent
	 *        the bean of agent
	 */
	public static void addAgent(Connection conn, PreparedStatement pstmtForInsert, SemAgent agent, SemClient client, long usn) throws Throwable {
		// A null agent or statement returns before anything is logged or bound.
		if (agent == null || pstmtForInsert == null)
			return;

        ServerLogger.debugThreadFine("insert into SEM_AGENT (AGENT_ID,AGENT_TYPE,R_OS_TYPE,COMPUTER_ID,DOMAIN_ID,GROUP_ID,AGENT_VERSION,PROFILE_VERSION,PROFILE_SERIAL_NO,PROFILE_CHECKSUM,IDS_VERSION,IDS_SERIAL_NO,IDS_CHECKSUM,HI_STATUS,HI_REASONCODE,HI_REASONDESC,CREATION_TIME,STATUS,LAST_UPDATE_TIME,LAST_SERVER_ID,LAST_SITE_ID,ATTRIBUTE_EXTENSION,FULL_NAME,EMAIL,JOB_TITLE,DEPARTMENT,EMPLOYEE_NUMBER,EMPLOYMENT_STATUS,OFFICE_PHONE,MOBILE_PHONE,HOME_PHONE,USN,TIME_STAMP,DELETED,MAJOR_VERSION,MINOR_VERSION,TIMEZONE,IS_NPVDI_CLIENT,CURRENT_CLIENT_ID,OS_BIT_TYPE,LAST_CONNECTED_IP_ADDR) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) id "+agent.getAgentId());
        // Binding happens after the log line, so a failure while binding still leaves the insert
        // text and agent id in the log.
        prepareAgent(pstmtForInsert, agent, client, usn > 0 ? usn : getUSN(conn), true);
		pstmtForInsert.executeUpdate();
	}

	/**
	 * Fills the shared soft-delete layout: USN, server time, then the id.
	 */
	protected static void prepareForDeleteById(PreparedStatement pstmtForDelete, String id, long usn) throws SQLException {
		pstmtForDelete.setLong(1, usn);
		pstmtForDelete.setLong(2, TimeUtil.getServerTime());
		pstmtForDelete.setString(3, id);
	}

	protected static void deleteById(Connection conn, String id, int deleteMode) throws SQLException {
		deleteById(conn, id, deleteMode, -1);
	}

	// deleteMode: 0 client, 1 computer, 2 agent, 3 GUP entry
	protected static void deleteById(Connection conn, String id, int deleteMode, long usn) throws SQLException {
		// A null or empty id returns before any statement is prepared.
		if (id == null || id.length() < 1)
			return;

		PreparedStatement pstmtForDelete = null;

		try {
			switch (deleteMode) {
			case DELETE_CLIENT:
				pstmtForDelete = createStatementForDeleteClient(conn);
                ServerLogger.debugThreadFine("update SEM_CLIENT set DELETED=1,USN=?,TIME_STAMP=? where CLIENT_ID=CONVERT(CHAR(32),?)");
				break;
			case DELETE_COMPUTER:
				pstmtForDelete = createStatementForDeleteComputer(conn);
                ServerLogger.debugThreadFine("update SEM_COMPUTER set DELETED=1,USN=?,TIME_STAMP=? where COMPUTER_ID=CONVERT(CHAR(32),?)");
				break;
			case DELETE_AGENT:
				pstmtForDelete = createStatementForDeleteAgent(conn);
                ServerLogger.debugThreadFine("update SEM_AGENT set DELETED=1,USN=?,TIME_STAMP=? where AGENT_ID=CONVERT(CHAR(32),?)");
				break;
			case DELETE_GUP:
				// The GUP statement is prepared inline from SQL_DELETE_GUP rather than by a
				// createStatementForDelete* method, but it uses the same three-parameter layout.
				pstmtForDelete = conn.prepareStatement(AgentTableHandler.SQL_DELETE_GUP);
                ServerLogger.debugThreadFine(AgentTableHandler.SQL_DELETE_GUP);
				break;
			// An unknown mode returns without writing anything.
			default:
				return;
			}
			// Soft deletes run with the long query timeout; inserts and updates use the short one.
			pstmtForDelete.setQueryTimeout(ScmProperties.getQueryTimeoutLong());
			// Only a negative usn draws a new one here, so 0 is bound as 0, whereas add and update
			// treat 0 as missing. Example: usn -1 binds the value from getUSN, and usn 0 binds 0.
			prepareForDeleteById(pstmtForDelete, id, usn < 0 ? getUSN(conn) : usn);
			pstmtForDelete.executeUpdate();

		} finally {
			DatabaseUtilities.closeStatement(pstmtForDelete);
		}
	}

	public static PreparedStatement createStatementForDeleteClient(Connection conn) throws SQLException {
		if (conn != null)
			return conn.prepareStatement("update SEM_CLIENT set DELETED=1,USN=?,TIME_STAMP=? where CLIENT_ID=CONVERT(CHAR(32),?)");
		return null;
	}

	public static void deleteClientById(Connection conn, String id, long usn) throws SQLException {
		deleteById(conn, id, DELETE_CLIENT, usn );
	}

	public static void deleteClientById(Connection conn, String id) throws SQLException {
		deleteById(conn, id, DELETE_CLIENT);
	}

	/**
	 * Soft-deletes every live client of a group with one shared USN; TIME_STAMP is left as it was.
	 * An empty group id returns without writing.
	 */
	public static void deleteClientsByGroupId(Connection conn, String groupId) throws SQLException {
		if (groupId == null || groupId.length() < 1)
			return;

		String sqlStr = "update SEM_CLIENT set USN=?,DELETED=? where GROUP_ID=CONVERT(CHAR(32),?) and DELETED = 0";

		PreparedStatement pstmt = null;
		try {
			pstmt = conn.prepareStatement(sqlStr);
			pstmt.setLong(1, getUSN(conn) );
			pstmt.setLong(2, 1); //value means DELETED
			pstmt.setString(3, groupId);

            ServerLogger.debugThreadFine(sqlStr);
			pstmt.executeUpdate();
		} finally {
			DatabaseUtilities.closeStatement(pstmt);
		}
	}
	/**
	 * Returns null for a null connection; the SQL matches SQL_DELETECOMPUTER.
	 */
	public static PreparedStatement createStatementForDeleteComputer(Connection conn) throws SQLException
	{
		PreparedStatement	pstmt	= null;
		
		if (conn != null)
		{
			String	sqlstr	= "update SEM_COMPUTER set DELETED=1,USN=?,TIME_STAMP=?" + " where COMPUTER_ID=CONVERT(CHAR(32),?)";
			pstmt	= conn.prepareStatement(sqlstr);
		}
		
		return pstmt;
	}
	
	public static void deleteComputerById(Connection conn, String id) throws SQLException
	{
		deleteComputerById(conn, id, -1L);
	}
	
	public static void deleteComputerById(Connection conn, String id, long usn) throws SQLException
	{
		deleteById(conn, id, DELETE_COMPUTER, usn);
	}
	
	/**
	 * Setting deleted flag to 1 for computers
	 */
	public static void deleteComputerByIds(Connection conn, ArrayList<String> listComputerIds) throws SQLException
	{
		// An empty list is logged and the method returns; the list itself must not be null, since
		// size() is called on it.
		if (listComputerIds.size() < 1)
		{
			ServerLogger.debugThread(Level.WARNING, "AgentTableHandler>> deleteComputerByIds: Done! empty computer id!");
			return;
		}
		
		PreparedStatement	s	= null;
		try
		{
			// one USN is shared by all computers deleted here
			long	usn	= getUSN(conn);
			
			// The shared USN is written into the SQL text, so the only bound parameter is the
			// computer id and one prepared statement serves every id.
			String	usnStr	= String.valueOf(usn);
			String	sql	= new StringBuilder()	.append("update SEM_COMPUTER set USN=")
												.append(usnStr)
												.append(", DELETED=")
												.append(1)
												.append(" where COMPUTER_ID = CONVERT(CHAR(32),?)")
												.toString();
			
			ServerLogger.debugThread(Level.WARNING, "AgentTableHandler>> deleteComputerByIds: sql=" + sql);
			
			ServerLogger.debugThreadFine(sql);
			s	= conn.prepareStatement(sql);
			s.setQueryTimeout(ScmProperties.getQueryTimeoutShort());
			// Each id is a separate executeUpdate, and TIME_STAMP is not touched.
			for (int i = 0; i < listComputerIds.size(); i++)
			{
				s.setString(1, listComputerIds.get(i));
				s.executeUpdate();
			}
		}
		catch (SQLException exp)
		{
			ServerLogger.log(exp);
			throw exp;
		}
		finally
		{
			DatabaseUtilities.closeStatement(s);
		}
	}
	
	/**
	 * Update sem_computer table deleted flag = 1 in batches
	 *
	 * @throws SQLException
	 */
	public static void deleteComputerByIdsEx(Connection conn, ArrayList<String> listComputerIds) throws SQLException
	{
		// Soft-deletes computers in JDBC batches and draws a new USN for each batch.
		final String	sqlStr	= "update SEM_COMPUTER set USN=?, DELETED=? where COMPUTER_ID=CONVERT(CHAR(32),?)";
		
		int	nn	= listComputerIds.size();
		if (nn < 1)
		{
			ServerLogger.debugThread(Level.WARNING, "AgentTableHandler>> deleteComputerByIdsEx: Done! empty computer id!");
			return;
		}
		
		// Prepared before the try, so a failure here propagates without the logging done in the
		// catch block below.
		PreparedStatement	pst	= conn.prepareStatement(sqlStr);
		
		int					num	= 0;
		try
		{
			long	n_usn	= getUSN(conn);
			for (int i = 0; i < nn; i++)
			{
				// A batch runs once num exceeds 1000, so each full batch holds 1001 rows. Example:
				// 2500 ids run as batches of 1001 and 1001 inside the loop and 498 after it, under
				// three different USNs.
				if (num > 1000)
				{
					pst.executeBatch();
					
					n_usn	= getUSN(conn);	// to make a id different from previous!
					
					num	= 0;
				}
				
				pst.setLong(1, n_usn);
				// DELETED is bound as the short value 1.
				pst.setShort(2, (short) 1);
				pst.setString(3, listComputerIds.get(i));
				pst.addBatch();
				
				num++;
			}
			
			// Sends the rows left after the last full batch. executeBatch empties the batch, so no
			// row is sent twice.
			pst.executeBatch();
		}
		catch (SQLException exp)
		{
			ServerLogger.log(exp);
			throw exp;
		}
		finally
		{
			DatabaseUtilities.closeStatement(pst);
		}
	}
	
	public static int getGupsCount(Connection conn) throws SQLException
	{
		String	whereClause	= "DELETED = 0";
		
		// Counts live GUP_LIST rows. The where text has no placeholders, so the ComposedStatement
		// binds nothing.
		return getCountByConditions(new ComposedStatement(conn), whereClause, COUNT_GUP);
	}
	
	public static int getGupsCountByComputerID(Connection conn, String computerID) throws SQLException
	{
		// One CHAR parameter for the computer id, counted over live GUP_LIST rows.
		ComposedStatement	cs	= new ComposedStatement(conn);
		cs.addStringParam(computerID);
		String	whereClause	= "COMPUTER_ID=CONVERT(CHAR(32),?) AND DELETED = 0";
		
		return getCountByConditions(cs, whereClause, COUNT_GUP);
	}
	
	public static void deleteGupsByComputerId(Connection conn, String computerID) throws SQLException
	{
		deleteGupsByComputerId(conn, computerID, -1L);
	}
	
	public static void deleteGupsByComputerId(Connection conn, String computerID, long usn) throws SQLException
	{
		// Soft-deletes the GUP_LIST rows of the computer through deleteById's DELETE_GUP mode; a
		// negative usn draws a new one.
		deleteById(conn, computerID, DELETE_GUP, usn);
	}
	
	/**
	 * Deletes all the gups based on computer ids
	 *
	 * @param conn
	 * @param computerIdsToDelete List of computer ids, whose gups when need to be deleted
	 * @throws SQLException
	 */
	public static void deleteGupsByComputerIds(Connection conn, ArrayList<String> computerIdsToDelete) throws SQLException
	{
		// Null or empty input is logged at info level and the method returns.
		if ((computerIdsToDelete == null) || (computerIdsToDelete.size() < 1))
		{
			ServerLogger.debugThreadInfo("AgentTableHandler>> deleteGupsByComputerIds: No computer ids!");
			return;
		}
		
		// The log text holds only this header; the ids themselves are not appended.
		StringBuffer	logBuffer	= new StringBuffer("AgentTableHandler>> deleteGupsByComputerIds:").append("The following computer IDs have been deleted:\n");
		
		// One USN, taken from DatabaseUtilities.getNextUSN without the connection, is shared by
		// every row; TIME_STAMP is not changed.
		long			nextUSN		= DatabaseUtilities.getNextUSN();
		PreparedStatement	pst			= null;
		try
		{
			pst	= conn.prepareStatement("UPDATE GUP_LIST set USN=? , DELETED=? WHERE COMPUTER_ID =CONVERT(CHAR(32),?)");
			
			int num	= 0;
			for (String computerID: computerIdsToDelete)
			{
				// Same cadence as deleteComputerByIdsEx: batches of 1001 rows, then the remainder
				// after the loop.
				if (num > 1000)
				{
					pst.executeBatch();
					num	= 0;
				}
				
				pst.setLong(1, nextUSN);
				pst.setShort(2, (short) 1);
				pst.setString(3, computerID);
				pst.addBatch();
				
				num++;
			}
			pst.executeBatch();
			ServerLogger.debugThreadInfo(logBuffer.toString());
		}
		catch (SQLException exp)
		{
			ServerLogger.log(exp);
			throw exp;
		}
		finally
		{
			DatabaseUtilities.closeStatement(pst);
		}
	}
	
	/**
	 * Soft-deletes GUP_LIST rows through one UPDATE whose USN and cutoff time are written into the
	 * SQL text; only the domain id is bound. The EXISTS subquery looks for a live GUP_LIST entry,
	 * joined to a SEM_COMPUTER of that domain, whose TIME_STAMP is earlier than oldestUpdateTime.
	 */
	public static void deleteOldComputerIdsFromGupListTable(Connection conn, String domainID, long oldestUpdateTime) throws SQLException
	{
		String	sqlStr	= new StringBuffer("UPDATE GUP_LIST SET USN = ").append(getUSN(conn)).append(", DELETED=").append(1).append(" WHERE EXISTS ")
				.append("( SELECT GL.COMPUTER_ID FROM GUP_LIST GL, SEM_COMPUTER SC WHERE GL.COMPUTER_ID = ").append(" SC.COMPUTER_ID AND ").append("SC.DOMAIN_ID = CONVERT(CHAR(32),?)")
				.append(" AND GL.DELETED = ").append(0).append(" AND GL.TIME_STAMP < ").append(oldestUpdateTime).append(")").toString();
		PreparedStatement	pst		= null;
		try
		{
			pst	= conn.prepareStatement(sqlStr);
			pst.setString(1, domainID);
			pst.setQueryTimeout(ScmProperties.getQueryTimeoutLong());
			ServerLogger.debugThreadFine("AgentTablehanlder>>deleteOldComputerIdsFromGupListTable>>Executing query:" + sqlStr);
			// The number of rows changed is only logged, not returned.
			int	updateCount	= pst.executeUpdate();
			ServerLogger.debugThreadFine("AgentTablehanlder>>deleteOldComputerIdsFromGupListTable>>Total rows updated:" + updateCount);
		}
		catch (SQLException exp)
		{
			ServerLogger.log(exp);
			throw exp;
		}
		finally
		{
			DatabaseUtilities.closeStatement(pst);
		}
	}
	
	/*
	 * Delete gups whose computer is deleted in the given domain
	 * or which no longer belong to an existing client.
	 */
	public static void deleteCompIdsFromGupListWithOutOfSyncDeletionFlag(Connection conn, String domainID) throws SQLException
	{
		// Marks live GUP rows deleted when their computer is soft-deleted in the domain, or when
		// no live client refers to their computer in any domain. The IS NOT NULL filter matters:
		// NOT IN against a list holding a NULL is never true, so without it the second test would
		// match nothing.
		String	sqlStr	= new StringBuffer("UPDATE GUP_LIST SET USN = ").append(getUSN(conn)).append(", DELETED=").append(1).append(" WHERE ")
				.append("DELETED = ").append(0).append(" AND ")
				.append("(COMPUTER_ID IN (SELECT COMPUTER_ID FROM SEM_COMPUTER where DELETED=").append(1).append(" AND ")
				.append("DOMAIN_ID = CONVERT(CHAR(32),?)) ")
				.append(" OR COMPUTER_ID NOT IN (SELECT COMPUTER_ID FROM SEM_CLIENT where DELETED=").append(0).append(" AND ")
				.append("COMPUTER_ID IS NOT NULL))").toString();
		
		PreparedStatement	pst		= null;
		try
		{
			pst	= conn.prepareStatement(sqlStr);
			pst.setString(1, domainID);
			pst.setQueryTimeout(ScmProperties.getQueryTimeoutLong());
			ServerLogger.debugThreadFine("AgentTablehanlder>>deleteCompIdsFromGupListWithOutOfSyncDeletionFlag>>Executing query:" + sqlStr);
			int	updateCount	= pst.executeUpdate();
			ServerLogger.debugThreadFine("AgentTablehanlder>>deleteCompIdsFromGupListWithOutOfSyncDeletionFlag>>Total rows updated:" + updateCount);
		}
		catch (SQLException exp)
		{
			ServerLogger.log(exp);
			throw exp;
		}
		finally
		{
			DatabaseUtilities.closeStatement(pst);
		}
	}
	
	/**
	 * Collects the distinct computers from GUP_LIST table that don't exist in SEM_COMPUTER table.
	 */
	public static ArrayList<String> getDistinctCompIdsFromGupListWhereComputersDoesNotExist(Connection conn) throws SQLException
	{
		// Lists live GUP computer ids for which SEM_COMPUTER has no row at all. The count query
		// has no DELETED filter, so a soft-deleted computer still counts as existing.
		final String	sqlGupListQuery	= "SELECT DISTINCT COMPUTER_ID FROM GUP_LIST WHERE DELETED = 0";
		final String	sqlSemCompCount	= "SELECT COUNT( COMPUTER_ID ) FROM SEM_COMPUTER " + "WHERE COMPUTER_ID=CONVERT(CHAR(32),?)";
		// Integer.MAX_VALUE leaves the row loop unbounded in practice.
		int				nCount			= Integer.MAX_VALUE;
		PreparedStatement	semCompcountPrepStatement	= null;
		ResultSet		semCompCountResultSet			= null;
		
		Statement		gupListQueryStatement			= null;
		ResultSet		gupListQueryResultSet			= null;
		ArrayList<String> computersDoesntExist			= new ArrayList<String> ();
		
		try
		{
			semCompcountPrepStatement	= conn.prepareStatement(sqlSemCompCount);
			final int	queryTimeOut				= ScmProperties.getQueryTimeoutLong();
			semCompcountPrepStatement.setQueryTimeout(queryTimeOut);
			gupListQueryStatement		= conn.createStatement();
			gupListQueryStatement.setQueryTimeout(queryTimeOut);
			ServerLogger.debugThreadFine("AgentTablehanlder>>getDistinctCompIdsFromGupListWhereComputersDoesNotExist>>Executing query:" + sqlGupListQuery);
			gupListQueryResultSet	= gupListQueryStatement.executeQuery(sqlGupListQuery);
			while (gupListQueryResultSet.next() && nCount-- > 0)
			{
				String	computerId	= gupListQueryResultSet.getString("COMPUTER_ID");
				DatabaseUtilities.setString(semCompcountPrepStatement, 1, computerId);
				// Runs one count query per GUP computer id, reusing one prepared statement; each
				// result set is closed before the next id.
				semCompCountResultSet	= semCompcountPrepStatement.executeQuery();
				semCompCountResultSet.next();
				int	computerCount	= semCompCountResultSet.getInt(1);
				if (computerCount == 0)
				{
					computersDoesntExist.add(computerId);
				}
				
				DatabaseUtilities.closeResultSet(semCompCountResultSet);
				semCompCountResultSet	= null;
			}
		}
		catch (SQLException exp)
		{
			ServerLogger.log(exp);
			throw exp;
		}
		finally
		{
			DatabaseUtilities.closeResultSet(gupListQueryResultSet);
			DatabaseUtilities.closeStatement(gupListQueryStatement);
			DatabaseUtilities.closeResultSet(semCompCountResultSet);
			DatabaseUtilities.closeStatement(semCompcountPrepStatement);
		}
		
		return computersDoesntExist;
	}
	
	/*
	 * Get computers those have multiple entries in gup_list table with same
	 * ip.
	 */
	public static void getGupComputersWithDuplicateIpAddresses(Connection conn, ArrayList<String> listComputerIds, ArrayList<Long> listIpAddresses) throws SQLException
	{
		// Test the parameters valid
		if ((listComputerIds == null) || (listIpAddresses == null))
		{
			// A null list is logged and the method returns, leaving the other list untouched.
			ServerLogger	.debugThreadInfo(new StringBuffer("AgentTableHandler>> ").append("getGupComputersWithDuplicateIpAddresses>> Called ")
					.append("this API with invalid data ").append("listComputerIds:").append(listComputerIds).append(" listIpAddresses:").append(listIpAddresses).toString());
			return;
		}
		
		// Each result row is a live (COMPUTER_ID, IP_ADDRESS) pair present more than once. The two
		// output lists are appended in step, so index i of each describes the same pair, and
		// entries already in them are kept.
		final String	sql	= "SELECT COMPUTER_ID, IP_ADDRESS FROM GUP_LIST WHERE " + "DELETED=0 GROUP BY COMPUTER_ID, IP_ADDRESS HAVING " + "COUNT(IP_ADDRESS)>1";
		
		int				nCount	= Integer.MAX_VALUE;
		Statement		statement	= null;
		ResultSet		resultSet	= null;
		
		try
		{
			statement	= conn.createStatement();
			statement.setQueryTimeout(ScmProperties.getQueryTimeoutLong());
			ServerLogger.debugThreadFine(sql);
			resultSet	= statement.executeQuery(sql);
			
			while (resultSet.next() && nCount-- > 0)
			{
				listComputerIds.add(resultSet.getString("COMPUTER_ID"));
				listIpAddresses.add(resultSet.getLong("IP_ADDRESS"));
			}
		}
		catch (SQLException exp)
		{
			ServerLogger.log(exp);
			throw exp;
		}
		finally
		{
			DatabaseUtilities.closeResultSet(resultSet);
			DatabaseUtilities.closeStatement(statement);
		}
	}
	
	/*
	 * Get GUP entries for same computer Id and IP Address
	 * the above function gives the combination of computer ID and IP Address
	 * now get all the GUP IDs that has these values and order them by time in
	 * descending order
	 */
	public static ArrayList<String> getGupIDsWithComputerIdAndIpAddressesOrderByTimeDesc(Connection conn, String computerID, Long ipAddress) throws SQLException
	{
		// Test the parameters valid
		if ((computerID == null) || (ipAddress == null))
		{
			// A null computer id or address is logged and returns null rather than an empty list.
			ServerLogger	.debugThreadInfo(new StringBuffer("AgentTableHandler>> ")
									.append("getGupIDsWithComputerIdAndIpAddressesOrderByTimeDesc>>")
									.append(" Called this API with invalid data ").append("computerID:")
									.append(computerID).append(" ipAddress:").append(ipAddress)
									.toString());
				return null;
		}
		
		ArrayList<String>		gupIDList	= new ArrayList<String>();
		// Newest first by TIME_STAMP, so index 0 is the most recently stamped live entry for the
		// pair.
		final String	sql			= "SELECT GUP_ID FROM GUP_LIST WHERE " + "COMPUTER_ID = CONVERT(CHAR(32),?) AND " + "IP_ADDRESS = ? AND " + "DELETED = ? " + "ORDER BY TIME_STAMP DESC";
		
		int				nCount		= Integer.MAX_VALUE;
		PreparedStatement	statement	= null;
		ResultSet		resultSet	= null;
		
		try
		{
			statement	= conn.prepareStatement(sql);
			statement.setQueryTimeout(ScmProperties.getQueryTimeoutShort());
			ServerLogger.debugThreadFine(sql);
			statement.setString(1, computerID);
			statement.setLong(2, ipAddress);
			statement.setInt(3, 0);
			resultSet	= statement.executeQuery();
			
			while (resultSet.next() && nCount-- > 0)
			{
				gupIDList.add(resultSet.getString("GUP_ID"));
			}
		}
		catch (SQLException exp)
		{
			ServerLogger.log(exp);
			throw exp;
		}
		finally
		{
			DatabaseUtilities.closeResultSet(resultSet);
			DatabaseUtilities.closeStatement(statement);
		}
		
		return gupIDList;
	}
	
	/*
	 * Deletes all the gup records corresponding to the given GUP IDs
	 */
	public static void deleteGupsByGupID(Connection conn, ArrayList<String> gupIDs) throws SQLException
	{
		// Null or empty input is logged and the method returns.
		if ((gupIDs == null) || (gupIDs.size() == 0))
		{
			ServerLogger.debugThreadInfo("AgentTableHandler>> " + "deleteGups>> Called this API without GUP IDs");
			return;
		}
		
		// One USN and one server time serve every GUP id in the call.
		long			nextUSN	= getUSN(conn);
		long			time	= TimeUtil.getServerTime();
		PreparedStatement	pst		= null;
		try
		{
			pst	= conn.prepareStatement("UPDATE GUP_LIST set USN=?, " + "TIME_STAMP=? , DELETED=? WHERE GUP_ID = CONVERT(CHAR(32),?)");
			
			int num	= 0;
			for (String gupID: gupIDs)
			{
				// Batches of 1001 rows, as in deleteComputerByIdsEx, with the remainder sent after
				// the loop.
				if (num > 1000)
				{
					pst.executeBatch();
					num	= 0;
				}
				
				pst.setLong(1, nextUSN);
				pst.setLong(2, time);
				pst.setShort(3, (short) 1);
				pst.setString(4, gupID);
				pst.addBatch();
				
				num++;
			}
			pst.executeBatch();
		}
		catch (SQLException exp)
		{
			ServerLogger.log(exp);
			throw exp;
		}
		finally
		{
			DatabaseUtilities.closeStatement(pst);
		}
	}
	
	/**
	 * Returns null for a null connection; the SQL matches SQL_DELETEAGENT.
	 */
	public static PreparedStatement createStatementForDeleteAgent(Connection conn) throws SQLException
	{
		PreparedStatement	pstmt	= null;
		
		if (conn != null)
		{
			String	sqlstr	= "update SEM_AGENT set DELETED=1,USN=?,TIME_STAMP=?" + " where AGENT_ID=CONVERT(CHAR(32),?)";
			pstmt	= conn.prepareStatement(sqlstr);
		}
		
		return pstmt;
	}
	
	public static void deleteAgentById(Connection conn, String id) throws SQLException
	{
		// Uses a new USN, since the three-argument deleteById passes -1.
		deleteById(conn, id, DELETE_AGENT);
	}
	
	/**
	 * deletes clients with null or empty group id
	 *
	 * @param conn
	 * @throws SQLException
	 */
	public static void deleteClientsWithBlankGroup(Connection conn) throws SQLException
	{
		// Catches client rows that prepareClient would refuse, with a NULL or empty GROUP_ID,
		// across all domains. Each gets DELETED=1 with one shared USN and the server time.
		String	sqlStr	= "update SEM_CLIENT set DELETED=1,USN=?,TIME_STAMP=? where (GROUP_ID IS NULL OR GROUP_ID = '') AND DELETED=0";
		
		PreparedStatement	pstmt	= null;
		try
		{
			pstmt	= conn.prepareStatement(sqlStr);
			pstmt.setLong(1, getUSN(conn));
			pstmt.setLong(2, TimeUtil.getServerTime());
			
			ServerLogger.debugThreadFine(sqlStr);
			int	count	= pstmt.executeUpdate();
			if (count > 0)
			{
				// A positive count is logged through ServerLogger.log as an Exception object
				// carrying the message.
				ServerLogger.log(new Exception("Total " + count + " clients were deleted for GROUP_ID IS NULL or blank!"));
			}
		}
		finally
		{
			DatabaseUtilities.closeStatement(pstmt);
		}
	}
	
	public static void deleteAgentByComputerId(Connection conn, String computerId) throws SQLException
	{
		deleteAgentByComputerId(conn, computerId, -1L);
	}
	
	/**
	 * Soft-deletes every agent row of a computer with no DELETED filter, so rows already deleted
	 * get the new USN and time stamp too. A negative usn draws a new one, and an empty computer id
	 * returns.
	 */
	public static void deleteAgentByComputerId(Connection conn, String computerId, long usn) throws SQLException
	{
		if ((computerId == null) || (computerId.length() < 1))
		{
			return;
		}
		
		String				sqlStr	= "update SEM_AGENT set DELETED=1,USN=?,TIME_STAMP=?" + " where COMPUTER_ID=CONVERT(CHAR(32),?)";
		
		PreparedStatement	pstmt	= null;
		try
		{
			pstmt	= conn.prepareStatement(sqlStr);
			pstmt.setLong(1, (usn < 0L) ? getUSN(conn) : usn);
			pstmt.setLong(2, TimeUtil.getServerTime());
			pstmt.setString(3, computerId);
			
			ServerLogger.debugThreadFine(sqlStr);
			pstmt.executeUpdate();
		}
		finally
		{
			DatabaseUtilities.closeStatement(pstmt);
		}
	}
	
	/**
	 * Soft-deletes the live agents of a domain whose LAST_UPDATE_TIME is older than the cutoff.
	 * When oldestUpdateTimeNPVDIClients is positive, NPVDI agents older than that second cutoff
	 * are deleted too, and isSAVLX limits the match to R_OS_TYPE 0. Returns the row count, or 0
	 * without touching the database when oldestUpdateTime is below 1.
	 */
	public static int deleteAgentOlderThan(Connection conn, String domainID, long oldestUpdateTime, long oldestUpdateTimeNPVDIClients, boolean isSAVLX)
			throws SQLException
	{
		int	count	= 0;
		if (oldestUpdateTime < 1L)
		{
			return count;
		}
		
		String				sqlStr	= "update SEM_AGENT set USN=?, DELETED=?  where DOMAIN_ID = CONVERT(CHAR(32),?) " + "AND DELETED = 0";
		// The placeholder count depends on this choice: four without the NPVDI cutoff, five with
		// it. Example: cutoffs 1000 and 2000 bind 1000 at 4 and 2000 at 5, so a non-NPVDI agent
		// stamped 1500 stays and an NPVDI agent stamped 1500 is deleted.
		if (oldestUpdateTimeNPVDIClients > 0L)
		{
			sqlStr	+= " and ( (LAST_UPDATE_TIME < ?) "
				+ " or "
				+ " (IS_NPVDI_CLIENT = 1 and LAST_UPDATE_TIME < ?) )";
		}
		else
		{
			sqlStr	+= " and  (LAST_UPDATE_TIME < ?) ";
		}
		
		if (isSAVLX)
		{
			// Appended after the time filter and outside its parentheses, so it restricts both
			// alternatives.
			sqlStr	+= " and R_OS_TYPE=0";
		}
		
		PreparedStatement	pstmt	= null;
		try
		{
			pstmt	= conn.prepareStatement(sqlStr);
			pstmt.setQueryTimeout(ScmProperties.getQueryTimeoutLong());
			pstmt.setLong(1, getUSN(conn));
			pstmt.setLong(2, 1L);
			pstmt.setString(3, domainID);
			pstmt.setLong(4, oldestUpdateTime);
			if (oldestUpdateTimeNPVDIClients > 0L)
			{
				pstmt.setLong(5, oldestUpdateTimeNPVDIClients);
			}
			
			ServerLogger.debugThreadFine(sqlStr);
			count	= pstmt.executeUpdate();
		}
		finally
		{
			DatabaseUtilities.closeStatement(pstmt);
		}
		
		return count;
	}
	
	public static void updateAgentByClientId(Connection conn, String computerId, String groupId, String clientId) throws SQLException
	{
		// Moves the agents of one computer that currently point at the given client into groupId.
		// An empty computer id or client id returns without writing. No DELETED filter is applied,
		// and groupId is bound as given, null included.
		if ((computerId == null) || (computerId.length() < 1))
		{
			return;
		}
		
		if ((clientId == null) || (clientId.length() < 1))
		{
			return;
		}
		
		String				sqlStr	= "update SEM_AGENT set GROUP_ID=?,USN=?,TIME_STAMP=?" + " where COMPUTER_ID=CONVERT(CHAR(32),?)" + " and CURRENT_CLIENT_ID=CONVERT(CHAR(32),?)";
		
		PreparedStatement	pstmt	= null;
		try
		{
			pstmt	= conn.prepareStatement(sqlStr);
			pstmt.setString(1, groupId);
			pstmt.setLong(2, getUSN(conn));
			pstmt.setLong(3, TimeUtil.getServerTime());
			pstmt.setString(4, computerId);
			pstmt.setString(5, clientId);
			
			ServerLogger.debugThreadFine(sqlStr);
			pstmt.executeUpdate();
		}
		finally
		{
			DatabaseUtilities.closeStatement(pstmt);
		}
	}
	
	public static void updateCurrentClientIDByComputerId(Connection conn, String computerId, String groupId, String clientId) throws SQLException
	{
		if ((computerId == null) || (computerId.length() < 1))
		{
			return;
		}
		
		// Sets CURRENT_CLIENT_ID and GROUP_ID on the live agents of a computer with a new USN.
		// TIME_STAMP is left unchanged, unlike in updateAgentByClientId.
		String				sqlStr	= "update SEM_AGENT set CURRENT_CLIENT_ID =?, GROUP_ID=?," + " USN=? " + "where COMPUTER_ID=CONVERT(CHAR(32),?)" + " and DELETED=?";
		
		PreparedStatement	pstmt	= null;
		try
		{
			pstmt	= conn.prepareStatement(sqlStr);
			pstmt.setString(1, clientId);
			pstmt.setString(2, groupId);
			pstmt.setLong(3, getUSN(conn));
			
			pstmt.setString(4, computerId);
			pstmt.setInt(5, 0);
			
			ServerLogger.debugThreadFine(sqlStr);
			pstmt.executeUpdate();
		}
		finally
		{
			DatabaseUtilities.closeStatement(pstmt);
		}
	}
	
	public static int deleteAgentNoOUClientAndOlderThan(Connection conn, long oldestUpdateTime) throws SQLException
	{
		int	count	= 0;
		if (oldestUpdateTime < 1L)
		{
			return count;
		}
		
		// Soft-deletes agents in all domains whose LAST_UPDATE_TIME is before the cutoff and whose
		// computer has no live OU client; the agent's own DELETED value is not filtered. Returns
		// the number of rows changed, or 0 without a query for a cutoff below 1.
		String	sqlStr	= "update SEM_AGENT set USN=?,DELETED=? where LAST_UPDATE_TIME < ? AND NOT EXISTS (SELECT CLIENT_ID FROM SEM_CLIENT " + "WHERE COMPUTER_ID=SEM_AGENT.COMPUTER_ID AND DELETED='0'  AND GROUP_IS_OU='1')";
		
		PreparedStatement	pstmt	= null;
		try
		{
			pstmt	= conn.prepareStatement(sqlStr);
			pstmt.setLong(1, getUSN(conn));
			pstmt.setLong(2, 1L);
			pstmt.setLong(3, oldestUpdateTime);
			
			ServerLogger.debugThreadFine(sqlStr);
			count	= pstmt.executeUpdate();
		}
		finally
		{
			DatabaseUtilities.closeStatement(pstmt);
		}
		
		return count;
	}

    protected static int getCountByConditions(ComposedStatement cs, String whereConditions, int countMode)
            throws SQLException {
        // Builds select count(*) for the table chosen by countMode, adds the caller's condition
        // after WHERE and reads COND_COUNT through ComposedStatement.getScalar. Parameters already
        // added to cs are bound in order.
        String sql = "select count(*) as COND_COUNT from ";
        switch (countMode) {
        case COUNT_CLIENT:
            sql += "SEM_CLIENT";
            break;
        case COUNT_COMPUTER:
            sql += "SEM_COMPUTER";
            break;
        case COUNT_AGENT:
            sql += "SEM_AGENT";
            break;
        case COUNT_GUP:
            sql += "GUP_LIST";
            break;
        default:
            return 0;
        }
        String whereClause = "";
        // A null or empty condition counts the whole table.
        if (whereConditions != null && whereConditions.length() > 0)
            whereClause = " WHERE " + whereConditions;
        cs.setWhereCondition(whereClause);
        cs.setSQL(sql);
        int count = 0;
        try {
            // A missing row gives 0. Text that is not an integer is logged at fine level and also
            // gives 0.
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
        // A null computer id is bound as an empty string instead of failing.
        if (computerId == null) {
            computerId = "";
        }
        ComposedStatement cs = new ComposedStatement(conn);
        cs.addStringParam(computerId);
        String whereClause = "COMPUTER_ID = CONVERT(CHAR(32),?) and DELETED = 0";
        int count = getCountByConditions(cs, whereClause, COUNT_CLIENT);
        return count;
    }

    public static int getClientCount(Connection conn) throws SQLException {
        String whereClause = "DELETED = 0"; // don't count deleted clients
        return getCountByConditions(new ComposedStatement(conn), whereClause, COUNT_CLIENT);
    }
    /**
     * Get the USER_MODE Clients number defined in client table
     * with same  user name and domain name.
     * This function only applies to the user mode clients
     *
     */
    public static int getClientCountBySameUserInUserMode(Connection conn, String userName, String domainName) throws SQLException {
        // Null user or domain names become empty strings, so they match only rows with empty
        // names.
        if (userName == null) {
            userName = "";
        }
        if (domainName == null) {
            domainName = "";
        }
        ComposedStatement cs = new ComposedStatement(conn);
        cs.addStringParam(userName);
        cs.addStringParam(domainName);
        String whereClause = "POLICY_MODE =0";
        // With the DBChangeCase property set, both sides are upper-cased and the comparison
        // ignores case; otherwise the database's own collation decides.
        if (ScmProperties.getDBChangeCase() == true) {
            whereClause += " and UPPER(USER_NAME) = UPPER(?)" +
                    " and UPPER(USER_DOMAIN_NAME) = UPPER(?)";
        }
        else {
            whereClause += " and USER_NAME = ? " +
                    " and USER_DOMAIN_NAME = ?";
        }
        whereClause += " and DELETED = 0";
        int count = getCountByConditions(cs, whereClause, COUNT_CLIENT);
        ServerLogger.debugThread(Level.WARNING,
                "AgentTableManager>> getClinetCountBySameUserInUserMode: count=" + count);
        return count;
    }

    protected static ArrayList<Object> processResultSet(ResultSet rs, int nStart, int nCount, int retrieveMode)
    throws SQLException {
        // A null result set gives an empty list.
        if (rs == null) {
            return new ArrayList<Object>();
        }
        ArrayList<Object> list = new ArrayList<Object>();
        try{
            // Skips nStart rows first, stopping early if the set runs out. Example: with 10 rows,
            // nStart 2 and nCount 3, rows 1 and 2 are skipped and rows 3, 4 and 5 are returned.
            if (nStart > 0) {
                //move count according to the starting value
                for (int i = 0; i < nStart;i++)
                    if (!rs.next())
                        break;
            }
            Object row = null;
            // next() runs before the count test, so the loop advances one row past the last one
            // returned; that row is never mapped.
            while (rs.next() && (nCount-- > 0)) {
                if (retrieveMode == RETRIEVE_CLIENT) {
                    row = processClient(rs);
                }
                else if (retrieveMode == RETRIEVE_COMPUTER) {
                    row = processComputer(rs);
                }
                else if (retrieveMode == RETRIEVE_AGENT) {
                    row = processAgent(rs);
                }
                else if (retrieveMode == RETRIEVE_LEGACYAGENT) {
                    row = processLegacyAgent(rs);
                }
                // A mode other than the four RETRIEVE_* modes never assigns row, so nothing is
                // added for it.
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

    /**
     * Puts WHERE in front of the caller's condition and runs it through
     * ComposedStatement.getResultList, which chooses the table from retrieveMode.
     */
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

    /**
     * Appends ORDER BY to the condition text before WHERE is added, so orderFields goes in as raw
     * SQL; ascendingOrder false adds DESC. Example: TIME_STAMP with false yields WHERE cond ORDER
     * BY TIME_STAMP DESC.
     */
    private static ArrayList<Object> selectByConditions(ComposedStatement cs, String whereConditions,
            String orderFields, boolean ascendingOrder, int nStart, int nCount, int retrieveMode)
    throws SQLException {
        String where = whereConditions;
        if (orderFields != null && orderFields.length() > 0) {
            where += " ORDER BY " + orderFields;
            if (ascendingOrder == false) {
                where += " DESC ";
            }
        }
        return selectByConditions(cs, where, nStart, nCount, retrieveMode);
    }

    /**
     * Asks for one row starting at 0 and returns it, or null when nothing matches.
     */
    private static Object selectFirstRowByConditions(ComposedStatement conn,
            String whereConditions, String orderFields, boolean ascendingOrder, int retrieveMode)
    throws SQLException {
        ArrayList<Object> list =
            selectByConditions(conn, whereConditions, orderFields, ascendingOrder, 0, 1, retrieveMode);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        else
            return null;
    }

    /**
     * Picks the key column for the mode and binds id as its only parameter. An empty id returns
     * null without querying.
     */
    private static Object getById(Connection conn, String id, int retrieveMode, boolean includeDeleted)
                throws SQLException {
        if (id == null || id.length() < 1) {
            return null;
        }
        ComposedStatement cs = new ComposedStatement(conn);
        cs.addStringParam(id);
        String whereClause = null;
        if (retrieveMode == RETRIEVE_CLIENT) {
            whereClause = " CLIENT_ID = CONVERT(CHAR(32),?)";
        }
        else if (retrieveMode == RETRIEVE_COMPUTER) {
            whereClause = " COMPUTER_ID = CONVERT(CHAR(32),?)";
        }
        else if (retrieveMode == RETRIEVE_AGENT) {
            whereClause = " AGENT_ID = CONVERT(CHAR(32),?)";
        }
        else if (retrieveMode == RETRIEVE_LEGACYAGENT) {
            whereClause = " LEGACY_AGENT_ID = CONVERT(CHAR(32),?)";
        }
        // When the flag is true, DELETED = 0 is added, so only live rows are found; false also
        // finds soft-deleted rows. An unknown mode makes setBaseSQLType throw later.
        if (includeDeleted)
            whereClause += " and DELETED = 0";
        return selectFirstRowByConditions(cs, whereClause , null, true, retrieveMode);
   }

// ---------------------------Common APIs------------------------
   private static long getUSN(Connection conn) throws SQLException {
       // Every write in this class that has no USN of its own draws one here, with one database
       // call per invocation.
       return DatabaseUtilities.getNextUsnBySystemProperty(conn);
   }

   public static SemClient getClientById(Connection conn, String id) throws SQLException {
       // Finds live clients only, because the flag true adds DELETED = 0.
       return (SemClient) getById(conn, id, RETRIEVE_CLIENT, true);
   }

   public static SemComputer getComputerById(Connection conn, String id) throws SQLException {
       // Defaults to live computers only.
       return getComputerById(conn, id, true);
   }

   public static SemComputer getComputerById(Connection conn, String id, boolean includeDeletedFlag) throws SQLException {
       // includeDeletedFlag true restricts the lookup to DELETED = 0; pass false to find a
       // soft-deleted computer too.
       return (SemComputer) getById(conn, id, RETRIEVE_COMPUTER, includeDeletedFlag);
   }

   public static SemAgent getAgentById(Connection conn, String id) throws SQLException {
       // Finds live agents only.
       return (SemAgent) getById(conn, id, RETRIEVE_AGENT, true);
   }

   public static ArrayList<SemComputer> getComputersByHardwareId(Connection conn, String hardwareId,
           int nStart, int nCount) throws SQLException {
       // Computer rows for the hardware key, or null for an empty key. Cast.cast turns the Object
       // list into the declared type.
       return (ArrayList) Cast.cast(getByHardwareId(conn, hardwareId, nStart, nCount, false));
   }

   public static ArrayList<Object> getByHardwareId(Connection conn, String HardwareId,
           int nStart, int nCount, boolean client) throws SQLException {
       // A null or empty hardware key returns null, not an empty list. client chooses between
       // SEM_CLIENT rows (RETRIEVE_CLIENT) and SEM_COMPUTER rows (RETRIEVE_COMPUTER).
       if (HardwareId == null || HardwareId.length() < 1) {
           return null;
       }
       ComposedStatement cs = new ComposedStatement(conn);
       cs.addStringParam(HardwareId);
       String whereClause = "HARDWARE_KEY =CONVERT(CHAR(32),?) and DELETED = 0";
       return selectByConditions(cs, whereClause, nStart, nCount,
               client ? RETRIEVE_CLIENT : RETRIEVE_COMPUTER);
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
       // Returns the live clients of a domain whose computer has no live SEM_COMPUTER row joined
       // to an agent. A client with a non-empty COMPUTER_ID qualifies at once; one with an empty
       // id qualifies only when its TIME_STAMP is before oldestUpdateTime. A NULL COMPUTER_ID
       // makes the <> test unknown, so it behaves like the empty case.
       ComposedStatement cs = new ComposedStatement(conn);
       cs.addStringParam(domainID);
       String whereClause =
         "not exists (select 1 from SEM_COMPUTER com, SEM_AGENT sa where com.COMPUTER_ID=sa.COMPUTER_ID "
         + " and com.DELETED = 0 and com.computer_id = SEM_CLIENT.computer_id) and ((COMPUTER_ID <> '')"
         + " or (TIME_STAMP < " + oldestUpdateTime + "))" + " and DELETED="
         + 0 + " and DOMAIN_ID = CONVERT(CHAR(32),?) ";
       // The cutoff is written into the SQL text; only the domain id is bound.
       return selectByConditions(cs, whereClause, 0, Integer.MAX_VALUE, RETRIEVE_CLIENT);
   }

   /**
    * Cleans up in four steps that share one USN and one time stamp: the LAN_DEVICE_DETECTED rows
    * of orphaned computers, then agents, then computers, then computer applications.
    */
   public static void deleteOrphanedComputersAndAgents(Connection conn) throws SQLException {
      Statement stmt = null;
      ResultSet rs = null;
      try {
         stmt = conn.createStatement();
         // The time stamp here comes from System.currentTimeMillis, while most other writes in
         // this class use TimeUtil.getServerTime.
         long timeStamp = System.currentTimeMillis();
         // One USN for every row changed by all four steps.
         long usn = DatabaseUtilities.getNextUsnBySystemProperty(conn);
         // clean LanDeviceDetectedBy
         deleteLanDeviceDetectedByComputers(conn, AgentTableHandler.getOrphanedComputerIds(conn), usn);

         // update SEM_AGENT
         String sql;
         // Matches agents with an R_OS_TYPE other than 0 whose computer has no live client.
         String whereClause =
            " WHERE DELETED = 0 AND R_OS_TYPE != 0" +
            " AND NOT EXISTS(" +
            "SELECT 1 FROM SEM_CLIENT WHERE SEM_CLIENT.COMPUTER_ID=SEM_AGENT.COMPUTER_ID AND DELETED=0)";
         // A NOLOCK probe checks that at least one row matches before the chunked update runs, so
         // no update is issued when there is nothing to change.
         rs = stmt.executeQuery("SELECT 1 FROM SEM_AGENT WITH(NOLOCK)" + whereClause);
         if (rs.next()) {
            sql = "UPDATE SEM_AGENT SET DELETED=1, TIME_STAMP="+
                  timeStamp +", USN="+ usn + whereClause;
            DatabaseUtilities.executeUpdateByChunk(stmt, sql, 10000, "deleteOrphanedComputersAndAgents");
         }

         // update SEM_COMPUTER - If all of its agents are gone, mark computer as deleted.
         whereClause = " WHERE DELETED =0 AND NOT EXISTS("
                  + "SELECT 1 FROM SEM_AGENT WHERE SEM_AGENT.COMPUTER_ID=SEM_COMPUTER.COMPUTER_ID AND DELETED=0)";
         // This step must follow the agent update: computers whose last live agents were just
         // marked deleted now have none, so they are caught here in the same run.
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
         // Application rows are judged by live clients, not by agents, so they are also removed
         // for computers that keep agents but have lost their clients.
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
        // A null or empty domain or hash returns null. Otherwise the result holds the live clients
        // with that hash and OU flag, newest TIME_STAMP first.
        if (domainId == null || domainId.length() < 1 || hash == null || hash.length() < 1) {
            return null;
        }
        ComposedStatement cs = new ComposedStatement(conn);
        cs.addStringParam(domainId);
        cs.addStringParam(hash);
        String whereClause = "DOMAIN_ID = CONVERT(CHAR(32),?) and HASH = CONVERT(CHAR(32),?)"
                + " and DELETED = 0 and GROUP_IS_OU = "  + (isOu ? 1 : 0);
        return selectByConditions(cs, whereClause, "TIME_STAMP", false, 0,
                Integer.MAX_VALUE, RETRIEVE_CLIENT);
    }

    public static ArrayList<SemClient> getClientsWithDomainIdAndHardwareKey(Connection conn,
            String domainId, String hardwareKey) throws SQLException {
        // Only computer-mode clients (POLICY_MODE 1), newest first; empty inputs return null.
        if (domainId == null || domainId.length() < 1 || hardwareKey == null || hardwareKey.length() < 1) {
            return null;
        }
        ComposedStatement cs = new ComposedStatement(conn);
        cs.addStringParam(domainId);
        cs.addStringParam(hardwareKey);
        String whereClause = "DOMAIN_ID =CONVERT(CHAR(32),?) and HARDWARE_KEY =CONVERT(CHAR(32),?)" +
        		" and DELETED = 0 and POLICY_MODE= 1";
        // The list holds SemClient rows because RETRIEVE_CLIENT is used.
        return (ArrayList<SemClient>)Cast.cast(selectByConditions(cs, whereClause, "TIME_STAMP", false, 0,
                Integer.MAX_VALUE, RETRIEVE_CLIENT));
    }


    public static void getDuplicateDomainIdAndHash(Connection conn, ArrayList<String> listDomainId,
            ArrayList<String> listHash, ArrayList<Boolean> listIsOu)    throws SQLException {
        // Fills three parallel lists with each live (DOMAIN_ID, HASH, GROUP_IS_OU) combination
        // held by more than one client; GROUP_IS_OU becomes true only for the value 1. A null list
        // returns without querying.
        if (listDomainId == null || listHash == null || listIsOu == null) {
            return;
        }
        String sql = "SELECT DOMAIN_ID, HASH,GROUP_IS_OU FROM SEM_CLIENT WHERE DELETED = 0 GROUP BY HASH, DOMAIN_ID,GROUP_IS_OU HAVING COUNT(*) > 1 ";

        // nStart 0 and nCount Integer.MAX_VALUE make the skip block do nothing and the loop read
        // every row.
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


    /**
     * Removes older duplicates inside OU groups in two passes: first computer-mode clients with
     * the same computer name and computer domain, then user-mode clients with the same user name
     * and user domain, each within the same group and domain. A client is deleted only when
     * another live client of the pair has a strictly later TIME_STAMP, so the newest one stays.
     */
    public static void deleteDuplicateComputersAndUsersFromOUGroups(Connection conn, boolean resetHardwareKey)
    throws SQLException{
        Statement stmt0 = null;
        Statement stmt1 = null;
        ResultSet rs0 = null;
        ResultSet rs1 = null;
        int nStart = 0;
        int nCount = Integer.MAX_VALUE;
        try{
            long t1 = TimeUtil.getServerTime();
            // delete duplicate computers from OU Groups
            String strSql0 = null;
            // Example: three duplicates stamped 10, 20 and 30 select 10 and 20, since each has a
            // newer partner, and 30 is kept. Two rows with equal TIME_STAMP have no strictly newer
            // partner, so both stay.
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

                // Each delete draws its own USN through deleteClientById, while the select's
                // result set is still open on the same connection.
                deleteClientById(conn, client_id);
                // 2) reset hardware key
                if (resetHardwareKey) {
                   // resetHardwareKeyForOuClient clears HARDWARE_KEY and recomputes the hash on
                   // the remaining live OU clients with the same names, in policy mode 1 for this
                   // pass.
                   resetHardwareKeyForOuClient(conn, domainId, computerName, computerDomainName, userName,
                        userDomainName, 1);
                }
                delcnt++;
            }
            ServerLogger.debugThreadFine("AgentTableHanlder >> deleteDuplicateComputersAndUsersFromOUGroups:" +
                  " No of deleted duplicated computer Recs from Non OU Groups: " + delcnt);

            // delete duplicate users from OU Groups
            String strSql1 = null;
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
                   // Same reset for the user-mode pass, with policy mode 0 matching on user name
                   // and user domain.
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


    /**
     * Deletes non-OU, unpinned (PIN_MARK 0) clients that duplicate a live OU client of the same
     * domain, by computer name in computer mode and by user name in user mode. No group or time
     * comparison is made, so any such OU client causes the non-OU one to be deleted.
     */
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
            // Example: an OU client and a non-OU client with the same computer name and domain,
            // both in computer mode, select the non-OU one even if it is newer. A PIN_MARK other
            // than 0 keeps it.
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
                   // With resetHardwareKey set, the surviving OU clients of that name get
                   // HARDWARE_KEY cleared and a new hash.
                   resetHardwareKeyForOuClient(conn, domainId, computerName, computerDomainName, userName,
                        userDomainName, 1);
                }

                delcnt++;
            }
            ServerLogger.debugThreadFine("AgentTableHanlder >> deleteDuplicateComputersAndUsersFromNonOUGroups:"
                    + " No of deleted duplicated computer Recs from Non OU Groups: " + delcnt);

            // delete duplicate users from Non OU Groups
            String strSql1 = null;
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

	/**
	 * Get duplicated computer on same domain with same hardware key
	 */
	public static void getDuplicateComputersByHardwareKey(Connection conn, ArrayList<String> listDomainId,
			ArrayList<String> listHardwareKey) throws SQLException {
		// A null list returns without querying.
		if (listDomainId == null || listHardwareKey == null) {
			return;
		}

		// Selects computer-mode live clients that share a hardware key in the same domain; empty
		// keys, NULL and the literal text null are excluded in SQL.
		String sql = "SELECT DOMAIN_ID, HARDWARE_KEY, count(*) FROM SEM_CLIENT"
				+ " WHERE DELETED = 0 AND POLICY_MODE=1 AND (HARDWARE_KEY <> '' and HARDWARE_KEY IS NOT NULL and HARDWARE_KEY<>'null') "
				+ " GROUP BY HARDWARE_KEY, DOMAIN_ID HAVING COUNT(*) > 1 ";

		Statement s = null;
		ResultSet rs = null;

		try {
			s = conn.createStatement();
			ServerLogger.debugThreadFine(sql);
			rs = s.executeQuery(sql);

			// extract information from recordset and add items to result.
			while (rs.next()) {
				String domainId = rs.getString("DOMAIN_ID");
				String hardwareKey = rs.getString("HARDWARE_KEY");
				// Whitespace-only keys, which the SQL tests let through, are dropped here. The two
				// lists stay aligned because both are appended together.
				if (hardwareKey != null && hardwareKey.trim().length() > 0) {
					listDomainId.add(domainId);
					listHardwareKey.add(hardwareKey);
				}
			}
		} catch (SQLException exp) {
			ServerLogger.log(exp);
			throw exp;
		} finally {
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(s);
		}
	}

	/**
	 * reset HardwareKey to null, and update USN, TimeStamp and HASH of OU
	 * clients.<br>
	 * If policyMode=0 userName and userDomainName must be non-empty, if
	 * policyMode=1 computerName and computerDomainName must be non-empty,
	 * otherwise nothing is updated.
	 */
	public static void resetHardwareKeyForOuClient(Connection conn, String domainId, String computerName,
			String computerDomainName, String userName, String userDomainName, int policyMode) throws SQLException {
		// Builds one update for the live OU clients of a domain in the given policy mode, matched
		// by computer names in mode 1 or by user names in mode 0.
		String userComputerName = "";
		String userComputerDomainName = "";

		String sqlStr = "update SEM_CLIENT set USN=?,HARDWARE_KEY=?,TIME_STAMP=?,HASH=? "
				+ "where DELETED = 0 AND POLICY_MODE = " + policyMode + " AND GROUP_IS_OU=1 "
				+ "AND DOMAIN_ID=CONVERT(CHAR(32),?) ";
		// The mode is checked before the names, so mode 2 throws even when every name is empty.
		if (policyMode == 1) {
			userComputerName = computerName;
			userComputerDomainName = computerDomainName;
			sqlStr = sqlStr + " and COMPUTER_NAME=? and COMPUTER_DOMAIN_NAME=?";
		} else if (policyMode == 0) {
			userComputerName = userName;
			userComputerDomainName = userDomainName;
			sqlStr = sqlStr + " and USER_NAME=? and USER_DOMAIN_NAME=?";
		} else {
			throw new SQLException("policyMode must be '1' or '0'");
		}

		// With the chosen pair empty or null, nothing is updated and no hash is computed.
		if (userComputerName == null || userComputerName.length() < 1 || userComputerDomainName == null
				|| userComputerDomainName.length() < 1) {
			return;
		}

		// The new hash is built from the domain and all four name values, with null as the last
		// argument, and every matched row receives it.
		String newHash = AgentManager.generateHash(domainId, policyMode, userName, userDomainName, computerName,
				computerDomainName, null);

		PreparedStatement pstmt = null;

		try {
			pstmt = conn.prepareStatement(sqlStr);
			pstmt.setLong(1, getUSN(conn));
			// 1 is the value of java.sql.Types.CHAR, so HARDWARE_KEY is set to SQL NULL.
			pstmt.setNull(2, 1);
			pstmt.setLong(3, TimeUtil.getServerTime());
			pstmt.setString(4, newHash);
			pstmt.setString(5, domainId);
			// Positions 6 and 7 take the computer names in mode 1 and the user names in mode 0,
			// matching the clause appended above.
			pstmt.setString(6, userComputerName);
			pstmt.setString(7, userComputerDomainName);
			ServerLogger.debugThreadFine(sqlStr);
			pstmt.executeUpdate();
		} finally {
			DatabaseUtilities.closeStatement(pstmt);
		}
	}

	/**
	 * reset HardwareKey to null, and update USN, TimeStamp and HASH.<br>
	 */
	public static void resetHardwareKeyByHash(Connection conn, SemClient client) throws SQLException {
		// A null client or empty hash returns without writing.
		if (client == null || client.getOptHash() == null || client.getOptHash().length() < 1) {
			return;
		}

		// GROUP_IS_OU is concatenated into the text from the client, while the domain and old hash
		// are bound. Every live row with the old hash gets the same new hash and a NULL
		// HARDWARE_KEY.
		String sqlStr = "update SEM_CLIENT set USN=?,HARDWARE_KEY=?,TIME_STAMP=?,HASH=? "
				+ "where DELETED = 0 AND DOMAIN_ID=CONVERT(CHAR(32),?) AND HASH=CONVERT(CHAR(32),?)  AND GROUP_IS_OU = "
				+ client.getOptGroupIsOu();

		PreparedStatement pstmt = null;

		try {
			// getOptPolicyMode must be non-null, since it is unboxed here.
			String newHash = AgentManager.generateHash(client.getOptDomainId(), client.getOptPolicyMode().intValue(),
					client.getOptUserName(), client.getOptUserDomainName(), client.getOptComputerName(),
					client.getOptComputerDomainName(), null);
			pstmt = conn.prepareStatement(sqlStr);
			pstmt.setLong(1, getUSN(conn));
			pstmt.setNull(2, 1);
			pstmt.setLong(3, TimeUtil.getServerTime());
			pstmt.setString(4, newHash);
			pstmt.setString(5, client.getOptDomainId());
			pstmt.setString(6, client.getOptHash());
			ServerLogger.debugThreadFine(sqlStr);
			pstmt.executeUpdate();
		} finally {
			DatabaseUtilities.closeStatement(pstmt);
		}
	}

	/**
	 * Update USN, TimeStamp.
	 */
	public static void updateClientUsnWithHash(Connection conn, ArrayList<String> deletedClientHashes)
			throws SQLException {
		// A null or empty list returns.
		if (deletedClientHashes == null || deletedClientHashes.size() < 1) {
			return;
		}

		// Restamps live clients by hash in all domains without changing any other column.
		String sqlStr = "update SEM_CLIENT set USN=?," + "TIME_STAMP=? " + "where DELETED = 0 AND HASH=CONVERT(CHAR(32),?)";

		PreparedStatement pstmt = null;

		try {
			int index = 0;

			pstmt = conn.prepareStatement(sqlStr);

			for (int i = 0; i < deletedClientHashes.size(); i++) {
				// Each hash draws its own USN, so rows restamped in one call carry different USNs.
				pstmt.setLong(1, getUSN(conn));
				pstmt.setLong(2, TimeUtil.getServerTime());
				pstmt.setString(3, deletedClientHashes.get(i));
				pstmt.addBatch();
				ServerLogger.debugThreadFine("Batch update client USN, SQL:" + sqlStr + ", HASH="
						+ deletedClientHashes.get(i));
				index++;

				// Pending rows are flushed every BATCH_COMMIT_THRESHOLD entries, and the remainder is
				// flushed after the loop. For example, with the threshold of 100, 250 hashes run as
				// batches of 100, 100 and 50.
				if (index >= BATCH_COMMIT_THRESHOLD) {
					pstmt.executeBatch();
					pstmt.clearBatch();
					index = 0;
				}
			}

			// Flushes the final partial batch. When the count is an exact multiple of
			// BATCH_COMMIT_THRESHOLD it is already empty.
			if (index > 0) {
				pstmt.executeBatch();
				pstmt.clearBatch();
			}
		} finally {
			DatabaseUtilities.closeStatement(pstmt);
		}
	}

	/**
	 * Update USN, TimeStamp.
	 */
	public static void updateClientUsnWithHash(Connection conn, SemClient client) throws SQLException {
		// Restamps the live clients matching domain, hash and OU flag with one new USN; a null
		// GROUP_IS_OU is bound as 0.
		if (client == null || client.getOptHash() == null || client.getOptHash().length() < 1) {
			return;
		}

		String sqlStr = "update SEM_CLIENT set USN=?," + "TIME_STAMP=? "
				+ "where DELETED = 0 AND DOMAIN_ID=CONVERT(CHAR(32),?) AND HASH=CONVERT(CHAR(32),?) "
				+ "AND GROUP_IS_OU=?";

		PreparedStatement pstmt = null;

		try {
			ServerLogger.debugThreadFine("Update client USN, SQL:" + sqlStr + ", HASH=" + client.getOptHash());
			pstmt = conn.prepareStatement(sqlStr);
			pstmt.setLong(1, getUSN(conn));

			pstmt.setLong(2, TimeUtil.getServerTime());
			pstmt.setString(3, client.getOptDomainId());
			pstmt.setString(4, client.getOptHash());
			pstmt.setInt(5, client.getOptGroupIsOu() == null ? 0 : client.getOptGroupIsOu().intValue());
			ServerLogger.debugThreadFine(sqlStr);
			pstmt.executeUpdate();
		} finally {
			DatabaseUtilities.closeStatement(pstmt);
		}
	}

	/**
	 * Get computer based on the given criteria.
	 */
	public static SemClient getClientByHardwareIdAndDomainIdInComputerMode(Connection conn, String hardwareId,
			String domainId) throws SQLException {
		// No ordering and ascending, so the database decides which row comes first.
		return getClientByHardwareIdAndDomainIdInComputerMode(conn, hardwareId, domainId, null, true);
	}

	/**
	 * Get computer based on the given criteria.
	 */
	public static SemClient getClientByHardwareIdAndDomainIdInComputerMode(Connection conn, String hardwareId,
			String domainId, String orderFields, boolean ascendingOrder) throws SQLException {
		// Returns the first live computer-mode client with the hardware key and domain that has a
		// non-empty group; empty inputs return null.
		if (hardwareId == null || hardwareId.length() < 1 || domainId == null || domainId.length() < 1) {
			return null;
		}

		ComposedStatement cs = new ComposedStatement(conn);

		cs.addStringParam(hardwareId);
		cs.addStringParam(domainId);

		String whereClause = "HARDWARE_KEY = CONVERT(CHAR(32),?) and DOMAIN_ID = CONVERT(CHAR(32),?) "
				+ "and POLICY_MODE = '1' and DELETED = 0";
		whereClause += " and GROUP_ID IS NOT NULL AND GROUP_ID!=''";

		return (SemClient) selectFirstRowByConditions(cs, whereClause, orderFields, ascendingOrder, RETRIEVE_CLIENT);
	}

	/**
	 * Retrieve a client based on the supplied conditions.
	 */
	public static SemClient getClientByHardwareId(Connection conn, String hardwareId, String orderField,
			boolean ascendingOrder) throws SQLException {

		// Matches any policy mode and any domain; StringUtilities.isEmpty decides what counts as
		// no key.
		if (StringUtilities.isEmpty(hardwareId)) {
			return null;
		}

		ComposedStatement cs = new ComposedStatement(conn);
		cs.addStringParam(hardwareId);
		String whereClause = "HARDWARE_KEY = CONVERT(CHAR(32),?) and DELETED = 0";

		return (SemClient) selectFirstRowByConditions(cs, whereClause, orderField, ascendingOrder, RETRIEVE_CLIENT);
	}

	/**
	 * Get computer based on the given criteria.
	 */
	public static SemClient getOUClientsFromDiffHardwareIdInComputerMode(Connection conn, String computerName,
			String domainName, String domainId) throws SQLException {
		// Null names become empty strings, and the names are passed through
		// Utility.escapeSqlString before being bound.
		if (domainId == null || domainId.length() < 1) {
			return null;
		}

		// escape computername, domainname
		computerName = (computerName == null) ? "" : Utility.escapeSqlString(computerName);
		domainName = (domainName == null) ? "" : Utility.escapeSqlString(domainName);

		ComposedStatement cs = new ComposedStatement(conn);
		cs.addStringParam(domainId);
		cs.addStringParam(computerName);
		cs.addStringParam(domainName);

		// The quote opened after POLICY_MODE = '1 is closed by the text appended in either branch
		// below, so both branches must start with a quote.
		String whereClause = "((HARDWARE_KEY IS NOT NULL) AND (HARDWARE_KEY != ''))  and DOMAIN_ID = CONVERT(CHAR(32),?)"
				+ " and (PIN_MARK = '1' or GROUP_IS_OU = '1') and POLICY_MODE = '1";
		if (ScmProperties.getDBChangeCase()) {
			whereClause += "' and UPPER(COMPUTER_NAME) = UPPER(?) and UPPER(COMPUTER_DOMAIN_NAME) = UPPER(?)";
		} else {
			whereClause += "' and COMPUTER_NAME = ? and COMPUTER_DOMAIN_NAME = ?";
		}
		whereClause += " and DELETED = 0";
		whereClause += " and GROUP_ID IS NOT NULL AND GROUP_ID!=''";
		// PIN_MARK descending puts pinned clients before unpinned ones, and only the first row is
		// returned.
		return (SemClient) selectFirstRowByConditions(cs, whereClause, "PIN_MARK", false, RETRIEVE_CLIENT);
	}

	/**
	 * Get computers of an specific domain which are in computer mode but
	 * hardware-key is null.
	 */
	public static ArrayList<SemClient> getClientsFromBlankComputerMode(Connection conn, String computerName,
			String domainName, String domainId) throws SQLException {
		// Returns up to two blank-key computer-mode clients with the given names, or null for an
		// empty domain id.
		if (domainId == null || domainId.length() < 1) {
			return null;
		}

		if (computerName == null) {
			computerName = "";
		}
		if (domainName == null) {
			domainName = "";
		}

		ComposedStatement cs = new ComposedStatement(conn);
		cs.addStringParam(domainId);
		cs.addStringParam(computerName);
		cs.addStringParam(domainName);

		// Same split quote as in getOUClientsFromDiffHardwareIdInComputerMode: the branch text
		// begins by closing '1.
		String whereClause = "((HARDWARE_KEY IS NULL)OR(HARDWARE_KEY = ''))  and DOMAIN_ID = CONVERT(CHAR(32),?)"
				+ " and POLICY_MODE = '1";
		if (ScmProperties.getDBChangeCase()) {
			whereClause += "' and UPPER(COMPUTER_NAME) = UPPER(?) and UPPER(COMPUTER_DOMAIN_NAME) = UPPER(?)";
		} else {
			whereClause += "' and COMPUTER_NAME = ? and COMPUTER_DOMAIN_NAME =?";
		}
		whereClause += " and DELETED = 0";
		whereClause += " and GROUP_ID IS NOT NULL AND GROUP_ID!=''";

		// GROUP_IS_OU ascending with a limit of two lists a non-OU client before an OU one when
		// both exist.
		return (ArrayList) Cast.cast(selectByConditions(cs, whereClause, "GROUP_IS_OU", true, 0, 2, RETRIEVE_CLIENT));
	}

	/**
	 * Get the computer from its hardware key and domain ID.
	 */
	public static SemClient getClientByHardwareIdAndDomainIdInUserMode(Connection conn, String userName,
			String userDomainName, String hardwareId, String domainId) throws SQLException {
		// Returns the first match, unordered.
		return getClientByHardwareIdAndDomainIdInUserMode(conn, userName, userDomainName, hardwareId, domainId, null,
				true);
	}

	/**
	 * Get the computer from its hardware key and domain ID.
	 */
	public static SemClient getClientByHardwareIdAndDomainIdInUserMode(Connection conn, String userName,
			String userDomainName, String hardwareId, String domainId, String orderFields, boolean ascendingOrder)
			throws SQLException {
		// Only userName is defaulted to an empty string; userDomainName is bound as given.
		if (hardwareId == null || hardwareId.length() < 1 || domainId == null || domainId.length() < 1) {
			return null;
		}

		if (userName == null) {
			userName = "";
		}

		// The parameters are added in the order their placeholders appear: hardware key, domain,
		// user name, user domain.
		ComposedStatement cs = new ComposedStatement(conn);
		cs.addStringParam(hardwareId);
		cs.addStringParam(domainId);
		cs.addStringParam(userName);
		cs.addStringParam(userDomainName);

		String whereClause = "HARDWARE_KEY =CONVERT(CHAR(32),?) and DOMAIN_ID =CONVERT(CHAR(32),?)";
		if (ScmProperties.getDBChangeCase()) {
			whereClause += " and UPPER(USER_NAME) = UPPER(?) and UPPER(USER_DOMAIN_NAME) = UPPER(?)";
		} else {
			whereClause += " and USER_NAME = ? and USER_DOMAIN_NAME = ?";
		}
		whereClause += "  and POLICY_MODE = '0' and DELETED = 0";
		whereClause += " and GROUP_ID IS NOT NULL AND GROUP_ID!=''";

		return (SemClient) selectFirstRowByConditions(cs, whereClause, orderFields, ascendingOrder, RETRIEVE_CLIENT);
	}

	/**
	 * Get the client from its computer ID, domain ID, computer name, computer
	 * domain name, user name and user domain name.
	 * 
	 * @throws SQLException
	 */
	public static SemClient getClientByCompNameCDNameDIdCompIDUserDNameAndUserName(Connection conn,
			String computerName, String computerDomainName, String domainId, String computerId, String userDomainName,
			String userName) throws SQLException {
		// Requires only a domain id. Null computer names become empty strings, and non-empty ones
		// are passed through Utility.escapeSqlString.
		if (domainId == null || domainId.length() < 1) {
			return null;
		}

		if (computerName == null) {
			computerName = "";
		}
		else
		{
			computerName = Utility.escapeSqlString(computerName);
		}
		if (computerDomainName == null) {
			computerDomainName = "";
		}
		else
		{
			computerDomainName = Utility.escapeSqlString(computerDomainName);
		}

		ComposedStatement cs = new ComposedStatement(conn);
		// Binding order follows the clause: computer id, domain, computer name, computer domain,
		// user name, user domain.
		cs.addStringParam(computerId);
		cs.addStringParam(domainId);
		cs.addStringParam(computerName);
		cs.addStringParam(computerDomainName);
		cs.addStringParam(userName);
		cs.addStringParam(userDomainName);

		String whereClause = "COMPUTER_ID = CONVERT(CHAR(32),?) and DOMAIN_ID = CONVERT(CHAR(32),?)";
		if (ScmProperties.getDBChangeCase()) {
			whereClause += " and UPPER(COMPUTER_NAME) = UPPER(?) and UPPER(COMPUTER_DOMAIN_NAME) = UPPER(?) "
					+ " and UPPER(USER_NAME) = UPPER(?) " + " and UPPER(USER_DOMAIN_NAME) = UPPER(?) ";

		} else {
			whereClause += " and COMPUTER_NAME = ? and COMPUTER_DOMAIN_NAME = ? "
					+ " and USER_NAME = ? " + " and USER_DOMAIN_NAME = ? ";
		}
		whereClause += " and DELETED = 0";
		

		return (SemClient) selectFirstRowByConditions(cs, whereClause, null, true,
				RETRIEVE_CLIENT);
	}

	/**
	 * Get user mode clients of the given user and domain ID whose hardware key
	 * is blank.
	 */
	public static ArrayList<SemClient> getClientsFromBlankUserMode(Connection conn, String userName,
			String domainName, String domainId) throws SQLException {
		// Returns up to two blank-key user-mode clients for the user, non-OU ones first, or null
		// for an empty domain id.
		if (domainId == null || domainId.length() < 1) {
			return null;
		}

		if (userName == null) {
			userName = "";
		}
		if (domainName == null) {
			domainName = "";
		}

		ComposedStatement cs = new ComposedStatement(conn);
		cs.addStringParam(domainId);
		cs.addStringParam(userName);
		cs.addStringParam(domainName);

		// The quote after POLICY_MODE = '0 is closed by the first character of each branch below.
		String whereClause = "((HARDWARE_KEY IS NULL)OR(HARDWARE_KEY = ''))  and DOMAIN_ID =  CONVERT(CHAR(32),?)"
				+ " and POLICY_MODE = '0";
		if (ScmProperties.getDBChangeCase()) {
			whereClause += "' and UPPER(USER_NAME) = UPPER(?) and UPPER(USER_DOMAIN_NAME) = UPPER(?)";
		} else {
			whereClause += "' and USER_NAME = ?  and USER_DOMAIN_NAME = ?";
		}
		whereClause += " and DELETED = 0";
		whereClause += " and GROUP_ID IS NOT NULL AND GROUP_ID!=''";

		return (ArrayList) Cast.cast(selectByConditions(cs, whereClause, "GROUP_IS_OU", true, 0, 2, RETRIEVE_CLIENT));
	}

	/**
	 * Get the first client in a non-OU group with the same user name for the
	 * same domain ID.
	 */
	public static SemClient getClientsFromSameUserInUserModeCopied(Connection conn, String userName, String domainName,
			String domainId) throws SQLException {
		// groupIsOu 0 keeps only non-OU clients, and the first entry of the returned list is
		// taken.
		ArrayList<SemClient> listDb = getClientsFromSameUserInUserMode(conn, null, userName, domainName, domainId,
				Integer.valueOf(0));
		return (listDb != null && listDb.size() > 0) ? listDb.get(0) : null;
	}

	/**
	 * Get clients with the same user name for the same domain ID.
	 */
	public static ArrayList<SemClient> getClientsFromSameUserInUserMode(Connection conn, String userName,
			String domainName, String domainId) throws SQLException {
		// Applies no group or OU filter.
		return getClientsFromSameUserInUserMode(conn, null, userName, domainName, domainId, null);
	}

	/**
	 * Gets clients of specified group who have the same user name AND policy
	 * mode for the same domain.
	 */
	public static ArrayList<SemClient> getClientsFromSameUserInUserMode(Connection conn, String groupId,
			String userName, String domainName, String domainId, Integer groupIsOu) throws SQLException {
		// Returns null for an empty domain id; empty user or domain names become empty strings.
		if (domainId == null || domainId.length() < 1) {
			return null;
		}

		if (userName == null) {
			userName = "";
		}
		if (domainName == null) {
			domainName = "";
		}

		ComposedStatement cs = new ComposedStatement(conn);
		cs.addStringParam(domainId);
		cs.addStringParam(userName);
		cs.addStringParam(domainName);

		// Same split quote: each branch below begins by closing '0.
		String whereClause = "DOMAIN_ID = CONVERT(CHAR(32),?) and POLICY_MODE = '0";
		if (ScmProperties.getDBChangeCase()) {
			whereClause += "' and UPPER(USER_NAME) = UPPER(?) and UPPER(USER_DOMAIN_NAME) = UPPER(?)";
		} else {
			whereClause += "' and USER_NAME =? and USER_DOMAIN_NAME = ?";
		}
		whereClause += " and DELETED = 0";

		// The group placeholder comes after the three already added, and its parameter is added in
		// the same step, so it lands at index 4.
		if (groupId != null && groupId.length() > 0) {
			whereClause += " and GROUP_ID =  CONVERT(CHAR(32),?)";
			cs.addStringParam(groupId);
		}
		// The OU flag is written into the text as a number rather than bound.
		if (groupIsOu != null) {
			whereClause += " and GROUP_IS_OU = " + groupIsOu.intValue();
		}
		whereClause += " and GROUP_ID IS NOT NULL AND GROUP_ID!=''";
		

		return (ArrayList) Cast.cast(selectByConditions(cs, whereClause, "GROUP_IS_OU", true, 0, Integer.MAX_VALUE,
                RETRIEVE_CLIENT));
	}

	/**
	 * Gets user mode clients in non-OU groups with the given hardware key and
	 * domain ID.
	 */
	public static ArrayList<SemClient> getClientsFromSameComputerInUserModeInNonOuGroups(Connection conn,
			String hardwareKey, String domainId) throws SQLException {
		// Returns live user-mode clients in non-OU groups that share the hardware key; empty
		// inputs return null.
		if (hardwareKey == null || hardwareKey.length() < 1 || domainId == null || domainId.length() < 1) {
			return null;
		}

		ComposedStatement cs = new ComposedStatement(conn);
		cs.addStringParam(domainId);
		cs.addStringParam(hardwareKey);

		String whereClause = "GROUP_IS_OU = 0 and DOMAIN_ID = CONVERT(CHAR(32),?) and POLICY_MODE = '0' "
				+ "and HARDWARE_KEY = CONVERT(CHAR(32),?) and DELETED = 0";
		whereClause += " and GROUP_ID IS NOT NULL AND GROUP_ID!=''";

		return (ArrayList) Cast.cast(selectByConditions(cs, whereClause, 0, Integer.MAX_VALUE, RETRIEVE_CLIENT));
	}

	/**
	 * Returns the non-deleted clients with the given hardware key.
	 */
	public static ArrayList<SemClient> getClientsByHardwareId(Connection conn, String hardwareId, int nStart, int nCount)
			throws SQLException {
		// Returns client rows for the hardware key through getByHardwareId with client true; an
		// empty key returns null.
		return (ArrayList) Cast.cast(getByHardwareId(conn, hardwareId, nStart, nCount, true));
	}

	/**
	 * Deletes the NIC rows of the computer from SEM_COMPUTER_NIC.
	 */
	public static void deleteComputerNic(Connection conn, String computerId) throws SQLException {
		// A real DELETE, not a soft delete: the computer's NIC rows are removed without any USN.
		PreparedStatement pstmt = getPreparedStatementDeleteComputerNic(conn);
		try {
			pstmt.setString(1, computerId);
			pstmt.executeUpdate();
		} finally {
			DatabaseUtilities.closeStatement(pstmt);
		}
	}

	/**
	 * Replaces the NIC rows of the computer with all NICs the agent sent, numbered in the order
	 * sent from 0 (the numbering is a guess; nothing else reads NIC_NUMBER).
	 */
	public static void updateComputerNic(Connection conn, String computerId, SSANICs nics) throws SQLException {
		// Deletes the old rows, then inserts each NIC with its own executeUpdate, with NIC_NUMBER
		// taking the list index.
		deleteComputerNic(conn, computerId);
		PreparedStatement pstmt = getPreparedStatementUpdateComputerNic(conn);
		try {
			for (int i = 0; i < nics.getSSANICCount(); i++) {
				setComputerNic(pstmt, computerId, nics.getSSANIC(i), i);
				pstmt.executeUpdate();
			}
		} finally {
			DatabaseUtilities.closeStatement(pstmt);
		}
	}

	/**
	 * Binds one NIC row of the computer, numbered number, to the statement of
	 * getPreparedStatementUpdateComputerNic.
	 */
	private static void setComputerNic(PreparedStatement pstmt, String computerId, SSANIC nic, int number)
			throws SQLException {
		// The six parameters follow the column list of getPreparedStatementUpdateComputerNic. IP
		// and gateway text is converted to bytes with Utility.getIpAddressAsBytes.
		pstmt.setString(1, computerId);
		pstmt.setString(2, nic.getMac());
		pstmt.setBytes(3, Utility.getIpAddressAsBytes(nic.getIp()));
		pstmt.setBytes(4, Utility.getIpAddressAsBytes(nic.getOptGateway()));
		// A missing subnet mask is stored as 0; otherwise it is converted with
		// Utility.convertNetmaskToCidr.
		pstmt.setInt(5, nic.getOptSubnetMask() == null ? 0 : Utility.convertNetmaskToCidr(nic.getOptSubnetMask()));
		pstmt.setInt(6, number);
	}

	/**
	 * Gets the computer's NIC rows from SEM_COMPUTER_NIC, keyed by MAC address.
	 */
	public static HashMap<String, SSANIC> getComputerNic(Connection conn, String computerId) throws SQLException {
		// SUBNET_MASK is not selected, so the returned NICs carry only MAC, IP and gateway. If two
		// rows share a MAC, the later one replaces the earlier in the map.
		HashMap<String, SSANIC> nics = new HashMap<String, SSANIC>();
		PreparedStatement pstmt = conn.prepareStatement("SELECT MAC_ADDR, IP_ADDR, GATEWAY FROM SEM_COMPUTER_NIC "
				+ "WHERE COMPUTER_ID = CONVERT(CHAR(32),?) ORDER BY NIC_NUMBER");
		ResultSet rs = null;
		try {
			pstmt.setString(1, computerId);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				SSANIC nic = new SSANIC();
				nic.setMac(rs.getString(1));
				nic.setIp(Utility.getIpAddressLiteral(rs.getBytes(2)));
				nic.setOptGateway(Utility.getIpAddressLiteral(rs.getBytes(3)));
				nics.put(nic.getMac(), nic);
			}
		} finally {
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(pstmt);
		}
		return nics;
	}

	/**
	 * The statement that adds one NIC row, as updateComputerNic binds it.
	 */
	public static PreparedStatement getPreparedStatementUpdateComputerNic(Connection conn) throws SQLException {
		// Six placeholders, filled by setComputerNic.
		return conn.prepareStatement("INSERT INTO SEM_COMPUTER_NIC "
				+ "(COMPUTER_ID, MAC_ADDR, IP_ADDR, GATEWAY, SUBNET_MASK, NIC_NUMBER) VALUES (?,?,?,?,?,?)");
	}

	public static PreparedStatement getPreparedStatementDeleteComputerNic(Connection conn) throws SQLException {
		// One placeholder: the computer id.
		return conn.prepareStatement("DELETE FROM SEM_COMPUTER_NIC WHERE COMPUTER_ID = CONVERT(CHAR(32),?)");
	}

	/**
	 * As updateComputerNic(Connection, String, SSANICs), on the caller's statements: the rows
	 * already batched are sent and the computer's rows deleted first, so that the new rows, batched
	 * last, replace them. With no NICs sent the stored rows stay, as on registration.
	 */
	public static void updateComputerNic(BatchUpdater batchUpdate, PreparedStatement pstmtUpdate,
			BatchUpdater batchDelete, PreparedStatement pstmtDelete, String computerId, SSANICs nics)
			throws SQLException {
		if (nics == null)
			return;
		// The order of the calls matters: flush the queued inserts, queue and flush the delete,
		// then queue the new rows, which are sent whenever batchUpdate next flushes.
		batchUpdate.flush(pstmtUpdate, "SEM_COMPUTER_NIC UPDATE");
		pstmtDelete.setString(1, computerId);
		batchDelete.update(pstmtDelete, "SEM_COMPUTER_NIC DELETE");
		batchDelete.flush(pstmtDelete, "SEM_COMPUTER_NIC DELETE");
		for (int i = 0; i < nics.getSSANICCount(); i++) {
			setComputerNic(pstmtUpdate, computerId, nics.getSSANIC(i), i);
			batchUpdate.update(pstmtUpdate, "SEM_COMPUTER_NIC UPDATE");
		}
	}

	/**
	 * Deletes the LAN_DEVICE_DETECTED records of the MAC addresses the computer had before and no
	 * longer sends; nothing when it sent no NICs.
	 */
	public static void deleteStaleLanDeviceDetectedByMac(Connection conn, HashMap<String, SSANIC> nicListOld,
			SSANICs nicListNew) {
		// A null old map or null new list returns without deleting anything.
		if (nicListOld == null || nicListNew == null)
			return;
		ArrayList<String> macAddrList = new ArrayList<String>(nicListOld.keySet());
		for (int i = 0; i < nicListNew.getSSANICCount(); i++) {
			// remove takes out the first equal entry; the old keys come from a map, so each MAC
			// appears only once.
			macAddrList.remove(nicListNew.getSSANIC(i).getMac());
		}
		deleteLanDeviceDetectedByMac(conn, macAddrList);
	}

	/**
	 * Clears the ATP device enrollment of the computer, so that it enrolls again with its new key.
	 */
	public static void resetATPData(Connection conn, SemComputer computer) throws SQLException {
		// Only ATP_DEVICE_ID changes; USN and TIME_STAMP stay as they were.
		PreparedStatement pstmt = conn.prepareStatement(
				"UPDATE SEM_COMPUTER SET ATP_DEVICE_ID = NULL WHERE COMPUTER_ID = CONVERT(CHAR(32),?)");
		try {
			pstmt.setString(1, computer.getComputerId());
			pstmt.executeUpdate();
		} finally {
			DatabaseUtilities.closeStatement(pstmt);
		}
	}

	/**
	 * Gets clients from the same computer in user mode
	 */
	public static ArrayList<Object> getClientsFromSameComputerInUserMode(Connection conn, String hardwareKey,
			String domainId) throws SQLException {
		// Unlike getClientsFromSameComputerInUserModeInNonOuGroups, this includes OU groups and
		// does not exclude clients with an empty group.
		if (hardwareKey == null || hardwareKey.length() < 1 || domainId == null || domainId.length() < 1) {
			return null;
		}

		ComposedStatement cs = new ComposedStatement(conn);
		cs.addStringParam(domainId);
		cs.addStringParam(hardwareKey);

		String whereClause = "DOMAIN_ID = CONVERT(CHAR(32),?) and POLICY_MODE = '0' "
				+ "and HARDWARE_KEY = CONVERT(CHAR(32),?) and DELETED = 0";

		return selectByConditions(cs, whereClause, 0, Integer.MAX_VALUE, RETRIEVE_CLIENT);
	}

	/**
	 * Gets corresponding ComputerId of specified hardware id and domain id from
	 * SEM_COMPUTER table.
	 */
	public static String getComputerIdByHardwareId(Connection conn, String hardwareId, String domainId)
			throws SQLException {
		// A null connection or empty inputs return null.
		if (conn == null || hardwareId == null || hardwareId.length() < 1 || domainId == null || domainId.length() < 1) {
			return null;
		}
		try {
			ComposedStatement cs = new ComposedStatement(conn);
			// setSQL sets the full text and no WHERE condition is added, so getScalar reads the
			// first row, which is the most recently stamped live computer.
			cs.setSQL("SELECT COMPUTER_ID FROM SEM_COMPUTER WHERE HARDWARE_KEY=CONVERT(CHAR(32),?) "
					+ "AND DOMAIN_ID= CONVERT(CHAR(32),?) AND DELETED=0 ORDER BY TIME_STAMP DESC");
			cs.addStringParam(hardwareId);
			cs.addStringParam(domainId);
			return cs.getScalar("COMPUTER_ID");

		} catch (SQLException ex) {
			ServerLogger.log(ex);
			throw ex;
		}
	}

	/**
	 * Retrieves all non deleted clients with policy mode = computer whose
	 * hardware key is shared by more than one non deleted client.
	 */
	public static ArrayList<Object> getClientsInComputerModeHavingUsers(Connection conn) throws SQLException {
		// Lists computer-mode live clients whose non-empty hardware key is shared by more than one
		// live client of any mode, in all domains, lowest PIN_MARK first.
		ComposedStatement cs = new ComposedStatement(conn);

		String whereClause = " policy_mode = 1 and deleted =0 and hardware_key !='' and hardware_key in "
				+ "(select hardware_key from sem_client where deleted = 0 and hardware_key !=''"
				+ "  group by hardware_key having count(hardware_key) > 1) ";

		return selectByConditions(cs, whereClause, "PIN_MARK", true, 0, Integer.MAX_VALUE, RETRIEVE_CLIENT);
	}

	/**
	 * Retrieves the computer ids that are no longer referenced by any non
	 * deleted record in SEM_CLIENT or by any non deleted SEM_AGENT record with
	 * r_os_type 0.
	 */
	public static ArrayList getOrphanedComputerIds(Connection conn) throws SQLException {
		// Returns SemComputer rows, not id strings, since it selects with RETRIEVE_COMPUTER. Both
		// subqueries drop NULL ids, because NOT IN against a list that holds a NULL is never true.
		String whereClause = " deleted =0 and computer_id not in "
				+ "(select distinct computer_id from sem_client"
				+ " where computer_id != '' and computer_id is not null and deleted = 0) "
				+ " and computer_id not in "
				+ "(select distinct computer_id from sem_agent"
				+ " where r_os_type = 0 and computer_id != '' and computer_id is not null and deleted = 0) ";

		return selectByConditions(new ComposedStatement(conn), whereClause, 0, Integer.MAX_VALUE,
				RETRIEVE_COMPUTER);
	}
    
 private static class AgentComposedStatement extends ComposedStatement
 {
        public AgentComposedStatement(Connection conn) throws SQLException
        {
            super(conn);
        }
        
        @Override
        public String getSQL()
        {
            // When several agents match, @AGENT_ID keeps one of their ids. When none matches it
            // stays NULL, and the select returns no row.
            return " DECLARE @AGENT_ID CHAR(32) SELECT @AGENT_ID = AGENT_ID" + " FROM SEM_AGENT" + " WHERE DOMAIN_ID = CONVERT(CHAR(32),?)" +" and COMPUTER_ID = CONVERT(CHAR(32),?)" + " and DELETED = 0" + baseSQL +  whereCondition;
        }
 }

  public static SemComputer getComputerByComputerId(Connection conn, String computerId, String domainId)
      throws SQLException {
    // Returns the live computer with that id in that domain; empty inputs return null.
    if (computerId != null && computerId.length() >= 1 && domainId != null && domainId.length() >= 1) {

      ComposedStatement cs = new ComposedStatement(conn);
      cs.addStringParam(computerId);
      cs.addStringParam(domainId);
      String whereClause = "COMPUTER_ID =  CONVERT(CHAR(32),?) and DOMAIN_ID =  CONVERT(CHAR(32),?) and DELETED = 0";
      return (SemComputer) AgentTableHandler.selectFirstRowByConditions(cs, whereClause, null, true, RETRIEVE_COMPUTER);
    }
    return null;
  }

  /**
   * Lists the computers of a domain for which no live agent makes the inner TIME_STAMP test true.
   * Example with a single cutoff of 1000: a computer stamped 900 is listed even with a live agent,
   * one stamped 1200 with a live agent is not, and one with no live agent is listed whatever its
   * stamp.
   */
  public static ArrayList<String> getOldDistinctComputerIdsWithoutAgent(Connection conn, String domainID,
      long oldestUpdateTime, long oldestUpdateTimeNPVDIClients) throws SQLException {
    String sqlStr = SQL_SELECT_OLD_COMPUTERS[0];
    // A second placeholder is added only when the NPVDI cutoff is positive, and the binding below
    // follows the same test.
    if (oldestUpdateTimeNPVDIClients > 0) {
      sqlStr += " and ( (SEM_COMPUTER.TIME_STAMP >= ?) or  (SEM_AGENT.IS_NPVDI_CLIENT = 1 and SEM_COMPUTER.TIME_STAMP >= ?))";
    } else {
      sqlStr += " and  (SEM_COMPUTER.TIME_STAMP >= ?)";
    }
    sqlStr += SQL_SELECT_OLD_COMPUTERS[1];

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
      // nStart is 0, so the skip block does nothing and every row is read.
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
    // Returns the distinct non-empty computer ids of live clients in a group; GROUP_ID is compared
    // without CONVERT. A null or empty group returns null.
    if (groupId != null && groupId.length() >= 1) {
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
    // Returns the live agent with that id, or null for an empty id.
    if (agentId != null && agentId.length() >= 1) {
      ComposedStatement cs = new ComposedStatement(conn);
      cs.addStringParam(agentId);
      String whereClause = "AGENT_ID =CONVERT(CHAR(32),?) and DELETED = 0";
      return (SemAgent) AgentTableHandler.selectFirstRowByConditions(cs, whereClause, null, true, RETRIEVE_AGENT);
    }
    return null;
  }

  public static SemAgent getAgentByComputerId(Connection conn, String computerId, String domainId)
      throws SQLException {
    if (computerId != null && computerId.length() >= 1 && domainId != null && domainId.length() >= 1) {
      ComposedStatement cs;
      String whereClause;
      // Embedded databases and unit tests get a plain WHERE clause; otherwise
      // AgentComposedStatement's two-step query runs. Both add domain then computer, matching
      // their placeholder order.
      if (DbHelper.isEmbedded() || isUnitTest) {
        cs = new ComposedStatement(conn);
        whereClause = "DOMAIN_ID = CONVERT(CHAR(32),?) and COMPUTER_ID = CONVERT(CHAR(32),?) and DELETED = 0";
      } else {
        cs = new AgentComposedStatement(conn);
        whereClause = "AGENT_ID = @AGENT_ID";
      }
      cs.addStringParam(domainId);
      cs.addStringParam(computerId);
      return (SemAgent) AgentTableHandler.selectFirstRowByConditions(cs, whereClause, null, true, RETRIEVE_AGENT);
    }
    return null;
  }

  public static void deleteLanDeviceExcludedByHash(Connection conn, String hash) {
    // -1 lets the next overload draw a new USN.
    deleteLanDeviceExcludedByHash(conn, hash, -1);
  }

  public static void deleteLanDeviceExcludedByHash(Connection conn, String hash, long usn) {

    // Soft-deletes the LAN_DEVICE_EXCLUDED rows with this hash; an empty hash does nothing. Any
    // error is logged and swallowed, so the caller cannot tell whether the update ran.
    if (hash != null && hash.length() >= 1) {
      PreparedStatement pstmt = null;
      try {
        String sqlStr = "update LAN_DEVICE_EXCLUDED set " + "DELETED=1" + ", USN=?,TIME_STAMP=? where " + "HASH"
            + "=CONVERT(CHAR(32),?)";

        pstmt = conn.prepareStatement(sqlStr);
        pstmt.setQueryTimeout(ScmProperties.getQueryTimeoutLong());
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

    // Moves LAN_DEVICE_EXCLUDED rows from oldHash to newHash with a USN. Both hashes must be
    // non-empty, and errors are logged, not thrown.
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

    // Soft-deletes LAN_DEVICE_DETECTED rows by hash, with the same empty-input and error handling
    // as the excluded-device variant.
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
    // A null old computer returns, while a null new one makes every old MAC stale.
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

    // Example: old MACs A, B and two nulls against new MACs B, C and two nulls leave only A,
    // because removeAll also drops the nulls present in both lists.
    deleteLanDeviceDetectedByMac(conn, macAddrListOld);
  }

  public static void deleteLanDeviceDetectedByMac(Connection conn, SemComputer computerOld,
      ArrayList<String> macAddrListNew) {
    // Same as the computer-to-computer variant, but against a ready list; with a null list, every
    // non-empty old MAC slot is deleted.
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
    // Only non-empty MAC slots are collected, up to four per computer.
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
    // The USN is settled once here, so every MAC of these computers shares it. Passing -1 straight
    // to deleteLanDeviceDetectedByMac would instead draw one USN per MAC.
    usn = usn < 0 ? DatabaseUtilities.getNextUsnBySystemProperty(conn) : usn;
    deleteLanDeviceDetectedByMac(conn, macAddrList, usn);
  }

  public static void deleteLanDeviceDetectedByComputerIds(Connection conn, List<String> computerIds) {
    deleteLanDeviceDetectedByComputerIds(conn, computerIds, -1);
  }

  public static void deleteLanDeviceDetectedByComputerIds(Connection conn, List<String> computerIds, long usn) {
    if (computerIds != null && computerIds.size() > 0) {
      try {
        // The ids are written into an IN list as quoted literals, not bound parameters.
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
        // No DELETED filter is applied, so the MACs of soft-deleted computers are included.
        ArrayList<Object> semComputerList = selectByConditions(cs, whereClause.toString(), 0, Integer.MAX_VALUE, RETRIEVE_COMPUTER);

        ArrayList<String> macAddrList = new ArrayList<String>();
        count = semComputerList.size();
        for (int i = 0; i < count; i++) {
          SemComputer computer = (SemComputer) semComputerList.get(i);
          // All four slots are added, empty ones too; the MAC delete skips the empty ones.
          macAddrList.add(computer.getOptMacAddr1());
          macAddrList.add(computer.getOptMacAddr2());
          macAddrList.add(computer.getOptMacAddr3());
          macAddrList.add(computer.getOptMacAddr4());
        }
        // usn may still be -1 here, in which case each MAC gets its own USN.
        deleteLanDeviceDetectedByMac(conn, macAddrList, usn);
      } catch (SQLException ex) {
        // A SQLException from the lookup is logged and not thrown.
        ServerLogger.log(ex);
      }
    }
  }

  public static void deleteLanDeviceDetectedByMac(Connection conn, ArrayList<String> macAddrList) {
    deleteLanDeviceDetectedByMac(conn, macAddrList, -1);
  }

  /**
   * Rows are sent in batches of BATCH_COMMIT_THRESHOLD with a final partial batch; for example,
   * with the threshold of 100, 250 MACs run as 100, 100 and 50. When usn < 0, getUSN is called
   * once per MAC, so rows can get different USNs. Only rows with DELETED = 0 are restamped.
   */
  public static void deleteLanDeviceDetectedByMac(Connection conn, ArrayList<String> macAddrList, long usn) {
    final int maxMacShownAtLog = 1000;
    // A null or empty list returns before any statement is prepared.
    if (macAddrList == null || macAddrList.size() < 1)
      return;
    PreparedStatement pstmt = null;
    try {
      String sql = "update LAN_DEVICE_DETECTED set " + "DELETED=1" + ", USN=?,TIME_STAMP=? where " + "DELETED = 0 AND ";
      // Unit tests compare MAC_ADDRESS directly; otherwise the value is converted to VARCHAR(18)
      // first.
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
        // Empty MACs are skipped and do not count toward the batch size.
        if (StringUtilities.isEmpty(mac))
          continue;
        // The log keeps the MACs at list positions 0 to 1000, so up to 1001 of them, counted by
        // list position rather than by MACs actually sent.
        if (i <= maxMacShownAtLog)
          macAddrAll.append(mac).append(",");
        pstmt.setLong(1, usn < 0 ? getUSN(conn) : usn);
        pstmt.setLong(2, TimeUtil.getServerTime());
        pstmt.setString(3, mac);
        pstmt.addBatch();
        if (++index >= BATCH_COMMIT_THRESHOLD) {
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
      // SQL errors are logged and not rethrown.
      ServerLogger.log(ex);
    } finally {
      DatabaseUtilities.closeStatement(pstmt);

    }

  }

  //below for COMPUTER_APPLICATION
  public static void deleteComputerApplicationMap(Connection conn, ArrayList<String> listComputerIds) {
    // -1 lets the next overload draw a USN.
    deleteComputerApplicationMap(conn, listComputerIds, -1);
  }

  public static void deleteComputerApplicationMap(Connection conn, ArrayList<String> listComputerIds, long usn) {

    ServerLogger.debugThread(Level.WARNING, "AgentTableManager>> deleteComputerApplicationMap: Begin...");

    // An empty list is logged and the method returns; a null list is not accepted.
    if (listComputerIds.size() < 1) {
      ServerLogger.debugThread(Level.WARNING,
          "AgentTableManager>> deleteComputerApplicationMap: Done! empty computer id!");
      return;
    }

    PreparedStatement s = null;
    try {

      // One USN, written into the SQL text, serves every computer in the call, and each id is a
      // separate executeUpdate.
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
      // Any Throwable is logged and swallowed, so rows already updated stay updated.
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
      // The three parts join into one update with USN, DELETED and computer id as parameters 1 to
      // 3.
      String sql_comp_delete[] = { "update COMPUTER_APPLICATION set" + "  USN=?", "DELETED=?",
          "where" + " COMPUTER_ID" + " =CONVERT(CHAR(32),?)" };
      String sql2 = sql_comp_delete[0] + ", " + sql_comp_delete[1] + " " + sql_comp_delete[2];
      pst = conn.prepareStatement(sql2);
      int nn = listComputerIds.size();
      // The empty check comes after the statement is prepared; the finally block closes it on the
      // early return too.
      if (nn < 1) {
        ServerLogger.debugThread(Level.WARNING,
            "AgentTableManager>> deleteComputerApplicationMapEx: Done! empty computer id!");
        return;
      }

      // the batch is run every 1000 rows or so, each batch with a fresh USN
      int num = 0;
      long n_usn = getUSN(conn);
      for (int i = 0; i < nn; i++) {
        // num > 1000 means 1001 rows per batch, each batch with its own USN; errors are logged and
        // swallowed.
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
    // LEGACY_AGENT rows are keyed by the hash of the original id, computed with
    // Utility.calculateHash.
    String legacyAgentId = Utility.calculateHash(originalLegacyAgentId);
    @SuppressWarnings("unchecked")
    Hashtable<String, Object> table = (Hashtable<String, Object>) Cast.cast(getById(conn, legacyAgentId, RETRIEVE_LEGACYAGENT, true));
    // Only live rows are found. When a row is found, the original unhashed id is added under
    // LEGACY_AGENT_GUID; a missing row gives null.
    if (table != null && table.size() > 0)
      table.put("LEGACY_AGENT_GUID", originalLegacyAgentId);
    return table;
  }

  public static void deleteLegacyAgent(Connection conn, String legacyAgentId, boolean original, long usn) {
    if (legacyAgentId == null || legacyAgentId.length() < 1)
      return;

    // original true means the caller passed the raw id, which is hashed here the same way
    // getLegacyAgent and addLegacyAgent hash it; false means the id is already the stored key.
    if (original) {
      legacyAgentId = Utility.calculateHash(legacyAgentId);
    }

    PreparedStatement pstmt = null;
    try {
      String sql = "update LEGACY_AGENT set DELETED=1, USN=?,TIME_STAMP=? where LEGACY_AGENT_ID=CONVERT(CHAR(32),?)";
      pstmt = conn.prepareStatement(sql);
      pstmt.setQueryTimeout(ScmProperties.getQueryTimeoutShort());
      // A usn of 0 or less draws a new one; errors are logged, not thrown.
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

  public static PreparedStatement createStatementForInsertLegacyAgent(Connection conn) throws SQLException {
    PreparedStatement pstmt = null;
    // A null connection gives a null statement.
    if (conn != null) {
      String sqlStr = "insert into " + "LEGACY_AGENT"
          + " (LEGACY_AGENT_ID,GROUP_PATH,POLICY_MODE,LAN_SENSOR,CLIENT_ID,COMPUTER_ID,AGENT_ID,USN,TIME_STAMP,DELETED,RESERVED_CHAR1,RESERVED_CHAR2) values (?,?,?,?,?,?,?,?,?,?,?,?)";

      pstmt = conn.prepareStatement(sqlStr);
    }
    return pstmt;
  }

  public static void addLegacyAgent(Connection conn, String legacyAgentId, String groupPath, int policyMode,
      boolean lansensor, String clientId, String computerId, String agentId) throws Throwable {
    // Empty strings go into the name and address columns.
    addLegacyAgent(conn, legacyAgentId, "", "", groupPath, policyMode, lansensor, clientId, computerId, agentId);
  }
  public static void addLegacyAgent(
    Connection conn,
    String legacyAgentId,
    String legacyAgentName,
    String legacyAgentAddress,
    String groupPath,
    int policyMode,
    boolean lansensor,
    String clientId,
    String computerId,
    String agentId)
    throws Throwable
  {
    // The stored key is the hash of the given id, so later lookups must hash the same raw id.
    String hashLegacyAgentId = Utility.calculateHash( legacyAgentId );
    ServerLogger.debugThreadFine(
        "AgentTableHandler>> addLegacyAgent:"
          + " legacyAgentId=" + legacyAgentId
          + " (" + hashLegacyAgentId + ")"
        + ", group path=" + groupPath
        + ", policy mode=" + policyMode
        + ", lansensor=" + lansensor
        + ", client id=" + clientId
        + ", computer id=" + computerId
        + ", agent id=" + agentId
        );
    // A null connection returns after the log line.
    if ( conn == null )
      return;

    PreparedStatement pstmtForInsert = null;
    try
    {
      pstmtForInsert = createStatementForInsertLegacyAgent( conn );
      pstmtForInsert.setString( 1, hashLegacyAgentId );
      pstmtForInsert.setString( 2, groupPath );
      pstmtForInsert.setInt( 3, policyMode );
      // LAN_SENSOR is stored as 1 or 0.
      pstmtForInsert.setInt( 4, ( lansensor ? 1 : 0 ) );
      pstmtForInsert.setString( 5, clientId );
      pstmtForInsert.setString( 6, computerId );
      pstmtForInsert.setString( 7, agentId );
      long usn = getUSN( conn );
      pstmtForInsert.setLong( 8, usn );
      long timeStamp = TimeUtil.getServerTime();
      pstmtForInsert.setLong( 9, timeStamp );
      // New rows always start as live.
      int deleted = 0;
      pstmtForInsert.setInt( 10, deleted );
      pstmtForInsert.setString( 11, legacyAgentName );
      pstmtForInsert.setString( 12, legacyAgentAddress );
      ServerLogger.debugThreadFine( "insert into LEGACY_AGENT"
        + " (LEGACY_AGENT_ID,GROUP_PATH,POLICY_MODE,LAN_SENSOR,"
        + "CLIENT_ID,COMPUTER_ID,AGENT_ID,"
        + "USN,TIME_STAMP,DELETED,"
        + "RESERVED_CHAR1,RESERVED_CHAR2"
        + ") values"
        + " (?,?,?,?,"
        + "?,?,?,"
        + "?,?,?,"
        + "?,?)" );
      pstmtForInsert.executeUpdate();
    }
    finally
    {
      DatabaseUtilities.closeStatement( pstmtForInsert );
    }
  }
  
  public static void deleteLegacyAgentLanDeviceExcluded(
    Connection conn,
    String originalLegacyAgentId,
    long usn )
  {
    // AgentManager derives the LAN_DEVICE_EXCLUDED hash for a legacy agent from its original id;
    // an empty result means there is nothing to delete.
    String oldHash = AgentManager.generateHashForLanDeviceExcludedFromLegacyGuid(
      originalLegacyAgentId );
    if ( oldHash == null || oldHash.length() < 1 )
      return;
    
    PreparedStatement pstmt = null;
    try
    {
      String sql =
        "update LAN_DEVICE_EXCLUDED set DELETED=1"
          + ", USN=?"
          + ",TIME_STAMP=?"
          + " where HASH=CONVERT(CHAR(32),?)";
      pstmt = conn.prepareStatement( sql );
      pstmt.setQueryTimeout( ScmProperties.getQueryTimeoutShort() );
      // A usn of 0 or less draws a new one; errors are logged and the method returns normally.
      pstmt.setLong( 1, ( usn > 0 ? usn : getUSN( conn ) ) );
      pstmt.setLong( 2, TimeUtil.getServerTime() );
      pstmt.setString( 3, oldHash );
      ServerLogger.debugThreadFine( sql );
      pstmt.executeUpdate();
    }
    catch ( Throwable ex )
    {
      ServerLogger.debugThread( ex );
      ServerLogger.log( ex );
      return;
    }
    finally
    {
      DatabaseUtilities.closeStatement( pstmt );
    }
  }

  public static void updateHashInLanDeviceExcludedForLegacyAgent(
    Connection conn,
    String hash,
    String originalLegacyAgentId,
    long usn )
  {
    // Both the derived old hash and the new hash must be non-empty before anything is written.
    String oldHash = AgentManager.generateHashForLanDeviceExcludedFromLegacyGuid(
      originalLegacyAgentId );
    if ( oldHash == null || oldHash.length() < 1 )
      return;
    if ( hash == null || hash.length() < 1 )
      return;

    updateHashInLanDeviceExcluded( conn, hash, oldHash, usn );
  }

  protected static void updateHashInLanDeviceExcluded(
    Connection conn,
    String hash,
    String oldHash,
    long usn )
  {
    // Rewrites HASH from oldHash to hash on every LAN_DEVICE_EXCLUDED row, deleted or not, with a
    // USN; errors are logged, not thrown.
    PreparedStatement pstmt = null;
    try
    {
      String sql =
        "update LAN_DEVICE_EXCLUDED set HASH=?"
          + ", USN=?"
          + ",TIME_STAMP=?"
          + " where HASH=CONVERT(CHAR(32),?)";
      pstmt = conn.prepareStatement( sql );
      pstmt.setQueryTimeout( ScmProperties.getQueryTimeoutShort() );
      pstmt.setString( 1, hash );
      pstmt.setLong( 2, ( usn > 0 ? usn : getUSN( conn ) ) );
      pstmt.setLong( 3, TimeUtil.getServerTime() );
      pstmt.setString( 4, oldHash );
      ServerLogger.debugThreadFine( sql );
      pstmt.executeUpdate();
    }
    catch ( Throwable ex )
    {
      ServerLogger.debugThread( ex );
      ServerLogger.log( ex );
      return;
    }
    finally
    {
      DatabaseUtilities.closeStatement( pstmt );
    }
  }

  protected static void prepareLanDeviceExcluded(
    PreparedStatement pstmt,
    LanDeviceExcluded row,
    long usn )
    throws SQLException
  {
    // Eleven parameters in the column order of SQL_INSERTLANDEVICEEXCLUDED; TIME_STAMP is the
    // server time at binding.
    pstmt.setString( 1, row.getExcludedId() );
    pstmt.setString( 2, row.getHash() );
    pstmt.setInt( 3, row.getExcludeMode() );
    pstmt.setString( 4, row.getOptMacAddress() );
    pstmt.setBytes( 5, row.getOptIpAddress() );
    pstmt.setLong( 6, row.getOptSubnetMask() );
    pstmt.setBytes( 7, row.getOptIpRangeStart() );
    pstmt.setBytes( 8, row.getOptIpRangeEnd() );
    pstmt.setLong( 9, usn );
    pstmt.setLong( 10, TimeUtil.getServerTime() );
    pstmt.setInt( 11, row.getDeleted() );
  }
  
  public static PreparedStatement createStatementForInsertLanDeviceExcluded(
    Connection conn )
    throws SQLException
  {
    // A null connection gives a null statement.
    return ( conn != null )
      ? conn.prepareStatement( "insert into LAN_DEVICE_EXCLUDED"
        + " (EXCLUDED_ID,HASH,EXCLUDE_MODE,MAC_ADDRESS,IP_ADDRESS,"
        + "SUBNET_MASK,IP_RANGE_START,IP_RANGE_END,USN,TIME_STAMP,"
        + "DELETED"
        + ") values"
        + " (?,?,?,?,?,"
        + "?,?,?,?,?,"
        + "?)" )
      : null;
  }
  
  public static void addLanDeviceExcluded(
    Connection conn,
    LanDeviceExcluded row )
    throws Throwable
  {
    // A null connection returns. The row is inserted with a new USN and, unlike add, has no
    // primary-key fallback.
    if ( conn == null )
      return;

    PreparedStatement pstmtForInsert = null;
    try
    {
      pstmtForInsert = createStatementForInsertLanDeviceExcluded( conn );
      prepareLanDeviceExcluded(
        pstmtForInsert,
        row,
        getUSN( conn ) );
      ServerLogger.debugThreadFine( "insert into LAN_DEVICE_EXCLUDED"
        + " (EXCLUDED_ID,HASH,EXCLUDE_MODE,MAC_ADDRESS,IP_ADDRESS,"
        + "SUBNET_MASK,IP_RANGE_START,IP_RANGE_END,USN,TIME_STAMP,"
        + "DELETED"
        + ") values"
        + " (?,?,?,?,?,"
        + "?,?,?,?,?,"
        + "?)" );
      pstmtForInsert.executeUpdate();
    }
    finally
    {
      DatabaseUtilities.closeStatement( pstmtForInsert );
    }
  }

  // Returns the most recently updated SEM agent of the given computer, or null if none is found.
  public static AgentFields getLastSemAgent( Connection conn,String computerId ) throws Throwable
  {

    // Any failure is logged and turns into a null result, the same as finding no agent.
    PreparedStatement pstmtForSelect = null;
    ResultSet rs = null;
    AgentFields agentFields = null;
    try
      {
        pstmtForSelect = createStatementForSelectSemAgent( conn );
        pstmtForSelect.setString( 1, computerId );

        ServerLogger.debugThread (Level.WARNING, "AgentTableHandler >> getLastSemAgent() query "+ "select top 1 AGENT_ID, GROUP_ID, LAST_SERVER_ID, LAST_SITE_ID," +
                                                                                                     "CURRENT_CLIENT_ID from SEM_AGENT where COMPUTER_ID=CONVERT(CHAR(32),?) order by LAST_UPDATE_TIME DESC");
        rs = pstmtForSelect.executeQuery();
        ServerLogger.debugThread (Level.WARNING, "AgentTableHandler >> getLastSemAgent() computerid " + computerId);
        // Only the first row is read. The query has no DELETED filter, so the newest agent may be
        // a soft-deleted one.
        if( rs.next() )
        {
          ServerLogger.debugThread (Level.WARNING, "AgentTableHandler >> getLastSemAgent() Got SemAgent");
          agentFields = new AgentFields();
          // Columns are read by position, in the order of the select list.
          agentFields.setData( AgentFields.Fields.AGENT_ID, rs.getString(1));
          agentFields.setData(AgentFields.Fields.GROUP_ID, rs.getString(2));
          agentFields.setData(AgentFields.Fields.LAST_SERVER_ID, rs.getString(3));
          agentFields.setData(AgentFields.Fields.LAST_SITE_ID, rs.getString(4));
          agentFields.setData(AgentFields.Fields.CURRENT_CLIENT_ID, rs.getString(5));
          return agentFields;
        }
        ServerLogger.debugThread (Level.WARNING, "AgentTableHandler >> no SemAgent found");
      }
      catch ( Throwable ex )
      {
        ServerLogger.debugThread( ex );
        ServerLogger.log( ex );
        return null;
      }
      finally
      {
        DatabaseUtilities.closeResultSet( rs );
        DatabaseUtilities.closeStatement( pstmtForSelect );
      }
      return agentFields;
  }

  public static PreparedStatement createStatementForSelectSemAgent(
        Connection conn )
        throws SQLException
  {
      // A null connection gives a null statement; TOP 1 with LAST_UPDATE_TIME DESC picks the
      // newest agent.
      return ( conn != null )
        ? conn.prepareStatement( "select top 1 AGENT_ID, GROUP_ID, LAST_SERVER_ID, LAST_SITE_ID,"
          + "CURRENT_CLIENT_ID from SEM_AGENT"
          + " where COMPUTER_ID=CONVERT(CHAR(32),?) order by LAST_UPDATE_TIME DESC"
         )
        : null;
  }

  /**
   * Returns the OS description, rewritten to carry R2 in one case: a version starting with 6.1 and
   * a description that contains 2008.
   */
  public static String getOsName(SSAOS os)
  {
      String verson = os.getVersion();        
      String desc =  os.getDesc();        
      String osBaseStringKey = os.getOptOsBaseStringKey();
      String osFlavorStringKey = os.getOptOsFlavorStringKey();
      // An empty version or description returns the description as it is, possibly null.
      if(StringUtilities.isEmpty(verson) || StringUtilities.isEmpty(desc))
          return desc;
      int pos = desc.indexOf("2008");
      // Version 6.1 with a "2008" description is Windows Server 2008 R2
      if(verson.startsWith("6.1") && pos != -1 )
      {
          // When both string keys are present, the result is built from them, or left as the
          // original description when the base key already contains R2.
          if(!StringUtilities.isEmpty(osBaseStringKey) && !StringUtilities.isEmpty(osFlavorStringKey))
          {
              if(osBaseStringKey.indexOf("R2") == -1)
                  desc = osBaseStringKey + " R2 " + osFlavorStringKey;
          }
          else if(desc.indexOf("R2") == -1)
          {
              // Otherwise R2 is inserted after 2008, replacing the one character that follows it.
              // Example: OS 2008 Pro has 2008 at index 3 and pos + 5 = 8 lies inside the string,
              // so it becomes OS 2008 R2 Pro; OS 2008, of length 7, becomes OS 2008 R2.
              if(pos + 5 < desc.length())
                  desc = desc.substring(0, pos + 4) + " R2 " + desc.substring(pos + 5);
              else
                  desc = desc.substring(0, pos + 4) + " R2";
          }
      }    
      return desc;
  }

  /**
   * Holds one connection and an ordered list of CHAR parameters. Each query run binds them,
   * executes and then clears them, so an instance serves one query.
   */
  private static class ComposedStatement extends SqlComposer
  {
    private Connection connection = null;
    private int curParaIndex = 1; 
    private final ParamComposer compser = new ParamComposer();
    
    public ComposedStatement(Connection conn) throws SQLException
    {
        super();
        // A null connection fails here, before any query is built.
        if(conn == null)
            throw new SQLException("Connection object is NULL.");
        connection = conn;
    }
    
    public void addStringParam(String param)
    {
        // Indexes count up from 1 in call order and are never reset, so parameters must be added
        // in the order their placeholders appear in the final SQL.
        compser.addComposer(new ParamComposer(curParaIndex++, Types.CHAR, param));
    }
    
    
    /**
     * Returns the mapped rows from start, at most count of them. The statement, result set and
     * parameters are released in finally, also on error.
     */
    public ArrayList<Object> getResultList(int start, int count, int retrieveMode) throws SQLException
    {
        PreparedStatement s = null;
        ResultSet rs = null;
        try
        {
            // Must run before getSQL(), because it overwrites any baseSQL given through setSQL.
            // RETRIEVE_CLIENT, RETRIEVE_COMPUTER, RETRIEVE_AGENT and RETRIEVE_LEGACYAGENT pick
            // SEM_CLIENT, SEM_COMPUTER, SEM_AGENT or LEGACY_AGENT. Any other mode throws.
            setBaseSQLType(retrieveMode);
            s = connection.prepareStatement(getSQL());
            ServerLogger.debugThreadFine(getSQL());
            // Parameters are bound after the SQL text is fixed, and the logged text is the same
            // string that was prepared.
            compser.setupParam(s);
            
            // Lists use the long timeout; getScalar uses the short one.
            s.setQueryTimeout(ScmProperties.getQueryTimeoutLong());
            rs = s.executeQuery();
            return AgentTableHandler.processResultSet(rs, start, count, retrieveMode);
        }
        catch(SQLException ex)
        {
            ServerLogger.log(Level.SEVERE, "AgentTableHandler>> get: " + getSQL());
            ServerLogger.log(ex);
            throw ex;
        }
        finally
        {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(s);
            compser.clear();
        }
    }
    
    /**
     * Runs whatever text setSQL and setWhereCondition produced and returns colName from the first
     * row as a string, or null when there is no row.
     */
    public String getScalar(String colName) throws SQLException
    {
        PreparedStatement s = null;
        ResultSet rs = null;
        try
        {
            s = connection.prepareStatement(getSQL());
            ServerLogger.debugThreadFine(getSQL());
            compser.setupParam(s);
            
            s.setQueryTimeout(ScmProperties.getQueryTimeoutShort());
            rs = s.executeQuery();
            if(rs.next())
                return rs.getString(colName);
            else
                return null;
        }
        catch(SQLException ex)
        {
            ServerLogger.log(Level.SEVERE, "AgentTableHandler>> get: " + getSQL());
            ServerLogger.log(ex);
            throw ex;
        }
        finally
        {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(s);
            compser.clear();
        }            
    }
 }
 /**
  * Holds the select text as a base part plus a WHERE part. getSQL simply concatenates them, and
  * AgentComposedStatement overrides it to add its prefix.
  */
 private static class SqlComposer
 {
    protected String whereCondition = "";
    protected String baseSQL = "";
    
    public String getSQL()
    {
        return baseSQL + whereCondition;
    }
    
    public void setWhereCondition(String w)
    {
        whereCondition = w;
    }
    
    public void setSQL(String sql)
    {
        baseSQL = sql;
    }
    
    /**
     * The column lists here match the columns processClient, processComputer, processAgent and
     * processLegacyAgent read by name; a column missing here makes the mapper fail.
     */
    public void setBaseSQLType(int type) throws SQLException
    {
        switch(type)
        {
            case RETRIEVE_CLIENT: // SEM_CLIENT
                 baseSQL = "select CLIENT_ID,DOMAIN_ID,GROUP_ID,GROUP_IS_OU,OU_GUID," 
                    + "POLICY_MODE,COMPUTER_ID,HARDWARE_KEY,COMPUTER_NAME,COMPUTER_DOMAIN_NAME,"
                    + "DESCRIPTION,USER_NAME,FULL_NAME,USER_DOMAIN_NAME,HASH,"
                    + "PIN_MARK,EXTRA_FEATURE,CREATOR,CREATION_TIME,USN,"
                    + "TIME_STAMP,DELETED from SEM_CLIENT";
                 break;                 
            case RETRIEVE_COMPUTER: // SEM_COMPUTER
                 baseSQL = "select COMPUTER_ID,DOMAIN_ID,HARDWARE_KEY,COMPUTER_NAME,COMPUTER_DOMAIN_NAME,"
                    + "COMPUTER_DESCRIPTION,PROCESSOR_TYPE,PROCESSOR_CLOCK,PROCESSOR_NUM,MEMORY,"
                    + "BIOS_VERSION,TPM_DEVICE,OPERATION_SYSTEM,SERVICE_PACK,CURRENT_LOGIN_USER,"
                    + "CURRENT_LOGIN_DOMAIN,DNS_SERVER1,DNS_SERVER2,WINS_SERVER1,WINS_SERVER2,"
                    + "DHCP_SERVER,MAC_ADDR1,IP_ADDR1,GATEWAY1,SUBNET_MASK1,"
                    + "MAC_ADDR2,IP_ADDR2,GATEWAY2,SUBNET_MASK2,MAC_ADDR3,"
                    + "IP_ADDR3,GATEWAY3,SUBNET_MASK3,MAC_ADDR4,IP_ADDR4,"
                    + "GATEWAY4,SUBNET_MASK4,USN,TIME_STAMP,DELETED,"
                    + "OS_LANG,DISK_TOTAL,HYPERVISOR_VENDOR_ID,UUID,KERNEL"
                    + " from SEM_COMPUTER";
                    break;
            case RETRIEVE_AGENT: // SEM_AGENT
                 baseSQL = "select AGENT_ID,AGENT_TYPE,R_OS_TYPE,COMPUTER_ID,DOMAIN_ID,GROUP_ID,"
                    + "AGENT_VERSION,PROFILE_VERSION,PROFILE_SERIAL_NO,PROFILE_CHECKSUM,IDS_VERSION," 
                    + "IDS_SERIAL_NO,IDS_CHECKSUM,HI_STATUS,HI_REASONCODE,"
                    + "HI_REASONDESC,CREATION_TIME,STATUS,LAST_UPDATE_TIME,LAST_SERVER_ID,"
                    + "LAST_SITE_ID,ATTRIBUTE_EXTENSION,FULL_NAME, EMAIL,JOB_TITLE,"
                    + "DEPARTMENT, EMPLOYEE_NUMBER,EMPLOYMENT_STATUS,OFFICE_PHONE,MOBILE_PHONE," 
                    + "HOME_PHONE,USN,TIME_STAMP,DELETED,MAJOR_VERSION,"
                    + "MINOR_VERSION,TIMEZONE,CURRENT_CLIENT_ID,OS_BIT_TYPE,LAST_CONNECTED_IP_ADDR"
                    + " from SEM_AGENT";
                    break;
            case RETRIEVE_LEGACYAGENT: // LEGACY_AGENT
                 baseSQL = "select LEGACY_AGENT_ID,GROUP_PATH,POLICY_MODE,"
                     + "LAN_SENSOR,CLIENT_ID,COMPUTER_ID,AGENT_ID"
                     + " from LEGACY_AGENT";
                 break;
            default:
                 throw new SQLException("AgentTableHandler>>Unknown BaseSQLType:" + type);
        }
    }
 }
 
 /**
  * A parameter tree one level deep. The root, built with no arguments, keeps index -1 and only
  * holds children, and each child carries one index, SQL type and value.
  */
 private static class ParamComposer
 {
    private final List<ParamComposer> list = new ArrayList<ParamComposer>();
    private int index = -1;
    private int type = Types.CHAR;
    private String value = null;
    
    public ParamComposer(int index, int type, String value)
    {
        this.index = index;
        this.type = type;
        this.value = value;
    }
    
    public ParamComposer()
    {
        
    }
    
    public void setupParam(PreparedStatement pstmt) throws SQLException
    {
        // The root's index of -1 skips binding itself; the children then bind in the order they
        // were added.
        if(index > 0)
        {
            DatabaseUtilities.setUpPreparedStatementForOneColumn(pstmt, type, value, index);
            ServerLogger.debugThreadFine("Parameter[" + index + "]=" + value);
        }
            
        for(ParamComposer comp : list)
        {
            comp.setupParam(pstmt);
            
        }
    }
                
    public void addComposer(ParamComposer comp)
    {
        list.add(comp);
    }
    
    public void clear()
    {
       // Removes the children after a run.
       list.clear();  
    }
}
    
}
