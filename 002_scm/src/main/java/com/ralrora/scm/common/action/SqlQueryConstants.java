/*
 * Holds the integer codes that name each supported complex query, the string keys used for query
 * parameters and validation types, the accepted comparison operators and the numeric column type
 * codes. It also answers four kinds of lookup. isValidQueryType checks a code against a fixed
 * array, and isValidOperator checks a string against the seven operator constants.
 * getValidateTypeOfTableColumn and getSqlTypeOfTableColumn turn a table and column name into a
 * validation key or a type code. Both fall back to STRING or TYPE_STRING for anything they do not
 * list. Each builds a per-table map on first use, and both methods are synchronized on the class
 * so that those static maps are only built and read under one lock.
 */
package com.ralrora.scm.common.action;

import java.util.HashMap;

/**
 * All members are static, so callers use the class directly and no instance state is involved.
 */
public class SqlQueryConstants 
{
	
	public static final int PARAMETER_THREASHOLD	= 2000;
	
	
	/* hash map for the special validate type of special table column */
	private static HashMap<String, String> validateTypeSemAgent = null;
	/**
	 * Like the agent map above, each validate map is keyed by column name and holds one of the
	 * parameter keys ID, INTEGER, LONG or STRING. It stays null until getValidateTypeOfTableColumn
	 * is first asked about its table.
	 */
	private static HashMap<String, String> validateTypeSemClient = null;
	private static HashMap<String, String> validateTypeSemComputer = null;
	private static HashMap<String, String> validateTypeSemApplication = null;
	
	
	/* hash map for the sql type of special table column */
	private static HashMap<String, Integer> sqlTypeSemAgent = null;
	/**
	 * These maps hold TYPE_* codes boxed as Integer and are filled only by the init methods that
	 * getSqlTypeOfTableColumn calls. They are separate from the validate maps, so one column can
	 * have unrelated entries in each.
	 */
	private static HashMap<String, Integer> sqlTypeSemClient = null;
	private static HashMap<String, Integer> sqlTypeSemComputer = null;
	private static HashMap<String, Integer> sqlTypeSemApplication = null;
	
	
    /*
     *  Complex Queries
     */
	public static final int ALERTS_1					= 1;
	
	/**
	 * Every code declared here must also appear in SQL_QUERY_TYPES, because isValidQueryType
	 * consults only that array. A constant added here alone would be rejected as an invalid query
	 * type.
	 */
	public static final int BASIC_METADATA_1			= 100;
	
	public static final int COMPUTER_APPLICATION_1		= 200;
	
	public static final int GENERIC_1					= 300;
	

	public static final int GUP_LIST_1					= 301;
	
	public static final int IDENTITY_MAP_1				= 400;
	public static final int IDENTITY_MAP_2				= 401;
	public static final int IDENTITY_MAP_3				= 402;
	
	public static final int LAN_DEVICE_EXCLUDED_1		= 500;
	public static final int LAN_DEVICE_DETECTED_1		= 525;
	
	public static final int LOG_TABLES_1				= 550;
	public static final int LOG_TABLES_2				= 551;
	public static final int LOG_TABLES_3				= 552;
	
	public static final int LOG_TABLES_AM_1				= 560;
	
	public static final int LOG_TABLES_COUNT_1			= 570;
	
	public static final int SEM_AGENT_1					= 600;
	public static final int SEM_AGENT_2					= 601;
	public static final int SEM_AGENT_3					= 602;
	public static final int SEM_AGENT_4					= 603;
	public static final int SEM_AGENT_5					= 604;
	public static final int SEM_AGENT_6					= 605;
	public static final int SEM_AGENT_7					= 606;
	
	public static final int SEM_AGENT_COUNT_1			= 680;
	public static final int SEM_AGENT_COUNT_2			= 681;
	
	public static final int SEM_APPLICATION_1			= 700;
	public static final int SEM_APPLICATION_2			= 701;
	
	public static final int SEM_APPLICATION_COUNT_1		= 750;
	
	public static final int SEM_CLIENT_1				= 800;
	public static final int SEM_CLIENT_2				= 801;
	public static final int SEM_CLIENT_3				= 802;
	public static final int SEM_CLIENT_4				= 803;
	public static final int SEM_CLIENT_5				= 804;
	public static final int SEM_CLIENT_6				= 805;
	public static final int SEM_CLIENT_7				= 806;
	public static final int SEM_CLIENT_8				= 807;
	public static final int SEM_CLIENT_9				= 808;
	public static final int SEM_CLIENT_10				= 809;
	public static final int SEM_CLIENT_11				= 810;
	
