package com.ralrora.scm.server.util;

import com.rsa.certj.cert.AttributeValueAssertion;
import com.rsa.certj.cert.CertificateException;
import com.rsa.certj.cert.NameException;
import com.rsa.certj.cert.RDN;
import com.rsa.certj.cert.X500Name;
import com.rsa.jsafe.CryptoJ;
import com.rsa.jsafe.JSAFE_Exception;
import com.rsa.jsafe.JSAFE_Key;
import com.rsa.jsafe.JSAFE_KeyPair;
import com.rsa.jsafe.JSAFE_PrivateKey;
import com.rsa.jsafe.JSAFE_PublicKey;
import com.rsa.jsafe.JSAFE_SecureRandom;
import com.rsa.jsafe.JSAFE_UnimplementedException;

import java.io.ByteArrayInputStream;
import java.net.IDN;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.EncodedKeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Date;
import java.util.List;

/**
 * Generates certificates.
 */
public class CertificateGenerator {

    /** The length of the seed. */
    private static final int SEED_LENGTH = 20;
    
    /** The serial number length. */
    private static final int SERIAL_NUMBER_LENGTH = 16;
    
    /** The integer representation of the period of time to be set as ten years in milliseconds. */
    private static final long TEN_YEARS_IN_MS = 10L * 365 * 24 * 60 * 60 * 1000;
    
    /** The integer representation of the period of time to be set as thirty days in milliseconds. */
    private static final long THIRTY_DAYS_IN_MS = 30L * 24 * 60 * 60 * 1000;
    
    /**
     * Passed as the device name to every JSAFE getInstance and signing call in this class.
     */
    private static final String DEVICE = "Java";
    
    /** The key algorithm. */
    private static final String KEY_ALGORITHM = "RSA";
    
    /** The default random number generator transformation. */
    private static final String RANDOM_TRANSFORMATION = "SHA1Random";
    
    /** The FIPS certified random number generator that is required for FIPS compliance. */
    private static final String FIPS_RANDOM_TRANSFORMATION = "FIPS186Random";
    
    /** The signature algorithm. */
    private static final String SIGNATURE_TRANSFORMATION = "SHA256/RSA/PKCS1Block01Pad";

    /** The size of the RSA modulus. */
    private static final int RSA_MODULUS_SIZE = 2048;
    
    /** The value of the RSA public exponent. */
    private static final int RSA_PUBLIC_EXPONENT = 65537;
    
    /** Keypair parameters used to generate the keypair. */
    private static final int[] KEYPAIR_PARAMETERS = { RSA_MODULUS_SIZE,
                                                      RSA_PUBLIC_EXPONENT };
    /** The random generator. */
    private JSAFE_SecureRandom random = null;
    
    /** The keypair. */
    private JSAFE_KeyPair keyPair = null;
    
    /** The JCE private key of the keypair. */
    private PrivateKey privateKey = null;

    /** 
     * Constructor. 
     * Generates a new RSA keypair.
     * 
     * @throws ServerException if there is an exception while generating the keypair
     */
    public CertificateGenerator() throws ServerException {
        try {
            // The random generator must exist before generateInit, which uses it as the
            // key-generation randomness source.
            initializeRandomNumberGenerator();
            this.keyPair = JSAFE_KeyPair.getInstance(KEY_ALGORITHM, DEVICE);
            this.keyPair.generateInit(null, KEYPAIR_PARAMETERS, this.random);
            this.keyPair.generate();
            // The JCE copy is derived once, through the PKCS#8 encoding of the JSAFE private key.
            this.privateKey = generateJcePrivateKey(keyPair.getPrivateKey());
        } catch (JSAFE_Exception e) {
            throw new ServerException(e);
        }
    }
    
    /**
     * Wraps an existing JCE key pair. The keys are converted into JSAFE keys from their encoded
     * bytes, and the given JCE private key is returned unchanged by getPrivateKey. The random
     * generator is still needed for serial numbers and signing.
     */
    public CertificateGenerator(PrivateKey privateKey, PublicKey publicKey) throws ServerException
    {
        try 
        {
            initializeRandomNumberGenerator();
            JSAFE_PrivateKey jsafePrivateKey = generateJsafePrivateKey(privateKey);
            JSAFE_PublicKey jsafePublicKey = generateJsafePublicKey(publicKey);
            this.keyPair = JSAFE_KeyPair.getInstance(KEY_ALGORITHM, DEVICE);
            this.keyPair.setKeys(jsafePublicKey,jsafePrivateKey);
            this.privateKey = privateKey;
        } 
        catch (JSAFE_Exception e) 
        {
            throw new ServerException(e);
        }
    }

