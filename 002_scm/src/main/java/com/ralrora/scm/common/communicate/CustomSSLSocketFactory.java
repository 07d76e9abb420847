/*
 * Wraps a delegate SSLSocketFactory whose server-trust decision falls back from trust stores to a
 * list of pinned certificates and then to an optional user prompt. The constructor picks one of
 * two delegates: a smart-card one, whose key managers and trust anchors come from the card and are
 * merged with the JVM default trust store, or one that trusts only the platform trust store. Every
 * createSocket call records the host name and then forwards to that delegate. During a handshake
 * the trust manager stores the server's leaf certificate in a per-thread slot; checkAll then tries
 * isInTrustedChain and, if that fails, popupDialog, and both read that slot.
 */
package com.ralrora.scm.common.communicate;

import com.ralrora.scm.common.ui.CertificateDlg;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.swing.JFrame;

/**
 * A custom SSLSocketFactory.
 * 
 * 
 */
public class CustomSSLSocketFactory extends SSLSocketFactory {

	/**
	 * Delegate built once in the constructor; all socket creation and cipher-suite queries are
	 * forwarded to it.
	 */
	private SSLSocketFactory factory;

	/**
	 * Certificates pinned by exact equality with the server's leaf certificate; held as an array
	 * copy, so later writes to the caller's array do not change it.
	 */
	private X509Certificate[] trustedCerts;

	/**
	 * Read only by the constructor to pick the delegate; changing it later does not rebuild the
	 * factory.
	 */
	protected boolean smartCardAuth;
	
	/**
	 * When false, popupDialog returns false without showing anything, so a certificate that is
	 * neither in a trust store nor pinned is rejected.
	 */
	protected boolean  popup;
	
	/**
	 * The certificate the server presented on this thread's handshake, so that concurrent
	 * handshakes through the same factory each check their own server's certificate.
	 */
	protected final ThreadLocal<X509Certificate> serverCertificate = new ThreadLocal<X509Certificate>();
	
	/**
	 * Host passed to the most recent createSocket call on any thread; each call overwrites it.
	 */
	protected String hostName = null;

	/**
	 * Constructor with popup option.
	 * 
	 * @param trustedCerts
	 * @param popup
	 */
	public CustomSSLSocketFactory(X509Certificate[] trustedCerts, boolean popup) {
		// Smart-card auth is off here, so this constructor always builds the platform-trust
		// delegate.
		this(trustedCerts, popup, false, false);
	}
	
	/**
	 * Constructor with isSmartCardBasedAuth option.
	 * 
	 * @param trustedCerts
	 * @param popup
	 * @param isSmartCardBasedAuth
	 */
	public CustomSSLSocketFactory(X509Certificate[] trustedCerts, boolean popup, boolean isSmartCardBasedAuth, boolean isAjaxSwingRunning) {
	
		//Set popup & isSmartCardBasedAuth value	
		this.trustedCerts = trustedCerts == null ? null: trustedCerts.clone();
		// The flags must be set before the branch below reads isSmartCardAuth().
		setPopup(popup);
		setSmartCardAuth(isSmartCardBasedAuth);

		System.out.println("CustomSSLSocketFactory> Is trustedCerts null ? : " + (trustedCerts == null) + ", popup: " + popup + ", isSmartCardAuth: " + smartCardAuth);
		
        try {
            // The smart-card delegate is used only when the flag is set and isAjaxSwingRunning is
            // false; every other combination takes the platform-trust path.
            if(isSmartCardAuth() && !isAjaxSwingRunning) {
            	factory = createCustomSocketFactoryForCertAuth(trustedCerts);
            } else {
            	factory = createCustomSocketFactoryForNonCertAuth();
            }
        } catch (CancellationException ce) {
            // A cancellation is rethrown unchanged so callers can tell it apart from a failure;
            // any other throwable is wrapped in a RuntimeException, so no checked exception leaves
            // the constructor.
            throw ce;
        } catch (Throwable ex) {
            System.err.println("CustomSSLSocketFactory> Error While creating custom factory using " + (isSmartCardBasedAuth ? "smartCard." : "own certificate.") + " Exception: " + ex.getMessage());
            ex.printStackTrace();
            throw new RuntimeException("Error While creating custom factory using " + (isSmartCardBasedAuth ? "smartCard." : "own certificate.") , ex);
        }
	}
	
