package com.ralrora.scm.server.util;

import com.ralrora.scm.common.communicate.Communicator;
import com.ralrora.scm.common.configobject.schema.TransportServerCertificate;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * SSL socket factory for the server's own connections to other servers (replication partners,
 * remote managers, TDAD). A remote certificate is trusted when it is one of the trusted
 * certificates set on this factory or, when the factory uses the trust store, when the JDK's
 * default trust store accepts its chain. Otherwise the handshake fails with "Got untrusted
 * Certificate Chain" and the certificate the remote presented stays available from
 * getServerCertificate, so an administrator can be asked to trust it.
 */
public class ServerCustomSSLSocketFactory extends SSLSocketFactory {
    private static final String UNTRUSTED_CHAIN = "Got untrusted Certificate Chain";

    private final List<X509Certificate> trustedCerts = new ArrayList<X509Certificate>();

    private final boolean useTrustStore;

    /**
     * Volatile because checkServerTrusted writes it on the handshake thread and other threads read
     * it. All sockets of this factory share it, so it holds the certificate from the latest
     * handshake only.
     */
    private volatile X509Certificate serverCertificate;

    private final SSLSocketFactory factory;

    /**
     * @param useTrustStore true to trust also the chains that the JDK's default trust store accepts
     */
    public ServerCustomSSLSocketFactory(boolean useTrustStore) {
        this(null, useTrustStore);
    }

    /**
     * @param trustedCerts certificates to trust, or null
     * @param useTrustStore true to trust also the chains that the JDK's default trust store accepts
     */
    public ServerCustomSSLSocketFactory(X509Certificate[] trustedCerts, boolean useTrustStore) {
        // A null array and null elements are both skipped, so trustedCerts never holds null.
        if (trustedCerts != null) {
            for (X509Certificate cert : trustedCerts) {
                if (cert != null) {
                    this.trustedCerts.add(cert);
                }
            }
        }
        this.useTrustStore = useTrustStore;
        try {
            // The context gets ServerTrustManager as its only trust manager. Key managers are
            // null, so the JSSE defaults apply.
            SSLContext sslContext = Communicator.getSecureContext();
            sslContext.init(null, new TrustManager[] { new ServerTrustManager() }, new SecureRandom());
            factory = sslContext.getSocketFactory();
        } catch (Exception ex) {
            // Failure is unchecked, so a broken SSL setup shows when the factory is built, not at
            // the first connection.
            throw new RuntimeException("ServerCustomSSLSocketFactory>> Unable to create the SSL context", ex);
        }
    }

    /**
     * Adds a certificate to the trusted ones.
     */
    public void setTrustedCert(X509Certificate cert) {
        if (cert != null) {
            // Locked because certificates can be added while handshakes read the list in
            // isTrusted.
            synchronized (trustedCerts) {
                // Certificate.equals compares the encoded form, so the same certificate is stored
                // only once.
                if (!trustedCerts.contains(cert)) {
                    trustedCerts.add(cert);
                }
            }
        }
    }

    /**
     * The certificate the remote server presented on the last handshake, or null.
     */
    public X509Certificate getServerCertificate() {
        return serverCertificate;
    }

    /**
     * Reads the certificate that a transport server certificate object holds, as PEM text or as
     * Base64 of the DER bytes.
     */
    public X509Certificate convertToX509Certificate(TransportServerCertificate certificate) throws CertificateException {
        String content = certificate.getContent();
        if (content == null) {
            throw new CertificateException("No certificate content");
        }
        byte[] bytes;
        // PEM text goes to CertificateFactory unchanged, since it accepts the BEGIN/END armour.
        // Anything else is read as Base64 DER, and the MIME decoder ignores line breaks, so
        // wrapped Base64 works too.
        if (content.contains("-----BEGIN")) {
            bytes = content.getBytes(StandardCharsets.US_ASCII);
        } else {
            try {
                bytes = Base64.getMimeDecoder().decode(content);
            } catch (IllegalArgumentException ex) {
                throw new CertificateException("Certificate content is not Base64", ex);
            }
        }
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        return (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(bytes));
    }

    private boolean isTrusted(X509Certificate cert) {
        synchronized (trustedCerts) {
            return trustedCerts.contains(cert);
        }
    }

    private static X509TrustManager getDefaultTrustManager() throws CertificateException {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the JDK's default trust store.
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (Exception ex) {
            throw new CertificateException(ex);
        }
        throw new CertificateException("No default X509TrustManager available.");
    }

    private class ServerTrustManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            getDefaultTrustManager().checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // An empty chain fails with the same message as an untrusted one and leaves
            // serverCertificate unchanged.
            if (chain == null || chain.length == 0) {
                throw new CertificateException(UNTRUSTED_CHAIN);
            }
            // Stored before any check, so the certificate is still available after a failed
            // handshake and can be shown for trusting.
            serverCertificate = chain[0];
            // Only the leaf is compared: a listed certificate is accepted without checking its
            // chain or dates.
            if (isTrusted(chain[0])) {
                return;
            }
            if (useTrustStore) {
                try {
                    getDefaultTrustManager().checkServerTrusted(chain, authType);
                    return;
                } catch (CertificateException ex) {
                    // A refusal by the default store is only logged. Callers see the generic
                    // UNTRUSTED_CHAIN below.
                    ServerLogger.debugThreadWarning("ServerCustomSSLSocketFactory>> checkServerTrusted: " + ex.getMessage());
                }
            }
            throw new CertificateException(UNTRUSTED_CHAIN);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return factory.createSocket(s, host, port, autoClose);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return factory.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return factory.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return factory.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return factory.createSocket(address, port, localAddress, localPort);
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return factory.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return factory.getSupportedCipherSuites();
    }
}