    /**
     * Converts the host identification into a certificate.
     * 
     * @param hostIDCollector the host identification collector to be converted into a certificate.
     * 
     * @return the converted host identification as a certificate
     * @throws ServerException 
     * 
     * @see com.rsa.certj.cert.X509Certificate
     * @see java.security.cert.X509Certificate
     */
    public X509Certificate generateCertificate(
            HostIdentificationCollector hostIDCollector) throws ServerException {
        
        try {
            com.rsa.certj.cert.X509Certificate certificate = new com.rsa.certj.cert.X509Certificate();
            
            // x.509 version 3
            certificate.setVersion(2);
            
            // serial number
            byte[] serialNumber = new byte[SERIAL_NUMBER_LENGTH];
            // Serial numbers are 16 random bytes from the same generator used for signing.
            random.generateRandomBytes(serialNumber, 0, serialNumber.length);
            certificate.setSerialNumber(serialNumber, 0, serialNumber.length);
            
            // validity time span
            long currentTime = System.currentTimeMillis();
            // Backdating by 30 days keeps the certificate valid on machines whose clock lags by up
            // to that much. Ten years is counted as 3650 days, ignoring leap days.
            Date notBefore  = new Date(currentTime - THIRTY_DAYS_IN_MS);
            Date notAfter = new Date(currentTime + TEN_YEARS_IN_MS);
            certificate.setValidity(notBefore, notAfter);
            
            // subject and issuer name
            List<String> hostNames = hostIDCollector.getHostNames();
            List<String> domainNames = hostIDCollector.getDomainNames();
            List<String> ipAddresses = hostIDCollector.getIPAddresses();
            // The common name prefers the first domain name, then the first host name, then the
            // first IP. If all lists are empty it stays null, and createName leaves the CN out.
            String commonName = null;
            if (!domainNames.isEmpty())
            {
                commonName = domainNames.get(0); 
            }
            else if (!hostNames.isEmpty())
            { 
                commonName = hostNames.get(0);
            }
            else if (!ipAddresses.isEmpty())
            {
                commonName = ipAddresses.get(0);
            }
            com.rsa.certj.cert.X500Name serverName = createName(commonName);
            certificate.setSubjectName(serverName);
            // Self-signed: the issuer is the same name as the subject.
            certificate.setIssuerName(serverName);
            
             //subjectAltName extension is needed
            com.rsa.certj.cert.extensions.SubjectAltName sanExtension = new com.rsa.certj.cert.extensions.SubjectAltName();

            // general name type 3 is a DNS name, type 8 an IP address
            for(String domainName: domainNames)
            {
                com.rsa.certj.cert.extensions.GeneralName generalName =  createGeneralName(domainName, 3);
                if(generalName != null)
                {
                    sanExtension.addGeneralName(generalName);
                }
            }
            for(String hostName: hostNames)
            {
                com.rsa.certj.cert.extensions.GeneralName generalName =  createGeneralName(hostName, 3);
                if(generalName != null)
                {
                    sanExtension.addGeneralName(generalName);
                }
            }      
            for(String ipAddress: ipAddresses)
            {
                com.rsa.certj.cert.extensions.GeneralName generalNameIP =  createGeneralName(ipAddress, 8);
                if(generalNameIP != null)
                {
                    sanExtension.addGeneralName(generalNameIP);
                }    
                // Each IP address is also offered as a DNS entry, for clients that match the host
                // by DNS name only. Entries that cannot be converted are skipped.
                com.rsa.certj.cert.extensions.GeneralName generalNameDNS =  createGeneralName(ipAddress, 3);
                if(generalNameDNS != null)
                {
                    sanExtension.addGeneralName(generalNameDNS);
                }                
            }
            
            // The extension is attached only when at least one name was accepted, so an empty
            // subjectAltName is never written.
            if(sanExtension.getGeneralNames().getGeneralNames().size() > 0)
            {
                com.rsa.certj.cert.X509V3Extensions extensions = new com.rsa.certj.cert.X509V3Extensions(1);
                extensions.addV3Extension(sanExtension);
                certificate.setExtensions(extensions);
            }
            
            // subject public key
            certificate.setSubjectPublicKey(this.keyPair.getPublicKey());
            
            // sign certificate
            certificate.signCertificate(SIGNATURE_TRANSFORMATION, DEVICE, this.keyPair.getPrivateKey(), random);
            
            // convert certificate
            return generateCertificate(certificate);
        } catch (com.rsa.certj.cert.CertificateException e) {
            throw new ServerException(e);
        }
    }

