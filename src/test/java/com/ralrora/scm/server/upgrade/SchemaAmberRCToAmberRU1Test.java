/*
 * Checks that the upgrade's domain client maintenance step, built with 0 as its third argument,
 * leaves the one domain with a 30-day maximum client idle time. A ConfigManager subclass hands
 * back a fixed root and domain and echoes updates, and the test points the upgrade at it before
 * calling the step directly.
 */
package com.ralrora.scm.server.upgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.TestServerHome;
import com.ralrora.scm.util.GUID;

import org.junit.jupiter.api.Test;

/** The client maintenance setting that the 12.1 RU1 upgrade gives each domain. */
class SchemaAmberRCToAmberRU1Test {

    /** Hands out a root with one domain. */
    static class OneDomain extends ConfigManager {
        final SemConfigRoot root = new SemConfigRoot();
        final SemDomain domain = new SemDomain();
        OneDomain() {
            domain.setId("D".repeat(32));
            ObjReference ref = new ObjReference();
            ref.setTargetType("SemDomain");
            // Same id as the domain, so the root's domain array leads to the object the getters
            // return.
            ref.setTargetId(domain.getId());
            SemDomainArray domains = new SemDomainArray();
            domains.addObjReference(ref);
            root.setSemDomainArray(domains);
        }
        @Override public SemConfigRoot getSemConfigRootObject(GUID t) { return root; }
        @Override public SemDomain getSemDomainObject(GUID id, GUID t) { return domain; }
        /**
         * Returns the object it was given, so the changes stay on the instance the assertion
         * reads.
         */
        @Override public SemDomain updateSemDomainObject(SemDomain d, GUID id, GUID t, String how) { return d; }
    }

    @Test
    void durationOfZeroGivesThirtyDays() throws Exception {
        TestServerHome.lay();
        OneDomain manager = new OneDomain();
        SchemaAmberRCToAmberRU1 upgrade = new SchemaAmberRCToAmberRU1(null, manager.root, 0, true);
        upgrade.manager = manager;
        upgrade.updateDomainClientMaintenanceSetting();
        // 30 days in seconds: 30 × 24 × 60 × 60 = 2,592,000.
        assertEquals(30 * 24 * 60 * 60, manager.domain.getOptMaxClientIdleTime().intValue());
    }
}
