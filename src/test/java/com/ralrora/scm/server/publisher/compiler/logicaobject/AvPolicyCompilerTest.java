/*
 * Compiles a new AvPolicy that holds only an id into a GlobalGroups and checks the email
 * auto-protect zone's ports. When the policy stores no values, POP3 and SMTP must come out as 110
 * and 25, the standard ports of those protocols.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralrora.scm.common.configobject.agent.GlobalGroups;
import com.ralrora.scm.common.configobject.agent.InternetMailConnectionSettings;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.server.util.TestServerHome;
import com.ralrora.scm.util.GUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AvPolicyCompilerTest {

    /** The server logger reads <catalina.home>/etc/conf.properties; "installation" keeps it off disk. */
    @BeforeAll
    static void serverHome() throws Exception {
        TestServerHome.lay();
    }

    @Test
    void mailPortsWithoutStoredValuesTakeTheirOwnDefaults() throws Exception {
        AvPolicy policy = new AvPolicy();
        policy.setId("0A1B2C3D4E5F60718293A4B5C6D7E8F9");
        GlobalGroups groups = new GlobalGroups();
        // The second argument is null, and the GUID and location name are fixed test values; the
        // output lands in groups.
        new AvPolicyCompiler().compile(policy, null, groups, new GUID("00112233445566778899AABBCCDDEEFF"), "LOC1");

        InternetMailConnectionSettings settings = groups.getOptAVEmailAutoProtectZone().getAVEmailAutoProtect(0)
                .getOptInternetMail().getOptInternetMailConnectionSettings();
        assertEquals(110L, settings.getOptPop3Port().longValue());
        assertEquals(25L, settings.getOptSmtpPort().longValue());
    }
}
