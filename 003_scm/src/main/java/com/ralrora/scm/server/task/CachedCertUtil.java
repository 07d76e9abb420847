package com.ralrora.scm.server.task;

import com.ralrora.scm.server.util.CertUtil;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.IOUtilities;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;

/**
 * Utility for generating digest signatures with a cached private key.
 */
class CachedCertUtil
	extends CertUtil {

	/**
	 * Loaded once at construction and reused for every signData. If loading fails it stays null,
	 * initSign then fails, and each signData returns false.
	 */
	private PrivateKey privKey = null;

	public CachedCertUtil() {
		this(false);
	}

	public CachedCertUtil(boolean reloadPwd) {
		this(reloadPwd, "");
	}

	public CachedCertUtil(boolean reloadPwd, String entityAlias) {
		super(reloadPwd);
		loadPrivateKey(entityAlias);
	}

	/**
	 * Loads and caches the private key for the given alias, defaulting to "tomcat".
	 */
	private void loadPrivateKey(String entityAlias) {
		// An empty alias selects the "tomcat" entry.
		if (entityAlias.length() == 0) {
			entityAlias = "tomcat";
		}
		InputStream isk = null;
		try {
			KeyStore keyStore = KeyStore.getInstance("JKS");
			isk = new FileInputStream(storePath);
			// The keystore password also unlocks the private key entry.
			keyStore.load(isk, storePasswd);
			privKey = (PrivateKey) keyStore.getKey(entityAlias, storePasswd);
		} catch (Exception e) {
			ServerLogger.log(e);
		} finally {
			IOUtilities.closeInputStream(isk);
		}
	}

	/**
	 * Generates digest signature.
	 * @param dataFile the full path of the file to sign data for
	 * @param signFile the full path of the signature file to be created
	 * @return true if the digest signature was generated successfully; false otherwise
	 */
	public boolean signData(String dataFile, String signFile) {
		InputStream is = null;
		OutputStream os = null;
		try {
			Signature signObj = Signature.getInstance("SHA1withRSA");
			signObj.initSign(privKey);
			is = new FileInputStream(dataFile);
			byte[] bytes = new byte[8192];
			int len = -1;
			// Reads in 8 KB chunks so large files are never held in memory whole.
			while ((len = is.read(bytes, 0, 8192)) != -1) {
				signObj.update(bytes, 0, len);
			}
			os = new BufferedOutputStream(new FileOutputStream(signFile));
			// Writes the raw signature bytes with no encoding, replacing any existing file.
			os.write(signObj.sign());
			os.flush();
		} catch (Exception e) {
			ServerLogger.log(e);
			// Any failure, such as a missing key or an unreadable file, is logged and reported as
			// false.
			return false;
		} finally {
			IOUtilities.closeInputStream(is);
			IOUtilities.closeOutputStream(os);
		}
		return true;
	}

}
