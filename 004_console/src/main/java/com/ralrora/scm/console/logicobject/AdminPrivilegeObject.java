/*
 * Wraps one AdminPrivilege and answers the console's access questions for the current or a given
 * administrator: policy types, client commands, groups, sites, servers and packages. Instance
 * methods mostly pass reads and writes through to the wrapped AdminPrivilege. Command rights are
 * changed by editing the disallowed-command IntegerSet and writing its string form back. Static
 * checks find the current admin through AdminObject.retrieveCurrentAdminObject, or ask
 * AuthorizationManager with the PrivilegeContext held by DataobjectManager. LicenseObject product
 * flags then trim several results, and command and policy codes are hex strings that IntegerSet
 * looks up in base 16.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.acl.AdminPrivilege;
import com.ralrora.scm.common.acl.AuthorizationManager;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.configobject.rpc.SemLoginInfo;
import com.ralrora.scm.common.configobject.schema.PrivilegeValue;
import com.ralrora.scm.common.configobject.schema.SemAdminPrivilege;
import com.ralrora.scm.common.configobject.schema.ServerPrivilege;
import com.ralrora.scm.common.configobject.schema.ServerPrivilegeSet;
import com.ralrora.scm.common.configobject.schema.SitePrivilege;
import com.ralrora.scm.common.configobject.schema.SitePrivilegeSet;
import com.ralrora.scm.console.ui.admin.dlg.PolicyTypeRightsPanel;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.ScmProperties;
import com.ralrora.scm.util.ConstantValue;
import com.ralrora.scm.util.IntegerRange;
import com.ralrora.scm.util.IntegerSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Instances come only from the static factories, because both constructors are private;
 * AdminObject hands them out through getAdminPrivilege.
 */
public class AdminPrivilegeObject {
    
    /**
     * Every instance getter and setter below reads or writes through this object, so edits made
     * here are seen by anything else holding the same AdminPrivilege.
     */
    private AdminPrivilege adminPrivilege;
    
    /**
     * Builds the wrapped model from the schema object through AdminPrivilege.newInstance, so the
     * two stay linked through getSemAdminPrivilege.
     */
    private AdminPrivilegeObject(com.ralrora.scm.common.configobject.schema.SemAdminPrivilege semAdminPrivilege) {
        super();
        this.adminPrivilege = AdminPrivilege.newInstance(semAdminPrivilege);
    }

    /**
     * Keeps the given AdminPrivilege reference as is; the domain-admin and limited-admin factories
     * use this to wrap preset privileges.
     */
    private AdminPrivilegeObject(AdminPrivilege adminPrivilege) {
        super();
        this.adminPrivilege = adminPrivilege;
    }    
    
    public static AdminPrivilegeObject newInstance(com.ralrora.scm.common.configobject.schema.SemAdminPrivilege semAdminPrivilege) {
        return new AdminPrivilegeObject(semAdminPrivilege);
    }

    public static AdminPrivilegeObject newInstanceForDomainAdmin() {
        return new AdminPrivilegeObject(AdminPrivilege.newDomainAdminPrivilege());
    }

    public static AdminPrivilegeObject newInstanceForLimitedAdmin() {
        return new AdminPrivilegeObject(AdminPrivilege.newLimitedAdminPrivilege());
    }
    
    /**
     * Returns the privilege held by the current AdminObject, not a new instance, so changes made
     * through it affect that admin's object.
     */
    public static AdminPrivilegeObject getCurrentAdminPrivilegeObject() {
        return AdminObject.retrieveCurrentAdminObject().getAdminPrivilege();
    }
        
    /**
     * Returns a bare schema object, not a wrapper; callers wrap it with newInstance when they need
     * the checks in this class.
     */
    public static SemAdminPrivilege createDomainAdminPrivilege() {
        return AdminPrivilege.createDomainAdminPrivilege();
    }
    
    /**
     * Changes the underlying schema object in place, so every holder of this wrapper or its
     * SemAdminPrivilege sees the limited-admin settings.
     */
    public void grantTypeOfLimitedAdminPrivilege() {
        AdminPrivilege.grantTypeOfLimitedAdminPrivilege(getSemAdminPrivilege());
    }

    public static SemAdminPrivilege createLimitedAdminPrivilege() {
        return AdminPrivilege.createLimitedAdminPrivilege();
    }

    /**
     * Sys admins, domain sys admins and a missing current admin all pass with no further checks.
     * Anyone else first needs the top-level MANAGE_POLICIES permission, and only then is the given
     * type checked against the disallowed panes. For example, a limited admin with policy rights
     * whose disallowed panes hold 0x22 gets false for 0x22 but true for 0x23.
     */
    public static boolean isCurrentAdminHasPolicyTypePrivilege(String policyType) {
        AdminObject admin = AdminObject.retrieveCurrentAdminObject();
        if (admin == null || admin.isSysAdmin() || admin.isDomainSysAdmin()) {
            return true;
        }
        
        if (!isCurrentAdminHasPolicyPrivilege()) {
            return false;
        }
        else {
            return isHasPolicyTypePrivilege(admin.getAdminPrivilege(), policyType);
        }        
    }    

