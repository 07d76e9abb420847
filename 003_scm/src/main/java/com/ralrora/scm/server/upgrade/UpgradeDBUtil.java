/*
 * Upgrade helpers for the server database. The embedded path runs in sequence: dumpDB runs the
 * embedded database's unload tool, which writes reload.sql and .dat files into the db folder.
 * createTableData then replays the bundled schema scripts, the reload script and a
 * data-initialization script through execCreateAndLoadCommandFromScript, and deletes the dump
 * files at the end. The migration methods that take a GUID get their connection from
 * MetadataManager for that transaction and close it only when the id is null, so a caller's
 * transaction keeps its connection. The file paths depend on the catalina.home system property,
 * and getEmbeddedDBVersion caches its result in a static field.
 */
package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.AdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.ReIndexTaskSettings;
import com.ralrora.scm.common.configobject.schema.Schedule;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SiteDBMaintenance;
import com.ralrora.scm.common.configobject.schema.TransactionLogTaskSettings;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.db.util.DbUtil;
import com.ralrora.scm.server.licensemanager.LicenseDBDealer;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.OdbcUtil;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.TimeCounter;
import com.ralrora.scm.util.Utility;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.GeneralSecurityException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Provides one entry point to work with the legacy database.
 *
 */
public class UpgradeDBUtil {
    /**
     * Read once when the class loads; every file path below is built from it, going one level up
     * to the sibling db and ASA folders.
     */
    public static final String serverHome = System.getProperty("catalina.home");

    public static final String EMBEDDED_DB_VERSION_9X = "9.0.2.";
    public static final String EMBEDDED_DB_VERSION_11X = "11.0.1.";
    public static final String EMBEDDED_DB_VERSION_12X = "12.0.1.";

    public static final String URL_TOKEN_DOMAIN = ";domain=";
    /**
     * Spliced into each LOAD TABLE statement just after the quoted .dat file name; the surrounding
     * spaces keep it apart from the clauses on either side.
     */
    public static final String DEFAULT_ON = " DEFAULTS ON ";
    
    /**
     * Return codes of createTableData: 0 when every script ran, -1 when any step threw.
     */
    public static final int UPGRADE_RETURN_OK = 0;
    public static final int UPGRADE_FAILED_TO_CREATE_TABLES = -1;

	/**
	 * Optional whitespace, then four digit groups joined by literal dots, then optional
	 * whitespace. Each group uses *, so it may also be empty. For example " 12.0.1.3152 " matches,
	 * and trim() later removes the edge spaces.
	 */
	private static final Pattern EMBEDDED_DB_VERSION_PATTERN = Pattern.compile("[\\s]?[\\d]*[.][\\d]*[.][\\d]*[.][\\d]*[\\s]?");
	
	/**
	 * File name of the embedded database, used in dumpDB's connection string and by
	 * getEmbeddedDBVersion.
	 */
	private static final String EMBEDDED_DB_FILE = "sem5.db";
	
	/**
	 * Cache for getEmbeddedDBVersion. Once it is set, every later call returns it without looking
	 * at the properties or the file again.
	 */
	private static String embeddedDBVersion = null;

    private static final String SYBASE_RELOAD_SQL = "reload.sql";
    /**
     * With catalina.home set to C:\scm\tomcat, this becomes C:\scm\tomcat\..\db. The unload tool
     * writes its output here and createTableData reads it back from here.
     */
    private static final String DB_FILE_PATH = serverHome + File.separator +
                                               ".." + File.separator + "db";
    /**
     * Target of dbunload's -r option; createTableData replays it, and deleteTempDumpingFiles
     * removes it.
     */
    private static final String RELOAD_SQL_FULL_PATH = DB_FILE_PATH + File.separator
                                                       + SYBASE_RELOAD_SQL;

    /**
     * Create a data source name by calling serverUtil OdbcUtil
     *
     * @param dbServer database server [IP or servername]
     * @param dbDomain domain name
     * @param dbUser database user
     * @param dbPwd password
     * @param dbName database name
     * @param dbServerPort database server port
     * @param dbVendor database vendor
     * @param SPMport SPM port
     * @param remotePort Authorization port
     */
    public static void createODBC (String dbServer, String dbDomain, String dbUser,
                                   String dbPwd, String dbName, String dbServerPort,
                                   String dbVendor, String SPMport, String remotePort) {
        // Passes null for trustServerCert, leaving that choice to the ODBC tool.
        createODBC(dbServer, dbDomain, dbUser, dbPwd, dbName, dbServerPort, dbVendor, SPMport, remotePort, null);
    }

    /**
     * @param trustServerCert for an encrypted SQL Server connection: whether the data source
     *                        trusts the server certificate; null leaves the tool's default
     */
    public static void createODBC (String dbServer, String dbDomain, String dbUser,
                                   String dbPwd, String dbName, String dbServerPort,
                                   String dbVendor, String SPMport, String remotePort,
                                   Boolean trustServerCert) {

        // Creates or updates the ODBC data source through OdbcUtil. For a SQL Server name carrying
        // an instance, it first resolves the instance's real port. No exception leaves this
        // method; failures only show up as text printed to standard output. The password is
        // printed as *** unless StringUtilities.isEmpty reports it empty.
        System.out.println("UpgradeDBUtil> createODBC>> Creating ODBC... [dbServer: "+
                           dbServer+", dbDomain: "+dbDomain+", dbUser: "+dbUser+
                           ", dbPwd: "+ (StringUtilities.isEmpty(dbPwd) ? dbPwd : "***")+
                           ", dbName: "+dbName+", dbServerPort: "+dbServerPort+
                           ", dbVendor: "+dbVendor+", SPMport: "+SPMport+
                           ", remotePort: "+remotePort+"]");        

        String line="";
        // Built before the try so that its standard output can be read when the tool returns a
        // failure code.
        OdbcUtil odbcUtil = new OdbcUtil(serverHome);

        try
        {
            String dbPortNumber = dbServerPort;

            // A backslash after the first character marks host\instance. A leading backslash (pos
            // 0) or another vendor leaves the server name and the given port untouched.
            int pos = dbServer.indexOf("\\");
            if ("MSSQLServer".equalsIgnoreCase(dbVendor) && pos > 0) // which means it has the instance name
            {
                // Has instance name
                int dbPort = -1;

                // For "dbhost\SQLEXPRESS", the host is "dbhost" and the instance is "SQLEXPRESS".
                String hostName = dbServer.substring(0, pos);
                String instanceName = dbServer.substring(pos + "\\".length());
                // The instance's port is found at runtime, which replaces the dbServerPort
                // argument; -1 means it could not be found.
                dbPort = DbUtil.querySQLServerDynamicPort(hostName, instanceName);
                dbPortNumber = String.valueOf(dbPort);
                System.out.println("createODBC: the SQL Server port number:" + dbPortNumber);
                if (dbPort == -1)
                {
                    // Returning here skips the data source change completely. The finally block
                    // still prints this message, but the final "done" line is not printed.
                    line = "createODBC: Can't detect the real port number for SQL Server. Keep the ODBC DSN unchanged";
                    return;
                }
            }
            
            // dbServer is passed unchanged, with the instance name, together with the resolved
            // port.
            int retCode = odbcUtil.createODBC(dbServer, dbDomain, dbUser,
                                              dbPwd, dbName, dbPortNumber,
                                              dbVendor, SPMport, remotePort, trustServerCert);

            // A negative code is a failure: the tool's captured output is printed, followed by the
            // hint to check the install log.
            if (retCode < 0){
                line = odbcUtil.getStandardOutput();
                line +=
                    "\r\n\r\n" +
                    "Failed to create the ODBC data source. \r\n" +
                    "Please check the details in the install log file, " +
                    "fix the issue and run again!";
            }
        }
        catch (Throwable e){
            line =
                "\n\n" +
                "Failed to create the ODBC data source. \n" +
                "Please check the details in the install log file, " +
                "fix the issue and run again!";
            e.printStackTrace();
        } finally {
            // Only a non-empty message is printed; a successful run leaves line empty.
            if (line.length() > 0){
                System.out.println(line);
            }
        }

        System.out.println("UpgradeDBUtil> createODBC>> Creating ODBC done!");
    }

