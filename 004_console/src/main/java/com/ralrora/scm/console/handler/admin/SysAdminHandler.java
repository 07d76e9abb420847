/*
 * Manages system administrators, which are kept together in one SysAdministratorArray instead of
 * in per-admin AdminContexts. Creating and editing both fetch the whole array from
 * DataobjectManager, change it in memory and write it back with a Merge update; creating also adds
 * an AdministratorState for the new admin. Name checks call the two-argument isAdminInUse with
 * false, and password changes go into the AdminObject and reach storage through
 * AdminHandler.updateAdmin only when the caller asks for it.
 */
package com.ralrora.scm.console.handler.admin;

import com.ralrora.scm.common.configobject.SchemaHelper;
import com.ralrora.scm.common.configobject.schema.AdministratorState;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SysAdministratorArray;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.AdminHandler;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.AdminPrivilegeObject;
import com.ralrora.scm.console.logicobject.AdminStateObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.StringUtilities;

import java.text.MessageFormat;

public class SysAdminHandler extends AbstractAdminHandler {

    protected SysAdminHandler() {
    }

    @Override
    public boolean checkExistence(String adminName)
        throws ConsoleException{

        // An empty name counts as free without any lookup.
        if(StringUtilities.isEmpty(adminName)){
            return false;
        }
        
        DataobjectManager dataobjectManager = DataobjectManager.getInstance();

        // Unlike the base class, passes false as a second argument to isAdminInUse.
        return dataobjectManager.isAdminInUse(adminName, false);
    }

    @Override
    void 
    createAdministrator (
            AdminObject adminObj, 
            AdminPrivilegeObject adminPrivilege) 
      throws ConsoleException {

        // A taken name is rejected before the array is touched, using the same error code the
        // non-system path uses for duplicates.
        if(checkExistence(adminObj.getName())){
            throw new ConsoleException(
                    -2097086464,
                    12);
        }

        DataobjectManager data = DataobjectManager.getInstance();

        SysAdministratorArray adminArray = 
            data.getSysAdministratorArray();

        // Appends to the fetched array only in memory; nothing is stored until the Merge update
        // below.
        adminArray.addSemAdministrator(adminObj.getSemAdmin());

        AdministratorState state = AdminStateObject.createAdminState(
                adminObj.getSemAdmin());

        try{
            // The array is merged before the state is added, so a failure in addAdministratorState
            // comes after the new admin is already written. On any failure the config root is
            // refreshed unless a relogin is required, and the exception is rethrown.
            data.updateObject("Merge", adminArray);
            data.addAdministratorState(state);
        }
        catch(ConsoleException ex){
            if(!ex.needRelogin())
                AdminHandler.refreshConfigRoot();
            
            throw ex;
        }
    }

    @Override
    String getLogDescriptionForAdding(AdminObject adminObj) {
        return MessageFormat.format(
                MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.handler.handler",
                        "AdminHandler.SysAdminAdded"),
                adminObj.getName());
    }

    @Override
    public SemAdministrator updatePassword(AdminObject adminObj,
            String newPass, ActionType type, boolean persistNow) throws ConsoleException {
        // Set for both action types; for CREATE this and the optional persist are the only steps.
        adminObj.setPassword(newPass);

        // An UPDATE also logs the change, records its time and deletes the admin's access token.
        // The admin is written through updateAdmin only when persistNow is true; otherwise null is
        // returned.
        if (type == ActionType.UPDATE) {
            // Log event for changing the password
            AdminHandler.logEventForAdminChangingPwd(adminObj);

            // Record last password changed time
            AdminHandler.setAdminLastPasswordChangeTime(adminObj);

            // Delete Admin's Access Token
            AdminHandler.deleteAccessToken(adminObj.getAdminId());
        }

        // update database
        return persistNow ? AdminHandler.updateAdmin(adminObj) : null;
    }

    @Override
    public SemAdministrator retrieveAdmin(String adminId, String sysAdminDomainId)
        throws ConsoleException {

        DataobjectManager data = DataobjectManager.getInstance();

        SysAdministratorArray adminArray = data.getSysAdministratorArray();

        // sysAdminDomainId is not used; the match comes from the current array by adminId.
        return SchemaHelper.getSystemAdminById(adminArray, adminId);
    }

    @Override
    SemAdministrator editAdministrator(AdminObject adminObj, boolean deleteAccessToken)
        throws ConsoleException {

        // currentAdmin holds the edited values; the loop finds the stored entry with the same id,
        // puts currentAdmin at that index and merges the array.
        SemAdministrator currentAdmin = adminObj.getSemAdmin();

        DataobjectManager data = DataobjectManager.getInstance();

        SysAdministratorArray adminArray = data.getSysAdministratorArray();

        for(int i = 0; i < adminArray.getSemAdministratorCount(); i++){
            SemAdministrator admin = adminArray.getSemAdministrator(i);

            if(!admin.getId().equals(currentAdmin.getId())){
                continue;
            }

            // admin keeps pointing at the replaced stored entry, so it serves as the old values in
            // the comparison below.
            adminArray.setChild(i, currentAdmin);

            data.updateObject("Merge", adminArray);

            // Fill in the default password age before comparing the schemas
            if (admin.getOptPasswordAge() == null) {
                // Changes only the old copy, which is no longer in the array.
                admin.setOptPasswordAge(admin.getDefPasswordAge());
            }
            
            if(!currentAdmin.hasSameValues(admin)){
                ConsoleLogger.log("Administrator Schema are different "
                        + "except _t, _v and ObsoleteItem, "
                        + "schema 1: " + currentAdmin.toString()
                        + ", schema 2: " + admin.toString());                
                // The token is removed only when the values changed and the caller passed true; an
                // edit that changes nothing keeps the token.
                if (deleteAccessToken) {
                    // Delete Admin's Access Token
                    AdminHandler.deleteAccessToken(adminObj.getAdminId());
                }
            }
            
            return currentAdmin;
        }

        // No stored system admin had this id, so nothing was written.
        return null;
    }
}
