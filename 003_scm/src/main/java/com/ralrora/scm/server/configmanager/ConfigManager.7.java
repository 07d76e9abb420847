package com.ralrora.scm.server.configmanager;
import com.ralrora.scm.common.configobject.schema.AdminContext;
import com.ralrora.scm.common.configobject.schema.AdministratorState;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.BufferOverrunAppComPack;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.ClientInstallationSettings;
import com.ralrora.scm.common.configobject.schema.Command;
import com.ralrora.scm.common.configobject.schema.ComputerImage;
import com.ralrora.scm.common.configobject.schema.CustomizedQueryPool;
import com.ralrora.scm.common.configobject.schema.DatabaseState;
import com.ralrora.scm.common.configobject.schema.DefServerListFlag;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicy;
import com.ralrora.scm.common.configobject.schema.FwIdsLibrary;
import com.ralrora.scm.common.configobject.schema.FwNetworkHostGroup;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfaceGroup;
import com.ralrora.scm.common.configobject.schema.FwNetworkServiceGroup;
import com.ralrora.scm.common.configobject.schema.HiHostIntegrityPolicy;
import com.ralrora.scm.common.configobject.schema.HiReqTemplateLibrary;
import com.ralrora.scm.common.configobject.schema.IdsPolicy;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuPolicy;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.OpAppProtTemplate;
import com.ralrora.scm.common.configobject.schema.OpAppProtTemplateLibrary;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionPolicy;
import com.ralrora.scm.common.configobject.schema.OpDevice;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.PluginConfig;
import com.ralrora.scm.common.configobject.schema.PolicyOverride;
import com.ralrora.scm.common.configobject.schema.SeEnforcerPolicy;
import com.ralrora.scm.common.configobject.schema.SeRadiusServerGroup;
import com.ralrora.scm.common.configobject.schema.SeSwitchEnforcementPolicy;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainState;
import com.ralrora.scm.common.configobject.schema.SemEnforcerState;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.common.configobject.schema.SemServerList;
import com.ralrora.scm.common.configobject.schema.SemServerState;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
import com.ralrora.scm.common.configobject.schema.SemSiteState;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.configobject.schema.SoApplicationGroup;
import com.ralrora.scm.common.configobject.schema.SoTimeGroup;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentPolicy;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.configobject.schema.TelemetryDataDictionary;
import com.ralrora.scm.common.handler.DatabaseHandler;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import java.text.MessageFormat;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Typed entry points over the generic top-level and state object operations. Each method passes
 * its arguments through unchanged. Where a result is returned, the generic call must hand back an
 * object of the declared class, or the cast throws ClassCastException.
 */
public class ConfigManager implements DatabaseHandler {

    //////////////////////////////////////////////////////////////////////////
    //  COMMAND (Command)
    //////////////////////////////////////////////////////////////////////////
    public Command updateCommandObject(Command command, GUID domainId, GUID transactionID, String policy) throws ServerException {
        // The cast depends on updateTopLevelObject returning an object of the same class it was
        // given. The other update wrappers below rely on the same thing.
        return ((Command)updateTopLevelObject(command, domainId, transactionID, policy));
    }

    //////////////////////////////////////////////////////////////////////////
    //  IDS DETECTION POLICY (IdsPolicy)
    //////////////////////////////////////////////////////////////////////////
    public IdsPolicy updateIdsPolicyObject(IdsPolicy idsPolicyObjOrg, GUID domainId, GUID transactionID, String policy) throws ServerException {
        return ((IdsPolicy)updateTopLevelObject(idsPolicyObjOrg, domainId, transactionID, policy));
    }

    //////////////////////////////////////////////////////////////////////////
    //  CLIENT INSTALLATION SETTINGS (ClientInstallationSettings)
    //////////////////////////////////////////////////////////////////////////
    public ClientInstallationSettings updateClientInstallationSettingsObject(ClientInstallationSettings installSetting, GUID domainId, GUID transactionID, String policy) throws ServerException {
        return ((ClientInstallationSettings)updateTopLevelObject(installSetting, domainId, transactionID, policy));
    }

