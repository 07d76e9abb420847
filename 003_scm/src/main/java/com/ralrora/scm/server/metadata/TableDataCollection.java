/*
 * Copies the rows of the application's tables, and optionally its log tables, into quoted CSV text
 * and loads them back, using either a folder on disk or a zip archive. Backup gets table names
 * from short-lived DbHelper instances, runs SELECT * on each table and writes one CSV per table
 * under a tabledata or logdata prefix, leaving out any SEQ_ID column. Restore disables indexes,
 * truncates all tables, drops filter-table primary keys, loads each CSV whose name matches a known
 * table, re-adds the keys and rebuilds indexes. The folder restore hands prepared-statement loads
 * to an ExecutionPool held in a field, so that pool must be started before the folder-based
 * restoreTables or restoreLogs runs.
 */
package com.ralrora.scm.server.metadata;

import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.db.util.DbUtil;
import com.ralrora.scm.server.task.PrePopulateDynaCat;
import com.ralrora.scm.server.upgrade.UpgradeDBUtil;
import com.ralrora.scm.server.upgrade.UpgradeUtil;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.ServerUtil;
import com.ralrora.scm.util.ExecutionPool;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.Utility;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;
import java.util.logging.Level;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Each instance keeps its includeLogs choice for its lifetime, while the pool and version fields
 * are overwritten by every backup or restore call, so one instance should not run two operations
 * at once.
 */
public class TableDataCollection {

    /**
     * Created and started only by restore(Connection, String) and set back to null in its finally
     * block; the folder-based restoreTables and restoreLogs call execute on it and so depend on
     * that restore having started it.
     */
    private ExecutionPool pool = null;
    /**
     * When false, log tables are not backed up, and the CURRENT_ROWS and SWITCH_TIME values of
     * LOG_CONFIG are written as 0.
     */
    private boolean includeLogs;
    /**
     * Schema version read from the connection at the start of each backup or restore; only the
     * restore methods compare it.
     */
    private String dbDumpVersion; // db dump version

    /**
     * Defaults to including log tables.
     */
    public TableDataCollection() {
        this(true);
    }

    public TableDataCollection(boolean includeLogs) {
        this.includeLogs = includeLogs;
        ServerLogger.debugThreadWarning("(backup) TableDataCollection>> TableDataCollection: includeLogs="+includeLogs);
    }

    /**
     * Writes a tabledata folder and, if includeLogs, a logdata folder under baseFolder. Each part
     * is skipped without error when its folder cannot be newly created, for example because it
     * already exists.
     */
    public void backup(Connection connection, String baseFolder) throws SQLException, IOException, Exception {

        dbDumpVersion = ServerUtil.getDBSchemaVersion(connection);
        backupTables(baseFolder, connection);
        if(includeLogs){
            backupLogs(baseFolder, connection);
        }
    }

    /**
     * SE_GLOBAL is taken out of the table pass and written by backupSeGlobal after the log pass,
     * so even with includeLogs true it follows every logdata entry.
     */
    public void backup(Connection connection, ZipOutputStream zos)
            throws SQLException, IOException, Exception {
        dbDumpVersion = ServerUtil.getDBSchemaVersion(connection);
        backupTables(zos, connection, false);// includeSeGlobal=false: SE_GLOBAL is skipped here
        if(includeLogs){
            backupLogs(zos, connection);
        }
        // SE_GLOBAL is written as the last entry
        backupSeGlobal(zos, connection);
    }

    /**
     * Folder restore. The order matters: indexes are disabled before truncation and loading, the
     * pool is started before restoreTables can queue fallback tasks, and the finally block shuts
     * the pool down and rebuilds indexes whether or not the restore succeeded.
     */
    public void restore(Connection connection, String baseFolder) throws IOException, SQLException, Exception {

        dbDumpVersion = ServerUtil.getDBSchemaVersion(connection);
        DbHelper helper = DbHelper.getInstance(connection);
        DbHelper tableNamesHelper = null;

        try {
            tableNamesHelper = DbHelper.getInstance();
            // Indexes are disabled for the full table list before any data changes; the matching
            // rebuild for the same list is in finally.
            helper.disableTableIndex(tableNamesHelper.getAllTableNames(), true);
            // Closing and nulling straight away keeps the finally block from closing this helper a
            // second time.
            tableNamesHelper.close();
            tableNamesHelper = null;

            // Every table is truncated up front, so a table whose CSV is absent or skipped ends up
            // empty after restore.
            emptyTables(connection);
            // A new pool is made for each folder restore and started before any task can be
            // queued.
            pool = new ExecutionPool();
            pool.start();
            restoreTables(connection, baseFolder);
            if(Utility.compareVersion(dbDumpVersion, "12.1.0.0") == -1){// dumps older than 12.1.0.0 need the dynamic categories populated
                PrePopulateDynaCat.insertDynacatInDB(connection);
            }
            restoreLogs(connection, baseFolder);
        } finally {
            if(tableNamesHelper != null){
                tableNamesHelper.close();
            }
            if (pool != null) {
                // The pool is shut down here, before the index rebuild, on the exception path as
                // well.
                pool.exit();
                pool = null;
            }

            // A new helper supplies the table names because the earlier one was closed.
            tableNamesHelper = DbHelper.getInstance();
            helper.rebuildIndexes(tableNamesHelper.getAllTableNames(), true);
            tableNamesHelper.close();
        }

    }

