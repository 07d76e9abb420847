/*
 * Reads the HIConfig table into a holder with public fields for five of its columns. The getter
 * runs the query on a plain statement, maps the first row, and closes the result set and statement
 * in a finally block whether the query succeeded or threw.
 */
package com.ralrora.scm.migration.convertor.Policy.logicobject;

import com.ralrora.scm.server.db.util.DatabaseUtilities;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class HIConfigObj {

	public int enableCancel;
	public int minTime;
	public int maxTime;
	public String restoreMsg;
	public int reservedInt1;

	private HIConfigObj(ResultSet rs) throws Throwable {
		
		enableCancel = rs.getInt("EnableCancel");
		minTime = rs.getInt("MinTime");
		maxTime = rs.getInt("MaxTime");
		restoreMsg = rs.getString("RestoreMsg");
		reservedInt1 = rs.getInt("ReservedInt1");
	}

	// Only one record.
	public static HIConfigObj getHiConfigObj(
		Connection source) throws Throwable {

		Statement stmt = null;
		ResultSet rs = null;

		try {

			// Selecting all columns works because the constructor reads by column name, so extra
			// columns are never touched.
			String sql = "SELECT * FROM HIConfig";
			stmt = source.createStatement();
			rs = stmt.executeQuery(sql);

			rs.next();
			return new HIConfigObj(rs);
		}
		finally {

			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(stmt);
		}
	}
}
