package com.ralrora.scm.server.agentmanager;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.table.SemAgent;
import com.ralrora.scm.common.configobject.table.SemClient;
import com.ralrora.scm.common.configobject.table.SemComputer;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

public class AgentTableHandler {

	/**
	 * This reads the row the cursor is already on. Every column except LAST_CONNECTED_IP_ADDR must
	 * be present, or SQLException propagates.
	 */
	protected static SemAgent processAgent(ResultSet rs) throws SQLException {
		SemAgent row = new SemAgent();

		row.setAgentId(rs.getString("AGENT_ID"));
		row.setOptAgentType(rs.getString("AGENT_TYPE"));
		// For an SQL NULL, getInt and getLong return 0, so a null column and a stored 0 look the
		// same in the returned row.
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
		// Long.valueOf throws NumberFormatException for a null or non-numeric CREATION_TIME. That
		// is not an SQLException, so it is not covered by the declared throws clause.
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
		
		// the column may be missing or unreadable; fall back to 0
		try{
			row.setOptLastConnectedIpAddr(rs.getLong("LAST_CONNECTED_IP_ADDR"));
		}catch (Exception e) {
			ServerLogger.debugThreadFine(ServerException.getCallStack(e));
			row.setOptLastConnectedIpAddr(0L);
		}

		return row;
	}

	/**
	 * Hashtable rejects null values, so a null in any of the string columns here throws
	 * NullPointerException. POLICY_MODE is boxed from getInt and is never null.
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
	 * Passing -1 as the USN means the USN is taken from the database.
	 */
	public static void update(Connection conn, AbstractSchema obj)
		throws Throwable {

		update(conn,obj,null,-1);
	}

	public static void update(Connection conn, AbstractSchema obj, long forcedUSN)
			throws Throwable {

			update(conn,obj,null,forcedUSN);
		}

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

		PreparedStatement pstmtForUpdateById = null;

		// A null object or connection is a silent no-op rather than an error.
		if (obj == null || conn == null) {
			return;
		}

		try {
			// An object that is none of the three types prepares no statement and writes nothing.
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
			// The finally block closes the statement even when binding or execution fails. The
			// statement is still null here if no branch matched.
			DatabaseUtilities.closeStatement(pstmtForUpdateById);
		}

