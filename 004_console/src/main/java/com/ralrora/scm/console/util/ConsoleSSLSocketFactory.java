/*
 * Decides whether to trust a server certificate by comparing its encoded bytes, byte for byte,
 * with a set of trusted certificates, and asks the user through ConsoleCertificateDlg when none
 * matches. isInTrustedChain() clears the rejected flag and checks the serverCertificate held by
 * the base class. popupDialog shows the dialog directly on the event dispatch thread, or from any
 * other thread through waitCertDialog, and records an acceptance by adding the certificate to the
 * set. loadCertificate builds a factory for smart-card or password login and seeds the set with
 * the default server certificate and the certificates in the user's store.
 */
package com.ralrora.scm.console.util;

import com.ralrora.scm.common.communicate.CustomSSLSocketFactory;
import com.ralrora.scm.console.ui.util.ConsoleCertificateDlg;
import com.ralrora.scm.util.LoggerUtilities;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CancellationException;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class ConsoleSSLSocketFactory extends CustomSSLSocketFactory {

    /**
     * Server certificates trusted by the console. When the server certificate
     * does not match any of them, a dialog lets the user inspect the new
     * certificate and decide whether to trust it. If the dialog cannot be shown
     * or is not completed, the certificate is marked as rejected.
     */
    private Set<X509Certificate> trustedServerCertificates = new HashSet<X509Certificate>();
    
    /**
     * Server certificate the user chose to always accept, kept in memory for the current session.
     */
    private X509Certificate tempCertificate=null;    
    
    /**
     * Set true when the dialog is not completed or the user rejects the certificate; cleared at
     * the start of each isInTrustedChain() check, so it always describes the latest check.
     */
    private boolean certificateRejected = false;
    
    /**
     * Lock for waitCertDialog: the calling thread waits on it while the event thread initializes
     * the dialog, and the event thread notifies it when done.
     */
    private Object dialogMonitor = new Object();
    
    /**
     * Passes no trusted certificates and popups enabled to the base class; loadCertificate uses
     * this constructor for username and password login.
     */
    public ConsoleSSLSocketFactory() {
    	super(null,true);
    }
    
    public ConsoleSSLSocketFactory(X509Certificate[] trustedCerts, boolean popup) {
    	super(trustedCerts,popup);
    }
    
    public ConsoleSSLSocketFactory(X509Certificate[] trustedCerts, boolean popup, boolean isSmartCardBasedAuth, boolean isAjaxSwingRunning) {
    	super(trustedCerts,popup, isSmartCardBasedAuth, isAjaxSwingRunning);
    }
    
    
	/**
	 * Returns true when the user accepts, and the certificate then stays trusted for this
	 * factory's lifetime; "accept always" also stores it in tempCertificate. Returns false and
	 * sets certificateRejected when popups are off, when waiting is interrupted before an answer,
	 * or when the user rejects. The dialog object is built even when isPopup() is false.
	 */
	public boolean popupDialog() {
		//popup dialog to ask if user want to accept it or not. 
		ConsoleCertificateDlg dlg = new ConsoleCertificateDlg(new JFrame(""), serverCertificate.get(), null);
		boolean dialogCompleted = false;
		if (isPopup()) {
			boolean isInEventThread = SwingUtilities.isEventDispatchThread();
			// On the event dispatch thread initialize() is called directly, and the dialog is
			// treated as finished once it returns, so its answer is read immediately after.
			if (isInEventThread) {
				dlg.initialize();
				dialogCompleted = true;
			} else {
				dialogCompleted = waitCertDialog(dlg);
			}

		}
		// dialogCompleted is still false here when isPopup() is false or when waitCertDialog
		// returned false.
		if (!dialogCompleted) {
			certificateRejected = true;
			return false;
		}

		if (dlg.isRejected()) {
			certificateRejected = true;
			return false;
		} else {
			if (dlg.isAcceptedAlways()) {
				tempCertificate = serverCertificate.get();
			}
			trustedServerCertificates.add(serverCertificate.get());
		}

		return true;
	}
    
    /*
     * Shows the dialog on the event dispatch thread and waits until it has been initialized.
     */
    private boolean waitCertDialog(final ConsoleCertificateDlg dlg) {
    	// The lock is taken before invokeLater, so the event thread's notify cannot run until this
    	// thread is inside wait(), which releases the lock. Looping on isInitialized() also covers
    	// spurious wakeups.
    	synchronized(dialogMonitor) {
    		try {
    			SwingUtilities.invokeLater(new Runnable() {
    				public void run() {
    					dlg.initialize();
    					synchronized(dialogMonitor) {
    						dialogMonitor.notify();
    					}
    				}
    			});
    			while(!dlg.isInitialized()) {
    				dialogMonitor.wait();
    			}
    		} catch (InterruptedException ex) {
    			// Restores the interrupt status so callers further up the stack can still see it.
    			Thread.currentThread().interrupt(); 
    			// If the user had already answered, the interruption is ignored and true is
    			// returned so that answer is used. Otherwise the dialog is disposed on the event
    			// thread, and the false result makes popupDialog reject.
    			if (!dlg.isAcceptedAlways() && !dlg.isAccepted() && !dlg.isRejected()) {
    				//The thread was interrupted. We weren't given a chance to process the
					//outcome of the dialog. So we need to close the dialog
    				SwingUtilities.invokeLater(new Runnable() {
    					public void run() {
    						dlg.dispose();
    					}
    				});
    				return false;
    			}
    		}
    		return true;
    	}
    }
    
    /**
     * Removes every trusted certificate, including those seeded by loadCertificate;
     * tempCertificate is kept.
     */
    public void clearTrsutedCertificates() {
    	trustedServerCertificates.clear();
    }
    
	public void addTrustedCertificate(X509Certificate trustedCert) {
		trustedServerCertificates.add(trustedCert);
	}
	
	public void addTrustedCertificates(Set<X509Certificate> userCertificates) {
		trustedServerCertificates.addAll(userCertificates);
	}
        
	/**
	 * Returns true if the serverCertificate matches one of the previously trusted server certificates.
	 */
	protected boolean isInTrustedChain() {
		// Reset before each check, so an earlier rejection does not carry over to a new
		// certificate.
		certificateRejected = false;
        return isInTrustedChain(serverCertificate.get());
	}	
	
	
	private boolean isInTrustedChain(final X509Certificate certTobeVerified) {
		
        try {
        	// If the certificate cannot be encoded, the failure is logged and false is returned,
        	// so the certificate counts as untrusted.
        	return isInTrustedChain(certTobeVerified.getEncoded()); 
        	
        } catch (CertificateEncodingException ex) {
        	ConsoleLogger.log("ConsoleSSLSocketFactory> isInTrustedChain(cert)>> CertificateEncodingException: " + ex.getMessage());
        	ConsoleLogger.log(ex);
        } 
        
        return false;
    }	
	
	
    public boolean isInTrustedChain(final byte[] certTobeVerifiedBytes) {
    	return isInTrustedChain(trustedServerCertificates, certTobeVerifiedBytes);
    }	
    
    /**
     * A certificate counts as trusted only if its whole encoding equals that of an entry in the
     * set. An empty set gives false. An entry that fails to encode also gives false and ends the
     * scan, even if a later entry would match.
     */
    private boolean isInTrustedChain(Set<X509Certificate> trustedCertificates, final byte[] certTobeVerifiedBytes) {
        if (trustedCertificates.size() > 0) {
        	Iterator<X509Certificate> itr = trustedCertificates.iterator();
        	while(itr.hasNext()) {
    			X509Certificate trsutedCert = itr.next();
    			try {
    				if(Arrays.equals(trsutedCert.getEncoded(),certTobeVerifiedBytes)) {
    					return true;
    				}
    			} catch (CertificateEncodingException ex) {
    				ConsoleLogger.log("ConsoleSSLSocketFactory> isInTrustedChain(certs)>> CertificateEncodingException: " + ex.getMessage());
    				ConsoleLogger.log(ex);
    				return false;
    			} 
    		}        	
        }
        
        return false;
    }
    
    public Set<X509Certificate> getTrustedServerCertificates() {
    	// Returns an unmodifiable copy, so callers cannot change the factory's own set; Set.copyOf
    	// rejects null elements.
    	return Set.copyOf(Optional.ofNullable(trustedServerCertificates).orElse(new HashSet<>()));
    }
    
    public X509Certificate getTempCertificate() {
    	return tempCertificate;
    }	
    
    public void setTempCertificate(X509Certificate tempCertificate) {
    	this.tempCertificate = tempCertificate;
    }        
    
    /**
     * With smart-card login, certBytes are parsed as one X.509 certificate and passed to the base
     * class as its trusted array, with popups on; a parse failure is logged and rethrown.
     * Otherwise the no-argument constructor is used. Both paths then add the default server
     * certificate and the user-store certificates when present, and update the store's last access
     * time for adminName and domainName.
     */
    public static ConsoleSSLSocketFactory loadCertificate(String adminName, String domainName, boolean isSmartCardBasedAuth, byte[] certBytes, boolean isAjaxSwingRunning) throws CertificateException {
        ConsoleSSLSocketFactory sslFactory = null;

        if (isSmartCardBasedAuth) {
        	try {
        		ConsoleLogger.log("ConsoleSSLSocketFactory> loadCertificate>> Certificate based login.");
        		CertificateFactory cf = CertificateFactory.getInstance("X.509");
        		X509Certificate pivClientCert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(certBytes));
        		X509Certificate[] pivClientCerts = new X509Certificate[1];
				pivClientCerts[0] = pivClientCert;
        		sslFactory = new ConsoleSSLSocketFactory(pivClientCerts, true, isSmartCardBasedAuth, isAjaxSwingRunning);
        		ConsoleLogger.log("ConsoleSSLSocketFactory> loadCertificate>> Created ConsoleSSLSocketFactory using given bytes.");
        	} catch (CancellationException ce) {
        		// Passed through unchanged, without the logging done for certificate parse
        		// failures.
        		throw ce;
        	} catch (CertificateException ce) {
        		ConsoleLogger.log("ConsoleSSLSocketFactory> loadCertificate>> Can't convert the specified certificate bytes into X509 certificate. Exception: " + ce.getMessage());
        		LoggerUtilities.logException(ce);
        		throw ce;
        	}
        } else { //username+password based login
        	ConsoleLogger.log("ConsoleSSLSocketFactory> loadCertificate>> Non certificate based login.");
        	sslFactory = new ConsoleSSLSocketFactory();
        }

        //Adding default server certificate as one of the trusted certificates.
        X509Certificate defaultServerCert = CertificateHelper.getInstance().getDefaultServerCertificate();
        if (defaultServerCert != null) {
            sslFactory.addTrustedCertificate(defaultServerCert);
        } else {
        	ConsoleLogger.log("ConsoleSSLSocketFactory> loadCertificate>> Default server certificate is null.");
        }

        //Adding server certificates from the user store as trusted certificates.
        Set<X509Certificate> userCerts = UserCertStoreUtil.getCertificatesFromStore(adminName, domainName);
        // A null result and an empty result are both treated as no certificates and are only
        // logged.
        if (userCerts != null && userCerts.size() > 0) {
        	sslFactory.addTrustedCertificates(userCerts);
        } else {
        	ConsoleLogger.log("ConsoleSSLSocketFactory> loadCertificate>> Server certificate in userStore is null.");
        }
        
        UserCertStoreUtil.updateLastAccessTime(adminName, domainName);
        
        return sslFactory;
    }    	
}
