/*
 * Maps three configuration types, SemSvaClient, SemSvaComputer and SemSva, to rows of the
 * SEM_SVA_CLIENT, SEM_SVA_COMPUTER and SEM_SVA tables through static JDBC methods on a connection
 * that the caller supplies and keeps open. Writes go through add or update, which pick a typed
 * method by instanceof. Each typed write binds the row key itself and leaves the remaining columns
 * to a shared prepare method, whose start index puts those columns after the key for inserts or
 * before it for updates. Every read appends where fragments to a fixed select and always excludes
 * rows whose DELETED is not 0. Each row it returns becomes a new object through a process method.
 * Failures are logged and rethrown and statements are closed in finally blocks; the code never
 * commits or rolls back, so transaction handling rests with whoever owns the connection.
 */
package com.ralrora.scm.server.svamanager;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.table.SemSva;
import com.ralrora.scm.common.configobject.table.SemSvaClient;
import com.ralrora.scm.common.configobject.table.SemSvaComputer;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.ServerLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static constants and static methods and keeps no per-call state; the only thing
 * shared between calls is the connection that each caller passes in.
 */
public class SvaTableHandler {
	/**
	 * Insert strings list the key column first, followed by the columns in the order that the
	 * matching prepare method binds them. The client insert has 18 placeholders: CLIENT_ID plus
	 * the 17 values bound by prepareSvaClient.
	 */
	protected static final String SQL_INSERT_SVA_CLIENT = "insert into SEM_SVA_CLIENT (CLIENT_ID, DOMAIN_ID, GROUP_ID, GROUP_IS_OU, OU_GUID, COMPUTER_ID, HARDWARE_KEY, COMPUTER_NAME, COMPUTER_DOMAIN_NAME, DESCRIPTION, HASH, PIN_MARK, EXTRA_FEATURE, USN, DELETED, TIME_STAMP, CREATION_TIME, CREATOR ) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	/**
	 * Has 43 placeholders: COMPUTER_ID at 1, then the 42 values that prepareSvaComputer binds from
	 * index 2, ending with BIOS_SERIALNUMBER at 43.
	 */
	protected static final String SQL_INSERT_SVA_COMPUTER = "insert into SEM_SVA_COMPUTER (COMPUTER_ID, DOMAIN_ID, HARDWARE_KEY, COMPUTER_NAME, COMPUTER_DOMAIN_NAME, COMPUTER_DESCRIPTION, PROCESSOR_TYPE, PROCESSOR_CLOCK, PROCESSOR_NUM, MEMORY, BIOS_VERSION, TPM_DEVICE, OPERATION_SYSTEM, SERVICE_PACK, DISK_TOTAL, DISK_DRIVE, OS_LANG, HYPERVISOR_VENDOR_ID, DNS_SERVER1, DNS_SERVER2, WINS_SERVER1, WINS_SERVER2, DHCP_SERVER, MAC_ADDR1, IP_ADDR1, GATEWAY1, SUBNET_MASK1, MAC_ADDR2, IP_ADDR2, GATEWAY2, SUBNET_MASK2, MAC_ADDR3, IP_ADDR3, GATEWAY3, SUBNET_MASK3, MAC_ADDR4, IP_ADDR4, GATEWAY4, SUBNET_MASK4, USN, DELETED, TIME_STAMP, BIOS_SERIALNUMBER ) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	/**
	 * Has 27 placeholders: SVA_ID at 1 and the 26 values that prepareSva binds from index 2.
	 */
	protected static final String SQL_INSERT_SVA = "insert into SEM_SVA (SVA_ID, AGENT_TYPE, R_OS_TYPE, COMPUTER_ID, DOMAIN_ID, GROUP_ID, SVA_VERSION, STATUS, MAJOR_VERSION, MINOR_VERSION, LAST_SERVER_ID, LAST_SITE_ID, CURRENT_CLIENT_ID, LAST_UPDATE_TIME, TIMEZONE, SERVICES, LAST_REBOOT_TIME, HEARTBEAT, CLIENT_COUNT, VSIC_CACHE_SIZE, VSIC_REQUESTS_NUM, VSIC_SUBMITS_NUM, VSIC_VERSION, USN, DELETED, TIME_STAMP, CREATION_TIME ) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	/**
	 * Update strings carry no where clause of their own; updateSvaClient appends
	 * WHERE_SQL_SVA_CLIENT_ID, so the 17 set placeholders bind from index 1 and the client id
	 * lands at 18. Every non-key column is overwritten, including CREATION_TIME and CREATOR, so
	 * the object must hold the full row.
	 */
	protected static final String SQL_UPDATE_SVA_CLIENT = "update SEM_SVA_CLIENT set DOMAIN_ID=?, GROUP_ID=?, GROUP_IS_OU=?, OU_GUID=?, COMPUTER_ID=?, HARDWARE_KEY=?, COMPUTER_NAME=?, COMPUTER_DOMAIN_NAME=?, DESCRIPTION=?, HASH=?, PIN_MARK=?, EXTRA_FEATURE=?, USN=?, DELETED=?, TIME_STAMP=?, CREATION_TIME=?, CREATOR=? ";
	/**
	 * The 42 set placeholders plus the appended COMPUTER_ID condition make 43, the index that
	 * updateSvaComputer uses for the key.
	 */
	protected static final String SQL_UPDATE_SVA_COMPUTER = "update SEM_SVA_COMPUTER set DOMAIN_ID=?, HARDWARE_KEY=?, COMPUTER_NAME=?, COMPUTER_DOMAIN_NAME=?, COMPUTER_DESCRIPTION=?, PROCESSOR_TYPE=?, PROCESSOR_CLOCK=?, PROCESSOR_NUM=?, MEMORY=?, BIOS_VERSION=?, TPM_DEVICE=?, OPERATION_SYSTEM=?, SERVICE_PACK=?, DISK_TOTAL=?, DISK_DRIVE=?, OS_LANG=?, HYPERVISOR_VENDOR_ID=?, DNS_SERVER1=?, DNS_SERVER2=?, WINS_SERVER1=?, WINS_SERVER2=?, DHCP_SERVER=?, MAC_ADDR1=?, IP_ADDR1=?, GATEWAY1=?, SUBNET_MASK1=?, MAC_ADDR2=?, IP_ADDR2=?, GATEWAY2=?, SUBNET_MASK2=?, MAC_ADDR3=?, IP_ADDR3=?, GATEWAY3=?, SUBNET_MASK3=?, MAC_ADDR4=?, IP_ADDR4=?, GATEWAY4=?, SUBNET_MASK4=?, USN=?, DELETED=?, TIME_STAMP=?, BIOS_SERIALNUMBER=? ";
	/**
	 * There are 26 set placeholders, so the appended SVA_ID condition becomes parameter 27.
	 */
	protected static final String SQL_UPDATE_SVA = "update SEM_SVA set AGENT_TYPE=?, R_OS_TYPE=?, COMPUTER_ID=?, DOMAIN_ID=?, GROUP_ID=?, SVA_VERSION=?, STATUS=?, MAJOR_VERSION=?, MINOR_VERSION=?, LAST_SERVER_ID=?, LAST_SITE_ID=?, CURRENT_CLIENT_ID=?, LAST_UPDATE_TIME=?, TIMEZONE=?, SERVICES=?, LAST_REBOOT_TIME=?, HEARTBEAT=?, CLIENT_COUNT=?, VSIC_CACHE_SIZE=?, VSIC_REQUESTS_NUM=?, VSIC_SUBMITS_NUM=?, VSIC_VERSION=?, USN=?, DELETED=?, TIME_STAMP=?, CREATION_TIME=? ";
	
