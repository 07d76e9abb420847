/*
 * Answers a login request by authenticating the caller and writing the outcome into the Response
 * element of the supplied DOM document. handleRequest checks the database and reads the Windows
 * user, reporting and verify-password flags from the request. It then calls getCredential, which
 * uses doLogin to check the requester schema version, recover the password and pick an
 * authenticator. createReponseDocument then fills a SemLoginInfo and a SchemaContainer with
 * configuration, license and replication data, records session details in SessionInfoMap and may
 * change the password. A ServerException or LoginException becomes a ResponseCode attribute
 * instead of propagating, while IOException and ValidationException become ScmServerError.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.rpc.SemLoginInfo;
import com.ralrora.scm.common.configobject.schema.AdministratorState;
import com.ralrora.scm.common.configobject.schema.ReplicationContent;
import com.ralrora.scm.common.configobject.schema.ReplicationPartnership;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteState;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.consolemanager.AdminAuthenticator;
import com.ralrora.scm.server.consolemanager.AdminCredential;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.consolemanager.ReplicationProcessAuthenticator;
import com.ralrora.scm.server.consolemanager.SRAuthenticator;
import com.ralrora.scm.server.consolemanager.SessionInfoMap;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.licensemanager.LicenseManager;
import com.ralrora.scm.server.replication.ReplicationManager;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.servlet.WebserviceRequestData;
import com.ralrora.scm.server.task.PostLoginTask;
import com.ralrora.scm.server.util.AdminUtil;
import com.ralrora.scm.server.util.AuditUtil;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ScmServerError;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.ServerUtil;
import com.ralrora.scm.server.util.exception.LoginException;
import com.ralrora.scm.server.util.logging.ServerAdminLogRecord;
import com.ralrora.scm.server.util.logging.ServerSystemLogRecord;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.io.IOException;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.logging.Level;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Per-request state is held in instance fields: handleRequest sets them and doLogin,
 * createReponseDocument and getConsoleLocale read them, so handleRequest has to run first.
 */
public class LoginHandler implements Handler {

    /**
     * The request of the current call; getConsoleLocale reads this field rather than a parameter.
     */
    private RequestData requestData;
    /**
     * Set by handleRequest for each request. When true, doLogin uses the reporting authenticator,
     * createReponseDocument leaves out the configuration objects and handleRequest skips
     * post-login work.
     */
    private boolean isReportingLogin = false;
    /**
     * The Windows user and domain read from the request feed only the audit entry; doLogin may
     * replace both with portal markers.
     */
    private String winUserName;
    private String winDomain;

    /**
     * Localized message bundle used for the admin type names and the password-change text.
     */
    protected static final MessageResourcesFile MSGRES = new MessageResourcesFile(
            "com.ralrora.scm.server.consolemanager.requesthandler.requesthandler");

    /**
     * Number of random bytes in each generated session key.
     */
    private static final int SESSION_KEY_NUMBER_OF_BYTES = 16;

