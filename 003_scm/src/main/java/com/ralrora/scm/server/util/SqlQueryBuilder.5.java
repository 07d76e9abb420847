package com.ralrora.scm.server.util;
import com.ralrora.scm.common.configobject.rpc.SqlParameter;
import com.ralrora.scm.util.StringUtilities;
import java.util.HashMap;
import java.util.List;

/**
 * Builds SQL text with ? markers and appends the matching SqlParameter objects to the caller's
 * parameters list. Binding is positional, so each method adds parameters in the same order as its
 * markers appear in the text. Moving a clause without moving its parameters.add binds values to
 * the wrong columns.
 */
public class SqlQueryBuilder {

	public static final HashMap<String, String> DEFAULTVIEW_COLUMNNAME_MAP;
	private static String createSemClient7Query(
			HashMap<String, SqlParameter> rpcMap, List<SqlParameter> parameters,
			List<SqlParameter> searchCriteria) throws ServerException {
		validateId(rpcMap.get("ID"));
		validateBoolean(rpcMap.get("BOOLEAN"));
		validateString(rpcMap.get("NAME"));
		validateString(rpcMap.get("DOMAIN_NAME"));
		validateId(rpcMap.get("HW_KEY"));
		// INTEGER_1 is optional and is range-checked only when present. Its value is bound last,
		// once the optional policy-mode clause has been added.
		boolean hasGroupIsOUCondition = rpcMap.get("INTEGER_1") != null;
		if (hasGroupIsOUCondition) {
			validateInteger(rpcMap.get("INTEGER_1"), new int[] { 0, 1 });
		}
		// When true, both sides of the name and domain comparison are wrapped in UPPER, so the
		// match ignores case.
		boolean isUppercase = Boolean.parseBoolean(rpcMap.get("BOOLEAN")
				.getOptValue());

		parameters.add(rpcMap.get("ID"));
		parameters.add(rpcMap.get("NAME"));
		parameters.add(rpcMap.get("DOMAIN_NAME"));
		parameters.add(rpcMap.get("HW_KEY"));

		StringBuilder sql = new StringBuilder(querySemClient1()
				+ " and DOMAIN_ID = CONVERT(CHAR(32),?) and ");
		if (isUppercase) {
			sql.append(" UPPER(USER_NAME) = UPPER(?) and UPPER(USER_DOMAIN_NAME) = UPPER(?)");
		} else {
			sql.append(" USER_NAME = ? and USER_DOMAIN_NAME = ?");
		}
		sql.append(" and HARDWARE_KEY = ?");

		// PolicyMode is optional
		validateBoolean(rpcMap.get("BOOLEAN_1"));
		boolean hasPolicyMode = Boolean.parseBoolean(rpcMap.get("BOOLEAN_1")
				.getOptValue());
		if (hasPolicyMode) {
			validateInteger(rpcMap.get("INTEGER"), new int[] { 0, 1 });
			parameters.add(rpcMap.get("INTEGER"));
			sql.append(" AND POLICY_MODE = ?");
		}

		// This clause must stay after the POLICY_MODE clause, and its parameter must be added
		// after INTEGER, so the list order matches the marker order.
		if (hasGroupIsOUCondition) {
			sql.append("  AND GROUP_IS_OU = ?");
			parameters.add(rpcMap.get("INTEGER_1"));

		}

		return sql.toString();
	}

