package com.ralrora.scm.server.agentmanager;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.table.SemAgent;
import com.ralrora.scm.common.configobject.table.SemClient;
import com.ralrora.scm.common.configobject.table.SemComputer;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

public class AgentTableHandler {

	/**
	 * This is a soft delete keyed on COMPUTER_ID, so an id passed to deleteById in mode 3 must be
	 * a computer id.
	 */
	private static String SQL_DELETE_GUP = "update GUP_LIST "
			+ "set DELETED=1,USN=?,TIME_STAMP=? "
			+ "where COMPUTER_ID=CONVERT(CHAR(32),?) ";
	
	private static long onceUsn = -1;

	protected static final String SQL_SELECTCOMPUTER = "select COMPUTER_ID,DOMAIN_ID,HARDWARE_KEY,COMPUTER_NAME,COMPUTER_DOMAIN_NAME,COMPUTER_DESCRIPTION,PROCESSOR_TYPE,PROCESSOR_CLOCK,PROCESSOR_NUM,MEMORY,BIOS_VERSION,TPM_DEVICE,OPERATION_SYSTEM,SERVICE_PACK,CURRENT_LOGIN_USER,CURRENT_LOGIN_DOMAIN,DNS_SERVER1,DNS_SERVER2,WINS_SERVER1,WINS_SERVER2,DHCP_SERVER,MAC_ADDR1,IP_ADDR1,GATEWAY1,SUBNET_MASK1,MAC_ADDR2,IP_ADDR2,GATEWAY2,SUBNET_MASK2,MAC_ADDR3,IP_ADDR3,GATEWAY3,SUBNET_MASK3,MAC_ADDR4,IP_ADDR4,GATEWAY4,SUBNET_MASK4,USN,TIME_STAMP,DELETED,OS_LANG,DISK_TOTAL,HYPERVISOR_VENDOR_ID,UUID,KERNEL from SEM_COMPUTER";

	protected static final String SQL_SELECTAGENT = "select AGENT_ID,AGENT_TYPE,R_OS_TYPE,COMPUTER_ID,DOMAIN_ID,GROUP_ID,AGENT_VERSION,PROFILE_VERSION,PROFILE_SERIAL_NO,PROFILE_CHECKSUM,IDS_VERSION,IDS_SERIAL_NO,IDS_CHECKSUM,HI_STATUS,HI_REASONCODE,HI_REASONDESC,CREATION_TIME,STATUS,LAST_UPDATE_TIME,LAST_SERVER_ID,LAST_SITE_ID,ATTRIBUTE_EXTENSION,FULL_NAME, EMAIL,JOB_TITLE,DEPARTMENT, EMPLOYEE_NUMBER,EMPLOYMENT_STATUS,OFFICE_PHONE,MOBILE_PHONE,HOME_PHONE,USN,TIME_STAMP,DELETED,MAJOR_VERSION,MINOR_VERSION,TIMEZONE,CURRENT_CLIENT_ID,OS_BIT_TYPE,LAST_CONNECTED_IP_ADDR from SEM_AGENT";

	protected static final String SQL_SELECTAGENT_DEADLOCK_FREE = " DECLARE @AGENT_ID CHAR(32) SELECT @AGENT_ID = AGENT_ID FROM SEM_AGENT WHERE DOMAIN_ID = CONVERT(CHAR(32),?) and COMPUTER_ID = CONVERT(CHAR(32),?) and DELETED = 0";

	protected static final String SQL_SELECTLEGACYAGENT = "select LEGACY_AGENT_ID,GROUP_PATH,POLICY_MODE,LAN_SENSOR,CLIENT_ID,COMPUTER_ID,AGENT_ID from LEGACY_AGENT";

	private static final String SELECT_COMPUTERID = "SELECT COMPUTER_ID FROM SEM_COMPUTER WHERE HARDWARE_KEY=CONVERT(CHAR(32),?) AND DOMAIN_ID= CONVERT(CHAR(32),?) AND DELETED=0 ORDER BY TIME_STAMP DESC";

