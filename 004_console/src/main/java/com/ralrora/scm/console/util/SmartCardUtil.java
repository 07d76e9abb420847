/*
 * Logs the console in with a certificate read from a smart card. The login tries each PKCS#11
 * driver in turn; for each one it loads the card key store and offers every card certificate to
 * the server until one returns login info. That info then initializes the data manager,
 * environment versions and license state. A failure caused by a PKCS#11 error moves on to the next
 * driver, while other failures end the login. The pin handler's password is cleared in a finally
 * block.
 */
package com.ralrora.scm.console.util;

import com.ralrora.scm.common.communicate.CommunicationException;
import com.ralrora.scm.common.communicate.SmartCardPkcsKeyStore;
import com.ralrora.scm.common.configobject.rpc.SemLoginInfo;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.SmartCardPinHandler;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.ServerVersion;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.smartcardio.CardException;
import javax.smartcardio.CardTerminal;
import javax.smartcardio.CardTerminals;
import javax.smartcardio.TerminalFactory;

public class SmartCardUtil {

	/**
	 * Matched as a substring of the message of the throwable wrapped in a CommunicationException,
	 * to tell driver errors apart from other login failures.
	 */
	static final String PKCS11_EXCEPTION_MESSAGE = "sun.security.pkcs11.wrapper.PKCS11Exception";
	
	static final MessageResourcesFile MSGRES = new MessageResourcesFile("com.ralrora.scm.console.ui.ui");
	
	/**
	 * Returns the first terminal that has a card present, or null when none does or listing fails;
	 * a CardException is logged, not thrown.
	 */
	public static CardTerminal getSmartCardTerminal() {
		CardTerminal smartCardTerminal = null;
		try {
			TerminalFactory factory = TerminalFactory.getDefault();
			if(factory == null) {
				return smartCardTerminal;
			}

			List<CardTerminal> terminals = factory.terminals().list(CardTerminals.State.CARD_PRESENT);
			ConsoleLogger.log("SmartCardUtil> getSmartCardTerminal>> Terminals length: " + terminals.size());
			if(terminals.isEmpty()) {
				ConsoleLogger.log("SmartCardUtil> getSmartCardTerminal>> No active terminals present, returning null.");
			} else {
				smartCardTerminal = terminals.get(0);
			}
		} catch (CardException cExc) {
			ConsoleLogger.log("SmartCardUtil> getSmartCardTerminal>> Exception while accessing smart-card terminal: " + cExc.getMessage());
			LoggerUtilities.logException(cExc);
		}
		return smartCardTerminal;
	}

	/**
	 * The cached client authentication certificate is reset before any attempt, and the card
	 * session is logged out after each failed driver so the next driver starts fresh. If no driver
	 * returns a certificate, a localized card-read error is thrown.
	 */
	public static void doSmartCardBasedLogin(String adminName, String domainName, CardTerminal cardTerminalHandle) throws ConsoleException {
		ConsoleLogger.log("SmartCardUtil >> doSmartCardBasedLogin >> begin...");
	    SmartCardPinHandler smartCardPinHandler = new SmartCardPinHandler();
		try {
			SmartCardPkcsKeyStore.resetClientAuthCertCached();
			X509Certificate cert = null;
			// Drivers are tried in the enum's declaration order, and the first that returns a
			// certificate ends the loop.
			for (SmartCardPkcsKeyStore.PKCS11_DRIVERS driver : SmartCardPkcsKeyStore.PKCS11_DRIVERS.values()) {
				ConsoleLogger.log("SmartCardUtil >> doSmartCardBasedLogin >> try with driver " + driver + "...");
				cert = doSmartCardBasedLoginByDriver(adminName, domainName, cardTerminalHandle, smartCardPinHandler,
						driver);
				if (cert != null) {
					ConsoleLogger.log("SmartCardUtil >> doSmartCardBasedLogin >> succeeded with driver " + driver);
					break;
				}
				ConsoleLogger.log("SmartCardUtil >> doSmartCardBasedLogin >> Failed with driver " + driver);
				SmartCardPkcsKeyStore.logOutFromSmartCard();
			}
			if (cert == null) {
				ConsoleLogger.log(
						"SmartCardUtil >> doSmartCardBasedLogin >> Smart card login failed. "
						+ "If you are using a Gemalto IDPrime card, it is required that you install the "
						+ "SafeNetAuthentication client or SafeNet Minidriver 10.8 (R6) or newer.");
				throw new ConsoleException(MSGRES.getString("LoginPanel.msg.CardRead.Error"));
			}
		} finally {
			smartCardPinHandler.clearPassword();
		}
		ConsoleLogger.log("SmartCardUtil >> doSmartCardBasedLogin >> done!");
	}
	
