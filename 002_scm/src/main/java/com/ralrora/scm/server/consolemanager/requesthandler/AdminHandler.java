/*
 * Dispatches console requests about administrators (their contexts, per-administrator state
 * records, report notification ownership, access tokens and temporary tokens) to one private
 * handler per action. doResponse checks the Action value against a fixed list, opens a
 * ConfigManager transaction, and passes that transaction, the session's credential and a shared
 * ResponseVO to the chosen handler. The code is set to 0 before dispatch, and each handler either
 * overwrites it with a numeric error code or fills in response data. Handlers that write commit
 * the transaction themselves, and the finally block calls rollback on the same ID on every exit.
 * Permission is decided per handler: system admin, caller whose own admin context has domain-admin
 * privilege, or limited admin for everyone else.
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
import com.ralrora.scm.server.consolemanager.AdminCredential;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.AdminUtil;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;

/**
 *
 * This class handles admin related requests which come from admin module of
 * console application.
 * 
 */
public class AdminHandler extends AbstractHandler {

	/***
	 * supported actions:
	 * GetAdminContexts,GetAdminContext,AdministratorExists,GetAdministratorsCount,
	 * AddAdminContext,DeleteAdminContext,UpdateAdminContext,UpdateAdministratorPass,
	 * GetAdministratorState,AddAdministratorState,DeleteAdministratorState,
	 * UpdateAdministratorState,GetAdministratorReportStatus,
	 * UpdateAdministratorReportOwner,DeleteAdministratorReport,
	 * DeleteAccessToken,GetTempToken
	 ***/
	public final static List<String> validActionsList;

	/**
	 * handle all actions related to admin.
	 */
	@Override
	protected ResponseVO doResponse(RequestData requestData, ConsoleSession session) throws Exception {
		ResponseVO responseVO = new ResponseVO();
		// The credential taken from the session is the only input to every permission check below,
		// and it also supplies the domain used for lookups.
		AdminCredential adminCredential = session.getAdminCredential();

		String action = (String) requestData.get("Action");

		// check to see the request whether valid
		if (action == null) {
			// A missing Action and an unrecognised Action get different codes, and both return
			// before any transaction is opened.
			responseVO.setResponseCode(String.valueOf(303300693));
			return responseVO;
		} else if (!validActionsList.contains(action)) {
			// The lookup is an exact, case-sensitive match against the unmodifiable list built in
			// the static block, so "getadmincontexts" is rejected.
			responseVO.setResponseCode(String.valueOf(303366153));
			return responseVO;
		}

		// handle the admin related actions
		ConfigManager configManager = ConfigManager.getConfigManager();
		// Declared outside the try so the finally block can see it; if startTransaction throws, it
		// stays null and nothing is rolled back.
		GUID transactionID = null;
		try {

			ServerLogger.debugThreadFine("AdminHandler request:" + action);
			transactionID = configManager.startTransaction();

			// Success is set before dispatch, so a handler that returns without touching the code
			// reports 0; handlers that fail overwrite it.
			responseVO.setResponseCode(String.valueOf(0));
			if (action.equals("GetAdminContexts")) {
				handleGetAdminContexts(responseVO, requestData, adminCredential, transactionID);

			} else if (action.equals("GetAdminContext")) {
				handleGetAdminContext(responseVO, requestData, adminCredential, transactionID);

			} else if (action.equals("AdministratorExists")) {
				handleAdministratorExists(responseVO, requestData, adminCredential, transactionID);

			} else if (action.equals("GetAdministratorsCount")) {
				handleGetAdminstratorsCount(responseVO, requestData, adminCredential, transactionID);
			}

			else if (action.equals("AddAdminContext")) {
				handleAddAdminContext(responseVO, requestData, adminCredential, transactionID);

			} else if (action.equals("DeleteAdminContext")) {
				handleDeleteAdminContext(responseVO, requestData, adminCredential, transactionID);

			} else if (action.equals("UpdateAdminContext")) {
				handleUpdateAdminContext(responseVO, requestData, adminCredential, transactionID);

			} else if (action.equals("UpdateAdministratorPass")) {
				handleUpdateAdministratorPassword(responseVO, requestData, adminCredential, transactionID);

			} else if (action.equals("GetAdministratorState")) {
				handleGetAdministratorState(responseVO, requestData, adminCredential, transactionID);

			} else if (action.equals("AddAdministratorState")) {
				handleAddAdministratorState(responseVO, requestData, adminCredential, transactionID);

			} else if (action.equals("DeleteAdministratorState")) {
				handleDeleteAdministratorState(responseVO, requestData, adminCredential, transactionID);

			} else if (action.equals("UpdateAdministratorState")) {
				handleUpdateAdministratorState(responseVO, requestData, adminCredential, transactionID);

			} else if (action.equals("GetAdministratorReportStatus")) {
				// This handler is given neither the credential nor the transaction.
				handleGetAdminReportStatus(responseVO, requestData);

			} else if (action.equals("UpdateAdministratorReportOwner")
					|| action.equals("DeleteAdministratorReport")) {
				// Both actions share one handler, which reads Action from the request again and
				// passes it on to the report manager along with the caller's identity.
				handleUpdateAdminReportOwner(responseVO, requestData, adminCredential, configManager, transactionID);

			} else if (action.equals("DeleteAccessToken")) {
				handleDeleteAccessToken(responseVO, requestData, adminCredential, transactionID);
			} else if (action.equals("GetTempToken")) {
				// This handler takes the caller's remote IP and no transaction.
				generateTempTokenToBypass2faInRestApi(responseVO, adminCredential, requestData.getRemoteIP());
			}

		} finally {
			// Runs on every exit path: after a handler has committed, after an early return, and
			// when a handler throws. There is no catch, so exceptions still reach the caller after
			// the rollback call.
			if (transactionID != null) {
				configManager.rollbackTransaction(transactionID);
			}
		}

		return responseVO;
	}

