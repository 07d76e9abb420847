/*
 * Handles console requests that read or change administrator contexts, administrator state
 * records, report notification ownership and access tokens, and checks the caller's privilege
 * first. doResponse checks the Action parameter against a fixed whitelist, opens one config
 * transaction per request and passes the response object, request data, caller credential and
 * transaction id to the matching handler. Handlers that change data commit the transaction
 * themselves. The finally block calls rollbackTransaction on every started id, so a handler that
 * returns early or throws before committing leaves no changes. Privilege has three tiers: system
 * admin, domain admin (read from the caller's own AdminContext) and limited admin, who is mostly
 * confined to its own records.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.AdminContext;
import com.ralrora.scm.common.configobject.schema.AdministratorState;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.util.AdminMatcher;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.configmanager.ReportManager;
import com.ralrora.scm.server.consolemanager.AdminCredential;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.metadata.Metadata;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.AdminUtil;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * Declares no instance fields, so per-request data travels only through method parameters and the
 * shared transaction id.
 */
public class AdminHandler extends AbstractHandler {
	
	/**
	 * Whitelist that doResponse checks before any transaction is opened; a new action needs both
	 * an entry here and a branch in doResponse, or it is rejected before dispatch.
	 */
	public static final ArrayList<String> validActionsList = new ArrayList<>();
	static {
		validActionsList.add("GetAdminContexts");
		validActionsList.add("GetAdminContext");
		validActionsList.add("AdministratorExists");
		validActionsList.add("GetAdministratorsCount");
		validActionsList.add("AddAdminContext");
		validActionsList.add("DeleteAdminContext");
		validActionsList.add("UpdateAdminContext");
		validActionsList.add("UpdateAdministratorPass");
		validActionsList.add("GetAdministratorState");
		validActionsList.add("AddAdministratorState");
		validActionsList.add("DeleteAdministratorState");
		validActionsList.add("UpdateAdministratorState");
		validActionsList.add("GetAdministratorReportStatus");
		validActionsList.add("UpdateAdministratorReportOwner");
		validActionsList.add("DeleteAdministratorReport");
		validActionsList.add("DeleteAccessToken");
	}
	
	@Override
	protected ResponseVO doResponse(RequestData requestData, ConsoleSession session) throws Exception {
		ResponseVO responseVO = new ResponseVO();
		AdminCredential adminCredential = session.getAdminCredential();
		// The cast means a non-String Action value throws ClassCastException rather than getting
		// one of the response codes below.
		String action = (String)requestData.get("Action");
		if (action == null) {
			responseVO.setResponseCode(String.valueOf(303300693)); //Invalid Request string.
			return responseVO;
		}		
		// Rejection happens before startTransaction, so invalid or unknown actions never open a
		// transaction.
		if (!validActionsList.contains(action)) {
			responseVO.setResponseCode(String.valueOf(303366153)); //Invalid action.
			return responseVO;
		}
		ConfigManager configManager = ConfigManager.getConfigManager();		
		// Stays null until startTransaction returns, so if that call throws, the finally block has
		// nothing to roll back.
		GUID transactionID = null;
		try {
			ServerLogger.debugThreadFine("AdminHandler request:" + action);
			transactionID = configManager.startTransaction();
			// Success is preset here; handlers overwrite the code only on failure, so a handler
			// that returns without touching it reports success.
			responseVO.setResponseCode(String.valueOf(0)); //No error 
			if (action.equals("GetAdminContexts")) {
				this.handleGetAdminContexts(responseVO, requestData, adminCredential, transactionID);
			} else if (action.equals("GetAdminContext")) {
				this.handleGetAdminContext(responseVO, requestData, adminCredential, transactionID);
			} else if (action.equals("AdministratorExists")) {
				this.handleAdministratorExists(responseVO, requestData, adminCredential, transactionID);
			} else if (action.equals("GetAdministratorsCount")) {
				this.handleGetAdminstratorsCount(responseVO, requestData, adminCredential, transactionID);
			} else if (action.equals("AddAdminContext")) {
				this.handleAddAdminContext(responseVO, requestData, adminCredential, transactionID);
			} else if (action.equals("DeleteAdminContext")) {
				this.handleDeleteAdminContext(responseVO, requestData, adminCredential, transactionID);
			} else if (action.equals("UpdateAdminContext")) {
				this.handleUpdateAdminContext(responseVO, requestData, adminCredential, transactionID);
			} else if (action.equals("UpdateAdministratorPass")) {
				this.handleUpdateAdministratorPassword(responseVO, requestData, adminCredential, transactionID);
			} else if (action.equals("GetAdministratorState")) {
				this.handleGetAdministratorState(responseVO, requestData, adminCredential, transactionID);
			} else if (action.equals("AddAdministratorState")) {
				this.handleAddAdministratorState(responseVO, requestData, adminCredential, transactionID);
			} else if (action.equals("DeleteAdministratorState")) {
				this.handleDeleteAdministratorState(responseVO, requestData, adminCredential, transactionID);
			} else if (action.equals("UpdateAdministratorState")) {
				this.handleUpdateAdministratorState(responseVO, requestData, adminCredential, transactionID);
			} else if (action.equals("GetAdministratorReportStatus")) {
				this.handleGetAdminReportStatus(responseVO, requestData);
			} else if (action.equals("UpdateAdministratorReportOwner") || action.equals("DeleteAdministratorReport")) {				
				this.handleUpdateAdminReportOwner(responseVO, requestData, adminCredential, configManager, transactionID);
			} else if(action.equals("DeleteAccessToken")) {
				this.handleDeleteAccessToken(responseVO, requestData, adminCredential, transactionID);
			}		
		} finally {
			// Runs on every exit path, including after a handler has committed; what rollback does
			// for an already committed id is up to ConfigManager.
			if (transactionID != null) {
				configManager.rollbackTransaction(transactionID);
			}
		}
		return responseVO;
	}
	
