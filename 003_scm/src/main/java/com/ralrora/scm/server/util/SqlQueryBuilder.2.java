package com.ralrora.scm.server.util;

import com.ralrora.scm.common.configobject.rpc.SqlParameter;
import com.ralrora.scm.server.publisher.compiler.Handler.LockdownHandler;
import com.ralrora.scm.util.LogUtility;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.TableNamesConstantsArray;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Class that contains the logic to build variant Sql Queries from the RPC call.
 */
public class SqlQueryBuilder
{
	// SYSTEMVIEW
	public static final HashMap<String, String> SYSTEMVIEW_COLUMNNAME_MAP = new HashMap<>();

	// TECHNOLOGYVIEW
	public static final HashMap<String, String> TECHNOLOGYVIEW_COLUMNNAME_MAP;

	// NETWORKVIEW
	public static final HashMap<String, String> NETWORKVIEW_COLUMNNAME_MAP;

	// DEFAULTVIEW
	public static final String DEFAULT_VIEW_SORT_COLNAME = "FLEXIBLE_COL_2";
	public static final HashMap<String, String> DEFAULTVIEW_COLUMNNAME_MAP;

	// STATUSVIEW
	public static final HashMap<String, String> STATUSVIEW_COLUMNNAME_MAP;

	/** Build the log query from the RPC parameters.
	 * @param rpcMap     The parameters of the RPC call, by key name
	 * @param parameters Receives the parameters to bind to the query, in order
	 * @return The SQL for the PreparedStatement.
	 * @throws ServerException
	 */
	private static String createLogTables1Query(HashMap<String, SqlParameter> rpcMap, List<SqlParameter> parameters) throws ServerException
	{
		validateInteger(rpcMap.get("INTEGER"), new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 });
		int logType = Integer.parseInt(rpcMap.get("INTEGER").getOptValue());
		String dataSource = LogUtility.getLogViewTableName(logType);
		String[] columns = LogUtility.getLogViewColumnNames(logType);

		validateInteger(rpcMap.get("INTEGER_3"), new int[] { 0, 1, 2 });
		int type = Integer.parseInt(rpcMap.get("INTEGER_3").getOptValue());
		int count = 0;
		boolean hasIds = false;
		boolean forLockDownEvents = false;

		if (type == 1)
		{
			validateLong(rpcMap.get("LONG"));
			validateBoolean(rpcMap.get("BOOLEAN"));
			hasIds = Boolean.parseBoolean(rpcMap.get("BOOLEAN").getOptValue());
			if (hasIds)
			{
				validateIds(rpcMap.get("ID_LIST"));
			}

			// BOOLEAN_2 is optional
			SqlParameter boolean2Parameter = rpcMap.get("BOOLEAN_2");

			if(boolean2Parameter != null)
			{
				validateBoolean(boolean2Parameter);
				forLockDownEvents = Boolean.parseBoolean(boolean2Parameter.getOptValue());
			}
			
		}
		else if (type == 2)
		{
			validateLong(rpcMap.get("LONG"));
			validateIds(rpcMap.get("LONG_1"));
			validateIds(rpcMap.get("INTEGER_1"));
			count = Integer.parseInt(rpcMap.get("INTEGER_1").getOptValue());

			for (int i = 0; i < count; i++)
			{
				// The addition conditions for SQL query
				validateString(rpcMap.get("Test" + i));
			}
		}

		validateBoolean(rpcMap.get("BOOLEAN_1"));
		boolean hasDomainId = Boolean.parseBoolean(rpcMap.get("BOOLEAN_1").getOptValue());
		if (hasDomainId)
		{
			validateId(rpcMap.get("DOMAIN_ID"));
		}

		validateBoolean(rpcMap.get("ORDER_BY"));
		boolean ascOrder = Boolean.parseBoolean(rpcMap.get("ORDER_BY").getOptValue());

		// Conditions for rules for making query
		Map<String, String> conditionNameMap = initConditionNameMap();

		// Value do not change over time
		Map<String, String> constantValueMap = initConstantConditionValueMap();

		// The max count of rows to return; 0 or less means no limit.
		validateInteger(rpcMap.get("INTEGER_2"));
		int countToDisplay = Integer.parseInt(rpcMap.get("INTEGER_2").getOptValue());

