/*
 * Upgrades the administrator privilege data kept in the server configuration.
 * upgradeFrom511To11000 rewrites the ACL items of one domain in memory and does not store the
 * domain itself. updateDomainAndLimitedAdministrators moves each domain's ACL items into separate
 * AdminContext objects through ConfigManager. updateLimitedAdminPrivilege and
 * filterComputerNameInvalidCharsOfLimitedAdminPrivilege read and rewrite those AdminContext
 * objects, so they only find admins that already exist as AdminContexts. Allowed panes are stored
 * as strings and read back through getIntegratorSet, which also accepts strings it cannot fully
 * parse.
 */
package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.schema.ACLItem;
import com.ralrora.scm.common.configobject.schema.AccessControl;
import com.ralrora.scm.common.configobject.schema.AdminContext;
import com.ralrora.scm.common.configobject.schema.AdministrativeConfig;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PrivilegeValue;
import com.ralrora.scm.common.configobject.schema.SemAdminPrivilege;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SitePrivilege;
import com.ralrora.scm.common.configobject.schema.SitePrivilegeSet;
import com.ralrora.scm.common.util.AdminUtils;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.AdminUtil;
import com.ralrora.scm.server.util.ClientGroupUtil;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.BadFormatException;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IntegerSet;
import com.ralrora.scm.util.StringUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;
import java.util.logging.Level;

/**
 * This class performs upgrading required steps for Admin context.
 * <ul>
 * <li>When upgrading from 5.1.1 to 11.0.0, it sets the authentication method for admins using SecurID
 * and converts the allowed panes and privileges of each admin to the new format.</li>
 * <li>It moves the ACL items of each domain into separate Admin Context objects.</li>
 * <li>It updates the privileges of limited admins and filters invalid computer name chars.</li>
 * </ul>
 * 
 */
public class AdminContextUpgradeHelper {

    /**
     * Used as the "allow all" value for allowed computers, IPs and legacy fields, and as the
     * fallback when filtering removes every character of a computer list.
     */
    private static final String DEFAULT_PRIVILEGE_WILDCHAR = "%";

    /**
     * Gets the list of pane id and return it after converting to the new format
     * @param allowedPanes list of pane id
     * @return string containing converted new format id list
     */
    static String upgradeAllowedPaneFrom511To11000(String allowedPanes) {
        // A null pane list is returned as null; an empty but non-null string goes on to the
        // empty-set branch below.
        if (allowedPanes == null)
            return null;

        // Pane 0x50 marks a domain administrator; it is dropped below, and a lone 0x50 is replaced
        // by pane 0.
        IntegerSet is = getIntegratorSet(allowedPanes);
        if (is.contains("0x50", 16)) {
            //for domain administrators, add new options
            if (allowedPanes.indexOf(",") < 0) {
                is.add("0", 10);
            }

            //remove the domain administrator pane
            try {
                // If the deletion fails, the failure is only logged and the set is returned still
                // containing 0x50.
                is.delete(new IntegerSet("0x50",
                        16));
            } catch (BadFormatException e) {
                ServerLogger.log(Level.WARNING,
                        "Exception occurred while deleting domain admin allowedPane: "
                                + e.getMessage());
            }

        } else {

            // if the allowedPane is empty, follow the 5.1.1 rules
            if (is.isEmpty()) {

                is.add("0x10", 16);// add Home
                is.add("0x20", 16);// add Monitor pane
                is.add("0x30", 16);// add Reports pane
            }
        }

        return is.toString();
    }