	/**
	 * System and domain admins both get every AdminContext of the caller's own domain, while a
	 * limited admin gets a one-element list holding only its own context. Lookup failures
	 * propagate to the caller, but a serialization failure is logged and turned into error code
	 * 369229879.
	 */
	private void handleGetAdminContexts(ResponseVO responseVO, RequestData requestData, AdminCredential adminCredential, GUID transactionID) throws Exception {
		// The empty list survives only on the limited-admin branch, where the caller's own context
		// is appended; the other branches replace it.
		List<AdminContext> adminContexts = new ArrayList<>();
		// The short-circuit order means a system admin never triggers the extra context lookup
		// inside hasDomainAdminPrivilege.
		if (adminCredential.isSysAdmin()) {		
			adminContexts = AdminUtil.getAdminContexts(adminCredential.getDomainID(), transactionID);
		} else if (this.hasDomainAdminPrivilege(adminCredential, transactionID)) {
			adminContexts = AdminUtil.getAdminContexts(adminCredential.getDomainID(), transactionID);
		} else {
			AdminContext loggedInAdminContext = this.getLoggedInAdminContext(adminCredential, transactionID);
			adminContexts.add(loggedInAdminContext);
		}
		try {
			// Each context becomes a child of one SchemaContainer, and the whole container is
			// serialized into a single response string.
			responseVO.setResponseData(this.prepareSchemaContainer(adminContexts).getString());
		} catch (Exception ex) {
			ServerLogger.log(this, ex);
			responseVO.setResponseCode(String.valueOf(369229879));
		}
	}
	
	/**
	 * Needs the GUID parameter. A limited admin may read only the context whose id string equals
	 * its own context's id. The lookup is scoped to the caller's domain, so an id from another
	 * domain ends in the not-found code 369164342 for every tier.
	 */
	private void handleGetAdminContext(ResponseVO responseVO, RequestData requestData, AdminCredential adminCredential, GUID transactionID) throws Exception {
		String adminContextID = (String)requestData.get("GUID");
		if (adminContextID == null) {
			responseVO.setResponseCode(String.valueOf(302186521)); //Insufficient parameters
			return;
		}		
		if (!adminCredential.isSysAdmin() && !this.hasDomainAdminPrivilege(adminCredential, transactionID)) {
			AdminContext loggedInAdminContext = this.getLoggedInAdminContext(adminCredential, transactionID);
			if (!loggedInAdminContext.getId().equals(adminContextID)) {
				ServerLogger.log(Level.SEVERE, "Limited Admin is trying to get another Admin");
				responseVO.setResponseCode(String.valueOf(303235113)); 
				return;
			}
		}
		AdminContext adminContext = AdminUtil.getAdminContextWithPassword(new GUID(adminContextID), adminCredential.getDomainID(), transactionID);
		if (adminContext == null) {
			responseVO.setResponseCode(String.valueOf(369164342)); 
			return;
		}
		this.setResponseData(responseVO, adminContext);
	}
	