	/**
	 * System admins and domain admins take the same branch and list every admin context in the
	 * caller's domain, while a limited admin gets a one-element list holding only its own context.
	 */
	private void handleGetAdminContexts(ResponseVO responseVO, RequestData requestData,
			AdminCredential adminCredential, GUID transactionID) throws Exception {
		List<AdminContext> adminContexts = new ArrayList<AdminContext>();

		if (adminCredential.isSysAdmin()) {
			adminContexts = AdminUtil.getAdminContexts(adminCredential.getDomainID(), transactionID);

		} else if (hasDomainAdminPrivilege(adminCredential, transactionID)) {
			adminContexts = AdminUtil.getAdminContexts(adminCredential.getDomainID(), transactionID);

		} else {
			// Limited adminstrator is trying to get the list of admins.
			// Return itself.
			AdminContext loggedInAdminContext = getLoggedInAdminContext(adminCredential, transactionID);
			adminContexts.add(loggedInAdminContext);
		}

		// send the whole adminContexts in XML to client.
		try {

			// The contexts are serialised as children of one SchemaContainer. A serialisation
			// failure is logged and turned into an error code instead of being thrown, so no
			// response data is set.
			responseVO.setResponseData(prepareSchemaContainer(adminContexts).getString());

		} catch (Exception ex) {
			ServerLogger.log(this, ex);
			responseVO.setResponseCode(String.valueOf(369229879));
			return;
		}
	}

	private void handleGetAdminContext(ResponseVO responseVO, RequestData requestData, AdminCredential adminCredential,
			GUID transactionID) throws Exception {
		// The requested context id arrives as a string in the GUID field and is required.
		String adminContextID = (String) requestData.get("GUID");

		if (adminContextID == null) {
			responseVO.setResponseCode(String.valueOf(302186521));
			return;
		}

		if (!(adminCredential.isSysAdmin() || hasDomainAdminPrivilege(adminCredential, transactionID))) {

			AdminContext loggedInAdminContext = getLoggedInAdminContext(adminCredential, transactionID);
			// A limited admin may fetch only its own context, compared as strings with
			// String.equals. An id that differs only in letter case counts as a different admin
			// and is refused.
			if (!loggedInAdminContext.getId().equals(adminContextID)) {
				// Limited administrator is trying to get other administrator's
				// info
				ServerLogger.log(Level.SEVERE, "Limited Admin is trying to get another Admin");
				responseVO.setResponseCode(String.valueOf(303235113));
				return;
			}
		}

		// The lookup uses the caller's domain, and a null result is reported with the not-found
		// code rather than as an exception.
		AdminContext adminContext = AdminUtil.getAdminContextWithPassword(new GUID(adminContextID),
				adminCredential.getDomainID(), transactionID);

		if (adminContext == null) {
			responseVO.setResponseCode(String.valueOf(369164342));
			return;
		}

		// send the admin context to client.
		setResponseData(responseVO, adminContext);

	}

	private void handleAdministratorExists(ResponseVO responseVO, RequestData requestData,
			AdminCredential adminCredential, GUID transactionID) throws ServerException {
		String adminNameToBeVerified = (String) requestData.get("Name");
		// Null, empty and whitespace-only names such as "   " are rejected before any permission
		// check.
		if ((adminNameToBeVerified == null) || (adminNameToBeVerified.trim().length() == 0)) {
			responseVO.setResponseCode(String.valueOf(-535429109));
			return;
		} else {
			// Only system and domain administrators may ask whether an
			// administrator with a given name exists.
			if ((adminCredential.isSysAdmin() || hasDomainAdminPrivilege(adminCredential, transactionID))) {
				boolean adminExists = false;

				// The name 'bridge_v1' (case insensitive) is always reported as existing
				if(0 == adminNameToBeVerified.toLowerCase().compareTo("bridge_v1")) {
					adminExists = true;
				}
				 
				if(!adminExists) {
					// Check if it is a system admin
					SemAdministrator semAdmin = AdminUtil.getSystemAdmin(adminNameToBeVerified);
					if (semAdmin != null) {
						adminExists = true;
					}
				}
				
				if(!adminExists){
					String allDomain = (String) requestData.get("allDomain");
					GUID domainGUID = adminCredential.getDomainID();
					// Boolean.valueOf is true only for "true" in any letter case, so "yes" or "1"
					// keep the search in the caller's domain. Only a true value passes null in
					// place of the domain.
					if (!StringUtilities.isEmpty(allDomain) && Boolean.valueOf(allDomain))
						domainGUID = null;
					ArrayList<SemAdministrator> admins = AdminUtil.getSemAdministrators(domainGUID, transactionID);
					// The name counts as existing when the matcher returns any administrator from
					// the list for it.
					adminExists = (AdminMatcher.getInstance().match(adminNameToBeVerified, admins) != null);
				}

				// The answer is sent as the text "true" or "false" with response code 0.
				responseVO.setResponseData(Boolean.toString(adminExists));
				return;
			} else {
				// Limited administrator is trying to know whether
				// other admin exist
				ServerLogger.log(Level.SEVERE,
						"Limited Admin is trying to know whether " + "another Admin exists by a name");
				responseVO.setResponseCode(String.valueOf(303235113));
				return;
			}
		}
	}

