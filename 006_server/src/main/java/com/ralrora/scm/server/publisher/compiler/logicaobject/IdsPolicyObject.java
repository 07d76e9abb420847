/*
 * Turns one location's IDS policy into agent configuration objects held in a shared GlobalGroups
 * output. The constructor binds the object to a security setting and its plug-in store. It either
 * reuses the setting from a firewall policy object or creates one and registers it in the
 * security-setting zone. compile then does one of two things. It either switches the three
 * detection flags off, or it builds an IPS setting group with exception signatures, copies the
 * flags, builds an unregulated host group and adds a seal plug-in. Each compile also records the
 * ids of the config objects it read and their latest timestamp, which getMyIdList and getLastestT
 * expose.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject;

import com.ralrora.scm.common.configobject.Util;
import com.ralrora.scm.common.configobject.agent.AttackerSeal;
import com.ralrora.scm.common.configobject.agent.GlobalGroups;
import com.ralrora.scm.common.configobject.agent.HostGroup;
import com.ralrora.scm.common.configobject.agent.HostGroupZone;
import com.ralrora.scm.common.configobject.agent.Seal;
import com.ralrora.scm.common.configobject.agent.SecuritySetting;
import com.ralrora.scm.common.configobject.agent.SecuritySettingZone;
import com.ralrora.scm.common.configobject.agent.SymcIPSDescriptiveName;
import com.ralrora.scm.common.configobject.agent.SymcIPSExceptionList;
import com.ralrora.scm.common.configobject.agent.SymcIPSSettingGroup;
import com.ralrora.scm.common.configobject.agent.SymcIPSSettingGroupZone;
import com.ralrora.scm.common.configobject.agent.SymcIPSSignature;
import com.ralrora.scm.common.configobject.agent.TsePlugIn;
import com.ralrora.scm.common.configobject.agent.TsePluginStore;
import com.ralrora.scm.common.configobject.agent.UnregulatedHostGroupLink;
import com.ralrora.scm.common.configobject.schema.Action;
import com.ralrora.scm.common.configobject.schema.DnsDomain;
import com.ralrora.scm.common.configobject.schema.DnsHost;
import com.ralrora.scm.common.configobject.schema.ExceptionEvent;
import com.ralrora.scm.common.configobject.schema.ExceptionList;
import com.ralrora.scm.common.configobject.schema.FwActiveResponse;
import com.ralrora.scm.common.configobject.schema.FwDosProtection;
import com.ralrora.scm.common.configobject.schema.FwHostContainer;
import com.ralrora.scm.common.configobject.schema.FwIDS;
import com.ralrora.scm.common.configobject.schema.FwNetworkHostGroup;
import com.ralrora.scm.common.configobject.schema.FwPortScan;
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
import java.util.Set;
import java.util.Vector;

public class IdsPolicyObject implements CompilerInt {
    private GlobalGroups _outGlobalGroups = null;
    private GUID _domainId = null;
    /**
     * Ids of the policy and of every referenced network host group read during the last compile;
     * compile clears it first, so it never spans two calls.
     */
    private Set myIdList = new HashSet();
    /**
     * Stays -1 until compile sees a non-null policy, then holds the largest Util.getLastestT value
     * among the policy and its referenced host groups.
     */
    private long _latestT = -1;

    /**
     * Setting that all IDS flags, the unregulated host link and the plug-in store are written to;
     * when a firewall policy object is given it is that object's setting, so both compilers fill
     * the same setting.
     */
    private SecuritySetting myAgentSecuritySetting;
    private String locationName;
    private SemLocationConfig locationConfig;
    private TsePluginStore myAgentTsePlugStore;

    /**
     * locConfig must be non-null on the path without fwPO, and again in buildHostGroup, because
     * its id is read to build names.
     */
    public IdsPolicyObject(GUID domainId, GlobalGroups outGlobalGroups, String location_name,
                           SemLocationConfig locConfig, FwFirewallPolicyObject fwPO, boolean acqQuarantine) {
        _domainId = domainId;
        _outGlobalGroups = outGlobalGroups;
        this.locationName = location_name;
        locationConfig = locConfig;
        if (fwPO != null) {
            myAgentSecuritySetting = fwPO.getAgentSecuritySetting();
            myAgentTsePlugStore = myAgentSecuritySetting.getOptTsePluginStore();
            // A reused setting may lack a plug-in store; one is attached here so
            // setSecuritySettings can always add the seal plug-in.
            if (myAgentTsePlugStore == null) {
                myAgentTsePlugStore = new TsePluginStore();
                myAgentSecuritySetting.setOptTsePluginStore(myAgentTsePlugStore);
            }
        } else {
            myAgentSecuritySetting = new SecuritySetting();
            // Example: location "Office" with config id X gives "Security_Setting_Office@X", or
            // "Security_Setting_Office@X_Quarantine" when acqQuarantine is true.
            String sname = "Security_Setting_" + location_name + '@' + locConfig.getId();
            if (acqQuarantine)
                sname += "_Quarantine";
            myAgentSecuritySetting.setEnableBackTracing(false);
            myAgentSecuritySetting.setMatchedRuleIdInTrafficLog(false);
            myAgentSecuritySetting.setName(sname);
            myAgentSecuritySetting.setOptDescription("Security Setting for " + location_name);
            // Registered at construction, so the setting is in the output even if compile later
            // only disables IDS.
            getSecuritySettingZone().addSecuritySetting(myAgentSecuritySetting);
            myAgentTsePlugStore = new TsePluginStore();
            myAgentSecuritySetting.setOptTsePluginStore(myAgentTsePlugStore);
        }
    }

    /**
     * Returns the name of the new IPS setting group, or null when the policy is null or disabled.
     */
    public String compile(IdsPolicy input) throws ServerException {
        myIdList.clear();
        _latestT = -1;
        if (input != null) {
            // The id and timestamp are recorded before the enable check, so a disabled policy is
            // still reported through getMyIdList and getLastestT.
            myIdList.add(input.getId());
            _latestT = Util.getLastestT(input);
        }
        // Enablement comes from Utility.getBooleanValue over the optional and default flags; when
        // disabled, no setting group is built and nothing else is written.
        if (input == null || !Utility.getBooleanValue(input.getOptEnable(), input.getDefEnable())) {
            disableIds();
            return null;
        }
        //create IPS setting group
        SymcIPSSettingGroup aSetGrp = new SymcIPSSettingGroup();
        // Group name is the fixed prefix plus the policy id, so each policy id yields one group
        // name.
        aSetGrp.setName("Symc_IPS_" + input.getId());
        SymcIPSDescriptiveName name = new SymcIPSDescriptiveName();
        name.setContent(input.getName());
        aSetGrp.setSymcIPSDescriptiveName(name);
        SymcIPSExceptionList agentExList = new SymcIPSExceptionList();
        // The exception list is attached even when the policy has none, so every group carries a
        // list, possibly empty.
        aSetGrp.setSymcIPSExceptionList(agentExList);
        ExceptionList exList = input.getOptExceptionList();
        if (exList != null) {
            // Each exception event becomes one signature carrying its event id and the bit mask
            // from getAgentAction.
            for (ExceptionEvent expE : (Vector<ExceptionEvent>) (Vector) exList.getExceptionEvent()) {
                SymcIPSSignature signature = new SymcIPSSignature();
                signature.setID(expE.getEventId());
                signature.setAction(getAgentAction(expE));
                agentExList.addSymcIPSSignature(signature);
            }
        }
        setSecuritySettings(input, myAgentSecuritySetting);
        // The group zone is created on first use; each compile call appends one more group to it.
        SymcIPSSettingGroupZone grpZone = _outGlobalGroups.getOptSymcIPSSettingGroupZone();
        if (grpZone == null) {
            grpZone = new SymcIPSSettingGroupZone();
            _outGlobalGroups.setOptSymcIPSSettingGroupZone(grpZone);
        }
        grpZone.addSymcIPSSettingGroup(aSetGrp);
        return aSetGrp.getName();
    }

    private void disableIds() {
        // Only these three flags are cleared; any unregulated host link or plug-ins already on a
        // shared setting are left as they are.
        myAgentSecuritySetting.setOptEnableIds(Boolean.FALSE);
        myAgentSecuritySetting.setOptEnablePortScanDetection(Boolean.FALSE);
        myAgentSecuritySetting.setOptEnableDosProtection(Boolean.FALSE);
    }

    /**
     * Builds a bit mask that starts at 0x01, adds 0x02 when the event is logged and 0x04 when the
     * packet process is DROP. Example: logged and dropped gives 0x07; no log process and a
     * non-drop process gives 0x01.
     */
    private Integer getAgentAction(ExceptionEvent exp) {
        Action act = exp.getAction();
        PacketProcess pacp = act.getOptPacketProcess();
        boolean drop = false;
        if (pacp != null) {
            Integer pacpi = pacp.getPacketProcess();
            drop = PacketProcess.DROP.equals(pacpi);
        }
        LogProcess lp = act.getOptLogProcess();
        boolean log = false;
        if (lp != null) {
            Boolean logev = lp.getOptLogEvent();
            // A missing optional log flag falls back to the default flag.
            if (logev == null)
                logev = lp.getDefLogEvent();
            log = logev.booleanValue();
        }
        int agentAct = 0x01;
        if (log)
            agentAct |= 0x02;
        if (drop)
            agentAct |= 0x04;
        return new Integer(agentAct);
    }

    /**
     * Each of the three detection flags takes the optional value, falls back to the default, and
     * is FALSE when its sub-object is absent.
     */
    private void setSecuritySettings(IdsPolicy input, SecuritySetting out) throws ServerException {
        Boolean enable;
        FwIDS ids = input.getOptFwIDS();
        if (ids != null) {
            enable = ids.getOptEnable();
            if (enable == null) {
                enable = ids.getDefEnable();
            }
            out.setOptEnableIds(enable);
        } else {
            out.setOptEnableIds(Boolean.FALSE);
        }
        //portScan
        FwPortScan psObj = input.getOptFwPortScan();
        if (psObj != null) {
            enable = psObj.getOptEnable();
            if (enable == null) {
                enable = psObj.getDefEnable();
            }
            out.setOptEnablePortScanDetection(enable);
        } else {
            out.setOptEnablePortScanDetection(Boolean.FALSE);
        }
        //dos protection
        FwDosProtection dosPro = input.getOptFwDosProtection();
        if (dosPro != null) {
            enable = dosPro.getOptEnable();
            if (enable == null) {
                enable = dosPro.getDefEnable();
            }
            out.setOptEnableDosProtection(enable);
        } else {
            out.setOptEnableDosProtection(Boolean.FALSE);
        }
        //unregulated host group
        FwUnregulatedHosts unresHe = input.getOptFwUnregulatedHosts();
        // Only an explicit FALSE skips this; a null optional enable counts as enabled.
        if (unresHe != null && !Boolean.FALSE.equals(unresHe.getOptEnable())) {
            String hostGrpName = buildHostGroup(unresHe);
            // The link is set only when a non-empty host group was built; otherwise any link
            // already on the setting stays untouched.
            if (hostGrpName != null && hostGrpName.length() > 0) {
                UnregulatedHostGroupLink link = new UnregulatedHostGroupLink();
                link.setContent(hostGrpName);
                out.setOptUnregulatedHostGroupLink(link);
            }
        }
        //build attacker seal
        FwActiveResponse actRes = input.getOptFwActiveResponse();
        // The seal plug-in is added whenever active response is present; its enable value is
        // copied as is, null included. The seal always uses the fixed security log id list shown.
        if (null != actRes) {
            TsePlugIn sysInfo = new TsePlugIn();
            sysInfo.setOptEnable(actRes.getOptEnable());
            sysInfo.setName("Attacker Seal");
            AttackerSeal aas = new AttackerSeal();
            aas.setOptDefaultAbusePeriod(actRes.getOptDefaultAbusePeriod());
            Seal seal = new Seal();
            seal.setOptInclude(Boolean.TRUE);
            seal.setOptSecurityLogId("202,203,206,208");
            aas.addSeal(seal);
            sysInfo.addChild(aas);
            myAgentTsePlugStore.addTsePlugIn(sysInfo);
        }
    }

    /**
     * Merges hosts from the inline container and from every referenced network host group into one
     * group named per location. The group is added to the zone only when at least one entry was
     * copied; otherwise it returns null.
     */
    private String buildHostGroup(FwUnregulatedHosts resH) throws ServerException {
        HostGroup hostEle = new HostGroup();
        hostEle.setName("Unregulated_Host_Group_For_" + locationName + '@' + locationConfig.getId());
        int total = 0;
        FwHostContainer hostGrpCnt = resH.getOptFwHostContainer();
        if (hostGrpCnt != null) {
            total += buildHost(hostGrpCnt, hostEle);
        }

        for (int i = 0; i < resH.getObjReferenceCount(); i++) {
            ObjReference refObj = resH.getObjReference(i);
            //get referenced host group
            FwNetworkHostGroup connH = ConfigManager
                    .getConfigManager().getFwNetworkHostGroupObject(
                            new GUID(refObj.getTargetId()), _domainId);
            long _tempt = Util.getLastestT(connH);
            // Keeps _latestT as the running maximum, so a referenced group newer than the policy
            // raises the reported timestamp.
            if (_tempt > _latestT) _latestT = _tempt;
            myIdList.add(connH.getId());
            total += buildHost(connH.getFwHostContainer(), hostEle);
        }

        if (total > 0) {
            getHostGroupZone().addHostGroup(hostEle);
            return hostEle.getName();
        }
        return null;
    }

    /**
     * Copies MAC addresses, IP addresses, ranges, subnets, DNS hosts and DNS domains into their
     * agent counterparts, appending to hostEle in that order, and returns how many were copied.
     * Example: two IP addresses and one subnet return 3. Entries repeated across containers are
     * added again, not filtered.
     */
    private int buildHost(FwHostContainer hostGrpCnt, HostGroup hostEle) {
        int total = 0;
        //MacAddress
        for (MacAddress schemaMAC : (Vector<MacAddress>) (Vector) hostGrpCnt.getMacAddress()) {
            com.ralrora.scm.common.configobject.agent.MacAddress agentMAC = new com.ralrora.scm.common.configobject.agent.MacAddress();
            agentMAC.setContent(schemaMAC.getContent());
            hostEle.addMacAddress(agentMAC);
            total++;
        }
        //IPAddress
        for (IpAddress schemaIPAddress : (Vector<IpAddress>) (Vector) hostGrpCnt.getIpAddress()) {
            com.ralrora.scm.common.configobject.agent.IpAddress agentIPAddr = new com.ralrora.scm.common.configobject.agent.IpAddress();
            agentIPAddr.setContent(schemaIPAddress.getContent());
            hostEle.addIpAddress(agentIPAddr);
            total++;
        }

        //IP range
        for (IpRange schemaIR : (Vector<IpRange>) (Vector) hostGrpCnt.getIpRange()) {
            com.ralrora.scm.common.configobject.agent.IpRange agentiR = new com.ralrora.scm.common.configobject.agent.IpRange();
            agentiR.setStart(schemaIR.getStart());
            agentiR.setEnd(schemaIR.getEnd());
            hostEle.addIpRange(agentiR);
            total++;
        }
        //subnet
        for (SubNet schemaSn : (Vector<SubNet>) (Vector) hostGrpCnt.getSubNet()) {
            com.ralrora.scm.common.configobject.agent.SubNet agentSn = new com.ralrora.scm.common.configobject.agent.SubNet();
            agentSn.setNetAddr(schemaSn.getNetAddr());
            agentSn.setNetMask(schemaSn.getNetMask());
            hostEle.addSubNet(agentSn);
            total++;
        }
        //DnsHost
        for (DnsHost scmDnshost : (Vector<DnsHost>) (Vector) hostGrpCnt.getDnsHost()) {
            com.ralrora.scm.common.configobject.agent.DnsHost agentDns = new com.ralrora.scm.common.configobject.agent.DnsHost();
            agentDns.setContent(scmDnshost.getContent());
            hostEle.addDnsHost(agentDns);
            total++;
        }
        //Dns Domain
        for (DnsDomain scmDnsDomain : (Vector<DnsDomain>) (Vector) hostGrpCnt.getDnsDomain()) {
            com.ralrora.scm.common.configobject.agent.DnsDomain agentDoman = new com.ralrora.scm.common.configobject.agent.DnsDomain();
            agentDoman.setContent(scmDnsDomain.getContent());
            hostEle.addDnsDomain(agentDoman);
            total++;
        }
        return total;
    }

    private SecuritySettingZone getSecuritySettingZone() {
        // The zone is created and attached on first use, so callers can always add to it.
        SecuritySettingZone sz = _outGlobalGroups.getSecuritySettingZone();
        if (sz == null) {
            sz = new SecuritySettingZone();
            _outGlobalGroups.setSecuritySettingZone(sz);
        }
        return sz;
    }

    private HostGroupZone getHostGroupZone() {
        // Same lazy creation as the security-setting zone, done only once a host group with
        // entries exists.
        HostGroupZone zone = _outGlobalGroups.getHostGroupZone();
        if (zone == null) {
            zone = new HostGroupZone();
            _outGlobalGroups.setHostGroupZone(zone);
        }
        return zone;
    }

    /**
     * -1 until a compile call has seen a non-null policy.
     */
    public long getLastestT() {
        return _latestT;
    }

    public Set getMyIdList() {
        // Returns the field itself, so the next compile clears what a caller holds.
        return myIdList;
    }
}
