/*
 * Maps an integer log type code to a log view name and to that view's column names, and picks the
 * sort column for a view name. The two switches use the same numbering, so a caller can pass one
 * code to both methods and get a matching view and column list. For example, code 8 gives
 * V_SERVER_ADMIN_LOG, which getSortColumn then maps to TIME_STAMP.
 */
package com.ralrora.scm.util;

public class LogUtility {

	/**
	 * Get the sort column for the given data source
	 */
	public static String getSortColumn(String dataSource) {
		// Each equals is called on the literal, so a null dataSource gives false instead of
		// throwing and falls through to EVENT_TIME. The five names listed are the server views
		// returned for codes 8 to 12.
		if ("V_SERVER_ADMIN_LOG".equals(dataSource)
				|| "V_SERVER_CLIENT_LOG"
						.equals(dataSource)
				|| "V_SERVER_ENFORCER_LOG"
						.equals(dataSource)
				|| "V_SERVER_POLICY_LOG"
						.equals(dataSource)
				|| "V_SERVER_SYSTEM_LOG"
						.equals(dataSource)) {
			return "TIME_STAMP";
		}
		// Every other name, including the agent and enforcer views and unknown strings, sorts by
		// EVENT_TIME; for example, V_AGENT_PACKET_LOG gives EVENT_TIME.
		return "EVENT_TIME";
	}

	/**
	 * Get Column Names
	 */
	public static String[] getLogViewColumnNames(int logType) {
		// There is no default case, so a code outside 0 to 12 returns null and the caller must
		// check for it.
		String[] columnNames = null;
		// Case numbers must stay aligned with getLogViewTableName so that the columns belong to
		// the chosen view.
		switch (logType) {
		case 0:
			columnNames = TableNamesConstantsArray
					.getAgentPacketLogDatabaseColumns();
			break;
		case 1:
			columnNames = TableNamesConstantsArray
					.getAgentSecurityLogDatabaseColumns();
			break;
		case 2:
			columnNames = TableNamesConstantsArray
					.getAgentSystemLogDatabaseColumns();
			break;
		case 3:
			columnNames = TableNamesConstantsArray
					.getAgentTrafficLogDatabaseColumns();
			break;
		case 4:
			columnNames = TableNamesConstantsArray
					.getAgentBehaviorLogDatabaseColumns();
			break;
		case 5:
			columnNames = TableNamesConstantsArray
					.getEnforcerClientLogDatabaseColumns();
			break;
		case 6:
			columnNames = TableNamesConstantsArray
					.getEnforcerSystemLogDatabaseColumns();
			break;
		case 7:
			columnNames = TableNamesConstantsArray
					.getEnforcerTrafficLogDatabaseColumns();
			break;
		case 8:
			columnNames = TableNamesConstantsArray
					.getServerAdminLogDatabaseColumns();
			break;
		case 9:
			columnNames = TableNamesConstantsArray
					.getServerClientLogDatabaseColumns();
			break;
		case 10:
			columnNames = TableNamesConstantsArray
					.getServerEnforcerLogDatabaseColumns();
			break;
		case 11:
			columnNames = TableNamesConstantsArray
					.getServerPolicyLogDatabaseColumns();
			break;
		case 12:
			columnNames = TableNamesConstantsArray
					.getServerSystemLogDatabaseColumns();
			break;
		}
		return columnNames;
	}

	/**
	 * Get the view table name
	 */
	public static String getLogViewTableName(int logType) {
		// A code outside 0 to 12 matches no case and returns null.
		String viewTableName = null;
		switch (logType) {
		case 0:
			viewTableName = "V_AGENT_PACKET_LOG";
			break;
		case 1:
			viewTableName = "V_AGENT_SECURITY_LOG";
			break;
		case 2:
			viewTableName = "V_AGENT_SYSTEM_LOG";
			break;
		case 3:
			viewTableName = "V_AGENT_TRAFFIC_LOG";
			break;
		case 4:
			viewTableName = "V_AGENT_BEHAVIOR_LOG";
			break;
		case 5:
			viewTableName = "V_ENFORCER_CLIENT_LOG";
			break;
		case 6:
			viewTableName = "V_ENFORCER_SYSTEM_LOG";
			break;
		case 7:
			viewTableName = "V_ENFORCER_TRAFFIC_LOG";
			break;
		case 8:
			viewTableName = "V_SERVER_ADMIN_LOG";
			break;
		case 9:
			viewTableName = "V_SERVER_CLIENT_LOG";
			break;
		case 10:
			viewTableName = "V_SERVER_ENFORCER_LOG";
			break;
		case 11:
			viewTableName = "V_SERVER_POLICY_LOG";
			break;
		case 12:
			viewTableName = "V_SERVER_SYSTEM_LOG";
			break;
		}
		return viewTableName;
	}
}
