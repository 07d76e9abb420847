package com.ralrora.scm.server.util;

import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.rpc.SqlParameter;
import com.ralrora.scm.util.Utility;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Builds SQL query text for a range of request types. Each request type is
 * dispatched to a matching builder method.
 */
public class SqlQueryBuilder
{
    public static String buildupSqlQuery(int queryType, RpcData rpc, List<SqlParameter> paramList) 
	throws ServerException 
    {
	return buildupSqlQuery(queryType, rpc, paramList, null);
    }

    /**
     * Returns SQL text whose '?' placeholders match, in order, the values this call appends to
     * paramList. The caller must bind paramList exactly in that order. Values already in paramList
     * stay ahead of the new ones. adminID reaches only cases 602-604, 807, 809, 810, 1005 and
     * 1100.
     */
    public static String buildupSqlQuery(int queryType, RpcData rpc, List<SqlParameter> paramList, final String adminID) 
	throws ServerException 
    {
	HashMap<String, SqlParameter> rpcMap = getRpcMap(rpc);
	List<SqlParameter> searchCriteria = getRpcSearchCriteria(rpc);
	
	
	// Debug logging is wrapped so that any exception while printing the request is only printed
	// and ignored. Query building still goes ahead.
	try {

	    ServerLogger.debugThreadFine("..............................");
	    ServerLogger.debugThreadFine("SqlQueryBuilder:queryType: " + queryType);

	    ServerLogger.debugThreadFine("SqlQueryBuilder:rpc: "+rpc.getString()); 
	    Set<Map.Entry<String, SqlParameter>> entrySet = rpcMap.entrySet();
	    Iterator<Map.Entry<String, SqlParameter>> it =  entrySet.iterator();
	    while(it.hasNext()) 
	    {
		Map.Entry<String, SqlParameter> entry = it.next();
		ServerLogger.debugThreadFine("SqlQueryBuilder:rpcMap: "+entry.getKey()+" "+entry.getValue().toString());
	    }

	    // Search criteria are logged here, but only the SemApplication and SemClient builders that
	    // take them use them.
	    for(int i=0; i<searchCriteria.size(); i++)
	    {
		ServerLogger.debugThreadFine("SqlQueryBuilder:searchCriteria["+i+"]: "+searchCriteria.get(i).getString());
	    }
	    ServerLogger.debugThreadFine("---------------------------");
	    
	}
	catch(Exception ex)
	{
	    ex.printStackTrace();
	}
		
	switch(queryType)
	{
	case 1:          return createAlerts1Query(rpcMap, paramList);
	case 100:        return createBasicMetadata1Query(rpcMap, paramList);
	case 200:        return createComputerApplication1Query(rpcMap, paramList);
	case 300:        return createGeneric1Query(rpcMap, paramList);
	case 301:        return createGupList1Query(rpcMap, paramList);
	case 400:        return createIdentityMap1Query();
	case 401:        return createIdentityMap2Query(rpcMap, paramList);
	case 402:        return createIdentityMap3Query(rpcMap, paramList);
	case 500:        return createLanDeviceExcluded1Query(rpcMap, paramList);
	case 525:        return createLanDeviceDetected1Query(rpcMap, paramList);
	case 550:        return createLogTables1Query(rpcMap, paramList);
	case 551:        return createLogTables2Query(rpcMap, paramList);
	case 552:        return createLogTables3Query(rpcMap, paramList);
	case 570:        return createLogTablesCount1Query(rpcMap, paramList);
	case 600:        return createSemAgent1Query(rpcMap, paramList);
	case 601:        return createSemAgent2Query(rpcMap, paramList);
	case 602:        return createSemAgent3Query(rpcMap, paramList, adminID);
	case 603:        return createSemAgent4Query(rpcMap, paramList, adminID);
	case 604:        return createSemAgent5Query(rpcMap, paramList, adminID);
	case 605:        return createSemAgent6Query(rpcMap, paramList);
	case 606:        return createSemAgent7Query(rpcMap, paramList);
	case 700:        return createSemApplication1Query(rpcMap, paramList, searchCriteria);
	case 701:        return createSemApplication2Query(rpcMap, paramList, searchCriteria);
	case 750:        return createSemApplicationCount1Query(rpcMap, paramList, searchCriteria);
	case 800:        return createSemClient1Query(rpcMap, paramList, searchCriteria);
	case 801:        return createSemClient2Query(rpcMap, paramList, searchCriteria);
	case 802:        return createSemClient3Query(rpcMap, paramList, searchCriteria);
	case 803:        return createSemClient4Query(rpcMap, paramList, searchCriteria);
	case 804:        return createSemClient5Query(rpcMap, paramList);
	case 805:        return createSemClient6Query(rpcMap, paramList, searchCriteria);
	case 806:        return createSemClient7Query(rpcMap, paramList, searchCriteria);
	case 807:        return createSemClient8Query(rpcMap, paramList, adminID);
	case 808:        return createSemClient9Query(rpcMap, paramList);
	case 809:        return createSemClient10Query(rpcMap, paramList, adminID);
	case 810:        return createSemClient11Query(rpcMap, paramList, adminID);
	case 900:        return createSemClientAm1Query(rpcMap, paramList, searchCriteria);
	case 901:        return createSemClientAm2Query(rpcMap, paramList, searchCriteria);
	case 1000:       return createSemClientCount1Query(rpcMap, paramList, searchCriteria);
	case 1001:       return createSemClientCount2Query(rpcMap, paramList, searchCriteria);
	case 1002:       return createSemClientCount3Query(rpcMap, paramList, searchCriteria);
	case 1003:       return createSemClientCount4Query(rpcMap, paramList, searchCriteria);
	case 1004:       return createSemClientCount5Query(rpcMap, paramList, searchCriteria);
	case 1005:       return createSemClientCount6Query(rpcMap, paramList, adminID);
	case 1100:       return createSemComputer1Query(rpcMap, paramList, adminID);
	case 1101:       return createSemComputer2Query(rpcMap, paramList);
	case 1102:       return createSemComputer3Query(rpcMap, paramList);
	case 1103:       return createSemComputerOsNamesQuery(rpcMap, paramList);
	case 1200:       return createSerialNumber1Query(rpcMap, paramList);
	case 1300:       return createVirus1Query(rpcMap, paramList);
	case 1400:       return createVirusCategory1Query(rpcMap, paramList);
	case 1500:       return createHppViewAllQuery(rpcMap, paramList);
	case 1501:       return createHppViewWatchedApp(rpcMap, paramList);
	case 1502:       return createHppViewRequestedApp(rpcMap, paramList);
	case 1600:       return createHypervisorPatternQuery(rpcMap, paramList);
	case 1700:       return  createFingerprintListQuery();

	default:
            // An unknown queryType throws before any value is appended to paramList.
            throw new ServerException(303431680, 42);
	}
    }

