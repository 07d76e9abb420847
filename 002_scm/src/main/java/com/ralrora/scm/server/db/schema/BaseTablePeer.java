/*
 * Runs SQL on the default database connection and turns each result row into an AbstractSchema,
 * leaving the row mapping, the export line format and the write operations to subclasses through
 * the abstract hooks. The get, exp and getCount methods each open a connection, run a plain or
 * prepared query, skip nStart rows, take up to nCount rows and close everything in finally.
 * getLogData pages through a view backed by two log tables. It reads the current table name from
 * LOG_CONFIG, picks which table comes first from the ORDER BY direction, counts the matching rows
 * there and splits the page across both tables on one shared Statement.
 */
package com.ralrora.scm.server.db.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.rpc.SqlParameter;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.ServerUtil;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

abstract public class BaseTablePeer {


    /**
     *  Construct a empty BaseTablePeer
     */
    public BaseTablePeer() {}

    /* ---------------------------------------------------------------
    ------------------  Select Statements -----------------------------
    ------------------------------------------------------------------ */

    /**
	 * Returns the rows for the specified sql statememt. Use for prepared statements.
	 *
	 * @param String sql 
	 * @param List<SqlParameter> sqlParameters
	 * @return ArrayList<AbstractSchema>
	 * @exception SQLException
	 */
	public ArrayList<AbstractSchema> get( String sql, List<SqlParameter> sqlParameters, int nStart, int nCount)
	throws SQLException {

        // Parameters are logged at fine level before the connection is opened, and sqlParameters
        // must be non-null because its size is read here.
        ServerLogger.debugThreadFine( "BaseTablePeer->get: " + sql  );
        for(int i=0; i<sqlParameters.size(); i++)
        {
            SqlParameter p = sqlParameters.get(i);
            ServerLogger.debugThreadFine( "BaseTablePeer->get::parameter["+i+"]: "  + p.getName() + " " + p.getType() + "  " + p.getOptValue() );
        }

        Connection          conn = null;
		PreparedStatement   s = null;
		ResultSet           rs = null;
        AbstractSchema        row = null;
        ArrayList<AbstractSchema> list = new ArrayList<AbstractSchema>();
		try {
			conn = DatabaseUtilities.getDefaultDatabaseConnection();
			s = conn.prepareStatement( sql );
            // Binding goes through ServerUtil.setSqlParemeters after the statement is prepared and
            // before it runs.
            ServerUtil.setSqlParemeters(s, sqlParameters );
            s.setEscapeProcessing(true);
            rs = s.executeQuery();
			// Move result set to the nStart position
            if ( nStart > 0 ) {
                for ( int i = 0; i < nStart; i++ ) {
                    if ( ! rs.next() ) {
                        break;
                    }
                }
            }
            // Get the rows from the result set
	        while ( rs.next() && nCount > 0 ) {
		        row = getRow( rs );
		        list.add( row );
                --nCount;
            }
        }
		catch (SQLException exp) {
            // Failures are rethrown here without logging, unlike the plain-statement overload,
            // which first logs the SQL at SEVERE.
            throw(exp);
        }  finally {
			// Resources are released in reverse order of opening, on success and on failure alike.
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(s);
			DatabaseUtilities.closeConnection(conn);
		}
		return( list );
	}

    /**
     * Returns the rows for the specified sql statememt.
     *
     * @param String sql
     * @return ArrayList<AbstractSchema>
     * @exception SQLException
     */
    public ArrayList<AbstractSchema> get( String sqlInput, int nStart, int nCount)
            throws SQLException {

        // A null statement yields an empty list without touching the database.
        if( sqlInput == null ) {
            return( new ArrayList<AbstractSchema>() );
        }
        String              sqlStr = sqlInput;
        Connection          conn = null;
		Statement           s = null;
		ResultSet           rs = null;
        AbstractSchema        row = null;
        ArrayList<AbstractSchema> list = new ArrayList<AbstractSchema>();
        try {
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            s = conn.createStatement();
            s.setEscapeProcessing(true);
            rs = s.executeQuery( sqlStr );
            // Move result set to the nStart position
            if ( nStart > 0 ) {
                for ( int i = 0; i < nStart; i++ ) {
                    if ( ! rs.next() ) {
                        break;
                    }
                }
            }
            // Get the rows from the result set
            while ( rs.next() && nCount > 0 ) {
                row = getRow( rs );
                list.add( row );
                --nCount;
            }
        }
        catch (SQLException exp) {
            // The failing SQL is logged at SEVERE and the original exception is rethrown
            // unchanged.
            ServerLogger.log(Level.SEVERE, "BaseTablePeer: " + sqlStr  );
            throw(exp);
        }  finally {
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(s);
			DatabaseUtilities.closeConnection(conn);
		}
		return( list );
	}
    
