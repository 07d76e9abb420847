/*
 * Turns a location's Communication, its group-level Communication and its Log configuration into
 * an agent CommunicationSetting, and adds it to the communication zone of the shared GlobalGroups.
 * compile() fills the agent settings from optional fields, falling back to their default values or
 * to 300 seconds. It then builds the server list from the referenced server list and the
 * log-upload setting from the Log object. While the server list is read, it records that list's id
 * and the newest timestamp, which CompilerInt exposes to callers. The finished setting is kept for
 * getOutCommunicationSetting once compile returns.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject;

import com.ralrora.scm.common.configobject.Util;
import com.ralrora.scm.common.configobject.agent.AgentCommunicationSetting;
import com.ralrora.scm.common.configobject.agent.CommConf;
import com.ralrora.scm.common.configobject.agent.CommunicationSetting;
import com.ralrora.scm.common.configobject.agent.CommunicationSettingZone;
import com.ralrora.scm.common.configobject.agent.GlobalGroups;
import com.ralrora.scm.common.configobject.agent.LogSetting;
import com.ralrora.scm.common.configobject.agent.Server;
import com.ralrora.scm.common.configobject.agent.ServerList;
import com.ralrora.scm.common.configobject.agent.ServerPriorityBlock;
import com.ralrora.scm.common.configobject.agent.ServerSettings;
import com.ralrora.scm.common.configobject.schema.AppUpload;
import com.ralrora.scm.common.configobject.schema.BehaviorLogSetting;
import com.ralrora.scm.common.configobject.schema.Communication;
import com.ralrora.scm.common.configobject.schema.HostAddress;
import com.ralrora.scm.common.configobject.schema.Log;
import com.ralrora.scm.common.configobject.schema.LogUpload;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PacketLogSetting;
import com.ralrora.scm.common.configobject.schema.SecurityLogSetting;
import com.ralrora.scm.common.configobject.schema.SemServerBlock;
import com.ralrora.scm.common.configobject.schema.SemServerList;
import com.ralrora.scm.common.configobject.schema.SystemLogSetting;
import com.ralrora.scm.common.configobject.schema.TrafficLogSetting;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.publisher.compiler.Handler.CompilerObjectCacheHandler;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CommunicationObject implements CompilerInt {
    private GlobalGroups _outGlobalGroups;
    private GUID _domainId;
    private Communication _communication;
    private Communication _communicationGroup;
    private String _locName;
    private Log _log;
    /**
     * Ids of the non-default server lists read during the last compile; cleared at the start of
     * each compile.
     */
    private Set<String> myIdList = new HashSet();
    /**
     * Stays -1 until a non-default server list is read. compile never resets it, so it holds the
     * largest timestamp seen across all compile calls.
     */
    private long _latestT = -1;
    /**
     * Read once in the constructor, so a later change in the cache handler is not seen by compile.
     */
    private boolean isSiteAppUpload;
    
    /**
     * Null until a compile finishes; package-private, and also exposed through
     * getOutCommunicationSetting.
     */
    CommunicationSetting outCommunicationSetting;
    
    public CommunicationObject( Communication communication, Communication communicationGroup, Log log, String locName,
                                GlobalGroups outGlobalGroups, GUID domainId) {
        _outGlobalGroups = outGlobalGroups;
        _domainId = domainId;
        _communication = communication;
        _communicationGroup = communicationGroup;
        _log = log;
        _locName = locName;
        isSiteAppUpload = CompilerObjectCacheHandler.getInstance().isLocalSiteAppUpload();
    }
    
    public String compile() throws ServerException {
        // Clearing keeps ids from a previous compile out of this compile's list.
        myIdList.clear();
        
        // This local shadows the field. The field is assigned only after the server list and log
        // setting are built, so a ServerException leaves it at its previous value.
        CommunicationSetting outCommunicationSetting = new CommunicationSetting();

        // For example, locName "Office" with getI() value N gives "Communication Setting For
        // Office@N"; this name is also the return value.
        String linkName = "Communication Setting For " + _locName + "@" + _communication.getI();
        outCommunicationSetting.setName(linkName);
        
        ServerSettings outServerSetting = new ServerSettings();
        outServerSetting.setDomainId(_domainId.toString());
        
        CommConf outCommConf = new CommConf();
        AgentCommunicationSetting outAgentCommuSetting = new AgentCommunicationSetting();
        
        // The same pattern recurs below: the optional value wins when present, otherwise the def
        // value is used.
        Boolean enableCommu = _communication.getOptEnable();
        if (enableCommu == null) {
            enableCommu = _communication.getDefEnable();
        }
        outAgentCommuSetting.setAlwaysConnect(enableCommu);
  
        Integer mode = _communication.getMode();
        Long heartbeat = _communication.getOptPollModeHeartbeatFreq();
        if (heartbeat == null) {
            // 300 seconds is the fallback for every heartbeat frequency here; each value is
            // narrowed to int with intValue.
            heartbeat = 300l;
        }
        // Any mode other than PULL is treated as PUSH, and the heartbeat goes only into the field
        // of the chosen mode.
        if (mode.equals(Communication.PULL)) {
            outAgentCommuSetting.setOptCommunicationMode(AgentCommunicationSetting.PULL);
            outAgentCommuSetting.setOptPullHeartbeatSeconds(heartbeat.intValue());
        }
        else {
            outAgentCommuSetting.setOptCommunicationMode(AgentCommunicationSetting.PUSH);
            outAgentCommuSetting.setOptPushHeartbeatSeconds(heartbeat.intValue());
        }
        
        Long logHeartbeatFreq = _communication.getOptUploadLogHeartbeatFreq();
        if (logHeartbeatFreq == null) {
            logHeartbeatFreq = 300l;
        }
        outAgentCommuSetting.setOptUploadLogHeartbeatSeconds(logHeartbeatFreq.intValue());
        
        Boolean randomizationEnabled = _communication.getOptRandomizationEnabled();
        if (randomizationEnabled == null) {
            randomizationEnabled = _communication.getDefRandomizationEnabled();
        }
        outAgentCommuSetting.setOptRandomizationEnabled(randomizationEnabled);
        
        Integer randomizationRange = _communication.getOptRandomizationRange();
        if (randomizationRange == null) {
            randomizationRange = _communication.getDefRandomizationRange();
        }
        // The range is clamped to at least 1; for example, 0 or -5 becomes 1.
        if (randomizationRange.intValue() < 1) {
            randomizationRange = 1;
        }
        outAgentCommuSetting.setOptRandomizationRange(randomizationRange);
        
        Long opstateHeartbeatFreq = _communication.getOptUploadOpStateHeartbeatFreq();
        if (opstateHeartbeatFreq == null) {
            opstateHeartbeatFreq = 300l;
        }
        outAgentCommuSetting.setOptUploadOpStateHeartbeatSeconds(opstateHeartbeatFreq.intValue());
        
        Long cmdstateHeartbeatFreq = _communication.getOptUploadCmdStateHeartbeatFreq();
        if (cmdstateHeartbeatFreq == null) {
            cmdstateHeartbeatFreq = 300l;
        }
        outAgentCommuSetting.setOptUploadCmdStateHeartbeatSeconds(cmdstateHeartbeatFreq.intValue());
        
        AppUpload appUpload = _communication.getOptAppUpload();
        // Learned-app upload is true only when the site flag and the resolved enable value are
        // both true; for example, enable true with the site flag false gives false. With no
        // AppUpload it is false.
        if (appUpload != null) {
            Boolean enable = appUpload.getOptEnable();
            if (enable == null) {
                enable = appUpload.getDefEnable();
            }
            //Param uploading enable setting of AppUpload is only applied when it is true
            outAgentCommuSetting.setUploadLearnedApp(enable && isSiteAppUpload);
        }
        else {
            outAgentCommuSetting.setUploadLearnedApp(Boolean.FALSE);
        }
                
        Boolean downloadProfile = _communication.getOptDownloadProfile();
        if (downloadProfile == null) {
            downloadProfile = _communication.getDefDownloadProfile();
        }
        // The flag is inverted: downloadProfile true gives "disable download" false.
        outAgentCommuSetting.setOptDisableDownloadProfile(!downloadProfile);
        
        outAgentCommuSetting.setOptKcs(Spa50CompilerHandler.getEncrptKey());
        
        // Both remember flags are read from the group-level Communication, not the location's own.
        Boolean rememberCurrentGroup = Utility.getBooleanValue(_communicationGroup.getOptRememberCurrentGroup(),
                                                                    _communicationGroup.getDefRememberCurrentGroup());
        outAgentCommuSetting.setOptRememberCurrentGroup(rememberCurrentGroup);
        
        Boolean rememberCurrentPolicyMode = Utility.getBooleanValue(_communicationGroup.getOptRememberCurrentPolicyMode(),
                                                                    _communicationGroup.getDefRememberCurrentPolicyMode());
        outAgentCommuSetting.setOptRememberCurrentPolicyMode(rememberCurrentPolicyMode);
        
        Boolean allowClientUploadCriticalEventImmediately = Utility.getBooleanValue(_communication.getOptAllowClientUploadCriticalEventImmediately(),
                                                                                    _communication.getDefAllowClientUploadCriticalEventImmediately() );
        outAgentCommuSetting.setOptAllowClientUploadCriticalEventImmediately(allowClientUploadCriticalEventImmediately);
        
        outCommConf.setAgentCommunicationSetting(outAgentCommuSetting);

        // A ServerException while the server list is looked up ends the compile; see
        // createServerList.
        ServerList outServerList = createServerList();
        
        outCommConf.setServerList(outServerList);
        
        LogSetting outLogSetting = createLogSetting();
        outCommConf.setOptLogSetting(outLogSetting);
        
        outServerSetting.setCommConf(outCommConf);
        outCommunicationSetting.setServerSettings(outServerSetting);
        
        // Published only after every part of the setting has been built.
        this.outCommunicationSetting = outCommunicationSetting;
        
        //Add outCommunicationSetting to zone
        CommunicationSettingZone outCommunicationZone = getCommunicationSettingZone();
        // Each compile call adds another setting to the shared zone.
        outCommunicationZone.addCommunicationSetting(outCommunicationSetting);
        return linkName;
    }
    
    /**
     * Creates the zone lazily on GlobalGroups, so later calls reuse the same instance.
     */
    private CommunicationSettingZone getCommunicationSettingZone() {
        CommunicationSettingZone outCommnicationZone = _outGlobalGroups.getOptCommunicationSettingZone();
        if (outCommnicationZone == null) {
            outCommnicationZone = new CommunicationSettingZone();
            _outGlobalGroups.setOptCommunicationSettingZone(outCommnicationZone);
        }
        return outCommnicationZone;
    }
    
    /**
     * Convert Log object to LogSetting object
     */
    private LogSetting createLogSetting() {
        LogUpload logUpload = _log.getOptLogUpload();
        LogSetting outLogSetting = new LogSetting();

        // Without a LogUpload, sending is disallowed and the record cap is Integer.MAX_VALUE. A
        // LogUpload with no max size also gets Integer.MAX_VALUE.
        if (logUpload != null) {
            Boolean enable = logUpload.getOptEnable();
            if (enable == null) {
                enable = logUpload.getDefEnable();
            }
            outLogSetting.setSendingLogAllowed(enable);
            Integer maxLog = logUpload.getOptMaxUploadLogSize();
            if (maxLog != null) {
                outLogSetting.setMaxLogRecords(maxLog.intValue());
            }
            else {
                outLogSetting.setMaxLogRecords(Integer.MAX_VALUE);
            }
        }
        else {
            outLogSetting.setSendingLogAllowed(Boolean.FALSE);
            outLogSetting.setMaxLogRecords(Integer.MAX_VALUE);
        }
        
        // Each of the five log kinds defaults to FALSE when its setting object is absent;
        // otherwise the optional value is used, then the def value.
        Boolean enableSystemLog = Boolean.FALSE;
        SystemLogSetting system = _log.getOptSystemLogSetting();
        if (system != null) {
            enableSystemLog = system.getOptUploadIt();
            if (enableSystemLog == null) {
                enableSystemLog = system.getDefUploadIt();
            }
        }
        outLogSetting.setUploadSystemLog(enableSystemLog);
        
        Boolean enableSecurityLog = Boolean.FALSE;
        SecurityLogSetting security = _log.getOptSecurityLogSetting();
        if (security != null) {
            enableSecurityLog = security.getOptUploadIt();
            if (enableSecurityLog == null) {
                enableSecurityLog = security.getDefUploadIt();
            }
        }
        outLogSetting.setUploadSecurityLog(enableSecurityLog);
        
        Boolean enableTrafficLog = Boolean.FALSE;
        TrafficLogSetting traffic = _log.getOptTrafficLogSetting();
        if (traffic != null) {
            enableTrafficLog = traffic.getOptUploadIt();
            if (enableTrafficLog == null) {
                enableTrafficLog = traffic.getDefUploadIt();
            }
        }
        outLogSetting.setUploadTrafficLog(enableTrafficLog);
        
        Boolean enablePacketLog = Boolean.FALSE;
        PacketLogSetting packet = _log.getOptPacketLogSetting();
        if (packet != null) {
            enablePacketLog = packet.getOptUploadIt();
            if (enablePacketLog == null) {
                enablePacketLog = packet.getDefUploadIt();
            }
        }
        // The packet log setting drives the raw-log flag.
        outLogSetting.setUploadRawLog(enablePacketLog);
        
        Boolean enableBehaviorLog = Boolean.FALSE;
        BehaviorLogSetting behavior = _log.getOptBehaviorLogSetting();
        if (behavior != null) {
            enableBehaviorLog = behavior.getOptUploadIt();
            if (enableBehaviorLog == null) {
                enableBehaviorLog = behavior.getDefUploadIt();
            }
        }
        // The behavior log setting drives the process-log flag.
        outLogSetting.setUploadProcessLog(enableBehaviorLog);
        
        return outLogSetting;
    }
    
    private ServerList createServerList() throws ServerException {
        ServerList outServerList = new ServerList();
        try {
            SemServerList serverList = null;
            ObjReference listRef = _communication.getObjReference();
            ConfigManager cM = ConfigManager.getConfigManager();
            String targetType = listRef.getTargetType();
            // "DefaultServerList" references are resolved without the domain and add no id or
            // timestamp. Any other target type is resolved within the domain and counted in both.
            if(!targetType.equals("DefaultServerList")) {
                serverList = cM.getSemServerListObject(new GUID(listRef.getTargetId()),
                                                                        _domainId);
                long cT = Util.getLastestT(serverList);
                // Keeps the maximum; for example, _latestT -1 and cT 500 give 500, and a later cT
                // of 400 leaves 500.
                _latestT = (cT>_latestT)?cT:_latestT;
                myIdList.add(serverList.getId());
            }
            else {
                serverList = cM.getDefServerListObject(new GUID(listRef.getTargetId()));
            }
            outServerList.setOptName(serverList.getName());
            
            boolean onlyHttps = false;
            Integer commSecurity = serverList.getOptCommSecurity();
            // Only HTTPS_ONLY sets the HTTPS protocol on each server; otherwise the protocol is
            // left unset.
            if (commSecurity != null && commSecurity.equals(SemServerList.HTTPS_ONLY)) {
                onlyHttps = true;
            }
       
            Boolean verifyName = serverList.getOptVerifyHttpsUrlName();
            if (verifyName == null) {
                verifyName = serverList.getDefVerifyHttpsUrlName();
            }
            
            List<SemServerBlock> blocks = serverList.getSemServerBlock();
            Iterator<SemServerBlock> blocksIt = blocks.iterator();
            // cnt grows only for enabled blocks, so the names run without gaps: enabled, disabled,
            // enabled blocks give "Priorty1" and "Priorty2".
            int cnt = 1;
            while (blocksIt.hasNext()) {
                SemServerBlock block = blocksIt.next();
                // A null enable counts as enabled; only an explicit FALSE skips a block, and the
                // same rule applies to hosts below.
                if (!Boolean.FALSE.equals(block.getOptEnable())) {
                    ServerPriorityBlock outBlock = new ServerPriorityBlock();
                    outBlock.setName("Priorty" + (cnt++));
                    // The block is added before its hosts, so a block whose hosts are all disabled
                    // is still emitted, empty.
                    outServerList.addServerPriorityBlock(outBlock);
                    List<HostAddress> allHosts =  block.getHostAddress();
                    Iterator<HostAddress> hostsIt = allHosts.iterator();
                    while (hostsIt.hasNext()) {
                        HostAddress host = hostsIt.next();
                        if (!Boolean.FALSE.equals(host.getOptEnable())) {
                            Server outServer = new Server();
                            outServer.setOptHttpsVerifyCA(verifyName);
                            if (onlyHttps) {
                                outServer.setOptProtocol(Server.HTTPS);
                            }
                            // Both ports are copied exactly as stored on the host address.
                            outServer.setOptHttpsPort(host.getOptSecurePort());
                            outServer.setOptHttpPort(host.getOptPort());
                            outServer.setAddress(host.getContent());
                            outBlock.addServer(outServer);
                        }
                    }
                }
            }
        } catch (ServerException e) {
            ServerLogger.log(e);
            throw e;
        }
        return outServerList;
    }

    @Override
    public long getLastestT() {
        return _latestT;
    }
    
    @Override
    public Set<String> getMyIdList() {
        return myIdList;
    }

    public CommunicationSetting getOutCommunicationSetting() {
        return outCommunicationSetting;
    }
}
