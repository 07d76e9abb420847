package com.ralrora.scm.server.publisher.compiler;

import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.agent.ApplicationGroup;
import com.ralrora.scm.common.configobject.agent.ApplicationGroupZone;
import com.ralrora.scm.common.configobject.agent.ControlDevice;
import com.ralrora.scm.common.configobject.agent.DeviceAction;
import com.ralrora.scm.common.configobject.agent.DeviceActionGroup;
import com.ralrora.scm.common.configobject.agent.DeviceActionGroupZone;
import com.ralrora.scm.common.configobject.agent.DeviceManagerSettingGroup;
import com.ralrora.scm.common.configobject.agent.DeviceManagerSettingGroupZone;
import com.ralrora.scm.common.configobject.agent.DllAuthentication;
import com.ralrora.scm.common.configobject.agent.GlobalGroups;
import com.ralrora.scm.common.configobject.agent.OSProtectionSettingGroup;
import com.ralrora.scm.common.configobject.agent.OSProtectionSettingGroupLink;
import com.ralrora.scm.common.configobject.agent.OSProtectionSettingGroupZone;
import com.ralrora.scm.common.configobject.agent.ProcessPermissionsGroupLink;
import com.ralrora.scm.common.configobject.schema.AppAuthenticationProtection;
import com.ralrora.scm.common.configobject.schema.BehaviorLogSetting;
import com.ralrora.scm.common.configobject.schema.ExcludedAppArray;
import com.ralrora.scm.common.configobject.schema.Executable;
import com.ralrora.scm.common.configobject.schema.FwHostContainer;
import com.ralrora.scm.common.configobject.schema.FwNetworkHostGroup;
import com.ralrora.scm.common.configobject.schema.Log;
import com.ralrora.scm.common.configobject.schema.OpDeviceBlocker;
import com.ralrora.scm.common.configobject.schema.OpDeviceBlockerNotification;
import com.ralrora.scm.common.configobject.schema.PacketLogSetting;
import com.ralrora.scm.common.configobject.schema.SecurityLogSetting;
import com.ralrora.scm.common.configobject.schema.SystemLogSetting;
import com.ralrora.scm.common.configobject.schema.TrafficLogSetting;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.publisher.compiler.logicaobject.FwHostGroupObject;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

public class Spa50ProfileCompiler {
    final ConfigManager manager = ConfigManager.getReadonlyConfigManager();

    /**
     * Adds a ControlDevice linking nameDeviceActionGroup to the setting group named locationId,
     * creating the zone and group on first use, and switches device control on for that group.
     */
    private ControlDevice buildDeviceManager_AddControlDevice(String nameDeviceActionGroup, String locationId, GlobalGroups outGlobalGroups) throws ServerException {
        DeviceManagerSettingGroupZone outZone = outGlobalGroups.getOptDeviceManagerSettingGroupZone();
        DeviceManagerSettingGroup outGroup = null;
        
        if (outZone != null) {
            // look for a match for locationId here
            for (int i = 0; i < outZone.getDeviceManagerSettingGroupCount(); i++) {
                DeviceManagerSettingGroup group = outZone.getDeviceManagerSettingGroup(i);
                // Groups are matched by exact, case-sensitive name, and the first match wins.
                if (group.getName().equals(locationId)) {
                    outGroup = group;
                    break;
                }                
            }
        } else {
            outZone = new DeviceManagerSettingGroupZone();
            outGlobalGroups.setOptDeviceManagerSettingGroupZone(outZone);
        }

        if (outGroup == null) {
            outGroup = new DeviceManagerSettingGroup();
            outGroup.setName(locationId);
            outZone.addDeviceManagerSettingGroup(outGroup);
        }

        ControlDevice outControlDevice = new ControlDevice();
        outControlDevice.setDeviceActionGroupLink(nameDeviceActionGroup);
        // A new ControlDevice is appended on every call, even when the group already holds one
        // with the same link.
        outGroup.addControlDevice(outControlDevice);
        outGroup.setOptEnableDeviceControl(Boolean.TRUE);

        return outControlDevice;
    }
    /** 
     * Builds a device action group for the device blocker and returns its name.
     */
    private String buildDeviceManager_AddDeviceActionGroup(Integer type, String locationId, OpDeviceBlocker deviceBlocker, GlobalGroups outGlobalGroups ) {
        DeviceAction outDeviceAction = new DeviceAction();
        outDeviceAction.setAction(type);

        // A null option falls back to the schema default; notification enable below follows the
        // same rule.
        boolean log = (deviceBlocker.getOptLogIt() == null) ? deviceBlocker.getDefLogIt() : deviceBlocker.getOptLogIt();
        outDeviceAction.setOptLogEvent(log);

        OpDeviceBlockerNotification  notification = deviceBlocker.getOptOpDeviceBlockerNotification();
        // A missing notification block is replaced by a fresh object so that its defaults apply.
        if(notification == null){
            notification = new OpDeviceBlockerNotification();
        }
        boolean enabledNotification =  (notification.getOptEnable() == null) ? notification.getDefEnable() : notification.getOptEnable();
        outDeviceAction.setOptNotificationEnable(enabledNotification);

        // A null additional text is sent as an empty string.
        String text =  (notification.getOptAdditionalText() == null) ? "" : notification.getOptAdditionalText();
        outDeviceAction.setOptNotificationAdditionalText(text);

        DeviceActionGroup outDeviceActionGroup = new DeviceActionGroup();
        String nameDeviceActionGroup = "";

        // The prefix keeps block and allow groups for one location apart, e.g. location "L1"
        // yields "Block_L1" or "Allow_L1".
        if(type.equals(DeviceAction.BLOCK)){
            nameDeviceActionGroup = "Block_" + locationId;
        }else if(type.equals(DeviceAction.ALLOW)){
            nameDeviceActionGroup = "Allow_" + locationId;
        }
        outDeviceActionGroup.setName(nameDeviceActionGroup);

        outDeviceActionGroup.addDeviceAction(outDeviceAction);
        DeviceActionGroupZone outDeviceActionGroupZone = outGlobalGroups.getOptDeviceActionGroupZone();

        if (outDeviceActionGroupZone == null) {
            outDeviceActionGroupZone = new DeviceActionGroupZone();
            outGlobalGroups.setOptDeviceActionGroupZone(outDeviceActionGroupZone);
        }

        // Each call appends a new group; names are not checked against groups already in the zone.
        outDeviceActionGroupZone.addDeviceActionGroup(outDeviceActionGroup);

        return nameDeviceActionGroup;
    }

