/*
 * Builds and runs SQL for the embedded database used by the server: bulk loads, bitwise AND and
 * rounding expressions, schema upgrades and index drop or rebuild. Bulk loads become LOAD TABLE
 * statements, and inserts take a table-level lock around the load when the table needs one.
 * upgrade moves the stored schema version forward through a fixed chain of scripts, one version
 * step at a time. Index drop and rebuild read CREATE INDEX commands from a packaged SQL script and
 * run each one, logging per-statement failures instead of propagating them. Primary keys are
 * cached in a map shared by all instances.
 */
package com.ralrora.scm.server.db.util;

import com.ralrora.scm.server.upgrade.Upgrade;
import com.ralrora.scm.server.upgrade.UpgradeUtil;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.CSVReader;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

class EmbededDbHelper extends DbHelper 
{
  /**
   * Resolved once at class load from the install folder. The index rebuild, and the index drop
   * outside an upgrade, both open this jar to find the embedded SQL script.
   */
  static final String PATH_INST_JAR = ScmProperties.getInstallFolder() +
      File.separator + "bin" + File.separator +"inst.jar";
 
  /**
   * Builds the LOAD TABLE text from the file's header row and runs it on the caller's connection,
   * not on this helper's own. The statement is closed even when the load fails.
   */
  public void bulkRestore(Connection connection, String tableName, String filePath) 
                          throws SQLException, Exception
    {
      Statement stmt = null;
      try
      {
        stmt = connection.createStatement();
        String sql = generateLoadTableSQL(tableName, filePath);
        stmt.executeUpdate(sql);
      }
      finally
      {
        DatabaseUtilities.closeStatement(stmt);
      }
  }
  public void bulkRestoreReplication(Connection connection, String tableName, 
                                     String filePath) 
      throws SQLException, Exception
  {
      bulkRestore(connection, tableName, filePath);
    }
    
  /**
   * Static, so every instance shares this map and it outlives any one connection.
   * getTablePrimaryKeys fills it lazily.
   */
  private static Hashtable<String, String> tablePKHash = new Hashtable<String, String>();

  /**
   * Sets the inherited connection, error flag and helper type label. Bulk inserts, the primary-key
   * lookup and upgrade later use this connection.
   */
  public EmbededDbHelper( Connection conn )
  {
    this.conn = conn;
    m_bSuppressErrors = false;
    m_sHelperType = "SQL Anywhere";
  }
  
  public void bulkInsert(String tableName, String filePath) throws SQLException {
      bulkInsertWithTransaction(tableName, filePath);
  }

  public boolean canBulkInsert() {
    return true;
  }

  /**
   * The reader is opened only to get the header line, which becomes the column list, so the file's
   * header names must match table column names. SKIP 1 then makes the load skip that same header
   * row. The path is placed into the SQL text as given, so the database server opens the file
   * itself.
   */
  public String generateLoadTableSQL(String tableName, String filePath) 
      throws IOException, SQLException {
    CSVReader reader = null;
    StringBuilder sBuilder = new StringBuilder();
    try{
    reader = new CSVReader(filePath, tableName, ',', false,"UTF-8" );
    sBuilder.append("LOAD TABLE \"DBA\".\"" + tableName + "\" ");
    sBuilder.append(" ( " + reader.getHeaderLine() + " )");
    sBuilder.append(" FROM '");
    sBuilder.append(filePath);
    sBuilder.append("' FORMAT 'TEXT' DEFAULTS ON QUOTES ON ORDER OFF ESCAPES OFF " +
                                    "CHECK CONSTRAINTS OFF COMPUTES OFF STRIP OFF ");
    sBuilder.append(" SKIP 1");
    sBuilder.append(" DELIMITED BY ','");
    }finally{
    if( reader != null ){
        reader.close();
        }
    }  
    return sBuilder.toString();
  }