    /**
     * Handle the request
     */
    @Override
    public void handleRequest(RequestData requestData, ConsoleSession session, Document doc) {
        // Every outcome below, success or failure, is written as an attribute or child of the
        // first Response element found in the document.
        this.requestData = requestData;
        NodeList list = doc.getElementsByTagName("Response");
        Element root = (Element) list.item(0);

        // check connection to the database
        try {
            // When the database test fails nothing else is attempted: the ServerException is
            // logged as a system record and thrown into the catch below, which turns it into a
            // ResponseCode.
            if (!DatabaseUtilities.testConnection(true, true)) {
                ServerException se = new ServerException(386072576, 10);
                ServerLogger.log(new ServerSystemLogRecord(se));
                throw se;
            }

            // read the windows user info passed in from the client and
            // determine if this is a reporting server login
            winUserName = (String) requestData.get("WindowsUserName");
            // These two values only reach auditLogin; doLogin overwrites both for report and
            // portal consoles.
            winDomain = (String) requestData.get("WindowsDoman");

            String sr = (String) requestData.get("ScheduledReporting");
            // String.valueOf turns a missing value into "null", so only an exact "1" marks a
            // reporting login; for example "true" or an absent value both give false.
            isReportingLogin = String.valueOf(sr).equals("1");

            // is this only a verify password login request
            boolean isVerifyPasswordOnly = isRequestVerifyPasswordOnly(requestData);
            // a request carrying a new password is treated the same way, on a new session
            if (!isVerifyPasswordOnly
                    && !StringUtilities.isEmpty((String) requestData.get("NewPassword"))) {
                isVerifyPasswordOnly = true;
                // With a NewPassword present, authentication runs in verify-only mode on a fresh
                // session from getNewSession, so getCredential does not create another.
                // createReponseDocument rereads only the VerifyPasswordOnly flag, so such a
                // request still gets a session key stored unless that flag is also set.
                session = session.getNewSession();
            }

            // perform authentication
            AdminCredential credential = getCredential(requestData, session, isVerifyPasswordOnly);

            // create response document
            createReponseDocument(requestData, session.getID(), doc, root, credential, requestData.getRemoteIP());

            // post login processing is skipped for reporting logins
            if (!isReportingLogin) {
                // Post-login work starts only after the response document was built without an
                // exception; any earlier failure skips it.
                doPostLogin(credential);
            }
        } catch (LoginException le) {
            ServerLogger.log(Level.WARNING, le);

            // report these specific authentication failures to the client
            // as the generic authentication failure
            int messageID = le.getMessageId();
            // Folding these two message IDs into 44 means the client cannot tell them apart from a
            // plain authentication failure.
            if ((messageID == 13)
                    || (messageID == 225)) {
                messageID = 44;
            }

            // The response code is the bitwise OR of the error code and the message ID. For
            // example, error code 335609856, whose low 16 bits are zero, with message 44 gives
            // 335609900.
            root.setAttribute("ResponseCode", "" + (le.getErrorCode() | messageID));
        } catch (ServerException e) {
            int messageID = e.getMessageId();
            ServerLogger.log(Level.WARNING, e);

            // doLogin raises this error code when the requester's schema version does not match.
            // The reply then carries the server's schema version in the Remote attribute of a
            // ServerSchemaVersion child, alongside the response code.
            if (e.getErrorCode() == 305135616) {
                Element serverVesrionElement = doc.createElement("ServerSchemaVersion");

                String schemaVersion = "12.1.6.2";
                if (StringUtilities.isEmpty(schemaVersion)) {
                    schemaVersion = "";
                }

                serverVesrionElement.setAttribute("Remote", schemaVersion);

                root.appendChild(serverVesrionElement);
            } else if (messageID == 253) {
                Element domainListNode = doc.createElement("DomainList");
                root.appendChild(domainListNode);

                // For message 253 each exception object is cast to a String array holding a domain
                // name at index 0 and a domain ID at index 1. Each array is written as one
                // DomainName child of DomainList.
                Object[] domianList = e.getObjects();
                for (Object domain : domianList) {
                    String[] info = (String[]) domain;

                    Element domainNode = doc.createElement("DomainName");
                    domainNode.setAttribute("DomainName", info[0]);
                    domainNode.setAttribute("DomainId", info[1]);

                    domainListNode.appendChild(domainNode);
                }
            } else if ((messageID == 13)
                    || (messageID == 225)) {
                messageID = 44;
            }

            root.setAttribute("ResponseCode", "" + (e.getErrorCode() | messageID));
        } catch (IOException e) {
            ServerLogger.log(Level.WARNING, e);
            // These two exceptions are not reported as a ResponseCode. They are logged and
            // rethrown wrapped in ScmServerError, so the Response element gets no code from this
            // method.
            throw new ScmServerError(e);
        } catch (ValidationException e) {
            ServerLogger.log(Level.WARNING, e);
            throw new ScmServerError(e);
        }
    }

