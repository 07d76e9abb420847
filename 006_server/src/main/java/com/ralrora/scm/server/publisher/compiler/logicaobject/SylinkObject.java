/*
 * Builds the serialized server-settings payload for one domain out of a Communication object, a
 * Log object and an optional ServerCertificate. compile() fills an AgentCommunicationSetting from
 * option fields, using a default where an option is absent. It then adds a server list, a server
 * certificate list and a log setting into a CommConf, wraps that in ServerSettings and returns its
 * bytes, or null on failure. The server list is loaded through ConfigManager, and while doing so
 * the code records the id of the list used and may raise a stored timestamp; both are read back
 * through getters after compile.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject;

import com.ralrora.scm.common.configobject.Util;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.rpc.AgentCommunicationSetting;
import com.ralrora.scm.common.configobject.rpc.Certificate;
import com.ralrora.scm.common.configobject.rpc.CommConf;
import com.ralrora.scm.common.configobject.rpc.LogSetting;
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
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PacketLogSetting;
import com.ralrora.scm.common.configobject.schema.SecurityLogSetting;
import com.ralrora.scm.common.configobject.schema.SemServerBlock;
import com.ralrora.scm.common.configobject.schema.SemServerList;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.configobject.schema.ServerCertificate;
import com.ralrora.scm.common.configobject.schema.SystemLogSetting;
import com.ralrora.scm.common.configobject.schema.TrafficLogSetting;
import com.ralrora.scm.common.configobject.schema.TransportServerCertificate;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class SylinkObject implements CompilerInt {
    private GUID _domainId;
    private Communication _communication;
    private Log _log;
    /**
     * Starts at -1 and is never reset by compile, so it holds the largest timestamp seen across
     * all calls; it is raised only when a non-default server list is compiled.
     */
    private long _latestT = -1;
    private ServerCertificate certificate;

    /**
     * Raw set of ids of objects the compiled output depended on: either the SemServerList id or a
     * hash of the default list's target id. It is filled in createServerList.
     */
    private Set myIdList = new HashSet();

    /**
     * Stores the given objects without copying them. compile dereferences domainId, communication
     * and log unconditionally, while cert may be null and is checked before use.
     */
    public SylinkObject(Communication communication, Log log, ServerCertificate cert,
                        GUID domainId) {
        _domainId = domainId;
        _communication = communication;
        _log = log;
        certificate = cert;        
    }

    /**
     * Returns null when the server list cannot be loaded or serialization or validation fails, so
     * callers must check for null.
     */
    public byte[] compile() {
        // Cleared first so ids from an earlier compile do not carry over into this one's result.
        myIdList.clear();

        ServerSettings serverSetting = new ServerSettings();
        serverSetting.setDomainId(_domainId.toString());
        
        CommConf commConf = new CommConf();

        AgentCommunicationSetting agentSetting = new AgentCommunicationSetting();

        // The optional value wins and the default is only a fallback; this opt-then-def pattern
        // repeats for every setting below.
        Boolean optEnable = _communication.getOptEnable();
        if (optEnable == null){
            optEnable = _communication.getDefEnable();
        }
        agentSetting.setAlwaysConnect(optEnable);
        
        // mode is compared with equals, so a null mode ends compile with a NullPointerException.
        Integer mode = _communication.getMode();
        // A single heartbeat frequency serves whichever mode applies, with 300 when unset. For
        // example, a null frequency in PULL mode sets the pull heartbeat to 300 and leaves the
        // push heartbeat unset.
        Long freq = _communication.getOptPollModeHeartbeatFreq();
        if(freq == null) {
            freq = new Long(300);
        }
        
        // Any mode other than PULL, including unknown values, is treated as push.
        if(mode.equals(Communication.PULL)) {
            agentSetting.setOptCommunicationMode(AgentCommunicationSetting.PULL);
            // intValue narrows the long to an int, so a value above Integer.MAX_VALUE wraps
            // around.
            agentSetting.setOptPullHeartbeatSeconds(new Integer(freq.intValue()));                         
        } else {
            agentSetting.setOptCommunicationMode(AgentCommunicationSetting.PUSH);
            agentSetting.setOptPushHeartbeatSeconds(new Integer(freq.intValue()));                        
        }

        // The log, op-state and command-state upload heartbeats each fall back to 300
        // independently of one another.
        Long uploadLogFreq = _communication.getOptUploadLogHeartbeatFreq();
        if(uploadLogFreq == null) {
            uploadLogFreq = new Long(300);
        }
        agentSetting.setOptUploadLogHeartbeatSeconds(new Integer(uploadLogFreq.intValue()));
        
        Long uploadOpFreq = _communication.getOptUploadOpStateHeartbeatFreq();
        if( uploadOpFreq == null ) {
            uploadOpFreq = new Long(300);
        }
        agentSetting.setOptUploadOpStateHeartbeatSeconds(new Integer(uploadOpFreq.intValue()));

        Long uploadCmdFreq = _communication.getOptUploadCmdStateHeartbeatFreq();
        if(uploadCmdFreq == null) {
            uploadCmdFreq = new Long(300);
        }
        agentSetting.setOptUploadCmdStateHeartbeatSeconds(new Integer(uploadCmdFreq.intValue()));

                
        AppUpload appUpload = _communication.getOptAppUpload();

        // Without an AppUpload block, uploading of learned applications is switched off outright.
        if( appUpload != null ){
            optEnable = appUpload.getOptEnable();
            if (optEnable == null){
                optEnable = appUpload.getDefEnable();
            }            
            agentSetting.setUploadLearnedApp(optEnable);
        } else {
            agentSetting.setUploadLearnedApp(Boolean.FALSE);            
        }

        Boolean optDownload = _communication.getOptDownloadProfile();
        if(optDownload == null) {
            optDownload = _communication.getDefDownloadProfile();
        }
        
        // The schema stores whether downloading is enabled, but the agent setting stores whether
        // it is disabled, hence the negation. For example, an opt of null and a def of TRUE yield
        // a disable flag of FALSE. A null after the fallback would throw here.
        agentSetting.setOptDisableDownloadProfile(new Boolean(!optDownload.booleanValue()));
                

        agentSetting.setOptKcs(Spa50CompilerHandler.getEncrptKey());

        commConf.setAgentCommunicationSetting(agentSetting);
        // The server list is built before the certificate list and the log setting. If it fails,
        // compile returns null without building them, though the id set may already hold the
        // list's id.
        ServerList serverList = createServerList();
        if (serverList == null) {
            return null;
        }
        commConf.setServerList(serverList);
        // createServerCertList never returns null; on lookup failure it returns whatever it
        // gathered, possibly empty.
        commConf.setOptServerCertList(createServerCertList());
        commConf.setOptLogSetting(createLogSetting());

        serverSetting.setCommConf(commConf);

        // getBytes reports IOException and ValidationException, which are printed here and turn
        // into a null result.
        try {
            return serverSetting.getBytes();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ValidationException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Each of the five log kinds gets its own upload flag. A flag is FALSE when its settings block
     * is absent; otherwise it is the block's opt value, falling back to its def value.
     */
    private LogSetting createLogSetting(){

        LogUpload logUpload =  _log.getOptLogUpload();
        
        LogSetting localLogSetting = new LogSetting();
        Boolean optEnable;

        if(logUpload != null) {
            optEnable = logUpload.getOptEnable();
            if(optEnable == null) {
                optEnable = logUpload.getDefEnable();
            }            
            localLogSetting.setSendingLogAllowed(optEnable);
            
            // With no configured limit, or no LogUpload block at all, the record limit is
            // Integer.MAX_VALUE.
            Integer optMaxUpload = logUpload.getOptMaxUploadLogSize();
            if(optMaxUpload != null ) {
                localLogSetting.setMaxLogRecords(optMaxUpload);
            } else {
                localLogSetting.setMaxLogRecords(new Integer(Integer.MAX_VALUE));
            }                        
        } else {
            localLogSetting.setSendingLogAllowed(Boolean.FALSE);
            localLogSetting.setMaxLogRecords(new Integer(Integer.MAX_VALUE));
        }

        Boolean optUploadIt;

        // The flag is reset to FALSE before each block, so a missing block never inherits the
        // previous kind's value.
        optUploadIt = Boolean.FALSE;
        SystemLogSetting systemSetting =  _log.getOptSystemLogSetting();
        if(systemSetting != null) {           
            optUploadIt = systemSetting.getOptUploadIt();
            if(optUploadIt == null) {
                optUploadIt = systemSetting.getDefUploadIt();
            }            
        }
        localLogSetting.setUploadSystemLog(optUploadIt);

        optUploadIt = Boolean.FALSE;
        SecurityLogSetting securitySetting =  _log.getOptSecurityLogSetting();
        if(securitySetting != null) {
            optUploadIt = securitySetting.getOptUploadIt();
            if(optUploadIt == null) {
                optUploadIt = securitySetting.getDefUploadIt();
            }            
        }
        localLogSetting.setUploadSecurityLog(optUploadIt);

        optUploadIt = Boolean.FALSE;
        TrafficLogSetting trafficSetting =  _log.getOptTrafficLogSetting();
        if(trafficSetting != null) {
            optUploadIt = trafficSetting.getOptUploadIt();
            if(optUploadIt == null) {
                optUploadIt = trafficSetting.getDefUploadIt();
            }            
        }
        localLogSetting.setUploadTrafficLog(optUploadIt);

        
        optUploadIt = Boolean.FALSE;        
        // Packet log settings drive the raw-log flag.
        PacketLogSetting packetSetting =  _log.getOptPacketLogSetting();
        if(packetSetting != null) {           
            optUploadIt = packetSetting.getOptUploadIt();
            if(optUploadIt == null) {
                optUploadIt = packetSetting.getDefUploadIt();
            }            
        }
        localLogSetting.setUploadRawLog(optUploadIt);

        optUploadIt = Boolean.FALSE;
        // Behavior log settings drive the process-log flag.
        BehaviorLogSetting behaviorSetting =  _log.getOptBehaviorLogSetting();
        if(behaviorSetting != null) {
            optUploadIt = behaviorSetting.getOptUploadIt();
            if(optUploadIt == null) {
                optUploadIt = behaviorSetting.getDefUploadIt();
            }            
        }
        localLogSetting.setUploadProcessLog(optUploadIt);

        

        return localLogSetting;        
    }
    
        

    /**
     * On ServerException null is returned.
     */
    private ServerList createServerList() {
        ServerList sl = new ServerList();
        try {
            SemServerList semServerList = null;
            ObjReference ref = _communication.getObjReference();
            ConfigManager cm = ConfigManager.getConfigManager();

            // Targets other than "DefaultServerList" are fetched per domain, and only these update
            // the timestamp. The default list is fetched without a domain and recorded by a hash
            // of its target id string rather than by an object id.
            if (!ref.getTargetType().equals("DefaultServerList")) {
                semServerList = cm.getSemServerListObject(new GUID(ref.
                        getTargetId()), _domainId);

                // The stored timestamp keeps the maximum: a list older than the current value
                // leaves it unchanged.
                long t = Util.getLastestT(semServerList);

                if (t > _latestT) {                    
                    _latestT = t;
                }
                
                myIdList.add(semServerList.getId()); 
                
            } else {
                semServerList = cm.getDefServerListObject(new GUID(ref.
                        getTargetId()));

                myIdList.add(Utility.calculateHash(ref.getTargetId()));
            }

            sl.setOptName(semServerList.getName());
            boolean useSecurePort = false;
            

            Integer opt = semServerList.getOptCommSecurity();
            // Only HTTPS_ONLY sets the protocol on each server; for any other or absent value the
            // protocol is left unset.
            if (opt != null && opt.equals(SemServerList.HTTPS_ONLY)) {
                useSecurePort = true;
            }
            
            Boolean optVerify = semServerList.getOptVerifyHttpsUrlName();
            if ( optVerify == null){
                optVerify = semServerList.getDefVerifyHttpsUrlName();
            }
            
            Iterator blocks = semServerList.getSemServerBlock().iterator();
            
            // Priority names count only enabled blocks. For example, blocks that are enabled,
            // disabled and enabled become Priority1 and Priority2. A null enable flag counts as
            // enabled.
            int pi = 1;
            while (blocks.hasNext()) {
                SemServerBlock block = (SemServerBlock) blocks.next();

                if (!Boolean.FALSE.equals(block.getOptEnable())) {
                    ServerPriorityBlock spb = new ServerPriorityBlock();

                    spb.setName("Priority" + pi++);
                    // The block is added before its servers, so a block whose addresses are all
                    // disabled still appears as an empty priority block.
                    sl.addServerPriorityBlock(spb);

                    Vector addrs = block.getHostAddress();

                    Iterator it = addrs.iterator();
                    while (it.hasNext()) {
                        HostAddress addr = (HostAddress) it.next();

                        // As with blocks, only an explicit FALSE excludes an address.
                        if (!Boolean.FALSE.equals(addr.getOptEnable())){
                            Server server = new Server();

                            server.setOptHttpsVerifyCA(optVerify);
                            if (useSecurePort){
                                server.setOptProtocol(com.ralrora.scm.common.configobject.agent.Server.HTTPS);                                
                            }

                            // Both ports are copied whatever the security mode; the protocol set
                            // above decides which one applies.
                            server.setOptHttpsPort(addr.getOptSecurePort());
                            server.setOptHttpPort(addr.getOptPort());
                            server.setOptAddress(addr.getContent());

                            // Signature verification is set only when a certificate object exists
                            // and its opt or def flag is non-null; otherwise the server leaves it
                            // unset.
                            if (certificate != null) {
                                Boolean optsign = certificate.
                                        getOptEnableSignatureValidation();

                                if (optsign == null) {
                                    optsign = certificate.
                                            getDefEnableSignatureValidation();
                                }

                                if (optsign != null) {
                                    server.setOptVerifySignatures(optsign);

                                }
                            }

                            spb.addServer(server);
                        }
                    }
                }
            }
            
        } catch (ServerException e) {
            e.printStackTrace();
            // The partly built list is discarded, and the null makes compile return null.
            return null;
        }

        return sl;
    }

    private ServerCertList createServerCertList() {
        ServerCertList scl = new ServerCertList();

        try {
            ConfigManager cm = ConfigManager.getConfigManager();

            // Walks every site referenced by the config root; only references typed "SemSite" are
            // looked up, and others are skipped.
            SemSiteArray siteArr = cm.getSemConfigRootObject().getSemSiteArray();
            int num = siteArr.getObjReferenceCount();

            for (int i = 0; i < num; i++) {
                ObjReference ref = siteArr.getObjReference(i);
                SemSite semSite = null;
                if (ref.getTargetType().equals("SemSite")) {
                    semSite = cm.getSemSiteObject(new GUID(ref.getTargetId()));
                }

                if (semSite != null) {
                    ServerArray serverArr = semSite.getServerArray();

                    for (int j = 0; j < serverArr.getSemServerCount(); j++) {
                        TransportServerCertificate cert = serverArr.getSemServer(j).
                                getOptTransportServerCertificate();
                        // A Certificate is created for every server, but only one whose server has
                        // a transport certificate is added. For example, three servers with one
                        // certificate yield one entry.
                        Certificate certObj = new Certificate();
                        if (cert != null) {
                            certObj.setName(cert.getCertName());
                            certObj.setOptContent(cert.getContent());
                            scl.addCertificate(certObj);
                        }
                    }
                }
            }

        } catch (ServerException e) {
            // On ServerException the certificates gathered so far are still returned, so the list
            // can be partial.
            e.printStackTrace();
        }

        return scl;
    }

    /**
     * Reflects every compile run on this instance, not just the most recent one.
     */
    public long getLastestT() {
        return _latestT;
    }


    /**
     * Returns the live set, which the next compile clears and refills.
     */
    public Set getMyIdList(){
        return myIdList;
    }
}
