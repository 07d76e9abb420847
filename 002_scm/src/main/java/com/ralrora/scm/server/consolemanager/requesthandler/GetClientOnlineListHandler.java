/*
 * Answers a console request for the online status of a list of clients, returning one name/value
 * pair per client whose value is a status digit. handleRequest decodes the RpcData payload and
 * hands it to queryClientStatus, which groups the request's "<id>_<ATTR>" pairs into ClientInfo
 * objects and collects their computer ids. filterAgent then reads matching SEM_AGENT rows and,
 * through setStatus, rates each client against the request's site and server, moving resolved
 * clients from the pending list into the result. filterComputerModeForOnlineUserMode then turns
 * some online user-mode clients back to offline, and processRemainings adds the clients that no
 * agent row matched. These steps share the handler's instance fields and must run in that order.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.rpc.NameValuePair;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.TimeCounter;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.logging.Level;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Handles <code>GetClientOnlineList</code> requests.
 * 
 */
public class GetClientOnlineListHandler implements Handler {
    /**
     * Status digits written into each client's pair value. filterAgent assigns 1 when the agent's
     * last site and server equal the request's SITE_ID and SERVER_ID, 2 when only the site
     * matches, and 3 when the site differs. 0 is the starting value and also the value given to
     * overridden user-mode clients.
     */
    public static final int STATUS_OFFLINE = 0;
    public static final int STATUS_ONLINE = 1;
    public static final int STATUS_ONLINE_REMOTESERVER = 2;
    public static final int STATUS_ONLINE_REMOTESITE = 3;

    /**
     * @see Handler#handleRequest(RequestData, ConsoleSession, Document)
     */
    public void handleRequest(RequestData rq, ConsoleSession cs, Document response) {
        ServerLogger.debugThread(Level.WARNING, "GetClientOnlineListHandler>> handleRequest: Begin..");
        TimeCounter tc = new TimeCounter();

        // Get <Response> element
        NodeList nodeList = response.getElementsByTagName("Response");
        // Assumes the response document already holds a <Response> element; otherwise item(0) is
        // null and the attribute calls below fail.
        Element responseElement = (Element) nodeList.item(0);

        // Get content from request
        byte[] content = (byte[]) rq.get("Content");
        // A request without a Content entry gets its own error code and no <Content> child.
        if (content == null) { // Return with missing content error
            responseElement.setAttribute("ResponseCode", String.valueOf(302710817));
            return;
        }

        int nIndex = -1;
        try {
            String strContent = new String(content, "UTF-8");
            // Only a payload whose UTF-8 text contains "RpcData" is parsed and queried; otherwise
            // clientStatus stays null and the handler still reports code 0.
            nIndex = strContent.indexOf("RpcData");
        } catch (UnsupportedEncodingException e1) {
            // cannot handle
            responseElement.setAttribute("ResponseCode", String.valueOf(302776354));
            ServerLogger.log(Level.SEVERE, "GetClientOnlineListHandler>> Fail to cast RpcData");
            return;
        }

        // Cast XML content into RpcData object
        String clientStatus = null;
        try {
            if (nIndex >= 0) {
                // Parse failures, a payload of another schema type (ClassCastException) and any
                // database error from queryClientStatus all end in the Throwable catch below.
                RpcData clientPackageLicenseInfo = (RpcData) AbstractSchema.readXML(content);
                clientStatus = queryClientStatus(clientPackageLicenseInfo);
            }
        } catch (Throwable t) {
            ServerLogger.debugThread(Level.WARNING, "GetClientOnlineListHandler>> handleRequest: Error...");
            ServerLogger.debugThread(t);
            ServerLogger.log(t);
            responseElement.setAttribute("ResponseCode", String.valueOf(268500993));
            return;
        }

        // Everything's fine. Set response code to 0 (no error).
        responseElement.setAttribute("ResponseCode", String.valueOf(0));

        // Create <Content> element and append client's status info
        Element contentElement = response.createElement("Content");
        // clientStatus is the serialized RpcData built by queryClientStatus, carried as text
        // inside <Content>.
        Text textNode = response.createTextNode(clientStatus);
        contentElement.appendChild(textNode);
        responseElement.appendChild(contentElement);

        ServerLogger.debugThread(Level.WARNING, "GetClientOnlineListHandler>> handleRequest: Done! " + tc.toStringEx2(true));
    }