    //////////////////////////////////////////////////////////////////////////
    //  CLIENT INSTALLATION FEATURES (ClientInstallationFeatures)
    //////////////////////////////////////////////////////////////////////////
    public ClientInstallationFeatures updateClientInstallationFeaturesObject(ClientInstallationFeatures installFeatureSet, GUID domainId, GUID transactionID, String policy) throws ServerException {
        return ((ClientInstallationFeatures)updateTopLevelObject(installFeatureSet, domainId, transactionID, policy));
    }

    //////////////////////////////////////////////////////////////////////////
    //  DEFAULT SERVER LIST FLAG (DefServerListFlag)
    //////////////////////////////////////////////////////////////////////////
    public DefServerListFlag updateDefServerListFlagObject(DefServerListFlag flag, GUID domainId, GUID transactionID, String policy) throws ServerException {
        return ((DefServerListFlag)updateTopLevelObject(flag, domainId, transactionID, policy));
    }

    //////////////////////////////////////////////////////////////////////////
    //  SITE (SemSite)
    //////////////////////////////////////////////////////////////////////////
    public void deleteSemSiteObject(SemSite site, GUID transactionID) throws ServerException {
        // Sites are deleted without a domain id. Null is always passed as the domain, unlike the
        // domain-scoped deletes further down.
        deleteTopLevelObject(site, null, transactionID);
    }

    //////////////////////////////////////////////////////////////////////////
    //  TELEMETRY DATA DICTIONARY (TelemetryDataDictionary)
    //////////////////////////////////////////////////////////////////////////
    public void deleteTelemetryDataDictionaryObject(TelemetryDataDictionary dict, GUID transactionID) throws ServerException {
        // Like the site delete, this always passes a null domain.
        deleteTopLevelObject(dict, null, transactionID);
    }

    //////////////////////////////////////////////////////////////////////////
    //  DOMAIN (SemDomain)
    //////////////////////////////////////////////////////////////////////////
    public void deleteSemDomainObject(SemDomain domain, GUID domainId, GUID transactionID) throws ServerException {
        // A domain is deleted with a separate domainId argument, and both are passed through as
        // given.
        deleteTopLevelObject(domain, domainId, transactionID);
    }

    //////////////////////////////////////////////////////////////////////////
    //  ADMIN CONTEXT (AdminContext)
    //////////////////////////////////////////////////////////////////////////
    public void deleteAdminContextObject(AdminContext adminContext, GUID domainId, GUID transactionID) throws ServerException {
        deleteTopLevelObject(adminContext, domainId, transactionID);
    }

    //////////////////////////////////////////////////////////////////////////
    //  CLIENT GROUP TREE (SemClientGroupTree)
    //////////////////////////////////////////////////////////////////////////
    public void deleteSemClientGroupTreeObject(SemClientGroupTree clientGroupTree, GUID domainId, GUID transactionID) throws ServerException {
        deleteTopLevelObject(clientGroupTree, domainId, transactionID);
    }

    //////////////////////////////////////////////////////////////////////////
    //  Environment/Software Change objects
    //////////////////////////////////////////////////////////////////////////
    public void deleteSoftwarePackageObject(SoftwarePackage softwarePackage, GUID domainId, GUID transactionID) throws  ServerException {
        deleteTopLevelObject(softwarePackage, domainId, transactionID);
    }
    public void deletePhysicalFileObject(PhysicalFile physicalFile, GUID domainId, GUID transactionID) throws  ServerException {
        deleteTopLevelObject(physicalFile, domainId, transactionID);
    }

    //////////////////////////////////////////////////////////////////////////
    //  SeEnforcerPolicy
    //////////////////////////////////////////////////////////////////////////
    public void deleteSeEnforcerPolicyObject(SeEnforcerPolicy obj, GUID transactionId)
            throws ServerException {
        // The enforcer-related deletes here and in the next two methods take no domain id and
        // always pass null.
        deleteTopLevelObject(obj, null, transactionId);
    }

    //////////////////////////////////////////////////////////////////////////
    //  SeSwitchEnforcementPolicy
    //////////////////////////////////////////////////////////////////////////
    public void deleteSeSwitchEnforcementPolicyObject(SeSwitchEnforcementPolicy obj, GUID transactionId)
            throws ServerException {
        deleteTopLevelObject(obj, null, transactionId);
    }

