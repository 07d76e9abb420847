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
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicy;
import com.ralrora.scm.common.configobject.schema.FwIdsLibrary;
import com.ralrora.scm.common.configobject.schema.FwNetworkHostGroup;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfaceGroup;
import com.ralrora.scm.common.configobject.schema.FwNetworkServiceGroup;
import com.ralrora.scm.common.configobject.schema.HiHostIntegrityPolicy;
import com.ralrora.scm.common.configobject.schema.HiReqTemplateLibrary;
import com.ralrora.scm.common.configobject.schema.IdsPolicy;
import com.ralrora.scm.common.configobject.schema.LuContentPolicy;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuPolicy;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalog;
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
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.common.configobject.schema.SemServerList;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SoApplicationGroup;
import com.ralrora.scm.common.configobject.schema.SoTimeGroup;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentPolicy;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.configobject.schema.SysAdministratorArray;
import com.ralrora.scm.common.configobject.schema.TelemetryDataDictionary;
import com.ralrora.scm.common.handler.DatabaseHandler;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.GUID;

/*
 * Typed wrappers that add and update configuration objects by delegating
 * to the generic top-level add and update operations and casting the result
 * to the matching type.
 */
public class ConfigManager implements DatabaseHandler {

    /**
     * Every add wrapper forwards its object, domain and transaction unchanged and casts whatever
     * the generic add returns. If that result is not of the declared type, the cast throws
     * ClassCastException. That exception is unchecked, so it escapes past the ServerException
     * clause. A null result passes through the cast and reaches the caller as null.
     */
    public FwFirewallPolicy addFwFirewallPolicyObject(FwFirewallPolicy fwFirewallPolicy, GUID domainGUID, GUID transactionID)
        throws ServerException {
        // Argument order is object, domain, transaction. Both GUIDs share one type, so swapping
        // them still compiles and only goes wrong at run time.
        return (FwFirewallPolicy) addTopLevelObject(fwFirewallPolicy, domainGUID, transactionID);
    }

    /**
     * No wrapper here checks for a null object or GUID; whatever is passed reaches the generic add
     * as given.
     */
    public FwIdsLibrary addFwIdsLibraryObject(FwIdsLibrary fwIdsLibrary, GUID domainGUID, GUID transactionID)
        throws ServerException {
        return (FwIdsLibrary) addTopLevelObject(fwIdsLibrary, domainGUID, transactionID);
    }

    public ComputerImage addComputerImageObject(ComputerImage computerImage, GUID domainGUID, GUID transactionID)
        throws ServerException {
        return (ComputerImage) addTopLevelObject(computerImage, domainGUID, transactionID);
    }

    public BufferOverrunAppComPack addBufferOverrunAppComPackObject(BufferOverrunAppComPack bufferOverrunAppComPack,
                                                                    GUID domainGUID, GUID transactionID)
        throws ServerException {
        return (BufferOverrunAppComPack) addTopLevelObject(bufferOverrunAppComPack, domainGUID, transactionID);
    }

    public OpDevice addOpDeviceObject(OpDevice opDevice, GUID domainGUID, GUID transactionID)
        throws ServerException {
        return (OpDevice) addTopLevelObject(opDevice, domainGUID, transactionID);
    }

    public CustomizedQueryPool addCustomizedQueryPoolObject(CustomizedQueryPool customizedQueryPool, GUID domainGUID, GUID transactionID)
        throws ServerException {
        return (CustomizedQueryPool) addTopLevelObject(customizedQueryPool, domainGUID, transactionID);
    }

    public PluginConfig addPluginConfigObject(PluginConfig pluginConfig, GUID domainGUID, GUID transactionID)
        throws ServerException {
        return (PluginConfig) addTopLevelObject(pluginConfig, domainGUID, transactionID);
    }

    public AvPolicy addAvPolicyObject(AvPolicy avPolicy, GUID domainGUID, GUID transactionID)
        throws ServerException {
        return (AvPolicy) addTopLevelObject(avPolicy, domainGUID, transactionID);
    }

