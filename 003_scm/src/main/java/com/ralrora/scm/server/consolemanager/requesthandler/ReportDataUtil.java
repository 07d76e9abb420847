/*
 * Builds, for one console administrator's credential, an XML document that tells the reporting
 * side which role, domains, client groups, commands, session timeout, login banner and password
 * state apply, and writes password and password-age changes back to configuration. The session
 * constructor runs init, which calls initSAP to find the administrator among the system
 * administrators or else load the domain admin context and its privilege object. init then derives
 * reporting lists, timeout, banner and expiry into fields that getReportingPrivileges later reads.
 * Group access comes from walking the domain's client group tree from its root with allow, deny
 * and read-only id lists, and the result is also handed to ReportManager. The update methods
 * reload through the writable config manager, change the administrator, overwrite the stored
 * container and then update the administrator state object.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.acl.AdminPrivilege;
import com.ralrora.scm.common.acl.AuthorizationManager;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.common.configobject.schema.AdminContext;
import com.ralrora.scm.common.configobject.schema.AdministratorState;
import com.ralrora.scm.common.configobject.schema.AllowedClientGroup;
import com.ralrora.scm.common.configobject.schema.DisallowedClientGroup;
import com.ralrora.scm.common.configobject.schema.LoginBanner;
import com.ralrora.scm.common.configobject.schema.LoginBannerText;
import com.ralrora.scm.common.configobject.schema.ReadOnlyClientGroup;
import com.ralrora.scm.common.configobject.schema.SemAdminPrivilege;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SysAdministratorArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.configmanager.ReportManager;
import com.ralrora.scm.server.consolemanager.AdminCredential;
import com.ralrora.scm.server.licensemanager.LicenseManager;
import com.ralrora.scm.server.util.AdminUtil;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.BadFormatException;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.IntegerSet;
import com.ralrora.scm.util.PasswordExpirationCheckUtil;
import com.ralrora.scm.util.ScmLicense;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * Fields reflect configuration as loaded at construction or at the last initSAP call; nothing here
 * reloads them on its own.
 */
final class ReportDataUtil
{
    /**
     * Set only by initSAP, when the credential's admin id matches an entry of the system
     * administrator array; such admins get no privilege object, so m_sap stays null for them.
     */
    private boolean m_bIsSysAdmin = false;
    /**
     * True for system administrators, otherwise the VIEW_REPORTS permission; it gates every
     * attribute getReportingPrivileges writes beyond Lang and Role.
     */
    private boolean m_bReportingRole = false;

    private String m_strDomain = "";
    /**
     * Comma-separated group id lists from buildGroupWhiteList; kept as empty strings rather than
     * null so they can go straight into XML attributes.
     */
    private String m_strWhiteList = "";
    private String m_strFullAccessList = "";
    /**
     * These legacy and computer lists are copied as raw strings from the privilege object and are
     * filled only for non-system admins with the reporting role.
     */
    private String m_strLegacyDomains = "";
    private String m_strLegacyGroups = "";
    private String m_strComputerIPs = "";
    private String m_strComputerNames = "";
    private String m_strServers = "";

    private AdminCredential m_credential = null;
    private SemAdministrator m_currentAdmin = null;
    private AdminContext m_adminContext = null;
    private SemDomain m_currentDomain = null;
    private SysAdministratorArray m_sysAdminArray = null;
    /**
     * The domain admin's privilege object; null for system administrators and when no matching
     * admin context is found, a case each role and command check below handles.
     */
    private SemAdminPrivilege m_sap = null;
    private boolean m_bExpired = false;

    /**
     * Idle timeout after scaling by 1000; Long.MAX_VALUE stands for no timeout.
     */
    private long m_lConsoleTimeOut = 0;
    private String m_SessionId = null;
    
    /**
     * Banner fields are set only when the domain's banner is displayed and its text is not blank;
     * the title can stay null.
     */
    private String m_strLoginBannerText;
    private String m_strLoginBannerTitle;
    private boolean m_bHasLoginBanner;
    
    private String m_strConsoleLocale;

    /**
     * Full load: init computes everything getReportingPrivileges needs. A null credential makes
     * init return at once, so all defaults stay and the document reports Role 0.
     */
    ReportDataUtil(AdminCredential credential, String sessionId) throws ServerException
    {
        m_credential = credential;
        m_SessionId = sessionId;
        init();
    }

    /**
     * Lighter load: initSAP only finds the administrator, privilege object and containers;
     * reporting lists, timeout, banner and expiry flag keep their defaults.
     */
    ReportDataUtil(AdminCredential credential) throws ServerException
    {
        m_credential = credential;
        initSAP();
    }