    private static String createHypervisorPatternQuery(HashMap<String, SqlParameter> rpcMap, List<SqlParameter> paramList) 
	throws ServerException 
    {
	final StringBuilder sql = new StringBuilder("select * from HYPERVISOR_PATTERN");
	return sql.toString();
    }


    /**
     * ID is appended twice because it fills two placeholders: DOMAIN_ID in the first branch and
     * SERVERGROUP_IDX in the second. Both appends must happen before composeSQLForIdList runs
     * during string building, because that call appends the group ids last, matching their
     * position in the text. If ID_LIST fails validation, the two ID entries are already in
     * paramList.
     */
    private static String createHppViewAllQuery(HashMap<String, SqlParameter> rpcMap, List<SqlParameter> paramList) 
	throws ServerException 
    {
	validateId(rpcMap.get("ID"));
	paramList.add(rpcMap.get("ID"));
	paramList.add(rpcMap.get("ID"));

	validateIds(rpcMap.get("ID_LIST"));
	List<SqlParameter> clientGroupIds = getParameterList(rpcMap.get("ID_LIST"));

	// The first branch labels SHA1 rows as HASH_TYPE 1. This matches the CASE below, where type 1
	// compares APP_HASH with SHA1 and type 2 with SHA2. UNION drops rows that repeat across the
	// two branches.
	final StringBuilder sql = new StringBuilder(
	    "select distinct sa.APPLICATION_PATH as FILEPATH, sa.SHA1 as APP_HASH , sa.COMPANY_NAME," +
            "sa.APPLICATION_NAME as APP_NAME, sa.VERSION as APP_VERSION," +
	    "sa.FILE_SIZE,1 as HASH_TYPE, sa.SHA2 as ALT_HASH " +
	    "from SEM_APPLICATION sa where sa.DELETED=0 and sa.SHA1 is not null and sa.SHA2 is not NULL and sa.SHA1 != '' and sa.SHA2 != '' and " +
	    "sa.DOMAIN_ID =CONVERT(CHAR(32),?)  " +
	    "UNION " +
	    "select distinct a.FILEPATH, h.APP_HASH, h.COMPANY_NAME, h.APP_NAME, h.APP_VERSION, h.FILE_SIZE, h.HASH_TYPE," +
            "case h.HASH_TYPE when 1 then (select distinct(SHA2) from SEM_APPLICATION s where s.SHA1!=null and s.SHA2!=NULL and s.SHA1=h.APP_HASH and h.APP_HASH!='' and s.checksum!='00000000000000000000000000000000') " +
	    "when 2 then (select distinct(SHA1) from SEM_APPLICATION s where s.SHA1!=null and s.SHA2!=NULL and s.SHA2=h.APP_HASH and h.APP_HASH!='' and s.checksum!='00000000000000000000000000000000') " +
	    "else '' end as ALT_HASH  " +
	    "from ALERTS a inner join HPP_APPLICATION h on a.HPP_APP_IDX=h.APP_IDX " +
	    "where a.DELETED=0 and a.SERVERGROUP_IDX =?  " +
	    "and a.FILEPATH!='' and h.APP_HASH!='' and " + composeSQLForIdList(clientGroupIds, paramList, "a.CLIENTGROUP_IDX", "CHAR(32)")
	    );
	
	return sql.toString();
    }

