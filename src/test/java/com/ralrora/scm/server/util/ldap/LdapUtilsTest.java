package com.ralrora.scm.server.util.ldap;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.directory.BasicAttributes;
import javax.naming.ldap.LdapContext;
import javax.naming.spi.InitialContextFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ralrora.scm.server.util.TestServerHome;

class LdapUtilsTest {

    /**
     * Static, because contexts made through AdServerFactory cannot reach the test instance. It is
     * cleared at the start of the test.
     */
    private static final List<String> searchBases = new ArrayList<String>();

    @BeforeAll
    static void serverHome() throws Exception {
        TestServerHome.lay();
    }

    /** An AD server whose RootDSE names dc=corp as the default naming context and holds no entries. */
    private static LdapContext adServer() {
        Hashtable<String, String> env = new Hashtable<String, String>();
        // The URL carries no Dn after the host, so no search base comes from it.
        env.put(Context.PROVIDER_URL, "ldap://dc1:389/");
        env.put(Context.INITIAL_CONTEXT_FACTORY, AdServerFactory.class.getName());
        NamingEnumeration<?> none = (NamingEnumeration<?>) Proxy.newProxyInstance(LdapUtilsTest.class.getClassLoader(),
                new Class<?>[] {NamingEnumeration.class}, (p, m, a) -> m.getName().startsWith("has") ? Boolean.FALSE : null);
        return (LdapContext) Proxy.newProxyInstance(LdapUtilsTest.class.getClassLoader(), new Class<?>[] {LdapContext.class}, (p, m, a) -> {
            switch (m.getName()) {
            case "getEnvironment":
                return new Hashtable<String, String>(env);
            case "getAttributes":
                // Every attribute read returns this RootDSE answer.
                return new BasicAttributes("defaultNamingContext", "dc=corp", true);
            case "search":
                // The recorded base is decoded first, so the assertion compares plain Dns.
                searchBases.add(JndiEncoder.decode((String) a[0]));
                return none;
            default:
                return null;
            }
        });
    }

    /**
     * Public and static with a default constructor, so JNDI can create it from its class name.
     */
    public static class AdServerFactory implements InitialContextFactory {
        @Override
        public Context getInitialContext(Hashtable<?, ?> environment) {
            return adServer();
        }
    }

    /**
     * With an empty base Dn and no Dn in the url, users are searched from the default naming context.
     */
    @Test
    void emptyBaseDnSearchesDefaultNamingContext() {
        searchBases.clear();
        LdapUtils.searchAllUsers(adServer(), "", null, 100, false, "\t", null, null, new ArrayList<String>());
        // Exactly one search, from dc=corp.
        assertEquals(Collections.singletonList("dc=corp"), searchBases);
    }
}
