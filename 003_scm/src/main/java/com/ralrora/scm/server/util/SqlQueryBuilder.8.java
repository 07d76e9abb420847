package com.ralrora.scm.server.util;

import com.ralrora.scm.common.configobject.rpc.SqlParameter;
import com.ralrora.scm.common.configobject.schema.DisplayFilter;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

public class SqlQueryBuilder {

	/**
	 * These maps look up a client-supplied sort key and return a column name, one map per view
	 * index in querySemClient2. FLEXIBLE_COL_2 is the fallback column.
	 */
	public static final HashMap<String, String> SYSTEMVIEW_COLUMNNAME_MAP = new HashMap<String, String>();
	public static final HashMap<String, String> TECHNOLOGYVIEW_COLUMNNAME_MAP;
	public static final HashMap<String, String> NETWORKVIEW_COLUMNNAME_MAP;
	public static final HashMap<String, String> DEFAULTVIEW_COLUMNNAME_MAP;
	public static final HashMap<String, String> STATUSVIEW_COLUMNNAME_MAP;

	private static String querySemClient2(String prefixSql, HashMap<String, SqlParameter> rpcMap,
			List<SqlParameter> parameters, String adminID) throws ServerException {
		String orderByColName = null;
		// Each rpcMap value is passed to its validator before it is parsed. viewIndex is limited
		// to 0 to 4, so default mirrors case 0.
		validateInteger(rpcMap.get("INTEGER_1"), new int[] { 0, 1, 2, 3, 4 });
		int viewIndex = Integer.parseInt(rpcMap.get("INTEGER_1").getOptValue());
		String sortColKey = rpcMap.get("STRING") == null ? null : rpcMap.get(
				"STRING").getOptValue();
		switch (viewIndex) {
			case 0: {
				orderByColName = getOrderByColName(sortColKey, DEFAULTVIEW_COLUMNNAME_MAP,
						"FLEXIBLE_COL_2");
				break;
			}
			case 1: {
				orderByColName = getOrderByColName(sortColKey, STATUSVIEW_COLUMNNAME_MAP,
						"FLEXIBLE_COL_2");
				break;
			}
			case 2: {
				orderByColName = getOrderByColName(sortColKey, TECHNOLOGYVIEW_COLUMNNAME_MAP,
						"FLEXIBLE_COL_2");
				break;
			}
			case 3: {
				orderByColName = getOrderByColName(sortColKey, NETWORKVIEW_COLUMNNAME_MAP,
						"FLEXIBLE_COL_2");
				break;
			}
			case 4: {
				orderByColName = getOrderByColName(sortColKey, SYSTEMVIEW_COLUMNNAME_MAP, "FLEXIBLE_COL_2");
				break;
			}
			default: {
				orderByColName = getOrderByColName(sortColKey, DEFAULTVIEW_COLUMNNAME_MAP, "FLEXIBLE_COL_2");
				break;
			}
		}
		
		validateBoolean(rpcMap.get("BOOLEAN"));
		boolean isAscending = Boolean.parseBoolean(rpcMap.get("BOOLEAN").getOptValue());
		
		validateInteger(rpcMap.get("INTEGER"), new int[] { 0, 1, 2 });
		int mode = Integer.parseInt(rpcMap.get("INTEGER").getOptValue());
		
		validateInteger(rpcMap.get("INTEGER_2"), new int[] { 0, 1, 2, 3 });
		int platformType = Integer.parseInt(rpcMap.get("INTEGER_2").getOptValue());
		
		validateId(rpcMap.get("GROUP_ID"));
		
		validateBoolean(rpcMap.get("BOOLEAN_3"));
		boolean hideOfflineDICADClients = Boolean.parseBoolean(rpcMap.get("BOOLEAN_3")
				.getOptValue());
		
		validateBoolean(rpcMap.get("BOOLEAN_1"));
		boolean ODCHsted = Boolean.parseBoolean(rpcMap.get("BOOLEAN_1").getOptValue());
		String agentTypeFilter = "";
		// A plain <> '301' would also drop rows whose AGENT_TYPE is NULL, because a comparison
		// with NULL is never true in SQL. The IS NULL and empty-string tests keep those rows.
		if (!ODCHsted) {
			agentTypeFilter = "(SA.AGENT_TYPE IS NULL OR SA.AGENT_TYPE ='' OR SA.AGENT_TYPE <> '301')";
		}
		
		validateBoolean(rpcMap.get("BOOLEAN_2"));
		boolean newClients = Boolean.parseBoolean(rpcMap.get("BOOLEAN_2").getOptValue());

		StringBuilder sql = new StringBuilder(prefixSql);
		// Placeholders are bound in the order their values are added to parameters, so each
		// parameters.add must follow the append that introduces its "?". GROUP_ID is always first
		// and INTEGER second only when mode is 0 or 1.
		sql.append(" WHERE SL.DELETED=0 AND SL.GROUP_ID= CONVERT(CHAR(32),?) ");
		parameters.add(rpcMap.get("GROUP_ID"));
		
		if (mode == 0 || mode == 1) {
			sql.append(" AND SL.POLICY_MODE = ? ");
			parameters.add(rpcMap.get("INTEGER"));
		}
		
		// NULL is accepted alongside 0 so that rows whose SA columns are NULL are not dropped.
		sql.append(" AND (SA.DELETED=0 or SA.DELETED is NULL) ");
		
		String osFilter = getPlatformFilter(adminID, platformType, newClients, ODCHsted);
		
		if ((osFilter != null) && (osFilter.length() > 0))
			sql.append(" AND " + osFilter);
		if (agentTypeFilter.length() > 0)
			sql.append(" AND " + agentTypeFilter);
		
		if (hideOfflineDICADClients)
			sql.append(" AND (SA.IS_NPVDI_CLIENT = 0 OR SA.STATUS = 1 OR SA.AGENT_ID is null ) ");
		
		// Clients are always grouped by POLICY_MODE, highest first, before the requested sort
		// column is applied.
		sql.append(" order by SL.POLICY_MODE DESC, ");
		addDynamicSortOrder2Sql(orderByColName, isAscending, sql);
		ServerLogger.log(Level.FINEST, sql.toString());
		return sql.toString();
	}

