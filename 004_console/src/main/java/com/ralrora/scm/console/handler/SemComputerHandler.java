/*
 * Loads client computer rows for a group view of the console and turns them into per-client view
 * objects. It also offers thin wrappers that forward count, list, find and group lookups to
 * SemClientHandler and SemClientAgentHandler, most of them with a fixed type argument of 1.
 * getComputerList with sort parameters puts SQL parameters into the RpcData and pulls rows in
 * batches through prepareTableRows. It then resolves each row's client id into a ClientObject
 * through getClientObjectHashMap and fills a view-specific user or computer object, chosen by the
 * client's policy mode. The protection view goes through clientViewProtection, which afterwards
 * fetches agent content in id batches and copies definition versions into each ClientTechnology.
 * Results keep the row order of the fetched table.
 */
package com.ralrora.scm.console.handler;

import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.table.SemClient;
import com.ralrora.scm.common.configobject.table.SemTable;
import com.ralrora.scm.common.configobject.table.SemTableColumnHeader;
import com.ralrora.scm.common.configobject.table.SemTableRow;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.ClientDefaultViewObject;
import com.ralrora.scm.console.logicobject.ClientDefaultViewUserObject;
import com.ralrora.scm.console.logicobject.ClientNetworkInformationObject;
import com.ralrora.scm.console.logicobject.ClientNetworkInformationUserObject;
import com.ralrora.scm.console.logicobject.ClientObject;
import com.ralrora.scm.console.logicobject.ClientStatusObject;
import com.ralrora.scm.console.logicobject.ClientStatusUserObject;
import com.ralrora.scm.console.logicobject.ClientSystemObject;
import com.ralrora.scm.console.logicobject.ClientSystemUserObject;
import com.ralrora.scm.console.logicobject.ClientTechnology;
import com.ralrora.scm.console.logicobject.ClientTechnologyObject;
import com.ralrora.scm.console.logicobject.ClientTechnologyUserObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.OperatingSystemObject;
import com.ralrora.scm.console.ui.util.Utilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.IdsUtility;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.TimeCounter;
import com.ralrora.scm.util.Utility;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Holds only static members and no instance state; the one shared value is the license singleton,
 * read when the default view's query is chosen.
 */
public class SemComputerHandler extends AbstractHandler {

    /**
     * Page size for the paged group scan and for the batched table fetch in prepareTableRows; a
     * 12000-row range is split into 5000, 5000 and 2000.
     */
    public static final int QUERY_GROUP_BATCH = 5000;

    /**
     * Number of ids sent per request by the id-based getClientObjectHashMap and by
     * setAgentContent; 450 ids go out as 200, 200 and 50.
     */
    public static final int QUERY_ID_BATCH = 200;

    /**
     * License singleton captured once when the class loads; getComputerList asks it whether the
     * product is the SB edition, which picks query 809 instead of 810 for the default view.
     */
    private static final LicenseObject LIC_OBJ = LicenseObject.getInstance();

    /**
     * Forwards to the group count with the fixed type argument 1, which most wrappers in this
     * class also pass.
     */
    public static int getGroupComputerCount(String groupId)
            throws ConsoleException {
        return SemClientHandler.getCountByGroupId(groupId, 1);
    }

    /**
     * Counts group clients through the agent handler; the OS platform, new-client, view and
     * offline filters are passed through unchanged and the type is fixed at 1.
     */
    public static int getGroupComputerCountByOS(String groupId, int platformFilter,
            boolean newClientsFilter, int view, boolean isOfflineNPVDIClient) throws ConsoleException {
        return SemClientAgentHandler.getCountByGroupIdAndOS(groupId, platformFilter, newClientsFilter, 1, view, isOfflineNPVDIClient);
    }

    /**
     * Returns one page of the group's clients; nStart, nCount and the caller's ordering ids are
     * passed straight through, with type 1.
     */
    public static ArrayList<ClientObject> getComputerList(String groupId, int nStart,
            int nCount, String orderIds) throws ConsoleException {
        return SemClientHandler.getListByGroupId(groupId,
                1, nStart, nCount, orderIds);
    }

    /**
     * Maps client id to ClientObject for every row of semTable, reading the id from the column at
     * index clientId. Up to 2000 rows go through the id-batch overload. Beyond that, the whole
     * group is paged through and only clients whose ids appear in the table are kept.
     */
    private static final HashMap<String, ClientObject> getClientObjectHashMap(int clientId,
        SemTable semTable, int policyMode, String groupId) throws ConsoleException {
        int rows = semTable.getSemTableRowCount();
        // A zero or negative count returns a fresh empty map, so callers can look ids up without a
        // null check.
        if (rows <= 0) {
            return new HashMap<String, ClientObject>(0);
        }
        // small result sets are resolved by id, larger ones by scanning the group
        if (rows <= 2000) {
            return getClientObjectHashMap(clientId, semTable);
        }

        // Timer whose reading is logged once the scan ends.
        TimeCounter counter = new TimeCounter();
        HashMap<String, ClientObject> myMap = new HashMap<String, ClientObject>(rows);
        // A set of wanted ids gives constant-time membership checks while scanning pages that may
        // hold far more clients than the table.
        HashSet<String> clientIdList = new HashSet<String>(rows);
        for (int i = 0; i < rows; i++) {
            // Reads the id from column clientId of each row; an id that appears on two rows
            // collapses to one entry in the set.
            String clientIdStr = semTable.getSemTableRow(i).getSemTableValue(clientId).getValue();
            clientIdList.add(clientIdStr);
        }
        // The group total, not the table row count, bounds the scan, because the table's clients
        // may sit anywhere in the group's list.
        int total = SemClientHandler.getCountByGroupId(groupId, policyMode);
        int start = 0;
        // Ceiling division: a total of 12001 gives two full pages plus one, so 3 batches; a total
        // of exactly 10000 gives 2; a total of 0 gives none and the map stays empty.
        int bnum = total / QUERY_GROUP_BATCH + ((total % QUERY_GROUP_BATCH == 0) ? 0 : 1);
        for (int i = 0; i < bnum; i++) {
            // The last batch takes only the remainder, so for a total of 12001 the counts are
            // 5000, 5000 and 2001.
            int count = (i == (bnum - 1)) ? (total - i*QUERY_GROUP_BATCH) : QUERY_GROUP_BATCH;
            List<ClientObject> clientObjectList =
                SemClientHandler.getListByGroupId(groupId, policyMode, start, count, null);
            int n = clientObjectList.size();
            for (int j = 0; j < n; j++) {
                ClientObject sc = clientObjectList.get(j);
                // Clients that are in the group but absent from the table are dropped.
                if (clientIdList.contains(sc.getClientId()) == true) {
                    myMap.put(sc.getClientId(), sc);
                }
            }
            // The offset advances by the requested count, not by the number of clients returned.
            start += count;
            // Stops paging as soon as every row has a match, saving the remaining round trips; if
            // the table holds the same id twice, the map stays smaller than rows and every page is
            // read.
            if (myMap.size() == rows) {
                break;
            }
        }
        ConsoleLogger.log("SemComputerHandler>>getClientObjectHashMap>>getListByGroupId>>"+counter.toString());
        // A shortfall is only logged; rows with no matching client later get no view object.
        if (myMap.size() != rows) {
            ConsoleLogger.log("SemComputerHandler.getClientObjectHashMap required = "+rows+", mapvalue="+myMap.size());
        }
        return myMap;
    }

