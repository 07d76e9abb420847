/*
 * Turns an RpcData request into SQL text for a prepared statement, picking one builder method per
 * numeric query type. buildupSqlQuery flattens the request into a map keyed by parameter name,
 * plus a separate list of SEARCH_CRITERIA entries, and each builder validates the entries it reads
 * before it appends SQL fragments. Every builder appends bind values to the caller's list in
 * exactly the order its '?' placeholders appear in the text, so a placeholder and its bind must
 * always be changed together. Shared helpers build IN lists, which become inlined literals when a
 * list is very long, turn search criteria into WHERE conditions, and pick ORDER BY expressions
 * from the static per-view maps. Any validation failure surfaces as a ServerException carrying
 * INVALID_SQL_PARAMETER.
 */
package com.ralrora.scm.server.util;

import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.rpc.SqlParameter;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.Utility;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import com.ralrora.scm.server.publisher.compiler.Handler.LockdownHandler;
import com.ralrora.scm.util.LogUtility;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.TableNamesConstantsArray;
import com.ralrora.scm.common.action.SqlQueryConstants;
import java.util.ArrayList;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.util.BadFormatException;
import com.ralrora.scm.util.query.AgentOperatingSystemTypeItem;
import java.io.IOException;
import com.ralrora.scm.common.configobject.schema.DisplayFilter;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import java.util.logging.Level;
/**
 * Builds SQL query text for a range of request types. Each request type is
 * dispatched to a matching builder method.
 */
public class SqlQueryBuilder
{
    /**
     * Overload with no administrator: it passes a null adminID, so getOSFilter and
     * getPlatformFilter use only the platform value sent in the request and never an
     * administrator's display filter.
     */
    public static String buildupSqlQuery(int queryType, RpcData rpc, List<SqlParameter> paramList) 
	throws ServerException 
    {
	return buildupSqlQuery(queryType, rpc, paramList, null);
    }