	private static String querySemClientCount(String countCategory) {
		return new StringBuilder().append("select count(").append(countCategory)
				.append(") as CLIENT_ID from SEM_CLIENT where DELETED = ")
				.append(0).append(" and DOMAIN_ID = CONVERT(CHAR(32),?) ").toString();
	}

	private static String queryRegisteredSemClientCount(String countCategory) {
		String sql = new StringBuilder().append("select count(").append(countCategory)
				.append(") as CLIENT_ID ").append(" from SEM_CLIENT, SEM_AGENT, SEM_COMPUTER ").append(
				" where SEM_CLIENT.COMPUTER_ID=SEM_AGENT.COMPUTER_ID and SEM_CLIENT.COMPUTER_ID=SEM_COMPUTER.COMPUTER_ID ").append(
				" and SEM_CLIENT.DELETED = ").append(0).append(" and SEM_AGENT.DELETED = ").append(
				0).append(" and SEM_COMPUTER.DELETED = ").append(0).append(
				" and SEM_CLIENT.DOMAIN_ID = ? ").toString();
		return sql;
	}

	private static String querySemComputer() {
		return "select COMPUTER_ID,DOMAIN_ID,HARDWARE_KEY,COMPUTER_NAME,COMPUTER_DOMAIN_NAME,COMPUTER_DESCRIPTION,PROCESSOR_TYPE,"
				+ "PROCESSOR_CLOCK,PROCESSOR_NUM,MEMORY,BIOS_VERSION,TPM_DEVICE,OPERATION_SYSTEM,SERVICE_PACK,CURRENT_LOGIN_USER,"
				+ "CURRENT_LOGIN_DOMAIN,DNS_SERVER1,DNS_SERVER2,"
				+ "WINS_SERVER1,WINS_SERVER2,DHCP_SERVER,MAC_ADDR1,IP_ADDR1,GATEWAY1,SUBNET_MASK1,"
				+ "MAC_ADDR2,IP_ADDR2,GATEWAY2,SUBNET_MASK2,"
				+ "MAC_ADDR3,IP_ADDR3,GATEWAY3,SUBNET_MASK3,"
				+ "MAC_ADDR4,IP_ADDR4,GATEWAY4,SUBNET_MASK4,SC.USN AS USN,SC.TIME_STAMP AS TIME_STAMP,SC.DELETED AS DELETED,"
				+ "OS_LANG,DISK_TOTAL,HYPERVISOR_VENDOR_ID,OS.I18N_KEY AS I18N_KEY,BIOS_SERIALNUMBER,SC.UUID,SC.KERNEL, "
				+ "(case when SC.EWF is null then 127 else SC.EWF end) as EWF_STATUS, "
				+ "(case when SC.FBWF is null then 127 else SC.FBWF end) as FBWF_STATUS, "
				+ "(case when SC.UWF is null then 127 else SC.UWF end) as UWF_STATUS "
				+ "from SEM_COMPUTER SC LEFT JOIN SEM_OS_INFO OS ON SC.OPERATION_SYSTEM=OS.OPERATING_SYSTEM where SC.DELETED = 0";
	}

