package com.ralrora.scm.server.configmanager;

import com.ralrora.scm.common.configobject.schema.AdminContext;
import com.ralrora.scm.common.configobject.schema.AdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.BufferOverrunAppComPack;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.ClientInstallationSettings;
import com.ralrora.scm.common.configobject.schema.Command;
import com.ralrora.scm.common.configobject.schema.ComputerImage;
import com.ralrora.scm.common.configobject.schema.CustomizedQueryPool;
import com.ralrora.scm.common.configobject.schema.DefServerListFlag;
import com.ralrora.scm.common.configobject.schema.FwIdsLibrary;
import com.ralrora.scm.common.configobject.schema.FwNetworkHostGroup;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfaceGroup;
import com.ralrora.scm.common.configobject.schema.FwNetworkServiceGroup;
import com.ralrora.scm.common.configobject.schema.HiHostIntegrityPolicy;
import com.ralrora.scm.common.configobject.schema.HiReqTemplateLibrary;
import com.ralrora.scm.common.configobject.schema.IdsPolicy;
import com.ralrora.scm.common.configobject.schema.LinuxAdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.LuContentPolicy;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuPolicy;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalog;
import com.ralrora.scm.common.configobject.schema.MacAdminDefinedScan;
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
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.common.configobject.schema.SemServerList;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SoApplicationGroup;
import com.ralrora.scm.common.configobject.schema.SoTimeGroup;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentPolicy;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.configobject.schema.TelemetryDataDictionary;
import com.ralrora.scm.common.handler.DatabaseHandler;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.GUID;

/**
 * Typed accessor and registration methods that delegate to the shared
 * top-level object lookup and add operations.
 */
public class ConfigManager implements DatabaseHandler {

    /**
     * Every typed getter below follows this pattern. The type name string must equal the class it
     * is cast to, or a returned object of another type makes the cast throw ClassCastException.
     * The two-argument form passes a null transaction ID and the overload with transactionID
     * passes it through. Both pass false and true as the last two arguments. A null result from
     * the lookup casts without error and reaches the caller as null.
     */
    public FwIdsLibrary getFwIdsLibraryObject(GUID guid, GUID domainGUID)
            throws ServerException {
        return (FwIdsLibrary) getTopLevelObject(guid, "FwIdsLibrary",
                domainGUID, null, false, true);
    }

    /**
     * This is the same lookup as above, run under the caller's transactionID.
     */
    public FwIdsLibrary getFwIdsLibraryObject(GUID guid, GUID domainGUID,
            GUID transactionID) throws ServerException {
        return (FwIdsLibrary) getTopLevelObject(guid, "FwIdsLibrary",
                domainGUID, transactionID, false, true);
    }

    public ComputerImage getComputerImageObject(GUID guid, GUID domainGUID)
            throws ServerException {
        return (ComputerImage) getTopLevelObject(guid, "ComputerImage",
                domainGUID, null, false, true);
    }

    public ComputerImage getComputerImageObject(GUID guid, GUID domainGUID,
            GUID transactionID) throws ServerException {
        return (ComputerImage) getTopLevelObject(guid, "ComputerImage",
                domainGUID, transactionID, false, true);
    }

    public BufferOverrunAppComPack getBufferOverrunAppComPackObject(GUID guid,
            GUID domainGUID) throws ServerException {
        return (BufferOverrunAppComPack) getTopLevelObject(guid,
                "BufferOverrunAppComPack", domainGUID, null, false, true);
    }

    public BufferOverrunAppComPack getBufferOverrunAppComPackObject(GUID guid,
            GUID domainGUID, GUID transactionID) throws ServerException {
        return (BufferOverrunAppComPack) getTopLevelObject(guid,
                "BufferOverrunAppComPack", domainGUID, transactionID, false,
                true);
    }

    public OpDevice getOpDeviceObject(GUID guid, GUID domainGUID)
            throws ServerException {
        return (OpDevice) getTopLevelObject(guid, "OpDevice", domainGUID, null,
                false, true);
    }