    /**
     * Creates a new session unless only the password is verified, then
     * authenticates and stores the credential in the session.
     */
    protected AdminCredential getCredential(RequestData requestData, ConsoleSession session,
            boolean isVerifyPasswordOnly) throws ServerException {
        // When the mode is not verify-only, the credential is attached to the session returned by
        // getNewSession, and the caller's own session variable is left unchanged. In verify-only
        // mode the passed session is used directly.
        if (!isVerifyPasswordOnly) {
            session = session.getNewSession();
        }

        // doLogin throws on a rejected login, so setAdminCredential is reached only with a
        // credential returned by one of the authenticators.
        AdminCredential credential = doLogin(requestData, requestData.getRemoteIP(), isVerifyPasswordOnly);
        session.setAdminCredential(credential);

        return credential;
    }

    /**
     * Create Response document
     */
    public void createReponseDocument(RequestData requestData, String sessionID, Document doc, Element root,
            AdminCredential credential, String remoteIP) throws ServerException, IOException, ValidationException {
        ConfigManager manager = ConfigManager.getConfigManager();
        String siteGUID = credential.getSiteID().getStringRepresentation();

        // build data packet for response
        SemLoginInfo info = new SemLoginInfo();
        // A null partner name marks an administrator login. A non-null one marks a replication
        // partner login, which gets empty admin and domain GUIDs and no session key.
        if (credential.getPartnerName() == null) {
            // check status for non-replication user
            String adminID = credential.getAdminID();
            AdministratorState state = manager.getAdministratorStateObject(new GUID(adminID));

            // An administrator whose random-password status and password status are both INACTIVE
            // gets a fixed ResponseCode and nothing else: no Content element, no session entry and
            // no password change.
            if (AdministratorState.INACTIVE.equals(state.getOptRandomPasswordStatus())
                    && AdministratorState.INACTIVE.equals(state.getOptPasswordStatus())) {
                root.setAttribute("ResponseCode", "335610042");
                return;
            }

            // get local product type value
            String oldProductType = ScmProperties.getProductType();

            try {
                LicenseManager lm = LicenseManager.getInstance();
                // When the license manager reports this particular product type and the local
                // property is ALL, the narrower type is reported instead. If the license lookup
                // fails, the failure is logged and the local value is kept.
                if ("SEPSB".equals(lm.getProductType())
                        && "ALL".equals(oldProductType)) {
                    oldProductType = "SAV";
                }
            } catch (Exception e) {
                ServerLogger.log(e);
            }

            info.setOptProductType(oldProductType);
            info.setOptAdminGUID(credential.getAdminID());
            info.setSiteGUID(siteGUID);
            info.setServerGUID(credential.getServerID().getStringRepresentation());

            if (credential.getDomainID() != null) {
                info.setOptDomainGUID(credential.getDomainID().getStringRepresentation());
            }

            // store session info and hand out a session key
            if (sessionID != null && !isRequestVerifyPasswordOnly(requestData)) {
                String sessionKey = getSessionKey();

                String[] sessionInfoString = new String[3];
                String consoleUsageString = (String) requestData.get("ConsoleUsage");
                // Only the thick console, SSO and Portal2 usages get the key stored in the session
                // map, with slot 0 set to null for other callers. The key is still returned in the
                // login info in both cases.
                if ((consoleUsageString != null)
                        && (consoleUsageString.equals("ConsoleUsageThick")
                        || consoleUsageString.equals("ConsoleUsageSSO") || consoleUsageString
                        .equals("ConsoleUsagePortal2"))) {
                    sessionInfoString[0] = sessionKey;
                } else {
                    sessionInfoString[0] = null;
                    ServerLogger.log(Level.FINE, "Not from console, not storing session key");
                }
                // Slot 1 holds the remote IP, and slot 2 holds the text "true" or "false" from
                // Boolean.toString, telling whether that IP is local.
                sessionInfoString[1] = remoteIP;

                Boolean isLocalIPAddress = Utility.isLocalIPAddress(remoteIP);
                String isLocalAddressString = isLocalIPAddress.toString();
                ServerLogger.log(Level.FINE, "Login is from a local address " + isLocalIPAddress);
                ServerLogger.log(Level.FINE, "Login is from a local address String format " + isLocalAddressString);
                sessionInfoString[2] = isLocalAddressString;
                ServerLogger.log(Level.FINE, "Login completed for admin " + credential.getAdminName() + " from IP "
                        + remoteIP);

                // The entry is written before the rest of the response is built, and nothing in
                // this method removes it if a later step throws.
                SessionInfoMap.getInstance().put(sessionID, sessionInfoString);
                info.setOptSessionKey(sessionKey);
            }
        } else {
            info.setOptAdminGUID("");
            info.setOptDomainGUID("");
            info.setSiteGUID(siteGUID);
            info.setServerGUID(credential.getServerID().getStringRepresentation());

            // A replication login gets the same three-slot entry with a null key, and no session
            // key is set in its login info.
            if (sessionID != null) {
                ServerLogger.log(Level.FINE, "Not from console, not storing session key");
                String[] sessionInfoString = new String[3];
                sessionInfoString[0] = null;
                sessionInfoString[1] = remoteIP;
                // this is replication object
                Boolean isLocalIPAddress = Utility.isLocalIPAddress(remoteIP);
                String isLocalAddressString = isLocalIPAddress.toString();
                sessionInfoString[2] = isLocalAddressString;
                ServerLogger.log(Level.FINE, "replication Login completed for admin " + credential.getAdminName()
                        + " from IP " + remoteIP);

                SessionInfoMap.getInstance().put(sessionID, sessionInfoString);
            }
        }

        // This is the same literal that doLogin requires the requester's schema version to match
        // exactly.
        info.setOptSchemaVersion("12.1.6.2");
        // server version
        info.setOptServerVersion(ScmProperties.getServerVersion());
        info.setOptDbUpperCase(ScmProperties.getDBChangeCase());
        info.setOptDbVersion(ScmProperties.getDbVersion());

        // put configuration in a schema object
        SemLocalSettings localSettings = manager.getSemLocalSettings();

        info.setClientIP(remoteIP);
        info.setPhysicalDatabaseInstanceId(localSettings.getPhysicalDatabaseInstanceId());

        info.setBaseUSN(localSettings.getBaseUSN());

        info.setOptDatabaseProductName(DbHelper.getDatabaseProductName());
        info.setOptServerTimeStamp(new Date().getTime());
        // add web console index
        info.setOptConsoleIndex(ServerUtil.getWebConsoleIndex());

        // The login info is always the first child. The configuration objects added below follow
        // it only for administrator logins that are not reporting logins.
        SchemaContainer container = new SchemaContainer();
        container.addChild(info);
        if ((credential.getPartnerName() == null) && !isReportingLogin) {
            container.addChild(manager.getSemConfigRootObject());
            container.addChild(manager.getSemSiteObject(new GUID(siteGUID)));
            SemSiteState semSiteState = manager.getSemSiteStateObject(new GUID(siteGUID));
            if (semSiteState != null) {
                container.addChild(semSiteState);
            }

            if (credential.getDomainID() != null) {
                SemDomain domain = manager.getSemDomainObject(credential.getDomainID());

                // password invalidation on the domain's access control
                // items - start
                if ((domain.getAdministrativeConfig() != null)
                        && (domain.getAdministrativeConfig().getAccessControl() != null)
                        && (domain.getAdministrativeConfig().getAccessControl().getACLItemCount() > 0)) {
                    ServerLogger.log(Level.INFO, "password invalidation required for object SemDomain");
                    // The checksum is read before and after invalidatePassword only to log whether
                    // the domain object changed; the domain is added to the container either way.
                    String checksumOld = domain.getMetadataAttributes().getChecksum();

                    AdminUtil.invalidatePassword(domain);

                    String checksumNew = domain.getMetadataAttributes().getChecksum();

                    if (checksumOld.equals(checksumNew)) {
                        ServerLogger.log(Level.INFO, "No change in domain object after password invalidation");
                    } else {
                        ServerLogger.log(Level.INFO, "Passwords in domain objects invalidated");
                    }
                }
                // password invalidation on the domain's access control
                // items - end

                container.addChild(domain);
            }

            // per admin user
            container.addChild(manager.getAdministratorStateObject(new GUID(credential.getAdminID())));
        }

        // add license status
        try {
            LicenseManager lm = LicenseManager.getInstance();
            String stateString = lm.getLicenseStateString();
            boolean expired = lm.isLicenseStateExpired();
            // check for an unknown license state
            if (stateString.equals("UNKNOWN")) {
                // tag the product type as unknown and expired
                String productType = ScmProperties.getLicenseProductType();
                // For example, if getLicenseProductType returns X, the state becomes X_UNKNOWN and
                // expired is forced to true, whatever isLicenseStateExpired said.
                stateString = productType + "_" + "UNKNOWN";
                expired = true;
            }
            info.setOptLicenseState(stateString);
            info.setOptLicenseExpired(expired);
        } catch (Exception e) {
            // A license lookup failure is only logged, so the login still goes on with the license
            // fields left unset.
            ServerLogger.log(e);
        }
        ServerLogger.debugThreadInfo("Login Handler. License State = " + info.getOptLicenseState()
                + " License expired = " + String.valueOf(info.getOptLicenseExpired()));

        // Fills the replication flags only when the credential carries a partner ID; errors inside
        // that call are logged and swallowed.
        getReplicationConfigForPartner(info, credential);

        // Success code 0 is set before the Content element is built. If a ServerException is
        // thrown later, the catch in handleRequest replaces this attribute with its own code.
        root.setAttribute("ResponseCode", String.valueOf(0));

        if (credential.getDomainID() != null) {

            SemDomain logonDomain = ConfigManager.getReadonlyConfigManager()
                    .getSemDomainObject(credential.getDomainID());
            if (logonDomain != null) {

                String logonDomainName = logonDomain.getName();
                String userInputDomainName = (String) requestData.get("Domain");

                // A redirect is added only when the user typed a domain name, the credential's
                // domain has a name, and the two differ. For example, typing A when the credential
                // resolved to domain B gives LogonDomainName B.
                if ((!StringUtilities.isEmpty(userInputDomainName)) && (!StringUtilities.isEmpty(logonDomainName))
                        && (!logonDomainName.equals(userInputDomainName))) {
                    Element redirectElement = doc.createElement("RedirectToDomain");
                    redirectElement.setAttribute("LogonDomainName", logonDomainName);
                    root.appendChild(redirectElement);
                }
            }
        }

        Element contentElement = doc.createElement("Content");
        // The whole container, login info first, is serialized by getString and carried as the
        // text of a single Content element.
        Text text = doc.createTextNode(container.getString());
        contentElement.appendChild(text);

        root.appendChild(contentElement);

        // Report data only for non-replication logins
        if ((credential.getPartnerName() == null)) {
            // report chain
            ReportDataUtil rdu = new ReportDataUtil(credential, sessionID);
            // The locale comes from the ConsoleLocale values of the stored request field, not from
            // the requestData parameter of this method.
            rdu.setConsoleLocaleString(this.getConsoleLocale());
            Element reportingElement = doc.createElement("ReportingElement");
            Text text2 = doc.createTextNode(rdu.getReportingPrivileges());
            reportingElement.appendChild(text2);

            root.appendChild(reportingElement);

            // change password if new password is set
            String newPassword = (String) requestData.get("NewPassword");

            // a new password from the php portal is not encrypted; decrypt
            // the others
            String consoleUsage = (String) requestData.get("ConsoleUsage");
            boolean fromPhp = false;
            // The same report and portal usage check as in doLogin decides whether the new
            // password arrives in plain text.
            if ((consoleUsage != null)
                    && ((consoleUsage.equals("ConsoleUsageReport")) || (consoleUsage
                    .equals("ConsoleUsagePhpPortal")))) {
                fromPhp = true;
            }
            if (!fromPhp) {
                // Passwords from every other caller are decrypted with decryptLatest before the
                // empty check below.
                newPassword = Utility.decryptLatest(newPassword);
            }

            // A missing or empty new password skips both the update and the admin log record.
            if ((newPassword != null) && (newPassword.length() != 0)) {
                try {
                    // remove previous refresh and access token before updating
                    // password.
                    AdminUtil.removeAccessAndRefreshTokens(credential.getAdminID(), null);
                    rdu.updatePassword(newPassword);
                } catch (Exception e) {
                    // A failed token removal or password update is only logged, and the
                    // password-change admin record below is written anyway.
                    ServerLogger.log(e);
                }

                // The admin record takes the domain, site and server IDs and the admin name. Its
                // description is the localized message filled with the admin type and the admin
                // name.
                ServerAdminLogRecord adminRecord = new ServerAdminLogRecord(credential.getDomainID().toString(),
                        credential.getSiteID().getStringRepresentation(), credential.getServerID()
                        .getStringRepresentation(),
                        credential.getAdminName(), 4107);

                String whichSys = getAdminTypeString(credential);
                Object[] obj = new Object[] { whichSys, credential.getAdminName() };

                String message = LoginHandler.MSGRES.getString("LoginHandler.thePasswordWasChanged");
                String description = MessageFormat.format(message, obj);

                adminRecord.setEventDesc(description);

                ServerLogger.log(adminRecord);
            }
        }
    }

