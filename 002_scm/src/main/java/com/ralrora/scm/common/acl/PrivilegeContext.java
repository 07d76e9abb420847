/*
 * Bundles the inputs an AdminPrivilege check needs: the privilege built from a SemAdminPrivilege
 * record, an optional client group tree, optional available site ids, a product flag and a flag
 * that skips the site-availability check. Instances come only from the static newInstance
 * factories and newNull, and every constructor wraps the record through
 * AdminPrivilege.newInstance. LimitedAdminPrivilege reads the tree for group checks, and reads the
 * site ids and bypass flag for its MANAGE_SITES check. The SitePrivilegeSet factory builds a
 * synthetic limited-admin record for checking site permissions.
 */
package com.ralrora.scm.common.acl;

import com.ralrora.scm.common.configobject.schema.SemAdminPrivilege;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SitePrivilegeSet;

import java.io.Serializable;
import java.util.List;

/**
 * PrivilegeContext holds the input context required by AdminPrivilege for
 * performing permission checks.
 */
public class PrivilegeContext implements Serializable
{
	private static final long serialVersionUID = -7990252891319867967L;

	private AdminPrivilege adminPrivilege;

    private SemClientGroupTree clientGroupTree;

    /**
     * This is stored by reference, not copied. It stays null when the factory that was used takes
     * no site list.
     */
    private List<String> availableSiteIds;
    private boolean isSBProduct = false;

    /**
     * Only the SitePrivilegeSet factory or a setBypassCheckForSite call turns this on.
     */
    private boolean canBypassCheckForSite = false;
  
    /**
     * Factory method.
     * 
     * @param adminPrivilege
     * @return PrivilegeContext
     */
    public static PrivilegeContext newInstance(SemAdminPrivilege adminPrivilege)
    {
        return new PrivilegeContext(adminPrivilege);
    }

    /**
     * Factory method.
     * 
     * @param adminPrivilege
     * @param availableSiteIds
     * @return PrivilegeContext
     */
    public static PrivilegeContext newInstance(SemAdminPrivilege adminPrivilege, List<String> availableSiteIds)
    {
        return new PrivilegeContext(adminPrivilege, availableSiteIds);
    }

    /**
     * Factory method.
     * 
     * @param adminPrivilege
     * @param availableSiteIds
     * @param isSBProduct
     * @param clientGroupTree
     * @return PrivilegeContext
     */
    public static PrivilegeContext newInstance(SemAdminPrivilege adminPrivilege, List<String> availableSiteIds, boolean isSBProduct, SemClientGroupTree clientGroupTree)
    {
        return new PrivilegeContext(adminPrivilege, availableSiteIds, isSBProduct, clientGroupTree);
    }

    /**
     * Factory method.
     * 
     * @param adminPrivilege
     * @param clientGroupTree
     * @return PrivilegeContext
     */
    public static PrivilegeContext newInstance(SemAdminPrivilege adminPrivilege, SemClientGroupTree clientGroupTree)
    {
        return new PrivilegeContext(adminPrivilege, clientGroupTree);
    }

    /**
     * Factory method.
     * 
     * This method will create a PrivilegeContext objects for checking SitePermission.
     */
    public static PrivilegeContext newInstance(SitePrivilegeSet sitePrivilegeSet)
    {
        if (sitePrivilegeSet==null)
            throw new IllegalArgumentException("The parameter SitePrivilegeSet cannot be null!");

        // Builds a fresh record, marks it as limited admin and grants MANAGE_SITES through a
        // wrapper that is then discarded. The context wraps its own instance made from the same
        // record.
        SemAdminPrivilege sem = new SemAdminPrivilege();
        AdminPrivilege.grantTypeOfLimitedAdminPrivilege(sem);
        AdminPrivilege.newInstance(sem).addPermission(AuthorizationManager.TopLevelPermission.MANAGE_SITES);
        // Stores a clone instead of the caller's set object.
        sem.setOptSitePrivilegeSet((SitePrivilegeSet)sitePrivilegeSet.clone());

        PrivilegeContext ctx =  new PrivilegeContext(sem);
        ctx.setBypassCheckForSite(true);    // stop the check for available sites
        return ctx;
    }

    public static PrivilegeContext newNull()
    {
        // The cast selects the single-argument constructor. How a null record is wrapped is
        // decided by AdminPrivilege.newInstance.
        return new PrivilegeContext((SemAdminPrivilege)null);
    }

    private PrivilegeContext(SemAdminPrivilege sem)
    {
        // to hide the null SemAdminPrivilege case
        this.adminPrivilege = AdminPrivilege.newInstance(sem);
    }

    private PrivilegeContext(SemAdminPrivilege sem, List<String> availableSiteIds)
    {
        // Uses no product flag and no client group tree.
        this(sem, availableSiteIds, false, null);
    }

    private PrivilegeContext(SemAdminPrivilege sem, List<String> availableSiteIds, boolean isSBProduct, SemClientGroupTree clientGroupTree)
    {
        this.adminPrivilege = AdminPrivilege.newInstance(sem);
        this.availableSiteIds = availableSiteIds;
        this.isSBProduct = isSBProduct;
        this.clientGroupTree = clientGroupTree;
    }

    private PrivilegeContext(SemAdminPrivilege sem, SemClientGroupTree clientGroupTree)
    {
        this.adminPrivilege = AdminPrivilege.newInstance(sem);
        // No site ids are set here, so availableSiteIds stays null.
        this.clientGroupTree = clientGroupTree;
    }
    

    /*
     * Getters
     */
    
    public AdminPrivilege getAdminPrivilege()
    {
        return this.adminPrivilege;
    }

    public SemClientGroupTree getClientGroupTree()
    {
        return clientGroupTree;
    }

    public List<String> getAvailableSiteIds()
    {
        return this.availableSiteIds;
    }


    boolean isSBProduct()
	{
		return isSBProduct;
	}

	/**
     * Whether the check for available sites is skipped.
     *
     * @return boolean
     */
    public boolean canBypassCheckForSite()
    {
        return this.canBypassCheckForSite;
    }

    public void setBypassCheckForSite(boolean bypassCheckForSiteId)
    {
        this.canBypassCheckForSite = bypassCheckForSiteId;
    }
    
}
