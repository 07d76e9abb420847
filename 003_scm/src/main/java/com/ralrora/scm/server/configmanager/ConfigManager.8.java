package com.ralrora.scm.server.configmanager;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.AdministratorState;
import com.ralrora.scm.common.configobject.schema.AutoLocation;
import com.ralrora.scm.common.configobject.schema.DatabaseState;
import com.ralrora.scm.common.configobject.schema.HostAddress;
import com.ralrora.scm.common.configobject.schema.Inheritance;
import com.ralrora.scm.common.configobject.schema.IpAddress;
import com.ralrora.scm.common.configobject.schema.Location;
import com.ralrora.scm.common.configobject.schema.LocationArray;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainState;
import com.ralrora.scm.common.configobject.schema.SemEnforcerState;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemServerBlock;
import com.ralrora.scm.common.configobject.schema.SemServerList;
import com.ralrora.scm.common.configobject.schema.SemServerState;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteState;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.handler.DatabaseHandler;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.Metadata;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.IdentityMapper;
import com.ralrora.scm.server.util.LogSettingsWriter;
import com.ralrora.scm.server.util.ScmServerError;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.merge.AbstractMerger;
import com.ralrora.scm.server.util.merge.UniqueNameResolvingMerger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Methods taking a transaction ID use that transaction's connection and leave it open; a null ID
 * means each method opens and closes its own.
 */
public class ConfigManager implements DatabaseHandler {

    public SemDomainState updateSemDomainStateObject(GUID ownerGUID, SemDomainState domainState, GUID transactionID) throws ServerException {
        return (SemDomainState) updateStateObject(ownerGUID, domainState, transactionID);
    }

    public AdministratorState updateAdministratorStateObject(GUID ownerGUID, AdministratorState administratorState, GUID transactionID) throws ServerException {
        return (AdministratorState) updateStateObject(ownerGUID, administratorState, transactionID);
    }

    public void deleteSemSiteStateObject(GUID ownerID, SemSiteState siteState, GUID transactionID) throws ServerException {
        deleteStateObject(ownerID, siteState, transactionID);
    }

    public void deleteSemServerStateObject(GUID ownerID, SemServerState serverState, GUID transactionID) throws ServerException {
        deleteStateObject(ownerID, serverState, transactionID);
    }

    public void deleteDatabaseStateObject(GUID ownerID, DatabaseState databaseState, GUID transactionID) throws ServerException {
        deleteStateObject(ownerID, databaseState, transactionID);
    }

    public void deleteSemEnforcerStateObject(GUID ownerID, SemEnforcerState enforcerState, GUID transactionID) throws ServerException {
        deleteStateObject(ownerID, enforcerState, transactionID);
    }

    public void deleteSemDomainStateObject(GUID ownerID, SemDomainState domainState, GUID transactionID) throws ServerException {
        deleteStateObject(ownerID, domainState, transactionID);
    }

    public void deleteAdministratorStateObject(GUID ownerID, AdministratorState administratorState, GUID transactionID) throws ServerException {
        deleteStateObject(ownerID, administratorState, transactionID);
    }