    public OpDevice getOpDeviceObject(GUID guid, GUID domainGUID,
            GUID transactionID) throws ServerException {
        return (OpDevice) getTopLevelObject(guid, "OpDevice", domainGUID,
                transactionID, false, true);
    }

    public CustomizedQueryPool getCustomizedQueryPoolObject(GUID guid,
            GUID domainGUID) throws ServerException {
        return (CustomizedQueryPool) getTopLevelObject(guid,
                "CustomizedQueryPool", domainGUID, null, false, true);
    }

    public CustomizedQueryPool getCustomizedQueryPoolObject(GUID guid,
            GUID domainGUID, GUID transactionID) throws ServerException {
        return (CustomizedQueryPool) getTopLevelObject(guid,
                "CustomizedQueryPool", domainGUID, transactionID, false, true);
    }

    public PluginConfig getPluginConfigObject(GUID guid, GUID domainGUID)
            throws ServerException {
        return (PluginConfig) getTopLevelObject(guid, "PluginConfig",
                domainGUID, null, false, true);
    }

    public PluginConfig getPluginConfigObject(GUID guid, GUID domainGUID,
            GUID transactionID) throws ServerException {
        return (PluginConfig) getTopLevelObject(guid, "PluginConfig",
                domainGUID, transactionID, false, true);
    }

    /* /////////////////////////////////////////////////////////////
     * AV Management related
     */
    public AvPolicy getAvPolicyObject(GUID guid, GUID domainGUID)
            throws ServerException {
        return (AvPolicy) getTopLevelObject(guid, "AvPolicy", domainGUID, null,
                false, true);
    }

    public AvPolicy getAvPolicyObject(final GUID guid, final GUID domainGUID,
            final GUID transactionID) throws ServerException {
        return (AvPolicy) getTopLevelObject(guid, "AvPolicy", domainGUID,
                transactionID, false, true);
    }

    /**
     * This makes exactly the same lookup as getLuPolicyObject(guid, domainGUID). A change to one
     * should be mirrored in the other so both names keep returning the same result.
     */
    public LuPolicy getLuPolicy(GUID guid, GUID domainGUID)
            throws ServerException {
        return (LuPolicy) getTopLevelObject(guid, "LuPolicy", domainGUID, null, false,
                true);
    }

    /**
     * The local variable only holds the cast result. The behaviour matches the other getters.
     */
    public LuDownloadedContentArray getLuDownloadedContentArray(GUID guid, GUID domainGUID)
            throws ServerException {
        LuDownloadedContentArray arr = (LuDownloadedContentArray)getTopLevelObject(guid,
                "LuDownloadedContentArray",
                domainGUID, null, false, true);
        return( arr );
    }

    /**
     * This is the transactional form of the content array lookup. It uses the same type name
     * string and flags as the two-argument form.
     */
    public LuDownloadedContentArray getLuDownloadedContentArray(GUID guid, GUID domainGUID,
                                                                GUID transactionID) throws ServerException {
        LuDownloadedContentArray luContentArray = (LuDownloadedContentArray) getTopLevelObject(guid, "LuDownloadedContentArray",
                domainGUID, transactionID, false, true);
            return( luContentArray );
    }

    public LuSesmContentCatalog getLuSesmContentCatalog(GUID guid, GUID domainGUID)
            throws ServerException {
        return (LuSesmContentCatalog) getTopLevelObject(guid,
                "LuSesmContentCatalog", domainGUID, null, false, true);
    }

    public LuSesmContentCatalog getLuSesmContentCatalog(GUID guid, GUID domainGUID,
                                                        GUID transactionID) throws ServerException {
        return (LuSesmContentCatalog) getTopLevelObject(guid, "LuSesmContentCatalog",
                domainGUID, transactionID, false, true);
    }