    /**
     * Returns the ReportingInfo element serialized as a UTF-8 string; a non-reporting admin gets
     * only Lang and Role set to 0.
     */
    String getReportingPrivileges() throws ServerException
    {
        // The date pattern comes from the JVM default locale, not from the console locale written
        // to Lang.
        Locale currentLocale = Locale.getDefault(); 	
        SimpleDateFormat sdf = (SimpleDateFormat)DateFormat.getDateInstance(DateFormat.SHORT, currentLocale);
    	    	
    	Document doc = XMLHelper.newDocument();

        Element e = doc.createElement("ReportingInfo");
        doc.appendChild(e);

        // Lang is written for every caller, falling back to the US locale string when no console
        // locale was set.
        e.setAttribute("Lang", getConsoleLocaleString());
        
        if (m_bReportingRole)
        {
            e.setAttribute("Role", "1");
            // LastLoginTime is the server time at the moment this document is built, not a stored
            // login time.
            e.setAttribute("LastLoginTime", String.valueOf(TimeUtil.getServerTime()));
            e.setAttribute("Session", m_SessionId);
            // Sent as a decimal string; with no timeout this is Long.MAX_VALUE,
            // 9223372036854775807.
            e.setAttribute("KICKOUTTIME", ""+m_lConsoleTimeOut);
            e.setAttribute("AllowedDomains", m_strDomain);
            e.setAttribute("GroupWhiteList", m_strWhiteList);
            e.setAttribute("FullAccessGroupList", m_strFullAccessList);
            e.setAttribute("ComputerIPs", m_strComputerIPs);
            e.setAttribute("ComputerNames", m_strComputerNames);
            e.setAttribute("Servers", m_strServers);
            e.setAttribute("LegacyDomains", m_strLegacyDomains);
            e.setAttribute("LegacyGroups", m_strLegacyGroups);
            e.setAttribute("ChangePwd", m_bExpired ? "1" : "0");
            // ComplianceOnly is 1 only when the configured product type equals that fixed string,
            // otherwise 0.
            e.setAttribute("ComplianceOnly", ""+ ("SNAC".equals(ScmProperties.getProductType()) ? 1 : 0));

            String adminType = "";

            // The system admin test must come first, because system admins have a null m_sap; 0 is
            // a system admin, 1 holds domain admin privilege, 2 is anyone else.
            if (m_bIsSysAdmin)
            {
                adminType = "0";
            }
            else if (isDomainSysAdmin())
            {
                adminType = "1";
            }
            else
            {
                adminType = "2";
            }

            e.setAttribute("AdminType", adminType);
            // Each flag asks hasCommandPrivilege about one command code; AllowUpdateContentScan,
            // for example, is 1 only when both the scan and the update codes are allowed.
            e.setAttribute("AllowScan", hasCommandPrivilege("0xF1") ? "1" : "0");
            e.setAttribute("AllowPowerEraserScan", hasCommandPrivilege("0xF10") ? "1" : "0");
            e.setAttribute("AllowUpdateContent", hasCommandPrivilege("0xF2") ? "1" : "0");
            e.setAttribute("AllowUpdateContentScan", hasCommandPrivilege("0xF3") ? "1" : "0");
            e.setAttribute("AllowRestartComputers", hasCommandPrivilege("0xF4") ? "1" : "0");
            e.setAttribute("AllowEnableAutoProtect", hasCommandPrivilege("0xF5") ? "1" : "0");
            e.setAttribute("AllowEnableNetworkThreatProtect", hasCommandPrivilege("0xF6") ? "1" : "0");
            e.setAttribute("AllowDisableNetworkThreatProtect", hasCommandPrivilege("0xF7") ? "1" : "0");
            e.setAttribute("AllowEnableDownloadAdvisor", hasCommandPrivilege("0xF9") ? "1" : "0");
            e.setAttribute("AllowDisableDownloadAdvisor", hasCommandPrivilege("0xFA") ? "1" : "0");
            e.setAttribute("AllowCollectFileFingerprintList", hasCommandPrivilege("0xF12") ? "1" : "0");
            e.setAttribute("AllowDeleteFromQuarantine", hasCommandPrivilege("0xF8") ? "1" : "0");      
            // The value is inverted: 0 when centralized exceptions are permitted, 1 when they are
            // not.
            e.setAttribute("DisallowedCentralizedExceptions", 
            	checkPermissionForCentralizedException("0x27") ? "0" : "1");
            
            // check if the Stored Procedure is available for reporting or not.
            e.setAttribute("IsStoredProcedureValid",ScmProperties.getReportIsStoredProcedureValid());
            
           	// The banner becomes a child element whose text node carries the banner text, with the
           	// title as an attribute.
           	if (m_bHasLoginBanner)
        	{
        		Element loginBanner = doc.createElement("LoginBanner");
                loginBanner.setAttribute("Title", m_strLoginBannerTitle);
                Text textNode = doc.createTextNode(m_strLoginBannerText);
        		loginBanner.appendChild(textNode);
                e.appendChild(loginBanner);
        	}
            
            // The pattern from the SimpleDateFormat above, such as a short day, month and year
            // form, for the default locale.
            e.setAttribute("DateFormat", sdf.toPattern());
        }
        else
        {
            e.setAttribute("Role", "0");
        }

        // An IOException while serializing is only logged, and whatever reached the buffer is
        // still converted and returned.
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        try
        {
            XMLHelper.serialize(doc, os, false);
            os.close();
        }
        catch (IOException e1)
        {
            ServerLogger.log(e1);
        }

        try
        {
            // Every Java platform must support UTF-8, so the null return below is not expected in
            // practice.
            return os.toString("UTF-8");
        }
        catch (UnsupportedEncodingException e1)
        {
            ServerLogger.log(e1);
            return null;
        }
    }