    /**
     * Deletes the unused SemGroupPolicy objects of a domain together with the
     * SemAgentPolicy and SemLocationConfig objects they reference.
     * 
     * @param semDomain
     * @param transactionID
     * @throws ServerException
     */
    public void deleteUnUsedSemGroup(SemDomain semDomain, GUID transactionID) throws ServerException {
        // Unused group policies are those flagged in the database and no longer referenced from
        // the domain's client group tree.
        Connection conn = null;

        try {
            conn = MetadataManager.getMetadataManager().getConnection(transactionID);
            HashSet<String> groupPolicySet = new HashSet<String>();

            // 1. find invalid SemGroupPolicy objects
            getUnUsedSemGroupPolicy(semDomain, groupPolicySet, transactionID);
            ServerLogger.log(Level.INFO, "DeleteUnUsedSemGroup>>Invalid SemGroupPolicy objects:"
                    + groupPolicySet.size());

            // 2. find invalid SemAgentPolicy objects
            HashSet<String> agentPolicySet = checkInvalidSemAgentPolicy(groupPolicySet, new GUID(semDomain.getId()),
                    transactionID);
            ServerLogger.log(Level.INFO, "DeleteUnUsedSemGroup>>Invalid SemAgentPolicy objects:"
                    + agentPolicySet.size());

            // 3. find invalid SemLocationConfig objects
            HashSet<String> locationCinfigSet = checkInvalidSemLocationConfig(agentPolicySet, new GUID(semDomain
                    .getId()), transactionID);
            ServerLogger.log(Level.INFO, "DeleteUnUsedSemGroup>>Invalid SemLocationConfig objects:"
                    + locationCinfigSet.size());

            // 4. delete invalid SemGroupPolicy objects
            String[] ids = (String[]) groupPolicySet.toArray(new String[1]);
            MetadataManager.getMetadataManager().deleteMetadataByIds(ids, transactionID);
            ServerLogger.log(Level.INFO, "DeleteUnUsedSemGroup>>delete invalid SemGroupPolicy objects finished!");

            // 5. delete invalid SemAgentPolicy objects
            ids = (String[]) agentPolicySet.toArray(new String[1]);
            MetadataManager.getMetadataManager().deleteMetadataByIds(ids, transactionID);
            ServerLogger.log(Level.INFO, "DeleteUnUsedSemGroup>>delete invalid SemAgentPolicy objects finished!");

            // 6. delete invalid SemLocationConfig objects
            ids = (String[]) locationCinfigSet.toArray(new String[1]);
            MetadataManager.getMetadataManager().deleteMetadataByIds(ids, transactionID);
            ServerLogger.log(Level.INFO, "DeleteUnUsedSemGroup>>delete invalid SemLocationConfig objects finished!");
        } catch (Throwable e) {
            ServerLogger.log(Level.WARNING, "DeleteUnUsedSemGroup>>Exception: " + e.toString());
        } finally {
            // With a transaction ID the connection belongs to that transaction and is left open
            // for the caller; only a connection fetched without one is closed here.
            if (transactionID == null) {
                DatabaseUtilities.closeConnection(conn);
            }
        }

    }

    /**
     * @param serverList
     * @param serverArray
     * @throws ServerException
     */
    private void addServersToServerList(SemServerList serverList, ServerArray serverArray) throws ServerException {
        // The first block is always added, even if it ends up empty, and carries every address
        // with the primary HTTP port.
        SemServerBlock serverBlock1 = new SemServerBlock();
        serverList.addSemServerBlock(serverBlock1);

        // The second block is filled only for servers that have a secondary HTTP port and is added
        // only if it got at least one address.
        SemServerBlock serverBlock2 = new SemServerBlock();

        // This Set will contain the Ip address or Hostname or FQDN
        // corresponding to the server, so that no address is added twice
        Set<String> existingAddress = new HashSet<String>(3);
        // loop through all servers on site.
        for (int i = 0; i < serverArray.getSemServerCount(); i++) {

            SemServer server = serverArray.getSemServer(i);
            // Get ID of server
            String serverId = server.getId();

            // Get corresponding state object with all attributes.
            SemServerState serverState = getSemServerStateObject(new GUID(serverId));
            // Servers without a state object contribute no addresses.
            if (serverState != null) {

                // reset the exisiting address set.
                existingAddress.clear();
                for (int j = 0; j < serverState.getIpAddressCount(); j++) {
                    // Adds all the IP Addresses
                    IpAddress ipAddress = serverState.getIpAddress(j);
                    // IP addresses are added without checking the set, so repeated IPs on one
                    // server appear repeatedly; the set only keeps host name and FQDN from
                    // repeating an IP.
                    addHostAddressForAdress(serverBlock1, serverBlock2, serverState, ipAddress.getContent());
                    existingAddress.add(ipAddress.getContent());

                }

                // Add Host Name if not present already
                String hostName = serverState.getOptHostName();
                if (hostName != null && !existingAddress.contains(hostName)) {
                    addHostAddressForAdress(serverBlock1, serverBlock2, serverState, hostName);
                    existingAddress.add(hostName);

                }

                // Add FQDN if not present already
                String fqdn = serverState.getOptFQDN();
                if (fqdn != null && !existingAddress.contains(fqdn)) {
                    addHostAddressForAdress(serverBlock1, serverBlock2, serverState, fqdn);

                }
            }
        }

        // Add second Server block if it has any Host address objects
        if (serverBlock2.getHostAddressCount() > 0) {
            serverList.addSemServerBlock(serverBlock2);
        }
    }