	public static final int SEM_CLIENT_AM_1				= 900;
	public static final int SEM_CLIENT_AM_2				= 901;
	
	public static final int SEM_CLIENT_COUNT_1			= 1000;
	public static final int SEM_CLIENT_COUNT_2			= 1001;
	public static final int SEM_CLIENT_COUNT_3			= 1002;
	public static final int SEM_CLIENT_COUNT_4			= 1003;
	public static final int SEM_CLIENT_COUNT_5          = 1004;
	public static final int SEM_CLIENT_COUNT_6          = 1005;
	
	public static final int SEM_COMPUTER_1				= 1100;
	public static final int SEM_COMPUTER_2				= 1101;
	public static final int SEM_COMPUTER_3				= 1102;
	public static final int SEM_COMPUTER_GET_OS_NAMES	= 1103;
	
	public static final int SERIAL_NUMBERS_1			= 1200;
	
	public static final int VIRUS_1						= 1300;
	
	public static final int VIRUSCATEGORY_1				= 1400;

	public static final int HPPA_VIEWTYPE_ALL			= 1500;
	public static final int HPPA_VIEWTYPE_WATCHEDAPP	= 1501;
	public static final int HPPA_VIEWTYPE_REQUESTEDAPP	= 1502;
	
	public static final int HYPERVISOR_PATTERN			= 1600;
	
	public static final int SEM_FINGERPRINT_LIST_1		= 1700;

	/**
	 * This is the highest code, and it is also the last entry of SQL_QUERY_TYPES, which holds the
	 * same 59 values as the constants above in ascending order.
	 */
	public static final int SEM_COMPUTER_NIC_1			= 1800;
	
	// Valid types for QUERY_TYPE parameter
	private static final int[] SQL_QUERY_TYPES =
		{1, 100, 200, 300, 301, 400, 401, 402, 500, 525, 550, 551, 552, 560, 570, 600, 601, 602, 603, 604, 605, 606, 680, 681, 700, 701, 750, 800, 801, 802, 
		 803, 804, 805, 806, 807, 808, 809, 810, 900, 901, 1000, 1001, 1002, 1003, 1004, 1005, 1100, 1101, 1102, 1103, 1200, 1300, 1400, 1500, 1501, 1502, 1600, 1700, 1800};
		
	
	
	/*
	 * Metadata Parameter IDs
	 */
		
	public static final String	ID 									= "ID";
	/**
	 * Each key's string value equals its constant name. getValidateTypeOfTableColumn returns one
	 * of ID, INTEGER, LONG or STRING from this set.
	 */
	public static final String	GROUP_ID 							= "GROUP_ID";
	public static final String	CLIENT_ID 							= "CLIENT_ID";
	public static final String	COMPUTER_ID 						= "COMPUTER_ID";
	public static final String	DOMAIN_ID 							= "DOMAIN_ID";
	public static final String	HW_KEY 								= "HW_KEY";
	public static final String	ID_LIST 							= "ID_LIST";
	
	
	public static final String 	BOOLEAN									= "BOOLEAN";
	public static final String	BOOLEAN_1								= "BOOLEAN_1";
	public static final String	BOOLEAN_2								= "BOOLEAN_2";
	public static final String	BOOLEAN_3								= "BOOLEAN_3";
	
	public static final String	ORDER_BY 							= "ORDER_BY";
	public static final String	EVENT_ID 							= "EVENT_ID";
	
	public static final String 	LONG						 		= "LONG";
	public static final String	LONG_1								= "LONG_1";

	public static final String 	INTEGER								= "INTEGER";
	public static final String	INTEGER_1							= "INTEGER_1";
	public static final String	INTEGER_2							= "INTEGER_2";
	public static final String	INTEGER_3							= "INTEGER_3";
	public static final String	INTEGER_4							= "INTEGER_4";
	public static final String	PIN_INTEGER							= "PIN_INTEGER";
	public static final String	INTEGER_LIST 						= "INTEGER_LIST";
	