    /**
     * Stops at the first type that fails, so one disallowed type makes the whole answer false.
     */
    public static boolean isCurrentAdminHasAllPoliciesTypesPrivilege() {
        String[] policiesTypes = ConstantValue.getAllPoliciesTypesWithoutSnac();
        int size = policiesTypes.length;
        for (int i = 0; i < size; i++) {
            if (!isCurrentAdminHasPolicyTypePrivilege(policiesTypes[i])) {
                return false;
            }
        }
        // The 0x28 type is also required, except when the license reports a SAV-only or an SB
        // product.
        if (!LicenseObject.getInstance().isSAVOnlyProduct() && !LicenseObject.getInstance().isSBProduct() && !isCurrentAdminHasPolicyTypePrivilege("0x28")) {
        	return false;
        }
        return true;
    }
        
    /**
     * Works only from the given object's disallowed-pane set, with no admin-role shortcut and no
     * MANAGE_POLICIES check; the caller supplies those.
     */
    public static boolean isHasPolicyTypePrivilege(
            AdminPrivilegeObject adminPrivilegeObject, String policyType) {
        if (adminPrivilegeObject == null || policyType == null || (policyType.trim().length() == 0)) {
            return false;
        }
        
        // Only these eleven codes can pass, and the match is case-sensitive, so "0X22" or any
        // unlisted code gives false before the pane set is read.
        if (!policyType.equals("0x22")
                && !policyType.equals("0x23")
                && !policyType.equals("0x24")
                && !policyType.equals("0x25")
                && !policyType.equals("0x26") 
                && !policyType.equals("0x27")
                && !policyType.equals("0x28")
                && !policyType.equals("0x30")
                && !policyType.equals("0x29")
                && !policyType.equals("0x31")
                && !policyType.equals("0x32")) {
            return false;
        }
        
        //If the policyType has been disallowed, that means the admin has no the privilege
        IntegerSet is = 
            adminPrivilegeObject.getDisallowedPaneIntegerSet();
        // A type is allowed unless it is in the disallowed set; an empty disallowed set allows all
        // eleven listed codes.
        return !is.contains(policyType, 16);                        
    }

    public static boolean isCurrentAdminHasReportPrivilege() {
        AuthorizationManager manager = AuthorizationManager.getInstance();
        PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();
        return manager.checkPermission(context, AuthorizationManager.TopLevelPermission.VIEW_REPORTS);
    }    

    public static boolean isCurrentAdminHasPolicyPrivilege() {
        AuthorizationManager manager = AuthorizationManager.getInstance();
        PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();
        return manager.checkPermission(context, AuthorizationManager.TopLevelPermission.MANAGE_POLICIES);
    }    

    public static boolean isCurrentAdminHasComputerUserPrivilege() {
        AuthorizationManager manager = AuthorizationManager.getInstance();
        PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();
        return manager.checkPermission(context, AuthorizationManager.TopLevelPermission.MANAGE_GROUPS);
    }

    /**
     * The logic is inverted: the panel is shown unless the special ALL_GROUP_NO_ACCESS permission
     * is granted.
     */
    public static boolean isCurrentAdminHasClientPanelPrivilege() {
        AuthorizationManager manager = AuthorizationManager.getInstance();
        PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();
        return !manager.checkPermission(context, AuthorizationManager.SpecialPermission.ALL_GROUP_NO_ACCESS);
    }

    public static boolean hasCommandPrivilege(String commandType) {
        AdminObject adminObject = AdminObject.retrieveCurrentAdminObject();
        return hasCommandPrivilege(adminObject, commandType);
    }

