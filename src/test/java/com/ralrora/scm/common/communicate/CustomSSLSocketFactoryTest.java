/*
 * Checks how CustomSSLSocketFactory decides whether to trust a server certificate, against real
 * TLS servers on the loopback address. Each server uses a fresh self-signed key pair that keytool
 * creates in the JUnit temp directory. The first test uses two latches to force two handshakes on
 * one factory to overlap inside isInTrustedChain, and expects the unpinned server still to be
 * rejected. The second test points the platform trust store properties at a file holding the
 * server's certificate, and expects a handshake with no pins to succeed. Servers are kept in
 * fields so closeServers can shut them after each test.
 */
package com.ralrora.scm.common.communicate;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CustomSSLSocketFactoryTest {

    /**
     * Used as both store and key password for every PKCS12 file here, and by startServer to unlock
     * the key.
     */
    private static final String PASSWORD = "changeit";

    @TempDir
    Path dir;

    /**
     * Set by each test and closed in closeServers; closing also ends that server's acceptor loop,
     * because accept then throws and isClosed turns true.
     */
    private SSLServerSocket serverA;
    private SSLServerSocket serverB;

    @AfterEach
    void closeServers() throws Exception {
        if (serverA != null) {
            serverA.close();
        }
        if (serverB != null) {
            serverB.close();
        }
    }

    @Test
    void concurrentHandshakesEachCheckTheirOwnServerCertificate() throws Exception {
        KeyStore keysA = createKeyStore("a");
        KeyStore keysB = createKeyStore("b");
        serverA = startServer(keysA);
        serverB = startServer(keysB);
        X509Certificate certA = (X509Certificate) keysA.getCertificate("a");

        // Server A's certificate is pinned, server B's is not. The handshake with B is held in
        // its trust check until the handshake with A has taken its certificate.
        CountDownLatch bChecking = new CountDownLatch(1);
        // Opened by the handshake with A when its trust check begins; until then the B thread
        // waits for it.
        CountDownLatch aChecking = new CountDownLatch(1);
        CustomSSLSocketFactory factory = new CustomSSLSocketFactory(new X509Certificate[] { certA }, false) {
            // Threads are told apart by name. The thread started below is named "B"; the test
            // thread has another name, so the handshake with A takes the else branch.
            protected boolean isInTrustedChain() {
                if ("B".equals(Thread.currentThread().getName())) {
                    bChecking.countDown();
                    await(aChecking);
                } else {
                    aChecking.countDown();
                }
                // Both handshakes reach the real check only after this latch handoff, so they run
                // against the same factory instance at the same time.
                return super.isInTrustedChain();
            }
        };

        // An array so the lambda can hand its result back; it stays null if B's handshake succeeds
        // or the join times out.
        Throwable[] resultB = new Throwable[1];
        Thread toB = new Thread(() -> resultB[0] = handshake(factory, serverB), "B");
        toB.start();
        // Blocks until B is inside its trust check, so the handshake with A is sure to start while
        // B's is still open.
        await(bChecking);
        handshake(factory, serverA);
        // Waits at most 30 seconds. If B is still running after that, resultB[0] is still null and
        // the assertion below fails.
        toB.join(TimeUnit.SECONDS.toMillis(30));

        // Rethrows B's captured failure. If there is no failure, nothing is thrown and
        // assertThrows fails.
        assertThrows(javax.net.ssl.SSLHandshakeException.class, () -> {
            if (resultB[0] != null) {
                throw resultB[0];
            }
        }, "the unpinned certificate of server B must not be taken as trusted");
    }

    @Test
    void certificateTrustedByThePlatformTrustStoreIsAcceptedWithoutPinOrPopup() throws Exception {
        KeyStore keysA = createKeyStore("a");
        serverA = startServer(keysA);
        KeyStore trustStore = KeyStore.getInstance("PKCS12");
        trustStore.load(null, null);
        trustStore.setCertificateEntry("a", keysA.getCertificate("a"));
        File trustFile = dir.resolve("trust.p12").toFile();
        try (OutputStream out = new FileOutputStream(trustFile)) {
            trustStore.store(out, PASSWORD.toCharArray());
        }

        // The standard JSSE properties that select the default trust store file, its password and
        // its type.
        String[] names = { "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType" };
        String[] saved = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            saved[i] = System.getProperty(names[i]);
        }
        System.setProperty(names[0], trustFile.getPath());
        System.setProperty(names[1], PASSWORD);
        System.setProperty(names[2], "PKCS12");
        // The factory is built inside the try, while the properties still point at trust.p12. The
        // finally then puts back each earlier value, or clears it, so later tests see the JVM as
        // it was.
        try {
            CustomSSLSocketFactory factory = new CustomSSLSocketFactory(null, false);
            assertNull(handshake(factory, serverA));
        } finally {
            for (int i = 0; i < names.length; i++) {
                if (saved[i] == null) {
                    System.clearProperty(names[i]);
                } else {
                    System.setProperty(names[i], saved[i]);
                }
            }
        }
    }

    /**
     * Ignores whether the 30 second wait ran out. On interrupt it sets the interrupt flag again so
     * the caller can still see it.
     */
    private static void await(CountDownLatch latch) {
        try {
            latch.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Returns null when the handshake completes and the caught Throwable otherwise, so tests can
     * hand the result across threads or assert on it.
     */
    private static Throwable handshake(CustomSSLSocketFactory factory, SSLServerSocket server) {
        try (SSLSocket socket = (SSLSocket) factory.createSocket(server.getInetAddress(), server.getLocalPort())) {
            socket.startHandshake();
            return null;
        } catch (Throwable t) {
            return t;
        }
    }

    private KeyStore createKeyStore(String alias) throws Exception {
        File file = dir.resolve(alias + ".p12").toFile();
        // The keytool of the running JDK, so the test needs no keytool on the PATH.
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", alias, "-keyalg", "RSA",
                "-keysize", "2048", "-dname", "CN=localhost", "-validity", "2", "-storetype", "PKCS12",
                "-keystore", file.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                .redirectErrorStream(true).start();
        // Reading the merged output until it ends keeps keytool from blocking on a full pipe
        // before waitFor.
        process.getInputStream().readAllBytes();
        if (process.waitFor() != 0) {
            throw new IllegalStateException("keytool failed");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        return keyStore;
    }

    private static SSLServerSocket startServer(KeyStore keyStore) throws Exception {
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        // Null trust managers and random source make the context use the platform defaults; the
        // server asks for no client certificate.
        context.init(kmf.getKeyManagers(), null, null);
        SSLServerSocket server = (SSLServerSocket) context.getServerSocketFactory()
                .createServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try (SSLSocket socket = (SSLSocket) server.accept()) {
                    socket.startHandshake();
                } catch (Exception e) {
                    // a rejected handshake or the closed server: take the next connection
                }
            }
        });
        // A daemon thread, so an acceptor still blocked in accept never keeps the JVM alive.
        acceptor.setDaemon(true);
        acceptor.start();
        return server;
    }
}