	public static final String	STRING								= "STRING";
	public static final String 	STRING_OR_1 						= "STRING_OR_1";
	public static final String 	STRING_OR_2 						= "STRING_OR_2";
	
	public static final String	NAME 								= "NAME";
	public static final String	DESCRIPTION 						= "DESCRIPTION";
	public static final String	VERSION 							= "VERSION";
	public static final String	DOMAIN_NAME 						= "DOMAIN_NAME";
	/**
	 * Unlike the numbered keys elsewhere, the string value has no _1 suffix, so this constant
	 * matches the key TABLE_COLUMN_VALUE.
	 */
	public static final String	TABLE_COLUMN_VALUE_1 				= "TABLE_COLUMN_VALUE";
	public static final String	STRING_LIST 						= "STRING_LIST";
	
	public static final String	TABLE_NAME							= "TABLE_NAME";
	public static final String	TABLE_COLUMN						= "TABLE_COLUMN";
	
	public static final String	SEARCH_CRITERIA						= "SEARCH_CRITERIA";

	
	/*
	 *  Operators
	 */
	
	public static final String	OPERATOR_EQ 						= "=";
	/**
	 * isValidOperator compares against these exact strings, so the accepted set is these seven
	 * plus OPERATOR_EQ. Spellings such as "<>" or lowercase "like" are rejected.
	 */
	public static final String	OPERATOR_NE 						= "!=";
	public static final String	OPERATOR_GT 						= ">";
	public static final String	OPERATOR_LT 						= "<";
	public static final String	OPERATOR_GE 						= ">=";
	public static final String	OPERATOR_LE 						= "<=";
	public static final String	OPERATOR_LIKE 						= "LIKE";
	
	// Return true if operator is valid
	public static boolean isValidOperator(String operator) {
		// This check returns false for null before equals is reached; calling equals on a null
		// reference would throw. An empty string would fail every comparison anyway, so the length
		// test only short-circuits.
		if (operator == null || operator.length() == 0) {
			return false;
		}
		
		// The comparisons are case- and whitespace-sensitive: "LIKE" passes, but "like" and " ="
		// both return false.
		return operator.equals(OPERATOR_EQ) ||
				operator.equals(OPERATOR_NE) ||
				operator.equals(OPERATOR_GT) ||
				operator.equals(OPERATOR_LT) ||
				operator.equals(OPERATOR_GE) ||
				operator.equals(OPERATOR_LE) ||
				operator.equals(OPERATOR_LIKE);
	}
	
	
	
	/****
	 *  SQL Types
	 *    	META DATA TYPE 
	 */
	
	/* all sql types */
	public static final int	TYPE_ARRAY						= 0;
	/**
	 * The basic codes run without gaps from 0 to 28. The lookups in this class only ever hand out
	 * TYPE_INT (13), TYPE_LONG (14) and TYPE_STRING (24).
	 */
	public static final int	TYPE_ASCII_STREAM				= 1;
	public static final int	TYPE_BIG_DECIMAL				= 2;
	public static final int	TYPE_BINARY_STREAM				= 3;
	public static final int	TYPE_BLOB						= 4;
	public static final int	TYPE_BOOLEAN					= 5;
	public static final int	TYPE_BYTE						= 6;
	public static final int	TYPE_BYTES						= 7;
	public static final int	TYPE_CHAR_STRAM					= 8;
	public static final int	TYPE_CLOB						= 9;
	public static final int	TYPE_DATE						= 10;
	public static final int	TYPE_DOUBLE						= 11;
	public static final int	TYPE_FLOAT						= 12;
	public static final int	TYPE_INT						= 13;
	public static final int TYPE_LONG						= 14;
	public static final int	TYPE_NCHAR_STREAM				= 15;
	public static final int	TYPE_NCLOB						= 16;
	public static final int	TYPE_NSTRING					= 17;
	public static final int	TYPE_NULL						= 18;
	public static final int	TYPE_OBJECT						= 19;
	public static final int	TYPE_REF						= 20;
	public static final int	TYPE_ROW_ID						= 21;
	public static final int	TYPE_SHORT						= 22;
	public static final int	TYPE_SQL_XML					= 23;
	public static final int	TYPE_STRING						= 24;
	public static final int	TYPE_TIME						= 25;
	public static final int	TYPE_TIMESTAMP					= 26;
	public static final int	TYPE_UNICODE_STREAM				= 27;
	public static final int	TYPE_URL						= 28;
	
