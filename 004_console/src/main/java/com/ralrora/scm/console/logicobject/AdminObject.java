package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.acl.AuthorizationManager;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.AdminContext;
import com.ralrora.scm.common.configobject.schema.AdminPayload;
import com.ralrora.scm.common.configobject.schema.AdminPreference;
import com.ralrora.scm.common.configobject.schema.AllowedClientGroup;
import com.ralrora.scm.common.configobject.schema.DisallowedClientGroup;
import com.ralrora.scm.common.configobject.schema.GroupId;
import com.ralrora.scm.common.configobject.schema.LoginConfig;
import com.ralrora.scm.common.configobject.schema.ReadOnlyClientGroup;
import com.ralrora.scm.common.configobject.schema.SemAdminNotification;
import com.ralrora.scm.common.configobject.schema.SemAdminPrivilege;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SysAdministratorArray;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.util.AdminUtils;
import com.ralrora.scm.console.handler.AdminHandler;
import com.ralrora.scm.console.handler.GroupHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.IntegerSet;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.Utility;

import java.util.ArrayList;

/**
 * This object class represents a Policy Manager administrator. It provides
 * an abstraction for accessing an SemAdministrator 
 */

public class AdminObject extends AbstractUIObject implements TreeItem {
    
    private static final int NEVER_EXPIRING_PWD_AGE = -1;
    
    private static final long FIRST_LOGIN_IN_INDICATOR = -1;

    // admin privilege
    public enum AdminType {
        SYS_ADMIN, DOMAIN_ADMIN, LIMITED_ADMIN;
    }

    public static final int ADMINNAME_MINLENGTH = 1;

    public static final int ADMINNAME_MAXLENGTH = 64;

    public static final String ADMINNAME_CONSTRAINT =
        "/\\\\[]:;|=,+*?<>";
        
    private static final String EMPTY_STRING = "";
    
    private AdminContext adminContext = null;

    private SemAdministrator semAdmin;
    private AdminType adminType;
    private boolean nameDirty = false;

    /**
     * Construct an object that represents the administrator.
     * @param semAdmin the SemAdministrator object
     */
    public AdminObject(
        SemAdministrator semAdmin) {
        this.semAdmin = semAdmin;
        // System admins keep a null context; hasChanged and reset then use the administrator
        // itself.
        if (null != semAdmin && false == AdminUtils.isSysAdmin(semAdmin)) {
            this.adminContext = (AdminContext) semAdmin.getParent();
        }
        initAdminType();
    }
    
    /**
     * Construct an object that represents the administrator.
     * @param adminContext the AdminContext object
     */
    public AdminObject(
        AdminContext adminContext) {
        
        this.adminContext = adminContext;
        
        if (adminContext != null) {
            this.semAdmin = adminContext.getSemAdministrator();
        }
        initAdminType();

    } // end public AdminObject(AdminContext adminContext)

    public static AdminObject retrieveCurrentAdminObject() {
      return retrieveCurrentAdminObject(false);
    }

    /**
     * If the cached lookup returns no administrator, a second lookup is forced against the
     * database before giving up.
     */
    public static AdminObject retrieveCurrentAdminObject(boolean refreshWithDB) {
      SemAdministrator admin = DataobjectManager.getInstance().getCurrentAdministrator(refreshWithDB);
      if (admin == null) {
        admin = DataobjectManager.getInstance().getCurrentAdministrator(true);
      }
      // The result may still wrap a null administrator when the database has none.
      return new AdminObject(admin);
    }

    /**
     * Create a new instance of AdminObject with default notification settings
     * @return AdminObject
     */
    public static AdminObject createAdminObject() {
        AdminContext adminContext = new AdminContext();
        
        SemAdministrator semAdmin = new SemAdministrator();
        adminContext.setSemAdministrator(semAdmin);
        
        // A fresh GUID is assigned at creation, and the admin starts enabled with all login and
        // system notifications on.
        semAdmin.setId(new GUIDGenerator().getGUIDString());
        semAdmin.setOptEnable(Boolean.TRUE);
        AdminPayload adminPayload = new AdminPayload();
        semAdmin.setAdminPayload(adminPayload);
        SemAdminNotification semAdminNotification = new SemAdminNotification();
        adminPayload.setOptSemAdminNotification(semAdminNotification);
        AdminNotificationObject adminNotificationObj 
            = new AdminNotificationObject(semAdminNotification);
        adminNotificationObj.setLoginNotification(true,true,null);
        adminNotificationObj.setSystemNotification(true, AdminNotificationObject.getSysEventAll());
        adminNotificationObj.setAllAlertUseSameGroup(true);
                
        // Wrapping the administrator rather than the context still sets the context, because this
        // admin is not a system admin and its parent is the new context.
        return new AdminObject(semAdmin);
    } // end public static AdminObject createAdminObject()
    