	private void handleGetAdminstratorsCount(ResponseVO responseVO, RequestData requestData,
			AdminCredential adminCredential, GUID transactionID) throws ServerException {
		String requestedDomainID = (String) requestData.get("DomainId");
		// DomainId is required and may name a domain other than the caller's.
		if (requestedDomainID == null) {
			responseVO.setResponseCode(String.valueOf(-535429109));
			return;
		}

		// Only system admins may count. For example, a domain holding three admin contexts
		// produces the response data "3".
		if (adminCredential.isSysAdmin()) {
			List<AdminContext> admins = AdminUtil.getAdminContexts(new GUID(requestedDomainID), transactionID);
			// Send the number to client
			responseVO.setResponseData(Integer.toString(admins.size()));
		} else {
			ServerLogger.log(Level.SEVERE,
					"Limited/Domain Admin is trying to know the " + "total count of Admins in a Domain");
			responseVO.setResponseCode(String.valueOf(303235113));
			return;
		}

	}

	private void handleAddAdminContext(ResponseVO responseVO, RequestData requestData, AdminCredential adminCredential,
			GUID transactionID) throws Exception {
		// The permission check comes before the body is read, so limited admins are refused even
		// when Content is missing.
		if (!(adminCredential.isSysAdmin() || hasDomainAdminPrivilege(adminCredential, transactionID))) {
			ServerLogger.log(Level.SEVERE, "Limited Admin is trying to Add an Admin");
			responseVO.setResponseCode(String.valueOf(303235113));
			return;
		}

		Object contentObject = requestData.get("Content");
		// Content must be a byte array; any other type makes this cast throw ClassCastException.
		byte[] bytes = (byte[]) contentObject;

		if (bytes == null) {
			responseVO.setResponseCode(String.valueOf(302710817));
			return;
		}

		// The XML is parsed into a schema object and cast. XML of a different schema type throws
		// ClassCastException instead of returning an error code.
		AdminContext newAdminContext = (AdminContext) AbstractSchema.readXML(bytes);

		ServerLogger.debugThreadFine(
				"Adding Admin " + "Name :" + newAdminContext.getSemAdministrator().getName());

		// add the new adminContext to domain

		newAdminContext = AdminUtil.addAdminContext(newAdminContext, adminCredential.getDomainID(), transactionID);

		// The commit comes before the timer restart, so the restart runs only once the add has
		// been committed.
		ConfigManager.getConfigManager().commitTransaction(transactionID);
		// Find if smart card admin. Then see if timer task needs restart.
		AdminUtil.restartTimerTaskIfSmartcardAdmin(newAdminContext.getSemAdministrator().getId(), false);

		// send the added admin context to client.
		setResponseData(responseVO, newAdminContext);

	}

	private void handleDeleteAdminContext(ResponseVO responseVO, RequestData requestData,
			AdminCredential adminCredential, GUID transactionID) throws Exception {
		if (!(adminCredential.isSysAdmin() || hasDomainAdminPrivilege(adminCredential, transactionID))) {
			ServerLogger.log(Level.SEVERE, "Limited Admin is trying to Delete an Admin");
			responseVO.setResponseCode(String.valueOf(303235113));
			return;
		}

		Object contentObject = requestData.get("Content");
		byte[] bytes = (byte[]) contentObject;

		if (bytes == null) {
			responseVO.setResponseCode(String.valueOf(302710817));
			return;
		}

		// The admin to delete is described by the parsed request body, not looked up by id first.
		AdminContext adminContextToBeDeleted = (AdminContext) AbstractSchema.readXML(bytes);

		SemAdministrator semAdmin = adminContextToBeDeleted.getSemAdministrator();

		ServerLogger.debugThreadFine(
				"Deleting Admin " + "Name :" + semAdmin.getName());

		AdminUtil.deleteAdminContext(adminContextToBeDeleted, adminCredential.getDomainID(), transactionID);
		boolean isSmartCardAdmin = false;
		// The smart-card flag is read from the request body, not from the stored record, and a
		// null authentication method counts as not smart card.
		isSmartCardAdmin = (semAdmin.getOptAuthenticationMethod() != null
				&& semAdmin.getOptAuthenticationMethod().equals(SemAdministrator.SMARTCARD));
		
		ConfigManager.getConfigManager().commitTransaction(transactionID);

		// Find if smart card admin. Then see if timer task needs restart.
		if (isSmartCardAdmin) {
			// Unlike add and update, this passes no admin id and true, and it runs only for
			// smart-card admins after the commit.
			AdminUtil.restartTimerTaskIfSmartcardAdmin(null, true);
		}
	}
	