    /**
     * @param serverBlock1
     * @param serverBlock2
     * @param serverState
     * @param address
     */
    private static void addHostAddressForAdress(SemServerBlock serverBlock1, SemServerBlock serverBlock2,
            SemServerState serverState, String address) {

        // Each address gets an enabled entry on the primary port in the first block and, when a
        // secondary port is set, a matching entry in the second block, so the second block lists a
        // subset of the first block's addresses in the same order.
        HostAddress hostAddress = new HostAddress();
        hostAddress.setOptEnable(Boolean.TRUE);
        hostAddress.setContent(address);
        hostAddress.setOptPort(serverState.getOptHttpPort());
        serverBlock1.addHostAddress(hostAddress);

        if (serverState.getOptSecondaryHttpPort() != null) {
            HostAddress hostAddress2 = new HostAddress();
            hostAddress2.setOptEnable(Boolean.TRUE);
            hostAddress2.setContent(address);
            hostAddress2.setOptPort(serverState.getOptSecondaryHttpPort());
            serverBlock2.addHostAddress(hostAddress2);
        }
    }

    /**
     * $search out all unused SemGroupPolicy objects
     * 
     * @param groupPolicySet
     * @throws ServerException
     */
    private void getUnUsedSemGroupPolicy(SemDomain semDomain, HashSet<String> groupPolicySet, GUID transactionID)
            throws ServerException {
        Connection conn = null;
        PreparedStatement stmtQuery = null;
        ResultSet rset = null;

        try {
            conn = MetadataManager.getMetadataManager().getConnection(transactionID);
            // List all SemGroupPolicy objects
            String sql = "SELECT ID FROM BASIC_METADATA WHERE DOMAIN_ID =? AND DELETED =? and TYPE =?";
            stmtQuery = conn.prepareStatement(sql);
            stmtQuery.setString(1, semDomain.getId());
            stmtQuery.setInt(2, 1);
            stmtQuery.setString(3, "SemGroupPolicy");
            rset = stmtQuery.executeQuery();

            while (rset.next()) {
                groupPolicySet.add(rset.getString(1));
            }

            ServerLogger.log(Level.INFO, "DeleteUnUsedSemGroup>>Get SemGroupPolicy objects:" + groupPolicySet.size()
                    + " for domain[" + semDomain.getId() + "]");

            String groupTreeId = semDomain.getObjReference().getTargetId();
            SemClientGroupTree groupTree = getSemClientGroupTreeObject(new GUID(groupTreeId), new GUID(semDomain
                    .getId()), transactionID);
            excludeUsedSemGroupPolicy(groupTree.getSemClientGroup(), groupPolicySet);
            ServerLogger.log(Level.INFO, "DeleteUnUsedSemGroup>>Invalid SemGroupPolicy objects:"
                    + groupPolicySet.size());
        } catch (Throwable e) {
            ServerLogger.log(Level.WARNING, "DeleteUnUsedSemGroup>>Exception: " + e.toString());
        } finally {
            DatabaseUtilities.closeResultSet(rset);
            DatabaseUtilities.closeStatement(stmtQuery);
            if (transactionID == null) {
                DatabaseUtilities.closeConnection(conn);
            }
        }

    }

    /**
     * $exclude all used SemGroupPolicy objects
     * 
     * @param group
     * @param groupPolicySet
     * @throws ServerException
     */
    private void excludeUsedSemGroupPolicy(SemClientGroup group, HashSet<String> groupPolicySet) throws ServerException {
        // Also stops the recursion early once every candidate has been excluded.
        if (group == null || groupPolicySet == null || groupPolicySet.size() <= 0) {
            return;
        }
        
        ObjReference objReference = group.getObjReference();
        if (objReference != null && objReference.getTargetId() != null) {
            groupPolicySet.remove(objReference.getTargetId());
        }

        // Depth-first over the whole tree, so recursion depth equals the depth of the group tree.
        Vector<SemClientGroup> childGroups = group.getSemClientGroup();

        for (SemClientGroup child: childGroups) {
            excludeUsedSemGroupPolicy(child, groupPolicySet);
        }
    }