    /**
     * Zip restore: entries are read straight from the archive into the caller's connection, so no
     * pool is used. Unlike the folder variant, the index rebuild sits inside the try and runs only
     * when every earlier step returned normally; finally only closes the name helper.
     */
    public void restore(Connection connection, File zipFile)
            throws IOException, SQLException, Exception {

        DbHelper tableNamesHelper = null;

        try {
            dbDumpVersion = ServerUtil.getDBSchemaVersion(connection);
            DbHelper helper = DbHelper.getInstance(connection);
            tableNamesHelper = DbHelper.getInstance();
            helper.disableTableIndex(tableNamesHelper.getAllTableNames(), true);
            tableNamesHelper.close();
            tableNamesHelper = null;

            emptyTables(connection);
            restoreTables(zipFile, connection);
            if(Utility.compareVersion(dbDumpVersion, "12.1.0.0") == -1){// dumps older than 12.1.0.0 need the dynamic categories populated
                PrePopulateDynaCat.insertDynacatInDB(connection);
            }
            // Logs are loaded last, after table data and any dynamic categories.
            restoreLogs(zipFile, connection);

            tableNamesHelper = DbHelper.getInstance();
            helper.rebuildIndexes(tableNamesHelper.getAllTableNames(), true);

        } finally {
            if(tableNamesHelper != null){
                tableNamesHelper.close();
            }
        }
    }

    /**
     * Truncates each name from getAllTableNames on the given connection, one table at a time; the
     * name helper is closed before the loop, so only the passed connection is used while
     * truncating. The first TRUNCATE that fails throws and stops the loop, leaving later tables as
     * they were.
     */
    protected void emptyTables(Connection connection) throws SQLException {

        DbHelper db = null;

        try {
            db = DbHelper.getInstance();
            Vector<String> tables = db.getAllTableNames();
            db.close();
            db = null;

            int count = tables.size();
            for (int i = 0; i < count; i++) {
                String table = tables.get(i);
                emptyTable(table, connection);
            }
        } finally {

            if(db != null){
                db.close();
            }
        }
    }

    /**
     * Runs TRUNCATE TABLE on the name exactly as given; static so that RestoreTask can call it on
     * its own connection.
     */
    private static void emptyTable(String tableName, Connection connection) throws SQLException {
        Statement statement = null;

        try {
            statement = connection.createStatement();
            statement.executeUpdate("TRUNCATE TABLE " + tableName);
        } finally {
            DatabaseUtilities.closeStatement(statement);
        }
    }

    /**
     * Loads each non-directory zip entry whose name starts with TABLEDATA in any case, taking the
     * table name as the text after the prefix and one separator. Example: with a slash separator,
     * tabledata/X gives substring(10), which is X. Entries whose names are not in getTableNames
     * are skipped.
     */
    private void restoreTables(File zipFile, Connection connection) throws IOException, MetadataException, SQLException {

        DbHelper tableNamesHelper = null;
        try {
            ServerLogger.debugThreadInfo("Drop PK in the Filter Tables...");
            // The call with true here and the call without it after the loop bracket the load: as
            // the log lines say, filter-table keys are dropped before the entries are read and
            // added back after the last one.
            UpgradeUtil.upgradeFilterTables(connection, true);
            UpgradeDBUtil.dropSem_ContentTablePK(connection);

            String relevantPrefix = "tabledata";
            // Uppercasing the prefix, and the entry name below, makes the startsWith check ignore
            // case.
            relevantPrefix = relevantPrefix.toUpperCase();

            ZipFile zip = new ZipFile(zipFile);
            Enumeration e = zip.entries();
            while (e.hasMoreElements()) {
                ZipEntry zipEntry = (ZipEntry) e.nextElement();

                String fullName = zipEntry.getName();
                if (!zipEntry.isDirectory()) {
                    if (fullName.toUpperCase().startsWith(relevantPrefix)) {
                         // The cut length comes from "tableData", which has the same length as the
                         // lowercase prefix, so the case difference does not move the cut.
                         String tableName = fullName.substring(("tableData" + System.getProperty("file.separator")).length());
                         ServerLogger.debugThreadInfo("restoreTables >> "+tableName);

                         // A fresh helper for each entry; it is closed and nulled right after the
                         // check, so finally only closes one left open by an exception.
                         tableNamesHelper = DbHelper.getInstance();

                         if(tableNamesHelper.getTableNames().contains(tableName)){
                             InputStream zis = new BufferedInputStream(zip.getInputStream(zipEntry));
                             // The buffered entry stream is loaded through prepared statements on
                             // the caller's connection, not on a pool thread.
                             com.ralrora.scm.server.db.util.DbUtil.restoreTableWithPreparedStatement(zis, tableName, connection);
                             zis.close();
                         }

                         tableNamesHelper.close();
                         tableNamesHelper = null;
                    }
                }
            }

            zip.close();
            UpgradeUtil.upgradeFilterTables(connection);
            ServerLogger.debugThreadInfo("PKs in Filter Tables have been added back.");

        } finally {
            if(tableNamesHelper != null){
                tableNamesHelper.close();
            }
        }

    }


