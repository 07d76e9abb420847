/*
 * Base class for handlers that change a client group's password security settings.
 * extractRequestParameters copies the request values into fields, validateRequestParameters checks
 * them, and updateSemAgentPolicy writes them into the group's own agent policy and logs a policy
 * event. Both later methods read the fields, so extraction must happen first.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.consolemanager.AdminCredential;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.SemClientGroupUtils;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.logging.ServerPolicyLogRecord;
import com.ralrora.scm.util.GUID;

import java.util.logging.Level;

public abstract class UpdatePasswordSettingsHandler {
	protected String  clientGroupId = null;
	protected String  askPwdExit = null;
	protected String  askPwdOpenGui = null;
	protected String  askPwdProfile = null;
	protected String  askPwdUninstall = null;
	protected String  passwordHash = null;
	protected String  password2Hash = null;
	protected String  password3Hash = null;
	/**
	 * Stays false unless a system or domain administrator sends ApplyToSubGroups.
	 */
	boolean           applyToSubGroups = false;

	protected final void extractRequestParameters(RequestData requestData, ConsoleSession session) {
		clientGroupId    = (String)requestData.get("ClientGroupId");
		askPwdExit       = (String)requestData.get("AskPasswordExit");
		askPwdOpenGui    = (String)requestData.get("AskPasswordOpenGui");
		askPwdProfile    = (String)requestData.get("AskPasswordProfile");
		askPwdUninstall  = (String)requestData.get("AskPasswordUnInstall");
		passwordHash     = (String)requestData.get("PasswordHash");
		password2Hash    = (String)requestData.get("Password2Hash");
		password3Hash    = (String)requestData.get("Password3Hash");

		// For any other administrator, ApplyToSubGroups is ignored and applyToSubGroups stays at
		// its previous value.
		if (session.getAdminCredential().isSysAdmin() || session.getAdminCredential().isDomainAdmin()) {
			String       applyToSubGroupsVal    = (String)requestData.get("ApplyToSubGroups");
			if (applyToSubGroupsVal != null) {
				// Boolean.valueOf yields true only for "true" in any letter case; any other text
				// gives false.
				this.applyToSubGroups    = Boolean.valueOf(applyToSubGroupsVal);
			}
		}
	}

	/**
	 * Checks the values stored by extractRequestParameters, so it must run after it; the result is
	 * logged at FINEST and returned unchanged.
	 */
	protected final Boolean validateRequestParameters() {
		// validate incoming parameters...
		Boolean       retVal = SemClientGroupUtils.validateSecuritySettingsParameters(askPwdExit, askPwdOpenGui, askPwdProfile, askPwdUninstall,
			passwordHash, password2Hash, password3Hash);
		ServerLogger.log(Level.FINEST,"Retval from security settings validation = " + retVal);
		return retVal;
	}

	protected final void updateSemAgentPolicy(SemClientGroup clientGroup, GUID domainGuid, AdminCredential credential) throws Exception {

		// now update SemAgentPolicy object in DB...
		SemAgentPolicy semAgentPolicy = SemClientGroupUtils.getSemAgentPolicyUnInherited(clientGroup, domainGuid);

		if (semAgentPolicy != null) {
			SemClientGroupUtils.populateSemAgentPolicyPasswordSecuritySettings(semAgentPolicy, askPwdExit, askPwdOpenGui, askPwdProfile,
				askPwdUninstall, passwordHash, password2Hash, password3Hash);
			// The new settings are merged into the stored policy rather than replacing it.
			ConfigManager.getConfigManager().updateSemAgentPolicyObject(semAgentPolicy, domainGuid, null, "Merge");

			// Now log the event information...
			ServerPolicyLogRecord    policyRecord = new ServerPolicyLogRecord(domainGuid.toString(),
				credential.getSiteID().getStringRepresentation(), credential.getServerID().getStringRepresentation(),
				2, semAgentPolicy.getId(), credential.getAdminID(),
				new MessageResourcesFile("com.ralrora.scm.common.log.log").getString("PolicyEvent.EditPasswordSettings"), null);

			// log the password settings event
			ServerLogger.log(policyRecord);
		}
	}
}
