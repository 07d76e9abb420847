package com.ralrora.scm.server.agentmanager;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.table.SemAgent;
import com.ralrora.scm.common.configobject.table.SemClient;
import com.ralrora.scm.common.configobject.table.SemComputer;
import com.ralrora.scm.server.util.ServerLogger;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Static helpers that bind SemClient, SemAgent and SemComputer records to prepared statements and
 * read them back from result sets. They also hold the SQL these bindings are ordered for. The bind
 * order in each prepare method must follow the column order of its statement exactly.
 */
public class AgentTableHandler {
    public static boolean isUnitTest = false;
    private static final int UPDATE_CHUNK_SIZE = 1000;
    /**
     * Rows that already hold the target status are skipped, so only rows whose value actually
     * changes are updated.
     */
    private static final String SQL_UPDATEAGENT_STATUS = "update SEM_AGENT set STATUS=? where STATUS!=?";

	/**
	 * Removal is a soft delete that sets DELETED and a new USN. Rows with DELETED other than 0 are
	 * left alone. Either age clause below is appended after "AND DELETED = 0", which is why each
	 * starts with a space.
	 */
	private static final String SQL_DELETE_OLD_AGENTS = "update SEM_AGENT set USN=?, DELETED=?  where DOMAIN_ID = CONVERT(CHAR(32),?) AND DELETED = 0";
	
	private static final String SQL_WHERE_CLAUSE_OLD_AGENTS = " (LAST_UPDATE_TIME < ?) ";
	private static final String SQL_WHERE_CLAUSE_OLD_NPVDI_AGENTS = " (IS_NPVDI_CLIENT = 1 and LAST_UPDATE_TIME < ?) ";
	
	/**
	 * These two pieces are joined with an optional extra condition between them. The first leaves
	 * two parentheses open and the second closes them, so the pieces alone still form valid SQL.
	 */
	private static final String    SQL_SELECT_OLD_COMPUTERS[] = {
		 "select DISTINCT COMPUTER_ID AS COMPUTER_ID "
		+" from SEM_COMPUTER "
		+" where DOMAIN_ID = CONVERT(CHAR(32),?) "
		+" and (not exists (select SEM_AGENT.COMPUTER_ID from SEM_AGENT where SEM_AGENT.COMPUTER_ID = SEM_COMPUTER.COMPUTER_ID and DELETED = 0"
		, 	"))"
	};
	
	private static final String SQL_WHERE_CLAUSE_OLD_COMPUTERS = " (SEM_COMPUTER.TIME_STAMP >= ?)";
	/**
	 * This refers to SEM_AGENT, so it is only valid inside the not-exists subquery, where
	 * SEM_AGENT is in scope. Because it sits under "not exists", a match here keeps the computer
	 * out of the result.
	 */
	private static final String SQL_WHERE_CLAUSE_OLD_NPVDI_COMPUTERS = " (SEM_AGENT.IS_NPVDI_CLIENT = 1 and SEM_COMPUTER.TIME_STAMP >= ?)";
	
    private static String SQL_DELETE_GUP = "update GUP_LIST set DELETED=1,USN=?,TIME_STAMP=? where COMPUTER_ID=CONVERT(CHAR(32),?) ";
    
	private static final int BATCH_COMMIT_THRESHOLD = 100;

    /**
     * Twenty SET parameters come first and CLIENT_ID is the 21st. prepareClientUpdate binds
     * exactly 1 to 20, so the caller must bind the id at 21.
     */
    protected final static String SQL_UPDATECLIENTBYID = "update SEM_CLIENT set DOMAIN_ID=?,GROUP_ID=?,GROUP_IS_OU=?,OU_GUID=?,POLICY_MODE=?,COMPUTER_ID=?,HARDWARE_KEY=?,COMPUTER_NAME=?,COMPUTER_DOMAIN_NAME=?,DESCRIPTION=?,USER_NAME=?,FULL_NAME=?,USER_DOMAIN_NAME=?,HASH=?,PIN_MARK=?,EXTRA_FEATURE=?,CREATOR=?,USN=?,TIME_STAMP=?,DELETED=? where CLIENT_ID=CONVERT(CHAR(32),?) ";

    /**
     * Forty-three SET parameters come first and COMPUTER_ID is the 44th, which matches
     * prepareComputer with bWhereId false.
     */
    protected final static String SQL_UPDATECOMPUTERBYID = "update SEM_COMPUTER set DOMAIN_ID=?,HARDWARE_KEY=?,COMPUTER_NAME=?,COMPUTER_DOMAIN_NAME=?,COMPUTER_DESCRIPTION=?,PROCESSOR_TYPE=?,PROCESSOR_CLOCK=?,PROCESSOR_NUM=?,MEMORY=?,BIOS_VERSION=?,TPM_DEVICE=?,OPERATION_SYSTEM=?,SERVICE_PACK=?,CURRENT_LOGIN_USER=?,CURRENT_LOGIN_DOMAIN=?,DNS_SERVER1=?,DNS_SERVER2=?,WINS_SERVER1=?,WINS_SERVER2=?,DHCP_SERVER=?,MAC_ADDR1=?,IP_ADDR1=?,GATEWAY1=?,SUBNET_MASK1=?,MAC_ADDR2=?,IP_ADDR2=?,GATEWAY2=?,SUBNET_MASK2=?,MAC_ADDR3=?,IP_ADDR3=?,GATEWAY3=?,SUBNET_MASK3=?,MAC_ADDR4=?,IP_ADDR4=?,GATEWAY4=?,SUBNET_MASK4=?,USN=?,TIME_STAMP=?,DELETED=?,HYPERVISOR_VENDOR_ID=?,BIOS_SERIALNUMBER=?,UUID=?,KERNEL=? where COMPUTER_ID=CONVERT(CHAR(32),?) ";

