package com.ralrora.scm.server.upgrade;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;

import org.junit.jupiter.api.Test;

class NamingContextFactoryTest {

    /**
     * The data source binding that DatabaseUtilities makes outside the servlet container, and the
     * lookup that DBConnectionProxy does afterwards.
     */
    @Test
    void dataSourceIsFoundThroughTheEnvironmentContext() throws Exception {
        Hashtable<String, String> env = new Hashtable<String, String>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, NamingContextFactory.class.getName());
        Object dataSource = new Object();

        Context initContext = new InitialContext(env);
        initContext.rebind("java:/comp/env", new NamingContext());
        Context envContext = (Context) initContext.lookup("java:/comp/env");
        envContext.bind("jdbc/metadatabase", dataSource);

        Context later = (Context) new InitialContext(env).lookup("java:/comp/env");
        assertSame(dataSource, later.lookup("jdbc/metadatabase"));
        assertThrows(NameNotFoundException.class, () -> later.lookup("jdbc/other"));
        assertThrows(NameAlreadyBoundException.class, () -> later.bind("jdbc/metadatabase", new Object()));
    }
}
