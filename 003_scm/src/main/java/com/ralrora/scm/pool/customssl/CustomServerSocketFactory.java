/*
 * Supplies a Tomcat endpoint with TLS server sockets built from the endpoint's key store, trust
 * store, client-auth and cipher settings. The createSocket methods call init while initialized is
 * false. init loads both stores through jsslutils loaders, builds a TLS SSLContext and keeps its
 * server socket factory in ssf. Each server socket returned is limited to
 * supportedSSLEnabledProtocols. acceptSocket then sets up each accepted connection from the state
 * init left behind, namely the client-auth flags and customCipherStr, so a listening socket must
 * come from createSocket before acceptSocket or handshake is used on it.
 */
package com.ralrora.scm.pool.customssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocket;

import org.apache.tomcat.util.net.AbstractEndpoint;
import org.apache.tomcat.util.net.ServerSocketFactory;
import org.jsslutils.keystores.KeyStoreLoader;
import org.jsslutils.sslcontext.X509SSLContextFactory;

public class CustomServerSocketFactory implements ServerSocketFactory {

	/**
	 * Passed to setEnabledProtocols on every server socket created here, so only these three
	 * protocol versions are enabled.
	 */
	private String[] supportedSSLEnabledProtocols = { "TLSv1", "TLSv1.1",
			"TLSv1.2" };
	/**
	 * Raw comma-separated cipher list copied from the endpoint by init; null or empty selects
	 * defaultCiphers in enableCipher.
	 */
	private String customCipherStr;
	/**
	 * Holds the suites most recently applied to an accepted socket, shared across all connections.
	 */
	private String[] avaliableCiphers;
	protected boolean initialized;
	protected SSLServerSocketFactory ssf = null;
	protected AbstractEndpoint endpoint;
	/**
	 * init sets at most one of these two flags from the endpoint's clientAuth value.
	 */
	boolean wantClientAuth = false;
	boolean requireClientAuth = false;

	public CustomServerSocketFactory(AbstractEndpoint endpoint) {
		this.endpoint = endpoint;
	}

	@Override
	public Socket acceptSocket(ServerSocket socket) throws IOException {

		SSLSocket asock = null;
		try {
			// The cast holds because the listening socket was made by the SSL factory in ssf.
			asock = (SSLSocket) socket.accept();

			configureClientAuth(asock);
			enableCipher(asock);

		} catch (SSLException e) {
			// The SSL failure is rethrown as a socket-level failure, with the original exception
			// text added to the message.
			throw new SocketException("SSL handshake error" + e.toString());
		}

		return asock;
	}

	@Override
	public ServerSocket createSocket(int port) throws IOException {

		if (!initialized)
			init();
		SSLServerSocket socket = (SSLServerSocket) ssf.createServerSocket(port);
		socket.setEnabledProtocols(supportedSSLEnabledProtocols);
		return socket;

	}

	@Override
	public ServerSocket createSocket(int port, int backlog) throws IOException {

		if (!initialized)
			init();
		SSLServerSocket socket = (SSLServerSocket) ssf.createServerSocket(port,
				backlog);
		socket.setEnabledProtocols(supportedSSLEnabledProtocols);
		return socket;

	}

	@Override
	public ServerSocket createSocket(int port, int backlog, InetAddress ifAddress)
			throws IOException {

		if (!initialized)
			init();
		SSLServerSocket socket = (SSLServerSocket) ssf.createServerSocket(port,
				backlog, ifAddress);
		socket.setEnabledProtocols(supportedSSLEnabledProtocols);
		return socket;

	}

	@Override
	public void handshake(Socket sock) throws IOException {
		((SSLSocket) sock).startHandshake();
	}

	/**
	 * Used when no custom list is configured, or when none of its entries is among the socket's
	 * enabled suites.
	 */
	private final String[] defaultCiphers = { "TLS_RSA_WITH_AES_128_CBC_SHA",
			"TLS_DHE_RSA_WITH_AES_128_CBC_SHA",
			"TLS_DHE_DSS_WITH_AES_128_CBC_SHA", "SSL_RSA_WITH_3DES_EDE_CBC_SHA",
			"SSL_DHE_RSA_WITH_3DES_EDE_CBC_SHA",
			"SSL_DHE_DSS_WITH_3DES_EDE_CBC_SHA" };

