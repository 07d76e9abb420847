/*
 * Registers an SVA in four steps: validate the request's domain ID against the read-only
 * configuration, find existing client, computer and SVA records through fallback lookups,
 * overwrite them with request data, then write all three in one transaction. The client is
 * resolved first because the computer and SVA steps read its hardware key, domain and group. The
 * computer is written before the others so its ID can be copied into the client and SVA before
 * they are saved. Any failure rolls back and rethrows, and the connection is closed in every case.
 */
package com.ralrora.scm.server.svamanager;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.rpc.DNS;
import com.ralrora.scm.common.configobject.rpc.RegResult;
import com.ralrora.scm.common.configobject.rpc.SSAHostInfo;
import com.ralrora.scm.common.configobject.rpc.SSANIC;
import com.ralrora.scm.common.configobject.rpc.SSARegData;
import com.ralrora.scm.common.configobject.rpc.SSARegResult;
import com.ralrora.scm.common.configobject.rpc.WINS;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.table.SemSva;
import com.ralrora.scm.common.configobject.table.SemSvaClient;
import com.ralrora.scm.common.configobject.table.SemSvaComputer;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.server.agentmanager.InvalidDomainIdRegistrationException;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.configmanager.GroupManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.sql.Connection;
import java.text.MessageFormat;
import java.util.List;

/**
 * 
 * This handler handles SSA requests.
 *
 */
public class SvaRequestHandler {

    /**
     * Source of new IDs for client, computer and SVA rows that arrive without one. It is shared by
     * every registration run through this handler instance.
     */
    private final GUIDGenerator guidGenerator = new GUIDGenerator();


