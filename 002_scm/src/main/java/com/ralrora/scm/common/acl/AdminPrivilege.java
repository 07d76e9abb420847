/*
 * Wraps one SemAdminPrivilege configuration object and answers an administrator's permission
 * checks against it, reading and writing that object in place. newInstance picks the concrete
 * subclass: SysAdminPrivilege.getInstance() for a null privilege, DomainAdminPrivilege when
 * isDomainAdminPrivilege passes, LimitedAdminPrivilege otherwise. Pane, feature and command rights
 * are stored as set strings, and each read reparses them through createIntegerSet. The site,
 * server, database and enforcer entries are flattened into a BasicPermission.PermissionsPair by
 * getSitePermissions for every site check. In this base class the top-level, package, policy and
 * command checks return true, the enum add and remove methods return false, and group lists are
 * readable only while the MANAGE_GROUPS check passes.
 */
package com.ralrora.scm.common.acl;

import com.ralrora.scm.common.configobject.schema.AllowedClientGroup;
import com.ralrora.scm.common.configobject.schema.DatabasePrivilege;
import com.ralrora.scm.common.configobject.schema.DisallowedClientGroup;
import com.ralrora.scm.common.configobject.schema.EnforcerGroupPrivilege;
import com.ralrora.scm.common.configobject.schema.EnforcerGroupPrivilegeSet;
import com.ralrora.scm.common.configobject.schema.GroupId;
import com.ralrora.scm.common.configobject.schema.PrivilegeValue;
import com.ralrora.scm.common.configobject.schema.ReadOnlyClientGroup;
import com.ralrora.scm.common.configobject.schema.SemAdminPrivilege;
import com.ralrora.scm.common.configobject.schema.ServerPrivilege;
import com.ralrora.scm.common.configobject.schema.ServerPrivilegeSet;
import com.ralrora.scm.common.configobject.schema.SitePrivilege;
import com.ralrora.scm.common.configobject.schema.SitePrivilegeSet;
import com.ralrora.scm.util.BadFormatException;
import com.ralrora.scm.util.CollectionUtils;
import com.ralrora.scm.util.IntegerRange;
import com.ralrora.scm.util.IntegerSet;
import com.ralrora.scm.util.StringUtilities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Wraps a {@link SemAdminPrivilege} and answers permission checks against it.
 */
public abstract class AdminPrivilege implements Serializable
{
    private static final long serialVersionUID = -554980058960144474L;

    /**
     * Wrapped configuration, shared by reference with callers of getSemAdminPrivilege, so every
     * setter here changes the caller's object too; only some methods tolerate it being null.
     */
    protected SemAdminPrivilege semPrivilege;

    private static final Logger logger = Logger.getLogger(AdminPrivilege.class.getName());

    /**
     * Stores the given reference as is; later changes through this wrapper and through the passed
     * object affect the same data.
     */
    protected AdminPrivilege(SemAdminPrivilege privilege)
    {
        this.semPrivilege = privilege;
    }

    /**
     * Classification example: a privilege whose pane string is null, or whose pane set contains
     * "0x50", gives a DomainAdminPrivilege, while one whose pane string is empty parses to an
     * empty set and gives a LimitedAdminPrivilege.
     */
    public static AdminPrivilege newInstance(SemAdminPrivilege privilege)
    {
        if(privilege == null)
        {
            return SysAdminPrivilege.getInstance();
        }
        else if(isDomainAdminPrivilege(privilege))
        {
            return new DomainAdminPrivilege(privilege);
        }
        else // Limited admin privilege
        {
            return new LimitedAdminPrivilege(privilege);
        }
    }

    public static AdminPrivilege newDomainAdminPrivilege()
    {
        SemAdminPrivilege domainPrivilege = createDomainAdminPrivilege();
        return new DomainAdminPrivilege(domainPrivilege);
    }

    public static AdminPrivilege newLimitedAdminPrivilege()
    {
        SemAdminPrivilege limitedPrivilege = createLimitedAdminPrivilege();
        return new LimitedAdminPrivilege(limitedPrivilege);
    }

