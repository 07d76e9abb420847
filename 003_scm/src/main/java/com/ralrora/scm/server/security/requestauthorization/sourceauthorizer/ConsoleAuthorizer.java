/*
 * Authorizes a console request in a fixed order. First the remote address is checked against the
 * login address. Then the request's authorization level decides whether any privilege check runs.
 * For object-level requests, the ObjectType parameter selects an ObjectPrivilegeMap entry that can
 * forbid the request or waive privileges. When privileges apply, the signature is decrypted and
 * compared with a salted hash of every request parameter, and the admin's role picks an
 * AdminAuthorizer from AdminAuthorizerFactory for the final decision. Every failure is thrown, so
 * a normal return means the request is authorized.
 */
package com.ralrora.scm.server.security.requestauthorization.sourceauthorizer;

import com.ralrora.scm.server.consolemanager.AdminCredential;
import com.ralrora.scm.server.consolemanager.SessionInfoMap;
import com.ralrora.scm.server.security.requestauthorization.AuthorizationContext;
import com.ralrora.scm.server.security.requestauthorization.AuthorizationFailedException;
import com.ralrora.scm.server.security.requestauthorization.AuthorizationProcessException;
import com.ralrora.scm.server.security.requestauthorization.ObjectPrivilegeData;
import com.ralrora.scm.server.security.requestauthorization.ObjectPrivilegeMap;
import com.ralrora.scm.server.security.requestauthorization.PrivilegeLevel;
import com.ralrora.scm.server.security.requestauthorization.RequestPrivilegeData;
import com.ralrora.scm.server.security.requestauthorization.RequestTamperedException;
import com.ralrora.scm.server.security.requestauthorization.adminauthorizer.AdminAuthorizer;
import com.ralrora.scm.server.security.requestauthorization.adminauthorizer.AdminAuthorizerFactory;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Level;

/**
 * authorizeRequest calls the protected hooks validateRequestIPAddress and validateSignature, so a
 * subclass such as PhpAuthorizer can replace those checks without changing the flow.
 */
public class ConsoleAuthorizer implements SourceAuthorizer
{
	public ConsoleAuthorizer() {}

	/**
	 * Process request, do console authorization.
	 * 
	 * @param authContext
	 * @throws AuthorizationFailedException
	 * @throws AuthorizationProcessException
	 * @throws RequestTamperedException
	 */
	public void authorizeRequest(AuthorizationContext authContext)
		throws AuthorizationFailedException, AuthorizationProcessException, RequestTamperedException
	{
		// A missing context, request data or privilege data is reported as
		// AuthorizationProcessException, not as AuthorizationFailedException.
		if (authContext == null) {
			throw new AuthorizationProcessException("null authcontext encountered");
		}
		RequestData requestData = authContext.getRequestData();
		if (requestData == null) {
			throw new AuthorizationProcessException("null data encountered");
		}
		
		RequestPrivilegeData requestPrivilgeData = authContext.getRequestPrivilegeData();
		if (requestPrivilgeData == null) {
			throw new AuthorizationProcessException("null requestPrivilgeData encountered");
		}
		
		// The address check runs before any privilege logic, so it can reject even a request whose
		// level is IGNORE_PRIVILEGE.
		validateRequestIPAddress(authContext);
		
		boolean ignorePrivilege = false;
		RequestPrivilegeData.AuthLevel authorizationLevel = requestPrivilgeData.getAuthorizationLevel();
		// RequestAuthorizer attaches object privilege data also to a GetObject whose type is forced
		// to object-level authorization (SysAdministratorArray), although GetObject ignores privileges.
		if( !authorizationLevel.equals(RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE) || authContext.getObjectPrivilegeData() != null)
		{
			if(requestPrivilgeData.getAuthorizationLevel().equals(RequestPrivilegeData.AuthLevel.OBJECT_LEVEL))
			{	
				// The object type is read from the request parameter, not from the context's
				// object privilege data. A type with no map entry is a processing error.
				String objectType = (String)authContext.getRequestData().get("ObjectType");
				if (objectType == null) 
				{
					throw new AuthorizationProcessException("null objectType encountered");
				}
				
				ObjectPrivilegeData objPrivilegeData =	ObjectPrivilegeMap.getInstance().get(objectType);
				
				if( objPrivilegeData == null)
				{
					throw new AuthorizationProcessException("null objPrivilegeData encountered");
				}
				// NOT_ALLOWED rejects the request whatever the admin's role. An object type at
				// IGNORE_PRIVILEGE skips both the signature and the admin checks.
				if(objPrivilegeData.getAuthorizationLevel().equals(RequestPrivilegeData.AuthLevel.NOT_ALLOWED))
				{
					ServerLogger.log(Level.SEVERE, "Request " + authContext.getRequestKey() + " not allowed for object type " + objectType);
					AuthorizationFailedException authException = new AuthorizationFailedException(authContext.getAdminAuthorizationFailedMessage());
					throw authException;					
				}
				else  if(objPrivilegeData.getAuthorizationLevel().equals(RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE))
				{
					ignorePrivilege = true;
				}
			}
			if( !ignorePrivilege)
			{
				AdminCredential credential = authContext.getAdminCredential();
				
				validateSignature(authContext);
				
				// Sys admin is tested first, so a credential that is both sys and domain admin
				// gets SYS_ADMIN. Any other credential falls back to LIMITED_ADMIN_WITH_RIGHTS.
				PrivilegeLevel.Privilege adminLevel= PrivilegeLevel.Privilege.LIMITED_ADMIN_WITH_RIGHTS;
						
				if(credential.isSysAdmin())
					adminLevel = PrivilegeLevel.Privilege.SYS_ADMIN;
				else if(credential.isDomainAdmin())
					adminLevel = PrivilegeLevel.Privilege.DOMAIN_ADMIN_WITH_RIGHTS;
			                   
			    AdminAuthorizer authorizer = AdminAuthorizerFactory.getInstance().getAdminAuthorizer(adminLevel);
			    if( authorizer == null)
			    	throw new AuthorizationProcessException("null admin authorizer encountered");
	            else
				 	authorizer.authorizeRequest(authContext);
	            
			}
		}
		
	} // authorizeRequest()
	