    /**
     * Checks the permission to allow centralized exceptions.
     * 
     * @param policyType
     *            the policy type.
     * @return <code>true</code> if permitted <code>false</code> otherwise.
     */
    private boolean checkPermissionForCentralizedException(String policyType)
    {
        // The privilege context wraps m_sap; for system administrators that is null.
        AuthorizationManager manager = AuthorizationManager.getInstance();
        PrivilegeContext context = PrivilegeContext.newInstance(m_sap);

        boolean allowed = manager.checkPermission(context, AuthorizationManager.PolicyPermission.CENTRALIZED_EXCEPTIONS);
        
        ScmLicense license = new ScmLicense(ScmProperties.getProductType());

        // Both the license's policy override and the CENTRALIZED_EXCEPTIONS permission are
        // required; either one missing yields false.
        return license.isPolicyOverride()
                && allowed;
    }

    /**
     * Replaces the main password hash, fixes up the password age, overwrites the stored
     * administrator container and then resets the administrator's state so login is unblocked.
     */
    void updatePassword(String newPassword) throws Exception
    {
        ConfigManager manager = ConfigManager.getConfigManager();
        // Cleared so that initSAP(true) below must find the administrator again through the
        // writable manager; the objects it loads are the ones written back.
        m_currentAdmin = null;
        initSAP(true);
        SemAdministrator currentAdmin = m_currentAdmin;
        // Only the hash is stored, never the plain password.
        String newPwdHashed = Utility.calculateHash(newPassword);
        currentAdmin.setOptPasswordHash(newPwdHashed);

        // An age of 0 is replaced by 90 when isSBProduct() is true, else 60; a missing age takes
        // the default age; any other value, such as 30, is kept.
        if (currentAdmin.getOptPasswordAge() != null)
        {
            if (currentAdmin.getOptPasswordAge().intValue() == 0)
            {
                currentAdmin.setOptPasswordAge(LicenseManager.getInstance().isSBProduct() ? 90 : 60);
            }
        }
        else
        {
            currentAdmin.setOptPasswordAge(currentAdmin.getDefPasswordAge());
        }

        GUID domainGUID = m_credential.getDomainID();

        // System admins live in the shared array, domain admins in their admin context, so the
        // matching container is overwritten as a whole.
        if (m_credential.isSysAdmin())
        {
            manager.updateTopLevelObject(m_sysAdminArray, domainGUID, null,
                "Overwrite");
        }
        else
        {
            manager.updateTopLevelObject(m_adminContext, domainGUID, null, "Overwrite");
        }

        // update the internal hidden state object (to keep the password
        // history count)
        AdministratorState state = manager.getAdministratorStateObject(new GUID(currentAdmin.getId()));
        // A missing state object is created, as in the reset form below, before being updated.
        if (state == null)
        {
            state = new AdministratorState();
            state.setId(new GUIDGenerator().getGUIDString());
            state.setOwnerId(currentAdmin.getId());
            manager.addAdministratorStateObject(new GUID(currentAdmin.getId()), state, null);
        }

        // A successful change clears the lock, zeroes the failed attempt count, and marks the
        // password active and any random password inactive.
        state.setOptLastPasswordChangeTime(TimeUtil.getServerTime());
        state.setOptRandomPasswordStatus(AdministratorState.INACTIVE);
        // NO issue if reset successfully
        state.setOptPasswordStatus(AdministratorState.ACTIVE);
        state.setOptLockStatus(AdministratorState.UNLOCKED);
        state.setOptFailedLoginAttemptNumber(0);

        // Stored under the owner id, which is the administrator's id set above or already held by
        // the loaded state.
        manager.updateStateObject(new GUID(state.getOwnerId()), state, null);
    }