    /**
     * Creates a minimal domain admin privilege with the domain admin pane and one empty allowed group.
     */
    public static SemAdminPrivilege createDomainAdminPrivilege()
    {
        // Parses "0x50" as base 16 and stores the set's string form; isDomainAdminPrivilege later
        // reparses that string, so the result classifies as domain admin.
        SemAdminPrivilege priv = new SemAdminPrivilege();
        IntegerSet set = new IntegerSet();
        set.add("0x50", 16);
        priv.setOptAllowedPane(set.toString());

        // The GroupId has no content, so getAllowedClientGroupList skips it and reports an empty
        // list for a fresh privilege.
        GroupId groupId = new GroupId();
        AllowedClientGroup allowedClientGroup = new AllowedClientGroup();
        allowedClientGroup.addGroupId(groupId);

        priv.setAllowedClientGroup(allowedClientGroup);
        return priv;
    }

    public static SemAdminPrivilege createLimitedAdminPrivilege()
    {
        // Unlike createDomainAdminPrivilege, no pane string is set here; how the result is
        // classified depends on the pane value the new object starts with.
        SemAdminPrivilege priv = new SemAdminPrivilege();

        GroupId groupId = new GroupId();
        AllowedClientGroup allowedClientGroup = new AllowedClientGroup();
        allowedClientGroup.addGroupId(groupId);

        priv.setAllowedClientGroup(allowedClientGroup);
        return priv;
    }

    public SemAdminPrivilege getSemAdminPrivilege()
    {
        return semPrivilege;
    }

    /**
     * Never throws on bad input: null or empty gives an empty set; otherwise it tries the default
     * format, then base 16, and if both fail it logs both exceptions and returns the set as the
     * failed init left it.
     */
    protected static IntegerSet createIntegerSet(String setString)
    {
        IntegerSet is = new IntegerSet();
        if(StringUtilities.isEmpty(setString)) return is;
        try
        {
            is.init(setString);
        }
        catch(BadFormatException e)
        {
            try
            {
                is.init(setString, 16);
            }
            catch(BadFormatException ex)
            {
                logger.log(Level.WARNING, e.getMessage(), e);
                logger.log(Level.WARNING, ex.getMessage(), ex);
            }
        }
        return is;
    }

    /**
     * A null pane string counts as domain admin because it carries no pane restriction; any
     * non-null string is decided only by whether its parsed set contains "0x50".
     */
    public static boolean isDomainAdminPrivilege(SemAdminPrivilege privilege)
    {
        if(privilege == null) return false;
        else if(privilege.getOptAllowedPane() == null) return true;
        else if(isPaneAllowed(privilege, "0x50")) return true;
        return false;
    }

    /**
     * Marks a privilege without allowed panes as a limited admin privilege by giving it an empty pane set.
     *
     * @param privilege
     */
    public static void grantTypeOfLimitedAdminPrivilege(SemAdminPrivilege privilege)
    {
        // Only a null pane string is replaced; the empty string parses to an empty set, so
        // isDomainAdminPrivilege then returns false, while an existing pane string is left
        // untouched.
        if(privilege != null && privilege.getOptAllowedPane() == null)
        {
            privilege.setOptAllowedPane("");
        }
    }

    protected static boolean isPaneAllowed(SemAdminPrivilege semPrivilege, String rightsString)
    {
        // The rights string is read as base 16 when tested against the parsed pane set, so an
        // empty or null rights string is never allowed.
        if(StringUtilities.isEmpty(rightsString)) return false;
        return getAllowedPaneIntegerSet(semPrivilege).contains(rightsString, 16);
    }

    protected static IntegerSet getAllowedPaneIntegerSet(SemAdminPrivilege semPrivilege)
    {
        // A null privilege leaves the string null, which createIntegerSet turns into an empty set.
        String strPanes = null;
        if(semPrivilege != null)
        {
            strPanes = semPrivilege.getOptAllowedPane();
        }
        return createIntegerSet(strPanes);
    }