    /**
     * Convert the given allowed panes (which are in string format) to IntegerSet.
     * Falls back to picking out known pane ids when the string cannot be parsed.
     * @param allowedPanes allowed panes as string
     * @return the allowed panes as IntegerSet
     */
    static IntegerSet getIntegratorSet(String allowedPanes) {
        // Nothing is parsed for an empty value; the caller gets an empty set it can add to.
        if (StringUtilities.isEmpty(allowedPanes)) {
            return new IntegerSet();
        }

        IntegerSet is = new IntegerSet();
        // Parsing is tried first in IntegerSet's default format and then in base 16.
        try {
            is.init(allowedPanes);
        } catch (BadFormatException e) {
            try {
                is.init(allowedPanes, 16);
            } catch (BadFormatException ex) {
                // When both parses fail, only the six pane ids tested below are recovered, by
                // plain substring search in the raw text. Example: unparsable text containing
                // "0x10" and "0x30" yields {0x10, 0x30}. 0x50 is not among them, so it cannot come
                // back this way.
                ServerLogger.log(Level.SEVERE,
                        "The privilege of current admin as '" + allowedPanes
                                + "' contains invalid string.");
                if (allowedPanes.indexOf("0x10") > -1) {
                    is.add("0x10", 16);
                }
                if (allowedPanes.indexOf("0x20") > -1) {
                    is.add("0x20", 16);
                }
                if (allowedPanes.indexOf("0x30") > -1) {
                    is.add("0x30", 16);
                }
                if (allowedPanes.indexOf("0x40") > -1) {
                    is.add("0x40", 16);
                }
                if (allowedPanes.indexOf("0x60") > -1) {
                    is.add("0x60", 16);
                }

                if (allowedPanes.indexOf("0x21") > -1) {
                    is.add("0x21", 16);
                }
            }
        }
        return is;
    }
    
    /**
     * Upgrades the admin privileges of the given domain from 5.1(11) to 11.0(0)
     * @param domain the domain to upgrade
     * @param dominAdminIn51Map ids of the domain admins in 5.1
     * @param transactionId a server transaction ID
     * @throws ServerException 
     */
    public static void upgradeFrom511To11000(SemDomain domain, HashMap<String, String> dominAdminIn51Map,
            GUID transactionId) throws ServerException {

        AdministrativeConfig adminConfig = domain.getAdministrativeConfig();
        AccessControl accessControl = adminConfig.getAccessControl();
        // Each ACL item of this domain is changed in place. Nothing is stored here, so the caller
        // must save the domain.
        for (int j = 0; j < accessControl.getACLItemCount(); j++) {// traverse each ACL item
            ACLItem aclItem = accessControl.getACLItem(j);
            SemAdministrator semAdmin = aclItem.getSemAdministrator();

            // A missing SecurID flag counts as false and leaves the authentication method
            // unchanged.
            Boolean oUseSecurID = semAdmin.getOptUseSecurId();
            if (oUseSecurID != null && oUseSecurID) {
                semAdmin.setOptAuthenticationMethod(SemAdministrator.SECURID);
            }

            SemAdminPrivilege adminPrivilege = aclItem.getSemAdminPrivilege();
            if (adminPrivilege != null) {
                
                // Every admin that has a privilege object gets this disallowed command, domain
                // admin or not.
                adminPrivilege.setOptDisallowedCommand("0xF4");
                // Admins listed as 5.1 domain admins have their pane list replaced by just 0x50.
                // The site, wildcard and client-group steps below are skipped for them.
                if(isDomainAdmin(dominAdminIn51Map, semAdmin.getId()))
                {
                    IntegerSet is = new IntegerSet();
                    is.add("0x50", 16);
                    adminPrivilege.setOptAllowedPane(is.toString());
                }else {
                    
                    String allowedPanes = adminPrivilege.getOptAllowedPane();
                    ServerLogger.log(Level.INFO,
                            "Try to resolve the priviege setting of current admin named "
                                    + semAdmin.getName());
                    // A null pane list stays null; it is not given the default panes.
                    if (allowedPanes != null) {                        
                        adminPrivilege.setOptAllowedPane(upgradeAllowedPaneFrom511To11000(allowedPanes));
                    }
                    
                    // This may add pane 0x40 to the pane string written just above, so it has to
                    // run after that conversion.
                    handleSitePermissions(adminPrivilege); 
                    
                    //allow all computers
                    adminPrivilege.setOptAllowedComputer(DEFAULT_PRIVILEGE_WILDCHAR);
                    // The IP and legacy domain, group and server allowances are all opened to the
                    // wildcard, just as computers are.
                    adminPrivilege.setOptAllowedIP(DEFAULT_PRIVILEGE_WILDCHAR);
                                                           
                    adminPrivilege.setOptAllowedLegacyDomain(DEFAULT_PRIVILEGE_WILDCHAR);
                    adminPrivilege.setOptAllowedLegacyGroup(DEFAULT_PRIVILEGE_WILDCHAR);
                    adminPrivilege.setOptAllowedLegacyServer(DEFAULT_PRIVILEGE_WILDCHAR);                   
                    
                    //update client group privilege against the root group
                    String rootGroupId = ClientGroupUtil.getRootGroupId(domain, transactionId);                  
                    // The root group id is looked up again for each ACL item and passed in to
                    // adjust the client group ACL.
                    AdminUtils.updateClientGroupACLIfNeed(adminPrivilege, rootGroupId);                                     
                }             
            } else {
                // An admin with no privilege object is only logged; nothing else on it changes
                // apart from the SecurID step.
                ServerLogger
                        .log(Level.SEVERE,
                                "upgradeFrom511To11000 > adminPrivilege is null for admin "
                                        + semAdmin.getName());
            }
        }
    }
    