	private static String getCriteriaSqlPrefix(int queryType, Integer type, String tableColumnName) {
		if (queryType != 800 && queryType != 900
				&& queryType != 1000) {
			return "";
		}
		String tableName = null;
		// type is unboxed here, so a null type throws NullPointerException.
		int intType = type.intValue();
		if (intType == 43) {
			return "";
		}
		if (intType == 45) {
			return "";
		}
		if (intType == 39 || intType == 40
				|| intType == 42 || intType == 41) {
			tableName = "SEM_AGENT";
		}
		else if (intType == 33) {
			tableName = "SEM_COMPUTER";
		}
		else {
			tableName = getTableName(tableColumnName, ".");
		}
		// A column on SEM_CLIENT itself needs no EXISTS subquery.
		if (tableName == null || tableName.equals("SEM_CLIENT") == true) {
			return "";
		}
		// The returned text is deliberately left open, as in "(EXISTS (SELECT COMPUTER_ID FROM
		// SEM_AGENT WHERE SEM_AGENT.COMPUTER_ID=SEM_CLIENT.COMPUTER_ID and ". The caller must
		// append the condition and two closing parentheses.
		return new StringBuilder().append("(EXISTS (SELECT COMPUTER_ID FROM ").append(tableName).append(" WHERE ")
				.append(tableName).append(".").append("COMPUTER_ID").append("=")
				.append("SEM_CLIENT").append(".").append(
						"COMPUTER_ID").append(" and ").toString();
	}

	private static String getTableName(String tableColumnName, String delimit) {
		// tableColumnName must contain the delimiter. Otherwise indexOf returns -1 and
		// substring(0, -1) throws. "SEM_COMPUTER.MEMORY" gives "SEM_COMPUTER".
		int index = tableColumnName.indexOf(delimit);
		return tableColumnName.substring(0, index);
	}

	private static String getColumnName(String tableColumnName, String delimit) {
		// Without the delimiter, index + 1 is 0 and the whole string is returned.
		int index = tableColumnName.indexOf(delimit);
		return tableColumnName.substring(index + 1);
	}

