/*
 * Connects to a SQL Server host, sends a TDS pre-login packet and then drives a TLS 1.2 client
 * handshake whose records travel inside TDS packets, so that the server certificate can be read.
 * doHandshake must run first: it stores the SSLEngine in a field, and getPeerCertificate later
 * reads the in-progress handshake session from it. The handshake loop moves bytes between the
 * engine and the non-blocking socket through readTdsPacket and writeTdsPacket, which strip or add
 * the 8-byte TDS header. These rely on read and write, which loop until enough bytes have moved.
 */
package com.ralrora.scm.common.util;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Performs a TLS handshake with a SQL Server over TDS to obtain the server certificate.
 */
public class SqlServerCertificateDumper {
    /**
     * Set by doHandshake and read by getPeerCertificate; null before the first handshake and
     * replaced on every later call.
     */
    private SSLEngine sslEngine = null;

    /**
     * Returns as soon as delegated tasks leave the engine in any state other than NEED_UNWRAP, so
     * the handshake is left unfinished; SSLEngine.getHandshakeSession only returns a session while
     * a handshake is in progress, and getPeerCertificate depends on that. The try-with-resources
     * block closes the socket on return or on any exception.
     */
    public void doHandshake(String host, int port) throws Exception {
        try (SocketChannel socket = createSocket(host, port)) {
            sslEngine = createSslEngine(host, port);
            // pre-login sequence
            doPrelogin(socket);

            ByteBuffer netData = ByteBuffer.allocate(100 * 1024);
            ByteBuffer appData = ByteBuffer.allocate(100 * 1024);

            sslEngine.beginHandshake();

            SSLEngineResult.HandshakeStatus handshakeStatus = sslEngine.getHandshakeStatus();
            // Status of the last unwrap; null before the first one, which forces the first
            // NEED_UNWRAP to read from the socket.
            SSLEngineResult.Status status = null;

            while (true) {
                switch (handshakeStatus) {
                case NEED_WRAP:
                    netData.clear();
                    // Handshake messages need no application data, so an empty source buffer is
                    // wrapped, and each OK result goes out as one TDS packet.
                    if (sslEngine.wrap(ByteBuffer.allocate(0), netData).getStatus() == SSLEngineResult.Status.OK) {
                        netData.flip();
                        writeTdsPacket(socket, netData);
                        netData.clear();
                        // clear followed by flip leaves position 0 and limit 0, an empty buffer,
                        // so the compact in NEED_UNWRAP starts writing at index 0 and the sent
                        // bytes are never fed to unwrap.
                        netData.flip();
                    }
                    handshakeStatus = sslEngine.getHandshakeStatus();
                    continue;
                case NEED_UNWRAP:
                    // A new packet is read only when nothing has been read yet or the engine
                    // reported too few bytes; after an OK result the bytes still left in netData
                    // are unwrapped first.
                    if (status == null || status == SSLEngineResult.Status.BUFFER_UNDERFLOW) {
                        // compact moves unread bytes to the front and reopens the buffer for
                        // writing, which is what readTdsPacket expects.
                        netData.compact();
                        readTdsPacket(socket, netData);
                    }

                    SSLEngineResult unwrapResult = sslEngine.unwrap(netData, appData);
                    handshakeStatus = unwrapResult.getHandshakeStatus();
                    status = unwrapResult.getStatus();
                    continue;

                case NEED_TASK:
                    Runnable task = null;
                    // Delegated tasks run inline on this thread until the engine has none left.
                    while ((task = sslEngine.getDelegatedTask()) != null) {
                        task.run();
                    }
                    handshakeStatus = sslEngine.getHandshakeStatus();

                    // if NEED_TASK caused NEED_UNWRAP, continue with that case
                    if (handshakeStatus != SSLEngineResult.HandshakeStatus.NEED_UNWRAP) {
                        return;
                    }
                    continue;

                default:
                    // NOT_HANDSHAKING and FINISHED end up here and raise this exception.
                    throw new Exception("Unexpected status: " + handshakeStatus);
                }
            }
        }
    }

    /**
     * Must follow doHandshake on the same object; returns element 0 of the peer chain, the
     * server's own certificate, and throws when there is no engine or no handshake in progress. An
     * SSLPeerUnverifiedException is printed and rethrown unchanged.
     */
    public Certificate getPeerCertificate() throws Exception {
        try {
            if (sslEngine != null) {
                SSLSession session = (sslEngine != null) ? sslEngine.getHandshakeSession() : null;

                if (session != null) {
                    return session.getPeerCertificates()[0];
                }
            }

        } catch (SSLPeerUnverifiedException s) {
            System.out.println("This should never happen:" + s);

            throw s;
        }
        throw new Exception("No handshake session found");
    }

