package com.ralrora.scm.console.util;

import com.ralrora.scm.common.communicate.CustomSSLSocketFactory;
import com.ralrora.scm.console.ui.util.ConsoleCertificateDlg;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The SSL socket factory for the console only.
 * 
 */
public class ConsoleSSLSocketFactory extends CustomSSLSocketFactory {
	/**
	 * Certificates trusted by user, for the current console instance only.
	 */
	private Set<X509Certificate> trustedServerCertifcates = new HashSet<X509Certificate>();

	/**
	 * Server certificate the user has chosen to accept always.
	 */
	private X509Certificate tempCertificate = null;

	/**
	 * a flag to indicate whether the certificate is rejected
	 */
	private boolean certificateRejected = false;

	/**
	 * This monitor lets the connecting thread wait until the dialog has been initialized on the
	 * Swing event thread.
	 */
	private Object dialogMonitor = new Object();
	
	public ConsoleSSLSocketFactory() {
		super(null,true);
	}

	/**
	 * show a dialog when connect to server and server cert is unknown
	 * @return true still connect to server, false connection is canceled
	 */
	public boolean popupDialog() {
		// The dialog is created on the calling thread, but it is initialized later on the event
		// thread.
		final ConsoleCertificateDlg dlg = new ConsoleCertificateDlg(
				new JFrame(""), this.serverCertificate.get(), null);

		synchronized(dialogMonitor) {
			try {
				// The notify happens inside the same monitor. Because the caller holds that
				// monitor until it waits, the notify cannot be lost before wait() begins.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						dlg.initialize();
						synchronized(dialogMonitor) {
							dialogMonitor.notify();
						}
					}
				});
			
				// wait until the dialog is initialized
				while (!dlg.isInitialized()) {
					// The loop guards against spurious wakeups. wait() releases the monitor so the
					// event thread can enter it and notify.
					dialogMonitor.wait();
				} 
				
			} catch (InterruptedException ex1) {
				// the wait has been interrupted before get initialized.
				Thread.currentThread().interrupt();
				
				// if reject or accecpted, don't need process any further
				if ( dlg.isAcceptedAlways() || dlg.isAccepted() || dlg.isRejected()) {
					// do nothing
   				} else { 
   					// if the dialog is not rejected, accepted or accepted always, 
   					// set to reject and dispose the dialog
					final ConsoleCertificateDlg dlgref = dlg;

					// Disposal is sent to the Swing event thread. The dialog is marked rejected,
					// so the connection is refused.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							dlgref.dispose();
						}
					});

					// mark as rejected.
					certificateRejected = true;
					
					// return, don't need to process further
					return false;
   				}
			}
		} // end of synchronized(dialogMonitor)
		
		// After initialization the dialog's state is read directly. Rejection refuses the
		// connection, and any other outcome trusts the certificate.
		if ( dlg.isRejected() ) {
			certificateRejected = true;
			return false;
		}

		if (dlg.isAcceptedAlways()) {
			// Only "accept always" keeps the certificate as tempCertificate. Both accept choices
			// trust it for this console instance.
			tempCertificate = this.serverCertificate.get();
		}

		// anyway, add into trusted server list.
		this.trustedServerCertifcates.add(this.serverCertificate.get());

		return true;
	}

	/**
	 * set user's certificates
	 * 
	 * @param userCertificates
	 */
	public void setTrustedCertificates(Set<X509Certificate> userCertificates) {
		// This replaces the set instead of merging into it. A null argument throws after the set
		// has already been cleared.
		if (this.trustedServerCertifcates.size() > 0) {
			this.trustedServerCertifcates.clear();
		}
		this.trustedServerCertifcates.addAll(userCertificates);
	}

	/**
	 * clear current console's certificates
	 */
	public void clearTrsutedCertificates() {
		this.trustedServerCertifcates.clear();
	}

	/**
	 * add certificate
	 * 
	 * @param trustedCert
	 */
	public void addTrustedCertificate(X509Certificate trustedCert) {
		this.trustedServerCertifcates.add(trustedCert);
	}

	/**
	 * add user's certificates
	 * 
	 * @param userCertificates
	 */
	public void addTrustedCertificates(Set<X509Certificate> userCertificates) {
		this.trustedServerCertifcates.addAll(userCertificates);
	}

	protected boolean isInTrustedChain() {
		// The rejection flag is reset on each new check, so an earlier rejection does not carry
		// over.
		this.certificateRejected = false;
		return isInTrustedChain(this.serverCertificate.get());
	}

	/**
	 * check the certificate with user's certificate set
	 * 
	 * @param certTobeVerified
	 * @return
	 */
	public boolean isInTrustedChain(X509Certificate certTobeVerified) {
		try {
			return isInTrustedChain(certTobeVerified.getEncoded());
		} catch (CertificateEncodingException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * check the certificate with user's certificate set
	 * 
	 * @param certTobeVerifiedBytes
	 * @return
	 */
	public boolean isInTrustedChain(byte[] certTobeVerifiedBytes) {
		return isInTrustedChain(trustedServerCertifcates, certTobeVerifiedBytes);
	}

	/**
	 * is in trusted chain
	 * 
	 * @param trustedCertifricates
	 * @param certTobeVerifiedBytes
	 * @return
	 */
	private boolean isInTrustedChain(Set<X509Certificate> trustedCertifricates, byte[] certTobeVerifiedBytes) {
		// Trust is decided by exact encoded-byte equality with a stored certificate. No chain
		// building or signature checking is done.
		if (trustedCertifricates.size() > 0) {
			// check user certificates
			for (Iterator<X509Certificate> itr = trustedCertifricates.iterator(); itr.hasNext();) {
				X509Certificate trsutedCert = (X509Certificate) itr.next();
				try {
					if (Arrays.equals(trsutedCert.getEncoded(), certTobeVerifiedBytes)) {
						return true;
					}
				} catch (CertificateEncodingException e) {
					e.printStackTrace();
					// A stored certificate that cannot be encoded ends the search with false, even
					// if a later certificate would match.
					return false;
				}
			}
		}

		return false;
	}

	public boolean isCertiificateRejected() {
		return certificateRejected;
	}

	public X509Certificate getTempCertificate() {
		return tempCertificate;
	}

	public void setTempCertificate(X509Certificate tempCertificate) {
		this.tempCertificate = tempCertificate;
	}

        /**
         * The trusted set is the default server certificate, if one is found, plus the user's
         * stored certificates for this admin and domain. The store's access time is updated every
         * time.
         */
        public static ConsoleSSLSocketFactory loadCertificate(String adminName, String domainName) {
            ConsoleSSLSocketFactory sslFactory = new ConsoleSSLSocketFactory();
            X509Certificate defaultServerCert = CertificateHelper.getInstance().getDefaultServerCertificate();
            if ( defaultServerCert != null ) {
                    sslFactory.addTrustedCertificate(defaultServerCert);
            }
                
            Set<X509Certificate> userCerts = UserCertStoreUtil.getCertificatesFromStore(adminName, domainName);
                
            if ( userCerts != null && userCerts.size() > 0 ) {
                    sslFactory.addTrustedCertificates(userCerts);
            }
                
            UserCertStoreUtil.updateLastAccessTime(adminName, domainName);
            return sslFactory;
        }
}
