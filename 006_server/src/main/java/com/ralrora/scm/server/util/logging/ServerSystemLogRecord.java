/*
 * Builds one server system event record and writes it as a row into a log table named by the
 * caller. The constructors fill the event fields and take the site and server ids from
 * ScmProperties. For exceptions they also take the message, message id and error code, and raise
 * the level to SEVERE. Setters can replace any field afterwards. doLog binds the fields to the
 * statement in the column order of SQL_STR, turning null strings into SQL NULL and cutting long
 * text, while getMessage renders the same fields as readable lines.
 */
package com.ralrora.scm.server.util.logging;

import com.ralrora.scm.common.action.ServerSystemEventConstants;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.LogSettingEntity;
import com.ralrora.scm.common.log.LogEventDescription;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.logging.Level;

public class ServerSystemLogRecord extends DbLogRecord implements ServerSystemEventConstants
{
	//--------------------------------------------------------------
	// Variable Declarations
	//--------------------------------------------------------------
    private final static String SQL_STR =
            " (USN, DOMAIN_ID, SITE_ID, SERVER_ID, TIME_STAMP," +
            "SEVERITY,  EVENT_ID, EVENT_DESC, MSG_ID, ERROR_CODE, " +
            "STACK_TRACE) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    /**
     * The three ids may be null; doLog then binds SQL NULL instead of a string.
     */
    private String domainId;
    private String siteId;
    private String serverId;
    private int    systemEventId;
    private String eventDesc;
    private int    msgId;
    private int    errorCode;

    /**
     * Leaves every event field at its default (null strings, zero numbers), so setters must fill
     * whatever should be stored.
     */
    public ServerSystemLogRecord() {
        super(Level.INFO, null, 101);
    }

    /**
     * Delegating first sets the level to INFO, so SEVERE must be set after the this(...) call; the
     * stored throwable later supplies the STACK_TRACE column.
     */
    public ServerSystemLogRecord(ServerException e) {
        this(null, 1281, e.getMessage(), e.getMessageId(), e.getErrorCode());
        super.setLevel(Level.SEVERE);
        super.setThrown(e);
    }

    /**
     * Plain throwables carry no message id or error code, so both are stored as -1.
     */
    public ServerSystemLogRecord(Throwable e) {
        this(null, 1281, e.getMessage(), -1, -1);
        super.setLevel(Level.SEVERE);
        super.setThrown(e);
    }

    public ServerSystemLogRecord(int systemEventId) {
        this(null, systemEventId, null, -1, -1);
    }

    public ServerSystemLogRecord(int systemEventId, String eventDesc) {
        this(null, systemEventId, eventDesc, -1, -1);
    }

    /**
     * Site and server ids are read from ScmProperties once, at construction; later changes there
     * do not reach an existing record unless setSiteId or setServerId is called.
     */
    public ServerSystemLogRecord(String domainId,
                           int    systemEventId,
                           String eventDesc,
                           int    msgId,
                           int    errorCode) {
        super(Level.INFO, null, 101);
        this.domainId = domainId;
        this.siteId   = ScmProperties.getSiteId();
        this.serverId = ScmProperties.getServerId();
        this.systemEventId = systemEventId;
        this.eventDesc = eventDesc;
        this.msgId = msgId;
        this.errorCode = errorCode;
    }

    public void setDomainId(String domainId) {this.domainId = domainId;}

    public void setSiteId(String siteId) {this.siteId = siteId;}

    public void setServerId(String serverId) {this.serverId = serverId;}

    public void setSystemEventId(int systemEventId) {this.systemEventId = systemEventId;}

    public void setEventDesc(String eventDesc) {this.eventDesc = eventDesc;}

    public void setMsgId(int msgId) {this.msgId = msgId;}

    public void setErrorCode(int errorCode) {this.errorCode = errorCode;}

    public int getSystemEventId() {return systemEventId;}

    /**
     * Description of a DB_LOG_SWEPT event: the event's text followed by the swept log type's
     * name, for example LT_AGT_SECURITY_LOG for 202. An unknown type is given by its number.
     */
    public static String getSweepDescription(int logType) {
        // A LogSettingEntity is used only to turn the numeric type into its name; if it rejects
        // the number with a ValidationException, the number itself is printed instead.
        LogSettingEntity logSetting = new LogSettingEntity();
        logSetting.setLogType(Integer.valueOf(logType));
        String typeName;
        try {
            typeName = logSetting.getLogTypeValue();
        } catch (ValidationException e) {
            typeName = String.valueOf(logType);
        }
        return LogEventDescription.getDescription("ServerSystemLog", Integer.valueOf(DB_LOG_SWEPT)) + " " + typeName;
    }