	/**
	 * Select strings end at the table name so that where fragments can be appended. The process
	 * methods read columns by name, so the order here need not match theirs, but every column they
	 * read must be listed.
	 */
	protected static final String SQL_GET_SVA_CLIENT = "select CLIENT_ID, DOMAIN_ID, GROUP_ID, GROUP_IS_OU, OU_GUID, COMPUTER_ID, HARDWARE_KEY, COMPUTER_NAME, COMPUTER_DOMAIN_NAME, DESCRIPTION, HASH, PIN_MARK, EXTRA_FEATURE, USN, DELETED, TIME_STAMP, CREATION_TIME, CREATOR from SEM_SVA_CLIENT";
	/**
	 * Does not list BIOS_SERIALNUMBER, which processSvaComputer also never reads; a column added
	 * to one of the two must be added to the other.
	 */
	protected static final String SQL_GET_SVA_COMPUTER = "select COMPUTER_ID, DOMAIN_ID, HARDWARE_KEY, COMPUTER_NAME, COMPUTER_DOMAIN_NAME, COMPUTER_DESCRIPTION, PROCESSOR_TYPE, PROCESSOR_CLOCK, PROCESSOR_NUM, MEMORY, BIOS_VERSION, TPM_DEVICE, OPERATION_SYSTEM, SERVICE_PACK, DISK_TOTAL, DISK_DRIVE, OS_LANG, HYPERVISOR_VENDOR_ID, DNS_SERVER1, DNS_SERVER2, WINS_SERVER1, WINS_SERVER2, DHCP_SERVER, MAC_ADDR1, IP_ADDR1, GATEWAY1, SUBNET_MASK1, MAC_ADDR2, IP_ADDR2, GATEWAY2, SUBNET_MASK2, MAC_ADDR3, IP_ADDR3, GATEWAY3, SUBNET_MASK3, MAC_ADDR4, IP_ADDR4, GATEWAY4, SUBNET_MASK4, USN, DELETED, TIME_STAMP from SEM_SVA_COMPUTER";
	protected static final String SQL_GET_SVA = "select SVA_ID, AGENT_TYPE, R_OS_TYPE, COMPUTER_ID, DOMAIN_ID, GROUP_ID, SVA_VERSION, STATUS, MAJOR_VERSION, MINOR_VERSION, LAST_SERVER_ID, LAST_SITE_ID, CURRENT_CLIENT_ID, LAST_UPDATE_TIME, TIMEZONE, SERVICES, LAST_REBOOT_TIME, HEARTBEAT, CLIENT_COUNT, VSIC_CACHE_SIZE, VSIC_REQUESTS_NUM, VSIC_SUBMITS_NUM, VSIC_VERSION, USN, DELETED, TIME_STAMP, CREATION_TIME from SEM_SVA";
	
	/**
	 * Each where fragment begins with a space so it can be concatenated directly onto a select or
	 * update string; these three match the key of their own table.
	 */
	protected static final String WHERE_SQL_SVA_CLIENT_ID = " where CLIENT_ID=? ";
	protected static final String WHERE_SQL_SVA_COMPUTER_ID = " where COMPUTER_ID=? ";
	protected static final String WHERE_SQL_SVA_ID = " where SVA_ID=? ";
	
	/**
	 * Although named for the client table, this fragment is also used on SEM_SVA_COMPUTER, which
	 * has a HARDWARE_KEY column as well. It has no trailing space, and the and-fragments that
	 * follow it supply their own leading space.
	 */
	protected static final String WHERE_SQL_SVA_CLIENT_COMPUTER_HARDWARE_ID = " where HARDWARE_KEY=?";
	/**
	 * Its placeholder order fixes the bind order in
	 * getSvaClientByKnownSvaComputerIdNameDomainName: computer id, computer name, computer domain
	 * name, then the appended DOMAIN_ID as parameter 4.
	 */
	protected static final String WHERE_SQL_SVA_CLIENT_COMPUTER_ID_NAME_DOMAIN_NAME = " where COMPUTER_ID=? and COMPUTER_NAME=? and COMPUTER_DOMAIN_NAME=? ";
	protected static final String WHERE_SQL_SVA_CLIENT_COMPUTER_NAME_DOMAIN_NAME = " where COMPUTER_NAME=? and COMPUTER_DOMAIN_NAME=? ";
	/**
	 * Has the same text as WHERE_SQL_SVA_COMPUTER_ID; getSvaByComputerId uses it to filter SVA
	 * rows on their COMPUTER_ID column.
	 */
	protected static final String WHERE_SQL_SVA_SVA_COMPUTER_ID = " where COMPUTER_ID=? ";
	
	/**
	 * Must follow a where fragment because it begins with and. Each query that appends it binds
	 * the domain id right after that fragment's own parameters, and it is used on all three
	 * tables.
	 */
	protected static final String WHERE_AND_SQL_SVA_CLIENT_COMPUTER_DOMAIN_ID= " and DOMAIN_ID=?";
	/**
	 * Every read appends this last, so rows whose DELETED is not 0 never come back from this
	 * class; it adds no placeholder.
	 */
	protected static final String WHERE_AND_SQL_NOT_DELETED = " AND DELETED=0";
	
	// Note: The following group of methods can be used for identifying the instance type dynamically.
	public static void update(Connection con, AbstractSchema obj) throws Exception {
		// Passes -1 as the usn, which the prepare methods read as keeping the object's own USN, or
		// 0 if it has none.
		update(con, obj, -1L);
	}
	
	/**
	 * Checks run in client, computer, SVA order, and the first instanceof match chooses the typed
	 * update. A null object throws before any check, and any other AbstractSchema is rejected
	 * without touching the database.
	 */
	public static void update(Connection con, AbstractSchema obj, long usn) throws Exception {
		if(obj==null) {
			throw new IllegalArgumentException("AbstractSchema instance to be updated cannot be null");
		}
		if(obj instanceof SemSvaClient) {
			updateSvaClient(con, (SemSvaClient) obj, usn);
		} else if(obj instanceof SemSvaComputer) {
			updateSvaComputer(con, (SemSvaComputer) obj, usn);
		} else if(obj instanceof SemSva) {
			updateSva(con, (SemSva) obj, usn);
		} else {
			// Unexpected object type.
			throw new IllegalArgumentException("Object to be updated is not of valid type, object type: "+obj.getClass().getName());
		}
		
	}
	
	
	public static void add(Connection con, AbstractSchema obj) throws Exception {
		// Uses the same -1 convention as update, so the stored USN comes from the object rather
		// than from the caller.
		add(con, obj, -1L);
	}
	