	/**
	 * Rejects a null or whitespace-only name before the privilege check, so a limited admin
	 * sending a blank name gets the input error instead of the authorization error.
	 */
	private void handleAdministratorExists(ResponseVO responseVO, RequestData requestData, AdminCredential adminCredential, GUID transactionID) throws ServerException {
		String adminNameToBeVerified =(String)requestData.get("Name");
		if(adminNameToBeVerified == null || adminNameToBeVerified.trim().length() == 0) {
			responseVO.setResponseCode(String.valueOf(-535429109));  // invalid input value
			return;
		}
		if(!adminCredential.isSysAdmin() && !this.hasDomainAdminPrivilege(adminCredential, transactionID)) {
			ServerLogger.log(Level.SEVERE, "Limited Admin is trying to know whether another Admin exists by a name");
			responseVO.setResponseCode(String.valueOf(303235113)); //not authorized
			return;
		}
		String allDomain = (String)requestData.get("allDomain");
		GUID domainGUID = adminCredential.getDomainID();
		// Boolean.valueOf is true only for "true" in any letter case, so allDomain=TRUE passes a
		// null domain to getSemAdministrators, while allDomain=1 or yes keeps the search in the
		// caller's domain.
		if(!StringUtilities.isEmpty(allDomain) && Boolean.valueOf(allDomain)) {
			domainGUID = null;
		}
		ArrayList<SemAdministrator> admins = AdminUtil.getSemAdministrators(domainGUID, transactionID);
		// Existence means AdminMatcher returned a non-null match for the name; the response is the
		// literal string true or false.
		boolean adminExists = AdminMatcher.getInstance().match(adminNameToBeVerified, admins) != null;
		responseVO.setResponseData(Boolean.toString(adminExists));
	}
	
	/**
	 * The DomainId parameter is checked before privilege, so a caller without it gets the input
	 * error whatever its tier.
	 */
	private void handleGetAdminstratorsCount(ResponseVO responseVO, RequestData requestData, AdminCredential adminCredential, GUID transactionID) throws ServerException {
		String requestedDomainID =(String)requestData.get("DomainId");
		if(requestedDomainID == null) {
			responseVO.setResponseCode(String.valueOf(-535429109));  // Invalid Input Value
			return;
		}
		if(!adminCredential.isSysAdmin()) {
			ServerLogger.log(Level.SEVERE, "Limited/Domain Admin is trying to know the total count of Admins in a Domain");
			responseVO.setResponseCode(String.valueOf(303235113)); //not authorized
			return;
		}		
		// The domain comes from the request, not the credential, which lets a system admin count
		// admins in any domain; the count is the size of the full context list.
		List<AdminContext> admins = AdminUtil.getAdminContexts(new GUID(requestedDomainID), transactionID);
		responseVO.setResponseData(Integer.toString(admins.size()));
	}
	
	/**
	 * The privilege gate comes before the payload is read, so a limited admin's Content is never
	 * parsed.
	 */
	private void handleAddAdminContext(ResponseVO responseVO, RequestData requestData, AdminCredential adminCredential, GUID transactionID) throws Exception {
		if (!adminCredential.isSysAdmin() && !this.hasDomainAdminPrivilege(adminCredential, transactionID)) {
			ServerLogger.log(Level.SEVERE, "Limited Admin is trying to Add an Admin");
			responseVO.setResponseCode(String.valueOf(303235113)); 
			return;
		}
		Object contentObject = requestData.get("Content");		
		byte[] bytes = (byte[])contentObject;		
		if (bytes == null) {
			responseVO.setResponseCode(String.valueOf(302710817)); //Call has no XML input stream
			return;
		}	
		// A payload that parses to a schema type other than AdminContext throws ClassCastException
		// here; the exception propagates and the finally block rolls back.
		AdminContext newAdminContext = (AdminContext)AbstractSchema.readXML(bytes);		
		ServerLogger.debugThreadFine("Adding Admin Name :" + newAdminContext.getSemAdministrator().getName());
		// The response is built from the object addAdminContext returns, not from the parsed
		// payload.
		newAdminContext = AdminUtil.addAdminContext(newAdminContext, adminCredential.getDomainID(), transactionID);
		// Reached only if the add succeeded; an exception above skips the commit and leaves the
		// rollback to doResponse.
		ConfigManager.getConfigManager().commitTransaction(transactionID);
		this.setResponseData(responseVO, newAdminContext);
	}
	
