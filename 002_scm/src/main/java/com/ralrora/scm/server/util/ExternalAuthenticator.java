package com.ralrora.scm.server.util;

import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.TempTokenToBypass2faInRestApi;
import com.ralrora.scm.util.Utility;

/** AUTH attempt via REST API must be either with a normal AUTH token, or a temp auth token.
 *  This class defines an object used to help determine which type of token we have.
 */
public class ExternalAuthenticator {
	
	private SemAdministrator admin;
	private String passcode;
	private boolean isTempTokenAuth;
	private String domainId;

	protected ExternalAuthenticator(SemAdministrator admin, String domainId, String passcode, boolean isTempTokenAuth) {		
		this.admin = admin;
		this.domainId = domainId;
		this.passcode = passcode;
		this.isTempTokenAuth = isTempTokenAuth;
	}
	
	protected SemAdministrator getAdmin() {
		return admin;
	}
	
	protected boolean getIsTempTokenAuth() {
		return this.isTempTokenAuth;
	}
	
	protected String getPasscode() {
		return passcode;
	}

	/** Compare the received passcode to the stored temporary auth token 
	 * 
	 * @return true if temp token is correct and other match criteria, false if anything is not matched
	 * @throws ServerException
	 */
	protected boolean authAgainstStoredTempToken() throws ServerException{
		
		boolean result = false;
		TempTokenToBypass2faInRestApi token = admin.getOptTempTokenToBypass2faInRestApi();
		
		// Only checked when a non-empty temp token is stored. The token is cleared after any
		// attempt, matched or not, so it is single use.
		if(token != null && token.getTokenForServlet() != null && !"".equals(token.getTokenForServlet())) {
			
			//because we got here, we have a tempToken-ipaddress
			String[] data = passcode.split("-");			
			// The passcode must be "<token>-<ip>". With no "-" there is no second element to read.
			String loginToken = data[0];
			String ip = data[1];	
			
			// All three must hold: not yet expired (epoch millis), PBKDF2 hash matches, and same
			// IP as the one stored.
			if(System.currentTimeMillis() < token.getExpiresOn() 
					&& Utility.isEqualPKDBF2Hash(loginToken, token.getTokenForServlet())
					&& token.getIpAddress().equals(ip)) {
				result = true;
			}
			
			//set servlet token and expires on to null now that it has been used
			AdminUtil.updateTempTokenUsedToBypass2faInRestApi(admin.getId(), this.domainId, null); 
			
		}	
		
		return result;	
				
	}
}
