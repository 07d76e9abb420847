/*
 * Rewrites GUIPARMS rows so each configured parameter holds a formatted form of the newest
 * downloaded sequence number for its moniker, but only for a partner that does not replicate LU
 * contents. executeRemediation reads the downloaded content array once. For each moniker and
 * parameter pair it looks up the latest sequence number and passes it to
 * updateTableForLUParameters, which formats it as a date plus a three-digit revision and writes it
 * with an UPDATE. A last step may fill latest_av_defs from the SDS15 Win64 moniker, after
 * getlatestAVDefDate shows that row is blank. Each database call takes and releases its own
 * DbHelper.
 */
package com.ralrora.scm.server.replication;

import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.util.LiveUpdateConstants;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.RevisionFormatter;
import com.ralrora.scm.util.StringUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 *	This class takes out necessary steps to replace the latest_***_defs with the latest updated one when doing 
 *	Replication. It should be only performed by the end side (no further replica)
 */
public class GUIPARMSTableRemediator implements ReplicationRemediator {
    /**
     * A null partner makes executeRemediation do nothing at all.
     */
    private RemotePartner remotePartner = null;
    
    
    public GUIPARMSTableRemediator(RemotePartner remotePartner) {
        super();
        this.remotePartner = remotePartner;
    }

    public void executeRemediation() {
    	/**
    	 * This is only needed when the current replication case is "end" case (not replicating lucontent)
    	 */
        if (remotePartner != null && !remotePartner.getReplicateLuContents())
        {
	        try {
	            // Any SQLException or ServerException from here down is logged and swallowed; rows
	            // already written by earlier iterations keep their new values, since nothing here
	            // rolls them back.
	            ConfigManager configManager = ConfigManager.getConfigManager();
	            // Fetch the last downloaded LU content
	            LuDownloadedContentArray array = LuServerUtility.getDownloadedContentArray(configManager, null);
	            // A null array skips every update, so the existing GUIPARMS values are kept.
	            if (array != null)
	            {
	                for (String[] monikerParmPair : LiveUpdateConstants.getClientMonikerAndTableParmArray())
	                {
	                    String moniker = monikerParmPair[0];
	                    String tableParameter = monikerParmPair[1];
	                    long latestSeq = LuServerUtility.getLatestSequenceNumber(moniker, array);
	                    // A zero sequence number becomes an empty string, which makes
	                    // updateTableForLUParameters write an empty VALUE rather than leave the
	                    // row as it was.
	                    String sequenceNum = (latestSeq == 0) ? "" : String.valueOf(latestSeq);
	                    updateTableForLUParameters(sequenceNum, tableParameter);
	                }
					
	                /* Scanner 15 content: only if the large AV defs size is selected in the LU config
					 * and latest_av_defs is still empty, fill it with the Win64 sequence number
					 */
	                String sequenceNum_SDS15_Win32 = String.valueOf(LuServerUtility.getLatestSequenceNumber(LiveUpdateConstants.CLIENT_MONIKER_FULLDEFS_SDS15_W32_12_1, array));
	                // Only the Win64 number is written below; the Win32 number takes part only in
	                // the guard.
	                long latestSeq_SDS15_Win64 = LuServerUtility.getLatestSequenceNumber(LiveUpdateConstants.CLIENT_MONIKER_FULLDEFS_SDS15_W64_12_1, array);
	                String sequenceNum_SDS15_Win64 = (latestSeq_SDS15_Win64 == 0) ? "" : String.valueOf(latestSeq_SDS15_Win64);
	                if (!sequenceNum_SDS15_Win32.isEmpty() || !sequenceNum_SDS15_Win64.isEmpty()) {
	                	String latestAVDefDate = getlatestAVDefDate();
	                	int avSizeSelection = LuServerUtility.getContentSizesForLuConfig();
	                    // Bit value 2 of the size mask must be set: a mask of 3 gives 3 & 2 = 2
	                    // and passes, while a mask of 1 gives 0 and skips. A non-blank
	                    // latest_av_defs is never overwritten here.
	                    if (((avSizeSelection & 2) == 2)&& latestAVDefDate.trim().isEmpty()){
	            			updateTableForLUParameters(sequenceNum_SDS15_Win64, "latest_av_defs");
	                    }
	            	}
	            }
	        } catch (SQLException sqle) {
	        	ServerLogger.log(this, sqle);
	        } catch (ServerException se) {
	        	ServerLogger.log(this, se);
	        } 
        }
    }
    
    /**
     * Returns the current latest_av_defs value from the GUIPARMS table, or an empty string if there is none.
     */
    private String getlatestAVDefDate() throws SQLException {
        DbHelper dbhelper = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        String latestDefDate = "";
        try {
            // NOLOCK is a SQL Server table hint, so this read takes no shared locks and may see
            // uncommitted data.
            String sql = "select VALUE from GUIPARMS with (NOLOCK) where PARAMETER = ?";
            dbhelper = DbHelper.getInstance();
            Connection conn = dbhelper.getConnection();
            pst = conn.prepareStatement(sql);
            pst.setString(1, "latest_av_defs");
            rs = pst.executeQuery();
            // Only the first matching row is read; with no row the method returns the initial
            // empty string.
            if (rs.next()) {
                latestDefDate = rs.getString(1);
            }
        }
        finally {
            // Closed in reverse order of opening, and each close runs even when the query throws.
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(pst);
            if (dbhelper != null) {
                dbhelper.close();
            }
        }
        return latestDefDate;
    }
    
    private void updateTableForLUParameters(String sequenceNum, String parameter) throws SQLException {
        DbHelper dbhelper = null;
        PreparedStatement pst = null;
        try {
            dbhelper = DbHelper.getInstance();
            Connection conn = dbhelper.getConnection();

            String strVersion = "";
            // For an empty sequence number strVersion stays empty, and that empty value is what
            // gets written.
            if (!StringUtilities.isEmpty(sequenceNum)) {
                StringBuffer sb = new StringBuffer();
                // convertSequenceEx fills sb with the date part decoded by the pattern and returns
                // the revision, which is zero-padded to three digits, so revision 5 gives the date
                // followed by " rev. 005".
                int nRev = RevisionFormatter.convertSequenceEx(sequenceNum, "yYMMDDRRR", sb);
                String strDate = sb.toString();
                strVersion = new StringBuffer(strDate).append(" rev. ").append(String.format("%03d", nRev)).toString();
            }

            String sql = "UPDATE GUIPARMS SET VALUE=? WHERE PARAMETER=?";
            pst = conn.prepareStatement(sql);
            pst.setString(1, strVersion);
            pst.setString(2, parameter);
            // An UPDATE only changes an existing row; if no row has this PARAMETER, the returned
            // count is ignored and nothing is inserted.
            pst.executeUpdate();
        }
        finally {
            DatabaseUtilities.closeStatement(pst);
            if (dbhelper != null) {
                dbhelper.close();
            }
        }

    }
}