	/**
	 * Dispatches like update, but to the typed insert methods; a null or unrecognised object
	 * throws IllegalArgumentException before any statement is prepared.
	 */
	public static void add(Connection con, AbstractSchema obj, long usn) throws Exception {
		if(obj==null) {
			throw new IllegalArgumentException("AbstractSchema instance to be updated cannot be null");
		}
		if(obj instanceof SemSvaClient) {
			addSvaClient(con, (SemSvaClient) obj, usn);
		} else if(obj instanceof SemSvaComputer) {
			addSvaComputer(con, (SemSvaComputer) obj, usn);
		} else if(obj instanceof SemSva) {
			addSva(con, (SemSva) obj, usn);
		} else {
			// Unexpected object type.
			throw new IllegalArgumentException("Object to be added is not of valid type, object type: "+obj.getClass().getName());
		}
		
	}
	
	/**
	 * Inserts one client row: the client id is bound to parameter 1 and prepareSvaClient fills 2
	 * through 18. The passed object may change as a side effect, since prepareSvaClient stores a
	 * generated hash and the USN it wrote. A duplicate key or other SQL error is logged and
	 * rethrown.
	 */
	public static void addSvaClient(Connection con, SemSvaClient svaClient, long usn) throws Exception {
		if(con==null) {
			throw new IllegalArgumentException("Database connection instance cannot be null");
		}
		if(svaClient==null) {
			throw new IllegalArgumentException("SVA client instance to be inserted cannot be null");
		}
		
		PreparedStatement pStmt = null;
		try {
			pStmt = con.prepareStatement(SQL_INSERT_SVA_CLIENT);
			pStmt.setString(1, svaClient.getClientId());
			// Start index 2 because parameter 1 already holds the key; starting at 1 would
			// overwrite the key and leave parameter 18 unbound.
			prepareSvaClient(pStmt, svaClient, usn, 2);
			// The row count is discarded; success means only that no exception was raised.
			pStmt.executeUpdate();
		} catch(Exception e) {
			// The exception is logged here and rethrown unchanged, so the caller receives the
			// original exception type.
			ServerLogger.log(e);
			throw e;
		} finally {
			// Closing in finally covers both the success path and the rethrow path; the connection
			// itself is left open.
			DatabaseUtilities.closeStatement(pStmt);
		}
		
	}
	
	/**
	 * Inserts one computer row with COMPUTER_ID at 1 and the 42 columns from prepareSvaComputer at
	 * 2 through 43. The object's USN is replaced with the value actually written.
	 */
	public static void addSvaComputer(Connection con, SemSvaComputer svaComputer, long usn) throws Exception {
		if(con==null) {
			throw new IllegalArgumentException("Database connection instance cannot be null");
		}
		if(svaComputer==null) {
			throw new IllegalArgumentException("SVA computer instance to be inserted cannot be null");
		}
		
		PreparedStatement pStmt = null;
		try {
			pStmt = con.prepareStatement(SQL_INSERT_SVA_COMPUTER);
			pStmt.setString(1, svaComputer.getComputerId());
			prepareSvaComputer(pStmt, svaComputer, usn, 2);
			pStmt.executeUpdate();
		} catch(Exception e) {
			ServerLogger.log(e);
			throw e;
		} finally {
			DatabaseUtilities.closeStatement(pStmt);
		}
		
	}
	
	/**
	 * Inserts one SVA row: SVA_ID at 1 and the 26 remaining columns at 2 through 27 via
	 * prepareSva, which also records the written USN on the object.
	 */
	public static void addSva(Connection con, SemSva sva, long usn) throws Exception {
		if(con==null) {
			throw new IllegalArgumentException("Database connection instance cannot be null");
		}
		if(sva==null) {
			throw new IllegalArgumentException("SVA instance to be inserted cannot be null");
		}
		
		PreparedStatement pStmt = null;
		try {
			pStmt = con.prepareStatement(SQL_INSERT_SVA);
			pStmt.setString(1, sva.getSvaId());
			prepareSva(pStmt, sva, usn, 2);
			pStmt.executeUpdate();
		} catch(Exception e) {
			ServerLogger.log(e);
			throw e;
		} finally {
			DatabaseUtilities.closeStatement(pStmt);
		}
		
	}
	
	/**
	 * Rewrites every non-key column of the row whose CLIENT_ID matches the object's client id,
	 * whatever its DELETED value, taking DELETED itself from the object. The row count is not
	 * checked, so an id with no row changes nothing and raises no error.
	 */
	public static void updateSvaClient(Connection con, SemSvaClient svaClient, long usn) throws Exception {
		if(con==null) {
			throw new IllegalArgumentException("Database connection instance cannot be null");
		}
		if(svaClient==null) {
			throw new IllegalArgumentException("SVA client instance to be updated cannot be null");
		}
		
		PreparedStatement pStmt = null;
		try {
			pStmt = con.prepareStatement(SQL_UPDATE_SVA_CLIENT+WHERE_SQL_SVA_CLIENT_ID);
			// Start index 1 here, because the key goes last instead of first: prepareSvaClient
			// binds its 17 values at 1 through 17.
			prepareSvaClient(pStmt, svaClient, usn, 1);
			// The index 18 is the 17 set placeholders plus one; adding a column to
			// SQL_UPDATE_SVA_CLIENT and prepareSvaClient means raising this index.
			pStmt.setString(18, svaClient.getClientId());
			pStmt.executeUpdate();
		} catch(Exception e) {
			ServerLogger.log(e);
			throw e;
		} finally {
			DatabaseUtilities.closeStatement(pStmt);
		}
		
	}
	
	/**
	 * Updates the computer row keyed by COMPUTER_ID alone, not limited by domain or by DELETED, so
	 * a soft-deleted row is rewritten too and its DELETED value comes from the object.
	 */
	public static void updateSvaComputer(Connection con, SemSvaComputer svaComputer, long usn) throws Exception {
		if(con==null) {
			throw new IllegalArgumentException("Database connection instance cannot be null");
		}
		if(svaComputer==null) {
			throw new IllegalArgumentException("SVA computer instance to be updated cannot be null");
		}
		
		PreparedStatement pStmt = null;
		try {
			pStmt = con.prepareStatement(SQL_UPDATE_SVA_COMPUTER+WHERE_SQL_SVA_COMPUTER_ID);
			prepareSvaComputer(pStmt, svaComputer, usn, 1);
			// The index 43 follows from the 42 values that prepareSvaComputer binds from index 1.
			pStmt.setString(43, svaComputer.getComputerId());
			pStmt.executeUpdate();
		} catch(Exception e) {
			ServerLogger.log(e);
			throw e;
		} finally {
			DatabaseUtilities.closeStatement(pStmt);
		}
		
	}
	
