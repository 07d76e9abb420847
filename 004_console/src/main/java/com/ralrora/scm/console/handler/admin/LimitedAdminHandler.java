/*
 * Handles limited administrators the same way the domain handler does, through the non-system
 * helpers in AbstractAdminHandler that store an AdminContext and an AdministratorState per admin.
 * AbstractAdminHandler keeps the single instance for LIMITED_ADMIN, and only the log text, taken
 * from the LimitedAdminAdded resource, sets this handler apart from the domain one.
 */
package com.ralrora.scm.console.handler.admin;

import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.AdminPrivilegeObject;
import com.ralrora.scm.console.util.ConsoleException;

import java.text.MessageFormat;

public class LimitedAdminHandler extends AbstractAdminHandler {

    /**
     * Protected; the shared instance comes from AbstractAdminHandler.getInstance or
     * getLimitedAdminHandler.
     */
    protected LimitedAdminHandler() {
    }

    @Override
    void createAdministrator(
            AdminObject adminObj, 
            AdminPrivilegeObject adminPrivilege) 
        throws ConsoleException {
        // Fails with the duplicate-name error if the name is taken, otherwise adds a new context
        // and state.
        createNonSysAdministrator(adminObj, adminPrivilege);
    }

    @Override
    SemAdministrator editAdministrator(
            AdminObject adminObj, boolean deleteAccessToken)
        throws ConsoleException {
        // Ignores deleteAccessToken and returns the stored SemAdministrator, or null when the
        // update yields no context.
        return editNonSysAdministrator(adminObj);
    }

    @Override
    String getLogDescriptionForAdding(AdminObject adminObj) {
        return MessageFormat.format(
                MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.handler.handler",
                        "AdminHandler.LimitedAdminAdded"),
                adminObj.getName());
    }

    /**
     * Returns null for any name; id lookups exist only for system admins.
     */
    @Override
    public SemAdministrator retrieveAdmin(String name, String sysAdminDomainId)
            throws ConsoleException {
        return null;
    }

	@Override
	public SemAdministrator updatePassword(AdminObject adminObj,
			String newPass, ActionType type, boolean persistNow) throws ConsoleException {
		// With UPDATE the new password is saved, logged and written at once; with CREATE it is
		// only set on the object. persistNow is never read and null always comes back.
		updatePasswordForNonSystemAdmin(adminObj, newPass, type);
		
		return null;
	}

}
