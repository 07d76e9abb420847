/*
 * Turns one IdsPolicy configuration object into agent output inside a shared GlobalGroups
 * container. The output is an IPS setting group holding per-signature exception actions, IDS and
 * browser-protection flags written onto two SecuritySetting objects, and an optional unregulated
 * host group linked to both settings. The constructor picks or creates the two settings. Each
 * compile call then resets and rebuilds the tracked ids and latest timestamp. Read getLastestT and
 * getMyIdList after compile, because compile clears the previous values before filling them again.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject;

import com.ralrora.scm.common.configobject.Util;
import com.ralrora.scm.common.configobject.agent.GlobalGroups;
import com.ralrora.scm.common.configobject.agent.HostGroup;
import com.ralrora.scm.common.configobject.agent.HostGroupZone;
import com.ralrora.scm.common.configobject.agent.SecuritySetting;
import com.ralrora.scm.common.configobject.agent.SecuritySettingZone;
import com.ralrora.scm.common.configobject.agent.SymcIPSDescriptiveName;
import com.ralrora.scm.common.configobject.agent.SymcIPSExceptionList;
import com.ralrora.scm.common.configobject.agent.SymcIPSSettingGroup;
import com.ralrora.scm.common.configobject.agent.SymcIPSSettingGroupZone;
import com.ralrora.scm.common.configobject.agent.SymcIPSSignature;
import com.ralrora.scm.common.configobject.agent.UnregulatedHostGroupLink;
import com.ralrora.scm.common.configobject.schema.Action;
import com.ralrora.scm.common.configobject.schema.BrowserProtection;
import com.ralrora.scm.common.configobject.schema.DnsDomain;
import com.ralrora.scm.common.configobject.schema.DnsHost;
import com.ralrora.scm.common.configobject.schema.ExceptionEvent;
import com.ralrora.scm.common.configobject.schema.ExceptionList;
import com.ralrora.scm.common.configobject.schema.FwHostContainer;
import com.ralrora.scm.common.configobject.schema.FwIDS;
import com.ralrora.scm.common.configobject.schema.FwNetworkHostGroup;
import com.ralrora.scm.common.configobject.schema.FwUnregulatedHosts;
import com.ralrora.scm.common.configobject.schema.IdsPolicy;
import com.ralrora.scm.common.configobject.schema.IpAddress;
import com.ralrora.scm.common.configobject.schema.IpRange;
import com.ralrora.scm.common.configobject.schema.LogProcess;
import com.ralrora.scm.common.configobject.schema.MacAddress;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PacketProcess;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.common.configobject.schema.SubNet;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Compiler for one location's IDS policy. The quarantine flag adds a "_Quarantine" suffix to every
 * output name it builds.
 */
public class IdsPolicyObject implements CompilerInt{

