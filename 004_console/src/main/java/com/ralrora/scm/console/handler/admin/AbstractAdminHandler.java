package com.ralrora.scm.console.handler.admin;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.AdminContext;
import com.ralrora.scm.common.configobject.schema.AdministratorState;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.console.handler.AdminHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.AdminPrivilegeObject;
import com.ralrora.scm.console.logicobject.AdminStateObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.ConsoleSystemException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.StringUtilities;

/**
 * Base for the per-type admin handlers; subclasses decide how an administrator is stored, edited
 * and given a password.
 */
public abstract class AbstractAdminHandler {

    public enum ActionType {CREATE, UPDATE};

    
    /**
     * One shared instance per admin type; the getInstance methods and getters always hand out
     * these same objects, so subclasses must hold no per-call state.
     */
    private static final SysAdminHandler sysAdminHandler = 
        new SysAdminHandler();
    private static final DomainAdminHandler domainAdminHandler = 
        new DomainAdminHandler();
    private static final LimitedAdminHandler limitedAdminHandler = 
        new LimitedAdminHandler();
    
    /**
     * @param  adminObj Admin Object
     * @return AbstractHandler correspond to given admin object
     */
    public static AbstractAdminHandler 
    getInstance(AdminObject adminObj) {
        // Null is rejected here because the type lookup below would fail on it anyway.
        if(adminObj == null)
            throw new IllegalArgumentException(
                    "The parameter AdminObject can not be null!");
        return getInstance(adminObj.getAdminType());
    }

    /**
     * @param  type AdminType
     * @return AbstractHandler correspond to given admin type
     */
    public static AbstractAdminHandler 
    getInstance(AdminObject.AdminType type) {
        // Any type outside the three known ones is a system error rather than a user error.
        switch(type) {
            case SYS_ADMIN:
                return sysAdminHandler;
            case DOMAIN_ADMIN:
                return domainAdminHandler;
            case LIMITED_ADMIN:
                return limitedAdminHandler;
            default:
                throw new ConsoleSystemException(
                        "Cannot get instance of admin type: " + type);
        }           
    }

    /**
     * @return AbstractHandler to handle system admins
     */
    public static AbstractAdminHandler 
    getSystemAdminHandler() {
        return sysAdminHandler;
    }

    /**
     * @return AbstractHandler to handle domain admins
     */
    public static AbstractAdminHandler 
    getDomainAdminHandler() {
        return domainAdminHandler;
    }

    /**
     * @return AbstractHandler to handle limited admins
     */
    public static AbstractAdminHandler 
    getLimitedAdminHandler() {
        return limitedAdminHandler;
    }

    /**
     * Create administrator.
     * @param adminObj Admin Object to be created
     * @param adminPrivilege admin privilege object corresponding to the
     *                       passed admin object
     * @throws ConsoleException 
     */
    public void 
    addAdministrator(AdminObject adminObj, AdminPrivilegeObject adminPrivilege) 
              throws ConsoleException {
        // Creation time is stamped before the subclass stores the object, so the persisted record
        // carries it.
        adminObj.setCreationTime(TimeUtil.getServerTime());
        createAdministrator(adminObj, adminPrivilege);
        // The event is logged only after createAdministrator returns; a thrown ConsoleException
        // skips the log.
        ConsoleLogger.logAdminEvent(
                4104, 
                getLogDescriptionForAdding(adminObj));
    }

    /**
     * Update administrator.
     * @param adminObj - Admin Object to be updated, which contains current name
     * @param deleteAccessToken - flag of whether to delete admin's access token
     * @return SemAdministrator - after update, or null with exception thrown
     * @throws ConsoleException
     */
    public SemAdministrator updateAdministrator(AdminObject adminObj, 
            boolean deleteAccessToken) throws ConsoleException {
        // A null object is a no-op and returns null instead of throwing.
        if(adminObj == null){
            return null;
        }

        // The name is checked only when it changed; otherwise the admin's own current name would
        // count as taken.
        if(adminObj.isNameDirty() && checkExistence(adminObj.getName())){
            throw new ConsoleException(
                    -2097086464,
                    12);
        }

        return editAdministrator(adminObj, deleteAccessToken);
    }

    /**
     * @param adminObj AdminObject to construct description
     * @return Admin creation log description
     */
    abstract String getLogDescriptionForAdding(AdminObject adminObj);

