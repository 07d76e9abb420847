/*
 * Loads the action row for a policy rule from the HIActions table into a holder whose public
 * fields copy the four selected columns. The static getter runs a parameterised query by rule id,
 * builds the holder from the first row, and closes its JDBC resources in a finally block.
 */
package com.ralrora.scm.migration.convertor.Policy.logicobject;

import com.ralrora.scm.server.db.util.DatabaseUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class HIActionsObj {

	public static final String DOWNLOAD_FILE_COMMAND = "%F%";

	public int actionType;
	public String command;
	public String downloadUrl;
	public String executeLine;

	private HIActionsObj(ResultSet rs) throws Throwable {
		
		actionType = rs.getInt("ActionType");
		command = rs.getString("Command");
		downloadUrl = rs.getString("DownloadURL");
		executeLine = rs.getString("ExecuteLine");
		
		// An ExecuteLine of exactly "%1" is replaced by DOWNLOAD_FILE_COMMAND; any other value,
		// null included, is kept as read.
		if(executeLine != null && executeLine.equals("%1")) {
			
			executeLine = DOWNLOAD_FILE_COMMAND;
		}
	}

	public static HIActionsObj getHiActionsObj(
		Connection source, String ruleId) throws Throwable {

		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {

			String sql =
				"SELECT ActionType,Command,DownloadURL,ExecuteLine" +
					" FROM HIActions" +
						" WHERE RuleID=?";
						
			stmt = source.prepareStatement(sql);
			stmt.setString(1, ruleId);
			rs = stmt.executeQuery();

			// Only the first matching row is mapped; any further rows for the same RuleID are
			// ignored.
			rs.next();
			return new HIActionsObj(rs);
		}
		finally {

			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(stmt);
		}
	}
}
