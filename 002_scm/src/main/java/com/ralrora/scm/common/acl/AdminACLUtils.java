package com.ralrora.scm.common.acl;

import com.ralrora.scm.common.configobject.SchemaHelper;
import com.ralrora.scm.common.configobject.schema.EnforcerGroup;
import com.ralrora.scm.common.configobject.schema.PrivilegeValue;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SitePrivilegeSet;

import java.util.Set;

/**
 * Static helpers that turn AuthorizationManager permission checks into the results callers need.
 * The private constructor keeps the class from being instantiated.
 */
public class AdminACLUtils
{
    /**
     * Private constructor
     */
    private AdminACLUtils()
    {
    }

    /**
     * Check if current user has FULL_ACCESS permission on each the client groups in the set
     * @param context
     * @param clientGrp
     * @param matchedGroups
     * @return
     */
    public static boolean hasAllFullAccessPermission(PrivilegeContext context,
        SemClientGroup clientGrp, Set<String> matchedGroups)
    {
        // A null or empty matchedGroups gives false, not a vacuous true, so a caller with nothing
        // to match is always refused.
        if(context == null || clientGrp == null || matchedGroups == null || matchedGroups.isEmpty())
            return false;

        // Only groups whose id is in matchedGroups are checked. Groups outside the set are not
        // checked themselves, but their subgroups are still walked.
        if(matchedGroups.contains(clientGrp.getId()))
        {
            AuthorizationManager authMgr = AuthorizationManager.getInstance();
            if(!authMgr.checkPermission(context, new GroupPermission(clientGrp, BasicPermission.AccessAction.FULL_ACCESS)))
                return false;
        }

        if(!clientGrp.getSemClientGroup().isEmpty())
        {
            // The walk is depth-first with the same set and stops at the first refusal. A null
            // child entry also fails, through the null guard above.
            for(Object obj : clientGrp.getSemClientGroup())
            {
                if(!AdminACLUtils.hasAllFullAccessPermission(context, (SemClientGroup)obj, matchedGroups))
                    return false;
            }
        }
        return true;
    }

    /**
     * Get current user's privilege (FULL_ACCESS, READ_ONLY, NO_ACCESS) on the given ROLE object
     * NO_ACCESS will be returned if user has neither FULL_ACCESS nor READ_ONLY on ROLE
     * @param spriv     user's site priviles
     * @param site      ROLE object for checking user's privilege
     * @return      PrivilegeValue indicating FULL_ACCESS / READ_ONLY / NO_ACCESS
     */
    public static PrivilegeValue getPrivilegeValue(SitePrivilegeSet spriv,
                                                   SemServer site)
    {
        PrivilegeValue pvalue = new PrivilegeValue();

        AuthorizationManager am = AuthorizationManager.getInstance();
        // A fresh context is built from spriv on every call, so these overloads take a privilege
        // set rather than an existing context.
        PrivilegeContext context = PrivilegeContext.newInstance(spriv);

        // FULL_ACCESS is tried before READ_ONLY, so a user holding both gets 0. The codes do not
        // rise with privilege: 0 is full access, 2 is read only and 1 is no access.
        if (am.checkPermission(context, new SitePermission(
                site, BasicPermission.AccessAction.FULL_ACCESS)))
        {
            // full access
            pvalue.setOptPrivilege(0);
        }
        else if (am.checkPermission(context, new SitePermission(
                site, BasicPermission.AccessAction.READ_ONLY)))
        {
            // read only
            pvalue.setOptPrivilege(2);
        }
        else
        {
            // no access
            pvalue.setOptPrivilege(1);
        }
        return pvalue;
    }

    /**
     * Get current user's privilege (FULL_ACCESS, READ_ONLY, NO_ACCESS) on the given SCE object
     * NO_ACCESS will be returned if user has neither FULL_ACCESS nor READ_ONLY on SCE
     * @param spriv     user's site priviles
     * @param site      SCE object for checking user's privilege
     * @return      PrivilegeValue indicating FULL_ACCESS / READ_ONLY / NO_ACCESS
     */
    public static PrivilegeValue getPrivilegeValue(SitePrivilegeSet spriv,
                                                   EnforcerGroup site)
    {
        PrivilegeValue pvalue = new PrivilegeValue();

        AuthorizationManager am = AuthorizationManager.getInstance();
        PrivilegeContext context = PrivilegeContext.newInstance(spriv);

        // Same order and codes as the SemServer overload: 0 is full, 2 is read only and 1 is none.
        if (am.checkPermission(context, new SitePermission(
                site, BasicPermission.AccessAction.FULL_ACCESS)))
        {
            // full access
            pvalue.setOptPrivilege(0);
        }
        else if (am.checkPermission(context, new SitePermission(
                site, BasicPermission.AccessAction.READ_ONLY)))
        {
            // read only
            pvalue.setOptPrivilege(2);
        }
        else
        {
            // no access
            pvalue.setOptPrivilege(1);
        }
        return pvalue;
    }

