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
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;

/*
 * Rewrites the LiveUpdate version parameters in the guiparms table from the
 * latest sequence numbers of the downloaded LiveUpdate content.
 */
public class RestoreLuLatestVersions extends SepmTool {

	private ConfigManager manager = ConfigManager.getConfigManager();
	private GUID transactionId;
	
	public static void main(String[] args) {
		try {
			switch (args.length) {
				case 1 :
					break;
				default :
					System.err.println( "[" + args.length + "] parameters received. Max 1 parameters are supported." );
					System.err.println( "Supported parameters:" );
					System.err.println( "1'st :[tomcat server home] >> compulsory" );
					exitSystem(1);
			}
			initLogger(args[0], "RestoreLuLatestVersions.log");
			Thread.currentThread().setName("RestoreLuLatestVersions");
			// All work happens in the constructor, and the object is not used after it returns.
			RestoreLuLatestVersions tool = new RestoreLuLatestVersions(args[0]);          
		} catch(Exception oE) {    
			System.err.print("Error occurred.");
			oE.printStackTrace();
			exitSystem(1);
		} 
	}
	
	public RestoreLuLatestVersions(String serverHome) {
		
		logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]");
		
		initDb(serverHome);
		logger.log(Level.INFO, "Initialized the database.");
		
		Connection con = null;
		
		try {

			// Start a transaction.
			transactionId = manager.startTransaction();
			con = MetadataManager.getMetadataManager().getConnection(transactionId);
			boolean commit = false;
			// restore only ever returns true, so a run that reaches this point always commits.
			commit = restore(con);	

			if (commit) {
				logger.log(Level.INFO,"Commit db transaction: " + commit);
				manager.commitTransaction(transactionId);
			}
			
			// The id is cleared even when there is no commit, so that case would also skip the
			// rollback.
			transactionId = null;
	} catch (Exception e) {
		logger.log(Level.SEVERE, "Error occurred.", e);
		
		// System.exit still runs finally blocks? No: the JVM halts, so the rollback and connection
		// close below do not run on this path.
		exitSystem(1);
	} finally {
		
		if (transactionId != null)
			try {
				manager.rollbackTransaction(transactionId);
			} catch (ServerException e1) {
				e1.printStackTrace();
			}
		DatabaseUtilities.closeConnection(con);
	}
	