    /**
     * Updates the administrator object
     * @throws ConsoleException
     */
    public void update() throws ConsoleException {
        update(false);
    }

    /**
     * Updates the administrator object
     * @param deleteAccessToken
     * @throws ConsoleException
     */
    public void update(boolean deleteAccessToken) throws ConsoleException {
        // Nothing is sent when no administrator is set.
        if (semAdmin == null) {
            return;
        }

        AdminHandler.updateAdmin(this, deleteAccessToken);
    } // end public void update(boolean deleteAccessToken)
        
    /**
     * Retrieve the admin state
     * @throws ConsoleException
     */
    public AdminStateObject retrieveState() throws ConsoleException {
        if (semAdmin == null) {
            return new AdminStateObject();
        }

        return AdminStateObject.retrieveAdminStateObject(semAdmin);
    }
    
    public void initLoginConfig() {
        AdminPayload adminPayLoad = getAminPayLoad();
        
        if (adminPayLoad == null) return;
        
        adminPayLoad.setOptLoginConfig(new LoginConfig());
    }
    
    public void setAdminType(AdminType adminType) {
        this.adminType = adminType;
    } // end public void setAdminType(AdminType adminType)
    
    public void setAdminLoggedIn(boolean hasAdminLoggedIn) {
        if (semAdmin == null) {
            return;
        }

        semAdmin.setOptHasAdminLoggedIn(hasAdminLoggedIn);
        
    } // end public void setAdminLoggedIn(boolean hasAdminLoggedIn)
    
    public void setDisabledCIWReminder(boolean disableCIWReminder) {
        if (semAdmin != null) {
            semAdmin.setOptDisableCIWReminder(disableCIWReminder);
        }
            
    } // end public void setDisabledCIWReminder(boolean disableCIWReminder)
    

    public void setDisableCopyPolicyReminder(boolean disableCopyPolicyReminder) {
        if (semAdmin != null) {
            semAdmin.setOptDisableCopyPolicyReminder(disableCopyPolicyReminder);
        }
    } // end public void setDisableCopyPolicyReminder(boolean disableCopyPolicyReminder)
        
    private void initAdminType() {
        // System admin is checked first, so an admin matching several tests takes the broadest
        // type.
        if (isSysAdmin()) {
            setAdminType(AdminType.SYS_ADMIN);
        } else if (isDomainSysAdmin()) {
            setAdminType(AdminType.DOMAIN_ADMIN);
        } else {
            setAdminType(AdminType.LIMITED_ADMIN);
        }

    } // end private void initAdminType()
        
    /**
     * Determine whether is the NULL object
     * @return boolean
     */
    public boolean isNull() {
        return false;

    } // end public boolean isNull()
    
    public AdminType getAdminType() {
        return this.adminType;
    } // end public AdminType getAdminType()

    
    public boolean hasAdminLoggedIn() {
        if (semAdmin == null) {
            return false;
        }
        
        if (semAdmin.getOptHasAdminLoggedIn() == null) {
            return false;
        }
        
        return semAdmin.getOptHasAdminLoggedIn();
        
    } // end public boolean hasAdminLoggedIn()
    
    
    /**
     * Determine whether to disable CIW reminder.
     * 
     * @return false if not set
     */
    public boolean getDisabledCIWReminder() {
        if(semAdmin != null && semAdmin.getOptDisableCIWReminder() != null) {
            return semAdmin.getOptDisableCIWReminder();
        } else {
            return false;
        }
    } // end public boolean getDisabledCIWReminder()
        
    /**
     * Determine whether to disable reminder for copy policy
     * @return
     */
    public boolean isDisableCopyPolicyReminder() {
        if (semAdmin == null) {
            // Without an administrator, the default comes from a fresh SemAdministrator.
            return new SemAdministrator().getDefDisableCopyPolicyReminder();
        }
        
        if (semAdmin.getOptDisableCopyPolicyReminder() == null) {
            return semAdmin.getDefDisableCopyPolicyReminder();
        }
        
        return semAdmin.getOptDisableCopyPolicyReminder();
    } // end public boolean isDisableCopyPolicyReminder()
    
    /**
     * Determine whether is the system admin  
     * @return boolean
     */ 
    public boolean isSysAdmin() {
        return AdminUtils.isSysAdmin(semAdmin);
    } // end public boolean isSysAdmin()
    
    /**
     * Determine whenter is the domain sys admin
     * @return boolean
     */
    public boolean isDomainSysAdmin() {
        return AdminUtils.isDomainAdmin(semAdmin);
    } // end public boolean isDomainSysAdmin()