	/* special types */
	public static final int TYPE_OP_STRING					= 29;
	/**
	 * The special codes continue from 29 to 46 after the basic range, so no special code shares a
	 * value with a basic one.
	 */
	public static final int TYPE_OP_DROPDOWN				= 30;
	public static final int TYPE_OP_TIME					= 31;
	public static final int TYPE_OP_IP_FIELD				= 32;
	public static final int TYPE_OP_IP_FIELD_LIST			= 33;
	public static final int TYPE_OP_NUMBER					= 34;
	public static final int TYPE_OP_EVENT_LOG_ID			= 35;
	public static final int TYPE_OP_AGENT_SECURITY_SEVERITY_DROPDOWN = 36;
	public static final int	TYPE_OP_AGENT_HACK_TYPE_DROPDOWN		 = 37;
	public static final int	TYPE_OP_UNITED_NUMBER					 = 38;
	public static final int	TYPE_OP_PATTERN_VERSION_AV				 = 39;
	public static final int	TYPE_OP_PATTERN_VERSION_IPS				 = 40;
	public static final int	TYPE_OP_PATTERN_VERSION_TC_WL			 = 41;
	public static final int	TYPE_OP_PATTERN_VERSION_TC_CNT			 = 42;
	public static final int	TYPE_OP_GROUP_UPDATE_PROVIDER			 = 43;
	public static final int	TYPE_OP_OS_DROPDOWN						 = 44;
	public static final int	TYPE_OP_HV_DROPDOWN						 = 45;
	public static final int	TYPE_OP_IP4_IP6_FIELD                    = 46;
	
	/**
	 * Does a linear scan over the 59 entries of SQL_QUERY_TYPES. For example, 301 returns true,
	 * while 302, 0 and any negative value return false because none of them is in the array.
	 */
	public static boolean isValidQueryType(int queryType) {
		
		// Starting at false means any code absent from the array is rejected.
		boolean returnVal = false;
		
		// The loop does not stop at a match; since a match only ever sets true, the result is the
		// same as stopping early.
		for (int i = 0; i < SQL_QUERY_TYPES.length; i++)
			if (queryType == SQL_QUERY_TYPES[i])
				returnVal = true;
		
		return returnVal;
	}
	
	/**
	 * Updater provider vendor: unknown
	 */
	public static final int							VENDOR_UNKNOWN								= 0;
	
	/**
	 * Updater provider vendor: VMware
	 */
	public static final int							VENDOR_VMWARE 								= 1;
	
	/**
	 * Updater provider vendor: Microsoft
	 */
	public static final int							VENDOR_MICROSOFT 							= 2;
	
	/**
	 * Updater provider vendor: Citrix
	 */
	public static final int							VENDOR_CITRIX 								= 3;
	
