/*
 * Three static helpers run one prepared SQL statement each over a default database connection.
 * Each one closes its statement, result set and connection in a finally block. An SQLException is
 * logged and swallowed, so callers get false, null or 0 instead of an exception. Deleting a
 * hardware key's mapping also tells AzureEventManager to drop that appliance id, but only when a
 * row was really removed.
 */
package com.ralrora.scm.server.azure.event.util;

import com.ralrora.scm.server.azure.event.AzureEventManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.ServerLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class AzureEventHubConnectionUtil {
	public static boolean deleteConnection(String hardwareKey) {
		boolean result = false;
		Connection sqlConnection = null;
		PreparedStatement pstmt = null;
		try {
			sqlConnection = DatabaseUtilities.getDefaultDatabaseConnection();
			// Only rows with DELETED = 0 are removed, so rows already flagged as deleted stay in
			// the table and do not count toward the result.
			String sql = "DELETE FROM CLIENT_EVENT_HUB_CONNECTION_MAPPING WHERE HARDWARE_KEY = ? AND DELETED = 0";
			pstmt = sqlConnection.prepareStatement(sql);
			pstmt.setString(1, hardwareKey);
			ServerLogger.debugThreadFine("AzureEventHubConnectionUtil >> deleteConnection >> SQL: "+ sql);
			int count = pstmt.executeUpdate();
			// The in-memory manager is updated only when the table held a live mapping. If
			// duplicate rows for the key are deleted, count can exceed 1, but removeApplianceId is
			// still called once.
			if(count > 0) {
				result = true;
				AzureEventManager.getInstance().removeApplianceId(hardwareKey);
			}
		} catch (SQLException e) {
			// Reaching here leaves result false, so a database error looks the same to the caller
			// as an unknown hardware key.
			ServerLogger.debugThread(e);
			ServerLogger.debugThreadFine("AzureEventHubConnectionUtil >> deleteConnection >> Error: "+ e.getMessage());
		} finally {
			DatabaseUtilities.closeStatement(pstmt);
			DatabaseUtilities.closeConnection(sqlConnection);
		}
		return result;
	}

	public static String getApplianceId(String hardwareKey) {
		String result = null;
		Connection sqlConnection = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			sqlConnection = DatabaseUtilities.getDefaultDatabaseConnection();
			String sql = "SELECT APPLIANCE_ID FROM CLIENT_EVENT_HUB_CONNECTION_MAPPING WHERE HARDWARE_KEY = ? AND DELETED = 0";
			pstmt = sqlConnection.prepareStatement(sql);
			pstmt.setString(1, hardwareKey);
			ServerLogger.debugThreadFine("AzureEventHubConnectionUtil >> getApplianceId >> SQL: "+ sql);
			rs = pstmt.executeQuery();
			// Only the first matching row is read. If several live rows share the key, the one
			// returned depends on the database's row order.
			if(rs.next()) {
				result = rs.getString("APPLIANCE_ID");
			}
		} catch (SQLException e) {
			ServerLogger.debugThread(e);
			ServerLogger.debugThreadFine("AzureEventHubConnectionUtil >> getApplianceId >> Error: "+ e.getMessage());
		} finally {
			// Resources close in the reverse order of opening; each may still be null if an
			// earlier step threw.
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(pstmt);
			DatabaseUtilities.closeConnection(sqlConnection);
		}
		return result;
	}
	
	public static int getEventConnectionCount() {
		int result = 0;
		Connection sqlConnection = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			sqlConnection = DatabaseUtilities.getDefaultDatabaseConnection();
			String sql = "SELECT COUNT(*) AS NUM FROM EVENT_HUB_CONNECTION WHERE DELETED = 0";
			pstmt = sqlConnection.prepareStatement(sql);
			ServerLogger.debugThreadFine("AzureEventHubConnectionUtil >> getEventConnectionCount >> SQL: "+ sql);
			rs = pstmt.executeQuery();
			// COUNT(*) yields one row even for an empty table, so 0 comes either from no live rows
			// or from a caught error.
			if(rs.next()) {
				result = rs.getInt("NUM");
			}
		} catch (SQLException e) {
			ServerLogger.debugThread(e);
			ServerLogger.debugThreadFine("AzureEventHubConnectionUtil >> getEventConnectionCount >> Error: "+ e.getMessage());
		} finally {
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(pstmt);
			DatabaseUtilities.closeConnection(sqlConnection);
		}
		return result;
	}
}
