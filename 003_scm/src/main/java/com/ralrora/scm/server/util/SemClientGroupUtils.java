/*
 * Checks the password-protection flags sent for a client group and copies them into the group's
 * SemAgentPolicy. validateSecuritySettingsParameters accepts the four ask-password flags only when
 * each is "true" or "false" in any case, and requires both password hashes when any flag is true.
 * getSemAgentPolicyUnInherited follows the group's policy reference to the agent policy it
 * attaches directly, and populateSemAgentPolicyPasswordSecuritySettings writes the parsed flags
 * and hashes into that policy's PasswordProtection. The overloads with a third hash pass it
 * through without validating it.
 */
package com.ralrora.scm.server.util;

import com.ralrora.scm.common.configobject.schema.Inheritance;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PasswordProtection;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.StringUtilities;

import java.util.logging.Level;

/**
 * Static class containing the utility functions used by the SemClientGroup
 *
 */
public class SemClientGroupUtils {

	/**
	 * Both strings are compared with equalsIgnoreCase, so "TRUE" and "False" are accepted.
	 */
	private static final String TRUE_STRING = "true";
	private static final String FALSE_STRING = "false";

	/**
	 * For example, ("TRUE","false","false","false","h1","") gives false because a flag is set but
	 * the second hash is empty. All four flags "false" with empty hashes gives true.
	 */
	public static boolean validateSecuritySettingsParameters(String askPwdExit, String askPwdOpenGui, String askPwdProfile, String askPwdUninstall, String passwordHash, String password2Hash) {

		boolean retVal = true;
		String[] paramsTobeValidated = {askPwdExit, askPwdOpenGui, askPwdProfile, askPwdUninstall};
		ServerLogger.log(Level.FINEST, "askPwdExit, askPwdOpenGui, askPwdProfile, askPwdUninstall, enableBlockTraffic, allowInitTraffic, enableSecureCommunication =");
		retVal = validateBooleans(paramsTobeValidated);

		ServerLogger.log(Level.FINEST, "RetVal from boolean validation = " + retVal);

		/**
		 * if retval == true -- it means tht none of the strings are empty and all are single word boolean string
		 * if one of the askPwdSetting is true that is one of askPwdExit, askPwdOpenGui, askPwdProfile, askPwdUninstall
		 * then the password and password2 hash must not be empty
		 * else they can be empty.
		 */
		if ( retVal ) {
			// Validation has already shown the four flags are non-empty true/false strings, so
			// toLowerCase cannot hit null here.
			if (	Boolean.valueOf(askPwdExit.toLowerCase()) ||
					Boolean.valueOf(askPwdOpenGui.toLowerCase()) ||
					Boolean.valueOf(askPwdProfile.toLowerCase()) ||
					Boolean.valueOf(askPwdUninstall.toLowerCase()) 
				){
				ServerLogger.log(Level.FINEST, "verifying passwod hash");
				if (StringUtilities.isEmpty(passwordHash) || StringUtilities.isEmpty(password2Hash)) {
					ServerLogger.log(Level.FINEST, "final retval from password settings = " + retVal);
					retVal = false;
				}
			}
		}

		return retVal;
	}