	/**
	 * Same gate and payload handling as adding. No response data is set, so a successful delete
	 * returns only the preset success code.
	 */
	private void handleDeleteAdminContext(ResponseVO responseVO, RequestData requestData, AdminCredential adminCredential, GUID transactionID) throws Exception {
		if (!adminCredential.isSysAdmin() && !this.hasDomainAdminPrivilege(adminCredential, transactionID)) {
			ServerLogger.log(Level.SEVERE, "Limited Admin is trying to Delete an Admin");
			responseVO.setResponseCode(String.valueOf(303235113)); 
			return;
		}
		Object contentObject = requestData.get("Content");	
		byte[] bytes = (byte[])contentObject;
		if (bytes == null) {
			responseVO.setResponseCode(String.valueOf(302710817)); //Call has no XML input stream
			return;
		}	
		AdminContext adminContextToBeDeleted = (AdminContext)AbstractSchema.readXML(bytes);		
		ServerLogger.debugThreadFine("Deleting Admin Name :" + adminContextToBeDeleted.getSemAdministrator());		
		AdminUtil.deleteAdminContext(adminContextToBeDeleted, adminCredential.getDomainID(), transactionID);
		ConfigManager.getConfigManager().commitTransaction(transactionID);
	}
	
	/**
	 * Only system admins pass. Privilege is checked before the parameter here, and a missing GUID
	 * reuses code 302710817, the same code the Content handlers use.
	 */
	private void handleDeleteAccessToken(ResponseVO responseVO, RequestData requestData, AdminCredential adminCredential, GUID transactionID) throws Exception {
		if (!adminCredential.isSysAdmin()) {
			ServerLogger.log(Level.SEVERE, "Non-System admion is trying to delete an access token");
			responseVO.setResponseCode(String.valueOf(303235113));
			return;
		}
		String adminID = (String)requestData.get("GUID");
		if(adminID == null) {
			responseVO.setResponseCode(String.valueOf(302710817));
			return;
		}
		// Removes both the access and refresh tokens keyed by the admin id string exactly as the
		// request sent it.
		AdminUtil.removeAccessAndRefreshTokens(adminID, transactionID);
		ConfigManager.getConfigManager().commitTransaction(transactionID);
	}
	
	/**
	 * The payload is parsed before the privilege check because the limited-admin checks below need
	 * the submitted context's id and privileges.
	 */
	private void handleUpdateAdminContext(ResponseVO responseVO, RequestData requestData, AdminCredential adminCredential, GUID transactionID) throws Exception {		
		Object contentObject = requestData.get("Content");
		byte[] bytes = (byte[])contentObject;
		if (bytes == null) {
			responseVO.setResponseCode(String.valueOf(302710817)); //Call has Invalid XML input stream
			return;
		}
		AdminContext updatedAdminContext = (AdminContext)AbstractSchema.readXML(bytes);		
		if (!adminCredential.isSysAdmin() && !this.hasDomainAdminPrivilege(adminCredential, transactionID)) {
			AdminContext loggedInAdminContext = this.getLoggedInAdminContext(adminCredential, transactionID);
			// A limited admin may submit only its own context, matched by id.
			if (!loggedInAdminContext.getId().equals(updatedAdminContext.getId())) {
				ServerLogger.log(Level.SEVERE, "Limited Admin is trying to Update another Admin");
				responseVO.setResponseCode(String.valueOf(303235113)); 
				return;
			}
			// Tests the submitted context rather than the stored one, so a limited admin cannot
			// send its own context with domain-admin rights added.
			if (AdminUtil.hasDomainAdminPrivilege(updatedAdminContext)) {
				ServerLogger.log(Level.SEVERE, "Limited Admin is trying to promote himself/herself as Domain Admin");
				responseVO.setResponseCode(String.valueOf(303235113)); 
				return;
			}
		}
		ServerLogger.debugThreadFine("Updating Admin Name :" + updatedAdminContext.getSemAdministrator().getName());
		updatedAdminContext = AdminUtil.updateAdminContext(updatedAdminContext, adminCredential.getDomainID(), transactionID);		
		ConfigManager.getConfigManager().commitTransaction(transactionID);		
		this.setResponseData(responseVO, updatedAdminContext);
	}
	
