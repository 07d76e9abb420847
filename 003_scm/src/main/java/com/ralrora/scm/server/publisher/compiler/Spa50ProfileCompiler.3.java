package com.ralrora.scm.server.publisher.compiler;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.Util;
import com.ralrora.scm.common.configobject.agent.GEHPolicy;
import com.ralrora.scm.common.configobject.agent.GlobalGroups;
import com.ralrora.scm.common.configobject.agent.GroupInfo;
import com.ralrora.scm.common.configobject.agent.HostGroup;
import com.ralrora.scm.common.configobject.agent.HostGroupZone;
import com.ralrora.scm.common.configobject.agent.Link;
import com.ralrora.scm.common.configobject.agent.MacSymcIPSSettingGroupLink;
import com.ralrora.scm.common.configobject.agent.Profile;
import com.ralrora.scm.common.configobject.agent.SerialNumber;
import com.ralrora.scm.common.configobject.agent.SymcIPSSettingGroupLink;
import com.ralrora.scm.common.configobject.agent.UserInformationCollector;
import com.ralrora.scm.common.configobject.agent.UserInformationItem;
import com.ralrora.scm.common.configobject.agent.Version;
import com.ralrora.scm.common.configobject.rpc.ProfileDepends;
import com.ralrora.scm.common.configobject.schema.AdditionalUserInfoCollector;
import com.ralrora.scm.common.configobject.schema.AdditionalUserInfoFieldMap;
import com.ralrora.scm.common.configobject.schema.AdditionalUserInfoSnooze;
import com.ralrora.scm.common.configobject.schema.AppliedPolicyArray;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.EnforcerClient;
import com.ralrora.scm.common.configobject.schema.ExternalCommunication;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PolicyOverride;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.common.configobject.schema.TamperProtectionPolicy;
import com.ralrora.scm.common.configobject.schema.UserInterface;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.publisher.compiler.logicaobject.AvPolicyCompiler;
import com.ralrora.scm.server.publisher.compiler.logicaobject.HppPolicyCompiler;
import com.ralrora.scm.server.publisher.compiler.logicaobject.PolicyOverrideCompiler;
import com.ralrora.scm.server.publisher.compiler.logicaobject.TamperProtectionPolicyCompiler;
import com.ralrora.scm.server.util.IdentityHelper;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;
import java.io.IOException;
import java.util.StringTokenizer;

public class Spa50ProfileCompiler
{
    final ConfigManager manager = ConfigManager.getReadonlyConfigManager();
    
    private SemAgentPolicy mySemAgentPolicy = null;
    /**
     * -1 means no object has been seen yet. updateCurrentT only ever raises this value, so it ends
     * as the newest timestamp among the objects compiled into the profile.
     */
    private long           _latestT = -1;
    
    private String         QUARANTINE = "_Quarantine";
    private boolean locationHIPolicyEnable = false;
    private Boolean isNACEnabled = null;
    private static final Boolean isNACEnabledDefault = new EnforcerClient().getDefEnableNetworkAccessControl();
    private boolean isPeerToPeerEnabledForAtleastOneLocation = false;

    /**
     * Sets the profile version from the first five tokens (delimiters included)
     * of the server version, i.e. "major.minor.build".
     */
    private void updateAgentProfileVersion(Profile outProfile) {
        String serverVersion = ScmProperties.getServerVersion();
        if (serverVersion == null || serverVersion.isEmpty()) {
            // Used when the server reports no version, so the profile version is never empty.
            serverVersion = "12.1.5543.6000";
        }
        // The delimiters come back as tokens, so five tokens are three numbers and two dots:
        // "12.1.5543.6000" becomes "12.1.5543". A version with fewer parts, such as "12.1", is
        // kept whole.
        StringTokenizer tokens = new StringTokenizer(serverVersion, ".", true);
        StringBuffer agentProfileVersion = new StringBuffer();
        int tokenCount = 0;
        while (tokens.hasMoreTokens() && tokenCount < 5) {
            tokenCount++;
            agentProfileVersion.append(tokens.nextToken());
        }
        Version outVersion = new Version();
        outVersion.setOptContent(agentProfileVersion.toString());
        outProfile.setOptVersion(outVersion);
    }