	protected static final String SQL_INSERTLEGACYAGENT = "insert into LEGACY_AGENT (LEGACY_AGENT_ID,GROUP_PATH,POLICY_MODE,LAN_SENSOR,CLIENT_ID,COMPUTER_ID,AGENT_ID,USN,TIME_STAMP,DELETED,RESERVED_CHAR1,RESERVED_CHAR2) values (?,?,?,?,?,?,?,?,?,?,?,?)";

	protected static final String SQL_INSERTLANDEVICEEXCLUDED = "insert into LAN_DEVICE_EXCLUDED (EXCLUDED_ID,HASH,EXCLUDE_MODE,MAC_ADDRESS,IP_ADDRESS,SUBNET_MASK,IP_RANGE_START,IP_RANGE_END,USN,TIME_STAMP,DELETED) values (?,?,?,?,?,?,?,?,?,?,?)";

	protected static final String SQL_SELECTSEMAGENT = "select top 1 AGENT_ID, GROUP_ID, LAST_SERVER_ID, LAST_SITE_ID,CURRENT_CLIENT_ID from SEM_AGENT where COMPUTER_ID=CONVERT(CHAR(32),?) order by LAST_UPDATE_TIME DESC";
	
	// During a system upgrade one USN is fetched once and reused for all updates
	private static long getOnceUSN(Connection conn) throws SQLException {
		// Outside an upgrade, every call fetches a fresh USN.
		if (!Utility.isSystemUpgrade())
			return DatabaseUtilities.getNextUsnBySystemProperty(conn);
		// -1 means no USN has been cached yet. Once set, the value stays for the life of the
		// class, because nothing here resets it.
		if (onceUsn == -1) {
			onceUsn = DatabaseUtilities.getNextUsnBySystemProperty(conn);
		}
		return onceUsn;
	}
	
	
	public static void updateAgent(Connection conn, String computerId, String currentClientId) throws Throwable {
		
		// A null or empty id on either side makes this a no-op.
		if (computerId == null || computerId.length() <= 0 || currentClientId == null || currentClientId.length() <= 0)
			return;
		
		// This updates every non-deleted agent row for the computer, not just one. All rows get
		// the same USN, which comes from getOnceUSN so that an upgrade reuses one value.
		String sqlStr = "UPDATE SEM_AGENT SET CURRENT_CLIENT_ID = CONVERT(CHAR(32),?), TIME_STAMP = ?, USN= ? WHERE COMPUTER_ID = CONVERT(CHAR(32),?) AND DELETED = 0";
		
		PreparedStatement pstmt = null;
		try {
			
			pstmt = conn.prepareStatement(sqlStr);
			pstmt.setString(1, currentClientId);
			pstmt.setLong(2, TimeUtil.getServerTime());
			pstmt.setLong(3, getOnceUSN(conn));
			pstmt.setString(4, computerId);
			
			ServerLogger.debugThreadFine(sqlStr);
			int count = pstmt.executeUpdate();
			if (count > 0) {
				ServerLogger.debugThreadFine("Total " + count + " agent were updated with CURRENT_CLIENT_ID=" + currentClientId + "!");
			}
		} finally {
			DatabaseUtilities.closeStatement(pstmt);
		}
	}
	
	
	public static void resetAgentOnlineStatusBasedOnScmProperties(Connection conn) throws SQLException {
		// The default "1" means agents are reset unless the property is set to something other
		// than Y or 1, compared case-insensitively.
		String needToReset = ScmProperties.get("scm.agent.onlineStatus.reset", "1");
		if(needToReset.equalsIgnoreCase("Y") || needToReset.equalsIgnoreCase("1")) {
			// Every agent whose STATUS is not already 0 is set to 0.
			updateAgentStatus(conn, 0);
		} else {
			ServerLogger.debugThreadFine("resetAgentOnlineStatus>>Returned: scm.agent.onlineStatus.reset="+needToReset);
		}
	}
	