	/**
	 * The card keystore supplies both the client key managers and, via a combined trust manager,
	 * trust anchors alongside the JVM defaults.
	 */
	private SSLSocketFactory createCustomSocketFactoryForCertAuth(X509Certificate[] trustedCerts)
			throws KeyStoreException, IOException, NoSuchAlgorithmException,
			CertificateException, KeyManagementException,
			InvalidAlgorithmParameterException {

		// Retrieve Smart card keystore.
		HashMap<KeyManagerFactory, KeyStore> keyStoreMap = SmartCardPkcsKeyStore
				.getPkcs11KeyStore();

		// A null map means no card keystore was obtained; the constructor wraps this IOException
		// in a RuntimeException.
		if (keyStoreMap == null) {
			throw new IOException(
					"Error while loading keystore from smart card."
							+ " Make sure you smart card is connected to the system.");
		}

		// Only the first map entry is used; an empty map makes next() throw
		// NoSuchElementException, which the constructor also wraps.
		Map.Entry<KeyManagerFactory, KeyStore> keyStoreEntry = keyStoreMap
				.entrySet().iterator().next();
		KeyStore keyStore = keyStoreEntry.getValue();

		System.out
				.println("CustomSSLSocketFactory> createCustomSocketFactoryForCertAuth>> Key store is retrieved from smart card.");

		// Set key store from smartcard to TrustManagerFactory
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory
				.getDefaultAlgorithm());
		// Certificates held in the card keystore become trust anchors for the card trust manager.
		tmf.init(keyStore);

		System.out
				.println("CustomSSLSocketFactory> createCustomSocketFactoryForCertAuth>> Smartcard keystore "
						+ " is set to new TrustManagerFactory.");

		SSLContext sslContext = Communicator.getSecureContext();

		System.out
				.println("CustomSSLSocketFactory> createCustomSocketFactoryForCertAuth>> SSLContext is created.");

		// Initialize SSLContext using smart card keystore
		TrustManager[] tma = { createPivTrustManager(tmf) };
		KeyManagerFactory keyStoreManagerFactory = keyStoreEntry.getKey();
		// The key managers come from the factory paired with this keystore in the map, so the
		// client presents the card's keys.
		sslContext.init(keyStoreManagerFactory.getKeyManagers(), tma, new SecureRandom());

		System.out
				.println("CustomSSLSocketFactory> createCustomSocketFactoryForCertAuth>> SSLContext is initialized using smart card keystore.");

