/*
 * Provides the unrestricted administrator privilege as one shared instance that holds no
 * SemAdminPrivilege record. Every pane, command and group full-access check passes, and a site
 * permission passes unless the permission is itself a denied one. Getters for restriction data
 * return null and the setters do nothing, so nothing can narrow this privilege.
 */
package com.ralrora.scm.common.acl;

import com.ralrora.scm.common.configobject.schema.AllowedClientGroup;
import com.ralrora.scm.common.configobject.schema.SemAdminPrivilege;
import com.ralrora.scm.common.configobject.schema.SitePrivilege;
import com.ralrora.scm.common.configobject.schema.SitePrivilegeSet;

import java.util.List;

class SysAdminPrivilege extends AdminPrivilege
{
	private static final long serialVersionUID = -3100563582907896095L;
	
    /**
     * Created eagerly at class load. The constructor ignores its argument and always passes null
     * to the base.
     */
    private static final SysAdminPrivilege SINGLETON = new SysAdminPrivilege(null);

    private SysAdminPrivilege(SemAdminPrivilege privilege)
    {
        super(null);
    }

    public static SysAdminPrivilege getInstance()
    {
        return SINGLETON;
    }

    @Override
    protected boolean checkSubPermission(PrivilegeContext context, SitePermission permission)
    {
        // The result depends only on the permission's own denied flag and never on context.
        return !permission.isDeniedPermission();
    }

    @Override
    public boolean hasExecuteCommandRights()
    {
    	return true;
    }

    @Override
	public SitePrivilegeSet getSitePrivilegeSet()
    {
		// Returns null instead of a privilege set, so callers must handle a missing set.
		return null;
	}

    @Override
	public SitePrivilege getSitePrivilegeById(String siteId)
    {
		return null;
	}

    @Override
    protected String getAllowedPane()
    {
        return null;
    }

    @Override
    @Deprecated
    public void setAllowedPane(String pane){}

    @Override
    protected boolean isPaneAllowed(String rightString)
    {
    	// Every right string is allowed, including null or unknown ones.
    	return true;
    }

    @Override
    public boolean isDomainAdminPrivilege()
    {
    	return false;
    }

    @Override
    public void setAllowedClientGroupList(List<String> fullAccessList){}

    @Override
    protected AllowedClientGroup getAllowedClientGroup()
    {
    	return null;
    }

    @Override
    public String getAllowedComputer()
    {
    	return null;
    }

    @Override
    public void setAllowedComputer(String wildcard){}

    @Override
    public String getAllowedIP()
    {
    	return null;
    }

    @Override
    public void setAllowedIP(String wildcard){}

    @Override
    public String getAllowedLegacyDomain()
    {
    	return null;
    }

    @Override
    public void setAllowedLegacyDomain(String wildcard){}

    @Override
    public String getAllowedLegacyGroup()
    {
    	return null;
    }

    @Override
    public void setAllowedLegacyGroup(String wildcard){}

    @Override
    public String getAllowedLegacyServer()
    {
    	return null;
    }

    @Override
    public void setAllowedLegacyServer(String wildcard){}


    @Override
	public List<String> getAllowedClientGroupList()
    {
		return null;
	}

    @Override
	public List<String> getDisallowedClientGroupList()
    {
		return null;
	}

    @Override
	public List<String> getReadOnlyClientGroupList()
    {
		return null;
	}

    @Override
	public void setDisallowedClientGroupList(List<String> noAccessList){}

    @Override
	public void setOptDisallowedCommand(String value){}

    @Override
	public void setReadOnlyClientGroupList(List<String> readOnlyAccessList){}

    @Override
    public void setDisallowedFeature(String feature){}

    @Override
    protected boolean hasOneGroupFullAccessRight()
    {
        // Returns true without the MANAGE_GROUPS pane check that the limited version performs.
        return true;
    }

	@Override
	public String getDisallowedFeature() {
		return null;
	}
	
}
