/*
 * Turns server-side agent configuration (communication options, server blocks, site certificates
 * and log options) into a ServerSettings object for agents to receive. The eight-argument
 * exportSylink builds one CommConf by calling four builders, each reading only its own input, and
 * stores it with the domain id; the ten-argument overload runs it and then attaches a
 * RegisterClient. Most options are resolved by taking the optional getter and falling back to the
 * default getter or a fixed constant. All methods are static, share no state and return newly
 * created objects.
 */
package com.ralrora.scm.util;

import com.ralrora.scm.common.configobject.rpc.AgentCommunicationSetting;
import com.ralrora.scm.common.configobject.rpc.Certificate;
import com.ralrora.scm.common.configobject.rpc.CommConf;
import com.ralrora.scm.common.configobject.rpc.LogSetting;
import com.ralrora.scm.common.configobject.rpc.RegisterClient;
import com.ralrora.scm.common.configobject.rpc.Server;
import com.ralrora.scm.common.configobject.rpc.ServerCertList;
import com.ralrora.scm.common.configobject.rpc.ServerList;
import com.ralrora.scm.common.configobject.rpc.ServerPriorityBlock;
import com.ralrora.scm.common.configobject.rpc.ServerSettings;
import com.ralrora.scm.common.configobject.schema.AppUpload;
import com.ralrora.scm.common.configobject.schema.BehaviorLogSetting;
import com.ralrora.scm.common.configobject.schema.Communication;
import com.ralrora.scm.common.configobject.schema.HostAddress;
import com.ralrora.scm.common.configobject.schema.Log;
import com.ralrora.scm.common.configobject.schema.LogUpload;
import com.ralrora.scm.common.configobject.schema.PacketLogSetting;
import com.ralrora.scm.common.configobject.schema.SecurityLogSetting;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemServerBlock;
import com.ralrora.scm.common.configobject.schema.SemServerList;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.configobject.schema.ServerCertificate;
import com.ralrora.scm.common.configobject.schema.SystemLogSetting;
import com.ralrora.scm.common.configobject.schema.TrafficLogSetting;
import com.ralrora.scm.common.configobject.schema.TransportServerCertificate;

import java.util.Iterator;
import java.util.List;

/**
 * class SylinkExportUtil
 * 
 * export agent configuration through sylink
 * 
 */
public class SylinkExportUtil {
    /**
     * export agent configuration through sylink, include register client
     * settings (preferred group and mode)
     * 
     * @return ServerSettings
     */
    public static ServerSettings exportSylink(GUID domainGUID,
            Communication communication, SemServerList serverList,
            List<SemSite> siteList, Log log, ServerCertificate certificate,
            String serverEncrptKey, String preferredGroup, int agentMode,
            boolean isSiteAppload) {
        // The eight-argument overload always sets a CommConf on its result, which the call below
        // relies on; that overload's own output never carries a register client.
        ServerSettings outServerSetting = exportSylink(domainGUID,
                communication, serverList, siteList, log, certificate,
                serverEncrptKey, isSiteAppload);

        // export register client
        RegisterClient outRegisterClient = createRegisterClient(preferredGroup,
                agentMode);
        // Attaching the register client after the base export keeps the two overloads' outputs
        // identical except for this field.
        outServerSetting.getCommConf().setOptRegisterClient(outRegisterClient);

        return outServerSetting;
    }