	private static String createSemClient8Query(
			HashMap<String, SqlParameter> rpcMap, List<SqlParameter> parameters,
			String adminID) throws ServerException {
		// INTEGER must be 0, 1 or 2, INTEGER_1 must be 0 to 3, and BOOLEAN must be a valid
		// boolean. All are checked before parseInt or parseBoolean reads them.
		validateInteger(rpcMap.get("INTEGER"), new int[] { 0, 1, 2 });
		int mode = Integer.parseInt(rpcMap.get("INTEGER").getOptValue());
		validateInteger(rpcMap.get("INTEGER_1"), new int[] { 0, 1, 2, 3 });
		int platformFilter = Integer.parseInt(rpcMap.get("INTEGER_1")
				.getOptValue());
		validateBoolean(rpcMap.get("BOOLEAN"));
		boolean newClientFilter = Boolean.parseBoolean(rpcMap.get("BOOLEAN")
				.getOptValue());

		validateId(rpcMap.get("GROUP_ID"));
		validateId(rpcMap.get("ID"));

		parameters.add(rpcMap.get("GROUP_ID"));
		parameters.add(rpcMap.get("ID"));

		// Change the columnName from sortColumnName to Real table column name
		String sortColKey = rpcMap.get("STRING") == null ? null : rpcMap.get(
				"STRING").getOptValue();
		String orderByColName = getOrderByColName(sortColKey,
				DEFAULTVIEW_COLUMNNAME_MAP, "FLEXIBLE_COL_2");
		validateBoolean(rpcMap.get("BOOLEAN_2"));
		boolean isAscending = Boolean.parseBoolean(rpcMap.get("BOOLEAN_2")
				.getOptValue());
		// The Platform CASE yields 1, 2, 3 or 0 from R_OS_TYPE. The same expression appears in the
		// 10 and 11 queries, so a change here has to be made in all three.
		StringBuilder sql = new StringBuilder(
				"select DISTINCT SL.COMPUTER_NAME,  SL.COMPUTER_DOMAIN_NAME,  SEM_COMPUTER.OPERATION_SYSTEM,  SL.DESCRIPTION,  SL.USER_NAME,  SL.USER_DOMAIN_NAME,  SL.CLIENT_ID,  SL.GROUP_ID, (case "
						+ "When  (SA.R_OS_TYPE & 0x00FFFF00) IN (0x030600,0x040000,0x050000,0x050100,0x050200,0x060000,0x060100,0x060200,0x060300,0x0A0000)  THEN 1 "
						+ "When  (SA.R_OS_TYPE) IN ( 269091840,269092096,269092352,269092608,269092864,269093120,269093376 )  THEN 2 "
						+ "When  (SA.R_OS_TYPE & 0xF0FF0000) IN (0x20000000)  THEN 3 ELSE 0 END ) as Platform , SL.POLICY_MODE ");
		sql.append(" from SEM_CLIENT as SL  ");
		sql.append("LEFT JOIN SEM_AGENT SA on SL.COMPUTER_ID=SA.COMPUTER_ID ");
		sql.append("LEFT JOIN SEM_COMPUTER AS SEM_COMPUTER ON SEM_COMPUTER.COMPUTER_ID = SA.COMPUTER_ID ");
		// "SA.DELETED is NULL" keeps clients that have no SEM_AGENT row, because the LEFT JOIN
		// gives them null agent columns.
		sql.append(" where (SL.GROUP_ID = CONVERT(CHAR(32),?)) and SL.DELETED = 0 and ( SA.DELETED = 0 or SA.DELETED is NULL ) and SL.DOMAIN_ID =CONVERT(CHAR(32),?) ");

		// Mode 2 adds no policy-mode filter. Only modes 0 and 1 bind INTEGER.
		if (mode < 2) {
			sql.append(" AND SL.POLICY_MODE = ? ");
			parameters.add(rpcMap.get("INTEGER"));
		}

		sql.append(getOSFilter(adminID, platformFilter, newClientFilter));

		// POLICY_MODE DESC is always the first sort key. The trailing comma depends on
		// addDynamicSortOrder2Sql appending at least one column.
		sql.append(" ORDER BY SL.POLICY_MODE DESC, ");
		addDynamicSortOrder2Sql(orderByColName, isAscending, sql);

		return sql.toString();
	}

	private static String createSemClient9Query(
			HashMap<String, SqlParameter> rpcMap, List<SqlParameter> parameters)
			throws ServerException {

		validateId(rpcMap.get("ID"));
		parameters.add(rpcMap.get("ID"));

		// ID is added to parameters before the id-list clause is composed, matching the DOMAIN_ID
		// marker that precedes that clause in the text.
		validateIds(rpcMap.get("ID_LIST"));
		List<SqlParameter> list = getParameterList(rpcMap.get("ID_LIST"));

		StringBuilder sql = new StringBuilder(querySemClient1()
				+ " and DOMAIN_ID = CONVERT(CHAR(32),?)");
		sql.append(" AND "
				+ composeSQLForIdList(list, parameters, "CLIENT_ID", "CHAR(32)"));

		return sql.toString();
	}