    /**
     * Stores the new password as a random password hash rather than the main one, counts resets
     * per 10-minute window and records an optional transaction id on the state object.
     */
    void updatePassword(String newPassword, String transactionID) throws ServerException
    {
        //modify Optional Password and Optional Admin State
        String newPwdHashed = Utility.calculateHash(newPassword);

        initSAP(true);

        // The main password hash is left untouched here.
        m_currentAdmin.setOptRandomPasswordHash(newPwdHashed);
        Integer times = m_currentAdmin.getOptResetPasswordTimes();
        // A missing creation time counts as 0, so the window check below restarts the counter. For
        // example, created 12 minutes ago gives counter 1 and a new timestamp; created 4 minutes
        // ago with counter 2 gives 3 and keeps the old timestamp.
        Long lastUpdateTime = (m_currentAdmin.getOptRandomPasswordCreationTime() == null) ? 0L :
            m_currentAdmin.getOptRandomPasswordCreationTime();

        // 10 minutes
        if ((TimeUtil.getServerTime() - lastUpdateTime.longValue()) >= 10 * 60 * 1000L)
        {
            m_currentAdmin.setOptRandomPasswordCreationTime(TimeUtil.getServerTime());
            m_currentAdmin.setOptResetPasswordTimes(1);
        }
        else
        {
            m_currentAdmin.setOptResetPasswordTimes(times.intValue() + 1);
        }

        ConfigManager manager = ConfigManager.getConfigManager();
        GUID domainGUID = m_credential.getDomainID();

        if (m_credential.isSysAdmin())
        {
            manager.updateTopLevelObject(m_sysAdminArray, domainGUID, null,
                "Overwrite");
        }
        else
        {
            // The reloaded administrator is set into the admin context explicitly before the
            // context is overwritten.
            m_adminContext.setSemAdministrator(m_currentAdmin);
            manager.updateTopLevelObject(m_adminContext, domainGUID, null,
                "Overwrite");
        }

        // update the internal hidden state object (to keep the password
        // history count)
        GUID adminGUID = new GUID(m_credential.admin.getId());
        
        // A missing state object is created and registered before it is updated, so the update
        // below always has a target.
        AdministratorState state = manager.getAdministratorStateObject(adminGUID);
        if (state == null)
        { //If there is a problem with the stored object
            state = new AdministratorState();
            state.setId(new GUIDGenerator().getGUIDString());
            state.setOwnerId(m_credential.admin.getId());
            manager.addAdministratorStateObject(adminGUID, state, null);
        }
        state.setOptLastPasswordChangeTime(TimeUtil.getServerTime());
        state.setOptRandomPasswordStatus(AdministratorState.INACTIVE);
        // With a null transaction id, any id already on the state object is kept.
        if (transactionID != null)
        {
            state.setOptResetPasswordTransactionID(transactionID);
        }

        manager.updateStateObject(new GUID(state.getOwnerId()), state, null);
    }

    /**
     * For a domain admin the admin context loaded by initSAP is written back.
     */
    void updateAge(Integer age) throws ServerException
    {
        // Unlike updatePassword, the age is stored exactly as passed, with no replacement of 0,
        // and no state object is touched.
        initSAP(true);
        m_currentAdmin.setOptPasswordAge(age);

        ConfigManager manager = ConfigManager.getConfigManager();
        GUID domainGUID = m_credential.getDomainID();

        if (m_credential.isSysAdmin())
        {
            manager.updateTopLevelObject(m_sysAdminArray, domainGUID, null,
                "Overwrite");
        }
        else
        {
            manager.updateTopLevelObject(m_adminContext, domainGUID, null, "Overwrite");
        }
    }

    /**
     * Read-only variant used for the constructors and init.
     */
    private void initSAP()
        throws ServerException
    {
        initSAP(false);
    }

    /**
     * Locates the credential's administrator. It first searches the system administrator array,
     * then falls back to the domain admin context. forUpdate picks the writable config manager so
     * later overwrites go through it.
     */
    private void initSAP(boolean forUpdate)
        throws ServerException
    {
        // With no credential, every field keeps its previous value.
        if (m_credential == null)
        {
            return;
        }

        ConfigManager manager = forUpdate ? ConfigManager.getConfigManager()
                : ConfigManager.getReadonlyConfigManager();
        m_sysAdminArray = manager.getSysAdministratorArray();
        SemAdministrator semAdmin = null;
        // Reset so that a failed search leaves it null instead of holding a stale admin.
        m_currentAdmin = null;

        // A match here marks a system admin and grants the reporting role; m_sap, m_adminContext
        // and m_currentDomain are not set on this path.
        for (int i = 0; i < m_sysAdminArray.getSemAdministratorCount(); i++)
        {
            semAdmin = m_sysAdminArray.getSemAdministrator(i);
            if (semAdmin.getId().equals(m_credential.getAdminID()))
            {
                m_currentAdmin = semAdmin;
                m_bIsSysAdmin = true;
                m_bReportingRole = true;
                break;
            }
        }

        if (m_currentAdmin == null)
        {
            // The domain is kept because buildGroupWhiteList later reads its group tree reference
            // from it.
            m_currentDomain = manager.getSemDomainObject(m_credential.getDomainID());
            String mCredentialAdminId = m_credential.getAdminID();
            AdminContext administrator = AdminUtil.getAdminContext(mCredentialAdminId, m_credential.getDomainID().getStringRepresentation(), null);
                        if(administrator != null)
                        {
                    SemAdministrator semAdministrator = administrator.getSemAdministrator();   
                    // If no admin context exists or its administrator id differs, m_currentAdmin,
                    // m_sap and m_adminContext stay unset.
                    if (semAdministrator.getId().equals(mCredentialAdminId))
                    {
                        m_currentAdmin = semAdministrator;
                        m_sap = administrator.getSemAdminPrivilege();
                        m_adminContext = administrator;
                    }
            }
        }
    }

