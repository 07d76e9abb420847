package com.ralrora.scm.server.security.requestauthorization;

import com.ralrora.scm.common.acl.AuthorizationManager.TopLevelPermission;
import com.ralrora.scm.server.security.requestauthorization.PrivilegeLevel.MinimumAccessRights;
import com.ralrora.scm.server.security.requestauthorization.PrivilegeLevel.Privilege;

import java.util.HashMap;

/**
 * Maps an ObjectType to the privilege data that object-level requests (AddObject, UpdateObject,
 * DeleteObject, AddRecord ..., AgentCommand, GetObject of SysAdministratorArray) on it need. This
 * class is implemented as a thread safe singleton.
 *
 * The rules are the ones the authorizers are built on:
 * - the object types that belong to no domain (AuthorizationContext.getNonDomainObjectTypes(),
 *   the system administrator array among them) are for system administrators only;
 * - sites, enforcer policies and RADIUS server groups are resolved to their site by
 *   AuthorizationContext.getPriviledgedSite(), which serves the site-rights check: they need full
 *   access to the site (MANAGE_SITES) for administrators with rights;
 * - every other type belongs to a domain: system and domain administrators may use it, and
 *   DomainAdminAuthorizer checks that an updated or deleted top-level object lies in the
 *   administrator's domain.
 * Nothing grants limited administrators rights on domain objects, so they are refused there. A
 * null type is not held, so a request without ObjectType is refused.
 */
public class ObjectPrivilegeMap extends HashMap<String, ObjectPrivilegeData>
{
	private static final long serialVersionUID = 1L;

	/**
	 * Fallback for every non-null type not put in the constructor: system and domain
	 * administrators.
	 */
	private static final ObjectPrivilegeData DOMAIN_OBJECT =
		new ObjectPrivilegeData(Privilege.SYS_ADMIN.getValue() | Privilege.DOMAIN_ADMIN.getValue());

	private static ObjectPrivilegeMap thisInstance = null;

	private ObjectPrivilegeMap()
	{
		super();
		ObjectPrivilegeData sysAdminOnly = new ObjectPrivilegeData(Privilege.SYS_ADMIN.getValue());
		for (String objectType : AuthorizationContext.getNonDomainObjectTypes())
		{
			// One shared instance for all non-domain types. The site types below replace these
			// entries if listed here as well.
			put(objectType, sysAdminOnly);
		}
		ObjectPrivilegeData siteObject = new ObjectPrivilegeData(Privilege.SYS_ADMIN.getValue()
				| Privilege.DOMAIN_ADMIN_WITH_RIGHTS.getValue() | Privilege.LIMITED_ADMIN_WITH_RIGHTS.getValue(),
				TopLevelPermission.MANAGE_SITES, MinimumAccessRights.FULL_ACCESS);
		// The three types share one entry: full site access under MANAGE_SITES for administrators
		// with rights.
		put("SemSite", siteObject);
		put("SeEnforcerPolicy", siteObject);
		put("SeRadiusServerGroup", siteObject);
	}

	/**
	 * Synchronized lazy creation so concurrent first calls build only one instance.
	 */
	public static synchronized ObjectPrivilegeMap getInstance()
	{
		if (thisInstance == null)
		{
			thisInstance = new ObjectPrivilegeMap();
		}
		return thisInstance;
	}

	@Override
	public boolean containsKey(Object objectType)
	{
		// Any non-null type counts as held because get falls back to DOMAIN_OBJECT; only null is
		// absent.
		return objectType != null;
	}

	@Override
	public ObjectPrivilegeData get(Object objectType)
	{
		if (objectType == null)
			return null;
		ObjectPrivilegeData data = super.get(objectType);
		return data != null ? data : DOMAIN_OBJECT;
	}
}
