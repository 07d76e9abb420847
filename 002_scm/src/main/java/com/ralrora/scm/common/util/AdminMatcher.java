package com.ralrora.scm.common.util;

import com.ralrora.scm.common.configobject.SchemaHelper;
import com.ralrora.scm.common.configobject.schema.AdminContext;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SysAdministratorArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks up administrators by name.
 */
public class AdminMatcher {

    /**
     * Both instances are created at class load and hold no instance state, so every caller shares
     * them.
     */
    private static AdminMatcher singleton = new AdminMatcher();

    /**
     * The legacy instance overrides only the three public match methods. The private matchAsList
     * helpers are not overridden, so matchAsList stays case-insensitive even here.
     */
    private static AdminMatcher legacySingleton = new AdminLegacyMatcher();

    /**
     * @return AdminMatcher singleton.
     */
    public static AdminMatcher getInstance() {
        return singleton;
    }

    /**
     * Return the AdminMatcher for legacy data.
     * 
     * @return AdminMatcher singleton.
     */
    public static AdminMatcher getLegacyInstance() {
        return legacySingleton;
    }

    /**
     * Protected, so outside code goes through getInstance or getLegacyInstance.
     */
    protected AdminMatcher() {
        super();
    }

    /**
     * Get system administrator from the top level SysAdminArray.
     * 
     * @param rootAdminArray
     *            The SysAdminArray.
     * @param adminName
     *            The administrator name.
     * @return The found administrator.
     */
    public SemAdministrator match(SysAdministratorArray rootAdminArray,
            String adminName) {
        return SchemaHelper.getSystemAdmin(rootAdminArray, adminName);
    }

    /**
     * Get domain limited administrator from the admin context.
     * 
     * @param adminContexts
     *            The domain limit administrator list.
     * @param adminName
     *            The administrator name.
     * @return The found administrator.
     */
    public SemAdministrator match(List<AdminContext> adminContexts,
            String adminName) {
        return SchemaHelper.getDomainLimitedAdmin(adminContexts, adminName);
    }

    /**
     * Get administrator from administrator list.
     * 
     * @param adminName
     *            The administrator name.
     * @param admins
     *            The administrator list.
     * @return The found administrator.
     */
    public SemAdministrator match(String adminName,
            List<SemAdministrator> admins) {
        // A null name or list returns null instead of throwing. Null entries are skipped, and the
        // first case-insensitive match wins, e.g. "ADMIN" finds "admin".
        if (adminName == null || admins == null)
            return null;
        for (SemAdministrator admin : admins) {
            if (admin != null && admin.getName().equalsIgnoreCase(adminName))
                return admin;
        }
        return null;
    }

    /**
     * @param rootAdminArray
     *            SysAdminArray which contains the system administrator.
     * @param adminName
     *            The administrator name.
     * @return System administrator list.
     */
    private List<SemAdministrator> matchAsList(
            SysAdministratorArray rootAdminArray, String adminName) {
        return SchemaHelper.getAllSysAdmin(rootAdminArray, adminName);
    }

    /**
     * @param adminName
     *            The administrator name.
     * @param admins
     *            Administrator list.
     * @return The found administrator list.
     */
    private List<SemAdministrator> matchAsList(String adminName,
            List<SemAdministrator> admins) {
        // Never returns null. Null input gives an empty list; otherwise every case-insensitive
        // match is kept in list order, duplicates included.
        List<SemAdministrator> result = new ArrayList<SemAdministrator>();
        if (adminName != null && admins != null) {
            for (SemAdministrator admin : admins) {
                if (admin != null && admin.getName().equalsIgnoreCase(adminName)) {
                    result.add(admin);
                }
            }
        }
        return result;
    }

    /**
     * @param rootAdminArray
     *            SysAdminArray which contains the system administrator.
     * @param domainLimitedAdmin
     *            List of administrator in the domain context.
     * @param adminName
     *            Administrator name.
     * @return found administrator list.
     */
    public List<SemAdministrator> matchAsList(
            SysAdministratorArray rootAdminArray,
            List<SemAdministrator> domainLimitedAdmin, String adminName) {
        // Domain-limited matches come first, then system administrators. The same name can appear
        // in both parts, and no de-duplication is done.
        List<SemAdministrator> result = new ArrayList<SemAdministrator>();
        result.addAll(matchAsList(adminName, domainLimitedAdmin));
        result.addAll(matchAsList(rootAdminArray, adminName));
        return result;
    }
}
