package com.ralrora.scm.server.util;

import com.ralrora.scm.common.configobject.rpc.SqlParameter;
import com.ralrora.scm.util.StringUtilities;
import java.util.HashMap;
import java.util.List;

/**
 * Builds SQL query strings for the RPC requests, validating the RPC parameters each query
 * uses and collecting the bind parameters in order.
 */
public class SqlQueryBuilder {

    private static String createSemAgent5Query(HashMap<String, SqlParameter> rpcMap, List<SqlParameter> parameters,
            String adminID) throws ServerException {
        int epmstatus;
        validateParameterNotNull(rpcMap.get("INTEGER_3"));
        // The row limit is concatenated into the SQL text rather than bound. Integer.parseInt lets
        // only an integer reach the TOP clause, and a non-numeric value throws
        // NumberFormatException.
        epmstatus = Integer.parseInt(rpcMap.get("INTEGER_3").getOptValue());

        StringBuilder sql = new StringBuilder();
        // The LEFT JOINs leave agent columns null when a client has no agent row. Status,
        // timestamp, USN and deleted then read as 0, and the install type reads as 127. In policy
        // mode 0, FLEXIBLE_COL_1 carries the computer name and FLEXIBLE_COL_2 the user name; any
        // other mode swaps them.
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

        // The text built here ends after the joins with no WHERE clause and no bound parameters;
        // querySemClient2 receives it with the map, parameter list and admin id.
        return querySemClient2(sql.toString(), rpcMap, parameters, adminID);
    }

    private static String createSemAgent6Query(HashMap<String, SqlParameter> rpcMap, List<SqlParameter> parameters)
            throws ServerException {
        SqlParameter p1 = rpcMap.get("DOMAIN_ID");
        validateId(p1);

        SqlParameter p2 = rpcMap.get("COMPUTER_ID");
        validateId(p2);

        parameters.add(p1);
        parameters.add(p2);

        String sql;
        // Both ids are compared as CHAR(32) strings, and DOMAIN_ID must be added before
        // COMPUTER_ID to match the placeholders. NOLOCK lets this read see uncommitted rows.
        sql = "select AGENT_ID, AGENT_TYPE, R_OS_TYPE, COMPUTER_ID, DOMAIN_ID, GROUP_ID, AGENT_VERSION,PROFILE_VERSION, PROFILE_SERIAL_NO, PROFILE_CHECKSUM, IDS_VERSION, IDS_SERIAL_NO, IDS_CHECKSUM, HI_STATUS, HI_REASONCODE, HI_REASONDESC, CREATION_TIME, STATUS, LAST_UPDATE_TIME, LAST_SERVER_ID, LAST_SITE_ID, ATTRIBUTE_EXTENSION, FULL_NAME, EMAIL, JOB_TITLE, DEPARTMENT, EMPLOYEE_NUMBER, EMPLOYMENT_STATUS, OFFICE_PHONE, MOBILE_PHONE, HOME_PHONE, USN, TIME_STAMP, DELETED, TIMEZONE, FREE_MEM, FREE_DISK,OS_BIT_TYPE,LAST_CONNECTED_IP_ADDR from SEM_AGENT with (NOLOCK) where DELETED = 0 and DOMAIN_ID = CONVERT(CHAR(32),?) and COMPUTER_ID = CONVERT(CHAR(32),?)";

        return sql;
    }

    private static String createSemAgent7Query(HashMap<String, SqlParameter> rpcMap, List<SqlParameter> parameters)
            throws ServerException {
        validateId(rpcMap.get("GROUP_ID"));

        parameters.add(rpcMap.get("GROUP_ID"));

        // The WHERE clause filters on columns of SEM_CONTENT and PATTERN, so an agent without a
        // live content row of one of the listed pattern types returns no rows. With the GROUP BY,
        // MAX(P.VERSION) gives one row per agent and pattern type.
        return " SELECT DISTINCT A.AGENT_ID, P.PATTERN_TYPE, MAX(P.VERSION), A.FIREWALL_ONOFF, A.CIDS_DRV_ONOFF, A.MAJOR_VERSION, A.MINOR_VERSION "
                + "FROM SEM_AGENT as A with (NOLOCK)  LEFT OUTER JOIN SEM_CLIENT SC ON SC.COMPUTER_ID=A.COMPUTER_ID  LEFT OUTER JOIN SEM_CONTENT C ON C.AGENT_ID=A.AGENT_ID  LEFT OUTER JOIN PATTERN P ON C.PATTERN_IDX=P.PATTERN_IDX  WHERE SC.GROUP_ID=CONVERT(CHAR(32),?) AND A.AGENT_TYPE='105' AND A.DELETED=0 "
                + "AND C.DELETED=0 AND P.PATTERN_TYPE  IN ('DEUCE_SIG','SYKNAPPS_CAL','SYKNAPPS_WHITELIST','BASH_CONTENT','SYMANTEC_WHITELIST')  GROUP BY P.PATTERN_TYPE, A.AGENT_ID, A.FIREWALL_ONOFF, A.CIDS_DRV_ONOFF, A.MAJOR_VERSION, A.MINOR_VERSION";
    }