    /**
     * Initializes the random generator.<br><br>
     * 
     * <b>NOTE:</b> This method initializes the field <code>random</code>
     * 
     * @throws ServerException 
     */
    private void initializeRandomNumberGenerator() throws ServerException {
        try {
            this.random = (JSAFE_SecureRandom)
                    JSAFE_SecureRandom.getInstance(getRandomTransformation(), DEVICE);
            // Seeded with 20 bytes from the CryptoJ seeder.
            this.random.setSeed(CryptoJ.getSeeder().generateSeed(SEED_LENGTH));
		} catch (NoSuchAlgorithmException e) {
			throw new ServerException(e);
		}
    }

    /**
     * Determines whether or not the FIPS certified implementation of the random
     *     number generator is required. If it is, the FIPS cert random transformation
     *     is returned; otherwise, the default cert random transformation is returned.
     * 
     * @return the name of the cert random transformation that is required
     */
    private String getRandomTransformation() {
        // FIPS mode is chosen only when this system property equals "true", ignoring case. Any
        // other value or an absent property selects SHA1Random.
        if ("true".equalsIgnoreCase(
                System.getProperty("com.lanretro.crypto.fips140mode"))) {
            
            return FIPS_RANDOM_TRANSFORMATION;
        }
        return RANDOM_TRANSFORMATION;
    }

    /**
     * Creates the X.500 name used as subject and issuer of the certificate.
     * 
     * @return the X.500 name
     * @throws ServerException 
     */
    private X500Name createName(String commonName) throws ServerException {
        try {
            RDN rdn = new RDN();
            // attribute types: 0 common name, 5 org unit, 4 org, 2 locality, 3 state, 1 country;
            // 3072 is the BMP string encoding
            if (commonName != null && !commonName.equals(""))
            {
                rdn.addNameAVA(new AttributeValueAssertion(0, 
                        null, 3072, commonName));
            }
            rdn.addNameAVA(new AttributeValueAssertion(5, 
                    null, 3072, "ESG"));
            
            rdn.addNameAVA(new AttributeValueAssertion(4, 
                    null, 3072, "Symantec Corporation"));
            
            rdn.addNameAVA(new AttributeValueAssertion(2, 
                    null, 3072, "Mountain View"));
            
            rdn.addNameAVA(new AttributeValueAssertion(3, 
                    null, 3072, "CA"));
            
            rdn.addNameAVA(new AttributeValueAssertion(1, 
                    null, 3072, "US"));
            
            X500Name name = new X500Name();
            // All attributes go into one multi-valued RDN, not one RDN per attribute.
            name.addRDN(rdn);
            
            return name;
        } catch (NameException e) {
            throw new ServerException(e);
        }
    }

    /**
     * Generates a Java Cryptography Engine
     * <code>PrivateKey</code>
     * instance from a JSAFE
     * <code>JSAFE_PrivateKey</code>
     * instance.
     * 
     * @param rsaPrivateKey the JSAFE private key instance to be converted
     * @return the converted Java Cryptography Engine
     *     <code>PrivateKey</code>
     *     instance
     * 
     * @see com.rsa.jsafe.JSAFE_PrivateKey
     * @see java.security.PrivateKey
     * 
     * @throws ServerException 
     */
    private PrivateKey generateJcePrivateKey(JSAFE_PrivateKey rsaPrivateKey) throws ServerException {
        try {
            return KeyFactory.getInstance(KEY_ALGORITHM).generatePrivate(getKeySpec(rsaPrivateKey));
        } catch (GeneralSecurityException e) {
			throw new ServerException(e);
		} 
    }
    
    private JSAFE_PrivateKey generateJsafePrivateKey(PrivateKey privateKey) throws ServerException
    {
        try{
            JSAFE_PrivateKey rsaPrivateKey = JSAFE_PrivateKey.getInstance(KEY_ALGORITHM, DEVICE);
            setKeyData(rsaPrivateKey, privateKey);
            return rsaPrivateKey;
        }catch (JSAFE_Exception e) {
            throw new ServerException(e);
        }
    }
    
    private JSAFE_PublicKey generateJsafePublicKey(PublicKey publicKey) throws ServerException
    {
        try{
            JSAFE_PublicKey rsaPublicKey = JSAFE_PublicKey.getInstance(KEY_ALGORITHM, DEVICE);
            setKeyData(rsaPublicKey, publicKey);
            return rsaPublicKey;
        }catch (JSAFE_Exception e) {
            throw new ServerException(e);
        }
    }