    /**
     * Working state shared by setStatus, processRemainings and the two filter methods: the pending
     * clients not yet matched by an agent row, the result pairs, the online user-mode clients
     * keyed by client id, and their quoted, comma-joined hardware keys. queryClientStatus replaces
     * only the pending list on each call; the other three are created with the handler.
     */
    ArrayList<ClientInfo> listClientIdToClientInfos = null;
    RpcData rtData = new RpcData();
    Hashtable<String, ClientInfo> tableOnlineUserModeClients = new Hashtable<String, ClientInfo>();
    StringBuffer hardware_keys = new StringBuffer();

    /**
     * Applies one SEM_AGENT row to each pending client on computerId. A non-empty client_id sets
     * the status only on the client with that id; an empty or null one sets it on clients in
     * group_id. Every client on that computer, whether updated or not, is removed from the pending
     * list and its pair is appended to rtData, so later rows for the same computer find nothing.
     * Example: with pending [A on X, B on Y, C on X] and a row for X with client A, A gets the
     * status, A and C move out (C stays 0), and B stays pending.
     */
    private void setStatus(String computerId, String client_id, String group_id, int status) {
        if (listClientIdToClientInfos == null || listClientIdToClientInfos.size() < 1)
            return;
        // The index advances only when nothing was removed, because remove(i) shifts the next
        // element into slot i.
        for (int i = 0; i < listClientIdToClientInfos.size();)
        {
            ClientInfo client = listClientIdToClientInfos.get(i);
            if (client.isSameComputer(computerId))
            {
                client_id = (client_id == null) ? "" : client_id.trim();
                if (client_id.length() > 0) {
                    if (client.isSameClient(client_id)) {
                        client.setStatus(status);
                    }
                }
                else
                {
                    if (client.isSameGroup(group_id)) {
                        client.setStatus(status);
                    }
                }
                // A user-mode client (policy mode "0") that became online through a group match is
                // recorded for filterComputerModeForOnlineUserMode; its hardware key is quoted and
                // comma-joined, e.g. 'K1','K2'.
                if (client.isUserMode() && client_id.length() <= 0) {
                    if (client.getStatus() == STATUS_ONLINE || client.getStatus() == STATUS_ONLINE_REMOTESERVER || client.getStatus() == STATUS_ONLINE_REMOTESITE) {
                        tableOnlineUserModeClients.put(client.getId(), client);
                        if (hardware_keys.length() > 0)
                        {
                            hardware_keys.append(",");
                        }
                        hardware_keys.append("'");
                        hardware_keys.append(client.hardwareKey);
                        hardware_keys.append("'");
                    }
                }
                listClientIdToClientInfos.remove(i);
                rtData.addNameValuePair(client.getPair());
            }
            else
            {
                i++;
            }
        }
    }

    /**
     * Adds the pairs of the remaining ClientInfo to the result.
     */
    private void processRemainings() {
        if (listClientIdToClientInfos == null || listClientIdToClientInfos.size() < 1)
            return;
        // Runs after both filters, so the clients left here had no matching SEM_AGENT row and keep
        // the status 0 set by the ClientInfo constructor.
        for (int i = 0; i < listClientIdToClientInfos.size(); i++)
        {
            ClientInfo client = listClientIdToClientInfos.get(i);
            rtData.addNameValuePair(client.getPair());
        }
    }