  /**
   * Each operand is forced into signed 32-bit form before the AND. A numeric literal is narrowed
   * in Java: "4294967295" parses to a long and casts to -1. Any other text, such as a column name
   * or a 0x literal, is wrapped in a CASE that subtracts 2^32 above the signed maximum, so
   * 3000000000 becomes -1294967296 at query time.
   */
  public String bitAnd( String value1, String value2 )
  {
    StringBuffer buf = new StringBuffer();
    try
    {
      long v = Long.parseLong(value1);
      buf.append( ""+((int)v) );
    } catch (NumberFormatException e)
    {
      buf.append( "(case when ");
      buf.append( value1 );
      buf.append( " > 2147483647 then " );
      buf.append( value1 );
      buf.append( " - 4294967296 else " );
      buf.append( value1 );
      buf.append( " end)" );
    }

    buf.append( " & " );

    try
    {
      long v = Long.parseLong(value2);
      buf.append( ""+((int)v) );
    } catch (NumberFormatException e)
    {
      buf.append( "(case when ");
      buf.append( value2 );
      buf.append( " > 2147483647 then " );
      buf.append( value2 );
      buf.append( " - 4294967296 else " );
      buf.append( value2 );
      buf.append( " end)" );
    }
    return buf.toString();
  }

  public String trunc( String value )
  {
    // FLOOR rounds toward negative infinity, so -2.5 gives -3 rather than -2.
    return "FLOOR("+value+")";
  }

  /**
   * Returns without error when the table name is null or blank, the path is null, or the path is
   * not an existing regular file.
   */
  private void bulkInsertWithTransaction(String tableName, String filePath) throws SQLException {
      if (tableName == null || filePath == null ||
          tableName.trim().length() == 0)
      {
      return;
    }

    File file = new File(filePath);
    if (!file.exists() || !file.isFile())
    {
      return;
    }

    Statement s = null;
    TableSchemaChangeSynchronizer synchronizer = null;
    try{
        // Only tables that need schema-change protection are locked. If the lock cannot be taken,
        // the load is refused with a logged warning and an SQLException.
        if (TableSchemaChangeSynchronizer.isSchemaChangeLockNeeded(tableName)) {
            synchronizer = new TableSchemaChangeSynchronizer(tableName);
            if (!synchronizer.lock(true, Thread.currentThread().getName())) {
              ServerLogger.debugThreadWarning("Fail to lock table " + tableName + " for bulk insert (embedded db).");
                throw new SQLException("Fail to lock table " + tableName + " for bulk insert (embedded db).");
            }
        }
      s = conn.createStatement();
      // Rows are split on backticks rather than commas and read as UTF-8. WITH CHECKPOINT ON asks
      // the database to checkpoint after the load.
      String sqlStr = "load table " + tableName + " from '" + filePath +
        "'" + " DELIMITED BY '`' WITH CHECKPOINT ON DEFAULTS ON ESCAPES OFF ENCODING 'UTF-8'";
      s.executeUpdate(sqlStr);
    } finally
    {
      DatabaseUtilities.closeStatement(s);
      // Unlock runs after the statement is closed, on success and on failure alike.
      if (synchronizer != null) {
          synchronizer.unlock();
      }
    }
  }

  public Hashtable<String, String> getTablePrimaryKeys() throws SQLException
  {
    // The database is queried only while the shared map is empty. Later calls on any instance
    // return the same map object.
    if (tablePKHash.isEmpty())
    {
      getEmbeddedTablePrimaryKey(conn, tablePKHash);
    }

    return tablePKHash;
  }