    /**
     * Same layout and parameter order as createHppViewAllQuery, narrowed to INTERESTING=1
     * applications and ALERT_IDX=6 alerts.
     */
    private static String createHppViewWatchedApp(HashMap<String, SqlParameter> rpcMap, List<SqlParameter> paramList) 
	throws ServerException 
    {
	validateId(rpcMap.get("ID"));
	paramList.add(rpcMap.get("ID"));
	paramList.add(rpcMap.get("ID"));

	validateIds(rpcMap.get("ID_LIST"));
	List<SqlParameter> clientGroupIds = getParameterList(rpcMap.get("ID_LIST"));

	final StringBuilder sql = new StringBuilder(
	    "select distinct sa.APPLICATION_PATH as FILEPATH, sa.SHA1 as APP_HASH, sa.COMPANY_NAME," +
            "sa.APPLICATION_NAME as APP_NAME, sa.VERSION as APP_VERSION," +
	    "sa.FILE_SIZE,1 as HASH_TYPE, sa.SHA2 as ALT_HASH " +
	    "from SEM_APPLICATION sa where sa.DELETED=0 and sa.INTERESTING=1 and sa.SHA1 is not null and sa.SHA2 is not NULL and sa.SHA1 != '' and sa.SHA2 != '' and " +
	    "sa.DOMAIN_ID =CONVERT(CHAR(32),?)  " +
	    "UNION " +
	    "select distinct a.FILEPATH, h.APP_HASH, h.COMPANY_NAME, h.APP_NAME, h.APP_VERSION, h.FILE_SIZE, h.HASH_TYPE, " +
	    "case h.HASH_TYPE when 1 then (select distinct(SHA2) from SEM_APPLICATION s where s.SHA1!=null and s.SHA2!=NULL and s.SHA1=h.APP_HASH and h.APP_HASH!='' and s.checksum!='00000000000000000000000000000000') " +
	    "when 2 then (select distinct(SHA1) from SEM_APPLICATION S where s.SHA1!=null and s.SHA2!=NULL and S.SHA2=H.APP_HASH and h.APP_HASH!='' and s.checksum!='00000000000000000000000000000000' ) " +
	    "else '' end as ALT_HASH  " +
	    "from ALERTS a inner join HPP_APPLICATION h on a.HPP_APP_IDX=h.APP_IDX " +
	    "where a.ALERT_IDX=6 and a.DELETED=0 and a.SERVERGROUP_IDX = ?  " +
	    "and a.FILEPATH!='' and h.APP_HASH!='' and " + composeSQLForIdList(clientGroupIds, paramList, "a.CLIENTGROUP_IDX", "CHAR(32)")
	    );
	
	return sql.toString();
    }

