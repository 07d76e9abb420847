/*
 * Static lookups and collectors over the configuration schema tree: they find administrators by ID
 * or name in a system administrator array or in a list of admin contexts, gather administrators,
 * e-mail addresses, IDs, directory servers and client monikers into fresh lists, and climb parent
 * links from servers, databases and enforcer groups to the owning site. Single-item lookups mostly
 * throw IllegalArgumentException on a missing container or key and return null when nothing
 * matches, while the list collectors accept null and return an empty list. Several string getters
 * return an empty string instead of null. It keeps no state.
 */
package com.ralrora.scm.common.configobject;

import com.ralrora.scm.common.configobject.schema.AdminContext;
import com.ralrora.scm.common.configobject.schema.CompanyInformation;
import com.ralrora.scm.common.configobject.schema.Database;
import com.ralrora.scm.common.configobject.schema.DatabaseArray;
import com.ralrora.scm.common.configobject.schema.DirectoryServer;
import com.ralrora.scm.common.configobject.schema.DirectoryServerIntegration;
import com.ralrora.scm.common.configobject.schema.EnforcerGroup;
import com.ralrora.scm.common.configobject.schema.EnforcerGroupTree;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContent;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.configobject.schema.SysAdministratorArray;
import com.ralrora.scm.util.CollectionUtils;
import com.ralrora.scm.util.StringUtilities;

import java.util.ArrayList;
import java.util.List;

public class SchemaHelper {

    /**
     * private constructor, hidden intentionally
     */
    private SchemaHelper() {
    }

    /**
     * Matches the ID exactly and case-sensitively and returns the first hit in array order; an
     * empty guid is rejected like a null one, and no match gives null.
     */
    public static SemAdministrator getSystemAdminById(SysAdministratorArray sysAdminArray, String guid) {
        if (sysAdminArray == null || StringUtilities.isEmpty(guid)) {
            throw new IllegalArgumentException("The parameters cannot be null!");
        }
        for (int i = 0; i < sysAdminArray.getSemAdministratorCount(); i++) {
            SemAdministrator admin = sysAdminArray.getSemAdministrator(i);
            if (guid.equals(admin.getId())) {
                return admin;
            }
        }
        return null;
    }

    /**
     * get SemAdministrator by the given admin array and amin name, ignore case
     * 
     * @param rootAdminArray
     * @param name
     * @return
     */
    public static SemAdministrator getSystemAdmin(SysAdministratorArray rootAdminArray, String name) {
        // Delegates with ignoreCase set to true, so a lookup for "ADMIN" also finds an
        // administrator stored as "admin".
        return getSystemAdmin(rootAdminArray, name, true);
    }

    /**
     * 
     * @param ignoreCase
     *            true, ignore the case, i.e. "admin" is the same as "Admin"
     */
    public static SemAdministrator getSystemAdmin(SysAdministratorArray rootAdminArray, String name, boolean ignoreCase) {
        if (rootAdminArray == null || StringUtilities.isEmpty(name)) {
            throw new IllegalArgumentException("The parameters cannot be null!");
        }
        for (int index = 0; index < rootAdminArray.getSemAdministratorCount(); index++) {
            SemAdministrator admin = rootAdminArray.getSemAdministrator(index);

            // With ignoreCase false only an exact spelling matches; in both modes the scan stops
            // at the first match, so when two names differ only by case the earlier one wins in
            // case-insensitive mode.
            boolean result = ignoreCase ? admin.getName().equalsIgnoreCase(name) : admin.getName().equals(name);
            if (result) {
                return admin;
            }
        }
        return null;

    }

    /**
     * Case-insensitive by default; it relies on getAdminContext, which throws when the list or
     * name is null.
     */
    public static SemAdministrator getDomainLimitedAdmin(List<AdminContext> adminContexts, String adminName) {
        return getDomainLimitedAdmin(adminContexts, adminName, true);
    }