    /**
     * This body is the same as addLuPolicyObject, so the two can be swapped for each other only
     * while both bodies stay the same.
     */
    public LuPolicy addLuPolicy(LuPolicy luPolicy, GUID domainGUID, GUID transactionID)
        throws ServerException {
        return (LuPolicy) addTopLevelObject(luPolicy, domainGUID, transactionID);
    }

    /**
     * This class has an add wrapper for LuContentPolicy but no update wrapper.
     */
    public LuContentPolicy addLuContentPolicy(LuContentPolicy luContentPolicy, GUID domainGUID, GUID transactionID)
        throws ServerException {
        return (LuContentPolicy) addTopLevelObject(luContentPolicy, domainGUID, transactionID);
    }

    public LuDownloadedContentArray addLuDownloadedContentArray(LuDownloadedContentArray luDownloadedContentArray, GUID domainGUID, GUID transactionID)
        throws ServerException {
        return (LuDownloadedContentArray) addTopLevelObject(luDownloadedContentArray, domainGUID, transactionID);
    }

    public LuSesmContentCatalog addLuSesmContentCatalog(LuSesmContentCatalog luSesmContentCatalog, GUID domainGUID, GUID transactionID)
        throws ServerException {
        return (LuSesmContentCatalog) addTopLevelObject(luSesmContentCatalog, domainGUID, transactionID);
    }

    /**
     * Same forwarding as the other add wrappers; the line breaks do not change the argument order.
     */
    public AdminDefinedScan addAdminDefinedScanObject(AdminDefinedScan adminDefinedScan,
                                                      GUID domainGUID,
                                                      GUID transactionID)
        throws ServerException {
        return (AdminDefinedScan) addTopLevelObject(adminDefinedScan,
                                                    domainGUID, transactionID);
    }

    public PolicyOverride addPolicyOverrideObject(PolicyOverride policyOverride, GUID domainGUID, GUID transactionID)
        throws ServerException {
        return (PolicyOverride) addTopLevelObject(policyOverride, domainGUID, transactionID);
    }

    /**
     * Same call and cast as addLuPolicy, so both methods give the same result for the same input.
     */
    public LuPolicy addLuPolicyObject(LuPolicy luPolicy, GUID domainGUID, GUID transactionID)
        throws ServerException {
        return (LuPolicy) addTopLevelObject(luPolicy, domainGUID, transactionID);
    }

    /**
     * This class has only an add wrapper for Command, IdsPolicy, both client installation types
     * and DefServerListFlag.
     */
    public Command addCommandObject(Command command, GUID domainGUID, GUID transactionID)
        throws ServerException {
        return (Command) addTopLevelObject(command, domainGUID, transactionID);
    }

    public IdsPolicy addIdsPolicyObject(IdsPolicy idsPolicy, GUID domainGUID,
                                        GUID transactionID) throws ServerException {
        return (IdsPolicy) addTopLevelObject(idsPolicy, domainGUID,
                                             transactionID);
    }

    public ClientInstallationSettings addClientInstallationSettingsObject(ClientInstallationSettings installSetting, GUID domainGUID, GUID transactionID)
        throws ServerException {
        return (ClientInstallationSettings) addTopLevelObject(installSetting, domainGUID, transactionID);
    }

    public ClientInstallationFeatures addClientInstallationFeaturesObject(ClientInstallationFeatures installFeature, GUID domainGUID, GUID transactionID)
        throws ServerException {
        return (ClientInstallationFeatures) addTopLevelObject(installFeature, domainGUID, transactionID);
    }

    public DefServerListFlag addDefServerListFlagObject(DefServerListFlag defServerListFlag, GUID domainGUID, GUID transactionID)
        throws ServerException {
        return (DefServerListFlag) addTopLevelObject(defServerListFlag, domainGUID, transactionID);
    }