	private void handleDeleteAccessToken(ResponseVO responseVO, RequestData requestData,
			AdminCredential adminCredential, GUID transactionID) throws Exception {
		// Only system admins may remove another admin's tokens.
		if (!adminCredential.isSysAdmin()) {
			ServerLogger.log(Level.SEVERE, "Non-System admion is trying to delete an access token");
			responseVO.setResponseCode(String.valueOf(303235113));
			return;
		}

		String adminID = (String) requestData.get("GUID");
		if (adminID == null) {
			responseVO.setResponseCode(String.valueOf(302710817));
			return;
		}

		// The GUID value is passed as a string, and the tokens are removed inside the transaction
		// that is committed next.
		AdminUtil.removeAccessAndRefreshTokens(adminID, transactionID);

		ConfigManager.getConfigManager().commitTransaction(transactionID);
	}

	/**
	 * Call the admin util function to generate temp tokens for admins with AD/OTP/Smartcard admin password
	 * @param responseVO
	 * @param adminCredential
	 * @param requesterIpAddress
	 */
	private void generateTempTokenToBypass2faInRestApi(ResponseVO responseVO, AdminCredential adminCredential, String requesterIpAddress){
		//only active directory/secureID/vip/smartcard admins are allowed to regenerate tokens
		if (!(SemAdministrator.SECURID.equals(adminCredential.getOptAuthenticationMethod()) ||
			SemAdministrator.VIP.equals(adminCredential.getOptAuthenticationMethod()) ||
			SemAdministrator.SMARTCARD.equals(adminCredential.getOptAuthenticationMethod()) ||
			SemAdministrator.DIRECTORY.equals(adminCredential.getOptAuthenticationMethod()))) {
			// Only callers whose authentication method equals one of the four constants go on.
			// Because each comparison is constant.equals(method), a null method simply fails, and
			// the caller gets the same code as an unknown action.
			ServerLogger.log(Level.SEVERE, "User (" + adminCredential.getAdminID() + " : " +adminCredential.getAdminName()+") is not allowed to perform this action");
			responseVO.setResponseCode(String.valueOf(303366153));

			return;
		}
		String generatedTokens = null;
		try {
			// No transaction is used here. The domain GUID is passed in its string form, together
			// with the requester's IP.
			generatedTokens = com.ralrora.scm.server.util.AdminUtil.generateTempTokenToBypass2faInRestApi(adminCredential.getAdminID(), adminCredential.getDomainID().toString(), requesterIpAddress);
		} catch (ServerException ex) {
			ServerLogger.log(Level.SEVERE, "Exception while trying to generate temp token - for user: " + adminCredential.getAdminID());
			// A ServerException is logged and swallowed, which leaves generatedTokens null. The
			// empty check below then handles a thrown exception and an empty result with the same
			// error code.
			ServerLogger.log(ex);
		}
		if(StringUtilities.isEmpty(generatedTokens)) {
			ServerLogger.log(Level.SEVERE, "Failed to generate temp token - for user: " + adminCredential.getAdminID());
			responseVO.setResponseCode(String.valueOf(268500993));
			return;
		}
		// The token string goes back as response data with code 0.
		responseVO.setResponseData(generatedTokens);

	}