    /**
     * Base version grants every top-level permission regardless of context or stored panes.
     */
    protected boolean checkPermission(PrivilegeContext context, AuthorizationManager.TopLevelPermission permissionKey)
    {
        return true;
    }

    protected boolean checkSubPermission(AuthorizationManager.PackagePermission permission)
    {
        return true;
    }

    protected boolean checkSubPermission(AuthorizationManager.PolicyPermission permission)
    {
        return true;
    }

    protected boolean checkSubPermission(PrivilegeContext context, GroupPolicyPermission permission)
    {
        // An INHERIT mode is refused before anything else; with no group it is granted, otherwise
        // the decision is delegated to the GroupPermission check with FULL_ACCESS.
        if(permission.getMode() == GroupPolicyPermission.GroupPolicyMode.INHERIT) return false;
        if(permission.getGroup() == null) return true;
        else return checkSubPermission(context, new GroupPermission(permission.getGroup(), BasicPermission.AccessAction.FULL_ACCESS));
    }

    protected boolean checkSubPermission(AuthorizationManager.CommandPermission permission)
    {
        return true;
    }

    protected boolean checkSubPermission(PrivilegeContext context, SitePermission target)
    {
        // Rebuilds the whole permission pair from the stored site entries on each call, so it
        // reflects the current configuration and may throw if a stored value is outside 0 to 2.
        return getSitePermissions().checkPermission(target);
    }

    protected boolean checkSubPermission(PrivilegeContext context, GroupPermission target)
    {
        // Base version refuses only requests that are themselves marked as denied.
        return !target.isDeniedPermission();
    }

    protected boolean checkPermission(PrivilegeContext context, AuthorizationManager.SpecialPermission target)
    {
        // Requires both MANAGE_GROUPS and hasOneGroupFullAccessRight; with the base defaults this
        // is true and true, so true.
        if(target == AuthorizationManager.SpecialPermission.ONE_GROUP_FULL_ACCESS)
        {
            return checkPermission(context, AuthorizationManager.TopLevelPermission.MANAGE_GROUPS) && hasOneGroupFullAccessRight();
        }
        else if(target == AuthorizationManager.SpecialPermission.ALL_GROUP_NO_ACCESS)
        {
            // True when groups cannot be managed at all or every group has no access; with the
            // base defaults this is false or false, so false.
            return !checkPermission(context, AuthorizationManager.TopLevelPermission.MANAGE_GROUPS) || isAllGroupNoAccess();
        }
        // Any other special permission is refused.
        return false;
    }

    protected boolean addPermission(AuthorizationManager.TopLevelPermission permissionKey)
    {
        // Base versions change nothing and return false for every enum add or remove.
        return false;
    }

    protected boolean addSubPermission(AuthorizationManager.PackagePermission permissionKey)
    {
        return false;
    }

    protected boolean addSubPermission(AuthorizationManager.PolicyPermission permissionKey)
    {
        return false;
    }

    protected boolean removePermission(AuthorizationManager.TopLevelPermission permissionKey)
    {
        return false;
    }

    protected boolean removeSubPermission(AuthorizationManager.PolicyPermission permissionKey)
    {
        return false;
    }

    protected boolean addPermission(String rightString)
    {
        // Reparses the stored pane string, adds the hex right and writes the set back; with a null
        // pane string the result holds only the new right, and adding "0x50" makes
        // isDomainAdminPrivilege true although this object's class does not change.
        if(StringUtilities.isEmpty(rightString)) return false;
        IntegerSet integerSet = createIntegerSet(getAllowedPane());
        integerSet.add(rightString, 16);
        setAllowedPane(integerSet.toString());
        return true;
    }

    protected boolean removePermission(String rightString)
    {
        // Returns true even when the right was absent; the pane field is written back either way,
        // so a previously null pane string stops taking the domain-admin null shortcut and is
        // judged by set membership.
        if(StringUtilities.isEmpty(rightString)) return false;
        IntegerSet integerSet = createIntegerSet(getAllowedPane());
        integerSet.delete(new IntegerRange(rightString, 16));
        setAllowedPane(integerSet.toString());
        return true;
    }