    /**
     * @param  adminObj Admin object to be created
     * @param adminPrivilege admin privilege object corresponding to the
     *                       passed admin object
     * @throws ConsoleException
     */
    abstract void 
    createAdministrator(AdminObject adminObj, AdminPrivilegeObject adminPrivilege) 
            throws ConsoleException; 

    /**
     * @param  adminObj AdminObject to be updated
     * @return SemAdministrator after update
     * @throws ConsoleException
     */
    abstract SemAdministrator editAdministrator(
            AdminObject adminObj, boolean deleteAccessToken) 
     throws ConsoleException; 

    /**
     * Retrieve admin with given id.
     * @param adminId - id of admin to be retrieved
     * @return admin with given id if exists, null for otherwise
     */
    public abstract SemAdministrator  retrieveAdmin(
            String adminId, String sysAdminDomainId)
        throws ConsoleException;

    /**
     * Update password of given admin.
     * @param adminObj - admin object to be updated, which should not be
     *      ready only.
     * @param newPass - new password
     * @param type - action type of password update, should be enum member of
     *      ActionType
     * @param persistNow - flag of whether the password is persisted in
     *      database.
     * @return SemAdministrator object after password updated, null for
     *      method cannot return or exception thrown
     * @throws ConsoleException
     */
    public abstract SemAdministrator updatePassword(AdminObject adminObj,
            String newPass, ActionType type, boolean persistNow)
            throws ConsoleException;

    /**
     * Determine whether admin name is in use.
     * @param adminName
     */
    public boolean checkExistence(String adminName)
        throws ConsoleException {

        // An empty or null name is reported as free, not looked up.
        if(StringUtilities.isEmpty(adminName)){
            return false;
        }
        
        DataobjectManager dataobjectManager = DataobjectManager.getInstance();

        return dataobjectManager.isAdminInUse(adminName);
    }

    /**
     * Shared creation path for domain and limited admins; the name check runs after setEnabled, so
     * the privilege is applied even when the name is rejected.
     */
    void createNonSysAdministrator(
            AdminObject adminObj, 
            AdminPrivilegeObject adminPrivilege)
        throws ConsoleException{

        DataobjectManager data = DataobjectManager.getInstance();

        adminObj.setEnabled(adminPrivilege);

        if(checkExistence(adminObj.getName())){
            throw new ConsoleException(
                    -2097086464,
                    12);
        }

        // Each new admin gets a fresh GUID as its context id, tying the admin to its privilege.
        AdminContext newAdminContext = new AdminContext();
        newAdminContext.setId(GUIDGenerator.getInstance().getGUIDString());
        newAdminContext.setSemAdministrator(adminObj.getSemAdmin());
        newAdminContext.setSemAdminPrivilege(
                adminPrivilege.getSemAdminPrivilege());

        AdministratorState state = AdminStateObject.createAdminState(
                adminObj.getSemAdmin());

        // The context is added before the state; if the state add fails the context may already be
        // stored.
        try{
            data.addAdminContext(newAdminContext);
            data.addAdministratorState(state);
        }
        catch(ConsoleException ex){
            // On failure the cached domain is reloaded so it matches the server, unless the
            // session needs a relogin, where a refresh would be pointless.
            if(!ex.needRelogin())
                AdminHandler.refreshDomain(Manager.getCurrentDomainId());
            
            throw ex;
        }
    }

    SemAdministrator editNonSysAdministrator(AdminObject adminObj) 
        throws ConsoleException{

        AdminContext adminContext = adminObj.getAdminContext();

        DataobjectManager data = DataobjectManager.getInstance();

        AdminContext result = data.updateAdminContext(adminContext);

        // A null result from the update is passed on as null.
        return result == null ? null : result.getSemAdministrator();
    }

    /**
     * CREATE only sets the password on the object, leaving persistence to the create path; UPDATE
     * changes, logs and saves it at once.
     */
    void updatePasswordForNonSystemAdmin(AdminObject adminObj, String newPass,
            ActionType type) throws ConsoleException {
        switch (type) {
        case CREATE:
            adminObj.setPassword(newPass);
            break;

        case UPDATE:
            // The stored password change is keyed by the context id, not the admin id.
            AdminHandler.updateAdministratorPassword(adminObj.getAdminContext()
                    .getId(), newPass);

            // Log event for changing the password
            AdminHandler.logEventForAdminChangingPwd(adminObj);

            // update database
            editNonSysAdministrator(adminObj);
            break;

        default:
            // Reached only for an ActionType constant added without a matching case here.
            throw new UnsupportedOperationException(
                    "The parameter type is in inconsistant state! : " + type);
        }
    }
}
