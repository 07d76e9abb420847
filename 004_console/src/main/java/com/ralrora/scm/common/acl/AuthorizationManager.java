package com.ralrora.scm.common.acl;

import com.ralrora.scm.common.configobject.schema.SemAdminPrivilege;

/**
 * Answers, adds and removes an administrator's permissions. The answer comes from the
 * AdminPrivilege of the given PrivilegeContext (system, domain or limited admin). A sub
 * permission (package, policy, command, site, group) holds only when the admin also has the
 * top-level permission it belongs to.
 */
public class AuthorizationManager
{
    /**
     * The console panes an admin may use; the value is the pane code kept in the privilege's
     * allowed pane set.
     */
    public enum TopLevelPermission implements Permission
    {
        VIEW_REPORTS("0x10"),
        MANAGE_POLICIES("0x20"),
        MANAGE_GROUPS("0x30"),
        MANAGE_SITES("0x40"),
        MANAGE_PACKAGES("0x60"),
        /** Not a pane: it holds when at least one command is not disallowed. */
        RUN_COMMANDS(null);

        private final String value;

        TopLevelPermission(String value)
        {
            this.value = value;
        }

        /**
         * Null for RUN_COMMANDS, so code that reads pane codes must allow for it.
         */
        public String getValue()
        {
            return value;
        }
    }

    /**
     * Package rights; the value is the privilege's package privilege.
     */
    public enum PackagePermission implements Permission
    {
        READ_ONLY(SemAdminPrivilege.READ_ONLY),
        FULL_ACCESS(SemAdminPrivilege.FULL_ACCESS);

        private final Integer value;

        PackagePermission(Integer value)
        {
            this.value = value;
        }

        public Integer getValue()
        {
            return value;
        }
    }

    /**
     * Policy features; the value is the code kept in the privilege's disallowed feature set.
     */
    public enum PolicyPermission implements Permission
    {
        EDIT_SHARED_POLICIES("0x21"),
        LIVEUPDATE("0x26"),
        CENTRALIZED_EXCEPTIONS("0x27");

        private final String value;

        PolicyPermission(String value)
        {
            this.value = value;
        }

        public String getValue()
        {
            return value;
        }
    }

    /**
     * Commands an admin may run on clients; the value is the code kept in the privilege's
     * disallowed command set.
     */
    public enum CommandPermission implements Permission
    {
        SCAN("0xF1"),
        UPDATE_CONTENT("0xF2"),
        /** Needs both SCAN and UPDATE_CONTENT. */
        UPDATE_CONTENT_SCAN("0xF3"),
        RESTART_COMPUTERS("0xF4"),
        ENABLE_AUTO_PROTECT("0xF5"),
        ENABLE_NETWORK_THREAT_PROTECTION("0xF6"),
        DISABLE_NETWORK_THREAT_PROTECTION("0xF7"),
        DELETE_FROM_QUARANTINE("0xF8"),
        ENABLE_DOWNLOAD_ADVISOR("0xF9"),
        DISABLE_DOWNLOAD_ADVISOR("0xFA"),
        POWER_ERASER_SCAN("0xF10"),
        COMMAND_F11("0xF11"),
        COLLECT_FILE_FINGERPRINT_LIST("0xF12"),
        COMMAND_F15("0xF15"),
        COMMAND_F16("0xF16");

        private final String value;

        CommandPermission(String value)
        {
            this.value = value;
        }

        public String getValue()
        {
            return value;
        }
    }

    /**
     * Rights over the client groups as a whole.
     */
    public enum SpecialPermission implements Permission
    {
        ONE_GROUP_FULL_ACCESS,
        ALL_GROUP_NO_ACCESS
    }

    /**
     * Has no state of its own: every answer comes from the AdminPrivilege of the context passed
     * in.
     */
    private static final AuthorizationManager instance = new AuthorizationManager();

    private AuthorizationManager()
    {
    }

    public static AuthorizationManager getInstance()
    {
        return instance;
    }

    /**
     * Asked of the privilege directly, with no parent check; RUN_COMMANDS goes through here too.
     */
    public boolean checkPermission(PrivilegeContext context, TopLevelPermission permission)
    {
        return context.getAdminPrivilege().checkPermission(context, permission);
    }

    public boolean checkPermission(PrivilegeContext context, PackagePermission permission)
    {
        AdminPrivilege privilege = context.getAdminPrivilege();
        // The && stops at a missing pane, so a package right held by an admin without
        // MANAGE_PACKAGES still reads false.
        return privilege.checkPermission(context, TopLevelPermission.MANAGE_PACKAGES)
                && privilege.checkSubPermission(permission);
    }

    public boolean checkPermission(PrivilegeContext context, PolicyPermission permission)
    {
        AdminPrivilege privilege = context.getAdminPrivilege();
        return privilege.checkPermission(context, TopLevelPermission.MANAGE_POLICIES)
                && privilege.checkSubPermission(permission);
    }

    public boolean checkPermission(PrivilegeContext context, CommandPermission permission)
    {
        AdminPrivilege privilege = context.getAdminPrivilege();
        // The command check sits under RUN_COMMANDS, which the privilege grants only while at
        // least one command is not disallowed.
        return privilege.checkPermission(context, TopLevelPermission.RUN_COMMANDS)
                && privilege.checkSubPermission(permission);
    }

    public boolean checkPermission(PrivilegeContext context, SpecialPermission permission)
    {
        return context.getAdminPrivilege().checkPermission(context, permission);
    }

    /**
     * Site, group and group-policy checks also hand the context to the sub check, unlike package,
     * policy and command checks.
     */
    public boolean checkPermission(PrivilegeContext context, SitePermission permission)
    {
        AdminPrivilege privilege = context.getAdminPrivilege();
        return privilege.checkPermission(context, TopLevelPermission.MANAGE_SITES)
                && privilege.checkSubPermission(context, permission);
    }

    public boolean checkPermission(PrivilegeContext context, GroupPermission permission)
    {
        AdminPrivilege privilege = context.getAdminPrivilege();
        return privilege.checkPermission(context, TopLevelPermission.MANAGE_GROUPS)
                && privilege.checkSubPermission(context, permission);
    }

    /**
     * Group policy rights sit under MANAGE_POLICIES, not MANAGE_GROUPS.
     */
    public boolean checkPermission(PrivilegeContext context, GroupPolicyPermission permission)
    {
        AdminPrivilege privilege = context.getAdminPrivilege();
        return privilege.checkPermission(context, TopLevelPermission.MANAGE_POLICIES)
                && privilege.checkSubPermission(context, permission);
    }

    /**
     * Returns whether the privilege changed.
     */
    public boolean addPermission(PrivilegeContext context, TopLevelPermission permission)
    {
        return context.getAdminPrivilege().addPermission(permission);
    }

    /**
     * Adds only the package right, not MANAGE_PACKAGES, so checkPermission for it stays false
     * until that pane is added as well.
     */
    public boolean addPermission(PrivilegeContext context, PackagePermission permission)
    {
        return context.getAdminPrivilege().addSubPermission(permission);
    }

    /**
     * Sub permissions are not touched here. checkPermission hides them while the parent is
     * missing.
     */
    public boolean removePermission(PrivilegeContext context, TopLevelPermission permission)
    {
        return context.getAdminPrivilege().removePermission(permission);
    }
}