    protected String getAllowedPane()
    {
        // May return null, which isDomainAdminPrivilege treats as domain admin.
        return this.semPrivilege.getOptAllowedPane();
    }

    public boolean isDomainAdminPrivilege()
    {
        // Classifies the wrapped data as it is now, independent of which subclass this object is.
        return isDomainAdminPrivilege(this.semPrivilege);
    }

    protected boolean isPaneAllowed(String rightsString)
    {
        return isPaneAllowed(this.semPrivilege, rightsString);
    }

    @Deprecated public IntegerSet getAllowedPaneIntegerSet()
    {
        return getAllowedPaneIntegerSet(this.semPrivilege);
    }

    @Deprecated public void setAllowedPane(String pane)
    {
        // Stores the string without parsing; a malformed value is only noticed later when
        // createIntegerSet logs it.
        this.semPrivilege.setOptAllowedPane(pane);
    }

    public SitePrivilegeSet getSitePrivilegeSet()
    {
        // Null-safe, unlike the legacy, computer and IP accessors below, which need a non-null
        // wrapped privilege.
        if(this.semPrivilege == null) return null;
        return this.semPrivilege.getOptSitePrivilegeSet();
    }

    public String getAllowedLegacyDomain()
    {
        // The legacy domain, group and server, computer and IP wildcards are plain pass-throughs
        // to the wrapped object with no parsing or validation.
        return this.semPrivilege.getOptAllowedLegacyDomain();
    }

    public void setAllowedLegacyDomain(String wildcard)
    {
        this.semPrivilege.setOptAllowedLegacyDomain(wildcard);
    }

    public String getAllowedLegacyGroup()
    {
        return this.semPrivilege.getOptAllowedLegacyGroup();
    }

    public void setAllowedLegacyGroup(String wildcard)
    {
        this.semPrivilege.setOptAllowedLegacyGroup(wildcard);
    }

    public String getAllowedLegacyServer()
    {
        return this.semPrivilege.getOptAllowedLegacyServer();
    }

    public void setAllowedLegacyServer(String wildcard)
    {
        this.semPrivilege.setOptAllowedLegacyServer(wildcard);
    }

    public String getAllowedComputer()
    {
        return this.semPrivilege.getOptAllowedComputer();
    }

    public void setAllowedComputer(String wildcard)
    {
        this.semPrivilege.setOptAllowedComputer(wildcard);
    }

    public String getAllowedIP()
    {
        return this.semPrivilege.getOptAllowedIP();
    }

    public void setAllowedIP(String wildcard)
    {
        this.semPrivilege.setOptAllowedIP(wildcard);
    }

    public String getDisallowedFeature()
    {
        return this.semPrivilege.getOptDisallowedFeature();
    }

    public void setDisallowedFeature(String feature)
    {
        this.semPrivilege.setOptDisallowedFeature(feature);
    }

    public IntegerSet getDisallowedPaneIntegerSet()
    {
        // Despite its name it reads the disallowed feature string, not the allowed pane string.
        return getDisallowedFeatureIntegerSet();
    }

    protected IntegerSet getDisallowedFeatureIntegerSet()
    {
        String strPanes = null;
        // Without a wrapped privilege the string stays null and an empty set is returned.
        if(hasPrivilege())
        {
            strPanes = this.semPrivilege.getOptDisallowedFeature();
        }
        return createIntegerSet(strPanes);
    }

    public void setOptDisallowedCommand(String value)
    {
        this.semPrivilege.setOptDisallowedCommand(value);
    }

    public Integer getPackagePrivilege()
    {
        // Base version reports full access without consulting the stored configuration.
        return SemAdminPrivilege.FULL_ACCESS;
    }

    protected boolean hasOneGroupFullAccessRight()
    {
        // Base defaults feeding the special-permission check: one group has full access and not
        // all groups are denied.
        return true;
    }