    /**
     * initSAP must run first: the role checks read m_sap, and the group lists need m_currentDomain
     * and m_adminContext.
     */
    private void init()
        throws ServerException
    {
        if (m_credential == null)
        {
            return;
        }

        initSAP();

        if (m_bIsSysAdmin)
        {
            m_bReportingRole = true;
        }
        else
        {
            // For domain admins the reporting role depends on the VIEW_REPORTS permission, which
            // is false when m_sap is null.
            m_bReportingRole = isRoleReporting();
            if (m_bReportingRole)
            {
                // All the reporting lists are filled only with the reporting role, when m_sap is
                // known to be non-null, so the legacy getters return strings rather than null
                // here.
                m_strDomain = m_credential.getDomainID().getStringRepresentation();
                initGroupList();
                m_strLegacyDomains = getLegacyDomainList();
                m_strLegacyGroups = getLegacyGroupList();
                m_strComputerIPs = getComputerIPList();
                m_strComputerNames = getComputerNameList();
                m_strServers = getLegacyServerList();
            }
        }

        // init console timeout
        ConfigManager manager = ConfigManager.getReadonlyConfigManager();
        // The timeout and banner are read through the read-only config manager for both kinds of
        // admin.
        SemSite site = manager.getSemSiteObject(m_credential.getSiteID());
        Long timeout = site.getSiteConsoleLogin().getOptConsoleTimeout();

        // A site-specific value takes precedence over the default; for example, 1800 becomes
        // 1800000 after scaling.
        if (timeout == null)
        {
            timeout = site.getSiteConsoleLogin().getDefConsoleTimeout();
        }

        // a missing timeout or -1 means no timeout
        m_lConsoleTimeOut = ((timeout == null) || (timeout.longValue() == -1)) ?
                Long.MAX_VALUE : (timeout.longValue() * 1000);

        // The banner is taken from the credential's domain object.
        SemDomain domain = manager.getSemDomainObject(m_credential.getDomainID());
        LoginBanner loginBanner = domain.getOptLoginBanner();
        // if LoginBanner displayed
        if (loginBanner != null && loginBanner.getDisplay())
        {
        	LoginBannerText txt = loginBanner.getLoginBannerText();
        	String bannerText = txt.getOptContent();
        	// if LoginBanner text is not null
        	if (bannerText != null && bannerText.trim().length() > 0)
        	{
        		m_bHasLoginBanner = true;
        		m_strLoginBannerText = bannerText;
        		String title = loginBanner.getOptLoginBannerTitle();
        		// if LoginBanner title is not null
        		if (title != null && title.trim().length() > 0)
        			m_strLoginBannerTitle = title;
        	}
        }
        // The expiry check uses the hidden state object, which may hold the last password change
        // time.
        AdministratorState state = manager.getAdministratorStateObject(
            new GUID(m_credential.admin.getId()));

        // Any failure of the expiry check is logged and rethrown, so construction fails instead of
        // leaving m_bExpired false.
        try
        {
            m_bExpired = PasswordExpirationCheckUtil.isPasswordExpired(m_credential.admin,
                state, LicenseManager.getInstance().isSBProduct());
        }
        catch (Exception ex)
        {
            ServerLogger.log(ex);
            throw new ServerException(ex);
        }
    }

    /**
     * Without MANAGE_GROUPS the lists stay empty and the report manager still receives an empty
     * permission map.
     */
    private void initGroupList()
        throws ServerException
    {
        AuthorizationManager manager = AuthorizationManager.getInstance();
        PrivilegeContext context = PrivilegeContext.newInstance(m_sap);
        boolean hasGroupPermission = manager.checkPermission(context, AuthorizationManager.TopLevelPermission.MANAGE_GROUPS);

        if (hasGroupPermission)
        {
            HashMap<String, String> groupListMap = buildGroupWhiteList();

            // A null map occurs only when m_sap is null; a domain admin gets an empty map, which
            // leaves both lists as empty strings.
            if (groupListMap != null)
            {
                m_strWhiteList =
                        (groupListMap.get("GroupWhiteList") == null) ? ""
                                : groupListMap.get("GroupWhiteList");
                m_strFullAccessList =
                        (groupListMap.get("FullAccessGroupList") == null) ? ""
                                : groupListMap.get("FullAccessGroupList");
            }
        }
        else
        {
        	ReportManager repManager = ReportManager.getInstance();
        	repManager.populateUserGroupPermissionData(m_adminContext, new HashMap<String, Integer>());
        }
    }

