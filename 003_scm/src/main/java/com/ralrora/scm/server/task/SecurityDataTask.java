/*
 * Each execute run opens a database connection, refreshes the virus categories, then the ThreatCon
 * level, and closes the status handler and the connection in finally. Virus categories are
 * downloaded only when VirusData reports new data, and the XML is passed to a stored procedure in
 * one transaction. The AgentStatus row is then stamped. ThreatCon data is downloaded as a zip to
 * the temp directory and checked by an external validator. A non-zero exit code becomes an
 * exception; otherwise the extracted XML gives a level from 1 to 4, which is written to GUIPARMS
 * only when it differs from the last level written by this instance.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.common.communicate.CommunicationException;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.logreader.av.AgentStatusTableHandler;
import com.ralrora.scm.server.logreader.av.IAgentStatusRecord;
import com.ralrora.scm.server.logreader.av.ParseAgentStatusRecord;
import com.ralrora.scm.server.util.DownloadUtil;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.securitydata.VirusData;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.RunCommandHandler;
import com.ralrora.scm.util.Utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * This is a task to download and unzip the virus category data and
 * apply the categories found in it to the database.
 * 
 * This is done by processVirusCategories method.
 * 
 * The task also downloads the ThreatCon data, validates it and stores
 * the current ThreatCon level in the database.
 * 
 */
public class SecurityDataTask extends MonitoredTimerTask
{
    /**
     * Agent type written to the AgentStatus record after each category run.
     */
    private static final String AGENTTYPE_VIRUSCAT = "VirusCatTask";
	/**
	 * Last level written by this instance; it starts at 0, which is never a valid level, so the
	 * first valid reading always writes.
	 */
	private int m_nThreatConLevel = 0;
	/**
	 * Created per run in execute and cleared in finally; processVirusCategories calls update on
	 * it, so it must be set first.
	 */
	private AgentStatusTableHandler m_ash = null;
    private final MessageResources m_messages = MessageResources.getInstance();
    
    /**
     * Named exit codes of the validator, matched in the switch in processThreatCon.
     */
    private static final int GFV_ERROR_INIT_APP         = -1;
    private static final int GFV_ERROR_INIT_COM_OBJECTS = -2;
    private static final int GFV_ERROR_BAD_ARG_COUNT    = -3;
    private static final int GFV_ERROR_BAD_ZIPFILE      = -4;
    private static final int GFV_ERROR_BAD_WORKDIR      = -5;
    private static final int GFV_ERROR_OPEN_ZIPFILE     = -6;
    private static final int GFV_ERROR_EXTRACT_XML      = -7;
    private static final int GFV_ERROR_EXTRACT_GRD      = -8;
    private static final int GFV_ERROR_EXTRACT_SIG      = -9;
    private static final int GFV_ERROR_NOT_TRUSTED      = -10;

    /**
     * Becomes true after the first CommunicationException is logged with its stack trace; later
     * ones log only their text.
     */
    private boolean isStackTraceLogged;
	
	/**
	 * Processes the virus categories and the ThreatCon level
	 */
	@Override
    public void execute() throws Throwable
	{
		Connection conn = null;
		try 
		{
			conn = DatabaseUtilities.getDefaultDatabaseConnection( true );
			
			if ( conn == null ) 
			{
				ServerLogger.log( Level.SEVERE, this.getClass().getName() + ": Database connection is null" );
				return;
			}
			
			// Must be created before processVirusCategories runs, because that method writes the
			// AgentStatus record through it.
			m_ash = new AgentStatusTableHandler( conn );
			// An IOException or CommunicationException thrown here skips the ThreatCon step for
			// this run; ServerException and SQLException leave execute.
			processVirusCategories(conn);
            processThreatCon(conn);
		}
		catch( CommunicationException commException)
		{
			if ( isStackTraceLogged == true )
			{
				ServerLogger.log( Level.SEVERE, commException.toString() );
			}
			else
			{
				ServerLogger.log( this, commException );
				isStackTraceLogged = true;
			}
		}
		catch (IOException ex)
		{
			ServerLogger.logServerSystem( 284,
										  ex.getMessage(),
										  Level.SEVERE );
			ServerLogger.log( Level.SEVERE, ex.getLocalizedMessage() );
		}
		finally
		{
			if ( m_ash != null )
			{
				m_ash.close();
				m_ash = null;
			}

			DatabaseUtilities.closeConnection( conn );
		}
		
	}

