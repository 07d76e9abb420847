package com.ralrora.scm.console.util;

import com.ralrora.scm.common.configobject.schema.AdminContext;
import com.ralrora.scm.common.configobject.schema.SemAdminPrivilege;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SysAdministratorArray;

/**
 * Use this class is in order to make sure that the privilege and all other
 * admin related info are retained for the life cycle of a GUI session.
 *
 **/
class CachedAdminContext
{
    /**
     * One instance is shared by the whole console session, created eagerly when the class loads.
     */
    private static final CachedAdminContext SINGLETON = new CachedAdminContext();

    private SemAdministrator admin;
    private SemAdminPrivilege privilege;
    private String adminID;

    /**
     * Constructor.
     */
    private CachedAdminContext()
    {
    }

    /**
     * Get an instance of the <code>CachedAdminContext</code> class.
     *
     * @return an instance of the <code>CachedAdminContext</code> class.
     */
    public static CachedAdminContext getInstance()
    {
        return SINGLETON;
    }


    /**
     * adminID is not synchronized and clear() does not reset it, so it keeps the last non-null
     * admin's id.
     */
    public String getAdminID(){
    	return adminID;
    }
    /*
     * Set admin context
     */
    public void set(AdminContext adminContext)
    {
        if (adminContext != null)
        {
            // The admin must be set before the privilege. setPrivilege checks isSystemAdmin, which
            // depends on the admin.
            setAdmin(adminContext.getSemAdministrator());
            setPrivilege(adminContext.getSemAdminPrivilege());
        }
    }

    /*
     * Clear admin and its privilege
     */
    public synchronized void clear()
    {
        admin = null;
        privilege = null;
    }

    /**
     * Set an administrator.
     *
     * @param admin the administrator to be set.
     */
    public synchronized void setAdmin(SemAdministrator admin)
    {
        this.admin = admin;
        if (this.admin != null) {
        	this.adminID = admin.getId();
        }
        // A system admin is one whose parent is a SysAdministratorArray. It never holds a
        // privilege, so any stored one is dropped.
        if (isSystemAdmin())    //system admin does not have privilege
        {
            privilege = null;
        }
        else if (getAdminContext() != null) //get privilege from non-system admin
        {
            privilege = getAdminContext().getSemAdminPrivilege();
        }
    }

    /**
     * Set privilege to the administrator.
     *
     * @param privilege the privilege to be set onto the administrator.
     */
    public synchronized void setPrivilege(SemAdminPrivilege privilege)
    {
        // Only a system admin may have a null privilege. For any other admin a null is logged and
        // ignored, so the previous privilege stays.
        if (privilege == null && !isSystemAdmin())
        {
            ConsoleLogger.log("Cannot set non-system admin's privilege to null!");
            return;
        }
        this.privilege = privilege;
    }

    /**
     * Return the administrator.
     *
     * @return the <code>SemAdministrator</code> of this context.
     */
    public synchronized SemAdministrator getAdmin()
    {
        return admin;
    }

    /**
     * Return the privilege that has been set to an administrator.
     *
     * @return the <code>SemAdminPrivilege</code> of this context.
     */
    public synchronized SemAdminPrivilege getPrivilege()
    {
        // Even if a privilege is stored, a system admin always reports null here.
        return (isSystemAdmin() ? null : privilege);
    }
    
    public synchronized AdminContext getAdminContext()
    {
        // The admin's parent is cast to AdminContext. This holds only for non-system admins, which
        // is why system admins are filtered out first.
        return (admin == null || isSystemAdmin()
                ? null : (AdminContext)admin.getParent());
    }
    
    public String getAdminContextId(){
    	return (getAdminContext()==null) ? null : getAdminContext().getId();
    }

    public synchronized boolean isSystemAdmin()
    {
        return (admin != null && admin.getParent() instanceof SysAdministratorArray);
    }
}
