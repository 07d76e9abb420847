/*
 * Handles a login request. It checks the database connection, authenticates the requester with one
 * of several authenticators, chosen by which request fields are present, and stores the resulting
 * credential on the console session. It then writes a Response element holding a serialized
 * login-info container plus optional reporting, redirect and schema elements. handleRequest drives
 * the flow: getCredential calls doLogin, which audits both success and failure;
 * createReponseDocument then fills the response and records per-session details in SessionInfoMap;
 * doPostLogin finally starts a background task for domain logins. Failures become a ResponseCode
 * equal to the exception's error code ORed with its message ID.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.rpc.SemLoginInfo;
import com.ralrora.scm.common.configobject.schema.AdministratorState;
import com.ralrora.scm.common.configobject.schema.EpmpCloudEnrollment;
import com.ralrora.scm.common.configobject.schema.EpmpCloudEnrollmentId;
import com.ralrora.scm.common.configobject.schema.EpmpCloudEnrollmentIdArray;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ReplicationContent;
import com.ralrora.scm.common.configobject.schema.ReplicationPartnership;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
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
import com.ralrora.scm.server.consolemanager.SharedDbProcessAuthenticator;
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
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.SchemaVersion;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Instance fields carry values from the request being handled between handleRequest, doLogin and
 * createReponseDocument, so they describe only the most recent request this instance handled.
 */
public class LoginHandler implements Handler {

	/**
	 * Stored at the start of handleRequest; getConsoleLocale reads it, so that method only works
	 * after handleRequest has run.
	 */
	private RequestData requestData;
	/**
	 * Set only when the ScheduledReporting field is exactly "1". It makes doLogin use
	 * SRAuthenticator, keeps configuration objects out of the Content container, and skips
	 * doPostLogin.
	 */
	private boolean isScheduledReportingLogin = false;
	/**
	 * Passed to auditLogin, which replaces null with a fixed placeholder. doLogin overwrites both
	 * with "(fromPHP)" for report and PHP portal logins and resets winUserName to null after a
	 * successful audit.
	 */
	private String winUserName = null, winDomain = null;
	/**
	 * Supplies the localized admin-type words and the password-change event text used in
	 * createReponseDocument.
	 */
	protected static final MessageResourcesFile MSGRES = new MessageResourcesFile("com.ralrora.scm.server.consolemanager.requesthandler.requesthandler");
	/**
	 * Count of random bytes drawn for each session key before hex encoding in getSessionKey.
	 */
	private static final int SESSION_KEY_NUMBER_OF_BYTES = 16;
	/**
	 * These defaults are what the failure audit records when doLogin throws before an
	 * authenticator has identified the admin.
	 */
	private static final String UNKNOWN_ADMIN_NAME = "UnknownAdminName";
	private static final String UNKNOWN_ADMIN_ID = "0";
	/**
	 * Static, so it is shared by every LoginHandler. It maps an admin ID to a GUID string created
	 * on that admin's first admin-branch login, and later logins reuse the same token for as long
	 * as the class stays loaded.
	 */
	private static Map<String, String> javaTokenMap = new HashMap<String, String>();

	/**
	 * This is the only method that is specified by the Handler interface. All request handling begins here.
	 *
	 * @param requestData
	 * @param session
	 * @param doc
	 */
	@Override
    public void handleRequest(RequestData requestData, ConsoleSession session, Document doc) {
		this.requestData = requestData;
		// The first Response element of the supplied document is the root, and every result code
		// and child element is attached to it.
		NodeList list = doc.getElementsByTagName("Response");
		Element root = (Element) list.item(0);

		try {
			// The connection test comes before any request field is read, so a failed database
			// returns the connection error without authentication or an audit entry.
			if (!DatabaseUtilities.testConnection(true, true)) {
				ServerException se = new ServerException(ErrorCode.CONNECT_TO_DATABASE_FAIL, 10);
				ServerLogger.log(new ServerSystemLogRecord(se));
				throw se;
			}
			winUserName = (String) requestData.get("WindowsUserName");
			winDomain = (String) requestData.get("WindowsDoman");
			String sr = (String) requestData.get("ScheduledReporting");
			// String.valueOf turns a missing field into the text "null", so an absent value just
			// means this is not a scheduled-reporting login instead of throwing.
			isScheduledReportingLogin = String.valueOf(sr).equals("1");
			boolean isVerifyPasswordOnly = isRequestVerifyPasswordOnly(requestData);
			// A non-empty NewPassword also forces verify-only mode, so a password change
			// re-authenticates within the current session rather than replacing it.
			isVerifyPasswordOnly = isVerifyPasswordOnly || !StringUtilities.isEmpty((String) requestData.get("NewPassword"));
			ServerLogger.log(Level.FINEST, "Loginhandler> handleRequest>> isVerifyPasswordOnly: " + isVerifyPasswordOnly);

			if (isVerifyPasswordOnly) {
				// Verify-only mode re-checks an already logged-in session. Without a stored
				// credential the session is invalidated and a fixed response code is returned
				// before any authentication is tried.
				if (session.getAdminCredential() == null) {
					ServerLogger.log(Level.WARNING, "Loginhandler> handleRequest>> Invalidating session because session does not contain admin credential.");
					session.invalidate("No AdminCredential");
					root.setAttribute("ResponseCode", Integer.toString(285278215));
					return;
				}
			} else {
				ServerLogger.log(Level.FINEST, "Loginhandler> handleRequest>> verifypasswordOnly=false. Following old flow for authentication.");
			}

			// createReponseDocument must come after this call because it reads the admin, site and
			// server IDs from the credential just bound to the session.
			AdminCredential credential = getCredential(requestData, session, isVerifyPasswordOnly);
			createReponseDocument(requestData, session.getID(), doc, root, credential, requestData.getRemoteIP());

			if (!isScheduledReportingLogin) {
				doPostLogin(credential);
			}

		} catch (LoginException le) {
			ServerLogger.log(Level.WARNING, le);
			int messageID = le.getMessageId();
			ServerLogger.log(Level.FINE, "Loginhandler> handleRequest>> messageID: " + messageID);

			if (messageID == 267) {
				ServerLogger.log(Level.WARNING, "Loginhandler> handleRequest>> Invalidating session.");
			}

			// These two message IDs are both reported to the client as the same generic ID, so it
			// cannot tell the two causes apart.
			if (messageID == 13 || messageID == 225) {
				messageID = 44;
			}
			// The code is a bitwise OR. For example, an error code of 4096 with message ID 44
			// gives 4140, because 44 sets no bits that 4096 already uses.
			root.setAttribute("ResponseCode", "" + (le.getErrorCode() | messageID));
		} catch (ServerException ex) {
			int messageID = ex.getMessageId();
			ServerLogger.log(Level.WARNING, ex);

			// A schema mismatch adds a ServerSchemaVersion element whose Remote attribute carries
			// the server's schema version, alongside the response code.
			if (ex.getErrorCode() == ErrorCode.CONSOLE_SERVER_SCHEMA_MISMATCH) {
				Element serverVesrionElement = doc.createElement("ServerSchemaVersion");
				String schemaVersion = "14.3.1.1100";
				if (StringUtilities.isEmpty(schemaVersion))
					schemaVersion = "";
				serverVesrionElement.setAttribute("Remote", schemaVersion);
				root.appendChild(serverVesrionElement);
			} else if (messageID == 253) {
				Element domainListNode = doc.createElement("DomainList");
				root.appendChild(domainListNode);

				Object[] domianList = ex.getObjects();
				for (Object domain : domianList) {
					String[] info = (String[]) domain;
					Element domainNode = doc.createElement("DomainName");
					domainNode.setAttribute("DomainName", info[0]);
					domainNode.setAttribute("DomainId", info[1]);
					domainListNode.appendChild(domainNode);
				}
			} else if (messageID == 13 || messageID == 225) {
				messageID = 44;
			}

			root.setAttribute("ResponseCode", "" + (ex.getErrorCode() | messageID));
		} catch (IOException ex) {
			ServerLogger.log(Level.WARNING, ex);
			throw new ScmServerError(ex);
		} catch (ValidationException ex) {
			ServerLogger.log(Level.WARNING, ex);
			throw new ScmServerError(ex);
		}
	}

