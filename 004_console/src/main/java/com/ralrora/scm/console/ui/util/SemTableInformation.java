/*
 * Supplies fixed lookup data for console tables: a list of table names paired with localized
 * descriptions, and for each table its column names laid out as one-column rows. A static
 * initializer fills two maps once, when the class loads. The description map takes its text from
 * the message bundle or an empty string, and the column map stores the result of each getXColumns
 * method. getNameTableData chooses one of four name arrays from the current license flags and
 * pairs each name with its cached description. getColumnTableData returns the cached column rows
 * for a name, and the two header methods give the matching localized table headers.
 */
package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.util.TableNamesConstants;
import com.ralrora.scm.util.TableNamesConstantsArray;

import java.util.HashMap;

/**
 * Every member is static, so all callers share the two maps below, and these are never changed
 * after class initialization.
 */
public class SemTableInformation implements TableNamesConstants{

  /**
   * Keys are table name strings and values are description strings. A name returned by
   * TableNamesConstantsArray must match a key here exactly, or its description cell in
   * getNameTableData comes out null.
   */
  private static HashMap tableDescription = new HashMap();
  /**
   * Keys are the same table name strings, and each value is an Object[][] of shape n x 1 holding
   * one column name per row, ready to use as table data.
   */
  private static HashMap tableColumn = new HashMap();

  static{
    // Descriptions are read from MessageResources only here, so they keep whatever text getString
    // returned at class load even if the resources change later. The two calls do not depend on
    // each other, so their order does not matter.
    initialTableDescriptionMap();
    initialTableColumnMap();
  }

  /**
   * Returns rows of {tableName, description}, one row per name allowed by the license. The flags
   * are read on every call, so the list follows the current license state, but the descriptions
   * come from the cache.
   */
  public static Object[][] getNameTableData() {
    LicenseObject licenseObject = LicenseObject.getInstance();
    boolean isFirewall = licenseObject.isFirewallPolicy();
    boolean isOSProtection = licenseObject.isOSPretectionPolicy();

    String[] tableNames;
    // The two flags select one of four arrays. For example, firewall true and OS protection false
    // takes the third branch, getTableNameNoOsprotection, and both false falls to the last branch.
    if(isFirewall && isOSProtection){
      tableNames = TableNamesConstantsArray.getTableNameAll();
    }else if(!isFirewall && isOSProtection){
      tableNames = TableNamesConstantsArray.getTableNameNoFirewall();
    }else if(isFirewall && !isOSProtection){
      tableNames = TableNamesConstantsArray.getTableNameNoOsprotection();
    }else{
      tableNames = TableNamesConstantsArray.getTableNameNoFirwallAndOsprotection();
    }
    // The array size comes from the chosen name array, so an empty name array yields a zero-row
    // result rather than null.
    Object[][] data = new Object[tableNames.length][2];

    for(int i = 0; i < tableNames.length; i++) {
      data[i][0] = tableNames[i];
      // HashMap.get returns null for a name missing from tableDescription, so the second column
      // holds null, not an empty string, for such a name.
      data[i][1] = tableDescription.get(tableNames[i]);
    }
    return data;
  }

  /**
   * Lookup uses HashMap equals/hashCode, so any String with the same characters as a key matches,
   * and an unknown name or null yields null. The array returned is the one stored in the map, so a
   * caller that changes its cells also changes what later calls return for that table.
   */
  public static Object[][]  getColumnTableData(Object tableName){
    return (Object[][])tableColumn.get(tableName);
  }

