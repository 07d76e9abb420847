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
import java.sql.SQLException;
import java.sql.Statement;

public class GUIPARMSTableRemediator implements ReplicationRemediator {
    private RemotePartner remotePartner;

    public GUIPARMSTableRemediator(RemotePartner remotePartner) {
        this.remotePartner = remotePartner;
    }

    @Override
    public void executeRemediation() {
        // When the remote partner does not replicate LU content, the GUIPARMS entries for the
        // downloaded content are updated from the local content array.
        if ((this.remotePartner != null) && !this.remotePartner.getReplicateLuContents()) {
            remediateLUParameters();
        }
    }

    /**
     * This method is used to remediate the LU content parameters in GUIPARMS table. This method will look up the
     * latest sequence number for each client moniker, and will update the GUIPARMS entry for that content.
     */
    private void remediateLUParameters() {
        Statement s = null;
        DbHelper helper = null;

        try {
            ConfigManager manager = ConfigManager.getConfigManager();
            LuDownloadedContentArray contentArray = LuServerUtility.getDownloadedContentArray(manager, null);
            helper = DbHelper.getInstance();
            Connection conn = helper.getConnection();
            s = conn.createStatement();
            // With no content array the statement is still opened but nothing is updated, and the
            // finally block still closes it.
            if (contentArray != null) {
                // Each moniker/parameter pair gets its own UPDATE; an SQLException on one pair
                // skips all the remaining pairs.
                for (String[] monikerParmPair : LiveUpdateConstants.CLIENT_MONIKER_AND_TABLE_PARM_ARRAY) {
                    String moniker = monikerParmPair[0];
                    String tableParameter = monikerParmPair[1];
                    long latestSeq = LuServerUtility.getLatestSequenceNumber(moniker, contentArray);
                    String sequenceNum = (latestSeq == 0) ? "" : String.valueOf(latestSeq);
                    updateTableForLUParameters(s, sequenceNum, tableParameter);
                }
            }
        }
        catch (ServerException se) {
            // Failures are only logged and never reach executeRemediation's caller.
            ServerLogger.log(this, se);
        }
        catch (SQLException sqle) {
            ServerLogger.log(this, sqle);
        }
        finally {
            // The statement is closed before the helper that supplied its connection is released.
            DatabaseUtilities.closeStatement(s);

            if (helper != null) helper.close();
        }
    }

    /**
     * @param s SQL Statement
     * @param sequenceNum Sequence number
     * @param parameter GUIPARMS setting specific to the content
     *
     * @throws SQLException
     */
    private void updateTableForLUParameters(Statement s, String sequenceNum, String parameter) throws SQLException {
        // An empty sequence number leaves the stored version string empty.
        String strVersion = "";

        if (!StringUtilities.isEmpty(sequenceNum)) {
            StringBuffer sb = new StringBuffer();
            // The date part is written into sb and the revision comes back as the return value;
            // "%03d" pads it to three digits, so revision 7 is stored as "<date> rev. 007".
            int nRev = RevisionFormatter.convertSequenceEx(sequenceNum, "yYMMDDRRR", sb);
            String strDate = sb.toString();
            strVersion = new StringBuffer(strDate).append(" rev. ")
                    .append(String.format("%03d", nRev))
                    .toString();
        }

        // An UPDATE only changes existing GUIPARMS rows, so a parameter with no row is left absent
        // rather than inserted.
        StringBuffer strUpdate = new StringBuffer("UPDATE GUIPARMS SET VALUE = '").append(strVersion)
                .append("'");
        strUpdate.append(" WHERE PARAMETER = '").append(parameter).append("'");
        ServerLogger.debugThreadFine(strUpdate.toString());
        s.executeUpdate(strUpdate.toString());
    }
}