	/**
	 * Stops at the first entry that is empty or not a boolean word.
	 */
	private static boolean validateBooleans(String [] paramsTobeValidated) {
		boolean retVal = true;

		for ( String param : paramsTobeValidated) {
			ServerLogger.log(Level.FINEST, param);
			if ( StringUtilities.isEmpty(param) || !(param.equalsIgnoreCase(TRUE_STRING) || param.equalsIgnoreCase(FALSE_STRING)) ) {
				retVal = false;
				break;
			}
		}

		return retVal;
	}
	
	
	/**
	 * Returns null when the group policy inherits from its parent or has no SemAgentPolicy
	 * reference.
	 */
	public static SemAgentPolicy getSemAgentPolicyUnInherited(SemClientGroup group, GUID domainGuid)
			throws ServerException {

		SemAgentPolicy semAgentPolicy = null;
		try {

			if (group == null || domainGuid == null) {
				// This is caught below and wrapped, so callers see a ServerException rather than
				// IllegalArgumentException.
				throw new IllegalArgumentException();
			}
			String groupPolicyId = group.getObjReference().getTargetId();
			
			ConfigManager configManager = ConfigManager.getConfigManager();
			SemGroupPolicy groupPolicy = configManager.getSemGroupPolicyObject(new GUID(groupPolicyId), domainGuid);
			if (groupPolicy == null)
				throw new Exception("null groupPolicy encounterd");

			// When a policy holds several SemAgentPolicy references, the last one in index order
			// is returned.
			if (!groupPolicy.getInheritance().getMode().equals(Inheritance.USE_PARENT)) {
				for (int i = 0; i < groupPolicy.getObjReferenceCount(); i++) {
					ObjReference objRef = groupPolicy.getObjReference(i);
					if (objRef != null)
						if (objRef.getTargetType().equals("SemAgentPolicy")) {
							GUID agentPolicyguid = new GUID(objRef.getTargetId());
							String objectType = "SemAgentPolicy";
							semAgentPolicy = (SemAgentPolicy) configManager.getTopLevelObject(agentPolicyguid, objectType, null, null, false, true);
						}
				}
			}

			return semAgentPolicy;
		} catch (Exception e) {
			// Every failure, including a missing group policy, reaches the caller as a
			// ServerException.
			throw new ServerException(e);
		}
	}
	
	
	/**
	 * Flags are parsed with Boolean.valueOf, so any value other than "true" (in any case), null
	 * included, becomes false. Hashes are stored as given, even when empty or null. An existing
	 * PasswordProtection is updated in place; otherwise a new one is created.
	 */
	public static void populateSemAgentPolicyPasswordSecuritySettings(
			SemAgentPolicy semAgentPolicy, String askPwdExit, String askPwdOpenGui,
			String askPwdProfile, String askPwdUninstall, String passwordHash, String password2Hash) throws Exception {
		if (semAgentPolicy == null)
			throw new Exception("null agentPolicy encounterd");

		PasswordProtection protection = semAgentPolicy
				.getOptPasswordProtection();
		if (protection == null) {
			protection = new PasswordProtection();
		}
		protection.setOptAskPwdWhenExit(Boolean.valueOf(askPwdExit));
		protection.setOptAskPwdWhenImportOrExportProfile(Boolean
				.valueOf(askPwdProfile));
		protection.setOptAskPwdWhenOpenAgentGUI(Boolean.valueOf(askPwdOpenGui));
		protection.setOptAskPwdWhenUninstall(Boolean.valueOf(askPwdUninstall));
		protection.setOptPasswordHash(passwordHash);
		protection.setOptPassword2Hash(password2Hash);
		// Attaches the protection, which is needed when a new one was created above.
		semAgentPolicy.setOptPasswordProtection(protection);
	}


	/**
	 * As above, for requests that also carry the third password hash (Password3Hash); that hash
	 * is not required.
	 */
	public static boolean validateSecuritySettingsParameters(String askPwdExit, String askPwdOpenGui, String askPwdProfile, String askPwdUninstall,
			String passwordHash, String password2Hash, String password3Hash) {
		// password3Hash takes no part in validation; an empty one is accepted.
		return validateSecuritySettingsParameters(askPwdExit, askPwdOpenGui, askPwdProfile, askPwdUninstall, passwordHash, password2Hash);
	}

	/**
	 * As above, also storing the third password hash.
	 */
	public static void populateSemAgentPolicyPasswordSecuritySettings(
			SemAgentPolicy semAgentPolicy, String askPwdExit, String askPwdOpenGui,
			String askPwdProfile, String askPwdUninstall, String passwordHash, String password2Hash, String password3Hash) throws Exception {
		populateSemAgentPolicyPasswordSecuritySettings(semAgentPolicy, askPwdExit, askPwdOpenGui, askPwdProfile, askPwdUninstall,
				passwordHash, password2Hash);
		// The call above has just set the PasswordProtection on the policy, so this getter returns
		// that object.
		semAgentPolicy.getOptPasswordProtection().setOptPassword3Hash(password3Hash);
	}
}