    /**
     * True only when the map holds a non-null value for the admin id. A null map or null id gives
     * false.
     */
    static boolean isDomainAdmin(HashMap<String, String> dominAdminIn51Map,  String adminId)
    { 
       if(dominAdminIn51Map!= null && adminId != null)
       {
           return  dominAdminIn51Map.get(adminId)!= null ? true:false;
       }
       return false;
    }
    
    /**
     * First adds pane 0x40 when any legacy site right is found. Then each site privilege that has
     * a database privilege but no privilege value is given privilege value 2. Entries that have
     * neither stay untouched.
     */
    static void handleSitePermissions(SemAdminPrivilege adminPrivilege) throws ServerException {               
      if (hasLegacySiteRightsPermission(adminPrivilege)) {
                addSiteRightsPermission(adminPrivilege);
      }
      
      SitePrivilegeSet sitePrivilegeSet = adminPrivilege.getOptSitePrivilegeSet();
      if(sitePrivilegeSet != null){
         int count = sitePrivilegeSet.getSitePrivilegeCount();
         for (int index = 0; index < count; index++) { 
                SitePrivilege sitePrivilege = sitePrivilegeSet.getSitePrivilege(index);
                PrivilegeValue privilege =sitePrivilege.getOptPrivilegeValue();
                if(privilege == null){
                    if(sitePrivilege.getOptDatabasePrivilege() != null){
                        privilege= new PrivilegeValue();
                        privilege.setOptPrivilege(2);
                        sitePrivilege.setOptPrivilegeValue(privilege);
                    }
                }
            }    
        } 
    }
    
    /**
     * Scans the site privileges and returns true at the first entry whose privilege value is
     * missing, or whose number is set and is not 1. Entries with 1 or a null number are passed
     * over. Example: numbers [1, 2] give true at the second entry; [1, 1] gives false.
     */
    static boolean hasLegacySiteRightsPermission (SemAdminPrivilege adminPrivilege){
        
        SitePrivilegeSet sitePrivilegeSet = adminPrivilege.getOptSitePrivilegeSet();
        if(sitePrivilegeSet ==null ||sitePrivilegeSet.getSitePrivilegeCount() == 0 )
        {
            return false;
        }

        for(Object object :sitePrivilegeSet.getSitePrivilege() ) 
        {
            try{
                // Null entries are skipped, and an element that is not a SitePrivilege is logged
                // and skipped, so one bad entry does not stop the scan.
                if(object != null){
                    SitePrivilege sitePrivilege = (SitePrivilege) object;
                    if (sitePrivilege.getOptPrivilegeValue() == null) {
                        return true;
                    } 
                    
                    Integer privilege =sitePrivilege.getOptPrivilegeValue().getOptPrivilege();
                    if(privilege == null || privilege.intValue() == 1){
                        continue;
                    }
                    return true ;                    
                }                
            }
            catch (ClassCastException e) {
                ServerLogger.log(e);
            }  
        }
        return false;
    }
    
    /**
     * Parses the stored pane string, adds 0x40 and writes the set back as a string. The pane
     * string is rewritten even when 0x40 was already present.
     */
    static void addSiteRightsPermission(SemAdminPrivilege adminPrivilege) throws ServerException {
        IntegerSet is = getIntegratorSet(adminPrivilege.getOptAllowedPane());
        addSiteRightsPermission(is);
        adminPrivilege.setOptAllowedPane(is.toString());
    }
    
    static void addSiteRightsPermission(IntegerSet is) {              
        // The pane is added only when it is absent, so repeated calls leave the set unchanged.
        if (!is.contains("0x40", 16)) {
            is.add("0x40", 16);
        }
    }
    