    protected boolean isAllGroupNoAccess()
    {
        return false;
    }

    protected AllowedClientGroup getAllowedClientGroup()
    {
        // These three group getters return null instead of failing when no privilege is wrapped.
        return this.semPrivilege == null ? null : this.semPrivilege.getAllowedClientGroup();
    }

    protected DisallowedClientGroup getDisallowedClientGroup()
    {
        return this.semPrivilege == null ? null : this.semPrivilege.getOptDisallowedClientGroup();
    }

    protected ReadOnlyClientGroup getReadOnlyClientGroup()
    {
        return this.semPrivilege == null ? null : this.semPrivilege.getOptReadOnlyClientGroup();
    }

    public SitePrivilege getSitePrivilegeById(String siteId)
    {
        SitePrivilege site = null;

        // Returns null for a null id, a missing site set or no match; otherwise the first entry
        // whose site id equals the given id, skipping null entries.
        if(siteId == null)
        {
            return site;
        }

        SitePrivilegeSet siteSet = getSitePrivilegeSet();
        if(siteSet == null)
        {
            return site;
        }
        List<SitePrivilege> siteList = siteSet.getSitePrivilege();

        for(SitePrivilege temp : siteList)
        {
            if(temp != null && temp.getRefSiteId().equals(siteId))
            {
                site = temp;
                break;
            }
        }

        return site;
    }

    public boolean hasPrivilege()
    {
        return this.semPrivilege != null;
    }

    public void setAllowedClientGroupList(List<String> fullAccessList)
    {
        // Without a wrapped privilege the call is ignored; otherwise the full-access groups are
        // replaced, not merged.
        if(!hasPrivilege()) return;

        AllowedClientGroup clientGroup = this.semPrivilege.getAllowedClientGroup();
        if(clientGroup == null)
        {
            clientGroup = new AllowedClientGroup();
            this.semPrivilege.setAllowedClientGroup(clientGroup);
        }
        else
        {
            // Each existing GroupId is detached from its parent node and removed from the group
            // before the new ids are appended.
            for(GroupId gid : clientGroup.getGroupId())
            {
                if(gid == null) continue;
                gid.getParent().removeChild(gid);
                clientGroup.removeGroupId(gid);
            }
        }

        // One GroupId per string, in list order; duplicates are kept, and null or empty strings
        // are stored but skipped when read back; the list must be non-null.
        for(int i = 0; i < fullAccessList.size(); i++)
        {
            String group = fullAccessList.get(i);
            GroupId groupId = new GroupId();
            groupId.setOptContent(group);
            clientGroup.addGroupId(groupId);
        }
    }

    public void setDisallowedClientGroupList(List<String> noAccessList)
    {
        // Same replace pattern as setAllowedClientGroupList, applied to the no-access groups.
        if(!hasPrivilege()) return;

        DisallowedClientGroup clientGroup = this.semPrivilege.getOptDisallowedClientGroup();
        if(clientGroup == null)
        {
            clientGroup = new DisallowedClientGroup();
            this.semPrivilege.setOptDisallowedClientGroup(clientGroup);
        }
        else
        {
            for(GroupId gid : clientGroup.getGroupId())
            {
                if(gid == null) continue;
                gid.getParent().removeChild(gid);
                clientGroup.removeGroupId(gid);
            }
        }

        for(int i = 0; i < noAccessList.size(); i++)
        {
            String group = noAccessList.get(i);

            GroupId groupId = new GroupId();
            groupId.setOptContent(group);
            clientGroup.addGroupId(groupId);
        }
    }