	/**
	 * Rewrites the SVA row carrying the object's SVA_ID. Like the other updates, it matches
	 * regardless of DELETED and does not check how many rows changed.
	 */
	public static void updateSva(Connection con, SemSva sva, long usn) throws Exception {
		if(con==null) {
			throw new IllegalArgumentException("Database connection instance cannot be null");
		}
		if(sva==null) {
			throw new IllegalArgumentException("SVA instance to be updated cannot be null");
		}
		
		PreparedStatement pStmt = null;
		try {
			pStmt = con.prepareStatement(SQL_UPDATE_SVA+WHERE_SQL_SVA_ID);
			prepareSva(pStmt, sva, usn, 1);
			// Parameter 27 is the SVA_ID, placed after the 26 set values.
			pStmt.setString(27, sva.getSvaId());
			pStmt.executeUpdate();
		} catch(Exception e) {
			ServerLogger.log(e);
			throw e;
		} finally {
			DatabaseUtilities.closeStatement(pStmt);
		}
		
	}
	
	/**
	 * Returns every non-deleted client with the given hardware key across all domains, in whatever
	 * order the database yields. A null key gives an empty list after a debug log instead of an
	 * exception; only a null connection throws. A new list is built on each call.
	 */
	public static List<SemSvaClient> getSvaClientByHardwareId(Connection con, String hardwareId) throws Exception {
		if(con==null) {
			throw new IllegalArgumentException("Database connection instance cannot be null");
		}
		if(hardwareId==null) {
			ServerLogger.debugLog("Null hardware ID being used to fetch the list of SVA clients");
			return new ArrayList<SemSvaClient>();
		}
		
		List<SemSvaClient> svaClientsList = new ArrayList<SemSvaClient>();
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		try {
			// The resulting condition is HARDWARE_KEY=? AND DELETED=0, which has exactly one
			// parameter.
			pStmt = con.prepareStatement(SQL_GET_SVA_CLIENT+WHERE_SQL_SVA_CLIENT_COMPUTER_HARDWARE_ID+WHERE_AND_SQL_NOT_DELETED);
			pStmt.setString(1, hardwareId);
			rs = pStmt.executeQuery();
			// Each matching row becomes a new object via processSvaClient, so the list holds one
			// entry per row and is empty when nothing matches.
			while(rs.next()) {
				SemSvaClient svaClient = processSvaClient(rs);
				svaClientsList.add(svaClient);
			}
		} catch(Exception e) {
			ServerLogger.log(e);
			throw e;
		} finally {
			// The result set is closed before its statement, on both the normal path and the
			// exception path.
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(pStmt);
		}
		
		return svaClientsList;
	}
	
	/**
	 * Works like getSvaClientByHardwareId but is limited to one DOMAIN_ID. A null hardware key or
	 * a null domain id yields an empty list, checked in that order.
	 */
	public static List<SemSvaClient> getSvaClientByHardwareIdDomainId(Connection con, String hardwareId, String domainId) throws Exception {
		if(con==null) {
			throw new IllegalArgumentException("Database connection instance cannot be null");
		}
		if(hardwareId==null) {
			ServerLogger.debugLog("Null hardware ID being used to fetch the list of SVA clients");
			return new ArrayList<SemSvaClient>();
		}
		if(domainId==null) {
			ServerLogger.debugLog("Null domain ID being used to fetch the list of SVA clients");
			return new ArrayList<SemSvaClient>();
		}
		
		List<SemSvaClient> svaClientsList = new ArrayList<SemSvaClient>();
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		try {
			// The fragments chain as HARDWARE_KEY=? and DOMAIN_ID=? AND DELETED=0, so the key
			// binds at 1 and the domain at 2.
			pStmt = con.prepareStatement(SQL_GET_SVA_CLIENT+WHERE_SQL_SVA_CLIENT_COMPUTER_HARDWARE_ID+WHERE_AND_SQL_SVA_CLIENT_COMPUTER_DOMAIN_ID+WHERE_AND_SQL_NOT_DELETED);
			pStmt.setString(1, hardwareId);
			pStmt.setString(2, domainId);
			rs = pStmt.executeQuery();
			while(rs.next()) {
				SemSvaClient svaClient = processSvaClient(rs);
				svaClientsList.add(svaClient);
			}
		} catch(Exception e) {
			ServerLogger.log(e);
			throw e;
		} finally {
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(pStmt);
		}
		
		return svaClientsList;
	}
	
	/**
	 * Finds non-deleted clients in one domain whose computer id, computer name and computer domain
	 * name all match. If any of the four string arguments is null, it logs and returns an empty
	 * list, so no null is ever bound.
	 */
	public static List<SemSvaClient> getSvaClientByKnownSvaComputerIdNameDomainName(Connection con, String computerId, String computerName, String computerDomainName, String domainId) throws Exception {
		if(con==null) {
			throw new IllegalArgumentException("Database connection instance cannot be null");
		}
		if(computerId==null) {
			ServerLogger.debugLog("Null computer ID being used to fetch the list of SVA clients");
			return new ArrayList<SemSvaClient>();
		}
		if(computerName==null) {
			ServerLogger.debugLog("Null computer Name being used to fetch the list of SVA clients");
			return new ArrayList<SemSvaClient>();
		}
		if(computerDomainName==null) {
			ServerLogger.debugLog("Null computer Domain Name being used to fetch the list of SVA clients");
			return new ArrayList<SemSvaClient>();
		}
		if(domainId==null) {
			ServerLogger.debugLog("Null domain ID being used to fetch the list of SVA clients");
			return new ArrayList<SemSvaClient>();
		}
		
		List<SemSvaClient> svaClientsList = new ArrayList<SemSvaClient>();
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		try {
			// The built condition is COMPUTER_ID=? and COMPUTER_NAME=? and COMPUTER_DOMAIN_NAME=?
			// and DOMAIN_ID=? AND DELETED=0, which the four binds below follow.
			pStmt = con.prepareStatement(SQL_GET_SVA_CLIENT+WHERE_SQL_SVA_CLIENT_COMPUTER_ID_NAME_DOMAIN_NAME+WHERE_AND_SQL_SVA_CLIENT_COMPUTER_DOMAIN_ID+WHERE_AND_SQL_NOT_DELETED);
			pStmt.setString(1, computerId);
			pStmt.setString(2, computerName);
			pStmt.setString(3, computerDomainName);
			pStmt.setString(4, domainId);
			rs = pStmt.executeQuery();
			while(rs.next()) {
				SemSvaClient svaClient = processSvaClient(rs);
				svaClientsList.add(svaClient);
			}
		} catch(Exception e) {
			ServerLogger.log(e);
			throw e;
		} finally {
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(pStmt);
		}
		
		return svaClientsList;
	}
	
