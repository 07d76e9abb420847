/*
 * Builds self-signed X.509 version 3 certificates for the host described by a
 * HostIdentificationCollector. The RSA key pair is either generated at construction or supplied by
 * the caller. Both constructors seed a SecureRandom and rebuild the keys through an RSA
 * KeyFactory, so the random source and key fields are set before generateCertificate runs.
 * generateCertificate picks a common name and fills the validity, serial, subject, issuer and key
 * fields. It turns each host, domain and IP string that createGeneralName accepts into a Subject
 * Alternative Name entry, then signs the result with the held private key. Failures from the
 * security and IO layers are rethrown as ServerException.
 */
package com.ralrora.scm.server.util;

import com.ralrora.scm.util.Utility;

import java.io.IOException;
import java.math.BigInteger;
import java.net.IDN;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.security.spec.EncodedKeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Date;
import java.util.List;

import sun.security.util.DerValue;
import sun.security.x509.AlgorithmId;
import sun.security.x509.AuthorityKeyIdentifierExtension;
import sun.security.x509.CertificateAlgorithmId;
import sun.security.x509.CertificateExtensions;
import sun.security.x509.CertificateSerialNumber;
import sun.security.x509.CertificateValidity;
import sun.security.x509.CertificateVersion;
import sun.security.x509.CertificateX509Key;
import sun.security.x509.DNSName;
import sun.security.x509.GeneralName;
import sun.security.x509.GeneralNameInterface;
import sun.security.x509.GeneralNames;
import sun.security.x509.IPAddressName;
import sun.security.x509.KeyIdentifier;
import sun.security.x509.SubjectAlternativeNameExtension;
import sun.security.x509.SubjectKeyIdentifierExtension;
import sun.security.x509.X500Name;
import sun.security.x509.X509CertImpl;
import sun.security.x509.X509CertInfo;

public class CertificateGenerator
{
    // security random number lengths
    private static final int SEED_LENGTH = 20;

    private static final int SERIAL_NUMBER_LENGTH = 16;

    // certificate lifetime
    private static final long TEN_YEARS_IN_MS = 10 * 365 * 24 * 60 * 60
            * 1000l;

    /**
     * The trailing 1000l makes the last multiplication long: 30*24*60*60 = 2,592,000 seconds times
     * 1000 is 2,592,000,000 ms, which is above the int maximum of 2,147,483,647 and would overflow
     * without it. TEN_YEARS works the same way: its int part of 315,360,000 seconds becomes
     * 315,360,000,000 ms, counting ten 365-day years with no leap days.
     */
    private static final long THIRTY_DAYS_IN_MS = 30 * 24 * 60 * 60 * 1000l;

    // algorithm, modulus sizes
    private static final String KEY_ALGORITHM = "RSA";

    private static final String RANDOM_TRANSFORMATION = "SHA1PRNG";

    /**
     * Selected instead of RANDOM_TRANSFORMATION only when getRandomTransformation sees the
     * fips140mode system property set to true.
     */
    private static final String FIPS_RANDOM_TRANSFORMATION = "SHA1PRNG";

    // certificates are signed with sha256
    private static final String SIGNATURE_TRANSFORMATION = "SHA256withRSA";

    /**
     * Key size in bits handed to KeyPairGenerator by the no-argument constructor; a
     * caller-supplied pair keeps whatever size it already has.
     */
    private static final int RSA_MODULUS_SIZE = 2048;

    public static final String CERTIFICATE_COMMON_NAME_FORMAT = "CN=%s";

    /**
     * Used for key generation and serial numbers; both constructors set it through
     * initializeRandomNumberGenerator, so it is non-null once construction returns.
     */
    private SecureRandom random = null;

    /**
     * Only the no-argument constructor assigns this generator; it stays null when the keys are
     * supplied by the caller.
     */
    private KeyPairGenerator keyPair = null;

    private PrivateKey privateKey = null;

    private PublicKey publicKey = null;