    public static SemAdministrator getDomainLimitedAdmin(List<AdminContext> adminContexts, String adminName, boolean ignoreCase) {
        AdminContext context = getAdminContext(adminContexts, adminName, ignoreCase);
        // A missing context yields null rather than an exception.
        return context == null ? null : context.getSemAdministrator();
    }

    /**
     * Unlike getSystemAdminById, an empty but non-null ID is not rejected here; it is compared
     * like any other value.
     */
    public static SemAdministrator getDomainLimitedAdminById(List<AdminContext> adminContexts, String targetAdminId) {
        AdminContext context = getAdminContextById(adminContexts, targetAdminId);
        return context == null ? null : context.getSemAdministrator();
    }

    /**
     * @param root
     *            must not be null
     * @return company name or empty string, never return null
     */
    public static String getCompanyName(SemConfigRoot root) {

        if (root == null) {
            throw new IllegalArgumentException("The parameters cannot be null!");
        }

        // Both the company information block and its name are optional; either one missing gives
        // an empty string.
        String companyName = null;
        CompanyInformation info = root.getOptCompanyInformation();
        if (info != null) {
            companyName = info.getOptCompanyName();
        }
        // Surrounding whitespace is removed, so "  Foo  " is returned as "Foo".
        return companyName == null ? "" : companyName.trim();
    }

    /**
     * 
     * @param adminArray
     * @return all system admin, if none, the list will be empty.
     */
    public static List<SemAdministrator> getAllSysAdmin(SysAdministratorArray adminArray) {
        // Builds a new list on every call, so callers may change it freely; null entries in the
        // array are skipped.
        List<SemAdministrator> result = new ArrayList<SemAdministrator>();
        if (adminArray != null) {
            for (int i = 0; i < adminArray.getSemAdministratorCount(); i++) {
                if (adminArray.getSemAdministrator(i) != null) {
                    result.add(adminArray.getSemAdministrator(i));
                }
            }
        }
        return result;
    }

    public static List<SemAdministrator> getAllSysAdmin(SysAdministratorArray adminArray, String name) {
        List<SemAdministrator> result = new ArrayList<SemAdministrator>();
        // Unlike getSystemAdmin this collects every case-insensitive match rather than the first,
        // and a null array or empty name returns an empty list instead of throwing.
        if (adminArray != null && !StringUtilities.isEmpty(name)) {
            for (int i = 0; i < adminArray.getSemAdministratorCount(); i++) {
                if (adminArray.getSemAdministrator(i) != null && adminArray.getSemAdministrator(i).getName().equalsIgnoreCase(name)) {
                    result.add(adminArray.getSemAdministrator(i));
                }
            }
        }
        return result;
    }

    /**
     * 
     * @param rootAdminArray
     * @return email addresses for all system admin, if none, the list will be empty.
     */
    public static List<String> getAllSysAdminEmail(SysAdministratorArray rootAdminArray) {

        List<String> result = new ArrayList<String>();
        // A null array leads to an empty administrator list and so to an empty result.
        extractEmailAddress(getAllSysAdmin(rootAdminArray), result);

        return result;
    }

    /**
     * Appends into the caller's list in administrator order; addresses that
     * StringUtilities.isEmpty rejects are skipped, and duplicates are kept.
     */
    private static void extractEmailAddress(List<SemAdministrator> admins, List<String> result) {
        for (SemAdministrator admin : admins) {
            String emailAddr = admin.getOptEmailAddress();
            if (!StringUtilities.isEmpty(emailAddr)) {
                result.add(emailAddr);
            }
        }
    }

    /**
     * 
     * @param adminContexts
     * @return all non-system admin, if none, the list will be empty.
     */
    public static List<SemAdministrator> getAllNonSystemAdmin(List<AdminContext> adminContexts) {

        // Skips null contexts and adds each remaining context's administrator, keeping list order.
        List<SemAdministrator> result = new ArrayList<SemAdministrator>();
        if (adminContexts != null) {
            for (AdminContext context : adminContexts) {
                if (context != null) {
                    result.add(context.getSemAdministrator());
                }
            }
        }
        return result;
    }