    /**
     * export agent configuration through sylink, without register client
     * settings
     * 
     * @return ServerSettings
     */
    public static ServerSettings exportSylink(GUID domainGUID,
            Communication communication, SemServerList serverList,
            List<SemSite> siteList, Log log, ServerCertificate certificate,
            String serverEncrptKey, boolean isSiteAppload) {
        // domainGUID must be non-null, since its toString() becomes the domain id.
        String domainId = domainGUID.toString();
        ServerSettings outServerSetting = new ServerSettings();
        outServerSetting.setDomainId(domainId);

        // The four parts are built independently, so the order of the setter calls below does not
        // affect the result.
        CommConf outCommConf = new CommConf();
        // constrcut agent communication setting
        AgentCommunicationSetting outAgentCommuSetting = constructAgentCommunicationSetting(
                communication, serverEncrptKey, isSiteAppload);
        outCommConf.setAgentCommunicationSetting(outAgentCommuSetting);

        // constrcut server list
        ServerList outServerList = createServerList(serverList, certificate);
        // serverList must be non-null; a null certificate is accepted and only leaves signature
        // verification unset on the servers.
        outCommConf.setServerList(outServerList);

        // construct server certification list
        ServerCertList outServerCertList = createServerCertList(siteList);
        // siteList must be non-null because createServerCertList iterates it; an empty list gives
        // an empty certificate list.
        outCommConf.setOptServerCertList(outServerCertList);

        // construct log setting
        LogSetting outLogSetting = createLogSetting(log);
        // log must be non-null, as createLogSetting reads its sub-settings directly.
        outCommConf.setOptLogSetting(outLogSetting);

        outServerSetting.setCommConf(outCommConf);
        return outServerSetting;
    }

