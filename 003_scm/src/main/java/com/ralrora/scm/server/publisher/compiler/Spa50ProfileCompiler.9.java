package com.ralrora.scm.server.publisher.compiler;
import com.ralrora.scm.common.configobject.agent.GlobalGroups;
import com.ralrora.scm.common.configobject.agent.LUContentPolicy;
import com.ralrora.scm.common.configobject.agent.License;
import com.ralrora.scm.common.configobject.agent.Link;
import com.ralrora.scm.common.configobject.agent.NetworkInterface;
import com.ralrora.scm.common.configobject.agent.NetworkInterfaceGroup;
import com.ralrora.scm.common.configobject.agent.NpNiDescription;
import com.ralrora.scm.common.configobject.agent.PeerToPeer;
import com.ralrora.scm.common.configobject.agent.Profile;
import com.ralrora.scm.common.configobject.agent.Snac;
import com.ralrora.scm.common.configobject.schema.AppliedPolicyArray;
import com.ralrora.scm.common.configobject.schema.FirewallRuleSystem;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicy;
import com.ralrora.scm.common.configobject.schema.IdsPolicy;
import com.ralrora.scm.common.configobject.schema.LinuxLuPolicy;
import com.ralrora.scm.common.configobject.schema.Location;
import com.ralrora.scm.common.configobject.schema.LocationArray;
import com.ralrora.scm.common.configobject.schema.LuContentPolicy;
import com.ralrora.scm.common.configobject.schema.LuContentSelection;
import com.ralrora.scm.common.configobject.schema.LuPolicy;
import com.ralrora.scm.common.configobject.schema.MacLuPolicy;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.RebootOptions;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.common.configobject.schema.UserInterface;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.publisher.compiler.logicaobject.FwFirewallPolicyObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.FwFirewallPolicyObjectMac;
import com.ralrora.scm.server.publisher.compiler.logicaobject.IdsPolicyObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.LinuxLuPolicyCompiler;
import com.ralrora.scm.server.publisher.compiler.logicaobject.LuContentPolicyCompiler;
import com.ralrora.scm.server.publisher.compiler.logicaobject.LuPolicyCompiler;
import com.ralrora.scm.server.publisher.compiler.logicaobject.MacIPSPolicyCompiler;
import com.ralrora.scm.server.publisher.compiler.logicaobject.MacLuPolicyCompiler;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.GUID;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Spa50ProfileCompiler {
 

    private SemAgentPolicy mySemAgentPolicy = null;
    
    private SemGroupPolicy mySemGroupPolicy = null;
    
	private boolean profileChanged = true;
	
    private Set<String> groupIdList = new HashSet<String>();
    
    /**
     * Appended to the location config id, so a quarantine compile gets a different name from the
     * normal one.
     */
    private String QUARANTINE = "_Quarantine";
    
    private LuContentPolicyCompiler contentPolicyCompiler = null;

    /**
     * Shared by every compiler instance, not per instance. It holds the ids of groups whose
     * applied firewall policy merges parent rules, as last worked out by
     * updateGroupFwPolicyInheriteSet.
     */
    private static Set<String> groupFwPolicyInheriteSet = new HashSet<String>();
	
	
	/**
	 * A new description is built and attached here. The outNpNiDesc argument is only overwritten
	 * locally, so the caller's object is not read or changed.
	 */
	private void addVPNortalEthernetAdapter(NpNiDescription outNpNiDesc,
														NetworkInterfaceGroup outNiGroup,
														String npNiDescriptionContent) {
		NetworkInterface outNi2	= new NetworkInterface();
		outNi2.setInclude(Boolean.TRUE);
		outNi2.setOptNetworkInterfaceType(NetworkInterface.ETHERNET);
			outNpNiDesc = new NpNiDescription();
			outNpNiDesc.setOptContent(npNiDescriptionContent);
			outNi2.setOptNpNiDescription(outNpNiDesc);
		outNiGroup.addNetworkInterface(outNi2);
	}


    /**
     * The first call fixes the result. Later calls ignore group, domainId and forUpdate and return
     * the cached policy. groupIdSet belongs to the caller. It is cleared and refilled on every
     * call with the ids collected on the first call.
     */
    public SemAgentPolicy getSemAgentPolicy(SemClientGroup group, GUID domainId, Set<String> groupIdSet,
            boolean forUpdate) throws ServerException {
        if (mySemAgentPolicy == null) {
            // Cleared so that ids from an earlier fill are not mixed in.
            groupIdList.clear();
            mySemAgentPolicy = Spa50CompilerHandler.getSemAgentPolicy(group, domainId, groupIdList, forUpdate);
        }
        groupIdSet.clear();
        groupIdSet.addAll(groupIdList);
        return mySemAgentPolicy;
    }
    
    public boolean isProfileChanged() {
        return profileChanged;
    }
    
    /**
     * Cached the same way: the arguments of later calls are ignored.
     */
    public SemGroupPolicy getSemGroupPolicy(SemClientGroup group, GUID domainId) throws ServerException {
        if (mySemGroupPolicy == null) {
            mySemGroupPolicy = Spa50CompilerHandler.getSemGroupPolicy(group, domainId);
        }
        return mySemGroupPolicy;
    }

    /**
     * Adds the group id when any enabled location applies a normal or quarantine firewall policy
     * whose merge flag, taken from opt or else def, is true. It stops at the first match. If
     * nothing matches, the id is removed.
     */
    private void updateGroupFwPolicyInheriteSet(SemClientGroup group, GUID domainId, LocationArray locationArray) throws ServerException {
        try {
            String groupId = group.getId();
            for (int i=0; i<locationArray.getLocationCount(); i++) {
                Location location = locationArray.getLocation(i);
                // A location with no enable value counts as enabled; only an explicit FALSE skips
                // it.
                if (!Boolean.FALSE.equals(location.getOptEnable())) {
                    ObjReference objRef = location.getObjReference();
                    SemLocationConfig locationConfig =
                        ConfigManager.getReadonlyConfigManager().getSemLocationConfigObject(
                                new GUID(objRef.getTargetId()),
                                domainId);
                    if (locationConfig != null) {
                        AppliedPolicyArray appliedPolicy = locationConfig.getOptAppliedPolicyArray();
                        if (appliedPolicy != null) {
                            // Pass 0 checks the normal firewall policy and pass 1 the quarantine
                            // one, so either can mark the group.
                            for (int j=0; j<2; j++) {
                                String policyType = (j == 0) ? "FirewallPolicyApplied" : "QuarantineFWPolicyApplied";
                                ObjReference osPolicyRef = appliedPolicy.getObjReferenceByTypeAndName("FwFirewallPolicy", policyType);
                                if (osPolicyRef != null) {
                                    FwFirewallPolicy policy = ConfigManager.getReadonlyConfigManager().getFwFirewallPolicyObject(
                                            new GUID(osPolicyRef.getTargetId()),
                                            domainId);
                                    if (policy != null) {
                                        FirewallRuleSystem fwRuleSystem = policy.getOptFirewallRuleSystem();
                                        if (fwRuleSystem != null) {
                                            Boolean inheriteFromParent = fwRuleSystem.getOptMergeLocalAndParentRules();
                                            if (inheriteFromParent == null) {
                                                inheriteFromParent = fwRuleSystem.getDefMergeLocalAndParentRules();
                                            }
                                            // The default can also be null, so check it before
                                            // unboxing.
                                            if (inheriteFromParent!=null && inheriteFromParent) { // parent fw rules will be merged
                                                groupFwPolicyInheriteSet.add(groupId);
                                                // Returning here keeps the id in the set and skips
                                                // the remaining locations and the removal step.
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // fw rules will not be merged from parent - need to remove
            if (groupFwPolicyInheriteSet.contains(groupId)) {
                groupFwPolicyInheriteSet.remove(groupId);
            }
            return;
        } catch (ServerException ex) {
            throw ex;
        }
    }

    /**
     * Returns false for a group until updateGroupFwPolicyInheriteSet has added it, on this or any
     * other instance.
     */
    public static boolean isGroupFwPolicyInherited(SemClientGroup group) {
        String groupId = group.getId();
        boolean inherited = groupFwPolicyInheriteSet.contains(groupId);
        return inherited;
    }
	
    /**
     * Returns null when there is no selection or no policy reference. contentPolicyCompiler must
     * be non-null by the time this is called.
     */
    private LUContentPolicy buildAgentLuContentPolicy(GUID domainId,
                                                      String groupPath,
                                                      LuContentSelection luCntSelect,
                                                      boolean isHIEnabled) throws ServerException {
        if(luCntSelect == null) {
            return null;
        }
        ObjReference cntPolicyRef = luCntSelect.getObjReference();
        if(cntPolicyRef == null) {
            return null;
        }
        LuContentPolicy luCntPolicy = ConfigManager
                                                        .getReadonlyConfigManager()
                                                        .getLuContentPolicy(
                                                                new GUID(cntPolicyRef.getTargetId()),
                                                                domainId);
		LUContentPolicy agentLuCntPolicy = contentPolicyCompiler.compile(luCntPolicy, domainId.getStringRepresentation(), groupPath, isHIEnabled);
		updateCurrentT(contentPolicyCompiler);
		return agentLuCntPolicy;
    }
	
    protected void buildLuPolicy(GUID domainId, SemLocationConfig locationConfig,
            com.ralrora.scm.common.configobject.agent.Location outLocation,
            GlobalGroups outGlobalGroups,
            boolean isQuarantine,
            Map<String, Link> luPolicyLinkMap) throws ServerException {
        // Quarantine locations get an LU link only if a quarantine LU policy is referenced.
        if (isQuarantine) {
            if (!Spa50CompilerHandler.hasQuarantineLuPolicyReference(locationConfig)) {
                return;
            }
        }
        AppliedPolicyArray appliedPolicy = locationConfig.getOptAppliedPolicyArray();
        if (appliedPolicy != null) {
            ObjReference policyRef = null;
            if (isQuarantine) {
                policyRef = appliedPolicy.getObjReferenceByTypeAndName("LuPolicy", "QuarantineLuPolicyApplied");
            } else {
                policyRef = appliedPolicy.getObjReferenceByTypeAndName("LuPolicy", "LuPolicyApplied");
            }
            if (policyRef != null) {
                LuPolicy luPolicy = ConfigManager.getReadonlyConfigManager().getLuPolicyObject(
                        new GUID(policyRef.getTargetId()),
                        domainId);
                if (luPolicy == null) {
                    return;
                }
                // With LU compiling turned off, client-controlled locations get no LU link. The
                // Mac and Linux links below are skipped as well.
                if(ScmProperties.isCompileLuPolicyDisabled()) {
                    UserInterface userInterface = locationConfig.getOptUserInterface();
                    if (userInterface != null && UserInterface.CLIENT_CTRL.equals(userInterface.getOptMode())) {
                        return;
                    }
                }
                // Links are cached by LuPolicy id, so a policy shared by several locations is
                // compiled once per map. The key leaves out the quarantine flag. Whichever compile
                // comes first, with or without the suffix, supplies the link for both cases.
                Link link = luPolicyLinkMap.get(luPolicy.getId());
                if (link == null) {
                    LuPolicyCompiler luCompiler = new LuPolicyCompiler();
                    if (isQuarantine) {
                        link = luCompiler.compile(luPolicy, outGlobalGroups, locationConfig.getId() + QUARANTINE);
                    }
                    else {
                    	link = luCompiler.compile(luPolicy, outGlobalGroups, locationConfig.getId());
                    }

                    // A null result is stored too. It reads back as a miss, so the compile runs
                    // again next time.
                    luPolicyLinkMap.put(luPolicy.getId(), link);
                }
                if (link != null) {
                	Spa50CompilerHandler.setLink(outLocation, link);
                }
                
                // build MAC lu policy.
                buildMacLuPolicy(luPolicy, locationConfig, outLocation, outGlobalGroups, isQuarantine, luPolicyLinkMap);
                buildLinuxLuPolicy(luPolicy, locationConfig, outLocation, outGlobalGroups, isQuarantine, luPolicyLinkMap);
                
                updateCurrentT(luPolicy);
            }
        }
    }
    
    private void buildMacLuPolicy(LuPolicy luPolicy, SemLocationConfig locationConfig,
			com.ralrora.scm.common.configobject.agent.Location outLocation,
			GlobalGroups outGlobalGroups, boolean isQuarantine,
			Map<String, Link> luPolicyLinkMap) throws ServerException {


    	if (luPolicy == null || luPolicy.getOptMacLuPolicy() == null) return;
    	MacLuPolicy macLuPolicy = luPolicy.getOptMacLuPolicy();
        // The type-name suffix keeps the Mac entry from colliding with the main entry for the same
        // policy in the shared map.
        String macLuPolicyId = luPolicy.getId() + "_" + macLuPolicy.getObjectTypeName();
        Link link = luPolicyLinkMap.get(macLuPolicyId);
        if (link == null) {
        	MacLuPolicyCompiler macLuCompiler = new MacLuPolicyCompiler();
        	if (isQuarantine) {
        		link = macLuCompiler.compile(luPolicy, outGlobalGroups, locationConfig
                    .getId()
                    + QUARANTINE);
			}
			else {
				link = macLuCompiler.compile(luPolicy, outGlobalGroups, locationConfig
							.getId());
			}
        	luPolicyLinkMap.put(macLuPolicyId, link);
        }
        if (link != null) {
            Spa50CompilerHandler.setLink(outLocation, link);
        }
	}
 
    private void buildLinuxLuPolicy(LuPolicy luPolicy, SemLocationConfig locationConfig,
			com.ralrora.scm.common.configobject.agent.Location outLocation,
			GlobalGroups outGlobalGroups, boolean isQuarantine,
			Map<String, Link> luPolicyLinkMap) throws ServerException {


    	if (luPolicy == null || luPolicy.getOptLinuxLuPolicy() == null) return;
    	LinuxLuPolicy linuxLuPolicy = luPolicy.getOptLinuxLuPolicy();
        // Suffixed for the same reason as the Mac key.
        String linuxLuPolicyId = luPolicy.getId() + "_" + linuxLuPolicy.getObjectTypeName();
        Link link = luPolicyLinkMap.get(linuxLuPolicyId);
        if (link == null) {
        	LinuxLuPolicyCompiler linuxLuCompiler = new LinuxLuPolicyCompiler();
        	if (isQuarantine) {
        		link = linuxLuCompiler.compile(luPolicy, outGlobalGroups, locationConfig
                    .getId()
                    + QUARANTINE);
			}
			else {
				link = linuxLuCompiler.compile(luPolicy, outGlobalGroups, locationConfig
							.getId());
			}
        	luPolicyLinkMap.put(linuxLuPolicyId, link);
        }
        if (link != null) {
            Spa50CompilerHandler.setLink(outLocation, link);
        }
	}

    /**
     * In quarantine, the quarantine IDS policy is used if referenced. Otherwise the normal IDS
     * policy is used, but only when a quarantine firewall policy exists; if neither holds, no IDS
     * link is set. With no applied policy array, no links are set either.
     */
    protected void buildDeuceIdsPolicy(GUID domainId,
			String locationName,
			SemLocationConfig locationConfig,
			com.ralrora.scm.common.configobject.agent.Location outLocation,
			GlobalGroups outGlobalGroups, final FwFirewallPolicyObject fwPolicyObj,
			final FwFirewallPolicyObjectMac fwPolicyObjMac,
			boolean isQuarantine) throws ServerException {
    	String ipsLinkName = null;
    	String macIPSLinkName = null;
        AppliedPolicyArray appliedPolicy = locationConfig.getOptAppliedPolicyArray();
        if (appliedPolicy != null) {
            ObjReference policyRef = null;
            if (isQuarantine) {
            	if (Spa50CompilerHandler.hasQuarantineIdsPolicyReference(locationConfig)) {
                    policyRef = appliedPolicy
                            .getObjReferenceByTypeAndName("IdsPolicy",
                                            "QuarantineIdsPolicyApplied");
            	}
            	else {
	            	if (!Spa50CompilerHandler.hasQuarantineFwPolicyReference(locationConfig)) {
	                    return;
	            	}
            		policyRef = appliedPolicy
            				.getObjReferenceByTypeAndName("IdsPolicy",
            						"IdsPolicyApplied");
            	}
            } else {
                policyRef = appliedPolicy.getObjReferenceByTypeAndName("IdsPolicy","IdsPolicyApplied");
            }

            // Both compilers are built even when no policy is referenced.
            IdsPolicyObject idsPolicyObject = new IdsPolicyObject(domainId,
            		outGlobalGroups, locationName, locationConfig, fwPolicyObj, fwPolicyObjMac,
					isQuarantine);
            final MacIPSPolicyCompiler macPolicyCompiler = new MacIPSPolicyCompiler(domainId,
            		outGlobalGroups, locationName, locationConfig, fwPolicyObj, fwPolicyObjMac,
					isQuarantine);
            
            if (policyRef != null) {
            	IdsPolicy idsPolicy = ConfigManager.getReadonlyConfigManager()
                           	 .getIdsPolicyObject(new GUID(policyRef.getTargetId()),
                                    domainId);
            	ipsLinkName = idsPolicyObject.compile(idsPolicy);
            	macIPSLinkName = macPolicyCompiler.compile(idsPolicy);
                updateCurrentT(idsPolicyObject);
                updateCurrentT(macPolicyCompiler);
            } else {
                // With no reference, only the main object is compiled, with null. Its result is
                // dropped, so neither link is set.
                idsPolicyObject.compile(null);
            }
        }
        // A link is set only when a referenced policy was compiled and gave a name.
        if (ipsLinkName != null) {
        	outLocation.setOptSymcIPSSettingGroupLink(getDeuceIDSPolicyLink(ipsLinkName));
        }
        if (macIPSLinkName != null) {
            outLocation.setOptMacSymcIPSSettingGroupLink(getMacIPSPolicyLink(macIPSLinkName));
        }
    }

	/**
	 * Each agent field takes the server's opt value, or its def value when opt is null. A null
	 * input becomes a fresh object, so every field falls back to its default.
	 */
	private com.ralrora.scm.common.configobject.agent.RebootOptions buildRebootOptions(
								com.ralrora.scm.common.configobject.schema.RebootOptions serverRebootOptions) {

		if (serverRebootOptions == null) {
			serverRebootOptions = new com.ralrora.scm.common.configobject.schema.RebootOptions();
		}

		com.ralrora.scm.common.configobject.agent.RebootOptions agentRebootOptions = new com.ralrora.scm.common.configobject.agent.RebootOptions();

		agentRebootOptions.setOptRandomize(serverRebootOptions.getOptRandomize() != null ? serverRebootOptions
				.getOptRandomize() : serverRebootOptions.getDefRandomize());
		agentRebootOptions.setOptRandomizeHours(serverRebootOptions.getOptRandomizeHours() != null ? serverRebootOptions
				.getOptRandomizeHours() : serverRebootOptions.getDefRandomizeHours());
		agentRebootOptions.setOptRebootDay(serverRebootOptions.getOptRebootDay() != null ? serverRebootOptions
				.getOptRebootDay() : serverRebootOptions.getDefRebootDay());
		agentRebootOptions.setOptRebootMinutes(serverRebootOptions.getOptRebootMinutes() != null ? serverRebootOptions
				.getOptRebootMinutes() : serverRebootOptions.getDefRebootMinutes());
		agentRebootOptions.setOptRebootSchedule(serverRebootOptions.getOptRebootSchedule() != null ? serverRebootOptions
				.getOptRebootSchedule() : serverRebootOptions.getDefRebootSchedule());
		agentRebootOptions.setOptCountdown(serverRebootOptions.getOptCountdown() != null ? serverRebootOptions
				.getOptCountdown() : serverRebootOptions.getDefCountdown());
		agentRebootOptions.setOptRebootMethod(serverRebootOptions.getOptRebootMethod() != null ? serverRebootOptions
				.getOptRebootMethod() : serverRebootOptions.getDefRebootMethod());
		agentRebootOptions.setOptHardReboot(serverRebootOptions.getOptHardReboot() != null ? serverRebootOptions
				.getOptHardReboot() : serverRebootOptions.getDefHardReboot());
		agentRebootOptions.setOptAutoReboot(serverRebootOptions.getOptAutoReboot() != null ? serverRebootOptions
				.getOptAutoReboot() : serverRebootOptions.getDefAutoReboot());
		agentRebootOptions.setOptMaxSnoozeCount(serverRebootOptions.getOptMaxSnoozeCount() != null ? serverRebootOptions
				.getOptMaxSnoozeCount() : serverRebootOptions.getDefMaxSnoozeCount());

		// fall back to the localized default prompt message
		if (serverRebootOptions.getOptPromptMessage() == null) {
			// This writes into the server options passed in, so the caller's object keeps the
			// localized message afterwards.
			serverRebootOptions.setOptPromptMessage(
						MessageResources
								.getInstance()
								.getString("com.ralrora.scm.server.publisher.compiler.compiler","Spa50ProfileCompiler.rebootDefaultMessageForProfile"));
		}

		agentRebootOptions.setOptPromptMessage(serverRebootOptions
				.getOptPromptMessage());

		agentRebootOptions.setOptPromptUser(serverRebootOptions.getOptPromptUser() != null ? serverRebootOptions
				.getOptPromptUser() : serverRebootOptions.getDefPromptUser());
		agentRebootOptions.setOptPromptType(serverRebootOptions.getOptPromptType() != null ? serverRebootOptions
				.getOptPromptType() : serverRebootOptions.getDefPromptType());
		agentRebootOptions.setOptSnoozeInterval(serverRebootOptions.getOptSnoozeInterval() != null ? serverRebootOptions
				.getOptSnoozeInterval()
				: serverRebootOptions.getDefSnoozeInterval());
		agentRebootOptions.setOptDisplayTimeout(serverRebootOptions.getOptDisplayTimeout() != null ? serverRebootOptions
				.getOptDisplayTimeout()
				: serverRebootOptions.getDefDisplayTimeout());
		agentRebootOptions.setOptLocked(serverRebootOptions.getOptLocked() != null ? serverRebootOptions.getOptLocked()
				: serverRebootOptions.getDefLocked());

		return agentRebootOptions;
	}

	/**
	 * Replaces the profile's license with one built from the current NAC and peer-to-peer flags.
	 */
	private void buildLicense(Profile profile) {
		License licence = new License();
		Snac snac = new Snac();
		snac.setEnabled(this.getIsNACEnabled());
		PeerToPeer peerToPeer = new PeerToPeer();
		peerToPeer.setEnabled(isPeerToPeerEnabled());
		licence.setSnac(snac);
		licence.setOptPeerToPeer(peerToPeer);
		profile.setLicense(licence);
	}
    
}
