/*
 * Processes one console request. The constructor checks the action type, the parameters and the
 * session, and then calls handleRequest. handleRequest authorizes the request, routes the
 * pre-login actions to fixed handlers, and checks the credential's domain and admin state. It then
 * builds the matching handler class by reflection from the action name and records how the
 * response is to be sent: as a document, a file, a stream or void. Callers read getResponseType
 * and the matching getter plus hasError, then call closeInputStream or deleteFile. Authorization
 * failures are audited and can send an alert mail, limited by a static timestamp that all
 * instances share.
 */
package com.ralrora.scm.server.consolemanager;

import com.ralrora.scm.common.action.ActionConstants;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.common.configobject.schema.AdminContext;
import com.ralrora.scm.common.configobject.schema.AdministratorState;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SysAdministratorArray;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.monitor.MonitorAgent;
import com.ralrora.scm.server.consolemanager.requesthandler.AbstractStreamHandler;
import com.ralrora.scm.server.consolemanager.requesthandler.BrowseNetworkHandler;
import com.ralrora.scm.server.consolemanager.requesthandler.ConfigServerHandler;
import com.ralrora.scm.server.consolemanager.requesthandler.CreateDefaultDomainHandler;
import com.ralrora.scm.server.consolemanager.requesthandler.DomainExporterHandler;
import com.ralrora.scm.server.consolemanager.requesthandler.EmailInstallClientHandler;
import com.ralrora.scm.server.consolemanager.requesthandler.EnableDomainHandler;
import com.ralrora.scm.server.consolemanager.requesthandler.GetAgentPolicyFilesHandler;
import com.ralrora.scm.server.consolemanager.requesthandler.GetAllGroupsLocationsHandler;
import com.ralrora.scm.server.consolemanager.requesthandler.GetChangedMetadataHandler;
import com.ralrora.scm.server.consolemanager.requesthandler.GetDetectedLanDeviceHandler;
import com.ralrora.scm.server.consolemanager.requesthandler.GetScmPropertiesHandler;
import com.ralrora.scm.server.consolemanager.requesthandler.Handler;
import com.ralrora.scm.server.consolemanager.requesthandler.LicenseStatusHandler;
import com.ralrora.scm.server.consolemanager.requesthandler.LoginHandler;
import com.ralrora.scm.server.consolemanager.requesthandler.PushInstallClientHandler;
import com.ralrora.scm.server.consolemanager.requesthandler.RemotePushInstallClientMacHandler;
import com.ralrora.scm.server.consolemanager.requesthandler.RemotePushInstallClientWinHandler;
import com.ralrora.scm.server.consolemanager.requesthandler.ReportSaveHandler;
import com.ralrora.scm.server.consolemanager.requesthandler.ResetPasswordHandler;
import com.ralrora.scm.server.consolemanager.requesthandler.SearchUnagentedHostHandler;
import com.ralrora.scm.server.consolemanager.requesthandler.StatPingHandler;
import com.ralrora.scm.server.consolemanager.requesthandler.SyncCatalogLUPackageHandler;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.security.requestauthorization.AuthorizationFailedException;
import com.ralrora.scm.server.security.requestauthorization.AuthorizationProcessException;
import com.ralrora.scm.server.security.requestauthorization.RequestAuthorizer;
import com.ralrora.scm.server.security.requestauthorization.RequestTamperedException;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.task.TaskMonitor;
import com.ralrora.scm.server.util.AdminUtil;
import com.ralrora.scm.server.util.AuditUtil;
import com.ralrora.scm.server.util.MailUtil;
import com.ralrora.scm.server.util.ScmServerError;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.ServerUtil;
import com.ralrora.scm.server.util.logging.ServerSystemLogRecord;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.ScmRuntimeException;
import com.ralrora.scm.util.Utility;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.text.MessageFormat;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class RequestHandler {

    /**
     * May be null; the constructor then does nothing, so doc stays null and getResponseDocument
     * returns null.
     */
    private final ConsoleSession session;

    private final RequestData requestData;

    /**
     * Response document that the handlers write into; it holds a single "Response" root element.
     */
    private Document doc;

    /**
     * The "Response" element; each early exit records its result in its ResponseCode attribute.
     */
    private Element root;

    /**
     * Set only for STREAM responses, either by GET_REPLICATION_DATA_SIZE or from a stream handler.
     */
    private InputStream stream;

    /**
     * Set only for FILE responses. It is null when the handler produced no file, which also sets
     * hasError.
     */
    private String filePath;

    private final String actionType;

    /**
     * Set only by the post-dispatch branches; every other action leaves it false.
     */
    private boolean hasError;

    /**
     * Set by ReportSave (from its handler) and by DomainExporter (always); deleteFile checks it.
     */
    private boolean bWantDeleteFile = false;

    public static final int DOCUMENT = 1;

    public static final int FILE = 2;

    public static final int STREAM = 3;

    public static final int VOID = 4;

    /**
     * Stays DOCUMENT unless one of the specific action branches below changes it.
     */
    private int responseType = DOCUMENT;

    /**
     * Kept only for the five generic stream actions, so that closeInputStream can let the handler
     * close its own stream.
     */
    private AbstractStreamHandler requestHandler;
    
    /**
     * Server time of the last alert mail, shared by all instances and guarded by the
     * RequestHandler.class lock; 0 means no mail has been sent yet.
     */
    private static long securityBreachNotifyTime = 0;
    /**
     * One day in milliseconds, 86,400,000, which is the minimum gap between two alert mails.
     */
    private static final long SEND_MAIL_TIME = 
        TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS);

    /**
     * Does all the work at construction time, so the response is ready to read as soon as the
     * object exists.
     */
    public RequestHandler(ConsoleSession session, RequestData requestData) {
        this.session = session;
        this.requestData = requestData;
        // Can be null; that is checked below, after the response document exists.
        actionType = (String)requestData.get("ActionType");

        if (session != null) {
            try {
                // The monitor event is stopped only after handleRequest returns on the
                // valid-session path.
                String eventId = MonitorAgent.getInstance()
                        .startEvent("RequestFromClient", actionType);

                // Built before any check so that every early return still yields a Response
                // element carrying a code.
                doc = XMLHelper.newDocument();
                root = doc.createElement("Response");
                doc.appendChild(root);

                // Tested before isValidActionType so that the validator is never given null.
                if (actionType == null) {
                    root.setAttribute("ResponseCode", "302055447");

                    return;
                }

                if (!ActionConstants.isValidActionType(actionType)) {
                    root.setAttribute("ResponseCode", "302120984");

                    return;
                }

                // Parameter validation runs before the session check, so malformed data is
                // rejected even on an expired session.
                if (!RequestValidator.validateParameters(requestData)) {
                    root.setAttribute("ResponseCode", "302776354");
                    ServerLogger
                            .debugThreadWarning("RequestHandler >> Data invalid. RequestData="
                                    + requestData.toString());

                    return;
                }

                // Only a valid session reaches authorization and dispatch; otherwise the reply
                // carries a code and an INFO log entry.
                if (session.isValidSession()) {
                    handleRequest();
                    MonitorAgent.getInstance().stopEvent(eventId);
                } else {
                    root.setAttribute("ResponseCode", "285278215");
                    ServerLogger
                        .log(Level.INFO,
                            "ConsoleServlet>>> HTTP Session["
                                + session.getID()
                                + "] was invalidated, sent session time out response.");
                }
            } catch (ScmRuntimeException e) {
                // A ScmRuntimeException is logged and rethrown as it is; any other Throwable is
                // logged and wrapped in a RuntimeException.
                ServerLogger.log(this, e);
                throw e;
            } catch (Throwable t) {
                ServerLogger.log(this, t);
                throw new RuntimeException(t);
            }
        }
    }

    public Document getResponseDocument() {
        return doc;
    }

    /**
     * Runs in a fixed order: authorize, then handle the actions that need no established login,
     * then require an old session with a credential, then check the domain and admin, then
     * dispatch by reflection and set the response type. Each rejection writes a ResponseCode and
     * returns.
     */
    private void handleRequest() {
        RequestHandlerCache cache = RequestHandlerCache.getInstance();
        AdminCredential credential = null;

        if (session == null) {
            ServerLogger.log(Level.SEVERE, "ConsoleSession is null");
            return;
        }

        // A new session has no credential yet, so login-type actions are authorized with a null
        // credential.
        if (!session.isNew()) {
            credential = session.getAdminCredential();
        }

        RequestAuthorizer requestAuthorizer = new RequestAuthorizer();

        try {
            // When an entry exists, it holds the session key at index 0 and the login IP at index
            // 1. Without one, the authorizer runs with none of these set.
            String[] sessionInfoString = SessionInfoMap.getInstance().get(
                    session.getID());

            if (sessionInfoString != null) {
                requestAuthorizer.setSessionKey(sessionInfoString[0]);
                requestAuthorizer.setLoginIp(sessionInfoString[1]);

                Boolean isLocalLogin = SessionInfoMap.getInstance()
                        .isLocalLogin(session.getID());
                requestAuthorizer.setLocalLogin(isLocalLogin);
            }

            // Checks the request against the credential and the session's request signature. Each
            // of the three exceptions below ends the request.
            requestAuthorizer.authorizeRequest(requestData, credential, session
                    .getRequestSignature());

        } catch (AuthorizationFailedException afe) {
            // All three failure branches log system record 286, set a code, audit the event and
            // possibly send mail; only the ResponseCode differs between them.
            ServerLogger.log(Level.SEVERE,
                    "AuthorizationFailedException encountered");
            afe.printStackTrace();
            ServerSystemLogRecord record = new ServerSystemLogRecord(286);
            ServerLogger.log(record, Level.SEVERE);
            root.setAttribute("ResponseCode", "-100663041");
            processSecurityException(afe);
            
            return;

        } catch (AuthorizationProcessException ape) {
            ServerLogger.log(Level.SEVERE,
                    "AuthorizationProcessException encountered");
            ape.printStackTrace();
            ServerSystemLogRecord record = new ServerSystemLogRecord(286);
            ServerLogger.log(record, Level.SEVERE);
            root.setAttribute("ResponseCode", "-83885824");
            processSecurityException(ape);
            
            return;

        } catch (RequestTamperedException rte) {
            ServerLogger.log(Level.SEVERE,
                    "RequestTamperedException encountered");
            rte.printStackTrace();
            ServerSystemLogRecord record = new ServerSystemLogRecord(286);
            ServerLogger.log(record, Level.SEVERE);
            root.setAttribute("ResponseCode", Integer.toString(302776354));
            processSecurityException(rte);
            
            return;
        }

        // Replies with the size as UTF-8 decimal text; for example, a size of 2048 becomes the
        // four bytes "2048". This happens before the session-age and credential checks.
        if (actionType.equals("GET_REPLICATION_DATA_SIZE")) {
            responseType = STREAM;
            long size = ServerUtil.getReplicationDataSize((String) requestData
                    .get("siteId"));
            stream = new ByteArrayInputStream(String.valueOf(size).getBytes(
                    Charset.forName("UTF-8")));
            return;
        }

        // The actions from here through SendStatPing run right after authorization, before the
        // checks that reject new sessions, so they work on a fresh session.
        if (actionType.equals("ResetPassword")) {
            ResetPasswordHandler handler = new ResetPasswordHandler();
            handler.handleRequest(requestData, session, doc);

            return;
        }

        if (actionType.equals("Login")
                || actionType.equals("ReplicationLogin")
                || actionType.equals("SharedDbSepmLogin")) {
            LoginHandler handler = new LoginHandler();
            handler.handleRequest(requestData, session, doc);
            ServerLogger.log(Level.FINE, "Login handling completed");

            // Read again because the login handler may have stored a credential on the session; a
            // failed login leaves it null or without an admin ID.
            credential = session.getAdminCredential();

            if ((credential != null) && (credential.getAdminID() != null)) {
                // The login is recorded in the cache before the replication check, so a rejected
                // ReplicationLogin has already been registered.
                cache.login(credential.getDomainID(), new GUID(credential
                        .getAdminID()));
                ServerLogger.log(Level.FINE, "Sys Admin status = "
                        + credential.isSysAdmin());

                // allow only System admin can perform "ReplicationLogin",
                // otherwise invalidate the session
                if (actionType.equals("ReplicationLogin")
                        && !credential.isSysAdmin()) {
                    // A ReplicationLogin by an admin who is not a system admin ends the session
                    // with message code 257.
                    invalidateSession(
                            "Non system admin is not allowed for replication!",
                            257);

                    return;
                }
            }

            return;
        }

        if (actionType.equals("ConfigServer")) {
            ConfigServerHandler handler = new ConfigServerHandler();
            handler.handleRequest(requestData, session, doc);

            return;
        }

        if (actionType.equals("LicenseStatus")) {
            LicenseStatusHandler handler = new LicenseStatusHandler();
            handler.handleRequest(requestData, session, doc);

            return;
        }

        if (actionType.equals("EnableDomain")) {
            EnableDomainHandler handler = new EnableDomainHandler();
            handler.handleRequest(requestData, session, doc);

            return;
        }

        if (actionType.equals("CreateDefaultDomain")) {
            CreateDefaultDomainHandler handler = new CreateDefaultDomainHandler();
            handler.handleRequest(requestData, session, doc);

            return;
        }

        if (actionType.equals("SendStatPing")) {
            StatPingHandler handler = new StatPingHandler();
            handler.handleRequest(requestData, session, doc);

            return;
        }

        // At this point all remaining actions must have a valid session

        try {
            // A new session cannot reach the actions below. A ScmRuntimeException from isNew or
            // invalidate gets the same response code.
            if (session.isNew()) {
                session.invalidate("Session is new (session.isNew())");
                root.setAttribute("ResponseCode", Integer.toString(285278215));

                return;
            }
        } catch (ScmRuntimeException sre) {
            root.setAttribute("ResponseCode", Integer.toString(285278215));

            return;
        }

        // An old session without a credential is ended, and the reply carries the same code as for
        // a new session.
        if (credential == null) {
            session.invalidate("No AdminCredential");
            root.setAttribute("ResponseCode", Integer.toString(285278215));

            return;
        }

        try {
            // Paired with TaskMonitor.stop in the finally block, so every return and exception
            // below still stops the task.
            TaskMonitor.start("ConsoleServlet-" + actionType);

            // Check Domain
            GUID domainGUID = credential.getDomainID();
            SemDomain domain = null;

            // A credential without a domain ID skips the domain checks entirely.
            if (domainGUID != null) {
                try {
                    domain = cache.getDomain(domainGUID);

                    // A domain missing from the cache gives message code 48, and a disabled domain
                    // gives 45; a null enable flag counts as enabled.
                    if (domain == null) {
                        invalidateSession("Domain is NOT found ("
                                + domainGUID.getStringRepresentation() + ")",
                                48);

                        return;
                    }

                    if ((domain.getOptEnable() != null)
                            && (!domain.getOptEnable().booleanValue())) {
                        invalidateSession("Domain is disabled ("
                                + domainGUID.getStringRepresentation() + ")",
                                45);

                        return;
                    }
                } catch (Exception ex) {
                    // A lookup failure is logged and recorded on the task, but it neither sets a
                    // ResponseCode nor ends the session.
                    ServerLogger.log(this, ex);
                    TaskMonitor
                            .setError("ConsoleServlet-" + actionType, ex);

                    return;
                }
            }

            // The admin checks run only when the admin ID is neither null nor empty.
            if ((credential.getAdminID() != null)
                    && (credential.getAdminID().length() > 0)) {
                // Verify whether it's admin exist or not
                try {
                    String adminType = "Sys";
                    SysAdministratorArray sysAdminArray = 
                        cache.getSysAdministratorArray();
                    // Looks first in the cached system-admin array; a match makes this a "Sys"
                    // admin.
                    SemAdministrator admin = (SemAdministrator) sysAdminArray
                            .findChild(credential.getAdminI());

                    if (admin == null) {
                        // not a system admin: look up the admin through its
                        // top level parent within the credential's domain
                        GUID semAdminTopLevelParentID = credential
                                .getSemAdminTopLevelParentID();

                        // Without a top-level parent ID, or when no context is found, admin stays
                        // null and the session is ended with code 13.
                        if (semAdminTopLevelParentID != null) {
                            AdminContext administrator = 
                                AdminUtil.getAdminContextWithPassword(
                                        semAdminTopLevelParentID, domainGUID,
                                        null);

                            if (administrator != null) {
                                admin = administrator.getSemAdministrator();
                            }
                        }

                        // if still admin is null then the admin does not exist
                        if (admin == null) {
                            invalidateSession("Admin does NOT exist (I="
                                    + credential.getAdminI() + ")",
                                    13);

                            return;
                        }
                        
                        // adminType only changes the reason text passed to invalidateSession.
                        adminType = "Domain";
                    } else {
                        adminType = "Sys";
                    }

                    // Check Admin enable
                    if ((admin.getOptEnable() != null)
                            && (!admin.getOptEnable().booleanValue())) {
                        invalidateSession(adminType + " Admin is disabled ("
                                + admin.getName() + ")",
                                46);

                        return;
                    }

                    // check Admin account lock
                    boolean checkAdminLock = true;

                    // Only an IntegratedLogin whose ScheduledReporting parameter is exactly "1"
                    // skips the lock check.
                    if (actionType.equals("IntegratedLogin")) {
                        String sr = (String) requestData
                                .get("ScheduledReporting");

                        if ("1".equals(sr)) {
                            // scheduled report login skips the admin lock
                            // status check
                            checkAdminLock = false;
                        }
                    }

                    if (checkAdminLock) {
                        GUID adminGUID = new GUID(admin.getId());
                        AdministratorState adminState = cache
                                .getAdminState(adminGUID);

                        // Locked only when a state exists, its lock status is set and it equals
                        // LOCKED; a missing state or status lets the request through.
                        if ((adminState != null)
                                && (adminState.getOptLockStatus() != null)
                                && (AdministratorState.LOCKED.intValue() == adminState
                                        .getOptLockStatus().intValue())) {
                            invalidateSession(adminType + " Admin is locked ("
                                    + admin.getName() + ")",
                                    47);

                            return;
                        }
                    }
                } catch (Throwable ex) {
                    ServerLogger.log(this, ex);
                    TaskMonitor.setError("ConsoleServlet-" + actionType, ex);

                    // Defaults to 13. If the cause is a MetadataException, its error code 1 maps
                    // to 10 and any other value maps to 1; for example, a cause with code 5 gives
                    // 1.
                    int errorCode = 13;

                    if (ex.getCause() instanceof MetadataException) {
                        MetadataException exception = (MetadataException)ex.getCause();
                        if (exception.getErrorCode() == 1) {
                            errorCode = 10;
                        } else {
                            errorCode = 1;
                        }
                    }
                    invalidateSession("Unexpected server error", errorCode);

                    return;
                }
            }

            Handler handler = null;

            try {
                // The class name is the action type with its first character uppercased, plus
                // "Handler". For example, "Logoff" gives "LogoffHandler". The class needs an
                // accessible no-argument constructor, and a missing class becomes a
                // ScmServerError.
                handler = (Handler)(Class
                        .forName("com.ralrora.scm.server.consolemanager.requesthandler."
                                + Character.toUpperCase(actionType.charAt(0))
                                + actionType.substring(1) + "Handler")).newInstance();
            } catch (ClassNotFoundException e) {
                throw new ScmServerError(e);
            } catch (IllegalAccessException e) {
                throw new ScmServerError(e);
            } catch (InstantiationException e) {
                throw new ScmServerError(e);
            }

            if (handler != null) {
                handler.handleRequest(requestData, session, doc);

                // The cache entry is removed only after the Logoff handler has run.
                if (actionType.equals("Logoff")) {
                    cache.logOff(credential.getDomainID(), new GUID(credential
                            .getAdminID()));
                }

                // Answers with a FILE only when the handler has a file available and the subaction
                // is "Query" in any case; otherwise the reply is the document.
                if (actionType.equals("GetChangedMetadata")) {
                    boolean isFileAavaiable = ((GetChangedMetadataHandler)handler)
                            .isFileAvailable();
                    String query = (String)requestData.get("subaction");

                    if (isFileAavaiable && "Query".equalsIgnoreCase(query)) {
                        responseType = FILE;
                        filePath = ((GetChangedMetadataHandler)handler)
                                .getFilePath();
                        ServerLogger
                                .debugThread(
                                        Level.INFO,
                                        "GetChangedMetadataHandler>> handleRequest: the file path is:"
                                                + filePath);
                        hasError = false;
                    } else {
                        responseType = DOCUMENT;
                        hasError = false;
                    }

                    return;
                }

                // FILE response; a null path marks an error, and the handler decides whether the
                // file is deleted afterwards.
                if (actionType.equals("ReportSave")) {
                    responseType = FILE;
                    filePath = ((ReportSaveHandler)handler).getFilePath();
                    hasError = (filePath == null);
                    bWantDeleteFile = ((ReportSaveHandler)handler)
                            .getWantDeleteFile();

                    return;
                }

                // These five actions share the AbstractStreamHandler cast. Keeping the handler
                // lets closeInputStream go through it instead of closing the stream directly.
                if (actionType.equals("GetBinaryFile")
                        || actionType.equals("ImportLDAP")
                        || actionType.equals("GetLuContent")
                        || actionType.equals("DownloadFile")
                        || actionType.equals("GetServerFile")) {
                    responseType = STREAM;
                    stream = ((AbstractStreamHandler)handler).getInputStream();
                    hasError = (stream == null);
                    requestHandler = ((AbstractStreamHandler)handler);

                    // stopping an LDAP query answers no stream and no error
                    if (hasError && actionType.equals("ImportLDAP")
                            && "0".equals(root.getAttribute("ResponseCode"))) {
                        responseType = DOCUMENT;
                        hasError = false;
                    }

                    return;
                }

                // requestHandler is not set here, so closeInputStream closes this stream through
                // IOUtilities.
                if (actionType.equals("GetAgentPolicyFiles")) {
                    responseType = STREAM;
                    stream = ((GetAgentPolicyFilesHandler)handler)
                            .getInputStream();
                    hasError = (stream == null);

                    return;
                }

                // VOID replies set no stream or file; only the handler's own error flag is passed
                // on.
                if (actionType.equals("GetDetectedLanDevice")) {
                    responseType = VOID;
                    hasError = ((GetDetectedLanDeviceHandler)handler)
                            .hasError();

                    return;
                }

                if (actionType.equals("SearchUnagentedHost")) {
                    responseType = VOID;
                    hasError = ((SearchUnagentedHostHandler)handler).hasError();

                    return;
                }

                if (actionType.equals("PushInstallClient")) {
                    responseType = VOID;
                    hasError = ((PushInstallClientHandler)handler).hasError();

                    return;
                }

                if (actionType.equals("SyncCatalogLUPackage")) {
                    responseType = VOID;
                    hasError = ((SyncCatalogLUPackageHandler)handler)
                            .hasError();

                    return;
                }

                if (actionType.equals("GetScmProperties")) {
                    responseType = STREAM;
                    stream = ((GetScmPropertiesHandler)handler).getInputStream();
                    hasError = (stream == null);

                    return;
                }

                // Keeps the document response but takes the error flag from the handler.
                if (actionType.equals("EmailInstallClient")) {
                    responseType = DOCUMENT;
                    hasError = ((EmailInstallClientHandler)handler).hasError();

                    return;
                }

                if (actionType.equals("RemotePushInstallClientWin")) {
                    responseType = VOID;
                    hasError = ((RemotePushInstallClientWinHandler)handler)
                            .hasError();

                    return;
                }

                if (actionType.equals("RemotePushInstallClientMac")) {
                    responseType = VOID;
                    hasError = ((RemotePushInstallClientMacHandler)handler)
                            .hasError();

                    return;
                }
                
                if (actionType.equals("BrowseNetwork")) {
                    responseType = VOID;
                    hasError = ((BrowseNetworkHandler)handler)
                            .hasError();

                    return;
                }
                
                if (actionType.equals("GetAllGroupsLocations")) {
                    responseType = VOID;
                    hasError = ((GetAllGroupsLocationsHandler)handler)
                            .hasError();

                    return;
                }

                // The exported file is always marked for deletion once it has been sent.
                if (actionType.equals("DomainExporter")) {
                    responseType = FILE;
                    filePath = ((DomainExporterHandler)handler).getFilePath();
                    hasError = (filePath == null);
                    bWantDeleteFile = true;

                    return;
                }
            }
        } finally {
            // Action types that match no branch above keep the DOCUMENT response with hasError
            // false.
            TaskMonitor.stop("ConsoleServlet-" + actionType);
        }
    }

    public int getResponseType() {
        return responseType;
    }

    public String getFileName() {
        return filePath;
    }

    public InputStream getInputStream() {
        return stream;
    }

    public boolean hasError() {
        return hasError;
    }

    /**
     * Deletes only when ReportSave or DomainExporter asked for it; it is meant to be called after
     * the file has been sent.
     */
    public void deleteFile() {
        if (bWantDeleteFile) {
            Utility.delete(filePath);
        }
    }

    /**
     * Ends the session and writes the decimal value of ErrorCode.INVALID_SESSION OR'ed bitwise
     * with the message code, so the reply carries both the invalid-session flag and the reason
     * code.
     */
    private void invalidateSession(String reason, int errorMessageCode) {
        session.invalidate(reason);
        root.setAttribute("ResponseCode",
                "" + (ErrorCode.INVALID_SESSION | errorMessageCode));
    }

    /**
     * Lets a stream handler close its own stream when one was kept; otherwise it closes the stored
     * stream directly.
     */
    public void closeInputStream() {
        if (requestHandler != null)
            requestHandler.closeInputStream();
        else
            IOUtilities.closeInputStream(stream);
    }

    public final RequestData getRequestData() {
        return requestData;
    }
    
    /**
     * Writes the audit record first, then applies the daily mail limit.
     */
    private void processSecurityException(Exception e) {
        logSecurityExceptionAuditEvent(e);
        sendSecurityBreachMail();
    }
    
    /**
     * Sends at most one alert mail per day for all instances together. The decision is made under
     * the class lock, while the mail is sent outside it. For example, a first failure at time T
     * sends mail and stores T; a failure at T plus one hour sees a gap of 3,600,000 ms, less than
     * 86,400,000, and sends nothing; a failure at T plus 24 hours sends again.
     */
    private void sendSecurityBreachMail() {
        boolean sendEmail = false;
        long notifyTimeBeforeMail = 0L;
        
        /*
         * Sends at most one security breach alert email per day to the
         * configured administrators, regardless of the originating IP.
         * Only the latest notification time stamp is stored.
         */
        synchronized (RequestHandler.class) {
            long now = TimeUtil.getServerTime();
            long diff = now - securityBreachNotifyTime;
            
            if (securityBreachNotifyTime == 0L 
                    || (diff >= SEND_MAIL_TIME)) {
                sendEmail = true;
                // The previous timestamp is kept so that a failed send can restore it and let the
                // next failure try again.
                notifyTimeBeforeMail = securityBreachNotifyTime;
                securityBreachNotifyTime = TimeUtil.getServerTime();
            }  
        }
        
        if (sendEmail) {
            MailUtil mailUtil = new MailUtil();
            MessageResources messages = MessageResources.getInstance();
            String adminEmailAddr = mailUtil.getAdminReciptants();

            // With no recipients configured it returns, leaving the timestamp as just set.
            if (adminEmailAddr == null) {
                return;
            }

            try {
                StringBuffer buf = new StringBuffer();
                // The header goes into buf first, and the message body is appended to it when the
                // mail is sent.
                mailUtil.buildHeader(buf, null, null);
                String subject = messages.getString(
                        "com.ralrora.scm.server.task.task",
                        "SecurityAlertNotifyTask.securityBreachAttemptSubject");
                // The server name from the HTTP request fills placeholder {0} of the subject
                // pattern.
                String servername = requestData.getRequest().getServerName();
                subject = MessageFormat.format(subject,
                        new Object[] {servername});

                String msg = messages
                        .getString(
                                "com.ralrora.scm.server.task.task",
                                "SecurityAlertNotifyTask.securityBreachAttemptMessage");
                MessageFormat emailMessage = new MessageFormat(msg);
                // The body pattern gets the server name as {0} and the client's remote IP as {1}.
                String emailContent = emailMessage.format(new Object[] {
                        servername, requestData.getRemoteIP()});
                ServerLogger
                        .log(Level.INFO,
                                "RequestHandler>>> sendSecurityBreachMail(). Sending security breach attempt email :"
                                        + subject);
                mailUtil.sendMail(null, adminEmailAddr, null, subject, buf
                        .append(emailContent).toString(), null, "text/plain",
                        true);
            } catch (Exception e) {
                ServerLogger
                        .log(Level.WARNING,
                                "RequestHandler>>> sendSecurityBreachMail() Error occured"
                                        + e);
                
                // reset the security breach time
                // if error occurrs while sending emails.
                synchronized (RequestHandler.class) {
                    // Restores the earlier timestamp under the same lock, so the one-per-day
                    // window does not start on a mail that was never sent.
                    securityBreachNotifyTime = notifyTimeBeforeMail;
                }
            }
        }
    }
    
    /**
     * Writes a security audit entry with the exception's call stack, the admin ID (empty when the
     * session has no credential) and the remote IP. Any failure is only logged, so the security
     * response path goes on, and the connection is closed in every case.
     */
    private void logSecurityExceptionAuditEvent(Exception exception) {
        String callStack = ServerException.getCallStack(exception);
        String adminId = "";
        AdminCredential adminCredential = session.getAdminCredential();
        
        if (adminCredential != null) {
            adminId = adminCredential.getAdminID();
        }
        String remoteIp = requestData.getRemoteIP();
        Connection con = null;
        
        try {
            con = DatabaseUtilities.getDefaultDatabaseConnection();
            String dbServerVendor = "";
            
            // The vendor label is "Embedded" or "MSSQLServer", or empty for any other database.
            if (DbHelper.isEmbedded()) {
                dbServerVendor = "Embedded";
            } else if (DbHelper.isSQLServer()) {
                dbServerVendor = "MSSQLServer";
            }
            
            AuditUtil.getInstance().auditSecurityEvent(con, dbServerVendor, 
                    callStack, adminId, remoteIp);
        } catch (Exception e) {
            ServerLogger.log(e);
            ServerLogger.debugThread(Level.WARNING,
                    "RequestHandler>> auditSecurityEvent: " + e.getMessage());
        } finally {
            DatabaseUtilities.closeConnection(con);
        }
    }
}