	private void handleUpdateAdminContext(ResponseVO responseVO, RequestData requestData,
			AdminCredential adminCredential, GUID transactionID) throws Exception {
		Object contentObject = requestData.get("Content");
		byte[] bytes = (byte[]) contentObject;

		if (bytes == null) {
			responseVO.setResponseCode(String.valueOf(302710817));
			return;
		}

		// The body is parsed before the permission check because the limited-admin rules compare
		// ids taken from the parsed object.
		AdminContext updatedAdminContext = (AdminContext) AbstractSchema.readXML(bytes);

		if (!(adminCredential.isSysAdmin() || hasDomainAdminPrivilege(adminCredential, transactionID))) {

			AdminContext loggedInAdminContext = getLoggedInAdminContext(adminCredential, transactionID);
			// A limited admin may update only its own context, and even then not into a context
			// that AdminUtil judges to carry domain-admin privilege, which blocks self-promotion.
			if (!loggedInAdminContext.getId().equals(updatedAdminContext.getId())) {
				// Limited administrator is trying to update other
				// administrator
				ServerLogger.log(Level.SEVERE, "Limited Admin is trying to Update another Admin");
				responseVO.setResponseCode(String.valueOf(303235113));
				return;

			} else if (AdminUtil.hasDomainAdminPrivilege(updatedAdminContext)) {
				// Limited administrator is trying to update itself to
				// promote as a domain admin
				ServerLogger.log(Level.SEVERE,
						"Limited Admin is trying to promote himself/herself as Domain Admin");
				responseVO.setResponseCode(String.valueOf(303235113));
				return;
			}
		}

		ServerLogger.debugThreadFine(
				"Updating Admin " + "Name :" + updatedAdminContext.getSemAdministrator().getName());

		// update the admin context to domain
		updatedAdminContext = AdminUtil.updateAdminContext(updatedAdminContext, adminCredential.getDomainID(),
				transactionID);

		// The config update is committed before the SQL below runs.
		ConfigManager.getConfigManager().commitTransaction(transactionID);

		// keep the user name in the ADMINUSER table in sync
		Connection connection = null;
		PreparedStatement stmt = null;
		try {
			connection = DatabaseUtilities.getDefaultDatabaseConnection();
			String sql = "UPDATE ADMINUSER SET USER_NAME = ?" + " WHERE USER_ID = CONVERT(CHAR(32),?)";
			stmt = connection.prepareStatement(sql);
			stmt.setString(1, updatedAdminContext.getSemAdministrator().getName());
			stmt.setString(2, updatedAdminContext.getSemAdministrator().getId());
			stmt.executeUpdate();

		} finally {
			// The statement is closed before the connection, and both run in finally, so they are
			// closed whether or not executeUpdate throws.
			DatabaseUtilities.closeStatement(stmt);
			DatabaseUtilities.closeConnection(connection);
		}

		// Find if smart card admin. Then see if timer task needs restart.
		AdminUtil.restartTimerTaskIfSmartcardAdmin(updatedAdminContext.getSemAdministrator().getId(), false);

		// send the updated admin context to client.
		setResponseData(responseVO, updatedAdminContext);

	}

	private void handleUpdateAdministratorPassword(ResponseVO responseVO, RequestData requestData,
			AdminCredential adminCredential, GUID transactionID) throws Exception {
		String adminIDToBeUpdated = (String) requestData.get("GUID");
		String newPassword = (String) requestData.get("NewPassword");

		// Both the target id and the new value are required, and either one missing gives the same
		// code.
		if ((adminIDToBeUpdated == null) || (newPassword == null)) {
			responseVO.setResponseCode(String.valueOf(-535429109));
			return;
		} else {
			if (!(adminCredential.isSysAdmin() || hasDomainAdminPrivilege(adminCredential, transactionID))) {

				AdminContext loggedInAdminContext = getLoggedInAdminContext(adminCredential, transactionID);
				// A limited admin may change only the password whose id matches its own admin
				// context id.
				if (!loggedInAdminContext.getId().equals(adminIDToBeUpdated)) {
					// Limited administrator is trying to update other
					// administrator's password
					ServerLogger.log(Level.SEVERE,
							"Limited Admin is trying to update another Admin's Password");
					responseVO.setResponseCode(
							String.valueOf(303235113));
					return;
				}
			}

			ConfigManager configManager = ConfigManager.getConfigManager();

			AdminContext adminContextToBeUpdated = configManager
					.getAdminContextObject(new GUID(adminIDToBeUpdated), adminCredential.getDomainID(), transactionID);
			if (adminContextToBeUpdated != null) {
				String currentPasword;
				SemAdministrator semAdminToBeUpdated = adminContextToBeUpdated.getSemAdministrator();

				currentPasword = semAdminToBeUpdated.getOptPasswordHash();

				// The stored hash field is written only when it is null or differs from the
				// supplied value, and the value is stored exactly as received. An identical value
				// skips the context update but still runs the steps below.
				if ((currentPasword == null) || (!currentPasword.equals(newPassword))) {

					semAdminToBeUpdated.setOptPasswordHash(newPassword);

					// The "Merge" mode is passed straight through to the ConfigManager update.
					configManager.updateAdminContextObject(adminContextToBeUpdated, adminCredential.getDomainID(),
							transactionID, "Merge");
				}

				GUID semAdminID = new GUID(semAdminToBeUpdated.getId());

				// When a state record exists, its last password change time is set to the server
				// time, even if the stored value was unchanged.
				AdministratorState administratorState = (AdministratorState) configManager
						.getStateObject(semAdminID, "AdministratorState", transactionID);
				if (administratorState != null) {

					administratorState.setOptLastPasswordChangeTime(TimeUtil.getServerTime());

					configManager.updateStateObject(semAdminID, administratorState, transactionID);
				}

				ServerLogger.log(Level.FINEST,
						"Administrator password updated for adminId : " + semAdminToBeUpdated.getId());

				// After Password change, invalidate the old tokens.
				AdminUtil.removeAccessAndRefreshTokens(semAdminID.toString(), transactionID);
				configManager.commitTransaction(transactionID);
			} else {
				ServerLogger.log(Level.SEVERE, "There is no AdminContext with id " + adminIDToBeUpdated + " in domain "
						+ adminCredential.getDomainID());
				responseVO.setResponseCode(String.valueOf(369164342));
				return;
			}
		}

	}