    /**
     * Maps each Communication option onto the agent setting: the optional value wins, then the
     * default getter, then a hard-coded fallback where one exists. All heartbeat fallbacks are 300
     * seconds, and _communication must be non-null.
     */
    public static AgentCommunicationSetting constructAgentCommunicationSetting(
            Communication _communication, String serverEncrptKey,
            boolean isSiteAppload) {
        AgentCommunicationSetting outAgentCommuSetting = new AgentCommunicationSetting();
        Boolean enableCommu = _communication.getOptEnable();
        if (enableCommu == null) {
            enableCommu = _communication.getDefEnable();
        }
        // If both the optional and the default enable values are null, null is passed on as the
        // always-connect value.
        outAgentCommuSetting.setAlwaysConnect(enableCommu);

        // hearbeat frequency
        Integer mode = _communication.getMode();
        // A missing mode is treated as push.
        if (mode == null) {
            mode = Communication.PUSH;
        }
        // One frequency serves both modes; only the pull or the push heartbeat field is set,
        // depending on the mode.
        Long heartbeat = _communication.getOptPollModeHeartbeatFreq();
        if (heartbeat == null) {
            heartbeat = 300l;
        }
        // Any mode other than PULL, including unknown values, takes the push branch. Example: mode
        // PULL with no frequency gives pull mode with a 300-second pull heartbeat and no push
        // heartbeat.
        if (mode.equals(Communication.PULL)) {
            outAgentCommuSetting
                    .setOptCommunicationMode(AgentCommunicationSetting.PULL);
            // intValue() narrows the Long to int, keeping only the low 32 bits of larger values.
            outAgentCommuSetting.setOptPullHeartbeatSeconds(heartbeat
                    .intValue());
        } else {
            outAgentCommuSetting
                    .setOptCommunicationMode(AgentCommunicationSetting.PUSH);
            outAgentCommuSetting.setOptPushHeartbeatSeconds(heartbeat
                    .intValue());
        }

        // This and the two heartbeats after it each fall back to 300 seconds independently of the
        // mode.
        Long logHeartbeatFreq = _communication.getOptUploadLogHeartbeatFreq();
        if (logHeartbeatFreq == null) {
            logHeartbeatFreq = 300l;
        }
        outAgentCommuSetting.setOptUploadLogHeartbeatSeconds(logHeartbeatFreq
                .intValue());

        Long opstateHeartbeatFreq = _communication
                .getOptUploadOpStateHeartbeatFreq();
        if (opstateHeartbeatFreq == null) {
            opstateHeartbeatFreq = 300l;
        }
        outAgentCommuSetting
                .setOptUploadOpStateHeartbeatSeconds(opstateHeartbeatFreq
                        .intValue());

        Long cmdstateHeartbeatFreq = _communication
                .getOptUploadCmdStateHeartbeatFreq();
        if (cmdstateHeartbeatFreq == null) {
            cmdstateHeartbeatFreq = 300l;
        }
        outAgentCommuSetting
                .setOptUploadCmdStateHeartbeatSeconds(cmdstateHeartbeatFreq
                        .intValue());

        // upload learned app from client
        AppUpload appUpload = _communication.getOptAppUpload();
        if (appUpload != null) {
            Boolean enable = appUpload.getOptEnable();
            if (enable == null) {
                enable = appUpload.getDefEnable();
            }
            // Learned apps are uploaded only when both the client option and the site flag are
            // true. Example: enable true with isSiteAppload false gives false. The resolved enable
            // must be non-null, since && unboxes it.
            outAgentCommuSetting.setUploadLearnedApp(enable && isSiteAppload);
        } else {
            // disable upload from client if no AppUpload
            outAgentCommuSetting.setUploadLearnedApp(Boolean.FALSE);
        }

        // download profile flag, exported as the inverse "disable" flag
        Boolean downloadProfile = _communication.getOptDownloadProfile();
        if (downloadProfile == null) {
            downloadProfile = _communication.getDefDownloadProfile();
        }
        // Inverts the resolved flag, so downloading enabled becomes disable=false; the value must
        // be non-null for the negation to unbox.
        outAgentCommuSetting.setOptDisableDownloadProfile(!downloadProfile);

        // server encryption key
        outAgentCommuSetting.setOptKcs(serverEncrptKey);

        //whether enable agent randomization
        Boolean randomizationEnabled =  _communication.getOptRandomizationEnabled();
        if(randomizationEnabled == null){
            randomizationEnabled = _communication.getDefRandomizationEnabled();
        }
        outAgentCommuSetting.setOptRandomizationEnabled(randomizationEnabled);

        // agent randomization range, minimum 1
        Integer randomizationRange =  _communication.getOptRandomizationRange();
        if(randomizationRange == null){
            randomizationRange = _communication.getDefRandomizationRange();
        }
        // Clamps the range to at least 1, so 0 or -5 becomes 1; a null from both getters would
        // fail here on unboxing.
        if(randomizationRange < 1){
            randomizationRange = 1;
        }
        outAgentCommuSetting.setOptRandomizationRange(randomizationRange);
        
        // rememberCurrentGroup
        Boolean rememberCurrentGroup = Utility.getBooleanValue(_communication.getOptRememberCurrentGroup(), _communication.getDefRememberCurrentGroup());
        // Both remember flags and the critical-event flag are resolved through
        // Utility.getBooleanValue from their optional and default getters.
        outAgentCommuSetting.setOptRememberCurrentGroup(rememberCurrentGroup);
        
        // rememberCurrentPolicyMode
        Boolean rememberCurrentPolicyMode = Utility.getBooleanValue(_communication.getOptRememberCurrentPolicyMode(), _communication.getDefRememberCurrentPolicyMode());
        outAgentCommuSetting.setOptRememberCurrentPolicyMode(rememberCurrentPolicyMode);
        
        // allowClientUploadCriticalEventImmediately
        Boolean allowClientUploadCriticalEventImmediately = Utility.getBooleanValue(_communication.getOptAllowClientUploadCriticalEventImmediately(), _communication.getDefAllowClientUploadCriticalEventImmediately());
        outAgentCommuSetting.setOptAllowClientUploadCriticalEventImmediately(allowClientUploadCriticalEventImmediately);
        
        // The server encryption key was copied unchanged into the KCS field.
        return outAgentCommuSetting;
    }

    /**
     * Copies the preferred group and mode as given, with no validation; a null group is passed
     * through.
     */
    private static RegisterClient createRegisterClient(String preferredGroup,
            int agentMode) {
        RegisterClient outRegisterClient = new RegisterClient();
        outRegisterClient.setOptPreferredGroup(preferredGroup);
        outRegisterClient.setOptPreferredMode(agentMode);

        return outRegisterClient;
    }