    /**
     * Build lock down OS protection rule for the agent
     * 
     * If lockDownLinkName is set, the rule is added to outOSPolicy, which is
     * created and linked to outLocation first when it is null.
     *
     * If lockDownLinkName is empty and outLocation has no OS protection policy
     * link, an empty OS protection policy is built.
     */
    private void buildLockDownOSProtectionRule(OSProtectionSettingGroup outOSPolicy, String lockDownLinkName, GlobalGroups outGlobalGroups, com.ralrora.scm.common.configobject.agent.Location outLocation, boolean lockDownEnabled) {
        ServerLogger.debugThreadFine("Inside buildLockDownOSProtectionRule, lockDownEabled = " + lockDownEnabled);
        
        // A null and an empty link name are treated the same: no lockdown rule is added.
        if(lockDownLinkName!=null && lockDownLinkName.length()>0)
        {
            // we have a lock down rule
            ServerLogger.debugThreadFine("Lockdown link name = " + lockDownLinkName);
            // if we don't have a policy, build a policy first to cantain the rule
            if (outOSPolicy == null) {
                // build a policy to contain lockdown rule. 
                outOSPolicy = new OSProtectionSettingGroup();
                
                // Reassigning outOSPolicy does not reach the caller; the new policy is reachable
                // only through the zone and the location link set below.
                outOSPolicy.setName("WhiteList for " + outLocation.getName());
                
                // add the policy to global groups
                OSProtectionSettingGroupZone outOsProtectionZone = outGlobalGroups.getOptOSProtectionSettingGroupZone();
                if(outOsProtectionZone==null)
                {
                    outOsProtectionZone = new OSProtectionSettingGroupZone();
                    outGlobalGroups.setOptOSProtectionSettingGroupZone(outOsProtectionZone);
                }
                
                outOsProtectionZone.addOSProtectionSettingGroup(outOSPolicy);
                
                // set the ref
                OSProtectionSettingGroupLink outOsPolicyLink = new OSProtectionSettingGroupLink();
                // The link content must equal the policy name, e.g. location "Office" gives
                // "WhiteList for Office" on both the policy and the link.
                outOsPolicyLink.setContent(outOSPolicy.getName());
                
                outLocation.setOptOSProtectionSettingGroupLink(outOsPolicyLink);               
            }
            
            // set the lockdown link name
            // add a new ProcessPermissionsGroupLink 
            ProcessPermissionsGroupLink outPermissionLink = new ProcessPermissionsGroupLink();
            outPermissionLink.setContent(lockDownLinkName);
            outOSPolicy.addProcessPermissionsGroupLink(outPermissionLink);
            
            //enable os protection
            ServerLogger.debugThreadFine("Setting enable os protection = " + lockDownEnabled);
            // Only a policy that receives a lockdown rule gets the enable flag here; the other
            // path passes the flag to buildEmptyOSProtectionPolicy instead.
            outOSPolicy.setOptEnableOSProtection(lockDownEnabled);
            
        }
        else 
        {
            ServerLogger.debugThreadFine("Inside buildLockDownOSProtectionRule, llockDownLinkName is null");
            // An existing policy link is left as it is, so no empty policy replaces it.
            if(outLocation.getOptOSProtectionSettingGroupLink()==null)
            {
                ServerLogger.debugThreadFine("building empty os proection policy");
                buildEmptyOSProtectionPolicy(outGlobalGroups, outLocation, lockDownEnabled);
            }
            else
            {
                ServerLogger.debugThreadFine("outLocation.getOptOSProtectionSettingGroupLink() is not null, nothing to do");
            }
        }
    }
    
