package com.ralrora.scm.server.util;

import com.ralrora.scm.common.action.SqlQueryConstants;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.rpc.SqlParameter;
import com.ralrora.scm.util.TableNamesConstantsArray;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

public class SqlQueryBuilder {

    /**
     * If several parameters share a name, the last one wins. Use getRpcSearchCriteria for the
     * repeated SEARCH_CRITERIA entries.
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
     * Keeps every SEARCH_CRITERIA parameter, in request order.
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

    private static void validateBoolean(SqlParameter parameter) throws ServerException {
        validateParameterNotNull(parameter);
        String b = parameter.getOptValue();
        // The comparison is exact and case-sensitive with no trimming, so "True" or " true" is
        // rejected.
        if (b != null && (b.equals("true") || b.equals("false"))) {
            return;
        }
        ServerLogger.log(303497216, "This boolean parameter should be either true or false.");
        throw new ServerException(303497216, 43);
    }

    private static void validateId(SqlParameter parameter) throws ServerException {
        validateParameterNotNull(parameter);
        // The trimmed value is written back into the parameter, so the value bound later is the
        // trimmed one. Whitespace-only input becomes empty and is rejected.
        String id = parameter.getOptValue().trim();
        parameter.setOptValue(id);
        checkEmpty(id);
        if (isId(id)) {
            return;
        }
        ServerLogger.log(303497216, "This parameter should be an ID. [" + parameter.getName() + "]  [" + parameter.getType() + "]  [" + parameter.getOptValue() + "]");
        throw new ServerException(303497216, 43);
    }

    private static void validateIds(SqlParameter parameter) throws ServerException {
        // Unlike validateId, there is no null check on the parameter, and tokens are trimmed only
        // for the check. The stored value keeps its spaces.
        String ids = parameter.getOptValue();
        checkEmpty(ids);
        StringTokenizer tokens = new StringTokenizer(ids, ",");
        while (tokens.hasMoreTokens()) {
            String id = tokens.nextToken().trim();
            if (isId(id)) continue;
            ServerLogger.log(303497216, "This parameter should be list of IDs. [" + parameter.getName() + "]  [" + parameter.getType() + "]  [" + parameter.getOptValue() + "]");
            throw new ServerException(303497216, 43);
        }
    }

    private static void validateOperator(SqlParameter parameter) throws ServerException {
        validateOperator(parameter.getOptOpeartor());
    }

    private static void validateOperator(String operator) throws ServerException {
        if (SqlQueryConstants.isValidOperator(operator)) {
            return;
        }
        ServerLogger.log(303497216, "This operator is not the valid operator. [" + operator + "]");
        throw new ServerException(303497216, 43);
    }

    private static void validateString(SqlParameter parameter) throws ServerException {
        SqlQueryBuilder.validateString(parameter, true);
    }

    private static void validateString(SqlParameter parameter, boolean isCheckEmpty) throws ServerException {
        String str = parameter.getOptValue();
        if (isCheckEmpty) {
            SqlQueryBuilder.checkEmpty(str);
        }
    }

    private static void validateStrings(SqlParameter parameter) throws ServerException {
        SqlQueryBuilder.validateStrings(parameter, true, -1);
    }

    private static void validateStrings(SqlParameter parameter, boolean isCheckEmpty, int count) throws ServerException {
        String str = parameter.getOptValue();
        if (isCheckEmpty) {
            SqlQueryBuilder.checkEmpty(str);
        }
        if (count == -1) {
            return;
        }
        int c = 0;
        // StringTokenizer skips empty tokens, so "a,,b" counts as 2 strings, not 3.
        StringTokenizer tokens = new StringTokenizer(str, ",");
        while (tokens.hasMoreTokens()) {
            tokens.nextToken();
            ++c;
        }
        if (c != count) {
            ServerLogger.log(303497216, "This parameter should contain " + count + " stings. You have" + c + " stings.");
            throw new ServerException(303497216, 43);
        }
    }

    private static void validateLong(SqlParameter parameter) throws ServerException {
        String num = parameter.getOptValue();
        SqlQueryBuilder.checkEmpty(num);
        try {
            // parseLong does not trim, so surrounding spaces fail here. Values beyond the long
            // range also fail with NumberFormatException.
            Long.parseLong(num);
            return;
        }
        catch (NumberFormatException ex) {
            ServerLogger.log(303497216, "This parameter should be an long integer. [" + parameter.getName() + "]  [" + parameter.getType() + "]  [" + parameter.getOptValue() + "]");
            throw new ServerException(303497216, 43);
        }
    }

    private static void validateInteger(SqlParameter parameter) throws ServerException {
        String num = parameter.getOptValue();
        SqlQueryBuilder.checkEmpty(num);
        try {
            Integer.parseInt(num);
            return;
        }
        catch (NumberFormatException ex) {
            ServerLogger.log(303497216, "This parameter should be an integer. [" + parameter.getName() + "]  [" + parameter.getType() + "]  [" + parameter.getOptValue() + "]");
            throw new ServerException(303497216, 43);
        }
    }

    private static void validateParameterNotNull(SqlParameter parameter) throws ServerException {
        if (parameter == null) {
            ServerLogger.log(303497216, "This parameter should not be an null");
            throw new ServerException(303497216, 43);
        }
    }

    private static void validateInteger(SqlParameter parameter, int[] valueRange) throws ServerException {
        SqlQueryBuilder.validateParameterNotNull(parameter);
        String num = parameter.getOptValue();
        SqlQueryBuilder.checkEmpty(num);
        int value = 0;
        try {
            value = Integer.parseInt(num);
        }
        catch (NumberFormatException ex) {
            ServerLogger.log(303497216, "This parameter should be an integer. [" + parameter.getName() + "]  [" + parameter.getType() + "]  [" + parameter.getOptValue() + "]");
            throw new ServerException(303497216, 43);
        }
        // The loop runs over the whole array even after a match so the log message can list every
        // allowed value. For {0,1,2,3} it reads "[0,1,2,3]".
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
        ServerLogger.log(303497216, "This parameter should be in range. [" + strValues.substring(1) + "]");
        throw new ServerException(303497216, 43);
    }

    private static void validateIntegers(SqlParameter parameter, int count) throws ServerException {
        String nums = parameter.getOptValue();
        SqlQueryBuilder.checkEmpty(nums);
        int c = 0;
        StringTokenizer tokens = new StringTokenizer(nums, ",");
        while (tokens.hasMoreTokens()) {
            // Tokens are trimmed before parsing, so "1, 2" passes, but the stored value is not
            // changed.
            String num = tokens.nextToken().trim();
            ++c;
            try {
                Integer.parseInt(num);
                continue;
            }
            catch (NumberFormatException ex) {
                ServerLogger.log(303497216, "This parameter should be a list of integers. [" + parameter.getName() + "]  [" + parameter.getType() + "]  [" + parameter.getOptValue() + "]");
                throw new ServerException(303497216, 43);
            }
        }
        // A count of -1 means any number of integers is allowed. Each integer is still parsed.
        if (count == -1) {
            return;
        }
        if (c != count) {
            ServerLogger.log(303497216, "This parameter should contain " + count + " integers. You have" + c + " integers.");
            throw new ServerException(303497216, 43);
        }
    }

    private static void validateTableAndColumnName(String tableAndColumn, String delimit) throws ServerException {
        SqlQueryBuilder.checkEmpty(tableAndColumn);
        SqlQueryBuilder.validateTableName(SqlQueryBuilder.getTableName(tableAndColumn, delimit));
        SqlQueryBuilder.validateTableColumnName(SqlQueryBuilder.getColumnName(tableAndColumn, delimit));
    }

    private static void validateTableName(String tableName) throws ServerException {
        if (tableName.equals("SEM_AGENT") || tableName.equals("SEM_CLIENT") || tableName.equals("CLIENT") || tableName.equals("SEM_COMPUTER") || tableName.equals("COMPUTER") || tableName.equals("SEM_APPLICATION")) {
            return;
        }
        if (tableName.equals("APP")) {
            return;
        }
        ServerLogger.log(303497216, "This parameter should be a table name. [" + tableName + "]");
        throw new ServerException(303497216, 43);
    }

    /**
     * A column passes if it appears in any of the four column lists, whatever table it was paired
     * with.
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
        ServerLogger.log(303497216, "This parameter should be a table column name. [" + columnName + "]");
        throw new ServerException(303497216, 43);
    }

    private static Integer validateGenericValue(SqlParameter parameter) throws ServerException {
        String tableColumnName = parameter.getOptTableColumnName();
        String tableName = SqlQueryBuilder.getTableName(tableColumnName, ".");
        String columnName = SqlQueryBuilder.getColumnName(tableColumnName, ".");
        // The validation rule and the SQL type both come from the table and column named in the
        // parameter itself.
        String validateType = SqlQueryConstants.getValidateTypeOfTableColumn(tableName, columnName);
        SqlQueryBuilder.validate(validateType, parameter);
        return SqlQueryConstants.getSqlTypeOfTableColumn(tableName, columnName);
    }

    /**
     * Accepts only Character.isLetter or Character.isDigit characters, which include non-ASCII
     * letters and digits. An empty string returns true, so callers run checkEmpty first.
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

    private static void checkEmpty(String value) throws ServerException {
        if (value != null && value.length() != 0) {
            return;
        }
        ServerLogger.log(303497216, "The parameter should not be empty.");
        // Logging a new Throwable records the call stack, because the empty-value message does not
        // name the parameter. A null or zero-length value fails here, but whitespace-only text
        // passes.
        ServerLogger.log(new Throwable());
        throw new ServerException(303497216, 43);
    }

    /**
     * Any type not listed falls through to a non-empty string check, so an unknown type still
     * rejects null or empty values.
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
     * Each token becomes its own parameter with the original name and type. Empty tokens are
     * skipped, so "a,,b" yields two.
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

    private static String composeSQLForIdList(List<SqlParameter> idList, List<SqlParameter> parameters, String key, String convertType) throws ServerException {
        // Too many bind parameters: inline the values instead of using placeholders
        if (parameters.size() + idList.size() >= 2000) {
            return SqlQueryBuilder.getNonPreparedInClause(idList, key);
        }
        // Below the limit, the ids are appended after the existing parameters, so their order must
        // match the placeholders that getInClause emits. Above the limit, parameters is left
        // unchanged.
        parameters.addAll(idList);
        return SqlQueryBuilder.getInClause(key, idList.size(), convertType);
    }

    // Builds "key IN (...) OR key IN (...)" with at most 200 values per IN list
    private static String getNonPreparedInClause(List<SqlParameter> values, String key) {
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
            // Closing a group at the 200th value resets subCount to 0, so the check after the loop
            // does not close it a second time. Exactly 200 values give one closed group, still
            // wrapped in outer parentheses.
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
        // Outer parentheses keep the OR chain together when the caller joins this clause to others
        // with AND.
        if (groupCount > 0) {
            buffer.insert(0, '(').append(')');
        }
        return buffer.toString();
    }

    private static String createSemClientCount6Query(HashMap<String, SqlParameter> rpcMap, List<SqlParameter> parameters, String adminID) throws ServerException {
        SqlQueryBuilder.validateId(rpcMap.get("DOMAIN_ID"));
        SqlQueryBuilder.validateId(rpcMap.get("GROUP_ID"));
        // Range validation runs before parseInt, so the parse below cannot fail.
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
        // Binding order must follow the placeholders: DOMAIN_ID, then GROUP_ID, then INTEGER when
        // it is added.
        parameters.add(rpcMap.get("DOMAIN_ID"));
        parameters.add(rpcMap.get("GROUP_ID"));
        // Mode 2 passes validation but adds no POLICY_MODE filter, which counts clients in both
        // modes.
        if (mode == 0 || mode == 1) {
            sql.append(" AND SL.POLICY_MODE = ? ");
            parameters.add(rpcMap.get("INTEGER"));
        }
        sql.append(SqlQueryBuilder.getOSFilter(adminID, platformFilter, newClientFilter));
        // LEFT JOIN leaves SA columns null for clients without an agent row. The AGENT_ID null
        // test keeps those clients in the count.
        if (offlineNVDIClientFilter) {
            sql.append(" AND (SA.IS_NPVDI_CLIENT = 0 OR SA.STATUS = 1 OR SA.AGENT_ID is null ) ");
        }
        return sql.toString();
    }

    private static String createSemComputer1Query(HashMap<String, SqlParameter> rpcMap, List<SqlParameter> parameters, String adminID) throws ServerException {
        SqlQueryBuilder.validateParameterNotNull(rpcMap.get("INTEGER_3"));
        int rows = Integer.parseInt(rpcMap.get("INTEGER_3").getOptValue());
        String sql = "SELECT top " + rows + " SL.COMPUTER_NAME as COMPUTER_NAME" + ", SL.USER_NAME as LOGON_NAME" + ", I.IP_ADDR1_TEXT" + ", SA.AGENT_VERSION" + ", SA.LAST_UPDATE_TIME" + ", SA.REBOOT_REQUIRED" + ", SA.PROFILE_SERIAL_NO" + ", IM.NAME" + ", SL.COMPUTER_ID" + ", SL.CLIENT_ID" + ", SL.COMPUTER_DOMAIN_NAME" + ", SL.USER_DOMAIN_NAME CURRENT_LOGIN_DOMAIN" + ", SA.INFECTED" + ", SA.TIME_STAMP" + ", SA.USN" + ", SA.DELETED" + ", SA.STATUS" + ", (case when SL.POLICY_MODE=0 then SL.COMPUTER_NAME else SL.USER_NAME END) as FLEXIBLE_COL_1" + ", (case when SL.POLICY_MODE=0 then SL.USER_NAME else SL.COMPUTER_NAME END) as FLEXIBLE_COL_2" + ", SA.CURRENT_CLIENT_ID" + ", SA.LAST_SITE_ID" + ", SA.LAST_SERVER_ID" + ", I.IP_ADDR1" + ", SL.GROUP_ID" + ", SL.POLICY_MODE" + ", " + "(case When  (SA.R_OS_TYPE & 0x00FFFF00) IN (0x030600,0x040000,0x050000,0x050100,0x050200,0x060000,0x060100,0x060200,0x060300,0x0A0000)  THEN 1 When  (SA.R_OS_TYPE) IN ( 269091840,269092096,269092352,269092608,269092864,269093120,269093376 )  THEN 2 When  (SA.R_OS_TYPE & 0xF0FF0000) IN (0x20000000)  THEN 3 ELSE 0 END ) as Platform " + ", SA.REBOOT_REASON" + ", SA.DEPLOY_STATUS" + ", SA.DEPLOY_MSG" + ", SA.DEPLOY_TARGET_VER" + ", SA.DEPLOY_RUNNING_VER" + ", SA.DEPLOY_TIMESTAMP" + ", SA.R_OS_TYPE" + ", I.OPERATION_SYSTEM" + ", I.SERVICE_PACK " + ", SA.MAJOR_VERSION" + ", SA.VSIC_STATUS " + ", V_SCN.COMPUTER_NAME as SVA_COMPUTER_NAME " + ", V_SCN.STATUS as SVA_STATUS " + ", SA.SVA_ID " + ", SL.POLICY_MODE " + ", SA.POWERERASER_PENDING_ALERTS" + ", (case when SA.INSTALL_TYPE is null then 127 else SA.INSTALL_TYPE end) as INSTALL_TYPE_STATUS" + " FROM SEM_CLIENT as SL " + " LEFT JOIN V_SEM_COMPUTER I on I.COMPUTER_ID=SL.COMPUTER_ID " + " LEFT JOIN V_AGENT_INCL_RISK_INFO SA on SA.COMPUTER_ID=SL.COMPUTER_ID " + " LEFT JOIN IDENTITY_MAP IM on SL.GROUP_ID=IM.ID " + " LEFT JOIN V_SEM_SVA_COMPUTER_NAME as V_SCN on V_SCN.SVA_ID=SA.SVA_ID ";
        return SqlQueryBuilder.querySemClient2(sql, rpcMap, parameters, adminID);
    }

    private static String createSemComputer2Query(HashMap<String, SqlParameter> rpcMap, List<SqlParameter> parameters) throws ServerException {
        SqlQueryBuilder.validateId(rpcMap.get("ID"));
        SqlQueryBuilder.validateString(rpcMap.get("NAME"));
        SqlQueryBuilder.validateString(rpcMap.get("DOMAIN_NAME"));
        // Parameters are added in the same order as the three placeholders in the returned
        // condition.
        parameters.add(rpcMap.get("ID"));
        parameters.add(rpcMap.get("NAME"));
        parameters.add(rpcMap.get("DOMAIN_NAME"));
        return SqlQueryBuilder.querySemComputer() + " and " + "COMPUTER_ID = ? and " + "CURRENT_LOGIN_USER = ? and " + "CURRENT_LOGIN_DOMAIN = ?";
    }

    private static String createSemComputer3Query(HashMap<String, SqlParameter> rpcMap, List<SqlParameter> parameters) throws ServerException {
        SqlQueryBuilder.validateId(rpcMap.get("ID"));
        parameters.add(rpcMap.get("ID"));
        return SqlQueryBuilder.querySemComputer() + " and COMPUTER_ID = ?";
    }

    /**
     * Takes no parameters, so nothing is added to the list.
     */
    private static String createSemComputerOsNamesQuery(HashMap<String, SqlParameter> rpcMap, List<SqlParameter> parameters) throws ServerException {
        return "select DISTINCT OPERATION_SYSTEM from SEM_COMPUTER where DELETED = 0";
    }