    public static List<String> getAllNonSystemAdminEmail(List<AdminContext> adminContexts) {
        List<String> result = new ArrayList<String>();
        extractEmailAddress(getAllNonSystemAdmin(adminContexts), result);

        return result;
    }

    public static AdminContext getAdminContextById(List<AdminContext> adminContexts, String adminId) {
        // Only null is rejected; matching is exact and case-sensitive, null contexts are skipped,
        // and the first match is returned.
        if (adminContexts == null || adminId == null) {
            throw new IllegalArgumentException("The parameters cannot be null!");
        }
        for (AdminContext context : adminContexts) {
            if (context != null && adminId.equals(context.getSemAdministrator().getId())) {
                return context;
            }
        }
        return null;
    }

    public static AdminContext getAdminContext(List<AdminContext> adminContexts, String adminName, boolean ignoreCase) {
        if (adminContexts == null || adminName == null) {
            throw new IllegalArgumentException("The parameters cannot be null!");
        }
        for (AdminContext context : adminContexts) {
            if (context != null) {
                // The search name is the receiver of the comparison, so a context whose
                // administrator has a null name just fails to match instead of throwing.
                boolean result = ignoreCase ? adminName.equalsIgnoreCase(context.getSemAdministrator().getName()) : adminName.equals(context.getSemAdministrator().getName());
                if (result) {
                    return context;
                }
            }
        }
        return null;
    }

    /**
     * Defaults to a case-insensitive match.
     */
    public static AdminContext getAdminContext(List<AdminContext> adminContexts, String adminName) {
        return getAdminContext(adminContexts, adminName, true);
    }

    /**
     * get site ID by server object
     * 
     * @param server
     * @return site ID or empty string if site is not found
     */
    public static String getSiteId(SemServer server) {
        String result = "";
        if (server != null) {
            // Expects a server to sit in a ServerArray whose parent is the SemSite; the casts
            // depend on that layout, and a missing link gives an empty string.
            ServerArray serverArray = (ServerArray) server.getParent();
            if (serverArray != null) {
                SemSite semSite = (SemSite) serverArray.getParent();
                if (semSite != null) {
                    return semSite.getId();
                }
            }
        }
        return result;
    }

    /**
     * get site ID by database object
     * 
     * @param database
     * @return site ID or empty string if site is not found
     */
    public static String getSiteId(Database database) {
        String result = "";
        if (database != null) {
            // Same walk as for servers: a database's parent is taken as a DatabaseArray whose
            // parent is the SemSite; a missing link gives an empty string.
            DatabaseArray databaseArray = (DatabaseArray) database.getParent();
            if (databaseArray != null) {
                SemSite semSite = (SemSite) databaseArray.getParent();
                if (semSite != null) {
                    return semSite.getId();
                }
            }
        }
        return result;
    }

    public static String getSiteId(EnforcerGroup enforcer) {
        String result = "";
        if (enforcer != null) {
            AbstractSchema parent = enforcer;
            // Climbs any number of parent levels until an EnforcerGroupTree is reached, so nested
            // enforcer groups at any depth resolve to the same site; reaching the top leaves
            // parent null and the method returns an empty string.
            while (!(parent instanceof EnforcerGroupTree) && parent != null) {
                parent = parent.getParent();
            }
            EnforcerGroupTree egt = (EnforcerGroupTree) parent;
            if (egt != null) {
                // The tree's direct parent is taken to be the site.
                SemSite semSite = (SemSite) egt.getParent();
                if (semSite != null) {
                    return semSite.getId();
                }
            }
        }
        return result;
    }