	private static String createSemClient10Query(
			HashMap<String, SqlParameter> rpcMap, List<SqlParameter> parameters,
			String adminID) throws ServerException {

		validateParameterNotNull(rpcMap.get("INTEGER_3"));
		// Integer.parseInt rejects anything but an optionally signed integer, so only a number is
		// concatenated into "select top N". For example, "50" gives "select top 50".
		int rows = Integer.parseInt(rpcMap.get("INTEGER_3").getOptValue());

		// LAST_SCAN_TIME reads 0 when no scan is recorded or the scan predates CREATION_TIME.
		// FLEXIBLE_COL_1 and FLEXIBLE_COL_2 swap computer and user name by POLICY_MODE: mode 0
		// puts the computer name first.
		String sql = "select top "
				+ rows
				+ " (case when SA.STATUS is null then 0 else SA.STATUS end) as ONLINE_STATUS, SL.COMPUTER_NAME as COMPUTER_NAME, SL.USER_NAME as LOGON_NAME, "
				+ "SA.LAST_UPDATE_TIME,PAT.VERSION as VIRUS_DEF,SA.PROFILE_SERIAL_NO, "
				+ "(case when SA.LAST_SCAN_TIME is null or SA.LAST_SCAN_TIME < SA.CREATION_TIME then 0 else SA.LAST_SCAN_TIME end) as LAST_SCAN_TIME,SA.AP_ONOFF,SA.FIREWALL_ONOFF,SA.REBOOT_REQUIRED,"
				+ "SA.CURRENT_CLIENT_ID,SA.LAST_SITE_ID,SA.LAST_SERVER_ID,"
				+ "SL.CLIENT_ID,SA.TIME_STAMP,SA.USN, SL.POLICY_MODE, SL.USER_DOMAIN_NAME, SL.COMPUTER_DOMAIN_NAME,I.COMPUTER_ID, SA.TIME_STAMP, SA.USN, SA.DELETED, "
				+ "  (case when SL.POLICY_MODE=0 then SL.COMPUTER_NAME else SL.USER_NAME END) as FLEXIBLE_COL_1, "
				+ "  (case when SL.POLICY_MODE=0 then SL.USER_NAME else SL.COMPUTER_NAME END) as FLEXIBLE_COL_2, "
				+ "(case When  (SA.R_OS_TYPE & 0x00FFFF00) IN (0x030600,0x040000,0x050000,0x050100,0x050200,0x060000,0x060100,0x060200,0x060300,0x0A0000)  THEN 1 "
				+ "When  (SA.R_OS_TYPE) IN ( 269091840,269092096,269092352,269092608,269092864,269093120,269093376 )  THEN 2 "
				+ "When  (SA.R_OS_TYPE & 0xF0FF0000) IN (0x20000000)  THEN 3 ELSE 0 END ) as Platform "
				+ ", SA.REBOOT_REASON, SA.DEPLOY_STATUS, SA.DEPLOY_MSG, SA.DEPLOY_TARGET_VER, SA.DEPLOY_RUNNING_VER, SA.DEPLOY_TIMESTAMP, SA.MAJOR_VERSION, SL.DESCRIPTION, "
				+ " SA.VSIC_STATUS, V_SCN.COMPUTER_NAME  as SVA_COMPUTER_NAME , V_SCN.STATUS as SVA_STATUS, SA.SVA_ID, SA.POWERERASER_PENDING_ALERTS, SA.INFECTED "
				+ " FROM SEM_CLIENT SL "
				+ " LEFT JOIN V_AGENT_INCL_RISK_INFO as SA on SA.COMPUTER_ID=SL.COMPUTER_ID "
				+ " LEFT JOIN SEM_COMPUTER as I on I.COMPUTER_ID=SL.COMPUTER_ID "
				+ " LEFT OUTER JOIN PATTERN PAT on SA.PATTERN_IDX=PAT.PATTERN_IDX "
				+ " LEFT JOIN V_SEM_SVA_COMPUTER_NAME as V_SCN on V_SCN.SVA_ID=SA.SVA_ID ";
		return querySemClient2(sql, rpcMap, parameters, adminID);
	}

