package com.ralrora.scm.server.servlet;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ralrora.scm.util.SchemaVersion;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The server starts only on a database of its own schema version. */
class StartupServletTest {

    @BeforeAll
    static void serverHome() throws Exception {
        if (System.getProperty("catalina.home") == null) {
            Path home = Files.createTempDirectory("semhome");
            Files.createDirectories(home.resolve("etc"));
            Files.write(home.resolve("etc").resolve("conf.properties"), new byte[0]);
            System.setProperty("catalina.home", home.toString());
        }
        System.setProperty("installation", "true");
    }

    /** The check that start runs on the schema version read from the database. */
    @Test
    void refusesDatabaseOfOtherSchemaVersion() throws Exception {
        Method verify = StartupServlet.class.getDeclaredMethod("verifySchemaVersion", String.class);
        verify.setAccessible(true);
        StartupServlet servlet = new StartupServlet();
        verify.invoke(servlet, SchemaVersion.CURRENT_SCHEMA);
        assertThrows(InvocationTargetException.class, () -> verify.invoke(servlet, "12.1.6.2"));
    }
}