    /**
     * Same scan as the zip restoreTables, but for LOGDATA entries matched against
     * getLogTableNames, with no filter-table key steps. Example: with a slash separator, logdata/X
     * gives substring(8), which is X.
     */
    private void restoreLogs(File zipFile, Connection connection) throws IOException, SQLException {

        DbHelper tableNamesHelper = null;
        try {
            String relevantPrefix = "logdata";
            relevantPrefix = relevantPrefix.toUpperCase();

            ZipFile zip = new ZipFile(zipFile);
            Enumeration e = zip.entries();
            while (e.hasMoreElements()) {
                ZipEntry zipEntry = (ZipEntry) e.nextElement();

                String fullName = zipEntry.getName();
                if (!zipEntry.isDirectory()) {
                    if (fullName.toUpperCase().startsWith(relevantPrefix)) {
                         String tableName = fullName.substring(("logdata" + System.getProperty("file.separator")).length());
                         ServerLogger.debugThreadInfo("restoreLogs >> "+tableName);

                         tableNamesHelper = DbHelper.getInstance();
                         if(tableNamesHelper.getLogTableNames().contains(tableName)){
                             InputStream zis = new BufferedInputStream(zip.getInputStream(zipEntry));
                             com.ralrora.scm.server.db.util.DbUtil.restoreTableWithPreparedStatement(zis, tableName, connection);
                             zis.close();
                         }
                         tableNamesHelper.close();
                         tableNamesHelper = null;
                    }
                }
            }

           zip.close();

        } finally {
            if(tableNamesHelper != null){
                tableNamesHelper.close();
            }
        }
    }

    /**
     * Lists baseFolder/tabledata and restores each file whose name equals a known table name;
     * other files are ignored, and nothing happens when the folder is missing. Where bulk insert
     * is supported, bulkRestore is tried first on the caller's connection, and any exception
     * queues a RestoreTask instead.
     */
    private void restoreTables(Connection connection, String baseFolder) throws Exception {
        DbHelper tableNamesHelper = null;
        boolean canBulkInsert;

        try {
            File folder = new File(baseFolder + System.getProperty("file.separator") + "tabledata");
            if (folder.exists()) {
                ServerLogger.debugThreadInfo("Drop PK in the Filter Tables...");
                UpgradeUtil.upgradeFilterTables(connection, true);
                UpgradeDBUtil.dropSem_ContentTablePK(connection);

                DbHelper helper = DbHelper.getInstance(connection);
                // File.list gives names in no set order, so tables load in no fixed sequence.
                String files[] = folder.list();
                int length = files.length;
                // Bulk support is asked once, before the loop, not per file.
                canBulkInsert = helper.canBulkInsert();

                for (int i = 0; i < length; i++) {
                    String fileName = files[i];
                    ServerLogger.debugThreadInfo("restoreTables from baseFoler >> "+fileName);

                    tableNamesHelper = DbHelper.getInstance();
                    if(tableNamesHelper.getTableNames().contains(fileName)){
                        File thisFile = new File(folder, fileName);
                        if (canBulkInsert) 
                        {
                            try{
                                ServerLogger.debugThreadInfo("restoreTables >> try bulk insert");
                                helper.bulkRestore(connection, fileName, thisFile.getAbsolutePath());
                             }catch (Exception ex){
                                ServerLogger.debugThreadInfo("Failed to retore table " + fileName + " via bulk insert mode. Now try to insert data via prepared statement.");
                                // Requires the pool started by restore(Connection, String); the
                                // queued task truncates the table again before reloading it, which
                                // clears any rows the failed bulk attempt may have inserted.
                                pool.execute(new RestoreTask(pool, fileName, thisFile.getAbsolutePath()));
                             }
                        }else{
                            // Without bulk support every matching table goes to the pool, and each
                            // task opens its own connection rather than using the caller's.
                            pool.execute(new RestoreTask(pool, fileName, thisFile.getAbsolutePath()));
                        }
                    }

                    tableNamesHelper.close();
                    tableNamesHelper = null;
                }
                
                // Runs after the loop, matching the key drop made before it.
                UpgradeUtil.upgradeFilterTables(connection);
                ServerLogger.debugThreadInfo("PKs in the Filter Tables have been added back.");
            }
        } finally {
            if(tableNamesHelper != null){
                tableNamesHelper.close();
            }
        }
    }