    /**
     * $check all invalid SemAgentPolicy objects
     * 
     * @param semGroupPolicySet
     * @throws ServerException
     */
    private HashSet<String> checkInvalidSemAgentPolicy(HashSet<String> semGroupPolicySet, GUID domainId,
            GUID transactionID) throws ServerException {
        HashSet<String> semAgentPolicySet = new HashSet<String>();

        if (semGroupPolicySet == null || semGroupPolicySet.size() <= 0) {
            return semAgentPolicySet;
        }


        for (String string : semGroupPolicySet) {
            GUID guid = new GUID(string);
            SemGroupPolicy semGroupPolicy = getSemGroupPolicyObject(guid, domainId, transactionID);
            if (semGroupPolicy == null) {
                // invalid  SemGroupPolicy object
                continue;
            }

            Inheritance inheritance = semGroupPolicy.getInheritance();
            // Policies with no inheritance or in USE_PARENT mode are skipped, so their referenced
            // agent policies are not collected for deletion.
            if (inheritance == null ||
                    inheritance.getMode().intValue() == Inheritance.USE_PARENT.intValue()) {
                // invalid  SemGroupPolicy object for inheritance
                continue;
            }

            // Every reference target of the remaining policies is collected, so duplicates shared
            // between policies collapse in the set.
            for (ObjReference objReference : semGroupPolicy.getObjReference()) {
                semAgentPolicySet.add(objReference.getTargetId());
            }
        }


        return semAgentPolicySet;
    }

    /**
     * $check all invalid SemLocationConfig objects
     * 
     * @param semAgengPolicySet
     * @throws ServerException
     */
    private HashSet<String> checkInvalidSemLocationConfig(HashSet<String> semAgengPolicySet, GUID domainId,
            GUID transactionID) throws ServerException {
        HashSet<String> semLocationConfigSet = new HashSet<String>();

        if (semAgengPolicySet == null || semAgengPolicySet.size() <= 0) {
            return semLocationConfigSet;
        }

        for (String string : semAgengPolicySet) {
            GUID guid = new GUID(string);
            SemAgentPolicy semAgentPolicy = getSemAgentPolicyObject(guid, domainId, transactionID);
            if (semAgentPolicy == null) {
                // invalid  SemAgentPolicy object
                continue;
            }

            // Only location references reached through auto location are collected; policies or
            // locations without them add nothing.
            AutoLocation autoLocation = semAgentPolicy.getAutoLocation();
            if (autoLocation == null) {
                // invalid  SemAgentPolicy object for auto location
                continue;
            }

            LocationArray locationArray = autoLocation.getLocationArray();
            if (locationArray == null) {
                // invalid  SemAgentPolicy object for auto location
                continue;
            }

            for (Location location : locationArray.getLocation()) {
                ObjReference objReference = location.getObjReference();
                if (objReference == null) {
                    // invalid  location object
                    continue;
                }

                semLocationConfigSet.add(objReference.getTargetId());
            }
        }

        return semLocationConfigSet;
    }

    /**
     * True only for metadata with non-empty content; it does not parse the content.
     */
    private boolean containsPossiblyValidMetadata(Metadata metadata) {

        return (metadata != null && metadata.getContent() != null && metadata.getContent().length > 0);
    }

