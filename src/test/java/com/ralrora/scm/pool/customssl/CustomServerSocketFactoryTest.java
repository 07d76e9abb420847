/*
 * Checks that a CustomServerSocketFactory built on a Tomcat JIoEndpoint whose keystore file does
 * not exist fails in createSocket with an IOException naming that file.
 */
package com.ralrora.scm.pool.customssl;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;

import org.apache.tomcat.util.net.JIoEndpoint;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The HTTPS connector's server sockets, made from the connector's keystore settings. */
class CustomServerSocketFactoryTest {

    @Test
    void missingKeystoreIsReportedAsAnIOException(@TempDir Path dir) {
        JIoEndpoint endpoint = new JIoEndpoint();
        endpoint.setKeystoreFile(dir.resolve("missing.jks").toString());
        endpoint.setKeystorePass("changeit");
        IOException e = assertThrows(IOException.class, () -> new CustomServerSocketFactory(endpoint).createSocket(0));
        // The message is also the assertion's failure text, so a mismatch shows what was actually
        // reported.
        assertTrue(e.getMessage().contains("missing.jks"), e.getMessage());
    }
}