	/**
	 * Both GUID and NewPassword are required, and a limited admin may change only its own context.
	 * The password hash, the state's last-change time and token removal all go into one
	 * transaction and are committed together at the end.
	 */
	private void handleUpdateAdministratorPassword(ResponseVO responseVO, RequestData requestData, AdminCredential adminCredential, GUID transactionID) throws Exception {
		String adminIDToBeUpdated = (String)requestData.get("GUID");
		String newPassword = (String)requestData.get("NewPassword");
		if(adminIDToBeUpdated == null || newPassword == null) {
			responseVO.setResponseCode(String.valueOf(-535429109));  // invalid input value
			return;
		}
		if(!adminCredential.isSysAdmin() && !this.hasDomainAdminPrivilege(adminCredential, transactionID)) {
			AdminContext loggedInAdminContext = this.getLoggedInAdminContext(adminCredential, transactionID);
			if (!loggedInAdminContext.getId().equals(adminIDToBeUpdated)) {
				ServerLogger.log(Level.SEVERE, "Limited Admin is trying to update another Admin's Password");
				responseVO.setResponseCode(String.valueOf(303235113)); //not authorized
				return;
			}
		}
		ConfigManager configManager = ConfigManager.getConfigManager();
		// The lookup is scoped to the caller's domain; a null result takes the else branch, which
		// leaves the transaction uncommitted.
		AdminContext adminContextToBeUpdated = configManager.getAdminContextObject(new GUID(adminIDToBeUpdated), adminCredential.getDomainID(), transactionID);
		if(adminContextToBeUpdated != null) {
			SemAdministrator semAdminToBeUpdated = adminContextToBeUpdated.getSemAdministrator();
			String currentPasword = semAdminToBeUpdated.getOptPasswordHash();
			// NewPassword is stored as given in the password-hash field. The write is skipped when
			// it equals the stored value, so resending the same value does not call
			// updateAdminContextObject.
			if(currentPasword == null || !currentPasword.equals(newPassword)) {
				semAdminToBeUpdated.setOptPasswordHash(newPassword);
				configManager.updateAdminContextObject(adminContextToBeUpdated, adminCredential.getDomainID(), transactionID, "Merge");
			}
			// Also the administrator state for this admin should be updated
			GUID semAdminID = new GUID(semAdminToBeUpdated.getId());
			AdministratorState administratorState = (AdministratorState)configManager.getStateObject(semAdminID, "AdministratorState", transactionID);
			if(administratorState != null) {
				// Runs even when the hash was unchanged, so the last-change time moves forward on
				// every successful call that finds a state record.
				administratorState.setOptLastPasswordChangeTime(TimeUtil.getServerTime());
				configManager.updateStateObject(semAdminID, administratorState, transactionID);
			}			
			// Tokens are cleared whether or not the hash changed, and before the single commit
			// that covers all the writes above.
			AdminUtil.removeAccessAndRefreshTokens(semAdminID.toString(), transactionID);
			configManager.commitTransaction(transactionID);
		} else {
			ServerLogger.log(Level.SEVERE, "There is no AdminContext with id " + adminIDToBeUpdated + " in domain " + adminCredential.getDomainID());
			responseVO.setResponseCode(String.valueOf(369164342)); 
			return;
		}
	}
	
