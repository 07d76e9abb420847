/*
 * Reads a new set of client threat definitions through the external LoadDefInfo program and loads
 * the result into the virus and virus-category tables. checkClientMicrodefs drives the flow. It
 * compares the offered sequence number with the one stored in the agent status table, runs
 * readDefs to write two temporary output files, and passes them to process and then
 * processDynacatDefs. Only after all of that does it store the new sequence number, so a failed
 * run leaves the same definitions to be processed again on the next call. The temporary files are
 * removed at the end unless the troubleshoot property is "1".
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.TimeUtil;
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

/**
 * All processing is static and shares the static GUID generator and troubleshoot flag; the only
 * per-instance state is the moniker.
 */
public class ThreatCatTask extends TimerTask
{
    public static final String TASK_NAME = "ThreatCatTask";
    /**
     * Held in readDefs while LoadDefInfo starts and runs, so only one such run proceeds at a time
     * among threads that synchronize on this object; being public, other classes can take the same
     * lock.
     */
    public static final Object VIRUS_FILE_MUTEX = new Object();

    /**
     * Key under which the last processed sequence number is stored and looked up in the agent
     * status table; it equals TASK_NAME.
     */
    private static final String AGENTTYPE_THREATCAT = TASK_NAME;

    // Field indices within a line of the ThreatCat output file
    private static final int LI_VID = 0;
    /**
     * Positions in the eight-element array that process fills: the id and name come from the front
     * of a line, and the six numeric fields come from the back.
     */
    private static final int LI_NAME = 1;
    private static final int LI_TYPE = 2;
    private static final int LI_STEALTH = 3;
    private static final int LI_REMOVAL = 4;
    private static final int LI_PERFORMANCE = 5;
    private static final int LI_PRIVACY = 6;
    private static final int LI_DEPENDENCY = 7;

    // ECOM error constants
    private static final int ECOM_ERROR_SUCCESS = 0;
    /**
     * Result codes printed by LoadDefInfo; the hex values above 0x7FFFFFFF are negative ints, so
     * readDefs must reduce the printed number to 32 bits before the switch can match them.
     */
    private static final int ECOM_ERROR_ACCESS_DENIED = 0x80000005;
    private static final int ECOM_ERROR_INVALID_PARAMETER = 0x80000057;
    private static final int ECOM_ERROR_INVALID_COMMAND_LINE = 0x80000667;
    private static final int ECOM_ERROR_LEG_DEFINITIONS_ERROR = 0x8000000A;
    private static final int ECOM_ERROR_INVALID_PATH = 0x80000003;
    private static final int ECOM_ERROR_FILE_NOT_FOUND = 0x80000002;
    
    /**
     * Read from server properties when an instance is created, falling back to the default
     * moniker; it is returned by getThreatCatMoniker and is not used by the static processing
     * path.
     */
    private String MONIKER_FULLDEFS = ScmProperties.get("scm.liveupdate.clientmoniker_microdefs","{C60DC234-65F9-4674-94AE-62158EFCA433}");

    /**
     * A dynacat row with exactly this many fields is an uber-category row, and its first field is
     * the category id.
     */
    private static final int DYNACAT_DEFS_FILE_UBER_ROW_FIELDS_COUNT = 2;
    private static final int DYNACAT_DEFS_FILE_UBERCAT_ID_FIELD = 0;

    /**
     * A dynacat row with at least this many fields is a subcategory row: id, locale id, name, then
     * description, with any fields past the fourth appended to the description.
     */
    private static final int DYNACAT_DEFS_FILE_SUBCAT_ROW_FIELDS_COUNT = 4;
    private static final int DYNACAT_DEFS_FILE_SUBCAT_ID_FIELD = 0;
    private static final int DYNACAT_DEFS_FILE_SUBCAT_LOCALE_FIELD = 1;
    private static final int DYNACAT_DEFS_FILE_SUBCAT_NAME_FIELD = 2;
    private static final int DYNACAT_DEFS_FILE_SUBCAT_DESCRIPTION_FIELD = 3;
    
    /**
     * Supplies fresh names for the temporary output files, so runs do not reuse each other's file
     * names.
     */
    private static final GUIDGenerator m_guidGen = new GUIDGenerator();
    
    /**
     * Read once when the class loads, so a change to the property takes effect only after a
     * restart; only the value "1" keeps the temporary files after a run.
     */
    private static String m_cfg_troubleshoot = ScmProperties.get("scm.threatcat.troubleshoot", "0");
    
    /**
     * Executes the <code>ThreatCatTask</code> task.
     */
    public void run()
	{}
    
