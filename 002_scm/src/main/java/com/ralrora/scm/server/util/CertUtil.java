package com.ralrora.scm.server.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertPathBuilder;
import java.security.cert.CertStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.PKIXRevocationChecker;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.ralrora.scm.common.util.CertificateUtil;
import com.ralrora.scm.util.ServerXml;

/**
 * The server's key pair and certificate: kept in the keystore etc/keystore.jks under the server
 * home (entry "tomcat", protected with the keystore password of the https connector in
 * server.xml). Signs files (.sig files beside the packages), exports the certificate and key
 * (for the console and for Apache), imports a new key pair, and encrypts/decrypts data for
 * another server with its certificate.
 */
public class CertUtil {
    /** The server home (catalina.home). */
    public static String serverHome = System.getProperty("catalina.home");

    /** Entry of the server's key pair in the keystore. */
    public static final String KEY_ALIAS = "tomcat";

    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    private static final String APACHE_SSL_FOLDER = ApacheServerConfig.SERVER_HOME + File.separator + "conf"
        + File.separator + "ssl";
    private static final String APACHE_CERT_FILE = APACHE_SSL_FOLDER + File.separator + "server.crt";
    private static final String APACHE_KEY_FILE = APACHE_SSL_FOLDER + File.separator + "server.key";

    /** The keystore password read last from server.xml. */
    private static char[] cachedStorePasswd = null;

    /** Path of the keystore. */
    protected String storePath;

    /** Password of the keystore and of its key entry. */
    protected char[] storePasswd;

    public CertUtil() {
        this(false);
    }

    /**
     * @param reloadPwd read the keystore password from server.xml again rather than use the one
     *            read before.
     */
    public CertUtil(boolean reloadPwd) {
        storePath = serverHome + File.separator + "etc" + File.separator + "keystore.jks";
        synchronized (CertUtil.class) {
            if (reloadPwd || cachedStorePasswd == null)
                cachedStorePasswd = readStorePassword();
            storePasswd = cachedStorePasswd.clone();
        }
    }

    /**
     * The keystore password of the first https connector of server.xml; empty if there is none.
     */
    private static char[] readStorePassword() {
        try {
            Document document = ServerXml.getServerXmlDocument(serverHome);
            NodeList connectors = document.getDocumentElement().getElementsByTagName(ServerXml.PROPERTY_CONNECTOR);
            for (int i = 0; i < connectors.getLength(); i++) {
                Element connector = (Element) connectors.item(i);
                if (!ServerXml.CONNECTOR_PROPERTY_SLSCHEME_HTTPS.equalsIgnoreCase(connector.getAttribute(ServerXml.CONNECTOR_PROPERTY_SSLSCHEME)))
                    continue;
                String pass = connector.getAttribute(ServerXml.CONNECTOR_PROPERTY_KEYSTOREPASS);
                if (pass != null && pass.trim().length() > 0)
                    return pass.toCharArray();
            }
        } catch (Exception e) {
            ServerLogger.debugThreadWarning("CertUtil>> could not read the keystore password: " + e.getMessage());
        }
        return new char[0];
    }

    // ------------------------------------------------------------------ keystore

    public String getStorePath() {
        return storePath;
    }

    public String GetStorePath() {
        return getStorePath();
    }

    public String getStorePasswd() {
        return new String(storePasswd);
    }

    public String GetStorePasswd() {
        return getStorePasswd();
    }

    /**
     * Brings the keystore to the current password: a keystore without one gets a new random
     * password (which server.xml then has to name).
     *
     * @return the keystore password.
     */
    public String upgradeStorePasswd() throws ServerException {
        if (storePasswd.length == 0) {
            try {
                KeyStore ks = loadKeyStore();
                char[] newPasswd = newPassword();
                Key key = ks.getKey(KEY_ALIAS, storePasswd);
                Certificate[] chain = ks.getCertificateChain(KEY_ALIAS);
                ks.setKeyEntry(KEY_ALIAS, key, newPasswd, chain);
                storePasswd = newPasswd;
                saveKeyStore(ks);
            } catch (Exception e) {
                throw new ServerException(e);
            }
        }
        return getStorePasswd();
    }