    /**
     * Resolves the table's client ids by sending them to getClientsByIds in slices of
     * QUERY_ID_BATCH and keying the results by their own client id. A null table gives an empty
     * map without any request.
     */
    private static final HashMap<String, ClientObject> getClientObjectHashMap(int clientId,
        SemTable semTable) throws ConsoleException {
        TimeCounter counter = new TimeCounter();
        int rows = (semTable == null) ? 0 : semTable.getSemTableRowCount();
        HashMap<String, ClientObject> myMap = new HashMap<String, ClientObject>(rows);
        // A list keeps row order, so subList can cut it into consecutive id batches.
        ArrayList<String> clientIdList = new ArrayList<String>(rows);
        for (int i = 0; i < rows; i++) {
            String clientIdStr = semTable.getSemTableRow(i).getSemTableValue(clientId).getValue();
            clientIdList.add(clientIdStr);
        }
        int start = 0;
        // Same ceiling division as the group scan: 450 rows give two full batches plus one, so 3
        // requests of 200, 200 and 50.
        int bnum = rows / QUERY_ID_BATCH + ((rows % QUERY_ID_BATCH == 0) ? 0 : 1);
        for (int i = 0; i < bnum; i++) {
            int count = (i == (bnum - 1)) ? (rows - i*QUERY_ID_BATCH) : QUERY_ID_BATCH;
            List<ClientObject> clientObjectList =
                SemClientHandler.getClientsByIds(clientIdList.subList(start, start + count), 0, count);
            int n = clientObjectList.size();
            for (int j = 0; j < n; j++) {
                ClientObject sc = clientObjectList.get(j);
                // Keyed by the id the server returned, so ids with no matching client simply have
                // no entry.
                myMap.put(sc.getClientId(), sc);
            }
            start += count;
        }
        ConsoleLogger.log("SemComputerHandler>>getClientObjectHashMap>>getClientsByIds>>"+counter.toString());
        return myMap;
    }