    boolean isDomainSysAdmin()
    {
        // Decided entirely by AdminPrivilege from the privilege object, which is null for system
        // administrators.
        return AdminPrivilege.isDomainAdminPrivilege(m_sap);
    }

    boolean isRolePolicy()
    {
        // No privilege object means no policy role.
        if (m_sap == null)
        {
            return false;	
        }
        
        AuthorizationManager manager = AuthorizationManager.getInstance();

        PrivilegeContext context = PrivilegeContext.newInstance(m_sap);

        return manager.checkPermission(context, AuthorizationManager.TopLevelPermission.MANAGE_POLICIES);
    }

    boolean isRoleReporting()
    {
        if (m_sap == null)
        {
            return false;
        }

        AuthorizationManager manager = AuthorizationManager.getInstance();

        PrivilegeContext context = PrivilegeContext.newInstance(m_sap);

        return manager.checkPermission(context, AuthorizationManager.TopLevelPermission.VIEW_REPORTS);
    }

    /**
     * Read-only means lacking EDIT_SHARED_POLICIES; the null case returns true, as the comment
     * below states.
     */
    boolean isRoleReadOnlyPolicy()
    {
        // no SAP means the admin is sysadmin, return as domain readonly policy
        // admin
        if (m_sap == null)
        {
            return true;
        }

        AuthorizationManager manager = AuthorizationManager.getInstance();

        PrivilegeContext context = PrivilegeContext.newInstance(m_sap);

        return !manager.checkPermission(context, AuthorizationManager.PolicyPermission.EDIT_SHARED_POLICIES);
    }

    /**
     * Same MANAGE_GROUPS check that initGroupList performs.
     */
    private boolean hasGroupPermission()
    {
        AuthorizationManager manager = AuthorizationManager.getInstance();

        PrivilegeContext context = PrivilegeContext.newInstance(m_sap);

        boolean hasGroupPermission = manager.checkPermission(context, AuthorizationManager.TopLevelPermission.MANAGE_GROUPS);

        return hasGroupPermission;
    }

    /**
     * Returns null for system and domain admins, which are not limited to listed groups. For
     * others it returns an empty list unless they have group permission and a non-empty white
     * list.
     */
    ArrayList<String> getLimitedAdminGroupIdWhiteList()
    {
        if (m_bIsSysAdmin || isDomainSysAdmin())
        {
            return null;
        }

        ArrayList<String> idList = new ArrayList<String>();

        if (hasGroupPermission() && !StringUtilities.isEmpty(m_strWhiteList))
        {
            // For example, "g1,g2" gives g1 and g2 in their original order.
            String[] ids = m_strWhiteList.split(",");

            if (ids != null)
            {
                for (int i = 0; i < ids.length; i++)
                {
                    idList.add(ids[i]);
                }
            }
        }

        return idList;
    }