	private static String getOSFilter(String adminID, int platformFilter, boolean newClientsFilter)
			throws ServerException {
		List<String> filterList = new ArrayList<String>(3);
		boolean platformTypeAll = 2 == platformFilter;
		boolean platformTypeWin = (1 == platformFilter) || platformTypeAll;
		boolean platformTypeMac = (0 == platformFilter) || platformTypeAll;
		boolean platformTypeLinux = false;
		// When the administrator has a display filter, its settings replace all four flags derived
		// from platformFilter.
		if (adminID != null) {
			SemAdministrator admin = AdminUtil.getSemAdministrator(adminID);
			DisplayFilter filter = admin.getOptDisplayFilter();
			if (filter != null) {
				platformTypeAll = ((filter.getOptShowPlatform() != null) && (2 == filter.getOptShowPlatform()
						.intValue()));
				platformTypeWin = Utility.getBooleanValue(filter.getOptShowPlatformWin(), filter
						.getDefShowPlatformWin());
				platformTypeMac = Utility.getBooleanValue(filter.getOptShowPlatformMac(), filter
						.getDefShowPlatformMac());
				platformTypeLinux = Utility.getBooleanValue(filter.getOptShowPlatformLinux(), filter
						.getDefShowPlatformLinux());
			}
		}
		if (platformTypeAll) {
			filterList.add(" (SA.R_OS_TYPE > 0) ");
		}
		else {
			if (platformTypeWin) {
				filterList
						.add(" (SA.R_OS_TYPE & 0x00FFFF00) IN (0x030600,0x040000,0x050000,0x050100,0x050200,0x060000,0x060100,0x060200,0x060300,0x0A0000) ");
			}
			if (platformTypeMac) {
				filterList
						.add(" (SA.R_OS_TYPE) IN ( 269091840,269092096,269092352,269092608,269092864,269093120,269093376 ) ");
			}
			if (platformTypeLinux) {
				filterList.add(" (SA.R_OS_TYPE & 0xF0FF0000) IN (0x20000000) ");
			}
		}
		if (newClientsFilter) {
			filterList.add(" (SA.R_OS_TYPE is null or  SA.R_OS_TYPE = 0) ");
		}
		if (filterList.size() == 0) {
			return "";
		}
		else {
			// Unlike getPlatformFilter, this result already starts with " AND ", so a caller must
			// not add its own.
			StringBuilder buffer = new StringBuilder(" AND ( ");
			for (int i = 0; i < filterList.size(); i++) {
				if (i > 0) {
					buffer.append(" OR ");
				}
				buffer.append(filterList.get(i));
			}
			buffer.append(") ");
			return buffer.toString();
		}
	}

	private static void addAppNameSearchCondition(StringBuilder searchSQL, List<SqlParameter> parameters,
			String filePath) {
		if (filePath != null) {
			filePath = filePath.trim();
			if (filePath.length() > 0) {
				// The path is split at the last backslash. "C:\dir\app.exe" searches
				// APPLICATION_PATH "C:\dir" and APPLICATION_NAME "app.exe". With a trailing
				// backslash the name part is empty and addSearchCondition skips it.
				int lastBackwardSlashIndex = filePath.lastIndexOf('\\');
				if (lastBackwardSlashIndex < 0) {
					addSearchCondition(searchSQL, parameters, filePath, "APPLICATION_NAME");
				}
				else if (lastBackwardSlashIndex == 0 && filePath.length() == 1) {
					addSearchCondition(searchSQL, parameters, filePath, "APPLICATION_PATH");
				}
				else if (lastBackwardSlashIndex == 1 && filePath.startsWith("\\\\")) {
					addSearchCondition(searchSQL, parameters, filePath, "APPLICATION_PATH");
				}
				else {
					String appPath = filePath.substring(0, lastBackwardSlashIndex);
					addSearchCondition(searchSQL, parameters, appPath, "APPLICATION_PATH");
					String appName = filePath.substring(lastBackwardSlashIndex + 1);
					addSearchCondition(searchSQL, parameters, appName, "APPLICATION_NAME");
				}
			}
		}
	}