	/**
	 * A normal login authenticates against session.getNewSession(), while verify-only keeps the
	 * caller's session. The isNewSession value placed in requestData comes from whichever session
	 * is used, and the credential returned by doLogin is attached to that same session.
	 */
	protected AdminCredential getCredential(RequestData requestData, ConsoleSession session, boolean isVerifyPasswordOnly) throws ServerException {
		if (!isVerifyPasswordOnly) {
			session = session.getNewSession();
		}

		requestData.put("isNewSession", Boolean.valueOf(session.isNew()));

		AdminCredential credential = doLogin(requestData, requestData.getRemoteIP(), isVerifyPasswordOnly);
		session.setAdminCredential(credential);

		return credential;
	}

	/**
	 * Returns true as soon as one enrollment listed in the top-level array has a non-null customer
	 * ID. A missing array, an empty array, or enrollments without a customer ID all give false.
	 */
	private boolean getCloudEnrollmentFlag() throws ServerException {

		boolean existingCloudEnrollValue = false;
		// The enrollment ID array is fetched by a fixed GUID; each listed ID is then loaded as its
		// own top-level object.
		EpmpCloudEnrollmentIdArray enrollArray = (EpmpCloudEnrollmentIdArray) ConfigManager.getConfigManager().getTopLevelObject(new GUID("D5553837A7CF449F82E8EC4174209BD2"),
				"EpmpCloudEnrollmentIdArray", null, null, false, false);
		ServerLogger.log(Level.FINEST, "Loginhandler> getCloudEnrollmentFlag>> enrollArray == null ? " + (enrollArray == null));

		if (enrollArray != null) {
			for (EpmpCloudEnrollmentId enrollId : enrollArray.getEpmpCloudEnrollmentId()) {
				EpmpCloudEnrollment enrollmentObj = (EpmpCloudEnrollment) ConfigManager.getConfigManager().getTopLevelObject(new GUID(enrollId.getId()), "EpmpCloudEnrollment", null, null,
						false, false);
				if (enrollmentObj != null && enrollmentObj.getEpmpCustomerId() != null) {
					existingCloudEnrollValue = true;
					break;
				}
			}
		}
		ServerLogger.log(Level.FINEST, "Loginhandler> getCloudEnrollmentFlag>> existingCloudEnrollValue: " + existingCloudEnrollValue);
		return existingCloudEnrollValue;
	}