    /**
     * Builds one page of view objects for a group. The view index picks both the query number and
     * how row columns map onto the view object. The policy mode of each resolved client picks the
     * user-mode (0) or computer-mode (1) class. Rows whose client is not resolved, or whose mode
     * is neither 0 nor 1, are left out. Any failure is logged and rethrown as ConsoleException.
     */
    public static final Collection<ClientObject> getComputerList(String groupId, int nStart,
            int nCount, String sortColKey, int viewIndex, int mode, boolean isAscending, RpcData rpc)
            throws ConsoleException {
        try {
            // Adds the mode, group id, sort direction, view index and sort column to the caller's
            // RpcData under typed parameter names before any query runs.
            Utility.addSqlParameterToRpcData(rpc, "INTEGER", String
                    .valueOf(mode));
            Utility.addSqlParameterToRpcData(rpc, "GROUP_ID", groupId);
            Utility.addSqlParameterToRpcData(rpc, "BOOLEAN", String
                    .valueOf(isAscending));
            Utility.addSqlParameterToRpcData(rpc, "INTEGER_1", String
                    .valueOf(viewIndex));
            // String.valueOf turns a null sort key into the text null rather than failing.
            Utility.addSqlParameterToRpcData(rpc, "STRING",
                    String.valueOf(sortColKey));
            // the db is asked for one extra page beyond the requested range
            int rowsToGet = (nStart + nCount) + nCount;
            // For nStart 100 and nCount 50 the limit sent is 200: the end of the page, 150, plus
            // another 50.
            Utility.addSqlParameterToRpcData(rpc, "INTEGER_3",
                String.valueOf(rowsToGet));

            SemTable semtable = null;
            // Each view index has its own query: 4 uses 602, 2 uses 603, 3 uses 604 and 1 uses
            // 1100; any other value falls to the default query.
            if (viewIndex == 4) {
                semtable = prepareTableRows(602, rpc, nStart, nCount);
            } else if (viewIndex == 2) {
                semtable = prepareTableRows(603, rpc, nStart, nCount);
            } else if (viewIndex == 3) {
                semtable = prepareTableRows(604, rpc, nStart, nCount);
            } else if (viewIndex == 1) {
                semtable = prepareTableRows(1100, rpc, nStart, nCount);
            } else {
                // The default view's query depends on the license: 809 for the SB edition, 810
                // otherwise.
                if (LIC_OBJ.isSEPSBProduct()) {
                    semtable = prepareTableRows(809, rpc, nStart, nCount);
                }
                else {
                    semtable = prepareTableRows(810, rpc, nStart, nCount);
                }
            }
            // prepareTableRows never returns null, so the row count is read without a check.
            int rows = semtable.getSemTableRowCount();
            // Insertion order keeps the result in the row order of the sorted query; a client id
            // seen twice keeps its first position but holds its last object.
            LinkedHashMap<String, ClientObject> v =
                new LinkedHashMap<String, ClientObject>(rows);
            if (viewIndex == 4) {
                // View 4 reads the client id from column 11.
                HashMap<String, ClientObject> myMap =
                    getClientObjectHashMap(11, semtable, mode, groupId);
                // 0:computername, 2:username, 3:ip, 4:ostype,
                // 5:sp, 6:freemem, 7:freedisk, 8:disktotal, 9:groupname, 10:computerid,
                // 11:clientid, 12:computerdomain, 13:userdomain, 14:timestamp, 15:usn,
                // 16:deleted, 22:platform, 23:deploy_status, 24:deploy_message,
                // 25:deploy_target_version, 26:deploy_running_version, 27:deploy_time
                for (int i = 0; i < rows; i++) {
                    SemTableRow row = semtable.getSemTableRow(i);
                    // A row whose id is not in the map leaves clo null, and both branches below
                    // skip it.
                    ClientObject clo = myMap.get(row.getSemTableValue(11).getValue());
                    SemClient myClient = null;
                    if(clo != null) {
                        myClient = clo.getSemClient();
                    }
                    // Policy mode 0 builds the user-mode system object over the SemClient taken
                    // from the resolved ClientObject.
                    if(clo != null && clo.getPolicyMode() == 0) {
                        ClientSystemUserObject co = new ClientSystemUserObject(myClient);
                        co.setComputerName(row.getSemTableValue(0).getValue());
                        co.setComputerIp(row.getSemTableValue(3).getValue());
                        co.setUserName(row.getSemTableValue(2).getValue());
                        String rOSTypeStr = row.getSemTableValue(4).getValue();
                        // Utility.parseLong is given 0 as its fallback, and only a positive result
                        // is stored, so a blank OS type leaves the agent's value as it was.
                        long rOSType = Utility.parseLong(rOSTypeStr, 0);
                        if (rOSType > 0) {
                            co.getAgent().setOptROsType((int) rOSType);
                        }
                        co.setServicePack(row.getSemTableValue(5).getValue());
                        co.setFreeMemory(row.getSemTableValue(6).getValue());
                        co.setFreeDisk(row.getSemTableValue(7).getValue());
                        co.setDiskTotal(row.getSemTableValue(8).getValue());
                        co.setGroupId(groupId);
                        co.setAgentGroupName(row.getSemTableValue(9).getValue());
                        co.setComputerId(row.getSemTableValue(10).getValue());
                        co.setClientId(row.getSemTableValue(11).getValue());
                        co.setComputerDomainName(row.getSemTableValue(12).getValue());
                        co.setUserDomainName(row.getSemTableValue(13).getValue());
                        // Every object built here is tagged with the console's current domain id,
                        // not with a value from the row.
                        co.setAgentDomainId(Manager.getCurrentDomainId());
                        // Utility.getNumberString is applied before Long.valueOf on this path,
                        // while the computer-mode branch parses columns 14 to 16 directly.
                        co.getAgent().setTimeStamp(Long.valueOf(Utility.getNumberString(row.getSemTableValue(14).getValue())));
                        // USN, deleted flag, computer id, client id and group id are written to
                        // the SemClient taken from the resolved ClientObject rather than through
                        // the view object.
                        myClient.setUSN(Long.valueOf(Utility.getNumberString(row.getSemTableValue(15).getValue())));
                        myClient.setDeleted(Integer.parseInt(Utility.getNumberString(row.getSemTableValue(16).getValue())));
                        myClient.setOptComputerId(row.getSemTableValue(10).getValue());
                        myClient.setClientId(row.getSemTableValue(11).getValue());
                        myClient.setOptGroupId(groupId);
                        // Online status comes from the resolved ClientObject, not from the row.
                        co.setOnlineStatusEx(clo.getOnlineStatusEx());
                        // Deploy status and deploy time fall back to 0 when their cells do not
                        // parse.
                        co.setDeployStatus(Utility.parseInt(row.getSemTableValue(23).getValue(), 0));
                        co.setDeployMessage(row.getSemTableValue(24).getValue());
                        co.setDeployTargetVersion(row.getSemTableValue(25).getValue());
                        co.setDeployRunningVersion(row.getSemTableValue(26).getValue());
                        co.setDeployTimestamp(Utility.parseLong(row.getSemTableValue(27).getValue(),0));
                        String osEnglish = row.getSemTableValue(28).getValue(); //index 28 is old osName in Databases, index 30 is new I18N OS key.
                        String i18nOSKey = row.getSemTableValue(30).getValue();  //index 28 is old osName in Databases, index 30 is new I18N OS key.
                        // The OS object gets both the key for localized display and the stored
                        // English name, key first.
                        co.setOperatingSystemObject(new OperatingSystemObject(i18nOSKey,osEnglish));
                        // The agent major version comes from column 29, which the column list
                        // above does not cover; getNumberString runs before parseInt.
                        co.setAgentVersionMajor(Integer.parseInt(Utility.getNumberString(row.getSemTableValue(29).getValue())));
                        // Both helper lookups find their column by header name, so they work
                        // wherever the query places those columns, and they return 0 when it has
                        // none.
                        co.setPowerEraserPendingAlertCount(getPowerEraserPendingAlerts(semtable, row));
                        co.setInfected(getInfected(semtable, row));
                        // Install type is at column 38 in this view's query.
                        co.setInstallType(Integer.parseInt(Utility.getNumberString(row.getSemTableValue(38).getValue())));
                        v.put(clo.getClientId(), co);
                    } else if(clo != null && clo.getPolicyMode() == 1) {
                        // Policy mode 1 builds the computer-mode object; unlike mode 0, it also
                        // records the client platform from column 22.
                        ClientSystemObject co = new ClientSystemObject(clo.getSemClient());
                        co.setComputerName(row.getSemTableValue(0).getValue());
                        co.setComputerIp(row.getSemTableValue(3).getValue());
                        co.setUserName(row.getSemTableValue(2).getValue());
                        String rOSTypeStr = row.getSemTableValue(4).getValue();
                        long rOSType = Utility.parseLong(rOSTypeStr, 0);
                        if (rOSType > 0) {
                            co.getAgent().setOptROsType((int) rOSType);
                        }
                        co.setServicePack(row.getSemTableValue(5).getValue());
                        co.setFreeMemory(row.getSemTableValue(6).getValue());
                        co.setFreeDisk(row.getSemTableValue(7).getValue());
                        co.setDiskTotal(row.getSemTableValue(8).getValue());
                        co.setGroupId(groupId);
                        co.setAgentGroupName(row.getSemTableValue(9).getValue());
                        co.setComputerId(row.getSemTableValue(10).getValue());
                        co.setClientId(row.getSemTableValue(11).getValue());
                        co.setComputerDomainName(row.getSemTableValue(12).getValue());
                        co.setUserDomainName(row.getSemTableValue(13).getValue());
                        co.setAgentDomainId(Manager.getCurrentDomainId());
                        // Integer.parseInt has no fallback here, so an empty platform cell throws
                        // NumberFormatException, which the outer catch turns into
                        // ConsoleException.
                        co.setClientPlatform(Integer.parseInt(row.getSemTableValue(22).getValue()));
                        co.getAgent().setTimeStamp(Long.valueOf(row.getSemTableValue(14).getValue()));
                        myClient.setUSN(Long.valueOf(row.getSemTableValue(15).getValue()));
                        co.getSemClient().setDeleted(Integer.valueOf(row.getSemTableValue(16).getValue()));
                        myClient.setOptComputerId(row.getSemTableValue(10).getValue());
                        myClient.setClientId(row.getSemTableValue(11).getValue());
                        myClient.setOptGroupId(groupId);
                        co.setOnlineStatusEx(clo.getOnlineStatusEx());
                        co.setDeployStatus(Utility.parseInt(row.getSemTableValue(23).getValue(), 0));
                        co.setDeployMessage(row.getSemTableValue(24).getValue());
                        co.setDeployTargetVersion(row.getSemTableValue(25).getValue());
                        co.setDeployRunningVersion(row.getSemTableValue(26).getValue());
                        co.setDeployTimestamp(Utility.parseLong(row.getSemTableValue(27).getValue(),0));
                        String osEnglish = row.getSemTableValue(28).getValue(); //index 28 is old osFullName in Databases, index 30 is new I18N OS key.
                        String i18nOSKey = row.getSemTableValue(30).getValue(); //index 28 is old osFullName in Databases, index 30 is new I18N OS key.
                        co.setOperatingSystemObject(new OperatingSystemObject(i18nOSKey,osEnglish));
                        co.setAgentVersionMajor(Integer.parseInt(Utility.getNumberString(row.getSemTableValue(29).getValue())));
                        co.setPowerEraserPendingAlertCount(getPowerEraserPendingAlerts(semtable, row));
                        co.setInfected(getInfected(semtable, row));
                        co.setInstallType(Integer.parseInt(Utility.getNumberString(row.getSemTableValue(38).getValue())));
                        v.put(clo.getClientId(), co);
                    }
                }
            } else if( viewIndex == 2) {
                // The protection view is delegated, because it also needs a second round of
                // agent-content queries.
                clientViewProtection(groupId, mode, semtable, rows, v);
             } else if( viewIndex == 3) {
                // View 3 reads the client id from column 10.
                HashMap<String, ClientObject> myMap =
                    getClientObjectHashMap(10, semtable, mode, groupId);
                // 0:computername, 2:username, 3:ip, 4:dns1, 5:wins1, 6:mac1,
                // 7:gateway1, 8:groupname, 9:computerid, 10:clientid, 11:computerdomain,
                // 12:userdomain, 13:timestamp, 14:usn, 15:deleted, 19:dns2, 20:wins2,
                // 23:deploy_status, 24:deploy_message, 25:deploy_target_version,
                // 26:deploy_running_version, 27:deploy_time, 28:platform
                for (int i = 0; i < rows; i++) {
                    SemTableRow row = semtable.getSemTableRow(i);
                    ClientObject clo = myMap.get(row.getSemTableValue(10).getValue());
                    SemClient myClient = null;
                    if(clo != null) {
                        myClient = clo.getSemClient();
                    }
                    if(clo != null && clo.getPolicyMode() == 0) {
                        // User-mode network object; platform is not set on this branch, while the
                        // computer-mode branch reads it from column 28.
                        ClientNetworkInformationUserObject co = new ClientNetworkInformationUserObject(clo.getSemClient());
                        co.setComputerName(row.getSemTableValue(0).getValue());
                        co.setUserName(row.getSemTableValue(2).getValue());
                        co.setComputerIp(row.getSemTableValue(3).getValue());
                        co.setDnsServer(row.getSemTableValue(4).getValue());
                        co.setWinsServer(row.getSemTableValue(5).getValue());
                        co.setMacAddress(row.getSemTableValue(6).getValue());
                        co.setGateways(row.getSemTableValue(7).getValue());
                        co.setGroupId(groupId);
                        co.setAgentGroupName(row.getSemTableValue(8).getValue());
                        co.setComputerId(row.getSemTableValue(9).getValue());
                        co.setClientId(row.getSemTableValue(10).getValue());
                        co.setComputerDomainName(row.getSemTableValue(11).getValue());
                        co.setUserDomainName(row.getSemTableValue(12).getValue());
                        co.setAgentDomainId(Manager.getCurrentDomainId());
                        // Second DNS and WINS servers come from columns 19 and 20, outside the
                        // first block of network columns.
                        co.setDnsServer2(row.getSemTableValue(19).getValue());
                        co.setWinsServer2(row.getSemTableValue(20).getValue());
                        // Timestamp, USN and deleted flag are parsed directly, without
                        // getNumberString, so an empty cell throws and fails the whole page.
                        co.getAgent().setTimeStamp(Long.valueOf(row.getSemTableValue(13).getValue()));
                        myClient.setUSN(Long.valueOf(row.getSemTableValue(14).getValue()));
                        myClient.setDeleted(Integer.valueOf(row.getSemTableValue(15).getValue()));
                        myClient.setOptComputerId(row.getSemTableValue(9).getValue());
                        myClient.setClientId(row.getSemTableValue(10).getValue());
                        myClient.setOptGroupId(groupId);
                        co.setDeployStatus(Utility.parseInt(row.getSemTableValue(23).getValue(), 0));
                        co.setDeployMessage(row.getSemTableValue(24).getValue());
                        co.setDeployTargetVersion(row.getSemTableValue(25).getValue());
                        co.setDeployRunningVersion(row.getSemTableValue(26).getValue());
                        co.setDeployTimestamp(Utility.parseLong(row.getSemTableValue(27).getValue(),0));
                        co.setAgentVersionMajor(Integer.parseInt(Utility.getNumberString(row.getSemTableValue(29).getValue())));
                        co.setOnlineStatusEx(clo.getOnlineStatusEx());
                        co.setPowerEraserPendingAlertCount(getPowerEraserPendingAlerts(semtable, row));
                        co.setInfected(getInfected(semtable, row));
                        co.setInstallType(Integer.parseInt(Utility.getNumberString(row.getSemTableValue(38).getValue())));
                        v.put(clo.getClientId(), co);
                    } else if(clo != null && clo.getPolicyMode() == 1) {
                        ClientNetworkInformationObject co = new ClientNetworkInformationObject(myClient);
                        co.setComputerName(row.getSemTableValue(0).getValue());
                        co.setComputerIp(row.getSemTableValue(3).getValue());
                        co.setUserName(row.getSemTableValue(2).getValue());
                        co.setDnsServer(row.getSemTableValue(4).getValue());
                        co.setWinsServer(row.getSemTableValue(5).getValue());
                        co.setMacAddress(row.getSemTableValue(6).getValue());
                        co.setGateways(row.getSemTableValue(7).getValue());
                        co.setGroupId(groupId);
                        co.setAgentGroupName(row.getSemTableValue(8).getValue());
                        co.setComputerId(row.getSemTableValue(9).getValue());
                        co.setClientId(row.getSemTableValue(10).getValue());
                        co.setComputerDomainName(row.getSemTableValue(11).getValue());
                        co.setUserDomainName(row.getSemTableValue(12).getValue());
                        co.setAgentDomainId(Manager.getCurrentDomainId());
                        co.setDnsServer2(row.getSemTableValue(19).getValue());
                        co.setWinsServer2(row.getSemTableValue(20).getValue());
                        // Platform sits at column 28 in this query.
                        co.setClientPlatform(Integer.parseInt(row.getSemTableValue(28).getValue()));
                        co.getAgent().setTimeStamp(Long.valueOf(row.getSemTableValue(13).getValue()));
                        myClient.setUSN(Long.valueOf(row.getSemTableValue(14).getValue()));
                        myClient.setDeleted(Integer.valueOf(row.getSemTableValue(15).getValue()));
                        myClient.setOptComputerId(row.getSemTableValue(9).getValue());
                        myClient.setClientId(row.getSemTableValue(10).getValue());
                        myClient.setOptGroupId(groupId);
                        co.setOnlineStatusEx(clo.getOnlineStatusEx());
                        co.setDeployStatus(Utility.parseInt(row.getSemTableValue(23).getValue(), 0));
                        co.setDeployMessage(row.getSemTableValue(24).getValue());
                        co.setDeployTargetVersion(row.getSemTableValue(25).getValue());
                        co.setDeployRunningVersion(row.getSemTableValue(26).getValue());
                        co.setDeployTimestamp(Utility.parseLong(row.getSemTableValue(27).getValue(),0));
                        co.setAgentVersionMajor(Integer.parseInt(Utility.getNumberString(row.getSemTableValue(29).getValue())));
                        co.setPowerEraserPendingAlertCount(getPowerEraserPendingAlerts(semtable, row));
                        co.setInfected(getInfected(semtable, row));
                        co.setInstallType(Integer.parseInt(Utility.getNumberString(row.getSemTableValue(38).getValue())));
                        v.put(clo.getClientId(), co);
                    }
                }
            } else if(viewIndex == 1) {
                // View 1 reads the client id from column 9.
                HashMap<String, ClientObject> myMap =
                    getClientObjectHashMap(9, semtable, mode, groupId);
                // 0:computername, 1:username, 2:ip, 3:clientversion,
                // 4:lastupdatetime, 5:rebootrequired, 6:profileversion,
                // 7:groupname, 8:computerid, 9:clientid,
                // 10:computerdomain, 11:userdomain, 13:timestamp, 14:usn,
                // 15:deleted, 25:platform, 26:reboot_reason, 27:deploy_status,
                // 28:deploy_message, 29:deploy_target_version, 30:deploy_running_version,
                // 31:deploy_time, 32:ostype, 33:os, 34:sp, 35:agent_major_version
                for (int i = 0; i < rows; i++) {
                    SemTableRow row = semtable.getSemTableRow(i);
                    ClientObject clo = null;
                    clo = myMap.get(row.getSemTableValue(9).getValue());
                    SemClient myClient = null;
                    if(clo != null) {
                        myClient = clo.getSemClient();
                    }
                    if(clo != null && clo.getPolicyMode() == 0) {
                        // User mode in view 1 wraps myClient, the SemClient of the resolved
                        // ClientObject.
                        ClientStatusUserObject co = new ClientStatusUserObject(myClient);
                        co.setComputerName(row.getSemTableValue(0).getValue());
                        co.setComputerIp(row.getSemTableValue(2).getValue());
                        co.setUserName(row.getSemTableValue(1).getValue());
                        String agentVersion = row.getSemTableValue(3).getValue();
                        // A blank version is replaced by a localized placeholder; a null version
                        // is passed through as null.
                        if( agentVersion != null && agentVersion.trim().isEmpty()){
                        	agentVersion = MessageResources.getInstance().getString("com.ralrora.scm.console.handler.handler","SemComputerHandler.ClientVersionUnavailable");
                        }
                        co.setAgentVersion(agentVersion);
                        // Last check-in time comes from column 4 and the reboot-required flag from
                        // column 5, both through getNumberString before parsing.
                        co.setAgentLastCheckin(Long.parseLong(Utility.getNumberString(row.getSemTableValue(4).getValue())));
                        co.setRebootRequired(Integer.parseInt(Utility.getNumberString(row.getSemTableValue(5).getValue())));
                        co.setPolicySerialNumber(row.getSemTableValue(6).getValue());
                        co.setGroupId(groupId);
                        co.setAgentGroupName(row.getSemTableValue(7).getValue());
                        co.setComputerId(row.getSemTableValue(8).getValue());
                        co.setClientId(row.getSemTableValue(9).getValue());
                        co.setComputerDomainName(row.getSemTableValue(10).getValue());
                        co.setUserDomainName(row.getSemTableValue(11).getValue());
                        co.setAgentDomainId(Manager.getCurrentDomainId());
                        myClient.setOptComputerId(row.getSemTableValue(8).getValue());
                        myClient.setClientId(row.getSemTableValue(9).getValue());
                        myClient.setOptGroupId(groupId);
                        co.getAgent().setTimeStamp(Long.valueOf(Utility.getNumberString(row.getSemTableValue(13).getValue())));
                        myClient.setUSN(Long.valueOf(Utility.getNumberString(row.getSemTableValue(14).getValue())));
                        myClient.setDeleted(Integer.parseInt(Utility.getNumberString(row.getSemTableValue(15).getValue())));
                        co.setOnlineStatusEx(clo.getOnlineStatusEx());
                        // The raw reboot reason in column 26 is turned into display text by
                        // getFormattedRebootReason.
                        co.setRebootReason(SemComputerHandler.getFormattedRebootReason(row.getSemTableValue(26).getValue()));
                        co.setDeployStatus(Utility.parseInt(row.getSemTableValue(27).getValue(), 0));
                        co.setDeployMessage(row.getSemTableValue(28).getValue());
                        co.setDeployTargetVersion(row.getSemTableValue(29).getValue());
                        co.setDeployRunningVersion(row.getSemTableValue(30).getValue());
                        co.setDeployTimestamp(Utility.parseLong(row.getSemTableValue(31).getValue(),0));
                        // In this view the OS type lives at column 32 rather than 4, and the OS
                        // name and service pack follow at 33 and 34.
                        long rOSType = Utility.parseLong(row.getSemTableValue(32).getValue(), 0);
                        if (rOSType > 0) {
                            co.getAgent().setOptROsType((int) rOSType);
                        }
                        co.setClientOperationSystem(row.getSemTableValue(33).getValue());
                        co.setClientOSServicePack(row.getSemTableValue(34).getValue());
                        co.setAgentVersionMajor(Integer.parseInt(Utility.getNumberString(row.getSemTableValue(35).getValue())));
                        co.setPowerEraserPendingAlertCount(getPowerEraserPendingAlerts(semtable, row));
                        co.setInfected(getInfected(semtable, row));
                        // Install type is at column 42 in this query.
                        co.setInstallType(Integer.parseInt(Utility.getNumberString(row.getSemTableValue(42).getValue())));
                        v.put(clo.getClientId(), co);
                    } else if(clo != null && clo.getPolicyMode() == 1) {
                        ClientStatusObject co = new ClientStatusObject(myClient);
                        co.setComputerName(row.getSemTableValue(0).getValue());
                        co.setComputerIp(row.getSemTableValue(2).getValue());
                        co.setUserName(row.getSemTableValue(1).getValue());
                        String agentVersion = row.getSemTableValue(3).getValue();
                        if( agentVersion != null && agentVersion.trim().isEmpty()){
                        	agentVersion = MessageResources.getInstance().getString("com.ralrora.scm.console.handler.handler","SemComputerHandler.ClientVersionUnavailable");
                        }
                        co.setAgentVersion(agentVersion);
                        co.setAgentLastCheckin(Long.parseLong(Utility.getNumberString(row.getSemTableValue(4).getValue())));
                        // Computer mode reads the reboot flag with a fallback of 0 instead of
                        // through getNumberString.
                        co.setRebootRequired(Utility.parseInt(row.getSemTableValue(5).getValue(), 0));
                        co.setPolicySerialNumber(row.getSemTableValue(6).getValue());
                        co.setGroupId(groupId);
                        co.setAgentGroupName(row.getSemTableValue(7).getValue());
                        co.setComputerId(row.getSemTableValue(8).getValue());
                        co.setClientId(row.getSemTableValue(9).getValue());
                        co.setComputerDomainName(row.getSemTableValue(10).getValue());
                        co.setUserDomainName(row.getSemTableValue(11).getValue());
                        co.setAgentDomainId(Manager.getCurrentDomainId());
                        myClient.setOptComputerId(row.getSemTableValue(8).getValue());
                        myClient.setOptGroupId(groupId);
                        // Platform comes from column 25.
                        co.setClientPlatform(Integer.parseInt(row.getSemTableValue(25).getValue()));
                        co.getAgent().setTimeStamp(Long.valueOf(Utility.getNumberString(row.getSemTableValue(13).getValue())));
                        myClient.setUSN(Long.valueOf(Utility.getNumberString(row.getSemTableValue(14).getValue())));
                        myClient.setDeleted(Integer.parseInt(Utility.getNumberString(row.getSemTableValue(15).getValue())));
                        co.setOnlineStatusEx(clo.getOnlineStatusEx());
                        co.setRebootReason(SemComputerHandler.getFormattedRebootReason(row.getSemTableValue(26).getValue()));
                        co.setDeployStatus(Utility.parseInt(row.getSemTableValue(27).getValue(), 0));
                        co.setDeployMessage(row.getSemTableValue(28).getValue());
                        co.setDeployTargetVersion(row.getSemTableValue(29).getValue());
                        co.setDeployRunningVersion(row.getSemTableValue(30).getValue());
                        co.setDeployTimestamp(Utility.parseLong(row.getSemTableValue(31).getValue(),0));
                        long rOSType = Utility.parseLong(row.getSemTableValue(32).getValue(), 0);
                        if (rOSType > 0) {
                            co.getAgent().setOptROsType((int) rOSType);
                        }
                        co.setClientOperationSystem(row.getSemTableValue(33).getValue());
                        co.setClientOSServicePack(row.getSemTableValue(34).getValue());
                        co.setAgentVersionMajor(Integer.parseInt(Utility.getNumberString(row.getSemTableValue(35).getValue())));
                        co.setPowerEraserPendingAlertCount(getPowerEraserPendingAlerts(semtable, row));
                        co.setInfected(getInfected(semtable, row));
                        co.setInstallType(Integer.parseInt(Utility.getNumberString(row.getSemTableValue(42).getValue())));
                        v.put(clo.getClientId(), co);
                    }
                }
            } else {
                // The default view reads the client id from column 13; column 0 is not read.
                HashMap<String, ClientObject> myMap =
                    getClientObjectHashMap(13, semtable, mode, groupId);
                // 1:computername, 2:username, 3:lastupdatetime,
                // 4:viruspatternversion, 5:profileversion, 6:lastscantime,
                // 7:amonscanstatus, 8:fwonoff, 9:rebootrequired, 13:clientid,
                // 17:userdomain, 18:computerdomain, 19:computerid, 20:timestamp, 21:usn,
                // 22:deleted, 25:platform, 26:reboot_reason, 27:deploy_status,
                // 28:deploy_message, 29:deploy_target_version, 30:deploy_running_version,
                // 31:deploy_time, 32:agent_major_version, 33:agent_description
                for (int i = 0; i < rows; i++) {
                    SemTableRow row = semtable.getSemTableRow(i);
                    ClientObject clo = myMap.get(row.getSemTableValue(13).getValue());
                    if(clo != null && clo.getPolicyMode() == 0) {
                        ClientDefaultViewUserObject co =
                            new ClientDefaultViewUserObject(clo.getSemClient());
                        co.setComputerName(row.getSemTableValue(1).getValue());
                        co.setUserName(row.getSemTableValue(2).getValue());
                        // Empty or null text in columns 3, 7, 8 and 9 is replaced by 0 before
                        // parsing; other non-numeric text still throws.
                        String tempStr = row.getSemTableValue(3).getValue();
                        co.setAgentLastCheckin(Long.parseLong(
                            Utilities.isStrNullOrEmpty(tempStr) ? "0" : tempStr));
                        co.setVirusDefinition(row.getSemTableValue(4).getValue());
                        co.setPolicySerialNumber(row.getSemTableValue(5).getValue());
                        co.setLastScanTime(row.getSemTableValue(6).getValue());
                        tempStr = row.getSemTableValue(7).getValue();
                        co.setAVStatus(Integer.parseInt(Utilities.isStrNullOrEmpty(tempStr) ? "0" : tempStr));
                        tempStr = row.getSemTableValue(8).getValue();
                        co.setFirewallStatus(Integer.parseInt(Utilities.isStrNullOrEmpty(tempStr) ? "0" : tempStr));
                        tempStr = row.getSemTableValue(9).getValue();
                        co.setRebootRequired(Integer.parseInt(Utilities.isStrNullOrEmpty(tempStr) ? "0" : tempStr));
                        co.setOnlineStatusEx(clo.getOnlineStatusEx());
                        co.setClientId(row.getSemTableValue(13).getValue());
                        co.setGroupId(groupId);
                        co.setComputerId(row.getSemTableValue(19).getValue());
                        co.setComputerDomainName(row.getSemTableValue(18).getValue());
                        co.setUserDomainName(row.getSemTableValue(17).getValue());
                        // In this view, timestamp, USN and deleted flag are written through the
                        // view object's agent rather than directly on a SemClient.
                        co.getAgent().setTimeStamp(Long.valueOf(Utility.getNumberString(row.getSemTableValue(20).getValue())));
                        co.getAgent().setUSN(Long.valueOf(Utility.getNumberString(row.getSemTableValue(21).getValue())));
                        co.getAgent().setDeleted(Integer.parseInt(Utility.getNumberString(row.getSemTableValue(22).getValue())));
                        co.setRebootReason(SemComputerHandler.getFormattedRebootReason(row.getSemTableValue(26).getValue()));
                        co.setDeployStatus(Utility.parseInt(row.getSemTableValue(27).getValue(), 0));
                        co.setDeployMessage(row.getSemTableValue(28).getValue());
                        co.setDeployTargetVersion(row.getSemTableValue(29).getValue());
                        co.setDeployRunningVersion(row.getSemTableValue(30).getValue());
                        co.setDeployTimestamp(Utility.parseLong(row.getSemTableValue(31).getValue(),0));
                        co.setAgentVersionMajor(Integer.parseInt(Utility.getNumberString(row.getSemTableValue(32).getValue())));
                        co.setDescription(row.getSemTableValue(33).getValue());
                        co.setPowerEraserPendingAlertCount(getPowerEraserPendingAlerts(semtable, row));
                        co.setInfected(getInfected(semtable, row));
                        co.setInstallType(Integer.parseInt(Utility.getNumberString(row.getSemTableValue(40).getValue())));
                        // LB status falls back to -1, unlike the deploy status fallback of 0.
                        co.setLbStatus(
                            Utility.parseInt(row.getSemTableValue(41).getValue(), -1));
                        // Column 42 carries a definition version separate from the one in column
                        // 4.
                        co.setAmlavDefinition(row.getSemTableValue(42).getValue());
                        v.put(clo.getClientId(), co);
                    } else if(clo != null && clo.getPolicyMode() == 1) {
                        ClientDefaultViewObject co = new ClientDefaultViewObject(clo.getSemClient());
                        co.setComputerName(row.getSemTableValue(1).getValue());
                        co.setUserName(row.getSemTableValue(2).getValue());
                        String tempStr = row.getSemTableValue(3).getValue();
                        co.setAgentLastCheckin(Long.parseLong(
                            Utilities.isStrNullOrEmpty(tempStr) ? "0" : tempStr));
                        co.setVirusDefinition(row.getSemTableValue(4).getValue());
                        co.setPolicySerialNumber(row.getSemTableValue(5).getValue());
                        co.setLastScanTime(row.getSemTableValue(6).getValue());
                        tempStr = row.getSemTableValue(7).getValue();
                        co.setAVStatus(Integer.parseInt(Utilities.isStrNullOrEmpty(tempStr) ? "0" : tempStr));
                        tempStr = row.getSemTableValue(8).getValue();
                        co.setFirewallStatus(Integer.parseInt(Utilities.isStrNullOrEmpty(tempStr) ? "0" : tempStr));
                        tempStr = row.getSemTableValue(9).getValue();
                        co.setRebootRequired(Integer.parseInt(Utilities.isStrNullOrEmpty(tempStr) ? "0" : tempStr));
                        // Computer mode adds the platform from column 25, with a fallback of 0.
                        co.setClientPlatform(Utility.parseInt(row.getSemTableValue(25).getValue(), 0));
                        co.setOnlineStatusEx(clo.getOnlineStatusEx());
                        co.setClientId(row.getSemTableValue(13).getValue());
                        co.setGroupId(groupId);
                        co.setComputerId(row.getSemTableValue(19).getValue());
                        co.setUserDomainName(row.getSemTableValue(17).getValue());
                        co.setComputerDomainName(row.getSemTableValue(18).getValue());
                        co.setRebootReason(SemComputerHandler.getFormattedRebootReason(row.getSemTableValue(26).getValue()));
                        co.setDeployStatus(Utility.parseInt(row.getSemTableValue(27).getValue(), 0));
                        co.setDeployMessage(row.getSemTableValue(28).getValue());
                        co.setDeployTargetVersion(row.getSemTableValue(29).getValue());
                        co.setDeployRunningVersion(row.getSemTableValue(30).getValue());
                        co.setDeployTimestamp(Utility.parseLong(row.getSemTableValue(31).getValue(),0));
                        co.setAgentVersionMajor(Integer.parseInt(Utility.getNumberString(row.getSemTableValue(32).getValue())));
                        co.setDescription(row.getSemTableValue(33).getValue());
                        co.setPowerEraserPendingAlertCount(getPowerEraserPendingAlerts(semtable, row));
                        co.setInfected(getInfected(semtable, row));
                        co.setInstallType(Integer.parseInt(Utility.getNumberString(row.getSemTableValue(40).getValue())));
                        co.setLbStatus(
                            Utility.parseInt(row.getSemTableValue(41).getValue(), -1));
                        co.setAmlavDefinition(row.getSemTableValue(42).getValue());
                        v.put(clo.getClientId(), co);
                    }
                }
            }

            // The returned collection is a live view backed by the map, in query order.
            Collection<ClientObject> vCollection = v.values();
            return vCollection;
        } catch (RuntimeException ex) {
            // Runtime failures such as parse errors are logged and wrapped, so callers receive
            // ConsoleException; a ConsoleException raised by a helper ends up wrapped in a new one
            // by one of the two catches.
            LoggerUtilities.logException(ex);
            throw new ConsoleException(ex);

        } catch (Exception ex) {
            LoggerUtilities.logException(ex);
            throw new ConsoleException(ex);
        }

    }

