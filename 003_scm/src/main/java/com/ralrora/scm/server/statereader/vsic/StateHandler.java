package com.ralrora.scm.server.statereader.vsic;

import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.statereader.Duration;
import com.ralrora.scm.server.statereader.IStateHandler;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.StringUtilities;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * Operational stats handler for VSIC.
 * 
 * This class updates DB tables with the data that was collected from VSICMAN.
 * 
 */
public class StateHandler implements IStateHandler 
{
	private final static String	COL_TIME_STAMP = "TIME_STAMP";
	private final static String COL_SVA_ID = "SVA_ID";

	private final static String COL_CACHE_SIZE = "VSIC_CACHE_SIZE";
	private final static String COL_CLIENT_COUNT = "CLIENT_COUNT";
	private final static String COL_VSIC_VERSION = "VSIC_VERSION";
	private final static String COL_VSIC_REQUESTS_NUM = "VSIC_REQUESTS_NUM";
	private final static String COL_VSIC_SUBMITS_NUM = "VSIC_SUBMITS_NUM";
	private final static String COLUMN_USN = "USN";
	private final static String COLUMN_LAST_UPDATE_TIME = "LAST_UPDATE_TIME";
	
	/** RDBMS connection */
	private Connection connection;

	// Use this object to parse data from handler
	private DataHandler sicDataHandler;
	
	/**
	 * Constructor.
	 * @param connection
	 */
	public StateHandler( Connection connection )
	{
		// This handler owns the connection, and close() closes it.
		this.connection = connection;
		
		// One DataHandler is reused across process() calls. Its getters reflect the last parsed
		// data, so they must run after parse() in the same call.
		sicDataHandler = new DataHandler();
	}

    @Override
	public void close() 
    {
		try 
		{
			connection.close();
		}
		catch( SQLException e )
		{
			ServerLogger.log( Level.SEVERE, "VSIC op-state DB update: " + e.getMessage() );
		}
    }	
	
	/**
	 * Updates database with VSIC data.<br><br>
	 * Data columns listed here are contained in the table SEM_SVA.<br><br>
	 * Updates values for:<br>
	 * - VSIC cache size<br>
	 * - VSIC version<br>
	 * - client count<br>
	 * - VSIC requests<br>
	 * - VSIC submits<br>
	 * - additionally, data is collected by getGVMIds() method, allowing to adjust
	 * relationships between SVA and GVM. 
	 */
	@Override
	public long process( String svaID, String ComputerId, String data, long lTimestamp ) throws Throwable
	{
		Statement stmt 		= null;

		long start = System.currentTimeMillis();
		
		sicDataHandler.parse( data );

		StringBuilder updateSemSvaSql = new StringBuilder( "UPDATE SEM_SVA SET " );
		// columnWritten records whether any column has been written yet, so each later column adds a
		// leading comma. For example, a cache size of 10 and version 1.2 give "UPDATE SEM_SVA SET
		// VSIC_CACHE_SIZE=10,VSIC_VERSION='1.2'".
		boolean columnWritten = false;
		
		// Column for VSIC cache size
		columnWritten = createUpdateSqlForVsicCacheSize( updateSemSvaSql, columnWritten );

		// Column for VSIC version 
		columnWritten = createUpdateSqlForVersion( updateSemSvaSql, columnWritten );
		
		// Column for client count
		columnWritten = createUpdateSqlForClientCount( updateSemSvaSql, columnWritten );
		
		// VSIC requests count
		columnWritten = createUpdateSqlForVSICRequests( updateSemSvaSql, columnWritten );

		// create update sql for VSICSubmits
		columnWritten = createUpdateSqlForVSicSubmits( updateSemSvaSql, columnWritten );

		// create update sql for LAST_UPDATE_TIME
		columnWritten = createOrUpdateSQLForLastUpdateTime( updateSemSvaSql, lTimestamp,columnWritten ); 
		
		// create update sql for USN
		columnWritten = createOrUpdateSQLForUSN( updateSemSvaSql,columnWritten );
		
		// create update sql for TIME_STAMP
		createUpdateSqlForTimestamp( updateSemSvaSql, lTimestamp, columnWritten );
		
		// where clause
		addWhereClauseForSvaId( updateSemSvaSql, COL_SVA_ID, svaID);

		// The statement is opened only after parsing and SQL building succeed, so malformed data
		// never opens one.
		stmt = connection.createStatement();
		
		try
		{
			ServerLogger.debugThreadFine( "VSIC op-state DB update: " + updateSemSvaSql.toString() );
			
			// If no SEM_SVA row has this SVA_ID, 0 rows change and no row is inserted.
			int res = stmt.executeUpdate( updateSemSvaSql.toString() );

			ServerLogger.debugThreadFine( "VSIC op-state DB update rows affected: " + res );
		}
		finally
		{
			DatabaseUtilities.closeStatement( stmt );
		}
			
		// This runs after the SEM_SVA update. An exception from that update skips it.
		updateGvmSvaAssociations( svaID );
			
		return Duration.logDuration( "VSICMAN op-state (total) ", start );
	}
	