	/**
	 * The state is fetched before the privilege check, so a missing record gives not-found code
	 * 369164342 to any caller. A limited admin then passes only when its credential admin id
	 * equals OwnerID.
	 */
	private void handleGetAdministratorState(ResponseVO responseVO, RequestData requestData, AdminCredential adminCredential, GUID transactionID) throws Exception {
		String objectOwnerID =(String)requestData.get("OwnerID");
		if (objectOwnerID == null) {
			responseVO.setResponseCode(String.valueOf(302186521)); // Insufficient parameters
			return;
		}
		AdministratorState administratorState = (AdministratorState)ConfigManager.getConfigManager().getStateObject(new GUID(objectOwnerID), "AdministratorState", transactionID);
		if (administratorState == null) {
			responseVO.setResponseCode(String.valueOf(369164342)); 
			return;
		}
		if(!adminCredential.isSysAdmin() && !this.hasDomainAdminPrivilege(adminCredential, transactionID)) {
			if(!adminCredential.getAdminID().equals(objectOwnerID)) {
				ServerLogger.log(Level.SEVERE, "Limited Admin is trying to get another Admin's State");
				responseVO.setResponseCode(String.valueOf(303235113)); 
				return;
			}
		}
		this.setResponseData(responseVO, administratorState);
	}
	
	
	/**
	 * Only system and domain admins may create state. An existing record for the owner is refused
	 * with 302252058 instead of being overwritten.
	 */
	private void handleAddAdministratorState(ResponseVO responseVO, RequestData requestData, AdminCredential adminCredential, GUID transactionID) throws Exception {
		String ownerID =(String)requestData.get("OwnerID");
		if (ownerID == null) {
			responseVO.setResponseCode(String.valueOf(302186521)); // Insufficient parameters
			return;
		}
		if (!adminCredential.isSysAdmin() && !this.hasDomainAdminPrivilege(adminCredential, transactionID)) {
			ServerLogger.log(Level.SEVERE, "Limited Admin is trying to add Admin's State");
			responseVO.setResponseCode(String.valueOf(303235113)); 
			return;
		}
		AdministratorState adminsitratorStateInDB = ConfigManager.getConfigManager().getAdministratorStateObject(new GUID(ownerID), transactionID);
		if (adminsitratorStateInDB != null) {
			ServerLogger.log(Level.SEVERE, "The administrator object already exist for this owner, ID:" + ownerID);
			responseVO.setResponseCode(String.valueOf(302252058)); // object exist
			return;
		}
		AdministratorState newAdministratorState = this.createNewAdminstratorState(ownerID);		
		ServerLogger.debugThreadFine("Adding new AdministratorState for owner ID:" + ownerID);
		// The owner GUID is passed as the last argument, and the response uses the object
		// addTopLevelObject returns.
		newAdministratorState = (AdministratorState)ConfigManager.getConfigManager().addTopLevelObject(newAdministratorState, adminCredential.getDomainID(), transactionID, new GUID(ownerID));
		ConfigManager.getConfigManager().commitTransaction(transactionID);
		this.setResponseData(responseVO, newAdministratorState);
	}
	
	/**
	 * Builds, without persisting, a state with a fresh GUID from GUIDGenerator: zero failed
	 * logins, zero login, logoff and lock times, unlocked and offline. Only the last password
	 * change time is set to the current server time.
	 */
	private AdministratorState createNewAdminstratorState(String ownerID) {
		AdministratorState newAdministratorState = new AdministratorState();
		GUIDGenerator guidGenerator = new GUIDGenerator();
		newAdministratorState.setId(guidGenerator.getGUIDString());
		newAdministratorState.setOwnerId(ownerID);
		newAdministratorState.setOptFailedLoginAttemptNumber(0);
		newAdministratorState.setOptLastLoginTime(0L);
		newAdministratorState.setOptLastLogoffTime(0L);
		newAdministratorState.setOptLockStatus(AdministratorState.UNLOCKED);
		newAdministratorState.setOptLockTime(0L);
		newAdministratorState.setOptOnlineStatus(AdministratorState.OFFLINE);
		newAdministratorState.setOptLastPasswordChangeTime(TimeUtil.getServerTime());
		return newAdministratorState;
	}	


