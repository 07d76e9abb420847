package com.ralrora.scm.console.util;

import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps, per administrator and domain, the server certificates the administrator chose to trust
 * always ("Accept Always"), in a keystore file of its own in the console's application data
 * folder. The file's modification time is its last use; UserCertStorePurgeThread deletes the
 * files that have not been used for a long time. The keystores hold public certificates only.
 */
public class UserCertStoreUtil {

    private static final String CERT_STORE_PREFIX = "UserCertStore_";

    private static final String SUFFIX_STORE_FILE = ".jks";

    private static final String STORE_TYPE = "JKS";

    private static final char[] STORE_PASSWORD = new char[0];

    /**
     * The start of every store file's name.
     */
    public static String getCertStorePrefix() {
        return CERT_STORE_PREFIX;
    }

    /**
     * The folder of the store files.
     */
    public static String getCertStoreLocation() {
        return Utility.getAPPDATADir() + File.separator + "certstore";
    }

    /**
     * The certificates kept for the administrator of the domain; empty when there are none.
     */
    public static Set<X509Certificate> getCertificatesFromStore(String adminName, String domainName) {
        Set<X509Certificate> certs = new HashSet<X509Certificate>();
        File storeFile = getStoreFile(adminName, domainName);
        if (!storeFile.isFile()) {
            return certs;
        }
        try {
            KeyStore store = load(storeFile);
            Enumeration<String> aliases = store.aliases();
            while (aliases.hasMoreElements()) {
                Certificate cert = store.getCertificate(aliases.nextElement());
                // Entries that are not X.509 certificates are skipped.
                if (cert instanceof X509Certificate) {
                    certs.add((X509Certificate) cert);
                }
            }
        } catch (IOException | GeneralSecurityException e) {
            // A read error is logged and the certificates collected so far are returned, so a
            // store that cannot be read acts as if it held fewer certificates or none.
            LoggerUtilities.logException(e);
        }
        return certs;
    }

    /**
     * Adds the certificate to the administrator's store, creating the store when needed.
     */
    public static void saveCertificateToStore(String adminName, String domainName, X509Certificate cert) {
        File storeFile = getStoreFile(adminName, domainName);
        try {
            KeyStore store;
            if (storeFile.isFile()) {
                store = load(storeFile);
            } else {
                // The first save creates the certstore folder and starts from an empty store.
                storeFile.getParentFile().mkdirs();
                store = KeyStore.getInstance(STORE_TYPE);
                // Loading from a null stream initialises an empty keystore; KeyStore requires a
                // load before any entry can be added.
                store.load(null, STORE_PASSWORD);
            }
            // The alias is the SHA-256 digest of the certificate's encoding in hex, so saving the
            // same certificate twice replaces its entry instead of adding a second one.
            store.setCertificateEntry(hex(MessageDigest.getInstance("SHA-256").digest(cert.getEncoded())), cert);
            // Each save rewrites the whole store file, which also renews its modification time.
            try (OutputStream out = new FileOutputStream(storeFile)) {
                store.store(out, STORE_PASSWORD);
            }
        } catch (IOException | GeneralSecurityException e) {
            LoggerUtilities.logException(e);
        }
    }

    /**
     * Marks the administrator's store as used now, so that the purge keeps it.
     */
    public static void updateLastAccessTime(String adminName, String domainName) {
        File storeFile = getStoreFile(adminName, domainName);
        // Does nothing when the administrator has no store yet.
        if (storeFile.isFile()) {
            storeFile.setLastModified(System.currentTimeMillis());
        }
    }

    private static KeyStore load(File storeFile) throws IOException, GeneralSecurityException {
        KeyStore store = KeyStore.getInstance(STORE_TYPE);
        try (InputStream in = new FileInputStream(storeFile)) {
            store.load(in, STORE_PASSWORD);
        }
        return store;
    }

    /**
     * The store file of the administrator of the domain, named by a digest of both names so that
     * any name makes a valid file name.
     */
    private static File getStoreFile(String adminName, String domainName) {
        // The key is the domain name, a backslash, then the administrator name. A null name counts
        // as empty.
        String key = (domainName == null ? "" : domainName) + "\\" + (adminName == null ? "" : adminName);
        String name;
        try {
            // The 32 digest bytes give 64 hex characters, so every file name is the prefix, 64
            // characters and ".jks", whatever characters the names hold.
            name = hex(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            // Every Java platform is required to provide SHA-256.
            throw new IllegalStateException(e);
        }
        return new File(getCertStoreLocation(), CERT_STORE_PREFIX + name + SUFFIX_STORE_FILE);
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte gives two lower-case hex digits, and negative bytes give their unsigned
            // value; for example, -1 gives "ff" and 15 gives "0f".
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