  public void upgrade(String configVersion, String dbVersion) throws SQLException
  {
    Statement stmt = null;
    boolean autoCommit = conn.getAutoCommit();
    try
    {
        stmt = conn.createStatement();
        if(dbVersion == null ||
           Utility.compareVersion(dbVersion, "12.1.0.1") == -1)
        {
            execCommandFromScript(stmt, "EmbeddedAmberDataInitialization.sql");
            dbVersion = "12.1.0.1";
        }
        if("12.1.0.1".equals(dbVersion))
        {
           execCommandFromScript(stmt, "EmbeddedAmberBeta1toAmberBeta2.sql");
            ServerLogger.debugThreadInfo("Upgrade Filter Tables...");
            UpgradeUtil.upgradeFilterTables(conn);
            dbVersion = "12.1.0.2";
        }
        if("12.1.0.2".equals(dbVersion))
        {
            execCommandFromScript(stmt, "EmbeddedAmberBeta2toRC.sql");
            dbVersion = "12.1.0.3";
        }
        if("12.1.0.3".equals(dbVersion))
        {
            execCommandFromScript(stmt, "EmbeddedAmberRCtoAmberRU1.sql");
            dbVersion = "12.1.1.0";
        }
        if("12.1.1.0".equals(dbVersion))
        {
            // This step first drops the indexes named in the class-resource script, then recreates
            // those in the install jar's embedded script, and only then runs its own script.
            disableTableIndex(stmt, getAllTableNames(), true, true);
            rebuildIndexes(stmt, getAllTableNames(), true);
            execCommandFromScript(stmt, "EmbeddedAmberRU1toAmberRU1MP1.sql");
            dbVersion = "12.1.1.1";
        }
        if("12.1.1.1".equals(dbVersion))
        {
            execCommandFromScript(stmt, "EmbeddedAmberRU1MP1ToJaguarPFC.sql");
            dbVersion = "12.1.2.0";
        }
        if("12.1.2.0".equals(dbVersion))
        {
            execCommandFromScript(stmt, "EmbeddedJaguarPFCToJaguarBeta1.sql");
            dbVersion = "12.1.2.1";
        }
        if("12.1.2.1".equals(dbVersion))
        {
            execCommandFromScript(stmt, "EmbeddedJaguarBeta1ToJaguarBeta2.sql");
            dbVersion = "12.1.2.2";
        }
        if("12.1.2.2".equals(dbVersion))
        {
            execCommandFromScript(stmt, "EmbeddedJaguarToAmberRU3.sql");
            dbVersion = "12.1.3.0";
        }
        if("12.1.3.0".equals(dbVersion))
        {
            execCommandFromScript(stmt, "EmbeddedMcLarenToTesla.sql");
            dbVersion = "12.1.4.0";
        }
        if("12.1.4.0".equals(dbVersion))
        {
            execCommandFromScript(stmt, "EmbeddedTeslaToLightCycle.sql");
            dbVersion = "12.1.4.1";
        }
        if ("12.1.4.1".equals(dbVersion))
        {
            execCommandFromScript(stmt, "Embedded12RU4MP1ToFerrariPCC.sql");
            execCommandFromScript(stmt, "Embedded12RU4MP1ToFerrariPCCIndexes.sql");
            dbVersion = "12.1.5.0";
        }
        if ("12.1.5.0".equals(dbVersion))
        {
            execCommandFromScript(stmt, "EmbeddedFerrariPCCToFerrariAlpha.sql");
            dbVersion = "12.1.5.1";
        }
        if ("12.1.5.1".equals(dbVersion))
        {
            execCommandFromScript(stmt, "EmbeddedFerrariAlphaToFerrariBeta.sql");
            dbVersion = "12.1.5.2";
        }
        if ("12.1.5.2".equals(dbVersion))
        {
            execCommandFromScript(stmt, "EmbeddedFerrariBeta1ToFerrariBeta2.sql");
            dbVersion = "12.1.5.3";
        }
        if ("12.1.5.3".equals(dbVersion))
        {
            execCommandFromScript(stmt, "EmbeddedFerrariBeta2ToFerrariRC.sql");
            dbVersion = "12.1.5.4";
        }
        if ("12.1.5.4".equals(dbVersion))
        {
            execCommandFromScript(stmt, "EmbeddedFerrariRCToPorscheBeta.sql");
            dbVersion = "12.1.6.0";
        }
        if ("12.1.6.0".equals(dbVersion))
        {
            execCommandFromScript(stmt, "EmbeddedPorscheBetaToPorscheRC.sql");
            dbVersion = "12.1.6.1";
        }
        if("12.1.6.1".equals(dbVersion))
        {
            // this upgrade does not apply to any sql.
            dbVersion = "12.1.6.2";
        }
    }
    catch(Exception e)
    {
        // Rollback happens only in manual-commit mode; with auto-commit on, scripts already
        // executed stay applied. Any failure, including I/O, is rethrown as an SQLException
        // carrying the original exception's text.
        if(!autoCommit)
            conn.rollback();
        e.printStackTrace(System.err);
        throw new SQLException("Failed to upgrade schema: " + e.toString());
    }
    finally
    {
        DatabaseUtilities.closeStatement(stmt);
    }
  }