    /**
     * The update wrappers take no domain here and always pass null in the domain position. Any
     * domain scoping for this type is left to the generic update.
     */
    public SemConfigRoot updateSemConfigRootObject(SemConfigRoot semConfigRoot, GUID transactionID, String updatePolicy)
        throws ServerException {
        // The update policy string is handed on as given, and none of these wrappers reads or
        // checks it. As with the adds, a result of the wrong type throws ClassCastException, not
        // ServerException.
        return (SemConfigRoot) updateTopLevelObject(semConfigRoot, null, transactionID, updatePolicy);
    }

    /**
     * Like the config root, the administrator array is always updated with a null domain.
     */
    public SysAdministratorArray updateSysAdministratorArray(SysAdministratorArray sysAdminArray, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (SysAdministratorArray) updateTopLevelObject(sysAdminArray, null, transactionID, updatePolicy);
    }

    /**
     * The site is updated with a null domain as well. Domain-scoped objects such as SemDomain take
     * their GUID from the caller instead.
     */
    public SemSite updateSemSiteObject(SemSite semSite, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (SemSite) updateTopLevelObject(semSite, null, transactionID, updatePolicy);
    }

    /**
     * Unlike the root, site and administrator array, this passes the caller's domain GUID through,
     * so the caller must supply the right one.
     */
    public SemDomain updateSemDomainObject(SemDomain semDomain, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        // Order is object, domain, transaction, policy. Because both GUIDs share a type, swapping
        // them compiles without complaint.
        return (SemDomain) updateTopLevelObject(semDomain, domainGUID, transactionID, updatePolicy);
    }

    public AdminContext updateAdminContextObject(AdminContext adminContext, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (AdminContext) updateTopLevelObject(adminContext, domainGUID, transactionID, updatePolicy);
    }

    public SemClientGroupTree updateSemClientGroupTreeObject(SemClientGroupTree clientGroupTree, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (SemClientGroupTree) updateTopLevelObject(clientGroupTree, domainGUID, transactionID, updatePolicy);
    }

    /**
     * The telemetry dictionary is another type that is always updated with a null domain.
     */
    public TelemetryDataDictionary updateTelemetryDataDictionaryObject(TelemetryDataDictionary tddSchema, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (TelemetryDataDictionary) updateTopLevelObject(tddSchema, null, transactionID, updatePolicy);
    }

    public SoftwarePackage updateSoftwarePackageObject(SoftwarePackage softwarePackage, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (SoftwarePackage) updateTopLevelObject(softwarePackage, domainGUID, transactionID, updatePolicy);
    }

    public PhysicalFile updatePhysicalFileObject(PhysicalFile physicalFile, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (PhysicalFile) updateTopLevelObject(physicalFile, domainGUID, transactionID, updatePolicy);
    }

    /**
     * The enforcer policy, switch enforcement policy and RADIUS server group wrappers all fix the
     * domain to null.
     */
    public SeEnforcerPolicy updateSeEnforcerPolicyObject(SeEnforcerPolicy schemaObject, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (SeEnforcerPolicy) updateTopLevelObject(schemaObject, null, transactionID, updatePolicy);
    }

    public SeSwitchEnforcementPolicy updateSeSwitchEnforcementPolicyObject(SeSwitchEnforcementPolicy schemaObject, GUID transactionID, String updatePolicy)
        throws ServerException {
        // This null sits in the domain slot, second of four. Moving it changes which argument is
        // left empty.
        return (SeSwitchEnforcementPolicy) updateTopLevelObject(schemaObject,
            null, transactionID,
            updatePolicy);
    }

    public SeRadiusServerGroup updateSeRadiusServerGroupObject(SeRadiusServerGroup schemaObject, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (SeRadiusServerGroup) updateTopLevelObject(schemaObject, null, transactionID, updatePolicy);
    }

    /**
     * The parameter is named innerPolicy but goes through the same top-level update as every other
     * type.
     */
    public SemGroupPolicy updateSemGroupPolicyObject(SemGroupPolicy innerPolicy, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (SemGroupPolicy) updateTopLevelObject(innerPolicy, domainGUID,
                                                     transactionID,
                                                     updatePolicy);
    }

