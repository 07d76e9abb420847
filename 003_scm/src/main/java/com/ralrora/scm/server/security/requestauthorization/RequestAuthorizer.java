package com.ralrora.scm.server.security.requestauthorization;

import com.ralrora.scm.server.consolemanager.AdminCredential;
import com.ralrora.scm.server.security.requestauthorization.sourceauthorizer.SourceAuthorizer;
import com.ralrora.scm.server.security.requestauthorization.sourceauthorizer.SourceAuthorizerFactory;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.ServerLogger;

import java.util.logging.Level;

/*
 * The Authorizer authorizes requests based on the privilege data configured
 * for each request type.
 *
 * During each request, the request &  its data
 * as encapsulated by the RequestData are passed to the Authorizer.
 * The Authorizer creates an AuthorizationContext and does the following :
 *
 * 1. Determines the request type based on the ActionType parameter and Action
 * parameter of RequestData
 *
 * 2. Builds the AuthorizationContext from the RequestData, admin credential,
 * login ipaddress and localLogin flag.
 *
 * 3. A SourceAuthorizerFactory is used to generate the actual authorizer
 * based on the origin of the request
 *
 * 4. Each request is dispatched to an appropriate SourceAuthorizer. Each source
 * authorizer has differing rules as to how the request should be authorized.
 */
public class RequestAuthorizer {
	// Session key of the login
	private String sessionKey = null;
	// IP Address of the login
	private String loginIp = null;
	// Boolean specifying local or remote login
	private boolean localLogin = false;
	// Authorization context generated
	private AuthorizationContext authContext = null;

	/**
	 * Session key, login IP and local flag must be set before authorizeRequest, because their
	 * values are passed to the context when it is built.
	 */
	public boolean isLocalLogin() {
		return localLogin;
	}

	public void setLocalLogin(boolean localLogin) {
		this.localLogin = localLogin;
	}

	public String getLoginIp() {
		return loginIp;
	}

	public void setLoginIp(String loginIp) {
		this.loginIp = loginIp;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	/*
	 * The entry point for the whole authorization.
	 */
	public void authorizeRequest(RequestData requestData, AdminCredential adminCredential, String requestSignature)
			throws AuthorizationFailedException, AuthorizationProcessException, RequestTamperedException {

		// Extract the request Key identifying the request type
		String requestKey = (String) requestData.get("ActionType");
		if (requestKey == null) {
			throw new AuthorizationProcessException("Null request key. Authorization cannot be performed");
		}
		// A login request for console usage reporting maps to the ReportingLogin entry
		if (requestKey.equalsIgnoreCase("Login")
				&& "ConsoleUsageReport".equalsIgnoreCase((String) requestData.get("ConsoleUsage"))) {
			// The whole key is replaced here and no Action is appended, so a console usage report
			// login always resolves to exactly "ReportingLogin".
			requestKey = "ReportingLogin";
		} else {
			// Otherwise, for multi-action request keys 
			// append the request key with the corresponding action for 
			// granularity of authorization granted to the request
			String actionName = (String) requestData.get("Action");
			if (actionName != null) {
				// Only the action is trimmed. For example, ActionType "Admin" with Action "
				// GetAdminContext" becomes "Admin-GetAdminContext", and that must match a
				// RequestPrivilegeMap key exactly.
				requestKey = requestKey + "-" + actionName.trim();
			}
		}

		RequestPrivilegeData privilegeData = null;
		ObjectPrivilegeData objPrivilegeData = null;
		// Extract the privilege data from RequestPrivilegeMap based on the request key
		if (!RequestPrivilegeMap.getInstance().containsKey(requestKey)) {
			throw new AuthorizationProcessException(requestKey + " does not contain privilege data ocnfigured. Authorization cannot be performed");
		}
		// Presence is checked before the lookup so that a missing key and a key mapped to null
		// report different process errors.
		privilegeData = RequestPrivilegeMap.getInstance().get(requestKey);
		if (privilegeData == null) {
			throw new AuthorizationProcessException(requestKey + " null privilege data encountered for " + requestKey + ". Authorization cannot be performed");
		}

		String objectType = (String) requestData.get("ObjectType");
	
		// Extract the object data from ObjectPrivilegeMap for object level authorization
		if (privilegeData.getAuthorizationLevel().equals(RequestPrivilegeData.AuthLevel.OBJECT_LEVEL)) {
			// ObjectType is needed only for object-level requests. Request-level requests never
			// read it, so it may be absent for them.
			if (!ObjectPrivilegeMap.getInstance().containsKey(objectType)) {
				throw new AuthorizationProcessException(requestKey + " object privilege data not found for " + objectType + ". Authorization cannot be performed");
			}

			objPrivilegeData = ObjectPrivilegeMap.getInstance().get(objectType);
			if (objPrivilegeData == null) {
				throw new AuthorizationProcessException(requestKey + " null object privilege data encountered for " + requestKey + ". Authorization cannot be performed");
			}
			ServerLogger.log(Level.FINE, "Object Type = " + objectType);
		}
		
		// Generate authorization context
		authContext = new AuthorizationContext(requestKey, privilegeData, adminCredential, objPrivilegeData, requestData, requestSignature, sessionKey, loginIp, localLogin);
		// Create the source authorizer based on the origin of the request
		SourceAuthorizer authorizer = SourceAuthorizerFactory.getInstance().createAuthorizer(authContext.getRequestPrivilegeData().getOrigin());
		// The origin configured for the request type chooses the source authorizer. Nothing sent
		// in the request itself plays a part in that choice.
		if (authorizer == null) {
			throw new AuthorizationProcessException(requestKey + " null authorizer encountered for " + requestKey + ". Authorization cannot be performed");
		}
		// Authorize the request using the SourceAuthorizer
		authorizer.authorizeRequest(authContext);
	}
	
	/**
	 * Holds the context of the latest authorizeRequest call and is null before the first one. It
	 * is assigned before the source authorizer runs, so it is also set when that authorizer
	 * throws.
	 */
	AuthorizationContext getAuthorizationContext() {
		return authContext;
	}
	
}
