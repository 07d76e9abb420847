/*
 * Reports the online status of clients listed in an RpcData request. handleRequest parses the
 * Content bytes and passes them to queryClientStatus. That method groups name/value pairs by their
 * id prefix into ClientInfo objects and builds a quoted computer id list. On one database
 * connection, filterAgent then matches SEM_AGENT rows, and setStatus moves each matched client
 * into the result RpcData. Next, filterComputerModeForOnlineUserMode sets offline those online
 * user-mode clients whose hardware also has a computer-mode client in the same group, and
 * processRemainings appends unmatched clients. These steps share state through four instance
 * fields. Only listClientIdToClientInfos is replaced per query, so the order of the three steps
 * matters.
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
 * Handler class to process get client online list request.
 * 
 */

public class GetClientOnlineListHandler implements Handler {

    /**
     * Creates new GetClientOnlineListHandler.
     */
    public GetClientOnlineListHandler() {
    }

    // client is offline
    public final static int STATUS_OFFLINE = 0;

    // client is online and connected to the server it last talked to
    public final static int STATUS_ONLINE = 1;

    // client is online but connected to diff server than it
    // last talked to in the same site
    public final static int STATUS_ONLINE_REMOTESERVER = 2;

    // client is online but connected to diff server in
    // diff site than the one it last talked to
    public final static int STATUS_ONLINE_REMOTESITE = 3;

    /**
     * Handles get client online list request and sends response in XML format.
     * 
     * @param requestData
     *            The request data.
     * @param consoleSession
     *            The session associated with the user.
     * @param outDocument
     *            The response document through which response will be sent.
     */
    public void handleRequest(RequestData requestData, ConsoleSession consoleSession, Document outDocument) {

        ServerLogger.debugThread(Level.WARNING,"GetClientOnlineListHandler>> handleRequest: Begin..");

        // Started at construction, so the final log covers parsing, the queries and building the
        // response.
        TimeCounter timeC = new TimeCounter();
        /* Put error code to the response code attribute */
        NodeList nodeList = outDocument.getElementsByTagName("Response");
        Element rootElement = (Element) nodeList.item(0);

        // The request body arrives as raw bytes under Content. A missing body gets a fixed error
        // code.
        byte[] contentString = (byte[]) requestData.get("Content");

        if (contentString == null) {
            rootElement.setAttribute("ResponseCode", String.valueOf(302710817));

            return;
        }

        String resultXmlStr = null;
        int nIndex = -1;

        try {
            // The bytes are decoded only to look for the text RpcData. The raw bytes themselves
            // are then parsed as XML.
            nIndex = new String(contentString, "UTF-8").indexOf("RpcData");
        } catch (UnsupportedEncodingException e1) {
            rootElement.setAttribute("ResponseCode", String.valueOf(302776354));
            ServerLogger.log(Level.SEVERE,"GetClientOnlineListHandler>> Fail to cast RpcData");
            return;
        }

        // When RpcData does not appear, no query runs and resultXmlStr stays null, yet the
        // response still carries code 0.
        if (nIndex >= 0) {
            // Any Throwable from parsing or from the database work, errors included, is logged and
            // mapped to one fixed code.
            try {
                RpcData paramData = (RpcData) AbstractSchema.readXML(contentString);
                resultXmlStr = queryClientStatus(paramData);
            } catch (Throwable ex) {
                ServerLogger.debugThread(Level.WARNING,"GetClientOnlineListHandler>> handleRequest: Error...");
                ServerLogger.debugThread(ex);
                ServerLogger.log(ex);
                rootElement.setAttribute("ResponseCode", String.valueOf(268500993));

                return;
            }
        }

        // The serialized RpcData is placed as a text node, so its XML is escaped inside Content
        // instead of being nested as elements.
        rootElement.setAttribute("ResponseCode", String.valueOf(0));

        Element contentElement = outDocument.createElement("Content");
        Text text = outDocument.createTextNode(resultXmlStr);
        contentElement.appendChild(text);

        rootElement.appendChild(contentElement);

        ServerLogger.debugThread(Level.WARNING,"GetClientOnlineListHandler>> handleRequest: Done! " + timeC.toStringEx2(true));
    }

