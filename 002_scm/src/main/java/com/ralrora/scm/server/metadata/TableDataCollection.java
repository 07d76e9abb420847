package com.ralrora.scm.server.metadata;

import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.db.util.DbUtil;
import com.ralrora.scm.server.db.util2.SQLExpressDbHelper;
import com.ralrora.scm.server.task.PrePopulateDynaCat;
import com.ralrora.scm.server.upgrade.UpgradeDBUtil;
import com.ralrora.scm.server.upgrade.UpgradeUtil;
import com.ralrora.scm.server.util.ExecutionPool;
import com.ralrora.scm.server.util.RestoreTask;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.ServerUtil;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.Utility;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;
import java.util.logging.Level;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Dumps database tables to CSV files for backup and restores them from such files.
 */
public class TableDataCollection
{
    // ---------------------------------------------------------------------------------------------
    // Attributes
    // ---------------------------------------------------------------------------------------------
    private boolean includeLogs;
    /**
     * Set from the connection at the start of every backup and restore call; each call replaces
     * the previous value.
     */
    private String  dbDumpVersion;

    public TableDataCollection()
    {
        // The no-argument form includes log tables.
        this(true);
    }

    public TableDataCollection(boolean _includeLogs)
    {
        includeLogs = _includeLogs;
        ServerLogger.debugThreadWarning("(backup) TableDataCollection>> TableDataCollection: includeLogs=" + includeLogs);
    }

    public void backup(Connection con, String backupFolder) throws SQLException, IOException, Exception
    {
        // Record the schema version of the dumped database
        dbDumpVersion = ServerUtil.getDBSchemaVersion(con);

        backupTables(backupFolder, con);
        // Log tables are written only when includeLogs is set, and always after the regular
        // tables.
        if (includeLogs)
        {
            backupLogs(backupFolder, con);
        }
    }


    // ---------------------------------------------------------------------------------------------
    // Method: backup
    // ---------------------------------------------------------------------------------------------

    /**
     * Dumps the tables as CSV entries directly to the stream. The structure:
     * logdata\LOG_TABLE
     *        \...
     *   tabledata\TABLE
     *            \...
     */
    public void backup(Connection con, ZipOutputStream zos) throws SQLException, IOException, Exception
    {
        // Record the schema version of the dumped database
        dbDumpVersion = ServerUtil.getDBSchemaVersion(con);

        // false keeps SE_GLOBAL out of the table pass, so it is written only once, at the end.
        backupTables(zos,con,false);

        if(includeLogs) {
            backupLogs(zos,con);
        }

        // Backup for SE_GLOBAL table
        backupSeGlobal(zos, con);
      }

    /**
     * This is the main restore method - it simply calls the restoreTables and
     * restoreLogs methods.
     * @param con
     * @param restoreFolder
     * @param limitRows
     * @param pool
     * @throws java.io.IOException
     * @throws java.sql.SQLException
     * @throws java.lang.Exception
     */

   public void restore( Connection con, String restoreFolder, boolean limitRows, ExecutionPool pool ) throws IOException, SQLException, Exception
    {
        // The version comes from the connection being restored into, not from the dump files. It
        // also overwrites any value left by an earlier backup call.
        dbDumpVersion = ServerUtil.getDBSchemaVersion( con );

        // Runs before any table data is restored.
        UpgradeDBUtil.schemaChangesForRestoreBackwardCompatilibity( dbDumpVersion, con );

        restoreTables( con, restoreFolder, limitRows, pool );

        // DynaCat rows are inserted only when compareVersion returns -1 against 12.1.0.0. They go
        // in after the table files are handed to the pool and before any log table is restored.
        if ( Utility.compareVersion( dbDumpVersion, "12.1.0.0" ) == -1 )
        {
            PrePopulateDynaCat.insertDynacatInDB( con );
        }

        // Log tables are restored last, after tables and any DynaCat insert.
        restoreLogs( con, restoreFolder, limitRows, pool );
    }