    /**
     * Mirror of the folder restoreTables for baseFolder/logdata, matched against getLogTableNames,
     * with the same bulk-then-pool fallback and no filter-table key steps; it also needs the
     * started pool.
     */
    private void restoreLogs(Connection connection, String baseFolder) throws Exception {
        DbHelper tableNamesHelper = null;
        boolean canBulkInsert;
        try {
            File folder = new File(baseFolder + System.getProperty("file.separator") + "logdata");
            if (folder.exists()) {
                String files[] = folder.list();
                int length = files.length;

                DbHelper helper = DbHelper.getInstance(connection);
                canBulkInsert = helper.canBulkInsert();

                for (int i = 0; i < length; i++) {
                    String fileName = files[i];
                    ServerLogger.debugThreadInfo("restoreLogs from baseFolder >> "+fileName);

                    tableNamesHelper = DbHelper.getInstance();
                    if (tableNamesHelper.getLogTableNames().contains(fileName)) {
                        File thisFile = new File(folder, fileName);
                        if (canBulkInsert) 
                        {
                           try{
                               ServerLogger.debugThreadInfo("restoreLogs >> try bulk insert.");
                               helper.bulkRestore(connection, fileName, thisFile.getAbsolutePath());
                            }catch (Exception ex){
                               ServerLogger.debugThreadInfo("Failed to retore log table " + fileName + " via bulk insert mode. Now try to insert data via prepared statement.");
                               pool.execute(new RestoreTask(pool, fileName, thisFile.getAbsolutePath()));
                            }
                        }else {
                            pool.execute(new RestoreTask(pool, fileName, thisFile.getAbsolutePath()));
                        }
                    }
                    tableNamesHelper.close();
                    tableNamesHelper = null;
                }
            }
        } finally {
            if(tableNamesHelper!=null){
                tableNamesHelper.close();
            }
        }
    }

    /**
     * Writes one CSV per table into baseFolder/tabledata. mkdirs returns false when the folder
     * already exists or cannot be made, and then no table is written and no error is raised.
     */
    private void backupTables(String baseFolder, Connection connection) throws SQLException, IOException {
        DbHelper tableNamesHelper = null;
        try {
            File folder = new File(baseFolder + System.getProperty("file.separator") + "tabledata");
            boolean created = folder.mkdirs();
            if (created == false) {
                return;
            }

            // The count is read once, and each pass asks a new helper for the i-th name, so this
            // relies on getTableNames returning the same names in the same order each time.
            int count = getTableCount();
            for (int i = 0; i < count; i++) {
                tableNamesHelper = DbHelper.getInstance();
                String tableName = (String) tableNamesHelper.getTableNames().get(i);
                tableNamesHelper.close();
                tableNamesHelper = null;

                createCSVFile(tableName, folder, connection);

                // On an embedded database a pause follows each table, on top of the pauses every
                // 1000 rows inside createCSVFile.
                if (DbHelper.isEmbedded(connection)) {
                    ServerUtil.sleepWhile(ServerUtil.getSLEEP_TIME_FILE_IO());
                }                
            }
        } finally {
            if(tableNamesHelper != null){
                tableNamesHelper.close();
            }
        }
    }

    /**
     * Same per-index name lookup as the folder variant, but each table becomes a zip entry; with
     * includeSeGlobal false the name SE_GLOBAL, in any case, is skipped.
     */
    private void backupTables(ZipOutputStream zos, Connection connection, boolean includeSeGlobal) throws SQLException, IOException {
        DbHelper tableNamesHelper = null;
        try {
            int count = getTableCount();
            for (int i = 0; i < count; i++) {
                tableNamesHelper = DbHelper.getInstance();
                String tableName = (String) tableNamesHelper.getTableNames().get(i);
                tableNamesHelper.close();
                tableNamesHelper = null;

                if(tableName.equalsIgnoreCase("SE_GLOBAL") && !includeSeGlobal){
                    ServerLogger.debugThreadWarning("(backup) TableDataCollection>> backupTables: ignore "+tableName+"!");
                    continue;
                }

                // boolean flag false is to backup Table Data
                createCSVFileForBackup(tableName, zos, connection, false);

                if (DbHelper.isEmbedded(connection)) {
                    ServerUtil.sleepWhile(ServerUtil.getSLEEP_TIME_FILE_IO());
                }
            }
        } finally {
            if(tableNamesHelper != null){
                tableNamesHelper.close();
            }
        }
    }