	private void handleGetAdministratorState(ResponseVO responseVO, RequestData requestData,
			AdminCredential adminCredential, GUID transactionID) throws Exception {
		String objectOwnerID = (String) requestData.get("OwnerID");

		if (objectOwnerID == null) {
			responseVO.setResponseCode(String.valueOf(302186521));
			return;
		}

		// The state is loaded before the permission check, so a missing OwnerID record gives every
		// caller, limited admins included, the not-found code.
		AdministratorState administratorState = (AdministratorState) ConfigManager.getConfigManager().getStateObject(
				new GUID(objectOwnerID), "AdministratorState", transactionID);

		if (administratorState == null) {
			responseVO.setResponseCode(String.valueOf(369164342));
			return;
		}

		// Find whether a sys adminstrator or domain administrator or limited administrator who is
		// getting his own state info.
		if (!(adminCredential.isSysAdmin() || hasDomainAdminPrivilege(adminCredential, transactionID)
				|| adminCredential.getAdminID().equals(objectOwnerID))) {
			ServerLogger.log(Level.SEVERE, "Limited Admin is trying to get another Admin's State");
			responseVO.setResponseCode(String.valueOf(303235113));
			return;
		}

		// send the admin state to client.
		setResponseData(responseVO, administratorState);

	}

	private void handleAddAdministratorState(ResponseVO responseVO, RequestData requestData,
			AdminCredential adminCredential, GUID transactionID) throws Exception {
		String ownerID = (String) requestData.get("OwnerID");

		if (ownerID == null) {
			responseVO.setResponseCode(String.valueOf(302186521));
			return;
		}

		if (!(adminCredential.isSysAdmin() || hasDomainAdminPrivilege(adminCredential, transactionID))) {
			ServerLogger.log(Level.SEVERE, "Limited Admin is trying to add Admin's State");
			responseVO.setResponseCode(String.valueOf(303235113));
			return;
		}

		// find whether there is an adminstratorState object for the owner
		AdministratorState adminsitratorStateInDB = ConfigManager.getConfigManager()
				.getAdministratorStateObject(new GUID(ownerID), transactionID);

		// Each owner may have at most one state record, so a second add gets an error code instead
		// of a duplicate.
		if (adminsitratorStateInDB != null) {
			ServerLogger
					.log(Level.SEVERE, "The administrator object already exist for this owner, ID:" + ownerID);
			responseVO.setResponseCode(String.valueOf(302252058));

			return;
		}

		AdministratorState newAdministratorState = createNewAdminstratorState(ownerID);

		ServerLogger.debugThreadFine("Adding new AdministratorState for owner ID:" + ownerID);

		// The new state is added as a top-level object in the caller's domain with the owner's
		// GUID as its parent, and the returned object is what gets sent back.
		newAdministratorState = (AdministratorState) ConfigManager.getConfigManager().addTopLevelObject(
				newAdministratorState, adminCredential.getDomainID(), transactionID, new GUID(ownerID));

		ConfigManager.getConfigManager().commitTransaction(transactionID);
		// Find if smart card admin. Then see if timer task needs restart.
		AdminUtil.restartTimerTaskIfSmartcardAdmin(ownerID, false);
		// send the added admin state to client.
		setResponseData(responseVO, newAdministratorState);

	}