    /**
     * Check if current user has NO_ACCESS permission on ROLE object
     * @param spriv     user's site priviles
     * @param site      ROLE site
     * @return  true    if user has NO_ACCESS permission on ROLE object
     *          false   otherwise
     */
    public static boolean isAccessDenied (SitePrivilegeSet spriv,
                                          SemServer site)
    {
        AuthorizationManager am = AuthorizationManager.getInstance();
        PrivilegeContext context = PrivilegeContext.newInstance(spriv);

        // This asks for the NO_ACCESS action itself. It does not derive denial from failed
        // FULL_ACCESS and READ_ONLY checks as getPrivilegeValue does.
        if (am.checkPermission(context, new SitePermission(
                site, BasicPermission.AccessAction.NO_ACCESS)))
            return true;
        return false;
    }

    /**
     * Check if current user has NO_ACCESS permission on SCE object
     * @param spriv     user's site priviles
     * @param site      SCE site
     * @return  true    if user has NO_ACCESS permission on SCE object
     *          false   otherwise
     */
    public static boolean isAccessDenied (  SitePrivilegeSet    spriv,
                                            EnforcerGroup       site)
    {
        AuthorizationManager am = AuthorizationManager.getInstance();
        PrivilegeContext context = PrivilegeContext.newInstance(spriv);

        if (am.checkPermission(context, new SitePermission(
                site, BasicPermission.AccessAction.NO_ACCESS)))
            return true;
        return false;
    }

    /**
     * Check if the user has "edit shared policies" permission
     * @param context user's privilege context
     * @return boolean true if the policy is readonly, false otherwise
     */
    public static boolean isSharedPolicyReadOnly(PrivilegeContext context)
    {      
        AuthorizationManager am = AuthorizationManager.getInstance();
        // The result is inverted: shared policies are read-only unless EDIT_SHARED_POLICIES is
        // held.
        if(am.checkPermission(context,AuthorizationManager.PolicyPermission.EDIT_SHARED_POLICIES))
        {
            return false;
        }
        return true;
    }

    /**
     * Check if the SemClientGroup is readonly
     * @param context user's privilege context
     * @param group SemClientGroup to check readonly condition on
     * @param permissionMode one of edit, view anyone, or view own policies
     * @return boolean true if the SemClientGroup is readonly, false otherwise
     */
    public static boolean isNonSharedPolicyReadOnly(PrivilegeContext context,
                                              SemClientGroup group,
                                              GroupPolicyPermission.GroupPolicyMode permissionMode)
    {
        AuthorizationManager am = AuthorizationManager.getInstance();
        GroupPolicyPermission gpPermission = new GroupPolicyPermission(group, permissionMode);
        // The result is inverted: true means the context lacks the requested mode on this group.
        return !am.checkPermission(context, gpPermission);
    }

    /**
     * This checks the site object itself. Database access is checked separately through
     * checkDbPermission.
     */
    public static boolean checkSiteFullAccessPermission(PrivilegeContext context, SemSite curSite)
    {
        boolean allow = false;
        SitePermission permission = new SitePermission(
                curSite,
                BasicPermission.AccessAction.FULL_ACCESS);
        allow = AuthorizationManager.getInstance().checkPermission(context, permission);
        return allow;
    }

    public static boolean checkDbFullAccessPermission(PrivilegeContext context, SemSite curSite)
    {
        return checkDbPermission(context, curSite, BasicPermission.AccessAction.FULL_ACCESS);
    }

    public static boolean checkDbReadOnlyPermission(PrivilegeContext context, SemSite curSite)
    {
        return checkDbPermission(context, curSite, BasicPermission.AccessAction.READ_ONLY);
    }

    /**
     * The permission targets the database object that SchemaHelper resolves from the site, not the
     * site, so the site and database checks can differ.
     */
    static boolean checkDbPermission(PrivilegeContext context, SemSite curSite, BasicPermission.AccessAction access)
    {
        boolean allow = false;
        SitePermission dbPermission = new SitePermission(
                SchemaHelper.getDatabase(curSite),
                access);
        allow = AuthorizationManager.getInstance().checkPermission(context, dbPermission);
        return allow;
    }

}