    /**
     * Forty SET parameters come first and AGENT_ID is the 41st, which matches prepareAgent with
     * bWhereId false.
     */
    public final static String SQL_UPDATEAGENTBYID = "update SEM_AGENT set AGENT_TYPE=?,R_OS_TYPE=?,COMPUTER_ID=?,DOMAIN_ID=?,GROUP_ID=?,AGENT_VERSION=?,PROFILE_VERSION=?,PROFILE_SERIAL_NO=?,PROFILE_CHECKSUM=?,IDS_VERSION=?,IDS_SERIAL_NO=?,IDS_CHECKSUM=?,HI_STATUS=?,HI_REASONCODE=?,HI_REASONDESC=?,CREATION_TIME=?,STATUS=?,LAST_UPDATE_TIME=?,LAST_SERVER_ID=?,LAST_SITE_ID=?,ATTRIBUTE_EXTENSION=?,FULL_NAME=?,EMAIL=?,JOB_TITLE=?,DEPARTMENT=?,EMPLOYEE_NUMBER=?,EMPLOYMENT_STATUS=?,OFFICE_PHONE=?,MOBILE_PHONE=?,HOME_PHONE=?,USN=?,TIME_STAMP=?,DELETED=?,MAJOR_VERSION=?,MINOR_VERSION=?,TIMEZONE=?,IS_NPVDI_CLIENT=? ,CURRENT_CLIENT_ID=?,OS_BIT_TYPE=?,LAST_CONNECTED_IP_ADDR=? where AGENT_ID=CONVERT(CHAR(32),?) ";

    
    /**
     * With bWhereId the client id takes index 1 and every other value shifts by one. That order
     * does not fit SQL_UPDATECLIENTBYID, which puts the id last and has no CREATION_TIME.
     */
    public static void prepareClient(PreparedStatement pstmt, SemClient r, long usn, boolean bWhereId) throws SQLException
    {
    	// A null or blank group id is logged and rejected as an SQLException before any parameter
    	// is bound.
    	if((r.getOptGroupId() == null) || r.getOptGroupId().trim().length() == 0)
    	{
    		Exception e = new Exception("GROUP_ID at table SEM_CLIENT cannot be null or blank!");
    		ServerLogger.log(e);
    		throw new SQLException(e);
    	}
    	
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
        
        // generateHash runs before the hash is read, so whatever it leaves on r is what gets
        // stored, and r itself is changed.
        if(r.getOptHash() == null || r.getOptHash().length() < 1)
            AgentManager.generateHash(r, true);
        pstmt.setString(step++, (r.getOptHash()));        
        pstmt.setInt(step++, r.getOptPinMark());
        pstmt.setInt(step++, r.getOptExtraFeature());
        pstmt.setInt(step++, r.getOptCreator());
        pstmt.setLong(step++, r.getOptCreationTime());
        pstmt.setLong(step++, usn);
        // TIME_STAMP is always the current server time, never the record's own timestamp.
        pstmt.setLong(step++, TimeUtil.getServerTime());
        pstmt.setInt(step++, r.getDeleted());
    }
    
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
        // Any negative usn falls back to the record's USN, or to 0 when that is null. Pass 0 or
        // more to force a new USN.
        if(usn < 0)
            usn = (r.getUSN() == null ? 0 : r.getUSN().longValue());
        pstmt.setLong(step++, usn);
        pstmt.setLong(step++, TimeUtil.getServerTime());
        pstmt.setInt(step++, r.getDeleted());
    }

    /**
     * Parameter order matches SQL_UPDATEAGENTBYID, giving 40 values, or 41 with the agent id first
     * when bWhereId is true.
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
        // Only -1 selects the record's own USN. Other negative values are written as given.
        pstmt.setLong(step++, (usn == -1 ? r.getUSN().longValue() : usn));
        pstmt.setLong(step++, TimeUtil.getServerTime());
        pstmt.setInt(step++, r.getDeleted());
        pstmt.setInt(step++, r.getOptAgentVersionMajor());
        pstmt.setInt(step++, r.getOptAgentVersionMinor());
        pstmt.setInt(step++, r.getOptTimezone());
        pstmt.setInt(step++, r.getOptIsNPVDIClient());
        // Without a client, CURRENT_CLIENT_ID is written as SQL NULL rather than an empty string.
        if(client == null)
            pstmt.setNull(step++, java.sql.Types.CHAR);
        else
            pstmt.setString(step++, client.getClientId());
        pstmt.setString(step++, r.getOptOsBitType());
        pstmt.setLong(step++, r.getOptLastConnectedIpAddr());
    }
    
    /**
     * Parameter order matches SQL_UPDATECOMPUTERBYID, giving 43 values, or 44 with the computer id
     * first when bWhereId is true. OS_LANG and DISK_TOTAL are not written here, even though
     * processComputer reads them.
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
        pstmt.setLong(i++, r.getOptDnsServer1());
        pstmt.setLong(i++, r.getOptDnsServer2());
        pstmt.setLong(i++, r.getOptWinsServer1());
        pstmt.setLong(i++, r.getOptWinsServer2());
        pstmt.setLong(i++, r.getOptDhcpServer());
        pstmt.setString(i++, (r.getOptMacAddr1()));
        pstmt.setLong(i++, r.getOptIpAddr1());
        pstmt.setLong(i++, r.getOptGateway1());
        pstmt.setLong(i++, r.getOptSubnetMask1());
        pstmt.setString(i++, (r.getOptMacAddr2()));
        pstmt.setLong(i++, r.getOptIpAddr2());
        pstmt.setLong(i++, r.getOptGateway2());
        pstmt.setLong(i++, r.getOptSubnetMask2());
        pstmt.setString(i++, (r.getOptMacAddr3()));
        pstmt.setLong(i++, r.getOptIpAddr3());
        pstmt.setLong(i++, r.getOptGateway3());
        pstmt.setLong(i++, r.getOptSubnetMask3());
        pstmt.setString(i++, (r.getOptMacAddr4()));
        pstmt.setLong(i++, r.getOptIpAddr4());
        pstmt.setLong(i++, r.getOptGateway4());
        pstmt.setLong(i++, r.getOptSubnetMask4());
        pstmt.setLong(i++, usn);
        pstmt.setLong(i++, TimeUtil.getServerTime());
        pstmt.setInt(i++, r.getDeleted());
        pstmt.setInt(i++, r.getOptHypervisorVendorID());
        pstmt.setString(i++, r.getOptBiosSerialNumber());
        pstmt.setString(i++, r.getOptUUID());
    	pstmt.setString(i++, r.getOptKernel());
    }
    
    /**
     * JDBC getInt and getLong return 0 for NULL columns, so NULL numeric fields arrive as 0 and
     * cannot be told apart from a stored 0.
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
        // USN is always set from the row, so a client read back here never carries a null USN into
        // prepareClientUpdate.
        r.setUSN(rset.getLong("USN"));
        r.setTimeStamp(rset.getLong("TIME_STAMP"));
        r.setDeleted(rset.getInt("DELETED"));
        return r;
    }
    
    
    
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
        r.setOptDnsServer1(rset.getLong("DNS_SERVER1"));
        r.setOptDnsServer2(rset.getLong("DNS_SERVER2"));
        r.setOptWinsServer1(rset.getLong("WINS_SERVER1"));
        r.setOptWinsServer2(rset.getLong("WINS_SERVER2"));
        r.setOptDhcpServer(rset.getLong("DHCP_SERVER"));
        r.setOptMacAddr1(rset.getString("MAC_ADDR1"));
        r.setOptIpAddr1(rset.getLong("IP_ADDR1"));
        r.setOptGateway1(rset.getLong("GATEWAY1"));
        r.setOptSubnetMask1(rset.getLong("SUBNET_MASK1"));
        r.setOptMacAddr2(rset.getString("MAC_ADDR2"));
        r.setOptIpAddr2(rset.getLong("IP_ADDR2"));
        r.setOptGateway2(rset.getLong("GATEWAY2"));
        r.setOptSubnetMask2(rset.getLong("SUBNET_MASK2"));
        r.setOptMacAddr3(rset.getString("MAC_ADDR3"));
        r.setOptIpAddr3(rset.getLong("IP_ADDR3"));
        r.setOptGateway3(rset.getLong("GATEWAY3"));
        r.setOptSubnetMask3(rset.getLong("SUBNET_MASK3"));
        r.setOptMacAddr4(rset.getString("MAC_ADDR4"));
        r.setOptIpAddr4(rset.getLong("IP_ADDR4"));
        r.setOptGateway4(rset.getLong("GATEWAY4"));
        r.setOptSubnetMask4(rset.getLong("SUBNET_MASK4"));
        r.setUSN(rset.getLong("USN"));
        r.setTimeStamp(rset.getLong("TIME_STAMP"));
        r.setDeleted(rset.getInt("DELETED"));
        
        // OS_LANG is read but never bound by prepareComputer, so it keeps whatever value the row
        // already holds.
        r.setOptOSLanguage(rset.getInt("OS_LANG"));                      
        r.setOptUUID(rset.getString("UUID"));   
        // DISK_TOTAL is only taken over when the column is not NULL
        long temp = rset.getLong("DISK_TOTAL");
        if (!rset.wasNull()) {
        	r.setOptDiskTotal(temp);
        }
    	r.setOptKernel(rset.getString("KERNEL"));
        return r;
    }
    
}
