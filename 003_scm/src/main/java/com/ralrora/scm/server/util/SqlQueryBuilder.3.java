package com.ralrora.scm.server.util;
import com.ralrora.scm.common.configobject.rpc.SqlParameter;
import java.util.HashMap;
import java.util.List;

public class SqlQueryBuilder {

	/**
	 * Each map is keyed by a UI column-header resource key and holds the SQL text for that column.
	 * The lookup uses the exact key string, so a header key absent from a view's map finds
	 * nothing.
	 */
	public static final HashMap<String, String> SYSTEMVIEW_COLUMNNAME_MAP = new HashMap<>(); 
	public static final HashMap<String, String> TECHNOLOGYVIEW_COLUMNNAME_MAP; 
	public static final HashMap<String, String> NETWORKVIEW_COLUMNNAME_MAP; 
	public static final HashMap<String, String> DEFAULTVIEW_COLUMNNAME_MAP; 
	public static final HashMap<String, String> STATUSVIEW_COLUMNNAME_MAP; 
	
	static{
		/***
		 * Mapping between UI data table's column header name and DB columns
		 * For example, Computer Name in "System View" is FLEXIBLE_COL_2
		 */
		SYSTEMVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.nameColHead.ee", "FLEXIBLE_COL_2");
		// One header can map to several comma-separated expressions. Whoever splices a value in
		// must treat it as a list, not a single column name.
		SYSTEMVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.healthStateColHead", "SA.STATUS, SA.INFECTED, SA.POWERERASER_PENDING_ALERTS");
		SYSTEMVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.userColHead.ee", "FLEXIBLE_COL_1");
		SYSTEMVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.clientSystemView.IP", "I.IP_ADDR1_TEXT");
		SYSTEMVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.clientSystemView.osType", "I.OPERATION_SYSTEM");
		SYSTEMVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.clientSystemView.servicePack", "I.SERVICE_PACK");
		SYSTEMVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.clientSystemView.freeMemory", "SA.FREE_MEM");
		SYSTEMVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.clientSystemView.freeDisk", "SA.FREE_DISK");
		SYSTEMVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.clientSystemView.totalDisk", "I.DISK_TOTAL");
		
		
		TECHNOLOGYVIEW_COLUMNNAME_MAP = new HashMap<>();
		TECHNOLOGYVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.nameColHead.ee", "FLEXIBLE_COL_2");
		TECHNOLOGYVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.healthStateColHead", "SA.STATUS, SA.INFECTED, SA.POWERERASER_PENDING_ALERTS");
		TECHNOLOGYVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.userColHead.ee", "FLEXIBLE_COL_1");
		// This view is keyed by the clientStatusView IP key, while the system view uses the
		// clientSystemView one. A lookup must use the key this map holds.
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
		TECHNOLOGYVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.clientTechnologyView.virusDef", "VIRUS_DEF");
		// The CASE yields 0 when VSIC_STATUS is 1 or 4 and 1 otherwise, followed by
		// SVA_COMPUTER_NAME. Used as an ordering, those rows group first and then sort by name.
		// SVA_COMPUTER_NAME is a select alias, so it only resolves in a query that defines it.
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
		NETWORKVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.clientNetworkView.DomainOrWorkgroup", "FLEXIBLE_COL_3"); 
		
		DEFAULTVIEW_COLUMNNAME_MAP = new HashMap<>();
		DEFAULTVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.nameColHead.ee", "FLEXIBLE_COL_2");
		// This view uses the ONLINE_STATUS alias, where a null SA.STATUS already reads as 0,
		// rather than the raw SA.STATUS the other views use.
		DEFAULTVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.healthStateColHead", "ONLINE_STATUS, SA.INFECTED, SA.POWERERASER_PENDING_ALERTS");
		DEFAULTVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.userColHead.ee", "FLEXIBLE_COL_1");
		DEFAULTVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.clientStatusView.lastCheckin", "SA.LAST_UPDATE_TIME");	
		DEFAULTVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.clientTechnologyView.virusDef", "VIRUS_DEF");
		DEFAULTVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.clientStatusView.policySerial", "SA.PROFILE_SERIAL_NO");
		DEFAULTVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.clientTechnologyView.lastScan", "SA.LAST_SCAN_TIME");
		DEFAULTVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.clientTechnologyView.avStatus", "SA.AP_ONOFF");
		DEFAULTVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.clientTechnologyView.fwStatus", "SA.FIREWALL_ONOFF");
		DEFAULTVIEW_COLUMNNAME_MAP.put("ClientComputersTablePanel.clientStatusView.rebootRequired", "SA.REBOOT_REQUIRED");		
		// SL.DESCRIPTION and VIRUS_DEF need the SL alias and a VIRUS_DEF column in the query they
		// are spliced into. Of the two queries here, only the one built by createSemAgent4Query
		// defines VIRUS_DEF.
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
	 * Builds the system-view select for at most INTEGER_3 rows. INTEGER_3 must be present and
	 * numeric, or Integer.parseInt throws NumberFormatException before any SQL is built. Parsing
	 * to int means only a number is spliced after "top".
	 */
	private static String createSemAgent3Query(HashMap<String, SqlParameter> rpcMap,
			List<SqlParameter> parameters, String adminGUID) throws ServerException {

	      
			String query = "";
			
				int top_count = 0;
			
				// "INTEGER_3" carries the maximum number of rows to return
				SqlParameter cid_param = rpcMap.get("INTEGER_3");
				validateParameterNotNull(cid_param);
				top_count = Integer.parseInt(cid_param.getOptValue());

				// SEM_CLIENT drives the rows, and every other table is left-joined. A client with
				// no agent row still appears, which is why agent columns are wrapped to 0, or to
				// 127 for INSTALL_TYPE. FLEXIBLE_COL_1 and FLEXIBLE_COL_2 swap on POLICY_MODE.
				// With mode 0, column 1 is the computer name and column 2 the user name; any other
				// mode reverses them. The maps' name header points at FLEXIBLE_COL_2. In Platform
				// the first matching WHEN wins. Example: 0x12050100 & 0x00FFFF00 = 0x050100, which
				// gives 1. Example: 0x2A001234 & 0xF0FF0000 = 0x20000000, which gives 3.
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
				// The select built above has no WHERE or ORDER BY of its own. It is passed with
				// rpcMap, parameters and adminGUID to querySemClient2, whose result is returned.
				query = querySemClient2(query, rpcMap, parameters, adminGUID);

			return query;
		}
	
	/**
	 * Builds the technology-view select with the same INTEGER_3 row limit and parse rules as the
	 * system view.
	 */
	static String createSemAgent4Query(HashMap<String, SqlParameter> rpcMap, List<SqlParameter> parameters, String adminGUID)
			throws ServerException {
		String query = "";
		
		int top_count = 0;
		// "INTEGER_3" carries the maximum number of rows to return
		SqlParameter cid_param = rpcMap.get("INTEGER_3");
		validateParameterNotNull(cid_param);
		top_count = Integer.parseInt(cid_param.getOptValue());
		
		
		// A LAST_SCAN_TIME that is null or earlier than CREATION_TIME reads as 0. VIRUS_DEF comes
		// from the PATTERN join and is null when the agent's pattern index has no match. The
		// FLEXIBLE_COL and Platform columns follow the same rules as the system-view query, so the
		// shared map entries resolve in both.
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
		// As in the system view, the finished string comes from querySemClient2.
		query = querySemClient2(query, rpcMap, parameters, adminGUID);
		
		return query;
	}

	
}
