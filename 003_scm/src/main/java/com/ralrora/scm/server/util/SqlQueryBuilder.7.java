package com.ralrora.scm.server.util;

import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.rpc.SqlParameter;
import com.ralrora.scm.util.BadFormatException;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.query.AgentOperatingSystemTypeItem;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * Builds parameterized SQL condition text. Callers bind the collected parameters by position, so
 * the list order must follow placeholder order.
 */
public class SqlQueryBuilder {

    /**
     * Builds "key IN (?,...)" and splits long lists into OR'ed IN lists. For size 450 the result
     * is "(key IN (200 marks) OR key IN (200 marks) OR key IN (50 marks))". With size 0 the result
     * is the key alone, with no IN list. A non-empty convertTypeStr wraps each placeholder as
     * CONVERT(type,?).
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
        if (groupCount > 0) {
            // The outer parentheses keep the OR inside any surrounding AND. They are added only
            // once a list of 200 has closed, so size 200 already yields "(key IN (...))".
            buffer.insert(0, '(').append(')');
        }
        return buffer.toString();
    }
    
    private static String getInClause(final String key, final int size) {
        return getInClause(key, size, null);
    }
    
    /**
     * OBJECT_ID maps to several names held in one space-separated value.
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
     * Joins every criterion with AND and appends its values to parameters in the order of the "?"
     * placeholders. A failed validation throws ServerException.
     */
    private static String iterateSearchCriteria(final int queryType, final List<SqlParameter> parameters, final List<SqlParameter> searchCriteria) throws ServerException {
        String tableAndColumn;
        String operator;
        final StringBuilder sql = new StringBuilder();
        // The IP range condition is built first because it adds its parameters before any other
        // criterion does. That keeps them aligned with the placeholders at the front of the SQL.
        String IpAddrQuery = buildComputerIpAddrCriteria(parameters, searchCriteria);
        if (!StringUtilities.isEmpty(IpAddrQuery)) {
            sql.append(IpAddrQuery);
        }

        for (int i = 0; i < searchCriteria.size(); ++i) {
            final SqlParameter criteria = searchCriteria.get(i);
            tableAndColumn = criteria.getOptTableColumnName();
            operator = criteria.getOptOpeartor();
            
            // IP range criteria were already handled above. Skipping them before the AND separator
            // keeps them from adding an empty term.
            if (isComputerIpAddrCriteria(criteria))
                continue;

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
            // A non-empty prefix is closed by "))" after the condition, so it must leave exactly
            // two parentheses open.
            String prefix = getCriteriaSqlPrefix(queryType, criteria.getType(), tableAndColumn);
            if (prefix.length() > 0) {
                sql.append(prefix);
            }
            
            final int sqlType = criteria.getType();
            List<SqlParameter> list;
            switch (sqlType) {
                case 32: {
                    validateTableAndColumnName(tableAndColumn, ".");
                    validateOperator(operator);
                    validateLong(criteria);
                    parameters.add(criteria);
                    sql.append(tableAndColumn + " " + operator + " ?");
                    break;
                }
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
                case 35: {
                    validateTableAndColumnName(tableAndColumn, ".");
                    validateIds(criteria);
                    list = getParameterList(criteria);
                    parameters.addAll(list);
                    sql.append("(" + getInClause(tableAndColumn, list.size()) + ")");
                    break;
                }
                case 37: {
                    validateId(criteria);
                    parameters.add(criteria);
                    sql.append("V_AGENT_SECURITY_LOG.EVENT_ID=?");
                    break;
                }
                case 34: {
                    validateTableAndColumnName(tableAndColumn, ".");
                    validateOperator(operator);
                    validateInteger(criteria);
                    parameters.add(criteria);
                    sql.append(tableAndColumn + " " + operator + " ?");
                    break;
                }
                case 36: {
                    validateTableAndColumnName(tableAndColumn, ".");
                    validateOperator(operator);
                    validateIntegers(criteria, 2);
                    list = getParameterList(criteria);
                    // The two values are bound in list order. With 10 and 20, "=" gives BETWEEN 10
                    // AND 20, ">" gives > 20 and "<" gives < 10.
                    if (operator.equals("=") || operator.equals("LIKE")) {
                        sql.append(tableAndColumn + " BETWEEN ? AND ?");
                        parameters.addAll(list);
                        break;
                    }
                    if (operator.equals("!=")) {
                        sql.append(tableAndColumn + " < ? AND " + tableAndColumn + " > ?");
                        parameters.addAll(list);
                        break;
                    }
                    if (operator.equals(">") || operator.equals(">=")) {
                        sql.append(tableAndColumn + " " + operator + " ?");
                        parameters.add(list.get(1));
                        break;
                    }
                    if (operator.equals("<") || operator.equals("<=")) {
                        sql.append(tableAndColumn + " " + operator + " ?");
                        parameters.add(list.get(0));
                        break;
                    }
                    break;
                }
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
                case 39: {
                    validateOperator(operator);
                    validateString(criteria);
                    parameters.add(updateCriteria(operator, criteria));
                    sql.append("(SELECT TOP 1 PATTERN.VERSION FROM PATTERN WITH(NOLOCK) WHERE SEM_AGENT.PATTERN_IDX=PATTERN.PATTERN_IDX AND SEM_AGENT.DELETED=0 AND PATTERN.DELETED=0 AND SEM_AGENT.AP_ONOFF IN(0,1)  ORDER BY PATTERN.TIME_STAMP DESC) " + operator + " ?");
                    break;
                }
                case 43: {
                    validateInteger(criteria, new int[] { 0, 1 });
                    // Value 0 yields EXISTS and 1 yields NOT EXISTS of an undeleted GUP_LIST row
                    // for the client's computer. The choice is written into the SQL text, so no
                    // parameter is added.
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
                case 44:
                    validateOperator(operator);
                    validateStrings(criteria, true, 1);
                    try {
                        AgentOperatingSystemTypeItem item = AgentOperatingSystemTypeItem.getAgentOperatingSystemTypeItem(criteria.getOptValue());                       
                        // The item writes its own condition and adds its own parameters to the
                        // list.
                        sql.append(item.prepareSqlQueryCriteria(operator, parameters, queryType));
                    } catch (BadFormatException be) {
                        ServerLogger.debugThread(be);
                        // A bad value here is reported with the same ServerException codes as a
                        // rejected null comparison.
                        throw new ServerException(303497216, 43);
                    }
                    break;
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
                    
                    // Values 1 to 3 compare against that fixed vendor ID, and 0 also matches a
                    // NULL vendor ID. "!=" negates the whole EXISTS, any other operator is treated
                    // as equality, and no parameter is added.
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
                    // Closes the subquery, the EXISTS group and the group opened before the
                    // optional NOT.
                    sql.append(")))");
                    break;
                
                default: {
                    validateTableAndColumnName(tableAndColumn, ".");
                    validateOperator(operator);
                    // The type returned by validation replaces the criterion's type before it is
                    // bound.
                    final Integer type = validateGenericValue(criteria);
                        criteria.setType(type);
                        final String value = criteria.getOptValue();
                        // The literal text "null" becomes IS NULL or IS NOT NULL with no
                        // parameter. Any operator other than "=" or "!=" is rejected.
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
                                throw new ServerException(303497216, 43);
                            }
                        }
                        
                        final String lastModifyTime = "APP.LAST_MODIFY_TIME";
                        // This column's value has its milliseconds removed and is never wrapped
                        // for LIKE.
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
                            // The column is divided by 1000 and counted in seconds from the base
                            // date, so it holds milliseconds. A stored 1500000000000 becomes
                            // DATEADD(SECOND, 1500000000, ...).
                            String lastModifyTimeFilter = " DATEADD(SECOND, " + lastModifyTime + "/1000, '19700101')";                    
                            String valueFilter = "DATEADD(SECOND, ?/1, '19700101')";   
                            sql.append(lastModifyTimeFilter + " " + operator + " " + valueFilter); 
                        }
                        else
                            sql.append(tableAndColumn + " " + operator + " ?");                     
                        break;
                    }
                }
            if (prefix.length() > 0) {
                sql.append("))");
            }
        }
        return sql.toString();
    }

    /**
     * Only type 33 with >=, >, <= or < counts here. "=" and "!=" on type 33 go through the
     * four-column condition in the main switch instead.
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
     * Gathers every type 33 criterion with an ordering operator into one EXISTS condition on
     * SEM_COMPUTER. Criteria are ANDed per IP column and the four columns are ORed, so a whole
     * range must hold within one address. Each criterion's parameter is added once per column, in
     * the same column-major order as the placeholders. For ">= a" and "<= b" the list gets a, b,
     * a, b, a, b, a, b.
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
                // A criterion with a blank operator or value is left out here. Because the main
                // loop skips it too, it adds no condition at all.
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
        // With no range criteria the empty string is returned and the caller appends nothing.
        if (criteria.length() > 0) {
            String fullConditions = " (EXISTS (SELECT "
                        + "COMPUTER_ID"
                        + " FROM " + "SEM_COMPUTER" 
                        + " WHERE " + "SEM_COMPUTER" + "." + "COMPUTER_ID" + "="
                        + "SEM_CLIENT" + "." + "COMPUTER_ID"
                        + " AND (" + criteria + "))) ";
            return fullConditions;
        }
        else {
            return criteria.toString();
        }
    }

    /**
     * For LIKE the value is wrapped as %value% for a substring match. The passed object itself is
     * changed and returned, so the wrapping stays on it.
     */
    private static SqlParameter updateCriteria(final String operator, final SqlParameter criteria) {
        if (operator.equals("LIKE")) {
            final String value = criteria.getOptValue();
            criteria.setOptValue("%" + value + "%");
        }
        return criteria;
    }
    
    /**
     * Emits one placeholder per IP column, in column order, matching the four parameters added by
     * the caller. "!=" requires every column to differ or be NULL; other operators match when any
     * column compares true.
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
     * Returns only rows with DELETED = 0.
     */
    private static String querySemClient1() {
        return "select CLIENT_ID, DOMAIN_ID, GROUP_ID, GROUP_IS_OU, OU_GUID," + "POLICY_MODE,"
                    + "COMPUTER_ID, HARDWARE_KEY, COMPUTER_NAME, COMPUTER_DOMAIN_NAME, "
                    + "DESCRIPTION, USER_NAME," + "FULL_NAME, USER_DOMAIN_NAME, HASH, PIN_MARK, "
                    + "EXTRA_FEATURE, CREATOR, CREATION_TIME, USN, TIME_STAMP, DELETED " + "from " + "SEM_CLIENT"
                    + " where " + "DELETED" + " = 0";
    }
}