	/**
	 * Builds a state with a fresh GUID, zero failed attempts, zero login, logoff and lock times,
	 * unlocked and offline status, and a last password change time of now.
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

	private void handleDeleteAdministratorState(ResponseVO responseVO, RequestData requestData,
			AdminCredential adminCredential, GUID transactionID) throws Exception {
		String ownerID = (String) requestData.get("OwnerID");
		boolean isSmartCardAdmin = false;

		if (ownerID == null) {
			responseVO.setResponseCode(String.valueOf(302186521));
			return;
		}

		if (!(adminCredential.isSysAdmin() || hasDomainAdminPrivilege(adminCredential, transactionID))) {
			ServerLogger.log(Level.SEVERE, "Limited Admin is trying to delete Admin's State");
			responseVO.setResponseCode(String.valueOf(303235113));
			return;
		}

		AdministratorState adminStateToBeDeleted = ConfigManager.getConfigManager()
				.getAdministratorStateObject(new GUID(ownerID), transactionID);
		// The smart-card test is made before the existence check and the delete, while the
		// administrator record can still be looked up. A null administrator or a null method
		// counts as not smart card.
		SemAdministrator semAdmin = AdminUtil.getSemAdministrator(ownerID);
		if (semAdmin != null && semAdmin.getOptAuthenticationMethod() != null
				&& semAdmin.getOptAuthenticationMethod().equals(SemAdministrator.SMARTCARD)) {
			isSmartCardAdmin = true;
		}
		if (adminStateToBeDeleted == null) {
			ServerLogger.log(Level.SEVERE,
					"Cannot find the adminsitrator state object for owner id:" + ownerID);
			responseVO.setResponseCode(String.valueOf(302252058));
			return;
		}

		ServerLogger.debugThreadFine("Deleting AdministratorState with owner id :" + ownerID);

		ConfigManager.getConfigManager().deleteStateObject(new GUID(ownerID), adminStateToBeDeleted, transactionID);
		// The reporting-admin entry is removed inside the same transaction, so it is committed
		// together with the state delete.
		AdminUtil.removeReportingAdmin(ownerID, transactionID);
		ConfigManager.getConfigManager().commitTransaction(transactionID);
		// Find if smart card admin. Then see if timer task needs restart.
		if (isSmartCardAdmin) {
			AdminUtil.restartTimerTaskIfSmartcardAdmin(null, true);
		}

	}

	private void handleUpdateAdministratorState(ResponseVO responseVO, RequestData requestData,
			AdminCredential adminCredential, GUID transactionID) throws Exception {
		String ownerID = (String) requestData.get("OwnerID");
		if (ownerID == null) {
			responseVO.setResponseCode(String.valueOf(302186521));
			return;
		}

		String optionsStr = (String) requestData.get("Options");
		// An empty Options value gets its own code, separate from a missing OwnerID.
		if (StringUtilities.isEmpty(optionsStr)) {
			responseVO.setResponseCode(String.valueOf(303169573));
			return;
		}

		// Parses with a fallback of 0 passed in. A result of 0 matches no branch below, so nothing
		// is changed, and a limited admin is refused because 0 is neither 4094 nor 4095.
		int options = Utility.parseInt(optionsStr, 0);

		if (!(adminCredential.isSysAdmin() || hasDomainAdminPrivilege(adminCredential, transactionID))) {

			// A limited admin may touch only its own state, and only with options 4094 or 4095,
			// which set the latest-news notification field.
			if (!adminCredential.getAdminID().equals(ownerID)) {
				ServerLogger.log(Level.SEVERE,
						"Limited Admin is trying to update other Admin's State");
				responseVO.setResponseCode(String.valueOf(303235113));
				return;
			} else if ((4094 != options)
					&& (4095 != options)) {
				// limited admins may only mark the latest SEP news as read or dismissed
				ServerLogger.log(Level.SEVERE,
						"Limited Admin is trying to update Admin's State for non sep news status");
				responseVO.setResponseCode(String.valueOf(303235113));
				return;
			}
		}

		ServerLogger.debugThreadFine("Updating AdministratorState with owner id :" + ownerID);
		AdministratorState updatedAdministratorState = ConfigManager.getConfigManager()
				.getAdministratorStateObject(new GUID(ownerID), transactionID);
		if (updatedAdministratorState == null) {
			ServerLogger.debugThread(Level.SEVERE, "Cannot get the AdministratorState!");
			responseVO.setResponseCode(String.valueOf(302579743));
			return;
		}

		boolean needUpdate = false;

		// Each accepted value makes one change. 4092 locks with the current time; 4080 unlocks and
		// zeroes the lock time; 4093 stamps the password change time, unlocks, deactivates the
		// random-password status and activates the password status; 4094 and 4095 mark the news
		// READ or DISMISSED.
		if (4092 == options) {

			updatedAdministratorState.setOptLockStatus(AdministratorState.LOCKED);
			updatedAdministratorState.setOptLockTime(TimeUtil.getServerTime());
			needUpdate = true;

		} else if (4080 == options) {

			updatedAdministratorState.setOptLockStatus(AdministratorState.UNLOCKED);
			updatedAdministratorState.setOptLockTime(0L);
			needUpdate = true;

		} else if (4093 == options) {
			updatedAdministratorState.setOptLastPasswordChangeTime(TimeUtil.getServerTime());

			updatedAdministratorState.setOptLockStatus(AdministratorState.UNLOCKED);
			updatedAdministratorState.setOptRandomPasswordStatus(AdministratorState.INACTIVE);
			updatedAdministratorState.setOptPasswordStatus(AdministratorState.ACTIVE);

			needUpdate = true;
		} else if (4094 == options) {
			updatedAdministratorState.setOptNotifyLatestSepNews(AdministratorState.READ);
			needUpdate = true;
		} else if (4095 == options) {
			updatedAdministratorState.setOptNotifyLatestSepNews(AdministratorState.DISMISSED);
			needUpdate = true;
		} else {
			// Any other value, for example 1 or 0, skips the update but still commits, restarts
			// the timer check and returns the unchanged state with code 0.
			ServerLogger.debugThreadWarning("handleUpdateAdministratorState, no options matched, options:" + optionsStr);
			needUpdate = false;
		}

		if (needUpdate) {
			// The object returned by the update replaces the local copy, so the response shows the
			// stored result.
			updatedAdministratorState = (AdministratorState) ConfigManager.getConfigManager()
					.updateStateObject(new GUID(ownerID), updatedAdministratorState, transactionID);
		}
		ConfigManager.getConfigManager().commitTransaction(transactionID);

		// Find if smart card admin. Then see if timer task needs restart.
		AdminUtil.restartTimerTaskIfSmartcardAdmin(ownerID, false);
		// send the admin state to client.
		setResponseData(responseVO, updatedAdministratorState);
	}

	private boolean hasDomainAdminPrivilege(AdminCredential adminCredential, GUID transactionID)
			throws ServerException {

		// Each call fetches the logged-in context again. A handler that checks privilege and then
		// needs its own context therefore does two lookups.
		AdminContext loggedInAdminContext = getLoggedInAdminContext(adminCredential, transactionID);

		return AdminUtil.hasDomainAdminPrivilege(loggedInAdminContext);

	}

	private AdminContext getLoggedInAdminContext(AdminCredential adminCredential, GUID transactionID)
			throws ServerException {

		// The caller's context is found by the credential's top-level parent ID for its
		// administrator, within the credential's domain.
		GUID loggedInAdminContextID = adminCredential.getSemAdminTopLevelParentID();

		GUID domainID = adminCredential.getDomainID();

		return AdminUtil.getAdminContext(loggedInAdminContextID, domainID, transactionID);
	}

	private SchemaContainer prepareSchemaContainer(List<AdminContext> list) {
		SchemaContainer container = new SchemaContainer();

		// Children are added in list order, and an empty list produces an empty container.
		for (AdminContext adminContext : list) {
			container.addChild(adminContext);
		}

		return container;
	}

	/**
	 * use the stored metadata content, if any, as xml string response to
	 * client.
	 */
	private void setResponseData(ResponseVO responseVO, TopLevelObject topLevelObject) throws Exception {
		String responseData = null;

		// The checksum is always copied. The owner id is set only when the metadata has an owner;
		// otherwise it is left unset.
		MetadataAttributes metadataAttributes = topLevelObject.getMetadataAttributes();
		responseVO.setCheckSum(metadataAttributes.getChecksum());
		if (metadataAttributes.getOwner() != null) {
			responseVO.setOwnerId(metadataAttributes.getOwner().getStringRepresentation());
		}

		// Only the server-side Metadata type carries stored content. Other MetadataAttributes
		// implementations, and Metadata whose content is null, fall through to serialising the
		// object.
		if (metadataAttributes instanceof com.ralrora.scm.server.metadata.Metadata) {
			com.ralrora.scm.server.metadata.Metadata metadata = (com.ralrora.scm.server.metadata.Metadata) metadataAttributes;

			byte buf[] = metadata.getContent();
			if (buf != null) {
				// The stored bytes are decoded as UTF-8 and sent as-is, in place of a fresh
				// serialisation.
				responseData = new String(buf, "UTF-8");
			}
		}

		if (responseData == null) {
			responseData = topLevelObject.getString();
		}

		responseVO.setResponseData(responseData);
	}