    public static List<DirectoryServer> getAllDirectoryServer(SemServer server) {
        List<DirectoryServer> result = new ArrayList<DirectoryServer>();
        if (server != null) {
            DirectoryServerIntegration dsi = server.getOptDirectoryServerIntegration();
            if (dsi != null && dsi.getDirectoryServer() != null) {
                // The directory server collection is untyped, so each element is cast; a missing
                // integration block or collection gives an empty list.
                for (Object ds : dsi.getDirectoryServer()) {
                    result.add((DirectoryServer) ds);
                }
            }
        }
        return result;
    }

    public static List<String> getAllDomainId(SemConfigRoot root) {
        List<String> result = new ArrayList<String>();
        if (root != null) {
            SemDomainArray domainArray = root.getSemDomainArray();
            // The domain array holds references rather than domain objects, so the result is each
            // reference's target ID in array order.
            if (domainArray != null && domainArray.getObjReference() != null) {
                for (Object ref : domainArray.getObjReference()) {
                    result.add(((ObjReference) ref).getTargetId());
                }
            }
        }
        return result;
    }

    public static List<String> getAllServerId(SemConfigRoot root) {
        List<String> result = new ArrayList<String>();
        if (root != null) {
            SemSiteArray siteArray = root.getSemSiteArray();
            // Reads the references held in the root's site array and returns their target IDs in
            // array order.
            if (siteArray != null && siteArray.getObjReference() != null) {
                for (Object ref : siteArray.getObjReference()) {
                    result.add(((ObjReference) ref).getTargetId());
                }
            }
        }
        return result;
    }

    public static DirectoryServer getDirectoryServer(List<DirectoryServer> servers, String serverId) {
        // An empty list or ID returns null instead of throwing; otherwise the first non-null
        // server whose optional GUID equals the ID exactly is returned.
        if (CollectionUtils.isNullOrEmpty(servers) || StringUtilities.isEmpty(serverId)) {
            return null;
        }
        for (DirectoryServer server : servers) {
            if (server != null && serverId.equals(server.getOptGuid())) {
                return server;
            }
        }
        return null;
    }

    public static String getDirectoryServerName(SemAdministrator admin) {
        // Returns an empty string when the administrator or its directory authentication block is
        // absent.
        if (admin != null && admin.getOptDirectoryAuthentication() != null) {
            return admin.getOptDirectoryAuthentication().getOptServer();
        }
        return "";
    }

    public static String getClientGroupTreeId(SemDomain domain) {
        // A domain carries one reference; its target ID is returned, or an empty string when the
        // domain or reference is missing.
        if (domain != null && domain.getObjReference() != null) {
            return domain.getObjReference().getTargetId();
        }
        return "";
    }

    public static Database getDatabase(SemSite site) {
        // A site's database array holds a single database; null comes back when the site or the
        // array is absent.
        if (site != null && site.getDatabaseArray() != null) {
            return site.getDatabaseArray().getDatabase();
        }
        return null;
    }

    public static SemSite getSemSiteByName(List<SemSite> sites, String siteName) {
        // Empty input returns null; names match exactly and case-sensitively, and the first match
        // in list order wins.
        if (CollectionUtils.isNullOrEmpty(sites) || StringUtilities.isEmpty(siteName)) {
            return null;
        }
        for (SemSite site : sites) {
            if (siteName.equals(site.getName())) {
                return site;
            }
        }
        return null;
    }

    public static List<String> getClientMonikerList(LuDownloadedContentArray luContentArray) {

        // A null array gives an empty list rather than null, so callers can iterate without a
        // check.
        if (luContentArray == null) {
            return new ArrayList<String>();
        }

        List<String> result = new ArrayList<String>();

        for (LuDownloadedContent luContent : luContentArray.getLuDownloadedContent()) {
            // Null entries and entries without a moniker are skipped.
            if (luContent != null && luContent.getOptClientMoniker() != null) {
                result.add(luContent.getOptClientMoniker());
            }
        }
        return result;
    }

}