    /**
     * Return true if the admin has limited privileges
     * @return boolean
     */
    public boolean isLimitedAdmin() {
        return AdminUtils.isLimitedAdmin(semAdmin);
    } // end public boolean isLimitedAdmin()
    
    /**
     * Returns the administrator context
     * @return AdminContext
     */
    public AdminContext getAdminContext() {
        return adminContext;
    } // end public AdminContext getAdminContext()
        
    /**
     * Returns the administrator name
     * @return String
     */
    public String getAdminName() {
        return (semAdmin == null ? null : semAdmin.getName());
    } // end public String getAdminName()
        
    /**
     * Returns the representation of SemAdministrator object
     * @return SemAdministrator
     */
    public SemAdministrator getSemAdmin() {
        return semAdmin;
    } // end public SemAdministrator getSemAdmin()
    
    public String getPassword() {
        if (semAdmin == null) {
            return null;
        }
        
        return semAdmin.getOptPasswordHash();
    } // end public String getPassword()
    
    public String getFullName() {
        String fullname = semAdmin.getOptFullName();
        if (fullname == null) {
            fullname = EMPTY_STRING;
        }

        return fullname;
    } // public String getFullName()

    public String getEmail() {
        String email = semAdmin.getOptEmailAddress();
        if (email == null) {
            email = EMPTY_STRING;
        }

        return email;
    } // end public String getEmail()
    
    
    /**
     * get authentication method for the administrator
     * @return Integer
     */
    public Integer getAuthenticationMethod() {
        Integer type = semAdmin.getOptAuthenticationMethod();
        if (type == null) {
            type = SemAdministrator.DEFAULT;
        }

        return type;
    }
    
    /**
     * Sets the admin name
     * @param adminName
     */
    public void setAdminName(String adminName) {
        if (semAdmin == null || null == adminName) {
            return;
        }

        // Compared before trimming, so " bob " against "bob" marks the name dirty even though the
        // stored name is unchanged.
        setNameDirty(adminName);
        
        semAdmin.setName(adminName.trim());
        
    } // end public void setAdminName(String adminName)
        
    /**
     * Sets the admin password
     * @param password
     */ 
    public void setPassword(String password) {
        // A null password is stored as an empty string rather than being ignored, unlike the other
        // setters.
        if (semAdmin == null || null == password) {
            password = "";
        }
        
        if (semAdmin != null) {
            semAdmin.setOptPasswordHash(password.trim());
        }
    } // end public void setPassword(String password)
    
    public void setFullName(String fullName) {
        if (semAdmin == null || null == fullName) {
            return;
        }

        semAdmin.setOptFullName(fullName.trim());
    } // public void setFullName(String fullName)
    
    public void setEmail(String email) {
        if (semAdmin == null || null == email) {
            return;
        }

        semAdmin.setOptEmailAddress(email.trim());
    } // end public void setEmail(String email)
                                                                                                        
    
    /**
     * Check for changes in the administrator object
     * @return true if changes occurred
     */
    public boolean hasChanged() {
        if (adminContext == null) {
            return semAdmin != null && semAdmin.isDirty();
        }
        return adminContext.isDirty();
    } // end public boolean hasChanged()
    
    /**
     * Reset the dirty bit
     */
    public void reset() {
        if (adminContext != null) {
            adminContext.setClean();
        } else if (semAdmin != null) {
            semAdmin.setClean();
        }
    } // end public void reset()
        
    /**
     * @return String text representation of AdminObject
     */                                                                                                                     
    public String toString(){
        return getAdminName();
    } // end public String toString()
    
    /**
     * Retrieves the admin id.  Can be null if the admin is not saved.
     * @return String
     */
    public String getAdminId() {
        if (semAdmin != null) {
            return semAdmin.getId();
        }
        if (adminContext != null && adminContext.getSemAdministrator() != null) {
            return adminContext.getSemAdministrator().getId();
        }
        
        return null;
    } // end public String getAdminId()
    
    /**
     * Retrieves the id of the admin object
     * @return
     */
    public String getId() {
        return semAdmin.getId();
    }
    
    public String getName() {
        return getAdminName();
    }
    
    /**
     * The type codes follow the same precedence as initAdminType.
     */
    public int getItemType() {
        if (isSysAdmin()) { 
            return 20;
        }
        else if (isDomainSysAdmin()) {
            return 140;
        }
        else {
            return 141;
        }
    } // end public int getItemType()
    
    public void setName(String value) {
        this.setAdminName(value);
    } // public void setName(String value)
    