    /**
     * The random source must be initialized first because KeyPairGenerator.initialize takes it as
     * its entropy source. Any failure, including an unavailable algorithm, surfaces as
     * ServerException.
     */
    public CertificateGenerator() throws ServerException
    {
        try
        {
            initializeRandomNumberGenerator();
            keyPair = KeyPairGenerator.getInstance(KEY_ALGORITHM);
            keyPair.initialize(RSA_MODULUS_SIZE, random);
            KeyPair pair = keyPair.generateKeyPair();

            // The generated keys are rebuilt from their PKCS#8 and X.509 encodings by the RSA
            // KeyFactory, the same path caller-supplied keys take.
            privateKey = generateJcePrivateKey(pair.getPrivate());
            publicKey = generateJcePublicKey(pair.getPublic());
        } catch (Exception e)
        {
            throw new ServerException(e);
        }
    }
    /**
     * The supplied keys must be RSA keys the KeyFactory can rebuild from their encodings, or
     * ServerException is thrown. They must also belong to one pair, because the certificate embeds
     * the public key and is signed with the private one.
     */
    public CertificateGenerator(PrivateKey privateKey, PublicKey publicKey) throws ServerException
    {
        try
        {
            initializeRandomNumberGenerator();
            this.privateKey = generateJcePrivateKey(privateKey);
            this.publicKey = generateJcePublicKey(publicKey);
        } catch (Exception e)
        {
            throw new ServerException(e);
        }
    }

    /**
     * Each call reads the clock and draws a new serial, so repeated calls give distinct
     * certificates that all carry the same key held by this generator.
     */
    public X509Certificate generateCertificate(
            HostIdentificationCollector hostIDCollector) throws ServerException
    {
        X509CertImpl cert;
        try
        {
            X509CertInfo info = new X509CertInfo();

            byte[] serialNumber = new byte[SERIAL_NUMBER_LENGTH];
            random.nextBytes(serialNumber);
            // The serial is a random non-negative number of SEED_LENGTH bits, so it lies between 0
            // and 1,048,575.
            BigInteger sn = new BigInteger(SEED_LENGTH, random);

            long currentTime = System.currentTimeMillis();

            // Backdating notBefore means a peer whose clock lags by up to thirty days still sees
            // the certificate as valid. The window then spans thirty days plus ten 365-day years.
            Date notBefore = new Date(currentTime - THIRTY_DAYS_IN_MS);
            Date notAfter = new Date(currentTime + TEN_YEARS_IN_MS);
            CertificateValidity interval = new CertificateValidity(notBefore,
                    notAfter);

            List<String> hostNames = hostIDCollector.getHostNames();
            List<String> domainNames = hostIDCollector.getDomainNames();
            List<String> ipAddresses = hostIDCollector.getIPAddresses();

            // The common name comes from the first domain name, else the first host name, else the
            // first IP address. With all three lists empty, the CN stays the empty string.
            String commonName = "";
            if (!domainNames.isEmpty())
            {
                commonName = domainNames.get(0);
            } else if (!hostNames.isEmpty())
            {
                commonName = hostNames.get(0);
            } else if (!ipAddresses.isEmpty())
            {
                commonName = ipAddresses.get(0);
            }

            // Only the CN varies; the other X.500 attributes are fixed values. Using this one name
            // as both subject and issuer is what makes the certificate self-signed.
            X500Name owner = new X500Name(commonName, "Example Unit", "Example Org", "Example City", "CA", "US");
            info.set(X509CertInfo.VALIDITY, interval);
            info.set(X509CertInfo.SERIAL_NUMBER, new CertificateSerialNumber(
                    sn));
            info.set(X509CertInfo.SUBJECT, owner);
            info.set(X509CertInfo.ISSUER, owner);
            info.set(X509CertInfo.KEY, new CertificateX509Key(getPublicKey()));
            info.set(X509CertInfo.VERSION, new CertificateVersion(
                    CertificateVersion.V3));
            AlgorithmId algo = AlgorithmId.get("SHA256withRSA");
            info.set(X509CertInfo.ALGORITHM_ID, new CertificateAlgorithmId(
                    algo));

            GeneralNames sanExtension = new GeneralNames();

            GeneralName generalName = null;

            // Domain names, then host names, then IP addresses are added in that order.
            // createGeneralName returns null for unusable text, and those entries are skipped, so
            // one bad name never fails the whole certificate.
            for (String domainName : domainNames)
            {
                generalName = createGeneralName(domainName, GeneralNameInterface.NAME_DNS);
                if (generalName != null)
                {
                    sanExtension.add(generalName);
                }
            }

            for (String hostName : hostNames)
            {
                generalName = createGeneralName(hostName, GeneralNameInterface.NAME_DNS);
                if (generalName != null)
                {
                    sanExtension.add(generalName);
                }
            }

            for (String ipAddress : ipAddresses)
            {
                // Shortening happens before both entries are built, so the IP entry and the DNS
                // entry use the same text.
                ipAddress = Utility.shortenIfIpv6Address(ipAddress);
                GeneralName generalNameIP = createGeneralName(ipAddress, GeneralNameInterface.NAME_IP);
                if (generalNameIP != null)
                {
                    sanExtension.add(generalNameIP);
                }

                // also add the address as a DNS name entry
                GeneralName generalNameDNS = createGeneralName(ipAddress, GeneralNameInterface.NAME_DNS);
                if (generalNameDNS != null)
                {
                    sanExtension.add(generalNameDNS);
                }
            }

            // Extensions are attached only when at least one SAN entry was accepted. Otherwise the
            // certificate carries no extensions at all, not even the key identifiers.
            if (sanExtension.size() > 0)
            {
                CertificateExtensions ext = new CertificateExtensions();
                ext.set(SubjectKeyIdentifierExtension.NAME,
                        new SubjectKeyIdentifierExtension(new KeyIdentifier(
                                getPublicKey()).getIdentifier()));
                // The authority key identifier is taken from the same public key as the subject
                // key identifier, matching an issuer that is the subject itself.
                ext.set(AuthorityKeyIdentifierExtension.NAME,
                        new AuthorityKeyIdentifierExtension(new KeyIdentifier(
                                getPublicKey()), null, null));
                ext.set(SubjectAlternativeNameExtension.NAME,
                        new SubjectAlternativeNameExtension(sanExtension));
                info.set(X509CertInfo.EXTENSIONS, ext);
            }
            cert = new X509CertImpl(info);
            // Signing must come after every field and extension is set, since the signature covers
            // the encoded certificate info.
            cert.sign(getPrivateKey(), SIGNATURE_TRANSFORMATION);
        }
        catch (GeneralSecurityException | IOException e)
        {
            throw new ServerException(e);
        }
        return cert;
    }