    /**
     * Only one ID is appended because this query has a single SERVERGROUP_IDX placeholder and no
     * SEM_APPLICATION branch. The inner joins keep only alerts that also have HPP_ALERTS and VIRUS
     * rows.
     */
    private static String createHppViewRequestedApp(HashMap<String, SqlParameter> rpcMap, List<SqlParameter> paramList) 
	throws ServerException
    {
	validateId(rpcMap.get("ID"));
	paramList.add(rpcMap.get("ID"));

	validateIds(rpcMap.get("ID_LIST"));
	List<SqlParameter> clientGroupIds = getParameterList(rpcMap.get("ID_LIST"));

	final StringBuilder sql = new StringBuilder(
	    "select distinct a.FILEPATH, h.APP_HASH, h.COMPANY_NAME, h.APP_NAME, h.APP_VERSION, h.FILE_SIZE, h.HASH_TYPE, " +
	    "case h.HASH_TYPE when 1 then (select distinct(SHA2) from SEM_APPLICATION s where s.SHA1!=null and s.SHA2!=NULL and s.SHA1=h.APP_HASH and h.APP_HASH!='' and s.checksum!='00000000000000000000000000000000') " +
	    "when 2 then (select distinct(SHA1) from SEM_APPLICATION S where s.SHA1!=null and s.SHA2!=NULL and S.SHA2=H.APP_HASH and h.APP_HASH!='' and s.checksum!='00000000000000000000000000000000') " +
	    "else '' end as ALT_HASH  " +
	    "from ALERTS a inner join HPP_APPLICATION h on a.HPP_APP_IDX=h.APP_IDX " +
	    "inner join HPP_ALERTS HA on a.IDX=HA.IDX inner join VIRUS V on a.VIRUSNAME_IDX=V.VIRUSNAME_IDX " +
	    "where a.ALERT_IDX=7 AND HA.WHITELIST_REASON=102 and a.DELETED=0 and a.SERVERGROUP_IDX = ?  " +
	    "and a.FILEPATH!='' and h.APP_HASH!='' and " + composeSQLForIdList(clientGroupIds, paramList, "a.CLIENTGROUP_IDX", "CHAR(32)")
	    );
	
	return sql.toString();
    }

    private static String createAlerts1Query(HashMap<String, SqlParameter> rpcMap, List<SqlParameter> paramList) 
	throws ServerException 
    {
	validateId(rpcMap.get("ID"));
	paramList.add(rpcMap.get("ID"));

	validateIds(rpcMap.get("ID_LIST"));
	List<SqlParameter> clientGroupIds = getParameterList(rpcMap.get("ID_LIST"));

	final StringBuilder sql = new StringBuilder(
	    "select distinct a.FILEPATH, h.APP_HASH, h.COMPANY_NAME, h.APP_NAME, h.APP_VERSION, h.FILE_SIZE, " +
            "h.HASH_TYPE from ALERTS a inner join HPP_APPLICATION h on a.HPP_APP_IDX=h.APP_IDX " +
	    "where a.SOURCE='Heuristic Scan' " +
	    "and a.DELETED=0 " +
	    "and a.SERVERGROUP_IDX = ? and " + composeSQLForIdList(clientGroupIds, paramList, "a.CLIENTGROUP_IDX", "CHAR(32)")
	    
	    );
	
	return sql.toString();
    }

    private static String createBasicMetadata1Query(HashMap<String, SqlParameter> rpcMap, List<SqlParameter> paramList) 
	throws ServerException 
    {
	validateIds(rpcMap.get("ID_LIST"));
	List<SqlParameter> ids = getParameterList(rpcMap.get("ID_LIST"));

	return "SELECT ID, CHECKSUM FROM BASIC_METADATA" + 
	    " where " + composeSQLForIdList(ids, paramList, "ID", "CHAR(32)");
    }

    /**
     * All three inputs are validated before anything is appended, so a rejected request leaves
     * paramList unchanged.
     */
    private static String createComputerApplication1Query(HashMap<String, SqlParameter> rpcMap, List<SqlParameter> paramList) 
	throws ServerException 
    {
	validateId  (rpcMap.get("ID"));
	validateId  (rpcMap.get("DOMAIN_ID"));
	validateIds (rpcMap.get("ID_LIST"));

	paramList.add(rpcMap.get("ID"));
	paramList.add(rpcMap.get("DOMAIN_ID"));

	List<SqlParameter> ids = getParameterList(rpcMap.get("ID_LIST"));

	// Placeholder order is ID for APP_HASH, DOMAIN_ID, then the group ids. Client data is returned
	// under application column names, with constants filling the remaining columns.
	return "select distinct " +
	    "' ' as DOMAIN_ID, " +
	    "ca.GROUP_ID as APP_HASH, " +
	    "client.COMPUTER_NAME as APPLICATION_NAME, " +
	    "client.COMPUTER_DOMAIN_NAME as APPLICATION_PATH, " +
	    "client.DESCRIPTION as APP_DESCRIPTION, " +
	    "map.NAME as CHECKSUM, " +
	    "0 as FILE_SIZE, " +
	    "' ' as VERSION, " +
	    "0 as LAST_MODIFY_TIME, " +
	    "0 as USN, " +
	    "0 as TIME_STAMP, " +
	    "0 as DELETED " +
	    "from COMPUTER_APPLICATION ca, SEM_CLIENT client, IDENTITY_MAP map " +
	    "where client.COMPUTER_ID = ca.COMPUTER_ID " +
	    "and ca.LOCATION_ID = map.ID " + 
	    " and client.deleted = 0 " +
	    "and ca.APP_HASH = ? and ca.DOMAIN_ID = CONVERT(CHAR(32),?) and " + composeSQLForIdList(ids, paramList, "CA.GROUP_ID", "CHAR(32)");
    }