    /**
     * Runs a chain of checks where the first match decides. An invalid code is denied. A named sys
     * or domain sys admin is allowed. An admin without a privilege object is denied. A named admin
     * lacking both panes 0x10 and 0x30 is denied. 0xF3 needs both 0xF1 and 0xF2. Any other code is
     * allowed unless it is in the disallowed-command set. The license and property overrides at
     * the end run after the chain, so they can withdraw a right even from a sys admin.
     */
    protected static boolean hasCommandPrivilege(AdminObject adminObject, String commandType) {
        boolean allowed = false;
        if (!validCommandType(commandType)) {
            allowed = false;
        } else if ((adminObject.isSysAdmin() || adminObject.isDomainSysAdmin()) && (adminObject.getName() != null)) {
            allowed = true;
        } else if (adminObject.getAdminPrivilege() == null) {
            allowed = false;
        } else if (!(adminObject.getAdminPrivilege().getAllowedPaneIntegerSet().contains("0x10", 16))
                && !(adminObject.getAdminPrivilege().getAllowedPaneIntegerSet().contains("0x30",
                        16))
                && adminObject.getName() != null) {
            allowed = false;
        } else if ("0xF3".equalsIgnoreCase(commandType)) {
            // The recursive calls each run the full chain and overrides, so 0xF3 is denied
            // whenever either 0xF1 or 0xF2 is denied by any rule.
            allowed = hasCommandPrivilege(adminObject, "0xF1")
                    && hasCommandPrivilege(adminObject, "0xF2");
        } else {
            IntegerSet is = adminObject.getAdminPrivilege().getDisallowedCommandSet();
            allowed = !is.contains(commandType, 16);
        }

        // On a SNAC-only license these commands are always denied, whatever the chain decided;
        // 0xF2, 0xF4 and 0xF11 are not in this list and keep their result.
        boolean isSnacOnlyProduct = LicenseObject.getInstance().isSNACOnlyProduct();
        if (isSnacOnlyProduct
                && (commandType.equalsIgnoreCase("0xF1") || commandType
                        .equalsIgnoreCase("0xF3")
                        || commandType.equalsIgnoreCase("0xF5")
                        || commandType.equalsIgnoreCase("0xF6")
                        || commandType.equalsIgnoreCase("0xF7")
                        || commandType.equalsIgnoreCase("0xF9")
                        || commandType.equalsIgnoreCase("0xFA")
                        || commandType.equalsIgnoreCase("0xF10")
                        || commandType.equalsIgnoreCase("0xF8")
                        || commandType.equalsIgnoreCase("0xF12")
                        || commandType.equalsIgnoreCase("0xF15") || commandType
                        .equalsIgnoreCase("0xF16"))) {

            allowed = false;
        }
        // 0xF15 and 0xF16 also need ScmProperties.isDeceptionEnabled, on every product and for
        // every admin.
        if ((commandType.equalsIgnoreCase("0xF15") || commandType
                .equalsIgnoreCase("0xF16")) && !ScmProperties.isDeceptionEnabled()) {
            allowed = false;
        }
        return allowed;
    }

    /**
     * True as soon as one listed command passes; the || operator short-circuits, so later codes
     * are not checked after a match. 0xF3 is not listed because it follows from 0xF1 and 0xF2.
     */
    public static boolean hasCommandPrivilege(AdminObject adminObject) {
        boolean allowed = hasCommandPrivilege(adminObject, "0xF1")
                || hasCommandPrivilege(adminObject, "0xF2")
                || hasCommandPrivilege(adminObject, "0xF4")
                || hasCommandPrivilege(adminObject, "0xF5")
                || hasCommandPrivilege(adminObject, "0xF11")
                || hasCommandPrivilege(adminObject, "0xF6")
                || hasCommandPrivilege(adminObject, "0xF7")
                || hasCommandPrivilege(adminObject, "0xF9")
                || hasCommandPrivilege(adminObject, "0xFA")
                || hasCommandPrivilege(adminObject, "0xF8")
                || hasCommandPrivilege(adminObject, "0xF10")
                || hasCommandPrivilege(adminObject, "0xF12")
                || hasCommandPrivilege(adminObject, "0xF15")
                || hasCommandPrivilege(adminObject, "0xF16");

        return allowed;
    }

    /**
     * Reads only this object's own sets: there is no sys-admin shortcut, no pane check and no
     * deception-property check. When hasPrivilege is false the result stays false. The SNAC-only
     * override here also covers 0xF11, unlike the static check.
     */
    public boolean getCommandPrivilege(String commandType) {
        boolean allowed = false;
        if (!validCommandType(commandType)) {
            allowed = false;
        } else if (hasPrivilege()) {
            IntegerSet is = this.getDisallowedCommandSet();
            allowed = !is.contains(commandType, 16);
        }

        boolean isSnacOnlyProduct = LicenseObject.getInstance().isSNACOnlyProduct();
        if (isSnacOnlyProduct
                && (commandType.equalsIgnoreCase("0xF1")
                        || commandType.equalsIgnoreCase("0xF3")
                        || commandType.equalsIgnoreCase("0xF5")
                        || commandType.equalsIgnoreCase("0xF6")
                        || commandType.equalsIgnoreCase("0xF7")
                        || commandType.equalsIgnoreCase("0xF9")
                        || commandType.equalsIgnoreCase("0xFA")
                        || commandType.equalsIgnoreCase("0xF10")
                        || commandType.equalsIgnoreCase("0xF8")
                        || commandType.equalsIgnoreCase("0xF11")
                        || commandType.equalsIgnoreCase("0xF12")
                        || commandType.equalsIgnoreCase("0xF15") || commandType
                        .equalsIgnoreCase("0xF16"))) {

            allowed = false;
        }

        return allowed;
    }