	/**
	 * Like the previous lookup but without the computer id: matches on computer name and computer
	 * domain name within one domain, giving an empty list if any of the three arguments is null.
	 */
	public static List<SemSvaClient> getSvaClientByComputerNameDomainName(Connection con, String computerName, String computerDomainName, String domainId) throws Exception {
		if(con==null) {
			throw new IllegalArgumentException("Database connection instance cannot be null");
		}
		if(computerName==null) {
			ServerLogger.debugLog("Null computer Name being used to fetch the list of SVA clients");
			return new ArrayList<SemSvaClient>();
		}
		if(computerDomainName==null) {
			ServerLogger.debugLog("Null computer Domain Name being used to fetch the list of SVA clients");
			return new ArrayList<SemSvaClient>();
		}
		if(domainId==null) {
			ServerLogger.debugLog("Null domain ID being used to fetch the list of SVA clients");
			return new ArrayList<SemSvaClient>();
		}
		
		List<SemSvaClient> svaClientsList = new ArrayList<SemSvaClient>();
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		try {
			// The condition is COMPUTER_NAME=? and COMPUTER_DOMAIN_NAME=? and DOMAIN_ID=? AND
			// DELETED=0, so the three binds run name, domain name, domain id.
			pStmt = con.prepareStatement(SQL_GET_SVA_CLIENT+WHERE_SQL_SVA_CLIENT_COMPUTER_NAME_DOMAIN_NAME+WHERE_AND_SQL_SVA_CLIENT_COMPUTER_DOMAIN_ID+WHERE_AND_SQL_NOT_DELETED);
			pStmt.setString(1, computerName);
			pStmt.setString(2, computerDomainName);
			pStmt.setString(3, domainId);
			rs = pStmt.executeQuery();
			while(rs.next()) {
				SemSvaClient svaClient = processSvaClient(rs);
				svaClientsList.add(svaClient);
			}
		} catch(Exception e) {
			ServerLogger.log(e);
			throw e;
		} finally {
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(pStmt);
		}
		
		return svaClientsList;
	}
	
	/**
	 * Returns a non-deleted computer with this COMPUTER_ID in the given domain, or null when none
	 * matches or the computer id is null. Only computerId is checked for null; domainId is bound
	 * as passed.
	 */
	public static SemSvaComputer getSvaComputerByComputerId(Connection con, String computerId, String domainId) throws Exception {
		if(con==null) {
			throw new IllegalArgumentException("Database connection instance cannot be null");
		}
		if(computerId==null) {
			ServerLogger.debugLog("Null compouter ID being used to fetch the SVA computer");
			return null;
		}
		
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		SemSvaComputer svaComputer = null;
		try {
			pStmt = con.prepareStatement(SQL_GET_SVA_COMPUTER+WHERE_SQL_SVA_COMPUTER_ID+WHERE_AND_SQL_SVA_CLIENT_COMPUTER_DOMAIN_ID+WHERE_AND_SQL_NOT_DELETED);
			pStmt.setString(1, computerId);
			pStmt.setString(2, domainId);
			rs = pStmt.executeQuery();
			// Uses if rather than while, so when several rows match only the first one the
			// database returns is kept.
			if(rs.next()) {
				svaComputer = processSvaComputer(rs);
			}
		} catch(Exception e) {
			ServerLogger.log(e);
			throw e;
		} finally {
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(pStmt);
		}
		
		return svaComputer;
	}
	
	/**
	 * Lists non-deleted computers by hardware key in every domain, reusing the client hardware
	 * fragment because both tables have HARDWARE_KEY. A null key yields an empty list.
	 */
	public static List<SemSvaComputer> getSvaComputerByHardwareId(Connection con, String hardwareId) throws Exception {
		if(con==null) {
			throw new IllegalArgumentException("Database connection instance cannot be null");
		}
		if(hardwareId==null) {
			ServerLogger.debugLog("Null hardware ID being used to fetch the list of SVA computers");
			return new ArrayList<SemSvaComputer>();
		}
		
		List<SemSvaComputer> svaComputersList = new ArrayList<SemSvaComputer>();
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		try {
			pStmt = con.prepareStatement(SQL_GET_SVA_COMPUTER+WHERE_SQL_SVA_CLIENT_COMPUTER_HARDWARE_ID+WHERE_AND_SQL_NOT_DELETED);
			pStmt.setString(1, hardwareId);
			rs = pStmt.executeQuery();
			while(rs.next()) {
				SemSvaComputer svaComputer = processSvaComputer(rs);
				svaComputersList.add(svaComputer);
			}
		} catch(Exception e) {
			ServerLogger.log(e);
			throw e;
		} finally {
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(pStmt);
		}
		
		return svaComputersList;
	}
	
	/**
	 * This overload adds a DOMAIN_ID condition as parameter 2. A null key or null domain id gives
	 * an empty list before any query runs.
	 */
	public static List<SemSvaComputer> getSvaComputerByHardwareId(Connection con, String hardwareId, String domainId) throws Exception {
		if(con==null) {
			throw new IllegalArgumentException("Database connection instance cannot be null");
		}
		if(hardwareId==null) {
			ServerLogger.debugLog("Null hardware ID being used to fetch the list of SVA computers");
			return new ArrayList<SemSvaComputer>();
		}
		if(domainId==null) {
			ServerLogger.debugLog("Null domain ID being used to fetch the list of SVA computers");
			return new ArrayList<SemSvaComputer>();
		}
		
		List<SemSvaComputer> svaComputersList = new ArrayList<SemSvaComputer>();
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		try {
			pStmt = con.prepareStatement(SQL_GET_SVA_COMPUTER+WHERE_SQL_SVA_CLIENT_COMPUTER_HARDWARE_ID+WHERE_AND_SQL_SVA_CLIENT_COMPUTER_DOMAIN_ID+WHERE_AND_SQL_NOT_DELETED);
			pStmt.setString(1, hardwareId);
			pStmt.setString(2, domainId);
			rs = pStmt.executeQuery();
			while(rs.next()) {
				SemSvaComputer svaComputer = processSvaComputer(rs);
				svaComputersList.add(svaComputer);
			}
		} catch(Exception e) {
			ServerLogger.log(e);
			throw e;
		} finally {
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(pStmt);
		}
		
		return svaComputersList;
	}
	
	/**
	 * Returns the non-deleted SVA with this id in the given domain. It returns null when the id or
	 * domain is null or when no row matches; with more than one match, only the first row is used.
	 */
	public static SemSva getSvaBySvaId(Connection con, String svaId, String domainId) throws Exception {
		if(con==null) {
			throw new IllegalArgumentException("Database connection instance cannot be null");
		}
		if(svaId==null) {
			ServerLogger.debugLog("Null SVA ID being used to fetch the SVA");
			return null;
		}
		if(domainId==null) {
			ServerLogger.debugLog("Null domain ID being used to fetch the SVA");
			return null;
		}
		
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		SemSva sva = null;
		try {
			pStmt = con.prepareStatement(SQL_GET_SVA+WHERE_SQL_SVA_ID+WHERE_AND_SQL_SVA_CLIENT_COMPUTER_DOMAIN_ID+WHERE_AND_SQL_NOT_DELETED);
			pStmt.setString(1, svaId);
			pStmt.setString(2, domainId);
			rs = pStmt.executeQuery();
			if(rs.next()) {
				sva = processSva(rs);
			}
		} catch(Exception e) {
			ServerLogger.log(e);
			throw e;
		} finally {
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(pStmt);
		}
		
		return sva;
	}
	