    /**
     * The package privilege given to each admin that updateLimitedAdminPrivilege rewrites.
     */
    private static Integer getDefPackagePrivilege() {
        return SemAdminPrivilege.FULL_ACCESS;
    }
    
    /**
     * Move each ACL item of every domain into a separate Admin Context object
     * and remove it from the domain's access control.
     * 
     * @param root the config root
     * @param transactionId a server transaction ID
     * @throws ServerException
     */
    public static void updateDomainAndLimitedAdministrators(SemConfigRoot root, GUID transactionId) throws ServerException {
        ServerLogger.log(Level.INFO, "Update of Domain and Limited Administrators started");

        // process per domain
        SemDomainArray domainArray = root.getSemDomainArray();
        // With no domain array there is nothing to move and nothing is stored.
        if (domainArray == null) {
            ServerLogger.log(Level.INFO, "There are no domains");
            return;
        }

        int domainsCount = domainArray.getObjReferenceCount();
        ServerLogger.log(Level.INFO, "Total domains available " + domainsCount);
        // Any domain with a null reference, a missing domain object, no administrative config or
        // no access control is skipped without any change.
        for (int domainIndex = 0; domainIndex < domainsCount; domainIndex++) {
            ObjReference reference = domainArray.getObjReference(domainIndex);
            if (reference == null) {
                continue;
            }

            GUID domainID = new GUID(reference.getTargetId());
            ConfigManager manager = ConfigManager.getConfigManager();
            SemDomain semDomain = manager.getSemDomainObject(domainID, transactionId);
            if (semDomain == null) {
                continue;
            }

            AdministrativeConfig administrativeConfig = semDomain.getAdministrativeConfig();
            if (administrativeConfig == null) {
                continue;
            }

            AccessControl accessControl = administrativeConfig.getAccessControl();
            if (accessControl == null) {
                continue;
            }

            Vector<ACLItem> aclItems = accessControl.getACLItem();
            int aclCount = aclItems.size();
            ServerLogger.log(Level.INFO, "Total count of Domain/Limited Admins in domain " + domainID + " is " + aclCount);
            for (int aclIndex = 0; aclIndex < aclCount; aclIndex++) {
                // The new AdminContext reuses the ACL item's id, administrator and privilege
                // objects.
                ACLItem oldAclItem = aclItems.get(aclIndex);
                AdminContext newAdminContext = new AdminContext();
                newAdminContext.setId(oldAclItem.getI());
                newAdminContext.setSemAdministrator(oldAclItem.getSemAdministrator());
                newAdminContext.setSemAdminPrivilege(oldAclItem.getSemAdminPrivilege());

                // The context is added before the ACL item is removed from the domain's access
                // control.
                manager.addAdminContextObject(newAdminContext, domainID, transactionId);
                accessControl.removeACLItem(oldAclItem);
            }

            // The domain is overwritten only when it had ACL items, so domains without admins are
            // not rewritten.
            if (aclCount > 0) {
                manager.updateSemDomainObject(semDomain, domainID, transactionId,
                        "Overwrite");
            }
        }

        ServerLogger.log(Level.INFO, "Update of Domain and Limited Administrators is done");
    }