    public SemAgentPolicy updateSemAgentPolicyObject(SemAgentPolicy innerPolicy, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (SemAgentPolicy) updateTopLevelObject(innerPolicy, domainGUID,
                                                     transactionID,
                                                     updatePolicy);
    }

    /**
     * The location config, server list, deployment policy and group wrappers from here on all pass
     * the caller's domain through.
     */
    public SemLocationConfig updateSemLocationConfigObject(SemLocationConfig semLocationConfig, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (SemLocationConfig) updateTopLevelObject(semLocationConfig,
            domainGUID, transactionID,
            updatePolicy);
    }

    public SemServerList updateSemServerListObject(SemServerList semServerList, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (SemServerList) updateTopLevelObject(semServerList, domainGUID,
                                                    transactionID,
                                                    updatePolicy);
    }

    public SoftwareDeploymentPolicy updateSoftwareDeploymentPolicyObject(SoftwareDeploymentPolicy innerPolicy, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (SoftwareDeploymentPolicy) updateTopLevelObject(innerPolicy,
            domainGUID, transactionID,
            updatePolicy);
    }

    public SoApplicationGroup updateSoApplicationGroupObject(SoApplicationGroup soGroup, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (SoApplicationGroup) updateTopLevelObject(soGroup, domainGUID,
                transactionID,
                updatePolicy);
    }

    public SoTimeGroup updateSoTimeGroupObject(SoTimeGroup soTimeGroup, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (SoTimeGroup) updateTopLevelObject(soTimeGroup, domainGUID,
                                                  transactionID,
                                                  updatePolicy);
    }

    /* firewall service group starts here */
    public FwNetworkServiceGroup updateFwNetworkServiceGroupObject(FwNetworkServiceGroup fwServiceGroup, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        // The firewall service, host and interface group wrappers differ only in the cast type.
        return (FwNetworkServiceGroup) updateTopLevelObject(fwServiceGroup,
            domainGUID, transactionID,
            updatePolicy);
    }

    /* firewall host group begins here */
    public FwNetworkHostGroup updateFwNetworkHostGroupObject(FwNetworkHostGroup fwHostGroup, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (FwNetworkHostGroup) updateTopLevelObject(fwHostGroup, domainGUID,
                transactionID,
                updatePolicy);
    }

    /* firewall interface group starts here */
    public FwNetworkInterfaceGroup updateFwNetworkInterfaceGroupObject(FwNetworkInterfaceGroup fwInterfaceGroup, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (FwNetworkInterfaceGroup) updateTopLevelObject(fwInterfaceGroup,
            domainGUID,
            transactionID,
            updatePolicy);
    }

    //------------------------- HI------------------------------
    public HiHostIntegrityPolicy updateHiHostIntegrityPolicyObject(HiHostIntegrityPolicy hiHostIntegrityPolicy, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        // The host integrity policy is updated with the caller's domain, and the result is cast
        // back.
        return (HiHostIntegrityPolicy) updateTopLevelObject(hiHostIntegrityPolicy,
            domainGUID, transactionID,
            updatePolicy);
    }

    public HiReqTemplateLibrary updateHiReqTemplateLibraryObject(HiReqTemplateLibrary hiReqTemplateLibrary, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (HiReqTemplateLibrary) updateTopLevelObject(hiReqTemplateLibrary,
            domainGUID, transactionID,
            updatePolicy);
    }

    //////////////////////// op app protection starts from here //////////////////////////////
    public OpAppProtTemplateLibrary updateOpAppProtTemplateLibraryObject(OpAppProtTemplateLibrary softwareLibrary, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        // The parameter is named softwareLibrary but is passed on as the template library object.
        return (OpAppProtTemplateLibrary) updateTopLevelObject(softwareLibrary,
            domainGUID, transactionID,
            updatePolicy);
    }

    public OpAppProtTemplate updateOpAppProtTemplateObject(OpAppProtTemplate opAppProtectionTemplateObj, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (OpAppProtTemplate) updateTopLevelObject(opAppProtectionTemplateObj,
            domainGUID, transactionID,
            updatePolicy);
    }