    /**
     * Computes the groups this limited admin may report on by walking the domain's client group
     * tree. It also sends the resulting permissions to ReportManager. Returns a map with two CSV
     * entries whose values are null when empty.
     */
    private HashMap<String, String> buildGroupWhiteList()
        throws ServerException
    {
        if (m_sap == null)
        {
            return null;
        }

        HashMap<String, String> result = new HashMap<String, String>();

        // Domain admins see every group, so they get an empty map and the tree is not walked.
        if (isDomainSysAdmin())
        {
            return result;
        }

        // whiteList holds directly allowed ids, blackList denied ids and roList read-only ids,
        // while the reporting lists collect the results.
        ArrayList<String> reportingWhiteList = new ArrayList<String>();
        ArrayList<String> reportingFullAccessList = new ArrayList<String>();
        ArrayList<String> whiteList = new ArrayList<String>();
        ArrayList<String> blackList = new ArrayList<String>();
        ArrayList<String> roList = new ArrayList<String>();

        // The allowed list is read without a null check, while the disallowed and read-only lists
        // are optional; entries with null content are skipped.
        AllowedClientGroup allow = m_sap.getAllowedClientGroup();

        for (int i = 0; i < allow.getGroupIdCount(); i++)
        {
            String groupId = allow.getGroupId(i).getOptContent();

            if (groupId != null)
            {
                whiteList.add(groupId);
            }
        }

        DisallowedClientGroup disallow = m_sap.getOptDisallowedClientGroup();

        if (disallow != null)
        {
            for (int i = 0; i < disallow.getGroupIdCount(); i++)
            {
                String groupId = disallow.getGroupId(i).getOptContent();

                if (groupId != null)
                {
                    blackList.add(groupId);
                }
            }
        }

        ReadOnlyClientGroup rocg = m_sap.getOptReadOnlyClientGroup();

        if (rocg != null)
        {
            for (int i = 0; i < rocg.getGroupIdCount(); i++)
            {
                String groupId = rocg.getGroupId(i).getOptContent();

                if(groupId != null)
                {
                    roList.add(groupId);
                }
            }
        }

        ConfigManager manager = ConfigManager.getReadonlyConfigManager();
        // The domain's object reference points to its client group tree, whose single root group
        // is the starting point.
        String groupTreeId = m_currentDomain.getObjReference().getTargetId();
        SemClientGroupTree groupTree = manager.getSemClientGroupTreeObject(new GUID(groupTreeId),
                m_credential.getDomainID());
        SemClientGroup global = groupTree.getSemClientGroup();
        String groupId = global.getId();
        // The root is visible if allowed or read-only, and has full access only if it is directly
        // allowed.
        boolean allowRoot = whiteList.contains(groupId);
        boolean allowGlobal = allowRoot || roList.contains(groupId);

        if (allowGlobal && (!reportingWhiteList.contains(groupId)))
        {
            reportingWhiteList.add(groupId);
        }

        if (whiteList.contains(groupId))
        {
            reportingFullAccessList.add(groupId);;
        }

        // Both walks start from the root's own access so that children inherit it.
        setupAccessRight(global, roList, reportingWhiteList, whiteList, blackList, allowGlobal);
        setupFullAccessRight(global, roList, reportingFullAccessList, whiteList, blackList, allowRoot);

    	ReportManager repManager = ReportManager.getInstance();
        // Permissions are pushed to ReportManager before the CSV strings are built.
        repManager.populateUserGroupPermissionData(m_adminContext, buildAllowedGroupPermission(reportingWhiteList, reportingFullAccessList));

        String csv = StringUtilities.getCSV(reportingWhiteList);
        // Empty CSVs become null so that initGroupList turns them back into empty strings.
        result.put("GroupWhiteList", csv.length() == 0 ? null : csv);
        String fcsv = StringUtilities.getCSV(reportingFullAccessList);
        result.put("FullAccessGroupList", fcsv.length() == 0 ? null : fcsv);

        return result;
    }
    
    // 0 = full access, 2 = read only
    private Map<String, Integer> buildAllowedGroupPermission(ArrayList<String> reportingWhiteList, ArrayList<String> reportingFullAccessList)
    {
        // Full access entries go in first and read-only entries only fill gaps. With full list [A]
        // and white list [A, B] the map is {A=0, B=2}.
        Map<String, Integer> mapAllowedGroupPermission = new HashMap<String, Integer>();

	    for (String groupId: reportingFullAccessList)
	    {
    		mapAllowedGroupPermission.put(groupId, 0);        	
	    }
	    
	    for (String groupId: reportingWhiteList)
	    {
    		if( mapAllowedGroupPermission.get( groupId ) == null)
    		{
    			mapAllowedGroupPermission.put(groupId, 2);
    		}
	    }

	    return mapAllowedGroupPermission;
    }

    /**
     * Each of these list getters returns null without a privilege object and an empty string when
     * the value is unset.
     */
    private String getLegacyDomainList()
    {
        if (m_sap != null)
        {
            String list = m_sap.getOptAllowedLegacyDomain();

            return ((list == null) ? "" : list);
        }

        return null;
    }

    private String getLegacyGroupList()
    {
        if (m_sap != null)
        {
            String list = m_sap.getOptAllowedLegacyGroup();

            return ((list == null) ? "" : list);
        }

        return null;
    }

    private String getLegacyServerList()
    {
        if (m_sap != null)
        {
            String list = m_sap.getOptAllowedLegacyServer();

            return ((list == null) ? "" : list);
        }

        return null;
    }

    private String getComputerIPList()
    {
        if (m_sap != null)
        {
            String list = m_sap.getOptAllowedIP();

            return ((list == null) ? "" : list);
        }

        return null;
    }

    private String getComputerNameList()
    {
        if (m_sap != null)
        {
            String list = m_sap.getOptAllowedComputer();

            return ((list == null) ? "" : list);
        }

        return null;
    }