    public ProfileDepends getProfileDepends() {
        // Callers get null, not an empty object, when there is no dependency string.
        ProfileDepends dependsObj = null;
        String depends = buildDependencyString();
        if (!StringUtilities.isEmpty(depends)) {
            dependsObj = new ProfileDepends();
            dependsObj.setDependsOn(depends);
        }
        return dependsObj;
    }

    public boolean isLocationHIPolicyEnable() {
        return locationHIPolicyEnable;
    }

    public boolean isPeerToPeerEnabled() {
        return isPeerToPeerEnabledForAtleastOneLocation;
    }

    public Boolean getIsNACEnabled() {
        // Falls back to the EnforcerClient default whenever no value has been set. That default is
        // read once, when the class loads.
        return isNACEnabled != null ? isNACEnabled : isNACEnabledDefault;
    }

    public void buildSerialNumber(String groupId, long latestT, SerialNumber outSerialNumber) {
        // The serial is the first four characters of the group id, a dash, then the formatted
        // timestamp. A group id shorter than four characters makes substring throw, and a null id
        // throws as well.
        String serialNum = groupId.substring(0, 4) + "-" + Util.formatTimeStamp(latestT);
        outSerialNumber.setOptContent(serialNum);
    }

    public void buildGroupInfo(SemClientGroup group, GroupInfo groupInfo) {
        groupInfo.setName(group.getName());
        groupInfo.setOptPath(IdentityHelper.getValueForId(group.getId()));
        groupInfo.setOptDescription(group.getOptDescription());
    }

    /**
     * The HostGroup and HostGroupZone instances are created only to read their object type names.
     */
    private Link getHostGroupLink() {
        Link link = new Link();
        HostGroup hostGroup = new HostGroup();
        HostGroupZone outHostGroupZone = new HostGroupZone();
        link.setType(hostGroup.getObjectTypeName());
        link.setZone(outHostGroupZone.getObjectTypeName());
        return link;
    }

    public long getLastestT() {
        return _latestT;
    }

    private SymcIPSSettingGroupLink getDeuceIDSPolicyLink(String deucePolicyLinkName) {
        if (deucePolicyLinkName != null) {
            SymcIPSSettingGroupLink outIPSLink = new SymcIPSSettingGroupLink();
            outIPSLink.setContent(deucePolicyLinkName);
            return outIPSLink;
        }
        return null;
    }

    private MacSymcIPSSettingGroupLink getMacIPSPolicyLink(String macIPSPolicyLinkName) {
        if (macIPSPolicyLinkName != null) {
            MacSymcIPSSettingGroupLink macOutIPSLink = new MacSymcIPSSettingGroupLink();
            macOutIPSLink.setContent(macIPSPolicyLinkName);
            return macOutIPSLink;
        }
        return null;
    }
    
