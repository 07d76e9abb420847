/*
 * Serves agent registration requests over HTTP: handleAction turns a request away at once when the
 * registration throttler is saturated, otherwise it parses the XML body into SSARegData and passes
 * it either to the SVA handler (agent type 500) or to agentRegister. Under a class-wide lock,
 * agentRegister calls registerClient, registerComputer and registerAgent in that order. Each
 * decides whether to reuse a matching database row or build a new one, and they hand their
 * findings on through instance fields such as knownClientIDFromAgent, the two computer ID fields,
 * clientDb, computer, computerDb and agent. The resulting rows are inserted or updated under one
 * transaction USN and committed before the lock is released. After the commit a new client gets
 * log events and the agent gets a license seat. An SSARegResult with the IDs, hash and group, plus
 * cached server version info, is then written back as the plain-text response.
 */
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
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.licensemanager.LicenseManager;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.statereader.sep.HypervisorDetector;
import com.ralrora.scm.server.svamanager.SvaRequestHandler;
import com.ralrora.scm.tools.ludbfix.SpmSchemaRemediator;
import com.ralrora.scm.server.util.DBConnectionThrottler;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.logging.ServerClientLogRecord;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.TimeCounter;
import com.ralrora.scm.util.Utility;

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
import java.util.logging.Level;

import javax.servlet.http.HttpServletResponse;

import sun.net.util.IPAddressUtil;

/**
 * This class handles registration requests from agents. It registers the
 * client, computer and agent records and returns the registration result to
 * the HTTP client from which the request is received.
 */
public class AgentRegisterHandler extends AgentRequestHandler {
    /**
     * Class-wide record of domain ID and client name pairs; handleRegistrationRequest asks
     * shouldLog before writing an invalid-domain failure to the server log and then stores the
     * pair with put, so the server log is written only when shouldLog allows it for that pair.
     */
    private static DomainIdRegistrationFailures domainIdRegistrationFailures = DomainIdRegistrationFailures
            .getInstance();

    // Serializes the registration of clients, computers and agents
    private static Object agentRegisterLock = new Object();

    // Cached server version info
    private static SSAServerVersionInfo serverVersionInfo = new SSAServerVersionInfo();

    /**
     * One generator shared by all handlers; it supplies the initial client ID of every request and
     * the fresh computer and agent IDs created when no existing record can be reused.
     */
    private static GUIDGenerator guid = new GUIDGenerator();

    // Computer ID of the agent found for the known client ID, set within the
    // synchronized block.
    private String computerIDForGivenKnownClientID = null;

    // Computer ID of the client found for the hardware key, set within the
    // synchronized block.
    private String computerIDForGivenHardwareKey = null;

    // Known client ID published by the agent.
    private String knownClientIDFromAgent = null;

    /**
     * Also passed to the throttler as its name; changeThreadName renames the worker thread to the
     * same text through the class's simple name.
     */
    public static final String AGENT_REGISTER_THREAD_NAME = "AgentRegisterHandler";

    /**
     * Defaults for the throttle thresholds, used only when the scm.agentregistration.throttle.low,
     * .high, .leak and .checkfreememory properties are not set; they are read once, when the class
     * creates the throttler below.
     */
    private static int AGENTREGISTRATION_THROTTLE_LOW_DEFAULT = 20;
    private static int AGENTREGISTRATION_THROTTLE_HIGH_DEFAULT = 30;
    private static int AGENTREGISTRATION_THROTTLE_LEAK_DEFAULT = 20;
    private static boolean AGENTREGISTRATION_THROTTLE_CHECKFREEMEMORY_DEFAULT = true;

    /**
     * Largest BIOS version length that is stored; registerComputer cuts a longer version string to
     * this many characters before saving it.
     */
    private final static int SEM_COMPUTER_BIOS_VERSION_COLUMN_WIDTH = 128;

    // Throttles the number of registration requests processed concurrently
    private static DBConnectionThrottler registrationRequestThrottler = new DBConnectionThrottler(AGENT_REGISTER_THREAD_NAME,
            // constants defined at the head of the file
            ScmProperties.getInt("scm.agentregistration.throttle.low", AGENTREGISTRATION_THROTTLE_LOW_DEFAULT),
            ScmProperties.getInt("scm.agentregistration.throttle.high", AGENTREGISTRATION_THROTTLE_HIGH_DEFAULT),
            ScmProperties.getInt("scm.agentregistration.throttle.leak", AGENTREGISTRATION_THROTTLE_LEAK_DEFAULT),
            ScmProperties.getBoolean("scm.agentregistration.throttle.checkfreememory",
                    AGENTREGISTRATION_THROTTLE_CHECKFREEMEMORY_DEFAULT));

    // The response header key name. It allows server to convey its
    // expectation on what further course of action the client needs to do
    public static final String CLIENT_ACTION_CODE_HEADER = "Sem-ClientActionCode";

    /**
     * Sent alongside the action code only on the throttled path of handleAction, with the value 2.
     */
    public static final String CLIENT_ACTION_HB_HEADER = "Sem-ClientActionHB";

    // The response header values for the client action code.
    // OK - nothing to do, proceed as usual.
    public static final int CLIENT_ACTION_CODE_OK = 0xA0000;

    // RECONNECT_NOW - disconnect, reconnect immediately.
    public static final int CLIENT_ACTION_CODE_ERROR_RECONNECT_NOW = 0xA0001;

    // RECONNECT_LATER - disconnect and set retry timeout as indicated in
    // the Action response header
    public static final int CLIENT_ACTION_CODE_ERROR_RECONNECT_LATER = 0xA0002;

    // SWITCH_SERVER_NOW - disconnect, switch to the new server and
    // connect again
    public static final int CLIENT_ACTION_CODE_ERROR_SWITCH_SERVER_NOW = 0xA0003;

    // SWITCH_SERVER_LATER - disconnect, switch to the new server, set
    // retry timeout as indicated in the Action response and then try to
    // connect
    public static final int CLIENT_ACTION_CODE_ERROR_SWITCH_SERVER_LATER = 0xA0004;

    /**
     * The agent row of the current request: loaded or created by registerAgent, which only
     * searches the database while this is still null, then inserted or updated by agentRegister
     * and used for the event log records, the license seat and the result.
     */
    SemAgent agent = null;

    // Fields that are retrieved from db while handling agent registration so that
    // they can be used later.
    SemComputer computer = null;

    /**
     * Snapshot of the ID and the four MAC addresses of the existing computer row, taken in
     * registerComputer before the request's NIC data overwrites them; it stays null when a new
     * computer is created and is passed with computer to deleteLanDeviceDetectedByMac.
     */
    SemComputer computerDb = null;

    /**
     * The existing client matched by registerClientMain or registerLinuxClientMain; agentRegister
     * compares it with the new client to skip unchanged updates and to spot a changed hash.
     * registerClient declares a local variable of the same name, so the hardware-key lookup there
     * does not set this field.
     */
    SemClient clientDb = null;

    /**
     * Caller address taken from the request data in handleAction; registerAgent stores it as the
     * last connected IP only when it is a non-empty valid address.
     */
    private String remoteIp = null;

    /**
     * Receives the whole registration when the agent type is 500.
     */
    private SvaRequestHandler svaRequestHandler = null;

    public AgentRegisterHandler(HttpServletResponse response,
            RequestData requestData) {
        super(response, requestData);

        // Each handler instance creates its own SVA handler rather than sharing one.
        svaRequestHandler = new SvaRequestHandler();
    }

    @Override
    protected String changeThreadName() {
        // The previous thread name is saved in the inherited oldThreadName before the rename; the
        // returned value is the new name.
        this.oldThreadName = Thread.currentThread().getName();
        Thread.currentThread().setName(AgentRegisterHandler.class.getSimpleName());
        return Thread.currentThread().getName();
    }