    /**
     * SVA register.
     */
    public SSARegResult svaRegister(SSARegData data) throws Throwable {
        // Declared outside the try so the catch and finally blocks can reach it; it is still null
        // if opening the connection throws.
        Connection con = null;
        try {
            con = DatabaseUtilities.getDefaultDatabaseConnection();
            
            // check that domain id is set, exists and is enabled
            String domainId = checkDomainId(data);
            
            // check Sva existence in DB
            SemSva knownSvaFromDb = getKnownSvaFromDb(con, data, domainId);
            
            // Order matters: registerSvaComputer and registerSva read fields that
            // registerSvaClient copies onto the client, such as the hardware key, domain ID and
            // group ID.
            SemSvaClient svaClient = registerSvaClient(con, data, domainId, knownSvaFromDb);
            SemSvaComputer svaComputer = registerSvaComputer(con, data, domainId, svaClient, knownSvaFromDb);
            SemSva sva = registerSva(con, data, domainId, svaClient, knownSvaFromDb);
            
            // update DB
            con.setAutoCommit(false);
            // Auto-commit is switched off before any write so the three rows commit or roll back
            // together, and all three are stamped with this one USN.
            Long transactionUSN = DatabaseUtilities.getNextUSN();
            
            // svaComputer
            if (svaComputer.getComputerId() != null &&
                    !"".equals(svaComputer.getComputerId().trim())) {
            	// A non-blank computer ID means the record was loaded from the database and is
            	// updated. A null or blank ID means a new row, which gets a fresh GUID and is
            	// inserted.
            	ServerLogger.debugThreadWarning("SvaRequestHandler#svaRegister(): Updating computer, computer ID=" + svaComputer.getComputerId());
                SvaTableHandler.update(con, svaComputer, transactionUSN.longValue());
            } else {
                // The ID is set before the client and SVA are written because both copy it as
                // their computer reference.
                svaComputer.setComputerId(guidGenerator.getGUIDString());
                ServerLogger.debugThreadWarning("SvaRequestHandler#svaRegister(): Adding new computer, computer ID=" + svaComputer.getComputerId());
                SvaTableHandler.add(con, svaComputer, transactionUSN.longValue());
            }
            
            // svaClient
            boolean newClient = false;
            // Links the client to the computer; for a new computer this is the GUID generated just
            // above.
            svaClient.setOptComputerId(svaComputer.getComputerId());
            if (svaClient.getClientId() != null &&
                    !"".equals(svaClient.getClientId().trim())) {
            	ServerLogger.debugThreadWarning("SvaRequestHandler#svaRegister(): Updating client, client ID=" + svaClient.getClientId());
                SvaTableHandler.update(con, svaClient, transactionUSN.longValue());
            } else {
            	// Only a client without an ID counts as new, and this flag is returned as
            	// optNewAgent 1, otherwise 0.
            	newClient = true;
                svaClient.setClientId(guidGenerator.getGUIDString());
                ServerLogger.debugThreadWarning("SvaRequestHandler#svaRegister(): Adding new client, client ID=" + svaClient.getClientId());
                SvaTableHandler.add(con, svaClient, transactionUSN.longValue());
            }
            
            // sva
            sva.setOptComputerId(svaComputer.getComputerId());
            // Same update-or-insert rule as the computer and client, applied after the SVA is
            // linked to the same computer ID.
            if (sva.getSvaId() != null &&
                    !"".equals(sva.getSvaId().trim())) {
            	ServerLogger.debugThreadWarning("SvaRequestHandler#svaRegister(): Updating SVA, SVA ID=" + sva.getSvaId());
                SvaTableHandler.update(con, sva, transactionUSN.longValue());
            } else {
                sva.setSvaId(guidGenerator.getGUIDString());
                ServerLogger.debugThreadWarning("SvaRequestHandler#svaRegister(): Adding new SVA, SVA ID=" + sva.getSvaId());
                SvaTableHandler.add(con, sva, transactionUSN.longValue());
            }

            ServerLogger.debugThreadWarning("SvaRequestHandler#svaRegister(): Committing DB changes for SVA client, SVA computer, SVA");
            // Commits computer, client and SVA together; the result below is built only after this
            // succeeds.
            con.commit();
            
            // create SSARegResult 
            RegResult regResult = new RegResult();
            // The result reads back the values just stored, including the hash from generateHash
            // and the computer ID copied onto the client above.
            regResult.setClientId(svaClient.getClientId());
            regResult.setHashKey(svaClient.getOptHash());
            regResult.setComputerId(svaClient.getOptComputerId());
            regResult.setAgentId(sva.getSvaId());
            regResult.setAgentType(sva.getOptAgentType());
            
            regResult.setGroupId(svaClient.getOptGroupId());
            regResult.setPolicyMode(1);
            regResult.setOptNewAgent(newClient ? 1 : 0);
            
            SSARegResult result = new SSARegResult();
            result.addRegResult(regResult);
            return result;
        } catch (Throwable t) {
        	ServerLogger.debugThreadWarning("SvaResquteHandler#svaRegister: Rolling back db connection...");
        	// Runs for any Throwable, including validation errors raised before auto-commit was
        	// turned off; the original throwable is rethrown unchanged.
        	DatabaseUtilities.rollbackConnection(con);
            throw t;
        } finally {
        	ServerLogger.debugThreadWarning("SvaRequestHandler#svaRegister: Closing db connection...");
            // Closes the connection on success and failure alike, after any rollback done in the
            // catch block.
            DatabaseUtilities.closeConnection(con);
        }
    }
    