    /**
     * Recursively adds every visible descendant of group to reportingWhiteList, skipping
     * duplicates.
     */
    private void setupAccessRight(SemClientGroup group, ArrayList<String> roList, ArrayList<String> reportingWhiteList, ArrayList<String> whiteList,
            ArrayList<String> blackList, boolean canParentAccess)
    {
        for (int i = 0; i < group.getSemClientGroupCount(); i++)
        {
            SemClientGroup subGroup = group.getSemClientGroup(i);
            String subGroupId = subGroup.getId();

            // A subgroup is visible if it is read-only, allowed, or inherits from a visible parent
            // and is not denied. For example, under a visible root a denied child is skipped, and
            // its own children become visible only if listed.
            if (roList.contains(subGroupId) || whiteList.contains(subGroupId) || (canParentAccess && !blackList.contains(subGroupId)))
            {
                if(!reportingWhiteList.contains(subGroupId))
                {
                    reportingWhiteList.add(subGroupId);
                }

                setupAccessRight(subGroup, roList, reportingWhiteList, whiteList, blackList, true);
            }
            else
            {
                setupAccessRight(subGroup, roList, reportingWhiteList, whiteList, blackList, false);
            }
        }
    }

    /**
     * Like setupAccessRight but for full access; read-only subgroups break inheritance, and no
     * duplicate check is made.
     */
    private void setupFullAccessRight(SemClientGroup group, ArrayList<String> roList, ArrayList<String> reportingWhiteList, ArrayList<String> whiteList,
            ArrayList<String> blackList, boolean canParentAccess)
    {
        for (int i = 0; i < group.getSemClientGroupCount(); i++)
        {
            SemClientGroup subGroup = group.getSemClientGroup(i);
            String subGroupId = subGroup.getId();

            // A directly allowed subgroup always gets full access, even below a read-only or
            // denied parent.
            if (whiteList.contains(subGroupId) || (canParentAccess && !blackList.contains(subGroupId) && !roList.contains(subGroupId)))
            {
                reportingWhiteList.add(subGroupId);
                setupFullAccessRight(subGroup, roList, reportingWhiteList, whiteList, blackList, true);
            }
            else
            {
                setupFullAccessRight(subGroup, roList, reportingWhiteList, whiteList, blackList, false);
            }
        }
    }

    /**
     * Parses the disallowed command string into a set, trying the default format first and then
     * base 16. If both fail the set stays empty, so every command counts as allowed.
     */
    private IntegerSet getDisallowedCommandSet()
    {
        IntegerSet is = new IntegerSet();

        if (m_sap != null)
        {
            String strCommands = m_sap.getOptDisallowedCommand();

            if (strCommands != null && strCommands.length() > 0)
            {
                try
                {
                    is.init(strCommands);
                }
                catch (BadFormatException e)
                {
                    try
                    {
                        is.init(strCommands, 16);
                    }
                    catch (BadFormatException ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }
        }

        return is;
    }

    /**
     * System and domain admins are allowed everything, others are denied any command in their
     * disallowed set, and an admin with neither role nor privilege object is refused. A license
     * restriction can then override the result.
     */
    private boolean hasCommandPrivilege(String commandType)
    {
        boolean allowed = false;
        if (m_bIsSysAdmin || isDomainSysAdmin())
        {
            allowed = true;
        }
        else if (m_sap != null)
        {
            // update content and scan needs both the scan and the update privilege
            if ("0xF3".equalsIgnoreCase(commandType))
            {
                // The combined command is checked as the two separate codes, each through the same
                // rules.
                allowed = hasCommandPrivilege("0xF1")
                        && hasCommandPrivilege("0xF2");
            }
            else
            {
                IntegerSet is = getDisallowedCommandSet();

                // The code string is looked up in the disallowed set in base 16.
                allowed = !is.contains(commandType, 16);
            }
        }
       
        ScmLicense license = new ScmLicense(ScmProperties.getProductType());
        boolean isSNACOnlyProduct = license.isSNACOnlyProduct();
        
        // On a license for which isSNACOnlyProduct() is true these five codes are refused even for
        // system and domain admins.
        if (isSNACOnlyProduct && (
                commandType.equalsIgnoreCase("0xF1")
                || commandType.equalsIgnoreCase("0xF3")
                || commandType.equalsIgnoreCase("0xF5")
                || commandType.equalsIgnoreCase("0xF6")
                || commandType.equalsIgnoreCase("0xF7")))
        {
            allowed = false;
        }
        
        return allowed;
    }

    public String getConsoleLocaleString()
    {
    	// A null or empty locale falls back to Locale.US, whose string form is "en_US".
    	String consoleLocale = m_strConsoleLocale;
    	if (consoleLocale == null || consoleLocale.equals(""))
    		return Locale.US.toString();
    	else
    		return consoleLocale;
    }
    
	public void setConsoleLocaleString(String consoleLocale)
	{
		// Read by getReportingPrivileges for the Lang attribute, so it must be set before that
		// call to take effect.
		m_strConsoleLocale = consoleLocale;
	}

}