    public void setReadOnlyClientGroupList(List<String> readOnlyAccessList)
    {
        // Same replace pattern again, applied to the read-only groups.
        if(!hasPrivilege()) return;

        ReadOnlyClientGroup clientGroup = this.semPrivilege.getOptReadOnlyClientGroup();
        if(clientGroup == null)
        {
            clientGroup = new ReadOnlyClientGroup();
            this.semPrivilege.setOptReadOnlyClientGroup(clientGroup);
        }
        else
        {
            for(GroupId gid : clientGroup.getGroupId())
            {
                if(gid == null) continue;
                gid.getParent().removeChild(gid);
                clientGroup.removeGroupId(gid);
            }
        }

        for(int i = 0; i < readOnlyAccessList.size(); i++)
        {
            String group = readOnlyAccessList.get(i);

            GroupId groupId = new GroupId();
            groupId.setOptContent(group);
            clientGroup.addGroupId(groupId);
        }
    }

    public List<String> getAllowedClientGroupList()
    {
        // Null means no privilege or no right to manage groups, while an empty list means no group
        // is stored; the check passes a null context.
        if(!hasPrivilege()) return null;
        if(!checkPermission(null, AuthorizationManager.TopLevelPermission.MANAGE_GROUPS)) return null;

        AllowedClientGroup groups = this.semPrivilege.getAllowedClientGroup();
        if(groups == null) return new ArrayList<String>(0);
        int count = groups.getGroupIdCount();
        ArrayList<String> list = new ArrayList<String>(count);
        for(int i = 0; i < count; i++)
        {
            GroupId gid = groups.getGroupId(i);
            if(gid == null) continue;
            String gid_str = gid.getOptContent();
            // Empty ids are dropped, so the placeholder GroupId from createDomainAdminPrivilege
            // never appears in the list.
            if(gid_str == null || gid_str.length() == 0) continue;
            list.add(gid_str);
        }
        return list;
    }

    public List<String> getDisallowedClientGroupList()
    {
        // Same null versus empty rule as getAllowedClientGroupList.
        if(!hasPrivilege()) return null;
        if(!checkPermission(null, AuthorizationManager.TopLevelPermission.MANAGE_GROUPS)) return null;

        DisallowedClientGroup groups = this.semPrivilege.getOptDisallowedClientGroup();
        if(groups == null) return new ArrayList<String>(0);
        int count = groups.getGroupIdCount();
        ArrayList<String> list = new ArrayList<String>(count);
        for(int i = 0; i < count; i++)
        {
            GroupId gid = groups.getGroupId(i);
            if(gid == null) continue;
            String gid_str = gid.getOptContent();
            if(gid_str == null || gid_str.length() == 0) continue;
            list.add(gid_str);
        }
        return list;
    }

    public List<String> getReadOnlyClientGroupList()
    {
        // Same null versus empty rule as getAllowedClientGroupList.
        if(!hasPrivilege()) return null;
        if(!checkPermission(null, AuthorizationManager.TopLevelPermission.MANAGE_GROUPS)) return null;

        ReadOnlyClientGroup groups = this.semPrivilege.getOptReadOnlyClientGroup();
        if(groups == null) return new ArrayList<String>(0);
        int count = groups.getGroupIdCount();
        ArrayList<String> list = new ArrayList<String>(count);
        for(int i = 0; i < count; i++)
        {
            GroupId gid = groups.getGroupId(i);
            if(gid == null) continue;
            String gid_str = gid.getOptContent();
            if(gid_str == null || gid_str.length() == 0) continue;
            list.add(gid_str);
        }
        return list;
    }

    public boolean hasAccessRightToGroup(String groupId, boolean isParentAccessible)
    {
        // Base versions grant access to every group and allow commands regardless of stored lists.
        return true;
    }

    public boolean hasAccessRightToGroup(String groupId, boolean isParentAccessible, boolean excludeReadOnly)
    {
        return true;
    }

    public boolean hasExecuteCommandRights()
    {
        return true;
    }

    @Deprecated public IntegerSet getDisallowedCommandSet()
    {
        // Parsed the same way as panes and features, giving an empty set when nothing is stored.
        String strCommands = null;
        if(hasPrivilege())
        {
            strCommands = this.semPrivilege.getOptDisallowedCommand();
        }
        return createIntegerSet(strCommands);
    }

