package com.ralrora.scm.common.acl;

import com.ralrora.scm.common.configobject.schema.SemAdminPrivilege;

/**
 * The privilege of a domain administrator (a privilege without panes, or with pane 0x50): every
 * right inside the domain, as AdminPrivilege grants it.
 */
class DomainAdminPrivilege extends AdminPrivilege
{
    private static final long serialVersionUID = 1L;

    /**
     * Adds nothing to AdminPrivilege; the class only marks the privilege as a domain admin's.
     */
    DomainAdminPrivilege(SemAdminPrivilege privilege)
    {
        super(privilege);
    }
}