    //////////////////////////////////////////////////////////////////////////
    //  SeRadiusServerGroup
    //////////////////////////////////////////////////////////////////////////
    public void deleteSeRadiusServerGroupObject(SeRadiusServerGroup obj, GUID transactionId)
            throws ServerException {
        deleteTopLevelObject(obj, null, transactionId);
    }



    ///////////////////////////////////////////////////////////////////////////
    //  Group policy
    ///////////////////////////////////////////////////////////////////////////
    public void deleteSemGroupPolicyObject(SemGroupPolicy groupPolicy, GUID domainId, GUID transactionID) throws  ServerException {
        deleteTopLevelObject(groupPolicy, domainId, transactionID);
    }

    ///////////////////////////////////////////////////////////////////////////
    //  Agent policy
    ///////////////////////////////////////////////////////////////////////////
    public void deleteSemAgentPolicyObject(SemAgentPolicy agentPolicy, GUID domainId, GUID transactionID) throws  ServerException {
        deleteTopLevelObject(agentPolicy, domainId, transactionID);
    }

    /**
     * Delete a SemLocationConfig object from the database
     */
    public void deleteSemLocationConfigObject(SemLocationConfig location, GUID domainId, GUID transactionID) throws ServerException {
        deleteTopLevelObject(location, domainId, transactionID);
    }

    /**
     * Delete a SemServerList object from the database
     */
    public void deleteSemServerListObject(SemServerList serverList, GUID domainId, GUID transactionID) throws ServerException {
        deleteTopLevelObject(serverList, domainId, transactionID);
    }

    //////////////////////////////////////////////////////////////////////////
    //  SoftwareDeployment Policy
    //////////////////////////////////////////////////////////////////////////
    public void deleteSoftwareDeploymentPolicyObject(SoftwareDeploymentPolicy softwarePolicy, GUID domainId, GUID transactionID) throws  ServerException {
        deleteTopLevelObject(softwarePolicy, domainId, transactionID);
    }

    //////////////////////////////////////////////////////////////////////////
    //  SoApplicationGroup
    //////////////////////////////////////////////////////////////////////////
    public void deleteSoApplicationGroupObject(SoApplicationGroup soApplicationGroup, GUID domainId, GUID transactionID) throws  ServerException {
        deleteTopLevelObject(soApplicationGroup, domainId, transactionID);
    }

    //////////////////////////////////////////////////////////////////////////
    //  TimeGroup
    //////////////////////////////////////////////////////////////////////////
    public void deleteSoTimeGroupObject(SoTimeGroup soTimeGroup, GUID domainId, GUID transactionID) throws  ServerException {
        deleteTopLevelObject(soTimeGroup, domainId, transactionID);
    }

    //////////////////////////////////////////////////////////////////////////
    //  FwNetworkServiceGroup
    //////////////////////////////////////////////////////////////////////////
    public void deleteFwNetworkServiceGroupObject(FwNetworkServiceGroup fwNetworkServiceGroup, GUID domainId, GUID transactionID) throws ServerException {
        deleteTopLevelObject(fwNetworkServiceGroup, domainId, transactionID);
    }

    //////////////////////////////////////////////////////////////////////////
    //  FwNetworkHostGroup
    //////////////////////////////////////////////////////////////////////////
    public void deleteFwNetworkHostGroupObject(FwNetworkHostGroup fwNetworkHostGroup, GUID domainId, GUID transactionID) throws ServerException {
        deleteTopLevelObject(fwNetworkHostGroup, domainId, transactionID);
    }

    //////////////////////////////////////////////////////////////////////////
    //  FwNetworkInterfaceGroup
    //////////////////////////////////////////////////////////////////////////
    public void deleteFwNetworkInterfaceGroupObject(FwNetworkInterfaceGroup fwNetworkInterfaceGroup, GUID domainId, GUID transactionID) throws ServerException {
        deleteTopLevelObject(fwNetworkInterfaceGroup, domainId, transactionID);
    }

