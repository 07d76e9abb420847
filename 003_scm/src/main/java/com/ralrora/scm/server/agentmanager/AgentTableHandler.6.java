package com.ralrora.scm.server.agentmanager;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.table.SemClient;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * Helper class for agent table database operations
 */
public class AgentTableHandler {

	/**
	 * Get duplicated computer on same domain with same hardware key
	 */
	public static void getDuplicateComputersByHardwareKey(Connection conn, ArrayList<String> listDomainId,
			ArrayList<String> listHardwareKey) throws SQLException {
		// With a null output list nothing is queried and nothing is reported.
		if (listDomainId == null || listHardwareKey == null) {
			return;
		}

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
				// Keys made only of whitespace pass the SQL filter and are dropped here.
				if (hardwareKey != null && hardwareKey.trim().length() > 0) {
					// The two lists grow in step, so index i of each describes the same duplicate
					// group. Results are appended to the caller's lists, which are not cleared.
					listDomainId.add(domainId);
					listHardwareKey.add(hardwareKey);
				}
			}
		} catch (SQLException exp) {
			// The exception is logged here and rethrown unchanged.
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
		String userComputerName = "";
		String userComputerDomainName = "";

		String sqlStr = "update SEM_CLIENT set USN=?,HARDWARE_KEY=?,TIME_STAMP=?,HASH=? "
				+ "where DELETED = 0 AND POLICY_MODE = " + policyMode + " AND GROUP_IS_OU=1 "
				+ "AND DOMAIN_ID=CONVERT(CHAR(32),?) ";
		if (policyMode == 1) {
			userComputerName = computerName;
			userComputerDomainName = computerDomainName;
			sqlStr = sqlStr + " and COMPUTER_NAME=? and COMPUTER_DOMAIN_NAME=?";
		} else if (policyMode == 0) {
			userComputerName = userName;
			userComputerDomainName = userDomainName;
			sqlStr = sqlStr + " and USER_NAME=? and USER_DOMAIN_NAME=?";
		} else {
			// An invalid mode throws before the empty-name check, even when every name is empty.
			throw new SQLException("policyMode must be '1' or '0'");
		}

		// With a valid mode but an empty name or domain name for that mode, the method returns
		// without touching the database.
		if (userComputerName == null || userComputerName.length() < 1 || userComputerDomainName == null
				|| userComputerDomainName.length() < 1) {
			return;
		}

		// The hash is built from all name fields whatever the mode, not only from the pair used in
		// the WHERE clause.
		String newHash = AgentManager.generateHash(domainId, policyMode, userName, userDomainName, computerName,
				computerDomainName, null);

		PreparedStatement pstmt = null;

		try {
			pstmt = conn.prepareStatement(sqlStr);
			pstmt.setLong(1, getUSN(conn));
			// Types.CHAR (1) is used to write SQL NULL into HARDWARE_KEY.
			pstmt.setNull(2, 1);
			pstmt.setLong(3, TimeUtil.getServerTime());
			pstmt.setString(4, newHash);
			pstmt.setString(5, domainId);
			pstmt.setString(6, userComputerName);
			pstmt.setString(7, userComputerDomainName);
			ServerLogger.debugThreadFine(sqlStr);
			// Updates every non-deleted OU row in the domain that matches the name pair, not just
			// one row.
			pstmt.executeUpdate();
		} finally {
			DatabaseUtilities.closeStatement(pstmt);
		}
	}

	/**
	 * reset HardwareKey to null, and update USN, TimeStamp and HASH.<br>
	 */
	public static void resetHardwareKeyByHash(Connection conn, SemClient client) throws SQLException {
		// A client without a hash cannot be located, so nothing is updated.
		if (client == null || client.getOptHash() == null || client.getOptHash().length() < 1) {
			return;
		}

		String sqlStr = "update SEM_CLIENT set USN=?,HARDWARE_KEY=?,TIME_STAMP=?,HASH=? "
				+ "where DELETED = 0 AND DOMAIN_ID=CONVERT(CHAR(32),?) AND HASH=CONVERT(CHAR(32),?)  AND GROUP_IS_OU = "
				+ client.getOptGroupIsOu();

		PreparedStatement pstmt = null;

		try {
			// getOptPolicyMode() is unboxed, so the client must have a policy mode set.
			String newHash = AgentManager.generateHash(client.getOptDomainId(), client.getOptPolicyMode().intValue(),
					client.getOptUserName(), client.getOptUserDomainName(), client.getOptComputerName(),
					client.getOptComputerDomainName(), null);
			pstmt = conn.prepareStatement(sqlStr);
			pstmt.setLong(1, getUSN(conn));
			pstmt.setNull(2, 1);
			pstmt.setLong(3, TimeUtil.getServerTime());
			pstmt.setString(4, newHash);
			pstmt.setString(5, client.getOptDomainId());
			// The row is found by its current hash and then given the regenerated hash from
			// parameter 4.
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
		// An empty or null list means no statement is prepared.
		if (deletedClientHashes == null || deletedClientHashes.size() < 1) {
			return;
		}

		// This has no DOMAIN_ID filter, so every non-deleted row with a listed hash is updated in
		// any domain.
		String sqlStr = "update SEM_CLIENT set USN=?," + "TIME_STAMP=? " + "where DELETED = 0 AND HASH=CONVERT(CHAR(32),?)";

		PreparedStatement pstmt = null;

		try {
			int index = 0;

			pstmt = conn.prepareStatement(sqlStr);

			for (int i = 0; i < deletedClientHashes.size(); i++) {
				// A USN is fetched for each row, so each queued update carries its own value.
				pstmt.setLong(1, getUSN(conn));
				pstmt.setLong(2, TimeUtil.getServerTime());
				pstmt.setString(3, deletedClientHashes.get(i));
				pstmt.addBatch();
				ServerLogger.debugThreadFine("Batch update client USN, SQL:" + sqlStr + ", HASH="
						+ deletedClientHashes.get(i));
				index++;

				// Pending rows are flushed every 100 entries, and the remainder is flushed after
				// the loop. For example, 250 hashes run as batches of 100, 100 and 50.
				if (index >= 100) {
					pstmt.executeBatch();
					pstmt.clearBatch();
					index = 0;
				}
			}

			// Flushes the final partial batch. When the count is an exact multiple of 100 it is
			// already empty.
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
		// A client without a hash cannot be located, so nothing is updated.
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
			// A null group flag is matched as 0.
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
		// The defaults are no explicit ordering and ascending direction.
		return getClientByHardwareIdAndDomainIdInComputerMode(conn, hardwareId, domainId, null, true);
	}

	/**
	 * Get computer based on the given criteria.
	 */
	public static SemClient getClientByHardwareIdAndDomainIdInComputerMode(Connection conn, String hardwareId,
			String domainId, String orderFields, boolean ascendingOrder) throws SQLException {
		if (hardwareId == null || hardwareId.length() < 1 || domainId == null || domainId.length() < 1) {
			return null;
		}

		ComposedStatement cs = new ComposedStatement(conn);

		cs.addStringParam(hardwareId);
		cs.addStringParam(domainId);

		String whereClause = "HARDWARE_KEY = CONVERT(CHAR(32),?) and DOMAIN_ID = CONVERT(CHAR(32),?) "
				+ "and POLICY_MODE = '1' and DELETED = 0";
		// Rows without a group are never returned.
		whereClause += " and GROUP_ID IS NOT NULL AND GROUP_ID!=''";

		return (SemClient) selectFirstRowByConditions(cs, whereClause, orderFields, ascendingOrder, 0);
	}

	/**
	 * Retrieve a client based on the supplied conditions.
	 */
	public static SemClient getClientByHardwareId(Connection conn, String hardwareId, String orderField,
			boolean ascendingOrder) throws SQLException {

		// An empty hardware key gives null without querying.
		if (StringUtilities.isEmpty(hardwareId)) {
			return null;
		}

		ComposedStatement cs = new ComposedStatement(conn);
		cs.addStringParam(hardwareId);
		String whereClause = "HARDWARE_KEY = CONVERT(CHAR(32),?) and DELETED = 0";

		return (SemClient) selectFirstRowByConditions(cs, whereClause, orderField, ascendingOrder, 0);
	}

	/**
	 * Get computer based on the given criteria.
	 */
	public static SemClient getOUClientsFromDiffHardwareIdInComputerMode(Connection conn, String computerName,
			String domainName, String domainId) throws SQLException {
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

		String whereClause = "((HARDWARE_KEY IS NOT NULL) AND (HARDWARE_KEY != ''))  and DOMAIN_ID = CONVERT(CHAR(32),?)"
				+ " and (PIN_MARK = '1' or GROUP_IS_OU = '1') and POLICY_MODE = '1";
		// The POLICY_MODE literal opened above is closed by the leading quote of each branch, so
		// both branches must start with "'" or the SQL is malformed.
		if (ScmProperties.getDBChangeCase()) {
			whereClause += "' and UPPER(COMPUTER_NAME) = UPPER(?) and UPPER(COMPUTER_DOMAIN_NAME) = UPPER(?)";
		} else {
			whereClause += "' and COMPUTER_NAME = ? and COMPUTER_DOMAIN_NAME = ?";
		}
		whereClause += " and DELETED = 0";
		whereClause += " and GROUP_ID IS NOT NULL AND GROUP_ID!=''";
		// Sorting PIN_MARK descending puts pinned rows ahead of rows matched only through
		// GROUP_IS_OU.
		return (SemClient) selectFirstRowByConditions(cs, whereClause, "PIN_MARK", false, 0);
	}

	/**
	 * Get computers of an specific domain which are in computer mode but
	 * hardware-key is null.
	 */
	public static ArrayList<SemClient> getClientsFromBlankComputerMode(Connection conn, String computerName,
			String domainName, String domainId) throws SQLException {
		if (domainId == null || domainId.length() < 1) {
			return null;
		}

		// Null names are matched as empty strings.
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

		String whereClause = "((HARDWARE_KEY IS NULL)OR(HARDWARE_KEY = ''))  and DOMAIN_ID = CONVERT(CHAR(32),?)"
				+ " and POLICY_MODE = '1";
		// As above, each branch supplies the closing quote of the POLICY_MODE literal.
		if (ScmProperties.getDBChangeCase()) {
			whereClause += "' and UPPER(COMPUTER_NAME) = UPPER(?) and UPPER(COMPUTER_DOMAIN_NAME) = UPPER(?)";
		} else {
			whereClause += "' and COMPUTER_NAME = ? and COMPUTER_DOMAIN_NAME =?";
		}
		whereClause += " and DELETED = 0";
		whereClause += " and GROUP_ID IS NOT NULL AND GROUP_ID!=''";

		// Sorting GROUP_IS_OU ascending puts non-OU rows (0) ahead of OU rows (1).
		return (ArrayList) Cast.cast(selectByConditions(cs, whereClause, "GROUP_IS_OU", true, 0, 2, 0));
	}

	/**
	 * Get the computer from its hardware key and domain ID.
	 */
	public static SemClient getClientByHardwareIdAndDomainIdInUserMode(Connection conn, String userName,
			String userDomainName, String hardwareId, String domainId) throws SQLException {
		return getClientByHardwareIdAndDomainIdInUserMode(conn, userName, userDomainName, hardwareId, domainId, null,
				true);
	}

	/**
	 * Get the computer from its hardware key and domain ID.
	 */
	public static SemClient getClientByHardwareIdAndDomainIdInUserMode(Connection conn, String userName,
			String userDomainName, String hardwareId, String domainId, String orderFields, boolean ascendingOrder)
			throws SQLException {
		if (hardwareId == null || hardwareId.length() < 1 || domainId == null || domainId.length() < 1) {
			return null;
		}

		// A null user name is matched as an empty string. The user domain name is bound as given.
		if (userName == null) {
			userName = "";
		}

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

		return (SemClient) selectFirstRowByConditions(cs, whereClause, orderFields, ascendingOrder, 0);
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
		if (domainId == null || domainId.length() < 1) {
			return null;
		}

		// Null names are matched as empty strings.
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
		

		// No ordering is given, so if several rows match, which one comes first is up to the
		// database.
		return (SemClient) selectFirstRowByConditions(cs, whereClause, null, true,
				0);
	}

	/**
	 * Get user mode clients of the given user and domain ID whose hardware key
	 * is blank.
	 */
	public static ArrayList<SemClient> getClientsFromBlankUserMode(Connection conn, String userName,
			String domainName, String domainId) throws SQLException {
		if (domainId == null || domainId.length() < 1) {
			return null;
		}

		// Null names are matched as empty strings.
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

		String whereClause = "((HARDWARE_KEY IS NULL)OR(HARDWARE_KEY = ''))  and DOMAIN_ID =  CONVERT(CHAR(32),?)"
				+ " and POLICY_MODE = '0";
		// Each branch supplies the closing quote of the POLICY_MODE literal opened on the previous
		// line.
		if (ScmProperties.getDBChangeCase()) {
			whereClause += "' and UPPER(USER_NAME) = UPPER(?) and UPPER(USER_DOMAIN_NAME) = UPPER(?)";
		} else {
			whereClause += "' and USER_NAME = ?  and USER_DOMAIN_NAME = ?";
		}
		whereClause += " and DELETED = 0";
		whereClause += " and GROUP_ID IS NOT NULL AND GROUP_ID!=''";

		// Sorting GROUP_IS_OU ascending puts non-OU rows ahead of OU rows.
		return (ArrayList) Cast.cast(selectByConditions(cs, whereClause, "GROUP_IS_OU", true, 0, 2, 0));
	}

	/**
	 * Get the first client in a non-OU group with the same user name for the
	 * same domain ID.
	 */
	public static SemClient getClientsFromSameUserInUserModeCopied(Connection conn, String userName, String domainName,
			String domainId) throws SQLException {
		// A groupIsOu of 0 restricts the search to non-OU groups, and only the first row of the
		// result is kept.
		ArrayList<SemClient> listDb = getClientsFromSameUserInUserMode(conn, null, userName, domainName, domainId,
				Integer.valueOf(0));
		// An empty or null list yields null.
		return (listDb != null && listDb.size() > 0) ? listDb.get(0) : null;
	}

	/**
	 * Get clients with the same user name for the same domain ID.
	 */
	public static ArrayList<SemClient> getClientsFromSameUserInUserMode(Connection conn, String userName,
			String domainName, String domainId) throws SQLException {
		// Null group and null groupIsOu leave both filters off.
		return getClientsFromSameUserInUserMode(conn, null, userName, domainName, domainId, null);
	}

	/**
	 * Gets clients of specified group who have the same user name AND policy
	 * mode for the same domain.
	 */
	public static ArrayList<SemClient> getClientsFromSameUserInUserMode(Connection conn, String groupId,
			String userName, String domainName, String domainId, Integer groupIsOu) throws SQLException {
		if (domainId == null || domainId.length() < 1) {
			return null;
		}

		// Null names are matched as empty strings.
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

		String whereClause = "DOMAIN_ID = CONVERT(CHAR(32),?) and POLICY_MODE = '0";
		// Each branch supplies the closing quote of the POLICY_MODE literal opened above.
		if (ScmProperties.getDBChangeCase()) {
			whereClause += "' and UPPER(USER_NAME) = UPPER(?) and UPPER(USER_DOMAIN_NAME) = UPPER(?)";
		} else {
			whereClause += "' and USER_NAME =? and USER_DOMAIN_NAME = ?";
		}
		whereClause += " and DELETED = 0";

		// The GROUP_ID placeholder follows the three base placeholders in the clause, so its
		// parameter must be added after them to keep binding order aligned.
		if (groupId != null && groupId.length() > 0) {
			whereClause += " and GROUP_ID =  CONVERT(CHAR(32),?)";
			cs.addStringParam(groupId);
		}
		if (groupIsOu != null) {
			// The value is an Integer, so only its digits are spliced into the SQL.
			whereClause += " and GROUP_IS_OU = " + groupIsOu.intValue();
		}
		whereClause += " and GROUP_ID IS NOT NULL AND GROUP_ID!=''";
		

		return (ArrayList) Cast.cast(selectByConditions(cs, whereClause, "GROUP_IS_OU", true, 0, Integer.MAX_VALUE,
                0));
	}

	/**
	 * Gets user mode clients in non-OU groups with the given hardware key and
	 * domain ID.
	 */
	public static ArrayList<SemClient> getClientsFromSameComputerInUserModeInNonOuGroups(Connection conn,
			String hardwareKey, String domainId) throws SQLException {
		if (hardwareKey == null || hardwareKey.length() < 1 || domainId == null || domainId.length() < 1) {
			return null;
		}

		ComposedStatement cs = new ComposedStatement(conn);
		cs.addStringParam(domainId);
		cs.addStringParam(hardwareKey);

		// Only rows in non-OU groups are matched.
		String whereClause = "GROUP_IS_OU = 0 and DOMAIN_ID = CONVERT(CHAR(32),?) and POLICY_MODE = '0' "
				+ "and HARDWARE_KEY = CONVERT(CHAR(32),?) and DELETED = 0";
		whereClause += " and GROUP_ID IS NOT NULL AND GROUP_ID!=''";

		return (ArrayList) Cast.cast(selectByConditions(cs, whereClause, 0, Integer.MAX_VALUE, 0));
	}

	/**
	 * Gets clients from the same computer in user mode
	 */
	public static ArrayList<Object> getClientsFromSameComputerInUserMode(Connection conn, String hardwareKey,
			String domainId) throws SQLException {
		if (hardwareKey == null || hardwareKey.length() < 1 || domainId == null || domainId.length() < 1) {
			return null;
		}

		ComposedStatement cs = new ComposedStatement(conn);
		cs.addStringParam(domainId);
		cs.addStringParam(hardwareKey);

		// Unlike the non-OU variant, this has no GROUP_IS_OU or GROUP_ID filter, so rows without a
		// group are included.
		String whereClause = "DOMAIN_ID = CONVERT(CHAR(32),?) and POLICY_MODE = '0' "
				+ "and HARDWARE_KEY = CONVERT(CHAR(32),?) and DELETED = 0";

		return selectByConditions(cs, whereClause, 0, Integer.MAX_VALUE, 0);
	}

	/**
	 * Gets corresponding ComputerId of specified hardware id and domain id from
	 * SEM_COMPUTER table.
	 */
	public static String getComputerIdByHardwareId(Connection conn, String hardwareId, String domainId)
			throws SQLException {
		// A null connection gives null instead of an exception.
		if (conn == null || hardwareId == null || hardwareId.length() < 1 || domainId == null || domainId.length() < 1) {
			return null;
		}
		try {
			ComposedStatement cs = new ComposedStatement(conn);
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
		ComposedStatement cs = new ComposedStatement(conn);

		// The subquery counts non-deleted rows sharing a key across every policy mode and domain,
		// while the outer filter keeps only computer mode rows. COUNT(hardware_key) ignores NULL
		// keys.
		String whereClause = " policy_mode = 1 and deleted =0 and hardware_key !='' and hardware_key in "
				+ "(select hardware_key from sem_client where deleted = 0 and hardware_key !=''"
				+ "  group by hardware_key having count(hardware_key) > 1) ";

		return selectByConditions(cs, whereClause, "PIN_MARK", true, 0, Integer.MAX_VALUE, 0);
	}

	/**
	 * Retrieves the computer ids that are no longer referenced by any non
	 * deleted record in SEM_CLIENT or by any non deleted SEM_AGENT record with
	 * r_os_type 0.
	 */
	public static ArrayList getOrphanedComputerIds(Connection conn) throws SQLException {
		// The computer_id filters inside both subqueries matter: under NOT IN, a single NULL in
		// the subquery result makes the test unknown for every row, so nothing would be returned.
		String whereClause = " deleted =0 and computer_id not in "
				+ "(select distinct computer_id from sem_client"
				+ " where computer_id != '' and computer_id is not null and deleted = 0) "
				+ " and computer_id not in "
				+ "(select distinct computer_id from sem_agent"
				+ " where r_os_type = 0 and computer_id != '' and computer_id is not null and deleted = 0) ";

		return selectByConditions(new ComposedStatement(conn), whereClause, 0, Integer.MAX_VALUE,
				1);
	}
}