    /**
     * Codes are compared case-insensitively, so "0xf1" is valid; null or blank strings give false.
     */
    public static boolean validCommandType(String commandType) {
        boolean valid;
        if ((commandType == null) || (commandType.trim().length() <= 0)) {
            valid = false;
        } else {
            valid = (commandType.equalsIgnoreCase("0xF1")
                    || commandType.equalsIgnoreCase("0xF2")
                    || commandType.equalsIgnoreCase("0xF3")
                    || commandType.equalsIgnoreCase("0xF4")
                    || commandType.equalsIgnoreCase("0xF5")
                    || commandType.equalsIgnoreCase("0xF6")
                    || commandType.equalsIgnoreCase("0xF7")
                    || commandType.equalsIgnoreCase("0xF9")
                    || commandType.equalsIgnoreCase("0xFA")
                    || commandType.equalsIgnoreCase("0xF10")
                    || commandType.equalsIgnoreCase("0xF8")
                    || commandType.equalsIgnoreCase("0xF11")
                    || commandType.equalsIgnoreCase("0xF12")
                    || commandType.equalsIgnoreCase("0xF15") || commandType
                    .equalsIgnoreCase("0xF16"));
        }
        return valid;
    }

    /**
     * Does nothing for an invalid code or when hasPrivilege is false. Granting removes the code
     * from the disallowed-command set and denying adds it; the contains checks keep the set free
     * of repeats and skip a delete that would find nothing.
     */
    public void setCommandPrivilege(String commandType, boolean hasRight) {
        if (!validCommandType(commandType)) {
            return;
        }
        if (hasPrivilege()) {
            IntegerSet is = this.getDisallowedCommandSet();
            if (hasRight) {
                if (is.contains(commandType, 16)) {
                    // Removes a single-value IntegerRange built from the same hex string, with the
                    // same base 16 parsing that contains uses.
                    is.delete(new IntegerRange(commandType, 16));
                }
            } else {
                if (!is.contains(commandType, 16)) {
                    is.add(commandType, 16);
                }
            }
            // Writes the edited set back in string form so the stored disallowed-command value
            // matches the edit that was just made.
            this.adminPrivilege.setOptDisallowedCommand(is.toString());
        }
    }

    /**
     * Each call re-reads and rewrites the disallowed set, so the codes are updated one after
     * another. 0xF3 is not set, because its result comes from 0xF1 and 0xF2.
     */
    public void setAllCommandPrivilege(boolean hasRight) {
        if (hasPrivilege()) {
            setCommandPrivilege("0xF1", hasRight);
            setCommandPrivilege("0xF2", hasRight);
            setCommandPrivilege("0xF4", hasRight);
            setCommandPrivilege("0xF5", hasRight);
            setCommandPrivilege("0xF6", hasRight);
            setCommandPrivilege("0xF7", hasRight);
            setCommandPrivilege("0xF9", hasRight);
            setCommandPrivilege("0xFA", hasRight);
            setCommandPrivilege("0xF8", hasRight);
            setCommandPrivilege("0xF10", hasRight);
            setCommandPrivilege("0xF11", hasRight);
            setCommandPrivilege("0xF12", hasRight);
            setCommandPrivilege("0xF15", hasRight);
            setCommandPrivilege("0xF16", hasRight);
        }
    }
    
    /**
     * On a SNAC-only license, the SNAC-restricted commands are denied and 0xF2 and 0xF4 are left
     * as they were. Otherwise every command is granted except 0xF4, which is denied.
     */
    public void setDefaultCommandPrivilege() {
        if (hasPrivilege()) {
            boolean isSnacOnlyProduct = LicenseObject.getInstance().isSNACOnlyProduct();
            
            if (isSnacOnlyProduct) {
                setCommandPrivilege("0xF1", false);
                setCommandPrivilege("0xF5", false);
                setCommandPrivilege("0xF6", false);
                setCommandPrivilege("0xF7", false);
                setCommandPrivilege("0xF9", false);
                setCommandPrivilege("0xFA", false);
                setCommandPrivilege("0xF8", false);
                setCommandPrivilege("0xF10", false);
                setCommandPrivilege("0xF11", false);
                setCommandPrivilege("0xF12", false);
                setCommandPrivilege("0xF15", false);
                setCommandPrivilege("0xF16", false);
            } else {
                setCommandPrivilege("0xF1", true);
                setCommandPrivilege("0xF5", true);
                setCommandPrivilege("0xF6", true);
                setCommandPrivilege("0xF7", true);
                setCommandPrivilege("0xF9", true);
                setCommandPrivilege("0xFA", true);
                setCommandPrivilege("0xF8", true);
                setCommandPrivilege("0xF10", true);
                setCommandPrivilege("0xF11", true);
                setCommandPrivilege("0xF12", true);
                setCommandPrivilege("0xF2", true);
                setCommandPrivilege("0xF4", false);
                setCommandPrivilege("0xF15", true);
                setCommandPrivilege("0xF16", true);
            }
        }
    }    
    