    /**
     * Queries the client status and returns an XML containing the result.
     *
     * @param clientList information to be used in querying client
     * status
     * @return an XML containing the formatted client's status
     */
    private String queryClientStatus(RpcData clientList) throws Throwable
    {
        TimeCounter tc = new TimeCounter();
        TimeCounter tc_ = new TimeCounter();

        String domain_id = null;
        String site_id = null;
        String server_id = null;

        // The list keeps request order for processRemainings, while table finds the ClientInfo for
        // an id as its attributes arrive in any order.
        listClientIdToClientInfos = new ArrayList<ClientInfo>(clientList.getNameValuePairCount());
        Hashtable<String, ClientInfo> table = new Hashtable<String, ClientInfo>(clientList.getNameValuePairCount());
        ArrayList<String> computerIds = new ArrayList<String>();

        for (int i = 0; i < clientList.getNameValuePairCount(); ++i) {
            NameValuePair pair = clientList.getNameValuePair(i);
            String o = pair.getName();
            String value = pair.getOptValue();
            // The three scope keys are matched ignoring case; every other name must have the form
            // "<clientId>_<ATTR>".
            if (o.equalsIgnoreCase("SITE_ID")) {
                site_id = value;
            } else if (o.equalsIgnoreCase("SERVER_ID")) {
                server_id = value;
            } else if (o.equalsIgnoreCase("DOMAIN_ID")) {
                domain_id = value;
            } else {
                // The id ends at the first underscore, so "C7_COMPUTERID" gives id "C7" and
                // attribute "COMPUTERID". A name with no underscore, or with one at position 0,
                // stops parsing and returns rtData as it stands, without any query.
                int index = o.indexOf("_");
                if (index <= 0)
                    return rtData.getString();
                String id = o.substring(0, index);
                ClientInfo client = table.get(id);
                if (client == null) {
                    client = new ClientInfo(id);
                    listClientIdToClientInfos.add(client);
                    table.put(id, client);
                }
                // Attribute names are compared case-sensitively; an unknown attribute is ignored,
                // but its client stays registered.
                String attr = o.substring(index + 1);
                if (attr.equals("COMPUTERID")) {
                    client.computerId = value;
                    // Each COMPUTERID pair adds one entry, so clients that share a computer bind
                    // the same value more than once in filterAgent's IN list.
                    computerIds.add(value);
                } else if (attr.equals("USERNAME")) {
                    client.userName = value;
                } else if (attr.equals("USERDOMAINNAME")) {
                    client.userDomainName = value;
                } else if (attr.equals("POLICYMODE")) {
                    client.policyMode = value;
                } else if (attr.equals("HARDWAREKEY")) {
                    client.hardwareKey = value;
                } else if (attr.equals("GROUPID")) {
                    client.groupId = value;
                }
            }
        }
        ServerLogger.debugThread(Level.WARNING, "GetClientOnlineListHandler>> queryClientStatus: prepared data.  " + tc.toStringEx2(true));
        // With no computer id there is nothing to look up, so no connection is opened and no
        // client pairs are appended.
        if (computerIds.size() < 1)
            return rtData.getString();

        Connection conn = null;
        try {
            conn = DatabaseUtilities.getDefaultDatabaseConnection();

            tc.start();
            filterAgent(conn, domain_id, computerIds, server_id, site_id);
            ServerLogger.debugThread(Level.WARNING, "GetClientOnlineListHandler>> queryClientStatus: filterAgent.  " + tc.toStringEx2(true));

            tc.start();
            // Must follow filterAgent, because it reads the table and the hardware key list that
            // setStatus fills.
            filterComputerModeForOnlineUserMode(conn, domain_id, hardware_keys.toString());
            ServerLogger.debugThread(Level.WARNING, "GetClientOnlineListHandler>> queryClientStatus: filterComputerModeForOnlineUserMode.  " + tc.toStringEx2(true));
        } finally {
            // Closes the connection even when either filter throws; the Throwable then propagates
            // to handleRequest.
            DatabaseUtilities.closeConnection(conn);
        }

        tc.start();
        processRemainings();
        ServerLogger.debugThread(Level.WARNING, "GetClientOnlineListHandler>> queryClientStatus: processRemainings.  " + tc.toStringEx2(true));

        ServerLogger.debugThread(Level.WARNING, "GetClientOnlineListHandler>> queryClientStatus: Done! " + tc_.toStringEx2(true));

        return rtData.getString();
    }