	/**
	 * Fills a SemLoginInfo and a SchemaContainer and appends them to root as serialized Content,
	 * together with optional RedirectToDomain and ReportingElement children. Admin logins get
	 * state checks, a token, a session key and configuration objects. Replication and shared-DB
	 * logins get only the site, server and session entries.
	 */
	public void createReponseDocument(RequestData requestData, String sessionID, Document doc, Element root, AdminCredential credential, String remoteIP) throws ServerException, IOException,
	ValidationException {
		ConfigManager manager = ConfigManager.getConfigManager();
		String siteGUID = credential.getSiteID().getStringRepresentation();

		SemLoginInfo info = new SemLoginInfo();
		info.setOptRunOnAWS(ServerUtil.isSEPMRunOnAWS());
		info.setOptCloudEnrolled(getCloudEnrollmentFlag());

		// A credential with neither a partner name nor a shared-DB server ID comes from an
		// administrator login. Only this branch checks admin state and issues a Java token and
		// session key.
		if (credential.getPartnerName() == null && credential.getSharedDbServerId() == null) {
			String adminID = credential.getAdminID();
			AdministratorState state = manager.getAdministratorStateObject(new GUID(adminID));
			// When both the random and regular password statuses are inactive, a fixed response
			// code is set and the method returns before any Content, session entry or reporting
			// element is added.
			if (AdministratorState.INACTIVE.equals(state.getOptRandomPasswordStatus()) && AdministratorState.INACTIVE.equals(state.getOptPasswordStatus())) {
				root.setAttribute("ResponseCode", "335610042");
				return;
			}

			String oldProductType = ScmProperties.getProductType();
			try {
				LicenseManager lm = LicenseManager.getInstance();
				// Only the combination of this license product type and the "ALL" property value
				// is narrowed. Any exception from the license manager leaves the property value
				// unchanged.
				if ("SEPSB".equals(lm.getProductType()) && "ALL".equals(oldProductType)) {
					oldProductType = "SAV";
				}
			} catch (Exception ex) {
				ServerLogger.log(ex);
			}

			info.setOptProductType(oldProductType);

			// The first admin-branch login for an admin creates and stores a token; later logins
			// reuse it.
			if (javaTokenMap.get(credential.getAdminID()) != null)
				info.setOptJavaToken(javaTokenMap.get(credential.getAdminID()));
			else {
				String token = GUIDGenerator.getInstance().getGUIDString();
				javaTokenMap.put(credential.getAdminID(), token);
				info.setOptJavaToken(javaTokenMap.get(credential.getAdminID()));
			}
			info.setOptAdminGUID(credential.getAdminID());
			info.setSiteGUID(siteGUID);
			info.setServerGUID(credential.getServerID().getStringRepresentation());

			if (credential.getDomainID() != null) {
				info.setOptDomainGUID(credential.getDomainID().getStringRepresentation());
			}

			info.setOptIsSystemAdmin(credential.isSysAdmin());

			// This test reads only the VerifyPasswordOnly field. A request carrying only
			// NewPassword is treated as verify-only by handleRequest but still gets a fresh
			// session key and SessionInfoMap entry here.
			if (sessionID != null && !isRequestVerifyPasswordOnly(requestData)) {
				String sessionKey = getSessionKey();

				// Only store the session key for console requests, so that
				// non-console request handlers cannot specify a session key.
				String[] sessionInfoString = new String[4];
				// The entry layout is fixed: index 0 holds the session key or null, 1 the remote
				// IP, 2 "true" or "false" for a local address, and 3 the admin ID.
				String consoleUsageString = (String) requestData.get("ConsoleUsage");
				if (consoleUsageString != null
						&& (consoleUsageString.equals("ConsoleUsageThick") || consoleUsageString.equals("ConsoleUsagePortal2") || consoleUsageString.equals("ConsoleUsageRMM"))) {
					sessionInfoString[0] = sessionKey;
				} else {
					sessionInfoString[0] = null;
					ServerLogger.log(Level.FINE, "Loginhandler> createReponseDocument>> Not from console, not storing session key.");
				}

				sessionInfoString[1] = remoteIP;
				Boolean isLocalIPAddress = Utility.isLocalIPAddress(remoteIP);
				String isLocalAddressString = isLocalIPAddress.toString();
				ServerLogger.log(Level.FINE, "Loginhandler> createReponseDocument>> Login is from a local address ? " + isLocalIPAddress + " Login is from a local address String ? "
						+ isLocalAddressString);
				sessionInfoString[2] = isLocalAddressString;
				sessionInfoString[3] = credential.getAdminID();
				// The log records only whether the session ID is empty, never the ID or the key.
				ServerLogger.log(Level.FINE, "Loginhandler> createReponseDocument>> Login completed for admin " + credential.getAdminName() + " from IP " + remoteIP + ", session id is "
						+ (sessionID.isEmpty() ? "invalid." : "valid."));

				SessionInfoMap.getInstance().put(sessionID, sessionInfoString);
				// The key goes into the login info for every usage; only the three console usages
				// above also store it in SessionInfoMap.
				info.setOptSessionKey(sessionKey);
			}
		} else {
			// Replication and shared-DB logins get empty admin and domain GUIDs. Their session
			// entry holds no key and no admin ID, only the IP and its local flag.
			info.setOptAdminGUID("");
			info.setOptDomainGUID("");
			info.setSiteGUID(siteGUID);
			info.setServerGUID(credential.getServerID().getStringRepresentation());
			if (sessionID != null) {
				// Replication or shared DB login: no session key is stored.
				ServerLogger.log(Level.FINE, "Loginhandler> createReponseDocument>> Not from console, not storing session key");
				// Store the IP address of the remote host with the session.
				String[] sessionInfoString = new String[4];
				sessionInfoString[0] = null;
				sessionInfoString[1] = remoteIP;
				Boolean isLocalIPAddress = Utility.isLocalIPAddress(remoteIP);
				String isLocalAddressString = isLocalIPAddress.toString();
				sessionInfoString[2] = isLocalAddressString;
				sessionInfoString[3] = null;
				ServerLogger.log(Level.FINE, "Loginhandler> createReponseDocument>> Replication/sharedDB Login completed for admin: " + credential.getAdminName() + " from IP " + remoteIP
						+ ", session id is " + (sessionID.isEmpty() ? "invalid." : "valid."));
				SessionInfoMap.getInstance().put(sessionID, sessionInfoString);
			}
		}

		// This is the same schema version string doLogin requires the requester to send exactly.
		info.setOptSchemaVersion("14.3.1.1100");
		info.setOptServerVersion(ScmProperties.getServerVersion());
		info.setOptDbUpperCase(ScmProperties.getDBChangeCase());
		info.setOptDbVersion(ScmProperties.getDbVersion());

		SemLocalSettings localSettings = manager.getSemLocalSettings();
		info.setClientIP(remoteIP);
		info.setPhysicalDatabaseInstanceId(localSettings.getPhysicalDatabaseInstanceId());

		// Include baseUSN in LoginInfo.
		info.setBaseUSN(localSettings.getBaseUSN());

		info.setOptDatabaseProductName(DbHelper.getDatabaseProductName());

		// Server time in milliseconds since the epoch, taken when the response is built.
		info.setOptServerTimeStamp(new java.util.Date().getTime());

		// include the index of web console
		info.setOptConsoleIndex(ServerUtil.getWebConsoleIndex());

		SchemaContainer container = new SchemaContainer();
		container.addChild(info);

		// Configuration objects are added only for admin logins that are not scheduled reporting.
		// The order is the login info, then config root, site, site state when present, domain
		// when the credential has one, and administrator state.
		if (credential.getPartnerName() == null && credential.getSharedDbServerId() == null && !isScheduledReportingLogin) {
			container.addChild(manager.getSemConfigRootObject());
			container.addChild(manager.getSemSiteObject(new GUID(siteGUID)));
			SemSiteState semSiteState = manager.getSemSiteStateObject(new GUID(siteGUID));
			if (semSiteState != null) {
				container.addChild(semSiteState);
			}

			if (credential.getDomainID() != null) {
				SemDomain domain = manager.getSemDomainObject(credential.getDomainID());
				// Only a domain with at least one access-control item passes through
				// AdminUtil.invalidatePassword before being sent. The checksum comparison decides
				// only which log line is written.
				if (domain.getAdministrativeConfig() != null && domain.getAdministrativeConfig().getAccessControl() != null
						&& domain.getAdministrativeConfig().getAccessControl().getACLItemCount() > 0) {
					ServerLogger.log(Level.INFO, "Loginhandler> createReponseDocument>> Password invalidation required for object " + SemDomain.class.getSimpleName() + ".");
					String checksumOld = domain.getMetadataAttributes().getChecksum();
					AdminUtil.invalidatePassword(domain);
					String checksumNew = domain.getMetadataAttributes().getChecksum();
					if (checksumOld.equals(checksumNew)) {
						ServerLogger.log(Level.INFO, "Loginhandler> createReponseDocument>> No change in domain object after password invalidation.");
					} else {
						ServerLogger.log(Level.INFO, "Loginhandler> createReponseDocument>> Passwords in domain objects are invalidated.");
					}
				}
				container.addChild(domain);
			}
			container.addChild(manager.getAdministratorStateObject(new GUID(credential.getAdminID())));
		}

		// A license state of "UNKNOWN" is prefixed with the license product type and forced to
		// expired, so product type P yields "P_UNKNOWN". Any license exception is logged and
		// leaves the license fields unset.
		try {
			// update license state and is expired
			LicenseManager lm = LicenseManager.getInstance();
			String stateString = lm.getLicenseStateString();
			boolean expired = lm.isLicenseStateExpired();
			if (stateString.equals("UNKNOWN")) {
				String productType = ScmProperties.getLicenseProductType();
				stateString = productType + "_" + stateString;
				expired = true;
			}
			info.setOptLicenseState(stateString);
			info.setOptLicenseExpired(expired);
			info.setOptPepLicenseActivated(LicenseManager.isPEPLicenseActivated());
		} catch (Exception ex) {
			ServerLogger.log(ex);
		}

		ServerLogger.debugThreadInfo("Loginhandler> createReponseDocument>> Login Handler. License State: " + info.getOptLicenseState() + " License expired: "
				+ String.valueOf(info.getOptLicenseExpired()));

		// This adds replication content flags to the login info for partner logins only. The
		// container is serialized below, after this step.
		getReplicationConfigForPartner(info, credential);

		// Success is set before the optional redirect, content and reporting elements are
		// appended.
		root.setAttribute("ResponseCode", String.valueOf(0));

		// If the domain the account belongs to is different from the domain
		// selected in the login drop down, let them login with this account,
		// but also tell them to change domainName.
		if (credential.getDomainID() != null) {
			// The redirect is added only when the user typed a non-empty domain name that differs
			// from the name of the domain the credential belongs to.
			SemDomain logonDomain = ConfigManager.getReadonlyConfigManager().getSemDomainObject(credential.getDomainID());
			if (logonDomain != null) {
				String logonDomainName = logonDomain.getName();
				String userInputDomainName = (String) requestData.get("Domain");

				if (!StringUtilities.isEmpty(userInputDomainName) && !StringUtilities.isEmpty(logonDomainName) && !logonDomainName.equals(userInputDomainName)) {
					Element redirectElement = doc.createElement("RedirectToDomain");
					redirectElement.setAttribute("LogonDomainName", logonDomainName);
					root.appendChild(redirectElement);
				}
			}
		}

		Element contentElement = doc.createElement("Content");
		// The container's string form goes in as a DOM text node, so the serializer escapes any
		// markup characters inside it.
		Text text = doc.createTextNode(container.getString());
		contentElement.appendChild(text);
		root.appendChild(contentElement);

		// Reporting privileges are produced for every admin login, including scheduled reporting,
		// using the console locale from the request.
		if (credential.getPartnerName() == null && credential.getSharedDbServerId() == null) {
			// set up and apply reporting privileges parameters
			ReportDataUtil rdu = new ReportDataUtil(credential, sessionID);
			rdu.setConsoleLocaleString(getConsoleLocale());
			Element reportingElement = doc.createElement("ReportingElement");
			Text text2 = doc.createTextNode(rdu.getReportingPrivileges());
			reportingElement.appendChild(text2);
			root.appendChild(reportingElement);

			// Check to see if password has changed. If so, update reporting DB.
			String newPassword = (String) requestData.get("NewPassword");
			String consoleUsage = (String) requestData.get("ConsoleUsage");
			boolean fromPhp = false;
			if (consoleUsage != null && (consoleUsage.equals("ConsoleUsageReport") || consoleUsage.equals("ConsoleUsagePhpPortal"))) {
				// Login is from PHP console
				fromPhp = true;
			}
			// Other consoles send NewPassword encrypted, while report and PHP portal consoles send
			// it as received.
			if (!fromPhp) {
				newPassword = Utility.decryptLatest(newPassword);
			}
			// On a password change, stored access and refresh tokens are removed before the
			// reporting database is updated. A failure in either step is only logged, and the
			// admin log record is still written.
			if (newPassword != null && newPassword.length() != 0) {
				try {
					// remove access and refresh tokens for an admin from the token table
					AdminUtil.removeAccessAndRefreshTokens(credential.getAdminID(), null);
					rdu.updatePassword(newPassword);
				} catch (Exception ex) {
					ServerLogger.log(ex);
				}
				// This dereferences the credential's domain ID, so this path assumes an admin
				// credential with a domain set.
				ServerAdminLogRecord adminRecord = new ServerAdminLogRecord(credential.getDomainID().toString(), credential.getSiteID().getStringRepresentation(), credential.getServerID()
						.getStringRepresentation(), credential.getAdminName(), 4107);
				String whichSys = getAdminTypeString(credential);
				Object[] obj = { whichSys, credential.getAdminName() };
				String message = MSGRES.getString("LoginHandler.thePasswordWasChanged");
				// The localized message is formatted with the admin type word as argument 0 and
				// the admin name as argument 1.
				String description = MessageFormat.format(message, obj);
				adminRecord.setEventDesc(description);
				ServerLogger.log(adminRecord);
			}
		}
	}

