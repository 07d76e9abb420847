package com.ralrora.scm.server.consolemanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrora.scm.common.configobject.schema.IpAddress;
import com.ralrora.scm.common.configobject.schema.NetworkACL;
import com.ralrora.scm.common.configobject.schema.SubNet;
import com.ralrora.scm.server.util.ServerException;


import com.ralrora.scm.server.util.TestServerHome;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The ReplicationLogin of a partner site. Finding the partner and comparing its password read the
 * local site from the database; what is checked before that, and the console ACL rule, run here.
 */
class ReplicationProcessAuthenticatorTest {

    @BeforeAll
    static void serverHome() throws Exception {
        // The server home is laid out once before any authenticator is created.
        TestServerHome.lay();
    }

    /** A login without site name, password or caller address is refused as a failed login. */
    @Test
    void incompleteLoginIsRefused() {
        ReplicationProcessAuthenticator authenticator = new ReplicationProcessAuthenticator();
        // Each row leaves out one part: an empty site name, a null password, or an empty caller
        // address.
        String[][] logins = {{"", "secret", "198.51.100.20"}, {"Site B", null, "198.51.100.20"}, {"Site B", "secret", ""}};
        for (String[] login : logins) {
            ServerException e = assertThrows(ServerException.class,
                () -> authenticator.authenticate(login[0], login[1], login[2], "PARTNER"));
            // Every incomplete row must give this same code.
            assertEquals(335609856, e.getErrorCode());
        }
    }

    /** The console ACL lists the partner by address or by subnet; other addresses are not listed. */
    @Test
    void aclListsAddressesAndSubnets() {
        NetworkACL acl = new NetworkACL();
        IpAddress address = new IpAddress();
        address.setContent("198.51.100.20");
        acl.addIpAddress(address);
        SubNet subnet = new SubNet();
        subnet.setNetAddr("203.0.113.0");
        subnet.setNetMask("255.255.255.0");
        acl.addSubNet(subnet);

        assertTrue(ReplicationProcessAuthenticator.contains(acl, "198.51.100.20"));
        assertTrue(ReplicationProcessAuthenticator.contains(acl, "203.0.113.77"));
        // This address is one away from the listed one. A listed address matches exactly, with no
        // range around it.
        assertFalse(ReplicationProcessAuthenticator.contains(acl, "198.51.100.21"));
        assertFalse(ReplicationProcessAuthenticator.contains(acl, "192.0.2.5"));
    }
}
