/*
 * Runs Schema511to11000's private linkAppliedPolicy over three locations, one of which already
 * applies an LuPolicy. Only the other two must be saved, in array order, with a reference to the
 * new policy id. A ConfigManager subclass serves the location configs from a map and records each
 * saved config instead of writing it.
 */
package com.ralrora.scm.server.upgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrora.scm.common.configobject.schema.AppliedPolicyArray;
import com.ralrora.scm.common.configobject.schema.Location;
import com.ralrora.scm.common.configobject.schema.LocationArray;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.TestServerHome;
import com.ralrora.scm.util.GUID;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/** Linking the shared policies into the locations of an agent policy during the 11.0 upgrade. */
class Schema511to11000Test {

    /** Hands out location configs by id and records the ones saved. */
    static class Locations extends ConfigManager {
        /**
         * Keyed by the 32-character id string; GUID.toString must give the same form for lookups
         * to hit.
         */
        final Map<String, SemLocationConfig> byId = new HashMap<>();
        /**
         * Saved configs in call order, which the test checks.
         */
        final List<SemLocationConfig> saved = new ArrayList<>();
        @Override public SemLocationConfig getSemLocationConfigObject(GUID id, GUID domain, GUID t) { return byId.get(id.toString()); }
        @Override public SemLocationConfig updateSemLocationConfigObject(SemLocationConfig c, GUID domain, GUID t, String how) { saved.add(c); return c; }
    }

    private static ObjReference ref(String type, String id) {
        ObjReference ref = new ObjReference();
        ref.setTargetType(type);
        ref.setTargetId(id);
        return ref;
    }

    /**
     * Builds a config whose id is 32 copies of n, optionally applying an LuPolicy reference, then
     * registers it with the manager and adds a Location pointing to it, so array order follows
     * call order.
     */
    private static SemLocationConfig location(Locations manager, LocationArray locations, char n, boolean hasLuPolicy) {
        SemLocationConfig config = new SemLocationConfig();
        config.setId(String.valueOf(n).repeat(32));
        if (hasLuPolicy) {
            AppliedPolicyArray applied = new AppliedPolicyArray();
            applied.addObjReference(ref("LuPolicy", "E".repeat(32)));
            config.setOptAppliedPolicyArray(applied);
        }
        manager.byId.put(config.getId(), config);
        Location loc = new Location();
        loc.setObjReference(ref("SemLocationConfig", config.getId()));
        locations.addLocation(loc);
        return config;
    }

    @Test
    void everyLocationWithoutThePolicyGetsItLinked() throws Exception {
        TestServerHome.lay();
        Locations manager = new Locations();
        LocationArray locations = new LocationArray();
        SemLocationConfig a = location(manager, locations, 'A', false);
        location(manager, locations, 'B', true);
        SemLocationConfig c = location(manager, locations, 'C', false);
        SemDomain domain = new SemDomain();
        domain.setId("D".repeat(32));

        Method link = Schema511to11000.class.getDeclaredMethod("linkAppliedPolicy", ConfigManager.class, SemDomain.class,
            GUID.class, LocationArray.class, String.class, String.class);
        link.setAccessible(true);
        // The upgrade is built with a null first argument, an empty root and empty properties.
        Object upgrade = new Schema511to11000(null, new SemConfigRoot(), new Properties());
        // Passes LuPolicy as the type and the F id as the policy to link; B already references an
        // LuPolicy, so it must be skipped.
        assertTrue((Boolean) link.invoke(upgrade, manager, domain, null, locations, "LuPolicy", "F".repeat(32)));

        assertEquals(2, manager.saved.size());
        assertSame(a, manager.saved.get(0));
        assertSame(c, manager.saved.get(1));
        // C had no applied array before, so the linked reference is its first entry.
        assertEquals("F".repeat(32), c.getOptAppliedPolicyArray().getObjReference(0).getTargetId());
    }
}
