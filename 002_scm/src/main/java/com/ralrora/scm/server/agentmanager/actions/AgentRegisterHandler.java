package com.ralrora.scm.server.agentmanager.actions;

import com.ralrora.scm.common.action.ActionConstants;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.rpc.BIOS;
import com.ralrora.scm.common.configobject.rpc.DHCPServer;
import com.ralrora.scm.common.configobject.rpc.DNSs;
import com.ralrora.scm.common.configobject.rpc.DataHandler;
import com.ralrora.scm.common.configobject.rpc.DataHandlerList;
import com.ralrora.scm.common.configobject.rpc.Memory;
import com.ralrora.scm.common.configobject.rpc.Motherboard;
import com.ralrora.scm.common.configobject.rpc.NetworkIdentity;
import com.ralrora.scm.common.configobject.rpc.Processor;
import com.ralrora.scm.common.configobject.rpc.PublicKey;
import com.ralrora.scm.common.configobject.rpc.RegResult;
import com.ralrora.scm.common.configobject.rpc.SSAHostInfo;
import com.ralrora.scm.common.configobject.rpc.SSANIC;
import com.ralrora.scm.common.configobject.rpc.SSANICs;
import com.ralrora.scm.common.configobject.rpc.SSAOS;
import com.ralrora.scm.common.configobject.rpc.SSARegData;
import com.ralrora.scm.common.configobject.rpc.SSARegResult;
import com.ralrora.scm.common.configobject.rpc.SSAServerVersionInfo;
import com.ralrora.scm.common.configobject.rpc.SSAUTC;
import com.ralrora.scm.common.configobject.rpc.TpmDevice;
import com.ralrora.scm.common.configobject.rpc.WINS;
import com.ralrora.scm.common.configobject.rpc.WINSs;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.table.SemAgent;
import com.ralrora.scm.common.configobject.table.SemClient;
import com.ralrora.scm.common.configobject.table.SemComputer;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.server.agentmanager.AgentManager;
import com.ralrora.scm.server.agentmanager.AgentRequestHandler;
import com.ralrora.scm.server.agentmanager.AgentTableHandler;
import com.ralrora.scm.server.agentmanager.DomainIdRegistrationFailures;
import com.ralrora.scm.server.agentmanager.InvalidDomainIdRegistrationException;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.configmanager.GroupManager;
import com.ralrora.scm.common.util.BundledGroupNamesObject;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.licensemanager.LicenseManager;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.statereader.sep.HypervisorDetector;
import com.ralrora.scm.tools.ludbfix.SpmSchemaRemediator;
import com.ralrora.scm.server.util.DBConnectionThrottler;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.logging.ServerClientLogRecord;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.TimeCounter;
import com.ralrora.scm.util.Utility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.logging.Level;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.validator.routines.InetAddressValidator;

/**
 * handler for agent register requests.
 *
 */
public class AgentRegisterHandler extends AgentRequestHandler
{
    /**
     * This is shared by all handler instances. Together with shouldLog and put, it limits how
     * often a failing domain id and client name pair reaches the server log.
     */
    private static DomainIdRegistrationFailures domainIdRegistrationFailures = DomainIdRegistrationFailures.getInstance();

    private static Object agentRegisterLock = new Object();

    /**
     * One cached version-info object is shared by every response. addServerInfo fills its data
     * handler list once and reuses it afterwards.
     */
    private static SSAServerVersionInfo serverVersionInfo = new SSAServerVersionInfo();

    private static GUIDGenerator guid = new GUIDGenerator();

    /**
     * This is per-request state, cleared at the start of handleRegistrationRequest so values from
     * an earlier call on this instance are not reused.
     */
    private String computerIDForGivenKnownClientID = null;
    private String computerIDForGivenHardwareKey = null;
    private String knownClientIDFromAgent = null;

    public static final String AGENT_REGISTER_THREAD_NAME = "AgentRegisterHandler";

    // registration throttle defaults
    private static int AGENTREGISTRATION_THROTTLE_LOW_DEFAULT = 20;
    private static int AGENTREGISTRATION_THROTTLE_HIGH_DEFAULT = 30;
    /**
     * The leak rate defaults to the low watermark, 20.
     */
    private static int AGENTREGISTRATION_THROTTLE_LEAK_DEFAULT = AGENTREGISTRATION_THROTTLE_LOW_DEFAULT;
    private static boolean AGENTREGISTRATION_THROTTLE_CHECKFREEMEMORY_DEFAULT = true;

    // Width of the BIOS version column; longer values are truncated to this width
    private static final int SEM_COMPUTER_BIOS_VERSION_COLUMN_WIDTH = 128;

    /**
     * The throttle is built once at class load from the scm.agentregistration.throttle.*
     * properties. Later changes to those properties do not affect it.
     */
    private static DBConnectionThrottler registrationRequestThrottler = new DBConnectionThrottler(AGENT_REGISTER_THREAD_NAME,
                                                                                     ScmProperties.getInt("scm.agentregistration.throttle.low", AGENTREGISTRATION_THROTTLE_LOW_DEFAULT),
                                                                                     ScmProperties.getInt("scm.agentregistration.throttle.high", AGENTREGISTRATION_THROTTLE_HIGH_DEFAULT),
                                                                                     ScmProperties.getInt("scm.agentregistration.throttle.leak", AGENTREGISTRATION_THROTTLE_LEAK_DEFAULT),
                                                                                     ScmProperties.getBoolean("scm.agentregistration.throttle.checkfreememory",
                                                                                                                 AGENTREGISTRATION_THROTTLE_CHECKFREEMEMORY_DEFAULT));

    // Header names
    public static final String CLIENT_ACTION_CODE_HEADER = "Sem-ClientActionCode";
    public static final String CLIENT_ACTION_HB_HEADER = "Sem-ClientActionHB";

    // code values
    public static final int CLIENT_ACTION_CODE_OK = 0xa0000;
    /**
     * These are sent as int headers. Only RECONNECT_LATER is used in this class.
     */
    public static final int CLIENT_ACTION_CODE_ERROR_RECONNECT_NOW = 0xa0001;
    public static final int CLIENT_ACTION_CODE_ERROR_RECONNECT_LATER = 0xa0002;
    public static final int CLIENT_ACTION_CODE_ERROR_SWITCH_SERVER_NOW = 0xa0003;
    public static final int CLIENT_ACTION_CODE_ERROR_SWITCH_SERVER_LATER = 0xa0004;

    private static final String INVALID_DOMAIN_CHANGE_MAPPING_FILE = "InvalidDomainChange.properties";

    /**
     * agent is set by registerAgent and read by agentRegister for the writes, event logging and
     * the result.
     */
    SemAgent agent;
    SemComputer computer;  // this computer object will be set when checking it exists in db or not
    /**
     * This holds only the id and the four MAC slots read before this request overwrote them. It
     * stays unset when no usable computer was found.
     */
    SemComputer computerDb;  // backup of the original computer MAC addresses from db
    /**
     * This is the stored client that registerClientMain or registerLinuxClientMain matched.
     * agentRegister uses it to decide whether an update is needed.
     */
    SemClient clientDb;

    // Remote IP
    private String remoteIp = null;

    /**
     * Static copy of the loaded invalid domain id mappings for fast access
     */
    private static Properties invalidDomainIdProperties = null;

    public AgentRegisterHandler(HttpServletResponse response,
            RequestData requestData)
    {
        super(response, requestData);
    }

    @Override
    protected String changeThreadName()
    {
        // The previous thread name is saved in oldThreadName before renaming.
        oldThreadName = Thread.currentThread().getName();
        Thread.currentThread().setName(AgentRegisterHandler.class.getSimpleName());

        return Thread.currentThread().getName();
    }

