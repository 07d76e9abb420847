/*
 * Builds the agent-side ServerSettings from management configuration objects. It fills in the
 * domain id, the agent communication setting, a server list grouped into priority blocks, a list
 * of per-server transport certificates and log upload flags. The three exportSylink overloads
 * chain into each other: the widest calls the middle one and then fills missing ports, and the
 * middle calls the base one and then attaches a RegisterClient. The later steps read the CommConf
 * and ServerList that the base overload sets. Most values follow an opt-then-def rule, where the
 * optional field wins when it is non-null and the default is used otherwise.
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
import com.ralrora.scm.common.util.IPAddressUtil;

import java.util.Iterator;
import java.util.List;

/**
 * Holds no state; every method is static, so calls can be made from any thread without setup.
 */
public class SylinkExportUtil {

   /**
    * @param domainGUID
    * @param communication
    * @param serverList
    * @param siteList
    * @param log
    * @param certificate
    * @param serverEncrptKey
    * @param preferredGroup
    * @param agentMode
    * @param isSiteAppload
    * @return
    */
   static public ServerSettings exportSylink(GUID domainGUID,
         Communication communication, SemServerList serverList,
         List<SemSite> siteList, Log log, ServerCertificate certificate,
         String serverEncrptKey, String preferredGroup, int agentMode,
         boolean isSiteAppload) {

      // The base overload builds the whole CommConf; this overload only adds the registration part
      // on top of it.
      ServerSettings outServerSetting = exportSylink(domainGUID,
            communication, serverList, siteList, log, certificate,
            serverEncrptKey, isSiteAppload);

      RegisterClient outRegisterClient = createRegisterClient(preferredGroup,
            agentMode);
      // getCommConf is non-null here because the base overload always sets it before returning.
      outServerSetting.getCommConf().setOptRegisterClient(outRegisterClient);

      return outServerSetting;
   }

   /**
    * As above; a server of the list that has no port of its own gets the given default ports.
    */
   static public ServerSettings exportSylink(GUID domainGUID,
         Communication communication, SemServerList serverList,
         List<SemSite> siteList, Log log, ServerCertificate certificate,
         String serverEncrptKey, String preferredGroup, int agentMode,
         boolean isSiteAppload, Integer defaultHttpPort, Integer defaultHttpsPort) {

      // Builds the full settings first, so the server list with each host's own ports already
      // exists when the defaults are applied.
      ServerSettings outServerSetting = exportSylink(domainGUID,
            communication, serverList, siteList, log, certificate,
            serverEncrptKey, preferredGroup, agentMode, isSiteAppload);

      ServerList outServerList = outServerSetting.getCommConf().getServerList();
      // Fills each port independently. For example, a host with an HTTP port of 8014 and no secure
      // port keeps 8014 for HTTP and gets defaultHttpsPort for HTTPS. If a default is null, that
      // port stays null.
      for (ServerPriorityBlock block : outServerList.getServerPriorityBlock()) {
         for (Server server : block.getServer()) {
            if (server.getOptHttpPort() == null) {
               server.setOptHttpPort(defaultHttpPort);
            }
            if (server.getOptHttpsPort() == null) {
               server.setOptHttpsPort(defaultHttpsPort);
            }
         }
      }
      return outServerSetting;
   }

   /**
    * @param domainGUID
    * @param communication
    * @param serverList
    * @param siteList
    * @param log
    * @param certificate
    * @param serverEncrptKey
    * @param isSiteAppload
    * @return
    */
   static public ServerSettings exportSylink(GUID domainGUID,
         Communication communication, SemServerList serverList,
         List<SemSite> siteList, Log log, ServerCertificate certificate,
         String serverEncrptKey, boolean isSiteAppload) {

      // domainGUID must be non-null, since toString is called on it directly.
      String domainId = domainGUID.toString();
      // Agent Communication
      ServerSettings outServerSetting = new ServerSettings();
      outServerSetting.setDomainId(domainId);

      CommConf outCommConf = new CommConf();
      AgentCommunicationSetting outAgentCommuSetting = 
    		  constructAgentCommunicationSetting(communication, 
    				  serverEncrptKey, isSiteAppload);     
      outCommConf.setAgentCommunicationSetting(outAgentCommuSetting);

      // server list
      ServerList outServerList = createServerList(serverList, certificate);
      outCommConf.setServerList(outServerList);

      // siteList must be non-null because createServerCertList iterates it. An empty list yields
      // an empty ServerCertList.
      ServerCertList outServerCertList = createServerCertList(siteList);
      outCommConf.setOptServerCertList(outServerCertList);

      // log must be non-null, because createLogSetting reads its sections without a null check.
      LogSetting outLogSetting = createLogSetting(log);
      outCommConf.setOptLogSetting(outLogSetting);

      outServerSetting.setCommConf(outCommConf);

      return outServerSetting;
   }
   