    /**
     * One client from the request: the attributes parsed from its "<id>_<ATTR>" pairs, plus the
     * result pair whose name is the client id and whose value is its status digit, kept in step by
     * setStatus.
     */
    static class ClientInfo {
        public String computerId = null;
        public String userName = null;
        public String userDomainName = null;
        public String policyMode = null;
        public String hardwareKey = null;
        public String groupId = null;

        private String clientId = null;
        private NameValuePair pair = null;
        private int status = STATUS_OFFLINE;

        public String getId()
        {
            return clientId;
        }

        public NameValuePair getPair()
        {
            return pair;
        }

        public ClientInfo(String id)
        {
            clientId = id;
            pair = new NameValuePair();
            pair.setName(id);
            pair.setOptValue(String.valueOf(STATUS_OFFLINE));
        }

        public boolean isUserMode()
        {
            // Policy mode "0" marks user mode; null or any other value counts as not user mode,
            // matching the POLICY_MODE 0/1 split in the SEM_CLIENT query.
            return (policyMode != null && policyMode.equals("0"));
        }

        public boolean isSameComputer(String id)
        {
            // The argument must be non-null; a client with no COMPUTERID never matches.
            return id.equals(computerId);
        }

        public boolean isSameGroup(String groupId)
        {
            return (groupId == null) ? false : groupId.equals(this.groupId);
        }

        public boolean isSameClient(String clientId)
        {
            return (clientId == null) ? false : clientId.equals(this.clientId);
        }

        public boolean isSameLogin(String userName, String domainName)
        {
            // Compares ignoring case; both arguments must be non-null.
            return (userName.equalsIgnoreCase(this.userName) && domainName.equalsIgnoreCase(this.userDomainName));
        }

        public void setStatus(int status)
        {
            this.status = status;
            // Keeps the result pair's value in step with the status field, e.g. status 2 makes the
            // value "2".
            pair.setOptValue(String.valueOf(status));
        }

        public int getStatus()
        {
            return status;
        }
    }