	// Write out replication content configuration information into SemLoginInfo.
	private void getReplicationConfigForPartner(SemLoginInfo loginInfo, AdminCredential credential) {
		// Only credentials with a non-blank partner ID proceed. Any exception, such as a site that
		// cannot be loaded, is logged and leaves the replication fields of the login info unset.
		try {
			String localSiteId = ScmProperties.getSiteId();
			String remoteSiteId = credential.getPartnerId();
			if (remoteSiteId == null || remoteSiteId.trim().length() <= 0) {
				return;
			}
			SemSite localSite = ConfigManager.getReadonlyConfigManager().getSemSiteObject(new GUID(localSiteId));
			String localSiteName = localSite.getName(); // Name of site me.
			SemSite remoteSite = ConfigManager.getReadonlyConfigManager().getSemSiteObject(new GUID(remoteSiteId));

			// The partnership is found from the remote site's side, keyed by this server's own
			// site name.
			ReplicationPartnership localPartnerShip = ReplicationManager.getInstance().getReplicationPartnership(remoteSite, localSiteName);

			ReplicationContent repConfig = null;
			if (localPartnerShip != null) {
				// With no partnership, or one without replication content, the login info keeps no
				// replication flags.
				repConfig = localPartnerShip.getOptReplicationContent();
			}

			if (repConfig != null) {
				loginInfo.setOptReplicateLog(repConfig.getOptReplicateLogs());
				loginInfo.setOptReplicatePackage(repConfig.getOptReplicateClientPackages());
				loginInfo.setOptReplicateContent(repConfig.getOptReplicateLuContents());
				loginInfo.setOptReplicateConfigTimeStamp(repConfig.getT());
			}
		} catch (Exception ex) {
			ServerLogger.log(ex);
		}
	}