    /**
     * Runs the dbunload tool against the embedded sem5.db and returns the tool's exit code. It
     * blocks until the process ends. dumpfrom "9x" excludes the listed tables, "11x" passes "-e
     * mt", and any other value excludes nothing.
     */
    public static int dumpDB( Properties prop, String dumpfrom )
        throws IOException, InterruptedException, GeneralSecurityException
    {
        // Tables left out of a dump taken from a 9x database.
        String EXCLUDE_TABLES_FROM_DUMP = "INVENTORYCURRENTRISK,INVENTORYCURRENTVIRUS," +
                                          "VIRUSCATEGORY,"+
                                          "NETWORK_SCAN,NETWORK_SCAN_RESULT,DUMMY"; 
        int retCode = -1;

        // The unload tool is looked up in ASA\win32 next to the server home; the canonical path
        // removes the ".." step.
        File asa = new File( serverHome + File.separator + ".." + 
                             File.separator + "ASA" + File.separator + "win32" );
        String asaHome = asa.getCanonicalPath();

        List<String> cmd = new ArrayList<String>();
        cmd.add( asaHome + File.separator + "dbunload.exe" );

        cmd.add("-c");
        // Connection string for the tool, taken from the userName and password properties, with
        // DBF naming the database file directly.
        cmd.add("UID="+prop.getProperty("userName")+";PWD="+prop.getProperty("password")+
                ";DBF="+ DB_FILE_PATH +
                File.separator + EMBEDDED_DB_FILE);
        // Output directory for the .dat files; the same db folder that deleteTempDumpingFiles
        // cleans afterwards.
        cmd.add(DB_FILE_PATH); // dumpDir

        if (dumpfrom.equalsIgnoreCase("9x")) {
            // The option and the whole comma-separated table list go as one argument string.
            cmd.add("-e "+EXCLUDE_TABLES_FROM_DUMP);
        } else if (dumpfrom.equalsIgnoreCase("11x")) {
            cmd.add("-e mt");
        }

        cmd.add("-d");
        cmd.add("-q"); // Silent
        cmd.add("-y"); // Force overwrite
        cmd.add("-r"); // Generate reload script
        cmd.add(RELOAD_SQL_FULL_PATH);

        // The command is passed as an array, so no shell parses it. waitFor blocks this thread
        // until dbunload exits.
        Process p =
            Runtime.getRuntime().exec(cmd.toArray(new String[0]));
        retCode = p.waitFor();

        return retCode;
    }

    /**
     * Rebuilds the embedded schema and loads the dumped data back in. The bundled scripts run
     * first, in upgrade order, each step building on the one before. Then reload.sql (split on
     * "go") loads the dumped tables, and the data-initialization script runs last, after the data
     * is present. It returns UPGRADE_RETURN_OK or UPGRADE_FAILED_TO_CREATE_TABLES. In every case
     * the dump files are removed afterwards.
     */
    public static int createTableData( Properties dbProp ) {

        Connection conn = null;
        Statement stmt = null;

        InputStream sqlis = null;
        BufferedReader sqlbr = null;
        
        try{
            // The whole property set goes to the connection factory together with its url entry.
            conn = DatabaseUtilities.getDatabaseConnection(dbProp.getProperty("url"), dbProp);
            stmt = conn.createStatement();
            String file;

            System.out.println("CreateTableData: initialize tables." );
            // The bundled scripts are resources next to the Upgrade class and are read as UTF-8;
            // their statements end with ";;".
            sqlis = Upgrade.class.getResourceAsStream("EmbeddedAmber.sql");
            // If a resource is missing, getResourceAsStream returns null and the reader
            // construction throws, which ends the method with -1.
            sqlbr = new BufferedReader(new InputStreamReader(sqlis, "UTF-8"));
            execCreateAndLoadCommandFromScript(stmt, sqlbr, ";;");
            IOUtilities.closeReader(sqlbr);
            
            sqlis = Upgrade.class.getResourceAsStream("EmbeddedAmberBeta1toAmberBeta2.sql");
        	sqlbr = new BufferedReader(new InputStreamReader(sqlis, "UTF-8"));
        	execCreateAndLoadCommandFromScript(stmt, sqlbr, ";;");
        	IOUtilities.closeReader(sqlbr);
        	
            sqlis = Upgrade.class.getResourceAsStream("EmbeddedAmberRCtoAmberRU1.sql");
        	sqlbr = new BufferedReader(new InputStreamReader(sqlis, "UTF-8"));
        	execCreateAndLoadCommandFromScript(stmt, sqlbr, ";;");
        	IOUtilities.closeReader(sqlbr);
            
        	sqlis = Upgrade.class.getResourceAsStream("EmbeddedAmberRU1toAmberRU1MP1.sql");
        	sqlbr = new BufferedReader(new InputStreamReader(sqlis, "UTF-8"));
        	execCreateAndLoadCommandFromScript(stmt, sqlbr, ";;");
        	IOUtilities.closeReader(sqlbr);
            
        	sqlis = Upgrade.class.getResourceAsStream("EmbeddedAmberRU1MP1ToJaguarPFC.sql");
        	sqlbr = new BufferedReader(new InputStreamReader(sqlis, "UTF-8"));
        	execCreateAndLoadCommandFromScript(stmt, sqlbr, ";;");
        	IOUtilities.closeReader(sqlbr);
            
        	sqlis = Upgrade.class.getResourceAsStream("EmbeddedJaguarBeta1ToJaguarBeta2.sql");
        	sqlbr = new BufferedReader(new InputStreamReader(sqlis, "UTF-8"));
        	execCreateAndLoadCommandFromScript(stmt, sqlbr, ";;");
        	IOUtilities.closeReader(sqlbr);
        	
            sqlis = Upgrade.class.getResourceAsStream("Embedded12RU4ToFerrari.sql");
        	sqlbr = new BufferedReader(new InputStreamReader(sqlis, "UTF-8"));
        	execCreateAndLoadCommandFromScript(stmt, sqlbr, ";;");
        	IOUtilities.closeReader(sqlbr);  
        	
        	System.out.println("CreateTableData: Load data back." );
            // The dump's reload script is read from disk with the platform charset, and its
            // statements are split on "go" rather than ";;".
            file = DB_FILE_PATH + File.separator + SYBASE_RELOAD_SQL;
            // Its LOAD TABLE statements read the .dat files; each file is deleted as soon as its
            // load succeeds.
            sqlbr = new BufferedReader(new FileReader(file));
            execCreateAndLoadCommandFromScript(stmt, sqlbr, "go");
            IOUtilities.closeReader(sqlbr);
                        
            System.out.println("CreateTableData: apply other changes." );
            // Runs only after the reload, so it works on the restored data.
            sqlis = Upgrade.class.getResourceAsStream("EmbeddedAmberDataInitialization.sql");
            sqlbr = new BufferedReader(new InputStreamReader(sqlis, "UTF-8"));
            execCreateAndLoadCommandFromScript(stmt, sqlbr, ";;");
            IOUtilities.closeReader(sqlbr);
                        
            return UPGRADE_RETURN_OK;
        } catch( Exception ex) {
            System.out.println("UpgradeDBUtil createTableData failed " +"Exception: " + ex.getMessage());
            return UPGRADE_FAILED_TO_CREATE_TABLES;
        } finally {
            try {
            	// Each successful step closed its own reader already; this close covers the reader
            	// that was open when an exception was thrown.
            	if (sqlbr != null) sqlbr.close();
            } catch (IOException ex) {
            	System.out.println("createTableData: Failed to close BufferedReader..."+ex.toString());
            } try {
            	if (sqlis != null) sqlis.close();
            } catch (IOException ex) {
                System.out.println("createTableData: Failed to close InputStream..."+ex.toString());
            }
            
            // Any work the connection has not committed is rolled back before the connection
            // closes; errors from rollback and close are ignored.
            try { if (conn != null) conn.rollback(); } catch (SQLException ex) { }

            try { if (conn != null) conn.close(); } catch (SQLException ex) { }
            DatabaseUtilities.closeStatement(stmt);
            
            // remove the temporary dumped db files
            deleteTempDumpingFiles();
        }
    }