    //////////////////////////////////////////////////////////////////////////
    //  Host Integrity Policy
    //////////////////////////////////////////////////////////////////////////
    public void deleteHiHostIntegrityPolicyObject(HiHostIntegrityPolicy hiHostIntegrityPolicy, GUID domainId, GUID transactionID) throws ServerException {
        deleteTopLevelObject(hiHostIntegrityPolicy, domainId, transactionID);
    }

    //////////////////////////////////////////////////////////////////////////
    //  Host Integrity Requests Template Library
    //////////////////////////////////////////////////////////////////////////
    public void deleteHiReqTemplateLibraryObject(HiReqTemplateLibrary obj, GUID domainId, GUID transactionID) throws ServerException {
        deleteTopLevelObject(obj, domainId, transactionID);
    }

    //////////////////////////////////////////////////////////////////////////
    //  Operational: Application Protection: Template Library
    //////////////////////////////////////////////////////////////////////////
    public void deleteOpAppProtTemplateLibraryObject(OpAppProtTemplateLibrary opAppProtTemplateLibrary, GUID domainId, GUID transactionID) throws ServerException {
        deleteTopLevelObject(opAppProtTemplateLibrary, domainId, transactionID);
    }
    public void deleteOpAppProtTemplateObject(OpAppProtTemplate opAppProtTemplate, GUID domainId, GUID transactionID) throws ServerException {
        deleteTopLevelObject(opAppProtTemplate, domainId, transactionID);
    }

    //////////////////////////////////////////////////////////////////////////
    //  Operational: Application Protection: Policy
    //////////////////////////////////////////////////////////////////////////
    public void deleteOpAppProtectionPolicyObject(OpAppProtectionPolicy opAppProtectionPolicy, GUID domainId, GUID transactionID) throws ServerException {
        deleteTopLevelObject(opAppProtectionPolicy, domainId, transactionID);
    }

    //////////////////////////////////////////////////////////////////////////
    //  Firewall Policy
    //////////////////////////////////////////////////////////////////////////
    public void deleteFwFirewallPolicyObject(FwFirewallPolicy fwFirewallPolicy, GUID domainId, GUID transactionID) throws ServerException {
        deleteTopLevelObject(fwFirewallPolicy, domainId, transactionID);
    }

    public void deleteFwIdsLibraryObject(FwIdsLibrary fwIdsLibrary, GUID domainId, GUID transactionID) throws ServerException {
        deleteTopLevelObject(fwIdsLibrary, domainId, transactionID);
    }

    public void deleteComputerImageObject(ComputerImage obj, GUID domainId, GUID transactionID) throws ServerException {
        deleteTopLevelObject(obj, domainId, transactionID);
    }



    ///////////////////////////////////////////////////////////////////////////
    //  Buffer Overrun Application Compatibility Pack
    ///////////////////////////////////////////////////////////////////////////
    public void deleteBufferOverrunAppComPackObject(BufferOverrunAppComPack obj, GUID domainId, GUID transactionID) throws ServerException {
        deleteTopLevelObject(obj, domainId, transactionID);
    }


    ///////////////////////////////////////////////////////////////////////////
    //  OpDevice
    ///////////////////////////////////////////////////////////////////////////
    public void deleteOpDeviceObject(OpDevice obj, GUID domainId, GUID transactionID) throws ServerException {
        deleteTopLevelObject(obj, domainId, transactionID);
    }

    //////////////////////////////////////////////////////////////////////////
    //  CustomizedQueryPool
    //////////////////////////////////////////////////////////////////////////
    public void deleteCustomizedQueryPoolObject(CustomizedQueryPool obj, GUID domainId, GUID transactionID) throws ServerException {
        deleteTopLevelObject(obj, domainId, transactionID);
    }

    ///////////////////////////////////////////////////////////////////////////
    //  AntiVirus
    ///////////////////////////////////////////////////////////////////////////
    public void deleteAvPolicyObject(AvPolicy obj, GUID domainId, GUID transactionID) throws ServerException {
        deleteTopLevelObject(obj, domainId, transactionID);
    }

    public void deletePolicyOverrideObject(PolicyOverride obj, GUID domainId, GUID transactionID) throws ServerException {
        deleteTopLevelObject(obj, domainId, transactionID);
    }