	protected void validateSignature(AuthorizationContext authContext) throws RequestTamperedException
	{
		RequestData requestData = authContext.getRequestData();

		String signatureString = authContext.getRequestSignature();
		String sessionKey = authContext.getSessionKey();
		if (signatureString == null) {
			throw new RequestTamperedException("Request Signature missing. Not a valid request");	
		}
		if (signatureString.trim().equals("")) {
			throw new RequestTamperedException("Empty request signature. Not a valid request");		
		}

		// The signature is added to the shared nonce set before it is decrypted or verified. While
		// it stays in the set, any later request carrying the same signature string is rejected
		// here.
		if (!SessionInfoMap.getInstance().getNonceSet().add(signatureString)) {
			throw new RequestTamperedException("Request Signature not unique ");		
		}	
		
		String decryptedSignature = null;

		// With a session key, decryption uses the hex-decoded key. Without one, the default
		// decryptLatest is used and the "jsessionid" entry is removed from the request data, so it
		// is not among the hashed parameters.
		if (sessionKey != null) {
			decryptedSignature = Utility.decryptLatest(signatureString,Utility.fromHexString(sessionKey));
		} else {
			decryptedSignature = Utility.decryptLatest(signatureString);
			requestData.remove("JSESSIONID".toLowerCase());
		}

		if (decryptedSignature == null)
			throw new RequestTamperedException("Signature could not be decrypted");		

		// The hash input copies every request parameter; byte[] values become UTF-8 strings and
		// other values are copied as they are.
		Hashtable<String, Object> signatureTable = new Hashtable<String, Object>();
		Object val;
		String key;
		for(Enumeration<String> e = requestData.keys(); e.hasMoreElements();) {
			key = e.nextElement();
			val = requestData.get(key);
			if (val instanceof byte[]) {
				byte[] byteVal = (byte[])val;
				try {
					signatureTable.put(key, new String(byteVal, "UTF-8"));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			} else {
				signatureTable.put(key,requestData.get(key));	
			}			
		}
					
		//extract the sorted data string
		String requestSortedString = Utility.getRequestStringToBeHashed(signatureTable);
		// The salt is taken from the decrypted signature, with 32 passed as its length, then
		// hex-decoded and used to rehash the sorted parameter string. The request passes only if
		// that new hash equals the decrypted signature exactly, so a changed parameter set changes
		// the string being hashed.
		String saltString = Utility.extractSalt(decryptedSignature, 32);
		byte[] saltBytes = Utility.fromHexString(saltString);
		String newSignatureString = null;
		try {
			newSignatureString = Utility.calculateHashLatest_SpecificSaltLength( requestSortedString,saltBytes);

			if (!newSignatureString.equals(decryptedSignature))
				throw new RequestTamperedException("request signatue mismatch");		

		} catch (NoSuchAlgorithmException e) {
			// A missing algorithm or encoding is also reported as tampering, so callers see one
			// exception type for any signature that cannot be verified.
			e.printStackTrace();
			throw new RequestTamperedException("Request signature could not be verified");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new RequestTamperedException("Request signature could not be verified");
		}

		
	}

	/**
	 * Validate the request IP address. Compare the remote IP address of the
	 * request with the login IP address.
	 * 
	 * @param authContext
	 *            Request being authorized.
	 * @throws RequestTamperedException
	 *             If there is a mismatch between login IP address and remote
	 *             IP address of the request that is not allowed for a local
	 *             remote address.
	 */
	protected void validateRequestIPAddress(AuthorizationContext authContext) throws RequestTamperedException
	{
		if (authContext.getLoginIp() != null) {
			RequestData requestData = authContext.getRequestData();
			String remoteIPAddress = requestData.getRemoteIP();
			if(StringUtilities.isEmpty(remoteIPAddress))
			{
				throw new RequestTamperedException("Remote IP is null");		
			}
			// When the two addresses differ, the outcome depends on the session. In a local login
			// session, the request passes if isLocalIPAddress accepts the remote address.
			// Otherwise the remote address must be local and the request level must also be
			// IGNORE_PRIVILEGE. A request from a different non-local address therefore always
			// fails.
			if (!authContext.getLoginIp().equals(remoteIPAddress)) {
				if (authContext.getLocalLoginSession()){
					Boolean isLocalIpAddres = Utility.isLocalIPAddress(requestData.getRemoteIP());
					if(!isLocalIpAddres.booleanValue())
					{
						throw new RequestTamperedException("Remote IP address mismatch between login and current request");
					}
				}
				else { 
					// check if IP address is local and authorization level is for ignore request
					if(!Utility.isLocalIPAddress(remoteIPAddress))
					{
						throw new RequestTamperedException("Remote IP address mismatch between login and current request");
					}
					if(!authContext.getRequestPrivilegeData().getAuthorizationLevel().equals(RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE)){
						throw new RequestTamperedException("Remote IP address mismatch between login and current request");
					}
				}
			}
		}
	}
}