    public OpAppProtectionPolicy updateOpAppProtectionPolicyObject(OpAppProtectionPolicy objOpAppProtectionPolicy, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (OpAppProtectionPolicy) updateTopLevelObject(objOpAppProtectionPolicy,
            domainGUID, transactionID,
            updatePolicy);
    }

    /**
     * FwFirewallPolicy has both an add and an update wrapper. The update takes the extra policy
     * string, which the add does not.
     */
    public FwFirewallPolicy updateFwFirewallPolicyObject(FwFirewallPolicy objFwFirewallPolicy, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (FwFirewallPolicy) updateTopLevelObject(objFwFirewallPolicy,
            domainGUID, transactionID,
            updatePolicy);
    }

    public FwIdsLibrary updateFwIdsLibraryObject(FwIdsLibrary objFwIdsLibrary, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (FwIdsLibrary) updateTopLevelObject(objFwIdsLibrary, domainGUID,
                                                   transactionID,
                                                   updatePolicy);
    }

    public ComputerImage updateComputerImageObject(ComputerImage objComputerImage, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (ComputerImage) updateTopLevelObject(objComputerImage, domainGUID,
                transactionID,
                updatePolicy);
    }

    public BufferOverrunAppComPack updateBufferOverrunAppComPackObject(BufferOverrunAppComPack objBofAppComPack, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (BufferOverrunAppComPack) updateTopLevelObject(objBofAppComPack,
            domainGUID, transactionID,
            updatePolicy);
    }

    public OpDevice updateOpDeviceObject(OpDevice objOpDevice, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (OpDevice) updateTopLevelObject(objOpDevice, domainGUID, transactionID,
                                               updatePolicy);
    }

    public AdminDefinedScan updateAdminDefinedScanObject(AdminDefinedScan adminDefinedScan, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (AdminDefinedScan) updateTopLevelObject(adminDefinedScan, domainGUID,
                transactionID,
                updatePolicy);
    }

    public CustomizedQueryPool updateCustomizedQueryPoolObject(CustomizedQueryPool customizedQueryPool, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (CustomizedQueryPool) updateTopLevelObject(customizedQueryPool,
            domainGUID, transactionID,
            updatePolicy);
    }

    public PluginConfig updatePluginConfigObject(PluginConfig pluginConfig, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (PluginConfig) updateTopLevelObject(pluginConfig, domainGUID,
                                                   transactionID,
                                                   updatePolicy);
    }

    public AvPolicy updateAvPolicyObject(AvPolicy avPolicy, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (AvPolicy) updateTopLevelObject(avPolicy, domainGUID, transactionID,
                                               updatePolicy);
    }

    /**
     * This is the update counterpart of addLuPolicy and addLuPolicyObject, and takes the same
     * domain and transaction.
     */
    public LuPolicy updateLuPolicyObject(LuPolicy luPolicy, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (LuPolicy) updateTopLevelObject(luPolicy, domainGUID, transactionID,
                                               updatePolicy);
    }

    /**
     * The downloaded-content array and content catalog are updated with the caller's domain, and
     * the result is cast back to the array or catalog type.
     */
    public LuDownloadedContentArray updateLuDownloadedContentArray(LuDownloadedContentArray luDownloadedContentArray, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (LuDownloadedContentArray) updateTopLevelObject(luDownloadedContentArray, domainGUID, transactionID,
                updatePolicy);
    }

    public LuSesmContentCatalog updateLuSesmContentCatalog(LuSesmContentCatalog luSesmContentCatalog, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (LuSesmContentCatalog) updateTopLevelObject(luSesmContentCatalog, domainGUID, transactionID,
                updatePolicy);
    }

    /**
     * The policy override update forwards all four arguments in the usual order and returns the
     * cast result.
     */
    public PolicyOverride updatePolicyOverrideObject(PolicyOverride policyOverride, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (PolicyOverride) updateTopLevelObject(policyOverride, domainGUID,
                transactionID,
                updatePolicy);
    }

}