		return;

	}


	public static PreparedStatement createStatementForUpdateClientById(Connection conn)
		throws Throwable {
		// This returns null for a null connection. update never gets there because it checks conn
		// first, and updateClient treats a null statement as a no-op.
		return (conn != null ?conn.prepareStatement("update SEM_CLIENT set DOMAIN_ID=?,GROUP_ID=?,GROUP_IS_OU=?,OU_GUID=?,POLICY_MODE=?,COMPUTER_ID=?,HARDWARE_KEY=?,COMPUTER_NAME=?,COMPUTER_DOMAIN_NAME=?,DESCRIPTION=?,USER_NAME=?,FULL_NAME=?,USER_DOMAIN_NAME=?,HASH=?,PIN_MARK=?,EXTRA_FEATURE=?,CREATOR=?,USN=?,TIME_STAMP=?,DELETED=? where CLIENT_ID=CONVERT(CHAR(32),?) "):null);
	}

	public static void updateClient(Connection conn, PreparedStatement pstmtForUpdateById, SemClient row)
	throws Throwable {
		updateClient(conn,pstmtForUpdateById,row,-1L);
	}

	public static void updateClient(Connection conn, PreparedStatement pstmtForUpdateById, SemClient row, long usn)
			throws Throwable {

		if (row == null || pstmtForUpdateById == null) {
			return;
		}

		// Any usn of 0 or below, including the -1 passed by the shorter overloads, makes this read
		// a fresh USN from the database.
		prepareClientUpdate(pstmtForUpdateById, row, usn > 0 ? usn : getUSN(conn));
		// Parameter 21 is the CLIENT_ID in the where clause, after the 20 SET values. It must move
		// whenever the SET list of the client update changes.
		pstmtForUpdateById.setString(21, row.getClientId());
		// The logged text is a copy of the statement above, so it must be edited together with it.
		ServerLogger.debugThreadFine("update SEM_CLIENT set DOMAIN_ID=?,GROUP_ID=?,GROUP_IS_OU=?,OU_GUID=?,POLICY_MODE=?,COMPUTER_ID=?,HARDWARE_KEY=?,COMPUTER_NAME=?,COMPUTER_DOMAIN_NAME=?,DESCRIPTION=?,USER_NAME=?,FULL_NAME=?,USER_DOMAIN_NAME=?,HASH=?,PIN_MARK=?,EXTRA_FEATURE=?,CREATOR=?,USN=?,TIME_STAMP=?,DELETED=? where CLIENT_ID=CONVERT(CHAR(32),?)  id "
				+ row.getClientId());

		// execute update by primary key
		pstmtForUpdateById.executeUpdate();
		return;
	}

	public static SemClient emptyClient(Connection conn, SemClient row) throws Throwable {

		return emptyClient(conn,row,-1);
	}

	public static SemClient emptyClient(Connection conn, SemClient row, long usn) throws Throwable {

		// Only rows whose GROUP_IS_OU is exactly 1 are cleared and written back. Any other row,
		// including null, is returned untouched.
		if ( row != null && row.getOptGroupIsOu() != null && row.getOptGroupIsOu().intValue() == 1 ) {
			row.setOptComputerId(null);
			row.setOptHardwareKey(null);
			// The hash is rebuilt after the computer id and hardware key are nulled, so it matches
			// the cleared row that gets stored.
			row.setOptHash(AgentManager.generateHash(row,false));
			// The row is a SemClient, so this always takes the client branch of update.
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

	public static void updateComputer(Connection conn, PreparedStatement pstmtForUpdateById, SemComputer row, long usn)
			throws Throwable {

		if (row == null || pstmtForUpdateById == null) {
			return;
		}

		prepareComputer(pstmtForUpdateById, row, usn > 0 ? usn : getUSN(conn), false);
		// Parameter 44 is the COMPUTER_ID in the where clause: 20 fixed columns, 4 groups of 4
		// network columns, then USN, TIME_STAMP, DELETED and four more give 43 SET values.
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

	public static void updateAgent(Connection conn, PreparedStatement pstmtForUpdateById, SemAgent row, SemClient clientObject, long usn)
	throws Throwable {

		if (row == null || pstmtForUpdateById == null) {
			return;
		}

		// Unlike the client and computer updates, this logs before the values are bound.
		ServerLogger.debugThreadFine("update SEM_AGENT set AGENT_TYPE=?,R_OS_TYPE=?,COMPUTER_ID=?,DOMAIN_ID=?,GROUP_ID=?,AGENT_VERSION=?,PROFILE_VERSION=?,PROFILE_SERIAL_NO=?,PROFILE_CHECKSUM=?,IDS_VERSION=?,IDS_SERIAL_NO=?,IDS_CHECKSUM=?,HI_STATUS=?,HI_REASONCODE=?,HI_REASONDESC=?,CREATION_TIME=?,STATUS=?,LAST_UPDATE_TIME=?,LAST_SERVER_ID=?,LAST_SITE_ID=?,ATTRIBUTE_EXTENSION=?,FULL_NAME=?,EMAIL=?,JOB_TITLE=?,DEPARTMENT=?,EMPLOYEE_NUMBER=?,EMPLOYMENT_STATUS=?,OFFICE_PHONE=?,MOBILE_PHONE=?,HOME_PHONE=?,USN=?,TIME_STAMP=?,DELETED=?,MAJOR_VERSION=?,MINOR_VERSION=?,TIMEZONE=?,IS_NPVDI_CLIENT=? ,CURRENT_CLIENT_ID=?,OS_BIT_TYPE=?,LAST_CONNECTED_IP_ADDR=? where AGENT_ID=CONVERT(CHAR(32),?)  id "
				+ row.getAgentId());

		prepareAgent(pstmtForUpdateById, row, clientObject, usn > 0 ? usn : getUSN(conn), false);
		// Parameter 41 is the AGENT_ID in the where clause. The SET list binds 40 values
		// (AGENT_TYPE through LAST_CONNECTED_IP_ADDR), so adding or removing a column there shifts
		// this index.
		pstmtForUpdateById.setString(41, row.getAgentId());

		pstmtForUpdateById.executeUpdate();
		return;
	}

	private static long onceUsn = -1;

	/**
	 * The insert also sets CLIENT_ID as parameter 1 and CREATION_TIME, which the update leaves
	 * unchanged. That gives 22 placeholders against 21 for the update.
	 */
	protected static final String SQL_INSERTCLIENT = "insert into SEM_CLIENT (CLIENT_ID,DOMAIN_ID,GROUP_ID,GROUP_IS_OU,OU_GUID,POLICY_MODE,COMPUTER_ID,HARDWARE_KEY,COMPUTER_NAME,COMPUTER_DOMAIN_NAME,DESCRIPTION,USER_NAME,FULL_NAME,USER_DOMAIN_NAME,HASH,PIN_MARK,EXTRA_FEATURE,CREATOR,CREATION_TIME,USN,TIME_STAMP,DELETED) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

	protected static final String SQL_INSERTCOMPUTER = "insert into SEM_COMPUTER (COMPUTER_ID,DOMAIN_ID,HARDWARE_KEY,COMPUTER_NAME,COMPUTER_DOMAIN_NAME,COMPUTER_DESCRIPTION,PROCESSOR_TYPE,PROCESSOR_CLOCK,PROCESSOR_NUM,MEMORY,BIOS_VERSION,TPM_DEVICE,OPERATION_SYSTEM,SERVICE_PACK,CURRENT_LOGIN_USER,CURRENT_LOGIN_DOMAIN,DNS_SERVER1,DNS_SERVER2,WINS_SERVER1,WINS_SERVER2,DHCP_SERVER,MAC_ADDR1,IP_ADDR1,GATEWAY1,SUBNET_MASK1,MAC_ADDR2,IP_ADDR2,GATEWAY2,SUBNET_MASK2,MAC_ADDR3,IP_ADDR3,GATEWAY3,SUBNET_MASK3,MAC_ADDR4,IP_ADDR4,GATEWAY4,SUBNET_MASK4,USN,TIME_STAMP,DELETED,HYPERVISOR_VENDOR_ID,BIOS_SERIALNUMBER,UUID,KERNEL) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

	/**
	 * 41 placeholders, with AGENT_ID first. The update statement puts AGENT_ID last instead.
	 */
	protected static final String SQL_INSERTAGENT = "insert into SEM_AGENT (AGENT_ID,AGENT_TYPE,R_OS_TYPE,COMPUTER_ID,DOMAIN_ID,GROUP_ID,AGENT_VERSION,PROFILE_VERSION,PROFILE_SERIAL_NO,PROFILE_CHECKSUM,IDS_VERSION,IDS_SERIAL_NO,IDS_CHECKSUM,HI_STATUS,HI_REASONCODE,HI_REASONDESC,CREATION_TIME,STATUS,LAST_UPDATE_TIME,LAST_SERVER_ID,LAST_SITE_ID,ATTRIBUTE_EXTENSION,FULL_NAME,EMAIL,JOB_TITLE,DEPARTMENT,EMPLOYEE_NUMBER,EMPLOYMENT_STATUS,OFFICE_PHONE,MOBILE_PHONE,HOME_PHONE,USN,TIME_STAMP,DELETED,MAJOR_VERSION,MINOR_VERSION,TIMEZONE,IS_NPVDI_CLIENT,CURRENT_CLIENT_ID,OS_BIT_TYPE,LAST_CONNECTED_IP_ADDR) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

	// Statement for Delete
	private static final int DELETE_CLIENT = 0;
	private static final int DELETE_COMPUTER = 1;
	private static final int DELETE_AGENT = 2;
	private static final int DELETE_GUP = 3;

	/**
	 * Deletes are soft: the row stays and only DELETED, USN and TIME_STAMP change. Bind the USN
	 * first, then TIME_STAMP, then the id.
	 */
	protected static final String SQL_DELETECLIENT = "update SEM_CLIENT set DELETED=1,USN=?,TIME_STAMP=? where CLIENT_ID=CONVERT(CHAR(32),?)";
	protected static final String SQL_DELETECOMPUTER = "update SEM_COMPUTER set DELETED=1,USN=?,TIME_STAMP=? where COMPUTER_ID=CONVERT(CHAR(32),?)";
	protected static final String SQL_DELETEAGENT = "update SEM_AGENT set DELETED=1,USN=?,TIME_STAMP=? where AGENT_ID=CONVERT(CHAR(32),?)";

	// Statement for Count
	private static final int COUNT_CLIENT = 0;
	private static final int COUNT_COMPUTER = 1;
	private static final int COUNT_AGENT = 2;
	private static final int COUNT_GUP = 3;

	// Statement for Retrieve
	private static final int RETRIEVE_CLIENT = 0;
	private static final int RETRIEVE_COMPUTER = 1;
	private static final int RETRIEVE_AGENT = 2;
	private static final int RETRIEVE_LEGACYAGENT = 3;

	protected static final String SQL_SELECTCLIENT = "select CLIENT_ID,DOMAIN_ID,GROUP_ID,GROUP_IS_OU,OU_GUID,POLICY_MODE,COMPUTER_ID,HARDWARE_KEY,COMPUTER_NAME,COMPUTER_DOMAIN_NAME,DESCRIPTION,USER_NAME,FULL_NAME,USER_DOMAIN_NAME,HASH,PIN_MARK,EXTRA_FEATURE,CREATOR,CREATION_TIME,USN,TIME_STAMP,DELETED from SEM_CLIENT";

}