	private static String createSemClient11Query(
			HashMap<String, SqlParameter> rpcMap, List<SqlParameter> parameters,
			String adminID) throws ServerException {

		validateParameterNotNull(rpcMap.get("INTEGER_3"));
		int rows = Integer.parseInt(rpcMap.get("INTEGER_3").getOptValue());

		// This select list matches the 10 query, plus INSTALL_TYPE_STATUS, which is 127 when
		// INSTALL_TYPE is null.
		String sql = "select top "
				+ rows
				+ " (case when SA.STATUS is null then 0 else SA.STATUS end) as ONLINE_STATUS, SL.COMPUTER_NAME as COMPUTER_NAME, SL.USER_NAME as LOGON_NAME, "
				+ "SA.LAST_UPDATE_TIME,PAT.VERSION as VIRUS_DEF,SA.PROFILE_SERIAL_NO, "
				+ "(case when SA.LAST_SCAN_TIME is null or SA.LAST_SCAN_TIME < SA.CREATION_TIME then 0 else SA.LAST_SCAN_TIME end) as LAST_SCAN_TIME,SA.AP_ONOFF,SA.FIREWALL_ONOFF,SA.REBOOT_REQUIRED, "
				+ "SA.CURRENT_CLIENT_ID,SA.LAST_SITE_ID,SA.LAST_SERVER_ID,"
				+ "SL.CLIENT_ID,SA.TIME_STAMP,SA.USN, SL.POLICY_MODE, SL.USER_DOMAIN_NAME, SL.COMPUTER_DOMAIN_NAME,I.COMPUTER_ID, SA.TIME_STAMP, SA.USN, SA.DELETED, "
				+ "  (case when SL.POLICY_MODE=0 then SL.COMPUTER_NAME else SL.USER_NAME END) as FLEXIBLE_COL_1, "
				+ "  (case when SL.POLICY_MODE=0 then SL.USER_NAME else SL.COMPUTER_NAME END) as FLEXIBLE_COL_2, "
				+ "(case When  (SA.R_OS_TYPE & 0x00FFFF00) IN (0x030600,0x040000,0x050000,0x050100,0x050200,0x060000,0x060100,0x060200,0x060300,0x0A0000)  THEN 1 "
				+ "When  (SA.R_OS_TYPE) IN ( 269091840,269092096,269092352,269092608,269092864,269093120,269093376 )  THEN 2 "
				+ "When  (SA.R_OS_TYPE & 0xF0FF0000) IN (0x20000000)  THEN 3 ELSE 0 END ) as Platform "
				+ ", SA.REBOOT_REASON, SA.DEPLOY_STATUS, SA.DEPLOY_MSG, SA.DEPLOY_TARGET_VER, SA.DEPLOY_RUNNING_VER, SA.DEPLOY_TIMESTAMP, SA.MAJOR_VERSION, SL.DESCRIPTION, "
				+ " SA.VSIC_STATUS, V_SCN.COMPUTER_NAME  as SVA_COMPUTER_NAME , V_SCN.STATUS as SVA_STATUS, SA.SVA_ID, SA.POWERERASER_PENDING_ALERTS, SA.INFECTED,"
				+ " (case when SA.INSTALL_TYPE is null then 127 else SA.INSTALL_TYPE end) as INSTALL_TYPE_STATUS"
				+ " FROM SEM_CLIENT SL "
				+ " LEFT JOIN V_AGENT_INCL_RISK_INFO as SA on SA.COMPUTER_ID=SL.COMPUTER_ID "
				+ " LEFT JOIN SEM_COMPUTER as I on I.COMPUTER_ID=SL.COMPUTER_ID "
				+ " LEFT OUTER JOIN PATTERN PAT on SA.PATTERN_IDX=PAT.PATTERN_IDX "
				+ " LEFT JOIN V_SEM_SVA_COMPUTER_NAME as V_SCN on V_SCN.SVA_ID=SA.SVA_ID ";
		return querySemClient2(sql, rpcMap, parameters, adminID);
	}