    /**
     * @param loginInfo
     * @param credential
     */
    private void getReplicationConfigForPartner(SemLoginInfo loginInfo, AdminCredential credential) {

        // Copies the replication content settings of the partnership with the partner's site into
        // the login info. The partnership is looked up from the remote site object and the local
        // site name.
        try {

            String localSiteId = ScmProperties.getSiteId();
            String remoteSiteId = credential.getPartnerId();

            // A null or blank partner ID means an administrator login, so the login info is left
            // untouched.
            if ((remoteSiteId == null) || (remoteSiteId.trim().length() <= 0)) {
                return; // not a replication partner
            }

            // get local site name
            ConfigManager config = ConfigManager.getReadonlyConfigManager();
            SemSite localSite = config.getSemSiteObject(new GUID(localSiteId));
            String localSiteName = localSite.getName();

            // get remote site
            SemSite remoteSite = config.getSemSiteObject(new GUID(remoteSiteId));

            // get remote content
            ReplicationPartnership localPartnerShip = ReplicationManager.getInstance().getReplicationPartnership(
                    remoteSite, localSiteName);

            ReplicationContent repConfig = null;
            // When there is no partnership or it has no content, the replication fields of the
            // login info stay unset.
            if (localPartnerShip != null) {
                repConfig = localPartnerShip.getOptReplicationContent();
            }

            if (repConfig != null) {
                // update replication config
                loginInfo.setOptReplicateLog(repConfig.getOptReplicateLogs());
                loginInfo.setOptReplicatePackage(repConfig.getOptReplicateClientPackages());
                loginInfo.setOptReplicateContent(repConfig.getOptReplicateLuContents());
                loginInfo.setOptReplicateConfigTimeStamp(repConfig.getT());
            }
        } catch (Exception ex) {
            // Any exception here is logged, and the login response is built without replication
            // settings.
            ServerLogger.log(ex);
        }
    }