    private static String createSerialNumber1Query(HashMap<String, SqlParameter> rpcMap, List<SqlParameter> parameters) throws ServerException {
        SqlQueryBuilder.validateId(rpcMap.get("ID"));
        parameters.add(rpcMap.get("ID"));
        return "SELECT PROFILE_SERIAL_NO, POLICY_LAST_MODIFIED, IPS_SERIAL_NO FROM SERIAL_NUMBERS WHERE GROUP_ID = CONVERT(CHAR(32),?)";
    }

    private static String createVirus1Query(HashMap<String, SqlParameter> rpcMap, List<SqlParameter> parameters) throws ServerException {
        SqlQueryBuilder.validateInteger(rpcMap.get("INTEGER"));
        parameters.add(rpcMap.get("INTEGER"));
        // The single placeholder is vc.locale. When that locale has no translation, the subquery
        // falls back to the fixed locale 1033.
        String data = "select v.VID, v.VIRUSNAME, v.TYPE, v.STEALTH, v.REMOVAL, v.PERFORMANCE, v.PRIVACY, v.DEPENDENCY, v.OVERALL,  (case when (vc.translation is not null) then vc.translation else (select vc1.translation from viruscategory as vc1 where  (v.type=vc1.dynacat and vc1.dynauber=2 and vc1.locale = 1033))  end) as TRANSLATION_CATEGORY  from V_VIRUS v  left outer join VIRUSCATEGORY vc on  (v.type=vc.dynacat and vc.dynauber=2 and vc.locale = ?)  where vc.dynauber=2 and v.DELETED =0  ORDER BY v.VIRUSNAME";
        return data;
    }

    private static String createVirusCategory1Query(HashMap<String, SqlParameter> rpcMap, List<SqlParameter> parameters) throws ServerException {
        SqlQueryBuilder.validateInteger(rpcMap.get("INTEGER"));
        // INTEGER is added twice because the query has two locale placeholders: one for the
        // requested rows and one in the NOT EXISTS check.
        parameters.add(rpcMap.get("INTEGER"));
        parameters.add(rpcMap.get("INTEGER"));
        // The union returns the requested locale's categories, plus fixed-locale rows only for
        // categories the requested locale lacks. Each category therefore appears once per dynauber
        // and dynacat pair.
        return "((select dynauber, dynacat, translation from VIRUSCATEGORY where locale = ? and dynacat < 10000) union (select dynauber, dynacat, translation from VIRUSCATEGORY as vc1 where locale=0x0409 and dynacat < 10000 and (not exists (select dynauber, dynacat from VIRUSCATEGORY as vc2 where locale = ? and vc2.dynauber = vc1.dynauber and vc2.dynacat = vc1.dynacat))))order by dynauber, translation";
    }
}