	private static String createSemClientAm1Query(
			HashMap<String, SqlParameter> rpcMap, List<SqlParameter> parameters,
			List<SqlParameter> searchCriteria) throws ServerException {

		validateId(rpcMap.get("ID"));

		parameters.add(rpcMap.get("ID"));
		StringBuilder sql = new StringBuilder(querySemClient1()
				+ " and DOMAIN_ID = CONVERT(CHAR(32),?)");

		String sqlCriteria = iterateSearchCriteria(900, parameters,
				searchCriteria);
		// An empty criteria string adds nothing, so no dangling AND is produced.
		if (!StringUtilities.isEmpty(sqlCriteria)) {

			sql.append(" AND ").append(sqlCriteria);

		}
		validateIds(rpcMap.get("ID_LIST"));
		List<SqlParameter> list = getParameterList(rpcMap.get("ID_LIST"));
		sql.append(" AND "
				+ composeSQLForIdList(list, parameters, "SEM_CLIENT.GROUP_ID",
						"CHAR(32)"));

		// Here the policy mode is required, unlike the count and 7 queries, where BOOLEAN_1 makes
		// it optional.
		validateInteger(rpcMap.get("INTEGER"), new int[] { 0, 1 });
		parameters.add(rpcMap.get("INTEGER"));
		sql.append(" AND POLICY_MODE = ?");

		return sql.toString();

	}

	private static String createSemClientAm2Query(
			HashMap<String, SqlParameter> rpcMap, List<SqlParameter> parameters,
			List<SqlParameter> searchCriteria) throws ServerException {

		validateId(rpcMap.get("ID"));
		parameters.add(rpcMap.get("ID"));
		StringBuilder sql = new StringBuilder(querySemClient1()
				+ " and DOMAIN_ID = CONVERT(CHAR(32),?)");

		validateId(rpcMap.get("GROUP_ID"));
		parameters.add(rpcMap.get("GROUP_ID"));
		sql.append(" and GROUP_ID = CONVERT(CHAR(32),?) ");

		boolean hasPolicyMode = Boolean.parseBoolean(rpcMap.get("BOOLEAN_1")
				.getOptValue());
		if (hasPolicyMode) {
			validateInteger(rpcMap.get("INTEGER"), new int[] { 0, 1 });
			parameters.add(rpcMap.get("INTEGER"));
			sql.append(" and POLICY_MODE = ? ");
		}
		// order by
		validateBoolean(rpcMap.get("BOOLEAN"));
		boolean hasOrder = Boolean.parseBoolean(rpcMap.get("BOOLEAN")
				.getOptValue());
		if (hasOrder) {
			// A column name cannot be bound as a ? parameter. It is checked by
			// validateTableColumnName before it is concatenated into ORDER BY.
			String tableColumn = rpcMap.get("TABLE_COLUMN").getOptValue();
			validateTableColumnName(tableColumn);

			sql.append(" ORDER BY " + tableColumn);
		}

		return sql.toString();
	}

	private static String createSemClientCount1Query(
			HashMap<String, SqlParameter> rpcMap, List<SqlParameter> parameters,
			List<SqlParameter> searchCriteria) throws ServerException {

		validateId(rpcMap.get("ID"));
		parameters.add(rpcMap.get("ID"));
		StringBuilder sql = new StringBuilder(
				"select count(*) as CLIENT_ID from SEM_CLIENT where DELETED = 0 and DOMAIN_ID = CONVERT(CHAR(32),?)");

		String sqlCriteria = iterateSearchCriteria(1000, parameters,
				searchCriteria);
		if (!StringUtilities.isEmpty(sqlCriteria)) {

			sql.append(" AND ").append(sqlCriteria);
		}
		validateIds(rpcMap.get("ID_LIST"));
		List<SqlParameter> list = getParameterList(rpcMap.get("ID_LIST"));
		sql.append(" AND "
				+ composeSQLForIdList(list, parameters, "SEM_CLIENT.GROUP_ID",
						"CHAR(32)"));

		// PolicyMode is optional
		validateBoolean(rpcMap.get("BOOLEAN_1"));
		boolean hasPolicyMode = Boolean.parseBoolean(rpcMap.get("BOOLEAN_1")
				.getOptValue());
		if (hasPolicyMode) {
			validateInteger(rpcMap.get("INTEGER"), new int[] { 0, 1 });
			parameters.add(rpcMap.get("INTEGER"));
			sql.append(" AND POLICY_MODE = ?");

		}

		return sql.toString();

	}