   /**
    * communication must be non-null. Each heartbeat frequency that is unset falls back to 300 on
    * its own, and intValue narrows the stored long to an int.
    */
   static public AgentCommunicationSetting constructAgentCommunicationSetting(Communication communication, 
		    String serverEncrptKey, boolean isSiteAppload) {
       AgentCommunicationSetting outAgentCommuSetting = new AgentCommunicationSetting();

       Boolean enableCommu = communication.getOptEnable() == null ? communication.getDefEnable() : communication.getOptEnable();
       outAgentCommuSetting.setAlwaysConnect(enableCommu);

       // communication mode
       Integer mode = communication.getMode() == null ? Communication.PUSH : communication.getMode();
       // PUSH/PULL detection interval
       Long heartbeat = communication.getOptPollModeHeartbeatFreq() == null ? 300
                       : communication.getOptPollModeHeartbeatFreq();
       // A null mode becomes PUSH, and any value other than PULL is also treated as PUSH. The one
       // heartbeat value goes only to the field of the chosen mode, so a PULL setting leaves the
       // push heartbeat unset.
       if (mode.equals(Communication.PULL)) {
               outAgentCommuSetting
                               .setOptCommunicationMode(AgentCommunicationSetting.PULL);
               outAgentCommuSetting.setOptPullHeartbeatSeconds(heartbeat
                               .intValue());
       } else {
               outAgentCommuSetting
                               .setOptCommunicationMode(AgentCommunicationSetting.PUSH);
               outAgentCommuSetting.setOptPushHeartbeatSeconds(heartbeat
                               .intValue());
       }

       // The log, op-state and cmd-state upload frequencies each default to 300 separately. For
       // example, a configured log frequency of 60 with the others unset gives 60, 300 and 300.
       Long logHeartbeatFreq = communication
                       .getOptUploadLogHeartbeatFreq() == null ? 300
                       : communication.getOptUploadLogHeartbeatFreq();
       outAgentCommuSetting.setOptUploadLogHeartbeatSeconds(logHeartbeatFreq
                       .intValue());
       Long opstateHeartbeatFreq = communication
                       .getOptUploadOpStateHeartbeatFreq() == null ? 300
                       : communication.getOptUploadOpStateHeartbeatFreq();
       outAgentCommuSetting
                       .setOptUploadOpStateHeartbeatSeconds(opstateHeartbeatFreq
                                       .intValue());

       Long cmdstateHeartbeatFreq = communication
                       .getOptUploadCmdStateHeartbeatFreq() == null ? 300
                       : communication.getOptUploadCmdStateHeartbeatFreq();
       outAgentCommuSetting
                       .setOptUploadCmdStateHeartbeatSeconds(cmdstateHeartbeatFreq
                                       .intValue());

       // Upload Learned Apps
       AppUpload appUpload = communication.getOptAppUpload();
       // Uploading learned apps needs both the section's enable flag and isSiteAppload to be true.
       // A missing AppUpload section turns it off.
       if (appUpload != null) {
               Boolean enable = appUpload.getOptEnable() == null ? appUpload
                               .getDefEnable() : appUpload.getOptEnable();
               outAgentCommuSetting.setUploadLearnedApp(enable && isSiteAppload);

       } else {
               outAgentCommuSetting.setUploadLearnedApp(Boolean.FALSE);
       }

       // Download Profile from server
       Boolean downloadProfile = communication.getOptDownloadProfile() == null ? communication
                       .getDefDownloadProfile()
                       : communication.getOptDownloadProfile();
       // The agent field is a disable flag, so the resolved download-profile value is inverted:
       // true in the configuration becomes false here.
       outAgentCommuSetting.setOptDisableDownloadProfile(!downloadProfile);
       outAgentCommuSetting.setOptKcs(serverEncrptKey);

       Boolean randomizationEnabled = communication
                       .getOptRandomizationEnabled() == null ? communication
                       .getDefRandomizationEnabled() : communication
                       .getOptRandomizationEnabled();
       outAgentCommuSetting.setOptRandomizationEnabled(randomizationEnabled);
       Integer randomizationRange = communication.getOptRandomizationRange() == null ? communication
                       .getDefRandomizationRange()
                       : communication.getOptRandomizationRange();
       // The randomization range is clamped to at least 1. For example, a configured 0 or -5 is
       // sent as 1, while 10 passes through unchanged.
       if (randomizationRange.intValue() < 1) {
               randomizationRange = 1;
       }
       outAgentCommuSetting.setOptRandomizationRange(randomizationRange);

       // The remember-group, remember-policy-mode and critical-event flags each pass their opt and
       // def values to Utility.getBooleanValue instead of using the inline ternary.
       Boolean rememberCurrentGroup = Utility.getBooleanValue(
                       communication.getOptRememberCurrentGroup(),
                       communication.getDefRememberCurrentGroup());
       outAgentCommuSetting.setOptRememberCurrentGroup(rememberCurrentGroup);
       Boolean rememberCurrentPolicyMode = Utility.getBooleanValue(
                       communication.getOptRememberCurrentPolicyMode(),
                       communication.getDefRememberCurrentPolicyMode());
       outAgentCommuSetting
                       .setOptRememberCurrentPolicyMode(rememberCurrentPolicyMode);
       
       Boolean allowClientUploadCriticalEventImmediately = Utility.getBooleanValue(
                   communication.getOptAllowClientUploadCriticalEventImmediately(),
                   communication.getDefAllowClientUploadCriticalEventImmediately());
       outAgentCommuSetting
                       .setOptAllowClientUploadCriticalEventImmediately(allowClientUploadCriticalEventImmediately);
       
       return outAgentCommuSetting;
   }