    /**
     * The AdminDefinedScan, MacAdminDefinedScan and LinuxAdminDefinedScan getters differ only in
     * the type name string and cast. Copying one to make another needs both changed together.
     */
    public AdminDefinedScan getAdminDefinedScanObject(final GUID guid,
            final GUID domainGUID) throws ServerException {
        return (AdminDefinedScan) getTopLevelObject(guid, "AdminDefinedScan",
                domainGUID, null, false, true);

    }
    public MacAdminDefinedScan getMacAdminDefinedScanObject(
            final GUID guid, final GUID domainGUID) throws ServerException {
        return (MacAdminDefinedScan) getTopLevelObject(guid, "MacAdminDefinedScan",
                domainGUID, null, false, true);
    }

    public MacAdminDefinedScan getMacAdminDefinedScanObject(final GUID guid,
                                                            final GUID domainGUID, final GUID transactionID)
            throws ServerException {
        return (MacAdminDefinedScan) getTopLevelObject(guid, "MacAdminDefinedScan",
                domainGUID, transactionID, false, true);

    }

    public AdminDefinedScan getAdminDefinedScanObject(final GUID guid,
            final GUID domainGUID, final GUID transactionID)
            throws ServerException {
        return (AdminDefinedScan) getTopLevelObject(guid, "AdminDefinedScan",
                domainGUID, transactionID, false, true);
    }

    public LinuxAdminDefinedScan getLinuxAdminDefinedScanObject(final GUID guid,
                                                            final GUID domainGUID, final GUID transactionID)
            throws ServerException {
        return (LinuxAdminDefinedScan) getTopLevelObject(guid, "LinuxAdminDefinedScan",
                domainGUID, transactionID, false, true);

    }

    public PolicyOverride getPolicyOverrideObject(final GUID guid,final GUID domainGUID)
                throws ServerException {
        return (PolicyOverride) getTopLevelObject(guid, "PolicyOverride", domainGUID,null,false,true);
    }

    public PolicyOverride getPolicyOverrideObject(final GUID guid,final GUID domainGUID,
                                                    final GUID transactionID)throws ServerException {
        return (PolicyOverride) getTopLevelObject(guid,"PolicyOverride", domainGUID, transactionID,false,true);
    }

    /**
     * This duplicates getLuPolicy(guid, domainGUID). Keep the two in step.
     */
    public LuPolicy getLuPolicyObject(final GUID guid, final GUID domainGUID)
            throws ServerException {
        return (LuPolicy) getTopLevelObject(guid, "LuPolicy", domainGUID, null,
                false, true);
    }

    public LuContentPolicy getLuContentPolicy(final GUID guid, final GUID domainGUID)
            throws ServerException {
        return (LuContentPolicy) getTopLevelObject(guid,
                "LuContentPolicy", domainGUID, null, false, true);
    }
    public LuContentPolicy getLuContentPolicy(final GUID guid, final GUID domainGUID, GUID transactionID)
            throws ServerException {
        return (LuContentPolicy) getTopLevelObject(guid,
                "LuContentPolicy", domainGUID, transactionID, false, true);
    }

    /**
     * This is the transactional counterpart of getLuPolicyObject. The type name string must stay
     * "LuPolicy" to match the cast.
     */
    public LuPolicy getLuPolicyObject(final GUID guid, final GUID domainGUID,
            final GUID transactionID) throws ServerException {
        return (LuPolicy) getTopLevelObject(guid, "LuPolicy", domainGUID,
                transactionID, false, true);
    }

    public Command getCommandObject(final GUID guid, final GUID domainGUID)
            throws ServerException {
        return (Command) getTopLevelObject(guid, "Command", domainGUID, null,
                false, true);
    }

    public Command getCommandObject(final GUID guid, final GUID domainGUID,
            final GUID transactionID) throws ServerException {
        return (Command) getTopLevelObject(guid, "Command", domainGUID,
                transactionID, false, true);
    }

