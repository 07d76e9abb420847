package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.configobject.schema.LuDownloadedContent;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.LiveUpdateConstants;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.RevisionFormatter;
import com.ralrora.scm.util.StringUtilities;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;

/**
 * This tool reapplies the latest downloaded LU content versions to the LU
 * parameters in the GUIPARMS table.
 */
public class RestoreLuLatestVersions extends SepmTool {

	// Member fields
	private ConfigManager manager = ConfigManager.getConfigManager();
	/**
	 * Holds the open transaction. It is set to null after the work is done so the constructor's
	 * finally block skips the rollback.
	 */
	private GUID transactionId;

	// Member Methods

	/**
	 * 
	 * Get to this class with arguments
	 * 
	 * @param args :
	 * 1st : serverHome
	 */
	public static void main(String[] args) {
		try {
			// Check command line.
			switch (args.length) {
				case 1:
					break;
				default:
					System.err.println("[" + args.length
							+ "] parameters received. Max 1 parameters are supported.");
					System.err.println("Supported parameters:");
					System.err.println("1'st :[tomcat server home] >> compulsory");
					System.exit(1);
			}

			// setup the logger
			initLogger(args[0], "RestoreLuLatestVersions.log");
			Thread.currentThread().setName("RestoreLuLatestVersions");

			// get to this class
			new RestoreLuLatestVersions(args[0]);
		} catch (Exception e) {
			System.err.print("Error occurred.");
			e.printStackTrace();
			System.exit(1);
		}
	}

	/**
	 * All the work happens in the constructor: it opens a transaction, rewrites the LU parameters
	 * and commits.
	 */
	public RestoreLuLatestVersions(String serverHome) {
		logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]");

		// init the database
		initDb(serverHome);

		logger.log(Level.INFO, "Initialized the database.");
		Connection con = null;
		try 
		{
			/* Start the database transaction */
			transactionId = manager.startTransaction();
			con = MetadataManager.getMetadataManager().getConnection(transactionId);

			// Restore the LU parms with the latest version
			if (restore(con))
			{
				logger.log(Level.INFO, "Commit db transaction: true");
				manager.commitTransaction(transactionId);
			}

			// Cleared even without a commit. If restore ever returned false, the transaction would
			// be neither committed nor rolled back here.
			transactionId = null;
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Error occurred.", e);
			System.exit(1);
		} 
		finally 
		{
			if (transactionId != null) 
			{
				try 
				{
					manager.rollbackTransaction(transactionId);
				} catch (ServerException e1) 
				{
					e1.printStackTrace();
				}
			}
			DatabaseUtilities.closeConnection(con);
		}

		logger.log(Level.INFO, "Finished.");
	}

	/**
	 * Restore the latest downloaded LU versions to the LU parms.
	 * 
	 * @param con SQL database Connection
	 * @return true
	 * @throws Exception for an unexpected exception
	 */
	private boolean restore(Connection con) throws Exception {
		Statement s = null;
		try
		{	
			// Get the latest downloaded LU content array object
			LuDownloadedContentArray contentArray = 
				LuServerUtility.getDownloadedContentArray(manager, transactionId);

			s = con.createStatement();
			if( contentArray != null )
			{
				// Each pair is a client moniker followed by its GUIPARMS parameter name. Every
				// parameter is updated, even when no matching content exists.
				for (String[] monikerParmPair : LiveUpdateConstants.getClientMonikerAndTableParmArray())
				{
					String moniker = monikerParmPair[0];
					String tableParameter = monikerParmPair[1];
					// getLatestSequenceNumber returns 0 when no content matches, which is passed
					// on as an empty string so the date formatting below is skipped.
					long latestSeq = getLatestSequenceNumber(moniker, contentArray);
					String sequenceNum = (latestSeq == 0) ? "" : String.valueOf(latestSeq);
					logger.log(Level.INFO, "Seq: " + sequenceNum + " for moniker: " + moniker);
					updateTableForLUParameters(s, sequenceNum,tableParameter);				
				}

			}
		}
		finally
		{
			DatabaseUtilities.closeStatement(s);
		}
		return true;
	}

	/**
	 * Update an LU parameter with the latest version associated to a specific
	 * moniker. Format is yYMMDDRRR so turn the first 6 digits into normal date
	 * format, followed by the revision number. Revision up to three
	 * digit formatted with leading zeros.
	 * 
	 * @param s Statement database object
	 * @param sequenceNum latest sequence number associated to the specific 
	 * moniker
	 * @param parameter the LU parameter to update
	 * @throws SQLException for an unexpected exception
	 */
	private void updateTableForLUParameters(Statement s,
			String sequenceNum,
			String parameter)
	throws SQLException 
	{
		String strVersion = "";
		if (!StringUtilities.isEmpty(sequenceNum)) 
		{
			StringBuffer sb = new StringBuffer();
			int nRev = RevisionFormatter.convertSequenceEx(
					sequenceNum, "yYMMDDRRR", sb);
			String strDate = sb.toString();
			// The value becomes the formatted date from sb, then " rev. " and the revision padded
			// to three digits. For example, revision 7 is written as "... rev. 007".
			strVersion = new StringBuffer(strDate).append(" rev. ").append(
					String.format("%03d", nRev)).toString();
		}

		// Generate the UPDATE string
		StringBuffer strUpdate = new StringBuffer("UPDATE GUIPARMS SET VALUE = '")
		.append(strVersion).append("'");

		// The value and parameter name are concatenated straight into the SQL text, so a single
		// quote in either changes the statement.
		strUpdate.append(" WHERE PARAMETER = '").append(parameter).append("'");
		logger.log(Level.INFO, strUpdate.toString());
		s.executeUpdate(strUpdate.toString());
	}

	/**
	 * Get the latest sequence number for the moniker.
	 * 
	 * @param moniker
	 * @param contentArray
	 * @return the latest sequence number for this moniker, 0 otherwise
	 * @throws NumberFormatException
	 */
	private long getLatestSequenceNumber(String moniker, 
			LuDownloadedContentArray contentArray)
	{
		// Starts at 0, so 0 is returned when nothing matches or the array is null.
		long maxNum = 0; 
		if(contentArray != null)
		{
			for( int i = contentArray.getLuDownloadedContentCount() - 1; i >= 0; i-- )
			{
				LuDownloadedContent content = contentArray.getLuDownloadedContent(i);
				// A null moniker matches every entry. Otherwise matching ignores case.
				if( (moniker == null) || (moniker.equalsIgnoreCase(content.getOptClientMoniker())))
				{
					// A sequence number that is not numeric throws NumberFormatException, which
					// aborts the whole run.
					long seqNum = Long.parseLong(content.getSequenceNum());
					if( maxNum < seqNum ){
						maxNum = seqNum;
					}
				}
			}
		}

		return maxNum;
	}
}