	/**
	 * Lists every non-deleted SVA row whose COMPUTER_ID and DOMAIN_ID match, returning an empty
	 * list for a null computer id or domain id.
	 */
	public static List<SemSva> getSvaByComputerId(Connection con, String computerId, String domainId) throws Exception {
		if(con==null) {
			throw new IllegalArgumentException("Database connection instance cannot be null");
		}
		if(computerId==null) {
			ServerLogger.debugLog("Null computer ID being used to fetch the list of SVA");
			return new ArrayList<SemSva>();
		}
		if(domainId==null) {
			ServerLogger.debugLog("Null domain ID being used to fetch the list of SVA");
			return new ArrayList<SemSva>();
		}
		
		List<SemSva> svaList = new ArrayList<SemSva>();
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		try {
			pStmt = con.prepareStatement(SQL_GET_SVA+WHERE_SQL_SVA_SVA_COMPUTER_ID+WHERE_AND_SQL_SVA_CLIENT_COMPUTER_DOMAIN_ID+WHERE_AND_SQL_NOT_DELETED);
			pStmt.setString(1, computerId);
			pStmt.setString(2, domainId);
			rs = pStmt.executeQuery();
			while(rs.next()) {
				SemSva sva = processSva(rs);
				svaList.add(sva);
			}
		} catch(Exception e) {
			ServerLogger.log(e);
			throw e;
		} finally {
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(pStmt);
		}
		
		return svaList;
	}
	
	/**
	 * Binds the 17 non-key client columns, starting at startIndex, in the order that follows
	 * CLIENT_ID in SQL_INSERT_SVA_CLIENT, which is also the SET order of SQL_UPDATE_SVA_CLIENT.
	 * The same code serves inserts (start 2) and updates (start 1). It also changes the object: a
	 * missing hash is generated and stored, and the resolved USN is written back, so the object
	 * matches what was sent.
	 */
	protected static void prepareSvaClient(PreparedStatement pStmt, SemSvaClient svaClient, long usn, int startIndex) throws SQLException {
		if(pStmt==null) {
			throw new IllegalArgumentException("Prepared Statement to be populated cannot be null");
		}
		if(svaClient==null) {
			throw new IllegalArgumentException("SVA client instance cannot be null");
		}
		// JDBC parameters are numbered from 1, so a zero or negative start is rejected before
		// anything is bound.
		if(startIndex<=0) {
			throw new IllegalArgumentException("Specified start index is not positive");
		}
		pStmt.setString(startIndex++, svaClient.getOptDomainId());
		pStmt.setString(startIndex++, svaClient.getOptGroupId());
		pStmt.setInt(startIndex++, svaClient.getOptGroupIsOu());
		pStmt.setString(startIndex++, svaClient.getOptOuGuid());
		pStmt.setString(startIndex++, svaClient.getOptComputerId());
		pStmt.setString(startIndex++, svaClient.getOptHardwareKey());
		pStmt.setString(startIndex++, svaClient.getOptComputerName());
		pStmt.setString(startIndex++, svaClient.getOptComputerDomainName());
		pStmt.setString(startIndex++, svaClient.getOptDescription());
		// A null, empty or whitespace-only hash is replaced by SvaManager.generateHash of the
		// client and saved on the object. A later save of the same object then reuses that hash
		// instead of generating another.
		if(svaClient.getOptHash()==null || svaClient.getOptHash().trim().length()<1) {
			svaClient.setOptHash(SvaManager.generateHash(svaClient));
		}
		pStmt.setString(startIndex++, svaClient.getOptHash());
		pStmt.setInt(startIndex++, svaClient.getOptPinMark());
		pStmt.setInt(startIndex++, svaClient.getOptExtraFeature());
		// A negative usn means the caller gave none: the object's USN is used, or 0 when it is
		// null. For example, update(con, client) passes -1 and the client holds 42, so 42 is
		// bound; addSvaClient(con, client, 7) binds 7 and sets the client's USN to 7.
		if(usn<0) {
			usn = (svaClient.getUSN()!=null) ? svaClient.getUSN(): 0l;
		}
		// Written back even when unchanged, so after the call the object holds the USN that was
		// bound.
		svaClient.setUSN(usn);
		pStmt.setLong(startIndex++, usn);
		pStmt.setInt(startIndex++, svaClient.getDeleted());
		pStmt.setLong(startIndex++, svaClient.getTimeStamp());
		pStmt.setLong(startIndex++, svaClient.getOptCreationTime());
		pStmt.setInt(startIndex++, svaClient.getOptCreator());
	}
	
