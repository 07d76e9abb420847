package com.ralrora.scm.server.upgrade;

import static org.junit.jupiter.api.Assertions.*;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.Filter;
import com.ralrora.scm.common.configobject.schema.Filters;
import com.ralrora.scm.common.configobject.schema.LuCategories;
import com.ralrora.scm.common.configobject.schema.LuCategory;
import com.ralrora.scm.common.configobject.schema.LuConfig;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SysAdministratorArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.TestServerHome;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;


import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Upgrade rules that work on in-memory configuration objects. */
class UpgradeUtilTest {

	/**
	 * This id is given to the local settings handed to each upgrade step.
	 */
	private static final String SITE_ID = "0123456789ABCDEF0123456789ABCDEF";

	/** The server logger reads <catalina.home>/etc/conf.properties; "installation" keeps it off disk. */
	@BeforeAll
	static void serverHome() throws Exception {
		TestServerHome.lay();
	}

	/** Hands out one site and counts the saves, as the upgrade's transaction would see them. */
	static class SiteManager extends ConfigManager {
		final SemSite site;
		int saves;
		SiteManager(SemSite site) { this.site = site; }
		@Override public SemSite getSemSiteObject(GUID guid, GUID transactionID) { return site; }
		/**
		 * Counts the save and hands back the object unchanged.
		 */
		@Override public TopLevelObject updateTopLevelObject(TopLevelObject o, GUID d, GUID t, String p) { saves++; return o; }
	}

	private static LuCategory category(String name, String... targetProducts) {
		LuCategory c = new LuCategory();
		c.setCategoryName(name);
		Filters filters = new Filters();
		for (String product : targetProducts) {
			Filter f = new Filter();
			f.setOptTargetProduct(product);
			filters.addFilter(f);
		}
		c.setOptFilters(filters);
		return c;
	}

	private static SiteManager siteWith(LuCategory... categories) {
		SemSite site = new SemSite();
		LuConfig lu = new LuConfig();
		LuCategories cats = new LuCategories();
		for (LuCategory c : categories) cats.addLuCategory(c);
		lu.setOptLuCategories(cats);
		site.setOptLuConfig(lu);
		return new SiteManager(site);
	}

	private static SemLocalSettings local() {
		SemLocalSettings s = new SemLocalSettings();
		s.setSiteId(SITE_ID);
		return s;
	}

	@Test
	void productFiltersAreRemovedFromSiteLuConfig() throws Exception {
		// AV_DEFS has one filter with a target product and one without; IPS has no filters.
		SiteManager m = siteWith(category("AV_DEFS", "SEP", null), category("IPS"));
		UpgradeUtil.removeProductFilterFromLuConfig(local(), m, null);
		LuCategories cats = m.site.getOptLuConfig().getOptLuCategories();
		// The filter with a product is removed, and the one without stays.
		assertEquals(1, cats.getLuCategory().get(0).getOptFilters().getFilter().size());
		assertNull(cats.getLuCategory().get(0).getOptFilters().getFilter().get(0).getOptTargetProduct());
		// One save covers the whole site.
		assertEquals(1, m.saves);
		// The save count is unchanged after this second run, so nothing is written when there is
		// nothing to remove.
		UpgradeUtil.removeProductFilterFromLuConfig(local(), m, null); // nothing left to remove
		assertEquals(1, m.saves);
	}

	@Test
	void adminPasswordHashesMigrateToPbkdf2Once() {
		// The SHA-1 hash is seeded with the name, and the MD5 hash with the password alone.
		String sha1 = Utility.getSHA1HashForPassword("admin", "pw1");
		String md5 = Utility.calculateHash("pw2");
		SysAdministratorArray admins = new SysAdministratorArray();
		// The third administrator has no hash and must stay without one.
		for (String h : new String[] { sha1, md5, null }) {
			SemAdministrator a = new SemAdministrator();
			a.setName("admin");
			if (h != null) a.setOptPasswordHash(h);
			admins.addSemAdministrator(a);
		}
		UpgradeUtil.migrateSysAdminPasswordsToPKDBF2(admins);
		String s = admins.getSemAdministrator(0).getOptPasswordHash();
		String m = admins.getSemAdministrator(1).getOptPasswordHash();
		// the sign-in checks still accept the old passwords
		assertTrue(s.startsWith(Utility.MARKER_SHA1_SEED) && Utility.isEqualPKDBF2HashwithSHA1Seed("admin", "pw1", s));
		assertTrue(m.startsWith(Utility.MARKER_MD5_SEED) && Utility.isEqualPKDBF2HashWithMD5Seed("pw2", m));
		// The migrated hash still rejects a wrong password.
		assertFalse(Utility.isEqualPKDBF2HashWithMD5Seed("wrong", m));
		assertNull(admins.getSemAdministrator(2).getOptPasswordHash());
		UpgradeUtil.migrateSysAdminPasswordsToPKDBF2(admins); // already migrated: kept
		// An unchanged string shows the hash was not wrapped a second time.
		assertEquals(s, admins.getSemAdministrator(0).getOptPasswordHash());
		assertEquals(m, admins.getSemAdministrator(1).getOptPasswordHash());
	}
}