    /**
     * Generates an instance of the
     * <code>EncodedKeySpec</code>
     * class for the Java Cryptography Engine.
     * 
     * @param rsaPrivateKey the JSAFE private key instance to be converted
     * @return the converted Java <code>EncodedKeySpec</code> key spec instance
     * @throws ServerException 
     * 
     * @see com.rsa.jsafe.JSAFE_PrivateKey
     * @see java.security.spec.EncodedKeySpec
     */
    private EncodedKeySpec getKeySpec(JSAFE_PrivateKey rsaPrivateKey) throws ServerException {
    	
    	try {
    		// Takes the first element of the key data in RSAPrivateKeyBER format and wraps it as a
    		// PKCS#8 spec for KeyFactory.
    		return new PKCS8EncodedKeySpec(rsaPrivateKey.getKeyData(
    				"RSAPrivateKeyBER")[0]);
    	} catch (JSAFE_UnimplementedException exception) {
    		throw new ServerException(exception);
    	}
    }

    private void setKeyData(JSAFE_Key jsafeKey, Key key) throws ServerException
    {
        try
        {
            String format = "";
            // Any key that is not a PrivateKey is treated as public.
            if(key instanceof PrivateKey)
            {
                format = "RSAPrivateKeyBER"; 
            }
            else
            {
                format = "RSAPublicKeyBER";
            }
            jsafeKey.setKeyData(format, new byte[][] { key.getEncoded()});
        }
        catch (JSAFE_Exception e) 
        {
            throw new ServerException(e);
        }
    }

    /**
     * Generates an instance of the Java Cryptography Engine
     * <code>X509Certificate</code>
     * class.
     * 
     * @param certificate the certificate to be converted
     * @return the converted Java Cryptography Engine
     *     <code>X509Certificate</code>
     * @throws ServerException 
     * 
     * @see com.rsa.certj.cert.X509Certificate
     * @see java.security.cert.X509Certificate
     */
    private X509Certificate generateCertificate(
            com.rsa.certj.cert.X509Certificate certificate) throws ServerException {
        
        try {
            // The JSAFE certificate is DER-encoded and re-parsed by the JCE factory so callers get
            // a java.security certificate.
            int length = certificate.getDERLen(0);
            byte[] certificateBytes = new byte[length];
            certificate.getDEREncoding(certificateBytes, 0, 0);
            ByteArrayInputStream bis = new ByteArrayInputStream(certificateBytes);
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            return (X509Certificate) certificateFactory.generateCertificate(bis);
        } catch (java.security.cert.CertificateException e) {
            throw new ServerException(e);
		} catch (CertificateException e) {
		    throw new ServerException(e);
		}
    }
    
    private com.rsa.certj.cert.extensions.GeneralName createGeneralName(String name, int type)
    {
    	com.rsa.certj.cert.extensions.GeneralName generalName = null;
        // Only type 3 is handled as a DNS name; any other type takes the IP branch and is always
        // stored as type 8.
        if(type == 3)
        {
	        try 
	        {
	            // IDN.toASCII turns internationalized names into their ASCII form and throws
	            // IllegalArgumentException for names it cannot convert. Such names are logged and
	            // skipped by returning null.
	            String dnsName = IDN.toASCII(name);
                generalName = new com.rsa.certj.cert.extensions.GeneralName();
	            generalName.setGeneralName(dnsName, type);
	        }
	        catch (IllegalArgumentException e) 
	        {
                System.err.println("Unable to process DNS name as SAN entry for certificate: "+name);
                System.err.println(e.getLocalizedMessage());
	            return null;
	        }
	        catch (NameException e) {
	        	System.err.println("Unable to process DNS name as SAN entry for certificate: "+name);
	        	System.err.println(e.getLocalizedMessage());
	        	return null;
	        }
        }
        else // IP ADDRESS
        {
	        try 
	        {
	        	// A literal address is parsed without lookup; a host name here would trigger a
	        	// name-service lookup. UnknownHostException makes the entry be skipped.
	        	InetAddress ipAddres = InetAddress.getByName(name);
	            generalName = new com.rsa.certj.cert.extensions.GeneralName();
	            generalName.setGeneralName(ipAddres, 8);
	        }
	        catch (UnknownHostException e)
	        {
	            System.err.println("Unable to process IP address as SAN entry for certificate: "+name);
	            System.err.println(e.getLocalizedMessage());
	            return null;
	        }
	        catch (NameException e) {
	            System.err.println("Unable to process IP address as SAN entry for certificate: "+name);
	            System.err.println(e.getLocalizedMessage());
	            return null;
	        }
        }
        return generalName;
    }
    
    /**
     * Returns the private key associated with the certificate.
     * 
     * @return the JCE private key
     */
    public PrivateKey getPrivateKey()
    {
        return this.privateKey;
    }
}
