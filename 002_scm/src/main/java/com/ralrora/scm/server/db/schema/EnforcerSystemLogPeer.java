/*
 * Maps rows of the enforcer system log view to EnforcerSystemLog objects and writes them as
 * backtick-separated export lines. Paged reads go across the two system log tables through
 * getLogData with log type 301. Its add, update and delete overrides are empty, so nothing is
 * written to the database.
 */
package com.ralrora.scm.server.db.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.common.configobject.table.EnforcerSystemLog;

import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class EnforcerSystemLogPeer extends BaseTablePeer {

    /**
     * These names must stay uppercase to match the uppercased query in getLogData.
     */
    private static final String ENFORCER_SYSTEM_LOG_1="ENFORCER_SYSTEM_LOG_1";
    private static final String ENFORCER_SYSTEM_LOG_2="ENFORCER_SYSTEM_LOG_2";
    private static final String V_ENFORCER_SYSTEM_LOG="V_ENFORCER_SYSTEM_LOG";
    /**
     * Selects this log's row in LOG_CONFIG when the current table is looked up.
     */
    private static final int ENFORCER_SYSTEM_LOG_TYPE = 301;

    public EnforcerSystemLogPeer() {
    }


   /* ---------------------------------------------------------------
    ------------------  Data Access Support ---------------------------
    ------------------------------------------------------------------ */
    public void add( AbstractSchema dObj ) {}

    public void update( AbstractSchema dObj ) {}

    public void delete( AbstractSchema dObj ) {}

    /**
     * Returns the EnforcerSystemLog object for the current resultset row.
     *
     * @param rs ResultSet
     * @return AbstractSchema
     * @exception SQLException
     */
    protected AbstractSchema getRow( ResultSet rs ) throws SQLException {

        // Only EVENT_DESC goes through XMLHelper.normalizeChars, and numeric columns that are SQL
        // NULL are read as 0.
        EnforcerSystemLog tmp = new EnforcerSystemLog();

        tmp.setUSN( rs.getLong("USN") );
        tmp.setSiteId( rs.getString("SITE_ID") );
        tmp.setTimeStamp( rs.getLong("TIME_STAMP") );
        tmp.setOptEventId(rs.getInt("EVENT_ID") );
        tmp.setEventTime( rs.getLong("EVENT_TIME") );
        tmp.setEnforcerId( rs.getString("ENFORCER_ID") );
        tmp.setEnforcerType( rs.getInt("ENFORCER_TYPE") );
        tmp.setSeverity( rs.getInt("SEVERITY") );
        tmp.setOptEventDesc( XMLHelper.normalizeChars(rs.getString("EVENT_DESC")) );
        return( tmp );
    }
    
    protected AbstractSchema getRowForCount( ResultSet rs ) throws SQLException {

        // Reuses getRow, so count queries must return all of its columns.
        return(getRow(rs));
    }
    
    
    protected void expRow( PrintWriter writer, ResultSet rs) throws SQLException {

        // Each line holds nine backtick-separated fields. Null text columns print as a space, and
        // only EVENT_DESC passes through getCSVFormat.
        String tmp = null;
        writer.print( rs.getLong("USN"));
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
        writer.print( rs.getInt("SEVERITY"));
        writer.print("`");
        tmp = getCSVFormat(rs.getString("EVENT_DESC") );
        writer.print((tmp==null)? " " : tmp);
        writer.println();
    }

    public ArrayList<AbstractSchema> get(String sqlInput, int nStart, int nCount) throws SQLException {
        // Overrides the base get so that paged reads go through the two-table log logic, while exp
        // and getCount still run the statement as given.
        return getLogData(sqlInput, ENFORCER_SYSTEM_LOG_TYPE, V_ENFORCER_SYSTEM_LOG, ENFORCER_SYSTEM_LOG_1,
                ENFORCER_SYSTEM_LOG_2, nStart, nCount);
    }

}