    /**
     * Matches the pane rule in hasCommandPrivilege: when neither pane 0x10 nor pane 0x30 is
     * allowed, every command right is cleared, so the stored set agrees with what the checks would
     * report anyway.
     */
    public void resetCommandRightsWhenNoGroupReportRights() {
        if (hasPrivilege()) {
            IntegerSet allowedPaneString = getAllowedPaneIntegerSet();
            boolean bHasGroupRightsPanel = allowedPaneString.contains("0x10", 16);
            boolean bHasReportsPanel = allowedPaneString.contains("0x30", 16);
            if (bHasGroupRightsPanel == false && bHasReportsPanel == false) {
                setAllCommandPrivilege(false);
            }
        }
    }
    
    public static boolean isCurrentAdminHasRightToImportADOU(){
        // Builds a new AdminObject from DataobjectManager's current administrator instead of using
        // retrieveCurrentAdminObject; only the two admin-role flags are read from it.
        AdminObject curAdminObj = new AdminObject(DataobjectManager.getInstance().getCurrentAdministrator());     
        return (curAdminObj.isSysAdmin() || curAdminObj.isDomainSysAdmin());
    }
    
    /**
     * The MANAGE_SITES permission is checked first, so an admin without it gets NO_ACCESS whatever
     * their per-server settings are.
     */
    public static int isCurrentAdminHasRightToLocalSPCServer(String serverId) {
        // Return: 0-ALL_ACCESS, 1-NO_ACCESS, 2-READ_ONLY_ACCESS 
        if (!isCurrentAdminHasSitePrivilege()) {
            // No site privilege for this admin.
            return 1;
        }
        return hasAccessRightToLocalSPCServer(AdminObject.retrieveCurrentAdminObject(), serverId);
    }
    
    /**
     * Resolves the right in this order. Null arguments give 1. A sys admin gives 0, but a domain
     * sys admin does not take this shortcut. Next comes the site privilege for the login's site
     * GUID: a site value of 0 gives 0, and a value of 2 moves on to the server set. Any other case
     * falls through to 1. For example, a site value of 2, a server set with no value of its own,
     * and an entry for "S1" with value 2 give 2 for serverId "s1".
     */
    private static int hasAccessRightToLocalSPCServer(AdminObject adminObject, String serverId) {
        AdminPrivilegeObject privilegeObj = null;
        SitePrivilege sitePrivilege = null;
        PrivilegeValue privilegeValue = null; 
        if ((adminObject == null ) || (serverId == null)) {
            return 1;
        }            
        if (adminObject.isSysAdmin()) {  // Sys admin, he has privilege to all severs.
            return 0;
        }
        privilegeObj = adminObject.getAdminPrivilege();
        if (privilegeObj != null) {
            sitePrivilege = privilegeObj.getSitePrivilegeById(DataobjectManager.getInstance()
                    .getLoginInformation().getSiteGUID());
            if (sitePrivilege != null && sitePrivilege.getOptPrivilegeValue() != null) {
                privilegeValue = sitePrivilege.getOptPrivilegeValue();
                if (privilegeValue != null && privilegeValue.getOptPrivilege() != null) {
                    if (0 == privilegeValue.getOptPrivilege().intValue()) { // ALL_RIGHT
                        return 0;
                    } else if (2 == privilegeValue.getOptPrivilege().intValue()) { // SPECIFIED_RIGHT
                        int count = 0;
                        ServerPrivilegeSet serverPrivilegeSet = sitePrivilege
                                .getOptServerPrivilegeSet();
                        if (serverPrivilegeSet != null) {
                            if (serverPrivilegeSet.getOptPrivilegeValue() != null
                                    && serverPrivilegeSet.getOptPrivilegeValue().getOptPrivilege() != null) {
                                // A value on the server set as a whole wins over every per-server
                                // entry, even when entries exist.
                                return serverPrivilegeSet.getOptPrivilegeValue().getOptPrivilege().intValue();
                            }
                            count = serverPrivilegeSet.getServerPrivilegeCount();
                            ServerPrivilege serverPrivilege = null;
                            // The first entry whose id matches case-insensitively decides; a match
                            // that has no privilege value means NO_ACCESS, and the loop does not
                            // look further.
                            for (int j = 0; j < count; j++) {
                                serverPrivilege = serverPrivilegeSet.getServerPrivilege(j);
                                if (serverPrivilege != null && serverPrivilege.getRefServerId() != null
                                        && serverId.equalsIgnoreCase(serverPrivilege.getRefServerId())) {
                                    if (serverPrivilege.getOptPrivilegeValue() != null
                                            && serverPrivilege.getOptPrivilegeValue().getOptPrivilege() != null) {
                                        return serverPrivilege.getOptPrivilegeValue().getOptPrivilege().intValue();
                                    } else {
                                        return 1; // NO_ACCESS
                                    }
                                }
                            }
                        }
                    }
                }
            }                
        }
        return 1;
    }
    