    /**
     * Validates that the clear text of password matches the known password hash
     * @param clearTextPwd
     * @return
     */
    public boolean isEqualPassword(String  clearTextPwd) {
        boolean retVal = false;

        String pwdHash = semAdmin.getOptPasswordHash();
        if (null != pwdHash) {
            // The hash prefix selects the verification scheme; a hash with any other prefix, or no
            // stored hash, never matches.
            if (pwdHash.startsWith("03")) {
                retVal = Utility.isEqualPKDBF2Hash(clearTextPwd, pwdHash);
            } else if (pwdHash.startsWith("02")) {
                retVal = Utility.isEqualPKDBF2HashWithMD5Seed(clearTextPwd, pwdHash);
            } else if (pwdHash.startsWith("01")) {
                // The "01" scheme also takes the admin name, so renaming the admin without
                // rehashing stops this check from matching.
                retVal = Utility.isEqualPKDBF2HashwithSHA1Seed(getName(), clearTextPwd, pwdHash);
            }
        }

        return retVal;
    } // end public boolean isEqualPassword(String clearTextPwd)
    
    /**
     * Get admin creation time
     * @return creation time if creation time set, -1 if creation time not set
     */
    public long getCreationTime() {
        return semAdmin != null ? semAdmin.getCreationTime() : -1;
    }
    
    
    public String getCreationTimeDisplayString() {
        if (semAdmin == null) {
            return EMPTY_STRING;
        }
        
        long time = getCreationTime(); 
        // Creation times below 1, including the -1 returned when no administrator is set, display
        // as an empty string.
        if ( time < 1) {
            return EMPTY_STRING;
        }
        
        return Utility.getLongDateTimeString(time, null);
    }
    
    /**
     * Set admin creation time as the given time. 
     * The given time should be server time.
     * @return true if succeed
     */
    public boolean setCreationTime(long time) {
        if (semAdmin == null) {
            return false;
        }
        
        semAdmin.setCreationTime(time);
        return true;
    }
    
    /**
     * Set admin creation time by server time.
     * 
     * @return true if succeed
     */
    public boolean setCreationTime() {
        return setCreationTime(TimeUtil.getServerTime());
    }

    /**
     * Get the domain id belonging to the admin.
     * @return domain id.
     */
    public String getDomainId() {
        if (semAdmin == null) {
            return null;
        }

        AbstractSchema parent = semAdmin.getParent();
        // A missing parent or a parent array of system admins marks a system admin, which is given
        // the current console domain.
        if (parent == null || parent instanceof SysAdministratorArray) {
            // is system admin
            return Manager.getCurrentDomainId();
        }
        
        // Any admin context up the parent chain also resolves to the current console domain; a
        // chain with neither returns null.
        while (parent != null) {          
            if ( parent instanceof AdminContext ) {
                return Manager.getCurrentDomainId();
            }
            
            parent = parent.getParent();
        }
        
        System.out.println("AdminObject>> getDomainId: Error-> Failed to get Domain ID. admin=" + semAdmin.getName() + ", " + semAdmin.getId());
        return null;
    }

    /**
     * Returns the domain that the admin belongs to
     * @return DomainObject
     */
    public DomainObject getDomain() {
        String domainId = getDomainId();
        // A null or empty domain id yields no domain rather than a lookup.
        if (domainId == null || domainId.length() == 0) {
            return null;
        }

        DomainObject domain;
        try {
            SemDomain semDomain = (SemDomain) DataobjectManager.getInstance().getObjectByGUID("SemDomain", domainId);
            domain = new DomainObject(semDomain);
        } catch (Exception ex) {
            System.out.println("AdminObject>> getDomain: Error-> Failed to get Domain. domain id="
                + domainId + ". admin=" + semAdmin.getName() + ", " + semAdmin.getId());
            LoggerUtilities.logException(ex);
            return null;
        }

        return domain;
    } // end public DomainObject getDomain()

    /**
     * Retrieve LoginConfig for the admin
     * @param check_domain_if_nonexist
     * @return
     */
    public LoginConfigObject getLoginConfig(boolean check_domain_if_nonexist) {
        if (semAdmin == null) {
            return new LoginConfigObject();
        }
        
        AdminPayload adminPayLoad = semAdmin.getAdminPayload();
        if (adminPayLoad == null) {
            System.out.println("AdminObject>> getLoginConfig: Error-> failed to retrieve AminPayLoad. "
              + " admin=" + semAdmin.getName() + ", " + semAdmin.getId());
            return new LoginConfigObject();
        }
        
        LoginConfig loginConfig = adminPayLoad.getOptLoginConfig();
        
        // A missing admin config is returned as an empty wrapper unless the caller asks to fall
        // back to the domain's config.
        if (loginConfig != null || check_domain_if_nonexist == false) {
            
            return new LoginConfigObject(loginConfig);
        
        } else {
            
            DomainObject domain = getDomain();
            if(domain == null) {            
                // ISSUE: should notify that current domain does not have relative login config configured.
                
                return new LoginConfigObject();
            }
            
            return new LoginConfigObject(domain.getLoginConfig());
        }
    } // end public LoginConfigObject getLoginConfig(boolean check_domain_if_nonexist)