    /**
     * Per-index rebuild and disable do nothing here; index work goes through the script-driven
     * collection methods.
     */
    @Override
    public void rebuildIndex(String tableName, String indexName) throws SQLException {
    }

    @Override
    public void disableIndex(String tableName, String indexName) throws SQLException {
    }

  public void rebuildIndexes(Collection<String> tables) throws IOException, SQLException {
     rebuildIndexes(tables, false);
  }
  public void disableTableIndex(Collection<String> tables) throws SQLException, IOException{
    disableTableIndex(tables, false);
  }
 
  /**
   * Opens its own default connection rather than using this helper's, and closes both the
   * statement and the connection afterwards.
   */
  public void disableTableIndex(Collection<String> tables, boolean forcedlyDropIndexes) throws SQLException, IOException{
    Connection connection = null;
    Statement statement = null;
    try{
      connection = DatabaseUtilities.getDefaultDatabaseConnection();
      statement = connection.createStatement();
      disableTableIndex(statement, tables, forcedlyDropIndexes, false);
    }finally{
      DatabaseUtilities.closeStatement(statement);
      DatabaseUtilities.closeConnection(connection);
    }
  }
  /**
   * Does nothing unless forcedlyDropIndexes is set. During an upgrade the script comes from a
   * resource beside the Upgrade class; otherwise it comes from the install jar.
   */
  public void disableTableIndex(Statement statement, Collection<String> tables, boolean forcedlyDropIndexes, boolean upgrade) throws SQLException, IOException
  {
    if(forcedlyDropIndexes){    
      ZipFile zipF = null;
      BufferedReader sqlbr = null;
      InputStream sqlis = null;      
      try
      {          
          if(upgrade){
            sqlis =  Upgrade.class.getResourceAsStream("EmbeddedAmber.sql");  
          }else{
            zipF = new ZipFile(EmbededDbHelper.PATH_INST_JAR);
            sqlis = getEmbeddedSql(zipF);
          }
          sqlbr = new BufferedReader(new InputStreamReader(sqlis));
          // Commands in the script are separated by ";;", and reading stops at the first empty
          // command.
          String command = DatabaseUtilities.getSQLCommand(sqlbr, ";;");            
          // Group 2 captures the index name together with its trailing whitespace. Group 4
          // captures the token that follows the table name.
          Pattern p = Pattern.compile("^(\\s*CREATE\\s+[CLUSTERED|NONCLUSTERED]*\\s*INDEX\\s+)(\\S+\\s+)(ON\\s+\\S+\\s+(\\S+)\\s*)");
          while(true){
          while(!StringUtilities.isEmpty(command)) {
            Matcher matcher = p.matcher(command);
            if(matcher.find()){
              int size = matcher.groupCount();
              if(size > 3){
                // A command such as CREATE INDEX idx_a ON t (c) becomes DROP INDEX idx_a, followed
                // by the whitespace captured with the name.
                command = "DROP INDEX " + matcher.group(2);
              }
                // A failed drop is logged and skipped, for example when the index no longer
                // exists, so the remaining commands are still processed.
                try {
                  statement.executeUpdate(command);
                  ServerLogger.debugThreadInfo("Succeeded to disable index:"+command);
                } catch (Exception ex) {
                  ServerLogger.debugThreadInfo("Failed to disable index:"+command);
                }                                              
            }                       
              command = DatabaseUtilities.getSQLCommand(sqlbr, ";;");
            }
            // The outer loop runs only once; this break ends it after the inner loop has read the
            // whole script.
            break;
            } 
          
      }finally{
        IOUtilities.closeInputStream(sqlis);
        IOUtilities.closeReader(sqlbr);
        if(zipF != null)
          zipF.close();
      }
    }
  }

