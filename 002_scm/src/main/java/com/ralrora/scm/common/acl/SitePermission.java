/*
 * Builds permission objects whose path names identify a site or one of its server, database or
 * enforcer-group parts, for access checks done by BasicPermission. Each public constructor rejects
 * a null object or empty id, looks up the owning site id through SchemaHelper, builds the path
 * from segments, and hands the path and action to init. The database path has no database id, so
 * all databases of a site share one path. The varargs constructor takes raw segments with no
 * checks.
 */
package com.ralrora.scm.common.acl;

import com.ralrora.scm.common.configobject.SchemaHelper;
import com.ralrora.scm.common.configobject.schema.Database;
import com.ralrora.scm.common.configobject.schema.EnforcerGroup;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.util.StringUtilities;

/**
 * This implements the Permission object of SitePrivilege.
 * Its path name is built from:
 * <siteId>/sepmserver/<server ID>
 * <siteId>/sepmdatabase
 * <siteId>/sepmenforcer/<Enforcer ID>
 */
public class SitePermission extends BasicPermission
{
    /**
     * These constant segments sit between the site id and the object id in a path.
     */
    static final String SEPM_DATABASE = "sepmdatabase";
    static final String SEPM_SERVER = "sepmserver";
    static final String SEPM_ENFORCER = "sepmenforcer";

    public SitePermission(SemSite site, AccessAction action)
    {
        if (site==null || StringUtilities.isEmpty(site.getId()))
            throw new IllegalArgumentException("The ConfigObject or its Id cannot be null!");

        // path built from the site id only
        String pathName = BasicPermission.buildPathName(site.getId());
        super.init(pathName, action);
    }

    public SitePermission(SemServer server, AccessAction action)
    {
        // <siteID>/sepmserver/<Server Id>
        if (server==null || StringUtilities.isEmpty(server.getId()))
            throw new IllegalArgumentException("The ConfigObject or its Id cannot be null!");

        // Fails with IllegalArgumentException when the server has no resolvable site id.
        String siteId = SchemaHelper.getSiteId(server);
        checkSiteId(siteId);

        String  pathName = BasicPermission.buildPathName(siteId, SEPM_SERVER, server.getId());
        super.init(pathName, action);
    }


    public SitePermission(Database db, AccessAction action)
    {
        if (db==null || StringUtilities.isEmpty(db.getId()))
            throw new IllegalArgumentException("The ConfigObject or its Id cannot be null!");

        String siteId = SchemaHelper.getSiteId(db);
        checkSiteId(siteId);
        // Only the site id and the database segment are used, and db.getId is checked but not
        // included in the path.
        String pathName = BasicPermission.buildPathName(siteId, SEPM_DATABASE);
        super.init(pathName, action);
    }

    
    public SitePermission(EnforcerGroup enforcer, AccessAction action)
    {
        if (enforcer==null || StringUtilities.isEmpty(enforcer.getId()))
            throw new IllegalArgumentException("The ConfigObject or its Id cannot be null!");

        String siteId = SchemaHelper.getSiteId(enforcer);
        checkSiteId(siteId);
        String pathName = BasicPermission.buildPathName(siteId, SEPM_ENFORCER, enforcer.getId());
        super.init(pathName, action);
    }


    SitePermission(AccessAction access, String... ids) 
    {
       // Any segments are accepted, including none, because no validation is done here.
       String pathName = BasicPermission.buildPathName(ids);
       super.init(pathName, access);
    }

    private static void checkSiteId(String siteId)
    {
        if (StringUtilities.isEmpty(siteId))
            throw new IllegalArgumentException("The site Id cannot be null!");
    }
}