    public AdminPrivilegeObject getAdminPrivilege() {
        SemAdminPrivilege privilege = adminContext == null ? null : adminContext.getSemAdminPrivilege();
        return AdminPrivilegeObject.newInstance(privilege);
    }

    /**
    * Sets the admin privilege
    * @param privilege
    */
    public void setAdminPrivilege(SemAdminPrivilege privilege) {

        if (adminContext == null) {
            return;
        }

        adminContext.setSemAdminPrivilege(privilege);
    }
    
    /**
     * Changes the sem administrator associated with the object
     */
    public void setSemAdmin(SemAdministrator semAdmin) {
        if (adminContext != null) {
            adminContext.setSemAdministrator(semAdmin);
        }
        this.semAdmin = semAdmin;
    }
    
    /**
     * Validate whether SemAdministrator has been initialized.
     * @return true-initialized; false-not.
     */
    public boolean isValid() {
        return this.semAdmin == null ? false : true;
    }
    
    public boolean isEnabled() {
        if (semAdmin == null) {
            // Without an administrator the admin counts as enabled.
            return true;
        }

        if (semAdmin.getOptEnable() == null) {
            return semAdmin.getDefEnable();
        } else {
            return semAdmin.getOptEnable();
        }
    } // end public boolean isEnabled()
        
    /**
     * Get Enabled for displaying
     * @return
     */
    public String getEnabledDisplayString() {
        return isEnabled() ?
            MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AdminObject.msgEnabled") :
            MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AdminObject.msgDisabled");
    }        
    
    public void setEnabled(boolean enabled) {
        if (semAdmin == null) {
            return;
        }

        semAdmin.setOptEnable(enabled);
    } // end public void setEnabled(boolean enabled) 
    
    /**
     * Enables the admin only if the privilege allows at least one pane
     * @param privObj
     */
    public void setEnabled(AdminPrivilegeObject privObj) {
        // An admin whose privilege allows no pane is disabled.
        IntegerSet set = privObj.getAllowedPaneIntegerSet();
        setEnabled(!set.isEmpty());
    }
    
    public AdminNotificationObject getAdminNotification() {
        AdminPayload adminPayLoad = semAdmin.getAdminPayload();
        if (adminPayLoad == null) {
            System.out.println("AdminObject>> getSemAdminNotification: Error-> failed to retrieve AdminPayload. "
            + " admin=" + semAdmin.getName() + ", " + semAdmin.getId());
            return null;
        }
        
        // A missing notification block is created and attached to the payload, so reading it can
        // modify the admin.
        SemAdminNotification semAdminNotification = adminPayLoad.getOptSemAdminNotification();
        if (semAdminNotification == null) {
            semAdminNotification = new SemAdminNotification();
            adminPayLoad.setOptSemAdminNotification(semAdminNotification);
        }
        
        return new AdminNotificationObject(semAdminNotification);
    } // end public AdminNotificationObject getAdminNotification()
    
    /**
     * Get AdminPayload object for the administrator
     * @return admin payload object or null
     */
    public AdminPayload getAminPayLoad() {
        if (!isValid()) return null;
        
        AdminPayload adminPayLoad = semAdmin.getAdminPayload();
        if (adminPayLoad == null) {
            System.out.println("AdminObject>> getAminPayLoad: Error-> failed to retrieve AdminPayload. "
                    + " admin=" + semAdmin.getName() + ", " + semAdmin.getId());
            return null;
        }
        
        return adminPayLoad;
    }
    

    /**
     * Return true if the administrator need notify per the license validity
     * defined in doNotNotifyMtnLicenseExpiration
     * 
     * @return
     */
    public boolean needNotifyMtnLicenseExpiration() {
        if (!isSysAdmin()) return false;
        
        AdminPayload adminPayLoad = getAminPayLoad();
        // A system admin without a payload is notified by default.
        if (adminPayLoad == null) return true; // notify by default
        
        Boolean noNotify = adminPayLoad.getOptDoNotNotifyMtnLicenseExpiration();
        if (noNotify == null) {
            noNotify = adminPayLoad.getDefDoNotNotifyMtnLicenseExpiration();
        }
        
        return !noNotify;
    } // end public boolean needNotifyMtnLicenseExpiration()
    