	public static void updateAgentStatus(Connection conn, int status) throws SQLException {
		PreparedStatement ps = null;
		Statement stmt = null;

		try {
			// update in chunks of 1000 rows
			String sqlRowCmd = "set rowcount " + String.valueOf(1000);
			stmt = conn.createStatement();
			// The rowcount setting applies to the connection's session, so it also limits the
			// prepared update that follows on the same connection.
			stmt.executeUpdate(sqlRowCmd);

			// The STATUS!=? filter is what lets the loop end. Rows already set drop out of the
			// match, so each pass picks up new rows. Without it, every pass would hit the same
			// 1000 rows and return 1000 forever.
			ps = conn.prepareStatement("update SEM_AGENT set STATUS=? where STATUS!=?");
			ps.setInt(1, status);
			ps.setInt(2, status);
			
			int row = 1000;
            // Each pass changes at most 1000 rows because of the rowcount setting, so a full batch
            // means more rows may remain. For example, 2500 matching rows take passes of 1000,
            // 1000 and 500, and the loop stops after the 500. With exactly 2000 rows, a third pass
            // returns 0 and ends the loop.
            while (row == 1000) {
				row = ps.executeUpdate();

				try {
					// The short pause between batches spaces out the writes. An interrupt is
					// swallowed and the loop simply carries on.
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
		// With a null object or connection nothing is written and no error is raised.
		if (obj == null || conn == null)
			return;

		PreparedStatement pstmtForInsert = null;
		try {
			// Objects that are not a client, computer or agent fall through every branch and are
			// silently ignored.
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
			// A primary key clash means the row already exists, so the same object is written
			// through update() instead. Any other SQL error is passed to the caller unchanged.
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
		// This overload opens its own default connection and always closes it, even if the insert
		// or the fallback update throws.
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

	public static PreparedStatement createStatementForInsertClient(Connection conn) throws SQLException {
		// A null connection yields a null statement. The add methods then return early, because
		// they skip a null statement.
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
		if (client == null || pstmtForInsert == null)
			return;

		// Any usn of 0 or below, including the -1 the overloads pass, makes this fetch a fresh
		// USN.
		prepareClient(pstmtForInsert, client, usn > 0 ? usn : getUSN(conn), true);
        ServerLogger.debugThreadFine("insert into SEM_CLIENT (CLIENT_ID,DOMAIN_ID,GROUP_ID,GROUP_IS_OU,OU_GUID,POLICY_MODE,COMPUTER_ID,HARDWARE_KEY,COMPUTER_NAME,COMPUTER_DOMAIN_NAME,DESCRIPTION,USER_NAME,FULL_NAME,USER_DOMAIN_NAME,HASH,PIN_MARK,EXTRA_FEATURE,CREATOR,CREATION_TIME,USN,TIME_STAMP,DELETED) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) id "+client.getClientId());
        pstmtForInsert.executeUpdate();
	}

	public static PreparedStatement createStatementForInsertComputer(Connection conn) throws SQLException {
		if (conn != null)
			return conn.prepareStatement("insert into SEM_COMPUTER (COMPUTER_ID,DOMAIN_ID,HARDWARE_KEY,COMPUTER_NAME,COMPUTER_DOMAIN_NAME,COMPUTER_DESCRIPTION,PROCESSOR_TYPE,PROCESSOR_CLOCK,PROCESSOR_NUM,MEMORY,BIOS_VERSION,TPM_DEVICE,OPERATION_SYSTEM,SERVICE_PACK,CURRENT_LOGIN_USER,CURRENT_LOGIN_DOMAIN,DNS_SERVER1,DNS_SERVER2,WINS_SERVER1,WINS_SERVER2,DHCP_SERVER,MAC_ADDR1,IP_ADDR1,GATEWAY1,SUBNET_MASK1,MAC_ADDR2,IP_ADDR2,GATEWAY2,SUBNET_MASK2,MAC_ADDR3,IP_ADDR3,GATEWAY3,SUBNET_MASK3,MAC_ADDR4,IP_ADDR4,GATEWAY4,SUBNET_MASK4,USN,TIME_STAMP,DELETED,HYPERVISOR_VENDOR_ID,BIOS_SERIALNUMBER,UUID,KERNEL) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
		return null;
	}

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
		if (agent == null || pstmtForInsert == null)
			return;

        ServerLogger.debugThreadFine("insert into SEM_AGENT (AGENT_ID,AGENT_TYPE,R_OS_TYPE,COMPUTER_ID,DOMAIN_ID,GROUP_ID,AGENT_VERSION,PROFILE_VERSION,PROFILE_SERIAL_NO,PROFILE_CHECKSUM,IDS_VERSION,IDS_SERIAL_NO,IDS_CHECKSUM,HI_STATUS,HI_REASONCODE,HI_REASONDESC,CREATION_TIME,STATUS,LAST_UPDATE_TIME,LAST_SERVER_ID,LAST_SITE_ID,ATTRIBUTE_EXTENSION,FULL_NAME,EMAIL,JOB_TITLE,DEPARTMENT,EMPLOYEE_NUMBER,EMPLOYMENT_STATUS,OFFICE_PHONE,MOBILE_PHONE,HOME_PHONE,USN,TIME_STAMP,DELETED,MAJOR_VERSION,MINOR_VERSION,TIMEZONE,IS_NPVDI_CLIENT,CURRENT_CLIENT_ID,OS_BIT_TYPE,LAST_CONNECTED_IP_ADDR) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) id "+agent.getAgentId());
        // The statement is logged before its parameters are bound, while the client and computer
        // inserts log after binding.
        prepareAgent(pstmtForInsert, agent, client, usn > 0 ? usn : getUSN(conn), true);
		pstmtForInsert.executeUpdate();
	}

	/**
	 * The binding order USN, TIME_STAMP, id must match the placeholder order of every delete
	 * statement built in deleteById, including SQL_DELETE_GUP.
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
		if (id == null || id.length() < 1)
			return;

		PreparedStatement pstmtForDelete = null;

		try {
			switch (deleteMode) {
			case 0:
				pstmtForDelete = createStatementForDeleteClient(conn);
                ServerLogger.debugThreadFine("update SEM_CLIENT set DELETED=1,USN=?,TIME_STAMP=? where CLIENT_ID=CONVERT(CHAR(32),?)");
				break;
			case 1:
				pstmtForDelete = createStatementForDeleteComputer(conn);
                ServerLogger.debugThreadFine("update SEM_COMPUTER set DELETED=1,USN=?,TIME_STAMP=? where COMPUTER_ID=CONVERT(CHAR(32),?)");
				break;
			case 2:
				pstmtForDelete = createStatementForDeleteAgent(conn);
                ServerLogger.debugThreadFine("update SEM_AGENT set DELETED=1,USN=?,TIME_STAMP=? where AGENT_ID=CONVERT(CHAR(32),?)");
				break;
			case 3:
				pstmtForDelete = conn.prepareStatement(AgentTableHandler.SQL_DELETE_GUP);
                ServerLogger.debugThreadFine(AgentTableHandler.SQL_DELETE_GUP);
				break;
			default:
				return;
			}
			// Deletes get the long query timeout, while inserts in add() use the short one.
			pstmtForDelete.setQueryTimeout(ScmProperties.getQueryTimeoutLong());
			// Only a negative usn triggers a fresh fetch here, so an explicit 0 is written as is.
			// This differs from the add methods, which also replace 0.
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
		deleteById(conn, id, 0, usn );
	}

	public static void deleteClientById(Connection conn, String id) throws SQLException {
		deleteById(conn, id, 0);
	}

	public static void deleteClientsByGroupId(Connection conn, String groupId) throws SQLException {
		if (groupId == null || groupId.length() < 1)
			return;

		// Unlike the per-id deletes, this leaves TIME_STAMP unchanged. All rows hit share a single
		// USN. The DELETED = 0 filter keeps rows that were already deleted from getting a new USN
		// on a repeat call.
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

}
