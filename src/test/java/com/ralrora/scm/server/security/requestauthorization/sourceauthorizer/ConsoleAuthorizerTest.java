package com.ralrora.scm.server.security.requestauthorization.sourceauthorizer;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ralrora.scm.common.acl.AdminPrivilege;
import com.ralrora.scm.common.configobject.schema.AdminContext;
import com.ralrora.scm.common.configobject.schema.SemAdminPrivilege;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.server.consolemanager.AdminCredential;
import com.ralrora.scm.server.security.requestauthorization.AuthorizationContext;
import com.ralrora.scm.server.security.requestauthorization.AuthorizationFailedException;
import com.ralrora.scm.server.security.requestauthorization.ObjectPrivilegeMap;
import com.ralrora.scm.server.security.requestauthorization.RequestPrivilegeData;
import com.ralrora.scm.server.security.requestauthorization.RequestPrivilegeMap;
import com.ralrora.scm.server.security.requestauthorization.RequestTamperedException;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.TestServerHome;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The source and admin authorizers that RequestAuthorizer runs. Its AuthorizationContext reads the
 * local site from the database in its constructor, so the context is filled here with what
 * RequestAuthorizer hands it, on a server without site data.
 */
class ConsoleAuthorizerTest {

    /**
     * The same key is set as a system property and put into the context, so the two always agree.
     */
    private static final String SESSION_KEY = "00112233445566778899AABBCCDDEEFF";
    private static final String LOGIN_IP = "198.51.100.20";
    /**
     * This address is neither the login address nor one of this machine's addresses.
     */
    private static final String REMOTE_IP = "203.0.113.9";

    @BeforeAll
    static void serverHome() throws Exception {
        TestServerHome.lay();
        System.setProperty("SESSION_KEY", SESSION_KEY); // the console's session key
    }

    @AfterAll
    static void logoff() {
        // Clears the property so later test classes do not run with a session key set.
        System.clearProperty("SESSION_KEY");
    }

    /**
     * Only getRemoteAddr is answered; every other request method returns null.
     */
    static RequestData request(String remoteIp, String... keyValues) {
        HttpServletRequest http = (HttpServletRequest) Proxy.newProxyInstance(ConsoleAuthorizerTest.class.getClassLoader(),
            new Class<?>[] {HttpServletRequest.class}, (p, m, a) -> "getRemoteAddr".equals(m.getName()) ? remoteIp : null);
        RequestData data = new RequestData(http, null);
        for (int i = 0; i < keyValues.length; i += 2) {
            data.put(keyValues[i], keyValues[i + 1]);
        }
        return data;
    }

    static String sign(RequestData data) throws Exception {
        // Signs a copy of every parameter present at this moment. A parameter added later is not
        // covered by the signature.
        return Utility.createRequestSignature(new Hashtable<>(data));
    }

    /** Authorizes the request as RequestAuthorizer does once it has found the white-list entries. */
    static void authorize(RequestData data, AdminCredential credential, String signature, String loginIp) throws Exception {
        // The key is the ActionType, or ActionType-Action when an Action is given, e.g.
        // "ConfigServer-StartTask". A request outside the white list leaves privilegeData null and
        // fails below.
        String key = (String) data.get("ActionType") + (data.get("Action") == null ? "" : "-" + data.get("Action"));
        RequestPrivilegeData privilegeData = RequestPrivilegeMap.getInstance().get(key);
        Object objectType = data.get("ObjectType");
        boolean objectLevel = privilegeData.getAuthorizationLevel() == RequestPrivilegeData.AuthLevel.OBJECT_LEVEL
            || ("GetObject".equals(data.get("ActionType")) && AuthorizationContext.getForcedObjectLevelAuthGetRequests().contains(objectType));
        // Made without its constructor, which reads the local site from the database.
        AuthorizationContext context = (AuthorizationContext) sun.reflect.ReflectionFactory.getReflectionFactory()
            .newConstructorForSerialization(AuthorizationContext.class, Object.class.getDeclaredConstructor()).newInstance();
        // These names must match AuthorizationContext's private fields. A renamed field makes
        // getDeclaredField throw.
        Object[] fields = {"requestKey", key, "requestPrivilegeData", privilegeData, "adminCredential", credential,
            "objectPrivilegeData", objectLevel ? ObjectPrivilegeMap.getInstance().get(objectType) : null, "requestData", data,
            "requestSignature", signature, "sessionKey", SESSION_KEY, "loginIp", loginIp};
        for (int i = 0; i < fields.length; i += 2) {
            Field field = AuthorizationContext.class.getDeclaredField((String) fields[i]);
            field.setAccessible(true);
            field.set(context, fields[i + 1]);
        }
        // The entry's origin selects which source authorizer runs.
        SourceAuthorizerFactory.getInstance().createAuthorizer(privilegeData.getOrigin()).authorizeRequest(context);
    }

    /**
     * Signed and sent from the login address, so only privileges can refuse the request.
     */
    static void authorizeSigned(AdminCredential credential, String... keyValues) throws Exception {
        RequestData data = request(LOGIN_IP, keyValues);
        authorize(data, credential, sign(data), LOGIN_IP);
    }

    static AdminCredential sysAdmin() {
        AdminCredential credential = new AdminCredential(new GUID("0123456789ABCDEF0123456789ABCDEF"), new GUID("FEDCBA9876543210FEDCBA9876543210"), null);
        credential.setSysAdmin(true);
        return credential;
    }