    protected void buildPolicyOverride(GUID                      domainId,
                                        SemLocationConfig         locationConfig,
                                        com.ralrora.scm.common.configobject.agent.Location outLocation,
                                        GlobalGroups              outGlobalGroups,
                                        boolean                   isQuarantineLocation)
                                    throws ServerException {
        // A quarantine location gets an override only if it references a quarantine policy.
        // Without this check it would go on to look up "QuarantineCePolicyApplied" anyway.
        if (isQuarantineLocation && !Spa50CompilerHandler.hasQuarantineCePolicyReference(locationConfig)) {
            return;
        }
        AppliedPolicyArray  appliedPolicy = locationConfig.getOptAppliedPolicyArray();
        if (appliedPolicy != null) {
            ObjReference policyRef = null;
            if (isQuarantineLocation) {
                policyRef = appliedPolicy.getObjReferenceByTypeAndName(
                    "PolicyOverride", "QuarantineCePolicyApplied");

            } else {
                policyRef = appliedPolicy.getObjReferenceByTypeAndName(
                    "PolicyOverride", "PolicyOverrideApplied");
            }
            if (policyRef != null) {
                PolicyOverride gehPolicy =
                    ConfigManager.getReadonlyConfigManager().getPolicyOverrideObject(
                            new GUID(policyRef.getTargetId()),
                            domainId);
                if (gehPolicy != null) {
                    if (Utility.getBooleanValue(gehPolicy.getOptEnable(),
						gehPolicy.getDefEnable()) == true) {
                        GEHPolicy agentGEHPolicy = null;
                        if (isQuarantineLocation) {
                            // The "_Quarantine" suffix keeps the id of the compiled quarantine
                            // policy apart from the one built for the normal location with the
                            // same config id.
                            agentGEHPolicy = PolicyOverrideCompiler.compile(
                                    gehPolicy,
                                    locationConfig.getOptUserInterface(),
                                    outGlobalGroups,
                                    domainId,
                                    false,
                                    locationConfig.getId() + QUARANTINE);
                        } else {
                            agentGEHPolicy = PolicyOverrideCompiler.compile(
                                    gehPolicy,
                                    locationConfig.getOptUserInterface(),
                                    outGlobalGroups,
                                    domainId,
                                    false,
                                    locationConfig.getId());
                        }
                        outLocation.setOptGEHPolicy(agentGEHPolicy);
                    }
                    // The timestamp is taken even when the override is disabled. Switching a
                    // policy off still moves the latest T forward.
                    updateCurrentT(gehPolicy);
                }
            }
        }
    }
    
    protected void buildAVPolicy(GUID                      domainId,
                                SemLocationConfig         locationConfig,
                                com.ralrora.scm.common.configobject.agent.Location outLocation,
                                GlobalGroups              outGlobalGroups,
                                boolean                   isQuarantineLocation)
                            throws ServerException {
        if (isQuarantineLocation &&
            !Spa50CompilerHandler.hasQuarantineAvPolicyReference(locationConfig)) {
            return;
        }

        UserInterface userInterface = locationConfig.getOptUserInterface();
        AppliedPolicyArray  appliedPolicy = locationConfig.getOptAppliedPolicyArray();
        if (appliedPolicy != null) {
            ObjReference policyRef = null;
            if (isQuarantineLocation) {
                policyRef = appliedPolicy.getObjReferenceByTypeAndName(
                    "AvPolicy", "QuarantineAvPolicyApplied");

            } else {
                policyRef = appliedPolicy.getObjReferenceByTypeAndName(
                    "AvPolicy", "AvPolicyApplied");
            }
            if (policyRef != null) {
                AvPolicy avPolicy = manager.getAvPolicyObject(
                    new GUID(policyRef.getTargetId()),
                    domainId);
                // This stays null when no agent policy is set, and the AV compiler then receives
                // no external communication settings.
                ExternalCommunication externalCommunication=null;
                if(mySemAgentPolicy != null) {
                	externalCommunication = mySemAgentPolicy.getOptExternalCommunication();
                }
                if (avPolicy != null) {
                    if (Utility.getBooleanValue(avPolicy.getOptEnable(),
                            avPolicy.getDefEnable()) == true) {
                            AvPolicyCompiler compileObj = new AvPolicyCompiler();
                        if (isQuarantineLocation) {
                            compileObj.compile(
                                avPolicy, userInterface,
                                outGlobalGroups, domainId, outLocation,
                                false, locationConfig.getId() + QUARANTINE,
                               externalCommunication );
                        } else {
                            compileObj.compile(
                                avPolicy, userInterface,
                                outGlobalGroups, domainId, outLocation,
                                false, locationConfig.getId(),externalCommunication);
                        }
                        // When enabled, the timestamp comes from the compiler, not from the policy
                        // alone, so it covers what the compilation used. When disabled, only the
                        // policy's own timestamp counts.
                        updateCurrentT(compileObj);
                    } else {
                        updateCurrentT(avPolicy);
                    }
                }
            }
        }

    }