    /**
     * Returns the moniker this instance read from the microdefs property when it was constructed.
     */
    public String getThreatCatMoniker()
    {
    	return MONIKER_FULLDEFS;
    }

    /**
     * Get new microdefs and process if they are newer than last microdef found.
     */
    public static void checkClientMicrodefs(String sequenceNum, String defFilePath, GUID transactionId) throws IOException, MetadataException, SQLException, ServerException
    {
        AgentStatusTableHandler ash = null;

        File outFile = null;
        File dynacatDefsFile = null;
        String strLatestDefs = null;
        
        // Obtained from the metadata manager for the given transaction. The finally block closes
        // it only when no transaction id was passed, so a connection tied to a transaction is left
        // open.
        Connection m_conn = null;

        try
        {
			m_conn = MetadataManager.getMetadataManager().getConnection(transactionId);
			strLatestDefs = sequenceNum;
			
            ServerLogger.debugThreadInfo("Latest definitions found: " + strLatestDefs);

            ash = new AgentStatusTableHandler(m_conn);

            // Last sequence number processed, as stored by a previous successful run.
            String strLastRunData = ash.findLastRunData(AGENTTYPE_THREATCAT);

            // Have we already processed the newest available definition set?
            long iLastRunData = 0;
            long iLatestDefs = 0;

            try
            {
                // A missing or unreadable stored value counts as 0, so a first run processes any
                // positive sequence number.
                iLastRunData = Long.valueOf(strLastRunData).longValue();
            }
            catch ( Exception ex )
            {
            }

            try
            {
                // An unparseable incoming sequence number also counts as 0, so it never exceeds
                // the stored value and the method returns without running anything.
                iLatestDefs = Long.valueOf(strLatestDefs).longValue();
            }
            catch ( Exception ex )
            {
            }

            // Only a strictly newer number proceeds. For example, with 20 stored, an offered 20 or
            // 19 returns here, while 21 continues.
            if ( iLatestDefs <= iLastRunData )
            {
                ServerLogger.debugThreadInfo("Nothing to do.  Latest defs have been processed.");
                return;
            }

            // Run and process the defs
            outFile = new File(System.getProperty("java.io.tmpdir") + File.separator +
                               m_guidGen.getGUIDString());
            
            // Both files go in the JVM temp directory under fresh GUID names, with a _dynacat
            // suffix on the second; LoadDefInfo writes both, so the names must exist before the
            // parsing steps read them.
            dynacatDefsFile = new File(System.getProperty("java.io.tmpdir") + File.separator +
            		                   m_guidGen.getGUIDString() + "_dynacat");

            // Order matters: readDefs must fill both files before they are parsed, and any
            // exception from these three calls skips the status update below.
            readDefs(new File(defFilePath), outFile, dynacatDefsFile);
            process(m_conn, outFile);
            processDynacatDefs(m_conn, dynacatDefsFile);

            // Update the timestamp to last defs found
            IAgentStatusRecord asr = ParseAgentStatusRecord.getAgentStatusRecord();

            asr.setAgentType(AGENTTYPE_THREATCAT);
            asr.setAgentLastRun(TimeUtil.getServerTime() / 1000);  // Want seconds, not milliseconds
            asr.setComputerName("localhost");
            // Recording the sequence number here is what makes a later call with the same number
            // return early.
            asr.setLastRunData(strLatestDefs);
            
            ash.update(asr);
        }
        
        finally
        {
        	// The finally block also runs on the early return, so the handler is closed and any
        	// temp files are cleaned up whether or not processing happened.
        	if ( ash != null )
        		ash.close();
        	
        	if ( outFile != null && outFile.exists() )
        	{
        		// Deletion is skipped when troubleshooting is on, so the LoadDefInfo output can be
        		// inspected; a failed delete is only logged.
        		if ( !"1".equals(m_cfg_troubleshoot))
        		{
        			if ( !outFile.delete() )
        				ServerLogger.debugThreadFine("ThreatCat file deletion failed.");
        		}
        		else
        			ServerLogger.debugThreadFine("ThreatCat troubleshooting is on.  Temp file will not be deleted.");
        	}
        	
        	if ( dynacatDefsFile != null && dynacatDefsFile.exists() )
        	{
        		if ( !"1".equals(m_cfg_troubleshoot))
        		{
        			if ( !dynacatDefsFile.delete() )
        				ServerLogger.debugThreadFine("DynaCat defs file deletion failed.");
        		}
        		else
        			ServerLogger.debugThreadFine("DynaCat defs troubleshooting is on.  Temp file will not be deleted.");
        	}
            
            if (transactionId == null)
            {
            	DatabaseUtilities.closeConnection(m_conn);
            }
        }
    }
    