    /**
     * Add the 0x60 pane and the default package privilege to the admins
     * that are not domain administrators.
     * 
     * @param root the config root
     * @param manager the configuration manager
     * @param transactionId a server transaction ID
     * @throws ServerException
     */
    public static void updateLimitedAdminPrivilege(SemConfigRoot root,
            ConfigManager manager, GUID transactionId) throws ServerException {
        try {
            SemDomainArray domainArray = root.getSemDomainArray();
            // Unlike the previous method, this loop does no null checks on the domain array,
            // reference or domain.
            for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
                ObjReference objRef = domainArray.getObjReference(i);

                SemDomain domain = manager.getSemDomainObject(new GUID(
                        objRef.getTargetId()), transactionId);

                ArrayList<AdminContext> adminContexts = AdminUtil
                        .getAdminContextsWithPasswords(
                                new GUID(domain.getId()), transactionId);
                int size = adminContexts.size();
                for (int j = 0; j < size; j++) {
                    AdminContext acl =  adminContexts.get(j);
                    SemAdminPrivilege privilege = acl.getSemAdminPrivilege();

                    // An admin with a null pane list is skipped entirely and gets no package
                    // privilege. A blank list keeps its panes but still gets the package privilege
                    // and is saved.
                    String allowedPanes = privilege.getOptAllowedPane();
                    if (allowedPanes != null) {
                        if (allowedPanes.trim().length() > 0) {
                            ServerLogger.log(Level.INFO,
                                "Try to resolve the priviege setting of current admin named "
                                        + acl.getSemAdministrator().getName());
                            // Skip domain administrators (0x50)
                            IntegerSet is = getIntegratorSet(allowedPanes);
                            if (is.contains("0x50",16)) {
                                continue;
                            }                   
                            //add 0x60 pane
                            is.add("0x60",16);
                            privilege.setOptAllowedPane(is.toString());
                        }                     
                        privilege.setOptPackagePrivilege(getDefPackagePrivilege());     
                        manager.updateAdminContextObject(
                            acl, new GUID(domain.getId()),
                            transactionId, "Overwrite");
                    }
                }
                // The domain is written back after its admins are processed, even when none of
                // them changed.
                manager.updateSemDomainObject(domain, new GUID(domain
                        .getId()), transactionId,
                        "Overwrite");
            }
        } catch (ServerException e) {
            ServerLogger.log(Level.SEVERE, e.getMessage());
            // The original message is logged here; the rethrown exception carries only the cause.
            throw new ServerException(e.getCause());
        }
    }    
    
    /**
     * Filter invalid chars of computer name,
     * because backend does not support the invalid chars.
     * @param root the config root
     * @param manager the configuration manager
     * @param transactionId a server transaction ID
     * @throws ServerException
     */
    public static void filterComputerNameInvalidCharsOfLimitedAdminPrivilege(SemConfigRoot root,
            ConfigManager manager, GUID transactionId) throws ServerException {
        try {
            SemDomainArray domainArray = root.getSemDomainArray();

            // Every domain reference is handled, with no null skip; each admin context is then
            // read with its password data.
            for (ObjReference objRef : domainArray.getObjReference()) {

                SemDomain domain = manager.getSemDomainObject(
                        new GUID(objRef.getTargetId()), transactionId);

                ArrayList<AdminContext> adminContexts = AdminUtil
                        .getAdminContextsWithPasswords(
                                new GUID(domain.getId()), transactionId);
                for (AdminContext acl : adminContexts) {
                    SemAdminPrivilege privilege = acl.getSemAdminPrivilege();

                    String computers = privilege.getOptAllowedComputer();
                    // A null or empty computer list is left as it is.
                    if (!StringUtilities.isEmpty(computers)) {
                        StringBuilder sb = new StringBuilder("");
                        // Neither '*' nor '%' is in this set, nor is the comma, so wildcards and
                        // list separators survive. Example: "pc#1,lab*" becomes "pc1,lab*".
                        final String backendInvalidChars = "~!@#$^&()+{}|:\"<>`=[]\\;'/".replace("%", "*");

                        for (char nextChar : computers.toCharArray()) {
                            if (backendInvalidChars.indexOf(nextChar) >= 0) {
                                continue;
                            }
                            sb.append(nextChar);
                        }

                        // If every character was removed, for example "##", the list becomes the
                        // "%" wildcard rather than an empty string.
                        if (sb.length() == 0) {
                            sb.append(DEFAULT_PRIVILEGE_WILDCHAR);
                        }
                        String newComputerlist = sb.toString();
                        // The admin context is saved only when filtering changed the list, so
                        // clean lists cause no write.
                        if (!computers.equals(newComputerlist)) {
                            //modify the private in limited administrator privilege.
                            ServerLogger.debugThreadWarning(String.format(
                                "Limited Admin[%s] in domain [%s]: filter computer name chars, replace [%s] with [%s]", 
                                acl.getSemAdministrator().getName(), 
                                domain.getName(), 
                                computers, newComputerlist));
                            privilege.setOptAllowedComputer(newComputerlist);

                            //update the limited administrator into configurations manager.
                            manager.updateAdminContextObject(
                                acl, new GUID(domain.getId()), 
                                transactionId, "Overwrite");
                        }
                    }
                }
            }

        } catch (ServerException e) {
            ServerLogger.log(Level.SEVERE, e.getMessage());
            throw new ServerException(e.getCause());
        }
    }    
}
