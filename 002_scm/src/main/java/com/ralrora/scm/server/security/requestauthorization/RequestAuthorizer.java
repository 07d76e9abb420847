package com.ralrora.scm.server.security.requestauthorization;

import com.ralrora.scm.server.consolemanager.AdminCredential;
import com.ralrora.scm.server.security.requestauthorization.sourceauthorizer.SourceAuthorizer;
import com.ralrora.scm.server.security.requestauthorization.sourceauthorizer.SourceAuthorizerFactory;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.ServerLogger;

import java.util.logging.Level;

/**
 * This class encapsulates authorization for incoming requests from servlet
 *
 */
public class RequestAuthorizer
{		
	/**
	 * Verify the authorization for the request
	 * @param requestData - Parameters passed in the HTTP Servlet request
	 * @param adminCredential - Console admin credential
	 * @param requestSignature - Signature of the request
	 * @throws AuthorizationFailedException
	 * @throws AuthorizationProcessException
	 * @throws RequestTamperedException
	 */
	public void authorizeRequest(RequestData requestData, AdminCredential adminCredential, String requestSignature) 
	throws AuthorizationFailedException, AuthorizationProcessException, 
	RequestTamperedException
	{
		// Logged before any check, so requests that are later rejected still appear.
		ServerLogger.log(Level.FINE,"Console Use case = "+(String)requestData.get("consoleusecase"));
		
		// The key starts as ActionType. It must equal a RequestPrivilegeMap key exactly, for
		// example ActionType "GetObject" plus Action " Foo " gives "GetObject-Foo".
		String requestKey = (String)requestData.get("ActionType");
		
		if(requestKey == null)
		{		
			throw new AuthorizationProcessException("Null request key."+ " Authorization cannot be performed");
		}
		
		// A reporting-console login replaces the key entirely and ignores Action.
		if(requestKey.equalsIgnoreCase("Login")
				&& "ConsoleUsageReport".equalsIgnoreCase((String)requestData.get("ConsoleUsage")))
		{
			/* login from the reporting console has its own request key */
			requestKey = "ReportingLogin";
		}
		else 
		{
			/* modifies the request key as per the action */
			String action = (String) requestData.get("Action");
			if ( action != null )
				requestKey += "-"+action.trim();
		}
		RequestPrivilegeData privilegeData = null;
		ObjectPrivilegeData objPrivilegeData =null;
		//fetch data from white list
		
		if(!RequestPrivilegeMap.getInstance().containsKey(requestKey))
		{			
			throw new AuthorizationProcessException(requestKey+" does not contain privilege data ocnfigured." +  
					" Authorization cannot be performed");
		}
		// containsKey and get are separate checks. A key mapped to null passes the first check and
		// is rejected here.
		privilegeData = RequestPrivilegeMap.getInstance().get(requestKey);
		if(privilegeData == null)
		{			
			throw new AuthorizationProcessException(requestKey+" null privilege data encountered for "+requestKey + 
					". Authorization cannot be performed");
		}		
		
		//get the object type requested object
		String objectType = (String)requestData.get("ObjectType");
		boolean forceObjectLevelAuth=false;
		
		/* If the Object type is found in the authorization context's object set,
		 * enforce object level authorization */  
		String reqyestType = (String)requestData.get("ActionType");
		
		// Only GetObject requests whose ObjectType is in the forced set switch to object-level
		// checks, even when the request entry names another level.
		if ( reqyestType != null  && reqyestType.equals("GetObject") && objectType != null && AuthorizationContext.getForcedObjectLevelAuthGetRequests().contains(objectType) ) {
			forceObjectLevelAuth = true;
		}
		
		// At other levels objPrivilegeData stays null and is passed to the context as null.
		if(privilegeData.getAuthorizationLevel().equals(RequestPrivilegeData.AuthLevel.OBJECT_LEVEL) || forceObjectLevelAuth)
		{			
			// A null ObjectType fails here unless the map holds a null key.
			if(!ObjectPrivilegeMap.getInstance().containsKey(objectType))
			{				
				throw new AuthorizationProcessException(requestKey+" object privilege data not found for "+objectType + 
						". Authorization cannot be performed");
			}
			objPrivilegeData = ObjectPrivilegeMap.getInstance().get(objectType);
			if(objPrivilegeData == null)
			{			
				throw new AuthorizationProcessException(requestKey+" null object privilege data encountered for "+requestKey + 
						". Authorization cannot be performed");
			}
			ServerLogger.log(Level.FINE,"Object Type = "+objectType);
		}
		
		//create a authorization context
		authContext = new AuthorizationContext(requestKey, privilegeData, adminCredential,
				objPrivilegeData, requestData, requestSignature, sessionKey, loginIp, localLogin);
		
		//create a source authorizer and perform authorization
		SourceAuthorizer authorizer = SourceAuthorizerFactory.getInstance().createAuthorizer(
				authContext.getRequestPrivilegeData().getOrigin());
		// The authorizer is chosen by the request entry's Origin.
		if(authorizer == null)
		{			
			throw new AuthorizationProcessException(requestKey+" null authorizer encountered for "+requestKey + 
					". Authorization cannot be performed");
		}		
		// The method returns nothing, so a denied request is reported only by an exception.
		authorizer.authorizeRequest(authContext);
	}
	
	/**
	 * Null until authorizeRequest builds a context, and replaced on every call.
	 */
	AuthorizationContext getAuthorizationContext()
	{				
		return authContext;
	}
	/**
	 * The session key, login IP and local flag are passed into the context when authorizeRequest
	 * runs. Set them before calling it.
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

	public String getSessionKey()
	{
		return sessionKey;
	}

	public void setSessionKey(String sessionKey)
	{
		this.sessionKey = sessionKey;
	}	
	
	
	private String sessionKey = null;
	private String loginIp = null;
	private boolean localLogin = false;
	private AuthorizationContext authContext = null;
}
