/*
 * Declares reads of server metadata, each returned as a transfer object or a list of them: admin
 * info, client groups, shared policy, replication, location configs, LU config and content policy,
 * AV and FW policies, database log settings, SSL config and protection technologies. Every method
 * can throw ServerException, and several also declare SQLException, so callers must handle both.
 */
package com.ralrora.scm.server.statping.dao;

import com.ralrora.scm.server.statping.beans.AVPolicyTO;
import com.ralrora.scm.server.statping.beans.AdminTO;
import com.ralrora.scm.server.statping.beans.ClientGroupTO;
import com.ralrora.scm.server.statping.beans.DatabaseLogSettingTO;
import com.ralrora.scm.server.statping.beans.FWPolicyTO;
import com.ralrora.scm.server.statping.beans.LUConfigTO;
import com.ralrora.scm.server.statping.beans.LUContentPolicyTO;
import com.ralrora.scm.server.statping.beans.LocationConfigTO;
import com.ralrora.scm.server.statping.beans.PolicyTO;
import com.ralrora.scm.server.statping.beans.ProtectionTechnologyTO;
import com.ralrora.scm.server.statping.beans.ReplicationTO;
import com.ralrora.scm.server.statping.beans.SSLConfigTO;
import com.ralrora.scm.server.util.ServerException;

import java.sql.SQLException;
import java.util.List;

public interface MetadataDAO
{
    public AdminTO getAdminInfo() throws ServerException;

    public ClientGroupTO getClientGroupInfo() throws SQLException, ServerException;

    public PolicyTO getSharedPolicyInfo() throws SQLException, ServerException;

    public List<ReplicationTO> getReplicationInfo() throws SQLException, ServerException;
    /**
     * Get the first location config object in the given group list.
     */
    public List<LocationConfigTO> getFirstLocationConfigTO(List<String> groupIds) throws SQLException, ServerException;

    public LUConfigTO getLUConfig() throws ServerException;


    public List<LUContentPolicyTO> getLUContentPolicy() throws ServerException;

    /**
     * Takes a list of group ids like getFirstLocationConfigTO does, and also returns a list of
     * LocationConfigTO.
     */
    public List<LocationConfigTO> getAllLocationConfigTO(List<String> groups) throws SQLException, ServerException;

    public List<AVPolicyTO> getAVPolicy() throws ServerException;

    public DatabaseLogSettingTO getDatabaseLogSettings() throws ServerException;


    public FWPolicyTO getFWPolicy() throws ServerException;

    public SSLConfigTO getSSLConfigInMSL() throws ServerException;

    /**
     * Takes group ids like the location-config methods. Results come back as a list, which may
     * hold one entry per group.
     */
    public List<ProtectionTechnologyTO> getFirstProtectionTechnologyTO(List<String> groups) throws SQLException, ServerException;

}