    /**
     * When no LogUpload exists, sending logs is disabled and the record limit is
     * Integer.MAX_VALUE.
     */
    private static LogSetting createLogSetting(Log _log) {
        LogUpload logUpload = _log.getOptLogUpload();
        LogSetting outLogSetting = new LogSetting();
        if (logUpload != null) {
            Boolean enable = logUpload.getOptEnable();
            if (enable == null) {
                enable = logUpload.getDefEnable();
            }
            outLogSetting.setSendingLogAllowed(enable);

            Integer maxLog = logUpload.getOptMaxUploadLogSize();
            if (maxLog != null) {
                // A configured maximum is copied as is; an absent one is treated as no limit by
                // using Integer.MAX_VALUE.
                outLogSetting.setMaxLogRecords(maxLog);
            } else {// infinite.
                outLogSetting.setMaxLogRecords(new Integer(Integer.MAX_VALUE));
            }
        } else {// disable logUpload in case no LogUpload
            outLogSetting.setSendingLogAllowed(Boolean.FALSE);
            outLogSetting.setMaxLogRecords(new Integer(Integer.MAX_VALUE));
        }

        // uploadSystemLog flag. The default is false.
        Boolean enableSystemLog = Boolean.FALSE;
        // Each of the five log-type flags starts as FALSE and is replaced only when its
        // sub-setting exists; a present sub-setting whose optional and default values are both
        // null yields null.
        SystemLogSetting system = _log.getOptSystemLogSetting();
        if (system != null) {
            enableSystemLog = system.getOptUploadIt();
            if (enableSystemLog == null) {
                enableSystemLog = system.getDefUploadIt();
            }
        }
        outLogSetting.setUploadSystemLog(enableSystemLog);

        // uploadSecurityLog flag. The default is false.
        Boolean enableSecurityLog = Boolean.FALSE;
        // Same resolution as the system log, applied to the security-log sub-setting.
        SecurityLogSetting security = _log.getOptSecurityLogSetting();
        if (security != null) {
            enableSecurityLog = security.getOptUploadIt();
            if (enableSecurityLog == null) {
                enableSecurityLog = security.getDefUploadIt();
            }
        }
        outLogSetting.setUploadSecurityLog(enableSecurityLog);

        // uploadTrafficLog flag. The default is false.
        Boolean enableTrafficLog = Boolean.FALSE;
        // Same resolution, applied to the traffic-log sub-setting.
        TrafficLogSetting traffic = _log.getOptTrafficLogSetting();
        if (traffic != null) {
            enableTrafficLog = traffic.getOptUploadIt();
            if (enableTrafficLog == null) {
                enableTrafficLog = traffic.getDefUploadIt();
            }
        }
        outLogSetting.setUploadTrafficLog(enableTrafficLog);

        // uploadRawLog flag, aka packet log. The default is false.
        Boolean enablePacketLog = Boolean.FALSE;
        // Same resolution, applied to the packet-log sub-setting.
        PacketLogSetting packet = _log.getOptPacketLogSetting();
        if (packet != null) {
            enablePacketLog = packet.getOptUploadIt();
            if (enablePacketLog == null) {
                enablePacketLog = packet.getDefUploadIt();
            }
        }
        outLogSetting.setUploadRawLog(enablePacketLog);

        // uploadProcessLog flag, aka behavior log. The default is false.
        Boolean enableBehaviorLog = Boolean.FALSE;
        // Same resolution, applied to the behavior-log sub-setting.
        BehaviorLogSetting behavior = _log.getOptBehaviorLogSetting();
        if (behavior != null) {
            enableBehaviorLog = behavior.getOptUploadIt();
            if (enableBehaviorLog == null) {
                enableBehaviorLog = behavior.getDefUploadIt();
            }
        }
        outLogSetting.setUploadProcessLog(enableBehaviorLog);

        // Fields not set above keep whatever LogSetting's constructor gives them.
        return outLogSetting;
    }