	/**
	 * Updates associations between SVA and GVM.
	 * 
	 * @param svaId - SVA ID
	 * @throws SQLException
	 */
	private void updateGvmSvaAssociations( String svaId ) throws SQLException 
	{
		Statement stmt = null;

		try
		{
			stmt = connection.createStatement();
			
			// clear all existing associations with the SVA ID
			String sqlClearSvaId = "UPDATE SEM_AGENT SET SVA_ID = '" + escapeSql( svaId ) + "' WHERE SVA_ID = '" + escapeSql( svaId ) + "'";
			// Every agent now linked to this SVA is unlinked first, so a GVM that is no longer
			// reported loses its association.
			sqlClearSvaId = "UPDATE SEM_AGENT SET SVA_ID = '' WHERE SVA_ID = '" + escapeSql( svaId ) + "'";
			stmt.executeUpdate( sqlClearSvaId );
			
			// obtain list of GVM Ids. This is only affected part of associations for the SVA 
			List<String> gvmIds = sicDataHandler.getGVMIds();
			
			if( gvmIds == null 
					|| gvmIds.isEmpty() )
			{
				// With no reported GVMs, the SVA is left with no associated agents.
				return;
			}
			
			// quote gvm ids by '
			List<String> quotedGvmIds = new ArrayList<String>();
			for ( String gvmId : gvmIds )
			{
				// Each id is escaped and quoted, so O'B becomes 'O''B'.
				quotedGvmIds.add( "'" + escapeSql( gvmId ) + "'" );
			}
			
			// get comma separated string
			String csvGvmIds = StringUtilities.listToString( quotedGvmIds );
			
			// associate the reported GVMs with the given SVA
			String sqlUpdateSvaId = "UPDATE SEM_AGENT SET SVA_ID = '" + escapeSql( svaId ) + "' WHERE AGENT_ID IN (" + csvGvmIds + ")";
			// Agents linked to another SVA before this call are moved to this one.
			stmt.executeUpdate( sqlUpdateSvaId );
			
			// log 
			ServerLogger.debugThreadFine( "Associated with SVA: " + svaId + ", for GVMs: " + csvGvmIds );
		}
		finally
		{
			DatabaseUtilities.closeStatement( stmt );	
		}
	}
	
	/**
	 * Creates an sql statement for vsicCacheSize column (SEM_SVA.VSIC_CACHE_SIZE).
	 * @param sql
	 * @param columnWritten
	 */
	private boolean createUpdateSqlForVsicCacheSize(StringBuilder sql, boolean columnWritten) 
	{
		// This is the first column, so it never adds a leading comma. Moving it later in process()
		// would require one.
		Integer value = sicDataHandler.getCacheSize();   
        if (value != null)
        {
        	updateNonVarcharSQLStatement(sql, COL_CACHE_SIZE, value);
        	columnWritten = true;
        }
        
        return columnWritten;
	}	

	/**
	 * Creates an sql statement for VSIC_VERSION column (SEM_SVA.VSIC_VERSION).
	 * @param sql
	 * @param columnWritten
	 */
	private boolean createUpdateSqlForVersion(StringBuilder sql, boolean columnWritten) 
	{
		String value = sicDataHandler.getVersion(); 
		if (value != null)
        {
        	if (columnWritten)
        	{
        		sql.append(",");
        	}
        	updateVarcharSQLStatement(sql, COL_VSIC_VERSION, value);
        	columnWritten = true;
        }
        
        return columnWritten;
	}	
	
	/**
	 * Creates an sql statement for CLIENT_COUNT column (SEM_SVA.CLIENT_COUNT).
	 * @param sql
	 * @param columnWritten
	 */	
	private boolean createUpdateSqlForClientCount(StringBuilder sql, boolean columnWritten) 
	{
		// getClientCount returns a primitive int, so the value is never null. CLIENT_COUNT is
		// always written, and is 0 when no GVMs are reported.
		Integer value = sicDataHandler.getClientCount();   
        if (value != null)
        {
        	if (columnWritten)
        	{
        		sql.append(",");
        	}
        	updateNonVarcharSQLStatement(sql, COL_CLIENT_COUNT, value);
        	columnWritten = true;
        }        

        return columnWritten;
	}	

	/**
	 * Creates an sql statement for VSIC_REQUESTS_NUM column (SEM_SVA.VSIC_REQUESTS_NUM).
	 * @param sql
	 * @param columnWritten
	 */	
	private boolean createUpdateSqlForVSICRequests(StringBuilder sql, boolean columnWritten) 
	{
		Integer value = sicDataHandler.getVSICRequests();   
        if (value != null)
        {
        	if (columnWritten)
        	{
        		sql.append(",");
        	}
        	updateNonVarcharSQLStatement(sql, COL_VSIC_REQUESTS_NUM, value);
        	columnWritten = true;
        }
        
        return columnWritten;
	}	

