package com.ralrora.scm.server.util;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The server home the server's classes read in a test: the server logger reads
 * {@code <catalina.home>/etc/conf.properties}, and "installation" keeps its log off disk.
 */
public final class TestServerHome {

    private TestServerHome() {
    }

    /** Lays an empty server home and points catalina.home at it, unless one is set. */
    public static void lay() throws Exception {
        // An existing catalina.home is kept, so a home set by the build or by an earlier test is
        // not replaced.
        if (System.getProperty("catalina.home") == null) {
            Path home = Files.createTempDirectory("semhome");
            Files.createDirectories(home.resolve("etc"));
            Files.createDirectories(home.resolve("logs"));
            // The logger only needs the file to exist; it stays empty.
            Files.write(home.resolve("etc").resolve("conf.properties"), new byte[0]);
            System.setProperty("catalina.home", home.toString());
        }
        // Set on every call, even when catalina.home was already given.
        System.setProperty("installation", "true");
    }
}