    /**
     * Filter with SEM_AGENT
     * 
     * @param conn
     * @param domain_id
     * @param computerIds
     * @param server_id
     * @param site_id
     * @throws Throwable 
     */
    private void filterAgent(Connection conn, String domain_id, ArrayList<String> computerIds, String server_id, String site_id) throws Throwable
    {
        if (listClientIdToClientInfos == null || listClientIdToClientInfos.size() < 1)
            return;
        TimeCounter tc = new TimeCounter();

        int computerIdsListSize = computerIds.size();

        // One bind placeholder for each collected computer id.
        String inClauseStmt = DatabaseUtilities.getINClauseQuestionStringForPreparedStatement(computerIdsListSize);

        String sql = "SELECT " +
                "COMPUTER_ID, " +
                "GROUP_ID, " +
                "CURRENT_CLIENT_ID, " +
                "LAST_SERVER_ID, " +
                "LAST_SITE_ID " +
                "FROM SEM_AGENT " +
                "WHERE DELETED = ? and " +
                "DOMAIN_ID = ? and " +
                "STATUS = 1 and " +
                "COMPUTER_ID " +
                "IN ( " + inClauseStmt + " )";
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            ps = conn.prepareStatement(sql);
            // Only agents that are not deleted (0), belong to the request's domain and have STATUS
            // 1 are returned; a client whose computer has no such row stays pending.
            ps.setInt(1, 0);
            ps.setString(2, domain_id);
            // Parameters 1 and 2 are already taken, so computer id i binds at index i + 3.
            for (int i = 0; i < computerIdsListSize; i++) {
                ps.setString(i + 3, computerIds.get(i));
            }

            rs = ps.executeQuery();
            ServerLogger.debugThread(Level.WARNING, "GetClientOnlineListHandler>> filterAgent: query " + tc.toStringEx2(true));
            tc.start();
            // Do while rs has a row
            while (rs.next())
            {
                String computerId = rs.getString(1);
                String group_id = rs.getString(2);
                String client_id = rs.getString(3);
                String lastServerId = rs.getString(4);
                String lastSiteId = rs.getString(5);

                // Example: for request site S1 and server V1, a row with LAST_SITE_ID S1 and
                // LAST_SERVER_ID V2 gives STATUS_ONLINE_REMOTESERVER, and a row with site S2 gives
                // STATUS_ONLINE_REMOTESITE whatever its server.
                if (lastSiteId.equals(site_id))
                {
                    if (lastServerId.equals(server_id)) // online
                    {
                        setStatus(computerId, client_id, group_id, GetClientOnlineListHandler.STATUS_ONLINE);
                    } else { // online remote
                        setStatus(computerId, client_id, group_id, GetClientOnlineListHandler.STATUS_ONLINE_REMOTESERVER);
                    }
                }
                else // online remote site
                {
                    setStatus(computerId, client_id, group_id, GetClientOnlineListHandler.STATUS_ONLINE_REMOTESITE);
                }
            }
            ServerLogger.debugThread(Level.WARNING, "GetClientOnlineListHandler>> filterAgent: processed " + tc.toStringEx2(true));

        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(ps);
        }
    }

    /**
     * Filter remaining with SEM_CLIENT for user mode agent.
     * 
     */
    private void filterComputerModeForOnlineUserMode(Connection conn, String domain_id, String hardware_keys) throws Throwable {
        // Skips the query when setStatus recorded no online user-mode client.
        if (hardware_keys == null || hardware_keys.length() < 1)
            return;
        if (tableOnlineUserModeClients == null || tableOnlineUserModeClients.size() < 1)
            return;
        TimeCounter tc = new TimeCounter();

        PreparedStatement s = null;
        ResultSet rs = null;

        try {
            // Selects the domain's user-mode clients (POLICY_MODE 0) that share hardware key and
            // group with a non-deleted computer-mode client (POLICY_MODE 1) of the same domain.
            String sqlPrep = "SELECT A.CLIENT_ID FROM SEM_CLIENT A WHERE A.DELETED = ?  and A.DOMAIN_ID = ?  and A.POLICY_MODE= ? and " +
                    "Exists " +
                    "(SELECT 1 FROM SEM_CLIENT B WHERE B.DELETED = ?  and B.DOMAIN_ID = ?  and B.HARDWARE_KEY =A.HARDWARE_KEY and B.POLICY_MODE= ?  AND B.GROUP_ID=A.GROUP_ID)";
            s = conn.prepareStatement(sqlPrep);

            // Parameters in order: A.DELETED 0, A.DOMAIN_ID, A.POLICY_MODE 0, B.DELETED 0,
            // B.DOMAIN_ID, B.POLICY_MODE 1.
            s.setInt(1, 0);
            s.setString(2, domain_id);
            s.setInt(3, 0);
            s.setInt(4, 0);
            s.setString(5, domain_id);
            s.setInt(6, 1);
            s.setEscapeProcessing(true);
            rs = s.executeQuery();
            ServerLogger.debugThread(Level.WARNING, "GetClientOnlineListHandler>> filterComputerModeForOnlineUserMode: query " + tc.toStringEx2(true));
            tc.start();
            while (rs.next()) {
                String clientId = rs.getString(1);
                // Rows for clients outside this request, or not online in user mode, are skipped.
                // A matched client is set back to STATUS_OFFLINE and removed, so a duplicate row
                // does nothing.
                ClientInfo client = tableOnlineUserModeClients.get(clientId);
                if (client == null)
                    continue;
                client.setStatus(GetClientOnlineListHandler.STATUS_OFFLINE);
                tableOnlineUserModeClients.remove(clientId);
            }
            ServerLogger.debugThread(Level.WARNING, "GetClientOnlineListHandler>> filterComputerModeForOnlineUserMode: processed " + tc.toStringEx2(true));

        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(s);
        }
    }
}