	/**
	 * Creates an sql statement for VSIC_SUBMITS_NUM column (SEM_SVA.VSIC_SUBMITS_NUM).
	 * @param sql
	 * @param columnWritten
	 */
	private boolean createUpdateSqlForVSicSubmits(StringBuilder sql, boolean columnWritten) 
	{
		Integer value = sicDataHandler.getVSicSubmits();   
        if (value != null)
        {
        	if (columnWritten)
        	{
        		sql.append(",");
        	}
        	updateNonVarcharSQLStatement(sql, COL_VSIC_SUBMITS_NUM, value);
			columnWritten = true;
        }
        
        return columnWritten;
	}
	
	/**
	 * Creates an sql statement for LAST_UPDATE_TIME column (SEM_SVA.LAST_UPDATE_TIME).
	 * @param SQL SQL statement
	 * @param lTimeStamp timestamp to update the column
	 * @param columnWritten
	 */
	private boolean createOrUpdateSQLForLastUpdateTime( StringBuilder SQL, long lTimeStamp, boolean columnWritten )
	{
		try
		{
			if( columnWritten )
			{
				SQL.append( "," );
			}
			
			updateLastUpdateTimeSQLStatement( SQL, COLUMN_LAST_UPDATE_TIME, lTimeStamp );
			columnWritten = true;
		}
		catch( Throwable t )
		{
			// If this step fails, columnWritten keeps its incoming value, so the next column decides
			// its own comma from that.
			ServerLogger.log( Level.FINEST, "SVA op-state field error (LAST UPDATE TIME): " + t.getMessage() );
		}
		
		return columnWritten;
	}
	
	/**
	 * Creates an sql statement for USN column (SEM_SVA.USN).
	 * @param SQL
	 * @param columnWritten
	 * @throws SQLException
	 */	
	private boolean createOrUpdateSQLForUSN( StringBuilder SQL, boolean columnWritten ) throws SQLException
	{
		// When no USN is available the column is skipped and columnWritten is unchanged.
		Long usn = DatabaseUtilities.getNextCachedUSN( false );

		if( usn != null )
		{
			if( columnWritten )
			{
				SQL.append( "," );
			}
			
			updateNonVarcharSQLStatement( SQL, COLUMN_USN, usn );
			columnWritten = true;
		}
		
        return columnWritten;
	}	
	
	/**
	 * Creates an sql statement for TIME_STAMP column (SEM_SVA.TIME_STAMP).
	 * @param sql
	 * @param lTimestamp
	 * @param columnWritten
	 */
	private void createUpdateSqlForTimestamp( StringBuilder sql, long lTimestamp, boolean columnWritten )
	{
		// TIME_STAMP is always written, unconditionally, so the SET list is never empty even when
		// every other value was absent.
		if( columnWritten )
		{
			sql.append( "," );
		}
		
		// update timestamp value
		updateNonVarcharSQLStatement( sql, COL_TIME_STAMP, lTimestamp );
	}
	
	/**
	 * Creates part of the sql string. Sets the column to the given value unless
	 * the column already holds a value that is not older.
	 * 
	 * @param sql
	 * @param column
	 * @param value
	 */
	private void updateLastUpdateTimeSQLStatement( StringBuilder sql, String column, Object value )
	{
		// With a timestamp of 1000 this gives "LAST_UPDATE_TIME = CASE WHEN LAST_UPDATE_TIME >=
		// 1000 THEN LAST_UPDATE_TIME ELSE 1000 end". An older report therefore never moves the
		// value back.
		sql.append( column + " = CASE WHEN " + column + " >= " + value + " THEN " + column + " ELSE " + value + " end" );
	}
	
	/**
	 * Creates part of the sql string. Adds column name and quoted value. No type check is
	 * performed - this is responsibility of the caller. 
	 * 
	 * @param sql
	 * @param column
	 * @param value
	 */
	private void updateVarcharSQLStatement( StringBuilder sql, String column, Object value )
	{
		sql.append( column );
		sql.append( "=" );
		sql.append( "'" );
		sql.append( escapeSql( value ) );
		sql.append( "'" );
	}

	/**
	 * Creates part of the sql string. Adds column name and value. No type check is
	 * performed - this is responsibility of the caller. 
	 * 
	 * @param sql
	 * @param column
	 * @param value
	 */
	private void updateNonVarcharSQLStatement( StringBuilder sql, String column, Object value )
	{
		sql.append( column );
		sql.append( "=" );
		// The value is appended through toString without quotes, so callers pass only numeric
		// values here.
		sql.append( value );
	}	
	
	/**
	 * Appends where clause to the sql string. No type check is
	 * performed - this is responsibility of the caller. 
	 * 
	 * @param sql
	 * @param column
	 * @param value
	 */
	private void addWhereClauseForSvaId(StringBuilder sql, String column, Object value) {
		sql.append( " WHERE " );
		sql.append( column );
		sql.append( "=" );
		sql.append( "'" );
		sql.append( escapeSql( value ) );
		sql.append( "'" );
	}

	/**
	 * Doubles single quotes so the value can be placed inside an SQL string literal.
	 */
	private static String escapeSql( Object value )
	{
		// Turns a'b into a''b. A null value becomes the text "null".
		return String.valueOf( value ).replace( "'", "''" );
	}
}
