/*
 * Reads the non-deleted hosts and users that have a profile from the old database through the
 * source connection, and writes each one into the new database through m_conn51. Records that have
 * checked in become legacy agent rows keyed by their hex GUID and the new group path. Records that
 * never checked in become empty SemClient rows under the new group id. Hosts are converted before
 * users; each pass commits every 500 rows and once at the end, and a name that does not split into
 * exactly two parts stops the run with an IOException. Checked-in LAN sensor hosts are collected
 * into a hostId-to-GUID table.
 */
package com.ralrora.scm.migration.convertor;

import com.ralrora.scm.common.configobject.table.SemClient;
import com.ralrora.scm.migration.Log.MigrationLog;
import com.ralrora.scm.server.agentmanager.AgentTableHandler;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.util.TimeCounter;
import com.ralrora.scm.util.Utility;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;

// convert
//   ssahost (agent computer mode) -> add a record into table LegacyAgent(as computer agent or lansensor)
//      failed to parse domain/machinename -> abort with an error
//      if never checked in -> add to empty agent
//   ssauser (agent user mode) -> add a record into table LegacyAgent(as user agent) 
//      failed to parse domain/username -> abort with an error
//      if never checked in -> add to empty agent
class ClientAgentConvertor {
	/**
	 * Used here only to report LAN sensors that are skipped because no agent is attached; GUIDs
	 * come from its static getNextGuid.
	 */
	ClientConvertor m_clientConvertor = null;
	
	// Mapping: old group id(profile id) -> new path (use this one to add LegacyAgent/AgentTable record)
	Hashtable<String, String> m_tableOldIdToNewPathMapping = null;
	
	// Mapping: old group id(profile id) -> new group id( use this one to add empty client)
	Hashtable<String, String> m_tableGroupIdMapping = null;

	/**
	 * Domain id stamped on every empty client built by saveEmptyClient.
	 */
	String m_domainId = null;
	
	/**
	 * Target connection: every insert and every batch commit in both passes goes through it, never
	 * through the source connection given to convert.
	 */
	Connection m_conn51 = null;
	
	// Mapping: lan sensor hostId -> computer guid
	Hashtable<String, String> m_tableLanSensorHostIdGuidMapping = new Hashtable<String, String>();
	
	/**
	 * Keeps the caller's mapping tables by reference, so lookups see their contents at conversion
	 * time; a null table throws NullPointerException at the first lookup with a non-empty profile
	 * id.
	 */
	public ClientAgentConvertor(ClientConvertor clientConvertor, Connection conn51, 
			Hashtable<String, String> tableOldIdToNewPathMapping, Hashtable<String, String> tableGroupIdMapping, String domainId) {
		m_clientConvertor = clientConvertor;
		m_conn51 = conn51;
		m_tableOldIdToNewPathMapping = tableOldIdToNewPathMapping;
		m_tableGroupIdMapping = tableGroupIdMapping;
		m_domainId = domainId;
	}

	/**
	 * Hosts must run before the mapping is printed, since only the host pass fills it; any failure
	 * is logged and rethrown, so the user pass is skipped if the host pass throws, and this class
	 * performs no rollback of batches already committed.
	 */
	public void convert(Connection source) throws Throwable {
		System.out.println("ClientAgentConvertor>> convert: Begin...");
		try {
			retrieveAndSaveComputerModeClientFromOldDb(source);
			retrieveAndSaveUsersFromOldDb(source);
			printLanSensorHostIdGuidMapping();
		} catch (Throwable e) {
			System.out.println("ClientAgentConvertor>> convert: Error...");		
			e.printStackTrace();
			throw e;
		} finally {
			System.out.println("ClientAgentConvertor>> convert: Done!");					
		}
	}
	
	/**
	 * Catches everything, so a printing problem never fails convert; the index counts from 0 and
	 * follows Hashtable enumeration order, which is unspecified.
	 */
	public void printLanSensorHostIdGuidMapping() {
		System.out.println("=== ClientAgentConvertor>> printLanSensorHostIdGuidMapping: Begin ==================");
		try {
			if (m_tableLanSensorHostIdGuidMapping == null) {
				System.out.println("m_tableLanSensorHostIdGuidMapping is null!");
			} else {
				System.out.println("m_tableLanSensorHostIdGuidMapping size=" + m_tableLanSensorHostIdGuidMapping.size());
				int i = 0;
				Enumeration<String> en = m_tableLanSensorHostIdGuidMapping.keys();
				while (en.hasMoreElements()) {
					String hostId = en.nextElement();
					String guid = m_tableLanSensorHostIdGuidMapping.get(hostId);
					
					System.out.println("\t#"+i++ +", lansensor hostId=" + hostId + ", guid=" + guid);
				}
			}
		} catch (Throwable ex) {
			System.out.println("ClientAgentConvertor>> printLanSensorHostIdGuidMapping: Error...");
			ex.printStackTrace();
		}
		
		System.out.println("=== ClientAgentConvertor>> printLanSensorHostIdGuidMapping: Done! ==================");
	}
	