    /**
     * Fills v for the protection view. Each row resolved to a client becomes a ClientTechnology
     * user or computer object, filled from the row by setObject. Those with a non-empty agent id
     * are queued for setAgentContent, which adds definition versions after all rows are placed.
     * Here any policy mode other than 0 gets the computer-mode object.
     */
    private static void clientViewProtection(String groupId, int mode, SemTable semtable, int rows, LinkedHashMap<String, ClientObject> v)
            throws ConsoleException {
        List<ProtectionView> listAgentObject = new ArrayList<ProtectionView>();
        HashMap<String, ClientObject> myMap = getClientObjectHashMap(16, semtable, mode, groupId);
        // column 16 holds the client id
        for (int i = 0; i < rows; i++) {
            SemTableRow row = semtable.getSemTableRow(i);
            // Column 16 is looked up in the map; rows with no match add nothing to v.
            ClientObject clo = myMap.get(row.getSemTableValue(16).getValue());
            ClientTechnology ct = null;
            if(clo != null) {
                if(clo.getPolicyMode() == 0) {
                    ct = new ClientTechnologyUserObject(clo.getSemClient());
                } else {
                    ct = new ClientTechnologyObject(clo.getSemClient());
                }
                // setObject receives the row, the two header-located counts and the client's
                // online status.
                ct.setObject(row, groupId, getPowerEraserPendingAlerts(semtable, row), getInfected(semtable, row), clo.getOnlineStatusEx());
                // The cast to ClientObject fails at run time unless the concrete ClientTechnology
                // class is one.
                v.put(clo.getClientId(), (ClientObject)ct);
                String agentId = ct.getAgent().getAgentId();
                // Only objects with an agent id can be matched to agent content, so the others get
                // no definition versions.
                if (agentId != null && !agentId.isEmpty()) {
                    listAgentObject.add(new ProtectionView(agentId,ct));
                }
            }
        }
        // Runs after the loop, so agent content is fetched in id batches rather than once per row.
        setAgentContent(listAgentObject);
    }