    /**
     * Splits a script into statements and executes them one by one on the caller's statement.
     * Whole-line "--" comments are dropped, and the remaining lines are joined with single spaces.
     * A statement ends on a line whose trimmed text starts or ends with cmdSeparator. Plain
     * INSERTs and commits are skipped. A LOAD TABLE is executed with DEFAULTS ON, and its .dat
     * file is then deleted. A failed DROP is ignored; any other failure closes stmt and throws.
     */
    public static void execCreateAndLoadCommandFromScript(Statement stmt, 
    		                                              BufferedReader sqlbr, 
    		                                              String cmdSeparator) throws Exception {
    	
        StringBuffer sqlStrBuffer = new StringBuffer();
        String line = null;
        String sqlStr = null;
        String loadFileName = null;        
        
        while ((line = sqlbr.readLine()) != null) {
            // Only lines that start with -- after trimming are dropped; a -- later in a line stays
            // in the statement text.
            if (line.trim().startsWith("--")) {
                // ignore comment
            } else {
                // Lines are joined with the single space appended at the bottom of the loop, so a
                // statement spread over several lines becomes one line.
                sqlStrBuffer.append(line);
                // Both forms count: a separator line on its own, such as "go", or a line that ends
                // with ";;".
                if (line.trim().startsWith(cmdSeparator)|| 
                    line.trim().endsWith(cmdSeparator)) {
                    
                    try {
                        sqlStr = sqlStrBuffer.toString();
                        // Cuts at the last separator and trims. For example "CREATE TABLE T (A
                        // INT) ;;" becomes "CREATE TABLE T (A INT)". Text after that last
                        // separator on the same line is lost.
                        sqlStr = sqlStr.substring(0, sqlStr.lastIndexOf(cmdSeparator)).trim();

                        // Statements shorter than five characters (the length of "DROP "), ones
                        // that start with "commit work" and ones that start with "INSERT " are not
                        // executed.
                        if (sqlStr.length() < "DROP ".length() ||
                            sqlStr.startsWith("commit work") ||
                            sqlStr.startsWith("INSERT ")) {
                            // skip too short statements, commits and inserts
                        } else if (sqlStr.indexOf("INSERT INTO") > 0 && // PROCEDURE needs INSERT INTO
                                   sqlStr.indexOf(" PROCEDURE ") < 0) {
                            // no need to run the INSERT for legacy table loading into new tables
                        } else {
                            // For "LOAD TABLE T FROM 'C:\db\512.dat' (X)", pos1 points just past
                            // FROM ', and pos2 points just past .dat. The file name is then
                            // C:\db\512.dat. Cutting at pos2 + 1 keeps the closing quote, so the
                            // statement becomes "LOAD TABLE T FROM 'C:\db\512.dat' DEFAULTS ON
                            // (X)".
                            if (sqlStr.startsWith("LOAD TABLE ")) {
                                int pos1 = sqlStr.indexOf("FROM '") + "FROM '".length();
                                int pos2 = sqlStr.indexOf(".dat") + ".dat".length();
                                loadFileName = sqlStr.substring(pos1, pos2);
                                sqlStr = sqlStr.substring(0, pos2 + 1) + DEFAULT_ON + sqlStr.substring(pos2 + 1);
                            }
                            stmt.executeUpdate(sqlStr);
                            // Reached only when executeUpdate succeeded, so a .dat file is deleted
                            // only after its table has loaded.
                            if (loadFileName != null) {
                            	File loadFile = new File(loadFileName);
                            	
                            	System.out.println("Delete the load file:" + loadFileName);
                            	Utility.delete(loadFile);
                            	
                            	loadFileName = null;
                            }
                        }
                    } catch (SQLException sqle) {
                        // Case-insensitive: a failing statement that contains "DROP " is ignored
                        // and the script continues. This lets scripts drop objects that may not
                        // exist.
                        if (sqlStr.toUpperCase().indexOf("DROP ") < 0) {
                            System.err.println("SQL Exception:");
                            System.err.println("SQL Command: " + sqlStr);
                            System.err.println("SQLState:  " + sqle.getSQLState());
                            System.err.println("Message:  " + sqle.getMessage());
                            System.err.println("Vendor:  " + sqle.getErrorCode());

                            // The caller's statement is closed before the throw, so the caller
                            // cannot reuse it afterwards.
                            stmt.close();
                            sqle.printStackTrace(System.err);
                            throw new SQLException("Failed to upgrade schema in execCommandFromScript: " +
                                    sqle.toString());
                        }
                    }
                    // Reset after each complete statement, whether it was executed, skipped or an
                    // ignored DROP failure.
                    sqlStrBuffer = new StringBuffer();
                } // end of line ends or starts with the command separator
                sqlStrBuffer.append(" ");
            }
        }
    }

    /**
     * clear SEM Agent infection status to 0 due to the infection status logic changed
     * 
     */
    public static int upgradeToAmberClearSemAgentInfections(GUID transactionId) {
        // Sets INFECTED to 0 on every SEM_AGENT row, stamping all rows with one new USN and the
        // server time. It returns the updated row count, or 0 on any failure, since errors are
        // only logged. Only the statement is closed; the connection belongs to the transaction.
        int updateCount = 0;
        Statement stmt = null;
        Connection con = null;
        try {
            // A null transaction id is rejected before any connection is fetched; the method then
            // logs the error and returns 0.
            if (transactionId == null) {
                throw new Exception("Require transaction ID for upgrade.");
            }
            con = MetadataManager.getMetadataManager().getConnection(
                    transactionId);
            stmt = con.createStatement();

            StringBuffer sqlStr = new StringBuffer("UPDATE SEM_AGENT SET INFECTED=0");
            // getNextUSNForUpgrade is called once, so every updated row gets the same USN.
            sqlStr.append(", USN=" + getNextUSNForUpgrade(con));
            sqlStr.append(", TIME_STAMP=" + TimeUtil.getServerTime());

            updateCount = stmt.executeUpdate(sqlStr.toString());

            ServerLogger.log(Level.INFO,
                    "Updated SEM_AGENT cleared all infection status: no of rows updated: " + updateCount);
        } catch (Exception e) {
            ServerLogger.log(Level.SEVERE, "Exception updating INFECTED flag in SEM_AGENT: ");
            ServerLogger.log(e);
        } finally {
            DatabaseUtilities.closeStatement(stmt);
        }

        return updateCount;
    }

    /**
     * Connects to the database and runs "select user" to retrieve the database user
     * for a Windows authenticated sem5 user.
     * 
     * @param
     *          url - database url
     * @param
     *          semUserName - user name
     * @param
     *          semPassword - password
     * @return the database user name, or an empty string if it could not be retrieved
     */
    public static String retrieveUserForWinAuth(String url, String semUserName, String semPassword) {
        // Opens its own connection with the given credentials and closes it at the end. It returns
        // the first column of the first row of "select user". The result stays "" when there is no
        // row or when anything fails, since exceptions are only printed.
        Connection con = null;
        Statement stmt = null;
        ResultSet rs = null;
        String dbUserName = "";
        
        try {
            con = DatabaseUtilities.getDatabaseConnection(url, semUserName, semPassword);
            stmt = con.createStatement();

            //get current user name
            String sqlStmt = "select user ";

            rs = stmt.executeQuery(sqlStmt);
            System.out.println("retrieveUserForWinAuth: sqlStmt " + sqlStmt + " semUserName " + semUserName);
            if (rs.next()) {
                dbUserName = rs.getString(1);
            }
            
            System.out.println("retrieveUserForWinAuth: dbUserName " + dbUserName);
        } catch (Exception ex) {
            System.out.println("retrieveUserForWinAuth: Couldn't retrieve sem5 user. ");
            ex.printStackTrace();
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
            DatabaseUtilities.closeConnection(con);
        }

        return dbUserName;
    }
    