	protected void retrieveAndSaveComputerModeClientFromOldDb(Connection source ) throws Throwable {
		System.out.println("ClientAgentConvertor>> retrieveAndSaveComputerModeClientFromOldDb: Begin...");
		TimeCounter counter = new TimeCounter();
	
		Statement stmt = null;
		ResultSet rs = null;
		
		try {					
			// retrieve all the hosts from the old db (including LAN sensor), ignoring deleted records
			String sqlStr = "SELECT HostId,GUID,Name,NickName,ProfileID,FirstCheckin,ReservedInt1 "
				       + "FROM SSAHost "
					  + "WHERE ((Deleted=0) OR (Deleted is NULL)) AND "
					  + " (ProfileID is NOT NULL)";
			// Uses a plain Statement because the query takes no parameters; it is closed in the
			// finally block even when a row throws.
			stmt = source.createStatement();
			rs = stmt.executeQuery(sqlStr);
			
			int total = 0;
			int one_count = 0;
			while(rs.next()) {
				String computerId = rs.getString(1);
				// The GUID column is read as raw bytes and turned into a hex string, which becomes
				// the legacy agent id for checked-in hosts.
				byte[] bytes = (byte[]) rs.getObject(2);
				String guid = Utility.toHexString(bytes);

				// computer name is stored as "domain/computer"
				String name = rs.getString(3);
				// parseName splits on every "/", so "CORP/PC1" passes, while "PC1", "a/b/c" or an
				// empty or null name throw and end the whole conversion.
				String[] ud = parseName(name);
				if (ud == null || ud.length != 2) {
					System.out.println("ClientAgentConvertor>> retrieveAndSaveComputerModeClientFromOldDb: Error-> failed to parse name! computer id=" + computerId + ", name=" + name);
					throw new IOException("Failed to parse computer name from db! computer id=" + computerId + ", name=" + name);
				}
				
				String domainName = ud[0];
				String computerName = ud[1];
				
				String nickName = rs.getString(4);
				String profileId = rs.getString(5);
				// A null FirstCheckin means the host never checked in, which selects the
				// empty-client path below.
				boolean emptyMode = rs.getTimestamp(6) == null;  // no first check-in -> empty mode
				
				// ReservedInt1 == 1 marks a LAN sensor
				boolean lansensor = (rs.getObject(7)!=null && rs.getInt(7) ==1);	
				
				// A checked-in LAN sensor is remembered by host id; one that never checked in is
				// reported as ignored, yet still falls through to be saved as an empty client
				// below.
				if (lansensor) {
					if (!emptyMode) { // exclude the lan sensor with no agent attached
						m_tableLanSensorHostIdGuidMapping.put(computerId, guid);
					} else {
						m_clientConvertor.addIgnoredLanSensor(name, "No agent is attached. So ignore this LAN Sensor.");
					}
				}
								
				total++;
				one_count ++;
				System.out.println(  "ClientAgentConvertor>> retrieveAndSaveComputerModeClientFromOldDb: Computer#"  + total + " (" + one_count + ") "
						+ ", computerId=" + computerId
						+ ", guid=" + guid 
						+ ", computerName=" + computerName
						+ ", domainName=" + domainName
						+ ", nickName=" + nickName
						+ ", profileId=" + profileId 
						+ ", emptyMode=" + emptyMode
						+ ", lansensor=" + lansensor);
				
				// Policy mode 1 marks a computer-mode record for both save methods.
				if (emptyMode) { // never checked in -> empty client
					saveEmptyClient(computerName, domainName, nickName, profileId, 1);	
					
				} else	{ 
					saveToLegacyAgentTable(guid, profileId, 1, lansensor);
				}	
				
				// one_count resets after each commit while total keeps counting; with 1200 rows,
				// commits happen after rows 500 and 1000, and the final commit covers the last
				// 200.
				if (one_count >= 500) {
					System.out.println("ClientAgentConvertor>> retrieveAndSaveComputerModeClientFromOldDb: committing one batch...");					
					DatabaseUtilities.commit(m_conn51);  // commit for every 500!
					one_count = 0;
				}
			}
			
			System.out.println("ClientAgentConvertor>> retrieveAndSaveComputerModeClientFromOldDb: size=" + total);
			
			System.out.println("ClientAgentConvertor>> retrieveAndSaveComputerModeClientFromOldDb: committing remaning changes...");
			// Runs even when no rows matched, so the pass always ends with a commit on the target
			// connection.
			DatabaseUtilities.commit(m_conn51);  // commit for remaning! 
		} catch (Throwable e) {
			System.out.println("ClientAgentConvertor>> retrieveAndSaveComputerModeClientFromOldDb: Error...");		
			e.printStackTrace();
			throw e;
		} finally {
			// Closed in this order in both success and failure, before the timing line is printed.
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(stmt);
					
			System.out.println("ClientAgentConvertor>> retrieveAndSaveComputerModeClientFromOldDb: Done! " + counter.toStringEx2(true));				
		}
	}
	
