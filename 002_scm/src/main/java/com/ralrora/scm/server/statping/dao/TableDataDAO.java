/*
 * Declares database reads of client statistics: client info and counts, top groups, replication
 * failures, notification conditions, scan info for one client, OS and property breakdowns, and
 * full-content download events. Every method declares SQLException, so callers must handle it for
 * each read.
 */
package com.ralrora.scm.server.statping.dao;

import com.ralrora.scm.server.statping.beans.ClientOsTO;
import com.ralrora.scm.server.statping.beans.ClientPropertyHardwareStatisticsTO;
import com.ralrora.scm.server.statping.beans.ClientPropertyStatisticsTO;
import com.ralrora.scm.server.statping.beans.ClientTO;
import com.ralrora.scm.server.statping.beans.FullContentDownloadEventTO;
import com.ralrora.scm.server.statping.beans.NotificationConditionTO;
import com.ralrora.scm.server.statping.beans.ReplicationEventTO;
import com.ralrora.scm.server.statping.beans.ScanInformationTO;

import java.sql.SQLException;
import java.util.List;

public interface TableDataDAO
{
    public ClientTO getClientInformation() throws SQLException;

    public int numberOfClients() throws SQLException;

    public int numberOfSVA() throws SQLException;

    /**
     * The result is an untyped Object array, so callers must cast its elements. topRank is passed
     * as the ranking cutoff.
     */
    public Object[] getTopGroupsRankedByClient(int topRank) throws SQLException;

    public List<ReplicationEventTO> getReplicationFailureEvent() throws SQLException;

    public NotificationConditionTO getNotificationConditionInfo() throws SQLException;

    /**
     * The returned object's isNull is true while its count is still -1, which lets callers tell an
     * unset count from a real count of zero.
     */
    public ScanInformationTO getScanInformation(long clientId) throws SQLException;

    public List<ClientOsTO> getClientOsInformation() throws SQLException;

    public List<ClientPropertyStatisticsTO> getClientPropertyStatisticsInformation() throws SQLException;

    public List<ClientPropertyHardwareStatisticsTO> getClientPropertyHardwareStatisticsInformation() throws SQLException;

    public List<FullContentDownloadEventTO> getFullContentDownloadStatistics() throws SQLException;
}
