/*
 * Checks that Spa50ProfileCompiler.buildFirewallPolicy lets a ServerException from the firewall
 * policy lookup escape. A location config applies one FwFirewallPolicy reference, and a
 * ConfigManager subclass throws on that lookup.
 */
package com.ralrora.scm.server.publisher.compiler;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ralrora.scm.common.configobject.agent.GlobalGroups;
import com.ralrora.scm.common.configobject.agent.Location;
import com.ralrora.scm.common.configobject.schema.AppliedPolicyArray;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicy;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.TestServerHome;
import com.ralrora.scm.util.GUID;

import java.sql.SQLException;

import org.junit.jupiter.api.Test;

import sun.reflect.ReflectionFactory;

class Spa50ProfileCompilerTest {

    @Test
    void failedFirewallPolicyLookupFailsTheCompile() throws Exception {
        TestServerHome.lay();
        // Fails the firewall policy lookup, as a lost database connection does.
        ConfigManager manager = new ConfigManager() {
            @Override public FwFirewallPolicy getFwFirewallPolicyObject(GUID id, GUID domain) throws ServerException { throw new ServerException(new SQLException()); }
        };
        ObjReference policyRef = new ObjReference();
        policyRef.setTargetType("FwFirewallPolicy");
        policyRef.setName("FirewallPolicyApplied");
        // The stub throws for any id, so the target id's value does not affect the outcome.
        policyRef.setTargetId("1".repeat(32));
        AppliedPolicyArray applied = new AppliedPolicyArray();
        applied.addObjReference(policyRef);
        SemLocationConfig locationConfig = new SemLocationConfig();
        // This id and the GUID passed to buildFirewallPolicy are fixed 32-character values.
        locationConfig.setId("2".repeat(32));
        locationConfig.setOptAppliedPolicyArray(applied);
        // The constructor reads the server's properties, which a test has not, so only the firewall step runs.
        Spa50ProfileCompiler compiler = (Spa50ProfileCompiler) ReflectionFactory.getReflectionFactory()
            .newConstructorForSerialization(Spa50ProfileCompiler.class, Object.class.getDeclaredConstructor()).newInstance();

        // Only the ServerException type is asserted; the wrapped SQLException is not checked.
        assertThrows(ServerException.class, () -> compiler.buildFirewallPolicy(manager, new GUID("F".repeat(32)), locationConfig,
            null, null, null, "Default", new GlobalGroups(), new Location(), false, Boolean.FALSE));
    }
}