    private boolean isRequestVerifyPasswordOnly(RequestData requestData) {
        if (requestData == null) {
            return false;
        }

        String verifyPasswordOnly = (String) requestData.get("VerifyPasswordOnly");

        // The VerifyPasswordOnly value matches True in any letter case; a null request or a
        // missing value gives false.
        return (verifyPasswordOnly != null) && ("True".equalsIgnoreCase(verifyPasswordOnly));
    }

    private String getAdminTypeString(AdminCredential credential) {
        // System admin takes precedence over domain admin, and any other credential is reported as
        // limited.
        if (credential.isSysAdmin()) {
            return LoginHandler.MSGRES.getString("LoginHandler.system");
        }

        if (credential.isDomainAdmin()) {
            return LoginHandler.MSGRES.getString("LoginHandler.domain");
        }

        return LoginHandler.MSGRES.getString("LoginHandler.limited");
    }

    public AdminCredential doLogin(RequestData requestData, String remoteIP, boolean isVerifyPasswordOnly)
            throws ServerException {

        // Check the schema version first
        AdminCredential credential = null;
        // Checks the requester schema, recovers the password, picks an authenticator and audits
        // the login; a rejected login ends in a ServerException.
        String RequesterSchema = (String) requestData.get("RequesterSchemaVersion");
        if (RequesterSchema == null) {
            ServerLogger
                    .log(Level.SEVERE,
                            "LoginHandler->doLogin: Requester Schema is NULL. Request from an older server or console. Send back generic login failure error code");

            ServerException se = new ServerException(335609856, 44);
            ServerLogger.log(new ServerSystemLogRecord(se));
            throw se;
        }

        // compareVersion must return 0, so any other version, older or newer, is refused.
        // handleRequest answers that error code with the server's schema version.
        if (Utility.compareVersion(RequesterSchema, "12.1.6.2") != 0) {
            ServerLogger
                    .log(Level.SEVERE,
                            "LoginHandler->doLogin: Server and Requester schema versions don't match."
                            + "Requester Schema = " + RequesterSchema + " Server Schema = "
                            + "12.1.6.2");

            ServerException se = new ServerException(305135616, 243);
            ServerLogger.log(new ServerSystemLogRecord(se));
            throw se;
        }

        String user = (String) requestData.get("UserID");
        String replicationSite = (String) requestData.get("siteName");
        String replicationSiteID = (String) requestData.get("siteId");

        String origPwd = (String) requestData.get("Password");
        String pwd = null;

        // requests from the report console or php portal are marked as such
        String consoleUsage = (String) requestData.get("ConsoleUsage");
        boolean fromPhp = false;
        if ((consoleUsage != null)
                && ((consoleUsage.equals("ConsoleUsageReport")) || (consoleUsage
                .equals("ConsoleUsagePhpPortal")))) {
            fromPhp = true;
            // These markers replace any Windows user and domain read from the request, so the
            // audit entry records a report or portal login.
            winUserName = "(fromPHP)";
            winDomain = "(fromPHP)";
        }

        // The password is passed through unchanged for web service requests, report and portal
        // consoles, and passwords beginning with AuthKey. Any other password must decrypt, and a
        // null result is reported with the generic failure code.
        if ((requestData instanceof WebserviceRequestData) || fromPhp || origPwd.startsWith("AuthKey")) {
            // password is used as passed in
            pwd = origPwd;
        } else {
            pwd = Utility.decryptLatest(origPwd);
            if (pwd == null) {
                ServerLogger.log(Level.SEVERE, "LoginHandler->doLogin: Error decrypting password");

                ServerException se = new ServerException(335609856, 44);
                ServerLogger.log(new ServerSystemLogRecord(se));
                throw se;
            }
        }

        // Obtain the domain name from the request data
        String domainName = (String) requestData.get("Domain");

        // use the ajaxswing address as remote address when one is given
        // by a request coming from a local address
        String remoteAjaxSwingIp = (String) requestData.get("remote_ajaxswing_ip");
        ServerLogger.debugThreadInfo("Login Handler. Remote address = " + remoteIP);
        ServerLogger.debugThreadInfo("Login Handler. Remote Ajaxswing address = [" + remoteAjaxSwingIp + "]");
        // The forwarded address replaces remoteIP only when it is non-empty and the real
        // connection comes from a local address. The audit entry still uses
        // requestData.getRemoteIP().
        if ((remoteAjaxSwingIp != null) && (remoteAjaxSwingIp.length() > 0)
                && Boolean.TRUE.equals(Utility.isLocalIPAddress(requestData.getRemoteIP()))) {
            remoteIP = remoteAjaxSwingIp;
        }

        boolean switchToDomain = false;
        String switchToDomainStr = (String) requestData.get("SwitchToDomain");
        if (switchToDomainStr != null) {
            // Boolean.valueOf gives true only for the text true in any letter case; any other
            // value gives false.
            switchToDomain = Boolean.valueOf(switchToDomainStr).booleanValue();
        }

        String adminID;
        String adminName;
        if ((user != null)
                && (user.length() > 0)) {
            // A non-empty UserID takes precedence over siteName. Reporting logins use
            // SRAuthenticator, and others use AdminAuthenticator with the verify-only flag, the
            // switch-to-domain choice and the request.
            if (isReportingLogin) {
                SRAuthenticator authenticator = new SRAuthenticator();
                credential = authenticator.authenticate(user, pwd, domainName, remoteIP);
            } else {
                AdminAuthenticator authenticator = new AdminAuthenticator(isVerifyPasswordOnly);
                credential = authenticator.authenticate(user, pwd, domainName, remoteIP, switchToDomain,
                        requestData);
            }

            adminID = credential.getAdminID();
            adminName = credential.getAdminName();
        } else if ((replicationSite != null)
                && (replicationSite.length() > 0)) {
            ReplicationProcessAuthenticator authenticator = new ReplicationProcessAuthenticator();

            credential = authenticator.authenticate(replicationSite, pwd, remoteIP, replicationSiteID);

            // A replication login is audited with admin ID 0 and a name built from the site; for
            // example, site East gives "Replication for East".
            adminID = "0";

            // no user. Use replication site partner name
            adminName = "Replication for " + replicationSite;
        } else {
            // A request with neither a user nor a replication site gets the generic failure,
            // thrown before any audit entry is written.
            throw new ServerException(335609856, 44);
        }

        // audit login
        auditLogin(winUserName, winDomain, adminName, adminID, requestData.getRemoteIP());
        // Only the Windows user name field is cleared after the audit; the domain field keeps its
        // value.
        winUserName = null;

        return credential;
    }