    /**
     * Description of a SERVER_RESOURCE_IS_LOCKED event.
     */
    public static String getResourceLockDescription() {
        return LogEventDescription.getDescription("ServerSystemLog", Integer.valueOf(SERVER_RESOURCE_IS_LOCKED));
    }

    /**
     * Inserts one row and does not commit; the caller owns the connection and its transaction, and
     * SQL errors propagate after the statement is closed.
     */
    public void doLog(Connection conn, String tableName)
            throws SQLException, IOException {

        PreparedStatement insertStm = null;
        try {
            insertStm = conn.prepareStatement(
                    "INSERT INTO " + tableName + SQL_STR);
            // Each row gets a fresh USN from DatabaseUtilities, so calling doLog twice on one
            // record writes two rows with different USNs.
            insertStm.setLong(1, DatabaseUtilities.getNextUSN());

            if ( domainId == null ) {
                insertStm.setNull(2, Types.VARCHAR);
            } else {
                insertStm.setString(2, domainId);
            }
            if ( siteId == null ) {
                insertStm.setNull(3, Types.VARCHAR);
            } else {
                insertStm.setString(3, siteId);
            }
            if (serverId == null) {
                insertStm.setNull(4, Types.VARCHAR);
            } else {
                insertStm.setString(4, serverId);
            }

            insertStm.setLong(5, getMillis());
            // Severity is stored as the numeric level, for example 800 for INFO or 1000 for
            // SEVERE.
            insertStm.setInt(6, super.getLevel().intValue());
            insertStm.setInt(7, systemEventId);

            if ( eventDesc == null ) {
                insertStm.setNull(8, Types.VARCHAR);
            } else {
                // Descriptions longer than 2000 characters are cut in the field itself, so
                // getMessage afterwards shows the shortened text as well.
                if (eventDesc.length() > 2000) {
                    eventDesc = eventDesc.substring(0, 2000);
                }
                insertStm.setString(8, eventDesc);
            }

            insertStm.setInt(9, msgId);
            insertStm.setInt(10, errorCode);

            Throwable t = super.getThrown();
            if ( t == null ) {
                insertStm.setNull(11, Types.VARCHAR);
            } else {
                // The full stack trace is captured as text by printing it into an in-memory
                // writer.
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                t.printStackTrace(pw);
                pw.close();
                sw.close();
                String stack = sw.getBuffer().toString();

                // A trace of 2000 or more characters keeps its first 1998; for example 2500
                // characters become 1998 before line breaks are replaced.
                if (stack.length() >= 2000) {
                    stack = stack.substring(0, 1998);
                }
                // Each CR LF pair becomes one space, so the stored text can only get shorter than
                // 1998; lone LF breaks are left as they are.
                stack = stack.replaceAll("\r\n", " ");
                insertStm.setString(11, stack);
            }

            insertStm.executeUpdate();
        } finally {
            // Runs whether the insert succeeds or throws, so the statement is released in both
            // cases.
            DatabaseUtilities.closeStatement(insertStm);
        }
    }

    /**
     * Null ids or descriptions appear as the text "null"; lines are joined with the platform line
     * separator and the last line has none.
     */
    public String getMessage()
    {
        String lineSep = System.getProperty("line.separator");
        StringBuffer sb = new StringBuffer();
        sb.append("DomainId: ");    sb.append(domainId);    sb.append(lineSep);
        sb.append("SiteId: ");      sb.append(siteId);      sb.append(lineSep);
        sb.append("ServerId: ");    sb.append(serverId);    sb.append(lineSep);
        sb.append("SystemEventId: "); sb.append(systemEventId); sb.append(lineSep);
        sb.append("EventDesc: ");   sb.append(eventDesc);   sb.append(lineSep);
        sb.append("MessageId: ");   sb.append(msgId);       sb.append(lineSep);
        sb.append("ErrorCode: ");   sb.append(errorCode);

        return sb.toString();
    }
}