    protected boolean hasOneAvailableSiteAllowed(List<String> availableSiteIds, boolean canBypassCheck)
    {
        // A missing or empty site set always fails, even when the check may be bypassed.
        SitePrivilegeSet sitePrivilegeSet = getSitePrivilegeSet();
        if(sitePrivilegeSet == null)
        {
            return false;
        }
        if(sitePrivilegeSet.getSitePrivilegeCount() == 0)
        {
            return false;
        }
        // Bypass succeeds once at least one site entry exists, without looking at its value.
        if(canBypassCheck)
        {
            return true;
        }
        // Example: site A with value 1 and site B with value 0, available ids [A], gives allowed
        // ids [B] and no intersection, so false.
        return CollectionUtils.hasIntersection(getAllowedSiteIds(sitePrivilegeSet), availableSiteIds);
    }

    private List<String> getAllowedSiteIds(SitePrivilegeSet sitePrivilegeSet)
    {
        List<String> allowedSiteIds = new ArrayList<String>();
        for(Object site : sitePrivilegeSet.getSitePrivilege())
        {
            if(site != null)
            {
                SitePrivilege sitePrivilege = (SitePrivilege) site;
                PrivilegeValue value = sitePrivilege.getOptPrivilegeValue();
                // Entries without a privilege value are left out entirely; values 0, 2 and any
                // other value except 1 count as allowed.
                if(value != null)
                {
                    // 1 means access to the site is denied
                    if(value.getOptPrivilege().intValue() != 1)
                    {
                        allowedSiteIds.add(sitePrivilege.getRefSiteId());
                    }
                }
            }
        }
        return allowedSiteIds;
    }

    protected BasicPermission.PermissionsPair getSitePermissions()
    {
        BasicPermission.PermissionsPair result = new BasicPermission.PermissionsPair();
        // Returns an empty pair when there is no privilege or site set, so every site check then
        // falls to the pair's empty-state answer.
        if(this.semPrivilege == null || this.semPrivilege.getOptSitePrivilegeSet() == null) return result;
        for(Object obj : this.semPrivilege.getOptSitePrivilegeSet().getSitePrivilege())
        {
            SitePrivilege sitePrivilege = (SitePrivilege) obj;
            if(sitePrivilege != null)
            {
                // Each site entry adds to the same pair in this order: site level, servers,
                // database, enforcer groups.
                initSitePermission(sitePrivilege, result);
                initServerPermission(sitePrivilege, result);
                initDatabasePermission(sitePrivilege, result);
                initEnforcerPermission(sitePrivilege, result);
            }
        }
        return result;
    }

    // Adds the site level permission; value 2 adds nothing at site level
    private void initSitePermission(SitePrivilege sitePrivilege, BasicPermission.PermissionsPair permissions)
    {
        // AccessAction.valueOf maps the stored integer; a missing value adds nothing, and any
        // value other than 0, 1 or 2 throws, aborting getSitePermissions and the site check that
        // called it.
        if(sitePrivilege.getOptPrivilegeValue() != null)
        {
            Integer value = sitePrivilege.getOptPrivilegeValue().getOptPrivilege();
            if(value != null)
            {
                switch(value)
                {
                case 0:
                    permissions.addAllowedPermission(new SitePermission(BasicPermission.AccessAction.valueOf(value.intValue()), sitePrivilege.getRefSiteId()));
                    break;

                case 1:
                    permissions.addDeniedPermission(new SitePermission(BasicPermission.AccessAction.valueOf(value.intValue()), sitePrivilege.getRefSiteId()));
                    break;

                case 2:
                    break;

                default:
                    throw new UnsupportedOperationException("The privilege value is inconsistant!");
                }
            }
        }
    }