    /**
     * Builds one application group from an app authentication setting unless it is disabled, and
     * adds it to outAppGroupZone.
     */
    private void buildAppAuthenticationApplicationList(AppAuthenticationProtection appAuthentication, ApplicationGroupZone outAppGroupZone) throws ServerException {
        // build the applications only if application authentication is not disabled.
        if(!Boolean.FALSE.equals(appAuthentication.getOptEnable())) {       
            ApplicationGroup outAppGroup = new ApplicationGroup();
            outAppGroup.setName("App_Authentication_Group@" + appAuthentication.getI());
            
            // add a blanket lockdown application item to the App Authentication Group. 
            com.ralrora.scm.common.configobject.agent.Executable outMonitorAll = new com.ralrora.scm.common.configobject.agent.Executable();
            // The wildcard item locks down every executable; the excluded entries added below
            // carry lockdown FALSE.
            outMonitorAll.setOptFileName("*");
            outMonitorAll.setOptLockdown(Boolean.TRUE);  
            
            DllAuthentication outDllAuth = new DllAuthentication();
            // dll options.
            outDllAuth.setOptAllowNewDll(appAuthentication.getOptAllowNewDll());
            outDllAuth.setOptAllowDllChange(appAuthentication.getOptAllowDllChange()); 
            outDllAuth.setOptAllowKnownNewDll((appAuthentication.getOptAllowKnownNewDll())); 
            outMonitorAll.setOptDllAuthentication(outDllAuth);
            outAppGroup.addExecutable(outMonitorAll);
            
            ExcludedAppArray excludedApp = appAuthentication.getExcludedAppArray();
            for (Executable exe : excludedApp.getExecutable()) {
                
                try {             
                    Document doc = exe.getDocument();
                    com.ralrora.scm.common.configobject.agent.Executable outExe = new com.ralrora.scm.common.configobject.agent.Executable();                    
                    // Each excluded entry is copied from the root element of its schema document,
                    // and then its lockdown and description are overwritten.
                    outExe.importFromElement(doc.getDocumentElement());
                    
                    // set the lockdown to false for the excluded application. 
                    outExe.setOptLockdown(Boolean.FALSE);
                    
                    // set file description
                    outExe.setOptDescription(exe.getOptFileDescription());
                    
                    outAppGroup.addExecutable(outExe);
                    
                } catch (IOException e) {
                    ServerLogger.log(e);
                    // Any import failure is logged and rethrown as ServerException, which ends the
                    // whole application list build.
                    throw new ServerException(e);
                } catch (ValidationException e) {
                    ServerLogger.log(e);
                    throw new ServerException(e);
                }
            }
            // The group joins the zone only after every exclusion has been imported, so a failure
            // throws without leaving a partial group in the zone.
            outAppGroupZone.addApplicationGroup(outAppGroup);
        }
    }