    private SocketChannel createSocket(String host, int port) throws IOException {
        // The connect completes while the channel is still blocking; only then is it switched to
        // non-blocking, so read and write may see 0 bytes and loop again.
        SocketChannel socket = SocketChannel.open(new InetSocketAddress(host, port));
        socket.configureBlocking(false);
        return socket;
    }

    private SSLEngine createSslEngine(String host, int port) throws KeyManagementException, NoSuchAlgorithmException {

        SSLContext sslContext = SSLContext.getInstance("TLSv1.2");

        // Trust manager that accepts any certificate, so the server certificate can be read whatever its issuer.
        TrustManager[] tm = new TrustManager[] { new X509TrustManager() {

            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[] {};
            }
        } };
        // No key managers and the default random source; only the trust manager above is supplied.
        sslContext.init(null, tm, null);

        // Host and port go to the engine as peer hints; client mode has to be set before
        // beginHandshake.
        SSLEngine sslEngine = sslContext.createSSLEngine(host, port);
        sslEngine.setUseClientMode(true);
        SSLParameters params = new SSLParameters();
        sslEngine.setSSLParameters(params);
        return sslEngine;
    }

    private void doPrelogin(SocketChannel socket) throws Exception {
        // Sent as-is; the reply packet is read into a 1024-byte buffer and not examined, it only
        // has to arrive before the TLS exchange starts.
        byte[] PRE_LOGIN_PACKET = new byte[] { 18, // Type
                1,// Status, 00 (nothing) + 1 (end of message)
                0,
                47,// Size is fixed as 47
                0, 0, // Channel
                1, // Packet ID
                0, 0, 0,
                26, 0,
                6, 1, 0, 32, 0, 1, 2, 0, 33, 0, 1, 3, 0, 34, 0, 4, 4, 0, 38, 0, 1, (byte) 255, 9, 0, 0, 0, 0, 0, 1, 0,
                (byte) 184, 13, 0, 0, 1 };

        ByteBuffer networkBuffer = ByteBuffer.allocate(1024);

        write(socket, ByteBuffer.wrap(PRE_LOGIN_PACKET));
        readTdsPacket(socket, networkBuffer);
    }

    private void writeTdsPacket(SocketChannel socket, ByteBuffer buffer) throws Exception {
        // The length counts the header itself: a 100-byte TLS payload gives totalSize 108, written
        // big-endian as 0 and 108 in header bytes 2 and 3.
        int totalSize = 8 + buffer.remaining();
        write(socket, ByteBuffer.wrap(new byte[] { 18, 1, (byte) ((totalSize >> 8) & 0xFF), (byte) (totalSize & 0xFF),
                0, 0, 1, 0 }));
        write(socket, buffer);
    }

    private void readTdsPacket(SocketChannel socket, ByteBuffer buffer) throws Exception {
        // Gets at least the 8 header bytes; read flips the buffer, so getShort(2) reads header
        // bytes 2 and 3 as the big-endian packet length.
        read(socket, buffer, 8);

        int dataSize = buffer.getShort(2) & 0xFFFF;
        // Bytes of the packet not yet received: a header length of 108 with 50 bytes in hand means
        // 58 more are needed.
        int size = (dataSize - buffer.remaining());

        // Skips the header so unwrap sees only the TLS payload.
        buffer.position(buffer.position() + 8);
        // The duplicate appends after the bytes already read while buffer keeps its position; once
        // read flips it, its limit marks the packet end (108 in the example above), which is
        // copied back to widen buffer's readable range.
        ByteBuffer b = buffer.duplicate().position(buffer.limit()).limit(buffer.capacity());
        read(socket, b, size);
        buffer.limit(b.limit());
    }

    private void read(SocketChannel socket, ByteBuffer buffer, int atLeast) throws Exception {
        do {
            // On a non-blocking channel this may return 0, so the loop spins until bytes arrive;
            // -1 means the peer closed the stream.
            int size = socket.read(buffer); // may be less than size
            atLeast -= size;
            if (size < 0)
                throw new Exception("Failed to read from socket");
        } while (atLeast > 0 && buffer.hasRemaining());

        // Reached with bytes still owed only when the buffer filled up first.
        if (atLeast > 0) {
            throw new Exception("Failed to read minimum size");
        }

        buffer.flip();
    }

    private void write(SocketChannel socket, ByteBuffer buffer) throws Exception {
        // A non-blocking write may accept fewer bytes than offered, so this loops until the buffer
        // is drained.
        while (buffer.hasRemaining()) {
            if (socket.write(buffer) < 0) {
                throw new Exception("Failed to write data to socket");
            }
        }
    }
}