    /**
     * Exports the table data.
     *
     * @param PrintWriter writer
     * @param String sql
     * @return void
     * @exception SQLException
     */
    public void exp( PrintWriter writer, String sqlInput, int nStart, int nCount)
    throws SQLException {

        // Nothing is written for a null statement, and the writer is never flushed or closed here,
        // so the caller owns it.
        if( sqlInput == null ) {
            return;
        }
        String              sqlStr = sqlInput;
        Connection          conn = null;
        Statement           s = null;
        ResultSet           rs = null;
        try {
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            s = conn.createStatement();
            s.setEscapeProcessing(true);
            rs = s.executeQuery( sqlStr );
            // Move result set to the nStart position
            if ( nStart > 0 ) {
                for ( int i = 0; i < nStart; i++ ) {
                    if ( ! rs.next() ) {
                        break;
                    }
                }
            }
            // Get the rows from the result set
            while ( rs.next() && nCount > 0 ) {
                expRow( writer, rs);
                --nCount;
            }
        }
        catch (SQLException exp) {
            ServerLogger.log(Level.SEVERE, "BaseTablePeer: " + sqlStr  );
            throw(exp);
        }  finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(s);
            DatabaseUtilities.closeConnection(conn);
        }
    }


	/**
	 * Returns the count row for the specified sql statememt.
	 *
	 * @param String sqlInput
	 * @return ArrayList<AbstractSchema>
	 * @exception SQLException
	 */
	public final ArrayList<AbstractSchema> getCount( String sqlInput)
	throws SQLException {

		 // A null statement gives an empty list.
		 if( sqlInput == null ) {
            return( new ArrayList<AbstractSchema>() );
        }

        ServerLogger.debugThreadFine( "BaseTablePeer->getCount using Statement: " + sqlInput );
        String              sqlStr = sqlInput;
        Connection          conn = null;
    	Statement           s = null;
    	ResultSet           rs = null;
		AbstractSchema        row = null;
        ArrayList<AbstractSchema> list = new ArrayList<AbstractSchema>();
        try {
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            s = conn.createStatement();
            s.setEscapeProcessing(true);
            rs = s.executeQuery( sqlStr );
            // Only the first row is read, so the list holds zero or one element, built by
            // getRowForCount.
            if (rs.next() ) {
                row = getRowForCount( rs );
                list.add( row );
            }
        }
        catch (SQLException exp) {
            ServerLogger.log(Level.SEVERE, "BaseTablePeer: " + sqlInput  );
            throw(exp);
        }  finally {
        	DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(s);
			DatabaseUtilities.closeConnection(conn);
		}
		return( list );
	}

    /**
	 * Returns the count row for the specified sql statememt. Use for prepared statements.
	 *
	 * @param String sql 
	 * @param List<SqlParameter> sqlParameters
	 * @return ArrayList<AbstractSchema>
	 * @exception SQLException
	 */
	public final ArrayList<AbstractSchema> getCount( String sql, List<SqlParameter> sqlParameters)
	throws SQLException, ServerException {

        ServerLogger.debugThreadFine( "BaseTablePeer->getCount: " + sql  );
        // As in the prepared get, sqlParameters must be non-null.
        for(int i=0; i<sqlParameters.size(); i++)
        {
            SqlParameter p = sqlParameters.get(i);
            ServerLogger.debugThreadFine( "BaseTablePeer->getCount::parameter["+i+"]: "  + p.getName() + " " + p.getType() + "  " + p.getOptValue() );
        }
        
        Connection          conn = null;
		PreparedStatement   s = null;
		ResultSet           rs = null;
        AbstractSchema        row = null;
        ArrayList<AbstractSchema> list = new ArrayList<AbstractSchema>();
		try {
			conn = DatabaseUtilities.getDefaultDatabaseConnection();
			s = conn.prepareStatement( sql );
            ServerUtil.setSqlParemeters(s, sqlParameters );
            s.setEscapeProcessing(true);
            rs = s.executeQuery();
             if (rs.next() ) {
                row = getRowForCount( rs );
                list.add( row );
            }
        }
		catch (SQLException exp) {
            throw(exp);
        }  finally {
        	DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(s);
			DatabaseUtilities.closeConnection(conn);
		}
		return( list );
	}
    
    
    /**
     * Returns the log rows for the statememt.
     * The view is backed by two alternating log tables; the rows are read from
     * one table and then from the other, in the order the statement asks for.
     *
     * @param String sqlInput, int logType, String viewTableName, String firstLogTableName, String secondLogTableName, int nStart, int nCount
     * @return ArrayList<AbstractSchema>
     * @exception SQLException
     */
    protected ArrayList<AbstractSchema> getLogData(String sqlInput, int logType, String viewTableName,
                                                   String firstLogTableName, String secondLogTableName, int nStart, int nCount)
            throws SQLException {

        if( sqlInput == null ) {
            return( new ArrayList<AbstractSchema>() );
        }

        Connection          conn = null;
        Statement           stmt = null;
        ResultSet           rs = null;
        ArrayList<AbstractSchema> list = new ArrayList<AbstractSchema>();
        try {
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            stmt = conn.createStatement();
            //check the order by
            boolean isDescending = isDescending(sqlInput);

            //get the current table
            int currentTableIndex = getCurrentTableIndex(stmt, logType, secondLogTableName);

            //get the table order, index = 0 is the first table, index = 1 is the second table
            int firstTableIndex = getFirstTableIndex(isDescending, currentTableIndex);
            String tableName = getTableName(firstTableIndex, firstLogTableName, secondLogTableName);
            int firstTableCount = getTableCount(stmt, sqlInput, viewTableName, tableName);
            // Example: with nStart 30, nCount 20 and a first-table count of 40, rows 30 to 39 come
            // from the first table, leaving nCount at 10, and then rows 0 to 9 come from the
            // second table. With nStart 50 the first table is passed over and the second is read
            // from row 10.
            if(nStart<firstTableCount){
                //get from first table
                nCount = getRowsFromTable(stmt, sqlInput, viewTableName, tableName, list, nStart, nCount);
                //get from second table
                if(nCount > 0){
                    // (firstTableIndex+1)%2 turns 0 into 1 and 1 into 0, naming the other table.
                    tableName = getTableName((firstTableIndex+1)%2, firstLogTableName, secondLogTableName);
                    getRowsFromTable(stmt, sqlInput, viewTableName, tableName, list, 0, nCount);
                }
            }else{
               tableName = getTableName((firstTableIndex+1)%2, firstLogTableName, secondLogTableName);
               getRowsFromTable(stmt, sqlInput, viewTableName, tableName, list, nStart - firstTableCount, nCount);
            }
        }
        catch (SQLException exp) {
            // The logged count is the remaining count at the time of failure, since nCount is
            // reassigned above.
            ServerLogger.log(Level.SEVERE, sqlInput +", start: " + nStart + ", count: " + nCount );
            throw(exp);
        }  finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
            DatabaseUtilities.closeConnection(conn);
        }
        return( list );
    }

    /**
     * Returns true when the text after the last ORDER BY contains DESC, compared in upper case,
     * and with no ORDER BY the order counts as ascending. Example: "select * from v order by usn
     * desc" gives true.
     */
    protected boolean isDescending(String sqlInput){
        int index = sqlInput.toUpperCase().lastIndexOf("ORDER BY");
        if(index != -1){
            index = sqlInput.toUpperCase().indexOf("DESC", index);
        }
        return (index != -1);
    }

    /**
     * Reads CURRENT_TABLE from LOG_CONFIG for the given log type and returns 1 when it names the
     * second table, ignoring case, or 0 otherwise. Any failure, including no matching row, is
     * logged and falls back to 0.
     */
    protected int getCurrentTableIndex(Statement stmt, int logType, String secondLogTableName) {
        int index = 0;
        String queryString = "SELECT CURRENT_TABLE FROM LOG_CONFIG WHERE LOG_TYPE='"
                + logType + "'";
        ResultSet resultSet = null;
        try {
            resultSet = stmt.executeQuery(queryString);
            resultSet.next();
            return secondLogTableName.equalsIgnoreCase(resultSet.getString(1)) ? 1 : 0;
        } catch (Exception e) {
            ServerLogger.log(
                    Level.SEVERE,
                    "Failed to get the current log table, log type = "
                            + logType + " exception: ");
            ServerLogger
                    .log(
                            this, e);
        } finally {
            closeResultSet(resultSet);
        }
        return index;
    }

    /**
     * Closes a result set if one is present and ignores any exception from close, so cleanup in a
     * finally block cannot replace the caller's outcome.
     */
    protected void closeResultSet(ResultSet set){
        if(set != null){
            try {
                set.close();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Index 0 maps to the first name and any other value maps to the second.
     */
    protected String getTableName(int index, String firstTableName, String secondTableName){
        return index==0? firstTableName: secondTableName;
    }

    /**
     * Descending order starts with the current table and ascending order with the other one.
     * Example: a current index of 1 gives 1 when descending and 0 when ascending.
     */
    protected int getFirstTableIndex(boolean isDescending, int currentTableIndex){
        return isDescending? currentTableIndex : (currentTableIndex+1)%2;
    }

    /**
     * Builds a count query by swapping the view name for the table name and keeping the text from
     * the first FROM up to ORDER BY. Because the input is uppercased first, viewTableName must be
     * given in upper case for the swap to match. Example: "SELECT * FROM V_X WHERE A=1 ORDER BY
     * USN" with table X_1 becomes "SELECT COUNT(*) FROM X_1 WHERE A=1 ".
     */
    protected int getTableCount(Statement stmt, String sqlInput, String viewTableName, String tableName){
        int count = 0;
        String query = sqlInput.toUpperCase().replaceAll(viewTableName, tableName);
        int fromIndex = query.indexOf("FROM");
        int orderbyIndex = query.indexOf("ORDER BY");
        query = "SELECT COUNT(*) " + (orderbyIndex == -1 ? query.substring(fromIndex) : query.substring(fromIndex, orderbyIndex));
        ResultSet resultSet = null;
        try {
            resultSet = stmt.executeQuery(query);
            resultSet.next();
            count = resultSet.getInt(1);
        } catch (Exception e) {
            ServerLogger.log(
                    Level.SEVERE,
                    "Failed to get the " + tableName + " row count, query = "
                            + query+ ", exception: ");

            ServerLogger
                    .log(
                            this, e);
        } finally {
            closeResultSet(resultSet);
        }
        return count;
    }

    /**
     * Runs the input against one physical table, skips nStart rows, appends up to nCount mapped
     * rows to the shared list and returns how many rows are still wanted.
     */
    protected int getRowsFromTable(Statement stmt, String sqlInput, String viewTableName,
                                    String tableName, ArrayList<AbstractSchema> list, int nStart, int nCount){
        String query = sqlInput.toUpperCase().replaceAll(viewTableName, tableName);
        ResultSet           resultSet = null;
        try{
            // The cap of nStart+nCount rows keeps the driver from returning more than this page
            // needs. It stays set on the shared Statement, so any later query on it is capped too,
            // and the count query in getLogData runs before the first call.
            stmt.setMaxRows(nStart+nCount);
            resultSet = stmt.executeQuery(query);
            if(nStart > 0){
                for ( int i = 0; i < nStart; i++ ) {
                    if ( ! resultSet.next() ) {
                        break;
                    }
                }
            }
            // Get the rows from the result set
            AbstractSchema        row = null;
            while (resultSet.next() && nCount > 0 ) {
                row = getRow( resultSet );
                list.add(row);
                -- nCount;
            }

        }catch(Exception e){
            ServerLogger
                    .log(
                            Level.SEVERE,
                            "Failed to get the " + tableName + " row count, query = "
                                    + query+ ", exception: ");

            ServerLogger
                    .log(
                            this, e);
        }finally{
            closeResultSet(resultSet);
        }

        // Returns 0 when the page was filled, or a positive remainder when the table ran out
        // first.
        return nCount;
    }

    /**
     * Prepares a text value for an export line. A value containing a double quote has each quote
     * doubled and is wrapped in quotes, and each newline becomes a backslash followed by n so the
     * record stays on one line. Example: a"b becomes "a""b". Null comes back as null.
     */
    protected String getCSVFormat(String str){
        if(str!=null && str.indexOf("\"")!=-1){
            str = str.replaceAll("\"", "\"\"")  ;
            str = "\"" + str + "\"";
        }
        if(str!=null && str.indexOf("\n")!=-1){
            str = str.replaceAll("\\n", "\\\\n");
        }
        return str;
    }

  /* -------------------------------------------------------------- */
	// Data access methods

	abstract protected AbstractSchema getRow( ResultSet rs ) throws SQLException;
    
    /**
     * Writes the current row of an export query as one line to the writer.
     */
    abstract protected void expRow( PrintWriter writer, ResultSet rs) throws SQLException;
    
    /**
     * Maps the single row that getCount reads.
     */
    abstract protected AbstractSchema getRowForCount( ResultSet rs ) throws SQLException;

 
	/**
	 * Adds the specified row to the table.
	 *
	 * @param  dObj AbstractSchema
	 * @exception SQLException
	 */
	abstract public void add( AbstractSchema dObj ) throws SQLException;

	/**
	 * Updates the table with the specified row.
	 *
	 * @param  dObj AbstractSchema
	 * @exception SQLException
	 */
	abstract public void update( AbstractSchema dObj ) throws SQLException;

	/**
	 * Deletes the specified row from the table.
	 *
	 * @param  dObj AbstractSchema
	 * @exception SQLException
	 */
	abstract public void delete( AbstractSchema dObj ) throws SQLException;
	
	/**
	 * checks if the sql is for count
     * @param sqlType
	 * @return boolean
	 */

    static public boolean isSqlCount( int sqlType){
        // Returns true only for the ten listed type codes; every other value gives false.
        return(sqlType == 1000 ||
               sqlType == 1001 ||
               sqlType == 1002 ||
               sqlType == 1003 ||
               sqlType == 1004 ||
               sqlType == 1005 ||
               sqlType == 680  ||
               sqlType == 681  ||
               sqlType == 570  ||
               sqlType == 750
        );
    }
}
