/*
 * Fetches log records for the console's log viewer over RPC and wraps them in LogAdapter tables. A
 * log type is an int code from 0 to 12, and getLogType maps a localized display name back to its
 * code. Each query method adds SQL parameters to the caller's RpcData: the type code, the end
 * index, a domain flag and, when the flag is set, the domain id. It then resolves the code to a
 * table object name, runs a query through GUIManager and turns the returned SemTable into either
 * an adapter or a row count. Every log except the server system log (code 12) is filtered by the
 * login's domain id when the current administrator is not a system administrator and that id is
 * not null. Code -1 yields an empty adapter without a query, and getServerPolicyLog runs its own
 * group and domain filtered query on a fresh RpcData.
 */
package com.ralrora.scm.console.handler;

import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.table.AgentBehaviorLog;
import com.ralrora.scm.common.configobject.table.AgentPacketLog;
import com.ralrora.scm.common.configobject.table.AgentSecurityLog;
import com.ralrora.scm.common.configobject.table.AgentSystemLog;
import com.ralrora.scm.common.configobject.table.AgentTrafficLog;
import com.ralrora.scm.common.configobject.table.EnforcerClientLog;
import com.ralrora.scm.common.configobject.table.EnforcerSystemLog;
import com.ralrora.scm.common.configobject.table.EnforcerTrafficLog;
import com.ralrora.scm.common.configobject.table.SemTable;
import com.ralrora.scm.common.configobject.table.ServerAdminLog;
import com.ralrora.scm.common.configobject.table.ServerClientLog;
import com.ralrora.scm.common.configobject.table.ServerEnforcerLog;
import com.ralrora.scm.common.configobject.table.ServerPolicyLog;
import com.ralrora.scm.common.configobject.table.ServerSystemLog;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.monitoring.logviewer.AgentBehaviorLogAdapter;
import com.ralrora.scm.console.ui.monitoring.logviewer.AgentPacketLogAdapter;
import com.ralrora.scm.console.ui.monitoring.logviewer.AgentSecurityLogAdapter;
import com.ralrora.scm.console.ui.monitoring.logviewer.AgentSystemLogAdapter;
import com.ralrora.scm.console.ui.monitoring.logviewer.AgentTrafficLogAdapter;
import com.ralrora.scm.console.ui.monitoring.logviewer.EnforcerClientLogAdapter;
import com.ralrora.scm.console.ui.monitoring.logviewer.EnforcerSystemLogAdapter;
import com.ralrora.scm.console.ui.monitoring.logviewer.EnforcerTrafficLogAdapter;
import com.ralrora.scm.console.ui.monitoring.logviewer.LogAdapter;
import com.ralrora.scm.console.ui.monitoring.logviewer.ServerAdminLogAdapter;
import com.ralrora.scm.console.ui.monitoring.logviewer.ServerClientLogAdapter;
import com.ralrora.scm.console.ui.monitoring.logviewer.ServerEnforcerLogAdapter;
import com.ralrora.scm.console.ui.monitoring.logviewer.ServerPolicyLogAdapter;
import com.ralrora.scm.console.ui.monitoring.logviewer.ServerSystemLogAdapter;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.util.LogUtility;
import com.ralrora.scm.util.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ServerLogHandler
    extends AbstractHandler {
  /**
   * Resolved from the handler message bundle once, when the class is loaded. getLogType matches
   * names with equals against these exact values, so lists of log names shown to the user should
   * be built from these constants.
   */
  public static final String AGENT_PACKET_LOG = MessageResources.getInstance().getString("com.ralrora.scm.console.handler.handler",
      "ServerLogHandler.AgentPacketLog");
  public static final String AGENT_SECURITY_LOG = MessageResources.getInstance().getString("com.ralrora.scm.console.handler.handler",
      "ServerLogHandler.AgentSecurityLog");
  public static final String AGENT_SYSTEM_LOG = MessageResources.getInstance().getString("com.ralrora.scm.console.handler.handler",
      "ServerLogHandler.AgentSystemLog");
  public static final String AGENT_TRAFFIC_LOG = MessageResources.getInstance().getString("com.ralrora.scm.console.handler.handler",
      "ServerLogHandler.AgentTrafficLog");
  public static final String AGENT_BEHAVIOR_LOG = MessageResources.getInstance().getString("com.ralrora.scm.console.handler.handler",
      "ServerLogHandler.AgentBehaviourLog");
  public static final String ENFORCER_CLIENT_LOG = MessageResources.getInstance().getString("com.ralrora.scm.console.handler.handler",
      "ServerLogHandler.EnforcerClientLog");
  public static final String ENFORCER_SYSTEM_LOG = MessageResources.getInstance().getString("com.ralrora.scm.console.handler.handler",
      "ServerLogHandler.EnforcerSystemLog");
  public static final String ENFORCER_TRAFFIC_LOG = MessageResources.getInstance().getString("com.ralrora.scm.console.handler.handler",
      "ServerLogHandler.EnforcerTrafficLog");
  public static final String SERVER_ADMIN_LOG = MessageResources.getInstance().getString("com.ralrora.scm.console.handler.handler",
      "ServerLogHandler.ServerAdminLog");
  public static final String SERVER_CLIENT_LOG = MessageResources.getInstance().getString("com.ralrora.scm.console.handler.handler",
      "ServerLogHandler.ServerClientLog");
  public static final String SERVER_ENFORCER_LOG = MessageResources.getInstance().getString("com.ralrora.scm.console.handler.handler",
      "ServerLogHandler.ServerEnforcerLog");
  public static final String SERVER_POLICY_LOG = MessageResources.getInstance().getString("com.ralrora.scm.console.handler.handler",
      "ServerLogHandler.ServerPolicyLog");
  public static final String SERVER_SYSTEM_LOG = MessageResources.getInstance().getString("com.ralrora.scm.console.handler.handler",
      "ServerLogHandler.ServerSystemLog");

  /**
   * Code for "no log": getLogType returns it for a name that matches no log, and getServerLogData
   * and getServerLogDataForTest answer it with an empty adapter instead of a query.
   */
  private static final int TYPE_NO_TYPE_LOG = -1;

  /**
   * The log names in the order of their type codes 0 to 12, the codes that getServerLogData,
   * getRowCount and LogUtility take.
   */
  private static final String[] LOG_NAMES = {AGENT_PACKET_LOG, AGENT_SECURITY_LOG, AGENT_SYSTEM_LOG,
      AGENT_TRAFFIC_LOG, AGENT_BEHAVIOR_LOG, ENFORCER_CLIENT_LOG, ENFORCER_SYSTEM_LOG, ENFORCER_TRAFFIC_LOG,
      SERVER_ADMIN_LOG, SERVER_CLIENT_LOG, SERVER_ENFORCER_LOG, SERVER_POLICY_LOG, SERVER_SYSTEM_LOG};

  /**
   * The type code of a log shown by its (localized) name, or -1 when the name is no log's.
   */
  public static int getLogType(String logName) {
    // Linear search of the 13 names, where the index found is the type code. LOG_NAMES order must
    // therefore match the switch cases below; for example SERVER_POLICY_LOG sits at index 11 and
    // returns 11, the code getLogAdapter turns into a ServerPolicyLogAdapter.
    for (int i = 0; i < LOG_NAMES.length; i++) {
      if (LOG_NAMES[i].equals(logName)) {
        return i;
      }
    }
    return TYPE_NO_TYPE_LOG;
  }

  /**
   * The database view of a log type, or null for a code outside 0 to 12.
   */
  public static String getLogViewTableName(int logType) {
    return LogUtility.getLogViewTableName(logType);
  }

  public static LogAdapter getServerLogData(RpcData rpc, final int logType,
                                            final int startIndex,
                                            final int endIndex) throws
      ConsoleException {
    // Only -1 is caught here. Any other code, including one above 12, still adds its parameters to
    // rpc and then gets null, because getLogViewObjectType has no table object name for it.
    if (logType != TYPE_NO_TYPE_LOG) {
      return getLogAdapter(rpc, logType, startIndex, endIndex);
    }
    else {
      return getLogAdapter();
    }
  }

  /**
   * Same dispatch as getServerLogData, but through getLogAdapterForTest, which uses query 560 and
   * sends no INTEGER_2 end index.
   */
  public static LogAdapter getServerLogDataForTest(RpcData rpc,
                                                   final int logType,
                                                   final int startIndex,
                                                   final int endIndex) throws
      ConsoleException {
    if (logType != TYPE_NO_TYPE_LOG) {
      return getLogAdapterForTest(rpc, logType, startIndex, endIndex);
    }
    else {
      return getLogAdapter();
    }
  }

  public static LogAdapter getServerLogExportData(final String exportPath,
                                                  final int iTotalRow,
                                                  final int rowBlockSize,
                                                  final String
                                                  exportQuery,
                                                  final String
                                                  exportResultNameList,
                                                  final boolean
                                                  blockProcessFlag) throws ConsoleException {
    return null;
  }

  /**
   * Counts the rows of one log type with query 570. The parameters mirror getLogAdapter's, except
   * that the domain flag goes under the name BOOLEAN rather than BOOLEAN_1 and no end index is
   * sent. Returns 0 for a code with no table object name, a null table or an empty result.
   */
  public static int getRowCount(RpcData rpc, int logType) throws ConsoleException {
    Utility.addSqlParameterToRpcData(rpc, "INTEGER", String.valueOf(logType));
    String domainId = getDomainGUID(logType);
    boolean blnHasDomainGUID = domainId != null;
    Utility.addSqlParameterToRpcData(rpc, "BOOLEAN", Boolean.toString(blnHasDomainGUID));
    if (blnHasDomainGUID) {
      Utility.addSqlParameterToRpcData(rpc, "DOMAIN_ID", domainId);
    }
    String objType = getLogViewObjectType(logType);
    if (objType != null) {
      // Rows 0 to 1 ask for just the first record, the only one getLogCount reads.
      SemTable table = GUIManager.getRecord(570, rpc, objType, 0, 1);
      return getLogCount(logType, table);
    }
    return 0;
  }

  /**
   * Server system log fetch without a type argument. It sends the same parameters as getLogAdapter
   * with the code fixed at 12, so getDomainGUID returns null, BOOLEAN_1 is always false and
   * DOMAIN_ID is never added. The rows come from GUIManager.getRecordPerf instead of getRecord,
   * with the same query 550.
   */
  public static LogAdapter getServerSystemLogAdapter(RpcData rpc, final int startIndex,
                                            final int endIndex) throws
      ConsoleException {

    Utility.addSqlParameterToRpcData(rpc, "INTEGER",
                                     String.valueOf(12));
    Utility.addSqlParameterToRpcData(rpc, "INTEGER_2", String.valueOf(endIndex));
    String domainId = getDomainGUID(12);
    boolean blnHasDomainGUID = domainId != null;
    Utility.addSqlParameterToRpcData(rpc, "BOOLEAN_1", Boolean.toString(blnHasDomainGUID));
    if (blnHasDomainGUID) {
      Utility.addSqlParameterToRpcData(rpc, "DOMAIN_ID", domainId);
    }
    // For code 12 this is always "ServerSystemLog", so the null branch below is not reached.
    String type = getLogViewObjectType(12);
    if (type != null) {
      SemTable table = GUIManager.getRecordPerf(550, rpc, type,
                                                startIndex, endIndex);
      return getLogAdapter(12, table);
    }
    return null;
  }
  
  /**
   * Common paged fetch: sends the type code, endIndex as INTEGER_2, whether a domain filter
   * applies as BOOLEAN_1, and the domain id only when it does. It then asks query 550 for rows
   * startIndex to endIndex. Returns null when the code has no table object name or when the query
   * gives no table.
   */
  private static LogAdapter getLogAdapter(RpcData rpc, final int logType, final int startIndex, final int endIndex) throws ConsoleException {
    Utility.addSqlParameterToRpcData(rpc, "INTEGER", String.valueOf(logType));
    Utility.addSqlParameterToRpcData(rpc, "INTEGER_2", String.valueOf(endIndex));
    String domainId = getDomainGUID(logType);
    boolean blnHasDomainGUID = domainId != null;
    Utility.addSqlParameterToRpcData(rpc, "BOOLEAN_1", Boolean.toString(blnHasDomainGUID));
    if (blnHasDomainGUID) {
      Utility.addSqlParameterToRpcData(rpc, "DOMAIN_ID", domainId);
    }
    String type = getLogViewObjectType(logType);
    if (type != null) {
      SemTable table = GUIManager.getRecord(550, rpc, type,
                                                startIndex, endIndex);
      return getLogAdapter(logType, table);
    }
    return null;
  }

  /**
   * Differs from getLogAdapter only in using query 560 and in leaving out INTEGER_2; startIndex
   * and endIndex still go to GUIManager.getRecord.
   */
  private static LogAdapter getLogAdapterForTest(RpcData rpc, final int logType, final int startIndex,
                                                 final int endIndex) throws ConsoleException {
    Utility.addSqlParameterToRpcData(rpc, "INTEGER", String.valueOf(logType));
    String domainId = getDomainGUID(logType);
    boolean blnHasDomainGUID = domainId != null;
    Utility.addSqlParameterToRpcData(rpc, "BOOLEAN_1", Boolean.toString(blnHasDomainGUID));
    if (blnHasDomainGUID) {
      Utility.addSqlParameterToRpcData(rpc, "DOMAIN_ID", domainId);
    }
    String type = getLogViewObjectType(logType);
    if (type != null) {
      SemTable table = GUIManager.getRecord(
              560, rpc, type, startIndex, endIndex);
      return getLogAdapter(logType, table);
    }
    return null;
  }

  /**
   * Wraps the rows of the one SemTable vector that matches the code in the matching adapter; for
   * example, code 9 gives a ServerClientLogAdapter over table.getServerClientLog(). A null table,
   * or a code outside 0 to 12, falls through to null.
   */
  private static LogAdapter getLogAdapter(final int logType, final SemTable table) {

    if (table != null) {
      switch (logType) {
        case 0:
          return new AgentPacketLogAdapter(table.getAgentPacketLog());
        case 1:
          return new AgentSecurityLogAdapter(table.getAgentSecurityLog());
        case 2:
          return new AgentSystemLogAdapter(table.getAgentSystemLog());
        case 3:
          return new AgentTrafficLogAdapter(table.getAgentTrafficLog());
        case 4:
          return new AgentBehaviorLogAdapter(table.getAgentBehaviorLog());
        case 5:
          return new EnforcerClientLogAdapter(table.getEnforcerClientLog());
        case 6:
          return new EnforcerSystemLogAdapter(table.getEnforcerSystemLog());
        case 7:
          return new EnforcerTrafficLogAdapter(table.getEnforcerTrafficLog());
        case 8:
          return new ServerAdminLogAdapter(table.getServerAdminLog());
        case 9:
          return new ServerClientLogAdapter(table.getServerClientLog());
        case 10:
          return new ServerEnforcerLogAdapter(table.getServerEnforcerLog());
        case 11:
          return new ServerPolicyLogAdapter(table.getServerPolicyLog());
        case 12:
          return new ServerSystemLogAdapter(table.getServerSystemLog());
      }
    }

    return null;
  }

  // The count query delivers the row count in the id field of the first record.
  private static int getLogCount(final int logType, final SemTable table) {

    // Codes 5 to 7, the enforcer logs, carry the count in getUSN() read with intValue(), while
    // every other code uses getEventId(). When the first record is missing the case breaks out to
    // 0, the same result as an unknown code or a null table.
    if (table != null) {

      switch (logType) {
        case 0:
          AgentPacketLog agentPacket = table.getAgentPacketLog(0);
          if (agentPacket != null) {
            return agentPacket.getEventId();
          }
          break;
        case 1:
          AgentSecurityLog agentSecurity = table.getAgentSecurityLog(0);
          if (agentSecurity != null) {
            return agentSecurity.getEventId();
          }
          break;
        case 2:
          AgentSystemLog agentSystem = table.getAgentSystemLog(0);
          if (agentSystem != null) {
            return agentSystem.getEventId();
          }
          break;
        case 3:
          AgentTrafficLog agentTraffic = table.getAgentTrafficLog(0);
          if (agentTraffic != null) {
            return agentTraffic.getEventId();
          }
          break;
        case 4:
          AgentBehaviorLog agentBehavior = table.getAgentBehaviorLog(0);
          if (agentBehavior != null) {
            return agentBehavior.getEventId();
          }
          break;
        case 5:
          EnforcerClientLog enforcerClient = table.getEnforcerClientLog(0);
          if (enforcerClient != null) {
            return enforcerClient.getUSN().intValue();
          }
          break;
        case 6:
          EnforcerSystemLog enforcerSystem = table.getEnforcerSystemLog(0);
          if (enforcerSystem != null) {
            return enforcerSystem.getUSN().intValue();
          }
          break;
        case 7:
          EnforcerTrafficLog enforcerTraffic = table.getEnforcerTrafficLog(0);
          if (enforcerTraffic != null) {
            return enforcerTraffic.getUSN().intValue();
          }
          break;
        case 8:
          ServerAdminLog serverAdmin = table.getServerAdminLog(0);
          if (serverAdmin != null) {
            return serverAdmin.getEventId();
          }
          break;
        case 9:
          ServerClientLog serverClient = table.getServerClientLog(0);
          if (serverClient != null) {
            return serverClient.getEventId();
          }
          break;
        case 10:
          ServerEnforcerLog serverEnforcer = table.getServerEnforcerLog(0);
          if (serverEnforcer != null) {
            return serverEnforcer.getEventId();
          }
          break;
        case 11:
          ServerPolicyLog serverPolicy = table.getServerPolicyLog(0);
          if (serverPolicy != null) {
            return serverPolicy.getEventId();
          }
          break;
        case 12:
          ServerSystemLog serverSystem = table.getServerSystemLog(0);
          if (serverSystem != null) {
            return serverSystem.getEventId();
          }
          break;
      }
    }
    return 0;
  }

  // Maps a log type code to the name of its table object.
  private static String getLogViewObjectType(final int logType) {

    // These names are passed to GUIManager as the object type of the query. A null here makes the
    // query methods that take a type code skip the query and return null, or 0 in getRowCount.
    switch (logType) {
      case 0:
        return "AgentPacketLog";

      case 1:
        return "AgentSecurityLog";

      case 2:
        return "AgentSystemLog";

      case 3:
        return "AgentTrafficLog";

      case 4:
        return "AgentBehaviorLog";

      case 5:
        return "EnforcerClientLog";

      case 6:
        return "EnforcerSystemLog";

      case 7:
        return "EnforcerTrafficLog";

      case 8:
        return "ServerAdminLog";

      case 9:
        return "ServerClientLog";

      case 10:
        return "ServerEnforcerLog";

      case 11:
        return "ServerPolicyLog";

      case 12:
        return "ServerSystemLog";

      default:
        return null;
    }
  }

  /**
   * Returns the domain id to filter by, or null for no domain filter. Code 12 is never filtered.
   * For other codes, a current administrator for whom Manager.isSystemAdmin is false gets the
   * login's optional domain GUID, which may itself be null, and a system administrator gets null.
   */
  private static String getDomainGUID(int type) {
    if (type == 12) {
      return null;
    }
    SemAdministrator admin = DataobjectManager.getInstance().getCurrentAdministrator();
    if (!Manager.isSystemAdmin(admin)) {
      return DataobjectManager.getInstance().getLoginInformation().getOptDomainGUID();
    }
    return null;

  }

  /**
   * Adapter for "no log": no columns, zero rows, an empty string for any cell, a new empty list on
   * every getLogData call and null export data; setViewType does nothing.
   */
  private static LogAdapter getLogAdapter() {
    return new LogAdapter() {
      String[] columnNames = new String[0];

      public String[] getColumnNames() {
        return columnNames;
      }

      public Object getValueAt(final int rowIndex, final int columnIndex) {
        return "";
      }

      public int getRowCount() {
        return 0;
      }

      public List<List<Object>> getLogData() {
        return new ArrayList<List<Object>>();
      }

      @Override
      public void setViewType(int viewType) {

      }

      @Override
      public Object[] getExportLogData(boolean isColumnNames,
          boolean isFirstRow) {
        return null;
      }

    };
  }

  /**
   * Fetches server policy log rows filtered by a list of group ids and by the current domain,
   * apart from the type-code path above. It builds its own RpcData, so no parameters from a
   * caller's earlier requests are mixed in. Uses query 552 when pool is true and 551 otherwise,
   * and returns an empty Vector rather than null when the query gives no table.
   */
  public static List<ServerPolicyLog> getServerPolicyLog(final boolean pool, final int startIndex, final int endIndex,
                                                         final List<String> groupId) throws ConsoleException{
    RpcData rpc = new RpcData();
    Utility.addSqlParameterToRpcData(rpc, "ID_LIST", buildIdList(groupId));
    SemDomain domain = DataobjectManager.getInstance().getCurrentSemDomain();
    // With no current domain, DOMAIN_ID is still sent, as an empty string.
    String domainId = "";
    if (domain != null) {
      domainId = domain.getId();
    }
    Utility.addSqlParameterToRpcData(rpc, "DOMAIN_ID", domainId);

    int sqlQuryCons = 551;
    if (pool) {
      sqlQuryCons = 552;
    }

    SemTable table = GUIManager.getRecord(sqlQuryCons, rpc, "ServerPolicyLog", startIndex, endIndex);
    Vector<ServerPolicyLog> rows = new Vector<ServerPolicyLog>();
    if (table != null) {
      rows = table.getServerPolicyLog();
    }
    return rows;
  }

  /**
   * Joins the ids with commas, as given and in list order. Each id gets a comma in front and the
   * first comma is then dropped, so ["a", "b", "c"] builds ",a,b,c" and returns "a,b,c"; an empty
   * list returns an empty string.
   */
  private static String buildIdList(List<String> groupId) {
    StringBuilder buffer = new StringBuilder();
    for (String id : groupId) {
      buffer.append("," + id);
    }
    return buffer.length() > 0 ? buffer.substring(1) : "";
  }
}