    private static String createSemApplication1Query(HashMap<String, SqlParameter> rpcMap,
            List<SqlParameter> parameters, List<SqlParameter> searchCriteria) throws ServerException {
        SqlParameter p1 = rpcMap.get("ID");
        validateId(p1);
        // The domain id is bound first because its placeholder sits in the base text. Each filter
        // below appends its clause and parameter together, keeping the two in the same order.
        parameters.add(p1);

        StringBuilder sql = new StringBuilder(
                "select distinct DOMAIN_ID, APP_HASH, APPLICATION_NAME, APPLICATION_PATH, APP_DESCRIPTION, CHECKSUM, FILE_SIZE, VERSION, LAST_MODIFY_TIME, USN, TIME_STAMP, DELETED, SHA2 FROM SEM_APPLICATION WHERE DELETED = 0 AND DOMAIN_ID =CONVERT(CHAR(32), ?)");
        // Every optional filter is switched by its own flag. The value is validated and bound only
        // when the flag is true.
        validateBoolean(rpcMap.get("BOOLEAN"));
        boolean hasFilename = Boolean.parseBoolean(rpcMap.get("BOOLEAN").getOptValue());
        if (hasFilename) {
            validateString(rpcMap.get("NAME"), true);
            String filePath = rpcMap.get("NAME").getOptValue();
            // Paths given with '/' are turned into backslash form before matching, e.g.
            // "C:/Tools/a.exe" becomes "C:\Tools\a.exe".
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

    private static String createSemApplication2Query(HashMap<String, SqlParameter> rpcMap,
            List<SqlParameter> parameters, List<SqlParameter> searchCriteria) throws ServerException {
        int searchMode;

        validateInteger(rpcMap.get("INTEGER"), new int[] { 0, 1 });
        searchMode = Integer.parseInt(rpcMap.get("INTEGER").getOptValue());

        // NAME is not validated here. Its trimmed value goes to both the select part and the
        // condition, so the two parts agree.
        String locName = rpcMap.get("NAME").getOptValue().trim();
        // Differs from the count query only in the first argument to getQueryApplication.
        return getQueryApplication(false, searchMode, locName)
                + getQueryApplicationCondition(rpcMap, parameters, searchCriteria, searchMode, locName);
    }

    private static String createSemApplicationCount1Query(HashMap<String, SqlParameter> rpcMap,
            List<SqlParameter> parameters, List<SqlParameter> searchCriteria) throws ServerException {

        int searchMode;

        validateInteger(rpcMap.get("INTEGER"), new int[] { 0, 1 });
        searchMode = Integer.parseInt(rpcMap.get("INTEGER").getOptValue());

        String locName = rpcMap.get("NAME").getOptValue().trim();
        // Same as the list query but with the count form of the select part.
        return getQueryApplication(true, searchMode, locName)
                + getQueryApplicationCondition(rpcMap, parameters, searchCriteria, searchMode, locName);
    }

    private static String createFingerprintListQuery() {
        // Takes no input and binds nothing; only rows with GOLD=1 are listed.
        String sql = "select distinct COMPANY_NAME,APPLICATION_NAME,VERSION,APPLICATION_PATH,CHECKSUM,SHA2 from "
                + "SEM_APPLICATION" + " where GOLD=1 order by COMPANY_NAME,APPLICATION_NAME asc";
        return sql;
    }

    private static String createSemClient1Query(HashMap<String, SqlParameter> rpcMap, List<SqlParameter> parameters,
            List<SqlParameter> searchCriteria) throws ServerException {
        SqlParameter p1 = rpcMap.get("ID");
        validateId(p1);
        parameters.add(p1);

        StringBuilder sql = new StringBuilder(
                "select DISTINCT SEM_CLIENT.COMPUTER_NAME,  SEM_CLIENT.COMPUTER_DOMAIN_NAME,  SEM_COMPUTER.OPERATION_SYSTEM,  SEM_CLIENT.DESCRIPTION,  SEM_CLIENT.USER_NAME,  SEM_CLIENT.USER_DOMAIN_NAME,  SEM_CLIENT.CLIENT_ID,  SEM_CLIENT.GROUP_ID, (case When  (SA.R_OS_TYPE & 0x00FFFF00) IN (0x030600,0x040000,0x050000,0x050100,0x050200,0x060000,0x060100,0x060200,0x060300,0x0A0000)  THEN 1 When  (SA.R_OS_TYPE) IN ( 269091840,269092096,269092352,269092608,269092864,269093120,269093376 )  THEN 2 When  (SA.R_OS_TYPE & 0xF0FF0000) IN (0x20000000)  THEN 3 ELSE 0 END ) as Platform , OS.I18N_KEY , SA.DEPLOY_STATUS, SA.DEPLOY_MSG, SA.DEPLOY_TARGET_VER, SA.DEPLOY_RUNNING_VER, SA.DEPLOY_TIMESTAMP , SA.VSIC_STATUS, V_SCN.COMPUTER_NAME as SVA_COMPUTER_NAME , V_SCN.STATUS as SVA_STATUS ,  (case when SA.INSTALL_TYPE is null then 127 else SA.INSTALL_TYPE end) as INSTALL_TYPE_STATUS from SEM_CLIENT as SEM_CLIENT  LEFT JOIN SEM_AGENT SA on SEM_CLIENT.COMPUTER_ID=SA.COMPUTER_ID LEFT JOIN SEM_COMPUTER ON SEM_COMPUTER.COMPUTER_ID = SA.COMPUTER_ID  LEFT JOIN SEM_OS_INFO AS OS on SEM_COMPUTER.OPERATION_SYSTEM=OS.OPERATING_SYSTEM  LEFT JOIN V_SEM_SVA_COMPUTER_NAME as V_SCN on V_SCN.SVA_ID=SA.SVA_ID  where SEM_CLIENT.DELETED = '0' and SEM_CLIENT.DOMAIN_ID = CONVERT(CHAR(32),?)");

        // Criteria parameters are appended right after the domain id, matching where their clause
        // lands after the base WHERE.
        String sqlCriteria = iterateSearchCriteria(800, parameters, searchCriteria);
        if (!StringUtilities.isEmpty(sqlCriteria)) {
            sql.append(" AND ").append(sqlCriteria);
        }

        SqlParameter idList = rpcMap.get("ID_LIST");
        validateIds(idList);
        List<SqlParameter> list = getParameterList(rpcMap.get("ID_LIST"));
        // The group-id list condition is always appended, and its parameters follow any criteria
        // parameters.
        sql.append(" AND " + composeSQLForIdList(list, parameters, "SEM_CLIENT.GROUP_ID", "CHAR(32)"));

        validateBoolean(rpcMap.get("BOOLEAN_1"));
        boolean hasPolicyMode = Boolean.parseBoolean(rpcMap.get("BOOLEAN_1").getOptValue());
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
                // An ORDER BY column list that is missing or rejected falls back to sorting by the
                // name that identifies the client in that mode. When BOOLEAN_1 is false, no ORDER
                // BY is added at all.
                if (1 == policyMode) {
                    sql.append(" ORDER BY SEM_CLIENT.COMPUTER_NAME ");
                } else if (0 == policyMode) {
                    sql.append(" ORDER BY SEM_CLIENT.USER_NAME ");
                }
            }
        }

        return sql.toString();
    }