   private static RegisterClient createRegisterClient(String preferredGroup,
         int agentMode) {
      RegisterClient outRegisterClient = new RegisterClient();
      outRegisterClient.setOptPreferredGroup(preferredGroup);
      outRegisterClient.setOptPreferredMode(agentMode);
      return outRegisterClient;
   }

   /**
    * Without a LogUpload section, sending logs is disallowed. The record limit is
    * Integer.MAX_VALUE both in that case and when the section gives no maximum size.
    */
   private static LogSetting createLogSetting(Log _log) {

      LogUpload logUpload = _log.getOptLogUpload();
      LogSetting outLogSetting = new LogSetting();

      if (logUpload != null) {

         Boolean enable = logUpload.getOptEnable() == null ? logUpload
               .getDefEnable() : logUpload.getOptEnable();

         outLogSetting.setSendingLogAllowed(enable);

         Integer maxLog = logUpload.getOptMaxUploadLogSize();
         if (maxLog != null) {
            outLogSetting.setMaxLogRecords(maxLog);
         } else {
            outLogSetting.setMaxLogRecords(Integer.MAX_VALUE);
         }
      } else {
         outLogSetting.setSendingLogAllowed(Boolean.FALSE);
         outLogSetting.setMaxLogRecords(Integer.MAX_VALUE);

      }

      // Each of the five log kinds starts as FALSE and changes only when its section exists.
      // Within the section, the opt flag is used, then the def flag.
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
      // Packet log settings feed the agent's raw-log flag, not a field of the same name.
      PacketLogSetting packet = _log.getOptPacketLogSetting();
      if (packet != null) {
         enablePacketLog = packet.getOptUploadIt();
         if (enablePacketLog == null) {
            enablePacketLog = packet.getDefUploadIt();
         }
      }
      outLogSetting.setUploadRawLog(enablePacketLog);

      // An unset opt falls back to the behaviour section's own default.
      Boolean enableBehaviorLog = Boolean.FALSE;
      // Behavior log settings feed the agent's process-log flag.
      BehaviorLogSetting behavior = _log.getOptBehaviorLogSetting();
      if (behavior != null) {
         enableBehaviorLog = behavior.getOptUploadIt();
         if (enableBehaviorLog == null) {
            enableBehaviorLog = behavior.getDefUploadIt();
         }
      }
      outLogSetting.setUploadProcessLog(enableBehaviorLog);

      return outLogSetting;
   }