	private static void addSearchCondition(StringBuilder searchSQL, List<SqlParameter> parameters,
			String columnValue, String columnName) {
		if (columnValue == null) {
			return;
		}
		columnValue = columnValue.trim();
		if (columnValue.length() > 0) {
			// collapse runs of wildcards into a single '*'
			while (columnValue.contains("**") || columnValue.contains("??")
					|| columnValue.contains("*?")
					|| columnValue.contains("?*")) {
				columnValue = columnValue.replace("**", "*");
				columnValue = columnValue.replace("??", "*");
				columnValue = columnValue.replace("*?", "*");
				columnValue = columnValue.replace("?*", "*");
			}
			// A value that reduces to a lone wildcard would match everything, so no condition and
			// no parameter are added.
			if (columnValue.equalsIgnoreCase("*") || columnValue.equalsIgnoreCase("?")) {
				return;
			}
			searchSQL.append(" AND " + columnName);
			// A '%' typed by the user forces LIKE even when there is no '*' or '?'.
			boolean isLIKE = columnValue.contains("%");
			if (!isLIKE && columnValue.indexOf('*') < 0
					&& columnValue.indexOf('?') < 0) {
				searchSQL.append(" = ");
			}
			else {
				columnValue = columnValue.replace('*', '%');
				columnValue = columnValue.replace('?', '%');
				searchSQL.append(" LIKE ");
			}
			searchSQL.append("?");
			parameters.add(Utility.createSqlParameter("STRING", Integer.valueOf(24), null,
					columnValue));
		}
	}

	private static String getConditionValue(String value, Map<String, String> constantValueMap) {
		if (value.indexOf(",") < 0) {
			return getActualValue(value, constantValueMap);
		}
		String[] values = value.split(",");
		StringBuilder realValue = new StringBuilder(" (");
		for (String part : values) {
			String trimmed = part.trim();
			if (!StringUtilities.isEmpty(trimmed)) {
				realValue.append(getActualValue(trimmed, constantValueMap));
				realValue.append(",");
			}
		}
		// The trailing comma is cut before closing. "1, 2,,x" gives " (1,2,'x' ) " because empty
		// items are skipped.
		return realValue.toString().substring(0, realValue.length() - 1) + ") ";
	}

	private static String getActualValue(String value, Map<String, String> constantValueMap) {
		// Keys are looked up in lower case, so every key in the constant map must be lower case.
		String realValue = constantValueMap.get(value.toLowerCase());
		if (null == realValue) {
			realValue = value;
		}
		// Digit-only values are emitted unquoted. Anything else is quoted, with embedded single
		// quotes doubled, so "O'Brien" becomes 'O''Brien'.
		if (realValue.matches("[0-9]*")) {
			return realValue;
		}
		else {
			return "'" + realValue.replace("'", "''") + "' ";
		}
	}