    public static String buildupSqlQuery(int queryType, RpcData rpc, List<SqlParameter> paramList, final String adminID) 
	throws ServerException 
    {
	// When a name appears more than once, later entries overwrite earlier ones in this map, which
	// is why repeated SEARCH_CRITERIA entries are gathered into their own list on the next line.
	HashMap<String, SqlParameter> rpcMap = getRpcMap(rpc);
	List<SqlParameter> searchCriteria = getRpcSearchCriteria(rpc);
	
	
	// Debug dump only. Any exception thrown while writing it, including from rpc.getString(), is
	// printed and swallowed, so a logging problem never stops the query from being built.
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
		
	// Each case returns the builder's SQL after the builder has already appended its bind values
	// to paramList. Only some builders take adminID or searchCriteria; the others never see them.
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
            // Any query type without a case above ends here with INVALID_SQL_TYPE, so a new
            // builder also needs a new case in this switch.
            throw new ServerException(ErrorCode.INVALID_SQL_TYPE, 42);
	}
    }

    /**
     * Returns every HYPERVISOR_PATTERN row; it reads nothing from the request and adds no bind
     * values.
     */
    private static String createHypervisorPatternQuery(HashMap<String, SqlParameter> rpcMap, List<SqlParameter> paramList) 
	throws ServerException 
    {
	final StringBuilder sql = new StringBuilder("select * from HYPERVISOR_PATTERN");
	return sql.toString();
    }


    /**
     * Lists application hashes known in a domain together with the hashes seen in alerts for one
     * server group and a set of client groups. The first half reads SEM_APPLICATION rows that
     * carry both hashes and reports HASH_TYPE 1 with SHA2 as the alternate hash. The second half
     * joins ALERTS to HPP_APPLICATION and fills ALT_HASH by looking up the other hash in
     * SEM_APPLICATION according to HASH_TYPE. UNION drops rows that repeat across both halves.
     */
    private static String createHppViewAllQuery(HashMap<String, SqlParameter> rpcMap, List<SqlParameter> paramList) 
	throws ServerException 
    {
	validateId(rpcMap.get("ID"));
	// ID is added twice because it fills two placeholders: the domain id in the first half and
	// SERVERGROUP_IDX in the second. The client-group placeholders come after both and are added
	// by composeSQLForIdList while the text is built.
	paramList.add(rpcMap.get("ID"));
	paramList.add(rpcMap.get("ID"));

	validateIds(rpcMap.get("ID_LIST"));
	// Splits ID_LIST on commas into one SqlParameter per client group; validateIds above has
	// already required each token to be made of letters and digits only.
	List<SqlParameter> clientGroupIds = getParameterList(rpcMap.get("ID_LIST"));

	final StringBuilder sql = new StringBuilder(
	    "select distinct sa.APPLICATION_PATH as FILEPATH, sa.SHA1 as APP_HASH , sa.COMPANY_NAME," +
            "sa.APPLICATION_NAME as APP_NAME, sa.VERSION as APP_VERSION," +
	    "sa.FILE_SIZE,1 as HASH_TYPE, sa.SHA2 as ALT_HASH " +
	    "from SEM_APPLICATION sa where sa.DELETED=0 and sa.SHA1 is not null and sa.SHA2 is not NULL and sa.SHA1 != '' and sa.SHA2 != '' and " +
	    "sa.DOMAIN_ID =CONVERT(CHAR(32),?)  " +
	    "UNION " +
	    "select distinct a.FILEPATH, h.APP_HASH, h.COMPANY_NAME, h.APP_NAME, h.APP_VERSION, h.FILE_SIZE, h.HASH_TYPE," +
            "case h.HASH_TYPE when 1 then (select distinct(SHA2) from SEM_APPLICATION s where s.SHA1 is not null and s.SHA2 is not NULL and s.SHA1=h.APP_HASH and h.APP_HASH!='' and s.checksum!='00000000000000000000000000000000') " +
	    "when 2 then (select distinct(SHA1) from SEM_APPLICATION s where s.SHA1 is not null and s.SHA2 is not NULL and s.SHA2=h.APP_HASH and h.APP_HASH!='' and s.checksum!='00000000000000000000000000000000') " +
	    "else '' end as ALT_HASH  " +
	    "from ALERTS a inner join HPP_APPLICATION h on a.HPP_APP_IDX=h.APP_IDX " +
	    "where a.DELETED=0 and a.SERVERGROUP_IDX =?  " +
	    "and a.FILEPATH!='' and h.APP_HASH!='' and " + composeSQLForIdList(clientGroupIds, paramList, "a.CLIENTGROUP_IDX", "CHAR(32)")
	    );
	
	return sql.toString();
    }

    /**
     * Same two-part result as createHppViewAllQuery, narrowed to SEM_APPLICATION rows with
     * INTERESTING=1 and to alerts with ALERT_IDX=6.
     */
    private static String createHppViewWatchedApp(HashMap<String, SqlParameter> rpcMap, List<SqlParameter> paramList) 
	throws ServerException 
    {
	validateId(rpcMap.get("ID"));
	// Bound twice in the same order as in createHppViewAllQuery: first the domain placeholder,
	// then the server group placeholder.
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
	    "case h.HASH_TYPE when 1 then (select distinct(SHA2) from SEM_APPLICATION s where s.SHA1 is not null and s.SHA2 is not NULL and s.SHA1=h.APP_HASH and h.APP_HASH!='' and s.checksum!='00000000000000000000000000000000') " +
	    "when 2 then (select distinct(SHA1) from SEM_APPLICATION S where s.SHA1 is not null and s.SHA2 is not NULL and S.SHA2=H.APP_HASH and h.APP_HASH!='' and s.checksum!='00000000000000000000000000000000' ) " +
	    "else '' end as ALT_HASH  " +
	    "from ALERTS a inner join HPP_APPLICATION h on a.HPP_APP_IDX=h.APP_IDX " +
	    "where a.ALERT_IDX=6 and a.DELETED=0 and a.SERVERGROUP_IDX = ?  " +
	    "and a.FILEPATH!='' and h.APP_HASH!='' and " + composeSQLForIdList(clientGroupIds, paramList, "a.CLIENTGROUP_IDX", "CHAR(32)")
	    );
	
	return sql.toString();
    }

    /**
     * Alert-only variant with no SEM_APPLICATION half, so ID fills just the SERVERGROUP_IDX
     * placeholder. Rows must also join HPP_ALERTS with WHITELIST_REASON=102 and VIRUS, and carry
     * ALERT_IDX=7.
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
	    "case h.HASH_TYPE when 1 then (select distinct(SHA2) from SEM_APPLICATION s where s.SHA1 is not null and s.SHA2 is not NULL and s.SHA1=h.APP_HASH and h.APP_HASH!='' and s.checksum!='00000000000000000000000000000000') " +
	    "when 2 then (select distinct(SHA1) from SEM_APPLICATION S where s.SHA1 is not null and s.SHA2 is not NULL and S.SHA2=H.APP_HASH and h.APP_HASH!='' and s.checksum!='00000000000000000000000000000000') " +
	    "else '' end as ALT_HASH  " +
	    "from ALERTS a inner join HPP_APPLICATION h on a.HPP_APP_IDX=h.APP_IDX " +
	    "inner join HPP_ALERTS HA on a.IDX=HA.IDX inner join VIRUS V on a.VIRUSNAME_IDX=V.VIRUSNAME_IDX " +
	    "where a.ALERT_IDX=7 AND HA.WHITELIST_REASON=102 and a.DELETED=0 and a.SERVERGROUP_IDX = ?  " +
	    "and a.FILEPATH!='' and h.APP_HASH!='' and " + composeSQLForIdList(clientGroupIds, paramList, "a.CLIENTGROUP_IDX", "CHAR(32)")
	    );
	
	return sql.toString();
    }

    /**
     * Lists distinct applications from ALERTS whose SOURCE is 'Heuristic Scan', for one server
     * group (ID) and a set of client groups (ID_LIST). Bind order is the server group first, then
     * the group ids.
     */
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

    /**
     * Returns ID and CHECKSUM for each id in ID_LIST. With a long enough list, composeSQLForIdList
     * writes the ids into the text as quoted literals and adds no binds.
     */
    private static String createBasicMetadata1Query(HashMap<String, SqlParameter> rpcMap, List<SqlParameter> paramList) 
	throws ServerException 
    {
	validateIds(rpcMap.get("ID_LIST"));
	List<SqlParameter> ids = getParameterList(rpcMap.get("ID_LIST"));

	return "SELECT ID, CHECKSUM FROM BASIC_METADATA" + 
	    " where " + composeSQLForIdList(ids, paramList, "ID", "CHAR(32)");
    }

    /**
     * Finds the computers that hold one application in a domain and shapes each row like an
     * application record. The computer name comes back as APPLICATION_NAME, its domain as
     * APPLICATION_PATH and the location name as CHECKSUM, while the remaining columns are fixed
     * blanks or zeros.
     */
    private static String createComputerApplication1Query(HashMap<String, SqlParameter> rpcMap, List<SqlParameter> paramList) 
	throws ServerException 
    {
	validateId  (rpcMap.get("ID"));
	validateId  (rpcMap.get("DOMAIN_ID"));
	validateIds (rpcMap.get("ID_LIST"));

	// ID is the application hash and DOMAIN_ID the domain. Both are added before the group ids
	// because their placeholders come first in the text.
	paramList.add(rpcMap.get("ID"));
	paramList.add(rpcMap.get("DOMAIN_ID"));

	List<SqlParameter> ids = getParameterList(rpcMap.get("ID_LIST"));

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

    /**
     * Looks up ids by a name comparison in either SEM_COMPUTER or IDENTITY_MAP, chosen by the
     * TABLE_NAME entry. For IDENTITY_MAP it can also limit TYPE to the names that
     * initLogConditionHash lists for that key.
     */
    private static String createGeneric1Query(HashMap<String, SqlParameter> rpcMap, List<SqlParameter> paramList) 
	throws ServerException 
    {
	// TABLE_NAME must be present, and its value is a key such as COMPUTER_ID or GROUP_ID rather
	// than a table name. Only COMPUTER_ID selects SEM_COMPUTER; every other value selects
	// IDENTITY_MAP.
	String type = rpcMap.get("TABLE_NAME").getOptValue();
	String tableName = type.equals("COMPUTER_ID") ? 
	    "SEM_COMPUTER" : "IDENTITY_MAP";

	String fieldNameTableColumnValue = type.equals("COMPUTER_ID") ? 
	    "COMPUTER_NAME" : 
	    "NAME";
	
	// The operator is checked against SqlQueryConstants.isValidOperator because it is written into
	// the text; the value itself is bound.
	validateOperator(rpcMap.get("TABLE_COLUMN_VALUE"));
	validateString  (rpcMap.get("TABLE_COLUMN_VALUE"));

	paramList.add(rpcMap.get("TABLE_COLUMN_VALUE"));

	String operator = rpcMap.get("TABLE_COLUMN_VALUE").getOptOpeartor();


	StringBuilder sql = new StringBuilder(
	    "SELECT ID" + 
	    " FROM " + tableName + 
	    " WHERE " + fieldNameTableColumnValue + " " + operator + " ?");
	
	// Example: a TABLE_NAME of OBJECT_ID yields six whitespace-separated type names, giving ' AND
	// (TYPE = ? OR ... OR TYPE = ?)' with six placeholders. COMPUTER_ID has no entry in the hash,
	// so no TYPE clause is added for it.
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

		// Each type name becomes a new STRING parameter, bound after the comparison value to match
		// the placeholder order.
		paramList.add(Utility.createSqlParameter("STRING", Integer.valueOf(24), null, types.nextToken()));

		index++;
	    }

	    sql.append(")");
	}

	return sql.toString();
    }

    /**
     * Returns the COMPUTER_ID only when that computer has a non-deleted GUP_LIST row, so an empty
     * result means the computer is not listed.
     */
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

    /**
     * Returns every IDENTITY_MAP id and name with no filter and no bind values.
     */
    private static String createIdentityMap1Query() 
    {
	return "SELECT ID, NAME FROM IDENTITY_MAP";
    }

    /**
     * Returns the entries of the given domain plus the entries that have no domain at all.
     */
    private static String createIdentityMap2Query(HashMap<String, SqlParameter> rpcMap, List<SqlParameter> paramList) 
	throws ServerException 
    {
	validateId(rpcMap.get("ID"));
	paramList.add(rpcMap.get("ID"));

	return "SELECT ID, NAME FROM IDENTITY_MAP" + 
	    " WHERE " + 
	    "DOMAIN_ID = CONVERT(CHAR(32),?) OR " +
	    "DOMAIN_ID IS NULL";
    }

    /**
     * Returns the name of a single IDENTITY_MAP entry, looked up by id.
     */
    private static String createIdentityMap3Query(HashMap<String, SqlParameter> rpcMap, List<SqlParameter> paramList) 
	throws ServerException 
    {
	validateId(rpcMap.get("ID"));
	paramList.add(rpcMap.get("ID"));

	return "SELECT NAME FROM IDENTITY_MAP" + 
	    " WHERE " + 
	    "ID = CONVERT(CHAR(32),?)";
    }

    /**
     * Returns the non-deleted LAN_DEVICE_EXCLUDED rows whose HASH equals the validated ID.
     */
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
     * Lists the IP addresses and operating systems of LAN devices detected by managed computers in
     * the given groups. A device is dropped when its MAC equals any of the four MAC columns of any
     * SEM_COMPUTER row. It is also dropped when a non-deleted exclusion with the same HASH matches
     * it: mode 0 matches by MAC, mode 1 by IP, and mode 2 by an IP range whose ends are both
     * included.
     */
    private static String createLanDeviceDetected1Query(HashMap<String, SqlParameter> rpcMap, List paramList) 
	throws ServerException
    {
        // DOMAIN_ID is optional; when it is absent, no domain condition is added and the query
        // covers all domains.
        SqlParameter domainId = rpcMap.get("DOMAIN_ID");

	// Get the group ids
	validateIds(rpcMap.get("ID_LIST"));
	List groupIds = getParameterList(rpcMap.get("ID_LIST"));

	// The group placeholders sit in the middle of the text, and composeSQLForIdList adds their
	// binds at the moment the clause is written. That puts them before the optional domain bind,
	// so bind order matches placeholder order.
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

	// ORDER BY has to follow the optional domain condition, so it is appended last.
	sqlQuery.append("ORDER BY L.IP_ADDRESS");

	return sqlQuery.toString();
    }

	public static final HashMap<String, String> SYSTEMVIEW_COLUMNNAME_MAP = new HashMap<String, String>();

	// TECHNOLOGYVIEW
	public static final HashMap<String, String> TECHNOLOGYVIEW_COLUMNNAME_MAP;

	// NETWORKVIEW
	public static final HashMap<String, String> NETWORKVIEW_COLUMNNAME_MAP;

	// DEFAULTVIEW
	public static final String DEFAULT_VIEW_SORT_COLNAME = "FLEXIBLE_COL_2";
	/**
	 * Used by querySemClient2 for view index 0 and by createSemClient8Query. Its health entry
	 * sorts on ONLINE_STATUS, the alias that the client list queries give to SA.STATUS.
	 */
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
		// The log type picks both the view and its column list from LogUtility; only the values 0
		// to 12 are accepted.
		validateInteger(rpcMap.get("INTEGER"), new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 });
		int logType = Integer.parseInt(rpcMap.get("INTEGER").getOptValue());
		String dataSource = LogUtility.getLogViewTableName(logType);
		String[] columns = LogUtility.getLogViewColumnNames(logType);

		// INTEGER_3 chooses the filter shape. 0 adds no time filter; 1 filters by a start time
		// with optional groups and lockdown rule names; 2 filters by a time window plus free-form
		// 'name=value' conditions.
		validateInteger(rpcMap.get("INTEGER_3"), new int[] { 0, 1, 2 });
		int type = Integer.parseInt(rpcMap.get("INTEGER_3").getOptValue());
		int count = 0;
		boolean hasIds = false;
		boolean forLockDownEvents = false;

		if (type == 1)
		{
			// LONG is the start time, and it must parse as a long before it is bound.
			validateLong(rpcMap.get("LONG"));
			validateBoolean(rpcMap.get("BOOLEAN"));
			// BOOLEAN says whether ID_LIST is present; ID_LIST is validated and read only when it
			// is true.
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
			// Type 2 needs a start time (LONG), an end time (LONG_1) and a condition count
			// (INTEGER_1).
			validateLong(rpcMap.get("LONG"));
			validateIds(rpcMap.get("LONG_1"));
			validateIds(rpcMap.get("INTEGER_1"));
			// INTEGER_1 gives how many conditions follow, in entries named Test0, Test1 and so on
			// up to count minus one.
			count = Integer.parseInt(rpcMap.get("INTEGER_1").getOptValue());

			for (int i = 0; i < count; i++)
			{
				// The addition conditions for SQL query
				validateString(rpcMap.get("Test" + i));
			}
		}

		validateBoolean(rpcMap.get("BOOLEAN_1"));
		// BOOLEAN_1 says whether DOMAIN_ID is present and must be validated.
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
		// Example: a value of 50 makes the text start with 'SELECT  top 50 ' before the column
		// list.
		int countToDisplay = Integer.parseInt(rpcMap.get("INTEGER_2").getOptValue());

		StringBuilder sql = new StringBuilder("SELECT ");
		if (countToDisplay > 0)
		{
			sql.append(" top " + countToDisplay + " ");
		}
		// Every column is qualified with the view name, producing 'view.col1,view.col2,...'.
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

			// The rule-name test names V_AGENT_BEHAVIOR_LOG directly, so it gives valid SQL only
			// when the log type selects that view. It ends in 'AND' so that the time condition
			// below completes it.
			if (forLockDownEvents)
			{
				sql.append("( V_AGENT_BEHAVIOR_LOG.RULE_NAME = 'LockDown' OR V_AGENT_BEHAVIOR_LOG.RULE_NAME ='").append(LockdownHandler.RULE_NAME).append("') AND");
			}

			// The start time is bound first, and any group ids from ID_LIST follow it.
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

			// Each TestN value has the form 'NAME=VALUE'. NAME is upper-cased and mapped to a
			// column through initConditionNameMap, while VALUE is turned into literal SQL by
			// getConditionValue instead of being bound. Example:
			// 'event_type=enforcer_registered,passed' becomes ' AND EVENT_ID IN  (1,'Passed' ) '.
			for (int i = 0; i < count; i++)
			{
				String con = rpcMap.get("Test" + i).getOptValue();
				String[] nameValue = con.split("=");
				String name = nameValue[0].trim();
				String value = nameValue[1].trim();

				sql.append(" AND ");

				sql.append(conditionNameMap.get(name.toUpperCase()));

				// A comma in the value switches the comparison from '=' to ' IN ' with a
				// parenthesised list.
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
			sql.append((type == 0 ? " WHERE " : " AND ") + dataSource + ".DOMAIN_ID =CONVERT(CHAR(32),?)");
			parameters.add(rpcMap.get("DOMAIN_ID"));
		}

		SqlParameter eventIDParam = rpcMap.get("EVENT_ID");

		// A WHERE is opened only if neither the type 1 or 2 branch nor the domain condition wrote
		// one already. Rows match when EVENT_ID has every bit of the given value set. Example: 6
		// matches EVENT_ID 6, 7 and 14 but not 4, because 4 & 6 is 4.
		if(eventIDParam != null)
		{
			// The event id is bound both as the mask and as the value to match
			sql.append((type == 0 && !hasDomainId ? " WHERE " : " AND ") + dataSource + ".EVENT_ID & ? = ?");
			parameters.add(eventIDParam);
			parameters.add(eventIDParam);
		}

		String order = ascOrder ? " ASC" : " DESC";
		// The sort column comes from LogUtility for the chosen view; ORDER_BY true means ascending
		// order.
		sql.append(" ORDER BY " + dataSource + "." + LogUtility.getSortColumn(dataSource) + order);

		return sql.toString();
	}

	/**
	 * Reads server policy log rows whose OBJECT_ID is in ID_LIST, sorted descending on the view's
	 * sort column. Unlike composeSQLForIdList, getInClause always uses placeholders here and binds
	 * the ids without CONVERT, however long the list is.
	 */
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
		// Example: 450 ids give '(OBJECT_ID IN (200 placeholders) OR OBJECT_ID IN (200) OR
		// OBJECT_ID IN (50))'.
		sql.append(" FROM V_SERVER_POLICY_LOG WHERE " + getInClause("OBJECT_ID", policyIds.size()));
		sql.append(" ORDER BY " + LogUtility.getSortColumn("V_SERVER_POLICY_LOG") + " DESC");

		return sql.toString();
	}

	/**
	 * Returns the latest server policy log rows for every non-deleted IDENTITY_MAP entry whose
	 * type matches the first id in ID_LIST, optionally limited to one domain. The ids are never
	 * bound; they only decide the type.
	 */
	private static String createLogTables3Query(HashMap<String, SqlParameter> rpcMap, List parameters) throws ServerException
	{
		validateIds(rpcMap.get("ID_LIST"));
		List policyIds = getParameterList(rpcMap.get("ID_LIST"));
		String objectType = "";
		SqlParameter spPdomain = rpcMap.get("DOMAIN_ID");
		if (policyIds.size() > 0)
		{
			// The size guard covers a value such as ',', which passes validateIds yet yields no
			// tokens; objectType then stays empty.
			objectType = IdentityHelper.getTypeForId(((SqlParameter) policyIds.get(0)).getOptValue());
		}

		// A SemSite id is looked up under the SemServerList type instead.
		if ("SemSite".equalsIgnoreCase(objectType))
		{
			objectType = "SemServerList";
		}

		// The row cap comes from the scm.server.log.retrieve.count property, with 100 passed to
		// ScmProperties.getInt as the default.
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
		// The three admin-defined scan types are handled as one family, so an id of any of them
		// returns logs for all three.
		if ("AdminDefinedScan".equalsIgnoreCase(objectType) || "MacAdminDefinedScan".equalsIgnoreCase(objectType) ||"LinuxAdminDefinedScan".equalsIgnoreCase(objectType))
		{
			sql.append("      AND (TYPE='AdminDefinedScan' OR TYPE='MacAdminDefinedScan' OR TYPE='LinuxAdminDefinedScan')");
		}
		else
		{
			// objectType is written into the text as a literal. Its value comes from
			// IdentityHelper or from the SemServerList rewrite, not straight from the request.
			sql.append("      AND TYPE='" + objectType + "'");
		}
		// DOMAIN_ID is optional here and is the only bind value of this query.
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

		// Builds 'SELECT COUNT(*) c1, '1' c2, '1' c3' from the view's columns. The count comes
		// back under the first column's name and every other column holds the constant '1', so the
		// result keeps the column names of the log query.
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

		// The rule and group conditions name V_AGENT_BEHAVIOR_LOG directly, so they resolve only
		// when the log type maps to that view.
		String word = hasDomainId ? " AND " : " WHERE ";

		sql.append(word).append("(V_AGENT_BEHAVIOR_LOG.RULE_NAME = 'LockDown' OR V_AGENT_BEHAVIOR_LOG.RULE_NAME ='").append(LockdownHandler.RULE_NAME).append("') and ")
				.append(getInClause("V_AGENT_BEHAVIOR_LOG.GROUP_ID", groupIds.size())).append(" and V_AGENT_BEHAVIOR_LOG.TIME_STAMP > ?");

		// Bind order is the domain (if any), then each group id, then the start time, matching the
		// placeholders from left to right.
		parameters.addAll(groupIds);
		parameters.add(rpcMap.get("LONG"));

		return sql.toString();
	}

	/**
	 * Lists the pattern versions and types installed on one agent, limited to the pattern types in
	 * STRING_LIST, with the newest pattern first.
	 */
	private static String createSemAgent1Query(HashMap<String, SqlParameter> rpcMap, List<SqlParameter> parameters) throws ServerException
	{
		validateId(rpcMap.get("ID"));
		parameters.add(rpcMap.get("ID"));

		validateStrings(rpcMap.get("STRING_LIST"));
		List<SqlParameter> sList = getParameterList(rpcMap.get("STRING_LIST"));
		// The agent id is bound before the type list because SA.AGENT_ID=? comes before the IN
		// list in the text.
		parameters.addAll(sList);

		validateBoolean(rpcMap.get("BOOLEAN"));
		boolean hasOnoff = Boolean.parseBoolean(rpcMap.get("BOOLEAN").getOptValue());

		StringBuilder sql = new StringBuilder("select PATTERN.VERSION,PATTERN.PATTERN_TYPE " + " from SEM_AGENT SA with (NOLOCK) "
				+ " INNER JOIN SEM_CONTENT with (NOLOCK)" + " ON SA.AGENT_ID=SEM_CONTENT.AGENT_ID " + " INNER JOIN PATTERN with (NOLOCK)" + " ON SEM_CONTENT.PATTERN_IDX=PATTERN.PATTERN_IDX "
				+ " where SA.DELETED = 0 AND PATTERN.DELETED = 0 AND SEM_CONTENT.DELETED = 0 AND SA.AGENT_ID=? AND " + getInClause("PATTERN.PATTERN_TYPE", sList.size()));

		// BOOLEAN adds a version-dependent check. Major version 11 and version 12.0 test
		// FIREWALL_ONOFF, while 12 with a minor version above 0 and anything above 12 test
		// CIDS_DRV_ONOFF. Each test excludes the values 2 and 127.
		if (hasOnoff)
		{
			sql.append(" AND (" + "(( SA.MAJOR_VERSION = 11 AND SA.FIREWALL_ONOFF not in (2, 127)) OR (SA.MAJOR_VERSION = 12 AND SA.MINOR_VERSION = 0 AND SA.FIREWALL_ONOFF not in (2, 127)) OR (SA.MAJOR_VERSION = 12 AND SA.MINOR_VERSION > 0 AND SA.CIDS_DRV_ONOFF not in (2, 127)) OR (SA.MAJOR_VERSION > 12 AND SA.CIDS_DRV_ONOFF not in (2, 127))"
					+ "))");
		}

		sql.append(" ORDER BY PATTERN.TIME_STAMP DESC");

		return sql.toString();
	}

	/**
	 * Returns the version of the pattern that the agent row references directly through
	 * PATTERN_IDX, for one agent id.
	 */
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
		// A null sortColKey also falls back to the default, since HashMap.get(null) finds nothing
		// in these maps.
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
		// Every piece gets the same direction, so a map value such as 'SA.STATUS, SA.INFECTED,
		// SA.POWERERASER_PENDING_ALERTS' sorts all three columns the same way. Callers have
		// already written a trailing comma, and getOrderByColName always supplies a non-empty
		// name.
		String ascDescStr = isAscending ? " ASC " : " DESC ";

		String[] orderByClauses = StringUtilities.parse(orderByColName, ",");

		StringBuffer sortOrder = new StringBuffer();
		for (String orderByClause : orderByClauses)
		{
			StringUtilities.appendToBuffer(sortOrder, orderByClause + ascDescStr);
		}

		targetSql.append(sortOrder);
	}
 
	
	static{
		/***
		 * Mapping between UI data table's column header name and DB columns
		 * For example, Computer Name in "System View" is FLEXIBLE_COL_2
		 */
		SYSTEMVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.nameColHead.ee", "FLEXIBLE_COL_2");
		SYSTEMVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.healthStateColHead", "SA.STATUS, SA.INFECTED, SA.POWERERASER_PENDING_ALERTS");
		SYSTEMVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.userColHead.ee", "FLEXIBLE_COL_1");
		SYSTEMVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.clientSystemView.IP", "I.IP_ADDR1_TEXT");
		SYSTEMVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.clientSystemView.osType", "I.OPERATION_SYSTEM");
		SYSTEMVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.clientSystemView.servicePack", "I.SERVICE_PACK");
		SYSTEMVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.clientSystemView.freeMemory", "SA.FREE_MEM");
		SYSTEMVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.clientSystemView.freeDisk", "SA.FREE_DISK");
		SYSTEMVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.clientSystemView.totalDisk", "I.DISK_TOTAL");
		
		
		// The other four maps are blank finals assigned in this block. SYSTEMVIEW_COLUMNNAME_MAP
		// is initialised at its declaration, which runs before this block, so the puts above find
		// it ready.
		TECHNOLOGYVIEW_COLUMNNAME_MAP = new HashMap<>();
		TECHNOLOGYVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.nameColHead.ee", "FLEXIBLE_COL_2");
		TECHNOLOGYVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.healthStateColHead", "SA.STATUS, SA.INFECTED, SA.POWERERASER_PENDING_ALERTS");
		TECHNOLOGYVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.userColHead.ee", "FLEXIBLE_COL_1");
		TECHNOLOGYVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.clientStatusView.IP", "I.IP_ADDR1_TEXT");
		TECHNOLOGYVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.clientTechnologyView.lastScan", "SA.LAST_SCAN_TIME");
		TECHNOLOGYVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.clientTechnologyView.avStatus", "SA.AP_ONOFF");
		TECHNOLOGYVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.clientTechnologyView.fwStatus", "SA.FIREWALL_ONOFF");
		TECHNOLOGYVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.clientTechnologyView.TruScanStatus", "SA.PTP_ONOFF");
		TECHNOLOGYVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.clientTechnologyView.Mr.Clean", "SA.DA_ONOFF");
		TECHNOLOGYVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.clientTechnologyView.CIDS", "SA.CIDS_DRV_ONOFF");
		TECHNOLOGYVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.clientTechnologyView.CIDS.IE", "SA.CIDS_BROWSER_IE_ONOFF");
		TECHNOLOGYVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.clientTechnologyView.CIDS.FF", "SA.CIDS_BROWSER_FF_ONOFF");
		TECHNOLOGYVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.clientTechnologyView.TP",	"SA.TAMPER_ONOFF");
		// VIRUS_DEF is defined only by the select lists that take PAT.VERSION as VIRUS_DEF: query
		// types 603, 809 and 810.
		TECHNOLOGYVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.clientTechnologyView.virusDef", "VIRUS_DEF");
		// Sorts first by whether VSIC_STATUS is 1 or 4, where those rows give 0 and come first in
		// ascending order. It then sorts by SVA_COMPUTER_NAME, an alias that every querySemClient2
		// caller defines.
		TECHNOLOGYVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.clientStatusView.svaName", "(CASE WHEN (SA.VSIC_STATUS = 1 OR SA.VSIC_STATUS = 4) THEN 0 ELSE 1 END ), SVA_COMPUTER_NAME ");
		
		
		NETWORKVIEW_COLUMNNAME_MAP = new HashMap<>();
		NETWORKVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.nameColHead.ee", "FLEXIBLE_COL_2");
		NETWORKVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.healthStateColHead", "SA.STATUS, SA.INFECTED, SA.POWERERASER_PENDING_ALERTS");
		NETWORKVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.userColHead.ee", "FLEXIBLE_COL_1");
		NETWORKVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.clientNetworkView.IP", "I.IP_ADDR1_TEXT");
		NETWORKVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.clientNetworkView.DNS", "I.DNS_SERVER1_TEXT");
		NETWORKVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.clientNetworkView.WINS", "I.WINS_SERVER1_TEXT");
		NETWORKVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.clientNetworkView.MAC", "I.MAC_ADDR1");
		NETWORKVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.clientNetworkView.Gateway", "I.GATEWAY1_TEXT");
		// FLEXIBLE_COL_3 is defined only in the select list of createSemAgent5Query.
		NETWORKVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.clientNetworkView.DomainOrWorkgroup", "FLEXIBLE_COL_3"); 
		
		// The default view map is used for view index 0 and by createSemClient8Query.
		DEFAULTVIEW_COLUMNNAME_MAP = new HashMap<>();
		DEFAULTVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.nameColHead.ee", "FLEXIBLE_COL_2");
		DEFAULTVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.healthStateColHead", "ONLINE_STATUS, SA.INFECTED, SA.POWERERASER_PENDING_ALERTS");
		DEFAULTVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.userColHead.ee", "FLEXIBLE_COL_1");
		DEFAULTVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.clientStatusView.lastCheckin", "SA.LAST_UPDATE_TIME");	
		DEFAULTVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.clientTechnologyView.virusDef", "VIRUS_DEF");
		DEFAULTVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.clientStatusView.policySerial", "SA.PROFILE_SERIAL_NO");
		DEFAULTVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.clientTechnologyView.lastScan", "SA.LAST_SCAN_TIME");
		DEFAULTVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.clientTechnologyView.avStatus", "SA.AP_ONOFF");
		DEFAULTVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.clientTechnologyView.fwStatus", "SA.FIREWALL_ONOFF");
		DEFAULTVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.clientStatusView.rebootRequired", "SA.REBOOT_REQUIRED");		
		DEFAULTVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.descriptionColHeader", "SL.DESCRIPTION");
		DEFAULTVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.clientStatusView.svaName", "(CASE WHEN (SA.VSIC_STATUS = 1 OR SA.VSIC_STATUS = 4) THEN 0 ELSE 1 END ), SVA_COMPUTER_NAME ");
		
	
		
		STATUSVIEW_COLUMNNAME_MAP = new HashMap<>();
		STATUSVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.nameColHead.ee", "FLEXIBLE_COL_2");
		STATUSVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.healthStateColHead", "SA.STATUS, SA.INFECTED, SA.POWERERASER_PENDING_ALERTS");
		STATUSVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.userColHead.ee", "FLEXIBLE_COL_1");
		STATUSVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.clientStatusView.IP", "I.IP_ADDR1_TEXT");
		STATUSVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.clientStatusView.version", "SA.AGENT_VERSION");
		STATUSVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.clientStatusView.lastCheckin", "SA.LAST_UPDATE_TIME");
		STATUSVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.clientStatusView.rebootRequired", "SA.REBOOT_REQUIRED");
		STATUSVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.clientStatusView.policySerial", "SA.PROFILE_SERIAL_NO");
		STATUSVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.clientStatusView.svaName", "(CASE WHEN (SA.VSIC_STATUS = 1 OR SA.VSIC_STATUS = 4) THEN 0 ELSE 1 END ), SVA_COMPUTER_NAME ");
			
	}

	/**
	 * Builds the system-view client list, one row per SEM_CLIENT with agent, computer, group name,
	 * OS key and SVA details joined in. It then hands the text to querySemClient2, which adds the
	 * WHERE, the filters and the ORDER BY.
	 */
	private static String createSemAgent3Query(HashMap<String, SqlParameter> rpcMap,
			List<SqlParameter> parameters, String adminGUID) throws ServerException {

	      
			String query = "";
			
				int top_count = 0;
			
				// "INTEGER_3" carries the maximum number of rows to return
				SqlParameter cid_param = rpcMap.get("INTEGER_3");
				// INTEGER_3 is only checked for null, so a non-numeric value makes parseInt throw
				// NumberFormatException rather than ServerException. The number is written into
				// the text as TOP n.
				validateParameterNotNull(cid_param);
				top_count = Integer.parseInt(cid_param.getOptValue());

				// All joins are LEFT joins, so clients with no agent or computer row still appear,
				// and the CASE wrappers turn the resulting nulls into 0. Platform is 1, 2 or 3
				// when R_OS_TYPE passes the same three mask tests that getOSFilter uses for its
				// Win, Mac and Linux flags, and 0 otherwise.
				query = new StringBuilder()
						.append("select top ")
						.append(top_count)
						.append(" SL.COMPUTER_NAME as COMPUTER_NAME, ")
						.append(" (case when SA.STATUS is null then 0 else SA.STATUS end) as ONLINE_STATUS, ")
						.append(" SL.USER_NAME as LOGON_NAME, ")
						.append(" I.IP_ADDR1_TEXT, ")
						.append(" SA.R_OS_TYPE, ")
						.append(" I.SERVICE_PACK, ")
						.append(" (case when SA.FREE_MEM is null then 0 else SA.FREE_MEM end) as FREE_MEM1,")
						.append(" (case when SA.FREE_DISK is null then 0 else SA.FREE_DISK end) as FREE_DISK1,")
						.append(" (case when I.DISK_TOTAL is null then 0 else I.DISK_TOTAL end) as DISK_TOTAL1,")
						.append(" IM.NAME, ")
						.append(" SL.COMPUTER_ID, ")
						.append(" SL.CLIENT_ID, ")
						.append(" SL.COMPUTER_DOMAIN_NAME, ")
						.append(" SL.USER_DOMAIN_NAME CURRENT_LOGIN_DOMAIN, ")
						.append(" (case when SA.TIME_STAMP is null then 0 else SA.TIME_STAMP end) as TIME_STAMP1,")
						.append(" (case when SA.USN is null then 0 else SA.USN end) as USN1,")
						.append(" (case when SA.DELETED is null then 0 else SA.DELETED end) as DELETED1,")			
						.append(" (case when SL.POLICY_MODE=0 then SL.COMPUTER_NAME else SL.USER_NAME END) as FLEXIBLE_COL_1, ")
						.append(" (case when SL.POLICY_MODE=0 then SL.USER_NAME else SL.COMPUTER_NAME END) as FLEXIBLE_COL_2, ")
						.append(" SA.CURRENT_CLIENT_ID, ")
						.append(" SA.LAST_SITE_ID, ")
						.append(" SA.LAST_SERVER_ID, ")						
						.append("(case When  (SA.R_OS_TYPE & 0x00FFFF00) IN (0x030600,0x040000,0x050000,0x050100,0x050200,0x060000,0x060100,0x060200,0x060300,0x0A0000)  THEN 1 ")
						.append("When  (SA.R_OS_TYPE) IN ( 269091840,269092096,269092352,269092608,269092864,269093120,269093376 )  THEN 2 ")
						.append("When  (SA.R_OS_TYPE & 0xF0FF0000) IN (0x20000000)  THEN 3 ")
						.append("ELSE 0 END ) as Platform ")
						.append(", SA.DEPLOY_STATUS")
						.append(", SA.DEPLOY_MSG")
						.append(", SA.DEPLOY_TARGET_VER")
						.append(", SA.DEPLOY_RUNNING_VER")
						.append(", SA.DEPLOY_TIMESTAMP ")
						.append(", I.OPERATION_SYSTEM ")
						.append(", SA.MAJOR_VERSION")
						.append(", OS.I18N_KEY")
						.append(", V_SCN.COMPUTER_NAME as SVA_COMPUTER_NAME ")
						.append(", SA.VSIC_STATUS ")
						.append(", V_SCN.STATUS as SVA_STATUS ")
						.append(", SA.SVA_ID ")
						.append(", SL.POLICY_MODE ")
						.append(", SA.POWERERASER_PENDING_ALERTS")
						.append(", SA.INFECTED ")
						.append(", (case when SA.INSTALL_TYPE is null then 127 else SA.INSTALL_TYPE end) as INSTALL_TYPE_STATUS")
						.append(" FROM SEM_CLIENT as SL ")
						.append(" LEFT JOIN V_SEM_COMPUTER I on I.COMPUTER_ID=SL.COMPUTER_ID ")
						.append(" LEFT JOIN V_AGENT_INCL_RISK_INFO SA on SA.COMPUTER_ID=SL.COMPUTER_ID ")
						.append(" LEFT JOIN IDENTITY_MAP IM on SA.GROUP_ID=IM.ID ")
						.append(" LEFT JOIN SEM_OS_INFO OS on I.OPERATION_SYSTEM=OS.OPERATING_SYSTEM ")
						.append(" LEFT JOIN V_SEM_SVA_COMPUTER_NAME as V_SCN on V_SCN.SVA_ID=SA.SVA_ID ")
						.toString();
				// querySemClient2 expects the aliases SL and SA, which this text defines; the text
				// itself has no placeholders.
				query = querySemClient2(query, rpcMap, parameters, adminGUID);

			return query;
		}
	
	/**
	 * Technology-view variant. It adds protection on/off states, the virus definition version from
	 * PATTERN as VIRUS_DEF, and reboot and version fields, but has no group name or OS key.
	 * LAST_SCAN_TIME1 reports 0 when the last scan is older than the agent's creation time.
	 */
	static String createSemAgent4Query(HashMap<String, SqlParameter> rpcMap, List<SqlParameter> parameters, String adminGUID)
			throws ServerException {
		String query = "";
		
		int top_count = 0;
		// "INTEGER_3" carries the maximum number of rows to return
		SqlParameter cid_param = rpcMap.get("INTEGER_3");
		validateParameterNotNull(cid_param);
		top_count = Integer.parseInt(cid_param.getOptValue());
		
		
		query = new StringBuilder()
				.append("select top ")
				.append(top_count)				
				.append(" SL.COMPUTER_NAME as COMPUTER_NAME, ")
				.append(" (case when SA.STATUS is null then 0 else SA.STATUS end) as ONLINE_STATUS,")
				.append("  SL.USER_NAME as LOGON_NAME, ")
				.append("  I.IP_ADDR1_TEXT, ")
				.append(" (case when SA.LAST_SCAN_TIME is null or SA.LAST_SCAN_TIME < SA.CREATION_TIME then 0 else SA.LAST_SCAN_TIME end) as LAST_SCAN_TIME1,")
				.append(" (case when SA.AP_ONOFF is null then 0 else SA.AP_ONOFF end) as AP_ONOFF1,")
				.append(" (case when SA.FIREWALL_ONOFF is null then 0 else SA.FIREWALL_ONOFF end) as FIREWALL_ONOFF1,")
				.append("  SA.PTP_ONOFF , ")
				.append("  SA.DA_ONOFF, ")
				.append("  SA.CIDS_DRV_ONOFF, ")
				.append("  SA.CIDS_BROWSER_IE_ONOFF, ")
				.append("  SA.CIDS_BROWSER_FF_ONOFF, ")
				.append("  SA.TAMPER_ONOFF, ")
				.append("  PAT.VERSION as VIRUS_DEF, ")
				.append("  I.COMPUTER_ID, ")
				.append("  SL.CLIENT_ID, ")
				.append(" (case when SA.TIME_STAMP is null then 0 else SA.TIME_STAMP end) as TIME_STAMP1,")
				.append(" (case when SA.USN is null then 0 else SA.USN end) as USN1,")
				.append(" (case when SA.DELETED is null then 0 else SA.DELETED end) as DELETED1,")
				.append("  SL.COMPUTER_DOMAIN_NAME,  ")
				.append("  SL.USER_DOMAIN_NAME CURRENT_LOGIN_DOMAIN,  ")
				.append("  (case when SL.POLICY_MODE=0 then SL.COMPUTER_NAME else SL.USER_NAME END) as FLEXIBLE_COL_1, ")
				.append("  (case when SL.POLICY_MODE=0 then SL.USER_NAME else SL.COMPUTER_NAME END) as FLEXIBLE_COL_2, ")						
				.append(" SA.CURRENT_CLIENT_ID, ")
				.append(" SA.LAST_SITE_ID, ")
				.append(" SA.LAST_SERVER_ID, ")						
				.append("(case When  (SA.R_OS_TYPE & 0x00FFFF00) IN (0x030600,0x040000,0x050000,0x050100,0x050200,0x060000,0x060100,0x060200,0x060300,0x0A0000)  THEN 1 ")
				.append("When  (SA.R_OS_TYPE) IN ( 269091840,269092096,269092352,269092608,269092864,269093120,269093376 )  THEN 2 ")
				.append("When  (SA.R_OS_TYPE & 0xF0FF0000) IN (0x20000000)  THEN 3 ")
				.append("ELSE 0 END ) as Platform ")
				.append(", SA.REBOOT_REASON, SA.DEPLOY_STATUS, SA.DEPLOY_MSG, SA.DEPLOY_TARGET_VER, SA.DEPLOY_RUNNING_VER, SA.DEPLOY_TIMESTAMP,SA.AGENT_ID,SA.MAJOR_VERSION, ")
				.append(" SA.MINOR_VERSION, ")
				.append(" SA.CIDS_SILENT_MODE")
				.append(", SA.ELAM_ONOFF")   
				.append(", V_SCN.COMPUTER_NAME as SVA_COMPUTER_NAME ")
				.append(", SA.VSIC_STATUS ")
				.append(", V_SCN.STATUS as SVA_STATUS ")
				.append(", SA.SVA_ID ")
				.append(", SA.POWERERASER_PENDING_ALERTS")
				.append(", SA.INFECTED")
				.append(", (case when SA.INSTALL_TYPE is null then 127 else SA.INSTALL_TYPE end) as INSTALL_TYPE_STATUS")
				.append(" FROM SEM_CLIENT as SL ")
				.append(" LEFT JOIN V_SEM_COMPUTER I on I.COMPUTER_ID=SL.COMPUTER_ID ")
				.append(" LEFT JOIN V_AGENT_INCL_RISK_INFO SA on SA.COMPUTER_ID=SL.COMPUTER_ID ")
				.append(" LEFT OUTER JOIN PATTERN PAT on SA.PATTERN_IDX=PAT.PATTERN_IDX ")
				.append(" LEFT JOIN V_SEM_SVA_COMPUTER_NAME as V_SCN on V_SCN.SVA_ID=SA.SVA_ID ")
				.toString();
		query = querySemClient2(query, rpcMap, parameters, adminGUID);
		
		return query;
	}

    /**
     * Network-view variant with DNS, WINS, MAC and gateway columns. It is the only list that
     * defines FLEXIBLE_COL_3, the domain that belongs to whichever name FLEXIBLE_COL_2 shows.
     */
    private static String createSemAgent5Query(HashMap<String, SqlParameter> rpcMap, List<SqlParameter> parameters,
            String adminID) throws ServerException {
        int epmstatus;
        // Same TOP n handling as the other list builders: a null check only, then parseInt.
        validateParameterNotNull(rpcMap.get("INTEGER_3"));
        epmstatus = Integer.parseInt(rpcMap.get("INTEGER_3").getOptValue());

        StringBuilder sql = new StringBuilder();
        sql.append("select top ").append(epmstatus).append(" SL.COMPUTER_NAME as COMPUTER_NAME,")
                .append(" (case when SA.STATUS is null then 0 else SA.STATUS end) as ONLINE_STATUS,")
                .append(" SL.USER_NAME as LOGON_NAME,").append(" I.IP_ADDR1_TEXT,").append(" I.DNS_SERVER1_TEXT, ")
                .append(" I.WINS_SERVER1_TEXT,").append(" I.MAC_ADDR1, ").append(" I.GATEWAY1_TEXT, ")
                .append(" IM.NAME, ").append(" I.COMPUTER_ID, ").append(" SL.CLIENT_ID, ")
                .append(" SL.COMPUTER_DOMAIN_NAME, ").append(" SL.USER_DOMAIN_NAME CURRENT_LOGIN_DOMAIN, ")
                .append(" (case when SA.TIME_STAMP is null then 0 else SA.TIME_STAMP end) as TIME_STAMP1,")
                .append(" (case when SA.USN is null then 0 else SA.USN end) as USN1,")
                .append(" (case when SA.DELETED is null then 0 else SA.DELETED end) as DELETED1,")
                .append(" SA.CURRENT_CLIENT_ID, ").append(" SA.LAST_SITE_ID, ").append(" SA.LAST_SERVER_ID, ")
                .append(" I.DNS_SERVER2_TEXT, ").append(" I.WINS_SERVER2_TEXT, ")
                .append("  (case when SL.POLICY_MODE=0 then SL.COMPUTER_NAME else SL.USER_NAME END) as FLEXIBLE_COL_1, ")
                .append("  (case when SL.POLICY_MODE=0 then SL.USER_NAME else SL.COMPUTER_NAME END) as FLEXIBLE_COL_2, ")
                .append(" SA.DEPLOY_STATUS, SA.DEPLOY_MSG, SA.DEPLOY_TARGET_VER, SA.DEPLOY_RUNNING_VER, SA.DEPLOY_TIMESTAMP,  ")
                .append("(case When  (SA.R_OS_TYPE & 0x00FFFF00) IN (0x030600,0x040000,0x050000,0x050100,0x050200,0x060000,0x060100,0x060200,0x060300,0x0A0000)  THEN 1 When  (SA.R_OS_TYPE) IN ( 269091840,269092096,269092352,269092608,269092864,269093120,269093376 )  THEN 2 When  (SA.R_OS_TYPE & 0xF0FF0000) IN (0x20000000)  THEN 3 ELSE 0 END ) as Platform ")
                .append(", SA.MAJOR_VERSION").append(", V_SCN.COMPUTER_NAME as SVA_COMPUTER_NAME ")
                .append(", SA.VSIC_STATUS ").append(", V_SCN.STATUS as SVA_STATUS ").append(", SA.SVA_ID ")
                .append(", SL.POLICY_MODE ")
                .append(", (case when SL.POLICY_MODE=0 then SL.USER_DOMAIN_NAME else SL.COMPUTER_DOMAIN_NAME END) as FLEXIBLE_COL_3 ")
                .append(", SA.POWERERASER_PENDING_ALERTS ").append(", SA.INFECTED ")
                .append(", (case when SA.INSTALL_TYPE is null then 127 else SA.INSTALL_TYPE end) as INSTALL_TYPE_STATUS")
                .append(" FROM SEM_CLIENT as SL ")
                .append(" LEFT JOIN V_SEM_COMPUTER I on I.COMPUTER_ID=SL.COMPUTER_ID ")
                .append(" LEFT JOIN V_AGENT_INCL_RISK_INFO SA on SA.COMPUTER_ID=SL.COMPUTER_ID ")
                .append(" LEFT JOIN V_SEM_SVA_COMPUTER_NAME as V_SCN on V_SCN.SVA_ID=SA.SVA_ID ")
                .append(" LEFT JOIN IDENTITY_MAP IM on SA.GROUP_ID=IM.ID ");

        return querySemClient2(sql.toString(), rpcMap, parameters, adminID);
    }

    /**
     * Fetches the non-deleted agent rows of one computer in one domain; DOMAIN_ID is bound before
     * COMPUTER_ID to match the text.
     */
    private static String createSemAgent6Query(HashMap<String, SqlParameter> rpcMap, List<SqlParameter> parameters)
            throws ServerException {
        SqlParameter p1 = rpcMap.get("DOMAIN_ID");
        validateId(p1);

        SqlParameter p2 = rpcMap.get("COMPUTER_ID");
        validateId(p2);

        parameters.add(p1);
        parameters.add(p2);

        String sql;
        sql = "select AGENT_ID, AGENT_TYPE, R_OS_TYPE, COMPUTER_ID, DOMAIN_ID, GROUP_ID, AGENT_VERSION,PROFILE_VERSION, PROFILE_SERIAL_NO, PROFILE_CHECKSUM, IDS_VERSION, IDS_SERIAL_NO, IDS_CHECKSUM, HI_STATUS, HI_REASONCODE, HI_REASONDESC, CREATION_TIME, STATUS, LAST_UPDATE_TIME, LAST_SERVER_ID, LAST_SITE_ID, ATTRIBUTE_EXTENSION, FULL_NAME, EMAIL, JOB_TITLE, DEPARTMENT, EMPLOYEE_NUMBER, EMPLOYMENT_STATUS, OFFICE_PHONE, MOBILE_PHONE, HOME_PHONE, USN, TIME_STAMP, DELETED, TIMEZONE, FREE_MEM, FREE_DISK,OS_BIT_TYPE,LAST_CONNECTED_IP_ADDR from SEM_AGENT with (NOLOCK) where DELETED = 0 and DOMAIN_ID = CONVERT(CHAR(32),?) and COMPUTER_ID = CONVERT(CHAR(32),?)";

        return sql;
    }

    /**
     * For each non-deleted agent of type '105' whose client is in the group, returns the highest
     * version of each listed pattern type, together with the firewall, CIDS and version fields it
     * is grouped by.
     */
    private static String createSemAgent7Query(HashMap<String, SqlParameter> rpcMap, List<SqlParameter> parameters)
            throws ServerException {
        validateId(rpcMap.get("GROUP_ID"));

        parameters.add(rpcMap.get("GROUP_ID"));

        return " SELECT DISTINCT A.AGENT_ID, P.PATTERN_TYPE, MAX(P.VERSION), A.FIREWALL_ONOFF, A.CIDS_DRV_ONOFF, A.MAJOR_VERSION, A.MINOR_VERSION "
                + "FROM SEM_AGENT as A with (NOLOCK)  LEFT OUTER JOIN SEM_CLIENT SC ON SC.COMPUTER_ID=A.COMPUTER_ID  LEFT OUTER JOIN SEM_CONTENT C ON C.AGENT_ID=A.AGENT_ID  LEFT OUTER JOIN PATTERN P ON C.PATTERN_IDX=P.PATTERN_IDX  WHERE SC.GROUP_ID=CONVERT(CHAR(32),?) AND A.AGENT_TYPE='105' AND A.DELETED=0 "
                + "AND C.DELETED=0 AND P.PATTERN_TYPE  IN ('DEUCE_SIG','SYKNAPPS_CAL','SYKNAPPS_WHITELIST','BASH_CONTENT','SYMANTEC_WHITELIST')  GROUP BY P.PATTERN_TYPE, A.AGENT_ID, A.FIREWALL_ONOFF, A.CIDS_DRV_ONOFF, A.MAJOR_VERSION, A.MINOR_VERSION";
    }

    /**
     * Lists the non-deleted applications of a domain, optionally narrowed by file name or path,
     * description and version. Each optional filter has its own BOOLEAN flag, and
     * addSearchCondition adds its bind as the condition is appended.
     */
    private static String createSemApplication1Query(HashMap<String, SqlParameter> rpcMap,
            List<SqlParameter> parameters, List<SqlParameter> searchCriteria) throws ServerException {
        SqlParameter p1 = rpcMap.get("ID");
        validateId(p1);
        parameters.add(p1);

        StringBuilder sql = new StringBuilder(
                "select distinct DOMAIN_ID, APP_HASH, APPLICATION_NAME, APPLICATION_PATH, APP_DESCRIPTION, CHECKSUM, FILE_SIZE, VERSION, LAST_MODIFY_TIME, USN, TIME_STAMP, DELETED, SHA2 FROM SEM_APPLICATION WHERE DELETED = 0 AND DOMAIN_ID =CONVERT(CHAR(32), ?)");
        validateBoolean(rpcMap.get("BOOLEAN"));
        boolean hasFilename = Boolean.parseBoolean(rpcMap.get("BOOLEAN").getOptValue());
        if (hasFilename) {
            validateString(rpcMap.get("NAME"), true);
            String filePath = rpcMap.get("NAME").getOptValue();
            // Forward slashes become backslashes so that addAppNameSearchCondition can split the
            // value at its last backslash.
            filePath = filePath.replace('/', '\\');
            addAppNameSearchCondition(sql, parameters, filePath);
        }

        validateBoolean(rpcMap.get("BOOLEAN_1"));
        boolean hasDesc = Boolean.parseBoolean(rpcMap.get("BOOLEAN_1").getOptValue());
        if (hasDesc) {
            validateString(rpcMap.get("DESCRIPTION"), true);
            addSearchCondition(sql, parameters, rpcMap.get("DESCRIPTION").getOptValue(), "APP_DESCRIPTION");
        }

        validateBoolean(rpcMap.get("BOOLEAN_2"));
        boolean hasVersion = Boolean.parseBoolean(rpcMap.get("BOOLEAN_2").getOptValue());
        if (hasVersion) {
            validateString(rpcMap.get("VERSION"), true);
            addSearchCondition(sql, parameters, rpcMap.get("VERSION").getOptValue(), "VERSION");
        }

        return sql.toString();
    }

    /**
     * Application list across computers. getQueryApplication writes the select and FROM list, and
     * getQueryApplicationCondition writes the WHERE and adds every bind. INTEGER 0 joins the
     * client, agent and computer tables; 1 uses only the application tables.
     */
    private static String createSemApplication2Query(HashMap<String, SqlParameter> rpcMap,
            List<SqlParameter> parameters, List<SqlParameter> searchCriteria) throws ServerException {
        int searchMode;

        validateInteger(rpcMap.get("INTEGER"), new int[] { 0, 1 });
        searchMode = Integer.parseInt(rpcMap.get("INTEGER").getOptValue());

        // NAME must be present. Its trimmed value is the location name, and an empty value drops
        // both the IDENTITY_MAP join and its bind.
        String locName = rpcMap.get("NAME").getOptValue().trim();
        return getQueryApplication(false, searchMode, locName)
                + getQueryApplicationCondition(rpcMap, parameters, searchCriteria, searchMode, locName);
    }

    /**
     * Same as createSemApplication2Query, but counts distinct application hashes instead of
     * listing rows.
     */
    private static String createSemApplicationCount1Query(HashMap<String, SqlParameter> rpcMap,
            List<SqlParameter> parameters, List<SqlParameter> searchCriteria) throws ServerException {

        int searchMode;

        validateInteger(rpcMap.get("INTEGER"), new int[] { 0, 1 });
        searchMode = Integer.parseInt(rpcMap.get("INTEGER").getOptValue());

        String locName = rpcMap.get("NAME").getOptValue().trim();
        return getQueryApplication(true, searchMode, locName)
                + getQueryApplicationCondition(rpcMap, parameters, searchCriteria, searchMode, locName);
    }

    /**
     * Lists the applications marked GOLD=1, sorted by company and then application name; it has no
     * bind values.
     */
    private static String createFingerprintListQuery() {
        return "select distinct COMPANY_NAME,APPLICATION_NAME,VERSION,APPLICATION_PATH,CHECKSUM,SHA2 from "
                + "SEM_APPLICATION" + " where GOLD=1 order by COMPANY_NAME,APPLICATION_NAME asc";
    }

    /**
     * Lists the clients of a domain with OS, platform, deploy and SVA details. They are narrowed
     * by search criteria and a group list, and optionally by policy mode together with an
     * ordering.
     */
    private static String createSemClient1Query(HashMap<String, SqlParameter> rpcMap, List<SqlParameter> parameters,
            List<SqlParameter> searchCriteria) throws ServerException {
        SqlParameter p1 = rpcMap.get("ID");
        validateId(p1);
        parameters.add(p1);

        StringBuilder sql = new StringBuilder(
                "select DISTINCT SEM_CLIENT.COMPUTER_NAME,  SEM_CLIENT.COMPUTER_DOMAIN_NAME,  SEM_COMPUTER.OPERATION_SYSTEM,  SEM_CLIENT.DESCRIPTION,  SEM_CLIENT.USER_NAME,  SEM_CLIENT.USER_DOMAIN_NAME,  SEM_CLIENT.CLIENT_ID,  SEM_CLIENT.GROUP_ID, (case When  (SA.R_OS_TYPE & 0x00FFFF00) IN (0x030600,0x040000,0x050000,0x050100,0x050200,0x060000,0x060100,0x060200,0x060300,0x0A0000)  THEN 1 When  (SA.R_OS_TYPE) IN ( 269091840,269092096,269092352,269092608,269092864,269093120,269093376 )  THEN 2 When  (SA.R_OS_TYPE & 0xF0FF0000) IN (0x20000000)  THEN 3 ELSE 0 END ) as Platform , OS.I18N_KEY , SA.DEPLOY_STATUS, SA.DEPLOY_MSG, SA.DEPLOY_TARGET_VER, SA.DEPLOY_RUNNING_VER, SA.DEPLOY_TIMESTAMP , SA.VSIC_STATUS, V_SCN.COMPUTER_NAME as SVA_COMPUTER_NAME , V_SCN.STATUS as SVA_STATUS ,  (case when SA.INSTALL_TYPE is null then 127 else SA.INSTALL_TYPE end) as INSTALL_TYPE_STATUS from SEM_CLIENT as SEM_CLIENT  LEFT JOIN SEM_AGENT SA on SEM_CLIENT.COMPUTER_ID=SA.COMPUTER_ID LEFT JOIN SEM_COMPUTER ON SEM_COMPUTER.COMPUTER_ID = SA.COMPUTER_ID  LEFT JOIN SEM_OS_INFO AS OS on SEM_COMPUTER.OPERATION_SYSTEM=OS.OPERATING_SYSTEM  LEFT JOIN V_SEM_SVA_COMPUTER_NAME as V_SCN on V_SCN.SVA_ID=SA.SVA_ID  where SEM_CLIENT.DELETED = '0' and SEM_CLIENT.DOMAIN_ID = CONVERT(CHAR(32),?)");

        // Query type 800 makes getCriteriaSqlPrefix wrap conditions on other tables in EXISTS
        // subqueries tied to SEM_CLIENT.COMPUTER_ID. The criteria binds are added now, after the
        // domain and before the group ids, which is where their text lands.
        String sqlCriteria = iterateSearchCriteria(800, parameters, searchCriteria);
        if (!StringUtilities.isEmpty(sqlCriteria)) {
            sql.append(" AND ").append(sqlCriteria);
        }

        SqlParameter idList = rpcMap.get("ID_LIST");
        validateIds(idList);
        List<SqlParameter> list = getParameterList(rpcMap.get("ID_LIST"));
        sql.append(" AND " + composeSQLForIdList(list, parameters, "SEM_CLIENT.GROUP_ID", "CHAR(32)"));

        validateBoolean(rpcMap.get("BOOLEAN_1"));
        boolean hasPolicyMode = Boolean.parseBoolean(rpcMap.get("BOOLEAN_1").getOptValue());
        // ORDER BY is added only together with a policy mode, and it always comes last.
        if (hasPolicyMode) {
            validateInteger(rpcMap.get("INTEGER"), new int[] { 0, 1 });
            parameters.add(rpcMap.get("INTEGER"));
            sql.append(" AND POLICY_MODE = ?");
            int policyMode = Integer.parseInt(rpcMap.get("INTEGER").getOptValue());

            String orderBy = null;
            if (rpcMap.get("STRING") != null) {
                orderBy = rpcMap.get("STRING").getOptValue();
            }

            // The ORDER BY clause is appended as text, so only column lists are accepted
            if (null != orderBy && orderBy.length() > 0 && orderBy.matches("[\\w.,\\s]+")) {
                sql.append(" ORDER BY " + orderBy);
            } else {
                // Without a usable STRING, the order follows the policy mode: 1 sorts by computer
                // name and 0 by user name.
                if (1 == policyMode) {
                    sql.append(" ORDER BY SEM_CLIENT.COMPUTER_NAME ");
                } else if (0 == policyMode) {
                    sql.append(" ORDER BY SEM_CLIENT.USER_NAME ");
                }
            }
        }

        return sql.toString();
    }

    /**
     * Fetches a single client by domain and client id, using the shared SEM_CLIENT select that
     * already ends in 'where DELETED = 0'.
     */
    private static String createSemClient2Query(HashMap<String, SqlParameter> rpcMap, List<SqlParameter> parameters,
            List<SqlParameter> searchCriteria) throws ServerException {
        SqlParameter p1 = rpcMap.get("ID");
        validateId(p1);
        parameters.add(p1);

        SqlParameter p2 = rpcMap.get("CLIENT_ID");
        validateId(p2);
        parameters.add(p2);

        return querySemClient1() + " and DOMAIN_ID = CONVERT(CHAR(32),?)" + " AND "
                + "CLIENT_ID = CONVERT(CHAR(32), ?)";
    }

    /**
     * Finds the clients of a domain by name and name domain for one policy mode. Mode 0 matches
     * the user, optionally pinned to a computer, and mode 1 matches the computer. BOOLEAN makes
     * both comparisons case-insensitive by applying UPPER to both sides.
     */
    private static String createSemClient3Query(HashMap<String, SqlParameter> rpcMap, List<SqlParameter> parameters,
            List<SqlParameter> searchCriteria) throws ServerException {

        SqlParameter p_domainId = rpcMap.get("ID");
        validateId(p_domainId);

        SqlParameter p_mode = rpcMap.get("INTEGER");
        validateInteger(p_mode, new int[] { 0, 1 });
        int policyMode = Integer.parseInt(p_mode.getOptValue());
        validateBoolean(rpcMap.get("BOOLEAN"));
        boolean isUppercase = Boolean.parseBoolean(rpcMap.get("BOOLEAN").getOptValue());
        validateString(rpcMap.get("NAME"));
        validateString(rpcMap.get("DOMAIN_NAME"));

        validateBoolean(rpcMap.get("BOOLEAN_1"));
        boolean hasComputerId = Boolean.parseBoolean(rpcMap.get("BOOLEAN_1").getOptValue());
        // COMPUTER_ID is validated whenever BOOLEAN_1 is set, but it is used only in policy mode
        // 0.
        if (hasComputerId) {
            validateId(rpcMap.get("COMPUTER_ID"));
        }

        StringBuilder sql = new StringBuilder(querySemClient1() + " and DOMAIN_ID = CONVERT(CHAR(32),?)"
                + " AND POLICY_MODE = ?");
        // The domain and mode are bound first because their placeholders are in the base text.
        // Each later bind follows the order in which its clause is appended.
        parameters.add(p_domainId);
        parameters.add(p_mode);

        if (policyMode == 0) {
            if (isUppercase) {
                sql.append(" and UPPER(USER_NAME) = UPPER(?) and UPPER(USER_DOMAIN_NAME) = UPPER(?)");
            } else {
                sql.append(" and USER_NAME = ? and USER_DOMAIN_NAME = ?");
            }

            parameters.add(rpcMap.get("NAME"));
            parameters.add(rpcMap.get("DOMAIN_NAME"));

            if (hasComputerId) {
                sql.append(" and COMPUTER_ID = CONVERT(CHAR(32),?) ");
                parameters.add(rpcMap.get("COMPUTER_ID"));
            }
        } else if (policyMode == 1) {
            if (isUppercase) {
                sql.append(" and UPPER(COMPUTER_NAME) = UPPER(?) and UPPER(COMPUTER_DOMAIN_NAME) = UPPER(?)");
            } else {
                sql.append(" and COMPUTER_NAME = ? and COMPUTER_DOMAIN_NAME = ?");
            }

            parameters.add(rpcMap.get("NAME"));
            parameters.add(rpcMap.get("DOMAIN_NAME"));
        }

        validateBoolean(rpcMap.get("BOOLEAN_2"));
        boolean hasPinned = Boolean.parseBoolean(rpcMap.get("BOOLEAN_2").getOptValue());
        // PIN_INTEGER, limited to 0 or 1, is read only when BOOLEAN_2 is true.
        if (hasPinned) {
            SqlParameter p_pin = rpcMap.get("PIN_INTEGER");
            validateInteger(p_pin, new int[] { 0, 1 });
            parameters.add(p_pin);
            sql.append(" and PIN_MARK = ?");
        }

        return sql.toString();
    }

    /**
     * Computer-mode lookup. POLICY_MODE is fixed to '1' in the text, names compare as in
     * createSemClient3Query, and the HARDWARE_KEY, PIN_MARK and GROUP_IS_OU conditions are each
     * optional.
     */
    private static String createSemClient4Query(HashMap<String, SqlParameter> rpcMap, List<SqlParameter> parameters,
            List<SqlParameter> searchCriteria) throws ServerException {

        SqlParameter p_domainId = rpcMap.get("ID");
        validateId(p_domainId);

        validateBoolean(rpcMap.get("BOOLEAN"));
        boolean isUppercase = Boolean.parseBoolean(rpcMap.get("BOOLEAN").getOptValue());
        validateString(rpcMap.get("NAME"));
        validateString(rpcMap.get("DOMAIN_NAME"));

        validateBoolean(rpcMap.get("BOOLEAN_1"));
        boolean hasHwKey = Boolean.parseBoolean(rpcMap.get("BOOLEAN_1").getOptValue());
        if (hasHwKey) {
            validateId(rpcMap.get("HW_KEY"));
        }

        // Optional GROUP_IS_OU filter value
        SqlParameter sql_GroupISOU = rpcMap.get("INTEGER");
        // GROUP_IS_OU is validated now but appended last, after the pin condition, so its bind is
        // also added last.
        if (sql_GroupISOU != null) {
            validateInteger(sql_GroupISOU, new int[] { 0, 1 });
        }

        StringBuilder sql = new StringBuilder(querySemClient1() + " and DOMAIN_ID = CONVERT(CHAR(32),?)"
                + " AND POLICY_MODE = '1'");
        parameters.add(p_domainId);
        if (isUppercase) {
            sql.append(" and UPPER(COMPUTER_NAME) = UPPER(?) and UPPER(COMPUTER_DOMAIN_NAME) = UPPER(?)");
        } else {
            sql.append(" and COMPUTER_NAME = ? and COMPUTER_DOMAIN_NAME = ?");
        }

        parameters.add(rpcMap.get("NAME"));
        parameters.add(rpcMap.get("DOMAIN_NAME"));

        if (hasHwKey) {
            sql.append(" and HARDWARE_KEY = ?");
            parameters.add(rpcMap.get("HW_KEY"));
        }

        validateBoolean(rpcMap.get("BOOLEAN_2"));
        boolean hasPinned = Boolean.parseBoolean(rpcMap.get("BOOLEAN_2").getOptValue());
        if (hasPinned) {
            SqlParameter p_pin = rpcMap.get("PIN_INTEGER");
            validateInteger(p_pin, new int[] { 0, 1 });
            parameters.add(p_pin);
            sql.append(" and PIN_MARK = ?");
        }

        if (sql_GroupISOU != null) {
            sql.append("  AND GROUP_IS_OU = ?");
            parameters.add(sql_GroupISOU);
        }

        return sql.toString();
    }

    /**
     * Returns agent and client placement for one client id whose agent has STATUS '1'; ID is bound
     * against SL.CLIENT_ID without CONVERT.
     */
    private static String createSemClient5Query(HashMap<String, SqlParameter> rpcMap, List<SqlParameter> parameters)
            throws ServerException {
        SqlParameter ps = rpcMap.get("ID");
        validateId(ps);
        parameters.add(ps);

        return "SELECT SL.GROUP_ID,SA.GROUP_ID,SA.CURRENT_CLIENT_ID,SL.POLICY_MODE,SL.COMPUTER_ID,SA.LAST_SITE_ID,SA.LAST_SERVER_ID from SEM_CLIENT SL, SEM_AGENT SA  where SL.COMPUTER_ID=SA.COMPUTER_ID AND SA.STATUS= '1' AND SL.DELETED = 0 and SL.CLIENT_ID = ?";
    }

    /**
     * Finds other user-mode clients with the same user and group. It matches domain, user domain,
     * user name and group, and leaves out the given CLIENT_ID through '<>'.
     */
    private static String createSemClient6Query(HashMap<String, SqlParameter> rpcMap, List<SqlParameter> parameters,
            List<SqlParameter> searchCriteria) throws ServerException {
        SqlParameter p1 = rpcMap.get("ID");
        validateId(p1);

        SqlParameter p_group = rpcMap.get("GROUP_ID");
        validateId(p_group);
        SqlParameter p_client = rpcMap.get("CLIENT_ID");
        validateId(p_client);

        SqlParameter p_name = rpcMap.get("NAME");
        validateString(p_name);

        SqlParameter p_domainName = rpcMap.get("DOMAIN_NAME");
        validateString(p_domainName);

        // Binds follow the placeholder order in the text, with the domain name before the user
        // name, which is not the order the entries are validated in above.
        parameters.add(p1);
        parameters.add(p_domainName);
        parameters.add(p_name);
        parameters.add(p_group);
        parameters.add(p_client);

        StringBuilder sql = new StringBuilder(querySemClient1()
                + " and DOMAIN_ID = CONVERT(CHAR(32),?) AND USER_DOMAIN_NAME=? and USER_NAME=?  "
                + "and GROUP_ID =CONVERT(CHAR(32),?) and CLIENT_ID <> ?");

        sql.append(" and POLICY_MODE = ").append(0);

        return sql.toString();

    }
	/**
	 * User lookup tied to one hardware key, with optional policy mode and GROUP_IS_OU filters.
	 * HW_KEY has to pass validateId, so it may contain only letters and digits.
	 */
	private static String createSemClient7Query(
			HashMap<String, SqlParameter> rpcMap, List<SqlParameter> parameters,
			List<SqlParameter> searchCriteria) throws ServerException {
		validateId(rpcMap.get("ID"));
		validateBoolean(rpcMap.get("BOOLEAN"));
		validateString(rpcMap.get("NAME"));
		validateString(rpcMap.get("DOMAIN_NAME"));
		validateId(rpcMap.get("HW_KEY"));
		boolean hasGroupIsOUCondition = rpcMap.get("INTEGER_1") != null;
		if (hasGroupIsOUCondition) {
			validateInteger(rpcMap.get("INTEGER_1"), new int[] { 0, 1 });
		}
		// BOOLEAN has been validated above; a value of 'true' then selects the UPPER comparison.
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

		if (hasGroupIsOUCondition) {
			sql.append("  AND GROUP_IS_OU = ?");
			parameters.add(rpcMap.get("INTEGER_1"));

		}

		return sql.toString();
	}

	/**
	 * Lists the clients of one group and domain with their platform, sorted by policy mode and
	 * then by the DEFAULTVIEW_COLUMNNAME_MAP expression for STRING. Platform and new-client
	 * filters come from getOSFilter, where an administrator's display filter can replace the
	 * request's platform choice.
	 */
	private static String createSemClient8Query(
			HashMap<String, SqlParameter> rpcMap, List<SqlParameter> parameters,
			String adminID) throws ServerException {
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

		// GROUP_ID is bound before ID because the group placeholder comes first in the WHERE text.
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
		StringBuilder sql = new StringBuilder(
				"select DISTINCT SL.COMPUTER_NAME,  SL.COMPUTER_DOMAIN_NAME,  SEM_COMPUTER.OPERATION_SYSTEM,  SL.DESCRIPTION,  SL.USER_NAME,  SL.USER_DOMAIN_NAME,  SL.CLIENT_ID,  SL.GROUP_ID, (case "
						+ "When  (SA.R_OS_TYPE & 0x00FFFF00) IN (0x030600,0x040000,0x050000,0x050100,0x050200,0x060000,0x060100,0x060200,0x060300,0x0A0000)  THEN 1 "
						+ "When  (SA.R_OS_TYPE) IN ( 269091840,269092096,269092352,269092608,269092864,269093120,269093376 )  THEN 2 "
						+ "When  (SA.R_OS_TYPE & 0xF0FF0000) IN (0x20000000)  THEN 3 ELSE 0 END ) as Platform , SL.POLICY_MODE ");
		sql.append(" from SEM_CLIENT as SL  ");
		sql.append("LEFT JOIN SEM_AGENT SA on SL.COMPUTER_ID=SA.COMPUTER_ID ");
		sql.append("LEFT JOIN SEM_COMPUTER AS SEM_COMPUTER ON SEM_COMPUTER.COMPUTER_ID = SA.COMPUTER_ID ");
		sql.append(" where (SL.GROUP_ID = CONVERT(CHAR(32),?)) and SL.DELETED = 0 and ( SA.DELETED = 0 or SA.DELETED is NULL ) and SL.DOMAIN_ID =CONVERT(CHAR(32),?) ");

		// Mode 2 means both policy modes, so no POLICY_MODE condition or bind is added.
		if (mode < 2) {
			sql.append(" AND SL.POLICY_MODE = ? ");
			parameters.add(rpcMap.get("INTEGER"));
		}

		// getOSFilter returns either '' or a clause that starts with ' AND ', so its result can be
		// appended as it is.
		sql.append(getOSFilter(adminID, platformFilter, newClientFilter));

		sql.append(" ORDER BY SL.POLICY_MODE DESC, ");
		addDynamicSortOrder2Sql(orderByColName, isAscending, sql);

		return sql.toString();
	}

	/**
	 * Returns the clients of a domain whose CLIENT_ID is in ID_LIST. The ids are bound through
	 * CONVERT(CHAR(32),?) unless the list is long enough to be inlined.
	 */
	private static String createSemClient9Query(
			HashMap<String, SqlParameter> rpcMap, List<SqlParameter> parameters)
			throws ServerException {

		validateId(rpcMap.get("ID"));
		parameters.add(rpcMap.get("ID"));

		validateIds(rpcMap.get("ID_LIST"));
		List<SqlParameter> list = getParameterList(rpcMap.get("ID_LIST"));

		StringBuilder sql = new StringBuilder(querySemClient1()
				+ " and DOMAIN_ID = CONVERT(CHAR(32),?)");
		sql.append(" AND "
				+ composeSQLForIdList(list, parameters, "CLIENT_ID", "CHAR(32)"));

		return sql.toString();
	}

	/**
	 * Status-view client list with online state, last check-in, virus definitions, policy serial,
	 * scan time and protection states, finished by querySemClient2.
	 */
	private static String createSemClient10Query(
			HashMap<String, SqlParameter> rpcMap, List<SqlParameter> parameters,
			String adminID) throws ServerException {

		validateParameterNotNull(rpcMap.get("INTEGER_3"));
		int rows = Integer.parseInt(rpcMap.get("INTEGER_3").getOptValue());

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

	/**
	 * Same as createSemClient10Query with INSTALL_TYPE_STATUS added, which reports 127 when
	 * SA.INSTALL_TYPE is null.
	 */
	private static String createSemClient11Query(
			HashMap<String, SqlParameter> rpcMap, List<SqlParameter> parameters,
			String adminID) throws ServerException {

		validateParameterNotNull(rpcMap.get("INTEGER_3"));
		int rows = Integer.parseInt(rpcMap.get("INTEGER_3").getOptValue());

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


	/**
	 * Returns the clients of a domain, filtered by search criteria under query type 900, by a
	 * group list, and by a required policy mode.
	 */
	private static String createSemClientAm1Query(
			HashMap<String, SqlParameter> rpcMap, List<SqlParameter> parameters,
			List<SqlParameter> searchCriteria) throws ServerException {

		validateId(rpcMap.get("ID"));

		parameters.add(rpcMap.get("ID"));
		StringBuilder sql = new StringBuilder(querySemClient1()
				+ " and DOMAIN_ID = CONVERT(CHAR(32),?)");

		String sqlCriteria = iterateSearchCriteria(900, parameters,
				searchCriteria);
		if (!StringUtilities.isEmpty(sqlCriteria)) {

			sql.append(" AND ").append(sqlCriteria);

		}
		validateIds(rpcMap.get("ID_LIST"));
		List<SqlParameter> list = getParameterList(rpcMap.get("ID_LIST"));
		sql.append(" AND "
				+ composeSQLForIdList(list, parameters, "SEM_CLIENT.GROUP_ID",
						"CHAR(32)"));

		validateInteger(rpcMap.get("INTEGER"), new int[] { 0, 1 });
		parameters.add(rpcMap.get("INTEGER"));
		sql.append(" AND POLICY_MODE = ?");

		return sql.toString();

	}

	/**
	 * Returns the clients of one group in a domain, with an optional policy mode and an optional
	 * ORDER BY.
	 */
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

		// BOOLEAN_1 is read with parseBoolean directly, so any value other than a case-insensitive
		// 'true' leaves the policy filter off.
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
			// The column is concatenated into ORDER BY, so validateTableColumnName must first find
			// it in the agent, client, computer or application column lists.
			String tableColumn = rpcMap.get("TABLE_COLUMN").getOptValue();
			validateTableColumnName(tableColumn);

			sql.append(" ORDER BY " + tableColumn);
		}

		return sql.toString();
	}

	/**
	 * Counts the clients of a domain that match search criteria under query type 1000, a group
	 * list and an optional policy mode; the count is returned under the alias CLIENT_ID.
	 */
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

	/**
	 * Counts all clients of one group in a domain, optionally for one policy mode.
	 * querySemClientCount ends with a space, so 'AND ' joins onto it directly.
	 */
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

	/**
	 * Counts distinct user names in a group among clients that have non-deleted client, agent and
	 * computer rows and a non-empty COMPUTER_ID. With BOOLEAN true the names are upper-cased
	 * first, so 'Bob' and 'BOB' count once.
	 */
	private static String createSemClientCount3Query(
			HashMap<String, SqlParameter> rpcMap, List<SqlParameter> parameters,
			List<SqlParameter> searchCriteria) throws ServerException {

		validateBoolean(rpcMap.get("BOOLEAN"));
		boolean isUpperCase = Boolean.parseBoolean(rpcMap.get("BOOLEAN")
				.getOptValue());
		String username = isUpperCase ? "DISTINCT UPPER(SEM_CLIENT.USER_NAME)"
				: "DISTINCT SEM_CLIENT.USER_NAME";

		validateId(rpcMap.get("ID"));
		// The domain is bound first; queryRegisteredSemClientCount compares it without CONVERT.
		parameters.add(rpcMap.get("ID"));

		validateId(rpcMap.get("GROUP_ID"));
		parameters.add(rpcMap.get("GROUP_ID"));

		String sqlQuery = queryRegisteredSemClientCount(username)
				+ "AND (SEM_CLIENT.COMPUTER_ID <> '') and SEM_CLIENT.GROUP_ID = CONVERT(CHAR(32),?)";

		return sqlQuery;
	}

	/**
	 * Counts distinct registered computers in a domain, optionally limited to one group.
	 */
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

		if (hasGroup) {
			validateId(rpcMap.get("GROUP_ID"));
			parameters.add(rpcMap.get("GROUP_ID"));
			sql.append(" and SEM_CLIENT.GROUP_ID = CONVERT(CHAR(32),?)");
		}

		return sql.toString();
	}

	/**
	 * Counts the computer-mode client rows of one computer in one group, with the computer bound
	 * before the group.
	 */
	private static String createSemClientCount5Query(
			HashMap<String, SqlParameter> rpcMap, List<SqlParameter> parameters,
			List<SqlParameter> searchCriteria) throws ServerException {

		validateId(rpcMap.get("COMPUTER_ID"));
		parameters.add(rpcMap.get("COMPUTER_ID"));

		validateId(rpcMap.get("GROUP_ID"));
		parameters.add(rpcMap.get("GROUP_ID"));

		return "SELECT count(1) from SEM_CLIENT where COMPUTER_ID = CONVERT(CHAR(32),?) AND GROUP_ID = CONVERT(CHAR(32),?) AND POLICY_MODE = 1 AND DELETED = 0";
	}

    /**
     * Indexes the request parameters by name; for a repeated name only the last one is kept.
     */
    private static HashMap<String, SqlParameter> getRpcMap(RpcData rpc) {
        HashMap<String, SqlParameter> map = new HashMap<String, SqlParameter>();
        for (int i = 0; i < rpc.getSqlParameterCount(); i++) {
            SqlParameter parameter = rpc.getSqlParameter(i);
            map.put(parameter.getName(), parameter);
        }
        return map;
    }

    /**
     * Keeps every parameter named SEARCH_CRITERIA in request order, because the map above holds
     * only one of them.
     */
    private static List<SqlParameter> getRpcSearchCriteria(RpcData rpc) {
        List<SqlParameter> list = new ArrayList<SqlParameter>();
        for (int i = 0; i < rpc.getSqlParameterCount(); i++) {
            SqlParameter parameter = rpc.getSqlParameter(i);
            if (parameter.getName().equals("SEARCH_CRITERIA")) {
                list.add(parameter);
            }
        }
        return list;
    }

    /**
     * Accepts only the exact lowercase strings 'true' and 'false', so 'TRUE' or '1' are rejected.
     * A missing parameter is rejected before its value is read.
     */
    private static void validateBoolean(SqlParameter parameter) throws ServerException {
        validateParameterNotNull(parameter);
        String b = parameter.getOptValue();
        if (b != null && (b.equals("true") || b.equals("false"))) {
            return;
        }
        ServerLogger.log(ErrorCode.INVALID_SQL_PARAMETER, "This boolean parameter should be either true or false.");
        throw new ServerException(ErrorCode.INVALID_SQL_PARAMETER, 43);
    }

    /**
     * Trims the value and writes it back into the parameter, so the trimmed form is what gets
     * bound. The value must then be non-empty and consist only of letters and digits as isId
     * defines them: '0a1b' passes and 'a-b' fails.
     */
    private static void validateId(SqlParameter parameter) throws ServerException {
        validateParameterNotNull(parameter);
        String id = parameter.getOptValue().trim();
        parameter.setOptValue(id);
        checkEmpty(id);
        if (isId(id)) {
            return;
        }
        ServerLogger.log(ErrorCode.INVALID_SQL_PARAMETER, "This parameter should be an ID. [" + parameter.getName() + "]  [" + parameter.getType() + "]  [" + parameter.getOptValue() + "]");
        throw new ServerException(ErrorCode.INVALID_SQL_PARAMETER, 43);
    }

    /**
     * Checks a comma-separated id list: the whole string must be non-empty, and each token, once
     * trimmed, must pass isId. The tokens are not written back; getParameterList trims them again
     * when it splits the list.
     */
    private static void validateIds(SqlParameter parameter) throws ServerException {
        String ids = parameter.getOptValue();
        checkEmpty(ids);
        StringTokenizer tokens = new StringTokenizer(ids, ",");
        while (tokens.hasMoreTokens()) {
            String id = tokens.nextToken().trim();
            if (isId(id)) continue;
            ServerLogger.log(ErrorCode.INVALID_SQL_PARAMETER, "This parameter should be list of IDs. [" + parameter.getName() + "]  [" + parameter.getType() + "]  [" + parameter.getOptValue() + "]");
            throw new ServerException(ErrorCode.INVALID_SQL_PARAMETER, 43);
        }
    }

    private static void validateOperator(SqlParameter parameter) throws ServerException {
        validateOperator(parameter.getOptOpeartor());
    }

    /**
     * Builders write the operator straight into the SQL text, so only operators accepted by
     * SqlQueryConstants.isValidOperator get through.
     */
    private static void validateOperator(String operator) throws ServerException {
        if (SqlQueryConstants.isValidOperator(operator)) {
            return;
        }
        ServerLogger.log(ErrorCode.INVALID_SQL_PARAMETER, "This operator is not the valid operator. [" + operator + "]");
        throw new ServerException(ErrorCode.INVALID_SQL_PARAMETER, 43);
    }

    /**
     * Shorthand that checks only that the value is non-empty.
     */
    private static void validateString(SqlParameter parameter) throws ServerException {
        SqlQueryBuilder.validateString(parameter, true);
    }

    /**
     * The content is not inspected; only emptiness is checked, and only when isCheckEmpty is true.
     */
    private static void validateString(SqlParameter parameter, boolean isCheckEmpty) throws ServerException {
        String str = parameter.getOptValue();
        if (isCheckEmpty) {
            SqlQueryBuilder.checkEmpty(str);
        }
    }

    /**
     * A count of -1 means only the emptiness check runs, with no token count.
     */
    private static void validateStrings(SqlParameter parameter) throws ServerException {
        SqlQueryBuilder.validateStrings(parameter, true, -1);
    }

    /**
     * Given a count, the value is split on commas and must yield exactly that many tokens; type 44
     * criteria pass a count of 1.
     */
    private static void validateStrings(SqlParameter parameter, boolean isCheckEmpty, int count) throws ServerException {
        String str = parameter.getOptValue();
        if (isCheckEmpty) {
            SqlQueryBuilder.checkEmpty(str);
        }
        if (count == -1) {
            return;
        }
        int c = 0;
        StringTokenizer tokens = new StringTokenizer(str, ",");
        while (tokens.hasMoreTokens()) {
            tokens.nextToken();
            ++c;
        }
        if (c != count) {
            ServerLogger.log(ErrorCode.INVALID_SQL_PARAMETER, "This parameter should contain " + count + " stings. You have" + c + " stings.");
            throw new ServerException(ErrorCode.INVALID_SQL_PARAMETER, 43);
        }
    }

    /**
     * The value must be non-empty and accepted by Long.parseLong. It is not trimmed, so ' 5'
     * fails.
     */
    private static void validateLong(SqlParameter parameter) throws ServerException {
        String num = parameter.getOptValue();
        SqlQueryBuilder.checkEmpty(num);
        try {
            Long.parseLong(num);
            return;
        }
        catch (NumberFormatException ex) {
            ServerLogger.log(ErrorCode.INVALID_SQL_PARAMETER, "This parameter should be an long integer. [" + parameter.getName() + "]  [" + parameter.getType() + "]  [" + parameter.getOptValue() + "]");
            throw new ServerException(ErrorCode.INVALID_SQL_PARAMETER, 43);
        }
    }

    /**
     * Requires a non-empty value that Integer.parseInt accepts, with no range limit; it is used
     * where any integer is allowed, such as a locale.
     */
    private static void validateInteger(SqlParameter parameter) throws ServerException {
        String num = parameter.getOptValue();
        SqlQueryBuilder.checkEmpty(num);
        try {
            Integer.parseInt(num);
            return;
        }
        catch (NumberFormatException ex) {
            ServerLogger.log(ErrorCode.INVALID_SQL_PARAMETER, "This parameter should be an integer. [" + parameter.getName() + "]  [" + parameter.getType() + "]  [" + parameter.getOptValue() + "]");
            throw new ServerException(ErrorCode.INVALID_SQL_PARAMETER, 43);
        }
    }

    /**
     * Validators that call this first turn a missing entry into a ServerException.
     */
    private static void validateParameterNotNull(SqlParameter parameter) throws ServerException {
        if (parameter == null) {
            ServerLogger.log(ErrorCode.INVALID_SQL_PARAMETER, "This parameter should not be an null");
            throw new ServerException(ErrorCode.INVALID_SQL_PARAMETER, 43);
        }
    }

    /**
     * The value must parse as an int and equal one of the values in valueRange. On failure the log
     * lists the allowed values, for example '0,1,2' for {0,1,2}, because substring(1) removes the
     * comma the loop put first.
     */
    private static void validateInteger(SqlParameter parameter, int[] valueRange) throws ServerException {
        SqlQueryBuilder.validateParameterNotNull(parameter);
        String num = parameter.getOptValue();
        SqlQueryBuilder.checkEmpty(num);
        int value = 0;
        try {
            value = Integer.parseInt(num);
        }
        catch (NumberFormatException ex) {
            ServerLogger.log(ErrorCode.INVALID_SQL_PARAMETER, "This parameter should be an integer. [" + parameter.getName() + "]  [" + parameter.getType() + "]  [" + parameter.getOptValue() + "]");
            throw new ServerException(ErrorCode.INVALID_SQL_PARAMETER, 43);
        }
        boolean ok = false;
        StringBuilder strValues = new StringBuilder();
        for (int element : valueRange) {
            if (value == element) {
                ok = true;
            }
            strValues.append("," + element);
        }
        if (ok) {
            return;
        }
        ServerLogger.log(ErrorCode.INVALID_SQL_PARAMETER, "This parameter should be in range. [" + strValues.substring(1) + "]");
        throw new ServerException(ErrorCode.INVALID_SQL_PARAMETER, 43);
    }

    /**
     * Each comma-separated token, once trimmed, must parse as an int, and when count is not -1 the
     * number of tokens must equal it. Example: '10, 20' with count 2 passes, and '10' with count 2
     * fails.
     */
    private static void validateIntegers(SqlParameter parameter, int count) throws ServerException {
        String nums = parameter.getOptValue();
        SqlQueryBuilder.checkEmpty(nums);
        int c = 0;
        StringTokenizer tokens = new StringTokenizer(nums, ",");
        while (tokens.hasMoreTokens()) {
            String num = tokens.nextToken().trim();
            ++c;
            try {
                Integer.parseInt(num);
                continue;
            }
            catch (NumberFormatException ex) {
                ServerLogger.log(ErrorCode.INVALID_SQL_PARAMETER, "This parameter should be a list of integers. [" + parameter.getName() + "]  [" + parameter.getType() + "]  [" + parameter.getOptValue() + "]");
                throw new ServerException(ErrorCode.INVALID_SQL_PARAMETER, 43);
            }
        }
        if (count == -1) {
            return;
        }
        if (c != count) {
            ServerLogger.log(ErrorCode.INVALID_SQL_PARAMETER, "This parameter should contain " + count + " integers. You have" + c + " integers.");
            throw new ServerException(ErrorCode.INVALID_SQL_PARAMETER, 43);
        }
    }

    /**
     * Splits 'TABLE.COLUMN' at the first delimiter. The table must be one of the fixed names, and
     * the column must appear in any of the four column lists, whichever table it belongs to.
     */
    private static void validateTableAndColumnName(String tableAndColumn, String delimit) throws ServerException {
        SqlQueryBuilder.checkEmpty(tableAndColumn);
        SqlQueryBuilder.validateTableName(SqlQueryBuilder.getTableName(tableAndColumn, delimit));
        SqlQueryBuilder.validateTableColumnName(SqlQueryBuilder.getColumnName(tableAndColumn, delimit));
    }

    /**
     * The short names CLIENT, COMPUTER and APP match the aliases that getQueryApplication gives
     * its tables.
     */
    private static void validateTableName(String tableName) throws ServerException {
        if (tableName.equals("SEM_AGENT") || tableName.equals("SEM_CLIENT") || tableName.equals("CLIENT") || tableName.equals("SEM_COMPUTER") || tableName.equals("COMPUTER") || tableName.equals("SEM_APPLICATION")) {
            return;
        }
        if (tableName.equals("APP")) {
            return;
        }
        ServerLogger.log(ErrorCode.INVALID_SQL_PARAMETER, "This parameter should be a table name. [" + tableName + "]");
        throw new ServerException(ErrorCode.INVALID_SQL_PARAMETER, 43);
    }

    /**
     * Searches the agent, client, computer and application column lists in turn and returns at the
     * first exact, case-sensitive match.
     */
    private static void validateTableColumnName(String columnName) throws ServerException {
        String[] agentColumns = TableNamesConstantsArray.getSemAgentColumn();
        int agentCount = agentColumns.length;
        int agentIndex = 0;
        while (agentIndex < agentCount) {
            String column = agentColumns[agentIndex];
            if (column.equals(columnName)) {
                return;
            }
            ++agentIndex;
        }
        String[] clientColumns = TableNamesConstantsArray.getSemClientColumn();
        int clientCount = clientColumns.length;
        int clientIndex = 0;
        while (clientIndex < clientCount) {
            String column = clientColumns[clientIndex];
            if (column.equals(columnName)) {
                return;
            }
            ++clientIndex;
        }
        String[] computerColumns = TableNamesConstantsArray.getSemComputerColumn();
        int computerCount = computerColumns.length;
        int computerIndex = 0;
        while (computerIndex < computerCount) {
            String column = computerColumns[computerIndex];
            if (column.equals(columnName)) {
                return;
            }
            ++computerIndex;
        }
        String[] applicationColumns = TableNamesConstantsArray.getSemApplicationColumn();
        int applicationCount = applicationColumns.length;
        int applicationIndex = 0;
        while (applicationIndex < applicationCount) {
            String column = applicationColumns[applicationIndex];
            if (column.equals(columnName)) {
                return;
            }
            ++applicationIndex;
        }
        ServerLogger.log(ErrorCode.INVALID_SQL_PARAMETER, "This parameter should be a table column name. [" + columnName + "]");
        throw new ServerException(ErrorCode.INVALID_SQL_PARAMETER, 43);
    }

    /**
     * Looks up the column's expected value kind and its SQL type in SqlQueryConstants, validates
     * the value for that kind, and returns the SQL type for the caller to store on the criterion.
     */
    private static Integer validateGenericValue(SqlParameter parameter) throws ServerException {
        String tableColumnName = parameter.getOptTableColumnName();
        String tableName = SqlQueryBuilder.getTableName(tableColumnName, ".");
        String columnName = SqlQueryBuilder.getColumnName(tableColumnName, ".");
        String validateType = SqlQueryConstants.getValidateTypeOfTableColumn(tableName, columnName);
        SqlQueryBuilder.validate(validateType, parameter);
        return SqlQueryConstants.getSqlTypeOfTableColumn(tableName, columnName);
    }

    /**
     * Uses Character.isLetter and Character.isDigit, so non-ASCII letters and digits pass too. An
     * empty string returns true, which is why callers run checkEmpty first.
     */
    private static boolean isId(String value) throws ServerException {
        int i = 0;
        while (i < value.length()) {
            char c = value.charAt(i);
            if (!Character.isLetter(c) && !Character.isDigit(c)) {
                return false;
            }
            ++i;
        }
        return true;
    }

    /**
     * Rejects null and the empty string. It also logs a new Throwable, so the log shows the call
     * path that asked for the value.
     */
    private static void checkEmpty(String value) throws ServerException {
        if (value != null && value.length() != 0) {
            return;
        }
        ServerLogger.log(ErrorCode.INVALID_SQL_PARAMETER, "The parameter should not be empty.");
        ServerLogger.log(new Throwable());
        throw new ServerException(ErrorCode.INVALID_SQL_PARAMETER, 43);
    }

    /**
     * Maps a validation kind to the matching check; any kind not listed falls through to the
     * emptiness-only string check.
     */
    private static void validate(String validateType, SqlParameter parameter) throws ServerException {
        if (validateType.equals("ID") || validateType.equals("GROUP_ID") || validateType.equals("CLIENT_ID") || validateType.equals("DOMAIN_ID") || validateType.equals("COMPUTER_ID") || validateType.equals("HW_KEY")) {
            SqlQueryBuilder.validateId(parameter);
        } else if (validateType.equals("ID_LIST")) {
            SqlQueryBuilder.validateIds(parameter);
        } else if (validateType.equals("BOOLEAN") || validateType.equals("BOOLEAN_1") || validateType.equals("BOOLEAN_2") || validateType.equals("ORDER_BY")) {
            SqlQueryBuilder.validateBoolean(parameter);
        } else if (validateType.equals("LONG") || validateType.equals("LONG_1")) {
            SqlQueryBuilder.validateLong(parameter);
        } else if (validateType.equals("INTEGER") || validateType.equals("INTEGER_1") || validateType.equals("INTEGER_2") || validateType.equals("PIN_INTEGER")) {
            SqlQueryBuilder.validateInteger(parameter);
        } else if (validateType.equals("INTEGER_LIST")) {
            SqlQueryBuilder.validateIntegers(parameter, -1);
        } else {
            SqlQueryBuilder.validateString(parameter);
        }
    }

    /**
     * Builds one new SqlParameter per comma-separated token, copying the name and type and
     * trimming the value. StringTokenizer skips empty tokens, so 'a, b,,c' gives three parameters:
     * a, b and c.
     */
    private static List<SqlParameter> getParameterList(SqlParameter parameter) {
        List<SqlParameter> list = new ArrayList<SqlParameter>();
        String value = parameter.getOptValue();
        StringTokenizer tokens = new StringTokenizer(value, ",");
        while (tokens.hasMoreTokens()) {
            SqlParameter p = new SqlParameter();
            p.setName(parameter.getName());
            p.setType(parameter.getType());
            p.setOptValue(tokens.nextToken().trim());
            list.add(p);
        }
        return list;
    }

    /**
     * Example: with 1,900 binds already collected and 150 ids, the total is 2,050, so the ids are
     * inlined and nothing is added to parameters. With 50 ids the total is 1,950, and 50 binds are
     * added. The inlined form ignores convertType and quotes each value instead.
     */
    private static String composeSQLForIdList(List<SqlParameter> idList, List<SqlParameter> parameters, String key, String convertType) throws ServerException {
        // Too many bind parameters: inline the values instead of using placeholders
        if (parameters.size() + idList.size() >= 2000) {
            return SqlQueryBuilder.getNonPreparedInClause(idList, key);
        }
        parameters.addAll(idList);
        return SqlQueryBuilder.getInClause(key, idList.size(), convertType);
    }

    // Builds "key IN (...) OR key IN (...)" with at most 200 values per IN list
    private static String getNonPreparedInClause(List<SqlParameter> values, String key) {
        // Writes each value between single quotes. Three values give key IN ('a','b','c'). 450
        // values give (key IN (200) OR key IN (200) OR key IN (50)), and the outer parentheses are
        // added once at least 200 values are present.
        int subCount = 0;
        int groupCount = 0;
        StringBuilder buffer = new StringBuilder(key);
        int size = values.size();
        int i = 0;
        while (i < size) {
            if (subCount == 0) {
                if (groupCount == 0) {
                    buffer.append(" IN ('");
                } else {
                    buffer.append(" OR ");
                    buffer.append(key);
                    buffer.append(" IN ('");
                }
            }
            if (subCount > 0) {
                buffer.append("','");
            }
            buffer.append(values.get(i).getOptValue());
            if (subCount == 199) {
                buffer.append("')");
                subCount = 0;
                ++groupCount;
            } else {
                ++subCount;
            }
            ++i;
        }
        if (subCount != 0) {
            buffer.append("')");
        }
        if (groupCount > 0) {
            buffer.insert(0, '(').append(')');
        }
        return buffer.toString();
    }

    /**
     * Counts distinct clients of one group in a domain, using the same mode, platform and
     * new-client filters as createSemClient8Query plus an optional offline NPVDI filter.
     */
    private static String createSemClientCount6Query(HashMap<String, SqlParameter> rpcMap, List<SqlParameter> parameters, String adminID) throws ServerException {
        SqlQueryBuilder.validateId(rpcMap.get("DOMAIN_ID"));
        SqlQueryBuilder.validateId(rpcMap.get("GROUP_ID"));
        SqlQueryBuilder.validateInteger(rpcMap.get("INTEGER_2"), new int[]{0, 1, 2, 3});
        int platformFilter = Integer.parseInt(rpcMap.get("INTEGER_2").getOptValue());
        SqlQueryBuilder.validateBoolean(rpcMap.get("BOOLEAN_2"));
        boolean newClientFilter = Boolean.parseBoolean(rpcMap.get("BOOLEAN_2").getOptValue());
        SqlQueryBuilder.validateInteger(rpcMap.get("INTEGER"), new int[]{0, 1, 2});
        int mode = Integer.parseInt(rpcMap.get("INTEGER").getOptValue());
        SqlQueryBuilder.validateBoolean(rpcMap.get("BOOLEAN_3"));
        boolean offlineNVDIClientFilter = Boolean.parseBoolean(rpcMap.get("BOOLEAN_3").getOptValue());
        String from = "SEM_CLIENT SL LEFT JOIN SEM_AGENT as SA on SA.COMPUTER_ID=SL.COMPUTER_ID ";
        StringBuilder sql = new StringBuilder("select count(DISTINCT CLIENT_ID) as CLIENT_ID from  " + from + " where SL.DELETED = " + 0 + " and SL.DOMAIN_ID = CONVERT(CHAR(32),?) and SL.GROUP_ID = CONVERT(CHAR(32),?) ");
        parameters.add(rpcMap.get("DOMAIN_ID"));
        parameters.add(rpcMap.get("GROUP_ID"));
        // Mode 2 counts both policy modes, so no bind is added for INTEGER.
        if (mode == 0 || mode == 1) {
            sql.append(" AND SL.POLICY_MODE = ? ");
            parameters.add(rpcMap.get("INTEGER"));
        }
        sql.append(SqlQueryBuilder.getOSFilter(adminID, platformFilter, newClientFilter));
        // With BOOLEAN_3, a client is kept if it is not NPVDI, if it is online, or if it has no
        // agent row.
        if (offlineNVDIClientFilter) {
            sql.append(" AND (SA.IS_NPVDI_CLIENT = 0 OR SA.STATUS = 1 OR SA.AGENT_ID is null ) ");
        }
        return sql.toString();
    }

    /**
     * Computer-oriented client list with agent version, check-in, reboot and OS details, finished
     * by querySemClient2. Unlike createSemAgent3Query, it takes the group name through SL.GROUP_ID
     * rather than SA.GROUP_ID.
     */
    private static String createSemComputer1Query(HashMap<String, SqlParameter> rpcMap, List<SqlParameter> parameters, String adminID) throws ServerException {
        SqlQueryBuilder.validateParameterNotNull(rpcMap.get("INTEGER_3"));
        int rows = Integer.parseInt(rpcMap.get("INTEGER_3").getOptValue());
        String sql = "SELECT top " + rows + " SL.COMPUTER_NAME as COMPUTER_NAME" + ", SL.USER_NAME as LOGON_NAME" + ", I.IP_ADDR1_TEXT" + ", SA.AGENT_VERSION" + ", SA.LAST_UPDATE_TIME" + ", SA.REBOOT_REQUIRED" + ", SA.PROFILE_SERIAL_NO" + ", IM.NAME" + ", SL.COMPUTER_ID" + ", SL.CLIENT_ID" + ", SL.COMPUTER_DOMAIN_NAME" + ", SL.USER_DOMAIN_NAME CURRENT_LOGIN_DOMAIN" + ", SA.INFECTED" + ", SA.TIME_STAMP" + ", SA.USN" + ", SA.DELETED" + ", SA.STATUS" + ", (case when SL.POLICY_MODE=0 then SL.COMPUTER_NAME else SL.USER_NAME END) as FLEXIBLE_COL_1" + ", (case when SL.POLICY_MODE=0 then SL.USER_NAME else SL.COMPUTER_NAME END) as FLEXIBLE_COL_2" + ", SA.CURRENT_CLIENT_ID" + ", SA.LAST_SITE_ID" + ", SA.LAST_SERVER_ID" + ", I.IP_ADDR1" + ", SL.GROUP_ID" + ", SL.POLICY_MODE" + ", " + "(case When  (SA.R_OS_TYPE & 0x00FFFF00) IN (0x030600,0x040000,0x050000,0x050100,0x050200,0x060000,0x060100,0x060200,0x060300,0x0A0000)  THEN 1 When  (SA.R_OS_TYPE) IN ( 269091840,269092096,269092352,269092608,269092864,269093120,269093376 )  THEN 2 When  (SA.R_OS_TYPE & 0xF0FF0000) IN (0x20000000)  THEN 3 ELSE 0 END ) as Platform " + ", SA.REBOOT_REASON" + ", SA.DEPLOY_STATUS" + ", SA.DEPLOY_MSG" + ", SA.DEPLOY_TARGET_VER" + ", SA.DEPLOY_RUNNING_VER" + ", SA.DEPLOY_TIMESTAMP" + ", SA.R_OS_TYPE" + ", I.OPERATION_SYSTEM" + ", I.SERVICE_PACK " + ", SA.MAJOR_VERSION" + ", SA.VSIC_STATUS " + ", V_SCN.COMPUTER_NAME as SVA_COMPUTER_NAME " + ", V_SCN.STATUS as SVA_STATUS " + ", SA.SVA_ID " + ", SL.POLICY_MODE " + ", SA.POWERERASER_PENDING_ALERTS" + ", (case when SA.INSTALL_TYPE is null then 127 else SA.INSTALL_TYPE end) as INSTALL_TYPE_STATUS" + " FROM SEM_CLIENT as SL " + " LEFT JOIN V_SEM_COMPUTER I on I.COMPUTER_ID=SL.COMPUTER_ID " + " LEFT JOIN V_AGENT_INCL_RISK_INFO SA on SA.COMPUTER_ID=SL.COMPUTER_ID " + " LEFT JOIN IDENTITY_MAP IM on SL.GROUP_ID=IM.ID " + " LEFT JOIN V_SEM_SVA_COMPUTER_NAME as V_SCN on V_SCN.SVA_ID=SA.SVA_ID ";
        return SqlQueryBuilder.querySemClient2(sql, rpcMap, parameters, adminID);
    }

    /**
     * Returns the non-deleted computer row for a computer id and its current login user and
     * domain, with the three values bound in that order.
     */
    private static String createSemComputer2Query(HashMap<String, SqlParameter> rpcMap, List<SqlParameter> parameters) throws ServerException {
        SqlQueryBuilder.validateId(rpcMap.get("ID"));
        SqlQueryBuilder.validateString(rpcMap.get("NAME"));
        SqlQueryBuilder.validateString(rpcMap.get("DOMAIN_NAME"));
        parameters.add(rpcMap.get("ID"));
        parameters.add(rpcMap.get("NAME"));
        parameters.add(rpcMap.get("DOMAIN_NAME"));
        return SqlQueryBuilder.querySemComputer() + " and " + "COMPUTER_ID = ? and " + "CURRENT_LOGIN_USER = ? and " + "CURRENT_LOGIN_DOMAIN = ?";
    }

    /**
     * Returns the non-deleted computer row for an id, with its OS key and write-filter states.
     */
    private static String createSemComputer3Query(HashMap<String, SqlParameter> rpcMap, List<SqlParameter> parameters) throws ServerException {
        SqlQueryBuilder.validateId(rpcMap.get("ID"));
        parameters.add(rpcMap.get("ID"));
        return SqlQueryBuilder.querySemComputer() + " and COMPUTER_ID = ?";
    }

    /**
     * Returns the distinct OS names of non-deleted computers; it has no bind values.
     */
    private static String createSemComputerOsNamesQuery(HashMap<String, SqlParameter> rpcMap, List<SqlParameter> parameters) throws ServerException {
        return "select DISTINCT OPERATION_SYSTEM from SEM_COMPUTER where DELETED = 0";
    }

    /**
     * Returns the serial numbers and the last policy change of one group.
     */
    private static String createSerialNumber1Query(HashMap<String, SqlParameter> rpcMap, List<SqlParameter> parameters) throws ServerException {
        SqlQueryBuilder.validateId(rpcMap.get("ID"));
        parameters.add(rpcMap.get("ID"));
        return "SELECT PROFILE_SERIAL_NO, POLICY_LAST_MODIFIED, IPS_SERIAL_NO FROM SERIAL_NUMBERS WHERE GROUP_ID = CONVERT(CHAR(32),?)";
    }

    /**
     * Lists non-deleted viruses with a category name in the locale given by INTEGER. When that
     * locale has no translation, the subquery falls back to the translation for locale 1033.
     */
    private static String createVirus1Query(HashMap<String, SqlParameter> rpcMap, List<SqlParameter> parameters) throws ServerException {
        SqlQueryBuilder.validateInteger(rpcMap.get("INTEGER"));
        parameters.add(rpcMap.get("INTEGER"));
        return "select v.VID, v.VIRUSNAME, v.TYPE, v.STEALTH, v.REMOVAL, v.PERFORMANCE, v.PRIVACY, v.DEPENDENCY, v.OVERALL,  (case when (vc.translation is not null) then vc.translation else (select vc1.translation from viruscategory as vc1 where  (v.type=vc1.dynacat and vc1.dynauber=2 and vc1.locale = 1033))  end) as TRANSLATION_CATEGORY  from V_VIRUS v  left outer join VIRUSCATEGORY vc on  (v.type=vc.dynacat and vc.dynauber=2 and vc.locale = ?)  where v.DELETED =0  ORDER BY v.VIRUSNAME";
    }

    /**
     * Returns category translations for the requested locale, plus rows of locale 0x0409 whose
     * (dynauber, dynacat) pair has no row in the requested locale. The locale is bound twice, once
     * for each placeholder.
     */
    private static String createVirusCategory1Query(HashMap<String, SqlParameter> rpcMap, List<SqlParameter> parameters) throws ServerException {
        SqlQueryBuilder.validateInteger(rpcMap.get("INTEGER"));
        parameters.add(rpcMap.get("INTEGER"));
        parameters.add(rpcMap.get("INTEGER"));
        return "((select dynauber, dynacat, translation from VIRUSCATEGORY where locale = ? and dynacat < 10000) union (select dynauber, dynacat, translation from VIRUSCATEGORY as vc1 where locale=0x0409 and dynacat < 10000 and (not exists (select dynauber, dynacat from VIRUSCATEGORY as vc2 where locale = ? and vc2.dynauber = vc1.dynauber and vc2.dynacat = vc1.dynacat))))order by dynauber, translation";
    }

    /**
     * Writes size placeholders, each wrapped as CONVERT(type,?) when convertTypeStr is non-empty.
     * Example: size 3 with CHAR(32) gives key IN
     * (CONVERT(CHAR(32),?),CONVERT(CHAR(32),?),CONVERT(CHAR(32),?)). A size of 0 returns the bare
     * key with no IN list.
     */
    private static String getInClause(final String key, final int size, final String convertTypeStr) {
        int subCount = 0;
        int groupCount = 0;
        StringBuffer buffer = new StringBuffer(key);
        final boolean isNeedConvert = !StringUtilities.isEmpty(convertTypeStr);
        for (int i = 0; i < size; ++i) {
            if (subCount == 0) {
                if (groupCount == 0) {
                    buffer.append(" IN (");
                }
                else {
                    buffer.append(" OR ");
                    buffer.append(key);
                    buffer.append(" IN ("); 
               }
            }
            if (subCount > 0) {
                buffer.append(",");
            }
            buffer.append(isNeedConvert ? "CONVERT("+convertTypeStr+",?)": "?");
            // each IN list holds at most 200 placeholders; further ones go into an OR'ed IN list
            if (subCount == 199) {
                buffer.append(")");
                subCount = 0;
                ++groupCount;
            }
            else {
                ++subCount;
            }
        }
        if (subCount != 0) {
            buffer.append(")");
        }
        // The parentheses keep the OR'ed lists together as one condition inside the surrounding
        // ANDs. They are added as soon as one group of 200 has closed, so exactly 200 placeholders
        // already give (key IN (...)).
        if (groupCount > 0) {
            buffer.insert(0, '(').append(')');
        }
        return buffer.toString();
    }
    
    /**
     * Same as above without CONVERT: each placeholder is a plain '?'.
     */
    private static String getInClause(final String key, final int size) {
        return getInClause(key, size, null);
    }
    
    /**
     * Maps an id key to the IDENTITY_MAP TYPE names it may refer to, separated by spaces;
     * createGeneric1Query binds one 'TYPE = ?' per name.
     */
    private static HashMap<String, String> initLogConditionHash() {
        final HashMap<String, String> hash = new HashMap<String, String>();
        hash.put("DOMAIN_ID", "SemDomain");
        hash.put("SITE_ID", "SemSite");
        hash.put("SERVER_ID", "SemServer");
        hash.put("GROUP_ID", "SemClientGroup");
        hash.put("ENFORCER_ID", "SemEnforcer");
        hash.put("ADMIN_ID", "SemAdministrator");
        hash.put("OBJECT_ID", "FwFirewallPolicy HiHostIntegrityPolicy OpAppProtectionPolicy SemAgentPolicy FwIdsLibrary SemServerList");
        return hash;
    }

    /**
     * Turns the SEARCH_CRITERIA entries into one AND-joined condition string and appends their
     * binds to parameters in placeholder order. Each entry carries a table.column, an operator, a
     * value and a numeric type that selects how it is checked and written. For query types 800,
     * 900 and 1000, getCriteriaSqlPrefix wraps a condition on a table other than SEM_CLIENT in an
     * EXISTS subquery, which is closed after the switch. The result is '' when there are no
     * criteria.
     */
    private static String iterateSearchCriteria(final int queryType, final List<SqlParameter> parameters, final List<SqlParameter> searchCriteria) throws ServerException {
        String tableAndColumn;
        String operator;
        final StringBuilder sql = new StringBuilder();
        // IP range comparisons are gathered first into one EXISTS block together with their binds,
        // so those binds come before all others; the loop below then skips those entries.
        String IpAddrQuery = buildComputerIpAddrCriteria(parameters, searchCriteria);
        if (!StringUtilities.isEmpty(IpAddrQuery)) {
            sql.append(IpAddrQuery);
        }

        for (int i = 0; i < searchCriteria.size(); ++i) {
            final SqlParameter criteria = searchCriteria.get(i);
            tableAndColumn = criteria.getOptTableColumnName();
            operator = criteria.getOptOpeartor();
            
            if (isComputerIpAddrCriteria(criteria))
                continue;

            // The separator is written before the prefix, so a wrapped condition reads ' AND
            // (EXISTS (... and cond))'.
            if (sql.length() > 0) {
                sql.append(" AND ");
            }
            try {
                ServerLogger.debugThreadFine("iterate: criteria: " + criteria.getString());
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
            catch (ValidationException ex2) {
                ex2.printStackTrace();
            }
            String prefix = getCriteriaSqlPrefix(queryType, criteria.getType(), tableAndColumn);
            if (prefix.length() > 0) {
                sql.append(prefix);
            }
            
            final int sqlType = criteria.getType();
            List<SqlParameter> list;
            switch (sqlType) {
                // Compares a column with a long value. The column and operator are checked because
                // both are written into the text, while the value is bound.
                case 32: {
                    validateTableAndColumnName(tableAndColumn, ".");
                    validateOperator(operator);
                    validateLong(criteria);
                    parameters.add(criteria);
                    sql.append(tableAndColumn + " " + operator + " ?");
                    break;
                }
                // A type-33 entry with a non-range operator tests the value against all four IP
                // columns through buildupIpFieldListQueryCondition, with one bind for each column.
                case 33: {
                    validateOperator(operator);
                    validateLong(criteria);
                    // one parameter for each of the four IP address columns
                    parameters.add(criteria);
                    parameters.add(criteria);
                    parameters.add(criteria);
                    parameters.add(criteria);
                    sql.append(buildupIpFieldListQueryCondition(operator, criteria));
                    break;
                }
                // Turns a comma-separated id list into a parenthesised IN list with one plain
                // placeholder per id.
                case 35: {
                    validateTableAndColumnName(tableAndColumn, ".");
                    validateIds(criteria);
                    list = getParameterList(criteria);
                    parameters.addAll(list);
                    sql.append("(" + getInClause(tableAndColumn, list.size()) + ")");
                    break;
                }
                // Always compares V_AGENT_SECURITY_LOG.EVENT_ID; no column name is taken from the
                // entry.
                case 37: {
                    validateId(criteria);
                    parameters.add(criteria);
                    sql.append("V_AGENT_SECURITY_LOG.EVENT_ID=?");
                    break;
                }
                // Compares a column with an integer value, in the same way as the long case above.
                case 34: {
                    validateTableAndColumnName(tableAndColumn, ".");
                    validateOperator(operator);
                    validateInteger(criteria);
                    parameters.add(criteria);
                    sql.append(tableAndColumn + " " + operator + " ?");
                    break;
                }
                // validateIntegers requires exactly two comma-separated integers here.
                case 36: {
                    validateTableAndColumnName(tableAndColumn, ".");
                    validateOperator(operator);
                    validateIntegers(criteria, 2);
                    list = getParameterList(criteria);
                    // The two values are bound in list order. With 10 and 20, "=" gives BETWEEN 10
                    // AND 20, ">" gives > 20, ">=" gives >= 10, "<" gives < 10 and "<=" gives <= 20.
                    if (operator.equals("=") || operator.equals("LIKE")) {
                        sql.append(tableAndColumn + " BETWEEN ? AND ?");
                        parameters.addAll(list);
                        break;
                    }
                    if (operator.equals("!=")) {
                        sql.append("(" + tableAndColumn + " < ? OR " + tableAndColumn + " > ?)");
                        parameters.addAll(list);
                        break;
                    }
                    if (operator.equals(">") || operator.equals(">=")) {
                        sql.append(tableAndColumn + " " + operator + " ?");
                        parameters.add(list.get(operator.equals(">") ? 1 : 0));
                        break;
                    }
                    if (operator.equals("<") || operator.equals("<=")) {
                        sql.append(tableAndColumn + " " + operator + " ?");
                        parameters.add(list.get(operator.equals("<") ? 0 : 1));
                        break;
                    }
                    break;
                }
                // Cases 40, 41 and 42 compare the newest version of one fixed pattern type
                // installed for the outer SEM_AGENT row, and LIKE values are wrapped in % by
                // updateCriteria. The subquery refers to SEM_AGENT, which getCriteriaSqlPrefix
                // supplies as the EXISTS table for these types.
                case 40: {
                    validateOperator(operator);
                    validateString(criteria);
                    parameters.add(updateCriteria(operator, criteria));
                    sql.append("(SELECT TOP 1 PATTERN.VERSION FROM PATTERN INNER JOIN SEM_CONTENT with (NOLOCK) ON PATTERN.PATTERN_IDX=SEM_CONTENT.PATTERN_IDX WHERE SEM_AGENT.AGENT_ID = SEM_CONTENT.AGENT_ID AND PATTERN.DELETED=0 AND SEM_AGENT.AP_ONOFF IN(0,1) AND SEM_AGENT.DELETED=0 AND SEM_CONTENT.DELETED=0 AND PATTERN.PATTERN_TYPE='DEUCE_SIG' ORDER BY PATTERN.TIME_STAMP DESC) " + operator + " ?");
                    break;
                }
                case 41: {
                    validateOperator(operator);
                    validateString(criteria);
                    parameters.add(updateCriteria(operator, criteria));
                    sql.append("(SELECT TOP 1 PATTERN.VERSION FROM PATTERN INNER JOIN SEM_CONTENT with (NOLOCK) ON PATTERN.PATTERN_IDX=SEM_CONTENT.PATTERN_IDX WHERE SEM_AGENT.AGENT_ID = SEM_CONTENT.AGENT_ID AND PATTERN.DELETED=0 AND SEM_AGENT.AP_ONOFF IN(0,1) AND SEM_AGENT.DELETED=0 AND SEM_CONTENT.DELETED=0 AND PATTERN.PATTERN_TYPE='SYKNAPPS_WHITELIST' ORDER BY PATTERN.TIME_STAMP DESC) " + operator + " ?");
                    break;
                }
                case 42: {
                    validateOperator(operator);
                    validateString(criteria);
                    parameters.add(updateCriteria(operator, criteria));
                    sql.append("(SELECT TOP 1 PATTERN.VERSION FROM PATTERN INNER JOIN SEM_CONTENT with (NOLOCK) ON PATTERN.PATTERN_IDX=SEM_CONTENT.PATTERN_IDX WHERE SEM_AGENT.AGENT_ID = SEM_CONTENT.AGENT_ID AND PATTERN.DELETED=0 AND SEM_AGENT.AP_ONOFF IN(0,1) AND SEM_AGENT.DELETED=0 AND SEM_CONTENT.DELETED=0 AND PATTERN.PATTERN_TYPE='BASH_CONTENT' ORDER BY PATTERN.TIME_STAMP DESC) " + operator + " ?");
                    break;
                }
                // Compares the version of the pattern referenced by SEM_AGENT.PATTERN_IDX with the
                // bound value.
                case 39: {
                    validateOperator(operator);
                    validateString(criteria);
                    parameters.add(updateCriteria(operator, criteria));
                    sql.append("(SELECT TOP 1 PATTERN.VERSION FROM PATTERN WITH(NOLOCK) WHERE SEM_AGENT.PATTERN_IDX=PATTERN.PATTERN_IDX AND SEM_AGENT.DELETED=0 AND PATTERN.DELETED=0 AND SEM_AGENT.AP_ONOFF IN(0,1)  ORDER BY PATTERN.TIME_STAMP DESC) " + operator + " ?");
                    break;
                }
                // Value 0 keeps clients whose computer has a non-deleted GUP_LIST row (EXISTS),
                // and 1 keeps the rest (NOT EXISTS). No bind is added, and getCriteriaSqlPrefix
                // gives no wrapper for this type.
                case 43: {
                    validateInteger(criteria, new int[] { 0, 1 });
                    final boolean isGUP = Integer.parseInt(criteria.getOptValue()) == 0;
                    sql.append(" (" + ((!isGUP) ? " NOT" : "") + " EXISTS (SELECT  ");
                    sql.append("SEM_COMPUTER");
                    sql.append(".");
                    sql.append("COMPUTER_ID");
                    sql.append(" FROM ");
                    sql.append("SEM_COMPUTER");
                    sql.append(" LEFT JOIN ");
                    sql.append("GUP_LIST");
                    sql.append(" ON ");
                    sql.append("SEM_COMPUTER");
                    sql.append(".");
                    sql.append("COMPUTER_ID");
                    sql.append("=");
                    sql.append("GUP_LIST");
                    sql.append(".");
                    sql.append("COMPUTER_ID");
                    sql.append(" WHERE ");
                    sql.append("SEM_CLIENT");
                    sql.append(".");
                    sql.append("COMPUTER_ID");
                    sql.append("=");
                    sql.append("SEM_COMPUTER");
                    sql.append(".");
                    sql.append("COMPUTER_ID");
                    sql.append(" and ");
                    sql.append("GUP_LIST");
                    sql.append(".COMPUTER_ID=SEM_CLIENT.COMPUTER_ID AND ");
                    sql.append("GUP_LIST.DELETED='0')) ");
                    break;
                }
                // AgentOperatingSystemTypeItem parses the value, writes the SQL and adds its own
                // binds. A BadFormatException from it becomes INVALID_SQL_PARAMETER.
                case 44:
                    validateOperator(operator);
                    validateStrings(criteria, true, 1);
                    try {
                        AgentOperatingSystemTypeItem item = AgentOperatingSystemTypeItem.getAgentOperatingSystemTypeItem(criteria.getOptValue());                       
                        sql.append(item.prepareSqlQueryCriteria(operator, parameters, queryType));
                    } catch (BadFormatException be) {
                        ServerLogger.debugThread(be);
                        throw new ServerException(ErrorCode.INVALID_SQL_PARAMETER, 43);
                    }
                    break;
                // Values 1, 2 and 3 test HYPERVISOR_VENDOR_ID for that number, and 0 matches null
                // or 0. The operator '!=' negates the whole EXISTS. No bind is added, because the
                // value only selects a fixed fragment.
                case 45:
                    validateOperator(operator);
                    validateInteger(criteria, new int[] { 1, 2, 3 , 0});
                    final int vendorID = Integer.parseInt(criteria.getOptValue());
                    final String vmwareSql = "SEM_COMPUTER.HYPERVISOR_VENDOR_ID = 1";
                    final String hypervSql = "SEM_COMPUTER.HYPERVISOR_VENDOR_ID = 2";
                    final String xenSql = "SEM_COMPUTER.HYPERVISOR_VENDOR_ID = 3";
                    final String unknownSql = "( SEM_COMPUTER.HYPERVISOR_VENDOR_ID IS NULL OR SEM_COMPUTER.HYPERVISOR_VENDOR_ID = 0)";
                    
                    sql.append(" ( ");
                    if(operator.equals("!=")){
                        sql.append("NOT ");
                    }
                    final String prefixSql = "(EXISTS (SELECT COMPUTER_ID FROM SEM_COMPUTER WHERE SEM_COMPUTER.COMPUTER_ID=SEM_CLIENT.COMPUTER_ID and ";
                    sql.append(prefixSql);
                    
                    switch(vendorID){
                        case 1:{
                            sql.append(vmwareSql);
                            break;
                        }
                        case 2:{
                            sql.append(hypervSql);
                            break;
                        }
                        case 3:{
                            sql.append(xenSql);
                            break;
                        }
                        case 0:{
                            sql.append(unknownSql);
                            break;
                        }
                    }
                    // Closes the EXISTS subquery, the EXISTS group and the outer ' ( ' opened
                    // above.
                    sql.append(")))");
                    break;
                
                // For any other type, validateGenericValue uses the column to choose the expected
                // value kind, and the SQL type it returns replaces the entry's type before
                // binding.
                default: {
                    validateTableAndColumnName(tableAndColumn, ".");
                    validateOperator(operator);
                    final Integer type = validateGenericValue(criteria);
                        criteria.setType(type);
                        final String value = criteria.getOptValue();
                        // The literal value 'null' becomes IS NULL or IS NOT NULL and adds no
                        // bind; any other operator is rejected.
                        if (value.equals("null")) {
                            if ("=".equals(operator)) {
                                sql.append(tableAndColumn + " is null");
                                break;
                            }
                            else if ("!=".equals(operator)) {
                                sql.append(tableAndColumn + " is not null");
                                break;
                            }
                            else {
                                throw new ServerException(ErrorCode.INVALID_SQL_PARAMETER, 43);
                            }
                        }
                        
                        // APP.LAST_MODIFY_TIME values lose their last three digits and are not
                        // wrapped for LIKE. Example: '1234567' is bound as '1234'.
                        final String lastModifyTime = "APP.LAST_MODIFY_TIME";
                        if (tableAndColumn.trim().equalsIgnoreCase(lastModifyTime)) {                          
                            criteria.setOptValue(removeMilSeconds(criteria.getOptValue()));
                            parameters.add(criteria);                           
                        }
                        else {
                            parameters.add(updateCriteria(operator, criteria));
                        }
                        try {
                            ServerLogger.debugThreadFine("iterate: default type: " + criteria.getString());
                        }
                        catch (IOException ex4) {
                            ex4.printStackTrace();
                        }
                        catch (ValidationException ex3) {
                            ex3.printStackTrace();
                        }
                        // for query type 701 with a lastModifyTime condition
                        // compare through the DATEADD function
                        if (queryType == 701 
                            && tableAndColumn.trim().equalsIgnoreCase(lastModifyTime)) {                           
                            // Both sides become datetimes counted in seconds from the Unix epoch.
                            // The column is divided by 1000 and the already-trimmed bound value by
                            // 1, so both sides compare in whole seconds.
                            String lastModifyTimeFilter = " DATEADD(SECOND, " + lastModifyTime + "/1000, '19700101')";                    
                            String valueFilter = "DATEADD(SECOND, ?/1, '19700101')";   
                            sql.append(lastModifyTimeFilter + " " + operator + " " + valueFilter); 
                        }
                        else
                            sql.append(tableAndColumn + " " + operator + " ?");                     
                        break;
                    }
                }
            // Closes the two parentheses opened by the EXISTS prefix.
            if (prefix.length() > 0) {
                sql.append("))");
            }
        }
        return sql.toString();
    }

    /**
     * True only for a type-33 entry with >=, >, <= or <; these are the IP range criteria handled
     * by buildComputerIpAddrCriteria.
     */
    private static boolean isComputerIpAddrCriteria(SqlParameter criteriaIp) {
        String opeartor = criteriaIp.getOptOpeartor();
        if((">=".equals(opeartor) || ">".equals(opeartor) || "<=".equals(opeartor) || "<".equals(opeartor))
                 && criteriaIp.getType().intValue() == 33) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * For each of the four IP columns, ANDs every range criterion against that column, then ORs
     * the per-column groups and wraps them in one EXISTS on SEM_COMPUTER. Example: '>= 100' and
     * '<= 200' give (IP_ADDR1>=? AND IP_ADDR1<=?) OR ... OR (IP_ADDR4>=? AND IP_ADDR4<=?) with
     * eight binds, added column by column in the same order. The result is '' when no criterion
     * qualifies.
     */
    private static String buildComputerIpAddrCriteria(final List<SqlParameter> parameters,
            final List<SqlParameter> searchCriteria) {

        StringBuffer criteria = new StringBuffer();
        String[] ipColumns = new String[] { "IP_ADDR1", "IP_ADDR2", "IP_ADDR3", "IP_ADDR4" };

        for (int iLoop = 0; iLoop < ipColumns.length; iLoop++) {
            StringBuffer criteriaOneIpAddr = new StringBuffer();
            for (int iLine = 0; iLine < searchCriteria.size(); iLine++) {
                SqlParameter criteriaIp = searchCriteria.get(iLine);
                String operator = criteriaIp.getOptOpeartor();
                String value = criteriaIp.getOptValue();
                // Entries with a blank operator or a blank value are left out of this block.
                if (operator != null && operator.trim().length() > 0 && value != null
                        && value.trim().length() > 0 && isComputerIpAddrCriteria(criteriaIp)) {   
                    if (criteriaOneIpAddr.length() > 0) {
                        criteriaOneIpAddr.append(" AND ");
                    }
                    parameters.add(criteriaIp);
                    criteriaOneIpAddr.append("SEM_COMPUTER").append(".").append(ipColumns[iLoop])
                                .append(operator).append("?");
                }
            }
            if (criteriaOneIpAddr.length() > 0) {
                if (criteria.length() > 0) {
                    criteria.append(" OR ");
                }
                criteria.append(" ( ").append(criteriaOneIpAddr.toString()).append(" ) ");
            }
        }
        if (criteria.length() > 0) {
            return " (EXISTS (SELECT "
                        + "COMPUTER_ID"
                        + " FROM " + "SEM_COMPUTER" 
                        + " WHERE " + "SEM_COMPUTER" + "." + "COMPUTER_ID" + "="
                        + "SEM_CLIENT" + "." + "COMPUTER_ID"
                        + " AND (" + criteria + "))) ";
        }
        else {
            return criteria.toString();
        }
    }

    /**
     * For LIKE, the value is changed in place to '%value%', so 'abc' matches any text that
     * contains abc, and the same object is returned for binding. Other operators leave the value
     * unchanged.
     */
    private static SqlParameter updateCriteria(final String operator, final SqlParameter criteria) {
        if (operator.equals("LIKE")) {
            final String value = criteria.getOptValue();
            criteria.setOptValue("%" + value + "%");
        }
        return criteria;
    }
    
    /**
     * With '!=', every IP column must differ or be null (AND); with any other operator, one
     * matching column is enough (OR). Either form has four placeholders, which the caller binds
     * with the same value.
     */
    private static String buildupIpFieldListQueryCondition(final String operator, final SqlParameter criteria) {
        final StringBuilder sql = new StringBuilder();
        final String[] ipColumns = { "IP_ADDR1", "IP_ADDR2", "IP_ADDR3", "IP_ADDR4" };
        sql.append("(");
        if (operator.equals("!=")) {
            for (int i = 0; i < ipColumns.length; ++i) {
                if (i > 0) {
                    sql.append("AND ");
                }
                final String column = "SEM_COMPUTER" + "." + ipColumns[i];
                sql.append("("+column + " " + operator + " ? OR "+column+" IS NULL) ");
            }
        }
        else {
            for (int i = 0; i < ipColumns.length; ++i) {
                if (i > 0) {
                    sql.append("OR ");
                }
                final String column = "SEM_COMPUTER" + "." + ipColumns[i];                
                sql.append(column + " " + operator + " ? ");               
            }
        }
        sql.append(")");
        return sql.toString();
    }

    /**
     * Base select of SEM_CLIENT rows that already ends with 'where DELETED = 0', so callers append
     * ' and ...' conditions to it.
     */
    private static String querySemClient1() {
        return "select CLIENT_ID, DOMAIN_ID, GROUP_ID, GROUP_IS_OU, OU_GUID," + "POLICY_MODE,"
                    + "COMPUTER_ID, HARDWARE_KEY, COMPUTER_NAME, COMPUTER_DOMAIN_NAME, "
                    + "DESCRIPTION, USER_NAME," + "FULL_NAME, USER_DOMAIN_NAME, HASH, PIN_MARK, "
                    + "EXTRA_FEATURE, CREATOR, CREATION_TIME, USN, TIME_STAMP, DELETED " + "from " + "SEM_CLIENT"
                    + " where " + "DELETED" + " = 0";
    }

	/**
	 * Completes the client list queries. It reads the view, sort, mode, platform and display flags
	 * from the request, appends the WHERE, the filters and the ORDER BY to prefixSql, and adds the
	 * group id and optional policy mode binds. prefixSql must end after its FROM/JOIN list and
	 * define the aliases SL and SA.
	 */
	private static String querySemClient2(String prefixSql, HashMap<String, SqlParameter> rpcMap,
			List<SqlParameter> parameters, String adminID) throws ServerException {
		String orderByColName = null;
		// INTEGER_1 selects the map used to look up STRING: 0 default, 1 status, 2 technology, 3
		// network, 4 system.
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
		
		// In INTEGER mode, 0 or 1 filters POLICY_MODE to that value, and 2 keeps both.
		validateInteger(rpcMap.get("INTEGER"), new int[] { 0, 1, 2 });
		int mode = Integer.parseInt(rpcMap.get("INTEGER").getOptValue());
		
		// INTEGER_2 is the requested platform. In getPlatformFilter, 2 selects all platforms, 1
		// sets the Win flag, 0 sets the Mac flag, and 3 sets none of them.
		validateInteger(rpcMap.get("INTEGER_2"), new int[] { 0, 1, 2, 3 });
		int platformType = Integer.parseInt(rpcMap.get("INTEGER_2").getOptValue());
		
		validateId(rpcMap.get("GROUP_ID"));
		
		validateBoolean(rpcMap.get("BOOLEAN_3"));
		boolean hideOfflineDICADClients = Boolean.parseBoolean(rpcMap.get("BOOLEAN_3")
				.getOptValue());
		
		validateBoolean(rpcMap.get("BOOLEAN_1"));
		// When BOOLEAN_1 is false, a filter drops agents of type '301'. When it is true, they are
		// kept, and getPlatformFilter also admits R_OS_TYPE values whose top byte is 0x7F.
		boolean ODCHsted = Boolean.parseBoolean(rpcMap.get("BOOLEAN_1").getOptValue());
		String agentTypeFilter = "";
		if (!ODCHsted) {
			agentTypeFilter = "(SA.AGENT_TYPE IS NULL OR SA.AGENT_TYPE ='' OR SA.AGENT_TYPE <> '301')";
		}
		
		validateBoolean(rpcMap.get("BOOLEAN_2"));
		boolean newClients = Boolean.parseBoolean(rpcMap.get("BOOLEAN_2").getOptValue());

		StringBuilder sql = new StringBuilder(prefixSql);
		sql.append(" WHERE SL.DELETED=0 AND SL.GROUP_ID= CONVERT(CHAR(32),?) ");
		// None of the prefix texts has a placeholder, so GROUP_ID is the first bind of these
		// queries.
		parameters.add(rpcMap.get("GROUP_ID"));
		
		if (mode == 0 || mode == 1) {
			sql.append(" AND SL.POLICY_MODE = ? ");
			parameters.add(rpcMap.get("INTEGER"));
		}
		
		sql.append(" AND (SA.DELETED=0 or SA.DELETED is NULL) ");
		
		// getPlatformFilter returns either '' or a parenthesised OR list, so it is joined with '
		// AND '.
		String osFilter = getPlatformFilter(adminID, platformType, newClients, ODCHsted);
		
		if ((osFilter != null) && (osFilter.length() > 0))
			sql.append(" AND " + osFilter);
		if (agentTypeFilter.length() > 0)
			sql.append(" AND " + agentTypeFilter);
		
		if (hideOfflineDICADClients)
			sql.append(" AND (SA.IS_NPVDI_CLIENT = 0 OR SA.STATUS = 1 OR SA.AGENT_ID is null ) ");
		
		sql.append(" order by SL.POLICY_MODE DESC, ");
		addDynamicSortOrder2Sql(orderByColName, isAscending, sql);
		ServerLogger.log(Level.FINEST, sql.toString());
		return sql.toString();
	}

	/**
	 * Counts over SEM_CLIENT in one domain and ends with a space, so the caller can append 'AND
	 * ...' directly; the result column is named CLIENT_ID.
	 */
	private static String querySemClientCount(String countCategory) {
		return new StringBuilder().append("select count(").append(countCategory)
				.append(") as CLIENT_ID from SEM_CLIENT where DELETED = ")
				.append(0).append(" and DOMAIN_ID = CONVERT(CHAR(32),?) ").toString();
	}

	/**
	 * Counts only clients that also have non-deleted agent and computer rows; the domain
	 * placeholder is compared without CONVERT.
	 */
	private static String queryRegisteredSemClientCount(String countCategory) {
		return new StringBuilder().append("select count(").append(countCategory)
				.append(") as CLIENT_ID ").append(" from SEM_CLIENT, SEM_AGENT, SEM_COMPUTER ").append(
				" where SEM_CLIENT.COMPUTER_ID=SEM_AGENT.COMPUTER_ID and SEM_CLIENT.COMPUTER_ID=SEM_COMPUTER.COMPUTER_ID ").append(
				" and SEM_CLIENT.DELETED = ").append(0).append(" and SEM_AGENT.DELETED = ").append(
				0).append(" and SEM_COMPUTER.DELETED = ").append(0).append(
				" and SEM_CLIENT.DOMAIN_ID = ? ").toString();
	}

	/**
	 * Computer select that adds the OS key from SEM_OS_INFO and reports null write-filter columns
	 * as 127. It ends with 'where SC.DELETED = 0' for callers to extend.
	 */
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

	/**
	 * Only query types 800, 900 and 1000 get a prefix. The table is SEM_AGENT for types 39 to 42,
	 * SEM_COMPUTER for type 33, and otherwise the part of the column before the first dot;
	 * SEM_CLIENT columns and types 43 and 45 get none. Example: a 'SEM_COMPUTER.X' criterion gives
	 * '(EXISTS (SELECT COMPUTER_ID FROM SEM_COMPUTER WHERE
	 * SEM_COMPUTER.COMPUTER_ID=SEM_CLIENT.COMPUTER_ID and '.
	 */
	private static String getCriteriaSqlPrefix(int queryType, Integer type, String tableColumnName) {
		if (queryType != 800 && queryType != 900
				&& queryType != 1000) {
			return "";
		}
		String tableName = null;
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
		if (tableName == null || tableName.equals("SEM_CLIENT") == true) {
			return "";
		}
		return new StringBuilder().append("(EXISTS (SELECT COMPUTER_ID FROM ").append(tableName).append(" WHERE ")
				.append(tableName).append(".").append("COMPUTER_ID").append("=")
				.append("SEM_CLIENT").append(".").append(
						"COMPUTER_ID").append(" and ").toString();
	}

	/**
	 * Returns the text before the first delimiter. With no delimiter, indexOf gives -1 and
	 * substring throws StringIndexOutOfBoundsException.
	 */
	private static String getTableName(String tableColumnName, String delimit) {
		int index = tableColumnName.indexOf(delimit);
		return tableColumnName.substring(0, index);
	}

	/**
	 * Returns the text after the first delimiter. With no delimiter the whole string is returned,
	 * since -1 + 1 is 0.
	 */
	private static String getColumnName(String tableColumnName, String delimit) {
		int index = tableColumnName.indexOf(delimit);
		return tableColumnName.substring(index + 1);
	}

	/**
	 * Builds ' AND ( f1 OR f2 ... ) ' from the platform flags, or '' when no flag is set.
	 * platformFilter sets the flags (2 all, 1 the Win list, 0 the Mac list) unless the
	 * administrator has a DisplayFilter, which then replaces every flag; the Linux list can be
	 * enabled only that way. newClientsFilter adds clients whose R_OS_TYPE is null or 0.
	 */
	private static String getOSFilter(String adminID, int platformFilter, boolean newClientsFilter)
			throws ServerException {
		List<String> filterList = new ArrayList<String>(3);
		boolean platformTypeAll = 2 == platformFilter;
		boolean platformTypeWin = (1 == platformFilter) || platformTypeAll;
		boolean platformTypeMac = (0 == platformFilter) || platformTypeAll;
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
		// The all flag uses a single R_OS_TYPE > 0 test instead of the separate lists.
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

	/**
	 * Splits a file path at its last backslash into a path condition and a name condition. A value
	 * with no backslash searches names only, and a lone '\' or a '\\host' value with no further
	 * backslash searches the path only. Example: 'C:\tools\app.exe' searches path 'C:\tools' and
	 * name 'app.exe'.
	 */
	private static void addAppNameSearchCondition(StringBuilder searchSQL, List<SqlParameter> parameters,
			String filePath) {
		if (filePath != null) {
			filePath = filePath.trim();
			if (filePath.length() > 0) {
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

	/**
	 * Adds ' AND column = ?' or ' AND column LIKE ?' and binds the value as a STRING parameter.
	 * The wildcards * and ? become %, a value that already contains % is used as a LIKE pattern,
	 * and a value that reduces to '*' or '?' adds nothing. Example: 'a**b?' becomes 'a*b?' and is
	 * bound with LIKE as 'a%b%'.
	 */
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
			if (columnValue.equalsIgnoreCase("*") || columnValue.equalsIgnoreCase("?")) {
				return;
			}
			searchSQL.append(" AND " + columnName);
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

	/**
	 * Turns a condition value into SQL literal text: a single value goes through getActualValue,
	 * and a comma list becomes ' (v1,v2) ' with blank items skipped. Example:
	 * 'enforcer_registered, passed' gives ' (1,'Passed' ) '.
	 */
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
		return realValue.toString().substring(0, realValue.length() - 1) + ") ";
	}

	/**
	 * Swaps in a known keyword from the constant map, matched in lower case. Text made only of
	 * digits is returned bare, and anything else is single-quoted with embedded quotes doubled and
	 * a space added after. Example: it's becomes 'it''s' followed by a space.
	 */
	private static String getActualValue(String value, Map<String, String> constantValueMap) {
		String realValue = constantValueMap.get(value.toLowerCase());
		if (null == realValue) {
			realValue = value;
		}
		if (realValue.matches("[0-9]*")) {
			return realValue;
		}
		else {
			return "'" + realValue.replace("'", "''") + "' ";
		}
	}

	/**
	 * Lists the upper-cased condition names accepted in TestN entries and the column each refers
	 * to; EVENT_TYPE maps to EVENT_ID and REMOTE_MAC to REMOTE_HOST_MAC.
	 */
	private static Map<String, String> initConditionNameMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("EVENT_DESC", "EVENT_DESC");
		map.put("EVENT_TYPE", "EVENT_ID");
		map.put("ACTION", "ACTION");
		map.put("REMOTE_MAC", "REMOTE_HOST_MAC");
		return map;
	}

	/**
	 * Lower-case keywords that a TestN value may use in place of the stored value; getActualValue
	 * looks them up after lower-casing the value.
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

	/**
	 * Uses the same flag rules as getOSFilter, but returns a parenthesised OR list with no leading
	 * AND, and here new clients are those with no agent row. ODCHosted adds R_OS_TYPE values whose
	 * top byte is 0x7F. Example: platform 1 with newClients gives '( (SA.R_OS_TYPE & 0x00FFFF00)
	 * IN (...) OR SA.AGENT_ID is null )'.
	 */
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

	/**
	 * Writes either the full application columns or a distinct APP_HASH count, followed by a
	 * comma-separated FROM list; getQueryApplicationCondition supplies the join conditions in the
	 * WHERE. Mode 0 adds the client, agent and computer tables, and a non-empty location name adds
	 * IDENTITY_MAP.
	 */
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
		sql.append("FROM SEM_APPLICATION APP, COMPUTER_APPLICATION CA");
		if (searchMode == 0) {
			sql.append(", SEM_CLIENT CLIENT, SEM_AGENT SEM_AGENT,SEM_COMPUTER COMPUTER");
		}
		if (locName.length() > 0) {
			sql.append(", IDENTITY_MAP IDMAP");
		}
		return sql.toString();
	}

	/**
	 * Writes the WHERE joins and domain conditions for the tables chosen by getQueryApplication,
	 * then the search criteria under query type 701, then the group list. Bind order follows the
	 * text and differs by mode: mode 0 binds the location name before the four domain values, and
	 * mode 1 binds two domain values before the location name.
	 */
	private static String getQueryApplicationCondition(HashMap<String, SqlParameter> rpcMap,
			List<SqlParameter> parameters, List<SqlParameter> searchCriteria, int searchMode, String locName)
			throws ServerException {
		// DOMAIN_ID is required and is bound once for each table whose domain column is tested.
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
			if (locName.length() > 0) {
				parameters.add(locationName);
			}
			parameters.add(domainId);
			parameters.add(domainId);
			parameters.add(domainId);
			parameters.add(domainId);
		}
		else {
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

		// Query type 701 makes iterateSearchCriteria compare APP.LAST_MODIFY_TIME in its DATEADD
		// form.
		String sqlCriteria = iterateSearchCriteria(701, parameters,
				searchCriteria);
		if (!StringUtilities.isEmpty(sqlCriteria)) {
			sql.append(" AND ").append(sqlCriteria);
		}

		sql.append(" AND " + composeSQLForIdList(groupIds, parameters, "CA.GROUP_ID", "CHAR(32)"));
		return sql.toString();
	}

	/**
	 * Drops the last three characters, turning a millisecond count into seconds by truncation;
	 * values of three characters or fewer are returned unchanged. Example: '1234567' gives '1234',
	 * and '999' stays '999'.
	 */
	private static String removeMilSeconds(String time) {
		String newTime = time;
		if (!StringUtilities.isEmpty(time) && time.length() > 3) {
			newTime = time.substring(0, time.length() - 3);
		}
		return newTime;
	}
}