	private void enableCipher(SSLSocket asock) {

		String[] ciphersArray = null;

		String s = endpoint.getCiphers();

		if (s == null) {
			ciphersArray = new String[0];
		} else {
			StringTokenizer t = new StringTokenizer(s, ",");
			ciphersArray = new String[t.countTokens()];
			for (int i = 0; i < ciphersArray.length; i++) {
				ciphersArray[i] = t.nextToken();
			}
		}

		// The socket's enabled suites become exactly the endpoint's list, and the matching below
		// reads them back through getEnabledCipherSuites.
		asock.setEnabledCipherSuites(ciphersArray);

		if (customCipherStr == null || customCipherStr.length() == 0) {

			setDefaultCipher(asock);

		} else {

			// split keeps empty entries and spaces, so "A, B" yields " B", which matches no suite
			// name.
			String[] customCiphers = customCipherStr.split(",");
			String[] supportedCiphers = asock.getEnabledCipherSuites();
			List<String> avaliableCipherList = new ArrayList<String>();
			// Keeps custom entries found among the enabled suites, in custom-list order: custom
			// "A,B,C" with enabled [C,A] gives [A,C]. A name repeated in the custom list is added
			// twice, because break only leaves the inner loop.
			for (int i = 0; i < customCiphers.length; i++) {

				String customCipher = customCiphers[i];

				for (int j = 0; j < supportedCiphers.length; j++) {

					String supportedCipher = supportedCiphers[j];

					if (customCipher.equals(supportedCipher)) {
						avaliableCipherList.add(customCipher);
						break;
					}

				}
			}

			if (avaliableCipherList.isEmpty()) {
				setDefaultCipher(asock);
			} else {
				avaliableCiphers = avaliableCipherList
						.toArray(new String[avaliableCipherList.size()]);
				asock.setEnabledCipherSuites(avaliableCiphers);
			}

		}
	}

	private void setDefaultCipher(SSLSocket asock) {
		avaliableCiphers = defaultCiphers;
		asock.setEnabledCipherSuites(avaliableCiphers);
	}

	private void init() throws IOException {

		try {

			String clientAuthStr = endpoint.getClientAuth();

			// "true" or "yes" in any letter case requires a client certificate, and "want"
			// requests one; any other value, including null, leaves both flags false.
			if ("true".equalsIgnoreCase(clientAuthStr)
					|| "yes".equalsIgnoreCase(clientAuthStr)) {
				requireClientAuth = true;
			} else if ("want".equalsIgnoreCase(clientAuthStr)) {
				wantClientAuth = true;
			}

			String protocol = "TLS";

			// Create and init SSLContext
			String keyPassAttr = endpoint.getKeyPass();
			String keystoreFileAttr = endpoint.getKeystoreFile();
			String keystorePassAttr = endpoint.getKeystorePass();
			String keystoreTypeAttr = endpoint.getKeystoreType();
			String keystoreProviderAttr = endpoint.getKeystoreProvider();

			customCipherStr = endpoint.getCiphers();

			KeyStoreLoader ksl = KeyStoreLoader.getKeyStoreDefaultLoader();
			if (keystoreFileAttr != null) {
				ksl.setKeyStorePath(keystoreFileAttr.length() == 0 ? null
						: keystoreFileAttr);
			}
			// The key password stands in when no key store password is set, and the same value is
			// later given to X509SSLContextFactory.
			if (keystorePassAttr == null) {
				keystorePassAttr = keyPassAttr;
			}
			if (keystorePassAttr != null) {
				ksl.setKeyStorePassword(keystorePassAttr);
			}
			ksl.setKeyStoreType(keystoreTypeAttr != null ? keystoreTypeAttr
					: KeyStore.getDefaultType());
			if (keystoreProviderAttr != null) {
				ksl.setKeyStoreProvider(keystoreProviderAttr.length() == 0 ? null
						: keystoreProviderAttr);
			}

			KeyStoreLoader tsl = KeyStoreLoader.getTrustStoreDefaultLoader();
			String truststoreFileAttr = endpoint.getTruststoreFile();
			String truststorePassAttr = endpoint.getTruststorePass();
			String truststoreTypeAttr = endpoint.getTruststoreType();
			String truststoreProviderAttr = endpoint.getTruststoreProvider();

			if (truststoreFileAttr != null) {
				tsl.setKeyStorePath(truststoreFileAttr.length() == 0 ? null
						: truststoreFileAttr);
			}
			// Unlike the key store, the trust store gets no fallback password.
			if (truststorePassAttr != null) {
				tsl.setKeyStorePassword(truststorePassAttr);
			}
			tsl.setKeyStoreType(truststoreTypeAttr != null ? truststoreTypeAttr
					: KeyStore.getDefaultType());
			if (truststoreProviderAttr != null) {
				tsl.setKeyStoreProvider(truststoreProviderAttr.length() == 0 ? null
						: truststoreProviderAttr);
			}

			KeyStore keyStore = ksl.loadKeyStore();
			KeyStore trustStore = tsl.loadKeyStore();

			X509SSLContextFactory sslContextFactory = new X509SSLContextFactory(
					keyStore, keystorePassAttr, trustStore);

			SSLContext context = sslContextFactory.buildSSLContext(protocol);

			// Create factory
			ssf = context.getServerSocketFactory();

		} catch (Exception e) {
			// Any failure while loading stores or building the context reaches the caller as an
			// IOException.
			throw new IOException(e);
		}

	}

	private void configureClientAuth(SSLSocket asock) {

		// want takes precedence. Otherwise setNeedClientAuth(false) means no client certificate is
		// asked for.
		if (wantClientAuth) {
			asock.setWantClientAuth(wantClientAuth);
		} else {
			asock.setNeedClientAuth(requireClientAuth);
		}

	}

}
