/*
 * Brings client definition metadata into the database when a new definition sequence number
 * arrives. checkClientMicrodefs compares that number with the last one stored in the agent status
 * table under the ThreatCat agent type, and stops if it is not newer. Otherwise readDefs runs the
 * external LoadDefInfo tool, which turns the definition file into two temporary output files.
 * process loads the first file into the virus table and processDynacatDefs loads the second into
 * the virus category table. The new sequence number is recorded only after all three steps
 * succeed, and the temporary files are deleted unless troubleshooting is on.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.LuConfig;
import com.ralrora.scm.common.configobject.schema.LuContentSizeSelection;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.table.VirusCategoryTableUpdater;
import com.ralrora.scm.server.db.table.VirusTableUpdater;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.logreader.ParseException;
import com.ralrora.scm.server.logreader.av.AgentStatusTableHandler;
import com.ralrora.scm.server.logreader.av.IAgentStatusRecord;
import com.ralrora.scm.server.logreader.av.ParseAgentStatusRecord;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.exception.DefinitionLoadingException;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.RunCommandHandler;
import com.ralrora.scm.util.StringUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.TimerTask;
import java.util.logging.Level;

public class ThreatCatTask extends TimerTask {
	// Add this to .conf file for server tuning: scm.threatcat.troubleshoot=1
	//     LoadDefInfo output files WILL NOT be deleted

	public static    final String TASK_NAME            = "ThreatCatTask";
	/**
	 * Held by readDefs while it launches LoadDefInfo and waits for it to exit, so runs from
	 * different threads in this JVM, and any other code that synchronizes on this public object,
	 * happen one at a time.
	 */
	public final static  Object VIRUS_FILE_MUTEX = new Object();
	private static final String AGENTTYPE_THREATCAT = "ThreatCatTask";

	// Virus table virus info record offsets.
	private static final int LI_VID         = 0;
	private static final int LI_NAME        = 1;
	private static final int LI_TYPE        = 2;
	private static final int LI_STEALTH     = 3;
	private static final int LI_REMOVAL     = 4;
	private static final int LI_PERFORMANCE = 5;
	private static final int LI_PRIVACY     = 6;
	private static final int LI_DEPENDENCY  = 7;

	// ECOM error codes returned by LoadDefInfo
	private static final int ECOM_ERROR_SUCCESS                 = 0x00000000;
	private static final int ECOM_ERROR_ACCESS_DENIED           = 0x80000005;
	private static final int ECOM_ERROR_INVALID_PARAMETER       = 0x80000057;
	private static final int ECOM_ERROR_INVALID_COMMAND_LINE    = 0x80000667;
	private static final int ECOM_ERROR_LEG_DEFINITIONS_ERROR   = 0x8000000A;
	private static final int ECOM_ERROR_INVALID_PATH            = 0x80000003;
	private static final int ECOM_ERROR_FILE_NOT_FOUND          = 0x80000002;

	// LiveUpdate monikers for the standard and reduced definition sets
	private static final String MONIKER_STANDARD_SDS     = "{1A79EE79-891B-4CB6-9A00-8D07FC6BF1FF}";
	private static final String MONIKER_REDUCED_SDS      = "{7C177419-4112-42B6-8CEF-094385474554}";

	/**
	 * A row of exactly 2 fields is an uber-category header, and a row of 4 or more fields is a
	 * subcategory; any other count aborts processDynacatDefs.
	 */
	private static final int DYNACAT_DEFS_FILE_UBER_ROW_FIELDS_COUNT = 2;
	private static final int DYNACAT_DEFS_FILE_UBERCAT_ID_FIELD = 0;
	private static final int DYNACAT_DEFS_FILE_SUBCAT_ROW_FIELDS_COUNT = 4;
	// data as outputted by engine
	private static final int DYNACAT_DEFS_FILE_SUBCAT_ID_FIELD = 0;
	private static final int DYNACAT_DEFS_FILE_SUBCAT_LOCALE_FIELD = 1;
	private static final int DYNACAT_DEFS_FILE_SUBCAT_NAME_FIELD = 2;
	private static final int DYNACAT_DEFS_FILE_SUBCAT_DESCRIPTION_FIELD = 3;

	private static final GUIDGenerator m_guidGen                 = new GUIDGenerator();
	/**
	 * Read once, when the class is initialized, so later changes to the property have no effect;
	 * only the exact value "1" keeps the temporary files.
	 */
	private static       String        m_cfg_troubleshoot        = ScmProperties.get( "scm.threatcat.troubleshoot", "0" );

	/**
	 * The connection is taken from the transaction that transactionGUID names, and is opened and
	 * closed here when transactionGUID is null; defFilePath is the definition file given to
	 * LoadDefInfo.
	 */
	public static void checkClientMicrodefs( String sequenceNum, String defFilePath, GUID transactionGUID ) throws IOException, 
		MetadataException, SQLException,ServerException {
		AgentStatusTableHandler   ash          = null;
		File                      outFile      = null;
		File                      dynacatDefsFile = null;
		String                    strLatestDefs= null;
		Connection                m_conn       = null;

		try {
			////////////////////////////
			// Determine if processing needs to take place.
			// Look up latest defs and latest defs processed.
			m_conn = MetadataManager.getMetadataManager().getConnection(transactionGUID);
			strLatestDefs = sequenceNum;
			ServerLogger.debugThreadInfo("Latest definitions found: " + strLatestDefs);
			ash = new AgentStatusTableHandler( m_conn );
			// The stored value is the sequence number of the last successful run; a missing or
			// non-numeric value parses to 0 below, so any positive sequence number is processed.
			String strLastRunData = ash.findLastRunData( AGENTTYPE_THREATCAT );

			long iLastRunData = 0;
			long iLatestDefs  = 0;
			try {
				iLastRunData = Long.parseLong( strLastRunData );
			} catch (Exception e) {
				// unparsable last run data is treated as zero
			}
			try {
				iLatestDefs = Long.parseLong( strLatestDefs );
			} catch (Exception e) {
				// unparsable sequence number is treated as zero
			}
			// If the last run is 100, sequence 100 returns here without work and sequence 101 goes
			// on; a non-numeric sequence number counts as 0, so it never runs while the stored
			// value is 0 or more.
			if (iLatestDefs <= iLastRunData) {
				ServerLogger.debugThreadInfo("Nothing to do.  Latest defs have been processed.");
				return;
			}

			// Each name comes from a freshly generated GUID, so two calls never write to the same
			// temporary files.
			outFile = new File( System.getProperty("java.io.tmpdir") + File.separator + m_guidGen.getGUIDString() );
			dynacatDefsFile = new File( System.getProperty("java.io.tmpdir") + File.separator + m_guidGen.getGUIDString() + "_dynacat" );
			// readDefs must finish first, because it creates both files that process and
			// processDynacatDefs then read.
			readDefs( new File(defFilePath), outFile, dynacatDefsFile );
			process( m_conn, outFile );
			processDynacatDefs( m_conn, dynacatDefsFile );

			// Reached only if every step above returned normally; a failure leaves the stored
			// sequence number unchanged, so the next call with the same number tries again.
			IAgentStatusRecord asr = ParseAgentStatusRecord.getAgentStatusRecord();
			asr.setAgentType( AGENTTYPE_THREATCAT );
			asr.setAgentLastRun( TimeUtil.getServerTime() / 1000 );
			asr.setComputerName( "localhost" );
			asr.setLastRunData( strLatestDefs );
			ash.update( asr );
		}
		finally {
			// On the early "Nothing to do" return both file references are still null, so only the
			// handler and the connection are dealt with.
			if ( ash != null ) ash.close();

			if ( outFile != null && outFile.exists() ) {
				if ( ! "1".equals( m_cfg_troubleshoot ) ) {
					if ( ! outFile.delete() ) ServerLogger.debugThreadFine("ThreatCat file deletion failed.");
				}
				else {
					ServerLogger.debugThreadFine("ThreatCat troubleshooting is on.  Temp file will not be deleted.");
				}
			}
			if ( dynacatDefsFile != null && dynacatDefsFile.exists() ) {
				if ( ! "1".equals( m_cfg_troubleshoot ) ) {
					if ( ! dynacatDefsFile.delete() ) ServerLogger.debugThreadFine("DynaCat defs file deletion failed.");
				}
				else {
					ServerLogger.debugThreadFine("DynaCat defs troubleshooting is on.  Temp file will not be deleted.");
				}
			}
			// When a transactionGUID is passed, the connection is left open for the caller's
			// transaction.
			if (transactionGUID == null) DatabaseUtilities.closeConnection( m_conn );
		}
	}

	@Override
	public void run() {
	}

	/**
	 * Returns null when the site object is missing or neither download-size bit is set, and in
	 * that case the property override is never consulted.
	 */
	public static String getThreatCatMoniker() throws ServerException {
		// ThreatCat LuClient Operation for the "minidefinitions" moniker.
		// The definitions to use are based off of SemSite settings, but can be overridden by ScmProperties.
		String         moniker     = null;
		GUID           semSiteGUID = new GUID( ScmProperties.getSiteId() );
		SemSite        semSite     = ConfigManager.getReadonlyConfigManager().getSemSiteObject(semSiteGUID);

		if ( semSite != null ) { 
			LuConfig               luConfig   = semSite.getOptLuConfig();
			LuContentSizeSelection avSelection = luConfig.getOptLuContentSizeSelections().getLuContentSizeSelection(0);
			int   contentDownloadSize          = avSelection.getOptDownloadSize();

			// Bit 2 takes precedence: a download size of 3 gives the standard moniker, 1 gives the
			// reduced one, and 0 leaves the moniker null.
			if ( (contentDownloadSize & 2) == 2 ) {
				moniker = MONIKER_STANDARD_SDS;
			} else if ( (contentDownloadSize & 1) == 1 ) { 
				moniker = MONIKER_REDUCED_SDS;
			}
		}
		// The scm.liveupdate.clientmoniker_microdefs property replaces the chosen moniker only
		// when one was chosen.
		if ( moniker != null ) moniker = ScmProperties.get( "scm.liveupdate.clientmoniker_microdefs", moniker );
		return( moniker );
	}

	/**
	 * Runs LoadDefInfo with the input, record-output and dynacat-output paths, and reads the
	 * number it prints to decide whether to throw.
	 */
	private static void readDefs( File in, File out, File dynacatDefsFile ) throws ServerException {
		Process          p      = null;

		try {
			String[] cmd = new String[ 4 ];
			// The tool path is built relative to the server home using backslash separators.
			cmd[0] = ScmProperties.getServerHome() + "\\..\\bin\\LoadDefInfo.exe";
			cmd[1] = in.getCanonicalPath();
			cmd[2] = out.getCanonicalPath();
			cmd[3] = dynacatDefsFile.getCanonicalPath();

			ServerLogger.debugThreadInfo("Running: " + cmd[0] + " " + cmd[1] + " " + cmd[2] + " " + cmd[3]);
			synchronized (VIRUS_FILE_MUTEX) {
				p = RunCommandHandler.getInstance().getProcess(cmd);
				p.waitFor();
			}

			// Standard output is read only after the process has exited, and its whole text is
			// parsed as a single decimal number.
			InputStream   is     = p.getInputStream();
			byte[]        b      = new byte[is.available()];
			is.read(b);
			is.close();
			// Parsing as a long and keeping the low 32 bits lets an unsigned value match the
			// negative int constants; for example, 2147483653 becomes 0x80000005, the
			// access-denied case.
			int           ret    = BigInteger.valueOf( Long.parseLong( new String( b, "ISO-8859-1" ) ) ).intValue();

			ServerLogger.debugThreadInfo("LoadDefInfo returned: " + ret);
			switch( ret ) {
				case ECOM_ERROR_SUCCESS:
					break;
				case ECOM_ERROR_INVALID_PARAMETER:
				case ECOM_ERROR_INVALID_COMMAND_LINE:
					throw new DefinitionLoadingException( -535494656, 144 );
				case ECOM_ERROR_ACCESS_DENIED:
					throw new DefinitionLoadingException( -535691264, 135 );
				case ECOM_ERROR_INVALID_PATH:
				case ECOM_ERROR_FILE_NOT_FOUND:
					throw new DefinitionLoadingException( -535756800, 134 );
				case ECOM_ERROR_LEG_DEFINITIONS_ERROR:
					throw new DefinitionLoadingException( "Error during ThreatCat -- definitions processing error: definitions incompatible with engine" );
				default:
					throw new DefinitionLoadingException( "Error during ThreatCat -- definitions processing error: " + ret );
			}
		} catch ( InterruptedException e ) {
			throw new ServerException( e );
		} catch ( IOException e ) {
			throw new ServerException( e );
		} finally {
			// Runs on every path, including after an exception has been thrown for a non-success
			// return code.
			RunCommandHandler.getInstance().closeProcess( p );
		}
	}

	/**
	 * Each line holds eight comma-separated fields, and the name field may itself contain commas;
	 * one bad line is logged and skipped while the rest are still loaded.
	 */
	private static void process( Connection m_conn, File file ) throws ServerException {
		BufferedReader  in        = null;

		try {
			if ( m_conn == null ) {
				throw new IllegalArgumentException("Database connection is null");
			}
			if ( ! validateFile( file) ) {
				throw new IOException("Error during ThreatCat record processing: file is not readable <" +  file.getName() + ">");
			}
			// An empty output file is not an error: nothing is loaded and the reader is never
			// opened.
			if ( file.length() == 0 ) {
				ServerLogger.debugThreadInfo("Output file is empty.");
				return; 
			} else {
				in = new BufferedReader( new InputStreamReader( new FileInputStream( file ), "UTF-8" ) );
			}

			String line  = null;
			VirusTableUpdater vtUpdater = new VirusTableUpdater( m_conn );

			try {
				// Reading stops at the end of the file or at the first empty line.
				while ( (line=in.readLine()) != null && line.length() != 0 ) {
					try {
						String fields[] = new String[8];
						// First field is always first.
						int index = line.indexOf(",");
						if ( index == -1 ) throw new ParseException(4, line);
						fields[0] = line.substring(0,index).trim();

						// Last six fields are located by searching from back to front.
						int lastIndex  = line.lastIndexOf(",");
						int lastIndex1 = line.length();
						// Each pass takes the text after the current comma up to the previous cut,
						// then moves to the next comma to the left; a line with fewer than seven
						// commas reaches the first comma too soon and is rejected.
						for ( int i=7; i>1 ; i-- ) {
							if ( lastIndex <= index ) throw new ParseException(4, line);
							fields[i] = line.substring(lastIndex+1, lastIndex1).trim();
							lastIndex1 = lastIndex;
							lastIndex  = line.lastIndexOf(",", lastIndex1-1);
						}
						if ( lastIndex1 <= index ) throw new ParseException(4, line);
						fields[1] = line.substring(index+1, lastIndex1).trim();

						// Insert virus record into database.
						vtUpdater.addOrUpdateVirus(
								  fields[LI_VID],  fields[LI_NAME]
								, Integer.parseInt(fields[LI_TYPE])
								, Integer.parseInt(fields[LI_STEALTH])
								, Integer.parseInt(fields[LI_REMOVAL])
								, Integer.parseInt(fields[LI_PERFORMANCE])
								, Integer.parseInt(fields[LI_PRIVACY])
								, Integer.parseInt(fields[LI_DEPENDENCY]));
					} catch (NumberFormatException nfe) {
						// A non-numeric type or rating field skips only this record, logged as a
						// ParseException that wraps the line.
						ParseException pe = new ParseException(7, line);
						ServerLogger.log(Level.WARNING, "Error during ThreatCat record processing: " + pe.toString());
						ServerLogger.log(nfe);
					} catch (ParseException pe) {
						ServerLogger.log(Level.WARNING, "Error during ThreatCat record processing: " + pe.toString());
						ServerLogger.log(pe);
					}
				} 
				// Only reached once every line has been read; the updater is closed whether or not
				// an error escapes.
				vtUpdater.endRecord();

			} finally {
				vtUpdater.close();
			}
		}
		catch (IOException ioe) {
			// I/O failures and all other throwables become ServerExceptions with different codes,
			// each keeping the original exception as root cause.
			ServerException se = new ServerException(-1996423168, 135);
			se.setRootCause(ioe);
			throw se;
		}
		catch( Throwable t ) {
			t.printStackTrace();
			ServerLogger.log(t);
			ServerException se = new ServerException(ErrorCode.DATASTORE_ERROR, 58);
			se.setRootCause( t );
			throw se;
		} finally {
			IOUtilities.closeReader( in );
		}
	}


	/**
	 * parses definitions based on data definition: 
	 * UberCategoryID, UberCategoryName
	 * SubCatID, Locale, Name, Description
	 * \r\n
	 * 
	 * @param m_conn
	 * @param file
	 * @throws ServerException
	 */
	private static void processDynacatDefs( Connection m_conn, File file) throws ServerException {

		// Unlike process, one bad row aborts the whole file, and rows already passed to the
		// updater are not followed by endRecord.
		try {
			if ( m_conn == null ) {
				throw new IllegalArgumentException("Database connection is null");
			}
			if ( ! validateFile( file) ) {
				throw new IOException("Error during ThreatCat record processing: dynacat defs file is not readable <" +  file.getName() + ">");
			}
			if ( file.length() == 0 ) {
				ServerLogger.debugThreadInfo("Dynacat defs Output file is empty.");
				return; 
			}

			String line  = null;
			String fields[] = null;
			int uberCategoryId = 0;

			VirusCategoryTableUpdater vctUpdater = new VirusCategoryTableUpdater( m_conn );
			try {
				// This file is decoded as UTF-16LE, while the virus record file is read as UTF-8.
				try ( BufferedReader in = new BufferedReader( new InputStreamReader( new FileInputStream( file ), "UTF-16LE" ) ); ) {
					while ( (line=in.readLine()) != null && line.length() != 0 ) {
						fields = StringUtilities.parse(line, ",");
						// A header row sets the uber-category used by every subcategory row after
						// it until the next header; subcategory rows before any header use 0.
						if ( fields.length == DYNACAT_DEFS_FILE_UBER_ROW_FIELDS_COUNT ) {
							uberCategoryId = Integer.parseInt( fields[DYNACAT_DEFS_FILE_UBERCAT_ID_FIELD] );
						} else if ( fields.length >= DYNACAT_DEFS_FILE_SUBCAT_ROW_FIELDS_COUNT ) {
							// Insert virus category record into database.
							int subCategoryId = Integer.parseInt(fields[DYNACAT_DEFS_FILE_SUBCAT_ID_FIELD]);
							int localeId = Integer.parseInt(fields[DYNACAT_DEFS_FILE_SUBCAT_LOCALE_FIELD]);
							String name = fields[DYNACAT_DEFS_FILE_SUBCAT_NAME_FIELD];
							StringBuilder descBuilder = new StringBuilder();
							// Fields from the description position onward are appended with no
							// separator, so a description that was split at its commas is rejoined
							// without those commas.
							for ( int i=DYNACAT_DEFS_FILE_SUBCAT_DESCRIPTION_FIELD;i<fields.length; i++ ) {
								descBuilder.append(fields[i]);
							}
							String description = descBuilder.toString();
							// A description longer than 256 characters, for example 300, keeps
							// only its first 255.
							if ( descBuilder.length() > 256 ) {
								// truncate overly long descriptions
								description = descBuilder.toString().substring(0, 255);
							}
							vctUpdater.addOrUpdateVirusCategory(uberCategoryId, subCategoryId, localeId, 
									name, description);
						} else {
							// some unexpected defs
							System.out.println( line + ":" + fields.length);
							// A row with 1 or 3 fields is printed to standard output field by
							// field and then aborts processing.
							for ( String field : fields ) {
								System.out.println( field );
							}
							throw new ParseException(4);
						}
					} 
					// Only reached once every line has been read without error.
					vctUpdater.endRecord();
				}
			} catch (NumberFormatException nfe) {
				// The exception is logged here and then rethrown, so the outer catch of Throwable
				// turns it into a datastore ServerException.
				ParseException pe = new ParseException(7, line);
				ServerLogger.log(Level.WARNING, "Error during ThreatCat record processing: " + pe.toString());
				ServerLogger.log(nfe);
				throw nfe;
			} catch (ParseException pe) {
				ServerLogger.log(Level.WARNING, "Error during ThreatCat record processing: " + pe.toString());
				ServerLogger.log(pe);
				throw pe;
			} finally {
				vctUpdater.close();
			}

		}
		catch (IOException ioe) {
			ServerException se = new ServerException(-1996423168, 135);
			se.setRootCause(ioe);
			throw se;
		}
		catch( Throwable t ) {
			t.printStackTrace();
			ServerLogger.log(t);
			ServerException se = new ServerException(ErrorCode.DATASTORE_ERROR, 58);
			se.setRootCause( t );
			throw se;
		} 
	}


	/**
	 * Rejects a null file, an unreadable file and a path that is a directory or does not exist.
	 */
	private static boolean validateFile( File file ) {
		return file != null && file.canRead() && file.isFile();
	}
}
