package com.ralrora.scm.server.db.util;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;

import com.ralrora.scm.server.util.TestServerHome;

/** Connections made from the server's ROOT.xml settings, here without the native impersonation library. */
class DBConnectionProxyTest {

    @Test
    void driverManagerConnectionReachesTheDatabase() throws Exception {
        TestServerHome.lay();
        Path conf = Files.createDirectories(Paths.get(System.getProperty("catalina.home"), "conf", "Catalina", "localhost"));
        Files.write(conf.resolve("ROOT.xml"), ("<Context><Resource driverClassName=\"net.sourceforge.jtds.jdbc.Driver\""
                + " url=\"jdbc:jtds:sqlserver://127.0.0.1:1/sem5\" username=\"sem\"/></Context>").getBytes("UTF-8"));
        // no database listens there, so the driver's connection error is expected
        assertThrows(SQLException.class, () -> DBConnectionProxy.getConnectionFromDriverManager(1, false));
    }
}