	/**
	 * This method downloads the category xml file 
	 * and uploads it to the database using the S_UPDATE_VIRUS_CATEGORY
	 * stored procedure
	 * @param conn connection to the default database
	 */
	private void processVirusCategories(Connection conn ) throws IOException, CommunicationException, ServerException, SQLException 
	{
	    VirusData m_VirusData = new VirusData();
	    
        boolean isDataAvailable = m_VirusData.isVirusDataAvailable(conn);
        
        if (isDataAvailable == true)
        {
            m_VirusData.downloadAndUnzipSavListingFile();

            File xmlFile = new File(m_VirusData.xmlFilePathStr);
            if(xmlFile.exists())
            {
                CallableStatement cstmt = null;
                String xml = Utility.getFileContent(new File(m_VirusData.xmlFilePathStr));
            
				// The original commit mode is saved so it can be restored in finally after the
				// manual transaction.
				boolean originalAutoCommitState = conn.getAutoCommit();
				conn.setAutoCommit(false);
				
                try
                {
                    String sqlStmt = "{ CALL S_UPDATE_VIRUS_CATEGORY(?) }";
                    cstmt = conn.prepareCall(sqlStmt);
                    cstmt.setString(1, xml);
                    cstmt.execute();
                    conn.commit();
                    ServerLogger.debugThreadInfo("Updated virus categories");
                }
				catch (Throwable ex)
				{
					// Any failure in the procedure call is rolled back and logged, not rethrown,
					// so cleanup and the AgentStatus write still run.
					conn.rollback();
					ServerLogger.debugThreadWarning("Exception while updating virus categories");
					ServerLogger.log(this, ex);
				}
				finally
				{
					conn.setAutoCommit(originalAutoCommitState);
					DatabaseUtilities.closeStatement(cstmt);
				}
            }
        }
        m_VirusData.cleanup();

        //write AgentStatus table
		try
		{
			IAgentStatusRecord asr = ParseAgentStatusRecord.getAgentStatusRecord();
			asr.setAgentType(AGENTTYPE_VIRUSCAT);
			// Server time in milliseconds divided by 1000 gives seconds, so 5250 ms is stored as
			// 5.
			asr.setAgentLastRun(TimeUtil.getServerTime()/1000);
			asr.setComputerName("localhost");
			// Runs even when no new data was available, so the last-run time moves forward on
			// every call; a failure here is only logged.
			m_ash.update(asr);
		}
		catch (Throwable ex)
		{
			ServerLogger.log( this, ex );
		}        
	}

