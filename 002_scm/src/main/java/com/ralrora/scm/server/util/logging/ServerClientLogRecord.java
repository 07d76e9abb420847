package com.ralrora.scm.server.util.logging;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.logging.Level;

import com.ralrora.scm.server.db.util.DatabaseUtilities;

/**
 * Row for the server client activity log table: a client registered, was added, renamed, ...;
 * each doLog call writes one row.
 */
public class ServerClientLogRecord extends DbLogRecord
{
    /**
     * Ten columns, in the order of parameter indexes 1 to 10 in doLog; the client id is not among
     * them.
     */
    private final static String SQL_STR =
            " (USN, DOMAIN_ID, SITE_ID, SERVER_ID, TIME_STAMP, EVENT_ID, AGENT_ID, HOST_NAME, " +
            "USER_NAME, DOMAIN_NAME) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    private String domainId;
    private String siteId;
    private String serverId;
    private int    clientEventId;
    private String agentId;
    private String hostName;
    private String userName;
    private String domainName;
    /**
     * Used only in getMessage and never written to the table; it stays null unless setClientId is
     * called.
     */
    private String clientId;

    public ServerClientLogRecord(String domainId,
                                 String siteId,
                                 String serverId,
                                 int    clientEventId,
                                 String agentId,
                                 String hostName,
                                 String userName,
                                 String domainName) {
        super(Level.INFO, null, 104);
        this.domainId = domainId;
        this.siteId = siteId;
        this.serverId = serverId;
        this.clientEventId = clientEventId;
        this.agentId = agentId;
        this.hostName = hostName;
        this.userName = userName;
        this.domainName = domainName;
    }

    /**
     * The client the event is about, for the log message.
     */
    public void setClientId(String clientId) {this.clientId = clientId;}

    public void doLog(Connection conn, String tableName)
            throws SQLException, IOException {

        PreparedStatement insertStm = null;
        try {
            // The table name is concatenated because identifiers cannot be bound as parameters.
            insertStm = conn.prepareStatement(
                    "INSERT INTO " + tableName + SQL_STR);
            // Every row gets the next USN.
            insertStm.setLong(1, DatabaseUtilities.getNextUSN());
            setString(insertStm, 2, domainId);
            setString(insertStm, 3, siteId);
            setString(insertStm, 4, serverId);
            insertStm.setLong(5, getMillis());
            insertStm.setInt(6, clientEventId);
            setString(insertStm, 7, agentId);
            setString(insertStm, 8, hostName);
            setString(insertStm, 9, userName);
            setString(insertStm, 10, domainName);
            insertStm.executeUpdate();
        } finally {
            // The statement is closed even when the insert fails; the connection stays with the
            // caller.
            DatabaseUtilities.closeStatement(insertStm);
        }
    }

    /**
     * A null value is written as an explicit SQL NULL of type VARCHAR.
     */
    private static void setString(PreparedStatement stm, int index, String value) throws SQLException {
        if (value == null) {
            stm.setNull(index, Types.VARCHAR);
        } else {
            stm.setString(index, value);
        }
    }

    /**
     * Text form for the log; unlike the table row, it includes the client id.
     */
    public String getMessage()
    {
        String lineSep = System.getProperty("line.separator");
        StringBuffer sb = new StringBuffer();
        sb.append("DomainId: ");      sb.append(domainId);      sb.append(lineSep);
        sb.append("SiteId: ");        sb.append(siteId);        sb.append(lineSep);
        sb.append("ServerId: ");      sb.append(serverId);      sb.append(lineSep);
        sb.append("ClientEventId: "); sb.append(clientEventId); sb.append(lineSep);
        sb.append("AgentId: ");       sb.append(agentId);       sb.append(lineSep);
        sb.append("ClientId: ");      sb.append(clientId);      sb.append(lineSep);
        sb.append("HostName: ");      sb.append(hostName);      sb.append(lineSep);
        sb.append("UserName: ");      sb.append(userName);      sb.append(lineSep);
        sb.append("DomainName: ");    sb.append(domainName);
        return sb.toString();
    }
}