    private Hashtable<String, List<String>> merge(TopLevelObject source, TopLevelObject destination, boolean resolve)
            throws ServerException {
        MetadataAttributes metadataSource = source.getMetadataAttributes();
        MetadataAttributes metadataDest = destination.getMetadataAttributes();

        // Matching checksums mean nothing to merge, so an empty conflict table is returned without
        // loading a merger; a null destination checksum never matches.
        if (metadataSource != null && metadataSource.getChecksum() != null && metadataDest != null
                && metadataSource.getChecksum().equals(metadataDest.getChecksum())) {

            return new Hashtable<String, List<String>>();
        }

        AbstractMerger merger = null;
        String probableMergerClassName = null;
        try {
            // The merger class is looked up by name from the source object's class name; when no
            // such class exists the unique-name resolving merger is used instead.
            probableMergerClassName = "com.ralrora.scm.server.util.merge" +
                    Utility.getClassName(source, false) +
                    "Merger";
            merger = (AbstractMerger) Class.forName(probableMergerClassName).newInstance();
        } catch (IllegalAccessException e) {
            throw new ScmServerError(e);
        } catch (InstantiationException e) {
            throw new ScmServerError(e);
        } catch (ClassNotFoundException ignore) {
            merger = new UniqueNameResolvingMerger();
        }

        try {
            // The resolve flag only reaches mergers derived from UniqueNameResolvingMerger; other
            // mergers ignore it.
            if (merger instanceof UniqueNameResolvingMerger) {
                UniqueNameResolvingMerger resolvingMerger = (UniqueNameResolvingMerger) merger;
                resolvingMerger.setSolveConflict(resolve);
            }
            Hashtable<String, List<String>> table = new Hashtable<String, List<String>>();
            merger.doMerge(source, destination, table);
            return table;
        } catch (ServerException se) {
            throw se;
        } catch (Exception ex) {
            throw new ServerException(ex);
        }
    }

    private void deleteIdentityAttributes(Metadata metadata, GUID transactionID) throws ServerException {
        ConfigObject schema = null;
        Connection conn = null;

        try {
            // Identity attributes are taken from the stored XML content, so the metadata must
            // carry its content, not just its ID.
            schema = (ConfigObject) AbstractSchema.readXML(metadata
                    .getContent());

            Hashtable<String, String[]> identityTable = new Hashtable<String, String[]>();
            IdentityMapper.extractIdentityAttributes(schema, identityTable);

            conn = MetadataManager.getMetadataManager().getConnection(transactionID);
            IdentityMapper.deleteIdentityAttributes(conn, identityTable);
        } catch (Exception ex) {
            throw new ServerException(ex);
        } finally {
            // The connection is closed only when no transaction owns it.
            if (transactionID == null) {
                DatabaseUtilities.closeConnection(conn);
            }
        }
    }

    private void extractAndUpdateIdentityAttributes(ConfigObject schema, GUID transactionID, GUID domainGUID)
    throws ServerException {
        // Identity attributes are saved per domain within the given transaction.
        Hashtable<String, String[]> identityAttributeTable = new Hashtable<String, String[]>();

        try {
            IdentityMapper.extractIdentityAttributes(schema, identityAttributeTable);
            MetadataManager.getMetadataManager().saveIdentityAttributes(transactionID,
                    identityAttributeTable, domainGUID);
        } catch (MetadataException me) {
            // TODO: what's the best choice here
            throw new com.ralrora.scm.server.util.ServerException(me);
        } catch (IllegalAccessException iae) {
            // Reflection access failures surface as ScmServerError rather than ServerException.
            throw new ScmServerError(iae);
        }
    }

    /**
     * Extracts the log settings from the local site's SemSite object and
     * writes them to the database.
     * 
     * @param schema The SemSite object.
     * @param transactionID Transaction Id to access database
     * @throws ServerException 
     */
    private void extractAndUpdateLogSettings(TopLevelObject schema, GUID transactionID) throws ServerException {
        SemLocalSettings localSettings = getSemLocalSettings(transactionID);
        String localSiteID = localSettings.getSiteId();

        // Only the local site's object carries log settings to write; other sites and objects with
        // a null ID are ignored.
        if (schema.getId() != null && schema.getId().equals(localSiteID)) {

            // The cast assumes any object whose ID matches the local site ID is a SemSite.
            Vector<Integer[]> data = LogSettingsWriter.readLogSettings((SemSite) schema);

            try {
                MetadataManager.getMetadataManager().writeLogSettings(transactionID, data);
            } catch (MetadataException me) {
                throw new com.ralrora.scm.server.util.ServerException(me);
            }
        }

    }
}