    //////////////////////////////////////////////////////////////////////////
    //  LuPolicy
    //////////////////////////////////////////////////////////////////////////
    public void deleteLuPolicyObject(LuPolicy obj, GUID domainId, GUID transactionID) throws ServerException {
        deleteTopLevelObject(obj, domainId, transactionID);
    }

    //////////////////////////////////////////////////////////////////////////
    //  LuDownloadedContentArray
    //////////////////////////////////////////////////////////////////////////
    public void deleteLuDownloadedContentArray(LuDownloadedContentArray obj, GUID domainId, GUID transactionID) throws ServerException {
        deleteTopLevelObject(obj, domainId, transactionID);
    }

    //////////////////////////////////////////////////////////////////////////
    //  Command
    //////////////////////////////////////////////////////////////////////////
    public void deleteCommandObject(Command obj, GUID domainId, GUID transactionID) throws ServerException {
        deleteTopLevelObject(obj, domainId, transactionID);
    }

    //////////////////////////////////////////////////////////////////////////
    //  PluginConfig
    //////////////////////////////////////////////////////////////////////////
    public void deletePluginConfigObject(PluginConfig obj, GUID domainId, GUID transactionID) throws ServerException {
        deleteTopLevelObject(obj, domainId, transactionID);
    }

    //////////////////////////////////////////////////////////////////////////
    //  IdsPolicy
    //////////////////////////////////////////////////////////////////////////
    public void deleteIdsPolicyObject(IdsPolicy obj, GUID domainId, GUID transactionID) throws ServerException {
        deleteTopLevelObject(obj, domainId, transactionID);
    }

    //////////////////////////////////////////////////////////////////////////
    //  ClientInstallationSettings
    //////////////////////////////////////////////////////////////////////////
    public void deleteClientInstallationSettingsObject(ClientInstallationSettings obj, GUID domainId, GUID transactionID) throws ServerException {
        deleteTopLevelObject(obj, domainId, transactionID);
    }

    //////////////////////////////////////////////////////////////////////////
    //  ClientInstallationFeatures
    //////////////////////////////////////////////////////////////////////////
    public void deleteClientInstallationFeaturesObject(ClientInstallationFeatures obj, GUID domainId, GUID transactionID) throws ServerException {
        deleteTopLevelObject(obj, domainId, transactionID);
    }

    ///////////////////////////////////////////////////////////////////////////
    //  State objects
    ///////////////////////////////////////////////////////////////////////////

    public SemSiteState getSemSiteStateObject(GUID parentId)  throws ServerException{
        // The type name string must name the same class as the cast. A mismatch surfaces as a
        // ClassCastException here, not inside the lookup. This overload always passes a null
        // transaction id.
        return (SemSiteState)getStateObject(parentId, "SemSiteState", null);
    }

    public SemSiteState getSemSiteStateObject(GUID parentId, GUID transactionID)  throws ServerException{
        // This is the transaction-aware variant. Each state type below has the same pair: one
        // passing null, one passing the caller's transaction id.
        return (SemSiteState)getStateObject(parentId, "SemSiteState", transactionID);
    }

    public SemServerState getSemServerStateObject(GUID parentId)  throws ServerException{
        return (SemServerState)getStateObject(parentId, "SemServerState", null);
    }

    public SemServerState getSemServerStateObject(GUID parentId, GUID transactionID)  throws ServerException{
        return (SemServerState)getStateObject(parentId, "SemServerState", transactionID);
    }

    public DatabaseState getDatabaseStateObject(GUID parentId)  throws ServerException{
        return (DatabaseState)getStateObject(parentId, "DatabaseState", null);
    }

    public DatabaseState getDatabaseStateObject(GUID parentId, GUID transactionID)  throws ServerException{
        return (DatabaseState)getStateObject(parentId, "DatabaseState", transactionID);
    }

    public SemEnforcerState getSemEnforcerStateObject(GUID parentId)  throws ServerException{
        return (SemEnforcerState)getStateObject(parentId, "SemEnforcerState", null);
    }

    public SemEnforcerState getSemEnforcerStateObject(GUID parentId, GUID transactionID)  throws ServerException{
        return (SemEnforcerState)getStateObject(parentId, "SemEnforcerState", transactionID);
    }