    /**
     * Set the notification of expiring license of MTN
     * @param notify
     */
    public void setNotifyMtnLicenseExpiration(boolean notify) {
        if (!isValid()) return;
        
        AdminPayload adminPayLoad = semAdmin.getAdminPayload();
        // The payload is used without a null check, unlike the read path.
        adminPayLoad.setOptDoNotNotifyMtnLicenseExpiration(!notify);
    } // end public void setNotifyMtnLicenseExpiration(boolean notify)

    
    /**
     * Sets the login config properties
     * @param isEmailAlertWhenFailureEnabled
     * @param attemptThresholdBeforeAlert
     * @param doesLockAccountUponAlert
     * @param lockTimeInMinutes
     * @return true if the login config was modified
     */
    public boolean setLoginConfigProps(
        boolean isEmailAlertWhenFailureEnabled,
        int attemptThresholdBeforeAlert,
        boolean doesLockAccountUponAlert,
        int lockTimeInMinutes) {
            
        boolean modified = false;
        
        // No domain fallback here, so an invalid result means the admin has no config of its own
        // and a new one is attached.
        LoginConfigObject loginConfig = getLoginConfig(false);
        if (loginConfig.isValid()) {
            if (loginConfig.setProps(
                isEmailAlertWhenFailureEnabled,
                attemptThresholdBeforeAlert,
                doesLockAccountUponAlert,
                lockTimeInMinutes)) {
                
                    modified = true;
            }
        } else {
            // The new config is built before the payload check, so a missing payload discards it
            // and reports no change.
            loginConfig.newInstance(
                isEmailAlertWhenFailureEnabled, 
                attemptThresholdBeforeAlert, 
                doesLockAccountUponAlert, 
                lockTimeInMinutes);
            
            AdminPayload adminPayLoad = getAminPayLoad();
            if (adminPayLoad == null) {
                return false;
            }
            
            adminPayLoad.setOptLoginConfig(loginConfig.getLoginConfig());
            modified = true;
        }
        
        return modified;

    } // end public boolean setLoginConfigProps(...)
    
    
    /**
     * Return false if the root group of the admin's domain is disallowed or
     * read-only for the admin, otherwise true
     * @return
     */
    public boolean hasGroupAccessRight() {
        if (semAdmin == null) {
            return true;
        }

        if (adminContext == null) {
            return true;
        }

        SemAdminPrivilege semAdminPrivilege = adminContext.getSemAdminPrivilege();
        if (semAdminPrivilege == null) {
            return true;
        }
        
        AllowedClientGroup listAllowedGroups = semAdminPrivilege.getAllowedClientGroup();
        /*
         *  none of (allowed,disallowed,readonly) clent is authorized 
         *  is also awarded group access right
         */
        if (listAllowedGroups != null && listAllowedGroups.getGroupIdCount() > 0 ) {
            return true;
        }
        
        DisallowedClientGroup listDisallowedGroups = semAdminPrivilege.getOptDisallowedClientGroup();
        ReadOnlyClientGroup listReadOnlyClientGroups = semAdminPrivilege.getOptReadOnlyClientGroup();
            
        DomainObject domain = getDomain();
        // A missing domain or a failed root-group lookup is treated as having access; only a
        // successful lookup returning no root group denies it.
        if (domain == null) return true;
        
        GroupObject groupGlobal;        
        try {
            groupGlobal = GroupHandler.getRootGroupObject(domain.getGroupTreeId());
        } catch (Exception ex) {
            LoggerUtilities.logException(ex);
            return true;
        }
        
        if (groupGlobal == null) {
            return false;
        }
        
        if (listDisallowedGroups != null) {
            for (int i = 0; i < listDisallowedGroups.getGroupIdCount(); i++) {
                GroupId disallowedGroupId = listDisallowedGroups.getGroupId(i);
                String disallowedId = disallowedGroupId.getOptContent();
                // Empty or null ids are skipped; only an exact match with the root group id denies
                // access.
                if (disallowedId != null && disallowedId.length() >= 1 && disallowedId.equals(groupGlobal.getId())) {
                    return false;
                }
            }        
        }
        
        if (listReadOnlyClientGroups != null) {
            for (int i = 0; i < listReadOnlyClientGroups.getGroupIdCount(); i++) {
                GroupId readOnlyGroupId = listReadOnlyClientGroups.getGroupId(i);
                String readOnlyId = readOnlyGroupId.getOptContent();
                if (readOnlyId != null && readOnlyId.length() >= 1 && readOnlyId.equals(groupGlobal.getId())) {
                    return false;
                }
            }
            
        } 
        
        return true;
        
    } // end public boolean hasGroupAccessRight()
    