    /**
     * Reads virus definitions and prepares for reading via {@link #process(Connection, File)} method.
     *
     * @throws com.ralrora.scm.server.util.ServerException
     *          Exception occured while trying to read definitions.
     */
    private static void readDefs(File in, File out, File dynacatDefsFile) throws ServerException
    {
        Process cmdProcess = null;

        try
        {
            // Runs LoadDefInfo.exe, found relative to the server home with a Windows-style path,
            // with the canonical paths of the input definitions, the virus output file and the
            // dynacat output file, in that order.
            String[] cmd = new String[]{ScmProperties.getServerHome() + "\\..\\bin\\LoadDefInfo.exe", in.getCanonicalPath(), out.getCanonicalPath(), dynacatDefsFile.getCanonicalPath()};
            ServerLogger.debugThreadInfo("Running: " + cmd[0] + " " + cmd[1] + " " + cmd[2] + " " + cmd[3]);

            // The lock covers only starting the process and waiting for it to exit; reading its
            // output happens after the lock is released.
            synchronized (VIRUS_FILE_MUTEX)
            {
                cmdProcess = RunCommandHandler.getInstance().getProcess(cmd);
                cmdProcess.waitFor();
            }

            InputStream stdout = cmdProcess.getInputStream();
            // Reads as many bytes as are currently available from standard output, where
            // LoadDefInfo's result code is expected as decimal text.
            byte[] output = new byte[stdout.available()];
            stdout.read(output);
            stdout.close();

            // The text is parsed as a long and cut to its low 32 bits. For example, a code printed
            // as 2147483650 becomes the int 0x80000002 and matches ECOM_ERROR_FILE_NOT_FOUND.
            int ret = BigInteger.valueOf(Long.parseLong(new String(output, "ISO-8859-1"))).intValue();

            ServerLogger.debugThreadInfo("LoadDefInfo returned: " + ret);

            // Only ECOM_ERROR_SUCCESS returns normally. The IOExceptions thrown here are caught
            // below and wrapped, so every failure code reaches the caller as a ServerException.
            switch ( ret )
            {
                case ECOM_ERROR_SUCCESS:
                    return;
                case ECOM_ERROR_FILE_NOT_FOUND:
                case ECOM_ERROR_INVALID_PATH:
                    throw new ServerException(-535756800, 134);
                case ECOM_ERROR_INVALID_PARAMETER:
                case ECOM_ERROR_INVALID_COMMAND_LINE:
                    throw new ServerException(-535494656, 144);
                case ECOM_ERROR_LEG_DEFINITIONS_ERROR:
                    throw new IOException("Error during ThreatCat -- definitions processing error: definitions incompatible with engine");
                case ECOM_ERROR_ACCESS_DENIED:
                    throw new ServerException(-535691264, 135);
                default:
                    throw new IOException("Error during ThreatCat -- definitions processing error: " + ret);
            }
        }
        catch ( InterruptedException ie )
        {
            throw new ServerException(ie);
        }
        catch ( IOException ioe )
        {
            throw new ServerException(ioe);
        }
        finally
        {
            // The process is handed back to RunCommandHandler on success and failure alike.
            RunCommandHandler.getInstance().closeProcess(cmdProcess);
        }
    }

    /**
     * Reads output file containing virus definitions data and updates virus
     * metadata tables as necessary.
     */
    private static void process(Connection m_conn, File file) throws ServerException
    {
        BufferedReader in = null;

        try
        {
            // A null connection raises an IllegalArgumentException, which the Throwable handler
            // below turns into a ServerException.
            if ( m_conn == null )
            {
                throw new IllegalArgumentException("Database connection is null");
            }

            // A path that is unreadable or a directory raises an IOException, which is reported
            // through the IOException-specific ServerException.
            if ( !validateFile(file) )
            {
                throw new IOException("Error during ThreatCat record processing: file is not readable <" +
                                      file.getName() + ">");
            }

            // Nothing to process in an empty file
            if ( file.length() == 0 )
            {
                ServerLogger.debugThreadInfo("Output file is empty.");
                return;
            }

            // Read file
            in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));

            String line = null;