    protected void buildHPPPolicy(GUID                      domainId,
                                SemLocationConfig         locationConfig,
                                com.ralrora.scm.common.configobject.agent.Location outLocation,
                                GlobalGroups              outGlobalGroups,
                                boolean                   isQuarantineLocation)
                            throws ServerException {
        // The HPP link is built from the same AV policy reference, so it uses the same quarantine
        // check and the same reference names as buildAVPolicy.
        if (isQuarantineLocation &&
            !Spa50CompilerHandler.hasQuarantineAvPolicyReference(locationConfig)) {
            return;
        }
        AppliedPolicyArray  appliedPolicy = locationConfig.getOptAppliedPolicyArray();
        if (appliedPolicy != null) {
            ObjReference policyRef = null;
            if (isQuarantineLocation) {
                policyRef = appliedPolicy.getObjReferenceByTypeAndName(
                    "AvPolicy", "QuarantineAvPolicyApplied");

            } else {
                policyRef = appliedPolicy.getObjReferenceByTypeAndName(
                    "AvPolicy", "AvPolicyApplied");
            }
            if (policyRef != null) {
                AvPolicy avPolicy =
                    ConfigManager.getReadonlyConfigManager().getAvPolicyObject(
                        new GUID(policyRef.getTargetId()), domainId);
                if (avPolicy != null) {
                    if (Utility.getBooleanValue(avPolicy.getOptEnable(), avPolicy.getDefEnable()) == true) {
                        if (isQuarantineLocation) {

                            outLocation.setOptHPPPolicyLink(
                                HppPolicyCompiler.getHPPPolicyLink(
                                    avPolicy, locationConfig.getOptUserInterface(),
                                    outGlobalGroups, false, locationConfig.getId() + QUARANTINE));
                        } else {

                            outLocation.setOptHPPPolicyLink(
                                HppPolicyCompiler.getHPPPolicyLink(
                                    avPolicy, locationConfig.getOptUserInterface(),
                                    outGlobalGroups, false, locationConfig.getId()));
                        }
                    }
                }
            }
        }
    }