    private static String createSemClient2Query(HashMap<String, SqlParameter> rpcMap, List<SqlParameter> parameters,
            List<SqlParameter> searchCriteria) throws ServerException {
        SqlParameter p1 = rpcMap.get("ID");
        validateId(p1);
        parameters.add(p1);

        SqlParameter p2 = rpcMap.get("CLIENT_ID");
        validateId(p2);
        parameters.add(p2);

        // ID is bound before CLIENT_ID to match the two placeholders in that order.
        return querySemClient1() + " and DOMAIN_ID = CONVERT(CHAR(32),?)" + " AND "
                + "CLIENT_ID = CONVERT(CHAR(32), ?)";
    }

    private static String createSemClient3Query(HashMap<String, SqlParameter> rpcMap, List<SqlParameter> parameters,
            List<SqlParameter> searchCriteria) throws ServerException {

        SqlParameter p_domainId = rpcMap.get("ID");
        validateId(p_domainId);

        SqlParameter p_mode = rpcMap.get("INTEGER");
        // This one value both binds POLICY_MODE and picks which name columns are compared.
        validateInteger(p_mode, new int[] { 0, 1 });
        int policyMode = Integer.parseInt(p_mode.getOptValue());
        validateBoolean(rpcMap.get("BOOLEAN"));
        boolean isUppercase = Boolean.parseBoolean(rpcMap.get("BOOLEAN").getOptValue());
        validateString(rpcMap.get("NAME"));
        validateString(rpcMap.get("DOMAIN_NAME"));

        validateBoolean(rpcMap.get("BOOLEAN_1"));
        boolean hasComputerId = Boolean.parseBoolean(rpcMap.get("BOOLEAN_1").getOptValue());
        // COMPUTER_ID is validated whenever its flag is set, but it is added to the query only in
        // policy mode 0.
        if (hasComputerId) {
            validateId(rpcMap.get("COMPUTER_ID"));
        }

        // Domain id and mode are bound before any name parameter because their placeholders come
        // first.
        StringBuilder sql = new StringBuilder(querySemClient1() + " and DOMAIN_ID = CONVERT(CHAR(32),?)"
                + " AND POLICY_MODE = ?");
        parameters.add(p_domainId);
        parameters.add(p_mode);

        // Mode 0 matches user name and user domain; mode 1 matches computer name and computer
        // domain. With the flag set, UPPER on both sides makes the match case-insensitive.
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
        // PIN_INTEGER is read and bound only when BOOLEAN_2 is true, so its clause and parameter
        // stay paired.
        if (hasPinned) {
            SqlParameter p_pin = rpcMap.get("PIN_INTEGER");
            validateInteger(p_pin, new int[] { 0, 1 });
            parameters.add(p_pin);
            sql.append(" and PIN_MARK = ?");
        }

        return sql.toString();
    }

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