    @Override
    public void handleAction() throws Throwable {
        // A throttled request gets status 469, RECONNECT_LATER and a heartbeat header of 2. The
        // body is not parsed and the database is not touched.
        if (registrationRequestThrottler.isThrottled()) {
            response.addIntHeader(CLIENT_ACTION_CODE_HEADER, CLIENT_ACTION_CODE_ERROR_RECONNECT_LATER);
            response.addIntHeader(CLIENT_ACTION_HB_HEADER, 2);
            response.sendError(469);
            ServerLogger.debugThreadWarning("AgentRegisterHandler> handleAction>> registrationRequestThrottler is open.");
        }
        else {
            // get remote IP address from request data
            try {
                // A missing or non-string RemoteIp is only logged. remoteIp then stays null, and
                // registerAgent keeps the stored last-connected address.
                remoteIp = (String) requestData.get("RemoteIp");
            }
            catch (Exception ex) {
                ServerLogger.debugThreadWarning("AgentRegisterHandler> handleAction>> Cannot get remote IP from request. Exception: " + ex.getMessage());
            }

            // A null result means failure. respStr may have been set by handleRegistrationRequest.
            SSARegResult result = handleRegistrationRequest();
            if (result != null) {
                // only write data back when no error happens
                response.setContentType("text/plain; charset=UTF-8");

                OutputStream os = response.getOutputStream();
                try {
                    // If writing the result fails, the error is logged and the CRLF terminator
                    // below is still written.
                    os.write(result.getBytes());
                }
                catch (Throwable ex) {
                    ServerLogger.debugThreadWarning("AgentRegisterHandler> handleRequest>> Error while writing reponse data. Exception: " + ex.getMessage());
                    ServerLogger.debugThread(ex);
                    ServerLogger.log(ex);
                }
                // The terminator follows the result whether or not the result write succeeded.
                os.write("\r\n".getBytes(Charset.defaultCharset()));
            }
            else {
                // respStr is set only for a ServerException other than code 320274432 and for
                // other Throwables; otherwise a bare 500 is sent.
                if (respStr != null) {
                    // send error message back to client
                    response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, respStr);
                }
                else {
                    // do not return any status message back to client
                    response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                }
            }
        }
    }

    private SSARegResult handleRegistrationRequest()
    {
        SSARegData data = null;
        String content = null;

        // Reset these agent variables before registration, so they stop carrying previous values
        computerIDForGivenKnownClientID = null;
        computerIDForGivenHardwareKey = null;
        knownClientIDFromAgent = null;

        // get content
        try {
            content = (String) requestData.get("RequestData");
            if (content != null && content.length() > 0) {
                // parse the xml string
                data = (SSARegData) AbstractSchema.readXML(content, true, true);
            }
            else {
                ServerLogger.debugThreadWarning("AgentRegisterHandler> handleRegistrationRequest>> " + "Error -> No RequestData in the HTTP data!!");
                ServerLogger.debugThreadWarning(requestData.toString());
            }
        }
        catch (Throwable ex) {
            // On a parse failure, only the first PreferredGroup attribute value is entity-escaped,
            // and parsing is retried once. Any other malformed part still fails, and data stays
            // null.
            ServerLogger.debugThreadWarning("AgentRegisterHandler> handleRegistrationRequest>> " + "Need scape the content and try again.");

            if (content != null) {
                content = escapeContent(content);

                try {
                    data = (SSARegData) AbstractSchema.readXML(content, true, true);
                }
                catch (Throwable ex0) {
                    ServerLogger.debugThreadWarning("AgentRegisterHandler> handleRegistrationRequest>> "
                        + "Error -> Failed to convert XML to object... content=" + content);
                    ServerLogger.debugThread(ex0);
                    ServerLogger.log(ex0);
                }
            }
        }

        // Validation of incoming request
        if (data == null) {
            ServerLogger.debugThreadWarning("AgentRegisterHandler> handleRegistrationRequest>> " + "Error -> No SSARegData, then return!");
            return null;
        }

        if (data.getAgentInfo() == null) {
            ServerLogger.debugThreadWarning("AgentRegisterHandler> handleRegistrationRequest>> " + "Error -> No Agent info in SSARegData, then return!");
            return null;
        }

        // Do not accept registration from unsupported SEP XP Embedded clients
        if (SpmSchemaRemediator.getInstance().isRegisterFromUnsupportedClientsinSPM(data)) {
            ServerLogger.debugThreadWarning("AgentRegisterHandler> handleRegistrationRequest>> " + "Error -> SSEP XP Embedded Agent is not supported!");
            return null;
        }

        try {
            // A non-numeric agent type throws NumberFormatException, which the generic catch turns
            // into a 500 carrying the exception message. Type 500 returns a bare 500.
            int agentTypeInt = Integer.parseInt(data.getAgentInfo().getAgentType());
            if (500 == agentTypeInt) {
                ServerLogger.debugThreadWarning("AgentRegisterHandler> handleRegistrationRequest>> " + "Error -> SEP SVA is not supported!");
                return null;
            }

            return agentRegister(data);
        }
        // log ID of domain with failed registration attempts
        catch (final InvalidDomainIdRegistrationException ide) {
            ServerLogger.debugThread(ide);

            if (domainIdRegistrationFailures.shouldLog(ide.getDomainId(), ide.getClientName())) {
                ServerLogger.log(ide);
                domainIdRegistrationFailures.put(ide.getDomainId(), ide.getClientName());
            }
        }
        catch (final ServerException se) {
            ServerLogger.debugThread(se);
            ServerLogger.log(se);
            // No response message for this error code
            if (se.getErrorCode() != 320274432) {
                respStr = se.getMessage();
            }
        }
        catch (final Throwable th) {
            ServerLogger.debugThread(th);
            ServerLogger.log(th);
            respStr = th.getMessage();
        }

        return null;
    }

    /**
     * Initialize and persist (in the database) the data associated with a registration request from a client.
     *
     * @param data a SSARegData object representing the client registration data
     *
     * @return the registration result returned to the client
     *
     * @throws Throwable
     */
    @SuppressWarnings("squid:S3776")
    private SSARegResult agentRegister(SSARegData data) throws Throwable
    {
        Connection conn = null;
        DbHelper dbHelper = null;

        try {
            // registerClient fills this table. An empty table means no legacy agent data was
            // found.
            Hashtable<String, Object> legacyAgentData = new Hashtable<String, Object>();
            // The client starts with a fresh GUID. mergeClient or legacy CLIENT_ID data may
            // replace it with an existing id.
            SemClient client = new SemClient();
            client.setDeleted(0);
            client.setClientId(guid.getGUIDString());
            // Creator 2 applies to new clients only. mergeClient copies the stored creator.
            client.setOptCreator(2);

            boolean newClient;

            // synchronize here so we can avoid deadlock caused by 2 threads insert same data at the same time. (Especially between agentId and computerId)
            // only one thread can start here at one time (one server instance)
            synchronized (agentRegisterLock) {

                conn = DatabaseUtilities.getDefaultDatabaseConnection();

                // registerClient, registerComputer or registerAgent may clear this on a
                // hardware-key conflict, or when no client matches the hardware key but an agent
                // exists for the ID.
                knownClientIDFromAgent = data.getAgentInfo().getOptKnownClientID();

                // The order matters. registerClient must run first because it fixes the client's
                // domain, group and computer id and sets computerIDForGivenHardwareKey.
                // registerComputer reads those, and registerAgent reads the client's computer id,
                // domain and group.
                newClient = registerClient(conn, data, client, legacyAgentData);

                // Check whether the client reports a changed public key
                boolean publicKeyChanged = getComputerPublicKeyChangeFlag(data, client);
                // registerComputer may give the client a fresh computer id when the stored
                // computer is deleted or in another domain. registerAgent therefore has to run
                // after it so the agent points at that id.
                boolean existComputer = registerComputer(conn, data, client);
                boolean existAgent = registerAgent(conn, data, client, legacyAgentData, newClient, existComputer);

                // All lookups above ran with autocommit on. Only the writes from here to the
                // commit form one transaction, which is rolled back in the catch.
                ServerLogger.debugThreadFine("AgentRegisterHandler> agentRegister>> " +
                				"publicKeyChanged: " + publicKeyChanged + ", " +
                				"existComputer: " + existComputer + ", " +
                				"existAgent: " + existAgent);

                // do db update after handling client/computer/agent
                conn.setAutoCommit(false);

                // Avoid deadlocks: raise the deadlock priority for this transaction
				dbHelper = DbHelper.getInstance(conn);
				// The priority is reset to 0 in finally, before the connection is closed. dbHelper
				// is set only from here on, so an earlier failure skips the reset.
				dbHelper.setDeadlockPriority(6);

                // One USN is shared by every write in this transaction.
                transactionUSN = DatabaseUtilities.getNextUSN();
                // An existing client is written only when compareSemClient reports a difference or
                // the public key changed. A false result from compareSemClient is treated as "no
                // change".
                if (newClient) {
                    ServerLogger.debugThreadWarning("AgentRegisterHandler> agentRegister>> Add new client, ClientId: " + client.getClientId());
                    // Add the new client
                    AgentTableHandler.add(conn, client, transactionUSN);
                }
                else if (clientDb != null && !AgentManager.compareSemClient(client, clientDb) && !publicKeyChanged) {
                    ServerLogger.debugThreadWarning("AgentRegisterHandler> agentRegister>> Client, ClientId: " + client.getClientId() + " is not changed!");
                }
                else {
                    ServerLogger.debugThreadWarning("AgentRegisterHandler> agentRegister>> Update client, ClientId: " + client.getClientId());
                    // The LAN device tables are touched only when extra feature 1 is on both
                    // before and after and the hash changed. Detected devices under the old hash
                    // are deleted, and excluded devices are moved to the new hash.
                    AgentTableHandler.update(conn, client, transactionUSN);
                    // if the client got updated and the LAN sensor feature is on,
                    // clean the lan device tables for the changed hash.
                    if (Integer.valueOf(1).equals(client.getOptExtraFeature()) &&
                    	Integer.valueOf(1).equals(clientDb.getOptExtraFeature()) &&
                    	!client.getOptHash().equals(clientDb.getOptHash())) {
                    	ServerLogger.debugThreadWarning("AgentResquteHandler> agentRegister>> Client, ClientId: "
                    			+ client.getClientId() + ", hash changed");
                    	// delete all the detected devices with the old client's hash
                    	AgentTableHandler.deleteLanDeviceDetectedByHash(conn, clientDb.getOptHash(), transactionUSN);
                    	// move excluded devices from the old client's hash to the new client's hash
                    	AgentTableHandler.updateLanDeviceExcludedByHash(conn, clientDb.getOptHash(), client.getOptHash(),
                    			transactionUSN);
                    }
                }

                // existComputer is true only when registerComputer found a computer that is not
                // deleted and is in the same domain.
                if (existComputer) {
                    ServerLogger.debugThreadWarning("AgentRegisterHandler> agentRegister>> Update computer, computerId: " + computer.getComputerId());
                    // there is a computer, update it.
                    AgentTableHandler.update(conn, computer, transactionUSN);
                    // If the client has a new public key, the cached ATP data must be reset
                    if (publicKeyChanged) {
                        // resetATPData runs only for an existing computer, since a newly added
                        // computer has no prior data.
                        AgentTableHandler.resetATPData(conn, computer);
                    }
                }
                else {
                    // else there is no exist computer, add the new computer into db
                    ServerLogger.debugThreadWarning("AgentRegisterHandler> agentRegister>> Add new computer, computerId: " + computer.getComputerId());
                    AgentTableHandler.add(conn, computer, transactionUSN);
                }

                if (existAgent) {
                    ServerLogger.debugThreadWarning("AgentRegisterHandler> agentRegister>> Update agent, AgentId: " + agent.getAgentId());
                    AgentTableHandler.update(conn, agent, client, transactionUSN);
                }
                else {
                    ServerLogger.debugThreadWarning("AgentRegisterHandler> agentRegister>> Add new agent, AgentId: " + agent.getAgentId());
                    AgentTableHandler.add(conn, agent, client, transactionUSN);
                }

                ServerLogger.debugThreadWarning("AgentRegisterHandler> agentRegister>> newclient: " + newClient);

                // legacyAgentData is never null here; only its size matters.
                if (legacyAgentData != null && legacyAgentData.size() > 0) {
                    ServerLogger.debugThreadWarning("AgentRegisterHandler> agentRegister>> legacyAgentData is not empty!");
                    // A null extra feature counts as LAN sensor off.
                    boolean lansensor = client.getOptExtraFeature() != null? (client.getOptExtraFeature() == 1):false;
                    String originalLegacyAgentId = (String) legacyAgentData.get("LEGACY_AGENT_GUID");

                    if (originalLegacyAgentId != null && originalLegacyAgentId.length() > 0) {
                        // Legacy LAN settings are processed even when LEGACY_AGENT_ID is absent.
                        // Only the row deletion below depends on that ID.
                        processLegacyLanSensorSettings(conn, originalLegacyAgentId, client.getOptHash(), lansensor);

                        String legacyAgentId = (String) legacyAgentData.get("LEGACY_AGENT_ID");
                        if (legacyAgentId != null && legacyAgentId.length() > 0) {
                            ServerLogger.debugThreadWarning("AgentRegisterHandler> agentRegister>> deleteLegacyAgent... "
                                + "originalLegacyAgentId: " + originalLegacyAgentId + ", legacyAgentId: " + legacyAgentId);
                            AgentTableHandler.deleteLegacyAgent(conn, legacyAgentId, false, transactionUSN);
                        }
                        else {
                            ServerLogger.debugThreadWarning("AgentRegisterHandler> agentRegister>> Warning-> "
                                + "Failed to retrieve LEGACY_AGENT_ID! originalLegacyAgentId: " + originalLegacyAgentId);
                        }
                    }
                }

                // computerDb carries the MAC addresses read before this request, for comparison
                // with the new ones.
                AgentTableHandler.deleteLanDeviceDetectedByMac(conn, computerDb, computer);

                ServerLogger.debugThreadWarning("AgentRegisterHandler> agentRegister>> Committing db changes for clientId: " + client.getClientId());
                // The commit happens inside the lock so the next registration's lookups see these
                // rows.
                conn.commit();

                // leave synchronized block here
            }

            // NOTE: The logging below MUST happen _AFTER_ the database operation so that if the operation fails, the logging will not happen

            // only log the new client event
            if (newClient) {
                // Event records are written only after the commit, and only for a new client.
                // Event types 26 and 1 are both logged.
                int logEventType = 26;
                ServerClientLogRecord serverClientLogRecord = new ServerClientLogRecord(client.getOptDomainId(),
				                	agent.getOptLastSiteId(), agent.getOptLastServerId(), logEventType, agent.getAgentId(),
									client.getOptComputerName(), client.getOptUserName(),
									client.getOptComputerDomainName());
                serverClientLogRecord.setClientId(client.getClientId());
                ServerLogger.log(serverClientLogRecord);

                // Log a second event for the new client
                logEventType = 1;
                ServerClientLogRecord newServerClientLogRecord = new ServerClientLogRecord(client.getOptDomainId(),
				                	agent.getOptLastSiteId(), agent.getOptLastServerId(), logEventType, agent.getAgentId(),
									client.getOptComputerName(), client.getOptUserName(),
									client.getOptComputerDomainName());
                newServerClientLogRecord.setClientId(client.getClientId());
                ServerLogger.log(newServerClientLogRecord);

                ServerLogger.debugThreadWarning("AgentRegisterHandler> agentRegister>> Logged event successfully for clientId: " + client.getClientId());
            }

            // Agent got assigned a seat
            LicenseManager lm = LicenseManager.getInstance();
        	// This runs after the commit, so a failure here is reported to the client while the
        	// registration rows stay in the database. The rollback in the catch cannot undo
        	// committed rows.
        	lm.assignSeat(agent.getAgentId());

            RegResult rr = new RegResult();
            rr.setClientId(client.getClientId());
            rr.setHashKey(client.getOptHash());
            rr.setComputerId(client.getOptComputerId());
            rr.setAgentId(agent.getAgentId());
            rr.setAgentType(agent.getOptAgentType());
            rr.setGroupId(client.getOptGroupId());
            rr.setPolicyMode(client.getOptPolicyMode());
            // This is 1 exactly when registerClient reported a new client.
            rr.setOptNewAgent((newClient) ? 1 : 0);

            SSARegResult result = new SSARegResult();
            result.addRegResult(rr);
            // The version info is attached only when addServerInfo succeeded.
            if (addServerInfo(serverVersionInfo)) {
                result.setOptSSAServerVersionInfo(serverVersionInfo);
            }

            return result;
        }
        catch (Throwable th) {
            ServerLogger.debugThreadWarning("AgentRegisterHandler> agentRegister>> Error. Rolling back db connection. Exception: " + th.getMessage());
            // The exception is rethrown so handleRegistrationRequest picks the response.
            DatabaseUtilities.rollbackConnection(conn);
            throw th;
        }
        finally {
			// Reset deadlock priority back to the default.
			if (dbHelper != null) {
				dbHelper.setDeadlockPriority(0);
			}

            DatabaseUtilities.closeConnection(conn);
        }
    }

    /**
     * The client agent data is registered and persisted in the SemClient table
     *
     * @param conn a JDBC database connection for accessing the database
     * @param data a SSARegData object representing the client registration data received from the client
     * @param client a SemClient which will be created (if a record does not exist in the database) or modified (if a record does exist in the database) based on the client registration data
     * @param legacyAgentData a hash table that receives legacy client and/or agent data if such data was found
     * @returns a boolean indicating true if a new client was added or false if a client is updated
     *
     * @throws Throwable
     */
    @SuppressWarnings("squid:S3776")
	private boolean registerClient(Connection conn, SSARegData data, SemClient client, Hashtable<String, Object> legacyAgentData)
        throws Throwable
    {
        TimeCounter counter = new TimeCounter();
        counter.start();

        // The hardware key may be null or empty. The lookups still run with it.
        String hardwareId = data.getAgentInfo().getOptHardwareKey();
        ServerLogger.debugThreadWarning("AgentRegisterHandler> registerClient>> hardwareId: " + hardwareId);
        String computerName = data.getAgentInfo().getComputerName();
        // A null name becomes empty. Surrounding whitespace is only logged, not removed; e.g. "
        // PC1" is stored with its space.
        computerName = (computerName == null) ? ("") : (computerName);

        // The computer name is kept as sent; leading/trailing whitespace is only reported
        if (computerName != null && !computerName.trim().equalsIgnoreCase(computerName)) {
            ServerLogger.debugThreadWarning("AgentRegisterHandler> registerClient>> "
                + "Error-> Computer Name contains a beginning/trailing space! computerName: \"" + computerName + "\"");
        }

        // This clientDb is a local that shadows the field of the same name. It is used only for
        // the domain id, computerIDForGivenHardwareKey and the user-name choice. The field is set
        // later by registerClientMain or registerLinuxClientMain, and agentRegister compares
        // against that field.
        SemClient clientDb = AgentTableHandler.getClientByHardwareId(conn, hardwareId, "TIME_STAMP", false);
        if (clientDb != null) {
            // This computer id is later compared with the computer id of the agent named by the
            // known client ID. A mismatch is logged as a possible duplicate hardware key and
            // clears the known ID.
            computerIDForGivenHardwareKey = clientDb.getOptComputerId();
        }
        // No client exists for this hardware key, but an agent exists for the known client ID:
        // treat this request as a new registration request so a new ID is generated
        else if (!StringUtilities.isEmpty(knownClientIDFromAgent) && (AgentTableHandler.getAgentByAgentId(conn, knownClientIDFromAgent) != null)) {
            // With no client for the hardware key but an agent for the known client ID, a fresh id
            // is used.
            ServerLogger.debugThreadWarning("AgentRegisterHandler> registerClient>> " + "For the given Hardware Key [" + hardwareId + "] there are no clients detected." +
                    " But, an agent was found for the given known client ID [" + knownClientIDFromAgent + "]. " +
                    "This could be due to a hardware change or cloned image. Treating this request as a new registration request.");
            // Clearing the known client ID stops registerComputer, registerAgent and the case 4
            // lookup from using it, and keeps it from being reused as the new agent id.
            knownClientIDFromAgent = null;
        }

        String domainId = null;

        // Prefer the domain ID stored on the server for an existing client, if that domain still exists
        if (clientDb != null) {
        	ServerLogger.debugThreadFine("AgentRegisterHandler> registerClient>> Has existing client in Db. Id: " + clientDb.getClientId());

            String serverDomainId = clientDb.getOptDomainId();
            // The domain stored on the server for an existing client takes precedence over the one
            // sent in the request, as long as that domain is still configured.
            if (!StringUtilities.isEmpty(serverDomainId) && checkDomainIdExistence(serverDomainId)) {
            	ServerLogger.debugThreadInfo("AgentRegisterHandler> registerClient>> Using server domain ID: " + serverDomainId);
                domainId = serverDomainId;
            }
        }

        if (domainId == null) {

        	domainId = data.getAgentInfo().getDomainID();
            // An empty domain id raises error code 320274432, which handleRegistrationRequest
            // answers with a bare 500 and no message.
            if (domainId == null || domainId.length() == 0) {
                ServerLogger.debugThreadWarning("AgentRegisterHandler> registerClient>> " + "Error-> Empty Domain ID!");
                ServerLogger.debugThreadWarning(data.getString());
                throw new ServerException(320274432, 11);
            }
            else if (!checkDomainIdExistence(domainId)) {
                ServerLogger.debugThreadWarning("AgentRegisterHandler> registerClient> " + "Error-> Invalid Domain ID:" + " [" + domainId + "]");
                ServerLogger.debugThreadWarning(data.getString());
                boolean throwInvalidDomain = true;

                // check to see if a mapping exists through invalid domain change properties file
                boolean loadedJustNow = false;
                // The mapping file is loaded lazily on the first invalid domain. A missing
                // catalina.home makes the load throw and aborts this registration.
                if (invalidDomainIdProperties == null) {
                	loadInvalidDomainChangeProperties();
                	loadedJustNow = true;
                }

                // registerClient runs only inside agentRegisterLock, so reads, reloads and saves
                // of this static mapping are serialized within this process.
                String newDomainID = (String) invalidDomainIdProperties.get(domainId);
                // If the mapping is missing or empty and the file was not loaded just now, reload the file and check again
                // This handles the properties file being updated after the server started up
                if ((newDomainID == null || (newDomainID != null && newDomainID.trim().length() == 0)) && !loadedJustNow) {
                	// The file is reloaded only when it was not already loaded in this call, so
                	// mappings added after startup are picked up. An invalid id that is still
                	// unmapped causes one reload per request.
                	loadInvalidDomainChangeProperties();
                	newDomainID = (String) invalidDomainIdProperties.get(domainId);
                }

                // Check if the mapping exists - else add it
                if (newDomainID == null) {
                	// An unknown invalid id is written with an empty value so the mapping can be
                	// filled in later. The registration is still rejected below.
                	ServerLogger.debugThreadWarning("AgentRegisterHandler> registerClient>> Saving invalid domain id "
                			+ "to properties file. domainId: " + domainId);
                	// Add an empty mapping to the properties file so it can be filled in
                	invalidDomainIdProperties.setProperty(domainId, "");
                	saveInvalidDomainChangeProperties();
                }
                else if (newDomainID != null && newDomainID.trim().length() == 0) {
                	// An existing but empty mapping writes nothing, and the registration is
                	// rejected.
                	ServerLogger.debugThreadWarning("AgentRegisterHandler> registerClient>> There is no domain id mapping"
                			+ " in properties file for invalid domain domainId: "
                			+ domainId);

                }
                else {
                	// The trimmed mapped value must name an existing domain. Otherwise the request
                	// is rejected with the domain id that was sent and the computer name.
                	newDomainID = newDomainID.trim();
                	// Use the mapped domain if it exists
                    if (checkDomainIdExistence(newDomainID)) {
                    	ServerLogger.debugThreadWarning("AgentRegisterHandler> registerClient>> For invalid domain domainId: "
                    			+ domainId + ", mapped domain newDomainID: " +
                    			newDomainID + " exists. So, using the mapped domain");

                    	domainId = newDomainID;
                    	throwInvalidDomain = false;
                    }
                    else {
                    	ServerLogger.debugThreadWarning("AgentRegisterHandler> registerClient>> For invalid domain domainId: "
                    			+ domainId + ", mapped domain newDomainID: " + newDomainID + " doesn't exist.");
                    }
                }

                // if there is actually no mapping or new domain mapping doesn't exist, throw the error
                if (throwInvalidDomain) {
                    // The message shows the domain id as sent and the computer name.
                    Object[] msgObjects = { domainId, computerName };
                    String message = MessageFormat.format(new MessageResourcesFile("com.ralrora.scm.server.agentmanager.agentmanager")
                            .getString("AgentRequestHandler.RegisterClientInvalidDomain"), msgObjects);
                    throw new InvalidDomainIdRegistrationException(message, domainId, computerName);
                }
            }

        	ServerLogger.debugThreadInfo("AgentRegisterHandler> registerClient>> Using client domainId: " + domainId);
        }

        // if domain is disabled, don't accept the registration request
        if (!checkDomainEnable(domainId)) {

            // The disabled check also covers a stored or mapped domain. checkDomainEnable reports
            // disabled only when the enable flag is explicitly false.
            ServerLogger.debugThreadWarning("AgentRegisterHandler> registerClient>> " + "Error-> Agent register to a disable Domain ID:" + " [" + domainId + "]");
            ServerLogger.debugThreadWarning(data.getString());
            throw new ServerException(320274432, 153);
        }

        counter.stop();
        ServerLogger.debugThreadWarning("AgentRegisterHandler> registerClient>> Time checkDomainIdExistence: " + counter.stop());

        client.setOptDomainId(domainId);

        // The creation time is set on every request.
        client.setOptCreationTime(System.currentTimeMillis());

        // basic
        client.setOptHardwareKey(hardwareId);

        // basic
        String domainName = data.getAgentInfo().getComputerDomain();
        domainName = (domainName == null) ? ("") : (domainName.trim());
        client.setOptComputerDomainName(domainName);

        // basic
        client.setOptComputerName(computerName);

        // basic
        domainName = data.getAgentInfo().getUserDomain();
        domainName = (domainName == null) ? ("") : (domainName.trim());
        client.setOptUserDomainName(domainName);

        // basic
        String userName = data.getAgentInfo().getLoginUser();
        // The login user is trimmed; null becomes empty.
        userName = (userName == null) ? ("") : (userName.trim());

        // If the sent user name matches the stored alternate user name, keep the stored user name
        if (clientDb != null && (!StringUtilities.isEmpty(userName)) && (userName.equals(clientDb.getOptUserName2()))) {
        	userName = clientDb.getOptUserName();
        }

        client.setOptUserName(userName);

        // checking preferred mode
        int mode = 1;
        // The policy mode defaults to 1 when the client sends none.
        Integer preferredMode = data.getAgentInfo().getOptPreferredMode();
        if (preferredMode != null) {
            mode = preferredMode.intValue();
        }
        client.setOptPolicyMode(mode);

        String groupPath = data.getAgentInfo().getOptPreferredGroup();

        // An initial hash is computed before matching. The matching helpers compute it again after
        // setting the group and computer id.
        AgentManager.generateHash(client, true);

        boolean newAgent = true;

        // handle legacy agents/clients data
        String legacyAgentId = data.getAgentInfo().getOptLegacyAgentID();
        // Legacy data may overwrite the client id, computer id, policy mode and extra feature
        // before matching.
        Hashtable<String, Object> tempLegacyAgentData = retrieveLegacyAgentData(conn, legacyAgentId, client);
        if (tempLegacyAgentData != null && tempLegacyAgentData.size() > 0) {
            legacyAgentData.putAll(tempLegacyAgentData);
        }

        if (legacyAgentData != null && legacyAgentData.size() > 0) {
            // A non-empty legacy group path overrides the client's preferred group.
            String legacyNewGroupPath = (String) legacyAgentData.get("GROUP_PATH");
            if (legacyNewGroupPath != null && legacyNewGroupPath.length() > 0) {
                groupPath = legacyNewGroupPath;
            }
        }

        // Map legacy "Global" and "Global\Temporary" paths onto the current global and default group names
        if (groupPath != null && groupPath.startsWith("Global")) {
            BundledGroupNamesObject groupNames = BundledGroupNamesObject.getInstance(
                    GroupManager.retrieveClientGroupTree(new GUID(domainId), null, false));
            // Worked example: "Global\\Temporary" and "Global\\Temporary\\A" become
            // "<global>\\<default>" and "<global>\\<default>\\A". "Global\\Sales" becomes
            // "<global>\\Sales". Any other path starting with "Global" only has that prefix
            // swapped, e.g. "Global\\TemporaryX" becomes "<global>\\TemporaryX" and "GlobalX"
            // becomes "<global>X".
            String globalTempOldPath = "Global\\Temporary";
            int globalTempOldSize = globalTempOldPath.length();
            // The substring of length one is read only when the path is longer than
            // "Global\\Temporary" (16 characters), because the length test short-circuits first.
            if (groupPath.startsWith(globalTempOldPath) && (groupPath.length() == globalTempOldSize
                    || groupPath.substring(globalTempOldSize, globalTempOldSize + 1).equals("\\"))) {
                groupPath = groupNames.getGlobalGroupName() + "\\" + groupNames.getDefaultGroupName()
                        + groupPath.substring(globalTempOldSize, groupPath.length());
            }
            else {
                groupPath = groupNames.getGlobalGroupName()
                        + groupPath.substring("Global".length(), groupPath.length());
            }
        }

        // Policy mode 0 forces the extra feature off, including a LAN_SENSOR value taken from
        // legacy data.
        if (client.getOptPolicyMode().intValue() == 0) {
            client.setOptExtraFeature(0);
        }

        ServerLogger.debugThread(Level.FINEST,
                "AgentRegisterHandler> registerClient>> knownClientIDFromAgent: " + knownClientIDFromAgent
                + " \n Register Data: " + data.getString());

        // Linux clients use a shorter match list that forces policy mode 1.
        if (isLinuxClient(data)) {
            newAgent = registerLinuxClientMain(conn, client, groupPath, legacyAgentData, data);
        }
        else {
            newAgent = registerClientMain(conn, client, groupPath, legacyAgentData, data);
        }

        // Generate the hash with the domain ID sent by the client when a different domain is used
        if (!domainId.equalsIgnoreCase(data.getAgentInfo().getDomainID())) {
            // The ids differ only when the server's stored domain or a mapped domain replaced the
            // one sent. The hash is then computed with the sent domain id, and the effective
            // domain id is put back afterwards.
            client.setOptDomainId(data.getAgentInfo().getDomainID());
            AgentManager.generateHash(client, true);
            client.setOptDomainId(domainId);
        }

        ServerLogger.debugThreadWarning("AgentRegisterHandler> registerClient>> Query Done! clientId: "
                + client.getClientId());
        // True means a new client row will be added.
        return newAgent;
    }

    private boolean registerClientMainWithPreferredGroup(Connection conn, SemClient client, String preferredGroup)
        throws Throwable
    {
        // Search the group tree to find whether this group exists
        String domainId = client.getOptDomainId();
        SemClientGroupTree groupTree = GroupManager.retrieveClientGroupTree(new GUID(domainId), null, false);

        if (groupTree == null) {
            ServerLogger.debugThreadWarning("AgentRequestHandler> registerClientMainWithPreferredGroup>> "
                + "Error-> Failed to retrieve group tree! domainId: " + domainId);
            // A missing group tree fails the registration with error 303693824/90.
            throw new ServerException(303693824, 90);
        }

        // First find the group in the tree
        SemClientGroup group = GroupManager.findGroupByPath(preferredGroup, groupTree);

        if (group != null) {
            ServerLogger.debugThreadWarning("AgentRequestHandler> registerClientMainWithPreferredGroup>> "
                + "1, Found preferredGroup: " + preferredGroup + ", groupId: " + group.getId()
                + ", client: " + AgentManager.getCompoundName(client, true));

            // A client is never placed straight into an OU group. It joins the group of an
            // existing user-mode client of the same user in that OU, or goes to the temporary
            // group.
            if (GroupManager.isGroupAd(group)) {
                // OU group
                ArrayList<SemClient> list = AgentTableHandler.getClientsFromSameUserInUserMode(conn,
                    group.getId(), client.getOptUserName(), client.getOptUserDomainName(), domainId, null);
                if (list == null || list.size() < 1) {
                    // not found any item in OU group.
                    ServerLogger.debugThreadWarning("AgentRequestHandler> registerClientMainWithPreferredGroup>> "
                        + " preferredGroup: " + preferredGroup + " is OU! But no same U_Cx is found! Go temp!");
                    return registerClientMainInTemp(conn, client, -1);
                }

                // found an item in OU group, add the new client to that OU group
                SemClient clientDb = list.get(0);
                // The first match is used.
                transferGroupInfo(conn, client, clientDb);
                ServerLogger.debugThreadWarning("AgentRequestHandler> registerClientMainWithPreferredGroup>> "
                    + "Done! (U_Cx - add) clientId: " + client.getClientId() + ", " + "OU preferredGroup: " + preferredGroup);
                return true;
            }
            else {
                // Non-OU group: do not add the client if the group blocks new users/computers
                if (GroupManager.doesBlockNewUser(group)) {
                    ServerLogger.debugThreadWarning("AgentRequestHandler> registerClientMainWithPreferredGroup>> "
                        + "preferredGroup: " + preferredGroup + " does NOT allow new user/computer!");
                    return registerClientMainInTemp(conn, client, -1);
                }
                else {
                    return addClientInPresetNonOuGroup(conn, client, group.getId(), -1);
                }
            }
        }
        else {
            // Groups are only created automatically if the scm.agent.groupcreation option allows it (never for SB products)
            boolean isSBProduct = LicenseManager.getInstance().isSBProduct();
            // Only the literal "true", in any case, enables automatic group creation.
            String groupCreation;
            if (isSBProduct) {
                groupCreation = "false";
            }
            else {
                groupCreation = ScmProperties.get("scm.agent.groupcreation", "false");
            }

            if (groupCreation != null && groupCreation.equalsIgnoreCase("true")) {
                groupTree = GroupManager.retrieveClientGroupTree(new GUID(domainId), null);
                group = GroupManager.findOrCreateGroupByPath(preferredGroup, groupTree, domainId, false, true);
                if (group == null) {
                    ServerLogger.debugThreadWarning("AgentRequestHandler> registerClientMainWithPreferredGroup>> "
                        + "Warning-> retry to retrieve or create group! client: "
                        + AgentManager.getCompoundName(client, true) + ", path: " + preferredGroup + ", domainId: " + domainId);
                    // Creation is retried once with the same tree.
                    group = GroupManager.findOrCreateGroupByPath(preferredGroup, groupTree, domainId, false, true);
                }
                if (group == null) {
                    ServerLogger.debugThreadWarning("AgentRequestHandler> registerClientMainWithPreferredGroup>> "
                        + "Error-> Failed to create preferred group: " + preferredGroup + ", client: " + AgentManager.getCompoundName(client, true));
                    throw new ServerException(303693824, 90);
                }
                else {
                    ServerLogger.debugThreadWarning("AgentRequestHandler> registerClientMainWithPreferredGroup>> "
                        + "2, Found preferredGroup: " + preferredGroup + ", groupId: " + group.getId()
                        + ", client: " + AgentManager.getCompoundName(client, true));
                }
            }
            else {
                ServerLogger.debugThreadWarning("AgentRequestHandler> registerClientMainWithPreferredGroup>> "
                    + "The system option doesn't allow to create group automatically. preferredGroup: " + preferredGroup);
            }

            // A null group here means automatic creation is off, and the client goes to the
            // temporary group.
            if (group == null || GroupManager.doesBlockNewUser(group)) {
                ServerLogger.debugThreadWarning("AgentRequestHandler> registerClientMainWithPreferredGroup>> "
                    + "preferredGroup: " + preferredGroup + " does NOT allow new user/computer!");
                return registerClientMainInTemp(conn, client, -1);
            }
            else {
                ServerLogger.debugThreadWarning("AgentRequestHandler> registerClientMainWithPreferredGroup>> "
                    + "Create new group: " + preferredGroup + " for client, clientId: " + client.getClientId());
                // add client to new group
                return addClientInPresetNonOuGroup(conn, client, group.getId(), -1);
            }
        }
    }

    /**
     * The client adopts the stored row's id, group, OU data, policy mode, extra feature,
     * description, full name, pin mark and creator, so the later update overwrites that row.
     * Names, user data, hardware key and domain stay as taken from the request.
     */
    private void mergeClient(Connection conn, SemClient client, SemClient clientDb)
    {
        client.setClientId(clientDb.getClientId());
        client.setOptGroupId(clientDb.getOptGroupId());
        client.setOptGroupIsOu(clientDb.getOptGroupIsOu());
        client.setOptOuGuid(clientDb.getOptOuGuid());

        client.setOptPolicyMode(clientDb.getOptPolicyMode());
        client.setOptExtraFeature(clientDb.getOptExtraFeature());
        // Policy mode 0 forces the extra feature to 0 even if the stored value is 1.
        if (client.getOptPolicyMode().intValue() == 0) {
            client.setOptExtraFeature(0);
        }
        // Copy over the client description
        client.setOptDescription(clientDb.getOptDescription());
        client.setOptFullName(clientDb.getOptFullName());
        client.setOptPinMark(clientDb.getOptPinMark());

        client.setOptCreator(clientDb.getOptCreator());

        // the client already exist, but it could be an old client without
        // computerId
        String computerId = clientDb.getOptComputerId();
        // A blank or whitespace-only stored computer id is replaced by the id found for the
        // hardware key in this domain, or by a fresh GUID.
        if (computerId == null || computerId.trim().length() < 1) {
            computerId = retrieveOrCreateComputerIdByHardwareId(conn, client.getOptHardwareKey(), client.getOptDomainId());
        }
        client.setOptComputerId(computerId);

        // generate key hash.
        client.setOptHash(AgentManager.generateHash(client, false));
    }

    /**
     * This always returns true, so callers treat the client as new. The OU flag is set to 0, and
     * the OU GUID is left as it is.
     */
    private boolean addClientInPresetNonOuGroup(Connection conn, SemClient client, String groupId, int policyMode)
        throws Throwable
    {
        // a negative policy mode keeps the current one
        switch (policyMode) {
            case 0:
                client.setOptPolicyMode(0);
                break;

            case 1:
                client.setOptPolicyMode(1);
                break;

            default:
            	break;
        }

        client.setOptGroupId(groupId);
        client.setOptGroupIsOu(0);

        // A computer id already set, e.g. from legacy data, is kept. Only a missing one is looked
        // up.
        String computerId = client.getOptComputerId();
        if (computerId == null || computerId.length() < 1) {
            computerId = retrieveOrCreateComputerIdByHardwareId(conn, client.getOptHardwareKey(), client.getOptDomainId());
            client.setOptComputerId(computerId);
        }

        // generate key hash.
        client.setOptHash(AgentManager.generateHash(client, false));

        ServerLogger.debugThreadWarning("AgentRequestHandler> addClientInPresetNonOuGroup>> "
            + "Process Done! client: " + AgentManager.getCompoundName(client, true)
            + ", ClientId: " + client.getClientId()
            + ", new groupId: " + groupId);
        return true;
    }

    private boolean registerClientMainInTemp(Connection conn, SemClient client, int policyMode)
        throws Throwable
    {
        // add the new client to temp group
        String groupId = "";
        // A failed default-group lookup raises error 320274432, so the client gets a bare 500.
        try {
            groupId = GroupManager.getDefaultGroupId(client.getOptDomainId(), null);
        }
        catch (Throwable ex) {
            ServerLogger.debugThreadWarning("AgentRequestHandler> registerClientMainInTemp>> "
                + "Error-> Failed to call retrieveGroupTempForAgent! client: "
                + AgentManager.getCompoundName(client, true)
                + ", domainId: " + client.getOptDomainId());
            ServerLogger.log(ex);
            throw new ServerException(320274432, 11);
        }
        // check the Temporary group whether it blocks the user/computer registration or not.
        if (GroupManager.doesBlockNewUser(client.getOptDomainId(), groupId)) {
            // A blocking temporary group raises 303693824/159, whose message is sent to the
            // client.
            ServerLogger.debugThreadWarning("AgentRequestHandler> registerClientMainInTemp>> "
                + "The Temporary group blocks new users/computers!"
                + " client: " + AgentManager.getCompoundName(client, true)
                + ", domainId: " + client.getOptDomainId());
            throw new ServerException(303693824, 159);
        }

        return addClientInPresetNonOuGroup(conn, client, groupId, policyMode);
    }

    /**
     * Only group placement is copied from a sibling client. The client keeps its own new id, so
     * callers return true and a new row is added. The OU GUID is copied only when the sibling's
     * group is an OU, and the policy mode is always set to 0.
     */
    private void transferGroupInfo(Connection conn, SemClient client, SemClient clientDb)
    {
        client.setOptGroupId(clientDb.getOptGroupId());
        client.setOptGroupIsOu(clientDb.getOptGroupIsOu());
        if (clientDb.getOptGroupIsOu() != null && clientDb.getOptGroupIsOu().intValue() == 1) {
            client.setOptOuGuid(clientDb.getOptOuGuid());
        }
        client.setOptPinMark(clientDb.getOptPinMark());

        client.setOptPolicyMode(0);

        // the client already exist, but it could be an old client without
        // computerId
        String computerId = client.getOptComputerId();
        if (computerId == null || computerId.length() < 1) {
            computerId = retrieveOrCreateComputerIdByHardwareId(conn, client.getOptHardwareKey(), client.getOptDomainId());
            client.setOptComputerId(computerId);
        }

        client.setOptHash(AgentManager.generateHash(client, false));
    }

    /**
     * This returns true only for a policy mode 1 client whose hardware key has no user-mode
     * clients in its domain. A null connection or client gives false.
     */
    private boolean isNewComputerRegisration(Connection conn, SemClient client) throws Exception
    {
        boolean isNewComputerRegisration = false;

        if ((conn != null) && (client != null)) {
            if (Integer.valueOf(1).equals(client.getOptPolicyMode())) {
                isNewComputerRegisration = true;

                ArrayList<SemClient> tal = (ArrayList) AgentTableHandler.getClientsFromSameComputerInUserMode(conn,
                                                client.getOptHardwareKey(), client.getOptDomainId());

                if ((tal != null) && (tal.size() > 0)) {
                    // This computer already has user-mode clients
                    isNewComputerRegisration = false;
                }
            }
        }

        return isNewComputerRegisration;
    }

    /**
     * This overload checks each non-OU group for blocking.
     */
    private SemClient retrieveFirstClientDbByGroupPriority(Connection conn, String domainId, ArrayList<SemClient> listDb)
        throws ServerException, SQLException
    {
        return retrieveFirstClientDbByGroupPriority(conn, domainId, listDb, false);
    }

    /**
     * Attempt to get the client object with the following group class criteria: 1). OU group has the highest priority 2). Non OU group has the second priority, the first one ordered by group name is picked
     *
     * @param conn
     *            a JDBC database connection
     * @param domainId
     *            the domain of the clients
     * @param listDb
     *            the candidate clients
     * @param skipBlockChecking
     *            specify whether need check the group is blocked for registration.
     *
     */
    private SemClient retrieveFirstClientDbByGroupPriority(Connection conn, String domainId, ArrayList<SemClient> listDb, boolean skipBlockChecking)
        throws ServerException, SQLException
    {
        // An empty or null list gives null.
        if (listDb == null || listDb.size() < 1) {
            return null;
        }

        String groupId;
        SemClient clientDb = null;
        SemClient tempClient;

        // a. keep one client per group
        Hashtable<String, SemClient> hstTmp = new Hashtable<String, SemClient>();

        // The table is keyed by group id, and later entries overwrite earlier ones, so the last
        // listed client of each group is kept. Hashtable iteration order is unspecified, so when
        // several OU groups are present, which OU client wins is not determined by the list order.
        for (int i = 0, size = listDb.size(); i < size; i++) {
            tempClient = listDb.get(i);
            groupId = tempClient.getOptGroupId();
            if (groupId == null || groupId.length() < 1 || tempClient.getOptGroupIsOu() == null) {
                continue;
            }

            hstTmp.put(groupId, tempClient);
        }

        // use ArrayList to get good iterator performance.
        ArrayList<String> listNonOuGroupIds = new ArrayList<String>(listDb.size());
        ArrayList<SemClient> listDbTmp = new ArrayList<SemClient>(hstTmp.values());
        for (int i = 0, size = listDbTmp.size(); i < size; i++) {
            tempClient = listDbTmp.get(i);
            groupId = tempClient.getOptGroupId();
            if (groupId == null || groupId.length() < 1 || tempClient.getOptGroupIsOu() == null) {
                continue;
            }

            // Blocking non-OU groups are dropped unless skipBlockChecking is set. OU groups are
            // never checked for blocking.
            if (tempClient.getOptGroupIsOu().intValue() != 1) {
                if (skipBlockChecking || !GroupManager.doesBlockNewUser(domainId, groupId)) {
                    listNonOuGroupIds.add(tempClient.getOptGroupId());
                }
            }
            else if (clientDb == null) {
                clientDb = tempClient;
            }
        }

        // An OU client is returned only when no eligible non-OU group was collected. Whenever at
        // least one non-OU group qualifies, the non-OU pick below is returned instead, even if an
        // OU client was found.
        if (listNonOuGroupIds.size() < 1) {
            return clientDb;
        }

        // b. for non-ou groups, pick the first group ordered by name
        groupId = GroupManager.getFirstGroupIdOrderByGroupName(conn, listNonOuGroupIds);
        // If ordering by name yields nothing, the first collected group id is used.
        if (groupId == null || groupId.length() < 1) {
            groupId = listNonOuGroupIds.get(0);
        }

        // groupId comes from the collected non-OU ids, so a matching client is in the list.
        for (int i = 0, size = listDbTmp.size(); i < size; i++) {
            clientDb = listDbTmp.get(i);
            if (groupId.equals(clientDb.getOptGroupId())) {
                break;
            }
        }

        return clientDb;
    }

    /**
     * An empty hardware key always gets a fresh GUID.
     */
    private String retrieveOrCreateComputerIdByHardwareId(Connection conn, String hardwareId, String domainId)
    {
        if (hardwareId == null || hardwareId.length() < 1) {
            return guid.getGUIDString();
        }

        String computerId = null;
        try {
            computerId = AgentTableHandler.getComputerIdByHardwareId(conn, hardwareId, domainId);
        }
        catch (Throwable ex) {
            ServerLogger.log(ex);
        }
        // Lookup errors are logged and also end in a fresh GUID, so registration goes on.
        if (computerId == null || computerId.length() < 1) {
            computerId = guid.getGUIDString();
        }

        return computerId;
    }

    private String getMessage(String resourceBundle, String key, Object... args)
    {
        MessageResourcesFile resourceFile = new MessageResourcesFile(resourceBundle);
        return MessageFormat.format(resourceFile.getString(key), args);
    }

	/**
	 * Load the Invalid Domain Change properties file that maps invalid domain ids
	 * to the domain ids to be used.
	 *
	 * @exception Exception
	 *                if the catalina.home system property is missing.
	 */
    private void loadInvalidDomainChangeProperties() throws Exception {
        // The static map is replaced before reading. A missing file or a failed read leaves it
        // empty rather than holding earlier entries, and a missing catalina.home also leaves it
        // empty before the exception. The file read is
        // <catalina.home>/etc/InvalidDomainChange.properties.
        invalidDomainIdProperties = new Properties();

		String serverHome = System.getProperty("catalina.home");
		if (serverHome == null || serverHome.length() == 0) {
			throw new Exception("Missing system property: catalina.home");
		}

		serverHome = IOUtilities.getCanonicalPath(serverHome);

		File invalidDomainChangeProperties = new File(serverHome + File.separator + "etc" + File.separator
				+ INVALID_DOMAIN_CHANGE_MAPPING_FILE);
        if (invalidDomainChangeProperties.exists()) {
            try (InputStream inStream = new BufferedInputStream(new FileInputStream(invalidDomainChangeProperties))) {
                // Properties.load reads the stream as ISO-8859-1 with backslash escapes.
                invalidDomainIdProperties.load(inStream);
            } catch (IOException ioe) {
                ServerLogger.debugThreadSevere("loadInvalidDomainChangeProperties>> Failed to load: "
                        + INVALID_DOMAIN_CHANGE_MAPPING_FILE);
            }
        }
    }

	/**
	 * Save the invalid domain id mappings to the properties file
	 *
	 * @exception Exception
	 *                if the catalina.home system property is missing.
	 */
    private void saveInvalidDomainChangeProperties()throws Exception {
		String serverHome = System.getProperty("catalina.home");
		if (serverHome == null || serverHome.length() == 0) {
			throw new Exception("Missing system property: catalina.home");
		}

		serverHome = IOUtilities.getCanonicalPath(serverHome);

		File invalidDomainChangeProperties = new File(serverHome + File.separator + "etc" + File.separator
				+ INVALID_DOMAIN_CHANGE_MAPPING_FILE);

        // The whole file is rewritten from the in-memory map. Properties.store writes its own
        // header comment and timestamp, so hand-written comments and key order in the file are not
        // kept. I/O errors are only logged.
        try (OutputStream outStream = new BufferedOutputStream(new FileOutputStream(invalidDomainChangeProperties))) {
            invalidDomainIdProperties.store(outStream, "Contains Invalid Domain ID and "
                    + "the corresponding Domain ID to be used to move a client");
        } catch (IOException ioe) {
            ServerLogger.debugThreadSevere("saveInvalidDomainChangeProperties>> Failed to save: "
                    + INVALID_DOMAIN_CHANGE_MAPPING_FILE);
        }
    }

    // Escape XML entities in the PreferredGroup attribute value
	private String escapeContent(String content) {
		// Assuming there is no spaces around '=' symbol
		String preferredGroup = "PreferredGroup=\"";
		// This assumes no spaces around '='. The value runs to the next double quote, so a value
		// holding a quote is cut there. For example, in <X PreferredGroup="ab"> the value starts
		// at index 3 plus 16.
		int beginIndex = content.indexOf(preferredGroup);
		if (beginIndex == -1) {
			return content;
		} else {
			int endIndex = content.indexOf("\"", beginIndex + preferredGroup.length());
			if (endIndex == -1) {
				// must have issue, double quote should always be at the end
				return content;
			} else {
				String groupNameBefore = content.substring(beginIndex + preferredGroup.length(),
						endIndex);
				if (groupNameBefore != null && groupNameBefore.length() > 0) {
					String groupNameAfter = StringUtilities.to_xml_entities(groupNameBefore);
					if (!groupNameAfter.equals(groupNameBefore)) {
						ServerLogger.debugThreadWarning("Escaped content: [" + groupNameBefore
								+ "] --> [" + groupNameAfter + "]");
						return content.substring(0, beginIndex + preferredGroup.length())
								+ groupNameAfter + content.substring(endIndex);
					} else {
						return content;
					}
				} else {
					return content;
				}
			}
		}
	}

    /**
     * Check whether the registration data flags the public key as updated.
     *
     * @param data
     *            the client registration data
     * @param client
     *            the client being registered
     * @return true when the public key was changed, otherwise false
     * @throws Throwable
     */
    @SuppressWarnings("squid:S3776")
    private boolean getComputerPublicKeyChangeFlag(SSARegData data, SemClient client) throws Throwable {
        ServerLogger.debugThreadFine("AgentRegisterHandler> getComputerPublicKeyChangeFlag>> "
                + "ComputerId: " + client.getOptComputerId());

        boolean result = false;

        SSAHostInfo ssaHostInfo = data.getOptSSAHostInfo();
        if (ssaHostInfo != null) {
            PublicKey key = ssaHostInfo.getOptPublicKey();
            if (null != key) {
                // Only an Updated value of exactly 1 counts. Missing host info or key gives false.
                if (Integer.valueOf(1).equals(key.getOptUpdated())) {
                    result = true;
                    ServerLogger.debugThreadWarning("AgentRegisterHandler> getComputerPublicKeyChangeFlag>> "
                            + "Flag is set to True. ComputerId: " + client.getOptComputerId());
                }
            }

        }

        return result;
    }

    /**
     * The computer data is registered into the computer object that is persisted in the SemComputer table
     *
     * @param conn
     *            a JDBC database connection for accessing the database
     * @param data
     *            a SSARegData object representing the client registration data received from the client
     * @param client
     *            the SemClient being registered
     * @returns a boolean indicating true if a computer was found or false if a computer is added
     * @throws Throwable
     */
    @SuppressWarnings("squid:S3776")
	private boolean registerComputer(Connection conn, SSARegData data, SemClient client) throws Throwable
    {
        boolean foundExisting;
        String newComputerId;
        ServerLogger.debugThreadWarning("AgentRegisterHandler> registerComputer>> ComputerId: " + client.getOptComputerId());

        // This starts from the computer id chosen while matching the client.
        String computerId = client.getOptComputerId();
        // check whether the computerId stored for the known client ID should be used
        if (!StringUtilities.isEmpty(knownClientIDFromAgent)) {
            SemAgent semAgentFromDB = AgentTableHandler.getAgentByAgentId(conn, knownClientIDFromAgent);
            if (semAgentFromDB != null) {
                computerIDForGivenKnownClientID = semAgentFromDB.getOptComputerId();

                // A conflict clears the known ID so registerAgent does not reuse it.
                if (!StringUtilities.isEmpty(computerIDForGivenHardwareKey) &&
                        !StringUtilities.isEmpty(computerIDForGivenKnownClientID) &&
                        !computerIDForGivenHardwareKey.trim().equals(computerIDForGivenKnownClientID.trim())) {
                    // HW key of agent, is not matching
                    knownClientIDFromAgent = null;
                    logDuplicateHWKMessage(data, semAgentFromDB);
                }
                else {
                    String tempComputerId = semAgentFromDB.getOptComputerId();
                    if (!StringUtilities.isEmpty(tempComputerId)) {
	                    computerId = tempComputerId;
                    }
                }
            }
        }

        TimeCounter counter = new TimeCounter();
        counter.start();
        computer = AgentTableHandler.getComputerById(conn, computerId, false);
        counter.stop();

        // This equals computerId unless a fresh GUID is generated below.
        newComputerId = computerId;

        if (computer == null) {
            // New computer
            foundExisting = false;
            computer = new SemComputer();
            computer.setDeleted(0);
            computer.setComputerId(computerId);
        }
        else if ((computer.getDeleted().intValue() == 1) || (!client.getOptDomainId().equals(computer.getOptDomainId()))) {
        	// the existing computer is deleted or in a different domain: register a new computer with a new id
        	ServerLogger.debugThreadWarning("AgentRegisterHandler> registerComputer>> Warning-> computer is existing! But it is either deleted"
                                                + " or in different domain!" + " computerId: " + computerId + ", deleted: "
                                                + computer.getDeleted() + ", computer domainId: " + computer.getOptDomainId()
                                                + ", client domainId: " + client.getOptDomainId());
            foundExisting = false;
            computer = new SemComputer();
            computer.setDeleted(0);
            // generate a new computer guid
            newComputerId = guid.getGUIDString();
            computer.setComputerId(newComputerId);
            ServerLogger.debugThreadWarning("AgentRegisterHandler> registerComputer>> newComputerId: " + newComputerId);
        }
        else {
            // backup the original MAC addresses of the computer first
            foundExisting = true;
            // Only the id and MAC slots are copied, for the MAC comparison in agentRegister.
            computerDb = new SemComputer();
            computerDb.setComputerId(computer.getComputerId());
            computerDb.setOptMacAddr1(computer.getOptMacAddr1());
            computerDb.setOptMacAddr2(computer.getOptMacAddr2());
            computerDb.setOptMacAddr3(computer.getOptMacAddr3());
            computerDb.setOptMacAddr4(computer.getOptMacAddr4());
        }

        String userName = client.getOptUserName();
        if (StringUtilities.isEmpty(userName)) {
        	// An empty login user is stored as the NullOrEmptyComputerName message text.
        	userName = getMessage("com.ralrora.scm.server.agentmanager.agentmanager", "AgentRequestHandler.NullOrEmptyComputerName");
        }

        computer.setOptCurrentLoginUser(userName);
        computer.setOptCurrentLoginDomain(client.getOptUserDomainName());
        computer.setOptDomainId(client.getOptDomainId());

        computer.setOptHardwareKey(client.getOptHardwareKey());

        SSAHostInfo ssaHostInfo = data.getOptSSAHostInfo();
        if (ssaHostInfo != null) {
        	// If a Public Key value is provided, update the optional PublicKey field of the computer record
        	PublicKey key = ssaHostInfo.getOptPublicKey();
        	if (null != key) {
        		String value = key.getOptContent();
        		// A null key content leaves the stored public key unchanged.
        		if (null != value) {
        			computer.setOptPublicKey(value);
        		}
        		else {
        			ServerLogger.debugThreadWarning("AgentRegisterHandler> registerComputer>> Public Key value is null in registration request.");
        		}
        	}
        	else {
        		ServerLogger.debugThreadWarning("AgentRegisterHandler> registerComputer>> Public Key object is null in registration request.");
        	}

            String telemetryMID = ssaHostInfo.getOptTelemetryMID();
            ServerLogger.debugThreadFinest("AgentRegisterHandler> registerComputer>> " + "Setting telemetry MID value of " + telemetryMID);
            // If a value is provided for telemetry MID, we add it to the corresponding table column
            if (telemetryMID != null && telemetryMID.length() != 0) {
            	computer.setOptTelemetryMID(telemetryMID);
            }

            String telemetryHID = ssaHostInfo.getOptTelemetryHID();
            ServerLogger.debugThreadFinest("AgentRegisterHandler> registerComputer>> " + "Setting telemetry HID value of " + telemetryHID);
            // If a value is provided for telemetry HID, we add it to the corresponding table column
            if (telemetryHID != null && telemetryHID.length() != 0) {
            	computer.setOptTelemetryHID(telemetryHID);
            }

            NetworkIdentity ni = ssaHostInfo.getOptNetworkIdentity();
            if (ni != null) {
	            String hostName = ni.getHostName();
	            if (StringUtilities.isEmpty(hostName)) {
	                hostName = getMessage("com.ralrora.scm.server.agentmanager.agentmanager", "AgentRequestHandler.NullOrEmptyComputerName");
	            }
                computer.setOptComputerName(hostName);
                computer.setOptComputerDomainName(ni.getHostDomain());
                computer.setOptComputerDescription(ni.getOptHostDesc());
            }

            Processor processor = ssaHostInfo.getOptProcessor();
            if (processor != null) {
                computer.setOptProcessorType(processor.getProcessorType());
                if (processor.getOptProcessorClock() != null) {
                    computer.setOptProcessorClock(processor.getOptProcessorClock().longValue());
                }
                computer.setOptProcessorNum(processor.getOptProcessorNum());
            }

            Memory memory = ssaHostInfo.getOptMemory();
            if (memory != null && memory.getOptSize() != null) {
                computer.setOptMemory(memory.getOptSize());
            }

            // BIOS data and hypervisor vendor ID
            BIOS bios = ssaHostInfo.getOptBIOS();
            if (bios != null) {
                String biosVersion = bios.getOptVersion();
                // For example, a 200-character BIOS version is stored as its first 128 characters.
                if (!StringUtilities.isEmpty(biosVersion) &&
                    (biosVersion.length() > SEM_COMPUTER_BIOS_VERSION_COLUMN_WIDTH)) {
                    biosVersion = biosVersion.substring(0, SEM_COMPUTER_BIOS_VERSION_COLUMN_WIDTH);
                }
                computer.setOptBiosVersion(biosVersion);
                computer.setOptBiosSerialNumber(bios.getOptSerialNumber());
                Motherboard motherboard = ssaHostInfo.getOptMotherboard();
                // The hypervisor id is 0 when no motherboard data is sent. It is rewritten on
                // every registration that carries BIOS data.
                int hypervisorVendorId = 0;
                if (motherboard != null) {
                    hypervisorVendorId = new HypervisorDetector().getHypervisorVendorID(bios, motherboard);
                }
                computer.setOptHypervisorVendorID(hypervisorVendorId);
                computer.setOptUUID(bios.getOptUUID());
            }

            // save TPM device ID from agent registration data
            TpmDevice tpm = ssaHostInfo.getOptTpmDevice();
            if (tpm != null) {
                computer.setOptTpmDevice(tpm.getId());
            }

            SSAOS ssaOs = ssaHostInfo.getOptSSAOS();
            if (ssaOs != null) {
                String osName = AgentTableHandler.getOsName(ssaOs);
                computer.setOptOperationSystem(osName);

                if (ssaOs.getOptServicePack() != null) {
                    computer.setOptServicePack(ssaOs.getOptServicePack().trim());
                }

                if (ssaOs.getOptKernel() != null) {
                    computer.setOptKernel(ssaOs.getOptKernel().trim());
                }
            }

            // Get the DNS data
            DNSs dnss = ssaHostInfo.getOptDNSs();
            if (dnss != null) {
                // Only the first two DNS servers are kept.
                int count = dnss.getDNSCount();
                if (count > 2) {
                    count = 2;
                }
                for (int i = 0; i < count; i++) {
                    String address = dnss.getDNS(i).getAddress();
                    if (i == 0) {
                        computer.setOptDnsServer1(Utility.getIpAddressAsBytes(address));
                    }
                    else if (i == 1) {
                        computer.setOptDnsServer2(Utility.getIpAddressAsBytes(address));
                    }
                    else {
                        break;
                    }
                }
            }

            // Get the WINS data
            WINSs winss = ssaHostInfo.getOptWINSs();
            if (winss != null) {
                int count = winss.getWINSCount();
                if (count > 2) {
                    count = 2;
                }
                for (int i = 0; i < count; i++) {
                    WINS wins = winss.getWINS(i);
                    if (i == 0) {
                    	// A WINS entry without an address clears the stored value. A missing WINS
                    	// list leaves the stored values as they are.
                    	if (wins.getAddress() != null) {
                            computer.setOptWinsServer1(Utility.getIpLong(wins.getAddress()));
                    	}
                    	else {
                            computer.setOptWinsServer1(null);
                    	}
                    }
                    else if (i == 1) {
                    	if (wins.getAddress() != null) {
                            computer.setOptWinsServer2(Utility.getIpLong(wins.getAddress()));
                    	}
                    	else {
                            computer.setOptWinsServer2(null);
                    	}
                    }
                    else {
                        break;
                    }
                }
            }


            // Get the DHCP data
            DHCPServer dhcpServer = ssaHostInfo.getOptDHCPServer();
            if (dhcpServer != null) {
                // An empty DHCP address clears the stored value.
                if (!StringUtilities.isEmpty(dhcpServer.getAddress())) {
                    computer.setOptDhcpServer(Utility.getIpAddressAsBytes(dhcpServer.getAddress()));
                }
                else {
                    computer.setOptDhcpServer(null);
                }
            }

            // Get the NIC data
            SSANICs ssaNics = ssaHostInfo.getOptSSANICs();
            // Every NIC is stored through updateComputerNic, but only the first four fill the MAC,
            // IP, gateway and mask slots.
            if (ssaNics != null) {
                // save all NICs of the computer
                AgentTableHandler.updateComputerNic(conn, computer.getComputerId(), ssaNics);

                int count = ssaNics.getSSANICCount();
                if (count > 4) {
                    count = 4;
                }
                for (int i = 0; i < count; i++) {
                    SSANIC ssaNic = ssaNics.getSSANIC(i);
                    byte[] ssaNicIpBytes = Utility.getIpAddressAsBytes(ssaNic.getIp());
                    byte[] ssaNicGatewayBytes = Utility.getIpAddressAsBytes(ssaNic.getOptGateway());
                    int ssaNicMask = 0;
                    String subnetString = ssaNic.getOptSubnetMask();
                    if (null != subnetString) {
                        ssaNicMask = Utility.convertNetmaskToCidr(subnetString);
                    }

                    // On an existing computer, slots beyond the NICs sent this time keep their
                    // earlier values.
                    if (i == 0) {
                        computer.setOptMacAddr1(ssaNic.getMac());
                        computer.setOptIpAddr1(ssaNicIpBytes);
                        computer.setOptGateway1(ssaNicGatewayBytes);
                        computer.setOptSubnetMask1(ssaNicMask);
                    }
                    else if (i == 1) {
                        computer.setOptMacAddr2(ssaNic.getMac());
                        computer.setOptIpAddr2(ssaNicIpBytes);
                        computer.setOptGateway2(ssaNicGatewayBytes);
                        computer.setOptSubnetMask2(ssaNicMask);
                    }
                    else if (i == 2) {
                        computer.setOptMacAddr3(ssaNic.getMac());
                        computer.setOptIpAddr3(ssaNicIpBytes);
                        computer.setOptGateway3(ssaNicGatewayBytes);
                        computer.setOptSubnetMask3(ssaNicMask);
                    }
                    else if (i == 3) {
                        computer.setOptMacAddr4(ssaNic.getMac());
                        computer.setOptIpAddr4(ssaNicIpBytes);
                        computer.setOptGateway4(ssaNicGatewayBytes);
                        computer.setOptSubnetMask4(ssaNicMask);
                    }
                    else {
                        break;
                    }
                }
            }
        }

        // The client's names are used when no network identity was sent.
        if (StringUtilities.isEmpty(computer.getOptComputerName())) {
            // fall back to the computer name of the client
            computer.setOptComputerName(client.getOptComputerName());
        }

        if (StringUtilities.isEmpty(computer.getOptComputerDomainName())) {
            // fall back to the computer domain name of the client
            computer.setOptComputerDomainName(client.getOptComputerDomainName());
        }
        // if a new guid is generated for the computerId, then update the client as well
        if (!newComputerId.equals(computerId)) {
        	ServerLogger.debugThreadWarning("AgentRegisterHandler> registerComputer>> " +
        			"Warning-> computer id is new generated!" +
        			" newComputerId: " + newComputerId + ", computerId: " + computerId);

        	// This happens only in the deleted or other-domain branch.
        	client.setOptComputerId(newComputerId);
        }

        ServerLogger.debugThreadWarning("AgentRegisterHandler> registerComputer>> Query Done! " +
        				"foundExisting: " + foundExisting + ", " +
        				"computerId: " + computer.getComputerId());
        return foundExisting;
    }

    /**
     * The agent data sent by the client is registered into the agent object that is persisted in the SemAgent table
     *
     * @param conn a JDBC database connection for accessing the database
     * @param data a SSARegData object representing the client registration data received from the client
     * @param client the SemClient being registered
     * @param legacyAgentData a hash table representing legacy client and/or agent data if such data was found
     * @param newClient a boolean indicating whether a new client was created or whether an existing client object was modified
     * @param existComputer a boolean indication whether an existing computer object was modified or not
     * @returns a boolean indicating true if an agent was found or false if an agent is added
     * @throws Throwable
     */
    @SuppressWarnings("squid:S3776")
    private boolean registerAgent(Connection conn, SSARegData data, SemClient client, Hashtable<String, Object> legacyAgentData, boolean newClient, boolean existComputer)
        throws Throwable
    {

        // The agent type from the request overwrites the stored one;
        // adjustAgentEntryForOldEnforcerODC may change it again.
        String agentType = data.getAgentInfo().getAgentType();

        ServerLogger.debugThreadWarning("AgentRegisterHandler> registerAgent>> Registering agent..., agentType: " + agentType);
        ServerLogger.debugThreadFine("AgentRegisterHandler> registerAgent>> newClient: " + newClient + ", existComputer: " + existComputer
        		+ " \n SSARegData: " + data
        		+ " \n SemClient: " + client);

        boolean foundExisting = false;

        TimeCounter counter1 = new TimeCounter();
        counter1.start();

        String agentIdFromAgent = data.getAgentInfo().getOptAgentID();
        boolean knownClientIDNotNullNotEmpty = !StringUtilities.isEmpty(knownClientIDFromAgent);
        // This is a tri-state flag so the agent lookup for the known client ID is not repeated. 0
        // means not checked, 1 means found and -1 means not found.
        int agentExistsInDBForTheGivenKnownClientID = 0; //0 not checked, 1 exists, -1 doesn't exist

        // Without an agent ID in the request, the known client ID may name the agent to reuse.
        if (StringUtilities.isEmpty(agentIdFromAgent)) {
            // If an agent exists for the known client ID, ensure that the computerIds match
            if (knownClientIDNotNullNotEmpty) {
                SemAgent semAgentFromDB = AgentTableHandler.getAgentByAgentId(conn, knownClientIDFromAgent);
                if (semAgentFromDB != null) {
                    agentExistsInDBForTheGivenKnownClientID = 1;
                    computerIDForGivenKnownClientID = semAgentFromDB.getOptComputerId();
                    //Possible duplicate hardware key detected here, log this
                    if (!StringUtilities.isEmpty(computerIDForGivenHardwareKey) && !StringUtilities.isEmpty(computerIDForGivenKnownClientID)
                            && !computerIDForGivenHardwareKey.trim().equals(computerIDForGivenKnownClientID.trim())) {
                        // HW key of agent, is not matching
                        knownClientIDFromAgent = null;
                        logDuplicateHWKMessage(data, semAgentFromDB);
                    }
                    else {
                        //agent exists for the given Known client ID, use it for this registration request
                        agent = semAgentFromDB;
                    }
                }
                else {
                    agentExistsInDBForTheGivenKnownClientID = -1;
                }
            }
        }
        else {
            // Find out by agent ID first.
            agent = AgentTableHandler.getAgentByAgentId(conn, agentIdFromAgent);

            // check the computer from agent matches the hardware key
            if (null != agent) {
                // A requested agent ID is dropped when its computer carries a different non-empty
                // hardware key. The lookup then falls back to the client's computer id. A computer
                // with an empty hardware key never causes the ID to be dropped.
                String computerId = agent.getOptComputerId();
                if (null != computerId && !computerId.isEmpty() ) {
                    SemComputer computerFromAgent = AgentTableHandler.getComputerById(conn, computerId);
                    if (null != computerFromAgent) {
                        String hwidComp = computerFromAgent.getOptHardwareKey();
                        String hwidData = data.getAgentInfo().getOptHardwareKey();
                        if (hwidComp != null && !hwidComp.isEmpty() && !hwidComp.equals(hwidData)) {
                            //computer exists in db, but hw doesn't match, discard this
                            ServerLogger.debugThreadWarning("AgentRegisterHandler> registerAgent>> "
                                    + "discarding requested agentId (requested ID in use): " + agentType);
                            agent = null;
                            agentIdFromAgent = null;
                        }
                    }
                }
            }
        }

        // The fallback lookup uses the client's computer id and domain.
        if (agent == null) {
            // Find out by computer Id.
            agent = AgentTableHandler.getAgentByComputerId(conn, client.getOptComputerId(), client.getOptDomainId());
        }

        counter1.stop();

        if (agent == null) {
            // create a new agent
            foundExisting = false;
            agent = new SemAgent();
            agent.setDeleted(0);

            // preset agent id if this agent is registered newly
            String agentId = null;
            // A new agent id is chosen in this order: the legacy AGENT_ID, then the known client
            // ID under the conditions below, then a fresh GUID.
            if (legacyAgentData != null && legacyAgentData.size() > 0) {
                agentId = (String) legacyAgentData.get("AGENT_ID");
                if (agentId != null && agentId.length() > 0) {
                    ServerLogger.debugThreadWarning("AgentRegisterHandler> registerAgent>> Legacy agent! use pregenerated agentId: " + agentId);
                }
            }

            // Without a legacy agent ID, use the known client ID for a new client on a new computer,
            // as long as no agent exists with that ID
            if (StringUtilities.isEmpty(agentId) && newClient && !existComputer && knownClientIDNotNullNotEmpty &&
            	computerIDForGivenHardwareKey == null &&
            	(agentExistsInDBForTheGivenKnownClientID == -1 || (agentExistsInDBForTheGivenKnownClientID == 0 &&
                  AgentTableHandler.getAgentByAgentId(conn, knownClientIDFromAgent) == null))) {
                // The known client ID is reused only for a new client on a new computer whose
                // hardware key matched no client. No agent may already use that ID; when the
                // earlier check was skipped (state 0), it is checked here.
                agentId = knownClientIDFromAgent;
            }

            // A fresh GUID is used when no other id was chosen.
            if (StringUtilities.isEmpty(agentId)) {
                agentId = guid.getGUIDString();
            }

            agent.setAgentId(agentId);
        }
        else {
            // Indicate the agent is an existing agent
            ServerLogger.debugThreadWarning("AgentRegisterHandler> registerAgent>> Found existing agent. agentId: " + agent.getAgentId());
            foundExisting = true;
        }

        // The computer, domain and group follow the client as registered above.
        agent.setOptAgentType(agentType);

        agent.setOptComputerId(client.getOptComputerId());
        agent.setOptDomainId(client.getOptDomainId());
        agent.setOptGroupId(client.getOptGroupId());

        SSAHostInfo ssaHostInfo = data.getOptSSAHostInfo();
        if (ssaHostInfo != null) {
            if (ssaHostInfo.getOptSSAProduct() != null) {
                String strVersion = ssaHostInfo.getOptSSAProduct().getVersion();
                agent.setOptAgentVersion(strVersion);
                // When the first two dot-separated parts are numeric, e.g. 12.1.x, major 12 and
                // minor 1 are stored. Fewer parts or non-numeric parts leave those fields
                // unchanged.
                String[] versioninfo = StringUtilities.parse(strVersion, ".");
                if ((versioninfo != null) && (versioninfo.length >= 2)) {
                    try {
                        agent.setOptAgentVersionMajor(Integer.valueOf(versioninfo[0]));
                        agent.setOptAgentVersionMinor(Integer.valueOf(versioninfo[1]));
                    }
                    catch (NumberFormatException nfe) {
                        ServerLogger.debugThreadSevere("AgentRegisterHandler> registerAgent>> AgentVersion (i.e. ssaHostInfo.getOptSSAProduct().getVersion()): "
                            + strVersion + ", versionInfo parsing error: " + nfe.getMessage());
                    }
                }
                else {
                    ServerLogger.debugThreadWarning("AgentRegisterHandler> registerAgent>> AgentVersion (i.e. ssaHostInfo.getOptSSAProduct().getVersion()): "
                        + strVersion);
                }
            }
            if (ssaHostInfo.getOptSSAProfile() != null) {
                agent.setOptProfileVersion(ssaHostInfo.getOptSSAProfile().getVersion());
                agent.setOptProfileSerialNo(ssaHostInfo.getOptSSAProfile().getSerialNumber());
            }

            if (ssaHostInfo.getOptSSAIDS() != null) {
                agent.setOptIdsVersion(ssaHostInfo.getOptSSAIDS().getVersion());
                agent.setOptIdsSerialNo(ssaHostInfo.getOptSSAIDS().getSerialNumber());

                SSAUTC utc = null;
                utc = ssaHostInfo.getOptSSAUTC();
                // The time zone is read only when IDS info is present.
                if (utc != null) {
                    agent.setOptTimezone(utc.getBias());
                }
            }

            SSAOS ssaOs = ssaHostInfo.getOptSSAOS();
            if (ssaOs != null) {
                agent.setOptROsType(ssaOs.getType());
                // set the OS as 32-bit/64-bit
                agent.setOptOsBitType(ssaOs.getOptOsBitType());
            }
        }

        // Any value other than "0", including an empty string, counts as 1.
        if (data.getAgentInfo().getOptIsNPVDIClient() != null
				&& !"0".equals(data.getAgentInfo().getOptIsNPVDIClient())) {
			agent.setOptIsNPVDIClient(Integer.valueOf(1));
		} else {
			agent.setOptIsNPVDIClient(Integer.valueOf(0));
		}

        // only set the create time when the agent is added
        Long time = System.currentTimeMillis();
        // The creation time and HiStatus 1 are set only for new agents. The update time, server id
        // and site id are set on every registration.
        if (!foundExisting) {
            agent.setOptCreationTime(time);
        }

        // Update last update time on each registration
        agent.setOptLastUpdateTime(time);
        // Update last server id/site id on each registration
        agent.setOptLastServerId(ScmProperties.getServerId());
        agent.setOptLastSiteId(ScmProperties.getSiteId());

        // The attribute extension is cleared on every registration. The adjustment below must run
        // after the agent type and ROS type are taken from the request.
        agent.setOptAttributeExtension("");

        if (!foundExisting) {
            agent.setOptHiStatus(1);
        }

        //special case for old Enforcer ODC clients
        adjustAgentEntryForOldEnforcerODC(agent);

        // Add the latest managing IP address of the agent
        if (remoteIp != null && InetAddressValidator.getInstance().isValid(remoteIp)) {
            ServerLogger.debugThreadFine("AgentRegisterHandler> registerAgent>> " + "remoteIp: " + remoteIp);
            // Only a valid IPv4 or IPv6 literal is stored. Otherwise the stored address is kept.
            byte[] lastConnectedIp = Utility.getIpAddressAsBytes(remoteIp);
            agent.setOptLastConnectedIpAddr(lastConnectedIp);
        }
        else {
            ServerLogger.debugThreadWarning("AgentRegisterHandler> registerAgent>> " + "Invalid remote IP (last Connected Ip Address): " + remoteIp
                + ", agentId: " + agent.getAgentId());
        }

        ServerLogger.debugThreadWarning("AgentRegisterHandler> registerAgent>>  Query Done! foundExisting: " + foundExisting + ", " +
                                 "agentId: " + agent.getAgentId());
        return foundExisting;
    }

    private void processLegacyLanSensorSettings(Connection conn, String legacyAgentId, String hash, boolean lansensor) throws Throwable
    {
        // Nothing is done without a legacy agent id.
        if (legacyAgentId == null || legacyAgentId.length() < 1) {
            return;
        }

        // without LAN sensor, the legacy agent's excluded devices are deleted
        if (!lansensor) {
            // Without LAN sensor, the legacy agent's excluded devices are deleted instead of
            // moved.
            ServerLogger.debugThreadWarning("AgentRegisterHandler> processLegacyLanSensorSettings>> " + "Deleting legacyAgentId: " + legacyAgentId);
            AgentTableHandler.deleteLegacyAgentLanDeviceExcluded(conn, legacyAgentId, transactionUSN);
            return;
        }

        // With LAN sensor but an empty hash, nothing is moved.
        if (hash == null || hash.length() < 1) {
            ServerLogger.debugThreadWarning("AgentRegisterHandler> processLegacyLanSensorSettings>> " + "Error-> Hash is invalid! legacyAgentId: " + legacyAgentId);
            return;
        }
        ServerLogger.debugThreadWarning("AgentRegisterHandler> processLegacyLanSensorSettings>> " + "Converting... legacyAgentId: " + legacyAgentId + ", hash: " + hash);
        AgentTableHandler.updateHashInLanDeviceExcludedForLegacyAgent(conn, hash, legacyAgentId, transactionUSN);
    }

    private boolean addServerInfo(SSAServerVersionInfo sver)
    {
        // A null argument gives false, and the version info is left out of the response.
        boolean bret = true;
        Connection conn = null;

        Statement stmt = null;
        ResultSet rs = null;
        // Only handlers with a VERSION above 0 are listed.
        String sqlStr = "SELECT TECH_ID, VERSION FROM DATA_HANDLER WHERE VERSION > 0";
        if (sver == null) {
            return false;
        }

        try {
            String currentVer = sver.getProductVersion();
            if (currentVer == null) {
            	sver.setProductVersion(ScmProperties.getServerVersion());
            }

            synchronized (sver) {
            DataHandlerList dhlist = sver.getDataHandlerList();
            if (dhlist == null) {
                dhlist = new DataHandlerList();
                sver.setDataHandlerList(dhlist);
            }

            // A non-empty list counts as cached. An empty table leaves it empty, so the query runs
            // again next time.
            if (dhlist.getDataHandlerCount() > 0) {
                ServerLogger.log(Level.FINE, "addServerInfo>> Using cached data.");
                return bret;
            }

            ServerLogger.log(Level.FINE, "addServerInfo>> Initializing data...");
            try {
                conn = DatabaseUtilities.getDefaultDatabaseConnection();
                stmt = conn.createStatement();
                String techID = null;
                int dataversion = -1;
                rs = stmt.executeQuery(sqlStr);
                while (rs.next()) {
                    DataHandler dh = new DataHandler();
                    techID = rs.getString("TECH_ID");
                    dataversion = rs.getInt("VERSION");
                    dh.setTechID(techID);
                    dh.setVersion(dataversion);
                    dhlist.addDataHandler(dh);
                }

            }
            catch (SQLException ex) {
                ServerLogger.log(Level.SEVERE, sqlStr);
                // On an SQL error the version info is left out of this response.
                bret = false;

            }
            finally {
                DatabaseUtilities.closeResultSet(rs);
                DatabaseUtilities.closeStatement(stmt);
                DatabaseUtilities.closeConnection(conn);
            }
            }
        }
        catch (Exception ex) {
            ServerLogger.log(ex);
            bret = false;
        }

        return bret;
    }

    /**
     * Verify that the domain id exists in the configuration.
     *
     * @param domainId
     *            the domain id to check
     *
     * @return true if the domain exists
     * @throws ServerException
     */
    private boolean checkDomainIdExistence(String domainId) throws ServerException
    {
        // A null or empty id, or a missing config root, gives false. The ids are compared exactly,
        // with case.
        if ((domainId == null) || (domainId.length() < 1)) {
            return false;
        }

        SemConfigRoot root = ConfigManager.getReadonlyConfigManager().getSemConfigRootObject();
        if (root == null) {
            return false;
        }

        SemDomainArray domainArray = root.getSemDomainArray();
        int count = domainArray.getObjReferenceCount();
        for (int i = 0; i < count; ++i) {
            ObjReference obj = domainArray.getObjReference(i);
            if (domainId.equals(obj.getTargetId())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Check whether the domain is enabled.
     *
     * @param domainId
     * @return false only if the domain is explicitly disabled
     * @throws ServerException
     */
    private boolean checkDomainEnable(String domainId) throws ServerException
    {

        ConfigManager manager = ConfigManager.getReadonlyConfigManager();
        SemDomain domain = manager.getSemDomainObject(new GUID(domainId));

        // A null enable flag counts as enabled.
        if (!Boolean.FALSE.equals(domain.getOptEnable())) {
            return true;
        }

        return false;
    }

    /**
     * Retrieve legacy agent and/or client data and apply it to the client
     *
     * @param conn
     *            a JDBC database connection
     * @param legacyAgentId
     * @param client
     * @return client or agent related data
     * @throws Throwable
     */
    private Hashtable<String, Object> retrieveLegacyAgentData(Connection conn, String legacyAgentId, SemClient client) throws Throwable
    {
        // This returns null for an empty id or an unknown legacy agent.
        if (legacyAgentId == null || legacyAgentId.length() < 1) {
            return null;
        }

        ServerLogger.debugThreadWarning("AgentRegisterHandler> retrieveLegacyAgentData>> " + "legacyAgentId: " + legacyAgentId);
        Hashtable<String, Object> legacyAgentData = AgentTableHandler.getLegacyAgent(conn, legacyAgentId);
        if (legacyAgentData == null) {
            return null;
        }
        ServerLogger.debugThreadWarning("AgentRegisterHandler> retrieveLegacyAgentData>> legacyAgentData size: " + legacyAgentData.size());

        Enumeration<String> enumeration = legacyAgentData.keys();
        String key;
        Object value;
        int counter = 0;
        while (enumeration.hasMoreElements()) {
            key = enumeration.nextElement();
            value = legacyAgentData.get(key);
            // A Hashtable holds no null values, so every value has a toString.
            ServerLogger.debugThreadWarning("AgentRegisterHandler> retrieveLegacyAgentData>> \t" + (counter++) + ", [" + key + "] = [" + value.toString() + "]");
        }

        // replace clientid and computerid
        String clientId = (String) legacyAgentData.get("CLIENT_ID");
        // CLIENT_ID and COMPUTER_ID replace the client's ids only when non-empty.
        if (clientId != null && clientId.length() > 0) {
            client.setClientId(clientId);
        }

        String computerId = (String) legacyAgentData.get("COMPUTER_ID");
        if (computerId != null && computerId.length() > 0) {
            client.setOptComputerId(computerId);
        }

        // POLICY_MODE must be an Integer here, and the other entries Strings; any other type
        // throws ClassCastException.
        Integer legacyPolicyMode = (Integer) legacyAgentData.get("POLICY_MODE");
        if (legacyPolicyMode != null) {
            client.setOptPolicyMode(legacyPolicyMode);
        }

        String lanSensorS = (String) legacyAgentData.get("LAN_SENSOR");
        // Only "1" turns the extra feature on; other values leave it unchanged.
        if (lanSensorS != null && lanSensorS.equals("1")) {
            client.setOptExtraFeature(1);
        }

        return legacyAgentData;
    }

    /**
     * check if this client is for Linux OS
     *
     * @param data the RPC client request data object with client information
     * @return boolean indicating true if the OS is a version of Linux or false if this is for other than a Linux OS
     */
    private boolean isLinuxClient(SSARegData data)
    {
        boolean isLinuxClient = false;

        SSAHostInfo ssaHostInfo = data.getOptSSAHostInfo();
        if (ssaHostInfo != null && ssaHostInfo.getOptSSAOS() != null) {
            SSAOS ssaOs = ssaHostInfo.getOptSSAOS();
            Integer osType = ssaOs.getType();
            // The masked OS type must equal LINUX_OS_ALL. A null type gives false.
            if (osType != null && (ActionConstants.LINUX_OS_BIT_AND.intValue() & osType.intValue()) == ActionConstants.LINUX_OS_ALL.intValue()) {
                isLinuxClient = true;
            }
        }

        return isLinuxClient;
    }

    /**
     * Log a possible duplicate hardware key: the computer ID found for the hardware key does not match
     * the computer ID of the agent for the known client ID.
     *
     * @param data the SSARegData object representing the client registration data received from the client agent
     * @param semAgent the agent found for the known client ID
     */
    private void logDuplicateHWKMessage(SSARegData data, SemAgent semAgent)
    {
        // The message uses the instance fields for the two computer ids and the known client ID as
        // they stand when called.
        ServerLogger.debugThreadSevere("AgentRegisterHandler> logDuplicateHWKMessage>> "
                + "**Error** [A possible duplicate hardware key issue detected, "
                + "client computer name '" + data.getAgentInfo().getComputerName() + "'] \n-> "
                + "For the given Hardware Key ["
                + data.getAgentInfo().getOptHardwareKey() +"], detected computer ID [" + computerIDForGivenHardwareKey + "] does not match with the computer ID [" + computerIDForGivenKnownClientID
                + "] for the given known client ID [" + knownClientIDFromAgent + "]. \n-> "
                + "This could be due to an error in hardware key generation algorithm at client side. For example, "
                + "cloned image of a registered client somehow generates the same HWK as the gold image. \n-> "
                + "[<Agent details from db>: " + semAgent
                + " ]\n-> [<Agent registration request >: " + data + " ]");
    }

    /**
     * Old Enforcer ODC clients do not send an ROS value; for them the agent type is changed and the ROS type is set to 2130839058
     *
     * @param semAgent the Agent object instance, that needs to be modified if it matches the ODC client criteria, before being updated in the database
     */
    private void adjustAgentEntryForOldEnforcerODC(SemAgent semAgent)
    {
        String strAgentType = semAgent.getOptAgentType();
        if (StringUtilities.isEmpty(strAgentType)) {
            // No agent type set, then do nothing
            return;
        }

        // A non-numeric type is logged and treated as 0, so nothing changes. The log lines use the
        // agent field, which is the object passed in by the only caller.
        int iagentType = 0;
        try {
            iagentType = Integer.parseInt(strAgentType.trim());
        }
        catch (NumberFormatException ex) {
            ServerLogger.debugThreadWarning("AgentRegisterHandler> adjustAgentEntryForOldEnforcerODC>> " + "Invalid agent type: "
                + strAgentType + ", agentId: " + agent.getAgentId() + ", " + "NumberFormatException: " + ex.getMessage());
        }

        // If agent type is for Enforcer ODC, if the ROS value is 0, then set the value
        if (iagentType == 300) {
            Integer rosType = semAgent.getOptROsType();
            if (rosType == null || rosType.intValue() == 0) {
                ServerLogger.debugThreadWarning("AgentRegisterHandler> adjustAgentEntryForOldEnforcerODC>> " + "Old version Enforcer ODC client is registering. agentId: "
                    + agent.getAgentId());
                // Agent type 300 with a missing or zero ROS type becomes type 301 with ROS type
                // 2130839058.
                semAgent.setOptAgentType(String.valueOf(301));
                semAgent.setOptROsType(Integer.valueOf(2130839058));
            }
        }
    }

    /**
     * Find the matching client for the registration and fill the client object with its group and id data
     *
     * @param conn
     *            a JDBC database connection for accessing the database
     * @param client
     *            a SemClient which will be created (if a record does not exist in the database) or modified (if a record does exist in the database) based on the client registration data
     * @param preferredGroup
     *            the group path preferred by the client
     * @param legacyAgentData
     *            a hash table representing legacy client and/or agent data
     * @param data
     *            a SSARegData object representing the client registration data received from the client
     *
     * @returns a boolean indicating true if a new client was added or false if a client is updated
     * @throws Throwable
     */
    @SuppressWarnings("squid:S3776")
    public boolean registerClientMain(Connection conn, SemClient client, String preferredGroup, Hashtable<String, Object> legacyAgentData, SSARegData data)
        throws Throwable
    {
        // The checks below run in a fixed order, and the first hit decides. A false return means
        // an existing row was reused through mergeClient. A true return means a new client id was
        // placed into a group through transferGroupInfo, the preferred group or the temporary
        // group.
        ArrayList<SemClient> listDb;

        if (client == null) {
            return false;
        }

        ServerLogger.debugThreadWarning("AgentRequestHandler> registerClientMain>> Begin... client: "
            + AgentManager.getCompoundName(client, true));

        // Case 1: exact match in computer mode
        clientDb = AgentTableHandler.getClientByHardwareIdAndDomainIdInComputerMode(conn, client.getOptHardwareKey(), client.getOptDomainId(), "PIN_MARK", false);

        // Case 1 sets the field that agentRegister later compares against.
        if (clientDb != null) {
            mergeClient(conn, client, clientDb);
            ServerLogger.debugThreadWarning("AgentRequestHandler> registerClientMain>> "
                + "Done! (exactly matched in computer mode - update) ClientId: "
                + client.getClientId() + "; old client got deleted, OldClientId: " + clientDb.getClientId());
            return false;
        }

        // Case 2: blank computer-mode clients with the same computer name and domain
        listDb = AgentTableHandler.getClientsFromBlankComputerMode(conn, client.getOptComputerName(), client.getOptComputerDomainName(), client.getOptDomainId());
        // The first blank computer-mode client is reused.
        if(listDb != null && listDb.size() > 0) {
            clientDb = listDb.get(0);

            mergeClient(conn, client, clientDb);
            ServerLogger.debugThreadWarning("AgentRequestHandler> registerClientMain>> " + "Done! (C_Blank - update) clienId: "
                + client.getClientId());
            return false;
        }

        // OU clients with the same computer name but a different hardware id
        clientDb = AgentTableHandler.getOUClientsFromDiffHardwareIdInComputerMode(conn, client.getOptComputerName(), client.getOptComputerDomainName(), client.getOptDomainId());
        // An OU client with the same computer name and computer domain but a different hardware id
        // is reused.
        if (clientDb != null) {
            mergeClient(conn, client, clientDb);
            ServerLogger.debugThreadWarning("AgentRequestHandler> registerClientMain>> " + "Done! (C_OU - update) clientId: "
                + client.getClientId());
            return false;
        }

        // Case 3: exact match in user mode
        clientDb = AgentTableHandler.getClientByHardwareIdAndDomainIdInUserMode(conn, client.getOptUserName(), client.getOptUserDomainName(), client.getOptHardwareKey(), client.getOptDomainId(), "PIN_MARK", false);
        // This is an exact match on user, user domain, hardware key and domain.
        if (clientDb != null) {
            mergeClient(conn, client, clientDb);
            ServerLogger.debugThreadWarning("AgentRequestHandler> registerClientMain>> " + "Done! (exactly matched in user mode - update) clientId: "
                + client.getClientId());
            return false;
        }

        // blank user-mode clients of the same user
        listDb = AgentTableHandler.getClientsFromBlankUserMode(conn, client.getOptUserName(), client.getOptUserDomainName(), client.getOptDomainId());
        if(listDb != null && listDb.size() > 0) {
            clientDb = listDb.get(0);

            // A blank user-mode client in an OU group is not replaced when a copied client for the
            // same user exists. The new client joins that copy's group and is counted as new.
            if (clientDb.getOptGroupIsOu() != null && clientDb.getOptGroupIsOu().intValue() == 1) {
                SemClient copiedClientDb = AgentTableHandler.getClientsFromSameUserInUserModeCopied(conn, client.getOptUserName(), client.getOptUserDomainName(), client.getOptDomainId());
                if (copiedClientDb != null) {
                    transferGroupInfo(conn, client, copiedClientDb);
                    ServerLogger.debugThreadWarning("AgentRequestHandler> registerClientMain>> " + "Done! (U_Cx - add) clientId: "
                        + client.getClientId() + ", " + "there is a copied one!");
                    return true;
                }
            }
            mergeClient(conn, client, clientDb);
            ServerLogger.debugThreadWarning("AgentRequestHandler> registerClientMain>> " + "Done! (U_Blank - update) clientId: "
                + client.getClientId());
            return false;
        }

        // Case 4: look for a client of the agent registered with the known client ID
        if (!StringUtilities.isEmpty(knownClientIDFromAgent)) {
            // Case 4 applies only when the agent for the known client ID does not conflict with
            // the computer id found for the hardware key. Otherwise the known ID is cleared and
            // matching continues below.
            SemAgent semAgent = AgentTableHandler.getAgentByAgentId(conn, knownClientIDFromAgent);
            if (semAgent != null) {
                computerIDForGivenKnownClientID = semAgent.getOptComputerId();

                if (!StringUtilities.isEmpty(computerIDForGivenHardwareKey) && !StringUtilities.isEmpty(computerIDForGivenKnownClientID)
                        && !computerIDForGivenHardwareKey.trim().equals(computerIDForGivenKnownClientID.trim())) {
                    // HW key of agent, is not matching
                    knownClientIDFromAgent = null;
                    logDuplicateHWKMessage(data, semAgent);
                }
                else {
                    // Only a client on the known agent's computer with the same names and domain
                    // is reused.
                    SemClient clNomine = AgentTableHandler.getClientByCompNameCDNameDIdCompIDUserDNameAndUserName(conn, client.getOptComputerName(),
					                                    client.getOptComputerDomainName(), client.getOptDomainId(),
											            semAgent.getOptComputerId(), client.getOptUserDomainName(),
											            client.getOptUserName());
                    if (clNomine != null) {
                        clientDb = clNomine;
                        mergeClient(conn, client, clNomine);
                        return false;
                    }
                }
            }
        }

        // The request body is logged only at INFO or finer.
        if (ServerLogger.getLogLevel().intValue() <= Level.INFO.intValue()) {
            ServerLogger.log(Level.INFO, "AgentRequestHandler> registerClientMain>> " + "Not match any item in OU, " + "preferred group: "
                + preferredGroup + " \r\n requestData: " + ((String) requestData.get("RequestData")));
        }

        // If the same user was registered before in this domain, put this client into the group of that client
        listDb = AgentTableHandler.getClientsFromSameUserInUserMode(conn, client.getOptUserName(), client.getOptUserDomainName(), client.getOptDomainId());
        int migrationClientTotal = (listDb == null) ? 0 : listDb.size();

        if (migrationClientTotal > 0) {
            // A previously registered user on a mode-1 client whose hardware has no user-mode
            // clients goes to the preferred group, or to the temporary group if none is given.
            // Otherwise the client joins the group chosen by priority, with the block check
            // skipped.
            if (isNewComputerRegisration(conn, client)) {
                ServerLogger.debugThreadWarning("AgentRequestHandler> registerClientMain>> "
                    + "New computer-mode regisration for U_Cx, hardwareKey: " + client.getOptHardwareKey() + "," + "preferred group: " + preferredGroup);

                if (StringUtilities.isEmpty(preferredGroup)) {
                    // add to temp
                    return registerClientMainInTemp(conn, client, -1);
                }
                else {
                    // add to preferred group
                    return registerClientMainWithPreferredGroup(conn, client, preferredGroup);
                }
            }
            else {
                // Block checking is skipped here, so a blocking group can still be chosen.
                clientDb = retrieveFirstClientDbByGroupPriority(conn, client.getOptDomainId(), listDb, true);
                if (clientDb == null) {
                    ServerLogger.debugThreadWarning("AgentRequestHandler> registerClientMain>> " + "Found U_Cx, but no match, add it to temp!");
                    return registerClientMainInTemp(conn, client, -1);
                }

                transferGroupInfo(conn, client, clientDb);
                ServerLogger.debugThreadWarning("AgentRequestHandler> registerClientMain>> " + "Done! (U_Cx - add) clientId: " + client.getClientId());
                return true;
            }
        }

        // user-mode clients of the same computer in non-OU groups
        listDb = AgentTableHandler.getClientsFromSameComputerInUserModeInNonOuGroups(conn, client.getOptHardwareKey(), client.getOptDomainId());
        // When an eligible group exists here, only the policy mode is forced to 0. The chosen
        // client's group is not copied, and the client still goes to the preferred or temporary
        // group by the return below. Unlike the same-user branch, this lookup does check for
        // blocked groups.
        if (listDb != null && listDb.size() > 0) {
            // if there are no non-ou groups to choose, add to temp
            clientDb = retrieveFirstClientDbByGroupPriority(conn, client.getOptDomainId(), listDb);
            if (clientDb == null) {
                ServerLogger.debugThreadWarning("AgentRequestHandler> registerClientMain>> " + "Found Ux_C, but no match, add it to temp!");
                return registerClientMainInTemp(conn, client, -1);
            }

            // Only the policy mode changes; placement is decided by the return below.
            client.setOptPolicyMode(0);
        }

        // Otherwise add to the preferred group or to temp
        return (preferredGroup != null && preferredGroup.length() > 0) ?
            registerClientMainWithPreferredGroup(conn, client, preferredGroup) : registerClientMainInTemp(conn, client, -1);
    }

    /**
     * Find the matching client for the registration of a Linux client and fill the client object with its group and id data
     *
     * @param conn
     *            a JDBC database connection for accessing the database
     * @param client
     *            a SemClient which will be created (if a record does not exist in the database) or modified (if a record does exist in the database) based on the client registration data
     * @param preferredGroup
     *            the group path preferred by the client
     * @param legacyAgentData
     *            a hash table representing legacy client and/or agent data
     * @param data
     *            a SSARegData object representing the client registration data received from the client
     *
     * @returns a boolean indicating true if a new client was added or false if a client is updated
     * @throws Throwable
     */
    @SuppressWarnings("squid:S3776")
    public boolean registerLinuxClientMain(Connection conn, SemClient client, String preferredGroup, Hashtable<String, Object> legacyAgentData, SSARegData data)
        throws Throwable
    {
        ArrayList<SemClient> listDb;

        if (client == null) {
            return false;
        }

        // Linux clients always start in policy mode 1. mergeClient then takes the stored mode of a
        // matched row. Only computer-mode matches are tried: no user-mode, known-client-ID or OU
        // matching.
        client.setOptPolicyMode(1);

        ServerLogger.debugThreadWarning("AgentResquteHandler> registerLinuxClientMain: Begin... client: "
        					+ AgentManager.getCompoundName(client, true));

        // This is the same exact computer-mode match as case 1 in registerClientMain.
        clientDb = AgentTableHandler.getClientByHardwareIdAndDomainIdInComputerMode(conn, client.getOptHardwareKey(), client.getOptDomainId(), "PIN_MARK", false);
        if (clientDb != null) {
            mergeClient(conn, client, clientDb);

            ServerLogger.debugThreadWarning("AgentResquteHandler> registerLinuxClientMain>> " + "Done! (exactly matched in computer mode - update)" +
            		" ClientId: " + client.getClientId() + "; old client got deleted, OldClientId: " + clientDb.getClientId());
            return false;
        }

        // Lookup the client information by computer name and domain
        listDb = AgentTableHandler.getClientsFromBlankComputerMode(conn, client.getOptComputerName(), client.getOptComputerDomainName(), client.getOptDomainId());
        if(listDb != null && listDb.size() > 0) {
            for (int i = 0 ; i < listDb.size() ; ++i) {
                // Blank computer-mode clients in OU groups are skipped, and the first non-OU one
                // is reused.
                clientDb = listDb.get(i);
                // skip clients in OU groups
                if (clientDb.getOptGroupIsOu() == null || clientDb.getOptGroupIsOu().intValue() != 1) {
                    mergeClient(conn, client, clientDb);
                    ServerLogger.debugThreadWarning("AgentResquteHandler> registerLinuxClientMain>> " + "Done! (C_Blank - update) clientId: "
                        + client.getClientId());
                    return false;
                }
            }
        }

        // Otherwise add to the preferred group or to temp
        return (preferredGroup != null && preferredGroup.length() > 0) ?
                    registerClientMainWithPreferredGroup(conn, client, preferredGroup) : registerClientMainInTemp(conn, client, -1);
    }
}