	/*
	 * Returns Default Validation Type for a table column
	 */
	public static synchronized String getValidateTypeOfTableColumn(String tableName, String columnName)
	{
		// An unknown table leaves this null and ends in the STRING fallback. A null tableName
		// throws NullPointerException at the first equals call. A null columnName is passed to
		// HashMap.get, which returns null, so it also yields STRING.
		String validateType = null;
		// Table names must match exactly and are case-sensitive. For example, ("SEM_AGENT",
		// "FREE_DISK") returns LONG, ("SEM_AGENT", "NAME") finds no entry and returns STRING, and
		// "sem_agent" matches no branch.
		if (tableName.equals("SEM_AGENT")) {
			// Each table's map is built on its first lookup and reused afterwards. The method is
			// synchronized, so the null check and the build run under the class lock.
			if (validateTypeSemAgent == null) {
				initSemAgentColumnValidateType();
			}
			
			validateType = validateTypeSemAgent.get(columnName);
				
		} else if (tableName.equals("SEM_CLIENT")) {
			if (validateTypeSemClient == null) {
				initSemClientColumnValidateType();
			}
			
			validateType = validateTypeSemClient.get(columnName);
			
		} else if (tableName.equals("SEM_COMPUTER")) {
			if (validateTypeSemComputer == null) {
				initSemComputerColumnValidateType();
			}
			
			validateType = validateTypeSemComputer.get(columnName);
			
		} else if (tableName.equals("SEM_APPLICATION")) {
			if (validateTypeSemApplication == null) {
				initSemApplicationColumnValidateType();
			}
			
			validateType = validateTypeSemApplication.get(columnName);
		}
		
		// Columns absent from the table's map and tables outside these four all receive the STRING
		// key, so callers always get a non-null result.
		if (validateType == null) {
			return STRING;
		} else {
			return validateType;
		}
	}

	
	/**
	 * Each init method assigns a new map to its field and then fills it. These methods are private
	 * and are called only from the synchronized lookup, which holds the lock until the map is
	 * filled, so no caller can read a half-built map.
	 */
	private static void initSemAgentColumnValidateType()
	{
		validateTypeSemAgent = new HashMap<String, String>();
		validateTypeSemAgent.put("AGENT_TYPE"		, INTEGER);
		validateTypeSemAgent.put("FREE_DISK"		, LONG);
		validateTypeSemAgent.put("FREE_MEM"			, LONG);
		validateTypeSemAgent.put("HI_REASONCODE"	, INTEGER);
		validateTypeSemAgent.put("HI_STATUS"		, INTEGER);
		// The server and site columns map to the ID key rather than INTEGER, so they are validated
		// the same way as the other identifier columns.
		validateTypeSemAgent.put("LAST_SERVER_ID"	, ID);
		validateTypeSemAgent.put("LAST_SITE_ID"		, ID);
		validateTypeSemAgent.put("LAST_UPDATE_TIME"	, LONG);
		validateTypeSemAgent.put("STATUS"			, INTEGER);
		validateTypeSemAgent.put("TIMEZONE"			, INTEGER);
		validateTypeSemAgent.put("PEP_ONOFF"		, INTEGER);
	}
	
	private static void initSemClientColumnValidateType()
	{
		validateTypeSemClient = new HashMap<String, String>();
		validateTypeSemClient.put("CLIENT_ID"		, ID);
		validateTypeSemClient.put("CREATION_TIME"	, LONG);
		validateTypeSemClient.put("GROUP_ID"		, ID);
		validateTypeSemClient.put("GROUP_IS_OU"		, INTEGER);
		validateTypeSemClient.put("OU_GUID"			, ID);
		validateTypeSemClient.put("POLICY_MODE"		, INTEGER);
	}
	
	private static void initSemComputerColumnValidateType()
	{
		validateTypeSemComputer = new HashMap<String, String>();
		validateTypeSemComputer.put("COMPUTER_ID"		, ID);
		validateTypeSemComputer.put("DOMAIN_ID"			, ID);
		validateTypeSemComputer.put("HARDWARE_KEY"		, ID);
		validateTypeSemComputer.put("OS_LANG"			, INTEGER);
		validateTypeSemComputer.put("MEMORY"			, LONG);
		validateTypeSemComputer.put("PROCESSOR_CLOCK"	, LONG);
		validateTypeSemComputer.put("PROCESSOR_NUM"		, INTEGER);
		validateTypeSemComputer.put("TPM_DEVICE"		, INTEGER);
		validateTypeSemComputer.put("DISK_TOTAL"		, LONG);
		validateTypeSemComputer.put("OPERATION_SYSTEM"	, ID);
		validateTypeSemComputer.put("PUB_KEY"			, STRING);
	}
	