    public static int isCurrentAdminHasRightToLocalSite() {
        // Return: 0-ALL_ACCESS, 1-NO_ACCESS, 2-READ_ONLY_ACCESS 
        if (!isCurrentAdminHasSitePrivilege()) {
            // No site privilege for this admin.
            return 1;
        }
        // Missing login information also gives NO_ACCESS, because the local site id comes from it.
        SemLoginInfo semLoginInfo = DataobjectManager.getInstance().getLoginInformation();
        if (semLoginInfo==null) {
            return 1;
        }
        return hasAccessRightToLocalSite(AdminObject.retrieveCurrentAdminObject(), semLoginInfo.getSiteGUID());
    }
    
    /**
     * Returns the value of the first site entry whose id matches case-insensitively and which
     * carries a value. Matching entries without a value are skipped and the scan goes on. Only sys
     * admins get 0 without a lookup, and anything not found gives 1.
     */
    private static int hasAccessRightToLocalSite(AdminObject adminObject, String siteId) {
        if ((adminObject == null ) || (siteId == null)) {
            return 1;  
        }
        if(adminObject.isSysAdmin()){  // Sys admin, he has privilege to all sites.
            return 0;
        }
        
        AdminPrivilegeObject privilegeObj = adminObject.getAdminPrivilege();
        SitePrivilegeSet sitePrivilegeSet;
        SitePrivilege sitePrivilege;
        int siteCount = 0;
        
        if (privilegeObj != null) { 
            sitePrivilegeSet = privilegeObj.getSitePrivilegeSet();
            if (sitePrivilegeSet != null) {
                siteCount = sitePrivilegeSet.getSitePrivilegeCount();                        
                for (int i = 0; i < siteCount; i++) {
                    sitePrivilege = sitePrivilegeSet.getSitePrivilege(i);
                    if (sitePrivilege != null && sitePrivilege.getOptPrivilegeValue() != null 
                            && siteId.equalsIgnoreCase(sitePrivilege.getRefSiteId())) {
                        PrivilegeValue privilegeValue = sitePrivilege.getOptPrivilegeValue();
                        if (privilegeValue!= null && privilegeValue.getOptPrivilege() != null) {
                            return privilegeValue.getOptPrivilege().intValue();
                        }
                    }                                
                }                        
            }
        }
        return 1;
    }
    
    public static boolean hasClientCommandPrivilege() {
        AdminObject adminObject = AdminObject.retrieveCurrentAdminObject();
        return checkCommandPrivilege(adminObject);
    }

    /**
     * A null argument falls back to the current admin from retrieveCurrentAdminObject, not to a
     * denial.
     */
    public static boolean hasClientCommandPrivilege(AdminObject adminObject) {
        boolean hasPrivilege = false;
        if (adminObject == null) {
            hasPrivilege = hasClientCommandPrivilege();
        } else {
            hasPrivilege = checkCommandPrivilege(adminObject);
        }
        return hasPrivilege;
    }
    
    /**
     * True as soon as one listed command passes hasCommandPrivilege; short-circuiting skips the
     * remaining codes.
     */
    private static boolean checkCommandPrivilege(AdminObject adminObject){
        boolean allowed = hasCommandPrivilege(adminObject, "0xF1")
        || hasCommandPrivilege(adminObject, "0xF2")
        || hasCommandPrivilege(adminObject, "0xF4")
        || hasCommandPrivilege(adminObject, "0xF5")
        || hasCommandPrivilege(adminObject, "0xF11")
        || hasCommandPrivilege(adminObject, "0xF6")
        || hasCommandPrivilege(adminObject, "0xF7")
        || hasCommandPrivilege(adminObject, "0xF9")
        || hasCommandPrivilege(adminObject, "0xFA")
        || hasCommandPrivilege(adminObject, "0xF10")
        || hasCommandPrivilege(adminObject, "0xF12")
        || hasCommandPrivilege(adminObject, "0xF15")
        || hasCommandPrivilege(adminObject, "0xF16");

        return allowed;        
    }
    
    /**
     * Null means no package restriction applies. It is returned for a missing admin, for sys and
     * domain sys admins, and when the admin has no privilege object.
     */
    private static Integer getOptCurrentAdminPackagePrivilege(){
        AdminObject admin = AdminObject.retrieveCurrentAdminObject();
        if (admin == null || admin.isSysAdmin() || admin.isDomainSysAdmin()) {
            return null;
        }        
        AdminPrivilegeObject privilegeObj = admin.getAdminPrivilege();
        if (privilegeObj != null) {
            return privilegeObj.getPackagePrivilege();
        }            
        return null;                    
    }
    