	/**
	 * Binds the 42 non-key computer columns from startIndex in the order that follows COMPUTER_ID
	 * in SQL_INSERT_SVA_CLIENT's computer counterpart, SQL_INSERT_SVA_COMPUTER, which is also the
	 * SET order of SQL_UPDATE_SVA_COMPUTER. Network slots one to four are each bound as a MAC
	 * string followed by IP, gateway and subnet mask as longs. The BIOS serial number comes last,
	 * after the timestamp, and the resolved USN is stored back on the object.
	 */
	protected static void prepareSvaComputer(PreparedStatement pStmt, SemSvaComputer svaComputer, long usn, int startIndex) throws SQLException {
		if(pStmt==null) {
			throw new IllegalArgumentException("Prepared Statement to be populated cannot be null");
		}
		if(svaComputer==null) {
			throw new IllegalArgumentException("SVA computer instance cannot be null");
		}
		if(startIndex<=0) {
			throw new IllegalArgumentException("Specified start index is not positive");
		}
		pStmt.setString(startIndex++, svaComputer.getOptDomainId());
		pStmt.setString(startIndex++, svaComputer.getOptHardwareKey());
		pStmt.setString(startIndex++, svaComputer.getOptComputerName());
		pStmt.setString(startIndex++, svaComputer.getOptComputerDomainName());
		pStmt.setString(startIndex++, svaComputer.getOptComputerDescription());
		pStmt.setString(startIndex++, svaComputer.getOptProcessorType());
		pStmt.setLong(startIndex++, svaComputer.getOptProcessorClock());
		pStmt.setInt(startIndex++, svaComputer.getOptProcessorNum());
		pStmt.setLong(startIndex++, svaComputer.getOptMemory());
		pStmt.setString(startIndex++, svaComputer.getOptBiosVersion());
		pStmt.setInt(startIndex++, svaComputer.getOptTpmDevice());
		pStmt.setString(startIndex++, svaComputer.getOptOperationSystem());
		pStmt.setString(startIndex++, svaComputer.getOptServicePack());
		pStmt.setLong(startIndex++, svaComputer.getOptDiskTotal());
		pStmt.setLong(startIndex++, svaComputer.getOptDiskDrive());
		pStmt.setInt(startIndex++, svaComputer.getOptOSLanguage());
		pStmt.setInt(startIndex++, svaComputer.getOptHypervisorVendorID());
		pStmt.setLong(startIndex++, svaComputer.getOptDnsServer1());
		pStmt.setLong(startIndex++, svaComputer.getOptDnsServer2());
		pStmt.setLong(startIndex++, svaComputer.getOptWinsServer1());
		pStmt.setLong(startIndex++, svaComputer.getOptWinsServer2());
		pStmt.setLong(startIndex++, svaComputer.getOptDhcpServer());
		pStmt.setString(startIndex++, svaComputer.getOptMacAddr1());
		pStmt.setLong(startIndex++, svaComputer.getOptIpAddr1());
		pStmt.setLong(startIndex++, svaComputer.getOptGateway1());
		pStmt.setLong(startIndex++, svaComputer.getOptSubnetMask1());
		pStmt.setString(startIndex++, svaComputer.getOptMacAddr2());
		pStmt.setLong(startIndex++, svaComputer.getOptIpAddr2());
		pStmt.setLong(startIndex++, svaComputer.getOptGateway2());
		pStmt.setLong(startIndex++, svaComputer.getOptSubnetMask2());
		pStmt.setString(startIndex++, svaComputer.getOptMacAddr3());
		pStmt.setLong(startIndex++, svaComputer.getOptIpAddr3());
		pStmt.setLong(startIndex++, svaComputer.getOptGateway3());
		pStmt.setLong(startIndex++, svaComputer.getOptSubnetMask3());
		pStmt.setString(startIndex++, svaComputer.getOptMacAddr4());
		pStmt.setLong(startIndex++, svaComputer.getOptIpAddr4());
		pStmt.setLong(startIndex++, svaComputer.getOptGateway4());
		pStmt.setLong(startIndex++, svaComputer.getOptSubnetMask4());
		// Follows the same USN rule as prepareSvaClient: a non-negative argument wins; otherwise
		// the object's USN is used, or 0.
		if(usn<0) {
			usn = (svaComputer.getUSN()!=null) ? svaComputer.getUSN(): 0l;
		}
		svaComputer.setUSN(usn);
		pStmt.setLong(startIndex++, usn);
		pStmt.setInt(startIndex++, svaComputer.getDeleted());
		pStmt.setLong(startIndex++, svaComputer.getTimeStamp());
		pStmt.setString(startIndex++, svaComputer.getOptBiosSerialNumber());
	}
	
	/**
	 * Binds the 26 non-key SVA columns from startIndex in the order that follows SVA_ID in
	 * SQL_INSERT_SVA, which is also the SET order of SQL_UPDATE_SVA. Creation time is last, after
	 * USN, DELETED and TIME_STAMP, and the USN actually bound is saved on the object.
	 */
	protected static void prepareSva(PreparedStatement pStmt, SemSva sva, long usn, int startIndex) throws SQLException {
		if(pStmt==null) {
			throw new IllegalArgumentException("Prepared Statement to be populated cannot be null");
		}
		if(sva==null) {
			throw new IllegalArgumentException("SVA instance cannot be null");
		}
		if(startIndex<=0) {
			throw new IllegalArgumentException("Specified start index is not positive");
		}
		pStmt.setString(startIndex++, sva.getOptAgentType());
		pStmt.setInt(startIndex++, sva.getOptROsType());
		pStmt.setString(startIndex++, sva.getOptComputerId());
		pStmt.setString(startIndex++, sva.getOptDomainId());
		pStmt.setString(startIndex++, sva.getOptGroupId());
		pStmt.setString(startIndex++, sva.getOptSvaVersion());
		pStmt.setInt(startIndex++, sva.getOptStatus());
		pStmt.setInt(startIndex++, sva.getOptSvaVersionMajor());
		pStmt.setInt(startIndex++, sva.getOptSvaVersionMinor());
		pStmt.setString(startIndex++, sva.getOptLastServerId());
		pStmt.setString(startIndex++, sva.getOptLastSiteId());
		pStmt.setString(startIndex++, sva.getOptCurrentClientId());
		pStmt.setLong(startIndex++, sva.getOptLastUpdateTime());
		pStmt.setInt(startIndex++, sva.getOptTimezone());
		pStmt.setString(startIndex++, sva.getOptServices());
		pStmt.setLong(startIndex++, sva.getOptLastRebootTime());
		pStmt.setInt(startIndex++, sva.getOptHeartbeat());
		pStmt.setInt(startIndex++, sva.getOptClientCount());
		pStmt.setInt(startIndex++, sva.getOptVsicCacheSize());
		pStmt.setInt(startIndex++, sva.getOptVsicRequestsNum());
		pStmt.setInt(startIndex++, sva.getOptVsicSubmitsNum());
		pStmt.setString(startIndex++, sva.getOptVsicVersion());
		// A negative usn falls back to the object's USN, or to 0 if the object has none.
		if(usn<0) {
			usn = (sva.getUSN()!=null) ? sva.getUSN(): 0l;
		}
		sva.setUSN(usn);
		pStmt.setLong(startIndex++, usn);
		pStmt.setInt(startIndex++, sva.getDeleted());
		pStmt.setLong(startIndex++, sva.getTimeStamp());
		pStmt.setLong(startIndex++, sva.getOptCreationTime());
	}
	
	/**
	 * Builds a new client from the row under the cursor, reading by column name, so the caller
	 * must already have advanced with next. JDBC getInt and getLong return 0 for SQL NULL, so, for
	 * example, a null PIN_MARK reads as 0.
	 */
	protected static SemSvaClient processSvaClient(ResultSet rs) throws SQLException {
		SemSvaClient svaClient = new SemSvaClient();
		svaClient.setClientId(rs.getString("CLIENT_ID"));
		svaClient.setOptDomainId(rs.getString("DOMAIN_ID"));
		svaClient.setOptGroupId(rs.getString("GROUP_ID"));
		svaClient.setOptGroupIsOu(rs.getInt("GROUP_IS_OU"));
		svaClient.setOptOuGuid(rs.getString("OU_GUID"));
		svaClient.setOptComputerId(rs.getString("COMPUTER_ID"));
		svaClient.setOptHardwareKey(rs.getString("HARDWARE_KEY"));
		svaClient.setOptComputerName(rs.getString("COMPUTER_NAME"));
		svaClient.setOptComputerDomainName(rs.getString("COMPUTER_DOMAIN_NAME"));
		svaClient.setOptDescription(rs.getString("DESCRIPTION"));
		// The stored hash is loaded as it is; only prepareSvaClient generates one, and only when
		// the hash is null or blank.
		svaClient.setOptHash(rs.getString("HASH"));
		svaClient.setOptPinMark(rs.getInt("PIN_MARK"));
		svaClient.setOptExtraFeature(rs.getInt("EXTRA_FEATURE"));
		// USN is read as a long, so a null column becomes 0 rather than a null USN on the object.
		svaClient.setUSN(rs.getLong("USN"));
		svaClient.setDeleted(rs.getInt("DELETED"));
		svaClient.setTimeStamp(rs.getLong("TIME_STAMP"));
		svaClient.setOptCreationTime(rs.getLong("CREATION_TIME"));
		svaClient.setOptCreator(rs.getInt("CREATOR"));
		return svaClient;
	}
	