    /**
     * Creates the SecureRandom named by getRandomTransformation and seeds it with SEED_LENGTH (20)
     * bytes from SecureRandom.getSeed. An unknown algorithm name becomes ServerException.
     */
    private void initializeRandomNumberGenerator() throws ServerException
    {
        try
        {
            random = SecureRandom.getInstance(getRandomTransformation());
            byte[] seed = SecureRandom.getSeed(SEED_LENGTH);
            random.setSeed(seed);
        } catch (NoSuchAlgorithmException e)
        {
            throw new ServerException(e);
        }
    }

    /**
     * Reads the system property on every call. Only the value true, in any letter case, selects
     * the FIPS constant; an unset property selects the default.
     */
    private String getRandomTransformation()
    {
        if ("true".equalsIgnoreCase(System.getProperty("com.lanretro.crypto.fips140mode")))
        {
            return FIPS_RANDOM_TRANSFORMATION;
        }
        return RANDOM_TRANSFORMATION;
    }

    /**
     * Rebuilds the key from its PKCS#8 encoding through an RSA KeyFactory. A key the factory
     * cannot parse, such as a non-RSA key, fails with ServerException.
     */
    private PrivateKey generateJcePrivateKey(PrivateKey privateKey) throws ServerException
    {
        try
        {
            KeyFactory kf = KeyFactory.getInstance(KEY_ALGORITHM);
            return kf.generatePrivate(getKeySpec(privateKey));
        } catch (GeneralSecurityException e)
        {
            throw new ServerException(e);
        }
    }

    /**
     * Rebuilds the key from its X.509 SubjectPublicKeyInfo encoding. Any exception, not only
     * security ones, is wrapped in ServerException.
     */
    private PublicKey generateJcePublicKey(PublicKey publicKey) throws ServerException
    {
        try
        {
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
            EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(publicKey.getEncoded());
            return keyFactory.generatePublic(publicKeySpec);
        }
        catch(Exception e)
        {
            throw new ServerException(e);
        }
    }

    /**
     * Wraps the key's encoded bytes as a PKCS#8 spec; any exception is converted so callers handle
     * a single type.
     */
    private EncodedKeySpec getKeySpec(PrivateKey privateKey)
            throws ServerException
    {
        try
        {
            return new PKCS8EncodedKeySpec(privateKey.getEncoded());
        } catch (Exception e)
        {
            throw new ServerException(e);
        }
    }