		StringBuilder sql = new StringBuilder("SELECT ");
		if (countToDisplay > 0)
		{
			sql.append(" top " + countToDisplay + " ");
		}
		for (int i = 0; i < columns.length; i++)
		{
			if (i > 0)
			{
				sql.append(",");
			}
			sql.append(dataSource + "." + columns[i]);
		}

		sql.append(" FROM " + dataSource);

		if (type == 1)
		{
			sql.append(" WHERE ");

			if (forLockDownEvents)
			{
				sql.append("( V_AGENT_BEHAVIOR_LOG.RULE_NAME = 'LockDown' OR V_AGENT_BEHAVIOR_LOG.RULE_NAME ='").append(LockdownHandler.RULE_NAME).append("') AND");
			}

			sql.append(" TIME_STAMP > ? ");
			parameters.add(rpcMap.get("LONG"));
			if (hasIds)
			{
				List<SqlParameter> list = getParameterList(rpcMap.get("ID_LIST"));
				sql.append("AND " + composeSQLForIdList(list, parameters, "GROUP_ID", "CHAR(32)"));
			}
		}
		else if (type == 2)
		{
			sql.append(" WHERE TIME_STAMP > ? AND TIME_STAMP < ? ");
			parameters.add(rpcMap.get("LONG"));
			parameters.add(rpcMap.get("LONG_1"));

			for (int i = 0; i < count; i++)
			{
				String con = rpcMap.get("Test" + i).getOptValue();
				String[] nameValue = con.split("=");
				String name = nameValue[0].trim();
				String value = nameValue[1].trim();

				sql.append(" AND ");

				sql.append(conditionNameMap.get(name.toUpperCase()));

				if (value.indexOf(",") < 0)
				{
					sql.append("=");
				}
				else
				{
					sql.append(" IN ");
				}

				String avalue = getConditionValue(value, constantValueMap);

				sql.append(avalue + " ");
			}
		}

		if (hasDomainId)
		{
			sql.append(" AND " + dataSource + ".DOMAIN_ID =CONVERT(CHAR(32),?)");
			parameters.add(rpcMap.get("DOMAIN_ID"));
		}

		SqlParameter eventIDParam = rpcMap.get("EVENT_ID");

		if(eventIDParam != null)
		{
			// The event id is bound both as the mask and as the value to match
			sql.append(" AND " + dataSource + ".EVENT_ID & ? = ?");
			parameters.add(eventIDParam);
			parameters.add(eventIDParam);
		}

		String order = ascOrder ? " ASC" : " DESC";
		sql.append(" ORDER BY " + dataSource + "." + LogUtility.getSortColumn(dataSource) + order);