    // A value on the whole server set takes precedence over the values of single servers
    private void initServerPermission(SitePrivilege sitePrivilege, BasicPermission.PermissionsPair permissions)
    {
        // Example: a set-level value 1 adds one denied permission for the site id and server label
        // and ignores per-server entries; without it, each server adds its own permission with its
        // server id appended.
        ServerPrivilegeSet privilegeSet = sitePrivilege.getOptServerPrivilegeSet();
        if(privilegeSet != null)
        {
            if(privilegeSet.getOptPrivilegeValue() != null)
            {
                Integer value = privilegeSet.getOptPrivilegeValue().getOptPrivilege();
                if(value != null)
                {
                    initPermissions(permissions, value, sitePrivilege.getRefSiteId(), "sepmserver");
                    return;
                }
            }
            for(Object obj : privilegeSet.getServerPrivilege())
            {
                ServerPrivilege serverPrivilege = (ServerPrivilege) obj;
                if(serverPrivilege.getOptPrivilegeValue() != null)
                {
                    Integer value = serverPrivilege.getOptPrivilegeValue().getOptPrivilege();
                    // A server entry with a null integer value is ignored by initPermissions.
                    initPermissions(permissions, value, sitePrivilege.getRefSiteId(), "sepmserver", serverPrivilege.getRefServerId());
                }
            }
        }
    }

    private void initDatabasePermission(SitePrivilege sitePrivilege, BasicPermission.PermissionsPair permissions)
    {
        // Adds at most one permission, keyed by the site id and database label, with no per-item
        // entries.
        if(sitePrivilege.getOptDatabasePrivilege() != null)
        {
            DatabasePrivilege dbPrivilege = sitePrivilege.getOptDatabasePrivilege();
            if(dbPrivilege != null && dbPrivilege.getOptPrivilegeValue() != null)
            {
                Integer value = dbPrivilege.getOptPrivilegeValue().getOptPrivilege();
                initPermissions(permissions, value, sitePrivilege.getRefSiteId(), "sepmdatabase");
            }
        }
    }

    private void initEnforcerPermission(SitePrivilege sitePrivilege, BasicPermission.PermissionsPair permissions)
    {
        // Same precedence as initServerPermission: a set-level value covers all enforcer groups,
        // otherwise each group's value is added with its group id appended.
        EnforcerGroupPrivilegeSet privilegeSet = sitePrivilege.getOptEnforcerGroupPrivilegeSet();
        if(privilegeSet != null)
        {
            if(privilegeSet.getOptPrivilegeValue() != null)
            {
                Integer value = privilegeSet.getOptPrivilegeValue().getOptPrivilege();
                if(value != null)
                {
                    initPermissions(permissions, value, sitePrivilege.getRefSiteId(), "sepmenforcer");
                    return;
                }
            }
            for(Object obj : privilegeSet.getEnforcerGroupPrivilege())
            {
                EnforcerGroupPrivilege enforcerPrivilege = (EnforcerGroupPrivilege) obj;
                if(enforcerPrivilege.getOptPrivilegeValue() != null)
                {
                    Integer value = enforcerPrivilege.getOptPrivilegeValue().getOptPrivilege();
                    initPermissions(permissions, value, sitePrivilege.getRefSiteId(), "sepmenforcer", enforcerPrivilege.getRefEnforcerGroupId());
                }
            }
        }
    }

    // Values 0 and 2 add an allowed permission, 1 adds a denied one
    private void initPermissions(BasicPermission.PermissionsPair permissions, Integer value, String... ids)
    {
        // A null value adds nothing; unlike initSitePermission, value 2 adds an allowed permission
        // here, and the ids form the path of site id, label and an optional member id.
        if(value != null)
        {
            switch(value)
            {
            case 0:
                permissions.addAllowedPermission(new SitePermission(BasicPermission.AccessAction.valueOf(value.intValue()), ids));
                break;

            case 2:
                permissions.addAllowedPermission(new SitePermission(BasicPermission.AccessAction.valueOf(value.intValue()), ids));
                break;

            case 1:
                permissions.addDeniedPermission(new SitePermission(BasicPermission.AccessAction.valueOf(value.intValue()), ids));
                break;

            default:
                throw new UnsupportedOperationException("The privilege value is inconsistant!");
            }
        }
    }
}