    public IdsPolicy getIdsPolicyObject(final GUID guid, final GUID domainGUID)
            throws ServerException {
        return (IdsPolicy) getTopLevelObject(guid, "IdsPolicy", domainGUID,
                null, false, true);
    }

    public IdsPolicy getIdsPolicyObject(final GUID guid,
            final GUID domainGUID, final GUID transactionID)
            throws ServerException {
        return (IdsPolicy) getTopLevelObject(guid, "IdsPolicy", domainGUID,
                transactionID, false, true);
    }

    public ClientInstallationSettings getClientInstallationSettingsObject(
            final GUID guid, final GUID domainGUID) throws ServerException {
        return (ClientInstallationSettings) getTopLevelObject(guid,
                "ClientInstallationSettings", domainGUID, null, false, true);
    }

    public ClientInstallationSettings getClientInstallationSettingsObject(
            final GUID guid, final GUID domainGUID, final GUID transactionID)
            throws ServerException {
        return (ClientInstallationSettings) getTopLevelObject(guid,
                "ClientInstallationSettings", domainGUID, transactionID, false,
                true);
    }

    public ClientInstallationFeatures getClientInstallationFeaturesObject(
            final GUID guid, final GUID domainGUID) throws ServerException {
        return (ClientInstallationFeatures) getTopLevelObject(guid,
                "ClientInstallationFeatures", domainGUID, null, false, true);
    }

    public ClientInstallationFeatures getClientInstallationFeaturesObject(
            final GUID guid, final GUID domainGUID, final GUID transactionID)
            throws ServerException {
        return (ClientInstallationFeatures) getTopLevelObject(guid,
                "ClientInstallationFeatures", domainGUID, transactionID, false,
                true);
    }

    /**
     * includeDeleted is passed straight through as the fifth lookup argument. This is the only
     * accessor in this block that lets the caller set it, and it always runs with a null
     * transaction.
     */
    public DefServerListFlag getDefServerListFlagObject(final GUID guid,
            final GUID domainGUID, final boolean includeDeleted)
            throws ServerException {
        return (DefServerListFlag) getTopLevelObject(guid,
                "DefServerListFlag", domainGUID, null, includeDeleted, true);
    }

    /**
     * This is the same as calling the three-argument form with includeDeleted set to false.
     */
    public DefServerListFlag getDefServerListFlagObject(final GUID guid,
            final GUID domainGUID) throws ServerException {
        return getDefServerListFlagObject(guid, domainGUID, false);
    }

    /**
     * The transactional form fixes the fifth argument to false. A caller that needs deleted
     * entries inside a transaction has no overload here.
     */
    public DefServerListFlag getDefServerListFlagObject(final GUID guid,
            final GUID domainGUID, final GUID transactionID)
            throws ServerException {
        return (DefServerListFlag) getTopLevelObject(guid,
                "DefServerListFlag", domainGUID, transactionID, false, true);
    }

    /**
     * The fixed GUID with a null domain selects one settings object. The transaction overload
     * below repeats the same literal, so both must be edited together or the two calls will read
     * different objects.
     */
    public SemLocalSettings getSemLocalSettings() throws ServerException {
        return (SemLocalSettings) getTopLevelObject(new GUID(
                "5C407C0E0A32080101A5AF9FFD77D613"),
                "SemLocalSettings", null, null, false, true);
    }

    /**
     * This does the same lookup as the no-argument form, but inside the given transaction. Keep
     * the GUID literal identical to the one above.
     */
    public SemLocalSettings getSemLocalSettings(final GUID transactionID)
            throws ServerException {
        return (SemLocalSettings) getTopLevelObject(new GUID(
            "5C407C0E0A32080101A5AF9FFD77D613"),
            "SemLocalSettings", null, transactionID, false, true);
    }

    /**
     * Every adder returns the object handed back by addTopLevelObject, cast to the argument's
     * type. A result of another type throws ClassCastException. This one has no domain parameter
     * and always passes a null domain.
     */
    public SemSite addSemSiteObject(final SemSite site, final GUID transactionID)
            throws ServerException {
        return (SemSite) addTopLevelObject(site, null, transactionID);
    }