	/**
	 * Deleting a missing record returns 302252058, the same code the add handler uses when a
	 * record already exists.
	 */
	private void handleDeleteAdministratorState(ResponseVO responseVO, RequestData requestData, AdminCredential adminCredential, GUID transactionID) throws Exception{
		String ownerID = (String)requestData.get("OwnerID");
		if(ownerID == null) {
			responseVO.setResponseCode(String.valueOf(302186521)); // Insufficient parameter
			return;
		}
		if (!adminCredential.isSysAdmin() && !this.hasDomainAdminPrivilege(adminCredential, transactionID)) {
			ServerLogger.log(Level.SEVERE, "Limited Admin is trying to delete Admin's State");
			responseVO.setResponseCode(String.valueOf(303235113)); 
			return;
		}
		AdministratorState adminStateToBeDeleted = ConfigManager.getConfigManager().getAdministratorStateObject(new GUID(ownerID), transactionID);
		if (adminStateToBeDeleted == null) {
			ServerLogger.log(Level.SEVERE,  "Cannot find the adminsitrator state object for owner id:" + ownerID);
			responseVO.setResponseCode(String.valueOf(302252058));
			return;
		}
		ServerLogger.debugThreadFine("Deleting AdministratorState with owner id :" + ownerID);		
		// deleteStateObject gets both the owner GUID and the loaded record, so the record must be
		// looked up first.
		ConfigManager.getConfigManager().deleteStateObject(new GUID(ownerID), adminStateToBeDeleted, transactionID);
		ConfigManager.getConfigManager().commitTransaction(transactionID);
	}
	
	/**
	 * OwnerID and a non-empty Options string are required; Options is parsed before the privilege
	 * check, with 0 passed to Utility.parseInt as its default.
	 */
	private void handleUpdateAdministratorState(ResponseVO responseVO, RequestData requestData, AdminCredential adminCredential, GUID transactionID) throws Exception {
		String ownerID = (String)requestData.get("OwnerID");
		if(ownerID == null) {
			responseVO.setResponseCode(String.valueOf(302186521)); // Insufficient parameter
			return;
		}
		String optionsStr = (String)requestData.get("Options");
		if (StringUtilities.isEmpty(optionsStr)) {
			responseVO.setResponseCode(String.valueOf(303169573));
			return;
		}
		int options = Utility.parseInt(optionsStr , 0);
		if (!adminCredential.isSysAdmin() && !this.hasDomainAdminPrivilege(adminCredential, transactionID)) {
			ServerLogger.log(Level.SEVERE, "Limited Admin is trying to update Admin's State");
			responseVO.setResponseCode(String.valueOf(303235113)); 
			return;
		}
		ServerLogger.debugThreadFine("Updating AdministratorState with owner id :" + ownerID);
		// A missing record returns 302579743 here, a different code from the other state handlers.
		AdministratorState updatedAdministratorState = ConfigManager.getConfigManager().getAdministratorStateObject(new GUID(ownerID), transactionID);
		if(updatedAdministratorState == null) {
			ServerLogger.debugThread(Level.SEVERE, "Cannot get the AdministratorState!");
			responseVO.setResponseCode(String.valueOf(302579743));      
			return;
		}
		// Option codes: 4092 locks, 4080 unlocks, 4093 records a password change
		boolean needUpdate = false;
		// Locking stamps the current server time as lock time; unlocking resets the lock time to
		// 0.
		if(4092 == options) {
			updatedAdministratorState.setOptLockStatus(AdministratorState.LOCKED);
			updatedAdministratorState.setOptLockTime(TimeUtil.getServerTime());
			needUpdate = true;
		} else if (4080 == options) {
			updatedAdministratorState.setOptLockStatus(AdministratorState.UNLOCKED);
			updatedAdministratorState.setOptLockTime(0L);
			needUpdate = true;
		}else if (4093 == options) {
			updatedAdministratorState.setOptLastPasswordChangeTime(TimeUtil.getServerTime());
			updatedAdministratorState.setOptLockStatus(AdministratorState.UNLOCKED);
			// Set the random password related parameters
			updatedAdministratorState.setOptRandomPasswordStatus(AdministratorState.INACTIVE);
			updatedAdministratorState.setOptPasswordStatus(AdministratorState.ACTIVE);
			needUpdate = true;			
		} else {
			ServerLogger.debugThreadWarning("handleUpdateAdministratorState, no options matched, options:" + optionsStr);
			needUpdate = false;
		}
		if(needUpdate) {
			// The response uses the object updateStateObject returns, not the one changed above.
			updatedAdministratorState = (AdministratorState)ConfigManager.getConfigManager().updateStateObject(new GUID(ownerID), updatedAdministratorState, transactionID);
		}
		ConfigManager.getConfigManager().commitTransaction(transactionID);
		this.setResponseData(responseVO, updatedAdministratorState);
	}
		