	private static Map<String, String> initConditionNameMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("EVENT_DESC", "EVENT_DESC");
		map.put("EVENT_TYPE", "EVENT_ID");
		map.put("ACTION", "ACTION");
		map.put("REMOTE_MAC", "REMOTE_HOST_MAC");
		return map;
	}

	/**
	 * Values that are all digits are emitted as bare numbers by getActualValue, while word values
	 * are quoted.
	 */
	private static Map<String, String> initConstantConditionValueMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("enforcer_registered", "1");
		map.put("enforcer_faild_to_register", "2");
		map.put("enforcer_downloaded_policy", "5");
		map.put("server_received_enforcer_log", "9");
		map.put("server_received_enforcer_information", "12");
		map.put("authenticated", "Authenticated");
		map.put("disconnected", "Disconnected");
		map.put("passed", "Passed");
		map.put("failed", "Failed");
		map.put("rejected", "Rejected");
		map.put("host_integrity_failed", "209");
		map.put("host_integrity_passed", "210");
		map.put("active_response_canceled", "219");
		map.put("application_hijeck", "210");
		map.put("host_integrity_failed_but_reported_as_pass",
				"221");
		map.put("host_integrity_failed_custom_log_entry",
				"237");

		// traffic events reported by the enforcer
		map.put("incoming_traffic_blocked", "17");
		map.put("outcoming_traffic_blocked", "18");
		map.put("incoming_traffic_allowed", "33");
		map.put("outcoming_traffic_allowed", "34");
		return map;
	}

	private static String getPlatformFilter(String adminID, int platformType, boolean newClients, boolean ODCHosted)
			throws ServerException {
		StringBuilder buf = new StringBuilder();

		boolean platformTypeAll = 2 == platformType;
		boolean platformTypeWin = (1 == platformType) || platformTypeAll;
		boolean platformTypeMac = (0 == platformType) || platformTypeAll;
		boolean platformTypeLinux = false;

		if (adminID != null) {
			SemAdministrator admin = AdminUtil.getSemAdministrator(adminID);
			DisplayFilter filter = admin.getOptDisplayFilter();
			if (filter != null) {
				platformTypeAll = ((filter.getOptShowPlatform() != null) && (2 == filter.getOptShowPlatform()
						.intValue()));
				platformTypeWin = Utility.getBooleanValue(filter.getOptShowPlatformWin(), filter
						.getDefShowPlatformWin());
				platformTypeMac = Utility.getBooleanValue(filter.getOptShowPlatformMac(), filter
						.getDefShowPlatformMac());
				platformTypeLinux = Utility.getBooleanValue(filter.getOptShowPlatformLinux(), filter
						.getDefShowPlatformLinux());
			}
		}

		if (platformTypeAll) {
			buf.append("OR (SA.R_OS_TYPE > 0) ");
		}
		else {
			if (platformTypeWin) {
				buf
						.append("OR (SA.R_OS_TYPE & 0x00FFFF00) IN (0x030600,0x040000,0x050000,0x050100,0x050200,0x060000,0x060100,0x060200,0x060300,0x0A0000) ");
			}
			if (platformTypeMac) {
				buf
						.append("OR (SA.R_OS_TYPE) IN ( 269091840,269092096,269092352,269092608,269092864,269093120,269093376 ) ");
			}
			if (platformTypeLinux) {
				buf.append("OR (SA.R_OS_TYPE & 0xF0FF0000) IN (0x20000000) ");
			}
		}

		if (newClients) {
			buf.append("OR SA.AGENT_ID is null ");
		}

		if (ODCHosted) {
			buf.append("OR (SA.R_OS_TYPE & 0xFF000000) = 0x7F000000");
		}

		String filter = "";
		if (buf.length() > 0) {
			// drop the leading "OR"
			filter = "(" + buf.substring(2) + ")";
		}

		return filter;
	}

	private static String getQueryApplication(boolean isQueryCount, int searchMode, String locName) {
		StringBuilder sql = new StringBuilder();
		if (isQueryCount) {
			sql.append("select count(distinct app.APP_HASH) as APP_HASH ");
		}
		else {
			sql
					.append(
							"select distinct APP.DOMAIN_ID, APP.APP_HASH, APP.APPLICATION_NAME, APP.APPLICATION_PATH, ")
					.append(
							"APP.APP_DESCRIPTION, APP.CHECKSUM, APP.FILE_SIZE, APP.VERSION, APP.LAST_MODIFY_TIME, ")
					.append("APP.USN, APP.TIME_STAMP, APP.DELETED, APP.SHA2 ");
		}
		// The table aliases here must match those used by getQueryApplicationCondition for the
		// same searchMode and locName.
		sql.append("FROM SEM_APPLICATION APP, COMPUTER_APPLICATION CA");
		if (searchMode == 0) {
			sql.append(", SEM_CLIENT CLIENT, SEM_AGENT SEM_AGENT,SEM_COMPUTER COMPUTER");
		}
		// locName controls both this IDENTITY_MAP join and the NAME placeholder in the condition,
		// so the two must agree.
		if (locName.length() > 0) {
			sql.append(", IDENTITY_MAP IDMAP");
		}
		return sql.toString();
	}

	private static String getQueryApplicationCondition(HashMap<String, SqlParameter> rpcMap,
			List<SqlParameter> parameters, List<SqlParameter> searchCriteria, int searchMode, String locName)
			throws ServerException {
		validateId(rpcMap.get("DOMAIN_ID"));
		SqlParameter domainId = rpcMap.get("DOMAIN_ID");
		SqlParameter locationName = rpcMap.get("NAME");

		validateIds(rpcMap.get("ID_LIST"));
		List<SqlParameter> groupIds = getParameterList(rpcMap.get("ID_LIST"));

		StringBuilder sql = new StringBuilder();
		if (searchMode == 0) {
			sql
					.append(
							" WHERE COMPUTER.COMPUTER_ID = CA.COMPUTER_ID AND COMPUTER.DELETED = 0 AND CLIENT.DELETED = 0 AND COMPUTER.COMPUTER_ID = SEM_AGENT.COMPUTER_ID AND CA.APP_HASH = APP.APP_HASH AND CLIENT.COMPUTER_ID = COMPUTER.COMPUTER_ID AND CA.DELETED = 0 AND APP.DELETED = 0 AND CA.DELETED = 0 AND APP.DELETED = 0 ");
			if (locName.length() > 0) {
				sql.append("AND CA.LOCATION_ID = IDMAP.ID AND IDMAP.NAME = CONVERT(CHAR(32),?) ");
			}
			sql.append(
							"AND COMPUTER.DOMAIN_ID = CONVERT(CHAR(32),?) AND APP.DOMAIN_ID = CONVERT(CHAR(32),?) ")
					.append("AND CA.DOMAIN_ID = CONVERT(CHAR(32),?) AND CLIENT.DOMAIN_ID = CONVERT(CHAR(32),?) ");
			// The location placeholder comes before the four domain placeholders in this branch,
			// so it is added first.
			if (locName.length() > 0) {
				parameters.add(locationName);
			}
			parameters.add(domainId);
			parameters.add(domainId);
			parameters.add(domainId);
			parameters.add(domainId);
		}
		else {
			// In this branch the domain placeholders come before the location placeholder, the
			// reverse of the searchMode 0 branch, so the parameter order differs between the two.
			sql.append(
					" WHERE CA.APP_HASH = APP.APP_HASH AND CA.DELETED = 0 AND APP.DELETED = 0 AND APP.DOMAIN_ID = "
							+ "CONVERT(CHAR(32),?) AND CA.DOMAIN_ID = CONVERT(CHAR(32),?) ");
			if (locName.length() > 0) {
				sql.append("AND CA.LOCATION_ID = IDMAP.ID AND IDMAP.NAME = CONVERT(CHAR(32),?)");
			}
			parameters.add(domainId);
			parameters.add(domainId);
			if (locName.length() > 0) {
				parameters.add(locationName);
			}
		}

		// Criteria parameters are appended after the domain and location ones, and the group-id
		// list parameters after those, matching where their SQL appears.
		String sqlCriteria = iterateSearchCriteria(701, parameters,
				searchCriteria);
		if (!StringUtilities.isEmpty(sqlCriteria)) {
			sql.append(" AND ").append(sqlCriteria);
		}

		sql.append(" AND " + composeSQLForIdList(groupIds, parameters, "CA.GROUP_ID", "CHAR(32)"));
		return sql.toString();
	}

	private static String removeMilSeconds(String time) {
		String newTime = time;
		// Strings of three characters or fewer, as well as empty ones, are returned unchanged.
		// Otherwise the last three characters are dropped, so "1234567" becomes "1234".
		if (!StringUtilities.isEmpty(time) && time.length() > 3) {
			newTime = time.substring(0, time.length() - 3);
		}
		return newTime;
	}

}