   /**
    * Walks every server of every site's server array. A Certificate is added only for a server
    * that has a transport certificate, carrying its name and content. A server without one
    * contributes nothing.
    */
   private static ServerCertList createServerCertList(List<SemSite> siteList) {
      ServerCertList outServerCertList = new ServerCertList();
      for (Iterator<SemSite> iter = siteList.iterator(); iter.hasNext();) {
         SemSite site = iter.next();
         ServerArray serverArray = site.getServerArray();
         SemServer server;
         for (int i = 0; i < serverArray.getSemServerCount(); i++) {
            server = serverArray.getSemServer(i);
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
    * Create Agent's ServerList.
    * 
    * @param serverList
    * @param certificate
    * @return
    */
   protected static ServerList createServerList(SemServerList serverList,
         ServerCertificate certificate) {
      // serverList must be non-null. Its name is copied as the list name.
      ServerList outServerList = new ServerList();
      outServerList.setOptName(serverList.getName());

      // The HTTPS protocol is forced on servers only when the communication security equals
      // HTTPS_ONLY. A null or any other value leaves the protocol unset on every server.
      boolean onlyHttps = false;
      Integer commSecurity = serverList.getOptCommSecurity();
      if (commSecurity != null
            && commSecurity.equals(SemServerList.HTTPS_ONLY)) {
         onlyHttps = true;
      }
      // The verify-name flag is resolved once and copied onto every server of every block.
      Boolean verifyName = serverList.getOptVerifyHttpsUrlName();
      if (verifyName == null) {
         verifyName = serverList.getDefVerifyHttpsUrlName();
      }

      List<SemServerBlock> blocks = serverList.getSemServerBlock();
      List<HostAddress> allHosts;
      // cnt increases only for enabled blocks, so the names stay consecutive. For example, blocks
      // that are enabled, disabled and enabled become Priority1 and Priority2.
      int cnt = 1;

      for (Iterator<SemServerBlock> blocksIt = blocks.iterator(); blocksIt
            .hasNext();) {

         SemServerBlock block = blocksIt.next();

         // Only an explicit FALSE skips a block; a null enable flag counts as enabled. Hosts are
         // filtered the same way.
         if (Boolean.FALSE.equals(block.getOptEnable())) {
            continue;
         }

         ServerPriorityBlock outBlock = new ServerPriorityBlock();
         outBlock.setName("Priority" + cnt++);
         // The block is added before its hosts are read, so a block whose hosts are all disabled
         // still appears as an empty priority block.
         outServerList.addServerPriorityBlock(outBlock);

         allHosts = block.getHostAddress();
         for (Iterator<HostAddress> hostsIt = allHosts.iterator(); hostsIt
               .hasNext();) {
            HostAddress host = hostsIt.next();

            if (Boolean.FALSE.equals(host.getOptEnable())) {
               continue;
            }

            Server outServer = new Server();
            outServer.setOptHttpsVerifyCA(verifyName);
            if (onlyHttps) {
               outServer.setOptProtocol(com.ralrora.scm.common.configobject.agent.Server.HTTPS);
            }
            // Ports are copied as they are and may be null. The widest exportSylink overload later
            // replaces nulls with its defaults.
            outServer.setOptHttpsPort(host.getOptSecurePort());
            outServer.setOptHttpPort(host.getOptPort());
            
            String address = host.getContent();
            if(null != address) {
                // An IPv6 literal goes into the IPv6 field and anything else into the plain
                // address field. A null host content sets neither field.
                if (IPAddressUtil.isIPv6LiteralAddress(address)) {
                    outServer.setOptAddressIpv6(address);
                 } else {
                    outServer.setOptAddress(address);
                 }
            }

            // Signature verification comes from the certificate's opt flag, then its def flag. It
            // stays unset on the server when the certificate is null or both flags are null.
            if (certificate != null) {
               Boolean enableSigValidation = certificate
                     .getOptEnableSignatureValidation();
               if (enableSigValidation == null) {
                  enableSigValidation = certificate
                        .getDefEnableSignatureValidation();
               }
               if (enableSigValidation != null) {
                  outServer.setOptVerifySignatures(enableSigValidation);
               }
            }

            outBlock.addServer(outServer);
         }
      }

      return outServerList;
   }

}