    private void doPostLogin(AdminCredential credential) {
        // processing after login has succeeded
        GUID domainID = credential.getDomainID();
        // PostLoginTask runs on a new thread and this method returns without waiting; a credential
        // without a domain ID starts nothing.
        if (domainID != null) {
            Thread task = new Thread(new PostLoginTask(domainID));
            task.start();
        }
    }

    private String getConsoleLocale() {
        String[] locales = this.requestData.getValues("ConsoleLocale");
        // Exactly one ConsoleLocale value is used; no values or several values fall back to en_US.
        if ((locales != null)
                && (locales.length == 1)) {
            return locales[0];
        }

        return "en_US";
    }

    private String getSessionKey() {
        byte[] sessionKeyBytes = new byte[LoginHandler.SESSION_KEY_NUMBER_OF_BYTES];

        // Each call draws a new key from SecureRandom, and Utility.toHexString turns it into the
        // text stored in the session map.
        SecureRandom random = new SecureRandom();
        random.nextBytes(sessionKeyBytes);

        return (Utility.toHexString(sessionKeyBytes));
    }

    private void auditLogin(String winUsername, String winDomain, String adminName, String adminId, String remoteIp) {
        Connection conn = null;
        // A null Windows user or domain is written to the audit entry as a fixed internal marker.
        if (winUsername == null) winUsername = "(SEPMInternal)";
        if (winDomain == null) winDomain = "(SEPMInternal)";

        try {
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            String dbServerVendor = "";
            // The vendor string is Embedded or MSSQLServer for those two database types and empty
            // for any other.
            if (DbHelper.isEmbedded()) {
                dbServerVendor = "Embedded";
            } else if (DbHelper.isSQLServer()) {
                dbServerVendor = "MSSQLServer";
            }

            AuditUtil.getInstance().auditSecurityEvent(conn, dbServerVendor,
                    "Windows user:" + winUsername + " logging in as:" + adminName + "/" + winDomain + " at "
                            + (new Date()), adminId, remoteIp);
        } catch (SQLException sqle) {
            // Audit failures are only logged as thread warnings, so the login continues
            // unaffected.
            ServerLogger.debugThreadWarning("unable to audit login for " + adminName + " due to:" + sqle.getMessage());
            return;
        } catch (Exception e) {
            ServerLogger.debugThreadWarning("unable to audit login for " + adminName + " due to:" + e.getMessage());
            return;
        } finally {
            // closeConnection is called on every path, including after a failure.
            DatabaseUtilities.closeConnection(conn);
        }
    }

}