    private void buildCustomizedUserInfo(GUID domainId, Profile outProfile)
                            throws ServerException, IOException{
    	SemDomain domain = ConfigManager.getReadonlyConfigManager().getSemDomainObject(domainId);
    	
    	AdditionalUserInfoCollector userInfo = domain.getOptAdditionalUserInfoCollector();
    	if (userInfo == null) {
    	    return;
    	} else {
            // The timestamp is taken before the enable check, so a disabled collector still counts
            // toward the latest T.
            updateCurrentT(userInfo);
        }
    	
    	boolean enabled = userInfo.getOptEnable() == null ?
                userInfo.getDefEnable() : userInfo.getOptEnable();
        if (enabled == false) {
            // A disabled collector leaves the profile without any user information collector
            // element.
            return; // no need to send empty userInfoCollector with enabled false
        } 
        
        UserInformationCollector outUserInfo = new UserInformationCollector();
        outUserInfo.setOptEnable(true);
        long noPrompt = 1;
        // The reset sequence is always 1 here.
        outUserInfo.setResetSeq(noPrompt);
        
        String additionalText = userInfo.getOptAdditionalText();
        if (additionalText == null) {
            additionalText = "";
        }
        outUserInfo.setAdditionalText(additionalText);
        
        AdditionalUserInfoSnooze snooze = userInfo.getOptAdditionalUserInfoSnooze();
        // The snooze element is dereferenced directly, so an enabled collector must carry one.
        Boolean enabledSnooze = snooze.getOptEnable() == null ? 
                snooze.getDefEnable() : snooze.getOptEnable();
        outUserInfo.setOptEnableRemindMe(enabledSnooze);
        
        Integer remindMePeriodInSeconds = snooze.getOptRemindMePeriod() == null ?
                snooze.getDefRemindMePeriod() : snooze.getOptRemindMePeriod();
        outUserInfo.setOptRemindMePeriod(remindMePeriodInSeconds);
        
        AdditionalUserInfoFieldMap fieldMap = userInfo.getOptAdditionalUserInfoFieldMap();
        
        if (fieldMap != null)
        {
            // A missing field list counts as 0, and a map of 0 or less adds no items.
            int map = fieldMap.getFieldInfoList() == null ? 
                    0 : fieldMap.getFieldInfoList().intValue();
            if (map > 0) 
            {
                int field;
                // Each field takes two bits, in the order listed below, covering bits 0 to 17. For
                // example, map 6 (binary 0110) gives FullName 2, which is optional, and Email 1,
                // which is required. All other fields are 0 and are left out.
                int mask = 3; // each field uses two bits of the map
                
                field = map & mask;
                addCustomizedUserInfoItem(field, "FullName", outUserInfo);
                field = (map >> 2) & mask;
                addCustomizedUserInfoItem(field, "Email", outUserInfo);
                field = (map >> 4) & mask;
                addCustomizedUserInfoItem(field, "JobTitle", outUserInfo);
                field = (map >> 6) & mask;
                addCustomizedUserInfoItem(field, "Department", outUserInfo);
                field = (map >> 8) & mask;
                addCustomizedUserInfoItem(field, "EmployeeNumber", outUserInfo);
                field = (map >> 10) & mask;
                addCustomizedUserInfoItem(field, "EmploymentStatus", outUserInfo);
                field = (map >> 12) & mask;
                addCustomizedUserInfoItem(field, "OfficePhone", outUserInfo);
                field = (map >> 14) & mask;
                addCustomizedUserInfoItem(field, "MobilePhone", outUserInfo);
                field = (map >> 16) & mask;
                addCustomizedUserInfoItem(field, "HomePhone", outUserInfo);
            }
        }
        outProfile.setOptUserInformationCollector(outUserInfo);
    }
        protected void buildTamperProtectionPolicy(GUID                 domainId,
                                               TamperProtectionPolicy tpPolicy,
                                               SemLocationConfig      locationConfig,
                                               com.ralrora.scm.common.configobject.agent.Location outLocation,
                                               GlobalGroups           outGlobalGroups)
            throws ServerException
    {
        if (tpPolicy != null) {
	    // A tamper protection policy that is null adds nothing to the location and leaves the
	    // timestamp unchanged.
	    Link link = TamperProtectionPolicyCompiler.compile(
			tpPolicy,
			locationConfig.getOptUserInterface(),
			outGlobalGroups,
			domainId,
			false);
	    // The compiler may return no link. The location is then left as it was, but the policy's
	    // timestamp is still recorded.
	    if (link != null)
	    {
		Spa50CompilerHandler.setLink(outLocation, link);
	    }
	    updateCurrentT(tpPolicy);
        }
    }

    /**
     * Updates and keeps the maximum T.
     * 
     * @param configObj ConfigObject
     */
    private void updateCurrentT(ConfigObject configObj) {
        // Keeps the maximum, so the order in which policies are built does not change the result.
        long curT = Util.getLastestT(configObj);
        if (_latestT < curT) {
            _latestT = curT;
        }
    }
    
    private void addCustomizedUserInfoItem(int fieldValue, String fieldName, UserInformationCollector outUserInfo){
    	// Field codes: 0 leaves the field out, 1 makes it required, and 2 or 3 make it optional.
    	if (fieldValue == 0) //not included
    		return;
    	UserInformationItem outField = new UserInformationItem();
    	outField.setOptEnable(true);
    	outField.setName(fieldName);
    	Integer mode = (fieldValue == 1) ? 
    			UserInformationItem.USERINFO_MUST_HAVE : UserInformationItem.USERINFO_OPTIONAL;
    	outField.setOptMode(mode);
    	outUserInfo.addUserInformationItem(outField);
    }
    
}
