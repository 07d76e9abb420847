/*
 * Process-wide singleton holding the logged-in administrator, its id, privilege and password.
 * setAdmin derives the privilege from the admin: a system admin, whose parent is a
 * SysAdministratorArray, has no privilege, and any other admin takes the privilege of its parent
 * AdminContext. set then applies the context's own privilege on top. clear resets only admin and
 * privilege, so adminID and password keep their last values.
 */
package com.ralrora.scm.console.util;

import com.ralrora.scm.common.configobject.schema.AdminContext;
import com.ralrora.scm.common.configobject.schema.SemAdminPrivilege;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SysAdministratorArray;

/**
 * Caches the current admin and privilege.
 */
class CachedAdminContext
{
    private static final CachedAdminContext SINGLETON = new CachedAdminContext();
    private SemAdministrator admin;
    private String adminID;
    private SemAdminPrivilege privilege;

    private String password;

    private CachedAdminContext()
    {
        // no instances
    }

    public static CachedAdminContext getInstance()
    {
        return SINGLETON;
    }

    public String getAdminID() {
        return adminID;
    }

    public void set(AdminContext context) {
        if (context != null) {
            setAdmin(context.getSemAdministrator());
            setPrivilege(context.getSemAdminPrivilege());
        }
    }

    public synchronized void clear()
    {
        admin = null;
        privilege = null;
    }

    public synchronized void setAdmin(SemAdministrator admin)
    {
        this.admin = admin;
        // adminID is updated only for a non-null admin, so passing null keeps the previous id.
        if (this.admin != null) {
            adminID = admin.getId();
        }
        if (isSystemAdmin())
        {
            privilege = null;
        }
        else if (getAdminContext() != null)
        {
            privilege = getAdminContext().getSemAdminPrivilege();
        }
    }

    public synchronized void setPrivilege(SemAdminPrivilege privilege)
    {
        // With no admin, isSystemAdmin is false, so a null privilege is refused then as well and
        // the old value stays.
        if (privilege == null && !isSystemAdmin())
        {
            ConsoleLogger.log("Cannot set non-system admin's privilege to null!");
        }
        else
        {
            this.privilege = privilege;
        }
    }

    public synchronized SemAdministrator getAdmin()
    {
        return admin;
    }

    public synchronized SemAdminPrivilege getPrivilege()
    {
        return isSystemAdmin() ? null : privilege;
    }

    public synchronized AdminContext getAdminContext()
    {
        // The cast requires the parent of a non-system admin to be an AdminContext.
        return admin == null || isSystemAdmin() ? null : (AdminContext) admin.getParent();
    }

    public String getAdminContextId()
    {
        return getAdminContext() == null ? null : getAdminContext().getId();
    }

    public synchronized boolean isSystemAdmin()
    {
        return admin != null && (admin.getParent() instanceof SysAdministratorArray);
    }

    public String getPassword()
    {
        return this.password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }
}