	/**
	 * Reads one computer row by column name into a new object, covering each column that
	 * SQL_GET_SVA_COMPUTER selects. SQL NULL in any numeric column becomes 0.
	 */
	protected static SemSvaComputer processSvaComputer(ResultSet rs) throws SQLException {
		SemSvaComputer svaComputer = new SemSvaComputer();
		svaComputer.setComputerId(rs.getString("COMPUTER_ID"));
		svaComputer.setOptDomainId(rs.getString("DOMAIN_ID"));
		svaComputer.setOptHardwareKey(rs.getString("HARDWARE_KEY"));
		svaComputer.setOptComputerName(rs.getString("COMPUTER_NAME"));
		svaComputer.setOptComputerDomainName(rs.getString("COMPUTER_DOMAIN_NAME"));
		svaComputer.setOptComputerDescription(rs.getString("COMPUTER_DESCRIPTION"));
		svaComputer.setOptProcessorType(rs.getString("PROCESSOR_TYPE"));
		svaComputer.setOptProcessorClock(rs.getLong("PROCESSOR_CLOCK"));
		svaComputer.setOptProcessorNum(rs.getInt("PROCESSOR_NUM"));
		svaComputer.setOptMemory(rs.getLong("MEMORY"));
		svaComputer.setOptBiosVersion(rs.getString("BIOS_VERSION"));
		svaComputer.setOptTpmDevice(rs.getInt("TPM_DEVICE"));
		svaComputer.setOptOperationSystem(rs.getString("OPERATION_SYSTEM"));
		svaComputer.setOptServicePack(rs.getString("SERVICE_PACK"));
		svaComputer.setOptDiskTotal(rs.getLong("DISK_TOTAL"));
		svaComputer.setOptDiskDrive(rs.getLong("DISK_DRIVE"));
		svaComputer.setOptOSLanguage(rs.getInt("OS_LANG"));
		svaComputer.setOptHypervisorVendorID(rs.getInt("HYPERVISOR_VENDOR_ID"));
		svaComputer.setOptDnsServer1(rs.getLong("DNS_SERVER1"));
		svaComputer.setOptDnsServer2(rs.getLong("DNS_SERVER2"));
		svaComputer.setOptWinsServer1(rs.getLong("WINS_SERVER1"));
		svaComputer.setOptWinsServer2(rs.getLong("WINS_SERVER2"));
		svaComputer.setOptDhcpServer(rs.getLong("DHCP_SERVER"));
		svaComputer.setOptMacAddr1(rs.getString("MAC_ADDR1"));
		svaComputer.setOptIpAddr1(rs.getLong("IP_ADDR1"));
		svaComputer.setOptGateway1(rs.getLong("GATEWAY1"));
		svaComputer.setOptSubnetMask1(rs.getLong("SUBNET_MASK1"));
		svaComputer.setOptMacAddr2(rs.getString("MAC_ADDR2"));
		svaComputer.setOptIpAddr2(rs.getLong("IP_ADDR2"));
		svaComputer.setOptGateway2(rs.getLong("GATEWAY2"));
		svaComputer.setOptSubnetMask2(rs.getLong("SUBNET_MASK2"));
		svaComputer.setOptMacAddr3(rs.getString("MAC_ADDR3"));
		svaComputer.setOptIpAddr3(rs.getLong("IP_ADDR3"));
		svaComputer.setOptGateway3(rs.getLong("GATEWAY3"));
		svaComputer.setOptSubnetMask3(rs.getLong("SUBNET_MASK3"));
		svaComputer.setOptMacAddr4(rs.getString("MAC_ADDR4"));
		svaComputer.setOptIpAddr4(rs.getLong("IP_ADDR4"));
		svaComputer.setOptGateway4(rs.getLong("GATEWAY4"));
		svaComputer.setOptSubnetMask4(rs.getLong("SUBNET_MASK4"));
		svaComputer.setUSN(rs.getLong("USN"));
		svaComputer.setDeleted(rs.getInt("DELETED"));
		svaComputer.setTimeStamp(rs.getLong("TIME_STAMP"));
		return svaComputer;
	}
	
	/**
	 * Reads the current row into a new SemSva, mapping MAJOR_VERSION and MINOR_VERSION to the SVA
	 * version major and minor fields. As in the other readers, SQL NULL numbers come back as 0.
	 */
	protected static SemSva processSva(ResultSet rs) throws SQLException {
		SemSva sva = new SemSva();
		sva.setSvaId(rs.getString("SVA_ID"));
		sva.setOptAgentType(rs.getString("AGENT_TYPE"));
		sva.setOptROsType(rs.getInt("R_OS_TYPE"));
		sva.setOptComputerId(rs.getString("COMPUTER_ID"));
		sva.setOptDomainId(rs.getString("DOMAIN_ID"));
		sva.setOptGroupId(rs.getString("GROUP_ID"));
		sva.setOptSvaVersion(rs.getString("SVA_VERSION"));
		sva.setOptStatus(rs.getInt("STATUS"));
		sva.setOptSvaVersionMajor(rs.getInt("MAJOR_VERSION"));
		sva.setOptSvaVersionMinor(rs.getInt("MINOR_VERSION"));
		sva.setOptLastServerId(rs.getString("LAST_SERVER_ID"));
		sva.setOptLastSiteId(rs.getString("LAST_SITE_ID"));
		sva.setOptCurrentClientId(rs.getString("CURRENT_CLIENT_ID"));
		sva.setOptLastUpdateTime(rs.getLong("LAST_UPDATE_TIME"));
		sva.setOptTimezone(rs.getInt("TIMEZONE"));
		sva.setOptServices(rs.getString("SERVICES"));
		sva.setOptLastRebootTime(rs.getLong("LAST_REBOOT_TIME"));
		sva.setOptHeartbeat(rs.getInt("HEARTBEAT"));
		sva.setOptClientCount(rs.getInt("CLIENT_COUNT"));
		sva.setOptVsicCacheSize(rs.getInt("VSIC_CACHE_SIZE"));
		sva.setOptVsicRequestsNum(rs.getInt("VSIC_REQUESTS_NUM"));
		sva.setOptVsicSubmitsNum(rs.getInt("VSIC_SUBMITS_NUM"));
		sva.setOptVsicVersion(rs.getString("VSIC_VERSION"));
		sva.setUSN(rs.getLong("USN"));
		sva.setDeleted(rs.getInt("DELETED"));
		sva.setTimeStamp(rs.getLong("TIME_STAMP"));
		sva.setOptCreationTime(rs.getLong("CREATION_TIME"));
		return sva;
	}
	
	
}
