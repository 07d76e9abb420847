package com.ralrora.scm.server.report;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.report.ReAdminChange;
import com.ralrora.scm.common.configobject.report.ReAdminChangeArray;
import com.ralrora.scm.common.configobject.report.RePolicyChange;
import com.ralrora.scm.common.configobject.report.RePolicyChangeArray;
import com.ralrora.scm.common.configobject.report.ReServerReport;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.GUIDGenerator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Builds the server management report of a domain: the administrator and policy changes of the
 * last day, newest first, at most MAX_ROWS of each.
 */
public class ServerReportGenerator {
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day.
	 */
	private static final long REPORT_PERIOD = 24L * 60 * 60 * 1000;

	/**
	 * Applied through setMaxRows. Because the queries sort newest first, a busy day keeps its 100
	 * newest changes and drops the older ones without notice.
	 */
	private static final int MAX_ROWS = 100;

	private static final String SQL_ADMIN_CHANGES =
		"SELECT TIME_STAMP, ADMIN_NAME, EVENT_DESC FROM V_SERVER_ADMIN_LOG"
		+ " WHERE DOMAIN_ID = ? AND TIME_STAMP >= ? ORDER BY TIME_STAMP DESC";

	private static final String SQL_POLICY_CHANGES =
		"SELECT TIME_STAMP, ADMIN_ID, OBJECT_ID, EVENT_DESC FROM V_SERVER_POLICY_LOG"
		+ " WHERE DOMAIN_ID = ? AND TIME_STAMP >= ? ORDER BY TIME_STAMP DESC";

	public ReServerReport getServerReport(String domainId) throws ServerException {
		// One time value serves both as the creation time and as the start of both windows, so the
		// two lists cover the same period.
		long now = TimeUtil.getServerTime();
		ReServerReport report = new ReServerReport();
		report.setId(new GUIDGenerator().getGUIDString());
		report.setReportName("ReServerReport");
		report.setCreationTime(Long.valueOf(now));

		Connection conn = null;
		try {
			conn = DatabaseUtilities.getDefaultDatabaseConnection();
			// since = now - 86,400,000. TIME_STAMP >= since includes a change made exactly one day
			// ago.
			report.setOptReAdminChangeArray(getAdminChanges(conn, domainId, now - REPORT_PERIOD));
			report.setOptRePolicyChangeArray(getPolicyChanges(conn, domainId, now - REPORT_PERIOD));
		} catch (SQLException e) {
			// Callers see only ServerException. The connection is still closed below.
			throw new ServerException(e);
		} finally {
			DatabaseUtilities.closeConnection(conn);
		}
		return report;
	}

	private static ReAdminChangeArray getAdminChanges(Connection conn, String domainId, long since) throws SQLException {
		ReAdminChangeArray changes = new ReAdminChangeArray();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.prepareStatement(SQL_ADMIN_CHANGES);
			stmt.setString(1, domainId);
			stmt.setLong(2, since);
			stmt.setMaxRows(MAX_ROWS);
			rs = stmt.executeQuery();
			while (rs.next()) {
				ReAdminChange change = new ReAdminChange();
				change.setTime(Long.valueOf(rs.getLong(1)));
				change.setAdminName(nonNull(rs.getString(2)));
				change.setDescription(nonNull(rs.getString(3)));
				changes.addReAdminChange(change);
			}
		} finally {
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(stmt);
		}
		return changes;
	}

	private static RePolicyChangeArray getPolicyChanges(Connection conn, String domainId, long since) throws SQLException {
		RePolicyChangeArray changes = new RePolicyChangeArray();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.prepareStatement(SQL_POLICY_CHANGES);
			stmt.setString(1, domainId);
			stmt.setLong(2, since);
			stmt.setMaxRows(MAX_ROWS);
			rs = stmt.executeQuery();
			while (rs.next()) {
				RePolicyChange change = new RePolicyChange();
				change.setTime(Long.valueOf(rs.getLong(1)));
				change.setAdminName(nonNull(rs.getString(2)));
				change.setObjectId(nonNull(rs.getString(3)));
				change.setDescription(nonNull(rs.getString(4)));
				changes.addRePolicyChange(change);
			}
		} finally {
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(stmt);
		}
		return changes;
	}

	/**
	 * Turns null into "" and trims, so report fields are never null.
	 */
	private static String nonNull(String s) {
		return s == null ? "" : s.trim();
	}
}