    /** 
     * Checks domain ID and throws exception if ID is null/empty, non-existent or disabled.
     */
    protected String checkDomainId(SSARegData data) throws InvalidDomainIdRegistrationException, ServerException, Throwable {
        // The agent info block is read without a null check, so the request must carry one.
        String domainId = data.getAgentInfo().getDomainID();
        String computerName = data.getAgentInfo().getComputerName();
        // The computer name appears only in the error message, so a missing one becomes empty text
        // there.
        if (computerName == null) {
            computerName = "";
        }
        
        // Three checks run in order: a blank or whitespace-only ID, then an ID absent from the
        // configuration's domain list, then a disabled domain. The first that fails throws and the
        // later ones are skipped, so checkDomainEnable only sees known domains.
        if (domainId == null || 
                domainId.trim().length() == 0) {
            ServerLogger.debugThreadWarning("SvaResquteHandler#checkDomainId: Error-> Empty Domain ID!");
            ServerLogger.debugThreadWarning(data.getString());
            throw new ServerException(ErrorCode.NULL_AGENT_REG_DOMAIN_ID, 11);
        } else if (!checkDomainIdExists(domainId)) {
            ServerLogger.debugThreadWarning("SvaResquteHandler#checkDomainId: Error-> Invalid Domain ID: [" + domainId + "]");
            ServerLogger.debugThreadWarning(data.getString());
                        
            // Fills the agent manager bundle's pattern with the domain ID and the computer name as
            // its first two arguments.
            String message = getMessage(
            		"com.ralrora.scm.server.agentmanager.agentmanager",
            		"AgentRequestHandler.RegisterClientInvalidDomain",
            		domainId,
            		computerName);

            throw new InvalidDomainIdRegistrationException(
            		message,
            		domainId,
            		computerName);
        } else if (!checkDomainEnable(domainId)) {
        	ServerLogger.debugThreadWarning("SvaResquteHandler#checkDomainId: Error-> SVA register to a disable Domain ID: [" + domainId + "]");
            ServerLogger.debugThreadWarning(data.getString());
            throw new ServerException(ErrorCode.NULL_AGENT_REG_DOMAIN_ID, 153);
        }
        
        // Returns the ID as sent; trimming served only the blank test, so any surrounding spaces
        // are kept for the lookups.
        return domainId;
    }
    
    /**
     * Finds a client to reuse in this order. First, when a known SVA exists, it matches that SVA's
     * computer ID together with the request's computer name, computer domain and domain ID. Next
     * it matches the request's hardware key and domain ID. Otherwise it creates a new client. With
     * several matching rows only the first is used, and the chosen client is then overwritten from
     * the request.
     */
    protected SemSvaClient registerSvaClient(Connection con, SSARegData data, String domainId, SemSva knownSvaFromDb) throws Throwable {
        SemSvaClient svaClient = null;
        
        if (knownSvaFromDb != null) {
            String computerId = knownSvaFromDb.getOptComputerId();
            String computerName = data.getAgentInfo().getComputerName();
            String computerDomainName = data.getAgentInfo().getComputerDomain();
            List<SemSvaClient> svaClientsList = SvaTableHandler.getSvaClientByKnownSvaComputerIdNameDomainName(con, computerId, computerName, computerDomainName, domainId);
            
            // A null or empty list counts as no match, so the next lookup is tried.
            if (svaClientsList != null && svaClientsList.size() > 0) {
                svaClient = svaClientsList.get(0);
            }
        }
        
        if (svaClient == null) {
            String hardwareId = data.getAgentInfo().getOptHardwareKey();
            List<SemSvaClient> svaClientsList = SvaTableHandler.getSvaClientByHardwareIdDomainId(con, hardwareId, domainId);
            
            if (svaClientsList != null && svaClientsList.size() > 0) {
                svaClient = svaClientsList.get(0);
            }
        }
        
        if (svaClient == null) {
            // A new client has no client ID, which later marks it for creation metadata and for
            // insertion in svaRegister.
            svaClient = new SemSvaClient();
        }
        
        try {
        	populateSvaClientFromRequestData(data, svaClient);
        	return svaClient;
        } catch (Throwable t) {
        	// Logs the failing request at debug level and rethrows so svaRegister rolls back.
        	ServerLogger.debugLog("SvaRequestHandler#registerSvaClient: Error parsing registration data: " + data + ", message: " + t.getMessage());
        	throw t;
        }
    }
    