    /**
     * Writes SE_GLOBAL as a data entry under tabledata without consulting getTableNames, so the
     * entry is written whether or not that name is listed; if the table does not exist, the SELECT
     * fails with an SQLException.
     */
    private void backupSeGlobal(ZipOutputStream zos, Connection connection) throws SQLException, IOException {

            String tableName = "SE_GLOBAL";
	    ServerLogger.debugThreadWarning("(backup) TableDataCollection>> backupSeGlobal: backing up "+tableName+"!");

            // boolean flag false is to backup Table Data
            createCSVFileForBackup(tableName, zos, connection, false);
    }


    /**
     * Same as the folder backupTables, for log tables into baseFolder/logdata, including the
     * silent skip when mkdirs returns false.
     */
    private void backupLogs(String baseFolder, Connection connection) throws SQLException, IOException {
        DbHelper tableNamesHelper = null;
        try {
            File folder = new File(baseFolder + System.getProperty("file.separator") + "logdata");
            boolean created = folder.mkdirs();
            if (created == false) {
                return;
            }

            int count = getLogCount();
            for (int i = 0; i < count; i++) {
                tableNamesHelper = DbHelper.getInstance();
                // Like the table pass, this relies on getLogTableNames giving the same order from
                // each new helper.
                String tableName = (String) tableNamesHelper.getLogTableNames().get(i);
                tableNamesHelper.close();
                tableNamesHelper = null;

                createCSVFile(tableName, folder, connection);
                if (DbHelper.isEmbedded(connection)) {
                    ServerUtil.sleepWhile(ServerUtil.getSLEEP_TIME_FILE_IO());
                }
            }

        } finally {
            if(tableNamesHelper != null){
                tableNamesHelper.close();
            }
        }
    }

    /**
     * Zip version for log tables; passing isLog true puts each entry under the logdata prefix.
     */
    private void backupLogs(ZipOutputStream zos, Connection connection) throws SQLException, IOException {
        DbHelper tableNamesHelper = null;
        try {
            int count = getLogCount();
            for (int i = 0; i < count; i++) {
                tableNamesHelper = DbHelper.getInstance();
                String tableName = (String) tableNamesHelper.getLogTableNames().get(i);
                tableNamesHelper.close();
                tableNamesHelper = null;

                // boolean flag true is to backup Logs
                createCSVFileForBackup(tableName, zos, connection, true);

                if (DbHelper.isEmbedded(connection)) {
                    ServerUtil.sleepWhile(ServerUtil.getSLEEP_TIME_FILE_IO());
                }
            }
        } finally {
            if(tableNamesHelper != null){
                tableNamesHelper.close();
            }
        }
    }

    /**
     * Size of getTableNames from a short-lived helper that is closed even if the call throws.
     */
    private int getTableCount() {
        DbHelper tableNamesHelper = null;
        int size = 0;
        try {
            tableNamesHelper = DbHelper.getInstance();
            size = tableNamesHelper.getTableNames().size();
        } finally {
            if(tableNamesHelper != null){
                tableNamesHelper.close();
            }
        }

        return size;
    }

    /**
     * Size of getLogTableNames, read the same way as getTableCount.
     */
    private int getLogCount() {
        DbHelper tableNamesHelper = null;

        int count = 0;
        try {
            tableNamesHelper = DbHelper.getInstance();
            count = tableNamesHelper.getLogTableNames().size();
        } finally {
            if(tableNamesHelper != null){
                tableNamesHelper.close();
            }
        }

        return count;
    }

    /**
     * Runs SELECT * on the table and hands the open result set and its column names, minus any
     * column named SEQ_ID in any case, to the writer; the statement and result set are closed here
     * after the writer returns or throws.
     */
    private void createCSVFile(String tableName, File destinationFolder, Connection connection) throws SQLException, IOException {

        // The table name is placed into the SQL as given, with no quoting.
        String sql = "SELECT * FROM " + tableName;

        Statement statement = null;
        ResultSet rset = null;

        try {
            // Get a list of all columns
            statement = connection.createStatement();
            rset = statement.executeQuery(sql);
            ResultSetMetaData metadata = rset.getMetaData();
            int columnCount = metadata.getColumnCount();
            ArrayList columnList = new ArrayList();
            for (int i = 0; i < columnCount; i++) {
                String columnName = metadata.getColumnName(i + 1);

                // Dropping SEQ_ID here is why positions in columns can differ from result-set
                // positions.
                if ("SEQ_ID".equalsIgnoreCase(columnName)) {
                    // SEQ_ID is not written
                } else {
                    columnList.add(columnName);
                }

            }

            String columns[] = new String[columnList.size()];
            for (int i = 0; i < columnList.size(); i++) {
                columns[i] = (String) columnList.get(i);
            }


            createCSVFile(connection, tableName, columns, rset, destinationFolder);
        } finally {
            DatabaseUtilities.closeResultSet(rset);
            DatabaseUtilities.closeStatement(statement);
        }

    }