	private void handleGetAdminReportStatus(ResponseVO responseVO, RequestData requestData) throws Exception {
		// OwnerID is passed to the report manager as read, even if null, and no permission check
		// or transaction is involved.
		String ownerID = (String) requestData.get("OwnerID");
		// The boolean result is sent as the text "true" or "false".
		boolean hasRpttNotif = com.ralrora.scm.server.configmanager.ReportManager.getInstance()
				.hasReportNotification(ownerID);

		// send the report stauts to client.
		responseVO.setResponseData(Boolean.toString(hasRpttNotif));
	}

	private void handleUpdateAdminReportOwner(ResponseVO responseVO, RequestData requestData,
			AdminCredential adminCredential, ConfigManager configManager, GUID transactionID) throws Exception {
		GUID domainID = adminCredential.getDomainID();
		String currentAdminName = adminCredential.getAdminName();
		String currentAdminId = adminCredential.getAdminID();
		String ownerID = (String) requestData.get("OwnerID");
		String ownerName = (String) requestData.get("OwnerName");
		String action = (String) requestData.get("Action");

		com.ralrora.scm.server.configmanager.ReportManager rptManager = com.ralrora.scm.server.configmanager.ReportManager
				.getInstance();
		// The caller's id, name and domain go along with the requested owner and the Action
		// string, and the transaction is committed after the call returns.
		rptManager.updateReportNotificationOwner(transactionID, ownerID, ownerName, currentAdminId, currentAdminName,
				domainID, action);
		configManager.commitTransaction(transactionID);
	}

	/***
	 * builds the list of supported actions.
	 ***/
	static {
		// The list is built locally and then wrapped as unmodifiable, so the static field is
		// assigned once and cannot be changed later. Its 17 entries each match a branch in
		// doResponse, and two of them share one handler.
		List<String> localValidActionsList = new ArrayList<String>();

		localValidActionsList.add("GetAdminContexts");
		localValidActionsList.add("GetAdminContext");
		localValidActionsList.add("AdministratorExists");
		localValidActionsList.add("GetAdministratorsCount");

		localValidActionsList.add("AddAdminContext");
		localValidActionsList.add("DeleteAdminContext");
		localValidActionsList.add("UpdateAdminContext");

		localValidActionsList.add("UpdateAdministratorPass");

		localValidActionsList.add("GetAdministratorState");
		localValidActionsList.add("AddAdministratorState");
		localValidActionsList.add("DeleteAdministratorState");
		localValidActionsList.add("UpdateAdministratorState");
		localValidActionsList.add("GetAdministratorReportStatus");
		localValidActionsList.add("UpdateAdministratorReportOwner");
		localValidActionsList.add("DeleteAdministratorReport");
		localValidActionsList.add("DeleteAccessToken");
		localValidActionsList.add("GetTempToken");

		validActionsList = Collections.unmodifiableList(localValidActionsList);
	}
}