    // Build the server cert list from the transport certificates of all site servers
    private static ServerCertList createServerCertList(List<SemSite> siteList) {
        // Collects one certificate per server that has a transport certificate, in site order and
        // then server order; servers without one are skipped, and duplicates are not removed.
        // Example: two sites with three servers, two of them carrying certificates, give two
        // entries.
        ServerCertList outServerCertList = new ServerCertList();

        Iterator<SemSite> iter = siteList.iterator();
        while (iter.hasNext()) {
            SemSite site = iter.next();
            ServerArray serverArray = site.getServerArray();

            // Each site's server array must be non-null; an array with zero servers contributes
            // nothing.
            for (int i = 0; i < serverArray.getSemServerCount(); i++) {
                SemServer server = serverArray.getSemServer(i);
                TransportServerCertificate configCert = server
                        .getOptTransportServerCertificate();
                Certificate schemaCert = new Certificate();
                if (configCert != null) {
                    schemaCert.setName(configCert.getCertName());
                    schemaCert.setOptContent(configCert.getContent());
                    outServerCertList.addCertificate(schemaCert);
                }
            }
        }

        return outServerCertList;
    }

    /**
     * Create the server list for the agent from the server list and cert list.
     */
    protected static ServerList createServerList(SemServerList serverList,
            ServerCertificate certificate) {
        // Builds one priority block per enabled server block and one Server per enabled host. The
        // HTTPS-only choice and the CA-verification flag are resolved once at list level and
        // applied to every server.
        ServerList outServerList = new ServerList();

        outServerList.setOptName(serverList.getName());
        boolean onlyHttps = false;
        Integer commSecurity = serverList.getOptCommSecurity();
        if ((commSecurity != null)
                && commSecurity.equals(SemServerList.HTTPS_ONLY)) {
            onlyHttps = true;
        }
        Boolean verifyName = serverList.getOptVerifyHttpsUrlName();
        if (verifyName == null) {
            verifyName = serverList.getDefVerifyHttpsUrlName();
        }

        // create the server priority block of different server address
        List<SemServerBlock> blocks = serverList.getSemServerBlock();
        Iterator<SemServerBlock> blocksIt = blocks.iterator();
        // cnt increases only for enabled blocks, so names stay consecutive. Example: enabled,
        // disabled, enabled gives Priority1 and Priority2. A block with a null enable flag counts
        // as enabled.
        int cnt = 1;
        while (blocksIt.hasNext()) {
            SemServerBlock block = blocksIt.next();
            // skip blocks that are explicitly disabled
            if (!Boolean.FALSE.equals(block.getOptEnable())) {
                ServerPriorityBlock outBlock = new ServerPriorityBlock();
                outBlock.setName("Priority" + cnt++);
                // The block is added before its hosts are checked, so an enabled block whose hosts
                // are all disabled still appears, with no servers.
                outServerList.addServerPriorityBlock(outBlock);
                // The server specific part.
                List<HostAddress> allHosts = block.getHostAddress();
                Iterator<HostAddress> hostsIt = allHosts.iterator();
                while (hostsIt.hasNext()) {
                    HostAddress host = hostsIt.next();
                    if (!Boolean.FALSE.equals(host.getOptEnable())) {
                        Server outServer = new Server();
                        // The list-level verifyName value, possibly null, is copied to every
                        // server's CA-verification field.
                        outServer.setOptHttpsVerifyCA(verifyName);

                        // Force the HTTPS protocol when onlyHttps is set.
                        if (onlyHttps) {
                            // Without HTTPS-only, the protocol is left unset rather than set to
                            // HTTP.
                            outServer
                                    .setOptProtocol(com.ralrora.scm.common.configobject.agent.Server.HTTPS);
                        }
                        // Both ports are copied even when HTTPS is forced.
                        outServer.setOptHttpsPort(host.getOptSecurePort());
                        outServer.setOptHttpPort(host.getOptPort());
                        outServer.setAddress(host.getContent());

                        // Signature verification is set only when a certificate is given and its
                        // optional or default value is non-null; otherwise the server's field
                        // stays unset.
                        if (certificate != null) {
                            Boolean enableSigValidation = certificate
                                    .getOptEnableSignatureValidation();
                            if (enableSigValidation == null) {
                                enableSigValidation = certificate
                                        .getDefEnableSignatureValidation();
                            }
                            if (enableSigValidation != null) {
                                outServer
                                        .setOptVerifySignatures(enableSigValidation);
                            }

                        }
                        outBlock.addServer(outServer);
                    }
                }

            }
        }

        // Block order follows the input block order, and server order within a block follows the
        // host order.
        return outServerList;
    }

}