    // boolean flag isLog is to indicate backup Table Data or Logs
    private void createCSVFileForBackup(String tableName, ZipOutputStream zos, Connection connection, boolean isLog) throws SQLException, IOException {
        // Collects columns the same way as createCSVFile; isLog is only passed through to choose
        // the entry prefix.
        String sql = "SELECT * FROM " + tableName;

        Statement statement = null;
        ResultSet rset = null;

        try {
            // Get a list of all columns
            statement = connection.createStatement();
            rset = statement.executeQuery(sql);
            ResultSetMetaData metadata = rset.getMetaData();
            int columnCount = metadata.getColumnCount();
            ArrayList columnList = new ArrayList();
            for (int i = 0; i < columnCount; i++) {
                String columnName = metadata.getColumnName(i + 1);

                if ("SEQ_ID".equalsIgnoreCase(columnName)) {
                    // SEQ_ID is not written
                } else {
                    columnList.add(columnName);
                }

            }

            String columns[] = new String[columnList.size()];
            for (int i = 0; i < columnList.size(); i++) {
                columns[i] = (String) columnList.get(i);
            }


            createCSVFileForBackup(connection, tableName, columns, rset, zos, isLog);
        } finally {
            DatabaseUtilities.closeResultSet(rset);
            DatabaseUtilities.closeStatement(statement);
        }
    }

    // boolean flag isLog is to indicate backup Table Data or Logs
    private void createCSVFileForBackup(Connection connection, String table, String[] columns, ResultSet rset, ZipOutputStream zos, boolean isLog) throws SQLException, IOException {

        ResultSetMetaData metadata = null;
        // Exact, case-sensitive match; only this table gets the counter reset.
        boolean isLogConfigTable = table.equals("LOG_CONFIG");
        // -1 means the column was not found or includeLogs is true; because i never goes below 0,
        // -1 never matches in the row loop.
        int indexLogConfigTable_CurrentRows = -1;
        int indexLogConfigTable_SwitchTime = -1;

        ZipEntry zipEntry = null;
        metadata = rset.getMetaData();

        if (isLog) {
            // Entry names join the prefix and table with the platform file separator, and the
            // restore methods strip prefix and separator by the same rule.
            zipEntry = new ZipEntry("logdata" + System.getProperty("file.separator") + table);
        } else {
            zipEntry = new ZipEntry("tabledata" + System.getProperty("file.separator") + table);
        }

        // Everything written between putNextEntry and closeEntry belongs to this table's entry.
        zos.putNextEntry(zipEntry);
        // write headers

        StringBuffer header = new StringBuffer();
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                header.append(",");
            }
            // append headers with ""(quot)
            header.append("\"").append(columns[i]).append("\"");
            