  /**
   * Gives two localized headers that line up with the two columns of getNameTableData: the name
   * column first, then the description column. A new array is built and the resources are read on
   * each call.
   */
  public static Object[] getTableNameColumnNames(){
    return new Object[] {
      MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "SemTableInformation.table"),
      MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "SemTableInformation.tableDescription")
    };
  }
   /**
    * Gives one localized header, which matches the single column of every array returned by
    * getColumnTableData.
    */
   public static Object[]  getTableColumnColumnNames(){
     return new Object[]{
       MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "SemTableInformation.column")
     };
  }

  /**
   * Turns the flat name array into n rows of one cell each. For example, the names {a, b, c}
   * become {{a},{b},{c}}. The source getter is called again for the length and for each element,
   * so the result is consistent only if that getter returns the same contents each time. The
   * getters that follow all use this same pattern, each with its own source array.
   */
  public static Object[][] getAgentApplicationColumns(){
    Object[][] data = new Object[TableNamesConstantsArray.getAgentApplicationColumns().length][1];
    for(int i = 0; i < TableNamesConstantsArray.getAgentApplicationColumns().length; i++){
      data[i][0] = TableNamesConstantsArray.getAgentApplicationColumns()[i];
    }
    return data;

  }
  /**
   * Stored under V_AGENT_BEHAVIOR_LOG by initialTableColumnMap. Each call builds new outer and row
   * arrays.
   */
  public static Object[][] getAgentBehaviorColumns(){
    Object[][] data = new Object[TableNamesConstantsArray.getAgentBehaviorColumns().length][1];
    for(int i = 0; i < TableNamesConstantsArray.getAgentBehaviorColumns().length; i++){
      data[i][0] = TableNamesConstantsArray.getAgentBehaviorColumns()[i];
    }
    return data;
  }
  public static Object[][] getAgentPacketColumns(){
    Object[][] data = new Object[TableNamesConstantsArray.getAgentPacketColumns().length][1];
    for(int i = 0; i < TableNamesConstantsArray.getAgentPacketColumns().length; i++){
      data[i][0] = TableNamesConstantsArray.getAgentPacketColumns()[i];
    }
    return data;
  }
  public static Object[][] getAgentSecurityColumns(){
    Object[][] data = new Object[TableNamesConstantsArray.getAgentSecurityColumns().length][1];
    for(int i = 0; i < TableNamesConstantsArray.getAgentSecurityColumns().length; i++){
      data[i][0] = TableNamesConstantsArray.getAgentSecurityColumns()[i];
    }
    return data;
  }
  public static Object[][] getAgentSystemColumns(){
    Object[][] data = new Object[TableNamesConstantsArray.getAgentSystemColumns().length][1];
    for(int i = 0; i < TableNamesConstantsArray.getAgentSystemColumns().length; i++){
      data[i][0] = TableNamesConstantsArray.getAgentSystemColumns()[i];
    }
    return data;
  }
  public static Object[][] getAgentTrafficColumns(){
    Object[][] data = new Object[TableNamesConstantsArray.getAgentTrafficColumns().length][1];
    for(int i = 0; i < TableNamesConstantsArray.getAgentTrafficColumns().length; i++){
      data[i][0] = TableNamesConstantsArray.getAgentTrafficColumns()[i];
    }
    return data;
  }

  /**
   * Stored under BASIC_METADATA. Like the others, an empty source array gives a zero-row result.
   */
  public static Object[][] getBasicMetadataColumns(){
    Object[][] data = new Object[TableNamesConstantsArray.getBasicMetadataColumns().length][1];
    for(int i = 0; i < TableNamesConstantsArray.getBasicMetadataColumns().length; i++){
      data[i][0] = TableNamesConstantsArray.getBasicMetadataColumns()[i];
    }
    return data;
  }
  public static Object[][] getBinaryFileColumns(){
    Object[][] data = new Object[TableNamesConstantsArray.getBinaryFileColumns().length][1];
    for(int i = 0; i < TableNamesConstantsArray.getBinaryFileColumns().length; i++){
      data[i][0] = TableNamesConstantsArray.getBinaryFileColumns()[i];
    }
    return data;
  }
  public static Object[][] getComputerApplicationColumns(){
    Object[][] data = new Object[TableNamesConstantsArray.getComputerApplicationColumns().length][1];
    for(int i = 0; i < TableNamesConstantsArray.getComputerApplicationColumns().length; i++){
      data[i][0] = TableNamesConstantsArray.getComputerApplicationColumns()[i];
    }
    return data;
  }
  public static Object[][] getEnforcerClientColumns(){
    Object[][] data = new Object[TableNamesConstantsArray.getEnforcerClientColumns().length][1];
    for(int i = 0; i < TableNamesConstantsArray.getEnforcerClientColumns().length; i++){
      data[i][0] = TableNamesConstantsArray.getEnforcerClientColumns()[i];
    }
    return data;
  }
  public static Object[][] getEnforcerSystemColumns(){
    Object[][] data = new Object[TableNamesConstantsArray.getEnforcerSystemColumns().length][1];
    for(int i = 0; i < TableNamesConstantsArray.getEnforcerSystemColumns().length; i++){
      data[i][0] = TableNamesConstantsArray.getEnforcerSystemColumns()[i];
    }
    return data;
  }
  public static Object[][] getEnforcerTrafficColumns(){
    Object[][] data = new Object[TableNamesConstantsArray.getEnforcerTrafficColumns().length][1];
    for(int i = 0; i < TableNamesConstantsArray.getEnforcerTrafficColumns().length; i++){
      data[i][0] = TableNamesConstantsArray.getEnforcerTrafficColumns()[i];
    }
    return data;
  }
  /**
   * Its source is getIdentityMapColumn, in the singular, while the method name is plural. The same
   * holds for each getter from here on.
   */
  public static Object[][] getIdentityMapColumns(){
    Object[][] data = new Object[TableNamesConstantsArray.getIdentityMapColumn().length][1];
    for(int i = 0; i < TableNamesConstantsArray.getIdentityMapColumn().length; i++){
      data[i][0] = TableNamesConstantsArray.getIdentityMapColumn()[i];
    }
    return data;
  }
  public static Object[][] getLanDeviceDetectedColumns(){
    Object[][] data = new Object[TableNamesConstantsArray.getLanDeviceDetectedColumn().length][1];
    for(int i = 0; i < TableNamesConstantsArray.getLanDeviceDetectedColumn().length; i++){
      data[i][0] = TableNamesConstantsArray.getLanDeviceDetectedColumn()[i];
    }
    return data;
  }
  public static Object[][] getLanDeviceExcludedColumns(){
    Object[][] data = new Object[TableNamesConstantsArray.getLanDeviceExcludedColumn().length][1];
    for(int i = 0; i < TableNamesConstantsArray.getLanDeviceExcludedColumn().length; i++){
      data[i][0] = TableNamesConstantsArray.getLanDeviceExcludedColumn()[i];
    }
    return data;
  }
  /**
   * Stored under LEGACY_AGENT, whose entry in the description map is an empty string.
   */
  public static Object[][] getLegacyAgentColumns(){
    Object[][] data = new Object[TableNamesConstantsArray.getLegacyAgentColumn().length][1];
    for(int i = 0; i < TableNamesConstantsArray.getLegacyAgentColumn().length; i++){
      data[i][0] = TableNamesConstantsArray.getLegacyAgentColumn()[i];
    }
    return data;
  }
  public static Object[][] getLocalMetadataColumns(){
    Object[][] data = new Object[TableNamesConstantsArray.getLocalMetadataColumn().length][1];
    for(int i = 0; i < TableNamesConstantsArray.getLocalMetadataColumn().length; i++){
      data[i][0] = TableNamesConstantsArray.getLocalMetadataColumn()[i];
    }
    return data;
  }
  public static Object[][] getLogConfigColumns(){
    Object[][] data = new Object[TableNamesConstantsArray.getLogConfigColumn().length][1];
    for(int i = 0; i < TableNamesConstantsArray.getLogConfigColumn().length; i++){
      data[i][0] = TableNamesConstantsArray.getLogConfigColumn()[i];
    }
    return data;
  }
  public static Object[][] getReportsColumns(){
    Object[][] data = new Object[TableNamesConstantsArray.getReportsColumn().length][1];
    for(int i = 0; i < TableNamesConstantsArray.getReportsColumn().length; i++){
      data[i][0] = TableNamesConstantsArray.getReportsColumn()[i];
    }
    return data;
  }
  /**
   * Its result is stored under the key SE_GLOBAL, not a plural form, so callers must look it up by
   * that exact key.
   */
  public static Object[][] getSeGlobalsColumns(){
    Object[][] data = new Object[TableNamesConstantsArray.getSeGlobalsColumn().length][1];
    for(int i = 0; i < TableNamesConstantsArray.getSeGlobalsColumn().length; i++){
      data[i][0] = TableNamesConstantsArray.getSeGlobalsColumn()[i];
    }
    return data;
  }
  public static Object[][] getSemAgentColumns(){
    Object[][] data = new Object[TableNamesConstantsArray.getSemAgentColumn().length][1];
    for(int i = 0; i < TableNamesConstantsArray.getSemAgentColumn().length; i++){
      data[i][0] = TableNamesConstantsArray.getSemAgentColumn()[i];
    }
    return data;
  }
  public static Object[][] getSemApplicationColumns(){
    Object[][] data = new Object[TableNamesConstantsArray.getSemApplicationColumn().length][1];
    for(int i = 0; i < TableNamesConstantsArray.getSemApplicationColumn().length; i++){
      data[i][0] = TableNamesConstantsArray.getSemApplicationColumn()[i];
    }
    return data;
  }
  public static Object[][] getSemClientColumns(){
    Object[][] data = new Object[TableNamesConstantsArray.getSemClientColumn().length][1];
    for(int i = 0; i < TableNamesConstantsArray.getSemClientColumn().length; i++){
      data[i][0] = TableNamesConstantsArray.getSemClientColumn()[i];
    }
    return data;
  }
  public static Object[][] getSemComputerColumns(){
    Object[][] data = new Object[TableNamesConstantsArray.getSemComputerColumn().length][1];
    for(int i = 0; i < TableNamesConstantsArray.getSemComputerColumn().length; i++){
      data[i][0] = TableNamesConstantsArray.getSemComputerColumn()[i];
    }
    return data;
  }
  /**
   * Stored under SERIAL_NUMBERS.
   */
  public static Object[][] getSerialNumbersColumns(){
    Object[][] data = new Object[TableNamesConstantsArray.getSerialNumbersColumn().length][1];
    for(int i = 0; i < TableNamesConstantsArray.getSerialNumbersColumn().length; i++){
      data[i][0] = TableNamesConstantsArray.getSerialNumbersColumn()[i];
    }
    return data;
  }
  /**
   * Stored under V_SERVER_ADMIN_LOG, one of the five server log views that have a localized
   * description.
   */
  public static Object[][] getServerAdminColumns(){
    Object[][] data = new Object[TableNamesConstantsArray.getServerAdminColumn().length][1];
    for(int i = 0; i < TableNamesConstantsArray.getServerAdminColumn().length; i++){
      data[i][0] = TableNamesConstantsArray.getServerAdminColumn()[i];
    }
    return data;
  }
  public static Object[][] getServerClientColumns(){
    Object[][] data = new Object[TableNamesConstantsArray.getServerClientColumn().length][1];
    for(int i = 0; i < TableNamesConstantsArray.getServerClientColumn().length; i++){
      data[i][0] = TableNamesConstantsArray.getServerClientColumn()[i];
    }
    return data;
  }
  public static Object[][] getServerEnforcerColumns(){
    Object[][] data = new Object[TableNamesConstantsArray.getServerEnforcerColumn().length][1];
    for(int i = 0; i < TableNamesConstantsArray.getServerEnforcerColumn().length; i++){
      data[i][0] = TableNamesConstantsArray.getServerEnforcerColumn()[i];
    }
    return data;
  }
  public static Object[][] getServerPolicyColumns(){
    Object[][] data = new Object[TableNamesConstantsArray.getServerPolicyColumn().length][1];
    for(int i = 0; i < TableNamesConstantsArray.getServerPolicyColumn().length; i++){
      data[i][0] = TableNamesConstantsArray.getServerPolicyColumn()[i];
    }
    return data;
  }
  public static Object[][] getServerSystemColumns(){
    Object[][] data = new Object[TableNamesConstantsArray.getServerSystemColumn().length][1];
    for(int i = 0; i < TableNamesConstantsArray.getServerSystemColumn().length; i++){
      data[i][0] = TableNamesConstantsArray.getServerSystemColumn()[i];
    }
    return data;
  }
  /**
   * Stored under SYSTEM_STATE, the last entry in both maps.
   */
  public static Object[][] getSystemStateColumns(){
    Object[][] data = new Object[TableNamesConstantsArray.getSystemStateColumn().length][1];
    for(int i = 0; i < TableNamesConstantsArray.getSystemStateColumn().length; i++){
      data[i][0] = TableNamesConstantsArray.getSystemStateColumn()[i];
    }
    return data;
  }

  /**
   * Fills 31 entries. The views for agent, enforcer and server logs, plus AGENT_APPLICATION,
   * BASIC_METADATA and BINARY_FILE, get text from the uiutil bundle. The other tables get an empty
   * string, so their description cell shows blank instead of null.
   */
  private static void initialTableDescriptionMap(){

    // Each value is fetched once under a key of the form SemTableInformation.<name> in the
    // com.ralrora.scm.console.ui.util.uiutil bundle.
    tableDescription.put("AGENT_APPLICATION", MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "SemTableInformation.agentApplication"));
    tableDescription.put("V_AGENT_BEHAVIOR_LOG", MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "SemTableInformation.agentBehaviorLog"));
    tableDescription.put("V_AGENT_PACKET_LOG", MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "SemTableInformation.agentPacketLog"));
    tableDescription.put("V_AGENT_SECURITY_LOG", MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "SemTableInformation.agentSecurityLog"));
    tableDescription.put("V_AGENT_SYSTEM_LOG", MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "SemTableInformation.agentSystemLog"));
    tableDescription.put("V_AGENT_TRAFFIC_LOG", MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "SemTableInformation.agentTrafficLog"));
    tableDescription.put("BASIC_METADATA", MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "SemTableInformation.basicMetadata"));
    tableDescription.put("BINARY_FILE",MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "SemTableInformation.binaryFile"));
    // The empty string marks a known table that has no description. It is kept separate from a
    // missing key, which getNameTableData would show as null.
    tableDescription.put("COMPUTER_APPLICATION", "");
    tableDescription.put("V_ENFORCER_CLIENT_LOG", MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "SemTableInformation.enforcerClientLog"));
    tableDescription.put("V_ENFORCER_SYSTEM_LOG", MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "SemTableInformation.enforcerSystemLog"));
    tableDescription.put("V_ENFORCER_TRAFFIC_LOG", MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "SemTableInformation.enforcerTrafficLog"));
    tableDescription.put("IDENTITY_MAP", "");
    tableDescription.put("LAN_DEVICE_DETECTED", "");
    tableDescription.put("LAN_DEVICE_EXCLUDED", "");
    tableDescription.put("LEGACY_AGENT","" );
    tableDescription.put("LOCAL_METADATA", "");
    tableDescription.put("LOG_CONFIG", "");
    tableDescription.put("REPORTS", "");
    tableDescription.put("SE_GLOBAL", "");
    tableDescription.put("SEM_AGENT", "");
    tableDescription.put("SEM_APPLICATION", "");
    tableDescription.put("SEM_CLIENT", "");
    tableDescription.put("SEM_COMPUTER", "");
    tableDescription.put("SERIAL_NUMBERS", "");
    // The server log views take their text from the bundle, like the agent and enforcer log views
    // above.
    tableDescription.put("V_SERVER_ADMIN_LOG", MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "SemTableInformation.serverAdminLog"));
    tableDescription.put("V_SERVER_CLIENT_LOG", MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "SemTableInformation.serverClientLog"));
    tableDescription.put("V_SERVER_ENFORCER_LOG", MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "SemTableInformation.serverEnforcerLog"));
    tableDescription.put("V_SERVER_POLICY_LOG", MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "SemTableInformation.serverPolicyLog"));
    tableDescription.put("V_SERVER_SYSTEM_LOG", MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "SemTableInformation.serverSystemLog"));
    // The last description entry. Its key matches the last key in initialTableColumnMap, so both
    // maps cover the same 31 names.
    tableDescription.put("SYSTEM_STATE","");

  }

  /**
   * Stores one prebuilt column array per table, under the same 31 keys as
   * initialTableDescriptionMap. A table added to one map needs a matching entry in the other.
   * Otherwise getNameTableData shows a null description, or getColumnTableData returns null for a
   * listed table.
   */
  private static void initialTableColumnMap(){
    // Each getter is called only once here, so later lookups return this stored array rather than
    // a new copy.
    tableColumn.put("AGENT_APPLICATION", getAgentApplicationColumns());
    tableColumn.put("V_AGENT_BEHAVIOR_LOG", getAgentBehaviorColumns());
    tableColumn.put("V_AGENT_PACKET_LOG", getAgentPacketColumns());
    tableColumn.put("V_AGENT_SECURITY_LOG", getAgentSecurityColumns());
    tableColumn.put("V_AGENT_SYSTEM_LOG", getAgentSystemColumns());
    tableColumn.put("V_AGENT_TRAFFIC_LOG", getAgentTrafficColumns());
    tableColumn.put("BASIC_METADATA", getBasicMetadataColumns());
    tableColumn.put("BINARY_FILE", getBinaryFileColumns());
    tableColumn.put("COMPUTER_APPLICATION", getComputerApplicationColumns());
    tableColumn.put("V_ENFORCER_CLIENT_LOG", getEnforcerClientColumns());
    tableColumn.put("V_ENFORCER_SYSTEM_LOG", getEnforcerSystemColumns());
    tableColumn.put("V_ENFORCER_TRAFFIC_LOG", getEnforcerTrafficColumns());
    tableColumn.put("IDENTITY_MAP", getIdentityMapColumns());
    tableColumn.put("LAN_DEVICE_DETECTED", getLanDeviceDetectedColumns());
    tableColumn.put("LAN_DEVICE_EXCLUDED", getLanDeviceExcludedColumns());
    tableColumn.put("LEGACY_AGENT", getLegacyAgentColumns());
    tableColumn.put("LOCAL_METADATA", getLocalMetadataColumns() );
    tableColumn.put("LOG_CONFIG", getLogConfigColumns() );
    tableColumn.put("REPORTS", getReportsColumns() );
    // The key is SE_GLOBAL, which matches the key used in the description map.
    tableColumn.put("SE_GLOBAL", getSeGlobalsColumns() );
    tableColumn.put("SEM_AGENT", getSemAgentColumns() );
    tableColumn.put("SEM_APPLICATION", getSemApplicationColumns());
    tableColumn.put("SEM_CLIENT", getSemClientColumns());
    tableColumn.put("SEM_COMPUTER", getSemComputerColumns());
    tableColumn.put("SERIAL_NUMBERS", getSerialNumbersColumns());
    tableColumn.put("V_SERVER_ADMIN_LOG", getServerAdminColumns());
    tableColumn.put("V_SERVER_CLIENT_LOG", getServerClientColumns());
    tableColumn.put("V_SERVER_ENFORCER_LOG", getServerEnforcerColumns());
    tableColumn.put("V_SERVER_POLICY_LOG", getServerPolicyColumns());
    tableColumn.put("V_SERVER_SYSTEM_LOG", getServerSystemColumns());
    // This last put completes the map before any caller can reach getColumnTableData, because it
    // runs inside static initialization.
    tableColumn.put("SYSTEM_STATE", getSystemStateColumns());

  }
}