    /**
     * Turns the null "no restriction" result into SemAdminPrivilege.FULL_ACCESS; a sys admin, for
     * example, gets null from the helper and therefore FULL_ACCESS here.
     */
    public static Integer getCurrentAdminPackagePrivilege() {
        Integer packagePrivilege = getOptCurrentAdminPackagePrivilege();
        if (packagePrivilege != null) {
            return packagePrivilege;
        }            
        return SemAdminPrivilege.FULL_ACCESS;  // defaultPrivilege
     }    

    public static boolean isCurrentAdminHasPackagePrivilege() {
        // SB products always pass, without consulting AuthorizationManager.
        if (LicenseObject.getInstance().isSBProduct()) return true;
        AuthorizationManager manager = AuthorizationManager.getInstance();
        PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();
        return manager.checkPermission(context, AuthorizationManager.TopLevelPermission.MANAGE_PACKAGES);
    }

    /**
     * Compares int values, so the result does not depend on which Integer instances are involved.
     * A null from getPackagePrivilege cannot reach this point, because
     * getCurrentAdminPackagePrivilege replaces it with FULL_ACCESS.
     */
    public static boolean isCurrentAdminHasFullAccessPackagePrivilege() {
        if (LicenseObject.getInstance().isSBProduct()) return true;
        
        Integer packagePrivilege = getCurrentAdminPackagePrivilege();
        if (packagePrivilege != null && SemAdminPrivilege.FULL_ACCESS.intValue() == packagePrivilege.intValue()) {
            return true;
        }
        return false;
    }

    
    private static boolean isCurrentAdminHasSitePrivilege() {
        AuthorizationManager manager = AuthorizationManager.getInstance();
        PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();
        return manager.checkPermission(context, AuthorizationManager.TopLevelPermission.MANAGE_SITES);
    }
    
    /**
     * Returns null, not an empty list, when no type is allowed, so callers must check for null.
     * Types from the panel that fall outside the eleven codes accepted by isHasPolicyTypePrivilege
     * count as disallowed.
     */
    public static ArrayList<String> getAllowedPolictTypes(AdminPrivilegeObject privilegeObj) {
        ArrayList<String> allowedPolictTypes = null;
        String[] types = PolicyTypeRightsPanel.getPolicyprivilegetypes();
        for (int i = 0; i < types.length; i++) {
            boolean disallowed = !isHasPolicyTypePrivilege(privilegeObj, types[i]);
            if (!disallowed) {
                if (null==allowedPolictTypes) {
                    allowedPolictTypes = new ArrayList<String>();
                }
                allowedPolictTypes.add(types[i]);
            }	     	        	
        }
        return allowedPolictTypes;
    }

    public com.ralrora.scm.common.configobject.schema.SemAdminPrivilege getSemAdminPrivilege() {
        return this.adminPrivilege.getSemAdminPrivilege();
    }
    /**
     * The cast assumes the wrapped privilege returns an ArrayList; any other List implementation
     * throws ClassCastException here, and the same holds for the other list getters.
     */
    public ArrayList<String> getAllowedClientGroupList() {
        return (ArrayList<String>)this.adminPrivilege.getAllowedClientGroupList();
    }
    public String getAllowedComputer() {
        return this.adminPrivilege.getAllowedComputer();
    }
    public String getAllowedIP() {
        return this.adminPrivilege.getAllowedIP();
    }
    public String getAllowedLegacyDomain() {
        return this.adminPrivilege.getAllowedLegacyDomain();
    }
    public String getAllowedLegacyGroup() {
        return this.adminPrivilege.getAllowedLegacyGroup();
    }
    public String getAllowedLegacyServer() {
        return this.adminPrivilege.getAllowedLegacyServer();
    }
    public IntegerSet getAllowedPaneIntegerSet() {
        return this.adminPrivilege.getAllowedPaneIntegerSet();
    }
    public ArrayList<String>  getDisallowedClientGroupList() {
        return (ArrayList<String>)this.adminPrivilege.getDisallowedClientGroupList();
    }
    public IntegerSet getDisallowedCommandSet() {
        return this.adminPrivilege.getDisallowedCommandSet();
    }
    public String getDisallowedFeature() {
        return this.adminPrivilege.getDisallowedFeature();
    }
    public IntegerSet getDisallowedPaneIntegerSet() {
        return this.adminPrivilege.getDisallowedPaneIntegerSet();
    }
    