    public SemDomainState getSemDomainStateObject(GUID parentId)  throws ServerException{
        return (SemDomainState)getStateObject(parentId, "SemDomainState", null);
    }

    public SemDomainState getSemDomainStateObject(GUID parentId, GUID transactionID)  throws ServerException{
        return (SemDomainState)getStateObject(parentId, "SemDomainState", transactionID);
    }

    public AdministratorState getAdministratorStateObject(GUID parentId)  throws ServerException{
        return (AdministratorState)getStateObject(parentId, "AdministratorState", null);
    }

    public AdministratorState getAdministratorStateObject(GUID parentId, GUID transactionID)  throws ServerException{
        return (AdministratorState)getStateObject(parentId, "AdministratorState", transactionID);
    }

    /**
     * Returns the default server list for the provided site. If the site doesn't exist, returns an empty
     * list.
     *
     * @return an instance object of SemServerList with the default server list for the provided site.
     */
    public SemServerList getDefServerListObject(GUID siteId) throws ServerException {
        // The name pattern and the description both come from the configmanager resource bundle.
        // The name is used as a MessageFormat pattern, and {0} is filled with the site name by the
        // three-argument overload.
        return getDefServerListObject(siteId,
            MessageResources.getInstance().getString(
                "com.ralrora.scm.server.configmanager.configmanager",
                "ConfigManager.listnameDefPolicyManagerList"),
            MessageResources.getInstance().getString(
                "com.ralrora.scm.server.configmanager.configmanager",
                "ConfigManager.descriptionPolicyList")
        );
    }

    /**
     * Returns the default server list for the provided site. If the site doesn't exist, returns an empty
     * list except for the server list name and description.
     *
     * @param siteId the GUID of the SemSite object
     * @param name the name of the server list
     * @param desc the description of the server list
     * @return an instance object of SemServerList with the default server list for the provided site; or
     * an empty list if the site doesn't exist.
     */
    public SemServerList getDefServerListObject(GUID siteId, String name, String desc) throws ServerException {

        // the default server list that will be returned
        SemServerList list = new SemServerList();

        // build the object id from the site id
        list.setId(siteId.getStringRepresentation());
        // The id and description are set before the site lookup, so they are present whether or
        // not the site exists. siteId must be non-null, because its string form becomes the list
        // id.
        list.setOptDescription(desc);

        // fetch a SemSite object from the database so as to get the server array
        SemSite site = (SemSite)getTopLevelObject(siteId, "SemSite", null, null, false, false);

        // When the site is missing, the caller's name pattern is not used. The name comes from a
        // fixed resource string instead, and no servers are added.
        if (site == null) {
            // the site may not exist, so an empty list is returned
            list.setName(MessageResources.getInstance().getString(
                "com.ralrora.scm.server.configmanager.configmanager",
                "ConfigManager.DefPolicyManagerListNameForNoSite"));
            // Only a warning is logged here and nothing is thrown, so callers always get a list
            // back even for an unknown site.
            ServerLogger.log(Level.WARNING, "Site (ID: "+ siteId.getStringRepresentation()
                +" does not exist. Defaulting to an empty Default Server List");
        }
        else {

            // format the name of the site with the given string
            Object[] args = {site.getName()};
            // The name argument is a MessageFormat pattern, and the site name is argument {0}. For
            // example, with pattern "Servers of {0}" and site name "East", the list name becomes
            // "Servers of East". Single quotes in the pattern are MessageFormat quote characters
            // and only appear literally when doubled.
            String pattern = name;
            name = MessageFormat.format(pattern, args);

            // use the formatted name as the server list name
            list.setName(name);

            // get the server array in the site object
            ServerArray servers = site.getServerArray();
            // The local site's servers are added in their own call, before any servers from other
            // sites.
            addServersToServerList(list, servers);

            // get the site object for each remote site except the site on which the server list is
            // created so as to retrieve all their servers
            SemSiteArray sites = getSemConfigRootObject().getSemSiteArray();
            // This reads every site referenced from the config root, including the local one. The
            // local site is filtered out inside the loop.
            Vector<ObjReference> remoteSiteGuids = sites.getObjReference();

            // With zero or one site reference, no other sites are visited. The list then holds
            // only the local site's servers.
            if (remoteSiteGuids.size() > 1) {
                ServerArray allServers = new ServerArray();
                for (ObjReference ref : remoteSiteGuids) {
                    String remoteSiteId = ref.getTargetId();
                    // The local site is skipped by comparing each reference's target id with
                    // siteId.toString(). A reference that matches is neither fetched nor merged.
                    if (!remoteSiteId.equals(siteId.toString())) {
                        SemSite remoteSite = getSemSiteObject(new GUID(remoteSiteId));
                        // ignore suspended sites
                        Boolean suspended = remoteSite.getOptSuspended();
                        // A null suspended flag counts as not suspended. Only an explicit TRUE
                        // causes a site's servers to be left out.
                        if ((suspended != null) && (suspended.booleanValue())) {
                            continue;
                        }
                        ServerArray servers2 = remoteSite.getServerArray();
                        // Servers from every remaining site are copied into one array, so they are
                        // added to the list in a single call after the loop.
                        for (int i=0; i<servers2.getSemServerCount(); i++) {
                            allServers.addSemServer(servers2.getSemServer(i));
                        }
                    }
                }
                // This runs once, after all other sites are gathered. If every other site is
                // suspended, an empty array is passed.
                addServersToServerList(list, allServers);
            }
        }
        // The returned list is never null. For a missing site it carries the id, the description
        // and the fallback name, with no servers.
        return list;
    }