    private static String createGeneric1Query(HashMap<String, SqlParameter> rpcMap, List<SqlParameter> paramList) 
	throws ServerException 
    {
	// TABLE_NAME holds a column-style key, not a table. "COMPUTER_ID" selects SEM_COMPUTER and
	// COMPUTER_NAME; any other value selects IDENTITY_MAP and NAME. If TABLE_NAME is absent or has
	// a null value, this throws NullPointerException.
	String type = rpcMap.get("TABLE_NAME").getOptValue();
	String tableName = type.equals("COMPUTER_ID") ? 
	    "SEM_COMPUTER" : "IDENTITY_MAP";

	String fieldNameTableColumnValue = type.equals("COMPUTER_ID") ? 
	    "COMPUTER_NAME" : 
	    "NAME";
	
	validateOperator(rpcMap.get("TABLE_COLUMN_VALUE"));
	validateString  (rpcMap.get("TABLE_COLUMN_VALUE"));

	paramList.add(rpcMap.get("TABLE_COLUMN_VALUE"));

	// The operator is inserted into the SQL text rather than bound, so it is read only after
	// validateOperator has run on the same parameter.
	String operator = rpcMap.get("TABLE_COLUMN_VALUE").getOptOpeartor();


	StringBuilder sql = new StringBuilder(
	    "SELECT ID" + 
	    " FROM " + tableName + 
	    " WHERE " + fieldNameTableColumnValue + " " + operator + " ?");
	
	// The condition string for this type is split on whitespace, and each token becomes an ORed
	// bound "TYPE = ?". For example, "A B" appends " AND (TYPE = ? OR TYPE = ?)" and two STRING
	// parameters, after the column value parameter. A type with no entry adds no TYPE filter.
	HashMap<String, String> hash = initLogConditionHash();
	Object conditions = hash.get(type);

	if (conditions != null)
	{
	    sql.append(" AND (");
	    StringTokenizer types = new StringTokenizer((String)conditions);

	    int index = 0;
	    while (types.hasMoreTokens())
	    {
		if (index > 0)
		{
		    sql.append(" OR ");
		}

		sql.append("TYPE = ?");

		paramList.add(Utility.createSqlParameter("STRING", Integer.valueOf(24), null, types.nextToken()));

		index++;
	    }

	    sql.append(")");
	}

	return sql.toString();
    }

    private static String createGupList1Query(HashMap<String, SqlParameter> rpcMap, List<SqlParameter> paramList) 
	throws ServerException 
    {
	validateId(rpcMap.get("ID"));

	paramList.add(rpcMap.get("ID"));

	return "select COMPUTER_ID" +
	    " from GUP_LIST" +
	    " where DELETED = 0" +
	    " and COMPUTER_ID = ?";
    }

    private static String createIdentityMap1Query() 
    {
	return "SELECT ID, NAME FROM IDENTITY_MAP";
    }

    private static String createIdentityMap2Query(HashMap<String, SqlParameter> rpcMap, List<SqlParameter> paramList) 
	throws ServerException 
    {
	validateId(rpcMap.get("ID"));
	paramList.add(rpcMap.get("ID"));

	// Rows with a null DOMAIN_ID are returned for every domain.
	return "SELECT ID, NAME FROM IDENTITY_MAP" + 
	    " WHERE " + 
	    "DOMAIN_ID = CONVERT(CHAR(32),?) OR " +
	    "DOMAIN_ID IS NULL";
    }