  /**
   * Like the drop path, this uses a fresh default connection that is closed on exit.
   */
  public void rebuildIndexes(Collection<String> tableNames, boolean forcedlyCreateIndexes) throws IOException, SQLException{
      Connection connection = null;
      Statement statement = null;
      try{
        connection = DatabaseUtilities.getDefaultDatabaseConnection();
        statement = connection.createStatement();
        rebuildIndexes(statement, tableNames, forcedlyCreateIndexes);
      }finally{
        DatabaseUtilities.closeStatement(statement);
        DatabaseUtilities.closeConnection(connection);
      }
  }
  
  /**
   * Recreates the indexes defined in the embedded SQL script of the install jar
   * when forcedlyCreateIndexes is set.
   *
   * @param tableNames Collection
   * @throws IOException
   * @throws SQLException
   */  
  public void rebuildIndexes(Statement statement, Collection<String> tableNames, boolean forcedlyCreateIndexes) throws IOException, SQLException {
    // Matching CREATE INDEX commands run unchanged, and other commands in the script are read and
    // ignored. Unlike the drop path, the script always comes from the install jar, even during an
    // upgrade.
    if(forcedlyCreateIndexes){      
      ZipFile zipF = null;
      BufferedReader sqlbr = null;
      InputStream sqlis = null;
      try
      {
          zipF = new ZipFile(EmbededDbHelper.PATH_INST_JAR);
          sqlis = getEmbeddedSql(zipF);
          sqlbr = new BufferedReader(new InputStreamReader(sqlis));
          String command = DatabaseUtilities.getSQLCommand(sqlbr, ";;");
          
          Pattern p = Pattern.compile("^(\\s*CREATE\\s+[CLUSTERED|NONCLUSTERED]*\\s*INDEX\\s+)(\\S+\\s+)(ON\\s+\\S+\\s+(\\S+)\\s*)");
          while(true){
            while(!StringUtilities.isEmpty(command)) {
            Matcher matcher = p.matcher(command);
            if(matcher.find()){                  
                try {                      
                    statement.executeUpdate(command);
                    ServerLogger.debugThreadInfo("Succeeded to rebuild index:"+command);
                } catch (Exception ex) {
                    ServerLogger.debugThreadInfo("Failed to rebuild index:"+command);
                }                                              
            }
            command = DatabaseUtilities.getSQLCommand(sqlbr, ";;");
          }
          break;
          }
        
      } finally
      {        
        IOUtilities.closeInputStream(sqlis);
        IOUtilities.closeReader(sqlbr);
        if(zipF != null)
          zipF.close();
      }                    
    }
  }

    /**
     * Returns a buffered stream over the first entry, in the jar's entry order, whose name ends
     * with Embedded.sql. Returns null when the jar file is absent, the zip is null or no entry
     * matches. The stream reads from the zip, so it must be consumed before the zip is closed.
     */
    private InputStream getEmbeddedSql(ZipFile zipFile) throws IOException {
         File file = new File(EmbededDbHelper.PATH_INST_JAR);
         if ((zipFile != null)&& file.exists()) {
             InputStream file_inputstream = null;
             Enumeration<? extends ZipEntry> enumZf = zipFile.entries();
             ZipEntry zipEntry = null;
             boolean bFound = false;
             while (enumZf.hasMoreElements()) {
               zipEntry = enumZf.nextElement();
               if (zipEntry.getName().endsWith("Embedded.sql")) {
                 bFound = true;
                 break;
               }
             }
             if (bFound) {
               file_inputstream = zipFile.getInputStream(zipEntry);
               return new BufferedInputStream(file_inputstream);
             }
           }
         return null;
    }
}
