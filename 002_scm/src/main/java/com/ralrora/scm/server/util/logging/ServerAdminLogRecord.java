package com.ralrora.scm.server.util.logging;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.logging.Level;

import com.ralrora.scm.server.db.util.DatabaseUtilities;

/**
 * Row for the server administrator log table: what an administrator did (logon, logoff, password
 * change, ...); each doLog call writes one row.
 */
public class ServerAdminLogRecord extends DbLogRecord
{
    /**
     * The column order matches parameter indexes 1 to 11 in doLog; the table name is put in front
     * at run time.
     */
    private final static String SQL_STR =
            " (USN, DOMAIN_ID, SITE_ID, SERVER_ID, TIME_STAMP, SEVERITY, EVENT_ID, ADMIN_NAME, " +
            "EVENT_DESC, MSG_ID, ERROR_CODE) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    private String domainId;
    private String siteId;
    private String serverId;
    private String adminName;
    private int    adminEventId;
    private String eventDesc;
    /**
     * -1 is written when no message id or error code was set.
     */
    private int    msgId = -1;
    private int    errorCode = -1;

    public ServerAdminLogRecord(String domainId,
                                String siteId,
                                String serverId,
                                String adminName,
                                int    adminEventId) {
        super(Level.INFO, null, 102);
        this.domainId = domainId;
        this.siteId = siteId;
        this.serverId = serverId;
        this.adminName = adminName;
        this.adminEventId = adminEventId;
    }

    public void setEventDesc(String eventDesc) {this.eventDesc = eventDesc;}

    public void setMsgId(int msgId) {this.msgId = msgId;}

    public void setErrorCode(int errorCode) {this.errorCode = errorCode;}

    public void doLog(Connection conn, String tableName)
            throws SQLException, IOException {

        PreparedStatement insertStm = null;
        try {
            insertStm = conn.prepareStatement(
                    "INSERT INTO " + tableName + SQL_STR);
            // Every row gets the next USN.
            insertStm.setLong(1, DatabaseUtilities.getNextUSN());
            setString(insertStm, 2, domainId);
            setString(insertStm, 3, siteId);
            setString(insertStm, 4, serverId);
            insertStm.setLong(5, getMillis());
            insertStm.setInt(6, super.getLevel().intValue());
            insertStm.setInt(7, adminEventId);
            setString(insertStm, 8, adminName);
            // The field itself is cut to its first 2000 characters, so a 2500 character
            // description is stored, and later shown by getMessage, as 2000.
            if (eventDesc != null && eventDesc.length() > 2000) {
                eventDesc = eventDesc.substring(0, 2000);
            }
            setString(insertStm, 9, eventDesc);
            insertStm.setInt(10, msgId);
            insertStm.setInt(11, errorCode);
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
     * Text form for the log; the message id and error code are not included.
     */
    public String getMessage()
    {
        String lineSep = System.getProperty("line.separator");
        StringBuffer sb = new StringBuffer();
        sb.append("DomainId: ");     sb.append(domainId);     sb.append(lineSep);
        sb.append("SiteId: ");       sb.append(siteId);       sb.append(lineSep);
        sb.append("ServerId: ");     sb.append(serverId);     sb.append(lineSep);
        sb.append("AdminName: ");    sb.append(adminName);    sb.append(lineSep);
        sb.append("AdminEventId: "); sb.append(adminEventId); sb.append(lineSep);
        sb.append("EventDesc: ");    sb.append(eventDesc);
        return sb.toString();
    }
}