	private boolean isRequestVerifyPasswordOnly(RequestData requestData) {
		// A null request, a missing field, or any value other than "true" in any letter case all
		// mean a normal login.
		if (requestData == null) {
			return false;
		}

		String verifyPasswordOnly = (String) requestData.get("VerifyPasswordOnly");
		return (verifyPasswordOnly != null && "True".equalsIgnoreCase(verifyPasswordOnly));
	}

	/*
	 * Answer String of admin type.
	 *
	 * @param credential - AdminCredential
	 *
	 * @return String - the type of admin
	 *
	 */
	private String getAdminTypeString(AdminCredential credential) {
		// System admin is checked first, so a credential that is both system and domain admin is
		// reported as system.
		if (credential.isSysAdmin()) {
			return MSGRES.getString("LoginHandler.system");
		} else if (credential.isDomainAdmin()) {
			return MSGRES.getString("LoginHandler.domain");
		} else {
			return MSGRES.getString("LoginHandler.limited");
		}
	}

	/**
	 * Returns the AdminCredential corresponding to the credentials in the request. This method does not invalidate the session if it is invalid.
	 *
	 * @param requestData
	 * @param remoteIP
	 * @param isVerifyPasswordOnly
	 * @return the authenticated credential
	 * @throws ServerException if the credentials in the request are incorrect.
	 */
	public AdminCredential doLogin(RequestData requestData, String remoteIP, boolean isVerifyPasswordOnly) throws ServerException {
		// define defaulting for auditing purposes in case of serverexception
		AdminCredential credential = null;
		// These values are overwritten only after an authenticator returns a credential, so
		// failures before that point are audited under the defaults.
		String adminID = UNKNOWN_ADMIN_ID;
		String adminName = UNKNOWN_ADMIN_NAME;
		String user = adminName;
		try {
			String requesterSchema = (String) requestData.get("RequesterSchemaVersion");
			// A requester that sends no schema version gets the generic login failure, not the
			// schema-mismatch response.
			if (requesterSchema == null) {
				ServerLogger.log(Level.SEVERE, "LoginHandler> doLogin>> Requester Schema is null. " + "Request from an older server or console. "
						+ "Send back generic login failure error code.");
				ServerException se = new ServerException(ErrorCode.LOGIN_FAILED, 44);
				ServerLogger.log(new ServerSystemLogRecord(se));
				throw se;
			}
			// The versions must compare exactly equal, so a requester newer or older than the
			// server fails the same way.
			if (Utility.compareVersion(requesterSchema, "14.3.1.1100") != 0) {
				ServerLogger.log(Level.SEVERE,
						"LoginHandler> doLogin>> Server and Requester schema versions don't match. " + "Requester Schema: " + requesterSchema + ", Server Schema: 14.3.1.1100");
				ServerException se = new ServerException(ErrorCode.CONSOLE_SERVER_SCHEMA_MISMATCH, 243);
				ServerLogger.log(new ServerSystemLogRecord(se));
				throw se;
			}

			String requesterReleaseVersionStr = (String) requestData.get("RequesterReleaseVersion");
			String requesterProductionVersion = (String) requestData.get("RequesterProductionVersion");
			// The release check runs only when both fields are present. It fails when the release
			// flags differ, or when both are non-release and the production versions differ
			// ignoring case. For example, false/"1.0" against a local false/"1.1" fails, while two
			// release builds skip the version comparison.
			if (requesterReleaseVersionStr != null && requesterProductionVersion != null) {
				boolean requesterReleaseVersion = Boolean.parseBoolean(requesterReleaseVersionStr);
				boolean localReleaseVersion = SchemaVersion.isReleaseVersion();
				String localProductionVersion = ScmProperties.getServerVersion();

				ServerLogger.debugThreadInfo("LoginHandler> doLogin>> requesterReleaseVersion: " + requesterReleaseVersion + ", requesterProductionVersion: " + requesterProductionVersion
						+ ", localReleaseVersion: " + localReleaseVersion + ", localProductionVersion: " + localProductionVersion);

				if (requesterReleaseVersion != localReleaseVersion || (!requesterReleaseVersion && (!localProductionVersion.equalsIgnoreCase(requesterProductionVersion)))) {
					ServerException se = new ServerException(ErrorCode.REMOTE_SERVER_RELEASE_VERSION_MISMATCH, 215);
					ServerLogger.debugThreadSevere("LoginHandler> doLogin>> Server and Requester schema versions don't match. " + "Requester Release Version: " + requesterReleaseVersion
							+ ", Server Release Version: " + localReleaseVersion);
					ServerLogger.log(new ServerSystemLogRecord(se));
					throw se;
				}
			}

			user = (String) requestData.get("UserID");
			String replicationSiteID = (String) requestData.get("siteId");
			// The same siteId field serves as the replication site ID and as the shared-DB site
			// ID, depending on which branch authenticates below.
			String sharedDbSiteId = replicationSiteID;
			String remoteSharedDbServerId = (String) requestData.get("serverId");
			String origPwd = (String) requestData.get("Password");
			String pwd = null;

			String consoleUsage = (String) requestData.get("ConsoleUsage");
			boolean fromPhp = false;

			// Special case for SmartCard Based Authentication Feature.
			boolean isSmartCardBasedAuth = false;
			String isSmartCardBasedAuthStr = (String) requestData.get("smartcardBasedAuthentication");
			if (!StringUtilities.isEmpty(isSmartCardBasedAuthStr)) {
				// Boolean.valueOf yields true only for "true" in any letter case, so other
				// non-empty text leaves smart-card mode off.
				isSmartCardBasedAuth = Boolean.valueOf(isSmartCardBasedAuthStr);
			}

			// For smart-card logins the certificate check is always required from a non-local
			// address. From a local address it is skipped when the request comes from the
			// reporting page or carries a forwarded web-console IP, so a local request with both
			// fields empty is still checked.
			if (isSmartCardBasedAuth) {
				boolean isRequestFromLocalIpaddress = Utility.isLocalIPAddress(remoteIP);
				ServerLogger.log(Level.WARNING, "LoginHandler> doLogin>> Is remoteIP: " + remoteIP + " a local IP address ? " + isRequestFromLocalIpaddress);
				boolean verifyConnectionCertificate = false;
				if (isRequestFromLocalIpaddress) {
					String smartcardBasedAuthReporting = (String) requestData.get("isSmartCardReportingConsole");
					boolean isSmartcardAuthReqFromReportingPage = !StringUtilities.isEmpty(smartcardBasedAuthReporting) && smartcardBasedAuthReporting.equalsIgnoreCase("true");
					ServerLogger.log(Level.WARNING, "LoginHandler> doLogin>> smartcardBasedAuthReporting: " + smartcardBasedAuthReporting + ", isSmartcardAuthReqFromReportingPage: "
							+ isSmartcardAuthReqFromReportingPage);

					String remoteAjaxSwingIp = (String) requestData.get("remote_ajaxswing_ip");
					boolean isSmartcardAuthReqFromAjaxSwingJVM = (remoteAjaxSwingIp != null && remoteAjaxSwingIp.length() > 0);
					ServerLogger.log(Level.WARNING, "LoginHandler> doLogin>> remoteAjaxSwingIp: " + remoteAjaxSwingIp + ", isSmartcardAuthReqFromAjaxSwingJVM: " + isSmartcardAuthReqFromAjaxSwingJVM);

					verifyConnectionCertificate = !isSmartcardAuthReqFromReportingPage && !isSmartcardAuthReqFromAjaxSwingJVM;
				} else {
					verifyConnectionCertificate = true;
				}
				if (verifyConnectionCertificate) {
					validateHttpConnectionCertificate(requestData, remoteIP);
				}
			}
			// End of special case for SmartCard Based Authentication Feature.

			if (consoleUsage != null && (consoleUsage.equals("ConsoleUsageReport") || consoleUsage.equals("ConsoleUsagePhpPortal"))) {
				// Login is from PHP console, so we have to set
				// winUserName, winDomain variables to be logged in AuditLog in
				// case of login failure happens
				fromPhp = true;
				winUserName = "(fromPHP)";
				winDomain = "(fromPHP)";
			}

			// Only non-webservice, non-PHP, non-smart-card requests carry an encrypted password.
			// If decryption returns null, the login fails with the generic code.
			if (!(requestData instanceof WebserviceRequestData) && !fromPhp && !isSmartCardBasedAuth) {
				pwd = Utility.decryptLatest(origPwd);
				if (pwd == null) {
					ServerLogger.log(Level.SEVERE, "LoginHandler->doLogin: Error decrypting password");
					ServerException se = new ServerException(ErrorCode.LOGIN_FAILED, 44);
					ServerLogger.log(new ServerSystemLogRecord(se));
					throw se;
				}
			} else {
				pwd = origPwd;
			}

			boolean domainNameValid = false;
			String domainName = (String) requestData.get("Domain");
			ConfigManager manager = ConfigManager.getConfigManager();
			SemConfigRoot configRoot = manager.getSemConfigRootObject();

			// check if user selected a valid domain from the drop down
			SemDomainArray domainArray = configRoot.getSemDomainArray();
			// The selected domain must match the name of one configured domain. An empty or
			// missing Domain value is accepted and left for the authenticator to resolve.
			for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
				ObjReference reference = domainArray.getObjReference(i);

				SemDomain domain = ConfigManager.getReadonlyConfigManager().getSemDomainObject(new GUID(reference.getTargetId()));
				if (domain.getName().equals(domainName)) {
					domainNameValid = true;
					break;
				}
			}
			if (StringUtils.isEmpty(domainName)) {
				domainNameValid = true;
			}

			if (!domainNameValid) {
				ServerLogger.debugThreadInfo("LoginHandler> doLogin>> Invalid domain provided. domainName: " + domainName);
				// This is thrown inside the try block, so the catch below records an audited
				// failure for the invalid domain.
				throw new ServerException(ErrorCode.LOGIN_FAILED, 44);
			}

			/*
			 * If the request comes from a local address and carries the remote IP of an AjaxSwing-hosted web console, use it as the remote IP.
			 */
			String remoteAjaxSwingIp = (String) requestData.get("remote_ajaxswing_ip");
			ServerLogger.debugThreadInfo("LoginHandler> doLogin>> remoteIP: " + remoteIP + ", remoteAjaxSwingIp: " + remoteAjaxSwingIp);
			// The forwarded web-console IP replaces remoteIP only when the direct peer is local.
			// The authenticators see the replaced value, while the audit below still uses the
			// request's own remote IP.
			if (remoteAjaxSwingIp != null && remoteAjaxSwingIp.length() > 0 && Utility.isLocalIPAddress(remoteIP)) {
				remoteIP = remoteAjaxSwingIp;
			}

			boolean switchToDomain = false;
			String switchToDomainStr = (String) requestData.get("SwitchToDomain");
			if (switchToDomainStr != null) {
				switchToDomain = Boolean.valueOf(switchToDomainStr).booleanValue();
			}

			// Login info for replication partner.
			String replicationSite = (String) requestData.get("siteName");
			// Branches are tried in order: a UserID selects the admin or scheduled-reporting
			// authenticator, then siteName selects replication, then serverId selects shared DB.
			// With none of these present the login fails with the generic code.
			if (user != null && user.length() > 0) {
				// if request is from Scheduled Reporting console we want to
				// login to server as "reuse this config" case in Server
				// Assisted Login.
				if (isScheduledReportingLogin) {
					SRAuthenticator authenticator = new SRAuthenticator();
					credential = authenticator.authenticate(user, pwd, domainName, remoteIP);
				} else {
					final AdminAuthenticator authenticator = new AdminAuthenticator(isVerifyPasswordOnly);
					credential = authenticator.authenticate(user, pwd, domainName, remoteIP, switchToDomain, isSmartCardBasedAuth, requestData);
				}
				adminID = credential.getAdminID();
				user = credential.getAdminName();
			} else if (replicationSite != null && replicationSite.length() > 0) {
				final ReplicationProcessAuthenticator authenticator = new ReplicationProcessAuthenticator();
				credential = authenticator.authenticate(replicationSite, pwd, remoteIP, replicationSiteID);
				adminID = UNKNOWN_ADMIN_ID;
				user = "Replication for " + replicationSite;
			} else if (StringUtilities.isEmpty(remoteSharedDbServerId)) {
				throw new ServerException(ErrorCode.LOGIN_FAILED, 44);
			} else {
				final SharedDbProcessAuthenticator auth = new SharedDbProcessAuthenticator();
				credential = auth.authenticate(sharedDbSiteId, pwd, remoteIP, remoteSharedDbServerId);
				adminID = "1";
				user = "Shared DB for " + remoteSharedDbServerId;

			}

			// The success audit uses the name and ID returned by the authenticator. winUserName is
			// then cleared so a later failure on this instance falls back to the placeholder.
			auditLogin(winUserName, winDomain, user, adminID, requestData.getRemoteIP(), true);
			winUserName = null;
			return credential;
		}