    @Override
    public void handleAction() throws Throwable {

        // A saturated throttler is answered at once without reading the body: the client gets the
        // reconnect-later action code, the HB header and HTTP status 469. No registration work or
        // database access happens on this path.
        if (registrationRequestThrottler.isThrottled()) {
            // Add the response header and show appropriate error back
            // to the client
            response.addIntHeader(CLIENT_ACTION_CODE_HEADER,
CLIENT_ACTION_CODE_ERROR_RECONNECT_LATER);
            response.addIntHeader(CLIENT_ACTION_HB_HEADER,
2);
            
            response.sendError(469);
            
            ServerLogger
                    .debugThreadWarning("AgentRequestHandler>> handleRequest: registrationRequestThrottler is open.");
        }

        else {
            try {
                // The address comes from request data key RemoteIp; any failure, such as a value
                // that is not a String, is only logged, leaving remoteIp null, and registration
                // goes on without recording the address.
                remoteIp = (String) (this.requestData
                        .get("RemoteIp"));
            } catch (Exception e) {
                ServerLogger.debugThreadWarning("AgentRegisterHandler>> handleRequest: Cannot get remote IP from request!");
            }

            // A null result means registration failed; handleRegistrationRequest may have stored a
            // message for the client in respStr before returning it.
            SSARegResult result = handleRegistrationRequest();
            if (result != null) {
                response.setContentType("text/plain; charset=UTF-8");
                OutputStream os = response.getOutputStream();
                try {
                    // A failure while writing the body is logged rather than propagated, and the
                    // line terminator below is still written after it.
                    os.write(result.getBytes());
                } catch (Throwable ex) {
                    ServerLogger.debugThreadWarning("AgentRegisterHandler>> handleRequest: Error while writing reponse data...");
                    ServerLogger.debugThread(ex);
                    ServerLogger.log(ex);
                }
                // The body is followed by a CRLF; these two ASCII characters encode the same under
                // any platform default charset.
                os.write("\r\n".getBytes(Charset.defaultCharset()));

            }
            else { // Server needs to deliver some response to the client
                // respStr carries the message of the exception that stopped registration, unless
                // that message was withheld, so the agent sees it as the 500 reason; otherwise a
                // bare 500 is sent.
                if (respStr != null) { // The error message
                    response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, respStr);
                }
                else {
                    response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                }

            }
        }

        
    }

    /**
     * Read out registration requestData and register the client.
     *
     * @return the registration result, or null on failure
     */
    private SSARegResult handleRegistrationRequest() {
        SSARegResult result = null;
        SSARegData data = null;
        String content = null;

        // The three cross-step fields are cleared at the start of every request so values from an
        // earlier call on this instance cannot steer the matching in registerClient,
        // registerComputer and registerAgent.
        computerIDForGivenKnownClientID = null;

        computerIDForGivenHardwareKey = null;

        knownClientIDFromAgent = null;

        try {
            // The XML body arrives in request data key RequestData; a missing or empty body leaves
            // data null and the request ends below with a null result.
            content = (String) (requestData.get("RequestData"));
            if (content != null && content.length() > 0) {
                data = (SSARegData) (Object) AbstractSchema.readXML(content, true,
                        true);
            }
            else {
                ServerLogger.debugThreadWarning("AgentRegisterHandler#handleRegistrationRequest(): Error -> no RequestData in the HTTP data!!");
                ServerLogger.debugThreadWarning(requestData.toString());
            }
        } catch (Throwable ex) {
            // Parse failures are logged with the raw content and swallowed; data stays null and
            // respStr is not set, so handleAction answers with a bare 500.
            ServerLogger.debugThreadWarning("AgentRegisterHandler#handleRegistrationRequest(): Error -> failed to convert XML to object... content="
                    + content);
            ServerLogger.debugThread(ex);
            ServerLogger.log(ex);
        }

        // Each early return here yields null without respStr, which handleAction turns into an
        // HTTP 500 with no message.
        if (data == null) {
            ServerLogger.debugThreadWarning("AgentRegisterHandler#handleRegistrationRequest(): Error -> no SSARegData, then return!");
            return result;
        }

        if (data.getAgentInfo() == null) {
            ServerLogger.debugThreadWarning("AgentRegisterHandler#handleRegistrationRequest(): Error -> no Agent info in SSARegData, then return!");
            return result;
        }
        else if (SpmSchemaRemediator.getInstance()
.isRegisterFromUnsupportedClientsinSPM(data)) {
            // Requests that the schema remediator classes as coming from an unsupported client are
            // refused the same way, before any database lookup.
            ServerLogger.debugThreadWarning("AgentRegisterHandler#handleRegistrationRequest(): Error -> SSEP XP Embedded Agent is not supported!");
            return result;
        }

        try {
            // The agent type is a numeric string; 500 sends the request to svaRegister, any other
            // number to agentRegister. A non-numeric type throws NumberFormatException, which the
            // last catch turns into respStr holding that exception's message.
            if (500 == Integer
                    .valueOf(data.getAgentInfo().getAgentType()).intValue()) {
                result = svaRequestHandler.svaRegister(data);
            }
            else {
                result = agentRegister(data);
            }
        }
        // Exception thrown for invalid domain id
        // Log only to avoid spamming exception from unregistered clients
        catch (InvalidDomainIdRegistrationException ide) {
            // An unknown domain ID is always written to the debug log but reaches the server log
            // only when the failure tracker allows it for that domain and client name; respStr is
            // left unset, so the agent gets a bare 500.
            ServerLogger.debugThread(ide);
            if (domainIdRegistrationFailures.shouldLog(ide.getDomainId(),
                    ide.getClientName())) {
                ServerLogger.log(ide);
                domainIdRegistrationFailures.put(ide.getDomainId(),
                        ide.getClientName());
            }
        }
        // Any other exceptions, log to server log
        catch (ServerException se) {
            ServerLogger.debugThread(se);
            ServerLogger.log(se);
            // Server exceptions whose error code is 320274432 are logged but their message is
            // withheld from the agent; any other code has its message sent back as the 500 reason.
            // registerClient and registerClientMainInTemp construct ServerException with 320274432
            // as first argument for an empty domain ID, a disabled domain and a failed
            // default-group lookup.
            if (se.getErrorCode() != 320274432) {
                respStr = se.getMessage(); // Server error message to client
            }
        } catch (Throwable t) {
            ServerLogger.debugThread(t);
            ServerLogger.log(t);
            // Any other failure, including database errors rethrown by agentRegister after its
            // rollback, has its message sent to the agent.
            respStr = t.getMessage(); // unexpected server error message to client
        }
        // Still null here unless a registration call returned a result without throwing.
        return result;
    }

    /**
     * Doing actual registration job.
     */
    private SSARegResult agentRegister(SSARegData data) throws Throwable {

        // conn is opened before the lock and closed in finally on every path; dbHelper stays null
        // until auto-commit is switched off, which tells finally whether the deadlock priority
        // needs resetting.
        Connection conn = null;
        SSARegResult result = null;
        boolean newClient;
        DbHelper dbHelper = null;
        try {
            // Filled by registerClient from the legacy agent row when the agent names a legacy
            // agent ID; an empty table means no migration and skips the legacy steps below.
            Hashtable<String, Object> legacyAgentData = new Hashtable<String, Object>();

            // Starts as a new client with a fresh GUID; registerClient may replace the ID with a
            // legacy client ID or, through mergeClient, with the ID of a matched database client,
            // which then decides insert versus update.
            SemClient client = new SemClient();
            client.setDeleted(0);
            client.setClientId(guid.getGUIDString());
            client.setOptCreator(2);

            conn = DatabaseUtilities.getDefaultDatabaseConnection();

            // Agent registration is serialized to avoid collisions in
            // updating the same objects in the DB.
            synchronized (agentRegisterLock) {
                // The three register calls must run in this order: registerClient records the
                // computer ID for the hardware key and may clear the known client ID,
                // registerComputer uses both and can repoint the client's computer ID, and
                // registerAgent reads that computer ID. Their lookups run before auto-commit is
                // switched off; the row writes below all come afterwards.
                knownClientIDFromAgent = data.getAgentInfo().getOptKnownClientID();
                newClient = registerClient(conn, data, client, legacyAgentData);
                boolean existComputer = registerComputer(conn, data, client);
                boolean existAgent = registerAgent(conn, data, client,
                        legacyAgentData, newClient, existComputer);

                // Set auto commit to false and setup the deadlock
                // priority so that the calling transaction is
                // likely to be asked to back out upon a deadlock
                conn.setAutoCommit(false);
                dbHelper = DbHelper.getInstance(conn);
                dbHelper.setDeadlockPriority(6);

                // One USN is taken for the whole transaction, so every insert, update and legacy
                // clean-up below, including processLegacyLanSensorSettings, is stamped with the
                // same value.
                transactionUSN = DatabaseUtilities.getNextUSN();

                // newClient is registerClient's answer: true when no existing client was merged,
                // so the row is inserted; false means the client carries the ID of an existing
                // row, which is updated.
                if (newClient) {
                    ServerLogger.debugThreadWarning("AgentRegisterHandler>> add new Client, client id="
                            + client.getClientId());
                    AgentTableHandler.add(conn, client, transactionUSN);

                }
                else {
                    // The update runs when no database client was kept in clientDb or
                    // compareSemClient returns true for the pair; otherwise the row is left
                    // untouched and only logged as unchanged.
                    if (clientDb == null
                            || AgentManager.compareSemClient(client, clientDb)) {
                        ServerLogger.debugThreadWarning("AgentRegisterHandler>> update Client, client id="
                                + client.getClientId());
                        AgentTableHandler.update(conn, client, transactionUSN);
                        // Applies only when the LAN sensor feature (extra feature 1) was on before
                        // and stays on: a changed hash means LAN devices detected under the old
                        // hash are deleted and exclusions recorded under it are moved to the new
                        // hash.
                        if (clientDb != null && Integer.valueOf(1).equals(client.getOptExtraFeature())
                                && Integer.valueOf(1).equals(clientDb.getOptExtraFeature())) {
                            // Check whether hash has changed, if so delete old lan device
                            // detected if any
                            if (!(client.getOptHash()).equals(clientDb.getOptHash())) {
                                ServerLogger.debugThreadWarning("AgentResquteHandler>> Client, client id="
                                        + client.getClientId() + ", hash changed");
                                AgentTableHandler.deleteLanDeviceDetectedByHash(conn, clientDb.getOptHash(), transactionUSN);
                                AgentTableHandler.updateLanDeviceExcludedByHash(conn, clientDb.getOptHash(), client.getOptHash(), transactionUSN);
                            }
                        }
                    }
                    else {
                        ServerLogger.debugThreadWarning("AgentRegisterHandler>> Client, client id="
                                + client.getClientId() + " is not changed!");
                    }
                }

                // existComputer is true only when registerComputer found a non-deleted row in the
                // client's domain; a deleted or other-domain row led to a new computer ID, so it
                // is inserted.
                if (existComputer) {
                    ServerLogger
                            .debugThreadWarning("AgentRegisterHandler>> update Computer, computer id="
                                    + computer.getComputerId());
                    AgentTableHandler.update(conn, computer, transactionUSN);

                }
                else {
                    ServerLogger
                            .debugThreadWarning("AgentRegisterHandler>> add new Computer, computer id="
                                    + computer.getComputerId());
                    AgentTableHandler.add(conn, computer, transactionUSN);
                }

                if (existAgent) {
                    ServerLogger
                            .debugThreadWarning("AgentRegisterHandler>> update Agent, agent id="
                                    + agent.getAgentId());
                    AgentTableHandler.update(conn, agent, client,
                            transactionUSN);
                }
                else {
                    ServerLogger
                            .debugThreadWarning("AgentRegisterHandler>> add new Agent, agent id="
                                    + agent.getAgentId());
                    AgentTableHandler.add(conn, agent, client, transactionUSN);
                }

                ServerLogger
                        .debugThreadWarning("AgentRegisterHandler>> agentRegister() newclient = "
                                + newClient);

                // If there is legacy agent data, process its LAN sensor
                // settings first and then delete the legacy agent.
                if (legacyAgentData != null && legacyAgentData.size() > 0) {
                    // Legacy migration runs only when registerClient found a legacy agent row. The
                    // LAN sensor flag comes from the client's extra feature: null or any value
                    // other than 1 counts as off, which makes processLegacyLanSensorSettings
                    // delete the legacy exclusions instead of converting them.
                    ServerLogger
                            .debugThreadWarning("AgentRegisterHandler>> agentRegister: legacyAgentData is NOT empty!");
                    boolean lansensor = (client.getOptExtraFeature() != null ? client.getOptExtraFeature().intValue() == 1 : false);
                    // The legacy GUID keys the LAN sensor settings, while a separate
                    // LEGACY_AGENT_ID keys the deletion; without the GUID neither step runs, and
                    // without the ID the settings are converted but the legacy agent is kept and a
                    // warning is logged.
                    String originalLegacyAgentId = (String) legacyAgentData.get("LEGACY_AGENT_GUID");
                    if (originalLegacyAgentId != null
                            && originalLegacyAgentId.length() > 0) {
                        processLegacyLanSensorSettings(conn,
                                originalLegacyAgentId, client.getOptHash(),
                                lansensor);
                        String legacyAgentId = (String) legacyAgentData
                                .get("LEGACY_AGENT_ID");
                        if (legacyAgentId != null && legacyAgentId.length() > 0) {
                            ServerLogger
                                    .debugThreadWarning("AgentRegisterHandler>> agentRegister: deleteLegacyAgent... originalLegacyAgentId="
                                            + originalLegacyAgentId
                                            + ", legacyAgentId="
                                            + legacyAgentId);
                            AgentTableHandler.deleteLegacyAgent(conn,
                                    legacyAgentId, false, transactionUSN);
                        }
                        else {
                            ServerLogger
                                    .debugThreadWarning("AgentRegisterHandler>> agentRegister: Warning-> failed to retrieve LEGACY_AGENT_ID! originalLegacyAgentId="
                                            + originalLegacyAgentId);
                        }
                    }
                }

                // Clean up LAN sensor device entries detected by MAC
                AgentTableHandler.deleteLanDeviceDetectedByMac(conn,
                        this.computerDb, this.computer);

                // Finished without exception. Commit the changes
                ServerLogger
                        .debugThreadWarning("AgentRegisterHandler>> agentRegister: Committing db changes...");
                // Committing inside the lock means the next registration, which waits on the same
                // lock, already sees these rows when it searches by hardware key, computer ID or
                // agent ID.
                conn.commit();
            }

            // Log client events for a newly registered client
            if (newClient) {
                // A new client gets two event records, with event IDs 26 and 1, both tagged with
                // the domain, the site and server stored on the agent, and the client ID; they are
                // written after the commit and outside the lock.
                int clientEventId = 26;
                ServerClientLogRecord serverClientLogRecord = new ServerClientLogRecord(
                        client.getOptDomainId(), agent.getOptLastSiteId(),
                        agent.getOptLastServerId(), clientEventId,
                        agent.getAgentId(), client.getOptComputerName(),
                        client.getOptUserName(),
                        client.getOptComputerDomainName());
                serverClientLogRecord.setClientId(client.getClientId());
                ServerLogger.log(serverClientLogRecord);

                ServerClientLogRecord newServerClientLogRecord = new ServerClientLogRecord(
                        client.getOptDomainId(),
                        agent.getOptLastSiteId(),
                        agent.getOptLastServerId(),
                        1,
                        agent.getAgentId(), client.getOptComputerName(),
                        client.getOptUserName(),
                        client.getOptComputerDomainName());
                newServerClientLogRecord.setClientId(client.getClientId());
                ServerLogger.log(newServerClientLogRecord);

                ServerLogger
                        .debugThreadWarning("AgentRegisterHandler>> agentRegister() logged event successfully");
            }

            // Assign a seat
            LicenseManager lm = LicenseManager.getInstance();
            // Every successful registration asks for a seat for the agent, new or existing. This
            // and the later steps run after the commit, so a failure here still reaches the
            // rollback and rethrow while the registration rows are already committed.
            lm.assignSeat(agent.getAgentId());

            // The result carries the final IDs; the computer ID comes from the client, which
            // registerComputer repointed when it had to generate a new computer.
            RegResult rr = new RegResult();
            rr.setClientId(client.getClientId());
            rr.setHashKey(client.getOptHash());
            rr.setComputerId(client.getOptComputerId());
            rr.setAgentId(agent.getAgentId());
            rr.setAgentType(agent.getOptAgentType());
            rr.setGroupId(client.getOptGroupId());
            rr.setPolicyMode(client.getOptPolicyMode());
            // OptNewAgent is 1 when a new client row was inserted and 0 when an existing client
            // was updated, whether or not the agent row itself was new.
            rr.setOptNewAgent((newClient ?Integer.valueOf(1) :Integer.valueOf(0)));

            result = new SSARegResult();
            result.addRegResult(rr);

            // serverVersionInfo is shared by all requests and filled once from the database; it is
            // attached only when addServerInfo returns true, so a failed query leaves it out of
            // this response.
            if (addServerInfo(serverVersionInfo)) {
                result.setOptSSAServerVersionInfo(serverVersionInfo);
            }

        } catch (Throwable t) {
            // An unanticipated exception occurred. Rollback any
            // changes made to the database.
            ServerLogger
                    .debugThreadWarning("AgentRegisterHandler#agentRegister: Rolling back db connection...");
            // Uncommitted changes are rolled back and the original throwable is rethrown so
            // handleRegistrationRequest can log it and choose respStr.
            DatabaseUtilities.rollbackConnection(conn);
            throw t;
        } finally {
            // dbHelper is set only after auto-commit was switched off, so a failure before that
            // point skips the reset.
            if (dbHelper != null) {
                // returns the deadlock priority to normal if it was
                // changed earlier.
                dbHelper.setDeadlockPriority(0);
            }
            // Return the connection to the pool.
            ServerLogger
                    .debugThreadWarning("AgentRegisterHandler#agentRegister: Closing db connection...");
            // Runs on success and failure alike, so the connection is handed back even when the
            // commit or the rollback throws.
            DatabaseUtilities.closeConnection(conn);
        }

        return result;
    }

    /**
     * Register client.
     *
     * @param conn
     * @param data
     * @param client
     * @param legacyAgentData
     * @return is a new client
     * @throws Throwable
     */
    private boolean registerClient(Connection conn, SSARegData data,
            SemClient client, Hashtable<String, Object> legacyAgentData) throws Throwable {
        ServerLogger
                .debugThreadWarning("AgentRegisterHandler>> registerClient: Begin...");

        // The counter measures the domain ID checks up to the timing log line below.
        TimeCounter counter = new TimeCounter();
        counter.start();

        // Get and verify hardware key
        String hardwareId = data.getAgentInfo().getOptHardwareKey();
        // An empty hardware key is only logged; registration continues, and the empty key is used
        // for the lookups and stored on the client.
        if (StringUtilities.isEmpty(hardwareId)) {
            ServerLogger
                    .debugThreadWarning("AgentRegisterHandler>> registerClient: Error-> Empty Hardware Key!");
        }

        // Check that the computer name has no beginning/trailing spaces
        String computerName = data.getAgentInfo().getComputerName();

        // A null name becomes empty text. The check below only warns: " PC1 " differs from its
        // trimmed form and is logged, but the untrimmed name is still stored on the client.
        computerName = (computerName == null ? "" : computerName);
        if ((computerName != null)
                && (!computerName.trim().equalsIgnoreCase(computerName))) {
            ServerLogger
                    .debugThreadWarning("AgentRegisterHandler>> registerClient: Error-> Computer Name contains a beginning/trailing space!: \""
                            + computerName + "\"");
        }

        // Get Client object by hardware key
        SemClient clientDb = AgentTableHandler.getClientByHardwareId(conn, hardwareId,
                "TIME_STAMP", false);
        // When the hardware-key lookup finds a client, its computer ID is recorded for the
        // conflict checks in registerComputer, registerAgent and registerClientMain.
        if (clientDb != null) {
            computerIDForGivenHardwareKey = clientDb.getOptComputerId();
        }
        else if (!StringUtilities.isEmpty(knownClientIDFromAgent)) {
            if (AgentTableHandler.getAgentByAgentId(conn,
                    knownClientIDFromAgent) != null) {
                // No client for the hardware key but an agent for the known
                // client ID: treat it as a new registration request.
                ServerLogger
                        .debugThreadWarning("AgentRegisterHandler>> registerClient: For the given Hardware Key ["
                                + hardwareId
                                + "] there are no clients detected. "
                                + "But, an agent was found for the given known client ID ["
                                + knownClientIDFromAgent
                                + "]. This could be due to a hardware change or cloned image. Treating this request "
                                + "as a new registration request.");

                // Clearing the known client ID keeps registerClientMain, registerComputer and
                // registerAgent from consulting that agent, so its ID cannot be adopted for this
                // request through the known client ID.
                knownClientIDFromAgent = null;
            }
        }

        String domainId = null;

        // Check Db record
        if (clientDb != null) {
            ServerLogger
                    .debugThreadFine("AgentRegisterHandler>> registerClient: Has existing client in Db. Id="
                            + clientDb.getClientId());

            // A domain stored on the existing client wins over the one the agent sends, as long as
            // it still exists in the configuration; an empty or removed server domain falls back
            // to the agent's value.
            String serverDomainId = clientDb.getOptDomainId();
            if (!StringUtilities.isEmpty(serverDomainId) && checkDomainIdExistence(serverDomainId)) {
                ServerLogger
                        .debugThreadInfo("AgentRegisterHandler>> registerClient: Using server domain ID:"
                                + serverDomainId);
                domainId = serverDomainId;
            }
        }

        // Example: the agent sends "" and a ServerException follows; it sends an ID not in the
        // domain array and an InvalidDomainIdRegistrationException follows, with a localized
        // message holding the domain ID and computer name; a configured ID is used as is.
        if (domainId == null) {
            // Retrieve client domain value
            domainId = data.getAgentInfo().getDomainID();

            // An empty Domain ID is rejected
            if (domainId == null
                    || domainId.length() == 0) {
                ServerLogger
                        .debugThreadWarning("AgentRegisterHandler>> registerClient: Error-> Empty Domain ID!");
                ServerLogger.debugThreadWarning(data.getString());
                throw new ServerException(320274432, 11);
            }

            if (!checkDomainIdExistence(domainId)) {
                ServerLogger
                        .debugThreadWarning("AgentRegisterHandler>> registerClient: Error-> Invalid Domain ID: ["
                                + domainId + "]");
                ServerLogger.debugThreadWarning(data.getString());

                String message = this.getMessage("com.ralrora.scm.server.agentmanager.agentmanager",
"AgentRequestHandler.RegisterClientInvalidDomain", domainId,
                        computerName);
                throw new InvalidDomainIdRegistrationException(message, domainId,
                        computerName);

            }
            else {

                ServerLogger
                        .debugThreadInfo("AgentRegisterHandler>> registerClient: Using client domain ID:"
                                + domainId);
            }
        }

        // The chosen domain, whether the server's or the agent's, must not be disabled;
        // checkDomainEnable treats only an explicit false as disabled.
        if (checkDomainEnable(domainId) == false) {
            ServerLogger
                    .debugThreadWarning("AgentRegisterHandler>> registerClient: Error-> Agent register to a disable Domain ID: ["
                            + domainId + "]");
            ServerLogger.debugThreadWarning(data.getString());
            throw new ServerException(320274432, 153);
        }
        counter.stop();
        ServerLogger
                .debugThreadWarning("AgentRegisterHandler>> registerClient: time checkDomainIdExistence="
                        + counter.stop());

        // Register client
        client.setOptDomainId(domainId);
        // The creation time is taken from the server clock.
        client.setOptCreationTime(System.currentTimeMillis());
        client.setOptHardwareKey(hardwareId);

        // Domain and user names are trimmed and null becomes empty text, unlike the computer name
        // above, which is stored as sent.
        String domainName = data.getAgentInfo().getComputerDomain();
        domainName = (domainName == null ? "" : domainName.trim());
        client.setOptComputerDomainName(domainName);
        client.setOptComputerName(computerName);

        domainName = data.getAgentInfo().getUserDomain();
        domainName = (domainName == null ? "" : domainName.trim());
        client.setOptUserDomainName(domainName);

        String userName = data.getAgentInfo().getLoginUser();
        userName = (userName == null ? "" : userName.trim());
        client.setOptUserName(userName);

        // Without a preferred mode from the agent the client starts in policy mode 1; a legacy
        // agent's mode and the matching steps below may still replace it, and the Linux flow
        // always forces 1.
        int mode = 1;
        Integer preferredMode = data.getAgentInfo().getOptPreferredMode();
        if (preferredMode != null) {
            mode = preferredMode.intValue();
        }
        client.setOptPolicyMode(mode);

        String groupPath = data.getAgentInfo().getOptPreferredGroup();
        // The hash is computed from the fields set so far; every path of the matching flows that
        // does not throw recomputes it once group and computer ID are settled.
        AgentManager.generateHash(client, true);

        boolean newAgent = true;

        // Retrieve legacy client data if available
        String legacyAgentId = data.getAgentInfo().getOptLegacyAgentID();
        // A legacy agent ID pulls the old agent's row; retrieveLegacyAgentData may already
        // overwrite the client ID, computer ID, policy mode and extra feature before its table is
        // copied into legacyAgentData for agentRegister.
        Hashtable<String, Object> tempLegacyAgentData = retrieveLegacyAgentData(
                conn, legacyAgentId, client);

        if (tempLegacyAgentData != null && tempLegacyAgentData.size() > 0) {
            legacyAgentData.putAll(tempLegacyAgentData);
        }

        // A migrated client uses the group path from its legacy data
        if (legacyAgentData != null && legacyAgentData.size() > 0) {
            // A non-empty legacy group path replaces the preferred group the agent asked for.
            String legacyNewGroupPath = (String) legacyAgentData
                    .get("GROUP_PATH");

            if (legacyNewGroupPath != null && legacyNewGroupPath.length() > 0) {
                groupPath = legacyNewGroupPath;
            }
        }

        // Map the old Temporary group to the default group and the old
        // global group name to the current one
        if (groupPath != null && groupPath.startsWith("Global")) {
            // Worked example with "Global\Temporary" (16 characters): "Global\Temporary\Sub"
            // becomes the global name, "\", the default group name and "\Sub"; "Global\Temporary"
            // alone becomes global name "\" default name; "Global\TemporaryX" fails the separator
            // check and, like "Global\Sales", only has its leading "Global" replaced by the global
            // name.
            String global_temp_old_path = "Global\\Temporary";
            int global_temp_old_size = global_temp_old_path.length();

            if (groupPath.startsWith(global_temp_old_path)
                    && (groupPath.length() == global_temp_old_size || groupPath
                    .substring(global_temp_old_size,
                            global_temp_old_size + 1).equals("\\"))) {
                groupPath = GroupManager.getGlobalGroupName()
                        + "\\" + GroupManager.getDefaultGroupName()
                        + groupPath.substring(global_temp_old_size,
                                groupPath.length());
            }
            else {
                groupPath = GroupManager.getGlobalGroupName()
                        + groupPath.substring("Global".length(),
                                groupPath.length());
            }
        }

        // If Policy Mode is User, set Extra Feature to off
        if (client.getOptPolicyMode().intValue() == 0) {
            // Placed after the legacy override so a legacy user-mode agent also loses the extra
            // feature; mergeClient applies the same rule again after copying a stored mode.
            client.setOptExtraFeature(0);
        }

        ServerLogger.debugThread(Level.FINEST, "Register Data: "
                + data.getString());
        ServerLogger.debugThread(Level.FINEST,
                "knownClientIDFromAgent:  " + knownClientIDFromAgent);

        // We use different flow for Linux based client.
        if (isLinuxClient(data)) {
            // Both flows set the group, computer ID and hash on the client and set clientDb when
            // they match an existing client; the returned flag says whether a new client row must
            // be inserted.
            newAgent = registerLinuxClientMain(conn, client, groupPath,
                    legacyAgentData, data);
        }
        else {
            newAgent = registerClientMain(conn, client, groupPath,
                    legacyAgentData, data);
        }

        // If the server domain differs from the one sent by the agent, the
        // hash is generated with the agent's domain ID
        if (!domainId.equalsIgnoreCase(data.getAgentInfo().getDomainID())) {
            // Example: the stored client is in domain A but the agent sent B; the hash is built
            // with B, then the domain is set back to A so the client row keeps A. The comparison
            // ignores case, so "a" against "A" keeps the hash from the matching step.
            client.setOptDomainId(data.getAgentInfo().getDomainID());
            AgentManager.generateHash(client, true);
            client.setOptDomainId(domainId);
        }

        ServerLogger
                .debugThreadWarning("AgentRegisterHandler>> registerClient: Query Done! client id="
                        + client.getClientId());
        // true tells agentRegister to insert the client; false to update an existing row.
        return newAgent;
    }

    /**
     * Register computer table.
     *
     * @param conn
     * @param data
     * @param client
     * @return is a existing computer
     * @throws Throwable
     */
    private boolean registerComputer(Connection conn, SSARegData data,
            SemClient client) throws Throwable {
        ServerLogger
                .debugThreadWarning("AgentRegisterHandler>> registerComputer: Begin... computer id="
                        + client.getOptComputerId());
        // The starting ID is the one registerClient put on the client, from a merged client, a
        // legacy row or a hardware-key lookup.
        String computerId = client.getOptComputerId();
        // If the agent for the known client ID exists, use its computer ID
        // unless it conflicts with the one found for the hardware key.
        if (!StringUtilities.isEmpty(knownClientIDFromAgent)) {
            // Example: the hardware key maps to computer C1 while the known client's agent points
            // to C2; they differ, so the known client ID is dropped, the duplicate key warning
            // logged and the client's own computer ID kept. If either ID is empty or both are
            // equal, the agent's computer ID, when non-empty, is used instead.
            SemAgent semAgentFromDB = AgentTableHandler.getAgentByAgentId(conn,
                    knownClientIDFromAgent);
            if (semAgentFromDB != null) {
                computerIDForGivenKnownClientID = semAgentFromDB.getOptComputerId();
                if (!(StringUtilities.isEmpty(computerIDForGivenHardwareKey)
                        || StringUtilities.isEmpty(computerIDForGivenKnownClientID) ||
                        computerIDForGivenHardwareKey.trim().equals(
                                computerIDForGivenKnownClientID.trim()))) {

                    // Treat it as a new registration request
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

        // Get computer from db
        TimeCounter counter = new TimeCounter();
        counter.start();
        computer = AgentTableHandler.getComputerById(conn, computerId, false);

        counter.stop();
        String newComputerId = computerId;

        boolean foundExisting;
        // No row for the ID: a new computer is built with that same ID, so the client's computer
        // ID still points at it.
        if (computer == null) {
            foundExisting = false;
            // Create new one and register it
            computer = new SemComputer();
            computer.setDeleted(0);
            computer.setComputerId(computerId);

        }
        else {
            // A row is reused only when it is not deleted and belongs to the client's domain;
            // otherwise a new computer with a fresh GUID is built and the client is repointed to
            // it at the end of this method.
            if (computer.getDeleted().intValue() != 1 &&
                    client.getOptDomainId().equals(computer.getOptDomainId())) {
                foundExisting = true;

                // Taken before the NIC loop below overwrites the MAC fields of computer.
                computerDb = new SemComputer();
                computerDb.setComputerId(computer.getComputerId());
                computerDb.setOptMacAddr1(computer.getOptMacAddr1());
                computerDb.setOptMacAddr2(computer.getOptMacAddr2());
                computerDb.setOptMacAddr3(computer.getOptMacAddr3());
                computerDb.setOptMacAddr4(computer.getOptMacAddr4());
            }
            else { // deleted or in another domain, create a new computer
                foundExisting = false;
                ServerLogger
                        .debugThreadWarning("AgentRegisterHandler>> registerComputer: Warning-> computer is existing! But it is either deleted or in different domain! computerId="
                                + computerId
                                + ", deleted="
                                + computer.getDeleted()
                                + ", computer domain id="
                                + computer.getOptDomainId()
                                + ", client domain id=" + client.getOptDomainId());

                computer = new SemComputer();
                computer.setDeleted(0);
                newComputerId = guid.getGUIDString();
                computer.setComputerId(newComputerId);
                ServerLogger
                        .debugThreadWarning("AgentRegisterHandler>> registerComputer: newComputerId="
                                + newComputerId);
            }

        }

        // An empty login user is replaced by a localized placeholder
        String userName = client.getOptUserName();
        // An empty login user is stored as the same localized placeholder used for an empty host
        // name.
        if (StringUtilities.isEmpty(userName))
            userName = this.getMessage("com.ralrora.scm.server.agentmanager.agentmanager",
"AgentRequestHandler.NullOrEmptyComputerName");
        computer.setOptCurrentLoginUser(userName);

        computer.setOptCurrentLoginDomain(client.getOptUserDomainName());
        computer.setOptDomainId(client.getOptDomainId());
        computer.setOptHardwareKey(client.getOptHardwareKey());

        // Host info
        SSAHostInfo ssaHostInfo = data.getOptSSAHostInfo();
        // Only the host info sections the agent supplies are written; for a reused row, every
        // section that is missing keeps the value loaded from the database.
        if (ssaHostInfo != null) {
            // Network Identity
            NetworkIdentity ni = ssaHostInfo.getOptNetworkIdentity();
            if (ni != null) {
                String hostName = ni.getHostName();
                if (StringUtilities.isEmpty(hostName))
                    hostName = this.getMessage("com.ralrora.scm.server.agentmanager.agentmanager",
"AgentRequestHandler.NullOrEmptyComputerName");
                computer.setOptComputerName(hostName);

                computer.setOptComputerDomainName(ni.getHostDomain());
                computer.setOptComputerDescription(ni.getOptHostDesc());

            }

            // Processor
            Processor processor = ssaHostInfo.getOptProcessor();
            if (processor != null) {
                computer.setOptProcessorType(processor.getProcessorType());
                if (processor.getOptProcessorClock() != null) {
                    computer.setOptProcessorClock(
						processor.getOptProcessorClock()
								.longValue());
                }
                computer.setOptProcessorNum(processor.getOptProcessorNum());
            }

            Memory memory = ssaHostInfo.getOptMemory();
            if (memory != null
                    && memory.getOptSize() != null) {
                computer.setOptMemory(memory.getOptSize());
            }

            // BIOS
            BIOS bios = ssaHostInfo.getOptBIOS();
            if (bios != null) {
                // Trimming to avoid data truncation and SQL failure
                String biosVersion = bios.getOptVersion();
                // Example: a 150-character version is saved as its first 128 characters; null or
                // empty versions are stored as received.
                if (!StringUtilities.isEmpty(biosVersion)) if (biosVersion.length() > SEM_COMPUTER_BIOS_VERSION_COLUMN_WIDTH) {
                    biosVersion = biosVersion.substring(0,SEM_COMPUTER_BIOS_VERSION_COLUMN_WIDTH);
                }
                computer.setOptBiosVersion(biosVersion);
                computer.setOptBiosSerialNumber(bios.getOptSerialNumber());

                // set [HYPERVISOR_VENDOR_ID]
                Motherboard motherboard = ssaHostInfo.getOptMotherboard();
                // Hypervisor detection runs only when BIOS info is present and also needs the
                // motherboard data; without motherboard data the vendor ID is stored as 0.
                int hypervisor_vendor_id = 0;
                if (motherboard != null) {
                    hypervisor_vendor_id = (new HypervisorDetector()).getHypervisorVendorID(bios, motherboard);
                }
                computer.setOptHypervisorVendorID(hypervisor_vendor_id);

                // [UUID]
                computer.setOptUUID(bios.getOptUUID());
            }

            TpmDevice tpm = ssaHostInfo.getOptTpmDevice();
            if (tpm != null) {
                computer.setOptTpmDevice(tpm.getId());
            }

            SSAOS ssaOs = ssaHostInfo.getOptSSAOS();
            if (ssaOs != null) {
                // The OS name is derived by AgentTableHandler from the whole OS block; service
                // pack and kernel are trimmed when present.
                String osName = AgentTableHandler.getOsName(ssaOs);
                computer.setOptOperationSystem(osName);
                if (ssaOs.getOptServicePack() != null) {
                    computer.setOptServicePack(ssaOs.getOptServicePack()
                            .trim());
                }

                if (ssaOs.getOptKernel() != null) {
                    computer.setOptKernel(ssaOs.getOptKernel().trim());
                }
            }

            // DNSs
            DNSs dnss = ssaHostInfo.getOptDNSs();
            if (dnss != null) {
                int count = dnss.getDNSCount();
                if (count > 2) {
                    count = 2; // Current only two slots
                }

                for (int i = 0; i < count; i++) {
                    String dnsAddr = dnss.getDNS(i).getAddress();
                    if (i == 0) {
                        if (dnsAddr != null && IPAddressUtil.isIPv4LiteralAddress(dnsAddr)) {
                            computer.setOptDnsServer1(Utility.getIpLong(dnsAddr));
                        }
                        else {
                            computer.setOptDnsServer1(null);
                        }
                    }
                    if (i == 1) {
                        if (dnsAddr != null && IPAddressUtil.isIPv4LiteralAddress(dnsAddr)) {
                            computer.setOptDnsServer2(Utility.getIpLong(dnsAddr));
                        }
                        else {
                            computer.setOptDnsServer2(null);
                        }
                    }
                }
            }

            // WINSs
            WINSs winss = ssaHostInfo.getOptWINSs();
            // WINS entries only get a null check, not the IPv4 literal check used for DNS, before
            // conversion; a third or later entry is ignored as well.
            if (winss != null) {
                int count = winss.getWINSCount();
                if (count > 2) {
                    count = 2; // Current only two slots
                }

                for (int i = 0; i < count; i++) {
                    WINS wins = winss.getWINS(i);
                    if (i == 0) {
                        if (wins.getAddress() != null) {
                            computer.setOptWinsServer1(Utility.getIpLong(wins.getAddress()));
                        }
                        else {
                            computer.setOptWinsServer1(null);
                        }
                    }
                    if (i == 1) {
                        if (wins.getAddress() != null) {
                            computer.setOptWinsServer2(Utility.getIpLong(wins.getAddress()));
                        }
                        else {
                            computer.setOptWinsServer2(null);
                        }
                    }
                }
            }

            // DHCP Server
            DHCPServer dhcpServer = ssaHostInfo.getOptDHCPServer();
            // An empty DHCP address clears the stored value; a missing DHCP section leaves it
            // unchanged.
            if (dhcpServer != null) {
                if (StringUtilities.isEmpty(dhcpServer.getAddress())) {
                    computer.setOptDhcpServer(null);
                }
                else {
                    computer.setOptDhcpServer(Utility.getIpLong(dhcpServer.getAddress()));
                }
            }

            // Now begin to process NIC settings
            SSANICs ssaNics = ssaHostInfo.getOptSSANICs();
            // At most four NICs fill slots 1 to 4 by position, with gateway and mask null when
            // absent. Slots beyond the reported count are not touched, so a reused computer that
            // once had three NICs and now reports two keeps the old third MAC, IP, gateway and
            // mask.
            if (ssaNics != null) {
                int count = ssaNics.getSSANICCount();
                if (count > 4) {
                    count = 4; // Current only 4 slots
                }

                for (int i = 0; i < count; i++) {
                    SSANIC ssaNic = ssaNics.getSSANIC(i);
                    // Get IP address
                    Long ssaNicIp = Utility.getIpLong(ssaNic.getIp());
                    // Process IP gateway
                    Long ssaNicGateway = (ssaNic.getOptGateway() == null ? null
                            : (Long.valueOf(Utility.getIpLong(ssaNic.getOptGateway()))));
                    // Process IP mask
                    Long ssaNicMask = (ssaNic.getOptSubnetMask() == null ? null
                            : (Long.valueOf(Utility.getIpLong(ssaNic.getOptSubnetMask()))));

                    if (i == 0) {
                        computer.setOptMacAddr1(ssaNic.getMac());
                        computer.setOptIpAddr1(ssaNicIp);
                        computer.setOptGateway1(ssaNicGateway);
                        computer.setOptSubnetMask1(ssaNicMask);
                    }
                    else if (i == 1) {
                        computer.setOptMacAddr2(ssaNic.getMac());
                        computer.setOptIpAddr2(ssaNicIp);
                        computer.setOptGateway2(ssaNicGateway);
                        computer.setOptSubnetMask2(ssaNicMask);
                    }
                    else if (i == 2) {
                        computer.setOptMacAddr3(ssaNic.getMac());
                        computer.setOptIpAddr3(ssaNicIp);
                        computer.setOptGateway3(ssaNicGateway);
                        computer.setOptSubnetMask3(ssaNicMask);
                    }
                    else if (i == 3) {
                        computer.setOptMacAddr4(ssaNic.getMac());
                        computer.setOptIpAddr4(ssaNicIp);
                        computer.setOptGateway4(ssaNicGateway);
                        computer.setOptSubnetMask4(ssaNicMask);
                    }
                    else {
                        // Current, only support 4 slots
                        break;
                    }
                }
            }

        }

        // Fall back to the client's names when the host info has none
        if (StringUtilities.isEmpty(computer.getOptComputerDomainName())) {

            // Names from the host info win; the client's computer domain and computer name only
            // fill fields left empty.
            computer.setOptComputerDomainName(client.getOptComputerDomainName());
        }

        if (StringUtilities.isEmpty(computer.getOptComputerName())) {
            computer.setOptComputerName(client.getOptComputerName());
        }

        // If a new computer id was generated, assign it to the client
        if (!newComputerId.equals(computerId)) {
            ServerLogger
                    .debugThreadWarning("AgentRegisterHandler>> registerComputer: Warning-> computer id is new generated! newComputerId="
                            + newComputerId + ", computerId=" + computerId);
            // Only a regenerated ID differs here, so the client, and later the agent, point at the
            // new computer row.
            client.setOptComputerId(newComputerId);
        }

        ServerLogger
                .debugThreadWarning("AgentRegisterHandler>> registerComputer: Query Done! foundExisting="
                        + foundExisting
                        + ", computer id =" + computer.getComputerId());
        // true only when an existing, non-deleted, same-domain row is reused, telling
        // agentRegister to update instead of insert.
        return foundExisting;

    }

    /**
     * Register agent table.
     *
     * @param conn
     * @param data
     * @param client
     * @param legacyAgentData
     * @param newClient
     * @param existComputer
     * @return is existing agent
     * @throws Throwable
     */
    private boolean registerAgent(Connection conn, SSARegData data,
            SemClient client,
            Hashtable<String, Object> legacyAgentData, boolean newClient,
            boolean existComputer) throws Throwable {
        ServerLogger.debugThreadWarning("AgentRegisterHandler>> registerAgent: Begin...");
        // The agent type from the request is written to the agent even when an existing row is
        // reused.
        String agentType = data.getAgentInfo().getAgentType();

        TimeCounter counter1 = new TimeCounter();
        counter1.start();

        // In this method an agent ID sent by the agent takes precedence; the known client ID is
        // consulted only when it is empty.
        String agentIdFromAgent = (data.getAgentInfo().getOptAgentID());

        boolean knownClientIDNotNullNotEmpty = (!StringUtilities.isEmpty(knownClientIDFromAgent));
        // 1 - agent exists for the known client ID, -1 - it does not, 0 - not checked
        int agentExistsInDBForTheGivenKnownClientID = 0;

        if (StringUtilities.isEmpty(agentIdFromAgent)) {
            // client has given an empty agent id.
            if (knownClientIDNotNullNotEmpty) {
                // With no agent ID, the known client ID is looked up as an agent ID. Found and
                // consistent with the hardware-key computer, that row becomes the agent; found but
                // conflicting, the known ID is dropped and the duplicate key warning logged; not
                // found, state -1 lets it become the new agent's ID below.
                SemAgent semAgentFromDB = AgentTableHandler.getAgentByAgentId(
                        conn, knownClientIDFromAgent);
                if (semAgentFromDB != null) {
                    agentExistsInDBForTheGivenKnownClientID = 1;
                    computerIDForGivenKnownClientID = semAgentFromDB.getOptComputerId();

                    // Compare the computer ID for the hardware key against the
                    // computer ID for the known client ID
                    if (!(StringUtilities.isEmpty(computerIDForGivenHardwareKey)
                            || StringUtilities.isEmpty(computerIDForGivenKnownClientID) ||
                            computerIDForGivenHardwareKey.trim().equals(
                                    computerIDForGivenKnownClientID.trim()))) {

                        knownClientIDFromAgent = null;

                        logDuplicateHWKMessage(data, semAgentFromDB);

                    }
                    else {
                        // Same hardware, use the agent record from the DB.
                        agent = semAgentFromDB;
                    }
                }
                else { // no agent for the known client ID
                    agentExistsInDBForTheGivenKnownClientID = -1;
                }
            }

        }
        else { // we have agent id value
            // A stated agent ID that matches no row leaves agent null for the computer ID
            // fallback.
            agent = AgentTableHandler.getAgentByAgentId(conn, agentIdFromAgent);
        }

        // if agent still has not been loaded, try to load it by computer id
        if (agent == null)
        {
            // Last lookup: the agent already tied to the client's computer in the client's domain.
            agent = AgentTableHandler.getAgentByComputerId(conn, client.getOptComputerId(), client.getOptDomainId());
        }
        counter1.stop();

        boolean foundExisting;
        if (agent == null) {
            foundExisting = false;
            // Create new one and register it
            agent = new SemAgent();
            agent.setDeleted(0);
            String agentId = null;
            // A legacy client brings a pregenerated agent id
            if (legacyAgentData != null && legacyAgentData.size() > 0) {
                // A legacy migration reuses the old AGENT_ID, when present, for the new agent.
                agentId = (String) legacyAgentData.get("AGENT_ID");
                if (agentId != null && agentId.length() > 0) {
                    ServerLogger.debugThreadWarning("AgentRegisterHandler>> registerAgent: legacy agent! use pregenerated agent id="
                                    + agentId
                            );
                }
            }
            // A genuinely new agent keeps its known client ID as agent id
            if (StringUtilities.isEmpty(agentId) && newClient && !existComputer && knownClientIDNotNullNotEmpty
                    && computerIDForGivenHardwareKey == null && (agentExistsInDBForTheGivenKnownClientID == -1
                    || agentExistsInDBForTheGivenKnownClientID == 0
                    && AgentTableHandler.getAgentByAgentId(conn, knownClientIDFromAgent) == null)) {
                // The known client ID becomes the new agent ID only when all conditions hold: no
                // legacy ID, a new client and a new computer, no computer ID recorded for the
                // hardware key, and no agent with that ID, either already known (-1) or confirmed
                // by a fresh lookup when not yet checked (0). Example: a request with known ID K
                // and no matching rows gets agent ID K.
                agentId = knownClientIDFromAgent;
            }
            // Otherwise a fresh GUID is generated.
            if (StringUtilities.isEmpty(agentId)) {
                agentId = guid.getGUIDString();
            }
            agent.setAgentId(agentId);

        }
        else {
            ServerLogger.debugThreadWarning("AgentRegisterHandler>> registerAgent: Found existing...");
            foundExisting = true;
        }

        // Type, computer, domain and group are copied from the client on every registration, so a
        // reused agent follows the client's current computer and group.
        agent.setOptAgentType(agentType);
        agent.setOptComputerId(client.getOptComputerId());
        agent.setOptDomainId(client.getOptDomainId());

        // Group
        agent.setOptGroupId(client.getOptGroupId());
        SSAHostInfo ssaHostInfo = data.getOptSSAHostInfo();
        if (ssaHostInfo != null) {

            if (ssaHostInfo.getOptSSAProduct() != null) {
                String strVersion = ssaHostInfo.getOptSSAProduct().getVersion();
                agent.setOptAgentVersion(strVersion);
                // parse agent version
                String[] versioninfo = StringUtilities.parse(strVersion, ".");
                // Example: "12.1.6" gives major 12 and minor 1; "12" is logged and neither is set;
                // "12.x" sets major 12, then fails on the minor, which is logged and left as it
                // was.
                if (versioninfo != null && versioninfo.length >= 2) {
                    try {
                        String major = versioninfo[0];
                        agent.setOptAgentVersionMajor(Integer.valueOf(major));
                        String minor = versioninfo[1];
                        agent.setOptAgentVersionMinor(Integer.valueOf(minor));
                    } catch (NumberFormatException nfe) {
                        ServerLogger.debugThreadWarning(nfe.getMessage() + ", version=" + strVersion);
                    }
                } else {
                    ServerLogger.debugThreadWarning("Agent version split for SSAProduct/Version. Version="+ strVersion);
                }
            }

            // Profile version and serial number are only overwritten when the request carries
            // profile info.
            if (ssaHostInfo.getOptSSAProfile() != null) {
                agent.setOptProfileVersion(ssaHostInfo.getOptSSAProfile()
                        .getVersion());
                agent.setOptProfileSerialNo(ssaHostInfo.getOptSSAProfile()
                        .getSerialNumber());
            }

            // The UTC bias is read only inside the IDS block, so a request without IDS info leaves
            // the stored timezone unchanged even when it carries UTC data.
            if (ssaHostInfo.getOptSSAIDS() != null) {
                agent.setOptIdsVersion(ssaHostInfo.getOptSSAIDS().getVersion());
                agent.setOptIdsSerialNo(ssaHostInfo.getOptSSAIDS()
                        .getSerialNumber());

                // Get UTC time
                SSAUTC utc = null;
                utc = ssaHostInfo.getOptSSAUTC();
                if (utc != null) {
                    agent.setOptTimezone(utc.getBias());
                }
            }

            // OS type and bit type from the request must be set before
            // adjustAgentEntryForOldEnforcerODC, which reads the ROsType.
            SSAOS ssaOs = ssaHostInfo.getOptSSAOS();
            if (ssaOs != null) {
                agent.setOptROsType(ssaOs.getType());
                agent.setOptOsBitType(ssaOs.getOptOsBitType());
            }
        }

        // IsNPVDIClient may be null, anything other than "0" means yes
        if (data.getAgentInfo().getOptIsNPVDIClient() != null
                && !("0").equals(data.getAgentInfo().getOptIsNPVDIClient())) {
            // Example: "1" or "2" gives 1; "0" or a missing value gives 0.
            agent.setOptIsNPVDIClient(1);
        }
        else {
            agent.setOptIsNPVDIClient(0);
        }

        // Use system time to avoid malfunctioned or
        // maliciously modified client time
        //
        Long time = System.currentTimeMillis();
        // Creation time and HI status 1 are set only for a new agent, so a reused agent keeps its
        // stored values; last update time, server and site are refreshed every time.
        if (!foundExisting) { // if new agent
            agent.setOptCreationTime(time);
        }

        agent.setOptLastUpdateTime(time);

        agent.setOptLastServerId(ScmProperties.getServerId());
        agent.setOptLastSiteId(ScmProperties.getSiteId());
        // The attribute extension is reset to empty text on each registration.
        agent.setOptAttributeExtension("");
        
        if (!foundExisting) {
            agent.setOptHiStatus(1);
        }

        // Runs after type and ROsType are set from the request, which it reads and may rewrite.
        adjustAgentEntryForOldEnforcerODC(agent);

        // An invalid or missing caller address leaves the last connected IP unchanged.
        if (remoteIp != null && remoteIp.length() > 0 && Utility.isValidIPAddress(remoteIp)) {
            long lastConnectedIp = Utility.getIpLong(remoteIp);
            agent.setOptLastConnectedIpAddr(lastConnectedIp);
        }

        ServerLogger.debugThreadWarning("AgentRegisterHandler>> registerAgent:  Query Done! foundExisting="
                        + foundExisting
                        + ", agent id="
                        + agent.getAgentId());
        return foundExisting;
    }

    /**
     * Update LAN Sensor related data in SEM db tables.
     *
     * @param conn
     * @param legacyAgentId
     * @param hash
     * @param lansensor
     * @throws Throwable
     */
    private void processLegacyLanSensorSettings(Connection conn,
            String legacyAgentId, String hash, boolean lansensor)
            throws Throwable {
        // update: LAN_DEVICE_EXCLUDED
        if (legacyAgentId == null || legacyAgentId.length() < 1) {
            // An empty legacy ID leaves the LAN tables untouched.
            return;
        }

        // With the LAN sensor off, the legacy agent's exclusions are deleted instead of converted.
        if (lansensor == false) {
            ServerLogger
                    .debugThreadWarning("AgentRegisterHandler>> processLegacyLanSensorSettings: deleting... legacyAgentId="
                            + legacyAgentId);
            AgentTableHandler.deleteLegacyAgentLanDeviceExcluded(conn,
                    legacyAgentId, transactionUSN);

            return;
        }

        // Required lan sensor -> Yes
        if (hash == null || hash.length() < 1) {
            // Without a hash the exclusions cannot be re-keyed, so they are left as they are and
            // only a warning is logged.
            ServerLogger
                    .debugThreadWarning("AgentRegisterHandler>> processLegacyLanSensorSettings: Error-> hash is invalid! legacyAgentId="
                            + legacyAgentId);
            return;
        }

        ServerLogger
                .debugThreadWarning("AgentRegisterHandler>> processLegacyLanSensorSettings: converting... legacyAgentId="
                        + legacyAgentId + ", hash=" + hash);
        // Exclusions stored under the legacy agent are re-keyed with the client's new hash,
        // stamped with the USN agentRegister took for this transaction before calling here.
        AgentTableHandler.updateHashInLanDeviceExcludedForLegacyAgent(conn,
                hash, legacyAgentId, transactionUSN);
    }

    /**
     * Get version info from db.
     */
    private boolean addServerInfo(SSAServerVersionInfo sver) {
        // Returns false for a null argument or when loading fails, true otherwise.
        boolean bret = true;
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;

        // Only data handlers with a positive version are listed.
        String sqlStr = "SELECT TECH_ID, VERSION FROM DATA_HANDLER " +
                "WHERE VERSION > 0";

        if (sver == null) {
            return false;
        }

        try {
            // The product version is filled once from server properties and then kept on the
            // shared object.
            String currentVer = sver.getProductVersion();
            if (currentVer == null) {
                sver.setProductVersion(ScmProperties.getServerVersion());
            }

            DataHandlerList dhlist = sver.getDataHandlerList();
            if (dhlist == null) {
                dhlist = new DataHandlerList();
                sver.setDataHandlerList(dhlist);
            } else {
                // Once the list has entries, later calls return at once without touching the
                // database. If the query finds no rows the list stays empty, so the query runs
                // again on the next registration.
                if (dhlist.getDataHandlerCount() > 0) {
                    ServerLogger.log(Level.FINE, "ServerVersionInfo: using cached data");
                    return bret;
                }
            }

            // only initialize when we have to
            ServerLogger.log(Level.FINE, "ServerVersionInfo: initializing data");
            // Uses its own pooled connection, separate from the registration connection, opened
            // and closed here.
            try {
                conn = DatabaseUtilities.getDefaultDatabaseConnection();
                stmt = conn.createStatement();
                rs = stmt.executeQuery(sqlStr);
                while (rs.next()) {
                    DataHandler dh = new DataHandler();
                    String techID = rs.getString("TECH_ID");
                    int version = rs.getInt("VERSION");
                    dh.setTechID(techID);
                    dh.setVersion(version);
                    dhlist.addDataHandler(dh);
                }
            } catch (SQLException e) {
                // A query failure logs the SQL and returns false; handlers read before the failure
                // stay in the shared list.
                ServerLogger.log(Level.SEVERE, sqlStr);
                bret = false;
            } finally {
                DatabaseUtilities.closeResultSet(rs);
                DatabaseUtilities.closeStatement(stmt);
                DatabaseUtilities.closeConnection(conn);
            }

        } catch (Exception e) {
            // Other failures are logged and also return false, so agentRegister leaves the version
            // info out.
            ServerLogger.log(e);
            bret = false;
        }

        return bret;
    }

    /**
     * Tells whether domainId is one of the domains referenced by the configuration root; null,
     * empty or a missing root yield false.
     */
    private boolean checkDomainIdExistence(String domainId)
            throws ServerException {
        if (domainId == null || domainId.length() < 1) {
            return false;
        }

        ConfigManager manager = ConfigManager.getReadonlyConfigManager();
        SemConfigRoot root = manager.getSemConfigRootObject();
        if (root == null) {
            return false;
        }

        SemDomainArray domainArray = root.getSemDomainArray();
        int count = domainArray.getObjReferenceCount();
        for (int i = 0; i < count; i++) {
            ObjReference obj = domainArray.getObjReference(i);
            // The match is exact and case-sensitive, unlike the case-insensitive comparison
            // registerClient uses when rebuilding the hash.
            if (domainId.equals(obj.getTargetId())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Callers pass a domain ID already confirmed by checkDomainIdExistence, so the GUID parse and
     * lookup below run on a configured domain.
     */
    private boolean checkDomainEnable(String domainId)
            throws ServerException {
        ConfigManager manager = ConfigManager.getReadonlyConfigManager();
        SemDomain domain = manager.getSemDomainObject(new GUID(domainId));

        // Only an explicitly disabled domain counts as disabled
        if (!Boolean.FALSE.equals(domain.getOptEnable())) {
            // Example: an enable flag of true or null gives true; only Boolean.FALSE gives false.
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Loads the legacy agent row as a key-value table and copies parts of it onto client; null
     * means no legacy ID or no such row, and agentRegister then skips the migration steps.
     */
    private Hashtable<String, Object> retrieveLegacyAgentData(Connection conn,
            String legacyAgentId, SemClient client) throws Throwable {
        // nothing to do
        if (legacyAgentId == null || legacyAgentId.length() < 1) {
            return null;
        }

        ServerLogger
                .debugThreadWarning("AgentRegisterHandler>> retrieveLegacyAgentData: legacyAgentId="
                        + legacyAgentId);
        // retrieve from db
        Hashtable<String, Object> legacyAgentData = AgentTableHandler
                .getLegacyAgent(conn, legacyAgentId);
        if (legacyAgentData == null) {
            return null;
        }

        // display message for debug
        ServerLogger
                .debugThreadWarning("AgentRegisterHandler>> retrieveLegacyAgentData: legacyAgentData size="
                + legacyAgentData.size());

        // Every entry is written to the debug log with a running index.
        Enumeration<String> e = legacyAgentData.keys();
        int i = 0;
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            Object value = legacyAgentData.get(key);
            ServerLogger.debugThreadWarning("AgentRegisterHandler>> retrieveLegacyAgentData:\t" + i++
                            + ", [" + key + "] = [" + value.toString() + "]");
        }

        // reset client
        String clientId = (String) legacyAgentData.get("CLIENT_ID");
        // A non-empty CLIENT_ID replaces the freshly generated client ID, unless a later merge
        // replaces it again.
        if (clientId != null && clientId.length() > 0) {
            client.setClientId(clientId);
        }
        String computerId = (String) legacyAgentData.get("COMPUTER_ID");
        if (computerId != null && computerId.length() > 0) {
            client.setOptComputerId(computerId);
        }

        // Keep the policy mode of the legacy agent
        Integer legacyPolicyMode = (Integer) legacyAgentData.get("POLICY_MODE");

        // POLICY_MODE must hold an Integer; any other type makes the cast throw and aborts the
        // registration.
        if (legacyPolicyMode != null) {
            client.setOptPolicyMode(legacyPolicyMode);
        }

        // Keep the LAN Sensor enabled flag of the legacy agent
        String lan_sensor_s = (String) legacyAgentData.get("LAN_SENSOR");
        // The LAN sensor flag can only switch the extra feature on; "0" or a missing value leaves
        // it as is.
        if (lan_sensor_s != null && lan_sensor_s.equals("1")) {
            client.setOptExtraFeature(1);
        }

        return legacyAgentData;
    }
    
    // Determines whether the client registration is coming from a Linux based
    // agent
    private boolean isLinuxClient(SSARegData data) {
        // Missing host info, OS block or OS type counts as not Linux.
        boolean isLinuxClient = false;

        SSAHostInfo ssaHostInfo = data.getOptSSAHostInfo();

        if ((ssaHostInfo == null) || (ssaHostInfo.getOptSSAOS() == null)) {
            return isLinuxClient;
        }

        SSAOS ssaOs = ssaHostInfo.getOptSSAOS();
        Integer osType = ssaOs.getType();

        if (osType == null) {
            return isLinuxClient;
        }

        // The OS type is masked with LINUX_OS_BIT_AND and counts as Linux only when the masked
        // bits equal LINUX_OS_ALL.
        if ((osType.intValue() & ActionConstants.LINUX_OS_BIT_AND.intValue()) == ActionConstants.LINUX_OS_ALL.intValue()) {
            isLinuxClient = true;
        }

        return isLinuxClient;
    }

    // Logs that the client might have triggered a duplicate hardware key
    private void logDuplicateHWKMessage(SSARegData data, SemAgent semAgent) {
        // Written at severe level with both computer IDs, the request and the database agent, so
        // the conflicting records can be compared from the log alone.
        ServerLogger
                .debugThreadSevere(new StringBuilder()
                        .append("AgentRegisterHandler>> registerClient: **Error** ")
                        .append("[A possible duplicate hardware key issue detected, client computer name '")
                        .append(data.getAgentInfo().getComputerName())
                        .append("']").append(" -> For the given Hardware Key [")
                        .append(data.getAgentInfo().getOptHardwareKey())
                        .append("], detected computer ID [")
                        .append(computerIDForGivenHardwareKey)
                        .append("] does not match with the computer ID [")
                        .append(computerIDForGivenKnownClientID)
                        .append("] for the given known client ID [")
                        .append(knownClientIDFromAgent)
                        .append("]. This could be due to an error in hardware key generation algorithm at client side. ")
                        .append("For example, cloned image of a registered client somehow generates "
                                + "the same HWK as the gold image. ")
                        .append("[<Agent details from db>: ").append(semAgent)
                        .append(" ]")
                        .append("[<Agent registration request >: ")
                        .append(data).append(" ]")

                        .toString());
    }

    /**
     * Check to see whether the agent is an old ODC enforcer agent based
     * on the registration request and change agent type and ROsType.
     *
     * @param semAgent
     */
    private void adjustAgentEntryForOldEnforcerODC(SemAgent semAgent) {
        // An old enforcer (agent type 300) with no ROsType gets agent type 301
        // and ROsType 2130839058.

        String strAgentType = semAgent.getOptAgentType();
        // Only a numeric type of 300 qualifies; an empty type returns at once.
        if (StringUtilities.isEmpty(strAgentType)) {
            return;
        }

        int iAgentType = 0;

        // Surrounding spaces are trimmed, so " 300 " also counts; a non-numeric type is logged and
        // leaves iAgentType at 0, which returns below.
        try {
            iAgentType = Integer.parseInt(strAgentType.trim());
        }
        catch (NumberFormatException e) {
            ServerLogger
                    .debugThreadWarning("AgentRegisterHandler>> adjustAgentEntryForOldEnforcerODC:invalid agent type:"
                            + strAgentType + ",agent id:" + agent.getAgentId());
        }

        if (iAgentType != 300) {
            return;
        }

        Integer ROsType = semAgent.getOptROsType();

        // A non-zero ROsType leaves type 300 and the ROsType as sent.
        if ((ROsType == null) || (ROsType.intValue() == 0)) {
            ServerLogger
                    .debugThreadWarning("AgentRegisterHandler>> adjustAgentEntryForOldEnforcerODC: Old version Enforcer ODC client is registering: agentId="
                            + agent.getAgentId());
            semAgent.setOptAgentType(String.valueOf(301));
            semAgent.setOptROsType(2130839058);

        }
    }

    /**
     * Register a regular (non Linux) client.
     *
     * @param conn
     * @param client
     * @param preferredGroup
     * @param legacyAgentData
     * @return <Boolean> true - new added, false - updated (that means existing client)
     * @throws Throwable
     */
    public boolean registerClientMain(Connection conn, SemClient client, String preferredGroup,
            Hashtable<String, Object> legacyAgentData, SSARegData data) throws Throwable {
        // Tries matches in a fixed order and stops at the first hit: exact computer-mode match,
        // blank computer-mode entry, OU client with another hardware key, exact user-mode match,
        // blank user-mode entry, then the known client ID. A hit is merged and returns false;
        // without one the client is added as new through the user-mode, preferred-group or
        // temporary-group branches, which return true or throw. A null client returns false.
        if (client == null) {
            return false;
        }

        ServerLogger.debugThreadWarning("AgentRequestHandler>> registerClientMain: Begin... client="
                        + AgentManager.getCompoundName(client, true));

        // Exact match in computer mode
        clientDb = AgentTableHandler.getClientByHardwareIdAndDomainIdInComputerMode(conn, client.getOptHardwareKey(),
                client.getOptDomainId(), "PIN_MARK", false);
        // A match on hardware key and domain in computer mode: the stored client's identity and
        // group are adopted and that row is updated in place.
        if (clientDb != null) {
            mergeClient(conn, client, clientDb);

            ServerLogger
                    .debugThreadWarning("AgentRequestHandler>> registerClientMain: Done! (exactly matched in computer mode - update) client id="
                            + client.getClientId()
                            + "; old client got deleted, id="
                            + clientDb.getClientId());
            return false; // exactly matched. No need to move or add, just
                          // return.
        }

        // C_Blank
        ArrayList<SemClient> listDb = AgentTableHandler.getClientsFromBlankComputerMode(conn,
                client.getOptComputerName(),
                client.getOptComputerDomainName(),
                client.getOptDomainId());
        // Several blank computer-mode clients with the same names may exist; the first in the list
        // is merged.
        if (listDb != null && listDb.size() > 0) {
            clientDb = (SemClient) listDb.get(0);

            mergeClient(conn, client, clientDb);

            ServerLogger
                    .debugThreadWarning("AgentRequestHandler>> registerClientMain: Done! (C_Blank - update) client id="
                            + client.getClientId());
            return false; // existing;
        }

        // C_OU with a different hardware key
        clientDb  = AgentTableHandler.getOUClientsFromDiffHardwareIdInComputerMode(conn, client.getOptComputerName(),
                                client.getOptComputerDomainName(), client.getOptDomainId());
        // Found by the OU client lookup on the same computer name, computer domain and domain but
        // a different hardware key.
        if (clientDb != null) {
            mergeClient(conn, client, clientDb);
            ServerLogger
                    .debugThreadWarning("AgentRequestHandler>> registerClientMain: Done! (C_OU - update) client id="
                            + client.getClientId());
            return false;
        }

        // Exact match in user mode
        clientDb = AgentTableHandler.getClientByHardwareIdAndDomainIdInUserMode(conn, client.getOptUserName(),
                client.getOptUserDomainName(), client.getOptHardwareKey(), client.getOptDomainId(), "PIN_MARK",
                false);
        // User mode also needs the user name and user domain to match.
        if (clientDb != null) {
            mergeClient(conn, client, clientDb);

            ServerLogger
                    .debugThreadWarning("AgentRequestHandler>> registerClientMain: Done! (exactly matched in user mode - update) client id="
                            + client.getClientId());
            return false;
        }

        listDb = AgentTableHandler.getClientsFromBlankUserMode(conn, client.getOptUserName(),
                client.getOptUserDomainName(),
                client.getOptDomainId());
        if (listDb != null && listDb.size() > 0) {
            // If OU client, use a copied client of the same user if any
            clientDb = (SemClient) listDb.get(0);
            // When the first blank user-mode client sits in an OU group and a copied client of the
            // same user exists, the new client takes that copy's group and is inserted as a
            // separate row instead of being merged.
            if (clientDb.getOptGroupIsOu() != null && clientDb.getOptGroupIsOu().intValue() == 1) {
                SemClient copiedClientDb = AgentTableHandler.getClientsFromSameUserInUserModeCopied(
                        conn, client.getOptUserName(),
                        client.getOptUserDomainName(),
                        client.getOptDomainId());
                if (copiedClientDb != null) {
                    transferGroupInfo(conn, client, copiedClientDb);

                    ServerLogger
                            .debugThreadWarning("AgentRequestHandler>> registerClientMain: Done! (U_Cx - add) client id="
                                    + client.getClientId()
                                    + ", there is a copied one!");
                    return true;
                }
            }

            mergeClient(conn, client, clientDb);

            ServerLogger
                    .debugThreadWarning("AgentRequestHandler>> registerClientMain: Done! (U_Blank - update) client id="
                            + client.getClientId());
            return false;
        }

        // Last attempt to find an existing client: the agent of the known client ID, if consistent
        // with the hardware-key computer, leads to a client with the same names, user and that
        // agent's computer ID, which is merged. A conflict drops the known ID and logs the
        // duplicate key warning instead.
        if (!StringUtilities.isEmpty(knownClientIDFromAgent)) {
            SemAgent semAgent = AgentTableHandler.getAgentByAgentId(conn,
                    knownClientIDFromAgent);

            if (semAgent != null) {

                // Compare the computer ID for the hardware key against the
                // computer ID for the known client ID
                computerIDForGivenKnownClientID = semAgent.getOptComputerId();
                if (!(StringUtilities.isEmpty(computerIDForGivenHardwareKey)
                        || StringUtilities.isEmpty(computerIDForGivenKnownClientID) ||
                        computerIDForGivenHardwareKey.trim().equals(
                                computerIDForGivenKnownClientID.trim()))) {

                    knownClientIDFromAgent = null;

                    logDuplicateHWKMessage(data, semAgent);

                }
                else {

                    // Same hardware, look up the client of this agent's computer
                    SemClient semClient = AgentTableHandler.getClientByCompNameCDNameDIdCompIDUserDNameAndUserName(
                            conn,
                            client.getOptComputerName(),
                            client.getOptComputerDomainName(),
                            client.getOptDomainId(),
                            semAgent.getOptComputerId(),
                            client.getOptUserDomainName(),
                            client.getOptUserName());

                    if (semClient != null) {
                        mergeClient(conn, client, semClient);
                        return false;
                    }

                }
            }
        }

        // The raw request body is logged only when the log level is INFO or finer.
        if (ServerLogger.getLogLevel().intValue() <= Level.INFO
                .intValue()) {
            ServerLogger.log(Level.INFO,
                    "============ Not match any item in OU, preferred group: "
                            + preferredGroup
                            + " ============="
                            + "\r\n"
                            + (String) requestData
                                    .get("RequestData"));
        }

        // Existing client should be processed by now. Process new clients.
        listDb = AgentTableHandler.getClientsFromSameUserInUserMode(conn, client.getOptUserName(),
                client.getOptUserDomainName(), client.getOptDomainId());

        // Other user-mode clients of the same user exist. In policy mode 1 with no user-mode
        // client on this hardware, the client goes to the preferred group or, without one, the
        // temporary group. Otherwise it joins the group chosen by group priority, ignoring whether
        // groups block new users, and is inserted in user mode.
        if (listDb != null && listDb.size() > 0) {
            if (isNewComputerRegisration(conn, client)) {
                ServerLogger.debugThreadWarning("New computer-mode regisration for U_Cx, HardwareKey="
                                + client.getOptHardwareKey()
                                + ",preferred group=" + preferredGroup);

                if (StringUtilities.isEmpty(preferredGroup)) {
                    return registerClientMainInTemp(conn, client, -1);
                }

                return registerClientMainWithPreferredGroup(conn, client, preferredGroup);
            }

            clientDb = retrieveFirstClientDbByGroupPriority(conn,
                    client.getOptDomainId(),
                    listDb,
                    true);

            // No usable group among them, for instance when none has a group ID or OU flag, sends
            // the client to the temporary group.
            if (clientDb == null) {
                ServerLogger
                        .debugThreadWarning("AgentRequestHandler>> registerClientMain: found U_Cx, but no match, add it to temp!");
                return registerClientMainInTemp(conn, client, -1);
            }

            transferGroupInfo(conn, client, clientDb);
            ServerLogger.debugThreadWarning("AgentRequestHandler>> registerClientMain: Done! (U_Cx - add) client id="
                    + client.getClientId());
            return true;
        }

        // User-mode clients on this hardware in non-OU groups: only whether a non-blocking group
        // exists matters here. None sends the client to the temporary group; otherwise policy mode
        // 0 is set and the client still goes on to the preferred-group or temporary-group step,
        // whose -1 policy argument keeps mode 0.
        listDb = AgentTableHandler.getClientsFromSameComputerInUserModeInNonOuGroups(conn, client.getOptHardwareKey(),
                client.getOptDomainId());
        if (listDb != null && listDb.size() > 0) {
            clientDb = retrieveFirstClientDbByGroupPriority(conn, client.getOptDomainId(), listDb);
            if (clientDb == null) {
                ServerLogger
                        .debugThreadWarning("AgentRequestHandler>> registerClientMain: found Ux_C, but no match, add it to temp!");
                return registerClientMainInTemp(conn, client, -1);
            }
            client.setOptPolicyMode(0);
        }

        // Preferred Group from RSAP
        if (preferredGroup != null && preferredGroup.length() > 0) {
            // A preferred group from the agent or the legacy data is tried next; otherwise the
            // temporary group receives the client.
            return registerClientMainWithPreferredGroup(conn, client, preferredGroup);
        }

        // Last one - other clients or new client
        return registerClientMainInTemp(conn, client, -1);
    }

    /**
     * Handling for registration of a Linux Agent. <br>
     * The policy mode is always set to 1.
     *
     * @param conn
     * @param client
     * @param preferredGroup
     * @param legacyAgentData
     * @return <Boolean> true - new added, false - updated (that means existing client)
     * @throws Throwable
     */
    public boolean registerLinuxClientMain(Connection conn, SemClient client, String preferredGroup,
            Hashtable<String, Object> legacyAgentData, SSARegData data) throws Throwable {
        // Same shape as registerClientMain but with policy mode fixed at 1 and only two match
        // attempts, the exact computer-mode match and a blank computer-mode entry, before the
        // preferred or temporary group.
        if (client == null) {
            return false;
        }

        client.setOptPolicyMode(1);

        ServerLogger.debugThreadWarning("AgentResquteHandler>> registerLinuxClientMain: Begin... client="
                + AgentManager.getCompoundName(client, true));

        // Exact match in computer mode
        clientDb = AgentTableHandler.getClientByHardwareIdAndDomainIdInComputerMode(conn, client.getOptHardwareKey(),
                client.getOptDomainId(), "PIN_MARK",
                false);
        if (clientDb != null) {
            mergeClient(conn, client, clientDb);

            ServerLogger
                    .debugThreadWarning("AgentResquteHandler>> registerLinuxClientMain: Done! (exactly matched in computer mode - update) client id="
                            + client.getClientId()
                            + "; old client got deleted, id="
                            + clientDb.getClientId());
            return false; // exactly matched. No need to move or add,
                          // just return.
        }

        // C_Blank, only clients not in an OU group are merged
        ArrayList<SemClient> listDb = AgentTableHandler.getClientsFromBlankComputerMode(conn,
                client.getOptComputerName(),
                client.getOptComputerDomainName(),
                client.getOptDomainId());

        if (listDb != null && listDb.size() > 0) {
            // The first blank entry outside an OU group is merged, a null OU flag counting as
            // outside; if every entry is in an OU group none is merged and the client is added as
            // new.
            for (int i = 0; i < listDb.size(); i++) {
                clientDb = listDb.get(i);
                if (clientDb.getOptGroupIsOu() == null
                        || clientDb.getOptGroupIsOu().intValue() != 1) {
                    mergeClient(conn, client, clientDb);
                    ServerLogger
                            .debugThreadWarning("AgentResquteHandler>> registerLinuxClientMain: Done! (C_Blank - update) client id="
                                    + client.getClientId());
                    return false; // existing;
                }
            }
        }

        if (preferredGroup != null && preferredGroup.length() > 0) {
            return registerClientMainWithPreferredGroup(conn, client, preferredGroup);
        }

        // Last one - other clients or new client
        return registerClientMainInTemp(conn, client, -1);
    }

    /**
     * Try to add client into a preferred group.<br>
     * <li>if it is an OU group, use a client of the same user in it or go temp
     * <li>if it blocks new clients, add it with normal temp flow
     * <li>if the group is not found and group creation is enabled, create it
     * <li>otherwise, add client to this group
     *
     * @param conn
     * @param client
     * @param preferredGroup
     * @return <Boolean> true - new added, false updated
     * @throws Throwable
     */
    private boolean registerClientMainWithPreferredGroup(Connection conn, SemClient client, String preferredGroup)
            throws Throwable {
        // Returns true in every branch that does not throw, since each one ends by adding the
        // client as a new row.
        String domainId = client.getOptDomainId();
        SemClientGroupTree groupTree = GroupManager.retrieveClientGroupTree(new GUID(domainId), null, false);
        // Without a group tree for the domain the registration fails with a ServerException whose
        // message goes back to the agent.
        if (groupTree == null) {
            ServerLogger
            .debugThreadWarning("AgentRequestHandler>> registerClientMainWithPreferredGroup: Error-> Failed to retrieve group tree! domain id="
                    + domainId);
        throw new ServerException(303693824, 90);
        }
        SemClientGroup group = GroupManager.findGroupByPath(preferredGroup, groupTree);
        // try to match existing group
        if (group != null) {
            ServerLogger
                    .debugThreadWarning("AgentRequestHandler>> registerClientMainWithPreferredGroup: 1, Found preferredGroup="
                            + preferredGroup
                            + ", group id=" + group.getId() + ", client="
                            + AgentManager.getCompoundName(client, true));
            // An OU preferred group only accepts the client if the same user already has a
            // user-mode client in it; that client's group data is copied and the client is
            // inserted in user mode. Otherwise it falls back to the temporary group.
            if (GroupManager.isGroupAd(group)) {
                ArrayList<SemClient> list = AgentTableHandler.getClientsFromSameUserInUserMode(conn,
                        group.getId(),
                        client.getOptUserName(),
                        client.getOptUserDomainName(),
                        domainId,
                        null);
                if (list == null || list.size() < 1) {
                    ServerLogger
                            .debugThreadWarning("AgentRequestHandler>> registerClientMainWithPreferredGroup: preferredGroup="
                                    + preferredGroup
                                    + " is OU! But no same U_Cx is found! Go temp!");
                    return registerClientMainInTemp(conn, client, -1);
                }
                // the client will be merged in the current group
                SemClient clientDb = (SemClient) list.get(0);
                transferGroupInfo(conn, client, clientDb);
                ServerLogger.debugThreadWarning("AgentRequestHandler>> registerClientMainWithPreferredGroup: Done! (U_Cx - add) client id="
                                + client.getClientId() + ", OU preferredGroup=" + preferredGroup);
                return true;
            }
            else if (GroupManager.doesBlockNewUser(group)) {
                // A group that blocks new users sends the client to the temporary group, which may
                // itself refuse with an exception.
                ServerLogger.debugThreadWarning("AgentRequestHandler>> registerClientMainWithPreferredGroup: preferredGroup="+ preferredGroup + " does NOT allow new user/computer!");
                return registerClientMainInTemp(conn, client, -1);
            }
            // Policy argument -1 keeps the client's current mode.
            return addClientInPresetNonOuGroup(conn, client, group.getId(), -1);
        }

        // Group creation is turned off for SB products
        boolean isSBProduct = LicenseManager.getInstance().isSBProduct();
        String groupCreation;
        if (isSBProduct) {
            groupCreation = "false";
        }
        else {
            // The property is compared case-insensitively with "true"; any other value, or a
            // missing one, disables creation.
            groupCreation = ScmProperties.get("scm.agent.groupcreation",
                    "false");
        }
        // Only create groups if the system option is on
        if (groupCreation != null && groupCreation.equalsIgnoreCase("true"))
        {
            // The tree is fetched again before find-or-create, and creation is tried a second time
            // before giving up with a ServerException.
            groupTree = GroupManager.retrieveClientGroupTree(new GUID(domainId), null);
            group = GroupManager.findOrCreateGroupByPath(preferredGroup, groupTree, domainId, false, true);
            if (group == null) {
                ServerLogger
                        .debugThreadWarning("AgentRequestHandler>> registerClientMainWithPreferredGroup: Warning-> retry to retrieve or create group! client=" +
                                AgentManager.getCompoundName(client, true)
                                        + ", path=" + preferredGroup + ", domain id=" + domainId);
                group = GroupManager.findOrCreateGroupByPath(preferredGroup, groupTree, domainId, false, true);
                if (group == null) {
                    ServerLogger
                            .debugThreadWarning("AgentRequestHandler>> registerClientMainWithPreferredGroup: Error-> failed to create preferred group=" +
                                    preferredGroup + ", client="
                                    + AgentManager.getCompoundName(client, true) + "!");
                    throw new ServerException(303693824, 90);
                }
            }
            ServerLogger.debugThreadWarning("AgentRequestHandler>> registerClientMainWithPreferredGroup: 2, Found preferredGroup=" +
                            preferredGroup + ", group id=" + group.getId() + ", client="
                            + AgentManager.getCompoundName(client, true));
        } else {
            ServerLogger
                    .debugThreadWarning("AgentRequestHandler>> registerClientMainWithPreferredGroup: " +
                            "The system option doesn't allow to create group automatically. preferredGroup = " +
                            preferredGroup);
        }
        // try whether the new group allows new clients
        if (group != null && !GroupManager.doesBlockNewUser(group)) {
            // A group is present here only when creation is enabled; a missing or blocking group
            // falls through to the temporary group.
            ServerLogger
                    .debugThreadWarning("AgentRequestHandler>> registerClientMainWithPreferredGroup: create new group=" +
                            preferredGroup
                            + "  for client,client id=" + client.getClientId());
            return addClientInPresetNonOuGroup(conn, client, group.getId(), -1);
        }
        // try to add into temp
        ServerLogger
                .debugThreadWarning("AgentRequestHandler>> registerClientMainWithPreferredGroup: preferredGroup=" +
                        preferredGroup
                        + " does NOT allow new user/computer!");
        return registerClientMainInTemp(conn, client, -1);
    }

    /**
     * Makes the request's client take over an existing row, so agentRegister updates that row
     * rather than inserting one.
     */
    private void mergeClient(Connection conn, SemClient client, SemClient clientDb) {
        // ID, group, OU data, policy mode, extra feature, description, full name, pin mark and
        // creator all come from the stored client; names, hardware key and domain stay as the
        // request sent them.
        client.setClientId(clientDb.getClientId());
        client.setOptGroupId(clientDb.getOptGroupId());
        client.setOptGroupIsOu(clientDb.getOptGroupIsOu());
        client.setOptOuGuid(clientDb.getOptOuGuid());
        client.setOptPolicyMode(clientDb.getOptPolicyMode());

        // The stored extra feature is copied first and cleared again in user mode, so a merged
        // user-mode client ends with 0.
        client.setOptExtraFeature(clientDb.getOptExtraFeature());
        // If the client is in user mode, set LAN Sensor to disabled
        if (client.getOptPolicyMode().intValue() == 0) {
            client.setOptExtraFeature(0);
        }

        client.setOptDescription(clientDb.getOptDescription());
        client.setOptFullName(clientDb.getOptFullName());
        client.setOptPinMark(clientDb.getOptPinMark());
        client.setOptCreator(clientDb.getOptCreator());
        // An empty stored computer ID is resolved from the hardware key, or freshly generated.
        String computerId = clientDb.getOptComputerId();
        if (computerId == null || computerId.trim().length() < 1) {
            computerId = retrieveOrCreateComputerIdByHardwareId(conn, client.getOptHardwareKey(),
                    client.getOptDomainId());
        }
        client.setOptComputerId(computerId);
        // The hash is recomputed last, after the group and computer ID are final.
        client.setOptHash(AgentManager.generateHash(client, false));
    }

    // try to add client to a normal group
    private boolean addClientInPresetNonOuGroup(Connection conn, SemClient client, String groupId, int policyMode)
            throws Throwable {
        // 0 and 1 force that policy mode; every caller here passes -1, which keeps the current
        // one.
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
        // The group is marked as non-OU without consulting the group itself.
        client.setOptGroupId(groupId);
        client.setOptGroupIsOu(Integer.valueOf(0));

        String computerId = client.getOptComputerId();
        if (computerId == null || computerId.length() < 1) {
            computerId = retrieveOrCreateComputerIdByHardwareId(conn, client.getOptHardwareKey(),
                    client.getOptDomainId());
            client.setOptComputerId(computerId);
        }
        // The hash is recomputed after the group and computer ID are set; the method always
        // returns true, marking the client as new so agentRegister inserts it.
        client.setOptHash(AgentManager.generateHash(client, false));
        ServerLogger.debugThreadWarning("AgentRequestHandler>> addClientInPresetNonOuGroup: process Done! client="
                        + AgentManager.getCompoundName(client, true) + ", id="
                        + client.getClientId() + ", new groupId="
                        + groupId);
        return true;
    }

    // try put the client into the temp group
    private boolean registerClientMainInTemp(Connection conn, SemClient client, int policyMode)
            throws Throwable {
        String groupId = "";
        try {
            // The default group of the client's domain serves as the temporary group.
            groupId = GroupManager.getDefaultGroupId(client.getOptDomainId(), null);
        } catch (Throwable ex) {
            ServerLogger
                    .debugThreadWarning("AgentRequestHandler>> registerClientMainInTemp: Error-> Failed to call retrieveGroupTempForAgent!client="
                            + AgentManager.getCompoundName(client, true)
                            + ", domain id="
                            + client.getOptDomainId());
            ServerLogger.log(ex);
            // Any lookup failure becomes ServerException(320274432, 11), the same form
            // registerClient uses for an empty domain ID.
            throw new ServerException(320274432,
                    11);
        }

        // When even the temporary group blocks new users, the registration fails with a
        // ServerException instead of placing the client anywhere.
        if (GroupManager.doesBlockNewUser(client.getOptDomainId(), groupId)) {

            ServerLogger
                    .debugThreadWarning("AgentRequestHandler>> registerClientMainInTemp: The Temporary group blocks new users/computers!client="
                            + AgentManager.getCompoundName(client, true)
                            + ", domain id="
                            + client.getOptDomainId());

            throw new ServerException(303693824, 159);
        }

        return addClientInPresetNonOuGroup(conn, client, groupId, policyMode);
    }

    // Copies the group information of an existing client and sets policy mode 0
    private void transferGroupInfo(Connection conn, SemClient client, SemClient clientDb) {
        // Copies group, OU flag, pin mark and, for OU groups only, the OU GUID from another
        // client, while keeping this client's own ID so it is inserted as a new row in user mode.
        client.setOptGroupId(clientDb.getOptGroupId());
        client.setOptGroupIsOu(clientDb.getOptGroupIsOu());
        if (clientDb.getOptGroupIsOu() != null && clientDb.getOptGroupIsOu().intValue() == 1) {
            client.setOptOuGuid(clientDb.getOptOuGuid());
        }
        client.setOptPinMark(clientDb.getOptPinMark());

        client.setOptPolicyMode(0);

        // A missing computer ID is resolved from the hardware key or generated before the hash is
        // recomputed.
        String computerId = client.getOptComputerId();
        if (computerId == null || computerId.length() < 1) {
            computerId = retrieveOrCreateComputerIdByHardwareId(conn, client.getOptHardwareKey(),
                    client.getOptDomainId());
            client.setOptComputerId(computerId);
        }
        client.setOptHash(AgentManager.generateHash(client, false));
    }

    /**
     * True only for policy mode 1 when no user-mode client exists for this hardware key in the
     * domain; null arguments or any other mode give false.
     */
    private boolean isNewComputerRegisration(Connection conn, SemClient client)
            throws Exception {
        boolean isNewComputerRegistration = false;
        if (conn == null || client == null)
            return isNewComputerRegistration;
        if (Integer.valueOf(1).equals(
                client.getOptPolicyMode())) {
            isNewComputerRegistration = true;
            ArrayList<Object> tal = AgentTableHandler.getClientsFromSameComputerInUserMode(
                    conn, client.getOptHardwareKey(),
                    client.getOptDomainId());
            if (tal != null && tal.size() > 0) {
                isNewComputerRegistration = false;
            }
        }
        return isNewComputerRegistration;
    }

    /**
     * Variant that leaves out groups blocking new users.
     */
    private SemClient retrieveFirstClientDbByGroupPriority(Connection conn, String domainId, ArrayList<SemClient> listDb)
            throws ServerException, SQLException {

        return retrieveFirstClientDbByGroupPriority(conn, domainId, listDb, false);
    }

    private SemClient retrieveFirstClientDbByGroupPriority(Connection conn,
            String domainId, ArrayList<SemClient> listDb, boolean skipBlockChecking)
            throws ServerException, SQLException {
        // Picks the client of the first non OU group by group name, or the
        // first OU client if there is no such group.
        if (listDb == null || listDb.size() < 1) {
            return null;
        }

        // Keeps one client per group ID, the last one listed for that group; clients without a
        // group or without an OU flag are ignored.
        Hashtable<String, SemClient> hstTmp = new Hashtable<String, SemClient>();
        SemClient tempClient = null;
        for (int i = 0; i < listDb.size(); i++) {
            tempClient = (SemClient) listDb.get(i);
            String groupId = tempClient.getOptGroupId();
            if (groupId == null || groupId.length() < 1) {
                continue;
            }
            if (tempClient.getOptGroupIsOu() == null) {
                continue;
            }
            hstTmp.put(groupId, tempClient);
        }

        SemClient clientDb = null;

        ArrayList<String> listNonOuGroupIds = new ArrayList<String>(listDb.size());
        ArrayList<SemClient> listDbTmp = new ArrayList<SemClient>(hstTmp.values());

        for (int i = 0; i < listDbTmp.size(); i++) {
            tempClient = (SemClient) listDbTmp.get(i);
            String groupId = tempClient.getOptGroupId();
            if (groupId == null || groupId.length() < 1) {
                continue;
            }
            if (tempClient.getOptGroupIsOu() == null) {
                continue;
            }
            // Non-OU groups become candidates unless block checking is on and the group blocks new
            // users; among OU clients the first one met is kept as fallback, and Hashtable
            // iteration order decides which one that is.
            if (tempClient.getOptGroupIsOu().intValue() != 1) {

                // First priority: non blocked, non OU groups
                if ((!skipBlockChecking) && GroupManager.doesBlockNewUser(domainId, groupId)) {
                    continue;
                }

                listNonOuGroupIds.add(tempClient.getOptGroupId());
            }
            else if (clientDb == null) {
                // Second priority: the first OU client
                clientDb = tempClient;
            }
        }

        // Without a non-OU candidate the OU fallback is returned, or null when there was none.
        if (listNonOuGroupIds.size() < 1) {
            return clientDb;
        }

        // Example: candidate groups G2 and G5 lead to whichever GroupManager lists first by group
        // name; if it returns nothing, G2, the first candidate, is used. The loop below then finds
        // the client kept for that group.
        String groupId = GroupManager.getFirstGroupIdOrderByGroupName(conn, listNonOuGroupIds);
        if (groupId == null || groupId.length() < 1) {
            groupId = (String) listNonOuGroupIds.get(0);
        }

        for (int i = 0; i < listDbTmp.size(); i++) {
            clientDb = (SemClient) listDbTmp.get(i);
            if (groupId.equals(clientDb.getOptGroupId())) {
                break;
            }
        }

        return clientDb;
    }

    /**
     * Never returns null or empty: an empty hardware key gets a new GUID without a lookup, and a
     * failed or empty lookup also falls back to a new GUID.
     */
    private String retrieveOrCreateComputerIdByHardwareId(Connection conn, String hardwareId, String domainId) {
        if (hardwareId == null || hardwareId.length() < 1) {
            return guid.getGUIDString();
        }

        String computerId = null;
        try {
            computerId = AgentTableHandler.getComputerIdByHardwareId(conn, hardwareId, domainId);
        } catch (Throwable ex) {
            // A lookup error is only logged and treated as no match.
            ServerLogger.log(ex);
        }

        // need to generate a new one
        if (computerId == null || computerId.length() < 1) {
            computerId = guid.getGUIDString();
        }
        return computerId;
    }

    /**
     * Loads the bundle on each call and fills its pattern with args through MessageFormat; for the
     * invalid-domain message the args are the domain ID and the computer name, in that order.
     */
    private String getMessage(String resourceBundle, String key, Object... args) {
        MessageResourcesFile resourceFile = new MessageResourcesFile(resourceBundle);

        return MessageFormat.format(resourceFile.getString(key), args);
    }


}