    /**
     * Check whether this admin has full access right of one group
     * 
     * @return
     */
    public boolean hasGroupFullAccessRight() {
        // With no context the check runs against a null privilege, so its outcome depends on how
        // the authorization manager treats that.
        SemAdminPrivilege privilege = adminContext == null ? null : adminContext.getSemAdminPrivilege();
        AuthorizationManager manager = AuthorizationManager.getInstance();
        PrivilegeContext context = PrivilegeContext.newInstance(privilege);
        return manager.checkPermission(context, AuthorizationManager.SpecialPermission.ONE_GROUP_FULL_ACCESS);
    }
        
    /**
     * Sets the group related notifications, leaving report, login and system notifications off
     * @return true if the notification was modified
     */
    public boolean setSemAdminNotification(
            boolean sameGroupMinotorAllGroup,
            ArrayList<String> listSameGroupNotification,
            boolean isSecurityAlertNotification,
            boolean isSecurityAlertNotificationMonitorAllGroups,
            ArrayList<String> listSecurityAlertNotification,
            boolean isLearnedAppNotification,
            boolean isLearnedAppNotificationMonitorAllGroups,
            ArrayList<String> listLearnedAppNotification,
            boolean isClientGroupChangeNotification,
            boolean isClientGroupChangeNotificationMonitorAllGroups,
            ArrayList<String> listClientGroupChangeNotification,
            int messageFlowControlMode,
            int messageFlowControlDelay,
            boolean isAllAlertUseSameGroup,
            boolean isSendToSpecificRecipient,
            String to,
            String cc)
    {
            // Reports and login/system notifications are passed as off, so calling this clears
            // them for a system admin.
            return setSemAdminNotification(false, false, 
                                            false, false, null, 
                                            false, null,
                                            sameGroupMinotorAllGroup,listSameGroupNotification,
                                            isSecurityAlertNotification,isSecurityAlertNotificationMonitorAllGroups,
                                            listSecurityAlertNotification,
                                            isLearnedAppNotification,isLearnedAppNotificationMonitorAllGroups,
                                            listLearnedAppNotification,
                                            isClientGroupChangeNotification,
                                            isClientGroupChangeNotificationMonitorAllGroups,
                                            listClientGroupChangeNotification,
                                            messageFlowControlMode,
                                            messageFlowControlDelay,
                                            isAllAlertUseSameGroup,
                                            isSendToSpecificRecipient,to,cc);    
    }
            
    /**
     * Sets the notifications of the admin; login and system notifications
     * are only applied for system admins
     * @return true if the notification was modified
     */
    public boolean setSemAdminNotification(
            boolean isDailyReport,
            boolean isWeeklyReport,
            boolean isAuthFailureNotification,
            boolean isLoginNotificationMonitorAllDomains,
            ArrayList<String> listAuthFailureNotification,
            boolean isSysEventNotification,
            String listSysEvent,
            boolean sameGroupMonitorAllGroup,
            ArrayList<String> listSameGroupNotification,
            boolean isSecurityAlertNotification,
            boolean isSecurityAlertNotificationMonitorAllGroups,
            ArrayList<String> listSecurityAlertNotification,
            boolean isLearnedAppNotification,
            boolean isLearnedAppNotificationMonitorAllGroups,
            ArrayList<String> listLearnedAppNotification,
            boolean isClientGroupChangeNotification,
            boolean isClientGroupChangeNotificationMonitorAllGroups,
            ArrayList<String> listClientGroupChangeNotification,
            int messageFlowControlMode,
            int messageFlowControlDelay,
            boolean isAllAlertUseSameGroup,
            boolean isSendToSpecificRecipient,
            String to,
            String cc)
    {
        AdminNotificationObject adminNotification = getAdminNotification();
        if (adminNotification == null) {
            return false;
        }
        
        boolean modified = false;
        
        // A notification that is not yet valid is initialised first and always counts as a change.
        if (!adminNotification.isValid()) {
            adminNotification.newInstance(this);
            modified = true;
        }

        // Login and system notification settings are applied only for system admins; for others
        // those arguments are ignored.
        if(Manager.isSystemAdmin(semAdmin)){
            // The non-short-circuit "|=" keeps every setter running even after a change has
            // already been recorded.
            modified |=
                    adminNotification.setLoginNotification(
                    isAuthFailureNotification,
                    isLoginNotificationMonitorAllDomains,
                    listAuthFailureNotification);

                modified |=
                    adminNotification.setSystemNotification(
                        isSysEventNotification,
                        listSysEvent);
        }
        modified |=
                adminNotification.setDailyReportSubscription(isDailyReport);

            modified |=
                adminNotification.setWeeklyReportSubscription(isWeeklyReport);

        
        modified |=
            adminNotification.setSecurityAlertNotification(
                isSecurityAlertNotification,
                isSecurityAlertNotificationMonitorAllGroups,
                listSecurityAlertNotification);

        modified |=
                adminNotification.setLearnedAppNotification(
                isLearnedAppNotification,
                isLearnedAppNotificationMonitorAllGroups,
                listLearnedAppNotification);

        modified |=
                adminNotification.setClientGroupChangeNotification(
                isClientGroupChangeNotification,
                isClientGroupChangeNotificationMonitorAllGroups,
                listClientGroupChangeNotification);
            
        modified |= adminNotification.setMessageFlowControl(
                messageFlowControlMode, messageFlowControlDelay);

        modified |= adminNotification.setAllAlertUseSameGroup(isAllAlertUseSameGroup);

        modified |= adminNotification.setMonitorAllGroup(sameGroupMonitorAllGroup);
        
        modified |= adminNotification.setAllAlertUseSameGroupNotificationList(listSameGroupNotification);

        modified |= adminNotification.setSendToSpecificRecipient(isSendToSpecificRecipient, to, cc);
        return modified;
    } // end public boolean setSemAdminNotification(... )

