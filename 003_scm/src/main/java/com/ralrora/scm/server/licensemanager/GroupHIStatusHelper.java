package com.ralrora.scm.server.licensemanager;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.ServerLogger;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.logging.Level;

/**
 * 
 * GroupHIStatusHelper has 2 major tasks: <br>
 * <li>update group HI status from domains to DB <li>remove deleted groups from
 * HI_STATUS table
 * 
 */
public class GroupHIStatusHelper {
	public static final String TABLE_GROUP_HI_STATUS = "GROUP_HI_STATUS";

	/**
	 * update groups of a domain to DB. Groups not yet in the database are
	 * inserted with their status; groups whose status differs from the
	 * database are updated.
	 * 
	 * @param domainId
	 *            the domain Id
	 * @param groupStatusMap
	 *            the group status, composed of a group id as a key and its
	 *            status.
	 * @throws SQLException
	 * 
	 */
	public static void updateGroupHIStatus(String domainId,
			Map<String, Boolean> groupStatusMap) throws SQLException {
		// do nothing if there is not groups received from domain.
		if (domainId == null || groupStatusMap == null
				|| groupStatusMap.size() == 0) {
			return;
		}

		ServerLogger.debugThread(Level.FINEST,
				"----Start update GROUP_HI_STATUS from domain domainId="
						+ domainId + " target group size="
						+ groupStatusMap.size());

		// Hashtable rejects null keys and values, so a null group id or null status in
		// groupStatusMap throws NullPointerException when it is put into one of these tables.
		Hashtable<String, Boolean> newGroups = new Hashtable<String, Boolean>();
		Hashtable<String, Boolean> changedGroups = new Hashtable<String, Boolean>();
		// find all new groups and status changed groups.
		filterGroupHIStatusFromDB(domainId, groupStatusMap, newGroups,
				changedGroups);
		// update the new and status changed groups to DB
		saveGroupHISatusToDB(domainId, newGroups, changedGroups);
	}

	/**
	 * this method 2 purposes: 1, get all existing groups and their status in DB
	 * for the target domain. 2, track status change against the status
	 * received from the domain.
	 * 
	 * @param domainId
	 *            the domain Id
	 * @param groupStatusMap
	 *            all group status from the domain
	 * @param newGroups
	 *            output parameter, the new groups that need update to DB.
	 * @param changedGroups
	 *            output parameter, the status changed groups that need update
	 *            to DB.
	 * @throws SQLException
	 */
	private static void filterGroupHIStatusFromDB(String domainId,
			Map<String, Boolean> groupStatusMap,
			Hashtable<String, Boolean> newGroups,
			Hashtable<String, Boolean> changedGroups) throws SQLException {
		PreparedStatement stmt = null;
		ResultSet rset = null;
		String sql = "SELECT GROUP_ID,HI_ENABLED FROM " + TABLE_GROUP_HI_STATUS
				+ " WHERE DOMAIN_ID = CONVERT(CHAR(32), ?)";
		// key--groupID; value--the state, true: active; false: deactive
		Hashtable<String, Boolean> allExistingGroupsInDB = new Hashtable<String, Boolean>();

		Connection conn = null;
		try {
			conn = DatabaseUtilities.getDefaultDatabaseConnection();
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, domainId);
			rset = stmt.executeQuery();
			String groupId = null;
			int state = -1;
			while (rset.next()) {
				groupId = rset.getString(1);
				// JDBC getInt returns 0 for a SQL NULL, so a NULL HI_ENABLED is read as false
				// through the state == 0 branch and never reaches the else branch below.
				state = rset.getInt(2);
				// put all DB groups to a on MAP at the first.
				// We will find newGroups and changedGroups later.
				if (state == 1) {
					allExistingGroupsInDB.put(groupId, true);
				} else if (state == 0) {
					allExistingGroupsInDB.put(groupId, false);
				} else {
					// any other HI_ENABLED value is treated as deactive.
					allExistingGroupsInDB.put(groupId, false);
					// groups the domain did not report are marked as changed
					// to deactive so that the stored value gets normalized.
					if (!groupStatusMap.containsKey(groupId)) {
						changedGroups.put(groupId, false);
					}
				}
			}
		} catch (SQLException e) {
			ServerLogger.log(Level.SEVERE, "SQL Error: " + sql);
			// The error is logged with the failing SQL and rethrown; the finally block still
			// releases the result set, statement and connection.
			throw e;
		} finally {
			DatabaseUtilities.closeResultSet(rset);
			DatabaseUtilities.closeStatement(stmt);
			DatabaseUtilities.closeConnection(conn);
			ServerLogger.debugThreadFine("filterGroupHIStatusFromDB finished.");
		}