    /**
     * Pairs an agent id with the view object to update when agent content for that id arrives.
     */
    public static class ProtectionView {
        private String agentId;
        private ClientTechnology ct;
        public ProtectionView(String agentId, ClientTechnology ct) {
            this.agentId = agentId;
            this.ct = ct;
        }
        public String getAgentId() {
            return agentId;
        }
        public ClientTechnology getCt() {
            return ct;
        }
    }

    /**
     * Reads the INFECTED column, located by header name rather than a fixed position, and returns
     * 0 when the header is absent; the cell goes through getNumberString before parseInt.
     */
    private static Integer getInfected(SemTable semtable, SemTableRow row) {
        Integer result = 0;
        int index = getColumnIndexInSemTable(semtable, "INFECTED");
        if (index >= 0) {
            result = Integer.parseInt(Utility.getNumberString(row.getSemTableValue(index).getValue()));
        }
        return result;
    }

    /**
     * Same lookup as getInfected, for the POWERERASER_PENDING_ALERTS column, returning 0 when the
     * query has no such column.
     */
    private static Integer getPowerEraserPendingAlerts(SemTable semtable, SemTableRow row) {
        Integer result = 0;
        int index = getColumnIndexInSemTable(semtable, "POWERERASER_PENDING_ALERTS");
        if (index >= 0) {
            result = Integer.parseInt(Utility.getNumberString(row.getSemTableValue(index).getValue()));
        }
        return result;
    }