    /**
     * Like addSemSiteObject, this takes no domain and always passes null for it.
     */
    public TelemetryDataDictionary addTelemetryDataDictionaryObject(
        final TelemetryDataDictionary dictionary,
        final GUID transactionID) throws ServerException {
        return (TelemetryDataDictionary) addTopLevelObject(dictionary, null, transactionID);
    }

    /**
     * From here, the domain-scoped adders forward the caller's domainGUID and transactionID
     * unchanged.
     */
    public SemDomain addSemDomainObject(final SemDomain domain,
            final GUID domainGUID, final GUID transactionID) throws ServerException {
            return (SemDomain) addTopLevelObject(domain, domainGUID, transactionID);
    }

    public AdminContext addAdminContextObject(final AdminContext adminContext,
        final GUID domainGUID, final GUID transactionID) throws ServerException {
        return (AdminContext) addTopLevelObject(adminContext, domainGUID, transactionID);
    }

    public SemClientGroupTree addSemClientGroupTreeObject(
            final SemClientGroupTree clientGroupTree, final GUID domainGUID,
            final GUID transactionID) throws ServerException {
            return (SemClientGroupTree) addTopLevelObject(clientGroupTree,
                domainGUID, transactionID);
    }

    public SoftwarePackage addSoftwarePackageObject(
            SoftwarePackage softwarePackage, final GUID domainGUID,
            final GUID transactionID) throws ServerException {
            return (SoftwarePackage) addTopLevelObject(softwarePackage,
                domainGUID, transactionID);
    }

    public PhysicalFile addPhysicalFileObject(PhysicalFile physicalFile, final GUID domainGUID,
                                 final GUID transactionID) throws ServerException
    {
        return (PhysicalFile) addTopLevelObject(physicalFile, domainGUID, transactionID);
    }

    /**
     * The three Se* adders take no domain parameter and always pass a null domain.
     */
    public SeEnforcerPolicy addSeEnforcerPolicyObject(final SeEnforcerPolicy obj,
                                          final GUID transactionID) throws ServerException {
        return (SeEnforcerPolicy) addTopLevelObject(obj, null, transactionID);
    }

    public SeSwitchEnforcementPolicy addSeSwitchEnforcementPolicyObject(
            final SeSwitchEnforcementPolicy obj, final GUID transactionID)
    throws ServerException{
        return (SeSwitchEnforcementPolicy) addTopLevelObject(obj, null, transactionID);
    }

    public SeRadiusServerGroup addSeRadiusServerGroupObject(
            final SeRadiusServerGroup obj, final GUID transactionID) throws ServerException {
        return (SeRadiusServerGroup) addTopLevelObject(obj, null, transactionID);
    }

    public SemGroupPolicy addSemGroupPolicyObject(SemGroupPolicy groupPolicy,
            final GUID domainGUID, final GUID transactionID) throws ServerException {
            return (SemGroupPolicy) addTopLevelObject(groupPolicy, domainGUID, transactionID);
    }

    public SemAgentPolicy addSemAgentPolicyObject(SemAgentPolicy agentPolicy,
            final GUID domainGUID, final GUID transactionID) throws ServerException {
            return (SemAgentPolicy) addTopLevelObject(agentPolicy,
                domainGUID, transactionID);
    }

    public SemLocationConfig addSemLocationConfigObject(
            final SemLocationConfig location, final GUID domainGUID,
            final GUID transactionID) throws ServerException {
        return (SemLocationConfig) addTopLevelObject(location, domainGUID,
                transactionID);
    }

    public SemServerList addSemServerListObject(final SemServerList serverList,
            final GUID domainGUID, final GUID transactionID) throws ServerException {
            return (SemServerList) addTopLevelObject(serverList, domainGUID,
                    transactionID);
    }