    /**
     * Finds the computer to reuse by the known SVA's computer ID, then the client's computer ID,
     * then the client's hardware key, each within the domain; otherwise it creates a new one.
     * populateSvaClientFromRequestData never sets the client's computer ID, so the second lookup
     * uses whatever value the client already carried. The hardware key, by contrast, was just
     * copied from the request.
     */
    protected SemSvaComputer registerSvaComputer(Connection con, SSARegData data, String domainId, SemSvaClient svaClient, SemSva knownSvaFromDb) throws Throwable{
        SemSvaComputer svaComputer = null;
        
        if (knownSvaFromDb != null && 
                knownSvaFromDb.getOptComputerId() != null &&
                knownSvaFromDb.getOptComputerId().length() > 0) {
            svaComputer = SvaTableHandler.getSvaComputerByComputerId(con, knownSvaFromDb.getOptComputerId(), domainId);
        }
        
        if (svaComputer == null && 
                svaClient.getOptComputerId() != null &&
                svaClient.getOptComputerId().length() > 0) {
            svaComputer = SvaTableHandler.getSvaComputerByComputerId(con, svaClient.getOptComputerId(), domainId);
        }
        
        if (svaComputer == null && 
                svaClient.getOptHardwareKey() != null &&
                svaClient.getOptHardwareKey().length() > 0) {
            // Several computers may share a hardware key; the first one returned is used.
            List<SemSvaComputer> svaComputersList = SvaTableHandler.getSvaComputerByHardwareId(con, svaClient.getOptHardwareKey(), domainId);
            
            if (svaComputersList != null && svaComputersList.size() > 0) {
                svaComputer = svaComputersList.get(0);
            }
        }
        
        if (svaComputer == null) {
            svaComputer = new SemSvaComputer();
        }
        
        try {
        	populateSvaComputerFromRequestData(data, svaComputer, svaClient);
        	return svaComputer;
        } catch (Throwable t) {
        	ServerLogger.debugLog("SvaRequestHandler#registerSvaComputer: Error parsing registration data: " + data + ", message: " + t.getMessage());
        	throw t;
        }
    }
    
    /**
     * Reuses the known SVA when one was found by ID. Otherwise it takes the first SVA linked to
     * the client's computer ID in this domain, or else a new one. Request data is then copied onto
     * the chosen object.
     */
    protected SemSva registerSva(Connection con, SSARegData data, String domainId, SemSvaClient svaClient, SemSva knownSvaFromDb) throws Throwable {
        SemSva sva = null;
        
        if (knownSvaFromDb != null) {
            sva = knownSvaFromDb;
        }
        
        if (sva == null) {
            String computerId = svaClient.getOptComputerId();
            
            // A blank computer ID skips the lookup, so a new SVA is created.
            if (computerId != null &&
                    computerId.trim().length() > 0) {
                List<SemSva> svaList = SvaTableHandler.getSvaByComputerId(con, computerId, domainId);
                
                if (svaList != null &&
                        svaList.size() > 0) {
                    sva = svaList.get(0);
                }
            }
        }
        
        if (sva == null) {
            sva = new SemSva();
        }
        
        try {
        	populateSvaFromRequestData(data, sva, svaClient);
        	return sva;
        } catch (Throwable t) {
        	ServerLogger.debugLog("SvaRequestHandler#registerSva: Error parsing registration data: " + data + ", message: " + t.getMessage());
        	throw t;
        }
    }
    