		return sql.toString();
	}

	private static String createLogTables2Query(HashMap<String, SqlParameter> rpcMap, List<SqlParameter> parameters) throws ServerException
	{
		validateIds(rpcMap.get("ID_LIST"));
		List<SqlParameter> policyIds = getParameterList(rpcMap.get("ID_LIST"));
		parameters.addAll(policyIds);

		StringBuilder sql = new StringBuilder("SELECT ");
		for (int i = 0; i < TableNamesConstantsArray.getServerPolicyLogDatabaseColumnsLength(); i++)
		{
			if (i > 0)
			{
				sql.append(",");
			}
			sql.append(TableNamesConstantsArray.getServerPolicyLogDatabaseColumnsByIndex(i));
		}
		sql.append(" FROM V_SERVER_POLICY_LOG WHERE " + getInClause("OBJECT_ID", policyIds.size()));
		sql.append(" ORDER BY " + LogUtility.getSortColumn("V_SERVER_POLICY_LOG") + " DESC");

		return sql.toString();
	}

	private static String createLogTables3Query(HashMap<String, SqlParameter> rpcMap, List parameters) throws ServerException
	{
		validateIds(rpcMap.get("ID_LIST"));
		List policyIds = getParameterList(rpcMap.get("ID_LIST"));
		String objectType = "";
		SqlParameter spPdomain = rpcMap.get("DOMAIN_ID");
		if (policyIds.size() > 0)
		{
			objectType = IdentityHelper.getTypeForId(((SqlParameter) policyIds.get(0)).getOptValue());
		}

		if ("SemSite".equalsIgnoreCase(objectType))
		{
			objectType = "SemServerList";
		}

		int count = ScmProperties.getInt("scm.server.log.retrieve.count", 100);
		StringBuilder sql = new StringBuilder("SELECT TOP " + count + " ");
		for (int i = 0; i < TableNamesConstantsArray.getServerPolicyLogDatabaseColumnsLength(); i++)
		{
			if (i > 0)
			{
				sql.append(",");
			}
			sql.append(TableNamesConstantsArray.getServerPolicyLogDatabaseColumnsByIndex(i));
		}
		sql.append(" FROM V_SERVER_POLICY_LOG");
		sql.append(" WHERE OBJECT_ID IN (SELECT ID FROM IDENTITY_MAP");
		sql.append("       WHERE (DELETED IS NULL OR DELETED = 0) ");
		if ("AdminDefinedScan".equalsIgnoreCase(objectType) || "MacAdminDefinedScan".equalsIgnoreCase(objectType) ||"LinuxAdminDefinedScan".equalsIgnoreCase(objectType))
		{
			sql.append("      AND (TYPE='AdminDefinedScan' OR TYPE='MacAdminDefinedScan' OR TYPE='LinuxAdminDefinedScan')");
		}
		else
		{
			sql.append("      AND TYPE='" + objectType + "'");
		}
		if(spPdomain != null)
		{
			sql.append("   AND DOMAIN_ID=CONVERT(CHAR(32),?)");
			parameters.add(spPdomain);
		}
		sql.append(") ORDER BY " + LogUtility.getSortColumn("V_SERVER_POLICY_LOG") + " DESC");
		return sql.toString();
	}

	/** Counts the lockdown events of the given groups after the given time stamp */
	private static String createLogTablesCount1Query(HashMap<String, SqlParameter> rpcMap, List<SqlParameter> parameters) throws ServerException
	{
		validateInteger(rpcMap.get("INTEGER"), new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 });

		int logType = Integer.parseInt(rpcMap.get("INTEGER").getOptValue());
		String dataSource = LogUtility.getLogViewTableName(logType);
		String[] columns = LogUtility.getLogViewColumnNames(logType);

		validateLong(rpcMap.get("LONG"));
		validateIds(rpcMap.get("ID_LIST"));
		validateBoolean(rpcMap.get("BOOLEAN"));
		boolean hasDomainId = Boolean.parseBoolean(rpcMap.get("BOOLEAN").getOptValue());

		if (hasDomainId)
		{
			validateId(rpcMap.get("DOMAIN_ID"));
		}

		StringBuilder sql = new StringBuilder("SELECT COUNT(*) ");
		for (int i = 0; i < columns.length; i++)
		{
			if (i > 0)
			{
				sql.append(", '1' ");
			}
			sql.append(columns[i]);
		}

		sql.append(" FROM " + dataSource);

		if (hasDomainId)
		{
			sql.append(" WHERE " + dataSource + ".DOMAIN_ID = CONVERT(CHAR(32),?) ");
			parameters.add(rpcMap.get("DOMAIN_ID"));
		}

		List<SqlParameter> groupIds = getParameterList(rpcMap.get("ID_LIST"));

		String word = hasDomainId ? " AND " : " WHERE ";

		sql.append(word).append("(V_AGENT_BEHAVIOR_LOG.RULE_NAME = 'LockDown' OR V_AGENT_BEHAVIOR_LOG.RULE_NAME ='").append(LockdownHandler.RULE_NAME).append("') and ")
				.append(getInClause("V_AGENT_BEHAVIOR_LOG.GROUP_ID", groupIds.size())).append(" and V_AGENT_BEHAVIOR_LOG.TIME_STAMP > ?");

		parameters.addAll(groupIds);
		parameters.add(rpcMap.get("LONG"));

		return sql.toString();
	}

	private static String createSemAgent1Query(HashMap<String, SqlParameter> rpcMap, List<SqlParameter> parameters) throws ServerException
	{
		validateId(rpcMap.get("ID"));
		parameters.add(rpcMap.get("ID"));

		validateStrings(rpcMap.get("STRING_LIST"));
		List<SqlParameter> sList = getParameterList(rpcMap.get("STRING_LIST"));
		parameters.addAll(sList);

		validateBoolean(rpcMap.get("BOOLEAN"));
		boolean hasOnoff = Boolean.parseBoolean(rpcMap.get("BOOLEAN").getOptValue());

		StringBuilder sql = new StringBuilder("select PATTERN.VERSION,PATTERN.PATTERN_TYPE " + " from SEM_AGENT SA with (NOLOCK) "
				+ " INNER JOIN SEM_CONTENT with (NOLOCK)" + " ON SA.AGENT_ID=SEM_CONTENT.AGENT_ID " + " INNER JOIN PATTERN with (NOLOCK)" + " ON SEM_CONTENT.PATTERN_IDX=PATTERN.PATTERN_IDX "
				+ " where SA.DELETED = 0 AND PATTERN.DELETED = 0 AND SEM_CONTENT.DELETED = 0 AND SA.AGENT_ID=? AND " + getInClause("PATTERN.PATTERN_TYPE", sList.size()));

		if (hasOnoff)
		{
			sql.append(" AND (" + "(( SA.MAJOR_VERSION = 11 AND SA.FIREWALL_ONOFF not in (2, 127)) OR (SA.MAJOR_VERSION = 12 AND SA.MINOR_VERSION = 0 AND SA.FIREWALL_ONOFF not in (2, 127)) OR (SA.MAJOR_VERSION = 12 AND SA.MINOR_VERSION > 0 AND SA.CIDS_DRV_ONOFF not in (2, 127)) OR (SA.MAJOR_VERSION > 12 AND SA.CIDS_DRV_ONOFF not in (2, 127))"
					+ "))");
		}

		sql.append(" ORDER BY PATTERN.TIME_STAMP DESC");

		return sql.toString();
	}

	private static String createSemAgent2Query(HashMap<String, SqlParameter> rpcMap, List<SqlParameter> parameters) throws ServerException
	{
		validateId(rpcMap.get("ID"));
		parameters.add(rpcMap.get("ID"));

		// Only agents whose AP_ONOFF is 0, 1, 3 or 4
		return "select PATTERN.VERSION " + " from SEM_AGENT with (NOLOCK) " + " INNER JOIN PATTERN with (NOLOCK)" + " ON SEM_AGENT.PATTERN_IDX=PATTERN.PATTERN_IDX "
				+ " WHERE PATTERN.DELETED = 0 AND SEM_AGENT.DELETED = 0 AND SEM_AGENT.AP_ONOFF IN (0,1,3,4) " + " AND SEM_AGENT.AGENT_ID=?";
	}

	/** Check in the colName_Map and return the column name associated with the
	 * the sortColKey key; if not found in the map, return the default column name
	 * passed.
	 */
	private static String getOrderByColName(String sortColKey, HashMap<String, String> colName_Map, String defaultColName)
	{
		String orderByColName = colName_Map.get(sortColKey);

		if (orderByColName == null || orderByColName.length() == 0)
		{
			orderByColName = defaultColName;
		}

		return orderByColName;
	}

	/** This method is used for dynamic ordering of the columns which may have
	 * aliases in the SELECT statement. This method will parse the given column
	 * name string and generate the columns list (comma separated).
	 *
	 * @param orderByColName
	 *            Column name string possibly comprising multiple columns in the
	 *            order of sorting e.g="col1,col2.."
	 * @param isAscending
	 *            sort order
	 * @param targetSql
	 *            StringBuilder for query How this works: This method shall parse
	 *            the column name string to generate individual column names. eg.
	 *            name string="col1,col2". This will then be parsed to retrieve
	 *            "col1" & "col2" And generated string shall be "col1 asc, col2
	 *            asc" or "col1 desc, col2 desc"
	 */
	private static void addDynamicSortOrder2Sql(String orderByColName, boolean isAscending, StringBuilder targetSql)
	{
		String ascDescStr = isAscending ? " ASC " : " DESC ";

		String[] orderByClauses = StringUtilities.parse(orderByColName, ",");

		StringBuffer sortOrder = new StringBuffer();
		for (String orderByClause : orderByClauses)
		{
			StringUtilities.appendToBuffer(sortOrder, orderByClause + ascDescStr);
		}

		targetSql.append(sortOrder);
	}

}
