package com.ralrora.scm.server.util.logging;

import com.ralrora.scm.server.db.util.DatabaseUtilities;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.logging.Level;

/**
 * Row for the server policy log table: a policy object added, edited or deleted; each doLog call
 * writes one row.
 */
public class ServerPolicyLogRecord extends DbLogRecord
{
    /**
     * The order of these ten columns is the order of the parameter indexes set in doLog.
     */
    private final static String SQL_STR =
            " (USN, DOMAIN_ID, SITE_ID, SERVER_ID, TIME_STAMP, EVENT_ID, OBJECT_ID, ADMIN_ID, " +
            "EVENT_DESC, EVENT_DATA) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    private String domainId;
    private String siteId;
    private String serverId;
    private int    policyEventId;
    private String objectId;
    private String adminId;
    private String eventDesc;
    private byte[] eventData;

    public ServerPolicyLogRecord(String domainId,
                           String siteId,
                           String serverId,
                           int    policyEventId,
                           String objectId,
                           String adminId,
                           String eventDesc,
                           byte[] eventData) {
        super(Level.INFO, null, 103);
        this.domainId = domainId;
        this.siteId = siteId;
        this.serverId = serverId;
        this.policyEventId = policyEventId;
        this.objectId = objectId;
        this.adminId = adminId;
        this.eventDesc = eventDesc;
        this.eventData = eventData;
    }

    /**
     * The connection belongs to the caller and stays open; only the statement is closed here, even
     * when the insert fails.
     */
    public void doLog(Connection conn, String tableName)
            throws SQLException, IOException {

        PreparedStatement insertStm = null;
        try {
            // The table name is concatenated and not bound, because JDBC parameters cannot stand
            // for identifiers.
            insertStm = conn.prepareStatement(
                    "INSERT INTO " + tableName + SQL_STR);
            // Each row takes a new USN, so every doLog call uses one more.
            insertStm.setLong(1, DatabaseUtilities.getNextUSN());
            setString(insertStm, 2, domainId);
            setString(insertStm, 3, siteId);
            setString(insertStm, 4, serverId);
            insertStm.setLong(5, getMillis());
            insertStm.setInt(6, policyEventId);
            setString(insertStm, 7, objectId);
            setString(insertStm, 8, adminId);
            // Truncates to 2000 characters, not bytes: 2500 characters keep the first 2000. The
            // field itself is shortened, so getMessage shows the stored text afterwards.
            if (eventDesc != null && eventDesc.length() > 2000) {
                eventDesc = eventDesc.substring(0, 2000);
            }
            setString(insertStm, 9, eventDesc);
            // A null value is bound with setNull and its SQL type, so the driver knows the column
            // type.
            if (eventData == null) {
                insertStm.setNull(10, Types.VARBINARY);
            } else {
                insertStm.setBytes(10, eventData);
            }
            insertStm.executeUpdate();
        } finally {
            DatabaseUtilities.closeStatement(insertStm);
        }
    }

    /**
     * Nulls are bound as VARCHAR nulls, so optional ids and the description can be absent.
     */
    private static void setString(PreparedStatement stm, int index, String value) throws SQLException {
        if (value == null) {
            stm.setNull(index, Types.VARCHAR);
        } else {
            stm.setString(index, value);
        }
    }

    /**
     * Null fields print as "null", and there is no separator after the last line.
     */
    public String getMessage()
    {
        String lineSep = System.getProperty("line.separator");
        StringBuffer sb = new StringBuffer();
        sb.append("DomainId: ");    sb.append(domainId);    sb.append(lineSep);
        sb.append("SiteId: ");      sb.append(siteId);      sb.append(lineSep);
        sb.append("ServerId: ");    sb.append(serverId);    sb.append(lineSep);
        sb.append("PolicyEventId: "); sb.append(policyEventId); sb.append(lineSep);
        sb.append("ObjectId: ");    sb.append(objectId);    sb.append(lineSep);
        sb.append("AdminId: ");     sb.append(adminId);     sb.append(lineSep);
        sb.append("EventDesc: ");   sb.append(eventDesc);
        return sb.toString();
    }
}