    private static String createSemClient5Query(HashMap<String, SqlParameter> rpcMap, List<SqlParameter> parameters)
            throws ServerException {
        SqlParameter ps = rpcMap.get("ID");
        validateId(ps);
        parameters.add(ps);

        // Only live clients whose agent has STATUS '1' are returned. CLIENT_ID is compared without
        // CONVERT, unlike the CHAR(32) comparisons elsewhere.
        return "SELECT SL.GROUP_ID,SA.GROUP_ID,SA.CURRENT_CLIENT_ID,SL.POLICY_MODE,SL.COMPUTER_ID,SA.LAST_SITE_ID,SA.LAST_SERVER_ID from SEM_CLIENT SL, SEM_AGENT SA  where SL.COMPUTER_ID=SA.COMPUTER_ID AND SA.STATUS= '1' AND SL.DELETED = 0 and SL.CLIENT_ID = ?";
    }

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

        // Bind order follows the placeholders (domain id, user domain name, user name, group id,
        // client id), not the order the values were read and validated above.
        parameters.add(p1);
        parameters.add(p_domainName);
        parameters.add(p_name);
        parameters.add(p_group);
        parameters.add(p_client);

        StringBuilder sql = new StringBuilder(querySemClient1()
                + " and DOMAIN_ID = CONVERT(CHAR(32),?) AND USER_DOMAIN_NAME=? and USER_NAME=?  "
                + "and GROUP_ID =CONVERT(CHAR(32),?) and CLIENT_ID <> ?");

        // User mode is fixed as a literal 0, so no parameter is added for it.
        sql.append(" and POLICY_MODE = ").append(0);

        return sql.toString();

    }

}