    /**
     * Output container shared with other compilers. The setting, host-group and IPS zones inside
     * it are created lazily on first use and then reused.
     */
    private final GlobalGroups _outGlobalGroups;
    private final GUID _domainId;
    /**
     * Ids of the IdsPolicy and of every referenced network host group read during the last
     * compile. Cleared at the start of each compile.
     */
    private final Set<String> myIdList = new HashSet<String>();
    /**
     * Largest timestamp seen during the last compile, or -1 when no policy was given.
     * buildHostGroup raises it as referenced host groups are loaded.
     */
    private long _latestT = -1L;
    /**
     * Either borrowed from the firewall policy object or created here, so IDS flags can land on
     * the same setting object the firewall compiler fills.
     */
    private SecuritySetting agentSecuritySetting;
    private SecuritySetting agentSecuritySettingMac;
    private final String locationName;
    private final SemLocationConfig locationConfig;
    private final boolean _isQuarantine;
    
    
    /**
     * The two fields the name builder reads, locationName and locationConfig, are assigned before
     * createSecuritySetting runs. _outGlobalGroups is also set first, so the new setting can be
     * registered in its zone.
     */
    public IdsPolicyObject(GUID domainId, GlobalGroups outGlobalGroups,String locationName, SemLocationConfig locationConfig, FwFirewallPolicyObject fwPolicyObj, FwFirewallPolicyObjectMac fwPolicyObjMac, boolean isQuarantine) {
        _domainId = domainId;
        _outGlobalGroups = outGlobalGroups;
        _isQuarantine = isQuarantine;
        this.locationName = locationName;
        this.locationConfig = locationConfig;
        //////Create the agent security setting object
        if(fwPolicyObj != null){
            // Reuses the firewall compiler's setting, which is not registered again here.
            this.agentSecuritySetting = fwPolicyObj.getAgentSecuritySetting();
        }
        else{
            this.agentSecuritySetting = createSecuritySetting("Security_Setting_","Security Setting for ", isQuarantine);
        }
        if(fwPolicyObjMac != null){
            this.agentSecuritySettingMac = fwPolicyObjMac.getAgentSecuritySetting();
        }
        else{
            this.agentSecuritySettingMac = createSecuritySetting("Mac_Security_Setting_","Mac Security Setting for ", isQuarantine);
        }
    }

    
    /**
     * Builds a named setting with back tracing and rule-id logging off, then registers it in the
     * security setting zone. Example: prefix "Security_Setting_", location "HQ" and config id "L1"
     * give "Security_Setting_HQ@L1", or "Security_Setting_HQ@L1_Quarantine" in quarantine mode.
     */
    protected SecuritySetting createSecuritySetting(String namePrefix, String descPrefix, boolean isQuarantine){
        SecuritySetting securitySetting = new SecuritySetting();
        String name = namePrefix + locationName + "@" + locationConfig.getId();
        if(isQuarantine){
            name = name + "_Quarantine";
        }
        securitySetting.setEnableBackTracing(false);
        securitySetting.setMatchedRuleIdInTrafficLog(false);
        securitySetting.setName(name);
        securitySetting.setOptDescription(descPrefix + this.locationName);
        SecuritySettingZone outSecurityZone = getSecuritySettingZone();
        outSecurityZone.addSecuritySetting(securitySetting);
        return securitySetting;
    }
        
    /**
     * Returns the name of the IPS setting group it added, or null when the policy is absent or
     * disabled. The disabled path still writes disabled, locked IDS flags onto the settings.
     */
    public String compile(IdsPolicy idsPolicy) throws ServerException{
        myIdList.clear();
        _latestT = -1L;
        if(idsPolicy != null){
            // The policy id and timestamp are recorded before the enable check, so a disabled
            // policy is still reported as a dependency.
            myIdList.add(idsPolicy.getId());
            _latestT = Util.getLastestT(idsPolicy);
        }
        
        if(idsPolicy == null){
            disableIds();
            return null;
       }
        
        // A policy whose enable flag resolves to false is treated exactly like a missing one.
        if(!Utility.getBooleanValue(idsPolicy.getOptEnable(), idsPolicy.getDefEnable())){
            disableIds();
            return null;
        }
                 
        SymcIPSSettingGroup outIDSGroup = new SymcIPSSettingGroup();
        // Example: policy id "P7" gives group name "Symc_IPS_P7", or "Symc_IPS_P7_Quarantine" in
        // quarantine mode.
        String idsGroupName = "Symc_IPS_" + idsPolicy.getId();
        if (_isQuarantine){
        	idsGroupName = idsGroupName + "_Quarantine";
        }
        
        outIDSGroup.setName(idsGroupName);
        
        SymcIPSDescriptiveName outDescriptiveName = new SymcIPSDescriptiveName();
        outDescriptiveName.setContent(idsPolicy.getName());
        outIDSGroup.setSymcIPSDescriptiveName(outDescriptiveName);
        
        // The exception list is attached even when the policy has no exception events, so the
        // group always carries one, possibly empty.
        SymcIPSExceptionList outExceptionList = new SymcIPSExceptionList();
        outIDSGroup.setSymcIPSExceptionList(outExceptionList);
                
        ExceptionList exceptionList = idsPolicy.getOptExceptionList();
        if (exceptionList != null){
            List allevents = exceptionList.getExceptionEvent();
            Iterator it = allevents.iterator();
            ExceptionEvent event;
            // Each exception event becomes one signature carrying the event id and the bit-flag
            // action from getAgentAction.
            while (it.hasNext()){
                event = (ExceptionEvent)it.next();
                SymcIPSSignature outSignature = new SymcIPSSignature();
                outSignature.setID(event.getEventId());
                outSignature.setAction(getAgentAction(event));
                outExceptionList.addSymcIPSSignature(outSignature);
            }                
        }
                
        // Writes the flags onto the settings before the group is registered. A ServerException
        // thrown while loading host groups therefore leaves the IPS group unadded.
        this.setSecuritySettings(idsPolicy, this.agentSecuritySetting,this.agentSecuritySettingMac);
        SymcIPSSettingGroupZone outIDSZone = this._outGlobalGroups.getOptSymcIPSSettingGroupZone();
        if (outIDSZone == null){
            outIDSZone = new SymcIPSSettingGroupZone();
            _outGlobalGroups.setOptSymcIPSSettingGroupZone(outIDSZone);
        }
        outIDSZone.addSymcIPSSettingGroup(outIDSGroup);
        // The name is returned so the caller can refer to this group.
        return outIDSGroup.getName();
    }
    