		return sslContext.getSocketFactory();
	}
	
	/**
	 * Create a PIV specific TrustManager
	 * 
	 * @param pivTmf
	 * @return
	 */
	private X509TrustManager createPivTrustManager(TrustManagerFactory pivTmf) {

		// Retrieve default(JVM provided) X509TrustManager.
		X509TrustManager defaultTm = null;
		
		// Initialising with a null KeyStore loads the platform default trust store; any failure
		// leaves defaultTm null and only the card trust manager remains.
		try {
			TrustManagerFactory defaultTmf = TrustManagerFactory.getInstance(
					TrustManagerFactory.getDefaultAlgorithm());
			defaultTmf.init((KeyStore) null);

			for(TrustManager tm : defaultTmf.getTrustManagers()) {
				if (tm instanceof X509TrustManager) {
					defaultTm = (X509TrustManager) tm;
					break;
				}
			}
		} catch (Throwable th) {	
			System.out.println("CustomSSLSocketFactory> createPivTrustManager>> Unable to retrieve"
					+ " JVMs default X509TrustManager. Exception: " + th.getMessage());
			th.printStackTrace();
			
			//Continue with piv trust manager only.
		}
		
		// First X509TrustManager from the card factory; stays null if the factory returns none.
		X509TrustManager pivTm = null;
		for(TrustManager tm : pivTmf.getTrustManagers()) {
			if (tm instanceof X509TrustManager) { 
				pivTm = (X509TrustManager) tm;
				break;
			}
		}
		System.out.println("CustomSSLSocketFactory> createPivTrustManager>> pivTm: " + pivTm);

		// Final copies let the anonymous trust manager below capture these values.
		final X509TrustManager finalDefaultTm = defaultTm;
		final X509TrustManager finalPivTm = pivTm; 
		
		// Create our custom piv trust manager
		final X509TrustManager customTm = new X509TrustManager() {
			 // Returns the card issuers when the default list is null or empty, the default
			 // issuers when the card list is, and otherwise both concatenated with default first;
			 // e.g. 3 default and 2 card issuers give 5, with duplicates kept. Any throwable
			 // returns whatever default list was read before it.
			 public X509Certificate[] getAcceptedIssuers(){
						
				X509Certificate[] defaultIssuers = null;
				
				try {
					System.out.println("CustomSSLSocketFactory> getAcceptedIssuers>> ");
					
					defaultIssuers = finalDefaultTm.getAcceptedIssuers();
					X509Certificate[] pivIssuers = finalPivTm.getAcceptedIssuers();

					if ((defaultIssuers == null) || (defaultIssuers.length == 0)) {
						System.out.println("CustomSSLSocketFactory> getAcceptedIssuers>> defaultIssuers is null"
								+ " or empty. \n pivIssuers length: " + (pivIssuers == null? " pivIssuers is null."
										: ("" + pivIssuers.length)) );
						return pivIssuers;
					}

					System.out.println("CustomSSLSocketFactory> getAcceptedIssuers>> defaultIssuers size: "
							+ defaultIssuers.length);

					if ((pivIssuers == null) || (pivIssuers.length == 0)) {
						System.out.println("CustomSSLSocketFactory> getAcceptedIssuers>> pivIssuers is null or empty."
								+ "\n defaultIssuers length: " + defaultIssuers.length);
						return defaultIssuers;
					}

					System.out.println("CustomSSLSocketFactory> getAcceptedIssuers>> pivIssuers size: "
							+ pivIssuers.length);

					// Merge defaultIssuers & pivIssuers
					Stream<X509Certificate> streamDefaultIssuers = Arrays.stream(defaultIssuers);
					Stream<X509Certificate> streamPivIssuers = Arrays.stream(pivIssuers);
					X509Certificate[] customIssuers = Stream.concat(streamDefaultIssuers, streamPivIssuers)
							.toArray(X509Certificate[]::new);

					System.out.println("CustomSSLSocketFactory> getAcceptedIssuers>> totalIssuers: "
							+ (customIssuers == null ? "0" : "" + customIssuers.length));

					return customIssuers;
				} catch (Throwable ex) {
					System.out.println("CustomSSLSocketFactory> createPivTrustManager>> Failed to create"
							+ " PIV specific custom X509Certificates. Exception: " + ex.getMessage());
					ex.printStackTrace();
					
					// In case of error return defaultIssuers only.
					return defaultIssuers;
				}
	        }

	        // Tries card trust, then JVM default trust, then the pinned list and prompt; the
	        // handshake is rejected only when all three refuse.
	        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
	        	try {
	        		finalPivTm.checkServerTrusted(chain, authType);
	        	} catch (CertificateException pivError) {
	        		try {
	        			finalDefaultTm.checkServerTrusted(chain, authType);
	        		} catch (CertificateException defaultError) {
	        			boolean isValid = checkCertificateChain(chain, authType);
	        			System.out.println("CustomSSLSocketFactory> checkServerTrusted>> Is certificate valid ? " + isValid);

	            		if (!isValid) {
	            			throw new CertificateException("Got untrusted certificate chain.");
	            		}
	        		}
	        	}
	        }

	        // Client chains are checked against card trust, then JVM default trust; if both
	        // reject, the default manager's exception is thrown.
	        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
	        	try {
	        		finalPivTm.checkClientTrusted(chain, authType);
	        	} catch (CertificateException pivError) {
	        		System.out.println("CustomSSLSocketFactory> checkClientTrusted>> Given client certificate chain is"
	        				+ " not found in PIV X509TrustManager.\n Exception: " + pivError.getMessage());
	        		
	        		try {
	        			finalDefaultTm.checkClientTrusted(chain, authType);
	        		} catch (CertificateException defaultError) {
	        			System.out.println("CustomSSLSocketFactory> checkClientTrusted>> Given client certificate chain is"
	        					+ " not found in default(JVMs) X509TrustManager.\n Exception: " + pivError.getMessage());
	        			throw defaultError;
	        		}
	        	}
	        }
	    };
	    
	    return customTm;
	}

	/**
	 * Stores the leaf certificate in this thread's slot before checkAll, because isInTrustedChain
	 * and popupDialog read it from there; a CertificateException is turned into false.
	 */
	private boolean checkCertificateChain(X509Certificate[] chain, String authType) throws CertificateException{
		if (chain != null && chain.length > 0) {
			serverCertificate.set(chain[0]);
		}

		try {
			boolean isTrusted = checkAll();
			
			if (!isTrusted){
				return false;
			}
			
			System.out.println("CustomSSLSocketFactory> checkCertificateChain>> Trusted certificate chain!");
		} catch (CertificateException e) {
			System.out.println("CustomSSLSocketFactory> checkCertificateChain>> Certificate verification failed."
					+ " Exception: " + e.getMessage());
			e.printStackTrace();
			
			return false;
		}
    	
		return true;
	}
	
	/**
	 * Pinned certificates are checked first, so a pinned server never triggers the prompt.
	 */
	private boolean checkAll() throws CertificateException {
		boolean istrusted=false;
		istrusted=isInTrustedChain();
		if(!istrusted){
			istrusted=popupDialog();
		}
		return istrusted;
	}

	/**
	 * Compares each pinned entry to this thread's server certificate with equals; null entries are
	 * skipped and an exception on one entry is logged and the loop moves on. Returns false when
	 * there are no pins or no recorded certificate.
	 */
	protected boolean isInTrustedChain() {

		System.out.println("CustomSSLSocketFactory> isInTrustedChain>> Has " + "trustedCerts: " + (trustedCerts == null) + ", "
				+ "has serverCertificate: " + (serverCertificate.get() == null));
		
		if (trustedCerts==null || serverCertificate.get()==null) return false;
		
		for (int i=0;i<trustedCerts.length;i++){
			try{
				if (trustedCerts[i]!=null && trustedCerts[i].equals(serverCertificate.get())){
					return true;
				}
				System.out.println("CustomSSLSocketFactory> isInTrustedChain>> Given serverCertificate is not present in trusted certificates. \n serverCertificate: "
						+ serverCertificate.get());
			} catch (Exception ex){
				System.out.println("CustomSSLSocketFactory> isInTrustedChain>> Error while verifying server certificate. Exception: "
						+ ex.getMessage());
				ex.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * Shows CertificateDlg for this thread's recorded certificate and reads its isOk result.
	 * Accepting returns true; declining clears the thread's certificate and returns false, as does
	 * popup being off.
	 */
	public boolean popupDialog() {
		
		if (this.isPopup()) {
			CertificateDlg dlg = new CertificateDlg(new JFrame(),
					serverCertificate.get(), null);
			
			if (!dlg.isOk()) {
				System.out.println("CustomSSLSocketFactory> popupDialog>> Customer did not opt to trust the Certificate.");
				dlg.dispose();
				// After a refusal getServerCertificate returns null on this thread.
				serverCertificate.set(null);
			}else {
				System.out.println("CustomSSLSocketFactory> popupDialog>> Customer opted to trust the Certificate.");
				dlg.dispose();
				return true;
			}
		}

		return false;
	}
	
	public boolean isPopup() {
		return popup;
	}

	public void setPopup(boolean popup) {
		this.popup = popup;
	}

	public boolean isSmartCardAuth() {
		return smartCardAuth;
	}

	public void setSmartCardAuth(boolean smartCardAuth) {
		this.smartCardAuth = smartCardAuth;
	}
	
	/**
	 * Replaces the whole pin list with a copy of the given array; null removes all pins.
	 */
	public void setTrustedChain(X509Certificate[] setTrustedChain) {
		System.out.println("CustomSSLSocketFactory> setTrustedChain>> trustedCerts valid: " + (setTrustedChain == null));
		this.trustedCerts = setTrustedChain == null ? null : setTrustedChain.clone();
	}
		
	/**
	 * Value for the calling thread only: null on threads that have not handshaken through this
	 * factory or whose prompt was declined.
	 */
	public X509Certificate getServerCertificate() {
		return serverCertificate.get();
	}
		
	/**
	 * Takes effect only when no pins are held, creating a one-element list; otherwise the existing
	 * list is left unchanged.
	 */
	public void setTrustedCert(X509Certificate cert)  {
		System.out.println("CustomSSLSocketFactory> setTrustedCert>> Adding new cert to trustedCerts: " + (trustedCerts == null));
		if (trustedCerts==null ) {
			trustedCerts= new X509Certificate[1];
			trustedCerts[0]=cert;
		}
	}
	

	public String getHostName() {
		return hostName;
	}

	/**
	 * Looked up on every call; a lookup failure or a missing X509TrustManager becomes a
	 * CertificateException, so the handshake is rejected instead of failing another way.
	 */
	private static X509TrustManager getPlatformTrustManager() throws CertificateException {
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(
					TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			for (TrustManager tm : tmf.getTrustManagers()) {
				if (tm instanceof X509TrustManager) {
					return (X509TrustManager) tm;
				}
			}
		} catch (NoSuchAlgorithmException | KeyStoreException e) {
			throw new CertificateException(e);
		}
		throw new CertificateException("No default X509TrustManager available.");
	}


	/**
	 * Key managers are passed as null, so SSLContext.init falls back to the JSSE default key
	 * manager; trust goes through the manager built here.
	 */
	private SSLSocketFactory createCustomSocketFactoryForNonCertAuth() 
			throws NoSuchAlgorithmException, KeyManagementException {

		X509TrustManager tm = new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain,
					String authType) throws CertificateException {
				getPlatformTrustManager().checkClientTrusted(chain, authType);
			}

			public void checkServerTrusted(X509Certificate[] chain,
					String authType) throws CertificateException {
				// The leaf is recorded before the platform check so that checkAll can see it if
				// that check fails.
				if (chain != null && chain.length > 0) {
					serverCertificate.set(chain[0]);
				}

				try {
					// A chain the platform accepts returns at once, skipping the pins and the
					// prompt.
					getPlatformTrustManager().checkServerTrusted(chain, authType);
					return;
				} catch (CertificateException platformError) {
					// Not trusted by the platform trust store (such as the server's own
					// self-signed certificate): it must be pinned or accepted in the popup.
				}

				// Falls back to the pinned list, then the prompt, only after the platform rejected
				// the chain.
				boolean isTrusted = checkAll();
				
				if (isTrusted){
					return;
				}
				
				throw new CertificateException("Got untrusted certificate chain.");
			}

			public X509Certificate[] getAcceptedIssuers() {
				return null;
			}
		};

		TrustManager []tma= {tm};
		// The delegate uses the context from Communicator, initialised here with this single trust
		// manager.
		SSLContext sslContext = Communicator.getSecureContext();
        sslContext.init(null, tma, new SecureRandom());
        
        return sslContext.getSocketFactory();
	}

	/**
	 * The layered form wraps the already-connected socket cs; autoClose decides whether closing
	 * the TLS socket also closes cs.
	 */
	public Socket createSocket(Socket cs, String host, int port, boolean autoClose) throws IOException {
		this.hostName = host;
		return factory.createSocket(cs, host, port, autoClose);
	}

	public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
		this.hostName = host;
		return factory.createSocket(host, port);
	}

	public Socket createSocket(InetAddress host, int port) throws IOException {
		// InetAddress.getHostName may do a reverse lookup when the address was created without a
		// name.
		this.hostName = host.getHostName();
		return factory.createSocket(host, port);
	}

	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) 
			throws IOException, UnknownHostException {
		this.hostName = host;
		return factory.createSocket(host, port, localHost, localPort);
	}

	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		this.hostName = address.getHostName();
		return factory.createSocket(address, port, localAddress, localPort);
	}

	/**
	 * Cipher-suite lists come from the delegate, so they match the context chosen in the
	 * constructor.
	 */
	public String[] getDefaultCipherSuites() {
		return factory.getDefaultCipherSuites();
	}

	public String[] getSupportedCipherSuites() {
		return factory.getSupportedCipherSuites();
	}

}