    /**
     * Clients not yet matched, kept in request order. setStatus removes matched clients, and
     * processRemainings appends whatever is left.
     */
    ArrayList<ClientInfo> listClientIdToClientInfos = null;
    /**
     * Result built up during a query. Unless parsing stops early, each parsed client is added to
     * it once, either by setStatus or by processRemainings.
     */
    RpcData rtData = new RpcData();
    /**
     * Online user-mode clients recorded by setStatus, keyed by client id.
     * filterComputerModeForOnlineUserMode looks them up here and removes them.
     */
    Hashtable<String, ClientInfo> tableOnlineUserModeClients = new Hashtable<String, ClientInfo>();
    /**
     * Quoted, comma-separated hardware keys of those clients. The second filter returns early when
     * this is empty.
     */
    StringBuffer hardware_keys = new StringBuffer();

    /**
     * Sets the status of the listed clients on the given computer, moves them from the list to the result and
     * remembers online user mode clients.
     * 
     * @param computerId
     * @param client_id
     * @param group_id
     * @param status
     */
    private void setStatus(String computerId, String client_id, String group_id, int status) {

        // There is nothing to match once every listed client has been moved to the result.
        if (listClientIdToClientInfos == null || listClientIdToClientInfos.size() < 1) {
            return;
        }

        ClientInfo client = null;
        int i = 0;

        // The index advances only when a client is kept, because remove(i) shifts the next client
        // into slot i.
        while (i < listClientIdToClientInfos.size()) {
            client = listClientIdToClientInfos.get(i);

            if (client.isSameComputer(computerId)) {
                // A blank client id from the agent row makes matching fall back to the group.
                // Otherwise, only the client with that id on this computer gets the status.
                if (client_id == null) {
                    client_id = "";
                } else {
                    client_id = client_id.trim();
                }

                if (client_id.length() > 0) {
                    if (client.isSameClient(client_id)) {
                        client.setStatus(status);
                    }

                } else {
                    if (client.isSameGroup(group_id)) {
                        client.setStatus(status);
                    }
                }

                // A client can be recorded as online user mode only when the client id is blank.
                // Its hardware key is then quoted and added, so two such clients give 'K1','K2'.
                if (client.isUserMode() && (client_id.length() <= 0) && ((client.getStatus() == STATUS_ONLINE) || (client.getStatus() == STATUS_ONLINE_REMOTESERVER) ||
                        (client.getStatus() == STATUS_ONLINE_REMOTESITE))) {
                    // usermode
                    tableOnlineUserModeClients.put(client.getId(), client);
                    if (hardware_keys.length() > 0) {
                        hardware_keys.append(",");
                    }
                    hardware_keys.append("'");
                    hardware_keys.append(client.hardwareKey);
                    hardware_keys.append("'");
                }

                // Every client on the computer leaves the list and joins the result, even when
                // neither the client id nor the group matched and its status was not set here.
                listClientIdToClientInfos.remove(i);
                rtData.addNameValuePair(client.getPair());
            } else {
                i++;
            }
        }

    }

    /**
     * For the remaining clients, the default status is offline.
     */
    private void processRemainings() {
        if (listClientIdToClientInfos == null || listClientIdToClientInfos.size() < 1) {
            return;
        }

        ClientInfo client = null;
        int i = 0;
        // Clients that no agent row matched are appended with whatever status their ClientInfo
        // already holds.
        for (i = 0; i < listClientIdToClientInfos.size(); i++) {
            client = listClientIdToClientInfos.get(i);
            rtData.addNameValuePair(client.getPair());
        }

    }