            // One updater serves the whole file. endRecord is called only when the loop finishes
            // normally, while close always runs.
            VirusTableUpdater vtUpdater = new VirusTableUpdater(m_conn);
            try
            {
	            while ( (line = in.readLine()) != null )
	            {
	            	// If line is an empty string, file is over.
                    if ( line.length() == 0 )
	                    break;
	
	                try
	                {
	                	// Each line holds eight comma-separated fields: id, name, then six
	                	// integers. The name may itself contain commas, so the id is taken up to
	                	// the first comma, the six integers are peeled off from the end, and
	                	// whatever lies between them is the name.
	                	String[] fields = new String[8];
	                	
	                	// Process line in reverse order so that commas inside
	            		// the name field (fields[1]) are kept
	            		
	            		// Find the initial field -- ID -- up to the first comma
	            		int index = line.indexOf(",");
						// A line with no comma cannot even hold the id, so it is rejected with
						// parse code 4.
						if ( index == -1 ) {
							throw new ParseException(4,
								line);
						}
	            		fields[LI_VID] = line.substring(0,index).trim();
	            		
	            		// Work backwards -- find the first comma backwards
	            		// and parse the section after it
	            		int lastIndex = line.lastIndexOf(",");
	            		int fieldEnd = line.length();
	            		// For example, with "123,Foo, Bar,1,2,3,4,5,6" this loop fills fields[7]
	            		// down to fields[2] with 6, 5, 4, 3, 2 and 1. That leaves fieldEnd at the
	            		// comma after Bar, so the name becomes "Foo, Bar".
	            		for (int i=7; i>1; i--) {
	            			// Running out of commas after the first one means a numeric field is
	            			// missing, and the line is rejected.
	            			if (lastIndex <= index)
	            				throw new ParseException(4, line);
	            			
	            			fields[i] = line.substring(lastIndex+1,fieldEnd).trim();
	            			
	            			fieldEnd = lastIndex;
	            			// Searching from fieldEnd-1 finds the comma just before the field that
	            			// was taken.
	            			lastIndex = line.lastIndexOf(",",fieldEnd-1);
	            		}
	            		
	            		// The name field lies between the first comma and fieldEnd,
	            		// so fieldEnd must come after the first comma
	            		if (fieldEnd <= index)
	    					throw new ParseException(4, line);
	            					            		
	            		fields[LI_NAME] = line.substring(index+1,fieldEnd).trim();
	
	                    // A non-integer in any of the six numeric fields raises a
	                    // NumberFormatException, which is caught below.
	                    vtUpdater.addOrUpdateVirus(
	                    		fields[LI_VID],
	                    		fields[LI_NAME],
	                    		Integer.parseInt(fields[LI_TYPE]),
	                    		Integer.parseInt(fields[LI_STEALTH]),
	                    		Integer.parseInt(fields[LI_REMOVAL]),
	                    		Integer.parseInt(fields[LI_PERFORMANCE]),
	                    		Integer.parseInt(fields[LI_PRIVACY]),
	                    		Integer.parseInt(fields[LI_DEPENDENCY]) );
	                }
	                catch ( NumberFormatException nfe ) {
		                // A bad number or a malformed line only skips that line with a warning;
		                // the loop goes on with the next line.
		                ParseException pe =
		                        new ParseException(7, line);
		                ServerLogger.log(Level.WARNING,
		                                 "Error during ThreatCat record processing: " +
		                                 pe.toString());
		                ServerLogger.log(nfe);
	                }
	                catch ( ParseException pe ) {
		                ServerLogger.log(Level.WARNING,
		                                 "Error during ThreatCat record processing: " +
		                                 pe.toString());
		                ServerLogger.log(pe);
	                }
	            }
	            
	            vtUpdater.endRecord();
            }
            // Now close the batch update
            finally {
            	vtUpdater.close();
            }
        }
        catch ( IOException ioe )
        {
            // IOExceptions from opening or reading the file become this ServerException with the
            // cause attached. Any other Throwable, including one from the table updater, becomes
            // the ServerException below.
            ServerException se = new ServerException(-1996423168, 135);
            se.setRootCause(ioe);
            throw se;
        }
        catch ( Throwable t )
        {
            t.printStackTrace();

            ServerLogger.log(t);
            ServerException se = new ServerException( 386007040, 58);
            se.setRootCause(t);
            throw se;
        }
        finally
        {
            IOUtilities.closeReader(in);
        }
    }
    
    /**
     * Parses the dynamic subcategory definitions file produced by LoadDefInfo
     * and updates the virus category table.
     * This file seems to use UTF-16LE so we have a special method here to parse it.
     * The reading part of this file is very specific to the file format. It may require changes when the file changes.
     */
    private static void processDynacatDefs(Connection m_conn, File file) throws ServerException
    {
        BufferedReader in = null;

        try
        {
            if ( m_conn == null )
            {
                throw new IllegalArgumentException("Database connection is null");

            }

            if ( !validateFile(file) )
            {
                throw new IOException("Error during ThreatCat record processing: dynacat defs file is not readable <" +
                                      file.getName() + ">");
            }

            // Nothing to process in an empty file
            if ( file.length() == 0 )
            {
                ServerLogger.debugThreadInfo("Dynacat defs Output file is empty.");
                return;
            }

            // Read file
            in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-16LE"));

            String line = null;
            // Holds the id from the most recent two-field row; subcategory rows are stored under
            // it, and rows that come before any such row use 0.
            int uberCategoryId = 0;

            VirusCategoryTableUpdater vctUpdater = new VirusCategoryTableUpdater(m_conn);
            
            try
            {
	            while ( (line = in.readLine()) != null )
	            {
	            	// If line is an empty string, file is over.
	                if ( line.length() == 0 )
	                	break;
	
	                // Unlike in process, one bad row here aborts the whole file: a
	                // NumberFormatException or ParseException is logged and rethrown, and the
	                // outer handlers wrap it in a ServerException.
	                String[] fields = StringUtilities.parse(line, ",");
	                
	                
		            // Uber category line contains two fields
		            if ( fields.length == DYNACAT_DEFS_FILE_UBER_ROW_FIELDS_COUNT ) 
		            {
		            	uberCategoryId = Integer.parseInt(fields[DYNACAT_DEFS_FILE_UBERCAT_ID_FIELD]);
		            }
		            else if ( fields.length >= DYNACAT_DEFS_FILE_SUBCAT_ROW_FIELDS_COUNT )
			        {
		            	int subCategoryId = Integer.parseInt(fields[DYNACAT_DEFS_FILE_SUBCAT_ID_FIELD]);
		            	int localeId = Integer.parseInt(fields[DYNACAT_DEFS_FILE_SUBCAT_LOCALE_FIELD]);
		            	String name = fields[DYNACAT_DEFS_FILE_SUBCAT_NAME_FIELD];
		            	
		            	StringBuilder descBuilder = new StringBuilder();
		            	// Extra fields are appended with nothing between them, so the separators
		            	// that split the description are not kept.
		            	for ( int i = DYNACAT_DEFS_FILE_SUBCAT_DESCRIPTION_FIELD; i < fields.length; i++ ) 
		            	{
		            		// Concatenate the remaining fields into the description
		            		descBuilder.append(fields[i]);
		            	}
		            	
		            	String description = descBuilder.toString();
                        // A description longer than 256 characters is cut to its first 255; for
                        // example, 300 characters are stored as 255.
                        if (descBuilder.length() > 256) {
                            // truncate the description if it is longer than 256 chars
		                    description = descBuilder.toString().substring(0, 255);
                        }
		            	vctUpdater.addOrUpdateVirusCategory(uberCategoryId, subCategoryId, localeId, name, description);
			        }
		            else {
			            System.out.println(line +":" + fields.length);
			            for (String field : fields)  {
				            System.out.println(field);
			            }
	                    
			            // A row with one or three fields matches neither kind; its content is
			            // printed to standard output before the whole file is rejected.
			            throw new ParseException(4);
		            }   
	            }
	            
	            // Reached only when the whole file has parsed; close in the finally block runs
	            // either way.
	            vctUpdater.endRecord();
            } 
            catch ( NumberFormatException nfe ) {
	           ParseException pe =
	                   new ParseException(7, line);
	           ServerLogger.log(Level.WARNING,
	                            "Error during ThreatCat record processing: " +
	                            pe.toString());
	           ServerLogger.log(nfe);
	           throw pe;
            }
            catch ( ParseException pe ) {
	           ServerLogger.log(Level.WARNING,
	                            "Error during ThreatCat record processing: " +
	                            pe.toString());
	           ServerLogger.log(pe);
	           throw pe;
            }
            finally {
            	vctUpdater.close();
            }
        }
        catch ( IOException ioe )
        {
            ServerException se = new ServerException(-1996423168, 135);
            se.setRootCause(ioe);
            throw se;
        }
        catch ( Throwable t )
        {
            t.printStackTrace();

            ServerLogger.log(t);
            ServerException se = new ServerException( 386007040, 58);
            se.setRootCause(t);
            throw se;
        }
        finally
        {
            IOUtilities.closeReader(in);
        }
    }

    /**
     * Validates the passed in file to make sure it exists, isn't a directory and is readable.
     *
     * @param file The file to validate.
     */
    private static boolean validateFile(File file)
    {
        // Returns false for null, unreadable paths and directories, so both readers report such
        // input as an IOException.
        return ((file != null) && file.canRead() && file.isFile());
    }
}