	/**
	 * Same flow as the host pass, but reading SSAUser, without LAN sensor handling, and with
	 * policy mode 0.
	 */
	protected void retrieveAndSaveUsersFromOldDb(Connection source) throws Throwable {
		System.out.println("ClientAgentConvertor>> retrieveAndSaveUsersFromOldDb: Begin...");
		TimeCounter counter = new TimeCounter();
	
		Statement stmt = null;
		ResultSet rs = null;
		
		try {					
			// retrieve all the users from the old db, ignoring deleted records
			String sqlStr = "SELECT UserId,GUID,Name,NickName,ProfileID,FirstCheckin "
				       + "FROM SSAUser "
					   + "WHERE ((Deleted=0) OR (Deleted is NULL)) AND "
					   + " (ProfileID is NOT NULL)";
			stmt = source.createStatement();
			rs = stmt.executeQuery(sqlStr);
			
			int total = 0;
			int one_count = 0;
			while(rs.next()) {
				String userId = rs.getString(1);	
				byte[] bytes = (byte[]) rs.getObject(2);
				String guid = Utility.toHexString(bytes);
				
				// user name is stored as "domain/user"
				String name = rs.getString(3);
				// The same two-part rule as for hosts applies; for example "CORP/alice" gives
				// domain "CORP" and user "alice".
				String[] ud = parseName(name);
				if (ud == null || ud.length != 2) {
					System.out.println("ClientAgentConvertor>> retrieveAndSaveUsersFromOldDb: Error-> failed to parse name! user id=" + userId + ", name=" + name);
					throw new IOException("Failed to parse user name from db! user id=" + userId + ", name=" + name);
				}
				String domainName = ud[0];
				String userName = ud[1];
				
				String nickName = rs.getString(4);
				String profileId = rs.getString(5);
				boolean emptyMode =  rs.getTimestamp(6) == null;  // no first check-in -> empty mode
												
				total++;
				one_count ++;
				System.out.println("ClientAgentConvertor>> retrieveAndSaveUsersFromOldDb: User#"  + total + " (" + one_count + ") "
						+ ", userName=" + userName
						+ ", domainName=" + domainName
						+ ", nickName=" + nickName
						+ ", profileId=" + profileId 
						+ ", emptyMode=" + emptyMode);
						
				if (emptyMode) { // never checked in -> empty client
					saveEmptyClient(userName, domainName, nickName, profileId, 0);						
					
				} else {
					// Users are never LAN sensors, so the flag is always false here.
					saveToLegacyAgentTable(guid, profileId, 0, false);					
				}	
				
				// Same 500-row batching as the host pass, committed on the target connection.
				if (one_count >= 500) {
					System.out.println("ClientAgentConvertor>> retrieveAndSaveUsersFromOldDb: committing one batch...");					
					DatabaseUtilities.commit(m_conn51);  // commit for every 500!
					one_count = 0;
				}
			}
			
			System.out.println("ClientAgentConvertor>> retrieveAndSaveUsersFromOldDb: size=" + total);
			System.out.println("ClientAgentConvertor>> retrieveAndSaveUsersFromOldDb: committing remaning changes...");
			DatabaseUtilities.commit(m_conn51);  // commit for remaning! 
		} catch (Throwable e) {
			System.out.println("ClientAgentConvertor>> retrieveAndSaveUsersFromOldDb: Error...");		
			e.printStackTrace();
			throw e;
		} finally {
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(stmt);
				
			System.out.println("ClientAgentConvertor>> retrieveAndSaveUsersFromOldDb: Done! " + counter.toStringEx2(true));		
		}	
	}
	
	/**
	 * A null or empty id returns null without touching the table; an unknown id also yields null
	 * from Hashtable.get, which saveToLegacyAgentTable treats as a skip.
	 */
	protected String getNewGroupPath(String oldGroupId) throws Throwable {
		if (oldGroupId == null || oldGroupId.length() < 1) {
			return null;
		}
		
		return m_tableOldIdToNewPathMapping.get(oldGroupId);
	}
	