    public AdminPreferenceObject getAdminPreferenceObject() {
        if (semAdmin == null) {
            return null;
        }
        
        AdminPreference pref = semAdmin.getOptAdminPreference();
        if (pref == null) {
            // Without stored preferences a new preference object is built from the administrator.
            return AdminPreferenceObject.newInstance(semAdmin);
        } else {
            return new AdminPreferenceObject(pref);
        }
    } // end public AdminPreferenceObject getAdminPreferenceObject()
    
    public void setAdminPreferenceObject(AdminPreferenceObject pref) {
        if (pref == null || semAdmin == null) {
            return;
        }
        
        semAdmin.setOptAdminPreference(pref.getAdminPreference());
    } // end public void setAdminPreferenceObject(AdminPreferenceObject pref)
    
    /**
     * Returns whether this is the very first login of the "admin" account
     * @return
     * @throws ConsoleException
     */
    public boolean isAdminAdminFirstLogin() throws ConsoleException {
      // The name test ignores case, so "Admin" and "ADMIN" count too; the stored state is only
      // fetched when the name matches.
      return "admin".equalsIgnoreCase(getAdminName()) &&
        retrieveState().getLastLogoffTime() == FIRST_LOGIN_IN_INDICATOR;
    }
    
    public boolean isNameDirty() {
        return nameDirty;
    }
    
    public void setNameDirty(boolean nameDirty) {
        this.nameDirty = nameDirty;
    }
    
    /**
     * Marks the name dirty if the new name differs, ignoring case, from the current one
     * @param newName
     */
    public void setNameDirty(String newName) {
        if ( null == newName) {
            return;
        }
        
        // The comparison ignores case, so renaming "Admin" to "admin" leaves the flag unchanged;
        // the flag is only ever raised here, never cleared.
        if (!newName.equalsIgnoreCase(getName())) {
            setNameDirty(true);
        }
    }
    
    /**
     * Return true if password never expires
     * @return
     */
    public boolean hasNeverExpiringPwd() {
      // Any negative age counts as never expiring, not only NEVER_EXPIRING_PWD_AGE.
      return getPasswordAge() < 0;
    }
    
    public int getPasswordAge() {
      if (semAdmin.getOptPasswordAge() != null) {
        return semAdmin.getOptPasswordAge();
      }
      return semAdmin.getDefPasswordAge();
    }
    
    /**
     * @param age
     * @return true if the password age was changed
     */
    public boolean setPasswordAge(Integer age) {
      // Compares against the stored optional value, not the effective default, so passing null
      // clears an explicit age and reverts to the default.
      if (isEquals(semAdmin.getOptPasswordAge(), age)) {
        return false;
      }
      semAdmin.setOptPasswordAge(age);
      return true;
    }
    
    /**
     * Null-safe equality: two nulls are equal, a null and a value are not.
     */
    private boolean isEquals(Integer value1, Integer value2) {
      if (value1 == null) {
        if (value2 == null) {
          return true;
        }
        return false;
      }
      return value1.equals(value2);
    }
    
    /**
     * @return true if the password age was changed
     */
    public boolean setNeverExpiringPwd() {
      // Returns false without writing when the effective age is already negative.
      if (hasNeverExpiringPwd()) {
        return false;
      }
      semAdmin.setOptPasswordAge(NEVER_EXPIRING_PWD_AGE);
      return true;
    }

    /**
     * Returns the last viewed version recorded for the admin
     * @return
     */
    public String getAdminViewedVersion() {
      return semAdmin == null ? null : semAdmin.getOptLastViewedVersion();
    }
    
    public void setAdminViewedVersion(String version) {
      if (null == semAdmin) {
        return ;
      }
      semAdmin.setOptLastViewedVersion(version);
    }
    
} // end public class AdminObject extends AbstractUIObject implements TreeItem