    /**
     * Scans the domain references under the configuration root for an exact, case-sensitive match
     * on the target ID; a missing root counts as not found.
     */
    private boolean checkDomainIdExists(String domainId) throws ServerException {
        SemConfigRoot configRoot = ConfigManager.getReadonlyConfigManager().getSemConfigRootObject();
        if (configRoot == null) {
            return false;
        }
        
        SemDomainArray domains = configRoot.getSemDomainArray();
        for (int i=0; i<domains.getObjReferenceCount(); i++) {
            ObjReference ref = domains.getObjReference(i);
            if (domainId.equals(ref.getTargetId())) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * A domain with no enable flag counts as enabled; only an explicit false rejects it. For
     * example, a null flag returns true and Boolean.FALSE returns false.
     */
    private boolean checkDomainEnable(String domainId) throws ServerException {
        ConfigManager configManagerRO = ConfigManager.getReadonlyConfigManager();
        SemDomain domain = configManagerRO.getSemDomainObject(new GUID(domainId));
        
        return domain.getOptEnable() == null ||
        domain.getOptEnable().booleanValue() == true;
    }
    
    
    /**
     * Uses the agent-supplied SVA ID, or the known client ID when that is blank, as the key for an
     * SVA lookup in this domain. When both are blank it returns null, and the later steps fall
     * back to client and hardware lookups.
     */
    private SemSva getKnownSvaFromDb(Connection con, SSARegData data, String domainId) throws Exception {
        String svaIdFromAgent = data.getAgentInfo().getOptAgentID();
        
        if (svaIdFromAgent == null ||
                svaIdFromAgent.trim().length() == 0) {
            svaIdFromAgent = data.getAgentInfo().getOptKnownClientID();
        }
        
        if (svaIdFromAgent != null &&
                svaIdFromAgent.trim().length() > 0) {
            return SvaTableHandler.getSvaBySvaId(con, svaIdFromAgent, domainId);
        }
        
        return null;
    }
    
    /**
     * The group is replaced by the domain's default group on every registration, reused clients
     * included.
     */
    private void populateSvaClientFromRequestData(SSARegData data, SemSvaClient svaClient) throws Throwable {
        svaClient.setOptDomainId(data.getAgentInfo().getDomainID());
        svaClient.setOptGroupId(GroupManager.getDefaultGroupId(svaClient.getOptDomainId(), null));
        svaClient.setOptHardwareKey(data.getAgentInfo().getOptHardwareKey());                        
        svaClient.setOptComputerName(data.getAgentInfo().getComputerName());
        svaClient.setOptComputerDomainName(data.getAgentInfo().getComputerDomain());
        // Must run after the four hashed fields are set, because generateHash reads them from this
        // client; a hashing failure leaves the hash null.
        svaClient.setOptHash(SvaManager.generateHash(svaClient));
        
        // Deleted is cleared and the timestamp refreshed on every registration, even when an
        // existing row is reused.
        svaClient.setDeleted(0);
        svaClient.setTimeStamp(TimeUtil.getServerTime());
        
        // A null client ID marks a record not yet stored: its creation time takes this timestamp
        // and its creator is set to 2, while reused clients keep their original values.
        if (svaClient.getClientId() == null) {
            svaClient.setOptCreationTime(svaClient.getTimeStamp());
            svaClient.setOptCreator(2);
        }
    }
    
    /**
     * Domain and hardware key come from the already populated client, so registerSvaClient must
     * run first. Each host-info section overwrites fields only when it is present, so a reused
     * computer keeps earlier values for sections the request omits.
     */
    private void populateSvaComputerFromRequestData(SSARegData data, SemSvaComputer svaComputer, SemSvaClient svaClient) throws Throwable {
        svaComputer.setOptDomainId(svaClient.getOptDomainId());
        svaComputer.setOptHardwareKey(svaClient.getOptHardwareKey());
                        
        SSAHostInfo hostInfo = data.getOptSSAHostInfo();
        if (hostInfo != null) {
            if (hostInfo.getOptNetworkIdentity() != null) {
                String tmp = hostInfo.getOptNetworkIdentity().getHostName();
                // An empty host name is replaced with a localized placeholder, which also keeps
                // the computer-name fallback below from applying.
                if (StringUtilities.isEmpty(tmp)) {
                    tmp = getMessage(
                			"com.ralrora.scm.server.agentmanager.agentmanager", 
                			"AgentRequestHandler.NullOrEmptyComputerName");
                }
                svaComputer.setOptComputerName(tmp);
                svaComputer.setOptComputerDomainName(hostInfo.getOptNetworkIdentity().getHostDomain());
                svaComputer.setOptComputerDescription(hostInfo.getOptNetworkIdentity().getOptHostDesc());
            }
    
            if (hostInfo.getOptProcessor() != null) {
                svaComputer.setOptProcessorType(hostInfo.getOptProcessor().getProcessorType());
                if (hostInfo.getOptProcessor().getOptProcessorClock() != null) {
                    svaComputer.setOptProcessorClock((long) hostInfo.getOptProcessor().getOptProcessorClock().intValue());
                }
                svaComputer.setOptProcessorNum(hostInfo.getOptProcessor().getOptProcessorNum());
            }
            
            if (hostInfo.getOptMemory() != null
                    && hostInfo.getOptMemory().getOptSize() != null) {
                
                svaComputer.setOptMemory(hostInfo.getOptMemory().getOptSize());
            }
                
            if (hostInfo.getOptBIOS() != null) {
                svaComputer.setOptBiosVersion(hostInfo.getOptBIOS().getOptVersion());
                svaComputer.setOptBiosVersion(hostInfo.getOptBIOS().getOptSerialNumber());
            }
            
            if (hostInfo.getOptTpmDevice() != null) {
                svaComputer.setOptTpmDevice(hostInfo.getOptTpmDevice().getId());
            }
    
            if (hostInfo.getOptSSAOS() != null) {                
                svaComputer.setOptOperationSystem(hostInfo.getOptSSAOS().getDesc());
                if (hostInfo.getOptSSAOS().getOptServicePack() != null) {
                    svaComputer.setOptServicePack(hostInfo.getOptSSAOS().getOptServicePack());
                }
            }
     
            // Only the first two DNS entries are stored, and the loop breaks at the third. A null
            // address stores null in its slot. Slots past the entries sent are left alone, so with
            // one entry a reused computer keeps its old second DNS server.
            if (hostInfo.getOptDNSs() != null) {
                for (int i=0; i<hostInfo.getOptDNSs().getDNSCount(); i++) {
                    DNS dns = hostInfo.getOptDNSs().getDNS(i);
                    Long dnsLong = null;
                    if (dns.getAddress() != null) {
                        dnsLong = Long.valueOf(Utility.getIpLong(dns.getAddress()));
                    }
                    if (i == 0) {
                        svaComputer.setOptDnsServer1(dnsLong);            
                    } else if (i == 1) {
                        svaComputer.setOptDnsServer2(dnsLong);
                    } else {
                        break;
                    }
                }            
            }
    
            // Same two-slot rule as for DNS, filling WINS servers 1 and 2.
            if (hostInfo.getOptWINSs() != null) {
                for (int i=0; i<hostInfo.getOptWINSs().getWINSCount(); i++) {
                    WINS wins = hostInfo.getOptWINSs().getWINS(i);
                    Long winsLong = null;
                    if (wins.getAddress() != null) {
                        winsLong = Long.valueOf(Utility.getIpLong(wins.getAddress()));
                    }
                    if (i == 0) {
                        svaComputer.setOptWinsServer1(winsLong);            
                    } else if (i == 1) {
                        svaComputer.setOptWinsServer2(winsLong);
                    } else {
                        break;
                    }
                }            
            }
    
            // The DHCP server is set only for a non-empty address; otherwise the previous value
            // stays.
            if (hostInfo.getOptDHCPServer() != null &&
                    !StringUtilities.isEmpty(hostInfo.getOptDHCPServer().getAddress())) {
                svaComputer.setOptDhcpServer(Utility.getIpLong(hostInfo.getOptDHCPServer().getAddress()));
            }
            
            // Up to four NICs fill slots 1 to 4 in order, and a fifth breaks the loop. Gateway and
            // subnet mask become null when absent, while the IP is converted as given.
            if (hostInfo.getOptSSANICs() != null) {
                for (int i=0; i<hostInfo.getOptSSANICs().getSSANICCount(); i++) {
                    SSANIC nic = hostInfo.getOptSSANICs().getSSANIC(i);
                    String macStr = nic.getMac();
                    Long ipLong = Utility.getIpLong(nic.getIp());
                    Long gwLong = null;
                    if (nic.getOptGateway() != null) {
                        gwLong = Long.valueOf(Utility.getIpLong(nic.getOptGateway()));
                    }
                    Long smLong = null;
                    if (nic.getOptSubnetMask()  != null) {
                        smLong = Long.valueOf(Utility.getIpLong(nic.getOptSubnetMask()));
                    }
                    
                    if (i == 0) {
                        svaComputer.setOptMacAddr1(macStr);
                        svaComputer.setOptIpAddr1(ipLong);
                        svaComputer.setOptGateway1(gwLong);
                        svaComputer.setOptSubnetMask1(smLong);
                    } else if (i == 1) {
                        svaComputer.setOptMacAddr2(macStr);
                        svaComputer.setOptIpAddr2(ipLong);
                        svaComputer.setOptGateway2(gwLong);
                        svaComputer.setOptSubnetMask2(smLong);
                    } else if (i == 2) {
                        svaComputer.setOptMacAddr3(macStr);
                        svaComputer.setOptIpAddr3(ipLong);
                        svaComputer.setOptGateway3(gwLong);
                        svaComputer.setOptSubnetMask3(smLong);                        
                    } else if (i == 3) {
                        svaComputer.setOptMacAddr4(macStr);
                        svaComputer.setOptIpAddr4(ipLong);
                        svaComputer.setOptGateway4(gwLong);
                        svaComputer.setOptSubnetMask4(smLong);
                    } else {
                        break;
                    }
                }
            }
        }
        
        // Falls back to the client's computer name and domain, taken from the agent info, when
        // host info supplied none or only whitespace.
        if (svaComputer.getOptComputerName() == null || svaComputer.getOptComputerName().trim().length() == 0) {
            svaComputer.setOptComputerName(svaClient.getOptComputerName());
        }
        
        if (svaComputer.getOptComputerDomainName() == null || svaComputer.getOptComputerDomainName().trim().length() == 0) {
            svaComputer.setOptComputerDomainName(svaClient.getOptComputerDomainName());
        }
        
        svaComputer.setDeleted(0);
        svaComputer.setTimeStamp(TimeUtil.getServerTime());
    }
    
    /**
     * Agent type comes from the request, while domain and group are copied from the populated
     * client, so the SVA lands in the client's group.
     */
    private void populateSvaFromRequestData(SSARegData data, SemSva sva, SemSvaClient svaClient) throws Throwable {
        sva.setOptAgentType(data.getAgentInfo().getAgentType());
        sva.setOptDomainId(svaClient.getOptDomainId());
        sva.setOptGroupId(svaClient.getOptGroupId());
                        
        SSAHostInfo hostInfo = data.getOptSSAHostInfo();
        if (hostInfo != null) {
            if (hostInfo.getOptSSAProduct() != null) {
                sva.setOptSvaVersion(hostInfo.getOptSSAProduct().getVersion());
                // Major and minor are the first two parts of the version split on dots; for parts
                // "3", "2" and "1", major becomes 3 and minor 2. A non-numeric part is logged and
                // skipped, and if the major part fails the minor is not attempted. The full
                // version string is stored either way.
                String[] tmpArray = StringUtilities.parse(hostInfo.getOptSSAProduct().getVersion(), ".");
                try {
                    sva.setOptSvaVersionMajor(Integer.valueOf(tmpArray[0]));
                    sva.setOptSvaVersionMinor(Integer.valueOf(tmpArray[1]));
                } catch (NumberFormatException nfe) {
                    ServerLogger.debugThreadWarning("SvaRequestHandler#populateSvaFromRequestData: Error parsing version: " + hostInfo.getOptSSAProduct().getVersion());
                }
            }
            
            if (hostInfo.getOptSSAOS() != null) {
                sva.setOptROsType(hostInfo.getOptSSAOS().getType());
            }
        }
        
        // optLastServerId
        sva.setOptLastServerId(ScmProperties.getServerId());
        
        // optLastSiteId (keep same as ServerID)
        sva.setOptLastSiteId(ScmProperties.getServerId());
        
        // TimeStamp
        sva.setDeleted(0);
        // The timestamp and last update time share one server-time read. A new SVA, recognized by
        // its null ID, also takes it as its creation time.
        sva.setTimeStamp(TimeUtil.getServerTime());
        
        // optLastUpdateTime
        sva.setOptLastUpdateTime(sva.getTimeStamp());
        
        if (sva.getSvaId() == null) {
            sva.setOptCreationTime(sva.getTimeStamp());
        }
    }
    
	/**
	 * Loads the named bundle on each call and fills its pattern with MessageFormat. Patterns are
	 * formatted even without arguments, so MessageFormat's quoting rules always apply.
	 */
	private String getMessage(String resourceBundle, String key, Object... args) {
		MessageResourcesFile resourceFile = new MessageResourcesFile(resourceBundle); 
		return MessageFormat.format(resourceFile.getString(key), args);
	}
}