		String id = null;
		Boolean state = null;
		for (Map.Entry<String, Boolean> entry : groupStatusMap.entrySet()) {
			id = entry.getKey();
			state = entry.getValue();
			if (allExistingGroupsInDB.containsKey(id)) {
				Boolean oldState = allExistingGroupsInDB.get(id);
				// A group reported as false whose stored HI_ENABLED is neither 0 nor 1 was loaded
				// as false, so it compares equal here and its stored value is not rewritten.
				if (!oldState.equals(state)) {
					changedGroups.put(id, state);
				}
			} else {
				newGroups.put(id, state);
			}
		}
	}

	/**
	 * Remove deleted group Ids from HI_STATUS table.
	 * 
	 */
	public static void purgeDeletedGroups() {
		Connection conn = null;
		Statement stmt = null;
		Statement stmt1 = null;
		ResultSet rs = null;
		ResultSet rs1 = null;
		try {
			LicenseManager mgr = LicenseManager.getInstance();
			conn = DatabaseUtilities.getDefaultDatabaseConnection();
			stmt = conn.createStatement();

			/*
			 * Instead of going over the full list of domains, we keep track of
			 * the usn of group trees.
			 * 
			 * Get the previous usn and the current usn from the License Manager
			 * and decide that which group tree has been changed after the
			 * previous usn.
			 */
			long previousMaxUsn = mgr.getPrevoiusSemClientGroupTreeUsn();
			// Captured before the scan and stored as the new baseline only after the deletes
			// succeed, so any exception leaves the old baseline and the next run rescans the same
			// range. Because the query uses >=, trees at exactly this usn are read again next
			// time.
			long currentMaxUsn = mgr.getLatestSemClientGroupTreeUsn();

			rs = stmt
					.executeQuery("Select content, domain_id from basic_metadata where type = 'SemClientGroupTree' and usn >= "
							+ previousMaxUsn);
			// list of ids to be deleted from HI_STATUS table
			ArrayList<String> tobeDelGrpIds = new ArrayList<String>();
			// One row per group tree changed since the previous usn. With no rows, deleteRows
			// still runs its domain-level clean-up queries.
			while (rs.next()) {
				ServerLogger.log(Level.FINE, "One or more group trees changed");
				InputStream is = rs.getBinaryStream(1);
				String domainId = rs.getString(2);
				SemClientGroupTree grpTree = (SemClientGroupTree) AbstractSchema
						.readXML(is);
				SemClientGroup grp = grpTree.getSemClientGroup();
				HashMap<String, String> grpMap = new HashMap<String, String>();
				// Create a Map containing IDs of all the groups from the Client
				// Group Tree retrieved from the database.
				buildGroupMap(grp, grpMap);

				// release the statement of the previous group tree
				DatabaseUtilities.closeResultSet(rs1);
				// The statement and result set from the previous tree are closed before a new
				// query is opened on the same connection.
				DatabaseUtilities.closeStatement(stmt1);
				stmt1 = conn.createStatement();
				String sql = "Select GROUP_ID from GROUP_HI_STATUS where DOMAIN_ID=CONVERT(CHAR(32),'"
						+ domainId + "')";
				rs1 = stmt1.executeQuery(sql);
				while (rs1.next()) {
					String grpId = rs1.getString(1);
					// Determine if this id exists in the group tree
					if (!grpMap.containsKey(grpId)) {
						// Ids from every changed domain are gathered here and deleted together
						// after the loop.
						tobeDelGrpIds.add(grpId);// add to list of ids to be
													// deleted from HI_STATUS
													// table
						ServerLogger
								.log(Level.FINE,
										"Group Id "
												+ grpId
												+ " has been deleted from group tree. Will be deleted from HI_STATUS table");
					}
				}
			}
			// delete stale records from HI_STATUS table
			deleteRows(tobeDelGrpIds, conn);
			// Update the Previous usn for Group Tree
			mgr.setPrevoiusSemClientGroupTreeUsn(currentMaxUsn);
		} catch (Exception e) {
			// Failures are ignored; this is only a clean-up step.
		} finally {
			DatabaseUtilities.closeConnection(conn);
			DatabaseUtilities.closeStatement(stmt);
			DatabaseUtilities.closeStatement(stmt1);
			DatabaseUtilities.closeResultSet(rs1);
			DatabaseUtilities.closeResultSet(rs);
		}
	}

	/**
	 * recursively add all Group IDs to a Map from a given group tree
	 * 
	 * @param clientGroup
	 *            a group tree
	 * @param groupMap
	 *            a MAP to store group IDs
	 */
	private static void buildGroupMap(SemClientGroup clientGroup,
			HashMap<String, String> groupMap) {
		// Key and value are both the id; only key membership is checked.
		groupMap.put(clientGroup.getId(), clientGroup.getId());
		for (int j = 0; j < clientGroup.getSemClientGroupCount(); j++) {
			buildGroupMap(clientGroup.getSemClientGroup(j), groupMap);
		}
	}

	/**
	 * delete rows from GROUP_HI_STATUS for a given list of IDs
	 * 
	 * @param delIdList
	 * @param conn
	 * @throws Exception
	 */
	private static void deleteRows(ArrayList<String> delIdList, Connection conn)
			throws Exception {
		PreparedStatement pStmt = null;
		Statement stmt = null;
		try {
			int counter = 0;
			pStmt = conn
					.prepareStatement("delete from GROUP_HI_STATUS where GROUP_ID=CONVERT(CHAR(32),?)");
			stmt = conn.createStatement();
			for (int i = 0; i < delIdList.size(); i++) {
				pStmt.setString(1, (delIdList.get(i)));
				pStmt.addBatch();
				counter++;
				// Batches are sent every 25 ids. For example, 60 ids go as 25, 25, and then the
				// last 10 at the check below.
				if (counter == 25) {
					pStmt.executeBatch();
					counter = 0;
				}
			}
			if (counter > 0) {
				pStmt.executeBatch();
			}
			/*
			 * Rows may be left over if a group tree of a domain or a domain
			 * itself is deleted. So we delete those rows as well.
			 */
			stmt.executeUpdate("delete from GROUP_HI_STATUS where "
					+ "DOMAIN_ID not in( SELECT DOMAIN_ID FROM BASIC_METADATA where Type = 'SemClientGroupTree')");
			stmt.executeUpdate("delete from GROUP_HI_STATUS where "
					+ "DOMAIN_ID not in( SELECT ID FROM BASIC_METADATA where Type = 'SemDomain')");
		} finally {
			DatabaseUtilities.closeStatement(stmt);
			// The connection passed in is closed here, so the caller must not use it after this
			// method returns.
			DatabaseUtilities.closeConnection(conn);
			if (pStmt != null) {
				pStmt.close();
			}
		}
	}

	/**
	 * 
	 * @param domainId
	 *            the domain Id the groups belong to. we store it into DB as
	 *            well.
	 * @param newGroups
	 *            groups not in DB yet
	 * @param changedGroups
	 *            the groups' which HI option are changed in DB
	 * @throws SQLException
	 */
	private static void saveGroupHISatusToDB(String domainId,
			Hashtable<String, Boolean> newGroups,
			Hashtable<String, Boolean> changedGroups) throws SQLException {
		// do nothing if there is not any new group or change group.
		if (newGroups.size() == 0 && changedGroups.size() == 0) {
			return;
		}

		PreparedStatement pstmt = null;
		String sql = null;

		Connection conn = null;
		try {
			conn = DatabaseUtilities.getDefaultDatabaseConnection();
			// add new groups
			if (newGroups.size() > 0) {
				// New rows are written one executeUpdate at a time, each storing true as 1 and
				// false as 0.
				sql = "INSERT INTO "
						+ TABLE_GROUP_HI_STATUS
						+ " (DOMAIN_ID, GROUP_ID,HI_ENABLED) VALUES(?,?,?)";
				pstmt = conn.prepareStatement(sql);
				for (Map.Entry<String, Boolean> entry : newGroups.entrySet()) {
					String gid = entry.getKey();
					Boolean hasHI = entry.getValue();
					int state = 0; // false or 0: disable
					if (hasHI) {
						state = 1;
					}
					pstmt.setString(1, domainId);
					pstmt.setString(2, gid);
					pstmt.setInt(3, state);
					pstmt.executeUpdate();
					ServerLogger.debugThread(Level.FINEST,
							"add GROUP_HI_STATUS, groupId=" + gid
									+ " HI_ENABLED=" + state);
				}
				// The insert statement is closed here because pstmt is reassigned for the update;
				// the finally block closes only the last one.
				pstmt.close();
			}

			// update status changed groups.
			if (changedGroups.size() > 0) {
				sql = "UPDATE " + TABLE_GROUP_HI_STATUS
						+ " SET HI_ENABLED=? WHERE GROUP_ID=CONVERT(CHAR(32),?)";
				// Rows are matched on GROUP_ID alone, so every row with this id is updated
				// whatever its DOMAIN_ID.
				pstmt = conn.prepareStatement(sql);
				for (Map.Entry<String, Boolean> entry : changedGroups.entrySet()) {
					String gid = entry.getKey();
					Boolean hasHI = entry.getValue();
					int state = 0; // false or 0: disable
					if (hasHI) {
						state = 1;
					}
					pstmt.setInt(1, state);
					pstmt.setString(2, gid);
					pstmt.executeUpdate();
					ServerLogger.debugThread(Level.FINEST,
							"Update GROUP_HI_STATUS, groupId=" + gid
									+ " HI_ENABLED=" + state);
				}
				pstmt.close();
			}
		} catch (SQLException e) {
			ServerLogger.log(Level.SEVERE, "SQL Error: " + sql);
			throw e;
		} finally {
			DatabaseUtilities.closeStatement(pstmt);
			DatabaseUtilities.closeConnection(conn);
			ServerLogger.debugThreadFine("saveGroupHISatusToDB finished.");
		}
	}
}