	/**
	 * Downloads the ThreatCon file, validates it with GFValidate and stores
	 * the ThreatCon level found in it into the database
	 * 
	 * @param conn
	 * @throws IOException
	 * @throws SQLException
	 */
	private void processThreatCon(Connection conn) throws IOException,
			SQLException, CommunicationException, ServerException
	{
		String url = m_messages.getString("com.ralrora.scm.server.task.task", "SecurityDataTask.threatConURL");
		String downloadFilePath =  System.getProperty("java.io.tmpdir") + File.separator + "threatcon.zip";
		DownloadUtil.download( url, downloadFilePath );
		File xmlFile = new File(System.getProperty("java.io.tmpdir") + File.separator + "threatcon.xml");
		File sigFile = new File(System.getProperty("java.io.tmpdir") + File.separator + "threatcon.sig");
		File grdFile = new File(System.getProperty("java.io.tmpdir") + File.separator + "threatcon.grd" );

		FileInputStream fis = null;
		BufferedReader bReader = null;
		File downloadFile = new File(downloadFilePath);
		// A missing or empty download has length 0 and skips validation, parsing and the file
		// deletion in finally.
		if( downloadFile.length() > 0 )
		{
			Process p = null;
			
			try
			{
				String [] cmd = new String [3];
				// The validator takes the zip path and the output directory; the files it extracts
				// are expected in the temp directory.
				cmd[0] = ScmProperties.getServerHome() + "\\..\\bin\\GFValidate.exe";
				cmd[1] = downloadFile.getCanonicalPath();
				cmd[2] = System.getProperty("java.io.tmpdir");
				ServerLogger.debugThreadFine( "Running: " + cmd[0] + " " + cmd[1] + " " + cmd[2] );
				p = RunCommandHandler.getInstance().getProcess( cmd );

				try
				{
					// An interrupt while waiting becomes an IOException; the finally block still
					// cleans up.
					p.waitFor();
				}
				catch( InterruptedException ie )
				{
					throw new IOException( ie.toString() );
				}

				int ret = p.exitValue();
				// Each known failure code maps to a ServerException or an IOException; unknown
				// codes fall to the unexpected-error default.
				if( ret != 0 )
				{
					switch( ret )
					{
                        case GFV_ERROR_BAD_ZIPFILE:
                        case GFV_ERROR_EXTRACT_XML:
                        case GFV_ERROR_EXTRACT_GRD:
                        case GFV_ERROR_EXTRACT_SIG:
                            throw new ServerException( -535691264, 135 );
                        case GFV_ERROR_NOT_TRUSTED:
                            throw new ServerException( -535560192, 137 );
                        case GFV_ERROR_OPEN_ZIPFILE:
                            throw new ServerException( -1996423168, 84,
                                                       new String[]{ downloadFile.getCanonicalPath() } );
                        case GFV_ERROR_BAD_WORKDIR:
                            throw new ServerException( -535756800, 134 );
                        case GFV_ERROR_BAD_ARG_COUNT:
                            throw new ServerException( -535494656, 144 );
                        case GFV_ERROR_INIT_APP:
                        case GFV_ERROR_INIT_COM_OBJECTS:
                            throw new IOException( "Error during SecurityDataTask -- threatcon processing error: cannot load threatcon processing engine" );
						default:
							throw new ServerException( ErrorCode.UNEXPECTED_SERVER_ERROR, 4 );
					}
				}

				// If the validator produced no XML file, no level is written and no error is
				// raised.
				if( xmlFile.exists() )
				{
					fis = new FileInputStream( xmlFile );
					String line = null;
					StringBuffer sb = new StringBuffer();
					bReader = new BufferedReader( new InputStreamReader( fis,"UTF-8" ) );

					// Lines are joined without separators, so an element split across lines such
					// as "<Level>" then "3</Level>" still matches.
					while( ( line = bReader.readLine() ) != null )
					{
						sb.append( line );
					}

					// the ThreatCon level is given in a <Level> element
					Pattern pat = Pattern.compile( "<Level>([1-4]{1})</Level>" );
					Matcher m = pat.matcher( sb.toString() );
					if( m.find() )
					{
						// For a match "<Level>3</Level>", splitting on "<Level>" gives "" and
						// "3</Level>", and the first character of the second part is "3".
						String g = m.group();
						String [] split = g.split( "<Level>" );
						if( split.length >= 2 )
						{
							String level = split[ 1 ].substring( 0, 1 );
							Statement stmt = null;
							try
							{
								int nLevel = Integer.parseInt( level );
								// Out-of-range or unparsable levels become the IOException below.
								if( nLevel <= 0 || nLevel > 4 )
								{
									throw new NumberFormatException();
								}

								// The database is written only when the level has changed since
								// this instance last stored it.
								if( nLevel != m_nThreatConLevel )
								{
									ServerLogger.debugThreadInfo( "Updating threatcon level to level: " + nLevel );
									// Each statement updates the parameter row if it exists and
									// otherwise inserts it.
									StringBuffer strSQL_THREATCON = new StringBuffer( "if exists " 
											+ "(select VALUE from GUIPARMS where PARAMETER = 'thcon_level') " 
											+ "update GUIPARMS set VALUE = '" );
									strSQL_THREATCON.append( nLevel )
											        .append( "' where PARAMETER = 'thcon_level' " );

									strSQL_THREATCON.append( "else INSERT INTO GUIPARMS(GUIPARMS_IDX, PARAMETER, VALUE) " 
											  + "VALUES (63, 'thcon_level', '" )
											  .append( nLevel )
											  .append( "')" );

									StringBuffer strSQL_LAST_MOD = new StringBuffer( "if exists " 
											+ "(select VALUE from GUIPARMS where PARAMETER = 'thcon_last_modified') " 
											+ "update GUIPARMS set VALUE = '" );
									strSQL_LAST_MOD.append( TimeUtil.getServerTime() )
											.append( "' where PARAMETER = 'thcon_last_modified' " );
									strSQL_LAST_MOD.append( "else INSERT INTO GUIPARMS(GUIPARMS_IDX, PARAMETER, VALUE) " 
											+ "VALUES (62, 'thcon_last_modified', '" )
											.append( TimeUtil.getServerTime() ).append( "')" );

									ServerLogger.debugThreadFine( strSQL_THREATCON.toString() );
									ServerLogger.debugThreadFine( strSQL_LAST_MOD.toString() );

									// m_nThreatConLevel is set only after both statements succeed,
									// so a failed write is tried again on the next run.
									stmt = conn.createStatement();
									stmt.executeUpdate( strSQL_THREATCON.toString() );
									stmt.executeUpdate( strSQL_LAST_MOD.toString() );
									m_nThreatConLevel = nLevel;
								}
							}
							catch( NumberFormatException nfe )
							{
								throw new IOException( "Invalid threatcon level." );
							}
							finally
							{
								DatabaseUtilities.closeStatement( stmt );
							}
						}
					}
				}
			}
			finally
			{
				try
				{
					// Cleanup failures are printed, not thrown; p is null if the process could not
					// be started.
					IOUtilities.closeReader( bReader );
					IOUtilities.closeInputStream( fis );
					IOUtilities.deleteFile( xmlFile );
					IOUtilities.deleteFile( grdFile );
					IOUtilities.deleteFile( sigFile );
					IOUtilities.deleteFile( downloadFile );
					RunCommandHandler.getInstance().closeProcess( p );								
				}
				catch( Exception ex )
				{
					ex.printStackTrace();
				}
			}
		}
	}
}