    public static boolean grantUserDBOwner(String dbaUser, String dbaPassword, String domainName, String url, String semUserName){
    	// Forwards unchanged to DatabaseUtilities.grantUserDBOwner.
    	return DatabaseUtilities.grantUserDBOwner(dbaUser, dbaPassword, domainName, url, semUserName);
    }
    /**
     * Updates the embedded database's max_statement_count upto 80 . 
     * 
     * @param transactionId
     * @throws ServerException
     */
    public static void updateEmbeddedStatementCount(GUID transactionId) throws ServerException{
        // A temporary option lasts only for the connection it was set on, so it affects only work
        // done later on the same transaction's connection.
        Statement stmt = null;
        Connection con = null;
        
        try {
            con = MetadataManager.getMetadataManager().getConnection(transactionId);
            stmt = con.createStatement();
            // The value 80 is the limit on statements open at the same time on this connection.
            stmt.executeUpdate("SET TEMPORARY OPTION max_statement_count=80");
            System.out.println("updateEmbeddedStatementCount done");
        } catch(MetadataException e){
        	System.out.println("updateEmbeddedStatementCount exception."+e.getMessage());
        	ServerLogger.log(Level.SEVERE, "updateEmbeddedStatementCount: " + e.getMessage());
        	// Both failure types are logged and rethrown as ServerException, built from the cause
        	// of the original exception.
        	throw new ServerException(e.getCause());	
        } catch (SQLException ex) { 
        	System.out.println("updateEmbeddedStatementCount SQLException."+ex.getMessage());
        	ServerLogger.log(Level.SEVERE, "updateEmbeddedStatementCount: " + ex.getMessage());
            ex.printStackTrace();
            throw new ServerException(ex.getCause());   
        } finally {
            DatabaseUtilities.closeStatement(stmt);
            // With a transaction id, the connection belongs to that transaction and stays open;
            // without one, it is closed here.
            if(transactionId == null){
                DatabaseUtilities.closeConnection(con);
            }
        }
    }
     
    /**
     * Calculate the agent major/minor version information from the agent version string
     * where it does not match yet.
     * 
     * @param transactionId
     * @return number of updated rows
     * @throws ServerException
     */
    public static int calcAgentVersionInfo(GUID transactionId) throws ServerException{
        // Works in two phases. First it reads every non-deleted agent and collects the ids whose
        // stored major or minor version disagrees with the parsed AGENT_VERSION. Then it writes
        // the corrections through one batched prepared UPDATE. Both result sets are closed before
        // any update runs. It returns the sum of the batch update counts; any failure is rethrown
        // as ServerException.
        System.out.println("UpgradeDBUtil>>calcAgentVersionInfo>> Started.");
        Connection conn = null;
        
        try{
        	conn = MetadataManager.getMetadataManager().getConnection(transactionId);
        	
        	Statement stmtQuery = null;
        	PreparedStatement stmtUpdate = null;
        	ResultSet rs = null;

        	List<String> listAgentId = new ArrayList<String>();
			List<int[]> listVersion = new ArrayList<int[]>();
        	try {
        		stmtQuery = conn.createStatement();
                rs = stmtQuery.executeQuery("SELECT AGENT_ID,AGENT_VERSION,MAJOR_VERSION,MINOR_VERSION " +
                                            "FROM SEM_AGENT WHERE DELETED=0");
        	
                while (rs.next()){
                	String agentId = rs.getString("AGENT_ID");
                	String agentVersion = rs.getString("AGENT_VERSION");
                	// getInt gives 0 for a NULL column, so an agent without stored versions counts
                	// as 0.0 and gets updated.
                	int major = rs.getInt("MAJOR_VERSION");
                	int minor = rs.getInt("MINOR_VERSION");
                	
                	if(agentVersion != null){
                		// Index 0 of the parsed array is taken as the major version and index 1 as
                		// the minor version.
                		int[] versioninfo = StringUtilities.parseVersion(agentVersion);//parse the original agent version: 7.5.6707
    					// For AGENT_VERSION "7.5.6707" stored as major 7, minor 4, the parsed
    					// array starts {7, 5}, so the agent is queued; with 7 and 5 already
    					// stored, it is skipped. A null parse result or one with fewer than two
    					// parts is skipped as well.
    					if(versioninfo != null && versioninfo.length > 1 &&
    						(major != versioninfo[0] || minor != versioninfo[1])){
    						listAgentId.add(agentId);
    						listVersion.add(versioninfo);
    					}
                	}
                }
        	}finally{
        		DatabaseUtilities.closeResultSet(rs);
            	DatabaseUtilities.closeStatement(stmtQuery);
        	}
        	
        	int updateCnt = 0;
        	try{
        		if(listAgentId.size() > 0){
        			// The USN is fetched once and built into the SQL text, so every row in every
        			// batch gets the same USN.
        			stmtUpdate = conn.prepareStatement("UPDATE SEM_AGENT SET " +
        	                "USN = "+getNextUSNForUpgrade(conn)+" , MAJOR_VERSION = ?, MINOR_VERSION = ? " +
        	                "WHERE AGENT_ID = ?");

        			int num = 0;
        			TimeCounter tc = new TimeCounter();
        			int batch = 1;
        			for(int index = 0; index < listAgentId.size(); index++){
        				// The check runs before each addBatch, so a batch is sent once 201 rows
        				// are queued. With 450 agents the batches are 201, 201 and 48 rows, the
        				// last one sent after the loop.
        				if (num > 200){
        					updateCnt += sum(stmtUpdate.executeBatch());
                            num = 0;
                            System.out.println("CalcAgentVersionInfo, update batch["+ 
                            		(batch++) + "]"+tc.toStringEx2(true));
                        }
        				stmtUpdate.setInt(1, listVersion.get(index)[0]);
        				stmtUpdate.setInt(2, listVersion.get(index)[1]);
        				stmtUpdate.setString(3, listAgentId.get(index));
        				stmtUpdate.addBatch();  
                        num++;
        			}
        			
        			// Sends whatever remains after the loop; this is the only batch when 201 or
        			// fewer agents need a change.
        			updateCnt += sum(stmtUpdate.executeBatch());
                    System.out.println("CalcAgentVersionInfo, update batch["+ (batch++) + "]" +
                    		tc.toStringEx2(true));
                    System.out.println("UpgradeDBUtil>>calcAgentVersionInfo>> Total updated rows:(" +
                    		updateCnt + ")");
        		}
        		System.out.println("UpgradeDBUtil>>calcAgentVersionInfo>> Finished.");
        	}finally{
        		DatabaseUtilities.closeStatement(stmtUpdate);
        	}
        	return updateCnt;
        }catch(Exception ex){
        	// Any exception, SQL or metadata, is rethrown as ServerException with the original as
        	// cause.
        	throw new ServerException(ex);
        }finally{
        	if(transactionId == null){
                DatabaseUtilities.closeConnection(conn);
            }
        }
    }
    
