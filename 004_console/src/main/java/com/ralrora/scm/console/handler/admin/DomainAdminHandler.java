/*
 * Handles domain administrators by passing creation, editing and password changes to the shared
 * non-system helpers in AbstractAdminHandler, which store each admin as an AdminContext plus an
 * AdministratorState. AbstractAdminHandler holds the one instance and returns it for DOMAIN_ADMIN,
 * and its addAdministrator stamps the creation time, calls createAdministrator, then logs the text
 * built by getLogDescriptionForAdding.
 */
package com.ralrora.scm.console.handler.admin;

import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.AdminPrivilegeObject;
import com.ralrora.scm.console.util.ConsoleException;

import java.text.MessageFormat;

public class DomainAdminHandler extends AbstractAdminHandler {

    /**
     * Protected, so callers use the instance held by AbstractAdminHandler rather than building
     * their own.
     */
    protected DomainAdminHandler() {
    }

    @Override
    void createAdministrator(
            AdminObject adminObj, 
            AdminPrivilegeObject adminPrivilege) 
        throws ConsoleException {

        createNonSysAdministrator(adminObj, adminPrivilege);
    }

    @Override
    SemAdministrator editAdministrator(
            AdminObject adminObj, boolean deleteAccessToken)
        throws ConsoleException {

        // The deleteAccessToken flag is not passed on; the result is the SemAdministrator of the
        // updated AdminContext, or null when the update returns none.
        return editNonSysAdministrator(adminObj);
    }

    @Override
    String getLogDescriptionForAdding(AdminObject adminObj) {

        // The localized DomainAdminAdded pattern gets the admin's name as its first argument.
        return MessageFormat.format(
                MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.handler.handler",
                        "AdminHandler.DomainAdminAdded"),
                        adminObj.getName());
    }

    @Override
    public SemAdministrator retrieveAdmin(String name, String sysAdminDomainId)
            throws ConsoleException {
        // Always null here; only the system-admin handler looks admins up by id.
        return null;
    }

	@Override
	public SemAdministrator updatePassword(AdminObject adminObj,
			String newPass, ActionType type, boolean persistNow) throws ConsoleException {
		// CREATE only sets the password on adminObj, while UPDATE also logs and stores it, so
		// persistNow has no effect; the return is always null.
		updatePasswordForNonSystemAdmin(adminObj, newPass, type);
		
		return null;
	}

}