    /**
     * Checks the lists in order, so the allowed list wins over the disallowed list, which wins
     * over the read-only list. The result is 0 for allowed, 1 for disallowed and 2 for read-only.
     * A group in none of the lists inherits parentConstraint; for example, a group listed as both
     * allowed and read-only gives 0.
     */
    public int getGroupConstraint(String groupId, int parentConstraint) {
        List<String> listAllowed = getAllowedClientGroupList();
        List<String> listDisallowed = getDisallowedClientGroupList();
        List<String> listReadOnly = getReadOnlyClientGroupList();
        int i;
        
        if(listAllowed != null) {
            for(i = 0; i < listAllowed.size(); i++)
                if(groupId.equals(listAllowed.get(i)))
                    return 0;
        }
        if(listDisallowed != null) {
            for(i = 0; i < listDisallowed.size(); i++)
                if(groupId.equals(listDisallowed.get(i)))
                    return 1;
        }
        if(listReadOnly != null) {
            for(i = 0; i < listReadOnly.size(); i++)
                if(groupId.equals(listReadOnly.get(i)))
                    return 2;
        }

        return parentConstraint;
    }

    public Integer getPackagePrivilege(){
        return this.adminPrivilege.getPackagePrivilege();
    }
    public ArrayList<String> getReadOnlyClientGroupList() {
        return (ArrayList<String>)this.adminPrivilege.getReadOnlyClientGroupList();
    }
    public SitePrivilege getSitePrivilegeById(String siteId) {
        return this.adminPrivilege.getSitePrivilegeById(siteId);
    }
    public com.ralrora.scm.common.configobject.schema.SitePrivilegeSet getSitePrivilegeSet() {
        return this.adminPrivilege.getSitePrivilegeSet();
    }
    /**
     * The excludeReadOnly flag is passed on to the wrapped privilege, which decides how read-only
     * groups count.
     */
    public boolean hasAccessRightToGroup(String groupId, boolean isParentAccessible, boolean excludeReadOnly) {
        return this.adminPrivilege.hasAccessRightToGroup(groupId, isParentAccessible, excludeReadOnly);
    }
    public boolean hasAccessRightToGroup(String groupId, boolean isParentAccessible) {
        return this.adminPrivilege.hasAccessRightToGroup(groupId, isParentAccessible);
    }
    public boolean hasExecuteCommandRights() {
        return this.adminPrivilege.hasExecuteCommandRights();
    }
    public boolean hasPrivilege() {
        return this.adminPrivilege.hasPrivilege();
    }
    public boolean isDomainAdminPrivilege() {
        return this.adminPrivilege.isDomainAdminPrivilege();
    }
    public void setAllowedClientGroupList(ArrayList<String> fullAccessList) {
        this.adminPrivilege.setAllowedClientGroupList(fullAccessList);
    }
    public void setAllowedComputer(String wildcard) {
        this.adminPrivilege.setAllowedComputer(wildcard);
    }
    public void setAllowedIP(String wildcard) {
        this.adminPrivilege.setAllowedIP(wildcard);
    }
    public void setAllowedLegacyDomain(String wildcard) {
        this.adminPrivilege.setAllowedLegacyDomain(wildcard);
    }
    public void setAllowedLegacyGroup(String wildcard) {
        this.adminPrivilege.setAllowedLegacyGroup(wildcard);
    }
    public void setAllowedLegacyServer(String wildcard) {
        this.adminPrivilege.setAllowedLegacyServer(wildcard);
    }
    public void setAllowedPane(String pane) {
        this.adminPrivilege.setAllowedPane(pane);
    }
    
    public void setDisallowedClientGroupList(ArrayList<String> noAccessList) {
        this.adminPrivilege.setDisallowedClientGroupList(noAccessList);
    }
    public void setDisallowedFeature(String feature) {
        this.adminPrivilege.setDisallowedFeature(feature);
    }
    public void setReadOnlyClientGroupList(ArrayList<String> readOnlyAccessList) {
        this.adminPrivilege.setReadOnlyClientGroupList(readOnlyAccessList);
    }

    /**
     * Falls back to the schema default when the optional value has never been set.
     */
    public boolean getAllowReadOnlyRunCommands() {
    	Boolean allowed = this.adminPrivilege.getSemAdminPrivilege().getOptAllowReadOnlyRunCommands();
    	return (allowed != null) ? allowed.booleanValue() : this.adminPrivilege.getSemAdminPrivilege().getDefAllowReadOnlyRunCommands();
    }

    /**
     * Stores the optional value, so later reads return it instead of the schema default.
     */
    public void setAllowReadOnlyRunCommands(boolean allowed) {
        this.adminPrivilege.getSemAdminPrivilege().setOptAllowReadOnlyRunCommands(allowed);
    }
    
    /**
     * Only limited admins can qualify. They need both the read-only run-commands flag and at least
     * one client command right; a missing admin, or any other admin type, gets false.
     */
    public static boolean canRunCommandsForReadOnlyGroup() {
    	AdminObject adminObj = AdminObject.retrieveCurrentAdminObject();
    	if (adminObj == null || !adminObj.isLimitedAdmin()) return false;
        return adminObj.getAdminPrivilege().getAllowReadOnlyRunCommands() && hasClientCommandPrivilege(adminObj);
    }
        
}