    /**
     * Turns IDS off and locked with no apply mode on both settings. Browser protection is switched
     * off only on the first setting, the same one that setSecuritySettings writes browser flags
     * to.
     */
    private void disableIds(){
        FwFirewallPolicyObject.setIDSPolicySettings(this.agentSecuritySetting, false, true, null);
        FwFirewallPolicyObject.setIDSPolicyBrowserSettings(this.agentSecuritySetting, false, true, null, false);
        FwFirewallPolicyObject.setIDSPolicySettings(this.agentSecuritySettingMac, false, true, null);
    }

    /**
     * Packs the event's action into bit flags. The base value is 1, logging adds 2 and dropping
     * the packet adds 4. Example: a DROP packet process with logging on gives 1|2|4 = 7. An action
     * with neither part present gives 1.
     */
    protected Integer getAgentAction(ExceptionEvent event){
        Action action = event.getAction();
        boolean isBlock = false;
        PacketProcess packet = action.getOptPacketProcess();
        if (packet != null){
            Integer packetAction = packet.getPacketProcess();
            // equals on the DROP constant is used, so a null packet action counts as not blocking.
            isBlock = PacketProcess.DROP.equals(packetAction);
        }
        boolean isLog = false;
        LogProcess log = action.getOptLogProcess();
        if (log != null){
            Boolean logAction = log.getOptLogEvent();
            // The optional log flag takes precedence, and the default is used only when the
            // optional flag is unset.
            if (logAction == null){
                logAction = log.getDefLogEvent();
            }
            isLog = logAction.booleanValue();
        }
        int agentAction = 1;
        if (isLog){
            agentAction = agentAction | 2;
        }
        if (isBlock){
            agentAction = agentAction | 4;
        }
        return agentAction;        
    }
    
    /**
     * Resolves each flag as its optional value, falling back to its default. It writes IDS flags
     * to both settings, browser flags to the first, and then links both settings to the
     * unregulated host group when one is built.
     */
    private void setSecuritySettings(IdsPolicy idsPolicy, SecuritySetting agentSecuritySetting, SecuritySetting agentSecuritySettingMac) throws ServerException{
        FwIDS fwIds = idsPolicy.getOptFwIDS();
        // Without an FwIDS section, IDS is written as disabled and locked.
        Boolean idsLocked = true;
        Boolean idsEnable = false;
            if (fwIds != null){
                idsLocked = fwIds.getOptLockFwIDSOptions();
                if (idsLocked == null){
                    idsLocked = fwIds.getDefLockFwIDSOptions();
                }            
                idsEnable = fwIds.getOptEnable();
                if (idsEnable == null){
                    idsEnable = fwIds.getDefEnable();
                }
            }
            // The apply mode comes from the location's user-interface config through CompilerUtil,
            // keyed by this constant. Browser protection below uses a different key.
            Integer applyModeIPS = CompilerUtil.getApplyMode(this.locationConfig.getOptUserInterface(), Integer.toHexString(131328));
            
            FwFirewallPolicyObject.setIDSPolicySettings(agentSecuritySetting, idsEnable, idsLocked, applyModeIPS);
            FwFirewallPolicyObject.setIDSPolicySettings(agentSecuritySettingMac, idsEnable, idsLocked, applyModeIPS);
        

        BrowserProtection browserProtection = idsPolicy.getOptBrowserProtection();
        if (browserProtection == null){
            // A default-constructed BrowserProtection lets the Def getters supply values when the
            // policy has no browser section.
            browserProtection = new BrowserProtection();
        }
        Boolean browserLocked = browserProtection.getOptLockBrowserProtectionOption();
        if (browserLocked == null){
            browserLocked = browserProtection.getDefLockBrowserProtectionOption();
        }
        Boolean browserEnable = browserProtection.getOptEnable();
        if (browserEnable == null){
            browserEnable = browserProtection.getDefEnable();
        }
        Boolean browserLogOnly = browserProtection.getOptLogOnly();
        if (browserLogOnly == null){
            browserLogOnly = browserProtection.getDefLogOnly();
        }

        
        Integer applyModeBrowserProtection = CompilerUtil.getApplyMode(this.locationConfig.getOptUserInterface(), Integer.toHexString(131840));
        // Browser protection is written only to the first setting, never to the Mac one.
        FwFirewallPolicyObject.setIDSPolicyBrowserSettings(agentSecuritySetting, browserEnable, browserLocked, applyModeBrowserProtection, browserLogOnly.booleanValue());
            
        //Build the unregulated host group
        //and link it to both security settings.   
        FwUnregulatedHosts fwUnregulatedHosts = idsPolicy.getOptFwUnregulatedHosts();
        // Only an explicit FALSE skips the hosts section. A null enable flag still builds the
        // group.
        if (fwUnregulatedHosts == null || Boolean.FALSE.equals(fwUnregulatedHosts.getOptEnable())){
            return;
        }
        
        String linkName = buildHostGroup(fwUnregulatedHosts);
        // A null or empty name means no host entries were found, so neither setting gets a link.
        if (linkName == null || linkName.length() <= 0){
            return;
        }
        
        // Each setting gets its own link object holding the same group name.
        UnregulatedHostGroupLink outHostLink = new UnregulatedHostGroupLink();
        outHostLink.setContent(linkName);
        agentSecuritySetting.setOptUnregulatedHostGroupLink(outHostLink);
        
        UnregulatedHostGroupLink outHostLinkMac = new UnregulatedHostGroupLink();
        outHostLinkMac.setContent(linkName);
        agentSecuritySettingMac.setOptUnregulatedHostGroupLink(outHostLinkMac);
        
    }
    