            // without logs, LOG_CONFIG counters are reset
            if (isLogConfigTable && !includeLogs){
                // Header names are compared case-sensitively here, unlike the SEQ_ID check.
                if(columns[i].equals("CURRENT_ROWS")) { indexLogConfigTable_CurrentRows = i; } else
                if(columns[i].equals("SWITCH_TIME" )) { indexLogConfigTable_SwitchTime  = i; }
            }
        }

        header.append("\r\n");
        // Header and rows are encoded as UTF-8 bytes and written straight to the zip stream.
        zos.write(header.toString().getBytes("UTF-8"));

        // Types are looked up once per table, not once per row.
        int[] sqlTypes = getColumnTypes(rset, metadata, columns);
        long recNo = 0;
        // write data
        while (rset.next()) {
            StringBuffer line = new StringBuffer();
            for (int i = 0; i < columns.length; i++) {
                if (i > 0) {
                    line.append(",");
                }
                String value = null;
                int sqlType = sqlTypes[i];
                
                // binary columns are written as hex
                if (sqlType == Types.BINARY || sqlType == Types.VARBINARY){
                    // Null and zero-length binary values both become an empty quoted field, unlike
                    // nulls in other columns.
                    byte[] bytes = rset.getBytes(columns[i]);
                    if (bytes == null || bytes.length == 0) {
                        value = "";
                    } else {
                        value = Utility.toHexString(bytes);
                    }
                    
                } else {
                    // Read by name, so a null column value gives null here.
                    value = rset.getString(columns[i]);
                }

                // A null value writes nothing between the commas, which keeps it apart from an
                // empty string, written as two quotes. Example: for columns A and B with A null
                // and B holding x"y, the row is ,"x""y" followed by CRLF.
                if (value != null) {
                    // without logs, LOG_CONFIG counters are reset
                    if (isLogConfigTable && !includeLogs
                            && (i == indexLogConfigTable_CurrentRows || i == indexLogConfigTable_SwitchTime)){
                        ServerLogger.debugThreadWarning("(backup) TableDataCollection>> createCSVFile: (backup) CURRENT_ROWS and SWITCH_TIME are set to 0 in LOG_CONFIG. i="+i);
                        // Only non-null counter values are replaced; a null counter stays an empty
                        // field.
                        value = "0";
                    }

                    // quote values, doubling embedded quotes, so line breaks inside data survive
                    line.append("\"");
                    line.append(replace(value, "\"", "\"\""));
                    line.append("\"");
                }
            }
            line.append("\r\n");
            zos.write(line.toString().getBytes("UTF-8"));

            if (DbHelper.isEmbedded(connection)) {
               // recNo advances only on embedded databases, so the pause comes after rows 1000,
               // 2000 and so on.
               if (++recNo % 1000 == 0) {
                   ServerUtil.sleepWhile(ServerUtil.getSLEEP_TIME_FILE_IO());
               }
            }
        }

        // Flushing then closing the entry ends this table's data and leaves zos open for the next
        // entry.
        zos.flush();
        zos.closeEntry();
    }

    /**
     * The SQL type of each named column, looked up by name once for the whole result set, since
     * SEQ_ID is left out of columns and positions do not line up with the result set.
     */
    private static int[] getColumnTypes(ResultSet rset, ResultSetMetaData metadata, String[] columns) throws SQLException {
        // Example: if SEQ_ID is the first result-set column, columns[0] is found at result-set
        // index 2.
        int[] sqlTypes = new int[columns.length];
        for (int i = 0; i < columns.length; i++) {
            sqlTypes[i] = metadata.getColumnType(rset.findColumn(columns[i]));
        }
        return sqlTypes;
    }

    /**
     * Folder counterpart of the zip writer, with the same header, value, quoting and LOG_CONFIG
     * rules, but rows go to a UTF-8 file named after the table in folder; FileOutputStream
     * replaces any file already there.
     */
    private void createCSVFile(Connection connection, String table, String[] columns, ResultSet rset, File folder) throws SQLException, IOException {

        ResultSetMetaData metadata = null;
        boolean isLogConfigTable=table.equals("LOG_CONFIG");
        int indexLogConfigTable_CurrentRows=-1;
        int indexLogConfigTable_SwitchTime=-1;

        OutputStreamWriter fw = null;
        BufferedWriter bw = null;
        PrintWriter printer = null;
        metadata = rset.getMetaData();

        try {
            // The file name is the bare table name, which the folder restores match against
            // getTableNames or getLogTableNames.
            fw = new OutputStreamWriter(new FileOutputStream(new File(folder, table)),"UTF-8");
            bw = new BufferedWriter(fw);
            printer = new PrintWriter(bw);
            // write headers

            StringBuffer header = new StringBuffer();
            for (int i = 0; i < columns.length; i++) {
                if (i > 0) {
                    header.append(",");
                }
                // append headers with ""(quot)
                header.append("\"").append(columns[i]).append("\"");
                
                // without logs, LOG_CONFIG counters are reset
                if (isLogConfigTable && !includeLogs){
                    if(columns[i].equals("CURRENT_ROWS")) { indexLogConfigTable_CurrentRows = i; } else
                    if(columns[i].equals("SWITCH_TIME" )) { indexLogConfigTable_SwitchTime  = i; }
                }
            }
            header.append("\r\n");
            printer.print(header);

            int[] sqlTypes = getColumnTypes(rset, metadata, columns);
            long recNo=0;
            // write data
            while (rset.next()) {
                StringBuffer line = new StringBuffer();
                for (int i = 0; i < columns.length; i++) {
                    if (i > 0) {
                        line.append(",");
                    }
                    String value = null;
                    int sqlType = sqlTypes[i];
                    // binary columns are written as hex
                    if (sqlType == Types.BINARY || sqlType == Types.VARBINARY){
                        byte[] bytes = rset.getBytes(columns[i]);
                        if (bytes == null || bytes.length == 0) {
                            value = "";
                        } else {
                            value = Utility.toHexString(bytes);
                        }
                    } else {
                        value = rset.getString(columns[i]);
                    }

                    if (value != null) {
                        // without logs, LOG_CONFIG counters are reset
                        if (isLogConfigTable && !includeLogs
                                && (i == indexLogConfigTable_CurrentRows || i == indexLogConfigTable_SwitchTime)){
                            ServerLogger.debugThread(Level.WARNING,"(backup) TableDataCollection>> createCSVFile: (backup) CURRENT_ROWS and SWITCH_TIME are set to 0 in LOG_CONFIG. i="+i);
                            value = "0";
                        }

                        // quote values, doubling embedded quotes, so line breaks inside data survive
                        line.append("\"");
                        // Doubling each quote inside a quoted field lets a reader tell an embedded
                        // quote from the field's closing quote.
                        line.append(replace(value, "\"", "\"\""));
                        line.append("\"");
                    }
                }
                line.append("\r\n");
                printer.print(line);

                if (DbHelper.isEmbedded(connection)) {
                    if (++recNo % 1000 == 0) {
                        ServerUtil.sleepWhile(ServerUtil.getSLEEP_TIME_FILE_IO());
                    }
                }

            }

            // Flushes before finally closes printer, bw and fw in that order.
            printer.flush();

        } finally {
            IOUtilities.closeWriter(printer);
            IOUtilities.closeWriter(bw);
            IOUtilities.closeWriter(fw);
        }
    }

    /**
     * Replaces every non-overlapping occurrence of find, scanning left to right. A null s, or a
     * null or empty find, returns s unchanged; a null replace counts as empty, which deletes each
     * match.
     */
    private String replace(String s, String find, String replace) {
        if (s == null) {
            return (s);
        }
        int stringLength = s.length();
        int findLength;
        if ((find == null) || ((findLength = find.length()) == 0)) {
            return (s);
        }
        if (replace == null) {
            replace = "";
        }
            int replaceLength = replace.length();
            int length;
            // The output length is computed only to size the buffer: with equal lengths it stays
            // the same, otherwise matches are counted first. Example: a"b"c has 5 chars and 2
            // quotes, find length 1 and replace length 2, so 5 - 2 * (1 - 2) = 7, the length of
            // a""b""c.
            if (findLength == replaceLength) {
                length = stringLength;
            } else {
                int count = 0;
                // Each search resumes just past the previous match in s, not in the output, so
                // inserted text is never searched again.
                for (int start = 0, end; (end = s.indexOf(find, start)) != -1; start = end + findLength) {
                count++;
            }
            if (count == 0) {
                return (s);
            }
            length = stringLength - count * (findLength - replaceLength);
        }
        int start = 0;
        int end = s.indexOf(find, start);
        // Reached when lengths are equal and there may be no match at all; s is then returned as
        // is.
        if (end == -1) {
            return (s);
        }
        StringBuffer sb = new StringBuffer(length);
        while (end != -1) {
            sb.append(s.substring(start, end));
            sb.append(replace);
            start = end + findLength;
            end = s.indexOf(find, start);
        }
        // Appends the tail of s after the last match.
        end = stringLength;
        sb.append(s.substring(start, end));
        return (sb.toString());
    }

    /**
     * Fallback loader run on the pool: it opens the default database connection, truncates the
     * table and loads the file with prepared statements. Every exception is logged and swallowed,
     * and pool.endTask and closing the connection happen in finally on every path.
     */
    private static class RestoreTask implements Runnable {

        private final String tableName;
        private final String filePath;
        private final ExecutionPool pool;

        public RestoreTask(ExecutionPool pool, String tableName, String filePath) {
            this.tableName = tableName;
            this.filePath = filePath;
            this.pool = pool;
        }

        @Override
        public void run() {
            Connection conn = null;

            try {
                // Each task uses its own connection, separate from the one the restore caller
                // holds.
                conn = DatabaseUtilities.getDefaultDatabaseConnection();
                // The table was already truncated by emptyTables on the caller's connection;
                // truncating again clears anything a failed bulk attempt may have inserted.
                emptyTable(tableName, conn);
                com.ralrora.scm.server.db.util.DbUtil.restoreTableWithPreparedStatement(new File(filePath), tableName, conn);
            } catch (IOException e) {
                ServerLogger.debugThreadWarning("Failed to restore data into table: " + tableName);
                ServerLogger.debugThread(e);
            } catch (SQLException e) {
                ServerLogger.debugThreadWarning("Failed to restore data into table: " + tableName);
                ServerLogger.debugThread(e);
            } catch (Exception e) {
                ServerLogger.debugThreadWarning("Failed to restore data into table: " + tableName);
                ServerLogger.debugThread(e);
            } finally {
                // endTask is reached for every task, whether loading succeeded or failed.
                pool.endTask();
                DatabaseUtilities.closeConnection(conn);
            }
        }
    }
}
