/*
 * Loads tables in a Microsoft SQL Server database with the bcp command-line tool, upgrades the
 * schema by running a chain of scripts, and disables or rebuilds indexes. Connection settings are
 * read once into the static dbParams, which all instances share. getInstance fills it from the
 * server.xml JDBC URL, and the constructor falls back to the data source while it is still not
 * ready. getBCPCommands turns those settings into bcp arguments, excecuteBCPCommand runs them
 * through SemLaunchService, and handleBulkInsertResult turns bcp's return code and output into
 * SQLExceptions. A restore reads a CSV, exports and edits a format file, rewrites the rows as
 * UTF-16LE, loads them, and then deletes the temporary files.
 */
package com.ralrora.scm.server.db.util;

import com.ralrora.scm.common.configobject.schema.Database;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.valueobject.JdbcParametersVO;
import com.ralrora.scm.server.task.AgentTempLogRemover;
import com.ralrora.scm.server.upgrade.UpgradeDBUtil;
import com.ralrora.scm.server.upgrade.UpgradeUtil;
import com.ralrora.scm.server.util.BCPFormatFileReader;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.SemLaunchService;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.CSVReader;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.ServerXml;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SqlDbHelper extends DbHelper
{
    /**
     * Cached result of the bcp client version check: null until isSQLServer2008Client first runs,
     * then fixed for the life of the class.
     */
    private static Boolean isSQLServer2008BCP = null;
	/**
	 * Cached SQL Server service name shared by all instances: null means not yet queried (or the
	 * query failed), and an empty string means the default instance.
	 */
	private static String DBInstanceName = null;

    /**
     * Service name of the default instance; getBCPCommands strips it from a server address and
     * getCurrentDBInstanceName maps it to an empty string.
     */
    private static final String DEFAULT_INSTANCE_NAME = "MSSQLSERVER"; // sql default

    /**
     * Rows per bcp batch (the -b value) when the scm.bcp.batch.size property is not set.
     */
    private static final String DEFAULT_BCP_BATCHSIZE = "20000";

    /**
     * Network packet size in bytes passed to bcp as -a.
     */
    private static final String  DEFAULT_BCP_PACKETSIZE = "40960"; // 40K

    /**
     * Chooses bcp's -w (Unicode) mode over -c (character) mode in the three-argument
     * getBCPCommands.
     */
    private boolean usingUtf16 = false;

    public boolean isUsingUtf16() {
        return usingUtf16;
    }

    public void setUsingUtf16(boolean usingUtf16) {
        this.usingUtf16 = usingUtf16;
    }

    /**
     * Static, so every SqlDbHelper reads and writes the same connection settings, and the first
     * successful initDbParameters call is seen by all later instances.
     */
    protected static final SQLDbHelperParameters dbParams =
            new SQLDbHelperParameters();

    /**
     * Gets the SqlDbHelper object.
     *
     * @param conn The valid database connection.
     *
     * @return The SqlDbHelper object.
     */
    public static SqlDbHelper getInstance(Connection conn) {
        // Reads the settings from server.xml only until one call succeeds; initDbParameters is
        // synchronized and checks isReady again itself.
        if (!dbParams.isReady) {
            initDbParameters();
        }

        return new SqlDbHelper(conn);
    }

    protected SqlDbHelper(Connection conn) {
        this.conn = conn;
        this.batchNum = 500;
        this.m_bSuppressErrors = false;
        this.m_sHelperType = "Microsoft SQL Server";

        // Still not ready here means initDbParameters failed or was never called, so the settings
        // come from the data source instead; that path leaves isReady false, so each new instance
        // repeats the lookup.
        if (!dbParams.isReady) {
            initDbParametersFromDB();
        }
    }

    /**
     * Holds what bcp needs to reach the database: the target database name, the server address
     * (possibly with a backslash and instance name), the port, and either a user name and password
     * or Windows authentication.
     */
    protected static class SQLDbHelperParameters {

        protected String userName;

        protected String server;

        protected String dbName;

        /**
         * Database authentication makes bcp get -U and -P; Windows authentication makes it get -T
         * and makes the launch run under the stored user name and password.
         */
        protected Integer dbAuth = Database.DATABASE_AUTHENTICATION;

        protected String dbPassword;

        /**
         * Set to true only by initDbParameters after the JDBC URL matches and its port parses.
         */
        protected transient boolean isReady = false;

        /**
         * Default SQL Server TCP port, replaced by the port taken from the JDBC URL; it is
         * appended to the server address as ",port".
         */
        protected int port = 1433;

        @Override
        public String toString() {
            // Used for debug logging; the password is not included.
            return (new StringBuffer("SQLDb Parameters:")).append("UserName=").append(
                userName).append(";server=").append(server).append(";port=").append(port).append(
                ";dbName=").append(dbName).append(";dbAuth=").append(
                (Database.DATABASE_AUTHENTICATION.equals(dbAuth))
                    ? "Database Authentication" : "Windows Authentication")
                            .toString();
        }
    }

    @Override
	public void bulkInsert( String tableName, String filePath )
		throws java.sql.SQLException {
        // The command uses a backtick field terminator, the configured batch size and the fixed
        // packet size.
        List<String> command = getBulkInsertCommandsForLogHandling( tableName, filePath );
		TableSchemaChangeSynchronizer synchronizer = null;
		try {
			// Only tables that TableSchemaChangeSynchronizer reports as needing the lock get a
			// synchronizer; for all others synchronizer stays null and the finally block skips the
			// unlock.
			if ( TableSchemaChangeSynchronizer.isSchemaChangeLockNeeded( tableName ) ) {
				synchronizer = new TableSchemaChangeSynchronizer( tableName );
				ServerLogger.debugThreadFine( "About to check synchroniser for table name: "
						+ tableName );
				// A locked table only produces a warning; the bcp load below still runs.
				if ( synchronizer.isTableLocked( true, Thread.currentThread().getName() ) ) {
					ServerLogger.debugThreadWarning("Table " + tableName + " is locked now, cannot launch SQL Server BCP insert, filePath=" +filePath);
				}
			}
			ServerLogger.debugThreadFine( "About to execute bcp for table name: " + tableName );
			StringBuffer retMessage = new StringBuffer();
			int retCode = excecuteBCPCommand( command, "BcpForCommon", retMessage );

	        // Throws on any bcp failure; the finally block still releases the synchronizer first.
	        handleBulkInsertResult(retCode, retMessage, tableName, filePath);

		} finally {
			if ( synchronizer != null ) {
				synchronizer.unlock();
			}

		}
	}

	/**
	* Restore the table data using a "bulk" SQL insert command
	*
	* @param connection
	*			   Optional database connection to use
	* @param tableName
	*			   The name of the table to restore data to
	* @param filePath
	*			  The path to the file that contains the table data to be restored
	*/
	@Override
	public void bulkRestore( Connection connection, String tableName, String filePath ) throws Exception {
		// Runs under the BcpForCommon launch task; bulkRestoreReplication uses BcpForReplication
		// for the same steps.
		bulkRestore( connection, "BcpForCommon", tableName, filePath );
	}

	@Override
	public void bulkRestoreReplication( Connection connection, String tableName, String filePath ) throws Exception {
		bulkRestore( connection, "BcpForReplication", tableName, filePath );
	}

	/**
	 * The steps must run in order: the format file is exported from the table, then edited to
	 * match the CSV column order, then the rows are rewritten in UTF-16LE using the same
	 * terminator, and only then loaded; the reader is closed even if a step fails.
	 */
	private void bulkRestore( Connection connection, String taskName, String tableName, String filePath ) throws Exception {
		CSVReader reader = null;
		try {
			String formatFilePath = null;
			// Reads the CSV with a comma separator, UTF-8 encoding and the table name; its column
			// names drive both the format file and the order of fields in the rewritten rows.
			reader = new CSVReader( filePath, tableName, ',', false, "UTF-8" );
			// The first delimiter is quoted for the bcp command line, while the other two are
			// passed unchanged to BCPFormatFileReader along with the columns.
			formatFilePath = generateFormatFile( taskName, tableName, filePath, reader.getColumnNames(),
					"\"^|^\"",
					"\"^\\\\0|\\\\0^\\\\0\"",
					"\"\\^\\\\0\\|\\\\0\\^\\\\0\""
					);

			long time = System.currentTimeMillis();

			// "^|^" is the unquoted form of the terminator used for the exported format file, so
			// the rewritten rows split where the format file expects.
			String newFormatFile = reWriteData( reader, filePath, "^|^" );

			long timeCost = (System.currentTimeMillis() - time) / 1000;
			ServerLogger.debugThreadFine("SqlDbHelper>>bulkRestore" + " reWriteData cost second:" + timeCost);

			// reWriteData creates no file when the CSV has no rows, so an empty input skips the
			// load.
			if ( new File( newFormatFile ).exists() ) {
				bulkRestore( taskName, tableName, newFormatFile, formatFilePath );
				// The format file is deleted only after bulkRestore returns; the rewritten data
				// file is deleted inside that call.
				if ( !StringUtilities.isEmpty( formatFilePath ) )
					Utility.delete( formatFilePath );
			}
		} finally {
			if ( reader != null ) {
				reader.close();
			}
		}
	}

	/**
	 * Loads filePath with the given format file and deletes filePath in every case, including when
	 * the load throws.
	 */
	public void bulkRestore( String taskName, String tableName, String filePath, String formatFilePath )
			throws Exception {
		try {
			List<String> command = getBulkInsertCommandsWithFormatFile( tableName, filePath, formatFilePath );
			StringBuffer retMessage = new StringBuffer();
			int retCode = excecuteBCPCommand( command, taskName, retMessage );

	        // The format file path, not the data path, is what appears in the error log lines.
	        handleBulkInsertResult(retCode, retMessage, tableName, formatFilePath);
		} finally {
			Utility.delete( filePath );
		}
	}

	/**
	 * Throws when the export produced no file, which exportFormatFile reports as an empty path;
	 * modifyFormatFileToMapData already skips an empty path.
	 */
	private String generateFormatFile( String taskName, String tableName, String filePath, String[] columns,
			String fieldDelimiter, String fieldDelimiterUTF16, String dbRestoreRegex ) throws Exception {
		String path = "";
		path = exportFormatFile( taskName, tableName, filePath, fieldDelimiter );
		modifyFormatFileToMapData( path, columns, fieldDelimiterUTF16, dbRestoreRegex );
		if ( StringUtilities.isEmpty( path ) ) {
			throw new Exception("Failed to generate BCP format file.");
		}
		return path;
	}

	/**
	 * Writes to filePath with the character 1 appended, for example data.csv becomes data.csv1;
	 * any old file there is deleted first because every write appends.
	 */
	public static String reWriteData( CSVReader reader, String filePath, String fieldTerminator )
			throws SQLException, IOException {
		String path = filePath + 1;
		Utility.delete( path );
		String[] headers = reader.getColumnNames();
		StringBuilder sbuilder = new StringBuilder();
		// Rows are flushed every 1000; for 2500 rows the file gets writes at 1000 and 2000 rows,
		// and the last 500 are written after the loop.
		int batchSize = 1000; // set write to file rows in a batch
		int count = 0;
		boolean isRecordStart = false;
		while ( reader.next() ) {
			// Marks the first column of each row so the terminator goes only between fields;
			// columns a, b and c give a^|^b^|^c followed by CRLF.
			isRecordStart = true;
			for ( String head : headers ) {
				if ( isRecordStart ) {
					isRecordStart = false;
				} else {
					sbuilder.append( fieldTerminator );
				}
				sbuilder.append( reader.getColumnValue( head ) );
			}
			sbuilder.append( "\r\n" );
			count++;

			if ( count == batchSize ) {
				writeContentToFile( path, sbuilder.toString(), true );
				sbuilder.delete( 0, sbuilder.length() );
				count = 0;
			}
		}
		if ( count > 0 ) {
			writeContentToFile(path, sbuilder.toString(), true);
		}
		return path;
	}

	/**
	 * Encodes content as UTF-16LE to match the -w mode of the exported format file; with append
	 * false any existing file is removed first.
	 */
	private static void writeContentToFile(String path, String content, boolean append) throws IOException {
		if ( !append ) {
			Utility.delete( path );
		}
		OutputStream fos = null;
		try {
			fos = new BufferedOutputStream( new FileOutputStream( path, append ) );
			fos.write( content.getBytes( "UTF-16LE" ) );
		} finally {
			IOUtilities.closeOutputStream( fos );
		}
	}

	private String exportFormatFile( String taskName, String tableName, String filePath, String fieldDelimiter )
			throws SQLException {
		// The format file is created next to the data file with .FMT added to its name.
		String formatFilePath = filePath + ".FMT";
		// bcp format is always run with -w here, so the format file describes UTF-16 fields
		// whatever usingUtf16 says.
		List<String> command = getBCPCommands( tableName, formatFilePath, "format", fieldDelimiter, true );

		StringBuffer retMessage = new StringBuffer();
		int retCode = excecuteBCPCommand( command, taskName, retMessage );

		handleBulkInsertResult( retCode, retMessage, tableName, formatFilePath );
		// An empty return value signals that bcp did not create the file.
		return new File( formatFilePath ).exists() ? formatFilePath : "";
	}

	protected void modifyFormatFileToMapData(
			String exportFormatFile, String[] columns, String fieldDelimiter, String dbRestoreRegex )
			throws Exception {
		// Does nothing when the format file path or the column list is empty.
		if ( !StringUtilities.isEmpty( exportFormatFile ) && !StringUtilities.isArrayEmpty( columns ) ) {
			BCPFormatFileReader.modifyBCPFormatFile( exportFormatFile, columns, fieldDelimiter, dbRestoreRegex );
		}
	}

	/**
	 * Returns the bcp exit code, or -1 when the launch throws an IOException, which is logged
	 * rather than rethrown; retMessage receives bcp's output.
	 */
	public int excecuteBCPCommand( List<String> command, String taskName, StringBuffer retMessage ) throws SQLException {
		int reCode = -1;
		try {
			// Windows authentication runs the launch with the stored user name and password, since
			// the command carries -T instead of credentials.
			if ( Database.WINDOWS_AUTHENTICATION.equals( dbParams.dbAuth ) ) {
				reCode = SemLaunchService.getInstance().execute( taskName, command, dbParams.userName,
					dbParams.dbPassword, retMessage );
			} else {
				reCode = SemLaunchService.getInstance().execute( taskName, command, retMessage );
			}
		} catch ( java.io.IOException e ) {
            // Replace the information like: -U userName -S server with "-U **** -S ****"
            String replacement = MessageResources.getInstance().getString(
                "com.ralrora.scm.server.util.serverutil", "SqlDbHelper.Replacement");

            // The greedy match runs from "-U " up to the last " -S" on the line, so the user name,
            // the password and everything between them are hidden in the log.
            String strMessage = e.getMessage().replaceFirst("-U .* -S" , replacement);

            IOException newEx = new IOException(strMessage);
            newEx.setStackTrace(e.getStackTrace());

            ServerLogger.log(this, newEx);
		}
		return reCode;
	}

	/**
	 * Order of checks: any output with a non-zero code fails generically; with code 0 the output
	 * is searched for schema change, primary key, copy-in and native error text; empty output
	 * fails only on a non-zero code. Code 0 with output that matches none of these counts as
	 * success.
	 */
	private void handleBulkInsertResult(int retCode, StringBuffer retMessage, String tableName, String filePath)
			throws SQLException {
		String message = (retMessage == null) ? "" : retMessage.toString();
		if ( !StringUtilities.isEmpty( message ) ) {
			if ( retCode != 0 ) {
				// m_bSuppressErrors only silences the log lines; the exception is thrown either
				// way.
				if ( !m_bSuppressErrors ) {
					ServerLogger.log( Level.WARNING, "Return code: " + retCode
						+ "; Message: " + message );
				}
				throw new SQLException("Failed to load data: " + message);
			} else if ( message.indexOf( "Insert bulk failed due to a schema change" ) > 0 ) {
				if ( !m_bSuppressErrors ) {
					ServerLogger.log( Level.SEVERE, "SqlDbHelper.bulkInsert(): BCP copy in failed: tableName= \""
						+ tableName
						+ "\" filePath=\"" + filePath + "\"" );
				}
				throw new SQLException("table schema change");
			} else if ( message.indexOf( "Violation of PRIMARY KEY" ) > 0 ) {
			   if ( !m_bSuppressErrors ) {
				   ServerLogger.log( Level.SEVERE, "SqlDbHelper.bulkInsert(): Primary key violation: tableName= \""
					   + tableName
					   + "\" filePath=\"" + filePath + "\"" );
			   }
			   throw new SQLException("Primary key violation");
			} else if ( message.indexOf( "BCP copy in failed" ) > 0 ) {
			   if ( !m_bSuppressErrors ) {
				   ServerLogger.log( Level.SEVERE, "SqlDbHelper.bulkInsert(): BCP copy in failed: tableName= \""
					   + tableName
					   + "\" filePath=\"" + filePath + "\"" );
			   }
			   throw new SQLException("BCP copy in failed: " + message);
			} else if ( message.indexOf( "NativeError =" ) > 0 ) {
				if ( !m_bSuppressErrors ) {
				   ServerLogger.log( Level.SEVERE, "SqlDbHelper.bulkInsert(): BCP data error: tableName= \""
					   + tableName
					   + "\" filePath=\"" + filePath + "\"" );
				}
				throw new SQLException( "BCP data error: " + message );
			}
	   } else if ( retCode != 0 ) {
		   if ( !m_bSuppressErrors ) {
			   ServerLogger.log( Level.WARNING, "Return code: " + retCode );
		   }
		   throw new SQLException( "Failed to load data: Return code: " + retCode );
	   }
	}

	@Override
	public boolean canBulkInsert()
	{
		// True only when the scm.db.client.bin property is set and bcp.exe exists in that folder.
		String path = ScmProperties.get("scm.db.client.bin");
		if(path == null)
			return false;
		File f = new File(path += File.separator + "bcp.exe");

		return f.exists();
	}

	protected List<String> getBulkInsertCommandsForLogHandling( String tableName, String filePath ) {
        // Tab-free backtick delimiter for log loads; getBulkInsertCommands itself adds no -t for
        // the in action, so this is the only terminator in the command.
        return getBulkInsertCommandsWithDelimiter(tableName, filePath, "`");
    }

	protected List<String> getBulkInsertCommands( String tableName, String filePath ) {
		return getBCPCommands( tableName, filePath, "in" );
	}

    protected List<String> getBulkInsertCommandsWithDelimiter(String tableName,
        String filePath, String delimiter) {
        List<String> command = getBulkInsertCommands( tableName, filePath );

        command.add("-t");
        command.add(delimiter);
        command.add("-b");
        command.add(ScmProperties.get("scm.bcp.batch.size",
                DEFAULT_BCP_BATCHSIZE));
        command.add("-a");
        command.add(DEFAULT_BCP_PACKETSIZE);

        return command;
    }

	/**
	 * Loads through a format file (-f), with the configured batch size, the fixed packet size and
	 * a TABLOCK hint (-h).
	 */
	protected List<String> getBulkInsertCommandsWithFormatFile( String tableName, String filePath, String formatFilePath ) {
		List<String> command = getBulkInsertCommands( tableName, filePath );

		command.add( "-f" );
		command.add( formatFilePath );
		command.add( "-b" );
		command.add( ScmProperties.get( "scm.bcp.batch.size", DEFAULT_BCP_BATCHSIZE ) );
		command.add( "-a" );
		command.add( DEFAULT_BCP_PACKETSIZE );
		command.add( "-h" );
		command.add( "TABLOCK" );
		return command;
	}

	/**
	 * Builds the arguments in bcp's positional order: database..table, then the action with its
	 * file, then authentication, then -S server. With the format action the data file is nul, the
	 * output is the format file, and the terminator is added; other actions get only the file
	 * path.
	 */
	protected List<String> getBCPCommands( String tableName, String filePath, String action,
			String fieldTerminator, boolean isFormatUTF16 ) {
		List<String> command = new ArrayList<String>();
		command.add( dbParams.dbName + ".." + tableName );

		if ( "format".equals( action ) ) {
			command.add( action );
			command.add( "nul" );
			command.add( "-f" );
			command.add( filePath );
			command.add( "-t" );
			command.add( fieldTerminator );
		} else {
			command.add(action);
			command.add(filePath);
		}

		// add authentication
		if ( Database.WINDOWS_AUTHENTICATION.equals( dbParams.dbAuth ) ) {
			command.add("-T");
		} else {
			command.add("-U");
			command.add(dbParams.userName);
			command.add("-P");
			command.add(dbParams.dbPassword);
		}

		command.add( "-S" );

		// The server address becomes host[\instance],port. For example, HOST\MSSQLSERVER with port
		// 1433 becomes HOST,1433 on a default instance, and HOST with a service name of INST
		// becomes HOST\INST,1433.
		String dbAddressInstanceName = dbParams.server;
		if (dbAddressInstanceName != null) {
			if (dbAddressInstanceName.toUpperCase().endsWith("\\" + DEFAULT_INSTANCE_NAME)) {
				dbAddressInstanceName = dbAddressInstanceName.substring(0, dbAddressInstanceName.length()-("\\" + DEFAULT_INSTANCE_NAME).length());
			}

			String instanceName = getCurrentDBInstanceName();
			// An instance name already present in the address is kept; the queried service name is
			// added only when the address has no backslash.
			if(dbAddressInstanceName.indexOf("\\") < 0 && instanceName != null && instanceName.length() > 0) {
				dbAddressInstanceName += "\\" + instanceName;
			}

			dbAddressInstanceName += "," + dbParams.port;
		}
		command.add(dbAddressInstanceName);

		// -w is Unicode mode; -c is character mode, and on servers whose major version is 9 or
		// lower with a pre-2008 bcp client, the UTF-8 code page 65001 is also requested with -C.
		if (isFormatUTF16) {
			command.add( "-w" );
		} else {
			command.add( "-c" );
			if ( getDBMajorVersion() <= 9 && !isSQLServer2008Client() ) {
				command.add( "-C" );
				command.add( "65001" );
			}
		}
        return command;
    }

	protected List<String> getBCPCommands( String tableName, String filePath, String action ) {
		// Uses a quoted backtick terminator, which matters only for the format action, and the
		// instance's usingUtf16 choice of -w or -c.
		return getBCPCommands( tableName, filePath, action, "\"`\"", isUsingUtf16() );
    }

    /**
     * Get the name of the current DB Instance.
     *
     * @return the name of current DB Instance
     */
    private String getCurrentDBInstanceName()
    {
        // The service name is queried once and then served from the static cache to all instances;
        // after a SQLException it stays null, so the next call queries again.
        if(DBInstanceName == null)
        {
            Statement stmt = null;
            ResultSet rest = null;

            try
            {
                stmt = conn.createStatement();
                String sql = "select @@ServiceName";
                rest = stmt.executeQuery( sql);

                while(rest.next())
                {
                    DBInstanceName = rest.getString(1);
                    break;
                }
                
                // The default instance and a missing row both become an empty string, which
                // getBCPCommands treats as no instance name to add.
                if(DEFAULT_INSTANCE_NAME.equalsIgnoreCase(DBInstanceName) || DBInstanceName == null)
                    DBInstanceName = "";
            }
            catch(SQLException e)
            {
                ServerLogger.log(this, e);
            }
            finally
            {
                DatabaseUtilities.closeResultSet(rest);
                DatabaseUtilities.closeStatement(stmt);
            }
        }

        return DBInstanceName;
    }

	/**
	 * The first call runs bcp -v and logs the outcome; later calls reuse the cached Boolean.
	 */
	private boolean isSQLServer2008Client() {
		if (isSQLServer2008BCP == null) {
			isSQLServer2008BCP = checkSQLServer2008Client();
			ServerLogger.log( Level.INFO,"isSQLServer2008BCP=" + isSQLServer2008BCP );
		}

		return isSQLServer2008BCP;
	}

	/**
	 * Falls back to the client path check only when an exception escapes; a failed launch inside
	 * excecuteBCPCommand instead returns -1, which checkBcpVersionResult turns into false.
	 */
	private Boolean checkSQLServer2008Client() {
		try {
			List<String> command = new ArrayList<String>();
			command.add( "-v" );
			StringBuffer retMessage = new StringBuffer();
			int retCode = excecuteBCPCommand( command, "BcpForCommon", retMessage );
			return checkBcpVersionResult( retCode, retMessage );
		} catch ( Exception e) {
			ServerLogger.log( this, e );
		}

		return checkSQLServer2008ClientByProperties();
	}

	/**
	 * False on empty output or a non-zero exit code; otherwise the version text decides.
	 */
	private boolean checkBcpVersionResult( int retCode, StringBuffer retMessage ) throws Exception {

		String message = ( retMessage == null ) ? "" : retMessage.toString();
		ServerLogger.log(Level.INFO, "handleBcpVersionResult retCode=" + retCode + "   Description for bcp.exe is:" + message);
		if ( StringUtilities.isEmpty( message ) ) {
			return false;
		}
		if ( retCode != 0 ) {
			return false;
		}
		return isSQLServer2008BCPDescription(message);
	}

	private static boolean isSQLServer2008BCPDescription( String bcpDescription ) {
		// Finds a four-part version whose first part is 10 anywhere in the output, for example
		// 10.50.1600.1.
		String p = "10\\.\\d{1,}\\.\\d{1,}\\.\\d{1,}";
		Pattern pattern = Pattern.compile( p );
		Matcher matcher = pattern.matcher( bcpDescription );

		return matcher.find();
	}

	private boolean checkSQLServer2008ClientByProperties() {
		String binPath = ScmProperties.get("scm.db.client.bin", "");
		// Matches a client folder that has a path segment exactly 100, such as ...\Tools\100\Binn,
		// when scm.db.client.bin points there.
		String key = File.separator + "100" + File.separator;
		if ( StringUtilities.isEmpty( binPath ) ) {
			return false;
		} else if ( binPath.contains( key ) ) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Same arguments as the format step of exportFormatFile, but the terminator and -w or -c come
	 * from the three-argument getBCPCommands.
	 */
	protected List<String> getExportBCPFormatFileCommands( String tableName, String filePath ) {
		return getBCPCommands( tableName, filePath, "format" );
	}

	/**
	 * Return the sql fragment for the bit AND operator. e.g. &
	 *
	 * @param value1
	 *			  One operator
	 * @param value2
	 *			  The other operator
	 *
	 * @return The SQL fragment for bit AND.
	 */
	@Override
	public String bitAnd(String value1, String value2)
	{
		// No parentheses are added, so bitAnd("FLAGS", "4") gives FLAGS&4 and callers must wrap
		// compound operands themselves.
		return value1 + "&" + value2;
	}

	/**
	 * Returns the SQL expresstion for truncating a given input value.
	 *
	 * @param value
	 *			  The input value.
	 *
	 * @return The expression.
	 */
	@Override
	public String trunc(String value)
	{
		// trunc("AMOUNT") gives FLOOR(AMOUNT).
		return "FLOOR("+value+")";
	}

    @Override
	public Hashtable<String, String> getTablePrimaryKeys() throws SQLException {
        // Uses the connection this helper was created with.
        return getSqlServerTablePrimaryKey(conn);
    }

    @Override
	public void upgrade(String configVersion, String dbVersion)
		throws SQLException {
            Statement stmt = null;
            boolean preFerrariUpgradeRequiredFileGroupMaxSizeUpdate = false;
            boolean autoCommit = conn.getAutoCommit();
            try {
                stmt = conn.createStatement();
                // A missing stored version with a 5.0 configuration recreates LEGACY_AGENT from
                // scratch with its primary key and USN index.
                if(dbVersion == null && (configVersion.startsWith("5.0")) )
                {
                    String sqlStr = "DROP TABLE LEGACY_AGENT";
                    // Any failure of the drop, such as the table not existing, is ignored so the
                    // create still runs.
                    try {
                        stmt.execute(sqlStr);
                    }
                    catch (Exception e) {
                    }

                    sqlStr =  "CREATE TABLE LEGACY_AGENT("
                        + "LEGACY_AGENT_ID char(32) NOT NULL,"
                            + "GROUP_PATH char(260) NOT NULL,"
                            + "POLICY_MODE int NOT NULL,"
                            + "LAN_SENSOR int NOT NULL,"
                            + "CLIENT_ID char(32) NOT NULL,"
                            + "COMPUTER_ID char(32) NOT NULL,"
                            + "AGENT_ID char(32) NOT NULL,"
                            + "USN bigint NOT NULL,"
                            + "TIME_STAMP bigint NOT NULL,"
                            + "DELETED tinyint NOT NULL,"
                            + "RESERVED_INT1 int NULL,"
                            + "RESERVED_INT2 int NULL,"
                            + "RESERVED_BIGINT1 bigint NULL,"
                            + "RESERVED_BIGINT2 bigint NULL,"
                            + "RESERVED_CHAR1 char(32) NULL,"
                            + "RESERVED_CHAR2 char(32) NULL,"
                            + "RESERVED_VARCHAR1 nvarchar(260) NULL,"
                        + "RESERVED_BINARY varbinary(2000) NULL)";

                    stmt.execute(sqlStr);

                    sqlStr = "ALTER TABLE LEGACY_AGENT " +
                        "ADD CONSTRAINT PK_LEGACY_AGENT PRIMARY KEY (LEGACY_AGENT_ID)";

                    stmt.execute(sqlStr);

                    sqlStr = "CREATE INDEX I_LEGACY_AGENT_USN ON LEGACY_AGENT (USN)";

                    stmt.execute(sqlStr);
                }

                // A missing stored version with a 5.0 or 5.1.0 configuration widens EVENT_DESC to
                // nvarchar(2000) in both security log tables.
                if(dbVersion == null && (configVersion.startsWith("5.0") || configVersion.startsWith("5.1.0")) ) {
                    String sqlStr = "";
                    sqlStr = "ALTER TABLE AGENT_SECURITY_LOG_1 ALTER column EVENT_DESC nvarchar(2000)";
                    stmt.execute(sqlStr);

                    sqlStr = "ALTER TABLE AGENT_SECURITY_LOG_2 ALTER column EVENT_DESC nvarchar(2000)";
                    stmt.execute(sqlStr);
                }

                if (dbVersion == null && (configVersion.startsWith("5.0") || configVersion.startsWith("5.1"))) {
                    //upgrade from earlier version of Ralrora Enterprise Protection
                    execCommandFromScript(stmt,"MSSQLServer511to60.sql");
                    dbVersion = "11.0.0.0";
                }

                // A null version that matched no 5.x branch also enters the chain here.
                if( dbVersion == null || "11.0.0.0".equals(dbVersion) ){
                    execCommandFromScript(stmt,"MSSQLServer11to11001.sql");
                    dbVersion = "11.0.0.1";
                }
                if( "11.0.0.1".equals(dbVersion) ) {
                    execCommandFromScript(stmt, "MSSQLServer11001to11003.sql");
                    dbVersion = "11.0.0.3";
                }
                if( "11.0.0.3".equals(dbVersion) ) {
                    execCommandFromScript(stmt, "MSSQLServer11003to11004.sql");
                    dbVersion = "11.0.0.4";
                }
                if( "11.0.0.4".equals(dbVersion) ) {
                    execCommandFromScript(stmt, "MSSQLServer11004to11007.sql");
                    dbVersion = "11.0.0.7";
                }
                if( "11.0.0.7".equals(dbVersion) || "11.0.1.0".equals(dbVersion) ) {
                    execCommandFromScript(stmt, "MSSQLServerMr3toMr4.sql");
                    dbVersion = "11.0.2.0";
                }
                if( "11.0.2.0".equals(dbVersion) ) {
                    execCommandFromScript(stmt, "MSSQLServerMr4toMr4MP1.sql");
                    dbVersion = "11.0.2.1";
                }
                if( "11.0.2.1".equals(dbVersion) ) {
                    execCommandFromScript(stmt, "MSSQLServerMr4Mp1toMr4Mp2.sql");
                    dbVersion = "11.0.2.2";
                }
                if( "11.0.2.2".equals(dbVersion) ) {
                    execCommandFromScript(stmt, "MSSQLServerMR4MPstoMR5.sql");
                    dbVersion = "11.0.3.0";
                }

                //MR5 Mp1 version has no DB change
                if ("11.0.3.0".equals(dbVersion) ) {
                    dbVersion = "11.0.3.1";
                }

                //rollup 6 - 11.0.6.0
                if ("11.0.3.1".equals(dbVersion) ) {
                    execCommandFromScript(stmt, "MSSQLServerMR5stoRU6.sql");
                    dbVersion = "11.0.6.0";
                }

                //rollup 6 mp1 - 11.0.6.1
				if ( "11.0.6.0".equals(dbVersion) ) {
					execCommandFromScript( stmt, "MSSQLServerRU6toRU6MP1.sql" );
					dbVersion = "11.0.6.1";
				}

                //rollup 6 mp2 - 11.0.6.2
				if ( "11.0.6.1".equals( dbVersion ) ) {
					execCommandFromScript( stmt, "MSSQLServerRU6MP1toRU6MP2.sql" );
					dbVersion = "11.0.6.2";
				}

                //RU 7 -- 11.0.7.0
                if( "11.0.6.2".equals(dbVersion) ) {
                    dbVersion = "11.0.7.0";								//no DB change
                }

                //RU 7 MR 1 -- 11.0.7.1
                if( "11.0.7.0".equals(dbVersion) ) {
                    dbVersion = "11.0.7.1";								//no DB change
                }

                // These two tables have their indexes recorded with UpgradeDBUtil and then
                // disabled before the larger scripts run. disableTableIndex uses its own default
                // connection, not conn or stmt.
                String indexDisabledTableNames = "SEM_APPLICATION,COMPUTER_APPLICATION";
                Vector<String> indexDisabledTableNamesList = new Vector<String>(Arrays.asList(indexDisabledTableNames.split(",")));
                //To combine RU7 and Amber, so need do the sql change.
                //The sql for Amber/RU7
                if( "11.0.7.1".equals(dbVersion) || "11.0.7.2".equals(dbVersion) || "11.0.7.4".equals(dbVersion)) {
                    execCommandFromScript(stmt, "MSSQLServerLicense.sql");
                    execCommandFromScript(stmt, "MSSQLServerDCMisc.sql" );
                    //record and disable the indexes of the listed tables before running the Amber scripts
                    execCommandFromScript(stmt, "MSSQLServerAmberLicense.sql");
                    UpgradeDBUtil.setIndexDisabledTableNames(stmt, indexDisabledTableNames);
                    disableTableIndex(indexDisabledTableNamesList, true);
                    execCommandFromScript(stmt, "MSSQLServerAmberMisc.sql");
                    execCommandFromScript(stmt, "MSSQLServerRU6stoAmber.sql");
                    execCommandFromScript(stmt, "MSSQLServerAmberMiscIndexes.sql");
                    dbVersion = "12.1.0.1";
                }

                if ("12.0.0.0".equals(dbVersion)) {
                    execCommandFromScript(stmt, "MSSQLServerMR5GupList.sql" );
                    execCommandFromScript(stmt, "MSSQLServerAmberLicense.sql");
                    execCommandFromScript(stmt, "MSSQLServerAmberMisc.sql");
                    execCommandFromScript(stmt, "MSSQLServerAmberMiscIndexes.sql");
                    dbVersion = "12.1.0.1";
                }

                if ("12.1.0.0".equals(dbVersion)) {
					execCommandFromScript(stmt, "MSSQLServerLicense.sql");
					execCommandFromScript(stmt, "MSSQLServerDCMisc.sql");
					//record and disable the indexes of the listed tables before running the Amber scripts
					execCommandFromScript(stmt, "MSSQLServerAmberLicense.sql");
					UpgradeDBUtil.setIndexDisabledTableNames(stmt, indexDisabledTableNames);
					disableTableIndex(indexDisabledTableNamesList, true);
					execCommandFromScript(stmt, "MSSQLServerAmberMisc.sql");
					execCommandFromScript(stmt, "MSSQLServerRU6stoAmber.sql");
					execCommandFromScript(stmt, "MSSQLServerAmberMiscIndexes.sql");
					dbVersion = "12.1.0.1";
				}
                if ("12.1.0.1".equals(dbVersion)) {
                    // Temporary log tables are dropped before the Beta2 script runs; the filter
                    // tables are then upgraded through conn rather than stmt.
                    AgentTempLogRemover.dropLogTemporaryTableOnServers(false,
                        conn);
                    execCommandFromScript(stmt, "MSSQLServerAmberBeta1toAmberBeta2.sql");
                    ServerLogger.debugThreadInfo("Upgrade Filter Tables...");
                    UpgradeUtil.upgradeFilterTables(conn);
                    dbVersion = "12.1.0.2";
                }

                if ("12.1.0.2".equals(dbVersion)) {
                    execCommandFromScript(stmt, "MSSQLServerAmberBeta2toRC.sql");
                    dbVersion = "12.1.0.3";
                }

                if ( "12.1.0.3".equals( dbVersion ) ) {
					execCommandFromScript( stmt, "MSSQLServerAmberRCtoAmberRU1.sql" );
					execCommandFromScript( stmt, "MSSQLServerAmberRCtoAmberRU1Indexes.sql" );
					dbVersion = "12.1.1.0";
				}

                if ( "12.1.1.0".equals( dbVersion ) ) {
					execCommandFromScript( stmt, "MSSQLServerAmberRU1toAmberRU1MP1.sql" );
					execCommandFromScript( stmt, "MSSQLServerAmberRU1toAmberRU1MP1Indexes.sql" );
					dbVersion = "12.1.1.1";
				}

                if ( "12.1.1.1".equals( dbVersion ) ) {
					execCommandFromScript( stmt, "MSSQLServerAmberRU1MP1ToJaguarPFC.sql" );
					execCommandFromScript( stmt, "MSSQLServerAmberRU1MP1ToJaguarPFCIndexes.sql" );
					dbVersion = "12.1.2.0";
				}

                if ( "12.1.2.0".equals( dbVersion ) ) {
					execCommandFromScript( stmt, "MSSQLServerJaguarPFCToJaguarBeta1.sql" );
					execCommandFromScript( stmt, "MSSQLServerJaguarPFCToJaguarBeta1Indexes.sql" );
					dbVersion = "12.1.2.1";
				}

                if ( "12.1.2.1".equals( dbVersion ) ) {
					execCommandFromScript( stmt, "MSSQLServerJaguarBeta1ToJaguarBeta2.sql" );
					execCommandFromScript( stmt, "MSSQLServerJaguarBeta1ToJaguarBeta2Indexes.sql" );
					dbVersion = "12.1.2.2";
				}

                if ( "12.1.2.2".equals( dbVersion ) ) {
					execCommandFromScript( stmt, "MSSQLServerJaguarToAmberRU3.sql" );
					dbVersion = "12.1.3.0";
				}

                if ( "12.1.3.0".equals( dbVersion ) ) {
					execCommandFromScript( stmt, "MSSQLServerMcLarenToTesla.sql" );
					dbVersion = "12.1.4.0";
				}

                if ( "12.1.4.0".equals( dbVersion ) ) {
					execCommandFromScript( stmt, "MSSQLServerTeslaToLightCycle.sql" );
					dbVersion = "12.1.4.1";
				}

                // Tesla GA to Ferrari/PFC have schema updates.
                if ( "12.1.4.1".equals( dbVersion ) ) {
					execCommandFromScript( stmt, "MSSQLServer12RU4MP1ToFerrariPCC.sql" );
					execCommandFromScript( stmt, "MSSQLServer12RU4MP1ToFerrariPCCIndexes.sql" );
					dbVersion = "12.1.5.0";
					// Only a pass through this step schedules the FG_CONTENT size change in the
					// finally block.
					preFerrariUpgradeRequiredFileGroupMaxSizeUpdate = true;
				}

                if ( "12.1.5.0".equals( dbVersion ) ) {
					execCommandFromScript( stmt, "MSSQLServerFerrariPCCToFerrariAlpha.sql" );
					execCommandFromScript( stmt, "MSSQLServerFerrariPCCToFerrariAlphaIndex.sql" );
					dbVersion = "12.1.5.1";
				}

				if ( "12.1.5.1".equals( dbVersion ) ) {
				    execCommandFromScript( stmt, "MSSQLServerFerrariAlphaToFerrariBeta.sql" );
				    execCommandFromScript( stmt, "MSSQLServerFerrariAlphaToFerrariBetaIndex.sql" );
				    dbVersion = "12.1.5.2";
				}

				if ( "12.1.5.2".equals( dbVersion ) ) {
					execCommandFromScript( stmt, "MSSQLServerFerrariBeta1ToFerrariBeta2.sql" );
					dbVersion = "12.1.5.3";
				}

				if ( "12.1.5.3".equals( dbVersion ) ) {
					execCommandFromScript( stmt, "MSSQLServerFerrariBeta2toFerrariRC.sql" );
					dbVersion = "12.1.5.4";
				}

				if ( "12.1.5.4".equals( dbVersion ) ) {
					execCommandFromScript( stmt, "MSSQLServerFerrariRCToPorscheBeta.sql" );
					execCommandFromScript( stmt, "MSSQLServerFerrariRCToPorscheIndex.sql" );
					dbVersion = "12.1.6.0";
				}

				if ( "12.1.6.0".equals( dbVersion ) ) {
					execCommandFromScript( stmt, "MSSQLServerPorscheBetaToPorscheRC.sql" );
					execCommandFromScript( stmt, "MSSQLServerPorscheBetaToPorscheRCIndex.sql" );
					dbVersion = "12.1.6.1";
				}

                if ( "12.1.6.1".equals( dbVersion ) ) {
                    //There is no schema changes so no DB scripts are needed for 12.1.6.2 upgrades.
                    dbVersion = "12.1.6.2";
                }
            } catch (Exception e) {
                // Clearing the flag keeps the finally block from committing after a failed
                // upgrade.
                preFerrariUpgradeRequiredFileGroupMaxSizeUpdate = false;
                if (! autoCommit) {
                    conn.rollback();
                }

                e.printStackTrace(System.err);
                throw new SQLException("Failed to upgrade schema: " +
                            e.toString());
            }
            finally{
			    try {
				    if ( preFerrariUpgradeRequiredFileGroupMaxSizeUpdate ) {
                        //Commit the transaction (if any) so that any uncommitted transactions done in the above steps are commited to db so this ALTER DATABASE statement can be executed.
					    ServerLogger.debugThread( Level.FINEST, "SqlDbHelper> upgrade>> Upgrading from a pre-ferrari version to higher. Requires content file group max size reset. Commiting the current transaction to execute ALTER DATABASE transaction." );
					    // Committing and turning auto-commit on lets the ALTER DATABASE in
					    // updateContentFileGroupMaxSizeToUnLimited run outside a user transaction;
					    // the original auto-commit mode is restored afterwards.
					    conn.commit();
					    conn.setAutoCommit(true);
					    updateContentFileGroupMaxSizeToUnLimited(stmt);
					    conn.setAutoCommit(autoCommit);
				    }
			    } finally {
				    // The statement is closed even if the commit or the size change throws.
				    DatabaseUtilities.closeStatement(stmt);
			    }
			}
    }

    /**
     * Out-of-range values are clamped to 0..10 with a warning, so 15 becomes 10 and -3 becomes 0.
     * A null or closed connection is a silent no-op, and SQL errors are only logged.
     */
    public static void setDeadlockPriority(Connection conn, int deadlockPriority) {
        Statement statement = null;

        try {
            if ((conn == null) || conn.isClosed()) {
                return;
            }

            if (deadlockPriority < 0) {
                ServerLogger.debugThreadWarning(
                    "Invalid deadlock priority." + deadlockPriority);

                deadlockPriority = 0;
            }
            else if (deadlockPriority > 10) {
                ServerLogger.debugThreadWarning(
                    "Invalid deadlock priority." + deadlockPriority);

                deadlockPriority = 10;
            }

            String sql = "SET DEADLOCK_PRIORITY " + deadlockPriority;
            statement = conn.createStatement();
            statement.execute(sql);
        }
        catch (SQLException e)
        {
            ServerLogger.log(e);
        }
        finally
        {
            DatabaseUtilities.closeStatement(statement);
        }
    }

    @Override
	public void disableTableIndex(Collection<String> tableNames) throws SQLException, IOException {
        // Delegates with the flag false; the two-argument form disables every index of each listed
        // table that has no clustered index.
        disableTableIndex(tableNames, false);
	}

    @Override
	public void rebuildIndexes(Collection<String> tableNames) throws Exception {
        rebuildIndexes(tableNames, false);
    }

	@Override
	public void rebuildIndex( String tableName, String indexName ) throws SQLException {
		// A null table or index name makes the call a no-op.
		if ( ( tableName == null ) || ( indexName == null ) ) {
			return;
		}
		updateIndex( tableName, indexName, " REBUILD " );
	}

	@Override
	public void disableIndex( String tableName, String indexName ) throws SQLException {
		if ( ( tableName == null ) || ( indexName == null ) ) {
			return;
		}
		updateIndex( tableName, indexName, " DISABLE " );
	}

	/**
	 * Runs only when FG_CONTENT has a file named like %_content. It picks such a file whose
	 * maxsize, counted in 8 KB pages, is at most (30000*1024)/8 = 3,840,000 pages (about 30000
	 * MB), and builds an ALTER DATABASE that sets it to UNLIMITED. Errors are logged and not
	 * rethrown, so the upgrade still completes.
	 */
	private void updateContentFileGroupMaxSizeToUnLimited( Statement stmt ) {
		String sqlStr = "IF EXISTS( SELECT 1 FROM sys.sysfiles sysf INNER JOIN sys.sysfilegroups sysfg "
				+ "ON sysf.groupid = sysfg.groupid "
				+ "WHERE sysfg.groupname = 'FG_CONTENT' "
				+ "AND sysf.name like '%_content') "
				+ "BEGIN  DECLARE @FileName NVARCHAR(64), @Sql NVARCHAR(4000) "
				+ "SELECT TOP 1 @FileName = sysf.name FROM sys.sysfiles sysf INNER JOIN sys.sysfilegroups sysfg "
				+ "ON sysf.groupid = sysfg.groupid "
				+ "WHERE sysfg.groupname = 'FG_CONTENT' "
				+ "AND sysf.name like '%_content' "
				+ "AND sysf.maxsize <= ((30000*1024)/8) "
				+ "SET @Sql = N'ALTER DATABASE ' + DB_NAME() +' MODIFY FILE(NAME = ''' + @FileName + ''',  "
				+ "MAXSIZE = UNLIMITED)' EXEC sp_executesql @Sql END";
		try {
			ServerLogger.debugThread( Level.FINEST, "SqlDbHelper> upgrade>> Updating Content file group maximum size... SQL = " + sqlStr );
			boolean sqlStatementExecutionResult = stmt.execute( sqlStr );
			ServerLogger.debugThread( Level.FINEST, "SqlDbHelper> upgrade>> Updating Content file group maximum size done! sqlStatementExecutionResult = " + sqlStatementExecutionResult );
		} catch ( SQLException sqlex ) {
            // The failure is only logged; the maximum size can then be set manually.
			sqlex.printStackTrace();
			ServerLogger.debugThread( Level.SEVERE, "SqlDbHelper> upgrade>> Updating Content file group maximum size failed. DBA can set this value manually "  
                    + "[How to change: Under the SQL management studio, select SEPM database, right click, properties, select files, under the Database files select FG_CONTENT, select Autogrowth..., change the Maximum File Size to Unrestricted File Growth]. "
                    + "Exception message = " + sqlex.getMessage() );
		}
	}

	/**
	 * Runs ALTER INDEX name ON table with the given action, only on servers whose major version is
	 * 9 or higher, and skips an index that hasClusterdIndex reports as clustered.
	 */
	private void updateIndex( String tableName, String indexName, String action )
			throws SQLException {
		boolean openCon = false;
		Statement stmt = null;
		try {
			// When the helper has no connection, a default one is opened for this call, then
			// closed and the field reset to null, so the helper ends with no connection as before.
			if ( conn == null ) {
				conn = DatabaseUtilities.getDefaultDatabaseConnection();
				openCon = true;
			}
			if (DatabaseUtilities.getDBMajorVersion(conn) >= 9) {
				stmt = conn.createStatement();
				if (! hasClusterdIndex(tableName, indexName))
				{
					String sql = StringUtilities.join("ALTER INDEX ", indexName, " ON ", tableName, action);
					stmt.executeUpdate(sql);
				}
			}
		} finally {
			DatabaseUtilities.closeStatement(stmt);
			if ( openCon ) {
				DatabaseUtilities.closeConnection(conn);
				conn = null;
			}
		}
	}

	/**
	 * Counts rows in sysindexes with indid 1, which marks a clustered index. The name ALL looks up
	 * any clustered index on the table's object id; any other name matches by index name alone,
	 * across all tables.
	 */
	private boolean hasClusterdIndex(String tableName, String indexName) throws SQLException
	{
		boolean openCon = false;
		PreparedStatement stmt = null;
		try {
			// Uses the helper's connection field, not the caller's local connection; when the
			// field is null, a default connection is opened and closed within this call.
			if ( conn == null ) {
				conn = DatabaseUtilities.getDefaultDatabaseConnection();
				openCon = true;
			}
			String sql = "";
			if (indexName.equals("ALL")) {
				sql = "select count(*) from sysindexes where id = object_id(?) and indid =1";
				stmt = conn.prepareStatement(sql);
				stmt.setString(1, tableName);
			} else {
				sql = "select count(*) from sysindexes where NAME = ? and indid =1";
				stmt = conn.prepareStatement(sql);
				stmt.setString(1, indexName);
			}
			ResultSet rs = stmt.executeQuery();

			rs.next();
			int clusterIndexAccount = rs.getInt(1);
			DatabaseUtilities.closeResultSet(rs);
			if (clusterIndexAccount > 0) {
				return true;
			}

		} finally {
			DatabaseUtilities.closeStatement(stmt);
			if ( openCon ) {
				DatabaseUtilities.closeConnection(conn);
				conn = null;
			}
		}
		return false;
	}

	/**
	 * Runs ALTER INDEX ALL ON table with the given operation for each non-empty table name,
	 * skipping tables that have a clustered index. It does nothing for a null or empty list or on
	 * servers below major version 9.
	 */
	void alterIndexes( Collection<String> tableNames, String operation ) throws SQLException {
		if ( tableNames == null || tableNames.isEmpty() ) {
			return;
		}

		// A local connection shadows the conn field and is closed in the finally block; the
		// clustered-index check still goes through the field.
		Connection conn = null;
		try {
			conn = DatabaseUtilities.getDefaultDatabaseConnection();

			if (DatabaseUtilities.getDBMajorVersion(conn) >= 9) {
				for ( String tableName : tableNames ) {
					if ( !StringUtilities.isEmpty( tableName ) ) {
						// ALTER INDEX ALL ... DISABLE on a table with a clustered index would also
						// disable the clustered index, so those tables are left alone.
						if ( !hasClusterdIndex( tableName, "ALL" ) ) {

							Statement stmt = null;

							try {
								stmt = conn.createStatement();
								String sql = StringUtilities.join("ALTER INDEX ALL ON ", tableName," ", operation);
								stmt.executeUpdate(sql);
							}
							finally {
								DatabaseUtilities.closeStatement(stmt);
							}
						}
					}
				}
			}
		}
		finally {
			DatabaseUtilities.closeConnection(conn);
		}
	}

	@Override
	public void disableTableIndex(Collection<String> tables, boolean forcedlyDropIndexes) throws SQLException, IOException
	{
		// Always sends DISABLE, whatever forcedlyDropIndexes holds.
		alterIndexes(tables, "DISABLE");
	}

	/**
	 * Rebuilds the indexes of each listed table one by one and logs the start and end times. It
	 * returns at the first table whose connection reports a major version below 9.
	 */
	@Override
	public void rebuildIndexes(Collection<String> tableNames, boolean forcedlyCreateIndexes) throws IOException, SQLException {
		if ( tableNames == null || tableNames.isEmpty() ) {
			return;
		}

		// tableNames = list of names of the tables whose indexes are to be reindexed
		Connection conn = null;
		Statement stmt = null;
		try {
			ServerLogger.debugThread( Level.WARNING, "SqlDbHelper> rebuildIndexes>> Rebuilding indexes... Current time = " + (new Date()).toString() );

			for ( String tableName : tableNames ) {

				// reopen the connection in every iteration because if there is an error in the iteration, the connection closes automatically
				conn = DatabaseUtilities.getDefaultDatabaseConnection();

				if (DatabaseUtilities.getDBMajorVersion(conn) >= 9) {
					// Auto-commit is turned on so that each ALTER INDEX takes effect by itself.
					if ( !conn.getAutoCommit() ) {
						conn.setAutoCommit( true );
					}
					if ( !StringUtilities.isEmpty( tableName ) ) {

						// The names are bounded by commas so only exact table names are skipped,
						// for example PROCESS_STATE but not PROCESS_STATE_X; tables with a
						// clustered index are skipped as well.
						if ( ( ",CONNECTION_TEST,LOCAL_METADATA,PROCESS_STATE,SE_GLOBAL," ).indexOf( "," + tableName + "," ) < 0 && !hasClusterdIndex( tableName, "ALL" ) ) {
							Iterator<?> iter = DbUtil.getIndexNames(tableName, conn).iterator();
							while ( iter.hasNext() ) {
								String indexName = (String)iter.next();
								stmt = null;
								try {
									String sql = new StringBuffer( "ALTER INDEX " )
											.append( indexName )
											.append( " ON " )
											.append( tableName )
											.append( "  REBUILD" ).toString();
									stmt = conn.createStatement();
									ServerLogger.debugThread( Level.WARNING, "SqlDbHelper> rebuildIndexes>> Rebuilding index... SQL = " + sql );
									stmt.executeUpdate( sql );
								} catch ( Exception ex ) {
									ServerLogger.debugThread( Level.SEVERE, "SqlDbHelper> rebuildIndexes>> Rebuilding indexes failed! Exception message = " + ex.getMessage() );
								} finally {
									DatabaseUtilities.closeStatement( stmt );
								}
							}
						}
					}
					DatabaseUtilities.closeConnection( conn );
				} else {
					return;
				}
			}
		} finally {

			DatabaseUtilities.closeStatement( stmt );
			DatabaseUtilities.closeConnection( conn );
			ServerLogger.debugThread( Level.WARNING, "SqlDbHelper> rebuildIndexes>> Rebuilding indexes done! Current time = " + ( new Date() ).toString() );
		}
    }

    /**
     * Fills user name, server (with a backslash and the instance name when one is set), database
     * name and the authentication mode from the data source properties. A domainName selects
     * Windows authentication. Password, port and isReady are left as they were.
     */
    protected static void initDbParametersFromDB() {
        String serverHome = System.getProperty("catalina.home");
        Properties dbProp = new Properties();

        // Get dbHost, dbName, and other params from the data source
        if (!DatabaseUtilities.initDataSource(serverHome, dbProp, false, false)) {
            ServerLogger.debugThread(
                Level.WARNING,
                "SqlDbHelper> initDbParametersFromDB>> Could not initialize data source.");
        }

        // Init SQLDbHelperParameters
        dbParams.userName = dbProp.getProperty("userName");
        String instanceName = dbProp.getProperty("instanceName");
        if (instanceName == null)
        {
            dbParams.server = dbProp.getProperty("serverName");
        }
        else
        {
            dbParams.server = dbProp.getProperty("serverName") + "\\" +
            					instanceName;
        }

        dbParams.dbName = dbProp.getProperty("databaseName");
        String domainName = dbProp.getProperty("domainName");

        if (domainName == null) {
            dbParams.dbAuth = Database.DATABASE_AUTHENTICATION;
        } else {
            dbParams.dbAuth = Database.WINDOWS_AUTHENTICATION;
        }
    }

    /**
     * Init SQLServer params from server.xml.
     */
    protected static synchronized void initDbParameters() {
        // Synchronized with this check so concurrent first calls parse server.xml once; a failed
        // parse leaves isReady false and the next call tries again.
        if (dbParams.isReady) {
            return;
        }

        String serverHome = System.getProperty("catalina.home");
        if (StringUtilities.isEmpty(serverHome)) {
            ServerLogger.debugThreadWarning("Empty catalina.home for initializing the DB Parameters.");
            return;
        }

		// The password is stored before the URL is parsed, so it is kept even when the URL match
		// fails.
		JdbcParametersVO jdbcParam = ServerXml.getJdbcParameters( serverHome );

        // Secret information. --SQL_PASSWORD
        dbParams.dbPassword = jdbcParam.getPassword();

        // Verify critical DB parameter
        if (StringUtilities.isEmpty(serverHome))
        {
            ServerLogger.debugThreadWarning("Empty DB cricital parameters.");
        }

        // Init SQLDbHelperParameters
        dbParams.userName = jdbcParam.getUserName();

      	//get mssql server db port/instance/domain from JdbcUrl
      	//JdbcUrl example: jdbc:jtds:sqlserver://10.20.30.40:1433/mydb;Domain=mydomain;Instance=myinstance
        String jdbcUrl = jdbcParam.getJdbcUrl().trim();
        String jtdsPrefix = "jdbc:jtds:sqlserver://";
        Pattern p = Pattern.compile(jtdsPrefix + "([^:]+):(\\d+)\\/([^;]+)(.*)", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(jdbcUrl);
        if (m.find() && m.groupCount() > 3) {
            dbParams.server = m.group(1);
            dbParams.dbName = m.group(3);
        	String strPort = m.group(2);
        	try {
				ServerLogger.debugThreadFine("The SQLServer TCP port is:" + strPort);
        		dbParams.port = Integer.parseInt(strPort);
        	} catch (Exception e) {
				ServerLogger.debugThreadWarning("Invalid SQLServer TCP port!!!");
        		// A port that does not parse returns before isReady is set, so the next
        		// getInstance call retries.
        		return;
        	}

        	String optionsStr = m.group(4);
        	if (!StringUtilities.isEmpty(optionsStr)) {
        		// The leading semicolon produces an empty first item, which has no "=" and is
        		// skipped like any other option without a value.
        		String[] options = optionsStr.split(";");
        		if (options != null) {
        			HashMap<String, String> optionMap = new HashMap<String, String>();
        			for(String option : options) {
        				String[] pair = option.split("=");
        				if (pair != null && pair.length > 1) {
        					// Keys are lower-cased so Domain and DOMAIN both match; for a=b=c only
        					// b is kept as the value.
        					optionMap.put(pair[0].toLowerCase(), pair[1]);
        				}
        			}

        			// Only the presence of a domain option matters; without it the authentication
        			// mode stays unchanged.
        			if (optionMap.containsKey("domain")) {
        				dbParams.dbAuth = Database.WINDOWS_AUTHENTICATION;
        			}

        			String instance = optionMap.get("instance");
        			if (instance != null) {
        				// With the example URL the server becomes dbhost\inst, and getBCPCommands
        				// later adds ,1433.
        				dbParams.server += "\\" + instance;
        			}
        		}
        	}

        	ServerLogger.debugThreadFine(SqlDbHelper.dbParams.toString());
        	// Reached only after the URL matched and the port parsed, so later getInstance calls
        	// skip initialization.
        	SqlDbHelper.dbParams.isReady = true;
        	return;
        } else {
            ServerLogger.debugThreadWarning("Failed to match JDBC URL.");
        	return;
        }
    }
}