	private static void initSemApplicationColumnValidateType()
	{
		validateTypeSemApplication = new HashMap<String, String>();
		validateTypeSemApplication.put("DOMAIN_ID"		, ID);
		validateTypeSemApplication.put("APP_HASH"		, ID);
		validateTypeSemApplication.put("FILE_SIZE"		, LONG);
	}
	
	
	/*
	 * Returns Sql Type for a table column
	 */
	public static synchronized Integer getSqlTypeOfTableColumn(String tableName, String columnName)
	{
		// Follows the same lazy-build and fallback pattern as getValidateTypeOfTableColumn, but it
		// reads the sqlType maps and defaults to TYPE_STRING. For example, ("SEM_CLIENT",
		// "GROUP_IS_OU") returns 13, while ("SEM_CLIENT", "CLIENT_ID") returns 24 even though the
		// validate lookup gives ID for it.
		Integer sqlType = null;
		if (tableName.equals("SEM_AGENT")) {
			if (sqlTypeSemAgent == null) {
				initSemAgentColumnSqlType();
			}
			
			sqlType = sqlTypeSemAgent.get(columnName);
				
		} else if (tableName.equals("SEM_CLIENT")) {
			if (sqlTypeSemClient == null) {
				initSemClientColumnSqlType();
			}
			
			sqlType = sqlTypeSemClient.get(columnName);
			
		} else if (tableName.equals("SEM_COMPUTER") || tableName.equals("COMPUTER")) {
			if (sqlTypeSemComputer == null) {
				initSemComputerColumnSqlType();
			}
			
			sqlType = sqlTypeSemComputer.get(columnName);
			
		} else if (tableName.equals("SEM_APPLICATION")) {
			if (sqlTypeSemApplication == null) {
				initSemApplicationColumnSqlType();
			}
			
			sqlType = sqlTypeSemApplication.get(columnName);
		}
		
		if (sqlType == null) {
			// This wraps TYPE_STRING, which is 24, so the result is never null for any unlisted
			// table or column.
			return Integer.valueOf(TYPE_STRING);
		} else {
			return sqlType;
		}
	}

	
	/**
	 * This map lists fewer columns than the agent validate map; AGENT_TYPE and PEP_ONOFF, for
	 * example, are absent here and so resolve to TYPE_STRING.
	 */
	private static void initSemAgentColumnSqlType()
	{
		sqlTypeSemAgent = new HashMap<String, Integer>();
		sqlTypeSemAgent.put("FREE_DISK"			, Integer.valueOf(TYPE_LONG));
		sqlTypeSemAgent.put("FREE_MEM"			, Integer.valueOf(TYPE_LONG));
		sqlTypeSemAgent.put("HI_REASONCODE"		, Integer.valueOf(TYPE_INT));
		sqlTypeSemAgent.put("HI_STATUS"			, Integer.valueOf(TYPE_INT));
		sqlTypeSemAgent.put("LAST_UPDATE_TIME"	, Integer.valueOf(TYPE_LONG));
		sqlTypeSemAgent.put("STATUS"			, Integer.valueOf(TYPE_INT));
		sqlTypeSemAgent.put("TIMEZONE"			, Integer.valueOf(TYPE_INT));
	}
	
	private static void initSemClientColumnSqlType()
	{
		sqlTypeSemClient = new HashMap<String, Integer>();
		sqlTypeSemClient.put("GROUP_IS_OU"		, Integer.valueOf(TYPE_INT));
		sqlTypeSemClient.put("POLICY_MODE"		, Integer.valueOf(TYPE_INT));
	}
	
	/**
	 * OPERATION_SYSTEM is listed explicitly as TYPE_STRING here, while the computer validate map
	 * gives it the ID key. CREATION_TIME appears in this computer map but in the client validate
	 * map.
	 */
	private static void initSemComputerColumnSqlType()
	{
		sqlTypeSemComputer = new HashMap<String, Integer>();
		sqlTypeSemComputer.put("CREATION_TIME"		, Integer.valueOf(TYPE_LONG));
		sqlTypeSemComputer.put("OS_LANG"			, Integer.valueOf(TYPE_INT));
		sqlTypeSemComputer.put("MEMORY"				, Integer.valueOf(TYPE_LONG));
		sqlTypeSemComputer.put("PROCESSOR_CLOCK"	, Integer.valueOf(TYPE_LONG));
		sqlTypeSemComputer.put("PROCESSOR_NUM"		, Integer.valueOf(TYPE_INT));
		sqlTypeSemComputer.put("TPM_DEVICE"			, Integer.valueOf(TYPE_INT));
		sqlTypeSemComputer.put("DISK_TOTAL"			, Integer.valueOf(TYPE_LONG));
		sqlTypeSemComputer.put("OPERATION_SYSTEM"	, Integer.valueOf(TYPE_STRING));
	}
	
	/**
	 * This map has a single entry, so every SEM_APPLICATION column except FILE_SIZE resolves to
	 * TYPE_STRING.
	 */
	private static void initSemApplicationColumnSqlType()
	{
		sqlTypeSemApplication = new HashMap<String, Integer>();
		sqlTypeSemApplication.put("FILE_SIZE"		, Integer.valueOf(TYPE_LONG));
	}
	
}
