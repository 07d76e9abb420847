/*
 * Checks that asking the deploy package handler for a group's current deployment policy adds one
 * new policy and returns it when the group has no group policy reference. The static ConfigManager
 * singleton is swapped for a fake that offers a root with one domain and records added policies,
 * and the real one is put back in a finally block.
 */
package com.ralrora.scm.server.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentPolicy;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.util.GUID;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class DeployPackageHandlerTest {

    /** Hands out a root with one domain and records the deployment policies added. */
    static class Store extends ConfigManager {
        final List<SoftwareDeploymentPolicy> added = new ArrayList<>();
        @Override public SemConfigRoot getSemConfigRootObject(GUID t) {
            ObjReference domain = new ObjReference();
            // A 32-character id; the reference is given no target type.
            domain.setTargetId("1".repeat(32));
            SemDomainArray domains = new SemDomainArray();
            domains.addObjReference(domain);
            SemConfigRoot root = new SemConfigRoot();
            root.setSemDomainArray(domains);
            return root;
        }
        /**
         * Records and returns the very object it was given, so the test can compare identity.
         */
        @Override public SoftwareDeploymentPolicy addSoftwareDeploymentPolicyObject(SoftwareDeploymentPolicy p, GUID domain, GUID t) {
            added.add(p);
            return p;
        }
    }

    /** A group without a group policy reference still gets the new deployment policy back. */
    @Test
    void groupWithoutGroupPolicyGetsNewPolicy() throws Exception {
        TestServerHome.lay();
        Store store = new Store();
        Field singleton = ConfigManager.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        // Static field, so it is read with a null target; the value is kept so it can be restored.
        Object real = singleton.get(null);
        singleton.set(null, store);
        try {
            SoftwareDeploymentPolicy policy = new DeployPackageHandler(null).getCurrentSoftwareDeploymentPolicy(new SemClientGroup());
            assertEquals(1, store.added.size());
            // The same instance, not just an equal one: the returned policy is the one that was
            // added.
            assertSame(store.added.get(0), policy);
        } finally {
            singleton.set(null, real);
        }
    }
}