    /**
     * This is a temporary method used during bulk updating the database. It
     * disables the table indexes so that the updating
     * takes less time. THESE WILL NEED TO BE REBUILT.
     */
    public void disableIndex( Connection con ) throws IOException, SQLException
    {
        DbHelper tableNamesHelper = DbHelper.getInstance( con );
        Vector<String> vTables = tableNamesHelper.getAllTableNames();
        // Indexes disabled here are not rebuilt by this class on its own. rebuildIndex must be
        // called after the bulk load.
        tableNamesHelper.disableTableIndex( vTables, true );
    }

    /**
     * This method is used to rebuild all the indexes that are disabled before
     * updating the data to the database.
     */
    public void rebuildIndex( Connection con ) throws IOException, SQLException
    {
        DbHelper tableNamesHelper = DbHelper.getInstance( con );
        Vector vTables = tableNamesHelper.getAllTableNames();
        tableNamesHelper.rebuildIndexes( vTables, true );
    }

    protected void emptyTables( Connection con ) throws SQLException
    {
        DbHelper tableNamesHelper = DbHelper.getInstance( con );
        Vector<String> vTables = tableNamesHelper.getAllTableNames();
        int noOfTables = vTables.size();
        for ( int i = 0; i < noOfTables; i++ )
        {
            String table = vTables.get( i );
            // Tables are emptied one at a time. An exception stops the loop and leaves the earlier
            // tables already emptied.
            DbUtil.emptyTable( table, con );
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Method: restoreTables
    //
    // This method reads the files in the tabledata folder and restore the data to the database
    // This method is private.
    // ---------------------------------------------------------------------------------------------

    private void restoreTables( Connection con, String restoreFolder, boolean limitRows, ExecutionPool pool ) throws Exception //NOPMD
    {
        File f = new File( restoreFolder + System.getProperty( "file.separator" ) + "tabledata" );
        if ( f.exists() )
        {
            // remove PK in the Filter Tables at Database

            ServerLogger.debugThreadInfo( "Drop PK in the Filter Tables..." );
            // The filter table PKs are dropped before any file is handed to the pool and added
            // back after the loop. That only happens when the tabledata folder exists.
            UpgradeUtil.upgradeFilterTables( con, true );

            UpgradeDBUtil.dropSem_ContentTablePK( con );

            String[] fileNames = f.list();

            if ( fileNames != null )
            {
                for ( String fileName : fileNames )
                {
                    ServerLogger.debugThreadInfo( "restoreTables from baseFoler >> " + fileName );
                    DbHelper tableNamesHelper = DbHelper.getInstance( con );
                    // Only files whose name equals a known table name are restored, using a
                    // case-sensitive Vector.contains. Any other file in the folder is skipped.
                    if ( tableNamesHelper.getTableNames().contains( fileName ) )
                    {
                        // check enough space during restore

                        DbUtil.checkEnoughDatabaseSpace( con, false, true, true );
                        File thisFile = new File( f, fileName );

                        long filterTimeStamp = SQLExpressDbHelper.databaseRestoreGetTableDataTimeStamp( fileName );
                        // With limitRows the table's timestamp filter is passed; otherwise 0L is
                        // passed.
                        RestoreTask rtask = new RestoreTask( pool, fileName, thisFile.getAbsolutePath(), limitRows ? filterTimeStamp : 0L );
                        // Each table is restored through the pool. The filter table PKs below are
                        // added back once every file has been handed to it.
                        pool.execute( rtask );
                    }
                }
            }

            // add back PK in the Filter Tables at Database

            UpgradeUtil.upgradeFilterTables( con );
            ServerLogger.debugThreadInfo( "PKs in the Filter Tables have been added back." );
        }

    }

    private void restoreLogs( Connection con, String restoreFolder, boolean limitRows, ExecutionPool pool ) throws Exception //NOPMD
    {
        File f = new File( restoreFolder + System.getProperty( "file.separator" ) + "logdata" );
        if ( f.exists() )
        {
            String[] fileNames = f.list();

            if ( fileNames != null )
            {
                for ( String fileName : fileNames )
                {
                    ServerLogger.debugThreadInfo( "restoreLogs from baseFolder >> " + fileName );
                    DbHelper tableNamesHelper = DbHelper.getInstance( con );
                    // Log files are matched against log table names, again case-sensitively.
                    // Unlike tables, no PKs are dropped first.
                    if (tableNamesHelper.getLogTableNames().contains( fileName ))
                    {
                        // check enough space during restore

                        DbUtil.checkEnoughDatabaseSpace( con, false, true, true );

                        File thisFile = new File( f, fileName );

                        long filterTimeStamp = SQLExpressDbHelper.databaseRestoreGetLogDataTimeStamp( fileName );
                        RestoreTask rtask = new RestoreTask( pool,fileName, thisFile.getAbsolutePath(), limitRows ? filterTimeStamp : 0L );
                        pool.execute( rtask );
                    }
                }
            }
        }

    }


    // ---------------------------------------------------------------------------------------------
    // Method: backupTables
    //
    // This method goes through the entire set of database tables and creates "CSV" dumps for each
    // of them in the tabledata folder.
    //
    // This method is private.
    // ---------------------------------------------------------------------------------------------

    private void backupTables( String backupFolder, Connection con ) throws SQLException, IOException
    {
        DbHelper tableNamesHelper = null;
        try
        {
            // Create the folder required for storing backup file
            File folder = new File( backupFolder + System.getProperty( "file.separator" ) + "tabledata" );
            // An existing folder is reused. When it cannot be created, no tables are written and
            // no error is raised.
            if ( !folder.mkdirs() && !folder.isDirectory() )
            {
                return;
            }

            // The count and each name come from separate helper instances. Index i therefore
            // relies on getTableNames returning the same list in the same order on every call.
            int noOfTables = getTableCount();

            for ( int i = 0; i < noOfTables; i++ )
            {
                // Obtain the table name of the table to be backed up
                tableNamesHelper = DbHelper.getInstance();
                String table = tableNamesHelper.getTableNames().get( i );
                // close db connection
                tableNamesHelper.close();
                // The helper is closed before the dump so it is not held open during a long
                // export. Setting it to null keeps the finally block from closing it a second
                // time.
                tableNamesHelper = null;

                // Create a CSV file for that table
                createCSVFile( table, folder, con );

            // sleep for SQLExpress
            if(DbHelper.isEmbedded(con))
            ServerUtil.sleepWhile( ServerUtil.getSLEEP_TIME_FILE_IO() );
            }
        }
        finally
        {
            // Non-null only when an exception was thrown between getInstance and the close in the
            // loop.
            if ( tableNamesHelper != null )
            {
                tableNamesHelper.close();
            }
        }

    }

    // ---------------------------------------------------------------------------------------------
    // Method: backupTables(ZipOutputStream zos)
    //
    // Method dumps all the tables to zos.
    // SE_GLOBAL is skipped unless includeSeGlobal is set.
    // This method is private.
    // ---------------------------------------------------------------------------------------------
    private void backupTables(ZipOutputStream zos, Connection con, boolean includeSeGlobal) throws SQLException, IOException
    {
        DbHelper tableNamesHelper = null;
        try {
            int noOfTables = getTableCount();

            for ( int i = 0; i < noOfTables; i++ )
            {
                // Obtain the table name of the table to be backed up
                tableNamesHelper = DbHelper.getInstance();
                String table = tableNamesHelper.getTableNames().get( i );

                ServerLogger.debugThreadWarning("backupTables >> Starting backup table: " + table);

                // close db connection
                tableNamesHelper.close();
                tableNamesHelper = null;

                // SE_GLOBAL is left out of this pass and written by backupSeGlobal after the log
                // tables, so it is the last zip entry. The match ignores case, while the
                // LOG_CONFIG check elsewhere is exact.
                if (table.equalsIgnoreCase("SE_GLOBAL") && !includeSeGlobal)
                {
                    ServerLogger.debugThreadWarning("(backup) TableDataCollection>> backupTables: ignore " + table + "!");
                }
                else
                {
                    // Create a CSV file for that table
                    createCSVFileForBackup( table, zos, con, false);

                    ServerLogger.debugThreadWarning("backupTables >> Ending backup table: " + table);

                    // sleep for SQLExpress
                    if(DbHelper.isEmbedded(con))
                    {
                        ServerUtil.sleepWhile( ServerUtil.getSLEEP_TIME_FILE_IO() );
                    }
                }
            }
        } finally {
            if ( tableNamesHelper != null )
            {
                tableNamesHelper.close();
            }
        }
    }

    /**
     * isLog is false, so SE_GLOBAL lands under tabledata like the other tables.
     */
    private void backupSeGlobal(ZipOutputStream zos, Connection con) throws SQLException, IOException
    {
        String table = "SE_GLOBAL";

        ServerLogger.debugThreadWarning("(backup) TableDataCollection>> backupSeGlobal: backing up " + table + "!");

        // Create a CSV file for that table
        createCSVFileForBackup(table, zos, con, false);
    }

    // ---------------------------------------------------------------------------------------------
    // Method: backupLogs
    //
    // This method goes through the entire set of log tables, and creates "CSV" dumps for each of
    // them
    // This method is private and called from this class only.
    // ---------------------------------------------------------------------------------------------

    private void backupLogs( String backupFolder, Connection con ) throws SQLException, IOException
    {
        DbHelper tableNamesHelper = null;
        try
        {
            File folder = new File( backupFolder + System.getProperty( "file.separator" ) + "logdata" );
            // As for tabledata: an existing logdata folder is reused; an uncreatable one means no
            // log tables are written and no error is raised.
            if ( !folder.mkdirs() && !folder.isDirectory() )
            {
                return;
            }

            int noOfTables = getLogCount();

            for ( int i = 0; i < noOfTables; i++ )
            {
                // Obtain the table name of the table to be backed up
                tableNamesHelper = DbHelper.getInstance();
                String table = tableNamesHelper.getLogTableNames().get( i );
                // close db connection
                tableNamesHelper.close();
                tableNamesHelper = null;

                // Create a CSV file for that table
                createCSVFile( table, folder, con );

            // sleep for SQLExpress
            if(DbHelper.isEmbedded(con))
            ServerUtil.sleepWhile( ServerUtil.getSLEEP_TIME_FILE_IO() );
            }
        }
        finally
        {
            if ( tableNamesHelper != null )
            {
                tableNamesHelper.close();
            }
        }

    }

    private void backupLogs(ZipOutputStream zos, Connection con) throws SQLException, IOException
    {
        DbHelper tableNamesHelper = null;

        try {
            int noOfTables = getLogCount();

            for ( int i = 0; i < noOfTables; i++ )
            {
                // Obtain the table name of the table to be backed up
                tableNamesHelper = DbHelper.getInstance();
                // Same rule as for tables: index i relies on getLogTableNames keeping the order
                // getLogCount saw.
                String table = tableNamesHelper.getLogTableNames().get( i );
                // close db connection
                tableNamesHelper.close();

                ServerLogger.debugThreadWarning("backupLogs >> Starting backup log table: " + table);

                tableNamesHelper = null;

                // Create a CSV file for that table
                createCSVFileForBackup( table, zos, con, true);

                ServerLogger.debugThreadWarning("backupLogs >> Ending backup log table: " + table);

                // sleep for SQLExpress
                if(DbHelper.isEmbedded(con))
                {
                    ServerUtil.sleepWhile( ServerUtil.getSLEEP_TIME_FILE_IO() );
                }
            }
        } finally {
            if ( tableNamesHelper != null )
            {
                tableNamesHelper.close();
            }
        }
    }


    // ---------------------------------------------------------------------------------------------
    // Method: getTableCount
    //
    // This method returns the number of tables.
    // This method is private and called from this class only.
    // ---------------------------------------------------------------------------------------------

    private int getTableCount()
    {
        DbHelper tableNamesHelper = null;
        int noOfTables = 0;

        try
        {
            // Create new helper class to find out the number of tables available.
            // Then get an array of all table names.
            tableNamesHelper = DbHelper.getInstance();
            Vector<String> vTables = tableNamesHelper.getTableNames();
            noOfTables = vTables.size();
        }
        finally
        {
            if ( tableNamesHelper != null )
            {
                tableNamesHelper.close();
            }
        }
        return noOfTables;
    }


    private int getLogCount()
    {
        DbHelper tableNamesHelper = null;
        int noOfLogs = 0;
        try
        {
            // Create new helper class to find out the number of log tables available.
            // Then get an array of all log table names.
            tableNamesHelper = DbHelper.getInstance();
            Vector<String> vTables = tableNamesHelper.getLogTableNames();
            noOfLogs = vTables.size();
        }
        finally
        {
            if ( tableNamesHelper != null )
            {
                tableNamesHelper.close();
            }
        }
        return noOfLogs;
    }

    // ---------------------------------------------------------------------------------------------
    // Method: createCSVFile
    //
    // This method is a wrapper for the actual workhorse method which is used to dump data to a
    // single file
    // This method is private and called from this class only.
    // ---------------------------------------------------------------------------------------------

    private void createCSVFile( String tableName, File destFolder, Connection con ) throws SQLException, IOException
    {
        String query = "SELECT * FROM " + tableName;

        Statement stmt = null;
        ResultSet rset = null;
        try
        {

            // Create the query for selecting all from the table.
            stmt = con.createStatement();
            rset = stmt.executeQuery( query );

            ResultSetMetaData rsetMetaData = rset.getMetaData();

            // Get the table columns
            String[] columns = DatabaseUtilities.getTableColumns( rsetMetaData, true,DatabaseUtilities.isTableWithFilestream(tableName) );

            // Create a CSVFile based on the passed parameters
            createCSVFile( con, tableName, columns, rset, destFolder );
        }
        finally
        {
            DatabaseUtilities.closeResultSet( rset );
            DatabaseUtilities.closeStatement( stmt );
        }
    }


    // ---------------------------------------------------------------------------------------------
    // Method: createCSVFileForBackup(ZipOutputStream zos)
    //
    // This method is a wrapper for the actual workhorse method which is used to dump data to a
    // single entry in Zip format
    // This method is private and called from this class only.
    // ---------------------------------------------------------------------------------------------
    private void createCSVFileForBackup( String tableName, ZipOutputStream zos, Connection con, boolean isLog ) throws SQLException, IOException
    {
        final String query = "SELECT * FROM " + tableName;

        Statement stmt = null;
        ResultSet rset = null;
        try
        {

            // Create the query for selecting all from the table.
            stmt = con.createStatement();
            rset = stmt.executeQuery( query );

            ResultSetMetaData rsetMetaData = rset.getMetaData();

            // Get the table columns
            String[] columns = DatabaseUtilities.getTableColumns( rsetMetaData, true, DatabaseUtilities.isTableWithFilestream(tableName) );

            createCSVFileForBackup( con, tableName, columns, rset, zos, isLog );
        }
        finally
        {
            DatabaseUtilities.closeResultSet( rset );
            DatabaseUtilities.closeStatement( stmt );
        }
    }

    private void createCSVFileForBackup( Connection con, String table, String[] columns,
            ResultSet rset, ZipOutputStream zos, boolean isLog ) throws SQLException, IOException
    {
        // When logs are not included, the CURRENT_ROWS and SWITCH_TIME columns
        // of LOG_CONFIG are written as '0'.

        boolean isLogConfigTable = table.equals("LOG_CONFIG");
        int indexLogConfigTable_CurrentRows = -1;
        int indexLogConfigTable_SwitchTime = -1;

        ZipEntry zipEntry = null;

        ResultSetMetaData rsetMetaData = rset.getMetaData();
        if (isLog)
        {
            // The entry name uses the platform file separator, e.g. logdata\LOG_CONFIG on Windows
            // and logdata/LOG_CONFIG elsewhere.
            zipEntry = new ZipEntry( "logdata" + System.getProperty( "file.separator" ) + table );
        }
        else
        {
            zipEntry = new ZipEntry( "tabledata" + System.getProperty( "file.separator" ) + table );
        }
        // Each table becomes exactly one entry, and that entry is closed before the next table
        // starts.
        zos.putNextEntry(zipEntry);

        StringBuffer line = new StringBuffer();
        for (int i=0; i<columns.length; i++)
        {
            if ( i > 0 )
            {
                line.append(",");
            }
            // Column names are quoted but their own quotes are not doubled, unlike row values.
            line.append("\"").append(columns[i]).append("\"");

            // Positions are recorded only when logs are excluded. Otherwise both stay -1, never
            // equal i, and no value is replaced below.
            if ((isLogConfigTable) && (!includeLogs) )
            {
                if ( columns[i].equals( "CURRENT_ROWS" ) )
                {
                    indexLogConfigTable_CurrentRows = i;
                }
                else if ( columns[i].equals( "SWITCH_TIME" ) )
                {
                    indexLogConfigTable_SwitchTime = i;
                }
            }
        }

        line.append("\r\n");
        // Header and rows are written as UTF-8 bytes straight into the entry, each line ending in
        // CRLF.
        zos.write(line.toString().getBytes("UTF-8"));

        //--- process the rows.
        long recNo = 0;
        long totalCount = 0;
        while ( rset.next() )
        {
            line = new StringBuffer();
            // process the columns.
            for ( int i = 0, iColIndex=1; i < columns.length; i++ )
            {
                if ( i > 0 )
                {
                    line.append( "," );
                }
                String value = null;
                int sqlType = 0;

                // Skip an auto-increment column in the metadata index
                // before reading the column type.
                if (rsetMetaData.isAutoIncrement(iColIndex))
                {
                    iColIndex++;
                }
                // From here on, columns[i] reads its type from metadata column iColIndex. That
                // index runs one ahead of i+1 for each auto-increment column stepped over.
                // Example: if metadata column 1 is auto-increment, columns[0] takes the type of
                // column 2.
                sqlType = rsetMetaData.getColumnType( iColIndex );
                switch ( sqlType )
                {
                    case java.sql.Types.BINARY:
                    case java.sql.Types.VARBINARY:
                    case java.sql.Types.LONGVARBINARY:
                        final byte[] bytes = rset.getBytes( columns[i] );
                        if(bytes == null || bytes.length == 0) {
                            // NULL or empty binaries are written as an empty value
                            value = "";
                        }
                        else {
                            value = Utility.toHexString( bytes );
                        }
                        break;
                    default:
                        value = rset.getString( columns[i] );
                }

                // A SQL NULL from getString leaves the field empty and unquoted. A NULL or empty
                // binary has become "" above and is written quoted. Example: the row (5, NULL,
                // a"b) is written as "5",,"a""b".
                if ( value != null )
                {
                    // The zeroing sits inside the non-null branch, so a NULL CURRENT_ROWS or
                    // SWITCH_TIME is still written as an empty field.
                    if ((isLogConfigTable) && (!includeLogs) )
                    {
                        // If the column is CURRENT_ROWS or SWITCH_TIME
                        // set value to 0

                        if ( (i == indexLogConfigTable_CurrentRows) || (i == indexLogConfigTable_SwitchTime) )
                        {
                            ServerLogger.debugThreadWarning("(backup) TableDataCollection>> createCSVFile: (backup) CURRENT_ROWS and SWITCH_TIME are set to 0 in LOG_CONFIG. i="+i);
                            value = "0";
                        }
                    }
                    line.append( "\"" );
                    // Quotes inside a value are doubled so the field can be read back as one
                    // quoted CSV field.
                    line.append( replace( value, "\"", "\"\"" ) );
                    line.append( "\"" );

                }
                // Advances the metadata index in step with i, keeping the offset the
                // auto-increment skip above has built up.
                iColIndex++;
            }
            line.append("\r\n");
            zos.write(line.toString().getBytes("UTF-8"));

            totalCount++;
            // recNo counts only on embedded databases, because the && stops before the increment
            // otherwise. The pause falls after rows 1000, 2000 and so on. totalCount always
            // counts.
            if (DbHelper.isEmbedded(con) && (++recNo % 1000) == 0)
            {
                ServerUtil.sleepWhile( ServerUtil.getSLEEP_TIME_FILE_IO() );
            }
        }
        ServerLogger.debugThreadWarning("createCSVFileForBackup >> Total record count:" + totalCount + " Table: " + table);

        // Only the entry is flushed and closed. zos stays open for the next table, and the caller
        // that passed it in closes it.
        zos.flush();

        //--- close the entry.
        zos.closeEntry();
    }

    // ---------------------------------------------------------------------------------------------
    // Method: createCSVFile
    //
    // This method dumps the result set to a file named after the table in the given folder.
    // It first creates the file, then puts the meta data(column names) and then dumps all
    // information from the result set to the very same file.
    //
    // This method is private and called from this class only.
    // ---------------------------------------------------------------------------------------------

    private void createCSVFile( Connection con, String table, String[] columns,
                                ResultSet rset, File destFolder ) throws SQLException, IOException
    {
        // When logs are not included, the CURRENT_ROWS and SWITCH_TIME columns
        // of LOG_CONFIG are written as '0'.

        boolean isLogConfigTable = table.equals("LOG_CONFIG");
        int indexLogConfigTable_CurrentRows = -1;
        int indexLogConfigTable_SwitchTime = -1;

        OutputStreamWriter fw = null; // File writer.
        BufferedWriter bw = null;
        PrintWriter printer = null;

        ResultSetMetaData rsetMetaData = rset.getMetaData();

        try
        {
            //--- create the file, encoded as UTF-8.
            fw = new OutputStreamWriter(new FileOutputStream(new File(destFolder, table)), "UTF-8");

            // The file is named exactly after the table inside destFolder. FileOutputStream
            // truncates any existing file of that name.
            bw = new BufferedWriter( fw );

            printer = new PrintWriter( bw );

            StringBuffer sb = new StringBuffer();
            for (int i=0; i<columns.length; i++)
            {
                if ( i > 0 )
                {
                    sb.append(",");
                }
                sb.append("\"").append(columns[i]).append("\"");

                if ((isLogConfigTable) && (!includeLogs) )
                {
                    if ( columns[i].equals( "CURRENT_ROWS" ) )
                    {
                        indexLogConfigTable_CurrentRows = i;
                    }
                    else if ( columns[i].equals( "SWITCH_TIME" ) )
                    {
                        indexLogConfigTable_SwitchTime = i;
                    }
                }
            }
            // The header ends with CRLF like every data row.
            sb.append("\r\n");
            printer.print(sb);

            // The type of each column is read once, from the result set column of the same name,
            // since columns leaves out the auto-increment column.
            int[] sqlTypes = new int[columns.length];
            for ( int i = 0; i < columns.length; i++ )
            {
                sqlTypes[i] = rsetMetaData.getColumnType( rset.findColumn( columns[i] ) );
            }

            //--- process the rows.
            long recNo = 0;
            while ( rset.next() )
            {
                sb = new StringBuffer();
                // process the columns.
                for ( int i = 0; i < columns.length; i++ )
                {
                    if ( i > 0 )
                    {
                        sb.append( "," );
                    }
                    String value = null;
                    int sqlType = 0;
                    // just use the column type to determine how to print the column.
                    sqlType = sqlTypes[i];
                    switch ( sqlType )
                    {
                        case java.sql.Types.BINARY:
                        case java.sql.Types.VARBINARY:
                        case java.sql.Types.LONGVARBINARY:
                            final byte[] bytes = rset.getBytes( columns[i] );
                            if(bytes == null || bytes.length == 0) {
                                // NULL or empty binaries are written as an empty value
                                value = "";
                            }
                            else {
                                value = Utility.toHexString( bytes );
                            }
                            break;
                        default:
                            value = rset.getString( columns[i] );
                            break;
                    }
                    if ( value != null )
                    {
                        if ((isLogConfigTable) && (!includeLogs) )
                        {
                            // If the column is CURRENT_ROWS or SWITCH_TIME
                            // set value to 0

                            if ( (i == indexLogConfigTable_CurrentRows) || (i == indexLogConfigTable_SwitchTime) )
                            {
                                ServerLogger.debugThread( Level.WARNING, "(backup) TableDataCollection>> createCSVFile: (backup) CURRENT_ROWS and SWITCH_TIME are set to 0 in LOG_CONFIG. i="+i);
                                value = "0";
                            }
                        }
                        sb.append( "\"" );
                        sb.append( replace( value, "\"", "\"\"" ) );
                        sb.append( "\"" );

                    }
                }
                sb.append("\r\n");
                printer.print(sb);

                // sleep every 1000 records for embedded databases
                if(DbHelper.isEmbedded(con) && (++recNo % 1000) == 0) {
                    ServerUtil.sleepWhile( ServerUtil.getSLEEP_TIME_FILE_IO() );
                }
            }

            //--- flush the output.
            printer.flush();
        }
        finally
        {
            //--- close the file.
            IOUtilities.closeWriter( printer );
            // Closing the PrintWriter already closes bw and fw. The later calls cover the case
            // where printer or bw was never created.
            IOUtilities.closeWriter( bw );
            IOUtilities.closeWriter( fw );
        }
    }

    /**
     * Replace all occurrences of <code>inString</code> in <code>s</code>with
     * <code>replaceString</code>.
     * @param s          <code>String</code> to search for occurrences
     * @param inString      <code>String</code> to search for
     * @param replaceString <code>String</code> to replace with
     * @return The string with the occurrences replaced
     */
    private String replace( String s, String inString, String replaceString )
    {
        // A null s comes back as null. A null or empty inString returns s unchanged. A null
        // replaceString is treated as "".
        if ( s == null )
        {
            return s;
        }
        final int stringLength = s.length();
        final int inStringLength;
        if ( inString == null || ( inStringLength = inString.length() ) == 0 )
        {
            return s;
        }
        if ( replaceString == null )
        {
            replaceString = "";
        }
        final int replaceStringLength = replaceString.length();
        final int length;
        // When search and replacement have the same length, the output length equals the input
        // length, so the counting pass is skipped.
        if ( inStringLength == replaceStringLength )
        {
            length = stringLength;
        }
        else
        {
            int start = 0; // where to retrieve characters from s
            int end; // where to stop retrieving characters

            int count = 0;
            while ( ( end = s.indexOf( inString, start ) ) != -1 )
            {
                start = end + inStringLength;
                ++count;
            }
            if ( count == 0 )
            {
                return s;
            }
            // Example: s = a"b" (4 chars), inString " (1), replaceString "" (2). count = 2, so
            // length = 4 - 2 * (1 - 2) = 6, which fits a""b"".
            length = stringLength - count * ( inStringLength - replaceStringLength );
        }
        int start = 0; // where to retrieve characters from s
        int end;
        // On the same-length path no count was taken, so a string with no match returns here
        // unchanged.
        if ( ( end = s.indexOf( inString, start ) ) == -1 )
        {
            return s;
        }
        // Sized to the exact final length, so the buffer never grows.
        final StringBuffer sb = new StringBuffer( length );
        for ( ; end != -1; end = s.indexOf( inString, start ) )
        {
            sb.append( s.substring( start, end ) );
            sb.append( replaceString );
            start = end + inStringLength;
        }
        end = stringLength;
        // Appends the text after the last match, or all of s when start is still 0.
        sb.append( s.substring( start, end ) );
        return sb.toString();
    }




} // end class