    /**
     * Returns the ID column of every BASIC_METADATA row that matches whereCondition. On any
     * failure it returns the ids read so far, possibly none, because exceptions are only printed.
     * The manager argument is not used.
     */
    static  List<String> getBasicMetadataIds(ConfigManager manager, 
                                             GUID transactionId, 
                                             String whereCondition){
    	Statement stmt = null;
        ResultSet rs = null;
        
        ArrayList<String> idList = new ArrayList<String>();
        Connection con = null;
        
        try {
            con = MetadataManager.getMetadataManager().getConnection(transactionId);
            stmt = con.createStatement();
            
            // whereCondition is appended after one space, so it must be a whole clause such as
            // "WHERE TYPE='AdminDefinedScan'", or empty to select all rows.
            String sqlStr = "select ID from BASIC_METADATA " + whereCondition;

            rs = stmt.executeQuery(sqlStr);

            if (rs != null) {
                while (rs.next()) {
                    String id = rs.getString("ID");
                    idList.add(id);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
            if(transactionId == null){
                DatabaseUtilities.closeConnection(con);
            }
        }
        return idList;
    }

    /**
     * Delete temporary embedded db dumping files, which were generated by
     * dbunload tool into db folder.
     */
    private static void deleteTempDumpingFiles() {
        // Removes reload.sql and every *.dat file directly in the db folder, which are the files
        // dumpDB produced. Nothing is thrown: an exception becomes a warning in the log.
        try {
            Utility.deleteFile(RELOAD_SQL_FULL_PATH);

            File dbFolder = new File(DB_FILE_PATH);
            // Only regular files whose names end with .dat; subfolders and other files stay.
            File[] datFiles = dbFolder.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    return file.isFile() && file.getName().endsWith(".dat");
                }
            });

            // listFiles returns null when the db folder is missing or cannot be read, and then
            // there is nothing to delete.
            if (datFiles != null) {
                for (File dat : datFiles) {
                    // A file that cannot be deleted is logged, and the loop goes on to the next
                    // one.
                    if (!Utility.deleteFile(dat)) {
                        ServerLogger.debugThreadInfo("Fail to delete temporary embedded db dumping file:" + dat.getCanonicalPath());
                    }
                }
            }
        }
        catch (Exception e) {
            ServerLogger.log(Level.WARNING, "An exception happened while deleting temporary embedded db dumping files : "+
                                            e.getMessage());
        }
    }

    private static int sum(int[] array){
    	// A null array sums to 0, so a batch that returns no counts adds nothing.
    	int total = 0;
    	if(array != null){
    		for(int num : array){
    			total += num;
    		}
    	}
    	return total;
    }
    
	/**
     * Gets the next USN number for the upgrade.
     *
     * @param conn       Db connection
     * @throws SQLException
     */
    public static long getNextUSNForUpgrade (Connection conn) throws SQLException {
    	// Forwards to DatabaseUtilities.getNextUsnBySystemProperty on the caller's connection.
    	return DatabaseUtilities.getNextUsnBySystemProperty(conn);
    }
    
    /**
     * Finds the embedded database's version by scanning the start of sem5.db for the first dotted
     * four-part number, for example "12.0.1.3152". It only looks when dbServerVendor is "Embedded"
     * (any case); otherwise, and when the scan finds nothing or fails, it returns null unless a
     * value was already cached.
     */
    public static String getEmbeddedDBVersion(Properties prop) {
    	if (embeddedDBVersion != null) return embeddedDBVersion;
    	
    	String dbServerVendor = prop.getProperty("dbServerVendor");
		if (dbServerVendor != null && "Embedded".equalsIgnoreCase(dbServerVendor)) {
			String dbFileName = DB_FILE_PATH + File.separator + EMBEDDED_DB_FILE;
			
			InputStream fileIs = null;
			try {
				fileIs = new BufferedInputStream(new FileInputStream(dbFileName));

				// Buffer reused for every block.
				byte[] filedata = new byte[256];
				int blockCount = 0;
				
				// Checked in order: the block limit (at most 10 reads of up to 256 bytes, about
				// 2560 bytes), then the read, then whether a version was found. When a match is
				// found, the read is not repeated.
				while (blockCount++ < 10 && fileIs.read(filedata) != -1  && embeddedDBVersion == null) {
					// The bytes are decoded with the platform's default charset; the version
					// digits and dots are ASCII, so the regex still finds them in a block that
					// also holds binary data.
					Matcher embeddedDBVersionMatcher = EMBEDDED_DB_VERSION_PATTERN.matcher(new String(filedata));
					// The first match with trimmed text wins; break leaves the inner loop, and the
					// null check then ends the outer loop.
					while (embeddedDBVersionMatcher.find()) {
						String dbVersion = embeddedDBVersionMatcher.group().trim();
						System.out.println("UpgradeDBUtil> getEmbeddedDBVersion>> embeddedDBVersion matching string = "+dbVersion);
						if (!StringUtilities.isEmpty(dbVersion)) {
							embeddedDBVersion = dbVersion;
							break;
						}
					}
				}
			} catch (Throwable ex) { 
				System.out.println("UpgradeDBUtil> getEmbeddedDBVersion>> Retrieving Embedded DB version failed. Exception message: " + ex.toString());
				ex.printStackTrace();
			} finally {
				IOUtilities.closeInputStream(fileIs);
			}
		}
		return embeddedDBVersion;
	}
	
    /**
     * For MS-SQL database upgrade, need to make sure the SCM logon account is the owner.
     *
     * @param
     *          url - database url
     * @param
     *          semUserName - user name
     * @param
     *          semPassword - password
     * @param
     *          domainName - domain name
     * @return
     */
    public static boolean isUserDBOwner( String url, String semUserName, 
                                         String semPassword, String domainName ){
        // Forwards unchanged to DatabaseUtilities.isUserDBOwner.
        return DatabaseUtilities.isUserDBOwner( url, semUserName, semPassword, domainName );
    }

    /**
     * For MS-SQL database upgrade, need to make sure the SEM_USER account is the sys admin group.
     *
     * @param
     *          url - database url
     * @param
     *          semUserName - user name
     * @param
     *          semPassword - password
     * @param
     *          domainName - domain name
     * @return
     */
    public static boolean isUserSysAdmin(String url, String semUserName, String semPassword, String domainName) {
        // Forwards unchanged to DatabaseUtilities.isUserSysAdmin.
        return DatabaseUtilities.isUserSysAdmin(url, semUserName, semPassword, domainName);
    }

    /**
     * Set database tasks default value and write into SiteDBMaintenance
     * @param dbLocalSettings
     * @param manager
     * @param transactionId
     * @param bDbMaintenanceTask  enable DB maintenance task
     * @param bTruncateTranLog    enable truncate transaction log task
     * @param bRebuildIndex       enable rebuild index task
     * @throws ServerException
     */
    public static void setDBTasks(SemLocalSettings dbLocalSettings,
                                  ConfigManager manager, GUID transactionId,
                                  boolean bDbMaintenanceTask, 
                                  boolean bTruncateTranLog, 
                                  boolean bRebuildIndex) 
        throws ServerException{
    	// Calls the full form with overwrite false, so a site that already has maintenance
    	// settings keeps them.
    	setDBTasks(dbLocalSettings,
                   manager, transactionId, bDbMaintenanceTask, 
                   bTruncateTranLog, bRebuildIndex, false);
    }
    
    /**
     * Set database tasks default value and write into SiteDBMaintenance
     * @param overwrite			 overwrite all tasks schedule
     */
    public static void setDBTasks(SemLocalSettings dbLocalSettings,
                                  ConfigManager manager, GUID transactionId,
                                  boolean bDbMaintenanceTask, 
                                  boolean bTruncateTranLog, 
                                  boolean bRebuildIndex,
                                  boolean overwrite) 
        throws ServerException{
        // The site comes from the siteId stored in the local settings, read within the caller's
        // transaction.
        String siteId = dbLocalSettings.getSiteId();
        SemSite semSite =
            manager.getSemSiteObject(new GUID(siteId), transactionId);

        SiteDBMaintenance dbMaintenance = semSite.getOptSiteDBMaintenance();
        
        // If the task has already been updated by user on the semServer, 
        // it should keep user settings in the upgraded database.  
        if(dbMaintenance != null && !overwrite){
        	return;
        }
        
        // A new object replaces the old one completely; the two task settings get default
        // schedules when this fresh object has none.
        dbMaintenance = new SiteDBMaintenance();
        TransactionLogTaskSettings truncateTranLogSettings = 
            dbMaintenance.getTransactionLogTaskSettings();
        if (truncateTranLogSettings == null) {
            truncateTranLogSettings = new TransactionLogTaskSettings();

            // Default transaction-log schedule: simple frequency 0 with interval 4, starting at
            // hour "0", minute 0, day of week "0".
            Schedule schTruncateTran = new Schedule();
            schTruncateTran.setOptEnable(true);
            schTruncateTran.setOptSimpleFrequency(0);
            schTruncateTran.setOptFrequencyInterval(4);
            schTruncateTran.setOptStartHour("0");
            schTruncateTran.setOptStartMinute(0);
            schTruncateTran.setOptStartDayOfWeek("0");

            truncateTranLogSettings.setSchedule(schTruncateTran);
        }

        ReIndexTaskSettings reindexSettings = 
            dbMaintenance.getReIndexTaskSettings();
        if (reindexSettings == null) {
            reindexSettings = new ReIndexTaskSettings();
            // Default re-index schedule: simple frequency 2, starting on day "0" at hour "2",
            // minute 0.
            Schedule schReindex = new Schedule();

            schReindex.setOptEnable(true);
            schReindex.setOptSimpleFrequency(2);
            schReindex.setOptStartDayOfWeek("0");
            schReindex.setOptStartHour("2");
            schReindex.setOptStartMinute(0);

            reindexSettings.setSchedule(schReindex);
        }

        // The sub-tasks are enabled only with the master switch. For example
        // bDbMaintenanceTask=false with bTruncateTranLog=true still disables the truncate task.
        dbMaintenance.setOptEnable(bDbMaintenanceTask);
        truncateTranLogSettings.setOptEnable(bDbMaintenanceTask && bTruncateTranLog);
        reindexSettings.setOptEnable(bDbMaintenanceTask && bRebuildIndex);

        dbMaintenance.setTransactionLogTaskSettings(truncateTranLogSettings);
        dbMaintenance.setReIndexTaskSettings(reindexSettings);

        semSite.setOptSiteDBMaintenance(dbMaintenance);

        // Written back in "Overwrite" mode within the caller's transaction.
        manager.updateSemSiteObject(semSite, transactionId,
                                    "Overwrite");
    }

    /**
     * Updates AdminDefinedScan object for two default template objects (always overwriting the display name)
     * @param manager
     * @param transactionId
     * @throws MetadataException
     * @throws SQLException
	 * @throws ServerException
     */
    public static void updAdminDefinedScan( ConfigManager manager,
                                            GUID transactionId)
        throws MetadataException, SQLException, ServerException {
        // Sets the localized display names of the two default AdminDefinedScan templates. It finds
        // every object named 'Weekly Scheduled Scan', then every one named 'Administrator
        // On-demand Scan', and stores each with its resource text through the ConfigManager.
        // Object ids whose scan object cannot be loaded are skipped. Exceptions propagate to the
        // caller.
        Statement stmt = null;
        ResultSet rs = null;
        Connection con = null;
    	
        try {
            con = MetadataManager.getMetadataManager().getConnection(transactionId);
            stmt = con.createStatement();
            String sqlStr =
                "select ID from BASIC_METADATA WHERE TYPE='AdminDefinedScan'" +
                " AND NAME = 'Weekly Scheduled Scan'";
            
            rs = stmt.executeQuery(sqlStr);
            
            // The display name comes from the template resource bundle, keyed by the default scan
            // name token, and is looked up once for all matching rows.
            String displayname = 
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.util.template.template", 
                            "$$I18N.DefaultSPlcyTp.DEFAULT.ADMIN.SCAN.NAME$$");
            
            if (rs != null) {
                while (rs.next()) {
                    String ID = rs.getString("ID");

                    AdminDefinedScan adminDefinedScan = 
                        manager.getAdminDefinedScanObject(new GUID(ID), null, transactionId);
                    if (adminDefinedScan != null) {
                        adminDefinedScan.setOptDisplayName(displayname);
                        manager.updateAdminDefinedScanObject(adminDefinedScan, 
                                                             null, transactionId,
                                                             "Overwrite");
                    }
                }
            }
            // The first result set is closed before the same statement runs the second query.
            DatabaseUtilities.closeResultSet(rs);
            
            sqlStr = "select ID from BASIC_METADATA WHERE TYPE='AdminDefinedScan'" +
                     " AND NAME = 'Administrator On-demand Scan'";
 
            rs = stmt.executeQuery(sqlStr);

            displayname = 
                    MessageResources.getInstance().getString(                  
                            "com.ralrora.scm.util.template.template", 
                            "$$I18N.DefaultSPlcyTp.DEFAULT.COMMAND.SCAN.NAME$$");
                        
            if (rs != null) {
                while (rs.next()) {
                    String ID = rs.getString("ID");

                    AdminDefinedScan adminDefinedScan = 
                        manager.getAdminDefinedScanObject(new GUID(ID), null, transactionId);
                    if (adminDefinedScan != null) {
                        adminDefinedScan.setOptDisplayName(displayname);
                        manager.updateAdminDefinedScanObject(adminDefinedScan, null, 
                                                             transactionId,
                                                             "Overwrite");
                    }
                }
            }

        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
            if(transactionId == null){
                DatabaseUtilities.closeConnection(con);
            }
        }
    }

    /**
     * Updates notification conditions for the new changes for EMAIL and WEBCONSOLE
     * @param manager
     * @param transactionId
     * @throws MetadataException
     * @throws SQLException
	 * @throws ServerException
     */
    public static boolean updateNotificationConditions( ConfigManager manager,
            GUID transactionId)
    throws MetadataException, SQLException, ServerException {
    	// Migrates the NOTIFICATION table in two steps. Rows of TYPE 'ID' whose HYPERLINK2 is
    	// exactly the response-events page get "?notagType=ID" appended to it. Then every EMAIL
    	// value that contains "@" gets ",emailaddress" appended. It returns true whenever it
    	// finishes; exceptions propagate.
    	Statement stmt = null;
    	ResultSet rs = null;
        PreparedStatement updateNotificationStmt = null;
        PreparedStatement pre = null;
    	Connection con = null;

    	try {
    		String prefix = "/inventory/response_events.php";
    		con = MetadataManager.getMetadataManager().getConnection(transactionId);
    		stmt = con.createStatement();
        
            // For example "/inventory/response_events.php" becomes
            // "/inventory/response_events.php?notagType=ID". A link that already has the query no
            // longer equals the prefix, so a second run leaves it alone.
            String sqlStr = "UPDATE NOTIFICATION set HYPERLINK2 = ? where TYPE = ? and HYPERLINK2 = ?";
            pre = con.prepareStatement(sqlStr);
            pre.setString(1, prefix+"?notagType=ID");
            pre.setString(2, "ID");
            pre.setString(3, prefix);
            
            pre.executeUpdate();        	        	    

    		sqlStr = "select NOTAG_IDX, EMAIL from NOTIFICATION";
    		rs = stmt.executeQuery(sqlStr);

    		if (rs != null) {
                String sql = "update NOTIFICATION set EMAIL = ? where NOTAG_IDX = ?";
                updateNotificationStmt = con.prepareStatement(sql);
                // The update runs row by row on its own prepared statement while this result set
                // is still open on the same connection.
                while (rs.next()) {
                    String id = rs.getString(1);
    				String details = rs.getString(2);
    				if (details != null && details.contains("@")){
                        details += ",emailaddress";
                        updateNotificationStmt.setString(1, details);
                        updateNotificationStmt.setString(2, id);
                        updateNotificationStmt.executeUpdate();
                    }
                }
            } 
    	} finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
            DatabaseUtilities.closeStatement(pre);
            DatabaseUtilities.closeStatement(updateNotificationStmt);
            if(transactionId == null){
                DatabaseUtilities.closeConnection(con);    		    	 
            }
        }
    	return true;
    }
    /**
     * Get remaining days by a specified license type.
     * 
     * @param licenseType
     * @return
     */
    public static Long getRemainingLicenseDays(String licenseType) {
        // Returns the days left for a license type, or null when the dealer has no value or
        // throws. licenseType must not be null: equals is called on it before the try.
        LicenseDBDealer dbDealer = new LicenseDBDealer();

        Long retVal = null;

        // The names TRIAL and UPGRADE are turned into the dealer's codes "A" and "U"; any other
        // value is passed through as given.
        if(licenseType.equals("TRIAL")){
        	licenseType = "A";
        }else if(licenseType.equals("UPGRADE")){
        	licenseType = "U";
        }
        
        try {
            Integer tempRemainingDays = dbDealer.getDaysToExpiration(licenseType);

            if(null != tempRemainingDays){
                // The dealer's Integer is widened to Long without changing its value.
                retVal = Long.valueOf(tempRemainingDays.intValue());
            }       
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retVal;
    }
    
    /**
     * Stores the names in LOCAL_METADATA.RESERVED_VARCHAR1 on every row, since the UPDATE has no
     * WHERE clause. Doubling each quote makes A'B become 'A''B' in the SQL. A null argument is
     * concatenated as the text null, so the column holds that four-letter word rather than SQL
     * NULL.
     */
    public static void setIndexDisabledTableNames(Statement statement, String tableNames) throws Exception {
        
        // escape single quotes so the value can't break out of the string literal
        final String escapedNames = tableNames == null ? null : tableNames.replace("'", "''");
        final String sql = "UPDATE LOCAL_METADATA SET RESERVED_VARCHAR1 = '" + escapedNames+ "'";
        
        statement.executeUpdate(sql);
        System.out.println("Inserted index disabled table names into the database. Table names are " + tableNames);
    }                
    
    /**
     * Reads the names saved by setIndexDisabledTableNames and sets the column to NULL. It returns
     * the first row's value: "" when the table has no rows, or null when the column is already
     * NULL. The caller's statement stays open; only the result set is closed.
     */
    public static String deleteIndexDisabledTableNames(Statement statement) throws Exception {
        ResultSet resultSet = null;
        String tableNames = "";
        
        try {
            final String sql = "SELECT RESERVED_VARCHAR1 FROM LOCAL_METADATA";
            resultSet = statement.executeQuery(sql);
            
            if (resultSet.next()) {
                tableNames = resultSet.getString(1);
            }
            
            // The clearing UPDATE runs whenever the value is not null, including "" when the table
            // has no rows. When the column is NULL nothing is written.
            if (tableNames != null) {
                // Table names is found. Clear out the column
                final String updateSQL = "UPDATE LOCAL_METADATA SET RESERVED_VARCHAR1 = NULL";
                statement.executeUpdate(updateSQL);
                System.out.println("Removed disabled index table names. Table names are " + tableNames);
            }        
        } finally {
            DatabaseUtilities.closeResultSet(resultSet);
        }

        return tableNames;
    }    

    public static void modifySemContent(GUID transactionId) throws ServerException {
        // Fetches the transaction's connection and runs the SEM_CONTENT rework on it. A failure to
        // get the connection becomes a ServerException. The connection is closed only when no
        // transaction id was given.
        Connection con = null;
        try {
            con = MetadataManager.getMetadataManager().getConnection(transactionId);
            modifySemContent(con);    			
        } catch (MetadataException ex) {
            ServerLogger.log("Failed to get Connection in modifySemContent-MetadataException ", ex);
            throw new ServerException(ex);			
        }
        finally {
            if (transactionId == null) {
                DatabaseUtilities.closeConnection(con);    		    	 
            }
        }
    }

    private static void modifySemContent(Connection con) throws ServerException {
        // Rebuilds SEM_CONTENT under a key of (AGENT_ID, CLIENT_MONIKER). It drops any existing
        // primary key, deletes rows marked DELETED = 1, and copies CLIENT_MONIKER and SEQUENCE
        // from PATTERN. It then keeps only the row with the highest SEQUENCE for each pair and
        // adds the new key back. The removal of duplicate pairs must come before the key is added,
        // since that key rejects them. Only SQL Server and embedded databases are handled.
        Statement statement = null;
        ResultSet rs = null;
        try {
            statement = con.createStatement();

            // drop PK constraint
            try {
                DatabaseMetaData meta = con.getMetaData();
                // Any row here means SEM_CONTENT has a primary key; without one, the drop steps
                // are skipped.
                rs = meta.getPrimaryKeys(null,null,"SEM_CONTENT");
                if (rs != null) {
                    if (rs.next()) {
                        // The two indexes are dropped before the constraint; a failure here is
                        // only logged, and the constraint drop is still tried.
                        try {
                            // drop indexes
                            statement.executeUpdate("IF EXISTS (SELECT NAME FROM SYSINDEXES WHERE name='idxSEM_CONTENT_1') DROP INDEX SEM_CONTENT.idxSEM_CONTENT_1");
                            statement.executeUpdate("IF EXISTS (SELECT NAME FROM SYSINDEXES WHERE name='idxSEM_CONTENT_2') DROP INDEX SEM_CONTENT.idxSEM_CONTENT_2");
                        } catch (SQLException sqle) {
                            ServerLogger.debugThreadWarning("modifySemContent drop PK:" + sqle.getMessage());
                        }
                        // A failure here is caught by the outer handler below and logged, and the
                        // rework continues with the key possibly still in place.
                        statement.executeUpdate("ALTER TABLE SEM_CONTENT DROP CONSTRAINT PK_SEM_CONTENT ");
                        ServerLogger.debugThreadInfo("modifySemContent dropping the constraint PK_SEM_CONTENT completed");                    
                    }
                }
                DatabaseUtilities.closeResultSet(rs);
            } catch (SQLException sqle) {
                ServerLogger.debugThreadWarning("modifySemContent drop PK:" + sqle.getMessage());
            }

            // delete rows associated with deleted agent
            String sqlStr = "DELETE FROM SEM_CONTENT WHERE DELETED = 1 ";
            // Rows of deleted agents are removed first, so they take no part in the copy from
            // PATTERN or in the removal of duplicates.
            int rowCount = statement.executeUpdate(sqlStr);
            ServerLogger.debugThreadInfo("modifySemContent " + rowCount + " agent rows are processed.");

            /*
             This query uses the Pattern index to update the rows with the client moniker and its sequence.
             */
            sqlStr = "UPDATE SEM_CONTENT SET CLIENT_MONIKER = p.CLIENT_MONIKER, SEQUENCE = p.SEQUENCE " +
                    " FROM SEM_CONTENT as c inner JOIN PATTERN as p " +
                    " ON c.PATTERN_IDX = p.PATTERN_IDX "; 
            // Each row takes CLIENT_MONIKER and SEQUENCE from the PATTERN row with the same
            // PATTERN_IDX; rows without a matching pattern keep their values.
            rowCount = statement.executeUpdate(sqlStr);
            ServerLogger.debugThreadInfo("modifySemContent " + rowCount + " agent rows are populated.");

            // Remove the duplicate rows in SEM_CONTENT table
            ServerLogger.debugThreadInfo("modifySemContent Removing duplicate PK data. Is dbServerVendor MSSQL ?" + DbHelper.isSQLServer());
            if (DbHelper.isSQLServer()) {
                // Remove duplicate entries from SEM_CONTENT table by ignoring the sequence column and only considering AGENT_ID and CLIENT_MONIKER
                sqlStr = "WITH CTE (AGENT_ID, CLIENT_MONIKER, DuplicateCount) AS "
                        + "(SELECT AGENT_ID, CLIENT_MONIKER, "
                        + "ROW_NUMBER() OVER(PARTITION BY AGENT_ID, CLIENT_MONIKER "
                        + "ORDER BY SEQUENCE DESC) AS DuplicateCount " + "FROM SEM_CONTENT) "
                        + "DELETE FROM CTE WHERE DuplicateCount > 1";

                // Numbers the rows of each (AGENT_ID, CLIENT_MONIKER) pair from the highest
                // SEQUENCE down and deletes every row numbered above 1. For rows with SEQUENCE 5
                // and 3, row 1 (5) stays and row 2 (3) is deleted.
                rowCount = statement.executeUpdate(sqlStr);
                ServerLogger.debugThreadInfo("modifySemContent " + rowCount
                        + " sem content rows deleted. Executing SQL string :" + sqlStr);
            } else if (DbHelper.isEmbedded()) {
                // The IDENTITY column numbers rows in insertion order, and the removal below
                // relies on that order.
                sqlStr = "CREATE TABLE IF NOT EXISTS TMP_DEDUP_SEM_CONTENT ( "
                        + "ID INT NOT NULL IDENTITY, "
                        + "AGENT_ID CHAR(32) NOT NULL, "
                        + "CLIENT_MONIKER CHAR(40) NOT NULL, "
                        + "PATTERN_IDX CHAR(32) NOT NULL, "
                        + "SEQUENCE INT NOT NULL)";

                statement.addBatch(sqlStr);

                // Empties the table in case it still has rows when it already existed.
                statement.addBatch("TRUNCATE TABLE TMP_DEDUP_SEM_CONTENT");

                // Copies every row of each pair that occurs more than once, highest SEQUENCE first
                // within the pair, so the smallest ID of each pair is the row to keep.
                sqlStr = "INSERT INTO TMP_DEDUP_SEM_CONTENT (AGENT_ID, CLIENT_MONIKER, PATTERN_IDX, SEQUENCE) " +
                         "SELECT SC.AGENT_ID, SC.CLIENT_MONIKER, SC.PATTERN_IDX, SC.SEQUENCE "+
                         "FROM SEM_CONTENT SC INNER JOIN ";

                        String sqlStrTwo = "(SELECT SC2.AGENT_ID, SC2.CLIENT_MONIKER FROM SEM_CONTENT SC2 " +
                         "GROUP BY SC2.AGENT_ID, SC2.CLIENT_MONIKER  HAVING COUNT(SC2.AGENT_ID)>1 ) AS T ";

                        String sqlStrThree = "ON SC.AGENT_ID = T.AGENT_ID AND SC.CLIENT_MONIKER = T.CLIENT_MONIKER " +
                        "ORDER BY SC.AGENT_ID, SC.CLIENT_MONIKER, SC.SEQUENCE DESC";

                sqlStr += sqlStrTwo + sqlStrThree;
                statement.addBatch(sqlStr);

                // After this delete the scratch table holds only the rows to remove. For a pair
                // with SEQUENCE 5 and 3, ID 1 (5) leaves the table and ID 2 (3) stays.
                sqlStr = "DELETE FROM TMP_DEDUP_SEM_CONTENT WHERE ID IN (SELECT MIN(ID) FROM TMP_DEDUP_SEM_CONTENT GROUP BY AGENT_ID, CLIENT_MONIKER)";
                statement.addBatch(sqlStr);

                // Deletes each SEM_CONTENT row that matches a remaining scratch row on all four
                // columns, leaving one row per pair.
                sqlStr = "DELETE SEM_CONTENT FROM SEM_CONTENT SC "+
                         "INNER JOIN TMP_DEDUP_SEM_CONTENT T "+
                         "ON SC.AGENT_ID = T.AGENT_ID AND SC.CLIENT_MONIKER = T.CLIENT_MONIKER "+
                         "AND SC.PATTERN_IDX = T.PATTERN_IDX AND SC.SEQUENCE = T.SEQUENCE";

                statement.addBatch(sqlStr);
                statement.addBatch("DROP TABLE TMP_DEDUP_SEM_CONTENT");

                // All six statements run as one batch, in the order they were added.
                int rowCounts[] = statement.executeBatch();
                ServerLogger.debugThreadInfo("modifySemContent number of rows updated for SQL operations "+
                              "CREATE, TRUNCATE, INSERT, DELETE, DELETE (sem content rows), DROP are "
                              + Arrays.toString(rowCounts));
            } else {
                ServerLogger.debugThreadInfo("modifySemContent DB type (MSSQL : Embedded) ? : " + 
                        DbHelper.isHSQLServer() + " : " + DbHelper.isEmbedded());
                // Any database that is neither SQL Server nor embedded stops the rework here,
                // after rows were already deleted and updated and before the key is added.
                throw new ServerException(new Exception("DB type '" +
                        DbHelper.getDatabaseProductName() + "' is not supported."));
            }

            // add the PK back
            ServerLogger.debugThreadInfo("modifySemContent Adding new PK.");
            if (DbHelper.isSQLServer()) {
                // On SQL Server the nonclustered key goes on the FG_INDEX filegroup when that
                // filegroup exists, and on the default filegroup otherwise.
                statement.executeUpdate("IF EXISTS (SELECT GROUPNAME FROM SYSFILEGROUPS WHERE GROUPNAME = 'FG_INDEX' ) " +
                        "BEGIN " +
                        "ALTER TABLE SEM_CONTENT ADD CONSTRAINT PK_SEM_CONTENT " +
                        "PRIMARY KEY NONCLUSTERED (AGENT_ID, CLIENT_MONIKER) ON FG_INDEX " +
                        "END " +
                        "ELSE " +
                        "BEGIN "+
                        "ALTER TABLE SEM_CONTENT ADD CONSTRAINT PK_SEM_CONTENT " +
                        "PRIMARY KEY NONCLUSTERED (AGENT_ID, CLIENT_MONIKER) " +
                        "END"); 
            } else {
                statement.executeUpdate("ALTER TABLE SEM_CONTENT ADD CONSTRAINT PK_SEM_CONTENT " +
                                        "PRIMARY KEY (AGENT_ID, CLIENT_MONIKER)"); 
            }

            ServerLogger.debugThreadInfo("modifySemContent finished.");
        } catch (SQLException sqlex) {
            // Any SQL failure outside the key-drop step is logged and rethrown as ServerException.
            ServerLogger.log("Failed to get Connection in modifySemContent-SQLException ", sqlex);
            throw new ServerException(sqlex);			
        }
        finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(statement);
        }
    }

    public static void dropSem_ContentTablePK(Connection con) throws SQLException {
        Statement stmt = null;
        ResultSet rset = null;
        String existingDBVersion = null;

        // checks the schema version
        try {
            byte[] bytes = null;
            stmt = con.createStatement();
            // Only the first row's CONTENT is read.
            rset = stmt.executeQuery("SELECT CONTENT FROM LOCAL_METADATA");
            if (rset.next()) {
                bytes = rset.getBytes(1);
            }

            if (bytes == null) {
                throw new SQLException("dropSem_ContentTablePK:Failed to get LOCAL_METADATA.");
            }
            SemLocalSettings settings = (SemLocalSettings)SemLocalSettings.readXML(bytes);
            bytes = null;
            if (settings == null) {
                throw new SQLException("dropSem_ContentTablePK:Failed to get LOCAL_METADATA.");
            }
            existingDBVersion = settings.getOptDatabaseSchemaVersion();
            if (existingDBVersion == null) {
                throw new SQLException("dropSem_ContentTablePK:Failed to get db version from LOCAL_METADATA.");
            }           
        } catch (Exception e) {
            // Catches the three checks above as well as SQL and XML errors, so every failure
            // surfaces with the same message.
            throw new SQLException("dropSem_ContentTablePK:Failed to get LOCAL_METADATA.");
        } finally {
            DatabaseUtilities.closeResultSet(rset);
            DatabaseUtilities.closeStatement(stmt);
        }
        if (Utility.compareVersion(existingDBVersion, "12.1.2.0") >= 0) {
            return;
        }
        // applies only to schema < 12.1.2
        DatabaseMetaData meta = con.getMetaData();
        rset = meta.getPrimaryKeys(null, null, "SEM_CONTENT");
        
        StringBuilder tblPKBuilder = new StringBuilder();
        // Collects the key's column names into one string, each followed by a colon, for example
        // "AGENT_ID:CLIENT_MONIKER:".
        while (rset != null && rset.next()) {
            tblPKBuilder.append(rset.getString("COLUMN_NAME"));
            tblPKBuilder.append(":");
        }

        // A table without a primary key has nothing to drop.
        if (tblPKBuilder.length() == 0) {
            return;
        }
        // A key that does not include CLIENT_MONIKER is left in place.
        if (tblPKBuilder.indexOf("CLIENT_MONIKER") < 0) {
            return;
        }
        String sqlStr = "ALTER TABLE SEM_CONTENT DROP CONSTRAINT PK_SEM_CONTENT ";
        dropTablePK(con, sqlStr);
    }

    /**
     * Hook run before table data is restored into a database of the given schema version. A guess:
     * nothing in the code names a change that restore still needs (the SEM_CONTENT key and the
     * filter table keys are handled by the restore itself), so it only records the version.
     */
    public static void schemaChangesForRestoreBackwardCompatilibity(String dbSchemaVersion, Connection con) {
        // Only logs the version; the connection is not used and the database is not changed.
        ServerLogger.debugThreadInfo("schemaChangesForRestoreBackwardCompatilibity>> schema version: " + dbSchemaVersion);
    }

    /** Sets up the server's data source from its configuration (see DatabaseUtilities.initDataSource). */
    public static boolean initDataSource(String serverHome, Properties prop) {
        // Forwards unchanged to DatabaseUtilities.initDataSource.
        return DatabaseUtilities.initDataSource(serverHome, prop);
    }

    public static void dropTablePK(Connection con, String sqlStr) throws SQLException {
        // Executes the given SQL as one update on a new statement and closes only that statement;
        // the caller owns the connection. A failure is logged and rethrown as a new SQLException
        // wrapping the original.
        Statement stmt = null;
        try {
            stmt = con.createStatement();
            stmt.executeUpdate(sqlStr);
        }
        catch(SQLException sqlex) {
            ServerLogger.log("Failed to get Connection in DropTablePK-SQLException ", sqlex);
            throw new SQLException(sqlex);        
        }
        finally {
            DatabaseUtilities.closeStatement(stmt);   
        }
    }
    
    /**
     * Clean up duplicated serial numbers: removes all serial numbers of
     * every group that has more than one.
     */
    public static void cleanSerialNumbers(GUID transactionId) throws ServerException {
        Connection con = null;
        Statement stmt = null;
        
        try {
            con = MetadataManager.getMetadataManager().getConnection(transactionId);
            stmt = con.createStatement();

            // A group_id with three rows loses all three, and one with a single row is left alone;
            // no copy of a duplicated group is kept.
            String sqlQuery = "DELETE FROM serial_numbers " +
                    "WHERE group_id in ( " +
                      "SELECT group_id FROM serial_numbers " +
                      "GROUP BY group_id " +
                      "HAVING count(1) > 1 )";
            
            ServerLogger.log(Level.INFO, "sqlQuery: " + sqlQuery);
            
            int rows = stmt.executeUpdate(sqlQuery);

            ServerLogger.log(Level.INFO, "Total " + rows + " duplicate records were cleaned!");
        } catch (Exception ex) {
            // Any failure, including getting the connection, becomes a ServerException; the
            // connection is closed only when no transaction id was given.
            throw new ServerException(ex);
        } finally {
            DatabaseUtilities.closeStatement(stmt);
            if (transactionId == null) {
                DatabaseUtilities.closeConnection(con);
            }
        }
    }
}