	/**
	 * Attempt login by specified PKCS-11 driver. 
	 * Returns null if failed with PKCS11Exception, so calling method knows to keep attempting with another PKCS-11 driver.
	 */
	static X509Certificate doSmartCardBasedLoginByDriver(String adminName, String domainName, CardTerminal cardTerminalHandle, 
			SmartCardPinHandler smartCardPinHandler, SmartCardPkcsKeyStore.PKCS11_DRIVERS driver) throws ConsoleException {
		// If the card holds no certificates, the list login returns null, and the caller handles
		// that like a driver failure and moves on to the next driver.
		try {
			SmartCardPkcsKeyStore.loadPkcs11KeyStore(driver, smartCardPinHandler);
			List<X509Certificate> certs = SmartCardPkcsKeyStore.getCardCertificate();
			X509Certificate cert= doSmartCardBasedLogin(adminName, domainName, certs, cardTerminalHandle);
			SmartCardPkcsKeyStore.setAfterSmartCardLogin(true); 
			return cert;
		} catch (ConsoleException exc) {
			// Only PKCS#11 errors give null here; any other console error propagates and ends the
			// whole login.
			if (isPKCS11Exception(exc)) {
				ConsoleLogger.logError("Failed to login due to sun.security.pkcs11.wrapper.PKCS11Exception!");
				return null;
			}
			ConsoleLogger.log(exc);
			throw exc;
		} catch (GeneralSecurityException | IOException e) {
			ConsoleLogger.log(e);
			throw new ConsoleException(e);
		}
	}

	/**
	 * A null reply becomes an exception so the list loop can try the next certificate. On success
	 * the data manager is initialized first, then versions and license state are set; the CED
	 * version comes from the client constant, not from the login info.
	 */
	public static void doSmartCardBasedLogin(String adminName, String domainName, byte[] cert, CardTerminal cardTerminalHandle) throws ConsoleException {
	    ConsoleLogger.log("Manager> doSmartCardBasedLogin>> Retrieving login information based on SmartCard certificate.");
	    SemLoginInfo loginInfo = DataobjectManager.getInstance().smartCardBasedLogin(adminName, domainName, cert, cardTerminalHandle);
	    
	    if(loginInfo == null) {
	        throw new ConsoleException("login info is null.");
	    }
	    DataobjectManager.getInstance().init(loginInfo);

	    Env.setSemVersion(loginInfo.getOptServerVersion());
        Env.setSemCedVersion(ServerVersion.CURRENT_CED_VERSION);
        Env.setDbVersion(loginInfo.getOptDbVersion());
	    LicenseObject.getInstance().updateLicenseState();
	}
	
	/**
	 * Attempt client authentication against each cert in the given list, trying successive certs upon failure.
	 * Returns the cert that logged in; if every cert fails, the last failure is thrown.
	 * Returns null only when the list is empty.
	 * @param adminName  used to auth against server
	 * @param domainName  used to auth against server
	 * @param certs  used to auth against server
	 * @param cardTerminalHandle use to auth against server
	 * @return authentication certificate used for login
	 * @throws ConsoleException
	 */
	public static X509Certificate doSmartCardBasedLogin(String adminName, String domainName, List<X509Certificate> certs,
			CardTerminal cardTerminalHandle) throws ConsoleException {
		ConsoleLogger.log("Manager> doSmartCardBasedLogin>> Client certificate count: " + certs.size());
		int i = 0;
		for (X509Certificate cert : certs) {
			ConsoleLogger.log(
					"Manager> doSmartCardBasedLogin>> Try login with cert index: " + i + ", DN: " + cert.getSubjectDN()
							+ ", SerialNumber: " + cert.getSerialNumber());
			try {
				doSmartCardBasedLogin(adminName, domainName, cert.getEncoded(), cardTerminalHandle);
				return cert;
			} catch (ConsoleException exc) {
				// Example with three certificates: failures at indexes 0 and 1 are logged and the
				// loop continues, while a failure at index 2 (i + 1 = 3 = size) is rethrown.
				if (i + 1 >= certs.size()) {
					throw exc;
				}
				ConsoleLogger.log(
						"Manager> doSmartCardBasedLogin>> Failed login with cert index: " + i + ", DN: " + cert.getSubjectDN()
							+ ", SerialNumber: " + cert.getSerialNumber()
							+ ", error: " + exc.getMessage()
							+ ", will retry still have others...");
				++i;
			} catch (CertificateEncodingException e) {
				throw new ConsoleException(e);
			}
		}
		return null;
	}
	
	/**
	 * Returns false when the cause is not a CommunicationException or when its wrapped throwable
	 * or message is null.
	 */
	static boolean isPKCS11Exception(ConsoleException exc) {
		boolean isPKCS11Exception = false;
		if (exc.getCause() instanceof CommunicationException) {
			CommunicationException cause = (CommunicationException) exc.getCause();
			if (cause.getThrown() != null && cause.getThrown().getMessage() != null
					&& cause.getThrown().getMessage().contains(PKCS11_EXCEPTION_MESSAGE)) {
				isPKCS11Exception = true;
			}
		}
		return isPKCS11Exception;
	}
}