    /**
     * Collects entries from the inline container and from every referenced network host group into
     * one group. The group is registered and its name returned only when at least one entry was
     * copied. Example: an inline container with two IPs plus one referenced group with one subnet
     * gives cnt 3, so the group is added.
     */
    private String buildHostGroup(FwUnregulatedHosts hosts) throws ServerException{
        HostGroup outUnregulatedGroup = new HostGroup();
        // Name example: location "HQ" with config id "L1" gives
        // "Unregulated_Host_Group_For_HQ@L1".
        String hostGroupName = "Unregulated_Host_Group_For_" + this.locationName + "@" + locationConfig.getId();
        if (_isQuarantine){
        	hostGroupName = hostGroupName + "_Quarantine";
        }
        
        outUnregulatedGroup.setName(hostGroupName);
        int cnt = 0;
        FwHostContainer container = hosts.getOptFwHostContainer();
        if (container != null){
            cnt += buildHost(container, outUnregulatedGroup);
        }
        FwNetworkHostGroup fwHostGroup;
        ObjReference ref;
        for (int i= 0; i < hosts.getObjReferenceCount(); i++){
            ref = hosts.getObjReference(i);
            // Referenced groups are loaded through ConfigManager by target GUID within this
            // domain.
            fwHostGroup = ConfigManager.getConfigManager().getFwNetworkHostGroupObject(new GUID(ref.getTargetId()), _domainId);
            // Loaded host groups feed the timestamp and id tracking, so a change to a referenced
            // group shows up as a change to this compile.
            long curT = Util.getLastestT(fwHostGroup);
            if (curT > _latestT){
                _latestT = curT;
            }
            this.myIdList.add(fwHostGroup.getId());
            cnt += buildHost(fwHostGroup.getFwHostContainer(), outUnregulatedGroup);
        }
        if (cnt > 0){
            HostGroupZone outHostGroupZone = getHostGroupZone();
            outHostGroupZone.addHostGroup(outUnregulatedGroup);
            return outUnregulatedGroup.getName();
        }
        return null;
    }
    