    public SemSiteState addSemSiteStateObject(GUID ownerId, SemSiteState semSiteStateObj, GUID transactionID)  throws ServerException{
        // The state add and update wrappers below pass the owner id, object and transaction id
        // through unchanged. Each cast expects the generic call to return the same state class it
        // was given.
        return (SemSiteState) addStateObject(ownerId, semSiteStateObj, transactionID);
    }

    public SemServerState addSemServerStateObject(GUID ownerId, SemServerState semServerStateObj, GUID transactionID)  throws ServerException{
        return (SemServerState) addStateObject(ownerId, semServerStateObj, transactionID);
    }

    public DatabaseState addDatabaseStateObject(GUID ownerId, DatabaseState databaseStateObj, GUID transactionID)  throws ServerException{
        return (DatabaseState)addStateObject(ownerId, databaseStateObj, transactionID);
    }

    public SemEnforcerState addSemEnforcerStateObject(GUID ownerId, SemEnforcerState semEnforcerStateObj, GUID transactionID)  throws ServerException{
        return (SemEnforcerState)addStateObject(ownerId, semEnforcerStateObj, transactionID);
    }

    public SemDomainState addSemDomainStateObject(GUID ownerId, SemDomainState semDomainStateObj, GUID transactionID)  throws ServerException{
        return (SemDomainState)addStateObject(ownerId, semDomainStateObj, transactionID);
    }


    public AdministratorState addAdministratorStateObject(GUID ownerId, AdministratorState administratorStateObj, GUID transactionID)  throws ServerException{
        return (AdministratorState)addStateObject(ownerId, administratorStateObj, transactionID);
    }

    /**
     * Updates mirror the adds above: same owner id and transaction handling, and the same
     * requirement on the returned class.
     */
    public SemSiteState updateSemSiteStateObject(GUID ownerId, SemSiteState semSiteStateObj, GUID transactionID)  throws ServerException{
        return (SemSiteState)updateStateObject(ownerId, semSiteStateObj, transactionID);
    }

    public SemServerState updateSemServerStateObject(GUID ownerId, SemServerState semServerStateObj, GUID transactionID)  throws ServerException{
        return (SemServerState)updateStateObject(ownerId, semServerStateObj, transactionID);
    }

    public DatabaseState updateDatabaseStateObject(GUID ownerId, DatabaseState databaseStateObj, GUID transactionID)  throws ServerException{
        return (DatabaseState)updateStateObject(ownerId, databaseStateObj, transactionID);
    }

    public SemEnforcerState updateSemEnforcerStateObject(GUID ownerId, SemEnforcerState semEnforcerStateObj, GUID transactionID)  throws ServerException{
        return (SemEnforcerState)updateStateObject(ownerId, semEnforcerStateObj, transactionID);
    }

}