    /**
     * Parses the request pairs into clients, runs the two filters and returns the serialized
     * result. A pair name is either SITE_ID, SERVER_ID or DOMAIN_ID in any case, or <id>_<ATTR>.
     * For example, 7_COMPUTERID and 7_USERNAME both fill the client with id 7.
     */
    private String queryClientStatus(RpcData inData) throws Throwable {
        TimeCounter tc = new TimeCounter();
        TimeCounter tc1= new TimeCounter();

        String domain_id = null;
        String site_id = null;
        String server_id = null;

        // The list keeps request order for the result, while the table finds an existing client by
        // id, so repeated ids share one ClientInfo.
        listClientIdToClientInfos = new ArrayList<ClientInfo>(inData.getNameValuePairCount());
        Hashtable<String, ClientInfo> table = new Hashtable<String, ClientInfo>(inData.getNameValuePairCount());

        NameValuePair pair = null;
        String name = null;
        String value = null;
        int i;
        int index;
        StringBuffer bufferComputerIds = new StringBuffer();
        ClientInfo client = null;
        String id;
        String attr;

        for (i = 0; i < inData.getNameValuePairCount(); i++) {
            pair = inData.getNameValuePair(i);

            name = pair.getName();
            value = pair.getOptValue();

            if (name.equalsIgnoreCase("SITE_ID")) {
                site_id = value;
            }

            else if (name.equalsIgnoreCase("SERVER_ID")) {
                server_id = value;
            }

            else if (name.equalsIgnoreCase("DOMAIN_ID")) {
                domain_id = value;
            }

            else {
                // The id ends at the first underscore. So 7_USER_X gives id 7 and attribute
                // USER_X, which matches no known attribute and is ignored.
                index = name.indexOf("_");

                // A name with no underscore, or one that starts with an underscore, stops parsing
                // at once. The result is returned as it stands, with no database query.
                if (index <= 0) {
                    return rtData.getString();
                }

                id = name.substring(0, index);

                client = (ClientInfo) table.get(id);

                if (client == null) {
                    client = new ClientInfo(id);

                    listClientIdToClientInfos.add(client);
                    table.put(id, client);
                }

                attr = name.substring(index + 1);

                if (attr.equals("COMPUTERID")) {
                    client.computerId = value;

                    // computer ids for the SQL IN list, quotes escaped /////////////////////
                    if (bufferComputerIds.length() > 0) {
                        bufferComputerIds.append(",");
                    }
                    bufferComputerIds.append("'");
                    // Quotes are doubled because the list is spliced into the SQL text, so B'C
                    // becomes 'B''C'. A null value appends the text null between the quotes.
                    bufferComputerIds.append(value == null ? null : value.replace("'", "''"));
                    bufferComputerIds.append("'");
                    //////////////////////////////////////////////////////////////////////////
                }

                else if (attr.equals("USERNAME")) {
                    client.userName = value;
                }

                else if (attr.equals("USERDOMAINNAME")) {
                    client.userDomainName = value;
                }

                else if (attr.equals("POLICYMODE")) {
                    client.policyMode = value;
                }

                else if (attr.equals("HARDWAREKEY")) {
                    client.hardwareKey = value;
                }

                else if (attr.equals("GROUPID")) {
                    client.groupId = value;
                }
            }
        }

        ServerLogger.debugThread(Level.WARNING,"GetClientOnlineListHandler>> queryClientStatus: prepared data.  " + tc1.toStringEx2(true));
        
        String computer_ids = bufferComputerIds.toString();
        // With no computer ids, no agent can match, so the result is returned without opening a
        // connection.
        if (computer_ids == null || computer_ids.length() < 1) {
            return rtData.getString();
        }

        Connection conn = null;
        try {
            // Both filters share one connection, which the finally block closes even if a query
            // fails.
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            
            tc1.start();
            // filterAgent must run first, because its setStatus calls fill the user-mode table and
            // hardware_keys that the next filter depends on.
            filterAgent(conn, domain_id, computer_ids, server_id, site_id);
            ServerLogger.debugThread(Level.WARNING,"GetClientOnlineListHandler>> queryClientStatus: filterAgent.  " + tc1.toStringEx2(true));

            
            tc1.start();
            filterComputerModeForOnlineUserMode(conn, domain_id, hardware_keys.toString());
            ServerLogger.debugThread(Level.WARNING,"GetClientOnlineListHandler>> queryClientStatus: filterComputerModeForOnlineUserMode.  " + tc1.toStringEx2(true));
            
        } finally {
            DatabaseUtilities.closeConnection(conn);
        }
        
        tc1.start();
        // Runs after both filters, once the connection is closed, to append the clients that no
        // agent row matched.
        processRemainings();
        ServerLogger.debugThread(Level.WARNING,"GetClientOnlineListHandler>> queryClientStatus: processRemainings.  " + tc1.toStringEx2(true));

        ServerLogger.debugThread(Level.WARNING,"GetClientOnlineListHandler>> queryClientStatus: Done! " + tc.toStringEx2(true));
        return rtData.getString();
    }