    /** 
     * @param log the <code>com.ralrora.scm.common.configobject.schema.Log</code> object.
     * 
     * @return if every log is disabled, return null.
     */
    private com.ralrora.scm.common.configobject.agent.Log getOutLog(Log log) {
        // outLog is created by the first enabled section, so null is returned when every setting
        // is missing or disabled.
        com.ralrora.scm.common.configobject.agent.Log outLog = null;

        SystemLogSetting systemLog = log.getOptSystemLogSetting();
        // A missing setting is skipped; a present one with a null enable flag counts as enabled.
        if(systemLog != null && !Boolean.FALSE.equals(systemLog.getOptEnable())) {
            if (outLog == null) {
                outLog = new com.ralrora.scm.common.configobject.agent.Log();
        }

            outLog.setOptMaxSystemLogSize(systemLog.getOptMaxLogSize());
            outLog.setOptMaxSystemLogDays(systemLog.getOptMaxLogDays());
            outLog.setOptMaxSystemLogDamperPeriod(systemLog.getOptMaxLogDamperPeriod());
            outLog.setOptMaxSystemLogDamperIdleTime(systemLog.getOptMaxLogDamperIdleTime());
        }
        
        SecurityLogSetting securityLog = log.getOptSecurityLogSetting();
        if(securityLog != null && !Boolean.FALSE.equals(securityLog.getOptEnable())) {
            if (outLog == null) {
                outLog = new com.ralrora.scm.common.configobject.agent.Log();
        }

            outLog.setOptMaxSecurityLogSize(securityLog.getOptMaxLogSize());
            outLog.setOptMaxSecurityLogDays(securityLog.getOptMaxLogDays());
            outLog.setOptMaxSecurityLogDamperPeriod(securityLog.getOptMaxLogDamperPeriod());
            outLog.setOptMaxSecurityLogDamperIdleTime(securityLog.getOptMaxLogDamperIdleTime());
        }
        
        TrafficLogSetting trafficLog = log.getOptTrafficLogSetting();
        if(trafficLog != null && !Boolean.FALSE.equals(trafficLog.getOptEnable())) {
            if (outLog == null) {
                outLog = new com.ralrora.scm.common.configobject.agent.Log();
        }

            outLog.setOptMaxTrafficLogSize(trafficLog.getOptMaxLogSize());
            outLog.setOptMaxTrafficLogDays(trafficLog.getOptMaxLogDays());
            outLog.setOptMaxTrafficLogDamperPeriod(trafficLog.getOptMaxLogDamperPeriod());
            outLog.setOptMaxTrafficLogDamperIdleTime(trafficLog.getOptMaxLogDamperIdleTime());
        }
        
        PacketLogSetting packetLog = log.getOptPacketLogSetting();
        if(packetLog != null && !Boolean.FALSE.equals(packetLog.getOptEnable())) {
            if (outLog == null) {
                outLog = new com.ralrora.scm.common.configobject.agent.Log();
        }

            // Packet log limits are written to the raw traffic fields of the agent log.
            outLog.setOptMaxRawTrafficLogSize(packetLog.getOptMaxLogSize());
            outLog.setOptMaxRawTrafficLogDays(packetLog.getOptMaxLogDays());
            outLog.setOptMaxRawTrafficLogDamperPeriod(packetLog.getOptMaxLogDamperPeriod());
            outLog.setOptMaxRawTrafficLogDamperIdleTime(packetLog.getOptMaxLogDamperIdleTime());
        }
        
        BehaviorLogSetting processLog = log.getOptBehaviorLogSetting();
        if(processLog != null && !Boolean.FALSE.equals(processLog.getOptEnable())) {
            if (outLog == null) {
                outLog = new com.ralrora.scm.common.configobject.agent.Log();
        }

            // The behavior log carries only size and days; no damper values are copied for it.
            outLog.setOptMaxProcessLogSize(processLog.getOptMaxLogSize());
            outLog.setOptMaxProcessLogDays(processLog.getOptMaxLogDays());
        }
        
        return outLog;
    }

    /**
     * compile the fw host (object)group or exclusion group into agent host group.
     *
     * @param hostGroupList - Map of host group id and the outgoing host link name.
     * @param hostGroupID - the host group id to be compiled
     * @param domainId - the domain config object this host group belongs to 
     * @param outGlobalGroups - the global group for the outgoing agent profile
     * @return outgoing agent host link name
     */           
    private String compileHostGroup(Map<String, String> hostGroupList, String hostGroupID, GUID domainId, GlobalGroups outGlobalGroups) throws ServerException {
        String linkName = null;
        
        // containsKey is used rather than get, because a cached null link must still count as
        // already compiled.
        if(!hostGroupList.containsKey(hostGroupID)) {
            // The list holds at most one container; when the group has none, nothing is compiled
            // and the link stays null.
            List<FwHostContainer> hostList = new ArrayList<FwHostContainer>();           
            FwNetworkHostGroup hostGroup = manager.getFwNetworkHostGroupObject(new GUID(hostGroupID), domainId);
            
            FwHostContainer fwContainer = hostGroup.getFwHostContainer();
            if(fwContainer != null) {
                hostList.add(fwContainer);
            }
 
            if(hostList.size() > 0) {
                FwHostGroupObject hostGroupObj = new FwHostGroupObject(hostList, outGlobalGroups, domainId);
                if(!hostGroupObj.isEmpty()) {                   
                    linkName = hostGroupObj.compile(hostGroup.getI(), false);
                }
            }
            
            // The null link is cached too, so a host group that compiles to nothing is fetched
            // once and later calls return null without asking the manager again.
            hostGroupList.put(hostGroupID, linkName);
            
            // update the current t for the host group object
            updateCurrentT(hostGroup);
        } else {
            // The cached path skips updateCurrentT, so it runs once per host group ID for a given
            // map.
            linkName = hostGroupList.get(hostGroupID);
        }

        return linkName;
    }
}