	private static String createSemClientCount2Query(
			HashMap<String, SqlParameter> rpcMap, List<SqlParameter> parameters,
			List<SqlParameter> searchCriteria) throws ServerException {

		validateId(rpcMap.get("ID"));
		parameters.add(rpcMap.get("ID"));

		StringBuilder sql = new StringBuilder(querySemClientCount("*") + "AND ");
		validateId(rpcMap.get("GROUP_ID"));
		parameters.add(rpcMap.get("GROUP_ID"));
		sql.append("GROUP_ID = CONVERT(CHAR(32),?)");

		validateBoolean(rpcMap.get("BOOLEAN_1"));
		boolean hasPolicyMode = Boolean.parseBoolean(rpcMap.get("BOOLEAN_1")
				.getOptValue());
		if (hasPolicyMode) {
			validateInteger(rpcMap.get("INTEGER"), new int[] { 0, 1 });
			parameters.add(rpcMap.get("INTEGER"));
			sql.append(" and POLICY_MODE = ?");
		}

		return sql.toString();
	}

	private static String createSemClientCount3Query(
			HashMap<String, SqlParameter> rpcMap, List<SqlParameter> parameters,
			List<SqlParameter> searchCriteria) throws ServerException {

		validateBoolean(rpcMap.get("BOOLEAN"));
		boolean isUpperCase = Boolean.parseBoolean(rpcMap.get("BOOLEAN")
				.getOptValue());
		// When true, user names that differ only in case are counted once.
		String username = isUpperCase ? "DISTINCT UPPER(SEM_CLIENT.USER_NAME)"
				: "DISTINCT SEM_CLIENT.USER_NAME";

		validateId(rpcMap.get("ID"));
		parameters.add(rpcMap.get("ID"));

		validateId(rpcMap.get("GROUP_ID"));
		parameters.add(rpcMap.get("GROUP_ID"));

		String sqlQuery = queryRegisteredSemClientCount(username)
				+ "AND (SEM_CLIENT.COMPUTER_ID <> '') and SEM_CLIENT.GROUP_ID = CONVERT(CHAR(32),?)";

		return sqlQuery;
	}

	private static String createSemClientCount4Query(
			HashMap<String, SqlParameter> rpcMap, List<SqlParameter> parameters,
			List<SqlParameter> searchCriteria) throws ServerException {

		validateId(rpcMap.get("ID"));
		parameters.add(rpcMap.get("ID"));

		validateBoolean(rpcMap.get("BOOLEAN"));
		boolean hasGroup = Boolean.parseBoolean(rpcMap.get("BOOLEAN")
				.getOptValue());
		StringBuilder sql = new StringBuilder(
				queryRegisteredSemClientCount("DISTINCT SEM_CLIENT.COMPUTER_ID")
						+ "AND (SEM_CLIENT.COMPUTER_ID <> '') ");

		// GROUP_ID is read, validated and bound only when BOOLEAN is true. Otherwise the count
		// covers the whole domain.
		if (hasGroup) {
			validateId(rpcMap.get("GROUP_ID"));
			parameters.add(rpcMap.get("GROUP_ID"));
			sql.append(" and SEM_CLIENT.GROUP_ID = CONVERT(CHAR(32),?)");
		}

		return sql.toString();
	}

	private static String createSemClientCount5Query(
			HashMap<String, SqlParameter> rpcMap, List<SqlParameter> parameters,
			List<SqlParameter> searchCriteria) throws ServerException {

		validateId(rpcMap.get("COMPUTER_ID"));
		parameters.add(rpcMap.get("COMPUTER_ID"));

		validateId(rpcMap.get("GROUP_ID"));
		parameters.add(rpcMap.get("GROUP_ID"));

		// POLICY_MODE is fixed at 1 here. The parameters are COMPUTER_ID then GROUP_ID, in marker
		// order.
		return "SELECT count(1) from SEM_CLIENT where COMPUTER_ID = CONVERT(CHAR(32),?) AND GROUP_ID = CONVERT(CHAR(32),?) AND POLICY_MODE = 1 AND DELETED = 0";
	}

}