    public SoftwareDeploymentPolicy addSoftwareDeploymentPolicyObject(
            final SoftwareDeploymentPolicy softwareDeploymentPolicy,
            final GUID domainGUID, final GUID transactionID)
            throws ServerException {
        return (SoftwareDeploymentPolicy) addTopLevelObject(softwareDeploymentPolicy, domainGUID,
                transactionID);
    }

    public SoApplicationGroup addSoApplicationGroupObject(
            final SoApplicationGroup soApplicationGroup,
            final GUID domainGUID, final GUID transactionID)
            throws ServerException {
            return (SoApplicationGroup) addTopLevelObject(soApplicationGroup, domainGUID, transactionID);
    }

    public SoTimeGroup addSoTimeGroupObject(final SoTimeGroup soTimeGroup,
            final GUID domainGUID, final GUID transactionID)
            throws ServerException {
            return (SoTimeGroup) addTopLevelObject(soTimeGroup, domainGUID, transactionID);
    }

    public FwNetworkServiceGroup addFwNetworkServiceGroupObject(
            final FwNetworkServiceGroup fwNetworkServiceGroup,
            final GUID domainGUID, final GUID transactionID)
            throws ServerException {
        return (FwNetworkServiceGroup) addTopLevelObject(
                fwNetworkServiceGroup, domainGUID, transactionID);
    }

    public FwNetworkHostGroup addFwNetworkHostGroupObject(
            final FwNetworkHostGroup fwNetworkHostGroup, final GUID domainGUID,
            final GUID transactionID) throws ServerException {
        return (FwNetworkHostGroup) addTopLevelObject(fwNetworkHostGroup,
            domainGUID, transactionID);
    }

    public FwNetworkInterfaceGroup addFwNetworkInterfaceGroupObject(
            final FwNetworkInterfaceGroup fwNetworkInterfaceGroup,
            final GUID domainGUID, final GUID transactionID)
            throws ServerException {
        return (FwNetworkInterfaceGroup) addTopLevelObject(
                fwNetworkInterfaceGroup, domainGUID, transactionID);
    }

    public HiHostIntegrityPolicy addHiHostIntegrityPolicyObject(
            final HiHostIntegrityPolicy hiHostIntegrityPolicy,
            final GUID domainGUID, final GUID transactionID)
            throws ServerException {
        return (HiHostIntegrityPolicy) addTopLevelObject(hiHostIntegrityPolicy,
                domainGUID, transactionID);
    }

    public HiReqTemplateLibrary addHiReqTemplateLibraryObject(
            final HiReqTemplateLibrary hiReqTemplateLibrary,
            final GUID domainGUID, final GUID transactionID)
            throws ServerException {
        return (HiReqTemplateLibrary) addTopLevelObject(hiReqTemplateLibrary,
                domainGUID, transactionID);
    }

    public OpAppProtTemplateLibrary addOpAppProtTemplateLibraryObject(
            final OpAppProtTemplateLibrary opAppProtTemplateLibrary,
            final GUID domainGUID, final GUID transactionID)
            throws ServerException {
        return (OpAppProtTemplateLibrary) addTopLevelObject(opAppProtTemplateLibrary,
                domainGUID, transactionID);
    }

    public OpAppProtTemplate addOpAppProtTemplateObject(
            final OpAppProtTemplate opAppProtTemplate, final GUID domainGUID,
            final GUID transactionID) throws ServerException {
        return (OpAppProtTemplate) addTopLevelObject(opAppProtTemplate,
                domainGUID, transactionID);
    }

    public OpAppProtectionPolicy addOpAppProtectionPolicyObject(
            final OpAppProtectionPolicy opAppProtectionPolicy,
            final GUID domainGUID, final GUID transactionID)
            throws ServerException {
        return (OpAppProtectionPolicy) addTopLevelObject(opAppProtectionPolicy,
                domainGUID, transactionID);
    }


}