    /**
     * Returns a SAN entry of the requested kind, or null when the text cannot be used, printing
     * the reason to standard error instead of throwing. Any type other than NAME_DNS is treated as
     * an IP address.
     */
    private GeneralName createGeneralName(String name, int type)
    {
        GeneralName generalName = null;
        if (type == GeneralNameInterface.NAME_DNS)
        {
            try
            {
                // IDN.toASCII converts internationalized labels to their ASCII-compatible form
                // before validation. It throws IllegalArgumentException for text it cannot
                // convert, which is handled below.
                String dnsName = IDN.toASCII(name);

                // enforce RFC 5280 dns name validation
                validateDnsName(dnsName);

                generalName = new GeneralName(new DNSName((new DerValue(
                        DerValue.tag_IA5String, dnsName))));
            } catch (IllegalArgumentException e)
            {
                System.err
                        .println("Unable to process DNS name as SAN entry for certificate: "
                                + name);
                System.err.println(e.getLocalizedMessage());
                return null;
            } catch (IOException e)
            {
                System.err
                        .println("Unable to process DNS name as SAN entry for certificate: "
                                + name);
                System.err.println(e.getLocalizedMessage());
                return null;
            }
        } else
        {
            try
            {
                // getByName parses a literal address directly; text that is not a literal is
                // looked up as a host name, and a failed lookup raises UnknownHostException.
                // getHostAddress then yields the textual form that IPAddressName parses.
                InetAddress ipAddres = InetAddress.getByName(name);
                generalName = new GeneralName(new IPAddressName(ipAddres
                        .getHostAddress()));
            } catch (UnknownHostException e)
            {
                System.err
                        .println("Unable to process IP address as SAN entry for certificate: "
                                + name);
                System.err.println(e.getLocalizedMessage());
                return null;
            } catch (IOException e)
            {
                System.err
                        .println("Unable to process IP address as SAN entry for certificate: "
                                + name);
                System.err.println(e.getLocalizedMessage());
                return null;
            }
        }

        return generalName;
    }

    /**
     * Throws IOException on the first broken rule: empty input, any space, a leading or trailing
     * dot, an empty label, or a character other than a letter, digit or hyphen after a label's
     * first position. For example, a..b fails at its second label, where startIndex and endIndex
     * are both 2, and host_1 fails on the underscore.
     */
    private void validateDnsName(String name) throws IOException
    {
        final String ALPHA = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        final String DIGIT = "0123456789-";
        final String LDH_STR = ALPHA + DIGIT;

        if (name == null || name.length() == 0)
        {
            throw new IOException("DNS name must not be null");
        }

        if (name.indexOf(' ') != -1)
        {
            throw new IOException(
                    "DNS names or NameConstraints with blank components are not permitted");
        }

        if (name.charAt(0) == '.' || name.charAt(name.length() - 1) == '.')
        {
            throw new IOException(
                    "DNS names or NameConstraints may not begin or end with a .");
        }

        int startIndex = 0;
        int endIndex = 0;
        // Each pass covers one label, from startIndex up to the next dot. The last label ends at
        // the string length, so stepping past it ends the loop.
        while (startIndex < name.length())
        {
            endIndex = name.indexOf('.', startIndex);
            if (endIndex < 0)
            {
                endIndex = name.length();
            }

            // reject empty components
            if (!(endIndex - startIndex < 1))
            {

                // check all but the first character of the component
                for (int i = startIndex + 1; i < endIndex; i++)
                {
                    char x = name.charAt(i);
                    if (LDH_STR.indexOf(x) < 0)
                    {
                        throw new IOException(
                                "DNSName components must consist of "
                                        + "letters, digits, and hyphens");
                    }
                }
            } else
            {
                throw new IOException(
                        "DNSName SubjectAltNames with empty components are not permitted");
            }
            startIndex = endIndex + 1;
        }
    }

    /**
     * Both accessors return the keys rebuilt through KeyFactory at construction, which may be
     * different objects from those a caller passed in.
     */
    public PrivateKey getPrivateKey()
    {
        return privateKey;
    }

    public PublicKey getPublicKey()
    {
        return publicKey;
    }
}
