package com.ralrora.scm.server.security.requestauthorization;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ralrora.scm.server.consolemanager.AdminCredential;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.TestServerHome;
import com.ralrora.scm.util.GUID;


import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The console request dispatch (RequestHandler) hands every request to RequestAuthorizer. Requests
 * the white lists don't describe are refused before any authorization context (which reads the
 * local site from the database) is built; the source and admin authorizers behind it are tested in
 * ConsoleAuthorizerTest.
 */
class RequestAuthorizerTest {

    /** The server logger reads <catalina.home>/etc/conf.properties; "installation" keeps it off disk. */
    @BeforeAll
    static void serverHome() throws Exception {
        TestServerHome.lay();
    }

    /**
     * Arguments come in key/value pairs. An odd count throws ArrayIndexOutOfBoundsException.
     */
    private static RequestData request(String... keyValues) {
        RequestData data = new RequestData();
        for (int i = 0; i < keyValues.length; i += 2) {
            data.put(keyValues[i], keyValues[i + 1]);
        }
        return data;
    }

    /** Unknown or missing request types, and object requests without object type, fail closed even for a system administrator. */
    @Test
    void requestsOutsideTheWhiteListsAreRefused() {
        // A system administrator has every privilege, so each refusal below must come from the
        // white lists.
        AdminCredential sysAdmin = new AdminCredential(new GUID("0123456789ABCDEF0123456789ABCDEF"),
            new GUID("FEDCBA9876543210FEDCBA9876543210"), null);
        sysAdmin.setSysAdmin(true);
        RequestAuthorizer authorizer = new RequestAuthorizer();

        // An empty request has no ActionType at all.
        assertThrows(AuthorizationProcessException.class,
            () -> authorizer.authorizeRequest(request(), sysAdmin, "sig"));
        assertThrows(AuthorizationProcessException.class,
            () -> authorizer.authorizeRequest(request("ActionType", "NoSuchRequest"), sysAdmin, "sig"));
        // a known request with an unknown Action is another key, which no entry describes
        assertThrows(AuthorizationProcessException.class,
            () -> authorizer.authorizeRequest(request("ActionType", "ConfigServer", "Action", "NoSuchAction"), sysAdmin, "sig"));
        // UpdateObject is known, but without an ObjectType no object entry applies.
        assertThrows(AuthorizationProcessException.class,
            () -> authorizer.authorizeRequest(request("ActionType", "UpdateObject"), sysAdmin, "sig"));
    }
}