	logger.log(Level.INFO, "Finished.");
	} 
	
	private static void exitSystem(int exitCode) {
		System.exit(exitCode);
	}
	
	/*
	 * Updates the given LiveUpdate Lu Version Strings.
	 */
	private boolean restore(Connection con) throws Exception{
		
		LuDownloadedContentArray contentArray = LuServerUtility.getDownloadedContentArray(manager, transactionId);
		
		if (contentArray != null) {
			for (String monikerParmPair[] : LiveUpdateConstants.getClientMonikerAndTableParmArray()) {
				String moniker = monikerParmPair[0];
				String tableParameter = monikerParmPair[1];
			
				// If no content matches the moniker, the value is 0, passed on as an empty string so
				// the parameter is cleared rather than set to a bogus version.
				long latestSeq = getLatestSequenceNumber(moniker, contentArray);
				String sequenceNum = (latestSeq == 0) ? "" : String.valueOf(latestSeq);
				logger.log(Level.INFO, "Seq: " + sequenceNum + " for moniker: " + moniker);
				updateTableForLUParameters(con, sequenceNum, tableParameter);
			}
			
			/*
			* Updates the Latest Virus Defs version string (in specific format)
			* in the guiparms table.
			*/
			String sequenceNum_SDS15_Win32 = String.valueOf(getLatestSequenceNumber(LiveUpdateConstants.CLIENT_MONIKER_FULLDEFS_SDS15_W32_12_1,contentArray));
			long latestSeq_SDS15_Win64 = getLatestSequenceNumber(LiveUpdateConstants.CLIENT_MONIKER_FULLDEFS_SDS15_W64_12_1,contentArray);
			String sequenceNum_SDS15_Win64 = (latestSeq_SDS15_Win64 == 0) ? "" : String.valueOf(latestSeq_SDS15_Win64);
			
			// String.valueOf of a long is never empty, so this condition is always true.
			if (!sequenceNum_SDS15_Win32.isEmpty() || !sequenceNum_SDS15_Win64.isEmpty()) {
				String latestAVDefDate = getlatestAVDefDate(con);
				
				int avSizeSelection = LuServerUtility.getContentSizesForLuConfig();
				
				// The 64-bit value is written only when bit 2 of the size selection is set and
				// latest_av_defs is blank. A missing row reads as "", but a stored NULL value
				// would throw here.
				if ((avSizeSelection & 2) == 2 && latestAVDefDate.trim().isEmpty()) {
					updateTableForLUParameters(con, sequenceNum_SDS15_Win64, "latest_av_defs");
				}
			}
		}
		
		return true;
	}
	
	private String getlatestAVDefDate(Connection con) throws SQLException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		String latestDefDate = "";

		try{
			
			// NOLOCK reads without taking shared locks, so the value may come from uncommitted
			// data.
			String sql = "select VALUE from GUIPARMS with (NOLOCK) where PARAMETER = ?";
			ps = con.prepareStatement(sql);
			ps.setString(1, "latest_av_defs");
	
			rs = ps.executeQuery();
	
			if (rs.next()) {
				latestDefDate = rs.getString(1);
			}
		}finally{
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(ps);
		}

		return latestDefDate;
	}
	
	/**
	 * This method updates the LiveUpdate Lu parameters.
	 * Updates are performed with a user friendly version String
	 * computed from the sequence number.
	 * 
	 * @param con
	 * 		- SQL DB connection object.
	 * @param sequenceNum
	 * 		- Latest sequence number used to compute the version String.
	 * @param parameter
	 * 		- The database table record meant to store the version String.
	 * @throws SQLException 
	 */
	private void updateTableForLUParameters(Connection con, String sequenceNum, String parameter) throws SQLException{
		String strVersion = "";
		PreparedStatement ps = null;
		
		try{
		
			if (!StringUtilities.isEmpty(sequenceNum)) {
				StringBuffer sb = new StringBuffer();
				// The sequence is read with the pattern "yYMMDDRRR"; the formatted date goes into
				// sb and the revision is returned.
				int nRev = RevisionFormatter.convertSequenceEx(sequenceNum, "yYMMDDRRR", sb);
					
				String strDate = sb.toString();
				strVersion = new StringBuffer(strDate)
					.append(" rev. ")
					.append(String.format("%03d", nRev))
					.toString();
			}
	
			//There should now be a Version String in "strVersion" ready for database insertion.
			
			// Prepare an sql statement.
			String sql = "UPDATE GUIPARMS SET VALUE=? WHERE PARAMETER=?";
			
			ps = con.prepareStatement(sql);
			// An empty sequence leaves strVersion as "", which clears the stored value.
			ps.setString(1,strVersion);
			ps.setString(2,parameter);
			
			// Execute the statement.
			ps.executeUpdate();
			
		}finally{
			DatabaseUtilities.closeStatement(ps);
		}
	}
	
	private long getLatestSequenceNumber(String moniker, LuDownloadedContentArray contentArray) {
		long maxNum = 0;
		if (contentArray != null) {
			for (int i = contentArray.getLuDownloadedContentCount() - 1; i >= 0; i--) {
				LuDownloadedContent content = contentArray.getLuDownloadedContent(i);
				// A null moniker matches every content entry, so the result is the largest
				// sequence overall.
				if (moniker == null || moniker.equalsIgnoreCase(content.getOptClientMoniker())) {
					// A sequence number that is not numeric throws NumberFormatException, which
					// aborts the whole restore.
					long seqNum = Long.parseLong(content.getSequenceNum());
					if (maxNum < seqNum)
						maxNum = seqNum;
				}
			}
		}
		// 0 means no content matched the moniker.
		return maxNum;
	}
}