	/**
	 * Same null and empty handling as getNewGroupPath, but looks up the new group id used for
	 * empty clients.
	 */
	protected String getNewGroupId(String oldGroupId) throws Throwable {
		if (oldGroupId == null || oldGroupId.length() < 1) {
			return null;
		}
		
		return m_tableGroupIdMapping.get(oldGroupId);
	}
	
	/**
	 * All three GUIDs are drawn before the path check, so they are consumed even when the record
	 * is then skipped.
	 */
	protected void saveToLegacyAgentTable(String legacyAgentId, String oldGroupId, int policyMode, boolean lansensor) throws Throwable {
		String clientId = ClientConvertor.getNextGuid();
		String computerId = ClientConvertor.getNextGuid();
		String agentId = ClientConvertor.getNextGuid();
		String groupPath = getNewGroupPath(oldGroupId);
		
		// An unmapped profile is a warning, not an error: the record is dropped and the agent
		// count is left unchanged.
		if (groupPath == null || groupPath.length() < 1) {
			System.out.println( "ClientAgentConvertor>> saveToLegacyAgentTable: Warning-> Failed to retrieve the new group path from the profile id! Ignore!"
							+ " legacyAgentId=" + legacyAgentId
							+ ", oldGroupId=" + oldGroupId
							+ ", policyMode=" + policyMode
							+ ", lansensor=" + lansensor);
			
			MigrationLog.warning( "Failed to retrieve the new group path from the profile id! Ignore!"
					+ " legacyAgentId=" + legacyAgentId
					+ ", oldGroupId=" + oldGroupId
					+ ", policyMode=" + policyMode
					+ ", lansensor=" + lansensor);
			
			return;
		}
		
		// Only records that reach this point are counted as agents.
		AgentTableHandler.addLegacyAgent(m_conn51, legacyAgentId, groupPath, policyMode, lansensor, clientId, computerId, agentId);
		MigrationLog.incrementAgentCount();
	}
	
	/**
	 * Returns the inserted client, or null when the profile has no new group and nothing is
	 * written.
	 */
	protected SemClient saveEmptyClient(String name, String domainName, String nickName, String oldGroupId, int policyMode) throws Throwable {
		String newGroupId = getNewGroupId(oldGroupId);
		
		if (newGroupId == null || newGroupId.length() < 1) {
			System.out.println( "ClientAgentConvertor>> saveEmptyClient: Warning-> Failed to retrieve the new group from the profile id! Ignore!"
								+ " name=" + name
								+ ", domainName=" + domainName
								+ ", nickName=" + nickName
								+ ", oldGroupId=" + oldGroupId
								+ ", policyMode=" + policyMode);
			
			MigrationLog.warning( "Failed to retrieve the new group from the profile id! Ignore!"
					+ " name=" + name
					+ ", domainName=" + domainName
					+ ", nickName=" + nickName
					+ ", oldGroupId=" + oldGroupId
					+ ", policyMode=" + policyMode);
			
			return null;
		}
		
		SemClient c = new SemClient();
		c.setClientId(ClientConvertor.getNextGuid());			
		c.setOptGroupId(newGroupId);
	
		c.setOptGroupIsOu(0); // OU won't have profile!
		c.setOptDomainId(m_domainId);
		c.setOptPolicyMode(policyMode);
		
		// Mode 1 fills the computer fields and stores the nickname as the description; any other
		// mode fills the user fields and stores the nickname as the full name.
		if (policyMode == 1) {
			c.setOptComputerName(name);
			c.setOptComputerDomainName(domainName);	
				
			c.setOptDescription(nickName);
		} else {
			c.setOptUserName(name);
			c.setOptUserDomainName(domainName);
	
			c.setOptFullName(nickName);
		}
		
		// New rows start at USN 0, stamped with the current time and marked not deleted.
		c.setUSN(0L);
		c.setTimeStamp(System.currentTimeMillis());		
		c.setDeleted(0);
		
		AgentTableHandler.add(m_conn51, c);
		MigrationLog.incrementAgentCount();	
		
		return c;	
	}
	
	//
	// Normally "/" will be used to combine domain name and host name, since "\"
	// cannot be used in host name
	//
	protected static String[] parseName(String name)
	{
		// Null and empty names return null, which both callers reject.
		if (name == null || name.length() < 1)
			return null;

		// String.split drops trailing empty parts, so "CORP/" gives one part and fails, while
		// "/PC1" gives an empty domain plus "PC1" and passes.
		String rs[] = name.split("/");	
		return rs;
	}

	/**
	 * Returns the live table rather than a copy, so it is complete only after convert has run the
	 * host pass.
	 */
	public Hashtable<String, String> getLanSensorHostIdGuidMapping() {
		return m_tableLanSensorHostIdGuidMapping;
	}
}