    /**
     * Sets the status of the clients whose computers have an active agent, depending on the server and site the
     * agent last talked to.
     * 
     * @param conn
     * @param domain_id
     * @param computer_ids
     * @param server_id
     * @param site_id
     * @throws Throwable
     */
    private void filterAgent(Connection conn, String domain_id, String computer_ids, String server_id, String site_id) throws Throwable {
        if (listClientIdToClientInfos == null || listClientIdToClientInfos.size() < 1) {
            return;
        }

        final String sql;

        // Reads only active agent rows (STATUS 1, not deleted) in the domain whose computer is in
        // the request list. The domain is bound as a parameter, while the id list is written into
        // the SQL text.
        sql = "SELECT COMPUTER_ID, GROUP_ID, CURRENT_CLIENT_ID, LAST_SERVER_ID, LAST_SITE_ID " + "FROM SEM_AGENT " + "WHERE DELETED = 0 " + "and DOMAIN_ID = ?"
                + " and STATUS = " + 1 + " and COMPUTER_ID IN (" + computer_ids + ")";

        PreparedStatement statement = null;
        ResultSet rs = null;

        String computerId;
        String group_id;
        String client_id;
        String lastServerId;
        String lastSiteId;
        TimeCounter tc = new TimeCounter();
        try {
            statement = conn.prepareStatement(sql);
            statement.setString(1, domain_id);
            rs = statement.executeQuery();
            ServerLogger.debugThread(Level.WARNING,"GetClientOnlineListHandler>> filterAgent: query " + tc.toStringEx2(true));
            tc.start();
            
            while (rs.next()) {
                computerId = rs.getString(1);
                group_id = rs.getString(2);
                client_id = rs.getString(3);
                lastServerId = rs.getString(4);
                lastSiteId = rs.getString(5);

                // The site decides first. A different site gives 3 whatever the server, while the
                // same site gives 1 when the server also matches and 2 otherwise. For example,
                // request site S1 with server A against a row with S1 and B gives 2.
                if (lastSiteId.equals(site_id)) {
                    if (lastServerId.equals(server_id)) {
                        setStatus(computerId, client_id, group_id, STATUS_ONLINE);
                    } else {
                        setStatus(computerId, client_id, group_id, STATUS_ONLINE_REMOTESERVER);
                    }
                } else {
                    setStatus(computerId, client_id, group_id, STATUS_ONLINE_REMOTESITE);
                }
            }

            ServerLogger.debugThread(Level.WARNING,"GetClientOnlineListHandler>> filterAgent: processed " + tc.toStringEx2(true));

        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(statement);

        }
    }

    /**
     * Sets online user-mode clients offline when the same hardware in the same group also has a
     * computer-mode client. It needs the table and key list that setStatus filled during
     * filterAgent.
     */
    private void filterComputerModeForOnlineUserMode(Connection conn, String domain_id, String hardware_keys) throws Throwable {
        if (hardware_keys == null || hardware_keys.length() < 1) {
            return;
        }

        if (tableOnlineUserModeClients == null || tableOnlineUserModeClients.size() < 1) {
            return;
        }

        final String sql;

        // Selects, across the whole domain, undeleted user-mode clients (POLICY_MODE 0) that have
        // an undeleted computer-mode client (POLICY_MODE 1) with the same hardware key and group.
        // The domain is bound once for each SELECT.
        sql =
            // get all the user mode clients
            "SELECT A.CLIENT_ID " + "FROM SEM_CLIENT A " + "WHERE A.DELETED = 0 " + "and A.DOMAIN_ID = ?" + " and A.POLICY_MODE="
                    + 0 + " and Exists (" +
                    // get and make sure an computer mode exists
                    "SELECT 1 " + "FROM SEM_CLIENT B " + "WHERE B.DELETED = " + 0 + " and B.DOMAIN_ID = ?"
                    + " and B.HARDWARE_KEY =A.HARDWARE_KEY " + "and B.POLICY_MODE=" + 1 + " AND B.GROUP_ID=A.GROUP_ID)";

        PreparedStatement statement = null;
        ResultSet rs = null;

        String clientId;
        ClientInfo client = null;
        TimeCounter tc = new TimeCounter();
        try {
            statement = conn.prepareStatement(sql);
            statement.setEscapeProcessing(true);
            statement.setString(1, domain_id);
            statement.setString(2, domain_id);
            rs = statement.executeQuery();
            ServerLogger.debugThread(Level.WARNING,"GetClientOnlineListHandler>> filterComputerModeForOnlineUserMode: query " + tc.toStringEx2(true));
            tc.start();
            
            while (rs.next()) {
                clientId = rs.getString(1);

                // Rows for clients not recorded as online user mode are skipped. The lookup uses
                // CLIENT_ID, so the request ids must equal that column for a row to take effect.
                client = (ClientInfo) tableOnlineUserModeClients.get(clientId);

                if (client == null) {
                    continue;
                }

                /*
                 * An online user mode client whose computer also has a computer mode client is set offline.
                 */

                client.setStatus(STATUS_OFFLINE);
                // Removing the entry makes a repeated row for the same client a no-op.
                tableOnlineUserModeClients.remove(clientId);
            }

            ServerLogger.debugThread(Level.WARNING,"GetClientOnlineListHandler>> filterComputerModeForOnlineUserMode: processed " + tc.toStringEx2(true));

        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(statement);
        }
    }

}