	/**
	 * Loads the caller's context on every call, so handlers that also call getLoggedInAdminContext
	 * do the same lookup twice.
	 */
	private boolean hasDomainAdminPrivilege(AdminCredential adminCredential, GUID transactionID) throws ServerException{
		AdminContext loggedInAdminContext = this.getLoggedInAdminContext(adminCredential, transactionID);
		return AdminUtil.hasDomainAdminPrivilege(loggedInAdminContext);
	}

	/**
	 * The caller's context id is the SemAdministrator's top-level parent id from the credential,
	 * looked up in the caller's domain.
	 */
	private AdminContext getLoggedInAdminContext(AdminCredential adminCredential, GUID transactionID) throws ServerException {
		GUID loggedInAdminContextID = adminCredential.getSemAdminTopLevelParentID();
		GUID domainID = adminCredential.getDomainID();
		return AdminUtil.getAdminContext(loggedInAdminContextID, domainID, transactionID);
	}
		
	/**
	 * Children are added in list order, so the serialized container keeps the order AdminUtil
	 * returned.
	 */
	private SchemaContainer prepareSchemaContainer(List<AdminContext> list) {
		SchemaContainer container = new SchemaContainer();
		for (AdminContext adminContext : list) {
			container.addChild(adminContext);
		}
		return container;
	}
		
	/**
	 * The checksum is always copied, and the owner id only when the metadata has an owner. When
	 * the metadata is a server Metadata with stored content bytes, those bytes are decoded as
	 * UTF-8 and returned as they are. Otherwise, including a Metadata whose content is null, the
	 * object is serialized with getString.
	 */
	private void setResponseData(ResponseVO responseVO, TopLevelObject topLevelObject) throws Exception {
		String responseData = null;
		MetadataAttributes metadataAttributes = topLevelObject.getMetadataAttributes();
		responseVO.setCheckSum(metadataAttributes.getChecksum());				
		if(metadataAttributes.getOwner() != null) {
			responseVO.setOwnerId(metadataAttributes.getOwner().getStringRepresentation());
		}
		if(metadataAttributes instanceof Metadata) {
			Metadata metadata = (Metadata)metadataAttributes;
			byte[] buf = metadata.getContent();
			if(buf != null) {
				responseData = new String(buf, "UTF-8");
			}
		}
		if(responseData == null) {
			responseData = topLevelObject.getString();
		}
		responseVO.setResponseData(responseData);
	}

	/**
	 * Answers from ReportManager alone with the string true or false; neither the credential nor
	 * the open transaction is passed.
	 */
	private void handleGetAdminReportStatus(ResponseVO responseVO, RequestData requestData) throws Exception{
		String ownerID =(String)requestData.get("OwnerID");
		boolean hasRpttNotif = ReportManager.getInstance().hasReportNotification(ownerID);
		responseVO.setResponseData(Boolean.toString(hasRpttNotif));
	}
	
	/**
	 * The caller's id, name and domain go to ReportManager together with the request's OwnerID,
	 * OwnerName and Action. A successful call is committed; if it throws, the commit is skipped
	 * and doResponse rolls back.
	 */
	private void handleUpdateAdminReportOwner(ResponseVO responseVO, RequestData requestData, AdminCredential adminCredential, ConfigManager configManager, GUID transactionID) throws Exception{
		GUID domainID = adminCredential.getDomainID();
		String currentAdminName = adminCredential.getAdminName();
		String currentAdminId = adminCredential.getAdminID();

		String ownerID = (String)requestData.get("OwnerID");
		String ownerName = (String)requestData.get("OwnerName");
		String action = (String)requestData.get("Action");
		ReportManager rptManager = ReportManager.getInstance();
		rptManager.updateReportNotificationOwner(transactionID, ownerID, ownerName, currentAdminId, currentAdminName, domainID , action);
		configManager.commitTransaction(transactionID);								
	}
}