    /**
     * Returns the position of the first header whose name matches ignoring case, or -1; the
     * headers are scanned on every call, so once per row for each helper that uses it.
     */
    private static int getColumnIndexInSemTable(SemTable semtable, String columnName) {
        Vector<SemTableColumnHeader> headeList =
            semtable.getOptSemTableHeader().getSemTableColumnHeader();
        for (int i = 0; i < headeList.size(); i++) {
            SemTableColumnHeader header = headeList.get(i);
            if (columnName.equalsIgnoreCase(header.getColumnName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Fetches nCount rows from offset nStart in pages of QUERY_GROUP_BATCH and joins them into one
     * table, stopping early when a page comes back short. A negative start or a count that is zero
     * or less returns an empty table without a query.
     */
    private static SemTable prepareTableRows(int sqlType, RpcData rpc, int nStart, int nCount)
        throws ConsoleException {
        if (nStart < 0 || nCount <= 0) {
            return new SemTable();
        }

        TimeCounter counter = new TimeCounter();
        SemTable semtable = new SemTable();
        int start = nStart;
        // For nCount 12000 this gives 3 pages of 5000, 5000 and 2000.
        int bnum = nCount / QUERY_GROUP_BATCH + ((nCount % QUERY_GROUP_BATCH == 0) ? 0 : 1);
        for (int i = 0; i < bnum; i++) {
            int count = (i == (bnum - 1)) ? (nCount - i*QUERY_GROUP_BATCH) : QUERY_GROUP_BATCH;
            // Every page reuses the same RpcData, so the parameters set by getComputerList apply
            // to each page; only start and count change.
            SemTable table = GUIManager.getSemTable(sqlType, rpc, start, count);
            int rows = 0;
            if(table != null) {
                rows = table.getSemTableRowCount();
                // The header is copied from each non-null page, so the result carries the last
                // page's header, and none is copied if every page is null.
                semtable.setOptSemTableHeader(table.getOptSemTableHeader());
                for (int j = 0; j < rows; j++) {
                    semtable.addSemTableRow(table.getSemTableRow(j));
                }
            }
            // A short or null page means the data ran out, so no further request is made; with
            // nCount 12000 and a first page of 3000 rows, only one request is sent.
            if (rows < QUERY_GROUP_BATCH) {
                break;
            }
            start += count;
        }
        ConsoleLogger.log("SemComputerHandler>>prepareTableRows>>"+counter.toString());
        return semtable;
    }

    // this method is used to retrieve GUP information of a computer
    public static boolean retrieveGUPStatusByComputerId(String computerId)
            throws ConsoleException {
        boolean result = false;
        // A null or blank id returns false without a query.
        if (computerId == null || computerId.trim().length() < 1) {
            return result;
        }

        RpcData rpc = new RpcData();
        Utility.addSqlParameterToRpcData(rpc, "ID", computerId);

        try {
            // Query 301 asks for at most one row, and any row found makes the result true.
            SemTable aTable = GUIManager.getSemTable(301, rpc, 0, 1);
            if (aTable.getSemTableRowCount() >= 1) {
                result = true;
            }
        } catch (ConsoleException ex) {
            // An INVALID_OBJECT_TYPE error is read as false; every other error is rethrown.
            if (ex.getErrorCode() != ErrorCode.INVALID_OBJECT_TYPE) {
                throw ex;
            }
            result = false;
        }

        return result;
    }

    /**
     * Runs find query sqlType through the client handler with type 1 and the given paging.
     */
    public static ArrayList<ClientObject> findComputer(int sqlType, RpcData rpc, int nStart,
            int nCount) throws ConsoleException {

        return SemClientHandler.findClients(sqlType, rpc, 1,
                nStart, nCount);
    }

    /**
     * Composite find through the agent handler with type 1; isForExport is passed through
     * unchanged.
     */
    public static ArrayList<ClientObject> findComputerCompositeInfo(RpcData rpc, int nStart,
            int nCount, boolean isForExport) throws ConsoleException {

        return SemClientAgentHandler.findClients(rpc,
                1, nStart, nCount, isForExport);
    }

    /**
     * Counts the matches for the find parameters in rpc, with type 1.
     */
    public static int findComputerCount(RpcData rpc)
            throws ConsoleException {
        return SemClientHandler.getCountForFindClients(rpc,
                1);
    }

    /**
     * Looks up a computer's group by name and domain with type 1; pinned and group_fullpath are
     * passed through.
     */
    public static String getGroupFromComputer(String computerName, String domainName,
            int pinned, boolean group_fullpath)
            throws ConsoleException {
        return SemClientHandler.getGroupFromClient(computerName, domainName,
                1, pinned, group_fullpath);
    }

    /**
     * Extended lookup that also passes a hardware key and an OU flag, and no type argument.
     */
    public static String getGroupFromComputerEx(String computerName, String domainName,
            String hardwareKey, int pinned, boolean group_fullpath, int groupISOU) throws ConsoleException {
        return SemClientHandler.getGroupFromComputerEx(computerName, domainName,
                hardwareKey, pinned, group_fullpath, groupISOU);
    }

    /**
     * Prefixes the key, so FORMAT_REBOOT_REASON is looked up as
     * SemComputerHandler.FORMAT_REBOOT_REASON in the client resource bundle.
     */
    private static String getRes(String key) {
        return getRes("SemComputerHandler.", key);
    }

    /**
     * Every text this class looks up, apart from the client version placeholder, comes from this
     * one bundle.
     */
    private static String getRes(String component, String key) {
        return MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.client", component + key);
    }

    /**
     * Upper-cases the component code, so x1 is looked up as SemComputerHandler.COMPONENT_X1.
     */
    private static String getComponentName(String component_type) {
        return getRes("COMPONENT_" + component_type.toUpperCase());
    }

    /**
     * Turns a semicolon-separated list of component=reason pairs into display text, with one
     * formatted entry per pair. Null or empty input gives an empty string.
     */
    public static final String getFormattedRebootReason(String dbRebootReason) {
        if (dbRebootReason == null || "".equals(dbRebootReason)) {
            return "";
        }

        MessageFormat form = new MessageFormat(getRes("FORMAT_REBOOT_REASON"));
        // The buffer starts with a semicolon and each entry is appended after a space, so two
        // pairs give the semicolon, then a space and the first entry, then a space and the second.
        StringBuffer formattedReason = new StringBuffer(";");

        StringTokenizer st = new StringTokenizer(dbRebootReason, ";");

        while (st.hasMoreElements()) {
            String aReason = st.nextToken();
            // Segments of only whitespace are skipped; StringTokenizer already drops empty ones
            // between adjacent semicolons.
            if (!"".equals(aReason.trim())) {
                StringTokenizer st2 = new StringTokenizer(aReason, "=");
                // A pair without = uses its whole text as the component code, and the second
                // nextToken then throws NoSuchElementException, which reaches the caller as a
                // runtime exception.
                String numberOfAReason = st2.nextToken();

                // Argument 0 is the localized component name and argument 1 the localized reason;
                // for the pair x=2 the keys are COMPONENT_X and DBDATA_REBOOT_REASON_2.
                Object[] args = {
                        SemComputerHandler.getComponentName(numberOfAReason),
                        SemComputerHandler.getRes("DBDATA_REBOOT_REASON_" + st2.nextToken()) };
                formattedReason.append(" " + form.format(args));
            }
        }

        return formattedReason.toString();
    }

    /**
     * Maps a view index and table column to the sort expression that getComputerList sends as its
     * sort key, with the same view grouping as getComputerList. Views other than 1 to 4 use the
     * default list. Unknown columns fall back to FLEXIBLE_COL_2 in views 1 to 4 and to SA.STATUS
     * in the default view.
     */
    public static final String getSortOrder(int viewIndex, int column) {
        // The INVALID_SORT start value is always overwritten, because every switch below has a
        // default.
        String sortorder = "INVALID_SORT";

        if (viewIndex == 4) {
            switch (column) {
            case 0:
                sortorder = " FLEXIBLE_COL_2 ";
                break;
            case 1:
                sortorder = " SA.STATUS ";
                break;
            case 2:
                sortorder = " FLEXIBLE_COL_1 ";
                break;
            case 3:
                sortorder = " I.IP_ADDR1 ";
                break;
            case 4:
                sortorder = " I.OPERATION_SYSTEM ";
                break;
            case 5:
                sortorder = " I.SERVICE_PACK ";
                break;
            case 6:
                sortorder = " SA.FREE_MEM ";
                break;
            case 7:
                sortorder = " SA.FREE_DISK ";
                break;
            case 8:
                sortorder = " I.DISK_TOTAL ";
                break;
            default:
                sortorder = " FLEXIBLE_COL_2 ";
                break;
            }
        } else if (viewIndex == 2) {
            switch (column) {
            case 0:
                sortorder = " FLEXIBLE_COL_2 ";
                break;
            case 1:
                sortorder = " SA.STATUS ";
                break;
            case 2:
                sortorder = " FLEXIBLE_COL_1 ";
                break;
            case 3:
                sortorder = " I.IP_ADDR1 ";
                break;
            case 4:
                sortorder = " SA.LAST_SCAN_TIME ";
                break;
            case 5:
                sortorder = " SA.AP_ONOFF ";
                break;
            case 6:
                sortorder = " SA.FIREWALL_ONOFF ";
                break;
            case 7:
                sortorder = " VIRUS_DEF ";
                break;
            case 8:
                sortorder = " SA.DA_ONOFF ";
                break;
            case 9:
                sortorder = " SA.CIDS_DRV_ONOFF ";
                break;
            case 10:
                sortorder = " SA.CIDS_BROWSER_IE_ONOFF ";
                break;
            case 11:
                sortorder = " SA.AC_ONOFF ";
                break;
            case 12:
                sortorder = " SA.DC_ONOFF ";
                break;
            default:
                sortorder = " FLEXIBLE_COL_2 ";
                break;
            }
        } else if (viewIndex == 1) {
            switch (column) {
            case 0:
                sortorder = " FLEXIBLE_COL_2 ";
                break;
            case 1:
                sortorder = " SA.STATUS ";
                break;
            case 2:
                sortorder = " FLEXIBLE_COL_1 ";
                break;
            case 3:
                sortorder = " I.IP_ADDR1 ";
                break;
            case 4:
                sortorder = " SA.AGENT_VERSION ";
                break;
            case 5:
                sortorder = " SA.LAST_UPDATE_TIME ";
                break;
            case 6:
                sortorder = " SA.REBOOT_REQUIRED ";
                break;
            case 7:
                sortorder = " SA.PROFILE_SERIAL_NO ";
                break;
            default:
                sortorder = " FLEXIBLE_COL_2 ";
                break;
            }
        } else if (viewIndex == 3) {
            switch (column) {
            case 0:
                sortorder = " FLEXIBLE_COL_2 ";
                break;
            case 1:
                sortorder = " SA.STATUS ";
                break;
            case 2:
                sortorder = " FLEXIBLE_COL_1 ";
                break;
            case 3:
                sortorder = " SL.USER_NAME ";
                break;
            case 4:
                sortorder = " I.DNS_SERVER1 ";
                break;
            case 5:
                sortorder = " I.WINS_SERVER1 ";
                break;
            case 6:
                sortorder = " I.MAC_ADDR1 ";
                break;
            case 7:
                sortorder = " I.GATEWAY1 ";
                break;
            default:
                sortorder = " FLEXIBLE_COL_2 ";
                break;
            }
        } else {
            switch (column) {
            case 0:
                sortorder = " FLEXIBLE_COL_2 ";
                break;
            case 1:
                // The default view sorts column 1 by ONLINE_STATUS with no table prefix, where
                // views 1 to 4 use SA.STATUS.
                sortorder = " ONLINE_STATUS ";
                break;
            case 2:
                sortorder = " FLEXIBLE_COL_1 ";
                break;
            case 3:
                sortorder = " SA.LAST_UPDATE_TIME ";
                break;
            case 4:
                sortorder = " VIRUS_DEF ";
                break;
            case 5:
                sortorder = " SA.PROFILE_SERIAL_NO ";
                break;
            case 6:
                sortorder = " SA.LAST_SCAN_TIME ";
                break;
            case 7:
                sortorder = " SA.AP_ONOFF ";
                break;
            case 8:
                sortorder = " SA.FIREWALL_ONOFF ";
                break;
            case 9:
                sortorder = " SA.REBOOT_REQUIRED ";
                break;
            default:
                sortorder = " SA.STATUS ";
                break;
            }
        }
        return sortorder;
    }


    /**
     * Joins the agent ids into one ID_LIST parameter and runs query 606 from offset 0 with count
     * -1; a null or empty list returns an empty table without a query.
     */
    private static SemTable getAgentContent(List<String> agentIds) throws ConsoleException {
        if (agentIds == null || agentIds.size() < 1) {
            return new SemTable();
        }
        StringBuilder buf = new StringBuilder();
        for(int i = 0; i < agentIds.size(); i++) {
            // Each id is preceded by a comma and the first comma is cut off below, so ids a, b, c
            // become a,b,c.
            buf.append("," + agentIds.get(i));
        }
        RpcData rpc = new RpcData();
        Utility.addSqlParameterToRpcData(rpc, "ID_LIST", buf.substring(1));
        return GUIManager.getSemTable(606, rpc, 0, -1, true);
    }


    /**
     * Looks up agent content for every queued view in batches of QUERY_ID_BATCH ids and hands each
     * content row to every view whose agent id matches. Rows are matched by id, not by position,
     * so content rows may arrive in any order, and several rows per agent, one per pattern type,
     * each update the same object.
     */
    private static void setAgentContent(List<ProtectionView> listAgentObject)
      throws ConsoleException {
        List<String> agentIds = new ArrayList<String>();
        ListIterator<ProtectionView> agentIterator = listAgentObject.listIterator();
        while(agentIterator.hasNext()){
            agentIds.add(agentIterator.next().getAgentId());
        }

        int size = listAgentObject.size();
        int start = 0;
        // With 450 queued views this sends 3 queries, for 200, 200 and 50 ids; with none, no query
        // is sent.
        int bnum = size / QUERY_ID_BATCH + ((size % QUERY_ID_BATCH == 0) ? 0 : 1);
        for (int i = 0; i < bnum; i++) {
            int count = (i == (bnum - 1)) ? (size - i*QUERY_ID_BATCH) : QUERY_ID_BATCH;
            SemTable agentContent = getAgentContent(agentIds.subList(start, start + count));
            int rowCount = agentContent.getSemTableRowCount();
            // 0:AgentId 1:Pattern_Type 2: Version
            // 3:fw_onoff 4:cids_onoff 5:major_version 6:minor_version
            for(int j = 0; j < rowCount; j++) {
                SemTableRow row = agentContent.getSemTableRow(j);
                // Column 0 is the agent id used for matching, column 1 the pattern type and column
                // 2 the version stored.
                String agentId = row.getSemTableValue(0).getValue();
                String patternType = row.getSemTableValue(1).getValue();
                String version = row.getSemTableValue(2).getValue();
                // Every queued view is checked, not only those in the current batch, so an agent
                // id queued twice updates both views.
                for(int k = 0; k < listAgentObject.size(); k++){
                    if(agentId.equals(listAgentObject.get(k).getAgentId())){
                        updateEachAgent(listAgentObject.get(k).getCt(), row, patternType, version);
                    }
                }
            }
            start += count;
        }
    }

    /**
     * Stores the version in the definition field chosen by the pattern type; unknown types change
     * nothing.
     */
    private static void updateEachAgent(ClientTechnology co, SemTableRow row, String patternType, String version){
        if(patternType.equals("DEUCE_SIG")) {
            String fwOnOff = row.getSemTableValue(3).getValue();
            String cidsOnOff = row.getSemTableValue(4).getValue();
            String majorVersion = row.getSemTableValue(5).getValue();
            String minorVersion = row.getSemTableValue(6).getValue();
            // The DEUCE_SIG version is stored only when IdsUtility.isIPSInstalled accepts the
            // row's major and minor version and its firewall and intrusion on/off columns.
            if (IdsUtility.isIPSInstalled(majorVersion, minorVersion, fwOnOff, cidsOnOff)) {
                co.setIpsDef(version);
            }
        }else if (patternType.equals("SYKNAPPS_CAL")) {
            co.setSyKnCalDef(version);
        }else if (patternType.equals("SYKNAPPS_WHITELIST")) {
            co.setSyKnWlDef(version);
        }else if (patternType.equals("BASH_CONTENT")) {
            co.setBashDef(version);
        }else if (patternType.equals("SYMANTEC_WHITELIST")) {
            co.setMrCleanDef(version);
        }else if (patternType.equals("ADVML_AV")) {
            co.setAdvmlAVDef(version);
        }else if (patternType.equals("EDR_DEFS")){
            co.setEDRDef(version);
        }else if (patternType.equals("WTR_DEFS")){
            co.setWtrDef(version);
        }else if(patternType.equals("TDAD_CONTENT")){
            co.setTdadDef(version);
        }
    }
}