		catch (final ServerException se) {
			// Every ServerException from the steps above, including version, certificate and
			// domain checks, is audited as a failure before being rethrown unchanged.
			auditLogin(winUserName, winDomain, user, adminID, requestData.getRemoteIP(), false);
			throw se;
		}
	}

	/**
	 * <p>
	 * Validate that the certificate attached to the ServerRequest matches the one received on the http connection that is carrying the request payload.
	 * </p>
	 *
	 * @throws ServerException when certificate are different
	 */
	private void validateHttpConnectionCertificate(RequestData requestData, String remoteIp) throws ServerException {
		// The Content field must hold the client certificate's encoded bytes; a missing value
		// fails with the same code as every other certificate problem here.
		final byte[] cert = (byte[]) requestData.get("Content");
		if (cert == null) {
			ServerLogger.log(Level.SEVERE, "LoginHandler> validateHttpConnectionCertificate>> Certificate based authentication missing client certificate in request data.");
			throw new ServerException(ErrorCode.LOGIN_FAILED, 247);
		}

		try (final ByteArrayInputStream is = new ByteArrayInputStream(cert)) {
			final CertificateFactory cf = CertificateFactory.getInstance("X.509");
			// An unparsable byte array raises CertificateException, which is handled below with
			// the same login failure code.
			final X509Certificate requestCertificate = (X509Certificate) cf.generateCertificate(is);
			if (requestCertificate == null) {
				ServerLogger.log(Level.SEVERE,
						"LoginHandler> validateHttpConnectionCertificate>> Certificate based authentication missing client certificate. Can't read the certificate from request.");
				throw new ServerException(ErrorCode.LOGIN_FAILED, 247);
			}

			// The servlet container exposes the TLS client certificate chain through this request
			// attribute; an absent or empty chain fails the login.
			final X509Certificate[] connectionCertificates = (X509Certificate[]) requestData.getRequest().getAttribute("javax.servlet.request.X509Certificate");
			if (connectionCertificates == null || connectionCertificates.length < 1) {
				ServerLogger.log(Level.SEVERE, "LoginHandler> validateHttpConnectionCertificate>> No javax.servlet.request.X509Certificate found in http connection.");
				throw new ServerException(ErrorCode.LOGIN_FAILED, 247);
			}
			ServerLogger.log(Level.FINEST,
					"LoginHandler> validateHttpConnectionCertificate>> javax.servlet.request.X509Certificate Number of certificate in httpServletRequest: " + connectionCertificates.length);

			// Every certificate in the connection chain must equal the one sent in the request, so
			// a chain holding any other certificate, such as an issuer, fails the check.
			for (final X509Certificate connectionCertificate : connectionCertificates) {
				if (!connectionCertificate.equals(requestCertificate)) {
					ServerLogger.log(Level.SEVERE, "LoginHandler> validateHttpConnectionCertificate>> "
							+ "javax.servlet.request.X509Certificate in http connection is different from the one attached to the request.");
					throw new ServerException(ErrorCode.LOGIN_FAILED, 247);
				} else {
					ServerLogger.log(Level.WARNING, "LoginHandler> validateHttpConnectionCertificate>> SUCCESS: "
							+ "javax.servlet.request.X509Certificate in http connection is same as the one attached to the request.");
				}
			}
		} catch (final IOException ioe) {
			ServerLogger.log(Level.SEVERE, "LoginHandler> validateHttpConnectionCertificate>> IOException: " + ioe.getMessage());
			ioe.printStackTrace();
			throw new ServerException(ErrorCode.LOGIN_FAILED, 247);
		} catch (final CertificateException ce) {
			ServerLogger.log(Level.SEVERE, "LoginHandler> validateHttpConnectionCertificate>> CertificateException: " + ce.getMessage());
			ce.printStackTrace();
			throw new ServerException(ErrorCode.LOGIN_FAILED, 247);
		}
	}

	/**
	 * Only domain credentials start a PostLoginTask. It runs on a new unmanaged thread that is not
	 * awaited, so the login response never depends on its outcome.
	 */
	private void doPostLogin(AdminCredential credential) {
		GUID domainID = credential.getDomainID();
		if (domainID != null) {
			Thread task = new Thread(new PostLoginTask(domainID));
			task.start();
		}
	}

	private String getConsoleLocale() {
		// Exactly one ConsoleLocale value is used. No value or several values fall back to
		// "en_US".
		String[] locales = requestData.getValues("ConsoleLocale");
		if (locales != null && locales.length == 1) {
			return locales[0];
		}

		return "en_US";
	}

	/**
	 * Draws fresh bytes from a new SecureRandom on each call and returns them hex encoded, giving
	 * a new key for every full login.
	 */
	private String getSessionKey() {
		byte[] sessionKeyBytes = new byte[SESSION_KEY_NUMBER_OF_BYTES];

		SecureRandom random = new SecureRandom();
		random.nextBytes(sessionKeyBytes);

		return Utility.toHexString(sessionKeyBytes);
	}

	/**
	 * Null Windows user or domain values are replaced by a fixed placeholder. SQL and all other
	 * exceptions are only logged, so a failed audit never changes the login result.
	 */
	private void auditLogin(String winUsername, String winDomain, String adminName, String adminId, String remoteIp, boolean success) {
		if (winUsername == null) {
			winUsername = "(SEPMInternal)";
		}
		if (winDomain == null) {
			winDomain = "(SEPMInternal)";
		}
		try {
			String successMsg = "succeeded!";
			if (!success) {
				successMsg = "failed!";
			}
			// The audit text joins Windows user, admin name, Windows domain, outcome and the
			// current time. The admin ID and remote IP are passed as separate fields.
			AuditUtil.getInstance().auditSecurityEvent("Windows user:" + winUsername + " logging in as:" + adminName + "/" + winDomain + " " + successMsg + " at " + new Date(), adminId, remoteIp);
		} catch (SQLException sqle) {
			ServerLogger.debugThreadWarning("LoginHandler> auditLogin>> Unable to audit login for " + adminName + " due to:" + sqle.getMessage());
		} catch (Exception ex) {
			ServerLogger.debugThreadWarning("LoginHandler> auditLogin>> Unable to audit login for " + adminName + " due to:" + ex.getMessage());
		}
	}
}