    private static String createIdentityMap3Query(HashMap<String, SqlParameter> rpcMap, List<SqlParameter> paramList) 
	throws ServerException 
    {
	validateId(rpcMap.get("ID"));
	paramList.add(rpcMap.get("ID"));

	return "SELECT NAME FROM IDENTITY_MAP" + 
	    " WHERE " + 
	    "ID = CONVERT(CHAR(32),?)";
    }

    private static String createLanDeviceExcluded1Query(HashMap<String, SqlParameter> rpcMap, List<SqlParameter> paramList) 
	throws ServerException 
    {
	validateId(rpcMap.get("ID"));
	paramList.add(rpcMap.get("ID"));
		
	return "select " +
	    "EXCLUDED_ID, " +
	    "HASH, " +
	    "EXCLUDE_MODE, " +
	    "MAC_ADDRESS, " +
	    "IP_ADDRESS, " +
	    "SUBNET_MASK, " +
	    "IP_RANGE_START, " +
	    "IP_RANGE_END, " +
	    "USN, " +
	    "TIME_STAMP, " +
	    "DELETED" + 
	    " from LAN_DEVICE_EXCLUDED" +
	    " where DELETED = 0" +
	    " and HASH = ?";
    }

    /**
     * DOMAIN_ID is optional and is not validated. The group ids are appended while the text is
     * built, and the domain id after them, matching placeholder order.
     */
    private static String createLanDeviceDetected1Query(HashMap<String, SqlParameter> rpcMap, List paramList) 
	throws ServerException
    {
        SqlParameter domainId = rpcMap.get("DOMAIN_ID");

	// Get the group ids
	validateIds(rpcMap.get("ID_LIST"));
	List groupIds = getParameterList(rpcMap.get("ID_LIST"));

	StringBuffer sqlQuery = new StringBuffer()
	    .append("SELECT DISTINCT L.IP_ADDRESS, COM.OPERATION_SYSTEM ")
	    .append("FROM ").append("LAN_DEVICE_DETECTED")
	    .append(" L, ").append("SEM_COMPUTER")
	    .append(" COM INNER JOIN SEM_AGENT as SA on COM.COMPUTER_ID=SA.COMPUTER_ID ")
	    .append("WHERE L.COMPUTER_ID = COM.COMPUTER_ID AND L.DELETED = 0 ")
	    .append("AND COM.DELETED = 0 AND ")
            .append(" ").append(composeSQLForIdList(groupIds, paramList, "SA.GROUP_ID", "CHAR(32)")).append(" ")
	    .append("AND L.MAC_ADDRESS NOT IN (")
	    .append(" SELECT MAC_ADDR1 FROM SEM_COMPUTER WHERE MAC_ADDR1 IS NOT NULL ")
	    .append("UNION ALL SELECT MAC_ADDR2 FROM SEM_COMPUTER WHERE MAC_ADDR2 IS NOT NULL ")
	    .append("UNION ALL SELECT MAC_ADDR3 FROM SEM_COMPUTER WHERE MAC_ADDR3 IS NOT NULL ")
	    .append("UNION ALL SELECT MAC_ADDR4 FROM SEM_COMPUTER WHERE MAC_ADDR4 IS NOT NULL")
	    .append(") AND NOT EXISTS (")
	    .append("SELECT * FROM ").append("LAN_DEVICE_EXCLUDED")
	    .append(" E WHERE ")
	    .append("L.HASH = E.HASH AND E.DELETED = 0 ")
	    .append(" AND ")
	    .append("((E.EXCLUDE_MODE = 0 AND E.MAC_ADDRESS = L.MAC_ADDRESS) ")
	    .append(" OR ")
	    .append("(E.EXCLUDE_MODE = 1 AND E.IP_ADDRESS = L.IP_ADDRESS) ")
	    .append(" OR ")
	    .append("(E.EXCLUDE_MODE = 2 AND L.IP_ADDRESS >= E.IP_RANGE_START AND ")
	    .append("L.IP_ADDRESS <= E.IP_RANGE_END) ")
	    .append(" )) ");

	if (domainId != null) {
	    // bound as a parameter instead of being concatenated into the text
	    sqlQuery.append(" AND COM.DOMAIN_ID = CONVERT(CHAR(32),?) ");
	    paramList.add(domainId);
	}

	// ORDER BY must stay last, after the optional domain clause.
	sqlQuery.append("ORDER BY L.IP_ADDRESS");

	return sqlQuery.toString();
    }
}