    private static char[] newPassword() {
        byte[] bytes = new byte[24];
        new SecureRandom().nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes).toCharArray();
    }

    private KeyStore loadKeyStore() throws GeneralSecurityException, IOException {
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream is = new FileInputStream(storePath)) {
            ks.load(is, storePasswd);
        }
        return ks;
    }

    private void saveKeyStore(KeyStore ks) throws GeneralSecurityException, IOException {
        File file = new File(storePath);
        if (file.getParentFile() != null)
            file.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(file)) {
            ks.store(os, storePasswd);
        }
        synchronized (CertUtil.class) {
            cachedStorePasswd = storePasswd.clone();
        }
    }

    private PrivateKey getPrivateKey() throws GeneralSecurityException, IOException {
        return (PrivateKey) loadKeyStore().getKey(KEY_ALIAS, storePasswd);
    }

    /**
     * @return the server's certificate, or null if the keystore can't be read.
     */
    public X509Certificate getCertificate() {
        try {
            return (X509Certificate) loadKeyStore().getCertificate(KEY_ALIAS);
        } catch (Exception e) {
            ServerLogger.log(e);
            return null;
        }
    }

    /**
     * Makes a new key pair with a self-signed certificate for this host and keeps it in the
     * keystore (under the current password, or a new one if there is none).
     */
    public boolean createCertificateKeyPair() {
        return createCertificateKeyPair(storePasswd.length == 0 ? newPassword() : storePasswd);
    }

    /**
     * Makes a new self-signed certificate for this host on the key pair already in the keystore
     * and keeps it there in place of the old one.
     */
    public boolean renewCertificate() {
        try {
            KeyStore ks = loadKeyStore();
            PrivateKey key = (PrivateKey) ks.getKey(KEY_ALIAS, storePasswd);
            X509Certificate oldCert = (X509Certificate) ks.getCertificate(KEY_ALIAS);
            CertificateGenerator generator = new CertificateGenerator(key, oldCert.getPublicKey());
            HostIdentificationCollector collector = new HostIdentificationCollector();
            collector.collect();
            X509Certificate cert = generator.generateCertificate(collector);
            ks.setKeyEntry(KEY_ALIAS, key, storePasswd, new Certificate[] { cert });
            saveKeyStore(ks);
            return true;
        } catch (Exception e) {
            ServerLogger.log(e);
            return false;
        }
    }

    public boolean CreateCertificateKeyPair(String passwd) {
        return createCertificateKeyPair(passwd == null || passwd.length() == 0 ? newPassword() : passwd.toCharArray());
    }

    private boolean createCertificateKeyPair(char[] passwd) {
        try {
            CertificateGenerator generator = new CertificateGenerator();
            HostIdentificationCollector collector = new HostIdentificationCollector();
            collector.collect();
            X509Certificate cert = generator.generateCertificate(collector);
            KeyStore ks = KeyStore.getInstance("JKS");
            ks.load(null, null);
            ks.setKeyEntry(KEY_ALIAS, generator.getPrivateKey(), passwd, new Certificate[] { cert });
            storePasswd = passwd.clone();
            saveKeyStore(ks);
            return true;
        } catch (Exception e) {
            ServerLogger.log(e);
            return false;
        }
    }

    // ------------------------------------------------------------------ import

    /**
     * Takes the key pair of a JKS keystore as the server's.
     */
    public void importFromJks(byte[] keystoreData, char[] storePass, char[] keyPass) throws ServerException {
        try {
            KeyStore source = KeyStore.getInstance("JKS");
            source.load(new ByteArrayInputStream(keystoreData), storePass);
            importKeyEntry(source, keyPass);
        } catch (ServerException e) {
            throw e;
        } catch (Exception e) {
            throw new ServerException(e);
        }
    }

    /**
     * Takes the key pair of a PKCS#12 file as the server's.
     */
    public void importFromPfx(InputStream pfx, char[] storePass) throws ServerException {
        try {
            KeyStore source = KeyStore.getInstance("PKCS12");
            source.load(pfx, storePass);
            importKeyEntry(source, storePass);
        } catch (ServerException e) {
            throw e;
        } catch (Exception e) {
            throw new ServerException(e);
        }
    }

    /**
     * Takes a certificate (DER or PEM) and its PKCS#8 private key (DER or PEM) as the server's.
     */
    public void importFromKeyFile(byte[] certEnc, byte[] privEnc) throws ServerException {
        try {
            Collection<? extends Certificate> certs = CertificateFactory.getInstance("X.509")
                .generateCertificates(new ByteArrayInputStream(certEnc));
            if (certs.isEmpty())
                throw new CertificateException("No certificate");
            byte[] keyBytes = fromPem(privEnc);
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
            storeKeyEntry(key, certs.toArray(new Certificate[0]));
        } catch (Exception e) {
            throw new ServerException(e);
        }
    }

    private static byte[] fromPem(byte[] data) {
        String text = new String(data, StandardCharsets.US_ASCII);
        if (!text.contains("-----BEGIN"))
            return data;
        String body = text.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        return Base64.getDecoder().decode(body);
    }

    private void importKeyEntry(KeyStore source, char[] keyPass) throws Exception {
        Enumeration<String> aliases = source.aliases();
        while (aliases.hasMoreElements()) {
            String alias = aliases.nextElement();
            if (source.isKeyEntry(alias)) {
                Key key = source.getKey(alias, keyPass);
                storeKeyEntry((PrivateKey) key, source.getCertificateChain(alias));
                return;
            }
        }
        throw new ServerException(new Exception("The keystore holds no key pair"));
    }

    private void storeKeyEntry(PrivateKey key, Certificate[] chain) throws GeneralSecurityException, IOException {
        if (storePasswd.length == 0)
            storePasswd = newPassword();
        KeyStore ks = KeyStore.getInstance("JKS");
        ks.load(null, null);
        ks.setKeyEntry(KEY_ALIAS, key, storePasswd, chain);
        saveKeyStore(ks);
    }

    // ------------------------------------------------------------------ export

    /**
     * @return the certificate's DER bytes in Base64.
     */
    public String getEncodedCertBytesAsString(X509Certificate cert) throws CertificateException {
        return Base64.getEncoder().encodeToString(cert.getEncoded());
    }

    /**
     * Exports the server's certificate in PEM form.
     *
     * @param filePath file to write it to too, or null.
     * @return the PEM text, or null on failure.
     */
    public String exportPublicCertificate(String filePath) {
        try {
            X509Certificate cert = getCertificate();
            if (cert == null)
                return null;
            String pem = CertificateUtil.x509CertToPem(cert);
            if (filePath != null)
                Files.write(new File(filePath).toPath(), pem.getBytes(StandardCharsets.US_ASCII));
            return pem;
        } catch (Exception e) {
            ServerLogger.log(e);
            return null;
        }
    }

    /**
     * Writes the server's certificate in PEM form to a file.
     */
    public boolean ExportPublicCertificate(String filePath, String alias) {
        return filePath != null && exportPublicCertificate(filePath) != null;
    }

    /**
     * Writes the server's certificate and private key (PEM) to Apache's SSL files.
     */
    public static boolean exportKeyAndCertificate(CertUtil certUtil) {
        try {
            X509Certificate cert = certUtil.getCertificate();
            PrivateKey key = certUtil.getPrivateKey();
            if (cert == null || key == null)
                return false;
            new File(APACHE_SSL_FOLDER).mkdirs();
            Files.write(new File(APACHE_CERT_FILE).toPath(),
                CertificateUtil.x509CertToPem(cert).getBytes(StandardCharsets.US_ASCII));
            String keyPem = "-----BEGIN PRIVATE KEY-----\r\n"
                + Base64.getMimeEncoder(64, "\r\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(key.getEncoded())
                + "\r\n-----END PRIVATE KEY-----\r\n";
            Files.write(new File(APACHE_KEY_FILE).toPath(), keyPem.getBytes(StandardCharsets.US_ASCII));
            return true;
        } catch (Exception e) {
            ServerLogger.log(e);
            return false;
        }
    }

    public static boolean isCertFileWritable() {
        File cert = new File(APACHE_CERT_FILE);
        File key = new File(APACHE_KEY_FILE);
        return (!cert.exists() || cert.canWrite()) && (!key.exists() || key.canWrite());
    }

    public static void makeCertificateWritable() {
        new File(APACHE_CERT_FILE).setWritable(true);
        new File(APACHE_KEY_FILE).setWritable(true);
    }

    public static void makeCertificateReadOnly() {
        new File(APACHE_CERT_FILE).setReadOnly();
        new File(APACHE_KEY_FILE).setReadOnly();
    }

    // ------------------------------------------------------------------ signing

    /**
     * Signs a file with the server's private key.
     *
     * @param dataFile the file to sign.
     * @param signFile the signature file to write.
     * @param alias the keystore entry; empty for the server's.
     * @return whether the signature was written.
     */
    public boolean signData(String dataFile, String signFile, String alias) {
        try {
            String entry = (alias == null || alias.length() == 0) ? KEY_ALIAS : alias;
            PrivateKey key = (PrivateKey) loadKeyStore().getKey(entry, storePasswd);
            Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
            signature.initSign(key);
            try (InputStream is = new FileInputStream(dataFile)) {
                byte[] buf = new byte[8192];
                int len;
                while ((len = is.read(buf)) != -1)
                    signature.update(buf, 0, len);
            }
            try (OutputStream os = new FileOutputStream(signFile)) {
                os.write(signature.sign());
            }
            return true;
        } catch (Exception e) {
            ServerLogger.log(e);
            return false;
        }
    }

    public boolean SignData(String dataFile, String signFile, String alias) {
        return signData(dataFile, signFile, alias);
    }

    /**
     * Signs again every file of a folder with one of the given extensions.
     */
    public void resignFolder(String folder, String[] extensions, boolean recursive) {
        resignFolder(folder, extensions, recursive, null);
    }

    /**
     * Signs again every file of a folder with one of the given extensions.
     *
     * @param excludedFolders names of sub folders to leave out (any case).
     */
    public void resignFolder(String folder, String[] extensions, boolean recursive, String[] excludedFolders) {
        if (folder == null)
            return;
        File[] files = new File(folder).listFiles();
        if (files == null)
            return;
        for (File file : files) {
            if (file.isDirectory()) {
                if (recursive && !isExcluded(file.getName(), excludedFolders))
                    resignFolder(file.getAbsolutePath(), extensions, true, excludedFolders);
            } else if (hasExtension(file.getName(), extensions)) {
                String path = file.getAbsolutePath();
                if (!signData(path, path + ".sig", ""))
                    ServerLogger.debugThread(Level.WARNING, "CertUtil>> resignFolder: failed to sign " + path);
            }
        }
    }

    private static boolean isExcluded(String name, String[] excluded) {
        if (excluded != null)
            for (String e : excluded)
                if (name.equalsIgnoreCase(e))
                    return true;
        return false;
    }

    private static boolean hasExtension(String name, String[] extensions) {
        if (extensions == null)
            return false;
        String lower = name.toLowerCase();
        for (String ext : extensions)
            if (lower.endsWith("." + ext.toLowerCase()))
                return true;
        return false;
    }

    // ------------------------------------------------------------------ encryption

    /**
     * Encrypts data for the holder of the given public key: a new AES key (RSA-wrapped) encrypts
     * the data with AES/GCM. Layout: key length, wrapped key, IV length, IV, encrypted data.
     */
    public static byte[] encrypt(PublicKey publicKey, byte[] data) throws GeneralSecurityException, IOException {
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(128);
        SecretKey secret = generator.generateKey();
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.WRAP_MODE, publicKey);
        byte[] wrapped = rsa.wrap(secret);
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);
        Cipher aes = Cipher.getInstance("AES/GCM/NoPadding");
        aes.init(Cipher.ENCRYPT_MODE, secret, new GCMParameterSpec(128, iv));
        byte[] encrypted = aes.doFinal(data);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        dos.writeInt(wrapped.length);
        dos.write(wrapped);
        dos.writeInt(iv.length);
        dos.write(iv);
        dos.write(encrypted);
        dos.flush();
        return bos.toByteArray();
    }

    /**
     * Decrypts data that {@link #encrypt} made for this server's certificate.
     *
     * @return the data, or null if it can't be decrypted.
     */
    public byte[] decrypt(byte[] data) {
        try {
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
            byte[] wrapped = new byte[dis.readInt()];
            dis.readFully(wrapped);
            byte[] iv = new byte[dis.readInt()];
            dis.readFully(iv);
            byte[] encrypted = dis.readAllBytes();
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.UNWRAP_MODE, getPrivateKey());
            SecretKey secret = (SecretKey) rsa.unwrap(wrapped, "AES", Cipher.SECRET_KEY);
            Cipher aes = Cipher.getInstance("AES/GCM/NoPadding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secret.getEncoded(), "AES"), new GCMParameterSpec(128, iv));
            return aes.doFinal(encrypted);
        } catch (Exception e) {
            ServerLogger.log(e);
            return null;
        }
    }

    // ------------------------------------------------------------------ certificate checks

    public static Set<X509Certificate> getX509certsFromPemFile(String pemFilePath) throws IOException, CertificateException {
        if (!new File(pemFilePath).exists())
            return new HashSet<X509Certificate>();
        return CertificateUtil.getX509certsFromFile(pemFilePath);
    }

    /**
     * @return the certificate of a PEM text (or Base64 DER), or null if there is none.
     */
    public static X509Certificate constructX509FromString(String certificate) throws CertificateException {
        if (certificate == null || certificate.trim().length() == 0)
            return null;
        byte[] bytes = certificate.contains("-----BEGIN")
            ? certificate.getBytes(StandardCharsets.US_ASCII)
            : Base64.getMimeDecoder().decode(certificate);
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(bytes));
    }

    /**
     * @return whether the certificate is issued by itself and verifies with its own key.
     */
    public static boolean isCertificateSelfSigned(X509Certificate certificate) {
        if (!certificate.getSubjectX500Principal().equals(certificate.getIssuerX500Principal()))
            return false;
        try {
            certificate.verify(certificate.getPublicKey());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Builds the certificate's chain up to one of the trusted roots.
     *
     * @param revocationCheck check the revocation of the certificates too.
     * @param onlyEndEntity check the revocation of the end certificate only.
     * @return whether a valid chain was found.
     */
    public static boolean isCertificateInTrustedChain(X509Certificate certificate, Set<X509Certificate> trustedRoots,
        Set<X509Certificate> intermediates, boolean revocationCheck, boolean onlyEndEntity) {
        if (certificate == null || trustedRoots == null || trustedRoots.isEmpty())
            return false;
        try {
            X509CertSelector selector = new X509CertSelector();
            selector.setCertificate(certificate);
            Set<TrustAnchor> anchors = new HashSet<TrustAnchor>();
            for (X509Certificate root : trustedRoots)
                anchors.add(new TrustAnchor(root, null));
            PKIXBuilderParameters params = new PKIXBuilderParameters(anchors, selector);
            List<X509Certificate> certs = new ArrayList<X509Certificate>();
            certs.add(certificate);
            if (intermediates != null)
                certs.addAll(intermediates);
            params.addCertStore(CertStore.getInstance("Collection", new CollectionCertStoreParameters(certs)));
            CertPathBuilder builder = CertPathBuilder.getInstance("PKIX");
            if (revocationCheck) {
                PKIXRevocationChecker checker = (PKIXRevocationChecker) builder.getRevocationChecker();
                if (onlyEndEntity)
                    checker.setOptions(EnumSet.of(PKIXRevocationChecker.Option.ONLY_END_ENTITY));
                params.addCertPathChecker(checker);
            } else {
                params.setRevocationEnabled(false);
            }
            builder.build(params);
            return true;
        } catch (Exception e) {
            ServerLogger.debugThreadWarning("CertUtil>> certificate chain not valid: " + e.getMessage());
            return false;
        }
    }
}