    /** A limited administrator, or a domain administrator (a privilege without pane list). */
    static AdminCredential admin(boolean limited) {
        SemAdminPrivilege privilege = new SemAdminPrivilege();
        if (limited) {
            // Without this grant the privilege has no pane list, which makes a domain
            // administrator.
            AdminPrivilege.grantTypeOfLimitedAdminPrivilege(privilege);
        }
        AdminContext adminContext = new AdminContext();
        adminContext.setId("A0A0A0A0A0A0A0A0A0A0A0A0A0A0A0A0");
        adminContext.setSemAdminPrivilege(privilege);
        SemAdministrator admin = new SemAdministrator();
        admin.setId("B1B1B1B1B1B1B1B1B1B1B1B1B1B1B1B1");
        admin.setName("admin");
        adminContext.setSemAdministrator(admin);
        return new AdminCredential(new GUID("C2C2C2C2C2C2C2C2C2C2C2C2C2C2C2C2"), admin, null, null);
    }

    @Test
    void signedSystemAdministratorRequestIsAllowed() {
        assertDoesNotThrow(() -> authorizeSigned(sysAdmin(), "ActionType", "ImportLicense"));
    }

    /** A replayed signature, a parameter added after signing, or another caller address is taken for tampering. */
    @Test
    void tamperedConsoleRequestsAreRefused() throws Exception {
        RequestData data = request(LOGIN_IP, "ActionType", "ImportLicense");
        String signature = sign(data);
        // The first use must pass, because the identical second call is refused only as a replay.
        authorize(data, sysAdmin(), signature, LOGIN_IP);
        assertThrows(RequestTamperedException.class, () -> authorize(data, sysAdmin(), signature, LOGIN_IP));
        // The request now carries a parameter that the signature, made without it, does not cover.
        data.put("Domain", "other");
        assertThrows(RequestTamperedException.class, () -> authorize(data, sysAdmin(), sign(request(LOGIN_IP, "ActionType", "ImportLicense")), LOGIN_IP));
        RequestData moved = request(REMOTE_IP, "ActionType", "ImportLicense");
        // The signature matches, but the caller's address differs from the login address.
        assertThrows(RequestTamperedException.class, () -> authorize(moved, sysAdmin(), sign(moved), LOGIN_IP));
    }

    /** No system-only request, no object type no rule grants, no admin action on another account. */
    @Test
    void limitedAdministratorIsRefused() throws Exception {
        AdminCredential limited = admin(true);
        assertThrows(AuthorizationFailedException.class, () -> authorizeSigned(limited, "ActionType", "ImportLicense"));
        assertThrows(AuthorizationFailedException.class,
            () -> authorizeSigned(limited, "ActionType", "UpdateObject", "ObjectType", "NoSuchType"));
        assertThrows(AuthorizationFailedException.class,
            () -> authorizeSigned(limited, "ActionType", "GetObject", "ObjectType", "SysAdministratorArray"));
        // OwnerID is the admin's own id in lower case, so the own-account check ignores case.
        assertDoesNotThrow(() -> authorizeSigned(limited, "ActionType", "Admin", "Action", "GetAdministratorState",
            "OwnerID", "b1b1b1b1b1b1b1b1b1b1b1b1b1b1b1b1"));
        // Another account's state is refused.
        assertThrows(AuthorizationFailedException.class, () -> authorizeSigned(limited, "ActionType", "Admin",
            "Action", "GetAdministratorState", "OwnerID", "D3D3D3D3D3D3D3D3D3D3D3D3D3D3D3D3"));
        // A0A0... is the id given to the admin's own context, and deleting it is still refused.
        assertThrows(AuthorizationFailedException.class, () -> authorizeSigned(limited, "ActionType", "Admin",
            "Action", "DeleteAdminContext", "GUID", "A0A0A0A0A0A0A0A0A0A0A0A0A0A0A0A0"));
    }

    /** No system-only request and no object of no domain; GetObject of the system administrators is a system-only read. */
    @Test
    void domainAdministratorIsRefusedSystemObjects() throws Exception {
        AdminCredential domainAdmin = admin(false);
        assertThrows(AuthorizationFailedException.class, () -> authorizeSigned(domainAdmin, "ActionType", "ImportLicense"));
        // Updating a domain object is refused even with the credential's own GUID.
        assertThrows(AuthorizationFailedException.class, () -> authorizeSigned(domainAdmin, "ActionType", "UpdateObject",
            "ObjectType", "SemDomain", "GUID", "C2C2C2C2C2C2C2C2C2C2C2C2C2C2C2C2"));
        assertThrows(AuthorizationFailedException.class,
            () -> authorizeSigned(domainAdmin, "ActionType", "GetObject", "ObjectType", "SysAdministratorArray"));
        // The same request passes for a system administrator, so the refusal above comes from
        // privileges.
        assertDoesNotThrow(() -> authorizeSigned(sysAdmin(), "ActionType", "GetObject", "ObjectType", "SysAdministratorArray"));
    }

    /** Local browser and php local-only requests pass only from an address of this machine. */
    @Test
    void localOnlyRequestsAreRefusedFromRemoteAddresses() {
        // Local-only requests are checked by address alone here: no credential, signature or login
        // address is given.
        assertThrows(RequestTamperedException.class,
            () -> authorize(request(REMOTE_IP, "ActionType", "ConfigServer", "Action", "StartTask"), null, null, null));
        assertDoesNotThrow(() -> authorize(request("127.0.0.1", "ActionType", "ConfigServer", "Action", "StartTask"), null, null, null));
        // A login address equal to the caller's does not help; the caller must be this machine.
        assertThrows(RequestTamperedException.class,
            () -> authorize(request(REMOTE_IP, "ActionType", "AddPhpAgentObject", "ObjectType", "SemAgent"), null, null, REMOTE_IP));
    }
}
