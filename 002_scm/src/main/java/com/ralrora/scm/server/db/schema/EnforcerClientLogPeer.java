/*
 * Maps rows of the enforcer client log view to EnforcerClientLog objects and writes them as
 * backtick-separated export lines. Paged reads go through the base class's two-table log logic
 * with log type 302. The add, update and delete overrides do nothing, so this peer only reads.
 */
package com.ralrora.scm.server.db.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.common.configobject.table.EnforcerClientLog;

import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class EnforcerClientLogPeer extends BaseTablePeer {

    /**
     * These names must stay uppercase, since getLogData uppercases the query before swapping the
     * view name for a table name.
     */
    private static final String ENFORCER_CLIENT_LOG_1="ENFORCER_CLIENT_LOG_1";
    private static final String ENFORCER_CLIENT_LOG_2="ENFORCER_CLIENT_LOG_2";
    private static final String V_ENFORCER_CLIENT_LOG="V_ENFORCER_CLIENT_LOG";
    /**
     * Selects this log's row in LOG_CONFIG when the current table is looked up.
     */
    private static final int ENFORCER_CLIENT_LOG_TYPE = 302;
    
    public EnforcerClientLogPeer() {
    }


   /* ---------------------------------------------------------------
    ------------------  Data Access Support ---------------------------
    ------------------------------------------------------------------ */
    public void add( AbstractSchema dObj ) {}

    public void update( AbstractSchema dObj ) {}

    public void delete( AbstractSchema dObj ) {}

    /**
     * Returns the EnforcerClientLog object for the current resultset row.
     *
     * @param rs ResultSet
     * @return AbstractSchema
     * @exception SQLException
     */
    protected AbstractSchema getRow( ResultSet rs ) throws SQLException {

        // Four free-text columns pass through XMLHelper.normalizeChars, and the other columns are
        // copied as read. Numeric columns that are SQL NULL arrive as 0 through getLong or getInt.
        EnforcerClientLog tmp = new EnforcerClientLog();

        tmp.setUSN( rs.getLong("USN") );
        tmp.setDomainId( rs.getString("DOMAIN_ID") );
        tmp.setSiteId( rs.getString("SITE_ID") );
        tmp.setTimeStamp( rs.getLong("TIME_STAMP") );
        tmp.setEventId(rs.getInt("EVENT_ID") );
        tmp.setEventTime( rs.getLong("EVENT_TIME") );
        tmp.setEnforcerId( rs.getString("ENFORCER_ID") );
        tmp.setEnforcerType( rs.getInt("ENFORCER_TYPE") );
        tmp.setOptClientId( rs.getString("CLIENT_ID") );
        tmp.setOptRemoteHost( rs.getString("REMOTE_HOST") );
        tmp.setOptAction( rs.getString("ACTION") );
        tmp.setPeriod( rs.getInt("PERIOD") );
        tmp.setOptEventDesc( XMLHelper.normalizeChars(rs.getString("EVENT_DESC")) );
        tmp.setOptRemoteHostMac( XMLHelper.normalizeChars(rs.getString("REMOTE_HOST_MAC")) );
        tmp.setOptRemoteHostInfo( XMLHelper.normalizeChars(rs.getString("REMOTE_HOST_INFO")) );
        tmp.setOptExtendedInfo( XMLHelper.normalizeChars(rs.getString("EXTENDED_INFO")) );
        return( tmp );
    }
    
    
    
    protected AbstractSchema getRowForCount( ResultSet rs ) throws SQLException {

        // Count queries must therefore return every column that getRow reads, or the lookup by
        // column name fails.
        return(getRow(rs));
    }

    
    protected void expRow( PrintWriter writer, ResultSet rs) throws SQLException {

        // Each line holds sixteen fields in a fixed order, separated by backticks. A null text
        // column prints as a single space, so the field count stays the same.
        String tmp = null;
        writer.print(rs.getLong("USN"));
        writer.print("`");
        tmp = rs.getString("DOMAIN_ID");
        writer.print((tmp==null)? " " : tmp);
        writer.print("`");
        tmp = rs.getString("SITE_ID");
        writer.print((tmp==null)? " " : tmp);
        writer.print("`");
        writer.print( rs.getLong("TIME_STAMP"));
        writer.print("`");
        writer.print( rs.getInt("EVENT_ID"));
        writer.print("`");
        writer.print( rs.getLong("EVENT_TIME"));
        writer.print("`");
        tmp = rs.getString("ENFORCER_ID");
        writer.print((tmp==null)? " " : tmp);
        writer.print("`");
        writer.print( rs.getInt("ENFORCER_TYPE"));
        writer.print("`");
        tmp = rs.getString("CLIENT_ID");
        writer.print((tmp==null)? " " : tmp);
        writer.print("`");
        // Only REMOTE_HOST, EVENT_DESC, REMOTE_HOST_INFO and EXTENDED_INFO go through
        // getCSVFormat; the other text columns, REMOTE_HOST_MAC included, are printed raw.
        tmp = getCSVFormat(rs.getString("REMOTE_HOST"));
        writer.print((tmp==null)? " " : tmp);
        writer.print("`");
        tmp = rs.getString("ACTION");
        writer.print((tmp==null)? " " : tmp);
        writer.print("`");
        writer.print( rs.getInt("PERIOD"));
        writer.print("`");
        tmp = getCSVFormat(rs.getString("EVENT_DESC") );
        writer.print((tmp==null)? " " : tmp);
        writer.print("`");
        tmp = rs.getString("REMOTE_HOST_MAC");
        writer.print((tmp==null)? " " : tmp);
        writer.print("`");
        tmp = getCSVFormat(rs.getString("REMOTE_HOST_INFO") );
        writer.print((tmp==null)? " " : tmp);
        writer.print("`");
        tmp = getCSVFormat(rs.getString("EXTENDED_INFO") );
        writer.print((tmp==null)? " " : tmp);
        // The line ends with println and has no trailing separator.
        writer.println();
    }

    public ArrayList<AbstractSchema> get(String sqlInput, int nStart, int nCount) throws SQLException {
        // Overrides the base get(String, int, int) so that paged reads of the view are split
        // across the two log tables, while exp and getCount still run the statement as given.
        return getLogData(sqlInput, ENFORCER_CLIENT_LOG_TYPE, V_ENFORCER_CLIENT_LOG, ENFORCER_CLIENT_LOG_1,
                ENFORCER_CLIENT_LOG_2, nStart, nCount);
    }
    
}