    /**
     * Copies MAC addresses, IP addresses, IP ranges, subnets, DNS hosts and DNS domains from the
     * schema container into agent objects. Returns the total number of entries copied, which
     * decides whether the host group is registered. The allMacs variable is reused for each of the
     * six lists.
     */
    private int buildHost(FwHostContainer container, HostGroup outUnregulatedGroup){
        int cnt = 0;
        List allMacs = container.getMacAddress();
        Iterator it = allMacs.iterator();
        MacAddress one;
        com.ralrora.scm.common.configobject.agent.MacAddress outMac;
        while (it.hasNext()){
            one = (MacAddress)it.next();
            outMac = new com.ralrora.scm.common.configobject.agent.MacAddress();
            outMac.setContent(one.getContent());
            outUnregulatedGroup.addMacAddress(outMac);
            cnt++;
        }
        allMacs = container.getIpAddress();
        it = allMacs.iterator();
        IpAddress oneIp;
        com.ralrora.scm.common.configobject.agent.IpAddress outIp;
        while (it.hasNext()){
            oneIp = (IpAddress)it.next();
            outIp = new com.ralrora.scm.common.configobject.agent.IpAddress();
            outIp.setContent(oneIp.getContent());
            outUnregulatedGroup.addIpAddress(outIp);
            cnt++;
        }
        allMacs = container.getIpRange();
        it = allMacs.iterator();
        IpRange oneIpRange;
        com.ralrora.scm.common.configobject.agent.IpRange outIpRange;
        while (it.hasNext()){
            oneIpRange = (IpRange)it.next();
            outIpRange = new com.ralrora.scm.common.configobject.agent.IpRange();
            outIpRange.setStart(oneIpRange.getStart());
            outIpRange.setEnd(oneIpRange.getEnd());
            outUnregulatedGroup.addIpRange(outIpRange);
            cnt++;
        }
        allMacs = container.getSubNet();
        it = allMacs.iterator();
        SubNet oneSubNet;
        com.ralrora.scm.common.configobject.agent.SubNet outSubNet;
        while (it.hasNext()){
            oneSubNet = (SubNet)it.next();
            outSubNet = new com.ralrora.scm.common.configobject.agent.SubNet();
            outSubNet.setNetAddr(oneSubNet.getNetAddr());
            outSubNet.setNetMask(oneSubNet.getNetMask());
            outUnregulatedGroup.addSubNet(outSubNet);
            cnt++;
        }
        allMacs = container.getDnsHost();
        it = allMacs.iterator();
        DnsHost oneDnsHost;
        com.ralrora.scm.common.configobject.agent.DnsHost outDnsHost;
        while (it.hasNext()){
            oneDnsHost = (DnsHost)it.next();
            outDnsHost = new com.ralrora.scm.common.configobject.agent.DnsHost();
            outDnsHost.setContent(oneDnsHost.getContent());
            outUnregulatedGroup.addDnsHost(outDnsHost);
            cnt++;
        }
        allMacs = container.getDnsDomain();
        it = allMacs.iterator();
        DnsDomain oneDnsDomain;
        com.ralrora.scm.common.configobject.agent.DnsDomain outDnsDomain;
        while (it.hasNext()){
            oneDnsDomain = (DnsDomain)it.next();
            outDnsDomain = new com.ralrora.scm.common.configobject.agent.DnsDomain();
            outDnsDomain.setContent(oneDnsDomain.getContent());
            outUnregulatedGroup.addDnsDomain(outDnsDomain);
            cnt++;
        }
        return cnt;
    }
    
    /**
     * Returns the existing security setting zone, or creates one and stores it in the shared
     * container so later calls reuse it.
     */
    private SecuritySettingZone getSecuritySettingZone(){
        SecuritySettingZone outSecurityZone = _outGlobalGroups.getSecuritySettingZone();
        if (outSecurityZone == null){
            outSecurityZone = new SecuritySettingZone();
            _outGlobalGroups.setSecuritySettingZone(outSecurityZone);
        }
        return outSecurityZone;
    }
    
    /**
     * Returns the existing host group zone, or creates one and stores it in the shared container
     * so later calls reuse it.
     */
    private HostGroupZone getHostGroupZone(){
        HostGroupZone outHostGrpZone = _outGlobalGroups.getHostGroupZone();
        if (outHostGrpZone == null){
            outHostGrpZone = new HostGroupZone();
            _outGlobalGroups.setHostGroupZone(outHostGrpZone);
        }
        return outHostGrpZone;
    }

    @Override
    public long getLastestT() {
        // Returns -1 until a non-null policy has been compiled.
        return this._latestT;
    }

    @Override
    public Set<String> getMyIdList() {
        // Returns the live set, which the next compile clears and refills.
        return this.myIdList;
    }
}
